/*
 * Holds configuration tables that loadConfig reads into static parallel arrays: a main list of ids
 * with names and codes, four code-to-name tables, a list of byte key/value pairs, six limit bytes
 * and a default text. Each indexOf method scans one key array from the start and returns the first
 * matching position. Callers use that position to read the companion array at the same index. A
 * null array, as before loading, yields -1, so loadConfig must run before any lookup can succeed.
 */
package app.data.table;

import scriptAPI.baseAPI.BaseIO;

public class ConfigTable {
    public static short[] ids;
    public static String[] names;
    public static short[] codes;
    public static short[] keys;
    public static String[] keyNames;
    public static short[] types;
    public static String[] typeNames;
    public static short[] tiers;
    public static String[] tierNames;
    public static short[] groups;
    public static String[] groupNames;
    public static short[] pairKeys;
    public static short[] pairValues;
    /**
     * Defaults kept until loadConfig reads the six limit bytes, which come after all the tables in
     * the file.
     */
    public static byte limitA = 2;
    public static byte limitB = 20;
    public static byte limitC = 2;
    public static byte limitD = 20;
    public static byte limitE = 10;
    public static byte limitF = 10;
    public static String defaultText = "";

    public static int indexOfId(short target) {
        // The arrays stay null until loadConfig assigns them, so the length is taken as zero and
        // the scan returns -1.
        final int length = ids == null ? 0 : ids.length;
        int index = 0;
        while (index < length) {
            // With duplicate values, the first occurrence wins.
            if (ids[index] == target) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public static int indexOfName(short code) {
        // Searches the types array, so a match index is meant for reading typeNames.
        final int length = types == null ? 0 : types.length;
        int index = 0;
        while (index < length) {
            if (types[index] == code) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public static int indexOfCode(short key) {
        final int length = groups == null ? 0 : groups.length;
        int index = 0;
        while (index < length) {
            if (groups[index] == key) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public static int indexOfKey(short target) {
        final int length = pairKeys == null ? 0 : pairKeys.length;
        int index = 0;
        while (index < length) {
            if (pairKeys[index] == target) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public static int indexOfTier(short key) {
        final int length = tiers == null ? 0 : tiers.length;
        int index = 0;
        while (index < length) {
            if (tiers[index] == key) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public static int indexOfKeyValue(int target) {
        // The short keys widen to int for the comparison, so a target outside the short range
        // never matches.
        final int length = keys == null ? 0 : keys.length;
        int index = 0;
        while (index < length) {
            if (keys[index] == target) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public static void loadConfig(String path) {
        //读取数据
        try {
            // Sections are read back to back in a fixed order, so the file must follow it exactly:
            // a short entry count, then a short id, a name and a byte code for each entry.
            int count = BaseIO.readShort(path);
            ids = new short[count];
            names = new String[count];
            codes = new short[count];
            short[][] dropCounts = new short[count][];
            short[] dropKinds = new short[count];
            int i = 0;
            while (i < count) {
                //读取id
                ids[i] = BaseIO.readShort(path);
                //读取名称
                names[i] = BaseIO.readUTF(path);
                // Codes are stored as one byte and widened to short.
                codes[i] = (short) BaseIO.readByte(path);
                i++;
            }
            // Each later table starts with a count read as a signed byte, so it must stay within 0
            // to 127; a larger count reads negative and the array allocation throws.
            int size = BaseIO.readByte(path);
            keys = new short[size];
            keyNames = new String[size];
            i = 0;
            while (i < size) {
                // Keys are full shorts, unlike the byte codes of the three tables that follow.
                keys[i] = BaseIO.readShort(path);
                keyNames[i] = BaseIO.readUTF(path);
                i++;
            }
            size = BaseIO.readByte(path);
            types = new short[size];
            typeNames = new String[size];
            i = 0;
            while (i < size) {
                types[i] = (short) BaseIO.readByte(path);
                typeNames[i] = BaseIO.readUTF(path);
                i++;
            }
            size = BaseIO.readByte(path);
            tiers = new short[size];
            tierNames = new String[size];
            i = 0;
            while (i < size) {
                tiers[i] = (short) BaseIO.readByte(path);
                tierNames[i] = BaseIO.readUTF(path);
                i++;
            }
            size = BaseIO.readByte(path);
            groups = new short[size];
            groupNames = new String[size];
            i = 0;
            while (i < size) {
                groups[i] = (short) BaseIO.readByte(path);
                groupNames[i] = BaseIO.readUTF(path);
                i++;
            }
            size = BaseIO.readByte(path);
            pairKeys = new short[size];
            pairValues = new short[size];
            i = 0;
            while (i < size) {
                // Each pair is two bytes, the key first and then its value.
                short key = (short) BaseIO.readByte(path);
                short value = (short) BaseIO.readByte(path);
                pairKeys[i] = key;
                pairValues[i] = value;
                i++;
            }
            // The limits are read in order A to F, so the byte order in the file fixes which limit
            // each value sets.
            limitA = BaseIO.readByte(path);
            limitB = BaseIO.readByte(path);
            limitC = BaseIO.readByte(path);
            limitD = BaseIO.readByte(path);
            limitE = BaseIO.readByte(path);
            limitF = BaseIO.readByte(path);
            // Any exception is swallowed and loading stops at the failing read: the array being
            // filled stays partly filled, while later tables and limits keep their earlier values.
            defaultText = BaseIO.readUTF(path);
        } catch (Exception e) {
        }
    }
}
