package app.ui;

/**
 * The settings the main menu (MenuScreen) reads under this name: the saved account and session
 * of app.data.GameSettings, and the two flags below that the login screens hold.
 */
public class GameSettings extends app.data.GameSettings {

    /** The account logged in is a guest one (LoginScreen2.guestMode): the chat button shows greyed. */
    public static boolean isGuest() {
        // Read from LoginScreen2 on every call, so it follows the current login.
        return LoginScreen2.guestMode;
    }

    /**
     * The friends button of the main menu uses its other icon (10694 for 10680) and layout. Nothing
     * in the first commit sets it, so the usual icon shows.
     */
    public static boolean altChatIcon;

    public static boolean isAltChatIcon() {
        return altChatIcon;
    }
}
