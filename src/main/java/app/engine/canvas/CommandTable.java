/*
 * Registers commands by name in five parallel arrays sharing one index: an icon type, a pair of
 * frame parameters and two cached sizes. Sizes start at zero and are filled from TipPanel by type
 * on first read, so changing the type clears them. The tables start at 100 entries and grow by 10
 * when no free slot is left, and removed entries become free slots. CommandGroupTable refers to
 * these commands by name for sizes and drawing.
 */
package app.engine.canvas;

import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseUtil;

public class CommandTable {

	/**
	 * A null entry is a free slot.
	 */
	public static String[] commandNames;
	/**
	 * Icon type passed to TipPanel; -1 marks a command that has sizes but is never drawn.
	 */
	public static byte[] types;
	/**
	 * Per command, two frame values: [0] for normal drawing and [1] for state 2; null for typeless
	 * commands.
	 */
	public static short[][] params;
	/**
	 * Cached sizes; zero means not yet looked up, so a size that really is zero is fetched again
	 * on every read.
	 */
	public static short[] firstValues;
	public static short[] secondValues;

	/**
	 * Returns 2 for an existing name and 0 otherwise; the very first call only allocates the
	 * tables.
	 */
	public static int checkCommand(String commandName) {
		if (commandNames == null) {
			allocateTables();
			return 0;
		}
		if (indexOfCommand(commandName) >= 0) {
			return 2;
		}
		return 0;
	}

	/**
	 * Grows every array by 10 and copies existing entries; does nothing before the tables exist.
	 */
	public static void expandCapacity() {
		if (commandNames == null) {
			return;
		}
		int newLength = commandNames.length + 10;
		String[] expandedNames = new String[newLength];
		byte[] expandedTypes = new byte[newLength];
		short[][] expandedParams = new short[newLength][];
		short[] expandedFirstValues = new short[newLength];
		short[] expandedSecondValues = new short[newLength];
		for (int i = 0; i < commandNames.length; i++) {
			expandedNames[i] = commandNames[i];
			expandedTypes[i] = types[i];
			expandedParams[i] = params[i];
			expandedFirstValues[i] = firstValues[i];
			expandedSecondValues[i] = secondValues[i];
		}
		commandNames = expandedNames;
		types = expandedTypes;
		params = expandedParams;
		firstValues = expandedFirstValues;
		secondValues = expandedSecondValues;
		BaseUtil.println("指令扩充：" + newLength);
	}

	public static void allocateTables() {
		commandNames = new String[100];
		types = new byte[100];
		params = new short[100][];
		firstValues = new short[100];
		secondValues = new short[100];
	}

	/** Sets the cached sizes of a registered command; an unknown name changes nothing. */
	public static void setSize(String commandName, int w, int h) {
		int idx = indexOfCommand(commandName);
		if (idx >= 0) {
			firstValues[idx] = (short) w;
			secondValues[idx] = (short) h;
		}
	}

	public static int indexOfCommand(String commandName) {
		int idx = BaseUtil.isConstain(commandName, commandNames);
		if (idx >= 0) {
			return idx;
		}
		return -1;
	}

	/**
	 * Returns 0 on success and 2, with a logged message, for a duplicate. When full, the old
	 * length is the first new slot: a full 100-entry table stores the command at index 100 after
	 * growing to 110.
	 */
	public static int addCommand(String commandName, int iconId, int iconWidth,
			int iconHeight) {
		int status = checkCommand(commandName);
		if (status == 2) {
			BaseUtil.println("构建指令名称已经存在：" + commandName);
			return status;
		}
		int targetIdx = -1;
		for (int i = 0; i < commandNames.length; i++) {
			if (commandNames[i] == null) {
				targetIdx = i;
				break;
			}
		}
		if (targetIdx == -1) {
			targetIdx = commandNames.length;
			expandCapacity();
		}
		commandNames[targetIdx] = commandName;
		types[targetIdx] = (byte) iconId;
		params[targetIdx] = new short[] { (short) iconWidth, (short) iconHeight };
		// Sizes are looked up lazily from the type on first use
		firstValues[targetIdx] = 0;
		secondValues[targetIdx] = 0;
		return status;
	}

	// Registers a command without a type (-1) that keeps the given sizes
	public static int addCommandValues(String commandName, int iconWidth,
			int iconHeight) {
		// Returns 1 on success and 2 for a duplicate, without a message.
		int status = checkCommand(commandName);
		if (status == 2) {
			return status;
		}
		int targetIdx = -1;
		for (int i = 0; i < commandNames.length; i++) {
			if (commandNames[i] == null) {
				targetIdx = i;
				break;
			}
		}
		if (targetIdx == -1) {
			targetIdx = commandNames.length;
			expandCapacity();
		}
		commandNames[targetIdx] = commandName;
		types[targetIdx] = -1;
		firstValues[targetIdx] = (short) iconWidth;
		secondValues[targetIdx] = (short) iconHeight;
		return 1;
	}

	/**
	 * Frees the slot so either add method can reuse it; an unknown name changes nothing.
	 */
	public static void removeCommand(String commandName) {
		if (commandNames == null) {
			return;
		}
		int idx = BaseUtil.isConstain(commandName, commandNames);
		if (idx >= 0) {
			commandNames[idx] = null;
			types[idx] = 0;
			params[idx] = null;
			firstValues[idx] = 0;
		}
	}

	public static void clearCommands() {
		commandNames = null;
		types = null;
		params = null;
		firstValues = null;
	}

	/**
	 * Returns 0 for an unknown name; otherwise fills a zero cache from the frame width of the
	 * command's type before returning it.
	 */
	public static int getFirstValue(String commandName) {
		int idx = indexOfCommand(commandName);
		if (idx < 0) {
			return 0;
		}
		if (firstValues[idx] == 0) {
			firstValues[idx] = (short) TipPanel.getFrameWidth(types[idx]);
		}
		return firstValues[idx];
	}

	public static int getSecondValue(String commandName) {
		int idx = indexOfCommand(commandName);
		if (idx < 0) {
			return 0;
		}
		if (secondValues[idx] == 0) {
			secondValues[idx] = (short) TipPanel.getFrameHeight(types[idx]);
		}
		return secondValues[idx];
	}

	/**
	 * Same lazy lookup by table index, as used by CommandGroupTable with an index from
	 * indexOfCommand; a negative or too large index gives 0.
	 */
	public static int getFirstValueAt(int idx) {
		if (idx >= 0 && idx < firstValues.length) {
			if (firstValues[idx] == 0) {
				firstValues[idx] = (short) TipPanel.getFrameWidth(types[idx]);
			}
			return firstValues[idx];
		}
		return 0;
	}

	public static int getSecondValueAt(int idx) {
		if (idx >= 0 && idx < secondValues.length) {
			if (secondValues[idx] == 0) {
				secondValues[idx] = (short) TipPanel.getFrameHeight(types[idx]);
			}
			return secondValues[idx];
		}
		return 0;
	}

	/**
	 * isFrame selects params[1], otherwise params[0]; -1 for an unknown or typeless command.
	 */
	public static int getParam(String commandName, boolean isFrame) {
		int idx = indexOfCommand(commandName);
		if (idx < 0) {
			return -1;
		}
		if (types[idx] >= 0) {
			return params[idx][isFrame ? 1 : 0];
		}
		return -1;
	}

	/**
	 * Typeless and unknown commands are skipped; state 2 draws with the second frame parameter,
	 * any other state with the first.
	 */
	public static void drawCommand(int targetX, int targetY, String commandName,
			int state) {
		int idx = indexOfCommand(commandName);
		if (idx < 0) {
			return;
		}
		if (types[idx] < 0) {
			return;
		}
		TipPanel.drawFramedIcon(types[idx], targetX, targetY,
				params[idx][state == 2 ? 1 : 0], state);
	}

	/**
	 * Changing the type zeroes both cached sizes so the next read fetches them for the new type;
	 * setting the same type keeps them.
	 */
	public static void setCommandType(String commandName, int iconId) {
		int idx = indexOfCommand(commandName);
		if (idx < 0) {
			return;
		}
		if (types[idx] != iconId) {
			types[idx] = (byte) iconId;
			firstValues[idx] = 0;
			secondValues[idx] = 0;
		}
	}
}
