/*
 * Runs a scrollable fief map with a 4-by-6 grid of building cells plus one root building, and all
 * of its state lives in static fields. `update()` runs the input handler for the current `state`
 * each frame, and `render()` draws the map and then that state's overlay. `loadMap()` must run
 * first, through `open` or `reload`, because it allocates the per-cell caches, clamps the scroll
 * offset, creates the selection sprites and sets `ready`. Each cell's screen point comes from its
 * row's base in `cellPositions`, stepped per column and shifted by the map offset. Building data
 * is read from `StateStore` by `fiefIndex` and a slot that `searchIndex` finds from the cell's
 * code, and each draw compares it with the cached levels to play transition sprites.
 */
package app.ui;

import app.GameFlow;
import app.data.GeneralStore;
import app.data.LongKeyMap;
import app.data.Localizer;
import app.data.ObjectTable;
import app.data.PlayerData;
import app.data.StateStore;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.ui2.DepotManager;
import app.ui2.CityScreen;
import app.ui2.GeneralPanel;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * Every member is static, so only one fief map exists at a time, and opening another fief
 * overwrites the same fields.
 */
public class FiefBuildMap {
    /**
     * Screen size and font height are read once, when the class is first loaded.
     */
    public static final int screenW = BaseUtil.getScreenW();
    public static final int screenH = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();

    /**
     * `mapName` and `mapLayer` identify the map in every `BaseRes` map and act-layer call made
     * here.
     */
    public static int mapLayer = 1;
    public static String mapName = "fiefMap";
    /**
     * Scroll offset in map pixels. Every path that changes it clamps it so that the screen-sized
     * window stays within the map width and height.
     */
    public static int mapOffX;
    public static int mapOffY;

    /**
     * -1 means no drag is in progress. The first pointer-held frame records the start point, and
     * later frames scroll by the difference from the previous point.
     */
    public static int dragX = -1;
    public static int dragY = -1;
    public static int pressX = -1;
    public static int pressY = -1;
    /**
     * Set to 1 by key scrolling and by a held pointer. While it is 1, `ready` is cleared and the
     * auto-reselection and top-bar input are skipped.
     */
    public static int touchState = 0;
    /**
     * Holds the column of a pending tap, 0 for a tap on the root building, and -1 when no tap is
     * pending.
     */
    public static int pressedCell = -1;

    public static String spritePrefix = "buildShow";
    /**
     * Building codes laid out as 4 rows of 6 columns. A code is the key passed to
     * `StateStore.searchIndex`, and it also forms part of sprite names.
     */
    public static byte[][] cellTypes = new byte[][]{
            {13, 14, 15, 16, 17, 18}, {1, 2, 3, 4, 5, 6}, {7, 8, 9, 10, 11, 12}, {19, 20, 21, 22, 23, 24}
    };
    /**
     * Per-cell caches, allocated in `loadMap` to the size of `cellTypes`. `playCellTransition`
     * compares them with `StateStore` to detect state changes.
     */
    public static byte[][] cellLevels;
    public static byte[][] cellSubLevels;
    /**
     * Cached `state2D` of slot 0, which is the root building shown when `selRow` is -1.
     */
    public static int rootState;
    /**
     * A locked cell is drawn with resource 194, cannot be selected by key or tap, and keeps level
     * 0 in the caches.
     */
    public static boolean[][] cellLocked;
    public static int iconW, iconH;
    public static int badgeW, badgeH, frameW, frameH;
    /**
     * Base screen point of each row's first cell. Column c sits at x = base - 62*c and y = base +
     * 33*c, so column 2 is 124 px left of and 66 px below the row base before the map offset is
     * subtracted.
     */
    public static short[][] cellPositions = new short[4][2];
    public static short cellStepX = 62;
    public static short cellStepY = 33;
    /**
     * -1 selects the root building, and in that case `selCol` is kept at 0.
     */
    public static int selRow = -1;
    public static int selCol;

    /**
     * Fallback sprite ids, matched by index to `altKeys`. `resolveIconId` uses `iconIds[i]` when
     * `altKeys[i]` equals the icon code.
     */
    public static short[] iconIds = new short[8];
    public static byte[] altKeys = {0, 1, 2, 3, 4, 5, 6, 8};
    public static String menuListName = "fiefMenuList";

    /**
     * -1 shows the header with the current list, 0 means the dropdown is open, and -2 means the
     * panel is folded to an icon after `listTimeoutMs` without any action.
     */
    public static int listState = -1;
    public static String keyListName = "keyList";

    /**
     * The four labels the side panel cycles through. `listIndex` chooses which one is shown and
     * which data source `drawListPanel` reads.
     */
    public static String[] listItems = new String[]{
            Localizer.getText(710, "", null),
            Localizer.getText(711, "", null),
            Localizer.getText(945, "", null),
            Localizer.getText(1982, "", null)
    };
    public static int listIndex;

    /**
     * Computed on the first call to `updateListPanel`, using `panelW == 0` as the
     * not-yet-initialized marker.
     */
    public static int panelX, panelY, panelW, panelRowH;
    /**
     * Written by `drawListPanel` and read by the hit tests in `updateListPanel`, so taps are
     * checked against the rows laid out in the previous frame.
     */
    public static int itemCount;
    public static int itemW, itemH;

    public static long lastActionTime;
    public static long listTimeoutMs = 3000L;
    /**
     * Gates the HUD overlays in `draw` and the level panels on cells. It is set by `loadMap` and
     * by each map-input frame, and cleared while scrolling.
     */
    public static boolean ready;
    public static boolean drawing;
    /**
     * The setting values and the four permission flags are recomputed at the start of every
     * `update`.
     */
    public static int sideFlag;
    public static int mode;
    public static boolean canBuild;
    public static boolean canUpgrade;
    public static boolean canDemolish;
    public static boolean canList;

    /**
     * Screen state: 0 map input, 1 menu confirm, 2 idle, 3 city menu, 4 waiting on another screen
     * (see `nextScreen`), 5 list dropdown, 7 city screen.
     */
    public static int state;
    /**
     * 21 routes to the expedition panel and 22 to the battle runner. Any other value uses the
     * generic battle tick.
     */
    public static int nextScreen;
    /**
     * `handleMenuConfirm` indexes this array by the selected row of `menuListName`, so it must
     * hold at least as many entries as that menu has rows.
     */
    public static int[] menuValues;
    /**
     * A single key press resets this to -1. A steady press scrolls only once more than 100 ms have
     * passed since the recorded start.
     */
    public static long keyHoldStart;
    public static long dragTime;

    /**
     * `fiefId` and `fiefIndex` are always set together, so the index always belongs to the current
     * id.
     */
    public static long fiefId;
    public static int fiefIndex;

    /**
     * Switches the screen to fief `id`: resolves its session index, opens the battle context for
     * it, rebuilds the map and then prepares the `MapView` and `DialogUi` layers.
     */
    public static void open(long id) {
        fiefId = id;
        fiefIndex = StateStore.indexOfRegisteredSession(id);
        BattleCtrl.openBattle(fiefId);
        loadMap();
        resetTimer(3000);
        MapView.setEnabled(4, false);
        MapView.initOnlineBag();
        MapView.showCityHighlight();
        DialogUi.resetLayout();
        DialogUi.setDirty(false);
    }

    /**
     * Changes only the id and index. Cached cell data keeps describing the old fief until
     * `loadMap` or `reload` runs.
     */
    public static void setFiefId(long id) {
        fiefId = id;
        fiefIndex = StateStore.indexOfRegisteredSession(id);
    }

    /**
     * Draws the two status sprites and the timer bar above a cell, or above the root building when
     * `row` is -1. Fraction shown: kind 2 uses elapsed/total, so total 600 s with 150 s left gives
     * 75. Kind 3 uses remaining/(cost/2), so cost 600 with 150 s left gives 50.
     */
    public static void drawBuildProgress(int row, int col) {
        if (!ready) return;
        int nowLevel = rootState;
        // The root building's anchor is the fixed map point (812, 258), raised by 110 px for the
        // bar.
        int x = 812 - mapOffX;
        int y = 258 - mapOffY - 110;
        int barY = y - 32 - frameH;
        int slot = 0;
        int cellType = 0;
        if (row != -1) {
            x = cellPositions[row][0] - cellStepX * col - mapOffX;
            y = cellPositions[row][1] + cellStepY * col - mapOffY;
            barY = y - 20 - frameH;
            slot = StateStore.searchIndex(fiefIndex, cellTypes[row][col]);
            cellType = cellTypes[row][col];
            nowLevel = cellLevels[row][col];
            byte nowSubLevel = cellSubLevels[row][col];
        }
        // For the root building the slot stays 0 and `cellType` stays 0, so its sprite names
        // become "00" and "01".
        int kind = StateStore.state2D(fiefIndex, slot);
        byte icon = StateStore.buildingState(fiefIndex, slot);
        byte level = StateStore.buildingLevel(fiefIndex, slot);
        for (int i = 0; i < 2; i++) {
            // One sprite per index: for cell code 13 the names are "130" and "131", both built
            // from resource 428.
            String spriteName = "" + cellType + i;
            BaseRes.newSprite(spriteName, 428, 0, 0);
            // When `isPlaying` reports 1, the animation is restarted. The first sprite uses
            // animation 1 for a cached level of 0 and 2 otherwise, and the second always uses 0.
            if (BaseRes.isPlaying(spriteName) == 1) {
                if (nowLevel == 0) {
                    BaseRes.playSprite(spriteName, i == 0 ? 1 : 0, -1);
                } else {
                    BaseRes.playSprite(spriteName, i == 0 ? 2 : 0, -1);
                }
            }
            BaseRes.moveSprite(spriteName, x, iconH + y);
            BaseRes.runSprite(spriteName);
            BaseRes.drawSprite(spriteName, 0);
        }
        // a kind-3 slot takes half the time of the next level
        int total = StateStore.costByCode(icon, level + (kind == 3 ? 0 : 1));
        // `timeLeftAt` is read as milliseconds and truncated to whole seconds before the bar and
        // counter use it.
        int seconds = StateStore.timeLeftAt(fiefIndex, slot) / 1000;
        if (kind == 3) {
            total /= 2;
        }
        TipDialog.drawProgressBar(x - iconW / 2, frameH + barY + 2, iconW,
                (kind == 2 ? total - seconds : seconds) * 100 / total, 3);
        // The counter is centred on the cell assuming it is 8 digits of font 6 wide.
        TipDialog.drawNumberValue((long) seconds, 6,
                x - TipDialog.getFontWidth(6) * 8 / 2,
                barY + frameH + 2 + 4);
    }

    /**
     * Screen x of a cell. Row -1 gives the root building's anchor.
     */
    public static int cellScreenX(int row, int col) {
        return row == -1 ? 812 - mapOffX : cellPositions[row][0] - cellStepX * col - mapOffX;
    }

    /**
     * For row -1 this returns 148 - `mapOffY`, which is the root's 258 anchor raised by 110,
     * matching the progress bar's height.
     */
    public static int cellScreenY(int row, int col) {
        return row == -1 ? 148 - mapOffY : cellPositions[row][1] + cellStepY * col - mapOffY;
    }

    /**
     * Called every frame from `render` in state 4. It keeps drawing or ticking the target screen
     * while `handleReturn` waits for it to finish.
     */
    public static void openNextScreen() {
        if (nextScreen == 21) {
            ExpeditionPanel.draw();
        } else if (nextScreen == 22) {
            BattleCtrl.runBattle();
        } else {
            BattleCtrl.tickBattle();
        }
    }

    /**
     * All four flags start false and stay false in the city menu (state 3) whenever mode is
     * nonzero. Example: `sideFlag` 1 and mode 0 enable build and upgrade only, because demolish
     * and list need `sideFlag` 0.
     */
    public static void refreshFlags() {
        sideFlag = ScriptManager.getSetting(9);
        mode = ScriptManager.getSetting(4);
        canBuild = false;
        canUpgrade = false;
        canDemolish = false;
        canList = false;
        if (state == 3 && mode != 0) {
            return;
        }
        if (sideFlag != 2 && mode != 2) canBuild = true;
        if (sideFlag != 2 && mode != 2) canUpgrade = true;
        if (sideFlag == 0 && mode != 2) canDemolish = true;
        if (sideFlag == 0 && mode != 2) canList = true;
    }

    /**
     * Index of the current fief's registered session, as set by `open` or `setFiefId`.
     */
    public static int getFiefIndex() {
        return fiefIndex;
    }

    /**
     * Rebuilds the map for the current fief without reopening the battle context or restarting the
     * list timer.
     */
    public static void reload() {
        loadMap();
        MapView.showCityHighlight();
        DialogUi.resetLayout();
        DialogUi.setDirty(false);
    }

    /**
     * Resets to map input, measures the icon, frame and badge images, loads the map, clamps and
     * stores the offset, and then rebuilds the per-cell caches and building sprites. `ready` is
     * set last, so overlays stay off until the caches exist.
     */
    public static void loadMap() {
        state = 0;
        iconW = BaseRes.getResWidth(189, 0);
        iconH = BaseRes.getResHeight(189, 0);
        frameW = BaseRes.getResWidth(466, 0);
        frameH = BaseRes.getResHeight(466, 0);
        badgeW = BaseRes.getResWidth(467, 0);
        badgeH = BaseRes.getResHeight(467, 0);

        BaseRes.newMap(mapName, mapLayer, 540, 100);
        mapOffX = BaseRes.getMapOffX(mapName);
        mapOffY = BaseRes.getMapOffY(mapName);
        int mapW = BaseRes.getMapW(mapName);
        int mapH = BaseRes.getMapH(mapName);
        // The lower bound is applied before the upper one, so the upper one wins. Example: map
        // width 1600, screen 800 and stored offset 900 clamp to 800.
        if (mapOffX < 0) mapOffX = 0;
        if (mapOffX + screenW > mapW) mapOffX = mapW - screenW;
        if (mapOffY < 0) mapOffY = 0;
        if (mapOffY + screenH > mapH) mapOffY = mapH - screenH;
        BaseRes.setMapOffX(mapName, mapOffX);
        BaseRes.setMapOffY(mapName, mapOffY);
        BaseRes.resetBufferImage(mapName);

        // "bSelect" is first placed at row 1's base point. `draw` and `drawCell` move it to the
        // current selection every frame.
        BaseRes.newSprite("bSelect", 155, cellPositions[1][0] - mapOffX,
                cellPositions[1][1] + iconH / 2 - mapOffY);
        BaseRes.playSprite("bSelect", 3, -1);
        BaseRes.newSprite("bSelect1", 155, 0, 0);
        BaseRes.playSprite("bSelect1", 0, -1);

        // The arrays are sized from row 0's length, which assumes every row of `cellTypes` has the
        // same number of columns.
        cellLocked = new boolean[cellTypes.length][cellTypes[0].length];
        cellLevels = new byte[cellTypes.length][cellTypes[0].length];
        cellSubLevels = new byte[cellTypes.length][cellTypes[0].length];

        for (int i = 0; i < cellTypes.length; i++) {
            for (int j = 0; j < cellTypes[i].length; j++) {
                // Drops any sprite held under this cell's building key before the slots are
                // re-created below.
                BaseRes.clearSprite(spritePrefix + (int) cellTypes[i][j], false);
                int slot = StateStore.searchIndex(fiefIndex, cellTypes[i][j]);
                // A cell is locked when its code is at or beyond `StateStore.length()`, or when
                // the slot's building flag is 1. Levels are cached only for unlocked cells.
                cellLocked[i][j] = cellTypes[i][j] >= StateStore.length()
                        || StateStore.buildingFlag(fiefIndex, slot) == 1;
                if (!cellLocked[i][j]) {
                    cellLevels[i][j] = (byte) StateStore.state2D(fiefIndex, slot);
                    cellSubLevels[i][j] = StateStore.buildingLevel(fiefIndex, slot);
                }
            }
        }

        rootState = StateStore.state2D(fiefIndex, 0);
        // Creates or refreshes the building sprite for every slot number up to `slotCapacity`.
        for (int s = 0; s < StateStore.slotCapacity; s++) {
            startBuildSprite(s);
        }

        frameW = BaseRes.getResWidth(466, 0);
        frameH = BaseRes.getResHeight(466, 0);
        MapView.layoutButtons();
        ready = true;
    }

    public static boolean isDrawing() {
        return drawing;
    }

    public static boolean isBuildEnabled() {
        return canBuild;
    }

    /**
     * Recomputes permissions, then runs the current state's handler unless a tip dialog is
     * pending, which blocks all state input until `pollStatus` returns 0. The guide checks that
     * follow can force state 0 even after a handler has moved elsewhere.
     */
    public static void update() {
        refreshFlags();
        if (TipDialog.pending) {
            if (TipDialog.pollStatus() == 0) TipDialog.pending = false;
        } else {
            switch (state) {
                case 0 -> handleMapInput();
                case 1 -> handleMenuConfirm();
                case 2 -> onExit();
                case 3 -> {
                    if (MapView.handleMenuInput() == -1) state = 0;
                }
                case 4 -> handleReturn();
                case 5 -> {
                    // While the dropdown is open (state 5), the panel is polled here until it
                    // returns -1.
                    if (updateListPanel() == -1) state = 0;
                }
                case 7 -> CityScreen.runFrame();
            }
        }

        if (GuideManager.isSkipped((byte) 2)) {
            state = 0;
            return;
        }
        // Player state codes 5 to 9 are checked against guide 6 and codes 10 to 15 against guide
        // 7. Guide 2 is checked for every code.
        if (PlayerData.getStateCode() >= 5 &&
                PlayerData.getStateCode() < 10) {
            if (GuideManager.isSkipped((byte) 6)) {
                state = 0;
                return;
            }
        } else if (PlayerData.getStateCode() >= 10 &&
                PlayerData.getStateCode() < 16) {
            if (GuideManager.isSkipped((byte) 7)) {
                state = 0;
                return;
            }
        }
    }

    /**
     * Handles one frame of map input: top-bar menu actions, keeping the selection on screen, key
     * scrolling and moving the selection, the hotkeys, and pointer drags or taps. It then clamps
     * the scroll offset and commits it to the map.
     */
    public static void handleMapInput() {
        long now = GameFlow.currentTimeMs();
        ready = true;
        BaseRes.resetLayer(mapName);
        int mapW = BaseRes.getMapW(mapName);
        int mapH = BaseRes.getMapH(mapName);

        // The selection's screen point is taken before any input this frame, so the recentre and
        // visibility checks below use it.
        int cellX = cellScreenX(selRow, selCol);
        int cellY = cellScreenY(selRow, selCol);

        // Button rectangles: [0],[1] are x and y, [2],[3] are width and height, and [4] is the x
        // of a second button with the same y and size.
        int[] pointer = MapView.getRectCoords();

        if (touchState == 0) {
            if (ChatPanel.getActiveChatState() == 0) {
                // When a city is selected and the online bag update returns 1, the city panel is
                // closed and a localized message is shown.
                if (CityScreen.getSelectedCityId() != -1L && MapView.updateOnlineBag() == 1) {
                    CityScreen.setPanelMode((byte) 2);
                    CityScreen.closePanel();
                    TipDialog.showMessage(Localizer.getText(55, "", null));
                }
                // Returning here skips scrolling, clamping and committing the offset for this
                // frame.
                if (MapView.pollExit() == 1) {
                    return;
                }

                MapView.selectMenuItem();
                MapView.handleInput(1);
                MapView.updateInput();
                // A result of 0 or more means the dropdown opened, so the screen moves to state 5
                // for the following frames.
                if (updateListPanel() >= 0) {
                    state = 5;
                }

                // Codes 100 to 104 select one of five actions. The scene-changing actions store
                // the current scene first so it can be returned to.
                int menuCode = MapView.updateForcePanel();
                if (menuCode >= 100) {
                    switch (menuCode - 100) {
                        case 0 -> {
                            GameFlow.setPrevScene(GameFlow.getScene());
                            ExpeditionPanel.open(fiefId);
                            switchScreen(21);
                        }
                        case 1 -> {
                            BattleCtrl.setupBattle(0, 0);
                            switchScreen(22);
                        }
                        case 2 -> {
                            GameFlow.setPrevScene(GameFlow.getScene());
                            GameFlow.setCurrentScene(8);
                            ArmyScreen2.openArmy();
                        }
                        case 3 -> DepotManager.open();
                        case 4 -> {
                            GameFlow.setPrevScene(GameFlow.getScene());
                            GameFlow.setCurrentScene(60);
                            HelpScreen.open(0, 0);
                        }
                    }
                }
            }

            int halfW = screenW / 2;
            int halfH = screenH / 2;
            // Starting value for the best Manhattan distance to the screen centre. A candidate
            // must be strictly closer to replace the current best, so the root building wins ties
            // against cells.
            int bestDist = 2000;

            // `inField` returning 1 is treated as the point being outside the area, which is the
            // screen inset by 30 px on each side. `== 2` below is used for a candidate being
            // inside it.
            int field = BaseUtil.inField(cellX,
                    cellY + iconH / 2, 5, 5, 30, 30, screenW - 60, screenH - 60);
            if (field == 1) {
                // the selection left the visible area: pick the unlocked cell nearest the screen center
                int centerX = cellScreenX(-1, 0);
                int centerY = cellScreenY(-1, 0);
                if (BaseUtil.inField(centerX - iconW / 2, centerY, iconW, iconH, 30, 30, screenW - 60, screenH - 60) == 2) {
                    bestDist = BaseMath.abs(centerX - halfW) + BaseMath.abs(centerY - halfH);
                    selRow = -1;
                    selCol = 0;
                }

                for (int r = 0; r < cellTypes.length; r++) {
                    for (int c = 0; c < cellTypes[r].length; c++) {
                        int x = cellScreenX(r, c);
                        int y = cellScreenY(r, c);
                        // Only unlocked cells whose icon fits in the inset area can become the new
                        // selection.
                        if (!cellLocked[r][c] && BaseUtil.inField(x - iconW / 2, y, iconW, iconH, 30, 30, screenW - 60, screenH - 60) == 2) {
                            int dist = BaseMath.abs(x - halfW) + BaseMath.abs(y - halfH);
                            if (dist < bestDist) {
                                selRow = r;
                                selCol = c;
                                bestDist = dist;
                            }
                        }
                    }
                }
            }
        }

        // Keyboard handling is skipped while the chat panel is in a mode other than 0.
        if (ChatPanel.getChatMode() == 0) {
            // A key held steadily scrolls 20 px per frame once 100 ms have passed. Setting
            // `touchState` makes the next frame skip auto-reselection and hide the overlays.
            if (BaseInput.isSteadyKeyPressed(4)) {
                if (keyHoldStart == -1L) keyHoldStart = now;
                else if (now - keyHoldStart > 100L) {
                    mapOffX -= 20;
                    touchState = 1;
                }
            } else if (BaseInput.isSteadyKeyPressed(8)) {
                if (keyHoldStart == -1L) keyHoldStart = now;
                else if (now - keyHoldStart > 100L) {
                    mapOffX += 20;
                    touchState = 1;
                }
            } else if (BaseInput.isSteadyKeyPressed(1)) {
                if (keyHoldStart == -1L) keyHoldStart = now;
                else if (now - keyHoldStart > 100L) {
                    mapOffY -= 20;
                    touchState = 1;
                }
            } else if (BaseInput.isSteadyKeyPressed(2)) {
                if (keyHoldStart == -1L) keyHoldStart = now;
                else if (now - keyHoldStart > 100L) {
                    mapOffY += 20;
                    touchState = 1;
                }
            } else if (BaseInput.isSingleKeyPressed(4)) {
                keyHoldStart = -1L;
                // Steps to the previous row. From row 0 or from the root nothing happens. The
                // sound plays if the cell selected after the call is in state 2.
                if (selRow > 0) {
                    selectCell(selRow - 1, selCol);
                    int slot = StateStore.searchIndex(fiefIndex, cellTypes[selRow][selCol]);
                    if (StateStore.state2D(fiefIndex, slot) == 2) {
                        SoundManager2.applySound(1, 1, "menu.mid", 1);
                    }
                }
            } else if (BaseInput.isSingleKeyPressed(8)) {
                keyHoldStart = -1L;
                // `selectCell` returns false on success, so the sound check runs only when the
                // selection actually moved down.
                if (selRow < cellTypes.length - 1 && !selectCell(selRow + 1, selCol)) {
                    int slot = StateStore.searchIndex(fiefIndex, cellTypes[selRow][selCol]);
                    if (StateStore.state2D(fiefIndex, slot) == 2) {
                        SoundManager2.applySound(1, 1, "menu.mid", 1);
                    }
                }
            } else if (BaseInput.isSingleKeyPressed(1)) {
                keyHoldStart = -1L;
                // From column 0 the selection moves to the root building, and the sound is keyed
                // to slot 0's state.
                if (selCol == 0) {
                    selRow = -1;
                    if (StateStore.state2D(fiefIndex, 0) == 2) {
                        SoundManager2.applySound(1, 1, "menu.mid", 1);
                    }
                } else if (selCol > 0) {
                    selectCell(selRow, selCol - 1);
                    int slot = StateStore.searchIndex(fiefIndex, cellTypes[selRow][selCol]);
                    if (StateStore.state2D(fiefIndex, slot) == 2) {
                        SoundManager2.applySound(1, 1, "menu.mid", 1);
                    }
                }
            } else if (BaseInput.isSingleKeyPressed(2)) {
                keyHoldStart = -1L;
                // From the root, this selects row 1 and keeps `selCol` at 0. The sound check still
                // reads slot 0.
                if (selRow == -1) {
                    selRow = 1;
                    if (StateStore.state2D(fiefIndex, 0) == 2) {
                        SoundManager2.applySound(1, 1, "menu.mid", 1);
                    }
                } else if (selCol < cellTypes[selRow].length - 1) {
                    selectCell(selRow, selCol + 1);
                    int slot = StateStore.searchIndex(fiefIndex, cellTypes[selRow][selCol]);
                    if (StateStore.state2D(fiefIndex, slot) == 2) {
                        SoundManager2.applySound(1, 1, "menu.mid", 1);
                    }
                }
            } else if (BaseInput.isSingleKeyPressed(65536)) {
                // Converts the selection to map coordinates and centres it. Example: a cell at map
                // x 1000 on an 800 px screen gives an offset of 600 before clamping.
                int nx = cellX + mapOffX;
                int ny = cellY + mapOffY;
                mapOffX = nx - screenW / 2;
                mapOffY = ny + iconH / 2 - screenH / 2;
                if (mapOffX < 0) mapOffX = 0;
                if (mapOffX + screenW > mapW) mapOffX = mapW - screenW;
                if (mapOffY < 0) mapOffY = 0;
                if (mapOffY + screenH > mapH) mapOffY = mapH - screenH;

                // The visibility check uses the pre-recentre screen point. When the selection was
                // not reported as outside, its building screen opens.
                if (BaseUtil.inField(cellX - iconW, cellY, iconW * 2, iconH, 0, 0, screenW, screenH) != 1) {
                    switchScreen(0);
                }
            } else if (touchState == 0 && (
                    BaseInput.isSingleKeyPressed(131072) ||
                            BaseInput.isPointerAction(1, pointer[0], pointer[1], pointer[2], pointer[3]))) {
                MapView.initCityMenu();
                state = 3;
                // Entering state 3 hands input to `MapView.handleMenuInput` until it returns -1.
                MapView.initCityMenu();
            } else if (touchState == 0 && (
                    BaseInput.isSingleKeyPressed(262144) ||
                            BaseInput.isPointerAction(1, pointer[4], pointer[1], pointer[2], pointer[3]))) {
                if (GameFlow.getScene() == 13) {
                    LoadScreen.enterScene(2);
                }
            } else if (touchState == 0 && BaseInput.isSingleKeyPressed(8192)) {
                // Cycles setting 9 through 0, 1 and 2, which changes the flags `refreshFlags`
                // computes on the next update.
                int v = ScriptManager.getSetting(9) + 1;
                if (v > 2) v = 0;
                ScriptManager.setSetting(9, v);
            } else {
                // Pointer handling runs only when no key matched, and it starts by assuming no
                // drag.
                touchState = 0;
                int px = BaseInput.getPointX();
                int py = BaseInput.getPointY();

                // While the pointer is held (action 8 anywhere on screen), the first frame records
                // the press and looks for an unlocked cell under it. Later frames scroll the map
                // by the movement.
                if (BaseInput.isPointerAction(8, 0, 0, screenW, screenH)) {
                    touchState = 1;
                    if (dragX == -1) {
                        dragX = px;
                        dragY = py;
                        pressX = px;
                        pressY = py;
                        dragTime = now;
                        for (int i = 0; i < cellTypes.length; i++) {
                            for (int j = 0; j < cellTypes[i].length; j++) {
                                int cx = cellScreenX(i, j) - iconW / 2;
                                int cy = cellScreenY(i, j);
                                // The hit band is the middle half of the icon's height, from
                                // iconH/4 to 3*iconH/4.
                                if (BaseUtil.inField(cx, cy + iconH / 4, iconW, iconH / 2, pressX, pressY, 1, 1) != 1 &&
                                        !cellLocked[i][j]) {
                                    pressedCell = j;
                                    selRow = i;
                                    selCol = j;
                                    break;
                                }
                            }
                        }
                    } else {
                        // Dragging right makes the offset smaller. A 10 px move right reduces
                        // `mapOffX` by 10, so the map follows the finger.
                        mapOffX += dragX - px;
                        mapOffY += dragY - py;
                        dragX = px;
                        dragY = py;
                    }
                    // a long press or a drag is not a tap
                    if (now - dragTime >= 200L) pressedCell = -1;
                    // A movement of more than 50 px on either axis cancels the tap. Example: a 60
                    // px horizontal drag does not open the cell.
                    if (BaseMath.abs(px - pressX) > 50 || BaseMath.abs(py - pressY) > 50) pressedCell = -1;
                } else {
                    dragX = -1;
                    dragY = -1;
                    // A pending tap whose release reports no pointer position (`px == -1`) opens
                    // the selected cell's screen.
                    if (pressedCell != -1 && px == -1) {
                        switchScreen(0);
                        pressedCell = -1;
                    } else if (BaseInput.isPointerAction(1, cellScreenX(-1, 0) - iconW,
                            cellScreenY(-1, 0), iconW * 2, 110)) {
                        pressedCell = 0;
                        selRow = -1;
                        selCol = 0;
                        if (StateStore.state2D(fiefIndex, 0) == 2) {
                            SoundManager2.applySound(1, 1, "menu.mid", 1);
                        }
                    } else {
                        for (int i = 0; i < cellTypes.length; i++) {
                            for (int j = 0; j < cellTypes[i].length; j++) {
                                if (!cellLocked[i][j] && BaseInput.isPointAction(1,
                                        cellScreenX(i, j) - iconW / 2, cellScreenY(i, j) + iconH / 4, iconW, iconH / 2)) {
                                    pressX = px;
                                    pressY = py;
                                    pressedCell = j;
                                    selRow = i;
                                    selCol = j;
                                    int slot = StateStore.searchIndex(fiefIndex, cellTypes[i][j]);
                                    if (StateStore.state2D(fiefIndex, slot) == 2) {
                                        SoundManager2.applySound(1, 1, "menu.mid", 1);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // The overlays stay hidden while the map is moving, and `ready` returns on the next frame
        // without movement.
        if (touchState == 1) ready = false;
        // The offset is clamped once more after all input, because key, drag and recentre paths
        // change it without limits.
        if (mapOffX < 0) mapOffX = 0;
        if (mapOffX + screenW > mapW) mapOffX = mapW - screenW;
        if (mapOffY < 0) mapOffY = 0;
        if (mapOffY + screenH > mapH) mapOffY = mapH - screenH;

        BaseRes.setMapOffX(mapName, mapOffX);
        BaseRes.setMapOffY(mapName, mapOffY);
        BaseRes.runActLayer(mapName);
        BaseRes.runSprite("bSelect");
        BaseRes.runSprite("bSelect1");
        if (!DialogUi.isActive()) {
            DialogUi.setActive(true);
        }
    }

    /**
     * A menu result ending in "2" is treated as a confirmed choice. It is mapped through
     * `menuValues`, and only action 7 changes anything, by returning to map input. Input is
     * cleared after a confirm so the same press does not act again next frame.
     */
    public static void handleMenuConfirm() {
        String result = MenuBuffer.runMenu(menuListName, 3);
        if (result.endsWith("2")) {
            int action = menuValues[MenuBuffer.getSelected(menuListName)];
            switch (action) {
                case 0 -> {
                }
                case 1 -> {
                }
                case 2 -> {
                }
                case 3 -> {
                }
                case 4 -> {
                }
                case 5 -> {
                }
                case 6 -> {
                }
                case 7 -> {
                    state = 0;
                    ready = true;
                }
            }
            BaseInput.clearState();
        }
    }

    /**
     * Has no body, so state 2 draws only the map.
     */
    public static void onIdle() {
    }

    /**
     * Has no body, so state 2 stays in place until a guide check resets it.
     */
    public static void onExit() {
    }

    /**
     * Runs the side list panel. A header tap toggles the dropdown, a key cycles the list, a tap on
     * an entry opens the related screen, and idleness folds the panel. The result is `listState`,
     * so a value of 0 or more tells callers that the dropdown is open.
     */
    public static int updateListPanel() {
        long now = GameFlow.currentTimeMs();
        // The panel is 60 px wide, flush with the right edge and a third of the way down. The row
        // height comes from resource 1919.
        if (panelW == 0) {
            panelW = 60;
            panelRowH = BaseRes.getResHeight(1919, 0);
            panelX = screenW - panelW;
            panelY = screenH / 3;
        }
        boolean hasMenu = false;
        if (canList && BaseInput.isPointerAction(1, panelX, panelY, panelW, panelRowH)) {
            if (listState == -1) {
                listState = 0;
                // The dropdown is rebuilt on each opening: 80 px wide, right-aligned with the
                // panel, one row per label, with the current list preselected.
                MenuBuffer.removeMenu(keyListName, true);
                MenuBuffer.addMenu(keyListName, panelX + panelW - 80, panelY + panelRowH, 80,
                        TipDialog.getRowHeight(17) * listItems.length);
                for (int i = 0; i < listItems.length; i++) {
                    String item = listItems[i];
                    CommandBuffer.add(item, 0, -1, -1, item, 80);
                    MenuBuffer.addItem(keyListName, item);
                }
                MenuBuffer.setSelected(keyListName, listIndex);
            } else {
                listState = -1;
                lastActionTime = now;
            }
            BaseInput.clearState();
        } else if (listState == -1 || listState == -2) {
            // Key 32768 advances the list with wrap-around (3 goes to 0) and unfolds the panel.
            if (BaseInput.isSingleKeyPressed(32768)) {
                if (++listIndex >= listItems.length) listIndex = 0;
                listState = -1;
                lastActionTime = now;
            } else if (listState == -1) {
                // List 0 reads `GeneralStore` key 0 and the other lists read key 1. That record
                // set decides whether list 0 shows its empty placeholder.
                long[] rec = GeneralStore.getValuesByKey(fiefId, listIndex == 0 ? 0 : 1);
                if (listIndex == 0 && rec.length == 0) {
                    // A tap on list 0's empty placeholder opens the general panel directly, using
                    // the role's battle context in mode 1 and the fief's otherwise.
                    if (canList && BaseInput.isPointerAction(1,
                            screenW - itemW, panelY + panelRowH, itemW, itemH)) {
                        BattleCtrl.prepareBattle();
                        if (ScriptManager.getMode() == 1) {
                            BattleCtrl.openBattle(PlayerSession.getCurrentRoleId());
                        } else {
                            BattleCtrl.openBattle(fiefId);
                        }
                        GeneralPanel.refreshPanel();
                        listState = -1;
                        BaseInput.clearState();
                        return listState;
                    }
                } else if (canList) {
                    // Checks the rows laid out by the previous `drawListPanel`, including the
                    // "more" marker row when it exists.
                    for (int i = 0; i < itemCount; i++) {
                        if (BaseInput.isPointerAction(1, screenW - itemW,
                                panelY + panelRowH + itemH * i, itemW, itemH)) {
                            hasMenu = true;
                            BaseInput.clearState();
                            break;
                        }
                    }
                }
            }
        }

        if (listState == 0) {
            // In the dropdown, key 8 closes it. Otherwise the highlighted row becomes the current
            // list immediately, and a confirm or any screen tap closes it.
            if (BaseInput.isSingleKeyPressed(8)) {
                listState = -1;
                BaseInput.clearState();
                lastActionTime = now;
            } else {
                String res = MenuBuffer.runMenu(keyListName, 3);
                listIndex = MenuBuffer.getSelected(keyListName);
                if (res.endsWith("2")) {
                    listState = -1;
                    lastActionTime = now;
                }
                if (BaseInput.isPointerAction(1, 0, 0, screenW, screenH)) {
                    listState = -1;
                    BaseInput.clearState();
                }
            }
        } else if (now - lastActionTime >= listTimeoutMs && listIndex != 0) {
            // collapse the panel after a while of inactivity
            listState = -2;
        }

        // An entry tap opens the battle context, switches to scene 12 and picks the sub-view: the
        // general panel for list 0, or battle modes 3, 4 and 5 for lists 1, 2 and 3.
        if (hasMenu) {
            listState = -1;
            lastActionTime = now;
            GameFlow.setPrevScene(GameFlow.getScene());
            BattleCtrl.prepareBattle();
            if (ScriptManager.getMode() == 1) {
                BattleCtrl.openBattle(PlayerSession.getCurrentRoleId());
            } else {
                BattleCtrl.openBattle(fiefId);
            }
            GameFlow.setCurrentScene(12);
            if (listIndex == 0) {
                GeneralPanel.refreshPanel();
            } else if (listIndex == 1) {
                BattleCtrl.setBattleMode(3);
            } else if (listIndex == 2) {
                BattleCtrl.setBattleMode(4);
            } else if (listIndex == 3) {
                BattleCtrl.setBattleMode(5);
            }
        }

        return listState;
    }

    /**
     * Polls the screen opened by `switchScreen` while in state 4, and returns to map input when it
     * reports done. From battle phase 1, it reopens the map for the chosen fief, or for index 0
     * when the choice is out of range, and only if that fief differs from the current one.
     */
    public static void handleReturn() {
        if (nextScreen == 21) {
            int armyState = ExpeditionPanel.updateState3();
            if (armyState == 0) {
                state = 0;
            } else if (armyState == 1) {
                state = 0;
                GameFlow.setPrevScene(GameFlow.getScene());
                BattleCtrl.prepareBattle();
                BattleCtrl.openBattle(fiefId);
                GameFlow.setCurrentScene(12);
                BattleCtrl.setBattleMode(2);
            }
        } else if (nextScreen == 22) {
            int phase = BattleCtrl.getPhase();
            if (phase == 0) {
                state = 0;
            } else if (phase == 1) {
                state = 0;
                int q = BattleCtrl.getSelectedIndex();
                long fid = StateStore.fiefIdAt(0);
                if (q < StateStore.validKeys().length) {
                    fid = StateStore.fiefIdAt(q);
                }
                if (fid != fiefId) {
                    open(fid);
                }
            }
        } else {
            if (BattleCtrl.getBattleState() == 0) {
                state = 0;
            }
        }
    }

    /**
     * Draws the map layers, then the root building and its panels, then every cell in row order so
     * later rows overlap earlier ones. The HUD is drawn last, only when `ready` and the chat panel
     * is not in mode 1. Marks `drawing` true for `isDrawing`.
     */
    public static void draw() {
        drawing = true;
        boolean mBuild = false;
        BaseRes.drawMap(mapName);
        BaseRes.drawActLayer(mapName, screenW, screenH);

        if (selRow == -1) mBuild = true;

        int cx = 812 - mapOffX;
        int cy = 258 - mapOffY;
        drawBuildSprite(0, cx, cy);
        // The root's icon panel sits 110 px above the anchor plus 32 px and the frame's height.
        drawIconPanel(0, cx - frameW / 2, cy - 110 - 32 - frameH, mBuild);
        drawBadge(cx - badgeW / 2, cy - badgeH - 7,
                StateStore.buildingLevel(fiefIndex, 0), mBuild);

        int rootKind = StateStore.state2D(fiefIndex, 0);
        // The timer bar is drawn only while slot 0 is in state 2 or 3.
        if (rootKind == 2 || rootKind == 3) {
            drawBuildProgress(-1, -1);
        }
        // Row -1 makes the transition check compare `rootState` with slot 0.
        playCellTransition(-1, -1);

        if (mBuild) {
            // The selection markers sit 55 px above the root anchor. "bSelect1" is hidden in mode
            // 2.
            cy -= 55;
            BaseRes.moveSprite("bSelect", cx, cy + 7);
            BaseRes.playSprite("bSelect", 6, -1);
            BaseRes.drawSprite("bSelect", 0);
            BaseRes.moveSprite("bSelect1", cx, cy - 20);
            if (mode != 2) {
                BaseRes.drawSprite("bSelect1", 0);
            }
        }

        for (int i = 0; i < cellTypes.length; i++) {
            for (int j = 0; j < cellTypes[i].length; j++) {
                drawCell(i, j);
            }
        }

        if (ready) {
            if (ChatPanel.getChatMode() != 1) {
                MapView.beginDraw(1);
                if (canUpgrade) {
                    MapView.updateForceStatus();
                    if (CityScreen.getSelectedCityId() != -1L) {
                        MapView.drawOnlineBag();
                    }
                }
                MapView.drawStatusBar2();
                if (canDemolish) {
                    MapView.drawMenuItems();
                }
                // The marker's second resource id depends on whether the screen is in map input
                // (state 0).
                MapView.drawCityMarkers(2998, state != 0 ? 1762 : 3001, true);
                if (canList) {
                    drawListPanel();
                }
                MapView.drawAppendixPanel();
            }
            ChatPanel.updateChatState();
        }
    }

    /**
     * Restarts the fold clock from now, so `updateListPanel`'s timeout counts from this call.
     */
    public static void resetTimer(int delay) {
        lastActionTime = GameFlow.currentTimeMs();
    }

    /**
     * Draws the side panel for the current `listState` and records the entry count and size that
     * the next `updateListPanel` hit-tests. At most two entries are drawn. A third index draws the
     * "more" marker and sets `itemCount` to 3, so 5 records give 2 entries, the marker and an
     * `itemCount` of 3.
     */
    public static void drawListPanel() {
        int confirmW = BaseRes.getResWidth(449, 0);
        int confirmH = BaseRes.getResHeight(449, 0);
        int drawX = panelX;
        // When folded, only the scroll bar and icon 450 are drawn at the right edge, with no label
        // or entries.
        if (listState == -2) {
            drawX = screenW - confirmW - 5;
            MapView.drawScrollBar(drawX, panelY, panelW);
            BaseRes.drawPng(450, screenW - confirmW - 5, panelY + (panelRowH - confirmH) / 2, 0);
        } else {
            int iconX = drawX + 3;
            MapView.drawScrollBar(drawX, panelY, panelW);
            BaseRes.drawPng(449, iconX, panelY + (panelRowH - confirmH) / 2, 0);
            int textX = iconX + confirmW + 5;
            int textY = panelY + (panelRowH - fontHeight) / 2;
            TipDialog.drawText(listItems[listIndex], textX, textY, 0xb0ffdd, 0, 0);
            if (listState == 0) {
                // The dropdown's rectangle comes from `MenuBuffer`, and each label is centred in
                // its row. The current list gets a frame 3 px taller than the row on each side.
                short[] rect = MenuBuffer.getRects(keyListName);
                TipDialog.drawFrame(9, rect[0], rect[1], rect[2], rect[3]);
                int rowH = TipDialog.getRowHeight(17);
                int rowY = rect[1];
                for (int i = 0; i < listItems.length; i++) {
                    String s = listItems[i];
                    int tw = BasePaint.getStringWidth(s);
                    TipDialog.drawText(s, rect[0] + (rect[2] - tw) / 2,
                            rowY + (rowH - fontHeight) / 2, 0xf0dc81, 0x331700, 0);
                    if (i == listIndex) {
                        TipDialog.drawFrame(3, rect[0] - 1, rowY - 3, rect[2] + 2, rowH + 6);
                    }
                    rowY += rowH;
                }
            } else if (listState == -1) {
                itemCount = 0;
                int majorFont = TipDialog.getFontWidth(9);
                TipDialog.getFontHeight(9);
                int smallFont = TipDialog.getFontHeight(6);
                int emptyRes = 1965;
                // Lists 0 and 3 show `GeneralStore` records. List 0 also draws each record's value
                // looked up in `LongKeyMap`.
                if (listIndex == 0 || listIndex == 3) {
                    long[] snapshot = GeneralStore.getValuesByKey(fiefId, listIndex == 0 ? 0 : 1);
                    if (snapshot.length != 0) {
                        for (int i = 0; i < snapshot.length; i++) {
                            short resId = TipDialog.resolveIcon(
                                    GeneralStore.getIcon(listIndex == 0 ? 0 : 1,
                                            GeneralStore.indexOfValue(listIndex == 0 ? 0 : 1,
                                                    snapshot[i])), 0);
                            int labelY = panelY + panelRowH + itemH * i;
                            itemCount = i + 1;
                            itemW = BaseRes.getResWidth(resId, 0);
                            itemH = BaseRes.getResHeight(resId, 0);
                            int labelX = screenW - itemW;
                            if (i > 1) {
                                // more entries than fit: draw the "more" marker
                                BaseRes.drawPng(1966, labelX + (itemW - BaseRes.getResWidth(1966, 0)) / 2, labelY, 0);
                                break;
                            }

                            BaseRes.drawPng(resId, labelX, labelY, 0);
                            if (listIndex == 0) {
                                TipDialog.drawNumberAt(6, LongKeyMap.findValue(snapshot[i]), -1, labelX + 2, labelY + itemH - smallFont, true);
                            }
                            int labelOffset = (itemW - majorFont * 2) / 2;
                        }
                    } else {
                        // The empty placeholder is 1967 for list 0 and 1965 for list 3. Its size
                        // becomes the tap size, so list 0's empty-tap test in `updateListPanel`
                        // matches it.
                        if (listIndex == 0) {
                            emptyRes = 1967;
                        }
                        int emptyX = panelX + (panelW - BaseRes.getResWidth(emptyRes, 0)) / 2;
                        int emptyY = panelY + panelRowH;
                        itemW = BaseRes.getResWidth(emptyRes, 0);
                        itemH = BaseRes.getResHeight(emptyRes, 0);
                        BaseRes.drawPng(emptyRes, emptyX, emptyY, 0);
                        int labelOffset = (BaseRes.getResWidth(emptyRes, 0) - majorFont * 2) / 2;
                        BaseRes.getResHeight(emptyRes, 0);
                    }
                } else if (listIndex == 1 || listIndex == 2) {
                    byte[] states;
                    if (listIndex == 1) {
                        states = StateStore.itemIdsAt(fiefIndex);
                    } else {
                        states = StateStore.resourceIdsAt(fiefIndex);
                    }
                    int itemY = panelY + panelRowH;
                    if (states.length == 0) {
                        BaseRes.drawPng(1965, panelX + (panelW - BaseRes.getResWidth(1965, 0)) / 2, itemY, 0);
                    } else {
                        for (int i = 0; i < states.length; i++) {
                            itemCount = i + 1;
                            int valX = screenW - itemW;
                            if (i > 1) {
                                BaseRes.drawPng(1966, valX + (itemW - BaseRes.getResWidth(1966, 0)) / 2, itemY, 0);
                                break;
                            }
                            short resId = TipDialog.resolveIcon(ObjectTable.getHp(states[i]), 0);
                            int costValue = listIndex == 1
                                    ? StateStore.itemCountById(fiefIndex, states[i])
                                    : StateStore.slotByteById(fiefIndex, states[i]);
                            itemW = BaseRes.getResWidth(resId, 0);
                            itemH = BaseRes.getResHeight(resId, 0);

                            BaseRes.drawPng(resId, valX, itemY, 0);
                            TipDialog.drawNumberAt(6, costValue, -1, valX + 2, itemH + itemY - smallFont, true);
                            itemY += itemH;
                        }
                    }
                }
            }
        }

        // In script mode 0 a corner icon is drawn 8 px left of the panel.
        if (ScriptManager.getMode() == 0) {
            drawX -= 8;
            TipDialog.drawCornerIcon(11, 9, drawX, panelY - 1);
        }
    }

    /**
     * Selects the cell only when it is unlocked and the lower half of its icon is fully on screen.
     * Returns false when the selection moved and true when it was refused. `row` must be 0 to 3:
     * the root (-1) is not handled here.
     */
    public static boolean selectCell(int row, int col) {
        GameFlow.currentTimeMs();
        int cx = cellScreenX(row, col);
        int cy = cellScreenY(row, col);
        if (!cellLocked[row][col] && BaseUtil.inField(cx - iconW / 2,
                cy + iconH / 2, iconW, iconH / 2, 0, 0, screenW, screenH) == 2) {
            selRow = row;
            selCol = col;
            return false;
        }
        return true;
    }

    /**
     * Clears `drawing` so that `draw` can set it, draws the map plus the current state's overlay,
     * and then flushes any pending tip. States outside 0 to 5 and 7 draw no map.
     */
    public static void render() {
        drawing = false;
        DialogUi.clearDirty();
        if (state == 0) {
            draw();
        } else if (state == 1) {
            draw();
            drawMenuHighlight();
        } else if (state == 2) {
            draw();
            onIdle();
        } else if (state == 3) {
            draw();
            MapView.drawList();
        } else if (state == 4) {
            draw();
            openNextScreen();
        } else if (state == 5) {
            draw();
        } else if (state == 7) {
            draw();
            CityScreen.drawFrame();
        }
        DialogUi.setLayer(1);
        if (TipDialog.pending) {
            TipDialog.flush();
        }
    }

    /**
     * Tests a rectangle twice the icon width centred on the cell. `drawCell` treats a result of 1
     * as fully off screen and skips the cell.
     */
    public static int cellHitTest(int row, int col) {
        int cx = cellPositions[row][0] - cellStepX * col - mapOffX;
        int cy = cellPositions[row][1] + cellStepY * col - mapOffY;
        return BaseUtil.inField(cx - iconW, cy, iconW * 2, iconH, 0, 0, screenW, screenH);
    }

    /**
     * Draws one cell: the tile in two copies, the building sprite by state, the timer, the level
     * panels, the step and research effect sprites, and the selection markers. Locked cells get
     * only the tile and, when selected, the markers.
     */
    public static void drawCell(int row, int col) {
        boolean mCell = false;
        if (row == selRow && col == selCol) mCell = true;

        int x = cellPositions[row][0] - cellStepX * col - mapOffX;
        int y = cellPositions[row][1] + cellStepY * col - mapOffY;
        if (cellHitTest(row, col) == 1) return;

        if (cellLocked[row][col]) {
            BaseRes.drawPng(194, x, y, 0);
            BaseRes.drawPng(194, x - iconW, y, 2);
        } else {
            BaseRes.drawPng(189, x, y, 0);
            BaseRes.drawPng(189, x - iconW, y, 2);
            int slot = StateStore.searchIndex(fiefIndex, cellTypes[row][col]);
            byte icon = StateStore.buildingState(fiefIndex, slot);
            byte level = StateStore.buildingLevel(fiefIndex, slot);
            int kind = StateStore.state2D(fiefIndex, slot);
            int fx = x - frameW / 2;
            int fy = y - 20 - frameH;

            // Kind 1 shows only the building. Kinds 2 and 3 also show the timer bar.
            if (kind == 1) {
                drawBuildSprite(cellTypes[row][col], x, y + iconH - 5);
            } else if (kind == 2 || kind == 3) {
                drawBuildSprite(cellTypes[row][col], x, iconH + y - 5);
                drawBuildProgress(row, col);
            }

            // Panels on non-selected cells show only in mode 0, through `drawIconPanel` and
            // `drawBadge`.
            if (kind != 0 && ready) {
                drawIconPanel(icon, fx, fy, mCell);
                drawBadge(x - badgeW / 2, iconH + y - badgeH - 7, level, mCell);
            }

            playCellTransition(row, col);

            // Effect sprites are keyed by slot number and cleared when the condition stops, so
            // they do not linger.
            String spriteKey = "" + slot;
            if (StateStore.stepStates(fiefIndex, slot) != null) {
                // Animation starts only when `newSprite` returns 0. Other results leave the
                // running sprite as it is.
                if (BaseRes.newSprite(spriteKey, 3031, 0, 0, false) == 0) {
                    BaseRes.playSprite(spriteKey, 0, -1);
                }
                BaseRes.runSprite(spriteKey);
                BaseRes.moveSprite(spriteKey, x, iconH / 2 + y);
                BaseRes.drawSprite(spriteKey, 0);
            } else {
                BaseRes.clearSprite(spriteKey, false);
            }

            String effectKey = "buildShowSprresearch" + slot;
            if (StateStore.isActive(StateStore.buffer(fiefIndex, slot))) {
                if (BaseRes.newSprite(effectKey, 3032, 0, 0, false) == 0) {
                    BaseRes.playSprite(effectKey, 0, -1);
                }
                BaseRes.runSprite(effectKey);
                BaseRes.moveSprite(effectKey, x, y + iconH / 2);
                BaseRes.drawSprite(effectKey, 0);
            } else {
                BaseRes.clearSprite(effectKey, false);
            }
        }

        // The selection markers are drawn after the cell so they stay on top of it. "bSelect" uses
        // animation 4 here, while the root uses 6.
        if (mCell) {
            BaseRes.playSprite("bSelect", 4, -1);
            int sx = cellScreenX(selRow, selCol) + 5;
            int sy = cellScreenY(selRow, selCol) + iconH / 2 - 3;
            BaseRes.moveSprite("bSelect", sx, sy);
            BaseRes.moveSprite("bSelect1", sx, sy - 20);
            BaseRes.drawSprite("bSelect", 0);
            if (mode != 2) {
                BaseRes.drawSprite("bSelect1", 0);
            }
        }
    }

    /**
     * Creates the building sprite for the slot found with search key `slot`, names it by the
     * building's position, and plays the animation for the stage of its level. Returns false when
     * the slot's buffer value is negative or `newSprite` returns 1.
     */
    public static boolean startBuildSprite(int slot) {
        int slotId = StateStore.searchIndex(fiefIndex, slot);
        long sid = StateStore.buffer(fiefIndex, slotId);
        int level = -1;
        if (sid < 0L) {
            return false;
        }
        byte idx = StateStore.buildingPosition(fiefIndex, slotId);
        byte stateCode = StateStore.buildingState(fiefIndex, slotId);
        byte stateLevel = StateStore.buildingLevel(fiefIndex, slotId);
        String key = spritePrefix + (int) idx;
        int spriteRes = resolveIconId(stateCode);
        level = BaseRes.newSprite(key, spriteRes, 0, 0, true);
        BaseRes.setSpriteInfo(key, spriteRes);
        // `stageOf` is treated as 1-based, so a stage of 1 plays animation 0.
        int animIndex = StateStore.stageOf(stateLevel) - 1;
        if (level == 0) {
            BaseRes.playSprite(key, animIndex, -1);
        } else if (level == 1) {
            BaseUtil.print("");
        } else if (level == 2) {
            BaseRes.playSprite(key, animIndex, -1);
        }
        return level == 0 || level == 2;
    }

    /**
     * Called from `render` in state 1, and draws the map itself before framing the menu with a 5
     * px margin.
     */
    public static void drawMenuHighlight() {
        draw();
        short[] rect = MenuBuffer.getRects(menuListName);
        TipDialog.drawFrame(4, rect[0] - 5, rect[1] - 5, rect[2] + 10, rect[3] + 10);
        MenuBuffer.display(menuListName, true);
    }

    /**
     * When a cell's cached state differs from `StateStore`, plays a one-shot sprite (animation 3).
     * If the cached state was 2 and the level changed, it also plays a completion sound and sprite
     * and rebuilds the building sprite at the new level, capped at 4. The cache is then updated so
     * each change fires once. Keys are row then column, so row 1 column 3 uses "130" and "131".
     */
    public static void playCellTransition(int row, int col) {
        String key = "" + row + col;
        int x = 812 - mapOffX;
        int y = 258 - mapOffY - 110;
        int nowLevel = rootState;
        int slot = 0;
        int cellType = 0;
        byte nowSubLevel = 0;
        int nextLevel = StateStore.state2D(fiefIndex, 0);

        if (row != -1) {
            x = cellPositions[row][0] - cellStepX * col - mapOffX;
            y = cellPositions[row][1] + cellStepY * col - mapOffY;
            nowLevel = cellLevels[row][col];
            nowSubLevel = cellSubLevels[row][col];
            slot = StateStore.searchIndex(fiefIndex, cellTypes[row][col]);
            cellType = cellTypes[row][col];
            nextLevel = StateStore.state2D(fiefIndex, slot);
        }

        if (nowLevel != nextLevel) {
            if (nowLevel == 2 && nowSubLevel != StateStore.buildingLevel(fiefIndex, slot)) {
                SoundManager2.applySound(1, 1, "choose.mp3", 1);
                BaseRes.newSprite(key + "1", 428, 0, 0);
                BaseRes.playSprite(key + "1", 4, 0);
                byte finalIcon = StateStore.buildingState(fiefIndex, slot);
                BaseRes.newSprite(spritePrefix + (int) cellType, resolveIconId(finalIcon), 0, 0);
                byte finalLevel = StateStore.buildingLevel(fiefIndex, slot);
                if (finalLevel >= 4) {
                    finalLevel = 4;
                }
                BaseRes.playSprite(spritePrefix + (int) cellType, finalLevel, -1);
            }
            BaseRes.newSprite(key + "0", 428, 0, 0);
            BaseRes.playSprite(key + "0", 3, 0);

            if (row != -1) {
                cellLevels[row][col] = (byte) nextLevel;
            } else {
                rootState = nextLevel;
            }
        }

        // Each one-shot sprite is drawn while `isPlaying` reports 0 and removed once it reports 1.
        for (int i = 0; i < 2; i++) {
            if (BaseRes.isPlaying(key + i) == 0) {
                BaseRes.moveSprite(key + i, x, iconH + y);
                BaseRes.drawSprite(key + i, 0);
                BaseRes.runSprite(key + i);
                if (BaseRes.isPlaying(key + i) == 1) {
                    BaseRes.clearSprite(key + i, false);
                }
            }
        }
    }

    /**
     * Shown when mode is 0 or when forced for the selected cell. The level number is centred on
     * image 467.
     */
    public static void drawBadge(int x, int y, int level, boolean force) {
        if (mode == 0 || force) {
            BaseRes.drawPng(467, x, y, 0);
            int textH = TipDialog.getFontHeight(6);
            int textW = TipDialog.getTextWidth(6, level);
            TipDialog.drawNumberAt(6, level, -1,
                    x + (badgeW - textW) / 2, y + (badgeH - textH) / 2, true);
        }
    }

    /**
     * Same visibility rule as `drawBadge`. The image from `groupByCode` is centred inside frame
     * 466.
     */
    public static void drawIconPanel(int icon, int x, int y, boolean force) {
        if (mode == 0 || force) {
            BaseRes.drawPng(466, x, y, 0);
            int resId = StateStore.groupByCode(icon);
            BaseRes.drawPng(resId, x + (frameW - BaseRes.getResWidth(resId, 0)) / 2,
                    y + (frameH - BaseRes.getResHeight(resId, 0)) / 2, 0);
        }
    }

    /**
     * Moves to state 4 with the given target. For targets other than 21 or 22, a locked selected
     * cell cancels straight back to map input. Otherwise the battle context is reset and aimed at
     * the selected slot (slot 0 for the root), with scene 13 recorded as the previous scene.
     */
    public static void switchScreen(int screen) {
        nextScreen = screen;
        state = 4;
        if (screen == 21 || screen == 22) {
            return;
        }
        int slot = 0;
        if (selRow >= 0) {
            slot = StateStore.searchIndex(fiefIndex, cellTypes[selRow][selCol]);
        }
        if (selRow >= 0 && cellLocked[selRow][selCol]) {
            state = 0;
        } else {
            BattleCtrl.resetBattle();
            BattleCtrl.attackTarget(fiefId, slot);
            GameFlow.setPrevScene(13);
        }
    }

    /**
     * Falls back when the `typeByCode` resource is missing or mode is 2. The last match in
     * `altKeys` wins, and a code not listed keeps the original id. Example: code 8 maps to
     * `iconIds[7]`, and code 7 stays unchanged.
     */
    public static int resolveIconId(int iconCode) {
        int spriteId = StateStore.typeByCode(iconCode);
        // fall back to the built-in sprites when the resource is missing
        if (!BaseRes.isResExist(spriteId) || mode == 2) {
            for (int i = 0; i < altKeys.length; i++) {
                if (altKeys[i] == iconCode) {
                    spriteId = iconIds[i];
                }
            }
        }
        return spriteId;
    }

    /**
     * Called each frame, so `startBuildSprite` re-creates or refreshes the sprite before every
     * draw. Nothing is drawn when it returns false.
     */
    public static void drawBuildSprite(int paletteIndex, int x, int y) {
        String key = spritePrefix + paletteIndex;
        if (startBuildSprite(paletteIndex)) {
            BaseRes.moveSprite(key, x, y);
            BaseRes.runSprite(key);
            BaseRes.drawSprite(key, 0);
        }
    }

}
