package app.ui;

import app.data.Localizer;
import app.data.ObjectTable;
import app.data.ResIdMapper;
import app.data.WorldData;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class BattleScene {
	/** 将领ID列表，-1表示空位 */
	public static long[] unitIds;
	/** 战斗区指令对应的将领ID */
	public static long[] battleIds;
	/** 退场中的将领ID，-1表示空位 */
	public static long[] retreatIds;
	public static long[][] lineTimes;
	public static int[][] counts;
	public static int[][] lineSlotIndex;
	/** 布阵区指令，-1表示空位 */
	public static byte[] formationSlots;
	public static long[] formationIds;
	public static byte[] formationRowsA;
	public static byte[] formationRowsB;
	public static long[][] extraCells;
	/** 将领所属的一方 */
	public static byte[] leaderLevels;
	/** 将领精灵名称 */
	public static String[] leaderNames;
	public static short[] leaderSprites;
	public static short[] itemValues;
	/** 将领状态标志位 */
	public static byte[] unitFlags;
	public static short[] slotParams;
	public static short[] slotCount;
	/** 将领当前兵力 */
	public static short[] unitHpCurrent;
	public static long[] iconTimes;
	/** 将领X坐标 */
	public static short[] slotPosX;
	/** 将领Y坐标 */
	public static short[] slotPosY;
	public static short[] slotCost;
	public static int mapScaleOffset = 656;
	public static byte[] battleRowsA;
	public static byte[] battleRowsB;
	/** 行军区指令，-1表示空位 */
	public static byte[] iconFlagsB;
	public static int[] iconCounts;
	public static int battleTick;
	public static int battleActive;
	public static int cameraOffsetX = 0;
	public static int cameraOffset = 0;
	public static int[] actionDelays;
	public static long[][] attackTargets;
	/** 按兵种替换用的默认精灵资源ID */
	public static short[] defaultSprites;
	/** 退场方式，2表示移出屏幕 */
	public static byte[] battleFlags;
	/** 攻击特效对应的ID */
	public static long[] cellIds;
	public static int[][] groupInts;
	public static boolean[][] groupFlags;
	public static short[][] attackAims;
	public static boolean[][] buffPending;
	public static long[][] groupIds;
	public static short[][] groupValues;
	/** 特效X坐标 */
	public static short[] effectXs;
	/** 特效Y坐标 */
	public static short[] effectYs;
	public static boolean[][] effectDone;
	/** 特效精灵名称 */
	public static String[] configLabels;
	/** 生成将领精灵名称用的计数器 */
	public static int dialogCount;
	/** 战斗区指令，-1表示空位 */
	public static byte[] dialogFlags;
	/** 特效类型 */
	public static int[] effectKinds;
	/** 特效槽占用标记 */
	public static byte[] configLevels;
	public static int[] dialogIndex;
	public static byte[] actionTypes;
	public static short[] actionParams;
	public static boolean[] deadFlags;
	public static short[] sideValues;
	public static int graphicsModeIndex;
	public static long[][][] frontUnits;
	// 字体行高
	public static final int fontHeight = BasePaint.getFontHeight();
	public static boolean battleRunning;
	public static int cellWidth;
	public static int cellHeight;
	public static int cellGap;
	public static int baseX;
	public static int baseY;
	public static int mapWidth;
	/** 行军区内继续行走的部队，-1表示空位 */
	public static byte[] pendingUnits;
	public static byte[] queueSlots;
	public static long[] queueIds;
	public static byte[] queueRowsA;
	public static byte[] queueRowsB;
	public static long[] unitTimes;

	/**
	 * 推进退场将领的动画，退场结束后移除该将领并返回true
	 */
	public static boolean updateSlot(int arrayIndex) {
		// A negative slot index counts as already finished, so the caller may treat it as removed.
		if (arrayIndex < 0)
			return true;
		long cellState = retreatIds[arrayIndex];
		int index = indexOfEntity(cellState);
		if (index >= 0) {
			String entityId = leaderNames[index];
			short posX = slotPosX[index];
			short posY = slotPosY[index];
			// This bit is set on every call while the leader is known, not just on the first call.
			unitFlags[index] |= 0b01000000;
			// Leaders are only advanced when they leave by moving off screen (mode 2) or when bit
			// 0b00001000 is clear; otherwise the call returns false and the leader stays.
			if (battleFlags[arrayIndex] == 2 || (unitFlags[index] & 0b00001000) != 0b00001000) {
				boolean canDelete = true;
				if (battleFlags[arrayIndex] == 2) {
					if ((unitFlags[index] & 0b00100000) != 0b00100000) {
						// 只执行一次的移出动画
						unitFlags[index] |= 0b00100000;
						BaseRes.playSprite(entityId, 2, -1);
						// This runs once per leader because bit 0b00100000 guards it, so the
						// 20-pixel lift is applied once and not every frame.
						setSlotPosY(cellState, posY - 20);
					}
					if (leaderLevels[index] == 0) {
						// posX was read before this update, so the sprite is drawn at the previous
						// step's X and the off-screen test also uses that X. The sprite trails the
						// stored position by one 10-pixel step.
						setSlotPosX(cellState, posX - 10);
						BaseRes.moveSprite(entityId, posX, posY);
						// 精灵已经移出屏幕
						canDelete = posX < dialogIndex[0] - 100;
					} else {
						setSlotPosX(cellState, posX + 10);
						BaseRes.moveSprite(entityId, posX, posY);
						// 精灵已经移出屏幕
						canDelete = posX > mapWidth - dialogIndex[1] + 100;
					}
				} else {
					if ((unitFlags[index] & 0b00010000) != 0b00010000) {
						// 只执行一次的退场动画
						unitFlags[index] |= 0b00010000;
						// Bit 0b00010000 guards this call, so the leave animation starts only once
						// and repeated calls just poll it.
						BaseRes.playSprite(entityId, 1, 0);
					}
					int spriteState = BaseRes.isPlaying(entityId);
					// 精灵已经退场动画完毕
					if (spriteState == 1 || spriteState == 2) {
						if ((unitFlags[index] & 0b00001000) == 0b00001000)
							canDelete = false;
					} else
						canDelete = false;
				}
				if (canDelete) {
					// Removal runs from the leader list, then both sides' march lists, then the
					// groups, then the release. The retreat slot is freed last so a failed lookup
					// cannot free it early.
					removeUnit(cellState);
					removeFromSides(cellState);
					removeFromGroups(cellState);
					releaseUnit(cellState);
					retreatIds[arrayIndex] = -1;
					return true;
				}
			}
		} else
			return true;
		return false;
	}

	/**
	 * 加入到行军区移动指令
	 */
	public static int addMarch(int gridIndex, long format, int attack) {
		if (iconFlagsB == null) {
			iconFlagsB = new byte[100];
			iconTimes = new long[100];
			iconCounts = new int[100];
			for (int i = 0; i < iconFlagsB.length; i++) {
				iconFlagsB[i] = -1;
			}
		} else {
			boolean emptyOne = false;
			// emptyOne becomes true only when the scan reaches the last index without finding a
			// -1, which means the table is full.
			for (int i = 0; i < iconFlagsB.length; i++) {
				if (iconFlagsB[i] == -1)
					break;
				else if (i == iconFlagsB.length - 1)
					emptyOne = true;
			}
			if (emptyOne) {
				// The table grows by 100 entries. The new tail is set to -1 so those slots read as
				// free; the other arrays keep Java's default of 0 there.
				int length = iconFlagsB.length + 100;
				byte[] a = new byte[length];
				long[] b = new long[length];
				int[] c = new int[length];
				for (int i = 0; i < length; i++) {
					if (i < iconFlagsB.length) {
						a[i] = iconFlagsB[i];
						b[i] = iconTimes[i];
						c[i] = iconCounts[i];
					} else
						a[i] = -1;
				}
				iconFlagsB = a;
				iconTimes = b;
				iconCounts = c;
			}
		}
		for (int i = 0; i < iconFlagsB.length; i++) {
			if (iconFlagsB[i] == -1) {
				// The grid index is stored as a byte. Values outside -128..127 wrap, and a stored
				// -1 would read back as a free slot.
				iconFlagsB[i] = (byte) gridIndex;
				iconTimes[i] = format;
				iconCounts[i] = attack;
				return i;
			}
		}
		BaseUtil.println("战场：进入到行军区指令溢出");
		return -1;
	}

	/**
	 * 查找攻击特效的下标，没有则返回负数
	 */
	public static int findEffect(long cellId) {
		return BaseMath.isContains(cellId, cellIds);
	}

	/**
	 * 读取进入战场的结果
	 */
	public static void loadBattleEntry(String s) {
		// The first byte selects the outcome. 0 enters the battle, 2 and 3 show their own
		// warnings, and any other value is treated as the battle having ended.
		byte b = BaseIO.readByte(s);
		if (b == 0) {
			battleRunning = true;
			// The buffers are built only on the first entry. Later entries keep the existing
			// leader and action data and just reload state from the stream.
			if (actionTypes == null) {
				TipDialog.setVisible(false);
				actionTypes = new byte[500];
				actionParams = new short[500];
				actionDelays = new int[500];
				for (int i = 0; i < actionTypes.length; i++) {
					actionTypes[i] = -1;
				}
				sideValues = null;
				sideValues = new short[2];
				deadFlags = new boolean[2];
				extraCells = new long[2][];
				lineSlotIndex = new int[2][];
				counts = new int[2][];
				lineTimes = new long[2][];
				unitIds = new long[200];
				leaderLevels = new byte[200];
				leaderNames = new String[200];
				leaderSprites = new short[200];
				itemValues = new short[200];
				slotCount = new short[200];
				unitTimes = new long[200];
				slotCost = new short[200];
				unitHpCurrent = new short[200];
				slotPosX = new short[200];
				slotPosY = new short[200];
				unitFlags = new byte[200];
				slotParams = new short[200];
				for (int i = 0; i < unitIds.length; i++) {
					unitIds[i] = -1;
				}
			}
			// The stream is read in order, so the state has to be read before the actions.
			loadBattleState(s);
			loadActions(s);
		} else if (b == 2) {
			battleRunning = false;
			TipDialog.showWarning(Localizer.getText(963, "di_提示军队等待", null));
			BaseInput.clearState();
			if (BaseIO.readBoolean(s))
				WorldData.loadStages(s);
		} else if (b == 3) {
			battleRunning = false;
			TipDialog.showWarning(Localizer.getText(964, "di_提示战未开始", null));
			BaseInput.clearState();
			if (BaseIO.readBoolean(s))
				WorldData.loadStages(s);
		} else {
			battleRunning = false;
			TipDialog.showWarning(Localizer.getText(61, "di_提示战斗结束", null));
			BaseInput.clearState();
			if (BaseIO.readBoolean(s))
				WorldData.loadStages(s);
		}
	}

	public static void clearUnitParams() {
		queueSlots = null;
		queueIds = null;
		queueRowsA = null;
		queueRowsB = null;
	}

	/**
	 * 从双方的行军列表中移除部队
	 */
	public static void removeFromSides(long cellId) {
		// Only the first match in each side's list is cleared. The parallel entries are zeroed so
		// a reused slot starts clean.
		for (int i = 0; i < extraCells.length; i++) {
			int index = BaseMath.isContains(cellId, extraCells[i]);
			if (index >= 0) {
				extraCells[i][index] = -1;
				lineSlotIndex[i][index] = 0;
				counts[i][index] = 0;
				lineTimes[i][index] = 0;
			}
		}
	}

	public static void skipBattleFlag(String s) {
		BaseIO.readByte(s);
	}

	public static void setSceneMode(int mode) {
		graphicsModeIndex = mode;
	}

	/**
	 * 在指定位置添加攻击特效，同一ID只添加一次
	 */
	public static void addEffect(int cx, int cy, int modifier, long cellState) {
		if (configLevels == null) {
			configLevels = new byte[300];
			configLabels = new String[configLevels.length];
			cellIds = new long[configLevels.length];
			effectXs = new short[configLevels.length];
			effectYs = new short[configLevels.length];
			effectKinds = new int[configLevels.length];
		}
		for (int b = 0; b < configLevels.length; b++) {
			// The first free slot is used, but only when this ID has no effect yet. A duplicate ID
			// or a full table adds nothing and reports nothing.
			if (configLevels[b] <= 0) {
				if (findEffect(cellState) < 0) {
					configLevels[b] = 1;
					configLabels[b] = "attackEffect" + b;
					cellIds[b] = cellState;
					// Screen coordinates are stored relative to the camera, then shifted left 25
					// and up 105 to anchor the effect.
					effectXs[b] = (short) (cx - cameraOffsetX - 25);
					effectYs[b] = (short) (cy - cameraOffset - 105);
					effectKinds[b] = modifier;
					// Only modifiers 14, 13 and 17 create a sprite. Other modifiers still take a
					// slot and record the ID, without anything drawn.
					if (modifier == 14) {
						BaseRes.clearSprite(configLabels[b], false);
						BaseRes.newSprite(configLabels[b], 998, effectXs[b], effectYs[b], true);
						BaseRes.playSprite(configLabels[b], 0, 0);
					} else if (modifier == 13) {
						BaseRes.clearSprite(configLabels[b], false);
						BaseRes.newSprite(configLabels[b], 985, effectXs[b], effectYs[b], true);
						BaseRes.playSprite(configLabels[b], 0, 0);
					} else if (modifier == 17) {
						BaseRes.clearSprite(configLabels[b], false);
						BaseRes.newSprite(configLabels[b], 969, effectXs[b], effectYs[b], true);
						BaseRes.playSprite(configLabels[b], 0, 0);
					}
					break;
				}
			}
		}
	}

	public static void setSlotPosX(long cellState, int posX) {
		int index = indexOfEntity(cellState);
		if (index >= 0) {
			slotPosX[index] = (short) posX;
		}
	}

	/**
	 * 取兵种对应的精灵资源ID，资源不存在或按设置替换时使用默认精灵
	 */
	public static int getSpriteForLevel(int unitLevel) {
		if (defaultSprites == null) {
			// These defaults are mapped once on first use. The index is category minus 1, so
			// categories are expected to be 1 to 5.
			defaultSprites = new short[] { 655, 1170, 990, 972, 1237 };
			for (int i = 0; i < defaultSprites.length; i++) {
				defaultSprites[i] = ResIdMapper.mapResId(defaultSprites[i]);
			}
		}
		int si = ObjectTable.getSp(unitLevel);
		// When battleActive is 6, the function returns early and skips both the GameConfig and the
		// setting-7 overrides.
		if (battleActive == 6)
			return !BaseRes.isResExist(si) ? 249 : si;
		if (!BaseRes.isResExist(si))
			si = 249;
		else if (GameConfig.getResNum() == 3 || !BaseRes.isResExist(si)) {
			si = defaultSprites[ObjectTable.getCategory(unitLevel) - 1];
		}
		// Setting 7 overrides every earlier choice, even a missing-resource fallback. Value 1
		// picks the category default, but level 9 uses the second entry. Value 2 always picks the
		// last entry.
		if (ScriptManager.getSetting(7) == 1) {
			if (unitLevel == 9)
				si = defaultSprites[1];
			else
				si = defaultSprites[ObjectTable.getCategory(unitLevel) - 1];
		} else if (ScriptManager.getSetting(7) == 2)
			si = defaultSprites[defaultSprites.length - 1];
		return si;
	}

	/**
	 * 使行军区内的部队继续行走指令
	 */
	public static int addPendingUnit(int cellState) {
		if (pendingUnits == null) {
			// The size is fixed at 50 with no growth. When the table is full, this returns -1.
			pendingUnits = new byte[50];
			for (int i = 0; i < pendingUnits.length; i++)
				pendingUnits[i] = -1;
		}
		for (int slotIndex = 0; slotIndex < pendingUnits.length; slotIndex++) {
			if (pendingUnits[slotIndex] == -1) {
				pendingUnits[slotIndex] = (byte) cellState;
				return slotIndex;
			}
		}
		BaseUtil.println("战场：使行军区内的部队继续行走指令溢出");
		return -1;
	}

	/**
	 * 释放战斗区指令
	 */
	public static void clearBattleRows() {
		dialogFlags = null;
		battleIds = null;
		battleRowsA = null;
		battleRowsB = null;
	}

	/**
	 * 加入到战斗区指令
	 */
	public static int addBattleUnit(int cellState, long cellId, int rowA, int rowB) {
		// The first call creates 200 free slots. When every slot is taken, the arrays grow by 200
		// and the existing entries keep their indices.
		if (dialogFlags == null) {
			dialogFlags = new byte[200];
			battleIds = new long[200];
			battleRowsA = new byte[200];
			battleRowsB = new byte[200];
			for (int i = 0; i < dialogFlags.length; i++)
				dialogFlags[i] = -1;
		} else {
			int index = -1;
			for (int i = 0; i < dialogFlags.length; i++) {
				if (dialogFlags[i] == -1) {
					index = i;
					break;
				}
			}
			if (index < 0) {
				int length = dialogFlags.length + 200;
				byte[] a = new byte[length];
				long[] b = new long[length];
				byte[] c = new byte[length];
				byte[] d = new byte[length];
				for (int i = 0; i < a.length; i++)
					a[i] = -1;
				for (int i = 0; i < dialogFlags.length; i++) {
					a[i] = dialogFlags[i];
					b[i] = battleIds[i];
					c[i] = battleRowsA[i];
					d[i] = battleRowsB[i];
				}
				dialogFlags = a;
				battleIds = b;
				battleRowsA = c;
				battleRowsB = d;
			}
		}
		for (int i = 0; i < dialogFlags.length; i++) {
			if (dialogFlags[i] == -1) {
				dialogFlags[i] = (byte) cellState;
				battleIds[i] = cellId;
				battleRowsA[i] = (byte) rowA;
				battleRowsB[i] = (byte) rowB;
				return i;
			}
		}
		BaseUtil.println("战场：加入到战斗区指令溢出");
		return -1;
	}

	/**
	 * 按行号计算坐标
	 */
	public static int calcRowY(int side, int index, int row) {
		// Example: with cellHeight 30 and index 2, the result is 30*2+576 = 636.
		return cellHeight * index + 576;
	}

	/**
	 * 取一个空闲的指令槽，不够时扩容
	 */
	public static int allocArmySlot() {
		int index = -1;
		// actionTypes must already exist; loadBattleEntry creates it when the battle is entered
		// with result 0.
		for (int i = 0; i < actionTypes.length; i++) {
			if (actionTypes[i] == -1) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			// When the table is full, the old length becomes the returned index, which is the
			// first slot of the added 100.
			index = actionTypes.length;
			int length = actionTypes.length + 100;
			byte[] a = new byte[length];
			short[] b = new short[length];
			int[] c = new int[length];
			for (int i = 0; i < a.length; i++)
				a[i] = -1;
			for (int i = 0; i < actionTypes.length; i++) {
				a[i] = actionTypes[i];
				b[i] = actionParams[i];
				c[i] = actionDelays[i];
			}
			actionTypes = a;
			actionParams = b;
			actionDelays = c;
		}
		return index;
	}

	/**
	 * 释放行军指令
	 */
	public static void clearMarchArrays() {
		iconFlagsB = null;
		iconTimes = null;
		iconCounts = null;
	}

	/**
	 * 从所有分组中移除部队
	 */
	public static void removeFromGroups(long cellState) {
		for (int i = 0; i < frontUnits.length; i++) {
			for (int j = 0; j < frontUnits[i].length; j++) {
				int index = BaseMath.isContains(cellState, frontUnits[i][j]);
				if (index >= 0) {
					frontUnits[i][j][index] = -1;
				}
			}
		}
	}

	/**
	 * 加入到布阵区指令
	 */
	public static int addFormationUnit(int cellId, long cellState, int rowA, int rowB) {
		if (formationSlots == null) {
			formationSlots = new byte[100];
			formationIds = new long[100];
			formationRowsA = new byte[100];
			formationRowsB = new byte[100];
			for (int i = 0; i < formationSlots.length; i++)
				formationSlots[i] = -1;
		} else {
			int index = -1;
			for (int i = 0; i < formationSlots.length; i++) {
				if (formationSlots[i] == -1) {
					index = i;
					break;
				}
			}
			if (index < 0) {
				int length = formationSlots.length + 100;
				byte[] a = new byte[length];
				long[] b = new long[length];
				byte[] c = new byte[length];
				byte[] d = new byte[length];
				for (int i = 0; i < a.length; i++)
					a[i] = -1;
				for (int i = 0; i < formationSlots.length; i++) {
					a[i] = formationSlots[i];
					b[i] = formationIds[i];
					c[i] = formationRowsA[i];
					d[i] = formationRowsB[i];
				}
				formationSlots = a;
				formationIds = b;
				formationRowsA = c;
				formationRowsB = d;
			}
		}
		for (int i = 0; i < formationSlots.length; i++) {
			if (formationSlots[i] == -1) {
				formationSlots[i] = (byte) cellId;
				formationIds[i] = cellState;
				formationRowsA[i] = (byte) rowA;
				formationRowsB[i] = (byte) rowB;
				return i;
			}
		}
		BaseUtil.println("战场：加入到布阵区指令溢出");
		return -1;
	}

	/**
	 * 设置将领Y坐标
	 */
	public static void setSlotPosY(long cellState, int posY) {
		int index = indexOfEntity(cellState);
		if (index >= 0)
			slotPosY[index] = (short) posY;
	}

	/**
	 * 计算布阵位置的X坐标
	 */
	public static int calcFormationX(int cellId, int cellState, int length) {
		// Example: with cellHeight 20 and cellState 3, the result is baseX-100-5+60 = baseX-45.
		return baseX - 5 * cellHeight - 5 + cellState * cellHeight;
	}

	/**
	 * 计算布阵位置的Y坐标，一方在上，另一方在下
	 */
	public static int calcFormationY(int cellId, int cellState, int length) {
		// Example: with cellWidth 10, cellGap 2 and length 1, offset is 34. Side 0 gets
		// baseY-34-20 = baseY-54, and side 1 gets baseY+34+10 = baseY+44. Side 0 gets one extra
		// cell of spacing.
		int offset = cellWidth * 3 + cellGap * 2;
		int base = baseY + (cellId == 0 ? -offset : +offset);
		int padding = 0;
		if (cellId == 0)
			padding = cellWidth * (length + 1);
		else
			padding = cellWidth * length;
		return base + (cellId == 0 ? -padding : +padding);
	}

	/**
	 * 释放分组数据
	 */
	public static void clearGroups() {
		groupIds = null;
		attackAims = null;
		buffPending = null;
		attackTargets = null;
		groupValues = null;
		groupInts = null;
		groupFlags = null;
		effectDone = null;
	}

	/**
	 * 统计指定一方将领的当前兵力总和
	 */
	public static int countUnitsForSide(int side) {
		int total = 0;
		if (unitIds == null)
			return total;
		for (int i = 0; i < unitIds.length; i++) {
			// Only occupied slots of the given side count. The sum is the current troop strength,
			// not the number of leaders.
			if (leaderLevels[i] == side && unitIds[i] != -1)
				total += unitHpCurrent[i];
		}
		return total;
	}

	/**
	 * 把将领加入到将领列表缓存区并创建其精灵
	 */
	public static int addSlot(int unitLevel, long cellId, String cellState, short rotation, int cardMask, int actionCount, int spawnCount, int cellWidth, int row, short index) {
		boolean emptyOne = false;
		// The list grows by 100 before the duplicate check. A duplicate ID can therefore still
		// enlarge the arrays, and it then returns -1.
		for (int i = 0; i < unitIds.length; i++) {
			if (unitIds[i] == -1) {
				emptyOne = true;
				break;
			}
		}
		if (!emptyOne) {
			int length = unitIds.length + 100;
			long[] a = unitIds;
			byte[] b = leaderLevels;
			String[] c = leaderNames;
			short[] d = leaderSprites;
			short[] e = itemValues;
			short[] f = slotCount;
			long[] g = unitTimes;
			short[] h = slotCost;
			short[] i = unitHpCurrent;
			short[] j = slotPosX;
			short[] k = slotPosY;
			byte[] l = unitFlags;
			short[] m = slotParams;
			unitIds = new long[length];
			leaderLevels = new byte[length];
			leaderNames = new String[length];
			leaderSprites = new short[length];
			itemValues = new short[length];
			slotCount = new short[length];
			unitTimes = new long[length];
			slotCost = new short[length];
			unitHpCurrent = new short[length];
			slotPosX = new short[length];
			slotPosY = new short[length];
			unitFlags = new byte[length];
			slotParams = new short[length];
			for (int n = 0; n < a.length; n++) {
				unitIds[n] = a[n];
				leaderLevels[n] = b[n];
				leaderNames[n] = c[n];
				leaderSprites[n] = d[n];
				itemValues[n] = e[n];
				slotCount[n] = f[n];
				unitTimes[n] = g[n];
				slotCost[n] = h[n];
				unitHpCurrent[n] = i[n];
				slotPosX[n] = j[n];
				slotPosY[n] = k[n];
				unitFlags[n] = l[n];
				slotParams[n] = m[n];
			}
			for (int n = a.length; n < length; n++) {
				unitIds[n] = -1;
			}
		}
		if (BaseMath.isContains(cellId, unitIds) >= 0)
			return -1;
		for (int i = 0; i < unitIds.length; i++) {
			if (unitIds[i] == -1) {
				unitIds[i] = cellId;
				leaderLevels[i] = (byte) unitLevel;
				// The running counter makes each sprite name unique, even when the same base name
				// is added again.
				leaderNames[i] = cellState + dialogCount++;
				leaderSprites[i] = rotation;
				itemValues[i] = (short) cardMask;
				// Starting strength is written both as the current value and as the reference
				// value that is kept.
				slotCost[i] = unitHpCurrent[i] = (short) actionCount;
				slotCount[i] = (short) spawnCount;
				// The cellWidth parameter hides the field of the same name and is stored here as
				// the X position.
				slotPosX[i] = (short) cellWidth;
				slotPosY[i] = (short) row;
				unitFlags[i] = 0;
				slotParams[i] = index;
				String entityId = leaderNames[i];
				int spriteId = getCellState(cellId);
				BaseRes.newSprite(entityId, spriteId, 0, 0);
				BaseRes.setSpriteInfo(entityId, spriteId);
				BaseRes.playSprite(entityId, 3, -1);
				return i;
			}
		}
		BaseUtil.println("战场：当前所有将领列表缓存区溢出");
		return -1;
	}
}
