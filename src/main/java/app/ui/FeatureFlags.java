package app.ui;

public class FeatureFlags {
    public static int areaKey;
    public static int channelKey;
    public static int getNetworkState() { return 0; }
    public static String httpChannelHost;
    public static String[] indexFlags;
    public static String[] indexVersions;
    public static boolean isBlocked() { return false; }
    public static boolean isChannelWhitelisted() { return false; }
    public static boolean isDebugMode() { return false; }
    public static int nextState;
    public static void prepareStart() {  }
    public static void refresh() {  }
    public static void showMessage(String text, boolean flag) {  }
    public static boolean skipGuide() { return false; }
    public static boolean useLocalTexts() { return false; }
}
