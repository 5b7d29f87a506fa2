package app.ui;

/**
 * The screen state of the map scenes (6, 9, 12, 13, 14): which screen stands over the map
 * (screenState; 21 is the private chat with a lord), its sub state and page, and whether a mail
 * detail was opened from the map. The chat itself is ChatPanel's.
 */
public class GameScreen {
    /** The screen over the map scene; 21: private chat with the lord just looked up. */
    public static int screenState;
    /** The sub screen's state and page; 0 and 0 back out of it. */
    public static int subState;
    public static int subPage;
    /** A mail was opened from the map (MailScreen.openMail). */
    public static boolean detailOpen;

    /**
     * Starts the private chat with the lord whose info ClanBrotherData.readReportFile just read:
     * ChatPanel's private channel (5), addressed to that lord.
     */
    public static void startPrivateChat() {
        // The target is set before open, so channel 5 opens addressed to that lord.
        ChatPanel.targetName = ClanBrotherData.kingName;
        ChatPanel.open(5);
    }

    // members ItemScreen uses
    /** The object the map is focused on; null while none is (the item screen then centres the map on the own city). */
    public static Object focusTarget;

    /** Centres the world map on map point (x, y). */
    public static void moveCamera(int x, int y) {
        MapView.centerMapAt(x, y);
    }

    /** Back to the bare map: no screen over it, sub state and page 0. */
    public static void resume() {
        // detailOpen and focusTarget are left as they are.
        screenState = 0;
        subState = 0;
        subPage = 0;
    }
    // end of members ItemScreen uses
}
