/*
 * Runs the battlefield scene. It reads a battle snapshot and a list of timed actions from a server
 * stream, moves and animates the units every frame, handles scrolling, menus and dialogs, and
 * draws the map, grid, units and HUD. State lives in static fields, chiefly arrays indexed by a
 * unit slot (unitIds, leaderNames, slotPosX, unitFlags), where -1 in unitIds marks a free slot.
 * loadBattle4 places the units and loadActions queues actions, which processTimedActions runs once
 * they are due. runMainFrame dispatches input by battleState and ends with updateSprites,
 * drawBattleFrame draws, and resetAll drops the arrays.
 */
package app.ui;

import app.GameFlow;
import app.data.GeneralStore;
import app.data.Localizer;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.data.MonsterTable;
import app.data.StateStore;
import app.ui2.ArenaManager;
import app.ui2.MenuScreen;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.data.WorldData;
import app.data.ObjectTable;
import app.net.PacketBuffer;
import app.ui2.NewHandGuide;
import app.data.ResIdMapper;

/**
 * 战场场景：战场地图资源、指挥提示、画面调节面板与单位精灵的逐帧更新。
 */
public class BattleScene {
    public static byte[] unitSides;
    public static boolean[][] sideSlotUsed;
    public static short[] unitIcons;
    public static long[][] sideUnitIds;
    public static int unitCount;
    public static short[][] sideIcons;
    public static int sideCount;
    public static int[][] sidePositions;
    public static byte sideIndex;
    public static boolean[][] sideSlotLocked;
    public static byte sideCursor;
    public static boolean[][] sideSlotVisible;
    public static boolean[] unitVisible;
    public static int viewX;
    public static short[] unitHpMax;
    /**
     * Rectangle x, y, w, h of the display panel's right-hand button, built by initFormation at the
     * top-right of DialogUi.screenRect. A tap on it, or key 262144, puts the cursor on position 4,
     * which closes the panel.
     */
    public static short[] formationStats;
    public static int viewY;
    public static long[][] rowUnitIds;
    /**
     * Rectangle of the display panel's left-hand button, at the top-left of DialogUi.screenRect.
     * It is cursor position 3, which saves the settings and then closes the panel.
     */
    public static short[] formationDefense;
    public static int viewWidth;
    public static int[][] rowPositions;
    /**
     * Rectangle of the panel's first setting row (cursor 0, setting 8). It sits 5 px inside the
     * screen rect and is formationWidth high.
     */
    public static short[] commandSlots;
    public static int viewHeight;
    public static int[][] colPositions;
    /**
     * Rectangle of the second setting row (cursor 1, setting 7). It sits one row height plus 5 px
     * below commandSlots.
     */
    public static short[] bottomPanelRect;
    public static int touchX;
    public static long[][] colUnitIds;
    /**
     * Rectangle of the scrolling text area below the two setting rows, registered with
     * VerticalScrollCache under adjustPanelKey. Its width commandEnds[2] is also the limit that
     * handleInput compares commandOffset against.
     */
    public static short[] commandEnds;
    public static int touchY;
    public static byte speedLevel;
    public static int touchState;
    public static long[][][] sideRowUnitIds;
    /** 画面调节面板中当前选中的项。 */
    public static int adjustCursor;
    /**
     * Per side and per block, lists in which a value of 0 or more counts as an entry. Only
     * isQueueEmpty reads it, and that method treats a null top-level array as having entries.
     */
    public static long[][][] maxScrollY;
    /** 定时动作的计时起点（毫秒）。 */
    public static long startTime;
    public static int adjustCount;
    /** 定时动作类型，-1 表示已完成。 */
    public static byte[] actionTypes;
    /**
     * handleInput compares this with commandEnds[2]. Above that limit the up and down keys step
     * the cursor through all five positions; otherwise they skip the text area (position 2).
     */
    public static int commandOffset;
    /**
     * Per timed action, the entry index its handler works on, as returned by the add* method that
     * stored the action's data. A negative index makes every handler report the action done at
     * once.
     */
    public static short[] actionParams;
    /** 定时动作的触发延迟（毫秒）。 */
    public static int[] actionDelays;
    public static int lineCount;
    public static byte[] unitKinds;
    public static int effectCount;
    public static int buffCount;
    public static int frameCount;
    public static int roundCount;
    public static boolean refreshBattle;
    public static String[] tipLines;
    /** 场景阶段，由 runPhase() 分发。 */
    public static int attackTick;
    public static boolean paused;
    /**
     * Name of the carton script this battle runs, set by a type 10 action in openMapById. While it
     * is non-null, checkCartonState runs the script each frame and refreshMapInfo marks it dirty.
     */
    public static String activeCartonName;
    /**
     * Time of the last periodic fight request sent by runMainFrame. Requests are spaced at least
     * 2000 ms apart.
     */
    public static long lastRefreshTime;
    /**
     * Battle id read by loadBattle4 and sent back in every periodic fight request.
     */
    public static long battleSeed;
    /**
     * Input mode that runMainFrame and update switch on: 0 map scroll, 1 confirmation dialog (see
     * dialogType), 2 command menu, 3 display panel, 4 expedition panel, 5 chat. drawUnits treats 6
     * as showing every unit.
     */
    public static int battleState;
    /**
     * When set, confirming a cell picks an attack target instead of opening the command menu,
     * pickCell ignores empty or inactive cells, and the bottom-right button polls the return
     * dialog instead of opening it.
     */
    public static boolean autoBattle;
    public static byte effectLevel;
    public static short[] menuIconIds;
    /**
     * Command byte of the periodic fight request. loadBattle4 sets 1, sendFightRequest stores each
     * command it sends, and getSpriteForLevel skips its sprite substitutions when the value is 6.
     */
    public static int battleActive;
    public static byte[] unitRows;
    public static short[] unitAttack;
    public static short[] unitDefense;
    public static short[] unitSpeed;
    public static byte[] unitCols;
    public static int[] unitPower;
    public static long[] effectUnitIds;
    public static byte[] unitStates;
    public static int[] unitSoldiers;
    public static String[] unitNames;
    public static byte[] unitFacings;
    public static int pathCount;
    public static long[] buffUnitIds;
    public static long[] lineUnitIds;
    public static int pathIndex;
    public static short[] unitPosX;
    public static byte[] slotSides;
    public static short[] unitPosY;
    public static byte[] slotKinds;
    public static int[] unitMaxSoldiers;
    public static byte[] slotStates;
    public static byte markerState;
    public static byte[] effectTypes;
    public static int[] effectTimes;
    public static int markerCount;
    public static byte[] effectStates;
    public static int[] buffTimes;
    /**
     * Unit slot table. The index of an id here is also its index into leaderNames, leaderLevels,
     * slotPosX, unitFlags and the other per-unit arrays, and -1 marks a free slot that addSlot
     * reuses.
     */
    public static long[] unitIds;
    public static long[] markerUnitIds;
    public static int markerIndex;
    /**
     * Side (0 or 1) of each unit slot, taken from addSlot's first argument. countUnitsForSide sums
     * by it, and drawUnits uses it to pick the facing and the march lane arrays.
     */
    public static byte[] leaderLevels;
    public static byte[] buffTypes;
    /** 每个单位的精灵名，null 表示空位。 */
    public static String[] leaderNames;
    public static byte[] buffLevels;
    public static short[] unitDestX;
    public static byte[] lineSides;
    public static short[] unitDestY;
    public static long[] pathStartTimes;
    public static short[] unitStepX;
    public static byte[] lineKinds;
    /**
     * Current troops of each slot. The value starts at slotCost and attack effects only ever lower
     * it. updateSprites removes a unit at 0 once its sprite stops, when retreatIds exists and does
     * not list the unit.
     */
    public static short[] unitHpCurrent;
    public static byte[] lineFlags;
    public static long roundStartTime;
    public static short[] unitStepY;
    /**
     * Unit ids of pending type 5 (leave battle) actions, with -1 for a free entry. battleFlags
     * holds each entry's exit mode.
     */
    public static long[] retreatIds;
    public static long lastFrameTime;
    public static long[] unitOwnerIds;
    public static byte[] markerTypes;
    /**
     * Whether drawHud draws this frame. updateMapScroll sets it and clears it again on frames
     * spent scrolling or dragging, and setBattleMode clears it while a prompt shows.
     */
    public static boolean dirty;
    public static short[] unitRanks;
    public static long[][] pathUnitIds;
    public static short[] unitTroops;
    public static short[][] pathPoints;
    public static final int screenWidth = BaseUtil.getScreenW();
    public static final int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();
    /**
     * Map resource id the battle map is created from. clearBattleMaps rebuilds "battleMap" from
     * it, which is why loadBattle4 sets it before calling resetBattle; updateQueues also checks it
     * for resource 5152.
     */
    public static int mapScaleOffset = 656;
    public static int offsetX = 0;
    public static int offsetY = 0;
    /**
     * View range bounds, set once in the static block from the screen height.
     */
    public static int viewRangeStart;
    public static int viewRangeEnd;
    public static int headerHeight;
    /**
     * Height in pixels of one battle lane, which is also the height of a grid cell. Five lanes
     * make up the field, starting at y 576 (getBaseY).
     */
    public static int cellHeight;
    public static int cellPadding;
    public static int touchIndex;
    public static int pressIndex;
    public static int hoverIndex;
    public static int dragIndex;
    public static int scrollPos;
    public static long focusUnitId;
    /**
     * Width of image resource 664, the plate that drawUnits draws centred under each unit.
     */
    public static final int battleWidth;
    /**
     * Height of image resource 664; drawUnits uses it to centre the plate vertically on the unit.
     */
    public static final int boxW;
    /**
     * Grid tile images by side. drawGrid draws resource 885 under side 0 cells and 886 under side
     * 1 cells.
     */
    public static final short[] layerTypes;
    /**
     * Width of tile resource 885. The second static block copies it to tileWidth, which centres
     * the tiles in their cells.
     */
    public static final int boxH;
    /**
     * Height of tile resource 886, copied to tileHeight.
     */
    public static final int cancelHeight;
    /**
     * On platform form 3 this flag marks the chat overlay as open. handleButtons sets it,
     * updateMapScroll then ignores map input while the chat is active, and drawBattleFrame draws
     * the chat; resetBattle clears it.
     */
    public static boolean battleEnded;
    /** Set by CartonScript while a script runs this battle, and when the battle ended before the script's trigger step. */
    public static boolean scriptControlled, waitingForScript;
    public static int menuIndex;
    public static int menuSubIndex;
    public static int menuTarget;
    /**
     * MenuBuffer key of the command menu; the static block copies it into menuName.
     */
    public static String popMenuKey;
    /**
     * Label for each command code 0 to 10, indexed by the codes that openCommandMenu puts in
     * commandBuffer. openCommandMenu rewrites entries 2 and 3 through the commandLabels alias.
     */
    public static String[] popMenuLabels;
    /**
     * Icon for each command code 0 to 8. Codes 9 and 10 have no entry here, so openCommandMenu
     * gives them fixed icons.
     */
    public static short[] popMenuIcons;
    public static short[] popMenuIconsAlt;
    /**
     * Own general the command menu acts on, set by openSelectedMenu. At -1, orders go to all units
     * through fallbackUnitId.
     */
    public static long selectedUnitId;
    /**
     * Set when the battle end prompt is shown and cleared by consumeFinishFlag, which therefore
     * reports it once.
     */
    public static boolean autoMode;
    /** 召回目标，-1 表示全部召回。 */
    public static long recallTargetId;
    /**
     * Auto-battle leader. refreshLeader drops every target when it is -1 or when its unit has left
     * the slot table.
     */
    public static long autoLeaderId;
    /** 单体攻击目标，-1 表示自动攻击。 */
    public static long preciseTargetId;
    public static long forceTargetId;
    /**
     * Target of the last command 0 fight request. Bottom bar buttons 1 and 2 refuse to act while
     * it is -1.
     */
    public static long fallbackId;
    /**
     * Cache for getCurrentLevelIndex; it stays -1 until a side has been found.
     */
    public static int warIndexes2;
    public static int marginX;
    public static int lineHeight;
    /**
     * Two localized panel titles. Index 0 goes with setting 8 and index 1 with setting 7 when
     * handleInput and handleButtons open or refresh the panel.
     */
    public static String[] commandNames;
    /**
     * VerticalScrollCache key of the display panel's scrolling text area.
     */
    public static String adjustPanelKey;
    public static String statusText;
    /**
     * Three localized level names. Their count is the number of values that settings 7 and 8 cycle
     * through, 0 to 2.
     */
    public static String[] qualityLabels;
    public static final short[] qualityIcons;
    public static short[] buttonRects;
    public static byte popupState;
    public static short[] popupRects;

    static {
        // The default range is 400 to 800. A screen over 400 px high sets the end to height + 400,
        // and past 960 it moves the start down instead, so the span equals the height: 480 px
        // gives 400 to 880, and 640 px gives 320 to 960.
        viewRangeStart = 400;
        viewRangeEnd = 800;
        int height = screenHeight;
        // The assignment inside the test runs only when the height exceeds 400, because &&
        // short-circuits.
        if (height > 400 && (viewRangeEnd = height + 400) > 960) {
            viewRangeStart = 960 - height;
            viewRangeEnd = 960;
        }
        headerHeight = 78;
        int rowHeight;
        // Lane height grows with tall screens: 40 px up to 320 px high, plus 1.5 percent of the
        // height above that. A 480 px screen gives 7 + 40 = 47.
        if (screenHeight - 320 <= 0) {
            rowHeight = 0;
        } else {
            rowHeight = screenHeight * 15 / 1000;
        }
        rowHeight += 40;
        cellHeight = rowHeight;
        cellPadding = 10;
        // Display mode 1 uses taller rows and more padding. From 480 px high a row is 3 percent of
        // the height plus 40, so 720 px gives 21 + 40 = 61; below 480 it is 40.
        if (ScriptManager.getDisplayMode() == 1) {
            headerHeight = 98;
            int largeRowHeight;
            if (screenHeight - 480 < 0) {
                largeRowHeight = 0;
            } else {
                largeRowHeight = screenHeight * 30 / 1000;
            }
            largeRowHeight += 40;
            cellHeight = largeRowHeight;
            cellPadding = 20;
        }
        touchIndex = -1;
        pressIndex = -1;
        hoverIndex = -1;
        dragIndex = -1;
        scrollPos = 0;
        focusUnitId = -1L;
        // These sizes are read once from the image resources. The second static block derives
        // panelWidth, panelHeight, tileWidth and tileHeight from them.
        battleWidth = BaseRes.getResWidth(664, 0);
        boxW = BaseRes.getResHeight(664, 0);
        layerTypes = new short[]{885, 886};
        boxH = BaseRes.getResWidth(885, 0);
        cancelHeight = BaseRes.getResHeight(886, 0);
        battleEnded = false;
        menuIndex = -1;
        menuSubIndex = -1;
        menuTarget = -1;
        popMenuKey = "battlePopMenu";
        popMenuLabels = new String[]{"\u8c03\u6574\u6218\u7565", "\u5168\u519b\u6218\u7565", "\u53ec\u56de",
                "\u5168\u90e8\u53ec\u56de", "\u6700\u4f18\u653b\u51fb", "\u6700\u5f3a\u653b\u51fb",
                "\u527f\u706d\u653b\u51fb", "\u9009\u5b9a\u76ee\u6807", "\u81ea\u52a8\u653b\u51fb",
                "\u663e\u793a\u8c03\u6574", "\u753b\u8d28\u8c03\u8282"};
        // Nine icons, for command codes 0 to 8. The pressed-icon table starts with the same values
        // but is a separate array.
        popMenuIcons = new short[]{2955, 2958, 2961, 2953, 2964, 2963, 2956, 2996, 2997};
        popMenuIconsAlt = new short[]{2955, 2958, 2961, 2953, 2964, 2963, 2956, 2996, 2997};
        // the command menu (openCommandMenu) reads these tables under its own names
        menuName = popMenuKey;
        // These are the same array objects, so openCommandMenu's writes to commandLabels and
        // commandIcons also change popMenuLabels and popMenuIcons.
        commandLabels = popMenuLabels;
        commandIcons = popMenuIcons;
        commandPressedIcons = popMenuIconsAlt;
        selectedUnitId = -1L;
        autoMode = false;
        recallTargetId = -1L;
        autoLeaderId = -1L;
        preciseTargetId = -1L;
        forceTargetId = -1L;
        fallbackId = -1L;
        warIndexes2 = -1;
        TipDialog.init(8);
        // Horizontal margin of 5/240 of the screen width, which is 10 px on a 480 px screen.
        marginX = screenWidth * 5 / 240;
        lineHeight = BasePaint.getFontHeight();
        commandNames = new String[]{Localizer.getText(966, "di_\u6218\u573a\u90e8\u961f", null),
                Localizer.getText(967, "di_\u6218\u573a\u6a21\u578b", null)};
        settingsTitles = commandNames; // the command menu's settings entries 9 and 10 (handleCommandMenu)
        adjustPanelKey = "infopanel_battleadjust";
        statusText = "";
        qualityLabels = new String[]{Localizer.getText(968, "di_\u9ad8", null),
                Localizer.getText(969, "di_\u4e2d", null),
                Localizer.getText(970, "di_\u4f4e", null)};
        qualityIcons = new short[]{7875, 7876, 7877, 7880};
        buttonRects = null;
        popupState = -1;
        popupRects = null;
    }

    public static void clearBattleUi() {
        TipDialog.drawTip();
    }

    public static void clearBattleUiAlt() {
        TipDialog.drawTip();
    }

    /**
     * 阶段分发。按当前场景阶段执行相应逻辑。
     */
    public static void runPhase() {
        // attackTick selects the phase; any value other than 0 to 3 does nothing.
        switch (attackTick) {
            case 0:
                refreshBattleHud();
                break;
            case 1:
                clearBattleUi();
                break;
            case 2:
                clearCache();
                break;
            case 3:
                clearBattleUiAlt();
                break;
        }
    }

    /**
     * 读取并重置结束标志。
     *
     * @return 标志已设置时为 true
     */
    public static boolean consumeFinishFlag() {
        // showBattleEndPrompt sets autoMode, so this returns true once for each end prompt shown.
        if (autoMode) {
            autoMode = false;
            return true;
        }
        return false;
    }

    /**
     * 自动战斗时，若当前目标无效则重新选择目标。
     */
    public static void refreshLeader() {
        if (!autoBattle)
            return;
        // indexOfEntity returns a negative index once removeUnit has freed the leader's slot.
        if (autoLeaderId == -1 || indexOfEntity(autoLeaderId) < 0) {
            resetTargets();
        }
    }

    /**
     * 获取列表高度（5 行 × 行高 + 5）。
     */
    public static int getListHeight() {
        // Five lanes plus 5 px. drawHud scales unit y positions into the minimap with this value;
        // with cellHeight 47 it is 240.
        return cellHeight * 5 + 5;
    }

    /**
     * 取第一个有效单位对应的等级值，结果会被缓存。
     */
    public static int getCurrentLevelIndex() {
        if (warIndexes2 == -1) {
            // Scans the slots in order and takes the side of the first own general (GeneralStore
            // list 0), skipping free slots. The result stays cached until warIndexes2 is set to -1
            // again, and drawUnits colours names by comparing against it.
            for (int i = 0; i < unitIds.length; i++) {
                if (unitIds[i] != -1 && GeneralStore.indexOfValue(0, unitIds[i]) >= 0) {
                    warIndexes2 = leaderLevels[i];
                    break;
                }
            }
        }
        return warIndexes2;
    }

    /**
     * 重置战场状态 —— 清除地图和结束标志。
     */
    public static void resetBattle() {
        clearBattleMaps();
        battleEnded = false;
    }

    /**
     * 释放已加载的地图与资源，并重新创建战场地图。
     */
    public static void clearBattleMaps() {
        // Releases in order: the dialog back buffer, both fief maps, all images, sprites and
        // resources. It then recreates "battleMap" from mapScaleOffset, so callers must set that
        // id first, and it returns battleState to map mode.
        DialogUi.clearBakBuf();
        BaseRes.clearMap("newfiefmap", false);
        BaseRes.clearMap(FiefBuildMap.mapName, false);
        BaseRes.clearAllImg();
        BaseRes.clearSprites(true);
        BaseRes.clearRes();
        battleState = 0;
        BaseRes.clearMap("battleMap", false);
        BaseRes.newMap("battleMap", mapScaleOffset, 0, 0);
    }

    /**
     * 显示返回世界提示对话框。
     */
    public static void showReturnWorldPrompt() {
        // The same text goes to showWarning and showTipMode, and the tip layer is then hidden.
        // handleDialog reads the answer under dialogType 2.
        TipDialog.showWarning(Localizer.getText(958, "di_\u63d0\u793a\u8fd4\u56de\u4e16\u754c", null));
        TipDialog.showTipMode(Localizer.getText(958, "di_\u63d0\u793a\u8fd4\u56de\u4e16\u754c", null), 0);
        TipDialog.setVisible(false);
    }

    /**
     * 显示战斗结束提示对话框。
     */
    public static void showBattleEndPrompt() {
        TipDialog.showWarning(Localizer.getText(65, "di_\u63d0\u793a\u6218\u6597\u7ed3\u675f1", null));
        TipDialog.setVisible(false);
        autoMode = true;
    }

    /**
     * 显示召回确认提示；目标为 -1 时提示全部召回。
     */
    public static void showRecallPrompt() {
        // handleCommandMenu sets retreatUnitId before calling setBattleMode(1); -1 stands for
        // recalling all units. getLeaderName returns the full sprite name with its numeric suffix,
        // or an empty string for an absent id.
        String name = getLeaderName(retreatUnitId);
        String text = Localizer.getText(959, "di_\u63d0\u793a\u64a4\u9000\u4f24\u5175", null);
        String message;
        if (retreatUnitId == -1L) {
            message = text + Localizer.getText(2155, "di_\u786e\u5168\u53ec\u56de", null);
        } else {
            message = text + Localizer.getText(2156, "re_\u53ec\u56de\u5c06\u9886",
                    new String[][]{{"\u5c06\u9886", "" + name}});
        }
        TipDialog.showWarning(message);
        TipDialog.showTipMode(message, 0);
        TipDialog.setVisible(false);
    }

    /**
     * 显示攻击确认提示；无单体目标时提示自动攻击。
     */
    public static void showAttackConfirmPrompt() {
        String name = getLeaderName(attackerId);
        // The local copy shadows the targetId field. A value of -1 means no single target (command
        // 8) and selects the automatic-attack text.
        long targetId = BattleScene.targetId;
        String message;
        if (targetId == -1L) {
            message = Localizer.getText(960, "re_\u63d0\u793a\u786e\u5b9a\u81ea\u52a8",
                    new String[][]{{"\u5c06\u9886\u540d", name}});
        } else {
            String targetName = getLeaderName(targetId);
            message = Localizer.getText(961, "re_\u63d0\u793a\u5355\u4f53\u653b\u51fb",
                    new String[][]{{"\u5c06\u9886\u540d", name}, {"\u5c06\u9886\u540d1", targetName}});
        }
        TipDialog.showWarning(message);
        TipDialog.showTipMode(message, 0);
        TipDialog.setVisible(false);
    }

    public static boolean isInBattle() {
        // True only in dialog state 1 while the phase is 0.
        return battleState == 1 && attackTick == 0;
    }

    /**
     * 两个阵营都至少有一个非负条目时返回 true；尚未分配数据时同样返回 true。
     */
    public static boolean isQueueEmpty() {
        if (maxScrollY != null) {
            // Only sides 0 and 1 are checked. A null side counts as having no entries and makes
            // the result false.
            for (int s = 0; s < 2; s++) {
                boolean hasItems = false;
                if (maxScrollY[s] != null) {
                    for (int b = 0; b < maxScrollY[s].length; b++) {
                        for (int p = 0; p < maxScrollY[s][b].length; p++) {
                            if (maxScrollY[s][b][p] >= 0) {
                                hasItems = true;
                                break;
                            }
                        }
                        if (hasItems)
                            break;
                    }
                }
                if (!hasItems)
                    return false;
            }
        }
        return true;
    }

    /**
     * 每帧主更新：定时刷新请求、自动目标、按当前状态处理输入，最后更新精灵。
     */
    public static void runMainFrame() {
        try {
            BaseRes.clearPngData();
            long currentTime = GameFlow.currentTimeMs();
            // While the battle runs (battleRunning, which its end action clears), a fight request is sent at most once every 2000 ms.
            if (battleRunning && currentTime - lastRefreshTime >= 2000L) {
                sendFightRequest(battleSeed, battleActive);
                lastRefreshTime = currentTime;
            }
            // fallbackUnitId and the auto-battle leader are refreshed before input, so the command
            // handlers see this frame's units.
            findFallbackUnit();
            refreshLeader();
            // An open tip takes all input. The battle state is not dispatched until pollAction
            // reports 0 and the tip is hidden.
            if (TipDialog.isTipVisible()) {
                if (TipDialog.pollAction() == 0) {
                    TipDialog.setVisible(false);
                }
            } else if (battleState == 0) {
                updateMapScroll();
            } else if (battleState == 1) {
                // handleDialog returns 0 when the dialog closes and 2 when the battle was
                // released. On 2 the frame stops here, because releaseBattle has nulled the unit
                // and lane arrays that updateSprites would read.
                int s = handleDialog();
                if (s == 0) {
                    battleState = 0;
                    dirty = true;
                } else if (s == 2) {
                    return;
                }
            } else if (battleState == 2) {
                // handleCommandMenu returns 0 to close. A command that opened a prompt, a panel or
                // another menu returns 1, and the battleState it set is kept.
                if (handleCommandMenu() == 0) {
                    battleState = 0;
                    dirty = true;
                }
            } else if (battleState == 3) {
                if (handleInput() == 4) {
                    battleState = 0;
                    dirty = true;
                }
            } else if (battleState == 4) {
                // ExpeditionPanel returns 0 or -100 when its panel closes.
                int s4 = ExpeditionPanel.updateState4();
                if (s4 == 0 || s4 == -100) {
                    battleState = 0;
                }
            } else if (battleState == 5 && ChatPanel.getActiveChatState() == 100) {
                battleState = 0;
            }
            updateSprites();
        } catch (Exception e) {
            // Any exception during the frame abandons the battle: the maps are reset, scene 2 is
            // loaded and a warning is shown.
            e.printStackTrace();
            resetBattle();
            LoadScreen.enterScene(2);
            TipDialog.showWarning(Localizer.getText(946, "di_\u63d0\u793a\u6218\u6597\u5f02\u5e38", null));
        }
    }

    /**
     * 执行已到时间的定时动作，完成的动作标记为 -1。
     */
    public static void processTimedActions() {
        if (actionTypes == null)
            return;
        // elapsed uses the same clock as startTime, which loadBattle4 set back by the server's
        // fight time, so actionDelays are positions on the battle clock.
        long elapsed = GameFlow.currentTimeMs() - startTime;
        for (int i = 0; i < actionTypes.length; i++) {
            // Every due action is tried on every frame until its handler reports true. Handlers
            // for types 3, 5, 6 and 9 return false while a move or an animation is still running.
            // An unknown type never completes and keeps its slot.
            if (actionTypes[i] >= 0 && elapsed >= actionDelays[i]) {
                boolean done = false;
                byte type = actionTypes[i];
                short p0 = actionParams[i];
                if (type == 1) {
                    done = releaseUnit(p0);
                } else if (type == 2) {
                    done = clearUnitEntry(p0);
                } else if (type == 3) {
                    done = updateUnit(p0);
                } else if (type == 4) {
                    done = releaseSlot(p0);
                } else if (type == 5) {
                    done = updateSlot(p0);
                } else if (type == 6) {
                    done = updateUnits(p0);
                } else if (type == 7) {
                    done = endBattleCommand();
                } else if (type == 8) {
                    done = markUnitDead(p0);
                } else if (type == 9) {
                    done = moveUnit(p0);
                } else if (type == 10) {
                    done = openMapById(p0);
                } else {
                    done = false;
                }
                // Marking the slot -1 frees it for allocArmySlot.
                if (done) {
                    actionTypes[i] = -1;
                }
            }
        }
    }

    /**
     * 刷新精灵渲染；生命值为 0 且动画已播完的单位，若不在撤退列表中则被移除。
     */
    public static void updateSprites() {
        // Actions run first, so units they add or moves they start are already placed by
        // updateQueues and the loop below in the same frame.
        processTimedActions();
        updateQueues();
        runTurretSprites();
        checkCartonState();
        for (int i = 0; i < leaderNames.length; i++) {
            String spriteName = leaderNames[i];
            if (spriteName != null) {
                long unitId = unitIds[i];
                // A unit with no troops left is no longer run once its sprite reports 1 (stopped).
                // It is removed from the slot table, the march lanes and both grids unless
                // retreatIds lists it, in which case updateSlot removes it.
                if (unitHpCurrent[i] == 0) {
                    boolean isPlaying = BaseRes.isPlaying(spriteName) == 1;
                    if (isPlaying) {
                        if (retreatIds != null) {
                            boolean isAlive = BaseMath.isContains(unitId, retreatIds) >= 0;
                            if (!isAlive) {
                                removeUnit(unitId);
                                removeFromSides(unitId);
                                removeFromGroups(unitId);
                                removeUnit2(unitId);
                            }
                        }
                        continue;
                    }
                }
                // Every other unit advances its sprite and its "effect" sprite by one step.
                BaseRes.runSprite(spriteName);
                BaseRes.runSprite(spriteName + "effect");
            }
        }
    }

    /**
     * 画面调节面板的输入处理。
     *
     * @return 0 或 1 表示切换了对应设置，4 表示关闭面板，-1 表示继续
     */
    public static int handleInput() {
        // A return from the news layer closes the panel at once.
        if (DialogUi.checkNewsReturn() == 0) {
            return 4;
        }

        // Input is handled only when TipDialog.update returns 0. A result of 2 confirms the
        // current cursor in the same way as the confirm key.
        int result = TipDialog.update();
        boolean cancelled = false;

        if (result == 0) {
            // Each tapped rectangle or shortcut key moves the cursor: 4 for the right button, 3
            // for the left button, 0 for the first setting row and 1 for the second. beginPress
            // and markPress let TipDialog track the press.
            if (BaseInput.isPointerAction(1, formationStats[0],
                    formationStats[1], formationStats[2],
                    formationStats[3])) {
                adjustCursor = 4;
                TipDialog.beginPress(formationStats[0],
                        formationStats[1],
                        formationStats[2],
                        formationStats[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                adjustCursor = 4;
                TipDialog.markPress();
            } else if (BaseInput.isPointerAction(1, formationDefense[0],
                    formationDefense[1], formationDefense[2],
                    formationDefense[3])) {
                adjustCursor = 3;
                TipDialog.beginPress(formationDefense[0],
                        formationDefense[1],
                        formationDefense[2],
                        formationDefense[3]);
            } else if (BaseInput.isSingleKeyPressed(131072)) {
                adjustCursor = 3;
                TipDialog.markPress();
            } else if (BaseInput.isPointerAction(1, commandSlots[0],
                    commandSlots[1], commandSlots[2],
                    commandSlots[3])) {
                adjustCursor = 0;
                TipDialog.beginPress(commandSlots[0],
                        commandSlots[1],
                        commandSlots[2], commandSlots[3]);
            } else if (BaseInput.isPointerAction(1, bottomPanelRect[0],
                    bottomPanelRect[1], bottomPanelRect[2],
                    bottomPanelRect[3])) {
                adjustCursor = 1;
                TipDialog.beginPress(bottomPanelRect[0],
                        bottomPanelRect[1],
                        bottomPanelRect[2],
                        bottomPanelRect[3]);
            }

            // The text area scrolls with the keys, and mode 3 is passed while the cursor is on it
            // (position 2). Leaving it downward (keyAction 2, or the scroll position state[3]
            // reaching state[7]) moves to the left button; leaving it upward moves to row 1.
            int keyAction = VerticalScrollCache
                    .handleInput(adjustPanelKey, adjustCursor == 2 ? 3 : 2);
            if (keyAction == 2 || (VerticalScrollCache
                    .getState(adjustPanelKey)[3] >= VerticalScrollCache
                            .getState(adjustPanelKey)[7]
                    && adjustCursor == 2)) {
                adjustCursor = 3;
            } else if (keyAction == 1 && adjustCursor == 2) {
                adjustCursor = 1;
            }

            // Key 65536 sets cancelled, which the code below treats as confirming the cursor, the
            // same as a result of 2.
            if (BaseInput.isSingleKeyPressed(65536)) {
                cancelled = true;
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(2)) {
                if (commandOffset > commandEnds[2]) {
                    if (adjustCursor < 4) {
                        adjustCursor++;
                    }
                } else if (commandOffset <= commandEnds[2]) {
                    if (adjustCursor < 4) {
                        if (adjustCursor == 1) {
                            adjustCursor = 3;
                        } else {
                            adjustCursor++;
                        }
                    }
                }
            } else if (BaseInput.isSingleKeyPressed(1)) {
                if (commandOffset > commandEnds[2]) {
                    if (adjustCursor > 0) {
                        adjustCursor--;
                    }
                } else if (commandOffset <= commandEnds[2]) {
                    if (adjustCursor > 0) {
                        if (adjustCursor == 3) {
                            adjustCursor = 1;
                        } else {
                            adjustCursor--;
                        }
                    }
                }
            }
        }

        if (cancelled || result == 2) {
            if (adjustCursor == 0) {
                // Confirming a setting row cycles its value through the qualityLabels indices and
                // wraps: 0 to 1, 1 to 2, 2 back to 0. initFormation then rebuilds the panel so the
                // new value shows.
                int cur = ScriptManager.getSetting(8);
                int next = cur < qualityLabels.length - 1 ? cur + 1 : 0;
                ScriptManager.setSetting(8, next);
                initFormation(commandNames[0]);
                return 0;
            }
            if (adjustCursor == 1) {
                int cur = ScriptManager.getSetting(7);
                int next = cur < qualityLabels.length - 1 ? cur + 1 : 0;
                ScriptManager.setSetting(7, next);
                initFormation(commandNames[1]);
                return 1;
            }
            // Only the left button calls saveSettings before closing; the right button closes
            // directly.
            if (adjustCursor == 3) {
                ScriptManager.saveSettings();
                return 4;
            }
            if (adjustCursor == 4) {
                return 4;
            }
        }

        // -1 keeps the panel open; runMainFrame closes it only on 4.
        return -1;
    }

    public static void runTurretSprites() {
        // Both the wall effect and the turret fire sprites advance every frame; drawUnits draws
        // them only while they play.
        BaseRes.runSprite("efficacywall");
        BaseRes.runSprite("SPRITE_NAME_CITY_TURRET_FIRE");
    }

    /**
     * 运行当前动画脚本；脚本结束后清除动画名并重置动画地图。
     */
    public static void checkCartonState() {
        if (activeCartonName == null)
            return;
        // When consumeSkip reports a skip, CartonScript's map binding goes back to "carton" and
        // -1, undoing what openMapById set.
        CartonScript.runFrame();
        if (CartonScript.consumeSkip()) {
            activeCartonName = null;
            CartonScript.mapName = "carton";
            CartonScript.mapId = -1;
        }
    }
    /**
     * Battle map width in pixels, read after the map is created. Camera clamps and the mirrored
     * side 1 march positions are measured against it.
     */
    public static int mapWidth;
    /**
     * Wall height reference: drawUnits and updateUnits place the wall's health bar and effect at
     * baseX / 2, and calcFormationX measures front grid lanes from it.
     */
    public static int baseX;
    /**
     * Horizontal centre line of the field between the two sides' grids, set by loadBattle4.
     * calcPosX measures cells outward from it.
     */
    public static int baseY;
    /**
     * Horizontal scroll of battleMap, so that screen x = map x - cameraOffsetX. updateMapScroll
     * clamps it to the span between dialogIndex[0] and mapWidth - dialogIndex[1].
     */
    public static int cameraOffsetX = 0;
    /**
     * Vertical scroll of battleMap, clamped between mapMinY and columnOffset - screenHeight.
     */
    public static int cameraOffset = 0;
    public static int mapMinY;
    public static int columnOffset;

    // 小地图区域 x y w h
    public static int minimapX;
    public static int minimapY;
    public static int minimapW;
    public static int minimapH;

    public static int battleKind;
    public static int battleFlag;
    public static int countdownSecs;
    /**
     * Per side, the map x where that side's march lane starts, measured from its own map edge
     * (side 1 is mirrored). It also bounds camera scrolling.
     */
    public static int[] dialogIndex;
    /**
     * Per side, the march lane length in pixels: troop count times 8, clamped in loadBattle4. A
     * unit's progress through its march time is scaled onto this length.
     */
    public static int[] dialogTargets;

    // 当前选中的格子：阵营、列、行
    public static int selectedSide;
    /**
     * Cursor column (lane); sceneIndexG holds the row. Both are kept in step with selectedColumn
     * and selectedRow and are used to draw the selection sprites.
     */
    public static int sceneIndexF;
    public static int sceneIndexG;

    /**
     * Where the current press began. Moving more than 50 px from it cancels the pending cell tap.
     */
    public static int dragStartX;
    public static int dragStartY;
    /**
     * Time the current drag began. A press held for 200 ms or more is a drag, not a cell tap.
     */
    public static long lastWaveId;
    /**
     * Pointer x on the previous drag frame (battleTick holds y); -1 when no drag is in progress.
     */
    public static int dragLastX;
    public static int battleTick;
    public static long lastId;

    /**
     * Time a scroll key started being held, -1 when none is held. Scrolling starts once the key
     * has been held for over 100 ms.
     */
    public static long lastTime;
    public static long pauseStart;
    /**
     * Unit the camera keeps centred horizontally, set to the first own general placed by
     * loadBattle4. Any manual scroll, drag or minimap tap sets it to -1.
     */
    public static long firstUnitId;
    /**
     * Column of the cell pressed and awaiting release, -1 when no tap is pending. On release the
     * cell is confirmed.
     */
    public static int pendingIndexC = -1;

    public static long lastAutoTargetId;

    /**
     * Per side and lane entry, the time updateQueues last advanced that entry.
     */
    public static long[][] lineTimes;
    /**
     * Per side, the unit ids in the march lanes, with -1 for a free entry. lineSlotIndex, counts
     * and lineTimes hold the same entry's total time, progress and last update.
     */
    public static long[][] extraCells;
    /**
     * Total march time of each lane entry in ms. Progress (counts) is clamped to it, and the unit
     * has arrived when counts equals it.
     */
    public static int[][] lineSlotIndex;
    /**
     * Elapsed march time of each lane entry in ms. It does not advance while the side's deadFlags
     * entry is set.
     */
    public static int[][] counts;
    public static byte[] formationRowsB;
    /**
     * Per-slot bits: 0x04 attack animation running, 0x08 hit effect running, 0x10 exit animation
     * started, 0x20 walking off the field, 0x40 leaving (set by updateSlot, which makes moves
     * finish at once).
     */
    public static byte[] unitFlags;
    /**
     * Per side, set by a type 4 action and cleared by type 8. While it is set, that side's march
     * lanes stop advancing.
     */
    public static boolean[] deadFlags;
    public static byte[] extraFlags;
    /**
     * Per slot, the cycle length in ms of the progress bar drawn for grid units. markUnitUpdated
     * restarts the cycle through battleTypes.
     */
    public static short[] slotCount;
    /**
     * Per slot, the troop id that getSpriteForLevel and ObjectTable look up for the sprite, the
     * icon and the hit frame.
     */
    public static short[] itemValues;
    /**
     * Per slot, the time markUnitUpdated last stamped; drawUnits fills the progress bar from it.
     */
    public static long[] battleTypes;
    /**
     * Per slot, the map x of the sprite's centre (slotPosY holds y). updateQueues, updateUnit,
     * moveUnit and updateSlot move it.
     */
    public static short[] slotPosX;
    public static short[] slotPosY;
    /**
     * Per slot, the sprite resource the unit is created with (getCellState). When positive it is
     * also the key to the unit's halo sprites in drawUnits.
     */
    public static short[] leaderSprites;
    /**
     * Per slot, a value from 1 to 4 that chooses the small marker image drawUnits shows beside a
     * grid unit; 0 means no marker.
     */
    public static short[] slotParams;
    /**
     * Per slot, the maximum troops, which is 100 percent of the troop bar. drawUnits falls back to
     * the current value, and then to 1, when it is 0.
     */
    public static short[] slotCost;
    /**
     * Per side troop count read by loadBattle4; multiplied by 8 it gives the march lane length.
     */
    public static short[] posXList;

    /**
     * Bottom bar button strip as x, y, w, h, computed once by handleButtons from the first
     * button's size. drawBottomBar draws nothing until it exists.
     */
    public static short[] anchorPosition;
// 菜单的坐标位置

    // 底部指令菜单按钮图片
    public static final short[] buttonIds;
    /**
     * Reinforcement state for button 0: above 0 allowed, 0 limit reached, -1 not allowed. It comes
     * from the high byte of loadBattle4's button data.
     */
    public static byte buttonCode;

    /**
     * Chat button rectangle at the bottom left, sized from image 10154 and computed once by
     * handleButtons.
     */
    public static short[] barrierSlots;
// x y w h

    public static int unusedV;
    /**
     * Bottom bar button shown pressed: 0 to 3 for the strip, 4 for the chat button, -1 for none.
     */
    public static byte clickedButton;
    public static final int layoutWidth;
    public static final int layoutHeight;
    public static int cellWidth;
    /**
     * Low byte of the button data. A value of 8 enables reinforcement button 0 and moves the
     * strip's excluded tap area accordingly.
     */
    public static byte cfgLow;
    /**
     * Screen positions of attack effect sprites, fixed when each effect is created. updateSprites2
     * moves each one up 1 px per frame.
     */
    public static short[] effectXs;
    public static short[] effectYs;
    /**
     * Battle grid per side as [side][row][column] of unit ids, -1 for an empty cell. The row
     * counts ranks outward from the centre line (x) and the column is one of the five lanes (y).
     */
    public static long[][][] backUnits;

    /**
     * While true, runMainFrame requests fresh fight data every 2000 ms. A type 7 entry in the
     * action list clears it when parsed, and so does a failed load.
     */
    public static boolean battleRunning;

    // 处理地图的拖动、方向键滚动以及格子选择
    public static void updateMapScroll() {
        long nowTime = GameFlow.currentTimeMs();

        int[] cmdBarRect = MapView.getRectCoords();

        // The HUD is drawn unless this frame scrolls; see the unusedV test near the end.
        dirty = true;
        if (unusedV == 0) {
            // On platform form 3 an open chat overlay takes all map input.
            if ((BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3)
                    && battleEnded) {
                if (ChatPanel.getActiveChatState() != 0) {
                    return;
                }
            }

            // 点击小地图跳转视野
            if (BaseInput.isPointerAction(1, minimapX, minimapY, minimapW, minimapH)) {
                // A minimap tap centres the view on the matching map x: the tap offset is scaled
                // from minimapW to the width between both march starts. With dialogIndex 300 and
                // 300, mapWidth 3000 and minimapW 200, a tap 100 px in gives 300 + 1200 = 1500,
                // minus half the screen.
                int targetMapX = BaseInput.getPointX() - minimapX;
                cameraOffsetX = dialogIndex[0] + targetMapX * (mapWidth - dialogIndex[0] - dialogIndex[1]) / minimapW - screenWidth / 2;
                if (cameraOffsetX < 0)
                    cameraOffsetX = 0;
                if ((cameraOffsetX + screenWidth) > mapWidth) {
                    cameraOffsetX = mapWidth - screenWidth;
                }
                BaseInput.clearState();
                firstUnitId = -1;
            }

        }

        // Held arrow keys scroll 20 px per frame once held for over 100 ms. Each one also stops
        // camera follow and marks the frame as scrolling.
        if (BaseInput.isSteadyKeyPressed(4)) {
            if (lastTime == -1) {
                lastTime = nowTime;
            } else if ((nowTime - lastTime) > 100) {
                cameraOffsetX -= 20;
                unusedV = 1;// 阻止底部按钮调用
                firstUnitId = -1;
            }
        } else if (BaseInput.isSteadyKeyPressed(8)) {
            if (lastTime == -1) {
                lastTime = nowTime;
            } else if ((nowTime - lastTime) > 100) {
                cameraOffsetX += 20;
                unusedV = 1;// 阻止底部按钮调用
                firstUnitId = -1;
            }
        } else if (BaseInput.isSteadyKeyPressed(1)) {
            if (lastTime == -1) {
                lastTime = nowTime;
            } else if ((nowTime - lastTime) > 100) {
                cameraOffset -= 20;
                unusedV = 1;// 阻止底部按钮调用
                firstUnitId = -1;
            }
        } else if (BaseInput.isSteadyKeyPressed(2)) {
            if (lastTime == -1) {
                lastTime = nowTime;
            } else if ((nowTime - lastTime) > 100) {
                cameraOffset += 20;
                unusedV = 1;// 阻止底部按钮调用
                firstUnitId = -1;
            }
        } else if (BaseInput.isSingleKeyPressed(4)) {
            lastTime = -1;
            moveSelection(2);
        } else if (BaseInput.isSingleKeyPressed(8)) {
            lastTime = -1;
            moveSelection(3);
        } else if (BaseInput.isSingleKeyPressed(1)) {
            lastTime = -1;
            moveSelection(0);
        } else if (BaseInput.isSingleKeyPressed(2)) {
            lastTime = -1;
            moveSelection(1);
        } else if (BaseInput.isSingleKeyPressed(65536)) {
            // Confirming on an off-screen cursor cell first scrolls to centre it. On a visible
            // cell it picks a target or opens the command menu.
            if (isInScreen(selectedSide, sceneIndexF, sceneIndexG) == 1) {
                cameraOffsetX = calcPosX(selectedSide, sceneIndexF, sceneIndexG) + cellWidth / 2 - screenWidth / 2;
                cameraOffset = calcRowY(selectedSide, sceneIndexF, sceneIndexG) + cellHeight / 2 - screenHeight / 2;
                if (cameraOffsetX < 0)
                    cameraOffsetX = 0;
                if ((cameraOffsetX + screenWidth) > mapWidth) {
                    cameraOffsetX = mapWidth - screenWidth;
                }
                if (cameraOffset < 0)
                    cameraOffset = 0;
                // The vertical bound is compared against mapWidth and falls back to baseY -
                // screenHeight; the final clamp below still bounds it by
                // mapMinY and columnOffset.
                if ((cameraOffset + screenHeight) > mapWidth) {
                    cameraOffset = baseY - screenHeight;
                }
            } else {
                if (autoBattle || selectingTarget)
                    selectTarget();
                else
                    openSelectedMenu();
                BaseInput.clearState();
            }

        } else {
            if (unusedV == 0 && !BaseInput.isSingleKeyPressed(131072)) {
                BaseInput.isPointerAction(1, cmdBarRect[4]
                        , cmdBarRect[1] - BaseRes.getResHeight(21, 0) - 5 - cmdBarRect[3] * 2, cmdBarRect[2], cmdBarRect[3]);
            }
            if (unusedV == 0 && !BaseInput.isSingleKeyPressed(262144)) {
                BaseInput.isPointerAction(1, cmdBarRect[4]
                        , cmdBarRect[1] - BaseRes.getResHeight(21, 0) - 5, cmdBarRect[2], cmdBarRect[3]);
            }
            if (unusedV == 0 && cfgLow == 8 && !BaseInput.isSingleKeyPressed(32)) {
                BaseInput.isPointerAction(1, cmdBarRect[5]
                        , cmdBarRect[1] - BaseRes.getResHeight(21, 0) - 5, cmdBarRect[2], cmdBarRect[3]);
            }
            int x = -1;
            int y = -1;
            // unusedV restarts at 0 for touch handling and is set again if a drag scrolls.
            unusedV = 0;
            // A bottom bar button press consumes the pointer for this frame.
            boolean hasTouch = handleButtons() != 0;
            if (!hasTouch) {
                x = BaseInput.getPointX();
                y = BaseInput.getPointY();
                // Action 8 over the whole screen is a held pointer. The first frame records the
                // start, and later frames scroll by the finger's movement since the previous
                // frame.
                if (BaseInput.isPointerAction(8, 0, 0, screenWidth, screenHeight)) {// 拖动摄像头
                    firstUnitId = -1;
                    unusedV = 1;
                    if (dragLastX == -1) {
                        lastWaveId = nowTime;
                        dragLastX = x;
                        battleTick = y;
                        dragStartX = x;// 记录开始位置
                        dragStartY = y;
                        if (pickCell(x, y)) {
                            // A press counts as a cell tap only outside the bottom-right button
                            // strip: left of its x or above its top. The strip's left bound moves
                            // 58 px right when cfgLow is not 8, since button 0 is then not drawn.
                            if ((x <= anchorPosition[0] + (cfgLow == 8 ? 0 : 58)) || y <= anchorPosition[1])
                                pendingIndexC = sceneIndexF;
                        }
                    } else {
                        cameraOffsetX += dragLastX - x;
                        cameraOffset += battleTick - y;
                        dragLastX = x;
                        battleTick = y;
                    }

                    // The tap is dropped once the press lasts 200 ms or moves more than 50 px on
                    // either axis.
                    if (nowTime - lastWaveId >= 200)
                        pendingIndexC = -1;
                    if (BaseMath.abs(x - dragStartX) > 50 || BaseMath.abs(y - dragStartY) > 50)
                        pendingIndexC = -1;

                } else {
                    dragLastX = -1;
                    battleTick = -1;

                    // 松开时确认之前按下的格子
                    if (pendingIndexC != -1 && x == -1) {
                        pendingIndexC = -1;
                        if (autoBattle || selectingTarget) {
                            selectTarget();
                        } else {
                            openSelectedMenu();
                        }
                    } else if (backUnits != null
                            && BaseInput.isPointerAction(1, 0, 0, screenWidth, screenHeight)) {
                        if (pickCell(x, y)) {
                            if ((x <= anchorPosition[0] + (cfgLow == 8 ? 0 : 58)) || y <= anchorPosition[1]) {
                                dragStartX = x;
                                dragStartY = y;
                                pendingIndexC = sceneIndexF;
                                firstUnitId = -1;
                            }
                        }
                    }
                }

            }
        }

        // Camera follow keeps the followed unit at the horizontal centre of the screen.
        if (firstUnitId != -1 && indexOfEntity(firstUnitId) >= 0) {
            cameraOffsetX = getCellCost(firstUnitId) - screenWidth / 2;
        }

        // Scrolling frames skip the HUD redraw.
        if (unusedV == 1) {
            dirty = false;
        }

        // If loadBattle4 has not run yet, dialogIndex is created as zeros, and the clamp then
        // falls back to the map edges.
        if (dialogIndex == null) {
            dialogIndex = new int[2];
        }
        // The clamps to the march span and the vertical bounds come last, so they win over any
        // value set above before the offsets reach the map.
        if (cameraOffsetX < dialogIndex[0])
            cameraOffsetX = dialogIndex[0];
        if ((cameraOffsetX + screenWidth) > (mapWidth - dialogIndex[1])) {
            cameraOffsetX = mapWidth - dialogIndex[1] - screenWidth;
        }
        if (cameraOffset < mapMinY)
            cameraOffset = mapMinY;
        if ((cameraOffset + screenHeight) > columnOffset) {
            cameraOffset = columnOffset - screenHeight;
        }
        BaseRes.setMapOffX("battleMap", cameraOffsetX);
        BaseRes.setMapOffY("battleMap", cameraOffset);
    }

    // 查找屏幕坐标所在的格子，找到时记录阵营、列、行
    public static boolean pickCell(int x, int y) {
        for (int side = 0; side < 2; side++) {
            if (backUnits[side] != null) {
                for (int line = 0; line < backUnits[side].length; line++) {
                    for (int col = 0; col < backUnits[side][line].length; col++) {
                        // A result of 1 from inField is treated as a miss, so only the cell under
                        // the point gets past this test. Cells are tested at their map position
                        // minus the camera.
                        if (BaseUtil.inField(x, y, 1, 1, calcPosX(side, col, line) - cameraOffsetX, calcRowY(side, col, line)
                                - cameraOffset, cellWidth, cellHeight) == 1) {
                            continue;
                        }
                        long unitId = backUnits[side][line][col];

                        // In auto battle, a hit on an empty or inactive cell leaves the cursor
                        // where it was and reports no cell.
                        if (autoBattle) {
                            if (unitId == -1 || !isCellSelectable(unitId)) {
                                return false;
                            }
                        }

                        // The cursor is stored twice, as sceneIndexF/G and as selectedColumn/Row,
                        // because other methods read the two pairs separately.
                        selectedSide = side;
                        sceneIndexF = col;
                        sceneIndexG = line;
                        selectedColumn = col;
                        selectedRow = line;
                        return true;
                    }
                }

            }
        }
        return false;
    }

	public static boolean endBattleCommand() {
	    // Runs as timed action type 7. It closes an open chat, clears typed text and shows the
	    // battle end prompt (dialogType 0), and it always returns true so the action runs once.
	    if (BattleScene.battleState == 5) {
	        BattleScene.battleState = 0;
	        ChatPanel.dismiss();
	    }
	    BaseInput.clearText();// 清空输入框

	    BaseUtil.println("战场：执行指令：战斗结束");

	    BattleScene.setBattleMode(0);

	    return true;
	}

	public static void endBattle() {
		// Releases the battle and the image cache, then leaves to the world or the map for a team
		// dungeon battle, or to scene 0 otherwise, and stops all sound.
		battleState = 0;
		resetBattle();
		ImageCache.release(true);
		// A battle of the entered team dungeon (BattleScreen) frees all maps and images and leaves the battle directly. Any other battle
		// opens the result screen.
		if (BattleScreen.isEntered()) {
			BaseRes.clearMap("newfiefmap", false);
			BaseRes.clearMap(FiefBuildMap.mapName, false);
			BaseRes.clearMap("battleMap", false);
			BaseRes.clearAllImg();
			BaseRes.clearRes();
			ImageCache.release(true);
			if (BaseExt.getCurPatForm() == 3) {
				GameFlow.resumeScene();
			} else {
				MapView.returnToMap();
				GameFlow.setCurrentScene(6);
			}
			GameConfig.layoutKind = 4;
		} else {
			LoadScreen.enterScene(0);
		}
		BaseRes.stopAllSound();
	}

    public static void setSelectedCell(int col, int line) {
        sceneIndexF = col;
        sceneIndexG = line;
    }

    public static int handleExit(){
        // Answer of the battle end prompt: 0 confirmed, 1 dismissed; any other value keeps it open
        // and returns 1.
        int iScan = TipDialog.pollDialog();
        if (iScan == 0) {
            // On confirm, the battle state and map are released before leaving. The return value 2
            // tells runMainFrame to stop the frame.
            releaseBattle();
            DialogUi.reset(true);
            // A battle entered from the arena (previous scene 85, with an arena state other than
            // 12) returns to the map scene it came from and asks the arena for fresh data.
            if (GameFlow.getPrevScene() == 85 && ArenaManager.state != 12) {
                if (GameFlow.lastMapScene == 9) {
                    LoadScreen.enterScene(0);
                } else if (GameFlow.lastMapScene == 6) {
                    LoadScreen.enterScene(2);
                }
                ArenaManager.requestMainMsg();
                TipDialog.showLoading(Localizer.getText(55, "di_联网获取信息", null));
            } else {
                GameFlow.setPrevScene(14);
                LoadScreen.enterScene(2);
            }
            SoundManager2.resetSound();
            MenuScreen.subScreenOpen = 0;

            return 2;
        } else if (iScan == 1) {
            return 0;
        }
        return 1;
    }

    /**
     * 处理返回按钮、底部指令按钮和右下角按钮。
     * 有按钮被按下或松开时返回 1，否则返回 0。
     */
    public static int handleButtons() {
        // Chat button rectangle, 5 px from the bottom-left corner and past the notch, built once.
        if (barrierSlots == null) {
            short[] barrier = { (short) (BaseExt.notchLength() + 5), (short) (DialogUi.screenHeight
                    - BaseRes.getResHeight(10154, 0) - 5)
                    , (short) BaseRes.getResWidth(10154, 0)
                    , (short) BaseRes.getResHeight(10154, 0) };
            barrierSlots = barrier;
        }

        // A completed tap on the chat button opens chat only while battleEnded is false: state 5
        // normally, or the battleEnded overlay flag on platform form 3. A release only shows the
        // button pressed (4).
        if (battleEnded == false
                && TipPanel.isSlotHit(barrierSlots[0] + ScriptManager.getNotchX(), barrierSlots[1]
                , barrierSlots[2], barrierSlots[3])) {
            ChatPanel.open(0);
            if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
                battleState = 5;
            } else {
                battleEnded = true;
            }
            clickedButton = -1;
            return 1;
        } else if (TipPanel.isReleasedIn(barrierSlots[0] + ScriptManager.getNotchX()
                , barrierSlots[1], barrierSlots[2], barrierSlots[3])) {
            clickedButton = 4;
            return 1;
        }
        if (anchorPosition == null) {
            // The strip is right-aligned. Its width is all buttons plus 150 px, shifted 50 px back
            // to the right, so four buttons of width w start at screenWidth - 4w - 100 - notch.
            int btnW = buttonIds.length * BaseRes.getResWidth(buttonIds[0], 0) + 150;
            anchorPosition = new short[4];
            anchorPosition[0] = (short) (DialogUi.screenWidth - btnW + 50 - BaseExt.notchLength());
            anchorPosition[1] = (short) (DialogUi.screenHeight - BaseRes.getResHeight(buttonIds[0], 0) - 5);
            anchorPosition[2] = (short) BaseRes.getResWidth(buttonIds[0], 0);
            anchorPosition[3] = (short) BaseRes.getResHeight(buttonIds[0], 0);
        }
        int width = BaseRes.getResWidth(buttonIds[0], 0);
        int height = BaseRes.getResHeight(buttonIds[0], 0);
        clickedButton = -1;
        boolean handled = false;
        for (int m = 0; m < buttonIds.length; m++) {
            int ax = anchorPosition[0] + (width * m) - ScriptManager.getNotchY();
            int ay = anchorPosition[1];
            int w = width;
            int h = height;
            // A completed tap runs the button's command and stops the scan. A release only marks
            // the button pressed for drawBottomBar.
            if (TipPanel.isSlotHit(ax, ay, w, h)) {
                BaseInput.clearState();// 清空一下事件
                clickedButton = (byte) m;// 记录一下点击的按钮
                handled = true;
                if (clickedButton == 0) {
                    // Button 0 reinforces, and only when cfgLow is 8. It opens an expedition for
                    // the current copy (state 4), or a tip from buttonCode explains why it cannot.
                    if (cfgLow == 8) {
                        if (buttonCode > 0) {
                            Lists.current = StateStore.fiefIdAt(0);
                            ExpeditionPanel.startExpedition(null, 14, BattleScreen.packKey((short) BattleScreen.copyId, 0, 0,
                                            BattleScreen.copyDifficulty), Localizer.getText(947, "di_副本", null) + "【" + MonsterTable.getName((short) BattleScreen.copyId) + "】");
                            battleState = 4;
                        } else if (buttonCode == 0) {
                            TipDialog.showTip(Localizer.getText(948, "di_提示增援上限", null));
                        } else if (buttonCode == -1) {
                            TipDialog.showTip(Localizer.getText(949, "di_提示不许增援", null));
                        }
                    }
                } else if (clickedButton == 1) {
                    // Button 1 needs a fallbackId and opens the recall prompt (dialogType 1).
                    lastAutoTargetId = -1;
                    if (fallbackId == -1)
                        TipDialog.showTip(Localizer.getText(956, "di_提示不可操作", null));
                    else {
                        lastId = -1;
                        setBattleMode(1);
                    }
                } else if (clickedButton == 2) {
                    // Button 2 opens the stance menu (codes 4 to 6).
                    if (fallbackId == -1)
                        TipDialog.showTip(Localizer.getText(956, "di_提示不可操作", null));
                    else {
                        lastAutoTargetId = -1;
                        openCommandMenu(1);
                    }
                } else if (clickedButton == 3) {
                    // Button 3 opens the display panel in mode 1 with the second title.
                    battleState = 3;
                    setSceneMode(1);
                    initFormation(commandNames[1]);
                }
                clickedButton = -1;
                break;
            } else if (TipPanel.isReleasedIn(ax, ay, w, h)) {
                clickedButton = (byte) m;
                handled = true;
            }
        }
        // The 100 x 86 corner at the bottom right. In auto battle it polls the return dialog
        // directly; otherwise it opens the return-to-world prompt. Neither case counts as handled.
        if (TipPanel.isSlotHit(DialogUi.screenWidth - 100 - BaseExt.notchLength() - ScriptManager.getNotchY(), DialogUi.screenHeight - 86, 100, 86)) {
            if (autoBattle) {
                handleInputIdle();
            } else {
                setBattleMode(2);
            }
            BaseInput.clearState();
        }

        return handled ? 1 : 0;
    }


    /**
     * 按经过的时间推进双方队列中各单位的位置并播放对应动画
     *
     * @return
     */
    public static int updateQueues() {

        long nowTime = GameFlow.currentTimeMs();
        for (int side = 0; side < 2; side++) {
            long[] sideExtraCells = extraCells[side];
            int sideExtraCellsSize = sideExtraCells.length;
            long[] side_LineTime = lineTimes[side];
            int[] side_Count = counts[side];
            int[] lineSlotIndex1 = lineSlotIndex[side];
            // forceMinPixelX starts as the side's lane start and forceMaxPixelX is the lane
            // length.
            int forceMinPixelX = BattleScene.dialogIndex[side];
            int forceMaxPixelX = BattleScene.dialogTargets[side];


            for (int index = 0; index < sideExtraCellsSize; index++) {
                long tempUnitId = sideExtraCells[index];
                if (tempUnitId < 0) {
                    continue;
                }
                int slot = indexOfEntity(tempUnitId);
                if (slot < 0) {
                    continue;
                }
                // Entries whose unit is walking off (0x20) are left to updateSlot.
                if ((unitFlags[slot] & 0x20) == 32) {
                    continue;
                }
                String sprName = leaderNames[slot];
                int level = BattleScene.getSpriteForLevel(itemValues[slot]);
                // The troop sprite is set up again each frame from the unit's current troop id.
                BaseRes.newSprite(sprName, level, 0, 0, true);
                BaseRes.setSpriteInfo(sprName, level);
                // Progress advances by the real time since the entry's last update. lineTimes is
                // refreshed even while the side is paused, so the entry resumes without a jump.
                long passTime = nowTime - side_LineTime[index];
                side_LineTime[index] = nowTime;
                if (deadFlags[side] == false) {
                    side_Count[index] = (int) (side_Count[index] + passTime);
                }
                // Progress is clamped to the total, and x = progress / total × lane length. With
                // 20000 ms total, 5000 ms elapsed and an 800 px lane, the unit is 200 px along;
                // side 0 adds dialogIndex, and side 1 is mirrored from the map's right edge.
                side_Count[index] = side_Count[index] > lineSlotIndex1[index] ? lineSlotIndex1[index] : side_Count[index];
                int tRateX = lineSlotIndex1[index] > 0 ? side_Count[index] * forceMaxPixelX / lineSlotIndex1[index] : 0;//目标位置 = 位置比率*单位移动像素
                int tRateY = slotPosY[slot];
                // On map resource 5152, a unit whose side entry is 1 is placed from an offset of
                // 500 instead of the lane start.
                forceMinPixelX = mapScaleOffset == 5152 && leaderLevels[slot] == 1 ? 500 : forceMinPixelX;
                int x = side == 0 ? (tRateX + forceMinPixelX) : (BaseRes.getMapW("battleMap") - (tRateX + forceMinPixelX));
                int y = tRateY;
                // Animation 2 plays while walking (4 when the march is over 30000 ms) and 3 once
                // the unit has arrived.
                BaseRes.playSprite(sprName, side_Count[index] < lineSlotIndex1[index] ? (lineSlotIndex1[index] > 30000 ? 4 : 2) : 3, -1);
                BaseRes.moveSprite(sprName, x, y);
                slotPosX[slot] = (short) x;
                slotPosY[slot] = (short) y;
            }


        }
        // battleActive and battleFlag are filled from both sides' lane ends when either of them is
        // -1.
        if (battleActive == -1 || battleFlag == -1) {
            battleActive = dialogIndex[0] + dialogTargets[0];
            battleFlag = BaseRes.getMapW("battleMap") - (dialogIndex[1] + dialogTargets[1]);
        }

        return 0;
    }

    public static void loadBattleScript(String sBattleFile) {
        // Result byte of the server reply. 0 carries the battle; any other value leaves the battle
        // stopped, and 4 also shows a tip.
        byte result = BaseIO.readByte(sBattleFile);

        if (result != 0) {
            battleRunning = false;
            if (result == 4) {
                TipDialog.showTip(Localizer.getText(965, "di_提示战斗不在", null));
            }
            BaseInput.clearState();
        } else {
            TipDialog.setBusy(false);
            // A battle of kind 6 is shown without periodic fight requests.
            if (BattleScene.battleKind == 6) {
                battleRunning = false;
            } else {
                battleRunning = true;
            }
            // Arrays are allocated only for a fresh battle, when actionTypes is null after
            // resetAll: 500 timed actions, 500 lane entries per side and 200 unit slots, with
            // every id and action set to -1.
            if (actionTypes == null) {
                actionTypes = new byte[500];
                actionParams = new short[500];
                actionDelays = new int[500];
                for (int i = 0; i < actionTypes.length; i++) {
                    actionTypes[i] = -1;
                }
                posXList = new short[2];
                deadFlags = new boolean[2];
                extraCells = new long[2][500];
                lineSlotIndex = new int[2][500];
                counts = new int[2][500];
                lineTimes = new long[2][500];
                for (int i = 0; i < extraCells.length; i++) {
                    for (int j = 0; j < extraCells[i].length; j++) {
                        extraCells[i][j] = -1;
                    }
                }
                unitIds = new long[200];
                leaderLevels = new byte[200];
                leaderNames = new String[200];
                leaderSprites = new short[200];
                itemValues = new short[200];
                slotCount = new short[200];
                battleTypes = new long[200];
                slotCost = new short[200];
                unitHpCurrent = new short[200];

                slotPosX = new short[200];
                slotPosY = new short[200];
                unitFlags = new byte[200];
                slotParams= new short[200];

                for (int i = 0; i < unitIds.length; i++) {
                    unitIds[i] = -1;
                }
            }
            // The rest of the same stream is read in this order; the snapshot comes first because
            // loadActions needs the startTime it sets.
            loadBattle4(sBattleFile);
            loadActions(sBattleFile);

        }

    }

	public static void loadBattle(String s) {
		// Header: battle type, then a short whose high byte is cfgHigh and low byte cfgLow, then
		// the commands flag. Only type 4 carries a layout.
		byte type = BaseIO.readByte(s);
		short config = BaseIO.readShort(s);
		cfgHigh = (byte) (config >>> 8);
		cfgLow = (byte) (config & 0xff);
		commandsEnabled = BaseIO.readBoolean(s);
		if (type == 4) {
			if (battleEntry != 6) {
				// Entering scene 14 keeps lastMapScene as it was. An arena origin (scene 85 with
				// an arena state other than 12) becomes the previous scene.
				battleEntry = 5;
				int savedMapScene = GameFlow.lastMapScene;
				if (GameFlow.getScene() == 85 && ArenaManager.state != 12) {
					GameFlow.setPrevScene(GameFlow.getScene());
				}
				GameFlow.setCurrentScene(14);
				GameFlow.lastMapScene = savedMapScene;
			}
			battleTimer = 10000;
			byte layout = BaseIO.readByte(s);
			int margin;
			// The layout and the display mode pick the map resource and the edge margin, and the
			// matching music starts fading in.
			if (layout == 1) {
				if (ScriptManager.getDisplayMode() == 1) {
					battleMapResId = 5152;
					margin = 600;
				} else {
					battleMapResId = 887;
					margin = 100;
				}
				SoundManager2.startFade("battlefield1.mp3", -1, 0, 2000, -1, 0);
			} else {
				if (ScriptManager.getDisplayMode() == 1) {
					battleMapResId = 5151;
					margin = 500;
				} else {
					battleMapResId = 656;
					margin = 0;
				}
				SoundManager2.startFade("battlefield2.mp3", -1, 0, 2000, -1, 0);
			}
			loadBattleMap();
			mapWidth = BaseRes.getMapW("battleMap");
			mapHeight = BaseRes.getMapH("battleMap");
			// Vertical scroll that puts the bottom of the five lanes (576 plus five rows) at the
			// bottom of the screen.
			cameraOffsetY = cellHeight * 5 + 576 - screenHeight;
			battleId = BaseIO.readLong(s);
			int elapsed = BaseIO.readInt(s);
			// startTime is moved back by the server's elapsed time, so the battle clock continues
			// from it.
			startTime = GameFlow.getTime() - elapsed;
			focusUnitId = -1L;
			troopCounts = new short[2];
			for (int side = 0; side < 2; side++) {
				troopCounts[side] = BaseIO.readShort(s);
			}
			sideWidths = new int[2];
			sideStartX = new int[2];
			// A formation block is three cells wide with two gaps between them.
			if (layout == 0) {
				// Both sides face each other around the middle of the map.
				int leftWidth = mapWidth / 2 - margin;
				centerX = leftWidth;
				int[] available = { leftWidth - (cellWidth * 3 + cellGap * 2),
						mapWidth - leftWidth - (cellWidth * 3 + cellGap * 2) };
				for (int side = 0; side < 2; side++) {
					// Side width is 8 px per troop, clamped between half a screen less one block
					// and the room outside the block; 50 troops give 400 px. The side starts at
					// the room minus its width, so it ends at its block.
					sideWidths[side] = (short) (troopCounts[side] * 8);
					if (sideWidths[side] > available[side]) {
						sideWidths[side] = available[side];
					} else if (sideWidths[side] < screenWidth / 2 - (cellWidth * 3 + cellGap * 2)) {
						sideWidths[side] = screenWidth / 2 - (cellWidth * 3 + cellGap * 2);
					}
					sideStartX[side] = available[side] - sideWidths[side];
				}
			} else {
				// Only the first side is laid out, in front of a block at the right edge of the map.
				int limit = (centerX = mapWidth - (cellWidth * 3 + cellGap * 2) - margin)
						- (cellWidth * 3 + cellGap * 2);
				int minimum;
				if (screenWidth / 2 > cellWidth * 3 + cellGap * 2 + margin) {
					minimum = screenWidth / 2;
				} else {
					minimum = screenWidth - (cellWidth * 3 + cellGap * 2) * 2 - margin;
				}
				sideWidths[0] = (short) (troopCounts[0] * 8);
				if (sideWidths[0] > limit) {
					sideWidths[0] = limit;
				} else if (sideWidths[0] < minimum) {
					sideWidths[0] = minimum;
				}
				sideStartX[0] = limit - sideWidths[0];
				sideWidths[1] = 0;
				sideStartX[1] = 0;
			}
			cameraOffsetX = sideStartX[0];
			// Front and back grids are read per side as rows of columns of unit ids, each preceded
			// by its count.
			frontUnits = new long[2][][];
			for (int side = 0; side < 2; side++) {
				byte rowCount = BaseIO.readByte(s);
				frontUnits[side] = new long[rowCount][];
				for (int row = 0; row < rowCount; row++) {
					byte columnCount = BaseIO.readByte(s);
					frontUnits[side][row] = new long[columnCount];
					for (int column = 0; column < columnCount; column++) {
						long unitId = BaseIO.readLong(s);
						frontUnits[side][row][column] = unitId;
					}
				}
			}
			backUnits = new long[2][][];
			for (int side = 0; side < 2; side++) {
				byte rowCount = BaseIO.readByte(s);
				backUnits[side] = new long[rowCount][];
				for (int row = 0; row < rowCount; row++) {
					byte columnCount = BaseIO.readByte(s);
					backUnits[side][row] = new long[columnCount];
					for (int column = 0; column < columnCount; column++) {
						long unitId = BaseIO.readLong(s);
						backUnits[side][row][column] = unitId;
					}
				}
			}
			// focusUnitId is still -1 from above, so here the view centres on centerX.
			if (focusUnitId == -1L) {
				cameraOffsetX = centerX - screenWidth / 2;
			}
		}
	}

    /**
     * 处理战斗结束对话框的返回，按之前所在的场景切换
     *
     * @return
     */
    public static int handleInputIdle() {
        int iScan = TipDialog.pollDialog();
        // Answer of the return-to-world prompt. Only 0 (confirm) acts; anything else keeps the
        // prompt open and returns 1.
        if (iScan == 0) {
            BattleScene.battleState = 0;
            releaseBattle();
            DialogUi.reset(true);
            // In the entered team dungeon (BattleScreen), all maps, images and resources are dropped before
            // returning to the load scene or the world.
            if (BattleScreen.isEntered()) {
                BaseRes.clearMap("newfiefmap", false);
                BaseRes.clearMap(ClockHelper.mapName, false);
                BaseRes.clearMap("battleMap", false);
                BaseRes.clearAllImg();
                BaseRes.clearRes();
                DialogUi.reset(true);
                // Clearing entered ends team dungeon mode, so isWithdrawMode and endBattle's
                // dungeon path no longer apply.
                BattleScreen.entered = false;
                if (BaseExt.getCurPatForm() == 3) {
                    GameFlow.enterLoadScene();
                } else {
                    MapView.returnToMap();
                    GameFlow.setCurrentScene(6);
                }
                GameConfig.layoutKind = 4;
            } else if (GameFlow.getPrevScene() == 60) {
                byte helpMode = HelpScreen.mode;
                if (helpMode == HelpScreen.modeHelp) {
                    HelpScreen.setPage(0x01, 0);
                    HelpScreen.setTab(0x02);
                    HelpScreen.mode = helpMode;
                    HelpScreen.setShown(true);
                    HelpScreen.init();
                    GameFlow.setPrevScene(GameFlow.lastMapScene);
                    GameFlow.setCurrentScene(60);
                } else if (helpMode == HelpScreen.modeMap) {
                    GameFlow.handleSceneBack();
                }
            } else if (GameFlow.getPrevScene() == 85 && ArenaManager.state != 12) {
                if (GameFlow.lastMapScene == 9) {
                    LoadScreen.enterScene(0);
                } else if (GameFlow.lastMapScene == 6) {
                    LoadScreen.enterScene(2);
                }
                ArenaManager.requestMainMsg();
                TipDialog.showLoading(Localizer.getText(55, "di_联网获取信息", null));
            } else if (BaseExt.getCurPatForm() == 3) {
                LoadScreen.enterScene(GameFlow.getPrevScene() == 6 ? 2 : 0);
            } else {
                LoadScreen.enterScene(2);
            }
            SoundManager2.resetSound();
            // 2 tells the caller that the battle was released.
            return 2;
        }
        return 1;
    }

	public static int tickCount;

	/**
	 * Per side troop count read by loadBattle; each troop adds 8 px of side width.
	 */
	public static short[] troopCounts;

	public static int tickLimit;

	/**
	 * Cursor column (lane) used by the menus, alongside selectedSide and selectedRow.
	 */
	public static int selectedColumn;

	public static int selectedRow;

	/**
	 * Front grid per side as [side][row][column] of unit ids, read by loadBattle4. It is searched
	 * for sides, fallback units and removals, while drawGrid draws only the back grid.
	 */
	public static long[][][] frontUnits;

	/**
	 * Command codes of the open menu in display order, with -1 last for the return entry.
	 * handleCommandMenu maps the selected index through it.
	 */
	public static byte[] commandBuffer;

	public static int selectedCommand;

	/**
	 * Which prompt handleDialog polls: 0 battle end, 1 recall, 2 return to world, 3 attack.
	 */
	public static int dialogType;

	/**
	 * Read by loadBattle. When false, openSelectedMenu offers only the display settings.
	 */
	public static boolean commandsEnabled;

	public static long battleId;

	/**
	 * Set by command 7. While it is set, confirming a cell picks a target (selectTarget) instead
	 * of opening the menu, until the attack prompt is answered.
	 */
	public static boolean selectingTarget;

	public static byte cfgHigh;

	public static short[] unitShortData;

	public static int battleEntry;

	public static int[] slotValues;

	public static long[] unitIdList;

	public static int mapHeight;

	/**
	 * Per side march width computed by loadBattle; sideStartX holds where each starts.
	 */
	public static int[] sideWidths;

	public static int battleTimer;

	public static byte[] unitTypes;

	public static int[] sideStartX;

	/**
	 * Field centre x from loadBattle, where the view starts.
	 */
	public static int centerX;

	public static boolean menuRequested;

	public static short[] unitValues;

	/**
	 * Map resource that loadBattle chooses. loadBattleMap creates the map from it and copies it
	 * into mapScaleOffset.
	 */
	public static int battleMapResId = 656;

	/**
	 * Vertical scroll set by loadBattle. handleAttackConfirm uses it to find the attacker's screen
	 * point.
	 */
	public static int cameraOffsetY = 0;

	public static int frameIndex;

	public static int cellGap;

	public static int scrollSpeed;

	public static final int panelWidth;

	public static final int panelHeight;

	public static String menuName;

	public static String[] commandLabels;

	public static short[] commandIcons;

	public static short[] commandPressedIcons;

	/**
	 * Unit the recall prompt is about, -1 for all units.
	 */
	public static long retreatUnitId;

	/**
	 * Own unit giving the attack order, -1 for all units.
	 */
	public static long attackerId;

	/**
	 * Enemy picked for a single attack, -1 for an automatic attack.
	 */
	public static long targetId;

	/**
	 * City or building id resolved from the first active unit by findFallbackUnit, -1 when there
	 * is none. Orders for all units go through it.
	 */
	public static long fallbackUnitId;

	public static String[] settingsTitles;

	public static int handleCommandMenu() {
		// runMenu returns an event string. One ending in 2 activates the selected entry, and
		// commandBuffer maps that entry to a command code.
		String event = MenuBuffer.runMenu(menuName, 3);
		selectedCommand = MenuBuffer.getSelected(menuName);
		if (event.endsWith("2")) {
			byte command = commandBuffer[selectedCommand];
			// The return entry closes the menu.
			if (command == -1) {
				return 0;
			}
			// Code 0 opens the stance menu for the selected unit. Code 1 first clears the
			// selection, so stance orders go to all units, and it needs a fallback unit.
			if (command == 0) {
				openCommandMenu(1);
			} else if (command == 1) {
				if (fallbackUnitId == -1L) {
					TipDialog.showTip(Localizer.getText(956, "di_\u63d0\u793a\u4e0d\u53ef\u64cd\u4f5c", null));
					return 0;
				}
				selectedUnitId = -1L;
				openCommandMenu(1);
			} else if (command != 2 && command != 3) {
				// Codes 4, 5 and 6 send stance 0, 1 or 2 at once and close the menu.
				if (command == 4 || command == 5 || command == 6) {
					// Without a selected unit the order goes to all units.
					long unitId = selectedUnitId == -1L ? fallbackUnitId : selectedUnitId;
					ExpeditionPanel.sendArmyOrder(selectedUnitId != -1L ? 0 : 1, unitId, command - 4);
					return 0;
				}
				if (command == 7) {
					// Enter target selection on the first attackable enemy unit.
					selectingTarget = true;
					attackerId = selectedUnitId;
					int side;
					// The enemy side is the one that is not the player's side.
					if (getPlayerSide() == 0) {
						side = 1;
					} else {
						side = 0;
					}
					boolean found = false;
					// The scan stops at the first attackable enemy unit. The menu closes either
					// way, leaving selectingTarget set.
					for (int row = 0; row < backUnits[side].length; row++) {
						for (int column = 0; column < backUnits[side][row].length; column++) {
							if (!isAttackable(backUnits[side][row][column])) {
								continue;
							}
							selectedSide = side;
							selectedColumn = column;
							selectedRow = row;
							setSelectedCell(column, row);
							found = true;
							break;
						}
						if (found) {
							return 0;
						}
					}
					return 0;
				}
				// Code 8 asks to confirm an automatic attack: targetId is -1 and prompt 3 opens.
				if (command == 8) {
					attackerId = selectedUnitId;
					targetId = -1L;
					setBattleMode(3);
				} else if (command == 9) {
					// Codes 9 and 10 open the display panel in mode 0 or 1 with the matching
					// title.
					battleState = 3;
					setSceneMode(0);
					initFormation(settingsTitles[0]);
				} else if (command == 10) {
					battleState = 3;
					setSceneMode(1);
					initFormation(settingsTitles[1]);
				}
			} else {
				// Code 2 recalls the selected unit. Code 3 recalls all units, which clears the
				// selection and needs a fallback unit.
				if (command == 3) {
					selectedUnitId = -1L;
					if (fallbackUnitId == -1L) {
						TipDialog.showTip(Localizer.getText(956, "di_\u63d0\u793a\u4e0d\u53ef\u64cd\u4f5c", null));
						return 0;
					}
				}
				if (indexOfEntity(retreatUnitId = selectedUnitId) == -1) {
					return 0;
				}
				long unitId = retreatUnitId;
				// A unit already walking off (0x20) cannot be recalled again.
				if (unitId >= 0L && (unitFlags[indexOfEntity(unitId)] & 0x20) == 32) {
					TipDialog.showTip(Localizer.getText(957, "di_\u63d0\u793a\u5c06\u5df2\u64a4\u9000", null));
					return 0;
				}
				setBattleMode(1);
			}
		}
		// 1 keeps whatever battleState the branch above set; runMainFrame returns to map mode only
		// on 0.
		return 1;
	}

	public static void openCommandMenu(int menuType) {
		battleState = 2;
		// Command codes shown in the menu; -1 marks the closing "return" entry.
		if (menuType == 0) {
			// Menu 0 is the full own-unit menu, 1 the stances, 2 the menu for a cell without an
			// own general, and 3 the display settings only.
			commandBuffer = new byte[] { 0, 1, 7, 8, 2, 3, -1 };
		} else if (menuType == 1) {
			commandBuffer = new byte[] { 4, 5, 6, -1 };
		} else if (menuType == 2) {
			commandBuffer = new byte[] { 1, 3, 9, 10, -1 };
		} else if (menuType == 3) {
			commandBuffer = new byte[] { 9, 10, -1 };
		}
		// In withdraw mode entries 2 and 3 get the withdraw labels and icons. These writes go to
		// the shared popMenu arrays and stay until the next call.
		if (isWithdrawMode()) {
			commandLabels[2] = Localizer.getText(955, "di_\u63d0\u793a\u64a4\u519b", null);
			commandLabels[3] = Localizer.getText(954, "di_\u63d0\u793a\u5168\u90e8\u64a4\u519b", null);
			commandIcons[2] = 2990;
			commandIcons[3] = 2993;
			commandPressedIcons[2] = 2990;
			commandPressedIcons[3] = 2993;
		} else {
			commandLabels[2] = Localizer.getText(64, "di_\u6309\u94ae\u53ec\u56de", null);
			commandLabels[3] = Localizer.getText(2151, "di_\u5168\u90e8\u53ec\u56de", null);
			commandIcons[2] = 2961;
			commandIcons[3] = 2953;
			commandPressedIcons[2] = 2961;
			commandPressedIcons[3] = 2953;
		}
		int width = TipDialog.getButtonWidth(48);
		// The height fits every entry at button height + 8, plus 28 px. The menu is centred and 40
		// px wider than its buttons.
		int height = commandBuffer.length * (TipDialog.getButtonHeight(48) + 8) + 20 + 8;
		CommandBuffer.clear();
		MenuBuffer.clear();
		MenuBuffer.addMenu(menuName, (screenWidth - width) / 2, (screenHeight - height) / 2, width + 40, height);
		// The last code (-1) is skipped here and added below as the return entry.
		for (int i = 0; i < commandBuffer.length - 1; i++) {
			byte command = commandBuffer[i];
			// Codes 9 and 10 lie past the nine-entry icon table, so they get the fixed icons 3521
			// and 3522.
			if (command == 9) {
				CommandBuffer.add(commandLabels[command], 48, 3521, 3521, "\u663e\u793a\u8c03\u6574", width);
				MenuBuffer.addItem(menuName, commandLabels[command]);
			} else if (command == 10) {
				CommandBuffer.add(commandLabels[command], 48, 3522, 3522, "\u753b\u8d28\u8c03\u8282", width);
				MenuBuffer.addItem(menuName, commandLabels[command]);
			} else {
				CommandBuffer.add(commandLabels[command], 48, commandIcons[command], commandPressedIcons[command],
						commandLabels[command], width);
				MenuBuffer.addItem(menuName, commandLabels[command]);
			}
		}
		CommandBuffer.add("return", 48, 2938, 2938, "\u8fd4\u56de", width);
		MenuBuffer.addItem(menuName, "return");
	}

	public static int handleRetreatConfirm() {
		// 0 confirms. All units are recalled through the fallback unit (action 1) when there is
		// one, and a single unit directly (action 0). Both confirm and cancel close the prompt.
		int result = TipDialog.getDialogResult();
		if (result == 0) {
			if (retreatUnitId == -1L) {
				if (fallbackUnitId >= 0L) {
					ExpeditionPanel.sendArmyAction(1, new long[] { fallbackUnitId });
				}
			} else {
				ExpeditionPanel.sendArmyAction(0, new long[] { retreatUnitId });
			}
			return 0;
		}
		if (result == 1) {
			return 0;
		}
		return 1;
	}

	public static long resolveItem(long id) {
		// A unit id maps to the city id at the same index when WorldData knows it as a map entry,
		// otherwise to a building id, and to -1 when it is neither.
		long[] cityIds = WorldData.getCityIds();
		int cityIndex = WorldData.findMapIndex(id);
		if (cityIndex >= 0) {
			return cityIds[cityIndex];
		}
		int buildingIndex = WorldData.findBuildingIndex(id);
		if (buildingIndex >= 0) {
			return WorldData.getBuildingId(buildingIndex);
		}
		return -1L;
	}

	public static int handleAttackConfirm() {
		int result = TipDialog.getDialogResult();
		// Confirm sends the target to the server, leaves target mode and moves the cursor back
		// onto the attacker's cell by hitting its screen centre.
		if (result == 0) {
			sendSelectAttack(attackerId, targetId);
			selectingTarget = false;
			boolean found = false;
			for (int side = 0; side < backUnits.length; side++) {
				for (int row = 0; row < backUnits[side].length; row++) {
					for (int column = 0; column < backUnits[side][row].length; column++) {
						if (attackerId == backUnits[side][row][column]) {
							hitSlot(calcPosX(side, column, row) - cameraOffsetX + cellWidth / 2,
									calcRowY(side, column, row) - cameraOffsetY + cellHeight / 2);
							found = true;
							break;
						}
					}
					if (found) {
						break;
					}
				}
				if (found) {
					return 0;
				}
			}
			return 0;
		}
		// Cancel drops the attacker and the target.
		if (result == 1) {
			cancelTargeting();
			return 0;
		}
		return 1;
	}

	public static void moveSelection(int direction) {
		getPlayerSide();
		int side = selectedSide;
		int column = selectedColumn;
		int row = selectedRow;
		// Directions 0 and 1 change the lane (column) within the first row's column count; 2 moves
		// left and 3 moves right.
		if (direction == 0) {
			if (column > 0) {
				column--;
			}
		} else if (direction == 1) {
			if (column < backUnits[0][0].length - 1) {
				column++;
			}
		} else if (direction == 2) {
			// Moving left: side 0 rows grow leftward from the centre, so the row index goes up. On
			// side 1 the row index goes down, and passing row 0 crosses to row 0 of side 0. Moving
			// right mirrors this.
			if (side == 0) {
				if (row < backUnits[0].length - 1) {
					row++;
				}
			} else if (--row < 0) {
				side = 0;
				row = 0;
			}
		} else if (direction == 3) {
			if (side != 0) {
				if (row < backUnits[1].length - 1) {
					row++;
				}
			} else if (--row < 0) {
				side = 1;
				row = 0;
			}
		}
		// The move is kept only if the new cell lies on screen; getCellState is 1 when the cell is
		// off screen.
		if (getCellState(side, column, row) != 1) {
			selectedSide = side;
			selectedColumn = column;
			selectedRow = row;
			sceneIndexF = column;
			sceneIndexG = row;
		}
	}

	public static int handleDialog() {
		// setBattleMode set dialogType. Unknown types keep the dialog open.
		if (dialogType == 0) {
			return handleExit();
		}
		if (dialogType == 1) {
			return handleRetreatConfirm();
		}
		if (dialogType == 2) {
			return handleInputIdle();
		}
		if (dialogType == 3) {
			return handleAttackConfirm();
		}
		return 1;
	}

	public static String getLeaderName(long id) {
		// Returns the full sprite name with its numeric suffix, or an empty string when the id is
		// absent.
		int index = BaseMath.isContains(id, unitIds);
		if (index >= 0) {
			return leaderNames[index];
		}
		return "";
	}

	public static void cancelTargeting() {
		selectingTarget = false;
		attackerId = -1L;
		targetId = -1L;
	}

	// Leader name without its five-character suffix.
	public static String getShortLeaderName(long id) {
		for (int i = 0; i < unitIds.length; i++) {
			if (unitIds[i] == id && leaderNames[i] != null) {
				// addSlot appends dialogCount, which loadBattle4 starts at 10000, so the suffix
				// has five digits while the count stays below 100000: "Guard10003" becomes
				// "Guard".
				return leaderNames[i].substring(0, leaderNames[i].length() - 5);
			}
		}
		return "";
	}

	// Picks the owner of the first unit that is neither flagged 0x10 nor retreated (0x20).
	public static void findFallbackUnit() {
		// The search order is the back grid, then the march lanes, then the front grid. The first
		// unit that resolveItem maps to a city or building wins.
		if (backUnits != null) {
			for (int side = 0; side < backUnits.length; side++) {
				long[][] rows = backUnits[side];
				if (rows != null) {
					for (int row = 0; row < rows.length; row++) {
						long[] cells = rows[row];
						for (int column = 0; column < cells.length; column++) {
							long unitId = cells[column];
							if (unitId >= 0L) {
								int index = indexOfEntity(unitId);
								if (index >= 0) {
									byte unitFlag = unitFlags[index];
									if ((unitFlag & 0x10) != 16 && (unitFlag & 0x20) != 32) {
										long ownerId = resolveItem(unitId);
										if (ownerId >= 0L) {
											fallbackUnitId = ownerId;
											return;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		if (extraCells != null) {
			for (int row = 0; row < extraCells.length; row++) {
				long[] cells = extraCells[row];
				for (int column = 0; column < cells.length; column++) {
					long unitId = cells[column];
					if (unitId >= 0L) {
						int index = indexOfEntity(unitId);
						if (index >= 0) {
							byte unitFlag = unitFlags[index];
							if ((unitFlag & 0x10) != 16 && (unitFlag & 0x20) != 32) {
								long ownerId = resolveItem(unitId);
								if (ownerId >= 0L) {
									fallbackUnitId = ownerId;
									return;
								}
							}
						}
					}
				}
			}
		}
		if (frontUnits != null) {
			for (int side = 0; side < frontUnits.length; side++) {
				long[][] rows = frontUnits[side];
				if (rows != null) {
					for (int row = 0; row < rows.length; row++) {
						long[] cells = rows[row];
						for (int column = 0; column < cells.length; column++) {
							long unitId = cells[column];
							if (unitId >= 0L) {
								int index = indexOfEntity(unitId);
								if (index >= 0) {
									byte unitFlag = unitFlags[index];
									if ((unitFlag & 0x10) != 16 && (unitFlag & 0x20) != 32) {
										long ownerId = resolveItem(unitId);
										if (ownerId >= 0L) {
											fallbackUnitId = ownerId;
											return;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// -1 when no grid or lane unit qualifies.
		fallbackUnitId = -1L;
	}

	public static int getUnitKindValue(long id) {
		return getKindValue(getUnitKind(id));
	}

	public static int getUnitValue(long id) {
		int index = indexOfEntity(id);
		if (index >= 0) {
			return unitValues[index];
		}
		return -1;
	}

	public static void openSelectedMenu() {
		int column = selectedColumn;
		int row = selectedRow;
		// The menu depends on the cell: settings only when commands are disabled, the full menu
		// for an own general (which becomes the selection), and menu 2 otherwise.
		long unitId = backUnits[selectedSide][row][column];
		if (!commandsEnabled) {
			openCommandMenu(3);
		} else if (unitId != -1L && GeneralStore.indexOfValue(0, unitId) >= 0) {
			selectedUnitId = unitId;
			openCommandMenu(0);
		} else {
			openCommandMenu(2);
		}
		menuRequested = false;
	}

	public static void selectTarget() {
		long unitId = backUnits[selectedSide][selectedRow][selectedColumn];
		// Only an attackable enemy cell opens the attack prompt; other cells are ignored.
		if (isAttackable(unitId)) {
			targetId = unitId;
			setBattleMode(3);
		}
	}

	public static void update() {
		try {
			// runPhase runs before the state handler, and the tip layer is updated last.
			if (battleState != 0) {
				runPhase();
			}
			if (battleState == 0) {
				runPhase();
			} else if (battleState == 1) {
				handleDialog();
			} else if (battleState == 2) {
				handleCommandMenu();
			} else if (battleState == 3) {
				handleInput();
			} else if (battleState == 4) {
				ExpeditionPanel.updateState4();
			} else if (battleState == 5) {
				ChatPanel.update();
			}
			if (TipDialog.isTipShowing()) {
				TipDialog.updateTip();
			}
		} catch (Exception e) {
			e.printStackTrace();
			resetBattle();
			LoadScreen.enterScene(2);
			TipDialog.showTip(Localizer.getText(946, "di_\u63d0\u793a\u6218\u6597\u5f02\u5e38", null));
		}
	}

	// An enemy unit can be attacked only when no living unit stands before it in its column.
	public static boolean isAttackable(long id) {
		if (id != -1L) {
			int side = getUnitSide(id);
			int playerSide = getPlayerSide();
			if (side != -1) {
				int row = -1;
				int column = -1;
				// Finds the unit's row and column in its side's back grid. A unit found in no back
				// grid cell keeps row -1 and is never blocked.
				for (int r = 0; r < backUnits[side].length; r++) {
					for (int c = 0; c < backUnits[side][r].length; c++) {
						if (id == backUnits[side][r][c]) {
							row = r;
							column = c;
							break;
						}
					}
					if (row >= 0) {
						break;
					}
				}
				// Rows with a smaller index lie nearer the centre line. Any of them in the same
				// column that holds a unit still in the slot table blocks the attack.
				if (row > 0) {
					for (int r = row - 1; r >= 0; r--) {
						if (backUnits[side][r][column] >= 0L && indexOfEntity(backUnits[side][r][column]) >= 0) {
							return false;
						}
					}
				}
			}
			// Only units of the side opposite the player's can be attacked.
			if (side != -1 && playerSide != -1 && side != getPlayerSide()) {
				return true;
			}
		}
		return false;
	}
    public static byte clickedButton2;
    /**
     * Wall health. barMax is the starting value from the first type 6 defender with id -1, and
     * barValue is the current value; drawUnits shows the bar while barMax is above 0.
     */
    public static int barMax;
    public static int barValue;
    /**
     * Minimap left x, computed by drawHud.
     */
    public static int curMode;
    /**
     * Minimap width: half the screen less 20 px.
     */
    public static int mapW;
    /**
     * Minimap height: 45 px, or 30 px on screens 240 px wide or less.
     */
    public static int mapAreaHeight;
    public static short[] unitExtraValues;
    public static int[] rowOffsets;
    public static long lastActionTime;
    public static int selectedIndex;
    public static final int tileWidth;
    public static final int tileHeight;
    /**
     * Map x values at which drawUnits and drawHud thin out units: at most two per lane at
     * markerTypeA, and one per lane at baseLine.
     */
    public static int markerTypeA;
    public static int baseLine;
    /**
     * Unit the turret fire sprite is drawn over while it plays; -1 when idle.
     */
    public static long pendingLeaderId;
    public static int turnCount;
    public static short[] unitExtraParams;

    public static void drawUnits() {
        long time = GameFlow.currentTimeMs();
        int barW = BaseRes.getResWidth(666, 0);
        BaseRes.getResHeight(666, 0);
        int[] countsA = new int[5];
        int[] countsD = new int[5];
        // A unit's lane index is (y - 576) / cellHeight. countsA and countsD count units per lane
        // at the two marker x values.
        int drawY = getBaseY();
        boolean[] vis = new boolean[unitIds.length];
        // Cap on ordinary units drawn: 80, or 60 in display mode 1 outside j2me.
        int cap = 80;
        if (ScriptManager.getDisplayMode() == 1 && !GameConfig.getOs().equals("j2me")) cap = 60;
        int visCount = 0;
        for (int v = 0; v < unitIds.length; v++) {
            int vsx = slotPosX[v] - cameraOffsetX - 80;
            int vsy = slotPosY[v] - cameraOffset - 100;
            // Units outside the screen (inField gives 1 for a 120 x 150 box around the sprite) are
            // skipped.
            if (BaseUtil.inField(vsx, vsy, 120, 150, 0, 0, screenWidth, screenHeight) == 1) continue;
            String vName = leaderNames[v];
            // A unit is a candidate when its slot is used and it has not both stopped its sprite
            // and started its exit (0x10).
            if (unitIds[v] >= 0 && (BaseRes.isPlaying(vName) != 1 || (unitFlags[v] & 0x10) != 0x10)) {
                short vx = slotPosX[v];
                int vLineY = slotPosY[v] - drawY;

                // Units standing at markerTypeA are limited to two per lane and those at baseLine
                // to one. Grid units always show, and the rest count toward the cap.
                if (vx == markerTypeA) {
                    if (countsA[vLineY / cellHeight] >= 2) continue;

                    countsA[vLineY / cellHeight]++;
                    vis[v] = true;
                } else if (vx == baseLine) {
                    if (countsD[vLineY / cellHeight] >= 1) continue;

                    countsD[vLineY / cellHeight]++;
                    vis[v] = true;
                } else if (findGroupOf(unitIds[v]) >= 0) {
                    vis[v] = true;
                } else {
                    if (visCount >= cap) continue;

                    vis[v] = true;
                }
                visCount++;
            }
        }
        String[] vanName = new String[visCount];
        int[] vanIdx = new int[visCount];
        int ai = 0;
        for (int p = 0; p < unitIds.length; p++) {
            if (vis[p]) {
                vanIdx[ai] = p;
                vanName[ai] = leaderNames[p];
                ai++;
            }
        }
        // Drawing follows the order that BaseRes.sortSprite gives the names; each name is mapped
        // back to its slot through vanName.
        String[] vsorted = BaseRes.sortSprite(vanName);
        boolean vHasUnit = GameFlow.getPrevScene() == 85;
        byte vA = -1;
        if (vHasUnit) vA = ArenaManager.getAttackResult();
        for (int k = 0; k < vsorted.length; k++) {
            String name = vsorted[k];
            int nameIdx = BaseUtil.isConstain(name, vanName);
            int idx = vanIdx[nameIdx];
            if (idx<0) continue;
            byte flag = unitFlags[idx];
            int x = slotPosX[idx] - cameraOffsetX;
            int y = slotPosY[idx] - cameraOffset;
            long unitId = unitIds[idx];
            byte lv = leaderLevels[idx];
            short sprite = leaderSprites[idx];
            short grade = itemValues[idx];
            boolean isGrouped = isInGroup(lv, unitId);
            // Setting 8 filters the units: 0 shows all, 1 only own generals and grid units, 2 only
            // grid units. Battle state 6 shows all.
            if ((battleState == 6 || (ScriptManager.getSetting(8) != 1 || GeneralStore.indexOfValue(0, unitId) >= 0 || isGrouped) && (ScriptManager.getSetting(8) != 2 || isGrouped))) {
                int[] ids = new int[]{-1, -1};
                // A positive leaderSprites value gives a halo pair: the first sprite is drawn
                // behind the unit and the second in front, and each restarts when it stops.
                if (sprite > 0) {
                    ids = DialogUi.getIconPair(sprite);
                    if (ids[0] > 0) {
                        String spr = "fightGeneralGuanhuan_" + unitId;
                        BaseRes.newSprite(spr, ids[0], 0, 0);
                        if (1 == BaseRes.isPlaying(spr)) {
                            BaseRes.playSprite(spr, 0, -1);
                        }
                        BaseRes.setSpriteX(spr, x);
                        BaseRes.setSpriteY(spr, y);
                        BaseRes.runSprite(spr);
                        BaseRes.drawSprite(spr, 0);
                    }
                }
                // The plate image is centred on the unit, and the troop sprite is drawn over it.
                BaseRes.drawPng(664, x - battleWidth / 2, y - boxW / 2, 0);
                int uSprite = BattleScene.getSpriteForLevel(grade);
                BaseRes.newSprite(name, uSprite, 0, 0, true);
                BaseRes.setSpriteInfo(name, uSprite);
                BaseRes.moveSprite(name, x, y);
                // Transform 2 applies to side 1 units, and to side 0 units only while they walk
                // off (0x20), so a leaving unit turns round.
                short trans = lv == 0 ? ((flag & 0x20) == 0x20 ? (short) 2 : 0) : ((flag & 0x20) != 0x20 ? (short) 2 : 0);
                BaseRes.drawSprite(name, trans);
                if (sprite > 0 && ids[1] > 0) {
                    String spr = "fightGeneralGuanhuan1_" + unitId;
                    BaseRes.newSprite(spr, ids[1], 0, 0);
                    if (1 == BaseRes.isPlaying(spr)) {
                        BaseRes.playSprite(spr, 0, -1);
                    }
                    BaseRes.setSpriteX(spr, x);
                    BaseRes.setSpriteY(spr, y);
                    BaseRes.runSprite(spr);
                    BaseRes.drawSprite(spr, 0);
                }
                int groupIndex = findUnitSlot(lv, unitId);
                // The name shows unless the unit is a march lane entry that has already arrived.
                boolean drtt = groupIndex < 0 || counts[lv][groupIndex] < lineSlotIndex[lv][groupIndex];
                // Names sit 80 px above the unit, plus 20 px in display mode 1 and 20 px for grid
                // units, which also carry bars.
                y -= 80;
                if (ScriptManager.getDisplayMode() == 1) y -= 20;
                if (isGrouped) y -= 20;
                String displayName = name.substring(0, name.length() - 5);
                if (drtt) {
                    int color;
                    // Arena colours: blue for the side ArenaManager reports, red for the other
                    // side. Elsewhere: magenta when no own side is known, blue for own generals,
                    // yellow for their side, red for the enemy.
                    if (vHasUnit) {
                        if (lv != vA) {
                            color = 0xFF0000;
                        } else {
                            color = 0x1C86EE;
                        }
                    } else {
                        int levelIdx = getCurrentLevelIndex();
                        if (levelIdx == -1) {
                            color = 0xFF00FF;
                        } else if ((unitId != -1 && GeneralStore.indexOfValue(0, unitId) >= 0)) {
                            color = 0x1C86EE;
                        } else {
                            color = lv == levelIdx ? 0xFFFF00 : 0xFF1F1F;
                        }
                    }
                    // Battle type 0 replaces three name prefixes with a GeneralStore label and two
                    // localized texts.
                    if (BattleState.battleType == 0) {
                        if (displayName.startsWith("贡")) {
                            displayName = GeneralStore.getLabel(0, 0);
                        } else if (displayName.startsWith("慎霜")) {
                            displayName = Localizer.getText(2239, "di_黄巾流寇", null);
                        } else if (displayName.startsWith("孟俊才")) {
                            displayName = Localizer.getText(2240, "di_黄巾射手", null);
                        }
                    }
                    TipDialog.drawString(displayName, x - BasePaint.getStringWidth(displayName) / 2, y, color, 0, 0);
                }
                // Troop type icons show when setting 7 is 1 or more: beside the name for march
                // units, and left of the bars for grid units.
                if (!isGrouped) {
                    int icon = TipDialog.getIconRes(ObjectTable.getMp(grade), 1);
                    if (ScriptManager.getSetting(7) >= 1)
                        BaseRes.drawPng(icon, x - BasePaint.getStringWidth(displayName) / 2 - BaseRes.getResWidth(icon, 0) - 1, y, 0);
                } else {
                    int icon = TipDialog.getIconRes(ObjectTable.getMp(grade), 1);
                    if (ScriptManager.getSetting(7) >= 1)
                        BaseRes.drawPng(icon, x - barW / 2 - BaseRes.getResWidth(icon, 0) - 1, y + fontHeight, 0);
                    x -= barW / 2;
                    y += fontHeight;
                    int totalSp = slotCount[idx];
                    long uSpeed = battleTypes[idx];
                    // Grid units get a progress bar and a troop bar. Progress fills over slotCount
                    // ms since battleTypes: with 3000 ms and 1200 ms passed, remaining is 1800 and
                    // the bar is 40 percent full.
                    if (totalSp > 0) {
                        int remaining = (int) (totalSp - (time - uSpeed));
                        if (remaining < 0) remaining = 0;
                        BaseRes.drawPng(666, x, y + 4, 0);
                        BaseRes.drawPng(667, x + 1, y + 4 + 1, 0, 0, BaseRes.getResWidth(667, 0) * (totalSp - remaining) / totalSp, BaseRes.getResHeight(667, 0), 0, true);
                        int barY = y + 4 + BaseRes.getResHeight(667, 0) + 4;
                        // The troop bar is current / slotCost, with fallbacks so a zero maximum
                        // cannot divide by zero.
                        int maxHp = slotCost[idx];
                        if (maxHp == 0) {
                            maxHp = unitHpCurrent[idx];
                            if (maxHp == 0) maxHp = 1;
                        }
                        BaseRes.drawPng(669, x + 1, barY, 0, 0, BaseRes.getResWidth(669, 0) * unitHpCurrent[idx] / maxHp, BaseRes.getResHeight(669, 0), 0, true);
                        int val = unitHpCurrent[idx];
                        int w = TipDialog.getNumberWidth(5, val);
                        int h = TipDialog.getDigitHeight(5);
                        TipDialog.drawNumber(5, val, -1, x + (barW - w) / 2, barY + (BaseRes.getResHeight(669, 0) - h) / 2, true);
                    }
                    // Marker images 931, 929, 932 or 930 for values 1 to 4, drawn right of the
                    // bars for side 0 and left of them for side 1.
                    short ratio = slotParams[idx];
                    if (ratio > 0) {
                        if (lv == 0) x += barW;
                        else x -= 18;
                        y += 4;
                        if (ratio == 1) BaseRes.drawPng(931, x, y, 0);
                        else if (ratio == 2) BaseRes.drawPng(929, x, y, 0);
                        else if (ratio == 3) BaseRes.drawPng(932, x, y, 0);
                        else if (ratio == 4) BaseRes.drawPng(930, x, y, 0);

                    }
                    // The hit effect shows while bit 0x08 is set and the effect sprite is playing
                    // (0).
                    if ((unitFlags[idx] & 8) == 8) {
                        String spr = name + "effect";
                        if (BaseRes.isPlaying(spr) == 0) BaseRes.drawSprite(spr, 0);
                    }
                    if (pendingLeaderId > 0 && unitIds[idx] == pendingLeaderId && BaseRes.isPlaying("SPRITE_NAME_CITY_TURRET_FIRE") == 0)
                        BaseRes.drawSprite("SPRITE_NAME_CITY_TURRET_FIRE", 2);
                }
            }
        }
        if (BaseRes.isPlaying("efficacywall") == 0) BaseRes.drawSprite("efficacywall", 0);
        // Wall health bar near the map's right edge, filled barValue / barMax, with the value
        // centred on it.
        if (barMax > 0) {
            int bx = mapWidth - 275 - cameraOffsetX;
            int by = baseX / 2 - 65 - cameraOffset;
            BaseRes.drawPng(666, bx, by, 0);
            BaseRes.drawPng(669, bx + 1, by + 6, 0, 0, BaseRes.getResWidth(669, 0) * barValue / barMax, BaseRes.getResHeight(669, 0), 0, true);
            int w = TipDialog.getNumberWidth(5, barValue);
            int h = TipDialog.getDigitHeight(5);
            TipDialog.drawNumber(5, barValue, -1, bx + (barW - w) / 2, by + 6 + (BaseRes.getResHeight(669, 0) - h) / 2, true);
        }

        // Floating hit numbers and attack effects go over the units, followed by the upper
        // selection sprite.
        tickHitNumbers();
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);

        updateSprites2();
        int si = sceneIndexF,sj = sceneIndexG;
        int x = calcPosX(selectedSide, si, sj) - cameraOffsetX + cellWidth / 2;
        int y = calcRowY(selectedSide, si, sj) - cameraOffset + cellHeight / 2;
        // Outside battle type 0 the selection marker is drawn over the cursor cell while it is on
        // screen: animation 0 in auto battle, 2 otherwise.
        if (BattleState.battleType != 0 && BaseUtil.inField(x - BaseRes.getSpriteBaseX("selectGeneral2"), y - BaseRes.getSpriteBaseY("selectGeneral2"), BaseRes.getSpriteW("selectGeneral2"), BaseRes.getSpriteH("selectGeneral2"), 0, 0, screenWidth, screenHeight) != 1) {
            BaseRes.newSprite("selectGeneral2", 1379, 0, 0);
            if (autoBattle) BaseRes.playSprite("selectGeneral2", 0, -1);
            else BaseRes.playSprite("selectGeneral2", 2, -1);
            BaseRes.moveSprite("selectGeneral2", x, y);
            BaseRes.runSprite("selectGeneral2");
            BaseRes.drawSprite("selectGeneral2", 0);
        }
    }

    public static void markUnitUpdated(long targetPos) {
        // Stamps the current time as the start of the unit's progress bar cycle. Every slot
        // holding the id is stamped.
        for (int i = 0; i < unitIds.length; i++) {
            if (unitIds[i] == targetPos) battleTypes[i] = GameFlow.currentTimeMs();
        }
    }

    public static void drawGrid() {
        long[][][] map = backUnits;
        // Display mode 1 outside j2me caches all tiles in the off-screen image "battleButtom" and
        // draws it in one piece. The tiles are drawn into it only when createImage returns false.
        if (ScriptManager.getDisplayMode() == 1 && !GameConfig.getOs().equals("j2me")) {
            if (!BasePaint.createImage("battleButtom", (cellWidth + cellGap) * 6, cellHeight * 5, true)) {
                BasePaint.setCurGraphics("battleButtom");
                for (int m = 0; m < 2; m++) {
                    long[][] y = map[m];
                    short id = layerTypes[m];
                    if (y != null) {
                        for (int i = 0; i < y.length; i++) {
                            long[] x = y[i];
                            if (x != null) {
                                for (int j = 0; j < x.length; j++) {
                                    // Tile x is relative to the image, whose left edge lies one
                                    // block (three cells and a gap) left of baseY, so adding it
                                    // back gives calcPosX. Tile y is the lane times cellHeight
                                    // from the image top at y 576.
                                    int drawX=calcPosX(m, j, i) - baseY+cellWidth*3+cellGap;
                                    BaseRes.drawPng(id, drawX + (cellWidth - tileWidth) / 2,  j*cellHeight + (cellHeight - tileHeight) / 2, 0);
                                }
                            }
                        }
                    }
                }
                BasePaint.resetCurGraphics();
            }
            BasePaint.drawImage("battleButtom", baseY - cameraOffsetX- (cellWidth*3+cellGap), calcRowY(0, 0, 0) - cameraOffset, 0, 0);
        } else {

            // Otherwise each tile is drawn directly at its cell, centred in it.
            for (int m = 0; m < 2; m++) {
                long[][] y = map[m];
                short id = layerTypes[m];
                if (y != null) {
                    for (int i = 0; i < y.length; i++) {
                        long[] x = y[i];
                        if (x != null) {
                            for (int j = 0; j < x.length; j++) {
                                int drawX = calcPosX(m, j, i) - cameraOffsetX;
                                int drawY = calcRowY(m, j, i) - cameraOffset;
                                BaseRes.drawPng(id, drawX + (cellWidth - tileWidth) / 2, drawY + (cellHeight - tileHeight) / 2, 0);
                            }
                        }
                    }
                }
            }

        }
        // The lower selection sprite (animation 1 in auto battle, 3 otherwise) is drawn under the
        // units while its cell is on screen.
        if (BattleState.battleType != 0) {

            BaseRes.newSprite("selectGeneral", 1379, 0, 0);

            int i = sceneIndexF,j = sceneIndexG;
            int x = calcPosX(selectedSide, i, j) - cameraOffsetX + cellWidth / 2;
            int y = calcRowY(selectedSide, i, j) - cameraOffset + cellHeight / 2;

            if (BaseUtil.inField(x - BaseRes.getSpriteBaseX("selectGeneral"), y - BaseRes.getSpriteBaseY("selectGeneral"), BaseRes.getSpriteW("selectGeneral"), BaseRes.getSpriteH("selectGeneral"), 0, 0, screenWidth, screenHeight) != 1){
                if (autoBattle) BaseRes.playSprite("selectGeneral", 1, -1);
                else BaseRes.playSprite("selectGeneral", 3, -1);
                //移动
                BaseRes.moveSprite("selectGeneral", x, y);
                //播放
                BaseRes.runSprite("selectGeneral");
                //绘图
                BaseRes.drawSprite("selectGeneral", 0);
            }
        }
    }

	public static void setSceneMode(int mode) {
		// Stores the display panel mode: 0 from command 9, and 1 from command 10 and bottom button
		// 3.
		graphicsModeIndex = mode;
	}

    public static void drawBattleFrame() {
        // Layers from bottom to top: map, grid, units with their effects, HUD with minimap and
        // bottom bar, then the chat overlay when it is open on form 3.
        BaseRes.drawMap("battleMap");
        onExit();
        onTick();
        drawGrid();
        drawUnits();
        drawHud();
        refreshMapInfo();
        if ((BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) && battleEnded) {
            ChatPanel.draw();
        }
    }

    public static void drawHud() {
        // Skipped on scrolling frames and while a prompt shows.
        if (!dirty) return;
        int hudY = TipDialog.getDigitHeight(4);
        // Troop totals per side next to images 670 (left) and 671 (right), drawn 18 px lower on
        // screens 240 px wide or less.
        int hudTop = screenWidth <= 240 ? 18 : 0;
        BaseRes.drawPng(670, BaseExt.notchLength() + ScriptManager.getNotchX(), hudTop, 0);
        int ha = countUnitsForSide(0);
        int sa = (48 - TipDialog.getNumberWidth(6, ha)) / 2 + 40 + BaseExt.notchLength();
        TipDialog.drawNumber(4, ha, -1, sa + ScriptManager.getNotchX(), hudTop + 36 + (14 - hudY) / 2, true);
        int sb = countUnitsForSide(1);
        int sbb = screenWidth - BaseRes.getResWidth(671, 0) - BaseExt.notchLength() - ScriptManager.getNotchY();
        int wb = TipDialog.getNumberWidth(6, sb);
        BaseRes.drawPng(671, sbb, hudTop, 0);
        TipDialog.drawNumber(4, sb, -1, sbb + 40 + (48 - wb) / 2, hudTop + 36 + (14 - hudY) / 2, true);
        int ss = TipDialog.getDigitHeight(7);
        int stw = TipDialog.getDigitWidth(7) * 8;
        // Battle time in seconds since startTime, centred at the top.
        TipDialog.drawTime((GameFlow.currentTimeMs() - startTime) / 1000, 7, (screenWidth - stw) / 2, 1);
        int ssw = ss + 1;
        // The minimap covers the field between the two lane lengths: a unit's x minus
        // dialogTargets[0] is scaled by mapW / localMapW. With mapW 220 and localMapW 2000, 800 px
        // maps to 88.
        int localMapW = mapWidth - dialogTargets[0] - dialogTargets[1];
        int localBaseX = baseY - dialogTargets[0];
        mapW = screenWidth / 2 - 20;
        mapAreaHeight = (screenWidth > 240 ? 9 : 6) * 5;
        curMode = (screenWidth - mapW) / 2;
        // From here on battleFlag holds the minimap's top y.
        battleFlag = ssw;
        TipDialog.drawFrame(8, curMode - 2, ssw - 2, mapW + 4, mapAreaHeight + 4);
        BasePaint.setColor(0xFF0000);
        // A red line marks the centre line baseY.
        BasePaint.drawLine(curMode + localBaseX * mapW / localMapW, ssw, curMode + localBaseX * mapW / localMapW, ssw + mapAreaHeight - 1);
        int[] unit = BasePaint.getClip();
        BasePaint.setClip(curMode, battleFlag - 3, mapW, mapAreaHeight);
        boolean position = GameFlow.getPrevScene() == 85;
        byte armyType = -1;
        if (position) {
            armyType = ArenaManager.getAttackResult();
        }
        boolean[] needPx = new boolean[5];
        boolean[] needFight = new boolean[5];
        int actualBaseY = getBaseY();
        int unitHeight = getListHeight();
        for (int ld = 0; ld < unitIds.length; ld++) {
            if (unitIds[ld] >= 0 && BaseRes.isPlaying(leaderNames[ld]) != 1) {
                int x = slotPosX[ld];
                int y = slotPosY[ld];
                byte flag = leaderLevels[ld];
                int drawHX = x - dialogTargets[0];
                int drawHY = y - actualBaseY;

                // Lane thinning as in drawUnits: one dot per lane at each marker x.
                if (x == markerTypeA) {
                    if (needPx[drawHY / cellHeight]) continue;

                    needPx[drawHY / cellHeight] = true;
                } else if (x == baseLine) {
                    if (needFight[drawHY / cellHeight]) continue;

                    needFight[drawHY / cellHeight] = true;
                }
                // Green for the own side (side 0, or the side the arena reports), red otherwise.
                int ssl = 0x00FF00;
                if (position) {
                    if (flag != armyType) {
                        ssl = 0xFF0000;
                    }
                    BasePaint.setColor(ssl);
                } else {
                    if (flag != 0) {
                        ssl = 0xFF0000;
                    }
                    BasePaint.setColor(ssl);
                }
                // Each unit is a 2 x 2 dot. Its y is scaled from the five lanes (getListHeight) to
                // the minimap height.
                BasePaint.fillRect(curMode + drawHX * mapW / localMapW, battleFlag + drawHY * mapAreaHeight / unitHeight, 2, 2);
            }
        }
        BasePaint.setClip(unit[0], unit[1], unit[2], unit[3]);
        BasePaint.setColor(DialogUi.paletteColors[2]);
        // The view rectangle, in palette colour 2, shows the camera's span.
        BasePaint.drawRect(curMode + (cameraOffsetX - dialogTargets[0]) * mapW / localMapW, ssw + 1, screenWidth * mapW / localMapW, mapAreaHeight - 3);
        drawBottomBar();
    }

    public static void clearCache() {
        TipDialog.clearCache();
    }
    /**
     * Per attack order and attacker, set once that attacker's attack animation is over.
     */
    public static boolean[][] groupFlags;
    /**
     * Per attack order, the defender ids read from a type 6 entry. Defender -1 is the wall, and
     * attacker -2 marks turret fire.
     */
    public static long[][] groupIds;
    /**
     * Per attack order, the defenders' short values. Bit 8192 starts the hit effect, and 16384
     * together with the 13 or 17 bits adds an effect sprite.
     */
    public static short[][] effectTargetFlags;
    /**
     * Per attack order, each defender's new troop value. updateUnits rewrites it to encode the
     * damage and whether that damage number has been shown.
     */
    public static int[][] groupInts;
    /**
     * Bit 8 is set while the wall effect sprite plays.
     */
    public static byte effectFlags;
    /**
     * Per attack order and defender, set once its hit effect is over.
     */
    public static boolean[][] effectDone;
    /**
     * Bit 4 is set while the turret fire sprite plays.
     */
    public static byte slotStateB;
    /**
     * Per attack order and attacker, set once the attacker's 16384 effect has been added, so it is
     * added only once.
     */
    public static boolean[][] buffPending;
    public static int pageIndex;
    public static int pageCount;
    public static int itemIndex;
    public static int itemCount;
    public static int selectedOption;
    public static int rowHeight;
    public static int actionCursor;
    public static int commandLimit;
    /**
     * Carton script names from type 10 actions; a null or empty entry is free.
     */
    public static String[] pendingMapNames;
    /**
     * Floating hit numbers: frames left (0 free, 40 at the start), with the map x in configWidths,
     * the map y in configHeights and the value in cellLinks.
     */
    public static byte[] configBytes;
    public static short[] configWidths;
    public static short[] configHeights;
    /**
     * Type 1 march-in entries: the side (-1 when free), with the unit id in iconTimes and the
     * march time in iconCounts.
     */
    public static byte[] iconFlagsB;
    public static int[] cellLinks;
    public static long[] iconTimes;
    public static int[] iconCounts;
    /**
     * Type 2 entries: the side (-1 when free), with an id and two positions in formationIds,
     * formationRowsA and formationRowsB. The type 2 action only frees the entry.
     */
    public static byte[] formationSlots;
    public static byte[] slotLevels;
    /**
     * Type 4 entries: the side whose march pauses, -1 when free.
     */
    public static byte[] panelStates;
    public static byte[] buffIndexes;
    public static int[] valueList;
    public static byte[] moveSides;
    /**
     * Type 3 entries: ids of units moving into the grid. The side is in dialogFlags and the cell
     * in battleRowsA and battleRowsB.
     */
    public static long[] battleIds;
    public static byte[] battleRowsB;
    public static byte[] battleRowsA;
    /**
     * Type 6 attack orders, null for a free order: the attacker ids, with their short values in
     * attackAims (4096 plays the attack, 16384 adds effect 14).
     */
    public static long[][] attackTargets;
    public static short[][] attackAims;
    public static int baseResId = 656;
    public static int cursorIndex;
    public static int roundIndex;
    public static int stepIndex;
    public static int viewIndex;
    public static String currentMapName;
    /**
     * Chooses the header icon over the stance menu: 2894 when -1, 2864 otherwise.
     */
    public static long lastAutoTargetIdLong;
    public static boolean fightInfoReady;
    public static int fontLineHeight;
    /**
     * Title text of the display panel, set by initFormation.
     */
    public static String battleLabel;
    public static String[] levelNames;
    /**
     * Bottom bar images: 0 the right cap, 1 the tiled middle, 2 the left cap. The array is created
     * on first draw.
     */
    public static short[] cachedIcons;

    public static void drawBottomBar() {
        // Nothing is drawn until handleButtons has placed the button strip.
        if (anchorPosition == null) {
            return;
        }

        if (cachedIcons == null) {
            cachedIcons = new short[] { 7798, 7799, 7800, 7797, 7796 };
        }

        // The bar starts 50 px left of the strip, and the middle image is tiled up to the right
        // cap within a clip.
        int leftX = anchorPosition[0] - 50 - ScriptManager.getNotchY();
        if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
            BaseRes.getResHeight(21, 0);
        }

        int barY = DialogUi.screenHeight - BaseRes.getResHeight(cachedIcons[1], 0);
        BaseRes.drawPng(cachedIcons[2], leftX, barY, 0);
        int tileX = leftX + BaseRes.getResWidth(cachedIcons[2], 0);

        int[] clip = BasePaint.getClip();
        BasePaint.setClip(tileX, barY, DialogUi.screenWidth - BaseRes.getResWidth(cachedIcons[0], 0) - tileX - BaseExt.notchLength() - ScriptManager.getNotchY(), BaseRes.getResHeight(cachedIcons[1], 0));

        for (; tileX < DialogUi.screenWidth - BaseRes.getResWidth(cachedIcons[0], 0) - BaseExt.notchLength() - ScriptManager.getNotchY(); tileX += BaseRes.getResWidth(cachedIcons[1], 0)) {
            BaseRes.drawPng(cachedIcons[1], tileX, barY, 0);
        }

        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        int rightX = DialogUi.screenWidth - BaseRes.getResWidth(cachedIcons[0], 0) - BaseExt.notchLength() - ScriptManager.getNotchY();
        int rightY = DialogUi.screenHeight - BaseRes.getResHeight(cachedIcons[0], 0);
        BaseRes.drawPng(cachedIcons[0], rightX, rightY, 0);
        int buttonWidth = BaseRes.getResWidth(buttonIds[0], 0);

        for (int button = 0; button < buttonIds.length; ++button) {
            short buttonId = buttonIds[button];
            // Button 0 is drawn only when cfgLow is 8. A pressed button is drawn 2 px higher.
            if (button != 0 || cfgLow == 8) {
                BaseRes.drawPng(buttonId, anchorPosition[0] + button * buttonWidth - ScriptManager.getNotchY(), anchorPosition[1] - (button == clickedButton ? 2 : 0), 0);
            }
        }

        // On other platforms the chat button always shows; on form 3 it shows only while the
        // overlay is closed. Pressed, it rises 4 px.
        if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
            BaseRes.drawPng(10154, barrierSlots[0] + ScriptManager.getNotchX(), barrierSlots[1] - (clickedButton != 4 ? 0 : 4), 0);
        } else if (!battleEnded) {
            BaseRes.drawPng(10154, barrierSlots[0] + ScriptManager.getNotchX(), barrierSlots[1] - (clickedButton != 4 ? 0 : 4), 0);
        }

        // Auto-battle toggle image in the bottom-right corner: 7881 when auto battle is on.
        BaseRes.drawPng(autoBattle ? 7881 : 7879, DialogUi.screenWidth - 57 - BaseExt.notchLength() - ScriptManager.getNotchY(), DialogUi.screenHeight - 45, 0);
    }

    public static void tickHitNumbers() {
        if (configBytes != null) {
            int signWidth = TipDialog.getSignWidth(1);

            for (int i = 0; i < configBytes.length; ++i) {
                // Each live number is centred on its point with its sign to the left, and rises 2
                // px per frame: 0 px with 40 frames left and 78 px on the last frame, after which
                // the entry is free.
                if (configBytes[i] > 0) {
                    int value = cellLinks[i];
                    int x = configWidths[i] - cameraOffsetX;
                    int y = configHeights[i] - cameraOffset;
                    x = x
                            - (TipDialog.getNumberWidth(1, value) + signWidth)
                            / 2;
                    // the number rises as its timer runs down
                    y = y - (40 - configBytes[i]) * 2;
                    TipDialog.drawNumber(1, value, -1, x, y, true);
                    TipDialog.drawSign(13, 1, x - signWidth, y);
                    --configBytes[i];
                }
            }
        }

    }

    public static void refreshBattleHud() {
        TipDialog.refresh();
    }

    public static void drawSelectedMarker() {
        // The stance menu (first code 4) gets a frame enlarged upward for a header icon. Other
        // menus get a padded frame on large layouts.
        short[] rect = MenuBuffer.getRects(menuName);
        if (commandBuffer != null && commandBuffer[0] == 4) {
            int extraHeight = BaseRes.getResHeight(2894, 0) + 5;
            int iconWidth = BaseRes.getResWidth(2894, 0);
            TipDialog.drawFrame(4, rect[0], rect[1] - extraHeight, rect[2], rect[3] + extraHeight);
            if (lastAutoTargetIdLong == -1L) {
                BaseRes.drawPng(2894, rect[0] + (rect[2] - iconWidth) / 2, rect[1] + 5 - extraHeight, 0);
            } else {
                BaseRes.drawPng(2864, rect[0] + (rect[2] - iconWidth) / 2, rect[1] + 5 - extraHeight, 0);
            }
        } else {
            int padLeft;
            int padTop;
            int padWidth;
            int padHeight;
            if (DialogUi.isLargeLayout()) {
                padLeft = 10;
                padTop = 15;
                padWidth = 20;
                padHeight = 30;
            } else {
                padLeft = 0;
                padTop = 0;
                padWidth = 0;
                padHeight = 0;
            }

            TipDialog.drawFrame(4, rect[0] - padLeft, rect[1] - padTop, rect[2] + padWidth, rect[3] + padHeight);
        }

        MenuBuffer.display(menuName, true);
    }

    /** Creates the battle map from the map resource chosen for this battle (also the one a reset rebuilds). */
    public static void loadBattleMap() {
        mapScaleOffset = battleMapResId;
        BaseRes.clearMap("battleMap", false);
        BaseRes.newMap("battleMap", battleMapResId, 0, 0);
    }

    /** X position of the unit on the battle map (the camera follows it), 0 when it is not there. */
    public static int getCellCost(long id) {
        int i = indexOfEntity(id);
        return i < 0 ? 0 : slotPosX[i];
    }

    /** A unit can be picked while it is on the field, neither flagged 0x10 nor retreated (0x20). */
    public static boolean isCellSelectable(long id) {
        int i = indexOfEntity(id);
        if (i < 0) return false;
        byte flag = unitFlags[i];
        return (flag & 0x10) != 16 && (flag & 0x20) != 32;
    }

    /** Sprite resource of the unit on the field (leaderSprites), -1 when it is not there. */
    public static int getCellState(long id) {
        int i = indexOfEntity(id);
        return i < 0 ? -1 : leaderSprites[i];
    }

    /** Drops every target of the battle: the auto-battle leader and the picked, forced and fallback ones. */
    public static void resetTargets() {
        autoLeaderId = -1L;
        preciseTargetId = -1L;
        forceTargetId = -1L;
        fallbackId = -1L;
        fallbackUnitId = -1L;
        recallTargetId = -1L;
        selectedUnitId = -1L;
        selectingTarget = false;
    }

    /** The map view back at its origin. */
    public static void resetMapState() {
        cameraOffsetX = 0;
        cameraOffset = 0;
        viewX = 0;
        viewY = 0;
    }

    /** Frees the battle when it is left: its units, rows and targets (resetAll) and its map. */
    public static void releaseBattle() {
        resetAll();
        BaseRes.clearMap("battleMap", false);
    }

    /** Side (0 or 1) whose back or front grid holds the unit, -1 when it stands in neither. */
    public static int getUnitSide(long id) {
        if (id < 0L) return -1;
        long[][][][] grids = { backUnits, frontUnits };
        for (long[][][] grid : grids) {
            if (grid == null) continue;
            for (int side = 0; side < grid.length; side++) {
                if (grid[side] == null) continue;
                for (long[] cells : grid[side]) {
                    if (cells == null) continue;
                    for (long cell : cells) {
                        if (cell == id) return side;
                    }
                }
            }
        }
        return -1;
    }

    /** Side of the player's own generals (GeneralStore's side 0), 0 when none of them stands on the field. */
    public static int getPlayerSide() {
        long[][][][] grids = { backUnits, frontUnits };
        for (long[][][] grid : grids) {
            if (grid == null) continue;
            for (int side = 0; side < grid.length; side++) {
                if (grid[side] == null) continue;
                for (long[] cells : grid[side]) {
                    if (cells == null) continue;
                    for (long cell : cells) {
                        if (cell >= 0L && GeneralStore.indexOfValue(0, cell) >= 0) return side;
                    }
                }
            }
        }
        return 0;
    }

    public static int indexOfEntity(long entityId) {
        // Linear search of unitIds. Free slots hold -1, so looking up -1 returns the first free
        // slot instead of failing; updateUnits reaches its wall branch (id -1) only this way, and
        // other callers test for -1 first.
        return BaseMath.isContains(entityId, unitIds);
    }

    public static void refreshMapInfo() {
        if (activeCartonName != null) {
            CartonScript.markDirty();
        }

    }

    public static void sendFightRequest(long targetId, int command) {
        // Commands 0, 2, 3 and 4 throw away the current battle state (resetAll) before requesting.
        // Command 1, the periodic refresh, keeps it.
        fightInfoReady = false;
        battleActive = command;
        if (command == 0 || command == 2 || command == 3 || command == 4) {
            resetAll();
        }

        // fallbackId is set after resetAll, which clears it, so the new value survives.
        if (command == 0) {
            fallbackId = targetId;
        }

        BaseIO.openDos("REQ_FIGHTINFO");
        BaseIO.writeByte("REQ_FIGHTINFO", (byte) command);
        BaseIO.writeLong("REQ_FIGHTINFO", targetId);
        byte[] data = BaseIO.dos2DataArray("REQ_FIGHTINFO");
        BaseIO.closeDos("REQ_FIGHTINFO");
        // Commands up to 3 go as packet 5890 and the others as 5894. The body is the command byte
        // followed by the target id.
        PacketBuffer.add(command <= 3 ? (short) 5890 : (short) 5894, data);
    }

    public static boolean updateUnit(int index) {
        if (index < 0) {
            return true;
        } else {
            // Type 3 action: moves a unit into its back grid cell. A missing unit, or one that is
            // leaving (0x40), finishes at once.
            byte side = dialogFlags[index];
            long unitId = battleIds[index];
            int slot = indexOfEntity(unitId);
            if (slot < 0) {
                return true;
            } else if ((unitFlags[slot] & 64) == 64) {
                return true;
            } else {
                String spriteName = leaderNames[slot];
                // On the first step the unit is taken out of the march lanes and the front grid,
                // its progress bar restarts and it is placed in the cell. A sprite in series 3
                // starts animation 2.
                if (backUnits[side][battleRowsA[index]][battleRowsB[index]] != unitId) {
                    removeFromSides(unitId);
                    removeFromGroups(unitId);
                    markUnitUpdated(unitId);
                    backUnits[side][battleRowsA[index]][battleRowsB[index]] = unitId;
                    if (BaseRes.getSpriteSeries(spriteName) == 3) {
                        BaseRes.playSprite(spriteName, 2, -1);
                    }
                }

                // Moves 15 px per axis per frame toward the cell centre, clamped on the last step:
                // from 100 to 140 it goes 115, 130, then 140.
                int moveSpeed = 15;
                int targetX = calcPosX(side, battleRowsB[index], battleRowsA[index]) + cellWidth / 2;
                int targetY = calcRowY(side, battleRowsB[index], battleRowsA[index]) + cellHeight / 2;
                if (targetX > slotPosX[slot]) {
                    slotPosX[slot] += moveSpeed;
                    if (slotPosX[slot] > targetX) {
                        slotPosX[slot] = (short) targetX;
                    }
                } else if (targetX < slotPosX[slot]) {
                    slotPosX[slot] -= moveSpeed;
                    if (slotPosX[slot] < targetX) {
                        slotPosX[slot] = (short) targetX;
                    }
                }

                if (targetY > slotPosY[slot]) {
                    slotPosY[slot] += moveSpeed;
                    if (targetY < slotPosY[slot]) {
                        slotPosY[slot] = (short) targetY;
                    }
                } else if (targetY < slotPosY[slot]) {
                    slotPosY[slot] -= moveSpeed;
                    if (targetY > slotPosY[slot]) {
                        slotPosY[slot] = (short) targetY;
                    }
                }

                // On arrival the move entry is cleared by setting dialogFlags to -1. True then tells
                // the caller the entry is done.
                if (slotPosX[slot] == targetX && slotPosY[slot] == targetY) {
                    dialogFlags[index] = -1;
                    int spriteSeries = BaseRes.getSpriteSeries(spriteName);
                    if (spriteSeries == 2 || spriteSeries == 4) {
                        BaseRes.playSprite(spriteName, 3, -1);
                    }

                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    public static boolean releaseUnit(int index) {
        if (index < 0) {
            return true;
        } else {
            // Type 1 action: puts the march-in entry's unit into its side's march lane with its
            // march time, then frees the entry.
            addToGroup(iconFlagsB[index], iconTimes[index], iconCounts[index]);
            iconFlagsB[index] = -1;
            return true;
        }
    }

    public static boolean clearUnitEntry(int index) {
        if (index < 0) {
            return true;
        } else {
            // Type 2 action: only frees the entry.
            formationSlots[index] = -1;
            return true;
        }
    }

    public static boolean updateUnits(int index) {
        if (index < 0) {
            return true;
        }

        // Type 6 action. proceed says the hits may play: it is true at once when there are no
        // attackers, or when an attacker's animation has ended or reached its hit frame. finished
        // turns false while anything is still playing.
        boolean proceed = attackTargets[index].length <= 0;
        boolean finished = true;

        // first the attack animations, then the effects they cause
        for (int target = 0; target < attackTargets[index].length; ++target) {
            if (groupFlags[index][target]) {
                proceed = true;
            }

            long targetId = attackTargets[index][target];
            int slot = indexOfEntity(targetId);
            if (slot >= 0) {
                String spriteName = leaderNames[slot];
                short posX = slotPosX[slot];
                short posY = slotPosY[slot];
                int spriteId = getSpriteForLevel(itemValues[slot]);
                // Attack animation (aim bit 4096): started once under bit 0x04, then watched; in
                // series 0 the hit frame is ObjectTable.getTierCost of the troop id. On completion
                // the sprite returns to animation 3 at a random frame and the attacker is marked
                // done.
                if ((attackAims[index][target] & 4096) == 4096
                        && !groupFlags[index][target]) {
                    BaseRes.newSprite(spriteName, spriteId, posX, posY, true);
                    BaseRes.setSpriteInfo(spriteName, spriteId);
                    if ((unitFlags[slot] & 4) != 4) {
                        unitFlags[slot] |= 4;
                        BaseRes.playSprite(spriteName, 0, 0);
                        markUnitUpdated(targetId);
                    }

                    if (BaseRes.isPlaying(spriteName) != 1
                            && (BaseRes.getSpriteSeries(spriteName) != 0
                                    || BaseRes.getSpriteFrame(spriteName) != BaseRes.getSpriteFrameNum(spriteName) - 1)) {
                        if (BaseRes.getSpriteSeries(spriteName) == 0) {
                            if (BaseRes.getSpriteFrame(spriteName) >= ObjectTable
                                    .getTierCost(getItemValue(targetId))) {
                                proceed = true;
                            }
                            finished = false;
                        }
                    } else {
                        BaseRes.playSprite(spriteName, 3, -1);
                        BaseRes.showFrame(spriteName, 3, BaseMath.getRandam(5), true);
                        unitFlags[slot] &= ~4;
                        groupFlags[index][target] = true;
                        proceed = true;
                    }
                }

                // Aim bit 16384 with the 14 bits adds attack effect 14 at the attacker, once.
                if ((attackAims[index][target] & 16384) == 16384
                        && !buffPending[index][target]) {
                    buffPending[index][target] = true;
                    if ((attackAims[index][target] & 14) == 14) {
                        addEffect(posX, posY, 14, attackTargets[index][target]);
                    }
                }
            } else if (targetId == -2L) {
                long sourceId = groupIds[index][target];
                int sourceSlot = indexOfEntity(sourceId);
                int fireX = -1;
                int fireY;
                if (sourceSlot >= 0) {
                    fireX = slotPosX[sourceSlot] - cameraOffsetX;
                    fireY = slotPosY[sourceSlot] - cameraOffset;
                } else {
                    fireY = -1;
                }

                if ((attackAims[index][target] & 4096) == 4096
                        && !groupFlags[index][target]) {
                    BaseRes.newSprite("SPRITE_NAME_CITY_TURRET_FIRE", 12050, fireX,
                            fireY, true);
                    int spriteW = BaseRes.getSpriteW("SPRITE_NAME_CITY_TURRET_FIRE");
                    BaseRes.getSpriteH("SPRITE_NAME_CITY_TURRET_FIRE");
                    int spriteBaseX = BaseRes.getSpriteBaseX("SPRITE_NAME_CITY_TURRET_FIRE");
                    BaseRes.getSpriteBaseY("SPRITE_NAME_CITY_TURRET_FIRE");
                    BaseRes.moveSprite("SPRITE_NAME_CITY_TURRET_FIRE", fireX + spriteW / 2 - spriteBaseX, fireY);
                    if ((slotStateB & 4) != 4) {
                        slotStateB = (byte) (slotStateB | 4);
                        pendingLeaderId = sourceId;
                        BaseRes.playSprite("SPRITE_NAME_CITY_TURRET_FIRE", 0, 0);
                        GameFlow.onTurretFire();
                    }

                    if (BaseRes.isPlaying("SPRITE_NAME_CITY_TURRET_FIRE") != 1
                            && BaseRes.getSpriteFrame("SPRITE_NAME_CITY_TURRET_FIRE") != BaseRes
                                    .getSpriteFrameNum("SPRITE_NAME_CITY_TURRET_FIRE")
                                    - 1) {
                        finished = false;
                    } else {
                        slotStateB &= ~4;
                        groupFlags[index][target] = true;
                        pendingLeaderId = -1L;
                        BaseRes.clearSprite("SPRITE_NAME_CITY_TURRET_FIRE", true);
                        proceed = true;
                    }
                }
            }
        }

        // Hit effects (8192) on defenders run only once the attacks allow it.
        if (finished || proceed) {
            for (int source = 0; source < groupIds[index].length; ++source) {
                long sourceId = groupIds[index][source];
                int slot = indexOfEntity(sourceId);
                if (slot >= 0) {
                    String spriteName = leaderNames[slot];
                    int posX = slotPosX[slot];
                    int posY = slotPosY[slot];
                    if ((effectTargetFlags[index][source] & 8192) == 8192
                            && !effectDone[index][source]) {
                        // Defender -1 is the wall, and its new value becomes a damage code. With
                        // barValue 5000 and a new value of 4800, the damage is -200, stored as
                        // -1000200; near the effect's end 200 is shown, then 2000000 is subtracted
                        // so it shows only once.
                        if (sourceId == -1L) {
                            posX = mapWidth - 250;
                            posY = baseX / 2 + 10;
                            if ((effectFlags & 8) != 8
                                    && groupInts[index][source] >= 0
                                    && BaseRes.newSprite("efficacywall", ScriptManager.getDisplayMode() == 0
                                            ? 663
                                            : 5140, posX, posY) != 1) {
                                effectFlags |= 8;
                                BaseRes.playSprite("efficacywall", 0, 0);
                                BaseRes.showFrame("efficacywall", 0, 4, true);
                            }

                            BaseRes.moveSprite("efficacywall", posX - cameraOffsetX,
                                    posY - cameraOffset - 30);
                            if (groupInts[index][source] >= 0) {
                                int damage = groupInts[index][source] - barValue;
                                barValue = groupInts[index][source];
                                groupInts[index][source] = damage - 1000000;
                            }

                            if (BaseRes.isPlaying("efficacywall") == 0) {
                                if (BaseRes.getSpriteFrame("efficacywall") == BaseRes
                                        .getSpriteFrameNum("efficacywall") - 2
                                        && groupInts[index][source] > -2000000) {
                                    addQueueEntry(posX,
                                            posY - BaseMath.getRandam(10) * 5,
                                            BaseMath.abs(
                                                    groupInts[index][source] + 1000000));
                                    groupInts[index][source] -= 2000000;
                                }

                                finished = false;
                            } else if (BaseRes.isPlaying("efficacywall") == 1) {
                                effectFlags &= ~8;
                                effectDone[index][source] = true;
                            }
                        } else {
                            String effectName = spriteName + "effect";
                            if ((unitFlags[slot] & 8) != 8
                                    && groupInts[index][source] >= 0) {
                                BaseRes.newSprite(effectName, ScriptManager.getDisplayMode() == 0 ? 663
                                        : 5140, posX, posY);
                                unitFlags[slot] |= 8;
                                BaseRes.playSprite(effectName, 0, 0);
                                BaseRes.showFrame(effectName, 0, 4, true);
                            }

                            BaseRes.moveSprite(effectName, posX - cameraOffsetX,
                                    posY - cameraOffset - 30);
                            // A unit's troops only go down. With 500 troops and a new value of
                            // 380, the damage is -120, stored as -10120; near the effect's end 120
                            // is shown, then 1000000 is subtracted, leaving -1010120, which is
                            // past the -1000000 limit.
                            if (groupInts[index][source] >= 0) {
                                int damage = groupInts[index][source] - unitHpCurrent[slot];
                                if (unitHpCurrent[slot] >= groupInts[index][source]) {
                                    unitHpCurrent[slot] = (short) groupInts[index][source];
                                }

                                groupInts[index][source] = damage - 10000;
                            }

                            // The effect plays while the unit is still in the back grid; a unit no
                            // longer there ends its effect at once.
                            if (findGroupOf(sourceId) != -1 && BaseRes.isPlaying(effectName) == 0) {
                                if (BaseRes.getSpriteFrame(effectName) >= BaseRes
                                        .getSpriteFrameNum(effectName) - 2
                                        && groupInts[index][source] > -1000000) {
                                    addQueueEntry(posX,
                                            posY - 30 - BaseMath.getRandam(6) * 5,
                                            BaseMath.abs(
                                                    groupInts[index][source] + 10000));
                                    groupInts[index][source] -= 1000000;
                                }

                                finished = false;
                            } else {
                                unitFlags[slot] &= ~8;
                                effectDone[index][source] = true;
                            }
                        }
                    }

                    // Defender bit 16384 with the 13 or 17 bits adds those effects; addEffect
                    // skips a unit that already has one.
                    if ((effectTargetFlags[index][source] & 16384) == 16384) {
                        if ((effectTargetFlags[index][source] & 13) == 13) {
                            addEffect(posX, posY, 13, groupIds[index][source]);
                        }

                        if ((effectTargetFlags[index][source] & 17) == 17) {
                            addEffect(posX, posY, 17, groupIds[index][source]);
                        }
                    }
                }
            }
        } else {
            finished = false;
        }

        // A finished order is nulled, which frees its slot for addAttackOrder.
        if (finished) {
            attackTargets[index] = null;
            attackAims[index] = null;
            groupFlags[index] = null;
            groupIds[index] = null;
            effectTargetFlags[index] = null;
            groupInts[index] = null;
            effectDone[index] = null;
        }

        return finished;
    }

    public static void clearUnitEntryAll() {
        // Stops the running carton script and resets CartonScript's state.
        activeCartonName = null;
        CartonScript.resetScript();
        CartonScript.scriptIndex = -1;
        CartonScript.resetAll();
    }

    public static boolean markUnitDead(int index) {
        if (index < 0) {
            return true;
        } else {
            // pendingUnits[index] must be a valid index into deadFlags. The entry is then set to -1
            // so it is not used twice.
            // (type 8 lets the side's march zone walk on again: the pause that type 4 set is lifted)
            deadFlags[pendingUnits[index]] = false;
            pendingUnits[index] = -1;
            return true;
        }
    }

    public static void clearTrapList() {
        panelStates = null;
    }

    public static void clearBuffList() {
        pendingUnits = null;
    }

    public static int isInScreen(int side, int row, int column) {
        // Tests the cell, shrunk by 10 px on every side, against the screen. The result is
        // inField's, which callers treat as 1 when the cell is off screen.
        int px = calcPosX(side, row, column) - cameraOffsetX;
        byte margin = 10;
        int left = px + margin;
        px = calcRowY(side, row, column) - cameraOffset;
        byte marginY = 10;
        int top = px + marginY;
        return BaseUtil.inField(left, top, cellWidth - margin * 2, cellHeight - marginY * 2, 0,
                0, screenWidth, screenHeight);
    }

    public static boolean openMapById(int index) {
        // Type 10 action: starts the queued carton script on battleMap. On success the queued name
        // is cleared; on failure only the active name is. The action always completes.
        if (index >= 0 && pendingMapNames != null && pendingMapNames[index] != null) {
            activeCartonName = pendingMapNames[index];
            CartonScript.startScript(activeCartonName);
            if (CartonScript.startScript(activeCartonName) >= 0) {
                CartonScript.step = 0;
                CartonScript.setNextAction(-1);
                CartonScript.mapName = "battleMap";
                CartonScript.mapId = 0;
                pendingMapNames[index] = null;
            } else {
                activeCartonName = null;
            }
        }

        return true;
    }

    public static void drawBattleStatus() {
        // Draws the display panel: the scrolling title text, the two buttons, and the two setting
        // rows with their current level labels and a highlight frame on the selected row.
        DialogUi.drawBackground((short) 323);
        short[] state = VerticalScrollCache.getState(adjustPanelKey);
        short x = state[0];
        short y = state[1];
        short width = state[2];
        short height = state[3];
        short scroll = state[5];
        String panelKey = adjustPanelKey;
        int textTop = y + 5;
        int textHeight = height - 10;
        // the frame is widened when no scroll bar is drawn
        int frameWidth = width + (VerticalScrollCache.drawBar(panelKey, x + width, textTop, textHeight) ? 0 : 20);
        TipDialog.drawFrame(5, x, y, frameWidth, height);
        String label = battleLabel;
        int textLeft = x + 5;
        TipDialog.drawTextBox(label, textLeft, textTop - scroll, textLeft, textTop, frameWidth - 10,
                textHeight, 8321219, 0);
        short[] rect = formationStats;
        // selectedOption decides which button is drawn pressed and which row gets a frame.
        // actionCursor and commandLimit are the values of settings 8 and 7 read by initFormation.
        TipDialog.drawButton(rect[0], rect[1], 40, rect[2], 2547, selectedOption == 4);
        rect = formationDefense;
        TipDialog.drawButton(rect[0], rect[1], 40, rect[2], 2570, selectedOption == 3);
        rect = commandSlots;
        TipDialog.drawFrame(5, rect[0], rect[1], rect[2], rect[3]);
        rect = bottomPanelRect;
        TipDialog.drawFrame(5, rect[0], rect[1], rect[2], rect[3]);
        String text = Localizer.getText(971, "di_\u6218\u573a\u663e\u793a\u8c03\u6574", null) + "\u3010"
                + qualityLabels[actionCursor] + "\u3011";
        rect = commandSlots;
        TipDialog.drawText(text, rect[0] + 5,
                (rect[1] * 2 + rowHeight - fontLineHeight) / 2, 0, 8321219);
        text = Localizer.getText(972, "di_\u6218\u573a\u753b\u8d28\u8c03\u8282", null) + "\u3010"
                + qualityLabels[commandLimit] + "\u3011";
        rect = bottomPanelRect;
        TipDialog.drawText(text, rect[0] + 5,
                (rect[1] * 2 + rowHeight - fontLineHeight) / 2, 0, 8321219);
        if (selectedOption == 1) {
            rect = bottomPanelRect;
            TipDialog.drawFrame(3, rect[0] - 2, rect[1] - 2, rect[2] + 4, rect[3] + 4);
        } else if (selectedOption == 0) {
            rect = commandSlots;
            TipDialog.drawFrame(3, rect[0] - 2, rect[1] - 2, rect[2] + 4, rect[3] + 4);
        }

    }

    public static void setBattleMode(int phase) {
        // Prompt kinds: 0 battle end, 1 recall, 2 return to world, 3 attack. Input state is
        // cleared after the prompt opens.
        battleState = 1;
        // The phase chooses the prompt and is also kept in dialogType, which handleDialog reads.
        dialogType = phase;
        if (phase == 0) {
            showBattleEndPrompt();
        } else if (phase == 1) {
            showRecallPrompt();
        } else if (phase == 2) {
            showReturnWorldPrompt();
        } else if (phase == 3) {
            showAttackConfirmPrompt();
        }

        dirty = false;
        BaseInput.clearState();
    }
	/**
	 * Largest lag seen between the battle clock and an action's time, added to every later
	 * action's delay. loadActions resets it when the clock has passed cursorResetTime.
	 */
	public static int commandCursor;
	public static int cursorResetTime;

	/**
	 * Type 9 entries: the unit id, with the side in leaderMasks (-1 when free), the column in
	 * moveMorale and the row in moveDefense.
	 */
	public static long moveTargetIds[];
	public static byte moveMorale[];
	public static byte moveDefense[];
	public static byte leaderMasks[];
	public static int leaderCount;
	public static byte entityFlags[];
	public static int movingStage;
	/**
	 * Counter appended to each new sprite name to make it unique; loadBattle4 starts it at 10000.
	 */
	public static int dialogCount;

	/**
	 * Attack effect slots, above 0 while the sprite plays. The name is in configLabels, the unit
	 * in cellIds and the position in effectXs and effectYs.
	 */
	public static byte configLevels[];
	public static String configLabels[];
	public static long cellIds[];
	public static long formationIds[];
	/**
	 * Flag read by loadBattle4 from the header.
	 */
	public static boolean fastForward;
	public static byte panPreventMove[];

	public static void updateSprites2() {
		if (configLevels == null)
			return;
		// Each live effect rises 1 px per frame. When its sprite stops, the slot and its unit id
		// are freed, and negative levels are raised back to 0.
		for (int i = 0; i < configLevels.length; i++) {
			if (configLevels[i] > 0) {
				effectYs[i]--;
				BaseRes.moveSprite(configLabels[i],effectXs[i], effectYs[i]);
				BaseRes.runSprite(configLabels[i]);
				BaseRes.drawSprite(configLabels[i], 0);
				if (BaseRes.isPlaying(configLabels[i]) == 1) {
					// 特效播放完毕之后则移除
					configLevels[i]--;
					cellIds[i] = -1;
				}
			}
			if (configLevels[i] < 0)
				configLevels[i] = 0;
		}
	}

	/** 读取战场初始数据 **/
	public static void loadBattle4(String fileName) {
		{
			// Header: battle type, a short split into buttonCode (high byte) and cfgLow (low
			// byte), and the fast forward flag. Only types 0, 2, 3 and 6 carry a battle.
			byte backgroundId = BaseIO.readByte(fileName);	// 战场类型
			short btnData = BaseIO.readShort(fileName);
			buttonCode = (byte)(btnData >>> 8);
			cfgLow = (byte)(btnData&255);
			fastForward = BaseIO.readBoolean(fileName);
			if (backgroundId == 0 || backgroundId == 2 || backgroundId==3 || backgroundId==6) {
				// battleActive 1 makes the periodic refresh use command 1, and dialogCount 10000
				// gives every sprite name a five-digit suffix.
				battleActive=1;dialogCount=10000;
				GameFlow.setSceneDeferred(14, false);
				byte musicId = BaseIO.readByte(fileName);

				// The music byte picks the map: 1 takes resource 887 (5152 on platform 1) with a
				// margin, and anything else takes 656 (5151).
				int topMargin = 0;
				if (musicId == 1) {
					if (ScriptManager.getPlatformCode()==1) {
						mapScaleOffset = 5152;
						topMargin = 200+400;
					}else{
						mapScaleOffset = 887;
						topMargin = 100;
					}
					SoundManager2.startFade("battlefield1.mp3", -1, 0,2000, -1, 0);
				}else{
					if (ScriptManager.getPlatformCode()==1) {
						mapScaleOffset = 5151;
						topMargin = 500;
					}else{
						mapScaleOffset = 656;
						topMargin = 0;
					}
					SoundManager2.startFade("battlefield2.mp3", -1, 0,2000, -1, 0);
				}

				// resetBattle rebuilds battleMap from the mapScaleOffset just chosen, so the map
				// size can be read next.
				resetBattle();
				mapWidth = BaseRes.getMapW("battleMap");
				mapHeight = BaseRes.getMapH("battleMap");
				firstUnitId = -1;

				// Vertical scroll so the bottom of the five lanes meets the bottom of the screen:
				// cellHeight 47 on a 480 px screen gives 235 + 576 - 480 = 331.
				cameraOffset = cellHeight * 5 + 576 - screenHeight;
				battleSeed = BaseIO.readLong(fileName);
				int fightTime = BaseIO.readInt(fileName);
				// The battle clock: the time elapsed since startTime equals the server's fight
				// time.
				startTime = GameFlow.currentTimeMs() - fightTime;
				for (int si = 0; si < 2; si++) {
					posXList[si] = BaseIO.readShort(fileName);
					// 队伍数量
					int length = BaseIO.readShort(fileName);
					// Lanes keep their arrays from loadBattleScript. From loadBattleEntry they are
					// made here with five entries per group and at least 500.
					if (extraCells[si] == null) {
						int size = length * 5;
						extraCells[si] = new long[size< 500?500:size];
						lineSlotIndex[si] = new int[extraCells[si].length];
						counts[si] = new int[extraCells[si].length];
						lineTimes[si] = new long[extraCells[si].length];
						for (int j = 0; j < extraCells[si].length; j++) {
							extraCells[si][j] = -1;
						}
					}
					int j = 0;
					for (int index = 0; index < length; index++) {
						// Each march group has its total march ms, elapsed ms and member count,
						// then for each member an id, a name, four stats and a material id.
						int lineIndex = BaseIO.readInt(fileName);
						int linetime = BaseIO.readInt(fileName);
						// 当前队伍人数
						byte size = BaseIO.readByte(fileName);
						// 当前队伍纵坐标
						int posY = getBaseY() + cellHeight / 2;
						// Groups under five members get a random lane offset from
						// BaseMath.getRandam(5 - size).
						if (size < 5)
							posY += BaseMath.abs(BaseMath.getRandam(5 - size)) * cellHeight;
						for (int idx = 0; idx < size; idx++) {
							long id = BaseIO.readLong(fileName);
							// 名字
							String name = BaseIO.readUTF(fileName);
							// 等级
							short level = BaseIO.readShort(fileName);
							short power = BaseIO.readShort(fileName);
							int hp = BaseIO.readInt(fileName);
							short morale = BaseIO.readShort(fileName);
							short materialId = BaseIO.readShort(fileName);

							extraCells[si][j] = id;
							lineSlotIndex[si][j] = lineIndex;
							counts[si][j] = linetime;
							lineTimes[si][j] = GameFlow.currentTimeMs();

							// Members start at their side's map edge; updateQueues places them
							// along the lane on the next frame.
							int x = si == 0 ? 0 : mapWidth ;
							int y = posY + cellHeight * idx;

							addSlot(si, id, name, level, power, hp, morale, x, y, materialId);
							// The first own general becomes the unit the camera follows.
							if (firstUnitId == -1 && GeneralStore.indexOfValue(0, id) >= 0) {
								firstUnitId = id;
							}
							j++;
						}
					}
				}

				{
					dialogTargets = new int[2];
					dialogIndex = new int[dialogTargets.length];
					// Music 0: the centre line sits mid-map less the margin. Each lane is 8 px per
					// troop, clamped between half a screen less one block and the room outside the
					// block, and ends at the block. mapWidth 2000, margin 0 and a 260 px block
					// give room 740; 50 troops on a 480 px screen make 400 px starting at 340.
					if(musicId == 0) {
						int center = mapWidth/2 - topMargin;
						{
							baseY = center;
							int spriteW = cellWidth*3 + cellGap*2;
							// 滚动范围
							int left = center-spriteW;
							int right = mapWidth-center-spriteW;
							int[] edge = {left,right};
							for (int i = 0; i < 2; i++) {
								dialogTargets[i] = (short) (posXList[i]*8);
								if(dialogTargets[i] > edge[i]) {
									dialogTargets[i] = edge[i];
								}else if(dialogTargets[i]<screenWidth/2-spriteW) {
									dialogTargets[i] = screenWidth/2-spriteW;
								}
								dialogIndex[i] = edge[i]-dialogTargets[i];	// 地图偏移坐标
							}
						}
					}else {
						// Music 1: the centre line is one block in from the right edge, less the
						// margin, and only side 0 has a lane.
						int center = mapWidth;
						{
							int spriteW = cellWidth*3 + cellGap*2;
							baseY = center-spriteW-topMargin;

							// 滚动范围
							int left = 0,right = center-spriteW*2-topMargin;
							if(screenWidth/2 > spriteW+topMargin) {
								left = screenWidth/2;
							}else {
								left = screenWidth-spriteW*2-topMargin;
							}

							{
								dialogTargets[0] = (short) (posXList[0]*8);
								if(dialogTargets[0] > right) {
									dialogTargets[0] = right;
								}else if(dialogTargets[0]<left) {
									dialogTargets[0] = left;
								}
								dialogIndex[0] = right-dialogTargets[0];	// 地图偏移坐标
							}
							{dialogTargets[1] = 0;dialogIndex[1] = 0;}
						}
					}
					// The view starts at side 0's lane start.
					cameraOffsetX = dialogIndex[0];
				}

				frontUnits = new long[2][][];
				for (int si = 0; si < 2; si++) {
					// Front grid: ranks of unit ids, each id of 0 or more followed by its stats.
					// Positions come from calcFormationY (x) and calcFormationX (y), with the lane
					// index mapped by mapDirection.
					byte count = BaseIO.readByte(fileName);
					frontUnits[si] = new long[count][];
					for (int index = 0; index < count; index++) {
						byte length = BaseIO.readByte(fileName);
						frontUnits[si][index] = new long[length];
						for (int idx = 0; idx < length; idx++) {
							long id = BaseIO.readLong(fileName);
							frontUnits[si][index][idx] = id;
							if (id >= 0) {
								// 名字
								String name = BaseIO.readUTF(fileName);
								// 等级
								short level = BaseIO.readShort(fileName);
								short power = BaseIO.readShort(fileName);
								int hp = BaseIO.readInt(fileName);
								short morale = BaseIO.readShort(fileName);
								short materialId = BaseIO.readShort(fileName);

								int direction = mapDirection(idx);
								int x = calcFormationY(si, direction, index);
								int y = calcFormationX(si, direction, index);
								int startX = x + cellWidth / 2;
								int startY = y + cellHeight / 2;
								addSlot(si, id, name, level, power, hp, morale, startX, startY, materialId);
								{
									String si_id = getLeaderName(id);
									int state = getCellState(id);
									BaseRes.newSprite(si_id, state, 0, 0);
									BaseRes.setSpriteInfo(si_id, state);
									BaseRes.playSprite(si_id, 3, -1);
								}
							}
						}
					}
				}

				// Back grid: the same layout, but each id is stored at mapDirection of its index,
				// so the stream's order fills the middle lane first. Each unit's progress bar
				// starts now.
				backUnits = new long[2][][];
				for (int si = 0; si < 2; si++) {
					byte count = BaseIO.readByte(fileName);
					backUnits[si] = new long[count][];
					for (int index = 0; index < count; index++) {
						byte numO = BaseIO.readByte(fileName);
						backUnits[si][index] = new long[numO];
						for (int idx = 0; idx < numO; idx++) {
							long id = BaseIO.readLong(fileName);
							int pos = mapDirection(idx);
							backUnits[si][index][pos] = id;
							if (id >= 0) {
								// 名字
								String name = BaseIO.readUTF(fileName);
								// 等级
								short level = BaseIO.readShort(fileName);
								short power = BaseIO.readShort(fileName);
								int hp = BaseIO.readInt(fileName);
								short morale = BaseIO.readShort(fileName);
								short materialId = BaseIO.readShort(fileName);

								int x = calcPosX(si, pos, index);
								int y = calcRowY(si, pos, index);
								int startX = x+cellWidth/2,startY = y + cellHeight/2;
								addSlot(si, id, name, level, power, hp, morale, startX, startY, materialId);

								markUnitUpdated(id);

								{
									String si_id = getLeaderName(id);
									int state = getCellState(id);
									BaseRes.newSprite(si_id, state, 0, 0);
									BaseRes.setSpriteInfo(si_id, state);
									BaseRes.playSprite(si_id, 3, -1);
								}
							}
						}
					}
				}
				// Without an own general the view centres on the centre line.
				if (firstUnitId==-1) {
					cameraOffsetX = baseY - screenWidth/2;
				}
			}
		}
	}

	/** 从后排队伍中删除单位 **/
	public static void removeUnit2(long id) {
		// Clears every back grid cell that holds the id.
		for (int si = 0; si < backUnits.length; si++) {
			long[][] units = backUnits[si];
			for (int index = 0; index < units.length; index++) {
				int idx = BaseMath.isContains(id, units[index]);
				if (idx >= 0) {
					backUnits[si][index][idx] = -1;
				}
			}
		}
	}

	public static void addQueueEntry(int value1, int value2, int value3) {
		// Reuses the first entry with no frames left; when all are busy, the four arrays grow by
		// 50. The value is then shown for 40 frames at (value1, value2).
		int idx = -1;
		if (configBytes != null) {
			for (int index = 0; index < configBytes.length; index++) {
				if (configBytes[index] == 0) {
					idx = index;
					break;
				}
			}
			if (idx < 0) {
				int newLength = configBytes.length + 50;
				byte newLevels[] = new byte[newLength];
				short newWidths[] = new short[newLength];
				short newHeights[] = new short[newLength];
				int newValue[] = new int[newLength];
				for (int index = 0; index < configBytes.length; index++) {
					newLevels[index] = configBytes[index];
					newWidths[index] = configWidths[index];
					newHeights[index] = configHeights[index];
					newValue[index] = cellLinks[index];
				}
				configBytes = newLevels;
				configWidths = newWidths;
				configHeights = newHeights;
				cellLinks = newValue;
			}
		} else {
			configBytes = new byte[50];
			configWidths = new short[50];
			configHeights = new short[50];
			cellLinks = new int[50];
		}
		for (int index = 0; index < configBytes.length; index++) {
			if (configBytes[index] == 0) {
				configBytes[index] = 40;
				configWidths[index] = (short) value1;
				configHeights[index] = (short) value2;
				cellLinks[index] = value3;
				return;
			}
		}
		BaseUtil.println("添加损兵数目溢出！");
	}

	/** 解析战斗指令 **/
	public static void loadActions(String fileName) {
		// 每条指令: 指令类型(byte) 指令时间(int) 后接该类型的参数
		int commandCount = allocArmySlot();
		// remoteTime is where the battle clock stands now. commandCursor restarts at 0 once the
		// clock is past cursorResetTime.
		long remoteTime = GameFlow.currentTimeMs() - startTime;
		if (remoteTime > cursorResetTime) {
			commandCursor = 0;
		}
		// The count is a short. Each entry is a type byte, a time int and the fields for that
		// type.
		short flowId = BaseIO.readShort(fileName);
		{
			for (int index = 0; index < flowId; index++) {
				byte flowType = BaseIO.readByte(fileName);
				int flowTime = BaseIO.readInt(fileName);
				int param = 0;
				// Type 1, march in: the level is present in the stream only outside guide stage 0,
				// and the material id only when the new-player guide cannot run. The position
				// starts at -100 until the unit enters its lane.
				if (flowType == 1) {
					// 单位ID
					long id = BaseIO.readLong(fileName);
					// 陣容
					byte side = BaseIO.readByte(fileName);
					// 名称
					String name = BaseIO.readUTF(fileName);
					// 等级
					short level = 0;
					if(ExpeditionGuide.stage != 0){
						level = BaseIO.readShort(fileName);
					}
					short morale = BaseIO.readShort(fileName);
					int cost = BaseIO.readInt(fileName);
					BaseIO.readBoolean(fileName);
					int hp = BaseIO.readInt(fileName);
					short speed = BaseIO.readShort(fileName);
					short materialId = 0;
					if(!NewHandGuide.canGuideRun()){
						materialId = BaseIO.readShort(fileName);
					}
					// Guide stage 0 shortens marches and fixes the bar cycle: 15000 becomes 8000
					// with cycle 4000, and 25000 becomes 8000 with cycle 7000 (5000 for one name
					// prefix). Values of 10000 or less, and exactly 20000, stay as they are.
					if(ExpeditionGuide.stage==0){
						if(hp>10000 && hp<20000){
							hp = hp - 7000;
							speed = 4000;
						}else if(hp>20000){
							hp = hp - 17000;
							speed = 7000;
							if(name.startsWith("孟俊才")){
								speed = 5000;
							}
						}
					}
					// level, morale, cost and speed land in leaderSprites, itemValues,
					// slotCost/unitHpCurrent and slotCount, in that order. The value read as hp is
					// the march time handed to addMarch.
					addSlot(side, id, name, level, morale, cost, speed, -100, -100, materialId);
					param = addMarch(side, id, hp);
				} else if (flowType == 2) {
					// 单位ID
					long id = BaseIO.readLong(fileName);
					// 陣容
					byte side = BaseIO.readByte(fileName);
					// 方向
					byte direction = BaseIO.readByte(fileName);
					// 队别
					byte index1 = BaseIO.readByte(fileName);
					// Types 2, 3 and 9 map the lane index through mapDirection, like the grid load
					// does.
					direction = (byte) mapDirection(direction);
					param = addFormationUnit(side, id, direction, index1);
				} else if (flowType == 3) {
					// 单位ID
					long id = BaseIO.readLong(fileName);
					// 陣容
					byte side = BaseIO.readByte(fileName);
					// 方向
					byte direction = BaseIO.readByte(fileName);
					// 队别
					byte index1 = BaseIO.readByte(fileName);
					direction = (byte) mapDirection(direction);
					param = addBattleUnit(side, id, direction, index1);
				} else if (flowType == 4) {
					byte side = BaseIO.readByte(fileName);
					param = addPauseOrder(side);
				} else if (flowType == 5) {
					// 单位ID
					long id = BaseIO.readLong(fileName);
					// 陣容
					byte side = BaseIO.readByte(fileName);
					param = addRetreatOrder(id, side);
				} else if (flowType == 6) {
					// Type 6: attackers with a short each, then defenders with a short, a troop
					// value and an effect int. The first defender with id -1 sets the wall bar's
					// start while barMax is 0.
					byte attackerTotal = BaseIO.readByte(fileName);
					long attackerIds[] = new long[attackerTotal];
					short attackerCosts[] = new short[attackerTotal];
					for (int j = 0; j < attackerTotal; j++) {
						attackerIds[j] = BaseIO.readLong(fileName);
						attackerCosts[j] = BaseIO.readShort(fileName);
					}
					byte defenderTotal = BaseIO.readByte(fileName);
					long defenderIds[] = new long[defenderTotal];
					short defenderCosts[] = new short[defenderTotal];
					int defenderEffects[] = new int[defenderTotal];
					for (int j = 0; j < defenderTotal; j++) {
						defenderIds[j] = BaseIO.readLong(fileName);
						defenderCosts[j] = BaseIO.readShort(fileName);
						int life = BaseIO.readInt(fileName);
						if(barMax == 0) {
							if(defenderIds[j]==-1) {
								barMax = barValue = life;
							}
						}
						defenderEffects[j] = BaseIO.readInt(fileName);
					}
					param = addAttackOrder(attackerIds, attackerCosts, defenderIds, defenderCosts, defenderEffects);
				} else if (flowType == 7) {
					// Type 7 stops the periodic refresh as soon as it is parsed; its action later
					// shows the end prompt.
					battleRunning = false;
					BaseIO.readByte(fileName);
					BaseUtil.println("战场：战斗结束");
				} else if (flowType == 8) {
					byte remoteCount = BaseIO.readByte(fileName);
					param = addPendingUnit(remoteCount);
				} else if (flowType == 9) {
					// 单位ID
					long id = BaseIO.readLong(fileName);
					// 陣容
					byte camp = BaseIO.readByte(fileName);
					// 方向
					byte direction = BaseIO.readByte(fileName);
					// 队别
					byte index1 = BaseIO.readByte(fileName);
					direction = (byte) mapDirection(direction);
					param = addMoveOrder(camp, id, direction, index1);

					// A move also redirects this unit's earlier type 3 and type 9 entries that
					// fall near its time.
					setUnitFlags(flowTime, id, direction, index1);
				} else if (flowType == 10) {
					String si_name = MonsterTable.Names.getName(BaseIO.readShort(fileName));
					// An unknown or empty script name leaves param at 0.
					if(si_name==null||si_name.equals("")){
					}else{
						param = addName(si_name);
					}
				}

				// The entry goes into the slot allocated before it, and a fresh slot is taken for
				// the next entry.
				actionTypes[commandCount] = flowType;
				actionParams[commandCount] = (short) param;
				// This entry's lag (clock now minus its time) raises commandCursor, and every
				// delay adds the cursor. With the clock at 5000 and a time of 3000, the cursor
				// becomes 2000 and the delay 5000, so the action is due at once; later entries
				// shift by 2000 too.
				long value = remoteTime - flowTime;

				// 处理每次接收指令的间隔时间值
				if (value > commandCursor) {
					commandCursor = (int) value;
				}
				actionDelays[commandCount] = flowTime + commandCursor;

				commandCount = allocArmySlot();
			}
		}
		// The shifts act on the fixed action slots 3 to 22, whatever actions landed there.
		if(ExpeditionGuide.stage == 0){
			// stage为0时提前部分指令的执行时间
			{
				actionDelays[3]-=7000;
				actionDelays[4]-=7000;
				actionDelays[5] -=17000;
				actionDelays[6] -=17000;
				actionDelays[7] -=17000;
				actionDelays[8] -=17000;
				actionDelays[9] -=16000;
				actionDelays[10]-=19000;
				actionDelays[11]-=20000;
				actionDelays[12]-=20000;
				actionDelays[13]-=22000;
				actionDelays[14]-=22000;
				actionDelays[15]-=23000;
				actionDelays[16]-=25000;
				actionDelays[17]-=26000;
				actionDelays[18]-=28000;
				actionDelays[19]-=29000;
				actionDelays[20]-=31000;
				actionDelays[21]-=31000;
				actionDelays[22]-=31000;
			}
		}
	}
	public static int findUnitSlot(int side,long entryId){
		// 在该阵营已登场的兵将中的索引位置
		if(extraCells!=null){
			// Index of the unit in the side's march lanes, -1 when absent or before any lanes
			// exist. drawUnits reads that entry's progress.
			int idx = BaseMath.isContains(entryId, extraCells[side]);
			if(idx!=-1){
				return idx;
			}
		}
		return -1;
	}
	/** 武将向目标格子移动，到达或无需移动时返回true */
	public static boolean moveUnit(int pos){
		if(pos<0){
			return true;
		}
		byte moveay = leaderMasks[pos];//当前行动的阵营
		long leaderId = moveTargetIds[pos];
		int idx = indexOfEntity(leaderId);
		if(idx<0){
			return true;
		}
		// A unit that is leaving (0x40) ends the move at once.
		if ((unitFlags[idx] & 0x40) == 64) {
			return true;
		}
		String si_id = leaderNames[idx];//移动的武将sprite名字
		int direction = moveDefense[pos];
		// When the target cell does not hold the unit yet, the unit is taken out of any cell of
		// its side and placed in the target. A series 3 sprite starts animation 2.
		if(backUnits[moveay][moveDefense[pos]][moveMorale[pos]] != leaderId){
			// 切换队别
			int index;
			for (index = 0; index < backUnits[moveay].length; index++) {
				for (int j = 0; j < backUnits[moveay][index].length; j++) {
					if (backUnits[moveay][index][j] == leaderId) {
						backUnits[moveay][index][j] = -1;
						break;
					}
				}
			}
			direction = moveDefense[pos];
			index = moveMorale[pos];
			backUnits[moveay][direction][index] = leaderId;
			{
				if (BaseRes.getSpriteSeries(si_id)==3) {
					BaseRes.playSprite(si_id, 2, -1);
				}
			}
		}
		// 目标坐标
		int goalX = calcPosX(moveay,moveMorale[pos],direction) + cellWidth/2;
		int goalY = calcRowY(moveay,moveMorale[pos],direction) + cellHeight/2;
		{
			// Moves 15 px per axis per frame toward the cell centre, as updateUnit does.
			if(goalX>slotPosX[idx]){
				slotPosX[idx]+=15;
				if(slotPosX[idx]> goalX){
					slotPosX[idx] = (short) goalX;
				}
			}else if (goalX < slotPosX[idx]) {
				slotPosX[idx]-=15;
				if(slotPosX[idx]< goalX){
					slotPosX[idx] = (short) goalX;
				}
			}
		}
		{
			if(goalY>slotPosY[idx]){
				slotPosY[idx]+=15;
				if(goalY< slotPosY[idx]){
					slotPosY[idx] = (short) goalY;
				}
			}else if (goalY < slotPosY[idx]) {
				slotPosY[idx]-=15;
				if(goalY> slotPosY[idx]){
					slotPosY[idx] = (short) goalY;
				}
			}
		}
		if (slotPosX[idx] == goalX && slotPosY[idx] == goalY) {
			leaderMasks[pos]=-1;
			{
				if (BaseRes.getSpriteSeries(si_id)==2) {
					BaseRes.playSprite(si_id, 3, -1);
				}
			}
			return true;
		}
		return false;
	}
	public static int calcPosX(int battleSide, int moveMorale, int defense){
		int baseX = baseY + (battleSide == 0 ? -cellGap : cellGap);
		int temp = defense * cellWidth + (battleSide != 0 ? 0 : cellWidth);
		baseX += (battleSide == 0 ? -temp : temp);
		return baseX;
	}
	/** 根据单位ID取出对应数值 **/
	public static int getItemValue(long leaderId) {
		int selIndex = BaseMath.isContains(leaderId, unitIds);
		if (selIndex >= 0)
			return itemValues[selIndex];
		else
			return 0;
	}
	public static byte[] formationRowsA;
	/** 按兵种替换用的默认精灵资源ID */
	public static short[] defaultSprites;
	/** 退场方式，2表示移出屏幕 */
	public static byte[] battleFlags;
	public static short[][] groupValues;
	/** 战斗区指令，-1表示空位 */
	public static byte[] dialogFlags;
	/** 特效类型 */
	public static int[] effectKinds;
	public static short[] sideValues;
	public static int graphicsModeIndex;
	/** 行军区内继续行走的部队，-1表示空位 */
	public static byte[] pendingUnits;
	public static byte[] queueSlots;
	public static long[] queueIds;
	public static byte[] queueRowsA;
	public static byte[] queueRowsB;
	public static long[] unitTimes;

	/**
	 * 推进退场将领的动画，退场结束后移除该将领并返回true
	 */
	public static boolean updateSlot(int arrayIndex) {
		if (arrayIndex < 0)
			return true;
		long cellState = retreatIds[arrayIndex];
		int index = indexOfEntity(cellState);
		if (index >= 0) {
			String entityId = leaderNames[index];
			short posX = slotPosX[index];
			short posY = slotPosY[index];
			unitFlags[index] |= 0b01000000;
			if (battleFlags[arrayIndex] == 2 || (unitFlags[index] & 0b00001000) != 0b00001000) {
				boolean canDelete = true;
				if (battleFlags[arrayIndex] == 2) {
					if ((unitFlags[index] & 0b00100000) != 0b00100000) {
						// 只执行一次的移出动画
						unitFlags[index] |= 0b00100000;
						BaseRes.playSprite(entityId, 2, -1);
						setSlotPosY(cellState, posY - 20);
					}
					if (leaderLevels[index] == 0) {
						setSlotPosX(cellState, posX - 10);
						BaseRes.moveSprite(entityId, posX, posY);
						// 精灵已经移出屏幕
						canDelete = posX < dialogIndex[0] - 100;
					} else {
						setSlotPosX(cellState, posX + 10);
						BaseRes.moveSprite(entityId, posX, posY);
						// 精灵已经移出屏幕
						canDelete = posX > mapWidth - dialogIndex[1] + 100;
					}
				} else {
					if ((unitFlags[index] & 0b00010000) != 0b00010000) {
						// 只执行一次的退场动画
						unitFlags[index] |= 0b00010000;
						BaseRes.playSprite(entityId, 1, 0);
					}
					int spriteState = BaseRes.isPlaying(entityId);
					// 精灵已经退场动画完毕
					if (spriteState == 1 || spriteState == 2) {
						if ((unitFlags[index] & 0b00001000) == 0b00001000)
							canDelete = false;
					} else
						canDelete = false;
				}
				if (canDelete) {
					// Removal runs from the leader list, then both sides' march lists, then the
					// groups, then the back rows. The retreat slot is freed last so a failed lookup
					// cannot free it early.
					removeUnit(cellState);
					removeFromSides(cellState);
					removeFromGroups(cellState);
					removeUnit2(cellState);
					retreatIds[arrayIndex] = -1;
					return true;
				}
			}
		} else
			return true;
		return false;
	}

	/**
	 * 加入到行军区移动指令
	 */
	public static int addMarch(int gridIndex, long format, int attack) {
		if (iconFlagsB == null) {
			iconFlagsB = new byte[100];
			iconTimes = new long[100];
			iconCounts = new int[100];
			for (int i = 0; i < iconFlagsB.length; i++) {
				iconFlagsB[i] = -1;
			}
		} else {
			boolean emptyOne = false;
			for (int i = 0; i < iconFlagsB.length; i++) {
				if (iconFlagsB[i] == -1)
					break;
				else if (i == iconFlagsB.length - 1)
					emptyOne = true;
			}
			if (emptyOne) {
				int length = iconFlagsB.length + 100;
				byte[] a = new byte[length];
				long[] b = new long[length];
				int[] c = new int[length];
				for (int i = 0; i < length; i++) {
					if (i < iconFlagsB.length) {
						a[i] = iconFlagsB[i];
						b[i] = iconTimes[i];
						c[i] = iconCounts[i];
					} else
						a[i] = -1;
				}
				iconFlagsB = a;
				iconTimes = b;
				iconCounts = c;
			}
		}
		for (int i = 0; i < iconFlagsB.length; i++) {
			if (iconFlagsB[i] == -1) {
				iconFlagsB[i] = (byte) gridIndex;
				iconTimes[i] = format;
				iconCounts[i] = attack;
				return i;
			}
		}
		BaseUtil.println("战场：进入到行军区指令溢出");
		return -1;
	}

	/**
	 * 查找攻击特效的下标，没有则返回负数
	 */
	public static int findEffect(long cellId) {
		return BaseMath.isContains(cellId, cellIds);
	}

	/**
	 * 读取进入战场的结果
	 */
	public static void loadBattleEntry(String s) {
		byte b = BaseIO.readByte(s);
		if (b == 0) {
			battleRunning = true;
			if (actionTypes == null) {
				TipDialog.setVisible(false);
				actionTypes = new byte[500];
				actionParams = new short[500];
				actionDelays = new int[500];
				for (int i = 0; i < actionTypes.length; i++) {
					actionTypes[i] = -1;
				}
				sideValues = null;
				posXList = new short[2];
				deadFlags = new boolean[2];
				extraCells = new long[2][];
				lineSlotIndex = new int[2][];
				counts = new int[2][];
				lineTimes = new long[2][];
				unitIds = new long[200];
				leaderLevels = new byte[200];
				leaderNames = new String[200];
				leaderSprites = new short[200];
				itemValues = new short[200];
				slotCount = new short[200];
				battleTypes = new long[200];
				slotCost = new short[200];
				unitHpCurrent = new short[200];
				slotPosX = new short[200];
				slotPosY = new short[200];
				unitFlags = new byte[200];
				slotParams = new short[200];
				for (int i = 0; i < unitIds.length; i++) {
					unitIds[i] = -1;
				}
			}
			loadBattle4(s);
			loadActions(s);
		} else if (b == 2) {
			battleRunning = false;
			TipDialog.showWarning(Localizer.getText(963, "di_提示军队等待", null));
			BaseInput.clearState();
			if (BaseIO.readBoolean(s))
				WorldData.loadStages(s);
		} else if (b == 3) {
			battleRunning = false;
			TipDialog.showWarning(Localizer.getText(964, "di_提示战未开始", null));
			BaseInput.clearState();
			if (BaseIO.readBoolean(s))
				WorldData.loadStages(s);
		} else {
			battleRunning = false;
			TipDialog.showWarning(Localizer.getText(61, "di_提示战斗结束", null));
			BaseInput.clearState();
			if (BaseIO.readBoolean(s))
				WorldData.loadStages(s);
		}
	}

	public static void clearUnitParams() {
		queueSlots = null;
		queueIds = null;
		queueRowsA = null;
		queueRowsB = null;
	}

	/**
	 * 从双方的行军列表中移除部队
	 */
	public static void removeFromSides(long cellId) {
		for (int i = 0; i < extraCells.length; i++) {
			int index = BaseMath.isContains(cellId, extraCells[i]);
			if (index >= 0) {
				extraCells[i][index] = -1;
				lineSlotIndex[i][index] = 0;
				counts[i][index] = 0;
				lineTimes[i][index] = 0;
			}
		}
	}

	public static void skipBattleFlag(String s) {
		BaseIO.readByte(s);
	}

	/**
	 * 在指定位置添加攻击特效，同一ID只添加一次
	 */
	public static void addEffect(int cx, int cy, int modifier, long cellState) {
		if (configLevels == null) {
			configLevels = new byte[300];
			configLabels = new String[configLevels.length];
			cellIds = new long[configLevels.length];
			effectXs = new short[configLevels.length];
			effectYs = new short[configLevels.length];
			effectKinds = new int[configLevels.length];
		}
		for (int b = 0; b < configLevels.length; b++) {
			if (configLevels[b] <= 0) {
				if (findEffect(cellState) < 0) {
					configLevels[b] = 1;
					configLabels[b] = "attackEffect" + b;
					cellIds[b] = cellState;
					effectXs[b] = (short) (cx - cameraOffsetX - 25);
					effectYs[b] = (short) (cy - cameraOffset - 105);
					effectKinds[b] = modifier;
					if (modifier == 14) {
						BaseRes.clearSprite(configLabels[b], false);
						BaseRes.newSprite(configLabels[b], 998, effectXs[b], effectYs[b], true);
						BaseRes.playSprite(configLabels[b], 0, 0);
					} else if (modifier == 13) {
						BaseRes.clearSprite(configLabels[b], false);
						BaseRes.newSprite(configLabels[b], 985, effectXs[b], effectYs[b], true);
						BaseRes.playSprite(configLabels[b], 0, 0);
					} else if (modifier == 17) {
						BaseRes.clearSprite(configLabels[b], false);
						BaseRes.newSprite(configLabels[b], 969, effectXs[b], effectYs[b], true);
						BaseRes.playSprite(configLabels[b], 0, 0);
					}
					break;
				}
			}
		}
	}

	public static void setSlotPosX(long cellState, int posX) {
		int index = indexOfEntity(cellState);
		if (index >= 0) {
			slotPosX[index] = (short) posX;
		}
	}

	/**
	 * 取兵种对应的精灵资源ID，资源不存在或按设置替换时使用默认精灵
	 */
	public static int getSpriteForLevel(int unitLevel) {
		if (defaultSprites == null) {
			defaultSprites = new short[] { 655, 1170, 990, 972, 1237 };
			for (int i = 0; i < defaultSprites.length; i++) {
				defaultSprites[i] = ResIdMapper.mapResId(defaultSprites[i]);
			}
		}
		int si = ObjectTable.getSp(unitLevel);
		if (battleActive == 6)
			return !BaseRes.isResExist(si) ? 249 : si;
		if (!BaseRes.isResExist(si))
			si = 249;
		else if (GameConfig.getResNum() == 3 || !BaseRes.isResExist(si)) {
			si = defaultSprites[ObjectTable.getCategory(unitLevel) - 1];
		}
		if (ScriptManager.getSetting(7) == 1) {
			if (unitLevel == 9)
				si = defaultSprites[1];
			else
				si = defaultSprites[ObjectTable.getCategory(unitLevel) - 1];
		} else if (ScriptManager.getSetting(7) == 2)
			si = defaultSprites[defaultSprites.length - 1];
		return si;
	}

	/**
	 * 使行军区内的部队继续行走指令
	 */
	public static int addPendingUnit(int cellState) {
		if (pendingUnits == null) {
			pendingUnits = new byte[50];
			for (int i = 0; i < pendingUnits.length; i++)
				pendingUnits[i] = -1;
		}
		for (int slotIndex = 0; slotIndex < pendingUnits.length; slotIndex++) {
			if (pendingUnits[slotIndex] == -1) {
				pendingUnits[slotIndex] = (byte) cellState;
				return slotIndex;
			}
		}
		BaseUtil.println("战场：使行军区内的部队继续行走指令溢出");
		return -1;
	}

	/**
	 * 释放战斗区指令
	 */
	public static void clearBattleRows() {
		dialogFlags = null;
		battleIds = null;
		battleRowsA = null;
		battleRowsB = null;
	}

	/**
	 * 加入到战斗区指令
	 */
	public static int addBattleUnit(int cellState, long cellId, int rowA, int rowB) {
		if (dialogFlags == null) {
			dialogFlags = new byte[200];
			battleIds = new long[200];
			battleRowsA = new byte[200];
			battleRowsB = new byte[200];
			for (int i = 0; i < dialogFlags.length; i++)
				dialogFlags[i] = -1;
		} else {
			int index = -1;
			for (int i = 0; i < dialogFlags.length; i++) {
				if (dialogFlags[i] == -1) {
					index = i;
					break;
				}
			}
			if (index < 0) {
				int length = dialogFlags.length + 200;
				byte[] a = new byte[length];
				long[] b = new long[length];
				byte[] c = new byte[length];
				byte[] d = new byte[length];
				for (int i = 0; i < a.length; i++)
					a[i] = -1;
				for (int i = 0; i < dialogFlags.length; i++) {
					a[i] = dialogFlags[i];
					b[i] = battleIds[i];
					c[i] = battleRowsA[i];
					d[i] = battleRowsB[i];
				}
				dialogFlags = a;
				battleIds = b;
				battleRowsA = c;
				battleRowsB = d;
			}
		}
		for (int i = 0; i < dialogFlags.length; i++) {
			if (dialogFlags[i] == -1) {
				dialogFlags[i] = (byte) cellState;
				battleIds[i] = cellId;
				battleRowsA[i] = (byte) rowA;
				battleRowsB[i] = (byte) rowB;
				return i;
			}
		}
		BaseUtil.println("战场：加入到战斗区指令溢出");
		return -1;
	}

	/**
	 * 按行号计算坐标
	 */
	public static int calcRowY(int side, int index, int row) {
		return cellHeight * index + 576;
	}

	/**
	 * 取一个空闲的指令槽，不够时扩容
	 */
	public static int allocArmySlot() {
		int index = -1;
		for (int i = 0; i < actionTypes.length; i++) {
			if (actionTypes[i] == -1) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			index = actionTypes.length;
			int length = actionTypes.length + 100;
			byte[] a = new byte[length];
			short[] b = new short[length];
			int[] c = new int[length];
			for (int i = 0; i < a.length; i++)
				a[i] = -1;
			for (int i = 0; i < actionTypes.length; i++) {
				a[i] = actionTypes[i];
				b[i] = actionParams[i];
				c[i] = actionDelays[i];
			}
			actionTypes = a;
			actionParams = b;
			actionDelays = c;
		}
		return index;
	}

	/**
	 * 释放行军指令
	 */
	public static void clearMarchArrays() {
		iconFlagsB = null;
		iconTimes = null;
		iconCounts = null;
	}

	/**
	 * 从所有分组中移除部队
	 */
	public static void removeFromGroups(long cellState) {
		for (int i = 0; i < frontUnits.length; i++) {
			for (int j = 0; j < frontUnits[i].length; j++) {
				int index = BaseMath.isContains(cellState, frontUnits[i][j]);
				if (index >= 0) {
					frontUnits[i][j][index] = -1;
				}
			}
		}
	}

	/**
	 * 加入到布阵区指令
	 */
	public static int addFormationUnit(int cellId, long cellState, int rowA, int rowB) {
		if (formationSlots == null) {
			formationSlots = new byte[100];
			formationIds = new long[100];
			formationRowsA = new byte[100];
			formationRowsB = new byte[100];
			for (int i = 0; i < formationSlots.length; i++)
				formationSlots[i] = -1;
		} else {
			int index = -1;
			for (int i = 0; i < formationSlots.length; i++) {
				if (formationSlots[i] == -1) {
					index = i;
					break;
				}
			}
			if (index < 0) {
				int length = formationSlots.length + 100;
				byte[] a = new byte[length];
				long[] b = new long[length];
				byte[] c = new byte[length];
				byte[] d = new byte[length];
				for (int i = 0; i < a.length; i++)
					a[i] = -1;
				for (int i = 0; i < formationSlots.length; i++) {
					a[i] = formationSlots[i];
					b[i] = formationIds[i];
					c[i] = formationRowsA[i];
					d[i] = formationRowsB[i];
				}
				formationSlots = a;
				formationIds = b;
				formationRowsA = c;
				formationRowsB = d;
			}
		}
		for (int i = 0; i < formationSlots.length; i++) {
			if (formationSlots[i] == -1) {
				formationSlots[i] = (byte) cellId;
				formationIds[i] = cellState;
				formationRowsA[i] = (byte) rowA;
				formationRowsB[i] = (byte) rowB;
				return i;
			}
		}
		BaseUtil.println("战场：加入到布阵区指令溢出");
		return -1;
	}

	/**
	 * 设置将领Y坐标
	 */
	public static void setSlotPosY(long cellState, int posY) {
		int index = indexOfEntity(cellState);
		if (index >= 0)
			slotPosY[index] = (short) posY;
	}

	/**
	 * 计算布阵位置的X坐标
	 */
	public static int calcFormationX(int cellId, int cellState, int length) {
		return baseX - 5 * cellHeight - 5 + cellState * cellHeight;
	}

	/**
	 * 计算布阵位置的Y坐标，一方在上，另一方在下
	 */
	public static int calcFormationY(int cellId, int cellState, int length) {
		int offset = cellWidth * 3 + cellGap * 2;
		int base = baseY + (cellId == 0 ? -offset : +offset);
		int padding = 0;
		if (cellId == 0)
			padding = cellWidth * (length + 1);
		else
			padding = cellWidth * length;
		return base + (cellId == 0 ? -padding : +padding);
	}

	/**
	 * 释放分组数据
	 */
	public static void clearGroups() {
		groupIds = null;
		attackAims = null;
		buffPending = null;
		attackTargets = null;
		groupValues = null;
		groupInts = null;
		groupFlags = null;
		effectDone = null;
	}

	/**
	 * 统计指定一方将领的当前兵力总和
	 */
	public static int countUnitsForSide(int side) {
		int total = 0;
		if (unitIds == null)
			return total;
		for (int i = 0; i < unitIds.length; i++) {
			if (leaderLevels[i] == side && unitIds[i] != -1)
				total += unitHpCurrent[i];
		}
		return total;
	}

	/**
	 * 把将领加入到将领列表缓存区并创建其精灵
	 */
	public static int addSlot(int unitLevel, long cellId, String cellState, short rotation, int cardMask, int actionCount, int spawnCount, int cellWidth, int row, short index) {
		boolean emptyOne = false;
		for (int i = 0; i < unitIds.length; i++) {
			if (unitIds[i] == -1) {
				emptyOne = true;
				break;
			}
		}
		if (!emptyOne) {
			int length = unitIds.length + 100;
			long[] a = unitIds;
			byte[] b = leaderLevels;
			String[] c = leaderNames;
			short[] d = leaderSprites;
			short[] e = itemValues;
			short[] f = slotCount;
			long[] g = battleTypes;
			short[] h = slotCost;
			short[] i = unitHpCurrent;
			short[] j = slotPosX;
			short[] k = slotPosY;
			byte[] l = unitFlags;
			short[] m = slotParams;
			unitIds = new long[length];
			leaderLevels = new byte[length];
			leaderNames = new String[length];
			leaderSprites = new short[length];
			itemValues = new short[length];
			slotCount = new short[length];
			battleTypes = new long[length];
			slotCost = new short[length];
			unitHpCurrent = new short[length];
			slotPosX = new short[length];
			slotPosY = new short[length];
			unitFlags = new byte[length];
			slotParams = new short[length];
			for (int n = 0; n < a.length; n++) {
				unitIds[n] = a[n];
				leaderLevels[n] = b[n];
				leaderNames[n] = c[n];
				leaderSprites[n] = d[n];
				itemValues[n] = e[n];
				slotCount[n] = f[n];
				battleTypes[n] = g[n];
				slotCost[n] = h[n];
				unitHpCurrent[n] = i[n];
				slotPosX[n] = j[n];
				slotPosY[n] = k[n];
				unitFlags[n] = l[n];
				slotParams[n] = m[n];
			}
			for (int n = a.length; n < length; n++) {
				unitIds[n] = -1;
			}
		}
		if (BaseMath.isContains(cellId, unitIds) >= 0)
			return -1;
		for (int i = 0; i < unitIds.length; i++) {
			if (unitIds[i] == -1) {
				unitIds[i] = cellId;
				leaderLevels[i] = (byte) unitLevel;
				leaderNames[i] = cellState + dialogCount++;
				leaderSprites[i] = rotation;
				itemValues[i] = (short) cardMask;
				slotCost[i] = unitHpCurrent[i] = (short) actionCount;
				slotCount[i] = (short) spawnCount;
				slotPosX[i] = (short) cellWidth;
				slotPosY[i] = (short) row;
				unitFlags[i] = 0;
				slotParams[i] = index;
				String entityId = leaderNames[i];
				int spriteId = getCellState(cellId);
				BaseRes.newSprite(entityId, spriteId, 0, 0);
				BaseRes.setSpriteInfo(entityId, spriteId);
				BaseRes.playSprite(entityId, 3, -1);
				return i;
			}
		}
		BaseUtil.println("战场：当前所有将领列表缓存区溢出");
		return -1;
	}
    public static byte nextSpawnIndex;
    public static int formationWidth;
    public static int attackIndex;
    public static short[] extraParams;
    public static byte[] pauseOrderTypes;
    public static long[] pauseOrderUnitIds;
    public static byte[] pauseOrderParamsA;
    public static byte[] pauseOrderParamsB;
    public static int[] valueTable;
    public static long battleClock;
    public static int layoutOffset = 0;
    public static int BASE_VALUE;
    public static int highlightIndex;
    public static int cachedLevelIndex;

    public static void clearBuffers() {
        pauseOrderTypes = null;
        pauseOrderUnitIds = null;
        pauseOrderParamsA = null;
        pauseOrderParamsB = null;
    }

    public static void initFormation(String str) {
        actionCursor = ScriptManager.getSetting(8);
        commandLimit = ScriptManager.getSetting(7);

        formationWidth = 40;
        int normalW = TipDialog.getItemWidth(40);
        int normalH = TipDialog.getItemHeight(40);

        short[] rect = DialogUi.screenRect;
        int firstY = rect[4] + 5;
        commandSlots = new short[]{(short) (rect[0] + 5), (short) firstY, (short) (rect[2] - 10), (short) formationWidth};
        int secondY = firstY + (formationWidth + 5);
        bottomPanelRect = new short[]{(short) (rect[0] + 5), (short) secondY, (short) (rect[2] - 10), (short) formationWidth};
        int bottomY = secondY + (formationWidth + 5);

        formationStats = new short[]{(short) (rect[0] + rect[2] - normalW), (short) DialogUi.screenTop, (short) normalW, (short) normalH};
        formationDefense = new short[]{DialogUi.screenRect[0], (short) DialogUi.screenTop, (short) normalW, (short) normalH};

        battleLabel = str;

        VerticalScrollCache.clearCache();
        VerticalScrollCache.removeEntry(adjustPanelKey);
        rect = DialogUi.screenRect;
        int h2 = rect[4] + rect[5] - bottomY - 5;
        commandEnds = new short[]{(short) (rect[0] + 5), (short) bottomY, (short) (rect[2] - 30), (short) h2};
        VerticalScrollCache.addEntry(adjustPanelKey, commandEnds);

        int contentHeight = TipDialog.measureWrappedHeight(str, commandEnds[2]) + 10;
        VerticalScrollCache.setRange(adjustPanelKey, commandEnds[2], contentHeight);
    }

    public static void resetAll() {
        unitIds = null;
        leaderLevels = null;
        leaderNames = null;
        leaderSprites = null;
        itemValues = null;
        slotCost = null;
        unitHpCurrent = null;
        slotCount = null;
        battleTypes = null;
        slotPosX = null;
        slotPosY = null;

        unitFlags = null;
        slotParams = null;
        deadFlags = null;
        posXList = null;
        extraCells = null;
        lineSlotIndex = null;
        counts = null;
        lineTimes = null;
        frontUnits = null;
        backUnits = null;
        actionTypes = null;
        actionParams = null;
        actionDelays = null;

        unitIds = null;
        unitIds = null;
        unitIds = null;
        unitIds = null;
        
        clearMarchArrays();
        clearBuffers();
        clearBattleRows();
        clearGroups();
        clearQueue();
        clearUnitParams();
        clearTrapList();
        clearBuffList();
        resetMapState();
        attackIndex = 0;
        commandCursor = 0;
        battleRunning = false;
        barMax = 0;
        cachedLevelIndex = -1;
        buttonCode = -1;

        barrierSlots = null;
        formationIds = null;
        configBytes = null;
        configWidths = null;
        configHeights = null;
        cellLinks = null;
        configLevels = null;
        configLabels = null;
        cellIds = null;
        effectXs = null;

        resetTargets();
    }

    public static int getSlotByUnitId(long unitId) {
        for (int i = 0; i < unitIds.length; i++) {
            if (unitIds[i] == unitId) {
                return leaderLevels[i];
            }
        }
        return -1;
    }

    public static void clearQueue() {
        retreatIds = null;
        battleFlags = null;
    }

    public static void removeUnit(long unitId) {
        int index = BaseMath.isContains(unitId, unitIds);
        if (index >= 0) {
            unitIds[index] = -1;
            leaderNames[index] = null;
            int shuAM = leaderSprites[index];
            leaderSprites[index] = 0;
            unitHpCurrent[index] = 0;
            leaderLevels[index] = -1;

            unitFlags[index] = 0;
            slotParams[index] = 0;

            if (shuAM > 0) {
                BaseRes.clearSprite("fightGeneralGuanhuan_" + unitId, false);
            }
        }
    }

    public static int findGroupOf(long unitId) {
        if (backUnits == null) {
            return -1;
        }
        for (int side = 0; side < 2; side++) {
            for (long[] backUnits1 : backUnits[side]) {
                if (BaseMath.isContains(unitId, backUnits1) != -1) {
                    return side;
                }
            }
        }
        return -1;
    }

    public static boolean releaseSlot(int slotIndex) {
        if (slotIndex < 0) {
            return true;
        }
        deadFlags[panelStates[slotIndex]] = true;
        panelStates[slotIndex] = -1;
        return true;
    }

    public static void setUnitFlags(int flagA, long unitId, byte flagB, byte flagC) {
        if (dialogFlags != null) {
            for (int i = 0; i < dialogFlags.length; i++) {
                if (battleIds[i] != unitId) {
                    continue;
                }
                for (int j = 0; j < actionParams.length; j++) {
                    if (actionParams[j] == i && actionTypes[j] == 3 && flagA - actionDelays[j] < 500) {
                        battleRowsA[i] = flagB;
                        battleRowsB[i] = flagC;
                    }
                }
            }
        }
        if (leaderMasks != null) {
            for (int i = 0; i < leaderMasks.length; i++) {
                if (moveTargetIds[i] != unitId) {
                    continue;
                }
                for (int j = 0; j < actionParams.length; j++) {
                    if (actionParams[j] == i && actionTypes[j] == 9 && flagA - actionDelays[j] < 500 && flagA - actionDelays[j] >= 0) {
                        moveMorale[i] = flagB;
                        moveDefense[i] = flagC;
                    }
                }
            }
        }
    }

    /**
     * @param side 本地或敌方的标志
     * @return 如果有存在则返回true
     */
    public static boolean isInGroup(int side, long unitId) {
        for (long[] frontUnit : backUnits[side]) {
            if (BaseMath.isContains(unitId, frontUnit) != -1) {
                return true;
            }
        }
        return false;
    }

    public static void addToGroup(int side, long unitId, int slot) {
        int index = -1;
        for (int i = 0; i < extraCells[side].length; i++) {
            if (extraCells[side][i] == -1) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            long[] uTmp = new long[extraCells[side].length + 200];
            int[] sTmp = new int[extraCells[side].length + 200];
            int[] cTmp = new int[extraCells[side].length + 200];
            long[] tmp = new long[extraCells[side].length + 200];
            for (int i = 0; i < uTmp.length; i++) {
                uTmp[i] = -1;
            }
            for (int i = 0; i < extraCells[side].length; i++) {
                uTmp[i] = extraCells[side][i];
                sTmp[i] = lineSlotIndex[side][i];
                cTmp[i] = counts[side][i];
                tmp[i] = lineTimes[side][i];
            }

            extraCells[side] = uTmp;
            lineSlotIndex[side] = sTmp;
            counts[side] = cTmp;
            lineTimes[side] = tmp;
        }

        for (int i = 0; i < extraCells[side].length; i++) {
            if (extraCells[side][i] == -1) {
                extraCells[side][i] = unitId;
                lineSlotIndex[side][i] = slot;
                counts[side][i] = 0;
                lineTimes[side][i] = GameFlow.currentTimeMs();

                int slotIndex = indexOfEntity(unitId);
                if (slotIndex >= 0) {
                    slotPosX[slotIndex] = (short) (side == 0 ? (dialogIndex[0]) : (mapWidth - dialogIndex[1]));
                    slotPosY[slotIndex] = (short) (getBaseY() + cellHeight / 2 + nextSpawnIndex++ * cellHeight);
                    if (nextSpawnIndex == 5) {
                        nextSpawnIndex = 0;
                    }
                } else {
                    BaseUtil.println("战场：" + unitId + "添加到行军区失败!!");
                }
                return;
            }
        }

    }

    public static int addPauseOrder(int type) {
        if (panelStates == null) {
            panelStates = new byte[50];
            for (int i = 0; i < panelStates.length; i++) {
                panelStates[i] = -1;
            }
        } else {
            int free = -1;
            for (int i = 0; i < panelStates.length; i++) {
                if (panelStates[i] == -1) {
                    free = i;
                    break;
                }
            }
            if (free < 0) {
                byte[] bs = new byte[panelStates.length + 50];
                for (int i = 0; i < bs.length; i++) {
                    bs[i] = -1;
                }
                for (int i = 0; i < panelStates.length; i++) {
                    bs[i] = panelStates[i];
                }
                panelStates = bs;
            }
        }
        for (int i = 0; i < panelStates.length; i++) {
            if (panelStates[i] == -1) {
                // The slot keeps the side, which releaseSlot later marks in deadFlags.
                panelStates[i] = (byte) type;
                return i;
            }
        }
        BaseUtil.println("战场：暂停行军区内的行军指令溢出");
        return -1;
    }

    public static int addMoveOrder(int mask, long targetId, int morale, int defense) {
        int slot = -1;
        if (leaderMasks == null) {
            leaderMasks = new byte[200];
            moveTargetIds = new long[200];
            moveMorale = new byte[200];
            moveDefense = new byte[200];
            slot = 0;
            for (int i = 0; i < leaderMasks.length; i++) {
                leaderMasks[i] = -1;
            }
        } else {
            for (int i = 0; i < leaderMasks.length; i++) {
                if (leaderMasks[i] != -1) {
                    continue;
                }
                slot = i;
                break;
            }
            if (slot < 0) {
                byte[] bs = new byte[leaderMasks.length + 100];
                long[] l = new long[leaderMasks.length + 100];
                byte[] bs1 = new byte[leaderMasks.length + 100];
                byte[] bs2 = new byte[leaderMasks.length + 100];
                for (int i = 0; i < bs.length; i++) {
                    bs[i] = -1;
                }
                for (int i = 0; i < leaderMasks.length; i++) {
                    bs[i] = leaderMasks[i];
                    l[i] = moveTargetIds[i];
                    bs1[i] = moveMorale[i];
                    bs2[i] = moveDefense[i];
                }
                leaderMasks = bs;
                moveTargetIds = l;
                moveMorale = bs1;
                moveDefense = bs2;
            }
        }
        for (int i = 0; i < leaderMasks.length; i++) {
            if (leaderMasks[i] != -1) {
                continue;
            }
            slot = i;
            break;
        }
        if (slot >= 0) {
            leaderMasks[slot] = (byte) mask;
            moveTargetIds[slot] = targetId;
            moveMorale[slot] = (byte) morale;
            moveDefense[slot] = (byte) defense;
        } else {
            BaseUtil.println("战场：移动到战斗区指定位置指令溢出");
        }
        return slot;
    }

    public static int addRetreatOrder(long unitId, int flags) {
        int slot = -1;
        if (retreatIds == null) {
            retreatIds = new long[200];
            battleFlags = new byte[200];
            slot = 0;
            for (int i = 0; i < retreatIds.length; i++) {
                retreatIds[i] = -1;
            }
        } else {
            boolean isFull = false;
            for (int i = 0; i < retreatIds.length && retreatIds[i] != -1; i++) {
                if (i == retreatIds.length - 1) {
                    isFull = true;
                    break;
                }
            }

            if (isFull) {
                long[] l = new long[retreatIds.length + 100];
                byte[] bs = new byte[retreatIds.length + 100];
                for (int i = 0; i < l.length; i++) {
                    if (i < retreatIds.length) {
                        l[i] = retreatIds[i];
                        bs[i] = battleFlags[i];
                    } else {
                        l[i] = -1;
                    }
                }
                retreatIds = l;
                battleFlags = bs;
            }
        }
        for (int i = 0; i < retreatIds.length; i++) {
            if (retreatIds[i] != -1) {
                continue;
            }
            slot = i;
            break;
        }
        // 添加到队列
        {
            if (slot >= 0) {
                retreatIds[slot] = unitId;
                battleFlags[slot] = (byte) flags;
            } else {
                BaseUtil.println("战场：离开战斗指令溢出");
            }
        }
        return slot;
    }

    public static int addAttackOrder(long[] targetIds, short[] aimIds, long[] groupRefs, short[] effectFlags, int[] intValues) {
        int slot = -1;
        if (attackTargets == null) {
            attackTargets = new long[500][];
            attackAims = new short[500][];
            groupFlags = new boolean[500][];
            groupIds = new long[500][];
            effectTargetFlags = new short[500][];
            groupInts = new int[500][];
            effectDone = new boolean[500][];
            buffPending = new boolean[500][];
            slot = 0;
        } else {
            boolean isFull = false;
            for (int i = 0; i < attackTargets.length && attackTargets[i] != null; i++) {
                if (i == attackTargets.length - 1) {
                    isFull = true;
                    break;
                }
            }

            if (isFull) {
                long[][] l = new long[attackTargets.length + 100][];
                short[][] s = new short[attackTargets.length + 100][];
                boolean[][] bs = new boolean[attackTargets.length + 100][];
                long[][] l1 = new long[attackTargets.length + 100][];
                short[][] s1 = new short[attackTargets.length + 100][];
                int[][] i4 = new int[attackTargets.length + 100][];
                boolean[][] bN = new boolean[attackTargets.length + 100][];
                boolean[][] bNB = new boolean[attackTargets.length + 100][];

                for (int i = 0; i < l.length; i++) {
                    if (i < attackTargets.length) {
                        l[i] = attackTargets[i];
                        s[i] = attackAims[i];
                        bs[i] = groupFlags[i];
                        l1[i] = groupIds[i];
                        s1[i] = effectTargetFlags[i];
                        i4[i] = groupInts[i];
                        bN[i] = effectDone[i];
                        bNB[i] = buffPending[i];
                    } else {
                        l[i] = null;
                    }
                }
                attackTargets = l;
                attackAims = s;
                groupFlags = bs;
                groupIds = l1;
                effectTargetFlags = s1;
                groupInts = i4;
                effectDone = bN;
                buffPending = bNB;
            }
        }
        for (int i = 0; i < attackTargets.length; i++) {
            if (attackTargets[i] != null) {
                continue;
            }
            slot = i;
            break;
        }
        if (slot >= 0) {
            attackTargets[slot] = targetIds;
            attackAims[slot] = aimIds;
            groupFlags[slot] = new boolean[targetIds.length];
            groupIds[slot] = groupRefs;
            effectTargetFlags[slot] = effectFlags;
            groupInts[slot] = intValues;
            effectDone[slot] = new boolean[targetIds.length];
            buffPending[slot] = new boolean[targetIds.length];
        } else {
            BaseUtil.println("战场：攻击指令溢出");
        }
        return slot;
    }

    /** 向服务器攻击 */
    public static void sendSelectAttack(long aUserId, long targetUserId) {
        BaseIO.openDos("reqSelectAttAim");
        BaseIO.writeLong("reqSelectAttAim", aUserId);
        BaseIO.writeLong("reqSelectAttAim", targetUserId);
        byte[] bs2 = BaseIO.dos2DataArray("reqSelectAttAim");
        BaseIO.closeDos("reqSelectAttAim");
        PacketBuffer.add((short) 5892, bs2);
    }

    public static int addName(String name) {
        int tag = -1;
        if (pendingMapNames == null) {
            pendingMapNames = new String[5];
            tag = 0;
        } else {
            for (int i = 0; i < pendingMapNames.length; i++) {
                if (pendingMapNames[i] != null && !pendingMapNames[i].equals("")) {
                    continue;
                }
                tag = i;
                break;
            }
            if (tag < 0) {
                String[] needTip = new String[pendingMapNames.length + 10];
                tag = pendingMapNames.length + 3;
                for (int i = 0; i < pendingMapNames.length; i++) {
                    needTip[i] = pendingMapNames[i];
                }
                pendingMapNames = needTip;
            }
        }
        if (tag >= 0) {
            pendingMapNames[tag] = name;
        }
        return tag;
    }

    public static void onTick() {
    }

    /** Frame hook run with onTick before drawing; empty like onTick and FiefBuildMap.onExit. */
    public static void onExit() {
    }

    public static int getBaseY() {
        return 576;
    }

    public static int mapDirection(int direction) {
        int mappedIndex = direction;
        switch (direction) {
            case 0:
                mappedIndex = 2;
                break;
            case 1:
                mappedIndex = 1;
                break;
            case 2:
                mappedIndex = 3;
                break;
            case 3:
                mappedIndex = 0;
                break;
            case 4:
                mappedIndex = 4;
                break;
        }
        return mappedIndex;
    }

    public static void onPause() {
    }

    // members the command menu, the cursor moves and the new-player guide use
    /**
     * Entries 2 and 3 of the command menu withdraw instead of recalling in a battle fought from the
     * entered team dungeon (BattleScreen.isEntered: the battle whose end leaves straight to the
     * dungeon or the world). A reading of the two label sets, not confirmed.
     */
    public static boolean isWithdrawMode() {
        return BattleScreen.isEntered();
    }

    /** Puts the cell cursor on the cell under the screen point (x, y), as a tap does (pickCell). */
    public static void hitSlot(int x, int y) {
        pickCell(x, y);
    }

    /**
     * Whether a cell (side, column, row) lies off the screen (1) or on it (0), as isInScreen
     * tests the cursor cell: the cursor keys move only onto cells in view.
     */
    public static int getCellState(int side, int column, int row) {
        return isInScreen(side, column, row);
    }

    /** The troop id of a unit on the field (itemValues, the one its sprite is chosen by), -1 when absent. */
    public static int getUnitKind(long id) {
        int index = indexOfEntity(id);
        return index < 0 ? -1 : itemValues[index];
    }

    /** The category (1 to 5) of a troop id in ObjectTable, the one getSpriteForLevel falls back on. */
    public static int getKindValue(int kind) {
        return kind < 0 ? -1 : ObjectTable.getCategory(kind);
    }

    /**
     * The attack order of the command menu's stance entries (4, 5, 6 = stance 0, 1, 2): to the
     * selected unit (whole 0) or to all units (whole 1), through the fallback unit when none is
     * selected, as handleCommandMenu sends it. The new-player guide gives stance 2 at its attack cue.
     */
    public static void startAttack(int stance, int whole) {
        long unitId = selectedUnitId == -1L ? fallbackUnitId : selectedUnitId;
        ExpeditionPanel.sendArmyOrder(whole, unitId, stance);
    }
    // end of members the command menu, the cursor moves and the new-player guide use

    /*
     * The final sizes and tables that the merged halves declare without a value. The tab half's
     * four sizes are the space half's four (battleWidth/boxW of resource 664, boxH/cancelHeight
     * of the tile layers 885/886, which drawGrid draws centred by tileWidth/tileHeight). The
     * bottom bar has four buttons (handleButtons acts on 0 reinforce, 1 recall all, 2 strategy,
     * 3 display); the first commit names no art for them. layoutWidth is 656 as part 8 of the
     * first commit set it, the battle map that loadBattle pairs with a margin of 0 (layoutHeight).
     */
    static {
        panelWidth = battleWidth;
        panelHeight = boxW;
        tileWidth = boxH;
        tileHeight = cancelHeight;
        buttonIds = new short[4];
        layoutWidth = 656;
        layoutHeight = 0;
    }
}
