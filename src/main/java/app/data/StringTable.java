/*
 * Holds text templates keyed by id, where each id has several variants told apart by a kind byte.
 * load fills the three parallel arrays, and getText returns the variant of a given kind for an id.
 * indexOfId is the check the record table uses to decide which conditions have text.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;

public class StringTable {
    public static short[] ids;
    public static String[][] texts;
    public static byte[][] kinds;


    /**
     * Linear scan that returns the first matching row. It must follow load, because ids is read
     * directly.
     */
    public static int indexOfId(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns "" when the id is unknown or has no variant of that kind.
     */
    public static String getText(int id, int type) {
        int index = indexOfId(id);
        if (index >= 0) {
            for (int i = 0; i < kinds[index].length; i++) {
                if (kinds[index][i] == type) {
                    return texts[index][i];
                }
            }
        }
        return "";
    }

    /**
     * Kinds 0, 1 and 2 are each followed by a UTF string; any other kind byte stands alone and
     * leaves its text null, so getText for that kind returns null. A read failure is printed, and
     * the arrays stay filled only as far as reading got.
     */
    public static void load(String fileName) {

        try {
            short count = BaseIO.readShort(fileName);
            ids = new short[count];
            texts = new String[count][];
            kinds = new byte[count][];
            for (int i = 0; i < count; ++i) {
                ids[i] = BaseIO.readShort(fileName);
                byte typeCount = BaseIO.readByte(fileName);
                texts[i] = new String[typeCount];
                kinds[i] = new byte[typeCount];
                for (int j = 0; j < typeCount; ++j) {
                    kinds[i][j] = BaseIO.readByte(fileName);
                    if (kinds[i][j] == 0) {
                        texts[i][j] = BaseIO.readUTF(fileName);
                    } else if (kinds[i][j] == 1) {
                        texts[i][j] = BaseIO.readUTF(fileName);
                    } else if (kinds[i][j] == 2) {
                        texts[i][j] = BaseIO.readUTF(fileName);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
