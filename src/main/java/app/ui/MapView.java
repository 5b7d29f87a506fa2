package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordStore;
import app.data.StateStore;
import app.ui2.CityScreen;
import app.ui2.GeneralPanel;
import app.ui2.MallPage;
import app.ui2.MenuScreen;
import app.ui2.NewHandGuide;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;

public class MapView {
    public static byte[] byteBuffer;
    public static int loadState;
    public static String[] stringList;
    public static String[] cachedNames;
    public static int stateCode;
    public static boolean[] flagArray;
    public static short[] shortBuffer;
    public static long lastTickTime;
    public static long[] timeArray;
    public static String[] labelList;
    public static int[][] intGrid;
    public static long timestamp;
    public static boolean enabled;
    public static int selectedRow;
    public static int mode;
    public static short[] selectedCity;
    public static int itemCount;
    public static int selectedIndex;
    public static int offsetValue;
    public static int viewState;
    public static long dragStartTime;
    public static byte[][] bytePages;
    public static byte[] cacheBytes;
    public static short[][] cellRects;
    public static byte[] dataBytes;
    public static byte[][] cellTargets;
    public static boolean focusFlag;
    public static byte[] cityDataBytes;
    public static boolean active;
    public static int boxLeft;
    public static int boxTop;
    public static int boxW;
    public static int boxH;
    public static int mapOffsetX;
    public static int mapOffsetY;
    public static short[] closeButtonRect;
    public static short[] bagBounds;
    public static short[][] cityCells;
    public static byte[] cityIcons;
    public static final short[] levelShorts = {1, 2, 3, 4, 4};
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static String mapName;
    public static int cityCellWidth;
    public static int cityCellHeight;
    public static long lastSelectTime;
    public static int[] cellSizes2;
    public static int dragLastX;
    public static int dragLastY;
    public static int activeCell;
    public static int dragStartX;
    public static int dragStartY;
    public static short[] dragCell;
    public static int dragIndex;
    public static final short[] fixedSizes;
    public static int rowIndex;
    public static int colIndex;
    public static final int[] presetValues;
    public static final short[] presetShorts;
    public static short[] areaRect;
    public static short[] listRect;
    public static int currentCity;
    public static String[] buttonNames;
    public static String[][] buttonLabels;
    public static int confirmState;
    public static short rowHeight;
    public static short cellWidth;
    public static int coordItemValue2;
    public static String collectCityListName;
    public static boolean mapClosed;
    public static final short[][] presetRects;

    public static void handleMapInput() {
        if (dataBytes != null && BaseExt.getCurPatForm() == 3) {
            BaseRes.resetBufferMap(mapName, mapOffsetX, mapOffsetY, dataBytes);
            BaseRes.resetBufferImage(mapName);
            dataBytes = null;
            mapClosed = true;
        }
        long curTime = GameFlow.currentTimeMs();
        int oldCity = selectedIndex;
        active = true;
        // direction bits handed to BaseRes.runMap; 4 is also the default for the up key
        int mapDirection = 4;
        if (activeCell == 0) {
            if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                if (ChatPanel.getActiveChatState() != 0) {
                    return;
                }
                int menuAction = handleMenuAction();
                if (menuAction == 4 || menuAction == 6) {
                    return;
                }
            } else if (MenuScreen.handleTouch(0) > 0 || MenuScreen.nextScreen == 2) {
                return;
            }
        }
        short[] toggleRect = closeButtonRect;
        if (toggleRect != null && BaseInput.isPointAction(1, toggleRect[0], toggleRect[1], toggleRect[2], toggleRect[3])) {
            FiefScene.panelShown = !FiefScene.panelShown;
            BaseInput.clearState();
        }
        int chatMode = ChatPanel.getChatMode();
        int mapMoveRateX = 10;
        int mapMoveRateY = 10;
        if (chatMode != 0 || CityScreen.hoverState == 2) {
            mapDirection = 0;
        } else if (BaseInput.isSingleKeyPressed(8) || BaseInput.isSteadyKeyPressed(8)) {
            mapDirection = 2;
        } else if (BaseInput.isSingleKeyPressed(4) || BaseInput.isSteadyKeyPressed(4)) {
            mapDirection = 1;
        } else if (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) {
            // up key keeps the default direction
        } else if (BaseInput.isSingleKeyPressed(2) || BaseInput.isSteadyKeyPressed(2)) {
            mapDirection = 8;
        } else if (selectedCity != null && BaseInput.isSingleKeyPressed(65536)) {
            short[] city = selectedCity;
            int xMainCrt2 = BaseUtil.inField(city[0] * 64 - mapOffsetX, city[1] * 64 - mapOffsetY, 128, 64, 0, 0,
                    BaseUtil.getScreenW(), BaseUtil.getScreenH());
            if (xMainCrt2 != 1) {
                openCityMap();
            }
            mapDirection = 0;
        } else if (activeCell == 0 && (BaseInput.isSingleKeyPressed(131072)
                || BaseInput.isPointerAction(1, cellSizes2[0], cellSizes2[1], cellSizes2[2], cellSizes2[3]))) {
            if (ScriptManager.getPlatformCode() != 1) {
                mode = 2;
                initCityMenu();
            }
            mapDirection = 0;
        } else if (activeCell == 0 && BaseInput.isSingleKeyPressed(262144)) {
            if (ScriptManager.getPlatformCode() == 1 && !NewHandGuide.canGuideRun()) {
                Messages.ChargeManager.exitGame();
            } else {
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(28);
                MallPage.enterMall();
            }
            BaseInput.clearState();
            mapDirection = 0;
        } else if (activeCell == 0 && BaseInput.isSingleKeyPressed(8192)) {
            if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
                ItemScreen.openMain();
            }
            mapDirection = 0;
        } else {
            activeCell = 0;
            int pointX = BaseInput.getPointX();
            int pointY = BaseInput.getPointY();
            boolean dirty;
            if (BaseInput.isPointerAction(8, -999, -999, 9999, 9999)) {
                if (BaseInput.isPointerAction(8, 0, 0, screenWidth, screenHeight)) {
                    dirty = true;
                } else {
                    dragCell[0] = -1;
                    BaseInput.clearState();
                    dirty = false;
                }
            } else {
                dirty = false;
            }
            if (dirty) {
                activeCell = 1;
                if (dragLastX == -1) {
                    dragLastX = pointX;
                    dragLastY = pointY;
                    dragStartX = pointX;
                    dragStartY = pointY;
                    dragStartTime = curTime;
                    for (int m = 0; m < cityCells.length; m++) {
                        if (cityCells[m] != null) {
                            short[] cell = cityCells[m];
                            if (BaseUtil.inField(cell[0] * cityCellWidth - mapOffsetX,
                                    cell[1] * cityCellHeight - mapOffsetY, cityCellWidth * 2,
                                    cityCellHeight, dragStartX, dragStartY, 1, 1) != 1) {
                                dragCell[0] = cell[0];
                                dragCell[1] = cell[1];
                                dragIndex = m;
                                selectedCity = cell;
                                selectedIndex = m;
                                break;
                            }
                        }
                    }
                    mapDirection = 0;
                } else {
                    mapMoveRateX = BaseMath.abs(dragLastX - pointX);
                    mapMoveRateY = BaseMath.abs(dragLastY - pointY);
                    int dirY = dragLastY;
                    if (dirY >= pointY) {
                        if (dirY > pointY) {
                            mapDirection = 8;
                        } else {
                            mapDirection = 0;
                        }
                    }
                    int dirX = dragLastX;
                    if (dirX < pointX) {
                        mapDirection += 1;
                    } else if (dirX > pointX) {
                        mapDirection += 2;
                    }
                    dragLastY = pointY;
                    dragLastX = pointX;
                }
                // a long or wide drag no longer counts as a tap on the city
                if (curTime - dragStartTime >= 500L) {
                    dragCell[0] = -1;
                }
                if (BaseMath.abs(pointX - dragStartX) > 50
                        || BaseMath.abs(pointY - dragStartY) > 50) {
                    dragCell[0] = -1;
                }
                active = false;
            } else {
                dragLastX = -1;
                dragLastY = -1;
                if (dragCell[0] != -1 && pointX == -1) {
                    selectedCity = cityCells[dragIndex];
                    selectedIndex = dragIndex;
                    openCityMap();
                    dragCell[0] = -1;
                    BaseInput.clearState();
                } else if (cityCells != null) {
                    for (int m = 0; m < cityCells.length; m++) {
                        if (cityCells[m] != null) {
                            short[] cell = cityCells[m];
                            if (BaseInput.isPointAction(1, cell[0] * cityCellWidth - mapOffsetX,
                                    cell[1] * cityCellHeight - mapOffsetY,
                                    cityCellWidth * 2, cityCellHeight)) {
                                dragStartX = pointX;
                                dragStartY = pointY;
                                dragCell[0] = cell[0];
                                dragCell[1] = cell[1];
                                dragIndex = m;
                                selectedCity = cell;
                                selectedIndex = m;
                                break;
                            }
                        }
                    }
                }
                mapDirection = 0;
            }
        }
        if (mapDirection == 0) {
            if (activeCell == 0) {
                active = true;
            }
        } else {
            active = false;
            selectNearestCell(mapDirection);
        }
        onTick();
        if (ScriptManager.getPlatformCode() != 1) {
            int spriteSeries = BaseRes.getSpriteSeries("citySelect2");
            if (cityIcons != null && spriteSeries != levelShorts[cityIcons[selectedIndex]]) {
                BaseRes.playSprite("citySelect2", levelShorts[cityIcons[selectedIndex]], -1);
            }
            BaseRes.runSprite("citySelect1");
            BaseRes.runSprite("citySelect2");
        }
        if (oldCity != selectedIndex) {
            lastSelectTime = GameFlow.currentTimeMs();
        }
        if (ScriptManager.getPlatformCode() == 0) {
            if (mapMoveRateX > 20) {
                mapMoveRateX = 20;
            }
            if (mapMoveRateY > 20) {
                mapMoveRateY = 20;
            }
        }
        int result = BaseRes.runMap(mapName, mapDirection, mapMoveRateX, mapMoveRateY);
        mapOffsetX = BaseRes.getMapOffX(mapName);
        mapOffsetY = BaseRes.getMapOffY(mapName);
        int mapWidth = BaseRes.getMapW(mapName);
        int mapHeight = BaseRes.getMapH(mapName);
        if (mapOffsetX + screenWidth > mapWidth) {
            mapOffsetX = mapWidth - screenWidth;
            BaseRes.setMapOffX(mapName, mapOffsetX);
        }
        if (mapOffsetY + screenHeight > mapHeight) {
            mapOffsetY = mapHeight - screenHeight;
            BaseRes.setMapOffY(mapName, mapOffsetY);
        }
        if ((result & 1) == 1 && cityDataBytes != null) {
            loadCitys();
        }
        if ((result & 2) == 2) {
            refreshMapLayer(0);
        }
        short[][] otherCityInfos = BaseRes.getBufferReqDatas(mapName);
        if (otherCityInfos != null) {
            saveCoords(otherCityInfos);
        }
    }

    public static void buildStatusMenu() {
        int textWidth = BasePaint.getStringWidth(Localizer.getText(2001, "",
                null));
        currentCity = 8;
        cacheBytes[8] = 0;
        cellRects[8] = new short[]{
                (short) (cellRects[0][0]
                        + cellRects[0][2] + 3),
                (short) (cellRects[0][1] + rowHeight
                        * 5), (short) (cellWidth < textWidth ? textWidth
                + 6 : cellWidth), (short) (rowHeight
                * buttonLabels[8].length),};
        layoutCellRow(8);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];
        for (int i = 0; i < bytePages[currentCity].length; i++) {
            bytePages[currentCity][i] = 1;
        }
        cellTargets[8] = new byte[]{0, 8};
        BaseInput.clearState();
    }

    public static void handleStatusAction() {
        byte state = cacheBytes[currentCity];
        if (state == 0 || state == 1) {
            GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(26);
            StatusMenu.clearMenu();
            StatusMenu.select(state);
        }
    }

    public static void markIdleTime() {
        lastTickTime = GameFlow.currentTimeMs();
    }

    public static int handleMenuInput() {
        if (focusFlag) {
            if (confirmStepCount() == 1) {
                focusFlag = false;
                return -1;
            } else {
                return -2;
            }
        } else if (confirmState != -1) {
            runPendingAction();
            return -2;
        }
        boolean touchedOutside = false;
        int oldMenu = currentCity;
        if (oldMenu != -1
                && BaseInput.isPointerAction(1, 0, 0, screenWidth, screenHeight)) {
            byte[] targets = cellTargets[currentCity];
            int touched = -1;
            for (int i = 0; i < targets.length; i++) {
                short[] rects = MenuBuffer
                        .getRects(buttonNames[targets[i]]);
                if (BaseInput.isPointerAction(1, rects[0],
                        rects[1], rects[2], rects[3])) {
                    touched = i;
                    break;
                }
            }
            if (touched != -1) {
                currentCity = targets[touched];
            } else {
                touchedOutside = true;
            }
        }
        if (BaseInput.isSingleKeyPressed(4)
                || BaseInput.isSingleKeyPressed(262144)) {
            BaseInput.clearState();
            touchedOutside = true;
        } else {
            int[] close3 = cellSizes2;
            if (BaseInput.isPointerAction(1, close3[4], close3[1], close3[2], close3[3])) {
                BaseInput.clearState();
                touchedOutside = true;
            }
        }
        boolean completed = BaseInput.isSingleKeyPressed(8);
        if (touchedOutside) {
            // step back to the parent menu, or close when there is none
            BaseInput.clearState();
            byte[] targets = cellTargets[currentCity];
            int size = targets.length;
            if (size <= 1) {
                currentCity = -1;
                return -1;
            }
            currentCity = targets[size - 2];
        } else {
            String menuCmd = MenuBuffer.runMenu(
                    buttonNames[currentCity], 3);
            byte old = cacheBytes[currentCity];
            cacheBytes[currentCity] = MenuBuffer
                    .getSelected(buttonNames[currentCity]);
            if (oldMenu != currentCity
                    && old == cacheBytes[currentCity]) {
                BaseInput.clearState();
                TipDialog.show();
            } else if (completed || menuCmd.endsWith("2")) {
                if (currentCity == 0) {
                    dispatchPage();
                } else if (currentCity == 2) {
                    applyListState();
                } else if (currentCity == 3) {
                    runCityAction();
                } else if (currentCity == 4) {
                    handleTabAction();
                } else if (currentCity == 7) {
                    handleStatusAction();
                } else if (currentCity == 8) {
                    handleTabConfirm();
                } else if (currentCity == 9) {
                    onEnter();
                } else if (currentCity == 10) {
                    onItemClick();
                } else if (currentCity == 11) {
                    if (confirmStep() == -1) {
                        return -1;
                    }
                } else if (currentCity == 12) {
                    refreshCityInfo();
                } else if (currentCity == 13) {
                    if (checkRewardState() == -1) {
                        return -1;
                    }
                } else if (currentCity == 1) {
                    finishList();
                } else if (currentCity == 5) {
                    clearSelection();
                } else if (currentCity == 6) {
                    onItemSelected();
                }
            }
        }
        return -2;
    }

    public static void buildListMenu() {
        long[] recordIds = RecordStore.getIds();
        int visibleCount = 0;
        for (int i = 0; i < recordIds.length; i++) {
            if (recordIds[i] >= 0L) {
                visibleCount++;
            }
        }
        if (visibleCount > 8) {
            visibleCount = 8;
        }
        buttonLabels[6] = new String[visibleCount];
        int labelIndex = 0;
        for (int i = 0; i < visibleCount; i++) {
            if (recordIds[i] < 0L) {
                continue;
            }
            buttonLabels[6][labelIndex++] = RecordStore.getName(recordIds[i]);
        }
        currentCity = 6;
        cacheBytes[6] = 0;
        cellRects[6] = new short[]{
                (short) (cellRects[4][0]
                        + cellRects[4][2] + 3),
                cellRects[4][1], cellWidth,
                (short) (rowHeight * buttonLabels[6].length)};
        // lift the list so that it stays on screen when it has more than five rows
        if (visibleCount > 5) {
            cellRects[6][1] -= rowHeight
                    * (buttonLabels[6].length - 5);
        }
        layoutCellRow(6);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];
        for (int i = 0; i < bytePages[currentCity].length; i++) {
            bytePages[currentCity][i] = 1;
        }
        cellTargets[6] = new byte[]{};
        BaseInput.clearState();
    }

    public static void runPendingAction() {
        int notify = TipDialog.pollAction();
        if (confirmState == 0) {
            if (notify == 0) {
                confirmState = -1;
            }
        } else if (confirmState == 1) {
            if (notify == 0) {
                BaseRes.clearAllImg();
                PlayerData.initAll();
                GameFlow.setCurrentScene(4);
                LoginScreen.reloadAll();
                confirmState = -1;
            } else if (notify == 1) {
                confirmState = -1;
            }
        } else if (confirmState == 2) {
            if (notify == 0) {
                GameFlow.setCurrentScene(0);
                SplashScreen.initScreen(1);
                confirmState = -1;
            } else if (notify == 1) {
                confirmState = -1;
            }
        }
    }

    public static void reloadSavedSlots() {
        loadState = 2;
        int oldSize = ScrollList.getSelected(collectCityListName);
        if (oldSize < 0) {
            oldSize = 0;
        }
        ScrollList.removeList(collectCityListName);
        ScrollList.addList(collectCityListName, new short[]{});
        for (int i = 0; i < cachedNames.length; i++) {
            ScrollList.appendItemSize(collectCityListName,
                    coordItemValue2);
        }
        ScrollList.setSelected(collectCityListName, oldSize);
    }

    public static void runCityAction() {
        byte page = cacheBytes[currentCity];
        if (page == 0 || page == 1
                || page == 2 || page == 3) {
            BuildPanel2.openBuildPanel();
            BuildPanel2.setSelectedRow(StateStore.getSlotByIndex(0));
            if (page == 0) {
                GeneralPanel.openGeneralList();
            } else {
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(12);
                if (page == 1) {
                    BuildPanel2.selectTab(3);
                } else if (page == 2) {
                    BuildPanel2.selectTab(4);
                } else if (page == 3) {
                    BuildPanel2.selectTab(5);
                }
            }
        } else if (page == 4) {
            GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(32);
            ArmyScreen.resetToMain();
            currentCity = -1;
        } else if (page == 5) {
            GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(24);
            MailScreen.resetState();
            MailScreen.setMenuPage(1);
        }
    }

    public static void buildSettingsMenu() {
        String menuTitle = "";
        String[] menuOptions = new String[]{menuTitle, menuTitle, menuTitle};
        short[] menuStates = new short[]{};
        int menuHeight = (TipDialog.getItemHeight(7) + 10) * 3;
        int menuWidth = TipDialog
                .getItemWidth(7);
        MenuBuffer.removeMenu("statepop", true);
        for (int i = 0; i < 3; i++) {
            CommandBuffer.remove(menuOptions[i]);
        }
        for (int i = 0; i < 3; i++) {
            CommandBuffer.add(menuOptions[i],
                    7, menuStates[i], menuStates[i],
                    menuTitle, menuWidth);
        }
        int menuLeft = (screenWidth - menuWidth) / 2;
        int menuTop = (screenHeight - menuHeight) / 2;
        menuWidth += 10;
        if (MenuBuffer.addMenu("statepop",
                menuLeft, menuTop, menuWidth, menuHeight) == 0) {
            for (int i = 0; i < 3; i++) {
                MenuBuffer.addItem("statepop",
                        menuOptions[i]);
            }
        }
    }

    public static int updateOnlineBag() {
        BaseRes.runSprite("onlinebag");
        if (AchieveScreen.getCountdown() == 0L) {
            BaseRes.playSprite("onlinebag", 1, -1);
        }
        short[] bounds = bagBounds;
        if (BaseInput.isPointerAction(1, bounds[0],
                bounds[1], bounds[2],
                bounds[3])) {
            BaseInput.clearState();
            return 1;
        }
        return -1;
    }

    public static void buildSettingsMenuCell() {
        currentCity = 10;
        cacheBytes[10] = 0;
        cellRects[10] = new short[]{
                (short) (cellRects[0][0]
                        + cellRects[0][2] + 3),
                (short) (cellRects[0][1] + 6
                        * rowHeight), cellWidth,
                (short) (rowHeight * buttonLabels[10].length),};
        layoutCellRow(10);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];
        for (int i = 0; i < bytePages[currentCity].length; i++) {
            bytePages[currentCity][i] = 1;
        }
        cellTargets[10] = new byte[]{0, 10};
        BaseInput.clearState();
    }

}
