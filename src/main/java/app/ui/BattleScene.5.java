package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.ObjectTable;
import app.net.PacketBuffer;
import app.store.MenuBuffer;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

// Battle scene: bottom bar drawing, the per-frame update of units, groups and effects,
// and the shared state they use.
public class BattleScene {
    public static byte[] unitFlags;
    public static boolean[][] groupFlags;
    public static long[][] groupIds;
    public static short[][] effectTargetFlags;
    public static int barValue;
    public static int[][] groupInts;
    public static byte effectFlags;
    public static boolean[][] effectDone;
    public static byte slotStateB;
    public static boolean[][] buffPending;
    public static boolean[] deadFlags;
    public static short[] formationStats;
    public static short[] formationDefense;
    public static short[] commandSlots;
    public static int pageIndex;
    public static short[] bottomPanelRect;
    public static int pageCount;
    public static int itemIndex;
    public static int itemCount;
    public static int selectedOption;
    public static long[][][] backUnits;
    public static int rowHeight;
    public static int actionCursor;
    public static byte[] commandBuffer;
    public static int commandLimit;
    public static String[] pendingMapNames;
    public static int frameCount;
    public static String activeCartonName;
    public static int battleState;
    public static boolean autoBattle;
    public static short[] barrierSlots;
    public static int battleActive;
    public static byte[] configBytes;
    public static short[] configWidths;
    public static short[] configHeights;
    public static byte[] iconFlagsB;
    public static int[] cellLinks;
    public static long[] iconTimes;
    public static int[] iconCounts;
    public static byte[] formationSlots;
    public static int mapWidth;
    public static int baseX;
    public static byte[] slotKinds;
    public static byte[] slotLevels;
    public static byte[] panelStates;
    public static byte cfgLow;
    public static byte[] buffIndexes;
    public static int[] valueList;
    public static byte[] moveSides;
    public static long[] unitIds;
    public static long[] battleIds;
    public static byte[] battleRowsB;
    public static String[] leaderNames;
    public static byte[] battleRowsA;
    public static byte[] slotStates;
    public static short[] itemValues;
    public static short[] unitHpCurrent;
    public static boolean dirty;
    public static short[] slotPosX;
    public static long[][] attackTargets;
    public static short[] slotPosY;
    public static short[][] attackAims;
    public static final int screenWidth = BaseUtil.getScreenW();
    public static final int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int baseResId = 656;
    public static int cameraOffsetX = 0;
    public static int cameraOffset = 0;
    public static int cursorIndex;
    public static int cellWidth;
    public static int cellHeight;
    public static int roundIndex;
    public static int stepIndex;
    public static int viewIndex;
    public static boolean battleEnded;
    public static String currentMapName;
    public static long lastAutoTargetIdLong;
    public static boolean fightInfoReady;
    public static long pendingLeaderId;
    public static long fallbackId;
    public static int fontLineHeight;
    public static String adjustPanelKey;
    public static String battleLabel;
    public static String[] levelNames;
    public static final short[] buttonIds;
    public static short[] anchorPosition;
    public static byte clickedButton;
    public static short[] cachedIcons;

    public static void drawBottomBar() {
        if (anchorPosition == null) {
            return;
        }

        if (cachedIcons == null) {
            cachedIcons = new short[] { 7798, 7799, 7800, 7797, 7796 };
        }

        int leftX = anchorPosition[0] - 50 - ViewOffsets.offsetX();
        if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
            BaseRes.getResHeight(21, 0);
        }

        int barY = DialogUi.screenHeight - BaseRes.getResHeight(cachedIcons[1], 0);
        BaseRes.drawPng(cachedIcons[2], leftX, barY, 0);
        int tileX = leftX + BaseRes.getResWidth(cachedIcons[2], 0);

        int[] clip = BasePaint.getClip();
        // The clip stops the last middle tile from spilling past the right end cap. The old clip
        // is restored right after.
        BasePaint.setClip(tileX, barY, DialogUi.screenWidth - BaseRes.getResWidth(cachedIcons[0], 0) - tileX - BaseExt.notchLength() - ViewOffsets.offsetX(), BaseRes.getResHeight(cachedIcons[1], 0));

        for (; tileX < DialogUi.screenWidth - BaseRes.getResWidth(cachedIcons[0], 0) - BaseExt.notchLength() - ViewOffsets.offsetX(); tileX += BaseRes.getResWidth(cachedIcons[1], 0)) {
            BaseRes.drawPng(cachedIcons[1], tileX, barY, 0);
        }

        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        int rightX = DialogUi.screenWidth - BaseRes.getResWidth(cachedIcons[0], 0) - BaseExt.notchLength() - ViewOffsets.offsetX();
        int rightY = DialogUi.screenHeight - BaseRes.getResHeight(cachedIcons[0], 0);
        BaseRes.drawPng(cachedIcons[0], rightX, rightY, 0);
        int buttonWidth = BaseRes.getResWidth(buttonIds[0], 0);

        for (int button = 0; button < buttonIds.length; ++button) {
            short buttonId = buttonIds[button];
            // Button 0 is drawn only when cfgLow is 8.
            if (button != 0 || cfgLow == 8) {
                // The pressed button is drawn 2 pixels higher.
                BaseRes.drawPng(buttonId, anchorPosition[0] + button * buttonWidth - ViewOffsets.offsetX(), anchorPosition[1] - (button == clickedButton ? 2 : 0), 0);
            }
        }

        if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
            BaseRes.drawPng(10154, barrierSlots[0] + ViewOffsets.barrierOffset(), barrierSlots[1] - (clickedButton != 4 ? 0 : 4), 0);
        } else if (!battleEnded) {
            BaseRes.drawPng(10154, barrierSlots[0] + ViewOffsets.barrierOffset(), barrierSlots[1] - (clickedButton != 4 ? 0 : 4), 0);
        }

        BaseRes.drawPng(autoBattle ? 7881 : 7879, DialogUi.screenWidth - 57 - BaseExt.notchLength() - ViewOffsets.offsetX(), DialogUi.screenHeight - 45, 0);
    }

    public static void tickHitNumbers() {
        if (configBytes != null) {
            int signWidth = UiHelper.getSignWidth(1);

            for (int i = 0; i < configBytes.length; ++i) {
                if (configBytes[i] > 0) {
                    int value = cellLinks[i];
                    int x = configWidths[i] - cameraOffsetX;
                    int y = configHeights[i] - cameraOffset;
                    // The number and the sign in front of it are centred together on the stored
                    // point.
                    x = x
                            - (UiHelper.getNumberWidth(1, value) + signWidth)
                            / 2;
                    // the number rises as its timer runs down
                    y = y - (40 - configBytes[i]) * 2;
                    UiHelper.drawNumber(1, value, -1, x, y, true);
                    UiHelper.drawSign(13, 1, x - signWidth, y);
                    --configBytes[i];
                }
            }
        }

    }

    public static void refreshBattleHud() {
        UiHelper.refresh();
    }

    public static void drawSelectedMarker() {
        short[] rect = MenuBuffer.getRects(currentMapName);
        if (commandBuffer != null && commandBuffer[0] == 4) {
            int extraHeight = BaseRes.getResHeight(2894, 0) + 5;
            int iconWidth = BaseRes.getResWidth(2894, 0);
            UiHelper.drawFrame(4, rect[0], rect[1] - extraHeight, rect[2], rect[3] + extraHeight);
            // An id of -1 means no auto target, which picks icon 2894 instead of 2864.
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
            // The large layout pads the frame by 10 and 15 pixels on each side.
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

            UiHelper.drawFrame(4, rect[0] - padLeft, rect[1] - padTop, rect[2] + padWidth, rect[3] + padHeight);
        }

        MenuBuffer.display(currentMapName, true);
    }

    public static int indexOfEntity(long entityId) {
        return BaseMath.isContains(entityId, unitIds);
    }

    public static void refreshMapInfo() {
        if (activeCartonName != null) {
            MainMenu.refreshCarton();
        }

    }

    public static void sendFightRequest(long targetId, int command) {
        fightInfoReady = false;
        battleActive = command;
        // Commands 0, 2, 3 and 4 reset the battle state before the request is sent. Only command 0
        // records the target as the fallback id.
        if (command == 0 || command == 2 || command == 3 || command == 4) {
            resetBattleState();
        }

        if (command == 0) {
            fallbackId = targetId;
        }

        BaseIO.openDos("REQ_FIGHTINFO");
        BaseIO.writeByte("REQ_FIGHTINFO", (byte) command);
        BaseIO.writeLong("REQ_FIGHTINFO", targetId);
        byte[] data = BaseIO.dos2DataArray("REQ_FIGHTINFO");
        BaseIO.closeDos("REQ_FIGHTINFO");
        // Commands up to 3 use packet 5890, and larger ones use 5894.
        PacketBuffer.add(command <= 3 ? (short) 5890 : (short) 5894, data);
    }

    public static boolean updateUnit(int index) {
        // A negative index means an empty entry. Such entries always report done.
        if (index < 0) {
            return true;
        } else {
            byte side = moveSides[index];
            long unitId = battleIds[index];
            int slot = indexOfEntity(unitId);
            if (slot < 0) {
                return true;
            } else if ((unitFlags[slot] & 64) == 64) {
                return true;
            } else {
                String spriteName = leaderNames[slot];
                // A unit is moved to a new grid cell by first removing it from the side and group
                // lists. This keeps it from being listed twice.
                if (backUnits[side][battleRowsA[index]][battleRowsB[index]] != unitId) {
                    removeFromSides(unitId);
                    removeFromGroups(unitId);
                    markUnitUpdated(unitId);
                    backUnits[side][battleRowsA[index]][battleRowsB[index]] = unitId;
                    if (BaseRes.getSpriteSeries(spriteName) == 3) {
                        BaseRes.playSprite(spriteName, 2, -1);
                    }
                }

                // Units move 15 pixels per frame on each axis and are clamped at the target, so
                // they never overshoot. A gap of 40 takes three frames: 15, 30, then clamped to
                // 40.
                int moveSpeed = 15;
                // The target is the centre of the grid cell for this side, row and column.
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

                // On arrival the move entry is cleared by setting moveSides to -1. True then tells
                // the caller the entry is done.
                if (slotPosX[slot] == targetX && slotPosY[slot] == targetY) {
                    moveSides[index] = -1;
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
            // The stored icon entry is handed to its group, and the slot is then set to -1 to mark
            // it as used.
            addToGroup(iconFlagsB[index], iconTimes[index], iconCounts[index]);
            iconFlagsB[index] = -1;
            return true;
        }
    }

    public static boolean clearUnitEntry(int index) {
        if (index < 0) {
            return true;
        } else {
            formationSlots[index] = -1;
            return true;
        }
    }

    public static boolean updateUnits(int index) {
        // Each index holds one attack step. It returns true only when every attack animation and
        // every effect of the step has finished, and then it releases that step's arrays.
        if (index < 0) {
            return true;
        }

        // A step with no attack targets goes straight to the effect pass.
        boolean proceed = attackTargets[index].length <= 0;
        // The attack pass clears this while any animation is still running. Effects may still
        // start early if proceed gets set.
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
                // Bit 4096 of the aim asks for an attack animation. The groupFlags entry records
                // that it already finished, so it is not replayed.
                if ((attackAims[index][target] & 4096) == 4096
                        && !groupFlags[index][target]) {
                    BaseRes.newSprite(spriteName, spriteId, posX, posY, true);
                    BaseRes.setSpriteInfo(spriteName, spriteId);
                    // Unit flag bit 4 marks an attack animation already started. Playback begins
                    // only once per attack, not every frame.
                    if ((unitFlags[slot] & 4) != 4) {
                        unitFlags[slot] |= 4;
                        BaseRes.playSprite(spriteName, 0, 0);
                        markUnitUpdated(targetId);
                    }

                    if (BaseRes.isPlaying(spriteName) != 1
                            && (BaseRes.getSpriteSeries(spriteName) != 0
                                    || BaseRes.getSpriteFrame(spriteName) != BaseRes.getSpriteFrameNum(spriteName) - 1)) {
                        // While a series-0 animation runs, the effects may begin once its frame
                        // reaches the tier cost of the attacker's item value. This lets hits land
                        // before the swing ends.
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

                // Bit 16384 queues a follow-up effect once per target. buffPending keeps it from
                // being added again on later frames.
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
                // Without a live source unit, the fire sprite is placed at -1,-1.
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
                    // Bit 4 of slotStateB starts the shared turret sprite only once.
                    // pendingLeaderId holds the firing source until the sprite ends.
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

        // The effect pass runs when the attacks are done, or when some attack allows effects
        // early. Otherwise the step stays unfinished.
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
                        // A source id of -1 stands for the wall. Its damage is measured against
                        // barValue, not against a unit's hp.
                        if (sourceId == -1L) {
                            posX = mapWidth - 250;
                            posY = baseX / 2 + 10;
                            if ((effectFlags & 8) != 8
                                    && groupInts[index][source] >= 0
                                    && BaseRes.newSprite("efficacywall", ViewOffsets.effectStyle() == 0
                                            ? 663
                                            : 5140, posX, posY) != 1) {
                                effectFlags |= 8;
                                BaseRes.playSprite("efficacywall", 0, 0);
                                BaseRes.showFrame("efficacywall", 0, 4, true);
                            }

                            BaseRes.moveSprite("efficacywall", posX - cameraOffsetX,
                                    posY - cameraOffset - 30);
                            // A value of zero or more is a fresh new wall value. It is turned into
                            // damage minus 1000000, so the next frame skips it. For example,
                            // barValue 800 and new value 500 give damage -300, stored as -1000300,
                            // and barValue becomes 500.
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
                            // Unit flag bit 8 marks the hit effect sprite as started. A fresh
                            // value of zero or more is needed to create it.
                            if ((unitFlags[slot] & 8) != 8
                                    && groupInts[index][source] >= 0) {
                                BaseRes.newSprite(effectName, ViewOffsets.effectStyle() == 0 ? 663
                                        : 5140, posX, posY);
                                unitFlags[slot] |= 8;
                                BaseRes.playSprite(effectName, 0, 0);
                                BaseRes.showFrame(effectName, 0, 4, true);
                            }

                            BaseRes.moveSprite(effectName, posX - cameraOffsetX,
                                    posY - cameraOffset - 30);
                            // A fresh value of zero or more is the unit's new hp. It is stored as
                            // damage minus 10000. For example, hp 500 and new value 300 give -200,
                            // stored as -10200.
                            if (groupInts[index][source] >= 0) {
                                int damage = groupInts[index][source] - unitHpCurrent[slot];
                                // Hp is only ever lowered here. A new value above the current hp
                                // leaves hp unchanged.
                                if (unitHpCurrent[slot] >= groupInts[index][source]) {
                                    unitHpCurrent[slot] = (short) groupInts[index][source];
                                }

                                groupInts[index][source] = damage - 10000;
                            }

                            // If the unit has left every group, or its effect sprite stopped, the
                            // effect is closed at once.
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

                    // Bit 16384 together with the 13 or 17 pattern adds extra effects at the
                    // source's position. This is checked on every pass through the effect loop.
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

        // The step's arrays are set to null only after everything has finished, so partly played
        // steps keep their state.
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
        activeCartonName = null;
        MainMenu.clearCarton();
        MainMenu.cartonIndex = -1;
        MainMenu.resetCarton();
    }

    public static boolean markUnitDead(int index) {
        if (index < 0) {
            return true;
        } else {
            // buffIndexes[index] must be a valid index into deadFlags. The entry is then set to -1
            // so it is not used twice.
            deadFlags[buffIndexes[index]] = true;
            buffIndexes[index] = -1;
            return true;
        }
    }

    public static void clearTrapList() {
        panelStates = null;
    }

    public static void clearBuffList() {
        buffIndexes = null;
    }

    public static int isInScreen(int side, int row, int column) {
        int px = calcPosX(side, row, column) - cameraOffsetX;
        // The cell is shrunk by 10 pixels on every side before being tested against the screen, so
        // a cell that only touches the edge is not counted.
        byte margin = 10;
        int left = px + margin;
        px = calcRowY(side, row, column) - cameraOffset;
        byte marginY = 10;
        int top = px + marginY;
        return BaseUtil.inField(left, top, cellWidth - margin * 2, cellHeight - marginY * 2, 0,
                0, screenWidth, screenHeight);
    }

    public static boolean openMapById(int index) {
        // The name is consumed only when the carton loads. A failed load clears activeCartonName
        // and keeps the pending name. The method always returns true.
        if (index >= 0 && pendingMapNames != null && pendingMapNames[index] != null) {
            activeCartonName = pendingMapNames[index];
            MainMenu.loadCarton(activeCartonName);
            if (MainMenu.loadCarton(activeCartonName) >= 0) {
                MainMenu.cartonStep = 0;
                MainMenu.selectCartonItem(-1);
                MainMenu.cartonSource = "battleMap";
                MainMenu.cartonPage = 0;
                pendingMapNames[index] = null;
            } else {
                activeCartonName = null;
            }
        }

        return true;
    }

    public static void drawBattleStatus() {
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
        UiHelper.drawFrame(5, x, y, frameWidth, height);
        String label = battleLabel;
        int textLeft = x + 5;
        UiHelper.drawTextBox(label, textLeft, textTop - scroll, textLeft, textTop, frameWidth - 10,
                textHeight, 8321219, 0);
        short[] rect = formationStats;
        UiHelper.drawButton(rect[0], rect[1], 40, rect[2], 2547, selectedOption == 4);
        rect = formationDefense;
        UiHelper.drawButton(rect[0], rect[1], 40, rect[2], 2570, selectedOption == 3);
        rect = commandSlots;
        UiHelper.drawFrame(5, rect[0], rect[1], rect[2], rect[3]);
        rect = bottomPanelRect;
        UiHelper.drawFrame(5, rect[0], rect[1], rect[2], rect[3]);
        String text = Localizer.getText(971, "di_\u6218\u573a\u663e\u793a\u8c03\u6574", null) + "\u3010"
                + levelNames[actionCursor] + "\u3011";
        rect = commandSlots;
        // This centres one line of text in a row: y + (rowHeight - fontLineHeight) / 2. For
        // example, y 100, row height 40 and line height 20 give 110.
        UiHelper.drawText(text, rect[0] + 5,
                (rect[1] * 2 + rowHeight - fontLineHeight) / 2, 0, 8321219);
        text = Localizer.getText(972, "di_\u6218\u573a\u753b\u8d28\u8c03\u8282", null) + "\u3010"
                + levelNames[commandLimit] + "\u3011";
        rect = bottomPanelRect;
        UiHelper.drawText(text, rect[0] + 5,
                (rect[1] * 2 + rowHeight - fontLineHeight) / 2, 0, 8321219);
        if (selectedOption == 1) {
            rect = bottomPanelRect;
            UiHelper.drawFrame(3, rect[0] - 2, rect[1] - 2, rect[2] + 4, rect[3] + 4);
        } else if (selectedOption == 0) {
            rect = commandSlots;
            UiHelper.drawFrame(3, rect[0] - 2, rect[1] - 2, rect[2] + 4, rect[3] + 4);
        }

    }

    public static void setBattleMode(int phase) {
        battleState = 1;
        // The phase chooses the prompt and is also kept in frameCount.
        frameCount = phase;
        if (phase == 0) {
            showBattleEndPrompt();
        } else if (phase == 1) {
            showRetreatPrompt();
        } else if (phase == 2) {
            showReturnWorldPrompt();
        } else if (phase == 3) {
            showAutoAttackPrompt();
        }

        dirty = false;
        // Input state is cleared so the press that opened the prompt does not act on it.
        BaseInput.clearState();
    }
}
