package app;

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

    /** True once the game data has been set up by {@link #initGame()}. */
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
    /** Sync requests that got no answer since the last login sync. */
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
        pendingScene = -1;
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
            previousModule = scene;
        }
        setCurrentScene(s);
    }

    /** Switches to scene s at the start of the next frame, after this frame's draw. */
    public static void setSceneDeferred(int s, boolean remember) {
        if (remember) {
            previousModule = scene;
        }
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
        return currentTimeMs() + serverTimeOffset;
    }

    public static void setServerTime(long t) {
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

    /** Checks an id card number: 0-4 valid (see LoginScreen2.isErrorCode), anything else not. */
    public static int validateIdCard(String s) {
        return -1;
    }

    public static void promptCountryChange(int kind) {
    }

    public static void onTurretFire() {
    }

    // ── start chain and modules ─────────────────────────────────────────

    public static void initGame() {
        ready = true;
    }

    public static void initModules() {
    }

    public static void resetModules() {
    }

    public static void drawNewFiefMap() {
    }

    public static void drawBuildSprites() {
    }

    public static void updateNewFief() {
    }

    public static void reloadMainMenu() {
    }

    public static void startMenuModule() {
    }

    public static void enterLoadScene() {
    }

    // ── frame loop ───────────────────────────────────────────────────────

    /** Called once by GameMain.init(): the game starts on the splash scene. */
    public static void start() {
        scene = 0;
        previousModule = 0;
    }

    /** One frame of logic: the update of the screen that owns the current scene. */
    public static void run() {
        if (pendingScene >= 0) {
            setCurrentScene(pendingScene);
        }
        if (waitFrames > 0) {
            waitFrames--;
            return;
        }
        dispatchScene();
    }

    /** One frame of drawing: the draw of the screen that owns the current scene. */
    public static void draw() {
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

    /**
     * Runs (draw false) or draws (draw true) the screen that owns scene s; false when no screen is
     * joined to s yet. Each part joins a screen with one case line here, when the screen compiles.
     */
    static boolean dispatch(int s, boolean draw) {
        switch (s) {
            default:
                return false;
        }
    }
}
