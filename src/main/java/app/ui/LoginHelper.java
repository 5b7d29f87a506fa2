package app.ui;

/**
 * The answer that LoginScreen2.updateBindResult waits for: the real-name switch reply that
 * LoginScreen2.startLogin asks for (LoginScreen.requestRealNameSwitch, type 30), which
 * LoginScreen.parseServerInfo keeps as gameText ("" before it arrives, "-1" for an empty field).
 * LoginScreen2.updateServerDialog hands it over before each run of the bind flow.
 */
public class LoginHelper {

    /**
     * Empty until updateServerDialog hands the reply over, so an empty string means no reply has
     * arrived yet.
     */
    public static String bindResponse = "";
}
