package app.ui;

/**
 * The screen of scene 26 that the world map's popup 8 opens: the market, as FiefScene and
 * FirstMenuScreen open it for scene 26 (layout first, then the tab of the chosen item).
 */
public class StatusMenu {

    /** Lays the market screen out afresh (asks for its data when needed). */
    public static void clearMenu() {
        // Call before select, so the tab is chosen on the freshly laid out screen.
        MarketScreen.initLayout();
    }

    /** Shows the market tab of popup 8's item index. */
    public static void select(int index) {
        // The index is the item chosen in popup 8, passed through unchanged.
        MarketScreen.switchTab(index);
    }
}
