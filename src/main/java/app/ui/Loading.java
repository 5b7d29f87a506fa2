package app.ui;

/**
 * The loading notice that ItemScreen shows while a link view loads; it is TipDialog's loading
 * notice (TipDialog.setLoading), under the name its callers use.
 */
public class Loading {
    /** true shows the loading notice, false closes it. */
    public static void show(boolean on) {
        // This is the same notice GeneralManager.readList closes when a list answer arrives.
        TipDialog.setLoading(on);
    }
}
