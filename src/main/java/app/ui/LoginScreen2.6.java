package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.charge.ChatEntryScreen;
import app.data.GameSettings;
import app.data.Localizer;
import app.net.PassportSender;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class LoginScreen2 {
    public static int panelHeight = 240;
    public static int columnWidth;
    public static byte stage;
    public static int colorNormal;
    public static boolean loginPending;
    public static int bottomGap;
    public static int buttonWidth;
    public static int buttonHeight;
    public static int cellX;
    public static int buttonWidth2;
    public static int blinkTick;
    public static int tabIndex2;
    public static byte currentScene;
    public static byte lastAction;
    public static int pendingResult;
    public static int retryCount;
    public static boolean busy;
    public static int checkResult;
    public static long lastTime;
    public static int[] backgroundPos;
    public static int[] iconIds;
    public static int focusIndex;
    public static int buttonsRowWidth;
    public static boolean loaded;
    public static int clickedItem;
    public static int itemOffset;
    public static int selectedIndex2;
    public static short[] logoRect;
    public static boolean isRunning;
    public static byte introState;
    public static String[] listIds;
    public static String[] cachedItems;
    public static String[] listUrls;
    public static short[] listRect;
    public static String[] helpKeyNames;
    public static short[] emptyRects;
    public static int cursorIndex;
    public static short[] bounds;
    public static int focusIndex2;
    public static short[] bottomRect;
    public static byte commandCode;
    public static int fieldHeight;
    public static int labelWidth;
    public static int panelWidth = 360;
    public static int panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
    public static int panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
    public static String accountName3 = "";
    public static String account = "";
    public static String password = "";
    public static String inputText = "";
    public static int pageNumber = 1;
    public static byte gameSetState = 1;
    public static int[] counters = new int[17];
    public static String errorMessage = "";
    public static String regEditListKey = "comlistregedit";
    public static String accountText = "";
    public static String passwordText = "";
    public static boolean extendedLayout = false;
    public static String commonListName = "commonlistFCMMain";
    public static boolean agreed = false;
    public static boolean verifyDone = false;
    public static String roleName = "";
    public static int selectedFlag = -1;
    public static String loginListKey = "comlistLogin";
    public static String[] inputKeys = {"passwordupdateinpuaccount", "passwordupdateinputpass", "passwordupdateinputnew",
            "passwordupdateinputrepain"};
    public static String[] passwordValues = {"", "", "", ""};
    public static boolean returnToMenu = false;
    public static String[] realNameInputIds = {"passwordrealnameinput", "passwordrealnameidnum"};
    public static String[] realNameValues = {"", ""};
    public static String[] suffixNames = null;
    public static String[] suffixHosts = null;
    public static int pageIndex;

    public static void layoutPanel() {
        panelWidth = BaseRes.getResWidth(8505, 0);
        panelHeight = BaseRes.getResHeight(8505, 0);
        if (extendedLayout) {
            panelHeight = BaseRes.getResHeight(10636, 0);
        }
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        blinkTick = 0;
        int fh = DialogUi.fontHeight;
        int dukongHeight = BaseRes.getResHeight(4463, 0);
        int kuangHeight = BaseRes.getResHeight(4466, 0);
        int kuangWidth = BaseRes.getResWidth(4466, 0);
        int bistWidth = BaseRes.getResWidth(8655, 0);
        fieldHeight = BaseRes.getResHeight(8550, 0);
        labelWidth = BaseRes.getResWidth(8550, 0);
        retryCount = (panelHeight - dukongHeight - fieldHeight * 3 - kuangHeight - bottomGap - colorNormal) / 3;
        if (extendedLayout) {
            retryCount = (panelHeight - dukongHeight - fieldHeight * 6 - kuangHeight - bottomGap - colorNormal) / 6;
        }
        String[] sCode = {"", "", "", "",
                "", "", "", "", "", "",
                "", ""};
        String[] strId = {"", "", "", "", "",
                Localizer.getText(1626, "", null), "",
                "", "", "",
                Localizer.getText(3051, "", null), ""};
        short[] unselectImageIds = {};
        short[] selectImageIds = {};
        MenuBuffer.removeMenu(regEditListKey, true);
        MenuBuffer.addGroup(regEditListKey);
        int startY = panelY + retryCount * 3 + dukongHeight;
        int xiehao = BasePaint.getStringWidth(Localizer.getText(1374, "", null));
        int yuanbao = BasePaint.getStringWidth(Localizer.getText(1376, "", null));
        String returnStr = Localizer.getText(3055, "", null);
        String showStr = Localizer.getText(3051, "", null);
        int returnWidth = BasePaint.getStringWidth(returnStr);
        int showWidth = BasePaint.getStringWidth(showStr);

        boolean compactLayout = !LoginScreen.gameText.equals("1") && !LoginScreen.gameText.equals("-1");
        for (int i = 0; i < 12; i++) {
            if (i < 3) {
                CommandBuffer.addWithCode(sCode[i], labelWidth, fieldHeight);
                MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + (panelWidth - bistWidth - labelWidth) / 2 + bistWidth, startY);
                startY += retryCount + fieldHeight;
            } else if (i == 3) {
                CommandBuffer.addWithCode(sCode[i], kuangWidth, kuangHeight);
                if (compactLayout) {
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + 10, startY);
                } else {
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + 50, startY);
                }
            } else if (i == 4) {
                CommandBuffer.addWithCode(sCode[i], xiehao, fh + 2);
                if (compactLayout) {
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + 10 + kuangWidth + yuanbao, startY);
                } else {
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + 50 + kuangWidth + yuanbao, startY);
                }
            } else if (i == 5) {
                if (compactLayout) {
                    CommandBuffer.add(sCode[i], 28, extendedLayout ? selectImageIds[i] : unselectImageIds[i], extendedLayout ? selectImageIds[i] : unselectImageIds[i], strId[i], buttonWidth);
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + panelWidth - buttonWidth - 10, startY);
                } else {
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + panelWidth - buttonWidth - 10, startY);
                }
                startY += retryCount + kuangHeight + 15;
            } else if (i > 5 && i < 8) {
                CommandBuffer.addWithCode(sCode[i], labelWidth, fieldHeight);
                if (extendedLayout) {
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + (panelWidth - bistWidth - labelWidth) / 2 + bistWidth, startY + 35);
                    startY += retryCount + fieldHeight;
                } else {
                    // extra fields are placed off screen when not shown
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], BaseUtil.getScreenW(), BaseUtil.getScreenH());
                }
            } else if (i == 8) {
                CommandBuffer.add(sCode[i], 29, unselectImageIds[i], selectImageIds[i], strId[i], buttonHeight);
                int x = panelX + (panelWidth - buttonHeight) / 2;
                MenuBuffer.addPositionedItem(regEditListKey, sCode[i], x, extendedLayout ? startY + 40 : startY);
            } else if (i == 9) {
                CommandBuffer.addWithCode(sCode[i], BaseRes.getResWidth(10352, 0), BaseRes.getResHeight(10352, 0));
                MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY);
            } else if (i == 10) {
                CommandBuffer.addWithCode(sCode[i], showWidth, fh + 2);
                int x = MenuBuffer.getItemX(regEditListKey, sCode[4]) + xiehao + returnWidth;
                int y1 = MenuBuffer.getItemY(regEditListKey, sCode[4]);
                MenuBuffer.addPositionedItem(regEditListKey, sCode[i], x, y1);
            } else if (i == 11) {
                int w = BaseRes.getResWidth(12547, 0);
                int h = BaseRes.getResHeight(12547, 0);
                CommandBuffer.addWithCode(sCode[i], w, h);
                MenuBuffer.addPositionedItem(regEditListKey, sCode[i], 10, 10);
            }
        }
        stopSounds();
        focusIndex = 0;
        if (GameConfig.getChannelId().startsWith("zhangqu")) {
            errorMessage = "账号总字符数在6-20之间,只能由数字和字母组成。密码总字符数在6-20之间,只能由数字和字母组成";
        } else if (GameConfig.getMotherChannelId().equals("baiduy")) {
            errorMessage = "注：账号的长度请在4－10位之间，密码长度请在6－16位之间";
        } else {
            errorMessage = Localizer.getText(1572, "", null);
        }
    }

    public static int handleFlow() {
        byte stage_internal = stage;
        int result;

        if (stage_internal == 16) {
            result = AgreementDialog.updateAgreementStage();
            if (result == 0) {
                return 0;
            } else if (result == 1) {
                initLoadScreen();
            }
        } else if (TipDialog.visible) {
            result = TipDialog.pollAction();
            if (result >= 0) {
                byte current = stage;
                if (current == 6) {
                    stage = 1;
                } else if (returnToMenu && current == 11) {
                    GameFlow.reloadMainMenu();
                    returnToMenu = false;
                } else {
                    TipDialog.setVisible(false);
                    String tip = accountName3;
                    if (tip != null && !tip.equals("")) {
                        loadData("bakload", 0, 0);
                    }
                }
                ChatEntryScreen.active = false;
            }
        } else if (stage_internal == 1) {
            result = handleLoginResult();
            if (result == 6) {
                loginPending = true;
                stage = 2;
                reloadPanelSize();
                layoutPasswordPanel();
            } else if (result == 10) {
                if (GameSettings.getRequestTimes()) {
                    TipDialog.showWarning("您的实名信息已经注册！");
                } else {
                    loginPending = true;
                    stage = 11;
                    reloadPanelSize();
                    layoutRealNameInput();
                }
            } else if (result == 3) {
                stage = 3;
                layoutConfigPanel();
            } else if (result == 5) {
                if (!GameConfig.getChannelId().startsWith("") && !GameConfig.getMotherChannelId().startsWith("gamebox")
                        && !GameConfig.getChannelId().startsWith("gamebox")
                        && !GameConfig.getChannelId().startsWith("appstore")
                        && !GameConfig.getMotherChannelId().startsWith("")
                        && !GameConfig.getMotherChannelId().startsWith("appstore")) {
                    TipDialog.showNotice(Localizer.getText(1453, "", null));
                    openBindPage();
                } else {
                    String bstr = GameSettings.getSessionId();
                    if (bstr != null && !bstr.equals("")) {
                        AccountScreens.initUnbindScreen();
                        stage = 14;
                    } else {
                        AccountScreens.startRegister();
                        stage = 13;
                    }
                }
            } else if (result == 9) {
                stage = 9;
                initPageLayout();
            } else {
                return result;
            }
        } else if (stage_internal == 2) {
            result = processPasswordPage();
            if (result == 3) {
                stage = 1;
                layoutLoginButtons();

                for (int i = 0; i < 4; ++i) {
                    BaseInput.clearText(inputKeys[i]);
                }
                passwordValues = new String[]{"", "", "", ""};
            } else {
                if (result != 4) {
                    return result;
                }
                if (passwordValues[0].equals("")) {
                    TipDialog.showWarning("账号不能为空");
                } else if (passwordValues[1].equals("")) {
                    TipDialog.showWarning(Localizer.getText(1628, "", null));
                } else if (passwordValues[2].equals("")) {
                    TipDialog.showWarning(Localizer.getText(1539, "", null));
                } else if (passwordValues[3].equals("")) {
                    TipDialog.showWarning(Localizer.getText(1479, "", null));
                } else if (!passwordValues[0].equals(account)) {
                    TipDialog.showWarning("只能对您当前登陆的账号进行修改");
                } else if (!passwordValues[2].equals(passwordValues[3])) {
                    TipDialog.showWarning(Localizer.getText(1622, "", null));
                } else if (passwordValues[2].length() < 6) {
                    TipDialog.showWarning(Localizer.getText(1481, "", null));
                } else if (passwordValues[3].length() < 6) {
                    TipDialog.showWarning(Localizer.getText(1623, "", null));
                } else if (!passwordValues[1].equals(password)) {
                    TipDialog.showWarning(Localizer.getText(1629, "", null));
                } else if (!BaseUtil.isDigitalOrEn(passwordValues[2])
                        || !BaseUtil.isDigitalOrEn(passwordValues[2])
                        || !BaseUtil.isDigitalOrEn(passwordValues[2])) {
                    TipDialog.showWarning(Localizer.getText(1621, "", null));
                } else {
                    stage = 7;
                    layoutLoginButtons();
                    TipDialog.showTipTimed(Localizer.getText(1630, "", null),
                            0);
                }
            }
        } else if (stage_internal == 11) {
            result = handleRealNameInput();
            if (result == 3) {
                stage = 1;
                layoutRealNameInput();

                for (int i = 0; i < 2; ++i) {
                    BaseInput.clearText(realNameInputIds[i]);
                }

                realNameValues = new String[]{"", "", ""};
                return 0;
            } else {
                if (result != 4) {
                    return result;
                }
                if (realNameValues[0].equals("")) {
                    TipDialog.showWarning("真实姓名不能为空");
                } else if (realNameValues[1].equals("")) {
                    TipDialog.showWarning("身份证号不能为空");
                } else if (!isSymbolOnly(realNameValues[0])) {
                    TipDialog.showWarning(Localizer.getText(2592, "", null));
                } else if (realNameValues[0].length() >= 2 && realNameValues[0].length() < 15) {
                    if (!isErrorCode(realNameValues[1])) {
                        TipDialog.showWarning(Localizer.getText(2567, "", null));
                    } else {
                        stage = 12;
                        TipDialog.showTipTimed(
                                Localizer.getText(2570,
                                        "",
                                        new String[][]{
                                                {"", realNameValues[0]},
                                                {"", realNameValues[1]},
                                        }), 0);
                    }
                } else {
                    TipDialog.showWarning("");
                }
            }
        } else if (stage_internal == 3) {
            result = resolveRoleSelection();
            if (result != 0) {
                return result;
            }

            stage = 1;
            layoutLoginPanel();
        } else if (stage_internal == 4) {
            result = DialogUi.pollIlluDialogCopy();
            if (result != 0) {
                return result;
            }

            stage = 1;
            layoutLoginButtons();
        } else if (stage_internal == 13) {
            result = AccountScreens.updateLoginState();
            if (result == 0 || result == 1) {
                stage = 1;
            }
        } else if (stage_internal == 14) {
            result = AccountScreens.updateUnbindState();
            if (result == 0 || result == 1) {
                stage = 1;
            }
        } else if (stage_internal == 5) {
            result = TipDialog.pollAction();
            if (result == 0) {
                LoginScreen.openUpdateUrl();
                stage = 1;
            } else if (result == 1) {
                stage = 1;
            }
        } else if (stage_internal == 6) {
            handleLoginPanel();
        } else if (stage_internal == 7) {
            result = TipDialog.pollAction();
            if (result == 0) {
                stage = 2;
                reloadPanelSize();
                requestPasswordChange(account, passwordValues[1], passwordValues[2], passwordValues[3]);
                TipDialog.showNotice(Localizer.getText(1610, "", null));
            } else if (result == 1) {
                stage = 2;
                reloadPanelSize();
                layoutPasswordPanel();
            }
        } else if (stage_internal == 12) {
            result = TipDialog.pollAction();
            if (result == 0) {
                stage = 11;
                reloadPanelSize();
                LoginScreen.requestIndulgeValidate(PassportSender.getLoginTicket(), password,
                        realNameValues[0], realNameValues[1], 1, "", false,
                        false);
                TipDialog.showNotice(Localizer.getText(2571, "", null));
            } else if (result == 1) {
                stage = 11;
                reloadPanelSize();
                layoutRealNameInput();
            }
        } else if (stage_internal == 8) {
            result = TipDialog.pollAction();
            if (result == 0) {
                stage = 1;
                layoutLoginPanel();
            }
        } else if (stage_internal == 9) {
            result = pollPageAction();
            if (result == 0) {
                result = LoginScreen.indexOfString(listIds, listIds[itemOffset + (pageNumber - 1) * 5]);
                if (listUrls[result] == null) {
                    TipDialog.showNotice(Localizer.getText(53, "", null));
                    requestBulletinRead(listIds[itemOffset + (pageNumber - 1) * 5]);
                } else {
                    stage = 10;
                    openDetail(result + 1 + "" + cachedItems[result], listUrls[result]);
                }
            } else if (result != 1 && result != 2 && result != 3 && result == 4) {
                stage = 1;
                layoutLoginPanel();
            }
        } else if (stage_internal == 10) {
            result = checkDetailList();
            if (result != 0) {
                return result;
            }

            stage = 9;
            initPageLayout();
        }
        return -1;
    }

    public static void refreshPanel() {
        TipDialog.drawTip();
    }

    public static int tryNextSuffix() {
        if (MenuBuffer.runMenu("suffixlist", 3).endsWith("2")) {
            byte selected = MenuBuffer.getSelected("suffixlist");
            if (selected == MenuBuffer.getNextSlot("suffixlist") - 1) {
                return 0;
            }
            setSuffixHost(suffixHosts[selected]);
            setCurrentTitle(suffixNames[selected]);
            return 1;
        }
        return -1;
    }

    public static void paintOverlay() {
        if (loginPending) {
            BasePaint.fillAlphaRect(0, 60, 0, 0,
                    BaseUtil.getScreenW(),
                    BaseUtil.getScreenH());
        }

        if (commandCode == 1) {
            refreshPanel();
        } else if (commandCode == 2) {
            TipDialog.drawTip();
        } else if (commandCode == 3) {
            TipDialog.drawTip();
        } else if (commandCode == 4) {
            TipDialog.drawTip();
        }

        if (TipDialog.visible) {
            BasePaint.fillAlphaRect(0, 30, 0, 0, BaseUtil.getScreenW(),
                    BaseUtil.getScreenH());
            TipDialog.drawTip();
        }
    }

    public static void finishLogin() {
        LoginScreen.requestRealNameSwitch(GameConfig.getChannelNum(),
                AppConfig.getSystemInfo());
        TipDialog.showNotice(Localizer.getText(2808, "", null));
        TipDialog.setVisible(false);
        lastAction = 8;
    }

}
