package app.ui;

import app.ui2.MenuScreen;

/**
 * The system menu of the main menu's "more" dropdown: the game settings (LoginScreen's settings
 * screen) over the current scene, as MenuScreen's sub screen 10 that PopupScreen runs and whose
 * close MenuScreen handles (subScreenOpen 0, popupOpen false).
 */
public class SystemMenu {

    /** Set when the menu is opened from the first menu (scene 84) rather than the main screen. */
    public static boolean returnToMenu;

    /** Opens the settings; page is the entry the caller asks for (the dropdown passes 4). */
    public static void show(int page) {
        LoginScreen.initGameSettings();
        MenuScreen.subScreenOpen = 1;
        MenuScreen.subScreenId = 10;
        MenuScreen.popupOpen = true;
    }
}
