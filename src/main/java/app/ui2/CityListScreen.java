package app.ui2;

import app.GameFlow;
import app.ui.BuildPanel2;

/**
 * The city list command of the first menu: in the build panel of scene 12 (the caller switches to
 * it), the picker over the player's fiefs (kind 0), as the city panel opens it.
 */
public class CityListScreen {

    public static void open() {
        // Cleared first, so running() is true only while the picker alone is up.
        BuildPanel2.open = false;
        BuildPanel2.initItemList(0, 0);
    }

    /** The list is up: the picker open, the build panel not (yet). */
    public static boolean running() {
        return BuildPanel2.listOpen && !BuildPanel2.open;
    }

    /** Input of the list in scene 12: a fief picked opens its build panel (as the city panel's list does), back leaves. */
    public static int update() {
        int r = BuildPanel2.processCityListInput();
        // r is 1 when a fief is picked and 0 on back; any other value leaves the list as it is.
        if (r == 1) {
            BuildPanel2.openBuildPanel();
            // selectedItem indexes fiefIds; the panel is opened before its row is set.
            BuildPanel2.setSelectedRow(BuildPanel2.fiefIds[BuildPanel2.selectedItem]);
        } else if (r == 0) {
            GameFlow.handleSceneBack();
        }
        return r;
    }
}
