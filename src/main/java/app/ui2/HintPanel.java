package app.ui2;

/**
 * The HUD bar of platform 3 (CityScreen) in the role of the map's hint panel: its state is the
 * bar's panel mode (0 the world map's buttons, as FiefBuildMap sets other modes for the fief).
 */
public class HintPanel {
    public static void setState(int state) {
        // Narrowed to a byte; drawFrame treats any non-zero mode as the fief's bar.
        CityScreen.setPanelMode((byte) state);
    }
}
