package app.ui;

/**
 * The choice controller that scene 12 and several screens share: it holds the target the
 * screen opened it for (a city, a fief, a role), the mode it was opened in, and one pending
 * choice at a time, shown through the game's modal tip (TipDialog).
 *
 * A choice is either a confirmation (yes / no) or a pick from a list. While it is open the
 * update methods return -1; when it is answered the phase becomes 1 (confirmed / picked, the
 * picked row in getSelectedIndex) or 0 (cancelled or closed), which the update methods return
 * once and getPhase / getBattleStep / getBattleState keep reporting until the next open.
 *
 * The same holder is the goods view of the mall (showGoods: the goods, its price in gold or in
 * silver while silverMode is set) and the refine sub-window (startBattle).
 */
public class BattleCtrl {

    /** Phase of the current choice: -1 open, 0 cancelled, 1 confirmed / picked. */
    public static int phase = 0;
    /** Row picked in the last list choice. */
    public static int selectedIndex;
    /** Id the controller was opened for (city, fief or role). */
    public static long targetId = -1L;
    /** Mode set by setMode (1: opened from a menu for the target). */
    public static int mode;
    /** Sub-mode of scene 12 (2 army, 3..5 the list rows of the fief panel). */
    public static int battleMode;
    /** Slot of the target the controller was opened on. */
    public static int targetSlot;
    /** Entry (item) id the controller acts on. */
    public static short entryId;
    /** Picker mode (1: city picker of the main menu) and picker position. */
    public static int pickerMode;
    public static int pickerX, pickerY;
    /** Text and rows of the current choice (null rows: a yes / no confirmation). */
    public static String text = "";
    public static String[] rows;
    /** Rows of the last battle report, null while none came (offline). */
    public static String[] battleInfo;
    /** Armies and target cities of the army order choice; targetCityIndex is the picked city. */
    public static long[] armyIds = new long[0];
    public static long[] targetCityIds = new long[0];
    public static int targetCityIndex;

    /** Goods view: silverMode prices in silver; page and focus of the view. */
    public static boolean silverMode;
    public static boolean goodsSilver;
    public static short goodsItem;
    public static long goodsId;
    public static int goodsValue;
    public static short goodsPrice, goodsAltPrice;
    public static int page, focus;
    /** Result set by the screen that acted on the goods (1: request sent). */
    public static int result;

    /**
     * The city panel's way in (scene 12, as MapView.enterMode and MenuScreen open it): clears the
     * controller and opens the build panel (BuildPanel2), whose fief setCity / setMode(1) select.
     */
    public static void reset() {
        clear();
        // Clears first, so no choice, mode or target slot from the last opener carries into the
        // build panel.
        BuildPanel2.openBuildPanel();
    }

    /** Clears the target, the modes and any pending choice. */
    static void clear() {
        // Runs close first, which hides the tip and turns an open choice into cancelled. The phase
        // is then set to 0 anyway.
        close();
        phase = 0;
        selectedIndex = 0;
        mode = 0;
        battleMode = 0;
        targetSlot = 0;
        pickerMode = 0;
        pickerX = pickerY = 0;
        result = 0;
    }

    public static void resetBattle() {
        clear();
    }

    public static void resetView() {
        clear();
    }

    public static void prepareBattle() {
        clear();
    }

    public static void openBattle(long id) {
        targetId = id;
    }

    public static void setTarget(long id) {
        targetId = id;
    }

    public static void setTargetId(long id) {
        targetId = id;
    }

    public static void setCity(long id) {
        targetId = id;
        BuildPanel2.selectCity(id);
    }

    /** Mode 1 in scene 12: the build panel shows the target's fief. */
    public static void setMode(int m) {
        mode = m;
        // The build panel follows the target only in scene 12; elsewhere the mode is just stored.
        if (m == 1 && app.GameFlow.getScene() == 12) {
            BuildPanel2.selectCity(targetId);
        }
    }

    public static void setBattleMode(int m) {
        battleMode = m;
    }

    public static void setEntry(short id) {
        entryId = id;
    }

    /** Opens the list choice of scene 22 (mode, first row). */
    public static void setupBattle(int m, int index) {
        battleMode = m;
        selectedIndex = index;
        // Opens with the text and rows already held; set them before calling.
        openList(text, rows, index);
    }

    /** Opens the confirmation for the target at slot. */
    public static void attackTarget(long id, int slot) {
        targetId = id;
        targetSlot = slot;
        openConfirm(text);
    }

    /** Opens the main menu's city picker: BuildPanel2's picker over the player's fiefs. */
    public static void setPickerPosition(int x, int y) {
        pickerX = x;
        pickerY = y;
        BuildPanel2.initItemList(0, 0);
    }

    // ---------------------------------------------------------------- the choice

    /** Opens a yes / no confirmation. */
    public static void openConfirm(String message) {
        text = message == null ? "" : message;
        rows = null;
        phase = -1;
        TipDialog.showConfirm(text, 0);
    }

    /** Opens a list choice with one button per row, row selected first. */
    public static void openList(String message, String[] list, int selected) {
        text = message == null ? "" : message;
        rows = list;
        phase = -1;
        // An empty or null list falls back to a yes / no confirmation, and update reads it as one.
        if (list == null || list.length == 0) {
            TipDialog.showConfirm(text, 0);
        } else {
            // The first selection is kept in range. Example: 7 with 3 rows gives 2, and a negative
            // value gives 0.
            TipDialog.showList(text, list, null, list, Math.max(0, Math.min(selected, list.length - 1)));
        }
    }

    /** Reads the choice's input: -1 while open, then 1 (confirmed / picked) or 0 (cancelled), once. */
    public static int update() {
        // Once answered, update returns -1 again, so the 0 or 1 is returned only once. Later reads
        // go through getPhase.
        if (phase != -1) {
            return -1;
        }
        int button = TipDialog.pollAction();
        if (button < 0) {
            return -1;
        }
        if (rows == null || rows.length == 0) {
            // Button 0 is yes; any other button is read as no.
            phase = button == 0 ? 1 : 0;
        } else {
            // In a list the button index is the picked row.
            selectedIndex = button;
            phase = 1;
        }
        return phase;
    }

    /** Closes the choice as cancelled. */
    public static void close() {
        // Only an open choice becomes cancelled; an answer already given keeps its phase.
        if (phase == -1) {
            phase = 0;
        }
        TipDialog.setVisible(false);
    }

    public static void closeMenu() {
        close();
    }

    public static void draw() {
        if (phase == -1) {
            TipDialog.drawTip();
        }
    }

    public static void drawMain() {
        draw();
    }

    public static void drawPicker() {
        BuildPanel2.drawSelectPanel();
    }

    public static int updateConfirm() {
        return update();
    }

    public static int updateArmyConfirm() {
        int r = update();
        // The city index changes only when the picked row lies within targetCityIds; otherwise the
        // previous index stays.
        if (r == 1 && rows != null && selectedIndex < targetCityIds.length) {
            targetCityIndex = selectedIndex;
        }
        return r;
    }

    public static int updateDialog() {
        return update();
    }

    public static int updatePicker() {
        return BuildPanel2.processCityListInput();
    }

    public static int updateSelection() {
        return update();
    }

    public static void runBattle() {
        update();
    }

    public static void tickBattle() {
        update();
    }

    public static void updateBattle() {
        update();
    }

    public static int getPhase() {
        return phase;
    }

    public static int getBattleStep() {
        return phase;
    }

    public static int getBattleState() {
        return phase;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static int getPickedIndex() {
        return BuildPanel2.getCursorIndex();
    }

    // ---------------------------------------------------------------- goods view and sub-window

    /** Shows goods item (id, value) at price (gold) or altPrice (silver, while silverMode is set). */
    public static void showGoods(short item, long id, int value, short price, short altPrice) {
        goodsItem = item;
        goodsId = id;
        goodsValue = value;
        goodsPrice = price;
        goodsAltPrice = altPrice;
        // silverMode is copied when the goods open, so changing it later does not change the price
        // shown.
        goodsSilver = silverMode;
        page = 0;
        focus = 0;
        result = 0;
        // The confirmation's text is just the price in the chosen currency.
        openConfirm(String.valueOf(goodsSilver ? altPrice : price));
    }

    public static void setPage(int p) {
        page = p;
    }

    public static void setFocus(int f) {
        focus = f;
    }

    public static void setResult(int r) {
        result = r;
    }

    /** Opens the sub-window for value as a confirmation. */
    public static void startBattle(short value) {
        entryId = value;
        openConfirm(String.valueOf(value));
    }
}
