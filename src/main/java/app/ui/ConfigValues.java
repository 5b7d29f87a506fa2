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
        LoginScreen.resetPendingAction();
        LoginScreen.nextScreen = 0;
    }
}
