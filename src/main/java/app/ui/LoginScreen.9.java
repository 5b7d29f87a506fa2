package app.ui;

import app.GameFlow;
import app.data.GameSettings;
import app.data.Localizer;
import app.data.PlayerData;
import app.net.PassportSender;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.XUCZBAPI;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.TagPanels;

public class LoginScreen {

    public static int actionCode;
    public static short[] iconSizes;
    public static byte partitionState;
    public static int auxIndex;
    public static byte partitionIndex;
    public static int auxOffset;
    public static int leftArrowX;
    public static short[] loginBounds;
    public static int fieldSpacing;
    public static int rightArrowX;
    public static int buttonY;
    public static int rowGap;
    public static boolean hasNewInput;
    public static int buttonWidth;
    public static String lastAccount;
    public static short panelWidth;
    public static byte[] packetBytes;
    public static int inputFocus;
    public static int bulletinScroll;
    public static short[] listRect;
    public static int[] buttonRectB;
    public static String[][] challengeScores;
    public static int[] buttonRectC;
    public static int nextScreen;
    public static int[] buttonRectD;
    public static byte[][] countryFlags;
    public static short[] buttonRectA;
    public static int bulletinState;
    public static short buttonWidth2;
    public static String currentServerKey;
    public static int optionIndex;
    public static int panelBottom;
    public static int panelX;
    public static int panelY;
    public static int panelWidth2;
    public static int markerHeight;
    public static String[] registValues;
    public static int contentHeight;
    public static int colW;
    public static int captionHeight;
    public static int barWidth;
    public static int itemCount;
    public static int bulletinStartPage;
    public static int auxValue;
    public static int rowHeight;
    public static String[] serverNames;
    public static final int screenWidth = BaseUtil.getScreenW();
    public static final int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int screenWidth2 = BaseUtil.getScreenW();
    public static int layoutHeight = BaseUtil.getScreenH();
    public static int lineHeight = BasePaint.getFontHeight();
    public static int tabWidth;
    public static int centerX2;
    public static int bottomMargin3;
    public static final short[] iconIds;
    public static String pendingText;
    public static boolean inputActive;
    public static boolean listActive;
    public static byte queryType;
    public static byte resultType;
    public static String[] optionLabels;
    public static final String[] menuLabels;
    public static byte viewMode;
    public static byte currentPageIndex;
    public static short[] bindIds;
    public static String alterAccount;
    public static String bindText2;
    public static String bindText3;
    public static String bindText4;
    public static String accountTag;
    public static String labelText;
    public static short[] helpIds;
    public static short helpPage;
    public static final String[] helpTexts;
    public static String helpMenuKey;
    public static int focusIndex3;
    public static short[] leftIcons;
    public static short[] rightIcons;
    public static String bottomLabel;
    public static short[][][] itemGroups;
    public static short[][][] itemBounds;
    public static int firstVisible;
    public static short highlightPng;
    public static int highlightIndex;
    public static String activityKey;
    public static boolean busy2;
    public static int lastChannel;
    public static boolean needsRefresh;
    public static final int[] colorPalette;
    public static String[] partitionNames;
    public static String countryKey2;
    public static String gameText;
    public static String homeText;
    public static String infoText;
    public static boolean hideAfterWarning;
    public static boolean channelCheck;
    public static boolean statsEnabled;
    // Bit flags of reports that still have to be sent
    public static int pendingReports;
    public static boolean loadingSent;
    public static boolean activateSent;
    public static String areaKey;

    public static void drawOptionsPage() {
        BaseRes.drawPng(1622, (screenWidth - BaseRes.getResWidth(1622, 0)) / 2, (screenHeight - BaseRes.getResHeight(1622, 0)) / 2, 0);
        TipDialog.drawFramedBox(1, panelX, panelY, panelWidth2, contentHeight);
        BaseRes.drawPng(1644, leftArrowX, buttonY, 2);
        BaseRes.drawPng(1644, rightArrowX, buttonY, 0);
        for (int index = 0; index < itemCount; index++) {
            short icon = leftIcons[firstVisible + index];
            short[][][] rects1 = itemGroups;
            BaseRes.drawPng(icon, rects1[0][index][0], rects1[0][index][1], 2);
            if (0 + index + firstVisible == highlightIndex) {
                short hl = highlightPng;
                short[][][] rects2 = itemGroups;
                BaseRes.drawPng(hl, rects2[0][index][0], rects2[0][index][1], 0);
            }
            if (firstVisible + index == focusIndex3) {
                short[][][] rects2 = itemGroups;
                TipDialog.drawFramedBox(3, rects2[0][index][0] - 3, rects2[0][index][1] - 3, colW + 6, markerHeight + 6);
            }
        }
        int index0 = itemGroups[0].length + 0;
        for (int index1 = 0; index1 < itemCount; index1++) {
            short icon = rightIcons[firstVisible + index1];
            short[][][] rects1 = itemGroups;
            BaseRes.drawPng(icon, rects1[1][index1][0], rects1[1][index1][1], 2);
            if (index0 + index1 + firstVisible == highlightIndex) {
                short hl = highlightPng;
                short[][][] rects2 = itemGroups;
                BaseRes.drawPng(hl, rects2[1][index1][0], rects2[1][index1][1], 0);
            }
            int index2 = firstVisible + index1;
            short[][][] rects2 = itemGroups;
            if (index2 + rects2[0].length == focusIndex3) {
                TipDialog.drawFramedBox(3, rects2[1][index1][0] - 3, rects2[1][index1][1] - 3, colW + 6, markerHeight + 6);
            }
        }
        short[][][] rects3 = itemGroups;
        int index3 = index0 + rects3[1].length;
        BaseRes.drawPng(1636, rects3[2][0][0], rects3[2][0][1], 0);
        TipDialog.drawCaptionBox(itemGroups[2][0][0] + BaseRes.getResWidth(1636, 0), itemGroups[2][0][1], barWidth, captionHeight, bottomLabel, focusIndex3 == index3);
        int index4 = index3 + 1;
        short[][][] rects4 = itemGroups;
        TipDialog.drawSelectableItem(rects4[3][0][0], rects4[3][0][1], 1, actionCode, 1753, focusIndex3 == index4);
        int index5 = index4 + 1;
        short[][][] rects5 = itemGroups;
        TipDialog.drawSelectableItem(rects5[4][0][0], rects5[4][0][1], 1, actionCode, 1762, focusIndex3 == index5);
        short[][][] rects6 = itemGroups;
        short baseX = rects6[3][0][0];
        short baseY = rects6[3][0][1];
        int focus = focusIndex3;
        if (focus == index5) {
            short x6 = rects6[4][0][0];
            short y6 = rects6[4][0][1];
            short[][][] bounds = itemBounds;
            TipDialog.drawFramedBox(3, x6 - 3, y6 - 3, bounds[3][0][0] + 6, bounds[3][0][1] + 6);
        } else if (focus == index5 - 1) {
            short[][][] bounds = itemBounds;
            TipDialog.drawFramedBox(3, baseX - 3, baseY - 3, bounds[3][0][0] + 6, bounds[3][0][1] + 6);
        }
    }

    public static void reportActivateTwice() {
        if (statsEnabled && activateSent) {
            pendingReports &= -3;
            PassportSender.enqueue(114, "data/game/activate-twice.action?channel=" + GameConfig.getChannelNum() + "&time=" + TipDialog.formatDateTime(BaseUtil.getCurTime()));
            activateSent = false;
        }
    }

    public static void drawCurrentPage() {
        byte mode = currentPageIndex;
        if (mode == 0) {
            drawGameList();
        } else if (mode == 1) {
            DialogUi.drawIlluDialog();
        }
    }

    public static void reportArrival() {
        if (statsEnabled) {
            PassportSender.enqueue(110, "data/game/arrival.action?channel=" + GameConfig.getChannelNum() + "&time=" + TipDialog.formatDateTime(BaseUtil.getCurTime()));
        }
    }

    public static void drawHelp() {
        drawLogo(1628);
        int top = panelY + 10;
        int w = screenWidth;
        short bw = buttonWidth2;
        TipDialog.drawSelectableItem((w - bw) / 2, top, 0, bw, helpIds[helpPage], false);
        MenuBuffer.drawMenu(helpMenuKey, true, false);
        int textY = top + (TipDialog.getItemHeight(0) + 5);
        String helpText = helpTexts[helpPage];
        int left = panelX;
        TipDialog.drawOutlinedText(helpText, left + 10, textY, left + 10, textY, panelWidth2 - 20, MenuBuffer.getItemY(helpMenuKey, "helpOpCmd0") - textY - 20, DialogUi.paletteColors[0], 0);
    }

    public static void enterArea() {
        String area = currentServerKey;
        if (!GameConfig.getChannelId().startsWith("") && !GameConfig.getChannelId().startsWith("")) {
            XUCZBAPI.loginGameRole();
        }
        if (ScriptManager.platformCode == 1) {
            area = LoginScreen2.productName;
        }
        String key = areaKey;
        if (key != null && key.equals(area) && statsEnabled) {
            PassportSender.enqueue(116,
                    "data/game/enter.action?channelCode=" + GameConfig.getChannelNum() + "&account=" + PassportSender.getLoginTicket() + "&role=" + PlayerData.getRoleName()
                    + "&areaKey=" + areaKey + "&time=" + TipDialog.formatDateTime(BaseUtil.getCurTime()));
        }
        Messages.ShareDialog.refreshShareState();
        LoginScreen.requestAreaEnter(LoginScreen2.accountName3, area);
    }

    public static void drawPartitionSelect() {
        if (needsRefresh) {
            DialogUi.activateBakBuf();
        }
        BaseRes.drawPng(1622, (screenWidth2 - BaseRes.getResWidth(1622, 0)) / 2, (layoutHeight - BaseRes.getResHeight(1622, 0)) / 2, 0);
        int sw = screenWidth2;
        int panelW = TipDialog.panelWidth;
        TipDialog.drawFramedBox(1, (sw - panelW) / 2, 0, panelW, layoutHeight);
        TagPanels.drawPanel("LoginPartition");
        short[] frame = iconSizes;
        TipDialog.drawFramedBox(5, frame[0], frame[1], frame[2], frame[3]);
        if (loginBounds == null) {
            int layoutH = layoutHeight;
            int pw = TipDialog.panelWidth;
            loginBounds = new short[]{(short) ((screenWidth2 - pw) / 2), (short) ((layoutHeight - layoutH) / 2), (short) pw, (short) layoutH};
        }
        int rowH = TipDialog.getItemHeight(12);
        short[] box = loginBounds;
        TipDialog.drawLabeledItem(box[0] + 10, box[1] + 10, 12, box[2] - 20, "", false);
        short[] box2 = loginBounds;
        BaseRes.drawPng(1700, box2[0] + 15, box2[1] + 10 + (rowH - BaseRes.getResHeight(1700, 0)) / 2, 0);
        short[] box3 = loginBounds;
        TipDialog.drawFramedBox(5, box3[0] + 10, box3[1] + 10 + rowH + 1, box3[2] - 20, rowGap);
        if (partitionState == 2) {
            short[] box4 = loginBounds;
            TipDialog.drawFramedBox(3, box4[0] + 10 - 2, box4[1] + 10 + rowH + 1 - 3, box4[2] - 20 + 6, rowGap + 6);
        }
        String[][] list = challengeScores;
        if (list != null && list[0] != null && list[0].length != 0) {
            if (DialogUi.bufferedFlag) {
                String text = challengeScores[0][0];
                short[] box5 = loginBounds;
                TipDialog.drawColoredString(text, box5[0] + 10 + 10, box5[1] + 10 + rowH + 1 + (25 - lineHeight) / 2, 0, 8321219);
            } else {
                String[][] list2 = challengeScores;
                String text = list2[0][0];
                short[] box6 = loginBounds;
                ScrollText.draw("ServerRecentlyName", text, box6[0] + 10 + 10, box6[1] + 10 + rowH + 1 + (25 - lineHeight) / 2,
                        box6[2] - 20 - 10, partitionState == 2 && BasePaint.getStringWidth(list2[0][0]) > loginBounds[2] - 20 - 10, 8321219);
            }
            String text = partitionNames[countryFlags[0][0]];
            short[] box5 = loginBounds;
            TipDialog.drawShadowText(text, box5[0] + 10 + 10 + (box5[2] - 20 - 10) - 5 - BasePaint.getStringWidth(text),
                    loginBounds[1] + 10 + rowH + 1 + (25 - lineHeight) / 2, colorPalette[countryFlags[0][0]], 0, 0);
        } else {
            String text = Localizer.getText(1439, "", null);
            short[] box5 = loginBounds;
            TipDialog.drawShadowText(text, box5[0] + 10 + 10, box5[1] + 10 + rowH + 1 + (28 - lineHeight) / 2, 8321219, 0, 0);
        }
        if (ScrollList.getItemCount("LoginPartition") <= 0) {
            if (partitionIndex == -1) {
                partitionIndex = 0;
            }
            byte code = packetBytes[partitionIndex];
            String text = code == 0 ? Localizer.getText(1440, "", null)
                    : code == 100 ? Localizer.getText(1441, "", null)
                    : Localizer.getText(1442, "", null);
            short[] box5 = iconSizes;
            TipDialog.drawShadowText(text, box5[0] + 10, box5[1] + 5, 8321219, 0, 0);
        } else {
            if (partitionIndex == -1) {
                partitionIndex = 0;
            }
            short[] box5 = iconSizes;
            ScrollList.drawScrollBar("LoginPartition", box5[0] + box5[2] - 10, box5[1] + 7, box5[3] - 14);
            int[] clip = BasePaint.getClip();
            short[] box6 = iconSizes;
            BasePaint.setClip(box6[0], box6[1], box6[2], box6[3] - 6);
            short itemTop = ScrollList.getItemBounds("LoginPartition")[4];
            int rowPitch = ScrollList.getItemBounds("LoginPartition")[5] / ScrollList.getItemCount("LoginPartition") - 3;
            int textX = iconSizes[2] - BasePaint.getStringWidth(partitionNames[0]) - 30;
            short[] box7 = iconSizes;
            int rightEdge = box7[2] - 15;
            int left = box7[0] + 3;
            int top = box7[1] + 3;
            for (int row = 0; row < ScrollList.getItemCount("LoginPartition"); row++) {
                int rowY = ScrollList.getItemOffset("LoginPartition", row) - itemTop;
                if (rowY + rowPitch > 0) {
                    short[] box8 = iconSizes;
                    if (rowY <= box8[1] + box8[3]) {
                        int selected;
                        if (ScrollList.getSelected("LoginPartition") == row && partitionState == 0) {
                            selected = 1;
                        } else {
                            selected = 0;
                        }
                        byte idx = partitionIndex;
                        if (idx == 0 && row >= challengeScores[idx].length) {
                            TipDialog.drawShadowText(Localizer.getText(1439, "", null), left + 5, top + rowY + (rowPitch - fontHeight) / 2,
                                    8321219, 0, 0);
                        } else {
                            if (DialogUi.bufferedFlag) {
                                TipDialog.drawColoredString(challengeScores[partitionIndex][row], left + 5, top + rowY + (rowPitch - fontHeight) / 2, 0, 8321219);
                            } else {
                                String name = "targetName" + row;
                                String[][] list3 = challengeScores;
                                byte idx2 = partitionIndex;
                                ScrollText.draw(name, list3[idx2][row], left + 5, top + rowY + (rowPitch - fontHeight) / 2, textX,
                                        selected != 0 && BasePaint.getStringWidth(list3[idx2][row]) > textX, 8321219);
                            }
                            String label = partitionNames[countryFlags[partitionIndex][row]];
                            TipDialog.drawShadowText(label, left + rightEdge - 5 - BasePaint.getStringWidth(label), top + rowY + (rowPitch - fontHeight) / 2,
                                    colorPalette[countryFlags[partitionIndex][row]], 0, 0);
                        }
                        int rowTop = rowY + top;
                        TipDialog.drawLabeledItem(left + 5, rowTop + 25, 10, rightEdge - 10, "", false);
                        if (selected != 0) {
                            rowTop -= 3;
                            TipDialog.drawFramedBox(3, left - 2, rowTop, rightEdge + 6, rowPitch + 9);
                        }
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        MenuBuffer.drawMenu("LoginPartition", partitionState == 1, true);
        int hDigit = TipDialog.getDigitWidth(5);
        int gIcon = TipDialog.getIconHeight(5);
        int iconY = (bottomMargin3 - BaseRes.getResHeight(8289, 0)) / 2;
        int itemX = MenuBuffer.getItemX("LoginPartition", "PartitionAccount");
        int itemY = MenuBuffer.getItemY("LoginPartition", "PartitionAccount");
        int cx = centerX2;
        int hx = hDigit * 4;
        BaseRes.drawPng(8289, (cx - hx - BaseRes.getResWidth(8289, 0)) / 2 + itemX, iconY + itemY, 0);
        int gy = (bottomMargin3 - gIcon) / 2;
        int leftX = centerX2 + itemX - hx;
        int rowTopY = itemY + gy;
        TipDialog.drawDigit(14, 5, leftX, rowTopY);
        TipDialog.drawNumber(5, optionIndex, -1, centerX2 + itemX - hDigit * 3, rowTopY, true);
        TipDialog.drawDigit(15, 5, itemX + centerX2 - hDigit * 2, rowTopY);
        if (needsRefresh) {
            needsRefresh = false;
            DialogUi.flushBakBuffer();
        }
    }

    public static void reportLoading() {
        if (statsEnabled && !loadingSent) {
            if (PassportSender.getLoginTicket() != null && !PassportSender.getLoginTicket().equals("")) {
                pendingReports &= -2;
                PassportSender.enqueue(112,
                        "data/game/loading.action?channel=" + GameConfig.getChannelNum() + "&account=" + PassportSender.getLoginTicket() + "&time="
                        + TipDialog.formatDateTime(BaseUtil.getCurTime()));
                loadingSent = true;
            } else {
                // No account yet: keep the report pending
                pendingReports |= 1;
            }
        }
    }

    public static void drawGameOptions() {
        drawLogo(1628);
        MenuBuffer.drawMenu("gameoption", true, true);
        if (busy2) {
            TipDialog.drawTip();
        }
    }

    public static void requestPearlUrl() {
        if (channelCheck) {
            PassportSender.enqueue(19, "system/setting/pearl-url.action");
        }
    }

    public static void onDialogOk(String text) {
        dispatchPending();
    }

    public static void onDialogBack(String text) {
        dispatchPending();
    }

    public static void initBulletinLayout() {
        TipDialog.getItemHeight(9);
        int screenW = TipDialog.panelWidth;
        int gap = (screenW - 10 - tabWidth * 4) / 3;
        panelWidth = (short) (screenW - 15);
        panelBottom = TipDialog.contentHeight - 15 - bottomMargin3;
        short[] rect1 = new short[4];
        rect1[0] = (short) (TipDialog.panelX + TipDialog.panelWidth - 5 - tabWidth);
        int y1 = TipDialog.panelY + TipDialog.panelHeight - 5;
        int bm1 = bottomMargin3;
        rect1[1] = (short) (y1 - bm1);
        rect1[2] = (short) tabWidth;
        rect1[3] = (short) bm1;
        listRect = rect1;
        buttonRectA = new short[]{(short) (TipDialog.panelX + 5), (short) (TipDialog.contentY + 5), panelWidth, (short) (panelBottom - 5)};
        int[] rect2 = new int[4];
        rect2[0] = TipDialog.panelX + 5;
        int y2 = TipDialog.panelY + TipDialog.panelHeight - 2;
        int bm2 = bottomMargin3;
        rect2[1] = y2 - bm2;
        rect2[2] = tabWidth;
        rect2[3] = bm2;
        buttonRectB = rect2;
        int[] rect3 = new int[4];
        rect3[0] = TipDialog.panelX + 5 + tabWidth * 2 + gap * 2;
        int y3 = TipDialog.panelY + TipDialog.panelHeight - 2;
        int bm3 = bottomMargin3;
        rect3[1] = y3 - bm3;
        rect3[2] = tabWidth;
        rect3[3] = bm3;
        buttonRectC = rect3;
        int[] rect4 = new int[4];
        rect4[0] = TipDialog.panelX + 5 + tabWidth + gap;
        int y4 = TipDialog.panelY + TipDialog.panelHeight - 2;
        int bm4 = bottomMargin3;
        rect4[1] = y4 - bm4;
        rect4[2] = tabWidth;
        rect4[3] = bm4;
        buttonRectD = rect4;
        ScrollList.removeList(activityKey);
        if (registValues == null) {
            bulletinState = 0;
            int start = bulletinStartPage;
            if (start == 0) {
                requestBulletinPage(1);
            } else {
                requestBulletinPage(start);
            }
        } else {
            syncCharacters();
        }
        bulletinScroll = 0;
    }

    public static void initAccountBinding() {
        nextScreen = 10;
        int idx = 0;
        inputFocus = 0;
        rowHeight = BasePaint.getFontHeight() + 6;
        int resWidth = BaseRes.getResWidth(1744, 0);
        int x = panelX + 15;
        int y = panelY + contentHeight / 10;
        MenuBuffer.create(accountTag, true);
        MenuBuffer.clear(accountTag);
        for (int k = 0; k < 4; k++) {
            String key = labelText + k;
            CommandBuffer.createField(key, panelWidth2 - 30 - resWidth, rowHeight);
            MenuBuffer.addItem(accountTag, key, x + resWidth, (fieldSpacing + rowHeight) * k + y);
        }
        int rowH = TipDialog.getItemHeight(1);
        int bottom = screenHeight - 5;
        int gapY = rowH + 10;
        int span = bottom - gapY * 2;
        for (; idx < 2; idx++) {
            int slot = idx + 4;
            String key = labelText + slot;
            short[] ss = bindIds;
            CommandBuffer.createButton(key, 1, ss[slot], ss[slot], null, buttonWidth);
            MenuBuffer.addItem(accountTag, key, (screenWidth - buttonWidth) / 2, idx * gapY + span);
        }
        alterAccount = "";
        bindText2 = "";
        bindText3 = "";
        bindText4 = "";
        BaseInput.clearText();
    }

    public static void setLastChannel(int channel) {
        lastChannel = channel;
    }

    public static void parseTexts(String info) {
        String[] parts = ExtAPI.split(info, "`");
        if (parts.length == 1) {
            gameText = info;
            homeText = info;
            infoText = info;
        }
        if (parts.length >= 2) {
            String first = gameText = parts[0];
            homeText = parts[1];
            if (first.equals("")) {
                gameText = "-1";
            }
            if (homeText.equals("")) {
                homeText = "-1";
            }
            if (parts.length >= 4 && (infoText = parts[3]).equals("")) {
                infoText = "-1";
            }
        }
    }

    public static void handleCheckResult(String input) {
        TipDialog.setVisible(false);
        boolean digital = BaseUtil.isDigital(input);
        int ok = 1;
        if (!digital) {
            if (LoginScreen2.silentCheck) {
                TipDialog.showWarning("");
                if (hideAfterWarning) {
                    TipDialog.setVisible(false);
                }
                LoginScreen2.silentCheck = false;
            } else if (LoginScreen2.getCheckMode() == 0) {
                LoginScreen2.restartCheck();
            } else {
                TipDialog.showWarning(Localizer.getText(1533, "", null));
            }
            ok = 0;
        } else {
            int value = BaseUtil.intValue(input);
            if (value == 0) {
                if (LoginScreen2.getCheckMode() == 0) {
                    LoginScreen2.restartCheck();
                } else if (LoginScreen2.getCheckMode() == 1) {
                    TipDialog.showNotice(Localizer.getText(1534, "", null));
                }
            } else if (value == 1) {
                if (!hasNewInput) {
                    TipDialog.showWarning("");
                }
                LoginScreen2.checkPassed = true;
            } else {
                if (LoginScreen2.getCheckMode() == 0) {
                    LoginScreen2.restartCheck();
                } else if (LoginScreen2.getCheckMode() == 1) {
                    short[] none = {};
                    String[] noneText = {"", ""};
                    TipDialog.showList(Localizer.getText(1535, "", null), none, noneText);
                    GameFlow.authState = 3;
                }
                ok = 0;
            }
        }
        if (ok != 0) {
            String ticket = PassportSender.getLoginTicket();
            if (ticket != null && lastAccount.equals(ticket)) {
                GameSettings.setLastResult("1");
            }
            GameSettings.setLoginReady(false);
        }
    }

    public static void fillPacketBytes(int value) {
        int idx = 3;
        while (true) {
            byte[] bytes = packetBytes;
            if (idx >= bytes.length) {
                return;
            }
            bytes[idx] = (byte) value;
            idx++;
        }
    }

    public static void openCountry(String name) {
        if (name.equals("-1")) {
            TipDialog.showWarning(Localizer.getText(1526, "", null));
        } else {
            countryKey2 = name;
            TipDialog.setVisible(false);
            nextScreen = 59;
            DialogUi.showIlluDialog(countryKey2, (short) -1, "", 0);
        }
    }

    public static void checkFlag(String text) {
        text.equals("1");
    }

}
