package app.ui;

/**
 * The hook BattleScreen calls once the choose dialog's scroll panel is laid out again
 * (notifyEvent(14, -1): 14 is the kind the copy dialogs are opened with). Nothing in the tree
 * reacts to it yet; it keeps the last event and its value for whoever asks.
 */
public class PanelHooks {

    public static int lastEvent = -1;
    public static int lastValue = -1;

    public static void notifyEvent(int event, int value) {
        // Overwrites the previous event; only the last call is kept, nothing is queued.
        lastEvent = event;
        lastValue = value;
    }
}
