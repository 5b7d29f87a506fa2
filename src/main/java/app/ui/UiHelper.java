package app.ui;

import app.store.MenuBuffer;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * Shared dialog, press and drawing helpers of the screens.
 * <p>
 * One modal dialog at a time (tip, notice, confirm, option list, loading): a show* call opens it,
 * {@link #updateDialog()} (and the poll* / get*Result readers, which do the same) runs it for one
 * frame and reports the chosen button index once, -1 while nothing was chosen. Buttons are answered
 * by a tap through BaseInput (pressed and released on the button), by LEFT/RIGHT and FIRE, or by
 * the soft keys (first / last button).
 * <p>
 * The press tracker turns a press on a rectangle into a click: {@link #update()} returns 0 when
 * nothing is pressed (the screen may read input), 1 while the press is held and 2 once when it is
 * released.
 * <p>
 * Style numbers (5 framed panel, 40 button ...) pick a fill colour and an element size; no art
 * exists, so frames are drawn as filled rectangles with a border.
 */
public class UiHelper {

	// ************************ dialog kinds ************************
	/** No dialog. */
	public static final int KIND_NONE = 0;
	/** Message with one button (tip, notice, warning, error ...). */
	public static final int KIND_TIP = 1;
	/** Message with confirm (0) and cancel (1). */
	public static final int KIND_CONFIRM = 2;
	/** Message with the buttons given to showDialog/showList/showOptions/showMenu. */
	public static final int KIND_OPTIONS = 3;
	/** Message without buttons: loading / waiting until closed, cancelled or timed out. */
	public static final int KIND_LOADING = 4;
	/** Message without buttons that closes by itself after its time (toast, timed tip). */
	public static final int KIND_TOAST = 5;

	/** Milliseconds a toast or timed tip stays up unless setTimeout says otherwise. */
	public static final int TOAST_MS = 2000;
	/** Pixels between two lines of wrapped text. */
	public static final int LINE_GAP = 2;
	/** Inner margin of frames and dialogs. */
	public static final int PAD = 5;

	/** Border and fill colours of the frame styles (style % length). */
	public static final int[][] STYLE_COLORS = {
			{ 0x8a6a3a, 0x2a1e12 }, { 0xc8a060, 0x3a2a18 }, { 0x6a5030, 0x1e160e }, { 0xa08050, 0x302214 },
			{ 0x908060, 0x221a10 }, { 0xd0b070, 0x281c10 }, { 0x706050, 0x403020 }, { 0xb09060, 0x4a3420 } };

	/** Labels of the confirm dialog's buttons and of a plain "return" button. */
	public static String confirmLabel = "确定";
	public static String cancelLabel = "取消";
	public static String returnLabel = "返回";
	/** Command name of the back / return button that screens add to their own lists. */
	public static String backCommand = "return";
	/** MenuBuffer menu holding the buttons of the open dialog; its selection is the key focus. */
	public static String confirmMenu = "uiHelperConfirm";
	/** Hint texts shown while loading. */
	public static String[] tips = new String[0];
	/** Scroll bar sprites by bar style: {track, bar, thumb} resource ids. */
	public static short[][] altSprites = { { 10410, 10411, 10412 }, { 10413, 10414, 10415 } };
	/** Progress bar style of the loading screen. */
	public static int progressStyle = 2;
	/** Layout index the dialog frames are laid out with (0 normal, 1 large screens). */
	public static int currentLayout;

	// ************************ layout metrics ************************
	/** Screen size the layout was computed for. */
	public static int screenWidth, screenHeight;
	/** Usable UI area (screen less the notch inset). */
	public static int uiWidth, uiHeight;
	/** The centred main panel and its content area. */
	public static int panelX, panelY, panelWidth, panelHeight, panelW, panelH;
	public static int contentY, contentWidth, contentHeight, innerWidth, bodyY, bodyHeight;
	/** The centred dialog box, the y of its button row and the lowest y a list in it may reach. */
	public static int dialogX, dialogY, dialogWidth, dialogHeight, cmdY, bottomLimit;
	/** The popup box. */
	public static int popupX, popupY, popupWidth, popupHeight;
	/** The view area of the current screen and its origin. */
	public static int viewX, viewY, viewW, viewH, originX, originY;

	// ************************ dialog state ************************
	/** A dialog is showing (all these names read the same state; screens set some of them). */
	public static boolean visible, showing, dialogShowing, dialogVisible, showingDialog, waitDialog;
	public static boolean popupShown, popupVisible, awaitingPopup;
	/** A loading / busy / glass / pending overlay is up. */
	public static boolean loading, busy, glassShown, pending, active;
	public static int kind;
	public static int mode;
	public static String message;
	public static String title;
	public static String[] buttonNames;
	public static short[] buttonIcons;
	public static String[] buttonTexts;
	public static short[][] buttonRects;
	/** Button pressed and not yet released, -1 none. */
	public static int pressedButton = -1;
	/** Chosen button not yet reported, -1 none. */
	public static int result = -1;
	public static long shownAt;
	public static int timeoutMs;
	public static boolean cancelable = true, autoClose = true, canClose = true, modal = true;
	public static boolean inputEnabled = true, locked, dialogLocked;
	/** A dialog or overlay is showing (set with the dialog; screens may clear it after drawing). */
	public static boolean overlayVisible;
	public static boolean menuVisible, panelVisible, promptVisible, promptClosable, tipVisible, messageVisible;
	public static String prompt;
	public static String progressText;
	public static String richText;

	// ************************ press state ************************
	/** Rectangle of the press being tracked, null when none. */
	public static short[] pressRect;
	/** Rectangle last flashed / highlighted. */
	public static short[] highlightRect;
	public static long highlightAt;
	public static short[] region;

	static {
		layout();
	}

	/** Computes the layout metrics from the screen size. */
	public static void layout() {
		screenWidth = BaseUtil.getScreenW();
		screenHeight = BaseUtil.getScreenH();
		uiWidth = screenWidth;
		uiHeight = screenHeight;
		panelWidth = panelW = screenWidth * 4 / 5;
		panelHeight = panelH = screenHeight * 4 / 5;
		panelX = (screenWidth - panelWidth) / 2;
		panelY = (screenHeight - panelHeight) / 2;
		int fh = fontHeight();
		bodyY = panelY + fh + 2 * PAD;
		contentY = bodyY;
		contentWidth = panelWidth - 2 * PAD;
		innerWidth = contentWidth - 2 * PAD;
		contentHeight = panelY + panelHeight - PAD - contentY;
		bodyHeight = contentHeight;
		dialogWidth = Math.min(screenWidth - 20, Math.max(screenWidth * 3 / 5, 200));
		dialogHeight = Math.min(screenHeight - 20, Math.max(screenHeight / 2, 120));
		dialogX = (screenWidth - dialogWidth) / 2;
		dialogY = (screenHeight - dialogHeight) / 2;
		cmdY = dialogY + dialogHeight - PAD - buttonH();
		bottomLimit = cmdY - PAD;
		popupWidth = dialogWidth;
		popupHeight = dialogHeight;
		popupX = dialogX;
		popupY = dialogY;
		viewX = originX = panelX;
		viewY = originY = panelY;
		viewW = panelWidth;
		viewH = panelHeight;
	}

	private static int fontHeight() {
		int h = BasePaint.getFontHeight();
		return h > 0 ? h : 16;
	}

	private static int buttonH() {
		return fontHeight() + 14;
	}

	// ************************ showing dialogs ************************

	private static void open(int k, String text, int m, String[] names, short[] icons, String[] texts) {
		layout();
		kind = k;
		message = text == null ? "" : text;
		mode = m;
		buttonNames = names;
		buttonIcons = icons;
		buttonTexts = texts;
		result = -1;
		pressedButton = -1;
		shownAt = System.currentTimeMillis();
		timeoutMs = k == KIND_TOAST ? TOAST_MS : 0;
		cancelable = true;
		autoClose = true;
		canClose = true;
		loading = busy = k == KIND_LOADING;
		setShowing(true);
		MenuBuffer.removeMenu(confirmMenu, false);
		int n = names == null ? 0 : names.length;
		buttonRects = new short[n][];
		if (n > 0) {
			MenuBuffer.addMenu(confirmMenu, dialogX, dialogWidth, cmdY, buttonH());
			int gap = PAD * 2;
			int w = Math.min(getButtonWidth(40), (dialogWidth - gap * (n + 1)) / n);
			int x = dialogX + (dialogWidth - n * w - (n - 1) * gap) / 2;
			for (int i = 0; i < n; i++) {
				buttonRects[i] = new short[] { (short) (x + i * (w + gap)), (short) cmdY, (short) w, (short) buttonH() };
				MenuBuffer.addItem(confirmMenu, names[i]);
			}
			MenuBuffer.setSelected(confirmMenu, 0);
		}
	}

	private static void openTip(String text, int m) {
		open(KIND_TIP, text, m, new String[] { confirmLabel }, null, null);
	}

	private static void setShowing(boolean b) {
		visible = showing = dialogShowing = dialogVisible = showingDialog = b;
		popupShown = popupVisible = overlayVisible = b;
		if (!b) {
			loading = busy = false;
			kind = KIND_NONE;
			pressedButton = -1;
			MenuBuffer.removeMenu(confirmMenu, false);
		}
	}

	/** Shows text with one confirm button; it reports 0 when answered. */
	public static void showTip(String text) {
		openTip(text, 0);
	}

	/** Shows text with one confirm button, mode m (kept in {@link #mode}); reports 0 when answered. */
	public static void showTip(String text, int m) {
		openTip(text, m);
	}

	/** As showTip(text, m). */
	public static void showTipWithMode(String text, int m) {
		openTip(text, m);
	}

	/** As showTip(text, type). */
	public static void showTipWithType(String text, int type) {
		openTip(text, type);
	}

	/** As showTip(text, command): the tip's one button reports 0. */
	public static void showTipCommand(String text, int command) {
		openTip(text, command);
	}

	/** Shows text that closes by itself after {@link #TOAST_MS} (or setTimeout); reports 0 then. */
	public static void showTimedTip(String text, int m) {
		open(KIND_TOAST, text, m, null, null, null);
	}

	/** As showTimedTip(text, 0). */
	public static void showToast(String text) {
		open(KIND_TOAST, text, 0, null, null, null);
	}

	/** Shows a one-button notice. */
	public static void showNotice(String text) {
		openTip(text, 0);
	}

	public static void showNotice(String text, int m) {
		openTip(text, m);
	}

	/** Shows a one-button message. */
	public static void showMessage(String text) {
		openTip(text, 0);
	}

	public static void showMessage(String text, int m) {
		openTip(text, m);
	}

	public static void showMessageTyped(String text, int type) {
		openTip(text, type);
	}

	/** Shows a one-button warning. */
	public static void showWarning(String text) {
		openTip(text, 0);
	}

	public static void showWarning(String text, int m) {
		openTip(text, m);
	}

	public static void showAlert(String text) {
		openTip(text, 0);
	}

	public static void showError(String text) {
		openTip(text, 0);
	}

	public static void showErrorDialog(String text) {
		openTip(text, 0);
	}

	public static void showInfo(String text) {
		openTip(text, 0);
	}

	public static void showHint(String text) {
		openTip(text, 0);
	}

	public static void showHint(String text, int m) {
		openTip(text, m);
	}

	/** A tip whose long text scrolls in the dialog; one button. */
	public static void showScrollingText(String text, int m) {
		openTip(text, m);
	}

	/** Shows a message with {@link #confirmLabel} (0) and {@link #cancelLabel} (1). */
	public static void showConfirm(String text, int m) {
		open(KIND_CONFIRM, text, m, new String[] { confirmLabel, cancelLabel }, null, null);
	}

	/** Shows a message with the buttons confirm (0) and cancel (1); m is kept in {@link #mode}. */
	public static void showDialog(String text, int m) {
		showConfirm(text, m);
	}

	/**
	 * Shows text with one button per name: icons are their resource ids (drawn when present), texts
	 * their labels ("" draws the name). Reports the index of the button chosen.
	 */
	public static void showDialog(String text, String[] names, short[] icons, String[] texts, int m) {
		open(KIND_OPTIONS, text, m, names, icons, texts);
	}

	public static void showList(String text, String[] names, short[] icons, String[] texts, int m) {
		open(KIND_OPTIONS, text, m, names, icons, texts);
	}

	public static void showOptions(String text, String[] names, short[] icons, String[] texts, int m) {
		open(KIND_OPTIONS, text, m, names, icons, texts);
	}

	public static void showMenu(String text, String[] names, short[] icons, String[] texts, int m) {
		open(KIND_OPTIONS, text, m, names, icons, texts);
		menuVisible = true;
	}

	/**
	 * Shows the options at (x, y, w, h) as a list of buttons, one row of rowHeight each, the one at
	 * selected focused; reports the index chosen.
	 */
	public static void showOptionList(int x, int y, int w, int h, String[] options, int selected, int rowHeight, int m) {
		open(KIND_OPTIONS, "", m, options, null, null);
		int rh = rowHeight > 0 ? rowHeight : buttonH();
		for (int i = 0; i < buttonRects.length; i++) {
			buttonRects[i] = new short[] { (short) x, (short) (y + i * rh), (short) w, (short) rh };
		}
		popupX = x;
		popupY = y;
		popupWidth = w;
		popupHeight = h;
		MenuBuffer.setSelected(confirmMenu, selected);
	}

	/** Shows a loading text without buttons until {@link #hide()} / setLoading(false). */
	public static void showLoading(String text) {
		open(KIND_LOADING, text, 0, null, null, null);
	}

	public static void showLoadingText(String text) {
		showLoading(text);
	}

	public static void showWaiting(String text) {
		showLoading(text);
	}

	/** Loading text that closes by itself after ms (reports 0 then). */
	public static void showBusyTip(String text, int ms) {
		showLoading(text);
		timeoutMs = ms;
	}

	/** Shows the dimmed glass over the screen (blocks input until hidden). */
	public static void showGlass() {
		glassShown = true;
	}

	// ************************ running dialogs ************************

	/** A dialog is showing. */
	public static boolean isDialogShowing() {
		return visible;
	}

	public static boolean isDialogShown() {
		return visible;
	}

	public static boolean isTipShowing() {
		return visible;
	}

	public static boolean isActive() {
		return visible || active;
	}

	public static boolean isBusy() {
		return visible && kind == KIND_LOADING;
	}

	public static boolean isMenuOpen() {
		return visible && menuVisible;
	}

	public static boolean isPromptShown() {
		return promptVisible;
	}

	/** Index of the focused button of the dialog. */
	public static int getSelectedIndex() {
		int s = MenuBuffer.getSelected(confirmMenu);
		return s < 0 ? 0 : s;
	}

	/** Name of the dialog's button at index, null when there is none. */
	public static String getMenuKey(int index) {
		return buttonNames != null && index >= 0 && index < buttonNames.length ? buttonNames[index] : null;
	}

	/** Label of the dialog's button at index (its text, else its name), "" when there is none. */
	public static String getDialogText(int index) {
		if (buttonTexts != null && index >= 0 && index < buttonTexts.length && buttonTexts[index] != null
				&& buttonTexts[index].length() > 0) {
			return buttonTexts[index];
		}
		String k = getMenuKey(index);
		return k == null ? "" : k;
	}

	/** The text of the dialog. */
	public static String getMessage() {
		return message;
	}

	private static void choose(int index) {
		result = index;
		setShowing(false);
		BaseInput.clearState();
	}

	/**
	 * Runs the dialog for one frame: a button pressed and released on it (or FIRE on the focused one,
	 * soft key 1 / 2 on the first / last) closes it with that index; a toast or a busy tip closes
	 * with 0 when its time is up; a cancelable loading dialog closes with 0 on soft key 2. Returns
	 * nothing: the choice waits in {@link #result} for the next poll.
	 */
	public static void runDialog() {
		if (!visible) {
			return;
		}
		long now = System.currentTimeMillis();
		if (timeoutMs > 0 && autoClose && now - shownAt >= timeoutMs) {
			choose(0);
			return;
		}
		if (!inputEnabled || locked || dialogLocked) {
			return;
		}
		int n = buttonRects == null ? 0 : buttonRects.length;
		if (n == 0) {
			if (kind == KIND_LOADING && cancelable && BaseInput.isSingleKeyPressed(0x40000)) {
				choose(0);
			} else if (kind == KIND_TOAST && canClose && BaseInput.isPointAction(1, 0, 0, screenWidth, screenHeight)) {
				choose(0);
			}
			return;
		}
		for (int i = 0; i < n; i++) {
			short[] r = buttonRects[i];
			if (BaseInput.isPointAction(1, r[0], r[1], r[2], r[3])) {
				choose(i);
				return;
			}
		}
		pressedButton = -1;
		for (int i = 0; i < n; i++) {
			short[] r = buttonRects[i];
			if (BaseInput.isPointerAction(1, r[0], r[1], r[2], r[3])) {
				pressedButton = i;
				MenuBuffer.setSelected(confirmMenu, i);
			}
		}
		int focus = getSelectedIndex();
		if (BaseInput.isSingleKeyPressed(0x0004 | 0x0001)) {
			MenuBuffer.setSelected(confirmMenu, (focus + n - 1) % n);
		} else if (BaseInput.isSingleKeyPressed(0x0008 | 0x0002)) {
			MenuBuffer.setSelected(confirmMenu, (focus + 1) % n);
		} else if (BaseInput.isSingleKeyPressed(0x10000)) {
			choose(Math.min(focus, n - 1));
		} else if (BaseInput.isSingleKeyPressed(0x20000)) {
			choose(0);
		} else if (BaseInput.isSingleKeyPressed(0x40000)) {
			choose(n - 1);
		}
	}

	/** The choice of the dialog, reported once; -1 until one is made. */
	public static int takeResult() {
		int r = result;
		result = -1;
		return r;
	}

	/** Runs the dialog for this frame and returns its choice once (button index), else -1. */
	public static int updateDialog() {
		runDialog();
		return takeResult();
	}

	/** As updateDialog(). */
	public static int pollAction() {
		return updateDialog();
	}

	public static int pollResult() {
		return updateDialog();
	}

	public static int pollDialog() {
		return updateDialog();
	}

	public static int pollDialogResult() {
		return updateDialog();
	}

	public static int pollChoice() {
		return updateDialog();
	}

	public static int pollStatus() {
		return updateDialog();
	}

	public static int getDialogResult() {
		return updateDialog();
	}

	public static int getDialogSelection() {
		return updateDialog();
	}

	public static int getConfirmResult() {
		return updateDialog();
	}

	public static int getButtonResult() {
		return updateDialog();
	}

	public static int getLoadingResult() {
		return updateDialog();
	}

	public static int getListState() {
		return updateDialog();
	}

	public static int getPopupState() {
		return updateDialog();
	}

	public static int popupResult() {
		return updateDialog();
	}

	public static int updateConfirm() {
		return updateDialog();
	}

	public static int updateMessage() {
		return updateDialog();
	}

	public static int getSoftKey() {
		return updateDialog();
	}

	/** Runs the glass: returns 0 once a tap ends anywhere (and hides it), else -1. */
	public static int updateGlass() {
		if (glassShown && BaseInput.isPointAction(1, 0, 0, screenWidth, screenHeight)) {
			glassShown = false;
			BaseInput.clearState();
			return 0;
		}
		return -1;
	}

	/** Runs the open dialog; the choice stays for the next poll. */
	public static void updateTip() {
		runDialog();
	}

	public static void updateLoading() {
		runDialog();
	}

	public static void tick() {
		runDialog();
	}

	/** 0 when no dialog shows, 1 while one shows. */
	public static int getDialogState() {
		return visible ? 1 : 0;
	}

	/** Number of open dialogs (0 or 1). */
	public static int getCount() {
		return visible ? 1 : 0;
	}

	/** Closes the dialog without a choice. */
	public static void hide() {
		setShowing(false);
		result = -1;
	}

	public static void hideDialog() {
		hide();
	}

	public static void closeTip() {
		hide();
	}

	public static void closePopup() {
		hide();
		awaitingPopup = false;
	}

	/** Closes the dialog reporting choice. */
	public static void closeDialog(int choice) {
		setShowing(false);
		result = choice;
	}

	/** Closes the dialog and forgets any choice and the press being tracked. */
	public static void clearDialog() {
		hide();
		pressRect = null;
	}

	public static void clearDialogState() {
		clearDialog();
	}

	public static void resetDialog() {
		clearDialog();
	}

	/** Closes every dialog, overlay and press: the state of a fresh screen. */
	public static void reset() {
		clearDialog();
		glassShown = pending = active = menuVisible = panelVisible = promptVisible = false;
		inputEnabled = true;
		locked = false;
		highlightRect = null;
	}

	public static void resetView() {
		reset();
	}

	public static void clearPanel() {
		panelVisible = false;
		hide();
	}

	/** Shows (true) or closes (false) the dialog with the message it holds. */
	public static void setVisible(boolean b) {
		if (b && kind == KIND_NONE) {
			kind = KIND_TIP;
		}
		setShowing(b);
	}

	public static void setDialogVisible(boolean b) {
		setVisible(b);
	}

	public static void setDialogShowing(boolean b) {
		setVisible(b);
	}

	public static void setMessageVisible(boolean b) {
		messageVisible = b;
		setVisible(b);
	}

	public static void setTipVisible(boolean b) {
		tipVisible = b;
		setVisible(b);
	}

	public static void setPanelVisible(boolean b) {
		panelVisible = b;
	}

	public static void setMenuVisible(boolean b) {
		menuVisible = b;
		if (!b && kind == KIND_OPTIONS) {
			hide();
		}
	}

	/** Shows (true) or closes (false) a loading dialog that keeps its text. */
	public static void setLoading(boolean b) {
		if (b) {
			if (!visible) {
				showLoading(message);
			}
		} else if (kind == KIND_LOADING) {
			hide();
		}
		loading = b;
	}

	public static void setBusy(boolean b) {
		setLoading(b);
		busy = b;
	}

	public static void setWaiting(boolean b) {
		setLoading(b);
	}

	/** The loading dialog may (true) or may not be cancelled with the back key. */
	public static void setCancelable(boolean b) {
		cancelable = b;
	}

	public static void setLoadingCancelable(boolean b) {
		cancelable = b;
	}

	/** The dialog closes by itself when its timeout passes (true). */
	public static void setAutoClose(boolean b) {
		autoClose = b;
	}

	public static void setLoadingAutoClose(boolean b) {
		autoClose = b;
	}

	/** A toast may (true) be closed by a tap. */
	public static void setCanClose(boolean b) {
		canClose = b;
	}

	public static void setModal(boolean b) {
		modal = b;
	}

	/** The dialog closes with 0 after ms milliseconds from now (0: never). */
	public static void setTimeout(int ms) {
		timeoutMs = ms;
		shownAt = System.currentTimeMillis();
	}

	/** Dialogs and presses read input (true) or ignore it. */
	public static void setInputEnabled(boolean b) {
		inputEnabled = b;
	}

	public static void lockInput(boolean b) {
		locked = b;
	}

	public static void setLocked(boolean b) {
		locked = b;
	}

	/** Replaces the dialog's text. */
	public static void setMessage(String text) {
		message = text;
	}

	public static void setProgressText(String text) {
		progressText = text;
	}

	public static void setRichText(String text) {
		richText = text;
	}

	/** The prompt line of the loading screen. */
	public static void setPrompt(String text) {
		prompt = text;
	}

	public static void setPromptVisible(boolean b) {
		promptVisible = b;
	}

	public static void setPromptClosable(boolean b) {
		promptClosable = b;
	}

	/** The back key closes the dialog with its last button (cancel) when it has buttons. */
	public static void handleBack() {
		if (visible && buttonRects != null && buttonRects.length > 0) {
			choose(buttonRects.length - 1);
		} else if (visible && cancelable) {
			choose(0);
		}
	}

	// ************************ press tracking ************************

	/** Tracks a press that began on (x, y, w, h): update() then reports 1 while held, 2 on release. */
	public static void beginPress(int x, int y, int w, int h) {
		pressRect = new short[] { (short) x, (short) y, (short) w, (short) h };
	}

	public static void markPressed(int x, int y, int w, int h) {
		beginPress(x, y, w, h);
	}

	public static void pressArea(int x, int y, int w, int h) {
		beginPress(x, y, w, h);
	}

	public static void pressButton(int x, int y, int w, int h) {
		beginPress(x, y, w, h);
	}

	public static void pressRect(int x, int y, int w, int h) {
		beginPress(x, y, w, h);
	}

	public static void setPressRect(int x, int y, int w, int h) {
		beginPress(x, y, w, h);
	}

	public static void highlightPress(int x, int y, int w, int h) {
		beginPress(x, y, w, h);
	}

	/** Tracks the press of the whole screen (a press that is not on a given rectangle). */
	public static void markPress() {
		beginPress(0, 0, screenWidth, screenHeight);
	}

	public static void pressSoftKey() {
		markPress();
	}

	/** Tracks a press on (x, y, w, h) when one began there now; true when it did. */
	public static boolean consumePointer(int x, int y, int w, int h) {
		if (BaseInput.isPointerAction(1, x, y, w, h)) {
			beginPress(x, y, w, h);
			return true;
		}
		return false;
	}

	/** Forgets the press being tracked. */
	public static void resetPress() {
		pressRect = null;
	}

	public static void clearButtonPress() {
		pressRect = null;
	}

	public static void resetInput() {
		pressRect = null;
		BaseInput.clearState();
	}

	public static void resetFocus() {
		pressRect = null;
	}

	/**
	 * The press phase: 0 nothing tracked (the screen reads its input), 1 the tracked press is held,
	 * 2 once when it was released (the click); -1 while a dialog or the glass shows (the dialog runs).
	 */
	public static int update() {
		if (visible) {
			runDialog();
			return -1;
		}
		if (glassShown) {
			return -1;
		}
		if (pressRect == null) {
			return 0;
		}
		if (!BaseInput.isPointerAction(0, 0, 0, 0, 0)) {
			return 1;
		}
		pressRect = null;
		return 2;
	}

	/** As update(). */
	public static int getTouchPhase() {
		return update();
	}

	public static int getPointerState() {
		return update();
	}

	public static int getInputState() {
		return update();
	}

	public static int pollInput() {
		return update();
	}

	public static int pollInputState() {
		return update();
	}

	public static int pollTouch() {
		return update();
	}

	public static int pollTouchState() {
		return update();
	}

	public static int getState() {
		return update();
	}

	/** 1 while a press is tracked, else 0. */
	public static int pressState() {
		return pressRect != null ? 1 : 0;
	}

	/** Nothing is pressed and no dialog shows: the screen's own selection may follow keys. */
	public static void onFocusChanged() {
		pressRect = null;
	}

	public static void onSelectionChange() {
		pressRect = null;
	}

	public static void onKeyAction() {
		pressRect = null;
	}

	/** Highlights (x, y, w, h) for a short time (drawn by drawHighlight on the next frames). */
	public static void flashRect(int x, int y, int w, int h) {
		highlightRect = new short[] { (short) x, (short) y, (short) w, (short) h };
		highlightAt = System.currentTimeMillis();
	}

	public static void highlightRect(int x, int y, int w, int h) {
		flashRect(x, y, w, h);
	}

	public static void highlightSoftKey() {
		flashRect(0, screenHeight - buttonH(), screenWidth, buttonH());
	}

	/** The region input is limited to. */
	public static void setRegion(int x, int y, int w, int h) {
		region = new short[] { (short) x, (short) y, (short) w, (short) h };
	}

	public static void resetRegion(int x, int y, int w, int h) {
		region = null;
	}

	/** A click sound of the buttons. */
	public static void playClick() {
		BaseRes.playEffectSound("choose.mp3");
	}

	// ************************ element sizes ************************

	/** Height of the element drawn in style (40/41 buttons, others framed boxes and rows). */
	public static int getElementHeight(int style) {
		return style >= 40 ? buttonH() : fontHeight() + 8;
	}

	/** Width of the element drawn in style: buttons 4 font heights, others square. */
	public static int getElementWidth(int style) {
		return style >= 40 ? fontHeight() * 4 : fontHeight() + 8;
	}

	public static int getButtonHeight(int style) {
		return getElementHeight(style);
	}

	public static int getButtonWidth(int style) {
		return getElementWidth(style);
	}

	public static int buttonHeight(int style) {
		return getElementHeight(style);
	}

	public static int buttonWidth(int style) {
		return getElementWidth(style);
	}

	public static int getItemHeight(int style) {
		return getElementHeight(style);
	}

	public static int getItemWidth(int style) {
		return getElementWidth(style);
	}

	public static int itemHeight(int style) {
		return getElementHeight(style);
	}

	public static int getStyleHeight(int style) {
		return getElementHeight(style);
	}

	public static int getStyleWidth(int style) {
		return getElementWidth(style);
	}

	public static int heightOf(int style) {
		return getElementHeight(style);
	}

	public static int widthOf(int style) {
		return getElementWidth(style);
	}

	public static int imageHeight(int style) {
		return getElementHeight(style);
	}

	public static int imageWidth(int style) {
		return getElementWidth(style);
	}

	public static int layoutHeight(int style) {
		return getElementHeight(style);
	}

	public static int layoutWidth(int style) {
		return getElementWidth(style);
	}

	public static int measureHeight(int style) {
		return getElementHeight(style);
	}

	public static int measureWidth(int style) {
		return getElementWidth(style);
	}

	public static int scaleHeight(int style) {
		return getElementHeight(style);
	}

	public static int scaleWidth(int style) {
		return getElementWidth(style);
	}

	public static int scaleY(int style) {
		return getElementHeight(style);
	}

	public static int scaleX(int style) {
		return getElementWidth(style);
	}

	public static int getIconHeight(int style) {
		return getElementHeight(style);
	}

	/** Pixels of a design value on this screen (the layout is made for the screen it runs on). */
	public static int scale(int v) {
		return v;
	}

	public static int scaleSize(int v) {
		return v;
	}

	public static int scaled(int v) {
		return v;
	}

	/** Height of a text row in style. */
	public static int getRowHeight(int style) {
		return fontHeight() + 2 * PAD;
	}

	public static int getLineHeight(int style) {
		return fontHeight() + LINE_GAP;
	}

	/** Inner margin of frames in style. */
	public static int getMargin(int style) {
		return PAD;
	}

	/** Font height and the width of a wide character of the digits / text of style. */
	public static int getFontHeight(int style) {
		return fontHeight();
	}

	public static int getFontWidth(int style) {
		int w = BasePaint.getStringWidth("0");
		return w > 0 ? w : fontHeight() / 2;
	}

	// ************************ icons ************************

	/** The icon resource id, or the default one (def, or placeholder 0 when def is not an id) when it is missing. */
	public static short getIconOrDefault(int id, int def) {
		return (short) (id > 0 && BaseRes.isResExist(id) ? id : def);
	}

	public static short getIconId(int id, int def) {
		return getIconOrDefault(id, def);
	}

	public static short getIconRes(int id, int def) {
		return getIconOrDefault(id, def);
	}

	public static short resolveIcon(int id, int def) {
		return getIconOrDefault(id, def);
	}

	public static short loadImage(int id, int def) {
		return getIconOrDefault(id, def);
	}

	/** Resource id of the frame image of style (the styles' images are 10400 + style). */
	public static short getResId(int style) {
		return (short) (10400 + style);
	}

	// ************************ small helpers ************************

	/** The index of v in a, -1 when it is not there. */
	public static int indexOf(boolean v, boolean[] a) {
		for (int i = 0; a != null && i < a.length; i++) {
			if (a[i] == v) {
				return i;
			}
		}
		return -1;
	}

	public static boolean contains(boolean v, boolean[] a) {
		return indexOf(v, a) >= 0;
	}

	public static int indexOfShort(int v, short[] a) {
		for (int i = 0; a != null && i < a.length; i++) {
			if (a[i] == v) {
				return i;
			}
		}
		return -1;
	}

	/** Number of decimal digits of v (its sign not counted; 0 has 1). */
	public static int digitCount(long v) {
		return Long.toString(Math.abs(v)).length();
	}

	/** Seconds as "HH:MM:SS". */
	public static String formatTime(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		return two(seconds / 3600) + ":" + two(seconds / 60 % 60) + ":" + two(seconds % 60);
	}

	private static String two(long v) {
		return v < 10 ? "0" + v : "" + v;
	}

	/** Seconds as "Nd HH:MM:SS" when a day or more, else "HH:MM:SS". */
	public static String formatDuration(long seconds) {
		long days = seconds / 86400;
		return days > 0 ? days + "d " + formatTime(seconds % 86400) : formatTime(seconds);
	}

	/** A time in milliseconds as "yyyy-MM-dd HH:mm:ss" (local time). */
	public static String formatDateTimeDash(long ms) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(ms);
		return c.get(java.util.Calendar.YEAR) + "-" + two(c.get(java.util.Calendar.MONTH) + 1) + "-"
				+ two(c.get(java.util.Calendar.DAY_OF_MONTH)) + " " + two(c.get(java.util.Calendar.HOUR_OF_DAY)) + ":"
				+ two(c.get(java.util.Calendar.MINUTE)) + ":" + two(c.get(java.util.Calendar.SECOND));
	}

	// ************************ text ************************

	/**
	 * Breaks text into lines no wider than width: at '\n' and before a character that would pass the
	 * width (a line holds at least one character).
	 */
	public static String[] wrap(String text, int width) {
		java.util.Vector<String> lines = new java.util.Vector<String>();
		if (text == null) {
			text = "";
		}
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else if (i > start && BasePaint.getStringWidth(text.substring(start, i + 1)) > width) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		lines.addElement(text.substring(start));
		String[] out = new String[lines.size()];
		lines.copyInto(out);
		return out;
	}

	/** Height of text wrapped at width: lines * (font height + LINE_GAP). */
	public static int measureWrappedHeight(String text, int width) {
		return wrap(text, width).length * (fontHeight() + LINE_GAP);
	}

	public static int measureTextHeight(String text, int width) {
		return measureWrappedHeight(text, width);
	}

	public static int getTextHeight(String text, int width) {
		return measureWrappedHeight(text, width);
	}

	public static int textHeight(String text, int width) {
		return measureWrappedHeight(text, width);
	}

	/** Width of the number value drawn in style. */
	public static int getTextWidth(int style, int value) {
		return getNumberWidth(style, value);
	}

	/** Draws text wrapped at width from (x, y) in color; returns the y below it. */
	public static int drawWrappedText(String text, int x, int y, int width, int color) {
		BasePaint.setColor(color);
		int lh = fontHeight() + LINE_GAP;
		String[] lines = wrap(text, width);
		for (int i = 0; i < lines.length; i++) {
			BasePaint.drawString(lines[i], x, y + i * lh, 0);
		}
		return y + lines.length * lh;
	}

	/** Draws text at (x, y) with anchor in color. */
	public static void drawText(String text, int x, int y, int anchor, int color) {
		if (text == null) {
			return;
		}
		BasePaint.setColor(color);
		BasePaint.drawString(text, x, y, anchor);
	}

	/** Draws text at (x, y) with anchor in the current colour. */
	public static void drawText(String text, int x, int y, int anchor) {
		if (text != null) {
			BasePaint.drawString(text, x, y, anchor);
		}
	}

	/** Draws the lines one under the other from (x, y). */
	public static void drawText(String[] lines, int x, int y, int anchor, int color) {
		for (int i = 0; lines != null && i < lines.length; i++) {
			drawText(lines[i], x, y + i * (fontHeight() + LINE_GAP), anchor, color);
		}
	}

	/**
	 * Draws text at (x, y) with anchor in color; a shadow colour other than 0 draws it first 1 pixel
	 * right and down.
	 */
	public static void drawText(String text, int x, int y, int color, int shadow, int anchor) {
		if (text == null) {
			return;
		}
		if (shadow != 0) {
			drawText(text, x + 1, y + 1, anchor, shadow);
		}
		drawText(text, x, y, anchor, color);
	}

	public static void drawString(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	public static void drawOutlinedString(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	public static void drawBorderString(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	public static void drawOutlinedText(String text, int x, int y, int color, int outline, int anchor) {
		drawText(text, x, y, color, outline, anchor);
	}

	/** As drawTextBox(text, x, y, cx, cy, cw, ch, color, outline). */
	public static void drawOutlinedText(String text, int x, int y, int cx, int cy, int cw, int ch, int color, int outline) {
		drawTextBox(text, x, y, cx, cy, cw, ch, color, outline);
	}

	public static void drawWrappedText(String text, int x, int y, int cx, int cy, int cw, int ch, int color, int shadow) {
		drawTextBox(text, x, y, cx, cy, cw, ch, color, shadow);
	}

	/** A text input box at (x, y, w, h) showing text, lit while active. */
	public static void drawInputBox(int x, int y, int w, int h, String text, boolean active) {
		frame(3, x, y, w, h, active);
		if (text != null) {
			drawClippedText(text, x + PAD, y + (h - fontHeight()) / 2, w - 2 * PAD, 0xffffff);
		}
	}

	/** As drawButton with the icon: a bar at (x, y) in style, w wide. */
	public static void drawRectFlag(int x, int y, int style, int w, int icon, boolean lit) {
		drawButton(x, y, style, w, icon, lit);
	}

	public static void drawString(String text, int x, int y, int anchor, int color) {
		drawText(text, x, y, anchor, color);
	}

	public static void drawColorString(String text, int x, int y, int anchor, int color) {
		drawText(text, x, y, anchor, color);
	}

	public static void drawColoredString(String text, int x, int y, int anchor, int color) {
		drawText(text, x, y, anchor, color);
	}

	/** Shows text as the waiting message of a request (a loading dialog). */
	public static void drawColoredString(String text) {
		showLoading(text);
	}

	/** Draws text in color, clipped to width from x. */
	public static void drawClippedText(String text, int x, int y, int width, int color) {
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(x, y, width, fontHeight() + LINE_GAP);
		drawText(text, x, y, 0, color);
		BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	public static void drawTextClipped(String text, int x, int y, int width, int color) {
		drawClippedText(text, x, y, width, color);
	}

	public static void drawClippedString(String text, int x, int y, int width, int color) {
		drawClippedText(text, x, y, width, color);
	}

	/** As drawTextBox: text wrapped from (x, y) in the clip (cx, cy, cw, ch), colour and shadow. */
	public static void drawClippedText(String text, int x, int y, int cx, int cy, int cw, int ch, int color, int shadow) {
		drawTextBox(text, x, y, cx, cy, cw, ch, color, shadow);
	}

	/**
	 * Draws text from (x, y) wrapped at the right edge of (cx, cy, cw, ch) and clipped to it, in color
	 * (with a shadow colour other than 0 drawn 1 pixel right and down first).
	 */
	public static void drawTextBox(String text, int x, int y, int cx, int cy, int cw, int ch, int color, int shadow) {
		if (text == null) {
			return;
		}
		if (shadow != 0) {
			BasePaint.setColor(shadow);
			BasePaint.drawStringRect(text, x + 1, y + 1, cx + 1, cy + 1, cw, ch);
		}
		BasePaint.setColor(color);
		BasePaint.drawStringRect(text, x, y, cx, cy, cw, ch);
	}

	/** A text field frame at (x, y) in style, width w, with its text, highlighted when focused. */
	public static void drawTextBox(int x, int y, int style, int w, String text, boolean focused) {
		drawInputField(x, y, style, w, text, focused);
	}

	public static void drawInputField(int x, int y, int style, int w, String text, boolean focused) {
		int h = getElementHeight(style);
		frame(style, x, y, w, h, focused);
		if (text != null && text.length() > 0) {
			drawClippedText(text, x + PAD, y + (h - fontHeight()) / 2, w - 2 * PAD, 0xffffff);
		}
	}

	public static void drawColoredText(String text, int x, int y, int width, int color) {
		drawWrappedText(text, x, y, width, color);
	}

	public static void drawColoredText(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	public static void drawTextColored(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	public static void drawShadowText(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	public static void drawShadowString(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	public static void drawLabel(String text, int x, int y, int anchor, int color) {
		drawText(text, x, y, anchor, color);
	}

	public static void drawLabel(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	public static void drawMessage(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	public static void drawParsedText(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	public static void drawTextAt(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	public static void drawStringWithAnchor(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	public static void drawMultilineText(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	public static void drawTextBlock(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	public static void drawTextAligned(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	/** Draws the text set by setRichText from the cursor (x, y), wrapped in (cx, cy, cw, ch). */
	public static void drawRichText(int x, int y, int cx, int cy, int cw, int ch) {
		if (richText != null) {
			BasePaint.drawStringRect(richText, x, y, cx, cy, cw, ch);
		}
	}

	// ************************ digits and numbers ************************

	/** Glyphs of the digit styles: 0-9, then 10 ':', 11 '/', 12 '+', 13 '-', 14 '(', 15 ')', 16 'x'. */
	public static final String GLYPHS = "0123456789:/+-()x";

	private static int styleColor(int style) {
		return STYLE_COLORS[Math.abs(style) % STYLE_COLORS.length][0] | 0x404040;
	}

	/** Draws glyph (see GLYPHS) of the digits of style with its top-left at (x, y). */
	public static void drawDigit(int glyph, int style, int x, int y) {
		if (glyph >= 0 && glyph < GLYPHS.length()) {
			drawText(GLYPHS.substring(glyph, glyph + 1), x, y, 0, styleColor(style));
		}
	}

	public static void drawGlyph(int glyph, int style, int x, int y) {
		drawDigit(glyph, style, x, y);
	}

	public static void drawSymbol(int glyph, int style, int x, int y) {
		drawDigit(glyph, style, x, y);
	}

	public static void drawIcon(int glyph, int style, int x, int y) {
		drawDigit(glyph, style, x, y);
	}

	public static void drawSign(int glyph, int style, int x, int y) {
		drawDigit(glyph, style, x, y);
	}

	public static void drawItemSprite(int glyph, int style, int x, int y) {
		drawDigit(glyph, style, x, y);
	}

	public static void drawCornerIcon(int glyph, int style, int x, int y) {
		drawDigit(glyph, style, x, y);
	}

	/** Width and height of one glyph of the digits of style. */
	public static int getDigitWidth(int style) {
		return getFontWidth(style);
	}

	public static int getDigitHeight(int style) {
		return fontHeight();
	}

	public static int getNumberHeight(int style) {
		return fontHeight();
	}

	public static int getSignWidth(int style) {
		return getFontWidth(style);
	}

	/** Width of one digit of style. */
	public static int getNumberWidth(int style) {
		return getFontWidth(style);
	}

	/** Width of value drawn in the digits of style. */
	public static int getNumberWidth(int style, long value) {
		return BasePaint.getStringWidth(Long.toString(value));
	}

	/**
	 * Draws value in the digits of style at (x, y); sign 12 / 13 (or -1 none) is drawn before it;
	 * left true puts its left edge at x, false its right edge.
	 */
	public static void drawNumberLong(int style, long value, int sign, int x, int y, boolean left) {
		String s = Long.toString(value);
		if (sign >= 0 && sign < GLYPHS.length()) {
			s = GLYPHS.charAt(sign) + s;
		}
		int w = BasePaint.getStringWidth(s);
		drawText(s, left ? x : x - w, y, 0, styleColor(style));
	}

	public static void drawNumber(int style, long value, int sign, int x, int y, boolean left) {
		drawNumberLong(style, value, sign, x, y, left);
	}

	public static void drawNumberAt(int style, long value, int sign, int x, int y, boolean left) {
		drawNumberLong(style, value, sign, x, y, left);
	}

	/** Draws seconds as "HH:MM:SS" in the digits of style at (x, y). */
	public static void drawTimeHMS(long seconds, int style, int x, int y) {
		drawText(formatTime(seconds), x, y, 0, styleColor(style));
	}

	/** Draws value in the digits of style with its top-left at (x, y). */
	public static void drawNumber(long value, int style, int x, int y) {
		drawNumberLong(style, value, -1, x, y, true);
	}

	public static void drawNumberValue(long value, int style, int x, int y) {
		drawNumberLong(style, value, -1, x, y, true);
	}

	/** As drawTimeHMS. */
	public static void drawTime(long seconds, int style, int x, int y) {
		drawTimeHMS(seconds, style, x, y);
	}

	/** Width of seconds drawn by drawTimeHMS. */
	public static int getTimeWidth(long seconds, int style) {
		return BasePaint.getStringWidth(formatTime(seconds));
	}

	// ************************ frames, boxes and buttons ************************

	/** A filled rectangle with a border in the colours of style; lit draws a highlight border inside. */
	public static void frame(int style, int x, int y, int w, int h, boolean lit) {
		int[] c = STYLE_COLORS[Math.abs(style) % STYLE_COLORS.length];
		BasePaint.setColor(c[1]);
		BasePaint.fillRect(x, y, w, h);
		BasePaint.setColor(c[0]);
		BasePaint.drawRect(x, y, w - 1, h - 1);
		if (lit) {
			BasePaint.setColor(0xffe080);
			BasePaint.drawRect(x + 1, y + 1, w - 3, h - 3);
		}
	}

	/** Draws the framed box of style at (x, y, w, h). */
	public static void drawFramedBox(int style, int x, int y, int w, int h) {
		frame(style, x, y, w, h, false);
	}

	public static void drawFrame(int style, int x, int y, int w, int h) {
		frame(style, x, y, w, h, false);
	}

	public static void drawBox(int style, int x, int y, int w, int h) {
		frame(style, x, y, w, h, false);
	}

	public static void drawPanel(int style, int x, int y, int w, int h) {
		frame(style, x, y, w, h, false);
	}

	public static void drawPanelFrame(int style, int x, int y, int w, int h) {
		frame(style, x, y, w, h, false);
	}

	public static void drawRect(int style, int x, int y, int w, int h) {
		frame(style, x, y, w, h, false);
	}

	public static void drawBoxFlag(int style, int x, int y, int w, int h, boolean lit) {
		frame(style, x, y, w, h, lit);
	}

	/** A bar of style: the frame at (x, y), h high and w wide. */
	public static void drawBar(int x, int y, int h, int w, int style) {
		frame(style, x, y, w, h, false);
	}

	/** A framed box of style at (x, y, w, h) with the icon resource in it, lit when true. */
	public static void drawFramedItem(int style, int x, int y, int icon, boolean lit) {
		int h = getElementHeight(style);
		int w = getElementWidth(style);
		frame(style, x, y, w, h, lit);
		drawIconIn(icon, x, y, w, h);
	}

	/** Draws the framed box of style at (x, y, w, h); a frame with the icon as in drawFramedItem. */
	public static void drawFramedItem(int style, int x, int y, int w, int h) {
		frame(style, x, y, w, h, false);
	}

	private static void drawIconIn(int icon, int x, int y, int w, int h) {
		if (icon > 0 && BaseRes.isResExist(icon)) {
			BaseRes.drawPng(icon, x + (w - BaseRes.getResWidth(icon, 0)) / 2, y + (h - BaseRes.getResHeight(icon, 0)) / 2, 0);
		}
	}

	/**
	 * A button at (x, y), w wide and as high as style, showing the icon resource (when present),
	 * pressed (lit) when true.
	 */
	public static void drawButton(int x, int y, int style, int w, int icon, boolean pressed) {
		int h = getElementHeight(style);
		frame(style, x, y, w, h, pressed);
		drawIconIn(icon, x, y, w, h);
	}

	/** A button at (x, y), w wide and as high as style, with label centred in it. */
	public static void drawButton(int x, int y, int style, int w, String label, boolean pressed) {
		int h = getElementHeight(style);
		frame(style, x, y, w, h, pressed);
		if (label != null) {
			drawText(label, x + (w - BasePaint.getStringWidth(label)) / 2, y + (h - fontHeight()) / 2, 0, 0xffffff);
		}
	}

	public static void drawButtonFrame(int x, int y, int style, int w, String label, boolean pressed) {
		drawButton(x, y, style, w, label, pressed);
	}

	public static void drawSelectableItem(int x, int y, int style, int w, int icon, boolean selected) {
		drawButton(x, y, style, w, icon, selected);
	}

	public static void drawWidget(int x, int y, int style, int w, int icon, boolean pressed) {
		drawButton(x, y, style, w, icon, pressed);
	}

	public static void drawTab(int x, int y, int style, int w, int icon, boolean selected) {
		drawButton(x, y, style, w, icon, selected);
	}

	public static void drawItemBox(int x, int y, int style, int w, int icon, boolean pressed) {
		drawButton(x, y, style, w, icon, pressed);
	}

	public static void drawHeaderBar(int x, int y, int style, int w, int icon, boolean lit) {
		drawButton(x, y, style, w, icon, lit);
	}

	public static void drawLabeledItem(int x, int y, int style, int w, String label, boolean pressed) {
		drawButton(x, y, style, w, label, pressed);
	}

	/** A box at (x, y, w, h) with caption centred in it, lit when true. */
	public static void drawCaptionBox(int x, int y, int w, int h, String caption, boolean lit) {
		frame(1, x, y, w, h, lit);
		if (caption != null) {
			drawText(caption, x + (w - BasePaint.getStringWidth(caption)) / 2, y + (h - fontHeight()) / 2, 0, 0xffffff);
		}
	}

	/** An icon item of style at (x, y): frame w wide with the icon resource, -1 none. */
	public static void drawIconItem(int style, int x, int y, int w, int icon) {
		int h = getElementHeight(style);
		frame(style, x, y, w, h, false);
		drawIconIn(icon, x, y, w, h);
	}

	/** A bar at (x, y), w wide, filled percent (0..100) in style. */
	public static void drawProgressBar(int x, int y, int w, int percent, int style) {
		int h = Math.max(6, fontHeight() / 2);
		frame(style, x, y, w, h, false);
		int p = Math.max(0, Math.min(100, percent));
		BasePaint.setColor(0x40c040);
		BasePaint.fillRect(x + 1, y + 1, (w - 2) * p / 100, h - 2);
	}

	/**
	 * Moves the selection of a grid of cells: rects[page][cell] are the cells' rectangles (x, y, w,
	 * h), hits the areas a tap selects them by (null: the cells). Returns the cell tapped, else the
	 * selection moved by LEFT/RIGHT within 0..count-1 (count = cells of page).
	 */
	public static int updateGrid(int selected, short[][][] rects, short[][][] hits, int page, int unused, int columns) {
		short[][] cells = rects == null || page >= rects.length ? null : rects[page];
		short[][] areas = hits == null || page >= hits.length ? cells : hits[page];
		if (cells == null) {
			return selected;
		}
		for (int i = 0; areas != null && i < areas.length; i++) {
			short[] r = areas[i];
			if (r != null && BaseInput.isPointAction(1, r[0], r[1], r[2], r[3])) {
				return i;
			}
		}
		int n = cells.length;
		int step = columns > 0 ? columns : 1;
		if (BaseInput.isSingleKeyPressed(0x0004) && selected > 0) {
			return selected - 1;
		} else if (BaseInput.isSingleKeyPressed(0x0008) && selected < n - 1) {
			return selected + 1;
		} else if (BaseInput.isSingleKeyPressed(0x0001) && selected - step >= 0) {
			return selected - step;
		} else if (BaseInput.isSingleKeyPressed(0x0002) && selected + step < n) {
			return selected + step;
		}
		return selected;
	}

	// ************************ drawing the dialog ************************

	/** Draws the highlight of the last flashed rectangle for 200 ms. */
	public static void drawHighlight() {
		if (highlightRect != null && System.currentTimeMillis() - highlightAt < 200) {
			BasePaint.setColor(0xffe080);
			BasePaint.drawRect(highlightRect[0], highlightRect[1], highlightRect[2] - 1, highlightRect[3] - 1);
		}
	}

	/** Draws the dimmed glass over the whole screen when shown. */
	public static void drawGlass() {
		if (glassShown) {
			dim();
		}
	}

	/** Draws the open dialog (see drawDialog), else dims the whole screen. */
	public static void drawOverlay() {
		if (visible) {
			drawDialog();
		} else {
			dim();
		}
	}

	private static void dim() {
		BasePaint.fillAlphaRect(0x000000, 128, 0, 0, screenWidth, screenHeight);
	}

	/** A dialog or the glass is up. */
	public static boolean hasOverlay() {
		return visible || glassShown;
	}

	/**
	 * Draws the open dialog over the screen: a dimmed screen, the framed box with the wrapped text and
	 * the buttons (their icon, else their label), the pressed or focused one lit.
	 */
	public static void drawDialog() {
		drawHighlight();
		if (!visible) {
			return;
		}
		if (modal) {
			dim();
		}
		int n = buttonRects == null ? 0 : buttonRects.length;
		boolean list = kind == KIND_OPTIONS && message != null && message.length() == 0 && n > 0;
		if (list) {
			frame(1, popupX, popupY, popupWidth, popupHeight, false);
		} else {
			frame(1, dialogX, dialogY, dialogWidth, dialogHeight, false);
			int textW = dialogWidth - 4 * PAD;
			int bottom = n > 0 ? cmdY - PAD : dialogY + dialogHeight - 2 * PAD;
			BasePaint.setColor(0xffffff);
			String text = message == null ? "" : message;
			if (kind == KIND_LOADING && progressText != null) {
				text = text + "\n" + progressText;
			}
			BasePaint.drawStringRect(text, dialogX + 2 * PAD, dialogY + 2 * PAD, dialogX + 2 * PAD, dialogY + 2 * PAD, textW,
					bottom - dialogY - 2 * PAD);
		}
		int focus = getSelectedIndex();
		for (int i = 0; i < n; i++) {
			short[] r = buttonRects[i];
			boolean lit = i == pressedButton || (pressedButton < 0 && i == focus);
			int icon = buttonIcons != null && i < buttonIcons.length ? buttonIcons[i] : 0;
			if (icon > 0 && BaseRes.isResExist(icon)) {
				frame(40, r[0], r[1], r[2], r[3], lit);
				drawIconIn(icon, r[0], r[1], r[2], r[3]);
			} else {
				String label = getDialogText(i);
				frame(40, r[0], r[1], r[2], r[3], lit);
				drawText(label, r[0] + (r[2] - BasePaint.getStringWidth(label)) / 2, r[1] + (r[3] - fontHeight()) / 2, 0, 0xffffff);
			}
		}
	}

	/** As drawDialog(). */
	public static void drawTip() {
		drawDialog();
	}

	public static void drawPopup() {
		drawDialog();
	}

	public static void drawLoading() {
		drawDialog();
	}

	public static void drawLoadingText() {
		drawDialog();
	}

	public static void drawMenu() {
		drawDialog();
	}

	public static void drawResult() {
		drawDialog();
	}

	/** Draws the prompt line of the loading screen at the bottom of the screen when shown. */
	public static void drawPrompt() {
		if (promptVisible && prompt != null) {
			drawText(prompt, (screenWidth - BasePaint.getStringWidth(prompt)) / 2, screenHeight - fontHeight() - 2 * PAD, 0, 0xffffff);
		}
	}

	/** Recomputes the layout metrics (after the screen size changed). */
	public static void refresh() {
		layout();
	}

	public static void refresh(boolean relayout) {
		if (relayout) {
			layout();
		}
	}

	/** Ends the frame's drawing: the highlight of a flashed rectangle. */
	public static void flush() {
		drawHighlight();
	}

	/** Forgets the press, the highlight and the dialog's buttons' layout. */
	public static void clearCache() {
		highlightRect = null;
		pressRect = null;
	}

	// ************************ other names of the calls above ************************

	/** As showMessage(text, m): a message the server sent. */
	public static void showServerMessage(String text, int m) {
		showMessage(text, m);
	}

	/** As showWaiting(text). */
	public static void showWaitingDialog(String text) {
		showWaiting(text);
	}

	/** The dialog prepared by setMessage / setAlert / setChoice shows (a one-button tip when none is open). */
	public static void showDialog() {
		if (!visible) {
			openTip(message, mode);
		}
	}

	/** Opens a one-button warning with text. */
	public static void setAlert(String text) {
		showWarning(text);
	}

	/** Opens a confirm (0) / cancel (1) dialog with text. */
	public static void setChoice(String text, int m) {
		showConfirm(text, m);
	}

	/** As setVisible(b). */
	public static void setDialogShown(boolean b) {
		setVisible(b);
	}

	/** As setCancelable(b). */
	public static void setCancelVisible(boolean b) {
		setCancelable(b);
	}

	/** As setCanClose(b). */
	public static void setCloseVisible(boolean b) {
		setCanClose(b);
	}

	/** As setTimeout(ms). */
	public static void setDialogTimeout(int ms) {
		setTimeout(ms);
	}

	public static void setOverlayTimeout(int ms) {
		setTimeout(ms);
	}

	/** Layout style of the frames (kept in {@link #currentLayout}). */
	public static void setLayoutStyle(int style) {
		currentLayout = style;
	}

	/** As update(). */
	public static int getPointerEvent() {
		return update();
	}

	public static int pollSoftKeys() {
		return update();
	}

	public static int beginInput() {
		return update();
	}

	public static int pollConfirm() {
		return update();
	}

	/** As updateDialog(). */
	public static int handleDialogInput() {
		return updateDialog();
	}

	public static int pollPrompt() {
		return updateDialog();
	}

	/** As beginPress(x, y, w, h). */
	public static void setTouchFocus(int x, int y, int w, int h) {
		beginPress(x, y, w, h);
	}

	public static void showPress(int x, int y, int w, int h) {
		beginPress(x, y, w, h);
	}

	/** As resetPress(). */
	public static void clearTouch() {
		resetPress();
	}

	/** The back soft key was pressed: the click sound. */
	public static void onBackKey() {
		playClick();
	}

	/** As hide(). */
	public static void closeDialog() {
		hide();
	}

	/** The pointer is down inside (x, y, w, h). */
	public static boolean isPointerIn(int x, int y, int w, int h) {
		int px = BaseInput.getPointX();
		int py = BaseInput.getPointY();
		return px != -1 && BaseUtil.inField(px, py, x, y, w, h);
	}

	public static boolean isPointerInRect(int x, int y, int w, int h) {
		return isPointerIn(x, y, w, h);
	}

	/** As drawButton with an icon / a label. */
	public static void drawImageButton(int x, int y, int style, int w, int icon, boolean pressed) {
		drawButton(x, y, style, w, icon, pressed);
	}

	public static void drawTextButton(int x, int y, int style, int w, String label, boolean pressed) {
		drawButton(x, y, style, w, label, pressed);
	}

	/** As drawFramedBox(style, x, y, w, h). */
	public static void drawColoredBg(int style, int x, int y, int w, int h) {
		frame(style, x, y, w, h, false);
	}

	/** A horizontal rule at y from x, w long, in the colour of style, with label (if any) over it. */
	public static void drawSeparator(int x, int y, int style, int w, String label, boolean lit) {
		BasePaint.setColor(lit ? 0xffe080 : STYLE_COLORS[Math.abs(style) % STYLE_COLORS.length][0]);
		BasePaint.drawLine(x, y, x + w - 1, y);
		if (label != null && label.length() > 0) {
			drawText(label, x + (w - BasePaint.getStringWidth(label)) / 2, y - fontHeight(), 0, 0xffffff);
		}
	}

	/** As drawText(text, x, y, color, shadow, anchor). */
	public static void drawWrappedString(String text, int x, int y, int color, int shadow, int anchor) {
		drawText(text, x, y, color, shadow, anchor);
	}

	/**
	 * Height of text wrapped at width (see measureWrappedHeight); draws it from (x, y) in color (with
	 * shadow when not 0) only when draw is true.
	 */
	public static int drawWrappedText(String text, int x, int y, int width, int color, int shadow, boolean draw) {
		if (draw) {
			if (shadow != 0) {
				drawWrappedText(text, x + 1, y + 1, width, shadow);
			}
			drawWrappedText(text, x, y, width, color);
		}
		return measureWrappedHeight(text, width);
	}
}
