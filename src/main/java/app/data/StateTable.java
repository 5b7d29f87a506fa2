/*
 * Holds a keyed definition table, a code-indexed text table and per-definition runtime state, all
 * as parallel static arrays. load fills the definitions and must run before loadEntries.
 * loadEntries sizes the runtime arrays from keys, and loadRecord places each saved record at the
 * position findKeyIndex gives for its key. loadTexts is independent and feeds indexOfCode. tick
 * moves each waiting slot whose deadline has passed into status 2 and raises its pending flag,
 * which consumePending reads once and clears.
 */
package app.data;

import app.GameFlow;

import scriptAPI.baseAPI.BaseIO;

public class StateTable {
	public static byte[] counters;

	public static byte[] statuses;

	public static long[] startTimes;

	public static long[] endTimes;

	public static long[] deadlines;

	public static boolean[] pending;

	public static byte[] keys;

	public static String[] names;

	public static short[] levels;

	public static byte[] types;

	public static byte[] groups;

	public static byte[] codes;

	public static String[][] texts;

	public static short[][] shortsA;

	public static short[][][] shortGrid;

	public static byte[][] codesA;

	public static byte[][] valuesA;

	public static byte[][] flagsA;

	public static byte[][] bytesA;

	public static byte[][] bytesB;

	public static byte[][] bytesC;

	public static byte[][] bytesD;

	public static byte[][] bytesE;

	public static int[][] intsA;

	public static int[][] intsB;

	public static int[][] intsC;

	public static int[][] intsD;

	public static int[][] intsE;

	public static int findKeyIndex(int key) {
		// Returns -1 until load has set keys. keys holds signed bytes, so only keys from -128 to
		// 127 can match.
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == key) {
					return i;
				}
			}
		}
		return -1;
	}

	// 读取数据
	public static void load(String filename) {
		// Any exception is printed and swallowed, leaving later entries zero or null. A record's
		// nested arrays stay null when its type-0 block is absent.
		try {
			int len = (int) BaseIO.readShort(filename);
			keys = new byte[len];
			names = new String[len];
			types = new byte[len];
			levels = new short[len];
			groups = new byte[len];
			codesA = new byte[len][];
			valuesA = new byte[len][];
			flagsA = new byte[len][];
			shortsA = new short[len][];
			bytesA = new byte[len][];
			bytesB = new byte[len][];
			bytesC = new byte[len][];
			intsA = new int[len][];
			bytesD = new byte[len][];
			intsB = new int[len][];
			intsC = new int[len][];
			intsD = new int[len][];
			intsE = new int[len][];
			bytesE = new byte[len][];
			shortGrid = new short[len][][];
			for (int i = 0; i < len; i++) {
				keys[i] = (byte) BaseIO.readShort(filename);
				names[i] = BaseIO.readUTF(filename);
				types[i] = (byte) BaseIO.readByte(filename);
				levels[i] = BaseIO.readShort(filename);
				groups[i] = (byte) BaseIO.readShort(filename);
				int infoLen = BaseIO.readByte(filename);
				for (int j = 0; j < infoLen; j++) {
					byte infoKey = BaseIO.readByte(filename);
					// A block whose type byte is not 0 carries no payload, and a repeated type-0
					// block replaces the earlier arrays.
					if (infoKey == 0) {
						int tclen = BaseIO.readByte(filename);
						codesA[i] = new byte[tclen];
						valuesA[i] = new byte[tclen];
						flagsA[i] = new byte[tclen];
						shortsA[i] = new short[tclen];
						bytesA[i] = new byte[tclen];
						bytesB[i] = new byte[tclen];
						bytesC[i] = new byte[tclen];
						intsA[i] = new int[tclen];
						for (int k = 0; k < tclen; k++) {
							// On the stream each entry is byte, short, byte, byte, short, byte,
							// short, int, and the casts narrow these to the array types, keeping
							// the low bits.
							codesA[i][k] = (byte) BaseIO.readByte(filename);
							valuesA[i][k] = (byte) BaseIO.readShort(filename);
							flagsA[i][k] = (byte) BaseIO.readByte(filename);
							shortsA[i][k] = (short) BaseIO.readByte(filename);
							bytesA[i][k] = (byte) BaseIO.readShort(filename);
							bytesB[i][k] = (byte) BaseIO.readByte(filename);
							bytesC[i][k] = (byte) BaseIO.readShort(filename);
							intsA[i][k] = BaseIO.readInt(filename);
						}
					}
				}
				int bclen = BaseIO.readByte(filename);
				for (int l = 0; l < bclen; l++) {
					int bdkey = BaseIO.readByte(filename);
					if (bdkey == 0) {
						int ddLen = BaseIO.readByte(filename);
						bytesD[i] = new byte[ddLen];
						intsB[i] = new int[ddLen];
						intsC[i] = new int[ddLen];
						intsD[i] = new int[ddLen];
						intsE[i] = new int[ddLen];
						for (int m = 0; m < ddLen; m++) {
							bytesD[i][m] = (byte) BaseIO.readByte(filename);
							intsB[i][m] = (int) BaseIO.readInt(filename);
							intsC[i][m] = (int) BaseIO.readInt(filename);
							intsD[i][m] = (int) BaseIO.readInt(filename);
							intsE[i][m] = (int) BaseIO.readInt(filename);
						}
					}
				}
				int eclen = BaseIO.readByte(filename);
				for (int n = 0; n < eclen; n++) {
					int bekey = BaseIO.readByte(filename);
					if (bekey == 0) {
						int eelen = BaseIO.readByte(filename);
						bytesE[i] = new byte[eelen];
						shortGrid[i] = new short[eelen][];
						// Each entry is a byte key followed by a byte-counted list of shorts,
						// which gives a ragged grid per record.
						for (int p = 0; p < eelen; p++) {
							bytesE[i][p] = (byte) BaseIO.readByte(filename);
							int eellen = BaseIO.readByte(filename);
							shortGrid[i][p] = new short[eellen];
							for (int q = 0; q < eellen; q++) {
								shortGrid[i][p][q] = (short) BaseIO.readShort(filename);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Position of keyB in the bytesE row of keyA, or -1.
	 */
	public static int indexOfItem(int keyA, int keyB) {
		int keyIdx = findKeyIndex(keyA);
		if (keyIdx >= 0) {
			for (int i = 0; i < bytesE[keyIdx].length; i++) {
				if (bytesE[keyIdx][i] == keyB) {
					return i;
				}
			}
		}
		return -1;
	}

	public static void loadTexts(String filename) {
		try {
			int count = (int) BaseIO.readShort(filename);
			codes = new byte[count];
			texts = new String[count][];
			for (int i = 0; i < count; i++) {
				codes[i] = (byte) BaseIO.readShort(filename);
				int len = BaseIO.readByte(filename);
				texts[i] = new String[len];
				for (int j = 0; j < len; j++) {
					int metaType = BaseIO.readByte(filename);
					// A metaType outside 0 to 5 reads no string and leaves that slot null, and
					// reading goes on with the next metaType byte.
					if (metaType == 0) {
						texts[i][j] = BaseIO.readUTF(filename);
					} else if (metaType == 1) {
						texts[i][j] = BaseIO.readUTF(filename);
					} else if (metaType == 2) {
						texts[i][j] = BaseIO.readUTF(filename);
					} else if (metaType == 3) {
						texts[i][j] = BaseIO.readUTF(filename);
					} else if (metaType == 4) {
						texts[i][j] = BaseIO.readUTF(filename);
					} else if (metaType == 5) {
						texts[i][j] = BaseIO.readUTF(filename);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int indexOfCode(int code) {
		// Linear scan that needs loadTexts to have run; among duplicate codes, the first wins.
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == code) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Position of keyB in the codesA row of keyA, or -1.
	 */
	public static int indexOfValue(int keyA, int keyB) {
		int keyIdx = findKeyIndex(keyA);
		if (keyIdx >= 0) {
			for (int i = 0; i < codesA[keyIdx].length; i++) {
				if (codesA[keyIdx][i] == keyB) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Position of keyB in the bytesD row of keyA, or -1.
	 */
	public static int indexOfSub(int keyA, int keyB) {
		int keyIdx = findKeyIndex(keyA);
		if (keyIdx >= 0) {
			for (int i = 0; i < bytesD[keyIdx].length; i++) {
				if (bytesD[keyIdx][i] == keyB) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Runtime arrays are indexed by the definition key's position, so they must be at least as
	 * long as keys. An unknown key still reads its whole record, which is then discarded.
	 */
	public static void loadRecord(String filename) {
		int keyA = BaseIO.readByte(filename);
		int keyIdx = findKeyIndex(keyA);
		if (keyIdx >= 0) {
			// A record is a byte, a byte and three longs; the else branch reads the same widths so
			// that the next record stays aligned.
			counters[keyIdx] = (byte) BaseIO.readByte(filename);
			statuses[keyIdx] = (byte) BaseIO.readByte(filename);
			startTimes[keyIdx] = (long) BaseIO.readLong(filename);
			endTimes[keyIdx] = (long) BaseIO.readLong(filename);
			deadlines[keyIdx] = (long) BaseIO.readLong(filename);
		} else {
			BaseIO.readByte(filename);
			BaseIO.readByte(filename);
			BaseIO.readLong(filename);
			BaseIO.readLong(filename);
			BaseIO.readLong(filename);
		}
	}

	public static void loadEntries(String filename) {
		int len = BaseIO.readByte(filename);
		// Taking the larger of keys.length and the record count keeps every keyIdx in range: 12
		// keys and 5 records give arrays of 12. There is no catch here, so a failing read
		// propagates to the caller.
		int size = (keys != null && keys.length > len) ? keys.length : len;
		// Fresh arrays reset all state before records are applied. Slots with no record keep
		// status 0 and deadline 0, so the first tick fires them whenever the current time is not
		// negative.
		counters = new byte[size];
		statuses = new byte[size];
		startTimes = new long[size];
		endTimes = new long[size];
		deadlines = new long[size];
		pending = new boolean[size];
		for (int i = 0; i < len; i++) {
			StateTable.loadRecord(filename);
		}
	}

	/**
	 * Read-and-clear: this returns true once after each firing of that slot by tick, and false
	 * before loadEntries has run.
	 */
	public static boolean consumePending(int idx) {
		if (pending == null) {
			return false;
		}
		boolean flag = pending[idx];
		pending[idx] = false;
		return flag;
	}

	public static void tick() {
		// Returns early until loadEntries has allocated the runtime arrays.
		if (counters == null) {
			return;
		}
		for (int i = 0; i < statuses.length; i++) {
			// Only slots with status 0 fire, and switching them to 2 stops the same slot firing
			// again until its status returns to 0. counters holds bytes, so incrementing 127 wraps
			// it to -128.
			if (statuses[i] == 0 && deadlines[i] <= GameFlow.currentTimeMs()) {
				statuses[i] = 2;
				counters[i]++;
				// A fired slot gets start and end times of -1 and a deadline of 0.
				startTimes[i] = -1;
				endTimes[i] = -1;
				deadlines[i] = 0;
				pending[i] = true;
			}
		}
	}
}
