package app.ui.system;

import app.GameFlow;
import app.ui.SystemMenu;

/**
 * The system command of the first menu (scene 84): the system menu (SystemMenu, the account page
 * of the login screen) as the main menu's dropdown opens it, but going back to the main menu when
 * its flow ends (returnToMenu).
 */
public class SystemPanel {

    public static void open() {
        // Set before show, so the menu's flow returns to the main menu when it ends.
        SystemMenu.returnToMenu = true;
        // The current module is recorded as the place to go back to.
        GameFlow.setPreviousModule(GameFlow.getCurrentModule());
        SystemMenu.show(4);
    }
}
