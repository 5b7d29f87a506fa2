package app;

import app.ui.SplashScreen;
import scriptAPI.baseAPI.BasePaint;

/**
 * The game's flow: the current scene, the scene to go back to, the game clock and server time, and
 * the dispatch of each frame's update and draw to the screen that owns the current scene.
 * <p>
 * Scene, module and state are one id space: the screens call it the scene
 * ({@code setCurrentScene(71)}, {@code getScene() == 6}), the menus the module
 * ({@code setModule(77)}) or the state ({@code setState(32)}); all of them name the same id, so
 * they all read and write {@link #scene}. The previous scene ({@code setPrevScene},
 * {@code setPreviousModule}, {@code setPreviousState}, {@code setReturnState} ...) is the one that
 * {@link #resumeScene()} and the other back calls return to.
 * <p>
 * {@code game.GameMain} calls {@link #start()} once, then {@link #run()} and {@link #draw()} every
 * frame.
 */
public class GameFlow {

    // ── scene state ────────────────────────────────────────────────────

    /** Current scene (= module = state). Scene 0 is the splash screen that the game starts in. */
    static int scene;
    /** Scene that the back calls return to; FirstMenuScreen reads and writes it directly. */
    public static int previousModule;
    /** The last map scene entered (6 world, 9 fief, 13 fief in the other start mode). */
    public static int lastMapScene = -1;
    /** Scene to switch to at the start of the next frame (setSceneDeferred), -1 for none. */
    static int pendingScene = -1;
    /** Frames left during which the scene's update is skipped (waitFrames); drawing goes on. */
    static int waitFrames;

    /** True once the splash has prepared the fief scene ({@link #updateNewFief()}). */
    public static boolean ready;
    /** Account registration result: 3 registered, 4 refused (LoginScreen.handleRegisterReply). */
    public static int authState;
    /** Result code of the last account login (-2: login accepted). */
    static int loginResult;
    /** Device registration reply of the passport server (response stream name). */
    static String deviceRegistered;
    /** Passport reply that is being handled (response stream name). */
    static String passportResult;

    // ── time ─────────────────────────────────────────────────────────────

    /** Difference between the server clock and the local clock, in milliseconds. */
    static long serverTimeOffset;
    /** Local time of the last login sync (recordTickTime). */
    public static long lastTickTime;
    /** Retry count of the sync requests; each login sync (SyncProtocol) resets it. */
    public static int retryCount;

    // ── scene ─────────────────────────────────────────────────────────────

    public static int getScene() {
        return scene;
    }

    public static int getCurrentScene() {
        return scene;
    }

    public static int getCurrentModule() {
        return scene;
    }

    public static int getState() {
        return scene;
    }

    public static int getCurrentScreen() {
        return scene;
    }

    public static int getSubScene() {
        return scene;
    }

    /** Switches to scene s. The previous scene is left as the caller set it. */
    public static void setCurrentScene(int s) {
        scene = s;
        // A direct switch also drops any switch queued by setSceneDeferred, so the queued scene is
        // never entered.
        pendingScene = -1;
        // Only the three map scenes are remembered. For example, entering 58 after 9 leaves
        // lastMapScene at 9.
        if (s == 6 || s == 9 || s == 13) {
            lastMapScene = s;
        }
    }

    public static void setScene(int s) {
        setCurrentScene(s);
    }

    public static void setModule(int s) {
        setCurrentScene(s);
    }

    public static void setState(int s) {
        setCurrentScene(s);
    }

    public static void switchTo(int s) {
        setCurrentScene(s);
    }

    public static void enter(int s) {
        setCurrentScene(s);
    }

    /** Switches to module s; with remember the module left becomes the one to go back to. */
    public static void switchModule(int s, boolean remember) {
        if (remember) {
            // Without remember, the back target stays whatever was set before, which can be a
            // scene older than the one left.
            previousModule = scene;
        }
        setCurrentScene(s);
    }

    /** Switches to scene s at the start of the next frame, after this frame's draw. */
    public static void setSceneDeferred(int s, boolean remember) {
        if (remember) {
            // The back target is taken from the scene current now, not from the scene current when
            // the switch happens next frame.
            previousModule = scene;
        }
        // A second call before the next frame replaces this one, so only the last queued scene is
        // entered.
        pendingScene = s;
    }

    public static int getPrevScene() {
        return previousModule;
    }

    public static void setPrevScene(int s) {
        previousModule = s;
    }

    public static void setPreviousScene(int s) {
        previousModule = s;
    }

    public static void setPreviousModule(int s) {
        previousModule = s;
    }

    public static void setPreviousState(int s) {
        previousModule = s;
    }

    public static void setReturnState(int s) {
        previousModule = s;
    }

    public static void setReturnScreen(int s) {
        previousModule = s;
    }

    /** Goes back to the previous scene. */
    public static void resumeScene() {
        // previousModule is left unchanged, so a second back stays on the same scene; there is no
        // history deeper than one step.
        setCurrentScene(previousModule);
    }

    public static void back() {
        resumeScene();
    }

    public static void goBack() {
        resumeScene();
    }

    public static void closeMenu() {
        resumeScene();
    }

    public static void handleSceneBack() {
        resumeScene();
    }

    /** Restores the scene that a screen saved with getCurrentScene() before it took over. */
    public static void releaseScene(int s) {
        setCurrentScene(s);
    }

    /** Skips the scene's update for the next n frames (the screen keeps drawing). */
    public static void waitFrames(int n) {
        // This replaces any count left rather than adding to it; 0 ends a running wait.
        waitFrames = n;
    }

    // ── time ─────────────────────────────────────────────────────────────

    public static long currentTimeMs() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return currentTimeMs();
    }

    public static long currentTimeMillis() {
        return currentTimeMs();
    }

    public static long now() {
        return currentTimeMs();
    }

    public static long getTime() {
        return currentTimeMs();
    }

    /** The server's clock: the local clock moved by the offset of the last login sync. */
    public static long getServerTime() {
        // The offset is 0 until setServerTime runs, so before the login sync this is the local
        // clock.
        return currentTimeMs() + serverTimeOffset;
    }

    public static void setServerTime(long t) {
        // For example, if the server sends 1,000,500 while the local clock reads 1,000,000, the
        // offset is 500 and getServerTime stays 500 ms ahead from then on.
        serverTimeOffset = t - currentTimeMs();
    }

    public static void recordTickTime() {
        lastTickTime = currentTimeMs();
    }

    public static void resetRetryCount() {
        retryCount = 0;
    }

    // ── results handed in by the net and login code ───────────────────────

    public static void setResult(int r) {
        loginResult = r;
    }

    public static void showServerError(int r) {
        setResult(r);
    }

    public static void onPassportResult(String response) {
        passportResult = response;
    }

    public static void setDeviceRegistered(String response) {
        deviceRegistered = response;
    }

    /**
     * Checks a resident id card number (15 digits, or 17 digits and a check digit 0-9/X). Returns an
     * error code (LoginScreen2.isErrorCode treats 0-4 as an error): 0 wrong length or characters,
     * 1 no such birth date, 2 birth date out of range, 3 unknown province code, 4 wrong check
     * digit; -1 for a valid number.
     */
    public static int validateIdCard(String s) {
        // The format is checked first: exactly 15 digits, or 17 digits and a final digit or X/x.
        // Null also gives 0.
        if (s == null || !(s.matches("\\d{15}") || s.matches("\\d{17}[\\dXx]"))) {
            return 0;
        }
        // A 15-digit number holds a six-digit date read as 19yymmdd, e.g. "850312" at positions
        // 6-11 becomes "19850312". An 18-digit number holds the full date at positions 6-13.
        String birth = s.length() == 15 ? "19" + s.substring(6, 12) : s.substring(6, 14);
        int y = Integer.parseInt(birth.substring(0, 4));
        int m = Integer.parseInt(birth.substring(4, 6));
        int d = Integer.parseInt(birth.substring(6, 8));
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Non-lenient mode makes an impossible date such as month 2 day 30 throw instead of
        // rolling into the next month; getTime() forces that check.
        c.setLenient(false);
        // clear() drops the current time-of-day fields, so only the birth date is compared with
        // now.
        c.clear();
        try {
            c.set(y, m - 1, d);
            c.getTime();
        } catch (IllegalArgumentException e) {
            return 1;
        }
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // A date in the future, or one more than 150 calendar years back, is out of range; whole
        // years are compared, not exact ages.
        if (c.getTimeInMillis() > System.currentTimeMillis() || year - y > 150) {
            return 2;
        }
        // Searching with commas on both sides matches one whole entry, never two digits that span
        // a separator.
        if (PROVINCES.indexOf("," + s.substring(0, 2) + ",") < 0) {
            return 3;
        }
        if (s.length() == 18) {
            int sum = 0;
            // This is a weighted sum of the first 17 digits; the last character, which may be X,
            // is never summed.
            for (int i = 0; i < 17; i++) {
                sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            // sum % 11 indexes the expected check character, e.g. remainder 0 needs 1 and
            // remainder 2 needs X; lower-case x is accepted.
            if (Character.toUpperCase(s.charAt(17)) != "10X98765432".charAt(sum % 11)) {
                return 4;
            }
        }
        return -1;
    }

    /**
     * There is one weight per digit position 0-16, matching the 17 passes of the checksum loop.
     */
    static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    /**
     * GameState: the server cleared (0) or changed (1) the player's session/country id. Kept here
     * until the screen of the current scene shows it (pendingPrompt, -1 for none).
     */
    public static void promptCountryChange(int kind) {
        pendingPrompt = kind;
    }

    /** Kind of the country prompt that GameState asked for, -1 for none. */
    public static int pendingPrompt = -1;

    /** BattleScene: a city turret starts firing (counted for the battle's turret shots). */
    public static void onTurretFire() {
        turretShots++;
    }

    public static int turretShots;

    // ── start chain (SplashScreen.stepProgress runs steps 1-5 while the logo animates) ────

    /*
     * Start chain found in the code: CanvasNM -> GameMain.init -> start() (scene 0, SplashScreen
     * state 0: company logo) -> SplashScreen.updateLogin -> startGame (state 1: game logo) ->
     * updateAnimation -> stepProgress(1..5): initGame, initModules, resetModules, drawNewFiefMap,
     * drawBuildSprites + updateNewFief -> enterGame: new player -> 64 (MainMenu), start mode 1 ->
     * 0 then 71 (LoginScreen2), else 2 (WelcomeScreen). Android (getCurPatForm 3) loads
     * sc/login.sc and sc/fiefScene.sc first (StartupScene phases) and goes to 71.
     */

    /**
     * Step 1; also called by ClanBrotherData when its screen closes: back to the scene the current
     * one was opened from (the splash runs it in scene 0, opened from 0 by start(), and stays).
     */
    public static void initGame() {
        loadStep = 1;
        // In the splash this returns to scene 0 itself, because start() set previousModule to 0.
        resumeScene();
    }

    /** Step 2: the script tables (buildings, items, guide ...) from the bundled files or their records. */
    public static void initModules() {
        loadStep = 2;
        // the stamp of the stored tables (record 1), which loadScripts compares with version.res
        app.ui.ScriptManager.loadScriptTime();
        app.ui.ScriptManager.loadScripts();
    }

    /** Step 3. */
    public static void resetModules() {
        loadStep = 3;
    }

    /** Step 4: the fief map ("newfiefmap") that FiefScene draws. Joins: FiefScene.loadMap(). */
    public static void drawNewFiefMap() {
        loadStep = 4;
    }

    /** Step 5: the fief's building sprites. Joins: FiefScene.initBuildingSprites(false). */
    public static void drawBuildSprites() {
        loadStep = 5;
    }

    /**
     * Step 5, last: the fief scene is prepared, so LoadScreen keeps its images when the login
     * (scene 71) enters it and LoginScreen.setStage sees the game ready.
     */
    public static void updateNewFief() {
        ready = true;
        // the splash's game logo (SplashScreen.updateIntro) waits for this step too
        SplashScreen.ready = true;
    }

    /** Last loading step that the splash ran (0 none). */
    static int loadStep;

    /**
     * Back to the login's main menu (ShiftMenu account switch, LoginScreen2 relogin): the login
     * scene 71 from its start, as SplashScreen enters it. Joins: LoginScreen2.resetScene().
     */
    public static void reloadMainMenu() {
        setCurrentScene(71);
        // The back target is set to 71 as well, so a back call made inside the login stays in the
        // login instead of returning to the scene left.
        previousModule = 71;
        app.ui.LoginScreen2.resetScene();
    }

    /** FirstMenuScreen relogin: the login state was reset, start again at the login's menu. */
    public static void startMenuModule() {
        reloadMainMenu();
    }

    /**
     * BattleScene on Android after a battle with GameConfig: reload the world through the loading
     * scene 58 (sceneType 0 enters the fief/world). Joins: LoadScreen.enterScene(0).
     */
    public static void enterLoadScene() {
        // The scene the battle ran in becomes the back target before the loading scene takes over.
        setPrevScene(scene);
        setCurrentScene(58);
    }

    // ── frame loop ───────────────────────────────────────────────────────

    /** Called once by GameMain.init(): the game starts on the splash scene. */
    public static void start() {
        // This resets everything a frame could have changed; loadStep 0 means no loading step has
        // run yet.
        scene = 0;
        previousModule = 0;
        lastMapScene = -1;
        pendingScene = -1;
        waitFrames = 0;
        loadStep = 0;
        ready = false;
        SplashScreen.initScreen(0);
        BasePaint.newImage("cLogo.png");
    }

    /** One frame of logic: the update of the screen that owns the current scene. */
    public static void run() {
        // the network of every scene: queued passport requests go out and their replies are
        // handled, and so are the game packets (StartupScene does both while the splash waits)
        app.net.PassportSender.processRequests();
        // The network is serviced before the waitFrames check, so replies still arrive and are
        // handled while scene updates are skipped.
        app.net.RequestPoller.pollResponses();
        // the scene downloads that the loading screen's panel started (fileState 1) go on in every
        // scene, and one whose resources are all in is marked finished (3) for the panel
        app.ui.LoadScreen.releaseFinishedRes();
        // The deferred switch happens before the update, so the new scene's update runs in the
        // frame after the old scene was last drawn.
        if (pendingScene >= 0) {
            setCurrentScene(pendingScene);
        }
        // The count drops by one per frame, and draw() is not affected. For example, waitFrames(3)
        // skips the next three updates.
        if (waitFrames > 0) {
            waitFrames--;
            return;
        }
        // While the guide runs, it takes over both update and draw; the scene under it is reached
        // only through the guide.
        if (app.ui2.NewHandGuide.canGuideRun()) { app.ui2.NewHandGuide.update(); return; }
        dispatchScene();
    }

    /** One frame of drawing: the draw of the screen that owns the current scene. */
    public static void draw() {
        if (app.ui2.NewHandGuide.canGuideRun()) { app.ui2.NewHandGuide.draw(); return; }
        drawScene();
    }

    /** Runs the update of the current scene's screen. */
    public static void dispatchScene() {
        dispatch(scene, false);
    }

    /** Draws the current scene's screen. */
    public static void drawScene() {
        dispatch(scene, true);
    }

    /*
     * Scene ids and their screens, as the code uses them (setCurrentScene/setModule/setState
     * callers, getScene() tests, FirstMenuScreen/MenuScreen menus). "update / draw": the screen's
     * per-frame entries where the code shows them (public methods nothing else calls); "?": the
     * owning part confirms. "menu draw" = DialogUi.dispatchBySceneId(), which draws the menu of
     * scenes 8 10 12 20 22 24 26 28 32 42 and which nothing else calls.
     *   0  splash, logo, loading steps, exit screen   SplashScreen.update() / paint()
     *   2  title screen (any key -> 64)                WelcomeScreen.updateInput() / drawTitleScreen()?
     *   3  start chosen on the title menu -> LoadScreen.start()   ?
     *   4  login, old flow (TipScreen, Tutorial return here)      LoginScreen.handleInput() / draw()
     *   6  world map (CityScene, MapView)             MapView.updateForceScreen() / MapView.update() (draws)
     *   8  army/country (CountryScreen)               ArmyScreen2.updateCountry() (0 = left) / menu draw (drawCountry)
     *   9  fief (FiefScene)                           FiefScene.updateScene() / drawScene()
     *  10  city detail (CityDetailScreen)             ? / menu draw (CityPanel2.drawCityMenu)
     *  12  city panel (CityPanel)                     CityPanel.runCurrentState()? / menu draw (BuildPanel2.drawPanel2)
     *  13  fief build map (other start mode)          FiefBuildMap.update() / render()
     *  14  battle                                     BattleScene.update() / drawBattleFrame()?
     *  15  expedition                                 ExpeditionPanel.updateState3() / draw()
     *  20  diplomacy/clan (DiplomacyScreen)           ClanBrotherData.updateState() / menu draw (drawMemberList2)
     *  22  achievements                               ? / menu draw (AchieveScreen.drawMenu)
     *  24  info/mail (InfoScreen)                     MailScreen.update() / menu draw (MailScreen.drawMenu)
     *  26  market                                     MarketScreen.updateTick() / menu draw (drawMarketTitle)
     *  28  mall panel                                 ? / menu draw (MallPanel.drawMain)
     *  30  friends (FriendScreen)                     ?
     *  32  build/army (BuildPanel)                    ArmyScreen.runMainLogic() / menu draw (ArmyScreen.drawMainMenu)
     *  34  lord detail (LordDetailScreen, RolePanel)  ?
     *  42  city panel menu                            ? / menu draw (CityPanel.drawCityPanel)
     *  56  mail view                                  MailView.update() / render()
     *  58  loading (LoadScreen.enterScene)            LoadScreen.updateState() / LoadScreen.update() (draws)
     *  60  trade/help (TradeScreen, HelpScreen)       ?
     *  64  main menu (MainMenu.enter/showMenu)        MainMenu.tick()? / draw()? (MainMenu: missing class)
     *  69  battle copies (BattleScreen)               BattleScreen.update() / render()
     *  71  login, new flow (LoginScreen2)             LoginScreen2.runStartup() / drawScene()
     *  74 expedition guide, 75 lord (LordScreen), 77 mall (MallScreen), 79 GameAccess, 80 tasks
     *  (TaskScreen, TaskPage.draw()), 81 events (EventScreen), 82 check-in (CheckinPage),
     *  84 menu sub screens (MenuScreen.subScreenId), 85 arena (ArenaManager), 86 share (ShareDialog)
     *  76  depot (DepotManager.init)                  DepotManager.processInput() / draw()
     * While NewHandGuide.canGuideRun(), run()/draw() go to NewHandGuide.update()/draw() instead,
     * which dispatch the scene under the guide themselves (dispatchScene()/drawScene()).
     */

    /**
     * Runs (draw false) or draws (draw true) the screen that owns scene s; false when no screen is
     * joined to s yet. Each part joins a screen with one case line here when the screen compiles,
     * e.g. {@code case 71: if (draw) LoginScreen2.drawScene(); else LoginScreen2.runStartup(); return true;}
     */
    static boolean dispatch(int s, boolean draw) {
        // A scene with no case returns false and gets no update and no draw in that frame.
        switch (s) {
            case 0: if (draw) SplashScreen.paint(); else SplashScreen.update(); return true;
            // start and login: 2 3 4 58 71
            case 2: if (draw) app.ui.WelcomeScreen.drawScrollingText(); else app.ui.WelcomeScreen.updateInput(); return true;
            // the title menu's start (WelcomeScreen: scene 3 then LoadScreen.start()); CartonScript's action 3 sets scene 3 alone
            case 3: if (!draw) app.ui.LoadScreen.start(); return true;
            case 4: if (draw) app.ui.LoginScreen.draw(); else app.ui.LoginScreen.handleInput(); return true;
            // For this screen update() is the draw and updateState() the logic, as the table above
            // lists.
            case 58: if (draw) app.ui.LoadScreen.update(); else app.ui.LoadScreen.updateState(); return true;
            case 71: if (draw) app.ui.LoginScreen2.drawScene(); else app.ui.LoginScreen2.runStartup(); return true;
            // the server shift (ShiftMenu.open, from the world map's menus): its update returns 0 when its menu is left
            case -3: if (draw) app.ui.ShiftMenu.draw(); else if (app.ui.ShiftMenu.update() == 0) resumeScene(); return true;
            // world, fief, city and army: 6 8 9 10 12 13 32 42 87
            case 6: if (draw) app.ui.MapView.update(); else app.ui.MapView.updateForceScreen(); return true;
            // A 0 from the update leaves through resumeScene, so a back target must be set before
            // entering this scene; the same holds for every case below that calls resumeScene.
            case 8: if (draw) app.ui.DialogUi.dispatchBySceneId(); else if (app.ui.ArmyScreen2.updateCountry() == 0) resumeScene(); return true;
            // the lord's legion (MenuScreen's more list, GuildScreen.open): the country screen on its legion tab
            case 87: if (draw) app.ui.ArmyScreen2.drawCountry(); else if (app.ui.ArmyScreen2.updateCountry() == 0) resumeScene(); return true;
            case 9: if (draw) app.ui.FiefScene.drawScene(); else app.ui.FiefScene.updateScene(); return true;
            case 10: if (draw) app.ui.DialogUi.dispatchBySceneId(); else if (app.ui.CityPanel2.updateState2() == 0) resumeScene(); return true;
            // (the first menu's city list runs in it while BuildPanel2's fief picker is open and its panel not)
            case 12: if (draw) { app.ui.DialogUi.dispatchBySceneId(); if (app.ui2.CityListScreen.running()) app.ui.BuildPanel2.drawSelectPanel(); } else if (app.ui2.CityListScreen.running()) app.ui2.CityListScreen.update(); else app.ui.BuildPanel2.update(); return true;
            case 13: if (draw) app.ui.FiefBuildMap.render(); else app.ui.FiefBuildMap.update(); return true;
            case 32: if (draw) app.ui.ArmyScreen.onFrame(); else app.ui.ArmyScreen.runMainLogic(); return true;
            // battle and expedition: 14 15 69 74
            case 14: if (draw) { app.ui.BattleScene.drawBattleFrame(); app.ui.BattleScene.clearBattleUi(); } else app.ui.BattleScene.runMainFrame(); return true;
            case 15: if (draw) app.ui.ExpeditionPanel.draw(); else if (app.ui.ExpeditionPanel.updateState3() == 0) resumeScene(); return true;
            case 69: if (draw) app.ui.BattleScreen.update(); else if (app.ui.BattleScreen.tickState() == 0) resumeScene(); return true;
            // Scene 74 runs the battle's frame but, unlike scene 14, does not call clearBattleUi
            // after drawing.
            case 74: if (draw) app.ui.BattleScene.drawBattleFrame(); else app.ui.BattleScene.runMainFrame(); return true;
            // mail, clan, market, mall, friends, help: 20 22 24 26 28 30 56 60
            case 20: if (draw) app.ui.ClanBrotherData.update(); else app.ui.ClanBrotherData.updateState(); return true;
            case 22: if (draw) app.ui.DialogUi.dispatchBySceneId(); else app.ui.AchieveScreen.updateScreen(); return true;
            // The mail screen signals leaving with a negative value, not with 0 as the other pages
            // do.
            case 24: if (draw) app.ui.DialogUi.dispatchBySceneId(); else if (app.ui.MailScreen.update() < 0) resumeScene(); return true;
            case 26: if (draw) app.ui.MarketScreen.drawFrame(); else app.ui.MarketScreen.updateTick(); return true;
            // The panel's own update runs while its state is 1 or a tip is showing; otherwise the
            // mall list runs.
            case 28: if (draw) { app.ui.DialogUi.dispatchBySceneId(); app.ui.MallPanel.paint(); } else if (app.ui.MallPanel.panelState == 1 || app.ui.TipDialog.visible) app.ui.MallPanel.update(); else app.ui.MallPanel.updateMall(); return true;
            case 30: if (draw) app.ui.FriendScreen.draw(); else if (app.ui.FriendScreen.update() == 0) resumeScene(); return true;
            case 56: if (draw) app.ui.MailView.render(); else app.ui.MailView.update(); return true;
            case 60: if (draw) app.ui.HelpScreen.draw(); else app.ui.HelpScreen.update(); return true;
            // the item list on Android (ItemScreen.onLoad moves there; elsewhere it is the first menu's overlay)
            case 70: if (draw) app.ui.ItemScreen.draw(); else if (app.ui.ItemScreen.makeInput() == 0) resumeScene(); return true;
            // main menu and its pages: 34 64 75 76 77 79 80 81 82 84 85 86
            // (an update that returns 0 leaves its page: back to the scene it was opened from)
            case 34: if (draw) app.ui.TopListScreen.drawScreen(); else if (app.ui.TopListScreen.updateScreen() == 0) resumeScene(); return true;
            case 64: if (draw) app.ui.CartonScript.draw(); else app.ui.CartonScript.runFrame(); return true;
            case 75: if (draw) app.ui2.RolePanel.drawMenuLayer(); else if (app.ui2.RolePanel.updateRoleState() == 0) resumeScene(); return true;
            case 76: if (draw) app.ui2.DepotManager.draw(); else app.ui2.DepotManager.processInput(); return true;
            case 77: if (draw) app.ui2.MallPage.tickPanel(); else if (app.ui2.MallPage.pollMainState() == 0) resumeScene(); return true;
            case 79: if (draw) app.ui2.GameAccess.refresh(); else if (app.ui2.ShopPanel.update() == 0) resumeScene(); return true;
            case 80: if (draw) app.ui2.TaskPage.draw(); else if (app.ui2.TaskPage.handleTouch() == 0) resumeScene(); return true;
            case 81: if (draw) app.ui2.ActivityModule.drawCurrentScreen(); else if (app.ui2.ActivityModule.update() == 0) resumeScene(); return true;
            case 82: if (draw) app.ui2.CheckinPage.draw(); else if (app.ui2.CheckinPage.handleInput() == 0) resumeScene(); return true;
            case 84: if (draw) app.ui2.FirstMenuScreen.draw(); else if (app.ui2.FirstMenuScreen.update() == 0) resumeScene(); return true;
            // The share dialog leaves on any value of 0 or more and returns to its own savedState,
            // not to previousModule.
            case 86: if (draw) app.charge.ShareDialog.drawShareDialog(); else if (app.charge.ShareDialog.handleShareInput() >= 0) setCurrentScene(app.charge.ShareDialog.savedState); return true;
            // officers, offices, deployment, farm and houses (app.army.deploy)
            default:
                // Scenes without a case, such as 85, land here and the frame does nothing for
                // them.
                return false;
        }
    }
}
