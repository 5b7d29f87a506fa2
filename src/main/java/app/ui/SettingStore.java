package app.ui;

/**
 * The game settings by index (4 touch, 6 screen, 9 side, ...), as ScriptManager stores and loads
 * them; FiefBuildMap.refreshFlags reads the same touch setting there.
 */
public class SettingStore {

    public static int get(int index) {
        // Nothing is kept here; every call asks ScriptManager.
        return ScriptManager.getSetting(index);
    }
}
