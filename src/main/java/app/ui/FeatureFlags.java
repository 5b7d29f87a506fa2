package app.ui;

/**
 * Switches of the build and the channel, and the small recharge notice: which texts and guides are
 * used, the keys sent with charge orders, and the index of help pages fetched from the server.
 */
public class FeatureFlags {

    /** Area key sent with charge orders (set from the chosen server). */
    public static String areaKey = "";
    /** Channel key order ids are built from. */
    public static String channelKey = "";
    /** Host of the extra resource channel the recharge page adds ("" : none). */
    public static String httpChannelHost = "";
    /** Names of the help pages, and the cached text of each (null until fetched). */
    public static String[] indexFlags = new String[0];
    /**
     * Parallel to indexFlags: entry i is the text of page indexFlags[i]. setFlagText only writes
     * below the shorter length, so a page past the end of this array never gets a text.
     */
    public static String[] indexVersions = new String[0];
    /** State the login flow goes to once the server switch was answered. */
    public static int nextState;
    /** Debug builds show raw error texts. */
    public static boolean debugMode;
    /** Guides are turned off (cards and battles skip their intro). */
    public static boolean guideOff;
    /** The channel is on the white list (long labels wrap). */
    public static boolean channelWhitelisted;
    /** Local texts replace the server's texts. */
    public static boolean localTexts;
    /** Name of the help page whose text was requested last ("" : none). */
    public static String requestedFlag = "";

    /**
     * Set by showMessage and cleared once an answer is polled or by prepareStart. While it is
     * false, getNetworkState answers -1 and refresh draws nothing.
     */
    private static boolean noticeOpen;

    /** True in debug builds. */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /** True when guides are turned off. */
    public static boolean skipGuide() {
        return guideOff;
    }

    /** Same as skipGuide. */
    public static boolean isBlocked() {
        return guideOff;
    }

    /** True when the channel is on the white list. */
    public static boolean isChannelWhitelisted() {
        return channelWhitelisted;
    }

    /** True when local texts replace the server's. */
    public static boolean useLocalTexts() {
        return localTexts;
    }

    /** Shows text as a tip; with confirm it asks yes / no, else it has one button. */
    public static void showMessage(String text, boolean confirm) {
        if (confirm) {
            TipDialog.showConfirm(text, 0);
        } else {
            TipDialog.showWarning(text);
        }
        noticeOpen = true;
    }

    /** The answer to showMessage: the button index once, -1 while it is open or none is shown. */
    public static int getNetworkState() {
        if (!noticeOpen) {
            return -1;
        }
        int r = TipDialog.pollAction();
        // Any button index closes the notice, so each answer is returned only once and later calls
        // give -1.
        if (r >= 0) {
            noticeOpen = false;
        }
        return r;
    }

    /** Draws the notice of showMessage. */
    public static void refresh() {
        if (noticeOpen) {
            TipDialog.drawTip();
        }
    }

    /** Remembers help page flag as requested; its text lands in indexVersions when it arrives (setFlagText). */
    public static void requestFlag(String flag) {
        // A null flag is kept as "", so the equals call in setFlagText never meets a null.
        requestedFlag = flag == null ? "" : flag;
    }

    /** Stores the text of help page flag. */
    public static void setFlagText(String flag, String text) {
        for (int i = 0; i < indexFlags.length && i < indexVersions.length; i++) {
            // Null names are skipped, and every entry with this name gets the text, not only the
            // first.
            if (indexFlags[i] != null && indexFlags[i].equals(flag)) {
                indexVersions[i] = text;
            }
        }
        if (requestedFlag.equals(flag)) {
            requestedFlag = "";
        }
    }

    /**
     * Readies the flags for a fresh start of the login flow, and the login scene itself: the
     * splash calls this between setCurrentScene(0) and setCurrentScene(71), which is when
     * LoginScreen2.resetScene lays the login out for scene 0's startup sequence (drawMode 9).
     */
    public static void prepareStart() {
        nextState = 0;
        requestedFlag = "";
        // A notice still open before the restart stops drawing and answering from here on.
        noticeOpen = false;
        LoginScreen2.resetScene();
    }
}
