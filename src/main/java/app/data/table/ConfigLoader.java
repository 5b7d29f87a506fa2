/*
 * Parses a configuration record from data into static fields, reading values in a fixed order: a
 * header, then a row table through loadRows, then an extras table through loadExtras. Each BaseIO
 * read on data continues after the one before, so these calls must run in this order, and any
 * change to the layout must be matched in every read. Rows whose ID is -1 are dropped, leaving the
 * row arrays compact and parallel by index, while the extra arrays keep every entry read.
 */
package app.data.table;

import app.GameFlow;

import scriptAPI.baseAPI.BaseIO;

public class ConfigLoader {

    public static int payType;          // 充值方式
    /**
     * Kept in milliseconds. A positive number of seconds becomes an absolute time by adding the
     * load time, while zero or a negative value stays as read, times 1000.
     */
    public static long expireTime;      // 过期时间
    public static int mode;             // 游戏模式
    public static int group;            // 游戏版本
    public static int layout;           // 窗口布局
    public static long[] rowIds;        // 标签id
    public static short[] rowKinds;     // 标签类型
    public static String[] rowNames;    // 项目名称
    public static int[] rowCounts;      // 点击次数
    public static short[][] rowSlotsA;
    public static short[] rowValues;    // 单价
    public static short[][] rowSlotsB;
    public static short[] rowFlags;     // 交易方向
    public static long[] rowTimes;      // 发帖时间
    public static String[] rowTitles;   // 帖子标题
    public static String[] rowSubtitles;// 副标题
    public static short[] rowTags;      // 状态标签
    public static long[] extraIds;      // 加成id
    public static String[] extraNames;  // 加成名称
    public static String[] extraDescs;  // 加成描述
    public static byte[] extraFlags;    // 类型标识
    public static short[] extraValues;  // 加成数值

    public static void loadGameConfig(String data) {
        // The time is taken before any reading, so the expiry is measured from the start of the
        // load.
        long now = GameFlow.currentTimeMs();
        payType = BaseIO.readByte(data);
        // Multiplying by 1000L does the product in long, so large second counts do not overflow
        // int. Reading 3600 at time T gives T + 3600000.
        if ((expireTime = BaseIO.readInt(data) * 1000L) > 0L) {
            expireTime += now;
        }
        // This field is read only to move past it, and its value is discarded.
        BaseIO.readInt(data);
        // The round number is handed to TaskTable rather than kept in this class.
        TaskTable.setRound(BaseIO.readInt(data));
        mode = BaseIO.readByte(data);
        group = BaseIO.readByte(data);
        layout = BaseIO.readByte(data);

        // loadRows must run before loadExtras because both continue reading the same data.
        loadRows(data);
        loadExtras(data);
    }

    public static void loadRows(String data) {
        // This count includes rows whose ID is -1. The temporary arrays are sized to it and then
        // trimmed.
        int totalItems = BaseIO.readShort(data);
        long[] tmpIds = new long[totalItems];
        short[] tmpKinds = new short[totalItems];
        String[] tmpNames = new String[totalItems];
        int[] tmpCounts = new int[totalItems];
        short[][] tmpSlotsA = new short[totalItems][];
        short[] tmpValues = new short[totalItems];
        short[][] tmpSlotsB = new short[totalItems][];
        short[] tmpFlags = new short[totalItems];
        long[] tmpTimes = new long[totalItems];
        String[] tmpTitles = new String[totalItems];
        String[] tmpSubTitles = new String[totalItems];
        short[] tmpTags = new short[totalItems];
        int categoryCount = 0;

        int k, l;
        for (int i = 0; i < totalItems; ++i) {
            // An ID of -1 marks a row with no further fields. Nothing more is read for it and it
            // is not counted, so the next read is the next row's ID.
            if ((tmpIds[i] = BaseIO.readLong(data)) != -1L) {
                ++categoryCount;
                tmpTimes[i] = BaseIO.readLong(data);
                tmpTitles[i] = BaseIO.readUTF(data);
                tmpSubTitles[i] = BaseIO.readUTF(data);
                tmpNames[i] = BaseIO.readUTF(data);
                // Kind, flag and tag are read as bytes but stored as shorts, and the count is read
                // as a short into an int.
                tmpKinds[i] = BaseIO.readByte(data);
                tmpCounts[i] = BaseIO.readShort(data);
                // Each slot array is a length read as a byte, followed by that many shorts. A
                // length of 2 followed by 10 and 20 gives {10, 20}, and a length of 0 gives an
                // empty array rather than null.
                short[] keeps = new short[l = BaseIO.readByte(data)];
                for (k = 0; k < l; ++k) {
                    keeps[k] = BaseIO.readShort(data);
                }
                tmpSlotsA[i] = keeps;
                short[] shopRates = new short[l = BaseIO.readByte(data)];
                for (k = 0; k < l; ++k) {
                    shopRates[k] = BaseIO.readShort(data);
                }
                tmpSlotsB[i] = shopRates;
                // In the stream, the value, flag and tag come after both slot arrays.
                tmpValues[i] = BaseIO.readShort(data);
                tmpFlags[i] = BaseIO.readByte(data);
                tmpTags[i] = BaseIO.readByte(data);
            }
        }

        // The second pass copies only rows with a real ID and keeps stream order. For IDs 7, -1
        // and 9, categoryCount is 2 and rowIds becomes {7, 9}.
        rowIds = new long[categoryCount];
        rowKinds = new short[categoryCount];
        rowNames = new String[categoryCount];
        rowCounts = new int[categoryCount];
        rowSlotsA = new short[categoryCount][];
        rowValues = new short[categoryCount];
        rowSlotsB = new short[categoryCount][];
        rowFlags = new short[categoryCount];
        rowTimes = new long[categoryCount];
        rowTitles = new String[categoryCount];
        rowSubtitles = new String[categoryCount];
        rowTags = new short[categoryCount];
        // k is reused as the write position in the compact arrays.
        k = 0;
        for (int i = 0; i < totalItems; ++i) {
            if (tmpIds[i] != -1L) {
                rowIds[k] = tmpIds[i];
                rowKinds[k] = tmpKinds[i];
                rowNames[k] = tmpNames[i];
                rowCounts[k] = tmpCounts[i];
                rowSlotsA[k] = tmpSlotsA[i];
                rowValues[k] = tmpValues[i];
                rowSlotsB[k] = tmpSlotsB[i];
                rowFlags[k] = tmpFlags[i];
                rowTimes[k] = tmpTimes[i];
                rowTitles[k] = tmpTitles[i];
                rowSubtitles[k] = tmpSubTitles[i];
                rowTags[k] = tmpTags[i];
                ++k;
            }
        }
    }

    public static void loadExtras(String data) {
        // Extras have no skip marker, so every entry up to the count is read in full.
        int fCount = BaseIO.readShort(data);
        extraIds = new long[fCount];
        extraNames = new String[fCount];
        extraDescs = new String[fCount];
        extraFlags = new byte[fCount];
        extraValues = new short[fCount];

        for (int i = 0; i < fCount; ++i) {
            extraIds[i] = BaseIO.readLong(data);
            extraNames[i] = BaseIO.readUTF(data);
            extraDescs[i] = BaseIO.readUTF(data);
            extraFlags[i] = BaseIO.readByte(data);
            extraValues[i] = BaseIO.readShort(data);
        }
    }
}
