package app.ui;

/**
 * The world map (scene 6) under the name the main menu uses (MapView holds it: entryType/setState
 * are MapView.mode/setPageMode, enterCity is enterMode, mapX/mapY the map offset).
 */
public class TownScreen extends MapView {

    /**
     * Tapping the map position on the main menu's bar: the map's city list page (mode 3) on its
     * first tab, the own cities, with the coordinate search on the second.
     */
    public static void openResources() {
        // Delegates to MapView, so the main menu and the map share one city list page.
        openPrimaryTab();
    }
}
