package app.data;

/**
 * The rows CityPanel.drawGeneralRow draws by id: the fief rows of StateStore (the same rows that
 * drawItemRow and drawTimeRow draw), a row found by its id (indexOf). The row shows its level
 * and name, its output per hour (countOf, StateStore.supplyAt) and its reserve (getValue,
 * StateStore.reserveAt), under the icon of its stage (iconOf(typeOf), as drawTimeRow takes it).
 */
public class Generals {

    public static int indexOf(long id) {
        // A negative result means no row; the index members below take only an index found here.
        return StateStore.indexOfRegisteredSession(id);
    }

    public static int getValue(int index) {
        // The row's reserve.
        return StateStore.reserveAt(index);
    }

    public static int typeOf(int index) {
        // The row's stage, which iconOf turns into an icon.
        return StateStore.statusAt(index);
    }

    public static int iconOf(int type) {
        return StateStore.stageValueByCode(0, type);
    }

    /** The row's level, which heads its name ("level" + "级" + name). */
    public static int nameOf(int index) {
        // This returns the level, not the name; titleOf gives the name.
        return StateStore.levelAt(index);
    }

    public static String titleOf(int index) {
        return StateStore.nameAt(index);
    }

    public static int countOf(int index) {
        // The row's output per hour.
        return StateStore.supplyAt(index);
    }
}
