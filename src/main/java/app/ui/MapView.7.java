package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordStore;
import app.data.StateStore;
import app.data.GameState;
import app.ui2.ActivityModule;
import app.ui2.ArenaManager;
import app.ui2.CityScreen;
import app.ui2.MenuScreen;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;

/**
 * 地图相关界面：坐标输入、城市列表、势力选择、提示框与资源状态栏的绘制和输入处理。
 */
public class MapView {
    public static int loadState;
    public static String[] cachedNames;
    public static short[] cachedShorts;
    public static short[] cachedBounds;
    public static byte iconType;
    public static int mapWidth;
    public static int mapHeight;
    public static byte actionState;
    public static int mode;
    public static int subState;
    public static int fallbackIndex;
    public static long[] forceIds;
    public static String[] forceNames;
    public static short[] cacheValues;
    public static long[] regionForceIds;
    public static short[][][] regionPoints;
    public static int pageMode;
    public static int boxLeft;
    public static int boxTop;
    public static int boxW;
    public static int boxH;
    public static int forceKind;
    public static int actionMode;
    public static long[] cellIds;
    public static int[] namePanelRect;
    public static byte[] dataBytes;
    public static int choiceIndex;
    public static int pendingState;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int buttonX;
    public static short cursorIndex;
    public static String listKey;
    public static String coordListKey;
    public static int coordItemValue;
    public static String coorSetName;
    public static String[] coorValues;
    public static String emptyText;
    public static String collectCityListName;
    public static short selectedIndex;
    public static String[] messages;
    public static int messageIndex;

    /**
     * Draws the coordinate and city-name dialog. forceKind 0 lists the player's records from
     * cellIds. forceKind 2 lists the cached collected cities, and until loadState reaches 2 it
     * shows a waiting notice. Any other value shows the name and x/y entry form.
     */
    static void drawPanel2() {
        int px = DialogUi.dialogRect[0] - 20;
        int py = DialogUi.dialogRect[1] + DialogUi.padding - 5;
        TipDialog.drawFramedBox(24, px, py, DialogUi.dialogRect[2] + 40, DialogUi.dialogRect[3] - DialogUi.padding + 5);
        TipDialog.drawSelectableItem(DialogUi.dialogRect[0] - 20, DialogUi.dialogRect[1], DialogUi.cornerRadius, DialogUi.dialogRect[2] + 40, -1, false);
        DialogUi.drawNewsIcon();
        TagPanels.drawTag(listKey);
        if (forceKind == 0 || forceKind == 2) {
            if (forceKind == 2 && loadState != 2) {
                TipDialog.drawFramedBox(5, boxLeft, boxTop, boxW, boxH);
                BasePaint.setColor(7265480);
                BasePaint.drawString(Localizer.getText(53, "di_联网数据请求", null), boxLeft + 10, boxTop + 10, 0);
            } else {
                String activeList = forceKind == 0 ? coordListKey : collectCityListName;
                short[] listRect = ScrollList.getItemBounds(activeList);
                int listW = listRect[2];
                int[] prevClip = BasePaint.getClip();
                int total = ScrollList.getItemCount(activeList);
                // The list is drawn only when cellIds has been filled, even for forceKind 2. Row
                // labels read cellIds[i] or cached*[i] for every row, so those arrays must be at
                // least as long as the list count.
                if (cellIds != null && total != 0) {
                    boolean needScrollbar = ScrollList.drawScrollBar(activeList, listRect[0] + listW + 5, listRect[1], listRect[3]);
                    // When no scrollbar is needed, rows widen by its 20-pixel lane.
                    int clipW = listW + (needScrollbar ? 0 : 20);
                    BasePaint.setClip(listRect[0], listRect[1], clipW, listRect[3]);
                    for (int i = 0; i < total; i++) {
                        // Row y is the list top plus the row offset minus the scroll amount
                        // (listRect[4]). Only rows that overlap the visible band are drawn. The
                        // clip is restored afterwards so later drawing is not cut off.
                        int iy = listRect[1] + ScrollList.getItemOffset(activeList, i) - listRect[4];
                        if (iy < listRect[1] + listRect[3] && iy + coordItemValue > listRect[1]) {
                            TipDialog.drawFramedBox(5, listRect[0], iy, clipW, coordItemValue);
                            BasePaint.setColor(454092);
                            StringBuilder label;
                            if (forceKind == 0) {
                                label = new StringBuilder()
                                        .append(RecordStore.getName(cellIds[i])).append("  (")
                                        .append(RecordStore.getKind(cellIds[i])).append(",")
                                        .append(RecordStore.getRank(cellIds[i])).append(")");
                            } else {
                                label = new StringBuilder()
                                        .append(cachedNames[i]).append("  (")
                                        .append(cachedShorts[i]).append(",")
                                        .append(cachedBounds[i]).append(")");
                            }
                            BasePaint.drawString(label.toString(), listRect[0] + 6, (coordItemValue - fontHeight) / 2 + iy, 0);
                            // The highlight shows only while focus is on the list (actionMode 0).
                            // Modes 1 and 2 press the force and return commands.
                            if (actionMode == 0 && ScrollList.getSelected(activeList) == i) {
                                TipDialog.drawFramedBox(3, listRect[0] - 3, iy - 3, clipW + 6, coordItemValue + 6);
                            }
                        }
                    }
                    BasePaint.setClip(prevClip[0], prevClip[1], prevClip[2], prevClip[3]);
                } else {
                    TipDialog.drawFramedBox(5, boxLeft, boxTop, boxW, boxH);
                    BasePaint.setColor(7265480);
                    BasePaint.drawString(Localizer.getText(5, "di_列表为空", null), boxLeft + 10, boxTop + 10, 0);
                }
            }
            MenuBuffer.drawItem(coorSetName, "name_coorCmdforce", actionMode == 1 && TipDialog.isPointerDown(), true);
            MenuBuffer.drawItem(coorSetName, "name_coorCmdreturn", actionMode == 2 && TipDialog.isPointerDown(), true);
        } else {
            int[] rect = namePanelRect;
            TipDialog.drawFramedBox(5, rect[0], rect[1], rect[2], rect[3]);
            int cmdRectX = MenuBuffer.getItemX(coorSetName, "name_coorCmdname");
            int cmdRectY = MenuBuffer.getItemY(coorSetName, "name_coorCmdname") + (TipDialog.getItemHeight(8) - TipDialog.getItemHeight(11)) / 2;
            int cmdRectW = CommandBuffer.getCode("name_coorCmdname");
            CommandBuffer.getWidth("name_coorCmdname");
            int cmdRectH = TipDialog.getItemHeight(11);
            BasePaint.setColor(7265480);
            BasePaint.drawString(Localizer.getText(2005, "di_标题输城名", null), rect[0] + 10, cmdRectY - fontHeight - 2, 0);
            String blinkCursor = TipPanel.getBlinkCursor();
            BasePaint.setFont(0, DialogUi.smallFontSize);
            // The blinking cursor follows choiceIndex: 0 is the name, 2 is x and 3 is y. The focus
            // frame is drawn only when getCurPatForm() is 0.
            TipDialog.drawLabeledItem(cmdRectX, cmdRectY, 11, cmdRectW, emptyText + (choiceIndex == 0 ? blinkCursor : ""), false);
            BasePaint.resetDefaultFont();
            if (choiceIndex == 0 && BaseExt.getCurPatForm() == 0) {
                TipDialog.drawFramedBox(3, cmdRectX - 3, cmdRectY - 3, cmdRectW + 6, cmdRectH + 6);
            }
            int thirdRectX = MenuBuffer.getItemX(coorSetName, "name_coorCmdx");
            int thirdRectY = MenuBuffer.getItemY(coorSetName, "name_coorCmdx") + (TipDialog.getItemHeight(8) - TipDialog.getItemHeight(11)) / 2;
            int thirdRectW = CommandBuffer.getCode("name_coorCmdx");
            CommandBuffer.getWidth("name_coorCmdx");
            int thirdRectH = TipDialog.getItemHeight(11);
            String xLabel = Localizer.getText(3109, "di_横坐标", null);
            BasePaint.setColor(7265480);
            BasePaint.drawString(Localizer.getText(2006, "re_标题输城标", new String[][]{{"x/y", ""}}), rect[0] + 10, thirdRectY - fontHeight - 2, 0);
            BasePaint.drawString(xLabel + " :", rect[0] + 10, thirdRectY + (thirdRectH - fontHeight) / 2, 0);
            int xValForm = thirdRectX + 5;
            BasePaint.setFont(0, DialogUi.smallFontSize);
            TipDialog.drawLabeledItem(xValForm, thirdRectY, 11, thirdRectW - 20, coorValues[0] + (choiceIndex == 2 ? blinkCursor : ""), false);
            BasePaint.resetDefaultFont();
            if (choiceIndex == 2 && BaseExt.getCurPatForm() == 0) {
                TipDialog.drawFramedBox(3, thirdRectX - 3, thirdRectY - 3, thirdRectW + 6, thirdRectH + 6);
            }
            int yValForm = MenuBuffer.getItemX(coorSetName, "name_coorCmdy");
            BasePaint.setColor(7265480);
            String yLabel = Localizer.getText(3110, "di_纵坐标", null);
            // The y label is shifted right by half the name field width so it sits beside the y
            // field on the same row as x.
            BasePaint.drawString(yLabel + " :", rect[0] + 10 + CommandBuffer.getCode("name_coorCmdname") / 2, thirdRectY + (thirdRectH - fontHeight) / 2, 0);
            BasePaint.setFont(0, DialogUi.smallFontSize);
            TipDialog.drawLabeledItem(yValForm, thirdRectY, 11, thirdRectW - 20, coorValues[1] + (choiceIndex == 3 ? blinkCursor : ""), false);
            BasePaint.resetDefaultFont();
            if (choiceIndex == 3 && BaseExt.getCurPatForm() == 0) {
                TipDialog.drawFramedBox(3, yValForm - 3, thirdRectY - 3, thirdRectW + 6, thirdRectH + 6);
            }
            MenuBuffer.display(coorSetName, true);
        }
    }

    /**
     * Top-level input for the force selection feature. An open tip swallows all input until it
     * reports an action. iconType picks the handler: 0 is the country list and 1 is the map. Every
     * path returns -1; closing the map instead restores the scene, pointer and chat state here.
     */
    static int processInput() {
        if (TipDialog.isTipVisible()) {
            if (TipDialog.pollAction() >= 0) TipDialog.setVisible(false);
            return -1;
        }
        if (iconType == 0) return updateCountrySelect();
        if (iconType == 1) {
            int action = handleMapTouch();
            if (action == 0) {
                BaseInput.clearState();
                TipPanel.resetPointer();
                GameFlow.resumeScene();
                DialogUi.flushBakBuffer();
                ChatPanel.state = 0;
                FiefScene.resume();
            }
            return -1;
        }
        return -1;
    }

    /**
     * Routes each frame to the screen owning the current pageMode. Values with no case draw
     * nothing.
     */
    static void dispatchScreen() {
        switch (pageMode) {
            case 1:
            case 2:
                CityPanel2.updateMenu();
                break;
            case 3:
                TipDialog.drawTip();
                break;
            case 4:
            case 5:
                ExpeditionPanel.drawMain();
                break;
            case 8:
                if (TipDialog.visible) {
                    TipDialog.drawTipContent(TipDialog.message, DialogUi.paletteColors[0], 4, 0);
                } else {
                    CityPanel2.closePanel();
                }
                break;
            case 21:
                ExpeditionPanel.hideGlass();
                break;
            case 22:
                BuildPanel2.drawMainPage();
                break;
            case 23:
                LoginScreen.handleScreenState();
                break;
            case 24:
                GeneralManager.dispatchStage();
                break;
            case 25:
                ArmyScreen2.updatePhase();
                break;
            case 26:
                // From map index 4 upward, the illustrated dialog is shown instead of the army
                // view.
                if (PlayerData.findMapIndex() >= 4) DialogUi.drawIlluDialog();
                else ArmyScreen2.drawByMode();
                break;
            case 27:
                AchieveScreen.drawTaskDetail();
                break;
            case 28:
                BattleScreen2.dispatchPhase2();
                break;
            case 29:
                BuildPanel2.drawCurrentPage();
                break;
            case 30:
                BattleScreen2.updateState();
                break;
            case 31:
                TipPanel.drawPanel();
                break;
            case 32:
                RechargeScreen.update();
                break;
            case 33:
                DialogUi.drawBakBuf();
                MenuScreen.drawList();
                break;
            case 34:
                DialogUi.drawIlluDialog();
                break;
        }
    }

    /**
     * Input for the country list. actionState 0 means focus is in the list, and 1 means focus is
     * on the command bar. Returning from the news view, or confirming in either mode, switches
     * back to the map (iconType 1).
     */
    static int updateCountrySelect() {
        if (DialogUi.checkNewsReturn() == 0) {
            iconType = 1;
            return -1;
        }
        int tipAction = TipDialog.update();
        boolean cmdPressed = false;
        if (tipAction == 0) {
            // This key moves focus to the commands and confirms at once in the same frame.
            if (BaseInput.isSingleKeyPressed(262144)) {
                actionState = 1;
                cmdPressed = true;
                BaseInput.clearState();
            }
            // Key 1 in command mode drops focus back to the list without confirming.
            if (actionState == 1 && BaseInput.isSingleKeyPressed(1)) {
                actionState = 0;
                BaseInput.clearState();
                return -1;
            }
            String menuState = MenuBuffer.runMenu("forceCountry", actionState == 1 ? 3 : 2);
            if (menuState.endsWith("1")) {
                actionState = 1;
                return -1;
            }
            if (menuState.endsWith("2")) {
                cmdPressed = true;
                BaseInput.clearState();
            }
            int listResult = ScrollList.processInput("forceCountry", actionState != 0 ? 2 : 3);
            // An empty list, or scrolling past the last item, forces focus onto the commands so
            // there is always something selectable. Results of -100 or less move focus back into
            // the list. Results of 10000 or more mean an item was chosen.
            if (ScrollList.getItemCount("forceCountry") <= 0 && actionState == 0) {
                actionState = 1;
            } else if (listResult == ScrollList.getItemCount("forceCountry") && actionState == 0) {
                actionState = 1;
            } else if (listResult <= -100) {
                actionState = 0;
            } else if (listResult >= 10000) {
                actionState = 0;
                cmdPressed = true;
            }
        }
        if (tipAction == 2 || cmdPressed) {
            if (actionState == 0) {
                // A selected country whose cached value is 0 sets fallbackIndex to 2. The
                // selection index is stored either way. It is used as a direct index, so
                // cacheValues must cover every list row.
                if (cacheValues[ScrollList.getSelected("forceCountry")] == 0) {
                    fallbackIndex = 2;
                }
                selectedIndex = (short) ScrollList.getSelected("forceCountry");
                iconType = 1;
            } else if (actionState == 1) {
                iconType = 1;
            }
        }
        return -1;
    }

    /**
     * Dims the screen and shows messages[messageIndex]. The framed text box is skipped only for
     * index 1.
     */
    static void drawMessageBox() {
        BasePaint.fillAlphaRect(DialogUi.paletteColors[2], 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        String currentMessage = messages[messageIndex];
        int boxWidth = BaseRes.getResWidth(8126, 0) + 30;
        short boxX = (short) ((BaseUtil.getScreenW() - boxWidth) / 2);
        short boxYV = (short) (DialogUi.screenHeight - 135);
        // The box sits at half of (screen height - 135). For example, a 320-pixel screen gives y
        // 92.
        int boxY = (short) (boxYV / 2);
        int boxHeight = 83;
        TipDialog.drawTipContent(currentMessage, DialogUi.paletteColors[0], 0, 0);
        if (messageIndex == 0 || messageIndex > 1) {
            TipDialog.drawFramedBox(26, boxX + 10, boxY + 8, boxWidth - 20, boxHeight);
            // The text is centered inside a box inset 25 pixels on each side.
            int textX = 25 + boxX + (boxWidth - 50 - BasePaint.getStringWidth(currentMessage)) / 2 + 5;
            BasePaint.drawStringRect(currentMessage, textX, boxY + 25, boxX + 25, boxY + 25, boxWidth - 50, boxHeight - 8);
        }
    }

    /**
     * Input for the force map. Returns 0 when the map should close and -1 otherwise. On return 0
     * the force and region arrays are set to null, so they must be rebuilt before this map is
     * shown again.
     */
    static int handleMapTouch() {
        boolean nextPressed = BaseInput.isSingleKeyPressed(131072);
        if (nextPressed) {
            // Cycles to the next force, wrapping back to the first. forceIds must be non-empty
            // here.
            if (++selectedIndex >= forceIds.length) {
                selectedIndex = 0;
            }
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            MenuBuffer.close("forceMap", true);
            forceIds = null;
            forceNames = null;
            cacheValues = null;
            regionForceIds = null;
            regionPoints = null;
            BaseInput.clearState();
            return 0;
        }
        // A menu result ending in "2" means the focused command was confirmed. Focus 0 cycles the
        // force, 1 opens the country list, and 2 closes the map.
        if (MenuBuffer.runMenu("forceMap", 3).endsWith("2")) {
            byte focus = MenuBuffer.getFocus("forceMap");
            if (focus == 0) {
                if (++selectedIndex >= forceIds.length) {
                    selectedIndex = 0;
                }
            } else if (focus == 1) {
                openCountrySelect();
                iconType = 0;
            } else if (focus == 2) {
                MenuBuffer.close("forceMap", true);
                forceIds = null;
                forceNames = null;
                cacheValues = null;
                regionForceIds = null;
                regionPoints = null;
                return 0;
            }
        }
        int pointX = BaseInput.getPointX();
        int pointY = BaseInput.getPointY();
        // Touches in the bottom band, where the return command and a text line sit, are excluded
        // from region picking. Without this, pressing the command would also move the selection.
        int bottomReserve = CommandBuffer.getWidth("forceMapreturn") + fontHeight + 15;
        int touchLimitY = screenHeight - bottomReserve;
        if (regionPoints != null && pointX >= 0 && pointY >= 0 && pointY < touchLimitY) {
            long nearestForce = -1L;
            int nearestDist = -1;
            // Maps every region point from map space to screen space and keeps the closest one by
            // Manhattan distance to the pointer. The first point tested always wins because
            // nearestDist starts at -1. An owned region replaces the current best only when
            // strictly closer. An unowned region (id -1) also has a penalty of (screenWidth - 10)
            // * 5 / mapWidth added, so an unowned point must beat an owned one by that margin. For
            // example, with screenWidth 240 and mapWidth 115 the penalty is 230 * 5 / 115 = 10
            // pixels.
            for (int region = 0; region < regionPoints.length; region++) {
                for (int point = 0; point < regionPoints[region].length; point++) {
                    // X is scaled into a strip inset 5 pixels on each side, so a map x of mapWidth
                    // lands at screenWidth - 5. mapWidth and mapHeight must be non-zero, or the
                    // divisions throw.
                    int px = regionPoints[region][point][0] * (screenWidth - 10) / mapWidth + 5;
                    // Y is scaled into the height left above the toolbar, the font line and a
                    // 15-pixel margin, with no top offset. This has to match the layout the map is
                    // drawn with, or taps select the wrong region.
                    int py = regionPoints[region][point][1] * (screenHeight - 15 - ToolBar.height - fontHeight) / mapHeight;
                    int dist = BaseMath.abs(px - pointX) + BaseMath.abs(pointY - py);
                    // 无归属区域加一段距离惩罚，优先选中有归属的区域
                    if (regionForceIds[region] == -1L && (screenWidth - 10) * 5 / mapWidth + dist < nearestDist
                            || regionForceIds[region] >= 0L && dist < nearestDist || nearestDist == -1) {
                        nearestForce = regionForceIds[region];
                        nearestDist = dist;
                    }
                }
            }
            // A nearest point belonging to no force (-1) leaves the selection unchanged. An owned
            // force whose id is not in forceIds is ignored the same way.
            if (nearestForce >= 0L) {
                for (int i = 0; i < forceIds.length; i++) {
                    if (nearestForce == forceIds[i]) {
                        selectedIndex = (short) i;
                        return -1;
                    }
                }
                return -1;
            }
        }
        return -1;
    }

    /**
     * Acts on the tap result from the city main screen and returns it unchanged. Many branches set
     * mode 4 together with a pageMode, which dispatchScreen then draws.
     */
    static int handleMenuAction() {
        int action = CityScreen.handleMainTap(0);
        if (action == 0) {
            int fiefIndex = FiefBuildMap.getFiefIndex();
            long fiefData = StateStore.getFiefId(0);
            // Falls back to the first fief when the current index is out of range.
            if (fiefIndex >= 0 && fiefIndex < StateStore.getFiefs().length) {
                fiefData = StateStore.getFiefId(fiefIndex);
            }
            int builtState = enterMode(-1, fiefData);
            if (builtState == 1) {
                BuildPanel2.selectTab(1);
            }
        } else if (action == 3) {
            resetState(GameState.getSessionId());
            mode = 6;
        } else if (action == 4) {
            long currentFile = FiefScene.getCurrentCityId();
            long cityData = StateStore.getCityId(0);
            // Unlike action 12, this branch does not check the result of indexOfCity for -1.
            if (currentFile >= 0) {
                cityData = StateStore.getCityId(StateStore.indexOfCity(currentFile));
            }
            // Record kind and rank act as tile coordinates here. Each tile is 64 units, so for
            // example kind 3 centers at x 192.
            centerView(RecordStore.getKind(cityData) * 64, RecordStore.getRank(cityData) * 64);
        } else if (action == 5) {
            initNamePanel();
        } else if (action == 6) {
            centerView(CityScreen.getInputX() * 64, CityScreen.getInputY() * 64);
        } else if (action == 7) {
            GameFlow.setPrevScene(GameFlow.getScene());
            ArenaManager.requestMainMsg();
            TipDialog.showNotice(Localizer.getText(55, "di_联网获取信息", null));
        } else if (action == 8) {
            mode = 4;
            LoginScreen.resetDownloadState();
            setPageMode(23);
        } else if (action == 9) {
            // Actions 9 and 10 behave identically. From map index 4 upward, a request is sent and
            // the panel opens later, after the pending action 3 completes.
            if (PlayerData.findMapIndex() >= 4) {
                TipDialog.showNotice(Localizer.getText(2283, "di_官职说明", null));
                DialogUi.sendUseItemRequest((byte) 5);
                ArmyScreen2.setPendingAction((byte) 3);
            } else {
                mode = 4;
                ArmyScreen2.resetView();
                ArmyScreen2.setMemberRank(0);
                setPageMode(26);
            }
        } else if (action == 10) {
            if (PlayerData.findMapIndex() >= 4) {
                TipDialog.showNotice(Localizer.getText(2283, "di_官职说明", null));
                DialogUi.sendUseItemRequest((byte) 5);
                ArmyScreen2.setPendingAction((byte) 3);
            } else {
                mode = 4;
                ArmyScreen2.resetView();
                ArmyScreen2.setMemberRank(0);
                setPageMode(26);
            }
        } else if (action == 11) {
            if (CityScreen.overlayIndex >= 0) {
                mode = 4;
                setPageMode(27);
                AchieveScreen.selectItem(CityScreen.overlayIndex, CityScreen.lastUpdateTime);
                AchieveScreen.sendTaskInfo(CityScreen.overlayIndex, CityScreen.lastUpdateTime);
                AchieveScreen.setActionType((byte) 5);
            }
        } else if (action == 12) {
            GameFlow.setPrevScene(GameFlow.getScene());
            long currentFile = FiefScene.getCurrentCityId();
            long cityData = StateStore.getCityId(0);
            if (currentFile >= 0) {
                int idx = StateStore.indexOfCity(currentFile);
                if (idx >= 0) {
                    cityData = StateStore.getCityId(idx);
                }
            }
            // For ownerState 0 the city screen opens directly. For 1 the city data is requested
            // first and a waiting notice is shown. Other states do nothing.
            int cityType = RecordStore.ownerState(cityData);
            if (cityType == 0) {
                CityPanel2.setCurrentFile(cityData);
                CityPanel2.resetMenu();
                GameFlow.setCurrentScene(10);
            } else if (cityType == 1) {
                CityPanel2.setCurrentTab(0);
                CityPanel2.requestCityInfo(0, cityData, null);
                TipDialog.showNotice(Localizer.getText(188, "di_联网城池数据", null));
            }
        } else if (action == 13) {
            BattleScreen2.enterPanel(1, 0);
            BattleScreen2.setScrollOffset(3);
            TipDialog.showNotice(Localizer.getText(1646, "di_更新中", null));
        } else if (action == 14) {
            mode = 4;
            setPageMode(28);
            BattleScreen2.enterPanel(2, 0);
            BattleScreen2.resetAndDrawIndiana();
        } else if (action == 50) {
            mode = 20;
        } else if (action == 15) {
            mode = 4;
            setPageMode(29);
            BuildPanel2.openShop(CityScreen.selectedReward);
        } else if (action == 16) {
            mode = 4;
            setPageMode(31);
            TipPanel.showTipOfType(Localizer.getText(2284, "di_提示确定取消状态", null) + "？", 0);
            TipPanel.setShowing(false);
        } else if (action == 23) {
            mode = 4;
            setPageMode(32);
            RechargeScreen.verifyLogin();
        } else if (action == 24) {
            GameFlow.setCurrentScene(81);
            ActivityModule.scrollToPage(AchieveScreen.getFocusTaskId());
        } else if (action == 25) {
            LoginScreen2.requestBulletinList(0);
            mode = 4;
            setPageMode(33);
        }
        return action;
    }

    /**
     * Draws the three-currency top bar, 20 pixels high, centered by a width measured first.
     * Nothing is drawn until ExpeditionGuide.stage is non-zero.
     */
    static void drawStatusBar2() {
        PlayerData.getCurrencyA();
        PlayerData.getCurrencyB();
        PlayerData.getBonusC();
        PlayerData.getBonusD();
        if (ExpeditionGuide.stage == 0) return;
        BaseRes.getResWidth(5746, 0);
        short[] statusIcons = new short[]{5743, 5739, 5741};
        String[] valueTexts = new String[]{"" + PlayerData.getCurrencyA(), "" + PlayerData.getCurrencyB(), "" + PlayerData.getBonusC()};
        long[] numericValues = new long[]{PlayerData.getCurrencyA(), PlayerData.getCurrencyB(), PlayerData.getBonusC(), PlayerData.getBonusD()};
        int totalWidth = 0;
        for (int itemIdx = 0; itemIdx < 3; itemIdx++) {
            totalWidth += 5;
            totalWidth += BaseRes.getResWidth(statusIcons[itemIdx], 0) + 5;
            // Values of 100000 or more are shown divided by 10000 followed by a unit glyph. For
            // example, 1234567 becomes 123 plus the glyph, taking 4 digit widths. The measuring
            // and drawing passes must use the same rule, or the bar is off-center.
            if (numericValues[itemIdx] >= 100000L) {
                int truncatedValue = (int) (numericValues[itemIdx] / 10000L);
                totalWidth += (("" + truncatedValue).length() + 1) * TipDialog.getDigitWidth(5) + 30;
            } else {
                totalWidth += valueTexts[itemIdx].length() * TipDialog.getDigitWidth(5) + 30;
            }
        }
        BasePaint.fillAlphaRect(1384742, 65, 0, 0, screenWidth - buttonX, 20);
        int drawX = (screenWidth - totalWidth) / 2;
        for (int itemIdx = 0; itemIdx < 3; itemIdx++) {
            drawX += 5;
            // The start is clamped at 0 so an over-wide bar is not pushed off the left edge.
            if (drawX < 0) drawX = 0;
            BaseRes.drawPng(statusIcons[itemIdx], drawX, 0 + (20 - BaseRes.getResHeight(statusIcons[itemIdx], 0)) / 2, 0);
            drawX += 5 + BaseRes.getResWidth(statusIcons[itemIdx], 0);
            if (numericValues[itemIdx] >= 100000L) {
                int truncatedValue = (int) (numericValues[itemIdx] / 10000L);
                TipDialog.drawNumber(5, truncatedValue, -1, drawX, 0 + (20 - TipDialog.getIconHeight(5)) / 2, true);
                TipDialog.drawDigit(19, 5, drawX + ("" + truncatedValue).length() * TipDialog.getDigitWidth(5), 0 + (20 - TipDialog.getIconHeight(5)) / 2);
                drawX += (("" + truncatedValue).length() + 1) * TipDialog.getDigitWidth(5);
            } else {
                TipDialog.drawNumberLong(5, numericValues[itemIdx], -1, drawX, 0 + (20 - TipDialog.getIconHeight(5)) / 2, true);
                drawX += valueTexts[itemIdx].length() * TipDialog.getDigitWidth(5);
            }
            // The third item is followed by a separator glyph and the fourth value, which the
            // width pass does not include.
            if (itemIdx == 2) {
                TipDialog.drawDigit(11, 5, drawX, 0 + (20 - TipDialog.getIconHeight(5)) / 2);
                TipDialog.drawNumberLong(5, numericValues[3], -1, drawX + TipDialog.getDigitWidth(5), 0 + (20 - TipDialog.getIconHeight(5)) / 2, true);
            }
            // Narrow screens of 240 pixels or less use a 5-pixel gap instead of 30. The width pass
            // always assumes 30.
            drawX += DialogUi.screenWidth <= 240 ? 5 : 30;
        }
    }
}
