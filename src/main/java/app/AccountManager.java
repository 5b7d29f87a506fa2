package app;

import app.ui.AccountScreens;

/**
 * The account screen LoginScreen2 opens for "find password" on the g139/gamebox/appstore channels
 * (drawMode 13, which draws AccountScreens.drawLoginScreen): the phone login of AccountScreens.
 */
public class AccountManager {

    /** Opens the phone login screen (not in register mode). */
    public static void requestAccountReset() {
        // Passing false opens the login rather than registration; call this before polling
        // getAccountResult each frame.
        AccountScreens.initLoginScreen(false);
    }

    /** One frame of that screen: -1 while it runs, else its result (0 or 1 leave it). */
    public static int getAccountResult() {
        return AccountScreens.updateLoginState();
    }
}
