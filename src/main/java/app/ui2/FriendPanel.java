package app.ui2;

import app.GameFlow;
import app.ui.FriendScreen;

/**
 * The friends button of the main menu: the friends screen of scene 30 (FriendScreen) on its first
 * tab, as the first menu opens it, with its lists asked for afresh (the main menu shows the
 * fetching tip meanwhile); the button's badge is the number of friend requests waiting.
 */
public class FriendPanel {

    public static void open() {
        // The tab is set and the lists are requested before the scene switch, so scene 30 opens on
        // tab 0.
        FriendScreen.setTab(0);
        FriendScreen.requestList();
        // The current state is recorded so back returns to the main menu.
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(30);
    }

    /**
     * Friend requests waiting. No reply the client reads carries this count (FriendScreen's lists
     * are SaveData's social sections, none of them requests), so it stays 0 and no badge shows.
     */
    public static short pendingCount;

    public static short getPendingCount() {
        return pendingCount;
    }
}
