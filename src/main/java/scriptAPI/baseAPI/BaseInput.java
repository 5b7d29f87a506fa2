package scriptAPI.baseAPI;

import engineBase.util.Text;

import main.CanvasNM;

/**
 * Keys, pointer and text input of the script API, read from main.CanvasNM's input state.
 */
public class BaseInput {

	/** Input type of showText for digits only. */
	public static final int TEXT_TYPE_NUMBER = 1;

	/** A press of a key in keyCode (CanvasNM.KEY_* bits) not read yet; reading it consumes it. */
	public static boolean isSingleKeyPressed(int keyCode) {
		// Consumes the press, so a second check in the same frame returns false.
		return CanvasNM.isSingleKeyPressedAction(keyCode);
	}

	/** A key in keyCode is held down. */
	public static boolean isSteadyKeyPressed(int keyCode) {
		return CanvasNM.isSteadyKeyPressedAction(keyCode);
	}

	public static void clearKeyEvent() {
		CanvasNM.clearKeyEvent();
	}

	/** Drops the keys, the pointer and the tap just released, so nothing acts on this input again. */
	public static void clearState() {
		CanvasNM.clearStat();
		// The release point is cleared as well, so a tap that ended this frame no longer counts
		// for isPointAction type 1.
		CanvasNM.pointReleasePosX = -1;
		CanvasNM.pointReleasePosY = -1;
	}

	/**
	 * Pointer in (x, y, w, h) as CanvasNM.isPointerAction: type 0 no touch, 1 pressed in it, 2 held
	 * in it, 8 dragged in it.
	 */
	public static boolean isPointerAction(int type, int x, int y, int w, int h) {
		return CanvasNM.isPointerAction((byte) type, x, y, w, h);
	}

	/**
	 * Type 1: a tap just ended in (x, y, w, h), pressed and released inside it. Other types as
	 * isPointerAction.
	 */
	public static boolean isPointAction(int type, int x, int y, int w, int h) {
		// Both the press and the release must fall inside the area. A finger that presses outside
		// a button and lifts on it (or the reverse) does not fire it.
		if (type == 1) {
			return CanvasNM.pointReleasePosX != -1
					&& BaseUtil.inField(CanvasNM.pointReleasePosX, CanvasNM.pointReleasePosY, x, y, w, h)
					&& BaseUtil.inField(CanvasNM.tempPointStartPosX, CanvasNM.tempPointStartPosY, x, y, w, h);
		}
		return isPointerAction(type, x, y, w, h);
	}

	/** Where the pointer is now; -1 when nothing touches. */
	public static int getPointX() {
		return CanvasNM.pointerX;
	}

	public static int getPointY() {
		return CanvasNM.pointerY;
	}

	/** {release x, release y, press x, press y} of the last tap; release -1 until one ends. */
	public static int[] getPointReleasePos() {
		return new int[] { CanvasNM.pointReleasePosX, CanvasNM.pointReleasePosY,
				CanvasNM.tempPointStartPosX, CanvasNM.tempPointStartPosY };
	}

	/** The mouse of a touch screen is the pointer. */
	public static int getMouseX() {
		return CanvasNM.pointerX;
	}

	public static int getMouseY() {
		return CanvasNM.pointerY;
	}

	/** Wheel steps since the last frame: a touch screen has no wheel. */
	public static int getMouseWheelPos() {
		return 0;
	}

	/**
	 * Shows the input view for the text called key, with title and defText in it; type
	 * TEXT_TYPE_NUMBER takes digits only. The view is the system's text dialog, so the position,
	 * length and mode arguments of the game's own text box are not used.
	 */
	public static void showText(String key, String title, String defText, int x, int y, int maxLen, int type, boolean flag) {
		// Only TEXT_TYPE_NUMBER maps to input mode 2; every other type goes to CanvasNM as 0.
		CanvasNM.showInputView(key, title, defText, type == TEXT_TYPE_NUMBER ? 2 : 0);
	}

	/**
	 * mode is not used.
	 */
	public static void showText(int mode, String key, String title, String defText, int x, int y, int maxLen, int type, boolean flag) {
		showText(key, title, defText, x, y, maxLen, type, flag);
	}

	/** The text entered for key; "" when the input view shown last is another one. */
	public static String getText(String key) {
		return CanvasNM.getText(key);
	}

	/** The text entered for key, or defText when the input view shown last is another one. */
	public static String getText(String key, String defText) {
		Text text = CanvasNM.text;
		// Only the latest input view's text is kept, so a key of any earlier view gives defText.
		if (text != null && text.key != null && text.key.equals(key)) {
			return text.value;
		}
		return defText;
	}

	/** Forgets the input view and what was entered in it. */
	public static void clearText() {
		CanvasNM.text = null;
	}

	/** Empties the text entered for key. */
	public static void clearText(String key) {
		Text text = CanvasNM.text;
		if (text != null && text.key != null && text.key.equals(key)) {
			text.value = "";
		}
	}
}
