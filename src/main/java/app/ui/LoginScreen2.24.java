package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.data.GameClock;
import app.data.GameSettings;
import app.data.Localizer;
import app.data.ResIdMapper;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.net.PacketBuffer;
import app.net.PassportSender;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

// This file is one piece of the login screen class. It covers the login request flow, bulletin
// listing and reading, account and country requests, page navigation and reply handling.
// Members used here but declared in other parts of the class:
//   public static void resetLayout()
//   public static void advanceState()
//   public static void resetState()
//   public static void generateRandomRoleName()
//   public static void onLoginTap()
//   public static void sendTimeRequest()
//   public static byte[] buildGameLoginData()
//   public static void loadServerList(int tabIndex)
//   public static void sendCountryRequest(int first, int second)
//   public static void logEvent(int page, int index)
//   public static void loadNoticeData(String key)
//   public static void setHostInfo(String host, int slot, int serverNo, int channel)
//   public static void setSessionKey(String key, long id)
public class LoginScreen2 {
    public static String hostName;

    public static String helpListName = "comlisthelp";
    public static short[] listRect;
    public static short[] bottomRect;
    public static short[] pageBounds;
    public static byte nextState;
    public static byte lastState;

    public static String account = "";  // 账号
    public static String password = ""; // 登录密码

    public static byte noticeType = 0;

    public static String noticeSender = "";

    public static int rows = 3;
    public static int columns = 2;
    public static int cellWidth;
    public static int cellHeight;
    public static int currentPage2;
    public static int lastPage;
    public static int pageCount;   // 某一标签下页码数
    public static int entryCount2;
    public static int tabMode;
    public static int tabIndex2;
    public static int selectedCell;
    public static byte loadStage;
    public static boolean accountChecked;
    public static boolean listLoaded;
    public static boolean autoLoginDone;
    public static boolean hasPendingKey = false;
    public static String[] itemTitles;
    public static String[] itemContents;
    public static String[] itemAuthors;
    public static String[] itemDates;
    public static String[] itemLabels2;
    public static int[] itemPriorities;
    public static int[] itemSizes;
    public static short[] itemStatus;
    public static short[] itemTypes2;
    public static int[] itemCounts3;
    public static long[] itemTimes;
    public static int[] backRect;
    public static long bulletinTime;
    public static long countryTime;
    public static String accountName = "";

    public static String countryName;
    public static long bulletinId;
    public static String[] bulletinTitles;
    public static int channelId;
    public static long lastLoginTime = 0L;
    public static String keyText = "";
    public static String currentServerKey = "";

    public static String lastInput;
    public static String lastMessage;
    public static String pendingText;
    public static String sessionKey = "";  // 会话密钥
    public static String accountDomain = "";
    public static String inputName;
    public static String inputCode;
    public static boolean bakloadPending;
    public static byte bakloadAttempt;
    public static byte bakloadRetries;
    public static int fileCount;
    public static int cachedItemCount;
    public static String currentRequest;
    public static String[] fileNames;
    public static String[][] serverNames;
    public static String[][] idTable;
    public static int[][] indexMap;
    // [i][3] 为该类区服的总数，连网取区表时使用
    public static int[][] levelCounts;
    public static String[] countryNames2;
    public static boolean rememberPassword = true;
    public static int[] countryIndexes;
    public static int sessionSlot;
    public static int serverNo;
    public static int loginCount;
    public static boolean dataSent;
    public static boolean experienceMode;

    public static byte reloginCode;
    public static byte loginOkCode;
    public static byte loginDataCode;
    public static byte dataSyncCode;
    public static byte wrongPasswordCode;
    public static byte accountLockedCode;
    public static byte serverMessageCode;
    public static byte noopCode;
    public static byte bannedCode;
    public static byte ipLimitCode;
    public static int fileIndex;
    public static int serverCount;

    public static byte stage;

    public static byte[][] rawDataBlocks;
    public static short[] itemTypes;
    public static int pendingRequests;

    /**
     * 读取一条国家数据，按国家名存入对应下标
     *
     * @param bytes 数据流名
     * @param quiet 不提示 quiet=0
     */
    public static void loadItemData(String bytes, int quiet) {
        if (itemTitles == null) {
            itemTitles = new String[countryIndexes.length];
            itemContents = new String[countryIndexes.length];
            itemAuthors = new String[countryIndexes.length];
            itemDates = new String[countryIndexes.length];
            itemLabels2 = new String[countryIndexes.length];
            itemPriorities = new int[countryIndexes.length];
            itemSizes = new int[countryIndexes.length];
            itemStatus = new short[countryIndexes.length];
            itemTypes2 = new short[countryIndexes.length];
            itemCounts3 = new int[countryIndexes.length];
            itemTimes = new long[countryIndexes.length];
        }
        String title = BaseIO.readUTF(bytes);
        String content = BaseIO.readUTF(bytes);
        int idx = 0;
        for (int i = 0; i < countryNames2.length; i++) {
            if (countryNames2[i].equals(content)) {
                idx = i;
                break;
            }
        }
        itemTitles[idx] = title;
        itemContents[idx] = content;
        itemAuthors[idx] = BaseIO.readUTF(bytes);
        itemDates[idx] = BaseIO.readUTF(bytes);
        itemLabels2[idx] = BaseIO.readUTF(bytes);
        itemPriorities[idx] = BaseIO.readInt(bytes);
        itemSizes[idx] = BaseIO.readInt(bytes);
        itemStatus[idx] = BaseIO.readShort(bytes);
        itemTypes2[idx] = BaseIO.readShort(bytes);
        itemCounts3[idx] = BaseIO.readInt(bytes);
        itemTimes[idx] = BaseIO.readLong(bytes);

        // 跳过其余字段
        BaseIO.readLong(bytes);
        BaseIO.readInt(bytes);
        BaseIO.readLong(bytes);
        if (quiet != 0) {
            TipDialog.showWarning(Localizer.getText(590, "di_提示国家加载", null));
        }
    }

    /**
     * 设置公告信息；标题为空时换成默认标题，否则发送者或国家为空时换成默认文字
     *
     * @param iconId 图标ID，经映射后保存
     */
    public static void setNotice(long time, long lastLoginTime, int iconId,
                                 String name, String title, byte content,
                                 String sender, String country) {
        LoginScreen2.lastLoginTime = time;
        keyText = name;
        bulletinTime = lastLoginTime;
        countryTime = ResIdMapper.mapResId((short) iconId);
        currentServerKey = title;
        noticeType = content;
        noticeSender = sender;
        countryName = country;

        if (title.equals("")) {
            currentServerKey = Localizer.getText(2043, "di_标题无", null);
        } else if (noticeSender.equals("")) {
            noticeSender = Localizer.getText(2043, "di_标题无", null);
        } else if (countryName.equals("")) {
            countryName = Localizer.getText(1580, "di_请选择", null);
        }
    }

    /**
     * 获取公告列表
     */
    public static void requestBulletinList(int page) {
        PassportSender.enqueue(57,
                new String("common/bulletin/list.action?"
                        + "session=" + PassportSender.getSessionToken()
                        + "&currentPage=" + (page)
                        + "&target=1,2,3,4,5,7,8,9,10,11,91"
                ));
    }

    /**
     * 布局按钮组：在 listRect 中按 rows 行、columns 列排布按钮，横向间隔10px，纵向间隔8px
     */
    public static void layoutPages(String groupName, int entryCount) {
        short x = listRect[0],
                y = listRect[1],
                w = listRect[2],
                h = listRect[3];
        LoginScreen2.tabIndex2 = entryCount;
        cellWidth = (w - (columns + 3) * 10) / columns; // 按钮宽
        cellHeight = (h - (rows + 2) * 8) / rows; // 按钮高

        // 按钮页在列表区域内居中
        int pageWidth = cellWidth * columns + (columns - 1) * 10;
        int pageHeight = cellHeight * rows + (rows - 1) * 8;
        pageBounds = new short[]{
                (short) (x + (w - pageWidth) / 2),
                (short) (y + (h - pageHeight) / 2),
                (short) pageWidth,
                (short) pageHeight
        };

        CommandGroupTable.removeGroup(groupName, true);
        CommandGroupTable.addGroup(groupName);
        int cellX = pageBounds[0];
        int cellY = pageBounds[1];
        currentPage2 = 1;
        lastPage = tabIndex2 % (rows * columns);
        entryCount2 = tabIndex2 >= rows * columns ? rows * columns : tabIndex2;
        pageCount = tabIndex2 / (rows * columns) + ((tabIndex2 % (rows * columns)) == 0 ? 0 : 1);
        if (lastPage == 0) {
            if (pageCount == 1) {
                lastPage = entryCount2;
            } else {
                lastPage = columns * rows;
            }
        }

        String[] buttonNames = new String[entryCount2];
        for (int i = 0; i < entryCount2; i++) {
            buttonNames[i] = groupName + "name" + i;
            // 创建了按钮文字名字
            CommandTable.addCommandValues(buttonNames[i], cellWidth, cellHeight);
            if (i < rows * columns) {
                if (i != 0 && i % columns == 0) {
                    cellX = pageBounds[0];
                    cellY += cellHeight + 8;
                    CommandGroupTable.addCommand(groupName, buttonNames[i], cellX, cellY);
                    cellX += cellWidth + 10;
                } else {
                    CommandGroupTable.addCommand(groupName, buttonNames[i], cellX, cellY);
                    cellX += cellWidth + 10;
                }
            }
        }
        selectedCell = 0;
        BaseInput.clearText();
    }

    /**
     * 加载某条公共信息
     *
     * @param id 公告id序号
     */
    public static void requestBulletinRead(String id) {
        PassportSender.enqueue(58, new String("common/bulletin/read.action?"
                + "session=" + PassportSender.getSessionToken()
                + "&bulletinId=" + id
                + "&target=1,6,91"
        ));
    }

    /**
     * 创建角色请求的应答
     *
     * @param bytes 应答数据
     * 结果 0:成功, 1:名称不可用, 2:角色已存在, 3:角色数已达上限, 4:未知错误, 其他:显示服务器消息
     */
    public static void onCreatePlayerReply(byte[] bytes) {
        BaseIO.openDis(bytes, "createPlayer");
        byte result = BaseIO.readByte("createPlayer");
        String string = BaseIO.readUTF("createPlayer"); // msg
        if (result == 0) {
            TipDialog.showNotice(Localizer.getText(2075, "di_登录国家", null)); // 0成功
            sendTimeRequest();
        } else if (result == (byte) 1) {
            TipDialog.showWarning(Localizer.getText(1496, "di_提示创败名不", null));
        } else if (result == (byte) 2) {
            TipDialog.showWarning(Localizer.getText(1497, "di_提示创败已在", null));
        } else if (result == 3) {
            TipDialog.showWarning("角色数已达上限");
        } else if (result == (byte) 4) {
            TipDialog.showWarning(Localizer.getText(1499, "di_提示创败未知", null));
        } else {
            TipDialog.showWarning(string);
        }
        BaseIO.closeDis("createPlayer");
    }

    /**
     * 翻页
     *
     * @param nextPage 0上一页，1输入页码，2下一页
     */
    public static void navigatePage(int nextPage) {
        int k = 0;
        if (nextPage == 0) {
            if (currentPage2 != 1 && pageCount != 1) {
                if (tabMode == 0) {
                    k = 1;
                } else if (tabMode == 1) {
                    if (serverNames[0].length > 0) {
                        k = 0;
                    } else {
                        k = 2;
                    }
                } else {
                    k = tabMode;
                }
                if (currentPage2 == 2) {
                    --currentPage2;
                    entryCount2 = rows * columns;
                } else if (serverNames[k][(currentPage2 - 2) * rows * columns] != null
                        && serverNames[k][(currentPage2 - 1) * rows * columns - 1] != null) {
                    --currentPage2;
                    entryCount2 = rows * columns;
                } else {
                    // 上一页数据未取到，联网加载
                    loadData("pre", (currentPage2 - 1), (k + 31));
                }
            }
        } else if (nextPage == 1) {
            if (pageCount > 1) {
                BaseInput.showText("compage", Localizer.getText(115, "di_标题输入页码", null),
                        "", 0, 1, 3, 1, false);
            }
        } else if (nextPage == 2 && currentPage2 != pageCount && pageCount != 1) {
            if (tabMode == 0) {
                k = 1;
            } else if (tabMode == 1) {
                if (serverNames[0].length > 0) {
                    k = 0;
                } else {
                    k = 2;
                }
            } else {
                k = tabMode;
            }
            if (serverNames[k][currentPage2 * rows * columns] != null
                    && serverNames[k][(currentPage2 + 1 == pageCount ? currentPage2 * rows * columns + lastPage : (currentPage2 + 1) * rows * columns) - 1] != null) {
                ++currentPage2;
                if (currentPage2 == pageCount) {
                    entryCount2 = lastPage;
                }
            } else {
                // 下一页数据未取到，联网加载
                loadData("post", (currentPage2 + 1), (k + 31));
            }
        }
    }

    /**
     * 读取应答并加载服务器列表
     *
     * @param bytes 数据流名
     */
    public static void onSessionReply(String bytes) {
        byte result = (byte) BaseIO.readByte(bytes);
        ActionDispatcher.dispatch(1, bytes);
        loadServerList(result);
        TipDialog.setVisible(false);
        nextState = 6;
        resetLayout();
    }

    /**
     * 客户端版本检查结果
     *
     * @param latestVersion 最新版本号
     * @param urls          第3项为静态资源根路径
     * @param errorCode     0、1、2时显示对应提示，其他继续登录流程
     */
    public static void onVersionCheck(String compatible, int serverTime, int latestVersion, String clientUrl, String alternateUrl, String[] urls, int errorCode) {
        String resourceUrl1 = clientUrl;
        String resourceUrl2 = alternateUrl;
        int newVersion = latestVersion;

        AppConfig.setAlternateUrl(resourceUrl2);
        AppConfig.setHttpClientUrl(resourceUrl1);
        AppConfig.setRetryCount(newVersion);

        if (urls.length >= 3) {
            String hdScriptPath = urls[2];
            ScriptManager.resourceRoot = hdScriptPath + "HDScript/";
        }

        if (errorCode == 0) {
            TipDialog.showWarning(ConfigValues.messages[32]);
        } else if (errorCode == (byte) 1) {
            TipDialog.showWarning(ConfigValues.messages[33]);
        } else if (errorCode == (byte) 2) {
            TipDialog.showWarning(ConfigValues.messages[34]);
        } else if (newVersion > AppConfig.getChannelCode()
                && GameFlow.currentTimeMs() - ScriptManager.syncTime >= 604800000L) {
            // 有新版本且距上次提示已满7天
            ScriptManager.saveSyncTime(GameFlow.currentTimeMs());
            stage = 5;
            String[] onList = new String[]{"update", TipDialog.returnLabel};
            short[] priorities = new short[]{(short) 3295, (short) 2547};
            String[] labels = new String[]{"版本更新", "返回"};
            String title = Localizer.getText(1515, "re_提示更最新版",
                    new String[][]{{"当前版本", AppConfig.getClientType()}, {"最新版本", "" + newVersion}});
            TipDialog.showList(title, onList, priorities, labels, 0);
            return;
        } else {
            loadStage = 1;
            onLoginTap();
            bulletinTitles = null;
            rawDataBlocks = null;
        }
    }

    public static void setState(byte state) {
        lastState = state;
    }

    /**
     * 按类型联网请求区服列表数据：
     * pre 上一页，post 下一页，digpage 跳页，bakload 后台加载
     *
     * @param queryType 加载类型
     * @param navigator 页码
     * @param indexTemp 区服类型编号
     */
    public static void loadData(String queryType, int navigator, int indexTemp) {
        if (bakloadPending && !queryType.startsWith("bakload")
                && inputName.equals("")) {
            // 后台加载进行中，先记下这次请求
            inputName = new String(
                    queryType + '_' + navigator + '_'
                            + indexTemp);
            hasPendingKey = false;
            return;
        } else if (autoLoginDone && fileCount > 0 && !(cachedItemCount == fileCount)) {
            indexMap[0] = new int[fileCount];
            for (int i = 0; i < fileCount; i++) {
                indexMap[0][i] = -1;
            }
            for (int i = 0; i < fileCount; i++) {
                for (int k = 0; k < idTable[2].length; k++) {
                    if (fileNames[i].equals(idTable[2][k])) {
                        indexMap[0][i] = k;
                        break;
                    }
                }
            }
        }

        if (!inputName.equals("")) {
            // 执行记下的请求
            String[] split = ExtAPI.split(inputName, "_");
            inputCode = split[0];

            if (inputCode.startsWith("digpage")) {
                inputCode = inputCode + "_" + BaseUtil.intValue(split[1]);
            }
            hasPendingKey = true;
            logEvent((BaseUtil.intValue(split[1]) - 1) / 6 + 1,
                    BaseUtil.intValue(split[2]));
            TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            return;
        }

        hasPendingKey = false;
        if (queryType.startsWith("bakload")) {
            if (experienceMode) {
                ++bakloadAttempt;

                // 每页80条，找到还有未取页的区服类型
                for (int i = 0; i < levelCounts.length; i++) {
                    if (bakloadAttempt * 80 >= levelCounts[i][3]) {
                        continue;
                    }
                    String cc = new String("cType=" + AppConfig.getSystemInfo()
                            + "&" + "cVersion=" + AppConfig.getChannelCode());
                    String cmdTarget = "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,30,31,32,33,41,61,91";

                    String accountQuery = buildAreaQuery(

                            sessionKey, account, accountDomain, password,
                            AppConfig.getAppId(), AppConfig.getChannelId(), cc, AppConfig.getChannelId(),

                            80, bakloadAttempt, -1, cmdTarget);

                    PassportSender.enqueue(50, accountQuery);
                    currentRequest = new String((i + 1) + "`" + bakloadAttempt + "`80");
                    dataSent = true;

                    bakloadPending = true;
                    return;
                }
            } else {
                // 补取缺失的大区服务器信息
                for (int i = 0; i < levelCounts.length; i++) {
                    for (int j = 0; j < levelCounts[i][3]; j++) {
                        if (serverNames[i][j] == null) {
                            inputCode = "bakload";
                            logEvent((j / 36) + 1, (i + 31));
                            return;
                        }
                    }
                }

                if (!autoLoginDone) {
                    dataSent = true;
                }
            }

            ++bakloadRetries;
            if (bakloadRetries >= 2) {
                PassportSender.closeAll();
            }
        } else if (queryType.startsWith("pre")) {
            inputCode = "pre";
            logEvent((navigator - 1) / 6 + 1, indexTemp);
            TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
        } else if (queryType.startsWith("post")) {
            inputCode = "post";
            logEvent((navigator - 1) / 6 + 1, indexTemp);
            TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
        } else if (queryType.startsWith("digpage")) {
            inputCode = "digpage_" + navigator;
            logEvent((navigator - 1) / 6 + 1, indexTemp);
            TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
        }
    }

    public static String buildAreaQuery(String session, String username, String domain, String password, String channelId,
                                        String source, String extraParams, String gameKey, int pageSize, int currentPage,
                                        int pageTarget, String target) {
        String accountTemp;
        String regionIdsTemp;
        accountTemp = BaseUtil.urlEncode(username);
        String param = "common/area/list.action?";
        if (session != null && !session.equals("")) {
            param = "common/area/list.action?session=" + session + "&";
        }

        if (!accountTemp.equals("")) {
            param += "username=" + accountTemp;
        }

        if (domain != null && !domain.equals("")) {
            param += "@" + domain;
        }

        if (!accountTemp.equals("")) {
            param += "&password=" + password;
        }

        param += "&channelId=" + channelId;

        param += "&imei=" + BaseExt.getIMEI();

        param += "&macId=" + BaseExt.getMacId();

        param += "&source=" + source;

        if (extraParams != null) {
            regionIdsTemp = extraParams;
            if (!regionIdsTemp.startsWith("&")) {
                regionIdsTemp = "&" + regionIdsTemp;
            }
            param += regionIdsTemp;
        }

        param += "&gameKey=" + gameKey;

        param += "&pageSize=" + pageSize;

        param += "&currentPage=" + currentPage;

        if (pageTarget != -1) {
            param += "&pageTarget=" + pageTarget;
        }

        param += "&target=" + target;
        return param;
    }

    /**
     * 请求注册账号
     *
     * @param realName 真实姓名，与身份证号都不为空时才提交
     * @param idCard   身份证号
     * @param quick    为1时多请求目标4
     */
    public static void requestLogin(String username, String password, String repeatPassword, String realName, String idCard, int quick) {
        String realNameText = realName;
        if (realNameText == null) {
            realNameText = "";
        }
        String idCardText = idCard;
        if (idCardText == null) {
            idCardText = "";
        }
        String extraParams = new String("cType=" + AppConfig.getSystemInfo());
        String target;
        if (quick == 1) {
            target = "1,3,4,81,91";
        } else {
            target = "1,3,81,91";
        }

        String url;
        url = buildAreaUrl(
                username, password, repeatPassword,
                realNameText, idCardText,
                AppConfig.getAppId(), AppConfig.getChannelId(), extraParams,
                target, quick);

        PassportSender.enqueue(51, url);
    }

    public static void requestPasswordChange(String username, String oldPassword, String newPassword, String newPassword2) {
        String usernameEnc = username + "@" + PlatformInfo.getChannelSuffix();
        PassportSender.enqueue(52, (new String("system/user/password.action?"
                + "username=" + usernameEnc
                + "&oldPassword=" + oldPassword
                + "&newPassword=" + newPassword
                + "&repeatPassword=" + newPassword2
        )));

    }

    public static String buildAreaUrl(String username, String password, String repeatPassword, String realName,
                                      String idCard, String channelId, String source, String extraParams,
                                      String target, int quick) {
        String url = "system/user/register.action?";
        String param = "username=" + username;
        url += param;

        param = "password=" + password;
        url += "&" + param;

        param = "repeatPassword=" + repeatPassword;
        url += "&" + param;

        param = "channelId=" + channelId;
        url += "&" + param;

        if (realName != null && !realName.equals("")) {
            if (idCard != null && !idCard.equals("")) {
                param = "realName=" + BaseUtil.urlEncode(realName);
                url += "&" + param;

                param = "IdCard=" + idCard;
                url += "&" + param;
            }
        }

        param = "imei=" + BaseExt.getIMEI();
        url += "&" + param;

        param = "source=" + source;
        url += "&" + param;

        param = ("quick=" + quick);
        url += "&" + param;

        if (extraParams != null) {
            param = extraParams;
            if (!param.startsWith("&")) {
                param = "&" + param;
            }
            url += param;
        }

        param = "target=" + target;
        url += "&" + param;

        param = "cVersion=" + AppConfig.getChannelCode();
        url += ("&" + param);

        return url;
    }

    /**
     * 账号登录的应答
     *
     * @param bytes 应答数据
     */
    public static void onAccountLoginReply(byte[] bytes) {
        BaseIO.openDis(bytes, "accountLogin");
        byte states = BaseIO.readByte("accountLogin");
        long packetId = BaseIO.readLong("accountLogin");
        TipDialog.setVisible(false);
        if (states == loginOkCode) {
            GameFlow.showServerError(-2);
            PacketBuffer.setCurrentPacketId(packetId);
        } else if (states == loginDataCode) {
            PacketBuffer.add((short) 4100, buildGameLoginData());
            GameSettings.saveAccount(account, rememberPassword ? password : "",
                    accountName, rememberPassword);
        } else if (states == reloginCode) {
            GameSettings.saveAccount(account, rememberPassword ? password : "",
                    accountName, rememberPassword);
            PacketBuffer.setCurrentPacketId(packetId);
            loadNoticeData("accountLogin");
        } else if (states == dataSyncCode) {
            setState((byte) 1);
            TipDialog.showNotice(Localizer.getText(1594, "di_国家数据", null));
            sendCountryRequest(1, 3);
        } else if (states == wrongPasswordCode) {
            TipDialog.showWarning(ConfigValues.messages[8]);
        } else if (states == accountLockedCode) {
            TipDialog.showWarning(ConfigValues.messages[9]);
        } else if (states == serverMessageCode) {
            TipDialog.showWarning(BaseIO.readUTF("accountLogin"));
        } else if (states == noopCode) {
        } else if (states == bannedCode) {
            TipDialog.showScrollingText(Localizer.getText(2876, "di_登录封号提示", null), 1);
        } else if (states == ipLimitCode) {
            TipDialog.showScrollingText("IP达到最大登录数，登录失败！", 1);
        } else {
            TipDialog.showWarning(ConfigValues.messages[10]);
        }
        GameClock.load("accountLogin");
        BaseIO.closeDis("accountLogin");
    }

    /**
     * 发送国家信息请求：name 为空时按 id 查询，否则按名称查询
     */
    public static void requestCountryInfo(long type, String data, int pn) {
        byte[] bytes;
        BaseIO.openDos("reqCountryInfo");
        if (data == null) {
            BaseIO.writeByte("reqCountryInfo", (byte) 0);
            BaseIO.writeLong("reqCountryInfo", type);
        } else {
            BaseIO.writeByte("reqCountryInfo", (byte) 1);
            BaseIO.writeUTF("reqCountryInfo", data);
        }
        BaseIO.writeByte("reqCountryInfo", (byte) pn);
        bytes = BaseIO.dos2DataArray("reqCountryInfo");
        BaseIO.closeDos("reqCountryInfo");

        PacketBuffer.add((short) 4106, bytes);
    }

    public static byte[] packLong(long value) {
        byte[] bytes;
        BaseIO.openDos("data");
        BaseIO.writeLong("data", value);
        bytes = BaseIO.dos2DataArray("data");
        BaseIO.closeDos("data");
        return bytes;
    }

    public static byte[] packLoginInfo(String name, byte flag, int type, long id) {
        byte[] bytes;
        BaseIO.openDos("data");
        BaseIO.writeUTF("data", name);
        BaseIO.writeByte("data", flag);
        BaseIO.writeByte("data", (byte) type);
        BaseIO.writeLong("data", id);
        bytes = BaseIO.dos2DataArray("data");
        BaseIO.closeDos("data");
        return bytes;
    }

    /**
     * 发送登录基础信息
     */
    public static void sendLoginBaseInfo(String first, String second, String third) {
        byte[] mBaseInfo;
        BaseIO.openDos("loginBaseinfo");
        BaseIO.writeUTF("loginBaseinfo", first);
        BaseIO.writeUTF("loginBaseinfo", second);
        BaseIO.writeUTF("loginBaseinfo", third);
        mBaseInfo = BaseIO.dos2DataArray("loginBaseinfo");
        BaseIO.closeDos("loginBaseinfo");

        PacketBuffer.add((short) 4099, mBaseInfo);
    }

    public static void init() {
        nextState = 3;
        advanceState();
        resetState();

        setHostInfo(hostName, sessionSlot, serverNo, channelId);
        setSessionKey(lastMessage, bulletinId);

        generateRandomRoleName();
        loadData("bakload", 0, 0);
    }
}
