/*
 * Loads a header of id, startTime and endTime plus a list of entries into static arrays, and lets
 * single entries be overwritten in place by index. load must run first, because updateOne writes
 * into the arrays it sizes. updateOne reads the same per-entry fields in the same order, without
 * the leading type byte. Relative second values become absolute millisecond times from
 * GameFlow.currentTimeMs().
 */
package app.data.table;

import app.GameFlow;
import scriptAPI.baseAPI.BaseIO;

/// Stores entries read from a data stream in parallel arrays.
public class MailData {
    public static int id;
    public static int startTime;
    public static int endTime;

    public static byte[] types;
    public static byte[] subTypes;
    public static byte[] states;
    public static long[] rewards;
    public static String[] texts;
    public static long[] startTimes;
    public static long[] endTimes;
    public static byte[] flags;

    public static void load(String fileName) {
        id = BaseIO.readInt(fileName);
        TaskTable.setRound(id);

        startTime = BaseIO.readInt(fileName);
        endTime = BaseIO.readInt(fileName);

        // The count is a signed byte, so there are at most 127 entries.
        int count = BaseIO.readByte(fileName);
        types = new byte[count];
        subTypes = new byte[count];
        states = new byte[count];
        rewards = new long[count];
        texts = new String[count];
        startTimes = new long[count];
        endTimes = new long[count];
        flags = new byte[count];

        for (int i = 0; i < count; i++) {
            byte itemType = BaseIO.readByte(fileName);
            // A negative type byte marks an empty entry: nothing more is read for it, every field
            // is zeroed, and subTypes is looked up with i + 1.
            if (itemType < 0) {
                subTypes[i] = (byte) ItemTable.getIndexOfExtra(i + 1);
                types[i] = 0;
                endTimes[i] = 0L;
                states[i] = 0;
                rewards[i] = 0L;
                texts[i] = "";
                startTimes[i] = 0L;
                flags[i] = 0;
                continue;
            }

            subTypes[i] = (byte) ItemTable.getIndexOfExtra(itemType + 1);
            types[i] = BaseIO.readByte(fileName);
            states[i] = BaseIO.readByte(fileName);
            rewards[i] = BaseIO.readLong(fileName);
            texts[i] = BaseIO.readUTF(fileName);
            flags[i] = BaseIO.readByte(fileName);

            // Both times arrive as seconds from now, so 30 becomes now + 30000 ms, and zero or
            // less is stored as 0.
            startTimes[i] = BaseIO.readInt(fileName);
            if (startTimes[i] > 0L) {
                startTimes[i] = GameFlow.currentTimeMs() + startTimes[i] * 1000L;
            } else {
                startTimes[i] = 0L;
            }

            long expire = BaseIO.readInt(fileName);
            endTimes[i] = 0L;
            if (expire > 0L) {
                endTimes[i] = GameFlow.currentTimeMs() + expire * 1000L;
            }
        }
    }

    public static void updateOne(String fileName) {
        // A null types array means load has not run, which gives size 0, so every index is
        // rejected.
        int size = types == null ? 0 : types.length;
        byte index = BaseIO.readByte(fileName);
        // On a rejected index, only the index byte has been read from the stream.
        if (index < 0 || index >= size) {
            return;
        }

        // subTypes is not touched here; the remaining fields use the same order and time
        // conversion as in load.
        types[index] = BaseIO.readByte(fileName);
        states[index] = BaseIO.readByte(fileName);
        rewards[index] = BaseIO.readLong(fileName);
        texts[index] = BaseIO.readUTF(fileName);
        flags[index] = BaseIO.readByte(fileName);

        startTimes[index] = BaseIO.readInt(fileName);
        if (startTimes[index] > 0L) {
            startTimes[index] = GameFlow.currentTimeMs() + startTimes[index] * 1000L;
        } else {
            startTimes[index] = 0L;
        }

        long expire = BaseIO.readInt(fileName);
        endTimes[index] = 0L;
        if (expire > 0L) {
            endTimes[index] = GameFlow.currentTimeMs() + expire * 1000L;
        }
    }
}
