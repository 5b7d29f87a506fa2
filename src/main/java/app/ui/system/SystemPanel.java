package app.ui.system;

import app.GameFlow;
import app.ui.SystemMenu;

/**
 * The system settings command of the first menu (scene 84): back to the scene the menu was opened
 * from, with the settings popup of the main menu over it (SystemMenu).
 */
public class SystemPanel {

    public static void open() {
        SystemMenu.returnToMenu = true;
        GameFlow.switchModule(GameFlow.getPrevScene(), false);
        SystemMenu.show(4);
    }
}
