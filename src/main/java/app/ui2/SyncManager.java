package app.ui2;

/**
 * The skill and buff state that the role panel shows while a status change is synced with the
 * server (RoleProtocol status mode 1): applySkillData takes a pushed copy, resetSync drops it so
 * the panel asks again.
 */
public class SyncManager {

    public static boolean synced;
    public static long[] skillIds;
    public static short[] skillCodes;
    public static byte[] skillSlots;
    public static String[] skillNames;
    public static long[] skillEndTimes;
    public static boolean[] buffEnabled;
    public static String[] buffKeys;
    public static String[] enabledBuffKeys;
    public static String[] enabledBuffNames;

    public static void applySkillData(long[] ids, short[] codes, byte[] slots, String[] names, long[] endTimes,
            boolean[] enabled, String[] keys, String[] enabledKeys, String[] enabledNames) {
        // The arrays are kept as given, not copied; later changes by the caller show here.
        skillIds = ids;
        skillCodes = codes;
        skillSlots = slots;
        skillNames = names;
        skillEndTimes = endTimes;
        buffEnabled = enabled;
        buffKeys = keys;
        enabledBuffKeys = enabledKeys;
        enabledBuffNames = enabledNames;
        // synced is set only after every array is in place.
        synced = true;
    }

    public static void resetSync() {
        // Every array goes back to null, so readers must check synced before reading them.
        synced = false;
        skillIds = null;
        skillCodes = null;
        skillSlots = null;
        skillNames = null;
        skillEndTimes = null;
        buffEnabled = null;
        buffKeys = null;
        enabledBuffKeys = null;
        enabledBuffNames = null;
    }
}
