/*
 * Loads a binary table of places into parallel static arrays indexed by place position, plus a
 * second table of names, titles and rates keyed by code, and answers lookups over both. load fills
 * the per-place arrays in file order, with the per-link arrays nested under each place; loadNames
 * fills the code table. describe joins the two: a place's kind byte is used as a position in the
 * name table, so both loads must have run first. Index getters return the stored arrays
 * themselves, while key and code lookups scan linearly and report a miss as -1 or a default.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;

public class PlaceTable {
	/**
	 * Row i of every per-place array below describes the same place; keys is the column that
	 * indexOfKey and getScore search.
	 */
	public static long[] keys;
	public static byte[] kinds;
	public static short[][] positions;
	public static byte[] levels;
	public static int[] sizes;
	public static int[] ranks;
	public static long[][] spawnKeys;
	public static long[][] linkKeys;
	public static String[][] labels;
	public static byte[][] rankBytes;
	public static short[][] widths;
	public static byte[][] flagsA;
	public static byte[][] flagsB;
	public static int[][] counts;
	public static short[][] heights;
	public static short[] scores;

	public static byte[] codes;
	public static short[] rates;
	public static String[] names;
	public static String[] titles;


	/**
	 * Each place is read in a fixed order: key, kind, two position shorts, level, size, rank,
	 * score, then a spawn list and a link list, each with a byte count in front. Counts are signed
	 * bytes, so the place count and each list count must be 0 to 127 for the arrays to be created.
	 * One read out of order shifts every later field.
	 */
	public static void load(String fileName) {
		byte count = BaseIO.readByte( fileName);
		keys = new long[count];
		kinds = new byte[count];
		positions = new short[count][2];
		levels = new byte[count];
		sizes = new int[count];
		ranks = new int[count];
		spawnKeys = new long[count][];
		linkKeys = new long[count][];
		labels = new String[count][];
		widths = new short[count][];
		rankBytes = new byte[count][];
		flagsA = new byte[count][];
		flagsB = new byte[count][];
		counts = new int[count][];
		heights = new short[count][];
		scores = new short[count];
		for (int i = 0; i < count; ++i) {
			keys[i] = BaseIO.readLong( fileName);
			kinds[i] = BaseIO.readByte( fileName);
			positions[i][0] = BaseIO.readShort( fileName);
			positions[i][1] = BaseIO.readShort( fileName);
			levels[i] = BaseIO.readByte( fileName);
			sizes[i] = BaseIO.readInt( fileName);
			ranks[i] = BaseIO.readInt( fileName);
			scores[i] = BaseIO.readShort( fileName);
			byte spawnCount = BaseIO.readByte( fileName);
			spawnKeys[i] = new long[spawnCount];
			for (int j = 0; j < spawnCount; ++j) {
				spawnKeys[i][j] = BaseIO.readLong( fileName);
			}
			// One link count sizes all eight link arrays of this place, so entry j of each of them
			// describes the same link.
			byte linkCount = BaseIO.readByte( fileName);
			linkKeys[i] = new long[linkCount];
			labels[i] = new String[linkCount];
			rankBytes[i] = new byte[linkCount];
			widths[i] = new short[linkCount];
			flagsA[i] = new byte[linkCount];
			flagsB[i] = new byte[linkCount];
			counts[i] = new int[linkCount];
			heights[i] = new short[linkCount];
			for (int j = 0; j < linkCount; ++j) {
				linkKeys[i][j] = BaseIO.readLong( fileName);
				labels[i][j] = BaseIO.readUTF( fileName);
				widths[i][j] = BaseIO.readShort( fileName);
				rankBytes[i][j] = BaseIO.readByte( fileName);
				flagsA[i][j] = BaseIO.readByte( fileName);
				flagsB[i][j] = BaseIO.readByte( fileName);
				counts[i][j] = BaseIO.readInt( fileName);
				heights[i][j] = BaseIO.readShort( fileName);
			}
		}
	}

	/**
	 * The fields that are not kept must still be read so the next entry starts at the right
	 * offset. Each entry ends with a byte-counted list of sub-entries (byte, int, int, short,
	 * short, byte, short, short, int), which are read and thrown away.
	 */
	public static void loadNames(String fileName) {
		// 只保留编号、名称、标题和比率, 其余字段读过
		short nameCount = BaseIO.readShort( fileName);
		codes = new byte[nameCount];
		rates = new short[nameCount];
		names = new String[nameCount];
		titles = new String[nameCount];
		for (int j = 0; j < nameCount; ++j) {
			// The code is stored as a short but narrowed to byte, so only values from -128 to 127
			// keep their value; a stored 200 becomes -56, and indexOfCode(200) then finds nothing.
			codes[j] = (byte) BaseIO.readShort( fileName);
			names[j] = BaseIO.readUTF( fileName);
			BaseIO.readShort( fileName);
			BaseIO.readShort( fileName);
			titles[j] = BaseIO.readUTF( fileName);
			BaseIO.readShort( fileName);
			rates[j] = BaseIO.readShort( fileName);
			BaseIO.readByte( fileName);
			BaseIO.readByte( fileName);
			byte entryCount = BaseIO.readByte( fileName);
			for (int k = 0; k < entryCount; ++k) {
				BaseIO.readByte( fileName);
				BaseIO.readInt( fileName);
				BaseIO.readInt( fileName);
				BaseIO.readShort( fileName);
				BaseIO.readShort( fileName);
				BaseIO.readByte( fileName);
				BaseIO.readShort( fileName);
				BaseIO.readShort( fileName);
				BaseIO.readInt( fileName);
			}
		}
	}

	/**
	 * Returns "" when the code is not in the name table; getName does the same.
	 */
	public static String getTitle(int placeCode) {
		int index = indexOfCode(placeCode);
		if (index >= 0) {
			return titles[index];
		}
		return "";
	}

	public static String getName(int placeCode) {
		int index = indexOfCode(placeCode);
		if (index >= 0) {
			return names[index];
		}
		return "";
	}

	public static int getRate(int placeCode) {
		int index = indexOfCode(placeCode);
		if (index >= 0) {
			return rates[index];
		}
		// An unknown code falls back to the rate of the first name-table entry rather than to a
		// marker value, so this branch needs at least one entry.
		return rates[0];
	}

	/**
	 * The kind is used as a position in the name table, not as a code: a place of kind 2 at
	 * (10,-4) gives names[2] followed by "(10,-4)". A kind at or past the name count gives "".
	 */
	public static String describe(int index) {
		if (kinds[index] < names.length) {
			return names[(int) kinds[index]] + "(" + positions[index][0] + "," + positions[index][1] + ")";
		} else {
			return "";
		}
	}

	public static short[] getWidths(int index) {
		return widths[index];
	}

	public static short[] getHeights(int index) {
		return heights[index];
	}

	public static long[] getLinkKeys(int index) {
		return linkKeys[index];
	}

	public static String[] getLabels(int index) {
		return labels[index];
	}

	public static byte[] getRanks(int index) {
		return rankBytes[index];
	}

	public static byte[] getFlagsA(int index) {
		return flagsA[index];
	}

	public static int[] getCounts(int index) {
		return counts[index];
	}

	public static byte[] getFlagsB(int index) {
		return flagsB[index];
	}

	/**
	 * Returns the int read into ranks for this place.
	 */
	public static int getValues(int index) {
		return ranks[index];
	}

	public static int getSizes(int index) {
		return sizes[index];
	}

	public static long[] getSpawnKeys(int index) {
		return spawnKeys[index];
	}

	public static int getKind(int index) {
		return (int) kinds[index];
	}

	public static int indexOfCode(int placeCode) {
		for (int j = 0; j < codes.length; ++j) {
			if (codes[j] == placeCode) {
				return j;
			}
		}
		return -1;
	}

	public static long[] getAllKeys() {
		return keys;
	}

	public static int getLevel(int index) {
		return levels[index];
	}

	/**
	 * Searches by key rather than by index. It returns -1 for a missing key, and also before load,
	 * since indexOfKey accepts a null keys array.
	 */
	public static int getScore(long key) {
		int index = indexOfKey(key);
		if (index >= 0) {
			return scores[index];
		}
		return -1;
	}

	/**
	 * Drops the per-place arrays so they can be collected; afterwards indexOfKey returns -1.
	 * heights, scores and the name table keep their values.
	 */
	public static void clear() {
		keys = null;
		kinds = null;
		positions = null;
		levels = null;
		sizes = null;
		ranks = null;
		spawnKeys = null;
		linkKeys = null;
		labels = null;
		rankBytes = null;
		flagsA = null;
		flagsB = null;
		counts = null;
	}

	public static int indexOfKey(long key) {
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == key) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the two shorts read in load, in file order, which describe prints as a pair.
	 */
	public static short[] getPositions(int index) {
		return positions[index];
	}
}
