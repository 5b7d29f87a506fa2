/*
 * Holds a table of event definitions read from a serialized blob and builds display text for one
 * event from it. loadEvents fills seven parallel static arrays, all indexed by the same event
 * position. findEventIndex maps an event id to that position, and formatText uses it to pick the
 * event's text of a given type and fill in its "#" markers. loadEvents must run before either
 * lookup, because every array starts out null.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

public class EventData {
    public static short[] ids = null;
    public static String[] names = null;
    public static byte[] size = null;
    public static byte[][] headerBytes = (byte[][])null;
    public static byte[][] extraBytes = (byte[][])null;
    public static byte[][] textTypes = (byte[][])null;
    public static String[][] texts = (String[][])null;

    /**
     * Scans ids in order and returns the first position whose id matches, or -1 if none does. If
     * loadEvents has not run, ids.length throws a NullPointerException.
     */
    public static int findEventIndex(int id) {
        for(int i = 0; i < ids.length; ++i) {
            if (ids[i] == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Successive BaseIO reads on data return successive fields, so the read order here is the
     * record format: a short count, then per event an id, name, size, byte-counted header bytes,
     * byte-counted extra bytes and a byte-counted list of type/text pairs. Every array is
     * replaced, so earlier events are discarded.
     */
    public static void loadEvents(String data) {
        short count = BaseIO.readShort(data);
        ids = new short[count];
        names = new String[count];
        size = new byte[count];
        headerBytes = new byte[count][];
        extraBytes = new byte[count][];
        textTypes = new byte[count][];
        texts = new String[count][];

        for(int i = 0; i < count; ++i) {
            ids[i] = BaseIO.readShort(data);
            names[i] = BaseIO.readUTF(data);
            size[i] = BaseIO.readByte(data);
            // Counts are signed bytes, so a count above 127 comes in negative and the array
            // allocation throws NegativeArraySizeException.
            byte length = BaseIO.readByte(data);
            headerBytes[i] = new byte[length];

            int j;
            for(j = 0; j < length; ++j) {
                headerBytes[i][j] = BaseIO.readByte(data);
            }

            length = BaseIO.readByte(data);
            extraBytes[i] = new byte[length];

            for(j = 0; j < length; ++j) {
                extraBytes[i][j] = BaseIO.readByte(data);
            }

            length = BaseIO.readByte(data);
            texts[i] = new String[length];
            textTypes[i] = new byte[length];

            for(j = 0; j < length; ++j) {
                textTypes[i][j] = BaseIO.readByte(data);
                // A type-2 entry ends the text list early: later slots keep a null text and a type
                // of 0, and none of their data is read. Any type other than 0, 1 or 2 leaves its
                // text null.
                if (textTypes[i][j] == 0) {
                    texts[i][j] = BaseIO.readUTF(data);
                } else if (textTypes[i][j] == 1) {
                    texts[i][j] = BaseIO.readUTF(data);
                } else if (textTypes[i][j] == 2) {
                    texts[i][j] = BaseIO.readUTF(data);
                    break;
                }
            }
        }

    }

    /**
     * Returns "" when the event id is unknown or the event has no text of textType; otherwise it
     * uses the first matching text. Values left over after the last "#" are skipped, because
     * indexOf then returns -1.
     */
    public static String formatText(int eventId, int textType, short[] values) {
        int index = findEventIndex(eventId);
        if (index >= 0) {
            for(int i = 0; i < textTypes[index].length; ++i) {
                if (textTypes[index][i] == textType) {
                    String text = texts[index][i];

                    // each value replaces the next "#" placeholder
                    for(int j = 0; j < values.length; ++j) {
                        int position = text.indexOf("#");
                        if (position >= 0) {
                            text = BaseUtil.replace(text, position, "" + values[j]);
                        }
                    }

                    return text;
                }
            }
        }

        return "";
    }
}
