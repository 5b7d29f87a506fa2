package app.ui2;

import app.ui.BuildPanel2;

/**
 * The city list command of the first menu: in the build panel of scene 12 (the caller switches to
 * it), the picker over the player's fiefs (kind 0), as the city panel opens it.
 */
public class CityListScreen {

    public static void open() {
        BuildPanel2.initItemList(0, 0);
    }
}
