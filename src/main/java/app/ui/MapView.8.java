package app.ui;

import app.GameFlow;
import app.data.GameState;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.StateStore;
import app.net.PacketBuffer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
* 地图场景：大地图与城池显示、地图卷轴移动。 保存大地图当前查看位置、城池信息、大地图数据资源。
*/
public class MapView {

    public static int cellWidth2;
    public static int cellHeight;
    public static boolean autoFlag;
    public static byte loadedFlag;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();
    public static final byte[] tipTypes;
    public static final short[][] tipIconIds;
    public static final short[][] cellDefaults;

    public static int messageIndex;
    public static long lastActionTime;
    public static int buttonX;
    public static int bodyOffset;
    public static int mapOffsetX;
    public static int mapOffsetY;
    public static byte[] dataBytes;
    public static byte iconType;
    public static boolean active;
    public static byte[] colorBytes;
    public static int mIndex;
    public static int columnCount;
    public static int rowCount;
    public static boolean dirty;
    public static boolean hasPendingMap;
    public static short[] cityFlags1;
    public static short[] cityFlags2;
    public static long[] countryIds;
    public static String[] cacheNames;
    public static short[] cacheValues;
    public static short[][] cityCells;
    public static String[] cityLabels;
    public static short[][] cityLevels;
    public static String[] keyNames;
    public static int confirmState;
    public static int hasTitle;
    public static int cursor; 
    public static String mapName;

    public static boolean focusFlag;

    public static int levelCounter;
    public static int currentCity;
    public static int lastMapMark;
    public static int cursorIndex;
    public static int pageIndex;
    public static int tableBase;
    public static int listIndex;
    public static int mapHeight;
    public static short[] windowBounds;
    public static int mode;
    public static boolean[] enabledFlags;
    public static short markValue;

    public static String[] buttonNames;
    public static short[][] cellRects;
    public static int[][] cityCoordsC;
    public static String[][] buttonLabels;
    public static long dataDelay;
    public static boolean forceFlag;

    public static int getCityClassify(int index) {
        return MapView.classifyLabel(MapView.cityLabels[index]);
    }

    public static int classifyLabel(String label) {
        return label != null && !label.equals("") ? GameState.classifyName(label) : 4;
    }

    /**
     * Type 1 drops any pending mode and opens level menu 4. Any other type treats the coordinates
     * as a map point to centre on the screen.
     */
    public static void readMapPosition(String data) {
        byte posType = BaseIO.readByte(data);
        int posX = BaseIO.readInt(data);
        int posY = BaseIO.readInt(data);
        if (posType == 1) {
            MapView.clearPendingMode();
            MapView.drawLevelMenu(4);
        } else {
            // This centres a 128 by 64 area on the screen. On a 240 by 320 screen, a point at
            // (500, 400) gives an offset of (444, 272). Negative results are clamped to 0 so the
            // view never starts left of or above the map.
            posX = posX - (BaseUtil.getScreenW() - 128) / 2;
            posY = posY - (BaseUtil.getScreenH() - 64) / 2;
            MapView.setMapOffset(posX >= 0 ? posX : 0, posY >= 0 ? posY : 0);
        }
    }

    public static void readCellTable(String data) {
        // The two shorts are pixel sizes, and they are turned into cell counts rounded up by one.
        // cellWidth2 and cellHeight must already be non-zero here, or the division throws.
        MapView.listIndex = BaseIO.readShort(data) / MapView.cellWidth2 + 1;
        MapView.mapHeight = BaseIO.readShort(data) / MapView.cellHeight + 1;
        // The count sizes all three parallel arrays. Each record is read as a long, then a UTF
        // string, then a short, and that order must match the sender.
        short count = BaseIO.readShort(data);
        MapView.countryIds = new long[count];
        MapView.cacheNames = new String[count];
        MapView.cacheValues = new short[count];

        for (int fi = 0; fi < MapView.countryIds.length; fi++) {
            MapView.countryIds[fi] = BaseIO.readLong(data);
            MapView.cacheNames[fi] = BaseIO.readUTF(data);
            MapView.cacheValues[fi] = BaseIO.readShort(data);
        }

        // The notice comes after the city request, so it is shown once the table is in place.
        MapView.requestForceMapCity();
        TipDialog.showNotice(Localizer.getText(2021, "di_提示初始城池", null));
    }

    public static void clearNotices() {
        MapView.keyNames = null;
    }

    public static void drawNoticeScroll() {
        long currentTime = GameFlow.currentTimeMs();
        if (MapView.keyNames == null) {
            return;
        }
        // An empty head slot means the queue has been drained. Dropping the array makes later
        // frames return at once.
        if (MapView.keyNames[0] == null) {
            MapView.keyNames = null;
            return;
        }

        // Advancing only after 50 ms have passed keeps the scroll speed tied to time rather than
        // to the frame rate.
        if (currentTime - MapView.lastActionTime >= 50L) {
            MapView.levelCounter = MapView.levelCounter + 90 / 30;
            MapView.lastActionTime = currentTime;
        }
        // the text starts moving in from the right edge once the counter passes 90
        int x = MapView.levelCounter >= 90 ? MapView.levelCounter - 90 : 0;
        int startYPos = 0;
        if (ScriptManager.getPlatformCode() == 1) {
            startYPos = BaseRes.getResHeight(5747, 0) + BaseRes.getResHeight(5957, 0) + 5;
        } else {
            startYPos = MapView.hasTitle + MapView.bodyOffset;
        }

        int clipX = MapView.screenWidth;
        int mapState = GameFlow.getScene();
        // The back frame is skipped only on scene 6 with mode 0, or on scene 13 while the fief map
        // is drawing.
        if ((mapState != 6 && mapState != 13) || (mapState == 13 && !FiefBuildMap.isDrawing())
                || (mapState == 6 && (MapView.mode != 0))) {
            TipDialog.drawFramedBox(8, -5, startYPos - 5, MapView.screenWidth + 10, MapView.fontHeight + 10);
        }
        TipDialog.drawFramedBox(5, -5, startYPos - 5, MapView.screenWidth + 10, MapView.fontHeight + 10);
        BasePaint.setColor(0xFFFF00);
        String sysStr = "【" + Localizer.getText(150, "di_系统", null) + "】";
        String drawStr = sysStr + MapView.keyNames[0];
        BasePaint.setClip(0, startYPos, clipX, MapView.fontHeight + 2);
        int textX = -x + clipX;
        TipDialog.drawShadowText(drawStr, textX, startYPos, 0xFFFF00, 0, 0);
        BasePaint.setClip(0, 0, MapView.screenWidth, MapView.screenHeight);
        int strWidth = BasePaint.getStringWidth(drawStr);
        // Once the whole string has scrolled past the left edge, the queue of ten notices shifts
        // down by one and the counter restarts. A null in slot 0 then clears the queue on the next
        // frame.
        if (textX + strWidth < 0) {
            // The loop starts at 0 but only copies from i = 1 to 9, so slot 0 is overwritten by
            // slot 1 and slot 9 is freed below. The array must hold at least ten entries.
            for (int i = 0; i < 10; i++) {
                if (i > 0) {
                    MapView.keyNames[i - 1] = MapView.keyNames[i];
                }
            }
            MapView.keyNames[9] = null;
            MapView.levelCounter = 0;
        }
    }

    /**
     * The return value is the selected entry 0 to 3 on the frame the menu confirms, 4 once the
     * restore step started by entry 0 reports a result, and -1 otherwise.
     */
    public static int handleMapMenuKey() {
        if (MapView.loadedFlag == 0) {
            String temp = MenuBuffer.runMenu("ForeUI_GAMESET", 3);
            // Only a result ending in "2" counts as a confirmation. Other results keep the menu
            // open.
            if (temp.endsWith("2")) {
                byte b = MenuBuffer.getSelected("ForeUI_GAMESET");
                if (b == 0) {
                    MapView.focusFlag = true;
                    LoginScreen.resetDownloadState();
                    // Setting this to 1 makes later calls poll the restore state instead of
                    // running the menu again.
                    MapView.loadedFlag = 1;
                } else if (b == 1) {
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(24);
                    MailScreen.resetState();
                    MailScreen.setMenuPage(2);
                    MailScreen.setPendingState(2);
                    MailScreen.setPageName(Localizer.getText(1659, "di_客服", null));
                } else if (b == 2) {
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(62);
                    MenuController.openMainMenu();
                    MapView.currentCity = -1;
                } else if (b == 3) {
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(-3);
                    ShiftMenu.resetState();
                }
                return b;
            }
        } else if (MapView.loadedFlag == 1) {
            if (LoginScreen.handleRestoreState() >= 0) {
                return 4;
            }
        }
        return -1;
    }

    public static boolean isEnabled(int index) {
        if (index >= 0 && index < MapView.enabledFlags.length) {
            return MapView.enabledFlags[index];
        }
        return false;
    }

    /**
     * The level indexes tipIconIds, cellDefaults and tipTypes in parallel, so all three must have
     * an entry for it. A null or empty icon row gives a list with no items.
     */
    public static void drawLevelMenu(int level) {
        MapView.messageIndex = level;
        final int height = 135;
        int d = BaseRes.getResWidth(8126, 0) + 30;
        short x = (short) ((BaseUtil.getScreenW() - d) / 2);
        int y = (short) (DialogUi.screenHeight - height) / 2;
        String[] menuItems = null;
        if ((MapView.tipIconIds[level] != null) && (MapView.tipIconIds[level].length > 0)) {
            int itemWidth = BaseRes.getResWidth(MapView.tipIconIds[level][0], 0) + 40;
            menuItems = new String[MapView.tipIconIds[level].length];

            for (int fi = 0; fi < MapView.tipIconIds[level].length; fi++) {
                menuItems[fi] = "" + MapView.tipIconIds[level][fi];
                CommandBuffer.add(menuItems[fi], 40, MapView.tipIconIds[level][fi],
                        MapView.cellDefaults[level][fi], null, itemWidth);
            }
        }

        // Level 0 shows for 1000 ms. Other levels show for 30000 ms when their tip type is 1, and
        // otherwise use 0.
        int duration = level == 0 ? 1000 : MapView.tipTypes[MapView.messageIndex] == 1 ? 30000 : 0;
        TipDialog.setupList(x, y, d, height, menuItems, duration, MapView.tipTypes[MapView.messageIndex],
                0);
    }

    /**
     * The code is stored in confirmState so a later answer to the dialog can tell which question
     * was asked. Codes other than 0 to 2 only store the code and hide the dialog.
     */
    public static void showNoticeByCode(int param1) {
        MapView.confirmState = param1;

        if (param1 == 0) {
            TipDialog.showWarning(Localizer.getText(68, "di_提示未开放", null));
            TipDialog.setNotice(false);
        } else if (param1 == 1) {
            TipDialog.showTipWithMode(Localizer.getText(1755, "di_提示返回重登录", null), 0);
        } else if (param1 == 2) {
            TipDialog.showTipWithMode(Localizer.getText(1953, "di_提示退出游戏", null), 0);
        }
        TipDialog.setVisible(false);
    }

    public static void processFrame() {
        if (MapView.iconType == 0) {
            MapView.drawForceMap();
            MapView.drawForceCountry();
        } else if (MapView.iconType == 1) {
            MapView.drawForceMap();
        }

        if (TipDialog.isTipVisible()) {
            TipDialog.setNotice(false);
            TipDialog.drawTip();
        }
    }

    /**
     * The point is first clamped so that a full screen fits inside the map. A map smaller than the
     * screen can still leave a negative value here.
     */
    public static void scrollMapTo(int x, int y) {
        if (x < 0) {
            x = 0;
        }
        if (MapView.screenWidth + x > BaseRes.getMapW(MapView.mapName)) {
            x = BaseRes.getMapW(MapView.mapName) - MapView.screenWidth;
        }
        if (y < 0) {
            y = 0;
        }
        if (MapView.screenHeight + y > BaseRes.getMapH(MapView.mapName)) {
            y = BaseRes.getMapH(MapView.mapName) - MapView.screenHeight;
        }
        // The clamped, uncentred position is sent to the server before the centring shift is
        // applied.
        MapView.saveViewOffset(x, y);
        final int dx = (BaseUtil.getScreenW() - 128) / 2;
        int offsetX = x - dx;
        // The vertical centring shift is skipped when the view already touches the bottom edge of
        // the map, so the view stays flush with it.
        if (MapView.screenHeight + y < BaseRes.getMapH(MapView.mapName)) {
            final int dy = (BaseUtil.getScreenH() - 64) / 2;
            y -= dy;
        }
        int offsetY = y;

        MapView.setMapOffset(offsetX < 0 ? 0 : offsetX, offsetY < 0 ? 0 : offsetY);
        MapView.mode = 0;
        MapView.drawLevelMenu(1);
    }

    /**
     * autoFlag marks that the offset was set locally. handleMapData uses it to rebuild the buffer
     * map at this offset instead of appending data.
     */
    public static void setMapOffset(int x, int y) {
        MapView.mapOffsetX = x;
        MapView.mapOffsetY = y;
        MapView.autoFlag = true;
    }

    public static void drawCityPanel(int cityMenu) {
        int w = BaseRes.getResWidth(2099, 0);
        int h = BaseRes.getResHeight(2099, 0);
        int resX1 = BaseRes.getResHeight(1919, 0);
        int h2 = TipDialog.getIconHeight(5);
        int d = TipDialog.getDigitWidth(5);
        if (BaseExt.getCurPatForm() != 3 && (BaseExt.getCurPatForm() != 3)) {
            // Narrow screens of 240 pixels or less get a 75-pixel panel in city mode so the main
            // view keeps more width.
            MapView.buttonX = (cityMenu == 1 && MapView.screenWidth <= 240) ? 75 : 100;
            MapView.bodyOffset = (cityMenu == 1 ? (h * 2 + 9) : 50);
            MapView.cursor = MapView.screenWidth - MapView.buttonX;
            // When active on screens under 480 pixels wide, the panel starts 18 pixels down
            // instead of 1.
            MapView.lastMapMark = MapView.active && (MapView.screenWidth < 480) ? 18 : 1;
            MapView.hasTitle = MapView.lastMapMark + resX1;
        } else {
            MapView.buttonX = 130;
            MapView.bodyOffset = 75;
            MapView.cursor = MapView.screenWidth - MapView.buttonX;
            MapView.lastMapMark = MapView.active && (MapView.screenWidth < 480) ? 18 : 1;
            MapView.hasTitle = 30;
            resX1 = 30;
        }
        if ((cityMenu == 0) || (FiefBuildMap.isBuildEnabled())) {
            TipDialog.drawFramedBox(8, MapView.cursor, MapView.hasTitle - 2,
                    MapView.buttonX, MapView.bodyOffset + 5);
        }
        drawScrollBar(MapView.cursor, MapView.lastMapMark, MapView.buttonX);
        int y = MapView.hasTitle + MapView.bodyOffset + 2;

        if (cityMenu == 1) {
            int index = BuildPanel2.getBuildProgress();
            if ((index >= 0)) {
                String msgStr = StateStore.getNameByIndex(index);
                int msgWidth = MapView.buttonX - 20;
                int msgX = MapView.cursor + 10;
                int strWidth = BasePaint.getStringWidth(msgStr);
                if (strWidth <= msgWidth) {
                    MapView.mIndex = 0;
                    msgX += (msgWidth - strWidth) / 2;
                } else {
                    // Names wider than the box scroll one pixel per frame. After passing their
                    // full width they restart from the right at -msgWidth.
                    MapView.mIndex += 1;
                    if (MapView.mIndex > strWidth) {
                        MapView.mIndex = -msgWidth;
                    }
                }
                // The clip is saved and restored around the name so a clip set by the caller
                // survives.
                int[] clip = BasePaint.getClip();
                BasePaint.setClip(msgX, MapView.lastMapMark, msgWidth, resX1);

                TipDialog.drawShadowText(msgStr, msgX - MapView.mIndex,
                        MapView.lastMapMark + (resX1 - MapView.fontHeight) / 2, 0xB0FFDD, 0, 0);
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
                // The two icon rows split the space left over from 2*h into three equal gaps.
                int rowY = MapView.hasTitle + (MapView.bodyOffset - h * 2) / 3;

                if (FiefBuildMap.isBuildEnabled()) {
                    int buildCount = StateStore.countActiveSlots(index);
                    int level1 = StateStore.getEffectiveLevel(index);
                    int buildLimit = StateStore.getSlotCodeCountAt(index);
                    int level2 = StateStore.getLevel(index);
                    int height1 = d + TipDialog.getNumberWidth(5, buildCount) + TipDialog.getNumberWidth(5, level1);

                    int height2 = d + TipDialog
                            .getNumberWidth(5, buildLimit) + TipDialog.getNumberWidth(5, level2);
                    // Both rows use the wider of the two number pairs, so their digits line up in
                    // the same column.
                    int height3 = BaseMath.max(height1, height2);

                    int imgX = MapView.cursor + (MapView.buttonX - w - d * 5) / 2;
                    int numX = imgX + w + (d * 5 - height3) / 2;
                    BaseRes.drawPng(2099, imgX, rowY, 0);
                    int numY = rowY + (h - h2) / 2;
                    numX += TipDialog.drawNumber(5, buildCount, -1, numX, numY, true);
                    numX += TipDialog.drawDigit(11, 5, numX, numY);
                    TipDialog.drawNumber(5, level1, -1, numX, numY, true);
                    rowY = rowY + h + (MapView.bodyOffset - h * 2) / 3;
                    imgX = MapView.cursor + (MapView.buttonX - w - d * 5) / 2;
                    numX = imgX + w + (d * 5 - height3) / 2;
                    BaseRes.drawPng(2100, imgX, rowY, 0);
                    numY = rowY + (h - h2) / 2;
                    numX += TipDialog.drawNumber(5, buildLimit, -1, numX, numY, true);
                    numX += TipDialog.drawDigit(11, 5, numX, numY);
                    TipDialog.drawNumber(5, level2, -1, numX, numY, true);
                }
            }
            BasePaint.setClip(0, 0, MapView.screenWidth, MapView.screenHeight);
        } else {
            BasePaint.setColor(DialogUi.paletteColors[0]);
            int px = MapView.mapOffsetX / MapView.cellWidth2;
            int py = MapView.mapOffsetY / MapView.cellHeight;
            int px2 = MapView.cursor + 3;
            int py2 = MapView.lastMapMark + (resX1 - h2) / 2;
            // Drawing with the last flag false only measures the width, which is used to centre
            // the coordinate text.
            int width1 = TipDialog.drawNumber(5, px, -1, 0, 0, false);
            int width2 = TipDialog.drawNumber(5, py, -1, 0, 0, false);
            int width3 = d * 3 + width1 + width2;
            px2 = px2 + (MapView.buttonX - width3) / 2;
            py2 = py2 + 2;
            TipDialog.drawDigit(14, 5, px2, py2);
            px2 += d;
            px2 += TipDialog.drawNumber(5, px, -1, px2, py2, true);
            TipDialog.drawDigit(18, 5, px2, py2);
            px2 += d;
            px2 += TipDialog.drawNumber(5, py, -1, px2, py2, true);
            TipDialog.drawDigit(15, 5, px2, py2);
            // The minimap window is twice the buffer rect but at least one screen. It is centred
            // on the view offset less one rect and clamped to the buffered area.
            int bx0 = BaseRes.getBufferMapRectW(MapView.mapName);
            int by0 = BaseRes.getBufferMapRectH(MapView.mapName);
            int bx0A = BaseRes.getBufferMapStartCol(MapView.mapName) * bx0;
            int by0A = BaseRes.getBufferMapStartRow(MapView.mapName) * by0;
            int bx0B = MapView.rowCount * bx0;
            int by0B = MapView.columnCount * by0;
            int bx1 = 2 * bx0;
            int by1 = 2 * by0;
            bx1 = (bx1 < MapView.screenWidth ? MapView.screenWidth : bx1);
            by1 = (by1 < MapView.screenHeight ? MapView.screenHeight : by1);
            int ax = MapView.mapOffsetX - bx0;
            int ay = MapView.mapOffsetY - by0;

            ax = (ax < bx0A ? bx0A : ax);
            ay = (ay < by0A ? by0A : ay);
            ax = (ax + bx1 > bx0A + bx0B ? bx0A + bx0B - bx1 : ax);
            ay = (ay + by1 > by0A + by0B ? by0A + by0B - by1 : ay);

            BasePaint.setClip(MapView.cursor + 5, MapView.hasTitle + 2, MapView.buttonX - 10, MapView.bodyOffset);
            if (MapView.cityCells != null) {
                for (int fi = 0; fi < MapView.cityCells.length; fi++) {
                    if ((!(MapView.cityCells[fi] == null))) {
                        int cx = MapView.cityCells[fi][0] * MapView.cellWidth2;
                        int cy = MapView.cityCells[fi][1] * MapView.cellHeight;
                        // Only cities whose 2 by 2 box lies fully inside the window are plotted.
                        // The check compares against result 2.
                        if ((BaseUtil.inField(cx - 1, cy - 1, 2, 2, ax, ay, bx1,
                                by1) == 2)) {
                            int c = MapView.getCityClassify(fi) == 2 ? 0xFF0000 : 0x5DA3A9;
                            // The city at cityFlags2 is drawn in a highlight colour and one pixel
                            // larger than the others.
                            boolean current = MapView.cityCells[fi][0] == MapView.cityFlags2[0]
                                    && MapView.cityCells[fi][1] == MapView.cityFlags2[1];
                            if ((current)) {
                                c = 0xDBBA5D;
                            }
                            BasePaint.setColor(c);
                            // Map pixels are scaled to the panel. For example, with a 100-pixel
                            // panel over a 480-pixel window, a city 240 pixels in lands 50 pixels
                            // from the panel edge.
                            int x1 = MapView.cursor + (cx - ax) * MapView.buttonX / bx1;
                            int y1 = MapView.hasTitle + (cy - ay) * MapView.bodyOffset / by1;
                            int x2 = 2 + (current ? 1 : 0);
                            int y2 = 2 + (current ? 1 : 0);
                            BasePaint.fillRect(x1, y1, x2, y2);
                        }
                    }
                }
            }
            BasePaint.setClip(0, 0, MapView.screenWidth, MapView.screenHeight);
            if ((ScriptManager.getPlatformCode() == 0)
                    && (GameConfig.getOs().equals("j2me"))) {
                TipDialog.drawDigit(11, 9, MapView.cursor, MapView.hasTitle + MapView.bodyOffset - 8);
            }
            y = y + (GameConfig.getTypeNum().equals("109") ? 0 : (MapView.windowBounds[3] + 2));
        }
        int lastY = (ScriptManager.getPlatformCode() != 1) ? y : (y + resX1);

        long now = GameFlow.currentTimeMs();
        // Fields 11 and 12 are read as the hour and minute shown by the clock.
        int hour = BaseUtil.getField(now, 11);
        int minute = BaseUtil.getField(now, 12);
        int clockW = TipDialog.getDigitWidth(5);
        int clockH = TipDialog.getIconHeight(5);
        int colonW = BaseRes.getResWidth(1989, 0);
        int colonH = BaseRes.getResHeight(1989, 0);
        int clockX = MapView.screenWidth - clockW * 5 - colonW - 4;
        clockX = (BaseExt.getCurPatForm() == 3 || BaseExt
                .getCurPatForm() == 3) ? (DialogUi.screenWidth - BaseRes.getResWidth(7774, 0) - clockW * 6 - colonH)
                : clockX;
        lastY = (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) ? 5
                : lastY;
        int a1 = (clockH - colonH) / 2;
        BaseRes.drawPng(1989, clockX, lastY + a1, 0);
        clockX += colonW + 2;
        clockX += TipDialog.drawNumber(5, hour, 2, clockX, lastY, true);
        clockX += TipDialog.drawDigit(16, 5, clockX, lastY);
        clockX += TipDialog.drawNumber(5, minute, 2, clockX, lastY, true);
    }

    /**
     * The data is kept in colorBytes and hasPendingMap is set first, so the branches below can
     * tell that map data has arrived.
     */
    public static void handleMapData(byte[] data) {
        MapView.hasPendingMap = true;
        MapView.colorBytes = data;
        ScriptManager.saveTimeStamps(GameFlow.currentTimeMs());

        if (GameFlow.getScene() == 4) {
            LoginScreen.releaseImages();
            GameFlow.setCurrentScene(6);
            MapView.flushMap();
            LoginScreen.sendEnterGame();
        } else if (GameFlow.getScene() == 71) {
            LoginScreen2.releaseResources();
            ChatPanel.targetName = "";
            MapView.initCitySelectSprites();
            ChatPanel.switchChatPanel();
            MapView.dirty = true;
            if ((BaseExt.getCurPatForm() == 3)
                    || (ScriptManager.getPlatformCode() == 1)) {
                int fi = FiefBuildMap.getFiefIndex();
                long mapId = StateStore.getFreeSlotAt(0);
                // An out-of-range fief index falls back to free slot 0.
                mapId = (fi >= 0 && fi < StateStore.getIdsWithValue().length) ? StateStore
                        .getFreeSlotAt(fi) : mapId;

                if (MapView.enterMode(-1, mapId) == 1) {
                    BuildPanel2.selectTab(1);
                }
                MapView.dataBytes = data;
            }
            LoginScreen.sendEnterGame();
        } else if (GameFlow.lastMapScene != 6) {
            GameFlow.setCurrentScene(6);
            MapView.flushMap();
        } else if ((BaseExt.getCurPatForm() == 3)
                || (BaseExt.getCurPatForm() == 3)) {
            MapView.flushMap();
        } else {
            LoadScreen.resetScene();
            if (MapView.hasPendingMap && MapView.colorBytes != null) {
                if (MapView.autoFlag) {
                    MapView.clearPendingMode();
                    TipDialog.setVisible(false);
                }
                MapView.colorBytes = null;
            }
            if (SoundManager2.getCurrentMusic() == null || SoundManager2.getCurrentMusic() != null
                    && !SoundManager2.getCurrentMusic().startsWith("map")) {
                if (MapView.dirty) {
                    SoundManager2.playRandomMapMusic();
                }
            }
            MapView.active = true;
            ChatPanel.switchChatPanel();
            if ((BaseExt.getCurPatForm() == 3)
                    || (BaseExt.getCurPatForm() == 3)) {
                MapView.onExit();
            } else {
                MapView.layoutTitle();
                MapView.computeBounds();
                MapView.initOnlineBag();
                MapView.showCityHighlight();
            }
        }

        if (ItemStore.getItemIds() == null) {
            ItemStore.sendItemRequest();
            ChatPanel.setMsgReceiveStyle(ScriptManager.getSetting(10));
        }
        // After the scene handling, the buffer map is rebuilt at the current offset when autoFlag
        // is set. Otherwise the bytes are added to the existing buffer.
        final int n = data.length;
        if (MapView.autoFlag) {
            MapView.clearPendingMode();
            TipDialog.setVisible(false);

            if (MapView.dataBytes == null
                    || (BaseExt.getCurPatForm() != 3)) {
                BaseRes.resetBufferMap(MapView.mapName, MapView.mapOffsetX, MapView.mapOffsetY, data);
                BaseRes.resetBufferImage(MapView.mapName);
            }
        } else {
            BaseRes.recieveBufferMapData(MapView.mapName, data);
        }
    }

    /**
     * The first byte holds 10 for platform 1 plus a record kind: 2 for this text record and 1 for
     * an offset record. Both are sent as packet 4104.
     */
    public static void saveCacheText(String text) {
        BaseIO.openDos("cacheData");
        byte platformByte = 0;
        platformByte += (ScriptManager.getPlatformCode() == 1 ? 10 : 0);
        platformByte += 2;

        BaseIO.writeByte("cacheData", platformByte);
        BaseIO.writeUTF("cacheData", text);
        // Counts are sent as single bytes, so values above 127 wrap when cast.
        BaseIO.writeByte("cacheData", (byte) MapView.columnCount);
        BaseIO.writeByte("cacheData", (byte) MapView.rowCount);

        final byte[] message = BaseIO.dos2DataArray("cacheData");

        BaseIO.closeDos("cacheData");
        PacketBuffer.add((short) 4104, message);
    }

    public static void saveViewOffset(int x2, int y2) {
        // 构建上传的数据包
        BaseIO.openDos("cacheData");
        byte platformByte = 0;
        platformByte += (ScriptManager.getPlatformCode() == 1 ? 10 : 0);
        platformByte += 1;
        BaseIO.writeByte("cacheData", platformByte);
        // The offsets are sent as shorts, so values outside the short range wrap.
        BaseIO.writeShort("cacheData", (short) x2);
        BaseIO.writeShort("cacheData", (short) y2);
        BaseIO.writeByte("cacheData", (byte) MapView.columnCount);
        BaseIO.writeByte("cacheData", (byte) MapView.rowCount);

        final byte[] message = BaseIO.dos2DataArray("cacheData");

        BaseIO.closeDos("cacheData");
        PacketBuffer.add((short) 4104, message);
    }

    public static void setupCityEntry(int index) {
        MenuBuffer.removeMenu(MapView.buttonNames[index], true);
        MenuBuffer.addMenu(MapView.buttonNames[index], MapView.cellRects[index][0],
                MapView.cellRects[index][1], MapView.cellRects[index][2],
                MapView.cellRects[index][3]);

        for (int fi = 0; fi < MapView.buttonLabels[index].length; fi++) {
            String strPrint = MapView.buttonLabels[index][fi];

            // Labels longer than four characters are cut to three characters plus "...". The full
            // label is still used as the command key.
            if (strPrint.length() > 4) {
                strPrint = strPrint.substring(0, 3);
                strPrint += "...";
            }

            CommandBuffer.add(MapView.buttonLabels[index][fi], 17, -1,
                    -1, strPrint, MapView.cellRects[index][2]);
            MenuBuffer.addItem(MapView.buttonNames[index],
                    MapView.buttonLabels[index][fi]);
        }
    }
}
