package app.ui;

/**
 * The loading notice ClanBrotherData starts while a relation page's list is requested; it is
 * TipDialog's loading notice (TipDialog.setLoading), which the answer's reader closes.
 */
public class LoadingState {
    /** A nonzero mode shows the loading notice, 0 closes it. */
    public static void start(int mode) {
        // Any nonzero mode, negative ones too, shows the notice; only 0 closes it.
        TipDialog.setLoading(mode != 0);
    }
}
