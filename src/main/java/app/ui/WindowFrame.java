package app.ui;

public class WindowFrame {
    public static int buttonY;
    public static int checkState() { return 0; }
    public static short[] contentRect;
    public static void drawBackground(int n) {  }
    public static void drawListWindow(int n) {  }
    public static void drawPager(int x, int y, int w, int h) {  }
    public static void drawPanel(int x, int y, int w, int h) {  }
    public static void drawPanel(int n) {  }
    public static void drawPopup() {  }
    public static void drawTextWindow() {  }
    public static void drawWindow(int x, int y, int w, int h, int n) {  }
    public static int fontHeight;
    public static int fontSize;
    public static short[] getFrameRect() { return null; }
    public static int getLayoutMode() { return 0; }
    public static int getPageButtonHeight() { return 0; }
    public static int getPageButtonWidth() { return 0; }
    public static int getPagerHeight() { return 0; }
    public static int getPagerWidth() { return 0; }
    public static String getSelectedCommand() { return null; }
    public static int lineHeight;
    public static void openPopup(short[] values, String[] values2, String[] values3, int n) {  }
    public static void openTextWindow(String text, int n, String text2, int n2) {  }
    public static boolean overlayShown;
    public static short[] panelRect;
    public static int pollClose() { return 0; }
    public static void requestRefresh(boolean flag) {  }
    public static int screenH;
    public static int screenHeight;
    public static int screenW;
    public static int screenWidth;
    public static int sideMenuW;
    public static int sideMenuX;
    public static int[] textColors;
    public static int titleHeight;
    public static int update() { return 0; }
    public static int updateListWindow() { return 0; }
    public static int updateTextWindow() { return 0; }
}
