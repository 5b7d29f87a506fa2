/*
 * Loads triples of id, text and category, and offers a list of texts for each of categories 1 to
 * 4. On its first call, each list getter counts the matching entries to size its cached array; on
 * every call it copies the matching texts into that array in file order. load must run before any
 * getter.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;

public class TypedStringTable {
	public static short[] ids;
	public static String[] texts;
	public static byte[] categories;
	public static String[] typeOneTexts;
	public static String[] typeTwoTexts;
	public static String[] typeThreeTexts;
	public static String[] typeFourTexts;

	public static int countCategory(byte categoryId) {
		/** 统计指定类型的条目数量 **/
		int count = 0;
		for(int i = 0; i < categories.length; ++i) {
			if (categories[i] == categoryId) {
				++count;
			}
		}

		return count;
	}

	/**
	 * The array is allocated once and refilled in place on each call, so every caller holds the
	 * same array and sees it rewritten.
	 */
	public static String[] getTypeThreeTexts() {
		if (typeThreeTexts == null) {
			typeThreeTexts = new String[countCategory((byte) 3)];
		}

		int index = 0;
		for (int i = 0; i < categories.length; ++i) {
			if (categories[i] == 3) {
				typeThreeTexts[index] = texts[i];
				++index;
			}
		}

		return typeThreeTexts;
	}

	public static String[] getTypeFourTexts() {
		if (typeFourTexts == null) {
			typeFourTexts = new String[countCategory((byte) 4)];
		}

		int index = 0;
		for (int i = 0; i < categories.length; ++i) {
			if (categories[i] == 4) {
				typeFourTexts[index] = texts[i];
				++index;
			}
		}

		return typeFourTexts;
	}

	public static String[] getTypeTwoTexts() {
		if (typeTwoTexts == null) {
			typeTwoTexts = new String[countCategory((byte) 2)];
		}

		int index = 0;
		for(int i = 0; i < categories.length; ++i) {
			if (categories[i] == 2) {
				typeTwoTexts[index] = texts[i];
				++index;
			}
		}

		return typeTwoTexts;
	}

	public static String[] getTypeOneTexts() {
		if (typeOneTexts == null) {
			typeOneTexts = new String[countCategory((byte) 1)];
		}

		int index = 0;
		for(int i = 0; i < categories.length; ++i) {
			if (categories[i] == 1) {
				typeOneTexts[index] = texts[i];
				++index;
			}
		}

		return typeOneTexts;
	}

	/**
	 * Each entry is an id short, a UTF text and a category byte. Categories outside 1 to 4 are
	 * stored, but no getter lists them. The count is a signed short and must not be negative.
	 */
	public static void load(String fpath) {
		short count = BaseIO.readShort( fpath);
		ids = new short[count];
		texts = new String[count];
		categories = new byte[count];
		for (int i = 0; i < count; ++i) {
			ids[i] = BaseIO.readShort( fpath);
			texts[i] = BaseIO.readUTF( fpath);
			categories[i] = BaseIO.readByte( fpath);
		}
	}
}
