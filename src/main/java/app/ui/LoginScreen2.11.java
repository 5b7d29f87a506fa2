package app.ui;

import app.AppConfig;
import app.data.GameSettings;
import app.data.Localizer;
import app.net.PacketBuffer;
import app.net.PassportSender;
import app.charge.ZhangquAccount;
import app.store.ScrollText;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.RexuediwangAPI;
import scriptAPI.extAPI.UCZBIOSAPI;

public class LoginScreen2 {
    public static String helpListName = "comlisthelp";
    public static String beginListName = "comlistbeginnewlogin";
    public static String commonListName = "commonlistFCMMain";
    public static String account = "";
    public static String password = "";
    public static String accountName = "";
    public static boolean rememberPassword = true;
    public static boolean hasPendingAccount = false;
    public static String roleName = "";
    public static String pendingText = "";
    public static String accountName2;
    public static String accountName3 = "";
    public static String extraToken = "";
    public static String contentText;
    public static byte RESOURCE_ILLUSTRATION_STATE = 2;
    public static short[] frameIconIds = {7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
    public static int margin;
    public static int buttonWidth;
    public static int selectedIndex;
    public static int selectedIndex2;
    public static int cursorIndex;
    public static int itemHeight;
    public static byte stage;
    public static byte state;
    public static byte lastAction;
    public static String[] itemNames2;
    public static String hintText3;
    public static String accountText = "";
    public static String passwordText = "";
    public static String accountError = "";
    public static String extraText1 = "";
    public static String connectError = "";
    public static String errorMessage = "";
    public static boolean agreeChecked = false;
    public static boolean busy = false;
    public static boolean busy2;
    public static boolean busy3;
    public static short[] listRect;
    public static short[] agreeRect;
    public static short[][] buttonBounds;
    public static byte buttonFocus;
    public static int bottomGap;
    public static boolean awaitingRegisterConfirm = false;
    public static boolean autoLoginDone;
    public static long lastFrameTime;
    public static boolean accountChecked;
    public static boolean loaded;
    public static boolean hasOverlayA;
    public static boolean hasOverlayB;
    public static boolean experienceMode;
    public static int soundKey;
    public static int baseY = -1;
    public static int panelWidth = 360;
    public static int panelHeight = 240;
    public static int panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
    public static int panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
    public static short[] bottomRect;
    public static long loadStartTime = -1;
    public static int tabIndex2;
    public static long bulletinResponseTime;
    public static short[] entryRects;
    public static int[] choiceCodes;
    public static long baseTime;
    public static boolean resetPending;
    public static long bulletinRequestTime;
    public static long connectTime;
    public static boolean showOptionsPanel;
    public static String currentRequest;
    public static byte bakloadAttempt;
    public static String inputAccount;
    public static boolean bakloadPending;
    public static int[][] levelCounts;
    public static String[][] serverNames;
    public static boolean dataSent;

    public static void resetScene() {
        if (!GameConfig.getMotherChannelId().equals("zhihuiyun")) {
            DialogUi.clearBakBuf();
        }
        // When resetPending is set, the cached images, sprites, maps and resources are kept;
        // otherwise all of them are dropped before the login scene rebuilds its own.
        if (!resetPending) {
            BaseRes.clearAllImg();
            BaseRes.clearSprites(true);
            BaseRes.clearMap(WorldMapScene.mapName, false);
            BaseRes.clearMap("newfiefmap", false);
            BaseRes.clearMap(BuildingMapScene.mapName, false);
            BaseRes.clearRes();
        }
        // On platform 3, soundKey is forced to 2 without starting login music; sound is stopped
        // only if the sound manager reports it disabled.
        if (BaseExt.getCurPatForm() == 3) {
            if (SoundManager2.isSoundDisabled()) {
                BaseRes.stopAllSound();
            }
            if (GuideManager.isActive()) {
                GuideManager.deactivate();
            }
            soundKey = 2;
        } else if (isWindowsPhonePlatform() && soundKey < 2) {
            soundKey = 2;
            SoundManager2.setVolume(0, 100);
            SoundManager2.applySound(0, 1, "login.mp3", -1);
        } else {
            soundKey = 2;
            // On other platforms the login track is restarted only when background music is not
            // already enabled, so it does not restart over itself.
            if (!SoundManager2.isBgmEnabled()) {
                SoundManager2.setVolume(0, 100);
                SoundManager2.applySound(0, 1, "login.mp3", -1);
            }
        }
        // Sprites, then saved account data, then the session must be set up before state 1 is
        // entered and any automatic login below reads account and password.
        initSprites();
        loadAccountInfo();
        initSession();
        state = 1;
        if (GameConfig.getOs().equals("IOS")) {
            UCZBIOSAPI.initializeUC();
        }
        if (GameConfig.getChannelId().equals("RXDW") || GameConfig.getChannelId().equals("GMFive")) {
            if (BaseExt.getCurPatForm() == 3) {
                // For these channels on platform 3, the session and account come from the channel
                // API and login is sent at once, skipping the input form.
                accountName3 
                    = RexuediwangAPI.getSession();
                account = RexuediwangAPI.getAccount();
                password = "123321";
                requestLogin();
            }
        }
        if (!(BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3)) {
            if (BaseIO.getHttpConnStyle() == 0) {
                baseY = 0;
            }
        }
        // Both values at -1 means no bulletin request was sent yet; setting loadStartTime to 0
        // makes this run once and turns on the waiting bar in drawScene.
        if (baseY == -1 && loadStartTime == -1) {
            loadStartTime = 0;
            requestBulletin();
        }
        loaded = false;
        autoLoginDone = false;
        AgreementDialog.setImeiSet(false);
    }

    public static void reportRegisterStatus() {
        // Status is 1 for cursorIndex 0 to 3 and 0 from 4 upward.
        byte status = cursorIndex < 4 ? (byte) 1 : (byte) 0;
        PacketBuffer.add((short) 4103, packLoginInfo(roleName, status, cursorIndex, baseTime));
    }

    public static void onMenuClick(int action) {
        if (action == 4) {
            busy3 = true;
            LoginScreen2.lastAction = 5;
            AgreementDialog.startProtocol(0, 1, false, true);
        } else if (action == 5) {
            // Toggles the extra-info panel; when the flag is "1" and busy is off, registration is
            // refused until this panel has been opened.
            busy ^= true;
            layoutDialog();
        } else if (action == 8) {
            // "1" makes the real-name fields mandatory, "-1" skips their checks
            String realNameFlag = LoginScreen.gameText;
            if (!accountText.equals("") && !passwordText.equals("") && !accountError.equals("")) {
                if (BaseUtil.isDigitalOrEn(passwordText) && BaseUtil.isDigitalOrEn(accountError)) {
                    if (!passwordText.equals(accountError)) {
                        errorMessage = Localizer.getText(2125, "di_\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801", null);
                        TipDialog.showWarning(Localizer.getText(2125, "di_\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801", null) + "!");
                    } else if (passwordText.length() >= 6 && accountError.length() >= 6) {
                        if (!agreeChecked) {
                            errorMessage = "";
                            errorMessage = errorMessage + Localizer.getText(3054, "di_\u8bf7\u4ed4\u7ec6\u9605\u8bfb\u5e76\u52fe\u9009\u540c\u610f", null);
                            errorMessage = errorMessage + Localizer.getText(1374, "di_\u7528\u6237\u534f\u8bae", null);
                            errorMessage = errorMessage + Localizer.getText(3055, "di_\u53ca", null);
                            errorMessage = errorMessage + Localizer.getText(3051, "di_\u9690\u79c1\u653f\u7b56", null);
                            TipDialog.showWarning(errorMessage);
                        } else if (realNameFlag.equals("1") && !busy) {
                            errorMessage = "请点击'更多信息'按钮，填写实名认证信息！";
                            TipDialog.showWarning("请点击'更多信息'按钮，填写实名认证信息！");
                        } else if ((!realNameFlag.equals("1") || !extraText1.equals(""))
                                   && (realNameFlag.equals("-1") || connectError.equals("") || !extraText1.equals(""))) {
                            // Same rule for the ID number: flag "1" needs it, and any flag except
                            // "-1" needs it once a name is entered.
                            if ((!realNameFlag.equals("1") || !connectError.equals(""))
                                    && (realNameFlag.equals("-1") || extraText1.equals("") || !connectError.equals(""))) {
                                // The format checks below are skipped on restricted devices and
                                // when the flag is "-1".
                                if (!realNameFlag.equals("-1") && !extraText1.equals("")
                                        && !isChineseName(extraText1) && !isRestrictedDevice()) {
                                    TipDialog.showWarning(Localizer.getText(2592, "di_\u771f\u5b9e\u59d3\u540d\u4e3a\u4e2d\u6587", null));
                                } else if (!realNameFlag.equals("-1") && !extraText1.equals("")
                                           && (extraText1.length() < 2 || extraText1.length() >= 15) && !isRestrictedDevice()) {
                                    TipDialog.showWarning("姓名输入错误");
                                } else if (!realNameFlag.equals("-1") && !connectError.equals("")
                                           && !isValidIdCard(connectError) && !isRestrictedDevice()) {
                                    TipDialog.showWarning(Localizer.getText(2567, "di_\u8eab\u4efd\u8bc1\u9519\u8bef", null));
                                } else if (GameConfig.getChannelId().startsWith("zhangqu")) {
                                    // This channel allows 6 to 20 characters for both fields. Both
                                    // are lowercased only after the length check and sent through
                                    // the channel's own account call. The repeated password is not
                                    // passed on.
                                    if (accountText.length() >= 6 && accountText.length() <= 20) {
                                        if (passwordText.length() >= 6 && passwordText.length() <= 20) {
                                            accountText = accountText.toLowerCase();
                                            passwordText = passwordText.toLowerCase();
                                            ZhangquAccount.registerAccount(accountText, passwordText);
                                        } else {
                                            errorMessage = "密码总字符数在6-20之间";
                                            TipDialog.showWarning("密码总字符数在6-20之间");
                                        }
                                    } else {
                                        errorMessage = "账号总字符数在6-20之间";
                                        TipDialog.showWarning("账号总字符数在6-20之间");
                                    }
                                } else if (GameConfig.getChannelId().startsWith("baiduy")) {
                                    // This channel allows 4 to 10 characters for the account and 6
                                    // to 16 for the password, and saves the agreement right after
                                    // registering.
                                    if (accountText.length() >= 4 && accountText.length() <= 10) {
                                        if (passwordText.length() >= 6 && passwordText.length() <= 16) {
                                            TipDialog.showNotice(Localizer.getText(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", null));
                                            registerAccount(accountText, passwordText, accountError, "", "",0);
                                            ScriptManager.saveAgreement(ScriptManager.getAgreementText(), ScriptManager.getAgreementVersion(), true);
                                        } else {
                                            errorMessage = "密码总字符数在6-16之间";
                                            TipDialog.showWarning("密码总字符数在6-16之间");
                                        }
                                    } else {
                                        errorMessage = "账号总字符数在4-10之间";
                                        TipDialog.showWarning("账号总字符数在4-10之间");
                                    }
                                } else if (!realNameFlag.equals("-1") && !extraText1.equals("")) {
                                    // When real-name data is present, only a confirmation dialog
                                    // is shown here, and awaitingRegisterConfirm marks that the
                                    // answer is still pending.
                                    awaitingRegisterConfirm = true;
                                    TipDialog.showConfirm(Localizer.getText(2570, "re_\u786e\u8ba4\u6ce8\u518c\u4fe1\u606f", new String[][]{{"姓名", extraText1}, {"身份证", connectError}}), 0);
                                    TipDialog.setVisible(true);
                                } else {
                                    TipDialog.showNotice(Localizer.getText(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", null));
                                    registerAccount(accountText, passwordText, accountError, "", "",0);
                                    ScriptManager.saveAgreement(ScriptManager.getAgreementText(), ScriptManager.getAgreementVersion(), true);
                                }
                            } else {
                                TipDialog.showWarning(Localizer.getText(2591, "di_\u8eab\u4efd\u8bc1\u4e0d\u7a7a", null));
                            }
                        } else {
                            TipDialog.showWarning(Localizer.getText(2590, "di_\u59d3\u540d\u4e0d\u7a7a", null));
                        }
                    } else {
                        TipDialog.showWarning(errorMessage = Localizer.getText(1472, "di_\u63d0\u793a\u5bc6\u78016\u4f4d", null));
                    }
                } else {
                    TipDialog.showWarning(errorMessage = Localizer.getText(1471, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7b26", null));
                }
            } else {
                TipDialog.showWarning(errorMessage = Localizer.getText(1470, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7a7a", null));
            }
        } else if (action == 9) {
            initSession();
            state = 1;
        } else if (action == 10) {
            registerAccount("vistor4", "123456", "123456", "", "",1);
            TipDialog.showNotice(Localizer.getText(1368, "di_\u6e38\u5ba2\u751f\u6210", null));
            // The timeout grows with the passport list, 30 s per entry plus one. For example, 3
            // entries give 120000 ms.
            TipDialog.setTimeout((GameConfig.getPassportList().length + 1) * 30000);
        } else if (action == 11) {
            LoginScreen2.lastAction = 4;
            busy3 = true;
            DialogUi.showDialogText("\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u4fbf\u554a\u968f\n\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\n\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\n", 0);
        } else if (action == 12) {
            busy3 = true;
            LoginScreen2.lastAction = 9;
            AgreementDialog.startProtocol(1, 1, false, true);
        } else if (action == 13) {
            busy3 = true;
            LoginScreen2.lastAction = 10;
            ImportantNotice.showNotice(Localizer.getText(3081, "di_\u9002\u9f84\u63d0\u793a\u5185\u5bb9", null));
        }
    }

    public static void loadAccountInfo() {
        GameSettings.loadAccount();
        account = GameSettings.getAccountName();
        password = GameSettings.getAccountToken();
        accountName = GameSettings.getAccountServer();
        rememberPassword = GameSettings.isAutoLogin();
    }

    public static void requestBulletin() {
        String channelId = AppConfig.getChannelId();
        String appId = AppConfig.getAppId();
        String systemInfo = AppConfig.getSystemInfo();
        String channelCode = AppConfig.getChannelCode() + "";
        // The target list and page 1 are fixed. Channel, app id, system info and channel code are
        // appended unencoded.
        String url = "common/bulletin/list.action?gameKey=" + channelId + "&channel=" + appId
                     + "&clientType=" + systemInfo + "&clientVersion=" + channelCode
                     + "&currentPage=1&target=1,2,5,6,91";
        PassportSender.enqueue(60, url);
        // The response time is reset to 0 so an earlier response is not taken for this request.
        bulletinRequestTime = BaseUtil.getCurTime();
        bulletinResponseTime = 0;
    }

    public static void drawScene() {
        drawBackground();
        // Each state draws one screen. States 12 and 13 draw only the background.
        if (state == 1) {
            // In state 1, pendingMode 0 or -100 shows a full progress screen instead of running
            // the frame.
            if (SplashScreen.pendingMode == 0 || SplashScreen.pendingMode == -100) {
                LoadScreen.drawProgressScreen(2, 100, TipDialog.tipTexts, false);
            } else {
                runFrame();
            }
        } else if (state == 2) {
            onDraw();
        } else if (state == 3) {
            drawLoading();
        } else if (state == 4) {
            updateFrame();
        } else if (state == 5) {
            drawByScene();
        } else if (state == 6) {
            refreshScreen();
        } else if (state == 7) {
            drawCharacterScreen();
        } else if (state == 8) {
            drawActivityAccount();
        } else if (state == 9) {
            drawFrame();
        } else if (state == 10) {
            handleStage();
        } else if (state == 11) {
            paintOverlay();
        } else if (state == 14) {
            AntiAddiction.drawPanel();
        }
        // waiting bar at the bottom of the screen
        if (baseY >= 0 || loadStartTime == 0) {
            int fontHeight = BasePaint.getFontHeight();
            int graphicsWidth = BaseUtil.getScreenW();
            int textHeight = fontHeight + 8;
            int textY = BaseUtil.getScreenH() - textHeight;
            BasePaint.fillAlphaRect(0, 70, 0, textY, graphicsWidth, textHeight);
            String loadingText = Localizer.getText(2993, "di_\u6570\u636e\u52a0\u8f7d\u8010\u5fc3\u7b49\u5f85\u63cf\u8ff0", null);
            int textX = 0 + (graphicsWidth - BasePaint.getStringWidth(loadingText)) / 2;
            int textY2 = (textY + (textHeight - fontHeight) / 2);
            BasePaint.setColor(0xCCCCCC);
            BasePaint.drawString(loadingText, textX, textY2, 0);
        }
        // The important notice is drawn over a translucent layer covering the whole screen.
        if (loaded) {
            BasePaint.fillAlphaRect(0, 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            drawImportantNotice();
        }
        if (hasOverlayA) {
            AgreementDialog.runStage();
        }
        if (hasOverlayB) {
            AgreementDialog.runStage();
        }
        // Tips are drawn only while soundKey is 1. Every path in resetScene sets it to 2.
        if (soundKey == 1) {
            TipDialog.drawTip();
        }
    }

    public static void layoutActivationDialog() {
        // The dialog is 220 wide and centred horizontally. Height and y are filled in below once
        // the text height is known.
        agreeRect = new short[]{0, (short) 0, 220, (short) 0};
        agreeRect[0] = ((short) ((BaseUtil.getScreenW() - agreeRect[2]) / 2));
        int textHeight = TipDialog.measureWrappedHeight(Localizer.getText(1444, "di_\u60a8\u7684\u6fc0\u6d3b\u7801", null), agreeRect[2]);
        int row1 = TipDialog.getItemHeight(9);
        int row2 = TipDialog.getItemHeight(8);
        int buttonH = 30;
        // Height is the wrapped text plus two item rows, a 30-pixel input row and 20 of padding.
        // The dialog is then centred vertically.
        int listHeight = textHeight + row1 + row2 + buttonH + 20;
        agreeRect[3] = (short) listHeight;
        agreeRect[1] = ((short) ((BaseUtil.getScreenH() - agreeRect[3]) / 2));
        // Entries 1 and 2 are the left and right buttons on the bottom edge, inset by 5. Entry 0
        // is the input row placed under the first item row and the text.
        buttonBounds = new short[3][];
        buttonBounds[1] = new short[]{(short) (agreeRect[0] + 5), (short) (agreeRect[1] + agreeRect[3] - DialogUi.margin - 2), (short) DialogUi.panelX, (short) DialogUi.margin};
        buttonBounds[2] = new short[]{(short) (agreeRect[0] + agreeRect[2] - DialogUi.panelX - 5), (short) (agreeRect[1] + agreeRect[3] - DialogUi.margin - 2), (short) DialogUi.panelX, (short) DialogUi.margin};
        buttonBounds[0] = new short[]{(short) (agreeRect[0] + 5), (short) (agreeRect[1] + TipDialog.getItemHeight(9) + textHeight + 10), (short) (agreeRect[2] - 10), (short) buttonH};
        hintText3 = "";
        buttonFocus = 0;
    }

    public static void requestLogin() {
        // Returning to state 1 and clearing accountChecked makes the screen wait for the reply to
        // this request.
        state = 1;
        accountChecked = false;
        busy2 = true;
        experienceMode = GameConfig.getSpecialAttr() == 1;
        String platformInfo = "cType=" + AppConfig.getSystemInfo() + "&cVersion=" + AppConfig.getChannelCode();
        // Experience mode sends 80 instead of 6, and a target list without 6 and 71.
        // currentRequest records the same numbers, e.g. "1`1`80".
        if (experienceMode) {
            String requestUrl = buildLoginUrl(accountName3, account, extraToken, password, AppConfig.getAppId(), AppConfig.getChannelId(), platformInfo, AppConfig.getChannelId(), 80, 1, -1, "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,30,31,32,33,41,61,91");
            PassportSender.enqueue(50, requestUrl);
            currentRequest = "1`" + 1 + "`" + 80;
            // The backup-load attempt counter restarts only in experience mode.
            bakloadAttempt = 0;
        } else {
            String requestUrl = buildLoginUrl(accountName3, account, extraToken, password, AppConfig.getAppId(), AppConfig.getChannelId(), platformInfo, AppConfig.getChannelId(), 6, 1, -1, "1,2,3,5,6,11,12,13,14,15,16,17,18,19,20,21,30,31,32,33,41,61,91,71");
            PassportSender.enqueue(50, requestUrl);
            currentRequest = "1`" + 1 + "`" + 6;
        }
        inputAccount = "";
        bakloadPending = true;
        // Per-request results are cleared, including a fresh 3 by 4 level count table, so values
        // from a previous login do not carry over.
        levelCounts = new int[3][4];
        serverNames = null;
        dataSent = false;
        hasPendingAccount = false;
    }

    public static void drawInfoDialog() {
        int panelXPos = panelX;
        int panelYPos = panelY;
        int panelResId = 10406;
        BaseRes.drawPng(panelResId, panelXPos, panelYPos, 0);
        int displayResId = 10468;
        int screenW = BaseUtil.getScreenW();
        int imageW = BaseRes.getResWidth(displayResId, 0);
        int imageH = BaseRes.getResHeight(displayResId, 0);
        BaseRes.drawPng(displayResId, (screenW - imageW) / 2, (BaseUtil.getScreenH() - imageH) / 2, 0);
        int animResId = 10470;
        int animResId2 = 10467;
        int animResW = BaseRes.getResWidth(animResId2, 0);
        int animResH = BaseRes.getResHeight(animResId2, 0);
        int usableW = BaseUtil.getScreenW();
        int imageH2 = BaseRes.getResHeight(displayResId, 0);
        // The image is centred horizontally. Vertically it sits midway in the gap between the
        // panel top and the top of the centred image 10468.
        BaseRes.drawPng(animResId, (usableW - animResW) / 2, ((BaseUtil.getScreenH() - imageH2) / 2 - panelY - animResH) / 2 + panelY, 0);
        // The close icon changes when hitTestIcon reports a hit. Both variants are placed using
        // the width of 10352.
        int closeResId = hitTestIcon() >= 0 ? 10352 : 10266;
        BaseRes.drawPng(closeResId, panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY, 0);
        int frameX = (BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2 + 15;
        int frameY = (BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2 + 15;
        int frameW = BaseRes.getResWidth(10468, 0) - 30;
        // The title frame is inset 15 pixels from image 10468 and takes one fifth of its height
        // minus 20.
        int frameH = BaseRes.getResHeight(10468, 0) / 5 - 20;
        TipDialog.drawFramedBox(5, frameX, frameY, frameW, frameH);
        int titleX = (BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2 + 30;
        int titleY = (BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2 + 25;
        int imageW3 = BaseRes.getResWidth(10468, 0);
        int titleW = imageW3 - 30 - 20;
        int imageW2 = BaseRes.getResWidth(10468, 0);
        // The title scrolls only when it is wider than the image width less 50. accountName2 must
        // be non-null here.
        boolean scrolling = imageW2 - 30 - 20 < BasePaint.getStringWidth(accountName2);
        int titleColor = 14403488;
        ScrollText.draw("AcnoiceDetailTitle", accountName2, titleX, titleY, titleW, scrolling, titleColor);
        short[] st = VerticalScrollCache.getState("acnoicedetaillist");
        short listX = st[0];
        short listY = st[1];
        short listW = st[2];
        short listH = st[3];
        short scrollOffset = st[5];
        TipDialog.drawFramedBox(5, listX, listY, listW + 20, listH);
        int drawListY = listY + 5;
        int drawListH = listH - 10;
        // When drawBar returns false, the 20 pixels kept for the bar are added back to the text
        // width, matching the box drawn 20 wider above.
        int drawListW = listW + (VerticalScrollCache.drawBar("acnoicedetaillist", listX + listW, drawListY, drawListH) ? 0 : 20);
        // contentText must not be null, since equals is called on it.
        if (!contentText.equals("")) {
            int textX = listX + 5;
            int width = drawListW - 10;
            int height = drawListH;
            int textColor = 14403488;
            BasePaint.setColor(textColor);
            String text = contentText;
            // The text is shifted up by the scroll offset and clipped to the list area inside its
            // 5-pixel margins.
            int y = drawListY - scrollOffset;
            BasePaint.drawStringRect(text, textX, y, textX, drawListY, width, height);
        }
    }
}
