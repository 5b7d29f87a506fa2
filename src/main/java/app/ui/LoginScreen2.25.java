package app.ui;

import app.AppConfig;
import scriptAPI.baseAPI.BaseRes;

// Login screen: launch parameters, resource cleanup and background strip drawing.
public class LoginScreen2 {

    public static String gameName;
    public static String gameVersion;
    public static int serverId;
    public static int serverPort;
    public static int areaId;
    public static int platformId;
    public static int userId;
    public static String userName;
    public static String sessionToken;
    public static String[] resourceUrls;
    public static int loginFlags;
    public static String extraParams;
    public static int[] buttonIdsA;
    public static boolean regCodeClicked;
    public static String[] itemLabels2;
    public static int bindState2;
    public static String[] menuLabels;
    public static boolean enabled = true;
    public static String regCode = "comlistregedit";
    public static short[] buttonIdsB = {5724, 5725, 5726, 5727, 5832, 5833, 5834, 5835};
    public static String buttonLabels;
    public static String channelId;
    public static String[] bootSprites;
    public static String cloudSpriteA;
    public static String brandSprite;
    public static String[] textureSprites;
    public static String[] backgroundSprites2;
    public static boolean resetPending;

    // Releases the login screen's resources and sprites.
    public static void clearAllResources() {
        // Cleared first so a pending reset is dropped even if a sprite loop below throws on a null
        // array.
        resetPending = false;
        BaseRes.clearRes(2975);
        BaseRes.clearRes(5524);
        BaseRes.clearRes(5523);
        // The sprite arrays, brandSprite and cloudSpriteA must be set before this call; a null
        // array throws.
        for (int i = 0; i < textureSprites.length; i++) {
            BaseRes.clearSprite(textureSprites[i], true);
        }
        for (int i = 0; i < bootSprites.length; i++) {
            BaseRes.clearSprite(bootSprites[i], true);
        }
        for (int i = 0; i < backgroundSprites2.length; i++) {
            BaseRes.clearSprite(backgroundSprites2[i], true);
        }

        BaseRes.clearSprite(brandSprite, true);
        BaseRes.clearSprite(cloudSpriteA, true);
    }

    // Stores the launch parameters, passes the user data on to AppConfig and registers the HTTP resource channel.
    public static void setLaunchParams(String gameName, String gameVersion, String channelId, int serverId,
            int serverPort, int areaId, int platformId, int userId, String userName, String sessionToken,
            String[] resourceUrls, int loginFlags, String extraParams) {
        LoginScreen2.gameName = gameName;
        LoginScreen2.gameVersion = gameVersion;
        LoginScreen2.channelId = channelId;
        LoginScreen2.serverId = serverId;
        LoginScreen2.serverPort = serverPort;
        LoginScreen2.areaId = areaId;
        LoginScreen2.platformId = platformId;
        LoginScreen2.userId = userId;
        LoginScreen2.userName = userName;
        LoginScreen2.sessionToken = sessionToken;
        LoginScreen2.resourceUrls = resourceUrls;
        LoginScreen2.loginFlags = loginFlags;
        LoginScreen2.extraParams = extraParams;
        AppConfig.setUserName(userName);
        AppConfig.setSessionToken(sessionToken);
        AppConfig.setUserId(userId);
        // The script path is set only when a third URL is given; with fewer, scriptBasePath keeps
        // its previous value.
        if (resourceUrls.length >= 3) {
            ClientSettings.scriptBasePath = resourceUrls[2] + "HDScript/";
        }
        // Index 0 is read without a length check, so an empty resourceUrls array throws here after
        // the fields are already stored.
        BaseRes.addHttpResChannel(AppConfig.getResChannelName(), resourceUrls[0], 5120);
        // The buffer size comes from a table indexed by setting 12, so that setting must stay
        // within bufferSizes.
        BaseRes.setResBufSize(ClientSettings.bufferSizes[ClientSettings.getSetting(12)]);
    }

    // Draws the strip outwards from startX in both directions, then repeats it to the right until the screen width is filled.
    public static void drawPngStrip(int startX, int y, short[] spriteStrip) {
        int x = startX;
        // The first pass walks the strip backwards leftwards from startX, the second walks it
        // forwards rightwards, so one full copy lies on each side of startX.
        for (int i = 0; i < spriteStrip.length * 2; i++) {
            if (i < spriteStrip.length) {
                short spriteID = spriteStrip[spriteStrip.length - 1 - i];
                int width = BaseRes.getResWidth(spriteID, 0);
                // A sprite is drawn only when it overlaps the screen horizontally; x is its right
                // edge here, so x - width is its left edge.
                if (x >= 0 && x - width < DialogUi.screenWidth) {
                    BaseRes.drawPng(spriteID, x - width, y, 0);
                }
                x -= width;
            } else {
                if (i == spriteStrip.length) {
                    // Resetting x to startX makes the rightward copy begin exactly where the
                    // leftward copy began.
                    x = startX;
                }
                short spriteID = spriteStrip[i - spriteStrip.length];
                int width = BaseRes.getResWidth(spriteID, 0);
                if (x < DialogUi.screenWidth && x + width >= 0) {
                    BaseRes.drawPng(spriteID, x, y, 0);
                }
                x += width;
            }
        }

        // At most one extra copy is added, so a strip narrower than a third of the screen can
        // still leave a gap on the right.
        for (int i = 0; i < spriteStrip.length && x < DialogUi.screenWidth; i++) {
            short spriteID = spriteStrip[i];
            int width = BaseRes.getResWidth(spriteID, 0);
            if (x < DialogUi.screenWidth && x + width >= 0) {
                BaseRes.drawPng(spriteID, x, y, 0);
            }
            x += width;
        }
    }

    public static void start() {}

    public static void stopSounds() {}

    public static void pauseGame() {}

    public static void playSound(String soundName) {}

    public static void removeSprite(String spriteKey) {}

    public static void stop() {}

    public static void resumeGame() {}

    public static void destroy() {}
}
