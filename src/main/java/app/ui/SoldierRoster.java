package app.ui;

import app.data.ObjectTable;

/** The soldier kinds of the cartoon's battles: taken from ObjectTable once scriptSoldier.sc is loaded. */
public class SoldierRoster {
    /** Ids of the soldier kinds loaded last. */
    public static byte[] ids;

    /** CartonScript, right after ObjectTable.load("soldier"). */
    public static void reload() {
        // Call right after the soldier table is loaded, before another table load replaces
        // ObjectTable.ids.
        ids = ObjectTable.ids;
    }
}
