package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.data.Localizer;
import app.net.PacketBuffer;
import app.net.PassportSender;
import app.charge.BaiduAccount;
import app.charge.DjGameAccount;
import app.charge.DownJoyPay;
import app.charge.GfanLogout;
import app.charge.PayFlowState;
import app.charge.PpsAccount;
import app.charge.SogouAccount;
import app.charge.TencentPay;
import app.store.MenuBuffer;
import app.store.ScrollText;
import app.store.TagPanels;
import app.ui2.MenuScreen;
import app.ui2.TipPanel;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.Nine1API;
import scriptAPI.extAPI.XGNEWAPI;

public class LoginScreen2 {
    public static int panelHeight = 240;
    public static int itemCount;
    public static String productName;
    public static int listPosition;
    public static byte stage;
    public static boolean loginPending;
    public static String[] countryNames2;
    public static short[] countryButtonRect;
    public static int scrollOffset;
    public static int bindState2;
    public static int selectedIndex;
    public static byte lastAction;
    public static int itemsPerPage;
    public static boolean countryListShown;
    public static byte gameSetState;
    public static int totalPages;
    public static int tabIndex;
    public static String[][] serverNames;
    public static byte loginMode;
    public static byte actionState;
    public static String[][] itemLevels;
    public static byte[][] flagTable;
    public static short[] cellSizes;
    public static int listType;
    public static String[] regionNames;
    public static long[] countryIds;
    public static byte nextState;
    public static int[] backRect;
    public static int buttonsRowWidth;
    public static String[] serverStates;
    public static int buttonsRowHeight;
    public static boolean busy;
    public static short[] okRect;
    public static short[] cancelRect;
    public static String[] itemTitles;
    public static int columnWidth;
    public static String[] itemContents;
    public static int tabMode;
    public static boolean active;
    public static int entryHeight;
    public static String[] itemDates;
    public static int itemOffset;
    public static short[] bottomRect;
    public static String[] itemLabels2;
    public static boolean busy3;
    public static int activityIndex;
    public static byte currentScene;
    public static String[] listIds;
    public static int[] itemPriorities;
    public static String[] cachedItems;
    public static int[] itemSizes;
    public static byte loginStatus;
    public static short[] itemStatus;
    public static short[] focusRect2;
    public static long bulletinTime;
    public static short[] itemTypes2;
    public static long countryTime;
    public static int[] itemCounts3;
    public static short[] listRect;
    public static int currentPage2;
    public static String[] listUrls;
    public static long[] itemTimes;
    public static String[] textLines;
    public static int entryCount;
    public static int pageCount;
    public static int cellSize;
    public static short[] listRect2;
    public static int backgroundWidth;
    public static short[] agreeRect;
    public static String accountName4;
    public static long[] timeStamps;
    public static int panelWidth = 360;
    public static int panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
    public static int panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
    public static String accountName3 = "";
    public static String activityListKey = "activitylist";
    public static int gridCols2 = 5;
    public static int gridRows = 1;
    public static int pageNumber = 1;
    public static int[] counters = new int[17];
    public static String counterName = "";
    public static boolean accountChecked = false;
    public static String commonListName = "commonlistFCMMain";
    public static boolean agreed = false;
    public static String roleName = "";
    public static int clickedItem = -1;
    public static String pendingText = "";
    public static String currentServerKey = "";
    public static int columnsPerPage = 3;
    public static int gridCols = 2;
    public static int currentPage = 1;
    public static String chooseServiceLabel = "lableTabChooseService";
    public static String chooseServiceList = "comlistchooseservice";
    public static String serviceListName = "servicelist";
    public static int cols = 3;
    public static int defaultRows = 2;
    public static final int[] iconIds2 = {1044, 1047, 1045, 1043, 1046};
    public static final short[] rankBadgeIds = {1072, 1074, 1076, 1075, 1073};
    public static String countryLabelName = "lablecountrychoose";
    public static String countryListName = "comlistcountrychoose";
    public static String challengeListName = "challengelistchoose";
    public static String accountName = "";
    public static String infoText;
    public static long baseTime;
    public static boolean loggedIn;
    public static String currentHost;
    public static String footerText;
    public static int entryCount2;

    /**
     * Draws the server-choice panel: frame, tab strip, OK/cancel buttons with a page counter
     * between them, a legend of the five status badges, and one slot per entry on the current
     * page.
     */
    public static void drawPanel() {
        BaseRes.drawPng(10406, panelX, panelY, 0);
        TagPanels.drawTag(chooseServiceLabel);
        BaseRes.drawPng(10465, cellSizes[0] + 4, cellSizes[1], 0);
        BaseRes.drawPng(10464, panelX + ((panelWidth - BaseRes.getResWidth(10464, 0)) / 2), panelY + 10, 0);
        int i = 10251;
        int resHeight = BaseRes.getResHeight(10251, 0);
        int resWidth = BaseRes.getResWidth(10251, 0);
        int i2 = ((panelY + panelHeight) - resHeight) + 10;
        int screenW = ((BaseUtil.getScreenW() - buttonsRowWidth) / 2) - resWidth;
        // Each button shows the pressed image 10251 only while a pointer is down (getPointX is not
        // -1) and inside that button's rect; otherwise it shows 10250.
        BaseRes.drawPng((BaseInput.getPointX() == -1 || !TipPanel.isPointerIn(okRect[0], okRect[1], okRect[2], okRect[3])) ? 10250 : 10251, screenW, i2, 2);
        if (BaseInput.getPointX() == -1 || !TipPanel.isPointerIn(cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
            i = 10250;
        }
        BaseRes.drawPng(i, screenW + resWidth + buttonsRowWidth, i2, 0);
        int i3 = screenW + resWidth;
        BaseRes.drawPng(10288, i3, i2, 0);
        BaseRes.drawPng(10288, (i3 + buttonsRowWidth) - BaseRes.getResWidth(10288, 0), i2, 2);
        BaseRes.drawPng(10289, BaseRes.getResWidth(10288, 0) + i3, i2, 0);
        BaseRes.drawPng(10289, BaseRes.getResWidth(10288, 0) + i3 + BaseRes.getResWidth(10289, 0), i2, 0);
        // The page counter is centred vertically on the button height, then on the line height
        // inside the row.
        int fontHeight = i2 + ((resHeight - buttonsRowHeight) / 2) + 1;
        String str = currentPage2 + "/" + pageCount;
        BasePaint.setFont(-1, DialogUi.fontSize);
        BasePaint.drawString(str, i3 + ((buttonsRowWidth - BasePaint.getStringWidth(str)) / 2), fontHeight + ((buttonsRowHeight - DialogUi.lineHeight) / 2), 0);
        // The close icon switches to its highlighted image whenever hitTestIcon reports a hit (any
        // index of 0 or more).
        BaseRes.drawPng(hitTestIcon() >= 0 ? 10352 : 10266, (panelX + panelWidth) - BaseRes.getResWidth(10352, 0), panelY, 0);
        int resWidth2 = BaseRes.getResWidth(iconIds2[0], 0);
        int resWidth3 = BaseRes.getResWidth(rankBadgeIds[0], 0);
        int resHeight2 = BaseRes.getResHeight(rankBadgeIds[0], 0);
        int i5 = panelX + panelWidth;
        // Width of one legend row: three badge+icon pairs, each pair taking the icon width, the
        // badge width and a 3-pixel gap.
        int i6 = (resWidth3 + 3 + resWidth2) * 3;
        int i7 = (i5 - i6) - 30;
        int i8 = (cellSizes[1] - (resHeight2 * 2)) - 10;
        BasePaint.setColor(14403488);
        int length = rankBadgeIds.length - 1;
        int i9 = i7;
        int i10 = i8;
        int i11 = i9;
        // Legend entries are drawn from the last index down. After index 3 is placed the cursor
        // wraps to a second row, so the first row holds indices 4 and 3 and the second row holds
        // 2, 1 and 0.
        while (length >= 0) {
            BaseRes.drawPng(rankBadgeIds[length], i11 + resWidth2 + 2, ((resHeight2 - BaseRes.getResHeight(iconIds2[length], 0)) / 2) + i10, 0);
            BaseRes.drawPng(iconIds2[length], i11, i10, 0);
            i11 += resWidth2 + 5 + resWidth3;
            if (length == 3) {
                i11 = ((panelX + panelWidth) - i6) - 30;
                i10 += resHeight2 + 5;
            }
            length--;
        }
        CommandGroupTable.executeGroup(serviceListName);
        String[] strArr = new String[entryCount];
        // Index of the first entry on this page in the flat list. For example, page 2 with 3
        // columns and 2 rows starts at entry 6.
        int i12 = (currentPage2 - 1) * cols * defaultRows;
        // the tab selects which server list is shown
        int i13 = tabMode;
        if (i13 == 0) {
            i13 = 1;
        } else if (i13 == 1) {
            i13 = serverNames[0].length > 0 ? 0 : 2;
        }
        for (int i14 = 0; i14 < entryCount; i14++) {
            strArr[i14] = serviceListName + "name" + i14;
            // A negative tabMode leaves every slot undrawn.
            if (tabMode >= 0) {
                int commandFirst = CommandGroupTable.getCommandFirst(serviceListName, strArr[i14]);
                int commandSecond = CommandGroupTable.getCommandSecond(serviceListName, strArr[i14]);
                int firstValue = CommandTable.getFirstValue(strArr[i14]);
                int secondValue = CommandTable.getSecondValue(strArr[i14]);
                TipPanel.drawSlotPanel(6, commandFirst, commandSecond, firstValue, secondValue);
                int i15 = i12 + i14;
                // Slots past the end of the row or holding null are drawn as empty frames. This
                // covers a short last page.
                if (i15 < itemLevels[i13].length && itemLevels[i13][i15] != null) {
                    // flagTable holds an index into iconIds2, so its values must stay within 0..4.
                    BaseRes.drawPng(iconIds2[flagTable[i13][i15]], commandFirst + 3 + resWidth2, commandSecond + ((secondValue - resWidth2) / 2), 0);
                    // A name may carry a parenthesised suffix. The part before "(" goes on the
                    // upper line and the suffix on the lower line. The split drops the "(", so it
                    // is added back when the suffix is drawn.
                    String[] split = ExtAPI.split(itemLevels[i13][i15], "(");
                    BasePaint.setColor(14403488);
                    if (split.length == 1) {
                        int i16 = resWidth2 * 3;
                        // The available width leaves room for the status icon. The height is
                        // divided by the font height to get a line count. A count of 1 is drawn
                        // centred. A count of 2 or more scrolls inside the slot. A count of 0
                        // draws nothing.
                        int lineCount = TipDialog.measureTextHeight(split[0], ((firstValue - i16) - 2) - 6) / BasePaint.getFontHeight();
                        if (lineCount == 1) {
                            BasePaint.drawString(split[0], commandFirst + ((firstValue - BasePaint.getStringWidth(split[0])) / 2), commandSecond + ((secondValue - BasePaint.getFontHeight()) / 2), 0);
                        } else if (lineCount >= 2) {
                            ScrollText.draw("serverlist_name" + i14, split[0], commandFirst + 5 + i16, commandSecond + ((secondValue - BasePaint.getFontHeight()) / 2), (firstValue - 20) - i16, true, 14403488);
                        }
                    } else if (split.length >= 2) {
                        int i17 = resWidth2 * 3;
                        if (TipDialog.measureTextHeight(split[0], ((firstValue - i17) - 2) - 6) / BasePaint.getFontHeight() == 1) {
                            BasePaint.drawString(split[0], commandFirst + ((firstValue - BasePaint.getStringWidth(split[0])) / 2), ((commandSecond + ((secondValue + 2) / 2)) - BasePaint.getFontHeight()) - 0, 0);
                        } else {
                            ScrollText.draw("serverlist_name" + i14, split[0], commandFirst + 5 + i17, (((secondValue + 2) / 2) + commandSecond) - BasePaint.getFontHeight(), (firstValue - 20) - i17, true, 14403488);
                        }
                        int fontSize = DialogUi.fontSize;
                        // Above size 14 the suffix is drawn two sizes smaller. The size is then
                        // restored so later slots and frames are not affected.
                        if (fontSize <= 14) {
                            BasePaint.drawString("(" + split[1], commandFirst + ((firstValue - BasePaint.getStringWidth(split[1])) / 2), ((commandSecond + secondValue) - BasePaint.getFontHeight()) - 4, 0);
                        } else {
                            BasePaint.setFont(-1, fontSize - 2);
                            BasePaint.drawString("(" + split[1], commandFirst + ((firstValue - BasePaint.getStringWidth(split[1])) / 2), ((commandSecond + secondValue) - BasePaint.getFontHeight()) - 4, 0);
                            BasePaint.setFont(-1, fontSize);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the country detail panel. With no title for the selected item it shows only a prompt
     * text chosen by tabIndex.
     */
    public static void drawDetailPanel() {
        String str2;
        String[] strArr = itemTitles;
        // A null title array, a null entry or an empty title all count as "no country".
        if (strArr == null || (str2 = strArr[selectedIndex]) == null || str2.equals("")) {
            countryListShown = true;
        } else {
            countryListShown = false;
        }
        int resHeight = BaseRes.getResHeight(TipDialog.getResId(37), 0);
        BaseRes.drawPng(10406, panelX, panelY, 0);
        BaseRes.drawPng(8512, panelX + ((panelWidth - BaseRes.getResWidth(8512, 0)) / 2), panelY + 5, 0);
        BaseRes.drawPng(hitTestIcon() >= 0 ? 10352 : 10266, (panelX + panelWidth) - BaseRes.getResWidth(10352, 0), panelY, 0);
        TagPanels.drawTagButton(countryLabelName);
        MenuBuffer.drawMenu(countryListName, true, false);
        BaseRes.drawPng(8506, countryButtonRect[0], countryButtonRect[1] + resHeight, 0);
        String[] strArr2 = {Localizer.getText(1594, "di_国家数据", null), Localizer.getText(1595, "di_切换请求", null)};
        if (countryListShown) {
            TipDialog.drawText(strArr2[tabIndex], countryButtonRect[0] + 10, countryButtonRect[1] + resHeight + 5 + DialogUi.lineHeight, 0, DialogUi.textColors[0]);
            return;
        }
        short iconId = TipDialog.getIconId(BuildPanel.getFlagId(itemContents[selectedIndex]), 0);
        int resWidth = BaseRes.getResWidth(iconId, 0);
        BaseRes.drawPng(iconId, countryButtonRect[0] + 40, countryButtonRect[1] + resHeight + 50, 0);
        int i = countryButtonRect[0] + 30 + resWidth + 50;
        int centerX = ((countryButtonRect[0] + countryButtonRect[2]) - i) / 2;
        BaseRes.drawPng(8507, i, countryButtonRect[1] + resHeight + 12, 0);
        int i2 = countryButtonRect[1] + resHeight + 16 + 30;
        int i3 = i + 60;
        TipDialog.drawFrame(33, i3, (i2 - 29) - 8, 70, -1);
        TipDialog.drawText(regionNames[TagPanels.getSelectedIndex(countryLabelName)], i3 + 10, i2 - 34, 0, 16753920);
        String str3 = Localizer.getText(330, "di_国王", null) + ":";
        // These three lookups are not kept. Removing them does not change what is drawn.
        Localizer.getText(190, "di_规模", null);
        Localizer.getText(331, "di_效率", null);
        Localizer.getText(332, "di_排名", null);
        String str4 = Localizer.getText(1892, "di_标题科技", null) + ":";
        String str5 = Localizer.getText(148, "di_城池", null) + ":";
        String str6 = Localizer.getText(1895, "di_标题成员", null) + ":";
        String str7 = Localizer.getText(1896, "di_标题战功", null) + ":";
        String str8 = Localizer.getText(1899, "di_标题公告", null) + ":";
        int selectedIndex2 = TagPanels.getSelectedIndex(countryLabelName);
        // The nine shown values, in order, all indexed by the selected tag: state, label,
        // priority, size, status, type, count, time and date. The arrays must be at least as long
        // as the tag count.
        String[] strArr3 = {serverStates[selectedIndex2], itemLabels2[selectedIndex2], "" + itemPriorities[selectedIndex2], "" + itemSizes[selectedIndex2], "" + ((int) itemStatus[selectedIndex2]), "" + ((int) itemTypes2[selectedIndex2]), "" + itemCounts3[selectedIndex2], "" + itemTimes[selectedIndex2], "" + itemDates[selectedIndex2]};
        int i5 = i2 + 3;
        int i6 = i;
        int i7 = i5;
        // Values 0-3 go in the left column with a 33-pixel step. Values 4-7 go in a column 135
        // pixels to the right, restarting at the top with a 34-pixel step. Value 8 sits below the
        // left column in a wider box.
        for (int i8 = 0; i8 < 9; i8++) {
            if (i8 < 4) {
                TipDialog.drawFrame(33, i6 + 60, i7 - 4, 70, -1);
                TipDialog.drawText(strArr3[i8], i6 + 60 + 10, i7, 0, 16753920);
                i7 += 33;
            } else if (i8 >= 4 && i8 < 8) {
                if (i8 == 4) {
                    i6 += 135;
                    i7 = countryButtonRect[1] + resHeight + 10 + 3;
                }
                TipDialog.drawFrame(33, i6 + 87, i7 - 4, 70, -1);
                TipDialog.drawText(strArr3[i8], i6 + 87 + 10, i7, 0, 16753920);
                i7 += 34;
            } else if (i8 == 8) {
                int i9 = i7 + 33;
                int i10 = i6 - 135;
                BaseRes.drawPng(8515, i10 + 60, i9 - 4, 0);
                BasePaint.setColor(16753920);
                String str10 = strArr3[i8];
                int i11 = i10 + 60 + 5;
                int i12 = i9 + 7;
                int resWidth2 = BaseRes.getResWidth(8515, 0) - 10;
                // The text scrolls only when it is wider than the box minus its 10 pixels of
                // padding.
                if (BasePaint.getStringWidth(strArr3[i8]) > BaseRes.getResWidth(8515, 0) - 10) {
                    ScrollText.draw("xuanyan", str10, i11, i12, resWidth2, true, 16753920);
                } else {
                    ScrollText.draw("xuanyan", str10, i11, i12, resWidth2, false, 16753920);
                }
            }
        }
    }

    /**
     * Returns 1 when the first entry of the service list is selected and listType is 1, or 0 for
     * any other entry. Returns 2 for listType 0 or 2, and -1 otherwise.
     */
    public static int getServiceState() {
        int i = listType;
        if (i == 1) {
            return MenuBuffer.getSelected(chooseServiceList) == 0 ? 1 : 0;
        }
        if (i == 2 || i == 0) {
            return 2;
        }
        return -1;
    }

    /**
     * The message is backtick-separated: an id, then a text. An id starting with "-" that parses
     * as negative marks an error, and the second field is then shown as an alert.
     */
    public static void onServerMessage(String str) {
        String[] split = ExtAPI.split(str, "`");
        if (!split[0].startsWith("-") || BaseUtil.intValue(split[0]) >= 0) {
            String[] split2 = ExtAPI.split(str, "`");
            String str2 = split2[0];
            // The id must be present in listIds. Its position is used to index listUrls and
            // cachedItems.
            int index = ConfigValues.indexOf(listIds, str2);
            listUrls[index] = split2[1];
            stage = (byte) 10;
            // Scenes 6 and 9, and sub-screen 13, show the text as a message. Scene 24 refreshes
            // the open dialog. All other cases open the detail view titled with the 1-based
            // position.
            if (GameFlow.getScene() == 71) {
                openDetail((index + 1) + "、" + cachedItems[index], listUrls[index]);
            } else if (GameFlow.getScene() == 24) {
                DialogPanel.refresh();
            } else if (GameFlow.getScene() == 6 || GameFlow.getScene() == 9) {
                DialogUi.showMessage(listUrls[index], (short) 8289, null, 0);
            } else if (GameFlow.getScene() == 84 && MenuScreen.subScreenId == 13) {
                DialogUi.showMessage(listUrls[index], (short) 8289, null, 0);
            } else if (MenuScreen.subScreenId == 13) {
                DialogUi.showMessage(listUrls[index], (short) 8289, null, 0);
            } else {
                openDetail((index + 1) + "、" + cachedItems[index], listUrls[index]);
            }
            TipDialog.setLoading(false);
            return;
        }
        TipDialog.showAlert(split[1]);
    }

    /**
     * In phase 0, action 0 stores the selected country as the session key before starting login,
     * and action 1 starts login without it. In phase 1, action 1 returns to the load screen and
     * action 0 asks the server to join the selected country.
     */
    public static void onCountryAction(int i) {
        if (getLoginPhase() == 0) {
            if (i == 1) {
                beginLogin();
                nextState = (byte) 3;
                return;
            } else {
                if (i == 0) {
                    setSessionKey(countryNames2[TagPanels.getSelectedIndex(countryLabelName)], countryIds[TagPanels.getSelectedIndex(countryLabelName)]);
                    beginLogin();
                    nextState = (byte) 3;
                    return;
                }
                return;
            }
        }
        if (getLoginPhase() == 1) {
            if (i == 1) {
                initLoadScreen();
                nextState = (byte) 4;
            } else if (i == 0) {
                loginPending = true;
                TipDialog.showLoading(Localizer.getText(1612, "di_联网选择加国", null));
                baseTime = countryIds[TagPanels.getSelectedIndex(countryLabelName)];
                sendTimeRequest();
            }
        }
    }

    public static void resetSelection() {
        loginStatus = (byte) -1;
    }

    /**
     * Button 0 goes to the previous page, 1 asks for a page number and 2 goes to the next page.
     * pageNumber is 1-based, and listPosition is the page total; a total of 1 disables paging.
     */
    public static void onPageButton(int i) {
        if (i == 0) {
            if (pageNumber == 1 || listPosition == 1) {
                return;
            }
            int i2 = tabMode;
            if (i2 == 0) {
                i2 = 1;
            } else if (i2 == 1) {
                i2 = serverNames[0].length > 0 ? 0 : 2;
            }
            int i3 = pageNumber;
            if (i3 == 2) {
                pageNumber = i3 - 1;
                itemCount = gridCols2 * gridRows;
            } else if (serverNames[i2][(gridCols2 * (i3 - 2) * gridRows)] != null && serverNames[i2][((gridCols2 * (i3 - 1)) * gridRows) - 1] != null) {
                pageNumber = i3 - 1;
                itemCount = gridCols2 * gridRows;
            } else {
                loadData("pre", pageNumber - 1, i2 + 31);
            }
            layoutPage(activityListKey, activityIndex, focusRect2);
            return;
        }
        if (i != 1) {
            if (i == 2) {
                int i4 = pageNumber;
                if (i4 == listPosition || listPosition == 1) {
                    return;
                }
                pageNumber = i4 + 1;
                layoutPage(activityListKey, activityIndex, focusRect2);
                return;
            }
            return;
        }
        if (listPosition > 1) {
            BaseInput.showText("activitycompage", Localizer.getText(115, "di_标题输入页码", null), "", 0, 1, 3, 1, false);
        }
    }

    /**
     * The reply is a status byte followed by a UTF text. Status 0 means success: the push service
     * is bound and the game login packet is queued. A positive status only shows the text. A
     * negative status also switches to scene 5.
     */
    public static void onLoginResult(String str) {
        TipDialog.setLoading(false);
        byte readByte = BaseIO.readByte(str);
        String readUTF = BaseIO.readUTF(str);
        if (readByte == 0) {
            BattleState.mode = -100;
            XGNEWAPI.init();
            XGNEWAPI.bindAccount(PassportSender.getLoginTicket());
            XGNEWAPI.bindTag(productName);
            PacketBuffer.add((short) 4100, buildGameLoginData());
            TipDialog.showLoading(Localizer.getText(1606, "di_联网登录游戏", null));
            if (agreed) {
                agreed = false;
            }
            ConfigValues.applyRoleName(roleName);
            loggedIn = true;
            return;
        }
        if (readByte > 0) {
            TipDialog.showAlert(readUTF);
            return;
        }
        if (readByte < 0) {
            TipDialog.showAlert(readUTF);
            TipDialog.setLoading(false);
            busy3 = true;
            currentScene = (byte) 5;
            ConfigValues.applyRoleName(roleName);
        }
    }

    public static void onMenuAction(int i) {
        if (i == 0) {
            nextState = (byte) 1;
            accountName3 = "";
            countryTime = -1L;
            initSession();
            // The first matching channel prefix wins, so the order of these checks decides which
            // account SDK handles the switch. The msdk check looks at the SDK name, not the
            // channel.
            if (PlatformInfo.getChannel().startsWith("pps")) {
                PpsAccount.changeAccount();
                return;
            }
            if (PlatformInfo.getChannel().startsWith("Nine1") || PlatformInfo.getChannel().startsWith("duoku")) {
                BaiduAccount.logoutAccount();
                return;
            }
            if (PlatformInfo.getChannel().startsWith("djgame")) {
                DjGameAccount.switchAccount();
                return;
            }
            if (PlatformInfo.getChannel().startsWith("sogou")) {
                SogouAccount.switchAccount();
                return;
            }
            if (PlatformInfo.getChannel().startsWith("jifengy")) {
                GfanLogout.logout();
                return;
            }
            if (PlatformInfo.getSdkName().startsWith("msdk")) {
                TencentPay.logout();
                return;
            }
            if (PlatformInfo.getChannel().startsWith("dangleY")) {
                DownJoyPay.logout();
                return;
            } else if ("zhihuiyun".equals(PlatformInfo.getChannel())) {
                PayFlowState.onIdle();
                return;
            } else {
                return;
            }
        }
        if (i == 1) {
            // The "Nine1" prefix test is case-sensitive, so "nine1IOS" does not match it and
            // reaches the next branch.
            if (PlatformInfo.getChannel().startsWith("Nine1") || PlatformInfo.getChannel().startsWith("duoku")) {
                Nine1API.pageIndex();
                return;
            } else if (PlatformInfo.getChannel().equals("nine1IOS")) {
                Nine1API.OnPlatForm();
                return;
            } else {
                layoutLoginButtons();
                return;
            }
        }
        if (i == 2) {
            nextState = (byte) 5;
            setSubState((byte) 0);
            initMain();
            return;
        }
        if (i != 3) {
            if (i == 4) {
                // bindState2 1 means the server is under maintenance and 2 means it is full.
                // Either one blocks entry with an alert.
                if (bindState2 == 1) {
                    TipDialog.showAlert(footerText + Localizer.getText(1631, "di_提示区服维护", null));
                    return;
                } else if (bindState2 == 2) {
                    TipDialog.showAlert(footerText + Localizer.getText(1632, "di_提示区服人满", null));
                    return;
                } else {
                    submitRequest();
                    return;
                }
            }
            if (i != 5) {
                if (i == 6) {
                    nextState = (byte) 7;
                    enterPasswordState();
                    return;
                }
                if (i == 10) {
                    nextState = (byte) 7;
                    layoutPanel();
                    return;
                } else {
                    if (i == 7) {
                        initLoadScreen();
                        return;
                    }
                    if (i == 8) {
                        if (bindState2 == 1) {
                            TipDialog.showAlert(footerText + Localizer.getText(1631, "di_提示区服维护", null));
                            return;
                        }
                        if (bindState2 == 2) {
                            TipDialog.showAlert(footerText + Localizer.getText(1632, "di_提示区服人满", null));
                            return;
                        } else if (currentHost.equals(currentServerKey)) {
                            submitRequest();
                            return;
                        } else {
                            ConfigValues.changeServer(bulletinTime);
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }

    public static void setCurrentTitle(String str) {
        accountName = str;
    }

    public static void setSubState(byte b) {
        loginMode = b;
    }

    public static void requestCharacterInfo(String str) {
        accountName4 = str;
        // The query sends the session token, app id, server key and channel code. The server key
        // is also kept in accountName4 for the reply.
        PassportSender.enqueue(101, "/getCharacterInfo?session=" + PassportSender.getSessionToken() + "&channel=" + AppConfig.getAppId() + "&serverKey=" + str + "&version=" + AppConfig.getChannelCode());
    }

    public static void setMainState(byte b) {
        actionState = b;
    }

    public static void onRolePageButton(int i) {
        if (i == 0) {
            if (currentPage == 1 || totalPages == 1) {
                return;
            }
            int i2 = tabMode;
            if (i2 != 0 && i2 == 1) {
                int length = serverNames[0].length;
            }
            int i3 = currentPage;
            // Both branches move back one page and reset the page size in the same way.
            if (i3 == 2) {
                currentPage = i3 - 1;
                itemsPerPage = columnsPerPage * gridCols;
            } else {
                currentPage = i3 - 1;
                itemsPerPage = columnsPerPage * gridCols;
            }
            layoutGrid(challengeListName, timeStamps.length, bottomRect);
            return;
        }
        if (i == 1) {
            if (totalPages > 1) {
                BaseInput.showText("rolepage", Localizer.getText(115, "di_标题输入页码", null), "", 0, 1, 3, 1, false);
            }
        } else if (i == 2) {
            int i4 = currentPage;
            if (i4 == totalPages || totalPages == 1) {
                return;
            }
            currentPage = i4 + 1;
            layoutGrid(challengeListName, timeStamps.length, bottomRect);
        }
    }
}
