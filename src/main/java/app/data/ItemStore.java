/*
 * Caches the player's items as two index-aligned arrays, itemIds[i] with count itemCounts[i],
 * filled by loadItems from a packet that also carries server times, data for GeneralTable and bag
 * capacities. loadItems raises pendingRefresh; consumePendingRefresh, or needsRefresh, hands that
 * flag out once and also clears CityPanel.dataLoading. The filter, sum and set methods scan the
 * arrays linearly, so loadItems must have run after any clear().
 */
package app.data;

import app.net.PacketBuffer;

import app.ui.CityPanel;

import scriptAPI.baseAPI.BaseIO;

// 本地物品缓存，维护物品 ID 与数量数组。
public class ItemStore {
    /**
     * Always the same length as itemCounts; null before loadItems and after clear().
     */
    public static short[] itemIds;
    public static short[] itemCounts;
    public static short maxItems;
    public static short maxSlots;
    /**
     * Set by loadItems and cleared only by consumePendingRefresh.
     */
    public static boolean pendingRefresh;

    // 清空本地物品缓存。
    public static void clear() {
        itemIds = null;
        itemCounts = null;
    }

    // 返回道具数量数组。
    public static short[] getItemCounts() {
        return itemCounts;
    }

    public static int getMaxItems() {
        return maxItems;
    }

    public static int getMaxSlots() {
        return maxSlots;
    }

    // 返回物品 ID 数组。
    public static short[] getItemIds() {
        return itemIds;
    }

    // 消费服务端刷新标记。
    public static boolean consumePendingRefresh() {
        // Returns true once per load; calls after that return false until loadItems runs again.
        if (!pendingRefresh) {
            return false;
        } else {
            pendingRefresh = false;
            CityPanel.dataLoading = false;
            return true;
        }
    }

    public static void sendItemRequest() {
        PacketBuffer.add((short) 4356, new byte[]{0});
    }

    // 按类型筛选道具 ID。
    public static short[] getIdsByType(int type) {
        int total = 0;

        // The first pass counts matches so the result array can be sized exactly before the second
        // pass fills it.
        for(int i = 0; i < itemIds.length; ++i) {
            if (RecordTable2.getCategory(itemIds[i]) == type) {
                ++total;
            }
        }

        short[] ids = new short[total];
        int index = 0;

        // Matches keep their order in itemIds, so getIdsByType(t)[k] lines up with
        // getCountsByType(t)[k].
        for(int i = 0; i < itemIds.length; ++i) {
            if (RecordTable2.getCategory(itemIds[i]) == type) {
                ids[index] = itemIds[i];
                ++index;
            }
        }

        return ids;
    }

    // 解析物品列表及容量信息。
    public static void loadItems(String state) {
        // The reads follow the packet layout, so their order must not change.
        GameSettings.setServerTime(BaseIO.readLong(state));
        GameSettings.setElapsedTime(BaseIO.readLong(state));
        //读取物品的数量
        short v = BaseIO.readShort(state);
        itemIds = new short[v];
        itemCounts = new short[v];
        for (int i = 0; i < v; i++) {
            //读取物品的id, 数量
            itemIds[i] = BaseIO.readShort(state);
            itemCounts[i] = BaseIO.readShort(state);
        }
        // GeneralTable reads its part from the same state between the item list and the bag sizes.
        GeneralTable.loadBase(state);
        maxItems = BaseIO.readShort(state);
        maxSlots = BaseIO.readShort(state);
        // A short and a byte are read and discarded so the read position ends past them.
        BaseIO.readShort(state);
        BaseIO.readByte(state);
        pendingRefresh = true;
    }

    // 按类型筛选对应数量。
    public static short[] getCountsByType(int type) {
        int total = 0;

        for(int i = 0; i < itemIds.length; ++i) {
            if (RecordTable2.getCategory(itemIds[i]) == type) {
                ++total;
            }
        }

        short[] counts = new short[total];
        int index = 0;

        for(int i = 0; i < itemIds.length; ++i) {
            if (RecordTable2.getCategory(itemIds[i]) == type) {
                counts[index] = itemCounts[i];
                ++index;
            }
        }

        return counts;
    }

    // 统计某个道具 ID 的总数量。
    public static int sumCountsForId(long itemId) {
        int total = 0;

        // Entries with the same id are added together: ids {5,7,5} with counts {2,1,3} give 5 for
        // id 5.
        for(int i = 0; i < itemIds.length; ++i) {
            if (itemIds[i] == itemId) {
                total += itemCounts[i];
            }
        }

        return total;
    }

    public static void setCountForId(long key, int value) {
        for (int i = 0; i < itemIds.length; ++i) {
            if (itemIds[i] == key) {
                // Every entry with this id gets the value, which is cast to short, so 40000 is
                // stored as -25536.
                itemCounts[i] = (short) value;
            }
        }
    }

    // members the city panel uses
    /** Same as consumePendingRefresh. */
    public static boolean needsRefresh() {
        return consumePendingRefresh();
    }

    /** Same as sendItemRequest: asks for the item list again. */
    public static void requestRefresh() {
        sendItemRequest();
    }

    /** The bag's current number of slots. */
    public static int getBagSize() {
        return maxItems;
    }

    /** The most slots the bag can be expanded to. */
    public static int getBagLimit() {
        return maxSlots;
    }
    // end of members the city panel uses
}
