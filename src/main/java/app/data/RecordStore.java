/*
 * Keeps two in-memory tables as static parallel arrays: a type table (keys, labels, descriptions,
 * weights, plus a second id/amount/extra table) filled by load, and a record table where index i
 * of every per-record array describes the same record. load and loadRecords read these from BaseIO
 * streams in a fixed field order; loadRecords replaces the record list but carries over the
 * runtime fields of every id that survives, and loadRecord then fills the detail fields of one
 * known id. Getters and setters find a record through the linear indexOf over ids and return a
 * sentinel (-1, 0, "" or a localized placeholder), or do nothing, when the id is absent. Saving
 * runs through markPending, flush and notifyChanged, with a 60-second window after each flush in
 * which new marks are ignored. Record arrays must be allocated by allocateRecords or loadRecords
 * before any lookup by id.
 */
package app.data;

import app.GameFlow;
import app.ui.ClanBrotherData;
import scriptAPI.baseAPI.BaseIO;
import app.ui.PlayerSession;

/**
 * 记录与类型数据的静态表。
 */
public class RecordStore {

    /**
     * Read at the end of load; getTotalTime returns baseTime plus offsetTime.
     */
    public static long   baseTime;
    public static long   offsetTime;
    /**
     * Set by markPending(true) outside the post-flush window; flush clears it when it acts.
     */
    public static boolean pendingSave = false;
    /**
     * Read and reset by consumeDirty; in this class only loadRecords sets it.
     */
    public static boolean dirty       = false;  // true = 记录刚加载
    public static boolean flushing    = false;  // true = flush 后 60s 内禁止新 markPending
    public static long   flushStartTime;        // flush 开始时间
    /**
     * Per-record arrays (expireTimes through timestamps, and ids through durations) are parallel
     * by slot and are all resized together by allocateRecords; expireTimes holds absolute
     * milliseconds computed by setExpireTime.
     */
    public static long   expireTimes [];    
    public static short  scales      [];      
    public static short  widths      []; 
    public static String owners[];
    public static byte   groups       [];                   
    public static String summaries   []; 
    /**
     * Each row is a two-int array filled by loadRecord or setRangeA/B/C; rows stay null until one
     * of those runs for the record.
     */
    public static int    rangesA [][];          
    public static int    rangesB [][];    
    public static int    rangesC [][];
    public static short  stocks      [];
    /**
     * typeKeys, typeLabels, typeDescriptions and typeWeights form one parallel table sized by
     * allocateTypes and searched by indexOfType.
     */
    public static short  typeKeys[];
    public static String typeLabels[];
    public static String typeDescriptions[];
    public static int    typeWeights[];
    /**
     * typeIds, typeAmounts and typeExtras form a second parallel table sized by allocateTypeExtras
     * and searched by indexOfTypeId.
     */
    public static short  typeIds[];
    public static long   typeAmounts[];
    public static long   typeExtras[];
    public static byte   phases[];
    public static int    values[];
    public static int    distances[];
    public static int    progresses[];
    public static byte   grades      [];        
    public static short  typeCodes   [];      
    public static long   timestamps  [];   
    
    /**
     * Localized city labels; index i here matches cityCodes[i], and getCityName and getCityCode
     * accept indexes 0 to 4.
     */
    public static final String cityNames[] = { SceneEntry.getText(251, "di_\u90fd\u57ce", null), SceneEntry.getText(897, "di_\u5dde\u57ce", null), SceneEntry.getText(898, "di_\u90e1\u57ce", null), SceneEntry.getText(900, "di_\u53bf\u57ce", null), SceneEntry.getText(899, "di_\u5c0f\u57ce", null) };
    public static final short cityCodes[] = { 60, 56, 63, 67, 68 };
    /**
     * Three localized labels read through getTitleName with a 1-based index.
     */
    public static final String titleNames[] = { SceneEntry.getText(1783, "di_\u6807\u9898\u4ea7\u7cae", null), SceneEntry.getText(1782, "di_\u6807\u9898\u4ea7\u94b1", null), SceneEntry.getText(2205, "di_\u5f81\u5175", null) };	
    /**
     * Number of records from the last loadRecords; loadRecords also uses it as the size of the
     * snapshot it merges from, and clear resets it to 0.
     */
    public static int    count;   
    /**
     * A value of -1 marks a slot that holds no record; getAllIds, getOwnedIds and getIdsFiltered
     * skip negative ids.
     */
    public static long   ids         []; 
    /**
     * tiers and owned come from the low and high nibbles of one byte read in loadRecords;
     * loadRecord can later set owned to 1.
     */
    public static byte   tiers       [];      
    public static byte   owned       [];         
    public static String names       [];            
    public static short  classes     [];      
    public static short  ranks       [];  
    public static byte   categories  [];     
    public static byte   modes       [];   
    public static short  slots       [];  
    public static int    costs       [];
    public static int    durations   []; 
    
    /**
     * Passes the code at this index through ResIdMapper.mapResId; an index outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getCityCode(int index) {
    	return ResIdMapper.mapResId(cityCodes[index]);
    }
    
    public static String getCityName(int index) {
    	return cityNames[index];
    }

    /**
     * False for an unknown id as well as for a record whose owned nibble is anything but 1.
     */
    public static boolean isOwned(long id) {
        int idx = indexOf(id);
        return idx >= 0 && owned[idx] == 1;
    }

    /**
     * Returns 2 for an unknown id, 1 when the record exists but its owner is still null (a new id
     * after loadRecords, before loadRecord), and 0 once an owner is loaded or carried over.
     */
    public static int getOwnerState(long id) {
        int i = indexOf(id);
        if (i >= 0) {
            return owners[i] != null ? 0 : 1;
        }
        return 2;
    }

    /**
     * The type getters share indexOfType; a missing key yields "" here, -1 from getTypeWeight and
     * the localized placeholder from getTypeLabel.
     */
    public static String getTypeDescription(short typeKey) {
        int idx = indexOfType(typeKey);
        return idx >= 0 ? typeDescriptions[idx] : "";
    }

    public static int getTypeWeight(short typeKey) {
        int idx = indexOfType(typeKey);
        return idx >= 0 ? typeWeights[idx] : -1;
    }

    public static String getTypeLabel(short typeKey) {
        int idx = indexOfType(typeKey);
        return idx >= 0 ? typeLabels[idx] : SceneEntry.getText(2274, "di_\u65e0", null);
    }

    /**
     * Linear scan returning the first matching slot; a null typeKeys (before load) counts as
     * empty, so the result is -1 instead of an exception.
     */
    public static int indexOfType(short key) {
        int count = typeKeys == null ? 0 : typeKeys.length;
        for (int i = 0; i < count; i++) {
            if (typeKeys[i] == key) return i;
        }
        return -1;
    }

    /** 在 typeIds 中查找下标 */
    public static int indexOfTypeId(int typeId) {
        // Same null-tolerant scan as indexOfType; the short entries are widened to int, so a
        // typeId outside the short range matches nothing.
        int count = typeIds == null ? 0 : typeIds.length;
        for (int i = 0; i < count; i++) {
            if (typeIds[i] == typeId) return i;
        }
        return -1;
    }

    public static void load(String path) {
        // Each type entry is read as key, weight, label, description; key and weight go into
        // locals first, so the stream order differs from the assignment order below.
        int typeCount = BaseIO.readInt(path);
        allocateTypes(typeCount);
        for (int i = 0; i < typeCount; i++) {
            short key = BaseIO.readShort(path);
            short weight = BaseIO.readShort(path);
            typeKeys[i] = key;
            typeLabels[i] = BaseIO.readUTF(path);
            typeDescriptions[i] = BaseIO.readUTF(path);
            typeWeights[i] = weight;
        }

        // Each extra entry is a short id followed by two ints, which are widened into the long
        // arrays.
        int extraCount = BaseIO.readInt(path);
        allocateTypeExtras(extraCount);
        for (int i = 0; i < extraCount; i++) {
            short id = BaseIO.readShort(path);
            int value = BaseIO.readInt(path);
            int extra = BaseIO.readInt(path);
            typeIds[i] = id;
            typeAmounts[i] = value;
            typeExtras[i] = extra;
        }

        // One leading long is read and discarded so the next two reads land on baseTime and
        // offsetTime.
        BaseIO.readLong(path);
        baseTime = BaseIO.readLong(path);
        offsetTime = BaseIO.readLong(path);
    }

    /**
     * Replaces the record list from the stream while keeping the runtime fields (phase, value,
     * ranges, owner, type code, timestamp and the rest copied below) of each id present both
     * before and after.
     */
    public static void loadRecords(String path) {
        // 收集已存在的记录数据（用于合并）
        int oldCount = count;
        // Snapshot of the current values (references for strings and range rows), needed because
        // allocateRecords below drops the old arrays; with count 0 the copies are empty, so a
        // first call works on unallocated tables.
        long[] oldIds = new long[oldCount];
        byte[] oldPhases = new byte[oldCount];
        int[] oldValues = new int[oldCount];
        int[] oldDistances = new int[oldCount];
        int[] oldProgresses = new int[oldCount];
        long[] oldExpireTimes = new long[oldCount];
        byte[] oldGrades = new byte[oldCount];
        byte[] oldCategories = new byte[oldCount];
        byte[] oldModes = new byte[oldCount];
        short[] oldSlots = new short[oldCount];
        int[] oldCosts = new int[oldCount];
        int[] oldDurations = new int[oldCount];
        short[] oldScales = new short[oldCount];
        short[] oldWidths = new short[oldCount];
        String[] oldOwners = new String[oldCount];
        byte[] oldGroups = new byte[oldCount];
        String[] oldSummaries = new String[oldCount];
        int[][] oldRangesA = new int[oldCount][];
        int[][] oldRangesB = new int[oldCount][];
        int[][] oldRangesC = new int[oldCount][];
        short[] oldTypeCodes = new short[oldCount];
        long[] oldTimestamps = new long[oldCount];
        
        for (int i = 0; i < count; i++) {
            oldIds[i] = ids[i];
            oldPhases[i] = phases[i];
            oldValues[i] = values[i];
            oldDistances[i] = distances[i];
            oldProgresses[i] = progresses[i];
            oldExpireTimes[i] = expireTimes[i];
            oldGrades[i] = grades[i];
            oldCategories[i] = categories[i];
            oldModes[i] = modes[i];
            oldSlots[i] = slots[i];
            oldCosts[i] = costs[i];
            oldDurations[i] = durations[i];
            oldScales[i] = scales[i];
            oldWidths[i] = widths[i];
            oldOwners[i] = owners[i];
            oldGroups[i] = groups[i];
            oldSummaries[i] = summaries[i];
            oldRangesA[i] = rangesA[i];
            oldRangesB[i] = rangesB[i];
            oldRangesC[i] = rangesC[i];
            oldTypeCodes[i] = typeCodes[i];
            oldTimestamps[i] = timestamps[i];
        }
        
        // The new record count is read as a short; allocateRecords then resets every slot to its
        // defaults before the fields are read.
        count = BaseIO.readShort(path);
        allocateRecords(count);
        
        for (int i = 0; i < count; i++) {
            ids[i] = BaseIO.readLong(path);
            // Packed byte, e.g. 0x21 gives tier 1 and owned 2; the byte is sign-extended but both
            // masks keep each nibble in 0..15, so 0x93 gives tier 3 and owned 9.
            int tierAndOwned = BaseIO.readByte(path);
            tiers[i] = (byte)(tierAndOwned & 0xF);
            owned[i] = (byte)((tierAndOwned >> 4) & 0xF);
            names[i] = BaseIO.readUTF(path);
            classes[i] = BaseIO.readShort(path);
            ranks[i] = BaseIO.readShort(path);
            // 从旧数据中查找匹配项并复制
            for (int j = 0; j < oldCount; j++) {
                if (oldIds[j] == ids[i]) {
                    phases[i] = oldPhases[j];
                    values[i] = oldValues[j];
                    distances[i] = oldDistances[j];
                    progresses[i] = oldProgresses[j];
                    expireTimes[i] = oldExpireTimes[j];
                    grades[i] = oldGrades[j];
                    categories[i] = oldCategories[j];
                    modes[i] = oldModes[j];
                    slots[i] = oldSlots[j];
                    costs[i] = oldCosts[j];
                    durations[i] = oldDurations[j];
                    scales[i] = oldScales[j];
                    widths[i] = oldWidths[j];
                    owners[i] = oldOwners[j];
                    groups[i] = oldGroups[j];
                    summaries[i] = oldSummaries[j];
                    rangesA[i] = oldRangesA[j];
                    rangesB[i] = oldRangesB[j];
                    rangesC[i] = oldRangesC[j];
                    typeCodes[i] = oldTypeCodes[j];
                    timestamps[i] = oldTimestamps[j];
                    break;
                }
            }
        }
        
        // dirty lets consumeDirty report the reload; clearing flushing makes markPending(true)
        // take effect at once.
        dirty = true;
        flushing = false;
    }

    public static long[] getIds() {
        // Returns the live array, not a copy, so writes by a caller change the table.
        return ids;
    }

    /**
     * -1 for an unknown id; 0 for a known record whose timestamp was never set.
     */
    public static long getTimestamp(long id) {
        int idx = indexOf(id);
        if (idx >= 0) {
            return timestamps[idx];
        }
        return -1;
    }

    /**
     * Resolves the record's type code to its label with an inline scan; an unknown id, or a code
     * with no row (such as the default -1), falls back to the localized placeholder.
     */
    public static String getTypeName(long id) {
        int idx = indexOf(id);
        if (idx >= 0) {
            short code = typeCodes[idx];
            int totalTypes = typeKeys == null ? 0 : typeKeys.length;
            for (int i = 0; i < totalTypes; i++) {
                if (typeKeys[i] == code) {
                    return typeLabels[i];
                }
            }
        }
        return SceneEntry.getText(2274, "di_\u65e0", null);
    }

    public static long getTotalTime() {
        return baseTime + offsetTime;
    }

    public static short[] getKeys() {
        return typeKeys;
    }

    /**
     * Drops previous record data, which is why loadRecords snapshots first. ids, grades and
     * typeCodes start at -1 so empty slots and unset fields are told apart from real zeros.
     */
    public static void allocateRecords(int n) {
        ids = new long[n];
        tiers = new byte[n];
        owned = new byte[n];
        names = new String[n];
        classes = new short[n];
        ranks = new short[n];
        categories = new byte[n];
        modes = new byte[n];
        slots = new short[n];
        phases = new byte[n];
        values = new int[n];
        distances = new int[n];
        progresses = new int[n];
        expireTimes = new long[n];
        costs = new int[n];
        durations = new int[n];
        scales = new short[n];
        widths = new short[n];
        owners = new String[n];
        groups = new byte[n];
        summaries = new String[n];
        rangesA = new int[n][];
        rangesB = new int[n][];
        rangesC = new int[n][];
        stocks = new short[n];
        typeCodes = new short[n];
        grades = new byte[n];
        timestamps = new long[n];
        for (int i = 0; i < n; i++) {
            ids[i] = -1;
            grades[i] = -1;
            typeCodes[i] = -1;
            timestamps[i] = 0;
        }
    }

    public static void allocateTypeExtras(int n) {
        typeIds = new short[n];
        typeAmounts = new long[n];
        typeExtras = new long[n];
    }

    /**
     * Replaces the type table; indexOfType and getKeyAt take the table size from typeKeys.
     */
    public static void allocateTypes(int n) {
        typeKeys = new short[n];
        typeLabels = new String[n];
        typeDescriptions = new String[n];
        typeWeights = new int[n];
    }

    public static String getName(long id) {
        int i = indexOf(id);
        return i >= 0 ? names[i] : "";
    }

    public static String getSummary(long id) {
        int i = indexOf(id);
        return i >= 0 ? summaries[i] : "";
    }

    public static int getGrade(long id) {
        int i = indexOf(id);
        return i >= 0 ? grades[i] : -1;
    }

    public static int getCategory(long id) {
        int i = indexOf(id);
        return i >= 0 ? categories[i] : -1;
    }

    /**
     * An unknown id gets a fresh {0, 0}; a known record whose range was never set gives null, and
     * otherwise the stored array itself is returned, so changing it changes the record.
     */
    public static int[] getRangeA(long id) {
        int i = indexOf(id);
        if (i >= 0) return rangesA[i];
        return new int[] { 0, 0 };
    }

    public static int[] getRangeB(long id) {
        int i = indexOf(id);
        if (i >= 0) return rangesB[i];
        return new int[] { 0, 0 };
    }

    public static int getSlot(long id) {
        int i = indexOf(id);
        return i >= 0 ? slots[i] : -1;
    }

    public static int getValue(long id) {
        int i = indexOf(id);
        return i >= 0 ? values[i] : -1;
    }

    public static int getProgress(long id) {
        int i = indexOf(id);
        return i >= 0 ? progresses[i] : -1;
    }
    
    /**
     * Milliseconds until expireTimes, clamped at 0: expiry 5000 with the clock at 3000 gives 2000,
     * with the clock at 6000 gives 0; -1 only for an unknown id.
     */
    public static int getRemainingTime(long id) {
    	int i = indexOf(id);
    	if (i >= 0) {
    		long t = expireTimes[i] - GameFlow.currentTimeMs();
    		if (t < 0) t = 0;
    		return (int)t;
    	}
    	return -1;
    }

    public static int getMode(long id) {
        int i = indexOf(id);
        return i >= 0 ? modes[i] : -1;
    }

    public static int[] getRangeC(long id) {
        int i = indexOf(id);
        if (i >= 0) return rangesC[i];
        return new int[] { 0, 0 };
    }

    public static int getTier(long id) {
        int i = indexOf(id);
        return i >= 0 ? tiers[i] : -1;
    }

    public static int getCost(long id) {
        int i = indexOf(id);
        return i >= 0 ? costs[i] : -1;
    }

    /**
     * A record of tier 0 reports 999999 whatever its stored duration.
     */
    public static int getDuration(long id) {
        int i = indexOf(id);
        if (i >= 0) {
        	if (tiers[i] == 0) {
        		return 999999;
        	}
        	return durations[i];
        }
        return -1;
    }

    public static int getScale(long id) {
        int i = indexOf(id);
        return i >= 0 ? scales[i] : -1;
    }

    public static int getWidth(long id) {
        int i = indexOf(id);
        return i >= 0 ? widths[i] : -1;
    }
    
    /**
     * getExtra and getAmount return 0 when the type id is missing or the extra table is not
     * loaded.
     */
    public static long getExtra(int typeId) {
        int idx = indexOfTypeId(typeId);
        return (typeExtras != null && idx >= 0 && idx < typeExtras.length) ? typeExtras[idx] : 0;
    }

    public static long getAmount(int typeId) {
        int idx = indexOfTypeId(typeId);
        return (typeAmounts != null && idx >= 0 && idx < typeAmounts.length) ? typeAmounts[idx] : 0;
    }

    /**
     * -1 for a negative index, an index past the end, or no type table.
     */
    public static short getKeyAt(int idx) {
        return (typeKeys != null && idx >= 0 && idx < typeKeys.length) ? typeKeys[idx] : -1;
    }
    
    /**
     * After a flush at clock 100000, a mark at 130000 is ignored and one at 160000 clears flushing
     * and sets pendingSave; markPending(false) changes nothing.
     */
    public static void markPending(boolean v) {
        if (v) {
            if (flushing && GameFlow.currentTimeMs() - flushStartTime >= 60000) {
                flushing = false;
            }
            if (!flushing) {
                pendingSave = true;
            }
        }
    }

    /**
     * Scans from the end, so with duplicate ids the last slot wins; it reads ids.length, so the
     * record arrays must be allocated (after clear this throws NullPointerException).
     */
    public static int indexOf(long id) {
        long[] arr = getIds();
        for (int i = arr.length - 1; i >= 0; i--) {
            if (arr[i] == id) return i;
        }
        return -1;
    }

    public static int getCount() {
        return count;
    }

    /**
     * Fields are read in the stream's fixed order into the slot of the leading id; when that id is
     * not in the table only the id is consumed and -1 is returned.
     */
    public static long loadRecord(String key) {
        long id = BaseIO.readLong(key);
        int i = indexOf(id);
        if (i >= 0) {
            tiers[i] = BaseIO.readByte(key);
            names[i] = BaseIO.readUTF(key);
            classes[i] = BaseIO.readShort(key);
            ranks[i] = BaseIO.readShort(key);
            categories[i] = BaseIO.readByte(key);
            modes[i] = BaseIO.readByte(key);
            slots[i] = BaseIO.readShort(key);
            costs[i] = BaseIO.readInt(key);
            durations[i] = BaseIO.readInt(key);
            scales[i] = BaseIO.readShort(key);
            widths[i] = BaseIO.readShort(key);
            owners[i] = BaseIO.readUTF(key);
            // owned becomes 1 when the owner equals the session's player name; on a mismatch the
            // previous owned value is kept.
            if (owners[i].equals(PlayerSession.getPlayerName())) owned[i] = 1;
            groups[i] = BaseIO.readByte(key);
            summaries[i] = BaseIO.readUTF(key);
            rangesA[i] = new int[] { BaseIO.readInt(key), BaseIO.readInt(key) };
            rangesB[i] = new int[] { BaseIO.readInt(key), BaseIO.readInt(key) };
            rangesC[i] = new int[] { BaseIO.readInt(key), BaseIO.readInt(key) };
            typeCodes[i] = BaseIO.readShort(key);
            timestamps[i] = BaseIO.readLong(key);
            return id;
        }
        return -1;
    }

    public static int getGroup(long id) {
        int i = indexOf(id);
        return i >= 0 ? groups[i] : 0;
    }

    /**
     * Two passes over ids: one counts non-negative ids to size the result, the second copies them
     * in slot order.
     */
    public static long[] getAllIds() {
        int cn = 0;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0) cn++;
        }
        long[] ret = new long[cn];
        int ci = 0;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0) ret[ci++] = ids[i];
        }
        return ret;
    }
    
    /**
     * Same two-pass copy, keeping only slots whose owned value is 1.
     */
    public static long[] getOwnedIds() {
        int cn = 0;
        PlayerSession.getPlayerName();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0 && owned[i] == 1) cn++;
        }
        long[] ret = new long[cn];
        int ci = 0;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0 && owned[i] == 1) ret[ci++] = ids[i];
        }
        return ret;
    }

    /**
     * ownedState 2 matches any owned value; maxTier 3 with ownedState 2 returns every filled slot
     * of tier 0 to 3, in slot order.
     */
    public static long[] getIdsFiltered(int maxTier, int ownedState) {
        int cn = 0;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0
                    && (owned[i] == ownedState || ownedState == 2)
                    && tiers[i] <= maxTier) {
                cn++;
            }
        }
        long[] ret = new long[cn];
        int ci = 0;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0
                    && (owned[i] == ownedState || ownedState == 2)
                    && tiers[i] <= maxTier) {
                ret[ci++] = ids[i];
            }
        }
        return ret;
    }

    public static String getOwner(long id) {
        int i = indexOf(id);
        return i >= 0 ? owners[i] : "";
    }

    /**
     * stocks is written only by setStock here; an unknown id reads as 0.
     */
    public static int getStock(long id) {
        int i = indexOf(id);
        return i >= 0 ? stocks[i] : 0;
    }

    public static int getRank(long id) {
        int i = indexOf(id);
        return i >= 0 ? ranks[i] : -1;
    }

    public static int getKind(long id) {
        int i = indexOf(id);
        return i >= 0 ? classes[i] : -1;
    }
    
    public static short getTypeCode(long id) {
        int i = indexOf(id);
        return i >= 0 ? typeCodes[i] : -1;
    }

    public static void notifyChanged() {
        // Called from flush once per save cycle, passing -1L and the session player name to
        // ClanBrotherData.request.
        ClanBrotherData.request(-1L, PlayerSession.getPlayerName(), 0);
    }

    /** 返回并清除 dirty 标记 */
    public static boolean consumeDirty() {
        boolean d = dirty;
        dirty = false;
        return d;
    }
    
    /**
     * Acts only when a save is pending: clears it, opens the 60-second window that markPending
     * checks, then notifies.
     */
    public static void flush() {
        if (pendingSave) {
            pendingSave = false;
            flushing = true;
            flushStartTime = GameFlow.currentTimeMs();
            notifyChanged();
        }
    }

    /**
     * Resets count and nulls the record arrays, leaving the type tables and the save flags
     * untouched; allocateRecords or loadRecords must run before the next lookup by id.
     */
    public static void clear() {
        count = 0;
        ids = null;
        tiers = null;
        owned = null;
        names = null;
        classes = null;
        ranks = null;
        categories = null;
        modes = null;
        slots = null;
        phases = null;
        values = null;
        distances = null;
        progresses = null;
        expireTimes = null;
        costs = null;
        durations = null;
        scales = null;
        widths = null;
        owners = null;
        groups = null;
        summaries = null;
        rangesA = null;
        rangesB = null;
        stocks = null;
        rangesC = null;
        phases = null;
        values = null;
        distances = null;
        progresses = null;
        expireTimes = null;
        grades = null;
        typeCodes = null;
        timestamps = null;
    }

    /**
     * Setters here and below change nothing for an unknown id.
     */
    public static void setValue(long id, int val) {
        int i = indexOf(id);
        if (i >= 0) {
            values[i] = val;
        }
    }

    /**
     * Narrowed to short: 70000 is stored as 4464.
     */
    public static void setSlot(long id, int val) {
        int i = indexOf(id);
        if (i >= 0) {
            slots[i] = (short) val;
        }
    }

    /**
     * Narrowed to byte: 300 is stored as 44.
     */
    public static void setGrade(long id, int grade) {
        int i = indexOf(id);
        if (i >= 0) {
            grades[i] = (byte) grade;
        }
    }

    public static void setScale(long id, short scale) {
        int i = indexOf(id);
        if (i >= 0) {
            scales[i] = scale;
        }
    }
    
    public static void setCategory(long id, int category) {
        int i = indexOf(id);
        if (i >= 0) {
            categories[i] = (byte) category;
        }
    }
    
    public static void setMode(long id, byte mode) {
        int i = indexOf(id);
        if (i >= 0) {
            modes[i] = mode;
        }
    }
    
    public static void setCost(long id, int cost) {
        int i = indexOf(id);
        if (i >= 0) {
            costs[i] = cost;
        }
    }
    
    public static void setTypeCode(long id, short type) {
        int i = indexOf(id);
        if (i >= 0) {
            typeCodes[i] = type;
        }
    }
    
    public static void setPhase(long id, int phase) {
        int i = indexOf(id);
        if (i >= 0) {
            phases[i] = (byte) phase;
        }
    }

    public static void setStock(long id, int stock) {
        int i = indexOf(id);
        if (i >= 0) {
            stocks[i] = (short) stock;
        }
    }
    
    public static void setTimestamp(long id, long timestamp) {
        int i = indexOf(id);
        if (i >= 0) {
            timestamps[i] = timestamp;
        }
    }
    
    public static void setSummary(long id, String summary) {
        int i = indexOf(id);
        if (i >= 0) {
            summaries[i] = summary;
        }
    }
    
    /**
     * Scans from the end, skipping null names; the last slot with an equal name wins, and -1 means
     * none.
     */
    public static int indexOfName(String name) {
        for (int i = ids.length - 1; i >= 0; i--) {
            if (names[i] != null && names[i].equals(name)) return i;
        }
        return -1;
    }
    
    /**
     * 1-based: index 1 gives the first title; 0 or anything above 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getTitleName(int index) {
    	return titleNames[index - 1];
    }
    
    public static void setProgress(long id, int progress) {
        int i = indexOf(id);
        if (i >= 0) {
            progresses[i] = progress;
        }
    }
    
    public static void setDistance(long id, int distance) {
        int i = indexOf(id);
        if (i >= 0) {
            distances[i] = distance;
        }
    }
    
    /**
     * time is relative; with the clock at 10000 and time 5000 the stored expiry is 15000, which
     * getRemainingTime counts down from.
     */
    public static void setExpireTime(long id, int time) {
        int i = indexOf(id);
        if (i >= 0) {
            expireTimes[i] = GameFlow.currentTimeMs() + time;
        }
    }
    
    /**
     * Stores the given array itself, so later changes by the caller show through getRangeA
     * (likewise for B and C).
     */
    public static void setRangeA(long id, int[] range) {
        int i = indexOf(id);
        if (i >= 0) {
            rangesA[i] = range;
        }
    }

    public static void setRangeB(long id, int[] range) {
        int i = indexOf(id);
        if (i >= 0) {
            rangesB[i] = range;
        }
    }

    public static void setRangeC(long id, int[] range) {
        int i = indexOf(id);
        if (i >= 0) {
            rangesC[i] = range;
        }
    }

    // members the city panel uses
    /** Record the city panel works on (select); -1 when none. */
    public static long selectedId = -1L;

    /**
     * Stores the id as given, without checking that it exists.
     */
    public static void select(long id) {
        selectedId = id;
    }

    /** 0: the city's data is here, 1: it must be asked for, 2: unknown id (getOwnerState, as MapView reads it). */
    public static int getDataState(long id) {
        return getOwnerState(id);
    }

    /** Milliseconds left of the running upgrade (getRemainingTime). */
    public static int getUpgradeRemaining(long id) {
        return getRemainingTime(id);
    }

    /**
     * Returns the record's type code, -1 for an unknown id.
     */
    public static short getTalentType(long id) {
        return getTypeCode(id);
    }

    /**
     * Label lookup by type key, with the placeholder when no row matches.
     */
    public static String getTalentName(short type) {
        return getTypeLabel(type);
    }

    /**
     * Same as getCost: -1 for an unknown id.
     */
    public static int getUpgradeCost(long id) {
        return getCost(id);
    }

    /** The player's own cities, the list CityPanel's city list holds. */
    public static long[] getCityIds() {
        return getOwnedIds();
    }
    // end of members the city panel uses

    // members RecordStore's own labels use: SceneEntry.getText is Localizer.getText
    static class SceneEntry {
        static String getText(int id, String key, String[][] params) {
            return Localizer.getText(id, key, params);
        }
    }

    // members CityPanel uses (shift 2)
    /**
     * Growth percent of the city's talent: the weight of its talent type in the type table, the
     * row whose label getTalentName gives.
     */
    public static int getGrowthPercent(long id) {
        // An unknown id gives type code -1, so the result is -1 unless a type row has key -1.
        return getTypeWeight(getTalentType(id));
    }

    /** Entries of the city still pending: 1 while its upgrade runs (getRemainingTime), else 0. */
    public static int getPendingCount(long id) {
        // An unknown id (-1) and an expired upgrade (0) both give 0.
        return getRemainingTime(id) > 0 ? 1 : 0;
    }
    // end of members CityPanel uses (shift 2)
}
