package app.ui;

/**
 * The kind of world map the map scene shows: mapFlag (4 is the zone map, on which scene 6 does
 * not open the private chat) and zoneFlag (1 inside a zone), as ClanBrotherData.readReportFile
 * reads them.
 */
public class WorldState {
    /**
     * Both are 0 until ClanBrotherData.readReportFile sets them: not the zone map and not inside a
     * zone.
     */
    public static int mapFlag;
    public static int zoneFlag;
}
