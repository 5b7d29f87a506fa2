/*
 * Keeps one shared modal tip box as static state and gives screens a drawing and input kit built
 * around it. A show call goes through open, which fills the message, kind and button arrays and
 * sizes the box with layout. Each frame the screen calls a poll method: it hit-tests the buttons,
 * lets keys move the focus, and starts the shared press flash on a press; the button index comes
 * out once, in the frame update reports the flash's end, and close then clears the visibility
 * flags. nextFrame must run once per game frame, because update caches its phase per frame
 * counter. drawTip paints the dim layer, box, buttons, press flash and toast from the same fields,
 * and the text, digit, frame and size helpers around it are often reachable under several names
 * that forward to one body.
 */
package app.ui;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * The game's one modal tip and the small drawing kit that screens share with it.
 *
 * A tip is a framed message box in the middle of the screen. show* puts one up (a notice without
 * buttons, a warning with one button, a question with two, or a list of buttons), drawTip draws
 * it, and pollAction reads its input: a tap on a button or the fire / soft keys flash the button,
 * and once the flash is over pollAction reports that button's index exactly once and closes the
 * tip. Scrolling text is a short toast drawn by drawTip above everything and needs no answer.
 *
 * Press handling (beginPress, markPress, update) is the same flash shared by every screen: a
 * press starts a short flash over the pressed rectangle, update reports 1 while it runs and 2
 * once in the frame it ends, so the screen acts on the press after the player has seen it.
 */
public class TipDialog {

    /** Tip kinds: no button, one button, two buttons (yes / no), a row of listed buttons. */
    public static final int KIND_NOTICE = 0, KIND_WARNING = 1, KIND_CONFIRM = 2, KIND_LIST = 3;
    /** Frames a press flash lasts before update reports it. */
    public static final int PRESS_FRAMES = 3;

    /** True while a tip is up; screens hand it their input while this is set. */
    public static boolean visible;
    /** True while the tip box is drawn by drawTip (set and cleared with visible, kept by notice mode). */
    public static boolean showing;
    /** Notice mode: the screen drives the tip itself; setVisible(false) then leaves it drawn and answering. */
    public static boolean noticeMode;
    /** Text of the current tip. */
    public static String message = "";
    /** Command names of the current tip's buttons. */
    public static String[] cmdNames = new String[0];
    /** Labels drawn on the current tip's buttons. */
    public static String[] cmdLabels = new String[0];
    /** Image ids of the current tip's buttons (-1: a plain framed button). */
    public static short[] cmdIcons = new short[0];
    /** Name of the tip's command list (its buttons, as a menu). */
    public static String cmdListName = "tipcmd";
    /** Same list under the name the menu code uses. */
    public static String menuKey = cmdListName;
    /** Command name a tip's close button carries. */
    public static String closeCommand = "tip_close";
    /** Command name of a list's return button. */
    public static String returnLabel = "tip_return";
    /** Command name of a one-button tip's button. */
    public static String defaultButtonName = "tip_ok";
    /** Command name of an unlabeled slot. */
    public static String emptyLabel = "tip_empty";
    /** Command name of the prompt button of a list. */
    public static String promptText = "tip_prompt";
    /** Loading tips shown by the progress screen, one per line. */
    public static String[] tipTexts = new String[] { "" };
    /** Image ids of the digit strips, one per digit style. */
    public static int[] numberSpriteIds = new int[] { 2300, 2301, 2302, 2303, 2304, 2305, 2306, 2307, 2308, 2309, 2310, 2311, 2312, 2313 };
    /** Image ids of the bar pieces {left, middle, right} per bar style (TagPanels reads it at its item kinds, 19 to 47). */
    public static short[][] barSprites = new short[64][];
    static {
        // Each bar style i gets three consecutive image ids starting at 2320 + 3 * i. Style 0 is
        // {2320, 2321, 2322} and style 1 is {2323, 2324, 2325}, so 64 entries cover ids 2320 to
        // 2511 with no overlap.
        for (int i = 0; i < barSprites.length; i++) {
            barSprites[i] = new short[] { (short) (2320 + 3 * i), (short) (2321 + 3 * i), (short) (2322 + 3 * i) };
        }
    }

    /** Bounds of the current tip box. */
    public static int dialogX, dialogY, dialogWidth, dialogHeight;
    /** Same box, as the tip text area and button area use it. */
    public static int tipX, tipY, tipWidth, tipHeight;
    /** Inner box of the tip below its frame. */
    public static int boxX, boxY, boxW, boxH;
    /** Top of the tip's button row. */
    public static int cmdY;
    /** The standard full-screen panel that screens draw their pages in. */
    public static int panelX, panelY, panelWidth, panelHeight;
    /** Content area of the standard panel. */
    public static int contentY, contentWidth, contentHeight;
    /** Left edge and width of the content column. */
    public static int layoutX, layoutWidth;
    /** Lowest y a panel may reach (above the bottom bar). */
    public static int bottomLimit;
    /** Size of a standard popup. */
    public static int popupWidth, popupHeight;
    /** Top of the last rectangle passed to beginPress. */
    public static int pressY;

    /**
     * Kind of the current tip, one of the KIND_ constants. pollAction turns a timed-out
     * KIND_NOTICE into KIND_WARNING, and isMenuOpen, setMenuVisible and setLoading branch on it.
     */
    private static int kind;
    /**
     * Index of the focused button. open and setCmdIndex keep it within 0 .. cmdNames.length - 1,
     * and it is 0 when the tip has no buttons. drawTip highlights it, and fire or the left soft
     * key press it.
     */
    private static int selected;
    /**
     * Answer waiting to be reported, or -1 for none. takeResult hands it out once and resets it,
     * so a second poll in the same frame reads -1.
     */
    private static int result = -1;
    /**
     * Absolute time, on the BaseUtil.getCurTime clock, at which a notice turns into a one-button
     * tip. 0 means no timeout, and open resets it for every tip.
     */
    private static long timeoutAt;
    /**
     * When false, pollAction skips the right soft key branch and onBack does nothing, so the last
     * button can only be reached by focus and fire or by a tap.
     */
    private static boolean cancelEnabled = true;
    /**
     * When false, pollAction reads no input at all, although a flash already running still
     * finishes and reports its button.
     */
    private static boolean canClose = true;
    /**
     * Hidden buttons are neither drawn nor hit-tested, and getButtonCount reports 0 for them even
     * though cmdNames is unchanged.
     */
    private static boolean buttonsShown = true;
    /**
     * Blocks new input in pollAction the same way canClose does. open clears it for every new tip,
     * but reset and setInputEnabled also reach it.
     */
    private static boolean locked;
    /**
     * Only drawn, as a "..." mark in the box's top right corner. close clears it, so it never
     * outlives the tip it was set on.
     */
    private static boolean busy;
    private static boolean helpVisible;
    private static boolean hintVisible;
    private static boolean progressVisible;
    /**
     * Drawn just above the button row when progressVisible is set and the text is not empty.
     * setProgressText sets both.
     */
    private static String progressText = "";
    /**
     * Style that drawSelectableItemAt falls back to for a negative type. init, computeSize and
     * setItemStyle write it.
     */
    private static int itemStyle;

    /**
     * Null means no toast. drawTip clears it once toastUntil has passed, so a toast only expires
     * while something keeps drawing.
     */
    private static String toastText;
    private static long toastUntil;

    /**
     * -1 means no flash. beginPress and markPress set it to PRESS_FRAMES, and countPress counts it
     * down to 0 and then reports the end.
     */
    private static int pressFrames = -1;
    /**
     * Rectangle drawTip flashes. It is null for a key press (markPress), which counts frames the
     * same way but draws nothing.
     */
    private static int[] pressRect;
    /**
     * Button of the current tip whose flash is running, or -1. pollAction turns it into the result
     * when the flash ends and ignores new input until then.
     */
    private static int pressedButton = -1;
    /**
     * frame is advanced by nextFrame. phaseFrame is the frame whose phase was last computed, and
     * it starts at -1 so the first update computes one.
     */
    private static int frame, phaseFrame = -1, phase;
    /**
     * Set to 0 by a tap on the help corner, then read and reset by the same getHelpPressAction
     * call.
     */
    private static int helpAction = -1;
    /**
     * Rectangle {x, y, w, h} drawn as a two-pixel border by drawTip, drawHighlight() and flush
     * until clearHighlight drops it.
     */
    private static int[] highlight;
    /**
     * Only reset here, by resetSteps.
     */
    private static int steps;

    static {
        // Runs at class load, after the field initializers above, so layout already sees message
        // as "" and cmdNames as empty. It also runs before the second static block, which copies
        // the panel values computed here into the metric fields.
        init(0);
    }

    /** Lays out the standard panel and popup for the current screen size; style is kept for items. */
    public static void init(int style) {
        // Example on a 480 x 800 screen: panel (10, 40, 460, 720), bottomLimit 790, contentY 50,
        // content 440 x 700, layoutX 20, layoutWidth 440, popup min(440, 360) = 360 wide and
        // min(720, 240) = 240 high.
        int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH();
        panelX = 10;
        panelY = 40;
        panelWidth = w - 20;
        panelHeight = h - 80;
        bottomLimit = h - 10;
        contentY = panelY + 10;
        contentWidth = panelWidth - 20;
        contentHeight = panelHeight - 20;
        layoutX = panelX + 10;
        layoutWidth = panelWidth - 20;
        popupWidth = Math.min(w - 40, 360);
        popupHeight = Math.min(h - 80, 240);
        itemStyle = style;
        // Recentres the tip box for the new screen size, so an open tip follows a resize once init
        // runs again through refresh.
        layout();
    }

    // ---------------------------------------------------------------- showing tips

    /** Shows text as a notice without buttons; it stays until closed or replaced. */
    public static void showNotice(String text) {
        // No names gives zero buttons, so pollAction returns -1 until the tip is closed by code,
        // times out through setTimeout, or is tapped away with updateGlass.
        open(text, KIND_NOTICE, null, null, null, 0);
    }

    /** Shows text with one button; pollAction reports 0 when it is pressed. */
    public static void showWarning(String text) {
        // The single button is index 0, so the first answer this tip reports is 0, and the right
        // soft key presses the same button.
        open(text, KIND_WARNING, new String[] { defaultButtonName }, new String[] { "确定" }, null, 0);
    }

    /** Shows text with a yes (0) and a no (1) button; selected is the button focused first. Sets confirmVisible. */
    public static void showConfirm(String text, int selected) {
        // Yes is index 0 and no is index 1. The right soft key and onBack press the last button,
        // so cancelling always answers no.
        open(text, KIND_CONFIRM, new String[] { defaultButtonName, closeCommand }, new String[] { "确定", "取消" }, null, selected);
        // Set after open because open never touches this flag; setVisible(false) clears it again.
        confirmVisible = true;
    }

    /** Same as showConfirm. */
    public static void showConfirmTip(String text, int selected) {
        showConfirm(text, selected);
    }

    /** Same as showConfirm. */
    public static void showQuestion(String text, int selected) {
        showConfirm(text, selected);
    }

    /** Shows a tip: mode 0 asks yes / no, any other mode has one button. */
    public static void showTip(String text, int mode) {
        // Only mode 0 asks. Every other value, negative ones included, gives the one-button tip.
        if (mode == 0)
            showConfirm(text, 0);
        else
            showWarning(text);
    }

    /** Shows a one-button tip. */
    public static void showTip(String text) {
        showWarning(text);
    }

    /** Same as showTip(text, mode). */
    public static void showTipMode(String text, int mode) {
        showTip(text, mode);
    }

    /** Same as showTip(text, mode). */
    public static void showTipWithMode(String text, int mode) {
        showTip(text, mode);
    }

    /** Same as showTip(text, type). */
    public static void showTipWithType(String text, int type) {
        showTip(text, type);
    }

    /** Same as showTip(text, mode), for a tip the screen draws and answers itself (not the modal one, see setVisible). */
    public static void showTipText(String text, int mode) {
        // showTip makes the tip modal first. Turning visible off afterwards leaves showing true
        // whenever there are buttons, so drawTip still draws the tip and pollAction still answers
        // it, while isActive reports false to the screens.
        showTip(text, mode);
        // Also clears confirmVisible, which showTip set when mode is 0.
        setVisible(false);
    }

    /** Same as showTip(text, mode). */
    public static void showTipPrompt(String text, int mode) {
        showTip(text, mode);
    }

    /** Shows a one-button tip whose box starts offset pixels lower. */
    public static void showTipWithOffset(String text, int offset) {
        // Moves the box after open has centred it. layoutBox then recomputes the inner box and
        // cmdY from the new dialogY, and because getButtonRect reads cmdY the buttons move with
        // it. A later layout() call, such as setMessage, centres the box again.
        showWarning(text);
        dialogY += offset;
        layoutBox();
    }

    /** Shows a one-button tip; mode 1 also shows it as a message box, the same thing. */
    public static void showMessage(String text, int mode) {
        showWarning(text);
    }

    /** Shows a one-button tip. */
    public static void showMessage(String text) {
        showWarning(text);
    }

    /** Shows a one-button tip. */
    public static void showHint(String text) {
        showWarning(text);
    }

    /** Shows a notice. */
    public static void showWaiting(String text) {
        showNotice(text);
    }

    /** Shows a notice. */
    public static void showLoading(String text) {
        showNotice(text);
    }

    /** Shows a notice with a progress line under it (setProgressText). */
    public static void showProgress(String text) {
        showNotice(text);
        // Set after showNotice because open clears progressVisible for every new tip.
        progressVisible = true;
    }

    /**
     * Same as showTip(text, mode): its callers pass mode 0 and poll pollAction for yes (0) or no (1)
     * (ShiftMenu state 12, ArmyScreen's send and recall, LoginScreen2 stage 7); another mode shows one button.
     */
    public static void showTimedNotice(String text, int mode) {
        showTip(text, mode);
    }

    /** Same as showTimedNotice. */
    public static void showTimed(String text, int mode) {
        showTimedNotice(text, mode);
    }

    /** Same as showTimedNotice. */
    public static void showTipTimed(String text, int mode) {
        showTimedNotice(text, mode);
    }

    /** Same as showTimedNotice. */
    public static void showTimedTip(String text, int mode) {
        showTimedNotice(text, mode);
    }

    /**
     * Same as showTip: the login's music question (LoginScreen2.runStartup, mode 0) waits for a
     * yes / no answer through pollAction.
     */
    public static void showTipFor(String text, int mode) {
        showTip(text, mode);
    }

    /** Shows text as a toast for about two seconds (style is kept for the look); needs no answer. */
    public static void showScrollingText(String text, int style) {
        // A null text becomes "", so drawTip still draws the 20-pixel-wide backdrop for it. A new
        // toast replaces the old one and restarts the two seconds.
        toastText = text == null ? "" : text;
        // Example: shown at time 50000, it stays while getCurTime is below 52000, and the first
        // drawTip at or after 52000 drops it.
        toastUntil = BaseUtil.getCurTime() + 2000;
    }

    /** Same as showScrollingText(text, 0). */
    public static void showToast(String text) {
        showScrollingText(text, 0);
    }

    /**
     * Shows a tip whose buttons are names (command names), icons (image ids) and labels; selected is focused first.
     * Its callers draw and answer it in a state of their own, so it is not the modal one (see setVisible).
     */
    public static void showList(String text, String[] names, short[] icons, String[] labels, int selected) {
        // selected is clamped by open, so 9 with three names focuses button 2.
        open(text, KIND_LIST, names, labels, icons, selected);
        // The tip stays drawn and answering (showing is true) while isActive reports false, which
        // matches the callers driving it themselves.
        visible = false;
    }

    /** Shows a tip with one button per icon, named and labeled by labels. */
    public static void showList(String text, short[] icons, String[] labels) {
        // labels serve both as the command names and as the drawn text. An icon missing at index i
        // leaves -1, which drawSelectableItem draws as a plain box.
        open(text, KIND_LIST, labels, labels, icons, 0);
    }

    /** Shows a tip whose buttons are icons, named by names. */
    public static void showWithIcons(String text, short[] icons, String[] names) {
        // A fresh array of nulls becomes blank labels in open. A null names array gives zero
        // buttons, and the icons are then ignored.
        open(text, KIND_LIST, names, new String[names == null ? 0 : names.length], icons, 0);
    }

    /** Shows the current message again as a one-button tip. */
    public static void show() {
        // Reuses the current text with a fresh button set, so a tip changed with setMessage can be
        // shown again with an OK button.
        showWarning(message);
    }

    /** Shows text as a one-button tip. */
    public static void show(String text) {
        showWarning(text);
    }

    /** Shows a full-screen dim layer under the tip (the glass), taking input like a notice. */
    public static void showGlass() {
        // With an empty message and no buttons, drawTip draws only the dim layer and skips the
        // box, which is what makes this a glass.
        showNotice("");
    }

    /** Takes the glass away. */
    public static void hideGlass() {
        // Closes only when the message is empty, so a real notice with text put up after showGlass
        // is not removed by hideGlass.
        if (message.length() == 0)
            close();
    }

    /**
     * Every show path lands here. It replaces the whole tip, so a second show call discards the
     * first tip and any answer it had not yet reported.
     */
    private static void open(String text, int k, String[] names, String[] labels, short[] icons, int sel) {
        message = text == null ? "" : text;
        kind = k;
        // names is kept by reference, while labels and icons are copied into new arrays sized to
        // names. Extra labels or icons are ignored, and missing ones become "" and -1.
        cmdNames = names == null ? new String[0] : names;
        cmdLabels = new String[cmdNames.length];
        cmdIcons = new short[cmdNames.length];
        for (int i = 0; i < cmdNames.length; i++) {
            cmdLabels[i] = labels != null && i < labels.length && labels[i] != null ? labels[i] : "";
            cmdIcons[i] = icons != null && i < icons.length ? icons[i] : -1;
        }
        // Clamps the focus into range. With two buttons, sel 5 gives 1 and sel -3 gives 0, and
        // with no buttons it is 0.
        selected = cmdNames.length == 0 ? 0 : Math.max(0, Math.min(sel, cmdNames.length - 1));
        // The answer and both flash fields are reset so that a press left from an earlier tip is
        // never reported as this tip's answer.
        result = -1;
        timeoutAt = 0;
        pressedButton = -1;
        pressFrames = -1;
        // Per-tip settings go back to defaults here. cancelEnabled is not among them, so it keeps
        // whatever it was last set to.
        progressVisible = false;
        buttonsShown = true;
        // like the buttons, answering is a setting of one tip (callers set it after showing)
        canClose = true;
        locked = false;
        visible = true;
        showing = true;
        // Sizes the box from the new text and button count. It must come after cmdNames is set,
        // because the button row height depends on whether there are buttons.
        layout();
    }

    /**
     * Leaves result alone, so an answer stored just before close is still reported by the next
     * poll. It also leaves message, kind and the button arrays, so getCmdLabel still reads the
     * closed tip's names.
     */
    private static void close() {
        visible = false;
        showing = false;
        noticeMode = false;
        pressedButton = -1;
        busy = false;
    }

    /**
     * Makes the tip the modal one that screens hand their input to (true), or not (false): a screen
     * that shows a tip and sets it invisible draws and polls it itself, so its answer stays pending.
     * A notice without buttons has no answer to wait for: setting it invisible closes it (the wait
     * notices that readers such as ArmyScreen.onDialogClosed end this way).
     */
    public static void setVisible(boolean v) {
        // true always makes the tip drawn. false never closes a tip with buttons, it only stops it
        // from being the modal one.
        visible = v;
        if (v)
            showing = true;
        else {
            confirmVisible = false;
            // A tip without buttons has nothing left to draw but its text, so hiding it closes it
            // from drawTip and pollAction as well.
            if (cmdNames.length == 0)
                showing = false;
        }
    }

    /** Same as setVisible. */
    public static void setShowing(boolean v) {
        setVisible(v);
    }

    /** Same as setVisible. */
    public static void setActive(boolean v) {
        setVisible(v);
    }

    /** Closes the tip without an answer. */
    public static void cancelTip() {
        // Unlike close alone, this also drops any stored answer, so the next poll reports -1.
        noticeMode = false;
        close();
        result = -1;
    }

    /** Notice mode on: the tip stays drawn and answering while the screen drives it (see noticeMode). */
    public static void setNotice(boolean on) {
        // Only switches the tip on. Turning the mode off leaves showing as it is.
        noticeMode = on;
        if (on)
            showing = true;
    }

    /** Same as setNotice. */
    public static void setNoticeMode(boolean on) {
        setNotice(on);
    }

    /** True while a tip is up. */
    public static boolean isActive() {
        return visible;
    }

    /** True while the tip box is drawn. */
    public static boolean isShowing() {
        return showing;
    }

    /** True while the tip is the modal one (see setVisible). */
    public static boolean isTipVisible() {
        return visible;
    }

    /** Replaces the tip's text (a running notice keeps running). */
    public static void setMessage(String text) {
        message = text == null ? "" : text;
        layout();
    }

    /** The tip's text. */
    public static String getMessage() {
        return message;
    }

    /** Lays the tip's text out again for the current box (after the text was changed in place). */
    public static void splitMessage(String text) {
        setMessage(text);
    }

    /** A notice turns into a one-button tip after ms milliseconds (0: never). */
    public static void setTimeout(int ms) {
        // Example: at time 10000, ms 3000 gives 13000, and pollAction converts the notice at its
        // first poll on or after that time. It has no effect on a tip that already has buttons.
        timeoutAt = ms <= 0 ? 0 : BaseUtil.getCurTime() + ms;
    }

    /** Same as setTimeout. */
    public static void setWaitTime(int ms) {
        setTimeout(ms);
    }

    /** Focuses button index of the current tip. */
    public static void setCmdIndex(int index) {
        // Out-of-range indexes are ignored, so the focus always stays valid.
        if (index >= 0 && index < cmdNames.length)
            selected = index;
    }

    /** Command name of button index of the current tip ("" when there is none). */
    public static String getCmdLabel(int index) {
        // Reads the names the tip was opened with, not the drawn labels, and it still reads them
        // after the tip has closed.
        return index >= 0 && index < cmdNames.length && cmdNames[index] != null ? cmdNames[index] : "";
    }

    /** Number of buttons of the current tip. */
    public static int getButtonCount() {
        // Hidden buttons count as none, even though cmdNames still holds them.
        return buttonsShown ? cmdNames.length : 0;
    }

    /** Bounds {x, y, w, h} of button index of the current tip. */
    public static short[] getButtonRect(int index) {
        // Width and height are always those of item style 8 (getButtonWidth(0)), not itemStyle.
        // The gaps are equal on both sides and between the buttons. Example: dialogWidth 360, two
        // buttons 80 wide: gap = (360 - 160) / 3 = 66, so the buttons sit at dialogX + 66 and
        // dialogX + 212.
        int n = Math.max(1, cmdNames.length);
        int bw = getButtonWidth(0), bh = getButtonHeight(0);
        int gap = (dialogWidth - n * bw) / (n + 1);
        return new short[] { (short) (dialogX + gap + index * (bw + gap)), (short) cmdY, (short) bw, (short) bh };
    }

    /** Whether a no / back key may answer the tip. */
    public static void setCancelEnabled(boolean on) {
        cancelEnabled = on;
    }

    /** Whether the tip may be answered at all (false: it stays until closed by code). */
    public static void setCanClose(boolean on) {
        canClose = on;
    }

    /** Shows or hides the tip's buttons (hidden buttons take no input). */
    public static void setButtonsVisible(boolean on) {
        buttonsShown = on;
    }

    /** Locked: the tip ignores input. */
    public static void setLocked(boolean on) {
        locked = on;
    }

    /**
     * Busy: a result tip is up that the screen answers itself (isBusy, then pollResult until 0, then
     * setBusy(false), as MarketScreen.updateTick does); the tip draws a waiting mark. Its buttons still answer.
     * It ends when the tip closes (EscortScene and EquipRefineScreen poll a busy tip and clear nothing).
     */
    public static void setBusy(boolean on) {
        busy = on;
    }

    /** Shows a help button in the tip's corner; getHelpPressAction reports presses on it. */
    public static void setHelpVisible(boolean on) {
        helpVisible = on;
    }

    /** True while the help button is shown. */
    public static boolean isHelpVisible() {
        return helpVisible;
    }

    /** Shows the one-line hint under the tip's text. */
    public static void setHintVisible(boolean on) {
        hintVisible = on;
    }

    /** Text of the progress line of a notice. */
    public static void setProgressText(String text) {
        progressText = text == null ? "" : text;
        progressVisible = true;
    }

    /** Shows or hides the progress line of a notice. */
    public static void setProgressVisible(boolean on) {
        progressVisible = on;
    }

    /** Item style used by drawSelectableItem when none is given. */
    public static void setItemStyle(int style) {
        itemStyle = style;
    }

    // ---------------------------------------------------------------- answering tips

    /**
     * Reads the tip's input for this frame: -1 while unanswered; the chosen button's index once, in
     * the frame its press flash ends, and the tip closes then. Keys: left / right move the focus,
     * fire or the left soft key press the focused button, the right soft key presses the last one.
     */
    public static int pollAction() {
        // With nothing drawn, this only hands out a stored answer, such as one left by tick or
        // closeDialog(choice), without reading any input.
        if (!showing)
            return takeResult();
        // The timeout is checked only while the tip is polled. A notice nobody polls never
        // converts.
        if (kind == KIND_NOTICE && timeoutAt != 0 && BaseUtil.getCurTime() >= timeoutAt) {
            kind = KIND_WARNING;
            cmdNames = new String[] { defaultButtonName };
            cmdLabels = new String[] { "确定" };
            cmdIcons = new short[] { -1 };
            selected = 0;
            timeoutAt = 0;
            layout();
        }
        // While a flash runs, nothing else is read; the press completes before new input is taken.
        if (pressedButton >= 0) {
            // update is counted per frame, so polling several times in a frame does not shorten
            // the flash. In the frame it reports 2, the answer is stored and the tip closes.
            if (update() == 2) {
                result = pressedButton;
                pressedButton = -1;
                // close leaves result set, so the takeResult below returns the index in this same
                // call.
                close();
            }
            return takeResult();
        }
        // These guards come after the flash branch, so locking a tip never swallows a press that
        // has already started.
        if (locked || !canClose || !buttonsShown || cmdNames.length == 0)
            return -1;
        int n = cmdNames.length;
        // Taps are checked before keys, so a tap wins over a key pressed in the same frame. Only
        // the first button hit is taken.
        for (int i = 0; i < n; i++) {
            short[] r = getButtonRect(i);
            if (BaseInput.isPointerAction(1, r[0], r[1], r[2], r[3])) {
                press(i, r[0], r[1], r[2], r[3]);
                return -1;
            }
        }
        // Moving left wraps around. Adding n keeps the value non-negative: with n = 2, focus 0
        // goes to (0 + 2 - 1) % 2 = 1.
        if (BaseInput.isSingleKeyPressed(4)) {
            selected = (selected + n - 1) % n;
            // Clearing the key state stops other handlers in the same frame from acting on the key
            // again.
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(8)) {
            selected = (selected + 1) % n;
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(65536) || BaseInput.isSingleKeyPressed(131072)) {
            short[] r = getButtonRect(selected);
            press(selected, r[0], r[1], r[2], r[3]);
        } else if (cancelEnabled && BaseInput.isSingleKeyPressed(262144)) {
            short[] r = getButtonRect(n - 1);
            press(n - 1, r[0], r[1], r[2], r[3]);
        }
        return -1;
    }

    /**
     * Also moves the focus to the pressed button, so drawTip highlights the button that is
     * flashing.
     */
    private static void press(int button, int x, int y, int w, int h) {
        pressedButton = button;
        selected = button;
        beginPress(x, y, w, h);
        BaseInput.clearState();
    }

    /**
     * Reading the answer consumes it, so each answer is reported exactly once.
     */
    private static int takeResult() {
        int r = result;
        result = -1;
        return r;
    }

    /** Same as pollAction. */
    public static int pollResult() {
        return pollAction();
    }

    /** Same as pollAction. */
    public static int pollButton() {
        return pollAction();
    }

    /** Same as pollAction. */
    public static int pollConfirm() {
        return pollAction();
    }

    /** Same as update: the register form (LoginScreen2.runRegisterFlow) runs its menu on 0 and acts on 2, as the begin page does on update. */
    public static int pollKey() {
        // Returns the shared press phase, not a tip answer.
        return update();
    }

    /** Same as pollAction. */
    public static int getChoice() {
        return pollAction();
    }

    /**
     * pollAction as the tip box code reports it: 200 while the tip waits, -100 + the button index once
     * answered; with no tip up, the press phase of update() (a screen's own buttons: 0 hit-test, 2 act).
     */
    public static int pollInput() {
        // pollAction runs first, so an answer is still reported from the frame in which the tip
        // closes. Example: button 1 gives -99, a waiting tip gives 200, and with no tip the press
        // phase 0, 1 or 2 comes back.
        int r = pollAction();
        if (r >= 0)
            return r - 100;
        return showing ? 200 : update();
    }

    /** Index of the button whose press is flashing, -1 when none. */
    public static int getPressedButton() {
        return pressedButton;
    }

    /** Reports a press on the help button once (0), -1 otherwise. */
    public static int getHelpPressAction() {
        // The help corner is the 30 x 30 square at the box's top right, the same square drawTip
        // frames, and a tap on it is reported by this same call.
        if (helpVisible && BaseInput.isPointerAction(1, dialogX + dialogWidth - 30, dialogY, 30, 30)) {
            BaseInput.clearState();
            helpAction = 0;
        }
        int r = helpAction;
        helpAction = -1;
        return r;
    }

    /** The back key on the tip: presses its last button. */
    public static void onBack() {
        // Applies the same conditions as the cancel key branch of pollAction and presses the last
        // button, for example no on a confirm tip.
        if (showing && cmdNames.length > 0 && cancelEnabled && !locked && canClose) {
            short[] r = getButtonRect(cmdNames.length - 1);
            press(cmdNames.length - 1, r[0], r[1], r[2], r[3]);
        }
    }

    /** The page key on the tip: moves the focus to the next button. */
    public static void onPageKey() {
        // Moves the focus without a flash. With zero buttons it does nothing, which also avoids a
        // modulo by zero.
        if (cmdNames.length > 0)
            selected = (selected + 1) % cmdNames.length;
    }

    // ---------------------------------------------------------------- press flash

    /** Starts the press flash over (x, y, w, h); update reports it. */
    public static void beginPress(int x, int y, int w, int h) {
        // A new press replaces any flash still running and restarts the count at PRESS_FRAMES.
        pressRect = new int[] { x, y, w, h };
        pressY = y;
        // With PRESS_FRAMES 3, update reports 1 in three frames and 2 in the fourth (see
        // countPress).
        pressFrames = PRESS_FRAMES;
    }

    /** Starts a press flash without a rectangle (a key press). */
    public static void markPress() {
        // A key press has no rectangle, so drawTip draws no flash for it, but update still counts
        // it.
        pressRect = null;
        pressFrames = PRESS_FRAMES;
    }

    /** Same as beginPress. */
    public static void markPressedArea(int x, int y, int w, int h) {
        beginPress(x, y, w, h);
    }

    /** Same as beginPress. */
    public static void flashRect(int x, int y, int w, int h) {
        beginPress(x, y, w, h);
    }

    /** Same as beginPress. */
    public static void flashButton(int x, int y, int w, int h) {
        beginPress(x, y, w, h);
    }

    /** Same as beginPress. */
    public static void handleActionInput(int x, int y, int w, int h) {
        beginPress(x, y, w, h);
    }

    /** Marks (x, y, w, h) highlighted until clearHighlight; drawTip draws it. */
    public static void highlightRect(int x, int y, int w, int h) {
        // Only one highlight exists; a new call replaces the old one.
        highlight = new int[] { x, y, w, h };
    }

    /** Removes the highlight. */
    public static void clearHighlight() {
        highlight = null;
    }

    /** Drops a running press flash. */
    public static void resetPress() {
        // Setting phase to 0 makes later update calls in this same frame read 0 as well, because
        // the frame's phase is already cached.
        pressFrames = -1;
        phase = 0;
        pressRect = null;
    }

    /** Ends a frame of the game loop (GameMain.runAPI): the press flash counts frames, not calls. */
    public static void nextFrame() {
        // Without this call frame never changes, so update keeps returning the phase it cached
        // first and the flash never advances.
        frame++;
    }

    /** Counts the frame for the press flash: 0 without a press, 1 while it flashes, 2 in the frame it ends; every call in one frame reads the same. */
    public static int update() {
        // The phase is computed once per frame and then shared by every caller. This is why many
        // pollers can read the phase in one frame without each one using up a frame of the flash.
        if (phaseFrame != frame) {
            phaseFrame = frame;
            phase = countPress();
        }
        return phase;
    }

    /**
     * Trace from pressFrames 3: it returns 1 three times (3 to 2, 2 to 1, 1 to 0), then 2 once,
     * setting -1 and dropping the rectangle, then 0 from then on.
     */
    private static int countPress() {
        if (pressFrames < 0)
            return 0;
        if (pressFrames > 0) {
            pressFrames--;
            return 1;
        }
        pressFrames = -1;
        pressRect = null;
        return 2;
    }

    /** Same as update. */
    public static int pollState() {
        return update();
    }

    /** Same as update. */
    public static int getTouchPhase() {
        return update();
    }

    /** Same as update. */
    public static int getPressState() {
        return update();
    }

    /** Same as update. */
    public static int handleTextScrolling() {
        return update();
    }

    /** Same as update, for screens that ignore the phase. */
    public static void pollPress() {
        update();
    }

    /** True while a press flash runs. */
    public static boolean isPointerDown() {
        // True from beginPress or markPress until the frame update reports 2.
        return pressFrames >= 0;
    }

    /** Resets the step counter of a guided sequence. */
    public static void resetSteps() {
        // Also drops any press flash still running.
        steps = 0;
        resetPress();
    }

    /**
     * Moves a cursor over rows of rectangles: rects[row][i] = {x, y} and sizes[row][i] = {w, h}.
     * A tap on one gives row * 100 + i; up / down step the row (wrapping at rows); otherwise current.
     */
    public static int handleMenuNav(int current, short[][][] rects, short[][][] sizes, int minRow, int col, int rows) {
        // sizes must have the same shape as rects. The first hit wins and gives row * 100 + i, for
        // example 203 for row 2, item 3, and it starts the press flash on the item.
        if (rects != null && sizes != null) {
            for (int r = 0; r < rects.length; r++)
                for (int i = 0; rects[r] != null && i < rects[r].length; i++) {
                    short[] p = rects[r][i], s = sizes[r][i];
                    if (BaseInput.isPointerAction(1, p[0], p[1], s[0], s[1])) {
                        beginPress(p[0], p[1], s[0], s[1]);
                        return r * 100 + i;
                    }
                }
        }
        // With no rows, key navigation is skipped and the current value is kept.
        if (rows <= 0)
            return current;
        // Moving up from minRow or above it wraps to the last row. Example: with minRow 1 and rows
        // 4, current 1 becomes 3.
        if (BaseInput.isSingleKeyPressed(1)) {
            BaseInput.clearState();
            return current <= minRow ? rows - 1 : current - 1;
        }
        // Moving down from the last row wraps to minRow. Example: with minRow 1 and rows 4,
        // current 3 becomes 1.
        if (BaseInput.isSingleKeyPressed(2)) {
            BaseInput.clearState();
            return current >= rows - 1 ? minRow : current + 1;
        }
        return current;
    }

    /** Puts up a list tip of labels inside (x, y, w, h), focused on selected. */
    public static void setupList(int x, int y, int w, int h, String[] labels, int selected, int style, int mode) {
        // open centres the box first. The lines below then overwrite it with the given rectangle,
        // and layoutBox recomputes the inner box and the button row from it. A later layout(),
        // such as setMessage, centres it again.
        open("", KIND_LIST, labels, labels, null, selected);
        dialogX = x;
        dialogY = y;
        dialogWidth = w;
        dialogHeight = h;
        layoutBox();
    }

    /** Lays the tip box out for items of the given style (the width of its buttons). */
    public static void computeSize(int style) {
        // The style is only stored; layout sizes the buttons from item style 8 through
        // getButtonHeight(0), whatever style is.
        itemStyle = style;
        layout();
    }

    // ---------------------------------------------------------------- layout

    private static void layout() {
        // The width is capped at 360 and keeps 20 pixels clear on each side. The text is wrapped
        // to 30 pixels less than the box, the same width drawTipContent uses, so the measured and
        // drawn line counts match.
        int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH();
        dialogWidth = Math.min(w - 40, 360);
        int lines = wrap(message, dialogWidth - 30).length;
        // Example: three lines with a 20-pixel font give 66. With one 32-pixel button row,
        // buttonsH is 47, so the height is max(80, 66 + 47 + 40) = 153, capped at the screen
        // height less 20.
        int textH = lines == 0 ? 20 : lines * (BasePaint.getFontHeight() + 2);
        int buttonsH = cmdNames.length > 0 ? getButtonHeight(0) + 15 : 0;
        dialogHeight = Math.min(h - 20, Math.max(80, textH + buttonsH + 40));
        // Centred on the screen. An odd leftover pixel goes below or to the right because of
        // integer division.
        dialogX = (w - dialogWidth) / 2;
        dialogY = (h - dialogHeight) / 2;
        layoutBox();
    }

    private static void layoutBox() {
        // The tip fields mirror the box exactly. The inner box is inset 8 pixels, and the button
        // row's top sits 12 pixels above the box bottom. Example: dialogY 323, height 153, buttons
        // 32 high: cmdY = 323 + 153 - 32 - 12 = 432.
        tipX = dialogX;
        tipY = dialogY;
        tipWidth = dialogWidth;
        tipHeight = dialogHeight;
        boxX = dialogX + 8;
        boxY = dialogY + 8;
        boxW = dialogWidth - 16;
        boxH = dialogHeight - 16;
        cmdY = dialogY + dialogHeight - getButtonHeight(0) - 12;
    }

    /** Height text takes wrapped to width. */
    public static int measureWrappedHeight(String text, int width) {
        // Empty or null text is 0 high. Otherwise each line counts the font height plus 2, as
        // drawLines draws it.
        return wrap(text, width).length * (BasePaint.getFontHeight() + 2);
    }

    /** Same as measureWrappedHeight. */
    public static int getTextHeight(String text, int width) {
        return measureWrappedHeight(text, width);
    }

    /** Same as measureWrappedHeight. */
    public static int calcSliceHeight(String text, int width) {
        return measureWrappedHeight(text, width);
    }

    /** Splits text into lines no wider than width, at '\n' and where the width runs out. */
    public static String[] wrap(String text, int width) {
        // An empty or null text gives no lines at all, not one empty line.
        if (text == null || text.length() == 0)
            return new String[0];
        java.util.Vector<String> out = new java.util.Vector<String>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The newline itself is dropped. "a\n\nb" gives "a", "", "b", while a trailing newline
            // adds no empty last line.
            if (c == '\n') {
                out.addElement(text.substring(start, i));
                start = i + 1;
            } else if (i > start && BasePaint.getStringWidth(text.substring(start, i + 1)) > width) {
                out.addElement(text.substring(start, i));
                start = i;
            }
        }
        // Adds the rest of the text after the loop.
        if (start < text.length())
            out.addElement(text.substring(start));
        String[] r = new String[out.size()];
        out.copyInto(r);
        return r;
    }

    /** Width of a button of the given item style. */
    public static int getButtonWidth(int style) {
        // Style 0 means item style 8, so the tip's buttons always use style 8 sizes.
        return getItemWidth(style == 0 ? 8 : style);
    }

    /** Height of a button of the given item style. */
    public static int getButtonHeight(int style) {
        return getItemHeight(style == 0 ? 8 : style);
    }

    /** Width of an item (button, slot) of the given style: its image when it has one, else a fixed size. */
    public static int getItemWidth(int style) {
        // Uses the style's image width when the resource reports one. Otherwise it falls back to
        // 96 for styles 1 and 6, 80 for style 8 and 64 for all others.
        int w = BaseRes.getResWidth(itemImage(style), 0);
        return w > 0 ? w : (style == 1 || style == 6 ? 96 : style == 8 ? 80 : 64);
    }

    /** Height of an item of the given style. */
    public static int getItemHeight(int style) {
        // Falls back to 32 when the image reports no height.
        int h = BaseRes.getResHeight(itemImage(style), 0);
        return h > 0 ? h : 32;
    }

    /** Same as getItemWidth. */
    public static int itemWidth(int style) {
        return getItemWidth(style);
    }

    /** Same as getItemHeight. */
    public static int itemHeight(int style) {
        return getItemHeight(style);
    }

    private static int itemImage(int style) {
        // Only the low six bits of style count, so style 64 uses the same image as style 0 and ids
        // stay between 2400 and 2463.
        return 2400 + (style & 0x3f);
    }

    /** Height of a frame row of the given style. */
    public static int getFrameHeight(int style) {
        return getItemHeight(style);
    }

    /** Width of the overlay panel of the given style. */
    public static int getOverlayWidth(int style) {
        // Example: style 5 gives 5 % 4 = 1, so the panel is 310 wide, capped at the screen width
        // less 20.
        return Math.min(BaseUtil.getScreenW() - 20, 300 + 10 * (style % 4));
    }

    /** Height of the overlay panel of the given style. */
    public static int getOverlayHeight(int style) {
        return Math.min(BaseUtil.getScreenH() - 20, 200 + 10 * (style % 4));
    }

    /** Width of one digit of the given digit style. */
    public static int getDigitWidth(int style) {
        // A digit strip's width is divided by 13 to get one digit cell. Without the image, the
        // width of "0" in the text font is used.
        int w = BaseRes.getResWidth(digitImage(style), 0);
        return w > 0 ? w / 13 : BasePaint.getStringWidth("0");
    }

    /** Height of the digits of the given style. */
    public static int getDigitHeight(int style) {
        int h = BaseRes.getResHeight(digitImage(style), 0);
        return h > 0 ? h : BasePaint.getFontHeight();
    }

    /** Same as getDigitHeight. */
    public static int getIconHeight(int style) {
        return getDigitHeight(style);
    }

    private static int digitImage(int style) {
        // The modulo keeps any style within the 14 strips: style 15 uses entry 1 and style -2 uses
        // entry 2.
        return numberSpriteIds[Math.abs(style) % numberSpriteIds.length];
    }

    /** Width value takes drawn in the given digit style. */
    public static int getNumberWidth(int style, int value) {
        // A minus sign counts as one digit cell: -45 is three cells wide.
        return ("" + value).length() * getDigitWidth(style);
    }

    /** Width of seconds drawn as h:mm:ss in the given digit style. */
    public static int getTimeWidth(long seconds, int style) {
        return formatClock(seconds).length() * getDigitWidth(style);
    }

    /** Index of text in list, -1 when absent. */
    public static int indexOf(String text, String[] list) {
        // Null entries are skipped, and a null list gives -1.
        for (int i = 0; list != null && i < list.length; i++)
            if (list[i] != null && list[i].equals(text))
                return i;
        return -1;
    }

    /** Same as indexOf. */
    public static int indexOfString(String text, String[] list) {
        return indexOf(text, list);
    }

    /** Image id for an icon number, or fallback when icon is negative. */
    public static short getIconOrDefault(int icon, int fallback) {
        // The int is cast to short, so ids above the short range wrap around.
        return (short) (icon >= 0 ? icon : fallback);
    }

    /** Image id named by a numeric text, or fallback when it is not a number. */
    public static short getIconOrDefault(String icon, int fallback) {
        // Any text that is not numeric, including null, gives the fallback.
        return (short) (icon != null && BaseUtil.isDigital(icon) && icon.length() > 0 ? BaseUtil.intValue(icon) : fallback);
    }

    /** Same as getIconOrDefault. */
    public static short resolveIcon(int icon, int fallback) {
        return getIconOrDefault(icon, fallback);
    }

    /** Same as getIconOrDefault. */
    public static short loadImage(int icon, int fallback) {
        return getIconOrDefault(icon, fallback);
    }

    // ---------------------------------------------------------------- time and date text

    /** seconds as h:mm:ss. */
    public static String formatClock(long seconds) {
        // Negative durations show as 0:00:00.
        if (seconds < 0)
            seconds = 0;
        // Hours do not wrap at 24: 90061 seconds gives "25:01:01".
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h + ":" + (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
    }

    /** seconds as h:mm:ss. */
    public static String formatTime(long seconds) {
        return formatClock(seconds);
    }

    /** seconds as a duration: "1天2时", "3时4分" or "5分6秒". */
    public static String formatDuration(long seconds) {
        // Picks the two largest non-zero units. Example: 93784 gives "1天2时", 3725 gives "1时2分",
        // and 125 gives "2分5秒".
        long d = seconds / 86400, h = seconds / 3600 % 24, m = seconds / 60 % 60, s = seconds % 60;
        if (d > 0)
            return d + "天" + h + "时";
        if (h > 0)
            return h + "时" + m + "分";
        return m + "分" + s + "秒";
    }

    /** The date of a time in ms as yyyy/mm/dd. */
    public static String formatDate(long ms) {
        // The second and third fields are padded to two digits by two().
        return BaseUtil.getField(ms, 1) + "/" + two(BaseUtil.getField(ms, 2)) + "/" + two(BaseUtil.getField(ms, 5));
    }

    /** The date and time of a time in ms as yyyy/mm/dd hh:mm. */
    public static String formatDateTime(long ms) {
        return formatDate(ms) + " " + two(BaseUtil.getField(ms, 11)) + ":" + two(BaseUtil.getField(ms, 12));
    }

    /** The date and time of a time in ms as yyyy-mm-dd hh:mm. */
    public static String formatDateTimeDash(long ms) {
        // Only the date part contains slashes, so the time keeps its colon.
        return formatDateTime(ms).replace('/', '-');
    }

    private static String two(int v) {
        // Pads to two digits: 7 gives "07", and 12 is unchanged.
        return v < 10 ? "0" + v : "" + v;
    }

    // ---------------------------------------------------------------- drawing the tip

    /** Draws the tip (dim layer, box, text, buttons, press flash) and the toast, whichever are up. */
    public static void drawTip() {
        // Order matters: the highlight goes under the tip's dim layer, the press flash over the
        // tip, and the toast last so it stays on top of everything.
        int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH();
        if (highlight != null)
            drawHighlight(0, highlight[0], highlight[1], highlight[2], highlight[3]);
        if (showing) {
            // The dim layer is drawn whenever the tip shows, even a glass with no box.
            BasePaint.fillAlphaRect(0, 50, 0, 0, w, h);
            // A tip with neither text nor buttons is the glass, so only the dim layer is drawn.
            if (message.length() > 0 || cmdNames.length > 0) {
                drawFramedBox(5, dialogX, dialogY, dialogWidth, dialogHeight);
                drawTipContent(message, 0xffffff, 0, 0);
                // Sits one text line plus 4 pixels above the button row.
                if (progressVisible && progressText.length() > 0)
                    drawText(progressText, dialogX + 15, cmdY - BasePaint.getFontHeight() - 4, 0, 0xffff00);
                if (busy)
                    drawText("...", dialogX + dialogWidth - 30, dialogY + 8, 0, 0xffffff);
                if (helpVisible)
                    drawFrame(2, dialogX + dialogWidth - 30, dialogY, 30, 30);
                // Buttons are drawn at the same rectangles getButtonRect gives pollAction, so
                // drawn and tappable areas always match.
                for (int i = 0; buttonsShown && i < cmdNames.length; i++) {
                    short[] r = getButtonRect(i);
                    drawSelectableItem(r[0], r[1], 8, r[2], cmdIcons[i], i == selected);
                    drawText(cmdLabels[i], r[0] + r[2] / 2, r[1] + (r[3] - BasePaint.getFontHeight()) / 2, 1, 0xffffff);
                }
            }
        }
        // Flashes presses from any screen, not only the tip's buttons, so screens that press their
        // own rectangles get the flash by calling drawTip.
        if (pressFrames >= 0 && pressRect != null)
            BasePaint.fillAlphaRect(0xffffff, 40, pressRect[0], pressRect[1], pressRect[2], pressRect[3]);
        if (toastText != null) {
            // The toast expires here, during drawing, rather than in an update call.
            if (BaseUtil.getCurTime() >= toastUntil) {
                toastText = null;
            } else {
                // The backdrop is the text width plus 20, capped at the screen width less 20;
                // longer text is cut by drawClippedText.
                int tw = Math.min(w - 20, BasePaint.getStringWidth(toastText) + 20);
                int th = BasePaint.getFontHeight() + 10;
                BasePaint.fillAlphaRect(0, 70, (w - tw) / 2, h / 3, tw, th);
                drawClippedText(toastText, (w - tw) / 2 + 10, h / 3 + 5, tw - 20, 0xffffff);
            }
        }
    }

    /** Same as drawTip. */
    public static void draw() {
        drawTip();
    }

    /** Same as drawTip. */
    public static void paint() {
        drawTip();
    }

    /** Draws text wrapped inside the tip box in color, centred, from offset pixels below its top; style is kept. */
    public static void drawTipContent(String text, int color, int offset, int style) {
        // Text is wrapped to the same width layout measured, centred on the box, starting 15
        // pixels below its top plus offset.
        String[] lines = wrap(text, dialogWidth - 30);
        int y = dialogY + 15 + offset;
        int lh = BasePaint.getFontHeight() + 2;
        // Stops before a line would overlap the button row. Without buttons it may run one line
        // plus 10 pixels past cmdY. Example: cmdY 432, line height 22: a line starting at 411 is
        // drawn, one at 433 is not.
        for (int i = 0; i < lines.length && y + lh <= cmdY + (cmdNames.length == 0 ? lh + 10 : 0); i++, y += lh)
            drawText(lines[i], dialogX + dialogWidth / 2, y, 1, color);
    }

    /** Dims the whole screen except (x, y, w, h). */
    public static void drawOverlay(int x, int y, int w, int h) {
        // Four strips dim the screen above, below, left and right of the rectangle, so the
        // rectangle itself stays undimmed.
        int sw = BaseUtil.getScreenW(), sh = BaseUtil.getScreenH();
        BasePaint.fillAlphaRect(0, 60, 0, 0, sw, y);
        BasePaint.fillAlphaRect(0, 60, 0, y + h, sw, sh - y - h);
        BasePaint.fillAlphaRect(0, 60, 0, y, x, h);
        BasePaint.fillAlphaRect(0, 60, x + w, y, sw - x - w, h);
    }

    // ---------------------------------------------------------------- frames and boxes

    private static final int[] FILL = { 0x1c2a3a, 0x24384c, 0x2e2418, 0x3a3020, 0x102030, 0x20283a, 0x3a1c1c, 0x1c3a24 };
    /**
     * Parallel to FILL: a style picks index abs(style) % 8 in both arrays, so style 9 looks the
     * same as style 1.
     */
    private static final int[] LINE = { 0x8ca0b4, 0xc8a050, 0xa08050, 0xe0c080, 0x6080a0, 0xd0b070, 0xc06060, 0x60c080 };

    /** Fill colour of a frame style. */
    public static int fillColor(int style) {
        return FILL[Math.abs(style) % FILL.length];
    }

    /** Border colour of a frame style. */
    public static int lineColor(int style) {
        return LINE[Math.abs(style) % LINE.length];
    }

    /** Draws a filled box with a one-pixel border in the colours of style. */
    public static void drawFramedBox(int style, int x, int y, int w, int h) {
        // Zero or negative sizes draw nothing.
        if (w <= 0 || h <= 0)
            return;
        BasePaint.setColor(fillColor(style));
        if (style != 3) // style 3 is the selection frame that lists draw after a row's content (MailScreen, ChatMenu ...): its border only
            BasePaint.fillRect(x, y, w, h);
        BasePaint.setColor(lineColor(style));
        // Drawing at w - 1, h - 1 keeps the one-pixel border inside the w x h area.
        BasePaint.drawRect(x, y, w - 1, h - 1);
    }

    /** Same as drawFramedBox. */
    public static void drawFrame(int style, int x, int y, int w, int h) {
        drawFramedBox(style, x, y, w, h);
    }

    /** Same as drawFramedBox. */
    public static void drawBox(int style, int x, int y, int w, int h) {
        drawFramedBox(style, x, y, w, h);
    }

    /** Draws only the border of (x, y, w, h) in the style's border colour, two pixels thick. */
    public static void drawHighlight(int style, int x, int y, int w, int h) {
        // Uses the next style's border colour, and the second rectangle is inset one pixel, which
        // makes the border two pixels thick.
        BasePaint.setColor(lineColor(style + 1));
        BasePaint.drawRect(x, y, w - 1, h - 1);
        BasePaint.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /** Same as drawHighlight. */
    public static void drawSelection(int style, int x, int y, int w, int h) {
        drawHighlight(style, x, y, w, h);
    }

    /** Draws a title frame: a bar of height 30 over width w with image icon centered (or its box). */
    public static void drawTitleFrame(int x, int y, int style, int w, int icon, boolean selected) {
        // The bar is always 30 pixels high, and icon 0 or below draws no image.
        drawFramedBox(style, x, y, w, 30);
        if (icon > 0)
            BaseRes.drawPng(icon, x + (w - BaseRes.getResWidth(icon, 0)) / 2, y + (30 - BaseRes.getResHeight(icon, 0)) / 2, 0);
        if (selected)
            drawHighlight(style, x, y, w, 30);
    }

    /** Draws a horizontal divider of height h and width w at (x, y); text, when given, sits on it. */
    public static void drawSeparator(int x, int y, int h, int w, String text, boolean bold) {
        BasePaint.setColor(lineColor(1));
        // The line sits at the vertical middle of h and is 2 pixels thick when bold.
        BasePaint.fillRect(x, y + h / 2, w, bold ? 2 : 1);
        if (text != null && text.length() > 0)
            drawText(text, x + w / 2, y + (h - BasePaint.getFontHeight()) / 2, 1, 0xffffff);
    }

    /** Same as drawSeparator without text. */
    public static void drawDivider(int x, int y, int h, int w, boolean bold) {
        drawSeparator(x, y, h, w, "", bold);
    }

    /** Draws a text box of height h and width w at (x, y) with text in it; selected marks it. */
    public static void drawTextBox(int x, int y, int h, int w, String text, boolean selected) {
        // The box is at least the font height plus 6, so a single line fits even when h is
        // smaller.
        drawFramedBox(4, x, y, w, Math.max(h, BasePaint.getFontHeight() + 6));
        if (text != null && text.length() > 0)
            drawClippedText(text, x + 4, y + 3, w - 8, 0xffffff);
        if (selected)
            drawHighlight(4, x, y, w, Math.max(h, BasePaint.getFontHeight() + 6));
    }

    /** Draws an input field with its text and, when focused, a highlight. */
    public static void drawInputField(int x, int y, int w, int h, String text, boolean focused) {
        drawFramedBox(4, x, y, w, h);
        drawClippedText(text == null ? "" : text, x + 5, y + (h - BasePaint.getFontHeight()) / 2, w - 10, 0xffffff);
        if (focused)
            drawHighlight(4, x, y, w, h);
    }

    /** Draws a box with a caption centered in it; selected marks it. */
    public static void drawCaptionBox(int x, int y, int w, int h, String caption, boolean selected) {
        // Styles 1 and 0 give the selected and the plain look.
        drawFramedBox(selected ? 1 : 0, x, y, w, h);
        drawText(caption, x + w / 2, y + (h - BasePaint.getFontHeight()) / 2, 1, 0xffffff);
    }

    /** Draws a 16-pixel check box, ticked when checked. */
    public static void drawCheckbox(int x, int y, boolean checked) {
        // The tick is an 8 x 8 square inset 4 pixels.
        drawFramedBox(4, x, y, 16, 16);
        if (checked) {
            BasePaint.setColor(0x60ff60);
            BasePaint.fillRect(x + 4, y + 4, 8, 8);
        }
    }

    /** Draws an on / off switch 32 x 16. */
    public static void drawToggle(int x, int y, boolean on) {
        // Styles 7 and 6 are the on and off colours. The 12-pixel knob sits at the right when on
        // and at the left when off.
        drawFramedBox(on ? 7 : 6, x, y, 32, 16);
        BasePaint.setColor(0xffffff);
        BasePaint.fillRect(on ? x + 18 : x + 2, y + 2, 12, 12);
    }

    /** Draws a button of width w (height of item style 8) at (x, y) with image icon; selected marks it. */
    public static void drawButton(int x, int y, int style, int w, int icon, boolean selected) {
        drawSelectableItem(x, y, style, w, icon, selected);
    }

    /** Draws the item (style, width w) with image icon at (x, y); selected draws its highlight. */
    public static void drawSelectableItem(int x, int y, int style, int w, int icon, boolean selected) {
        // The height comes from the style, while the width is the caller's. The icon is centred,
        // and icon 0 or below draws no image.
        int h = getItemHeight(style);
        drawFramedBox(selected ? 1 : 0, x, y, w, h);
        if (icon > 0)
            BaseRes.drawPng(icon, x + (w - BaseRes.getResWidth(icon, 0)) / 2, y + (h - BaseRes.getResHeight(icon, 0)) / 2, 0);
        if (selected)
            drawHighlight(1, x, y, w, h);
    }

    /** Draws item type with image icon at (x, y), its label value from labelX; selected marks it. */
    public static void drawSelectableItemAt(int x, int y, int labelX, int type, int width, int icon, boolean selected) {
        // A negative type falls back to itemStyle.
        drawSelectableItem(x, y, type < 0 ? itemStyle : type, width, icon, selected);
    }

    /** Draws item style at (x, y) with width w and a text label centered in it. */
    public static void drawLabeledItem(int x, int y, int style, int w, String label, boolean selected) {
        drawSelectableItem(x, y, style, w, -1, selected);
        drawText(label, x + w / 2, y + (getItemHeight(style) - BasePaint.getFontHeight()) / 2, 1, 0xffffff);
    }

    /** Draws item style at (x, y) with width w and image icon. */
    public static void drawLabeledItem(int x, int y, int style, int w, int icon, boolean selected) {
        drawSelectableItem(x, y, style, w, icon, selected);
    }

    /** Draws an item frame of the style (its width) at (x, y) with image icon; mode 2 is the raised (selected) look. */
    public static void drawFramedItem(int style, int x, int y, int icon, int mode) {
        // Only mode 2 draws the selected look, and the width is the style's own item width.
        drawSelectableItem(x, y, style, getItemWidth(style), icon, mode == 2);
    }

    /** Draws image icon (style frame, width w) at (x, y); frame -1 draws no frame. */
    public static void drawIconItem(int style, int x, int y, int w, int frame) {
        // Draws the style's own item image at the top left, not a centred icon, and a negative
        // frame skips the box.
        if (frame >= 0)
            drawFramedBox(frame, x, y, w, getItemHeight(style));
        BaseRes.drawPng(itemImage(style), x, y, 0);
    }

    /** Draws the buy / cancel button pair of style at row index; state and mode mark the pressed one. */
    public static void drawButtonPair(int index, int row, int style, int state, int mode) {
        // The pair is centred on the panel with a 10-pixel gap and sits 5 pixels above the content
        // bottom, raised by row pixels. Example: panelX 10, panelWidth 460, w 64: buttons at x 171
        // and 245.
        int w = getItemWidth(style), h = getItemHeight(style);
        int x = panelX + panelWidth / 2 - w - 5, y = contentY + contentHeight - h - 5 - row;
        // A button shows as selected only when state names it and mode is not 0.
        drawSelectableItem(x, y, style, w, -1, state == 0 && mode != 0);
        drawSelectableItem(x + w + 10, y, style, w, -1, state == 1 && mode != 0);
    }

    /** Draws a progress bar of width w: percent (0-100) filled, in the colours of style. */
    public static void drawProgressBar(int x, int y, int w, int percent, int style) {
        // percent is clamped to 0..100, and the fill is inset one pixel. Example: w 102 at 50
        // gives a fill 50 pixels wide.
        int h = 10;
        drawFramedBox(4, x, y, w, h);
        BasePaint.setColor(style == 0 ? 0x40c040 : LINE[(style + 2) % LINE.length]);
        BasePaint.fillRect(x + 1, y + 1, (w - 2) * Math.max(0, Math.min(100, percent)) / 100, h - 2);
    }

    /** Same as drawProgressBar, in ten segments. */
    public static void drawSegmentedBar(int x, int y, int w, int percent, int style) {
        drawProgressBar(x, y, w, percent, style);
        // Nine black lines mark the tenths, drawn over the fill.
        BasePaint.setColor(0);
        for (int i = 1; i < 10; i++)
            BasePaint.drawLine(x + w * i / 10, y + 1, x + w * i / 10, y + 8);
    }

    /** Draws a bar of height h and width w at (x, y) from the bar sprites; flip draws it the other way. */
    public static void drawSpriteBar(int x, int y, int h, int w, boolean flip) {
        // A 2-pixel line through the middle of h; flip only changes its colour.
        BasePaint.setColor(lineColor(flip ? 3 : 1));
        BasePaint.fillRect(x, y + h / 2 - 1, w, 2);
    }

    // ---------------------------------------------------------------- text

    /** Draws text at (x, y) in color; anchor 0 left, 1 centered on x, 2 right of x. */
    public static void drawText(String text, int x, int y, int anchor, int color) {
        // Anchoring is done by measuring the text here, so BasePaint always draws with anchor 0.
        if (text == null)
            return;
        if (anchor == 1)
            x -= BasePaint.getStringWidth(text) / 2;
        else if (anchor == 2)
            x -= BasePaint.getStringWidth(text);
        BasePaint.setColor(color);
        BasePaint.drawString(text, x, y, 0);
    }

    /** Draws text wrapped to width at the start of the standard content column, below contentY. */
    public static void drawText(String text, int width) {
        // Starts at layoutX and contentY with no outline, in white.
        drawLines(text, layoutX, contentY, width, 0xffffff, 0, 0);
    }

    /** Draws text at (x, y) in color with an outline of outlineColor (0: none); anchor as drawText. */
    public static void drawText(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawBorderedString(text, x, y, color, outlineColor, anchor);
    }

    /** Draws text at (x, y) in color; anchor as drawText. */
    public static void drawColoredString(String text, int x, int y, int anchor, int color) {
        drawText(text, x, y, anchor, color);
    }

    /** Draws text at (x, y) in color with an outline of outlineColor (0: none); anchor as drawText. */
    public static void drawTextColored(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawBorderedString(text, x, y, color, outlineColor, anchor);
    }

    /** Draws text at (x, y) in color with a one-pixel shadow in shadowColor; anchor as drawText. */
    public static void drawShadowText(String text, int x, int y, int color, int shadowColor, int anchor) {
        // The shadow is drawn first so the text covers it.
        drawText(text, x + 1, y + 1, anchor, shadowColor);
        drawText(text, x, y, anchor, color);
    }

    /** Same as drawTextColored. */
    public static void drawStyledText(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawTextColored(text, x, y, color, outlineColor, anchor);
    }

    /** Draws text at (x, y) in color, outlined in outlineColor when it is not 0; anchor as drawText. */
    public static void drawBorderedString(String text, int x, int y, int color, int outlineColor, int anchor) {
        // Four one-pixel offsets make the outline; 0 means no outline, so pure black cannot be
        // used as one.
        if (outlineColor != 0) {
            drawText(text, x - 1, y, anchor, outlineColor);
            drawText(text, x + 1, y, anchor, outlineColor);
            drawText(text, x, y - 1, anchor, outlineColor);
            drawText(text, x, y + 1, anchor, outlineColor);
        }
        drawText(text, x, y, anchor, color);
    }

    /** Draws text at (x, y) in color with a one-pixel outline in outlineColor, clipped to (clipX, clipY, clipW, clipH). */
    public static void drawOutlinedText(String text, int x, int y, int clipX, int clipY, int clipW, int clipH, int color, int outlineColor) {
        // The previous clip is saved and restored so callers keep their own clip. An outline of 0
        // becomes 1, so this always draws one.
        int[] old = BasePaint.getClip();
        BasePaint.setClip(clipX, clipY, clipW, clipH);
        drawBorderedString(text, x, y, color, outlineColor == 0 ? 1 : outlineColor, 0);
        BasePaint.setClip(old[0], old[1], old[2], old[3]);
    }

    /** Draws text from (x, y) in color, cut at width w. */
    public static void drawClippedText(String text, int x, int y, int w, int color) {
        // Clips to one text line tall, so anything past w or below the line is cut.
        int[] old = BasePaint.getClip();
        BasePaint.setClip(x, y, Math.max(0, w), BasePaint.getFontHeight() + 2);
        drawText(text, x, y, 0, color);
        BasePaint.setClip(old[0], old[1], old[2], old[3]);
    }

    /** Same as drawClippedText. */
    public static void drawClippedString(String text, int x, int y, int w, int color) {
        drawClippedText(text, x, y, w, color);
    }

    /** Same as drawClippedText. */
    public static void drawTextInWidth(String text, int x, int y, int w, int color) {
        drawClippedText(text, x, y, w, color);
    }

    /** Draws text at (x, y) in color, clipped to (clipX, clipY, clipW, clipH); anchor as drawText. */
    public static void drawClippedText(String text, int x, int y, int clipX, int clipY, int clipW, int clipH, int color, int anchor) {
        int[] old = BasePaint.getClip();
        BasePaint.setClip(clipX, clipY, clipW, clipH);
        drawText(text, x, y, anchor, color);
        BasePaint.setClip(old[0], old[1], old[2], old[3]);
    }

    /** Draws text from (x, y) in color (outlined in outlineColor unless 0), wrapped at the right screen edge less 10; returns the y below the last line. */
    public static int drawWrappedText(String text, int x, int y, int color, int outlineColor, int anchor) {
        // Wraps at 10 pixels short of the right screen edge, measured from x.
        return drawLines(text, x, y, BaseUtil.getScreenW() - 10 - x, color, outlineColor, anchor);
    }

    /** Same as drawTipContent: text wrapped in the tip box in color, top inset by offset. */
    public static int drawWrappedText(String text, int color, int offset, int style) {
        drawTipContent(text, color, offset, style);
        // Returns the box bottom, not the bottom of the text.
        return dialogY + dialogHeight;
    }

    /**
     * Returns the y after the last line, or y itself for empty text, so callers can stack blocks.
     */
    private static int drawLines(String text, int x, int y, int width, int color, int outlineColor, int anchor) {
        String[] lines = wrap(text, width);
        int lh = BasePaint.getFontHeight() + 2;
        for (int i = 0; i < lines.length; i++, y += lh)
            drawBorderedString(lines[i], x, y, color, outlineColor, anchor);
        return y;
    }

    /**
     * Draws text from (x, y) in color with its own line breaks ('\n'), wrapped at the right
     * screen edge; outlined in outlineColor unless 0; returns the y below the last line.
     */
    public static int drawParsedText(String text, int x, int y, int color, int outlineColor, int anchor) {
        return drawWrappedText(text, x, y, color, outlineColor, anchor);
    }

    /** drawParsedText clipped to (clipX, clipY, clipW, clipH) and wrapped at clipW. */
    public static int drawParsedText(String text, int x, int y, int clipX, int clipY, int clipW, int clipH, int color, int anchor) {
        int[] old = BasePaint.getClip();
        BasePaint.setClip(clipX, clipY, clipW, clipH);
        // Wraps at the distance from x to the clip's right edge, with no outline.
        int r = drawLines(text, x, y, clipW - (x - clipX), color, 0, anchor);
        BasePaint.setClip(old[0], old[1], old[2], old[3]);
        return r;
    }

    /** Draws the current tip message wrapped in (x, y, w, h) in color; returns the y below it. */
    public static int drawParsedText(int x, int y, int w, int h, int color, int anchor) {
        // The clip box starts at (x, y), so the message is wrapped to w.
        return drawParsedText(message, x, y, x, y, w, h, color, anchor);
    }

    /** Same as drawParsedText(x, y, w, h, color, 0); bold adds a shadow. */
    public static int drawParsedText(int x, int y, int w, int h, int color, boolean bold) {
        return drawParsedText(x, y, w, h, color, 0);
    }

    // ---------------------------------------------------------------- digits

    private static final String GLYPHS = "0123456789/:-+x.%()";

    /** Draws glyph (0-9 digits, 10 '/', 11 ':', 12 '-', 13 '+', 14 'x', 15 '.', 16 '%', 17 '(', 18 ')') of style at (x, y); returns its width. */
    public static int drawDigit(int glyph, int style, int x, int y) {
        // Glyphs are drawn as font characters, and an index outside GLYPHS, such as -1 from a
        // failed indexOf, draws "%". Even styles are white and odd ones yellow. The advance is the
        // strip's cell width.
        String s = glyph >= 0 && glyph < GLYPHS.length() ? GLYPHS.substring(glyph, glyph + 1) : "%";
        BasePaint.setColor(style % 2 == 0 ? 0xffffff : 0xffe080);
        BasePaint.drawString(s, x, y, 0);
        return getDigitWidth(style);
    }

    /** Same as drawDigit; anchor 1 centres it on x. */
    public static int drawDigit(int glyph, int style, int x, int y, int anchor) {
        // Centring moves x by half a cell.
        if (anchor == 1)
            x -= getDigitWidth(style) / 2;
        return drawDigit(glyph, style, x, y);
    }

    /** Draws value in digit style at (x, y), at least minDigits long (zero padded; -1: no padding), centred on x when !leftAligned; returns its width. */
    public static int drawNumber(int style, int value, int minDigits, int x, int y, boolean leftAligned) {
        return drawNumberLong(style, value, minDigits, x, y, leftAligned);
    }

    /** drawNumber for a long value. */
    public static int drawNumberLong(int style, long value, int minDigits, int x, int y, boolean leftAligned) {
        // Padding goes before the sign: -5 with minDigits 3 gives "-005".
        String s = "" + Math.abs(value);
        while (minDigits > 0 && s.length() < minDigits)
            s = "0" + s;
        if (value < 0)
            s = "-" + s;
        int dw = getDigitWidth(style);
        // Centring subtracts half the total width: "123" with 10-pixel cells starts at x - 15.
        if (!leftAligned)
            x -= s.length() * dw / 2;
        for (int i = 0; i < s.length(); i++)
            drawDigit(GLYPHS.indexOf(s.charAt(i)), style, x + i * dw, y);
        return s.length() * dw;
    }

    /** Draws seconds as h:mm:ss in digit style at (x, y). */
    public static void drawTimeHMS(long seconds, int style, int x, int y) {
        // ':' and the digits all map into GLYPHS, so each character takes one cell.
        String s = formatClock(seconds);
        int dw = getDigitWidth(style);
        for (int i = 0; i < s.length(); i++)
            drawDigit(GLYPHS.indexOf(s.charAt(i)), style, x + i * dw, y);
    }

    /** Same as drawTimeHMS for milliseconds left. */
    public static void drawCountdown(long ms, int style, int x, int y) {
        // Milliseconds are truncated to whole seconds: 1999 shows as 0:00:01.
        drawTimeHMS(ms / 1000, style, x, y);
    }

    // ================================================================ members the former UiHelper callers use
    // (UiHelper, UiKit, UiUtil, Widgets, Painter and PaintUtil were this class under other names; their
    // callers now call TipDialog. The members below are those names and what they read.)

    /** Labels of a confirm tip's buttons, and the back command name screens add to their own lists. */
    public static String confirmLabel = "确定", cancelLabel = "取消", backCommand = "return";
    /** Flags the screens set and read themselves around a tip: an overlay, a popup or a tip they wait for, a pending request. */
    public static boolean active, awaitingPopup, waitDialog, pending;
    /** A loading notice opened by setLoading(true) is up. */
    public static boolean loading;
    /** Locked: updateDialog ignores input (the tip stays). */
    public static boolean dialogLocked;
    /** Set by showDialog(); screens draw the tip while it is set and clear it themselves. */
    public static boolean overlayVisible;
    /** A panel / the loading prompt line shows; the prompt may be closed. */
    public static boolean panelVisible, promptVisible, promptClosable, modal = true, autoClose = true;
    /** Prompt line of the loading screen and the text drawRichText draws. */
    public static String prompt = "", richText = "";
    /** Layout style the screens picked (setLayoutStyle). */
    public static int currentLayout;
    /** Metrics derived from the standard panel and the screen (see layoutMetrics). */
    public static int bodyY, bodyHeight, innerWidth, originX, originY, panelW, panelH;
    /**
     * layoutMetrics fills these from the panel, the screen and the popup size. They keep their old
     * values after a screen size change until refresh runs.
     */
    public static int viewX, viewY, viewW, viewH, uiWidth, uiHeight, screenWidth, screenHeight, popupX, popupY;
    /** The input region a screen set, null when none. */
    public static int[] region;

    static {
        // Runs after the first static block, which already called init(0), so the panel values
        // copied here are set.
        layoutMetrics();
    }

    /** Computes the metrics above from the screen size and the standard panel. */
    public static void layoutMetrics() {
        // Each pair of names gets the same value from one read of the screen size.
        screenWidth = uiWidth = BaseUtil.getScreenW();
        screenHeight = uiHeight = BaseUtil.getScreenH();
        panelW = panelWidth;
        panelH = panelHeight;
        originX = viewX = panelX;
        originY = viewY = panelY;
        viewW = panelWidth;
        viewH = panelHeight;
        bodyY = contentY;
        bodyHeight = contentHeight;
        // 10 pixels narrower than the content area.
        innerWidth = contentWidth - 10;
        // Centres the popup using the size init computed.
        popupX = (screenWidth - popupWidth) / 2;
        popupY = (screenHeight - popupHeight) / 2;
    }

    private static int uhFontHeight() {
        // Falls back to 16 when the font reports no height, so row and line sizes never collapse
        // to 0.
        int h = BasePaint.getFontHeight();
        return h > 0 ? h : 16;
    }

    // ---------------------------------------------------------------- tips under other names

    /** Same as showTipText(text, mode): its caller answers it in a state of its own. */
    public static void showTipCommand(String text, int mode) {
        showTipText(text, mode);
    }

    /** Same as showTip(text, mode): RechargeScreen's charge confirmation (mode 0, state 2) waits for yes (0) / no (1); mode 1 has one button. */
    public static void showNotice(String text, int mode) {
        // Only mode 0 asks yes or no; any other mode gives one button.
        showTip(text, mode);
    }

    /** Same as showMessage(text, type). */
    public static void showMessageTyped(String text, int type) {
        showMessage(text, type);
    }

    /** Same as showTip(text, mode): EquipRefineScreen's unlocked-attribute warning (mode 0) waits for yes (0) / no (1); EscortScene's mode 1 has one button. */
    public static void showWarning(String text, int mode) {
        showTip(text, mode);
    }

    /** A one-button tip. */
    public static void showAlert(String text) {
        showWarning(text);
    }

    /** A one-button tip. */
    public static void showError(String text) {
        showWarning(text);
    }

    /** A one-button tip. */
    public static void showErrorDialog(String text) {
        showWarning(text);
    }

    /** A one-button tip. */
    public static void showInfo(String text) {
        showWarning(text);
    }

    /** A one-button tip (mode is not used). */
    public static void showHint(String text, int mode) {
        showWarning(text);
    }

    /** Same as showMessage(text, mode). */
    public static void showServerMessage(String text, int mode) {
        showMessage(text, mode);
    }

    /** Same as showWaiting. */
    public static void showWaitingDialog(String text) {
        showWaiting(text);
    }

    /** Same as showLoading. */
    public static void showLoadingText(String text) {
        showLoading(text);
    }

    /** Same as showTimedNotice(text, mode). */
    public static void showBusyTip(String text, int mode) {
        showTimedNotice(text, mode);
    }

    /** A yes (0) / no (1) tip (mode is not used). */
    public static void showDialog(String text, int mode) {
        // Always focuses yes, whatever mode is.
        showConfirm(text, 0);
    }

    /** Same as showList(text, names, icons, labels, 0): mode is not a focus. */
    public static void showDialog(String text, String[] names, short[] icons, String[] labels, int mode) {
        showList(text, names, icons, labels, 0);
    }

    /** Same as showList(text, names, icons, labels, 0). */
    public static void showOptions(String text, String[] names, short[] icons, String[] labels, int mode) {
        showList(text, names, icons, labels, 0);
    }

    /** Same as showList(text, names, icons, labels, 0). */
    public static void showMenu(String text, String[] names, short[] icons, String[] labels, int mode) {
        showList(text, names, icons, labels, 0);
    }

    /** Same as setupList. */
    public static void showOptionList(int x, int y, int w, int h, String[] options, int selected, int style, int mode) {
        setupList(x, y, w, h, options, selected, style, mode);
    }

    /** Shows the text set by setMessage as a one-button tip unless a tip is up, and sets overlayVisible. */
    public static void showDialog() {
        // Keeps a tip that is already up, and sets overlayVisible either way.
        if (!visible)
            showWarning(message);
        overlayVisible = true;
    }

    /** Same as showWarning. */
    public static void setAlert(String text) {
        showWarning(text);
    }

    /** Same as showConfirm(text, selected). */
    public static void setChoice(String text, int selected) {
        showConfirm(text, selected);
    }

    /** True while a tip is up. */
    public static boolean isDialogShowing() {
        return visible;
    }

    /** True while a tip is up. */
    public static boolean isDialogShown() {
        return visible;
    }

    /** True while a tip is up. */
    public static boolean isTipShowing() {
        return visible;
    }

    /** True while the tip is busy (setBusy). */
    public static boolean isBusy() {
        return busy;
    }

    /** True while a tip with a list of buttons is up. */
    public static boolean isMenuOpen() {
        // A list opened by showList(text, names, icons, labels, selected) is not visible, so this
        // reports false for it.
        return visible && kind == KIND_LIST;
    }

    /** True while the loading prompt line shows. */
    public static boolean isPromptShown() {
        return promptVisible;
    }

    /** The focused button of the tip. */
    public static int getSelectedIndex() {
        return selected;
    }

    /** Command name of button index ("" when there is none). */
    public static String getMenuKey(int index) {
        return getCmdLabel(index);
    }

    /** Label of button index: its label, else its command name ("" when there is none). */
    public static String getDialogText(int index) {
        // Falls back to the command name when the label is empty.
        if (index >= 0 && index < cmdLabels.length && cmdLabels[index] != null && cmdLabels[index].length() > 0)
            return cmdLabels[index];
        return getCmdLabel(index);
    }

    /** pollAction, except that a locked tip (dialogLocked) reads no input. */
    public static int updateDialog() {
        // The lock applies only while the tip shows. A stored answer can still be read after the
        // tip closes.
        if (dialogLocked && showing)
            return -1;
        return pollAction();
    }

    /** Same as updateDialog. */
    public static int pollDialog() {
        return updateDialog();
    }

    /** Same as updateDialog. */
    public static int pollDialogResult() {
        return updateDialog();
    }

    /** Same as updateDialog. */
    public static int pollChoice() {
        return updateDialog();
    }

    /** Same as updateDialog. */
    public static int pollStatus() {
        return updateDialog();
    }

    /** Same as updateDialog. */
    public static int getDialogResult() {
        return updateDialog();
    }

    /** Same as updateDialog. */
    public static int getDialogSelection() {
        return updateDialog();
    }

    /** Same as updateDialog. */
    public static int getConfirmResult() {
        return updateDialog();
    }

    /** Same as updateDialog. */
    public static int getButtonResult() {
        return updateDialog();
    }

    /** Same as updateDialog. */
    public static int getLoadingResult() {
        return updateDialog();
    }

    /** Same as updateDialog. */
    public static int getListState() {
        return updateDialog();
    }

    /** Same as updateDialog. */
    public static int getPopupState() {
        return updateDialog();
    }

    /** Same as updateDialog. */
    public static int popupResult() {
        return updateDialog();
    }

    /** Same as updateDialog. */
    public static int updateConfirm() {
        return updateDialog();
    }

    /** Same as updateDialog. */
    public static int updateMessage() {
        return updateDialog();
    }

    /** Same as update: ClanBrotherData's lists read their keys at 0 and act at 2, once a key's press flash ends. */
    public static int getSoftKey() {
        return update();
    }

    /** Same as updateDialog. */
    public static int handleDialogInput() {
        return updateDialog();
    }

    /** Same as updateDialog. */
    public static int pollPrompt() {
        return updateDialog();
    }

    /** Runs the tip for this frame; an answer stays for the next poll (updateDialog / pollAction) to report. */
    public static void tick() {
        // pollAction has already consumed the answer through takeResult, so it is stored again
        // here. The next poll, with the tip closed, hands it out.
        int r = updateDialog();
        if (r >= 0)
            result = r;
    }

    /** Same as tick. */
    public static void updateTip() {
        tick();
    }

    /** Same as tick. */
    public static void updateLoading() {
        tick();
    }

    /** The glass (a notice without buttons): a tap anywhere closes it and reports 0 once; -1 otherwise. */
    public static int updateGlass() {
        // A tap anywhere closes a tip without buttons and reports 0 once. Tips with buttons are
        // left to pollAction.
        if (visible && cmdNames.length == 0 && BaseInput.isPointAction(1, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())) {
            cancelTip();
            BaseInput.clearState();
            return 0;
        }
        return -1;
    }

    /** 1 while a tip is up, else 0. */
    public static int getDialogState() {
        return visible ? 1 : 0;
    }

    /** Number of tips up (0 or 1). */
    public static int getCount() {
        return visible ? 1 : 0;
    }

    /** Closes the tip without an answer. */
    public static void hide() {
        cancelTip();
        // Also ends the loading flag that setLoading(true) set.
        loading = false;
    }

    /** Same as hide. */
    public static void hideDialog() {
        hide();
    }

    /** Same as hide. */
    public static void closeTip() {
        hide();
    }

    /** Same as hide. */
    public static void closeDialog() {
        hide();
    }

    /** Same as hide, and no popup is awaited any more. */
    public static void closePopup() {
        hide();
        awaitingPopup = false;
    }

    /** Closes the tip; the next poll reports choice. */
    public static void closeDialog(int choice) {
        hide();
        // hide resets result to -1 through cancelTip, so the choice is set afterwards for the next
        // poll to report.
        result = choice;
    }

    /** Closes the tip and forgets its answer and the press flash. */
    public static void clearDialog() {
        hide();
        // Also stops a press flash that belongs to the screen rather than the tip.
        resetPress();
    }

    /** Same as clearDialog. */
    public static void clearDialogState() {
        clearDialog();
    }

    /** Same as clearDialog. */
    public static void resetDialog() {
        clearDialog();
    }

    /** The state of a fresh screen: no tip, press, highlight, overlay or lock. */
    public static void reset() {
        // Clears every screen flag, both lock flags and the region. It leaves modal, autoClose,
        // promptClosable and the style settings as they are.
        clearDialog();
        clearHighlight();
        active = awaitingPopup = waitDialog = pending = overlayVisible = panelVisible = promptVisible = false;
        dialogLocked = false;
        setLocked(false);
        region = null;
    }

    /** Same as reset. */
    public static void resetView() {
        reset();
    }

    /** Hides the panel and closes the tip. */
    public static void clearPanel() {
        panelVisible = false;
        hide();
    }

    /** Same as setVisible. */
    public static void setDialogVisible(boolean v) {
        setVisible(v);
    }

    /** Same as setVisible. */
    public static void setDialogShowing(boolean v) {
        setVisible(v);
    }

    /** Same as setVisible. */
    public static void setMessageVisible(boolean v) {
        setVisible(v);
    }

    /** Same as setVisible. */
    public static void setTipVisible(boolean v) {
        setVisible(v);
    }

    /** Same as setVisible. */
    public static void setDialogShown(boolean v) {
        setVisible(v);
    }

    /** Shows or hides the panel (panelVisible). */
    public static void setPanelVisible(boolean v) {
        panelVisible = v;
    }

    /** false closes a tip with a list of buttons. */
    public static void setMenuVisible(boolean v) {
        // Only a list tip is closed; true does nothing.
        if (!v && kind == KIND_LIST)
            hide();
    }

    /** true shows the text set by setMessage as a loading notice (unless a tip is up); false closes a notice. */
    public static void setLoading(boolean on) {
        // On shows the stored message only when no tip is up. Off closes only a notice, so a
        // question that is up survives.
        if (on) {
            if (!visible)
                showLoading(message);
        } else if (visible && kind == KIND_NOTICE) {
            hide();
        }
        // loading follows the argument even when no tip was shown or closed.
        loading = on;
    }

    /** Same as setLoading. */
    public static void setWaiting(boolean on) {
        setLoading(on);
    }

    /** Same as setCancelEnabled. */
    public static void setCancelable(boolean on) {
        setCancelEnabled(on);
    }

    /** Same as setCancelEnabled. */
    public static void setLoadingCancelable(boolean on) {
        setCancelEnabled(on);
    }

    /** Same as setCancelEnabled. */
    public static void setCancelVisible(boolean on) {
        setCancelEnabled(on);
    }

    /** Same as setCanClose. */
    public static void setCloseVisible(boolean on) {
        setCanClose(on);
    }

    /** false: a notice never times out (setTimeout(0)) and is the screen's own, not the modal one. */
    public static void setAutoClose(boolean on) {
        // false also drops the notice's modality, as setVisible(false) does, so a notice without
        // buttons closes.
        autoClose = on;
        if (!on) {
            setTimeout(0);
            // the loading tip of a screen that waits for its reply itself (as setVisible(false) after a show)
            setVisible(false);
        }
    }

    /** Same as setAutoClose. */
    public static void setLoadingAutoClose(boolean on) {
        setAutoClose(on);
    }

    /** Modal: the screen is dimmed under the tip (drawOverlay). */
    public static void setModal(boolean on) {
        modal = on;
    }

    /** false locks the tip (see setLocked). */
    public static void setInputEnabled(boolean on) {
        // Inverted: enabling input unlocks the tip.
        setLocked(!on);
    }

    /** Same as setLocked. */
    public static void lockInput(boolean on) {
        setLocked(on);
    }

    /** Same as setTimeout. */
    public static void setDialogTimeout(int ms) {
        setTimeout(ms);
    }

    /** Same as setTimeout. */
    public static void setOverlayTimeout(int ms) {
        setTimeout(ms);
    }

    /** Keeps the layout style the screen picked (currentLayout). */
    public static void setLayoutStyle(int style) {
        currentLayout = style;
    }

    /** The text drawRichText draws. */
    public static void setRichText(String text) {
        richText = text == null ? "" : text;
    }

    /** The prompt line of the loading screen and whether it shows / may be closed. */
    public static void setPrompt(String text) {
        prompt = text == null ? "" : text;
    }

    public static void setPromptVisible(boolean on) {
        // drawPrompt shows the prompt line only while this is set.
        promptVisible = on;
    }

    public static void setPromptClosable(boolean on) {
        promptClosable = on;
    }

    /** Same as onBack. */
    public static void handleBack() {
        onBack();
    }

    // ---------------------------------------------------------------- presses under other names

    /** Same as beginPress. */
    public static void markPressed(int x, int y, int w, int h) {
        beginPress(x, y, w, h);
    }

    /** Same as beginPress. */
    public static void pressArea(int x, int y, int w, int h) {
        beginPress(x, y, w, h);
    }

    /** Same as beginPress. */
    public static void pressButton(int x, int y, int w, int h) {
        beginPress(x, y, w, h);
    }

    /** Same as beginPress. */
    public static void pressRect(int x, int y, int w, int h) {
        beginPress(x, y, w, h);
    }

    /** Same as beginPress. */
    public static void setPressRect(int x, int y, int w, int h) {
        beginPress(x, y, w, h);
    }

    /** Same as beginPress. */
    public static void highlightPress(int x, int y, int w, int h) {
        beginPress(x, y, w, h);
    }

    /** Same as beginPress. */
    public static void setTouchFocus(int x, int y, int w, int h) {
        beginPress(x, y, w, h);
    }

    /** Same as beginPress. */
    public static void showPress(int x, int y, int w, int h) {
        beginPress(x, y, w, h);
    }

    /** Same as markPress. */
    public static void pressSoftKey() {
        markPress();
    }

    /** Starts the press flash over (x, y, w, h) when the pointer went down in it; true then. */
    public static boolean consumePointer(int x, int y, int w, int h) {
        // A hit also starts the press flash over the rectangle, so the caller acts when update
        // reports 2.
        if (BaseInput.isPointerAction(1, x, y, w, h)) {
            beginPress(x, y, w, h);
            return true;
        }
        return false;
    }

    /** Same as resetPress. */
    public static void clearButtonPress() {
        resetPress();
    }

    /** Same as resetPress. */
    public static void resetFocus() {
        resetPress();
    }

    /** Same as resetPress. */
    public static void clearTouch() {
        resetPress();
    }

    /** Same as resetPress. */
    public static void onFocusChanged() {
        resetPress();
    }

    /** Same as resetPress. */
    public static void onSelectionChange() {
        resetPress();
    }

    /** Same as resetPress. */
    public static void onKeyAction() {
        resetPress();
    }

    /** resetPress and drops the frame's input. */
    public static void resetInput() {
        // Also clears the frame's key and pointer state, so later handlers in this frame see no
        // input.
        resetPress();
        BaseInput.clearState();
    }

    /** Same as update. */
    public static int getPointerState() {
        return update();
    }

    /** Same as update. */
    public static int getInputState() {
        return update();
    }

    /** Same as update. */
    public static int pollInputState() {
        return update();
    }

    /** Same as update. */
    public static int pollTouch() {
        return update();
    }

    /** Same as update. */
    public static int pollTouchState() {
        return update();
    }

    /** Same as update. */
    public static int getState() {
        return update();
    }

    /** Same as update. */
    public static int getPointerEvent() {
        return update();
    }

    /** Same as update. */
    public static int pollSoftKeys() {
        return update();
    }

    /** Same as update. */
    public static int beginInput() {
        return update();
    }

    /** Same as getPressState. */
    public static int pressState() {
        return getPressState();
    }

    /** Highlights the soft key row along the bottom of the screen. */
    public static void highlightSoftKey() {
        int h = getButtonHeight(0);
        // The row spans the full screen width at the bottom and is one style 8 button high.
        highlightRect(0, BaseUtil.getScreenH() - h, BaseUtil.getScreenW(), h);
    }

    /** The input region of the screen (region); resetRegion drops it. */
    public static void setRegion(int x, int y, int w, int h) {
        region = new int[] { x, y, w, h };
    }

    public static void resetRegion(int x, int y, int w, int h) {
        // Drops the region whatever the arguments are.
        region = null;
    }

    /** The click sound of buttons and keys. */
    public static void playClick() {
        // Plays the click sound through the resource layer.
        BaseRes.playEffectSound("choose.mp3");
    }

    /** Same as playClick. */
    public static void onBackKey() {
        playClick();
    }

    /** The pointer is down inside (x, y, w, h). */
    public static boolean isPointerIn(int x, int y, int w, int h) {
        // An x of -1 means no pointer position, which counts as outside.
        int px = BaseInput.getPointX();
        return px != -1 && BaseUtil.inField(px, BaseInput.getPointY(), x, y, w, h);
    }

    /** Same as isPointerIn. */
    public static boolean isPointerInRect(int x, int y, int w, int h) {
        return isPointerIn(x, y, w, h);
    }

    // ---------------------------------------------------------------- sizes under other names

    /** Same as getItemHeight / getItemWidth. */
    public static int getElementHeight(int style) {
        return getItemHeight(style);
    }

    /**
     * The aliases below all forward to getItemWidth or getItemHeight with the style unchanged.
     */
    public static int getElementWidth(int style) {
        return getItemWidth(style);
    }

    public static int buttonHeight(int style) {
        return getItemHeight(style);
    }

    public static int buttonWidth(int style) {
        return getItemWidth(style);
    }

    public static int getStyleHeight(int style) {
        return getItemHeight(style);
    }

    public static int getStyleWidth(int style) {
        return getItemWidth(style);
    }

    public static int heightOf(int style) {
        return getItemHeight(style);
    }

    public static int widthOf(int style) {
        return getItemWidth(style);
    }

    public static int imageHeight(int style) {
        return getItemHeight(style);
    }

    public static int imageWidth(int style) {
        return getItemWidth(style);
    }

    public static int layoutHeight(int style) {
        return getItemHeight(style);
    }

    public static int layoutWidth(int style) {
        return getItemWidth(style);
    }

    public static int measureHeight(int style) {
        return getItemHeight(style);
    }

    public static int measureWidth(int style) {
        return getItemWidth(style);
    }

    public static int scaleHeight(int style) {
        return getItemHeight(style);
    }

    public static int scaleWidth(int style) {
        return getItemWidth(style);
    }

    public static int scaleY(int style) {
        return getItemHeight(style);
    }

    public static int scaleX(int style) {
        return getItemWidth(style);
    }

    /** A design size in pixels: the layout is made for the screen it runs on, so v itself. */
    public static int scale(int v) {
        // Identity: sizes are in screen pixels already. scaleSize and scaled below do the same.
        return v;
    }

    public static int scaleSize(int v) {
        return v;
    }

    public static int scaled(int v) {
        return v;
    }

    /** Height of a text row (font height + 10), of a line of text (font height + 2), and the frame margin (5). */
    public static int getRowHeight(int style) {
        // The style is not read; rows are the font height plus 10. Example: a 20-pixel font gives
        // 30.
        return uhFontHeight() + 10;
    }

    /**
     * Line height matches the step drawLines and wrap measurements use: font height plus 2.
     */
    public static int getLineHeight(int style) {
        return uhFontHeight() + 2;
    }

    /**
     * A constant 5 for every style.
     */
    public static int getMargin(int style) {
        return 5;
    }

    /** Font height and the width of a digit of the text font. */
    public static int getFontHeight(int style) {
        return uhFontHeight();
    }

    /**
     * Falls back to half the font height when "0" measures 0.
     */
    public static int getFontWidth(int style) {
        int w = BasePaint.getStringWidth("0");
        return w > 0 ? w : uhFontHeight() / 2;
    }

    /** Height / width of the digits of style. */
    public static int getNumberHeight(int style) {
        return getDigitHeight(style);
    }

    /**
     * Width of one digit cell, not of a whole number.
     */
    public static int getNumberWidth(int style) {
        return getDigitWidth(style);
    }

    public static int getSignWidth(int style) {
        return getDigitWidth(style);
    }

    /** Same as getNumberWidth(style, value). */
    public static int getTextWidth(int style, int value) {
        return getNumberWidth(style, value);
    }

    /** Same as getIconOrDefault. */
    public static short getIconId(int icon, int fallback) {
        return getIconOrDefault(icon, fallback);
    }

    public static short getIconRes(int icon, int fallback) {
        return getIconOrDefault(icon, fallback);
    }

    /** The image id of style: style itself when that image exists, else 0. */
    public static short getResId(int style) {
        // Returns style for any style of 0 or more and 0 for a negative one; no image is looked
        // up.
        return getIconOrDefault(style, 0);
    }

    /** Same as measureWrappedHeight. */
    public static int measureTextHeight(String text, int width) {
        return measureWrappedHeight(text, width);
    }

    public static int textHeight(String text, int width) {
        return measureWrappedHeight(text, width);
    }

    // ---------------------------------------------------------------- small helpers

    /** Index of v in a, -1 when it is not there. */
    public static int indexOf(boolean v, boolean[] a) {
        // Returns the first index holding v, or -1 for a null array.
        for (int i = 0; a != null && i < a.length; i++)
            if (a[i] == v)
                return i;
        return -1;
    }

    /** v is in a. */
    public static boolean contains(boolean v, boolean[] a) {
        return indexOf(v, a) >= 0;
    }

    /** Index of v in a, -1 when it is not there. */
    public static int indexOfShort(int v, short[] a) {
        // Each short is widened to int before the compare, so negative shorts match negative ints.
        for (int i = 0; a != null && i < a.length; i++)
            if (a[i] == v)
                return i;
        return -1;
    }

    /** Number of decimal digits of v (the sign not counted; 0 has one). */
    public static int digitCount(long v) {
        // The sign is not counted: -120 gives 3, and 0 gives 1.
        return Long.toString(Math.abs(v)).length();
    }

    // ---------------------------------------------------------------- text under other names

    /** Draws text wrapped at width from (x, y) in color (lines as wrap); returns the y below the last line. */
    public static int drawWrappedText(String text, int x, int y, int width, int color) {
        // Sets the colour once for all lines and draws at anchor 0. Returns y plus the line count
        // times the line height.
        BasePaint.setColor(color);
        int lh = uhFontHeight() + 2;
        String[] lines = wrap(text, width);
        for (int i = 0; i < lines.length; i++)
            BasePaint.drawString(lines[i], x, y + i * lh, 0);
        return y + lines.length * lh;
    }

    /** Same as drawOutlinedText(text, x, y, clipX, clipY, clipW, clipH, color, outlineColor). */
    public static void drawWrappedText(String text, int x, int y, int clipX, int clipY, int clipW, int clipH, int color, int outlineColor) {
        drawOutlinedText(text, x, y, clipX, clipY, clipW, clipH, color, outlineColor);
    }

    /** measureWrappedHeight(text, width); with draw true it also draws the text there (outline when not 0). */
    public static int drawWrappedText(String text, int x, int y, int width, int color, int outlineColor, boolean draw) {
        // The outline is a single copy offset one pixel down and right. The return value is the
        // text height, whether or not it was drawn.
        if (draw) {
            if (outlineColor != 0)
                drawWrappedText(text, x + 1, y + 1, width, outlineColor);
            drawWrappedText(text, x, y, width, color);
        }
        return measureWrappedHeight(text, width);
    }

    /** Same as drawColoredText(text, x, y, width, color): wrapped at width. */
    public static void drawColoredText(String text, int x, int y, int width, int color) {
        drawWrappedText(text, x, y, width, color);
    }

    /** Draws text at (x, y) with anchor in the current colour. */
    public static void drawText(String text, int x, int y, int anchor) {
        // Uses the current colour and passes the anchor straight to BasePaint, unlike the coloured
        // overloads.
        if (text != null)
            BasePaint.drawString(text, x, y, anchor);
    }

    /** Draws the lines one under the other from (x, y). */
    public static void drawText(String[] lines, int x, int y, int anchor, int color) {
        // Lines step by the font height plus 2, and a null array draws nothing.
        for (int i = 0; lines != null && i < lines.length; i++)
            drawText(lines[i], x, y + i * (uhFontHeight() + 2), anchor, color);
    }

    /** Same as drawText(text, x, y, anchor, color). */
    public static void drawString(String text, int x, int y, int anchor, int color) {
        drawText(text, x, y, anchor, color);
    }

    public static void drawColorString(String text, int x, int y, int anchor, int color) {
        drawText(text, x, y, anchor, color);
    }

    public static void drawLabel(String text, int x, int y, int anchor, int color) {
        drawText(text, x, y, anchor, color);
    }

    /** Same as drawText(text, x, y, color, outlineColor, anchor). */
    public static void drawString(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawText(text, x, y, color, outlineColor, anchor);
    }

    public static void drawOutlinedString(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawText(text, x, y, color, outlineColor, anchor);
    }

    public static void drawBorderString(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawText(text, x, y, color, outlineColor, anchor);
    }

    public static void drawOutlinedText(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawText(text, x, y, color, outlineColor, anchor);
    }

    public static void drawShadowString(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawText(text, x, y, color, outlineColor, anchor);
    }

    public static void drawColoredText(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawText(text, x, y, color, outlineColor, anchor);
    }

    public static void drawLabel(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawText(text, x, y, color, outlineColor, anchor);
    }

    public static void drawMessage(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawText(text, x, y, color, outlineColor, anchor);
    }

    public static void drawTextAt(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawText(text, x, y, color, outlineColor, anchor);
    }

    public static void drawStringWithAnchor(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawText(text, x, y, color, outlineColor, anchor);
    }

    public static void drawMultilineText(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawText(text, x, y, color, outlineColor, anchor);
    }

    public static void drawTextBlock(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawText(text, x, y, color, outlineColor, anchor);
    }

    public static void drawTextAligned(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawText(text, x, y, color, outlineColor, anchor);
    }

    public static void drawWrappedString(String text, int x, int y, int color, int outlineColor, int anchor) {
        drawText(text, x, y, color, outlineColor, anchor);
    }

    /** Same as drawClippedText(text, x, y, w, color). */
    public static void drawTextClipped(String text, int x, int y, int w, int color) {
        drawClippedText(text, x, y, w, color);
    }

    /** Same as drawOutlinedText(text, x, y, clipX, clipY, clipW, clipH, color, outlineColor). */
    public static void drawTextBox(String text, int x, int y, int clipX, int clipY, int clipW, int clipH, int color, int outlineColor) {
        drawOutlinedText(text, x, y, clipX, clipY, clipW, clipH, color, outlineColor);
    }

    /** Shows text as the waiting notice of a request (showLoading). */
    public static void drawColoredString(String text) {
        // Puts up a loading notice rather than drawing; the text is then drawn by drawTip.
        showLoading(text);
    }

    /** Draws the text set by setRichText from (x, y) wrapped in (clipX, clipY, clipW, clipH). */
    public static void drawRichText(int x, int y, int clipX, int clipY, int clipW, int clipH) {
        // Nothing is drawn until setRichText gives a non-empty text.
        if (richText.length() > 0)
            BasePaint.drawStringRect(richText, x, y, clipX, clipY, clipW, clipH);
    }

    /** Draws the prompt line centred at the bottom of the screen while it shows. */
    public static void drawPrompt() {
        // Centred by subtracting the text width, 10 pixels above the font line at the bottom.
        if (promptVisible && prompt.length() > 0)
            drawText(prompt, (BaseUtil.getScreenW() - BasePaint.getStringWidth(prompt)) / 2,
                    BaseUtil.getScreenH() - uhFontHeight() - 10, 0, 0xffffff);
    }

    // ---------------------------------------------------------------- digits under other names

    /** Same as drawDigit(glyph, style, x, y). */
    public static int drawGlyph(int glyph, int style, int x, int y) {
        // The aliases below all forward to drawDigit and return its cell width.
        return drawDigit(glyph, style, x, y);
    }

    public static int drawSymbol(int glyph, int style, int x, int y) {
        return drawDigit(glyph, style, x, y);
    }

    public static int drawIcon(int glyph, int style, int x, int y) {
        return drawDigit(glyph, style, x, y);
    }

    public static int drawSign(int glyph, int style, int x, int y) {
        return drawDigit(glyph, style, x, y);
    }

    public static int drawItemSprite(int glyph, int style, int x, int y) {
        return drawDigit(glyph, style, x, y);
    }

    public static int drawCornerIcon(int glyph, int style, int x, int y) {
        return drawDigit(glyph, style, x, y);
    }

    /** value in the digits of style with its left edge at (x, y). */
    public static void drawNumber(long value, int style, int x, int y) {
        // Left-aligned with no padding.
        drawNumberLong(style, value, 0, x, y, true);
    }

    /** Same as drawNumber(value, style, x, y). */
    public static void drawNumberValue(long value, int style, int x, int y) {
        drawNumber(value, style, x, y);
    }

    /** Same as drawNumber(style, value, minDigits, x, y, leftAligned). */
    public static int drawNumberAt(int style, int value, int minDigits, int x, int y, boolean leftAligned) {
        return drawNumber(style, value, minDigits, x, y, leftAligned);
    }

    /** Same as drawTimeHMS. */
    public static void drawTime(long seconds, int style, int x, int y) {
        drawTimeHMS(seconds, style, x, y);
    }

    // ---------------------------------------------------------------- frames and buttons under other names

    /** Same as drawFramedBox(style, x, y, w, h). */
    public static void drawPanel(int style, int x, int y, int w, int h) {
        drawFramedBox(style, x, y, w, h);
    }

    public static void drawPanelFrame(int style, int x, int y, int w, int h) {
        drawFramedBox(style, x, y, w, h);
    }

    public static void drawRect(int style, int x, int y, int w, int h) {
        drawFramedBox(style, x, y, w, h);
    }

    public static void drawColoredBg(int style, int x, int y, int w, int h) {
        drawFramedBox(style, x, y, w, h);
    }

    /** drawFramedBox, highlighted when lit. */
    public static void drawBoxFlag(int style, int x, int y, int w, int h, boolean lit) {
        drawFramedBox(style, x, y, w, h);
        if (lit)
            drawHighlight(style, x, y, w, h);
    }

    /** A bar of style at (x, y), h high and w wide. */
    public static void drawBar(int x, int y, int h, int w, int style) {
        drawFramedBox(style, x, y, w, h);
    }

    /** A button of style at (x, y), as wide as the style's items, with icon on it, lit when true. */
    public static void drawFramedItem(int style, int x, int y, int icon, boolean lit) {
        // The width is the style's own item width.
        drawButton(x, y, style, getItemWidth(style), icon, lit);
    }

    /** Same as drawLabeledItem(x, y, style, w, label, selected): a button with a text label. */
    public static void drawButton(int x, int y, int style, int w, String label, boolean selected) {
        drawLabeledItem(x, y, style, w, label, selected);
    }

    public static void drawButtonFrame(int x, int y, int style, int w, String label, boolean selected) {
        drawLabeledItem(x, y, style, w, label, selected);
    }

    public static void drawTextButton(int x, int y, int style, int w, String label, boolean selected) {
        drawLabeledItem(x, y, style, w, label, selected);
    }

    /** Same as drawButton(x, y, style, w, icon, selected). */
    public static void drawImageButton(int x, int y, int style, int w, int icon, boolean selected) {
        drawButton(x, y, style, w, icon, selected);
    }

    public static void drawWidget(int x, int y, int style, int w, int icon, boolean selected) {
        drawButton(x, y, style, w, icon, selected);
    }

    public static void drawTab(int x, int y, int style, int w, int icon, boolean selected) {
        drawButton(x, y, style, w, icon, selected);
    }

    public static void drawItemBox(int x, int y, int style, int w, int icon, boolean selected) {
        drawButton(x, y, style, w, icon, selected);
    }

    public static void drawHeaderBar(int x, int y, int style, int w, int icon, boolean selected) {
        drawButton(x, y, style, w, icon, selected);
    }

    public static void drawRectFlag(int x, int y, int style, int w, int icon, boolean selected) {
        drawButton(x, y, style, w, icon, selected);
    }

    /** Same as drawInputField(x, y, w, h, text, focused). */
    public static void drawInputBox(int x, int y, int w, int h, String text, boolean focused) {
        drawInputField(x, y, w, h, text, focused);
    }

    /** Same as handleMenuNav. */
    public static int updateGrid(int current, short[][][] rects, short[][][] sizes, int minRow, int col, int rows) {
        // Same arguments and the same row * 100 + i result for taps.
        return handleMenuNav(current, rects, sizes, minRow, col, rows);
    }

    // ---------------------------------------------------------------- drawing the tip under other names

    /** Same as drawTip. */
    public static void drawDialog() {
        drawTip();
    }

    public static void drawPopup() {
        drawTip();
    }

    public static void drawLoading() {
        drawTip();
    }

    public static void drawLoadingText() {
        drawTip();
    }

    public static void drawMenu() {
        drawTip();
    }

    public static void drawResult() {
        drawTip();
    }

    public static void drawGlass() {
        drawTip();
    }

    /** A modal tip dims the screen and is drawn over it; without a tip the screen is dimmed. */
    public static void drawOverlay() {
        // Dims at alpha 128 when no tip is up or when modal is set. drawTip adds its own lighter
        // dim while the tip shows.
        if (!visible || modal)
            BasePaint.fillAlphaRect(0, 128, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        if (visible)
            drawTip();
    }

    /** A tip is up. */
    public static boolean hasOverlay() {
        return visible;
    }

    /** Draws the highlighted rectangle (highlightRect) when there is one. */
    public static void drawHighlight() {
        if (highlight != null)
            drawHighlight(0, highlight[0], highlight[1], highlight[2], highlight[3]);
    }

    /** Same as drawHighlight(): the end of a frame's drawing. */
    public static void flush() {
        drawHighlight();
    }

    /** Lays the panels, the tip and the metrics out again for the current screen. */
    public static void refresh() {
        // init relays the panels and the tip first; layoutMetrics must follow, because it copies
        // the panel values init just computed.
        init(itemStyle);
        layoutMetrics();
    }

    /** refresh() when relayout is true. */
    public static void refresh(boolean relayout) {
        if (relayout)
            refresh();
    }

    /** Drops the highlight and the press flash. */
    public static void clearCache() {
        clearHighlight();
        resetPress();
    }

    // ================================================================ members the screens use (hub)
    // (Flags that screens keep beside the one tip: a confirm they put up and route the answer of, and a
    // popup tip that takes their input while it is set. The tip closes itself when answered; the screens
    // clear these flags themselves.)

    /** Set by showConfirm; cleared by the screen (setConfirmShowing(false)) once it has the answer. */
    public static boolean confirmVisible;
    /** Set by showPopup; cleared by the screen (setPopupVisible(false)) once it has the answer. */
    public static boolean popupShowing;

    /** True from showConfirm until the screen clears it. */
    public static boolean isConfirmShowing() {
        // Only the flag is returned; the tip may already have closed.
        return confirmVisible;
    }

    /** Sets or clears confirmVisible; the tip itself stays as it is. */
    public static void setConfirmShowing(boolean on) {
        confirmVisible = on;
    }

    /** Shows text as a popup tip: type 0 with a yes (0) and a no (1) button, any other type with one button (0). Sets popupShowing. */
    public static void showPopup(String text, int type) {
        // Type 0 uses confirmLabel and cancelLabel, so changing those fields relabels popups,
        // while showConfirm keeps its fixed labels. confirmVisible is not set here.
        if (type == 0)
            open(text, KIND_CONFIRM, new String[] { defaultButtonName, closeCommand }, new String[] { confirmLabel, cancelLabel }, null, 0);
        else
            showWarning(text);
        popupShowing = true;
    }

    /** Sets or clears popupShowing; the tip itself stays as it is. */
    public static void setPopupVisible(boolean on) {
        popupShowing = on;
    }

    /** Draws a title bar of height h and width w at (x, y) with image icon centred on it; selected highlights it. */
    public static void drawPanel(int x, int y, int h, int w, int icon, boolean selected) {
        // Always styles 1 and 1: a filled title bar with a highlight when selected.
        drawFramedBox(1, x, y, w, h);
        if (icon > 0)
            BaseRes.drawPng(icon, x + (w - BaseRes.getResWidth(icon, 0)) / 2, y + (h - BaseRes.getResHeight(icon, 0)) / 2, 0);
        if (selected)
            drawHighlight(1, x, y, w, h);
    }

    // members BattleScreen uses
    /** Image id for a copy's icon key (the live half of BattleScreen calls getIconOrDefault at the same step). */
    public static short getIconResId(int icon, int fallback) {
        // Forwards to getIconOrDefault: a negative icon gives fallback.
        return getIconOrDefault(icon, fallback);
    }
    // end of members BattleScreen uses

    // members ClanBrotherData uses
    /** A bar at (x, y), h high and w wide: in the list-selection style when lit, else the plain frame style. */
    public static void drawBar(int x, int y, int h, int w, boolean lit) {
        // Style 3 draws only a border (see drawFramedBox), while style 5 is a filled frame.
        drawBar(x, y, h, w, lit ? 3 : 5);
    }
    // end of members ClanBrotherData uses
}
