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
    public static short[] formationStats;
    public static int viewY;
    public static long[][] rowUnitIds;
    public static short[] formationDefense;
    public static int viewWidth;
    public static int[][] rowPositions;
    public static short[] commandSlots;
    public static int viewHeight;
    public static int[][] colPositions;
    public static short[] bottomPanelRect;
    public static int touchX;
    public static long[][] colUnitIds;
    public static short[] commandEnds;
    public static int touchY;
    public static byte speedLevel;
    public static int touchState;
    public static long[][][] sideRowUnitIds;
    /** 画面调节面板中当前选中的项。 */
    public static int adjustCursor;
    public static long[][][] maxScrollY;
    /** 定时动作的计时起点（毫秒）。 */
    public static long startTime;
    public static int adjustCount;
    /** 定时动作类型，-1 表示已完成。 */
    public static byte[] actionTypes;
    public static int commandOffset;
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
    public static String activeCartonName;
    public static long lastRefreshTime;
    public static long battleSeed;
    public static int battleState;
    public static boolean autoBattle;
    public static byte effectLevel;
    public static short[] menuIconIds;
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
    public static long[] unitIds;
    public static long[] markerUnitIds;
    public static int markerIndex;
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
    public static short[] unitHpCurrent;
    public static byte[] lineFlags;
    public static long roundStartTime;
    public static short[] unitStepY;
    public static long[] retreatIds;
    public static long lastFrameTime;
    public static long[] unitOwnerIds;
    public static byte[] markerTypes;
    public static boolean dirty;
    public static short[] unitRanks;
    public static long[][] pathUnitIds;
    public static short[] unitTroops;
    public static short[][] pathPoints;
    public static final int screenWidth = BaseUtil.getScreenW();
    public static final int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int mapScaleOffset = 656;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static int viewRangeStart;
    public static int viewRangeEnd;
    public static int headerHeight;
    public static int cellHeight;
    public static int cellPadding;
    public static int touchIndex;
    public static int pressIndex;
    public static int hoverIndex;
    public static int dragIndex;
    public static int scrollPos;
    public static long focusUnitId;
    public static final int battleWidth;
    public static final int boxW;
    public static final short[] layerTypes;
    public static final int boxH;
    public static final int cancelHeight;
    public static boolean battleEnded;
    public static int menuIndex;
    public static int menuSubIndex;
    public static int menuTarget;
    public static String popMenuKey;
    public static String[] popMenuLabels;
    public static short[] popMenuIcons;
    public static short[] popMenuIconsAlt;
    public static long selectedUnitId;
    public static boolean autoMode;
    /** 召回目标，-1 表示全部召回。 */
    public static long recallTargetId;
    public static long autoLeaderId;
    /** 单体攻击目标，-1 表示自动攻击。 */
    public static long preciseTargetId;
    public static long forceTargetId;
    public static long fallbackId;
    public static int warIndexes2;
    public static int marginX;
    public static int lineHeight;
    public static String[] commandNames;
    public static String adjustPanelKey;
    public static String statusText;
    public static String[] qualityLabels;
    public static final short[] qualityIcons;
    public static short[] buttonRects;
    public static byte popupState;
    public static short[] popupRects;

    static {
        viewRangeStart = 400;
        viewRangeEnd = 800;
        int height = screenHeight;
        // Taller screens widen the view range to screen height plus 400, capped at 960. For height
        // 600 the end would be 1000, so it becomes 960 and the start becomes 360; heights up to
        // 400 keep the range 400 to 800.
        if (height > 400 && (viewRangeEnd = height + 400) > 960) {
            viewRangeStart = 960 - height;
            viewRangeEnd = 960;
        }
        headerHeight = 78;
        int rowHeight;
        // Row height grows by 1.5% of the screen height above a 320 pixel threshold, plus a fixed
        // 40. For height 640 that gives 640 * 15 / 1000 = 9, so cellHeight is 49.
        if (screenHeight - 320 <= 0) {
            rowHeight = 0;
        } else {
            rowHeight = screenHeight * 15 / 1000;
        }
        rowHeight += 40;
        cellHeight = rowHeight;
        cellPadding = 10;
        // Display mode 1 overrides the header, row height and padding with larger values: 3% of
        // the height once it reaches 480, so 800 gives 24 + 40 = 64.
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
        // These sizes are read from resources once, when the class loads, so the resources must be
        // available before any use of BattleScene.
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
        popMenuIcons = new short[]{2955, 2958, 2961, 2953, 2964, 2963, 2956, 2996, 2997};
        // The alternate icon table currently holds the same ids as popMenuIcons. Both tables have
        // nine entries while there are eleven labels, so they must not be indexed by label
        // position beyond 8.
        popMenuIconsAlt = new short[]{2955, 2958, 2961, 2953, 2964, 2963, 2956, 2996, 2997};
        selectedUnitId = -1L;
        autoMode = false;
        recallTargetId = -1L;
        autoLeaderId = -1L;
        preciseTargetId = -1L;
        forceTargetId = -1L;
        fallbackId = -1L;
        warIndexes2 = -1;
        TipDialog.init(8);
        // The horizontal margin is 5/240 of the screen width; a width of 480 gives 10.
        marginX = screenWidth * 5 / 240;
        lineHeight = BasePaint.getFontHeight();
        commandNames = new String[]{Localizer.getText(966, "di_\u6218\u573a\u90e8\u961f", null),
                Localizer.getText(967, "di_\u6218\u573a\u6a21\u578b", null)};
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
        // A leader id of -1 or one no longer found in the slot lookup triggers re-targeting. This
        // keeps auto battle from acting on a unit that has left the field.
        if (autoLeaderId == -1 || upslotIdexOfFinal(autoLeaderId) < 0) {
            resetTargets();
        }
    }

    /**
     * 获取列表高度（5 行 × 行高 + 5）。
     */
    public static int getListHeight() {
        // Five visible rows plus 5 pixels. With cellHeight 49 the list is 250 high.
        return cellHeight * 5 + 5;
    }

    /**
     * 取第一个有效单位对应的等级值，结果会被缓存。
     */
    public static int getCurrentLevelIndex() {
        // The level is cached in warIndexes2, and -1 means not yet computed. If no unit qualifies
        // the value stays -1, and the scan repeats on every call.
        if (warIndexes2 == -1) {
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
        // The maps are cleared before the end flag is reset, and the battle map is recreated
        // empty.
        clearBattleMaps();
        battleEnded = false;
    }

    /**
     * 释放已加载的地图与资源，并重新创建战场地图。
     */
    public static void clearBattleMaps() {
        DialogUi.clearBakBuf();
        // Every other map, image and sprite is released before battleMap is rebuilt. battleState
        // returns to 0 so the next frame takes normal input.
        BaseRes.clearMap("newfiefmap", false);
        BaseRes.clearMap(FiefBuildMap.mapName, false);
        BaseRes.clearAllImg();
        BaseRes.clearSprites(true);
        BaseRes.clearRes();
        battleState = 0;
        // The old battleMap is cleared before newMap, so a repeated reset never leaves two maps
        // with the same name.
        BaseRes.clearMap("battleMap", false);
        BaseRes.newMap("battleMap", mapScaleOffset, 0, 0);
    }

    /**
     * 显示返回世界提示对话框。
     */
    public static void showReturnWorldPrompt() {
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
        // Setting autoMode here is what consumeFinishFlag later reports once and then resets.
        autoMode = true;
    }

    /**
     * 显示召回确认提示；目标为 -1 时提示全部召回。
     */
    public static void showRecallPrompt() {
        String name = getGeneralName(recallTargetId);
        String text = Localizer.getText(959, "di_\u63d0\u793a\u64a4\u9000\u4f24\u5175", null);
        String message;
        // A target of -1 means all units are recalled, so no general name is inserted into the
        // message.
        if (recallTargetId == -1L) {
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
        String name = getGeneralName(autoLeaderId);
        long targetId = preciseTargetId;
        String message;
        // A precise target of -1 selects the automatic-attack wording. Otherwise both the leader
        // and the target names are filled in.
        if (targetId == -1L) {
            message = Localizer.getText(960, "re_\u63d0\u793a\u786e\u5b9a\u81ea\u52a8",
                    new String[][]{{"\u5c06\u9886\u540d", name}});
        } else {
            String targetName = getGeneralName(targetId);
            message = Localizer.getText(961, "re_\u63d0\u793a\u5355\u4f53\u653b\u51fb",
                    new String[][]{{"\u5c06\u9886\u540d", name}, {"\u5c06\u9886\u540d1", targetName}});
        }
        TipDialog.showWarning(message);
        TipDialog.showTipMode(message, 0);
        TipDialog.setVisible(false);
    }

    public static boolean isInBattle() {
        // This is true only in state 1 during scene phase 0.
        return battleState == 1 && attackTick == 0;
    }

    /**
     * 两个阵营都至少有一个非负条目时返回 true；尚未分配数据时同样返回 true。
     */
    public static boolean isQueueEmpty() {
        // A null outer array counts as true. A null side array counts as that side having no
        // entries, so the method returns false. The method returns false as soon as one of the two
        // sides has no non-negative entry.
        if (maxScrollY != null) {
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
            // While refreshBattle is set, a fight request is sent at most once every 2000 ms.
            if (refreshBattle && currentTime - lastRefreshTime >= 2000L) {
                sendFightRequest(battleSeed, battleActive);
                lastRefreshTime = currentTime;
            }
            selectFirstCell();
            refreshLeader();
            // A visible tip takes all input for the frame, and battleState is not advanced until
            // the tip closes. The sprites still update.
            if (TipDialog.isTipVisible()) {
                if (TipDialog.pollAction() == 0) {
                    TipDialog.setVisible(false);
                }
            } else if (battleState == 0) {
                handleInput2();
            } else if (battleState == 1) {
                int s = dispatchState();
                // A result of 0 returns to state 0 and marks the scene dirty. A result of 2
                // returns at once and skips the sprite update for this frame.
                if (s == 0) {
                    battleState = 0;
                    dirty = true;
                } else if (s == 2) {
                    return;
                }
            } else if (battleState == 2) {
                if (processSelection() == 0) {
                    battleState = 0;
                    dirty = true;
                }
            } else if (battleState == 3) {
                if (handleInput() == 4) {
                    battleState = 0;
                    dirty = true;
                }
            } else if (battleState == 4) {
                int s4 = ExpeditionPanel.updateState4();
                // Both 0 and -100 end the expedition state. Unlike the other states, this one does
                // not set dirty.
                if (s4 == 0 || s4 == -100) {
                    battleState = 0;
                }
            } else if (battleState == 5 && ChatPanel.getActiveChatState() == 100) {
                battleState = 0;
            }
            updateSprites();
        } catch (Exception e) {
            e.printStackTrace();
            clearBattleState();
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
        // Delays are measured from a single startTime, so all actions share one timeline. The
        // arrays are indexed in parallel, so actionDelays and actionParams must be at least as
        // long as actionTypes.
        long elapsed = GameFlow.currentTimeMs() - startTime;
        for (int i = 0; i < actionTypes.length; i++) {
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
                    done = endBattle();
                } else if (type == 8) {
                    done = markUnitDead(p0);
                } else if (type == 9) {
                    done = moveUnit(p0);
                } else if (type == 10) {
                    done = openMapById(p0);
                } else {
                    done = false;
                }
                // Only an action whose handler reports done is marked -1. Others are retried on
                // every call until they succeed, and unknown types are never completed.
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
        processTimedActions();
        updateQueues();
        runTurretSprites();
        checkCartonState();
        // The arrays unitIds and unitHpCurrent must be at least as long as leaderNames, because
        // they are indexed in parallel with it.
        for (int i = 0; i < leaderNames.length; i++) {
            String spriteName = leaderNames[i];
            if (spriteName != null) {
                long unitId = unitIds[i];
                // A unit at 0 HP whose sprite is still playing is skipped for this frame. It is
                // removed only when retreatIds exists and does not contain it. When retreatIds is
                // null, nothing is removed.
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
        if (DialogUi.checkNewsReturn() == 0) {
            return 4;
        }

        // Navigation and taps are handled only when the tip update returns 0. A result of 2
        // activates the current item directly.
        int result = TipDialog.update();
        boolean cancelled = false;

        if (result == 0) {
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

            int keyAction = VerticalScrollCache
                    .handleInput(adjustPanelKey, adjustCursor == 2 ? 3 : 2);
            // Reaching the scroll limit while on item 2, or a key action of 2, moves the cursor to
            // item 3.
            if (keyAction == 2 || (VerticalScrollCache
                    .getState(adjustPanelKey)[3] >= VerticalScrollCache
                            .getState(adjustPanelKey)[7]
                    && adjustCursor == 2)) {
                adjustCursor = 3;
            } else if (keyAction == 1 && adjustCursor == 2) {
                adjustCursor = 1;
            }

            if (BaseInput.isSingleKeyPressed(65536)) {
                cancelled = true;
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(2)) {
                // When commandOffset is at most commandEnds[2], item 2 is skipped in both
                // directions, going 1 to 3 and 3 to 1. Otherwise the cursor steps through 0 to 4
                // one item at a time.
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
                int cur = ScriptManager.getSetting(8);
                // Settings 8 and 7 each cycle through the quality levels and wrap to 0 after the
                // last one. With three labels the order is 0, 1, 2, 0.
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
            // Item 3 saves the settings before closing. Item 4 closes without saving.
            if (adjustCursor == 3) {
                ScriptManager.saveSettings();
                return 4;
            }
            if (adjustCursor == 4) {
                return 4;
            }
        }

        return -1;
    }

    public static void runTurretSprites() {
        BaseRes.runSprite("efficacywall");
        BaseRes.runSprite("SPRITE_NAME_CITY_TURRET_FIRE");
    }

    /**
     * 运行当前动画脚本；脚本结束后清除动画名并重置动画地图。
     */
    public static void checkCartonState() {
        if (activeCartonName == null)
            return;
        CartonScript.runFrame();
        // The animation is cleared only when the script reports it has ended. The carton map name
        // and id are then reset so the next animation starts fresh.
        if (CartonScript.consumeSkip()) {
            activeCartonName = null;
            CartonScript.mapName = "carton";
            CartonScript.mapId = -1;
        }
    }
}
