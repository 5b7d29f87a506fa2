/*
 * Drives the startup sequence that runs before the game proper: a login check, resource-load
 * progress screens, and a timed, illustrated intro split into numbered scenes. updatePhase is the
 * per-tick entry and drawPhaseLoader the per-frame renderer, and both switch on the shared phase
 * field. During phase 2 they hand off to updateState and drawCurrentState, which switch on state.
 * The update side steps sprites and waits on stateStartTime, while the draw side paints each scene
 * and runs the full-screen black transition through updateTransition. The two sides pass control
 * through static flags and through startTransition, which ignores calls while a transition is
 * running.
 */
package app.charge;

import app.GameFlow;
import app.net.PassportSender;
import app.net.RequestPoller;
import app.ui.LoginScreen2;
import app.ui2.NewHandGuide;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.FlashNormalAPI;

public class StartupScene {
    /**
     * Intro scene number, 1 to 27 while the intro runs. It is 0 before initLayout first runs and
     * -1 after finishAndExit, and neither dispatcher handles those two values.
     */
    public static int state;
    public static int phase; // 0=登录检查, 1=插画资源加载, 2=开场动画, 3=登录资源加载, 4=加载界面资源加载

    /**
     * Time, in GameFlow.currentTimeMs units, at which the current scene began. Every scene change
     * resets it, and each scene's delay is measured against it.
     */
    public static long stateStartTime ;
    /**
     * Last time read by an update method. drawTimedFrame compares against this value instead of
     * reading the clock, so it depends on the update side having run.
     */
    public static long nowTime;
    /** 结束标志 */
    public static boolean exitRequested;
    /**
     * This flag and the three below are raised by the draw side when a block reveal finishes and
     * cleared by the update side when it leaves the scene. Those update methods also wait out a
     * minimum delay, so the scene moves on only when both the timer and the reveal are done.
     */
    public static boolean flashBReady;
    public static boolean arrowPending;
    public static boolean flashAReady;
    public static boolean pendingJump;
    /** 过渡动画参数: 块宽, 块高, 列数, 行数 */
    public static short[] transitionParams;
    /**
     * Value of BaseUtil.getCurTime when the running transition started. Progress is measured from
     * this, not from stateStartTime.
     */
    public static long transitionStartTime;
    /**
     * Milliseconds per unit of transition progress; startTransition sets it to 1 for blocks and 50
     * for strips.
     */
    public static long transitionInterval = 5L;
    /**
     * True makes black grow over the scene (cover); false makes black shrink away (reveal).
     */
    public static boolean transitionReverse;
    /**
     * While true, startTransition does nothing and updateTransition paints. updateTransition
     * clears it on the call where the transition reaches its end.
     */
    public static boolean transitionActive;
    /**
     * For the block type, the progress delay between neighbouring diagonals of blocks.
     */
    public static int transitionStep;
    /**
     * 0 is blocks, 1 is horizontal strips and 2 is vertical strips.
     */
    public static byte transitionType;
    /**
     * initLayout sets this only after the offset arrays below were built, so those arrays keep raw
     * offsets and the draw methods add the background's left edge themselves.
     */
    public static int originX;
    public static int originY;
    /**
     * Top of the illustration; initLayout sets it to 0.
     */
    public static int baseY;
    /**
     * Captured once when the class loads. startTransition and drawCurrentState query the screen
     * size again.
     */
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static int backgroundRes = 340;

    /**
     * Rest position of the light image. It is computed on the first drawLightSlide call and reused
     * by the two scenes that follow.
     */
    public static int[] lightPos;
    /**
     * Slide-in progress of the light image, from 0 to 100 in steps of 10.
     */
    public static int lightStep;
    public static int lightRes = 339;
    /**
     * 0 while the first fire animation plays; 1 once that animation has reached its last frame and
     * the fire1 sprite takes over.
     */
    public static int fireFrameIndex;
    /**
     * Offsets relative to the illustration's top-left corner, because originX and originY are
     * still 0 when these initialisers run.
     */
    public static int[] fireOffset = {originX + 270, originY + 230};
    public static int[] fire1Offset = {originX + 280, originY + 140};
    /** 两个箭头交汇处的位置 */
    public static final int[] centerArrowPos = {originX + 420, originY + 300};
    public static final int[] redArrowAltPos = {originX + 240, originY + 350};
    public static final int[] blueArrowAltPos = {originX + 850, originY + 240};

    /** 箭头精灵初始位置 */
    public static final int[] redArrowHomePos = {originX + 650, originY + 200};
    public static final int[] blueArrowHomePos = {originX + 850, originY + 240};

    /**
     * Size of one corner image of the text box; the whole box is twice this in each direction.
     */
    public static int boxWidth;
    public static int boxHeight;
    /**
     * Top of the text box, derived in initLayout.
     */
    public static int boxY;

    /**
     * Prompt images, one per text scene, used in array order: index 0 in scene 2, 1 in 4, 2 in 5,
     * 3 in 9, 4 in 12, 5 in 16, 6 in 18, 7 in 21, 8 in 22, 9 in 26 and 10 in 27.
     */
    public static int[] textResIds = new int[]{342, 343, 345, 346, 347, 348, 349, 350, 351, 352, 344};

    /** 红箭头精灵名 */
    public static String redArrowSprite = "redArrow";
    /** 蓝箭头精灵名 */
    public static String blueArrowSprite = "blueArrow";
    /** 红箭头起始显示位置 */
    public static final int[] redArrowPos = {originX + 310, originY + 130};
    /** 红箭头精灵图片id */
    public static int redArrowSpriteRes = 371;
    /** 蓝箭头精灵图片id */
    public static int blueArrowSpriteRes = 519;

    /**
     * fire and fire1 are two sprites built from the same image, fireSpriteRes, so they can run
     * separate animations at the same time.
     */
    public static String fireSprite = "fire";
    public static String fire1Sprite = "fire1";
    public static int fireSpriteRes = 547;
    /**
     * Full image shown in place of the background in scene 8.
     */
    public static int frameRes = 341;
    /**
     * Images shown at full size in scenes 11 and 12 (A) and in scenes 17 and 18 (B).
     */
    public static int flashARes = 337;
    public static int flashBRes = 336;

    /**
     * Returns -1 until the startup reaches an end. Phase 0 branches on the login poll: result 1
     * skips the intro and goes to phase 4, while result 2 plays the intro path through phases 1, 2
     * and 3. Phases 3 and 4 never change phase themselves, so they keep returning their end value
     * on later calls until the caller moves on.
     */
    public static int updatePhase() {
        // 返回0: 登录资源已载入
        // 返回1: 加载界面资源已载入
        // 其余返回-1
        if (phase == 0) {
            int loginResult = checkLoginState();
            if (loginResult == 1) {
                phase = 4;
            } else if (loginResult == 2) {
                phase = 1;
            }
            return -1;
        }

        // 阶段1: chahua加载
        if (phase == 1) {
            int state1 = checkChahuaLoaded();
            if (state1 == 0) {
                phase = 2;
                // Layout depends on the background's size, so it is computed only once the
                // illustration resources have loaded. initLayout also creates the sprites and puts
                // the intro in scene 1.
                initLayout();
            }
            return -1;
        }

        // 阶段2: 开场动画播放
        if (phase == 2) {
            int animState = updateState();
            if (animState == 0) {
                phase = 3;
            }
            return -1;
        }

        // 阶段3: login加载
        if (phase == 3) {
            int state = checkLoginLoaded();
            if (state == 0) {
                return 0;
            }
            return -1;
        }

        // 阶段4: loading加载
        if (phase == 4) {
            int state = checkLoadingLoaded();
            if (state == 0) {
                return 1;
            }
            return -1;
        }

        return -1;
    }

    /**
     * Only reads phase, so it may run any number of times between updatePhase calls.
     */
    public static void drawPhaseLoader() {
        if (phase == 0) {
            drawLoginLoading();
            return;
        }

        if (phase == 1) {
            drawChahuaLoading();
            return;
        }

        if (phase == 2) {
            drawCurrentState();
            return;
        }

        if (phase == 3) {
            drawLoginResLoading();
            return;
        }

        if (phase == 4) {
            drawLoadingSceneLoading();
            return;
        }
    }

    /**
     * Pumps outgoing requests and incoming responses once per call, then maps the login screen's
     * result. Any value other than 1 or 2 means the login is still pending and yields -1.
     */
    public static int checkLoginState() {
        PassportSender.processRequests();
        RequestPoller.pollResponses();

        int gameResult = LoginScreen2.pollResult();
        if (gameResult == 1) {
            return 1;
        }
        if (gameResult == 2) {
            return 2;
        }

        return -1;
    }


    public static void drawLoginLoading() {
        FlashNormalAPI.drawLoading("登录中...", ",0,100,");
    }

    /**
     * A null load state means the resource file is fully loaded, so the method returns 0. Any
     * non-null state yields -1. checkLoadingLoaded and checkLoginLoaded follow the same rule.
     */
    public static int checkChahuaLoaded() {
        String state = BaseExt.getResLoadState("sc/chahua.sc");
        if (state == null) {
            return 0;
        }
        return -1;
    }


    /**
     * Shows 100 percent when the state is null. Otherwise the second comma-separated field of the
     * state is parsed as the percentage; a second field of 40 gives the range string ,0,40, to
     * drawLoading.
     */
    public static void drawChahuaLoading() {
        String state = BaseExt.getResLoadState("sc/chahua.sc");
        int percent = 100;

        if (state != null) {
            String[] arr = ExtAPI.split(state, ",");
            percent = BaseUtil.intValue(arr[1]);
        }
        FlashNormalAPI.drawLoading("首次插画数据载入中...", ",0," + percent + ",");
    }

    public static int checkLoadingLoaded() {
        String state = BaseExt.getResLoadState("sc/loading.sc");
        if (state == null) {
            return 0;
        }
        return -1;
    }

    /**
     * Same percentage parsing as drawChahuaLoading, for sc/loading.sc.
     */
    public static void drawLoadingSceneLoading() {
        String state = BaseExt.getResLoadState("sc/loading.sc");
        int percent = 100;

        if (state != null) {
            String[] arr = ExtAPI.split(state, ",");
            percent = BaseUtil.intValue(arr[1]);
        }
        FlashNormalAPI.drawLoading("加载显示数据载入中...", ",0," + percent + ",");
    }

    public static int checkLoginLoaded() {
        String state = BaseExt.getResLoadState("sc/login.sc");
        if (state == null) {
            return 0;
        }
        return -1;
    }

    /**
     * Same percentage parsing as drawChahuaLoading, for sc/login.sc.
     */
    public static void drawLoginResLoading() {
        String state = BaseExt.getResLoadState("sc/login.sc");
        int percent = 100;

        if (state != null) {
            String[] arr = ExtAPI.split(state, ",");
            percent = BaseUtil.intValue(arr[1]);
        }
        FlashNormalAPI.drawLoading("登录资源载入中...", ",0," + percent + ",");
    }

    /**
     * Scene 4 draws the background, the frame, the centred text box and prompt image 1, 30 pixels
     * below the box top. No transition runs in this scene.
     */
    public static void drawPromptOne() {
        BaseRes.drawPng(backgroundRes, (screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY, 0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        drawTextBox(screenWidth/2 - boxWidth, boxY);
        int x = (screenWidth - BaseRes.getResWidth(textResIds[1],0))/2;
        BaseRes.drawPng(textResIds[1],x,boxY+30,0);
    }

    public static void drawPromptTwo() {
        BaseRes.drawPng(backgroundRes, (screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY, 0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        drawTextBox(screenWidth/2 - boxWidth, boxY);
        int x = (screenWidth - BaseRes.getResWidth(textResIds[2],0))/2;
        BaseRes.drawPng(textResIds[2],x,boxY+30,0);
    }

    /**
     * Scene 7: the red arrow plays animation 3 at its home position while runRedArrowThenWipe
     * waits. updateTransition returns true when nothing is running, so the scene moves on only
     * once the wipe started after 2000 ms has covered the screen. The arrows are then rebuilt and
     * scene 8 opens with a block reveal.
     */
    public static void drawRedArrowPhase() {
        int offrsetX = (screenWidth - BaseRes.getResWidth(backgroundRes, 0))/2;
        int offsetY = baseY;
        BaseRes.drawPng(backgroundRes,offrsetX,offsetY,0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        BaseRes.moveSprite(redArrowSprite, redArrowHomePos[0]+offrsetX,redArrowHomePos[1]+offsetY);
        BaseRes.playSprite(redArrowSprite, 3, 0);
        BaseRes.drawSprite(redArrowSprite,0);
        if (!updateTransition()) {
            state = 8;
            stateStartTime = GameFlow.currentTimeMs();
            BaseRes.clearSprite(redArrowSprite,false);
            BaseRes.clearSprite(blueArrowSprite,false);
            BaseRes.newSprite(redArrowSprite,redArrowSpriteRes,0,0);
            BaseRes.newSprite(blueArrowSprite,blueArrowSpriteRes,0,0);
            startTransition((byte) 0, false);
        }
    }

    /**
     * Scene 9 only plays the block reveal started on entry; runDelayToTen makes the move to scene
     * 10.
     */
    public static void drawLoginPromptA() {
        BaseRes.drawPng(backgroundRes,(screenWidth - BaseRes.getResWidth(backgroundRes, 0))/2,baseY,0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        drawTextBox(screenWidth/2 - boxWidth, boxY);
        int x = (screenWidth - BaseRes.getResWidth(textResIds[3],0))/2;
        BaseRes.drawPng(textResIds[3],x,boxY+30,0);
        updateTransition();
    }

    /**
     * Runs the update half of the current intro scene. It returns 0 only on the tick where scene
     * 27 finishes; every other tick, including those in state -1, gives -1.
     */
    public static int updateState() {
        // When sc/login.sc reports a null state, sc/fiefScene.sc is queried as well and its state
        // is discarded.
        if (BaseExt.getResLoadState("sc/login.sc") == null) {
            BaseExt.getResLoadState("sc/fiefScene.sc");
        }
        if (state == 1) runDelayToTwo();
        else if (state == 2) runDelayToThree();
        else if (state == 3) runRedArrowToFour();
        else if (state == 4) runDelayToFive();
        else if (state == 5) runDelayToSix();
        else if (state == 6) runBlueArrowWaitSeven();
        else if (state == 7) runRedArrowThenWipe();
        else if (state == 8) runTimedFrameWipe();
        else if (state == 9) runDelayToTen();
        else if (state == 10) runDualArrowsWipe();
        else if (state == 11) runFlashAToTwelve();
        else if (state == 12) runFlashAPromptWipe();
        else if (state == 13) runRedArrowToFourteen();
        else if (state == 14) runBlueArrowToFifteen();
        else if (state == 15) runDualArrowsToSixteen();
        else if (state == 16) runPromptFiveWipe();
        else if (state == 17) runFlashBToEighteen();
        else if (state == 18) runFlashBPromptWipe();
        else if (state == 19) runDelayToTwenty();
        else if (state == 20) runDelayToTwentyOne();
        else if (state == 21) runLightPromptToTwentyTwo();
        else if (state == 22) runDelayToTwentyThree();
        else if (state == 23) runDelayToTwentyFour();
        else if (state == 24) runFireToTwentyFive();
        else if (state == 25) runFireToTwentySix();
        else if (state == 26) runFirePromptToTwentySeven();
        else if (state == 27 && finishAndExit() == 0) {
            return 0;
        }

        return -1;
    }



    /**
     * Clears the whole screen to black, then draws the current scene. Any transition is painted
     * last inside the scene method, so it lies on top.
     */
    public static void drawCurrentState() {
        BasePaint.setColor(0);
        BasePaint.fillRect(0, 0,BaseUtil.getScreenW(), BaseUtil.getScreenH());
        if (state == 1) drawBackgroundOne();
        else if (state == 2) drawPromptZero();
        else if (state == 3) drawRedArrowOnly();
        else if (state == 4) drawPromptOne();
        else if (state == 5) drawPromptTwo();
        else if (state == 6) drawBlueArrowHome();
        else if (state == 7) drawRedArrowPhase();
        else if (state == 8) drawTimedFrame();
        else if (state == 9) drawLoginPromptA();
        else if (state == 10) drawDualArrowsAlt();
        else if (state == 11) drawFlashAImage();
        else if (state == 12) drawFlashAPrompt();
        else if (state == 13) drawRedArrowTransition();
        else if (state == 14) drawBlueArrowSprite();
        else if (state == 15) drawDualArrowsPhase();
        else if (state == 16) drawPromptFive();
        else if (state == 17) drawFlashBImage();
        else if (state == 18) drawFlashBPrompt();
        else if (state == 19) drawBackgroundFlag();
        else if (state == 20) drawLightSlide();
        else if (state == 21) drawLightPromptSeven();
        else if (state == 22) drawLightPromptEight();
        else if (state == 23) drawSceneBackgroundOnly();
        else if (state == 24) drawFireSequence();
        else if (state == 25) drawFireOnly();
        else if (state == 26) drawFirePrompt();
        else if (state == 27) drawFirePromptFlag();

    }

    /**
     * Scene 2 shows the first prompt over the illustration; runDelayToThree moves on after 4000
     * ms.
     */
    public static void drawPromptZero() {
        // 绘制文字框和提示
        BaseRes.drawPng(backgroundRes,(screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY,0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        drawTextBox(screenWidth/2 - boxWidth, boxY);
        int x = (screenWidth - BaseRes.getResWidth(textResIds[0],0))/2;
        BaseRes.drawPng(textResIds[0],x,boxY+30,0);
    }

    /**
     * Scene 15 shows the red arrow with animation 3 at its alternate spot and the blue arrow with
     * animation 0 at the meeting point. runDualArrowsToSixteen steps both sprites.
     */
    public static void drawDualArrowsPhase() {
        int offrsetX = (screenWidth - BaseRes.getResWidth(backgroundRes, 0))/2;
        int offsetY = baseY;
        BaseRes.drawPng(backgroundRes,offrsetX,offsetY,0);

        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);

        BaseRes.moveSprite(redArrowSprite, redArrowAltPos[0]+offrsetX, redArrowAltPos[1]+offsetY);
        BaseRes.playSprite(redArrowSprite, 3, 0);
        BaseRes.drawSprite(redArrowSprite, 0);

        BaseRes.moveSprite(blueArrowSprite, centerArrowPos[0]+offrsetX, centerArrowPos[1]+offsetY);
        BaseRes.playSprite(blueArrowSprite, 0, 0);
        BaseRes.drawSprite(blueArrowSprite, 0);
    }

    /**
     * Scene 16: once the vertical-strip cover started by runPromptFiveWipe after 4000 ms ends,
     * scene 17 starts with a block reveal.
     */
    public static void drawPromptFive() {
        BaseRes.drawPng(backgroundRes,(screenWidth - BaseRes.getResWidth(backgroundRes, 0))/2,baseY,0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        int offsetX = screenWidth / 2 - boxWidth;
        drawTextBox(offsetX, boxY);
        int textX = (screenWidth - BaseRes.getResWidth(textResIds[5],0)) / 2 ;
        BaseRes.drawPng(textResIds[5],textX,boxY+30,0);
        if (!updateTransition()){
            state = 17;
            stateStartTime= GameFlow.currentTimeMs();
            startTransition((byte) 0,false);
        }
    }

    /**
     * Scene 17 draws image B centred, with the frame still positioned from the background's width.
     * The end of the reveal sets flashBReady for runFlashBToEighteen.
     */
    public static void drawFlashBImage() {
        BaseRes.drawPng(flashBRes,(screenWidth - BaseRes.getResWidth(flashBRes, 0))/2,baseY,0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        if (!updateTransition()) {
            flashBReady = true;
        }
    }

    /**
     * Scene 3 shows the red arrow with animation 0 at redArrowPos; runRedArrowToFour steps its
     * frames.
     */
    public static void drawRedArrowOnly() {
        int offrsetX = (screenWidth - BaseRes.getResWidth(backgroundRes, 0))/2;
        int offsetY = baseY;
        BaseRes.drawPng(backgroundRes,offrsetX,offsetY,0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        BaseRes.moveSprite(redArrowSprite, redArrowPos[0]+offrsetX, redArrowPos[1]+offsetY);
        BaseRes.playSprite(redArrowSprite, 0, 0);
        BaseRes.drawSprite(redArrowSprite, 0);
    }

    /**
     * Scene 6 shows the blue arrow with animation 1 at its home position.
     */
    public static void drawBlueArrowHome() {
        int offrsetX = (screenWidth - BaseRes.getResWidth(backgroundRes, 0))/2;
        int offsetY = baseY;
        BaseRes.drawPng(backgroundRes,offrsetX,offsetY,0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        BaseRes.moveSprite(blueArrowSprite, blueArrowHomePos[0]+offrsetX, blueArrowHomePos[1]+offsetY);
        BaseRes.playSprite(blueArrowSprite, 1, 0);
        BaseRes.drawSprite(blueArrowSprite, 0);
    }

    /**
     * Scene 13 shows the red arrow with animation 2 at the meeting point. The end of the block
     * reveal sets arrowPending.
     */
    public static void drawRedArrowTransition() {
        int offrsetX = (screenWidth - BaseRes.getResWidth(backgroundRes, 0))/2;
        int offsetY = baseY;
        BaseRes.drawPng(backgroundRes,offrsetX,offsetY,0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        BaseRes.moveSprite(redArrowSprite, centerArrowPos[0]+offrsetX,centerArrowPos[1]+offsetY);
        BaseRes.playSprite(redArrowSprite, 2, 0);
        BaseRes.drawSprite(redArrowSprite,0);
        if (!updateTransition()) {
            arrowPending = true;
        }
    }

    /**
     * Each runX method follows one pattern. It refreshes nowTime and may step sprites. When more
     * than its delay has passed since stateStartTime, it either switches scene and restarts the
     * timer, or asks for a cover transition. Here scene 2 waits more than 4000 ms.
     */
    public static int runDelayToThree() {
        if ((nowTime = GameFlow.currentTimeMs()) - stateStartTime > 4000) {
            state = 3;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    public static int runRedArrowToFour() {
        nowTime = GameFlow.currentTimeMs();
        BaseRes.runSprite(redArrowSprite);
        if (nowTime - stateStartTime > 2000) {
            state = 4;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    public static int runDelayToFive() {
        if ((nowTime = GameFlow.currentTimeMs()) - stateStartTime > 4000) {
            state = 5;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    public static int runDelayToSix() {
        if ((nowTime = GameFlow.currentTimeMs()) - stateStartTime > 4000) {
            state = 6;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    /**
     * Calls startTransition on every tick after 2000 ms. Only the first call starts the
     * horizontal-strip cover, because later calls find it active, and drawRedArrowPhase changes
     * the scene when the cover ends.
     */
    public static int runRedArrowThenWipe() {
        nowTime = GameFlow.currentTimeMs();
        BaseRes.runSprite(redArrowSprite);
        if (nowTime - stateStartTime > 2000) {
            startTransition((byte) 1, true);
        }
        return -1;
    }

    /**
     * Starts the horizontal cover after 4000 ms; drawTimedFrame makes the switch to scene 9.
     */
    public static int runTimedFrameWipe() {
        if ((nowTime = GameFlow.currentTimeMs()) - stateStartTime > 4000) {
            startTransition((byte) 1, true);
        }
        return -1;
    }

    /**
     * Starts a vertical-strip cover after 2000 ms; drawDualArrowsAlt switches to scene 11.
     */
    public static int runDualArrowsWipe() {
        nowTime = GameFlow.currentTimeMs();
        BaseRes.runSprite(redArrowSprite);
        BaseRes.runSprite(blueArrowSprite);
        if (nowTime - stateStartTime > 2000) {
            startTransition((byte) 2, true);
        }
        return -1;
    }

    /**
     * Needs both more than 1000 ms in the scene and a finished reveal before it releases image A
     * through clearImg and moves to scene 12.
     */
    public static int runFlashAToTwelve() {
        if ((nowTime = GameFlow.currentTimeMs()) - stateStartTime > 1000 && flashAReady) {
            BaseRes.clearImg(flashARes);
            flashAReady = false;
            state = 12;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    /**
     * Scene 12 shows its prompt for 5000 ms before the horizontal cover starts.
     */
    public static int runFlashAPromptWipe() {
        if ((nowTime = GameFlow.currentTimeMs()) - stateStartTime > 5000) {
            startTransition((byte) 1, true);
        }
        return -1;
    }

    /**
     * The red arrow keeps animating until 1000 ms have passed and the reveal has also ended.
     */
    public static int runRedArrowToFourteen() {
        nowTime = GameFlow.currentTimeMs();
        BaseRes.runSprite(redArrowSprite);
        if (nowTime - stateStartTime > 1000 && arrowPending) {
            arrowPending = false;
            state = 14;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    /**
     * After 1000 ms both arrow sprites are cleared and created again from their images, so scene
     * 15 starts with new sprite objects. The same rebuild happens on the way into scenes 8 and 11.
     */
    public static int runBlueArrowToFifteen() {
        nowTime = GameFlow.currentTimeMs();
        BaseRes.runSprite(blueArrowSprite);
        if (nowTime - stateStartTime > 1000) {
            state = 15;
            stateStartTime = GameFlow.currentTimeMs();
            BaseRes.clearSprite(redArrowSprite,false);
            BaseRes.clearSprite(blueArrowSprite,false);
            BaseRes.newSprite(redArrowSprite,redArrowSpriteRes,0,0);
            BaseRes.newSprite(blueArrowSprite,blueArrowSpriteRes,0,0);
        }
        return -1;
    }

    public static int runDualArrowsToSixteen() {
        nowTime = GameFlow.currentTimeMs();
        BaseRes.runSprite(redArrowSprite);
        BaseRes.runSprite(blueArrowSprite);
        if (nowTime - stateStartTime > 2000) {
            state = 16;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    /**
     * Starts a vertical cover after 4000 ms; drawPromptFive handles its end.
     */
    public static int runPromptFiveWipe() {
        if ((nowTime = GameFlow.currentTimeMs()) - stateStartTime > 4000) {
            startTransition((byte) 2, true);
        }
        return -1;
    }

    /**
     * Same double condition as runFlashAToTwelve, applied to image B.
     */
    public static int runFlashBToEighteen() {
        if ((nowTime = GameFlow.currentTimeMs()) - stateStartTime > 1000 && flashBReady) {
            BaseRes.clearImg(flashBRes);
            flashBReady = false;
            state = 18;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    /**
     * Also ticks the NewHandGuide text scroll. The vertical cover starts after 5000 ms, and
     * drawFlashBPrompt handles its end.
     */
    public static int runFlashBPromptWipe() {
        nowTime = GameFlow.currentTimeMs();
        NewHandGuide.updateTextScroll();
        if (nowTime - stateStartTime > 5000) {
            startTransition((byte) 2, true);
        }
        return -1;
    }

    /**
     * drawBackgroundFlag raises pendingJump when the block reveal finishes.
     */
    public static int runDelayToTwenty() {
        if ((nowTime = GameFlow.currentTimeMs()) - stateStartTime > 1000 && pendingJump) {
            pendingJump = false;
            state = 20;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    /**
     * lightStep is reset to 0 on leaving scene 20. Scenes 21 and 22 draw the light at lightPos and
     * do not read it.
     */
    public static int runDelayToTwentyOne() {
        if ((nowTime = GameFlow.currentTimeMs()) - stateStartTime > 1000) {
            state = 21;
            lightStep = 0;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    public static int runLightPromptToTwentyTwo() {
        nowTime = GameFlow.currentTimeMs();
        NewHandGuide.updateTextScroll();
        if (nowTime - stateStartTime > 3000) {
            state = 22;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    public static int runDelayToTwentyThree() {
        if ((nowTime = GameFlow.currentTimeMs()) - stateStartTime > 4000) {
            state = 23;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    public static int runDelayToTwentyFour() {
        if ((nowTime = GameFlow.currentTimeMs()) - stateStartTime > 1000) {
            state = 24;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    /**
     * Steps both fire sprites for 3000 ms; drawFireSequence decides which one is drawn.
     */
    public static int runFireToTwentyFive() {
        nowTime = GameFlow.currentTimeMs();
        BaseRes.runSprite(fireSprite);
        BaseRes.runSprite(fire1Sprite);
        if (nowTime - stateStartTime > 3000) {
            state = 25;
            stateStartTime = GameFlow.currentTimeMs();
            fireFrameIndex = 0;
        }
        return -1;
    }

    /**
     * Moves from scene 26 to 27 after 4000 ms, ticking the text scroll meanwhile.
     */
    public static int runFirePromptToTwentySeven() {
        nowTime = GameFlow.currentTimeMs();
        BaseRes.runSprite(fireSprite);
        NewHandGuide.updateTextScroll();
        if (nowTime - stateStartTime > 4000) {
            state = 27;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    /**
     * Scene 10 shows the red arrow at its home position and the blue arrow at its alternate spot,
     * which has the same coordinates as its home. After the vertical cover from runDualArrowsWipe
     * ends, the arrows are rebuilt and scene 11 opens with a block reveal.
     */
    public static void drawDualArrowsAlt() {
        int offrsetX = (screenWidth - BaseRes.getResWidth(backgroundRes, 0))/2;
        int offsetY = baseY;
        BaseRes.drawPng(backgroundRes,offrsetX,offsetY,0);

        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);

        BaseRes.moveSprite(redArrowSprite, redArrowHomePos[0]+offrsetX, redArrowHomePos[1]+offsetY);
        BaseRes.playSprite(redArrowSprite, 3, 0);
        BaseRes.drawSprite(redArrowSprite, 0);

        BaseRes.moveSprite(blueArrowSprite, blueArrowAltPos[0]+offrsetX, blueArrowAltPos[1]+offsetY);
        BaseRes.playSprite(blueArrowSprite,1, 0);
        BaseRes.drawSprite(blueArrowSprite, 0);

        if (!updateTransition()) {
            // 过渡结束后跳转
            state=11;
            stateStartTime= GameFlow.currentTimeMs();
            BaseRes.clearSprite(redArrowSprite,false);
            BaseRes.clearSprite(blueArrowSprite,false);
            BaseRes.newSprite(redArrowSprite,redArrowSpriteRes,0,0);
            BaseRes.newSprite(blueArrowSprite,blueArrowSpriteRes,0,0);
            startTransition((byte) 0, false);
        }
    }

    /**
     * Scene 14 shows only the blue arrow, with animation 0 at the meeting point.
     */
    public static void drawBlueArrowSprite() {
        int offrsetX = (screenWidth - BaseRes.getResWidth(backgroundRes, 0))/2;
        int offsetY = baseY;
        BaseRes.drawPng(backgroundRes,offrsetX,offsetY,0);

        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);

        // 设置位置并绘制
        BaseRes.moveSprite(blueArrowSprite, centerArrowPos[0]+offrsetX, centerArrowPos[1]+offsetY);
        BaseRes.playSprite(blueArrowSprite, 0, 0);
        BaseRes.drawSprite(blueArrowSprite,0);
    }

    /**
     * Moves from scene 6 to 7 after 2000 ms of blue-arrow animation.
     */
    public static int runBlueArrowWaitSeven() {
        nowTime = GameFlow.currentTimeMs();
        BaseRes.runSprite(blueArrowSprite);
        if (nowTime - stateStartTime >2000){
            state = 7;
            stateStartTime= GameFlow.currentTimeMs();
        }
        return -1;
    }

    /**
     * Scene 11 shows image A with the frame; the end of the reveal sets flashAReady.
     */
    public static void drawFlashAImage() {
        BaseRes.drawPng(flashARes,(screenWidth -BaseRes.getResWidth(flashARes, 0))/2,baseY,0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        if (!updateTransition()) {
            flashAReady = true;
        }
    }

    /**
     * Scene 12 shows image A with prompt 4. After the horizontal cover ends, scene 13 opens with a
     * block reveal.
     */
    public static void drawFlashAPrompt() {
        BaseRes.drawPng(flashARes,(screenWidth -BaseRes.getResWidth(flashARes, 0))/2,baseY,0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        int offsetX = screenWidth  / 2 - boxWidth;
        drawTextBox(offsetX, boxY);
        int textX = (screenWidth - BaseRes.getResWidth(textResIds[4],0))/ 2 ;
        BaseRes.drawPng(textResIds[4],textX,boxY+30,0);

        if (!updateTransition()) {
            state = 13;
            stateStartTime= GameFlow.currentTimeMs();
            startTransition((byte) 0, false);
        }
    }

    /**
     * Scene 18 shows image B with prompt 6. The end of the vertical cover leads to scene 19 with a
     * block reveal.
     */
    public static void drawFlashBPrompt() {
        BaseRes.drawPng(flashBRes,(screenWidth -BaseRes.getResWidth(flashBRes, 0))/2,baseY,0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        int offsetX = screenWidth / 2 - boxWidth;
        drawTextBox(offsetX, boxY);
        int textX = (screenWidth - BaseRes.getResWidth(textResIds[6],0)) / 2 ;
        BaseRes.drawPng(textResIds[6],textX,boxY+30,0);
        if (!updateTransition()) {
            state = 19;
            startTransition((byte) 0,false);
            stateStartTime= GameFlow.currentTimeMs();
        }
    }

    /**
     * Scene 19 shows the plain background while the block reveal plays; the reveal's end sets
     * pendingJump.
     */
    public static void drawBackgroundFlag() {
        BaseRes.drawPng(backgroundRes,(screenWidth - BaseRes.getResWidth(backgroundRes, 0))/2,baseY,0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        if (!updateTransition()){
            pendingJump = true;
        }
    }

    /**
     * Scene 20 slides the light image in from the right by 10 pixels per frame. Its x is
     * lightPos[0] - lightStep + 100, so the first frame draws it 90 pixels right of its rest
     * place. On the tenth frame lightStep reaches 100, the image sits exactly at rest, and it
     * stays there.
     */
    public static void drawLightSlide() {
        if (lightPos == null) {
            // Aligns the light's right edge with the background's right edge and puts its bottom
            // 20 pixels above the background's bottom. For example, an 800x480 background at x 0
            // and a 200x100 light give (600, 360).
            lightPos = new int[] {
                    (screenWidth- BaseRes.getResWidth(backgroundRes,0))/2 +BaseRes.getResWidth(backgroundRes, 0) - BaseRes.getResWidth(lightRes,0),
                    baseY- BaseRes.getResHeight(lightRes,0)+BaseRes.getResHeight(backgroundRes,0)-20
            };
        }
        if (lightStep < 100) {
            lightStep += 10;
        }

        // clipX is the background's right edge. Everything from there to the screen's right side
        // is filled black after drawing, which hides the part of the light that is still past that
        // edge.
        int clipX = (screenWidth- BaseRes.getResWidth(backgroundRes,0))/2 + BaseRes.getResWidth(backgroundRes, 0);

        BaseRes.drawPng(backgroundRes, (screenWidth- BaseRes.getResWidth(backgroundRes, 0))/2,baseY, 0);
        BaseRes.drawPng(lightRes, lightPos[0]-lightStep + 100, lightPos[1], 0);

        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);

        // 遮盖右侧插画
        BasePaint.setColor(0);
        BasePaint.fillRect(clipX, 0,screenWidth - clipX, screenHeight);

    }

    /**
     * Scene 21 shows the light at rest with prompt 7. lightPos must already be set, which
     * drawLightSlide does in scene 20.
     */
    public static void drawLightPromptSeven() {
        BaseRes.drawPng(backgroundRes, (screenWidth- BaseRes.getResWidth(backgroundRes, 0))/2,baseY, 0);

        BaseRes.drawPng(lightRes, lightPos[0], lightPos[1], 0);

        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        int offsetX = screenWidth / 2 - boxWidth;
        drawTextBox(offsetX, boxY);
        int textX = (screenWidth - BaseRes.getResWidth(textResIds[7],0))/ 2 ;
        BaseRes.drawPng(textResIds[7],textX,boxY+30,0);
    }

    /**
     * Scene 22 uses the same layout with prompt 8.
     */
    public static void drawLightPromptEight() {
        BaseRes.drawPng(backgroundRes, (screenWidth- BaseRes.getResWidth(backgroundRes, 0))/2,baseY, 0);
        BaseRes.drawPng(lightRes, lightPos[0], lightPos[1], 0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        int offsetX = screenWidth / 2 - boxWidth;
        drawTextBox(offsetX, boxY);
        int textX = (screenWidth - BaseRes.getResWidth(textResIds[8],0)) / 2;
        BaseRes.drawPng(textResIds[8],textX,boxY+30,0);
    }

    public static void drawSceneBackgroundOnly() {
        BaseRes.drawPng(backgroundRes, (screenWidth- BaseRes.getResWidth(backgroundRes, 0))/2,baseY, 0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
    }

    /**
     * Scene 8 shows frameRes. For the first 4000 ms it only plays the block reveal from scene
     * entry. After that, the horizontal cover started by runTimedFrameWipe runs, and its end moves
     * to scene 9 with a new reveal. The timing reads nowTime, which only the update side
     * refreshes.
     */
    public static void drawTimedFrame() {
        BaseRes.drawPng(frameRes, (screenWidth - BaseRes.getResWidth(frameRes, 0))/2,baseY, 0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        if (nowTime- stateStartTime > 4000) {
            if (!updateTransition()) {
                state = 9;
                stateStartTime = GameFlow.currentTimeMs();
                startTransition((byte) 0, false);
            }
        }else{
            updateTransition();
        }
    }

    public static void drawBackgroundOne() {
        //绘制插画
            BaseRes.drawPng(backgroundRes, (screenWidth - BaseRes.getResWidth(backgroundRes, 0)) / 2, baseY, 0);
            drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
    }


    /**
     * Scene 1 holds the plain illustration for 1000 ms.
     */
    public static int runDelayToTwo() {
        if ((nowTime = GameFlow.currentTimeMs()) - stateStartTime > 1000) {
            state = 2;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    /**
     * Scene 24: the fire sprite plays animation 0 at fireOffset. Once its current frame is the
     * last one, fireFrameIndex becomes 1, and from the next frame on the fire1 sprite plays
     * animation 1 at fire1Offset instead.
     */
    public static void drawFireSequence() {
        int offrsetX = (screenWidth - BaseRes.getResWidth(backgroundRes, 0))/2;
        int offsetY = baseY;
        BaseRes.drawPng(backgroundRes, offrsetX, offsetY,0);

        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);

        if (fireFrameIndex == 0) {
            BaseRes.moveSprite(fireSprite, fireOffset[0] + offrsetX, fireOffset[1] + offsetY);
            BaseRes.playSprite(fireSprite, 0,1);
            BaseRes.drawSprite(fireSprite, 0);
        } else if (fireFrameIndex == 1) {
            BaseRes.moveSprite(fire1Sprite, fire1Offset[0] + offrsetX, fire1Offset[1] + offsetY);
            BaseRes.playSprite(fire1Sprite, 1, -1);
            BaseRes.drawSprite(fire1Sprite, 0);
        }
        if (BaseRes.getSpriteFrame(fireSprite) == BaseRes.getSpriteFrameNum(fireSprite) - 1){
            fireFrameIndex = 1;
        }
        BaseUtil.println(BaseRes.getSpriteFrame(fireSprite)+","+BaseRes.getSpriteFrameNum(fireSprite));
    }

    /**
     * Scene 25: the fire sprite itself now plays animation 1 at fire1Offset, the place fire1 used
     * in scene 24.
     */
    public static void drawFireOnly() {
        int offrsetX = (screenWidth - BaseRes.getResWidth(backgroundRes, 0))/2;
        int offsetY = baseY;
        BaseRes.drawPng(backgroundRes, offrsetX, offsetY,0);

        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);

        BaseRes.moveSprite(fireSprite, fire1Offset[0] + offrsetX, fire1Offset[1] + offsetY);
        BaseRes.playSprite(fireSprite, 1, -1);
        BaseRes.drawSprite(fireSprite, 0);
    }

    /**
     * Moves from scene 25 to 26 after 1000 ms.
     */
    public static int runFireToTwentySix() {
        nowTime = GameFlow.currentTimeMs();
        BaseRes.runSprite(fireSprite);
        if (nowTime - stateStartTime > 1000) {
            state = 26;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    /**
     * Scene 26 shows prompt 9 with the fire still burning at fire1Offset.
     */
    public static void drawFirePrompt() {
        int offrsetX = (screenWidth - BaseRes.getResWidth(backgroundRes, 0))/2;
        int offsetY = baseY;

        BaseRes.drawPng(backgroundRes, offrsetX, offsetY,0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        int offsetX = screenWidth / 2 - boxWidth;
        drawTextBox(offsetX, boxY);
        int textX = (screenWidth - BaseRes.getResWidth(textResIds[9],0)) / 2;
        BaseRes.drawPng(textResIds[9],textX,boxY+30,0);

        BaseRes.moveSprite(fireSprite, fire1Offset[0] + offrsetX, fire1Offset[1] + offsetY);
        BaseRes.playSprite(fireSprite, 1, -1);
        BaseRes.drawSprite(fireSprite, 0);
    }

    /**
     * Scene 9 holds for 4000 ms, during which its block reveal plays.
     */
    public static int runDelayToTen() {
        if ((nowTime = GameFlow.currentTimeMs()) - stateStartTime > 4000) {
            state = 10;
            stateStartTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    /**
     * Scene 27 shows the last prompt. finishAndExit starts a block cover after 4000 ms, and the
     * cover's end sets exitRequested.
     */
    public static void drawFirePromptFlag() {
        int offrsetX = (screenWidth - BaseRes.getResWidth(backgroundRes, 0))/2;
        int offsetY = baseY;

        BaseRes.drawPng(backgroundRes, offrsetX, offsetY,0);
        drawFrameCorners((screenWidth -BaseRes.getResWidth(backgroundRes, 0))/2,baseY);
        int offsetX = screenWidth / 2 - boxWidth;
        drawTextBox(offsetX, boxY);
        int textX = (screenWidth -BaseRes.getResWidth(textResIds[10],0))/ 2 ;
        BaseRes.drawPng(textResIds[10],textX,boxY+30,0);

        BaseRes.moveSprite(fireSprite, fire1Offset[0] + offrsetX, fire1Offset[1] + offsetY);
        BaseRes.playSprite(fireSprite, 1, -1);
        BaseRes.drawSprite(fireSprite, 0);

        if (!updateTransition()) {
            exitRequested = true;
        }
    }

    /**
     * Sets up one of three full-screen black transitions and stamps its start time. It does
     * nothing while a transition is already active, so callers may request one on every tick.
     * Sizes round up so the pieces reach the screen edge; for example, a 480-pixel-wide screen
     * gives 12 block columns and a 490-pixel one gives 13.
     */
    public static void startTransition(byte type, boolean reverse) {
        if (transitionActive) return;
        transitionActive = true;
        transitionType =type;
        transitionReverse = reverse;
        if (type == 0) {
            // 方块过渡
            if (transitionParams != null) transitionParams = null;
            transitionInterval = 1;
            transitionStep = 20;
            // 按40x40分块
            short blocksX = (short) (BaseUtil.getScreenW() / 40 + ((BaseUtil.getScreenW() % 40) != 0 ? 1 : 0));
            short blocksY = (short) (BaseUtil.getScreenH() / 40 + ((BaseUtil.getScreenH() % 40) != 0 ? 1 : 0));
            transitionParams = new short[]{40, 40, blocksX, blocksY};
        } else if (type == 1) {
            // 横条过渡
            if (transitionParams != null) transitionParams = null;
            transitionInterval = 50;
            // Strips span the full width. The params are strip width, strip height 20, an unused 0
            // and the strip count, so a 320-pixel-high screen gives 16 strips.
            short sliceCount = (short) BaseUtil.getScreenW();
            transitionStep = 20;
            short sliceHeight = (short) (BaseUtil.getScreenH() / 20 + ((BaseUtil.getScreenH() % 20) != 0 ? 1 : 0));
            transitionParams = new short[]{sliceCount, 20, 0, sliceHeight};
        } else if (type == 2) {
            // 竖条过渡
            if (transitionParams != null) transitionParams = null;
            transitionInterval = 50;
            // Columns are 15 pixels wide and full height. The params are column width, screen
            // height, column count and an unused 0.
            transitionStep = (short) BaseUtil.getScreenH();
            short sliceCount = (short) (BaseUtil.getScreenW() / 15 + ((BaseUtil.getScreenW() % 15) != 0 ? 1 : 0));
            transitionParams = new short[]{15, (short) transitionStep, sliceCount, 0};
        }
        transitionStartTime = BaseUtil.getCurTime();
    }

    /** 绘制过渡动画, 结束时返回false */
    public static boolean updateTransition() {
        if (!transitionActive) return true;

        long elapsed = BaseUtil.getCurTime() - transitionStartTime;
        // Progress counts transition units: milliseconds for blocks, 50 ms steps for strips.
        int progress = (int) (elapsed / transitionInterval);

        // Resets the clip to the whole screen so the black covers everything, whatever clip was
        // set before.
        BasePaint.setClip(0, 0,BaseUtil.getScreenW(), BaseUtil.getScreenH());
        BasePaint.setColor(0);

        if (transitionType == 0) {
            // 方块过渡
            if (transitionReverse) {
                // Cover: block (i, j) starts growing after (i + j) * transitionStep units, so
                // black spreads diagonally from the top-left. Each block is a centred square whose
                // side is min(remaining, 40).
                for (int j = 0; j < transitionParams[3]; ++j) {
                    for (int i = 0; i < transitionParams[2]; ++i) {
                        int remaining = progress - (j + i) * transitionStep;

                        // 未到时间的方块不绘制
                        if (remaining > 0) {
                            int eraseX = remaining > transitionParams[0] ? transitionParams[0] : remaining;
                            int eraseY = remaining > transitionParams[1] ? transitionParams[1] : remaining;
                            int offsetX = (transitionParams[0] - eraseX) / 2;
                            int offsetY = (transitionParams[1] - eraseY) / 2;
                            BasePaint.fillRect(transitionParams[0] * i + offsetX, transitionParams[1] * j + offsetY, eraseX, eraseY);
                        }
                    }
                }
            } else {
                for (int j = 0; j < transitionParams[3]; ++j) {
                    for (int i = 0; i < transitionParams[2]; ++i) {
                        // Reveal: the delay is counted from the bottom-right block, whose delay is
                        // 0, so the scene appears from the bottom-right. The black in each block
                        // is a centred square of side 40 - min(remaining, 40).
                        int remaining = progress - (transitionParams[3] - j + transitionParams[2] - i - 2) * transitionStep;

                        if (remaining <= 0) {
                            // 全部涂黑
                            BasePaint.fillRect(transitionParams[0] * i, transitionParams[1] * j, transitionParams[0], transitionParams[1]);
                        } else {
                            int eraseX = transitionParams[0] - (remaining > transitionParams[0] ? transitionParams[0] : remaining);
                            int eraseY = transitionParams[1] - (remaining > transitionParams[1] ? transitionParams[1] : remaining);
                            int offsetX = (transitionParams[0] - eraseX) / 2;
                            int offsetY = (transitionParams[1] - eraseY) / 2;
                            BasePaint.fillRect(transitionParams[0] * i + offsetX, transitionParams[1] * j + offsetY, eraseX, eraseY);
                        }
                    }
                }
            }

            // 结束
            int endCheck = progress - (transitionParams[3] + transitionParams[2] - 2) * transitionStep;
            // Ends once the block with the longest delay is full size. With 12 x 8 blocks and a
            // step of 20, that delay is 18 * 20 = 360, so the transition finishes at progress 400,
            // which is 400 ms at one unit per millisecond.
            if (endCheck >= transitionParams[0] && progress - (transitionParams[3] + transitionParams[2] - 2) * transitionStep >= transitionParams[1]) {
                transitionActive = false;
                return false;
            }
        } else if (transitionType == 1) {
            // 横条过渡
            int height;
            // Each strip of height 20 fills from its top. The black height grows to 20 in cover
            // mode and shrinks from 20 in reveal mode, one pixel per 50 ms, so the whole
            // transition takes 20 units, or 1000 ms.
            if (transitionReverse) {
                height = progress > transitionParams[1] ? transitionParams[1] : progress;
            } else {
                height = transitionParams[1] - (progress > transitionParams[1] ? transitionParams[1] : progress);
            }

            // A zero height leaves nothing to paint, which happens at the start of a cover and at
            // the end of a reveal.
            if (height != 0) {
                for (int i = 0; i < transitionParams[3]; ++i) {
                    BasePaint.fillRect(0, transitionParams[1] * i, transitionParams[0], height);
                }
            }

            if (progress >= transitionParams[1]) {
                transitionActive = false;
                return false;
            }
        } else if (transitionType == 2) {
            // 竖条过渡
            int width;
            // Same scheme across vertical columns: the width goes between 0 and 15, so the
            // transition takes 15 units, or 750 ms.
            if (transitionReverse) {
                width = progress > transitionParams[0] ? transitionParams[0] : progress;
            } else {
                width = transitionParams[0] - (progress > transitionParams[0] ? transitionParams[0] : progress);
            }

            if (width != 0) {
                for (int i = 0; i < transitionParams[2]; ++i) {
                    BasePaint.fillRect(transitionParams[0] * i, 0, width, transitionParams[1]);
                }
            }

            if (progress >= transitionParams[0]) {
                transitionActive = false;
                return false;
            }
        }

        return true;
    }

    /**
     * Computes the layout from the background and text-box images, then starts the intro once. The
     * timer is set only if it has never been set, and scene 1 and the four sprites are created
     * only while state is still 0, so a repeated call keeps the running scene.
     */
    public static void initLayout() {
        originX = (screenWidth - BaseRes.getResWidth(backgroundRes, 0)) / 2;
        originY = 0;
        boxWidth = BaseRes.getResWidth(338,0);
        boxHeight = BaseRes.getResHeight(338,0);
        baseY = 0;
        // The text box is two corner heights tall, so this places its bottom 30 pixels above the
        // background's bottom. For example, a background height of 480 and a corner height of 50
        // give 480 - 100 - 30 = 350.
        boxY = BaseRes.getResHeight(backgroundRes, 0) + 0 - boxHeight * 2 - 30;

        if (stateStartTime == 0) stateStartTime = GameFlow.currentTimeMs();
        if (state == 0) {
            state = 1;
            BaseRes.newSprite(redArrowSprite,redArrowSpriteRes,0,0);
            BaseRes.newSprite(blueArrowSprite,blueArrowSpriteRes,0,0);
            BaseRes.newSprite(fireSprite,fireSpriteRes,0,0);
            BaseRes.newSprite(fire1Sprite,fireSpriteRes,0,0);
        }
    }

    /**
     * The box spans x to x + 2 * boxWidth and y to y + 2 * boxHeight, so callers pass screenWidth
     * / 2 - boxWidth to centre it.
     */
    public static void drawTextBox(int x, int y) {
        // 用同一张角图翻转画出文字框四角
        BaseRes.drawPng(338, x, y, 0);
        BaseRes.drawPng(338, x, y + boxHeight, 1);
        BaseRes.drawPng(338, x + boxWidth, y + boxHeight, 3);
        BaseRes.drawPng(338, x + boxWidth, y, 2);
    }


    /**
     * Four border pieces for drawFrameCorners, drawn in this index order.
     */
    public static int[] frameCornerIds = new int[]{
            8574, 8575, 8889, 8576
    };

    /**
     * Positions come from the background image's size even in scenes that show another picture.
     * Piece 0 goes at (x, y). Piece 1's top is h above the background's bottom, where h is piece
     * 0's height. Piece 2 sits just below piece 0. Piece 3 sits below piece 0 with its right edge
     * on the background's right edge.
     */
    public static void drawFrameCorners(int x, int y) {
        int h = BaseRes.getResHeight(frameCornerIds[0],0);
        // 根据图片大小画插画边框
        BaseRes.drawPng(frameCornerIds[0], x, y,0);
        BaseRes.drawPng(frameCornerIds[1], x, BaseRes.getResHeight(backgroundRes, 0) + y -h ,0);
        BaseRes.drawPng(frameCornerIds[2], x, y +h,0);
        BaseRes.drawPng(frameCornerIds[3],  x + BaseRes.getResWidth(backgroundRes, 0) - BaseRes.getResWidth(frameCornerIds[3],0),  y+h, 0);
    }

    /**
     * Update half of scene 27: it steps the fire and keeps requesting a block cover after 4000 ms.
     * Once drawFirePromptFlag has reported the cover's end, it moves to state -1, clears both
     * arrow sprites and all images, and returns 0, which updatePhase turns into phase 3.
     */
    public static int finishAndExit() {
        nowTime = GameFlow.currentTimeMs();
        BaseRes.runSprite(fireSprite);
        if (nowTime- stateStartTime >4000){
            startTransition((byte) 0,true);
        }
        if (exitRequested){
            exitRequested = false;
            state = -1;
            stateStartTime= GameFlow.currentTimeMs();
            //释放精灵
            BaseRes.clearSprite(redArrowSprite,true);
            BaseRes.clearSprite(blueArrowSprite,true);
            //清除图片
            BaseRes.clearAllImg();
            return 0;
        }
        return -1;
    }


}
