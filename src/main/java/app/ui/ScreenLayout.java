package app.ui;

public class ScreenLayout {
    public static void applyDisplayMode() {  }
    public static void applyLayout(int n) {  }
    public static void applyLayout() {  }
    public static boolean backgroundDirty;
    public static int[][] backgroundIds;
    public static int backgroundIndex() { return 0; }
    public static int[][] backgroundStyles;
    public static int bannerHeight;
    public static int bannerX;
    public static void beginDraw() {  }
    public static void beginFrame() {  }
    public static void beginList() {  }
    public static void beginPanel(int n) {  }
    public static int[][] bgFrames;
    public static int bottomButtonY;
    public static int bottomY;
    public static boolean busyFlag;
    public static int buttonY;
    public static String[] cachedResponses;
    public static int checkNewsReturn() { return 0; }
    public static int checkReady() { return 0; }
    public static void clear() {  }
    public static void clearCache() {  }
    public static void clearDirty() {  }
    public static int[] colorPalette;
    public static int[][] colorTable;
    public static int[] colors;
    public static short[] computeDialogLayout() { return null; }
    public static short[] computeDialogSize() { return null; }
    public static int[] contentRect;
    public static int contentY;
    public static void createButtons(short[] values, String[] values2, String[] values3, int n) {  }
    public static int currentStyle() { return 0; }
    public static int dataReadyTime;
    public static short[] dialogBounds;
    public static int dialogButtonY;
    public static short[] dialogRect;
    public static void drawBackdrop() {  }
    public static void drawBackground(int n) {  }
    public static void drawBackground() {  }
    public static void drawBackground(int x, int y, int w, int h, int n, int n2) {  }
    public static void drawClippedPng(int x, int y, int w, int h) {  }
    public static void drawCountBadge(int x, int y, int w, int h) {  }
    public static void drawDialog(int n) {  }
    public static void drawDialogPanel(int n) {  }
    public static void drawDialogPanelFile(String text) {  }
    public static void drawFrame() {  }
    public static void drawIlluDialogWithIcon() {  }
    public static void drawInfoFrame(int x, int y, int w, int h) {  }
    public static void drawOverlay() {  }
    public static void drawPanel(int n) {  }
    public static void drawPanelArea(int x, int y, int w, int h) {  }
    public static void drawPanelShort(int n) {  }
    public static void drawPopup(int n) {  }
    public static void drawScene() {  }
    public static void drawSubScreen() {  }
    public static void drawTitle(int n) {  }
    public static void drawTitle(String text) {  }
    public static void drawTitleBar() {  }
    public static void drawUnderlay() {  }
    public static void drawWindow(int n) {  }
    public static void endDraw() {  }
    public static void endFrame() {  }
    public static void endPanel() {  }
    public static void fillAlphaRect(int x, int y, int w, int h, int n, int n2) {  }
    public static int fontHeight;
    public static int fontSize;
    public static int footerHeight;
    public static int footerY;
    public static short[] frameRect;
    public static int getBackState() { return 0; }
    public static int getButtonHeight() { return 0; }
    public static int getButtonWidth() { return 0; }
    public static int getColorIndex() { return 0; }
    public static short[] getContentRect() { return null; }
    public static int getFrameIndex() { return 0; }
    public static int[] getIconPair(int n) { return null; }
    public static int getImageMode() { return 0; }
    public static int getLayoutMode() { return 0; }
    public static int getLayoutState() { return 0; }
    public static int getLayoutType() { return 0; }
    public static int getMode() { return 0; }
    public static int getOpenState() { return 0; }
    public static short[] getPanelRect() { return null; }
    public static int getState() { return 0; }
    public static int getStateValue() { return 0; }
    public static int getStatus() { return 0; }
    public static int getStyle() { return 0; }
    public static short[] getWindowSize() { return null; }
    public static void handleResponse(String text, int n, String text2, int n2) {  }
    public static int headerHeight;
    public static int height;
    public static void init() {  }
    public static boolean isActive() { return false; }
    public static int isIdle() { return 0; }
    public static boolean isLargeLayout() { return false; }
    public static int itemGap;
    public static int labelWidth;
    public static void layout() {  }
    public static int[] layoutMetrics;
    public static short[] layoutRect;
    public static int[][] layoutRects;
    public static int lineGap;
    public static int lineHeight;
    public static int mapFont;
    public static int margin;
    public static int maskAlphas;
    public static int maskColors;
    public static boolean needsRepaint;
    public static void onLayout(int x, int y, int w, int h, int n, int n2) {  }
    public static void open(int n) {  }
    public static void openDialog(int n) {  }
    public static void openPanel(int n) {  }
    public static String[] pageTexts;
    public static int[] palette;
    public static int[] paletteColors;
    public static short[] panelRect;
    public static short[] panelSize() { return null; }
    public static int pollLayoutState() { return 0; }
    public static void prepare() {  }
    public static short[] rects;
    public static boolean redrawBackground;
    public static void refresh() {  }
    public static boolean refreshPending;
    public static void refreshRegions() {  }
    public static int[][] regions;
    public static void releaseResources() {  }
    public static void requestData(int n) {  }
    public static void requestPageText(int n) {  }
    public static void reset() {  }
    public static void reset(boolean flag) {  }
    public static void resetInput() {  }
    public static void resetLayout() {  }
    public static void resetState() {  }
    public static String[] resourceFiles;
    public static boolean rewardNotice;
    public static int rowHeight;
    public static int rowY;
    public static int screenHeight;
    public static short[] screenRect;
    public static int screenTop;
    public static int screenWidth;
    public static void setActive(boolean flag) {  }
    public static void setAnimated(boolean flag) {  }
    public static void setBottomDirty(boolean flag) {  }
    public static void setBusy(boolean flag) {  }
    public static void setDirty(boolean flag) {  }
    public static void setDisplayMode(int n) {  }
    public static void setFontSizes(int x, int y) {  }
    public static void setLayer(int n) {  }
    public static void setLayout(int n) {  }
    public static void setLayoutId(int n) {  }
    public static void setMapDirty(boolean flag) {  }
    public static void setMenuVisible(boolean flag) {  }
    public static void setRefresh(boolean flag) {  }
    public static void setTopDirty(boolean flag) {  }
    public static void setupPanel(int n) {  }
    public static void showContent(String text, int n) {  }
    public static void showDialog(String text, int n, String text2, int n2) {  }
    public static void showDialogText(String text, int n) {  }
    public static void showLayoutText(String text, int n) {  }
    public static void showMessage(String text, int n, String text2, int n2) {  }
    public static int smallFontSize;
    public static int tabBarHeight;
    public static int[] textColors;
    public static int textHeight;
    public static int[] themeColors;
    public static int tick() { return 0; }
    public static int titleGap;
    public static int titleHeight;
    public static int titleOffset;
    public static int titleOffsetY;
    public static int topY;
    public static int updateDialog() { return 0; }
    public static int updateHeader() { return 0; }
    public static int width;
    public static int windowWidth;
}
