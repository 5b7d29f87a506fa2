package app.ui;

/**
 * The world map (scene 6) under the name the first menu uses (MapView holds it; viewMode is
 * MapView.mode).
 */
public class CityScene extends MapView {

    /**
     * The id the map view (mode 6) opens focused on, set as MapView does before its own switch to
     * mode 6 (resetState(id)).
     */
    public static void setCity(long id) {
        // Only MapView's resetState runs here; switching the scene to the map is left to the
        // caller.
        resetState(id);
    }
}
