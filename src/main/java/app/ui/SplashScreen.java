/*
 * Runs startup as a state machine kept in the static state field, with paint and update dispatched
 * on it every frame. State 0 shows either a phased scene loader with illustrated story panels
 * (platform 3) or the company logo; state 1 shows the game logo while updateAnimation runs five
 * init steps, after which enterGame picks the first scene; state 2 is an exit screen whose two
 * actions both end the app. Layout sizes are shared through static fields that drawLayout
 * refreshes on each call, and image handles are created before drawing and cleared on leaving.
 */
package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.charge.BaiduAccount;
import app.charge.ChargeManager;
import app.charge.StartupScene;
import app.data.Localizer;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.XUCZBAPI;

/**
 * 启动画面：Logo → 进度条 → 进入游戏。
 */
public class SplashScreen {

    // ── 启动流程计时状态 ────────────────────────────────────────────────

    /**
     * 状态：0=启动场景, 1=游戏Logo, 2=进入/退出选择画面
     */
    public static int state;
    /**
     * Set by the first non-platform-3 startup paint; updateLogin counts its 3000 ms wait from
     * here, so paint must run before that wait can begin.
     */
    public static long startTime = -1L;

    // ── 进度条动画状态 ────────────────────────────────────────────

    public static byte frameIndex = 0;
    /**
     * Serves as step counter and done marker: positive n means step n is due, negative n means
     * step n has run, and paintLoading shows the absolute value out of 6.
     */
    public static byte progress = 0;
    public static long frameTime;
    public static long blinkTime;
    /**
     * -1 means the intro wait has not begun, and updateIntro stamps the clock on its first call;
     * startGame sets 0 to skip the wait.
     */
    public static long introTime = -1L;
    public static boolean ready;
    public static boolean finished;
    /**
     * The value -100 makes startGame treat loading as finished.
     */
    public static byte pendingMode = -1;
    public static final short[] edgeIds =
            {8574, 8575, 8576, 8889};
    /**
     * Parallel to resourceNames: index 0 is the background, 1-4 the dialogue panels, 5-7 the
     * portraits, 8 the border corner. clearImages walks resourceNames.length over this array, so
     * both must keep the same length.
     */
    public static final short[] imageIds =
            {8884, 8887, 8885, 8886, 8888, 8664, 8686, 8433, 8573};
    public static final String[] resourceNames = {"background", "dialogue1", "dialogue2", "dialogue3", "dialogue4",
            "ZhouYu", "GuanZhang", "ZhuGong", "talkBorder"};
    public static String backImage = "loading1/back";
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static int bannerHeight;
    public static int viewWidth;
    public static int viewHeight;
    public static int bgWidth;
    public static int bgHeight;
    public static int edgeHeight;
    public static int edgeWidth;
    public static int borderWidth;
    public static int borderHeight;
    public static int bgX;
    public static int bgY;
    /**
     * -1 while the startup phase loader runs; 1 once it has reported phase 1 and the scene
     * resources are loading.
     */
    public static int fiefState = -1;

    public static void clearCompanyLogo() {
        BasePaint.clearImage("cLogo.png");
    }

    public static void clearGameLogo() {
        BasePaint.clearImage("gLogo.png");
    }

    public static void clearLoadImage() {
        BasePaint.clearImage("load.png");
    }

    /**
     * x picks the story panel: 0 shows only the first dialogue, 1-3 add the portrait imageIds[x+4]
     * and dialogue x+1. Screens taller than 550 centre the background above the banner; shorter
     * ones pin it near the bottom, place the portrait at y=30, black out the banner and lift the
     * panels by 30 px.
     */
    public static void drawLayout(int x) {
        measureLayout();
        BasePaint.setClip(0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        BasePaint.setColor(0);
        BasePaint.fillRect(0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        if (viewHeight > 550) {
            // Example: viewHeight 800, bannerHeight 150, bgHeight 500 gives bgY = (800-150-500)/2
            // = 75.
            bgY = (viewHeight - bannerHeight - bgHeight) / 2;
            BaseRes.drawPng(imageIds[0], bgX, bgY, 0);
        } else {
            // Example: viewHeight 480, bannerHeight 150, bgHeight 500 gives bgY = -150, so the top
            // is cropped and the bottom reaches 20 px into the banner area.
            bgY = viewHeight - bannerHeight - bgHeight + 20;
            BaseRes.drawPng(imageIds[0], bgX, bgY, 0);
        }
        if (viewHeight > 550) {
            if (x == 0) {
                // The border box sits 10 px above the bottom edge strip; each dialogue image then
                // gets its own offset inside it.
                drawBorder((viewWidth - borderWidth) / 2, bgY + bgHeight - edgeHeight - borderHeight - 10);
                BaseRes.drawPng(imageIds[1], (viewWidth - borderWidth) / 2 + 200, bgY + bgHeight - edgeHeight - borderHeight - 20 + 40, 0);
            } else if (x == 1) {
                int ls = BaseRes.getResWidth(imageIds[5], 0);
                int x2 = BaseRes.getResHeight(imageIds[5], 0);
                BaseRes.drawPng(imageIds[5], (viewWidth - ls) / 2, bgY + bgHeight - x2, 0);
                drawBorder((viewWidth - borderWidth) / 2, bgY + bgHeight - edgeHeight - borderHeight - 10);
                BaseRes.drawPng(imageIds[2], (viewWidth - borderWidth) / 2 + 170, bgY + bgHeight - edgeHeight - borderHeight - 20 + 25, 0);
            } else if (x == 2) {
                int ls = BaseRes.getResWidth(imageIds[6], 0);
                int x2 = BaseRes.getResHeight(imageIds[6], 0);
                BaseRes.drawPng(imageIds[6], (viewWidth - ls) / 2, bgY + bgHeight - x2, 0);
                drawBorder((viewWidth - borderWidth) / 2, bgY + bgHeight - edgeHeight - borderHeight - 10);
                BaseRes.drawPng(imageIds[3], (viewWidth - borderWidth) / 2 + 170, bgY + bgHeight - edgeHeight - borderHeight - 20 + 25, 0);
            } else if (x == 3) {
                int ls = BaseRes.getResWidth(imageIds[7], 0);
                int x2 = BaseRes.getResHeight(imageIds[7], 0);
                BaseRes.drawPng(imageIds[7], (viewWidth - ls) / 2, bgY + bgHeight - x2, 0);
                drawBorder((viewWidth - borderWidth) / 2, bgY + bgHeight - edgeHeight - borderHeight - 10);
                BaseRes.drawPng(imageIds[4], (viewWidth - borderWidth) / 2 + 160, bgY + bgHeight - edgeHeight - borderHeight - 20 + 40, 0);
            }
            // Edge strips are drawn after the panels so the frame overlaps them; the top strip is
            // clamped to y=0 when the background starts above the screen.
            BaseRes.drawPng(edgeIds[0], bgX, bgY < 0 ? 0 : bgY, 0);
            BaseRes.drawPng(edgeIds[3], bgX, bgY + edgeHeight, 0);
            BaseRes.drawPng(edgeIds[1], bgX, bgY + bgHeight - edgeHeight, 0);
            BaseRes.drawPng(edgeIds[2], bgX + bgWidth - edgeWidth, bgY + edgeHeight, 0);
        } else {
            if (x == 0) {
                drawBorder((viewWidth - borderWidth) / 2, bgY + bgHeight - edgeHeight - borderHeight - 10 - 30);
                BaseRes.drawPng(imageIds[1], (viewWidth - borderWidth) / 2 + 200, bgY + bgHeight - edgeHeight - borderHeight - 20 + 40 - 30, 0);
            } else if (x == 1) {
                int ls = BaseRes.getResWidth(imageIds[5], 0);
                int x2 = BaseRes.getResHeight(imageIds[5], 0);
                BaseRes.drawPng(imageIds[5], (viewWidth - ls) / 2, 30, 0);
                BasePaint.setColor(0);
                // Covers the 20 px of background that reach into the banner area.
                BasePaint.fillRect(0, viewHeight - bannerHeight, viewWidth, bannerHeight);
                drawBorder((viewWidth - borderWidth) / 2, bgY + bgHeight - edgeHeight - borderHeight - 10 - 30);
                BaseRes.drawPng(imageIds[2], (viewWidth - borderWidth) / 2 + 170, bgY + bgHeight - edgeHeight - borderHeight - 20 + 25 - 30, 0);
            } else if (x == 2) {
                int ls = BaseRes.getResWidth(imageIds[6], 0);
                int x2 = BaseRes.getResHeight(imageIds[6], 0);
                BaseRes.drawPng(imageIds[6], (viewWidth - ls) / 2, 30, 0);
                BasePaint.setColor(0);
                BasePaint.fillRect(0, viewHeight - bannerHeight, viewWidth, bannerHeight);
                drawBorder((viewWidth - borderWidth) / 2, bgY + bgHeight - edgeHeight - borderHeight - 10 - 30);
                BaseRes.drawPng(imageIds[3], (viewWidth - borderWidth) / 2 + 170, bgY + bgHeight - edgeHeight - borderHeight - 20 + 25 - 30, 0);
            } else if (x == 3) {
                int ls = BaseRes.getResWidth(imageIds[7], 0);
                int x2 = BaseRes.getResHeight(imageIds[7], 0);
                BaseRes.drawPng(imageIds[7], (viewWidth - ls) / 2, 30, 0);
                BasePaint.fillRect(0, viewHeight - bannerHeight, viewWidth, bannerHeight);
                drawBorder((viewWidth - borderWidth) / 2, bgY + bgHeight - edgeHeight - borderHeight - 10 - 30);
                BaseRes.drawPng(imageIds[4], (viewWidth - borderWidth) / 2 + 160, bgY + bgHeight - edgeHeight - borderHeight - 20 + 40 - 30, 0);
            }
            BaseRes.drawPng(edgeIds[0], bgX, 0, 0);
            BaseRes.drawPng(edgeIds[3], bgX, bgY + edgeHeight, 0);
            BaseRes.drawPng(edgeIds[1], bgX, bgY + bgHeight - edgeHeight, 0);
            BaseRes.drawPng(edgeIds[2], bgX + bgWidth - edgeWidth, bgY + edgeHeight, 0);
        }
    }

    /**
     * Platform 3 gets font sizes 12/14, others 18/18. Mode 0 loads the default configuration; any
     * other mode runs checkChannel, which may show the exit screen or end the app.
     */
    public static void initScreen(int mode) {
        if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
            DialogUi.setFontSizes(18, 18);
        } else {
            DialogUi.setFontSizes(12, 14);
        }
        screenHeight = BaseUtil.getScreenH();
        if (mode == 0) {
            GameConfig.loadDefaultConfig();
        } else {
            checkChannel();
        }
    }

    /**
     * 按当前状态绘制启动画面。
     */
    public static void paint() {
        switch (state) {
            case 0:
                paintStartup();
                break;
            case 1:
                paintGameLogo();
                break;
            case 2:
                paintExitScreen();
                break;
            default:
                break;
        }
    }

    /**
     * On platform 3 the phase loader is drawn until updateLogin sets fiefState, then the story
     * layout plus a loading record built from the resource load states; elsewhere the company logo
     * and the spinner.
     */
    public static void paintStartup() {
        //绘制开机动画
        if (BaseExt.getCurPatForm() == 3) {
            if (fiefState == -1) {
                StartupScene.drawPhaseLoader();
                return;
            } else {
                // A null load state counts as not loading; the fief scene is read only when the
                // login scene is idle.
                String loginLoadState = BaseExt.getResLoadState("sc/login.sc");
                String fiefLoadState = null;
                if (loginLoadState == null) {
                    fiefLoadState = BaseExt.getResLoadState("sc/fiefScene.sc");
                } else {
                    fiefLoadState = ",0,100,";
                }

                if (loginLoadState != null || fiefLoadState != null) {
                    String[] parts;
                    byte layoutMode = 3;
                    if (loginLoadState != null) {
                        parts = ExtAPI.split(loginLoadState, ",");
                        // The second comma field is read as a percent: 25-49 gives panel 1, 50-74
                        // panel 2, 75-100 panel 3, anything else 0, so 60 selects panel 2. A first
                        // field of "1" forces panel 3.
                        int percent = BaseUtil.intValue(parts[1]);
                        if (percent >= 25 && percent < 50) {
                            layoutMode = 1;
                        } else if (percent >= 50 && percent < 75) {
                            layoutMode = 2;
                        } else if (percent >= 75 && percent <= 100) {
                            layoutMode = 3;
                        } else {
                            layoutMode = 0;
                        }
                        if (parts[0].equals("1")) {
                            layoutMode = 3;
                        }
                    } else {
                        // Only the fief scene is loading, so layoutMode keeps its initial 3.
                        parts = ExtAPI.split(fiefLoadState, ",");
                    }

                    drawLayout(layoutMode);
                    LoadScreen.showLoadingWithRecord("fiefScene", BaseUtil.intValue(parts[0]), BaseUtil.intValue(parts[1]), TipDialog.tipTexts);
                }
            }
        } else {
            BasePaint.setColor(1645593);
            BasePaint.fillRect(0, 0, screenWidth, screenHeight);
            BasePaint.drawImage("cLogo.png",
                    (screenWidth - BasePaint.getImageWidth("cLogo.png")) / 2,
                    (screenHeight - BasePaint.getImageHeight("cLogo.png")) / 2,
                    0, 0);
            if (startTime == -1) {
                startTime = GameFlow.currentTimeMs();
            }
            paintLoading();
        }

    }

    /**
     * Paints a dark fill with either a text box (for one channel) or the company logo, then enter
     * and exit buttons in the bottom corners; updateExit handles the input for them.
     */
    public static void paintExitScreen() {
        // 退出启动图
        BasePaint.getFontHeight();
        BasePaint.setColor(1645593);
        BasePaint.fillRect(0, 0, screenWidth, screenHeight);
        if (GameConfig.getChannel().equals("bdch")) {
            int textWidth = BasePaint.getStringWidth("更多精彩游戏");
            int boxHeight = BasePaint.getFontHeight() * 3 + 10;
            int textX = (screenWidth - BasePaint.getStringWidth("更多精彩游戏")) / 2;
            int textY = (screenHeight - BasePaint.getFontHeight() * 3 - 10) / 2;
            TipDialog.drawTextBox("更多精彩游戏\n尽在游戏频道\ng.10086.cn\n", textX, textY, textX, textY, textWidth * 2, boxHeight, 16777215, 0);
        } else {
            BasePaint.drawImage("cLogo.png",
                    (screenWidth - BasePaint.getImageWidth("cLogo.png"))
                            / 2,
                    (screenHeight - BasePaint
                            .getImageHeight("cLogo.png"))
                            / 2, 0, 0);
        }

        int buttonHeight = TipDialog.getButtonHeight(12);
        TipDialog.drawButton(0, DialogUi.screenHeight - buttonHeight, 8, 70, Localizer.getText(2113, "di_进入", null), false);
        String exitLabel = Localizer.getText(166, "di_按钮退出", null);
        TipDialog.drawButton(screenWidth - 70, DialogUi.screenHeight - buttonHeight, 8, 70, exitLabel, false);
    }

    public static void paintGameLogo() {
        // 绘制游戏启动图
        BasePaint.setColor(DialogUi.themeColors[1]);
        BasePaint.fillRect(0, 0, screenWidth, screenHeight);
        BasePaint.drawImage("gLogo.png",
                (screenWidth - BasePaint.getImageWidth("gLogo.png")) / 2,
                (screenHeight - BasePaint.getImageHeight("gLogo.png")) / 2,
                0, 0);
        paintLoading();
    }

    /**
     * Rereads the screen size, crops a 30x30 cell at x = frameIndex * 30 from load.png, centres it
     * 25 px below mid-screen, and prints abs(progress)/6, the absolute value being needed because
     * negative progress marks a finished step.
     */
    public static void paintLoading() {
        // 绘制进度加载图
        screenWidth = BaseUtil.getScreenW();
        screenHeight = BaseUtil.getScreenH();
        BasePaint.drawImage("load.png", frameIndex * 30, 0, 30, 30, 0,
                (screenWidth - 30) / 2, (screenHeight - 30) / 2 + 25, 0);
        BasePaint.setColor(0);
        String text = Localizer.getText(2290, "di_载入", null) + BaseMath.abs(progress) + "/6";
        BasePaint.drawString(text, (screenWidth - BasePaint.getStringWidth(text)) / 2,
                screenHeight - BasePaint.getFontHeight() - 10, 0);
    }

    public static String getPrimaryUrl() {
        return GameConfig.getPrimaryUrl();
    }

    public static String getFallbackUrl() {
        return GameConfig.getFallbackUrl();
    }

    public static void measureLayout() {
        // The banner is the back image's height plus 50 px; the border sizes are doubled because
        // drawBorder tiles the corner image 2x2.
        bannerHeight = BasePaint.getImageHeight(backImage) + 50;
        viewWidth = BaseUtil.getScreenW();
        viewHeight = BaseUtil.getScreenH();
        bgWidth = BaseRes.getResWidth(imageIds[0], 0);
        bgHeight = BaseRes.getResHeight(imageIds[0], 0);
        edgeHeight = BaseRes.getResHeight(edgeIds[1], 0);
        edgeWidth = BaseRes.getResWidth(edgeIds[2], 0);
        borderWidth = BaseRes.getResWidth(imageIds[8], 0) * 2;
        borderHeight = BaseRes.getResHeight(imageIds[8], 0) * 2;
        bgX = (viewWidth - bgWidth) / 2;
        // drawLayout overwrites this centred bgY right after calling here.
        bgY = (viewHeight - bannerHeight - bgHeight) / 2;
    }

    /**
     * Channels in the fixed list, one prefix only while its API reports init, go to scene 0 and
     * the exit screen with the company logo loaded. Exact names are tested before the prefix
     * branches, so those branches only see channels the list missed; that prefixed channel without
     * init matches no later test and ends the app at the final else. Everything unmatched ends the
     * app, through the account class's exitGame for two prefixes.
     */
    public static void checkChannel() {
        screenHeight = BaseUtil.getScreenH();
        if (GameConfig.getChannel().startsWith("paopao")
                ||
                (GameConfig.getChannel().startsWith("XUCZB") && XUCZBAPI.isInit)
                ||
                GameConfig.getChannel().equals("jiugame")
                ||
                GameConfig.getChannel().equals("dangle")
                ||
                GameConfig.getChannel().equals("UC")
                ||
                GameConfig.getChannel().equals("feiliu")
                ||
                GameConfig.getChannel().equals("bdch")
                ||
                GameConfig.getChannel().equals("YueNan")) {
            GameFlow.setCurrentScene(0);
            state = 2;
            BasePaint.newImage("cLogo.png");
        } else if (GameConfig.getChannel().startsWith("UCZB")) {
            if (AppConfig.getAppId().startsWith("000036") || AppConfig.getAppId().startsWith("000041")) {
                BaseUtil.exit();
            } else {
                GameFlow.setCurrentScene(0);
                state = 2;
                BasePaint.newImage("cLogo.png");
            }
        } else if (GameConfig.getChannel().startsWith("dangleY")) {
            if (AppConfig.getAppId().equals("0000430000")) {
                GameFlow.setCurrentScene(0);
                state = 2;
                BasePaint.newImage("cLogo.png");
            } else {
                GameFlow.setCurrentScene(0);
                state = 2;
                BasePaint.newImage("cLogo.png");
            }
        } else {
            if (GameConfig.getChannel().startsWith("Nine1") || GameConfig.getChannel().startsWith("duoku")) {
                BaiduAccount.exitGame();
            } else if (GameConfig.getSubChannel().startsWith("bdch")) {
                BaseUtil.exit();
            } else {
                BaseUtil.exit();
            }
        }
    }

    /**
     * Moves to the game logo state and loads its images. With pendingMode -100, introTime 0 lets
     * updateIntro's elapsed-time check pass at once (ready is still required); otherwise -1 starts
     * a fresh 3000 ms wait.
     */
    public static void startGame() {
        state = 1;
        if (pendingMode == -100) {
            introTime = 0;
            finished = true;
        } else {
            introTime = -1;
        }
        BasePaint.newImage("gLogo.png");
        newLoadImage();
    }

    public static void newLoadImage() {
        BasePaint.newImage("load.png");
    }

    public static void update() {
        switch (state) {
            case 0: {
                updateLogin();
                break;
            }
            case 1: {
                updateIntro();
                break;
            }
            case 2: {
                updateExit();
            }
        }
    }

    /**
     * On platform 3, the result becomes 0 when the phase loader returns 0, or after it returned 1
     * and both scene load states have gone null. The story images are then freed, and either one
     * channel/sub-channel pair resets all script manager data and jumps to scene 71 via scene 0,
     * or startGame runs. Elsewhere startGame fires 3000 ms after startTime while the spinner
     * animates.
     */
    public static void updateLogin() {
        if (BaseExt.getCurPatForm() == 3) {
            byte result = -1;
            if (fiefState == -1) {
                switch (StartupScene.updatePhase()) {
                    case 0:
                        result = 0;
                        break;
                    default:
                        break;
                    case 1:
                        fiefState = 1;
                        break;
                }
            } else if (fiefState == 1 && BaseExt.getResLoadState("sc/login.sc") == null && BaseExt.getResLoadState("sc/fiefScene.sc") == null) {
                result = 0;
            }

            if (result == 0) {
                clearImages();
                if (GameConfig.getChannel().equals("gamebox") && GameConfig.getSubChannel().equals("FCM")) {
                    ScriptManager.resetAccount();
                    ScriptManager.resetServer();
                    ScriptManager.resetRole();
                    ScriptManager.resetSettings();
                    ScriptManager.resetCache();
                    TipDialog.closeDialog(0);
                    GameFlow.setCurrentScene(0);
                    FeatureFlags.prepareStart();
                    GameFlow.setCurrentScene(71);
                } else {
                    startGame();
                }
            }
        } else {
            if (startTime != -1 && GameFlow.currentTimeMs() - startTime >= 3000) {
                startGame();
            }
            updateAnimation();
        }
    }

    public static void updateExit() {
        // 处理进入与退出按钮
        int action;
        // Bottom-left and bottom-right 50x50 touch zones, or the two keys, pick action 0 or 1;
        // touch is tested before keys.
        if (BaseInput.isPointerAction(1, 0, screenHeight - 50, 50, 50)) {
            action = 0;
        } else if (BaseInput.isPointerAction(1, screenWidth - 50, screenHeight - 50, 50, 50)) {
            action = 1;
        } else if (BaseInput.isSingleKeyPressed(131072)) {
            action = 0;
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            action = 1;
        } else {
            action = -1;
        }

        // Both actions notify the charge manager and end the app; action 0 first opens the
        // fallback URL.
        if (action == 0) {
            BaseUtil.browseURL(getFallbackUrl());
            ChargeManager.exitGame();
            BaseUtil.exit();
        } else if (action == 1) {
            ChargeManager.exitGame();
            BaseUtil.exit();
        }
    }

    /**
     * Enters the game only after 3000 ms in this state with both ready and finished set; the init
     * steps keep running meanwhile.
     */
    public static void updateIntro() {
        if (introTime < 0) {
            introTime = GameFlow.currentTimeMs();
        }

        if (GameFlow.currentTimeMs() - introTime >= 3000 && ready && finished) {
            enterGame();
        }

        updateAnimation();
    }

    /**
     * Stops once finished. The spinner moves through 14 frames, one every 40 ms. Every 428 ms
     * progress becomes 1 - progress: 0 turns into 1, stepProgress runs step 1 and stores -1, then
     * 1-(-1) = 2 runs step 2, and so on. After step 5 comes 6, which is negated to -6 and then
     * pinned to 6 with finished set.
     */
    public static void updateAnimation() {
        if (!finished) {
            long now = BaseUtil.getCurTime();
            // frameTime starts at 0, so the first call only records the clock.
            if (frameTime <= 0) {
                frameTime = BaseUtil.getCurTime();
            }

            if (now - frameTime >= 40) {
                frameTime = now;
                if (++frameIndex == 14) {
                    frameIndex = 0;
                }
            }

            // blinkTime starts at 0, so the first flip happens on the first call whenever the
            // clock already reads 428 or more.
            if (now - blinkTime >= 428) {
                progress = (byte) (1 + -progress);
                blinkTime = now;
            }

            // Called every frame, but 0 and negative values run nothing, so each step's work
            // happens only once, on the frame of its flip.
            stepProgress(progress);
            if (progress >= 6 || progress <= -6) {
                progress = 6;
                frameIndex = 0;
                finished = true;
            }
        }
    }

    /**
     * Frees the logo and spinner images, closes any dialog and, for start mode 0 on the j2me
     * platform, switches display mode. New players get a profile under the localized default name
     * and scene 64; start mode 1 goes to scene 71 via scene 0; others go to scene 2 with images
     * preloaded. An activation request is sent whenever the activite_msg record store is absent.
     */
    public static void enterGame() {
        //Logo动画结束进入主场景
        clearLogos();
        TipDialog.closeDialog(0);
        if (ScriptManager.getStartMode() == 0 && GameConfig.getPlatform().equals("j2me")) {
            DialogUi.setDisplayMode((byte) 1);
            DialogUi.applyDisplayMode();
        }
        if (ScriptManager.isNewPlayer()) {
            ScriptManager.savePlayerProfile(Localizer.getText(1189, "di_无名", null), (short) 128);
            MainMenu.reset(0);
            GameFlow.setCurrentScene(64);
            MainMenu.showPage(0);
            ImageCache.setEnabled(true);
        } else if (ScriptManager.getStartMode() == 1) {
            GameFlow.setCurrentScene(0);
            FeatureFlags.prepareStart();
            GameFlow.setCurrentScene(71);
        } else {
            GameFlow.setCurrentScene(2);
            ImageCache.preload();
        }

        if (BaseExt.getCurPatForm() != 3) {
            LoginScreen.requestPearlUrl();
        }

        if (!BaseIO.isRmsExist("activite_msg")) {
            LoginScreen.sendActivateRequest();
        }

    }

    /**
     * Steps 1-5 run the game init calls in order; any positive step is then negated to mark it
     * done, including 6, which lets updateAnimation detect -6.
     */
    public static void stepProgress(int step) {
        if (step == 1) {
            GameFlow.initGame();
        } else if (step == 2) {
            GameFlow.initModules();
        } else if (step == 3) {
            GameFlow.resetModules();
        } else if (step == 4) {
            GameFlow.drawNewFiefMap();
        } else if (step == 5) {
            GameFlow.drawBuildSprites();
            GameFlow.updateNewFief();
        }
        if (step > 0) {
            progress = (byte) (-progress);
        }
    }

    public static void clearImages() {
        for (int index = 0; index < resourceNames.length; ++index) {
            BaseRes.clearImg(imageIds[index]);
            BaseRes.clearRes(imageIds[index]);
        }
    }

    /**
     * Builds a box twice the corner image's size by drawing it four times in a 2x2 grid with
     * transforms 0, 2, 1 and 3.
     */
    public static void drawBorder(int x, int y) {
        int cornerWidth = BaseRes.getResWidth(imageIds[8], 0);
        int cornerHeight = BaseRes.getResHeight(imageIds[8], 0);
        BaseRes.drawPng(imageIds[8], x, y, 0);
        BaseRes.drawPng(imageIds[8], x + cornerWidth, y, 2);
        BaseRes.drawPng(imageIds[8], x, y + cornerHeight, 1);
        BaseRes.drawPng(imageIds[8], x + cornerWidth, y + cornerHeight, 3);
    }

    public static void clearLogos() {
        clearCompanyLogo();
        clearGameLogo();
        clearLoadImage();
    }
}
