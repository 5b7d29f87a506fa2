package app.ui2;

import app.GameFlow;
import app.data.TroopData;
import app.ui.ArmyScreen;

/**
 * The war alert of the main menu's first top-left button: active while attacks are under way on
 * the player's own cities, when the button plays the "warExpetion" animation. Opening it shows
 * those attacks on the army screen's defence pages, as the main menu's attack notices do.
 */
public class WarAlert {

    public static boolean active;

    /** Called every frame by the main menu's top bar. */
    public static void update() {
        // Recomputed each frame, so the alert ends by itself once no attack is incoming.
        active = TroopData.getIncomingCount() > 0;
    }

    public static boolean isActive() {
        return active;
    }

    /** remember: the current scene is the one to go back to. */
    public static void open(boolean remember) {
        // When remember is false, the previous state stays as it was.
        if (remember) {
            GameFlow.setPreviousState(GameFlow.getState());
        }
        GameFlow.setState(32);
        // Order: scene 32, then its main menu, then menu index 2 and the defence pages built for
        // it.
        ArmyScreen.openMainMenu();
        ArmyScreen.setMenuIndex(2);
        ArmyScreen.updateDefendPages();
    }
}
