/*
 * Loads item records into parallel arrays indexed by record position and answers per-item queries
 * through indexOf, a linear search on ids. Each getter maps the id to a position and falls back to
 * a fixed default when the id is missing.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;

public class ItemTable2 {
	public static short[] ids;
	public static boolean[] solids;
	public static byte[] kinds;
	public static short[] values;
	public static short[] weights;
	public static String[] names;
	public static String[] descriptions;
	public static short[] categories;

	public static void load(String filename) {
		short numItems = BaseIO.readShort(filename);
		ids = new short[numItems];
		solids = new boolean[numItems];
		kinds = new byte[numItems];
		values = new short[numItems];
		names = new String[numItems];
		categories = new short[numItems];
		descriptions = new String[numItems];
		weights = new short[numItems];
		for (int i = 0; i < numItems; i++) {
			ids[i] = BaseIO.readShort(filename);
			names[i] = BaseIO.readUTF(filename);
			categories[i] = BaseIO.readShort(filename);
			byte _solid = BaseIO.readByte(filename);
			// Any nonzero byte counts as solid.
			solids[i] = _solid == 0 ? false : true;
			descriptions[i] = BaseIO.readUTF(filename);
			kinds[i] = BaseIO.readByte(filename);
			values[i] = BaseIO.readShort(filename);
			weights[i] = BaseIO.readShort(filename);
			// One trailing byte per record is read and dropped so the next record starts at the
			// right place.
			BaseIO.readByte(filename);
		}
	}

	public static int getWeight(int itemID) {
		int i = indexOf(itemID);
		if (i >= 0) {
			return weights[i];
		}
		return -1;
	}

	/**
	 * If an id repeats, the first match wins; -1 when absent.
	 */
	public static int indexOf(int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static int getKind(int itemID) {
		int i = indexOf(itemID);
		if (i >= 0) {
			return kinds[i];
		}
		// A missing item reads as kind 0, and getValue likewise returns 0, so callers cannot tell
		// those from stored zeros.
		return 0;
	}

	public static String getName(int itemID) {
		int i = indexOf(itemID);
		if (i >= 0) {
			return names[i];
		}
		return "";
	}

	public static int getCategory(int itemID) {
		int i = indexOf(itemID);
		if (i >= 0) {
			return categories[i];
		}
		return -1;
	}

	public static int getValue(int itemID) {
		int i = indexOf(itemID);
		if (i >= 0) {
			return values[i];
		}
		return 0;
	}
}
