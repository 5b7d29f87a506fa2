/*
 * Builds the static item arrays from data, one parallel entry per item in stream order, after
 * reading the count. Most fields come straight from the stream. The level comes from ItemTable's
 * special-ID table when the item ID appears in its secondary rate table. Each call replaces all
 * nine arrays.
 */
package app.data.table;

import app.data.RecordTable2;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;

// 道具表缓存类 装备信息表
public class ItemTable2 {

    public static short[] itemIds;          // 道具id数组
    public static String[] itemNames;       // 道具名称数组
    public static int[] itemAmounts;        // 拥有数量
    public static int[] itemLimits;         // 旧道具上限
    public static int[] itemTimes;          // 时间限制 分钟
    public static short[] itemTypes;        // 道具类型
    public static short[] itemIcons;        // 道具资源编号
    public static short[] itemLevels;       // 道具等级
    public static byte[] itemFlags;         // 状态标识

    // 创建道具表
    public static void loadItems(String data) {
        // The arrays are sized by this count before any item is read, so a count of 0 leaves all
        // nine arrays empty.
        int totalItems = BaseIO.readShort(data);//道具总数量
        itemIds = new short[totalItems];
        itemNames = new String[totalItems];
        itemAmounts = new int[totalItems];
        itemLimits = new int[totalItems];
        itemTimes = new int[totalItems];
        itemTypes = new short[totalItems];
        itemIcons = new short[totalItems];
        itemLevels = new short[totalItems];
        itemFlags = new byte[totalItems];
        // Both lookup arrays are fetched once before the loop, and a position found in rateTable
        // is used directly as an index into specialIds.
        short[] specialIds = ItemTable.getSpecialIds();
        short[] rateTable = ItemTable.getSecondaryRateTable();
        for (int i = 0; i < totalItems; ++i) {
            itemIds[i] = BaseIO.readShort(data);
            itemNames[i] = BaseIO.readUTF(data);
            itemAmounts[i] = BaseIO.readInt(data);
            itemLimits[i] = BaseIO.readInt(data);
            itemTimes[i] = BaseIO.readInt(data);
            itemTypes[i] = BaseIO.readShort(data);
            // The icon is not read from the stream but derived from the item type.
            itemIcons[i] = RecordTable2.getIcon(itemTypes[i]);
            // 在表中查到id时取对应值，否则为1
            int index = BaseMath.isContains(itemIds[i], rateTable);
            itemLevels[i] = index >= 0 ? specialIds[index] : (short) 1;
            // The flag byte follows the type in the stream, because the icon and level steps read
            // nothing from data.
            itemFlags[i] = BaseIO.readByte(data);
        }
    }
}
