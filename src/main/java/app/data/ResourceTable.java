package app.data;

import app.ui.CityPanel;

/**
 * Ids of the rows of CityPanel's resource list ("resourcelist"): the ids initRecordList loaded
 * (CityPanel.recordIds, through RecordIndex), one row an id.
 */
public class ResourceTable {

    public static long[] getResourceIds() {
        // Returns CityPanel's own array, not a copy; a write through it changes CityPanel's list.
        return CityPanel.recordIds;
    }
}
