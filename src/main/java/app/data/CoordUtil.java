package app.data;

/**
 * Map cell coordinates of a city record in RecordStore. The world map's city list shows each
 * record as "name (x,y)" from the record's class and rank shorts, and a pick centres the map on
 * that cell.
 */
public class CoordUtil {

    /** The cell column of record id (-1 when the record is unknown). */
    public static int getX(long id) {
        // The record's kind short serves as the cell column.
        return RecordStore.getKind(id);
    }

    /** The cell row of record id (-1 when the record is unknown). */
    public static int getY(long id) {
        // The record's rank short serves as the cell row.
        return RecordStore.getRank(id);
    }
}
