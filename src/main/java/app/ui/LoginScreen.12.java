package app.ui;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.AppConfig;
import app.GameFlow;
import app.data.Localizer;
import app.net.PacketBuffer;
import app.net.PassportSender;
import app.ui.shell.ShellHost;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.VerticalScrollCache;

/**
 * 登录流程核心类 (UI + 业务同一类，辅助进入游戏流程)
 */
public class LoginScreen {

    public static int actionCode;

    public static String browserUrl;

    public static String pendingFilePath;
    public static byte countryState;
    public static short[] countryCodes;
    public static short selectedCountry;
    public static short chooseCountryValue;
    public static long[][] countryIds;
    public static String[][] countryCodeStrings;

    public static boolean hasNewInput;
    public static int nextScreen;

    public static byte buttonMode;

    public static int panelBottom;
    public static int listWidth;

    public static final int bottomMargin = TipDialog.getItemHeight(8);

    public static int panelWidth2;
    public static short panelWidth;

    public static int bottomMargin2;
    public static int bottomMargin3;
    public static int bottomMargin4;

    public static short[][] connectCodesA;

    public static short[][] connectCodesB;

    public static byte[] connectFlags;

    public static String activityText;

    public static String nameStr;
    public static String[] optionNames;
    public static byte[][] packetCodes;
    public static int layerId;
    public static byte entryState;

    public static long lastTickMs;

    public static boolean dialogOpen;

    public static String infoText;
    public static String[] infoLines;
    public static String homeText;
    public static String[] homeLines;

    public static String accountName;
    public static String accountCode;
    public static String sysDetailKey;
    public static String detailText;
    public static int hintCol;

    public static String lastAccount;

    public static int downloadPhase;

    public static String[] helpLines;

    public static int currentState;

    public static String realNameStatus;
    public static String realNameText;
    public static String idCardText;

    /**
     * 打开下载链接并退出；"-1" 表示没有可用链接
     */
    public static void openDownloadUrl(String url) {
        if (url.equals("-1")) {
            if (ScriptManager.getPlatformCode() == 1) {
                TipDialog.showWarning(Localizer.getText(1529, "", null));
            } else {
                TipDialog.showWarning(Localizer.getText(1529, "", null));
            }
        } else {
            browserUrl = url;
            if (!url.equals("")) {
                BaseUtil.browseURL(browserUrl);
                ShellHost.release();
                BaseUtil.exit();
            }
        }
    }


    /* 将 long 写成字节数组 */
    public static byte[] longToBytes(long value) {
        BaseIO.openDos("data");
        BaseIO.writeLong("data", value);
        byte[] data = BaseIO.dos2DataArray("data");
        BaseIO.closeDos("data");
        return data;
    }

    /**
     * 系统详情面板布局
     * 
     * @param detail
     */
    public static void layoutSysDetail(String detail) {

        int y = TipDialog.dialogY + TipDialog.dialogHeight - 5 - bottomMargin3;
        panelWidth = (short) (TipDialog.dialogWidth - 15);
        panelBottom = TipDialog.bottomLimit - 15 - bottomMargin3;
        String[] items = { "" };
        MenuBuffer.removeMenu("sysDetail", true);
        CommandBuffer.add(items[0], 8, 2547, 2547, "", bottomMargin2);
        if (MenuBuffer.addGroup("sysDetail") == 0)
            MenuBuffer.addPositionedItem("sysDetail", items[0],
                    TipDialog.dialogX + TipDialog.dialogWidth - 5 - bottomMargin2, y);
        MenuBuffer.setSelected("sysDetail", 1);

        VerticalScrollCache.removeEntry(sysDetailKey);
        VerticalScrollCache.addEntry(sysDetailKey, new short[] { (short) (TipDialog.dialogX + 5),
                (short) (TipDialog.cmdY + 10 + (bottomMargin4 + 6)), panelWidth,
                (short) (panelBottom - (bottomMargin4 + 11) - 10) });
        if (detail != null) {
            int height = TipDialog.measureWrappedHeight(detail, panelWidth - 30);
            detailText = detail;
            VerticalScrollCache.setRange(sysDetailKey, panelWidth - 10, height);
        }

        hintCol = 0;
    }

    public static void layoutRegionPanel() {
        int mode;

        if (accountName.equals("") || accountCode.equals("")) {
            mode = 3;
        } else {
            if (accountCode.length() < 6) {
                mode = 5;
            } else {
                mode = 12;
            }
        }

        showListByIndex(mode);
    }

    /**
     * 国家/地区选择列表
     * 
     * @param countryIndex
     */
    public static void showCountry(short countryIndex) {
        countryState = 0;
        selectedCountry = countryIndex;
        countryCodes = new short[countryIds[countryIndex].length];
        for (int i = 0; i < countryIds[countryIndex].length; i++) {
            countryCodes[i] = MapView.cityCodeFor(countryCodeStrings[countryIndex][i]);
        }

        chooseCountryValue = 55;
        ScrollList.removeList("chooseCountry");
        if (ScrollList.addList("chooseCountry", new short[] {}) == 0) {
            for (int i = 0; i < countryIds[countryIndex].length; i++) {
                ScrollList.appendItemSize("chooseCountry", chooseCountryValue);
            }
        }

        actionCode = panelWidth2 / 3;
        int leftWidth = BaseUtil.getScreenW() * 10 / 240 + 40;
        int rightWidth = BaseUtil.getScreenW() * 10 / 240 + 60;

        String[] buttons = { "", "", "" };
        MenuBuffer.removeMenu("chooseCountry", true);
        CommandBuffer.add(buttons[0], 8, 3137, 3137, "", rightWidth);
        CommandBuffer.add(buttons[1], 8, 3139, 3139, "", rightWidth);
        CommandBuffer.add(buttons[2], 8, 2547, 2547, "", leftWidth);
        int y;
        if (MenuBuffer.addGroup("chooseCountry") == 0) {
            y = TipDialog.dialogY + TipDialog.dialogHeight - 5 - bottomMargin;
            MenuBuffer.addPositionedItem("chooseCountry", buttons[0], TipDialog.dialogX + 5, y);
            MenuBuffer.addPositionedItem("chooseCountry", buttons[1], (BaseUtil.getScreenW() - rightWidth) / 2,
                    y);
            MenuBuffer.addPositionedItem("chooseCountry", buttons[2], TipDialog.dialogX + TipDialog.dialogWidth - 5 - leftWidth,
                    y);
        }
        buttonMode = 0;
    }

    /**
     *  设置加载阶段：0 检查脚本版本，1 下载资源
     */
    public static void setStage(int stage, String resUrl) {
        layerId = stage;
        nameStr = resUrl;
        optionNames = null;
        packetCodes = null;
        if (GameFlow.ready) {
            loggedIn = false;
        } else {
            loggedIn = true;
        }

        if (layerId == 0) {
            downloadPhase = 0;
            ScriptManager.requestScriptList(resUrl);
            TipDialog.showNotice(Localizer.getText(1190, "", null));
            TipDialog.setNoticeMode(false);
            TipDialog.setVisible(false);
            dialogOpen = true;
            lastTickMs = GameFlow.currentTimeMs();
        } else if (layerId == 1) {
            downloadPhase = 2;
            TipDialog.showNotice(Localizer.getText(1456, "", null));
            TipDialog.setNoticeMode(false);
            TipDialog.setVisible(false);
            dialogOpen = true;
        }
    }


    public static void applyPendingFile(String model) {
        if (ScriptManager.getPlatformCode() == 1) {
            if (model != null) {
                pendingFilePath = model;
                LoginScreen2.showTransferInstr(pendingFilePath);
                LoginScreen2.pageState = 4;
            }
        } else {
            if (model != null) {
                pendingFilePath = model;
                entryState = 2;
                ArmyScreen2.openIllustration(pendingFilePath);
            }
        }

        TipDialog.setVisible(false);
    }

    /**
     * 游戏公告列表 
     * @param currentPage
     */
    public static void requestBulletinPage(int currentPage) {
        PassportSender.enqueue(7,
                "common/bulletin/list.action?session=" + PassportSender.getSessionToken() + "&currentPage=" + currentPage + "&target=1,2,3,4,5,7,8,9,10,11,91");
    }

    /**
     * 按索引显示提示按钮列表
     */
    public static void showListByIndex(int index) {
        currentState = index;
        int menuWidth = BaseRes.getResWidth(8126, 0);
        int listWidth = menuWidth + 30;
        short listX = (short) ((BaseUtil.getScreenW() - listWidth) / 2);
        int listY = (short) (DialogUi.screenHeight - 100 - 30) / 2;
        String[] labels = null;

        if (connectCodesA[index] != null && connectCodesA[index].length > 0) {
            int itemWidth = BaseRes.getResWidth(connectCodesA[index][0], 0) + 40;
            labels = new String[connectCodesA[index].length];
            for (int i = 0; i < connectCodesA[index].length; i++) {
                labels[i] = "" + (int) connectCodesA[index][i];
                CommandBuffer.add(labels[i], 1, connectCodesA[index][i], connectCodesB[index][i], null, itemWidth);
            }
        }
        TipDialog.setupList(listX, listY, listWidth, 130, labels,
                (connectFlags[currentState] == 1 ? 40000 : 0), connectFlags[currentState], 0);
    }

    /**
     * 检查版本更新，决定提示更新还是开始加载资源
     */
    public static void checkUpdate(String url, int code, int latestVersion, String httpClientUrl, String alternateUrl,
            String[] scriptList, int showClose) {
        AppConfig.setAlternateUrl(alternateUrl);
        AppConfig.setHttpClientUrl(httpClientUrl);
        AppConfig.setRetryCount(latestVersion);
        if (scriptList.length >= 3) {
            ScriptManager.resourceRoot = scriptList[2] + "COMScript/";
        }

        if (showClose == 0) {
            showListByIndex(32);
            return;

        } else if (showClose == 1) {
            showListByIndex(33);
            return;

        } else if (showClose == 2) {
            showListByIndex(34);
        } else {
            boolean flag = false;
            if (latestVersion > AppConfig.getChannelCode()) {
                // 距上次提示已满 7 天
                long d = (GameFlow.currentTimeMs() - ScriptManager.syncTime);
                if (d >= 1000 * 60 * 60 * 24 * 7)
                    flag = true;
            }
            if (flag) {
                ScriptManager.saveSyncTime(GameFlow.currentTimeMs());
                if (!GameConfig.getMotherChannelId().startsWith("tiantian") && !GameConfig.getMotherChannelId().startsWith("")) {
                    nextScreen = 53;
                }
                String[] items = { "update", TipDialog.closeCommand };
                short[] buttonLabels = { 3295, 2547 };
                String[] commands = { "", "" };
                TipDialog.showList(Localizer.getText(1515, "",
                        new String[][] { { "", AppConfig.getClientType() }, { "", "" + latestVersion } }),
                        items, buttonLabels, commands, 0);
                TipDialog.setNotice(true);
                helpLines = scriptList;
            } else {
                BaseRes.addHttpResChannel(AppConfig.getAlternateUrl(), scriptList[0], 5120);
                BaseRes.setResBufSize(ScriptManager.resBufferSizes[ScriptManager
                        .getSetting(12)]);
                setStage(0, scriptList[1]);
                nextScreen = 40;
            }
        }
    }


    /**
     * 选择角色请求：发送 0x1016 “选择角色”。
     */
    public static void sendCharacterSelect(long characterId) {
        BaseIO.openDos("reqSelCharater");
        BaseIO.writeLong("reqSelCharater", characterId);
        byte[] data = BaseIO.dos2DataArray("reqSelCharater");
        BaseIO.closeDos("reqSelCharater");
        PacketBuffer.add((short) 0x1016, data);
    }

    /**
     * 获取实名模块开关
     */
    public static void requestRealNameSwitch(String channelCode, String clientType) {

        String url = "common/realname/switch.action?channelCode=" + channelCode;

        url += "&clientType=" + clientType;
        PassportSender.enqueue(30, url + "&target=1,2,3");
        realNameStatus = "";
        realNameText = "";
        idCardText = "";
    }

    /**
     * 使用 activityText 登录游戏：为空时提示，否则发送登录包。
     * @return
     */
    public static int submitStoredLogin() {

        if (activityText == null || activityText.equals("")) {
            TipDialog.showWarning(Localizer.getText(1520, "", null));
            return -1;
        }

        sendLoginInfo(activityText, true);
        TipDialog.showNotice(Localizer.getText(1445, "", null) + ":"
                + activityText + "\n" + Localizer.getText(1446, "", null));
        return 1;
    }

    /**
     * 注册请求
     */
    public static void requestRegister(String userName, String password, String repeatPassword, String email, int quick) {
        String name = userName;

        if (GameConfig.getChannelId().equals("") || GameConfig.getChannelId().equals(""))
            name += "";

        String systemInfo = "cType=" + AppConfig.getSystemInfo();

        String target = "";
        if (quick == 1) {
            target = "1,3,4,91";
        }

        String deviceID = AppConfig.getAppId();
        String channelID = AppConfig.getChannelId();
        String url = buildRegisterUrl(name, password, repeatPassword, email, deviceID, channelID, systemInfo, target, quick);
        PassportSender.enqueue(1, url);

    }


    /**
     * 用户登录接口
     * 
     */
    public static void requestLogin(String userName, String password, String session) {


        if ((GameConfig.getChannelId().equals("") || GameConfig.getChannelId().equals("")) 
                && (ChannelConfig.getChannel().equals(ChannelConfig.channelNames[1])))
            userName += "";

        String systemInfo = "cType=" + AppConfig.getSystemInfo() + "&cVersion=" + AppConfig.getChannelCode();
        String deviceID = AppConfig.getAppId();
        String accChannelID = AppConfig.getChannelId();
        String gameKey = AppConfig.getChannelId();
        String target = "";
        String url = buildAreaListUrl(session, userName, password, deviceID, accChannelID, systemInfo, gameKey, target);
        PassportSender.enqueue(0, url);

    }

    /**
     * 修改密码
     */
    public static void requestPasswordChange(String account, String oldPassword, String newPassword, String repeatPassword) {
        String name = account;
        if (GameConfig.getChannelId().equals("") || GameConfig.getChannelId().equals(""))
            name += "";
        PassportSender.enqueue(2, "system/user/password.action?username=" + BaseUtil.urlEncode(name) + "&oldPassword="
                + BaseUtil.urlEncode(oldPassword) + "&newPassword=" + BaseUtil.urlEncode(newPassword) + "&repeatPassword="
                + BaseUtil.urlEncode(repeatPassword));
    }


    /**
     * 进入大区
     */
    public static void requestAreaEnter(String session, String areaKey) {
        PassportSender.enqueue(4, "common/area/enter.action?session=" + session + "&areaKey=" + areaKey);
    }

    /**
     * 构造注册请求 URL 字符串
     */
    public static String buildRegisterUrl(String name, String password, String repeatPassword, String email,
            String channelId, String source, String systemInfo, String target, int quick) {

        String url = "system/user/register.action?username=" + BaseUtil.urlEncode(name) + "&password="
                + BaseUtil.urlEncode(password) + "&repeatPassword=" + BaseUtil.urlEncode(repeatPassword) + "&channelId="
                + channelId + "&source=" + source + "&quick=" + quick;

        if (systemInfo != null) {
            if (!systemInfo.startsWith("&")) {
                systemInfo = "&" + systemInfo;
            }
            url += systemInfo;
        }

        url += "&target=" + target;
        return url;
    }

    /**
     * 构造 区域列表(登录) URL 字符串
     */
    public static String buildAreaListUrl(String session, String userName, String password, String channelId, String source,
            String systemInfo, String gameKey, String target) {
        String url;
        if (session == null || session.equals("")) {
            url = "common/area/list.action?";
        } else {
            url = "common/area/list.action?session=" + session + "&";
        }

        url += "username=" + BaseUtil.urlEncode(userName);

        url += "&password=" + BaseUtil.urlEncode(password);
        url += "&channelId=" + channelId;
        url += "&source=" + source;

        if (systemInfo != null) {
            if (!systemInfo.startsWith("&")) {
                systemInfo = "&" + systemInfo;
            }
            url += systemInfo;
        }

        url += "&gameKey=" + gameKey;

        url += "&target=" + target;

        return url;
    }

    public static int indexOfString(String[] a, String str) {

        if (a != null) {
            for (int i = 0; i < a.length; i++) {
                if (a[i] != null) {
                    if (a[i].equals(str)) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }


    /**
     * 数据转区 发送请求 type:102
     * 
     * @param serverKey 来源大区的区域Key
     * @param characterId 需要转移的角色ID
     * @param destServerKey 转移目标大区的区域Key
     */
    public static void requestMoveData(String serverKey, long characterId, String destServerKey) {

        String url = "/moveData?session=" + PassportSender.getSessionToken() + "&channel=" + AppConfig.getAppId()
                + "&serverKey=" + serverKey + "&characterID=" + characterId + "&destServerKey=" + destServerKey;

        PassportSender.enqueue(102, url);

    }

    /**
     * 发送登录游戏包
     * 
     * @param session
     * @param isLogin
     */
    public static void sendLoginInfo(String session, boolean isLogin) {
        BaseIO.openDos("data");
        BaseIO.writeUTF("data", PassportSender.getPassportTicket());
        BaseIO.writeUTF("data", PassportSender.getSessionToken());
        BaseIO.writeUTF("data", AppConfig.getAppId());
        BaseIO.writeUTF("data", session);
        BaseIO.writeBoolean("data", isLogin);

        byte[] data = BaseIO.dos2DataArray("data");
        BaseIO.closeDos("data");
        PacketBuffer.add((short) 0x1005, data);

    }

    /**
     * 防沉迷账号校验
     */
    public static void requestIndulgeValidate(String email, String password, String realName, String idCard, int isRealName,
           String chargeScene, boolean newInput, boolean indulgeFlag) {

        String url = "/system/user/indulge-in-validate.action?email=" + BaseUtil.urlEncode(email);

        url += "&realName=" + BaseUtil.urlEncode(realName);

        url += "&IdCard=" + BaseUtil.urlEncode(idCard);
        url += "&password=" + BaseUtil.urlEncode(password);
        url += "&channelCode=" + AppConfig.getAppId();
        url += "&gameCode=" + AppConfig.getChannelId();
        url += "&clientCode=" + AppConfig.getSystemInfo();
        url += "&clientVersion=" + AppConfig.getChannelCode();
        url += "";

        url += "&isRealName=" + isRealName;

        PassportSender.enqueue(10, url);
        hasNewInput = newInput;
        lastAccount = email;
        indulgeOption = indulgeFlag;
    }


    /**
	 * 实名认证校验包 (0x1024)：认证ID、票据、真实姓名、身份证，可选监护人信息，最后写入标志 1
     */
    public static void requestFcmVerify(String account, String realName, String idCard, String parentName,
            String parentIdCard, String verifyId) {

    	String gameboxAccount = account + "@gamebox";

        String ticket = PassportSender.getLoginTicket();

		BaseIO.openDos("reqFCMVerify");
		BaseIO.writeUTF("reqFCMVerify", verifyId);
		BaseIO.writeUTF("reqFCMVerify", ticket);
		BaseIO.writeUTF("reqFCMVerify", realName);
		BaseIO.writeUTF("reqFCMVerify", idCard);
		if (parentName != null) {
			BaseIO.writeUTF("reqFCMVerify", parentName);
		}
		if (parentIdCard != null) {
			BaseIO.writeUTF("reqFCMVerify", parentIdCard);
		}
		BaseIO.writeByte("reqFCMVerify", (byte) 1);
		byte[] data = BaseIO.dos2DataArray("reqFCMVerify");
		BaseIO.closeDos("reqFCMVerify");
		PacketBuffer.add((short) 0x1024, data);
    }

    public static boolean loggedIn;

    public static boolean indulgeOption;


    public static void noopText(String context) {

    }

    public static void noopLabel(String view) {

    }

    public static void noop() {

    }

}
