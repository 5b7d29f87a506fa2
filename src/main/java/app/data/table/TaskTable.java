/*
 * Keeps the client's task list as parallel static arrays, one slot per task at the same index in
 * every column, plus a smaller table of slot types keyed by a short type id. The loaders read
 * server messages field by field with BaseIO, and each must read in the sender's order. loadTasks
 * rebuilds every task column together and must run before any per-index read. Getters find a task
 * with indexOf or a type with indexOfType, both linear scans. tick advances progress and levels
 * over time, and getSortedCandidates and canStart rank tasks by prerequisite attributes decoded
 * through ItemTable.
 */
package app.data.table;

import app.GameFlow;
import app.data.Localizer;
import app.ActionSender;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;

/**
 * 任务系统中央数据表
 * 统一存储所有任务相关的字段数组
 */
public class TaskTable {

	// ========== 基础属性列 ==========
	public static long[] ids;
	public static String[] names;
	public static short[] levels;
	public static int[] category;

	/**
	 * Each row holds packed shorts that ItemTable.attrType and ItemTable.attrValue split into an
	 * attribute type and a value.
	 */
	public static short[][] prerequisites;
	/**
	 * tick sums these through ItemTable.getSingleValue to get the bonus percentage for a task's
	 * gain rate.
	 */
	public static short[][] rewards;

	/**
	 * Scales the reward bonus in tick and drops by ItemTable.minStack each time a regen interval
	 * passes.
	 */
	public static short[] state;
	public static short[] sortWeight;
	/**
	 * Derived by refreshStatus from kind and groupId, never read from a message directly.
	 */
	public static String[] statusTexts;
	/**
	 * Holds the slot type id the task is assigned to, or 0 when it is free; updateTypeTarget sets
	 * and clears it.
	 */
	public static short[] kind;

	// ========== 玩家/战力相关列 ==========
	public static int[] power;
	public static short[] rank;
	/**
	 * Progress carried toward threshold; tick moves the excess into the next level.
	 */
	public static int[] progress;
	public static int[] threshold;
	/**
	 * Seconds, compared with the current time in seconds by tick.
	 */
	public static int[] lastUpdate;
	/**
	 * A positive value marks the task as busy in a group; candidate selection and status text both
	 * test for it.
	 */
	public static int[] groupId;
	/**
	 * Seconds of the last state decrease applied by tick.
	 */
	public static int[] lastRegen;
	/**
	 * A value of 1 places the task above all others in sortedIds.
	 */
	public static byte[] pinned;
	public static long[] lockedIds;

	/**
	 * Milliseconds; limits the typeTwo flag check in tick to once every 5000 ms.
	 */
	public static long lastTickTime;
	/**
	 * Set when tick raises a level; loadTasks resets it.
	 */
	public static boolean dirty;

	// 顶层任务变量
	public static short maxSlots = 8;
	/**
	 * When this is 0, refreshFlag sets the typeOne flag to 1, otherwise to 0.
	 */
	public static short primarySlot;
	public static short secondarySlot;
	public static short tertiarySlot;
	public static int round;
	public static int capacity;
	public static int bonus;

	/**
	 * 清除所有数据
	 */
	public static void clear() {
		// Afterward getCount is 0 and every id lookup misses, so the getters return their fallback
		// values.
		typeIds = null;
		typeValue = null;
		typeTargetIds = null;
		typeDuration = null;
		typeLimit = null;
		typeFlag = null;
		typeExpireTime = null;
		sortedIds = null;
		ids = null;
		names = null;
		levels = null;
		category = null;
		prerequisites = null;
		rewards = null;
		state = null;
		sortWeight = null;
		statusTexts = null;
		kind = null;
		power = null;
		rank = null;
		progress = null;
		threshold = null;
		groupId = null;
	}

	/**
	 * 获取 round 值
	 */
	public static int getRound() {
		return round;
	}

	/**
	 * 获取指定分组的任务 ID 列表
	 */
	public static long[] getIdsByGroup(short gid) {
		// Counts matches first so the result array has the exact size, then copies in a second
		// pass. Example: groupId {3,0,3} with gid 3 gives {ids[0], ids[2]}.
		int count = groupId == null ? 0 : groupId.length;
		int found;
		found = 0;
		for (int i2 = 0; i2 < count; i2 = i2 + 1) {
			if (groupId[i2] == gid) found = found + 1;
		}
		long[] result = new long[found];
		found = 0;
		for (int i2 = 0; i2 < count; i2 = i2 + 1) {
			if (groupId[i2] == gid) {
				result[found] = ids[i2];
				found = found + 1;
			}
		}
		return result;
	}

	// ==================== typeId 列（键值对映射） ====================

	public static short[] typeIds;
	public static short[] typeValue;
	public static short[] typeLimit;
	public static long[] typeTargetIds;
	public static int[] typeDuration;
	public static byte[] typeFlag;
	public static int[] typeExpireTime;

	// ==================== 排序数据 ====================

	public static long[] sortedIds;

	// ==================== ID 索引 ====================

	/**
	 * 根据 ID 获取 index
	 */
	public static int indexOf(long id) {
		// Returns the first match, so a duplicate id later in the array is never reached; -1 when
		// absent or when nothing is loaded.
		int count = ids == null ? 0 : ids.length;
		for (int i = 0; i < count; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static long[] getIds() {
		// Returns the table's own array, so writes through it change the stored ids.
		return ids;
	}

	public static int getCount() {
		return ids == null ? 0 : ids.length;
	}

	public static long[] getSortedIds() {
		return sortedIds;
	}

	// ==================== 任务属性读取 ====================

	public static short getKind(long id) {
		// Each id getter below falls back when indexOf misses: -1 here and for most numeric
		// columns, 1 for level, an empty string for name, a fixed text for status and a new empty
		// array for rewards and prerequisites. A stored -1 therefore looks the same as a missing
		// task.
		int idx = indexOf(id);
		if (idx >= 0) {
			return kind[idx];
		}
		return -1;
	}

	public static short getLevel(long id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return levels[idx];
		}
		return 1;
	}

	public static String getName(long id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return names[idx];
		}
		return "";
	}

	public static String getStatusText(long id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return statusTexts[idx];
		}
		return "未知";
	}

	public static short[] getRewards(long id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return rewards[idx];
		}
		return new short[0];
	}

	public static short[] getPrerequisites(long id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return prerequisites[idx];
		}
		return new short[0];
	}

	public static short getState(long id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return state[idx];
		}
		return -1;
	}

	public static short getSortWeight(long id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return sortWeight[idx];
		}
		return -1;
	}

	public static int getGroupId(long id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return groupId[idx];
		}
		return -1;
	}

	public static byte getFlag(long id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			// Reads the pinned column.
			return pinned[idx];
		}
		return -1;
	}

	public static int getPower(long id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return power[idx];
		}
		return -1;
	}

	public static short getRank(long id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return rank[idx];
		}
		return -1;
	}

	public static int getProgress(long id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return progress[idx];
		}
		return -1;
	}

	public static int getThreshold(long id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return threshold[idx];
		}
		return -1;
	}

	public static int getCategory(long id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return category[idx];
		}
		return -1;
	}

	// ==================== 配置读取 ====================

	public static short getMaxSlots() {
		return maxSlots;
	}

	public static short getPrimarySlot() {
		return primarySlot;
	}

	public static short getSecondarySlot() {
		return secondarySlot;
	}

	public static short getTertiarySlot() {
		return tertiarySlot;
	}

	public static int getCapacity() {
		return capacity;
	}

	public static int getBonus() {
		return bonus;
	}

	// ==================== 键值标记属性读取 ====================

	public static short getTypeValue(short typeId) {
		// The type getters fall back to 0 for value, limit, flag and expire time, and to -1 for
		// target id and duration; canStart treats -1 from getTypeTargetId as an empty slot.
		int idx = indexOfType(typeId);
		if (idx >= 0) {
			return typeValue[idx];
		}
		return 0;
	}

	public static long getTypeTargetId(short typeId) {
		int idx = indexOfType(typeId);
		if (idx >= 0) {
			return typeTargetIds[idx];
		}
		return -1;
	}

	public static int getTypeDuration(short typeId) {
		int idx = indexOfType(typeId);
		if (idx >= 0) {
			return typeDuration[idx];
		}
		return -1;
	}

	public static short getTypeLimit(short typeId) {
		int idx = indexOfType(typeId);
		if (idx >= 0) {
			return typeLimit[idx];
		}
		return 0;
	}

	public static byte getTypeFlag(short typeId) {
		int idx = indexOfType(typeId);
		if (idx >= 0) {
			return typeFlag[idx];
		}
		return 0;
	}

	public static int getTypeExpireTime(short typeId) {
		int idx = indexOfType(typeId);
		if (idx >= 0) {
			return typeExpireTime[idx];
		}
		return 0;
	}

	public static boolean isLocked(long id) {
		// False when no locked list has been loaded.
		int count = lockedIds == null ? 0 : lockedIds.length;
		for (int i = 0; i < count; i++) {
			if (id == lockedIds[i]) {
				return true;
			}
		}
		return false;
	}

	// ==================== 数据修改 ====================

	public static void setState(long id, short newState) {
		// Unknown ids are ignored without any signal.
		int idx = indexOf(id);
		if (idx >= 0) {
			state[idx] = newState;
		}
	}

	public static void setName(int index, String name) {
		// Works by array position, not task id, and does nothing outside 0..count-1.
		int count = ids == null ? 0 : ids.length;
		if (index >= 0 && index < count) {
			names[index] = name;
		}
	}

	public static void setRound(int value) {
		round = value;
	}

	public static void setCapacity(int value) {
		capacity = value;
	}

	public static void resetTypeExpire(short typeId) {
		// Zero is the same value loadTypes stores when no expiry was sent.
		int idx = indexOfType(typeId);
		if (idx >= 0) {
			typeExpireTime[idx] = 0;
		}
	}

	public static void setTypeFlag(short typeId, byte flag) {
		int idx = indexOfType(typeId);
		if (idx >= 0) {
			byte f = flag;
			typeFlag[idx] = f;
		}
	}

	public static boolean isDirty() {
		return dirty;
	}

	public static void clearGroup(int gid) {
		// Detaches every member of the group and rebuilds its status text so the busy text no
		// longer shows.
		int count = groupId == null ? 0 : groupId.length;
		for (int i = 0; i < count; i++) {
			if (groupId[i] == gid) {
				groupId[i] = 0;
				refreshStatus(i);
			}
		}
	}

	/**
	 * 刷新指定索引的任务状态文本
	 */
	public static void refreshStatus(int idx) {
		// Guards against indices outside the currently loaded columns.
		if (idx >= getCount() || idx < 0) {
			return;
		}
		// The group check runs last so it overrides the kind-based text. Example: kind 5 with
		// groupId 2 ends with the busy-task text, not the title for 5.
		if (kind[idx] == 0) {
			statusTexts[idx] = Localizer.getText(732, "di_空闲中", null);
		} else {
			statusTexts[idx] = ItemTable.getTitle(kind[idx]);
		}
		if (groupId[idx] > 0) {
			statusTexts[idx] = Localizer.getText(2967, "di_执行任务", null);
		}
	}

	/**
	 * 刷新类型标记
	 */
	public static void refreshFlag(short typeId) {
		// Only the typeOne entry is recomputed; other types write their own flag back unchanged.
		int idx = indexOfType(typeId);
		if (idx >= 0) {
			byte flag = typeFlag[idx];
			if (typeId == ItemTable.typeOne) {
				flag = (byte) (primarySlot == 0 ? 1 : 0);
			}
			typeFlag[idx] = flag;
		}
	}

	/**
	 * 定时 tick
	 */
	public static void tick() {
		// Walks the type table; each entry's target id names the task assigned to that slot, and
		// entries whose target is not a loaded task are skipped.
		int count = typeTargetIds == null ? 0 : typeTargetIds.length;
		long now = GameFlow.currentTimeMs();

		for (int i = 0; i < count; i = i + 1) {
			int idx = indexOf(typeTargetIds[i]);
			if (idx >= 0) {
				// Whole seconds, the unit of lastUpdate and lastRegen.
				int elapsed = (int) (now / 1000L);
				int passed = elapsed - lastUpdate[idx];
				// Nothing is gained until more than one cooldown has passed; lastUpdate then jumps
				// to now, so seconds beyond the last whole cooldown are not carried over.
				if (passed > ItemTable.cooldownShort) {
					lastUpdate[idx] = elapsed;
					int totalBonus = 0;
					int rewardCount = rewards[idx] == null ? 0 : rewards[idx].length;
					for (int j = 0; j < rewardCount; j = j + 1) {
						totalBonus = totalBonus + ItemTable.getSingleValue(rewards[idx][j]);
					}
					// All integer math. Example: maxCount 10, reward bonus 50 and state 100 give
					// 10 * (100 + 50) / 100 = 15 per interval.
					int rate = ItemTable.maxCount * (100 + totalBonus * state[idx] / 100) / 100;
					// Example: 250 s passed with cooldownShort 60 is 4 intervals, 4 * 15 +
					// progress 20 = 80; with threshold 70 the remainder is 10.
					int gained = passed / ItemTable.cooldownShort * rate + progress[idx];
					int remain = gained - threshold[idx];
					// Reaching the threshold exactly does not level up, and at most one level is
					// gained per tick even if the remainder exceeds the new threshold.
					if (remain > 0) {
						progress[idx] = remain;
						levels[idx] = (short) (levels[idx] + 1);
						threshold[idx] = ItemTable.getValueByIndex(levels[idx]);
						dirty = true;
					} else {
						progress[idx] = gained;
					}
				}
				// Runs independently of the cooldown branch, once per hourSeconds.
				if (elapsed - lastRegen[idx] > ItemTable.hourSeconds) {
					lastRegen[idx] = elapsed;
					state[idx] = (short) (state[idx] - ItemTable.minStack);
				}
			}
		}
		// Checks the typeTwo flag against QuestData.hasExpired at most every 5000 ms.
		if (now - lastTickTime > 5000L) {
			lastTickTime = now;
			int idx = indexOfType(ItemTable.typeTwo);
			if (idx >= 0) {
				typeFlag[idx] = (byte) (QuestData.hasExpired() ? 1 : 0);
			}
		}
	}

	/**
	 * 按等级排序
	 */
	public static void recomputeSorted() {
		// Sort key is the level; pinned tasks get 10000, which no level read from a byte can
		// reach, so they always lead.
		int count = ids == null ? 0 : ids.length;
		sortedIds = new long[count];
		int[] ps = new int[count];
		for (int i = 0; i < count; i = i + 1) {
			sortedIds[i] = ids[i];
			ps[i] = levels[i];
			if (pinned[i] == 1) {
				ps[i] = 10000;
			}
		}
		// Bubble sort that swaps only on strictly smaller keys, so equal keys keep load order.
		for (int i = 0; i < count - 1; i = i + 1) {
			for (int j = 0; j < count - 1 - i; j = j + 1) {
				if (ps[j] < ps[j + 1]) {
					int tmp = ps[j];
					ps[j] = ps[j + 1];
					ps[j + 1] = tmp;
					long tid = sortedIds[j];
					sortedIds[j] = sortedIds[j + 1];
					sortedIds[j + 1] = tid;
				}
			}
		}
	}

	/**
	 * 按槽位分类排序
	 */
	public static long[] getSortedCandidates(int majorId, short targetGroup) {
		// Scores each task, then returns ids in descending order; the table itself is not
		// reordered.
		int count = ids == null ? 0 : ids.length;
		long[] pool = new long[count];

		int[] ps = new int[count];
		int[] score = new int[count];
		int[] minVal = new int[count];
		for (int i = 0; i < count; i = i + 1) {
			pool[i] = ids[i];
			ps[i] = levels[i];
			// The score is the highest prerequisite attribute type, raised to 10000 if any
			// prerequisite matches majorId; minVal keeps the value of the last matching one.
			int reqCount = prerequisites[i] == null ? 0 : prerequisites[i].length;
			int maxCls = 0;
			for (int j = 0; j < reqCount; j = j + 1) {
				short cls = ItemTable.attrType(prerequisites[i][j]);
				maxCls = BaseMath.max(cls, maxCls);
				if (majorId == cls) {
					minVal[i] = ItemTable.attrValue(prerequisites[i][j]);
				}
				if (cls == majorId) {
					maxCls = 10000;
				}
			}
			// A task assigned to a different slot kind drops to 0, and a grouped task to -1,
			// checked last so grouped tasks always sort to the end.
			short classId = getKind(pool[i]);
			if (classId > 0 && targetGroup != classId) {
				maxCls = 0;
			}
			if (getGroupId(pool[i]) > 0) {
				maxCls = -1;
			}
			score[i] = maxCls;
		}
		// 依次按 score、minVal、等级降序排列
		for (int i = 0; i < count - 1; i = i + 1) {
			for (int j = 0; j < count - 1 - i; j = j + 1) {
				if (score[j] < score[j + 1]) {
					int t1 = ps[j];
					ps[j] = ps[j + 1];
					ps[j + 1] = t1;
					int t2 = score[j];
					score[j] = score[j + 1];
					score[j + 1] = t2;
					int t3 = minVal[j];
					minVal[j] = minVal[j + 1];
					minVal[j + 1] = t3;
					long t4 = pool[j];
					pool[j] = pool[j + 1];
					pool[j + 1] = t4;
				} else if (score[j] == score[j + 1]) {
					if (minVal[j] < minVal[j + 1]) {
						int t1 = ps[j];
						ps[j] = ps[j + 1];
						ps[j + 1] = t1;
						int t2 = score[j];
						score[j] = score[j + 1];
						score[j + 1] = t2;
						int t3 = minVal[j];
						minVal[j] = minVal[j + 1];
						minVal[j + 1] = t3;
						long t4 = pool[j];
						pool[j] = pool[j + 1];
						pool[j + 1] = t4;
					} else if (minVal[j] == minVal[j + 1] && ps[j] < ps[j + 1]) {
						int t1 = ps[j];
						ps[j] = ps[j + 1];
						ps[j + 1] = t1;
						int t2 = score[j];
						score[j] = score[j + 1];
						score[j + 1] = t2;
						int t3 = minVal[j];
						minVal[j] = minVal[j + 1];
						minVal[j + 1] = t3;
						long t4 = pool[j];
						pool[j] = pool[j + 1];
						pool[j + 1] = t4;
					}
				}
			}
		}
		return pool;
	}

	/**
	 * 判断是否可以分配到槽位
	 */
	public static boolean canStart(short slotType) {
		// Maps the slot type to attribute type 1 to 6; an unrecognized slot falls back to 1.
		int targetTypeId = slotType == ItemTable.typeTwo ? 2 : (slotType == ItemTable.typeOne ? 1
				: (slotType == ItemTable.typeThree ? 3 : (slotType == ItemTable.kindA ? 4 : (slotType == ItemTable.kindB ? 5 : (slotType == ItemTable.kindC ? 6 : 1)))));
		long candId = -1L;
		long curTaskId = getTypeTargetId(slotType);
		// An occupied slot, with any target above 0, can never start another task.
		if (curTaskId > 0L) {
			return false;
		}
		short curTargetVal = 0;
		if (curTaskId > 0L) {
			int curBonusGroup = getGroupId(curTaskId);
			short curBonusCls = getKind(curTaskId);
			short[] curBonus = getPrerequisites(curTaskId);
			if (curBonusGroup <= 0 && (curBonusCls <= 0 || curTaskId == curTaskId)) {
				int cnt = curBonus == null ? 0 : curBonus.length;
				for (int i = 0; i < cnt; i = i + 1) {
					if (targetTypeId == ItemTable.attrType(curBonus[i])) {
						curTargetVal = ItemTable.attrValue(curBonus[i]);
					}
				}
			}
		}
		// Scans tasks in sortedIds order, considering only those outside any group and not
		// assigned to a slot.
		long[] candidateIds = getSortedIds();
		int candCount = candidateIds == null ? 0 : candidateIds.length;
		int maxVal = 0;
		for (int i = 0; i < candCount; i = i + 1) {
			long fav = candidateIds[i];
			int favGroupId = getGroupId(fav);
			short favGroup = getKind(fav);
			short[] favData = getPrerequisites(fav);
			if (favGroupId <= 0 && (favGroup <= 0 || curTaskId == fav)) {
				int cnt = favData == null ? 0 : favData.length;
				for (int i2 = 0; i2 < cnt; i2 = i2 + 1) {
					if (targetTypeId == ItemTable.attrType(favData[i2])) {
						short val = ItemTable.attrValue(favData[i2]);
						maxVal = BaseMath.max(maxVal, val);
						// On equal values the task met later in sortedIds replaces the earlier
						// one.
						if (maxVal == val) {
							candId = fav;
						}
					}
				}
			}
		}
		// True once a free task with a matching attribute has been found.
		if (candId > 0L) {
			return curTaskId != candId && (curTaskId <= 0L || curTargetVal < maxVal);
		}
		return false;
	}

	// ==================== 类型表操作 ====================

	public static short[] getTypeIds() {
		return typeIds;
	}

	public static int indexOfType(short typeId) {
		// Linear scan returning the first match or -1.
		int count = typeIds == null ? 0 : typeIds.length;
		for (int i = 0; i < count; i = i + 1) {
			if (typeIds[i] == typeId) {
				return i;
			}
		}
		return -1;
	}

	public static void updateTypeTarget(short typeId, short action, long targetId, int duration, int extra) {
		// Action 1 assigns targetId to the slot and action 2 empties it; other action values leave
		// the slot entry alone. bonus changes only for typeOne.
		int idx = indexOfType(typeId);
		if (idx >= 0) {
			if (action == 1) {
				typeTargetIds[idx] = targetId;
				typeDuration[idx] = duration;
				if (typeId == ItemTable.typeOne) {
					bonus = extra;
				}
			} else if (action == 2) {
				typeTargetIds[idx] = 0;
				typeDuration[idx] = 0;
				if (typeId == ItemTable.typeOne) {
					bonus = extra;
				}
			}
		}
		// The task is found by the targetId argument, so clearing with action 2 needs the former
		// task id passed in to reset its kind.
		int tIdx = indexOf(targetId);
		if (tIdx >= 0) {
			if (action == 1) {
				kind[tIdx] = typeId;
			} else if (action == 2) {
				kind[tIdx] = 0;
			}
			refreshStatus(tIdx);
		}
	}

	// ==================== 负载读取方法 ====================

	/**
	 * 加载类型数据
	 */
	public static void loadTypes(String msg) {
		// Layout: count byte, then per entry id, an ignored UTF string, limit, value, target long,
		// flag, expire int and duration int, then a trailing bonus short.
		byte cnt = BaseIO.readByte(msg);
		typeIds = new short[cnt];
		typeValue = new short[cnt];
		typeTargetIds = new long[cnt];
		typeDuration = new int[cnt];
		typeLimit = new short[cnt];
		typeFlag = new byte[cnt];
		typeExpireTime = new int[cnt];
		for (int i = 0; i < cnt; i = i + 1) {
			typeIds[i] = BaseIO.readByte(msg);
			BaseIO.readUTF(msg);
			typeLimit[i] = BaseIO.readByte(msg);
			typeValue[i] = BaseIO.readByte(msg);
			typeTargetIds[i] = BaseIO.readLong(msg);
			typeFlag[i] = BaseIO.readByte(msg);
			int et = BaseIO.readInt(msg);
			int dur = BaseIO.readInt(msg);
			// Relative seconds become absolute. Example: et 300 at 1000 s now stores 1300; zero or
			// negative stores 0.
			if (et > 0) {
				typeExpireTime[i] = (int) (GameFlow.currentTimeMs() / 1000L + et);
			} else {
				typeExpireTime[i] = 0;
			}
			if (dur > 0) {
				typeDuration[i] = dur;
			} else {
				typeDuration[i] = 0;
			}
		}
		bonus = BaseIO.readShort(msg);
	}

	/**
	 * 加载槽位配置
	 */
	public static void setTypeFlagAndNames(int subId, String msg) {
		// Only sub-id 0 carries maxSlots ahead of the three slot shorts.
		if (subId == 0) {
			maxSlots = BaseIO.readByte(msg);
		}
		primarySlot = BaseIO.readShort(msg);
		secondarySlot = BaseIO.readShort(msg);
		tertiarySlot = BaseIO.readShort(msg);
		round = BaseIO.readInt(msg);
		// Must follow the read of primarySlot, which it tests.
		refreshFlag(ItemTable.typeOne);
	}

	/**
	 * 加载类型状态
	 */
	public static void loadTypeStates(String msg) {
		// For an unknown type id nothing beyond the id byte is consumed.
		short id = BaseIO.readByte(msg);
		int idx = indexOfType(id);
		if (idx >= 0) {
			typeValue[idx] = BaseIO.readByte(msg);
			int dur = BaseIO.readInt(msg);
			if (dur > 0) {
				typeExpireTime[idx] = (int) (GameFlow.currentTimeMs() / 1000L + dur);
			} else {
				typeExpireTime[idx] = 0;
			}
			// A typeOne update unlocks each of typeThree, kindA, kindB and kindC whose value is
			// not positive and whose limit is at most the new typeOne value. Example: typeOne
			// value 3 and kindA limit 2 with value 0 set kindA's value to 1; typeThree also gets
			// flag 1.
			if (id == ItemTable.typeOne) {
				bonus = BaseIO.readShort(msg);
				short curSlot = typeValue[idx];
				short[] slots = new short[] { ItemTable.typeThree, ItemTable.kindA, ItemTable.kindB, ItemTable.kindC };
				for (int s = 0; s < slots.length; s = s + 1) {
					short sType = slots[s];
					short limit = getTypeLimit(sType);
					if (getTypeValue(sType) <= 0 && curSlot >= limit) {
						int si = indexOfType(sType);
						if (si >= 0) {
							typeValue[si] = 1;
							if (sType == ItemTable.typeThree) {
								typeFlag[si] = 1;
							}
						}
					}
				}
			} else if (id == ItemTable.kindA) {
				// The rest of the kindA payload is handed to AccountManager.parse.
				AccountManager.parse(msg);
			} else if (id == ItemTable.kindC) {
				ActionSender.mode = BaseIO.readByte(msg);
			}
		}
	}

	/**
	 * 加载任务详细信息
	 */
	public static void loadTask(short subType, long taskId, String msg) {
		// Subtypes 0 and 1 rebuild the whole list, discarding every per-task column.
		if (subType == 0 || subType == 1) {
			loadTasks(msg, 1);
		} else if (subType == 2) {
			// State and rank are read only when taskId is loaded.
			round = BaseIO.readInt(msg);
			int idx = indexOf(taskId);
			if (idx >= 0) {
				state[idx] = BaseIO.readByte(msg);
				rank[idx] = BaseIO.readByte(msg);
			}
		} else if (subType == 3) {
			round = BaseIO.readInt(msg);
			byte cnt = BaseIO.readByte(msg);
			for (int j = 0; j < cnt; j = j + 1) {
				// The state and rank bytes are read before the lookup so entries for unknown ids
				// are consumed whole.
				long loopId = BaseIO.readLong(msg);
				short st = BaseIO.readByte(msg);
				short rk = BaseIO.readByte(msg);
				int idx = indexOf(loopId);
				if (idx >= 0) {
					state[idx] = st;
					rank[idx] = rk;
				}
			}
		}
	}

	/**
	 * 加载任务记录详细数据
	 */
	public static void loadRecord(long taskId, String msg) {
		// Every field is read before the lookup so the message is consumed whole even for an
		// unknown id.
		short lvl = BaseIO.readByte(msg);
		int prog = BaseIO.readInt(msg);
		int upd = BaseIO.readInt(msg);
		short st = BaseIO.readByte(msg);
		int re = BaseIO.readInt(msg);
		int idx = indexOf(taskId);
		if (idx >= 0) {
			levels[idx] = lvl;
			progress[idx] = prog;
			lastUpdate[idx] = upd;
			// The threshold is derived from the level, not sent.
			threshold[idx] = ItemTable.getValueByIndex(lvl);
			state[idx] = st;
			lastRegen[idx] = re;
		}
	}

	/**
	 * 加载锁定的任务 ID
	 */
	public static void loadLocked(String msg) {
		byte cnt = BaseIO.readByte(msg);
		// Replaces the previous locked list entirely.
		lockedIds = new long[cnt];
		for (int i = 0; i < cnt; i = i + 1) {
			long locked = BaseIO.readLong(msg);
			lockedIds[i] = locked;
		}
	}

	/**
	 * 加载任务状态
	 */
	public static void loadStates(String msg) {
		// One group id applies to every task listed after it.
		int gid = BaseIO.readInt(msg);
		byte cnt = BaseIO.readByte(msg);
		for (int i = 0; i < cnt; i = i + 1) {
			long tid = BaseIO.readLong(msg);
			short st = BaseIO.readByte(msg);
			int idx = indexOf(tid);
			if (idx >= 0) {
				groupId[idx] = gid;
				state[idx] = st;
				// Rebuilds the text so a positive group id shows the busy-task text.
				refreshStatus(idx);
			}
		}
	}

	/**
	 * 加载任务列表到 TaskTable
	 */
	public static void loadTasks(String msg, int majorId) {
		byte cnt = BaseIO.readByte(msg);
		// Every column is reallocated at the same length so a single index addresses one task
		// across all of them.
		ids = new long[cnt];
		names = new String[cnt];
		levels = new short[cnt];
		category = new int[cnt];
		prerequisites = new short[cnt][];
		rewards = new short[cnt][];
		sortWeight = new short[cnt];
		state = new short[cnt];
		statusTexts = new String[cnt];
		kind = new short[cnt];
		power = new int[cnt];
		rank = new short[cnt];
		progress = new int[cnt];
		lastUpdate = new int[cnt];
		lastRegen = new int[cnt];
		threshold = new int[cnt];
		groupId = new int[cnt];
		pinned = new byte[cnt];
		for (int i = 0; i < cnt; i = i + 1) {
			ids[i] = BaseIO.readLong(msg);
			category[i] = BaseIO.readShort(msg);
			names[i] = BaseIO.readUTF(msg);
			levels[i] = BaseIO.readByte(msg);
			state[i] = BaseIO.readByte(msg);
			progress[i] = BaseIO.readInt(msg);
			lastUpdate[i] = BaseIO.readInt(msg);
			lastRegen[i] = BaseIO.readInt(msg);
			byte preCnt = BaseIO.readByte(msg);
			prerequisites[i] = new short[preCnt];
			for (int j = 0; j < preCnt; j = j + 1) {
				prerequisites[i][j] = BaseIO.readShort(msg);
			}
			byte rewardCnt = BaseIO.readByte(msg);
			rewards[i] = new short[rewardCnt];
			for (int j = 0; j < rewardCnt; j = j + 1) {
				rewards[i][j] = BaseIO.readShort(msg);
			}
			sortWeight[i] = BaseIO.readShort(msg);
			kind[i] = BaseIO.readShort(msg);
			groupId[i] = BaseIO.readInt(msg);
			rank[i] = BaseIO.readByte(msg);
			// Power arrives as a short and is widened into the int column.
			short pw = BaseIO.readShort(msg);
			pinned[i] = BaseIO.readByte(msg);
			power[i] = pw;
			threshold[i] = ItemTable.getValueByIndex(levels[i]);
			refreshStatus(i);
		}
		// Sorting needs every row loaded first, so it runs after the loop.
		recomputeSorted();
		dirty = false;
		GameFlow.currentTimeMs();
	}
}
