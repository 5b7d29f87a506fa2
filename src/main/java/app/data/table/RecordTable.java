/*
 * Loads one record table into static parallel arrays, where position i of every array belongs to
 * the same record. keyTexts is filled during loading from each record's key through
 * RecordTable2.getIcon.
 */
package app.data.table;

import app.data.RecordTable2;

import scriptAPI.baseAPI.BaseIO;

public class RecordTable {
    public static short[] ids;
    public static String[] names;
    public static byte[] kinds;
    public static short[] groups;
    public static int[] values;
    public static byte[] tiers;
    public static byte[] levels;
    public static short[] rates;
    public static short[] costs;
    public static short[] keys;
    public static short[] keyTexts;

    public static void loadRecords(String path) {
        //读取数据
        int count = BaseIO.readShort(path);
        ids = new short[count];
        names = new String[count];
        kinds = new byte[count];
        groups = new short[count];
        values = new int[count];
        tiers = new byte[count];
        levels = new byte[count];
        rates = new short[count];
        costs = new short[count];
        keys = new short[count];
        keyTexts = new short[count];
        int i = 0;
        while (i < count) {
            ids[i] = BaseIO.readShort(path);
            names[i] = BaseIO.readUTF(path);
            // Kind, tier and level are each a single signed byte.
            kinds[i] = BaseIO.readByte(path);
            groups[i] = BaseIO.readShort(path);
            values[i] = BaseIO.readInt(path);
            tiers[i] = BaseIO.readByte(path);
            levels[i] = BaseIO.readByte(path);
            rates[i] = BaseIO.readShort(path);
            costs[i] = BaseIO.readShort(path);
            short key = BaseIO.readShort(path);
            keys[i] = key;
            keyTexts[i] = RecordTable2.getIcon(key);
            i++;
        }
    }
}
