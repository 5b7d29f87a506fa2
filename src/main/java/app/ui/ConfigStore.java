package app.ui;

public class ConfigStore {
    public static void clearResources() {  }
    public static void close() {  }
    public static int count;
    public static int[][] entries;
    public static int entryCount;
    public static int getConfig(int n) { return 0; }
    public static int getConfigFlag() { return 0; }
    public static int getDisplayMode() { return 0; }
    public static int getFlag(int n) { return 0; }
    public static int getLeftInset() { return 0; }
    public static int getLeftMargin() { return 0; }
    public static int getLoginMode() { return 0; }
    public static int getMode() { return 0; }
    public static int getOption(int n) { return 0; }
    public static int getPlatformCode() { return 0; }
    public static int getResVersion() { return 0; }
    public static int getRightInset() { return 0; }
    public static int getRightMargin() { return 0; }
    public static int getSetting(int n) { return 0; }
    public static int getSkinMode() { return 0; }
    public static int getStartMode() { return 0; }
    public static int getUiStyle() { return 0; }
    public static int getValue(int n) { return 0; }
    public static boolean hasPendingLaunch() { return false; }
    public static boolean isFirstPanelShown() { return false; }
    public static boolean isNewPlayer() { return false; }
    public static boolean isSecondPanelShown() { return false; }
    public static void launch(String text, int n) {  }
    public static String[] listPendingFiles() { return null; }
    public static boolean pendingLaunch;
    public static void refresh() {  }
    public static void resetAccount() {  }
    public static void resetCache() {  }
    public static void resetRole() {  }
    public static void resetServer() {  }
    public static void resetSettings() {  }
    public static String resourceRoot;
    public static void saveConfig() {  }
    public static void saveResource(String text, byte[] values) {  }
    public static void saveSettings() {  }
    public static void setActive(boolean flag) {  }
    public static void setConfig(int x, int y) {  }
    public static void setPlayerName(String text, int n) {  }
    public static void setSetting(int x, int y) {  }
    public static int syncTimestamp;
    public static int update() { return 0; }
}
