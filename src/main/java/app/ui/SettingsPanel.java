package app.ui;

/**
 * Page 1 of the map's game settings (MapView.drawGameSettings): the restore-settings panel that
 * LoginScreen runs through updateRestoreSettings and draws for its screen 36.
 */
public class SettingsPanel {
    public static void drawPage() {
        // The same panel PopupScreen.draw draws; only the caller differs.
        LoginScreen2.drawGameSetPanel();
    }
}
