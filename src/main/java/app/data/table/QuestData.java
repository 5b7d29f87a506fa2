/*
 * Parses a quest snapshot from a file into static fields: a header, a list of slots held in
 * parallel arrays, and a list of task id/value pairs. Times in the stream are in seconds. They are
 * scaled to milliseconds, and most also get GameFlow.currentTimeMs() added when positive. After
 * load, updateTask and setSlot patch single tasks or slots from later stream records, and
 * hasExpired scans the slot end times.
 */
package app.data.table;

import app.GameFlow;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BaseUtil;

/// Holds slot and task tables read from a data stream.
public class QuestData {
    public static int type;
    public static int startTime;
    public static long endTime;

    public static String title;
    public static int level;
    public static int mode;
    public static int stage;
    public static int major;
    public static int minor;

    public static short[] slotIds;
    public static short[] slotStates;
    public static int[] slotTimes;
    public static long[] slotEnds;
    public static short[] slotCounts;
    public static short[][] slotRewards;
    public static long[] slotStarts;
    public static long[] slotExpires;
    public static short[] slotFlags;
    public static long[] slotLimits;
    public static short[] slotExtras;

    public static short[] taskIds;
    public static short[] taskValues;

    public static void load(String fileName) {
        long now = GameFlow.currentTimeMs();

        type = BaseIO.readByte(fileName);
        // The multiply is done in long, so large second values do not
        // overflow.
        endTime = BaseIO.readInt(fileName) * 1000L;
        // Only a positive end is shifted to absolute time; zero or a negative value is kept as
        // read.
        if (endTime > 0L) {
            endTime += now;
        }
        // This int is read and discarded; dropping the read would shift every later field.
        BaseIO.readInt(fileName);

        startTime = BaseIO.readInt(fileName);
        level = BaseIO.readByte(fileName);
        mode = BaseIO.readByte(fileName);
        stage = BaseIO.readByte(fileName);
        major = BaseIO.readShort(fileName);
        minor = BaseIO.readShort(fileName);
        title = BaseIO.readUTF(fileName);

        // Counts are signed bytes, so each list holds at most 127 entries.
        int count = BaseIO.readByte(fileName);
        slotIds = new short[count];
        slotStates = new short[count];
        slotTimes = new int[count];
        slotEnds = new long[count];
        slotCounts = new short[count];
        slotRewards = new short[count][];
        slotStarts = new long[count];
        slotExpires = new long[count];
        slotFlags = new short[count];
        slotLimits = new long[count];
        slotExtras = new short[count];

        // specialIds and rateTable are matched by position, so specialIds must have at least
        // rateTable.length entries.
        short[] specialIds = ItemTable.getSpecialIds();
        short[] rateTable = ItemTable.getRateTable();

        for (int i = 0; i < count; i++) {
            int rate = BaseIO.readByte(fileName);
            // smallest special id whose rate threshold is above the read rate
            int bestId = -1;
            // Take rateTable {10, 20, 30}, specialIds {5, 3, 8} and rate 15: only positions 1 and
            // 2 pass, and the smaller id, 3, is kept.
            for (int j = 0; j < rateTable.length; j++) {
                short candidate = specialIds[j];
                if (rateTable[j] <= rate) {
                    continue;
                }
                if (bestId == -1 || candidate < bestId) {
                    bestId = candidate;
                }
            }

            // If no threshold exceeds the rate, bestId stays -1 and is stored as -1.
            slotIds[i] = (short) bestId;
            slotStates[i] = BaseIO.readShort(fileName);
            // A positive state carries the full slot record; otherwise only the expiry is present,
            // and the other fields keep their array defaults.
            if (slotStates[i] > 0) {
                // slotTimes is a duration in ms and, unlike the fields below, gets no now offset.
                slotTimes[i] = BaseIO.readInt(fileName) * 1000;
                // slotEnds keeps a zero or negative value as read, whereas slotStarts, slotExpires
                // and slotLimits are forced to 0 when not positive.
                slotEnds[i] = BaseIO.readInt(fileName) * 1000L;
                if (slotEnds[i] > 0L) {
                    slotEnds[i] += now;
                }
                // Java evaluates the two reads left to right, so the pair keeps stream order.
                slotRewards[i] = new short[] { BaseIO.readShort(fileName), BaseIO.readShort(fileName) };
                slotCounts[i] = (short) BaseIO.readByte(fileName);
                slotStarts[i] = BaseIO.readInt(fileName) * 1000L;
                if (slotStarts[i] > 0L) {
                    slotStarts[i] += now;
                } else {
                    slotStarts[i] = 0L;
                }
                slotExpires[i] = BaseIO.readInt(fileName) * 1000L;
                if (slotExpires[i] > 0L) {
                    slotExpires[i] += now;
                } else {
                    slotExpires[i] = 0L;
                }
                slotFlags[i] = BaseIO.readShort(fileName);
                slotLimits[i] = BaseIO.readInt(fileName) * 1000L;
                if (slotLimits[i] > 0L) {
                    slotLimits[i] += now;
                } else {
                    slotLimits[i] = 0L;
                }
                slotExtras[i] = BaseIO.readShort(fileName);
            } else {
                slotExpires[i] = BaseIO.readInt(fileName) * 1000L;
                if (slotExpires[i] > 0L) {
                    slotExpires[i] += now;
                } else {
                    slotExpires[i] = 0L;
                }
            }
        }

        count = BaseIO.readByte(fileName);
        taskIds = new short[count];
        taskValues = new short[count];
        for (int i = 0; i < count; i++) {
            taskIds[i] = BaseIO.readShort(fileName);
            taskValues[i] = BaseIO.readShort(fileName);
        }
    }

    /**
     * Reads one task id and value and stores the value, appending the id when it is new.
     */
    public static void updateTask(String fileName) {
        short taskId = BaseIO.readShort(fileName);
        short taskValue = BaseIO.readShort(fileName);

        // A negative result from BaseMath.isContains is taken as absent. Both arrays are then
        // copied into ones a slot longer, so 3 tasks grow to 4 with the new id at index 3.
        int index = BaseMath.isContains(taskId, taskIds);
        if (index < 0) {
            index = taskIds.length;
            short[] newIds = new short[index + 1];
            short[] newValues = new short[index + 1];
            for (int i = 0; i < index; i++) {
                newIds[i] = taskIds[i];
                newValues[i] = taskValues[i];
            }
            taskIds = newIds;
            taskValues = newValues;
            taskIds[index] = taskId;
        }
        taskValues[index] = (short) taskValue;
    }

    /**
     * Reads a full slot record, in the same order as the positive-state branch of load, and stores
     * it at index; slotIds is left unchanged.
     */
    public static void setSlot(int index, String fileName) {
        short state = BaseIO.readShort(fileName);
        long now = GameFlow.currentTimeMs();

        int time = BaseIO.readInt(fileName) * 1000;
        long end = BaseIO.readInt(fileName) * 1000L;
        if (end > 0L) {
            end += now;
        }

        short[] rewards = new short[] { BaseIO.readShort(fileName), BaseIO.readShort(fileName) };
        byte count = BaseIO.readByte(fileName);

        long start = BaseIO.readInt(fileName) * 1000L;
        if (start > 0L) {
            start += now;
        }
        long expire = BaseIO.readInt(fileName) * 1000L;
        if (expire > 0L) {
            expire += now;
        }
        short flag = BaseIO.readShort(fileName);
        long limit = BaseIO.readInt(fileName) * 1000L;
        if (limit > 0L) {
            limit += now;
        }
        short extra = BaseIO.readShort(fileName);

        // The record is always read before this check, so an index past the end still consumes it
        // and leaves the arrays unchanged.
        if (index < slotStates.length) {
            slotStates[index] = state;
            slotTimes[index] = time;
            slotEnds[index] = end;
            slotRewards[index] = rewards;
            slotCounts[index] = count;
            slotStarts[index] = start;
            slotExpires[index] = expire;
            slotFlags[index] = flag;
            slotLimits[index] = limit;
            slotExtras[index] = extra;
        }
    }

    /**
     * Reports whether any slot has a positive end time earlier than BaseUtil.getCurTime(), and
     * returns false before load has allocated slotEnds.
     */
    public static boolean hasExpired() {
        long now = BaseUtil.getCurTime();
        if (slotEnds == null) {
            return false;
        }
        for (int i = 0; i < slotEnds.length; i++) {
            // Ends of zero or less are skipped, so slots without a positive end never count as
            // expired.
            if (slotEnds[i] > 0L && slotEnds[i] - now < 0L) {
                return true;
            }
        }
        return false;
    }
}
