package app.ui;

/** The id of the map the map scene shows (map 30 of the zone map opens the private chat). */
public class MapInfo {
    /**
     * A plain field: 0 until the map scene stores an id, then whatever it stored last.
     */
    public static int mapId;
}
