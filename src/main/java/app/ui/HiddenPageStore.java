package app.ui;

import scriptAPI.baseAPI.BaseIO;

/**
 * The item pages the player marked "do not show again" (ItemScreen's detail toggle): item ids and
 * their flags, kept in record 1 of the store "king_itemhidden" as a count followed by
 * (id, flag) pairs.
 */
public class HiddenPageStore {
    private static final String RMS = "king_itemhidden";

    public static int count;
    public static short[] ids = new short[0];
    public static boolean[] hidden = new boolean[0];

    /** Reads the stored list; with no store the list is empty. */
    public static void load() {
        count = 0;
        ids = new short[0];
        hidden = new boolean[0];
        // With no store the list stays empty, and no store is created.
        if (!BaseIO.isRmsExist(RMS)) {
            return;
        }
        BaseIO.openRms(RMS);
        if (BaseIO.isRecordExist(RMS, 1)) {
            byte[] record = BaseIO.getRecord(RMS, 1);
            if (record != null) {
                BaseIO.openDis(record, RMS);
                // Layout: a short count, then a short id and a boolean per entry. It must match
                // save.
                int n = BaseIO.readShort(RMS);
                ids = new short[n];
                hidden = new boolean[n];
                for (int i = 0; i < n; i++) {
                    ids[i] = BaseIO.readShort(RMS);
                    hidden[i] = BaseIO.readBoolean(RMS);
                }
                // count is set only after every entry has been read.
                count = n;
                BaseIO.closeDis(RMS);
            }
        }
        BaseIO.closeRms(RMS);
    }

    /** Stores the first n entries of flags/itemIds and keeps them as the current list. */
    public static void save(boolean[] flags, int n, short[] itemIds) {
        // n must not exceed either array's length. Both arrays are kept by reference and may hold
        // entries past n, which are not stored.
        BaseIO.openDos(RMS);
        BaseIO.writeShort(RMS, (short) n);
        for (int i = 0; i < n; i++) {
            BaseIO.writeShort(RMS, itemIds[i]);
            BaseIO.writeBoolean(RMS, flags[i]);
        }
        byte[] data = BaseIO.dos2DataArray(RMS);
        BaseIO.closeDos(RMS);
        BaseIO.openRms(RMS);
        // Record 1 is overwritten; it is the only record used.
        BaseIO.setRecord(RMS, 1, data);
        BaseIO.closeRms(RMS);
        count = n;
        ids = itemIds;
        hidden = flags;
    }
}
