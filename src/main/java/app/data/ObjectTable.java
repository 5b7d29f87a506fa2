/*
 * Loads a binary table of item records into parallel static arrays, one position per record.
 * Per-id lookups first find the record's position through indexOf, then read the matching array.
 * Unknown ids give -1 for hp, mp, stamina, kind, group and category, null for name and
 * description, and 0 for the other numeric getters. The class also derives values: a
 * platform-dependent tier cost, the ids of one kind sorted by group, and a usage limit from player
 * amounts. Overloads taking a side and a slot forward to GeneralStore instead of these arrays, and
 * load must run before any id lookup.
 */
package app.data;

import app.ui.ScriptManager;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import app.ui.PlayerSession;

public class ObjectTable {
	public static byte[] ids;

	public static String[] names;

	public static byte[] level;

	public static short[] weight;

	public static byte[] flags;

	public static byte[] kind;

	public static byte[] group;

	public static short[] cost; // 货币

	public static short[] duration;

	public static int[] exp; // 经验

	public static byte[] types; // 品级

	public static byte[] sizes; // 大小

	public static byte[] shape; // 形状

	public static byte[] scale; // 表现形式

	public static short[] speed; // 动作

	// 概率
	public static byte[] rate;

	public static short[] defense; // 防御

	public static short[] attack;

	public static short[] hp; // 血量

	public static short[] mp; // 魔量

	public static short[] stamina; // 体力

	public static short[] ranges; // 攻击范围

	public static String[] descriptions; // 道具简述

	// 加载数据
	public static void load(String filename) {
		// Any exception is printed and swallowed, leaving the records after the failure at zero or
		// null.
		try {
			int count = (int) BaseIO.readShort(filename);
			ids = new byte[count];
			names = new String[count];
			descriptions = new String[count];
			attack = new short[count];
			defense = new short[count];
			speed = new short[count];
			rate = new byte[count];
			ranges = new short[count];
			weight = new short[count];
			cost = new short[count];
			duration = new short[count];
			exp = new int[count];
			kind = new byte[count];
			group = new byte[count];
			flags = new byte[count];
			scale = new byte[count];
			sizes = new byte[count];
			shape = new byte[count];
			level = new byte[count];
			types = new byte[count];
			hp = new short[count];
			mp = new short[count];
			stamina = new short[count];
			for (int i = 0; i < count; i++) {
				// ids keeps only the low 8 bits of the stored short, so indexOf compares callers'
				// ids against that narrowed byte.
				ids[i] = (byte) BaseIO.readShort(filename);
				BaseIO.readShort(filename);
				names[i] = BaseIO.readUTF(filename);
				types[i] = BaseIO.readByte(filename);
				BaseIO.readByte(filename);
				BaseIO.readShort(filename);
				attack[i] = BaseIO.readShort(filename);
				defense[i] = BaseIO.readShort(filename);
				speed[i] = BaseIO.readShort(filename);
				ranges[i] = BaseIO.readShort(filename);
				// The stored byte divides 60 under integer division: a stored 4 gives 15, and a
				// stored 7 gives 8.
				rate[i] = (byte) (60 / BaseIO.readByte(filename));
				weight[i] = BaseIO.readShort(filename);
				cost[i] = BaseIO.readShort(filename);
				exp[i] = BaseIO.readInt(filename);
				duration[i] = BaseIO.readShort(filename);
				descriptions[i] = BaseIO.readUTF(filename);
				BaseIO.readByte(filename);
				kind[i] = (byte) BaseIO.readShort(filename);
				group[i] = BaseIO.readByte(filename);
				flags[i] = (byte) BaseIO.readShort(filename);
				shape[i] = BaseIO.readByte(filename); // 道具表现
				scale[i] = (byte) BaseIO.readShort(filename); // 布局动画
				sizes[i] = BaseIO.readByte(filename);
				level[i] = (byte) BaseIO.readShort(filename);
				hp[i] = BaseIO.readShort(filename);
				// hp, mp and stamina are stored only after ResIdMapper.mapResId, never raw.
				hp[i] = ResIdMapper.mapResId(hp[i]);
				mp[i] = BaseIO.readShort(filename);
				mp[i] = ResIdMapper.mapResId(mp[i]);
				stamina[i] = BaseIO.readShort(filename);
				stamina[i] = ResIdMapper.mapResId(stamina[i]);
				// Each entry in this counted list is a short plus a byte-counted list of shorts.
				// The whole list is read and discarded only to keep the stream aligned for the
				// next record.
				int tcount = (int) BaseIO.readByte(filename);
				for (int t = 0; t < tcount; t++) {
					BaseIO.readShort(filename);
					int tc = BaseIO.readByte(filename);
					for (int c = 0; c < tc; c++) {
						BaseIO.readShort(filename);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getHp(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return hp[idx];
		}
		return -1;
	}

	public static int getMp(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return mp[idx];
		}
		return -1;
	}

	public static int getSp(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return stamina[idx];
		}
		return -1;
	}

	public static int getKind(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return kind[idx];
		}
		return -1;
	}

	public static int getGroup(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return group[idx];
		}
		return -1;
	}

	/**
	 * Position of id in ids.
	 */
	public static int indexOf(int id) {
		return BaseMath.isContains(id, ObjectTable.ids);
	}

	// 道具描述
	public static String getDescription(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return descriptions[idx];
		}
		return null;
	}

	public static String getName(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return names[idx];
		}
		return null;
	}

	public static int getAttack(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return attack[idx];
		}
		return 0;
	}

	public static int getRange(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return ranges[idx];
		}
		return 0;
	}

	public static int getDuration(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return duration[idx];
		}
		return 0;
	}

	public static int getTierCost(int id) {
		byte[] tierCosts;
		// A table is picked by platform code on each call and indexed by the record's position,
		// not its id. Positions 16 and above, like unknown ids, give 0.
		if (ScriptManager.getPlatformCode() == 1) {
			tierCosts = new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 };
		} else {
			tierCosts = new byte[] { 5, 4, 2, 5, 7, 2, 5, 6, 4, 5, 3, 3, 5, 6, 3, 4 };
		}
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0 && idx < tierCosts.length) {
			return tierCosts[idx];
		}
		return 0;
	}

	public static int getWeight(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return weight[idx];
		}
		return 0;
	}

	public static int getCategory(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return types[idx];
		}
		return -1;
	}

	public static int getExp(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return exp[idx];
		}
		return 0;
	}

	public static int getRate(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return rate[idx];
		}
		return 0;
	}

	public static int getDefense(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return defense[idx];
		}
		return 0;
	}

	public static int getCost(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return cost[idx];
		}
		return 0;
	}

	public static int getSpeed(int id) {
		int idx = ObjectTable.indexOf(id);
		if (idx >= 0) {
			return speed[idx];
		}
		return 0;
	}

	// ids of the given kind, ordered by ascending group
	public static byte[] getIdsByType(int iden) {
		// Two passes: the first counts the matches to size the result. The second is a selection
		// sort that, each round, picks the unpicked match with the smallest group. Only a strictly
		// smaller group replaces the pick, so equal groups keep file order. Example: kinds
		// {2,1,2,2} with groups {5,0,3,5} and iden 2 give the ids at positions 2, 0 and 3. With no
		// match, the result is an empty array.
		int count = 0;
		for (int i = 0; i < kind.length; i++) {
			if (iden == kind[i]) {
				count++;
			}
		}
		byte[] itemIds = new byte[count];
		boolean[] record = new boolean[kind.length];
		for (int i = 0; i < count; i++) {
			int maxIdx = -1;
			for (int j = 0; j < kind.length; j++) {
				if (iden == kind[j]) {
					if (!record[j]) {
						if (maxIdx >= 0) {
							if (group[maxIdx] > group[j]) {
								maxIdx = j;
							}
						} else {
							maxIdx = j;
						}
					}
				}
			}
			itemIds[i] = ids[maxIdx];
			// Marking the chosen position keeps each match from being picked twice.
			record[maxIdx] = true;
		}
		return itemIds;
	}

	// smallest of the three limits, never below zero
	public static int computeUsageLimit(int itemId, int iden) {
		// A nonzero iden doubles the weight and cost divisors. Example with iden 1: amountA 100
		// and weight 10 give 100/20 = 5; amountB 90 and cost 30 give 90/60 = 1; max minus min of
		// 50 over duration 10 gives 5; the result is 1.
		int lim1 = (int) (PlayerSession.getAmountA() / (ObjectTable.getWeight(itemId) * (iden == 0 ? 1 : 2)));
		int lim2 = (int) (PlayerSession.getAmountB() / (ObjectTable.getCost(itemId) * (iden == 0 ? 1 : 2)));
		if (lim1 < lim2) {
			lim2 = lim1;
		}
		lim1 = (int) ((PlayerSession.getMaxAmount() - PlayerSession.getMinAmount()) / ObjectTable.getDuration(itemId));
		if (lim1 < lim2) {
			lim2 = lim1;
		}
		// A max amount below the min amount can make the third limit negative, and this clamp then
		// returns 0.
		if (lim2 < 0) {
			lim2 = 0;
		}
		return lim2;
	}

	// ids
	public static byte[] getIds() {
		// Returns the table's own array, so writes through it change the loaded data.
		return ObjectTable.ids;
	}

	// members the army screen uses: ArmyScreen reads its armies (side 0, each led by a general of
	// GeneralStore) through these; they are GeneralStore's per-side slot data (see
	// requests/data-net.md, armyscreen)
	public static int indexOf(int side, long armyId) {
		// These side-and-slot overloads share names with the id lookups above, but they read
		// GeneralStore slots, not the item arrays.
		return GeneralStore.indexOfValue(side, armyId);
	}

	public static String getName(int side, int slotIndex) {
		return GeneralStore.getLabel(side, slotIndex);
	}

	public static short getIcon(int side, int slotIndex) {
		return GeneralStore.getIcon(side, slotIndex);
	}

	/** The level shown before "级", as HouseScreen shows it. */
	public static int getLevel(int side, int slotIndex) {
		return GeneralStore.getType(side, slotIndex);
	}

	/** The linked soldier key (GeneralStore.setLinkedId). */
	public static long getGeneralKey(int side, int slotIndex) {
		return GeneralStore.getKeyTime(side, slotIndex);
	}

	/** Star count: a positive one selects the ring sprite around the icon, as in TopListScreen. */
	public static short getAuraId(int side, int slotIndex) {
		return (short) GeneralStore.getStar(side, slotIndex);
	}
	// end of members the army screen uses
}
