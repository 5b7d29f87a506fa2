package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordStore;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;

/**
 * 地图界面：城池菜单、坐标输入面板、按钮布局与城池浮层.
 */
public class MapView {

    /** 菜单项的行高与宽度（像素）. */
    public static short rowHeight;
    public static short cellWidth;
    public static final short[] levelShorts = {1, 2, 3, 4, 4};
    public static int screenWidth = BaseUtil.getScreenW();
    public static short[] bagBounds;
    public static String[] cachedNames;
    public static byte[] cityFlags;
    public static int lastMapMark;
    public static byte[] cacheBytes;
    public static int[][] cityExtras;
    public static int messageIndex;
    public static short bannerX;
    public static int boxLeft;
    public static long[] times;
    public static int currentId;
    public static String[] cityNames;
    public static int bagX;
    public static int originX;
    public static int loadState;
    public static int boxTop;
    public static int mapOffsetX;
    public static int mapOffsetY;
    public static int nCount;
    public static int boxW;
    public static int boxH;
    public static int coordItemValue;
    public static int cursor;
    public static int oTotal;
    public static String bgSprite;
    public static int bagY;
    /** 城市选择精灵的资源 id. */
    public static int citySpriteId = 155;
    public static String mapName;
    public static String[] cityKeys2;
    public static short[] cityFlags2;
    public static int hoverIndex;
    public static long[] cityIds;
    public static int activeCell;
    public static String[] labels;
    public static int hoverCount;
    public static String titleText;
    public static String listKey;
    public static int mode;
    public static short bannerY;
    public static boolean active;
    public static int screenHeight = BaseUtil.getScreenH();
    public static int[] namePanelRect;
    public static long[] cellIds;
    public static int itemHeight;
    public static short[] windowBounds;
    public static boolean focusFlag;
    public static int buttonIndex;
    public static byte[] cityKindB;
    public static int hasTitle;
    public static String[] buttonNames;
    public static String coordListKey;
    public static short[] cellCoords;
    public static int listY;
    public static int cursorIndex;
    public static String[] cityLabels;
    public static String coorSetName;
    public static int bodyOffset;
    public static int[][] cellIndexTable;
    public static byte[][] bytePages;
    public static int pageIndex;
    public static boolean[] visited;
    public static int itemWidth;
    public static short[] frameIds;
    public static short[][] cellRects;
    public static byte[] cityKindC;
    public static int actionMode;
    public static String[][] buttonLabels;
    public static short[][] cityCells;
    public static int cellWidth2;
    public static int[][] cityCoordsC;
    public static byte[] cityKindD;
    public static byte[][] cellTargets;
    public static int cityCount;
    public static int selectedIndex2;
    public static int cellHeight;
    public static int currentCity;
    public static int[][] cityCoordsA;
    public static short[] citySpriteIds;
    public static byte[] cityIcons;
    public static short[] cityIconIds2;
    public static short[][] cityLevels;
    public static short[] cachedShorts;
    public static short[] cachedBounds;
    public static short[] menuIconIds;

    private static final int BG_CTRL           = 1919;
    private static final int BG_LEFT_ICON      = 2099;
    private static final int BG_USERNAME       = 1926;

    private static final int BG_TEXT_5         = 5706;

    private static final int ICO_MOFANG        = 3772;

    private static final int SELECT_HL         = 7017;
    private static final short[] SELECT_FRAMES = {128,129,130,131,132,717,718,719};

    private static final int MENU_TITLE_GAONIU = 1948;

    public static void computeBounds() {
        int ctrlHeight = BaseRes.getResHeight(1919, 0); int ctrlHeight2 = BaseRes.getResHeight(1919, 0);
        int top;
        if(hasTitle == 0)
            top = 50;
        else
            top = ctrlHeight + lastMapMark + ctrlHeight2 + 10;
        int y = top + bodyOffset + 3;
        
        int width = BaseRes.getResWidth(bannerX, 0);
        int x  = DialogUi.areaWidth - width;
        int height = BaseRes.getResHeight(bannerX, 0) + BaseRes.getResHeight(bannerY, 0);
        
        if(GameConfig.getTypeNum().equals("109")) {
        	x = -1 - (width * 5);
        	y  = -1;
        }
        windowBounds = new short[]{(short)x, (short)y, (short)width, (short)height};
        ScriptManager.refreshDisplayMode();
    }

    /** 切换到场景 22 并选中当前菜单对应的项. */
    public static void refreshCityInfo() {
        // Reads the pending action byte of the currently open menu. This needs currentCity to be a
        // valid index into cacheBytes, so -1 would throw here.
        byte entry = cacheBytes[currentCity];

        // The current scene is recorded as the previous scene before scene 22 is entered, so that
        // returning leads back to the scene the player came from.
        GameFlow.setPrevScene(GameFlow.getScene());
        GameFlow.setCurrentScene(22);

        AchieveScreen.open();
        AchieveScreen.selectMenuEntry(entry);
    }

    public static void showCityHighlight() {
        BaseRes.newSprite(bgSprite, SELECT_HL, 52, 81, true);

        short rank =  PlayerData.getRank();

        BaseRes.playSprite(bgSprite, 0, -1);
        BaseRes.moveSprite(bgSprite, 39, 80);
        BaseRes.showFrame(bgSprite, 0, 0, true);

        for(int i = 0; i < SELECT_FRAMES.length; ++i) {
            if(SELECT_FRAMES[i] == rank) {
                BaseRes.showFrame(bgSprite, 0, i, true);
            }
        }
    }

    /**
     * Runs the action byte stored for the current menu. Actions 0, 1, 4 and 6 close the menu by
     * resetting currentCity to -1 and mode to 0. Actions 2 and 3 also do work here, while 5, 7 and
     * any other value leave that state alone. The method always returns -2.
     */
    public static int dispatchPendingAction() {
        // Like refreshCityInfo, this requires currentCity to be at least 0 and below
        // cacheBytes.length.
        byte action = cacheBytes[currentCity];

        if(action == 0) {
            currentCity = -1;
            mode = 0;
            // The map is only rebuilt when the player is not already in scene 6. Otherwise,
            // choosing action 0 while on the map would clear every image and resource for nothing.
            if(GameFlow.getScene() != 6) {
                BaseRes.clearAllImg();
                BaseRes.clearRes();
                
                GameFlow.setCurrentScene(6);
                flushMap();
            }
        } else if(action == 1) {
        	GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(34);
            TopListScreen.enterTopList();
            currentCity = -1;
            mode = 0;
        } else if(action == 2) {
            focusFlag = true;
            LoginScreen.resetDownloadState();
            setPageMode(23);
            currentCity = -1;
            BaseInput.clearState();
        } else if(action == 3) {
        	GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(24);
            MailScreen.resetState();
            MailScreen.setMenuPage(2);
            MailScreen.setPendingState(2);
            MailScreen.setPageName(Localizer.getText(1664, "di_客服", null));
        } else if(action == 4) {
        	GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(62);
            MenuController.openMainMenu();
            currentCity = -1;
            mode = 0;
        } else if(action == 5) {
        	GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(-3);
            ShiftMenu.resetState();
        } else if(action == 6) {
        	GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(62);
            MenuController.checkVersion();
            currentCity = -1;
            mode = 0;
        } else if(action == 7) {
            enterMapPage(2);
        }

        return -2;
    }

    /** 处理提示框的返回结果. */
    public static void onDialogResult() {
        int result = TipDialog.pollInput();
        // A negative poll result is shifted by 100 so that it becomes a button index, where 0
        // means the first (confirm) button. For example, -100 becomes 0 and -99 becomes 1.
        if(result < 0) {
            result += 100;
            // Message 5 confirms a return to login. All resources and player data are reset before
            // scene 4 reloads, so nothing from the old session survives.
            if(messageIndex == 5) {
                if(result == 0) {
                    BaseRes.clearAllImg();
                    BaseRes.clearRes();
                    MapView.clearPendingMode();
                    PlayerData.initAll();
                    GameFlow.setCurrentScene(4);
                    LoginScreen.reloadAll();
                } else {
                    MapView.clearPendingMode();
                }
            } else if(messageIndex == 6) {
                // Message 6 confirms quitting. The charge manager is told to exit before the
                // application itself exits.
                if(result == 0) {
                	Messages.ChargeManager.exitGame();
                    BaseUtil.exit();
                } else {
                    MapView.clearPendingMode();
                }
            } else {
            	MapView.clearPendingMode();
            }

            // Input state is cleared after any negative-result branch, so the key that closed the
            // dialog is not handled again by the screen underneath.
            BaseInput.clearState();
        } else if(result == 200) {
            if(messageIndex == 0) {
            	MapView.clearPendingMode();
            } else if(messageIndex == 1) {
                openPageByIndex(2);
            }
        }

    }

    public static int[] buttonLayout;

    /**
     * buttonLayout must already hold at least 6 entries: [0] left x, [1] bottom-row y, [2] width,
     * [3] height, [4] right-aligned x, and [5] centered x. For example, with a 240x320 screen and
     * a 60x20 item, the values are 0, 300, 60, 20, 180 and 90.
     */
    public static void layoutButtons() {
        buttonLayout[2] = TipDialog.getItemWidth(14);
        buttonLayout[3] = TipDialog.getItemHeight(14);

        buttonLayout[1] = screenHeight - buttonLayout[3];
        buttonLayout[0] = 0;
        buttonLayout[4] = screenWidth - buttonLayout[2];
        buttonLayout[5] = (screenWidth - buttonLayout[2])/2;
    }

    /** 清除当前提示框的类型. */
    public static void clearPendingMode() {
        messageIndex = -1;
    }

    /** 初始化左下角城池按钮. */
    public static void initCityMenu() {
        // Row height and cell width are computed only on platform 1. Elsewhere they keep whatever
        // values they already had, which start at 0.
        if(ScriptManager.getPlatformCode() == 1) {
            int minHeight = DialogUi.fontHeight + 4;
            // The row height is the font height plus 4, but never less than 30 pixels.
            rowHeight = (short)(minHeight > 30 ? minHeight : 30);
            cellWidth = (short)(BaseRes.getResWidth(BG_TEXT_5, 0) + 6);
        }

        // The per-menu arrays are allocated once, sized to buttonNames. Every menu index used
        // later (0, 3, 7) must be smaller than buttonNames.length.
        if(cacheBytes == null) {
            bytePages = new byte[buttonNames.length][];
            cacheBytes = new byte[buttonNames.length];
            cellRects = new short[buttonNames.length][];
            cellTargets = new byte[buttonNames.length][];
        }

        currentCity = 0;
        cacheBytes[0] = 0;
        int menuHeight = rowHeight * buttonLabels[0].length;
        // The root menu sits at x 0, bottom-aligned. Screens 320 pixels or taller also reserve a
        // 5-pixel gap plus the height of item 17 below it. For example, on a 240-pixel screen with
        // 3 rows of 30, y is 240 - 0 - 90 = 150.
        cellRects[0] = new short[]{0, (short)(screenHeight - (screenHeight < 320 ? 0 : 5 + TipDialog.getItemHeight(17)) - menuHeight), cellWidth, (short)menuHeight};
        prepareCell(0);
        // The item array is allocated after prepareCell, sized to the number of labels of that
        // menu.
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];
        // The root's target path is just {0}. The submenus use {0, n}, meaning they are opened
        // from the root.
        cellTargets[0] = new byte[]{0};
        BaseInput.clearState();
    }

    /** 初始化城市选择精灵. */
    public static void initCitySelectSprites() {
        mode = 0;
        layoutButtons();

        // The city select sprites are created only when the platform code is not 1. The other
        // platform draws without them.
        if(ScriptManager.getPlatformCode() != 1) {
            BaseRes.newSprite("citySelect1", citySpriteId, 0, 0);
            BaseRes.newSprite("citySelect2", citySpriteId, 1, 0);
            BaseRes.playSprite("citySelect1", 0, -1);
            BaseRes.playSprite("citySelect2", 1, -1);
        }

        active = true;
    }

    /** 打开“世界地图”子菜单. */
    public static void initWorldMapTitle() {
        String title =  Localizer.getText(MENU_TITLE_GAONIU, "di_标题世界地图", null);
        int titleWidth = BasePaint.getStringWidth(title);
        currentCity = 7;
        cacheBytes[7] = 0;
        // The submenu opens just right of the root menu with a 3-pixel gap and starts 4 rows down.
        // It widens to the title width plus 6 when the title is wider than cellWidth. cellRects[0]
        // must already be set by initCityMenu.
        cellRects[7] = new short[]{(short)(cellRects[0][0] + cellRects[0][2] + 3), (short)(cellRects[0][1] + rowHeight * 4), (short)(cellWidth < titleWidth ? titleWidth + 6 : cellWidth), (short)(rowHeight * buttonLabels[7].length)};
        prepareCell(7);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];

        for(int i = 0; i < bytePages[currentCity].length; ++i) {
            // Every item of this submenu starts with its flag set to 1.
            bytePages[currentCity][i] = 1;
        }

        cellTargets[7] = new byte[]{0, 7};
        BaseInput.clearState();
    }

    /** 打开第 3 个子菜单. */
    public static void initEntryItem() {
        currentCity = 3;
        cacheBytes[3] = 0;
        // Like the world-map submenu, this one depends on cellRects[0], but it opens 2 rows down
        // and always uses cellWidth.
        cellRects[3] = new short[]{(short)(cellRects[0][0] + cellRects[0][2] + 3), (short)(cellRects[0][1] + rowHeight * 2), cellWidth, (short)(rowHeight * buttonLabels[3].length)};
        prepareCell(3);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];

        for(int i = 0; i < bytePages[currentCity].length; ++i) {
            bytePages[currentCity][i] = 1;
        }

        cellTargets[3] = new byte[]{0, 3};
        BaseInput.clearState();
    }

    /** 布置 onlinebag 精灵及其点击区域. */
    public static void initOnlineBag() {
        // These two height lookups discard their results.
        BaseRes.getResHeight(BG_CTRL, 0);
        BaseRes.getResHeight(BG_LEFT_ICON, 0);
        int nameWidth = BaseRes.getResWidth(BG_USERNAME, 0);
        int nameHeight = BaseRes.getResHeight(BG_USERNAME, 0);
        int bagHeight = BaseRes.getResHeight(ICO_MOFANG, 0);
        int bagWidth = BaseRes.getResWidth(ICO_MOFANG, 0);
        nCount = bagWidth;
        oTotal = bagHeight;
        bagY = 27 + nameHeight + bagHeight + 20;
        bagX = 56 + nameWidth + 12;
        // The hit box is centered on (bagX - 22, bagY), and its width and height are shrunk by 6
        // pixels each. The sprite below is then centered back on that box.
        bagBounds = new short[]{(short)(bagX - 22 - nCount / 2), (short)(bagY - oTotal / 2), (short)(nCount - 12 + 6), (short)(oTotal - 6)};
        // Any earlier onlinebag sprite is cleared first, so that repeated calls do not create a
        // duplicate.
        BaseRes.clearSprite("onlinebag", false);
        BaseRes.newSprite("onlinebag", ICO_MOFANG, bagBounds[0] + nCount / 2, bagBounds[1] + oTotal / 2);
        // Animation 1 plays when the countdown is 0, and animation 0 plays while it is still
        // running.
        if(AchieveScreen.getCountdown() == 0L) {
            BaseRes.playSprite("onlinebag", 1, -1);
        } else {
            BaseRes.playSprite("onlinebag", 0, -1);
        }

    }

    public static void openCityMap() {
        short[] cityPos = cityFlags2;
        // The right edge of the city plus 1.5 cells and a 134-pixel panel allowance must fit on
        // screen. If it does not fit, the map scrolls just far enough. For example, with a cell
        // width of 40 at column 10, the edge is 400 + 60 + 134 = 594 before the offset is applied.
        int offx = cityPos[0] * cellWidth2 - mapOffsetX + 3 * cellWidth2 / 2 + 104 + 30;
        if(offx > screenWidth) {
            mapOffsetX = cityPos[0] * cellWidth2 + 3 * cellWidth2 / 2 + 104 + 30 - screenWidth;
        }

        int btnHeight = TipDialog.getItemHeight(8); //按钮高度
        // The buttons are stacked with 4-pixel gaps and no trailing gap, so n buttons of height h
        // take (h+4)*n - 4 pixels.
        int btnTotal = (btnHeight + 4) * cityIconIds2.length - 4; //按钮总高度

        // The button stack is centered vertically on the city cell. If it would go off either
        // edge, the map scrolls with an extra 50-pixel margin.
        int offy = cityPos[1] * cellHeight - mapOffsetY + (cellHeight - btnTotal) / 2;
        if(offy < 0) {
            offy += -50;
            mapOffsetY += offy;
        } else if(offy + btnTotal > screenHeight) {
            int temp = offy + btnTotal - screenHeight;
            mapOffsetY += temp;
            mapOffsetY += 50;
        }

        // Vertical scrolling is clamped to [0, mapH - screenHeight]. The upper bound is checked
        // first, so a map shorter than the screen ends at 0.
        if(mapOffsetY + screenHeight > BaseRes.getMapH(mapName)) {
            mapOffsetY = BaseRes.getMapH(mapName) - screenHeight;
        } else if(mapOffsetY < 0) {
            mapOffsetY = 0;
        }

        BaseRes.setMapOffX(mapName, mapOffsetX);
        BaseRes.setMapOffY(mapName, mapOffsetY);

        // The previous scene is fixed at 6, the map, rather than read from the current scene.
        GameFlow.setPrevScene(6);

        // Every per-city array must hold an entry at selectedIndex2.
        CityPanel2.applyRequestState(cityNames[selectedIndex2], cityKeys2[selectedIndex2], cityFlags[selectedIndex2],
                labels[selectedIndex2], cityLabels[selectedIndex2], cityIds[selectedIndex2],
                cityCoordsA[selectedIndex2][0], cityCoordsA[selectedIndex2][1],
                cityCoordsC[selectedIndex2][0], cityCoordsC[selectedIndex2][1], cityCells[selectedIndex2][0], cityCells[selectedIndex2][1],
                cellIndexTable[selectedIndex2][0], cellIndexTable[selectedIndex2][1], cityIcons[selectedIndex2],
                cityKindD[selectedIndex2], cityKindB[selectedIndex2],
                cityKindC[selectedIndex2], cityLevels[selectedIndex2][0], cityLevels[selectedIndex2][1],
                visited[selectedIndex2], "", (byte)-1, null, null);
        CityPanel2.setRequestTarget(cellCoords[selectedIndex2], times[selectedIndex2], cityExtras[selectedIndex2][0], cityExtras[selectedIndex2][1]);

        CityPanel2.showMainMenu();
        setPageMode(1);
        mode = 4;
    }

    public static void layoutNameCoords() {
        TagPanels.removeTag(listKey);

        short[] coords5 = new short[4];
        coords5[0] = DialogUi.dialogRect[0];
        coords5[1] = DialogUi.dialogRect[4];
        coords5[2] = DialogUi.dialogRect[2];
        coords5[3] = DialogUi.dialogRect[5];

        if(TagPanels.addTag(listKey, coords5)) {
            TagPanels.addStyledItem(listKey, new short[]{2261,2260},
                    Localizer.getText(2002, "di_标题自有城池", null), false, (byte)44);
            TagPanels.addStyledItem(listKey, new short[]{2249,2248},
                    Localizer.getText(2003, "di_标题选择坐标", null), false, (byte)44);
            TagPanels.addStyledItem(listKey, new short[]{2189,2188},
                    Localizer.getText(2168, "di_收藏城池", null), false, (byte)44);
        }

        // The first tag is always selected, whichever tab was active before.
        TagPanels.selectItem(listKey, 0);

        // The list's selection is kept across the rebuild, with -1 mapped to 0, so that the old
        // index is restored after the list is removed and re-added.
        int selected = ScrollList.getSelected(coordListKey);
        if(selected < 0) {
            selected = 0;
        }

        ScrollList.removeList(coordListKey);
        ScrollList.addList(coordListKey, new short[]{(short)(boxLeft + 5),
                (short)(boxTop + 5), (short)(boxW - 30), (short)(boxH - 10)});
        cellIds = RecordStore.getAllIds();

        for(int i = 0; i<cellIds.length; i++) {
            ScrollList.appendItemSize(coordListKey, coordItemValue);
        }

        ScrollList.setSelected(coordListKey, selected);
        int btnHeight = TipDialog.getItemHeight(8);
        int btnWidth = TipDialog.getItemWidth(8);
        namePanelRect = new int[]{boxLeft + 5, boxTop + 5, boxW - 10, boxH - 10};
        // The two button rows split the leftover height into three equal gaps: above, between and
        // below.
        int gap = (namePanelRect[3] - 2 * btnHeight) / 3;
        int rowY = namePanelRect[1] + gap;
        MenuBuffer.removeMenu(coorSetName, true);
        MenuBuffer.addGroup(coorSetName);
        int nameWidth = namePanelRect[2] - 30 - btnWidth;
        int leftX = namePanelRect[0] + 10;
        CommandBuffer.addWithCode("name_coorCmdname", nameWidth, btnHeight);
        MenuBuffer.addPositionedItem(coorSetName, "name_coorCmdname", leftX, rowY);
        // The confirm command's key is the name field's key with "sure" appended.
        String sureName = "name_coorCmdname" + "sure";
        CommandBuffer.add(sureName, 8, 2570, 2570, Localizer.getText(2004, "di_按钮确定", null), btnWidth);
        MenuBuffer.addPositionedItem(coorSetName, sureName, namePanelRect[0] + namePanelRect[2] - 10 - btnWidth, rowY);
        int xyRowY = rowY + (gap + btnHeight);
        int labelWidth = BasePaint.getStringWidth("X:");
        int fieldWidth = (nameWidth - 2 * labelWidth - 10 - btnWidth) / 4;
        int inputWidth = BasePaint.getStringWidth("888888888888");
        CommandBuffer.addWithCode("name_coorCmdx", inputWidth, btnHeight);
        MenuBuffer.addPositionedItem(coorSetName, "name_coorCmdx", leftX + labelWidth + 3 + 2, xyRowY);
        CommandBuffer.addWithCode("name_coorCmdy", inputWidth, btnHeight);
        MenuBuffer.addPositionedItem(coorSetName, "name_coorCmdy", namePanelRect[0] + (namePanelRect[2] - btnWidth - 5) / 2 + 5 + labelWidth + 3 + 2, xyRowY);
        CommandBuffer.add("name_coorCmdxySure", 8, 2570, 2570, Localizer.getText(2004, "di_按钮确定", null), btnWidth);
        MenuBuffer.addPositionedItem(coorSetName, "name_coorCmdxySure", namePanelRect[0] + namePanelRect[2] - btnWidth - 10, xyRowY);
        int forceX = DialogUi.dialogRect[0];
        int bottomY = DialogUi.buttonY;
        CommandBuffer.add("name_coorCmdforce", 41, 3616, 3616, "", TipDialog.getItemWidth(41));
        MenuBuffer.addPositionedItem(coorSetName, "name_coorCmdforce", forceX, bottomY);
        int returnX = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipDialog.getItemWidth(40);
        CommandBuffer.add("name_coorCmdreturn", 40, 2547, 2547, Localizer.getText(167, "di_按钮返回", null), TipDialog.getItemWidth(40));
        MenuBuffer.addPositionedItem(coorSetName, "name_coorCmdreturn", returnX, bottomY);
        // Cached list data and the action mode are reset, so the next draw reloads from scratch.
        loadState = 0;
        cachedNames = null;
        cachedShorts = null;
        cachedBounds = null;
        actionMode = 0;
    }

    public static void initNamePanel() {
        mode = 3;
        boxW = DialogUi.dialogRect[2] - 10;
        // The content box sits below one dialog row with a 5-pixel inset on each side.
        // layoutNameCoords depends on these four values being set first.
        boxH = DialogUi.dialogRect[5] - DialogUi.rowHeight - 10;
        boxLeft = DialogUi.dialogRect[0] + 5;
        boxTop = DialogUi.dialogRect[4] + DialogUi.rowHeight + 5;
        layoutNameCoords();
    }

    /** 绘制右下角的两个按钮，以及可选的底部菜单图标. */
    public static void drawCityMarkers(int topId, int bottomId, boolean runmark) {
        // Image id 1762 is always drawn as 5837 instead.
        if(bottomId == 1762) {
            bottomId = 5837;
        }

        int btnH;
        if(topId >= 0) {
            btnH  = buttonLayout[4];
            int btnY = buttonLayout[1] - BaseRes.getResHeight(21, 0) - 5;
            // The top button stands two button heights above the bottom one. It is shown as
            // selected only while a menu is open (currentCity != -1).
            TipDialog.drawSelectableItem(btnH, btnY - (buttonLayout[3] * 2), 14, buttonLayout[2], topId, currentCity != -1);
        }

        if(bottomId >= 0) {
            btnH  = buttonLayout[4];
            int btnY = buttonLayout[1] - BaseRes.getResHeight(21, 0) - 5;
            TipDialog.drawSelectableItem(btnH, btnY, 14, buttonLayout[2], bottomId, false);
        }

        if(runmark) {
            // Key digits shown under the icons: btns has 5 entries, so menuIconIds must not be
            // longer than 5.
            int[] btns = new int[]{1, 2, 4, 5, 7};

            for(int i = 0; i < menuIconIds.length; ++i) {
                int x = cityCount + i * (itemWidth + hoverCount);
                // The hovered icon is raised by 6 pixels.
                int y = listY - (hoverIndex == i ? 6 : 0);
                int dx = BaseRes.getResWidth(menuIconIds[i], 0);
                BaseRes.drawPng(menuIconIds[i], (itemWidth - dx) / 2 + x, y, 0);

                if(BaseExt.getCurPatForm() == 0 && btns[i] >= 0 && ScriptManager.getPlatformCode() == 0 && GameConfig.getOs().equals("j2me")) {
                    TipDialog.drawDigit(btns[i], 9, x,itemHeight + y - TipDialog.getIconHeight(9) - 6);
                }

                // Flicker slots are offset by 3 from the icon index, so icon 0 uses flickerShow3.
                if(isFlickerOn(i + 3)) {
                    drawSpriteAt("flickerShow" + (i + 3), x + itemWidth / 2, y + itemHeight / 2 - 1);
                }
            }
        }

    }
}
