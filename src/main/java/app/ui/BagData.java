package app.ui;

import app.data.ItemStore;

/** Copies of the player's bag (ItemStore). */
public class BagData {
    /** {item ids, item counts} of the bag now (kind 0: the item bag); empty arrays when none is loaded. */
    public static short[][] snapshot(int kind) {
        short[] ids = ItemStore.getItemIds();
        short[] counts = ItemStore.getItemCounts();
        // The arrays are cloned, so edits to the returned copy leave ItemStore's own arrays
        // unchanged.
        return new short[][] { ids == null ? new short[0] : ids.clone(), counts == null ? new short[0] : counts.clone() };
    }
}
