/*
 * Parses a binary record file into parallel static arrays keyed by record id, keeps a small table
 * of grouped short values, and builds display text from each record's conditions. loadRecords
 * keeps id, name, category, description and optional hint, rarity, icon, level, cost, and a list
 * of condition ids each with integer parameters. Every other section is read past so the stream
 * stays aligned. Lookups find a record's position with a linear scan of recordIds and return a
 * default on a miss. Condition text comes from StringTable, which loadStrings fills;
 * getFirstParams and buildText only use conditions whose id StringTable knows, so loadStrings must
 * run before them.
 */
package app.data;

import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

public class RecordTable2 {
    /**
     * groupIds[i] is the id of the list in groupValues[i]; loadGroups is the only method here that
     * fills both.
     */
    public static byte[] groupIds;
    public static short[][] groupValues;
    public static short[] recordIds;
    public static byte[] categories;
    public static byte[] rarities;
    public static String[] names;
    public static String[] descriptions;
    public static String[] hints;
    public static short[] iconIds;
    public static short[][] conditionIds;
    public static int[][][] paramArrays;
    public static byte[] levels;
    public static short[] costs;
    public static int[] weights;
    public static int[] durations;
    public static int[] prices;
    public static short[][][] tiers;

    /**
     * Stays true until loadGroups has run, because loadGroups is the only method that assigns
     * groupValues; loadRecords does not change it.
     */
    public static boolean isUnloaded() {
        return groupValues == null;
    }

    /**
     * Queues a PacketBuffer entry under id 4422 whose payload is a single zero byte.
     */
    public static void init() {
        PacketBuffer.add((short) 4422, new byte[]{0x00});
    }

    /**
     * Each record is read in this order: id, name, category (a short narrowed to byte),
     * description, a skipped short and int, rarity, icon, level, cost, a skipped byte, int and
     * byte, the condition list, then four skipped sections. Counts are read as signed values and
     * must not be negative. Every read must match the file layout, because one missing or extra
     * read shifts all later records.
     */
    public static void loadRecords(String fileName) {
        short count = BaseIO.readShort(fileName);
        recordIds = new short[count];
        categories = new byte[count];
        rarities = new byte[count];
        names = new String[count];
        descriptions = new String[count];
        hints = new String[count];
        iconIds = new short[count];
        levels = new byte[count];
        conditionIds = new short[count][];
        paramArrays = new int[count][][];
        costs = new short[count];
        int i;
        String text;
        for (i = 0; i < count; i++) {
            recordIds[i] = BaseIO.readShort(fileName);
            names[i] = BaseIO.readUTF(fileName);
            categories[i] = (byte) BaseIO.readShort(fileName);
            text = BaseIO.readUTF(fileName);
            // 描述中可附带 "#probability#" 之后的提示文本
            if (text.indexOf("#probability#") >= 0) {
                // Text before the marker becomes the description and text after it the hint; for
                // example "Heals#probability#50% chance" gives "Heals" and "50% chance". A record
                // without the marker keeps a null hint, so getHint returns null for it but "" for
                // an unknown id.
                String[] split = ExtAPI.split(text, "#probability#");
                descriptions[i] = split[0];
                hints[i] = split[1];
            } else {
                descriptions[i] = text;
            }
            BaseIO.readShort(fileName);
            BaseIO.readInt(fileName);
            rarities[i] = BaseIO.readByte(fileName);
            iconIds[i] = BaseIO.readShort(fileName);
            levels[i] = BaseIO.readByte(fileName);
            costs[i] = BaseIO.readShort(fileName);
            BaseIO.readByte(fileName);
            BaseIO.readInt(fileName);
            BaseIO.readByte(fileName);
            // Condition j of a record pairs conditionIds[i][j] with the int list
            // paramArrays[i][j]; each list has its own byte count in front.
            byte listCount = BaseIO.readByte(fileName);
            conditionIds[i] = new short[listCount];
            paramArrays[i] = new int[listCount][];
            for (int j = 0; j < listCount; j++) {
                conditionIds[i][j] = BaseIO.readShort(fileName);
                int paramCount = BaseIO.readByte(fileName);
                paramArrays[i][j] = new int[paramCount];
                for (int k = 0; k < paramCount; k++) {
                    paramArrays[i][j][k] = BaseIO.readInt(fileName);
                }
            }
            // 以下各段数据不保存, 只按类型读过
            int attrCount = BaseIO.readByte(fileName);
            // The bytes after an attribute type depend on the type. Types 4, 5, 10, 11, 12 and 13
            // carry one byte, types 6 to 9 one int, type 16 one UTF string, and any other type
            // nothing. A new type with a payload needs its own branch here, or every later field
            // misaligns.
            for (int p = 0; p < attrCount; p++) {
                int attrType = BaseIO.readByte(fileName);
                if (attrType == 4) {
                    BaseIO.readByte(fileName);
                } else if (attrType == 10) {
                    BaseIO.readByte(fileName);
                } else if (attrType == 5) {
                    BaseIO.readByte(fileName);
                } else if (attrType == 11) {
                    BaseIO.readByte(fileName);
                } else if (attrType == 6) {
                    BaseIO.readInt(fileName);
                } else if (attrType == 7) {
                    BaseIO.readInt(fileName);
                } else if (attrType == 8) {
                    BaseIO.readInt(fileName);
                } else if (attrType == 9) {
                    BaseIO.readInt(fileName);
                } else if (attrType == 12) {
                    BaseIO.readByte(fileName);
                } else if (attrType == 13) {
                    BaseIO.readByte(fileName);
                } else if (attrType == 16) {
                    BaseIO.readUTF(fileName);
                }
            }
            // Section payloads by type: 0 holds short pairs; 1 and 3 hold three shorts plus a
            // byte-counted list of shorts; 2 holds short, byte, short; 14 holds a UTF string, a
            // byte and three byte-counted short lists; 15 is laid out like 14 with one more short
            // at the end. Any other type has no payload.
            int sectionCount = BaseIO.readByte(fileName);
            for (int q = 0; q < sectionCount; q++) {
                int sectionType = BaseIO.readByte(fileName);
                if (sectionType == 0) {
                    int entryCount = BaseIO.readByte(fileName);
                    for (int l = 0; l < entryCount; l++) {
                        BaseIO.readShort(fileName);
                        BaseIO.readShort(fileName);
                    }
                } else if (sectionType == 1) {
                    int entryCount = BaseIO.readByte(fileName);
                    for (int m = 0; m < entryCount; m++) {
                        BaseIO.readShort(fileName);
                        BaseIO.readShort(fileName);
                        BaseIO.readShort(fileName);
                        int idCount = BaseIO.readByte(fileName);
                        for (int n = 0; n < idCount; n++) {
                            BaseIO.readShort(fileName);
                        }
                    }
                } else if (sectionType == 2) {
                    int entryCount = BaseIO.readByte(fileName);
                    for (int o = 0; o < entryCount; o++) {
                        BaseIO.readShort(fileName);
                        BaseIO.readByte(fileName);
                        BaseIO.readShort(fileName);
                    }
                } else if (sectionType == 3) {
                    int entryCount = BaseIO.readByte(fileName);
                    for (int m = 0; m < entryCount; m++) {
                        BaseIO.readShort(fileName);
                        BaseIO.readShort(fileName);
                        BaseIO.readShort(fileName);
                        int idCount = BaseIO.readByte(fileName);
                        for (int n = 0; n < idCount; n++) {
                            BaseIO.readShort(fileName);
                        }
                    }
                } else if (sectionType == 14) {
                    int entryCount = BaseIO.readByte(fileName);
                    for (int r = 0; r < entryCount; r++) {
                        BaseIO.readUTF(fileName);
                        BaseIO.readByte(fileName);
                        int firstCount = BaseIO.readByte(fileName);
                        int s = 0;
                        while (s < firstCount) {
                            BaseIO.readShort(fileName);
                            ++s;
                        }
                        int secondCount = BaseIO.readByte(fileName);
                        int t = 0;
                        while (t < secondCount) {
                            BaseIO.readShort(fileName);
                            ++t;
                        }
                        int thirdCount = BaseIO.readByte(fileName);
                        int u = 0;
                        while (u < thirdCount) {
                            BaseIO.readShort(fileName);
                            ++u;
                        }
                    }
                } else if (sectionType == 15) {
                    int entryCount = BaseIO.readByte(fileName);
                    for (int v = 0; v < entryCount; ++v) {
                        BaseIO.readUTF(fileName);
                        BaseIO.readByte(fileName);
                        int firstCount = BaseIO.readByte(fileName);
                        int w = 0;
                        while (w < firstCount) {
                            BaseIO.readShort(fileName);
                            ++w;
                        }
                        int secondCount = BaseIO.readByte(fileName);
                        int x = 0;
                        while (x < secondCount) {
                            BaseIO.readShort(fileName);
                            ++x;
                        }
                        int thirdCount = BaseIO.readByte(fileName);
                        int y = 0;
                        while (y < thirdCount) {
                            BaseIO.readShort(fileName);
                            ++y;
                        }
                        BaseIO.readShort(fileName);
                    }
                }
            }
            // Only flag type 2 is followed by a short; every other flag type is just the type
            // byte.
            int flagCount = BaseIO.readByte(fileName);
            for (int z = 0; z < flagCount; z++) {
                int flagType = BaseIO.readByte(fileName);
                if (flagType == 2) {
                    BaseIO.readShort(fileName);
                }
            }
            // Items under group type 0 are short, byte, int, and items under type 1 are short,
            // byte; other group types carry no item list.
            int groupCount = BaseIO.readByte(fileName);
            for (int g = 0; g < groupCount; g++) {
                int groupType = BaseIO.readByte(fileName);
                if (groupType == 0) {
                    int itemCount = BaseIO.readByte(fileName);
                    for (int h = 0; h < itemCount; h++) {
                        BaseIO.readShort(fileName);
                        BaseIO.readByte(fileName);
                        BaseIO.readInt(fileName);
                    }
                } else if (groupType == 1) {
                    int itemCount = BaseIO.readByte(fileName);
                    for (int h = 0; h < itemCount; h++) {
                        BaseIO.readShort(fileName);
                        BaseIO.readByte(fileName);
                    }
                }
            }
        }
    }

    /**
     * Returns the parameters of the first condition that StringTable has text for. It returns null
     * when the record is unknown or when none of its conditions has text. The stored array itself
     * is returned, so changes made by the caller show up in the table.
     */
    public static int[] getFirstParams(int recordId) {
        int index = indexOfRecord(recordId);
        if (index >= 0) {
            for (int i = 0; i < conditionIds[index].length; i++) {
                if (StringTable.indexOfId(conditionIds[index][i]) >= 0) {
                    return paramArrays[index][i];
                }
            }
        }
        return null;
    }

    /**
     * Returns the record's stored row of parameter lists, one per condition, or null for an
     * unknown id.
     */
    public static int[][] getParamArrays(int recordId) {
        int index = indexOfRecord(recordId);
        if (index >= 0) {
            return paramArrays[index];
        }
        return null;
    }

    public static short getIcon(int recordId) {
        int index = indexOfRecord(recordId);
        if (index >= 0) {
            return iconIds[index];
        }
        return -1;
    }

    /**
     * Returns the first matching position if an id repeats. It must follow loadRecords, because
     * recordIds is read directly.
     */
    public static int indexOfRecord(int recordId) {
        for (int i = 0; i < recordIds.length; i++) {
            if (recordIds[i] == recordId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * These four getters return 0 (null for getTiers) both for an unknown id and while the backing
     * array is null; loadRecords does not fill weights, durations, prices or tiers.
     */
    public static int getWeight(int recordId) {
        int index = indexOfRecord(recordId);
        if (index >= 0 && weights != null) {
            return weights[index];
        }
        return 0;
    }

    public static int getDuration(int recordId) {
        int index = indexOfRecord(recordId);
        if (index >= 0 && durations != null) {
            return durations[index];
        }
        return 0;
    }

    public static short[][] getTiers(int recordId) {
        int index = indexOfRecord(recordId);
        if (index >= 0 && tiers != null) {
            return tiers[index];
        }
        return null;
    }

    public static int getPrice(int recordId) {
        int index = indexOfRecord(recordId);
        if (index >= 0 && prices != null) {
            return prices[index];
        }
        return 0;
    }

    public static String getName(int recordId) {
        int index = indexOfRecord(recordId);
        if (index >= 0) {
            return names[index];
        }
        return "";
    }

    public static String getHint(int recordId) {
        int index = indexOfRecord(recordId);
        if (index >= 0) {
            return hints[index];
        }
        return "";
    }

    /**
     * Cost, category, rarity and icon lookups return -1 for an unknown id.
     */
    public static int getCost(int recordId) {
        int index = indexOfRecord(recordId);
        if (index >= 0) {
            return costs[index];
        }
        return -1;
    }

    public static int getCategory(int recordId) {
        int index = indexOfRecord(recordId);
        if (index >= 0) {
            return categories[index];
        }
        return -1;
    }

    public static int getRarity(int recordId) {
        int index = indexOfRecord(recordId);
        if (index >= 0) {
            return rarities[index];
        }
        return -1;
    }

    /**
     * Each group is an id byte, then a byte count, then that many shorts; both counts are signed
     * bytes, so they must be 0 to 127.
     */
    public static void loadGroups(String fileName) {
        byte groupCount = BaseIO.readByte(fileName);
        groupIds = new byte[groupCount];
        groupValues = new short[groupCount][];
        for (int i = 0; i < groupCount; i++) {
            groupIds[i] = BaseIO.readByte(fileName);
            byte count = BaseIO.readByte(fileName);
            groupValues[i] = new short[count];
            for (int j = 0; j < count; j++) {
                groupValues[i][j] = BaseIO.readShort(fileName);
            }
        }
    }

    /**
     * Replaces the contents of StringTable; call it before getFirstParams or buildText.
     */
    public static void loadStrings(String fileName) {
        StringTable.load(fileName);
    }

    public static String getDescription(int recordId) {
        int index = indexOfRecord(recordId);
        if (index >= 0) {
            return descriptions[index];
        }
        return "";
    }

    /**
     * Returns the first group whose id matches, or null when loadGroups has not run or no group
     * has that id. The stored id is a byte, so only ids from -128 to 127 can match.
     */
    public static short[] getGroupValues(int groupId) {
        if (groupIds != null) {
            for (int i = 0; i < groupIds.length; i++) {
                if (groupIds[i] == groupId) {
                    return groupValues[i];
                }
            }
        }
        return null;
    }

    /**
     * Joins, in condition order, the templates of the conditions that StringTable knows. The
     * variant is chosen by parameter count, because getText's type argument is params.length: a
     * condition with two parameters uses its kind-2 text. Each parameter then fills the first '#'
     * still left, so "Attack +# for # turns" with {5, 3} gives "Attack +5 for 3 turns". Extra
     * parameters are dropped once no '#' remains. An unknown record gives "".
     */
    public static String buildText(int recordId) {
        int index = indexOfRecord(recordId);
        if (index >= 0) {
            String text = "";
            for (int i = 0; i < conditionIds[index].length; i++) {
                if (StringTable.indexOfId(conditionIds[index][i]) >= 0) {
                    int[] params = paramArrays[index][i];
                    String template = StringTable.getText(conditionIds[index][i], params.length);
                    if (params != null) {
                        // 依次用参数替换模板中的 "#" 占位符
                        for (int j = 0; j < params.length; j++) {
                            int placeholder = template.indexOf("#");
                            if (placeholder >= 0) {
                                template = BaseUtil.replace(template, placeholder, "" + params[j]);
                            }
                        }
                    }
                    text += template;
                }
            }
            return text;
        }
        return "";
    }

    // members the city panel uses
    /** Description of the record, shown before its condition text (getBody). */
    public static String getHeader(short recordId) {
        // Gives "" for an unknown id, through getDescription.
        return getDescription(recordId);
    }

    /** Condition text of the record (buildText). */
    public static String getBody(short recordId) {
        return buildText(recordId);
    }
    // end of members the city panel uses
}
