package app.ui;

import app.store.ScrollText;

import app.store.VerticalScrollCache;
import app.data.Localizer;
import app.engine.canvas.CommandTable;
import app.store.MenuBuffer;
import app.store.TagPanels;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.RexuediwangAPI;
import app.store.CommandBuffer;

public class LoginScreen2 {
    public static int panelHeight = 240;
    public static int activityItemCount;
    public static int activityPageCount;
    public static long sdkLoginStartTime;
    public static byte loginMode;
    public static int closeButtonSize;
    public static int margin;
    public static int challengeItemsOnPage;
    public static int challengePageCount;
    public static String[][] challengeNames;
    public static int extraOffset;
    public static byte[][] challengeIconIndexes;
    public static short[] challengeListRect;
    public static short[] challengeItemsRect;
    public static byte loginStage;
    public static int selectedIndex = -1;
    public static short[] loginPanelRect;
    public static int[] indexTable;
    public static int pageBarWidth;
    public static int pageBarHeight;
    public static boolean needsRefresh;
    public static short[] prevPageButtonRect;
    public static short[] nextPageButtonRect;
    public static int counter;
    public static short[] closeButtonRect;
    public static int activityAction;
    public static short[] bottomAnchorRect;
    public static boolean enabled;
    public static int activityFocus;
    public static int activityItemTotal;
    public static short[] activityListRect;
    public static int[] valueList;
    public static short[] buttonRect;
    public static int selection;
    public static short[] selectionRect;
    public static int scrollY;
    public static short[] scrollRect;
    public static int tickCount;
    public static int updateCount;
    public static int[][] challengeIds;
    public static short[][] sideButtonRects;
    public static int panelWidth = 360;
    public static int panelX = (BaseUtil.getScreenW() - LoginScreen2.panelWidth) / 2;
    public static int panelY = (BaseUtil.getScreenH() - LoginScreen2.panelHeight) / 2;
    public static String beginListName = "comlistbeginnewlogin";
    public static String sessionToken = "";
    public static String account = "";
    public static String password = "";
    public static short[] loginButtonImages = {7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
    public static short[] loginHintRect = null;
    public static String activityListName = "activitylist";
    public static String activityPageButtonName = "activitypagebtn";
    public static int activityPage = 1;
    public static String fcmListName = "commonlistFCMMain";
    public static boolean fcmActive = false;
    public static String fcmText = "";
    public static short[] statusIconIds = {128, 129, 130, 131, 132, 717, 718, 719};
    public static short[] tagIconIds = {5724, 5725, 5726, 5727, 5832, 5833, 5834, 5835};
    public static int pendingIndex = -1;
    public static String pendingText = "";
    public static int challengePage = 1;
    public static short[][] serviceTabIds = {};
    public static final int[] challengeIconIds = {};
    public static String serviceTabName = "tabChooseService";
    public static String challengeListName = "challengeitemlist";
    public static String challengeButtonListName = "comlistchallenge";
    public static int challengeType = -1;
    public static byte challengeTab = 0;
    public static int previousChallengePage = 1;
    public static String transferInstruction = "";
    public static int sdkLoginState = -1;
    public static int auxValue;

    public static void initChallengeList() {
        previousChallengePage = challengePage;
        challengePage = 1;
        panelWidth = panelWidth > BaseRes.getResWidth(10406, 0) ? panelWidth : BaseRes.getResWidth(10406, 0);
        int height;
        if (panelHeight > BaseRes.getResHeight(10406, 0)) {
            height = panelHeight;
        } else {
            height = BaseRes.getResHeight(10406, 0);
        }
        panelHeight = height;
        height -= 20;
        panelHeight = height;
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        int tabHeight = BaseRes.getResHeight(1876, 0);
        pageBarWidth = BaseRes.getResWidth(10288, 0) * 2 + BaseRes.getResWidth(10289, 0) * 2;
        pageBarHeight = BaseRes.getResHeight(10288, 0);
        int titleHeight = BaseRes.getResHeight(8511, 0);
        int arrowHeight = BaseRes.getResHeight(10251, 0);
        int arrowWidth = BaseRes.getResWidth(10251, 0);
        TagPanels.create(challengeListName);
        short[] listRect = new short[4];
        listRect[0] = (short) (panelX + margin * 3);
        listRect[1] = (short) (panelY + titleHeight + 20);
        listRect[2] = (short) (panelWidth - margin * 4);
        listRect[3] = (short) (panelHeight - titleHeight - pageBarHeight - 20);
        challengeListRect = listRect;
        // keep the list bottom aligned with the page bar
        if (listRect[1] + listRect[3] < panelY + panelHeight - arrowHeight - 5 - 5) {
            listRect[1] = (short) (panelY + panelHeight - arrowHeight - 5 - 5 - listRect[3]);
        }
        short[] itemsRect = new short[4];
        itemsRect[0] = (short) (challengeListRect[0] - margin * 2 - 5);
        itemsRect[1] = (short) (challengeListRect[1] + tabHeight + 15);
        itemsRect[2] = (short) (challengeListRect[2] + margin * 2 + 10);
        itemsRect[3] = (short) (challengeListRect[3] - tabHeight - 16);
        challengeItemsRect = itemsRect;
        TagPanels.create(serviceTabName);
        short[] tabRect = new short[4];
        tabRect[0] = (short) (challengeListRect[0] - 2);
        tabRect[1] = (short) (challengeListRect[1] + 3);
        tabRect[2] = (short) (challengeListRect[2] + 3);
        tabRect[3] = challengeListRect[3];
        TagPanels.setBounds(serviceTabName, tabRect);
        TagPanels.addTabs(serviceTabName, serviceTabIds[2], "", false, (byte) 43);
        initList(challengeListName, challengeIds[0].length, challengeItemsRect);
        String[] buttonNames = {"", "", "", "",
                ""};
        prevPageButtonRect = new short[]{};
        nextPageButtonRect = new short[]{};
        int barY = panelY + panelHeight - arrowHeight - 5;
        int barX = (BaseUtil.getScreenW() - pageBarWidth) / 2 - arrowWidth;
        MenuBuffer.reset(challengeButtonListName, true);
        MenuBuffer.clear(challengeButtonListName);
        CommandBuffer.addWithCode(buttonNames[0], prevPageButtonRect[2], prevPageButtonRect[3]);
        MenuBuffer.addItem(challengeButtonListName, buttonNames[0], prevPageButtonRect[0], prevPageButtonRect[1]);
        int pageY = barY + ((arrowHeight - pageBarHeight) / 2 + 25);
        CommandBuffer.addWithCode(buttonNames[1], pageBarWidth, pageBarHeight);
        MenuBuffer.addItem(challengeButtonListName, buttonNames[1], barX + arrowWidth, pageY);
        CommandBuffer.addWithCode(buttonNames[2], nextPageButtonRect[2], nextPageButtonRect[3]);
        MenuBuffer.addItem(challengeButtonListName, buttonNames[2], nextPageButtonRect[0], nextPageButtonRect[1]);
        int closeX = panelX + panelWidth - closeButtonSize * 3 / 2;
        int closeY = panelY + BaseRes.getResHeight(10352, 0);
        CommandBuffer.add(buttonNames[3], 28, 4413, 4413, "", closeButtonSize);
        MenuBuffer.addItem(challengeButtonListName, buttonNames[3], closeX, closeY);
        int closeImageX = panelX + panelWidth - BaseRes.getResWidth(10352, 0);
        int closeImageY = panelY;
        short[] closeRect = {};
        closeButtonRect = closeRect;
        CommandBuffer.addWithCode(buttonNames[4], closeRect[2], closeRect[3]);
        MenuBuffer.addItem(challengeButtonListName, buttonNames[4], closeButtonRect[0], closeButtonRect[1]);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        challengeType = 2;
    }

    public static int updateActivityList() {
        String[] buttonNames = {"activity_leftbutton", "activity_pageinput", "activity_rightbutton", "activity_closebtn"};
        String pressed = MenuBuffer.runMenu(activityPageButtonName, 3);
        if (pressed.endsWith("2")) {
            String name = pressed.substring(0, pressed.length() - 1);
            for (int i = 0; i < 4; i++) {
                if (buttonNames[i].equals(name)) {
                    if (i == 3) {
                        return 4;
                    }
                    onActivityPageButton(i);
                    break;
                }
            }
        }
        String text = BaseInput.getText("activitycompage");
        if (!text.equals("") && BaseUtil.isDigital(text) && activityPageCount > 1) {
            int page = BaseUtil.intValue(text);
            if (page < 1) {
                page = 1;
            } else {
                int pageCount = activityPageCount;
                if (page >= pageCount) {
                    page = pageCount;
                }
            }
            BaseInput.clearText("compage");
            activityPage = page;
            loadListPage(activityListName, activityItemTotal, activityListRect);
        }
        int focus = CommandTable.getFocusIndex(activityListName);
        activityFocus = focus;
        if (focus >= 0) {
            if (focus >= activityItemCount) {
                activityAction = -1;
            } else {
                int action = activityAction;
                if (action == 0) {
                    return 0;
                }
                if (action == 1) {
                    return 1;
                }
                if (action == 2) {
                    return 2;
                }
                if (action == 3) {
                    return 3;
                }
                if (action == 4) {
                    return 4;
                }
            }
        }
        return -1;
    }

    public static void drawSideButtons() {
        drawLoginBackground();
        BaseRes.drawPng(6077, sideButtonRects[1][0], sideButtonRects[1][1], 0);
        BaseRes.drawPng(6079, sideButtonRects[2][0], sideButtonRects[2][1], 0);
        if (!Platform.getMotherChannelId().startsWith("appstoreTX") && !Platform.getChannelId().equals("")
                && !Platform.getChannelId().startsWith("appstoreAppFame") && !Platform.getChannelId().startsWith("facebookios")) {
            BaseRes.drawPng(6078, sideButtonRects[3][0], sideButtonRects[3][1], 0);
        }
    }

    public static void initSideButtons() {
        initLoginLayout();
        loginButtonImages = new short[]{7143, 7144, 7147, 7148, 7149, 7150};
        int hintHeight = BaseRes.getResHeight(6783, 0);
        short[] hintRect = new short[4];
        hintRect[0] = loginPanelRect[0];
        hintRect[1] = (short) (loginPanelRect[1] - hintHeight);
        hintRect[2] = (short) BaseRes.getResWidth(6783, 0);
        hintRect[3] = (short) (BaseRes.getResHeight(6783, 0) * 3);
        loginHintRect = hintRect;
        sideButtonRects = new short[4][];
        int imageWidth = BaseRes.getResWidth(6302, 0);
        int imageHeight = BaseRes.getResHeight(6302, 0);
        int buttonWidth = BaseRes.getResWidth(6077, 0);
        int buttonHeight = BaseRes.getResHeight(6077, 0);
        sideButtonRects[0] = new short[]{(short) ((ScreenInfo.width - imageWidth - 20) / 2),
                (short) ((ScreenInfo.height - imageHeight) / 2), (short) imageWidth, (short) imageHeight};
        int screenWidth = ScreenInfo.width;
        // side buttons are stacked upwards from the bottom anchor
        sideButtonRects[3] = new short[]{(short) (screenWidth - buttonWidth - 20),
                (short) (bottomAnchorRect[1] - buttonHeight - 5 - 20), (short) buttonWidth, (short) buttonHeight};
        sideButtonRects[2] = new short[]{(short) (screenWidth - buttonWidth - 20),
                (short) (bottomAnchorRect[1] - buttonHeight * 2 - 10 - 20), (short) buttonWidth, (short) buttonHeight};
        sideButtonRects[1] = new short[]{(short) (screenWidth - buttonWidth - 20),
                (short) (bottomAnchorRect[1] - buttonHeight * 3 - 15 - 20), (short) buttonWidth, (short) buttonHeight};
    }

    public static int handleLoginInput() {
        String accountText = BaseInput.getText("beginAccountInput");
        if (!accountText.equals("")) {
            account = accountText;
        }
        String passwordText = BaseInput.getText("beginpasswordInput");
        if (!passwordText.equals("")) {
            password = passwordText;
        }
        int ret = UiHelperTip.update();
        if (ret == 0) {
            if (extraOffset == 0 && MenuBuffer.getSelected(beginListName) == MenuBuffer.getNextSlot(beginListName) - 1
                    && BaseInput.isSingleKeyPressed(2)) {
                BaseInput.clearState();
            }
            String pressed = MenuBuffer.runMenu(beginListName, extraOffset == 0 ? 3 : 2);
            if (pressed.endsWith("2")) {
                ret = 2;
            } else if (pressed.endsWith("1")) {
                extraOffset = 0;
            }
            recycleImages();
        }
        if (ret == 2 && extraOffset == 0) {
            if (MenuBuffer.getSelected(beginListName) == 0) {
                String hint = Localizer.getText(1366, "", null);
                String type = Platform.getMotherChannelId().equals("jifengy") ? "" : hint;
                if (Platform.getChannelId().startsWith("zhangqu")) {
                    BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "beginAccountInput",
                            type, account, 0, 6, 19, 0, false);
                } else {
                    BaseExt.getCurPatForm();
                    BaseInput.showText(0, "beginAccountInput",
                            type, account, 0, 3, 16, 3, false);
                }
            } else {
                if (MenuBuffer.getSelected(beginListName) != 1) {
                    // map the selected menu row to its action code
                    byte crt = MenuBuffer.getSelected(beginListName);
                    if (crt == 8 && isWindowsPhonePlatform()) {
                        crt = 9;
                    } else if (crt == 9) {
                        crt = 11;
                    } else if (crt == 10) {
                        crt = 12;
                    } else if (crt == 11) {
                        crt = 13;
                    }
                    return crt;
                }
                if (Platform.getChannelId().startsWith("zhangqu")) {
                    BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "beginpasswordInput",
                            Localizer.getText(1367, "", null),
                            password, 0, 6, 19, 0, true);
                } else {
                    BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "beginpasswordInput",
                            Localizer.getText(1367, "", null),
                            password, 0, 6, 12, 3, true);
                }
            }
        }
        return -1;
    }

    public static void drawTransferPanel() {
        int noExtraWidth = 0;
        panelWidth = BaseRes.getResWidth(10406, 0);
        panelHeight = BaseRes.getResHeight(10406, 0);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        int top = panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        BaseRes.drawPng(10406, panelX, top, 0);
        BaseRes.drawPng(10468, (BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2,
                (BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2, 0);
        BaseRes.drawPng(10548, (BaseUtil.getScreenW() - BaseRes.getResWidth(10467, 0)) / 2,
                ((BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2 - panelY - BaseRes.getResHeight(10467, 0)) / 2
                + panelY, 0);
        BaseRes.drawPng(getCloseButtonFocus() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY, 0);
        short[] rect = VerticalScrollCache.getState("transferredinstr");
        short x = rect[0];
        short y = rect[1];
        short width = rect[2];
        short height = rect[3];
        short scrollOffset = rect[5];
        UiHelperTip.drawFramedBox(5, x, y, width + 20, height);
        int textY = y + 5;
        int textHeight = height - 10;
        // without a scroll bar the text may use its width as well
        int textWidth = width + (!VerticalScrollCache.drawBar("transferredinstr", x + width, textY, textHeight) ? 20 : noExtraWidth);
        if (!transferInstruction.equals("")) {
            BasePaint.setColor(14403488);
            int textX = x + 5;
            BasePaint.drawStringRect(transferInstruction, textX, textY - scrollOffset, textX, textY, textWidth - 10, textHeight);
        }
    }

    public static void startSdkLogin() {
        sdkLoginState = 0;
        sdkLoginStartTime = BaseUtil.getCurTime();
        if (!Platform.getChannelId().equals("") && !Platform.getChannelId().equals("GMFive") || BaseExt.getCurPatForm() != 3) {
            sdkLoginState = 1;
        } else {
            sessionToken = RexuediwangAPI.getSession();
            account = RexuediwangAPI.getAccount();
            password = "";
            requestSdkLogin();
        }
    }

    public static void drawChallengeList() {
        BaseRes.drawPng(10406, panelX, panelY, 0);
        TagPanels.draw(serviceTabName);
        short[] itemsRect = challengeItemsRect;
        BaseRes.drawPng(10465, itemsRect[0] + 4, itemsRect[1], 0);
        BaseRes.drawPng(10546, panelX + (panelWidth - BaseRes.getResWidth(10464, 0)) / 2, panelY + 10, 0);
        int rightArrowImage = 10251;
        int arrowHeight = BaseRes.getResHeight(10251, 0);
        int arrowWidth = BaseRes.getResWidth(10251, 0);
        int barY = panelY + panelHeight - arrowHeight + 10;
        int barX = (BaseUtil.getScreenW() - pageBarWidth) / 2 - arrowWidth;
        int leftArrowImage;
        if (BaseInput.getPointX() != -1 && TipDialog.isPointerIn(prevPageButtonRect[0], prevPageButtonRect[1],
                prevPageButtonRect[2], prevPageButtonRect[3])) {
            leftArrowImage = 10251;
        } else {
            leftArrowImage = 10250;
        }
        BaseRes.drawPng(leftArrowImage, barX, barY, 2);
        if (BaseInput.getPointX() == -1 || !TipDialog.isPointerIn(nextPageButtonRect[0], nextPageButtonRect[1],
                nextPageButtonRect[2], nextPageButtonRect[3])) {
            rightArrowImage = 10250;
        }
        BaseRes.drawPng(rightArrowImage, pageBarWidth + barX + arrowWidth, barY, 0);
        int barLeft = barX + arrowWidth;
        BaseRes.drawPng(10288, barLeft, barY, 0);
        BaseRes.drawPng(10288, pageBarWidth + barLeft - BaseRes.getResWidth(10288, 0), barY, 2);
        BaseRes.drawPng(10289, BaseRes.getResWidth(10288, 0) + barLeft, barY, 0);
        BaseRes.drawPng(10289, BaseRes.getResWidth(10288, 0) + barLeft + BaseRes.getResWidth(10289, 0), barY, 0);
        int pageTextY = barY + ((arrowHeight - pageBarHeight) / 2 + 1);
        String pageText = challengePage + "/" + challengePageCount;
        BasePaint.setFont(-1, ScreenInfo.fontSize);
        BasePaint.drawString(pageText, barLeft + (pageBarWidth - BasePaint.getStringWidth(pageText)) / 2,
                pageTextY + (pageBarHeight - ScreenInfo.fontHeight) / 2, 0);
        BaseRes.drawPng(getCloseButtonFocus() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY, 0);
        int iconSize = BaseRes.getResWidth(challengeIconIds[0], 0);
        MenuBuffer.draw(challengeButtonListName, true);
        String[] itemNames = new String[challengeItemsOnPage + (challengePage - 1) * 6];
        for (int i = 0; i < challengeItemsOnPage; i++) {
            // six items per page
            int index = (challengePage - 1) * 6 + i;
            if (index >= challengeIds[challengeTab].length) {
                return;
            }
            if (challengeIds[challengeTab][index] != -1) {
                itemNames[index] = challengeListName + "role" + i + (challengePage - 1) * 6;
                int itemX = CommandTable.getItemX(challengeListName, itemNames[index]);
                int itemY = CommandTable.getItemY(challengeListName, itemNames[index]);
                int itemWidth = CommandBuffer.getCode(itemNames[index]);
                int itemHeight = CommandBuffer.getWidth(itemNames[index]);
                TipDialog.drawFrame(6, itemX, itemY, itemWidth, itemHeight);
                BasePaint.setColor(14403488);
                int type = challengeType;
                if (type < 0) {
                    return;
                }
                String[] parts = ExtAPI.split(challengeNames[type][challengeIds[challengeTab][index]], "(");
                BasePaint.setColor(14403488);
                if (challengeType != -1) {
                    BaseRes.drawPng(challengeIconIds[challengeIconIndexes[challengeType][challengeIds[challengeTab][index]]],
                            itemX + 3 + iconSize, itemY + (itemHeight - iconSize) / 2, 0);
                    if (parts.length == 1) {
                        String title = parts[0];
                        int iconSpace = iconSize * 3;
                        int lines = UiHelperTip.getTextHeight(title, itemWidth - iconSpace - 2 - 6) / BasePaint.getFontHeight();
                        if (lines == 1) {
                            BasePaint.drawString(parts[0], itemX + (itemWidth - BasePaint.getStringWidth(parts[0])) / 2,
                                    itemY + (itemHeight - BasePaint.getFontHeight()) / 2, 0);
                        } else if (lines >= 2) {
                            String fullName = challengeNames[challengeType][challengeIds[challengeTab][index]];
                            String shownName = parts[0];
                            itemX += 5;
                            int textY = itemY + (itemHeight - BasePaint.getFontHeight()) / 2;
                            itemWidth -= 20;
                            ScrollText.draw(fullName, shownName, itemX + iconSpace, textY, itemWidth - iconSpace, true, 14403488);
                        }
                    } else if (parts.length >= 2) {
                        String title = parts[0];
                        int iconSpace = iconSize * 3;
                        if (UiHelperTip.getTextHeight(title, itemWidth - iconSpace - 2 - 6) / BasePaint.getFontHeight() == 1) {
                            BasePaint.drawString(parts[0], (itemWidth - BasePaint.getStringWidth(parts[0])) / 2 + itemX,
                                    (itemHeight + 2) / 2 + itemY - BasePaint.getFontHeight(), 0);
                        } else {
                            ScrollText.draw(challengeNames[challengeType][challengeIds[challengeTab][index]], parts[0],
                                    itemX + 5 + iconSpace, (itemHeight + 2) / 2 + itemY - BasePaint.getFontHeight(),
                                    itemWidth - 20 - iconSpace, true, 14403488);
                        }
                        int fontSize = ScreenInfo.fontSize;
                        if (fontSize <= 14) {
                            BasePaint.drawString("(" + parts[1], itemX + (itemWidth - BasePaint.getStringWidth(parts[1])) / 2,
                                    itemY + itemHeight - BasePaint.getFontHeight() - 8, 0);
                        } else {
                            // draw the second line in a smaller font
                            BasePaint.setFont(-1, fontSize - 2);
                            BasePaint.drawString("(" + parts[1], itemX + (itemWidth - BasePaint.getStringWidth(parts[1])) / 2,
                                    itemY + itemHeight - BasePaint.getFontHeight() - 8, 0);
                            BasePaint.setFont(-1, fontSize);
                        }
                    }
                }
            }
        }
    }
}
