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
    static int logins;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void initSdk(String gameId, UCCallbackListener listener) {
        listener.callback(SUCCESS, gameId);
    }

    /** A new session id each login: "uc", the time and a count (letters and digits only). */
    public void login(UCCallbackListener listener) {
        listener.callback(SUCCESS, "uc" + Long.toHexString(System.currentTimeMillis()) + (++logins));
    }
}
