package app.ui;

/**
 * Sub screen 10 of the main menu (MenuScreen): the game settings popup, LoginScreen's settings
 * screen (36: the 17-row "gameset" list and its restore confirmation) shown over the current
 * scene. update() answers as that screen does: -1 while open, 0 closed, 1 saved (MenuScreen then
 * reloads the settings).
 */
public class PopupScreen {

    public static int update() {
        // Answers as LoginScreen's settings screen does; on 1 the caller reloads the settings.
        return LoginScreen.updateRestoreSettings();
    }

    public static void draw() {
        // Drawn by LoginScreen2 while LoginScreen answers it; the two calls belong together.
        LoginScreen2.drawGameSetPanel();
    }
}
