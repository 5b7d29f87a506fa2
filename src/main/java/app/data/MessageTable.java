/*
 * Loads message entries, each a list of typed texts, and builds a display string from an entry by
 * putting a number in place of a '#' marker.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

public class MessageTable {
	public static short[] ids;
	public static String[][] texts;
	public static byte[][] kinds;

	public static void load(String filename) {
		short numMessages = BaseIO.readShort(filename);
		ids = new short[numMessages];
		texts = new String[numMessages][];
		kinds = new byte[numMessages][];
		for (int i = 0; i < numMessages; i++) {
			ids[i] = BaseIO.readShort(filename);
			byte numTexts = BaseIO.readByte(filename);
			texts[i] = new String[numTexts];
			kinds[i] = new byte[numTexts];
			for (int j = 0; j < numTexts; j++) {
				kinds[i][j] = BaseIO.readByte(filename);
				// Kinds 0, 1 and 2 each carry one UTF string; any other kind reads nothing further
				// and leaves that text null.
				if (kinds[i][j] == 0) {
					texts[i][j] = BaseIO.readUTF(filename);
				} else if (kinds[i][j] == 1) {
					texts[i][j] = BaseIO.readUTF(filename);
				} else if (kinds[i][j] == 2) {
					texts[i][j] = BaseIO.readUTF(filename);
				}
			}
		}
	}

	public static int indexOf(int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Only kind-1 texts are used; if several exist the last one wins, and an unknown id or an
	 * entry with no kind-1 text gives "".
	 */
	public static String formatText(int id, int value) {
		int index = indexOf(id);
		String format = "";
		if (index >= 0) {
			for (int i = 0; i < texts[index].length; i++) {
				if (kinds[index][i] == 1) {
					format = BaseUtil.replace(texts[index][i], texts[index][i].indexOf("#"), value + "");
				}
			}
		}
		return format;
	}
}
