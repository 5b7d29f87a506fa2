package app.ui;

/**
 * CityPanel's sub mode 12: the expedition panel that page 12 shows (ExpeditionPanel, drawn
 * through Overlay); refresh lays it out when its lists are not there yet.
 */
public class SubPanel {

    public static void refresh() {
        // Lays out only when the lists are missing, so repeated calls keep the current lists.
        ExpeditionPanel.initLayoutIfNeeded();
    }
}
