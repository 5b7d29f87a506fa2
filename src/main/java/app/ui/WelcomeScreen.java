/*
 * Runs the opening screen as a small state machine on phase. initPlatform picks a background image
 * for the current platform and resolution, then builds a three-item menu. In phase 0 the menu
 * takes keys and selections, in phase 1 a notice option list awaits a choice, and in phase 2 any
 * key or tap moves on to the main menu. updateInput and drawScrollingText both branch on phase
 * every frame. An active TipDialog takes input priority over every phase.
 */
package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.data.Localizer;
import app.charge.ChargeManager;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.UCZBIOSAPI;

public class WelcomeScreen {

    /**
     * Read once at class load; the other methods query the screen width again on each call.
     */
    public static final int screenWidth = BaseUtil.getScreenW();
    public static boolean ready;
    /**
     * 0 menu, 1 notice option list, 2 press-any-key prompt; layoutItems sets 0, showNoticeDialog 1
     * and enterInputPhase 2.
     */
    public static int phase = 0;

    // screen height and font height are queried here but not kept
    static {
        BaseUtil.getScreenH();
        BasePaint.getFontHeight();
    }

    /**
     * Key for the menu in MenuBuffer; every build and removal uses it.
     */
    public static String listName = "";
    public static String imagePath = "";
    /**
     * Starts at -1 so the first frame in phase 2 sees 0; it advances one per frame and three
     * frames cover one character.
     */
    public static byte cursorTick = -1;
    public static int lastResult;
    /**
     * Loaded once at class initialization and drawn by drawTitleScreen.
     */
    public static String titleText = Localizer.getText(1953, "", null);

    public static void setReady(boolean flag) {
        ready = flag;
    }

    public static void drawBackground() {
        String img = imagePath;
        // Centred on screen; for example, a 400-wide image on a 480-wide screen starts at x 40.
        int x = (screenWidth - BasePaint.getImageWidth(img)) / 2;
        int y = (BaseUtil.getScreenH() - BasePaint.getImageHeight(imagePath)) / 2;
        BasePaint.drawImage(img, x, y, 0, 0);
    }

    public static void drawTitleScreen() {
        DialogUi.fillRect(DialogUi.paletteColors[2], 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        TipDialog.drawText(titleText, 0, 0, 0);
    }

    public static void drawAndShowList() {
        drawBackground();
        MenuBuffer.drawMenu(listName, true, true);
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Platform setup comes first, then the background, then the menu, whose build sets phase to 0.
     */
    public static void initPlatform() {
        if (GameConfig.getPlatformName().equals("")) {
            if (GameConfig.getChannelTag().equals("")) {
                UCZBIOSAPI.initializeUC();
            } else if (GameConfig.getChannelTag().equals("")) {
                UCZBIOSAPI.initializeUC();
            }
        }
        chooseBackgroundImage();
        layoutItems();
    }

    /**
     * A 200-by-120 option list centred horizontally at y 50 with two entries; each entry is as
     * wide as resource 1729 plus 40 px.
     */
    public static void showNoticeDialog() {
        phase = 1;
        short x = (short) ((BaseUtil.getScreenW() - 200) / 2);
        String[] items = new String[]{"", ""};
        int itemW = BaseRes.getResWidth(1729, 0) + 40;
        CommandBuffer.add(items[0], 0, 1729, 1729, null, itemW);
        CommandBuffer.add(items[1], 0, 1723, 1724, null, itemW);
        TipDialog.showOptionList(x, 50, 200, 120, items, 0, 0, 0);
    }

    /**
     * Chooses by platform form 2, then form 3, then device and system checks, and otherwise by
     * resolution; each branch assigns imagePath and calls newImage.
     */
    public static void chooseBackgroundImage() {
        if (BaseExt.getCurPatForm() == 2) {
            // Form 2 splits only on width, at 480.
            boolean isWide = BaseUtil.getScreenW() > 480;
            if (isWide) {
                imagePath = "";
            } else {
                imagePath = "";
            }
            BasePaint.newImage(imagePath);
        } else if (BaseExt.getCurPatForm() == 3) {
            // Form 3 uses width bands: up to 480, up to 800, up to 960, and wider; for example,
            // 854 lands in the third band.
            int w = BaseUtil.getScreenW();
            if (w <= 480) {
                imagePath = "";
            } else if (w <= 800) {
                imagePath = "";
            } else if (w <= 960) {
                imagePath = "";
            } else {
                imagePath = "";
            }
            BasePaint.newImage(imagePath);
        } else if ((!AppConfig.getSystemInfo().equals("") && !AppConfig.getSystemInfo().equals(""))
                || AppConfig.getDeviceName().equals("")
                || (AppConfig.getDeviceName().equals("")
                        && (!AppConfig.getDeviceName().equals("") || !GameConfig.getChannelTag().equals("")))) {
            imagePath = "";
            BasePaint.newImage("");
        } else {
            // Exact resolutions are tried first; for example, 480 wide by 320 high matches here.
            if (BaseUtil.getScreenH() == 320 && BaseUtil.getScreenW() == 480) {
                imagePath = "";
            } else if (BaseUtil.getScreenH() == 360 && BaseUtil.getScreenW() == 640) {
                imagePath = "";
            } else if (BaseUtil.getScreenH() == 320 && BaseUtil.getScreenW() == 240) {
                imagePath = "";
            } else if (BaseUtil.getScreenH() == 240 && BaseUtil.getScreenW() == 320) {
                imagePath = "";
            } else if (BaseUtil.getScreenH() == 480 && (BaseUtil.getScreenW() == 800 || BaseUtil.getScreenW() == 854)) {
                imagePath = "";
            } else if (BaseUtil.getScreenH() == 600 && BaseUtil.getScreenW() == 800) {
                if (AppConfig.getSystemInfo().equals("")) {
                    imagePath = "";
                } else {
                    imagePath = "";
                }
            } else if (BaseUtil.getScreenH() == 768 && BaseUtil.getScreenW() == 1024) {
                if (AppConfig.getSystemInfo().equals("")) {
                    imagePath = "";
                } else {
                    imagePath = "";
                }
            } else if (BaseUtil.getScreenH() > 320 || BaseUtil.getScreenW() > 240) {
                if (BaseUtil.getScreenH() < 240 || BaseUtil.getScreenH() > 320
                        || BaseUtil.getScreenW() > 480) {
                    if (BaseUtil.getScreenH() < 320 || BaseUtil.getScreenH() > 360
                            || BaseUtil.getScreenW() > 640) {
                        if (BaseUtil.getScreenH() < 360 || BaseUtil.getScreenH() > 480
                                || (BaseUtil.getScreenW() > 800 && BaseUtil.getScreenW() > 854)) {
                            if (BaseUtil.getScreenH() < 480 || BaseUtil.getScreenH() > 600
                                    || (BaseUtil.getScreenW() > 800 && BaseUtil.getScreenW() > 854)) {
                                // Heights of 600 and above split on system info; heights in
                                // between split on system info and then on height 480.
                                if (BaseUtil.getScreenH() >= 600) {
                                    if (AppConfig.getSystemInfo().equals("")) {
                                        imagePath = "";
                                    } else {
                                        imagePath = "";
                                    }
                                } else if (AppConfig.getSystemInfo().equals("")) {
                                    if (BaseUtil.getScreenH() <= 480) {
                                        imagePath = "";
                                    } else {
                                        imagePath = "";
                                    }
                                } else {
                                    imagePath = "";
                                }
                            } else if (AppConfig.getSystemInfo().equals("")) {
                                imagePath = "";
                            } else {
                                imagePath = "";
                            }
                        } else {
                            imagePath = "";
                        }
                    } else {
                        imagePath = "";
                    }
                } else {
                    imagePath = "";
                }
            } else {
                imagePath = "";
            }
            BasePaint.newImage(imagePath);
        }
    }

    /**
     * Builds three menu entries, each half the screen width, stacked against the bottom edge. For
     * example, an item height of 30 gives rows 40 px apart starting 120 px above the bottom. The
     * entry ids and kinds are all zero.
     */
    public static void layoutItems() {
        phase = 0;
        short[] ids = new short[3];
        short[] kinds = new short[3];
        String[] items = new String[]{"", "", ""};
        // The old menu is removed before rebuilding, and entry 1 starts selected.
        MenuBuffer.removeMenu(listName, true);

        int count = 3;
        int itemW = screenWidth / 2;
        int itemH = TipDialog.getItemHeight(1) + 10;
        int totalH = count * itemH;
        int x = (screenWidth - itemW) / 2;
        int startY = BaseUtil.getScreenH() - totalH;

        MenuBuffer.addGroup(listName);
        for (int i = 0; i < 3; i++) {
            CommandBuffer.add(items[i], 1, ids[i], kinds[i], items[i], itemW);
            MenuBuffer.addPositionedItem(listName, items[i], x, startY + i * itemH);
        }
        MenuBuffer.setSelected(listName, 1);
    }

    public static void enterInputPhase() {
        phase = 2;
    }

    public static void updateInput() {
        // While a dialog is open, only its result is checked, and a result hides its panel.
        if (TipDialog.active) {
            if (TipDialog.pollResult() >= 0) {
                TipDialog.setPanelVisible(false);
            }
        } else if (phase == 0) {
            handleMenuKey();
        } else if (phase == 1) {
            pollMenuResult();
        } else if (phase == 2) {
            // Any listed key or a tap anywhere on screen counts.
            boolean pressed = BaseInput.isSingleKeyPressed(131072)
                    || BaseInput.isSingleKeyPressed(262144)
                    || BaseInput.isSingleKeyPressed(8192)
                    || BaseInput.isSingleKeyPressed(16)
                    || BaseInput.isSingleKeyPressed(32)
                    || BaseInput.isSingleKeyPressed(64)
                    || BaseInput.isSingleKeyPressed(128)
                    || BaseInput.isSingleKeyPressed(256)
                    || BaseInput.isSingleKeyPressed(512)
                    || BaseInput.isSingleKeyPressed(1024)
                    || BaseInput.isSingleKeyPressed(2048)
                    || BaseInput.isSingleKeyPressed(4096)
                    || BaseInput.isSingleKeyPressed(4096)
                    || BaseInput.isSingleKeyPressed(65536)
                    || BaseInput.isSingleKeyPressed(32768)
                    || BaseInput.isSingleKeyPressed(16384)
                    || BaseInput.isPointAction(1, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            if (pressed) {
                // Clears loaded images before showing main menu 1 and switching to scene 64.
                BaseRes.clearAllImg();
                MainMenu.showMenu(1);
                GameFlow.setCurrentScene(64);
            }
        }
    }

    public static void pollMenuResult() {
        // A negative choice is offset by 100: -100 becomes 0, which goes to scene 0 and the
        // splash; -99 becomes 1, which returns to phase 0. Other values change nothing.
        lastResult = TipDialog.pollChoice();
        if (lastResult < 0) {
            lastResult += 100;
            if (lastResult == 0) {
                GameFlow.setCurrentScene(0);
                SplashScreen.initScreen(1);
            } else if (lastResult == 1) {
                phase = 0;
            }
        }
    }

    public static void handleMenuKey() {
        // Key 262144 opens the notice dialog and clears input state.
        if (BaseInput.isSingleKeyPressed(262144)) {
            showNoticeDialog();
            BaseInput.clearState();
        }
        String key = MenuBuffer.runMenu(listName, 3);
        if (key.endsWith("")) {
            // Entry 0 starts loading in scene 3. Entry 1 enters scene 4 and opens charging or runs
            // init-or-login, depending on the channel tag. Entry 2 enters scene 4 and opens the
            // next config view.
            byte id = MenuBuffer.getSelected(listName);
            if (id == 0) {
                MenuBuffer.removeMenu(listName, true);
                GameFlow.setCurrentScene(3);
                LoadScreen.start();
            } else if (id == 1) {
                if (GameConfig.getChannelTag().equals("")) {
                    GameFlow.setCurrentScene(4);
                    ConfigValues.reset();
                    ChargeManager.open();
                } else if (GameConfig.getChannelTag().equals("")) {
                    GameFlow.setCurrentScene(4);
                    ConfigValues.reset();
                    ChargeManager.open();
                } else {
                    MenuBuffer.removeMenu(listName, true);
                    GameFlow.setCurrentScene(4);
                    ConfigValues.reset();
                    ChargeManager.initOrLogin();
                }
            } else if (id == 2) {
                MenuBuffer.removeMenu(listName, true);
                GameFlow.setCurrentScene(4);
                ConfigValues.reset();
                ConfigValues.openNext();
            }
        }
    }

    /**
     * Phase 2 draws the title with one character raised 5 px, moving one character every three
     * frames. For a 4-character title, cursorTick runs 0 to 11 and idx runs 0 to 3.
     */
    public static void drawScrollingText() {
        if (phase == 2) {
            drawBackground();
            cursorTick++;
            String title = Localizer.getText(1641, "", null);
            String sample = Localizer.getText(2043, "", null);
            int len = title.length();
            // Reset at len*3 so idx stays below the title length.
            if (cursorTick == len * 3) {
                cursorTick = 0;
            }
            int idx = cursorTick / 3;
            String left = title.substring(0, idx);
            String mid = title.substring(idx, idx + 1);
            String right = title.substring(idx + 1);
            int x = (BaseUtil.getScreenW() - BasePaint.getStringWidth(title)) / 2;
            int y = BaseUtil.getScreenH() - BasePaint.getFontHeight() * 2;
            // Positions are spaced by the width of the sample text: character idx starts idx*charW
            // from x.
            int charW = BasePaint.getStringWidth(sample);
            if (left == null) left = "";
            TipDialog.drawText(left, x, y, 0, DialogUi.paletteColors[0], 0);
            if (mid == null) mid = "";
            TipDialog.drawText(mid, x + idx * charW, y - 5, 0, DialogUi.paletteColors[0], 0);
            if (right == null) right = "";
            TipDialog.drawText(right, x + (idx + 1) * charW, y, 0, DialogUi.paletteColors[0], 0);
        } else {
            // Other phases draw the background and menu, then dim the screen with the title in
            // phase 1, then dim again while a dialog is active.
            drawAndShowList();
            if (phase == 1) {
                drawTitleScreen();
            }
            if (TipDialog.active) {
                DialogUi.fillRect(DialogUi.paletteColors[2], 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
                TipDialog.clearPanel();
            }
            // Client type is right-aligned 4 px from the screen edge at y 1.
            TipDialog.drawText(AppConfig.getClientType(), screenWidth - 4 - BasePaint.getStringWidth(AppConfig.getClientType()), 1,
                    DialogUi.paletteColors[0], 0, 0);
        }
    }
}
