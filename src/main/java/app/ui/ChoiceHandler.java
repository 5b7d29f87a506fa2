package app.ui;

/**
 * The names BattleScreen, MapView and MailScreen use for ClanBrotherData's relations screen
 * (scene 20) and its lord-info view; each member calls the ClanBrotherData member that does the
 * same thing for its own callers (FirstMenuScreen, TopListScreen, MailScreen's state 2).
 */
public class ChoiceHandler {

    /** Lays the relations screen out afresh, as FirstMenuScreen does before opening scene 20. */
    public static void reset() {
        // Lays the relations screen out again; the lord-info members below only read and run what
        // ClanBrotherData holds.
        ClanBrotherData.init();
    }

    /** Opens the relations screen on tab choice of its "maimenu". */
    public static void setChoice(int choice) {
        ClanBrotherData.selectMaimenu(choice);
    }

    /** The lord-info request's state: 0 none, 1 loaded, -1 failed. */
    public static int update() {
        // Poll this until it leaves 0. On -1 call close; on 1 run the view through getSelected.
        return ClanBrotherData.getMenuId();
    }

    /** Ends a failed lord-info request. */
    public static void close() {
        ClanBrotherData.finishTask();
    }

    /** Runs the loaded lord-info view; 0 leaves it, 1 and 2 are its accept and delete choices. */
    public static int getSelected() {
        // Each call runs one frame of the view, so call it once per frame and act on the value it
        // returns.
        return ClanBrotherData.getPendingCount();
    }

    /** Reads the lord-info reply (packet 4384) from the named stream. */
    public static void readResponse(String dos) {
        ClanBrotherData.readReportFile(dos);
    }
}
