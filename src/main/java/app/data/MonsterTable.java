/*
 * Loads monster records from one file into parallel arrays indexed by record position, plus a
 * secondary Names table from another file that maps link ids to display names. Every getter goes
 * through indexOf, a null-safe linear search on ids, and returns a default ("", -1, zeros or null)
 * when the id is missing or the table is unloaded. getKeywords combines three per-monster strings
 * with the Names entries of the monster's links, so Names must be loaded through loadSubTable for
 * those to resolve. Much of each record is read and discarded only to keep the stream in step.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;

public class MonsterTable {
	public static short[] ids;
	public static String[] titles;
	public static String[] labels;
	public static String[] headers;
	public static String[] subtitles;
	public static String[] names;
	public static String[] descriptions;
	public static String[] notes;
	public static short[] levels;
	public static byte[] flagsA;
	public static byte[] flagsB;
	public static String[] tags;
	/**
	 * Per-monster quantities matched to requirements by position; they are read from bytes, so
	 * each lies in -128..127.
	 */
	public static short[][] amounts;
	/**
	 * Ids looked up in Names, used by getKeywords.
	 */
	public static short[][] linkIds;
	public static short[][] requirements;

	public static String getTitle(short id) {
		int i = indexOf(id);
		// The null check makes calls before load return "" instead of failing.
		if (i >= 0 && titles != null) {
			return titles[i];
		}
		return "";
	}

	/**
	 * Returns the names array, filled late in each record, while getName returns labels; the two
	 * are not interchangeable.
	 */
	public static String getLabel(short id) {
		int i = indexOf(id);
		if (i >= 0 && names != null) {
			return names[i];
		}
		return "";
	}

	public static String getSubtitle(short id) {
		int i = indexOf(id);
		if (i >= 0 && subtitles != null) {
			return subtitles[i];
		}
		return "";
	}

	public static short getLevel(short id) {
		int i = indexOf(id);
		if (i >= 0 && levels != null) {
			return levels[i];
		}
		return -1;
	}

	public static int indexOf(short id) {
		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				if (ids[i] == id) {
					return i;
				}
			}
		}
		return -1;
	}

	public static byte[] getFlags(short id) {
		// Always a fresh two-element array; an unknown id yields {0, 0}.
		byte[] result = new byte[2];
		int i = indexOf(id);
		if (i >= 0 && flagsA != null && flagsB != null) {
			result[0] = flagsA[i];
			result[1] = flagsB[i];
		}
		return result;
	}

	public static String getNote(short id) {
		int i = indexOf(id);
		if (i >= 0 && notes != null) {
			return notes[i];
		}
		return "";
	}

	public static String getDescription(short id) {
		int i = indexOf(id);
		if (i >= 0) {
			return descriptions[i];
		}
		return "";
	}

	public static String getName(short id) {
		int i = indexOf(id);
		if (i >= 0 && labels != null) {
			return labels[i];
		}
		return "";
	}

	/**
	 * Counts non-empty entries first so the array is sized exactly, then fills it in the same
	 * order: names, tags, notes, then one Names lookup per link. Example: names "a", tags "",
	 * notes "b" and two links give {"a", "b", name0, name1}.
	 */
	public static String[] getKeywords(short id) {
		int i = indexOf(id);
		if (i >= 0) {
			int keywordCount = 0;
			if (names[i] != null && !names[i].equals("")) {
				keywordCount += 1;
			}
			if (tags[i] != null && !tags[i].equals("")) {
				keywordCount += 1;
			}
			if (notes[i] != null && !notes[i].equals("")) {
				keywordCount += 1;
			}
			if (linkIds[i] != null) {
				keywordCount += linkIds[i].length;
			}
			String[] keywords = new String[keywordCount];
			int index = 0;
			if (names[i] != null && !names[i].equals("")) {
				keywords[index] = names[i];
				index += 1;
			}
			if (tags[i] != null && !tags[i].equals("")) {
				keywords[index] = tags[i];
				index += 1;
			}
			if (notes[i] != null && !notes[i].equals("")) {
				keywords[index] = notes[i];
				index += 1;
			}
			// Link slots start after the string entries; a link missing from Names contributes "".
			for (int j = 0; j < linkIds[i].length; j++) {
				keywords[index + j] = Names.getName(linkIds[i][j]);
			}
			return keywords;
		}
		// Unknown ids give null rather than an empty array.
		return null;
	}

	public static String getTag(short id) {
		int i = indexOf(id);
		if (i >= 0 && tags != null) {
			return tags[i];
		}
		return "";
	}

	public static String getHeader(short id) {
		int i = indexOf(id);
		if (i >= 0 && headers != null) {
			return headers[i];
		}
		return "";
	}

	/**
	 * Builds a new n-by-2 array with the requirement at [j][0] and the amount at the same position
	 * at [j][1]; amounts must hold at least as many entries as requirements.
	 */
	public static short[][] getRequirements(short id) {
		int i = indexOf(id);
		if (i >= 0) {
			short[][] reqs = new short[requirements[i].length][2];
			for (int j = 0; j < reqs.length; j++) {
				reqs[j][0] = requirements[i][j];
				reqs[j][1] = amounts[i][j];
			}
			return reqs;
		}
		return null;
	}

	/**
	 * True when the id is unknown or its flagsB byte is below 2: a value of 1 is sellable, 2 or
	 * more is not.
	 */
	public static boolean isSellable(short id) {
		int i = indexOf(id);
		if (i < 0 || flagsB[i] < 2) {
			return true;
		}
		return false;
	}

	public static void loadSubTable(String filename) {
		Names.load(filename);
	}

	/**
	 * Reads fields in exactly the stored order; each unassigned read only advances the stream, so
	 * removing one misaligns every later field.
	 */
	public static void load(String filename) {
		short numMonsters = BaseIO.readShort(filename);
		ids = new short[numMonsters];
		labels = new String[numMonsters];
		titles = new String[numMonsters];
		headers = new String[numMonsters];
		subtitles = new String[numMonsters];
		levels = new short[numMonsters];
		descriptions = new String[numMonsters];
		flagsA = new byte[numMonsters];
		flagsB = new byte[numMonsters];
		names = new String[numMonsters];
		tags = new String[numMonsters];
		notes = new String[numMonsters];
		linkIds = new short[numMonsters][];
		requirements = new short[numMonsters][];
		amounts = new short[numMonsters][];
		for (int i = 0; i < numMonsters; i++) {
			ids[i] = BaseIO.readShort(filename);
			BaseIO.readShort(filename);
			BaseIO.readShort(filename);
			levels[i] = BaseIO.readShort(filename);
			labels[i] = BaseIO.readUTF(filename);
			BaseIO.readShort(filename);
			titles[i] = BaseIO.readUTF(filename);
			headers[i] = BaseIO.readUTF(filename);
			subtitles[i] = BaseIO.readUTF(filename);
			flagsA[i] = BaseIO.readByte(filename);
			flagsB[i] = BaseIO.readByte(filename);
			// Counts are signed bytes: above 127 they turn negative and the array allocation
			// throws NegativeArraySizeException.
			byte numRequirements = BaseIO.readByte(filename);
			requirements[i] = new short[numRequirements];
			for (int j = 0; j < numRequirements; j++) {
				requirements[i][j] = BaseIO.readShort(filename);
			}
			byte numArrayA = BaseIO.readByte(filename);
			amounts[i] = new short[numArrayA];
			for (int j = 0; j < numArrayA; j++) {
				amounts[i][j] = BaseIO.readByte(filename);
			}
			// This list and the later ones are read only to be skipped.
			byte numArrayB = BaseIO.readByte(filename);
			for (int j = 0; j < numArrayB; j++) {
				BaseIO.readShort(filename);
			}
			BaseIO.readByte(filename);
			byte numLinks = BaseIO.readByte(filename);
			linkIds[i] = new short[numLinks];
			for (int j = 0; j < numLinks; j++) {
				linkIds[i][j] = BaseIO.readShort(filename);
			}
			BaseIO.readByte(filename);
			byte numArrayC = BaseIO.readByte(filename);
			for (int j = 0; j < numArrayC; j++) {
				BaseIO.readShort(filename);
			}
			BaseIO.readShort(filename);
			BaseIO.readShort(filename);
			BaseIO.readShort(filename);
			byte numArrayD = BaseIO.readByte(filename);
			for (int j = 0; j < numArrayD; j++) {
				BaseIO.readShort(filename);
			}
			BaseIO.readUTF(filename);
			BaseIO.readInt(filename);
			BaseIO.readByte(filename);
			// These three strings are what getKeywords collects.
			names[i] = BaseIO.readUTF(filename);
			tags[i] = BaseIO.readUTF(filename);
			notes[i] = BaseIO.readUTF(filename);
			BaseIO.readByte(filename);
			descriptions[i] = BaseIO.readUTF(filename);
		}
	}

	/**
	 * Maps link ids to names; the rest of each record is parsed only to skip it.
	 */
	public static class Names {
		public static short[] ids;
		public static String[] names;

		public static String getName(short id) {
			int i = indexOf(id);
			if (i >= 0 && names != null) {
				return names[i];
			}
			return "";
		}

		public static int indexOf(short id) {
			if (ids != null) {
				for (int i = 0; i < ids.length; i++) {
					if (ids[i] == id) {
						return i;
					}
				}
			}
			return -1;
		}

		/**
		 * Record layout: id, name, two short lists, one byte, then numC blocks whose shape depends
		 * on a kind byte.
		 */
		public static void load(String filename) {
			short numNames = BaseIO.readShort(filename);
			ids = new short[numNames];
			names = new String[numNames];
			for (int i = 0; i < numNames; i++) {
				ids[i] = BaseIO.readShort(filename);
				names[i] = BaseIO.readUTF(filename);
				byte numA = BaseIO.readByte(filename);
				for (int j = 0; j < numA; j++) {
					BaseIO.readShort(filename);
				}
				byte numB = BaseIO.readByte(filename);
				for (int j = 0; j < numB; j++) {
					BaseIO.readShort(filename);
				}
				BaseIO.readByte(filename);
				byte numC = BaseIO.readByte(filename);
				for (int j = 0; j < numC; j++) {
					// Kind 0 holds byte pairs, kind 1 short-and-byte pairs, kind 2 plain shorts;
					// other kinds have no body.
					byte kind = BaseIO.readByte(filename);
					if (kind == 0) {
						byte numD = BaseIO.readByte(filename);
						for (int k = 0; k < numD; k++) {
							BaseIO.readByte(filename);
							BaseIO.readByte(filename);
						}
					} else if (kind == 1) {
						byte numE = BaseIO.readByte(filename);
						for (int k = 0; k < numE; k++) {
							BaseIO.readShort(filename);
							BaseIO.readByte(filename);
						}
					} else if (kind == 2) {
						byte numF = BaseIO.readByte(filename);
						for (int k = 0; k < numF; k++) {
							BaseIO.readShort(filename);
						}
					}
				}
			}
		}
	}

	// members BattleScreen uses
	/** The entry's limits as BattleScreen names them: getFlags (element 1 is the copy count limit). */
	public static byte[] getLimits(short id) {
		return getFlags(id);
	}
	// end of members BattleScreen uses
}
