package app.ui;

/**
 * What the battle-copy screen keeps across one request: the bag as it was before a dungeon
 * purchase was sent (BagData.snapshot), so the result can be compared with it. A cartoon script
 * start clears it.
 */
public class SessionState {
    /** {item ids, item counts} of the bag before the request; null when none is kept. */
    public static short[][] itemSnapshot;

    public static void reset() {
        // null, not an empty array, marks that no snapshot is kept, so readers check for null
        // before comparing.
        itemSnapshot = null;
    }
}
