/*
 * Keeps named groups of commands, each command with a stored x/y position, and tracks which
 * command the pointer has hit. Groups live in four parallel arrays that share one slot index,
 * while each command's size and drawing come from CommandTable by name. handleTouch writes the
 * shared selection fields, and executeGroup and executeCommand read them to pick each command's
 * draw state. resetSelection must run before handleTouch can register another hit, because
 * hitLocked stops all further testing.
 */
package app.engine.canvas;

import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseUtil;

public class CommandGroupTable {

	/**
	 * Group names by slot; a null entry is a free slot that addGroup reuses. The same index
	 * selects the group's row in the three arrays below.
	 */
	public static String[] groupNames;
	/**
	 * Per group, command names in insertion order; the first null marks the end of the list.
	 */
	public static String[][] commandNames;
	/**
	 * Per group and command, a pair used as the command's x and y when hit testing and drawing.
	 */
	public static short[][][] commandValues;
	/**
	 * Per group, command sizes copied from CommandTable by buildCommandValues, built once and
	 * dropped only by removeGroup or clearGroups.
	 */
	public static short[][][] commandCaches;
	/**
	 * Index of the selected command within selectedGroup, or -1 for none.
	 */
	public static int selectedIndex;
	/**
	 * 0 for none, 1 for a hit found from the mouse position, 2 for a pointer action on a released
	 * command; passed to drawCommand as the draw state.
	 */
	public static int selectedState;
	/**
	 * Name of the group holding the selection; handleTouch can set it to the empty string, which
	 * resetSelection turns back into null.
	 */
	public static String selectedGroup;
	/**
	 * Once set by a hit, handleTouch skips all testing until resetSelection clears it.
	 */
	public static boolean hitLocked;

	/**
	 * Frees the group's slot for reuse by addGroup; with clearCommands set, every command it lists
	 * is also unregistered from CommandTable. The selection is cleared only when it belongs to
	 * this group.
	 */
	public static void removeGroup(String groupName, boolean clearCommands) {
		int idx = indexOfGroup(groupName);
		if (idx >= 0) {
			groupNames[idx] = null;
			if (clearCommands && commandNames[idx] != null) {
				for (int j = 0; j < commandNames[idx].length; j++) {
					if (commandNames[idx][j] != null) {
						CommandTable.removeCommand(commandNames[idx][j]);
					}
				}
			}
			commandNames[idx] = null;
			commandValues[idx] = null;
			commandCaches[idx] = null;
			if (selectedGroup != null && selectedGroup.equals(groupName)) {
				selectedIndex = -1;
				selectedGroup = null;
			}
		}
	}

	/**
	 * Drops every table so the next addGroup starts again with 50 slots; selectedState and
	 * hitLocked are left as they are.
	 */
	public static void clearGroups() {
		groupNames = null;
		commandNames = null;
		commandValues = null;
		commandCaches = null;
		selectedGroup = null;
		selectedIndex = -1;
	}

	public static String getSelectedGroup() {
		return selectedGroup;
	}

	public static int getSelectedIndex() {
		return selectedIndex;
	}

	public static int getSelectedState() {
		return selectedState;
	}

	/**
	 * Starts all four tables at 50 slots; groups without commands keep null rows.
	 */
	public static void allocateGroups() {
		groupNames = new String[50];
		commandNames = new String[50][];
		commandValues = new short[50][][];
		commandCaches = new short[50][][];
	}

	/**
	 * Returns 2 if the name exists, 0 when a free slot was reused, and 1 when the table had to
	 * grow. Growth adds 10 slots and places the name in the first new one: a full 50-slot table
	 * becomes 60 with the name at index 50.
	 */
	public static int addGroup(String groupName) {
		if (groupNames == null) {
			allocateGroups();
		}
		if (indexOfGroup(groupName) >= 0) {
			return 2;
		}
		int targetIdx = -1;
		for (int i = 0; i < groupNames.length; i++) {
			if (groupNames[i] == null) {
				targetIdx = i;
				break;
			}
		}
		if (targetIdx == -1) {
			int newGroupTableLength = groupNames.length + 10;
			String[] expandedGroups = new String[newGroupTableLength];
			String[][] expandedCommands = new String[newGroupTableLength][];
			short[][][] expandedValues = new short[newGroupTableLength][][];
			short[][][] expandedCaches = new short[newGroupTableLength][][];
			for (int i = 0; i < groupNames.length; i++) {
				expandedGroups[i] = groupNames[i];
				expandedCommands[i] = commandNames[i];
				expandedValues[i] = commandValues[i];
				expandedCaches[i] = commandCaches[i];
			}
			expandedGroups[groupNames.length] = groupName;
			groupNames = expandedGroups;
			commandNames = expandedCommands;
			commandValues = expandedValues;
			commandCaches = expandedCaches;
			BaseUtil.println("指令组扩充：" + newGroupTableLength);
			return 1;
		}
		groupNames[targetIdx] = groupName;
		return 0;
	}

	/**
	 * Hit tests the group's commands in order and stops at the first hit. Each rectangle is the
	 * stored position widened by a padding on every side: with padding 4 by 3, a command at (100,
	 * 50) sized 40 by 20 tests (96, 47, 48, 26). The command index is returned only when a release
	 * point lies inside it; every other path returns -1.
	 */
	public static int handleTouch(String groupName) {
		int fontHeight, fontWidth;
		// Platform form 3 uses no padding; any other form pads 4 horizontally and 3 vertically.
		if (BaseExt.getCurPatForm() == 3
				|| BaseExt.getCurPatForm() == 3) {
			fontHeight = 0;
			fontWidth = 0;
		} else {
			fontHeight = 3;
			fontWidth = 4;
		}
		int idx = indexOfGroup(groupName);
		if (idx >= 0) {
			if (commandNames[idx] == null) {
				return -1;
			}
			int commandNum = countCommands(groupName);
			int clickX = BaseInput.getMouseX();
			int clickY = BaseInput.getMouseY();
			int touchX = TipPanel.getReleaseX();
			int touchY = TipPanel.getReleaseY();
			int pressX = TipPanel.getPressX();
			TipPanel.getPressY();
			if (!hitLocked) {
				selectedGroup = null;
				selectedIndex = -1;
				selectedState = 0;
				for (int i = 0; i < commandNum; i++) {
					int cmdX = commandValues[idx][i][0] - fontWidth;
					int cmdY = commandValues[idx][i][1] - fontHeight;
					int localIdx = CommandTable.indexOfCommand(commandNames[idx][i]);
					int cmdW = CommandTable.getFirstValueAt(localIdx) + fontWidth
							* 2;
					int cmdH = CommandTable.getSecondValueAt(localIdx) + fontHeight
							* 2;
					// A pressX of -1 means no press is recorded, so the current mouse position
					// decides and selects with state 1.
					if (pressX == -1) {
						if (BaseUtil.inField(clickX, clickY, cmdX, cmdY, cmdW, cmdH)) {
							selectedGroup = groupName;
							selectedIndex = i;
							selectedState = 1;
							hitLocked = true;
							return -1;
						}
					} else {
						// A release inside selects with state 2 when pointer action 8 or 1 hits
						// the rectangle; otherwise only the group is kept and the index cleared.
						if (TipPanel.isReleasedIn(cmdX, cmdY, cmdW, cmdH)) {
							hitLocked = true;
							if (BaseInput.isPointAction(8, cmdX, cmdY, cmdW, cmdH)
									|| BaseInput.isPointAction(1, cmdX, cmdY, cmdW, cmdH)) {
								selectedGroup = groupName;
								selectedIndex = i;
								selectedState = 2;
							} else {
								selectedGroup = groupName;
								selectedIndex = -1;
								selectedState = 0;
							}
							// With a release point present, the group is marked with the empty
							// string and the state reset, so the command draws without highlight
							// while its index is returned.
							if (touchX != -1) {
								selectedGroup = "";
								selectedState = 0;
								if (BaseUtil.inField(touchX, touchY, cmdX, cmdY, cmdW, cmdH)) {
									return i;
								}
								selectedIndex = -1;
							}
							return -1;
						}
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the second stored coordinate of the named command, or -1 when the group or command
	 * is not found.
	 */
	public static int getCommandSecond(String groupName,
			String commandName) {
		int idx = indexOfGroup(groupName);
		if (idx >= 0) {
			int cmdIdx = BaseUtil.isConstain(commandName, commandNames[idx]);
			if (cmdIdx >= 0) {
				return commandValues[idx][cmdIdx][1];
			}
		}
		return -1;
	}

	/**
	 * Sizes are gathered once per group, one row per slot including empty ones, and reused
	 * afterwards; commands added later are missing from the cached rows until the group is
	 * removed.
	 */
	public static short[][] buildCommandValues(String groupName) {
		int idx = indexOfGroup(groupName);
		if (idx >= 0) {
			if (commandCaches[idx] == null) {
				commandCaches[idx] = new short[commandNames[idx].length][];
				for (int i = 0; i < commandNames[idx].length; i++) {
					String commandName = commandNames[idx][i];
					commandCaches[idx][i] = new short[] {
							(short) CommandTable.getFirstValue(commandName),
							(short) CommandTable.getSecondValue(commandName) };
				}
			}
			return commandCaches[idx];
		}
		return null;
	}

	/**
	 * Returns -1 before any group table exists or for a null name.
	 */
	public static int indexOfGroup(String groupName) {
		if (groupNames == null || groupName == null) {
			return -1;
		}
		int idx = BaseUtil.isConstain(groupName, groupNames);
		if (idx >= 0) {
			return idx;
		}
		return -1;
	}

	/**
	 * Returns the group's own position array, so writes through it change what is drawn; null for
	 * an unknown group.
	 */
	public static short[][] getGroupValues(String groupName) {
		int idx = indexOfGroup(groupName);
		if (idx >= 0) {
			return commandValues[idx];
		}
		return null;
	}

	public static boolean isGroupSelected(String groupName) {
		return selectedGroup != null && groupName != null
				&& selectedGroup.equals(groupName);
	}

	/**
	 * Overwrites the position of the first command with this name, cast to short; an unknown group
	 * or name changes nothing.
	 */
	public static void updateCommand(String groupName, String commandName,
			int value1, int value2) {
		int idx = indexOfGroup(groupName);
		if (idx >= 0 && commandNames[idx] != null) {
			for (int i = 0; i < commandNames[idx].length; i++) {
				if (commandNames[idx][i] != null
						&& commandName.equals(commandNames[idx][i])) {
					commandValues[idx][i][0] = (short) value1;
					commandValues[idx][i][1] = (short) value2;
					return;
				}
			}
		}
	}

	/**
	 * Returns the first stored coordinate, or -1 when the group or command is not found.
	 */
	public static int getCommandFirst(String groupName,
			String commandName) {
		int idx = indexOfGroup(groupName);
		if (idx >= 0) {
			int cmdIdx = BaseUtil.isConstain(commandName, commandNames[idx]);
			if (cmdIdx >= 0) {
				return commandValues[idx][cmdIdx][0];
			}
		}
		return -1;
	}

	/**
	 * The group must already exist; commands for an unknown group are dropped without a message.
	 * The first call allocates 40 slots, and a full group logs a message instead of growing.
	 */
	public static void addCommand(String groupName, String commandName,
			int value1, int value2) {
		int idx = indexOfGroup(groupName);
		if (idx >= 0) {
			if (commandNames[idx] == null) {
				commandNames[idx] = new String[40];
				commandValues[idx] = new short[40][2];
			}
			boolean found = false;
			// The last slot is left empty so countCommands always finds the end
			for (int i = 0; i < commandNames[idx].length - 1; i++) {
				if (commandNames[idx][i] != null) {
					continue;
				}
				commandNames[idx][i] = commandName;
				commandValues[idx][i][0] = (short) value1;
				commandValues[idx][i][1] = (short) value2;
				found = true;
				break;
			}
			if (!found) {
				BaseUtil.println("指令组<" + groupName + ">添加指令<" + commandName
						+ ">失败，指令组空间不足！");
			}
		}
	}

	/**
	 * Counts the names before the first empty slot; a group with no command array gives 0.
	 */
	public static int countCommands(String groupName) {
		int idx = indexOfGroup(groupName);
		if (idx < 0) {
			return 0;
		}
		if (commandNames == null || commandNames[idx] == null) {
			return 0;
		}
		for (int i = 0; i < commandNames[idx].length; i++) {
			if (commandNames[idx][i] != null) {
				continue;
			}
			return i;
		}
		return 0;
	}

	/**
	 * Must run before handleTouch can register another hit. Only the empty-string marker set by
	 * handleTouch is cleared from selectedGroup; a real group name stays.
	 */
	public static void resetSelection() {
		if (selectedGroup == "") {
			selectedGroup = null;
		}
		selectedIndex = -1;
		selectedState = 0;
		hitLocked = false;
	}

	/**
	 * Draws every listed command at its stored position; only the selected command of the selected
	 * group gets selectedState, all others draw with state 0.
	 */
	public static void executeGroup(String groupName) {
		int idx = indexOfGroup(groupName);
		if (idx < 0) {
			return;
		}

		int commandNum = countCommands(groupName);
		boolean isSelected = selectedGroup != null
				&& selectedGroup.equals(groupName);

		for (int i = 0; i < commandNum; i++) {
			int state = 0;
			if (isSelected && selectedIndex == i) {
				state = selectedState;
			}
			CommandTable.drawCommand(commandValues[idx][i][0],
					commandValues[idx][i][1], commandNames[idx][i], state);
		}
	}

	/**
	 * Draws only the first command with the given name, using the same state rule as executeGroup.
	 */
	public static void executeCommand(String groupName, String commandName) {
		int idx = indexOfGroup(groupName);
		if (idx < 0) {
			return;
		}

		int commandNum = countCommands(groupName);
		boolean isSelected = selectedGroup != null
				&& selectedGroup.equals(groupName);

		for (int i = 0; i < commandNum; i++) {
			String checkName = commandNames[idx][i];
			if (!checkName.equals(commandName)) {
				continue;
			}
			int state = 0;
			if (isSelected && selectedIndex == i) {
				state = selectedState;
			}
			CommandTable.drawCommand(commandValues[idx][i][0],
					commandValues[idx][i][1], commandNames[idx][i], state);
			break;
		}
	}

	/**
	 * Returns an empty string for an unknown group or an index outside the array; an empty slot
	 * inside the array yields null.
	 */
	public static String getCommandName(String groupName, int index) {
		int idx = indexOfGroup(groupName);
		if (idx < 0 || index < 0 || commandNames[idx] == null
				|| index >= commandNames[idx].length) {
			return "";
		}

		return commandNames[idx][index];
	}
}
