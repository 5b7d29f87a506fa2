/*
 * Keeps codes and their texts in two parallel arrays filled by loadTable; textForCode finds a code
 * by linear search and gives "" when it is absent.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;

public class CodeTable {
	public static byte[] codes;
	public static String[] texts;

	public static int indexOfCode(int code) {
		for(int i = 0; i < codes.length; ++i) {
			if(codes[i] == code) {
				return i;
			}
		}

		return -1;
	}

	public static String textForCode(int code) {
		int index = indexOfCode(code);
		return index >= 0?texts[index]:"";
	}

	public static void loadTable(String stream) {
		int count = BaseIO.readShort(stream);
		codes = new byte[count];
		texts = new String[count];

		for(int i = 0; i < count; ++i) {
			// The short is cast to byte, so a code of 200 is kept as -56; the lists read after the
			// text only advance the stream.
			codes[i] = (byte)BaseIO.readShort(stream);
			texts[i] = BaseIO.readUTF(stream);
			int firstCount = BaseIO.readByte(stream);

			for(int j = 0; j < firstCount; ++j) {
				BaseIO.readShort(stream);
			}

			BaseIO.readByte(stream);
			int secondCount = BaseIO.readByte(stream);

			for(int j = 0; j < secondCount; ++j) {
				BaseIO.readShort(stream);
			}

			BaseIO.readByte(stream);
		}

	}
}
