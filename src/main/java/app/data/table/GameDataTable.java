/*
 * Loads a binary table from one path into public static arrays and offers a linear lookup over the
 * loaded record codes. loadFile reads a record count and then, for each record, a code, two
 * strings and a flag. Each of the first six records also carries a block of sub-entries, stored in
 * parallel arrays chosen by the record's position. Records 0 to 2 put their block in a
 * two-dimensional array at their own index, while records 3 to 5 replace one-dimensional arrays
 * outright. All state is static and shared, so indexOfCode and any reader of these fields need
 * loadFile to have run first.
 */
package app.data.table;

import scriptAPI.baseAPI.BaseIO;

public class GameDataTable {

    /**
     * Entry fields of record 3, parallel across the group3 arrays so one entry index selects the
     * same entry in each; they stay null until a file with at least four records is loaded.
     */
    public static short[] group3Kinds;

    public static short[] group3Sizes;

    public static short[] group3Extras;

    public static short[] group3Offsets;

    public static short[] group3Widths;

    public static short[] group3Heights;

    public static String[] group3Labels;

    /**
     * Entry fields of record 4, parallel like the group3 arrays; assigned only when the file has
     * at least five records.
     */
    public static short[] group4Kinds;

    public static short[] group4Sizes;

    public static short[] group4Extras;

    public static short[] group4Offsets;

    public static short[] group4Widths;

    public static short[] group4Heights;

    public static String[] group4Labels;

    /**
     * Entry fields of record 5, parallel like the group3 arrays; assigned only when the file has
     * at least six records.
     */
    public static short[] group5Kinds;

    public static short[] group5Sizes;

    public static short[] group5Extras;

    public static short[] group5Offsets;

    public static short[] group5Widths;

    public static short[] group5Heights;

    public static String[] group5Labels;

    /**
     * One code per record in file order; a position here is also the position in names,
     * descriptions, flags and the first dimension of the group0 to group2 arrays.
     */
    public static short[] codes;

    public static String[] names;

    public static String[] descriptions;

    public static short[] flags;

    /**
     * Indexed first by record and then by entry, but loadFile fills only row 0, so rows for every
     * other record stay null.
     */
    public static short[][] group0Kinds;

    public static short[][] group0Sizes;

    public static short[][] group0Extras;

    public static short[][] group0Offsets;

    public static short[][] group0Widths;

    public static short[][] group0Heights;

    public static String[][] group0Labels;

    /**
     * Indexed by record then entry; loadFile fills only row 1 and leaves the other rows null.
     */
    public static short[][] group1Kinds;

    public static short[][] group1Sizes;

    public static short[][] group1Extras;

    public static short[][] group1Offsets;

    public static short[][] group1Widths;

    public static short[][] group1Heights;

    public static String[][] group1Labels;

    /**
     * Indexed by record then entry; loadFile fills only row 2 and leaves the other rows null.
     */
    public static short[][] group2Kinds;

    public static short[][] group2Sizes;

    public static short[][] group2Extras;

    public static short[][] group2Offsets;

    public static short[][] group2Widths;

    public static short[][] group2Heights;

    /**
     * Only group 2 has this per-entry flag, read as a short after width and height.
     */
    public static short[][] group2Flags;

    public static String[][] group2Labels;

    /**
     * Linear scan that returns the first position whose code equals the argument, or -1 when none
     * does. The stored short is widened to int for the comparison, so an argument outside the
     * short range, such as 40000, never matches. codes is not null-checked, so calling this before
     * loadFile throws a NullPointerException.
     */
    public static int indexOfCode(int code) {
        for (int index = 0; index < codes.length; ++index) {
            if (codes[index] == code) {
                return index;
            }
        }
        return -1;
    }

    public static void loadFile(String path) {
        try {
            // The count is a signed byte, so a file holds at most 127 records; a negative count
            // makes the allocations below throw, and the catch at the end only prints that.
            byte count = BaseIO.readByte(path);
            codes = new short[count];
            names = new String[count];
            descriptions = new String[count];
            flags = new short[count];
            // Only the outer, per-record dimension is allocated here; an inner row is created when
            // the matching record's entry block is read.
            group0Kinds = new short[count][];
            group0Sizes = new short[count][];
            group0Extras = new short[count][];
            group0Offsets = new short[count][];
            group0Widths = new short[count][];
            group0Heights = new short[count][];
            group0Labels = new String[count][];
            group1Kinds = new short[count][];
            group1Sizes = new short[count][];
            group1Extras = new short[count][];
            group1Offsets = new short[count][];
            group1Widths = new short[count][];
            group1Heights = new short[count][];
            group1Labels = new String[count][];
            group2Kinds = new short[count][];
            group2Sizes = new short[count][];
            group2Extras = new short[count][];
            group2Offsets = new short[count][];
            group2Widths = new short[count][];
            group2Heights = new short[count][];
            group2Flags = new short[count][];
            group2Labels = new String[count][];

            int index;
            for (index = 0; index < count; ++index) {
                // The reads for a record must stay in this exact sequence, because the sequence of
                // calls is what defines the file layout.
                codes[index] = BaseIO.readShort(path);
                // The first six codes are also published to ItemTable.
                if (index == 0) {
                    ItemTable.typeOne = codes[index];
                } else if (index == 1) {
                    ItemTable.typeTwo = codes[index];
                } else if (index == 2) {
                    ItemTable.typeThree = codes[index];
                } else if (index == 3) {
                    ItemTable.kindA = codes[index];
                } else if (index == 4) {
                    ItemTable.kindB = codes[index];
                } else if (index == 5) {
                    ItemTable.kindC = codes[index];
                }

                names[index] = BaseIO.readUTF(path);
                descriptions[index] = BaseIO.readUTF(path);
                // Casting the signed byte to short keeps its sign, so a stored byte of 0xFF
                // becomes -1 rather than 255.
                flags[index] = (short) BaseIO.readByte(path);
                byte entryCount;
                int entry;
                // Only records 0 to 5 carry an entry block, and any later record ends after its
                // flag byte. For example, a file with count 4 fills groups 0 to 3 and leaves the
                // group4 and group5 arrays as they were.
                if (index == 0) {
                    entryCount = BaseIO.readByte(path);
                    group0Kinds[index] = new short[entryCount];
                    group0Sizes[index] = new short[entryCount];
                    group0Extras[index] = new short[entryCount];
                    group0Offsets[index] = new short[entryCount];
                    group0Widths[index] = new short[entryCount];
                    group0Heights[index] = new short[entryCount];
                    group0Labels[index] = new String[entryCount];

                    // Each entry is laid out as kind, size and extra as bytes, then offset, width
                    // and height as shorts, then a label string.
                    for (entry = 0; entry < entryCount; ++entry) {
                        group0Kinds[index][entry] = (short) BaseIO.readByte(path);
                        group0Sizes[index][entry] = (short) BaseIO.readByte(path);
                        group0Extras[index][entry] = (short) BaseIO.readByte(path);
                        group0Offsets[index][entry] = BaseIO.readShort(path);
                        group0Widths[index][entry] = BaseIO.readShort(path);
                        group0Heights[index][entry] = BaseIO.readShort(path);
                        group0Labels[index][entry] = BaseIO.readUTF(path);
                    }
                } else if (index == 1) {
                    entryCount = BaseIO.readByte(path);
                    group1Kinds[index] = new short[entryCount];
                    group1Sizes[index] = new short[entryCount];
                    group1Extras[index] = new short[entryCount];
                    group1Offsets[index] = new short[entryCount];
                    group1Widths[index] = new short[entryCount];
                    group1Heights[index] = new short[entryCount];
                    group1Labels[index] = new String[entryCount];

                    for (entry = 0; entry < entryCount; ++entry) {
                        group1Kinds[index][entry] = (short) BaseIO.readByte(path);
                        group1Sizes[index][entry] = (short) BaseIO.readByte(path);
                        group1Extras[index][entry] = (short) BaseIO.readByte(path);
                        group1Offsets[index][entry] = BaseIO.readShort(path);
                        group1Widths[index][entry] = BaseIO.readShort(path);
                        group1Heights[index][entry] = BaseIO.readShort(path);
                        group1Labels[index][entry] = BaseIO.readUTF(path);
                    }
                } else if (index == 2) {
                    entryCount = BaseIO.readByte(path);
                    group2Kinds[index] = new short[entryCount];
                    group2Sizes[index] = new short[entryCount];
                    group2Extras[index] = new short[entryCount];
                    group2Offsets[index] = new short[entryCount];
                    group2Widths[index] = new short[entryCount];
                    group2Heights[index] = new short[entryCount];
                    group2Flags[index] = new short[entryCount];
                    group2Labels[index] = new String[entryCount];

                    // Group 2 entries have a different layout: kind, extra and offset as bytes,
                    // then width, height and flag as shorts, then the label, with no size field
                    // read.
                    for (entry = 0; entry < entryCount; ++entry) {
                        group2Kinds[index][entry] = (short) BaseIO.readByte(path);
                        group2Extras[index][entry] = (short) BaseIO.readByte(path);
                        group2Offsets[index][entry] = (short) BaseIO.readByte(path);
                        group2Widths[index][entry] = BaseIO.readShort(path);
                        group2Heights[index][entry] = BaseIO.readShort(path);
                        group2Flags[index][entry] = BaseIO.readShort(path);
                        group2Labels[index][entry] = BaseIO.readUTF(path);
                    }
                } else if (index == 3) {
                    entryCount = BaseIO.readByte(path);
                    // Records 3 to 5 write straight into one-dimensional arrays, replacing
                    // whatever a previous load left in them.
                    group3Kinds = new short[entryCount];
                    group3Sizes = new short[entryCount];
                    group3Extras = new short[entryCount];
                    group3Offsets = new short[entryCount];
                    group3Widths = new short[entryCount];
                    group3Heights = new short[entryCount];
                    group3Labels = new String[entryCount];

                    for (entry = 0; entry < entryCount; ++entry) {
                        group3Kinds[entry] = (short) BaseIO.readByte(path);
                        group3Sizes[entry] = (short) BaseIO.readByte(path);
                        group3Extras[entry] = (short) BaseIO.readByte(path);
                        group3Offsets[entry] = BaseIO.readShort(path);
                        group3Widths[entry] = BaseIO.readShort(path);
                        group3Heights[entry] = BaseIO.readShort(path);
                        group3Labels[entry] = BaseIO.readUTF(path);
                    }
                } else if (index == 4) {
                    entryCount = BaseIO.readByte(path);
                    group4Kinds = new short[entryCount];
                    group4Sizes = new short[entryCount];
                    group4Extras = new short[entryCount];
                    group4Offsets = new short[entryCount];
                    group4Widths = new short[entryCount];
                    group4Heights = new short[entryCount];
                    group4Labels = new String[entryCount];

                    for (entry = 0; entry < entryCount; ++entry) {
                        group4Kinds[entry] = (short) BaseIO.readByte(path);
                        group4Sizes[entry] = (short) BaseIO.readByte(path);
                        group4Extras[entry] = (short) BaseIO.readByte(path);
                        group4Offsets[entry] = BaseIO.readShort(path);
                        group4Widths[entry] = BaseIO.readShort(path);
                        group4Heights[entry] = BaseIO.readShort(path);
                        group4Labels[entry] = BaseIO.readUTF(path);
                    }
                } else if (index == 5) {
                    entryCount = BaseIO.readByte(path);
                    group5Kinds = new short[entryCount];
                    group5Sizes = new short[entryCount];
                    group5Extras = new short[entryCount];
                    group5Offsets = new short[entryCount];
                    group5Widths = new short[entryCount];
                    group5Heights = new short[entryCount];
                    group5Labels = new String[entryCount];

                    for (entry = 0; entry < entryCount; ++entry) {
                        group5Kinds[entry] = (short) BaseIO.readByte(path);
                        group5Sizes[entry] = (short) BaseIO.readByte(path);
                        group5Extras[entry] = (short) BaseIO.readByte(path);
                        group5Offsets[entry] = BaseIO.readShort(path);
                        group5Widths[entry] = BaseIO.readShort(path);
                        group5Heights[entry] = BaseIO.readShort(path);
                        group5Labels[entry] = BaseIO.readUTF(path);
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only printed. Arrays already reassigned keep whatever was read before
            // the failure, so the tables can be left partly filled.
            e.printStackTrace();
        }

    }
}
