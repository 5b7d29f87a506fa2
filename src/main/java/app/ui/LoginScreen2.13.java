package app.ui;

import app.store.VerticalScrollCache;

import app.AccountManager;
import app.GameFlow;
import app.data.Localizer;
import app.charge.ChargeManager;
import app.charge.ChatEntryScreen;
import app.charge.ZhangquAccount;
import app.store.MenuBuffer;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.TencentAPI;

public class LoginScreen2 {
    public static int panelHeight = 240;
    public static boolean dataSent;
    public static String inputAccount;
    public static int cellHeightTemp;
    public static String currentRequest;
    public static int fieldHeight;
    public static String inputCode;
    public static int buttonGap;
    public static String inputName;
    public static boolean bakloadPending;
    public static int rowGap;
    public static byte bakloadRetries;
    public static boolean bindFlag;
    public static String noticeTitle;
    public static boolean accountChecked;
    public static long lastTime;
    public static int[] rowOffsets;
    public static String roleName;
    public static byte flagByte;
    public static int headerHeight;
    public static byte nextState;
    public static long lastFrameTime;
    public static int baseY = -1;
    public static short[] basePoint;
    public static int[] itemValues;
    public static long loadStartTime = -1L;
    public static boolean loaded;
    public static int choiceState;
    public static boolean isRunning;
    public static int[] focusRect;
    public static byte pageState;
    public static boolean hasOverlayB;
    public static int bindState;
    public static int musicPrompt;
    public static boolean pendingAction;
    public static boolean busy2;
    public static int loadStep;
    public static short[] logoRect;
    public static boolean busy3;
    public static byte currentScene;
    public static byte drawMode;
    public static int charSeed;
    public static short[] bottomRect;
    public static long bulletinRequestTime;
    public static short[] buttonPosB;
    public static short[] bounds;
    public static long bulletinResponseTime;
    public static String pendingSession;
    public static int tabIndex2;
    public static String hdSuffix;
    public static short[][] buttonBounds;
    public static int selectedIndex2;
    public static byte buttonFocus;
    public static String hintText3;
    public static int posX;
    /**
     * Evaluated once, in static initialisation, from panelWidth as it is at that point.
     */
    public static int panelX = (BaseUtil.getScreenW() - LoginScreen2.panelWidth) / 2;
    public static String infoPanelKey = "infopanelbegin";
    public static String accountName3 = "";
    public static String account = "";
    public static short[] bannerIds = {7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
    public static short[] buttonRect = null;
    public static String lastMessage2 = "";
    public static boolean popupOpen = false;
    public static String accountDetailKey = "acnoiceDetail";
    public static final int[] iconResIds = {10408, 10802, 10409, 10801, 10415, 10803, 10419, 10411, 10418, 10413, 10412, 10420,
            10410, 10414, 10417, 10416, 12159};
    public static String filterSuffix = "";
    public static String infoText = "";
    public static String listTitle = "";
    public static String commonListName = "commonlistFCMMain";
    public static boolean listOpened = false;
    public static String passwordText = "";
    public static String chinaCountryName = Localizer.getText(1958, "di_\u56fd\u6c49", null);
    public static long posSeed = 1L;
    public static String loginListKey = "comlistLogin";
    public static String connectError;
    public static boolean autoLoginDone;

    public static void loadLogo() {
        // Channels that match no branch keep the previous lastMessage2, which starts as an empty
        // string.
        if (PlatformInfo.getChannelId().equals("TTsgfy")) {
            lastMessage2 = "LOGO_TTSGFY.png";
        } else if (PlatformInfo.getChannelId().equals("appstoreAppFame")) {
            lastMessage2 = "LOGO_YUDING.png";
        } else if (PlatformInfo.getChannelId().equals("appstoreFeiliu")) {
            lastMessage2 = "logo_Common.png";
        } else if (!PlatformInfo.getChannelId().equals("ucsgzb")
                && (!PlatformInfo.getMotherChannelId().equals("txdt") || PlatformInfo.getChannelId().equals("txdtSG"))
                && !PlatformInfo.getChannelId().equals("appstoreUCZBIOS") && !PlatformInfo.getChannelId().equals("UCZBIOS")) {
            lastMessage2 = "logo_into.png";
        }
        BaseRes.newSprite("beginInto_logo", 6795, 0, 0);
        BaseRes.getSpriteW("beginInto_logo");
        int spriteH = BaseRes.getSpriteH("beginInto_logo");
        int resWidth = BaseRes.getResWidth(6783, 0);
        int resHeight = BaseRes.getResHeight(6783, 0);
        int centerX = DialogUi.screenWidth / 2;
        int centerY = DialogUi.screenHeight / 2;
        int bannerX = (DialogUi.screenWidth - resWidth) / 2;
        // bannerY starts below the centre, half the logo sprite's height from the middle.
        int bannerY = (DialogUi.screenHeight + spriteH) / 2;
        int frame;
        // Every branch but the frame 2 one moves the banner row up by twice the height of resource
        // 6783; frame picks the logo sprite animation.
        if (!PlatformInfo.getMotherChannelId().equals("XUCZB") || !PlatformInfo.getChannelId().equals("ucsgzb")) {
            if (!PlatformInfo.getMotherChannelId().equals("tencentOpenPf")) {
                if (PlatformInfo.getMotherChannelId().equals("XUCZB") && PlatformInfo.getChannelId().equals("UCZBIOS")
                        || PlatformInfo.getChannelId().equals("appstoreUCZBIOS")) {
                    bannerY -= resHeight * 2;
                    frame = 1;
                } else if (!PlatformInfo.getMotherChannelId().equals("appstoreTX") && !PlatformInfo.getChannelId().equals("TXPS")
                        && !PlatformInfo.getMotherChannelId().equals("appstoreAppFame")
                        && !PlatformInfo.getChannelId().equals("appstoreFeiliu")) {
                    frame = 2;
                } else {
                    bannerY -= resHeight * 2;
                    frame = 0;
                }
            } else {
                bannerY -= resHeight * 2;
                frame = 0;
            }
        } else {
            bannerY -= resHeight * 2;
            frame = 1;
        }
        BaseRes.playSprite("beginInto_logo", frame, -1);
        BaseRes.moveSprite("beginInto_logo", centerX, centerY);
        bannerIds = new short[]{7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
        buttonRect = new short[]{0, 0, (short) DialogUi.screenWidth, (short) DialogUi.screenHeight};
        basePoint = new short[]{(short) bannerX, (short) bannerY};
        flagByte = -1;
        // lastFrameTime is set 2000 ms back, so any check against it can fire on the first frame.
        lastFrameTime = GameFlow.currentTimeMs() - 2000L;
        // The logo image loads under the same channel rule as the drawStartup branch that draws
        // lastMessage2, and lastMessage2 is the name set above.
        if (!PlatformInfo.getChannelId().equals("ucsgzb")
                && (!PlatformInfo.getMotherChannelId().equals("txdt") || PlatformInfo.getChannelId().equals("txdtSG"))) {
            BasePaint.newImage(lastMessage2);
        }
        focusRect = new int[]{10, 10, BaseRes.getResWidth(12547, 0), BaseRes.getResHeight(12547, 0)};
        popupOpen = false;
    }

    public static int runStartup() {
        animateSprites();
        int step = baseY;
        // a non-negative counter delays the HTTP setup by a couple of frames
        if (step >= 0) {
            // The counter starts at 0 on a fresh start, so the HTTP config and bulletin request
            // run on the second call; baseY is then set back to -1, which keeps this branch from
            // running again.
            if ((baseY = step + 1) >= 2) {
                BaseIO.httpConfig(AccountManager.getLoginUrl());
                baseY = -1;
                loadStartTime = 0L;
                requestBulletin();
            }
            return -1;
        }
        // A loadStartTime of 0 means the bulletin is awaited: a response, or 10000 ms since
        // bulletinRequestTime, moves it to 1, and each frame in between returns -1.
        if (loadStartTime == 0L) {
            if (bulletinResponseTime > 0L) {
                // Only a non-null pendingSession sets loaded, and loaded steers the next step:
                // checkNoticeResult first, the protocol dialog second.
                String session = pendingSession;
                if (session != null) {
                    showNotice(session, hdSuffix);
                    loaded = true;
                }
                loadStartTime = 1L;
            } else if (BaseUtil.getCurTime() - bulletinRequestTime >= 10000L) {
                loadStartTime = 1L;
            }
            // With no notice to show, the protocol dialog opens on the same frame the wait ends,
            // so it opens only once on this path.
            if (loadStartTime == 1L && !loaded) {
                AgreementDialog.startProtocol(1, 0, true, false);
                isRunning = true;
            }
            return -1;
        }
        if (loaded) {
            // Any non-zero result keeps the notice up; the protocol dialog starts only after
            // checkNoticeResult returns 0.
            if (checkNoticeResult() != 0) {
                return -1;
            }
            loaded = false;
            AgreementDialog.startProtocol(1, 0, true, false);
            isRunning = true;
        }
        if (!isRunning && !AgreementDialog.isImeiSet()) {
            AgreementDialog.initImei();
        }
        if (isRunning) {
            int stage = AgreementDialog.updateAgreementStage();
            // Only stages 0 and 1 end the dialog; any other value keeps runStartup returning -1
            // and holds back every later step.
            if (stage != 0 && stage != 1) {
                return -1;
            }
            isRunning = false;
            // msdk channels chain a second protocol dialog, type 0, after the first, and only when
            // checkProtocolState(0) is non-zero; hasOverlayB holds the flow until that one also
            // ends.
            if (PlatformInfo.getChannelId().startsWith("msdk") && AgreementDialog.checkProtocolState(0) != 0) {
                AgreementDialog.startProtocol(0, 0, true, true);
                hasOverlayB = true;
            }
        }
        if (hasOverlayB) {
            int stage = AgreementDialog.updateAgreementStage();
            if (stage != 0 && stage != 1) {
                return -1;
            }
            hasOverlayB = false;
        }
        // baseY is -1 here once the delayed HTTP setup has run; before that, input is cleared and
        // the music prompt waits.
        if (baseY == -1) {
            int prompt = musicPrompt;
            // musicPrompt steps 0 to 1 to 2: 0 shows the tip, 1 polls it, 2 means answered, and
            // input is cleared every frame until the answer comes.
            if (prompt < 2) {
                if (prompt == 0) {
                    musicPrompt = 1;
                    TipDialog.showTipFor("\u662f\u5426\u5f00\u542f\u6e38\u620f\u97f3\u4e50\uff1f", 0);
                    ScriptManager.getSetting(2);
                } else {
                    int choice = TipDialog.pollAction();
                    if (choice != -1) {
                        musicPrompt = 2;
                        // Setting 15 follows the answer: 3 when choice is 1, else 1. Login music
                        // starts only after the player answers.
                        ScriptManager.setSetting(2, choice);
                        ScriptManager.setSetting(15, choice == 1 ? 3 : 1);
                        SoundManager2.setVolume(0, 100);
                        SoundManager2.applySound(0, 1, "login.mp3", -1);
                    }
                }
                BaseInput.clearKeyEvent();
                BaseInput.clearState();
            }
        } else {
            BaseInput.clearKeyEvent();
            BaseInput.clearState();
        }
        // nextState selects the active login sub-screen; states 9, 11 and 14 return their
        // handler's result directly, all others return -1.
        byte state = nextState;
        if (state == 1) {
            int loginResult = handleLoginState();
            int channelResult = checkChannelLogin();
            // On UCZBIOS and UCDWSGIOS, a loginResult of 3 opens the chat entry screen in place of
            // ChargeManager, and a channelResult of -100 takes precedence over loginResult.
            if (!PlatformInfo.getChannelId().equals("UCZBIOS") && !PlatformInfo.getChannelId().equals("UCDWSGIOS")) {
                if (loginResult == 3) {
                    ChargeManager.initOrLogin();
                } else {
                    handleStep(loginResult);
                }
            } else if (loginResult == 3) {
                ChatEntryScreen.show();
            } else if (channelResult == -100) {
                handleStep(channelResult);
            } else {
                handleStep(loginResult);
            }
        } else if (state == 2) {
            onMenuClick(updateLoginState());
            if (PlatformInfo.getChannelId().startsWith("zhangqu")) {
                ZhangquAccount.checkRegisterState();
            }
        } else if (state == 3) {
            handleCharCreate(updateState());
        } else if (state == 4) {
            onMenuAction(handleFlow());
        } else if (state == 5) {
            int result = runLoginStep();
            if (result == 9) {
                GameFlow.reloadMainMenu();
            } else {
                onButton(result);
            }
        } else if (state == 6) {
            onCountryAction(checkPendingInput());
        } else if (state == 7) {
            setStage(processInputState());
        } else if (state == 8) {
            int result = runActivityCodeInput();
            // Results 0 and 1 take the same path back to state 5, substate 3; any other result
            // stays on the activity code screen.
            if (result == 0) {
                nextState = 5;
                setSubState((byte) 3);
                initMain();
            } else if (result == 1) {
                nextState = 5;
                setSubState((byte) 3);
                initMain();
            }
        } else {
            if (state == 9) {
                return updateRoleState();
            }
            if (state == 10) {
                onBackPressed(handleResourceUpdate());
            } else {
                if (state == 11) {
                    return runServerFlow();
                }
                // State 14 returns the raw choice, and -1 means no choice yet; 0, 1 and 2 also act
                // here before returning.
                if (state == 14) {
                    int choice = AntiAddiction.handleInput();
                    if (choice == 0) {
                        onMenuAction(0);
                    } else if (choice == 1) {
                        nextState = 4;
                        handleBack();
                    } else if (choice == 2) {
                        init();
                    }
                    return choice;
                }
            }
        }
        return -1;
    }

    public static void drawStartup() {
        if (PlatformInfo.getChannelId().equals("ucsgzb")) {
            BaseRes.drawSprite("beginInto_logo", 0);
        } else if (PlatformInfo.getMotherChannelId().equals("txdt") && !PlatformInfo.getChannelId().equals("txdtSG")) {
            BaseRes.drawSprite("beginInto_logo", 0);
        } else if (PlatformInfo.getChannelId().equals("appstoreUCZBIOS")) {
            BaseRes.drawSprite("beginInto_logo", 0);
        } else if (PlatformInfo.getChannelId().equals("UCZBIOS")) {
            BaseRes.drawSprite("beginInto_logo", 0);
        } else if (!PlatformInfo.getChannelId().equals("zl")) {
            BasePaint.drawImage(lastMessage2, (BaseUtil.getScreenW() - BasePaint.getImageWidth(lastMessage2)) / 2,
                    (BaseUtil.getScreenH() - BasePaint.getImageHeight(lastMessage2)) / 2, 0, 0);
        }
        short[] point = basePoint;
        int x = point[0];
        short y = point[1];
        if (PlatformInfo.getMotherChannelId().startsWith("tencent") || PlatformInfo.getMotherChannelId().startsWith("XUCZB")
                || PlatformInfo.getMotherChannelId().startsWith("Nine1") || PlatformInfo.getMotherChannelId().startsWith("duoku")
                || PlatformInfo.getMotherChannelId().startsWith("nine1IOS") || PlatformInfo.getMotherChannelId().equals("appstoreTX")) {
            // For these mother channels the banner row starts one width of the first banner to the
            // right of basePoint.
            x += BaseRes.getResWidth(bannerIds[0], 0);
        }
        // Banners and the corner image show only after the startup wait ends (loadStartTime not 0)
        // and the delayed HTTP setup has run (baseY negative).
        if (loadStartTime != 0L && baseY < 0) {
            for (int index = 0; index < bannerIds.length; index++) {
                int focus = flagByte;
                // the focused banner image is raised by half its height, its neighbours by a quarter
                int lift = focus != -1 && (index == focus - 1 || index == focus + 1) ? BaseRes.getResHeight(bannerIds[index], 0) / 4
                        : index == flagByte ? BaseRes.getResHeight(bannerIds[index], 0) / 2 : 0;
                BaseRes.drawPng(bannerIds[index], x, y - lift, 0);
                x += BaseRes.getResWidth(bannerIds[index], 0);
            }
        }
        if (loadStartTime != 0L && baseY < 0) {
            int[] rect = focusRect;
            BaseRes.drawPng(12547, rect[0], rect[1], 0);
        }
        if (popupOpen) {
            BasePaint.fillAlphaRect(0, 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            ImportantNotice.drawNotice();
        }
    }

    public static void initSession() {
        reloadPanelSize();
        initLayout2();
        // Channels not on this list get the logo startup screen; the listed ones go directly to
        // the button login with drawMode 1.
        if (!PlatformInfo.getMotherChannelId().startsWith("tencent") && !PlatformInfo.getMotherChannelId().startsWith("XUCZB")
                && !PlatformInfo.getMotherChannelId().startsWith("Nine1") && !PlatformInfo.getMotherChannelId().startsWith("duoku")
                && !PlatformInfo.getMotherChannelId().startsWith("appstoreTX") && !PlatformInfo.getMotherChannelId().startsWith("nine1IOS")
                && !PlatformInfo.getChannelId().startsWith("appstoreUCZBIOS") && !PlatformInfo.getMotherChannelId().startsWith("tiantian")
                && !PlatformInfo.getChannelId().startsWith("appstoreAppFame") && !PlatformInfo.getMotherChannelId().startsWith("txdt")
                && !PlatformInfo.getChannelId().startsWith("msdk") && !PlatformInfo.getMotherChannelId().startsWith("Qzone")
                && !PlatformInfo.getMotherChannelId().startsWith("m360") && !PlatformInfo.getMotherChannelId().startsWith("rx360")
                && !PlatformInfo.getMotherChannelId().startsWith("sogou") && !PlatformInfo.getMotherChannelId().startsWith("lenovo")
                && !PlatformInfo.getMotherChannelId().startsWith("djgame") && !PlatformInfo.getChannelId().startsWith("facebookios")
                && !PlatformInfo.getChannelId().startsWith("TongbutuiIOS") && !PlatformInfo.getChannelId().startsWith("PPzhushouIOS")
                && !PlatformInfo.getMotherChannelId().startsWith("pps") && !PlatformInfo.getMotherChannelId().startsWith("rxbaoruan")
                && (!PlatformInfo.getChannelId().startsWith("facebookFlash") || !PlatformInfo.getMotherChannelId().equals("g139"))
                && !PlatformInfo.getMotherChannelId().startsWith("chinashouyou") && !"zhihuiyun".equals(PlatformInfo.getMotherChannelId())
                && !PlatformInfo.getMotherChannelId().startsWith("xiaomi") && !PlatformInfo.getMotherChannelId().startsWith("youxitang")
                && !PlatformInfo.getMotherChannelId().startsWith("dangleY")) {
            if (PlatformInfo.getMotherChannelId().startsWith("jifengy")) {
                setCurrentTitle("\u5e1d\u738b\u53f7");
                setR("jifengy");
            } else if (PlatformInfo.getMotherChannelId().startsWith("ydjd")) {
                setCurrentTitle("\u5e1d\u738b\u53f7");
                setR("gbyd");
            }
            loadLogo();
            // Scene 0 shows the startup sequence in drawMode 9; otherwise the begin page is laid
            // out and shown in drawMode 1.
            if (GameFlow.getScene() == 0) {
                drawMode = 9;
            } else {
                layoutBeginPage();
                drawMode = 1;
            }
        } else {
            resetSelection();
            initButtonRects();
            drawMode = 1;
            // Tencent mother channels take their account and password fields from the Tencent UID
            // and SID.
            if (PlatformInfo.getMotherChannelId().startsWith("tencent")) {
                setMessage(TencentAPI.getUID());
                setPassword(TencentAPI.getSID());
            }
        }
        // accountName3 is cleared only if data was sent in the previous session, and it must be
        // checked before dataSent is reset below.
        if (dataSent) {
            accountName3 = "";
        }
        busy3 = false;
        lastTime = GameFlow.currentTimeMs();
        dataSent = false;
        inputCode = "";
        inputName = "";
        inputAccount = "";
        bakloadPending = false;
        currentRequest = "";
        bakloadRetries = 0;
        autoLoginDone = false;
    }

    public static int checkDetailList() {
        // A menu result ending in "2" closes the detail list with 0; otherwise the list handles
        // input and -1 means still open.
        if (MenuBuffer.runMenu(accountDetailKey, 3).endsWith("2")) {
            return 0;
        }
        VerticalScrollCache.handleInput("acnoicedetaillist", 3);
        return -1;
    }

    public static void runFrame() {
        // While busy3 is set outside mode 1, the login page is drawn below a dim overlay for most
        // channels, and the current mode draws on top.
        if (busy3 && drawMode != 1) {
            if (!PlatformInfo.getMotherChannelId().equals("nine1IOS") && !PlatformInfo.getMotherChannelId().equals("appstore")
                    && !PlatformInfo.getMotherChannelId().equals("m360") && !PlatformInfo.getMotherChannelId().equals("rx360")
                    && !PlatformInfo.getMotherChannelId().equals("sogou") && !PlatformInfo.getMotherChannelId().equals("lenovo")
                    && !PlatformInfo.getMotherChannelId().equals("xiaomi") && !PlatformInfo.getMotherChannelId().equals("djgame")
                    && !PlatformInfo.getMotherChannelId().startsWith("pps") && !PlatformInfo.getMotherChannelId().startsWith("rxbaoruan")
                    && !PlatformInfo.getMotherChannelId().startsWith("chinashouyou")
                    && !PlatformInfo.getMotherChannelId().startsWith("youxitang")) {
                drawLoginPage();
            }
            BasePaint.fillAlphaRect(0, 60, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        }
        byte mode = drawMode;
        if (mode == 9) {
            drawStartup();
        } else if (mode == 1) {
            if (!PlatformInfo.getMotherChannelId().startsWith("tencent") && !PlatformInfo.getMotherChannelId().startsWith("XUCZB")
                    && !PlatformInfo.getMotherChannelId().startsWith("Nine1") && !PlatformInfo.getMotherChannelId().equals("duoku")
                    && !PlatformInfo.getMotherChannelId().startsWith("nine1IOS")
                    && !PlatformInfo.getChannelId().startsWith("appstoreUCZBIOS") && !PlatformInfo.getChannelId().startsWith("TongbutuiIOS")
                    && !PlatformInfo.getChannelId().startsWith("PPzhushouIOS") && !PlatformInfo.getChannelId().startsWith("appstoreAppFame")
                    && !PlatformInfo.getMotherChannelId().equals("m360") && !PlatformInfo.getMotherChannelId().equals("rx360")
                    && !PlatformInfo.getMotherChannelId().equals("sogou") && !PlatformInfo.getMotherChannelId().equals("djgame")
                    && !PlatformInfo.getMotherChannelId().equals("lenovo") && !PlatformInfo.getChannelId().startsWith("facebookios")
                    && !PlatformInfo.getMotherChannelId().startsWith("pps") && !PlatformInfo.getMotherChannelId().startsWith("rxbaoruan")
                    && (!PlatformInfo.getChannelId().startsWith("facebookFlash") || !PlatformInfo.getMotherChannelId().equals("g139"))
                    && !PlatformInfo.getMotherChannelId().startsWith("chinashouyou")
                    && !PlatformInfo.getMotherChannelId().startsWith("zhihuiyun")
                    && !PlatformInfo.getMotherChannelId().startsWith("xiaomi")
                    && !PlatformInfo.getMotherChannelId().startsWith("youxitang")
                    && !PlatformInfo.getMotherChannelId().startsWith("dangleY")) {
                drawLoginPage();
            } else {
                drawButtons();
            }
        } else if (mode == 2) {
            DialogUi.drawIlluDialogWithIcon();
        } else if (mode == 3) {
            DialogUi.drawIlluDialogWithIcon();
        } else if (mode == 4) {
            drawPanel(14, 14);
        } else if (mode == 5) {
            TipDialog.drawTip();
        } else if (mode == 6) {
            drawHelpPanel();
        } else if (mode == 8) {
            TipDialog.drawTip();
        } else if (mode == 7) {
            drawSuffixList();
        } else if (mode == 10) {
            drawPasswordChange();
        } else if (mode == 11) {
            drawPasswordChange();
            TipDialog.drawTip();
        } else if (mode == 13) {
            AccountPanel.draw();
        } else if (mode == 14) {
            AgreementDialog.runStage();
        } else if (mode == 15) {
            drawByMode();
        } else if (mode == 16) {
            drawCurrentPanel();
        } else if (mode == 17) {
            AgreementDialog.runStage();
        } else if (mode == 18) {
            AgreementDialog.runStage();
        } else if (mode == 19) {
            ImportantNotice.drawNotice();
        }
        // When the tip is the network timeout message and busy2 is clear, the text stays the
        // timeout text only while chat entry is enabled; otherwise it is replaced with the other
        // localized message.
        if (TipDialog.visible) {
            BasePaint.fillAlphaRect(0, 30, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            if (!busy2 && TipDialog.getMessage().equals(Localizer.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", null))) {
                if (ChatEntryScreen.enabled) {
                    TipDialog.setMessage(Localizer.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", null));
                } else {
                    TipDialog.setMessage(Localizer.getText(1619, "di_\u63d0\u793a\u670d\u5f02\u91cd\u8bd5", null));
                }
            }
            TipDialog.drawTip();
        }
    }

    public static void resetStartup() {
        initPanelLayout();
        pageState = 5;
        busy3 = false;
    }

    public static int runActivityCodeInput() {
        String text = BaseInput.getText("activityAcc");
        // An empty entry or the unchanged text leaves hintText3 as it is, so a cancelled input
        // keeps the last code.
        if (text != null && !text.equals("") && !text.equals(hintText3)) {
            hintText3 = text;
        }
        short[][] rects = buttonBounds;
        // Rects 0, 1 and 2 are the text field, the confirm button and the cancel button, matching
        // focus values 0, 1 and 2 for key input.
        if (BaseInput.isPointerAction(1, rects[0][0], rects[0][1], rects[0][2], rects[0][3])) {
            BaseInput.showText("activityAcc", Localizer.getText(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", null), hintText3, 0, 0, 32, 0,
                    false);
        } else {
            if (BaseInput.isPointerAction(1, rects[1][0], rects[1][1], rects[1][2], rects[1][3])) {
                buttonFocus = 1;
                BaseInput.clearState();
                return commitPending();
            }
            if (BaseInput.isPointerAction(1, rects[2][0], rects[2][1], rects[2][2], rects[2][3])) {
                buttonFocus = 2;
                BaseInput.clearState();
                return 0;
            }
            if (BaseInput.isSingleKeyPressed(65536)) {
                BaseInput.clearState();
                byte focus = buttonFocus;
                if (focus == 0) {
                    BaseInput.showText("activityAcc", Localizer.getText(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", null), hintText3, 0,
                            0, 32, 0, false);
                } else {
                    if (focus == 1) {
                        return commitPending();
                    }
                    if (focus == 2) {
                        return 0;
                    }
                }
            } else if (BaseInput.isSingleKeyPressed(1)) {
                if (buttonFocus == 0) {
                    buttonFocus = 2;
                } else {
                    buttonFocus = (byte) (buttonFocus - 1);
                }
            } else if (BaseInput.isSingleKeyPressed(2)) {
                if (buttonFocus == 2) {
                    buttonFocus = 0;
                } else {
                    buttonFocus = (byte) (buttonFocus + 1);
                }
            } else {
                // These keys act on confirm and cancel directly, whatever has focus.
                if (BaseInput.isSingleKeyPressed(131072)) {
                    BaseInput.clearState();
                    return commitPending();
                }
                if (BaseInput.isSingleKeyPressed(262144)) {
                    BaseInput.clearState();
                    return 0;
                }
            }
        }
        BaseInput.clearState();
        return -1;
    }

    public static void drawFrame() {
        // While busy3 is set, every page state except 2 and 4 draws the page under a dim overlay;
        // states 2 and 4 draw their own content below.
        if (busy3) {
            byte state = pageState;
            if (state != 2 && state != 4) {
                drawPage();
                BasePaint.fillAlphaRect(0, 60, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            }
        }
        byte state = pageState;
        if (state == 2) {
            drawPage();
        } else if (state != 3 && state != 8) {
            if (state == 4) {
                drawFrame2();
            } else if (state == 5) {
                drawChallengeList();
            } else if (state == 6) {
                TipDialog.drawTip();
            }
        } else {
            TipDialog.drawTip();
        }
        // A visible tip is drawn again over a lighter overlay, so it stays on top whatever the
        // page state drew.
        if (TipDialog.visible) {
            BasePaint.fillAlphaRect(0, 30, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            TipDialog.drawTip();
        }
    }
}
