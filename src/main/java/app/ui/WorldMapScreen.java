package app.ui;

/**
 * Choosing a target on the world map (scene 15): ExpeditionPanel, which the map and the fief open
 * in scene 15. mode is the panel's view mode; open() prepares an expedition against a map cell
 * (kind 0 attacks, 1 occupies), openCity() opens the panel on a city.
 */
public class WorldMapScreen {
    public static int mode;

    public static void init() {
        ExpeditionPanel.initLayoutIfNeeded();
    }

    public static void open(int kind, int cellX, int cellY) {
        // mode is pushed to the panel on every open, so set it before calling open().
        ExpeditionPanel.setViewMode(mode);
        // Cells outside -32768..32767 wrap when narrowed to short.
        ExpeditionPanel.drawScrollingBar(kind, (short) cellX, (short) cellY);
    }

    public static void openCity(long city) {
        ExpeditionPanel.open(city);
    }
}
