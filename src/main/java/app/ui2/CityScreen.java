package app.ui2;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import app.GameFlow;
import app.ui.TipDialog;

/**
 * The main screens' menu bar (HUD) over the world map (mode 0) and the fief (mode 1): a row of
 * buttons along the bottom edge, each giving the action code that MapView.handleMenuAction and
 * FiefScene read from handleMainTap (0 the own fief, 2 the world map, 4 the own city, 5 the name
 * search, 7 the arena, 8 the game settings, 12 the city detail ...), the main menu's button, and on
 * the fief the bar's menu (MORE) with the codes that the row has no room for.
 * hoverState is 0 while no button is held, 1 while one is, 2 while the bar's menu is open (the
 * screens below then take no tap). overlayIndex is the task the overlay shows (-1 none) and
 * lastUpdateTime the time of its data (the callers' code 11; no line sets them, so the bar has no
 * button for 11, nor for 15, whose selectedSlot / selectedReward no line sets either).
 */
public class CityScreen {
    /** The bar's own codes, which no caller reads: the main menu (FirstMenuScreen, scene 84), the bar's menu (hoverState 2). */
    public static final int MAIN_MENU = -2;
    /**
     * The bar's own codes are negative, so they never clash with the action codes callers read.
     * handleMainTap returns -1 in their place.
     */
    public static final int MORE = -3;
    /**
     * Action codes of the buttons, per mode (0 world map, 1 fief), and their words: what the code
     * opens in MapView.handleMenuAction and FiefScene.handleMenuResult (8 the game settings).
     * Index 0 and 2 of the fief's row are where the new player's guide points (getMenuRect).
     */
    public static final int[][] ACTIONS = { { 0, 4, 5, 7, MAIN_MENU }, { 2, 12, 7, 8, MAIN_MENU, MORE } };
    /**
     * Must match ACTIONS row for row and in length, because drawHud reads both with the same
     * index.
     */
    public static final String[][] LABELS = { { "封地", "主城", "搜索", "竞技", "菜单" },
            { "世界", "城池", "竞技", "设置", "菜单", "更多" } };
    /**
     * The bar's menu over MORE (its row is full), bottom up: 3 the force map (MapView.resetState, forceMap) and the
     * fief's item panels (BuildPanel2.showItemPanel, named by the command that uses the item: 17 4619, 18 4616, 20 4614).
     */
    public static final int[][] MENU_ACTIONS = { {}, { 3, 17, 18, 20 } };
    /**
     * Must match MENU_ACTIONS entry for entry, because drawHud reads both with the same index.
     */
    public static final String[][] MENU_LABELS = { {}, { "势力", "道具4619", "道具4616", "道具4614" } };
    /**
     * The height of every button in the row and of every entry in the bar's menu.
     */
    public static final int BUTTON_H = 36;

    public static long cityId = -1L;
    public static long selectedCityId = -1L;
    public static int selectedSlot;
    public static int selectedReward;
    public static int hoverState;
    public static int overlayIndex = -1;
    public static long lastUpdateTime;
    public static int menuX, menuY;
    public static boolean visible = true;
    public static boolean menuVisible = true;
    public static byte panelMode;
    public static int pendingTab;
    public static int inputX, inputY;
    public static int pressed = -1;

    /** Opens the bar on a city (the player's own city for the map's "own city"). */
    public static void open(long id) {
        // The selected city is set together with the bar's city, so runFrame starts out agreeing
        // with it.
        cityId = id;
        selectedCityId = id;
        visible = menuVisible = true;
        hoverState = 0;
        pressed = -1;
    }

    /** Opens the bar on a tab of its menu. */
    public static void open(int tab) {
        pendingTab = tab;
        visible = menuVisible = true;
        hoverState = 0;
    }

    public static void clear() {
        // cityId and both visibility flags are kept; only the selection, the overlay and the held
        // state reset.
        selectedCityId = -1L;
        selectedSlot = 0;
        selectedReward = 0;
        hoverState = 0;
        overlayIndex = -1;
        pendingTab = 0;
        pressed = -1;
    }

    public static void setPendingTab(int tab) {
        pendingTab = tab;
    }

    public static void setVisible(boolean v) {
        visible = v;
    }

    public static void setMenuVisible(boolean v) {
        menuVisible = v;
    }

    public static void setPanelMode(byte m) {
        panelMode = m;
    }

    public static void closePanel() {
        // Unlike clear, this keeps the overlay, the pending tab and the slot and reward choice.
        hoverState = 0;
        selectedCityId = -1L;
        pressed = -1;
    }

    public static long getSelectedCityId() {
        return selectedCityId;
    }

    public static int getInputX() {
        return inputX;
    }

    public static int getInputY() {
        return inputY;
    }

    /** The overlay and the held button are dropped, so the bar shows fresh. */
    public static void refreshCity() {
        hoverState = 0;
        pressed = -1;
        overlayIndex = -1;
    }

    /** Rectangle {x, y, w, h} of button i of the fief's bar (the guide points at it). */
    public static int[] getMenuRect(int i) {
        return buttonRect(1, i);
    }

    /** Rectangle {x, y, w, h} of the button of the bar of mode (0 world map, 1 fief) that gives code (in the row or the bar's menu); null if none. */
    public static int[] rectOf(int mode, int code) {
        // The row is searched before the bar's menu, so a code found in both gives the row's
        // button.
        for (int i = 0; i < ACTIONS[mode].length; i++) {
            if (ACTIONS[mode][i] == code) {
                return buttonRect(mode, i);
            }
        }
        for (int i = 0; i < MENU_ACTIONS[mode].length; i++) {
            if (MENU_ACTIONS[mode][i] == code) {
                return menuRect(mode, i);
            }
        }
        return null;
    }

    /** Rectangle of entry i of the bar's menu: a column over the MORE button. */
    static int[] menuRect(int mode, int i) {
        // menuRect is only reached for entries of MENU_ACTIONS. Mode 0 has none, so a row without
        // MORE never sends a null here.
        int[] r = rectOf(mode, MORE);
        // For example, on a 480x800 screen in mode 1: MORE sits at x 400, y 764, so entry 0 is at
        // y 728 and entry 3 at y 620.
        return new int[] { r[0], r[1] - (i + 1) * BUTTON_H, r[2], BUTTON_H };
    }

    static int[] buttonRect(int mode, int i) {
        int n = ACTIONS[mode].length;
        // Integer division: on a 500-wide screen with 6 buttons, each is 83 wide and the last 2
        // pixels at the right belong to none.
        int w = BaseUtil.getScreenW() / n;
        int y = BaseUtil.getScreenH() - BUTTON_H;
        // menuX and menuY keep the last rectangle computed by any caller, not necessarily the
        // tapped one.
        menuX = i * w;
        menuY = y;
        return new int[] { i * w, y, w, BUTTON_H };
    }

    /** The tapped button's action code, -1 when no button was tapped (or the bar is hidden). */
    public static int handleMainTap(int mode) {
        // A hidden bar takes no tap and leaves hoverState and pressed untouched.
        if (!visible || !menuVisible) return -1;
        int m = mode == 0 ? 0 : 1;
        if (hoverState == 2) {
            // the bar's menu is open: a tap on an entry gives its code, any tap closes it
            if (!BaseInput.isPointerAction(1, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())) return -1;
            int code = -1;
            for (int i = 0; i < MENU_ACTIONS[m].length; i++) {
                int[] r = menuRect(m, i);
                if (BaseInput.isPointerAction(1, r[0], r[1], r[2], r[3])) code = MENU_ACTIONS[m][i];
            }
            hoverState = 0;
            pressed = -1;
            // Input is cleared so the same tap does not reach the screens below.
            BaseInput.clearState();
            return code;
        }
        int[] actions = ACTIONS[m];
        for (int i = 0; i < actions.length; i++) {
            int[] r = buttonRect(m, i);
            if (BaseInput.isPointerAction(1, r[0], r[1], r[2], r[3])) {
                // After a plain code is returned, hoverState 1 and pressed stay set, so drawHud
                // shows that button held.
                hoverState = 1;
                pressed = i;
                BaseInput.clearState();
                if (actions[i] == MORE) {
                    hoverState = 2; // the callers take no tap while it is open
                    return -1;
                }
                if (actions[i] == MAIN_MENU) {
                    // as MenuScreen.handleBottomTouch's bottom-left button: back returns to this scene
                    FirstMenuScreen.init();
                    GameFlow.setPreviousState(GameFlow.getState());
                    GameFlow.setState(84);
                    return -1;
                }
                return actions[i];
            }
        }
        // If no button was hit, the held button is released.
        hoverState = 0;
        pressed = -1;
        return -1;
    }

    public static void drawHud(int mode) {
        if (!visible || !menuVisible) return;
        int m = mode == 0 ? 0 : 1;
        for (int i = 0; i < ACTIONS[m].length; i++) {
            int[] r = buttonRect(m, i);
            TipDialog.drawFramedBox(i == pressed ? 1 : 5, r[0], r[1], r[2], r[3]);
            // Labels are centred in their box: with a box 36 high and a font 20 high, the text
            // starts 8 below the box's top.
            TipDialog.drawText(LABELS[m][i], r[0] + r[2] / 2, r[1] + (r[3] - BasePaint.getFontHeight()) / 2, 17,
                    0xFFFFFF);
        }
        // Entries are drawn after the row, so the open menu lies over it.
        for (int i = 0; hoverState == 2 && i < MENU_ACTIONS[m].length; i++) {
            int[] r = menuRect(m, i);
            TipDialog.drawFramedBox(5, r[0], r[1], r[2], r[3]);
            TipDialog.drawText(MENU_LABELS[m][i], r[0] + r[2] / 2, r[1] + (r[3] - BasePaint.getFontHeight()) / 2, 17,
                    0xFFFFFF);
        }
    }

    /** The map's bar. */
    public static void render() {
        drawHud(0);
    }

    /** The bar in the panel mode the fief build map set. */
    public static void drawFrame() {
        // Panel mode 0 draws the world map's buttons; any other mode draws the fief's.
        drawHud(panelMode == 0 ? 0 : 1);
    }

    /** Input of the fief build map's bar: the tapped city becomes the selected one. */
    public static void runFrame() {
        if (handleMainTap(panelMode == 0 ? 0 : 1) >= 0) {
            // Only a real action code (0 or more) moves the selection to the bar's city.
            selectedCityId = cityId;
        }
    }
}
