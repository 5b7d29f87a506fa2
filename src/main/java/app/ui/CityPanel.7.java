package app.ui;

import app.store.MenuBuffer;

import app.store.ScrollList;

import app.store.VerticalScrollCache;
import app.data.Cities;
import app.data.Formats;
import app.data.Generals;
import app.data.Localizer;
import app.data.Regions;
import app.ui.widgets.TabBar;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;

// City list, status popup, tab panel and info panel screens.
public class CityPanel {
    public static int rowHeight;
    public static short[] buttonRect3;
    public static long[] generalIds;
    public static byte requestState;
    public static byte panelState;
    public static int[] cellBounds;
    public static int itemFocusArea;
    public static int messageScroll;
    public static int itemSelected;
    public static int listSelected;
    public static long[] statusValues;
    public static short[] statusTimes;
    public static byte[] statusTypes;
    public static short[] tabArea;
    public static String[] statusNames;
    public static int listFocusArea;
    public static int[] closeRect;
    public static String[] nationNames;
    public static boolean autoClose;
    public static long[] cityIds;
    public static String[] statusHeaders;
    public static boolean listReady;
    public static boolean refreshPending;
    public static int[] rowOffsets;
    public static short[] buttonRect0;
    public static short[] leftButtonRect;
    public static short[] buttonRect1;
    public static short[] rightButtonRect;
    public static byte focus;
    public static short[] middleRect;
    public static int cityCursor;
    public static short[] buttonRect4;
    public static int pageCount;
    public static int tabSelected;
    public static int itemTotal;
    public static int pageSize;
    public static byte subMode;
    public static int tabMode;
    public static short[] infoOffset;
    public static int inputMode;
    public static byte tabFocus;
    public static int infoColumn;
    public static int nationIndex;
    // 0 menu, 1 waiting, 111 waiting then open info, 112 confirm, 113 nation dialog
    public static byte popupState;
    public static byte popupType;
    public static int[] messageCloseRect;
    public static byte useMode;
    public static int screenW = BaseUtil.getScreenW();
    public static int screenH;
    public static int margin;
    public static int bottomSpace;
    public static int listScroll;
    public static String messageText;
    public static String messageKey;
    public static int cityTotal;
    public static int cityPage;
    public static String title;
    public static boolean keepOpen;
    public static String listKey;
    public static short[][] tabRects;
    public static String tabKey;

    public static void drawItemRow(int index, int x, int y, int width, int height) {
        int selected;
        if (itemFocusArea == 1 && itemSelected == index) {
            selected = 1;
        } else {
            selected = 0;
        }
        short icon = UiHelper.loadImage(WorldView.itemIcons[index], 0);
        int iconHeight = BaseRes.getResHeight(icon, 0);
        int iconWidth = BaseRes.getResWidth(icon, 0);
        BaseRes.drawPng(icon, x, (height - iconHeight) / 2 + y, 0);
        String heading = WorldView.itemNames[index] + "(" + (int) WorldView.itemCounts[index] + Localizer.get(1586, "", null) + Localizer.get(1820,
                "", new String[][]{{"", Formats.number((int) WorldView.itemPrices[index])}}) + ")";
        int textX = x + 5 + iconWidth;
        UiHelper.drawText(heading, margin + textX, y, 0, selected != 0 ? 8321219 : Theme.textColors[2]);
        String place = Regions.name(WorldView.itemRegions[index]) + ":" + WorldView.itemCoords[index];
        int placeX = margin + textX;
        int placeY = BasePaint.getFontHeight() + y;
        int[] colors = Theme.textColors;
        UiHelper.drawText(place, placeX, placeY, 0, selected != 0 ? colors[0] : colors[2]);
        String detailLabel = Localizer.get(1969, "", null) + ":";
        UiHelper.drawText(detailLabel, margin + textX, BasePaint.getFontHeight() * 2 + y, 0, selected != 0 ? 3381657 : Theme.textColors[2]);
        UiHelper.drawText(WorldView.itemDetails[index], textX + margin + BasePaint.getStringWidth(detailLabel), y + BasePaint.getFontHeight() * 2, 0,
                selected != 0 ? Theme.textColors[0] : Theme.textColors[2]);
    }

    public static void openCityList() {
        listReady = false;
        Paging.pageLimit = 100;
        Paging.itemLimit = 100;
        int total = Cities.getIds().length;
        int count = 0;
        for (int i = 0; i < total; i++) {
            if (Cities.isAvailable(Cities.getInfos()[i])) {
                count++;
            }
        }
        if (count == 0) {
            panelState = 7;
            buildMessage();
        } else {
            cityIds = new long[count];
            int n = 0;
            for (int i = 0; i < total; i++) {
                if (Cities.isAvailable(Cities.getInfos()[i])) {
                    cityIds[n] = Cities.getIds()[i];
                    n++;
                }
            }
            panelState = 6;
            cityCursor = 0;
            buildCityList();
        }
    }

    public static int updateRequest() {
        if (UiHelper.awaitingPopup && UiHelper.popupResult() >= 0) {
            UiHelper.awaitingPopup = false;
        }
        int result = Session.pollResponse(1);
        if (result == 0) {
            if (autoClose) {
                return 0;
            }
            if (keepOpen) {
                return 0;
            }
            requestState = 0;
        } else if (result == 1) {
            UiHelper.showToast(Localizer.get(1835, "", null));
            initItemList(Session.currentId);
            if (autoClose) {
                return 1;
            }
        }
        return -1;
    }

    public static void drawGeneralRow(int index, int x, int y, int width, int height) {
        int selected;
        if (listFocusArea == 0 && listSelected == index) {
            selected = 1;
        } else {
            selected = 0;
        }
        int general = Generals.indexOf(generalIds[index]);
        Generals.getValue(general);
        short icon = UiHelper.loadImage(Generals.iconOf(Generals.typeOf(general)), 0);
        int iconHeight = BaseRes.getResHeight(icon, 0);
        int iconWidth = BaseRes.getResWidth(icon, 0);
        BaseRes.drawPng(icon, x, (height - iconHeight) / 2 + y, 0);
        String rowLabel = Localizer.get(613, "", null);
        String separator = Localizer.get(1586, "", null);
        String amountSuffix = Localizer.get(1785, "", null);
        String valueLabel = Localizer.get(1787, "", null) + "";
        String heading = Generals.nameOf(general) + separator + Generals.titleOf(general);
        int textX = x + 5 + iconWidth;
        UiHelper.drawText(heading, margin + textX, y, 0, selected != 0 ? 8321219 : Theme.textColors[2]);
        UiHelper.drawText(rowLabel, margin + textX, BasePaint.getFontHeight() + y, 0, selected != 0 ? 3381657 : Theme.textColors[2]);
        String amount = Generals.countOf(general) + "/" + amountSuffix;
        int amountX = margin + textX + BasePaint.getStringWidth(rowLabel);
        int amountY = BasePaint.getFontHeight() + y;
        int[] colors = Theme.textColors;
        UiHelper.drawText(amount, amountX, amountY, 0, selected != 0 ? colors[0] : colors[2]);
        UiHelper.drawText(valueLabel, margin + textX, BasePaint.getFontHeight() * 2 + y, 0, selected == 0 ? Theme.textColors[2] : 3381657);
        UiHelper.drawText("" + Generals.getValue(general), textX + margin + BasePaint.getStringWidth(valueLabel), y + BasePaint.getFontHeight() * 2, 0,
                selected != 0 ? Theme.textColors[0] : Theme.textColors[2]);
    }

    public static void buildCityList() {
        pageSize = 10;
        if (Cities.getAll().length % pageSize == 0) {
            pageCount = Cities.getAll().length / pageSize;
        } else {
            pageCount = Cities.getAll().length / pageSize + 1;
        }
        if (pageSize > Cities.getAll().length) {
            pageSize = Cities.getAll().length;
        }
        itemTotal = Cities.getAll().length;
        int buttonW = UiHelper.scaleWidth(40);
        int buttonH = UiHelper.scaleHeight(40);
        short[] panel = Theme.panelRect;
        // four equal slots across the panel's top bar
        int gap = (panel[2] - buttonW * 4) / 3;
        closeRect = new int[]{panel[0] + panel[2] - buttonW, Theme.titleBarY, buttonW, buttonH};
        short[] left = new short[4];
        left[0] = Theme.panelRect[0];
        left[1] = (short) Theme.titleBarY;
        short shortW = (short) buttonW;
        left[2] = shortW;
        short shortH = (short) buttonH;
        left[3] = shortH;
        leftButtonRect = left;
        rightButtonRect = new short[]{(short) (Theme.panelRect[0] + buttonW * 2 + gap * 2), (short) Theme.titleBarY, shortW, shortH};
        middleRect = new short[]{(short) (Theme.panelRect[0] + buttonW + gap + (buttonW - Theme.iconWidth()) / 2), (short) (Theme.titleBarY + (buttonH - Theme.iconHeight()) / 2),
                shortW, shortH};
        ScrollList.removeList("citylist");
        if ((rowHeight = BasePaint.getFontHeight() * 3) < 60) {
            rowHeight = 60;
        }
        short[] bounds = new short[4];
        short[] area = Theme.panelRect;
        bounds[0] = (short) (area[0] + 5);
        bounds[1] = (short) (area[4] + 5);
        bounds[2] = (short) (area[2] - 30);
        bounds[3] = (short) (area[5] - 10);
        if (ScrollList.addList("citylist", bounds) == 0) {
            for (int i = 0; i < pageSize; i++) {
                ScrollList.appendItemSize("citylist", rowHeight);
            }
        }
        ScrollList.setSelected("citylist", 0);
        listFocusArea = 0;
        listScroll = 0;
        BaseInput.clearText("compage");
    }

    public static int updateStatusPopup() {
        byte state = popupState;
        if (state == 0) {
            return handleStatusMenu();
        }
        if (state == 1) {
            return WorldView.pollRequest();
        }
        if (state == 111) {
            int result = WorldView.pollRequest();
            if (result == 0) {
                sendOpenInfoPanel();
            }
            return result;
        }
        if (state == 112) {
            int choice = UiHelper.popupResult();
            if (choice == 0) {
                useMode = 1;
                UiHelper.showToast(Localizer.get(1806, "", null));
                sendStatusAction((int) statusValues[ScrollList.getSelected("roleStatusList") - statusHeaders.length], statusTypes[ScrollList.getSelected("roleStatusList")], useMode);
                return 0;
            }
            if (choice == 1) {
                return 0;
            }
        } else if (state == 113 && NationDialog.update() == 0) {
            BaseInput.clearState();
            return 0;
        }
        return -1;
    }

    public static void showItems(int stage) {
        panelState = 0;
        initItemList(stage);
        Theme.dirty = true;
    }

    public static void buildMessage() {
        VerticalScrollCache.removeEntry(messageKey);
        int buttonW = UiHelper.scaleWidth(40);
        int buttonH = UiHelper.scaleHeight(40);
        int[] close = new int[4];
        short[] panel = Theme.panelRect;
        close[0] = panel[0] + panel[2] - buttonW;
        close[1] = Theme.titleBarY;
        close[2] = buttonW;
        close[3] = buttonH;
        messageCloseRect = close;
        messageScroll = 0;
        short[] bounds = new short[4];
        short[] area = Theme.panelRect;
        bounds[0] = (short) (area[0] + 5);
        bounds[1] = (short) (area[4] + 5);
        bounds[2] = (short) (area[2] - 30);
        bounds[3] = (short) (area[5] - 10);
        VerticalScrollCache.addEntry(messageKey, bounds);
        int textHeight = UiHelper.textHeight(messageText, bounds[2]);
        VerticalScrollCache.setRange(messageKey, bounds[2], textHeight);
    }

    public static int handleStatusMenu() {
        String event = MenuBuffer.runMenu("statepop", 3);
        if (BaseInput.isSingleKeyPressed(262144)) {
            UiHelper.playClick();
            MenuBuffer.setSelected("statepop", MenuBuffer.getSelected("statepop") - 1);
            BaseInput.clearState();
        }
        // a button event ends with "2" when the button was released
        if (event.endsWith("2")) {
            String name = event.substring(0, event.length() - 1);
            if (name.startsWith("stateopen")) {
                WorldView.sendRequest(statusTypes[ScrollList.getSelected("roleStatusList") - statusHeaders.length], 4418);
                popupState = 111;
                useMode = 0;
                BaseInput.clearState();
            } else if (name.startsWith("statedelay")) {
                byte type = statusTypes[ScrollList.getSelected("roleStatusList")];
                WorldView.sendRequest(statusTypes[ScrollList.getSelected("roleStatusList") - statusHeaders.length], 4418);
                popupState = 111;
                useMode = 0;
                BaseInput.clearState();
            } else if (name.startsWith("statecancel")) {
                BaseInput.clearState();
                popupState = 112;
                UiHelper.showConfirm(Localizer.get(1826, "",
                        new String[][]{{"",
                        UiHelper.formatTime(remainingTime((long) statusTimes[ScrollList.getSelected("roleStatusList") - statusHeaders.length]) / 1000L)},
                        {"", statusNames[ScrollList.getSelected("roleStatusList") - statusHeaders.length]}}), 0);
            } else if (name.startsWith("drenation")) {
                Theme.dirty = true;
                popupState = 113;
                NationDialog.open(nationNames[nationIndex]);
            } else if (name.startsWith("statereturn")) {
                BaseInput.clearState();
                return 0;
            }
        }
        return -1;
    }

    public static void resetWidgets() {
        ScrollList.clearAll();
        MenuBuffer.clear();
        CommandBuffer.clear();
        VerticalScrollCache.clearCache();
        TabBar.clearAll();
        clearCaches();
    }

    public static void initSubMode() {
        byte mode = subMode;
        if (mode == 0) {
            buildTabs();
        } else if (mode != 3 && mode == 12) {
            SubPanel.refresh();
        }
    }

    public static int handleTabInput() {
        if (BaseInput.isPointerAction(1, buttonRect0[0], buttonRect0[1], buttonRect0[2], buttonRect0[3])) {
            focus = 0;
            inputMode = 0;
            UiHelper.flashRect(buttonRect0[0], buttonRect0[1], buttonRect0[2], buttonRect0[3]);
        } else if (BaseInput.isPointerAction(1, buttonRect1[0], buttonRect1[1], buttonRect1[2], buttonRect1[3])) {
            focus = 1;
            inputMode = 0;
            UiHelper.flashRect(buttonRect1[0], buttonRect1[1], buttonRect1[2], buttonRect1[3]);
        } else if (BaseInput.isPointerAction(1, buttonRect3[0], buttonRect3[1], buttonRect3[2], buttonRect3[3])) {
            focus = 3;
            inputMode = 0;
            UiHelper.flashRect(buttonRect3[0], buttonRect3[1], buttonRect3[2], buttonRect3[3]);
        } else if (BaseInput.isPointerAction(1, buttonRect4[0], buttonRect4[1], buttonRect4[2], buttonRect4[3])) {
            focus = 4;
            inputMode = 0;
            UiHelper.flashRect(buttonRect4[0], buttonRect4[1], buttonRect4[2], buttonRect4[3]);
        } else if (BaseInput.isSingleKeyPressed(131072)) {
            focus = 4;
            inputMode = 0;
            UiHelper.playClick();
            BaseInput.clearState();
        } else {
            if (focus != 2) {
                if (BaseInput.isSingleKeyPressed(2)) {
                    byte current = focus;
                    if (current == 3) {
                        focus = 0;
                    } else if (current == 4) {
                        if (current == 4) {
                            focus = 4;
                            inputMode = 1;
                            return 2;
                        }
                    } else {
                        focus = (byte) (current + 1);
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(1)) {
                    byte current = focus;
                    if (current == 1) {
                        focus = 0;
                    } else if (current == 0) {
                        focus = 3;
                    } else if (current == 4) {
                        focus = 2;
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    handleStepType();
                    BaseInput.clearState();
                }
            }
            int event = ScrollList.processInput(listKey, 3);
            tabSelected = ScrollList.getSelected(listKey);
            if (event <= -100) {
                inputMode = 0;
                focus = 2;
                BaseInput.clearState();
            }
            if (focus == 2) {
                if (ScrollList.getItemCount(listKey) <= 0 && inputMode == 0 && focus == 2) {
                    focus = 1;
                    BaseInput.clearState();
                } else if (event >= 10000) {
                    handleStepType();
                } else if (event <= -100) {
                    inputMode = 0;
                    focus = 2;
                    BaseInput.clearState();
                } else if (event == ScrollList.getItemCount(listKey) && inputMode == 0 && focus == 2) {
                    inputMode = 0;
                    focus = 4;
                    BaseInput.clearState();
                } else if (event == -1) {
                    inputMode = 0;
                    focus = 1;
                    BaseInput.clearState();
                }
            }
        }
        byte current = focus;
        if (current != 4) {
            setUseState(current, inputMode);
        }
        return -1;
    }

    public static void openStatusMenu(int type) {
        byte kind = (byte) type;
        popupType = kind;
        String[] names = null;
        short[] imageIds;
        short[] focusImageIds;
        if (kind == 0) {
            names = new String[]{"stateopen", "statereturn"};
            imageIds = new short[]{};
            focusImageIds = new short[]{};
        } else if (kind == 1) {
            names = new String[]{"statedelay", "statecancel", "statereturn"};
            imageIds = new short[]{};
            focusImageIds = new short[]{};
        } else if (kind == 2) {
            names = new String[]{"statedelay", "statereturn"};
            imageIds = new short[]{};
            focusImageIds = new short[]{};
        } else if (kind == 3) {
            names = new String[]{"drenation", "statereturn"};
            focusImageIds = new short[]{};
            imageIds = new short[]{};
        } else {
            imageIds = null;
            focusImageIds = null;
        }
        int height = names.length * (UiHelper.scaleHeight(7) + 10);
        int width = margin * 2 + 50;
        MenuBuffer.removeMenu("statepop", true);
        int added = 0;
        for (int i = 0; i < names.length; i++) {
            CommandBuffer.remove(names[i]);
        }
        for (int i = 0; i < names.length; i++) {
            CommandBuffer.add(names[i], 7, imageIds[i], focusImageIds[i], "", width);
        }
        if (MenuBuffer.addMenu("statepop", (screenW - width) / 2, (screenH - height) / 2, width, height) == 0) {
            for (; added < names.length; added++) {
                MenuBuffer.addItem("statepop", names[added]);
            }
        }
    }

    public static void buildTabs() {
        String key = tabKey;
        String[] labels = {"", "", "", ""};
        int iconRowHeight = BaseRes.getResHeight(1876, 0) + 10;
        tabArea = new short[]{};
        TabBar.create(key);
        short[] bounds = {};
        TabBar.layout(key, bounds);
        if (tabMode == 1) {
            for (int i = 0; i < tabRects.length - 1; i++) {
                TabBar.addTab(key, tabRects[i], null);
            }
        } else {
            for (int i = 0; i < tabRects.length; i++) {
                TabBar.addTab(key, tabRects[i], null);
            }
        }
        CommandBuffer.clear();
        MenuBuffer.removeMenu(key, false);
        CommandBuffer.add(labels[3], 1, 2547, 2547, "", Theme.buttonWidth);
        if (MenuBuffer.addGroup(key) == 0) {
            int x = UiHelper.viewX + 5;
            int y = UiHelper.viewY + UiHelper.viewH - 5 - Theme.buttonHeight;
            int width = UiHelper.viewW - 10;
            int buttonW = Theme.buttonWidth;
            int gap = (width - buttonW * 4) / 3;
            MenuBuffer.addPositionedItem(key, labels[3], x + bounds[2] - buttonW - 3, y);
        }
        ScrollList.removeList(key);
        short[] listBounds = new short[4];
        short[] area = tabArea;
        listBounds[0] = area[0];
        listBounds[1] = area[1];
        listBounds[2] = area[2];
        listBounds[3] = (short) (area[3] - 5 - 10 - bottomSpace);
        ScrollList.addList(key, listBounds);
        tabFocus = -1;
    }

    public static int handleInfoInput() {
        int event = ScrollList.processInput("info", infoColumn == 1 ? 2 : 3);
        int top = ScrollList.getItemBounds("info")[4] - 3;
        int buttonX = MenuBuffer.getItemX("info", "infocheck1");
        // keep the row buttons aligned with their scrolled rows
        MenuBuffer.setItemPos("info", "inforank", buttonX, ScrollList.getItemOffset("info", 0) - top + infoOffset[1]);
        MenuBuffer.setItemPos("info", "infoCheckAchi", buttonX, ScrollList.getItemOffset("info", 1) - top + infoOffset[1]);
        MenuBuffer.setItemPos("info", "infoCheckAchiName", buttonX, ScrollList.getItemOffset("info", 2) - top + infoOffset[1]);
        MenuBuffer.setItemPos("info", "infocheck1", buttonX, ScrollList.getItemOffset("info", 6) - top + infoOffset[1]);
        MenuBuffer.setItemPos("info", "infocheck2", buttonX, ScrollList.getItemOffset("info", 7) - top + infoOffset[1]);
        MenuBuffer.setItemPos("info", "infocheck3", buttonX, ScrollList.getItemOffset("info", 8) - top + infoOffset[1]);
        MenuBuffer.setItemPos("info", "infoaccess", buttonX, ScrollList.getItemOffset("info", 9) - top + infoOffset[1]);
        MenuBuffer.setItemPos("info", "infomana", buttonX, ScrollList.getItemOffset("info", 10) - top + infoOffset[1]);
        if (event == ScrollList.getItemCount("info") && inputMode == 0) {
            BaseInput.clearState();
            return 2;
        }
        if (event <= -100) {
            inputMode = 0;
            BaseInput.clearState();
        } else {
            if (event == -1) {
                BaseInput.clearState();
                return 2;
            }
            if (event >= 10000) {
                handleInfoTab();
            }
        }
        int row = ScrollList.getSelected("info");
        MenuBuffer.setSelected("info", -1);
        if (row < 2) {
            MenuBuffer.setSelected("info", row);
            infoColumn = 0;
        } else if (row != 3 && row != 4 && row != 5) {
            if (row == 2) {
                MenuBuffer.setSelected("info", row);
                infoColumn = 1;
                if (BaseInput.isSingleKeyPressed(2)) {
                    ScrollList.setSelected("info", 6);
                    MenuBuffer.setSelected("info", row >= 3 ? row - 3 : -1);
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(1)) {
                    ScrollList.setSelected("info", 1);
                    MenuBuffer.setSelected("info", 1);
                    infoColumn = 1;
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    BaseInput.clearState();
                    handleInfoTab();
                }
            } else if (row == 6) {
                MenuBuffer.setSelected("info", row >= 3 ? row - 3 : -1);
                infoColumn = 1;
                if (BaseInput.isSingleKeyPressed(1)) {
                    ScrollList.setSelected("info", 2);
                    MenuBuffer.setSelected("info", 2);
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(2)) {
                    infoColumn = 0;
                    ScrollList.setSelected("info", 7);
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    BaseInput.clearState();
                    handleInfoTab();
                }
            } else {
                infoColumn = 0;
                MenuBuffer.setSelected("info", row >= 3 ? row - 3 : -1);
            }
        } else {
            infoColumn = 0;
        }
        return -1;
    }
}
