package app.ui;

/**
 * The account panel FirstMenuScreen opens from its service menu (items 0 and 1): LoginScreen2's
 * account panel, whose stage machine runs in handleFlow and draws in updateFrame. mode is that
 * panel's stage: 1 the account page (init lays it out), 13 the phone login of AccountScreens
 * (LoginScreen.prepare lays it out). The panel moves between its stages itself (13 returns to 1);
 * mode follows it.
 */
public class UiFactory {

    /** The stage the panel shows, as LoginScreen2.stage. */
    public static int mode;

    /** Forgets the stage of an earlier opening and the pending role-screen frame. */
    public static void reset() {
        mode = 0;
        // Cleared here so a frame left pending from an earlier opening does not carry over.
        LoginScreen2.loginPending = false;
    }

    /** Lays out the account page (stage 1) and requests its list, as LoginScreen2 does. */
    public static void init() {
        LoginScreen2.initLoadScreen();
        // Take whatever stage the layout set (1) rather than assuming it.
        mode = LoginScreen2.stage;
    }

    /** One frame of input: -1 while the panel stays, else its result (0 closes it). */
    public static int updateRecordPagebox() {
        // mode is written in before the call and read back after, because the panel changes its
        // own stage (13 back to 1). Stages must fit a byte, or they wrap.
        LoginScreen2.stage = (byte) mode;
        int result = LoginScreen2.handleFlow();
        mode = LoginScreen2.stage;
        return result;
    }

    /** Draws the panel at its stage. */
    public static void paint() {
        LoginScreen2.stage = (byte) mode;
        LoginScreen2.updateFrame();
        mode = LoginScreen2.stage;
    }
}
