package app.data;

/**
 * Cities the client keeps a fief count and a level for, by id. The world map's city update
 * (MapView.readCityUpdate) writes a city's new values only for ids held here.
 */
public class CityStore {
    public static long[] ids = new long[0];
    public static int[] fiefCounts = new int[0];
    public static short[] levels = new short[0];

    public static int indexOf(long id) {
        for (int i = 0; i < ids.length; i++) {
            // The first matching id wins; there is no index by id, so the scan is linear.
            if (ids[i] == id) return i;
        }
        return -1;
    }

    /** The fief count of city id. */
    public static void update(long id, int fiefCount) {
        int i = indexOf(id);
        // Ids not held here are ignored, so an update never adds a city.
        if (i >= 0) fiefCounts[i] = fiefCount;
    }

    /** The level of city id. */
    public static void update(long id, short level) {
        // This overload runs only when the value's static type is short; an int argument sets the
        // fief count instead.
        int i = indexOf(id);
        if (i >= 0) levels[i] = level;
    }
}
