package app.ui;

/**
 * The welcome (logo) screen as AccountMenu names it: WelcomeScreen. layout() lays out its items
 * again, as WelcomeScreen does when it opens.
 */
public class LogoScreen {

    public static void layout() {
        // Keeps no state of its own; every call goes straight to WelcomeScreen.
        WelcomeScreen.layoutItems();
    }
}
