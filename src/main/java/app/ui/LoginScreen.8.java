package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordStore;
import app.net.DataPacker;
import app.net.PacketBuffer;
import app.net.PassportSender;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;

public class LoginScreen {
    public static String[] charNames;
    public static int[] charIconIds;
    public static byte[] charLevels;
    public static String[] charTitles;
    public static String[] charTitleValues;
    public static byte countryState;
    public static short[] countryCodes;
    public static short selectedCountry;
    public static short chooseCountryValue;
    public static byte buttonMode;
    public static String[][] countryNames;
    public static String[][] countryCodeStrings;
    public static String[][] iconTables;
    public static byte[][] frameBytes;
    public static int[][] cityPoolCounts;
    public static short panelWidth;
    public static short panelHeight;
    public static byte countryState2;
    public static int inputFocus;
    public static int charSelection;
    public static short[] buttonRectA;
    public static int[] buttonRectB;
    public static int[] buttonRectC;
    public static int currentMode;
    public static int[] buttonRectD;
    public static short[] listRect;
    public static int charCount;
    public static int hintCol;
    public static byte charMode;
    public static byte bindState;
    public static int panelBottom;
    public static int panelX;
    public static String[] rowNames;
    public static int panelY;
    public static String[] endTimes;
    public static int panelWidth2;
    public static String[] accountList;
    public static int contentHeight;
    public static int maxCompage;
    public static int compageValue;
    public static final int screenWidth = BaseUtil.getScreenW();
    public static final int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int viewWidth = BaseUtil.getScreenW();
    public static int lineHeight = BasePaint.getFontHeight();
    public static int bottomMargin3;
    public static final int textHeight;
    public static String tipText;
    public static String[] registValues;
    public static boolean agreedTerms;
    public static final String presetText;
    public static final String presetTitle;
    public static byte loginStage;
    public static byte registStage;
    public static byte bindStage;
    public static byte serverStage;
    public static short[] fieldIcons;
    public static String accountText;
    public static String passwordText;
    public static String newPasswordText;
    public static String confirmText;
    public static String formMenuKey;
    public static String fieldKeyPrefix;
    public static String activityKey;
    public static String sysDetailKey;
    public static String detailText;
    public static boolean autoRefresh;
    public static boolean activateSent;

    public static void registerAccount() {
        // Registration needs all three fields: account, password and repeated password. An empty
        // one stops here before any other check, so the warning shown is always the "must not be
        // empty" one.
        if (registValues[0].equals("") || registValues[1].equals("") || registValues[2].equals("")) {
            TipDialog.showWarning(Localizer.getText(1470, "di_提示账密不空", null));
            return;
        }
        // Only the account and the first password are checked for digits and letters. The repeat
        // field is covered by the equality test that follows, because it has to match the password
        // exactly.
        if (!BaseUtil.isDigitalOrEn(registValues[0]) || !BaseUtil.isDigitalOrEn(registValues[1])) {
            TipDialog.showWarning(Localizer.getText(1471, "di_提示账密不符", null));
        } else if (!registValues[1].equals(registValues[2])) {
            TipDialog.showWarning(Localizer.getText(1473, "di_提示账密不同", null));
        } else if (registValues[1].length() < 6) {
            TipDialog.showWarning(Localizer.getText(1481, "di_提示新密6位", null));
        } else if (!agreedTerms) {
            TipDialog.showWarning(Localizer.getText(1373, "di_注请阅读", null));
        } else {
            // Connection style 0 does not send the request from here. It switches the login mode
            // and opens list 38 instead, and nothing is sent until that screen acts.
            if (BaseIO.getHttpConnStyle() == 0) {
                setLoginMode(2);
                showListByIndex(38);
            } else {
                // The fifth argument is 0 and the fourth is empty here, so this call registers a
                // new account rather than logging into an existing one.
                requestServerList(registValues[0], registValues[1], registValues[2], "", 0);
                TipDialog.showNotice(Localizer.getText(1375, "di_注册中", null) + "...\n" + Localizer.getText(1366, "di_账号", null) + ":" + registValues[0] + "\n" + Localizer.getText(1367, "di_密码", null) + ":" + registValues[1]);
                // The notice timeout grows with the number of hosts, at 30 seconds for each host
                // plus one spare. With 3 hosts that gives (3 + 1) * 30000 = 120000 ms, so the
                // notice outlasts one attempt on every host.
                TipDialog.setTimeout((AppConfig.hostList.length + 1) * 30000);
            }
        }
    }

    public static void drawSysDetail() {
        DialogUi.drawPanelShort((short) 3259);
        int x = TipDialog.dialogX + 5;
        int y = TipDialog.cmdY + 5;

        TipDialog.drawFramedBox(5, x, y, panelWidth, textHeight + 6);
        TipDialog.drawColoredString(String.valueOf(Localizer.getText(1661, "di_标题", null)) + "：" + accountList[charCount], x + 5, y + 3, 0, DialogUi.paletteColors[0]);

        // The detail box starts below the title box, which is textHeight + 6 tall, plus a 5-pixel
        // gap. The total offset is textHeight + 11, and the detail box height subtracts the same
        // amount so both boxes together end at panelBottom.
        int contentY = y + (textHeight + 11);
        int boxH = panelBottom - (textHeight + 11);
        TipDialog.drawFramedBox(5, x, contentY, panelWidth, boxH);
        String key = sysDetailKey;
        int scrollX = x + panelWidth - 7;
        int scrollY = contentY + 5;
        int scrollH = panelBottom - (textHeight + 11) - 10;
        VerticalScrollCache.drawBar(key, scrollX, scrollY, scrollH);

        String failText = Localizer.getText(1406, "di_内容取失败", null);
        short[] sb = VerticalScrollCache.getState(sysDetailKey);
        // Index 5 of the cached scroll state is the current scroll offset. The text is drawn that
        // far above the visible top, and the drawStringRect clip rectangle still starts at
        // scrollY, so only the scrolled window shows.
        int scrollOffset = sb[5];
        // A null detailText means the content could not be fetched, so the failure message is
        // drawn in its place.
        String text = detailText != null ? detailText : failText;
        int textY = scrollY - scrollOffset;
        BasePaint.drawStringRect(text, x + 5, textY, x + 5, scrollY, panelWidth - 10, scrollH);
        MenuBuffer.drawMenu("sysDetail", hintCol == 1, true);
    }

    public static void centerMapView() {
        int st = RecordStore.getCount();

        // With no records the view centres on the fixed point (1120, 1120). Otherwise it centres
        // on the first record, whose kind and rank are scaled by 64 into map pixels.
        int posX = 1120, posY = 1120;
        if (st > 0) {
            long d = RecordStore.getIds()[0];
            posX = RecordStore.getKind(d) * 64;
            posY = RecordStore.getRank(d) * 64;
        }

        // The view origin is set so that the focus point sits in the middle of the screen, less a
        // 128-pixel horizontal and 64-pixel vertical margin. For example, on a 240x320 screen with
        // posX 1120, x = 1120 - (240 - 128) / 2 = 1064.
        int x = posX - (BaseUtil.getScreenW() - 128) / 2;
        int y = posY - (BaseUtil.getScreenH() - 64) / 2;
        // The focus point is handed over before clamping. The scroll origin below is then clamped
        // at 0, so near the map's top-left edge the focus stays exact while the view stops at the
        // border.
        BuildPanel.setFocusPoint(posX, posY);
        posX = x >= 0 ? x : 0;
        posY = y >= 0 ? y : 0;
        BuildPanel.scrollViewTo(posX, posY);
    }

    public static void drawActivityList() {
        boolean eh = false;
        // A null accountList means the activity data has not arrived yet. An empty scroll list
        // then shows "requesting" instead of "list is empty".
        if (accountList == null) eh = true;
        DialogUi.drawPanelShort((short) 8290);
        int listX = listRect[0];
        int listY = listRect[1];
        int listW = listRect[2];
        int listH = listRect[3];
        if (ScrollList.getItemCount(activityKey) <= 0) {
            TipDialog.drawFramedBox(5, listX, listY, listW, listH);
            if (eh) {
                TipDialog.drawShadowText(Localizer.getText(219, "di_请求中", null), listX + 5, listY + 10, 8321219, 0, 0);
            } else {
                TipDialog.drawShadowText(Localizer.getText(5, "di_列表为空", null), listX + 5, listY + 10, 8321219, 0, 0);
            }
        } else {
            int sx = BaseUtil.getScreenW() - TipDialog.dialogX * 2 - 20;
            int sy = (TipDialog.dialogY + TipDialog.dialogHeight) - 2;
            int boxH = bottomMargin3;
            TipDialog.drawLabeledItem(listX, (sy - boxH) - (boxH / 2), 10, sx, "", false);
            ScrollList.drawScrollBar(activityKey, listW + listX, listY, listH);
            // Item height is the total content height in bounds[5] divided evenly among the items,
            // minus a 3-pixel gap. This branch only runs when the count is positive, so the
            // division never hits zero.
            int itemHeight = ScrollList.getItemBounds(activityKey)[5] / ScrollList.getItemCount(activityKey) - 3;
            int scrollY = ScrollList.getItemBounds(activityKey)[4];

            // The clip is narrowed to the list area so that partly scrolled rows are cut off. It
            // is restored afterwards so that the buttons below still draw in full.
            int[] oldClip = BasePaint.getClip();
            int clipY = listY - 3;
            BasePaint.setClip(listX, clipY, listW, listH);
            for (int i = 0; i < ScrollList.getItemCount(activityKey); ++i) {
                String text1 = "(" + Localizer.getText(121, "di_开始时间", null) + rowNames[i] + "    " + Localizer.getText(1405, "di_结束时间", null) + endTimes[i] + ")";
                int offset = ScrollList.getItemOffset(activityKey, i);
                // A row is drawn only when some part of it lies inside the visible window. It must
                // end below the scroll top and start no lower than listH past it.
                if (offset + itemHeight - scrollY > 0 && offset - scrollY <= listH) {
                    boolean b = false;
                    // Selection is highlighted only while focus is on the list, which is
                    // charSelection 0. The button focus values 1 to 4 suppress it.
                    if (ScrollList.getSelected(activityKey) == i && charSelection == 0)
                        b = true;
                    TipDialog.drawFramedBox(5, listX, listY + offset - scrollY, listW, itemHeight);
                    TipDialog.drawColoredString(String.valueOf(i + 1) + "、" + accountList[i], listX + 5, (listY + listY + itemHeight - lineHeight * 2) / 2 + offset - scrollY, 0, 3381657);
                    // The time text only scrolls when its row is selected and the text is wider
                    // than the row's inner width. Otherwise it is drawn without moving.
                    ScrollText.draw("ActivityTime" + i, text1, listX + 5, (listY + listY + itemHeight - lineHeight * 2) / 2 + offset - scrollY + lineHeight, listW - 10, b && listW - 10 < BasePaint.getStringWidth(text1), 3328089);
                    if (b)
                        TipDialog.drawFramedBox(3, listX - 2, listY + offset - scrollY - 3, listW + 4, itemHeight + 6);
                }
            }
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }

        // The four buttons map to focus values out of order: A is 4, B is 1, C is 3 and the page
        // counter D is 2. Changing the focus numbering has to keep this mapping.
        TipDialog.drawSelectableItem(buttonRectA[0], buttonRectA[1], 8, buttonRectA[2], 2547, charSelection == 4);
        TipDialog.drawSelectableItem(buttonRectB[0], buttonRectB[1], 8, buttonRectB[2], 2612, charSelection == 1);
        TipDialog.drawSelectableItem(buttonRectC[0], buttonRectC[1], 8, buttonRectC[2], 2617, charSelection == 3);
        TipDialog.drawLabeledItem(buttonRectD[0], buttonRectD[1], 8, buttonRectD[2], String.valueOf(compageValue) + "/" + maxCompage, charSelection == 2);
    }

    public static void bindAccount() {
        // The current mode is saved before the bind request is queued, so the reply handler can
        // tell which mode the bind was started from.
        bindState = (byte) currentMode;
        PassportSender.enqueue(5, "system/user/bind.action?channelId=" + AppConfig.getAppId());
    }

    public static void drawAccountForm() {
        drawScreenTitle(1633);
        String stars = "";
        String confirmMask = "******";
        String passwordMask;
        // Outside platform 3, any non-empty password shows as six stars whatever its real length,
        // and an empty one shows as empty. This keeps the length hidden.
        if (passwordText.equals("")) {
            passwordMask = "";
        } else {
            passwordMask = "******";
        }
        String newPasswordMask;
        if (newPasswordText.equals("")) {
            newPasswordMask = "";
        } else {
            newPasswordMask = "******";
        }
        if (confirmText.equals("")) {
            confirmMask = "";
        }
        // on this platform each password character is masked by one star
        if (BaseExt.getCurPatForm() == 3) {
            passwordMask = "";
            for (int i = 0; i < passwordText.length(); i++) {
                passwordMask = passwordMask + "*";
            }
            newPasswordMask = "";
            for (int i = 0; i < newPasswordText.length(); i++) {
                newPasswordMask = newPasswordMask + "*";
            }
            for (int i = 0; i < confirmText.length(); i++) {
                stars = stars + "*";
            }
            confirmMask = stars;
        }
        String[] fieldTexts = {accountText, passwordMask, newPasswordMask, confirmMask};
        // This draws exactly four fields: account, password, new password and confirmation.
        // fieldIcons and fieldTexts must both have at least four entries, and field i uses the key
        // fieldKeyPrefix + i.
        for (int i = 0; i < 4; i++) {
            String fieldKey = fieldKeyPrefix + i;
            int fieldX = MenuBuffer.getItemX(formMenuKey, fieldKey);
            int fieldY = MenuBuffer.getItemY(formMenuKey, fieldKey);
            int fieldW = CommandBuffer.getCode(fieldKey);
            int fieldH = CommandBuffer.getWidth(fieldKey);
            // Each field's icon sits just left of its input box and is centred vertically against
            // the field height.
            BaseRes.drawPng(fieldIcons[i], fieldX - BaseRes.getResWidth(fieldIcons[i], 0),
                    (fieldH - BaseRes.getResHeight(fieldIcons[i], 0)) / 2 + fieldY, 0);
            TipDialog.drawInputField(fieldX, fieldY - 4, fieldW, fieldH, fieldTexts[i], i == inputFocus);
        }
        if (!GameConfig.getChannelTag().equals("UCZBIOS")) {
            GameConfig.getChannelTag().equals("UCDWSGIOS");
        }
        MenuBuffer.drawMenu(formMenuKey, true, true);
    }

    public static void openUpdateUrl() {
        int curPatForm = BaseExt.getCurPatForm();
        String ext = "";
        // The platform code picks the package suffix the server should return: 0 gives .jad, 1
        // gives .apk and 3 gives .rar. Any other platform sends an empty name.
        if (curPatForm == 0) {
            ext = ".jad";
        } else if (curPatForm == 1) {
            ext = ".apk";
        } else if (curPatForm == 3) {
            ext = ".rar";
        }
        // The "%2f" is an encoded "/" that joins client name and version in one query value, so
        // the slash is not read as part of the path.
        PassportSender.enqueue(92, "resource/client.action?channel=" + AppConfig.getAppId() + "&client=" + GameConfig.getClientName() + "%2f" + GameConfig.getClientVersion() + "&name=" + ext);
        if (ScriptManager.getUpdateMode() == 1) {
            TipDialog.showNotice(Localizer.getText(1467, "di_联网更新地址", null));
        } else {
            TipDialog.showNotice(Localizer.getText(1467, "di_联网更新地址", null));
        }
    }

    public static void drawCharacterList() {
        BaseRes.drawPng(1622, (screenWidth - BaseRes.getResWidth(1622, 0)) / 2, (screenHeight - BaseRes.getResHeight(1622, 0)) / 2, 0);
        TipDialog.drawFramedBox(1, panelX, panelY, panelWidth2, contentHeight);
        TipDialog.drawSelectableItem(TipDialog.dialogX, TipDialog.dialogY, 9, TipDialog.dialogWidth, 3299, false);
        TipDialog.drawFramedBox(4, TipDialog.dialogX, TipDialog.dialogY + TipDialog.getItemHeight(9), TipDialog.dialogWidth, TipDialog.dialogHeight - TipDialog.getItemHeight(9));
        MenuBuffer.drawMenu("charators", charMode == 1, true);
        int listX = ScrollList.getItemBounds("charators")[0];
        int listY = ScrollList.getItemBounds("charators")[1];
        int listW = ScrollList.getItemBounds("charators")[2];
        int listH = ScrollList.getItemBounds("charators")[3];
        if (ScrollList.getItemCount("charators") <= 0) {
            TipDialog.drawFramedBox(5, listX, listY, listW, listH);
            TipDialog.drawShadowText(Localizer.getText(5, "di_列表为空", null), listX + 5, listY + 10, 8321219, 0, 0);
        } else {
            ScrollList.drawScrollBar("charators", listW + listX, listY, listH);
            // Row height is derived the same way as in the activity list: total height divided by
            // the item count, minus 3.
            int itemHeight = ScrollList.getItemBounds("charators")[5] / ScrollList.getItemCount("charators") - 3;
            int scrollY = ScrollList.getItemBounds("charators")[4];

            int[] oldClip = BasePaint.getClip();
            int clipY = listY - 3;
            BasePaint.setClip(listX, clipY, listW, listH);
            for (int i = 0; i < ScrollList.getItemCount("charators"); ++i) {
                int offset = ScrollList.getItemOffset("charators", i);
                if (offset + itemHeight - scrollY > 0 && offset - scrollY <= listH) {
                    boolean selected = ScrollList.getSelected("charators") == i && charMode == 0;
                    TipDialog.drawFramedBox(5, listX, listY + offset - scrollY, listW, itemHeight);
                    int itemY = listY - scrollY + offset;
                    int icon = TipDialog.getIconOrDefault(charIconIds[i], 0);
                    int iconW = BaseRes.getResWidth(icon, 0);
                    BaseRes.drawPng(icon, listX + 5, itemY + (itemHeight - BaseRes.getResHeight(icon, 0)) / 2, 0);
                    // A character with a title gets two lines, name with level and then title with
                    // its value. A character without one gets a single name line centred in the
                    // row.
                    if (charTitles[i] != null) {
                        String news = charNames[i] + "(" + charLevels[i] + Localizer.getText(1586, "di_级", null) + ")";
                        TipDialog.drawShadowText(news, listX + iconW + 15, itemY, 8321219, 0, 0);
                        TipDialog.drawShadowText(String.valueOf(charTitles[i]) + "(" + charTitleValues[i] + ")", listX + iconW + 15, itemY + itemHeight / 2, 3381657, 0, 0);
                    } else {
                        TipDialog.drawShadowText(charNames[i] + "(" + charLevels[i] + Localizer.getText(1586, "di_级", null) + ")", listX + iconW + 15, itemY + (itemHeight - textHeight) / 2, 8321219, 0, 0);
                    }
                    if (selected) {
                        TipDialog.drawFramedBox(3, listX - 2, listY + offset - scrollY - 3, listW + 4, itemHeight + 6);
                    }
                }
            }
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
            TipDialog.drawLabeledItem(listX, listY + listH, 10, listW, "", false);
        }
    }

    public static void sendQuery() {
        PacketBuffer.add((short) 4097, DataPacker.packCredentials(tipText, PassportSender.getSessionToken()));
    }

    public static void drawCountryList() {
        BaseRes.drawPng(1622, (screenWidth - BaseRes.getResWidth(1622, 0)) / 2, (screenHeight - BaseRes.getResHeight(1622, 0)) / 2, 0);
        TipDialog.drawFramedBox(1, panelX, panelY, panelWidth2, contentHeight);
        TipDialog.drawSelectableItem(TipDialog.dialogX, TipDialog.dialogY, 9, TipDialog.dialogWidth, 8293, false);
        TipDialog.drawFramedBox(4, TipDialog.dialogX, TipDialog.dialogY + TipDialog.getItemHeight(9), TipDialog.dialogWidth, TipDialog.dialogHeight - TipDialog.getItemHeight(9));
        MenuBuffer.drawMenu("chooseCountry", buttonMode == 1, true);
        int listX = ScrollList.getItemBounds("chooseCountry")[0];
        int listY = ScrollList.getItemBounds("chooseCountry")[1];
        int listW = ScrollList.getItemBounds("chooseCountry")[2];
        int listH = ScrollList.getItemBounds("chooseCountry")[3];
        if (ScrollList.getItemCount("chooseCountry") <= 0) {
            TipDialog.drawFramedBox(5, listX, listY, listW, listH);
            TipDialog.drawShadowText(Localizer.getText(5, "di_列表为空", null), listX + 5, listY + 10, 8321219, 0, 0);
        } else {
            ScrollList.drawScrollBar("chooseCountry", listW + listX, listY, listH);
            // Row height here uses the same derived formula, but the icon and the text lines are
            // placed using chooseCountryValue instead of itemHeight.
            int itemHeight = ScrollList.getItemBounds("chooseCountry")[5] / ScrollList.getItemCount("chooseCountry") - 3;
            int scrollY = ScrollList.getItemBounds("chooseCountry")[4];

            int[] oldClip = BasePaint.getClip();
            int clipY = listY - 3;
            BasePaint.setClip(listX, clipY, listW, listH);
            for (int i = 0; i < ScrollList.getItemCount("chooseCountry"); ++i) {
                int offset = ScrollList.getItemOffset("chooseCountry", i);
                if (offset + itemHeight - scrollY > 0 && offset - scrollY <= listH) {
                    boolean selected = ScrollList.getSelected("chooseCountry") == i && buttonMode == 0;
                    TipDialog.drawFramedBox(5, listX, listY + offset - scrollY, listW, itemHeight);
                    int itemY = listY - scrollY + offset;
                    int icon = TipDialog.getIconOrDefault(countryCodes[i], 0);
                    int iconW = BaseRes.getResWidth(icon, 0);
                    int iconH = BaseRes.getResHeight(icon, 0);
                    BaseRes.drawPng(icon, listX + 5, itemY + (chooseCountryValue - iconH) / 2, 0);
                    // All country tables are indexed first by selectedCountry and then by row.
                    // Each inner array must cover every list item.
                    String news = String.valueOf(countryNames[selectedCountry][i]) + "(" + countryCodeStrings[selectedCountry][i] + ")";
                    TipDialog.drawShadowText(news, listX + iconW + 15, itemY, 8321219, 0, 0);
                    TipDialog.drawShadowText(String.valueOf(Localizer.getText(330, "di_国王", null)) + ":" + iconTables[selectedCountry][i] + "(" + frameBytes[selectedCountry][i] + Localizer.getText(1586, "di_级", null) + ")", listX + iconW + 15, itemY + chooseCountryValue / 3, 3381657, 0, 0);
                    // The city line sits a fixed 16 pixels below the ruler line, which itself
                    // starts one third of the way down the row.
                    TipDialog.drawShadowText(String.valueOf(Localizer.getText(148, "di_城池", null)) + ":" + cityPoolCounts[selectedCountry][i], listX + iconW + 15, itemY + chooseCountryValue / 3 + 16, 3381657, 0, 0);
                    if (selected) {
                        TipDialog.drawFramedBox(3, listX - 2, listY + offset - scrollY - 3, listW + 4, itemHeight + 6);
                    }
                }
            }
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
            TipDialog.drawLabeledItem(listX, listY + listH, 10, listW, "", false);
        }
    }

    public static void exitToLogin() {
        ItemStore.sendItemRequest();
        ChatPanel.sendMsgReceiveStyle(ScriptManager.getSetting(10));
    }

    public static void drawPage() {
        // Only the states 0, 2 and 4 draw anything. Other values of countryState leave this page
        // blank.
        if (countryState == 0) {
            drawCountryList();
        } else if (countryState == 2) {
            drawCountryDetail();
        } else if (countryState == 4) {
            ArmyScreen2.drawIllustration(null, (short) 3139);
        }
    }

    public static void leaveGameScreen() {
        // Input state is cleared first, so a key still held on the old screen does not act on list
        // 36.
        BaseInput.clearState();
        showListByIndex(36);
        // When initPlayerName succeeds, the profile is saved and the cached images and resources
        // are released before the script and scene 64 load. On j2me the resource table is kept,
        // and only the images are dropped.
        if (ScriptManager.initPlayerName()) {
            ScriptManager.savePlayerProfile(PlayerData.getRoleName(), PlayerData.getRank());
            BasePaint.clearImage("loginBakImage");
            BasePaint.clearImage(StartScreen.backgroundImage);
            BaseRes.clearAllImg();
            if (!GameConfig.getOs().equals("j2me")) {
                BaseRes.clearRes();
            }
            // The loading flag is reset before script index 2 loads, so that script starts a fresh
            // loading pass.
            ScriptManager.loadingFlag = false;
            CartonScript.loadScriptIndex(2);
            GameFlow.setCurrentScene(64);
            CartonScript.setNextAction(1);
        } else {
            centerMapView();
        }
    }

    public static void drawCountryDetail() {
        DialogUi.drawDialogPanel((short) 8894);
        MenuBuffer.drawMenu("countrydetail", countryState2 == 1, false);
        int x0 = DialogUi.dialogRect[0] + 5;
        int y0 = DialogUi.dialogRect[4] + 5;
        TipDialog.drawFramedBox(5, x0, y0, panelWidth, panelHeight);
        int icon = TipDialog.getIconOrDefault(BuildPanel.getCountryIcon(ArmyScreen2.countryNotice2), 0);
        int iconH = BaseRes.getResHeight(icon, 0);
        int iconW = BaseRes.getResWidth(icon, 0);
        BaseRes.drawPng(icon, x0 + 5, y0, 0);
        TipDialog.drawColoredString(String.valueOf(ArmyScreen2.countryName2) + "(" + ArmyScreen2.countryNotice2 + ")", x0 + 5 + iconW + 5, y0 + 3, 0, 16383799);
        TipDialog.drawColoredString(String.valueOf(Localizer.getText(330, "di_国王", null)) + ":" + ArmyScreen2.countryLeader2, x0 + 5 + iconW + 5, y0 + iconH / 2, 0, 13421772);
        TipDialog.drawLabeledItem(x0 + 5, y0 + 5 + iconH - 2, 10, panelWidth - 10, "", false);
        short[] sb = VerticalScrollCache.getState("countrydetail");
        int sx = sb[0] + sb[2];
        int sy = sb[1] + 5;
        int sh = sb[3] - 10;
        boolean hasBar = VerticalScrollCache.drawBar("countrydetail", sx, sy, sh);
        // The text clip widens by 20 pixels when no scroll bar is drawn, so text can use the space
        // the bar would have taken.
        int clipW = sb[2] + (hasBar ? 0 : 20);
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(sb[0], sb[1], clipW, sb[3]);

        String[] labels = {
                Localizer.getText(190, "di_规模", null),
                Localizer.getText(331, "di_效率", null),
                Localizer.getText(332, "di_排名", null),
                String.valueOf(Localizer.getText(1892, "di_标题科技", null)) + ":",
                String.valueOf(Localizer.getText(1891, "di_标题城池数", null)) + ":",
                String.valueOf(Localizer.getText(1895, "di_标题成员", null)) + ":",
                String.valueOf(Localizer.getText(1896, "di_标题战功", null)) + ":"
        };
        String[] values = {
                ArmyScreen2.countryBanner,
                String.valueOf(ArmyScreen2.countryFunds) + "%",
                String.valueOf(ArmyScreen2.countryPopulation),
                String.valueOf(ArmyScreen2.countryRank2) + Localizer.getText(1586, "di_级", null),
                String.valueOf(ArmyScreen2.countryLevel2),
                String.valueOf(ArmyScreen2.countryTerritory),
                String.valueOf(ArmyScreen2.countryCreateTime)
        };
        int textX = sb[0] + 5;
        for (int j = 0; j < labels.length; ++j) {
            // Rows move up by the scroll offset sb[5], one font height apart. Each value starts
            // right where its label's width ends.
            TipDialog.drawColoredString(labels[j], textX, sb[1] - sb[5] + fontHeight * j, 0, 3381657);
            TipDialog.drawColoredString(values[j], BasePaint.getStringWidth(labels[j]) + textX, sb[1] - sb[5] + fontHeight * j, 0, 8321219);
        }
        // The board text begins below the last label row. Its clip top stays fixed while its draw
        // position scrolls by sb[5].
        int b = sb[1] + fontHeight * labels.length;
        BasePaint.setColor(3328089);
        BasePaint.drawStringRect(ArmyScreen2.countryBoard, textX, b + 5 - sb[5], textX, b + 5, clipW - 10, sb[3] - 10);
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    public static void sendActivateRequest() {
        // The activate request is queued only when both autoRefresh and activateSent are set.
        // Either flag being false skips it entirely.
        if (autoRefresh && activateSent)
            PassportSender.enqueue(113, "data/game/activate.action?channel=" + GameConfig.getChannelNum() + "&time=" + TipDialog.formatDateTime(BaseUtil.getCurTime()));
    }
}
