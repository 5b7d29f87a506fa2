/*
 * Reads two lists of code/value pairs from one path into parallel static arrays: the first list
 * into codes and values, the second into altCodes and altValues. It looks up positions in the
 * first list by code.
 */
package app.data.table;

import scriptAPI.baseAPI.BaseIO;

public class ShortPairTable {

    public static short[] codes;

    public static short[] values;

    public static short[] altCodes;

    public static short[] altValues;

    public static int indexOfCode(int code) {
        // A null codes array counts as empty, so this returns -1 before load has run.
        int length = codes == null ? 0 : codes.length;
        for (int index = 0; index < length; ++index) {
            if (codes[index] == code) {
                return index;
            }
        }
        return -1;
    }

    public static void load(String path) {
        // Nothing is caught here, so a negative count byte makes the allocation throw to the
        // caller.
        byte count = BaseIO.readByte(path);
        codes = new short[count];
        values = new short[count];
        for (int index = 0; index < count; ++index) {
            codes[index] = (short) BaseIO.readByte(path);
            values[index] = BaseIO.readShort(path);
        }
        count = BaseIO.readByte(path);
        altCodes = new short[count];
        altValues = new short[count];
        for (int index = 0; index < count; ++index) {
            altCodes[index] = (short) BaseIO.readByte(path);
            altValues[index] = BaseIO.readShort(path);
        }
    }
}
