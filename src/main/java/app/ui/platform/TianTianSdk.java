package app.ui.platform;

/**
 * TianTian channel login state, read by the login screen before it logs in with the channel's
 * account. The TianTian SDK is not in this build: no login callback sets the state, so it stays 0
 * (not logged in).
 */
public class TianTianSdk {
    /** 0 not logged in, 1 logged in (set by the SDK's login callback) */
    public static int loginState;

    public static int getLoginState() {
        // Returns the field as it stands; 0 means the channel login has not happened.
        return loginState;
    }
}
