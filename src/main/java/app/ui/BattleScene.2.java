package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.MonsterTable;
import app.data.StateStore;
import app.ui2.ArenaManager;
import app.ui2.MenuScreen;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class BattleScene {
    public static boolean dirty;
    public static int mapScaleOffset = 656;
    public static int mapWidth;
    public static int baseX;
    public static int baseY;
    public static int cameraOffsetX = 0;
    public static int cameraOffset = 0;
    public static int mapMinY;
    public static int columnOffset;

    // 小地图区域 x y w h
    public static int minimapX;
    public static int minimapY;
    public static int minimapW;
    public static int minimapH;

    public static int battleKind;
    public static int battleActive;
    public static int battleFlag;
    public static int countdownSecs;
    public static int[] dialogIndex;
    public static int[] dialogTargets;

    // 当前选中的格子：阵营、列、行
    public static int selectedSide;
    public static int sceneIndexF;
    public static int sceneIndexG;

    public static int dragStartX;
    public static int dragStartY;
    public static long lastWaveId;
    public static int dragLastX;
    public static int battleTick;
    public static int battleState;
    public static long lastId;

    public static long lastTime;
    public static long pauseStart;

    public static long fallbackId;
    public static long firstUnitId;
    public static int pendingIndexC;
    public static boolean autoMode;

    public static boolean autoBattle;

    public static long lastAutoTargetId;

    public static long[][] lineTimes;
    public static long[][] extraCells;
    public static int[][] lineSlotIndex;
    public static int[][] counts;
    public static byte[] formationRowsB;
    public static byte[] unitFlags;
    public static boolean[] deadFlags;
    public static byte[] extraFlags;
    public static short[] slotCount;

    public static String[] leaderNames;// 精灵名
    public static byte[] leaderLevels;
    public static short[] itemValues;
    public static long[] unitIds;
    public static long[] battleTypes;
    public static short[] slotPosX;
    public static short[] slotPosY;
    public static short[] leaderSprites;
    public static short[] slotParams;
    public static short[] slotCost;
    public static short[] unitHpCurrent;
    public static short[] posXList;

    public static short[] anchorPosition;// 菜单的坐标位置

    // 底部指令菜单按钮图片
    public static final short[] buttonIds;
    public static String[] commandNames;
    public static byte buttonCode;

    public static short[] barrierSlots;// x y w h

    public static int unusedV;
    public static byte clickedButton;
    public static final int screenWidth = BaseUtil.getScreenW();
    public static final int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();
    public static final int layoutWidth;
    public static final int layoutHeight;
    public static int cellWidth;
    public static int cellHeight;
    public static byte cfgLow;
    public static byte[] actionTypes;
    public static short[] actionParams;
    public static int[] actionDelays;
    public static short[] effectXs;
    public static short[] effectYs;
    public static long[][][] backUnits;

    public static boolean battleRunning;// 战斗中
    public static boolean battleEnded;

    // 处理地图的拖动、方向键滚动以及格子选择
    public static void updateMapScroll() {
        long nowTime = GameFlow.currentTimeMs();

        int[] cmdBarRect = BuildPanel.getCmdBarRect();

        dirty = true;
        if (unusedV == 0) {
            if ((BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3)
                    && battleEnded) {
                if (BattleSummary.getState() != 0) {
                    return;
                }
            }

            // 点击小地图跳转视野
            if (BaseInput.isPointerAction(1, minimapX, minimapY, minimapW, minimapH)) {
                int targetMapX = BaseInput.getPointX() - minimapX;
                // Maps the tap position inside the minimap onto the playable span between the two
                // side margins, then centres it. Example: minimapW 200, mapWidth 2000, margins 100
                // and 100, tap at 50 gives 100 + 50*1800/200 - screenWidth/2 = 550 -
                // screenWidth/2.
                cameraOffsetX = dialogIndex[0] + targetMapX * (mapWidth - dialogIndex[0] - dialogIndex[1]) / minimapW - screenWidth / 2;
                // Clamped to the whole map here; the tighter clamp to the side margins happens at
                // the end of the method.
                if (cameraOffsetX < 0)
                    cameraOffsetX = 0;
                if ((cameraOffsetX + screenWidth) > mapWidth) {
                    cameraOffsetX = mapWidth - screenWidth;
                }
                BaseInput.clearState();
                firstUnitId = -1;
            }

        }

        // Held direction keys scroll only after being down for more than 100 ms; lastTime of -1
        // marks that no hold is being timed, so the first frame just records the start.
        if (BaseInput.isSteadyKeyPressed(4)) {
            if (lastTime == -1) {
                lastTime = nowTime;
            } else if ((nowTime - lastTime) > 100) {
                // Each frame past the hold delay moves the view 20 pixels.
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
            // A short press moves the cell cursor instead of the camera and resets the hold timer
            // so the next hold starts timing from zero.
            lastTime = -1;
            moveCursor(2);
        } else if (BaseInput.isSingleKeyPressed(8)) {
            lastTime = -1;
            moveCursor(3);
        } else if (BaseInput.isSingleKeyPressed(1)) {
            lastTime = -1;
            moveCursor(0);
        } else if (BaseInput.isSingleKeyPressed(2)) {
            lastTime = -1;
            moveCursor(1);
        } else if (BaseInput.isSingleKeyPressed(65536)) {
            // When the selected cell is off screen, the confirm key only recentres the view on it;
            // a second press performs the selection.
            if (isInScreen(selectedSide, sceneIndexF, sceneIndexG) == 1) {
                cameraOffsetX = baseX - screenWidth / 2;
                cameraOffset = baseY - screenHeight;
                if (cameraOffsetX < 0)
                    cameraOffsetX = 0;
                if ((cameraOffsetX + screenWidth) > mapWidth) {
                    cameraOffsetX = mapWidth - screenWidth;
                }
                if (cameraOffset < 0)
                    cameraOffset = 0;
                // The vertical bound is compared against mapWidth and falls back to baseY -
                // screenHeight, the same value set above; the final clamp below still bounds it by
                // mapMinY and columnOffset.
                if ((cameraOffset + screenHeight) > mapWidth) {
                    cameraOffset = baseY - screenHeight;
                }
            } else {
                if (autoBattle)
                    selectTarget();
                else
                    confirmSelection();
                BaseInput.clearState();
            }

        } else {
            // These pointer checks are made only for their effect on input state; their results
            // are not used.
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
            // Reset before handling buttons and drag so the flag reflects only this frame's
            // movement.
            unusedV = 0;
            // Any button press or release consumes the pointer, so the map neither drags nor picks
            // a cell in that frame.
            boolean hasTouch = handleButtons() != 0;
            if (!hasTouch) {
                x = BaseInput.getPointX();
                y = BaseInput.getPointY();
                if (BaseInput.isPointerAction(8, 0, 0, screenWidth, screenHeight)) {// 拖动摄像头
                    firstUnitId = -1;
                    unusedV = 1;
                    // dragLastX of -1 means this is the first frame of a drag: record start time
                    // and position, and remember a tapped cell as a pending selection.
                    if (dragLastX == -1) {
                        lastWaveId = nowTime;
                        dragLastX = x;
                        battleTick = y;
                        dragStartX = x;// 记录开始位置
                        dragStartY = y;
                        if (pickCell(x, y)) {
                            // Cells under the bottom-right button bar are ignored, so only points
                            // left of the bar's x (plus 58 unless cfgLow is 8) or above its top
                            // count.
                            if ((x <= anchorPosition[0] + (cfgLow == 8 ? 0 : 58)) || y <= anchorPosition[1])
                                pendingIndexC = sceneIndexF;
                        }
                    } else {
                        // The camera moves opposite to the finger, by the change since the
                        // previous frame.
                        cameraOffsetX += dragLastX - x;
                        cameraOffset += battleTick - y;
                        dragLastX = x;
                        battleTick = y;
                    }

                    // A press held 200 ms or longer, or moved more than 50 pixels on either axis,
                    // becomes a drag and drops the pending cell.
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
                        if (autoBattle) {
                            selectTarget();
                        } else {
                            confirmSelection();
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

        // While firstUnitId names a unit still in the battle, the camera follows that unit
        // horizontally; manual scrolling clears it to stop following.
        if (firstUnitId != -1 && indexOfEntity(firstUnitId) >= 0) {
            cameraOffsetX = getCellCost(firstUnitId) - screenWidth / 2;
        }

        // A frame in which the view was moved is not marked dirty.
        if (unusedV == 1) {
            dirty = false;
        }

        // Created lazily so the clamps below work even before margins are loaded; both margins are
        // then zero.
        if (dialogIndex == null) {
            dialogIndex = new int[2];
        }
        // Final clamp: horizontally inside the map minus the margin on each side, vertically
        // between mapMinY and columnOffset.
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
                        // inField returning 1 is treated as a miss here, so the loop skips to the
                        // next cell on 1.
                        if (BaseUtil.inField(x, y, 1, 1, calcPosX(side, col, line) - cameraOffsetX, calcRowY(side, col, line)
                                - cameraOffset, cellWidth, cellHeight) == 1) {
                            continue;
                        }
                        long unitId = backUnits[side][line][col];

                        if (autoBattle) {
                            if (unitId == -1 || !isCellSelectable(unitId)) {
                                return false;
                            }
                        }

                        selectedSide = side;
                        sceneIndexF = col;
                        sceneIndexG = line;
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Closes the summary if it is open, clears any text input and leaves battle mode; always
     * returns true.
     */
    public static boolean endBattle() {
        if (BattleScene.battleState == 5) {
            BattleScene.battleState = 0;
            BattleSummary.dismiss();
        }
        BaseInput.clearText();// 清空输入框

        BaseUtil.println("战场：执行指令：战斗结束");

        BattleScene.setBattleMode(0);

        return true;
    }

    public static void setSelectedCell(int col, int line) {
        sceneIndexF = col;
        sceneIndexG = line;
    }

    /**
     * Returns 2 once the dialog answer is 0 and the battle is released, 0 for answer 1, and 1
     * while no answer is available.
     */
    public static int handleExit(){
        int iScan = UiHelper.pollDialog();
        if (iScan == 0) {
            releaseBattle();
            DialogUi.reset(true);
            // Coming back to scene 85 when the arena state is not 12 reports the result by the
            // last map scene and waits for fresh data over the network.
            if (GameFlow.getPrevScene() == 85 && ArenaManager.state != 12) {
                if (GameFlow.lastMapScene == 9) {
                    BattleResult.setResult(0);
                } else if (GameFlow.lastMapScene == 6) {
                    BattleResult.setResult(2);
                }
                ArenaManager.requestMainMsg();
                UiHelper.showLoading(Localizer.getText(55, "di_联网获取信息", null));
            } else {
                GameFlow.setPrevScene(14);
                BattleResult.setResult(2);
            }
            SoundManager2.resetSound();
            MenuScreen.inSubScreen = 0;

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
        // The back button rectangle is computed once, at the bottom left after the notch, from
        // image 10154's size.
        if (barrierSlots == null) {
            short[] barrier = { (short) (BaseExt.notchLength() + 5), (short) (DialogUi.screenHeight
                    - BaseRes.getResHeight(10154, 0) - 5)
                    , (short) BaseRes.getResWidth(10154, 0)
                    , (short) BaseRes.getResHeight(10154, 0) };
            barrierSlots = barrier;
        }

        // The back button opens the summary only while the battle has not ended; on platform 3 it
        // marks the battle ended instead of setting state 5.
        if (battleEnded == false
                && TipPanel.isSlotHit(barrierSlots[0] + ScriptManager.getNotchX(), barrierSlots[1]
                , barrierSlots[2], barrierSlots[3])) {
            BattleSummary.open(0);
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
            // The command bar is anchored to the right edge: total width is all buttons plus 150,
            // then shifted 50 right and left past the notch.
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
            // A press acts on the button at once and stops checking further buttons; a release
            // only records which button it was.
            if (TipPanel.isSlotHit(ax, ay, w, h)) {
                BaseInput.clearState();// 清空一下事件
                clickedButton = (byte) m;// 记录一下点击的按钮
                handled = true;
                if (clickedButton == 0) {
                    if (cfgLow == 8) {
                        // buttonCode above 0 allows a reinforcement request; 0 means the limit is
                        // reached and -1 means reinforcement is not allowed.
                        if (buttonCode > 0) {
                            Lists.current = StateStore.create(0);
                            ArmyController.request(null, 14, GameConfig.buildParam(GameConfig.stageId, 0, 0,
                                            GameConfig.stageParam), Localizer.getText(947, "di_副本", null) + "【" + MonsterTable.getName(GameConfig.stageId) + "】");
                            battleState = 4;
                        } else if (buttonCode == 0) {
                            UiHelper.showTip(Localizer.getText(948, "di_提示增援上限", null));
                        } else if (buttonCode == -1) {
                            UiHelper.showTip(Localizer.getText(949, "di_提示不许增援", null));
                        }
                    }
                } else if (clickedButton == 1) {
                    lastAutoTargetId = -1;
                    // A fallbackId of -1 means no unit can be commanded, so buttons 1 and 2 only
                    // show a tip.
                    if (fallbackId == -1)
                        UiHelper.showTip(Localizer.getText(956, "di_提示不可操作", null));
                    else {
                        lastId = -1;
                        setBattleMode(1);
                    }
                } else if (clickedButton == 2) {
                    if (fallbackId == -1)
                        UiHelper.showTip(Localizer.getText(956, "di_提示不可操作", null));
                    else {
                        lastAutoTargetId = -1;
                        showMenu(1);
                    }
                } else if (clickedButton == 3) {
                    battleState = 3;
                    setSceneMode(1);
                    showHint(commandNames[1]);
                }
                // Reset after acting so the press is not handled again by later code this frame.
                clickedButton = -1;
                break;
            } else if (TipPanel.isReleasedIn(ax, ay, w, h)) {
                clickedButton = (byte) m;
                handled = true;
            }
        }
        // The bottom-right corner area, 100 by 86, tries to exit in auto-battle and otherwise
        // switches to battle mode 2.
        if (TipPanel.isSlotHit(DialogUi.screenWidth - 100 - BaseExt.notchLength() - ScriptManager.getNotchY(), DialogUi.screenHeight - 86, 100, 86)) {
            if (autoBattle) {
                tryExitBattle();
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
            // Per side, each index of the queue arrays is one queued unit; -1 marks an unused
            // entry.
            long[] sideExtraCells = extraCells[side];
            int sideExtraCellsSize = sideExtraCells.length;
            long[] side_LineTime = lineTimes[side];
            int[] side_Count = counts[side];
            int[] lineSlotIndex1 = lineSlotIndex[side];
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
                // Units with flag bit 0x20 set are not advanced or redrawn.
                if ((unitFlags[slot] & 0x20) == 32) {
                    continue;
                }
                String sprName = leaderNames[slot];
                int level = BattleScene.getSpriteForLevel(itemValues[slot]);
                BaseRes.newSprite(sprName, level, 0, 0, true);
                BaseRes.setSpriteInfo(sprName, level);
                // Progress grows by the real time since the last update, except while that side's
                // dead flag is set, and is capped at the entry's total travel time.
                long passTime = nowTime - side_LineTime[index];
                side_LineTime[index] = nowTime;
                if (deadFlags[side] == false) {
                    side_Count[index] = (int) (side_Count[index] + passTime);
                }
                side_Count[index] = side_Count[index] > lineSlotIndex1[index] ? lineSlotIndex1[index] : side_Count[index];
                // Screen offset is progress scaled to the side's travel distance. Example:
                // progress 1500 of 3000 with travel 600 gives 300; a zero total yields 0 instead
                // of dividing by zero.
                int tRateX = lineSlotIndex1[index] > 0 ? side_Count[index] * forceMaxPixelX / lineSlotIndex1[index] : 0;//目标位置 = 位置比率*单位移动像素
                int tRateY = slotPosY[slot];
                // With mapScaleOffset 5152, level-1 leaders start at 500 instead of the side's
                // margin; the override persists for later entries of the same side.
                forceMinPixelX = mapScaleOffset == 5152 && leaderLevels[slot] == 1 ? 500 : forceMinPixelX;
                // Side 1 walks in from the right edge, so its position is mirrored against the map
                // width.
                int x = side == 0 ? (tRateX + forceMinPixelX) : (BaseRes.getMapW("battleMap") - (tRateX + forceMinPixelX));
                int y = tRateY;
                // Animation 2 while moving, or 4 for totals above 30000 ms, and 3 once the unit
                // has arrived.
                BaseRes.playSprite(sprName, side_Count[index] < lineSlotIndex1[index] ? (lineSlotIndex1[index] > 30000 ? 4 : 2) : 3, -1);
                BaseRes.moveSprite(sprName, x, y);
                slotPosX[slot] = (short) x;
                slotPosY[slot] = (short) y;
            }


        }
        // The two front lines are fixed once from margins plus travel distances, measured from the
        // left and from the right edge.
        if (battleActive == -1 || battleFlag == -1) {
            battleActive = dialogIndex[0] + dialogTargets[0];
            battleFlag = BaseRes.getMapW("battleMap") - (dialogIndex[1] + dialogTargets[1]);
        }

        return 0;
    }

    public static void loadBattle(String sBattleFile) {
        byte result = BaseIO.readByte(sBattleFile);

        // A nonzero first byte aborts loading; 4 additionally tells the player the battle no
        // longer exists.
        if (result != 0) {
            battleRunning = false;
            if (result == 4) {
                UiHelper.showTip(Localizer.getText(965, "di_提示战斗不在", null));
            }
            BaseInput.clearState();
        } else {
            UiHelper.setBusy(false);
            // Battle kind 6 loads without setting the running flag.
            if (BattleScene.battleKind == 6) {
                battleRunning = false;
            } else {
                battleRunning = true;
            }
            // Buffers are allocated once and reused by later battles: 500 actions and queue
            // entries per side, 200 unit slots; ids and queue cells start at -1 to mark them
            // empty.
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
            // Map info is loaded before battle data.
            loadMapInfo(sBattleFile);
            loadBattleData(sBattleFile);

        }

    }

    /**
     * 处理战斗结束对话框的返回，按之前所在的场景切换
     *
     * @return
     */
    public static int handleInputIdle() {
        // Returns 2 after the dialog is answered with 0 and the next scene is chosen, otherwise 1.
        int iScan = UiHelper.pollDialog();
        if (iScan == 0) {
            BattleScene.battleState = 0;
            releaseBattle();
            DialogUi.reset(true);
            // When GameConfig is active, all maps, images and resources are dropped before
            // returning to the load scene or the world.
            if (GameConfig.isActive()) {
                BaseRes.clearMap("newfiefmap", false);
                BaseRes.clearMap(ClockHelper.mapName, false);
                BaseRes.clearMap("battleMap", false);
                BaseRes.clearAllImg();
                BaseRes.clearRes();
                DialogUi.reset(true);
                GameConfig.setActive(false);
                if (BaseExt.getCurPatForm() == 3) {
                    GameFlow.enterLoadScene();
                } else {
                    BuildPanel.enterWorld();
                    GameFlow.setCurrentScene(6);
                }
                GameConfig.setState(4);
            } else if (GameFlow.getPrevScene() == 60) {
                byte helpMode = HelpScreen.mode;
                if (helpMode == HelpScreen.modeHelp) {
                    HelpScreen.setPage(0x01, 0);
                    HelpScreen.setTab(0x02);
                    // The help mode is restored after setPage and setTab, which may change it.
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
                    BattleResult.setResult(0);
                } else if (GameFlow.lastMapScene == 6) {
                    BattleResult.setResult(2);
                }
                ArenaManager.requestMainMsg();
                UiHelper.showLoading(Localizer.getText(55, "di_联网获取信息", null));
            } else if (BaseExt.getCurPatForm() == 3) {
                BattleResult.setResult(GameFlow.getPrevScene() == 6 ? 2 : 0);
            } else {
                BattleResult.setResult(2);
            }
            SoundManager2.resetSound();
            return 2;
        }
        return 1;
    }


}
