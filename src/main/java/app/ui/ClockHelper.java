package app.ui;

/**
 * The world-map entry of start mode 0: which map entry (StateStore entry) the player enters from
 * the loading screen, the role it belongs to, and the names of the maps it loads.
 */
public class ClockHelper {

    /** Name of the world map (BaseRes map name). */
    public static String worldMapName = "worldmap";
    /** Name of the map of the entered scene. */
    public static String mapName = "scenemap";
    /** Id the entered scene belongs to (the target role or city). */
    public static long playerId;

    /**
     * -1 stands for the first entry, and getIndex returns it unchanged.
     */
    private static int index = -1;

    /** Enters the scene of entry id: it becomes the current target (playerId). */
    public static void enterScene(long id) {
        // Only the target changes; both map names keep their values.
        playerId = id;
    }

    /** Index of the entry to enter next (-1: the first one). */
    public static int getIndex() {
        return index;
    }
}
