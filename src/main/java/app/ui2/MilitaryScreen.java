package app.ui2;

import app.GameFlow;
import app.ui.ArmyScreen;

/** The military command of the first menu: the army screen of scene 32 at its main menu. */
public class MilitaryScreen {

    public static void open() {
        // The module is switched before the army screen opens its main menu.
        GameFlow.setModule(32);
        ArmyScreen.openMainMenu();
    }
}
