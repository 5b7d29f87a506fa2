package app.ui;

/**
 * The text panel that CityPanel's status menu opens on its "drenation" entry (popup state 113):
 * ArmyScreen2's text panel, which dispatchPopupAction draws under the matching title art.
 */
public class NationDialog {

    public static void open(String text) {
        ArmyScreen2.openIllustration(text);
    }

    /** 0 once the panel is closed, -1 while it stays. */
    public static int update() {
        // The same ArmyScreen2 panel and poll that ServerConnector uses for its wait text.
        return ArmyScreen2.checkIlluPanel();
    }
}
