package app.ui;

import app.GameFlow;
import app.data.CityStore;
import app.data.Localizer;
import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class MapView {

    public static final int fontHeight = BasePaint.getFontHeight();
    public static byte[][] byteGrid;
    public static String[] cityNames;
    public static int[][] cityCoordsA;
    public static short[][] cityLevels;
    public static int[][] cityCoordsC;
    public static int[][] cityExtras;
    public static int selectedIndex2;
    public static int[][] cellIndexTable;
    public static byte iconType;
    public static byte[] cityIcons;
    public static byte[] cityKindB;
    public static byte[] cityKindC;
    public static byte[] cityKindD;
    public static long gridTime;

    public static short[] cellCoords;
    public static long[] countryIds;
    public static byte[] cityDataBytes;
    public static short[][] cityCells;
    public static String[] cityKeys2;
    public static byte[] cityFlags;
    public static String[] labels;
    public static String[] cityLabels;

    public static long lastSelectTime;
    public static int pageMode;

    public static String[] cachedNames;

    public static short[] cachedShorts;

    public static boolean[] visited;

    public static short[] cachedBounds;
    public static long[] times;
    public static long[] hiddenIds;

    public static boolean[] enabledFlags;
    public static long[] countryIds2;
    public static String[] cacheNames;
    public static short[] cacheValues;
    public static long[] cityOwnerIds2;
    public static short[][][] dataRecords2;

    public static String[] keyNames;
    public static byte[] cellKinds2;
    public static int pendingCount;
    public static int rIndex;
    public static short selectedIndex;
    public static String[] cityKeys;
    public static int delay;
    public static String message;
    public static int mapOffsetX;
    public static int mapOffsetY;
    public static long stampA;
    public static long stampB;

    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();

    public static int cellWidth2;
    public static int cellHeight;

    public static int[] cityColors;

    public static short[] cellSizes;

    public static short scrollX;
    public static short scrollY;

    public static short[] selectedIndexArr;

    public static short regionType;

    /**
     * Applies a city update record: first a list of cells to mark visited, then full city rows
     * matched by id. Rows whose id is not already in countryIds are read and discarded, so the
     * stream position stays correct either way.
     */
    public static void readCityUpdate(String stream) {
        short flagCount = BaseIO.readShort(stream);
        long[] ids = countryIds;
        if (ids != null && ids.length > 0) {
            // visited is rebuilt on every call, so flags from an earlier update are dropped; with
            // no countries it becomes an empty array.
            visited = new boolean[ids.length];
        } else {
            visited = new boolean[0];
        }
        for (int i = 0; i < flagCount; i++) {
            short cellX = BaseIO.readShort(stream);
            short cellY = BaseIO.readShort(stream);
            // Only the first city on a given cell is marked; a cell with no matching city is
            // consumed and ignored.
            for (int k = 0; k < countryIds.length; k++) {
                if (cityCells[k] != null && cityCells[k][0] == cellX && cityCells[k][1] == cellY) {
                    visited[k] = true;
                    break;
                }
            }
        }

        short updateCount = BaseIO.readShort(stream);
        for (int i = 0; i < updateCount; i++) {
            short[] cell = new short[2];
            long id = BaseIO.readLong(stream);
            cell[0] = BaseIO.readShort(stream);
            cell[1] = BaseIO.readShort(stream);
            // Top two bits give the number of values (0 means 4), low six bits hold each value.
            byte head = BaseIO.readByte(stream);
            // The byte is signed, but masking with 3 after the unsigned shift keeps the count in
            // 0..3. Example: head 0x85 gives count 2 and first value 5.
            int valueCount = head >>> 6 & 3;
            if (valueCount == 0) {
                valueCount = 4;
            }
            byte[] values = new byte[valueCount];
            values[0] = (byte) (head & 0x3f);
            for (int n = 1; n < valueCount; n++) {
                values[n] = (byte) (BaseIO.readByte(stream) & 0x3f);
            }
            String name = BaseIO.readUTF(stream);
            byte icon = BaseIO.readByte(stream);
            byte kindB = BaseIO.readByte(stream);
            byte kindC = BaseIO.readByte(stream);
            byte kindD = BaseIO.readByte(stream);
            String key = BaseIO.readUTF(stream);
            // The flag byte is present in the stream only when the key is non-empty; otherwise the
            // flag is stored as 0.
            byte flag = !key.equals("") ? BaseIO.readByte(stream) : (byte) 0;
            String label = BaseIO.readUTF(stream);
            String cityLabel = BaseIO.readUTF(stream);
            int[] indexPair = {BaseIO.readInt(stream), BaseIO.readInt(stream)};
            short[] levelPair = {BaseIO.readShort(stream), BaseIO.readShort(stream)};
            int[] coordsA = {BaseIO.readInt(stream), BaseIO.readInt(stream)};
            int[] coordsC = {BaseIO.readInt(stream), BaseIO.readInt(stream)};
            // These two ints are part of the record layout and must be read to keep later fields
            // aligned, even though they are not stored.
            BaseIO.readInt(stream);
            BaseIO.readInt(stream);
            short level = BaseIO.readShort(stream);
            long time = BaseIO.readLong(stream);
            for (int k = 0; k < cityCells.length; k++) {
                if (countryIds[k] != id) {
                    continue;
                }
                // Rows are replaced with freshly built arrays rather than written in place, so
                // references held elsewhere keep the old values.
                countryIds[k] = id;
                cityCells[k] = cell;
                byteGrid[k] = values;
                cityNames[k] = name;
                cityIcons[k] = icon;
                cityKindB[k] = kindB;
                cityKindC[k] = kindC;
                cityKindD[k] = kindD;
                cityKeys2[k] = key;
                cityFlags[k] = flag;
                labels[k] = label;
                cityLabels[k] = cityLabel;
                cellIndexTable[k] = indexPair;
                cityLevels[k] = levelPair;
                cityCoordsA[k] = coordsA;
                cityCoordsC[k] = coordsC;
                cityCoordsA[k] = coordsA;
                cellCoords[k] = level;
                times[k] = time;
                // CityStore is updated only for ids it already holds, with the first index value
                // and then the first level value.
                if (CityStore.indexOf(id) >= 0) {
                    CityStore.update(id, indexPair[0]);
                    CityStore.update(id, levelPair[0]);
                }
                break;
            }
        }
    }

    /**
     * Replaces the force map wholesale with count owner records, each with its own list of cells.
     */
    public static void readForceMap(String stream) {
        TipDialog.setActive(false);
        short count = BaseIO.readShort(stream);
        cityOwnerIds2 = new long[count];
        dataRecords2 = new short[count][][];
        cellKinds2 = new byte[count];
        for (int i = 0; i < count; i++) {
            cityOwnerIds2[i] = BaseIO.readLong(stream);
            cellKinds2[i] = BaseIO.readByte(stream);
            short cellCount = BaseIO.readShort(stream);
            dataRecords2[i] = new short[cellCount][2];
            for (int k = 0; k < cellCount; k++) {
                dataRecords2[i][k][0] = BaseIO.readShort(stream);
                dataRecords2[i][k][1] = BaseIO.readShort(stream);
                // If a focus cell was set (scrollX not negative), the owner covering that cell is
                // remembered in lastSelectTime; when several owners cover it, the last one read
                // wins.
                if (scrollX >= 0 && scrollX == dataRecords2[i][k][0] && scrollY == dataRecords2[i][k][1]) {
                    lastSelectTime = cityOwnerIds2[i];
                }
            }
        }
        iconType = 1;
        setupForceMap();
    }

    /**
     * Drops the force map caches and shows the notice, then rebuilds the force map before clearing
     * focus, so setupForceMap runs with the old scroll position still set.
     */
    public static void resetState(long id) {
        MapView.countryIds2 = null;
        MapView.cacheNames = null;
        MapView.cacheValues = null;
        MapView.cityOwnerIds2 = null;
        MapView.dataRecords2 = null;
        MapView.clearSelection();
        TipDialog.showNotice(Localizer.getText(2007, "di_\u63d0\u793a\u56fd\u6570\u636e", null));

        MapView.iconType = 1;
        MapView.setupForceMap();

        lastSelectTime = id;
        // -1 marks "no focus cell", which readForceMap checks before matching cells.
        scrollX = scrollY = -1;
        message = "";
        selectedIndex = -1;
    }

    /**
     * Moves the selection to the nearest visible city in one direction: 1 left, 2 right, 4 up, 8
     * down. Repeats within 300 ms of the last move are ignored.
     */
    public static void selectNearestCell(int direction) {
        if (GameFlow.currentTimeMs() - gridTime < 300L) return;   // 防抖

        int bestIndex = -1;
        // Starting at 10 limits a jump to at most 10 cells on the main axis.
        int bestDx = 10;
        int bestDy = 10;

        for (int i = 0; i < cityCells.length; i++) {
            if (cityCells[i] == null || cityCells[i].length < 2) continue;

            short[] sel = selectedIndexArr;
            if (sel == null || sel.length < 2) continue;
            // Skips cities that are not on the requested side of the current selection.
            if (!(direction == 1 && cityCells[i][0] < sel[0] || direction == 2 && cityCells[i][0] > sel[0]
                    || direction == 4 && cityCells[i][1] < sel[1] || direction == 8 && cityCells[i][1] > sel[1])) {
                continue;
            }

            int drawX = cityCells[i][0] * cellWidth2 - mapOffsetX;
            int drawY = cityCells[i][1] * cellHeight - mapOffsetY;
            // A city counts only when the middle of its cell lies fully on screen (inField returns
            // 2). The test box starts one third of a cell in and is 4/3 of a cell wide.
            if (BaseUtil.inField(drawX + cellWidth2 / 3, drawY, cellWidth2 * 2 - cellWidth2 * 2 / 3,
                    cellHeight, 0, 0, screenWidth, screenHeight) == 2) {
                // ---- 左右 ----
                if ((direction & 1) == 1 && cityCells[i][0] < sel[0]
                        && cityCells[i][1] == sel[1]
                        && sel[0] - cityCells[i][0] <= bestDx) {
                    bestDx = sel[0] - cityCells[i][0];
                    bestIndex = i;
                }
                if ((direction & 2) == 2 && cityCells[i][0] > sel[0]
                        && cityCells[i][1] == sel[1]
                        && cityCells[i][0] - sel[0] <= bestDx) {
                    bestDx = cityCells[i][0] - sel[0];
                    bestIndex = i;
                }
                // ---- 上 ----
                if ((direction & 4) == 4 && cityCells[i][1] < sel[1]) {
                    if (sel[1] - cityCells[i][1] < bestDy) {
                        bestDy = sel[1] - cityCells[i][1];
                        bestDx = BaseMath.abs(cityCells[i][0] - sel[0]);
                        bestIndex = i;
                    } else if (sel[1] - cityCells[i][1] == bestDy
                            && BaseMath.abs(cityCells[i][0] - sel[0]) <= bestDx) {
                        bestDy = sel[1] - cityCells[i][1];
                        bestDx = BaseMath.abs(cityCells[i][0] - sel[0]);
                        bestIndex = i;
                    }
                }
                // ---- 下 ----
                if ((direction & 8) == 8 && cityCells[i][1] > sel[1]) {
                    if (cityCells[i][1] - sel[1] < bestDy) {
                        bestDy = cityCells[i][1] - sel[1];
                        bestDx = BaseMath.abs(cityCells[i][0] - sel[0]);
                        bestIndex = i;
                    } else if (cityCells[i][1] - sel[1] == bestDy
                            && BaseMath.abs(cityCells[i][0] - sel[0]) <= bestDx) {
                        bestDy = cityCells[i][1] - sel[1];
                        bestDx = BaseMath.abs(cityCells[i][0] - sel[0]);
                        bestIndex = i;
                    }
                }
            }
        }
        // When nothing qualifies, the selection and the debounce time are left unchanged.
        if (bestIndex >= 0) {
            selectedIndexArr = cityCells[bestIndex];
            selectedIndex2 = bestIndex;
            gridTime = GameFlow.currentTimeMs();
        }
    }

    public static void setPageMode(int mode) {
        pageMode = mode;
    }

    public static void clearTables() {
        MapView.countryIds = null;
        MapView.cityCells = null;
        MapView.byteGrid = null;
        MapView.cityNames = null;
        MapView.cityIcons = null;
        MapView.cityKindB = null;
        MapView.cityKindC = null;
        MapView.cityKindD = null;
        MapView.cityKeys2 = null;
        MapView.cityFlags = null;
        MapView.labels = null;
        MapView.cityLabels = null;
        MapView.cellIndexTable = null;
        MapView.cityLevels = null;
        MapView.cityCoordsA = null;
        MapView.cityCoordsC = null;
        MapView.cellCoords = null;
        MapView.times = null;
        MapView.cityExtras = null;
    }

    /**
     * Draws the left cap, repeats the middle piece, then pins the right cap to the screen edge.
     * Example: length 100, caps 10 and 10, middle 20 gives (100-10-10)/20+1 = 5 middle pieces.
     */
    public static void drawScrollBar(int x, int y, int length) {
        int width = BaseRes.getResWidth(1919, 0);
        int mw1 = BaseRes.getResWidth(1920, 0);
        int mw2 = BaseRes.getResWidth(1921, 0);
        // The bar is drawn 5 pixels left of the requested x.
        x = x - 5;
        BaseRes.drawPng(1919, x, y, 0);
        int count = (length - width - mw2) / mw1 + 1;

        for (int i = 0; i < count; i++) {
            BaseRes.drawPng(1920, x + width + i * mw1, y, 0);
        }

        BaseRes.drawPng(1921, screenWidth - mw2, y, 0);
    }

    /**
     * Draws a country tab from its slice of sprite sheet 1925 when the name matches one of the 14
     * known names; otherwise it draws shadowed text in the country colour.
     */
    public static void drawTabLabel(String tabName, int x, int y, int w, int h) {
        boolean drawn = true;
        if (cityKeys == null) {
            cityKeys = new String[14];
            cityKeys[0] = Localizer.getText(1956, "di_\u56fd\u80e1", null);
            cityKeys[1] = Localizer.getText(1957, "di_\u56fd\u9648", null);
            cityKeys[2] = Localizer.getText(1958, "di_\u56fd\u6c49", null);
            cityKeys[3] = Localizer.getText(1959, "di_\u56fd\u5434", null);
            cityKeys[4] = Localizer.getText(1960, "di_\u56fd\u664b", null);
            cityKeys[5] = Localizer.getText(1949, "di_\u56fd\u9c81", null);
            cityKeys[6] = Localizer.getText(2074, "di_\u56fd\u695a", null);
            cityKeys[7] = Localizer.getText(1961, "di_\u56fd\u86ee", null);
            cityKeys[8] = Localizer.getText(1962, "di_\u56fd\u7f8c", null);
            cityKeys[9] = Localizer.getText(1963, "di_\u56fd\u8700", null);
            cityKeys[10] = Localizer.getText(1964, "di_\u56fd\u9b4f", null);
            cityKeys[11] = Localizer.getText(1965, "di_\u56fd\u79e6", null);
            cityKeys[12] = Localizer.getText(1966, "di_\u56fd\u71d5", null);
            cityKeys[13] = Localizer.getText(1967, "di_\u56fd\u8d75", null);
        }

        // The slice width and height are measured once; the sheet is split evenly into 14 slices,
        // one per name.
        if (pendingCount == 0) {
            pendingCount = BaseRes.getResWidth(1925, 0) / cityKeys.length;
            rIndex = BaseRes.getResHeight(1925, 0);
        }

        for (int i = 0; i < cityKeys.length; i++) {
            if (tabName.equals(cityKeys[i])) {
                BaseRes.drawPng(1925, x + (w - pendingCount) / 2, y + (h - rIndex) / 2, i * pendingCount, 0, pendingCount, rIndex, 0, true);
                drawn = false;
                break;
            }
        }

        if (drawn) {
            int index = indexOfCountry(tabName);
            int tx = x + (w - BasePaint.getStringWidth(tabName)) / 2;
            int ty = y + (h - fontHeight) / 2;
            // indexOfCountry must return a valid index into cityColors for any name that reaches
            // this point.
            TipDialog.drawShadowText(tabName, tx, ty, cityColors[index], 0, 0);
        }
    }

    public static void drawSpriteAt(String resPath, int x, int y) {
        // The sprite is drawn only when newSprite does not return 1.
        if (resPath != null && BaseRes.newSprite(resPath, 1461, 0, 0, false) != 1) {
            BaseRes.playSprite(resPath, 0, -1);
            BaseRes.runSprite(resPath);
            BaseRes.moveSprite(resPath, x, y);
            BaseRes.drawSprite(resPath, 0);
        }
    }

    public static void setEnabled(int index, boolean enabled) {
        if (index >= 0 && index < enabledFlags.length) {
            enabledFlags[index] = enabled;
        }
    }

    /**
     * Keeps at most 10 pending rows. Empty rows are ignored, and further rows are dropped once all
     * slots are full.
     */
    public static void addPendingText(String row) {
        if (row.equals("")) return;

        if (MapView.keyNames == null) {
            MapView.keyNames = new String[10];
        }

        for (int i = 0; i < 10; i++) {
            if (MapView.keyNames[i] == null) {
                MapView.keyNames[i] = row;
                break;
            }
        }
    }

    public static void drawButtonIcon(int x, int y, boolean isSmall) {
        int res;

        if (isSmall) {
            res = 1882;
        } else {
            res = 1883;
        }

        // Skin mode 1 uses its own pair of button images in place of the defaults.
        if (ScriptManager.getSkinMode() == 1) {
            res = 5707;
            if (isSmall) res = 5708;
        }

        BaseRes.drawPng(res, x, y, 0);
    }

    public static void setTableData(long[] longArg, String[] stringArg, short[] shortArg1, short[] shortArg2) {
        MapView.cachedNames = stringArg;
        MapView.cachedShorts = shortArg1;
        MapView.cachedBounds = shortArg2;
        MapView.hiddenIds = longArg;
    }

    /**
     * resetState clears the focus cell, so the new focus must be set after it.
     */
    public static void setFocus(short x, short y, String label) {
        MapView.resetState(-1L);
        MapView.scrollX = x;
        MapView.scrollY = y;
        MapView.message = label;
    }

    /**
     * Places the box up-left of the point, flipping it right or down when it would go off screen.
     * The padding signs follow the chosen flip, and the text is centred in the rest of the box.
     */
    public static void drawMessageBox(int x, int y) {
        int boxW = BaseRes.getResWidth(12622, 0);
        int boxH = BaseRes.getResHeight(12622, 0);
        int dstX = x - boxW;
        int dstY = y - boxH;
        int trans = 0;
        int cellX = -15;
        int cellY = -10;

        if (dstX < 0 && dstY < 0) {
            trans = 3;
        } else if (dstX < 0) {
            trans = 2;
            cellX = 15;
        } else if (dstY < 0) {
            trans = 1;
            cellY = 10;
        } else {
            cellX = 15;
            cellY = 10;
        }

        // A flipped box is placed 7 pixels past the point.
        if (dstX < 0) dstX = x + 7;
        if (dstY < 0) dstY = y + 7;
        BaseRes.drawPng(12622, dstX, dstY, trans);

        String text = MapView.message;
        int drawX = dstX + (boxW - cellY - BasePaint.getStringWidth(text)) / 2;
        int drawY = dstY + (boxH - cellX - BasePaint.getFontHeight()) / 2;
        TipDialog.drawColoredString(text, drawX, drawY, 0, 0xffffff);
    }

    /**
     * Returns the mode actually used. Platform mode 3 always forces mode 1, and -1 picks mode 1
     * when result state 0 is set or config value 11 is non-zero.
     */
    public static int enterMode(int mode, long id) {
        if (PlatformInfo.getMode() == 3) {
            mode = 1;
        }

        if (mode == -1) {
            if (BattleResult.hasState(0) || ScriptManager.getSetting(11) != 0) {
                mode = 1;
            } else {
                mode = 0;
            }
        }

        if (mode == 1) {
            // The previous scene is recorded before switching to scene 12, so it can be returned
            // to.
            GameFlow.setPrevScene(GameFlow.getScene());
            BattleCtrl.reset();
            BattleCtrl.setTarget(id);
            GameFlow.setCurrentScene(12);
            BattleCtrl.setMode(1);
        } else {
            BattleResult.setTarget(id);
            BattleResult.setMode(0);
        }

        return mode;
    }

    public static void setData(byte[] data) {
        MapView.cityDataBytes = data;
    }

    /**
     * Only the first matching row is updated. An unknown key does nothing, but a matching row must
     * already have its coordinate arrays allocated.
     */
    public static void setPointsForKey(long key, int x1, int y1, int x2, int y2, int x3, int y3) {
        if (MapView.countryIds == null) return;

        for (int i = 0; i < MapView.countryIds.length; i++) {
            if (MapView.countryIds[i] == key) {
                MapView.cityCoordsC[i][0] = x1;
                MapView.cityCoordsC[i][1] = y1;
                MapView.cityCoordsA[i][0] = x2;
                MapView.cityCoordsA[i][1] = y2;
                MapView.cityExtras[i][0] = x3;
                MapView.cityExtras[i][1] = y3;
                break;
            }
        }
    }

    public static void setLevelForKey(long key, short level, long time) {
        if (MapView.countryIds == null) return;

        for (int i = 0; i < MapView.countryIds.length; i++) {
            if (MapView.countryIds[i] == key) {
                MapView.cellCoords[i] = level;
                MapView.times[i] = time;
                break;
            }
        }
    }

    /**
     * Sends the coordinates as packet 4104: a skin tag (10 for skin mode 1, else 0), a count byte,
     * then x,y shorts. The count is cast to a byte, so more than 127 entries would be sent as a
     * wrong count.
     */
    public static void saveCoords(short[][] coords) {
        BaseIO.openDos("cacheData");
        byte tag = 0;
        if (ScriptManager.getSkinMode() == 1) {
            tag = 10;
        }
        BaseIO.writeByte("cacheData", tag);
        BaseIO.writeByte("cacheData", (byte) coords.length);

        for (int i = 0; i < coords.length; i++) {
            BaseIO.writeShort("cacheData", coords[i][0]);
            BaseIO.writeShort("cacheData", coords[i][1]);
        }

        byte[] data = BaseIO.dos2DataArray("cacheData");
        BaseIO.closeDos("cacheData");
        PacketBuffer.add((short) 4104, data);
    }

    public static void tick() {}

    public static void dispose() {}

    public static void refresh() {}

    public static void reload() {}

    public static void select(int index) {}

}
