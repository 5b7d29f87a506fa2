/*
 * Holds the client-side copy of a player's fiefs in parallel static arrays and keeps it in step
 * with server messages. Fief rows share the index of fiefIds, where -1 marks an unused row, and
 * building data adds a second index for the slot within that fief. The recv methods read fields
 * from a named BaseIO stream in a fixed order, so each reader must consume exactly the bytes its
 * message carries. finRecvQueueA has to run first, because initStatsA allocates the rows that the
 * other readers write into. stepTimers advances build and teardown timers on each call and asks
 * for fresh fief data when one finishes, while the many lookups by code or id are delegated to
 * ActionTable, StateTable and DataTransit.
 */
package app.data;

import app.GameFlow;
import app.net.PacketBuffer;
import app.ui.BuildPanel2;
import app.ui.PlayerSession;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

public class StateStore {
    /**
     * Number of building slots per fief. finRecvQueueA replaces it from the server, recvConfigB
     * sizes each fief's building arrays to it, and firstFreePosition only hands out positions
     * below it.
     */
    public static int slotCapacity = 12;
    /**
     * Building data is indexed [fief row][slot]. A row stays null until recvConfigB reads that
     * fief, and an id of -1 with state -1 marks an empty slot.
     */
    public static long[][] buildingIds;
    public static byte[][] buildingStates;
    public static byte[][] buildingLevels;
    /**
     * Remaining build or teardown time in milliseconds, counted down by stepTimers from the anchor
     * in buildingTimestamps.
     */
    public static int[][] buildingTimeLeft;
    public static int[][] buildingSpeedups;
    /**
     * Anchor for the countdown: positive while building, negative while tearing down, 0 when no
     * timer runs. stepTimers and recvConfigB rewrite it to the current time and keep its sign.
     */
    public static long[][] buildingTimestamps;
    public static byte[][] buildingPositions;
    public static byte[][] buildingFlags;
    public static boolean buildingMode;
    /**
     * backupSlot allocates the backup arrays with 20 entries each, indexed by slot number rather
     * than by fief. backupSlots holds the slot index while a backup exists and -1 otherwise.
     */
    public static int[] backupSlots;
    public static int[] backupFiefs;
    public static long[] backupIds;
    public static byte[] backupStates;
    public static byte[] backupLevels;
    public static int[] backupSpeedups;
    public static int[] backupTimeLeft;
    public static long[] backupTimestamps;
    public static byte[] backupPositions;
    public static byte[] backupFlags;
    /**
     * Position passed to clearSlot for each backed-up slot, reapplied by recvConfigB after every
     * reload.
     */
    public static byte[] pendingPositions;
    /**
     * Fief ids by row, with -1 marking a free row. Every other fief array shares this row index,
     * which indexOfRegisteredSession finds from an id.
     */
    public static long[] fiefIds;
    public static byte[] fiefTypes;
    public static byte[] fiefFlags;
    public static String[] fiefNames;
    public static long[] fiefOwners;
    public static int[] fiefSupply;
    public static int[] fiefReserve;
    public static short[] fiefPoints;
    public static short[] fiefMaxPoints;
    public static byte[] fiefBaseModes;
    public static short[] fiefScores;
    public static short[] fiefLimits;
    public static byte[] fiefTiers;
    public static byte[] effectTypes;
    /**
     * Per-fief timed lists filled by recvActions. The end-time arrays hold absolute milliseconds,
     * which the *TimeLeft methods turn into whole seconds left.
     */
    public static byte[][] effectIds;
    public static long[][] effectEndTimes;
    public static byte[] bonusTypes;
    public static byte[][] bonusIds;
    public static long[][] bonusEndTimes;
    public static byte[] overrideTypes;
    public static byte[][] overrideValues;
    public static long[][] overrideEndTimes;
    /**
     * Per-fief item and resource lists, each kept as a pair of parallel id and count arrays of
     * equal length.
     */
    public static byte[][] itemIds;
    public static int[][] itemCounts;
    public static byte[][] resourceIds;
    public static int[][] resourceCounts;
    /**
     * Up to four slot indexes freed by finished teardowns in stepTimers, with -1 marking an unused
     * entry. Further freed slots are not recorded until recvNext empties it.
     */
    public static int[] receiveNext = {-1, -1, -1, -1};
    /**
     * Thresholds for stageOf, in increasing order.
     */
    public static int[] partLevels = {1, 2, 4, 7, 10};

    /**
     * Reads the ActionTable row for the code at column p1 - 1, so p1 counts from 1 and must lie
     * between 1 and the row length. Unknown codes give -1.
     */
    public static int levelByCode(int p0, int p1) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) return ActionTable.intC[actIdx][p1 - 1];
        return -1;
    }

    public static int extraByCode(int p0, int p1) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) return ActionTable.intE[actIdx][p1 - 1];
        return -1;
    }

    public static int slotKey(int p0, int p1) {
        return effectIds[p0][p1];
    }

    public static long slotTimeLeft(int p0, int p1) {
        // End time minus now, truncated to whole seconds and clamped at 0. An end 5,500 ms ahead
        // gives 5, and one already past gives 0.
        long _v = (effectEndTimes[p0][p1] - GameFlow.currentTimeMs()) / 1000L;
        return _v < 0L ? 0L : _v;
    }

    public static int slotCode(int p0, int p1) {
        return bonusIds[p0][p1];
    }

    public static long slotStampLeft(int p0, int p1) {
        long _v = (bonusEndTimes[p0][p1] - GameFlow.currentTimeMs()) / 1000L;
        return _v < 0L ? 0L : _v;
    }

    public static int slotLevelGet(int p0, int p1) {
        return resourceCounts[p0][p1];
    }

    /**
     * Linear scan of the fief's resource ids. An id the fief does not hold gives 0, not -1.
     */
    public static int slotByteById(int p0, int p1) {
        for (int _i = 0; _i < resourceIds[p0].length; _i++) {
            if (resourceIds[p0][_i] == p1) return resourceCounts[p0][_i];
        }
        return 0;
    }

    public static int tierAt(int p0) {
        return fiefTiers[p0];
    }

    public static int itemCountById(int p0, int p1) {
        // Any exception, such as a row not yet filled or an index out of range, is swallowed and
        // read as a count of 0.
        try {
            for (int _i = 0; _i < itemIds[p0].length; _i++) {
                if (itemIds[p0][_i] == p1) return itemCounts[p0][_i];
            }
        } catch (Exception _e) {}
        return 0;
    }

    /**
     * Two-step lookup: findKeyIndex picks the StateTable row for p0, then indexOfItem picks the
     * entry for p1 inside it, and either one missing gives null. The *ById and info*Lookup methods
     * below follow the same steps with indexOfValue or indexOfSub and return -1 when missing.
     */
    public static short[] statsById(int p0, int p1) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) {
            int entryIdx = StateTable.indexOfItem(p0, p1);
            if (entryIdx >= 0) return StateTable.shortGrid[slotIdx][entryIdx];
        }
        return null;
    }

    /**
     * Writes p0 as a 16-bit short into a fresh stream, takes the bytes, closes the stream and
     * queues the payload in PacketBuffer under message code 4677.
     */
    public static void sendTechInfo(int p0) {
        BaseIO.openDos("reqTechResearchInfo");
        BaseIO.writeShort("reqTechResearchInfo", (short) p0);
        byte[] payload = BaseIO.dos2DataArray("reqTechResearchInfo");
        BaseIO.closeDos("reqTechResearchInfo");
        PacketBuffer.add((short) 4677, payload);
    }

    public static int timeById(int p0, int p1) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) {
            int entryIdx = StateTable.indexOfValue(p0, p1);
            if (entryIdx >= 0) return StateTable.valuesA[slotIdx][entryIdx];
        }
        return -1;
    }

    public static int listById(int p0, int p1) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) {
            int entryIdx = StateTable.indexOfValue(p0, p1);
            if (entryIdx >= 0) return StateTable.shortsA[slotIdx][entryIdx];
        }
        return -1;
    }

    public static int costById(int p0, int p1) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) {
            int entryIdx = StateTable.indexOfValue(p0, p1);
            if (entryIdx >= 0) return StateTable.intsA[slotIdx][entryIdx];
        }
        return -1;
    }

    public static int infoALookup(int p0, int p1) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) {
            int entryIdx = StateTable.indexOfSub(p0, p1);
            if (entryIdx >= 0) return StateTable.intsB[slotIdx][entryIdx];
        }
        return -1;
    }

    public static int infoBLookup(int p0, int p1) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) {
            int entryIdx = StateTable.indexOfSub(p0, p1);
            if (entryIdx >= 0) return StateTable.intsC[slotIdx][entryIdx];
        }
        return -1;
    }

    public static int infoCLookup(int p0, int p1) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) {
            int entryIdx = StateTable.indexOfSub(p0, p1);
            if (entryIdx >= 0) return StateTable.intsD[slotIdx][entryIdx];
        }
        return -1;
    }

    public static int infoDLookup(int p0, int p1) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) {
            int entryIdx = StateTable.indexOfSub(p0, p1);
            if (entryIdx >= 0) return StateTable.intsE[slotIdx][entryIdx];
        }
        return -1;
    }

    // Saves a building slot so it can be restored later; 20 slots at most
    public static boolean backupSlot(int p0, int p1) {
        // Allocation happens on first use, and every backupSlots entry starts at -1 so that
        // restoreAll and recvConfigB skip slots never saved. p1 must be below 20.
        if (backupFiefs == null) {
            backupSlots = new int[20];
            backupFiefs = new int[20];
            backupIds = new long[20];
            backupStates = new byte[20];
            backupLevels = new byte[20];
            backupSpeedups = new int[20];
            backupTimeLeft = new int[20];
            backupTimestamps = new long[20];
            backupPositions = new byte[20];
            backupFlags = new byte[20];
            pendingPositions = new byte[20];
            for (int _i = 0; _i < 20; _i++) {
                backupSlots[_i] = -1;
            }
        }
        // A slot that is already saved keeps its first snapshot and the call returns false. The
        // check uses only the slot index, so the same slot number in another fief is also refused
        // until restoreSlot frees it.
        if (backupSlots[p1] == p1) return false;
        backupSlots[p1] = p1;
        backupFiefs[p1] = p0;
        backupIds[p1] = buildingIds[p0][p1];
        backupStates[p1] = buildingStates[p0][p1];
        backupLevels[p1] = buildingLevels[p0][p1];
        backupTimeLeft[p1] = buildingTimeLeft[p0][p1];
        backupSpeedups[p1] = buildingSpeedups[p0][p1];
        backupTimestamps[p1] = buildingTimestamps[p0][p1];
        backupPositions[p1] = buildingPositions[p0][p1];
        backupFlags[p1] = buildingFlags[p0][p1];
        return true;
    }

    public static void setDamageS(int p0, int p1) {
        fiefSupply[p0] = (short) p1;
    }

    public static void setExpS(int p0, int p1) {
        fiefReserve[p0] = (short) p1;
    }

    /**
     * Drops every fief and building array, so lookups that test fiefIds, buildingIds or
     * buildingStates for null report nothing until initStatsA runs again. DataTransit is cleared
     * as well.
     */
    public static void resetBuffers() {
        fiefIds = null;
        fiefTypes = null;
        fiefFlags = null;
        fiefNames = null;
        fiefOwners = null;
        fiefSupply = null;
        fiefReserve = null;
        fiefPoints = null;
        fiefMaxPoints = null;
        fiefBaseModes = null;
        fiefScores = null;
        fiefLimits = null;
        fiefTiers = null;
        effectIds = null;
        effectEndTimes = null;
        bonusIds = null;
        bonusEndTimes = null;
        overrideValues = null;
        overrideEndTimes = null;
        itemIds = null;
        itemCounts = null;
        resourceIds = null;
        resourceCounts = null;
        buildingIds = null;
        buildingStates = null;
        buildingLevels = null;
        buildingTimeLeft = null;
        buildingSpeedups = null;
        buildingTimestamps = null;
        buildingPositions = null;
        buildingFlags = null;
        DataTransit.clearStatsB();
    }

    /**
     * Reads nothing when p0 is not a loaded fief. Stream order: type, flags, name, owner, supply,
     * reserve, points, max points, base mode, score, limit and tier, then the three timed lists
     * via recvActions, then the item list and the resource list, each a count byte followed by (id
     * byte, count int) pairs.
     */
    public static void recvSlotInfo(long p0, String p1) {
        int dst = indexOfRegisteredSession(p0);
        if (dst >= 0) {
            fiefTypes[dst] = BaseIO.readByte(p1);
            fiefFlags[dst] = BaseIO.readByte(p1);
            fiefNames[dst] = BaseIO.readUTF(p1);
            fiefOwners[dst] = BaseIO.readLong(p1);
            fiefSupply[dst] = BaseIO.readInt(p1);
            fiefReserve[dst] = BaseIO.readInt(p1);
            fiefPoints[dst] = BaseIO.readShort(p1);
            fiefMaxPoints[dst] = BaseIO.readShort(p1);
            fiefBaseModes[dst] = BaseIO.readByte(p1);
            fiefScores[dst] = BaseIO.readShort(p1);
            fiefLimits[dst] = BaseIO.readShort(p1);
            fiefTiers[dst] = BaseIO.readByte(p1);
            recvActions(dst, p1);
            byte _cnt = BaseIO.readByte(p1);
            // The item and resource lists are replaced whole here rather than merged, which is
            // what recvInventory does.
            itemIds[dst] = new byte[_cnt];
            itemCounts[dst] = new int[_cnt];
            for (int _i = 0; _i < _cnt; _i++) {
                itemIds[dst][_i] = BaseIO.readByte(p1);
                itemCounts[dst][_i] = BaseIO.readInt(p1);
            }
            byte _cnt2 = BaseIO.readByte(p1);
            resourceIds[dst] = new byte[_cnt2];
            resourceCounts[dst] = new int[_cnt2];
            for (int _i = 0; _i < _cnt2; _i++) {
                resourceIds[dst][_i] = BaseIO.readByte(p1);
                resourceCounts[dst][_i] = BaseIO.readInt(p1);
            }
        }
    }

    public static void recvConfigA(String p0) {
        StateTable.load(p0);
    }

    public static void recvTimePost(String p0) {
        // The leading op byte picks the layout. Ops 3 and 4 carry a total for PlayerSession
        // followed by (fief id, value) pairs, 9 carries a notify time, and 14 and 15 carry keyed
        // entries for GeneralStore row 0. Any other op reads nothing more.
        byte _op = BaseIO.readByte(p0);
        if (_op == 3) {
            PlayerSession.setCountA(BaseIO.readInt(p0));
            byte _cnt = BaseIO.readByte(p0);
            for (int _i = 0; _i < _cnt; _i++) {
                long _sessKey = BaseIO.readLong(p0);
                int _val = BaseIO.readInt(p0);
                // Pairs for fiefs that are not loaded are still read, which keeps the stream
                // aligned for the next pair, and are then dropped.
                int _pos = indexOfRegisteredSession(_sessKey);
                if (_pos >= 0) fiefReserve[_pos] = _val;
            }
        } else if (_op == 4) {
            PlayerSession.setCountB(BaseIO.readInt(p0));
            byte _cnt2 = BaseIO.readByte(p0);
            for (int _i = 0; _i < _cnt2; _i++) {
                long _sessKey = BaseIO.readLong(p0);
                int _val = BaseIO.readInt(p0);
                int _pos = indexOfRegisteredSession(_sessKey);
                if (_pos >= 0) fiefSupply[_pos] = _val;
            }
        } else if (_op == 9) {
            PlayerSession.setNotifyTime(BaseIO.readLong(p0));
        } else if (_op == 14) {
            byte _n14 = BaseIO.readByte(p0);
            for (int _i = 0; _i < _n14; _i++) {
                long _k14 = BaseIO.readLong(p0);
                short _attr14 = BaseIO.readShort(p0);
                int _listId14 = BaseIO.readInt(p0);
                // Entries whose key is not found in GeneralStore row 0 are read and then skipped.
                int _slot14 = GeneralStore.indexOfValue(0, _k14);
                if (_slot14 >= 0) {
                    GeneralStore.setDamage(0, _slot14, _attr14);
                    GeneralStore.setExp(0, _slot14, _listId14);
                }
            }
        } else if (_op == 15) {
            byte _n15 = BaseIO.readByte(p0);
            for (int _i = 0; _i < _n15; _i++) {
                long _k15 = BaseIO.readLong(p0);
                int _state = BaseIO.readInt(p0);
                int _slot15 = GeneralStore.indexOfValue(0, _k15);
                if (_slot15 >= 0) {
                    GeneralStore.setExtraA(0, _slot15, _state);
                }
            }
        }
    }

    /**
     * Works in two passes: count the ids that are not negative, then copy them in row order. Rows
     * {5, -1, 9, -1, ...} give {5, 9}. Returns an empty array before initStatsA has run.
     */
    public static long[] validTechKeys() {
        if (fiefIds == null) return new long[0];
        int _count = 0;
        for (int _i = 0; _i < fiefIds.length; _i++) {
            if (fiefIds[_i] < 0L) continue;
            _count++;
        }
        long[] _result = new long[_count];
        int _idx = 0;
        for (int _i0 = 0; _i0 < fiefIds.length; _i0++) {
            if (fiefIds[_i0] < 0L) continue;
            _result[_idx++] = fiefIds[_i0];
        }
        return _result;
    }

    /**
     * Gives the same result as validTechKeys but has no null check, so fiefIds must already be
     * allocated.
     */
    public static long[] validKeys() {
        int _count = 0;
        for (int _i = 0; _i < fiefIds.length; _i++) {
            if (fiefIds[_i] < 0L) continue;
            _count++;
        }
        long[] _result = new long[_count];
        int _idx = 0;
        for (int _i0 = 0; _i0 < fiefIds.length; _i0++) {
            if (fiefIds[_i0] < 0L) continue;
            _result[_idx++] = fiefIds[_i0];
        }
        return _result;
    }

    public static void recvStageB(String p0) {
        ActionTable.load(p0);
    }

    public static void finRecvQueueA(String p0) {
        // The capacity must be set before any fief is read, because recvConfigB sizes every
        // building row from it. A negative byte is clamped to 0.
        slotCapacity = Math.max(0, (int) BaseIO.readByte(p0));
        // Reallocates every fief row with all ids set to -1, discarding whatever was held before.
        initStatsA();
        byte _n = BaseIO.readByte(p0);
        // Each fief id is stored before its details are read, because recvSlotInfo and recvConfigB
        // find the row through indexOfRegisteredSession. Only the ten rows allocated by initStatsA
        // are filled.
        for (int _i = 0; _i < _n && _i < fiefIds.length; _i++) {
            fiefIds[_i] = BaseIO.readLong(p0);
            recvSlotInfo(fiefIds[_i], p0);
            recvConfigB(fiefIds[_i], p0);
        }
    }

    public static void recvBuildInfo(String p0) {
        readActiveIds(p0);
    }

    public static void recvQueueA(String p0) {
        StateTable.loadEntries(p0);
    }

    public static void recvTechInfo(String p0) {
        StateTable.loadRecord(p0);
    }

    public static int levelAt(int p0) {
        return effectTypes[p0];
    }

    public static byte[][] itemIdTable() {
        return itemIds;
    }

    public static int reserveAt(int p0) {
        return fiefReserve[p0];
    }

    public static int bonusTypeAt(int p0) {
        return bonusTypes[p0];
    }

    public static int[] resourceCountsAt(int p0) {
        return resourceCounts[p0];
    }

    /**
     * Allocates ten fief rows. The inner per-fief arrays stay null until recvSlotInfo, recvActions
     * and recvConfigB fill them, and every id is set to -1 so indexOfRegisteredSession finds no
     * fief yet.
     */
    public static void initStatsA() {
        fiefIds = new long[10];
        fiefTypes = new byte[10];
        fiefFlags = new byte[10];
        fiefNames = new String[10];
        fiefOwners = new long[10];
        fiefSupply = new int[10];
        fiefReserve = new int[10];
        fiefPoints = new short[10];
        fiefMaxPoints = new short[10];
        fiefBaseModes = new byte[10];
        fiefScores = new short[10];
        fiefLimits = new short[10];
        fiefTiers = new byte[10];
        effectIds = new byte[10][];
        effectEndTimes = new long[10][];
        bonusIds = new byte[10][];
        bonusEndTimes = new long[10][];
        overrideValues = new byte[10][];
        overrideEndTimes = new long[10][];
        itemIds = new byte[10][];
        itemCounts = new int[10][];
        resourceIds = new byte[10][];
        resourceCounts = new int[10][];
        buildingIds = new long[10][];
        buildingStates = new byte[10][];
        buildingLevels = new byte[10][];
        buildingTimeLeft = new int[10][];
        buildingSpeedups = new int[10][];
        buildingTimestamps = new long[10][];
        buildingPositions = new byte[10][];
        buildingFlags = new byte[10][];
        for (int _j = 0; _j < 10; _j++) {
            fiefIds[_j] = -1L;
        }
        DataTransit.clearStatsB();
    }

    // Returns the slots freed since the last call and resets the list
    public static int[] recvNext() {
        // Hands the current array to the caller and installs a fresh one, so entries that
        // stepTimers records later never change the returned array.
        int[] _freed = receiveNext;
        receiveNext = new int[]{-1, -1, -1, -1};
        return _freed;
    }

    public static int statusAt(int p0) {
        return fiefTypes[p0];
    }

    /**
     * On each call it first advances every running building timer, then lets DataTransit and
     * StateTable tick, sends tech info for each pending tech key, and finally asks BuildPanel2 for
     * fresh data on every fief where a timer finished.
     */
    public static void stepTimers() {
        long now = GameFlow.currentTimeMs();
        boolean[] ownersHit;
        if (buildingTimeLeft != null) {
            // One flag per fief row, set when a build or teardown in that fief completes during
            // this call.
            ownersHit = new boolean[fiefIds.length];
            for (int n = 0; n < buildingTimeLeft.length; n++) {
                if (buildingTimeLeft[n] == null) continue;
                for (int s = 0; s < buildingTimeLeft[n].length; s++) {
                    // Only slots with time left are touched; idle and finished slots keep their
                    // stored values.
                    if (buildingTimeLeft[n][s] > 0) {
                        long anchor = buildingTimestamps[n][s];
                        // Teardown anchors are stored negated, so the sign is removed before
                        // measuring elapsed time.
                        if (anchor <= 0L) anchor = -anchor;
                        // Subtracts the time elapsed since the last anchor. Example: 10,000 ms
                        // left, anchor 1,000 and now 4,000 give 7,000; a pending speedup of 2,000
                        // then leaves 5,000 and is used up.
                        buildingTimeLeft[n][s] = (int) (buildingTimeLeft[n][s] - (now - anchor));
                        if (buildingSpeedups[n][s] != 0) {
                            buildingTimeLeft[n][s] -= buildingSpeedups[n][s];
                            if (buildingTimeLeft[n][s] < 0) buildingTimeLeft[n][s] = 0;
                            buildingSpeedups[n][s] = 0;
                        }
                        // a negative timestamp marks a building being torn down
                        if (buildingTimestamps[n][s] < 0L) buildingTimestamps[n][s] = -now;
                        else buildingTimestamps[n][s] = now;
                        // A timer that reaches zero ends one step. Under a teardown anchor the
                        // level drops by one; otherwise it rises by one and the timers reset. A
                        // level 1 building being torn down reaches 0, so its slot is emptied and
                        // queued for recvNext.
                        if (buildingTimeLeft[n][s] <= 0) {
                            if (buildingTimestamps[n][s] < 0L) {
                                // When the level stays above 0, the time is left at or below zero
                                // with its negative anchor, so later calls skip the slot.
                                buildingLevels[n][s]--;
                                if (buildingLevels[n][s] <= 0) {
                                    buildingIds[n][s] = -1L;
                                    buildingStates[n][s] = -1;
                                    buildingLevels[n][s] = 0;
                                    buildingTimeLeft[n][s] = 0;
                                    buildingSpeedups[n][s] = 0;
                                    buildingTimestamps[n][s] = 0L;
                                    // The first entry of receiveNext that is still -1 is set to
                                    // this slot index, and recvNext hands them out later.
                                    for (int q = 0; q < receiveNext.length; q++) {
                                        if (receiveNext[q] < 0) {
                                            receiveNext[q] = s;
                                            break;
                                        }
                                    }
                                }
                                ownersHit[n] = true;
                            } else {
                                buildingLevels[n][s]++;
                                buildingTimeLeft[n][s] = 0;
                                buildingSpeedups[n][s] = 0;
                                buildingTimestamps[n][s] = 0L;
                                ownersHit[n] = true;
                            }
                        }
                    }
                }
            }
        } else {
            ownersHit = null;
        }
        // DataTransit and StateTable advance on every call, whether or not any building data is
        // loaded.
        DataTransit.update();
        StateTable.tick();
        byte[] _pending = StateTable.keys;
        if (_pending != null) {
            for (int _i = 0; _i < _pending.length; _i++) {
                // consumePending decides for each index whether a request goes out, and the key at
                // that same index is the value sent.
                if (StateTable.consumePending(_i)) sendTechInfo(_pending[_i]);
            }
        }
        if (ownersHit != null) {
            for (int n = 0; n < ownersHit.length; n++) {
                // Requests are sent only after all timers have advanced, so a fief gets one
                // request even when several of its slots finished in the same call.
                if (ownersHit[n]) BuildPanel2.requestFiefInfo(0, fiefIds[n]);
            }
        }
    }

    public static int limitAt(int p0) {
        return fiefLimits[p0];
    }

    public static int scoreAt(int p0) {
        return fiefScores[p0];
    }

    /**
     * Total of all item counts held by the fief. The fief's item row must already be loaded.
     */
    public static int sumCounts(int p0) {
        int _v = 0;
        for (int _i = 0; _i < itemCounts[p0].length; _i++) {
            _v += itemCounts[p0][_i];
        }
        return _v;
    }

    public static int[] itemCountsAt(int p0) {
        return itemCounts[p0];
    }

    public static byte[] itemIdsAt(int p0) {
        return itemIds[p0];
    }

    public static int outputByCode(int p0, int p1) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) return ActionTable.intG[actIdx][p1 - 1];
        return -1;
    }

    public static int techCost(int p0) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) return StateTable.groups[slotIdx];
        return 0;
    }

    public static String techName(int p0) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) return StateTable.names[slotIdx];
        return null;
    }

    /**
     * Reads StateTable.names by row index instead of by key. Negative or out-of-range indexes and
     * an unloaded table give null.
     */
    public static String techNameAt(int p0) {
        if (p0 >= 0) {
            String[] _names = StateTable.names;
            if (_names != null && p0 < _names.length) return _names[p0];
        }
        return null;
    }

    public static int techFlag(int p0) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) return StateTable.statuses[slotIdx];
        return 0;
    }

    public static long techKey(int p0) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) return StateTable.keys[slotIdx];
        return 0L;
    }

    public static int itemCountAt(int p0, int p1) {
        return itemCounts[p0][p1];
    }

    /**
     * Linear scan for the row that holds fief id p0. Returns -1 before initStatsA and for unknown
     * ids, and if an id appears twice the first row wins. Passing -1 returns the first free row,
     * because free rows hold -1.
     */
    public static int indexOfRegisteredSession(long p0) {
        if (fiefIds == null) return -1;
        for (int _i = 0; _i < fiefIds.length; _i++) {
            if (p0 == fiefIds[_i]) return _i;
        }
        return -1;
    }

    public static int effectTypeCount() {
        return effectTypes.length;
    }

    public static int[][] resourceCountTable() {
        return resourceCounts;
    }

    public static long[] allFiefIds() {
        return fiefIds;
    }

    /**
     * Looks for the slot whose position equals p1, skipping slots whose position is -1. When none
     * matches it returns the last slot index, and it returns -1 only before building data exists.
     * Example: positions {3, -1, 0} with p1 0 give 2, and with p1 5 also give 2.
     */
    public static int searchIndex(int p0, int p1) {
        if (buildingPositions == null) return -1;
        for (int _i = 0; _i < buildingPositions[p0].length; _i++) {
            if (buildingPositions[p0][_i] == -1 || buildingPositions[p0][_i] != p1) continue;
            return _i;
        }
        return buildingPositions[p0].length - 1;
    }

    public static int[][] itemCountTable() {
        return itemCounts;
    }

    public static byte buildingFlag(int p0, int p1) {
        // Slots past the end of the fief's flag row read as 1.
        if (p1 >= buildingFlags[p0].length) return 1;
        return buildingFlags[p0][p1];
    }

    public static int upkeepByCode(int p0, int p1) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) return ActionTable.intH[actIdx][p1 - 1];
        return -1;
    }

    public static int extraValueByCode(int p0, int p1) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) {
            int[][] _table = ActionTable.intJ;
            // A missing row in the intJ table gives 0, as does an unknown code, unlike the -1 that
            // most *ByCode lookups return.
            if (_table[actIdx] != null) return _table[actIdx][p1 - 1];
        }
        return 0;
    }

    public static byte buildingPosition(int p0, int p1) {
        return buildingPositions[p0][p1];
    }

    public static int costByCode(int p0, int p1) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) return ActionTable.intB[actIdx][p1 - 1];
        return -1;
    }

    public static int overrideValue(int p0, int p1) {
        return overrideValues[p0][p1];
    }

    public static long overrideTimeLeft(int p0, int p1) {
        long _v = (overrideEndTimes[p0][p1] - GameFlow.currentTimeMs()) / 1000L;
        return _v < 0L ? 0L : _v;
    }

    // 0 = empty, 1 = idle, 2 = building, 3 = tearing down
    public static int state2D(int p0, int p1) {
        // A server state below 0 means an empty slot. When time is left, the anchor sign separates
        // building from teardown; a running timer with a 0 anchor, or a slot with no time left,
        // counts as idle.
        if (buildingStates[p0][p1] < 0) return 0;
        if (buildingTimeLeft[p0][p1] > 0) {
            if (buildingTimestamps[p0][p1] > 0L) return 2;
            if (buildingTimestamps[p0][p1] < 0L) return 3;
        }
        return 1;
    }

    public static byte buildingState(int p0, int p1) {
        // Returns -1, the empty marker, before any building data is loaded.
        if (buildingStates == null) return -1;
        return buildingStates[p0][p1];
    }

    public static int techLevel(int p0) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) return StateTable.levels[slotIdx];
        return -1;
    }

    public static int techCount(int p0) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) return StateTable.counters[slotIdx];
        return 0;
    }

    public static int typeByCode(int p0) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) return ActionTable.types[actIdx];
        return -1;
    }

    public static int stageValueByCode(int p0, int p1) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) {
            // The status is turned into a stage with stageOf, and stages below 1 use the first
            // column. The chosen value then goes through ResIdMapper.mapResId. Example: status 8
            // reaches threshold 7, which is stage 4 and column 3.
            return ResIdMapper.mapResId((short) ActionTable.intA[actIdx][(stageOf(p1) <= 0 ? 1 : stageOf(p1)) - 1]);
        }
        return -1;
    }

    public static long ownerAt(int p0) {
        return fiefOwners[p0];
    }

    public static byte buildingLevel(int p0, int p1) {
        return buildingLevels[p0][p1];
    }

    public static byte[] pendingTechs() {
        return StateTable.keys;
    }

    public static long fiefIdAt(int p0) {
        // Returns -1 before initStatsA; an index past the ten rows throws.
        if (fiefIds == null) return -1L;
        return fiefIds[p0];
    }

    public static int timeLeftAt(int p0, int p1) {
        return buildingTimeLeft[p0][p1];
    }

    public static int techKind(int p0) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) return StateTable.types[slotIdx];
        return 0;
    }

    public static int techSecondsLeft(int p0) {
        int slotIdx = StateTable.findKeyIndex(p0);
        int _left = 0;
        if (slotIdx >= 0) {
            // Whole seconds until the StateTable end time, or 0 when that time has passed or the
            // key is unknown.
            int _secs = (int) ((StateTable.endTimes[slotIdx] - GameFlow.currentTimeMs()) / 1000L);
            if (_secs >= 0) _left = _secs;
        }
        return _left;
    }

    // Counts unfinished steps of the entries whose id is placed in the fief's slots
    public static int pendingStepCount(int p0) {
        int _c = 0;
        // Walks every DataTransit entry with a non-negative id and keeps only those whose id sits
        // in some slot of fief p0. Example: a matching entry with step states {2, 0, 1} adds 2 to
        // the count.
        for (int _i = 0; _i < DataTransit.ids.length; _i++) {
            if (DataTransit.ids[_i] < 0L) continue;
            boolean _found = false;
            for (int _s = 0; _s < buildingIds[p0].length; _s++) {
                if (buildingIds[p0][_s] == DataTransit.ids[_i]) {
                    _found = true;
                    break;
                }
            }
            if (_found) {
                byte[] _states = DataTransit.stepStates[_i];
                if (_states != null) {
                    for (int _j = 0; _j < _states.length; _j++) {
                        if (_states[_j] != 2) _c++;
                    }
                }
            }
        }
        return _c;
    }

    public static void restoreSlot(int p0) {
        // Writes the saved values back into the fief that backupSlot recorded, then marks the
        // backup free so the slot can be saved again. p0 should be a slot whose backupSlots entry
        // is not -1.
        int _fief = backupFiefs[p0];
        buildingIds[_fief][p0] = backupIds[p0];
        buildingStates[_fief][p0] = backupStates[p0];
        buildingLevels[_fief][p0] = backupLevels[p0];
        buildingTimeLeft[_fief][p0] = backupTimeLeft[p0];
        buildingSpeedups[_fief][p0] = backupSpeedups[p0];
        buildingTimestamps[_fief][p0] = backupTimestamps[p0];
        buildingPositions[_fief][p0] = backupPositions[p0];
        buildingFlags[_fief][p0] = backupFlags[p0];
        backupSlots[p0] = -1;
    }

    public static long buffer(int p0, int p1) {
        if (buildingIds == null) return -1L;
        return buildingIds[p0][p1];
    }

    public static void recvFiefBuildings(String p0) {
        recvConfigB(BaseIO.readLong(p0), p0);
    }

    public static long syncTime(int p0) {
        // Returns the id of the first slot in fief p0 whose raw server state is 3, or -1. A fief
        // with no building row also gives -1.
        if (buildingStates[p0] != null) {
            for (int _i = 0; _i < buildingStates[p0].length; _i++) {
                if (buildingStates[p0][_i] == 3) return buildingIds[p0][_i];
            }
        }
        return -1L;
    }

    public static int limit() {
        // Counts slots with raw server state 3 across all fiefs, and returns 0 before building
        // data exists.
        int _c = 0;
        if (buildingStates == null) return _c;
        for (int _i = 0; _i < buildingStates.length; _i++) {
            if (buildingStates[_i] == null) continue;
            for (int _j = 0; _j < buildingStates[_i].length; _j++) {
                if (buildingStates[_i][_j] == 3) {
                    _c++;
                }
            }
        }
        return _c;
    }

    public static void restoreAll() {
        // Restores every slot still marked as saved, and does nothing if backupSlot has never run.
        if (backupFiefs == null) return;
        for (int _i = 0; _i < 20; _i++) {
            if (backupSlots[_i] != -1) restoreSlot(_i);
        }
    }

    public static int length() {
        return slotCapacity;
    }

    public static int bonusByCode(int p0, int p1) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) {
            int[][] _table = ActionTable.intK;
            if (_table[actIdx] != null) return _table[actIdx][p1 - 1];
        }
        return 0;
    }

    public static int busyCount(int p0) {
        int _c = 0;
        // Counts slots with any time left, whatever the anchor. Unlike runningCount, it also
        // counts slots whose anchor is 0.
        if (buildingTimeLeft[p0] != null) {
            for (int _i = 0; _i < buildingTimeLeft[p0].length; _i++) {
                if (buildingTimeLeft[p0][_i] > 0) _c++;
            }
        }
        return _c;
    }

    public static int recvCountA() {
        int _c = 0;
        // Counts StateTable rows with status 0, the same rows that hasOpenKey and indexByKey
        // search.
        for (int _i = 0; _i < StateTable.statuses.length; _i++) {
            if (StateTable.statuses[_i] == 0) {
                _c++;
            }
        }
        return _c;
    }

    public static int limitByCode(int p0, int p1) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) return ActionTable.intI[actIdx][p1 - 1];
        return -1;
    }

    public static int baseValueById(int p0, int p1) {
        int slotIdx = StateTable.findKeyIndex(p0);
        if (slotIdx >= 0) {
            int entryIdx = StateTable.indexOfValue(p0, p1);
            if (entryIdx >= 0) return StateTable.bytesA[slotIdx][entryIdx];
        }
        return -1;
    }

    public static void setPosition(int p0, int p1, byte p2) {
        buildingPositions[p0][p1] = p2;
    }

    // The override value applies while its timer runs
    public static int effectiveMode(int p0) {
        int _base = fiefBaseModes[p0];
        // Only the first override entry is checked, and it wins only while at least one whole
        // second is left, because overrideTimeLeft truncates. With 800 ms left the base mode is
        // returned.
        return overrideValues[p0].length > 0 && overrideTimeLeft(p0, 0) > 0L ? overrideValue(p0, 0) : _base;
    }

    public static String[] names() {
        return fiefNames;
    }

    public static int groupByCode(int p0) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) return ActionTable.sizes[actIdx];
        return -1;
    }

    public static int bonusTypeCount() {
        return bonusTypes.length;
    }

    public static int supplyAt(int p0) {
        return fiefSupply[p0];
    }

    public static long[] fiefIdsOfName(String p0) {
        // Maps the name to an owner id through RecordStore, then collects the loaded fiefs with
        // that owner in row order. An unknown name gives an empty array.
        int _nameIdx = RecordStore.indexOfName(p0);
        long[] _result;
        if (_nameIdx >= 0) {
            long _owner = RecordStore.getIds()[_nameIdx];
            int _count = 0;
            for (int _i = 0; _i < fiefIds.length; _i++) {
                if (fiefIds[_i] >= 0L && fiefOwners[_i] == _owner) _count++;
            }
            _result = new long[_count];
            int _idx = 0;
            for (int _i = 0; _i < fiefIds.length; _i++) {
                if (fiefIds[_i] >= 0L && fiefOwners[_i] == _owner) {
                    _result[_idx] = fiefIds[_i];
                    _idx++;
                }
            }
            return _result;
        }
        _result = new long[0];
        return _result;
    }

    public static boolean hasOpenKey(long p0) {
        for (int _i = 0; _i < StateTable.statuses.length; _i++) {
            if (StateTable.statuses[_i] == 0 && StateTable.keys[_i] == p0) return true;
        }
        return false;
    }

    // Index of the highest threshold in partLevels reached by p0, counted from 1
    public static int stageOf(int p0) {
        // Walks the thresholds from the top, so the first hit is the highest one reached. With {1,
        // 2, 4, 7, 10}, 5 gives 3, 10 or more gives 5, and anything below 1 gives 0.
        for (int _i = partLevels.length - 1; _i >= 0; _i--) {
            if (p0 >= partLevels[_i]) return _i + 1;
        }
        return 0;
    }

    public static void finRecvQueueB(String p0) {
        readActiveIds(p0);
    }

    public static int[] stepCosts(int p0, int p1) {
        // The building id in slot p1 of fief p0 selects the DataTransit entry, and null means that
        // building has none. stepStats, stepLimits, stepRewards, stepStates and stepTargets use
        // the same lookup.
        int _idx = DataTransit.indexOf(buildingIds[p0][p1]);
        if (_idx >= 0) return DataTransit.stepCosts[_idx];
        return null;
    }

    // Ids of the buildings with a research running: a count byte, then one long per id
    public static long[] activeIds = new long[0];

    public static void readActiveIds(String p0) {
        // Replaces the whole list, and a negative count byte is treated as 0.
        byte _n = BaseIO.readByte(p0);
        activeIds = new long[Math.max(0, (int) _n)];
        for (int _i = 0; _i < activeIds.length; _i++) {
            activeIds[_i] = BaseIO.readLong(p0);
        }
    }

    public static boolean isActive(long p0) {
        // -1 is the empty-slot id and is never reported as active.
        if (p0 == -1L) return false;
        for (int _i = 0; _i < activeIds.length; _i++) {
            if (activeIds[_i] == p0) return true;
        }
        return false;
    }

    public static int defenseByCode(int p0, int p1) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) {
            int[][] _table = ActionTable.intL;
            if (_table[actIdx] != null) return _table[actIdx][p1 - 1];
        }
        return 0;
    }

    public static void recvStep(String p0) {
        DataTransit.recvStep(p0);
    }

    public static short[] stepStats(int p0, int p1) {
        int _idx = DataTransit.indexOf(buildingIds[p0][p1]);
        if (_idx >= 0) return DataTransit.stepStats[_idx];
        return null;
    }

    public static int runningCount(int p0) {
        int _c = 0;
        // Counts slots with time left and a non-zero anchor, which matches state2D's building and
        // teardown cases but without its empty-state check.
        for (int _i = 0; _i < buildingStates[p0].length; _i++) {
            if (buildingTimeLeft[p0][_i] > 0) {
                if (buildingTimestamps[p0][_i] > 0L || buildingTimestamps[p0][_i] < 0L) {
                    _c++;
                }
            }
        }
        return _c;
    }

    public static int[] stepLimits(int p0, int p1) {
        int _idx = DataTransit.indexOf(buildingIds[p0][p1]);
        if (_idx >= 0) return DataTransit.stepLimits[_idx];
        return null;
    }

    public static boolean containsFief(long p0) {
        // fiefIds must already be allocated.
        for (int _i = 0; _i < fiefIds.length; _i++) {
            if (fiefIds[_i] == p0) return true;
        }
        return false;
    }

    // Merges changed item and resource counts into the stored lists, dropping entries that reach zero
    public static void recvInventory(String p0) {
        // Each fief's block holds its id, an item list and a resource list, each a count byte
        // followed by (id byte, count int) pairs. Blocks for fiefs that are not loaded are still
        // read in full so the next block starts at the right byte.
        byte _n = BaseIO.readByte(p0);
        for (int _i = 0; _i < _n; _i++) {
            int _fief = indexOfRegisteredSession(BaseIO.readLong(p0));
            byte _cnt = BaseIO.readByte(p0);
            byte[] _ids = new byte[_cnt];
            int[] _counts = new int[_cnt];
            // Starts as the number of incoming positive entries and is later raised by the stored
            // entries that stay positive, which gives the new list length.
            int _total = 0;
            for (int _j = 0; _j < _cnt; _j++) {
                _ids[_j] = BaseIO.readByte(p0);
                _counts[_j] = BaseIO.readInt(p0);
                if (_counts[_j] > 0) _total++;
                if (_fief >= 0) {
                    for (int _k = 0; _k < itemIds[_fief].length; _k++) {
                        if (itemIds[_fief][_k] == _ids[_j]) {
                            // The stored entry is zeroed so the rebuild below drops it; the
                            // incoming value, if positive, is appended in its place.
                            itemCounts[_fief][_k] = 0;
                            break;
                        }
                    }
                }
            }
            if (_fief >= 0) {
                byte[] _oldIds = itemIds[_fief];
                int[] _oldCounts = itemCounts[_fief];
                for (int _j = 0; _j < _oldIds.length; _j++) {
                    if (_oldCounts[_j] > 0) _total++;
                }
                // Example: stored {1:5, 2:3} with incoming {2:0, 4:7} gives a total of 1 from the
                // incoming list and 2 after the stored pass, and the rebuild yields {1:5, 4:7}.
                // Kept entries stay first in their old order, and updated ones move to the end.
                itemIds[_fief] = new byte[_total];
                itemCounts[_fief] = new int[_total];
                int _pos = 0;
                for (int _j = 0; _j < _oldIds.length; _j++) {
                    if (_oldCounts[_j] > 0) {
                        itemIds[_fief][_pos] = _oldIds[_j];
                        itemCounts[_fief][_pos] = _oldCounts[_j];
                        _pos++;
                    }
                }
                for (int _j = 0; _j < _cnt; _j++) {
                    if (_counts[_j] > 0) {
                        itemIds[_fief][_pos] = _ids[_j];
                        itemCounts[_fief][_pos] = _counts[_j];
                        _pos++;
                    }
                }
            }
            // Resources go through the same zero, count and rebuild steps as the items above.
            byte _cnt2 = BaseIO.readByte(p0);
            byte[] _ids2 = new byte[_cnt2];
            int[] _counts2 = new int[_cnt2];
            int _total2 = 0;
            for (int _j = 0; _j < _cnt2; _j++) {
                _ids2[_j] = BaseIO.readByte(p0);
                _counts2[_j] = BaseIO.readInt(p0);
                if (_counts2[_j] > 0) _total2++;
                if (_fief >= 0) {
                    for (int _k = 0; _k < resourceIds[_fief].length; _k++) {
                        if (resourceIds[_fief][_k] == _ids2[_j]) {
                            resourceCounts[_fief][_k] = 0;
                            break;
                        }
                    }
                }
            }
            if (_fief >= 0) {
                byte[] _oldIds2 = resourceIds[_fief];
                int[] _oldCounts2 = resourceCounts[_fief];
                for (int _j = 0; _j < _oldIds2.length; _j++) {
                    if (_oldCounts2[_j] > 0) _total2++;
                }
                resourceIds[_fief] = new byte[_total2];
                resourceCounts[_fief] = new int[_total2];
                int _pos = 0;
                for (int _j = 0; _j < _oldIds2.length; _j++) {
                    if (_oldCounts2[_j] > 0) {
                        resourceIds[_fief][_pos] = _oldIds2[_j];
                        resourceCounts[_fief][_pos] = _oldCounts2[_j];
                        _pos++;
                    }
                }
                for (int _j = 0; _j < _cnt2; _j++) {
                    if (_counts2[_j] > 0) {
                        resourceIds[_fief][_pos] = _ids2[_j];
                        resourceCounts[_fief][_pos] = _counts2[_j];
                        _pos++;
                    }
                }
            }
        }
    }

    public static int usedSlotCount(int p0) {
        byte[] _states = buildingStates[p0];
        int _c = 0;
        for (int _i = 0; _i < _states.length; _i++) {
            // Counts slots whose server state is not -1, the empty marker.
            if (_states[_i] != -1) _c++;
        }
        return _c;
    }

    public static byte[][] stateTable() {
        return buildingStates;
    }

    public static void setState(int p0, int p1, byte p2) {
        buildingStates[p0][p1] = p2;
    }

    public static int indexByKey(long p0) {
        // Returns the StateTable row index of the first status-0 entry whose key is p0, or -1.
        for (int _i = 0; _i < StateTable.statuses.length; _i++) {
            if (StateTable.statuses[_i] == 0 && StateTable.keys[_i] == p0) return _i;
        }
        return -1;
    }

    // Reads the three timed lists of a fief; times arrive relative and are stored as absolute
    public static void recvActions(int p0, String p1) {
        // Each list is a count byte followed by (id byte, remaining time long, type byte) triples,
        // and all three lists use one clock reading. A remaining time of 60,000 read at now
        // 1,000,000 is stored as 1,060,000, and slotTimeLeft then reports 30 at now 1,030,000. The
        // type arrays are not per fief and are reallocated on every call.
        long _now = GameFlow.currentTimeMs();
        byte _cnt = BaseIO.readByte(p1);
        effectTypes = new byte[_cnt];
        effectIds[p0] = new byte[_cnt];
        effectEndTimes[p0] = new long[_cnt];
        for (int _i = 0; _i < _cnt; _i++) {
            effectIds[p0][_i] = BaseIO.readByte(p1);
            effectEndTimes[p0][_i] = BaseIO.readLong(p1) + _now;
            effectTypes[_i] = BaseIO.readByte(p1);
        }
        byte _cnt2 = BaseIO.readByte(p1);
        bonusTypes = new byte[_cnt2];
        bonusIds[p0] = new byte[_cnt2];
        bonusEndTimes[p0] = new long[_cnt2];
        for (int _i = 0; _i < _cnt2; _i++) {
            bonusIds[p0][_i] = BaseIO.readByte(p1);
            bonusEndTimes[p0][_i] = BaseIO.readLong(p1) + _now;
            bonusTypes[_i] = BaseIO.readByte(p1);
        }
        byte _cnt3 = BaseIO.readByte(p1);
        overrideTypes = new byte[_cnt3];
        overrideValues[p0] = new byte[_cnt3];
        overrideEndTimes[p0] = new long[_cnt3];
        for (int _i = 0; _i < _cnt3; _i++) {
            overrideValues[p0][_i] = BaseIO.readByte(p1);
            overrideEndTimes[p0][_i] = BaseIO.readLong(p1) + _now;
            overrideTypes[_i] = BaseIO.readByte(p1);
        }
    }

    public static int[] stepRewards(int p0, int p1) {
        int _idx = DataTransit.indexOf(buildingIds[p0][p1]);
        if (_idx >= 0) return DataTransit.stepRewards[_idx];
        return null;
    }

    public static byte[] resourceIdsAt(int p0) {
        return resourceIds[p0];
    }

    public static int timeByCode(int p0, int p1) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) return ActionTable.intD[actIdx][p1 - 1];
        return -1;
    }

    public static String nameAt(int p0) {
        return fiefNames[p0];
    }

    public static int requirementByCode(int p0, int p1) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) return ActionTable.intF[actIdx][p1 - 1];
        return -1;
    }

    public static void recvConfigB(long p0, String p1) {
        // Replaces all building data of fief p0 from the stream. Each record is a position byte,
        // id long, state byte, level byte, time left int, speedup int and timestamp long, followed
        // by a DataTransit step block.
        int _fief = indexOfRegisteredSession(p0);
        if (_fief >= 0) {
            int _selected = BuildPanel2.selectedSlot;
            // This must be worked out from the old row before the row is reallocated below:
            // whether the panel's selected slot was empty.
            boolean _selectedEmpty = _selected >= 0 && buildingStates[_fief] != null
                    && _selected < buildingStates[_fief].length && buildingStates[_fief][_selected] == -1;
            buildingFlags[_fief] = new byte[slotCapacity];
            long _now = GameFlow.currentTimeMs();
            int _cap = slotCapacity;
            buildingIds[_fief] = new long[_cap];
            buildingStates[_fief] = new byte[_cap];
            buildingLevels[_fief] = new byte[_cap];
            buildingTimeLeft[_fief] = new int[_cap];
            buildingSpeedups[_fief] = new int[_cap];
            buildingTimestamps[_fief] = new long[_cap];
            buildingPositions[_fief] = new byte[_cap];
            int _count = Math.max(0, (int) BaseIO.readByte(p1));
            // Every slot starts empty with id -1, state -1 and position -1, so slots the message
            // leaves out read as empty.
            for (int _i = 0; _i < slotCapacity; _i++) {
                buildingIds[_fief][_i] = -1L;
                buildingStates[_fief][_i] = -1;
                buildingPositions[_fief][_i] = -1;
            }
            for (int _i = 0; _i < _count; _i++) {
                // Records past slotCapacity are still consumed field by field, so the step block
                // that follows and any later data stay aligned.
                if (_i >= slotCapacity) {
                    // slots beyond the capacity are read and discarded
                    BaseIO.readByte(p1);
                    BaseIO.readLong(p1);
                    BaseIO.readByte(p1);
                    BaseIO.readByte(p1);
                    BaseIO.readInt(p1);
                    BaseIO.readInt(p1);
                    BaseIO.readLong(p1);
                } else {
                    buildingPositions[_fief][_i] = BaseIO.readByte(p1);
                    buildingIds[_fief][_i] = BaseIO.readLong(p1);
                    buildingStates[_fief][_i] = BaseIO.readByte(p1);
                    buildingLevels[_fief][_i] = BaseIO.readByte(p1);
                    buildingTimeLeft[_fief][_i] = BaseIO.readInt(p1);
                    buildingSpeedups[_fief][_i] = BaseIO.readInt(p1);
                    buildingTimestamps[_fief][_i] = BaseIO.readLong(p1);
                    // Any speedup sent is discarded, and the timestamp becomes an anchor at the
                    // current time with its sign kept, which stepTimers then measures elapsed time
                    // from.
                    buildingSpeedups[_fief][_i] = 0;
                    if (buildingTimestamps[_fief][_i] < 0L) {
                        buildingTimestamps[_fief][_i] = -_now;
                    } else {
                        buildingTimestamps[_fief][_i] = _now;
                    }
                }
                // The step block is read for every record, including the discarded ones.
                DataTransit.recvStep(p1);
            }
            // When the selected slot held a building and now lies at or past the record count, the
            // selection moves to the last record, which is -1 when there are no records.
            if (!_selectedEmpty && _count <= BuildPanel2.selectedSlot) {
                BuildPanel2.selectedSlot = _count - 1;
            }
            // Slots after the last record that still have no position get the lowest free one.
            // Each call sees the positions just assigned, so they stay distinct. Example: capacity
            // 4 with records at positions 1 and 0 gives slot 2 position 2 and slot 3 position 3.
            for (; _count < slotCapacity; _count++) {
                if (buildingPositions[_fief][_count] < 0) {
                    buildingPositions[_fief][_count] = (byte) firstFreePosition(buildingPositions[_fief]);
                }
            }
        } else {
            // An unknown fief id is only logged with the id appended, and its building records are
            // left unread.
            BaseUtil.println("\u66f4\u65b0\u5c01\u5730\u5efa\u7b51\u5931\u8d25\uff1a" + p0);
        }
        // After any reload, every slot with a live backup is emptied again and given its pending
        // position, so a slot cleared locally stays cleared until restoreSlot puts it back.
        if (backupSlots != null) {
            for (int _i = 0; _i < 20; _i++) {
                if (backupSlots[_i] != -1) {
                    clearSlot(backupFiefs[_i], backupSlots[_i], pendingPositions[_i]);
                }
            }
        }
    }

    public static long[] fiefIdsOfOwner(long p0) {
        // Two passes over the loaded rows collect the ids owned by p0, in row order.
        int _count = 0;
        for (int _i = 0; _i < fiefIds.length; _i++) {
            if (fiefIds[_i] >= 0L && fiefOwners[_i] == p0) _count++;
        }
        long[] _result = new long[_count];
        int _idx = 0;
        for (int _i = 0; _i < fiefIds.length; _i++) {
            if (fiefIds[_i] >= 0L && fiefOwners[_i] == p0) {
                _result[_idx] = fiefIds[_i];
                _idx++;
            }
        }
        return _result;
    }

    public static void setName(int p0, String p1) {
        fiefNames[p0] = p1;
    }

    public static void setItemIds(int p0, byte[] p1) {
        itemIds[p0] = p1;
    }

    public static void setItemCounts(int p0, int[] p1) {
        itemCounts[p0] = p1;
    }

    public static void setItemCount(int p0, int p1, int p2) {
        itemCounts[p0][p1] = p2;
    }

    public static void setLevel(int p0, int p1, byte p2) {
        buildingLevels[p0][p1] = p2;
    }

    public static void setBuildingId(int p0, int p1, long p2) {
        buildingIds[p0][p1] = p2;
    }

    public static String descriptionByCode(int p0) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) return ActionTable.descriptions[actIdx];
        return "";
    }

    public static byte[] stepStates(int p0, int p1) {
        int _idx = DataTransit.indexOf(buildingIds[p0][p1]);
        if (_idx >= 0) return DataTransit.stepStates[_idx];
        return null;
    }

    public static long[] specialBuildingIds() {
        int _count = 0;
        for (int _i = 0; _i < buildingStates.length; _i++) {
            if (buildingStates[_i] == null) continue;
            for (int _j = 0; _j < buildingStates[_i].length; _j++) {
                if (buildingStates[_i][_j] == 3) _count++;
            }
        }
        long[] _result = new long[_count];
        int _idx = 0;
        for (int _i = 0; _i < buildingStates.length; _i++) {
            if (buildingStates[_i] == null) continue;
            for (int _j = 0; _j < buildingStates[_i].length; _j++) {
                if (buildingStates[_i][_j] == 3) {
                    _result[_idx] = buildingIds[_i][_j];
                    _idx++;
                }
            }
        }
        return _result;
    }

    // Lowest position below slotCapacity not yet taken in p0
    public static int firstFreePosition(byte[] p0) {
        int _pos;
        // Example: positions {0, 2, -1} with capacity 12 give 1. Negative entries never count as
        // taken, and when every position below the capacity is used the result equals
        // slotCapacity.
        for (_pos = 0; _pos < slotCapacity; _pos++) {
            boolean _taken = false;
            for (int _j = 0; _j < p0.length; _j++) {
                if (p0[_j] >= 0 && p0[_j] == _pos) {
                    _taken = true;
                    break;
                }
            }
            if (!_taken) return _pos;
        }
        return _pos;
    }

    // Returns the fief id holding the building when p1 is 0, else the fief index
    public static long ownerOfBuilding(long p0, int p1) {
        // Fiefs are scanned in row order and the first slot holding p0 wins; -1 is returned when
        // no slot holds it.
        for (int _i = 0; _i < buildingIds.length; _i++) {
            if (buildingIds[_i] == null) continue;
            for (int _j = 0; _j < buildingIds[_i].length; _j++) {
                if (buildingIds[_i][_j] == p0) {
                    if (p1 == 0) return fiefIds[_i];
                    return _i;
                }
            }
        }
        return -1L;
    }

    public static void recvScores(String p0) {
        // A count byte followed by (fief id long, score short) pairs. Pairs for unknown fiefs are
        // read and ignored.
        byte _n = BaseIO.readByte(p0);
        for (int _i = 0; _i < _n; _i++) {
            setScore(BaseIO.readLong(p0), BaseIO.readShort(p0));
        }
    }

    public static void setOwner(int p0, long p1) {
        // The full owner id is kept.
        fiefOwners[p0] = p1;
    }

    public static void setScore(long p0, short p1) {
        int _fief = indexOfRegisteredSession(p0);
        if (_fief >= 0) fiefScores[_fief] = p1;
    }

    public static void setResourceIds(int p0, byte[] p1) {
        resourceIds[p0] = p1;
    }

    public static void setResourceCounts(int p0, int[] p1) {
        resourceCounts[p0] = p1;
    }

    public static void setTimeLeft(int p0, int p1, int p2) {
        buildingTimeLeft[p0][p1] = p2;
    }

    public static void setTimestamp(int p0, int p1, long p2) {
        buildingTimestamps[p0][p1] = p2;
    }

    public static int maxLevel(long p0, int p1) {
        int actIdx = ActionTable.indexOf(p1);
        if (actIdx >= 0) {
            // For the fief in row 0 the limit is the length of its intF row. For any other fief,
            // and for one not loaded (index -1), ActionTable.levels is used.
            if (indexOfRegisteredSession(p0) == 0) return ActionTable.intF[actIdx].length;
            return ActionTable.levels[actIdx];
        }
        return -1;
    }

    public static String nameByCode(int p0) {
        int actIdx = ActionTable.indexOf(p0);
        if (actIdx >= 0) return ActionTable.names[actIdx];
        return "";
    }

    // Fills each '#' in the template with the next value of p1
    public static String formatText(int p0, short[] p1) {
        // Null values give an empty string and an empty array gives the template unchanged. An
        // unknown code, or a code with no templates, gives an empty string. Only the first
        // template is ever used.
        if (p1 == null) return "";
        int _idx = StateTable.indexOfCode(p0);
        if (_idx >= 0) {
            String[] _templates = StateTable.texts[_idx];
            if (_templates.length >= 1) {
                if (p1.length > 0) {
                    String _text = "" + _templates[0];
                    for (int _i = 0; _i < p1.length; _i++) {
                        // Each value looks for the first '#' still in the text and hands its index
                        // to BaseUtil.replace along with the value as text; a value that finds no
                        // '#' is skipped.
                        int _mark = _text.indexOf("#");
                        if (_mark >= 0) {
                            _text = BaseUtil.replace(_text, _mark, "" + (int) p1[_i]);
                        }
                    }
                    return _text;
                }
                return _templates[0];
            }
        }
        return "";
    }

    public static void setBuildingMode(boolean p0) {
        buildingMode = p0;
    }

    public static long[] stepTargets(int p0, int p1) {
        int _idx = DataTransit.indexOf(buildingIds[p0][p1]);
        if (_idx >= 0) return DataTransit.targetIds[_idx];
        return null;
    }

    public static int slotOfBuilding(long p0) {
        // Reports only the slot index, not the fief, so ownerOfBuilding is the way to learn which
        // fief holds the building.
        for (int _i = 0; _i < buildingIds.length; _i++) {
            if (buildingIds[_i] == null) continue;
            for (int _j = 0; _j < buildingIds[_i].length; _j++) {
                if (buildingIds[_i][_j] == p0) return _j;
            }
        }
        return -1;
    }

    public static void clearSlot(int p0, int p1, byte p2) {
        // Empties the slot with id 0, state -1 and no timers, sets its position to p2 and records
        // p2 in pendingPositions for recvConfigB. pendingPositions exists only after backupSlot
        // has run once.
        buildingIds[p0][p1] = 0L;
        buildingStates[p0][p1] = -1;
        buildingLevels[p0][p1] = 0;
        buildingTimeLeft[p0][p1] = 0;
        buildingSpeedups[p0][p1] = 0;
        buildingTimestamps[p0][p1] = 0L;
        buildingPositions[p0][p1] = p2;
        buildingFlags[p0][p1] = 0;
        pendingPositions[p1] = p2;
    }

    public static void onSlotChanged(int p0, int p1) {}

    // members the city panel uses
    /** Icon of building code at the stage of status (stageValueByCode, as the panel's other rows draw it). */
    public static int getBuildCode(int code, int status) {
        return stageValueByCode(code, status);
    }
    // end of members the city panel uses
}
