package app.ui;

/**
 * The old login screen (scene 4, LoginScreen) under the name the title menu (WelcomeScreen) and
 * TipScreen call; its other members were pointed at LoginScreen (Tutorial's open() is
 * LoginScreen.openHomeScreen()).
 */
public class ConfigValues {

    /**
     * Entering scene 4 afresh: no connection step running (LoginScreen.handleInput passes input
     * to the screens again) and sub-screen 0, the channel's login that ChargeManager runs
     * (ChargeManager.open/initOrLogin follow on the title menu). PROBABLE, from the callers.
     */
    public static void reset() {
        // The running connection step is cleared first, so LoginScreen.handleInput hands input to
        // the screens again.
        LoginScreen.resetPendingAction();
        LoginScreen.nextScreen = 0;
    }

    // members WelcomeScreen and LoginScreen2 use
    /**
     * The title menu's third entry (WelcomeScreen.handleMenuKey, id 2, after reset()): the old
     * login's game options page (screen 38: settings, account, help, website, about, quit).
     */
    public static void openNext() {
        // Goes straight to the options page; nothing of the title menu is reset here.
        LoginScreen.initGameOptions();
    }

    /**
     * LoginScreen2's role pick when the role lives on another server than the one logged in
     * (currentHost differs from currentServerKey): the role is chosen by its id (roleId, which
     * setNotice keeps as bulletinTime), as the old login's role list does, and the wait list shows.
     * Also the way on of the enter into the game (LoginScreen2.onVersionCheck) for the listed role.
     */
    public static void changeServer(long roleId) {
        // The select request is queued before the wait list (index 1) is shown.
        LoginScreen.sendCharacterSelect(roleId);
        LoginScreen.showListByIndex(1);
    }
    // end of members WelcomeScreen and LoginScreen2 use
}
