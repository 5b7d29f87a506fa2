package app.ui;

import app.AppConfig;
import app.data.Localizer;
import app.net.PassportSender;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;

public class LoginScreen2 {

    public static String account = "";
    public static String password = "";
    public static boolean rememberPassword = true;

    public static boolean enabled = true;

    public static short[] bounds;
    public static String hintText3;
    public static byte buttonFocus;
    public static short[][] buttonBounds;
    public static byte currentState;

    public static int panelHeight = 240;
    public static int panelWidth = 360;
    public static int panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
    public static int panelY = (BaseUtil.getScreenH() - panelHeight) / 2;

    public static int selectedIndex2;
    public static int activeTab;

    public static int fieldHeight;
    public static int labelWidth;

    public static short[] bottomRect;
    public static short[] agreeRect;
    public static short[] logoRect;

    public static int colorNormal;

    public static int frameWidth;
    public static int buttonHeight;
    public static int buttonWidth;
    public static byte[] dataBuffer;
    public static short[] cancelBounds;
    public static int dirtyFlag;

    public static int buttonGap;
    public static int buttonHeight3;
    public static short[] focusRect2;
    public static int activityIndex;
    public static short[] listRect;
    public static String pendingText = "";
    public static boolean loaded;
    public static int tabIndex2;

    public static boolean hasSprites;

    public static short[] barY;
    public static int cellX;
    public static int extraOffset;
    public static int blinkTick;
    public static String beginListName = "comlistbeginnewlogin";
    public static String activityListKey = "activitylist";
    public static String activityPageKey = "activitypagebtn";

    public static short[] entryRects;

    public static String commonListName = "commonlistFCMMain";

    public static boolean agreed = false;

    public static String roleListName = "comlistcreaterole";

    public static int clickedItem = -1;

    public static String[] itemLabels2;

    public static String[] helpKeyNames;

    public static String infoText;
    public static int buttonsRowWidth;
    public static int buttonsRowHeight;
    public static String loginItemListKey = "loginitemlist";
    public static String[] cachedItems;

    public static short[] remRect;

    public static String accountWarning;
    public static int[] backRect;
    public static boolean accountOverflow;
    public static short[] bounds1;

    public static void layoutPage() {
        panelWidth = BaseRes.getResWidth(10406, 0);
        panelHeight = BaseRes.getResHeight(10406, 0);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        resetScroll(0, 0);
        buttonsRowWidth = BaseRes.getResWidth(10288, 0) * 2 + BaseRes.getResWidth(10289, 0) * 2;
        buttonsRowHeight = BaseRes.getResHeight(10288, 0);
        bounds = new short[]{(short) ((BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2),
                (short) ((BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2),
                (short) BaseRes.getResWidth(10468, 0), (short) BaseRes.getResHeight(10468, 0)};
        int buttonH = BaseRes.getResHeight(10251, 0);
        int buttonW = BaseRes.getResWidth(10251, 0);
        String[] buttonLabels = {"", "", "", ""};
        focusRect2 = new short[]{};
        remRect = new short[]{};
        int rowY = panelY + panelHeight - buttonH - 5;
        int rowX = (BaseUtil.getScreenW() - buttonsRowWidth) / 2 - buttonW;
        MenuBuffer.removeMenu(activityPageKey, true);
        MenuBuffer.addGroup(activityPageKey);

        CommandBuffer.addWithCode(buttonLabels[0], focusRect2[2], focusRect2[3]);
        MenuBuffer.addPositionedItem(activityPageKey, buttonLabels[0], focusRect2[0], focusRect2[1]);

        // The page indicator is centered vertically on the button row
        int centerY = rowY + ((buttonH - buttonsRowHeight) / 2 + 1);
        CommandBuffer.addWithCode(buttonLabels[1], buttonsRowWidth, buttonsRowHeight);
        MenuBuffer.addPositionedItem(activityPageKey, buttonLabels[1], rowX + buttonW, centerY);

        CommandBuffer.addWithCode(buttonLabels[2], remRect[2], remRect[3]);
        MenuBuffer.addPositionedItem(activityPageKey, buttonLabels[2], remRect[0], remRect[1]);

        BaseRes.getResWidth(10352, 0);
        entryRects = new short[]{};
        CommandBuffer.addWithCode(buttonLabels[3], entryRects[2], entryRects[3]);
        MenuBuffer.addPositionedItem(activityPageKey, buttonLabels[3], entryRects[0], entryRects[1]);

        bounds1 = new short[]{bounds[0], bounds[1], bounds[2], bounds[3]};
        layoutActivityList(activityListKey, activityIndex, bounds1);
        activeTab = 0;
    }

    public static void openResetPassword() {
        PassportSender.enqueue(56, "system/user/reset-password.action?channelId=" + AppConfig.getAppId());
    }

    public static void drawActivityAccount() {
        int top = agreeRect[1] + TipDialog.getItemHeight(9);
        TipDialog.drawFramedBox(14, agreeRect[0], top, agreeRect[2], agreeRect[3] - TipDialog.getItemHeight(9));

        int drawX = agreeRect[0] + 5;
        int drawY = top + 5;
        String loginLine = Localizer.getText(1444, "", null);
        TipDialog.drawOutlinedText(loginLine, drawX, drawY, drawX, drawY, agreeRect[2], agreeRect[3], DialogUi.paletteColors[0], 0);

        TipDialog.drawSelectableItem(buttonBounds[1][0], buttonBounds[1][1], 28, buttonBounds[1][2], 3818, buttonFocus == 1);
        TipDialog.drawSelectableItem(buttonBounds[2][0], buttonBounds[2][1], 28, buttonBounds[2][2], 2547, buttonFocus == 2);
        TipDialog.drawLabeledItem(buttonBounds[0][0], buttonBounds[0][1], 31, buttonBounds[0][2], "", buttonFocus == 0);
        TipDialog.drawFramedBox(5, buttonBounds[0][0], buttonBounds[0][1], buttonBounds[0][2], buttonBounds[0][3]);

        String accountText = hintText3;
        ScrollText.draw("activityAcc", accountText, buttonBounds[0][0] + 5, buttonBounds[0][1] + (buttonBounds[0][3] - DialogUi.fontHeight) / 2, buttonBounds[0][2], BasePaint.getStringWidth(hintText3) >= buttonBounds[0][2] - 10, DialogUi.paletteColors[0]);

        TipDialog.drawFramedBox(3, buttonBounds[buttonFocus][0] - 2, buttonBounds[buttonFocus][1] - 2, buttonBounds[buttonFocus][2] + 4, buttonBounds[buttonFocus][3] + 4);
    }

    public static void layoutBeginPage() {
        prepareBeginPage();
        panelWidth = BaseRes.getResWidth(8649, 0);
        panelHeight = BaseRes.getResHeight(8649, 0);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;


        int Y = BaseRes.getResHeight(8551, 0);
        int checkWidth = BaseRes.getResWidth(8551, 0);
        BaseRes.getResHeight(4464, 0);
        int BBS = BaseRes.getResWidth(4420, 0);
        String bottomText2 = Localizer.getText(1554, "", null);

        String bottomText3 = Localizer.getText(1374, "", null);
        String bottomText1 = "" + Localizer.getText(3055, "", null) + " ";
        String bottomText4 = Localizer.getText(3051, "", null);

        int bottomTextWidth3 = BasePaint.getStringWidth(bottomText3);
        int bottomTextWidth2 = BasePaint.getStringWidth(bottomText1);

        int bottomTextAllWidth = bottomTextWidth3 + bottomTextWidth2 + BasePaint.getStringWidth(bottomText4);

        int fontH = BasePaint.getFontHeight();
        labelWidth = BaseRes.getResWidth(8550, 0);
        fieldHeight = BaseRes.getResHeight(8550, 0);
        frameWidth = 12;
        String[] buttonLabels = {"", "", "", "", "", "", "", "", "", "", "", ""};
        String[] buttonTexts = {"", "", "", "", "", "", "", "", "", "", "", ""};
        short[] buttonWidth1 = {};
        short[] buttonHeight1 = {};
        MenuBuffer.removeMenu(beginListName, true);
        MenuBuffer.addGroup(beginListName);
        int y1 = panelY + 50;
        for (int i = 0; i < 12; ++i) {
            if (i < 2) {
                CommandBuffer.addWithCode(buttonLabels[i], labelWidth, fieldHeight);
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], panelX + (panelWidth - labelWidth - BBS - 5) / 2 + BBS, y1);
                y1 += frameWidth + fieldHeight;
                continue;
            }
            if (i == 2) {
                CommandBuffer.addWithCode(buttonLabels[i], BasePaint.getStringWidth(bottomText2) + checkWidth, Y);
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], panelX + (panelWidth - buttonHeight) / 2 + 40, y1 + 15);
                y1 += frameWidth + Y;
                continue;
            }
            if (i == 3) {
                CommandBuffer.add(buttonLabels[i], 28, buttonWidth1[i], buttonHeight1[i], buttonTexts[i], buttonWidth);
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], panelX + panelWidth - 157 - buttonWidth, y1);
                continue;
            }
            if (i == 4) {
                CommandBuffer.add(buttonLabels[i], 28, buttonWidth1[i], buttonHeight1[i], buttonTexts[i], buttonWidth);
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], panelX + 130, y1);
                continue;
            }
            if (i == 5) {
                CommandBuffer.add(buttonLabels[i], 29, buttonWidth1[i], buttonHeight1[i], buttonTexts[i], buttonHeight);
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], -500, -500);
                y1 = (BaseUtil.getScreenH() - 10 - (BaseRes.getResHeight(6077, 0) + 2 + 4) * 3);
                continue;
            }
            if (i == 6 || i == 7 || i == 8) {
                if (i == 8 && isWindowsPhonePlatform()) {
                    int buf = MenuBuffer.getItemX(beginListName, buttonLabels[2]);
                    int bufY = MenuBuffer.getItemY(beginListName, buttonLabels[2]);
                    int buf2 = BaseRes.getResWidth(8530, 0) + checkWidth;
                    BasePaint.newImage("");
                    int buf3 = BasePaint.getImageWidth("");
                    int addBuf = (buf - (buf3 + 10 + checkWidth) / 2);
                    MenuBuffer.setItemPos(beginListName, buttonLabels[2], (addBuf), bufY);
                    CommandBuffer.addWithCode("", buf3 + 40, Y);
                    MenuBuffer.addPositionedItem(beginListName, "", addBuf + buf2 + 10, bufY);
                    continue;
                }
                CommandBuffer.addWithCode(buttonLabels[i], BaseRes.getResWidth((int) buttonWidth1[i], 0), BaseRes.getResHeight((int) buttonWidth1[i], 0));
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], (BaseUtil.getScreenW() - BaseRes.getResWidth((int) buttonWidth1[i], 0)) - 20, y1 - (DialogUi.screenHeight - barY[1]) - (30));
                y1 += BaseRes.getResHeight((int) buttonWidth1[i], 0) + 16;
                continue;
            }
            if (i == 9) {
                CommandBuffer.addWithCode(buttonLabels[i], bottomTextWidth3, fontH);
                int x1 = panelX + (panelWidth - bottomTextAllWidth) / 2 - 10;
                int y2 = panelY + panelHeight - fontH - 10;
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], x1, y2);
            } else if (i == 10) {
                CommandBuffer.addWithCode(buttonLabels[i], bottomTextWidth3, fontH);
                int x1 = panelX + (panelWidth - bottomTextAllWidth) / 2 - 10 + bottomTextWidth3 + bottomTextWidth2;
                int y2 = panelY + panelHeight - fontH - 10;
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], x1, y2);
            } else if (i == 11) {
                int cadpaWidth = BaseRes.getResWidth(12547, 0);
                int cadpaHeight = BaseRes.getResHeight(12547, 0);
                CommandBuffer.addWithCode(buttonLabels[i], cadpaWidth, cadpaHeight);
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], 10, 10);
            }
        }
        resumeGame();
        extraOffset = 0;
        // Focus the account field, the password field or the login button depending on what is filled in
        int buf = 0;
        if (!account.equals("")) {
            if (!password.equals("")) {
                buf = 3;
            } else {
                buf = 1;
            }
        }
        MenuBuffer.setSelected(beginListName, buf);
        BaseInput.clearText("beginAccountInput");
        BaseInput.clearText("beginpasswordInput");
        if (BaseExt.getCurPatForm() != 3 || GameConfig.getMotherChannelId().equals("gamebox")) {
            LoginScreen.sendActivateTwice();
        }
    }

    public static void refreshLoginList() {
        ScrollList.clearItems(loginItemListKey);

        int itemHeight = DialogUi.fontHeight - 2;

        ScrollList.addList(loginItemListKey, listRect);

        ScrollList.appendItemSize(loginItemListKey, itemHeight);

        if (accountOverflow) {
            if (BasePaint.getStringWidth(accountWarning) > listRect[2] - 5) {
                ScrollList.appendItemSize(loginItemListKey, itemHeight * 2);
            }
        }

        ScrollList.appendItemSize(loginItemListKey, itemHeight);
        ScrollList.appendItemSize(loginItemListKey, itemHeight);

        int i;
        for (i = 0; i < cachedItems.length; ++i) {
            ScrollList.appendItemSize(loginItemListKey, itemHeight + 5);
        }

        hasSprites = false;
    }

    public static void drawLoginPage() {
        panelWidth = BaseRes.getResWidth(8649, 0);
        panelHeight = BaseRes.getResHeight(8649, 0);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        if ((GameConfig.getMotherChannelId().startsWith("tencent")) || (GameConfig.getMotherChannelId().startsWith(""))
                || (GameConfig.getMotherChannelId().startsWith("Nine1")) || (GameConfig.getMotherChannelId().startsWith(""))
                || (GameConfig.getChannelNum().startsWith("TongbutuiIOS")) || (GameConfig.getChannelNum().startsWith(""))
                || (GameConfig.getMotherChannelId().startsWith("appstoreTX")) || (GameConfig.getMotherChannelId().startsWith("tiantian"))
                || (GameConfig.getMotherChannelId().startsWith(""))
                || (GameConfig.getChannelNum().startsWith("")) || (GameConfig.getMotherChannelId().startsWith("Qzone")) || (GameConfig.getMotherChannelId().startsWith(""))
                || (GameConfig.getMotherChannelId().startsWith("dangleY"))) {
            drawButtons();

        } else {
            if (GameConfig.getMotherChannelId().startsWith("")) {
                drawStatusLine();
            }
            BaseRes.getResHeight(8551, 0);
            int checkWidth = BaseRes.getResWidth(8551, 0);

            String[] buttonLabels = {"", "", "", "", "", "", "", "", "", "", ""};

            BaseRes.drawPng(8649, panelX - (BaseRes.getResWidth(8649, 0) - panelWidth) / 2 + 5, panelY, 0);

            BaseRes.drawPng(8550, MenuBuffer.getItemX(beginListName, buttonLabels[0]), MenuBuffer.getItemY(beginListName, buttonLabels[0]) - 5, 0);
            BaseRes.drawPng(8550, MenuBuffer.getItemX(beginListName, buttonLabels[1]), MenuBuffer.getItemY(beginListName, buttonLabels[1]) - 5, 0);

            MenuBuffer.drawMenu(beginListName, true, false);

            int sysadd = 8655;
            if (GameConfig.getMotherChannelId().equals("jifengy")) {
                sysadd = 7727;

            }
            BaseRes.getResWidth(sysadd, 0);
            BaseRes.drawPng(sysadd, MenuBuffer.getItemX(beginListName, buttonLabels[0]) - BaseRes.getResWidth(sysadd, 0) - 10, MenuBuffer.getItemY(beginListName, "beginAccountInput"), 0);
            BaseRes.drawPng(8652, MenuBuffer.getItemX(beginListName, buttonLabels[1]) - BaseRes.getResWidth(8652, 0) - 10, MenuBuffer.getItemY(beginListName, "beginpasswordInput"), 0);
            BasePaint.setColor(DialogUi.paletteColors[0]);
            blinkTick++;
            String shownPassword;
            if (password.length() > 0) {
                shownPassword = "";
            } else {
                shownPassword = password;
            }
            // Platform 3 shows one asterisk per password character
            if (BaseExt.getCurPatForm() == 3) {
                shownPassword = "";
                for (int i = 0; i < password.length(); i++) {
                    shownPassword += "*";
                }
            }
            if (MenuBuffer.getSelected(beginListName) == 0 || MenuBuffer.getSelected(beginListName) == 1) {
                // Text cursor blinks: visible for 20 of every 40 frames
                if (blinkTick % 40 < 20) {
                    if (blinkTick > 300) {
                        blinkTick = 0;
                    }
                    BasePaint.drawString("|", MenuBuffer.getItemX(beginListName, "beginAccountInput") + 10 + (MenuBuffer.getSelected(beginListName) == 0 ? (BasePaint.getStringWidth(account) > BaseRes.getResWidth(8550, 0) - 20 ? BaseRes.getResWidth(8550, 0) - 20 : BasePaint.getStringWidth(account)) : BasePaint.getStringWidth(shownPassword)),
                            MenuBuffer.getItemY(beginListName, MenuBuffer.getSelected(beginListName) == 0 ? "beginAccountInput" : "beginpasswordInput") + (fieldHeight - DialogUi.fontHeight) / 2 - 6, 0);
                }
            }
            BaseRes.drawPng(8551, MenuBuffer.getItemX(beginListName, "beginRemenberPassword"), MenuBuffer.getItemY(beginListName, "beginRemenberPassword") - 15, 0);

            TipDialog.drawClippedText(account, MenuBuffer.getItemX(beginListName, "beginAccountInput") + 10,

                    MenuBuffer.getItemY(beginListName, "beginAccountInput") + (fieldHeight - DialogUi.fontHeight) / 2 - 4, BaseRes.getResWidth(8550, 0) - 20, DialogUi.paletteColors[0]);
            TipDialog.drawColoredString(shownPassword,
                    MenuBuffer.getItemX(beginListName, "beginpasswordInput") + 10,
                    MenuBuffer.getItemY(beginListName, "beginpasswordInput") + (fieldHeight - DialogUi.fontHeight) / 2 - 3, 0, DialogUi.paletteColors[0]);

            BaseRes.drawPng(8530, MenuBuffer.getItemX(beginListName, "beginRemenberPassword") + checkWidth + 7, MenuBuffer.getItemY(beginListName, "beginRemenberPassword") - 10, 0);
            if (isWindowsPhonePlatform()) {
                BasePaint.drawImage("", MenuBuffer.getItemX(beginListName, "") + checkWidth + 3, MenuBuffer.getItemY(beginListName, "") - 15, 0, 0);
                BaseRes.drawPng(8551, MenuBuffer.getItemX(beginListName, ""), MenuBuffer.getItemY(beginListName, "") - 15, 0);
                if (enabled) {
                    BaseRes.drawPng(8552, MenuBuffer.getItemX(beginListName, ""), MenuBuffer.getItemY(beginListName, "") - 15, 0);
                }
            }
            String s = Localizer.getText(1374, "", null);
            String s1 = "" + Localizer.getText(3055, "", null) + " ";
            String s2 = Localizer.getText(3051, "", null);
            int buttonWidth2 = BasePaint.getStringWidth(s);
            int buttonWidth3 = BasePaint.getStringWidth(s);
            int axis = MenuBuffer.getItemX(beginListName, "beginAgreement");
            int axis2 = MenuBuffer.getItemY(beginListName, "beginAgreement");
            int axis3 = MenuBuffer.getItemX(beginListName, "beginPrivacy");
            int axis4 = MenuBuffer.getItemY(beginListName, "beginPrivacy");
            int height = BasePaint.getFontHeight();
            BasePaint.setColor(13421772);
            BasePaint.drawString(s, axis, axis2, 0);
            BasePaint.drawLine(axis, axis2 + height, axis + buttonWidth2, axis2 + height);
            BasePaint.setColor(8421504);
            BasePaint.drawString(s1, axis + buttonWidth2, axis2, 0);
            BasePaint.setColor(13421772);
            BasePaint.drawString(s2, axis3, axis4, 0);
            BasePaint.drawLine(axis3, axis2 + height, axis3 + buttonWidth3, axis2 + height);
            BaseRes.drawPng(12547, MenuBuffer.getItemX(beginListName, "beginCADPA"), MenuBuffer.getItemY(beginListName, "beginCADPA"), 0);
            releaseBuffers();
            if (rememberPassword) {
                BaseRes.drawPng(8552, MenuBuffer.getItemX(beginListName, "beginRemenberPassword"),
                        MenuBuffer.getItemY(beginListName, "beginRemenberPassword") - 20, 0);
            }

            int buttonWidth6 = 9;
            short[] buttonWidth1 = {};
            if (GameConfig.getChannelId().equals("") || GameConfig.getChannelId().equals("")) {
                buttonWidth6 = 8;
            }
            for (int i = 6; i < buttonWidth6; i++) {
                if (i == 8 && isWindowsPhonePlatform()) {
                    continue;
                } else {
                    BaseRes.drawPng(buttonWidth1[i], MenuBuffer.getItemX(beginListName, buttonLabels[i]), MenuBuffer.getItemY(beginListName, buttonLabels[i]), 0);
                }
            }
        }
    }

    public static void saveUpdateCheckTime() {
        BaseIO.openDos("checkUpdateResource");
        BaseIO.writeLong("checkUpdateResource", BaseUtil.getCurTime());
        byte[] buffer = BaseIO.dos2DataArray("checkUpdateResource");
        BaseIO.closeDos("checkUpdateResource");
        BaseIO.openRms("checkUpdateResource");
        BaseIO.setRecord("checkUpdateResource", 1, buffer);
        BaseIO.closeRms("checkUpdateResource");
    }

    // Fills the buffer with the value from index 3 onward
    public static void fillBuffer(int value) {
        for (int i = 3; i < dataBuffer.length; ++i) {
            dataBuffer[i] = (byte) value;
        }
    }

}
