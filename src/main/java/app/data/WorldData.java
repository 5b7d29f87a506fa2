/*
 * Holds world-map state parsed from a server blob: cities, tasks, buildings, a stage table and
 * three layers of named tile groups, each stored as parallel static arrays indexed by record
 * position. loadStages is the entry point. It reads the stage table and then each layer, calling
 * loadCities, loadTasks or loadBuildings right after the matching layer. It then reads per-id
 * flags for cities and buildings, passes the rest of the blob to GeneralStore and LongKeyMap, and
 * finally sets ready. Getters read the arrays by position or find a position from an id or area
 * key, and many do no null or bounds checks. Per-record flags carry over across reloads by
 * matching ids.
 */
package app.data;

import app.GameFlow;
import app.ui.ArmyScreen;
import app.ui.ClanBrotherData;
import app.ui.GameConfig;
import app.ui.SoundManager2;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;

public class WorldData {
    /**
     * Per-task id and flag, parallel to taskIds, that loadTasks carries over to a reloaded list by
     * matching ids.
     */
    public static long[] taskRecordIds;
    public static int[] taskRecordFlags;
    public static long[] buildingIds;
    public static long[][] buildingAreaKeys;
    public static byte[] buildingTypes;
    public static long[] buildingValues;
    public static String[] buildingNames;
    public static short[][] buildingPositions;
    public static long[] buildingTimes;
    public static byte[] buildingFlags;
    /**
     * Set to true only when loadStages finishes; consumeReady reads it and can clear it.
     */
    public static boolean ready;
    /**
     * One row per stage: [0] is a byte widened to short, [1] a short.
     */
    public static short[][] stageTable;
    /**
     * Slots 0 to 2 hold the groups of layer types 1 to 3; each group is an array of shorts.
     */
    public static short[][][] layerTiles;
    public static String[][] layerNames;
    /**
     * One key per group of layer 2, read alongside that group; groupKeys refers to the same array.
     */
    public static long[] taskMapIds;
    public static long[] cityIds;
    public static long[][] cityAreaKeys;
    public static byte[][] cityAreaFlags;
    public static short[][] cityPositions;
    /**
     * High nibble of each city's packed byte, read in loadCities.
     */
    public static byte[] cityModes;
    public static long[] cityCosts;
    public static byte[] cityLevels;
    public static String[] cityNames;
    /**
     * Absolute end time in milliseconds on the GameFlow clock; tickTimers sets an expired entry to
     * 0.
     */
    public static long[] cityEndTimes;
    public static long[] cityValues;
    /**
     * Low nibble of each city's packed byte.
     */
    public static byte[] cityPriorities;
    public static byte[] cityFlags;
    /**
     * Per-city id and flag, parallel to cityIds, carried over by loadCities when a city keeps its
     * id.
     */
    public static long[] cityRecordIds;
    public static int[] cityRecordFlags;
    public static long[] taskIds;
    public static String[] taskNames;
    public static byte[] taskTypes;
    public static String[] taskLabels;
    public static long[] taskValues;
    public static long[] taskEndTimes;
    public static long[] taskExtras;
    /**
     * Fifteen labels read by position through getLabel; the last three are plain literals and do
     * not go through Localizer.
     */
    public static final String[] labels = new String[]{Localizer.getText(2214, "di_\u6d3e\u9063", (String[][]) null), Localizer.getText(632, "di_\u63a0\u593a", (String[][]) null), Localizer.getText(2196, "di_\u9a7b\u5b88", (String[][]) null), Localizer.getText(633, "di_\u963b\u51fb", (String[][]) null), Localizer.getText(2088, "di_\u653b\u5360", (String[][]) null), Localizer.getText(2181, "di_\u6d88\u706d", (String[][]) null), Localizer.getText(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null), Localizer.getText(2215, "di_\u4fa6\u67e5", (String[][]) null), Localizer.getText(2216, "di_\u95ef\u5173", (String[][]) null), Localizer.getText(2217, "di_\u62a2\u57ce", (String[][]) null), Localizer.getText(2218, "di_\u57ce\u4e3b\u7ade\u9009", (String[][]) null), Localizer.getText(2219, "di_\u51fa\u5f81\u526f\u672c", (String[][]) null), "\u7ade\u6280\u573a", "\u62bc\u9556", "\u5bfb\u5b9d"};
    /**
     * Five entries, so valid indexes are 0 to 4, the same range getCityState returns.
     */
    public static String[] phaseNames = new String[]{Localizer.getText(2220, "di_\u884c\u519b\u4e2d", (String[][]) null), Localizer.getText(2191, "di_\u6218\u6597\u4e2d", (String[][]) null), Localizer.getText(2221, "di_\u8fd4\u56de\u9014\u4e2d", (String[][]) null), Localizer.getText(2222, "di_\u7b49\u5f85\u4e2d", (String[][]) null), Localizer.getText(2223, "di_\u5df2\u8fd4\u56de", (String[][]) null)};

    public static long[] getCityIds() {
        // Returns an empty array instead of null, so callers can loop without a null check.
        return cityIds == null ? new long[0] : cityIds;
    }

    public static long getHeroId(int index) {
        // Has a side effect: it writes the task id at index into taskRecordIds[index], then
        // returns that task's record flag. It returns -1 if the flags are not loaded or index is
        // out of range, and in that case nothing is written.
        long id = getStageId(index);
        if (taskRecordFlags != null && index >= 0 && index < taskRecordFlags.length) {
            taskRecordIds[index] = id;
            return (long)taskRecordFlags[index];
        } else {
            return -1L;
        }
    }

    public static int countTasks() {
        return taskNames == null ? 0 : taskNames.length;
    }

    public static long[] getAreaIds(int index) {
        // No null or bounds check; valid only after loadCities.
        return cityAreaKeys[index];
    }

    /**
     * Returns the first city whose area-key list contains key. The loop is bounded by
     * cityPositions, which loadCities sizes to the same count as cityAreaKeys.
     */
    public static int findMapIndex(long key) {
        if (cityPositions == null) {
            return -1;
        } else {
            for(int i = 0; i < cityPositions.length; ++i) {
                if (BaseMath.isContains(key, cityAreaKeys[i]) >= 0) {
                    return i;
                }
            }

            return -1;
        }
    }

    public static int findHeroIndex(long id) {
        // Passes on isContains' result as is: a city position, or a negative value when the id is
        // absent.
        return cityIds != null ? BaseMath.isContains(id, cityIds) : -1;
    }

    public static int findTaskIndex(long id) {
        return taskIds != null ? BaseMath.isContains(id, taskIds) : -1;
    }

    public static String getCityNameByKey(long key) {
        // Throws if cities are not loaded; returns "" when no city lists the key.
        for(int i = 0; i < cityNames.length; ++i) {
            if (BaseMath.isContains(key, cityAreaKeys[i]) >= 0) {
                return cityNames[i];
            }
        }

        return "";
    }

    public static String getBuildingNameByKey(long key) {
        for(int i = 0; i < buildingNames.length; ++i) {
            if (BaseMath.isContains(key, buildingAreaKeys[i]) >= 0) {
                return buildingNames[i];
            }
        }

        return "";
    }

    public static int getCityLevelByKey(long key) {
        // Returns -1 when no city lists the key.
        for(int i = 0; i < cityLevels.length; ++i) {
            if (BaseMath.isContains(key, cityAreaKeys[i]) >= 0) {
                return cityLevels[i];
            }
        }

        return -1;
    }

    public static int getAreaFlag(int index, long key) {
        // The flag is stored at the same position as the matching key. Example: keys {10, 20} with
        // flags {0, 3} and key 20 give 3.
        int position = BaseMath.isContains(key, cityAreaKeys[index]);
        return position >= 0 ? (int)cityAreaFlags[index][position] : -1;
    }

    /**
     * Returns the first position whose level equals id and whose cost equals key, or -1; nothing
     * is added. A null cityLevels is replaced by an empty array, so the scan then finds nothing.
     */
    public static int findOrAddRecord(int id, long key) {
        if (cityLevels == null) {
            cityLevels = new byte[0];
        }

        for(int i = 0; i < cityLevels.length; ++i) {
            if (cityLevels[i] == id && cityCosts[i] == key) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the mode of the matching record, or -1 if no record matches.
     */
    public static int getFlagByKey(int id, long key) {
        int i = findOrAddRecord(id, key);
        return i >= 0 ? (int)cityModes[i] : -1;
    }

    public static void markHeroUsed(long id) {
        // Marks a task, found by id, with flag 1; loadTasks keeps that flag if the next list still
        // contains the id.
        int hi = findTaskIndex(id);
        if (hi >= 0) {
            taskRecordFlags[hi] = 1;
        }

    }

    /**
     * Matches id against each building's area keys; findBuildingId matches against the building
     * ids themselves.
     */
    public static int findBuildingIndex(long id) {
        if (buildingAreaKeys == null) {
            return -1;
        } else {
            for(int i = 0; i < buildingAreaKeys.length; ++i) {
                if (BaseMath.isContains(id, buildingAreaKeys[i]) >= 0) {
                    return i;
                }
            }

            return -1;
        }
    }

    public static void recordHero(long id) {
        // Stores the id and flag 1 at the city's position; loadCities copies both to the same city
        // after a reload.
        int hero = findHeroIndex(id);
        if (hero >= 0) {
            cityRecordIds[hero] = id;
            cityRecordFlags[hero] = 1;
            cityRecordIds[hero] = id;
        }

    }

    public static long getCityCost(int index) {
        return cityCosts[index];
    }

    public static long getCityValue(int index) {
        return cityValues[index];
    }

    public static long[] getBuildingArea(int index) {
        return buildingAreaKeys[index];
    }

    public static String getBuildingTextAt(int layerType, int i) {
        // layerType is 1-based (1 to 3) and the decrement turns it into slot 0 to 2. Any other
        // value throws, because layerNames has exactly three slots. Returns the group name, or ""
        // when the layer or group is missing.
        --layerType;
        return layerNames != null && layerNames[layerType] != null && i >= 0 && i < layerNames[layerType].length ? layerNames[layerType][i] : "";
    }

    /**
     * Totals the entries of every layer-2 group, including the -1 fill entries. Example: groups of
     * 4 and 6 entries give 10.
     */
    public static int countMapTiles() {
        if (layerTiles == null) {
            return 0;
        } else if (layerTiles[1] == null) {
            return 0;
        } else {
            int count = 0;

            for(int i = 0; i < layerTiles[1].length; ++i) {
                if (layerTiles[1][i] != null) {
                    count += layerTiles[1][i].length;
                }
            }

            return count;
        }
    }

    public static void clearAll() {
        // Nulls the city, task and building arrays and the stage table. It leaves layerTiles,
        // layerNames, taskMapIds, groupKeys, taskValues and ready untouched.
        stageTable = null;
        cityIds = null;
        cityAreaKeys = null;
        cityAreaFlags = null;
        cityPositions = null;
        cityModes = null;
        cityCosts = null;
        cityLevels = null;
        cityPriorities = null;
        cityNames = null;
        cityEndTimes = null;
        cityValues = null;
        cityFlags = null;
        cityRecordIds = null;
        cityRecordFlags = null;
        taskIds = null;
        taskNames = null;
        taskTypes = null;
        taskLabels = null;
        taskEndTimes = null;
        taskExtras = null;
        taskRecordIds = null;
        taskRecordFlags = null;
        buildingIds = null;
        buildingAreaKeys = null;
        buildingTypes = null;
        buildingValues = null;
        buildingNames = null;
        buildingPositions = null;
        buildingTimes = null;
        buildingFlags = null;
        onReadyChanged(false);
    }

    /**
     * Uses the same 1-based layer mapping as getBuildingTextAt, but returns an empty array instead
     * of null.
     */
    public static short[] getMapTile(int type1based, int i) {
        --type1based;
        return layerTiles != null && layerTiles[type1based] != null && i >= 0 && i < layerTiles[type1based].length ? layerTiles[type1based][i] : new short[0];
    }

    public static long getCooldown(int i) {
        // Time left until the city's end time, floored at 0. Example: end 5000, now 3000 gives
        // 2000; now 6000 gives 0. An end time zeroed by tickTimers also gives 0.
        long remaining = cityEndTimes[i] - GameFlow.currentTimeMs();
        return remaining < 0L ? 0L : remaining;
    }

    public static String getCityName(int i) {
        return cityNames[i];
    }

    public static int countBuildings() {
        return buildingIds == null ? 0 : buildingIds.length;
    }

    public static int getBuildingFlag(int i) {
        return buildingFlags[i];
    }

    public static String getBuildingName(int i) {
        return buildingNames[i];
    }

    public static byte getBuildingType(int i) {
        // Returns -1 when buildings are not loaded or i is past the end; a negative i still
        // throws.
        return buildingTypes != null && buildingTypes.length > i ? buildingTypes[i] : -1;
    }

    public static byte getEventType(int i) {
        return taskTypes[i];
    }

    public static String getTaskLabel(int i) {
        return taskLabels[i];
    }

    public static long getTaskValue(int i) {
        return taskValues[i];
    }

    public static String getEventTitle(int i) {
        // Types 1, 15, 17 and 19 each get their own title; every other type uses the text with key
        // 2088.
        return taskTypes[i] == 1 ? Localizer.getText(632, "di_\u63a0\u593a", (String[][]) null) : (taskTypes[i] == 15 ? "\u7ade\u6280\u573a" : (taskTypes[i] == 17 ? "\u52ab\u9556" : (taskTypes[i] == 19 ? "\u593a\u5b9d" : Localizer.getText(2088, "di_\u653b\u5360", (String[][]) null))));
    }

    public static String getPhaseName(int i) {
        return phaseNames[i];
    }

    public static String getTaskName(int i) {
        return taskNames[i];
    }

    public static long getBuildingValue(int i) {
        return buildingValues[i];
    }

    public static long getBuildingId(int i) {
        // Bounds-checked, but throws if buildingIds is null.
        return i >= 0 && i < buildingIds.length ? buildingIds[i] : -1L;
    }

    public static int findBuildingId(long id) {
        return buildingIds == null ? -1 : BaseMath.isContains(id, buildingIds);
    }

    public static long getBuildingTime(int i) {
        return buildingTimes[i];
    }

    public static long getStageId(int i) {
        // Returns -1 when tasks are not loaded or i is out of range.
        return taskIds == null ? -1L : (i >= 0 && i < taskIds.length ? taskIds[i] : -1L);
    }

    public static long getHeroSlot(int i) {
        return cityRecordFlags != null && i >= 0 && i < cityRecordFlags.length ? (long)cityRecordFlags[i] : -1L;
    }

    public static byte getCityLevel(int i) {
        return cityLevels[i];
    }

    public static long getRemainingTime(int i) {
        // Same floor at 0 as getCooldown, applied to task end times.
        long remaining = taskEndTimes[i] - GameFlow.currentTimeMs();
        return remaining < 0L ? 0L : remaining;
    }

    public static int getCityPriority(int i) {
        // Returns the mode (high nibble); getPriority returns the low nibble.
        return cityModes[i];
    }

    public static short[][] getStageTable() {
        return stageTable;
    }

    public static int getPriority(int i) {
        return cityPriorities[i];
    }

    public static short[][] getLayerTiles(int type1based) {
        --type1based;
        // Returns null, not an empty array, when the layer is missing.
        return layerTiles != null && layerTiles[type1based] != null ? layerTiles[type1based] : null;
    }

    public static boolean consumeReady(boolean reset) {
        // A true reset clears ready, so a later call sees false until the next loadStages
        // completes.
        boolean result = ready;
        if (reset) {
            ready = false;
        }

        return result;
    }

    public static int getCityState(int i) {
        // The end time is read first, so cityEndTimes must be loaded even when a flag decides the
        // result. Flag 2 gives 1 and flag 1 gives 3, both ahead of the timer. After that, expired
        // gives 4 for mode 6 and 1 otherwise; running gives 2 for mode 6 and 0 otherwise. Example:
        // no flags, mode 6, end time past gives 4.
        long remaining = cityEndTimes[i] - GameFlow.currentTimeMs();
        if (cityFlags != null && i < cityFlags.length && cityFlags[i] == 2) {
            return 1;
        } else if (cityFlags != null && i < cityFlags.length && cityFlags[i] == 1) {
            return 3;
        } else if (remaining <= 0L) {
            return cityModes[i] == 6 ? 4 : 1;
        } else {
            return cityModes[i] == 6 ? 2 : 0;
        }
    }

    public static boolean hasStages() {
        return taskIds != null && taskIds.length > 0;
    }

    public static String getLabel(int i) {
        return i >= 0 && i < labels.length ? labels[i] : "";
    }

    /**
     * The body is empty, so calls from clearAll, loadTasks and setChanged have no effect here.
     */
    public static void onReadyChanged(boolean ready) {
    }

    /**
     * Reads a stage count and pairs, then a layer count and one section per layer; the order of
     * the sections below is fixed by the read position.
     */
    public static void loadStages(String data) {
        short stageCount = BaseIO.readShort(data);
        stageTable = new short[stageCount][2];

        for(int i = 0; i < stageCount; ++i) {
            stageTable[i][0] = (short)BaseIO.readByte(data);
            stageTable[i][1] = BaseIO.readShort(data);
        }

        byte layerCount = BaseIO.readByte(data);
        // There are always three slots, whatever layerCount is. A type byte other than 1 to 3
        // consumes nothing more, so the bytes after it are read as the next layer.
        layerTiles = new short[3][][];
        layerNames = new String[3][];
        // These stay null unless a type-2 layer appears; they reach ArmyScreen only when
        // tasksLoaded is true.
        short[] columns = null;
        short[] rows = null;
        boolean tasksLoaded = false;

        for(int layer = 0; layer < layerCount; ++layer) {
            byte layerType = BaseIO.readByte(data);
            short count;
            if (layerType == 1) {
                count = BaseIO.readShort(data);
                layerTiles[0] = new short[count][];
                layerNames[0] = new String[count];

                for(int i = 0; i < count; ++i) {
                    layerNames[0][i] = BaseIO.readUTF(data);
                    short tileCount = BaseIO.readShort(data);
                    layerTiles[0][i] = new short[tileCount];

                    for(int j = 0; j < tileCount; ++j) {
                        layerTiles[0][i][j] = BaseIO.readShort(data);
                    }
                }

                // City records follow the layer-1 groups directly in the blob.
                loadCities(data);
            } else if (layerType == 2) {
                count = BaseIO.readShort(data);
                layerTiles[1] = new short[count][];
                layerNames[1] = new String[count];
                taskMapIds = new long[count];
                // Both names point to one array, so a change made through either name is seen
                // through both.
                groupKeys = taskMapIds;
                columns = new short[count];
                rows = new short[count];

                for(int i = 0; i < count; ++i) {
                    layerNames[1][i] = BaseIO.readUTF(data);
                    short tileCount = BaseIO.readShort(data);
                    layerTiles[1][i] = new short[tileCount];

                    for(int j = 0; j < tileCount; ++j) {
                        // Prefilling with -1 makes every slot that no filled entry covers read as
                        // -1.
                        layerTiles[1][i][j] = -1;
                    }

                    taskMapIds[i] = BaseIO.readLong(data);
                    columns[i] = BaseIO.readShort(data);
                    rows[i] = BaseIO.readShort(data);
                    short filledCount = BaseIO.readShort(data);

                    // filled tiles are stored after the first columns * rows entries
                    for(int j = 0; j < filledCount; ++j) {
                        // Example: columns 3, rows 2, tileCount 8 and filledCount 3 give indexes
                        // 6, 7 and 8. The third value is read but dropped, which keeps the read
                        // position aligned.
                        int tileIndex = columns[i] * rows[i] + j;
                        short tile = BaseIO.readShort(data);
                        if (tileIndex >= 0 && tileIndex < tileCount) {
                            layerTiles[1][i][tileIndex] = tile;
                        }
                    }
                }

                // Task records follow the layer-2 groups directly.
                loadTasks(data);
                tasksLoaded = true;
            } else if (layerType == 3) {
                count = BaseIO.readShort(data);
                layerTiles[2] = new short[count][];
                layerNames[2] = new String[count];

                for(int i = 0; i < count; ++i) {
                    layerNames[2][i] = BaseIO.readUTF(data);
                    short tileCount = BaseIO.readShort(data);
                    layerTiles[2][i] = new short[tileCount];

                    for(int j = 0; j < tileCount; ++j) {
                        layerTiles[2][i][j] = BaseIO.readShort(data);
                    }
                }

                // Building records follow the layer-3 groups directly.
                loadBuildings(data);
            }
        }

        // loadIndexTable sizes cityFlags from cityIds, so it must run after loadCities. Each of
        // these readers consumes its own section in this order.
        loadIndexTable(data);
        loadFlags(data);
        GeneralStore.loadSide(0, data);
        GeneralStore.loadSide(1, data);
        LongKeyMap.load(data);
        // Set only after every section has been read; an exception before this point leaves ready
        // unchanged.
        ready = true;
        // The list is rebuilt only when layer 2 was present, the scene is 32 and ArmyScreen's
        // state is 6.
        if (tasksLoaded && GameFlow.getScene() == 32 && ArmyScreen.screenState == 6) {
            ArmyScreen.rebuildList(columns, rows);
        }

    }

    /**
     * Replaces every task array. It copies the old ids first so it can detect new ones, and
     * carries record flags over by id.
     */
    public static void loadTasks(String data) {
        short count = BaseIO.readShort(data);
        boolean changed = false;
        int oldLength;
        long[] oldIds;
        if (taskIds != null) {
            oldLength = taskIds.length;
            oldIds = new long[oldLength];

            for(int i = 0; i < oldLength; ++i) {
                oldIds[i] = taskIds[i];
            }
        } else {
            oldIds = null;
            // -1 marks that there was no previous list, so the size-change request below is
            // skipped on the first load.
            oldLength = -1;
        }

        taskIds = new long[count];
        taskNames = new String[count];
        taskTypes = new byte[count];
        taskLabels = new String[count];
        taskValues = new long[count];
        taskEndTimes = new long[count];
        taskExtras = new long[count];
        long[] oldRecordIds = taskRecordIds;
        int[] oldRecordFlags = taskRecordFlags;
        taskRecordIds = new long[count];
        taskRecordFlags = new int[count];

        for(int i = 0; i < count; ++i) {
            taskIds[i] = BaseIO.readLong(data);
            taskNames[i] = BaseIO.readUTF(data);
            taskTypes[i] = BaseIO.readByte(data);
            taskLabels[i] = BaseIO.readUTF(data);
            taskValues[i] = BaseIO.readLong(data);
            // The int is an offset from now, and the absolute end time is stored. Example: now
            // 100000 and offset 30000 give 130000.
            taskEndTimes[i] = GameFlow.currentTimeMs() + (long)BaseIO.readInt(data);
            taskExtras[i] = BaseIO.readLong(data);
            // A task whose id is not among the old record ids keeps record id 0 and flag 0.
            if (oldRecordIds != null) {
                for(int j = 0; j < oldRecordIds.length; ++j) {
                    if (taskIds[i] == oldRecordIds[j]) {
                        taskRecordIds[i] = taskIds[i];
                        taskRecordFlags[i] = oldRecordFlags[j];
                        break;
                    }
                }
            }
        }

        // Requests social info 2 only when SaveData has ids for 2 and the task count differs from
        // the previous load.
        if (SaveData.getIds(2) != null && oldLength != -1 && oldLength != count) {
            ClanBrotherData.requestSocialInfo(2);
        }

        // changed when a task id appears that was not in the previous list
        if (oldIds != null) {
            for(int i = 0; i < taskIds.length; ++i) {
                boolean found = false;

                for(int j = 0; j < oldIds.length; ++j) {
                    if (taskIds[i] == oldIds[j]) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    changed = true;
                    break;
                }
            }
        } else if (taskIds != null && taskIds.length > 0) {
            if (GameConfig.getOs().equals("j2me")) {
                SoundManager2.applySound(1, 1, "choose.mav", 1);
            }
            changed = true;
        }

        if (changed) {
            onReadyChanged(changed);
        }

    }

    public static void loadFlags(String data) {
        // Each call starts the flags at 0. If buildings are not loaded, findBuildingId returns -1
        // for every entry, so nothing is written.
        if (buildingIds != null) {
            buildingFlags = new byte[buildingIds.length];
        }

        short count = BaseIO.readShort(data);

        for(int i = 0; i < count; ++i) {
            long id = BaseIO.readLong(data);
            byte flag = BaseIO.readByte(data);
            // Entries with unknown building ids are still read, which keeps the read position
            // aligned, but they are skipped.
            int index = findBuildingId(id);
            if (index >= 0) {
                buildingFlags[index] = flag;
            }
        }

    }

    /**
     * Zeroes at most one expired city timer and at most one expired task timer per call. The
     * return ends the method once a task timer is cleared. Later calls clear the rest, and a
     * zeroed entry is never matched again.
     */
    public static void tickTimers() {
        long now = GameFlow.currentTimeMs();
        if (cityEndTimes != null) {
            for(int i = 0; i < cityEndTimes.length; ++i) {
                if (cityEndTimes[i] != 0L && now >= cityEndTimes[i]) {
                    cityEndTimes[i] = 0L;
                    break;
                }
            }
        }

        if (taskEndTimes != null) {
            for(int i = 0; i < taskEndTimes.length; ++i) {
                if (taskEndTimes[i] != 0L && now >= taskEndTimes[i]) {
                    taskEndTimes[i] = 0L;
                    return;
                }
            }
        }

    }

    public static void loadIndexTable(String data) {
        // Rebuilt at the current city count, so flags from the previous load are dropped;
        // unmatched ids are read and skipped.
        cityFlags = new byte[cityIds == null ? 0 : cityIds.length];
        short count = BaseIO.readShort(data);

        for(int i = 0; i < count; ++i) {
            long id = BaseIO.readLong(data);
            byte flag = BaseIO.readByte(data);
            int index = findHeroIndex(id);
            if (index >= 0) {
                cityFlags[index] = flag;
            }
        }

    }

    /**
     * Replaces every city array. Per city it reads an id, area keys with flags, cost, level, name,
     * position, the packed mode/priority byte, a timer offset and a value.
     */
    public static void loadCities(String data) {
        short count = BaseIO.readShort(data);
        cityIds = new long[count];
        cityAreaKeys = new long[count][];
        cityAreaFlags = new byte[count][];
        cityPositions = new short[count][2];
        cityModes = new byte[count];
        cityCosts = new long[count];
        cityLevels = new byte[count];
        cityPriorities = new byte[count];
        cityNames = new String[count];
        cityEndTimes = new long[count];
        cityValues = new long[count];
        long[] oldRecordIds = cityRecordIds;
        int[] oldRecordFlags = cityRecordFlags;
        cityRecordIds = new long[count];
        cityRecordFlags = new int[count];

        for(int i = 0; i < count; ++i) {
            cityIds[i] = BaseIO.readLong(data);
            byte areaCount = BaseIO.readByte(data);
            cityAreaKeys[i] = new long[areaCount];
            cityAreaFlags[i] = new byte[areaCount];

            for(int j = 0; j < areaCount; ++j) {
                cityAreaKeys[i][j] = BaseIO.readLong(data);
                cityAreaFlags[i][j] = BaseIO.readByte(data);
            }

            cityCosts[i] = BaseIO.readLong(data);
            cityLevels[i] = BaseIO.readByte(data);
            cityNames[i] = BaseIO.readUTF(data);
            cityPositions[i][0] = BaseIO.readShort(data);
            cityPositions[i][1] = BaseIO.readShort(data);
            byte packed = BaseIO.readByte(data);
            // high nibble is the mode, low nibble the priority
            cityModes[i] = (byte)(packed >>> 4 & 15);
            cityPriorities[i] = (byte)(packed & 15);
            // Same conversion from offset to absolute time as for tasks.
            cityEndTimes[i] = GameFlow.currentTimeMs() + (long)BaseIO.readInt(data);
            cityValues[i] = BaseIO.readLong(data);
            // Same carry-over by id as in loadTasks; cities not found keep record id 0 and flag 0.
            if (oldRecordIds != null) {
                for(int j = 0; j < oldRecordIds.length; ++j) {
                    if (cityIds[i] == oldRecordIds[j]) {
                        cityRecordIds[i] = cityIds[i];
                        cityRecordFlags[i] = oldRecordFlags[j];
                        break;
                    }
                }
            }
        }

    }

    /**
     * Replaces every building array except buildingFlags, which loadFlags rebuilds later in
     * loadStages; records are not carried over.
     */
    public static void loadBuildings(String data) {
        short count = BaseIO.readShort(data);
        buildingIds = new long[count];
        buildingAreaKeys = new long[count][];
        buildingPositions = new short[count][2];
        buildingTypes = new byte[count];
        buildingValues = new long[count];
        buildingNames = new String[count];
        buildingTimes = new long[count];

        for(int i = 0; i < count; ++i) {
            buildingIds[i] = BaseIO.readLong(data);
            byte areaCount = BaseIO.readByte(data);
            buildingAreaKeys[i] = new long[areaCount];

            for(int j = 0; j < areaCount; ++j) {
                buildingAreaKeys[i][j] = BaseIO.readLong(data);
            }

            buildingValues[i] = BaseIO.readLong(data);
            buildingTypes[i] = BaseIO.readByte(data);
            buildingNames[i] = BaseIO.readUTF(data);
            buildingPositions[i][0] = BaseIO.readShort(data);
            buildingPositions[i][1] = BaseIO.readShort(data);
            // The long read is elapsed time, stored as a start time. Example: now 100000 and 40000
            // elapsed give 60000.
            buildingTimes[i] = GameFlow.currentTimeMs() - BaseIO.readLong(data);
        }

    }

    // members the army screen uses (ArmyScreen calls the data above under these names; see
    // requests/data-net.md, armyscreen)
    /** taskMapIds under the army screen's name: the key of each task-layer group, sent with 5632. */
    public static long[] groupKeys;

    public static short[][] getAllEntries() {
        return getStageTable();
    }

    /**
     * kind is the 1-based layer type, as in getMapTile.
     */
    public static short[] getGroupEntries(int kind, int index) {
        return getMapTile(kind, index);
    }

    public static String getGroupTitle(int kind, int index) {
        return getBuildingTextAt(kind, index);
    }

    public static long[] getCityArmyIds(int i) {
        return getAreaIds(i);
    }

    public static long getCityCooldown(int i) {
        return getCooldown(i);
    }

    /** Absolute arrival time of expedition i while it is under way (as ArmyScreen does for warnings). */
    public static long getArriveTime(int i) {
        // Once the cooldown reaches 0 this returns the current time rather than the stored end.
        // Example: end 5000, now 3000 gives 2000 + 3000 = 5000.
        return getCooldown(i) + GameFlow.currentTimeMs();
    }

    public static int getCityType(int i) {
        // Returns the low-nibble priority, not the mode.
        return getPriority(i);
    }

    public static String getCityTypeName(int mode) {
        return getLabel(mode);
    }

    public static String getStateName(int state) {
        return getPhaseName(state);
    }

    public static int getCityIdByKey(long id) {
        // Returns a city position or a negative value, not an id.
        return findHeroIndex(id);
    }

    public static int getArmyRelation(int index, long key) {
        return getAreaFlag(index, key);
    }

    public static int findWarnIndex(long id) {
        return findTaskIndex(id);
    }

    public static String getWarnTypeName(int i) {
        return getEventTitle(i);
    }

    public static int findGarrisonIndex(long id) {
        return findBuildingId(id);
    }

    /** Garrison subtype (6 = treasure), the building group's twin of getCityLevel. */
    public static byte getBuildingLevel(int i) {
        // Returns -1 when buildings are not loaded or i is past the end.
        return getBuildingType(i);
    }

    public static long[] getGarrisonArmyIds(int i) {
        return getBuildingArea(i);
    }

    public static String getGarrisonName(int i) {
        return getBuildingName(i);
    }

    public static long getGarrisonStartTime(int i) {
        return getBuildingTime(i);
    }

    public static void setChanged(boolean changed) {
        // Forwards to the empty onReadyChanged; ready is not changed.
        onReadyChanged(changed);
    }

    public static boolean isChanged(boolean reset) {
        // Reads the ready flag that loadStages sets; there is no separate changed flag.
        return consumeReady(reset);
    }

    /** The reply to the army screen's request 5632 is the world blob that loadStages reads. */
    public static void loadArmyData(String data) {
        loadStages(data);
    }
    // end of members the army screen uses

    // members LoginScreen uses
    /** The game-login reply carries the whole world block that loadStages reads (data-net, 18:18). */
    public static void readFrom(String data) {
        loadStages(data);
    }
    // end of members LoginScreen uses
}
