package app.ui;

import app.ui2.CityScreen;

/**
 * The main screens' menu bar over the map and the fief (CityScreen): openPanel opens it on one
 * of its panels (the action codes of CityScreen.ACTIONS, 4 the own city), closeSubPanel closes
 * the panel open over it.
 */
public class MainScreen {

    public static void openPanel(int panel) {
        // The code is passed through unchecked, so CityScreen alone decides what an unknown code
        // does.
        CityScreen.open(panel);
    }

    public static void closeSubPanel() {
        CityScreen.closePanel();
    }
}
