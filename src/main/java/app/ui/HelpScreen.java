package app.ui;

import app.GameFlow;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

/**
 * Scene 60: the help pages, the pages of FAQ.txt as MenuController.loadText groups them (20 lines
 * a page). Opened from the fief's menu (modeHelp) or from the world map (modeMap); the guide waits
 * on getHelpState() (0 once closed) and on the last page being reached.
 */
public class HelpScreen {
    public static final byte modeHelp = 0;
    public static final byte modeMap = 1;
    public static byte mode;
    public static int currentPage;
    public static int totalPages;
    /** Tab (topic) and entry index the help was opened at. */
    public static int tab;
    public static int helpIndex;
    public static boolean shown;
    /** Style (tab + 1) of the help on screen; defaultStyle once it is closed. */
    public static final int defaultStyle = 0;
    public static int activeStyle = defaultStyle;

    /** Opens the help at a page in a mode (modeHelp / modeMap). */
    public static void open(int openMode, int page) {
        mode = (byte) openMode;
        setPage(page, 0);
        tab = 0;
        shown = true;
        activeStyle = 1;
        // init runs after setPage so the requested page is clamped to the pages loaded.
        init();
    }

    public static void setPage(int page, int index) {
        currentPage = page;
        helpIndex = index;
    }

    public static void setTab(int t) {
        tab = t;
    }

    public static void setShown(boolean s) {
        shown = s;
    }

    /** Counts the pages loaded and keeps the current page inside them (pages count from 1). */
    public static void init() {
        totalPages = MenuController.textLines == null ? 0 : MenuController.textLines.length;
        // With 3 pages, page 5 becomes 3 and page 0 becomes 1. With no pages, a positive page
        // becomes 0.
        if (currentPage > totalPages) currentPage = totalPages;
        if (currentPage < 1 && totalPages > 0) currentPage = 1;
    }

    public static int getHelpIndex() {
        return helpIndex;
    }

    /** 1 while the help is shown, 0 once it is closed. */
    public static int getHelpState() {
        return shown ? 1 : 0;
    }

    /** Opens the help on a tab (the fief's and map's help buttons), at a page. */
    public static void enterPanel(int t, int page) {
        open(modeHelp, page);
        tab = t;
        activeStyle = t + 1;
    }

    public static void setScrollOffset(int index) {
        helpIndex = index;
    }

    /** Back to the first page of the tab. */
    public static void resetTier() {
        // Page 0 means no pages are loaded; draw shows no text then.
        currentPage = totalPages > 0 ? 1 : 0;
        helpIndex = 0;
    }

    public static void resetAndDrawIndiana() {
        resetTier();
        draw();
    }

    /** Draw of the help opened over the fief or the map. */
    public static void dispatchPhase2() {
        if (shown) draw();
    }

    public static void updateState() {
        dispatchPhase2();
    }

    /** Input of the help opened over another scene: 0 once it is closed, -1 while it stays. */
    public static int pollResult() {
        if (!shown) return 0;
        return update();
    }

    public static int handleKeyInput() {
        return pollResult();
    }

    /**
     * Input: left/right turn the page, back closes the help (and in scene 60 goes back to the
     * scene it came from); 0 once closed, -1 while it stays.
     */
    public static int update() {
        // Left works only above page 1, right or fire only below the last page. helpIndex moves
        // forward on right but not back on left.
        if (BaseInput.isSingleKeyPressed(4) && currentPage > 1) {
            currentPage--;
            BaseInput.clearState();
        } else if ((BaseInput.isSingleKeyPressed(8) || BaseInput.isSingleKeyPressed(0x10000))
                && currentPage < totalPages) {
            currentPage++;
            helpIndex++;
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(0x40000)) {
            BaseInput.clearState();
            shown = false;
            activeStyle = defaultStyle;
            // Only scene 60 leaves its scene. Over the fief or map, the caller reads the returned
            // 0.
            if (GameFlow.getScene() == 60) GameFlow.handleSceneBack();
            return 0;
        }
        return -1;
    }

    public static void draw() {
        int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH();
        BasePaint.setColor(0x000000);
        BasePaint.fillRect(0, 0, w, h);
        TipDialog.drawFramedBox(5, 5, 5, w - 10, h - 10);
        if (totalPages > 0 && currentPage >= 1) {
            // Pages count from 1 while the array counts from 0.
            TipDialog.drawParsedText(MenuController.textLines[currentPage - 1], 15, 15, 0xFFFFFF, 0, 0);
        }
        TipDialog.drawText(currentPage + "/" + totalPages, w / 2, h - 10 - BasePaint.getFontHeight(),
                0xFFFFFF, 0, 17);
    }
}
