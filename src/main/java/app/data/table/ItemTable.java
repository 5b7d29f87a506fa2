/*
 * Holds the item table that loadTable reads into static parallel arrays: one column per item
 * field, three effect lists of id-to-int-array entries, and a list of extra ids. Item accessors
 * find an item's position with a linear scan of ids and read the matching column, returning a
 * fixed fallback when the id is absent. The class also forwards loading and lookups to
 * ConfigTable, GameDataTable and ShortPairTable. The type codes typeOne to typeThree and kindA to
 * kindC decide which GameDataTable group arrays getStringValue and getShortValueA, B and C read.
 * Each lookup needs its table loaded first.
 */
package app.data.table;

import app.data.Localizer;
import app.ui.DialogUi;

import scriptAPI.baseAPI.BaseIO;

public class ItemTable {
    /**
     * kindA, kindB and kindC (4, 5, 6) continue the type codes after typeOne to typeThree. In
     * getStringValue and getShortValueA, B and C they select the flat group3, group4 and group5
     * arrays of GameDataTable instead of the per-row arrays.
     */
    public static short kindA = 4;
    public static short kindB = 5;
    public static short kindC = 6;
    public static int cooldownShort = 600;
    public static int maxCount = 20;
    public static int hourSeconds = 3600;
    public static int minStack = 2;
    /**
     * Evaluates to 10800.
     */
    public static int threeHourSeconds = 3600 * 3;

    public static int countF = 0;
    public static int countG = 0;
    public static int countH = 0;
    public static int countI = 0;
    /**
     * Per-item columns filled by loadTable: position i of every column describes the same item,
     * and accessors find that position through indexOfId.
     */
    public static short[] ids;
    public static String[] names;
    public static short[] kinds;
    public static String[] descriptions;
    public static short[] levels;
    public static short[] ranks;
    public static short[] prices;
    /**
     * subIds/subValues, groupIds/groupValues and bonusIds/bonusValues are three effect lists. Each
     * id pairs with an int array, and the array's length decides which lookup accepts the entry.
     */
    public static short[] subIds;
    public static int[][] subValues;
    public static short[] groupIds;
    public static int[][] groupValues;
    public static short[] bonusIds;
    public static int[][] bonusValues;
    /**
     * Read as the last section of loadTable; getExtraIds replaces a null here with an empty array.
     */
    public static short[] extraIds;
    /**
     * Type codes matched against GameDataTable codes; typeTwo also picks the row used by the rate
     * and special-id getters.
     */
    public static short typeOne = 1;
    public static short typeTwo = 2;
    public static short typeThree = 3;

    public static int colorOfKind(short id) {
        // Palette entry 2 is the fallback for unknown ids, for kind 0 and for kinds above 3.
        final int defaultColor = DialogUi.paletteColors[2];
        final int index = indexOfId(id);
        if (index < 0) {
            return defaultColor;
        }
        // The colour follows the item's kind column; an item of kind 2, for example, gets
        // 0x1e90ff.
        short level = kinds[index];
        if (level == 0) return defaultColor;
        if (level == 1) return 0x00ff00;   // 绿色
        if (level == 2) return 0x1e90ff;  // 蓝色
        if (level == 3) return 0x800080;       // 紫色
        return defaultColor;
    }

    public static String getDescription(short id) {
        // An unknown id gives an empty string rather than null.
        final int index = indexOfId(id);
        if (index >= 0) {
            return descriptions[index];
        }
        return "";
    }

    public static int colorOfScore(int score) {
        final int defaultColor = DialogUi.paletteColors[2];
        // The thresholds are checked from the top, so the first bound the score reaches wins: 75
        // fails 80 but passes 60 and gets 0xffffff. Only negative scores fall through to palette
        // entry 2.
        if (score >= 80) return 0x00ff00;  // 绿色
        if (score >= 60) return 0xffffff;       // 白色
        if (score >= 40) return 0xffff00; // 黄色
        if (score >= 0) return 0xff0000;       // 红色
        return defaultColor;
    }

    public static void logMessage(String path) {
        // Loads ConfigTable from the path; the limit getters and ConfigTable lookups below read
        // what it stores.
        ConfigTable.loadConfig(path);
    }

    public static int indexOfId(int target) {
        // A linear scan that returns the first position whose id equals target, or -1. Short ids
        // passed in widen to int. loadTable must have run first, because ids.length is read
        // directly.
        int low = 0;
        int high = ids.length;
        while (low < high) {
            if (ids[low] == target) {
                return low;
            }
            low++;
        }
        return -1;
    }

    public static int getSingleValue(short code) {
        // Returns the magnitude of the first group entry for code whose array holds exactly one
        // value; entries of any other length are skipped and the scan continues. For example,
        // [-15] gives 15, and no match gives 0.
        int length = groupIds == null ? 0 : groupIds.length;
        int i = 0;
        while (i < length) {
            if (groupIds[i] == code) {
                int[] values = groupValues[i];
                if (values.length == 1) {
                    if (values[0] > 0) {
                        return values[0];
                    }
                    return -values[0];
                }
            }
            i++;
        }
        return 0;
    }

    public static short getLevelOf(short id) {
        final int index = indexOfId(id);
        if (index >= 0) {
            return levels[index];
        }
        // -1 marks an unknown id.
        return -1;
    }

    public static String getNameOf(short id) {
        final int index = indexOfId(id);
        if (index >= 0) {
            return names[index];
        }
        // An unknown id gets this fixed fallback name instead of an empty string.
        return "无";
    }

    public static short getKindOf(short id) {
        final int index = indexOfId(id);
        if (index >= 0) {
            return kinds[index];
        }
        return -1;
    }

    public static short[] getRateTable() {
        // Finds the GameDataTable row whose code is typeTwo and returns its group1Sizes array, or
        // null when no row has that code.
        final int index = GameDataTable.indexOfCode(typeTwo);
        if (index >= 0) {
            return GameDataTable.group1Sizes[index];
        }
        return null;
    }

    public static short[] getSecondaryRateTable() {
        // Uses the same row as getRateTable but returns group1Extras.
        int index = GameDataTable.indexOfCode(typeTwo);
        if (index >= 0) return GameDataTable.group1Extras[index];
        return null;
    }

    public static short[] getIdList() {
        // Returns the table's own array, so changes made by the caller affect later lookups.
        return ids;
    }

    public static String getTitle(short code) {
        // ConfigTable.indexOfName searches types, so the match index reads typeNames; an absent
        // code gives an empty string.
        final int index = ConfigTable.indexOfName(code);
        if (index >= 0) {
            return ConfigTable.typeNames[index];
        }
        return "";
    }

    public static short getRank(short key) {
        // Looks up pairKeys and returns the value stored at the same position, or 0 when the key
        // is absent.
        final int index = ConfigTable.indexOfKey(key);
        if (index >= 0) {
            return ConfigTable.pairValues[index];
        }
        return 0;
    }

    public static String getSummary(short code) {
        // indexOfCode scans ConfigTable.groups, and the name comes from groupNames.
        final int index = ConfigTable.indexOfCode(code);
        if (index >= 0) {
            return ConfigTable.groupNames[index];
        }
        return "";
    }

    public static String getTag(short code) {
        // Scans ConfigTable.tiers and reads tierNames at the match.
        final int index = ConfigTable.indexOfTier(code);
        if (index >= 0) {
            return ConfigTable.tierNames[index];
        }
        return "";
    }

    public static short getGroupOf(short key) {
        // Matches ConfigTable's main ids and returns that entry's code, or -1 when absent.
        final int index = ConfigTable.indexOfId(key);
        if (index >= 0) {
            return ConfigTable.codes[index];
        }
        return -1;
    }

    public static String getLabel(short key) {
        // indexOfKeyValue scans ConfigTable.keys, and the label comes from keyNames.
        final int index = ConfigTable.indexOfKeyValue(key);
        if (index >= 0) {
            return ConfigTable.keyNames[index];
        }
        return "";
    }

    public static void logWarning(String path) {
        // Loads ShortPairTable from the path; getValueByIndex reads it.
        ShortPairTable.load(path);
    }

    public static byte getLimitTen() {
        // Each limit getter returns a ConfigTable byte, which holds its declared default until
        // loadConfig replaces it.
        return ConfigTable.limitE;
    }

    public static byte getLimitP() {
        return ConfigTable.limitC;
    }

    public static String getDefaultText() {
        return ConfigTable.defaultText;
    }

    public static String getTextOf(short code) {
        // Returns the description of the GameDataTable row with this code, or an empty string.
        final int index = GameDataTable.indexOfCode(code);
        if (index >= 0) {
            return GameDataTable.descriptions[index];
        }
        return "";
    }

    public static int getTypeCode(short host) {
        // Maps typeOne, typeTwo and typeThree to their own constants; every other host, kind codes
        // included, gets 12337.
        if (host == typeOne) {
            return 12341;
        } else if (host == typeTwo) {
            return 12339;
        } else if (host == typeThree) {
            return 12340;
        } else {
            return 12337;
        }
    }

    public static String getAltTextOf(short code) {
        // Returns the name column of the matching GameDataTable row.
        final int index = GameDataTable.indexOfCode(code);
        if (index >= 0) {
            return GameDataTable.names[index];
        }
        return "";
    }

    public static byte getCapacity() {
        return ConfigTable.limitD;
    }

    public static byte getMaxLevel() {
        return ConfigTable.limitA;
    }

    public static byte getMaxOdds() {
        return ConfigTable.limitB;
    }

    public static short[] getSpecialIds() {
        // Returns the kinds array of the typeTwo row, or null when that row is absent.
        final int index = GameDataTable.indexOfCode(typeTwo);
        if (index >= 0) {
            return GameDataTable.group1Kinds[index];
        }
        return null;
    }

    public static int colorOfTier(short code) {
        final int defaultColor = DialogUi.paletteColors[2];
        // Uses the same mapping as colorOfKind but applies it to the code itself, with no item
        // lookup.
        if (code == 0) return defaultColor;
        if (code == 1) return 0x00ff00;   // 绿色
        if (code == 2) return 0x1e90ff;  // 蓝色
        if (code == 3) return 0x800080;       // 紫色
        return defaultColor;
    }

    public static String getTierName(short id) {
        // Codes 1 to 5 each have their own label; any other value, including 0 and negatives, gets
        // the label of code 1.
        if (id == 1) {
            return "一阶";
        } else if (id == 2) {
            return "二阶";
        } else if (id == 3) {
            return "三阶";
        } else if (id == 4) {
            return "四阶";
        } else if (id == 5) {
            return "五阶";
        }
        return "一阶";
    }

    public static short getPriceOf(short key) {
        // Returns the item's price, or -1 for an unknown id.
        final int index = indexOfId(key);
        if (index >= 0) {
            return prices[index];
        }
        return -1;
    }

    public static short getValueByIndex(int key) {
        // Position comes from ShortPairTable.indexOfCode, and the value is read from
        // ShortPairTable.values at that position; 0 when absent.
        final int index = ShortPairTable.indexOfCode(key);
        if (index >= 0) {
            return ShortPairTable.values[index];
        }
        return 0;
    }

    public static byte getLimitS() {
        return ConfigTable.limitF;
    }

    public static int getIndexOfExtra(int id) {
        // Finds id among GameDataTable.group4Sizes and returns the group4Kinds entry at the same
        // position. It returns 0 when the id is absent or group4Sizes is null.
        int length = GameDataTable.group4Sizes == null ? 0 : GameDataTable.group4Sizes.length;
        int i = 0;
        while (i < length) {
            if (id == GameDataTable.group4Sizes[i]) {
                return GameDataTable.group4Kinds[i];
            }
            i++;
        }
        return 0;
    }

    public static short[] getExtraIds() {
        // Stores an empty array on the first call if nothing was loaded, so callers never receive
        // null.
        if (extraIds == null) {
            extraIds = new short[0];
        }
        return extraIds;
    }

    public static void logLine(String path) {
        // Loads GameDataTable, which getStringValue, the rate getters and getShortValueA, B and C
        // depend on.
        GameDataTable.loadFile(path);
    }

    public static String getStringValue(int type, int code) {
        // The type must match a GameDataTable row even for kind codes. For typeOne to typeThree
        // that row index selects the row's own kinds array; kindA to kindC search flat arrays and
        // use the row only as a gate. For example, type 2 with code 7 scans group1Kinds[index] and
        // returns group1Labels[index][i] at the position holding 7.
        int index = GameDataTable.indexOfCode(type);
        if (index >= 0) {
            if (type == typeOne) {
                // A row with no kinds array counts as empty.
                int size = GameDataTable.group0Kinds[index] == null ? 0 : GameDataTable.group0Kinds[index].length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group0Kinds[index][i]) {
                        return GameDataTable.group0Labels[index][i];
                    }
                    i++;
                }
            } else if (type == typeTwo) {
                int size = GameDataTable.group1Kinds[index] == null ? 0 : GameDataTable.group1Kinds[index].length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group1Kinds[index][i]) {
                        return GameDataTable.group1Labels[index][i];
                    }
                    i++;
                }
            } else if (type == typeThree) {
                int size = GameDataTable.group2Kinds[index] == null ? 0 : GameDataTable.group2Kinds[index].length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group2Kinds[index][i]) {
                        return GameDataTable.group2Labels[index][i];
                    }
                    i++;
                }
            } else if (type == kindA) {
                int size = GameDataTable.group3Kinds == null ? 0 : GameDataTable.group3Kinds.length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group3Kinds[i]) {
                        return GameDataTable.group3Labels[i];
                    }
                    i++;
                }
            } else if (type == kindB) {
                int size = GameDataTable.group4Kinds == null ? 0 : GameDataTable.group4Kinds.length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group4Kinds[i]) {
                        return GameDataTable.group4Labels[i];
                    }
                    i++;
                }
            } else if (type == kindC) {
                int size = GameDataTable.group5Kinds == null ? 0 : GameDataTable.group5Kinds.length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group5Kinds[i]) {
                        return GameDataTable.group5Labels[i];
                    }
                    i++;
                }
            }
        }
        // Reached for a type with no row, a type outside the six codes, or a code missing from the
        // chosen array. The fallback comes from Localizer.getText with id 802.
        return Localizer.getText(802, "di_提示已满级", null);
    }

    public static int getSubValue(short code, int key) {
        // Takes the first sub entry for code whose array is exactly [key, amount] with a matching
        // key, and returns the magnitude of the amount. For example, [3, -40] with key 3 gives 40.
        // Entries with other lengths or keys are skipped, so one code can hold several keyed
        // entries.
        int length = subIds == null ? 0 : subIds.length;
        int i = 0;
        while (i < length) {
            if (subIds[i] == code) {
                int[] values = subValues[i];
                if (values.length == 2 && values[0] == key) {
                    if (values[1] > 0) {
                        return values[1];
                    }
                    return -values[1];
                }
            }
            i++;
        }
        return 0;
    }

    /** The attribute type of an effect code: the key of its first [key, amount] entry, or 0. */
    public static short attrType(short code) {
        int length = subIds == null ? 0 : subIds.length;
        for (int i = 0; i < length; i++) {
            // Entries of other lengths are skipped, so the result comes from the first two-value
            // entry for the code, whatever its key.
            if (subIds[i] == code && subValues[i].length == 2) {
                // Narrowing to short keeps only the low 16 bits of the key.
                return (short) subValues[i][0];
            }
        }
        return 0;
    }

    /** The amount of an effect code: the magnitude of its first [key, amount] entry, or 0. */
    public static short attrValue(short code) {
        int length = subIds == null ? 0 : subIds.length;
        for (int i = 0; i < length; i++) {
            if (subIds[i] == code && subValues[i].length == 2) {
                // The magnitude is taken before narrowing to short, so -250 becomes 250.
                return (short) (subValues[i][1] > 0 ? subValues[i][1] : -subValues[i][1]);
            }
        }
        return 0;
    }

    public static int computeBonus(short code, short level) {
        // Only the first bonus entry for code holding exactly two values is used; with none, the
        // result is 0.
        int length = bonusIds == null ? 0 : bonusIds.length;
        int i = 0;
        while (i < length) {
            if (bonusIds[i] == code) {
                int[] values = bonusValues[i];
                // The arithmetic is integer: for [100, 50] at level 3, (3 - 1) * 50 = 100, which
                // divided by 100 gives 1, so the result is 101. Level 1 gives the base value
                // alone.
                if (values.length == 2) {
                    // base value plus a per-level growth given in percent
                    return values[0] + ((level - 1) * values[1] / 100);
                }
            }
            i++;
        }
        return 0;
    }

    public static void loadTable(String path) {
        //读取数据
        try {
            // Reads the item section first: a short item count, then an id, name, kind,
            // description, rank, level and price for each item. Every column array is replaced
            // before any item is read.
            int count = BaseIO.readShort(path);
            ids = new short[count];
            names = new String[count];
            kinds = new short[count];
            descriptions = new String[count];
            levels = new short[count];
            ranks = new short[count];
            prices = new short[count];
            short[][] dropCounts = new short[count][];
            short[][][] dropKinds = new short[count][][];
            int i = 0;
            while (i < count) {
                short id = BaseIO.readShort(path);
                String name = BaseIO.readUTF(path);
                short kind = BaseIO.readByte(path);
                String description = BaseIO.readUTF(path);
                // Rank is read before level, so the file stores them in that order.
                short rank = BaseIO.readByte(path);
                short level = BaseIO.readByte(path);
                short price = BaseIO.readShort(path);
                ids[i] = id;
                names[i] = name;
                kinds[i] = kind;
                ranks[i] = rank;
                descriptions[i] = description;
                levels[i] = level;
                prices[i] = price;
                i++;
            }
            // Section counts and entry sizes are read as signed bytes, so they must stay within 0
            // to 127; a larger value reads negative and the allocation throws.
            i = BaseIO.readByte(path);
            subIds = new short[i];
            subValues = new int[i][];
            int index = 0;
            while (index < i) {
                // Each entry is a short id, a byte length, and then that many ints.
                subIds[index] = BaseIO.readShort(path);
                int size = BaseIO.readByte(path);
                subValues[index] = new int[size];
                int j = 0;
                while (j < size) {
                    subValues[index][j] = BaseIO.readInt(path);
                    j++;
                }
                index++;
            }
            i = BaseIO.readByte(path);
            groupIds = new short[i];
            groupValues = new int[i][];
            index = 0;
            while (index < i) {
                groupIds[index] = BaseIO.readShort(path);
                int size = BaseIO.readByte(path);
                groupValues[index] = new int[size];
                int j = 0;
                while (j < size) {
                    groupValues[index][j] = BaseIO.readInt(path);
                    j++;
                }
                index++;
            }
            i = BaseIO.readByte(path);
            bonusIds = new short[i];
            bonusValues = new int[i][];
            index = 0;
            while (index < i) {
                bonusIds[index] = BaseIO.readShort(path);
                int size = BaseIO.readByte(path);
                bonusValues[index] = new int[size];
                int j = 0;
                while (j < size) {
                    bonusValues[index][j] = BaseIO.readInt(path);
                    j++;
                }
                index++;
            }
            i = BaseIO.readByte(path);
            // The last section is a byte count followed by that many short ids.
            extraIds = new short[i];
            int j = 0;
            while (j < i) {
                extraIds[j] = BaseIO.readShort(path);
                j++;
            }
        } catch (Exception e) {
            // Any failure prints the trace and stops loading: arrays replaced so far keep what was
            // read, and later sections keep their earlier contents.
            e.printStackTrace();
        }
    }

    public static short getGroupOfType(int id) {
        // Searches the kinds of the typeThree row for id and returns group2Offsets at that
        // position; 0 when the row or the id is missing.
        final int index = GameDataTable.indexOfCode(typeThree);
        if (index >= 0) {
            int size = GameDataTable.group2Kinds[index] == null ? 0 : GameDataTable.group2Kinds[index].length;
            int i = 0;
            while (i < size) {
                if (id == GameDataTable.group2Kinds[index][i]) {
                    return GameDataTable.group2Offsets[index][i];
                }
                i++;
            }
        }
        return 0;
    }

    public static short getShortValueA(int type, int code) {
        // Follows the same dispatch as getStringValue but returns a short column, with -1 when
        // nothing matches. Most types return their Widths column, but typeThree returns
        // group2Heights.
        int index = GameDataTable.indexOfCode(type);
        if (index >= 0) {
            if (type == typeOne) {
                int size = GameDataTable.group0Kinds[index] == null ? 0 : GameDataTable.group0Kinds[index].length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group0Kinds[index][i]) {
                        return GameDataTable.group0Widths[index][i];
                    }
                    i++;
                }
            } else if (type == typeTwo) {
                int size = GameDataTable.group1Kinds[index] == null ? 0 : GameDataTable.group1Kinds[index].length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group1Kinds[index][i]) {
                        return GameDataTable.group1Widths[index][i];
                    }
                    i++;
                }
            } else if (type == typeThree) {
                int size = GameDataTable.group2Kinds[index] == null ? 0 : GameDataTable.group2Kinds[index].length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group2Kinds[index][i]) {
                        return GameDataTable.group2Heights[index][i];
                    }
                    i++;
                }
            } else if (type == kindA) {
                int size = GameDataTable.group3Kinds == null ? 0 : GameDataTable.group3Kinds.length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group3Kinds[i]) {
                        return GameDataTable.group3Widths[i];
                    }
                    i++;
                }
            } else if (type == kindB) {
                int size = GameDataTable.group4Kinds == null ? 0 : GameDataTable.group4Kinds.length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group4Kinds[i]) {
                        return GameDataTable.group4Widths[i];
                    }
                    i++;
                }
            } else if (type == kindC) {
                int size = GameDataTable.group5Kinds == null ? 0 : GameDataTable.group5Kinds.length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group5Kinds[i]) {
                        return GameDataTable.group5Widths[i];
                    }
                    i++;
                }
            }
        }
        return -1;
    }

    public static short getShortValueB(int type, int code) {
        // Returns the Heights column of the chosen group, except for typeThree, which returns
        // group2Flags; -1 when nothing matches.
        int index = GameDataTable.indexOfCode(type);
        if (index >= 0) {
            if (type == typeOne) {
                int size = GameDataTable.group0Kinds[index] == null ? 0 : GameDataTable.group0Kinds[index].length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group0Kinds[index][i]) {
                        return GameDataTable.group0Heights[index][i];
                    }
                    i++;
                }
            } else if (type == typeTwo) {
                int size = GameDataTable.group1Kinds[index] == null ? 0 : GameDataTable.group1Kinds[index].length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group1Kinds[index][i]) {
                        return GameDataTable.group1Heights[index][i];
                    }
                    i++;
                }
            } else if (type == typeThree) {
                int size = GameDataTable.group2Kinds[index] == null ? 0 : GameDataTable.group2Kinds[index].length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group2Kinds[index][i]) {
                        return GameDataTable.group2Flags[index][i];
                    }
                    i++;
                }
            } else if (type == kindA) {
                int size = GameDataTable.group3Kinds == null ? 0 : GameDataTable.group3Kinds.length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group3Kinds[i]) {
                        return GameDataTable.group3Heights[i];
                    }
                    i++;
                }
            } else if (type == kindB) {
                int size = GameDataTable.group4Kinds == null ? 0 : GameDataTable.group4Kinds.length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group4Kinds[i]) {
                        return GameDataTable.group4Heights[i];
                    }
                    i++;
                }
            } else if (type == kindC) {
                int size = GameDataTable.group5Kinds == null ? 0 : GameDataTable.group5Kinds.length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group5Kinds[i]) {
                        return GameDataTable.group5Heights[i];
                    }
                    i++;
                }
            }
        }
        return -1;
    }

    public static short getShortValueC(int type, int code) {
        // Returns the Offsets column of the chosen group, except for typeThree, which returns
        // group2Widths; -1 when nothing matches.
        int index = GameDataTable.indexOfCode(type);
        if (index >= 0) {
            if (type == typeOne) {
                int size = GameDataTable.group0Kinds[index] == null ? 0 : GameDataTable.group0Kinds[index].length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group0Kinds[index][i]) {
                        return GameDataTable.group0Offsets[index][i];
                    }
                    i++;
                }
            } else if (type == typeTwo) {
                int size = GameDataTable.group1Kinds[index] == null ? 0 : GameDataTable.group1Kinds[index].length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group1Kinds[index][i]) {
                        return GameDataTable.group1Offsets[index][i];
                    }
                    i++;
                }
            } else if (type == typeThree) {
                int size = GameDataTable.group2Kinds[index] == null ? 0 : GameDataTable.group2Kinds[index].length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group2Kinds[index][i]) {
                        return GameDataTable.group2Widths[index][i];
                    }
                    i++;
                }
            } else if (type == kindA) {
                int size = GameDataTable.group3Kinds == null ? 0 : GameDataTable.group3Kinds.length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group3Kinds[i]) {
                        return GameDataTable.group3Offsets[i];
                    }
                    i++;
                }
            } else if (type == kindB) {
                int size = GameDataTable.group4Kinds == null ? 0 : GameDataTable.group4Kinds.length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group4Kinds[i]) {
                        return GameDataTable.group4Offsets[i];
                    }
                    i++;
                }
            } else if (type == kindC) {
                int size = GameDataTable.group5Kinds == null ? 0 : GameDataTable.group5Kinds.length;
                int i = 0;
                while (i < size) {
                    if (code == GameDataTable.group5Kinds[i]) {
                        return GameDataTable.group5Offsets[i];
                    }
                    i++;
                }
            }
        }
        return -1;
    }
}
