/*
 * Holds game records for two sides, 0 and 1, in parallel arrays indexed [side][slot] with 30 slots
 * per side, and fills them from server streams read through BaseIO by stream handle. initSlot
 * allocates a side's rows and marks every slot empty with -1. loadSide then reads a count and, for
 * each record, an id followed by readUnit. indexOfValue maps an id to its slot; the per-id loaders
 * (loadUnit, loadGroups, loadTroopLists) and most id-based getters depend on it. Durations from
 * the stream are turned into absolute local times when read. tickRecovery advances side-0 timers
 * and calls requestLoad when a slot's state changes, using requesting and lastRequest so only one
 * request is outstanding.
 */
package app.data;

import app.ui.DialogUi;
import app.ui.GeneralManager;
import app.ui.TipDialog;
import app.ui2.GeneralPanel;
import app.ui2.TipPanel;
import app.GameFlow;
import app.net.PacketBuffer;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;

/**
 * Side-0-only data (troop lists, groups, cooldown and march fields) and side-1-only data (the alt
 * arrays) are one-dimensional and indexed by slot alone.
 */
public class GeneralStore {
	/**
	 * Local time of the last reload sent by tickRecovery, so a stale requesting flag can be
	 * dropped after 60 seconds.
	 */
	public static long lastRequest;
	/**
	 * Id held in each slot, or -1 for an empty slot after initSlot; indexOfValue searches these.
	 */
	public static long[][] lookupValues;
	/**
	 * Set by requestLoad and cleared by loadSide or by the 60 second timeout in tickRecovery;
	 * while it is set, tickRecovery sends no new request.
	 */
	public static boolean requesting;
	public static String[][] labels;
	public static short[][] unitLevel;
	public static byte[][] unitRank;
	public static byte[][] unitNameId;
	public static short[][] unitPower;
	public static short[][] unitRange;
	public static byte[][] unitType;
	public static int[][] unitCost;
	public static int[][] unitSpeed;
	public static short[][] unitHeal;
	public static short[][] unitHp;
	public static short[][] unitDamage;
	public static short[][] unitDefense;
	public static short[][] unitMorale;
	public static short[][] unitSkill;
	public static short[][] unitAgility;
	public static short[][] unitMana;
	public static short[][] unitSpirit;
	public static int[][] unitExp;
	public static byte[][] unitStar;
	public static byte[][] unitColor;
	public static int[][] unitCount;
	public static short[][] unitSlotA;
	public static short[][] unitSlotB;
	public static byte[][] unitSlotC;
	public static short[][] bonusAttack;
	public static short[][] bonusDefense;
	/**
	 * Per-slot key that getValuesByKey and sortByKey group slots by; -1 after initSlot.
	 */
	public static long[][] lookupKeys;
	public static long[][] troopIds;
	public static long[][] startTimes;
	public static int[][] extraA;
	public static int[][] extraB;
	public static short[][] rankCap;
	public static short[][] subRank;
	/**
	 * Absolute local time: the remaining duration from the stream plus the local time at read.
	 */
	public static long[][] finishTime;
	/**
	 * Filled by loadSlots; getMaxSlot reads only the first entry.
	 */
	public static short[] maxSlots;
	/**
	 * Local time when the record was read, or when tickRecovery last granted its hourly increase.
	 */
	public static long[][] startStamp;
	/**
	 * tickRecovery gives states 0, 5 and 9 special handling, and readUnit reads an extra block for
	 * state 3.
	 */
	public static byte[][] stateCode;
	public static short[][] resourceCost;
	public static short[][] pendingCount;
	/**
	 * Stored as read, with no local time added, and compared directly with the current time.
	 */
	public static long[][] recoverTime;
	public static byte[][] flagBits;
	public static short[][] ratios;
	public static short[][] maxHp;
	/**
	 * Set whenever a side-0 record is read; consumeDirtyFlag reports it once and then resets it.
	 */
	public static boolean dirtyFlag;
	public static long[] altTime;
	public static String[] altName;
	public static String[] altLabel;
	public static long[] altSince;
	public static String[] altNote;
	public static String[] altHint;
	public static long[] altDeadline;
	public static long[] cooldownEnd;
	public static short[] tierLevel;
	public static long[] marchEnd;
	public static String[] marchName;
	public static byte[] marchFlag;
	public static String[] titleA;
	public static short[][] marchPos;
	public static String[] marchNote;
	public static short[][] unitGroups;
	/**
	 * Rows of ids from applyUnitData; clearPendingSlot writes -1 into an entry, and applyUnitData
	 * writes 0 for ids not held in side 0.
	 */
	public static long[][] pendingSlots;
	/**
	 * After this, indexOfValue returns -1 and tickRecovery returns at once, but the plain getters
	 * index the nulled arrays, so initSlot (usually through loadSide) must run before they are
	 * used.
	 */
	public static void clearAll() {
		lookupValues = null;
		labels = null;
		unitRank = null;
		unitNameId = null;
		unitLevel = null;
		unitPower = null;
		unitRange = null;
		unitType = null;
		unitCost = null;
		unitSpeed = null;
		unitHeal = null;
		unitHp = null;
		unitDamage = null;
		unitDefense = null;
		unitMorale = null;
		unitSkill = null;
		unitAgility = null;
		unitMana = null;
		unitSpirit = null;
		unitExp = null;
		unitStar = null;
		unitColor = null;
		unitCount = null;
		unitSlotA = null;
		unitSlotB = null;
		unitSlotC = null;
		bonusAttack = null;
		bonusDefense = null;
		lookupKeys = null;
		startTimes = null;
		extraA = null;
		extraB = null;
		rankCap = null;
		subRank = null;
		finishTime = null;
		startStamp = null;
		stateCode = null;
		resourceCost = null;
		pendingCount = null;
		cooldownEnd = null;
		tierLevel = null;
		marchEnd = null;
		flagBits = null;
		ratios = null;
		maxHp = null;
		altTime = null;
		altName = null;
		altLabel = null;
		altSince = null;
		altNote = null;
		altHint = null;
		altDeadline = null;
		troopIds = null;
		unitGroups = null;
		pendingSlots = null;
	}

	/**
	 * Reads an id, then a byte count and that many shorts into the slot's group. An id not found
	 * in side 0 leaves the count and shorts in the stream.
	 */
	public static void loadGroups(String _dis) {
		long n=BaseIO.readLong(_dis);
		int slot=indexOfValue(0, n);
		if(slot>=0) {
			byte n1=BaseIO.readByte(_dis);
			unitGroups[slot]=new short[n1];		
			// The byte counter covers counts up to 127; a negative count fails at the array
			// allocation above.
			for(byte i=0;i<n1;i++) {
				unitGroups[slot][i]=BaseIO.readShort(_dis);
			}
		}	
	}

	/**
	 * For each row, replaces only the first entry equal to id with -1. Null rows and a null
	 * pendingSlots are skipped.
	 */
	public static void clearPendingSlot(long id) {
		int count = pendingSlots == null ? 0 : pendingSlots.length;
		for (int i = 0; i < count; i++) {
			int size = pendingSlots[i] == null ? 0 : pendingSlots[i].length;
			for (int j = 0; j < size; j++) {
				// Rows may contain duplicates, so a later equal entry in the same row stays.
				if (id == pendingSlots[i][j]) {
					pendingSlots[i][j] = -1;
					break;
				}
			}
		}
	}

	/**
	 * The packet carries the side byte, a zero byte and the player's role id, and is queued under
	 * id 4629. The requesting flag is set first so that tickRecovery does not queue a second
	 * request before loadSide answers.
	 */
	public static void requestLoad(int side) {
		requesting = true;
		BaseIO.openDos("reqLoadGenerals");
		BaseIO.writeByte("reqLoadGenerals", (byte) side);
		BaseIO.writeByte("reqLoadGenerals", (byte) 0);
		BaseIO.writeLong("reqLoadGenerals", PlayerData.getRoleId());
		// The bytes are taken before closeDos releases the stream.
		byte[] data = BaseIO.dos2DataArray("reqLoadGenerals");
		BaseIO.closeDos("reqLoadGenerals");
		PacketBuffer.add((short) 4629, data);
	}

	/**
	 * Returns slot indexes of the camp ordered by type descending, and within equal types by cost
	 * descending. Work stops at the first slot whose type is 0 or less; later entries of the
	 * result stay 0. Example: types {2,3,2,0} and costs {5,1,9} give the insertion order {1,2,0},
	 * then the cost pass keeps slot 2 (cost 9) ahead of slot 0 (cost 5), so the result is
	 * {1,2,0,0}.
	 */
	public static int[] sortUnitsByCost(int camp) {
		int len = unitType[camp].length;

		byte[] type = unitType[camp];
		int[] p = unitCost[camp];

		int[] tmp = new int[len];
		int s;
		int i;

		int k;

		int u;
		int n;
		// Insertion sort by type: tmp[0..n-1] holds the slots already placed, highest type first.
		for (n = 0; n < len; n++) {
			if (type[n] <= 0) {
				len = n;
				break;
			}

			k = n;

			// Binary search for the insert position. An equal type only shrinks the upper bound by
			// one, so the new slot can land anywhere within its run of equal types; the cost pass
			// below sets the order inside that run.
			for (i = 0; i < k;) {
				int m = (i + k) >> 1;

				if (type[n] == type[tmp[m]]) {
					k--;
				} else if (type[n] > type[tmp[m]]) {
					k = m;
				} else {
					i = m + 1;
				}
			}

			// Shifts the tail one place right to free position i.
			if (i < n) {
				u = n;

				while (u > i) {
					tmp[u] = tmp[u - 1];
					u--;
				}
			}

			tmp[i] = n;
		}

		// Second pass: for each run of equal types, k becomes the run's last position and the run
		// is bubble-sorted by cost.
		for (s = 0; s < len && type[s] > 0;) {
			k = len - 1;

			for (i = s + 1; i < len; i++) {
				if (type[tmp[i]] <= 0 || type[tmp[i]] != type[tmp[s]]) {
					k = i - 1;

					break;
				}
			}

			// Each sweep carries the highest remaining cost down to position s, so costs end in
			// descending order.
			for (; s < k; s++) {
				for (i = k; i > s; i--) {
					if (p[tmp[i]] > p[tmp[i - 1]]) {
						n = tmp[i];

						tmp[i] = tmp[i - 1];
						tmp[i - 1] = n;
					}
				}
			}

			// Moves on to the first position after the finished run.
			s = k + 1;
		}

		return tmp;
	}

	public static int getUnitCost(int side, int slotIndex) {
		return unitCost[side][slotIndex];
	}

	/**
	 * -1 stands for no group and yields an empty string instead of an index error.
	 */
	public static String getLabel(int side, int groupIndex) {
		if (groupIndex == -1) {
			return "";
		}
		return labels[side][groupIndex];
	}

	public static void setLabel(int side, int groupIndex, String value) {
		labels[side][groupIndex] = value;
	}

	public static long getKeyTime(int side, int groupIndex) {
		return lookupKeys[side][groupIndex];
	}

	public static String getTitle(int side) {
		return CodeTable.textForCode(side);
	}

	public static void loadCodes(String fin) {
		CodeTable.loadTable(fin);
	}

	/**
	 * Out-of-range slots return -1 instead of throwing; the side must still exist.
	 */
	public static byte getFlag(int side, int slotIndex) {
		if (slotIndex < 0 || slotIndex >= flagBits[side].length) {
			return -1;
		}
		return flagBits[side][slotIndex];
	}

	/**
	 * A stored 0 is replaced by the fixed value 2126.
	 */
	public static short getPower(int side, int a) {
		short n = unitPower[side][a];
		if (n == 0) {
			n = 2126;
		}
		return n;
	}

	public static String getUnitName(int side, int slotIndex) {
		return CodeTable.textForCode(unitNameId[side][slotIndex]);
	}

	public static String getStringAt(int side) {
		return altHint[side];
	}

	/**
	 * Returns the group row loaded by loadGroups; null when the id is not in side 0 or its group
	 * has not been loaded.
	 */
	public static short[] getMarchPosition2(long k) {
		int i = indexOfValue(0, k);
		if (i >= 0) {
			return unitGroups[i];
		}
		return null;
	}

	/**
	 * Falls back to a new {0, 0} array when march data is not allocated or the id is unknown.
	 */
	public static short[] getMarchPosition(long k) {
		if (marchPos != null) {
			int i = indexOfValue(0, k);
			if (i >= 0) {
				return marchPos[i];
			}
		}
		return new short[] { 0, 0 };
	}

	/**
	 * Unknown ids, or no loaded titles, give localized text 2043.
	 */
	public static String getTitle2(long k) {
		if (titleA != null) {
			int i = indexOfValue(0, k);
			if (i >= 0) {
				return titleA[i];
			}
		}

		return Localizer.getText(2043, "di_标题无", null);
	}

	/**
	 * The start time is a key into LongKeyMap, and the mapped value divided by 100 (integer
	 * division) plus one is the skill needed. Example: a mapped 250 gives 250 / 100 = 2, so the
	 * general is ready at skill 3 or more.
	 */
	public static boolean isReady(long k) {
		int i = indexOfValue(0, k);
		if (i < 0) {
			return false;
		}
		long data = LongKeyMap.getValue(getStartTime(0, i)) / 100;
		return unitSkill[0][i] >= (data + 1);
	}

	public static void setDamage(int side, int slotIndex, int value) {
		unitDamage[side][slotIndex] = (short) value;
	}

	public static int getSkill(int side, int slotIndex) {
		return unitSkill[side][slotIndex];
	}

	public static void setSkill(int side, int slotIndex, int value) {
		unitSkill[side][slotIndex] = (short) value;
	}

	public static void setAgility(int side, int slotIndex, int value) {
		unitAgility[side][slotIndex] = (short) value;
	}

	public static int getDamage(int side, int slotIndex) {
		return unitDamage[side][slotIndex];
	}

	public static int getDefense(int side, int slotIndex) {
		return unitDefense[side][slotIndex];
	}

	public static int getMorale(int side, int slotIndex) {
		return unitMorale[side][slotIndex];
	}

	public static int getHeal(int side, int slotIndex) {
		return unitHeal[side][slotIndex];
	}

	public static int getRange(int side, int slotIndex) {
		return unitRange[side][slotIndex];
	}

	public static int getAttackBonus(int side, int slotIndex) {
		return bonusAttack[side][slotIndex];
	}

	/**
	 * The index comes from CodeTable.indexOfCode; there are four texts, so any index other than 0
	 * to 3 throws.
	 */
	public static String getBonusTextFor(int side) {
		String[] s = {"增加步兵20%防御和15%生命", "增加弓兵30%攻击", "增加骑兵15%攻防", "增加所有兵种35%生命"};
		return s[CodeTable.indexOfCode(side)];
	}

	public static int getSpeed(int side, int slotIndex) {
		return unitSpeed[side][slotIndex];
	}

	/**
	 * Milliseconds left until the cooldown ends, clamped at 0 and narrowed to int.
	 */
	public static int getCooldown(int side) {
		long value = cooldownEnd[side] - GameFlow.currentTimeMs();
		return (int) ((value < 0) ? 0 : value);
	}

	public static int getTierLevel(int side) {
		return tierLevel[side];
	}

	public static int getMaxSlot() {
		return maxSlots[0];
	}

	public static void setFinishTime(int side, int slotIndex, long value) {
		finishTime[side][slotIndex] = value;
	}

	public static int getType(int side, int slotIndex) {
		return unitType[side][slotIndex];
	}

	public static short getBonusCount(int side, int slotIndex) {
		return ratios[side][slotIndex];
	}

	public static void setColor(int s, int a, int b) {
		unitColor[s][a] = (byte) b;
	}

	public static int getColor(int s, int a) {
		return unitColor[s][a];
	}

	public static String getAltName(int index) {
		return altName[index];
	}

	/**
	 * For an unknown id only the id is consumed; the record body is not read.
	 */
	public static void loadUnit(int side, String fin) {
		int slotIndex = indexOfValue(side, BaseIO.readLong(fin));
		if (slotIndex >= 0) {
			readUnit(side, fin, slotIndex);
		}
	}

	/**
	 * Reads one record into the slot. The read order must match the stream field by field, because
	 * each read advances it. The local time is taken once, so every duration in the record is
	 * turned into an absolute time against the same base.
	 */
	public static void readUnit(int side, String fin, int slotIndex) {
		long now = GameFlow.currentTimeMs();
		labels[side][slotIndex] = BaseIO.readUTF(fin);
		unitLevel[side][slotIndex] = BaseIO.readShort(fin);
		unitRank[side][slotIndex] = BaseIO.readByte(fin);
		unitNameId[side][slotIndex] = BaseIO.readByte(fin);
		unitPower[side][slotIndex] = BaseIO.readShort(fin);
		unitRange[side][slotIndex] = BaseIO.readShort(fin);
		unitType[side][slotIndex] = BaseIO.readByte(fin);
		unitCost[side][slotIndex] = BaseIO.readInt(fin);
		unitSpeed[side][slotIndex] = BaseIO.readInt(fin);
		unitHeal[side][slotIndex] = BaseIO.readShort(fin);
		unitHp[side][slotIndex] = BaseIO.readShort(fin);
		unitDamage[side][slotIndex] = BaseIO.readShort(fin);
		unitDefense[side][slotIndex] = BaseIO.readShort(fin);
		unitMorale[side][slotIndex] = BaseIO.readShort(fin);
		unitSkill[side][slotIndex] = BaseIO.readShort(fin);
		unitAgility[side][slotIndex] = BaseIO.readShort(fin);
		unitMana[side][slotIndex] = BaseIO.readShort(fin);
		unitSpirit[side][slotIndex] = BaseIO.readShort(fin);
		unitExp[side][slotIndex] = BaseIO.readInt(fin);
		unitStar[side][slotIndex] = BaseIO.readByte(fin);
		unitColor[side][slotIndex] = BaseIO.readByte(fin);
		unitSlotA[side][slotIndex] = BaseIO.readShort(fin);
		unitSlotB[side][slotIndex] = BaseIO.readShort(fin);
		unitSlotC[side][slotIndex] = BaseIO.readByte(fin);
		bonusAttack[side][slotIndex] = BaseIO.readShort(fin);
		bonusDefense[side][slotIndex] = BaseIO.readShort(fin);
		lookupKeys[side][slotIndex] = BaseIO.readLong(fin);
		startTimes[side][slotIndex] = BaseIO.readLong(fin);
		extraA[side][slotIndex] = BaseIO.readInt(fin);
		extraB[side][slotIndex] = BaseIO.readInt(fin);
		rankCap[side][slotIndex] = BaseIO.readShort(fin);
		subRank[side][slotIndex] = BaseIO.readShort(fin);
		// Remaining duration from the stream, stored as an absolute finish time.
		long k = BaseIO.readLong(fin);
		finishTime[side][slotIndex] = k + now;
		// Restarts the hour that tickRecovery measures before it raises skill.
		startStamp[side][slotIndex] = now;
		stateCode[side][slotIndex] = BaseIO.readByte(fin);
		resourceCost[side][slotIndex] = BaseIO.readShort(fin);
		pendingCount[side][slotIndex] = BaseIO.readShort(fin);
		recoverTime[side][slotIndex] = BaseIO.readLong(fin);
		flagBits[side][slotIndex] = BaseIO.readByte(fin);
		ratios[side][slotIndex] = BaseIO.readShort(fin);
		maxHp[side][slotIndex] = BaseIO.readShort(fin);

		// Side 1 carries the alt block; any other side carries count, cooldown and tier, plus a
		// march block when the state is 3.
		if (side == 1) {
			altTime[slotIndex] = BaseIO.readLong(fin);
			altName[slotIndex] = BaseIO.readUTF(fin);
			altLabel[slotIndex] = BaseIO.readUTF(fin);
			altSince[slotIndex] = BaseIO.readLong(fin);
			altNote[slotIndex] = BaseIO.readUTF(fin);
			altHint[slotIndex] = BaseIO.readUTF(fin);
			altDeadline[slotIndex] = BaseIO.readLong(fin);
		} else {
			unitCount[side][slotIndex] = BaseIO.readInt(fin);
			// The cooldown arrives as int milliseconds and is stored as an absolute end time.
			cooldownEnd[slotIndex] = BaseIO.readInt(fin) + now;
			tierLevel[slotIndex] = BaseIO.readShort(fin);
			// Only state 3 carries the march block; for other states the march fields of this slot
			// are left as they were.
			if (stateCode[side][slotIndex] == 3) {
				marchEnd[slotIndex] = now + BaseIO.readInt(fin);
				marchName[slotIndex] = BaseIO.readUTF(fin);
				marchFlag[slotIndex] = BaseIO.readByte(fin);
				titleA[slotIndex] = BaseIO.readUTF(fin);
				marchPos[slotIndex][0] = BaseIO.readShort(fin);
				marchPos[slotIndex][1] = BaseIO.readShort(fin);
				marchNote[slotIndex] = BaseIO.readUTF(fin);
			}
		}

		// Only side-0 reads are reported through consumeDirtyFlag.
		if (side == 0) {
			dirtyFlag = true;
		}
	}

	/**
	 * Walks side 0 once. State 0: after an hour since startStamp, skill rises by 10, clamped to
	 * between 0 and agility, and the stamp resets to now; the time over the hour is dropped, and
	 * one call adds at most 10. Example: skill 95 and agility 100 after 61 minutes becomes 105,
	 * clamped to 100. State 5 with its finish time passed returns to state 0. State 9 with its
	 * recover time passed clears that time and removes the slot's group entries from GeneralTable.
	 * Either change triggers a reload.
	 */
	public static void tickRecovery() {
		if (stateCode == null) {
			return;
		}

		long now = GameFlow.currentTimeMs();
		boolean dirty = false;

		for (int i = 0; i < stateCode[0].length; i++) {
			if (stateCode[0][i] == 0) {
				long elapsed = now - startStamp[0][i];
				if (elapsed >= 3600000l) {
					unitSkill[0][i] += 10;
					unitSkill[0][i] = unitSkill[0][i] > unitAgility[0][i] ? unitAgility[0][i]
							: (unitSkill[0][i] < 0 ? 0 : unitSkill[0][i]);
					startStamp[0][i] = now;
				}
			} else if (stateCode[0][i] == 5 && finishTime[0][i] <= GameFlow.currentTimeMs()) {
				stateCode[0][i] = 0;
				finishTime[0][i] = 0;
				dirty = true;
			} else if (stateCode[0][i] == 9 && recoverTime[0][i] <= GameFlow.currentTimeMs()) {
				recoverTime[0][i] = 0;
				GeneralTable.removeByGroup(GeneralManager.generalIds2[i]);
				dirty = true;
			}
		}

		// Skill increases alone do not ask the server for data.
		if (!dirty) {
			return;
		}

		// A request with no answer after 60 seconds no longer blocks new ones.
		if (requesting && (now - lastRequest) > 60000) {
			requesting = false;
		}

		if (!requesting) {
			lastRequest = now;
			requestLoad(0);
		}
	}

	public static int getHp(int side, int slotIndex) {
		return unitHp[side][slotIndex];
	}

	public static short getMaxHp(int side, int slotIndex) {
		return maxHp[side][slotIndex];
	}

	public static long getPendingCount(int side, int slotIndex) {
		return pendingCount[side][slotIndex];
	}

	/**
	 * A byte count, then that many shorts; this replaces the previous array.
	 */
	public static void loadSlots(String fin) {
		byte n = BaseIO.readByte(fin);
		maxSlots = new short[n];

		for (int i = 0; i < n; i++) {
			maxSlots[i] = BaseIO.readShort(fin);
		}
	}

	/**
	 * Milliseconds until finishTime, clamped at 0.
	 */
	public static long getFinishRemaining(int side, int slotIndex) {
		long value = finishTime[side][slotIndex] - GameFlow.currentTimeMs();
		return value < 0 ? 0 : value;
	}

	public static int getSlotA(int side, int slotIndex) {
		return unitSlotA[side][slotIndex];
	}

	public static int getSlotB(int side, int slotIndex) {
		return unitSlotB[side][slotIndex];
	}

	public static long getResourceCost(int side, int slotIndex) {
		return resourceCost[side][slotIndex];
	}

	public static short getIcon(int side, int slotIndex) {
		return unitLevel[side][slotIndex];
	}

	/**
	 * Milliseconds until recoverTime, clamped at 0.
	 */
	public static long getRecoverRemaining(int side, int slotIndex) {
		long value = recoverTime[side][slotIndex] - GameFlow.currentTimeMs();
		return (int) (value < 0 ? 0 : value);
	}

	public static void setStateCode(int side, int slotIndex, int value) {
		stateCode[side][slotIndex] = (byte) value;
	}

	public static int getStateCode(int side, int slotIndex) {
		return stateCode[side][slotIndex];
	}

	/**
	 * Read and reset, so each batch of side-0 reads is reported to only one caller.
	 */
	public static boolean consumeDirtyFlag() {
		boolean dirty = dirtyFlag;
		dirtyFlag = false;
		return dirty;
	}

	/**
	 * The slot's name id is used as the code for getBonusTextFor.
	 */
	public static String getUnitText(int side, int slotIndex) {
		return GeneralStore.getBonusTextFor(GeneralStore.getUnitNameId(side, slotIndex));
	}

	public static int getUnitNameId(int side, int slotIndex) {
		return unitNameId[side][slotIndex];
	}

	public static long getLookupValue(int side, int slotIndex) {
		return lookupValues[side][slotIndex];
	}

	public static void setStar(int s, int a, int b) {
		unitStar[s][a] = (byte) b;
	}

	public static int getStar(int s, int a) {
		return unitStar[s][a];
	}

	public static int getExp(int side, int slotIndex) {
		return unitExp[side][slotIndex];
	}

	public static void setExp(int side, int slotIndex, int value) {
		unitExp[side][slotIndex] = value;
	}

	/**
	 * The first call allocates the outer [2][30] arrays for both sides. Every call replaces the
	 * given side's rows with new zeroed rows, which drops that side's earlier data. It then marks
	 * the side's ids and keys -1, so empty slots are told apart from id 0 and getValidValues skips
	 * them.
	 */
	public static void initSlot(int side) {
		if (lookupValues == null) {
			lookupValues = new long[2][30];
			labels = new String[2][30];
			unitLevel = new short[2][30];
			unitRank = new byte[2][30];
			unitNameId = new byte[2][30];
			unitPower = new short[2][30];
			unitRange = new short[2][30];
			unitType = new byte[2][30];
			unitCost = new int[2][30];
			unitSpeed = new int[2][30];
			unitHeal = new short[2][30];
			unitHp = new short[2][30];
			unitDamage = new short[2][30];
			unitDefense = new short[2][30];
			unitMorale = new short[2][30];
			unitSkill = new short[2][30];
			unitAgility = new short[2][30];
			unitMana = new short[2][30];
			unitSpirit = new short[2][30];
			unitExp = new int[2][30];
			unitStar = new byte[2][30];
			unitColor = new byte[2][30];
			unitCount = new int[2][30];
			unitSlotA = new short[2][30];
			unitSlotB = new short[2][30];
			unitSlotC = new byte[2][30];
			bonusAttack = new short[2][30];
			bonusDefense = new short[2][30];
			lookupKeys = new long[2][30];
			startTimes = new long[2][30];
			extraA = new int[2][30];
			extraB = new int[2][30];
			rankCap = new short[2][30];
			subRank = new short[2][30];
			finishTime = new long[2][30];
			startStamp = new long[2][30];
			stateCode = new byte[2][30];
			resourceCost = new short[2][30];
			pendingCount = new short[2][30];
			recoverTime = new long[2][30];
			flagBits = new byte[2][30];
			ratios = new short[2][30];
			maxHp = new short[2][30];
			altTime = new long[30];
			altName = new String[30];
			altLabel = new String[30];
			altSince = new long[30];
			altNote = new String[30];
			altHint = new String[30];
			altDeadline = new long[30];
			troopIds = new long[30][];
			unitGroups = new short[30][];
		}

		lookupValues[side] = new long[30];
		labels[side] = new String[30];
		unitRank[side] = new byte[30];
		unitNameId[side] = new byte[30];
		unitLevel[side] = new short[30];
		unitPower[side] = new short[30];
		unitRange[side] = new short[30];
		unitType[side] = new byte[30];
		unitCost[side] = new int[30];
		unitSpeed[side] = new int[30];
		unitHeal[side] = new short[30];
		unitHp[side] = new short[30];
		unitDamage[side] = new short[30];
		unitDefense[side] = new short[30];
		unitMorale[side] = new short[30];
		unitSkill[side] = new short[30];
		unitAgility[side] = new short[30];
		unitMana[side] = new short[30];
		unitSpirit[side] = new short[30];
		unitExp[side] = new int[30];
		unitStar[side] = new byte[30];
		unitColor[side] = new byte[30];
		unitCount[side] = new int[30];
		unitSlotA[side] = new short[30];
		unitSlotB[side] = new short[30];
		unitSlotC[side] = new byte[30];
		bonusAttack[side] = new short[30];
		bonusDefense[side] = new short[30];
		lookupKeys[side] = new long[30];
		startTimes[side] = new long[30];
		extraA[side] = new int[30];
		extraB[side] = new int[30];
		rankCap[side] = new short[30];
		subRank[side] = new short[30];
		finishTime[side] = new long[30];
		startStamp[side] = new long[30];
		stateCode[side] = new byte[30];
		resourceCost[side] = new short[30];
		pendingCount[side] = new short[30];
		flagBits[side] = new byte[30];
		ratios[side] = new short[30];
		maxHp[side] = new short[30];

		// Side 0 also drops its troop lists and march data; loadSide carries troop lists and
		// groups over by id afterwards.
		if (side == 0) {
			troopIds = new long[30][];
			cooldownEnd = new long[30];
			tierLevel = new short[30];
			marchEnd = new long[30];
			marchName = new String[30];
			marchFlag = new byte[30];
			titleA = new String[30];
			marchPos = new short[30][2];
			marchNote = new String[30];
		} else if (side == 1) {
			altTime = new long[30];
			altName = new String[30];
			altLabel = new String[30];
			altSince = new long[30];
			altNote = new String[30];
			altHint = new String[30];
			altDeadline = new long[30];
		}

		// -1 is the empty marker that getValidValues and the key lookups rely on.
		for (int i = 0; i < lookupValues[side].length; i++) {
			lookupValues[side][i] = -1;
			lookupKeys[side][i] = -1;
		}
	}

	/**
	 * Clears requesting, because this is the answer to requestLoad. For side 0 with data already
	 * loaded, it copies the old ids and keeps references to the old troop lists and groups before
	 * initSlot replaces them.
	 */
	public static void loadSide(int side, String fin) {
		requesting = false;
		long[] oldValues = null;
		long[][] oldTroopIds;
		short[][] oldGroups;
		if (side == 0 && lookupValues != null && lookupValues[side] != null) {
			oldValues = new long[lookupValues[side].length];
			for (int i = 0; i < lookupValues[side].length; i++) {
				oldValues[i] = lookupValues[side][i];
			}
			oldTroopIds = troopIds;
			oldGroups = unitGroups;
		} else {
			oldTroopIds = null;
			oldGroups = null;
		}
		initSlot(side);

		// Records past the 30th are not read.
		byte count = BaseIO.readByte(fin);
		for (int i = 0; i < count; i++) {
			if (i < lookupValues[side].length) {
				lookupValues[side][i] = BaseIO.readLong(fin);
				readUnit(side, fin, i);
			}
		}

		// carry troop lists and groups over to the slots that hold the same value
		if (side == 0 && oldValues != null) {
			// Matching is by id. Example: id 77 moving from old slot 4 to new slot 1 gets
			// troopIds[1] = old troopIds[4]. An empty new slot (-1) takes the lists of the first
			// empty old slot.
			troopIds = new long[30][];
			unitGroups = new short[30][];
			for (int i = 0; i < lookupValues[side].length; i++) {
				for (int j = 0; j < oldValues.length; j++) {
					if (lookupValues[side][i] == oldValues[j]) {
						troopIds[i] = oldTroopIds[j];
						unitGroups[i] = oldGroups[j];
						break;
					}
				}
			}
		}
	}

	/**
	 * A byte count followed by that many troop-list records.
	 */
	public static void loadAllTroopLists(String fin) {
		byte count = BaseIO.readByte(fin);
		for (int i = 0; i < count; i++) {
			loadTroopLists(fin);
		}
	}

	/**
	 * For an id held in side 0, first removes the entries loaded earlier from GeneralTable: each
	 * stored troop id, or everything under the group id when none are stored. It then reads the
	 * new byte-counted id list, passes the rest of the record to GeneralTable.loadRecord and
	 * re-sorts. For an unknown id only the id is consumed.
	 */
	public static void loadTroopLists(String _dis) {
		long n = BaseIO.readLong(_dis);
		int slot = indexOfValue(0, n);
		if (slot >= 0) {
			if (troopIds[slot] != null) {
				for (int i = 0; i < troopIds[slot].length; i++) {
					GeneralTable.removeEntry(troopIds[slot][i]);
				}
			} else {
				GeneralTable.removeByGroup(n);
			}

			int size = BaseIO.readByte(_dis);
			troopIds[slot] = new long[size];

			for (int j = 0; j < size; j++) {
				troopIds[slot][j] = BaseIO.readLong(_dis);
			}

			GeneralTable.loadRecord(_dis, n);
			GeneralTable.sortGroup();
		}
	}

	/**
	 * Counts matches first and then fills, so the array has exactly the number of matches, in slot
	 * order. Side 0 matches on lookupKeys; any other side matches on altSince but still returns
	 * ids from lookupValues of that side. A key of -1 on side 0 also matches empty slots and
	 * returns their -1 ids.
	 */
	public static long[] getValuesByKey(long key, int side) {
		int count = 0;
		long[] result;
		if (side == 0) {
			for (int i = 0; i < lookupKeys[side].length; i++) {
				if (key == lookupKeys[side][i]) {
					count++;
				}
			}
			result = new long[count];
			int n = 0;
			for (int i = 0; i < lookupKeys[side].length; i++) {
				if (key == lookupKeys[side][i]) {
					result[n] = lookupValues[side][i];
					n++;
				}
			}
			return result;
		}

		for (int i = 0; i < altSince.length; i++) {
			if (key == altSince[i]) {
				count++;
			}
		}
		result = new long[count];
		int n = 0;
		for (int i = 0; i < altSince.length; i++) {
			if (key == altSince[i]) {
				result[n] = lookupValues[side][i];
				n++;
			}
		}
		return result;
	}

	// first half: sorted positions among the matches, second half: their slot indexes
	public static int[] sortByKey(long key, int side) {
		int count = 0;
		for (int i = 0; i < lookupKeys[side].length; i++) {
			if (key == lookupKeys[side][i]) {
				count++;
			}
		}

		long[] values = new long[count];
		byte[] types = new byte[count];
		int[] costs = new int[count];
		int[] order = new int[count];
		int[] slots = new int[count];
		int[] sortedSlots = new int[count];
		int n = 0;
		for (int i = 0; i < lookupKeys[side].length; i++) {
			if (key == lookupKeys[side][i]) {
				values[n] = lookupValues[side][i];
				types[n] = unitType[side][i];
				costs[n] = unitCost[side][i];
				slots[n] = i;
				n++;
			}
		}

		int len = 0;
		// The insertion stops at the first match whose type is 0 or less, as in sortUnitsByCost.
		while (len < count && types[len] > 0) {
			int hi = len;
			int lo = 0;
			while (lo < hi) {
				int mid = (lo + hi) >> 1;
				if (types[len] == types[order[mid]]) {
					hi--;
				} else if (types[len] > types[order[mid]]) {
					hi = mid;
				} else {
					lo = mid + 1;
				}
			}

			if (lo < len) {
				// Shifts order and sortedSlots together so each position keeps its slot.
				for (int k = len; k > lo; k--) {
					order[k] = order[k - 1];
					sortedSlots[k] = sortedSlots[k - 1];
				}
			}

			order[lo] = len;
			sortedSlots[lo] = slots[len];
			len++;
		}

		for (int s = 0; s < len && types[s] > 0;) {
			int end = len - 1;
			for (int i = s + 1; i < len; i++) {
				if (types[order[i]] <= 0 || types[order[i]] != types[order[s]]) {
					end = i - 1;
					break;
				}
			}

			for (; s < end; s++) {
				for (int i = end; i > s; i--) {
					// Swaps in both arrays keep sortedSlots aligned with order.
					if (costs[order[i]] > costs[order[i - 1]]) {
						int t = order[i];
						order[i] = order[i - 1];
						order[i - 1] = t;
						t = sortedSlots[i];
						sortedSlots[i] = sortedSlots[i - 1];
						sortedSlots[i - 1] = t;
					}
				}
			}

			s = end + 1;
		}

		int[] result = new int[count * 2];
		for (int i = 0; i < count; i++) {
			result[i] = order[i];
			result[count + i] = sortedSlots[i];
		}
		return result;
	}

	/**
	 * Returns -1 before anything is loaded; callers treat any negative result as not found.
	 */
	public static int indexOfValue(int side, long value) {
		if (lookupValues == null) {
			return -1;
		}
		return BaseMath.isContains(value, lookupValues[side]);
	}

	/**
	 * Two passes, count then copy, so the result holds exactly the ids that are 0 or more, in slot
	 * order.
	 */
	public static long[] getValidValues(int side) {
		int count = 0;
		for (int i = 0; i < lookupValues[side].length; i++) {
			if (lookupValues[side][i] >= 0) {
				count++;
			}
		}
		long[] result = new long[count];
		int n = 0;
		for (int i = 0; i < lookupValues[side].length; i++) {
			if (lookupValues[side][i] >= 0) {
				result[n] = lookupValues[side][i];
				n++;
			}
		}
		return result;
	}

	/**
	 * True when value is not among the side-0 ids whose key equals key.
	 */
	public static boolean isNotInGroup(long key, long value) {
		long[] values = getValuesByKey(key, 0);
		for (int i = 0; i < values.length; i++) {
			if (value == values[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The first byte is the save status: 1 updates data without any message, 0 shows the success
	 * text and closes team editing, -1 shows the failure text. The team rows that follow replace
	 * pendingSlots. Each row has a skipped byte and text, then a byte count of entries, each a
	 * skipped byte and an id.
	 */
	public static void applyUnitData(String fin) {
		byte v = BaseIO.readByte(fin);
		if (v == 1) {
		} else if (v == 0) {
			TipPanel.setShowing(false);
			TipDialog.showScrollingText(Localizer.getText(2607, "di_保存将领编队信息成功", null), 1);
			GeneralPanel.teamEditOpen = false;
		} else if (v == -1) {
			TipPanel.setShowing(false);
			TipDialog.showScrollingText(Localizer.getText(2608, "di_保存将领编队信息失败", null), 1);
		}

		pendingSlots = null;
		byte k = BaseIO.readByte(fin);
		pendingSlots = new long[k][];

		for (int i = 0; i < k; i++) {
			BaseIO.readByte(fin);
			BaseIO.readUTF(fin);

			byte k2 = BaseIO.readByte(fin);
			pendingSlots[i] = new long[k2];

			for (int j = 0; j < k2; j++) {
				BaseIO.readByte(fin);
				pendingSlots[i][j] = BaseIO.readLong(fin);

				// A positive id that is not held in side 0 becomes 0; ids of 0 or less are kept as
				// read.
				if (pendingSlots[i][j] > 0 && indexOfValue(0, pendingSlots[i][j]) < 0) {
					pendingSlots[i][j] = 0;
				}
			}
		}

		// The team matrix is copied after a reported save result, success or failure, but not for
		// status 1.
		if (v != 1) {
			GeneralPanel.copyTeamMatrix();
		}

		// Only a confirmed save that succeeded leaves the scene, and the confirmation is consumed
		// first so it fires once.
		if (v == 0 && GeneralPanel.teamSaveConfirmed) {
			GeneralPanel.teamSaveConfirmed = false;
			DialogUi.onEnter();
			TipPanel.resetPointer();
			BaseInput.clearState();
			GameFlow.handleSceneBack();
		}
	}

	public static long[][] getPendingSlots() {
		return pendingSlots;
	}

	/**
	 * Troop ids loaded by loadTroopLists for this id; null when the id is unknown or none are
	 * loaded.
	 */
	public static long[] getMarchId(long k) {
		int slotIndex = indexOfValue(0, k);
		if (slotIndex >= 0) {
			return troopIds[slotIndex];
		} else {
			return null;
		}
	}

	/**
	 * Writes the slot's key in lookupKeys, the same field setLinkedId sets.
	 */
	public static void setStartTimeUnused(int side, int slotIndex, long value) {
		lookupKeys[side][slotIndex] = value;
	}

	public static void setStartTime(int side, int slotIndex, long value) {
		startTimes[side][slotIndex] = value;
	}

	public static long getStartTime(int side, int slotIndex) {
		return startTimes[side][slotIndex];
	}

	/**
	 * Writes unitCount, which getScaledCount reads back.
	 */
	public static void setExtraA(int side, int slotIndex, int value) {
		unitCount[side][slotIndex] = value;
	}

	/**
	 * The product is int arithmetic and wraps past Integer.MAX_VALUE.
	 */
	public static int getScaledCount(int side, int slotIndex, int factor) {
		return unitCount[side][slotIndex] * factor;
	}

	public static int getAgility(int a, int b) {
		return unitAgility[a][b];
	}

	/**
	 * Milliseconds until the march ends, clamped at 0.
	 */
	public static int getMarchRemaining(int index) {
		long k = marchEnd[index] - GameFlow.currentTimeMs();
		return (int) ((k < 0) ? 0 : k);
	}

	/**
	 * The end falls one hour after altDeadline. Example: a deadline 20 minutes in the past leaves
	 * 40 minutes, 2,400,000 ms; more than an hour past gives 0.
	 */
	public static int getDeadline(int index) {
		long k = (altDeadline[index] + 3600000) - GameFlow.currentTimeMs();
		return (int) (k < 0 ? 0 : k);
	}

	/**
	 * Unknown ids, or no loaded march notes, give localized text 2043.
	 */
	public static String getMarchNoteOrDefault(long n) {
		if (marchNote != null) {
			int i = indexOfValue(0, n);
			if (i >= 0) {
				return marchNote[i];
			}
		}

		return Localizer.getText(2043, "di_标题无", null);
	}

	// members the ui2 screens use
	/** Sets the key (the city a general is stationed in, as getKeyTime reads it) of a slot; -1 unassigns. */
	public static void setLinkedId(int side, int slotIndex, long key) {
		lookupKeys[side][slotIndex] = key;
	}
	// end of members the ui2 screens use

	// members the city panel uses
	/** Slot of the general with this id (indexOfValue), as the city panel looks up an equipment's owner. */
	public static int getExp(int side, long generalId) {
		return indexOfValue(side, generalId);
	}

	/** Same as getValidValues: the generals (side 0) or captives (side 1). */
	public static long[] getGenerals(int side) {
		return getValidValues(side);
	}

	/** Same as getValidValues. */
	public static long[] getPositiveValues(int side) {
		return getValidValues(side);
	}
	// end of members the city panel uses

	// members ArmyScreen and BattleScreen use
	/** The name of unit type id (ObjectTable), null when the type is unknown. */
	public static String getName(int id) {
		return ObjectTable.getName(id);
	}
	// end of members ArmyScreen and BattleScreen use
}
