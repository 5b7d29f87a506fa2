/*
 * Stand-in for the UC 九游 account SDK (outside SDK, no registry serves it), behind the project's
 * bridge scriptAPI.extAPI.XUCZBACCAPI: only the members the bridge calls. It is no licence check: it
 * initialises, signs the player in with a session id of its own making, and answers each call at once
 * through the listener given.
 */
package cn.uc.gamesdk;

public class UCGameSdk {
    /** The code of a call that succeeded. */
    public static final int SUCCESS = 0;

    /** The SDK's answer to a call: its code, and its data (a login's session id). */
    public interface UCCallbackListener {
        void callback(int code, String data);
    }

    static final UCGameSdk SDK = new UCGameSdk();
    /** The player signed in on this device: his session id, made at the run's first login (null: none yet, a new device). */
    public static String session;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void initSdk(String gameId, UCCallbackListener listener) {
        listener.callback(SUCCESS, gameId);
    }

    /**
     * The session id of the device's player: made at the run's first login ("uc" and the time,
     * letters and digits only), the same for each later login of the run (a new run, a new player).
     */
    public void login(UCCallbackListener listener) {
        if (session == null) {
            session = "uc" + Long.toHexString(System.currentTimeMillis());
        }
        listener.callback(SUCCESS, session);
    }
}
