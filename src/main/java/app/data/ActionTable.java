/*
 * Reads a binary table of action records from a named file into parallel static arrays, where
 * position i in every array describes the same record, and finds a record's position by its id.
 * load allocates every top-level array from a leading count, then reads each record field by
 * field. It reads and discards unused fields so that later reads stay aligned. Optional sub-blocks
 * tagged 0 fill the per-record nested arrays, which stay null when the block is absent. indexOf
 * needs load to have set ids first.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;

public class ActionTable {
	public static short[] ids;

	public static byte[] types;

	public static String[] names;

	public static String[] descriptions;

	public static short[] levels;

	public static short[][] linkedIds;

	public static short[] sizes;

	public static byte[][] parts;

	public static byte[][] partsX;

	public static byte[][] partsY;

	public static byte[][] partsW;

	public static byte[][] partsH;

	public static byte[][] partsFlags;

	public static int[][] intA;

	public static int[][] intB;

	public static int[][] intC;

	public static int[][] intD;

	public static int[][] intE;

	public static int[][] intF;

	public static int[][] intG;

	public static int[][] intH;

	public static int[][] intI;

	public static int[][] intJ;

	public static int[][] intK;

	public static int[][] intL;

	public static byte[][] bytesA;

	/**
	 * Linear scan that returns the first position whose id matches, or -1. With duplicate ids, the
	 * earlier record wins.
	 */
	public static int indexOf(int id) {
		for (int i = 0; i < ids.length; i++) {
			if (id == ids[i]) {
				return i;
			}
		}
		return -1;
	}

	public static void load(String filename) {
		// Any exception is printed and swallowed, so a truncated file leaves the arrays allocated
		// but only partly filled, with later records zero or null.
		try {
			int count = (int) BaseIO.readShort(filename);
			ids = new short[count];
			types = new byte[count];
			names = new String[count];
			descriptions = new String[count];
			levels = new short[count];
			linkedIds = new short[count][];
			sizes = new short[count];
			parts = new byte[count][];
			partsX = new byte[count][];
			partsY = new byte[count][];
			partsW = new byte[count][];
			partsH = new byte[count][];
			partsFlags = new byte[count][];
			intA = new int[count][];
			intB = new int[count][];
			intC = new int[count][];
			intD = new int[count][];
			intE = new int[count][];
			intF = new int[count][];
			intG = new int[count][];
			intH = new int[count][];
			intI = new int[count][];
			intJ = new int[count][];
			intK = new int[count][];
			intL = new int[count][];
			bytesA = new byte[count][];
			// Per record: id, a skipped byte, name, type, a skipped short, description, a
			// byte-counted list of linked ids, level, size, then four counted lists of tagged
			// blocks.
			for (int i = 0; i < count; i++) {
				ids[i] = BaseIO.readShort(filename);
				BaseIO.readByte(filename);
				names[i] = BaseIO.readUTF(filename);
				types[i] = (byte) BaseIO.readByte(filename);
				BaseIO.readShort(filename);
				descriptions[i] = BaseIO.readUTF(filename);
				int linkcount = BaseIO.readByte(filename);
				linkedIds[i] = new short[linkcount];
				for (int j = 0; j < linkcount; j++) {
					linkedIds[i][j] = BaseIO.readShort(filename);
				}
				levels[i] = BaseIO.readShort(filename);
				sizes[i] = BaseIO.readShort(filename);
				int mcount = BaseIO.readByte(filename);
				for (int m = 0; m < mcount; m++) {
					// Each block starts with a type byte. A block of any other type reads nothing
					// more, and a second type-0 block replaces the arrays made by the first.
					int mtype = BaseIO.readByte(filename);
					if (mtype == 0) {
						int pcount = BaseIO.readByte(filename);
						parts[i] = new byte[pcount];
						partsX[i] = new byte[pcount];
						partsY[i] = new byte[pcount];
						partsW[i] = new byte[pcount];
						partsH[i] = new byte[pcount];
						partsFlags[i] = new byte[pcount];
						intA[i] = new int[pcount];
						for (int p = 0; p < pcount; p++) {
							// Slot numbers on the stream are 1-based, so a stored 1 lands in slot
							// 0. Entries may come in any order but must number 1..pcount. The byte
							// casts keep only the low 8 bits, so a stored short of 300 becomes 44.
							int pid = BaseIO.readByte(filename) - 1;
							parts[i][pid] = (byte) BaseIO.readShort(filename);
							partsX[i][pid] = (byte) BaseIO.readByte(filename);
							partsY[i][pid] = (byte) BaseIO.readByte(filename);
							partsW[i][pid] = (byte) BaseIO.readShort(filename);
							partsH[i][pid] = (byte) BaseIO.readByte(filename);
							partsFlags[i][pid] = (byte) BaseIO.readShort(filename);
							intA[i][pid] = BaseIO.readInt(filename);
							// The trailing byte of each part entry is read and dropped.
							BaseIO.readByte(filename);
						}
					}
				}
				int icount = BaseIO.readByte(filename);
				for (int ic = 0; ic < icount; ic++) {
					// Type 0 fills intB..intE and type 1 fills intF..intI, each with four ints per
					// 1-based slot. Other types read nothing.
					int itype = BaseIO.readByte(filename);
					if (itype == 0) {
						int bCount = BaseIO.readByte(filename);
						intB[i] = new int[bCount];
						intC[i] = new int[bCount];
						intD[i] = new int[bCount];
						intE[i] = new int[bCount];
						for (int s = 0; s < bCount; s++) {
							int sid = BaseIO.readByte(filename) - 1;
							intB[i][sid] = BaseIO.readInt(filename);
							intC[i][sid] = BaseIO.readInt(filename);
							intD[i][sid] = BaseIO.readInt(filename);
							intE[i][sid] = BaseIO.readInt(filename);
						}
					} else if (itype == 1) {
						int fCount = BaseIO.readByte(filename);
						intF[i] = new int[fCount];
						intG[i] = new int[fCount];
						intH[i] = new int[fCount];
						intI[i] = new int[fCount];
						for (int s = 0; s < fCount; s++) {
							int sid = BaseIO.readByte(filename) - 1;
							intF[i][sid] = BaseIO.readInt(filename);
							intG[i][sid] = BaseIO.readInt(filename);
							intH[i][sid] = BaseIO.readInt(filename);
							intI[i][sid] = BaseIO.readInt(filename);
						}
					}
				}
				int mcountB = BaseIO.readByte(filename);
				for (int mb = 0; mb < mcountB; mb++) {
					int mtbType = BaseIO.readByte(filename);
					// A type-0 block here gives three ints per 1-based slot into intJ, intK and
					// intL.
					if (mtbType == 0) {
						int mc = BaseIO.readByte(filename);
						intJ[i] = new int[mc];
						intK[i] = new int[mc];
						intL[i] = new int[mc];
						for (int c = 0; c < mc; c++) {
							int cid = BaseIO.readByte(filename) - 1;
							intJ[i][cid] = BaseIO.readInt(filename);
							intK[i][cid] = BaseIO.readInt(filename);
							intL[i][cid] = BaseIO.readInt(filename);
						}
					}
				}
				int mcountC = BaseIO.readByte(filename);
				for (int mc = 0; mc < mcountC; mc++) {
					int mctype = BaseIO.readByte(filename);
					// A type-0 block here gives one byte per 1-based slot into bytesA.
					if (mctype == 0) {
						int cc = BaseIO.readByte(filename);
						bytesA[i] = new byte[cc];
						for (int c = 0; c < cc; c++) {
							int cid = BaseIO.readByte(filename) - 1;
							bytesA[i][cid] = (byte) BaseIO.readByte(filename);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
