package app.data;

/**
 * The fief that an item of the world map's fief list (MapView popup 5) names. That list shows
 * the fiefs of StateStore whose id is not negative, in their slot order.
 */
public class MenuTargets {

    /** The id of the fief at item index of the fief list. */
    public static long getTargetId(int index) {
        // index must be below validKeys().length, or the access throws
        // ArrayIndexOutOfBoundsException.
        return StateStore.validKeys()[index];
    }
}
