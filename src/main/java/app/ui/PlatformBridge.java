package app.ui;

import scriptAPI.extAPI.XUCZBAPI;

/** The channel (platform) side of the old login's game login (LoginScreen.onGameLogin). */
public class PlatformBridge {

    /** 0 passport login, 1 channel login (whose account the client does not save): ScriptManager's login mode. */
    public static int getLoginType() {
        // Asked on every call; nothing is kept in this class.
        return ScriptManager.getLoginMode();
    }

    /** Tells the channel that the player's role logged in to the game. */
    public static void onLoggedIn() {
        // Only notifies the channel; no state in this class changes.
        XUCZBAPI.loginGameRole();
    }
}
