package app.data;

/**
 * The world map's view of the player's cities: their ids (RecordStore's owned records) and the
 * map cell of a city id (CoordUtil: the record's column and row).
 */
public class MapData {

    /** The ids of the cities the player owns. */
    public static long[] getOwnedCities() {
        // Ids come straight from RecordStore's owned records.
        return RecordStore.getOwnedIds();
    }

    /** The cell column of city id. */
    public static int toTileX(long id) {
        // The record's kind short, as in CoordUtil.
        return CoordUtil.getX(id);
    }

    /** The cell row of city id. */
    public static int toTileY(long id) {
        // The record's rank short.
        return CoordUtil.getY(id);
    }
}
