package app.ui2;

import app.ui.BattleCtrl;

/**
 * The city list command of the first menu: the city panel of scene 12 (the caller switches to it)
 * opened with no city chosen, so it lists the cities.
 */
public class CityListScreen {

    public static void open() {
        BattleCtrl.reset();
    }
}
