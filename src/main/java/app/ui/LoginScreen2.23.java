package app.ui;

import app.AppConfig;
import app.data.GameSettings;
import app.data.Localizer;
import app.data.TypedStringTable;
import app.net.PassportSender;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.XUCZBACCAPI;

/**
 * Login and server-list state shared as static fields; handleLoginResponse fills the per-tab
 * tables that the list screens read.
 */
public class LoginScreen2 {
    public static boolean dataSent;
    public static boolean loginPending;
    public static int choiceState;
    public static String currentRequest;
    public static int lastCode;
    public static String inputCode;
    public static int loadStep;
    public static String inputName;
    public static boolean confirmed;
    public static boolean bakloadPending;
    public static String[] tabKeys;
    public static String[] itemNames;
    public static int pageIndex;
    public static byte[] dataBuffer;
    public static String listTitle;
    public static String[][] serverNames;
    public static boolean isRunning;
    public static String[][] idTable;
    public static int selectedFlag;
    public static String[][] itemLevels;
    public static int[] backgroundPos;
    public static int[][] levelCounts;
    public static String[][] itemDescs;
    public static int[] iconIds;
    public static byte[][] flagTable;
    public static int[] buttonPos;
    public static int[][] itemCounts;
    public static int[] cancelButtonRect;
    public static int[][] countTable;
    public static String[][] itemIcons;
    public static byte[][] itemFlags;
    public static String[][] itemAliases;
    public static byte nextState;
    public static String[][][] serverExtras;
    public static int[][] itemCounts2;
    public static boolean accountOverflow;
    public static boolean loaded;
    public static boolean experienceMode;
    public static int tabIndex2;
    public static short[] iconFrames;
    public static String[] optionTexts;
    public static byte drawMode;
    public static int currentPage2;
    public static int lastPage;
    public static int entryCount;
    public static int pageCount;
    public static short[] frameIds;
    public static int cellX;
    public static short[] imageIds;
    public static String pendingText;
    public static int cursorIndex;
    public static String accountName3 = "";
    public static int[] counters = new int[17];
    public static boolean hasPendingAccount = false;
    public static String roleName = "";
    public static String chinaCountryName = Localizer.getText(1958, "di_\u56fd\u6c49", null);
    public static long charSeed = 1L;
    public static String chooseRoleHint = Localizer.getText(1580, "di_\u8bf7\u9009\u62e9", null);
    public static String imei = "";
    public static int cols = 3;
    public static int defaultRows = 2;
    public static boolean hasPendingKey = false;
    public static String infoText;
    public static boolean autoLoginDone;
    public static int focusIndex;

    /**
     * Parses a login reply: a negative first field before the first backquote is an error,
     * otherwise line 0 holds account fields split by backquotes and the following lines hold tab
     * and entry records. An empty currentRequest makes the reply be ignored after the waiting flag
     * is cleared.
     */
    public static void handleLoginResponse(String response) {
        TipDialog.setWaiting(false);
        String[] parts = ExtAPI.split(response, "`");
        // Both tests are needed: the leading minus sign alone does not prove a negative code, so
        // the parsed value must also be below zero.
        if (parts[0].startsWith("-") && BaseUtil.intValue(parts[0]) < 0) {
            // With no second field there is no server message, so the localized generic failure
            // text is shown instead.
            if (parts.length < 2) {
                TipDialog.showMessage(Localizer.getText(1527, "di_\u63d0\u793a\u767b\u9646\u5931\u8d25", null));
            } else if (isChannelWhitelisted()) {
                TipDialog.showMessage(Localizer.getText(1527, "di_\u63d0\u793a\u767b\u9646\u5931\u8d25", null));
            } else {
                TipDialog.showMessage(parts[1]);
            }
        } else {
            String[] lines = ExtAPI.split(response, "\n", false);
            if (currentRequest.equals("")) {
                return;
            }

            // The reply is accepted only if its second line starts with the current request or
            // with one of three fixed prefixes; any other reply is dropped without touching state.
            if ((lines.length < 1 || !lines[1].startsWith(currentRequest)) && !lines[1].startsWith("1`1`6")
                    && !lines[1].startsWith("1`1`120") && !lines[1].startsWith("1`1`230")) {
                return;
            }

            bakloadPending = false;
            // Account fields by position: 0 account name and session token, 1 passport ticket, 2
            // session id, 3 pending account, 5 last result, 6 account id, 7 log time. Fields 1 and
            // 2 are read without a length check.
            String[] account = ExtAPI.split(lines[0], "`", false);
            accountName3 = account[0];
            PassportSender.setSessionToken(account[0]);
            if (account.length > 5) {
                String lastResult = account[5];
                if (!lastResult.equals("")) {
                    GameSettings.setLastResult(lastResult);
                }

                // The time is logged only when field 7 is present and all digits, so a malformed
                // value is skipped instead of parsed.
                if (account.length > 7 && account[7] != null && BaseUtil.isDigital(account[7])) {
                    GameSettings.logTime(BaseUtil.longValue(account[7]));
                }
            }

            PassportSender.setPassportTicket(account[1]);
            String sessionId = account[2];
            // An all-zero session id is treated the same as no session id.
            if (sessionId.equals("00000000000")) {
                sessionId = "";
            }

            GameSettings.setSessionId(sessionId);
            // With no session, config value 13 at 0 and no data sent yet, waiting stays on and
            // accountOverflow is set; any other case clears it.
            if (sessionId.equals("") && ScriptManager.getSetting(13) == 0 && !dataSent) {
                TipDialog.setWaiting(true);
                accountOverflow = true;
            } else {
                accountOverflow = false;
            }

            String pendingAccount;
            // The pending account is read only before any data has been sent and only when field 4
            // exists, even though the value comes from field 3.
            if (!dataSent && account.length > 4) {
                pendingAccount = account[3];
                if (!pendingAccount.equals("")) {
                    hasPendingAccount = true;
                    GameSettings.setLoginReady(true);
                } else {
                    hasPendingAccount = false;
                    GameSettings.setLoginReady(false);
                }
            } else {
                pendingAccount = null;
            }

            if (account.length > 6 && !account[6].equals("")) {
                XUCZBACCAPI.setAccountId(account[6]);
                PassportSender.setDeviceId(account[6]);
            }

            String[] tabs = new String[0];
            // A first field one character long marks a line with no custom tabs, so the tab list
            // is cleared.
            if (!lines[1].equals("")) {
                tabs = ExtAPI.split(lines[1], "`", false);
                if (tabs[0].length() == 1) {
                    tabs = new String[0];
                }
            }

            // Three fixed tabs always come first with keys "1" to "3"; custom tabs follow as
            // "key:name" pairs. For example, two custom tabs give tabCount 5, with dataBuffer 0
            // for the fixed tabs and -100 for the custom ones.
            String[] fixedTabNames = new String[]{"\u6700\u8fd1", "\u63a8\u8350", "\u5168\u90e8"};
            int tabCount;
            if (tabs != null) {
                tabCount = tabs.length + 3;
                tabKeys = new String[tabCount];
                itemNames = new String[tabCount];
                dataBuffer = new byte[tabCount];
                for (int tab = 0; tab < tabCount; tab++) {
                    if (tab < 3) {
                        tabKeys[tab] = "" + (tab + 1);
                        itemNames[tab] = fixedTabNames[tab];
                        dataBuffer[tab] = 0;
                    } else {
                        String[] keyAndName = ExtAPI.split(tabs[tab - 3], ":");
                        tabKeys[tab] = keyAndName[0];
                        itemNames[tab] = keyAndName[1];
                        dataBuffer[tab] = -100;
                    }
                }
            } else {
                tabCount = 3;
            }

            int[] experienceCounts = new int[tabCount];
            int[] oldLengths = new int[tabCount];
            String[] entries;
            // In experience mode only lines with the marker text or exactly five fields are kept;
            // the first pass counts them so the second pass can fill an array of exactly that
            // size.
            if (experienceMode) {
                int count = 0;
                // The last line is left out of both passes; when no other branch applies it is
                // read later as a trailing number.
                for (int line = 1; line < lines.length - 1; line++) {
                    if (lines[line].indexOf("\u4f53\u9a8c") >= 0 || ExtAPI.split(lines[line], "`").length == 5) {
                        count++;
                    }
                }

                entries = new String[count];
                int index = 0;
                for (int line = 1; line < lines.length - 1; line++) {
                    if (lines[line].indexOf("\u4f53\u9a8c") >= 0) {
                        entries[index] = lines[line];
                        // The leading digit of a marked line picks which of the three fixed tabs
                        // its count goes to; counts for custom tabs stay zero.
                        if (entries[index].startsWith("1")) {
                            experienceCounts[0]++;
                        } else if (entries[index].startsWith("2")) {
                            experienceCounts[1]++;
                        } else if (entries[index].startsWith("3")) {
                            experienceCounts[2]++;
                        }
                    } else {
                        if (ExtAPI.split(lines[line], "`").length != 5) {
                            continue;
                        }
                        entries[index] = lines[line];
                    }
                    index++;
                }
            } else if (tabs.length == 0 && !lines[1].equals("")) {
                int count = lines.length - 2;
                entries = new String[count];
                for (int i = 0; i < count; i++) {
                    entries[i] = lines[i + 1];
                }
            } else {
                int count = lines.length - 3;
                entries = new String[count];
                for (int i = 0; i < count; i++) {
                    entries[i] = lines[i + 2];
                }
            }

            int entryTotal = entries.length;
            String[] entryTabs = new String[entryTotal];
            String[] entryNames = new String[entryTotal];
            String[] entryIds = new String[entryTotal];
            String[] entryLevels = new String[entryTotal];
            String[] entryDescs = new String[entryTotal];
            String[] entryAliasData = new String[entryTotal];
            int[] entryCounts2 = new int[entryTotal];
            int[] entryCounts = new int[entryTotal];
            int[] entryCountValues = new int[entryTotal];
            byte[] entryFlags = new byte[entryTotal];
            String[] entryIcons = new String[entryTotal];
            byte[] entryFlagValues = new byte[entryTotal];
            int[] tabEntryCounts = new int[tabCount];
            // entries[0] is read without a length check. A leading "1" starts a fresh list: the
            // tables are dropped and levelCounts is reset to 3 rows of 4. A leading "2" or "3"
            // marks a follow-up page and keeps the existing tables.
            if (entries[0].startsWith("1")) {
                serverNames = null;
                levelCounts = new int[3][4];
            } else if (entries[0].startsWith("2") || entries[0].startsWith("3")) {
                dataSent = true;
            }

            for (int entry = 0; entry < entryTotal; entry++) {
                String[] fields = ExtAPI.split(entries[entry], "`");
                // Lines with more than eleven fields are item records; any other field count
                // except five is ignored.
                if (fields.length > 11) {
                    entryTabs[entry] = fields[0];
                    entryNames[entry] = fields[1];
                    // Entries of an unknown tab are counted under the third tab
                    int tab = 0;
                    while (true) {
                        if (tab >= tabKeys.length) {
                            tab = 2;
                            break;
                        }
                        if (tabKeys[tab].equals(entryTabs[entry])) {
                            break;
                        }
                        tab++;
                    }
                    tabEntryCounts[tab]++;
                    entryLevels[entry] = fields[2];
                    entryDescs[entry] = fields[3];
                    entryAliasData[entry] = fields[4];
                    entryCounts2[entry] = BaseUtil.intValue(fields[5]);
                    entryCounts[entry] = BaseUtil.intValue(fields[6]);
                    entryFlags[entry] = (byte) BaseUtil.intValue(fields[7]);
                    entryIcons[entry] = fields[8];
                    entryFlagValues[entry] = (byte) BaseUtil.intValue(fields[9]);
                    entryCountValues[entry] = BaseUtil.intValue(fields[10]);
                    entryIds[entry] = fields[11];
                } else if (fields.length == 5) {
                    // A five-field line holds the layout row of one tab
                    int row = BaseUtil.intValue(fields[0]) - 1;
                    // Rows outside levelCounts, or any row at all when levelCounts is still null,
                    // are ignored.
                    if (levelCounts != null && row >= 0 && row < levelCounts.length) {
                        for (int col = 0; col < 4; col++) {
                            levelCounts[row][col] = BaseUtil.intValue(fields[col + 1]);
                        }
                    }
                }
            }

            // All twelve per-tab tables are created together, so a null serverNames means every
            // table needs to be rebuilt.
            if (serverNames == null) {
                serverNames = new String[tabCount][];
                idTable = new String[tabCount][];
                itemLevels = new String[tabCount][];
                itemDescs = new String[tabCount][];
                flagTable = new byte[tabCount][];
                itemCounts = new int[tabCount][];
                countTable = new int[tabCount][];
                itemIcons = new String[tabCount][];
                itemFlags = new byte[tabCount][];
                itemAliases = new String[tabCount][];
                serverExtras = new String[tabCount][][];
                itemCounts2 = new int[tabCount][];
            }

            String gamePath = "/game/" + AppConfig.getAppId();

            for (int tab = 0; tab < tabCount; tab++) {
                if (experienceMode) {
                    if (serverNames[tab] == null) {
                        serverNames[tab] = new String[experienceCounts[tab]];
                        idTable[tab] = new String[experienceCounts[tab]];
                        itemLevels[tab] = new String[experienceCounts[tab]];
                        itemDescs[tab] = new String[experienceCounts[tab]];
                        flagTable[tab] = new byte[experienceCounts[tab]];
                        itemCounts[tab] = new int[experienceCounts[tab]];
                        countTable[tab] = new int[experienceCounts[tab]];
                        itemIcons[tab] = new String[experienceCounts[tab]];
                        itemFlags[tab] = new byte[experienceCounts[tab]];
                        itemAliases[tab] = new String[experienceCounts[tab]];
                        serverExtras[tab] = new String[experienceCounts[tab]][];
                        itemCounts2[tab] = new int[experienceCounts[tab]];
                    } else if (experienceCounts[tab] > 0) {
                        // Experience entries are appended: each table grows by that tab's count,
                        // and oldLengths records where new items begin. For example, 4 old items
                        // plus 2 new gives length 6, filled from slot 4.
                        int newLength = (oldLengths[tab] = serverNames[tab].length) + experienceCounts[tab];
                        String[] oldNames = serverNames[tab];
                        String[] oldIds = idTable[tab];
                        String[] oldLevels = itemLevels[tab];
                        String[] oldDescs = itemDescs[tab];
                        byte[] oldFlagValues = flagTable[tab];
                        int[] oldCounts = itemCounts[tab];
                        int[] oldCountValues = countTable[tab];
                        String[] oldIcons = itemIcons[tab];
                        byte[] oldFlags = itemFlags[tab];
                        String[] oldAliases = itemAliases[tab];
                        String[][] oldExtras = serverExtras[tab];
                        int[] oldCounts2 = itemCounts2[tab];
                        serverNames[tab] = new String[newLength];
                        idTable[tab] = new String[newLength];
                        itemLevels[tab] = new String[newLength];
                        itemDescs[tab] = new String[newLength];
                        flagTable[tab] = new byte[newLength];
                        itemCounts[tab] = new int[newLength];
                        countTable[tab] = new int[newLength];
                        itemIcons[tab] = new String[newLength];
                        itemFlags[tab] = new byte[newLength];
                        itemAliases[tab] = new String[newLength];
                        serverExtras[tab] = new String[newLength][];
                        itemCounts2[tab] = new int[newLength];

                        int oldLength = oldNames.length;
                        for (int i = 0; i < oldLength; i++) {
                            serverNames[tab][i] = oldNames[i];
                            idTable[tab][i] = oldIds[i];
                            itemLevels[tab][i] = oldLevels[i];
                            itemDescs[tab][i] = oldDescs[i];
                            flagTable[tab][i] = oldFlagValues[i];
                            itemCounts[tab][i] = oldCounts[i];
                            countTable[tab][i] = oldCountValues[i];
                            itemIcons[tab][i] = oldIcons[i];
                            itemFlags[tab][i] = oldFlags[i];
                            itemAliases[tab][i] = oldAliases[i];
                            serverExtras[tab][i] = oldExtras[i];
                            itemCounts2[tab][i] = oldCounts2[i];
                        }
                    }
                } else if (serverNames[tab] == null) {
                    // The tab size comes from column 3 of its layout row; a missing row gives 0,
                    // and negative values are raised to 0.
                    int size = Math.max(0, levelCount(tab, 3));
                    serverNames[tab] = new String[size];
                    idTable[tab] = new String[size];
                    itemLevels[tab] = new String[size];
                    itemDescs[tab] = new String[size];
                    flagTable[tab] = new byte[size];
                    itemCounts[tab] = new int[size];
                    countTable[tab] = new int[size];
                    itemIcons[tab] = new String[size];
                    itemFlags[tab] = new byte[size];
                    itemAliases[tab] = new String[size];
                    serverExtras[tab] = new String[size][];
                    itemCounts2[tab] = new int[size];
                }

                int slot;
                if (experienceMode) {
                    if (experienceCounts[tab] <= 0) {
                        continue;
                    }
                    slot = oldLengths[tab];
                } else {
                    // A normal page is written starting at (page column 0 minus 1) times the page
                    // size in column 1. For example, page 2 with 6 items per page starts at slot
                    // 6.
                    int page = levelCount(tab, 0) - 1;
                    slot = levelCount(tab, 1) * page;
                }

                for (int entry = 0; entry < entryTotal; entry++) {
                    if (entryTabs[entry] != null && entryTabs[entry].equals(tabKeys[tab])
                            && slot >= 0 && slot < serverNames[tab].length) {
                        serverNames[tab][slot] = entryNames[entry];
                        itemLevels[tab][slot] = entryLevels[entry];
                        itemDescs[tab][slot] = entryDescs[entry];
                        flagTable[tab][slot] = entryFlagValues[entry];
                        itemCounts[tab][slot] = entryCounts[entry];
                        countTable[tab][slot] = entryCountValues[entry];
                        itemIcons[tab][slot] = entryIcons[entry];
                        itemFlags[tab][slot] = entryFlags[entry];
                        // Alias data split on "Y": the first part is the alias, the rest are
                        // extras. With no extras, default resource and other paths under the game
                        // path are used.
                        String[] aliasParts = ExtAPI.split(entryAliasData[entry], "Y");
                        itemAliases[tab][slot] = aliasParts[0];
                        if (aliasParts.length > 1) {
                            serverExtras[tab][slot] = new String[aliasParts.length - 1];

                            for (int i = 0; i < aliasParts.length - 1; i++) {
                                serverExtras[tab][slot][i] = aliasParts[i + 1];
                            }

                            // With at least five extras, extras 0 and 1 are replaced by extras 3
                            // and 4 with the HD path appended.
                            if (aliasParts.length >= 6) {
                                // HD res path appended to extras
                                String hdPath = PlatformInfo.getResPath() + "/HD/";
                                serverExtras[tab][slot][0] = serverExtras[tab][slot][3] + hdPath;
                                serverExtras[tab][slot][1] = serverExtras[tab][slot][4] + hdPath;
                            }
                        } else {
                            serverExtras[tab][slot] = new String[]{gamePath + "/res/", gamePath + "/other/"};
                        }

                        itemCounts2[tab][slot] = entryCounts2[entry];
                        idTable[tab][slot] = entryIds[entry];
                        slot++;
                    }
                }
            }

            ShopPanel.refresh();
            if (dataSent) {
                // A pending key press such as "pre_", "post_" or "digpage_N" moves the page.
                // Reaching pageCount uses lastPage as the item count, and any other page is shown
                // full at cols times defaultRows.
                if (!inputName.equals("") && hasPendingKey) {
                    TipDialog.setWaiting(false);
                    String[] keyParts = ExtAPI.split(inputName, "_");
                    if (keyParts[0].startsWith("pre")) {
                        --currentPage2;
                        entryCount = cols * defaultRows;
                    } else if (keyParts[0].startsWith("post")) {
                        if (++currentPage2 == pageCount) {
                            entryCount = lastPage;
                        }
                    } else if (keyParts[0].startsWith("digpage")) {
                        if ((currentPage2 = BaseUtil.intValue(keyParts[1])) == pageCount) {
                            entryCount = lastPage;
                        } else {
                            entryCount = cols * defaultRows;
                        }
                    }

                    inputName = "";
                    inputCode = "";
                    hasPendingKey = false;
                } else if (!inputCode.startsWith("bakload")) {
                    if (inputCode.startsWith("pre")) {
                        --currentPage2;
                        entryCount = cols * defaultRows;
                        TipDialog.setWaiting(false);
                    } else if (inputCode.startsWith("post")) {
                        if (++currentPage2 == pageCount) {
                            entryCount = lastPage;
                        }
                        TipDialog.setWaiting(false);
                    } else if (inputCode.startsWith("digpage")) {
                        if ((currentPage2 = BaseUtil.intValue(ExtAPI.split(inputCode, "_")[1])) == pageCount) {
                            entryCount = lastPage;
                        } else {
                            entryCount = cols * defaultRows;
                        }
                        TipDialog.setWaiting(false);
                    } else {
                        TipDialog.setWaiting(false);
                    }
                }

                // Because the first test is "serverNames != null", the reload runs whenever the
                // tables exist and the rest of the condition is not checked.
                if (serverNames != null || serverNames[0] != null && serverNames[0].length > 0 && serverNames[0][0] != null) {
                    loadData("bakload", 0, 0);
                }
            } else if (autoLoginDone) {
                if (serverNames != null || serverNames[0] != null && serverNames[0].length > 0 && serverNames[0][0] != null) {
                    loadData("bakload", 0, 0);
                }
            } else {
                // The trailing number on the last line is parsed, but its value is not used.
                String lastLine = lines[lines.length - 1];
                if (lastLine != null && !lastLine.equals("") && BaseUtil.isDigital(lastLine)) {
                    BaseUtil.intValue(lastLine);
                }

                // Without a pending account the next step depends on network status; with one,
                // login starts at once using that account.
                if (!hasPendingAccount) {
                    if (checkNetworkStatus() == 0) {
                        processStep(0);
                    } else {
                        setNetworkBusy(false);
                        drawMode = 16;
                    }
                } else {
                    TipDialog.setWaiting(false);
                    startLogin(pendingAccount, false);
                    drawMode = 15;
                }

                ConfigValues.saveAccount(accountName3);
            }
        }
    }

    /**
     * Reads one layout value and returns 0 for any tab or column outside the table or when
     * levelCounts is null, so callers never index past it.
     */
    private static int levelCount(int tab, int col) {
        if (levelCounts == null || tab < 0 || tab >= levelCounts.length
                || col < 0 || col >= levelCounts[tab].length) {
            return 0;
        }
        return levelCounts[tab][col];
    }

    public static void setSessionKey(String name, long seed) {
        chinaCountryName = name;
        charSeed = seed;
    }

    public static void setHostInfo(String hint, int choice, int extra, int code) {
        chooseRoleHint = hint;
        choiceState = choice;
        lastCode = code;
    }

    /**
     * Builds a role name from up to three random parts. The first part is always from type one.
     * The later parts come from type two or type four when cursorIndex is at least 4, and from
     * type three or type four otherwise. A third part is added only if the 0 to 4 roll is 3 or
     * less.
     */
    public static void generateRandomRoleName() {
        String[] firstTexts = TypedStringTable.getTypeOneTexts();
        String[] secondTexts = TypedStringTable.getTypeTwoTexts();
        String[] thirdTexts = TypedStringTable.getTypeThreeTexts();
        String[] fourthTexts = TypedStringTable.getTypeFourTexts();
        String[] nameParts = new String[3];
        nameParts[0] = firstTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 1))];
        if (cursorIndex >= 4) {
            if (BaseMath.getRandam(2) == 0) {
                nameParts[1] = secondTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 2))];
            } else {
                nameParts[1] = fourthTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 4))];
            }
        } else if (cursorIndex < 4) {
            if (BaseMath.getRandam(2) == 0) {
                nameParts[1] = thirdTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 3))];
            } else {
                nameParts[1] = fourthTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 4))];
            }
        }

        if (BaseMath.getRandam(5) <= 3) {
            if (cursorIndex >= 4) {
                if (BaseMath.getRandam(2) == 0) {
                    nameParts[2] = secondTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 2))];
                } else {
                    nameParts[2] = fourthTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 4))];
                }
            } else if (cursorIndex < 4) {
                if (BaseMath.getRandam(2) == 0) {
                    nameParts[2] = thirdTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 3))];
                } else {
                    nameParts[2] = fourthTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 4))];
                }
            }
        } else {
            nameParts[2] = "";
        }

        roleName = nameParts[0] + nameParts[1] + nameParts[2];
        BaseInput.clearText("RoleNameInput");
    }

    /**
     * A nonzero network status submits platform info, shows the loading text and resets loadStep
     * to 0.
     */
    public static void setNetworkBusy(boolean flag) {
        confirmed = flag;
        if (checkNetworkStatus() != 0) {
            ConfigValues.submitInfo(PlatformInfo.getPlatformId(), AppConfig.getSystemInfo());
            TipDialog.showLoading(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            TipDialog.setWaiting(false);
            loadStep = 0;
        }
    }

    /**
     * Centers the background image on screen. The content area is 50 narrower, starts 45 below the
     * top and is 110 tall; the close button sits in the top right corner 1 pixel in from the
     * edges, and the cancel button is centered 22 below the content area. For example, a 400-wide
     * image gives a 350-wide content area inset 25 on each side.
     */
    public static void initServerList(String title, boolean running) {
        listTitle = title;
        isRunning = running;
        pageIndex = 0;
        selectedFlag = -1;
        int screenW = BaseUtil.getScreenW();
        int screenH = BaseUtil.getScreenH();
        int resWidth = BaseRes.getResWidth(8505, 0);
        int resHeight = BaseRes.getResHeight(8505, 0);
        int innerWidth = resWidth - 50;
        int left = (screenW - resWidth) / 2;
        int top = (screenH - resHeight) / 2;
        int innerLeft = left + (resWidth - innerWidth) / 2;
        int innerTop = top + 45;
        backgroundPos = new int[]{left, top, resWidth, resHeight};
        iconIds = new int[]{innerLeft, innerTop, innerWidth, 110};
        int closeWidth = BaseRes.getResWidth(10266, 0);
        int closeHeight = BaseRes.getResHeight(10266, 0);
        buttonPos = new int[]{left + resWidth - closeWidth - 1, top + 1, closeWidth, closeHeight, 10266};
        int buttonWidth = TipDialog.getButtonWidth(28);
        int buttonHeight = TipDialog.getButtonHeight(28);
        cancelButtonRect = new int[]{innerLeft + (innerWidth - buttonWidth) / 2, innerTop + 110 + 22, buttonWidth, buttonHeight, 28};
    }

    /**
     * loginPending is always set. A negative code shows nothing; choice 0 opens a two-button
     * dialog, choice 1 goes to state 5 and choice 2 or higher goes to state 4.
     */
    public static void onRetryChoice(String message, int choice, int code) {
        loginPending = true;
        if (code >= 0) {
            if (choice == 0) {
                TipDialog.showDialog(message, new String[]{"cancel_changeservice", TipDialog.backCommand}, new short[]{3611, 2547}, new String[]{"\u53d6\u6d88\u8f6c\u670d", ""}, 0);
            } else if (choice == 1) {
                TipDialog.showMessage(message);
                nextState = 5;
                layoutPanel2();
            } else {
                TipDialog.showMessage(message);
                nextState = 4;
                initLoadScreen();
            }
        }
    }
}
