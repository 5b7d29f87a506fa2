package app.ui;

import app.ActionSender;

/**
 * The resource point that CityPanel's resource list opens (handleResourceList: open on the
 * confirmed row, openMode 1 when opened from that list), run in CityPanel's states 2 and 5 of its
 * info row 8 (handleTreasureState; dispatchAction draws both as ExpeditionPanel): the expedition
 * panel on the point, its targets and the armies to send there. update is that panel's run:
 * 0 once it is left, 1 when the build panel is asked for, -1 while it stays. discard gives the
 * point up (state 3's confirmed answer).
 */
public class ResourcePanel {
    public static long resourceId = -1L;
    public static int resourceIndex = -1;
    public static int openMode;

    public static void open(long id, int index) {
        // Stored before the panel opens, so the panel's states can find the point.
        resourceId = id;
        resourceIndex = index;
        // Always 0 here; the resource list sets 1 itself after this call returns.
        openMode = 0;
        ExpeditionPanel.open(id);
        // CityPanel moves to state 2 last, once the expedition panel is open on the point.
        CityPanel.state = 2;
    }

    public static int update() {
        return ExpeditionPanel.updateState3();
    }

    /** Gives up the resource point id. */
    public static void discard(long id) {
        // The request goes out first; the local id and index are dropped without waiting for the
        // server's answer.
        ActionSender.sendGiveUp(id);
        // -1 marks that no point is chosen, as at start.
        resourceId = -1L;
        resourceIndex = -1;
    }
}
