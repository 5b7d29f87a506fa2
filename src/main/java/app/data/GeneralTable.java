/*
 * Holds two parallel-array tables of entries and answers per-entry lookups by id. Group 0 is a
 * base table that loadBase reads in full and sorts; group 1 is a fixed 120-slot table that
 * loadRecord fills and updates, with -1 ids marking free slots and groupIds keeping the key each
 * slot was loaded under. Each getter first calls locate, which stores the found group and slot in
 * the shared static groupIndex and slotIndex. It then reads the parallel arrays at that position
 * and combines them with ItemTable2 and SkillTable data reached through the entry's type id.
 * Lookups dereference ids, so initArrays, loadBase or loadRecord has to run first, and clearAll
 * drops every table so the next load starts over.
 */
package app.data;

import java.lang.reflect.Array;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;

public class GeneralTable {
	/**
	 * Entry ids indexed [group][slot]: group 0 is the base table and group 1 the slot table, where
	 * -1 marks a free slot. Every array below except groupIds is parallel to this one.
	 */
	public static long[][] ids;
	/**
	 * Type id of each entry, used as the key into ItemTable2 for category, value and item index.
	 */
	public static short[][] typeIds;
	/**
	 * Level bytes per entry: element 0 is the scale index, clamped into a SkillTable cost table,
	 * and element 1 is the multiplier. Both sorts order on these two bytes.
	 */
	public static byte[][][] levelScales;
	public static short[][] baseValues;
	/**
	 * Two bonus bytes per entry; getBonus chooses between them.
	 */
	public static byte[][][] bonuses;
	/**
	 * Low and high range per entry, read as shorts and widened to int.
	 */
	public static int[][][] costs;
	public static short[][] rarities;
	/**
	 * Exists only for group 1 slots: the key passed to loadRecord when the slot was filled, or -1
	 * when the slot is free. removeByGroup and getGroupId read it.
	 */
	public static long[] groupIds;
	public static String[][] names;
	/**
	 * Result of the last locate call, shared by every getter. Each lookup overwrites the position
	 * left by the one before, and -1 means the key was not found.
	 */
	public static int groupIndex;
	public static int slotIndex;
	/**
	 * getTypeName indexes this directly by the category id from ItemTable2, so that id must fall
	 * in 0..3.
	 */
	public static final String[] typeNames = {
			Localizer.getText(2089, "di_\u653b\u51fb", null), 
			Localizer.getText(2224, "di_\u751f\u547d", null), 
			Localizer.getText(2083, "di_\u9632\u5fa1", null), 
			Localizer.getText(2225, "di_\u7edf\u5175", null)
	};
	/**
	 * Indexed by a clamped scale index in getQualityName and getQualityNameByIndex.
	 */
	public static final String[] qualityNames = {
			Localizer.getText(1214, "di_\u666e\u901a", null), 
			Localizer.getText(1215, "di_\u826f\u597d", null), 
			Localizer.getText(1216, "di_\u4f18\u79c0", null), 
			Localizer.getText(1217, "di_\u5353\u8d8a", null)
	};
	public static String emptyText = "";

	/**
	 * Picks a cost from the entry's category table at the clamped scale index and multiplies it by
	 * the level multiplier. For costs {10, 20, 30} and level bytes {5, 3}, the index clamps to 2
	 * and the result is 30 * 3 = 90; an absent key gives 0.
	 */
	public static int getLevelValue(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return 0;
		}
		int categoryId = ItemTable2.getCategory(typeIds[groupIndex][slotIndex]);
		short[] costValues = SkillTable.getCosts(categoryId);
		int levelScale = levelScales[groupIndex][slotIndex][0];
		if (levelScale < 0) {
			levelScale = 0;
		}
		if (levelScale >= costValues.length) {
			levelScale = costValues.length - 1;
		}
		int level = costValues[levelScale] * levelScales[groupIndex][slotIndex][1];
		return level;
	}

	/**
	 * Returns the ItemTable2 category stored for the entry's type id, or 0 when the key or the
	 * item is not found.
	 */
	public static int getFlagValue(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return 0;
		}
		int itemIndex = ItemTable2.indexOf(typeIds[groupIndex][slotIndex]);
		if (itemIndex < 0) {
			return 0;
		}
		return ItemTable2.categories[itemIndex];
	}

	/**
	 * Drops both groups at once. Because initArrays returns early only while ids is set, the next
	 * initArrays allocates fresh group arrays.
	 */
	public static void clearAll() {
		ids = null;
		typeIds = null;
		levelScales = null;
		baseValues = null;
		bonuses = null;
		costs = null;
		rarities = null;
		groupIds = null;
		names = null;
	}

	/**
	 * Forwards to ItemTable2.load; every getter that resolves a type id through ItemTable2 reads
	 * the data loaded here.
	 */
	public static void loadItems(String path) {
		ItemTable2.load(path);
	}

	public static void loadKinds(String path) {
		MessageTable.load(path);
	}

	public static void loadLevels(String path) {
		IdMap.load(path);
	}

	public static void loadScales(String path) {
		SkillTable.loadBounds(path);
	}

	/**
	 * Allocates the two-group outer arrays and leaves the inner arrays null; groupIds is created
	 * later by loadRecord together with group 1. While ids is set a second call does nothing, so
	 * loaded data survives.
	 */
	public static void initArrays() {
		if (ids != null) {
			return;
		}
		ids = new long[2][];
		typeIds = new short[2][];
		levelScales = new byte[2][][];
		baseValues = new short[2][];
		bonuses = new byte[2][][];
		costs = new int[2][][];
		rarities = new short[2][];
		names = new String[2][];
	}

	/**
	 * Reorders every group 1 slot, free ones included, by counting placement: each entry counts
	 * the entries it outranks and lands that many slots before the end, so n entries fill n
	 * distinct positions. A freed slot has null level bytes and ranks as scale 0, weight 0.
	 * Example with levels {2,1}, {3,0}, {2,1}: the first outranks the third (tie, earlier index)
	 * and lands at 1, the second outranks both and lands at 0, and the third lands at 2.
	 */
	public static void sortGroup() {
		if (ids[1] == null) {
			return;
		}
		int total = ids[1].length;
		long[] newIds = new long[total];
		short[] newTypeIds = new short[total];
		byte[][] newLevelScales = new byte[total][];
		short[] newBaseValues = new short[total];
		byte[][] newBonuses = new byte[total][2];
		short[] newRarities = new short[total];
		int[][] newCosts = new int[total][2];
		long[] newGroupIds = new long[total];
		String[] newNames = new String[total];
		// Orders entries by level scale, then weight, highest first; ties keep their original order
		for (int i = 0; i < total; i++) {
			int thisBonus = 0;
			int thisWeight = 0;
			byte[] arrBonus = levelScales[1][i];
			if (arrBonus != null) {
				thisBonus = arrBonus[0];
				thisWeight = arrBonus[1];
			}
			int target = total - 1;
			for (int j = 0; j < total; j++) {
				int otherBonus = 0;
				int otherWeight = 0;
				arrBonus = levelScales[1][j];
				if (arrBonus != null) {
					otherBonus = arrBonus[0];
					otherWeight = arrBonus[1];
				}
				if (i != j) {
					boolean greaterId = false;
					if (thisBonus > otherBonus) {
						greaterId = true;
					} else if (thisBonus == otherBonus) {
						if (thisWeight > otherWeight) {
							greaterId = true;
						} else if (i < j && thisWeight == otherWeight) {
							greaterId = true;
						}
					}
					if (greaterId) {
						target--;
					}
				}
			}
			newIds[target] = ids[1][i];
			newTypeIds[target] = typeIds[1][i];
			newLevelScales[target] = levelScales[1][i];
			newBaseValues[target] = baseValues[1][i];
			newBonuses[target] = bonuses[1][i];
			newCosts[target] = costs[1][i];
			newRarities[target] = rarities[1][i];
			// groupIds moves with the other arrays, so each slot keeps its load key.
			newGroupIds[target] = groupIds[i];
			newNames[target] = names[1][i];
		}
		ids[1] = newIds;
		typeIds[1] = newTypeIds;
		levelScales[1] = newLevelScales;
		baseValues[1] = newBaseValues;
		bonuses[1] = newBonuses;
		costs[1] = newCosts;
		rarities[1] = newRarities;
		groupIds = newGroupIds;
		names[1] = newNames;
	}

	/**
	 * Like getTypeName, but uses a local list whose last two text keys differ from typeNames. The
	 * category id indexes it unclamped, so it must fall in 0..3.
	 */
	public static String getUnitName(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return "";
		}
		int categoryId = ItemTable2.getCategory(typeIds[groupIndex][slotIndex]);
		String[] categoryNames = {
				Localizer.getText(2089, "di_\u653b\u51fb", null), 
				Localizer.getText(2224, "di_\u751f\u547d", null), 
				Localizer.getText(2226, "di_\u62a4\u7532", null), 
				Localizer.getText(1223, "di_\u7edf\u5e05", null)
		};
		return categoryNames[categoryId];
	}

	/**
	 * costs holds {low, high}: this reads element 1 and getRangeLow reads element 0, and both
	 * return 0 when the key is absent.
	 */
	public static int getRangeHigh(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return 0;
		}
		return costs[groupIndex][slotIndex][1];
	}

	public static int getRangeLow(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return 0;
		}
		return costs[groupIndex][slotIndex][0];
	}

	/**
	 * Returns the level multiplier (element 1), whereas getScaleIndex returns element 0.
	 */
	public static int getScale(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return 0;
		}
		return levelScales[groupIndex][slotIndex][1];
	}

	public static int getBaseValue(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return 0;
		}
		return baseValues[groupIndex][slotIndex];
	}

	/**
	 * Only group 1 slots carry a load key, so a key found in group 0 or not found at all gives -1.
	 */
	public static long getGroupId(long key) {
		locate(key);
		if (groupIndex == 1) {
			return groupIds[slotIndex];
		}
		return -1;
	}

	public static int getScaleIndex(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return 0;
		}
		return levelScales[groupIndex][slotIndex][0];
	}

	/**
	 * A missing key yields scale index 0 from getScaleIndex and so the first quality name. Other
	 * indexes clamp into range: 7 becomes 3 and -2 becomes 0.
	 */
	public static String getQualityName(long key) {
		int qualityLevel = getScaleIndex(key);
		if (qualityLevel < 0) {
			qualityLevel = 0;
		}
		if (qualityLevel >= qualityNames.length) {
			qualityLevel = qualityNames.length - 1;
		}
		return qualityNames[qualityLevel];
	}

	public static String getTypeName(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return "";
		}
		int categoryId = ItemTable2.getCategory(typeIds[groupIndex][slotIndex]);
		return typeNames[categoryId];
	}

	/**
	 * Returns the ItemTable2 weight of the entry's item, or -1 when either lookup misses;
	 * getLimitById does the same starting from an item id.
	 */
	public static int getLimit(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return -1;
		}
		int itemIndex = ItemTable2.indexOf(typeIds[groupIndex][slotIndex]);
		if (itemIndex < 0) {
			return -1;
		}
		return ItemTable2.weights[itemIndex];
	}

	/**
	 * Maps the type id through IdMap, or returns -1 when the key is absent.
	 */
	public static int getKind(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return -1;
		}
		return IdMap.getValue(typeIds[groupIndex][slotIndex]);
	}

	/**
	 * The long id is narrowed to int before the ItemTable2 lookup, so only its low 32 bits count.
	 */
	public static int getLimitById(long itemId) {
		int itemIndex = ItemTable2.indexOf((int) itemId);
		if (itemIndex < 0) {
			return -1;
		}
		return ItemTable2.weights[itemIndex];
	}

	// Sets groupIndex and slotIndex to the first match of key, or -1 when absent
	public static void locate(long key) {
		groupIndex = -1;
		slotIndex = -1;
		boolean found = false;
		// Group 0 is scanned before group 1, so an id present in both resolves to the base entry;
		// loadBase frees such ids in group 1.
		for (int idx1 = 0; idx1 < 2; idx1++) {
			long[] idArray = ids[idx1];
			if (idArray != null) {
				for (int idx2 = 0; idx2 < idArray.length; idx2++) {
					// The -1 test stops a key of -1 from matching a free group 1 slot.
					if (idArray[idx2] != -1 && idArray[idx2] == key) {
						groupIndex = idx1;
						slotIndex = idx2;
						found = true;
						break;
					}
				}
				if (found) {
					break;
				}
			}
		}
	}

	/**
	 * Returns ItemTable2.kinds for the entry's item, or 0 on a miss; getBaseCostById reads the
	 * same from an item id narrowed to int.
	 */
	public static int getBaseCost(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return 0;
		}
		int itemIndex = ItemTable2.indexOf(typeIds[groupIndex][slotIndex]);
		if (itemIndex < 0) {
			return 0;
		}
		return ItemTable2.kinds[itemIndex];
	}

	public static int getBaseCostById(long itemId) {
		int itemIndex = ItemTable2.indexOf((int) itemId);
		if (itemIndex < 0) {
			return 0;
		}
		return ItemTable2.kinds[itemIndex];
	}

	/**
	 * Returns an empty string both for an absent key and for an entry whose stored name is null.
	 */
	public static String getName(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return "";
		}
		String text = names[groupIndex][slotIndex];
		if (text == null) {
			return "";
		}
		return text;
	}

	/**
	 * Asks SkillTable for the bounds of the entry's category, passing the scale index and the
	 * multiplier plus one. getTable passes the same arguments to getScaledRange.
	 */
	public static short[] getValueTable(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return null;
		}
		int categoryId = ItemTable2.getCategory(typeIds[groupIndex][slotIndex]);
		return SkillTable.getBounds(categoryId, levelScales[groupIndex][slotIndex][0],
				levelScales[groupIndex][slotIndex][1] + 1);
	}

	/**
	 * Gives the ItemTable2 name of the entry's item, whereas getName returns the entry's own
	 * stored name.
	 */
	public static String getDescription(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return "";
		}
		int itemIndex = ItemTable2.indexOf(typeIds[groupIndex][slotIndex]);
		if (itemIndex < 0) {
			return "";
		}
		return ItemTable2.names[itemIndex];
	}

	public static String getDescriptionById(long itemId) {
		int itemIndex = ItemTable2.indexOf((int) itemId);
		if (itemIndex < 0) {
			return "";
		}
		return ItemTable2.names[itemIndex];
	}

	/**
	 * Frees the first group 1 slot holding key and resets its other arrays. The id goes back to
	 * -1, so loadRecord can reuse the slot and getActiveIds skips it; group 0 is never touched.
	 */
	public static void removeEntry(long key) {
		if (ids[1] == null) {
			return;
		}
		for (int idx = 0; idx < ids[1].length; idx++) {
			if (ids[1][idx] == key) {
				ids[1][idx] = -1;
				typeIds[1][idx] = 0;
				levelScales[1][idx] = null;
				baseValues[1][idx] = 0;
				bonuses[1][idx] = null;
				costs[1][idx] = null;
				rarities[1][idx] = 0;
				groupIds[idx] = -1;
				names[1][idx] = null;
				break;
			}
		}
	}

	/**
	 * Counts base entries only; occupied group 1 slots come from getActiveIds.
	 */
	public static int getCount() {
		if (ids == null ) {
			return 0;
		}
		if (ids[0] == null ) {
			return 0;
		}
		return ids[0].length;
	}

	/**
	 * Clamps only indexes past the end, so 9 becomes 3; the index passed in has to be
	 * non-negative.
	 */
	public static String getQualityNameByIndex(int qualityIndex) {
		if (qualityIndex >= qualityNames.length ) {
			qualityIndex = qualityNames.length - 1;
		}
		return qualityNames[qualityIndex];
	}

	/**
	 * Works in two passes: the first counts occupied slots (id 0 or more), so the second can fill
	 * an array of exactly that size, in slot order.
	 */
	public static long[] getActiveIds() {
		if (ids == null || ids[1] == null ) {
			return new long[0];
		}
		int count = 0;
		for (int i = 0; i < ids[1].length; i++) {
			if (ids[1][i] >= 0 ) {
				count++;
			}
		}
		long[] result = new long[count];
		int resultIdx = 0;
		for (int i = 0; i < ids[1].length; i++) {
			if (ids[1][i] >= 0 ) {
				result[resultIdx] = ids[1][i];
				resultIdx++;
			}
		}
		return result;
	}

	/**
	 * Builds the same number as getTotalValue, the item value plus the multiplier times the
	 * clamped cost, and asks SkillTable for that number's text under the entry's category.
	 */
	public static String getFormattedValue(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return "";
		}
		int categoryId = ItemTable2.getCategory(typeIds[groupIndex][slotIndex]);
		short[] values = SkillTable.getCosts(categoryId);
		int levelIndex = levelScales[groupIndex][slotIndex][0];
		if (levelIndex < 0) {
			levelIndex = 0;
		}
		if (levelIndex >= values.length) {
			levelIndex = values.length - 1;
		}
		short value = values[levelIndex];
		int code = ItemTable2.getValue(typeIds[groupIndex][slotIndex]);
		return SkillTable.getText(categoryId, code + levelScales[groupIndex][slotIndex][1] * value);
	}

	/**
	 * Returns the ItemTable2 value of the entry's type, without the level contribution.
	 */
	public static int getCodeOf(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return 0;
		}
		return ItemTable2.getValue(typeIds[groupIndex][slotIndex]);
	}

	public static String getTextByIndex(int index) {
		return ItemTable2.getName(index);
	}

	/**
	 * Adds the multiplier times the clamped category cost to the item's base value. With base 100,
	 * cost 30 at the clamped index and multiplier 3, the result is 100 + 3 * 30 = 190.
	 */
	public static int getTotalValue(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return 0;
		}
		int categoryId = ItemTable2.getCategory(typeIds[groupIndex][slotIndex]);
		int baseCode = ItemTable2.getValue(typeIds[groupIndex][slotIndex]);
		short[] values = SkillTable.getCosts(categoryId);
		int levelIndex = levelScales[groupIndex][slotIndex][0];
		if (levelIndex < 0) {
			levelIndex = 0;
		}
		if (levelIndex >= values.length) {
			levelIndex = values.length - 1;
		}
		short value = values != null ? (short) (SkillTable.getCosts(categoryId)[levelIndex]) : 0;
		return baseCode + levelScales[groupIndex][slotIndex][1] * value;
	}

	public static void loadTextTable(String path) {
		SkillTable.load(path);
	}

	public static short[] getTable(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return null;
		}
		int categoryId = ItemTable2.getCategory(typeIds[groupIndex][slotIndex]);
		return SkillTable.getScaledRange(categoryId, levelScales[groupIndex][slotIndex][0],
				levelScales[groupIndex][slotIndex][1] + 1);
	}

	/**
	 * Returns the SkillTable.bounds array itself, so writes through the result change SkillTable's
	 * data.
	 */
	public static short[][][] getTables() {
		return SkillTable.bounds;
	}

	/**
	 * Returns the group 0 id array itself, so writes through it change the table that locate
	 * searches.
	 */
	public static long[] getBaseIds() {
		if (ids == null || ids[0] == null ) {
			return new long[0];
		}
		return ids[0];
	}

	public static int getIndexValue(int index) {
		return ItemTable2.getKind(index);
	}

	/**
	 * Returns the category cost at the clamped scale index, the step that each unit of multiplier
	 * adds in getTotalValue; -1 when the key is absent.
	 */
	public static int getLevelStep(long key) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return -1;
		}
		int categoryId = ItemTable2.getCategory(typeIds[groupIndex][slotIndex]);
		short[] values = SkillTable.getCosts(categoryId);
		int levelIndex = levelScales[groupIndex][slotIndex][0];
		if (levelIndex < 0) {
			levelIndex = 0;
		}
		if (levelIndex >= values.length) {
			levelIndex = values.length - 1;
		}
		return values[levelIndex];
	}

	/**
	 * Reads one block and merges it into group 1, tagging each stored slot with key so
	 * removeByGroup can drop the whole block later. The block is a count byte, then per entry a
	 * long id. Unless that id is -1, the id is followed by a short type id, a count-prefixed list
	 * of level bytes, a short base value, two bonus bytes, a short rarity, two shorts for the
	 * range and a UTF name.
	 */
	public static void loadRecord(String path, long key) {
		if (ids == null ) {
			initArrays();
		}
		// On first use, group 1 is created with a fixed capacity of 120 slots, and every id and
		// load key is set to -1 so each slot starts free.
		if (ids[1] == null ) {
			ids[1] = new long[120];
			typeIds[1] = new short[120];
			levelScales[1] = new byte[120][];
			baseValues[1] = new short[120];
			bonuses[1] = new byte[120][];
			costs[1] = new int[120][];
			rarities[1] = new short[120];
			for (int slot = 0; slot < ids[1].length; slot++) {
				ids[1][slot] = -1;
			}
			groupIds = new long[120];
			for (int slot = 0; slot < groupIds.length; slot++) {
				groupIds[slot] = -1;
			}
			names[1] = new String[120];
		}
		byte entryCount = BaseIO.readByte(path);
		for (int entry = 0; entry < entryCount; entry++) {
			long entryId = BaseIO.readLong(path);
			// An id of -1 stands alone in the block: the loop moves to the next entry without
			// reading any further fields for it.
			if (entryId == -1) {
				continue;
			}
			short typeId = BaseIO.readShort(path);
			byte levelCount = BaseIO.readByte(path);
			byte[] levels = new byte[levelCount];
			for (int level = 0; level < levels.length; level++) {
				levels[level] = BaseIO.readByte(path);
			}
			short baseValue = BaseIO.readShort(path);
			byte bonusA = BaseIO.readByte(path);
			byte bonusB = BaseIO.readByte(path);
			short rarity = BaseIO.readShort(path);
			int costLow = BaseIO.readShort(path);
			int costHigh = BaseIO.readShort(path);
			String entryName = BaseIO.readUTF(path);
			boolean replaced = false;
			// Update the existing slot for this id, otherwise take the first free slot
			for (int slot = 0; slot < ids[1].length; slot++) {
				if (ids[1][slot] != entryId) {
					continue;
				}
				ids[1][slot] = entryId;
				typeIds[1][slot] = typeId;
				levelScales[1][slot] = levels;
				baseValues[1][slot] = baseValue;
				bonuses[1][slot] = new byte[]{bonusA, bonusB};
				costs[1][slot] = new int[]{costLow, costHigh};
				rarities[1][slot] = rarity;
				groupIds[slot] = key;
				names[1][slot] = entryName;
				replaced = true;
				break;
			}
			// With no matching id, the entry takes the first slot whose id is -1. When all 120
			// slots are taken, the entry is not stored.
			if (!replaced) {
				for (int slot = 0; slot < ids[1].length; slot++) {
					if (ids[1][slot] != -1) {
						continue;
					}
					ids[1][slot] = entryId;
					typeIds[1][slot] = typeId;
					levelScales[1][slot] = levels;
					baseValues[1][slot] = baseValue;
					bonuses[1][slot] = new byte[]{bonusA, bonusB};
					costs[1][slot] = new int[]{costLow, costHigh};
					rarities[1][slot] = rarity;
					groupIds[slot] = key;
					names[1][slot] = entryName;
					break;
				}
			}
		}
	}

	/**
	 * Unlike removeEntry, this does not stop at the first match: it frees every group 1 slot
	 * loaded under key.
	 */
	public static void removeByGroup(long key) {
		if (ids == null || ids[1] == null ) {
			return;
		}
		for (int idx = 0; idx < ids[1].length; idx++) {
			if (groupIds[idx] == key) {
				ids[1][idx] = -1;
				typeIds[1][idx] = 0;
				levelScales[1][idx] = null;
				baseValues[1][idx] = 0;
				bonuses[1][idx] = null;
				costs[1][idx] = null;
				rarities[1][idx] = 0;
				groupIds[idx] = -1;
				names[1][idx] = null;
			}
		}
	}

	/**
	 * Collects ids whose item category equals kind: mask bit 1 selects group 0 and bit 2 selects
	 * group 1, with group 0 ids first. count keeps running across both groups, so with 2 base
	 * matches and 3 slot matches, expanded has length 5, holds the base ids at 0..1 and appends
	 * the others at 2..4. Only the group 1 pass skips free slots.
	 */
	public static long[] getIdsByKind(int mask, int kind) {
		int count = 0;
		long[] result = null;
		if (ids[0] != null && (mask & 1) == 1) {
			for (int idx = 0; idx < ids[0].length; idx++) {
				if (ItemTable2.getCategory(typeIds[0][idx]) == kind) {
					count++;
				}
			}
			result = new long[count];
			int resultIdx = 0;
			for (int idx = 0; idx < ids[0].length; idx++) {
				if (ItemTable2.getCategory(typeIds[0][idx]) == kind) {
					result[resultIdx] = ids[0][idx];
					resultIdx++;
				}
			}
		}
		if (ids[1] != null && (mask & 2) == 2) {
			for (int idx = 0; idx < ids[1].length; idx++) {
				if (ids[1][idx] >= 0 && ItemTable2.getCategory(typeIds[1][idx]) == kind) {
					count++;
				}
			}
			if (result == null) {
				result = new long[0];
			}
			long[] expanded = new long[count];
			for (int idx = 0; idx < result.length; idx++) {
				expanded[idx] = result[idx];
			}
			int insertIdx = 0;
			for (int idx = 0; idx < ids[1].length; idx++) {
				if (ids[1][idx] >= 0 && ItemTable2.getCategory(typeIds[1][idx]) == kind) {
					expanded[result.length + insertIdx] = ids[1][idx];
					insertIdx++;
				}
			}
			result = expanded;
		}
		if (result == null) {
			return new long[0];
		}
		return result;
	}

	public static int getCodeFor(int n) {
		return ItemTable2.getWeight(n);
	}

	/**
	 * Returns SkillTable text for the item's base value under its category, with no level
	 * contribution.
	 */
	public static String formatByCode(short typeCode, byte valueIndex) {
		int categoryId = ItemTable2.getCategory(typeCode);
		SkillTable.getCosts(categoryId);
		int code = ItemTable2.getValue(typeCode);
		return SkillTable.getText(categoryId, code);
	}

	/**
	 * Overwrites the stored name in whichever group holds key; an absent key changes nothing.
	 */
	public static void setName(long key, String name) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return;
		}
		names[groupIndex][slotIndex] = name;
	}

	/**
	 * Positive when key1 has the larger total value, negative when it has the smaller, and 0 when
	 * they are equal; absent keys count as 0.
	 */
	public static int compareLevel(long key1, long key2) {
		return getTotalValue(key1) - getTotalValue(key2);
	}

	/**
	 * useSecond picks bonus byte 1, otherwise byte 0; returns 0 when the key is absent.
	 */
	public static int getBonus(long key, boolean useSecond) {
		locate(key);
		if (groupIndex == -1 || slotIndex == -1) {
			return 0;
		}
		return bonuses[groupIndex][slotIndex][useSecond ? 1 : 0];
	}

	/**
	 * Replaces group 0 with the file's records: a short count, then records in the same field
	 * order as a loadRecord entry, with no -1 case. Any record whose id BaseMath.isContains
	 * reports in group 1 is freed there, so each such id stays only in the base table.
	 */
	public static void loadBase(String path) {
		initArrays();
		short recordCount = BaseIO.readShort(path);
		ids[0] = new long[recordCount];
		typeIds[0] = new short[recordCount];
		levelScales[0] = new byte[recordCount][];
		baseValues[0] = new short[recordCount];
		bonuses[0] = new byte[recordCount][2];
		costs[0] = new int[recordCount][2];
		rarities[0] = new short[recordCount];
		names[0] = new String[recordCount];
		for (int idx = 0; idx < recordCount; idx++) {
			long recordId = BaseIO.readLong(path);
			ids[0][idx] = recordId;
			typeIds[0][idx] = BaseIO.readShort(path);
			byte levelCount = BaseIO.readByte(path);
			levelScales[0][idx] = new byte[levelCount];
			for (int level = 0; level < levelCount; level++) {
				levelScales[0][idx][level] = BaseIO.readByte(path);
			}
			baseValues[0][idx] = BaseIO.readShort(path);
			bonuses[0][idx][0] = BaseIO.readByte(path);
			bonuses[0][idx][1] = BaseIO.readByte(path);
			rarities[0][idx] = BaseIO.readShort(path);
			costs[0][idx][0] = BaseIO.readShort(path);
			costs[0][idx][1] = BaseIO.readShort(path);
			names[0][idx] = BaseIO.readUTF(path);
			if (ids[1] != null && BaseMath.isContains(recordId, ids[1])>= 0) {
				removeEntry(recordId);
			}
		}
		// Group 0 has no load keys, so this sort moves no groupIds and otherwise repeats the
		// placement used by sortGroup.
		long[] newIds = new long[recordCount];
		short[] newTypeIds = new short[recordCount];
		byte[][] newLevelScales = new byte[recordCount][];
		short[] newBaseValues = new short[recordCount];
		byte[][] newBonuses = new byte[recordCount][2];
		int[][] newCosts = new int[recordCount][2];
		short[] newRarities = new short[recordCount];
		String[] newNames = new String[recordCount];
		// Orders entries by level scale, then weight, highest first; ties keep their original order
		for (int i = 0; i < recordCount; i++) {
			byte thisBonus = 0;
			byte thisWeight = 0;
			// Every base record needs at least two level bytes, since both are read here for each
			// record.
			thisBonus = levelScales[0][i][0];
			thisWeight = levelScales[0][i][1];
			int target = recordCount - 1;
			for (int j = 0; j < recordCount; j++) {
				byte otherBonus = 0;
				byte otherWeight = 0;
				otherBonus = levelScales[0][j][0];
				otherWeight = levelScales[0][j][1];
				if (i != j) {
					boolean greaterId = false;
					if (thisBonus > otherBonus) {
						greaterId = true;
					} else if (thisBonus == otherBonus && (thisWeight > otherWeight || i < j
							&& thisWeight == otherWeight)) {
						greaterId = true;
					}
					if (greaterId) {
						target--;
					}
				}
			}
			newIds[target] = ids[0][i]; newTypeIds[target] = typeIds[0][i];
			newLevelScales[target] = levelScales[0][i];
			newBaseValues[target] = baseValues[0][i];
			newBonuses[target] = bonuses[0][i];
			newCosts[target] = costs[0][i];
			newRarities[target] = rarities[0][i];
			newNames[target] = names[0][i];
		}
		ids[0] = newIds;
		typeIds[0] = newTypeIds;
		levelScales[0] = newLevelScales;
		baseValues[0] = newBaseValues;
		bonuses[0] = newBonuses;
		costs[0] = newCosts;
		rarities[0] = newRarities;
		names[0] = newNames;
	}

	// members the city panel uses
	/** Same as getActiveIds: the live entries listed after the getCount base entries. */
	public static long[] getEntries() {
		return getActiveIds();
	}
	// end of members the city panel uses
}
