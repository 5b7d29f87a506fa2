/*
 * Loads skill records and a separately stored bounds file, then answers per-level lookups by id.
 * Bounds rows are matched to skills by position, so the bounds file must list skills in the same
 * order as the main file, and load must run first for indexOf to work.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;

public class SkillTable {
	public static short[] ids;
	public static String[] names;
	public static short[] groups;
	public static short[][] costs;
	public static short[][][] scales;
	public static short[][][] bounds;

	public static void loadBounds(String filename) {
		short numSkills = BaseIO.readShort(filename);
		bounds = new short[numSkills][][];
		for (int i = 0; i < numSkills; i++) {
			byte numRequirements = BaseIO.readByte(filename);
			bounds[i] = new short[numRequirements][2];
			for (int j = 0; j < numRequirements; j++) {
				// entries are stored under a 1-based slot number
				int slot = BaseIO.readByte(filename) - 1;
				bounds[i][slot][0] = BaseIO.readShort(filename);
				bounds[i][slot][1] = BaseIO.readShort(filename);
			}
		}
	}

	public static void load(String filename) {
		short numSkills = BaseIO.readShort(filename);
		ids = new short[numSkills];
		names = new String[numSkills];
		groups = new short[numSkills];
		costs = new short[numSkills][];
		scales = new short[numSkills][][];
		for (int i = 0; i < numSkills; i++) {
			ids[i] = BaseIO.readShort(filename);
			names[i] = BaseIO.readUTF(filename);
			groups[i] = BaseIO.readShort(filename);
			byte numCosts = BaseIO.readByte(filename);
			costs[i] = new short[numCosts];
			for (int j = 0; j < numCosts; j++) {
				costs[i][j] = BaseIO.readShort(filename);
			}
			byte numScales = BaseIO.readByte(filename);
			scales[i] = new short[numScales][2];
			for (int j = 0; j < numScales; j++) {
				// Rows are placed by the stored slot, not by j, so they may arrive in any order;
				// any row not named stays {0, 0}.
				int slot = BaseIO.readByte(filename) - 1;
				scales[i][slot][0] = BaseIO.readShort(filename);
				scales[i][slot][1] = BaseIO.readShort(filename);
			}
		}
	}

	/**
	 * Returns the stored array itself, so changes by the caller alter the table.
	 */
	public static short[] getCosts(int id) {
		int index = indexOf(id);
		if (index >= 0) {
			return costs[index];
		}
		return null;
	}

	/**
	 * The skill's group doubles as the message id for MessageTable.formatText.
	 */
	public static String getText(int id, int val) {
		int index = indexOf(id);
		if (index >= 0) {
			return MessageTable.formatText(groups[index], val);
		}
		return "";
	}

	/**
	 * Clamps level into the table, then scales the second value by scale percent with a floor of
	 * 1. Example: row {5, 40} with scale 150 gives {5, 60}; with scale 1, 40 * 1 / 100 is 0 and
	 * becomes 1.
	 */
	public static short[] getScaledRange(int id, int level, int scale) {
		int index = indexOf(id);
		if (index >= 0) {
			if (level < 0) {
				level = 0;
			}
			if (level >= scales[index].length) {
				level = scales[index].length - 1;
			}
			short[] stat = scales[index][level];
			int max = (stat[1] * scale / 100);
			if (max < 1) {
				max = 1;
			}
			return new short[] { stat[0], (short) max };
		}
		return null;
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
	 * Uses the same level clamping as getScaledRange and returns a copy of the pair.
	 */
	public static short[] getBounds(int id, int level, int scale) {
		int index = indexOf(id);
		if (index >= 0) {
			if (level < 0) {
				level = 0;
			}
			if (level >= bounds[index].length) {
				level = bounds[index].length - 1;
			}
			short[] stat = bounds[index][level];
			return new short[] { stat[0], stat[1] };
		}
		return null;
	}
}
