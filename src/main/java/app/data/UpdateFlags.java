package app.data;

/** Update flag of the item data: set when an item list arrives, consumed by the first screen that reloads from it. */
public class UpdateFlags {

    /** True once per arrived item list (ItemStore.consumePendingRefresh). */
    public static boolean consume() {
        // A second caller gets false until another item list arrives.
        return ItemStore.consumePendingRefresh();
    }
}
