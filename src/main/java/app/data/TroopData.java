package app.data;

/**
 * The troop data the main menu (MenuScreen) reads under this name: WorldData holds it (its city
 * group is the own marches, its task group the attacks, its building group the garrisons; see
 * requests/data-net.md). The members here are the ones MenuScreen calls that WorldData has under
 * no name of its own.
 */
public class TroopData extends WorldData {

    /** Entries of the garrison group, whose flags (loadFlags) report a garrison under attack. */
    public static int getReportCount() {
        // This is the same count as WorldData's building group.
        return countBuildings();
    }

    /** Flag of garrison i as the sync sent it (1: fighting, needs orders); 0 before any came. */
    public static int getReportFlag(int i) {
        // No flags yet, or an index past them, reads as 0 rather than throwing.
        return buildingFlags == null || i >= buildingFlags.length ? 0 : getBuildingFlag(i);
    }

    /**
     * Attacks (event type 1) still under way whose target is one of the player's own cities, the
     * same test MenuScreen's notice count makes.
     */
    public static int getIncomingCount() {
        int count = 0;
        for (int i = 0; i < countTasks(); i++) {
            // All three tests must hold: time left, event type 1, and a target found among the
            // player's own cities.
            if (getRemainingTime(i) > 0L && getEventType(i) == 1
                    && StateStore.indexOfRegisteredSession(getTaskValue(i)) >= 0) {
                count++;
            }
        }
        return count;
    }

    /** Whether new troop data has come since the last look; reset clears that mark. */
    public static boolean refresh(boolean reset) {
        // reset goes to WorldData.consumeReady unchanged.
        return consumeReady(reset);
    }
}
