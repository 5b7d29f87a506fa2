package app.ui;

import app.store.ScrollText;

import app.store.VerticalScrollCache;

import app.AppConfig;
import app.GameFlow;
import app.data.GameSettings;
import app.data.Localizer;
import app.net.PassportSender;
import app.ui.platform.DangleSdk;
import app.ui.platform.FacebookSdk;
import app.ui.platform.LenovoSdk;
import app.ui.platform.NineOneIosSdk;
import app.ui.platform.NineOneSdk;
import app.ui.platform.PpSdk;
import app.ui.platform.PpsSdk;
import app.ui.platform.TongbutuiSdk;
import app.ui.platform.UcIosSdk;
import app.ui.platform.UcSdk;
import app.ui.platform.XiaomiSdk;
import app.ui.platform.YouxitangSdk;
import app.ui.platform.ZhangquSdk;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.GfanAPI;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;

public class LoginScreen2 {
    public static byte menuState;
    public static byte noticeState;
    public static int extraCount;
    public static int bindState;
    public static int bindStep;
    public static byte loginAttempts;
    public static String bindMessage;
    public static byte settingsFocus;
    public static boolean bindConfirm;
    public static int confirmStep;
    public static byte loadMode;
    public static String[][] serverNames;
    public static boolean confirmFlag;
    public static byte serverStatus;
    public static String[][] serverCodes;
    public static int pressedButton;
    public static byte subState;
    public static String[][] serverAddresses;
    public static String[][] serverLabels;
    public static byte[][] flagTable;
    public static int[] firstButtonRect;
    public static int[][] serverPorts;
    public static int[] secondButtonRect;
    public static int[][] serverIndexes;
    public static String[][] serverTags;
    public static String[][] serverDescriptions;
    public static byte screenState;
    public static String[][][] serverExtras;
    public static int[] layoutValues;
    public static int layoutValue;
    public static boolean redrawFlag;
    public static int frameCount;
    public static int frameTick;
    public static boolean helpShown;
    public static int activityRow;
    public static byte loginPhase;
    public static boolean activityListDirty;
    public static int scrollOffset;
    public static boolean dialogOpen;
    public static int activityListType;
    public static byte channelFlag;
    public static String[] activityIds;
    public static byte dialogType;
    public static String[] activityTitles;
    public static boolean requireCredentials = true;
    public static short[] activityListArgs;
    public static int[] menuOffsets;
    public static long sessionId;
    public static String helpListKey = "comlisthelp";
    public static String[] activityContents;
    public static int selectedRow;
    public static int totalRows;
    public static String inputText = "";
    public static String account = "";
    public static String password = "";
    public static boolean rememberPassword = true;
    public static String activityListKey = "activitylist";
    public static int activityPage = 1;
    public static String noticeDetailKey = "acnoiceDetail";
    public static int[] settingValues = new int[17];
    public static String tokenText = "";
    public static String savedPassword = "";
    public static String extraText = "";
    public static boolean autoLogin = false;
    public static String errorText = "";
    public static boolean externalLogin = false;
    public static String roleName = "";
    public static long roleSeed = 1L;
    public static String selectPrompt = Localizer.getText(1580, "di_\u8bf7\u9009\u62e9", null);
    public static int selectedServer = -1;
    public static String loginListKey = "comlistLogin";
    public static String cipherKey = "REPLACE_WITH_24_CHAR_KEY";
    public static String channelParam = "";
    public static long lastRequestTime = 0L;
    public static String selectedServerText = "";
    public static String accountExtra = "";
    public static String externalAccount;
    public static String externalPassword;
    public static String externalResponse;
    public static long pendingRoleSeed;
    public static String serverText;

    // Handles the buttons of the login screen.
    public static void handleLoginAction(int action) {
        if (action != 2) {
            if (action == 3) {
                // Without requireCredentials, the empty-field checks are skipped and the login is
                // sent as is.
                if (requireCredentials) {
                    if (account.equals("") && password.equals("")) {
                        TipDialog.showMessage(Localizer.getText(1470, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7a7a", null));
                    } else if (account.equals("")) {
                        TipDialog.showMessage(Localizer.getText(1476, "di_\u63d0\u793a\u8d26\u53f7\u4e0d\u7a7a", null));
                    } else if (password.equals("")) {
                        TipDialog.showMessage(Localizer.getText(2131, "di_\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", null));
                    } else if (BaseUtil.isDigitalOrEn(account) && BaseUtil.isDigitalOrEn(password)) {
                        InputBox.hide();
                        TipDialog.showWaiting(Localizer.getText(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null));
                        // Allows one 30-second window per server URL plus one more. For example, 3
                        // URLs give (3 + 1) * 30000 = 120000 ms before the waiting tip times out.
                        TipDialog.setTimeout((AppConfig.serverUrls.length + 1) * 30000);
                        if (ChannelInfo.getSubChannel().startsWith("zhangqu")) {
                            // Both values are lowercased before the length check. Each must be 6
                            // to 20 characters long, or no SDK login happens.
                            account = account.toLowerCase();
                            password = password.toLowerCase();
                            if (account.length() >= 6 && account.length() <= 20) {
                                if (password.length() >= 6 && password.length() <= 20) {
                                    ZhangquSdk.login(account, password);
                                } else {
                                    TipDialog.showMessage("\u5bc6\u7801\u603b\u5b57\u7b26\u6570\u57286-20\u4e4b\u95f4");
                                }
                            } else {
                                TipDialog.showMessage("\u8d26\u53f7\u603b\u5b57\u7b26\u6570\u57286-20\u4e4b\u95f4");
                            }
                        } else {
                            sendLogin();
                        }
                    } else {
                        TipDialog.showMessage("\u8d26\u53f7\u6216\u8005\u5bc6\u7801\u4e0d\u7b26\u5408\u89c4\u8303\uff01");
                    }
                } else {
                    TipDialog.showWaiting(Localizer.getText(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null));
                    TipDialog.setTimeout((AppConfig.serverUrls.length + 1) * 30000);
                    sendLogin();
                }
            } else if (action == 4) {
                // This channel hands registration to GfanAPI and skips the in-game register
                // screen.
                if (ChannelInfo.getChannel().startsWith("jifengy")) {
                    GfanAPI.zhuce();
                    return;
                }
                openRegister();
                screenState = 2;
            } else if (action == 5) {
                // These four channels get a not-open tip instead of any document or SDK panel.
                if (!ChannelInfo.getChannel().equals("dangleY") && !ChannelInfo.getChannel().equals("jifengy")
                        && !ChannelInfo.getChannel().equals("baiduy")
                        && !ChannelInfo.getChannel().equals("zhihuiyun")) {
                    if (isOverseasVersion()) {
                        TipDialog.showMessage("T\u1ea1m th\u1eddi ch\u01b0a m\u1edf");
                    } else if (ChannelInfo.getSubChannel().startsWith("zhangqu")) {
                        ZhangquSdk.open();
                    } else {
                        DocumentPanel.open(0, 1, true, true);
                        dialogType = 14;
                    }
                } else {
                    TipDialog.showMessage(Localizer.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
                }
            } else if (action == 7) {
                screenState = 10;
                openAnnouncement();
            } else if (action == 8) {
                // For these two channel codes, the exit button does nothing.
                if (!ChannelInfo.getChannelCode().equals("0000500500")
                        && !ChannelInfo.getChannelCode().equals("0170190001")) {
                    if (ChannelInfo.getChannel().startsWith("XUCZB")) {
                        UcSdk.exit();
                    } else if (ChannelInfo.getChannel().startsWith("dangleY")) {
                        DangleSdk.exit();
                    } else if (ChannelInfo.getChannel().startsWith("lenovo")) {
                        LenovoSdk.exit();
                    } else if (ChannelInfo.getChannel().startsWith("youxitang")) {
                        YouxitangSdk.exit();
                    } else if (ChannelInfo.getChannel().startsWith("xiaomi")) {
                        XiaomiSdk.exit();
                    } else if (!ChannelInfo.getChannel().startsWith("Nine1")
                            && !ChannelInfo.getChannel().startsWith("duoku")) {
                        dialogOpen = true;
                        dialogType = 5;
                        TipDialog.showQuestion(Localizer.getText(1953, "di_\u63d0\u793a\u9000\u51fa\u6e38\u620f", null), 0);
                        TipDialog.setBusy(false);
                    } else {
                        NineOneSdk.exit();
                    }
                }
            } else if (action == 11) {
                dialogOpen = true;
                dialogType = 17;
                DocumentPanel.open(0, 1, false, true);
            } else if (action == 12) {
                dialogOpen = true;
                dialogType = 18;
                DocumentPanel.open(1, 1, false, true);
            } else if (action == 13) {
                dialogOpen = true;
                dialogType = 19;
                ImportantNotice.show(Localizer.getText(3081, "di_\u9002\u9f84\u63d0\u793a\u5185\u5bb9", null));
            } else if (action == -100) {
                if (ChannelInfo.getChannel().equals("nine1IOS")) {
                    NineOneIosSdk.open();
                } else if (ChannelInfo.getChannel().equals("XUCZB")) {
                    // For XUCZB, only these two sub-channels open the iOS SDK. Other sub-channels
                    // do nothing.
                    if (ChannelInfo.getSubChannel().equals("UCZBIOS") || ChannelInfo.getSubChannel().equals("UCDWSGIOS")) {
                        UcIosSdk.open();
                    }
                } else if (ChannelInfo.getSubChannel().equals("appstoreUCZBIOS")) {
                    UcIosSdk.open();
                } else if (ChannelInfo.getSubChannel().equals("TongbutuiIOS")) {
                    TongbutuiSdk.open();
                } else if (ChannelInfo.getSubChannel().equals("PPzhushouIOS")) {
                    PpSdk.open();
                } else if (ChannelInfo.getSubChannel().startsWith("facebookFlash") && ChannelInfo.getChannel().equals("g139")) {
                    FacebookSdk.open();
                }
            }
        }
    }

    public static byte getMenuState() {
        return menuState;
    }

    // Loads the login screen's images and looks up its texts once ahead of use.
    public static void preloadLoginAssets() {
        short[] imageIds = {8504, 8658, 8649, 8550, 4398, 4412, 4410, 6077, 6079, 8493, 8500, 8499, 6077, 6079, 6078, 8548,
                8549, 8546, 8547, 8228, 8531, 8659, 8529, 8535, 8513, 8514, 8656, 8651, 8528, 4468, 8533, 8534, 8551,
                8552, 8502, 8501, 8498, 8496, 8494, 1863, 1864, 8504, 1044, 1047, 1045, 1043, 1046, 1072, 1074, 1076,
                1075, 1073, 1059, 1060, 1061, 1058, 1064, 1065, 1062, 1063, 8511, 10251, 10250, 8090, 8091, 8092, 8093,
                8540, 8541, 8536, 8537, 1018, 1019, 7997, 8510, 8509, 4, 1876, 40, 7792, 8544, 8545, 1964, 1019, 1019,
                10406, 10288, 10352, 10465, 10464, 10289, 10254, 10255, 7966, 10266};
        // The bound 95 must stay equal to the length of imageIds. Drawing at 0,0 here only serves
        // to load each image ahead of use. Repeated ids are simply drawn again.
        for (int i = 0; i < 95; i++) {
            BaseRes.drawPng(imageIds[i], 0, 0, 0);
        }
        // The returned texts are discarded; each call only looks the text up once ahead of use.
        Localizer.getText(1581, "di_\u8bf7\u8bbe\u89d2\u8272", null);
        Localizer.getText(221, "di_\u7537", null);
        Localizer.getText(1603, "di_\u89d2\u8272\u540d", null);
        Localizer.getText(1604, "di_\u541b\u4e3b\u540d", null);
        Localizer.getText(2138, "di_\u60a8\u597d", null);
        Localizer.getText(1579, "re_\u5bc6\u4fdd\u8d44\u6599", new String[][]{{"\u541b\u4e3b\u540d", ""}, {"\u5bc6\u7801", password}});
        Localizer.getText(1581, "di_\u8bf7\u8bbe\u89d2\u8272", null);
        Localizer.getText(1582, "di_\u541b", null);
        Localizer.getText(1583, "di_\u4e3b", null);
        Localizer.getText(1584, "di_\u540d", null);
        Localizer.getText(1585, "di_\u7b49", null);
        Localizer.getText(1586, "di_\u7ea7", null);
        Localizer.getText(1589, "di_\u56fd", null);
        Localizer.getText(1590, "di_\u5bb6", null);
        Localizer.getText(1587, "di_\u533a", null);
        Localizer.getText(1588, "di_\u670d", null);
        Localizer.getText(1586, "di_\u7ea7", null);
        Localizer.getText(2043, "di_\u6807\u9898\u65e0", null);
        Localizer.getText(2043, "di_\u6807\u9898\u65e0", null);
        Localizer.getText(1591, "di_\u4e0a\u6b21\u767b\u5f55", null);
        Localizer.getText(1592, "di_\u6d3b\u52a8\u516c\u544a", null);
        Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
        Localizer.getText(1958, "di_\u56fd\u6c49", null);
    }

    public static int updateEnterGame() {
        if (TipDialog.visible) {
            if (TipDialog.pollAction() >= 0) {
                TipDialog.setBusy(false);
                // Any answer to the visible tip restarts the "bakload" request.
                beginRequest("bakload", 0, 0);
            }
        } else {
            byte mode = loadMode;
            if (mode == 1) {
                int result = pollLoginResult();
                // Any result other than 1 or 2 is returned to the caller unchanged. Otherwise
                // server status 2 yields 2, and statuses 0, 1, 3 and 4 yield 3. Any other status
                // falls through to -1.
                if (result != 2 && result != 1) {
                    return result;
                }
                if (getServerStatus() == 0) {
                    return 3;
                }
                if (getServerStatus() == 1) {
                    return 3;
                }
                if (getServerStatus() == 2) {
                    return 2;
                }
                if (getServerStatus() == 3 || getServerStatus() == 4) {
                    return 3;
                }
            } else if (mode == 2) {
                if (TipDialog.pollAction() == 0) {
                    retryLoad();
                }
            } else if (mode == 3) {
                updateServerPick();
            } else {
                int result = pollLoginResult();
                if (result != 2 && result != 1) {
                    // Unlike mode 1, this mode reports a result of 0 as 9.
                    return result == 0 ? 9 : result;
                }
                if (getServerStatus() == 0) {
                    return 3;
                }
                if (getServerStatus() == 1) {
                    return 3;
                }
                if (getServerStatus() == 2) {
                    return 2;
                }
                if (getServerStatus() == 3 || getServerStatus() == 4) {
                    return 3;
                }
            }
        }
        return -1;
    }

    // 1: no saved account, 2: account without password, 0: both saved.
    public static int savedAccountState() {
        String savedAccount = GameSettings.getAccount();
        if (savedAccount != null && !savedAccount.equals("")) {
            if (!GameSettings.hasPassword()) {
                return 2;
            }
            return 0;
        }
        return 1;
    }

    public static byte getLoginPhase() {
        return loginPhase;
    }

    public static void submitLogin() {
        // Counts every call, including calls rejected for empty fields. From the second attempt
        // on, the passport connection is also reset. Because the counter is a byte, it turns
        // negative after 127 increments, and from then on it stays below 2.
        loginAttempts++;
        if (requireCredentials && (account.equals("") || password.equals(""))) {
            TipDialog.showMessage(LoginHelper.messages[3]);
        } else {
            TipDialog.showWaiting(LoginHelper.messages[1]);
            LoginHelper.requestLogin(sessionId);
            if (loginAttempts >= 2) {
                PassportSender.reconnect();
            }
        }
    }

    // Settings menu: focus 0 is the option list, focus 1 the button bar.
    public static int updateGameSettings() {
        int touchPhase = TipDialog.getTouchPhase();
        int confirmed;
        if (touchPhase == 0) {
            // With focus on the button bar, key 1 on the first button moves focus back to the
            // option list.
            if (settingsFocus == 1 && MenuBuffer.getSelected("gameset") == 0 && BaseInput.isSingleKeyPressed(1)) {
                settingsFocus = 0;
                BaseInput.clearState();
            }
            if (BaseInput.isSingleKeyPressed(262144)) {
                settingsFocus = 1;
                TipDialog.markPress();
                BaseInput.clearState();
                return -1;
            }
            byte focus = settingsFocus;
            int listMode = 3;
            String buttonResult = MenuBuffer.runMenu("gameset", focus == 1 ? 3 : 2);
            // A button result ending in "2" confirms. One ending in "1" only moves focus to the
            // bar, and this frame ends there.
            if (buttonResult.endsWith("2")) {
                BaseInput.clearState();
                confirmed = 1;
            } else {
                if (buttonResult.endsWith("1")) {
                    settingsFocus = 1;
                    BaseInput.clearState();
                    return -1;
                }
                confirmed = 0;
            }
            // With an empty option list, focus cannot stay on the list.
            if (ScrollList.getItemCount("gameset") <= 0 && settingsFocus == 0) {
                settingsFocus = 1;
            } else {
                int optionResult = ScrollList.processInput("gameset", settingsFocus != 0 ? 2 : listMode);
                // A result equal to the option count means the cursor went past the last option,
                // so focus moves to the bar.
                if (optionResult == ScrollList.getItemCount("gameset") && settingsFocus == 0) {
                    settingsFocus = 1;
                    BaseInput.clearState();
                } else if (optionResult <= -100) {
                    settingsFocus = 0;
                } else if (optionResult >= 10000) {
                    settingsFocus = 0;
                    confirmed = 1;
                }
            }
        } else {
            confirmed = 0;
        }
        if (touchPhase == 2 || confirmed != 0) {
            byte focus = settingsFocus;
            if (focus == 0) {
                int selected = ScrollList.getSelected("gameset");
                if (selected < 0) {
                    return -1;
                }
                int[] values = settingValues;
                // Cycles the chosen setting through its options and wraps to 0. For example, with
                // 3 options the value goes 0, 1, 2, 0. The selected index must be below 17, the
                // length of settingValues.
                if (values[selected] < settingOptions[selected].length - 1) {
                    values[selected]++;
                } else {
                    values[selected] = 0;
                }
                if (ScrollList.getItemCount("gameset") != 0 && selected >= 10000) {
                    BaseUtil.println("click " + (selected - 10000));
                }
            } else if (focus == 1) {
                byte selected = MenuBuffer.getSelected("gameset");
                if (selected < 0) {
                    return -1;
                }
                if (selected == 0) {
                    // The stored value is read before the loop below overwrites it. That way the
                    // music is started or stopped only when setting 2 actually changed.
                    int storedValue = SettingsStore.get(2);
                    int[] values = settingValues;
                    if (storedValue != values[2]) {
                        if (values[2] == 1) {
                            MusicPlayer.start();
                        } else {
                            MusicPlayer.stop();
                        }
                    }
                    // All 17 values are written first and then saved once.
                    for (int i = 0; i < 17; i++) {
                        SettingsStore.set(i, settingValues[i]);
                    }
                    SettingsStore.save();
                    MenuBuffer.removeMenu("gameset", true);
                    return 0;
                }
                // Button 1 returns 1 without saving or closing the bar. Button 2 closes the bar
                // without saving.
                if (selected == 1) {
                    return 1;
                }
                if (selected == 2) {
                    MenuBuffer.removeMenu("gameset", true);
                    return 0;
                }
            }
        }
        return -1;
    }

    public static void handleRoleAction(int action) {
        if (action == 7) {
            // A role name must have 2 to 10 characters. The seed is copied into pendingRoleSeed
            // before the request is sent.
            if (roleName.equals("")) {
                TipDialog.showMessage(Localizer.getText(2107, "di_\u89d2\u8272\u540d\u4e0d\u80fd\u7a7a", null) + "!");
            } else if (roleName.length() < 2) {
                TipDialog.showMessage(Localizer.getText(2109, "di_\u89d2\u8272\u540d\u957f\u5ea6\u4e8c", null) + "!");
            } else if (roleName.length() > 10) {
                TipDialog.showMessage(Localizer.getText(2108, "di_\u89d2\u8272\u540d\u957f\u5ea6\u5341", null) + "!");
            } else {
                TipDialog.showWaiting(Localizer.getText(1461, "di_\u8054\u7f51\u521b\u5efa\u89d2\u8272", null));
                pendingRoleSeed = roleSeed;
                sendCreateRole();
            }
        } else if (action == 6) {
            // Going back clears the external-login mode and the typed input before the login
            // screen is rebuilt.
            if (externalLogin) {
                externalLogin = false;
            }
            inputText = "";
            initLoginScreen();
            screenState = 1;
            if (ChannelInfo.getChannel().startsWith("pps")) {
                PpsSdk.open();
            }
        } else if (action == 5) {
            screenState = 5;
            setServerMode((byte) 1);
            openServerList();
        }
    }

    public static byte[] buildLoginData() {
        BaseIO.openDos("gameLogin");
        // The payload is a single long with the value -1.
        BaseIO.writeLong("gameLogin", -1L);
        byte[] data = BaseIO.dos2DataArray("gameLogin");
        BaseIO.closeDos("gameLogin");
        return data;
    }

    // Picks the first usable server of the three groups; 0 when one was set, else -1.
    public static int resolveServiceSelection() {
        String[][] names = serverNames;
        if (names == null) {
            return -1;
        }
        // Group 0 is decided by its first entry alone. If that entry's flag is below 2, the method
        // returns -1 without trying groups 1 and 2.
        if (names[0] != null && names[0].length > 0 && names[0][0] != null) {
            byte[][] flags = flagTable;
            if (flags[0][0] < 2) {
                return -1;
            }
            configure(serverCodes[0][0], names[0][0], serverAddresses[0][0], 0, 0, 2, serverPorts[0][0], serverIndexes[0][0],
                    serverLabels[0][0], serverDescriptions[0][0], serverExtras[0][0], flags[0][0], serverTags[0][0]);
            // Only the group-0 choice copies serverText into selectedServerText.
            selectedServerText = serverText;
            return 0;
        }
        if (serverNames[1] != null) {
            int i = 0;
            while (true) {
                String[][] current = serverNames;
                if (i >= current[1].length) {
                    break;
                }
                if (current[1][i] != null) {
                    byte[][] flags = flagTable;
                    // In groups 1 and 2, only entries flagged 3 or 4 are accepted. The first such
                    // entry is taken, and null entries are skipped.
                    if (flags[1][i] == 3 || flags[1][i] == 4) {
                        configure(serverCodes[1][i], serverNames[1][i], serverAddresses[1][i], i, 1, 0, serverPorts[1][i],
                                serverIndexes[1][i], serverLabels[1][i], serverDescriptions[1][i], serverExtras[1][i],
                                flagTable[1][i], serverTags[1][i]);
                        return 0;
                    }
                }
                i++;
            }
        }
        if (serverNames[2] != null) {
            int i = 0;
            while (true) {
                String[][] current = serverNames;
                // Running past the end of group 2 returns -1 directly.
                if (i >= current[2].length) {
                    return -1;
                }
                if (current[2][i] != null) {
                    byte[][] flags = flagTable;
                    if (flags[2][i] == 3 || flags[2][i] == 4) {
                        configure(serverCodes[2][i], serverNames[2][i], serverAddresses[2][i], i, 2, 0, serverPorts[2][i],
                                serverIndexes[2][i], serverLabels[2][i], serverDescriptions[2][i], serverExtras[2][i],
                                flagTable[2][i], serverTags[2][i]);
                        return 0;
                    }
                }
                i++;
            }
        }
        return -1;
    }

    // State 9 shows the activity list, state 10 the detail of one entry.
    public static int updateActivityList() {
        byte state = noticeState;
        if (state == 9) {
            // The list is requested again only once titles exist. The dirty flag is cleared
            // together with that request.
            if (activityListDirty) {
                String[] titles = activityTitles;
                if (titles != null) {
                    activityListDirty = false;
                    int length = titles.length;
                    requestList(activityListKey, activityListType, activityListArgs);
                }
            }
            int menuResult = updateActivityMenu();
            if (menuResult == 0) {
                String[] ids = activityIds;
                // The index is page-based with 5 rows per page. For example, row 3 on page 2 maps
                // to 3 + (2 - 1) * 5 = 8.
                int index = LoginHelper.indexOf(ids, ids[activityRow + (activityPage - 1) * 5]);
                // A null entry means the content has not been fetched yet, so it is requested.
                // Otherwise the cached content is shown at once.
                if (activityContents[index] == null) {
                    TipDialog.showWaiting(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                    requestNoticeDetail(activityIds[activityRow + (activityPage - 1) * 5]);
                } else {
                    noticeState = 10;
                    // The shown number is 1-based, so index 0 is shown as 1.
                    showNoticeDetail(index + 1 + "\u3001" + activityTitles[index], activityContents[index]);
                }
            } else if (menuResult == 4) {
                // Menu result 4 leaves the list with -1. All other cases return 0.
                return -1;
            }
        } else if (state == 10) {
            int result = DetailDialog.poll();
            if (result == 0) {
                noticeState = 9;
                closeNoticeDetail();
            } else if (result == 1) {
                noticeState = 9;
            }
        }
        return 0;
    }

    public static void handleBackAction(int action) {
        if (action == 0) {
            screenState = 1;
            initLoginScreen();
        }
    }

    public static byte getSubState() {
        return subState;
    }

    public static void loginWithExternalAccount() {
        externalLogin = true;
        // The response is split on backticks: the first part is the token and the second part is
        // the account.
        String[] parts = ExtAPI.split(externalResponse, "`");
        PassportSender.setToken(parts[0]);
        externalAccount = parts[1];
        // The external login reuses savedPassword as its password.
        externalPassword = savedPassword;
        TipDialog.setBusy(false);
        String loginName = account = externalAccount;
        String loginPassword = password = externalPassword;
        // When the password is not remembered, an empty password is stored.
        GameSettings.saveAccount(loginName, !rememberPassword ? "" : loginPassword, accountExtra, rememberPassword);
        TipDialog.showWaiting(Localizer.getText(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null));
        TipDialog.setTimeout((AppConfig.serverUrls.length + 1) * 30000);
        sendLogin();
    }

    public static int updateConfirmDialog() {
        int step = confirmStep;
        if (step == 0) {
            int touchPhase = TipDialog.getTouchPhase();
            if (touchPhase == 0) {
                int[] rect = firstButtonRect;
                // The first rectangle is checked first, so it wins if the two overlap. A press
                // outside both clears pressedButton to -1.
                if (BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3])) {
                    int[] pressed = firstButtonRect;
                    TipDialog.markPressedArea(pressed[0], pressed[1], pressed[2], pressed[3]);
                    pressedButton = 0;
                } else {
                    int[] otherRect = secondButtonRect;
                    if (BaseInput.isPointerAction(1, otherRect[0], otherRect[1], otherRect[2], otherRect[3])) {
                        int[] pressed = secondButtonRect;
                        TipDialog.markPressedArea(pressed[0], pressed[1], pressed[2], pressed[3]);
                        pressedButton = 1;
                    } else {
                        pressedButton = -1;
                    }
                }
            } else if (touchPhase == 2) {
                // The action happens on release, using the button pressed earlier. The second
                // button opens the popup and moves to step 1.
                int button = pressedButton;
                if (button == 0) {
                    BaseInput.clearState();
                    return 0;
                }
                if (button == 1) {
                    openConfirmPopup(confirmFlag);
                    confirmStep = 1;
                }
                pressedButton = -1;
                BaseInput.clearState();
            }
        } else if (step == 1) {
            int result = updateConfirmPopup();
            if (result == 0) {
                return 0;
            }
            if (result == 1) {
                return 1;
            }
        }
        return -1;
    }

    public static void checkStoredFlag(String key) {
        // A stored byte of 0 sends the flow to state 71 and resets the stored data.
        if (BaseIO.readByte(key) == 0) {
            GameFlow.enter(71);
            resetStoredData();
        }
    }

    public static byte getServerStatus() {
        return serverStatus;
    }

    public static void requestAccountBind() {
        PassportSender.enqueue(55, "system/user/bind.action?channelId=" + AppConfig.getChannelId());
    }

    public static int updateBindResult() {
        int step = bindStep;
        if (step == 0) {
            if (TipDialog.pollAction() >= 0) {
                return 0;
            }
            String response = LoginHelper.bindResponse;
            // An empty response means the bind answer has not arrived yet. "-1" shows the message
            // only, and any other value asks for confirmation.
            if (!response.equals("")) {
                if (response.equals("-1")) {
                    TipDialog.showMessage(bindMessage);
                    TipDialog.setBusy(false);
                    bindStep = 1;
                } else {
                    showConfirm(bindMessage, bindConfirm);
                    bindStep = 2;
                }
            }
        } else if (step == 1) {
            if (TipDialog.pollAction() >= 0) {
                return 0;
            }
        } else if (step == 2) {
            int result = updateConfirmDialog();
            if (result == 0) {
                return 0;
            }
            // Both popup answers end the bind flow with 0.
            if (result == 1) {
                return 0;
            }
        }
        return -1;
    }

    public static void releaseLoginAssets() {
        releaseScreen();
        CommandBuffer.clear();
        MenuBuffer.clear();
        ScrollList.clearAll();
        VerticalScrollCache.clearCache();
        ScrollText.clear();
        ScrollList.clearAll();
        short[] imageIds = {8504, 8658, 8649, 8550, 4398, 4412, 4410, 6077, 6079, 8493, 8500, 8499, 6077, 6079, 6078, 8548,
                8549, 8546, 8547, 8228, 8531, 8659, 8529, 8535, 8513, 8514, 8656, 8651, 8528, 4468, 8533, 8534, 8551,
                8552, 8502, 8501, 8498, 8496, 8494, 1863, 1864};
        // Only the first 41 ids are cleared. They match the first 41 entries of the preload list,
        // so the later preloaded images stay loaded after release.
        for (int i = 0; i < 41; i++) {
            BaseRes.clearRes(imageIds[i]);
        }
    }
}
