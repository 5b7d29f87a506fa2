package app.data;

/**
 * The record ids CityPanel's record list shows (initRecordList): RecordStore's records, null
 * before they are loaded.
 */
public class RecordIndex {

    public static long[] getRecordIds() {
        // This may return null before the records load, so callers check before use.
        return RecordStore.getIds();
    }
}
