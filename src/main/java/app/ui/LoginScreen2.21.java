package app.ui;

import app.AppConfig;
import app.data.GameSettings;
import app.data.Localizer;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.net.PassportSender;
import app.charge.DjGameAccount;
import app.charge.PpsAccount;
import app.charge.SogouAccount;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollText;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

/**
 * Login, server-list and notice screen state. All fields are static, so this screen has a single
 * shared instance of its state.
 */
public class LoginScreen2 {
    public static int panelHeight = 240;
    public static int panelWidth = 360;
    public static int panelX;
    public static int panelY;
    public static String accountName3;
    public static String account;
    public static String password;
    public static boolean rememberPassword;
    public static byte currentScene;
    public static byte stage;
    static {
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        accountName3 = "";
        account = "";
        password = "";
        rememberPassword = true;
    }
    public static String activityListKey = "activitylist";
    public static int activityIndex;
    public static int listPosition;
    public static int pageNumber = 1;
    public static int itemCount;
    public static int activityPageCount;
    public static int itemTotal;
    public static int itemHeight;
    public static short[] logoRect;
    public static short[] prevPageRect;
    public static short[] nextPageRect;
    public static short[] bottomRect;
    public static int buttonGap;
    public static int[] counters = new int[17];
    public static int[] listValues;
    public static String errorMessage = "";
    public static String[][] idTable;
    public static String[][] serverNames;
    public static String[][] itemLevels;
    public static String[] cachedItems;
    public static String accountText = "";
    public static String passwordText = "";
    public static boolean loaded;
    public static String productName;
    public static String accountId;
    public static String commonListName = "commonlistFCMMain";
    public static int scrollOffset;
    public static int choiceState;
    public static int tabMode;
    public static int[][] countTable;
    public static String[][] itemAliases;
    public static String[][] itemDescs;
    public static byte[][] flagTable;
    public static String[][][] serverExtras;
    public static String[][] itemIcons;
    public static int listType;
    public static int[][] itemCounts;
    public static String loginAccount;
    public static String loginPassword;
    public static String loginInfo;
    public static int activeTab;
    public static int pendingCode;
    public static String pendingText;
    public static long choiceCount;
    public static byte nextState;
    public static int bindState;
    public static int bindState2;
    public static String bindMessage;
    public static boolean bindFlag;
    public static String inputText = "";
    public static int columnsPerPage = 3;
    public static int gridCols = 2;
    public static int currentPage = 1;
    public static short[] gridBounds;
    public static String[] inputKeys = {"passwordupdateinpuaccount", "passwordupdateinputpass", "passwordupdateinputnew",
            "passwordupdateinputrepain"};
    public static String[] passwordValues = {"", "", "", ""};
    public static String noticeTitle;
    public static String loginHint;
    public static int[] backRect;
    public static int[] infoRect;
    public static int[] pageIndexes;
    public static int clickedItem = -1;
    public static String hintText2 = "";
    public static int hintState;
    public static String challengeDetailName = "chllengeacnoiceDetail";
    public static String[][] noticeUrls;
    public static String[][] noticeTitles;
    public static String[][] noticeDates;
    public static byte[][] noticeKinds;
    public static long[][] noticeIds;
    public static int[][] noticeLevels;
    public static boolean agreed = false;
    public static int scrollOffset2;
    public static int itemsPerPage;
    public static int totalPages;
    public static int itemWidth;
    public static int pageItemCount;

    public static String accountName = "";

    /**
     * Draws the activity list at 5 entries per page. Entry numbers continue across pages, so page
     * 2 starts at entry 6.
     */
    public static void drawActivityList(int x, int y) {
        BaseRes.drawPng(10406, panelX, panelY, 0);
        BaseRes.drawPng(10468, (BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2,
                (BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2, 0);
        BaseRes.drawPng(10467, (BaseUtil.getScreenW() - BaseRes.getResWidth(10471, 0)) / 2,
                ((BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2 - panelY
                        - BaseRes.getResHeight(10471, 0)) / 2 + panelY, 0);
        MenuBuffer.drawMenu(activityListKey, activityIndex == 1, false);
        int buttonHeight = BaseRes.getResHeight(10251, 0);
        int buttonWidth = BaseRes.getResWidth(10251, 0);
        int buttonY = panelY + panelHeight - buttonHeight - 10;
        int buttonX = (BaseUtil.getScreenW() - buttonGap) / 2 - buttonWidth;
        // page buttons are highlighted while the pointer is over them
        int prevImage;
        if (BaseInput.getPointX() != -1
                && TipDialog.isPointerInRect(prevPageRect[0], prevPageRect[1], prevPageRect[2], prevPageRect[3])) {
            prevImage = 10251;
        } else {
            prevImage = 10250;
        }
        BaseRes.drawPng(prevImage, buttonX, buttonY, 2);
        int nextImage = 10251;
        if (BaseInput.getPointX() == -1
                || !TipDialog.isPointerInRect(nextPageRect[0], nextPageRect[1], nextPageRect[2], nextPageRect[3])) {
            nextImage = 10250;
        }
        BaseRes.drawPng(nextImage, buttonX + buttonGap + buttonWidth, buttonY, 0);
        PageBar.drawPageIndicator(PageBar.width / 2, buttonY, pageNumber, activityPageCount);
        BaseRes.drawPng(hitTestIcon() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0),
                panelY, 0);
        CommandGroupTable.refreshGroup(activityListKey);
        // The array is sized so the absolute index (pageNumber-1)*5+i fits. For example, page 2
        // with itemCount 3 gives length 8, and only slots 5..7 are filled.
        String[] ids = new String[itemCount + (pageNumber - 1) * 5];
        for (int i = 0; i < itemCount; i++) {
            ids[(pageNumber - 1) * 5 + i] = activityListKey + ((pageNumber - 1) * 5 + i);
            int itemX = CommandGroupTable.getCommandX(activityListKey, ids[(pageNumber - 1) * 5 + i]);
            int itemY = CommandGroupTable.getCommandY(activityListKey, ids[(pageNumber - 1) * 5 + i]);
            int itemW = CommandTable.getCommandWidth(ids[(pageNumber - 1) * 5 + i]);
            TipDialog.drawFrame(4, itemX, itemY, itemW, CommandTable.getCommandHeight(ids[(pageNumber - 1) * 5 + i]));
            BasePaint.setColor(14403488);
            // The label is the 1-based absolute number followed by an ideographic comma. On page 2
            // the first label is "6、".
            String number = (pageNumber - 1) * 5 + i + 1 + "\u3001";
            int textY = itemY + 14;
            TipDialog.drawText(number, itemX + 10, textY, 0, 14403488);
            String title = cachedItems[(pageNumber - 1) * 5 + i];
            // The title scrolls only when it is wider than the item width minus 55. The scroll key
            // includes the number so each row scrolls on its own.
            ScrollText.drawScrolling("annoiceTitle" + number, title, itemX + 30, textY, itemW - 35,
                    itemW - 55 < BasePaint.getStringWidth(title), 14403488);
        }
    }

    /**
     * The third argument is ignored. Callers pass the resolved tab index there and listType as the
     * code.
     */
    public static void setPendingInfo(String name, int state, int unused, int code) {
        LoginScreen2.pendingText = name;
        LoginScreen2.hintState = state;
        LoginScreen2.pendingCode = code;
    }

    /**
     * Button 0 acts by login mode, and buttons 1, 3 and 4 act on the selected server entry. Button
     * 2 always restarts the session.
     */
    public static void onButton(int button) {
        if (button == 0) {
            if (getLoginMode() == 0) {
                // A positive choiceCount sends mode 0 to the load screen. Otherwise the session is
                // restarted and the account switch for the matching channel family runs.
                if (choiceCount > 0) {
                    nextState = 4;
                    initLoadScreen();
                } else {
                    nextState = 1;
                    initSession();
                    // Channel families are matched by prefix. A channel that matches none of them
                    // only gets the session restart.
                    if (PlatformInfo.getMotherChannelId().startsWith("pps")) {
                        PpsAccount.changeAccount();
                    } else if (PlatformInfo.getMotherChannelId().startsWith("djgame")) {
                        DjGameAccount.switchAccount();
                    } else if (PlatformInfo.getMotherChannelId().startsWith("sogou")) {
                        SogouAccount.switchAccount();
                    }
                }
            } else if (getLoginMode() == 1) {
                nextState = 3;
                beginLogin();
            } else if (getLoginMode() == 3) {
                nextState = 1;
                initSession();
            } else if (getLoginMode() == 4) {
                nextState = 9;
                resetStartup();
            }
        } else if (button == 1) {
            if (getLoginMode() == 0) {
                // Maps tabMode to a row of the server tables: 0 becomes 1, and 1 becomes 0 when
                // row 0 has servers, otherwise 2. Any other value is used as it is. The same
                // mapping is repeated in the branches below.
                int index = LoginScreen2.tabMode;
                if (index != 0) {
                    if (index == 1) {
                        if (LoginScreen2.serverNames[0].length > 0) {
                            index = 0;
                        } else {
                            index = 2;
                        }
                    }
                } else {
                    index = 1;
                }
                // For listType 2 only the first entry of row 0 is used. listType 0 uses the
                // scrollOffset entry of the mapped row.
                if (listType == 2) {
                    setPendingInfo(itemLevels[0][0], scrollOffset, index, listType);
                } else if (listType == 0) {
                    setPendingInfo(itemLevels[index][scrollOffset], scrollOffset, index, listType);
                }
            } else if (getLoginMode() == 1) {
                if (listType == 2) {
                    // listType 2 does nothing unless row 0 holds at least one entry, so an empty
                    // list cannot reach the [0][0] reads.
                    if (idTable != null && idTable[0] != null && idTable[0].length >= 1) {
                        int index = LoginScreen2.tabMode;
                        if (index == 0) {
                            index = 1;
                        } else if (index == 1) {
                            if (LoginScreen2.serverNames[0].length > 0) {
                                index = 0;
                            } else {
                                index = 2;
                            }
                        }
                        configure(idTable[0][0], serverNames[0][0], itemLevels[0][0], 0, index, listType,
                                itemCounts[0][0], countTable[0][0], itemDescs[0][0],
                                itemAliases[0][0], serverExtras[0][0], flagTable[0][0],
                                itemIcons[0][0]);
                        setPendingInfo(itemLevels[0][0], scrollOffset, index, listType);
                    }
                } else if (listType == 0 || listType == 1) {
                    int index2 = scrollOffset;
                    int index = LoginScreen2.tabMode;
                    if (index == 0) {
                        index = 1;
                    } else if (index == 1) {
                        if (LoginScreen2.serverNames[0].length > 0) {
                            index = 0;
                        } else {
                            index = 2;
                        }
                    }
                    configure(idTable[index][index2], serverNames[index][index2],
                            itemLevels[index][index2], index2, index, listType,
                            itemCounts[index][index2], countTable[index][index2],
                            itemDescs[index][index2], itemAliases[index][index2],
                            serverExtras[index][index2], flagTable[index][index2],
                            itemIcons[index][index2]);
                    setPendingInfo(itemLevels[index][index2], index2, index, listType);
                }
                // When bindState2 is 0, the user token is set and character info is requested.
                // Otherwise the flag of the selected server decides whether to warn or to log in.
                if (bindState2 == 0) {
                    AppConfig.setUserToken(LoginScreen2.accountId);
                    TipDialog.drawColoredString(
                            Localizer.getText(1465, "di_\u8054\u7f51\u8f6c\u670d\u89d2\u8272", null));
                    requestCharacterInfo(LoginScreen2.productName);
                } else {
                    int index = LoginScreen2.tabMode;
                    if (index == 0) {
                        index = 1;
                    } else if (index == 1) {
                        if (LoginScreen2.serverNames[0].length > 0) {
                            index = 0;
                        } else {
                            index = 2;
                        }
                    }
                    byte[] arr = flagTable[index];
                    // Flag 2 and flag 1 each show their own warning and block the login. Any other
                    // value proceeds to send the login info.
                    if (arr[scrollOffset] == 2) {
                        TipDialog.showWarning(
                                Localizer.getText(1639, "di_\u63d0\u793a\u4eba\u6ee1\u4e3a\u60a3", null));
                    } else if (arr[scrollOffset] == 1) {
                        TipDialog.showWarning(
                                Localizer.getText(1633, "di_\u63d0\u793a\u533a\u670d\u7ef4\u62a41", null));
                    } else {
                        AppConfig.setHttpClientUrl(LoginScreen2.accountId);
                        setMainState((byte) 0);
                        sendLoginBaseInfo(PassportSender.getPassportTicket(),
                                PassportSender.getSessionToken(), PlatformInfo.getChannelNum());
                        TipDialog.drawColoredString(
                                Localizer.getText(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", null));
                    }
                }
                // Runs after either path, including after a warning was shown.
                resetState();
            }
        } else if (button == 2) {
            nextState = 1;
            initSession();
        } else if (button == 3) {
            int index = -1;
            String string = "";
            String string2 = "";
            int index2 = LoginScreen2.tabMode;
            if (index2 == 0) {
                index2 = 1;
            } else if (index2 == 1) {
                if (LoginScreen2.serverNames[0].length > 0) {
                    index2 = 0;
                } else {
                    index2 = 2;
                }
            }
            if (listType == 2) {
                if (idTable != null && idTable[0] != null && idTable[0].length >= 1) {
                    // The server flag is used as the action here. 0 requests character info, 1 and
                    // 2 warn, and anything else, including -1 when nothing was selected, logs in
                    // with the description as the HTTP URL.
                    index = flagTable[0][0];
                    string = itemDescs[0][0];
                    string2 = idTable[0][0];
                }
            } else if (listType == 0 || listType == 1) {
                int index3 = scrollOffset;
                index = flagTable[index2][index3];
                string = itemDescs[index2][index3];
                string2 = idTable[index2][index3];
            }
            if (index == 0) {
                AppConfig.setUserToken(string);
                TipDialog.drawColoredString(Localizer.getText(1465, "di_\u8054\u7f51\u8f6c\u670d\u89d2\u8272", null));
                requestCharacterInfo(string2);
            } else if (index == 1) {
                TipDialog.showWarning(Localizer.getText(1633, "di_\u63d0\u793a\u533a\u670d\u7ef4\u62a41", null));
            } else if (index == 2) {
                TipDialog.showWarning(Localizer.getText(1639, "di_\u63d0\u793a\u4eba\u6ee1\u4e3a\u60a3", null));
            } else {
                AppConfig.setHttpClientUrl(string);
                setMainState((byte) 1);
                sendLoginBaseInfo(PassportSender.getPassportTicket(),
                        PassportSender.getSessionToken(), PlatformInfo.getChannelNum());
                TipDialog.drawColoredString(
                        Localizer.getText(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", null));
            }
        } else if (button == 4) {
            int index8;
            // Button 4 logs in directly, without checking the server flag. listType 2 returns
            // early when row 0 is empty, and types other than 0, 1 and 2 do nothing.
            if (listType == 2) {
                if (idTable == null || idTable[0] == null || idTable[0].length < 1) {
                    return;
                }
                int index = LoginScreen2.tabMode;
                if (index == 0) {
                    index = 1;
                } else if (index == 1) {
                    if (LoginScreen2.serverNames[0].length > 0) {
                        index = 0;
                    } else {
                        index = 2;
                    }
                }
                configure(idTable[0][0], serverNames[0][0], itemLevels[0][0], 0, index, listType,
                        itemCounts[0][0], countTable[0][0], itemDescs[0][0], itemAliases[0][0],
                        serverExtras[0][0], flagTable[0][0], itemIcons[0][0]);
                AppConfig.setHttpClientUrl(LoginScreen2.accountId);
                setMainState((byte) 0);
                sendLoginBaseInfo(PassportSender.getPassportTicket(),
                        PassportSender.getSessionToken(), PlatformInfo.getChannelNum());
                TipDialog.drawColoredString(
                        Localizer.getText(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", null));
                return;
            } else if (listType == 0) {
                int index2 = LoginScreen2.tabMode;
                if (index2 == 0) {
                    index2 = 1;
                } else if (index2 == 1) {
                    if (LoginScreen2.serverNames[0].length > 0) {
                        index2 = 0;
                    } else {
                        index2 = 2;
                    }
                }
                index8 = scrollOffset;
                configure(idTable[index2][index8], serverNames[index2][index8],
                        itemLevels[index2][index8], index8, index2, listType,
                        itemCounts[index2][index8], countTable[index2][index8],
                        itemDescs[index2][index8], itemAliases[index2][index8],
                        serverExtras[index2][index8], flagTable[index2][index8],
                        itemIcons[index2][index8]);
                AppConfig.setHttpClientUrl(LoginScreen2.accountId);
                setMainState((byte) 0);
                sendLoginBaseInfo(PassportSender.getPassportTicket(),
                        PassportSender.getSessionToken(), PlatformInfo.getChannelNum());
                TipDialog.drawColoredString(
                        Localizer.getText(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", null));
            } else {
                if (listType != 1) {
                    return;
                }
                index8 = scrollOffset;
                int index2 = LoginScreen2.tabMode;
                if (index2 == 0) {
                    index2 = 1;
                } else if (index2 == 1) {
                    if (LoginScreen2.serverNames[0].length > 0) {
                        index2 = 0;
                    } else {
                        index2 = 2;
                    }
                }
                configure(idTable[index2][index8], serverNames[index2][index8],
                        itemLevels[index2][index8], index8, index2, listType,
                        itemCounts[index2][index8], countTable[index2][index8],
                        itemDescs[index2][index8], itemAliases[index2][index8],
                        serverExtras[index2][index8], flagTable[index2][index8],
                        itemIcons[index2][index8]);
                AppConfig.setHttpClientUrl(LoginScreen2.accountId);
                setMainState((byte) 0);
                sendLoginBaseInfo(PassportSender.getPassportTicket(),
                        PassportSender.getSessionToken(), PlatformInfo.getChannelNum());
                TipDialog.drawColoredString(
                        Localizer.getText(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", null));
            }
        }
    }

    /**
     * Stores the name and flag, then sends client info. The visibility and bind state are changed
     * after the request is issued.
     */
    public static void startLogin(String name, boolean flag) {
        bindMessage = name;
        bindFlag = flag;
        ConfigValues.sendClientInfo(PlatformInfo.getChannelNum(), AppConfig.getSystemInfo());
        TipDialog.drawColoredString(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
        TipDialog.setVisible(false);
        bindState = 0;
    }

    /**
     * Reads two groups of notices from the named stream. Each group starts with a byte count, and
     * every record is read in the order id, title, url, date, kind, then a short level. That order
     * must match the stream, or every later field shifts.
     */
    public static void loadNoticeData(String str) {
        noticeIds = new long[2][];
        noticeUrls = new String[2][];
        noticeTitles = new String[2][];
        noticeDates = new String[2][];
        noticeKinds = new byte[2][];
        noticeLevels = new int[2][];
        int count;
        for (int index = 0; index < 2; ++index) {
            // The count is read as a byte, so one group holds at most the range readByte can
            // return.
            count = BaseIO.readByte(str);
            noticeIds[index] = new long[count];
            noticeUrls[index] = new String[count];
            noticeTitles[index] = new String[count];
            noticeDates[index] = new String[count];
            noticeKinds[index] = new byte[count];
            noticeLevels[index] = new int[count];
            for (int i = 0; i < count; ++i) {
                noticeIds[index][i] = BaseIO.readLong(str);
                noticeTitles[index][i] = BaseIO.readUTF(str);
                noticeUrls[index][i] = BaseIO.readUTF(str);
                noticeDates[index][i] = BaseIO.readUTF(str);
                noticeKinds[index][i] = BaseIO.readByte(str);
                noticeLevels[index][i] = BaseIO.readShort(str);
            }
        }
    }

    /**
     * The codes "-1", "-8" and "-9" have fixed messages. Any other negative result shows the text
     * after the first backtick if there is one, else the generic message.
     */
    public static void handleRegisterResult(String result) {
        if (result.equals("-1")) {
            errorMessage = Localizer.getText(1490, "di_\u63d0\u793a\u6ce8\u8d25\u540d\u5728", null);
            TipDialog.showWarning(errorMessage);
        } else if (result.equals("-8")) {
            errorMessage = Localizer.getText(1521, "di_\u63d0\u793a\u6ce8\u518c\u5173\u95ed", null);
            TipDialog.showWarning(errorMessage);
        } else if (result.equals("-9")) {
            errorMessage = Localizer.getText(1522, "di_\u63d0\u793a\u6ce8\u8d25\u5b83\u9519", null);
            TipDialog.showWarning(errorMessage);
        } else if (result.startsWith("-")) {
            String[] strs = ExtAPI.split(result, "`");
            String string = Localizer.getText(1522, "di_\u63d0\u793a\u6ce8\u8d25\u5b83\u9519", null);
            if (strs.length > 1) {
                string = strs[1];
            }
            TipDialog.showWarning(string);
        } else {
            // Success has the form token`account`password. The account and password fall back to
            // the typed text when they are absent.
            agreed = true;
            BaseUtil.println("\u6ce8\u518c\u6210\u529f");
            String[] strs = ExtAPI.split(result, "`");
            PassportSender.setSessionToken(strs[0]);
            if (strs.length >= 2) {
                loginAccount = strs[1];
            } else {
                loginAccount = accountText;
            }

            if (strs.length >= 3) {
                loginPassword = strs[2];
            } else {
                loginPassword = passwordText;
            }

            TipDialog.setVisible(false);
            account = loginAccount;
            password = loginPassword;
            // The password is saved only when rememberPassword is set, and an empty string is
            // saved otherwise.
            GameSettings.saveAccount(account, !rememberPassword ? "" : password, accountName, rememberPassword);

            TipDialog.drawColoredString(Localizer.getText(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null));
            // The timeout allows 30 seconds per host plus one extra. With 2 hosts it is 90000 ms.
            TipDialog.setTimeout((AppConfig.hostList.length + 1) * 30000);
            accountName3 = "";
            requestLogin();
        }
    }

    /**
     * Lays out the notice dialog centred on the image's size. The close button sits 1 px inside
     * the top-right corner.
     */
    public static void showNotice(String title, String notice) {
        noticeTitle = title;
        loginHint = notice;
        int width = BaseRes.getResWidth(10406, 0);
        int height = BaseRes.getResHeight(10406, 0);
        int x = (BaseUtil.getScreenW() - width) / 2;
        int y = (BaseUtil.getScreenH() - height) / 2;
        pageIndexes = new int[]{x, y, width, height};
        int closeW = BaseRes.getResWidth(10266, 0);
        int closeH = BaseRes.getResHeight(10266, 0);
        backRect = new int[]{x + width - closeW - 1, y + 1, closeW, closeH};
        int imgX = x + 30;
        int imgY = y + 20;
        int imgW = width - 60;
        int imgH = 30;
        infoRect = new int[]{imgX, imgY, imgW, imgH};
        // Removes the info panel's scroll entry so the notice does not keep a stale one.
        VerticalScrollCache.removeEntry("importantNotice" + "_infoPanel");
        // The scroll area starts below the 30 px info strip with 20 px gaps, and ends 35 px above
        // the dialog bottom.
        imgY = y + 20 + imgH + 20;
        int scrollH = y + height - 35 - imgY;
        VerticalScrollCache.addEntry("importantNotice", new short[]{(short) imgX,
                (short) imgY, (short) imgW, (short) scrollH});
        int contentH = TipDialog.measureWrappedHeight(notice, imgW);
        // Adds 10 px to the wrapped height so the last line can scroll fully into view.
        VerticalScrollCache.setRange("importantNotice", imgW, contentH + 10);
        clickedItem = -1;
    }

    /**
     * Rebuilds the menu group and scroll area from scratch, so repeated calls do not stack
     * entries.
     */
    public static void showTransferInstr(String notice) {
        hintText2 = notice;
        MenuBuffer.removeMenu(challengeDetailName, true);
        MenuBuffer.addGroup(challengeDetailName);
        int x = panelX + panelWidth - BaseRes.getResWidth(10352, 0);
        int y = panelY;
        CommandBuffer.addWithCode("acnoice_closebtn", BaseRes.getResWidth(10352, 0),
                BaseRes.getResHeight(10352, 0));
        MenuBuffer.addPositionedItem(challengeDetailName, "acnoice_closebtn", x, y);

        VerticalScrollCache.removeEntry("transferredinstr");
        // Insets the text area 15 px from the centred image. The width gives up a further 20 px,
        // 50 in total.
        short[] bounds = new short[]{
                (short) (15 + (BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2),
                (short) (15 + (BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2),
                (short) (BaseRes.getResWidth(10468, 0) - 30 - 20),
                (short) (BaseRes.getResHeight(10468, 0) - 30)};
        VerticalScrollCache.addEntry("transferredinstr", bounds);
        int contentH = TipDialog.measureWrappedHeight(hintText2, bounds[2]) + 10;
        VerticalScrollCache.setRange("transferredinstr", bounds[2], contentH);
    }

    /**
     * A result of "1" means success. The first three inputs are cleared, and the stored password
     * is taken from slot 1, which matches inputKeys[1].
     */
    public static void handlePasswordResult(String result) {
        if (result.equals("1")) {
            stage = 8;
            for (int i = 0; i < 3; ++i) {
                BaseInput.clearText(inputKeys[i]);
            }
            password = passwordValues[1];
            passwordValues = new String[]{"", "", ""};
            TipDialog.showWarning(Localizer.getText(1524, "di_\u63d0\u793a\u4fee\u5bc6\u6210\u529f", null));

            TipDialog.setVisible(false);
        } else {
            TipDialog.showWarning(Localizer.getText(1525, "di_\u63d0\u793a\u4fee\u5bc6\u5931\u8d25", null));
        }
    }

    /**
     * Fits a gridCols by columnsPerPage grid into bounds and centres it. Only the current page's
     * commands are registered.
     */
    public static void layoutGrid(String prefix, int count, short[] bounds) {
        short startX = bounds[0];
        short startY = bounds[1];
        short w = bounds[2];
        short h = bounds[3];
        itemTotal = count;
        int colSpacing = 10;
        int rowSpacing = 8;
        // The gaps are counted as gridCols+3 and columnsPerPage+2, which leaves a margin. With
        // w=300 and 2 columns, itemW = (300-50)/2 = 125. With h=240 and 3 rows, itemH = (240-40)/3
        // = 66.
        int itemW = (w - colSpacing * (gridCols + 3)) / gridCols;
        int itemH = (h - rowSpacing * (columnsPerPage + 2)) / columnsPerPage;
        itemWidth = itemW;
        itemHeight = itemH;
        int totalW = itemWidth * gridCols + (gridCols - 1) * colSpacing;
        int totalH = itemHeight * columnsPerPage + (columnsPerPage - 1) * rowSpacing;
        // Centres the used area. Using the numbers above, totalW = 260, so the grid starts 20 px
        // in.
        gridBounds = new short[]{(short) (startX + (w - totalW) / 2), (short) (startY + (h - totalH) / 2),
                (short) totalW, (short) totalH};
        CommandGroupTable.removeGroup(prefix, true);
        CommandGroupTable.addGroup(prefix);

        int posX = gridBounds[0];
        int posY = gridBounds[1];
        // There are 6 items per page at the defaults. For example, 14 items give totalPages 3 and
        // 2 items on the last page. An exact multiple such as 12 gives a full last page of 6.
        pageItemCount = itemTotal % (columnsPerPage * gridCols);
        itemsPerPage = itemTotal >= columnsPerPage * gridCols ? columnsPerPage * gridCols
                : itemTotal;
        totalPages = itemTotal / (columnsPerPage * gridCols)
                + (itemTotal % (columnsPerPage * gridCols) == 0 ? 0 : 1);
        if (pageItemCount == 0) {
            if (totalPages == 1) {
                pageItemCount = itemsPerPage;
            } else {
                pageItemCount = gridCols * columnsPerPage;
            }
        }
        // Only the last page uses the remainder count. Earlier pages use the full page size.
        if (currentPage == totalPages) {
            itemsPerPage = pageItemCount;
        }

        for (int i = 0; i < itemsPerPage; ++i) {
            String[] ids = new String[itemsPerPage + (currentPage - 1) * 6];
            // The 6 here equals columnsPerPage*gridCols at the defaults of 3 and 2, so ids stay
            // unique across pages.
            ids[(currentPage - 1) * 6 + i] = prefix + "role" + i + (currentPage - 1) * 6;
            CommandTable.addCommandValues(ids[(currentPage - 1) * 6 + i], itemWidth, itemHeight);
            if (i >= columnsPerPage * gridCols) {
                continue;
            }
            // A new row starts every gridCols items: x resets and y moves down one item plus the
            // row gap.
            if (i != 0 && i % gridCols == 0) {
                posX = gridBounds[0];
                posY += itemHeight + rowSpacing;
                CommandGroupTable.addCommand(prefix, ids[(currentPage - 1) * 6 + i], posX, posY);
                posX += itemWidth + colSpacing;
            } else {
                CommandGroupTable.addCommand(prefix, ids[(currentPage - 1) * 6 + i], posX, posY);
                posX += itemWidth + colSpacing;
            }
        }
        // Resets scrolling and clears text input after every relayout.
        scrollOffset2 = 0;
        BaseInput.clearText();
    }
}
