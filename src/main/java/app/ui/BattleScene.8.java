package app.ui;

import app.GameFlow;
import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.VerticalScrollCache;

public class BattleScene {
    public static byte[] unitFlags;
    public static boolean[][] groupFlags;
    public static short[] slotParams;
    public static long[][] groupIds;
    public static int barMax;
    public static short[][] effectTargetFlags;
    public static int[][] groupInts;
    public static boolean[][] effectDone;
    public static boolean[][] buffPending;
    public static boolean[] deadFlags;
    public static short[] posXList;
    public static short[] formationStats;
    public static long[][] extraCells;
    public static short[] formationDefense;
    public static int[][] lineSlotIndex;
    public static short[] commandSlots;
    public static int[][] counts;
    public static short[] bottomPanelRect;
    public static long[][] lineTimes;
    public static short[] commandEnds;
    public static byte nextSpawnIndex;
    public static long[][][] frontUnits;
    public static long[][][] backUnits;
    public static int formationWidth;
    public static byte[] actionTypes;
    public static int attackTick;
    public static short[] actionParams;
    public static int[] actionDelays;
    public static int actionCursor;
    public static int attackIndex;
    public static int commandLimit;
    public static int commandCursor;
    public static boolean battleRunning;
    public static String[] pendingMapNames;
    public static byte buttonCode;
    public static short[] extraParams;
    public static byte[] barrierSlots;
    public static short[] formationIds;
    public static short[] configBytes;
    public static int[] configWidths;
    public static byte[] configHeights;
    public static String[] cellLinks;
    public static byte[] pauseOrderTypes;
    public static int mapWidth;
    public static long[] configLevels;
    public static long[] pauseOrderUnitIds;
    public static short[] configLabels;
    public static byte[] pauseOrderParamsA;
    public static short[] cellIds;
    public static byte[] pauseOrderParamsB;
    public static int[] effectXs;
    public static byte[] panelStates;
    public static int[] valueTable;
    public static byte[] dialogFlags;
    public static int[] dialogIndex;
    public static long[] unitIds;
    public static long[] battleIds;
    public static byte[] leaderLevels;
    public static byte[] battleRowsA;
    public static String[] leaderNames;
    public static byte[] battleRowsB;
    public static short[] leaderSprites;
    public static byte[] leaderMasks;
    public static short[] itemValues;
    public static long[] moveTargetIds;
    public static short[] slotCost;
    public static byte[] moveMorale;
    public static short[] unitHpCurrent;
    public static byte[] moveDefense;
    public static short[] slotCount;
    public static long[] retreatIds;
    public static long battleClock;
    public static long[] battleTypes;
    public static byte[] battleFlags;
    public static short[] slotPosX;
    public static long[][] attackTargets;
    public static short[] slotPosY;
    public static short[][] attackAims;
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int layoutWidth = 656;
    public static int layoutOffset = 0;
    public static int stepIndex;
    public static int cellHeight;
    public static int selectedSide;
    public static int BASE_VALUE;
    public static int highlightIndex;
    public static int cachedLevelIndex;
    public static String adjustPanelKey;
    public static String battleLabel;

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
        int normalW = UiHelper.getItemWidth(40);
        int normalH = UiHelper.getItemHeight(40);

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
        // The old scroll entry is removed before the new rectangle is registered under the same
        // key.
        VerticalScrollCache.removeEntry(adjustPanelKey);
        rect = DialogUi.screenRect;
        // The scroll panel fills what remains of the screen below the two 40-pixel bars, each with
        // a 5-pixel gap. Its content height is the wrapped text height plus 10.
        int h2 = rect[4] + rect[5] - bottomY - 5;
        commandEnds = new short[]{(short) (rect[0] + 5), (short) bottomY, (short) (rect[2] - 30), (short) h2};
        VerticalScrollCache.addEntry(adjustPanelKey, commandEnds);

        attackTick = UiHelper.measureWrappedHeight(str, commandEnds[2]) + 10;
        VerticalScrollCache.setRange(adjustPanelKey, commandEnds[2], attackTick);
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

        // resetAll always leaves the battle state empty: arrays are null, counters are 0, and the
        // cached index and button code are -1.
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
                // This returns the level stored for the unit, not its index, and -1 when the id is
                // absent. unitIds and leaderLevels must be non-null and share one index.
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
        // The slot is blanked in place, not compacted, so indexes of other units stay valid. The
        // sprite is released only when the old sprite value was positive.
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
                // -1 means the unit was found in neither side, or that the back groups are not
                // built yet.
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
        // The stored panel state is used as an index into deadFlags, so the slot must hold a valid
        // value of 0 or more, not -1. A negative slotIndex is ignored, and the method returns true
        // either way.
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
                    // A stored row is updated only when a matching action of type 3 points at it
                    // and flagA is less than 500 past that action's delay. There is no lower bound
                    // here, so a flagA earlier than the delay also matches.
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
                    // Type 9 move actions also need flagA at or after the delay, so only the
                    // window from 0 to 499 after it applies.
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
        // Unlike findGroupOf, this method does not check for null, so backUnits must already be
        // built.
        for (long[] frontUnit : backUnits[side]) {
            if (BaseMath.isContains(unitId, frontUnit) != -1) {
                return true;
            }
        }
        return false;
    }

    public static void addToGroup(int side, long unitId, int slot) {
        int index = -1;
        // A value of -1 marks a free cell in the per-side march line. When none is free, all four
        // parallel per-side arrays grow by 200 together so their indexes stay aligned. Only
        // extraCells gets -1 in the new tail.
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
                    // Side 0 enters at the left offset, and the other side enters measured back
                    // from the map width.
                    slotPosX[slotIndex] = (short) (side == 0 ? (dialogIndex[0]) : (mapWidth - dialogIndex[1]));
                    // Spawn rows cycle through five lanes below the base Y. For example, with
                    // cellHeight 20 the lane centers are 586, 606, 626, 646 and 666, and then the
                    // sequence starts over at 586.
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
            // The first call only creates the table, with every slot set to -1. The free-slot scan
            // below then picks index 0. When every slot is taken, the table grows by 50.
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
                // Only pauseOrderTypes is written, at the slot index, so it must already be at
                // least as long as panelStates. The chosen slot is not marked as used here, so the
                // next call may return the same index.
                pauseOrderTypes[i] = (byte) type;
                return i;
            }
        }
        BaseUtil.println("战场：暂停行军区内的行军指令溢出");
        return -1;
    }

    public static int addMoveOrder(int mask, long targetId, int morale, int defense) {
        int slot = -1;
        if (leaderMasks == null) {
            // Slot 0 is chosen right away for a new table, and the shared scan below confirms it.
            // When the table is full, all four arrays grow by 100 while keeping their old
            // contents.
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
            // The scan stops at the first free id, so isFull becomes true only when every slot
            // from 0 to the last holds an id other than -1. With 200 slots all used, the arrays
            // grow to 300 and the new slots are set to -1.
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
            // Same rule as the retreat queue: the 500-entry table grows by 100 only when every row
            // holds a target array; a null row marks a free slot.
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
            // The three boolean rows are sized from targetIds, so targetIds must not be null, and
            // the other arrays passed in are stored by reference, not copied.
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
        // The same stream name must be used for opening, writing, reading out and closing, and the
        // body holds two longs in this order.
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
                // When no empty name slot exists the array grows by 10 and the new name goes at
                // the old length plus 3, leaving the slots at the old length, +1 and +2 empty for
                // later calls. A null or empty string counts as a free slot.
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

    public static int getBaseY() {
        return 576;
    }

    public static int mapDirection(int direction) {
        int mappedIndex = direction;
        // This is a fixed swap of direction codes 0 to 4, mapped to 2, 1, 3, 0 and 4. Any other
        // value is returned unchanged.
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

}
