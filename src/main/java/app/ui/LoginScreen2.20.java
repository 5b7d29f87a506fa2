package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.data.GameSettings;
import app.data.Localizer;
import app.net.PacketBuffer;
import app.net.PassportSender;
import app.ui2.FirstMenuScreen;
import app.ui2.MenuScreen;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.XGNEWAPI;

public class LoginScreen2 {
    public static int tabIndex2;

    public static int selectedIndex2;

    public static int itemOffset;

    public static String accountName3 = "";

    public static String account = "";

    public static String password = "";

    public static String extraText1 = "";

    public static String connectError = "";

    public static String pendingText = "";

    public static String keyText = "";

    public static String[][][] serverExtras;

    public static int cellX;

    public static short[] listRect;

    public static short[] bottomRect;

    public static byte sessionSlot2;

    public static String areaCode = "";

    public static String accountId;

    public static String accountKey;

    public static String accountName;

    public static String[] extraArgs;

    public static byte[] itemTypes;

    public static String[] itemLabels;

    public static String productName;

    public static String[] itemExtras;

    public static int fileCount;

    public static int cachedItemCount;

    public static byte stage;

    public static String[] fileNames;

    public static String inputAccount;

    public static String currentRequest;

    public static int colorDepth;

    public static int lastCode;

    public static int bindState2;

    public static String[] tabKeys;

    public static String extraTag;

    public static String[][] serverNames;

    public static String[][] idTable;

    public static String[][] itemLevels;

    public static String[][] itemDescs;

    public static byte[][] flagTable;

    public static int[][] itemCounts;

    public static int[][] countTable;

    public static String[][] itemIcons;

    public static byte[][] itemFlags;

    public static String[][] itemAliases;

    public static byte nextState;

    public static int[][] itemCounts2;

    public static boolean busy2;

    public static String[] optionLabels;

    public static int activityIndex;

    public static byte viewMode;

    public static String[] listIds;

    public static String[] cachedItems;

    public static int[] rowValues;

    public static String[] rowTypes;

    public static String[] rowTags;

    public static String statusText = "";

    public static byte[] rowFlags;

    public static String[] listUrls;

    public static String[] menuItems;

    public static long parseTime;

    public static String pendingSession;

    public static int rowOffset;

    public static String hdSuffix;

    public static int[][] indexMap;

    public static long[] timeStamps;

    public static String[] levelNames;

    public static int[] roleIcons;

    public static String inputText = "";

    public static String accountLabel = "";

    public static String selectedName;

    public static String footerText;

    public static int pageCount;

    public static void setStage(int var0) {
        if (var0 == 4) {
            nextState = 4;
            layoutLoginButtons();
        }

    }

    public static int submitRequest() {
        String name;
        int channelCode;
        int required;
        String userId;
        String altUrl;
        String[] args;
        int bindState;
        String tag;
        if (lastCode == 2) {
            String[][] levels = itemLevels;
            if (levels == null || levels[0] == null || levels[0].length == 0) {
                return -1;
            }
            name = productName;
            channelCode = colorDepth;
            required = requiredCount;
            userId = accountId;
            altUrl = accountKey;
            args = extraArgs;
            bindState = bindState2;
            tag = extraTag;
        } else {
            name = productName;
            channelCode = colorDepth;
            required = requiredCount;
            userId = accountId;
            altUrl = accountKey;
            args = extraArgs;
            bindState = bindState2;
            tag = extraTag;
        }

        XGNEWAPI.init();
        XGNEWAPI.bindAccount(PassportSender.getLoginTicket());
        XGNEWAPI.bindTag(productName);
        AppConfig.setAlternateUrl(altUrl);
        AppConfig.setSessionId(tag);
        if (channelCode > AppConfig.getChannelCode()) {
            stage = 5;
            String[] btnNames = new String[]{"", TipDialog.defaultButtonName};
            short[] btnImages = new short[]{3295, 2547};
            String[] btnTexts = new String[]{"", ""};
            TipDialog.showList(Localizer.getText(1515, "", new String[][]{
                    {"", AppConfig.getClientType()},
                    {"", "" + required}
            }), btnNames, btnImages, btnTexts, 0);
            return -1;
        } else {
            if (bindState == 0) {
                AppConfig.setUserToken(userId);
                TipDialog.showNotice(Localizer.getText(1465, "", null));
                requestCharacterInfo(name);
                return -1;
            }
            onVersionCheck(name, channelCode, required, userId, altUrl, args, bindState);
            return -1;
        }
    }

    public static void setSlot(byte var0) {
        sessionSlot2 = var0;
    }

    public static void parseResult(String var0) {
        parseTime = 0L;
        parseTime = BaseUtil.getCurTime();
        pendingSession = null;
        hdSuffix = null;
        String[] var1 = ExtAPI.split(var0, "");
        if (var1[0].startsWith("")) {
            if (BaseUtil.intValue(var1[0]) < 0) {
                return;
            }
        }

        String[] var2 = ExtAPI.split(var0, "\n");
        var1 = var2;
        int var3 = var2.length;

        for(int var4 = 0; var4 < var3; ++var4) {
            var2 = ExtAPI.split(var1[var4], "");
            if (var2.length > 0 && var2[1].equals("")) {
                pendingSession = var2[2];
                hdSuffix = var2[3];
                break;
            }
        }

    }

    public static void processStep(int var0) {
        switch (var0) {
            case 0:
                busy2 = false;
                if (accountChecked) {
                    nextState = 5;
                    setSubState((byte)2);
                    initMain();
                } else {
                    if (pickServerEntry() == -1) {
                        nextState = 5;
                        setSubState((byte)0);
                        initMain();
                        return;
                    }

                    String currentKey = keyText;
                    String var2;
                    if (currentKey.equals("")) {
                        keyText = Localizer.getText(2043, "", null);
                    }

                    AppConfig.setHttpClientUrl(accountId);
                    if (bindState2 == 0) {
                        AppConfig.setUserToken(accountId);
                        TipDialog.showNotice(Localizer.getText(1465, "", null));
                        requestCharacterInfo(productName);
                        autoLoginDone = true;
                        loadData("", 0, 0);
                    } else if (bindState2 == 1) {
                        TipDialog.showWarning(Localizer.getText(1635, "", new String[][]{{"", footerText}}));
                        initMain();
                        setSubState((byte)3);
                        nextState = 5;
                    } else if (bindState2 == 2) {
                        TipDialog.showWarning(Localizer.getText(1636, "", new String[][]{{"", footerText}}));
                        initMain();
                        setSubState((byte)3);
                        nextState = 5;
                    } else {
                        setMainState((byte)0);
                        sendLoginBaseInfo(PassportSender.getPassportTicket(),
                                PassportSender.getSessionToken(), GameConfig.getChannelNum());
                        TipDialog.showNotice(Localizer.getText(1468, "", null));
                    }

                    var2 = account;
                    String var3;
                    if (rememberPassword) {
                        var3 = password;
                    } else {
                        var3 = "";
                    }

                    String var4 = accountLabel;
                    boolean var5 = rememberPassword;
                    GameSettings.saveAccount(var2, var3, var4, var5);
                    Messages.MessageHandler.onTip(account);
                    Messages.NoticeHandler.onNotice(account);
                }
                break;
            default:
                TipDialog.showWarning(Localizer.getText(1506, "", null));
        }

    }

    public static int commitPending() {
        String var0 = hintText3;
        if (var0 != null && !var0.equals("")) {
            LoginScreen.sendLoginInfo(hintText3, false);
            TipDialog.showNotice(Localizer.getText(1445, "", null) + hintText3 + "\n" + Localizer.getText(1446, "", null));
            return 1;
        } else {
            TipDialog.showWarning(Localizer.getText(1520, "", null));
            return -1;
        }
    }

    public static void loadItemTable(String param0) {
        if (param0.equals("")) {
            fillBuffer(-1);
            return;
        }
        if (param0.equals("")) {
            fillBuffer(-2);
            return;
        }
        if (param0.equals("")) {
            fillBuffer(-3);
            return;
        }

        fillBuffer(0);

        String[] lines = ExtAPI.split(param0, "\n");
        int lineCount = lines != null ? lines.length : 0;

        String[] keys = new String[lineCount];
        String[] names = new String[lineCount];
        String[] ids = new String[lineCount];
        String[] levels = new String[lineCount];
        String[] descs = new String[lineCount];
        String[] aliases = new String[lineCount];
        int[] counts1 = new int[lineCount];
        int[] counts2 = new int[lineCount];
        int[] counts3 = new int[lineCount];
        byte[] flags1 = new byte[lineCount];
        String[] iconTypes = new String[lineCount];
        byte[] flags2 = new byte[lineCount];

        // 分类统计
        int[] typeCount = new int[tabKeys.length];
        for (int i = 0; i < lineCount; i++) {
            String[] fields = ExtAPI.split(lines[i], "");
            keys[i] = fields[0];
            names[i] = fields[1];

            // 匹配 tabKeys 确定数组索引，未匹配时归入 2
            int keyIndex = 2;
            for (int j = 0; j < tabKeys.length; j++) {
                if (tabKeys[j].equals(keys[i])) {
                    keyIndex = j;
                    break;
                }
            }
            typeCount[keyIndex]++;

            levels[i] = fields[2];
            descs[i] = fields[3];
            aliases[i] = fields[4];
            counts1[i] = BaseUtil.intValue(fields[5]);
            counts2[i] = BaseUtil.intValue(fields[6]);
            flags1[i] = (byte) BaseUtil.intValue(fields[7]);
            iconTypes[i] = fields[8];
            flags2[i] = (byte) BaseUtil.intValue(fields[9]);
            counts3[i] = BaseUtil.intValue(fields[10]);
            ids[i] = fields[11];
        }
        String appIdStr = "" + AppConfig.getAppId();
        for (int cat = 0; cat < tabKeys.length; cat++) {
            int idx = 0;
            for (int i = 0; i < lineCount; i++) {
                if (!keys[i].equals(tabKeys[cat])) {
                    continue;
                }
                if (serverNames[cat] == null || serverNames[cat].length <= 0) {
                    // 初始化所有数组
                    serverNames[cat] = new String[typeCount[cat]];
                    idTable[cat] = new String[typeCount[cat]];
                    itemLevels[cat] = new String[typeCount[cat]];
                    itemDescs[cat] = new String[typeCount[cat]];
                    flagTable[cat] = new byte[typeCount[cat]];
                    itemCounts[cat] = new int[typeCount[cat]];
                    countTable[cat] = new int[typeCount[cat]];
                    itemIcons[cat] = new String[typeCount[cat]];
                    itemFlags[cat] = new byte[typeCount[cat]];
                    itemAliases[cat] = new String[typeCount[cat]];
                    serverExtras[cat] = new String[typeCount[cat]][];
                    itemCounts2[cat] = new int[typeCount[cat]];
                }
                serverNames[cat][idx] = names[i];
                itemLevels[cat][idx] = levels[i];
                itemDescs[cat][idx] = descs[i];
                flagTable[cat][idx] = flags2[i];
                itemCounts[cat][idx] = counts2[i];
                countTable[cat][idx] = counts3[i];
                itemIcons[cat][idx] = iconTypes[i];
                itemFlags[cat][idx] = flags1[i];
                // 解析aliases
                String[] aliasList = ExtAPI.split(aliases[i], "");
                itemAliases[cat][idx] = aliasList[0];
                if (aliasList.length > 1) {
                    // 有多个别名
                    serverExtras[cat][idx] = new String[aliasList.length - 1];
                    for (int a = 0; a < aliasList.length - 1; a++) {
                        serverExtras[cat][idx][a] = aliasList[a + 1];
                    }
                    // 别名长度>=6：添加assets版本
                    if (aliasList.length >= 6) {
                        String verStr = GameConfig.getAssetsVersion() + "";
                        serverExtras[cat][idx][0] = serverExtras[cat][idx][3] + verStr;
                        serverExtras[cat][idx][1] = serverExtras[cat][idx][4] + verStr;
                    }
                } else {
                    // 只有一个别名，用appId作为默认值
                    serverExtras[cat][idx] = new String[]{appIdStr + "", appIdStr + ""};
                }
                itemCounts2[cat][idx] = counts1[i];
                idTable[cat][idx] = ids[i];
                idx++;
            }
        }
        resetServiceList();
    }

    public static boolean isSymbolOnly(String param0) {
        int var1 = 0;
        for(; var1 < param0.length(); ++var1) {
            if (BaseUtil.isDigitalOrEn(param0.substring(var1, var1 + 1))) {
                return false;
            }
        }
        return true;
    }

    public static long baseTime;

    public static void sendTimeRequest() {
        PacketBuffer.add((short) 4107, packLong(baseTime));
    }

    public static void receiveReply(String var0) {
        TipDialog.setVisible(false);
        byte var1 = BaseIO.readByte(var0);
        String var2 = BaseIO.readUTF(var0);
        if (var1 == 0) {
            PacketBuffer.add((short) 4100, buildGameLoginData());
            TipDialog.showNotice(Localizer.getText(1614, "", null));
        } else {
            TipDialog.showWarning(var2);
        }

    }

    public static void startDownload(String var0) {
        if (var0.equals("")) {
            TipDialog.showWarning(Localizer.getText(1526, "", null));
        } else {
            TipDialog.setVisible(false);
            stage = 4;
            reloadPanelSize();
            DialogUi.showDialogText(var0, 0);
        }

    }

    public static boolean isRestrictedDevice() {
        return GameConfig.getChannelNum().startsWith("") || GameConfig.getChannelNum().startsWith("") || GameConfig.getChannelNum().startsWith("") || GameConfig.getChannelNum().startsWith("") || GameConfig.getChannelNum().startsWith("") || GameConfig.getChannelNum().startsWith("") || GameConfig.getChannelNum().startsWith("") || GameConfig.getChannelNum().startsWith("") || GameConfig.getMotherChannelId().startsWith("") || GameConfig.getChannelId().startsWith("");
    }

    public static boolean loaded;

    public static boolean accountChecked;

    public static boolean autoLoginDone;

    public static boolean dataSent;

    public static int requiredCount;

    public static String hintText3;

    public static boolean rememberPassword = true;

    public static void logEvent(int param0, int param1) {
        String param9;
        if (param1 == 31) {
            inputAccount = inputAccount + "" + param1 + "" + param0;
            param9 = "";
        } else if (param1 == 32) {
            inputAccount = inputAccount + "" + param1 + "" + param0;
            param9 = "";
        } else {
            if (param1 != 33) {
                return;
            }
            inputAccount = inputAccount + "" + param1 + "" + param0;
            param9 = "";
        }
        currentRequest = param1 - 30 + "" + param0 + "";
        String param6 = "" + AppConfig.getSystemInfo() + "" + AppConfig.getChannelCode();
        if (PassportSender.enqueue(50, buildAreaUrlWithArgs(accountName3, "", areaCode, "", AppConfig.getAppId(), AppConfig.getChannelId(), param6, AppConfig.getChannelId(), 36, param0, param1, param9)) && !autoLoginDone) {
            dataSent = true;
        }
        bakloadPending = true;
    }

    public static boolean bakloadPending;

    public static void loadTable(String param0) {
        String[] param3 = ExtAPI.split(param0, "");
        if (param3 == null || param3.length <= 0) {
            TipDialog.showWarning(Localizer.getText(1530, "", null));
            if (nextState != 5) {
                initMain();
                setSubState((byte)3);
                nextState = 5;
            }
            return;
        } else if (param3[0].equals("")) {
            int param6 = param3.length > 2 ? BaseUtil.intValue(param3[1]) : -1;
            if (!fitsFields(param6, 4, 2, param3.length - 1)) {
                showTableError();
                return;
            }
            timeStamps = new long[param6];
            levelNames = new String[param6];
            roleIcons = new int[param6];
            itemTypes = new byte[param6];
            itemLabels = new String[param6];
            itemExtras = new String[param6];
            int param7 = 2;
            for (int i = 0; i < param6; i++) {
                timeStamps[i] = BaseUtil.longValue(param3[param7++]);
                levelNames[i] = param3[param7++];
                itemTypes[i] = (byte) BaseUtil.intValue(param3[param7++]);
                roleIcons[i] = BaseUtil.intValue(param3[param7++]);
                itemLabels[i] = null;
                itemExtras[i] = null;

            }
            indexMap = new int[1][];
            int param8 = BaseUtil.intValue(param3[param7++]);
            if (!fitsFields(param8, 1, param7, param3.length - 1)) {
                showTableError();
                return;
            }
            fileCount = param8;
            cachedItemCount = 0;
            fileNames = new String[param8];
            String[] param9 = new String[param8];
            int count = 0;
            for (int i = 0; i < param8; i++) {
                fileNames[i] = param3[param7++];
                param9[i] = fileNames[i];
                for (int param11 = 0; param11 < idTable[2].length; param11++) {
                    if (param9[i].equals(idTable[2][param11])) {
                        count++;
                        break;
                    }
                }
            }
            // 每项在 idTable[2] 中的位置，未找到为 -1
            indexMap[0] = new int[param8];
            for (int i = 0; i < param8; i++) {
                indexMap[0][i] = -1;
            }
            for (int i = 0; i < count; i++) {
                for (int param11 = 0; param11 < idTable[2].length; param11++) {
                    if (param9[i].equals(idTable[2][param11])) {
                        indexMap[0][i] = param11;
                        break;
                    }
                }
            }
            String param12 = param3[param7++];
            resetStartup();
            nextState = 9;
            TipDialog.setVisible(false);
        } else if (param3[0].equals("")) {
            int param6 = param3.length > 2 ? BaseUtil.intValue(param3[1]) : -1;
            if (!fitsFields(param6, 4, 2, param3.length - 1)) {
                showTableError();
                return;
            }
            timeStamps = new long[param6];
            levelNames = new String[param6];
            roleIcons = new int[param6];
            itemTypes = new byte[param6];
            itemLabels = new String[param6];
            itemExtras = new String[param6];
            int param7 = 2;
            for (int i = 0; i < param6; i++) {
                timeStamps[i] = BaseUtil.longValue(param3[param7++]);
                levelNames[i] = param3[param7++];
                itemTypes[i] = (byte) BaseUtil.intValue(param3[param7++]);
                roleIcons[i] = BaseUtil.intValue(param3[param7++]);
                itemLabels[i] = null;
                itemExtras[i] = null;

            }
            indexMap = new int[2][];
            int param8 = BaseUtil.intValue(param3[param7++]);
            if (!fitsFields(param8, 1, param7, param3.length - 1)) {
                showTableError();
                return;
            }
            String[] param9 = new String[param8];
            int count = 0;
            for (int i = 0; i < param8; i++) {
                param9[i] = param3[param7++];
                for (int param11 = 0; param11 < idTable[2].length; param11++) {
                    if (param9[i].equals(idTable[2][param11])) {
                        ++count;
                        break;
                    }
                }
            }
            indexMap[1] = new int[count];
            for (int i = 0; i < param8; i++) {
                for (int param11 = 0; param11 < idTable[2].length; param11++) {
                    if (param9[i].equals(idTable[2][param11])) {
                        if (i < indexMap[1].length) {
                            indexMap[1][i] = param11;
                        }
                        break;
                    }
                }
            }
            int param16 = BaseUtil.intValue(param3[param7++]);
            if (!fitsFields(param16, 1, param7, param3.length - 1)) {
                showTableError();
                return;
            }
            String[] param17 = new String[param16];
            count = 0;
            for (int i = 0; i < param16; i++) {
                param17[i] = param3[param7++];
                for (int param19 = 0; param19 < idTable[2].length; param19++) {
                    if (param17[i].equals(idTable[2][param19])) {
                        ++count;
                        break;
                    }
                }
            }
            indexMap[0] = new int[count];
            for (int i = 0; i < param16; i++) {
                for (int param19 = 0; param19 < idTable[2].length; param19++) {
                    if (param17[i].equals(idTable[2][param19])) {
                        if (i < indexMap[0].length) {
                            indexMap[0][i] = param19;
                        }
                        break;
                    }
                }
            }
            String param20 = param3[param7++];
            resetStartup();
            nextState = 9;
            TipDialog.setVisible(false);
        } else {
            if (param3.length == 1) {
                TipDialog.showWarning(Localizer.getText(1530, "", null));
            } else if (isChannelWhitelisted()) {
                TipDialog.showWarning(Localizer.getText(2771, "", null));
            } else {
                TipDialog.showWarning(param3[1]);
            }
            if (nextState != 5) {
                initMain();
                setSubState((byte)3);
                nextState = 5;
            }
        }
    }

    private static boolean fitsFields(int count, int size, int start, int end) {
        return count >= 0 && start <= end && count <= (end - start) / size;
    }

    private static void showTableError() {
        TipDialog.showWarning(Localizer.getText(1530, "", null));
        if (nextState != 5) {
            initMain();
            setSubState((byte)3);
            nextState = 5;
        }
    }

    public static void loadRows(String param0) {
        String[] param3 = ExtAPI.split(param0, "");
        if (param3[0].startsWith("")) {
            if (BaseUtil.intValue(param3[0]) < 0) {
                TipDialog.showWarning(param3[1]);
                if (GameFlow.getScene() != 24) {
                    initSession();
                }
                return;
            }
        }
        param3 = ExtAPI.split(param0, "\n");
        int param4 = param3.length - 1;
        activityIndex = param4;
        listIds = new String[activityIndex];
        rowValues = new int[activityIndex];
        rowTypes = new String[activityIndex];
        rowTags = new String[activityIndex];
        cachedItems = new String[activityIndex];
        listUrls = new String[activityIndex];
        rowFlags = new byte[activityIndex];
        for (int i = 0; i < param4; i++) {
            String[] param5 = ExtAPI.split(param3[i], "");
            if (param5.length > 0) {
                listIds[i] = param5[0];
                if (BaseUtil.isDigital(param5[1])) {
                    rowValues[i] = BaseUtil.intValue(param5[1]);
                }
                rowTypes[i] = param5[2];
                rowTags[i] = param5[3];
                cachedItems[i] = param5[4];
                if (BaseUtil.isDigital(param5[5])) {
                    rowFlags[i] = (byte) BaseUtil.intValue(param5[5]);
                }
            } else {
                listIds[i] = "";
                rowValues[i] = 0;
                rowTypes[i] = "";
                rowTags[i] = "";
                cachedItems[i] = "";
                rowFlags[i] = 0;
            }
        }
        String[] param6 = ExtAPI.split(param3[param4], "");
        if (BaseUtil.isDigital(param6[0])) {
            BaseUtil.intValue(param6[0]);
        }
        if (BaseUtil.isDigital(param6[1])) {
            BaseUtil.intValue(param6[1]);
        }
        if (BaseUtil.isDigital(param6[2])) {
            BaseUtil.intValue(param6[2]);
        }
        if (BaseUtil.isDigital(param6[3])) {
            BaseUtil.intValue(param6[3]);
        }
        if (GameFlow.getScene() == 24) {
            MailScreen.initAnnounceLayout();
        } else if (GameFlow.getScene() == 84) {
            MenuScreen.initList();
            FirstMenuScreen.netPending = true;
            TipDialog.setVisible(false);
        } else {
            if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                MenuScreen.initList();
                return;
            }

            if (MenuScreen.subScreenId == 12) {
                MenuScreen.initList();
            }
        }
    }

}
