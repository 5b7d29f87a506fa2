package app.ui;

/**
 * The growth guide (scene 62): MenuController's main menu, as the map opens it.
 */
public class GrowScreen {

    /**
     * Opens the same main menu the map opens; the scene has no state of its own.
     */
    public static void open() {
        MenuController.openMainMenu();
    }
}
