package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.data.GameClock;
import app.data.Localizer;
import app.net.PacketBuffer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class LoginScreen2 {
    public static byte drawMode;
    public static int tabMode;
    public static final int[] gameSetIcons;
    public static String currentHost;
    public static String[] serverNotes;
    public static String[][] itemDescs;
    public static byte[][] flagTable;
    public static int[][] itemCounts;
    public static int[][] countTable;
    public static String[][] itemIcons;
    public static int listType;
    public static String[][][] serverExtras;
    public static String[][] idTable;
    public static String[][] itemLevels;
    public static String[][] itemNames;
    public static String[][] itemAliases;
    public static int busyCount;
    public static boolean loaded;
    public static boolean busy3;
    public static String[] regionNames;
    public static long[] countryIds;
    public static String[] allCountryNames;
    public static String[] serverStates;
    public static byte[] serverFlags;
    public static short[] serverLevels;
    public static int serverIndex;
    public static long selectedItemId;
    public static String[] itemNames2;
    public static long[] itemIds;
    public static short[] itemLevels2;
    public static byte[] itemTypes3;
    public static String[] itemDescs2;
    public static int scrollOffset;
    public static String lastMessage;
    public static long bulletinId;
    public static int panelWidth;
    public static int panelX;
    public static int panelY;
    public static String accountName2;
    public static String accountName3;
    public static String contentText;
    public static String accountDetailKey;
    public static String helpListName;
    public static String footerText;
    public static String connectError;
    public static String pendingText;
    public static String keyText;
    public static byte nextState;
    public static byte commandCode;
    public static int defaultPage;
    public static int focusPage;
    public static int pendingState;
    public static int bindState2;

    public static void openDetailAt(String s, int i, int j) {
        focusPage = i;
        selectButtonPage(s, i, j);
        // commandCode is set only after the page selection has run.
        commandCode = 1;
    }

    public static void openDetail(String s, String s1) {
        updatePanelSize(0, 0);
        accountName2 = s;
        contentText = s1;
        // The old group is removed first so that reopening the detail view does not stack a second
        // close button.
        MenuBuffer.removeMenu(accountDetailKey, true);
        MenuBuffer.addGroup(accountDetailKey);
        // Puts the close button flush with the panel's right edge. With panelX 60, panelWidth 360
        // and a 40-wide button, it sits at x 380.
        int i = panelX + panelWidth - BaseRes.getResWidth(10352, 0);
        int j = panelY;
        CommandBuffer.addWithCode("acnoice_closebtn", BaseRes.getResWidth(10352, 0), BaseRes.getResHeight(10352, 0));
        MenuBuffer.addPositionedItem(accountDetailKey, "acnoice_closebtn", i, j);
        VerticalScrollCache.removeEntry("acnoicedetaillist");
        // Scroll area as x, y, width, height inside resource 10468. It is inset 15 on the left and
        // narrowed by 50, and it starts one fifth of the way down. For a 400 by 300 resource that
        // gives width 350 and height 225.
        short aword0[] = {
                (short) ((BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2 + 15),
                (short) ((BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2
                        + BaseRes.getResHeight(10468, 0) / 5),
                (short) (BaseRes.getResWidth(10468, 0) - 30 - 20),
                (short) (BaseRes.getResHeight(10468, 0) * 4 / 5 - 15) };
        VerticalScrollCache.addEntry("acnoicedetaillist", aword0);
        // Scroll range is the wrapped text height plus one font line and 10 pixels, so the last
        // line can be scrolled fully into view.
        int k = TipDialog.measureWrappedHeight(contentText, aword0[2] - 10) + BasePaint.getFontHeight() + 10;
        VerticalScrollCache.setRange("acnoicedetaillist", aword0[2], k);
    }

    public static void onResponse(String datagram) {
        String message = "";
        long bln = -1;

        TipDialog.visible = false;
        // Every reply starts with a status byte, a message and a packet id, read in this order.
        // Each branch then reads its own fields, so the read order must match the sender exactly.
        byte terminator = BaseIO.readByte(datagram);
        String terminatorMsg = BaseIO.readUTF(datagram);
        PacketBuffer.setCurrentPacketId(BaseIO.readLong(datagram));
        if (terminator == 0) {
            selectedItemId = BaseIO.readLong(datagram);
            // older versions send the selected index as a single byte
            if (AppConfig.getChannelCode() < 1420613) {
                serverIndex = BaseIO.readByte(datagram);
            } else {
                serverIndex = BaseIO.readInt(datagram);
            }
            int k = BaseIO.readInt(datagram);
            // Rejecting a negative count or an out-of-range index here keeps the array allocation
            // below from failing and keeps the later lookups at serverIndex inside bounds.
            if (k < 0 || serverIndex < 0 || serverIndex >= k) {
                // pendingState -1 means no request is waiting. Otherwise 2 records a failed
                // outcome and 1 records a successful one, and nothing else changes.
                if (pendingState != -1) {
                    pendingState = 2;
                    return;
                }
                initMain();
                setSubState((byte) 3);
                nextState = 5;
                TipDialog.showWarning(terminatorMsg);
                return;
            }
            itemIds = new long[k];
            itemLevels2 = new short[k];
            itemNames2 = new String[k];
            itemTypes3 = new byte[k];
            itemDescs2 = new String[k];
            serverNotes = new String[k];
            for (int l = 0; l < k; l++) {
                itemIds[l] = BaseIO.readLong(datagram);
                itemLevels2[l] = BaseIO.readShort(datagram);
                itemNames2[l] = BaseIO.readUTF(datagram);
                itemTypes3[l] = BaseIO.readByte(datagram);
                itemDescs2[l] = BaseIO.readUTF(datagram);
                serverNotes[l] = BaseIO.readUTF(datagram);
            }

            // while a request is pending, only the outcome is recorded
            if (pendingState != -1) {
                pendingState = 1;
                return;
            }
        } else if (terminator == 100) {
            if (pendingState != -1) {
                pendingState = 2;
                return;
            }
            bln = BaseIO.readLong(datagram);
            message = BaseIO.readUTF(datagram);
        }
        // The clock data comes after the branch-specific fields, so it must be read only after
        // those fields have been read.
        GameClock.load(datagram);
        if (getActionState() == 1) {
            // Only this path checks idTable for null or empty. The listType 0 and 1 path assumes
            // the row picked from tabMode and the column at scrollOffset both exist in every
            // table.
            if (listType == 2 && idTable != null && idTable[0] != null && idTable[0].length >= 1) {
                // Picks the tab row. tabMode 0 gives 1, and tabMode 1 gives 0 when row 0 has names
                // and 2 otherwise. Any other tabMode is used as is, so tabMode 3 gives row 3.
                int i1 = tabMode == 0 ? 1 : (tabMode != 1 ? tabMode : (itemNames[0].length > 0 ? 0 : 2));
                configure(idTable[0][0], itemNames[0][0], itemLevels[0][0], 0, i1, listType, itemCounts[0][0],
                        countTable[0][0], itemDescs[0][0], itemAliases[0][0], serverExtras[0][0],
                        flagTable[0][0], itemIcons[0][0]);
                setPendingInfo(itemLevels[0][0], scrollOffset, i1, listType);
            } else if (listType == 0 || listType == 1) {
                int j1 = scrollOffset;
                int j2 = tabMode == 0 ? 1 : (tabMode != 1 ? tabMode : (itemNames[0].length > 0 ? 0 : 2));
                configure(idTable[j2][j1], itemNames[j2][j1], itemLevels[j2][j1], j1, j2, listType,
                        itemCounts[j2][j1], countTable[j2][j1], itemDescs[j2][j1], itemAliases[j2][j1],
                        serverExtras[j2][j1], flagTable[j2][j1], itemIcons[j2][j1]);
                setPendingInfo(itemLevels[j2][scrollOffset], scrollOffset, j2, listType);
            }
        }
        // This runs only when the index check above passed, so every per-server array has an entry
        // at serverIndex.
        if (terminator == 0) {
            currentHost = itemNames2[serverIndex];
            long l2 = itemIds[serverIndex];
            setNotice(
                    selectedItemId,
                    itemIds[serverIndex],
                    itemLevels2[serverIndex],
                    keyText,
                    itemNames2[serverIndex],
                    itemTypes3[serverIndex],
                    itemDescs2[serverIndex],
                    footerText);
            int ai[] = new int[1];
            byte byte1 = AntiAddiction.initAntiAddiction(0);
            ai[0] = byte1;
            // An anti-addiction result of 0 continues through handleBack with state 4. Any other
            // value parks the flow in state 14.
            if (ai[0] == 0) {
                nextState = 4;
                handleBack();
            } else {
                nextState = 14;
            }
            int sn = itemIds.length;
        } else if (terminator == 100) {
            // bindState2 values 0 to 2 each show their own notice naming footerText and return to
            // the main screen. Any other value keeps the bulletin id and message read above.
            if (bindState2 >= 0 && bindState2 < 3) {
                if (bindState2 == 0) {
                    TipDialog.showWarning(Localizer.getText(1637, "re_\u63d0\u793a\u5df2\u7edf\u4e00",
                            new String[][] { { "\u670d\u52a1\u540d", footerText } }));
                } else if (bindState2 == 1) {
                    TipDialog.showWarning(Localizer.getText(1635, "re_\u63d0\u793a\u6b63\u7ef4\u62a4",
                            new String[][] { { "\u670d\u52a1\u540d", footerText } }));
                } else if (bindState2 == 2) {
                    TipDialog.showWarning(Localizer.getText(1636, "re_\u63d0\u793a\u5df2\u4eba\u6ee1",
                            new String[][] { { "\u670d\u52a1\u540d", footerText } }));
                }
                initMain();
                setSubState((byte) 3);
                nextState = 5;
            } else {
                // For status 100, bln and message are still -1 and "" unless the branch above read
                // them.
                bulletinId = bln;
                lastMessage = message;
                int ai1[] = new int[1];
                byte byte2 = AntiAddiction.initAntiAddiction(1);
                ai1[0] = byte2;
                if (ai1[0] == 0) {
                    init();
                } else {
                    nextState = 14;
                }
            }
        } else {
            if (terminator == 6) {
                nextState = 8;
                layoutActivationDialog();
                return;
            }
            if (terminator == 7) {
                initMain();
                setSubState((byte) 3);
                nextState = 5;
                return;
            }
            // Status 10 skips these checks and reaches the tail, which behaves the same as 11 and
            // 13. It clears the account, restarts the session and shows the server message.
            if (terminator != 10) {
                if (terminator == 11) {
                    accountName3 = "";
                    initSession();
                    nextState = 1;
                    TipDialog.showWarning(terminatorMsg);
                    return;
                }
                if (terminator == 12) {
                    accountName3 = "";
                    int ai2[] = new int[1];
                    byte byte0 = AntiAddiction.initAntiAddiction(0);
                    ai2[0] = byte0;
                    if (ai2[0] == 0) {
                        nextState = 4;
                        handleBack();
                    } else {
                        nextState = 14;
                    }
                    return;
                }
                if (terminator == 13) {
                    accountName3 = "";
                    initSession();
                    nextState = 1;
                    TipDialog.showWarning(terminatorMsg);
                    return;
                }
                initMain();
                setSubState((byte) 3);
                nextState = 5;
                // Status -104 shows a localized notice instead of the server message. Every other
                // unlisted status shows the server text and returns to the main screen.
                if (terminator == -104) {
                    TipDialog.showWarning(Localizer.getText(1638, "di_\u63d0\u793a\u7248\u672c\u4e0d\u914d", null));
                } else {
                    TipDialog.showWarning(terminatorMsg);
                }
                return;
            }
            accountName3 = "";
            initSession();
            nextState = 1;
            TipDialog.showWarning(terminatorMsg);
        }
    }

    /**
     * i is cut to a short and j to a byte, so values outside those ranges wrap. The bytes are
     * taken before the stream is closed, then queued as packet 5158.
     */
    public static void sendCountryRequest(int i, int j) {
        BaseIO.openDos("reqNormalCountry");
        BaseIO.writeShort("reqNormalCountry", (short) i);
        BaseIO.writeByte("reqNormalCountry", (byte) j);
        byte abyte0[] = BaseIO.dos2DataArray("reqNormalCountry");
        BaseIO.closeDos("reqNormalCountry");
        PacketBuffer.add((short) 5158, abyte0);
    }

    /**
     * Returns true for any result outside 0 to 4, so only those five codes count as valid.
     */
    public static boolean isErrorCode(String s) {
        int i = GameFlow.validateIdCard(s);
        if (i != 0 && i != 1 && i != 2 && i != 3 && i != 4) {
            return true;
        } else {
            return false;
        }
    }

    public static void onContentLoaded(String s) {
        TipDialog.setVisible(false);
        // The string "-1" marks a failed fetch. A null argument would throw here.
        if (s.equals("-1")) {
            TipDialog.showWarning(Localizer.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null));
        } else {
            drawMode = 3;
            DialogUi.showContent(s, 0);
            loaded = true;
        }
    }

    /**
     * Copies row 1 of each ActionDispatcher list. The loop runs to the length of
     * countryIdLists[1], so every other row 1 list must be at least that long.
     */
    public static void loadServerList(int i) {
        short[] regionValues = ActionDispatcher.regionValueLists[1];
        long[][] countryIdLists = ActionDispatcher.countryIdLists;
        regionNames = new String[countryIdLists[1].length];
        countryIds = new long[countryIdLists[1].length];
        allCountryNames = new String[ActionDispatcher.countryNameLists[1].length];
        serverStates = new String[ActionDispatcher.serverStateLists[1].length];
        serverFlags = new byte[ActionDispatcher.serverFlagLists[1].length];
        serverLevels = new short[ActionDispatcher.serverLevelLists[1].length];
        for (int j = 0; j < ActionDispatcher.countryIdLists[1].length; j++) {
            regionNames[j] = ActionDispatcher.regionNameLists[1][j];
            countryIds[j] = ActionDispatcher.countryIdLists[1][j];
            allCountryNames[j] = ActionDispatcher.countryNameLists[1][j];
            serverStates[j] = ActionDispatcher.serverStateLists[1][j];
            serverFlags[j] = ActionDispatcher.serverFlagLists[1][j];
            serverLevels[j] = ActionDispatcher.serverLevelLists[1][j];
        }
    }

    static {
        panelWidth = 360;
        // panelWidth must be assigned before this line. On a 480-wide screen the panel starts at x
        // 60.
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        accountName3 = "";
        accountDetailKey = "acnoiceDetail";
        helpListName = "comlisthelp";
        gameSetIcons = new int[] {
                10408, 10802, 10409, 10801, 10415, 10803, 10419, 10411, 10418, 10413, 10412,
                10420, 10410, 10414, 10417, 10416, 12159 };
        connectError = "";
        pendingText = "";
        keyText = "";
        defaultPage = 1;
        focusPage = 0;
        // Starts with no request waiting.
        pendingState = -1;
    }
}
