/*
 * Loads a table of (id, key, value) short triples into three parallel arrays and looks values up
 * by key.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;

public class IdMap {
	public static short[] ids;
	public static short[] keys;
	public static short[] values;

	public static void load(String filename) {
		short numIds = BaseIO.readShort(filename);
		ids = new short[numIds];
		keys = new short[numIds];
		values = new short[numIds];
		for (int i = 0; i < numIds; i++) {
			ids[i] = BaseIO.readShort(filename);
			keys[i] = BaseIO.readShort(filename);
			values[i] = BaseIO.readShort(filename);
		}
	}

	/**
	 * Scans keys linearly; the first matching key wins and -1 means not found, so a stored value
	 * of -1 looks the same as a miss.
	 */
	public static int getValue(int key) {
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == key) {
				return values[i];
			}
		}
		return -1;
	}
}
