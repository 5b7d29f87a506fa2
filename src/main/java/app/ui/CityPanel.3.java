package app.ui;

import app.GameFlow;
import app.data.GameSettings;
import app.data.GeneralStore;
import app.data.ItemCatalog;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.LongKeyMap;
import app.data.PlayerData;
import app.data.RecordStore;
import app.data.StateStore;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.MenuBuffer;
import app.store.ScrollList;

// Draws and handles input for the treasure list, the trends view, the city list and the
// growth dialog.
public class CityPanel {
    public static short[] firstTabRect;
    public static int[] buttonBounds;
    public static short[] secondTabRect;
    public static int[] cancelBtnRect;
    public static short[] thirdTabRect;
    public static int growthFocus;
    public static byte actionType;
    public static boolean hasTaxItems;
    public static short[] fourthTabRect;
    public static byte state;
    public static int[] extraBounds;
    public static int listTop;
    public static int selectedRow;
    public static int listLeft;
    public static int focusIndex;
    public static int pendingIndex;
    public static int cityIndex2;
    public static long cityId;
    public static int[] rowBounds;
    public static int tickCount;
    public static int cursorRow;
    public static int[] itemRect;
    public static String cityName;
    public static int generalTroopTotal;
    public static long[] cityIds;
    public static int panelWidth;
    public static int panelHeight;
    public static short[] prevPageRect;
    public static short[] nextPageRect;
    public static short[] closeBtnRect;
    public static int pageIndex;
    public static int pageTotal;
    public static int cityCountCache;
    public static int pageSize;
    public static int menuIndex;
    public static short[] infoBounds;
    public static int popupState;
    public static boolean isOffline;
    public static int listWidth;
    public static int marginPx;
    public static int bottomMargin;
    public static int lineHeight;
    public static final short[][] layoutRects;
    public static int listIndex;
    public static int listResult;
    public static int itemTotal;
    public static boolean autoUpdate;
    public static String statusText;
    public static short[] detailRect;
    public static String promptText;
    public static int lastAction;
    public static int pendingAction2;
    public static int totalRows;
    public static int cachedCount;
    public static int cachedLimit;

    public static void drawTreasure() {
        if (ItemStore.needsRefresh()) {
            setPendingAction(0);
            layoutTreasure();
        }
        int x = infoBounds[0];
        int top = infoBounds[1];
        int numberWidth = BaseRes.getResWidth(2005, 0);
        int numberHeight = BaseRes.getResHeight(2005, 0);
        int tfh = UiHelper.getNumberHeight(5);
        // 绘制道具面板背景
        BaseRes.drawPng(2479, x, top, 0);
        int panelY = top + lineHeight;
        // 绘制道具面板边框
        UiHelper.drawFrame(5, x, panelY, panelWidth, panelHeight);

        // 绘制两项数值
        int deltaY = (panelHeight - 2 * numberHeight) / 3;
        int firstY = panelY + deltaY;
        BaseRes.drawPng(2006, x + 5, firstY, 0);
        UiHelper.drawNumber(5, (int) GameSettings.getServerTime(), -1, x + 10 + numberWidth,
                firstY + (numberHeight - tfh) / 2, true);
        int secondY = firstY + (deltaY + numberHeight);
        BaseRes.drawPng(2005, x + 5, secondY, 0);
        UiHelper.drawNumber(6, (int) GameSettings.getElapsedTime(), -1, x + 10 + numberWidth,
                secondY + (numberHeight - tfh) / 2, true);

        // 绘制分类面板背景
        int panelBottom = panelY + panelHeight;
        // Centres the category label vertically in the band between the panel bottom and
        // bottomMargin below it.
        int labelY = (panelBottom + panelBottom + bottomMargin - numberHeight) / 2;
        BaseRes.drawPng(2478, x, labelY, 0);
        int nValIndex = UiHelper.getNumberWidth(5);
        int labelX = BaseRes.getResWidth(2478, 0) + x + 5;
        short listY = ScrollList.getItemBounds("treasure")[1];
        short listW = ScrollList.getItemBounds("treasure")[2];
        short listH = ScrollList.getItemBounds("treasure")[3];
        int countY = (labelY + labelY + BaseRes.getResHeight(2478, 0) - UiHelper.getNumberHeight(5)) / 2;

        // 绘制道具种类数
        UiHelper.drawGlyph(14, 5, labelX, countY);
        // The item-kind count is drawn as two separate digits (tens, then units), so a count of
        // 100 or more shows only its last two digits after the tens digit, e.g. 123 draws "12"
        // then "3" is lost: 123 / 10 = 12 and 123 % 10 = 3 render as "12" and "3" in two
        // single-digit slots.
        UiHelper.drawNumber(5, ItemStore.getItemIds().length / 10, -1, labelX + nValIndex, countY, true);
        UiHelper.drawNumber(5, ItemStore.getItemIds().length % 10, -1, labelX + nValIndex * 2, countY, true);
        UiHelper.drawGlyph(15, 5, labelX + nValIndex * 3, countY);

        // 绘制道具列表
        if (ScrollList.getItemCount("treasure") <= 0) {
            UiHelper.drawFrame(5, x, listY, infoBounds[2], listH);
            UiHelper.drawLabel(isOffline ? Localizer.getText(219, "di_\u8bf7\u6c42\u4e2d", null)
                    : Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null),
                    x + 5, listY + 10, 8321219, 0, 0);
        } else {
            // 绘制滚动条
            ScrollList.drawScrollBar("treasure", x + listW, listY, listH);

            // Row height is the list's total content height (index 5) divided evenly by the row
            // count, minus 3 pixels of gap; e.g. 300 / 5 - 3 = 57. This division only runs in the
            // branch where the count is above zero.
            int itemHeight = ScrollList.getItemBounds("treasure")[5]
                    / ScrollList.getItemCount("treasure") - 3;
            short offsetY = ScrollList.getItemBounds("treasure")[4];

            // 设置剪裁区域
            int[] clip = BasePaint.getClip();
            int rowWidth = listW - 5;
            // Rows are clipped to the list area, starting 3 pixels above it so the focus frame
            // drawn at y - 3 is not cut off; the previous clip is restored after the loop.
            BasePaint.setClip(x, listY - 3, rowWidth, listH);

            for (int i = 0; i < ScrollList.getItemCount("treasure"); i++) {
                int itemOffset = ScrollList.getItemOffset("treasure", i);
                // A row is drawn only if some part of it falls inside the visible window: its
                // bottom is below the scroll offset and its top is no further than listH past it.
                if (itemOffset + itemHeight - offsetY > 0 && itemOffset - offsetY <= listH) {
                    // The focus frame shows only when the list itself holds focus (actionType 2)
                    // and no popup is open.
                    boolean selected = ScrollList.getSelected("treasure") == i
                            && actionType == 2 && popupState == 0;

                    int y = itemOffset + listY - offsetY;
                    // 绘制背景色
                    UiHelper.drawFrame(5, x, y, rowWidth, itemHeight);

                    // 道具图标
                    short iconId = UiHelper.getIconRes(ItemCatalog.getIcon(ItemStore.getItemIds()[i]), 0);
                    int iconWidth = BaseRes.getResWidth(iconId, 0);
                    int iconHeight = BaseRes.getResHeight(iconId, 0);
                    // When no icon resource exists the size falls back to 48 by 48, so the name
                    // and count text keep the same left edge as rows with icons.
                    if (iconId == -1) {
                        iconWidth = 48;
                        iconHeight = 48;
                    }
                    int iconY = (itemHeight - iconHeight) / 2 + y;
                    BaseRes.drawPng(iconId, x + 5, iconY, 0);

                    // 道具名称
                    int textX = x + 10 + iconWidth;
                    UiHelper.drawString(ItemCatalog.getName(ItemStore.getItemIds()[i]), textX, iconY, 0, 15204202);
                    // 道具数量
                    UiHelper.drawString(Localizer.getText(1808, "di_\u6807\u9898\u4e2a\u6570", null)
                            + (int) ItemStore.getItemCounts()[i], textX, y - lineHeight + iconHeight, 0, 15204202);

                    // 绘制焦点框
                    if (selected) {
                        UiHelper.drawFrame(3, x - 2, y - 3, rowWidth + 4, itemHeight + 6);
                    }
                }
            }

            // 重置剪裁区域
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }

        // 绘制左边按钮
        UiHelper.drawButton(firstTabRect[0], firstTabRect[1], 8, firstTabRect[2], 2557,
                actionType == 0 && popupState == 0);
        UiHelper.drawButton(secondTabRect[0], secondTabRect[1], 8, secondTabRect[2], 2648,
                actionType == 1 && popupState == 0);
        UiHelper.drawButton(thirdTabRect[0], thirdTabRect[1], 8, thirdTabRect[2], 2839,
                actionType == 3 && popupState == 0);
        UiHelper.drawButton(fourthTabRect[0], fourthTabRect[1], 8, fourthTabRect[2], 2887,
                actionType == 4 && popupState == 0);
    }

    /**
     * Runs one frame of the current sub-state and returns -1 to stay on this panel; other values
     * are results passed up from the called dialog or list handler.
     */
    public static int handleState() {
        switch (state) {
            case 6:
                return handleCityList();
            case 7:
                return pollPointerInput();
            case 29:
                // A result of 0 from the option selection closes the panel.
                if (updateOptionSelection() == 0) {
                    if (ActionSender.requestType == 93) {
                    }
                    return 0;
                }
                break;
            case 30:
                return updateExpelList();
            case 31:
                // Once the notice step reports 0, control goes back to the option selection state.
                if (ActionSender.updateNotice() == 0) {
                    state = 29;
                }
                break;
            case 34: {
                int nTime = UiHelper.pollDialog();
                // A non-zero dialog result is returned at once; only a 0 result shows the refresh
                // message and sends the city refresh request.
                if (nTime != 0) {
                    return nTime;
                }
                UiHelper.showMessage(Localizer.getText(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", null));
                ActionSender.requestCityRefresh(cityId, cityName, 1);
                break;
            }
            case 32: {
                int nRet = BattleCtrl.updateArmyConfirm();
                // Any result other than 1 from the army confirmation is passed up unchanged.
                if (nRet != 1) {
                    return nRet;
                }
                break;
            }
            case 40:
                handleOfficerMenu();
                break;
            case 50: {
                long nSelectCount = ArmyScreen2.readAmountInput();
                // Request type 97 means the tax input was opened for ActionSender's target city,
                // so the result goes back to the previous screen; otherwise it applies to this
                // panel's city and returns to state 20. -100 means cancelled; a result of 0 or
                // more is the chosen rate.
                if (ActionSender.requestType == 97) {
                    if (nSelectCount == -100L) {
                        ActionSender.screen = ActionSender.previousScreen;
                    } else if (nSelectCount >= 0L) {
                        UiHelper.showMessage(Localizer.getText(1858, "di_\u63d0\u793a\u7a0e\u7387\u8c03\u6574", null));
                        ActionSender.sendTaxRate(ActionSender.targetCityId, ActionSender.targetCityName,
                                (int) nSelectCount);
                        ActionSender.screen = ActionSender.previousScreen;
                    }
                } else {
                    if (nSelectCount == -100L) {
                        state = 20;
                    } else if (nSelectCount >= 0L) {
                        ActionSender.sendTaxRate(cityId, RecordStore.getName(cityId), (int) nSelectCount);
                        // After sending a rate, the panel stays on the input unless autoUpdate is
                        // set.
                        if (autoUpdate) {
                            state = 20;
                        }
                    }
                }
                break;
            }
            case 60:
                loadResourceList();
                break;
            case 61: {
                int nRet = ActionSender.updateNoticeEditor();
                // 0 leaves the notice editor unchanged; 1 confirms it. Request type 95 decides
                // whether to return to the previous screen or to state 20.
                if (nRet == 0) {
                    if (ActionSender.requestType == 95) {
                        ActionSender.screen = ActionSender.previousScreen;
                    } else {
                        state = 20;
                    }
                } else if (nRet == 1) {
                    // The notice is only sent when its text differs from the stored summary, so
                    // confirming without an edit sends no request.
                    if (!ActionSender.noticeText.equals(RecordStore.getSummary(ActionSender.targetCityId))) {
                        ActionSender.sendNotice(ActionSender.targetCityId, null, ActionSender.noticeText);
                        UiHelper.showMessage(Localizer.getText(1788, "di_\u6807\u9898\u4fee\u6539\u516c\u544a", null));
                    }
                    if (ActionSender.requestType == 95) {
                        ActionSender.screen = ActionSender.previousScreen;
                    } else {
                        state = 20;
                    }
                }
                break;
            }
            case 23:
                handleCityMenu();
                break;
            case 70:
                handleSideMenu();
                break;
            case 80:
                handleNameInput();
                break;
            case 53:
                handleDialogCommand();
                break;
            case 21:
                ActionSender.selectCity(cityId);
                GameFlow.switchTo(10);
                break;
            case 24: {
                int nRet = BattleCtrl.updateConfirm();
                // Confirming (1) moves to state 2 and issues order type 5 for this city;
                // cancelling (0) closes the panel.
                if (nRet == 0) {
                    return 0;
                } else if (nRet == 1) {
                    state = 2;
                    ArmyController.sendOrder(null, 5, cityId, cityName);
                }
                break;
            }
            case 2: {
                int nRet = ArmyController.updateOrder();
                // Both 0 and -100 from the order update close the panel.
                if (nRet == 0 || nRet == -100) {
                    return 0;
                }
                break;
            }
            case 63: {
                int nRet = BattleCtrl.updateConfirm();
                // Confirming issues order 8 for the army chosen by cityIndex2 to the currently
                // selected target city, then waits in state 64; cancelling returns to the resource
                // list in state 60.
                if (nRet == 1) {
                    state = 64;
                    long[] cid = new long[] { BattleCtrl.armyIds[cityIndex2] };
                    ArmyController.cityIndex = StateStore.indexOf(
                            (long) (int) BattleCtrl.targetCityIds[BattleCtrl.targetCityIndex]);
                    ArmyController.sendOrder(cid, 8, BattleCtrl.targetCityIds[BattleCtrl.targetCityIndex],
                            StateStore.getCityName(ArmyController.cityIndex));
                } else if (nRet == 0) {
                    state = 60;
                } else {
                    return nRet;
                }
                break;
            }
            case 22:
                ActionSender.updateCityView();
                break;
            case 64: {
                int nRet = ArmyController.updateOrder();
                // -100 is reported as 0; any other result from the order update is returned
                // unchanged.
                if (nRet == -100) {
                    return 0;
                }
                return nRet;
            }
        }

        return -1;
    }

    public static void drawTrends() {
        // 滚动条
        ScrollList.drawScrollBar("trends", infoBounds[0] + infoBounds[2] - 5, infoBounds[1],
                infoBounds[3]);

        // 设置剪裁区域
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(infoBounds[0], infoBounds[1], infoBounds[2], infoBounds[3]);

        int x = infoBounds[0];
        int y = infoBounds[1];
        int width = infoBounds[2] - 10 - (marginPx * 2 + 40);
        // Rows share the list height evenly, minus a 3-pixel gap, as in the treasure list; an
        // empty trends list would divide by zero here.
        int itemHeight = ScrollList.getItemBounds("trends")[5]
                / ScrollList.getItemCount("trends") - 3;
        short offsetY = ScrollList.getItemBounds("trends")[4];
        int selectIndex = ScrollList.getSelected("trends");

        // These three fields are reused here as running totals: research queue used, research
        // queue max and the summed troop count.
        lastAction = 0;
        pendingAction2 = 0;
        totalRows = 0;

        long[] allCId = StateStore.getAllCityIds();
        totalRows = 0;

        int nMaxTrainQueueNum = 0;
        int nNowBuildQueueNum = 0;
        int nNowTrainQueueNum = 0;
        int nMaxBuildQueueNum = 0;
        int nWoundedNum = 0;

        // 汇总所有城池的队列与兵力
        for (int i = 0; i < allCId.length; i++) {
            // A negative id marks an empty slot and is skipped.
            if (allCId[i] >= 0L) {
                int index = StateStore.indexOf(allCId[i]);

                nNowBuildQueueNum += StateStore.getBuildQueueUsed(index);
                nMaxBuildQueueNum += StateStore.getBuildQueueMax(index);

                nNowTrainQueueNum += StateStore.getTrainQueueUsed(index);
                nMaxTrainQueueNum += StateStore.getTrainQueueMax(index);

                // Research queues are not per city, so these are overwritten on every pass with
                // the same values rather than summed.
                lastAction = StateStore.getResearchQueueUsed();
                pendingAction2 = StateStore.getResearchQueueMax();

                // 伤兵
                int[] woundedList = StateStore.getWounded(index);
                for (int j = 0; j < woundedList.length; j++) {
                    nWoundedNum += woundedList[j];
                }

                // 兵力
                int[] troopList = StateStore.getTroops()[index];
                for (int j = 0; j < troopList.length; j++) {
                    totalRows += troopList[j];
                }
            }
        }

        // 将领所带兵力
        int totalGeneralTroops = 0;
        for (int i = 0; i < GeneralStore.getGenerals(0).length; i++) {
            totalGeneralTroops += LongKeyMap.getTroopCount(GeneralStore.getGenerals(0)[i]);
        }

        generalTroopTotal = totalGeneralTroops;
        // Titles and values are paired by index and must stay in the same order and length as the
        // rows of the trends list, since the row index picks both.
        String[] arryStatsTitle = new String[] {
                Localizer.getText(712, "di_\u5efa\u7b51\u961f\u5217", null) + "\uff1a",
                Localizer.getText(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + "\uff1a",
                Localizer.getText(1799, "di_\u6807\u9898\u7814\u7a76\u961f\u5217", null) + "\uff1a",
                Localizer.getText(710, "di_\u5c06\u9886", null) + "\uff1a",
                Localizer.getText(1982, "di_\u6807\u9898\u4fd8\u864f", null) + "\uff1a",
                Localizer.getText(1981, "di_\u6807\u9898\u5175\u529b", null) + "\uff1a",
                Localizer.getText(945, "di_\u4f24\u5175", null) + "\uff1a" };
        String[] arryStatsValue = new String[] {
                nNowBuildQueueNum + "/" + nMaxBuildQueueNum,
                nNowTrainQueueNum + "/" + nMaxTrainQueueNum,
                lastAction + "/" + pendingAction2,
                GeneralStore.getGenerals(0).length + "/" + PlayerData.getMaxGenerals(),
                GeneralStore.getGenerals(1).length + "/" + PlayerData.getMaxGenerals(),
                "" + (totalRows + generalTroopTotal),
                "" + nWoundedNum };

        for (int i = 0; i < ScrollList.getItemCount("trends"); i++) {
            int itemOffset = ScrollList.getItemOffset("trends", i);
            int relY = itemOffset - offsetY;
            if (relY <= infoBounds[3] && relY + itemHeight > 0) {
                int yy = itemOffset + y - offsetY;
                // 绘制背景色
                UiHelper.drawFrame(5, x, yy, width, itemHeight);

                boolean bCurSel = popupState == 0 && selectIndex == i;
                // 标题
                UiHelper.drawString(arryStatsTitle[i], x + 5, (itemHeight - lineHeight) / 2 + yy, 0,
                        bCurSel ? 16383799 : 8321219);
                // 数值
                UiHelper.drawString(arryStatsValue[i], x + 5 + BasePaint.getStringWidth(arryStatsTitle[i]),
                        yy + (itemHeight - lineHeight) / 2, 0, bCurSel ? 16383799 : 8321219);
            }
        }

        MenuBuffer.drawMenu("trends", popupState == 0, false);

        // 重置剪裁区域
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public static int handleCityList() {
        if (DialogUi.checkReady() == 0) {
            return 0;
        }

        // The city list is laid out again only when the number of owned cities has changed since
        // the last layout.
        if (cityCountCache != RecordStore.getOwnedIds().length) {
            // 城池有变更,重新获取城池列表
            layoutCityList();
        }

        int selected = cityIndex2 = ScrollList.getSelected("citylist");

        // 获取城池ID
        long nCid = cityIds[pageIndex * pageSize + selected];
        cityName = RecordStore.getName(nCid);
        RecordStore.select(nCid);
        cityId = nCid;

        // A touch result of 0 means no touch happened, so pointer and key input are checked; 2
        // acts like the enter key below.
        int nIsPick = UiHelper.pollTouch();
        boolean bEnter;

        if (nIsPick == 0) {
            if (BaseInput.isPointerAction(1, itemRect[0], itemRect[1], itemRect[2], itemRect[3])) {
                // cursorRow picks the active control: 0 is the list, 1 previous page, 2 the page
                // entry box, 3 next page and 4 close.
                cursorRow = 4;
                UiHelper.highlightRect(itemRect[0], itemRect[1], itemRect[2], itemRect[3]);
                return -1;
            }
            if (BaseInput.isPointerAction(1, prevPageRect[0], prevPageRect[1], prevPageRect[2], prevPageRect[3])) {
                cursorRow = 1;
                UiHelper.highlightRect(prevPageRect[0], prevPageRect[1], prevPageRect[2], prevPageRect[3]);
                return -1;
            }
            if (BaseInput.isPointerAction(1, nextPageRect[0], nextPageRect[1], nextPageRect[2], nextPageRect[3])) {
                cursorRow = 3;
                UiHelper.highlightRect(nextPageRect[0], nextPageRect[1], nextPageRect[2], nextPageRect[3]);
                return -1;
            }
            if (BaseInput.isPointerAction(1, closeBtnRect[0], closeBtnRect[1], closeBtnRect[2], closeBtnRect[3])) {
                cursorRow = 2;
                UiHelper.highlightRect(closeBtnRect[0], closeBtnRect[1], closeBtnRect[2], closeBtnRect[3]);
                return -1;
            }
            if (BaseInput.isSingleKeyPressed(262144)) {
                cursorRow = 4;
                UiHelper.highlightSoftKey();
                return -1;
            }
            if (BaseInput.isSingleKeyPressed(131072)) {
                cursorRow = 1;
                UiHelper.highlightSoftKey();
                return -1;
            }

            bEnter = false;
            // Up, down and enter keys are handled here only when a button row holds the cursor;
            // the list handles its own keys when cursorRow is 0.
            if (cursorRow != 0) {
                if (BaseInput.isSingleKeyPressed(1)) {
                    if (cursorRow >= 1) {
                        cursorRow--;
                    }
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    bEnter = true;
                } else if (BaseInput.isSingleKeyPressed(2)) {
                    if (cursorRow < 4) {
                        cursorRow++;
                    }
                }

                BaseInput.clearKeyEvent();
            }

            listResult = ScrollList.processInput("citylist", cursorRow == 0 ? 3 : 2);
            if (ScrollList.getItemCount("citylist") != 0) {
                // The list encodes its result: 10000 or more means a row was chosen (row = value -
                // 10000), a value equal to the row count means moving past the last row onto the
                // buttons, and -100 or less means a row was focused (row = -value - 100).
                if (listResult >= 10000) {
                    listResult = listResult - 10000;
                    cursorRow = 0;
                    bEnter = true;
                } else if (listResult == ScrollList.getItemCount("citylist")) {
                    listResult = ScrollList.getItemCount("citylist") - 1;
                    if (listResult == ScrollList.getItemCount("citylist") - 1) {
                        cursorRow = 1;
                    }
                } else if (listResult <= -100) {
                    listResult = -listResult - 100;
                    cursorRow = 0;
                }
            } else if (listResult == 0) {
                cursorRow = 1;
            }
        } else {
            bEnter = false;
        }

        // 输入页码跳转
        String strPage = BaseInput.getText("compage");
        // A typed page is applied only if it is digits, pages exist, and it differs from the
        // current page; numbers outside 1 to pageTotal are ignored and the text is left as is.
        if (!strPage.equals("") && BaseUtil.isDigital(strPage) && pageTotal != 0
                && !strPage.equals("" + (pageIndex + 1))) {
            int nPage = BaseUtil.intValue(strPage);
            if (nPage >= 1 && nPage <= pageTotal) {
                initCityList(nPage - 1);
                BaseInput.clearText("compage");
            }
        }

        if (bEnter || nIsPick == 2) {
            if (cursorRow == 4) {
                BaseInput.clearState();
                return 0;
            }

            if (cursorRow == 0) {
                // Data state 0 means the city's data is already loaded and its view opens at once;
                // state 1 first requests the data from the server.
                int serverState = RecordStore.getDataState(cityId);
                if (serverState == 0) {
                    state = 22;
                    ActionSender.selectCity(cityId);
                    ActionSender.resetCityView();
                    GameFlow.setReturnScreen(GameFlow.getCurrentScreen());
                    GameFlow.switchTo(10);
                    ActionSender.setView(4);
                } else if (serverState == 1) {
                    GameFlow.setReturnScreen(GameFlow.getCurrentScreen());
                    ActionSender.setLoadMode(2);
                    ActionSender.requestCityData(0, cityId, null);
                    UiHelper.showMessage(Localizer.getText(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
                }
            } else if (cursorRow == 1) {
                int nStartPage = pageIndex;
                // Paging stops at the first and last page, but the list is rebuilt even when the
                // page did not change.
                if (nStartPage + 1 > 1) {
                    pageIndex = nStartPage - 1;
                }
                initCityList(pageIndex);
            } else if (cursorRow == 2) {
                BaseInput.showText("compage", Localizer.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null),
                        "" + (pageIndex + 1), 0, 1, 5, 1, false);
            } else if (cursorRow == 3) {
                int nEndPage = pageIndex;
                if (nEndPage < pageTotal - 1) {
                    pageIndex = nEndPage + 1;
                }
                initCityList(pageIndex);
            }
        }

        return -1;
    }

    public static void drawGrowth() {
        // hasTaxItems here just records whether an upgrade is still running; it picks which body
        // is drawn and hides the cancel button while an upgrade is in progress.
        if (RecordStore.getUpgradeRemaining(cityId) <= 0) {
            hasTaxItems = false;
        } else {
            hasTaxItems = true;
        }

        int tfw = BasePaint.getStringWidth("\u5929");

        DialogUi.openDialog((short) 221);

        BaseRes.getResHeight(2467, 0);
        int heardH = BaseRes.getResHeight(2002, 0);

        short[] bounds = DialogUi.dialogBounds;
        int left = bounds[0] + 5;
        int contentW = bounds[2] - 10;
        // 绘制背景色
        UiHelper.drawFrame(5, bounds[0] + 5, bounds[4] + 5, bounds[2] - 10, bounds[5] - 10);
        int baseY = DialogUi.dialogBounds[4] + 10;
        int fontHeight = BasePaint.getFontHeight();

        // 绘制标题
        String tagText = "\u3010" + Localizer.getText(1789, "di_\u6807\u9898\u5f53\u524d\u5929\u8d4b", null) + "\u3011";
        int textX = left + 5;
        UiHelper.drawString(tagText, textX, baseY, 0, 10092339);

        int lineStep = fontHeight + 5;
        baseY = baseY + lineStep;
        String growthText = RecordStore.getTalentName(RecordStore.getTalentType(cityId))
                + Localizer.getText(1790, "di_\u6807\u9898\u589e\u957f", null);
        UiHelper.drawLabel(growthText, textX, baseY, 8321219, 0, 0);
        UiHelper.drawLabel(RecordStore.getGrowthPercent(cityId) + "%",
                BasePaint.getStringWidth(RecordStore.getTalentName(RecordStore.getTalentType(cityId))
                        + Localizer.getText(1790, "di_\u6807\u9898\u589e\u957f", null)) + left + 5 + 5,
                baseY, 8321219, 0, 0);
        baseY = baseY + lineStep;

        if (hasTaxItems) {
            // 升级中,显示剩余时间
            UiHelper.drawLabel(Localizer.getText(318, "di_\u63d0\u793a\u5929\u8d4b\u5347\u7ea7", null), textX, baseY,
                    8321219, 0, 0);

            baseY = baseY + lineStep;

            UiHelper.drawLabel(Localizer.getText(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null) + ": ",
                    textX, baseY, DialogUi.textColors[0], 0, 0);
            // The remaining time is stored in milliseconds and shown in whole seconds, e.g. 90500
            // becomes 90.
            UiHelper.drawLabel(UiHelper.formatTime((long) (RecordStore.getUpgradeRemaining(cityId) / 1000)),
                    left + tfw * 5, baseY, DialogUi.textColors[0], 0, 0);
        } else {
            // 升级消耗
            UiHelper.drawWrappedText(Localizer.getText(1822, "re_\u63d0\u793a\u63d0\u5347\u94dc\u94b1",
                    new String[][] { { "\u6570\u91cf", "" + RecordStore.getUpgradeCost(cityId) } }),
                    textX, baseY, textX, baseY, contentW,
                    BasePaint.getFontHeight() * 2, 8321219, 0);

            baseY = baseY + fontHeight * 2;
            // Centres the coin and supply icons on the text line when the icon height differs from
            // the font height.
            int iconOffset = (fontHeight - heardH) / 2;

            BaseRes.drawPng(2002, textX, baseY + iconOffset, 0);
            int valueX = heardH + left + 5;
            UiHelper.drawLabel(": " + PlayerData.getCoins(), valueX, baseY, DialogUi.textColors[0], 0, 0);
            baseY = baseY + lineStep;

            BaseRes.drawPng(2003, textX, iconOffset + baseY, 0);
            UiHelper.drawLabel(": " + PlayerData.getSupplies(), valueX, baseY, DialogUi.textColors[0], 0, 0);
            baseY = baseY + lineStep;

            // 升级时间
            UiHelper.drawLabel(Localizer.getText(1791, "di_\u6807\u9898\u5347\u7ea7\u65f6\u95f4", null), textX, baseY,
                    DialogUi.textColors[0], 0, 0);
            String strGrowTime = UiHelper.formatTime((long) (RecordStore.getUpgradeDuration(cityId) / 1000));
            // left is moved 25 pixels only for the upgrade-time value; nothing after this uses it.
            left += 25;
            UiHelper.drawLabel(strGrowTime,
                    left + BasePaint.getStringWidth(Localizer.getText(1791, "di_\u6807\u9898\u5347\u7ea7\u65f6\u95f4", null)),
                    baseY, DialogUi.textColors[0], 0, 0);
        }

        // 绘制按钮
        UiHelper.drawButton(buttonBounds[0], buttonBounds[1], 40, buttonBounds[2], 2547, growthFocus == 1);

        if (!hasTaxItems) {
            UiHelper.drawButton(cancelBtnRect[0], cancelBtnRect[1], 40, cancelBtnRect[2], 2573, growthFocus == 0);
        }
    }
}
