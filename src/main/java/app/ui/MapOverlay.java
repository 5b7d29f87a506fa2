package app.ui;

/**
 * The chat bar laid over the map. update() lays it out for the map being entered, as
 * MapView.handleMapData does through ChatPanel when it returns to the map.
 */
public class MapOverlay {
    public static void update() {
        // The same call handleMapData makes, so entering a map and returning to it lay the bar out
        // alike.
        ChatPanel.switchChatPanel();
    }
}
