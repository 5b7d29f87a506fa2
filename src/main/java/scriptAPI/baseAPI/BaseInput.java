package scriptAPI.baseAPI;

/**
 * Keys, pointer and text input of the script API, read from main.CanvasNM's input state.
 */
public class BaseInput {

	public static boolean isSingleKeyPressed(int keyCode) {
		return false;
	}

	public static boolean isSteadyKeyPressed(int keyCode) {
		return false;
	}

	public static void clearKeyEvent() {
	}

	public static void clearState() {
	}

	public static boolean isPointerAction(int type, int x, int y, int w, int h) {
		return false;
	}

	public static boolean isPointAction(int type, int x, int y, int w, int h) {
		return false;
	}

	public static int getPointX() {
		return -1;
	}

	public static int getPointY() {
		return -1;
	}

	public static int[] getPointReleasePos() {
		return null;
	}

	public static int getMouseX() {
		return -1;
	}

	public static int getMouseY() {
		return -1;
	}

	public static int getMouseWheelPos() {
		return 0;
	}

	public static void showText(String key, String title, String defText, int x, int y, int maxLen, int type, boolean isPassword) {
	}

	public static void showText(int mode, String key, String title, String defText, int x, int y, int maxLen, int type, boolean isPassword) {
	}

	public static String getText(String key) {
		return "";
	}

	public static String getText(String key, String defText) {
		return defText;
	}

	public static void clearText() {
	}

	public static void clearText(String key) {
	}
}
