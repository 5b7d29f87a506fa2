/*
 * Draws and drives the heads-up menu layered over the world map and the fief scene: number
 * readouts, an experience bar, a clock, the top bar with its dropdown, side and bottom button
 * columns, counted notice icons, a chat preview and a banner. All state is static and shared.
 * Layout methods fill short {x, y, width, height} rects from sprite sizes and notch insets, and
 * they must run before the first update(). update(mode) passes each frame's touch to handlers in a
 * fixed priority order until one returns 0 or more, and draw() paints the same rects, lifting held
 * buttons by pressOffset. While subScreenOpen is 1, input and drawing go to one modal sub-screen
 * picked by subScreenId (10 popup, 11 help, 12 list, 13 text window, 14 city picker, 15 banner).
 */
package app.ui2;

import app.store.MenuBuffer;

import app.GameFlow;
import app.data.Localizer;
import app.data.StateStore;
import app.data.PlayerData;
import app.data.GameState;
import app.data.RoleData;
import app.data.TroopData;
import app.data.WorldData;
import app.ui.HelpScreen;
import app.ui.ArmyScreen2;
import app.ui.ArmyScreen;
import app.ui.BannerScreen;
import app.ui.BattleCtrl;
import app.ui.ChatPanel;
import app.ui.ExpeditionPanel;
import app.ui.FiefBuildMap;
import app.ui.GameConfig;
import app.ui.FiefScene;
import app.ui.GameSettings;
import app.ui.GuildScreen;
import app.ui.LoadScreen;
import app.ui.LoginScreen;
import app.ui.LoginScreen2;
import app.ui.MapView;
import app.ui.DialogPanel;
import app.ui.MailScreen;
import app.ui.PopupScreen;
import app.ui.ShortcutBar;
import app.ui.SystemMenu;
import app.ui.ClanBrotherData;
import app.ui.TipDialog;
import app.ui.RechargeScreen;
import app.ui.TownScreen;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.engine.canvas.CommandTable;
import app.ui.DialogUi;
import app.ui.ScriptManager;

/**
 * Every member is static, so one shared HUD state serves both the map mode and the fief mode;
 * update(mode) tells them apart through menuType and panelLayout.
 */
public class MenuScreen {

    /**
     * Every short[] rect in this class holds {x, y, width, height} in screen pixels. This one is
     * the rightmost top-bar button, whose icon depends on menuType. Its bottom edge also anchors
     * cityNameRect, so layoutCityName() cannot run before layoutTopBar().
     */
    public static short[] modeRect;

    /**
     * Top of the left column that stacks upward from bottomLeft1Rect. Its badge shows the length
     * of WorldData.cityPositions, and a click opens ArmyScreen's main menu under state 32.
     */
    public static short[] leftColumn3Rect;

    /**
     * Top-bar button just left of modeRect; a click passes FiefScene's current city id to
     * BattleCtrl and switches GameFlow to state 12.
     */
    public static short[] cityRect;

    /**
     * Middle of the left column; its badge counts MailScreen.countMailsWithState(0) and a click
     * opens state 24 on mail tab 0.
     */
    public static short[] leftColumn2Rect;

    /**
     * Leftmost top-bar button. Its x also anchors an unlabelled 50 by 50 hotspot 60 px to its
     * left, which flips DialogUi.overlayShown on click.
     */
    public static short[] fiefRect;

    /**
     * Lowest left-column button, placed just above bottomLeft1Rect; a click opens mail tab 5 and
     * clears typed text through BaseInput.clearText().
     */
    public static short[] leftColumn1Rect;

    /**
     * Top-bar button between cityRect and fiefRect; a click flips moreMenuOpen, and the four
     * dropdown rects are centred horizontally under it.
     */
    public static short[] moreRect;

    /**
     * Top of the right column, raised an extra 15 px by layoutBottom(); its click action depends
     * on menuType (0 or 1).
     */
    public static short[] rightColumn3Rect;

    /**
     * Third dropdown item, sized from sprite 10694 or 10680 depending on
     * GameSettings.isAltChatIcon(); a click opens HelpScreen in mode 2 under state 60.
     */
    public static short[] dropdownRect3;

    /**
     * Middle right-column button; a click calls SkillPanel.open(1).
     */
    public static short[] rightColumn2Rect;

    /**
     * Second dropdown item; a click opens HelpScreen on the tab given by panelLayout and, once per
     * process, writes an RMS record.
     */
    public static short[] dropdownRect2;

    /**
     * Lowest right-column button. Its y comes from bottomLeft1Rect, so the right column starts at
     * the same height as the left one; a click opens the mall under state 77.
     */
    public static short[] rightColumn1Rect;

    /**
     * First dropdown item, placed below the dropdown backdrop sprite; a click opens SystemMenu
     * with argument 4.
     */
    public static short[] dropdownRect1;

    /**
     * Last and lowest dropdown item; a click leads to the guild screen, or to the country screen
     * when the player has no guild.
     */
    public static short[] dropdownRect4;

    /**
     * Bottom-row button with the friend badge. Its pressed flag is cleared by handleTopBarTouch(),
     * not by handleBottomTouch().
     */
    public static short[] bottomRight3Rect;

    /**
     * Leftmost bottom-right button; a click opens RolePanel on page and sub-tab 5 under state 75.
     * Like bottomRight3, its pressed flag is cleared in handleTopBarTouch().
     */
    public static short[] bottomRight4Rect;

    /**
     * First of three top-left buttons, laid out left to right by layoutTopLeft(); the animated war
     * sprite is centred on it while WarAlert is active.
     */
    public static short[] topLeft1Rect;

    public static short[] topLeft2Rect;

    public static short[] topLeft3Rect;

    /**
     * Rebuilt on every handleNoticeTouch() call at x 10, y 100, sized like the first notice icon.
     * drawNotices() draws nothing while this is still null, so notices appear only after one
     * update() pass.
     */
    public static short[] noticeRect;

    /**
     * Name plate (sprite 868), right-aligned below modeRect. The city-name and resource-bar
     * hitboxes extend it to the left by the width of the button sprite drawn beside it.
     */
    public static short[] cityNameRect;

    /**
     * Reset to 0 at the start of each update(); handlers set it to 2 when the touch hovers over a
     * HUD element. Only these two values are written here.
     */
    public static int hoverState;

    /**
     * Local clock time (BaseUtil.getCurTime) when the current highlight began; handleNoticeTouch()
     * ends the highlight 10000 ms later for kind 0 and 20000 ms later for kind 1.
     */
    public static long highlightStartTime;

    /**
     * Highest noticeCounts[0] seen since that count last fell to 0; it is reset to 0 as soon as
     * the count is 0.
     */
    public static int maxMarchCount;

    /**
     * Five ints set by layoutBanner(): x, y, width, height and the sprite id that drawBanner()
     * paints.
     */
    public static int[] bannerRect;

    /**
     * Set by initList(). Page p shows listIds indices from (p - 1) * rowsPerPage up to, but not
     * including, p * rowsPerPage.
     */
    public static int rowsPerPage;

    /**
     * Starts at 5 in initList() and is then recomputed so the height left over after the rows is
     * split evenly into rowsPerPage + 1 gaps.
     */
    public static int rowGap;

    public static int rowHeight;

    /**
     * Row on the current page, counted from 0; handleListTouch() sets it on press or click, and
     * update() adds the page offset to reach a listIds index.
     */
    public static int selectedRow;

    /**
     * Pressed flags like this one are set while a touch is held on their rect and lift that
     * button's sprite by pressOffset. The handler that owns the rect clears them when nothing is
     * held.
     */
    public static boolean fiefPressed;

    public static boolean cityPressed;

    public static boolean morePressed;

    /**
     * While true, the four dropdown rects are drawn and hit-tested, and a click anywhere else on
     * screen closes the menu. Several actions in other handlers also close it.
     */
    public static boolean moreMenuOpen;

    /**
     * Bottom-right corner toggle. While collapsed is true, the bottom and side buttons, the chat
     * box and the right column are neither drawn nor hit-tested, and only sprite 9032 is shown
     * here.
     */
    public static short[] collapseRect;

    /**
     * Pressed flag for modeRect when menuType is 1; modePressed plays the same role when menuType
     * is 0, so each mode lifts its own icon.
     */
    public static boolean modeAltPressed;

    public static short[] bottomRight1Rect;

    public static boolean modePressed;

    public static short[] bottomRight2Rect;

    public static boolean topLeft1Pressed;

    public static short[] bottomLeft1Rect;

    public static boolean bottomRight3Pressed;

    public static short[] bottomLeft2Rect;

    public static boolean bottomRight4Pressed;

    public static short[] bottomLeft3Rect;

    /**
     * Read at class load and re-read by refreshScreenSize(); most layout methods use
     * DialogUi.screenWidth instead, while clipping and hover strips use this field.
     */
    public static int screenWidth = BaseUtil.getScreenW();

    public static int screenHeight;

    /**
     * 1 makes update() and draw() serve only the sub-screen named by subScreenId. update() resets
     * it to 0 whenever the mode argument changes.
     */
    public static int subScreenOpen;

    public static int subScreenId;

    /**
     * Set to 2 in mode 1 and 3 in mode 0 by update(), then passed to HelpScreen.setTab() when the
     * second dropdown item is clicked.
     */
    public static int panelLayout;

    /**
     * Starts at -1, so the first update() call counts as a mode change and closes any open
     * sub-screen.
     */
    public static int lastMode;

    /**
     * Page shown in the list, counted from 1; the previous and next buttons keep it within
     * 1..pageCount.
     */
    public static int currentPage;

    public static int pageCount;

    /**
     * Key of the MenuBuffer group that initList() builds; its items are named with this key
     * followed by "0" to "3".
     */
    public static String buttonGroupName;

    /**
     * Only entry 0, the x after notch insets, is written by this class; drawHead() and drawClock()
     * position from this rect.
     */
    public static short[] headRect;

    public static String headSpriteName;

    /**
     * Overwritten every frame by handleTopBarTouch() with update()'s mode. A mode-button click
     * while it is 1 sets it to 0 at once.
     */
    public static int menuType;

    public static int infoBarX;

    public static int topButtonY;

    public static int topButtonSize;

    /**
     * Lift in pixels for held buttons. The layout methods also use it as the spacing unit: 2x
     * between top-left buttons, 3x between bottom-row and top-bar buttons.
     */
    public static int pressOffset;

    public static int infoIconX;

    public static int infoIconY;

    /**
     * Position of the current city in StateStore.allFiefIds(); if the current city id is not in
     * that list, the previous value is kept.
     */
    public static int cityIndex;

    /**
     * Toggled by each click on the name plate and consumed on the next frame with no touch on it,
     * which then opens the city picker; two clicks before that frame cancel out.
     */
    public static boolean cityNameClicked;

    public static boolean cityNamePressed;

    public static String cityName;

    /**
     * Horizontal scroll in pixels of a long city name; it grows by 2 and wraps to 0 once it
     * reaches the text width.
     */
    public static int cityNameScroll;

    /**
     * scrollNow and scrollLast hold server times; a step is taken only when they differ by more
     * than 150 ms, and a scrollLast of 0 means not started.
     */
    public static long scrollNow;

    public static long scrollLast;

    public static int infoRowHeight;

    /**
     * Hides the map-mode resource bar and disables its touch handling; nothing in this class sets
     * it.
     */
    public static boolean resourceBarHidden;

    public static int chatX;

    public static int chatY;

    /**
     * Set through setChatVisible(); it hides the chat box in drawing and in touch handling.
     */
    public static boolean chatHidden;

    /**
     * Left edge of the hover strip checked at the end of handleRightColumnTouch(); its height is
     * sidePanelBaseHeight + 2 * sideButtonHeight, 159 px with the start values.
     */
    public static int sidePanelX;

    public static int sidePanelY;

    public static int sideButtonHeight;

    public static boolean leftColumn3Pressed;

    public static boolean leftColumn2Pressed;

    public static boolean rightColumn1Pressed;

    public static boolean rightColumn2Pressed;

    public static boolean rightColumn3Pressed;

    public static int sidePanelBaseHeight;

    public static int sidePanelWidth;

    /**
     * Flipped by the collapse button; see collapseRect for what it hides.
     */
    public static boolean collapsed;

    /**
     * While true, handleBottomTouch() ignores the collapse toggle and the bottom buttons; popup
     * sub-screen 10 sets it back to false when it closes.
     */
    public static boolean popupOpen;

    public static boolean bottomRight2Pressed;

    public static boolean bottomRight1Pressed;

    public static boolean bottomLeft2Pressed;

    public static boolean bottomLeft1Pressed;

    public static boolean bottomLeft3Pressed;

    public static boolean shortcutPressed;

    public static int topLeftX;

    public static int topLeftY;

    public static boolean dropdown1Pressed;

    public static boolean topLeft3Pressed;

    public static boolean dropdown3Pressed;

    public static boolean dropdown2Pressed;

    public static boolean dropdown4Pressed;

    public static boolean leftColumn1Pressed;

    public static boolean topLeft2Pressed;

    /**
     * Guards the RMS write in the second dropdown item for the life of the process only, so each
     * new launch writes the record once more.
     */
    public static boolean lightIconSaved;

    /**
     * Filled lazily on the first handleTopLeftTouch() call.
     */
    public static short[][] iconGroups;

    /**
     * Four counters rebuilt by handleNoticeTouch() each frame and drawn by drawNotices(). Slots 0
     * to 2 stack in a column, and slot 3 sits beside it.
     */
    public static short[] noticeCounts;

    /**
     * Icon sprite per notice slot, used by index; slots 1 and 2 share the same sprite.
     */
    public static short[] noticeIcons;

    /**
     * -1 means no highlight, 0 an entry from WorldData's city list, 1 an entry from WorldData's
     * task list. drawNotices() turns it into the centred banner text.
     */
    public static int highlightKind;

    /**
     * Id of the highlighted entry, looked up through WorldData.findHeroIndex for kind 0 and
     * WorldData.findTaskIndex for kind 1.
     */
    public static long highlightId;

    /**
     * Becomes 1 when an entry falls in the 40 to 60 second window. While it is 1, no other entry
     * can take the warning, and drawNotices() appends the localized suffix.
     */
    public static byte highlightWarning;

    /**
     * blinkTime and blinkOn run the notice blink cycle: 200 ms with blinkOn false, then 2000 ms
     * with it true, timed with the local clock.
     */
    public static long blinkTime;

    public static boolean blinkOn;

    /**
     * Read and reset to 0 when the bottomLeft3 button opens state 20: 1 selects submenu 3 and 2
     * selects submenu 4 of ClanBrotherData.
     */
    public static int pendingTaskTab;

    /**
     * Sprite strip of equal-width cells that drawDigit() clips. Cells 0 to 9 are digits; cells 10,
     * 11, 12 and 13 are drawn after scaled numbers, between population and limit, after the
     * percent value, and between tile coordinates.
     */
    public static int digitSpriteId;

    /**
     * Width of one cell: the strip width divided by its 14 cells. For example, a 140 px strip
     * gives 10 px per cell.
     */
    public static int digitWidth;

    public static int badgeDigitSpriteId;

    public static int clockDigitSpriteId;

    static {
        // Positions here are fixed from the screen size at class load. For a 960 by 540 screen:
        // infoBarX 735, infoIconX 895, chatX 845 and sidePanelX 900. sidePanelY is height - 251,
        // which is 289.
        int height = screenHeight = BaseUtil.getScreenH();
        subScreenOpen = 0;
        subScreenId = 0;
        panelLayout = 2;
        lastMode = -1;
        currentPage = 1;
        pageCount = 1;
        buttonGroupName = "";
        headRect = new short[4];
        headSpriteName = "head_spirite";
        menuType = 1;
        int width = screenWidth;
        infoBarX = width - 225;
        topButtonY = 0;
        topButtonSize = 65;
        pressOffset = 5;
        infoIconX = width - 65;
        infoIconY = 70;
        cityIndex = 0;
        cityNameClicked = false;
        cityNamePressed = false;
        cityName = "";
        cityNameScroll = 0;
        scrollNow = 0L;
        scrollLast = 0L;
        infoRowHeight = 70;
        resourceBarHidden = false;
        chatX = width - 115;
        chatY = 140;
        chatHidden = false;
        sidePanelX = width - 60;
        sidePanelY = height - 88 - 160 - 3;
        sideButtonHeight = 53;
        leftColumn3Pressed = false;
        leftColumn2Pressed = false;
        rightColumn1Pressed = false;
        rightColumn2Pressed = false;
        rightColumn3Pressed = false;
        sidePanelBaseHeight = 53;
        sidePanelWidth = 60;
        collapsed = false;
        popupOpen = false;
        bottomRight2Pressed = false;
        bottomRight1Pressed = false;
        bottomLeft2Pressed = false;
        bottomLeft1Pressed = false;
        bottomLeft3Pressed = false;
        shortcutPressed = false;
        topLeftX = 90;
        topLeftY = 55;
        dropdown1Pressed = false;
        topLeft3Pressed = false;
        dropdown3Pressed = false;
        dropdown2Pressed = false;
        dropdown4Pressed = false;
        leftColumn1Pressed = false;
        topLeft2Pressed = false;
        lightIconSaved = false;
        iconGroups = null;
        noticeCounts = new short[4];
        noticeIcons = new short[]{446, 447, 447, 448};
        highlightKind = -1;
        highlightId = -1L;
        highlightWarning = 0;
        blinkTime = 0L;
        blinkOn = false;
        pendingTaskTab = 0;
        digitSpriteId = 250;
        digitWidth = BaseRes.getResWidth(250, 0) / 14;
        badgeDigitSpriteId = 252;
        int badgeDigitWidth = BaseRes.getResWidth(252, 0) / 10;
        clockDigitSpriteId = 284;
        int clockDigitWidth = BaseRes.getResWidth(284, 0) / 19;
        short[] head = headRect;
        short headX = head[0];
        short headHeight = head[3];
    }

    /**
     * Anchors the chat box 115 px from the right edge and moves it further left by the right-side
     * notch insets; layout() calls this so rotation or notch changes are picked up.
     */
    public static void layoutChat() {
        chatX = screenWidth - 115 - BaseExt.notchLength() - ScriptManager.getNotchY();
    }

    /**
     * Loops over a fresh 62-entry array and then runs the full layout() pass, so every rect is set
     * before handlers or draw methods read them.
     */
    public static void preloadIcons() {
        short[] icons = new short[62];
        for (int i = 0; i < 62; i++) {
            BaseRes.drawPng(icons[i], 0, 0, 0);
        }
        layout();
    }

    /**
     * Returns 1 when a top-left button is clicked or held, so update() stops there, and -1
     * otherwise. Clicks are tested before presses so that a release fires the action instead of
     * only lifting the button.
     */
    public static int handleTopLeftTouch() {
        if (iconGroups == null) {
            iconGroups = new short[][]{{0, 1, 2}, {3, 4, 5}};
        }
        short[] rect = topLeft1Rect;
        if (TipPanel.isClicked(rect[0], rect[1], rect[2], rect[3])) {
            long cityId = ExpeditionPanel.getCityId();
            // In GameFlow state 9 the city comes from FiefScene, otherwise from ExpeditionPanel.
            // If that id is -1, BattleCtrl is pointed at the first fief before the war alert
            // opens.
            if ((GameFlow.getState() == 9 ? FiefScene.getCurrentCityId() : cityId) == -1L) {
                BattleCtrl.setCity(StateStore.fiefIdAt(0));
            }
            WarAlert.open(true);
            return 1;
        }
        short[] rect1 = topLeft2Rect;
        if (TipPanel.isClicked(rect1[0], rect1[1], rect1[2], rect1[3])) {
            GameFlow.setState(81);
            ActivityModule.open();
            return 1;
        }
        short[] rect2 = topLeft3Rect;
        if (TipPanel.isClicked(rect2[0], rect2[1], rect2[2], rect2[3])) {
            // Opens the modal list sub-screen. From the next frame on, update() routes input to
            // handleListTouch() and draw() calls drawList().
            subScreenOpen = 1;
            subScreenId = 12;
            LoginScreen2.requestBulletinList(1);
            return 1;
        }
        short[] rect3 = topLeft1Rect;
        if (TipPanel.isPressed(rect3[0], rect3[1], rect3[2], rect3[3])) {
            topLeft1Pressed = true;
            return 1;
        }
        short[] rect4 = topLeft2Rect;
        if (TipPanel.isPressed(rect4[0], rect4[1], rect4[2], rect4[3])) {
            topLeft2Pressed = true;
            return 1;
        }
        short[] rect5 = topLeft3Rect;
        if (TipPanel.isPressed(rect5[0], rect5[1], rect5[2], rect5[3])) {
            topLeft3Pressed = true;
            return 1;
        }
        // Reached only when no top-left button is clicked or held, so all three lifts drop
        // together.
        topLeft1Pressed = false;
        topLeft2Pressed = false;
        topLeft3Pressed = false;
        return -1;
    }

    /**
     * Runs every frame, even with nothing touched: it ages the highlight, recounts the four notice
     * slots from WorldData and TroopData, then hit-tests the visible icons. It returns 1 only on
     * hover; a click navigates and returns -1.
     */
    public static int handleNoticeTouch() {
        short[] rect = new short[4];
        noticeRect = rect;
        rect[0] = 10;
        rect[2] = (short) BaseRes.getResWidth(noticeIcons[0], 0);
        short[] rect1 = noticeRect;
        rect1[1] = 100;
        rect1[3] = (short) BaseRes.getResHeight(noticeIcons[0], 0);
        long curTime = BaseUtil.getCurTime();
        int kind = highlightKind;
        // Expiry: a kind-0 highlight started at t = 1000 ends on the first frame with the clock at
        // 11000 or later. WorldData records the id through recordHero for kind 0 and markHeroUsed
        // for kind 1, and the warning flag clears too.
        if (kind != -1) {
            int duration = kind == 0 ? 10000 : 20000;
            if (curTime - highlightStartTime >= duration) {
                if (highlightKind == 0) {
                    WorldData.recordHero(highlightId);
                } else {
                    WorldData.markHeroUsed(highlightId);
                }
                highlightKind = -1;
                highlightWarning = 0;
            } else if (highlightKind == 0) {
                int index = WorldData.findHeroIndex(highlightId);
                if (index >= 0 && WorldData.getCityPriority(index) == 6) {
                    WorldData.recordHero(highlightId);
                    highlightKind = -1;
                    highlightWarning = 0;
                }
            }
        }
        // Counts are rebuilt from zero each frame, so a slot drops to zero, and its icon
        // disappears, as soon as WorldData stops reporting entries for it.
        noticeCounts = new short[4];
        long[] marchIds = WorldData.getCityIds();
        if (marchIds != null) {
            for (int i = 0; i < marchIds.length; i++) {
                int state = WorldData.getCityPriority(i);
                // Only entries with these seven priority values feed slot 0 and the highlight;
                // entries with cityFlags 1 are skipped for slot 0 and counted in slot 3 further
                // down.
                if (state == 3 || state == 4 || state == 1 || state == 5 || state == 9 || state == 10 || state == 7) {
                    if (WorldData.cityFlags[i] != 1) {
                        noticeCounts[0]++;
                    }
                    // Warning window: an end time 50000 ms after the server time lies inside
                    // (40000, 60000) and triggers it, while exactly 40000 or 60000 ms does not.
                    // The first match wins, because highlightWarning then blocks later entries.
                    if (highlightWarning == 0 && WorldData.cityEndTimes[i] - GameFlow.getServerTime() > 40000L
                            && WorldData.cityEndTimes[i] - GameFlow.getServerTime() < 60000L) {
                        highlightWarning = 1;
                        highlightKind = 0;
                        highlightId = marchIds[i];
                        highlightStartTime = curTime;
                    }
                    // Without a warning, the first entry whose hero slot is 0 becomes a kind-0
                    // highlight, but only when no highlight is active.
                    if (highlightKind == -1 && WorldData.getHeroSlot(i) == 0L) {
                        highlightWarning = 0;
                        highlightKind = 0;
                        highlightId = marchIds[i];
                        highlightStartTime = curTime;
                    }
                }
            }
        }
        // Tracks the peak of slot 0 and resets it when the slot is empty.
        short[] counts = noticeCounts;
        if (counts[0] > maxMarchCount) {
            maxMarchCount = counts[0];
        } else if (counts[0] == 0) {
            maxMarchCount = 0;
        }
        // Tasks with time left feed slots 1 and 2. Slot 2 takes event-type-1 tasks whose value is
        // not a registered session, and every other running task counts toward slot 1.
        int attackCount = WorldData.countTasks();
        if (attackCount > 0) {
            for (int i = 0; i < attackCount; i++) {
                if (WorldData.getRemainingTime(i) > 0L) {
                    if (WorldData.getEventType(i) == 1) {
                        // A negative index from StateStore.indexOfRegisteredSession means the
                        // value is not registered, which sends the task to slot 2 instead of slot
                        // 1.
                        if (StateStore.indexOfRegisteredSession(WorldData.getTaskValue(i)) < 0) {
                            noticeCounts[2]++;
                        } else {
                            noticeCounts[1]++;
                            // The first task with hero id 0 becomes a kind-1 highlight; the kind
                            // != 1 test stops later tasks from replacing it in the same or later
                            // frames.
                            if (highlightKind != 1 && WorldData.getHeroId(i) == 0L) {
                                highlightKind = 1;
                                highlightId = WorldData.getStageId(i);
                                highlightStartTime = curTime;
                            }
                            if (highlightWarning == 0 && WorldData.getRemainingTime(i) > 40000L
                                    && WorldData.getRemainingTime(i) < 60000L) {
                                highlightWarning = 1;
                                highlightKind = 1;
                                highlightId = WorldData.getStageId(i);
                                highlightStartTime = curTime;
                            }
                        }
                    } else {
                        noticeCounts[1]++;
                        if (highlightKind != 1 && WorldData.getHeroId(i) == 0L) {
                            highlightKind = 1;
                            highlightId = WorldData.getStageId(i);
                            highlightStartTime = curTime;
                        }
                        if (highlightWarning == 0 && WorldData.getRemainingTime(i) > 40000L
                                && WorldData.getRemainingTime(i) < 60000L) {
                            highlightWarning = 1;
                            highlightKind = 1;
                            highlightId = WorldData.getStageId(i);
                            highlightStartTime = curTime;
                        }
                    }
                }
            }
        }
        // Slot 3 gathers finished items: city entries flagged 1, tasks with no time left, and
        // TroopData reports whose flag is 1.
        if (marchIds != null) {
            for (int i = 0; i < marchIds.length; i++) {
                if (WorldData.cityFlags[i] == 1) {
                    noticeCounts[3]++;
                }
            }
        }
        if (attackCount > 0) {
            for (int i = 0; i < attackCount; i++) {
                if (WorldData.getRemainingTime(i) <= 0L) {
                    noticeCounts[3]++;
                }
            }
        }
        int reportCount = TroopData.getReportCount();
        for (int i = 0; i < reportCount; i++) {
            if (TroopData.getReportFlag(i) == 1) {
                noticeCounts[3]++;
            }
        }
        // The value shown for slot 1 is TroopData.getIncomingCount(), replacing the tally from the
        // task loop; that loop still drives the kind-1 highlight.
        noticeCounts[1] = (short) TroopData.getIncomingCount();
        short[] area = noticeRect;
        int x = area[0];
        short top = area[1];
        short rowH = area[3];
        int row = 0;
        // Only nonzero slots take a row. With counts {2, 0, 1, 3} and 40 px icons: slot 0 at y
        // 100, slot 2 at y 140, and slot 3 beside the column at x 10 + width, y 120.
        for (int index = 0; index < noticeCounts.length; index++) {
            int y;
            if (index == 3) {
                short[] area1 = noticeRect;
                y = area1[1] + rowH / 2;
                x += area1[2];
            } else {
                short[] area1 = noticeRect;
                short left = area1[0];
                y = row * rowH + area1[1];
                x = left;
            }
            if (noticeCounts[index] > 0) {
                // The click area is 20 px taller than the icon, while the hover test below uses
                // the icon height.
                if (TipPanel.isClicked(x, y, noticeRect[2], rowH + 20)) {
                    BaseInput.clearState();
                    // Each click sets GameFlow's previous state and enters ArmyScreen under state
                    // 32: slot 0 on menu 1 with normal pages, slots 1 and 2 on menu 2 with defend
                    // pages, slot 3 on menu 0 with catalog pages.
                    if (index == 0) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(32);
                        ArmyScreen.openMainMenu();
                        ArmyScreen.setMenuIndex(1);
                        ArmyScreen.updateNormalPages();
                        // Navigation returns -1, so update() still runs the bottom and top-left
                        // handlers this frame after BaseInput.clearState().
                        return -1;
                    }
                    if (index == 1) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(32);
                        ArmyScreen.openMainMenu();
                        ArmyScreen.setMenuIndex(2);
                        ArmyScreen.updateDefendPages();
                        return -1;
                    }
                    if (index == 2) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(32);
                        ArmyScreen.openMainMenu();
                        ArmyScreen.setMenuIndex(2);
                        ArmyScreen.updateDefendPages();
                        return -1;
                    }
                    GameFlow.setPreviousState(GameFlow.getState());
                    GameFlow.setState(32);
                    ArmyScreen.openMainMenu();
                    ArmyScreen.setMenuIndex(0);
                    ArmyScreen.updateCatalogPages();
                    return -1;
                }
                // Hover consumes the touch (returns 1) but leaves hoverState alone; drawNotices()
                // does its own hover test to lift the icon.
                if (TipPanel.isHovered(x, y, noticeRect[2], rowH)) {
                    return 1;
                }
                row++;
            }
        }
        return -1;
    }

    /**
     * Returns 1 when the touch is held on the collapse button or a visible bottom or left-column
     * button, and -1 otherwise. Most click actions fall through to the press checks instead of
     * returning.
     */
    public static int handleBottomTouch() {
        if (!popupOpen) {
            short[] rect = collapseRect;
            // The toggle fires on click but does not return, so the following press test decides
            // whether update() stops here.
            if (TipPanel.isClicked(rect[0], rect[1], rect[2], rect[3])) {
                if (collapsed) {
                    collapsed = false;
                } else {
                    collapsed = true;
                }
            }
            short[] rect1 = collapseRect;
            if (TipPanel.isPressed(rect1[0], rect1[1], rect1[2], rect1[3])) {
                return 1;
            }
        }
        // Click actions form an else-if chain, so at most one bottom or left-column action runs
        // per frame, in the order listed.
        if (!collapsed && !popupOpen) {
            short[] rect = bottomRight1Rect;
            if (TipPanel.isClicked(rect[0], rect[1], rect[2], rect[3])) {
                ShopPanel.open();
            } else {
                short[] rect1 = bottomRight2Rect;
                if (TipPanel.isClicked(rect1[0], rect1[1], rect1[2], rect1[3])) {
                    DepotManager.init();
                } else {
                    short[] rect2 = bottomRight3Rect;
                    if (TipPanel.isClicked(rect2[0], rect2[1], rect2[2], rect2[3])) {
                        FriendPanel.open();
                        // Only the bottomRight3 action returns straight away; it also shows
                        // localized tip 55 and closes the dropdown.
                        TipDialog.show(Localizer.getText(55, "", null));
                        moreMenuOpen = false;
                        return 1;
                    }
                    short[] rect3 = bottomRight4Rect;
                    if (TipPanel.isClicked(rect3[0], rect3[1], rect3[2], rect3[3])) {
                        RolePanel.setPageIndex(5);
                        RolePanel.init();
                        RolePanel.setSubTab(5);
                        GameFlow.setState(75);
                        BaseInput.clearState();
                    } else {
                        short[] rect4 = bottomLeft1Rect;
                        if (TipPanel.isClicked(rect4[0], rect4[1], rect4[2], rect4[3])) {
                            FirstMenuScreen.init();
                            GameFlow.setPreviousState(GameFlow.getState());
                            GameFlow.setState(84);
                        } else {
                            short[] rect5 = bottomLeft2Rect;
                            if (TipPanel.isClicked(rect5[0], rect5[1], rect5[2], rect5[3])) {
                                GameFlow.setPreviousState(GameFlow.getState());
                                GameFlow.setState(8);
                                ArmyScreen2.initCountry();
                            } else {
                                short[] rect6 = bottomLeft3Rect;
                                if (TipPanel.isClicked(rect6[0], rect6[1], rect6[2], rect6[3])) {
                                    GameFlow.setPreviousState(GameFlow.getState());
                                    GameFlow.setState(20);
                                    ClanBrotherData.init();
                                    ClanBrotherData.selectMaimenu(0);
                                    // Both request flags are cleared first, and pendingTaskTab can
                                    // set one of them; it is then cleared so the tab applies to
                                    // this opening only.
                                    ClanBrotherData.secondaryRequested = false;
                                    ClanBrotherData.tertiaryRequested = false;
                                    int tab = pendingTaskTab;
                                    if (tab == 1) {
                                        ClanBrotherData.secondaryRequested = true;
                                        ClanBrotherData.selectMaimenu(3);
                                    } else if (tab == 2) {
                                        ClanBrotherData.tertiaryRequested = true;
                                        ClanBrotherData.selectMaimenu(4);
                                    }
                                    pendingTaskTab = 0;
                                } else {
                                    short[] rect7 = leftColumn3Rect;
                                    if (TipPanel.isClicked(rect7[0], rect7[1], rect7[2], rect7[3])) {
                                        GameFlow.setPreviousState(GameFlow.getState());
                                        GameFlow.setState(32);
                                        ArmyScreen.openMainMenu();
                                    } else {
                                        short[] rect8 = leftColumn2Rect;
                                        if (TipPanel.isClicked(rect8[0], rect8[1], rect8[2], rect8[3])) {
                                            GameFlow.setPreviousState(GameFlow.getState());
                                            GameFlow.setState(24);
                                            DialogPanel.resetState();
                                            MailScreen.setTab(0);
                                        } else {
                                            short[] rect9 = leftColumn1Rect;
                                            if (TipPanel.isClicked(rect9[0], rect9[1], rect9[2], rect9[3])) {
                                                GameFlow.setPreviousState(GameFlow.getState());
                                                GameFlow.setState(24);
                                                DialogPanel.resetState();
                                                MailScreen.setTab(5);
                                                BaseInput.clearText();
                                            } else {
                                                // The shortcut bar's own rect lives in
                                                // ShortcutBar.buttonRect, which layoutBottom()
                                                // fills; opening it also clears input and TipPanel's
                                                // touch state.
                                                short[] shortcut = ShortcutBar.buttonRect;
                                                if (TipPanel.isClicked(shortcut[0], shortcut[1], shortcut[2], shortcut[3])) {
                                                    ShortcutBar.open(0);
                                                    BaseInput.clearState();
                                                    TipPanel.clearTouch();
                                                    hoverState = 2;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Press checks run whether or not a click fired above, and the first held rect wins.
            short[] rect1 = bottomRight1Rect;
            if (TipPanel.isPressed(rect1[0], rect1[1], rect1[2], rect1[3])) {
                bottomRight1Pressed = true;
                return 1;
            }
            short[] rect2 = bottomRight2Rect;
            if (TipPanel.isPressed(rect2[0], rect2[1], rect2[2], rect2[3])) {
                bottomRight2Pressed = true;
                return 1;
            }
            short[] rect3 = bottomRight3Rect;
            if (TipPanel.isPressed(rect3[0], rect3[1], rect3[2], rect3[3])) {
                bottomRight3Pressed = true;
                return 1;
            }
            short[] rect4 = bottomRight4Rect;
            if (TipPanel.isPressed(rect4[0], rect4[1], rect4[2], rect4[3])) {
                bottomRight4Pressed = true;
                return 1;
            }
            short[] rect5 = bottomLeft1Rect;
            if (TipPanel.isPressed(rect5[0], rect5[1], rect5[2], rect5[3])) {
                bottomLeft1Pressed = true;
                return 1;
            }
            short[] rect6 = bottomLeft2Rect;
            if (TipPanel.isPressed(rect6[0], rect6[1], rect6[2], rect6[3])) {
                bottomLeft2Pressed = true;
                return 1;
            }
            short[] rect7 = bottomLeft3Rect;
            if (TipPanel.isPressed(rect7[0], rect7[1], rect7[2], rect7[3])) {
                bottomLeft3Pressed = true;
                return 1;
            }
            short[] rect8 = leftColumn3Rect;
            if (TipPanel.isPressed(rect8[0], rect8[1], rect8[2], rect8[3])) {
                leftColumn3Pressed = true;
                return 1;
            }
            short[] rect9 = leftColumn2Rect;
            if (TipPanel.isPressed(rect9[0], rect9[1], rect9[2], rect9[3])) {
                leftColumn2Pressed = true;
                return 1;
            }
            short[] rect10 = leftColumn1Rect;
            if (TipPanel.isPressed(rect10[0], rect10[1], rect10[2], rect10[3])) {
                leftColumn1Pressed = true;
                return 1;
            }
            short[] shortcut = ShortcutBar.buttonRect;
            if (TipPanel.isPressed(shortcut[0], shortcut[1], shortcut[2], shortcut[3])) {
                shortcutPressed = true;
                return 1;
            }
            // Clears only the lifts this handler owns. bottomRight3Pressed and bottomRight4Pressed
            // are cleared in handleTopBarTouch(), which runs earlier in update().
            bottomLeft1Pressed = false;
            bottomRight1Pressed = false;
            bottomRight2Pressed = false;
            bottomLeft2Pressed = false;
            bottomLeft3Pressed = false;
            leftColumn3Pressed = false;
            leftColumn2Pressed = false;
            leftColumn1Pressed = false;
            shortcutPressed = false;
        }
        return -1;
    }

    /**
     * Returns 2 when BattleCtrl's picker reports 0, which update() uses to close sub-screen 14,
     * and -1 otherwise. A pick opens the city and leaves the sub-screen flag set.
     */
    public static int handleCityPicker() {
        int result = BattleCtrl.updatePicker();
        if (result == 0) {
            return 2;
        }
        if (result == 1) {
            long[] ids = StateStore.allFiefIds();
            int picked = BattleCtrl.getPickedIndex();
            cityIndex = picked;
            long firstId = StateStore.fiefIdAt(0);
            // An index past the end of StateStore.allFiefIds() falls back to the first fief.
            // openCity(-1, ...) then chooses between the state-12 view and loading scene 0.
            openCity(-1, picked < ids.length ? StateStore.fiefIdAt(picked) : firstId);
        }
        return -1;
    }

    /**
     * Returns 1 while the enlarged name plate is clicked or held. Otherwise it re-syncs cityIndex
     * and cityName with FiefScene's current city and, after an odd number of clicks, opens the
     * city picker.
     */
    public static int handleCityNameTouch() {
        int x = cityNameRect[0] - BaseRes.getResWidth(873, 0);
        short[] rect = cityNameRect;
        if (TipPanel.isClicked(x, rect[1], rect[2] + BaseRes.getResWidth(873, 0), cityNameRect[3])) {
            if (cityNameClicked) {
                cityNameClicked = false;
            } else {
                cityNameClicked = true;
            }
            return 1;
        }
        int x1 = cityNameRect[0] - BaseRes.getResWidth(873, 0);
        short[] rect1 = cityNameRect;
        if (TipPanel.isPressed(x1, rect1[1], rect1[2] + BaseRes.getResWidth(873, 0), cityNameRect[3])) {
            cityNamePressed = true;
            return 1;
        }
        cityNamePressed = false;
        // A linear scan keeps the last matching index; when nothing matches, cityIndex keeps its
        // old value and the name below comes from that index.
        long[] ids = StateStore.allFiefIds();
        long cityId = FiefScene.getCurrentCityId();
        for (int i = 0; i < ids.length; i++) {
            if (cityId == ids[i]) {
                cityIndex = i;
            }
        }
        cityName = StateStore.nameAt(cityIndex);
        // The picker opens here, on the frame after the click, and the flag is cleared so it opens
        // only once.
        if (cityNameClicked) {
            subScreenOpen = 1;
            subScreenId = 14;
            BattleCtrl.reset();
            BattleCtrl.setPickerPosition(0, 0);
            BattleCtrl.pickerMode = 1;
            BaseInput.clearState();
            cityNameClicked = false;
        }
        return -1;
    }

    /**
     * Returns 4 to close the list (window closed or button 3), 0 when a row is clicked with
     * selectedRow set, and -1 otherwise. Button presses come from the MenuBuffer group built by
     * initList().
     */
    public static int handleListTouch() {
        if (DialogUi.updateListWindow() == 0) {
            return 4;
        }
        String[] keys = LoginScreen2.listIds;
        if (keys != null && keys.length >= 0) {
            // A result from runMenu ending in "2" is taken as a fired button, and getSelected then
            // gives its position within the group; any other result counts as no button.
            int pressed = (MenuBuffer.runMenu(buttonGroupName, 3).endsWith("2") ? MenuBuffer.getSelected(buttonGroupName) : -1);
            if (pressed >= 0) {
                // Position 0 steps back a page and stops at 1, position 2 steps forward and stops
                // at pageCount, position 1 does nothing and position 3 closes the list.
                if (pressed == 0) {
                    int page = currentPage;
                    if (page <= 1) {
                        currentPage = 1;
                    } else {
                        currentPage = page - 1;
                    }
                } else if (pressed != 1) {
                    if (pressed == 2) {
                        int page = currentPage;
                        int pages = pageCount;
                        if (page >= pages) {
                            currentPage = pages;
                        } else {
                            currentPage = page + 1;
                        }
                    } else if (pressed == 3) {
                        return 4;
                    }
                }
            }
            // With rowsPerPage 8, page 3 starts at index 16, and the loop returns as soon as an
            // index passes the end of listIds.
            int start = (currentPage - 1) * rowsPerPage;
            for (int row = 0; row < rowsPerPage; row++) {
                if (start + row >= LoginScreen2.listIds.length) {
                    return -1;
                }
                short[] frame = DialogUi.contentRect;
                int rowX = frame[0] + 5;
                short top = frame[4];
                int gap = rowGap;
                int height = rowHeight;
                // Rows start at contentRect[4]. With top 100, gap 6 and height 30, rows sit at y
                // 106, 142 and 178, inset 5 px on each side horizontally.
                if (TipPanel.isClicked(rowX, top + gap + (gap + height) * row, frame[2] - 10, height)) {
                    selectedRow = row;
                    return 0;
                }
                short[] frame1 = DialogUi.contentRect;
                int rowX1 = frame1[0] + 5;
                short top1 = frame1[4];
                int gap1 = rowGap;
                int height1 = rowHeight;
                if (TipPanel.isPressed(rowX1, top1 + gap1 + (gap1 + height1) * row, frame1[2] - 10, height1)) {
                    selectedRow = row;
                }
            }
        }
        return -1;
    }

    /**
     * When BaseRes.newSprite for the head sprite returns 0, the screen size and head x are
     * re-read. A click opens RolePanel page 0 under state 75; pressing or hovering returns 1.
     */
    public static int handleHeadTouch() {
        if (BaseRes.newSprite(headSpriteName, 7017, 0, 0, true) == 0) {
            refreshScreenSize();
        }
        short[] rect = headRect;
        if (TipPanel.isClicked(rect[0], rect[1], rect[2], rect[3])) {
            RolePanel.setPageIndex(0);
            RolePanel.init();
            GameFlow.setState(75);
            BaseInput.clearState();
        }
        short[] rect1 = headRect;
        if (TipPanel.isPressed(rect1[0], rect1[1], rect1[2], rect1[3])) {
            return 1;
        }
        short[] rect2 = headRect;
        if (TipPanel.isHovered(rect2[0], rect2[1], rect2[2], rect2[3])) {
            hoverState = 2;
            return 1;
        }
        return -1;
    }

    /**
     * Map-mode counterpart of handleCityNameTouch(). The hitbox is widened by sprite 10159, drawn
     * left of the plate, and a click opens TownScreen's resource view.
     */
    public static int handleResourceBarTouch() {
        if (!resourceBarHidden) {
            int x = cityNameRect[0] - BaseRes.getResWidth(10159, 0);
            short[] rect = cityNameRect;
            if (TipPanel.isClicked(x, rect[1], rect[2] + BaseRes.getResWidth(10159, 0), cityNameRect[3])) {
                TownScreen.openResources();
                return 1;
            }
            int x1 = cityNameRect[0] - BaseRes.getResWidth(10159, 0);
            short[] rect1 = cityNameRect;
            if (TipPanel.isPressed(x1, rect1[1], rect1[2] + BaseRes.getResWidth(10159, 0), cityNameRect[3])) {
                cityNamePressed = true;
                return 1;
            }
            cityNamePressed = false;
        }
        return -1;
    }

    /**
     * Active only while script setting 16 is 0, matching drawBanner(). The hitbox is padded 10 px
     * left, right and below: a banner at x 200 that is 100 by 40 reacts over x 190 to 310 and 50
     * px of height.
     */
    public static int handleBannerTouch() {
        if (ScriptManager.getSetting(16) == 0) {
            int[] rect = bannerRect;
            int x = rect[0] - 10;
            int y = rect[1];
            int width = rect[2] + 20;
            int height = rect[3] + 10;
            if (TipPanel.isClicked(x, y, width, height)) {
                BannerScreen.open();
                subScreenOpen = 1;
                subScreenId = 15;
                TipPanel.resetTouch();
                BaseInput.clearState();
                return 1;
            }
            if (TipPanel.isHovered(x, y, width, height)) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * TroopData is refreshed each frame before the column is tested. Clicks run at most one column
     * action; holds return 1, and a hover over the whole column sets hoverState.
     */
    public static int handleRightColumnTouch() {
        TroopData.refresh(false);
        long[] firstMails = DialogPanel.filterIds(34, 0);
        long[] secondMails = DialogPanel.filterIds(51, 0);
        long[] thirdMails = DialogPanel.filterIds(19, 0);
        if ((firstMails == null || firstMails.length <= 0) && (secondMails == null || secondMails.length <= 0) && thirdMails != null) {
            int length = thirdMails.length;
        }
        if (!collapsed) {
            short[] rect = rightColumn3Rect;
            if (TipPanel.isClicked(rect[0], rect[1], rect[2], rect[3])) {
                int type = menuType;
                // menuType 0 switches MapView to mode 4 and page mode 32 before verifying the
                // login through RechargeScreen. menuType 1 sends FiefScene to state 30.
                if (type == 0) {
                    MapView.mode = 4;
                    MapView.setPageMode(32);
                    RechargeScreen.verifyLogin();
                } else if (type == 1) {
                    FiefScene.gotoState(30);
                }
                BaseInput.clearState();
            } else {
                short[] rect1 = rightColumn2Rect;
                if (TipPanel.isClicked(rect1[0], rect1[1], rect1[2], rect1[3])) {
                    SkillPanel.open(1);
                    BaseInput.clearState();
                } else {
                    short[] rect2 = rightColumn1Rect;
                    if (TipPanel.isClicked(rect2[0], rect2[1], rect2[2], rect2[3])) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(77);
                        MallPage.enterMall();
                    }
                }
            }
            short[] rect1 = rightColumn3Rect;
            if (TipPanel.isPressed(rect1[0], rect1[1], rect1[2], rect1[3])) {
                rightColumn3Pressed = true;
                return 1;
            }
            short[] rect2 = rightColumn2Rect;
            if (TipPanel.isPressed(rect2[0], rect2[1], rect2[2], rect2[3])) {
                rightColumn2Pressed = true;
                return 1;
            }
            short[] rect3 = rightColumn1Rect;
            if (TipPanel.isPressed(rect3[0], rect3[1], rect3[2], rect3[3])) {
                rightColumn1Pressed = true;
                return 1;
            }
            rightColumn3Pressed = false;
            rightColumn2Pressed = false;
            rightColumn1Pressed = false;
            // Hover strip for the whole right column. It never consumes the touch, so the later
            // handlers still run.
            if (TipPanel.isHovered(sidePanelX, sidePanelY, sidePanelWidth, sidePanelBaseHeight + sideButtonHeight * 2)) {
                hoverState = 2;
            }
        }
        return -1;
    }

    /**
     * A pending new-message flag is consumed every frame and ChatPanel is switched to mode 5, even
     * while the chat box is hidden.
     */
    public static int handleChatTouch() {
        if (ChatPanel.hasNewMessage()) {
            ChatPanel.clearNewMessage();
            ChatPanel.setMode((byte) 5);
        }
        if (!chatHidden && !collapsed) {
            // The click area is sprite 10155's size at chatY - 5, the same place drawChat() paints
            // the icon, and a click opens the chat panel under state 80.
            if (TipPanel.isClicked(chatX, chatY - 25 + 20, BaseRes.getResWidth(10155, 0), BaseRes.getResHeight(10155, 0))) {
                GameFlow.setPreviousState(GameFlow.getState());
                ChatPanel.open();
                GameFlow.setState(80);
                return 1;
            }
            // The hold test uses a fixed 93 by 45 box at chatY, offset 5 px below the click area.
            if (TipPanel.isPressed(chatX, chatY, 93, 45)) {
                return 1;
            }
            if (TipPanel.isHovered(chatX, chatY - 25 + 20, BaseRes.getResWidth(10155, 0), BaseRes.getResHeight(10155, 0))) {
                hoverState = 2;
            }
        }
        return -1;
    }

    /**
     * Closes any sub-screen and popup, drops four of the bottom lifts, then redoes the whole
     * layout.
     */
    public static void reset() {
        subScreenId = 0;
        subScreenOpen = 0;
        popupOpen = false;
        bottomRight2Pressed = false;
        bottomRight1Pressed = false;
        bottomLeft2Pressed = false;
        bottomLeft3Pressed = false;
        layout();
    }

    /**
     * Paint order sets layering: later elements cover earlier ones, so the notices and banner
     * cover the buttons, and an open sub-screen is painted last over the HUD.
     */
    public static void draw() {
        drawHead();
        drawResources();
        drawTopBar();
        if (menuType == 1) {
            drawCityName();
        } else {
            drawResourceBar();
        }
        drawChat();
        drawRightColumn();
        drawNotices();
        drawBottomButtons();
        drawTopLeft();
        drawClock();
        drawBanner();
        if (subScreenOpen == 1) {
            int id = subScreenId;
            if (id == 11) {
                HelpScreen.draw();
            } else if (id == 10) {
                PopupScreen.draw();
            } else if (id == 12) {
                drawList();
            } else if (id == 13) {
                DialogUi.drawTextWindow();
            } else if (id == 14) {
                drawCityPicker();
            } else if (id == 15) {
                BannerScreen.draw();
            }
        }
    }

    /** The map's and the fief's name for update(mode): 0 on the world map, 1 in the fief. */
    public static int handleTouch(int mode) {
        return update(mode);
    }

    /** The other scenes' name for handleListTouch(). */
    public static int handleListItemTouch() {
        return handleListTouch();
    }

    /** The other scenes' names for draw() and reset(). */
    public static void drawScreen() {
        draw();
    }

    public static void resetState() {
        reset();
    }

    /** List state (12 list, 13 detail dialog) and mode that FirstMenuScreen drives on this screen's list. */
    public static int state;
    public static int mode;

    /**
     * Returns a value of 0 or more when some element consumed the touch, or -1. Sub-screens return
     * 1 every frame they are open, so nothing beneath them reacts.
     */
    public static int update(int mode) {
        // The name plate is re-laid out each frame from modeRect, which must already be set by
        // layout() or layoutTopBar().
        layoutCityName();
        // Changing between map and fief mode closes any open sub-screen.
        if (lastMode != mode) {
            lastMode = mode;
            subScreenOpen = 0;
            subScreenId = 0;
        }
        hoverState = 0;
        int result = -1;
        if (mode == 1) {
            panelLayout = 2;
        } else if (mode == 0) {
            panelLayout = 3;
        }
        // Priority order: banner, shortcut bar, top bar, head, extra, name plate or resource bar,
        // chat, right column, notices, bottom, top-left; the first handler to consume ends the
        // frame.
        if (subScreenOpen != 1) {
            // Banner and shortcut bar count only results above 0; the other handlers also count a
            // result of 0.
            int bannerResult = handleBannerTouch();
            if (bannerResult > 0) {
                return bannerResult;
            }
            int shortcutResult = ShortcutBar.update();
            if (shortcutResult > 0) {
                return shortcutResult;
            }
            int topBarResult = handleTopBarTouch(mode);
            if (topBarResult >= 0) {
                return topBarResult;
            }
            int headResult = handleHeadTouch();
            if (headResult >= 0) {
                return headResult;
            }
            int extraResult = handleExtraTouch();
            if (extraResult >= 0) {
                return extraResult;
            }
            if (menuType == 1) {
                int cityNameResult = handleCityNameTouch();
                if (cityNameResult >= 0) {
                    return cityNameResult;
                }
            } else {
                int resourceResult = handleResourceBarTouch();
                if (resourceResult >= 0) {
                    return resourceResult;
                }
            }
            int chatResult = handleChatTouch();
            if (chatResult >= 0) {
                return chatResult;
            }
            int sideResult = handleRightColumnTouch();
            if (sideResult >= 0) {
                return sideResult;
            }
            int noticeResult = handleNoticeTouch();
            if (noticeResult >= 0) {
                return noticeResult;
            }
            int bottomResult = handleBottomTouch();
            if (bottomResult >= 0) {
                return bottomResult;
            }
            result = handleTopLeftTouch();
            if (result >= 0) {
                return result;
            }
        } else {
            int id = subScreenId;
            if (id == 11) {
                if (HelpScreen.update() == 0) {
                    subScreenOpen = 0;
                }
                return 1;
            }
            if (id == 10) {
                int popupResult = PopupScreen.update();
                if (popupResult == 0) {
                    subScreenOpen = 0;
                    popupOpen = false;
                } else if (popupResult == 1) {
                    subScreenOpen = 0;
                    ScriptManager.loadGameState();
                    popupOpen = false;
                }
                return 1;
            }
            if (id == 12) {
                int listResult = handleListTouch();
                if (listResult == 0) {
                    String[] keys = LoginScreen2.listIds;
                    // The page offset plus selectedRow picks a key, and LoginScreen.indexOfString
                    // finds its position, so a repeated key resolves to its first occurrence in
                    // listUrls.
                    int detailIndex = LoginScreen.indexOfString(keys, keys[(currentPage - 1) * rowsPerPage + selectedRow]);
                    String[] details = LoginScreen2.listUrls;
                    // With no cached detail text, a read request is sent and localized text 53 is
                    // shown meanwhile. Either way the text window (sub-screen 13) replaces the
                    // list until it closes back to 12.
                    if (details[detailIndex] == null) {
                        LoginScreen2.requestBulletinRead(LoginScreen2.listIds[(currentPage - 1) * rowsPerPage + selectedRow]);
                        subScreenId = 13;
                        DialogUi.openTextWindow(Localizer.getText(53, "", null), (short) 8289, null, 0);
                    } else {
                        DialogUi.openTextWindow(details[detailIndex], (short) 8289, null, 0);
                        subScreenId = 13;
                    }
                } else if (listResult == 4) {
                    subScreenOpen = 0;
                }
                return 1;
            }
            if (id == 13) {
                if (DialogUi.updateTextWindow() == 0) {
                    subScreenId = 12;
                }
                return 1;
            }
            if (id == 14) {
                if (handleCityPicker() == 2) {
                    subScreenOpen = 0;
                }
                return 1;
            }
            // Result 0 closes the banner. Result 1 re-runs layout() and reopens the banner,
            // keeping sub-screen 15 active.
            if (id == 15) {
                int bannerResult = BannerScreen.update();
                if (bannerResult == 0) {
                    subScreenOpen = 0;
                } else if (bannerResult == 1) {
                    layout();
                    BannerScreen.open();
                    subScreenOpen = 1;
                    subScreenId = 15;
                }
                return 1;
            }
        }
        return result;
    }

    /**
     * Stores the mode in menuType, advances WarAlert, and then handles the top bar. Clicks on the
     * city, fief, more and dropdown buttons are tested only when the mode button is not clicked.
     * Returns 1 when it consumes the touch.
     */
    public static int handleTopBarTouch(int type) {
        menuType = type;
        WarAlert.update();
        short[] rect = modeRect;
        if (TipPanel.isClicked(rect[0], rect[1], rect[2], rect[3])) {
            int currentType = menuType;
            if (currentType == 0) {
                int selected = FiefBuildMap.getFiefIndex();
                long firstId = StateStore.fiefIdAt(0);
                // The fief index from FiefBuildMap is used only when it is within
                // StateStore.allFiefIds(); otherwise the first fief is entered. BattleCtrl moves
                // to mode 1 only when MapView.enterMode returns 1.
                if (MapView.enterMode(-1, selected >= 0 && selected < StateStore.allFiefIds().length ? StateStore.fiefIdAt(selected) : firstId) == 1) {
                    BattleCtrl.setMode(1);
                }
                moreMenuOpen = false;
                return 1;
            }
            if (currentType == 1) {
                // Leaving the fief loads scene 2 and sets menuType to 0 right away, so the rest of
                // this frame already treats the HUD as map mode.
                LoadScreen.enterScene(2);
                menuType = 0;
                DialogUi.requestRefresh(true);
                moreMenuOpen = false;
                return 1;
            }
        } else {
            short[] rect1 = cityRect;
            if (TipPanel.isClicked(rect1[0], rect1[1], rect1[2], rect1[3])) {
                long cityId = FiefScene.getCurrentCityId();
                GameFlow.setPreviousState(GameFlow.getState());
                BattleCtrl.setCity(cityId);
                BattleCtrl.reset();
                GameFlow.setState(12);
                // Entering the city view clears session flag B while keeping flag A; the fief
                // button below clears A while keeping B.
                if (ScriptManager.isSessionFlagB()) {
                    ScriptManager.saveSessionFlags(ScriptManager.isSessionFlagA(), false);
                }
                return 1;
            }
            short[] rect2 = fiefRect;
            if (TipPanel.isClicked(rect2[0], rect2[1], rect2[2], rect2[3])) {
                // Same city choice as the first top-left button: FiefScene's city in state 9,
                // otherwise ExpeditionPanel's; -1 falls back to the first fief before state 15
                // opens.
                long cityId = ExpeditionPanel.getCityId();
                if (GameFlow.getState() == 9) {
                    cityId = FiefScene.getCurrentCityId();
                }
                if (cityId == -1L) {
                    cityId = StateStore.fiefIdAt(0);
                    BattleCtrl.setCity(cityId);
                }
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(15);
                ExpeditionPanel.setCityId(cityId);
                if (ScriptManager.isSessionFlagA()) {
                    ScriptManager.saveSessionFlags(false, ScriptManager.isSessionFlagB());
                }
                moreMenuOpen = false;
                return 1;
            }
            short[] rect3 = moreRect;
            if (TipPanel.isClicked(rect3[0], rect3[1], rect3[2], rect3[3])) {
                moreMenuOpen ^= true;
                return 1;
            }
            short[] rect4 = fiefRect;
            // Hidden hotspot: with fiefRect at x 400, clicks in the 50 by 50 box at x 340 to 390,
            // from the button's top, flip DialogUi.overlayShown without consuming the touch.
            if (TipPanel.isClicked(rect4[0] - 60, rect4[1], 50, 50)) {
                DialogUi.overlayShown ^= true;
            } else if (moreMenuOpen) {
                short[] rect5 = dropdownRect4;
                if (TipPanel.isClicked(rect5[0], rect5[1], rect5[2], rect5[3])) {
                    // A guild id of -1 leads to the country screen on tab 3 with timed tip 178;
                    // any other id opens the guild screen under state 87.
                    if (RoleData.getGuildId() == -1L) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(8);
                        ArmyScreen2.initCountry();
                        ArmyScreen2.setCountry(3);
                        TipDialog.showTimed(Localizer.getText(178, "", null), 1);
                    } else {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(87);
                        GuildScreen.open();
                    }
                    moreMenuOpen = false;
                    return 1;
                }
                short[] rect6 = dropdownRect3;
                if (TipPanel.isClicked(rect6[0], rect6[1], rect6[2], rect6[3])) {
                    HelpScreen.open(2, 0);
                    HelpScreen.init();
                    GameFlow.setPreviousState(GameFlow.getState());
                    GameFlow.setState(60);
                    moreMenuOpen = false;
                    return 1;
                }
                short[] rect7 = dropdownRect2;
                if (TipPanel.isClicked(rect7[0], rect7[1], rect7[2], rect7[3])) {
                    HelpScreen.open(1, 0);
                    HelpScreen.setTab(panelLayout);
                    // Record 2 of an RMS store named by getLightIconRmsName() is set to a single 0
                    // byte, the first time this runs in a process.
                    if (!lightIconSaved) {
                        lightIconSaved = true;
                        String rmsName = getLightIconRmsName();
                        byte[] record = {0};
                        BaseIO.openRms(rmsName);
                        BaseIO.setRecord(rmsName, 2, record);
                        BaseIO.closeRms(rmsName);
                    }
                    moreMenuOpen = false;
                    HelpScreen.init();
                    GameFlow.setPreviousState(GameFlow.getState());
                    GameFlow.setState(60);
                    return 1;
                }
                short[] rect8 = dropdownRect1;
                if (TipPanel.isClicked(rect8[0], rect8[1], rect8[2], rect8[3])) {
                    SystemMenu.returnToMenu = false;
                    GameFlow.setPreviousState(GameFlow.getState());
                    SystemMenu.show(4);
                    moreMenuOpen = false;
                    return 1;
                }
                // Reached only when no dropdown item was hit, so a click anywhere else, even on
                // another HUD element, closes the dropdown.
                if (TipPanel.isClicked(0, 0, screenWidth, screenHeight)) {
                    moreMenuOpen = false;
                }
            }
        }
        // Hold checks mirror the click checks: the mode button lifts the flag that matches
        // menuType, and dropdown items are tested only while the dropdown is open.
        short[] rect1 = modeRect;
        if (TipPanel.isPressed(rect1[0], rect1[1], rect1[2], rect1[3])) {
            int currentType = menuType;
            if (currentType == 0) {
                modePressed = true;
                return 1;
            }
            if (currentType == 1) {
                modeAltPressed = true;
                return 1;
            }
        } else {
            short[] rect2 = cityRect;
            if (TipPanel.isPressed(rect2[0], rect2[1], rect2[2], rect2[3])) {
                cityPressed = true;
                return 1;
            }
            short[] rect3 = fiefRect;
            if (TipPanel.isPressed(rect3[0], rect3[1], rect3[2], rect3[3])) {
                fiefPressed = true;
                return 1;
            }
            short[] rect4 = moreRect;
            if (TipPanel.isPressed(rect4[0], rect4[1], rect4[2], rect4[3])) {
                morePressed = true;
                return 1;
            }
            if (moreMenuOpen) {
                short[] rect5 = dropdownRect4;
                if (TipPanel.isPressed(rect5[0], rect5[1], rect5[2], rect5[3])) {
                    dropdown4Pressed = true;
                    return 1;
                }
                short[] rect6 = dropdownRect3;
                if (TipPanel.isPressed(rect6[0], rect6[1], rect6[2], rect6[3])) {
                    dropdown3Pressed = true;
                    return 1;
                }
                short[] rect7 = dropdownRect2;
                if (TipPanel.isPressed(rect7[0], rect7[1], rect7[2], rect7[3])) {
                    dropdown2Pressed = true;
                    return 1;
                }
                short[] rect8 = dropdownRect1;
                if (TipPanel.isPressed(rect8[0], rect8[1], rect8[2], rect8[3])) {
                    dropdown1Pressed = true;
                    return 1;
                }
                // Both branches clear the same flags, including bottomRight3Pressed and
                // bottomRight4Pressed, which the bottom handler sets later in the same update().
                modePressed = false;
                modeAltPressed = false;
                fiefPressed = false;
                cityPressed = false;
                morePressed = false;
                dropdown3Pressed = false;
                dropdown2Pressed = false;
                dropdown1Pressed = false;
                bottomRight3Pressed = false;
                bottomRight4Pressed = false;
                dropdown4Pressed = false;
            } else {
                modePressed = false;
                cityPressed = false;
                modeAltPressed = false;
                fiefPressed = false;
                morePressed = false;
                dropdown3Pressed = false;
                dropdown2Pressed = false;
                dropdown1Pressed = false;
                bottomRight3Pressed = false;
                bottomRight4Pressed = false;
                dropdown4Pressed = false;
            }
        }
        int width = screenWidth;
        int size = topButtonSize;
        // Hover strip covering three 65 px buttons at the right edge: on a 960 px screen, x 765 to
        // 960 at y 0.
        if (TipPanel.isHovered(width - size * 3, topButtonY, size * 3, size)) {
            hoverState = 2;
        }
        return -1;
    }

    /**
     * Paints the bottom row and the left column with their badges. While collapsed, only the
     * expand sprite is painted.
     */
    public static void drawBottomButtons() {
        if (!collapsed) {
            short[] rect = bottomRight1Rect;
            BaseRes.drawPng(10149, rect[0], rect[1] - (bottomRight1Pressed ? pressOffset : 0), 0);
            short[] rect1 = bottomRight2Rect;
            BaseRes.drawPng(10150, rect1[0], rect1[1] - (bottomRight2Pressed ? pressOffset : 0), 0);
            if (GameSettings.isAltChatIcon()) {
                short[] rect2 = bottomRight3Rect;
                BaseRes.drawPng(10694, rect2[0], rect2[1] - (bottomRight3Pressed ? pressOffset : 0), 0);
            } else {
                short[] rect2 = bottomRight3Rect;
                BaseRes.drawPng(10680, rect2[0], rect2[1] - (bottomRight3Pressed ? pressOffset : 0), 0);
            }
            short[] rect2 = bottomRight4Rect;
            BaseRes.drawPng(12399, rect2[0], rect2[1] - (bottomRight4Pressed ? pressOffset : 0), 0);
            short friendCount = FriendPanel.getPendingCount();
            if (friendCount > 0) {
                short[] rect3 = bottomRight3Rect;
                // Badges sit 20 px in from a button's right edge and 3 px below its top, and move
                // with the button when it is lifted.
                drawBadge(rect3[0] + rect3[2] - 20, rect3[1] + 3 - (bottomRight3Pressed ? pressOffset : 0), friendCount);
            }
            short[] rect3 = bottomLeft1Rect;
            BaseRes.drawPng(10143, rect3[0], rect3[1] - (bottomLeft1Pressed ? pressOffset : 0), 0);
            short[] rect4 = bottomLeft2Rect;
            BaseRes.drawPng(10144, rect4[0], rect4[1] - (bottomLeft2Pressed ? pressOffset : 0), 0);
            short[] rect5 = bottomLeft3Rect;
            BaseRes.drawPng(10145, rect5[0], rect5[1] - (bottomLeft3Pressed ? pressOffset : 0), 0);
            short[] rect6 = leftColumn3Rect;
            BaseRes.drawPng(10142, rect6[0], rect6[1] - (leftColumn3Pressed ? pressOffset : 0), 0);
            short[][] marches = WorldData.cityPositions;
            if (marches != null) {
                int length = marches.length;
                if (length > 0) {
                    short[] rect7 = leftColumn3Rect;
                    drawBadge(rect7[0] + rect7[2] - 20, rect7[1] + 3 - (leftColumn3Pressed ? pressOffset : 0), length);
                }
            }
            short[] rect7 = leftColumn2Rect;
            BaseRes.drawPng(10141, rect7[0], rect7[1] - (leftColumn2Pressed ? pressOffset : 0), 0);
            int unreadMails = MailScreen.countMailsWithState(0);
            if (unreadMails > 0) {
                short[] rect8 = leftColumn2Rect;
                drawBadge(rect8[0] + rect8[2] - 20, rect8[1] + 3 - (leftColumn2Pressed ? pressOffset : 0), unreadMails);
            }
            short[] rect8 = leftColumn1Rect;
            BaseRes.drawPng(10140, rect8[0], rect8[1] - (leftColumn1Pressed ? pressOffset : 0), 0);
            int unreadMessages = MailScreen.countUnreadNotices();
            if (unreadMessages > 0) {
                short[] rect9 = leftColumn1Rect;
                drawBadge(rect9[0] + rect9[2] - 20, rect9[1] + 3 - (leftColumn1Pressed ? pressOffset : 0), unreadMessages);
            }
            short[] collapse = collapseRect;
            BaseRes.drawPng(9031, collapse[0], collapse[1], 0);
            short[] shortcut = ShortcutBar.buttonRect;
            BaseRes.drawPng(10154, shortcut[0], shortcut[1] - (shortcutPressed ? pressOffset : 0), 0);
        } else {
            short[] collapse = collapseRect;
            BaseRes.drawPng(9032, collapse[0], collapse[1], 0);
        }
    }

    public static void drawCityPicker() {
        BattleCtrl.drawPicker();
    }

    /**
     * Draws the name-plate button (sprite 874 while held), the plate, and the name: centred when
     * it has 4 characters or fewer, otherwise scrolling inside a clip box.
     */
    public static void drawCityName() {
        BasePaint.setColor(16777215);
        if (!cityNamePressed) {
            BaseRes.drawPng(873, cityNameRect[0] - BaseRes.getResWidth(873, 0), cityNameRect[1], 0);
        } else {
            BaseRes.drawPng(874, cityNameRect[0] - BaseRes.getResWidth(874, 0), cityNameRect[1], 0);
        }
        short[] rect = cityNameRect;
        BaseRes.drawPng(868, rect[0], rect[1], 0);
        if (cityName.length() > 4) {
            // long names scroll inside the clipped box
            if (scrollLast == 0L) {
                scrollNow = scrollLast = GameFlow.getServerTime();
            }
            scrollNow = GameFlow.getServerTime();
            short[] rect1 = cityNameRect;
            BasePaint.setClip(rect1[0] + 5, rect1[1], rect1[2] - 10, rect1[3]);
            int stringWidth = BasePaint.getStringWidth(cityName);
            // Scroll speed: one 2 px step per frame that comes more than 150 ms after the last
            // step. A 60 px name therefore needs 30 steps, at least 4.5 s, before wrapping to 0.
            if (scrollNow - scrollLast > 150L) {
                int scroll = cityNameScroll;
                if (scroll < stringWidth) {
                    cityNameScroll = scroll + 2;
                } else {
                    cityNameScroll = 0;
                }
                scrollLast = GameFlow.getServerTime();
            }
            String text = cityName;
            short[] rect2 = cityNameRect;
            BasePaint.drawString(text, rect2[0] + 5 - cityNameScroll, rect2[1] + (rect2[3] - BasePaint.getFontHeight()) / 2, 0);
            // The clip is reset to the full screen, so later draw calls are not cut to the plate.
            BasePaint.setClip(0, 0, screenWidth, screenHeight);
        } else {
            String text = cityName;
            short[] rect1 = cityNameRect;
            int x = rect1[0] + (rect1[2] - BasePaint.getStringWidth(text)) / 2;
            short[] rect2 = cityNameRect;
            BasePaint.drawString(text, x, rect2[1] + (rect2[3] - BasePaint.getFontHeight()) / 2, 0);
        }
    }

    /**
     * Paints the list window and up to rowsPerPage rows of the current page, or a frame with
     * localized text 2740 when listIds or cachedItems is null. cachedItems is indexed by listIds
     * positions, so it must be at least as long.
     */
    public static void drawList() {
        DialogUi.drawListWindow((short) 8290);
        String[] keys = LoginScreen2.listIds;
        if (keys != null && keys.length >= 0) {
            String[] titles = LoginScreen2.cachedItems;
            if (titles != null && titles.length >= 0) {
                int start = (currentPage - 1) * rowsPerPage;
                for (int row = 0; row < rowsPerPage; row++) {
                    int index = start + row;
                    if (index < LoginScreen2.listIds.length) {
                        short[] frame = DialogUi.contentRect;
                        int rowX = frame[0] + 5;
                        short top = frame[4];
                        int gap = rowGap;
                        int height = rowHeight;
                        TipPanel.drawFrame(4, rowX, top + gap + (gap + height) * row, frame[2] - 10, height);
                        BasePaint.setColor(6280918);
                        // Row labels count from 1 within the page, not across the list: the first
                        // row of page 2 also starts with "1".
                        String text = row + 1 + "" + LoginScreen2.cachedItems[index];
                        short[] frame1 = DialogUi.contentRect;
                        int textX = frame1[0] + 10;
                        short top1 = frame1[4];
                        int gap1 = rowGap;
                        int height1 = rowHeight;
                        TipDialog.drawClippedText(text, textX, top1 + gap1 + (gap1 + height1) * row + (height1 - BasePaint.getFontHeight()) / 2,
                                DialogUi.contentRect[2] - 20, 6280918);
                        if (selectedRow == row) {
                            short[] frame2 = DialogUi.contentRect;
                            int selectX = frame2[0] + 5 - 3;
                            short top2 = frame2[4];
                            int gap2 = rowGap;
                            int height2 = rowHeight;
                            // The selection frame extends 3 px past the row on each side.
                            TipDialog.drawSelection(3, selectX, top2 + gap2 + (gap2 + height2) * row - 3, frame2[2] - 10 + 6, height2 + 6);
                        }
                    }
                }
                MenuBuffer.display(buttonGroupName, true);
                // The page indicator is centred on item "1" of the button group, the slot between
                // the previous and next buttons.
                DialogUi.drawPageIndicator(MenuBuffer.getItemX(buttonGroupName, buttonGroupName + "1") + DialogUi.getPageButtonWidth() / 2,
                        MenuBuffer.getItemY(buttonGroupName, buttonGroupName + "1"), currentPage, pageCount);
                return;
            }
        }
        short[] frame = DialogUi.contentRect;
        TipPanel.drawFrame(5, frame[0] + 5, frame[4] + 5, frame[2] - 10, frame[5] - 10);
        BasePaint.setColor(6280918);
        String emptyText = Localizer.getText(2740, "", null);
        short[] frame1 = DialogUi.contentRect;
        BasePaint.drawString(emptyText, frame1[0] + 10, frame1[4] + 10, 0);
    }

    /**
     * Draws the head badge: a rank icon, the VIP text, an experience bar with its percentage, and
     * the centred state-code number.
     */
    public static void drawHead() {
        short[] rect = headRect;
        int x = rect[0];
        short y = rect[1];
        BaseRes.drawPng(9024, x, y + 1, 0);
        short[] headIcons = {7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
        short[] headIds = {128, 129, 130, 131, 132, 717, 718, 719};
        int index = 0;
        short iconId;
        while (true) {
            // Ranks are matched against headIds and the icon taken from the same index in
            // headIcons. For example, rank 717 gives 7849; a rank not in the table gives 7842, the
            // icon for rank 131.
            if (index >= 8) {
                iconId = 7842;
                break;
            }
            if (PlayerData.getRank() == headIds[index]) {
                iconId = headIcons[index];
                break;
            }
            index++;
        }
        BaseRes.drawPng(iconId, x, y + 5, 0);
        BaseRes.drawPng(9025, x, y - 1, 0);
        BasePaint.setFont(0, DialogUi.fontSize);
        String vipText = RoleData.getVipText();
        int textX = x + 5;
        BasePaint.setColor(65535);
        int textWidth = BasePaint.getStringWidth(vipText);
        // The text y is centred in a 22 px band measured from the screen top, not from the head
        // rect, then moved down 3 px; both width branches draw the same.
        int textY = (22 - BasePaint.getFontHeight()) / 2;
        if (textWidth < 18) {
            textX += 2;
            textY += 3;
            BasePaint.drawString(vipText, textX, textY, 0);
        } else {
            textX += 2;
            textY += 3;
            BasePaint.drawString(vipText, textX, textY, 0);
        }
        BasePaint.setFont(0, 12);
        int barX = x + 75;
        int barY = y + 25;
        int barWidth = BaseRes.getResWidth(9026, 0);
        int barHeight = BaseRes.getResHeight(9026, 0);
        // Bar fill: previous 1000, last 1600 and current 2000 give gained 600 and needed 1000, so
        // 60 percent and a clip 60 percent of the bar width. A needed of 0 divides by the current
        // value instead.
        long baseExp = PlayerData.getPreviousValue();
        long gained = PlayerData.getLastEventTime() - baseExp;
        if (gained < 0L) {
            gained = 0L;
        }
        long needed = PlayerData.getCurrentValue() - baseExp;
        int percent = (int) (100L * gained / (needed == 0L ? PlayerData.getCurrentValue() : needed));
        BasePaint.setClip(barX, barY, (int) (barWidth * gained / (needed == 0L ? PlayerData.getCurrentValue() : needed)), barHeight);
        BaseRes.drawPng(9026, barX, barY, 0);
        BasePaint.setClip(0, 0, screenWidth, screenHeight);
        BasePaint.setFont(0, 8);
        BasePaint.setColor(16777215);
        BasePaint.setFont(0, 12);
        barX += 40;
        // The percent digits start 40 px into the bar, and cell 12 is drawn right after their
        // width.
        drawDigit(barX + drawNumber(percent, barX, barY, 100L), barY, 12);
        x += 58;
        int levelY = y + 18;
        BaseRes.drawPng(9023, x, levelY, 0);
        int levelWidth = BaseRes.getResWidth(9023, 0);
        int levelHeight = BaseRes.getResHeight(9023, 0);
        int digitHeight = BaseRes.getResHeight(TipDialog.numberSpriteIds[5], 0);
        // The first call, with false, is used only for the width it returns, so the second call
        // can centre the number in sprite 9023.
        int levelTextWidth = TipDialog.drawNumber(5, PlayerData.getStateCode(), -1, 0, 0, false);
        TipDialog.drawNumber(5, PlayerData.getStateCode(), -1, x + (levelWidth - levelTextWidth) / 2, levelY + (levelHeight - digitHeight) / 2, true);
        BasePaint.resetDefaultFont();
    }

    /**
     * Map-mode plate, drawn when menuType is not 1: a button sprite (10252 while held), the plate,
     * and the map tile coordinates at its centre. It also sets FiefBuildMap.fiefIndex as a side
     * effect.
     */
    public static void drawResourceBar() {
        if (!resourceBarHidden) {
            if (!cityNamePressed) {
                BaseRes.drawPng(10159, cityNameRect[0] - BaseRes.getResWidth(10159, 0), cityNameRect[1] + 1, 0);
            } else {
                BaseRes.drawPng(10252, cityNameRect[0] - BaseRes.getResWidth(10159, 0), cityNameRect[1] + 1, 0);
            }
            short[] rect = cityNameRect;
            BaseRes.drawPng(868, rect[0], rect[1], 0);
            long cityId = FiefScene.getCurrentCityId();
            // FiefBuildMap.fiefIndex becomes the registered-session index of FiefScene's current
            // city, or 0 when the id is negative or not registered.
            FiefBuildMap.fiefIndex = 0;
            if (cityId >= 0L) {
                int index = StateStore.indexOfRegisteredSession(cityId);
                if (index >= 0) {
                    FiefBuildMap.fiefIndex = index;
                }
            }
            int digitHeight = BaseRes.getResHeight(digitSpriteId, 0);
            // Tiles are 64 px: an offset of 640 by 320 gives x 10 + 3 = 13 and y 5 + 2 = 7.
            int tileX = MapView.mapOffsetX / 64 + 3;
            int tileY = MapView.mapOffsetY / 64 + 2;
            short[] rect1 = cityNameRect;
            BasePaint.drawString("", rect1[0] + 5, rect1[1] + (rect1[3] - BasePaint.getFontHeight()) / 2, 0);
            int tileXStart = cityNameRect[0] + BasePaint.getStringWidth("") + 30;
            short[] rect2 = cityNameRect;
            // With limit 999, values up to 9999 still print as plain digits (1234 takes the scaled
            // path but keeps scaled 0); only 10000 and above are divided by ten thousand.
            int tileXWidth = drawNumber(tileX, tileXStart, rect2[1] + (rect2[3] - digitHeight) / 2, 999L);
            int separatorX = cityNameRect[0] + BasePaint.getStringWidth("") + 30 + tileXWidth;
            short[] rect3 = cityNameRect;
            drawDigit(separatorX, rect3[1] + (rect3[3] - digitHeight) / 2, 13);
            int tileYStart = cityNameRect[0] + BasePaint.getStringWidth("") + 35 + tileXWidth;
            short[] rect4 = cityNameRect;
            drawNumber(tileY, tileYStart, rect4[1] + (rect4[3] - digitHeight) / 2, 999L);
        }
    }

    public static void drawBanner() {
        if (ScriptManager.getSetting(16) == 0) {
            int[] rect = bannerRect;
            BaseRes.drawPng(rect[4], rect[0], rect[1], 0);
        }
    }

    /**
     * Paints three number readouts in 80 px steps from the left notch inset: the first two through
     * drawNumber() with the short suffix form, the third as current/limit digit by digit.
     */
    public static void drawResources() {
        BasePaint.setColor(16777215);
        int x = BaseExt.notchLength() + 70 + ScriptManager.getNotchX();
        int limitIndex = 0;
        BaseRes.drawPng(1752, x, 3, 0);
        long gold = GameState.getGold();
        // Capping at 999990000 keeps the scaled value at most 99999, the five digits drawNumber()
        // can show in its scaled path. For example, 1234567 becomes 123 followed by cell 10.
        long shownGold = gold > 999990000L ? 999990000L : gold;
        int numberY;
        int numberY2 = numberY = 3 + (BaseRes.getResHeight(1732, 0) - BaseRes.getResHeight(digitSpriteId, 0)) / 2;
        drawNumber(shownGold, x + 18, numberY, 99999L);
        x += 80;
        BaseRes.drawPng(1730, x, 3, 0);
        long food = PlayerData.getCurrencyB();
        drawNumber(food > 999990000L ? 999990000L : food, x + 18, numberY2, 99999L);
        x += 80;
        BaseRes.drawPng(1732, x, 3, 0);
        long population = PlayerData.getBonusC();
        long populationLimit = PlayerData.getBonusD();
        // Both population numbers are capped at six digits before being turned into strings.
        if (population > 999999L) {
            population = 999999L;
        }
        if (populationLimit > 999999L) {
            populationLimit = 999999L;
        }
        String populationText = "" + population;
        x += 15;
        int end;
        // Each character of the decimal string is drawn as its own digit cell, digitWidth apart;
        // cell 11 is drawn between the two numbers.
        for (int start = 0; start < populationText.length(); start = end) {
            end = start + 1;
            drawDigit(x, 5, BaseUtil.intValue(populationText.substring(start, end)));
            x += digitWidth;
        }
        drawDigit(x, 5, 11);
        int limitX = x + digitWidth;
        String limitText = "" + populationLimit;
        int limitEnd;
        for (; limitIndex < limitText.length(); limitIndex = limitEnd) {
            limitEnd = limitIndex + 1;
            drawDigit(limitX, 5, BaseUtil.intValue(limitText.substring(limitIndex, limitEnd)));
            limitX += digitWidth;
        }
    }

    public static void drawRightColumn() {
        if (!collapsed) {
            short[] rect = rightColumn3Rect;
            BaseRes.drawPng(10146, rect[0], rect[1] - (rightColumn3Pressed ? pressOffset : 0), 0);
            short[] rect1 = rightColumn2Rect;
            BaseRes.drawPng(10147, rect1[0], rect1[1] - (rightColumn2Pressed ? pressOffset : 0), 0);
            short[] rect2 = rightColumn1Rect;
            BaseRes.drawPng(10148, rect2[0], rect2[1] - (rightColumn1Pressed ? pressOffset : 0), 0);
        }
    }

    /**
     * Paints the mode button, whose icon follows menuType, then the city, fief and more buttons,
     * and while the dropdown is open, its backdrop and four items.
     */
    public static void drawTopBar() {
        int type = menuType;
        if (type == 0) {
            short[] rect = modeRect;
            // Icons are bottom-aligned in modeRect, whose height comes from sprite 10262: y plus
            // rect height minus icon height.
            BaseRes.drawPng(10263, rect[0], rect[1] - (modePressed ? pressOffset : 0) + modeRect[3] - BaseRes.getResHeight(10263, 0), 0);
        } else if (type == 1) {
            // Only the menuType 1 path lays out on demand when modeRect is still null.
            if (modeRect == null) {
                layout();
            }
            short[] rect = modeRect;
            BaseRes.drawPng(10264, rect[0], rect[1] - (modeAltPressed ? pressOffset : 0) + modeRect[3] - BaseRes.getResHeight(10264, 0), 0);
        }
        short[] rect = cityRect;
        BaseRes.drawPng(10262, rect[0], rect[1] - (cityPressed ? pressOffset : 0), 0);
        short[] rect1 = fiefRect;
        BaseRes.drawPng(10260, rect1[0], rect1[1] - (fiefPressed ? pressOffset : 0), 0);
        short[] rect2 = moreRect;
        BaseRes.drawPng(10261, rect2[0], rect2[1] - (morePressed ? pressOffset : 0), 0);
        if (moreMenuOpen) {
            short[] rect3 = moreRect;
            int x = rect3[0] + (rect3[2] - BaseRes.getResWidth(10265, 0)) / 2;
            short[] rect4 = moreRect;
            BaseRes.drawPng(10265, x, rect4[1] + rect4[3] + 5, 0);
            short[] rect5 = dropdownRect4;
            BaseRes.drawPng(12158, rect5[0], rect5[1] - (dropdown4Pressed ? pressOffset : 0), 0);
            short[] rect6 = dropdownRect3;
            BaseRes.drawPng(10134, rect6[0], rect6[1] - (dropdown3Pressed ? pressOffset : 0), 0);
            short[] rect7 = dropdownRect2;
            BaseRes.drawPng(10133, rect7[0], rect7[1] - (dropdown2Pressed ? pressOffset : 0), 0);
            short[] rect8 = dropdownRect1;
            BaseRes.drawPng(10132, rect8[0], rect8[1] - (dropdown1Pressed ? pressOffset : 0), 0);
        }
    }

    /**
     * Paints the chat icon and up to two chat lines, each cut to 4 characters plus "..". Unread
     * lines are yellow with marker sprite 1756; read lines are green.
     */
    public static void drawChat() {
        if (!chatHidden && !collapsed) {
            // Guests and channel ids with that prefix get sprite 8067 instead of 10155.
            if (!GameSettings.isGuest() && !GameConfig.getChannelId().startsWith("02000")) {
                BaseRes.drawPng(10155, chatX, chatY - 25 + 20, 0);
            } else {
                BaseRes.drawPng(8067, chatX, chatY - 25 + 20, 0);
            }
            int newCount = ChatPanel.getMessageCount(0, 1);
            if (newCount >= 2) {
                for (int i = 0; i < 2; i++) {
                    if (ChatPanel.messages != null) {
                        BasePaint.setColor(16776960);
                        String[] lines = ChatPanel.messages[0];
                        // Line i is drawn at chatY + 22 + 25 * i; with chatY 140, rows sit at y
                        // 162 and 187, and a line "abcdef" shows as "abcd..".
                        if (lines[i].length() > 4) {
                            BasePaint.drawString(lines[i].substring(0, 4) + "..", chatX + 10, chatY + 2 + i * 25 + 20, 0);
                        } else {
                            BasePaint.drawString(lines[i], chatX + 10, chatY + 2 + i * 25 + 20, 0);
                        }
                        BaseRes.drawPng(1756, chatX + 80, chatY + 2 + i * 25 + 20, 0);
                    }
                }
            } else if (newCount >= 1 && newCount < 2) {
                if (ChatPanel.messages != null) {
                    BasePaint.setColor(16776960);
                    String[] lines = ChatPanel.messages[0];
                    if (lines[0].length() > 4) {
                        BasePaint.drawString(lines[0].substring(0, 4) + "..", chatX + 10, chatY + 2 + 20, 0);
                    } else {
                        BasePaint.drawString(lines[0], chatX + 10, chatY + 2 + 20, 0);
                    }
                    BaseRes.drawPng(1756, chatX + 80, chatY + 2 + 20, 0);
                }
                if (ChatPanel.getMessageCount(0, 0) > 0 && ChatPanel.messages != null) {
                    BasePaint.setColor(65280);
                    String[] lines = ChatPanel.messages[0];
                    if (lines[1].length() > 4) {
                        BasePaint.drawString(lines[1].substring(0, 4) + "..", chatX + 10, chatY + 2 + 25 + 20, 0);
                    } else {
                        BasePaint.drawString(lines[1], chatX + 10, chatY + 2 + 25 + 20, 0);
                    }
                }
            } else {
                int readCount = ChatPanel.getMessageCount(0, 0);
                if (readCount > 1) {
                    for (int i = 0; i < 2; i++) {
                        if (ChatPanel.messages != null) {
                            BasePaint.setColor(65280);
                            String[] lines = ChatPanel.messages[0];
                            if (lines[i].length() > 4) {
                                BasePaint.drawString(lines[i].substring(0, 4) + "..", chatX + 10, chatY + 2 + i * 25 + 20, 0);
                            } else {
                                BasePaint.drawString(lines[i], chatX + 10, chatY + 2 + i * 25 + 20, 0);
                            }
                        }
                    }
                } else if (readCount == 1 && ChatPanel.messages != null) {
                    BasePaint.setColor(65280);
                    String[] lines = ChatPanel.messages[0];
                    if (lines[0].length() > 4) {
                        BasePaint.drawString(lines[0].substring(0, 4) + "..", chatX + 10, chatY + 2 + 20, 0);
                    } else {
                        BasePaint.drawString(lines[0], chatX + 10, chatY + 2 + 20, 0);
                    }
                }
            }
        }
    }

    /**
     * Draws the server time as two-digit hour and minute after clock sprite 10160, below the head
     * rect.
     */
    public static void drawClock() {
        long now = GameFlow.getServerTime();
        int hour = BaseUtil.getField(now, 11);
        int minute = BaseUtil.getField(now, 12);
        short[] rect = headRect;
        int left = rect[0] + 10;
        int y = rect[1] + rect[3] + 15;
        BaseRes.drawPng(10160, rect[0] + 10, y, 0);
        int x = BaseRes.getResWidth(10160, 0) + 2 + left;
        int numberY = y - 1;
        int hourWidth;
        // Values under 10 get a leading 0 whose width moves x forward: 9:05 draws 0, 9, the
        // separator symbol, 0 and 5.
        if (hour < 10) {
            x += TipPanel.drawNumber(5, 0, -1, x, numberY, true);
            hourWidth = TipPanel.drawNumber(5, hour, -1, x, numberY, true);
        } else {
            hourWidth = TipPanel.drawNumber(5, hour, -1, x, numberY, true);
        }
        int separatorX = x + hourWidth;
        int minuteX = separatorX + TipPanel.drawSymbol(16, 5, separatorX, numberY);
        if (minute < 10) {
            TipPanel.drawNumber(5, minute, -1, minuteX + TipPanel.drawNumber(5, 0, -1, minuteX, numberY, true), numberY, true);
        } else {
            TipPanel.drawNumber(5, minute, -1, minuteX, numberY, true);
        }
    }

    /**
     * The RMS store name combines account server, account name and role id, so each role keeps its
     * own record.
     */
    public static String getLightIconRmsName() {
        return "LightIcon" + GameSettings.accountServer + GameSettings.accountName + PlayerData.getRoleId();
    }

    /**
     * Order matters: layoutTopBar() sets modeRect before layoutCityName() reads it.
     */
    public static void layout() {
        layoutTopBar();
        layoutHead();
        layoutChat();
        layoutTopLeft();
        layoutBottom();
        layoutCityName();
        layoutBanner();
    }

    /**
     * The first button starts at topLeftX - pressOffset plus the left notch insets. Each next one
     * starts two offsets after the previous one's right edge and is bottom-aligned to the first;
     * with x 85 and width 60, the second starts at 155.
     */
    public static void layoutTopLeft() {
        int offset = pressOffset;
        short[] rect = {(short) (topLeftX - offset + BaseExt.notchLength() + ScriptManager.getNotchX()), (short) topLeftY,
                (short) BaseRes.getResWidth(10138, 0), (short) BaseRes.getResHeight(10138, 0)};
        topLeft1Rect = rect;
        short[] rect1 = {(short) (rect[0] + rect[2] + offset + offset), (short) (rect[1] + rect[3] - BaseRes.getResHeight(10137, 0)),
                (short) BaseRes.getResWidth(10137, 0), (short) BaseRes.getResHeight(10137, 0)};
        topLeft2Rect = rect1;
        short[] rect2 = new short[4];
        rect2[0] = (short) (rect1[0] + rect1[2] + offset + offset);
        short[] first = topLeft1Rect;
        rect2[1] = (short) (first[1] + first[3] - BaseRes.getResHeight(10136, 0));
        rect2[2] = (short) BaseRes.getResWidth(10136, 0);
        rect2[3] = (short) BaseRes.getResHeight(10136, 0);
        topLeft3Rect = rect2;
        short x = rect2[0];
        short width = rect2[2];
        short[] first1 = topLeft1Rect;
        short y = first1[1];
        short height = first1[3];
        BaseRes.getResHeight(10135, 0);
        BaseRes.getResWidth(10135, 0);
        BaseRes.getResHeight(10135, 0);
    }

    /**
     * Builds the collapse toggle in the bottom-right corner and then the rects that hang off it:
     * the bottom-right row leftward, the bottom-left row rightward, both side columns upward, and
     * the shortcut bar rects.
     */
    public static void layoutBottom() {
        short[] rect = collapseRect = new short[]{(short) (DialogUi.screenWidth - pressOffset - BaseExt.notchLength() - ScriptManager.getNotchY()
                - BaseRes.getResWidth(9031, 0)), (short) (DialogUi.screenHeight - pressOffset - BaseRes.getResHeight(9031, 0)),
                (short) BaseRes.getResWidth(9031, 0), (short) BaseRes.getResHeight(9031, 0)};
        short[] rect1 = new short[4];
        short left = rect[0];
        int offset = pressOffset;
        // Bottom-right buttons step leftward with three offsets (15 px) between them, each
        // bottom-aligned to the collapse button.
        rect1[0] = (short) (left - offset - offset - offset - BaseRes.getResWidth(10149, 0));
        short[] collapse = collapseRect;
        rect1[1] = (short) (collapse[1] + collapse[3] - BaseRes.getResHeight(10149, 0));
        rect1[2] = (short) BaseRes.getResWidth(10149, 0);
        rect1[3] = (short) BaseRes.getResHeight(10149, 0);
        short[] rect2 = bottomRight1Rect = rect1;
        short[] rect3 = new short[4];
        short left1 = rect2[0];
        int offset1 = pressOffset;
        rect3[0] = (short) (left1 - offset1 - offset1 - offset1 - BaseRes.getResWidth(10150, 0));
        short[] collapse1 = collapseRect;
        rect3[1] = (short) (collapse1[1] + collapse1[3] - BaseRes.getResHeight(10150, 0));
        rect3[2] = (short) BaseRes.getResWidth(10150, 0);
        rect3[3] = (short) BaseRes.getResHeight(10150, 0);
        bottomRight2Rect = rect3;
        // Only the size and vertical alignment of bottomRight3 follow the alt icon; its x step
        // uses sprite 10150's width in both branches.
        if (GameSettings.isAltChatIcon()) {
            short[] rect4 = new short[4];
            short left2 = bottomRight2Rect[0];
            int offset2 = pressOffset;
            rect4[0] = (short) (left2 - offset2 - offset2 - offset2 - BaseRes.getResWidth(10150, 0));
            short[] collapse2 = collapseRect;
            rect4[1] = (short) (collapse2[1] + collapse2[3] - BaseRes.getResHeight(10694, 0));
            rect4[2] = (short) BaseRes.getResWidth(10694, 0);
            rect4[3] = (short) BaseRes.getResHeight(10694, 0);
            bottomRight3Rect = rect4;
        } else {
            short[] rect4 = new short[4];
            short left2 = bottomRight2Rect[0];
            int offset2 = pressOffset;
            rect4[0] = (short) (left2 - offset2 - offset2 - offset2 - BaseRes.getResWidth(10150, 0));
            short[] collapse2 = collapseRect;
            rect4[1] = (short) (collapse2[1] + collapse2[3] - BaseRes.getResHeight(10680, 0));
            rect4[2] = (short) BaseRes.getResWidth(10680, 0);
            rect4[3] = (short) BaseRes.getResHeight(10680, 0);
            bottomRight3Rect = rect4;
        }
        int resWidth = BaseRes.getResWidth(12399, 0);
        int resHeight = BaseRes.getResHeight(12399, 0);
        short[] rect4 = new short[4];
        short left2 = bottomRight3Rect[0];
        int offset2 = pressOffset;
        rect4[0] = (short) (left2 - offset2 - offset2 - offset2 - BaseRes.getResWidth(10680, 0));
        short[] collapse2 = collapseRect;
        rect4[1] = (short) (collapse2[1] + collapse2[3] - resHeight);
        rect4[2] = (short) resWidth;
        rect4[3] = (short) resHeight;
        bottomRight4Rect = rect4;
        short[] rect5 = new short[4];
        // The bottom-left row starts at pressOffset plus the left notch insets, and its next
        // buttons follow with three-offset gaps.
        rect5[0] = (short) (pressOffset + BaseExt.notchLength() + ScriptManager.getNotchX());
        short[] collapse3 = collapseRect;
        rect5[1] = (short) (collapse3[1] + collapse3[3] - BaseRes.getResHeight(10143, 0));
        rect5[2] = (short) BaseRes.getResWidth(10143, 0);
        rect5[3] = (short) BaseRes.getResHeight(10143, 0);
        bottomLeft1Rect = rect5;
        short[] rect6 = new short[4];
        int right = rect5[0] + rect5[2];
        int offset3 = pressOffset;
        rect6[0] = (short) (right + offset3 + offset3 + offset3);
        rect6[1] = (short) (rect5[1] + rect5[3] - BaseRes.getResHeight(10144, 0));
        rect6[2] = (short) BaseRes.getResWidth(10144, 0);
        rect6[3] = (short) BaseRes.getResHeight(10144, 0);
        bottomLeft2Rect = rect6;
        short[] rect7 = new short[4];
        int right1 = rect6[0] + rect6[2];
        int offset4 = pressOffset;
        rect7[0] = (short) (right1 + offset4 + offset4 + offset4);
        short[] first = bottomLeft1Rect;
        rect7[1] = (short) (first[1] + first[3] - BaseRes.getResHeight(10145, 0));
        rect7[2] = (short) BaseRes.getResWidth(10145, 0);
        rect7[3] = (short) BaseRes.getResHeight(10145, 0);
        bottomLeft3Rect = rect7;
        short[] rect8 = new short[4];
        short[] first1 = bottomLeft1Rect;
        rect8[0] = first1[0];
        // Column buttons stack upward, each overlapping the one below by pressOffset. With
        // bottomLeft1 at y 500 and a 60 px sprite 10140, leftColumn1 sits at y 445.
        rect8[1] = (short) (first1[1] + pressOffset - BaseRes.getResHeight(10140, 0));
        rect8[2] = (short) BaseRes.getResWidth(10140, 0);
        rect8[3] = (short) BaseRes.getResHeight(10140, 0);
        short[] rect9 = leftColumn1Rect = rect8;
        short[] rect10 = leftColumn2Rect = new short[]{bottomLeft1Rect[0], (short) (rect9[1] + pressOffset - BaseRes.getResHeight(10141, 0)),
                (short) BaseRes.getResWidth(10141, 0), (short) BaseRes.getResHeight(10141, 0)};
        leftColumn3Rect = new short[]{bottomLeft1Rect[0], (short) (rect10[1] + pressOffset - BaseRes.getResHeight(10142, 0)),
                (short) BaseRes.getResWidth(10142, 0), (short) BaseRes.getResHeight(10142, 0)};
        // The right column mirrors the left one against the right edge and notch, starting from
        // bottomLeft1Rect's y.
        rightColumn1Rect = new short[]{(short) (DialogUi.screenWidth - pressOffset - BaseExt.notchLength() - ScriptManager.getNotchY() - BaseRes.getResWidth(10148, 0)),
                (short) (bottomLeft1Rect[1] + pressOffset - BaseRes.getResHeight(10148, 0)), (short) BaseRes.getResWidth(10148, 0),
                (short) BaseRes.getResHeight(10148, 0)};
        rightColumn2Rect = new short[]{(short) (DialogUi.screenWidth - pressOffset - BaseExt.notchLength() - ScriptManager.getNotchY() - BaseRes.getResWidth(10147, 0)),
                (short) (rightColumn1Rect[1] + pressOffset - BaseRes.getResHeight(10147, 0)), (short) BaseRes.getResWidth(10147, 0),
                (short) BaseRes.getResHeight(10147, 0)};
        // The top right-column button is raised a further 15 px beyond the usual overlap.
        rightColumn3Rect = new short[]{(short) (DialogUi.screenWidth - pressOffset - BaseExt.notchLength() - ScriptManager.getNotchY() - BaseRes.getResWidth(10146, 0)),
                (short) (rightColumn2Rect[1] + pressOffset - BaseRes.getResHeight(10146, 0) - 15), (short) BaseRes.getResWidth(10146, 0),
                (short) BaseRes.getResHeight(10146, 0)};
        // Five entries: the usual four for the shortcut button, 30 px after bottomLeft3, plus in
        // entry 4 an x 30 px left of bottomRight2 less sprite 10193's width.
        short[] shortcut = new short[5];
        short[] third = bottomLeft3Rect;
        shortcut[0] = (short) (third[0] + third[2] + 30);
        shortcut[1] = (short) (DialogUi.screenHeight - pressOffset - BaseRes.getResHeight(10154, 0));
        shortcut[2] = (short) BaseRes.getResWidth(10154, 0);
        shortcut[3] = (short) BaseRes.getResHeight(10154, 0);
        shortcut[4] = (short) (bottomRight2Rect[0] - 30 - BaseRes.getResWidth(10193, 0));
        ShortcutBar.buttonRect = shortcut;
        // The shortcut text box starts at the button's horizontal centre, is centred on it
        // vertically, and runs to 15 px before bottomRight4Rect.
        short[] textRect = new short[4];
        textRect[0] = (short) (shortcut[0] + shortcut[2] / 2);
        textRect[1] = (short) (shortcut[1] + (shortcut[3] - BasePaint.getFontHeight()) / 2);
        int textRight = bottomRight4Rect[0] - 15;
        short[] button = ShortcutBar.buttonRect;
        textRect[2] = (short) (textRight - button[0] - button[2] / 2);
        textRect[3] = (short) BasePaint.getFontHeight();
        ShortcutBar.textRect = textRect;
    }

    /**
     * The plate is right-aligned against the screen edge and notch, three offsets below modeRect's
     * bottom; with modeRect at y 5 and 60 px high, it starts at y 80.
     */
    public static void layoutCityName() {
        short[] rect = new short[4];
        rect[0] = (short) (DialogUi.screenWidth - pressOffset - BaseRes.getResWidth(868, 0) - BaseExt.notchLength() - ScriptManager.getNotchY());
        short[] top = modeRect;
        rect[1] = (short) (top[1] + top[3] + pressOffset * 3);
        rect[2] = (short) BaseRes.getResWidth(868, 0);
        rect[3] = (short) BaseRes.getResHeight(868, 0);
        cityNameRect = rect;
    }

    /**
     * Rebuilds the list's MenuBuffer group and its paging geometry from DialogUi.contentRect, then
     * returns to page 1, row 0. LoginScreen2.listIds must be set first, as its length is read
     * here.
     */
    public static void initList() {
        MenuBuffer.removeMenu(buttonGroupName, true);
        MenuBuffer.addGroup(buttonGroupName);
        int buttonWidth = TipPanel.getButtonWidth(17);
        int buttonHeight = TipPanel.getButtonHeight(17);
        CommandTable.addCommand(buttonGroupName + "", 17, 2612, 2612);
        CommandTable.setSize(buttonGroupName + "", DialogUi.getPageButtonWidth(), DialogUi.getPageButtonHeight());
        CommandTable.addCommand(buttonGroupName + "", 17, 2617, 2617);
        CommandTable.addCommand(buttonGroupName + "", 17, 2547, 2547);
        // Four buttons are spread across the content width: width 400 with 80 px buttons gives a
        // spacing of 26. Item "3" is right-aligned, and item "1" is centred in its slot at the
        // page-button size.
        int spacing = (DialogUi.contentRect[2] - buttonWidth * 4) / 3;
        MenuBuffer.addPositionedItem(buttonGroupName, buttonGroupName + "0", DialogUi.contentRect[0], DialogUi.buttonY);
        MenuBuffer.addPositionedItem(buttonGroupName, buttonGroupName + "1", DialogUi.contentRect[0] + buttonWidth + spacing + (buttonWidth - DialogUi.getPageButtonWidth()) / 2,
                DialogUi.buttonY + (buttonHeight - DialogUi.getPageButtonHeight()) / 2);
        MenuBuffer.addPositionedItem(buttonGroupName, buttonGroupName + "2", DialogUi.contentRect[0] + buttonWidth * 2 + spacing * 2, DialogUi.buttonY);
        String group = buttonGroupName;
        String lastButton = buttonGroupName + "3";
        short[] frame = DialogUi.contentRect;
        MenuBuffer.addPositionedItem(group, lastButton, frame[0] + frame[2] - buttonWidth, DialogUi.buttonY);
        // Rows: with a 300 px area and a 20 px font, rows are 30 px high; 300 / 35 gives 8 rows,
        // and the gap becomes (300 - 240) / 9 = 6.
        rowHeight = BasePaint.getFontHeight() + 10;
        rowGap = 5;
        short[] frame1 = DialogUi.contentRect;
        short areaHeight = frame1[5];
        int height = rowHeight;
        int rows = areaHeight / (rowGap + height);
        rowsPerPage = rows;
        rowGap = (frame1[5] - height * rows) / (rows + 1);
        String[] keys = LoginScreen2.listIds;
        int length = keys.length;
        int perPage = rowsPerPage;
        // Page count rounds up: 17 items at 8 per page give 3 pages, and an empty list still
        // counts as 1 page.
        if ((pageCount = length / perPage + (keys.length % perPage == 0 ? 0 : 1)) < 1) {
            pageCount = 1;
        }
        currentPage = 1;
        selectedRow = 0;
    }

    /**
     * Re-reads the screen size and the head x, without recomputing the other rects.
     */
    public static void refreshScreenSize() {
        screenWidth = BaseUtil.getScreenW();
        screenHeight = BaseUtil.getScreenH();
        headRect[0] = (short) (BaseExt.notchLength() + ScriptManager.getNotchX());
    }

    /**
     * Moves the head to the left notch insets; the head's y and size are not set here.
     */
    public static void layoutHead() {
        headRect[0] = (short) (BaseExt.notchLength() + ScriptManager.getNotchX());
        short headX = headRect[0];
    }

    /**
     * Centres the banner horizontally at y -1, using the same sprite as the dropdown backdrop, and
     * stores the sprite id in entry 4 for drawBanner().
     */
    public static void layoutBanner() {
        int resWidth = BaseRes.getResWidth(10265, 0);
        int resHeight = BaseRes.getResHeight(10265, 0);
        bannerRect = new int[]{(BaseUtil.getScreenW() - resWidth) / 2, -1, resWidth, resHeight, 10265};
    }

    /**
     * Lays out the top bar from right to left: mode, city, more, fief. The mode button sits two
     * offsets in from the right edge and notch, and the others are three offsets apart.
     */
    public static void layoutTopBar() {
        int offset = pressOffset;
        short[] rect = modeRect = new short[]{(short) (DialogUi.screenWidth - BaseRes.getResWidth(10263, 0) - offset - offset - BaseExt.notchLength()
                - ScriptManager.getNotchY()), (short) pressOffset, (short) BaseRes.getResWidth(10263, 0), (short) BaseRes.getResHeight(10262, 0)};
        short[] rect1 = new short[4];
        int left = rect[0] - BaseRes.getResWidth(10262, 0);
        int gap = offset * 3;
        rect1[0] = (short) (left - gap);
        rect1[1] = (short) pressOffset;
        rect1[2] = (short) BaseRes.getResWidth(10262, 0);
        rect1[3] = (short) BaseRes.getResHeight(10262, 0);
        // Chained assignment: cityRect is stored, moreRect is built left of it, and fiefRect is
        // built left of moreRect; all sit at y = pressOffset.
        fiefRect = new short[]{(short) ((moreRect = new short[]{(short) ((cityRect = rect1)[0] - BaseRes.getResWidth(10261, 0) - gap),
                (short) pressOffset, (short) BaseRes.getResWidth(10261, 0), (short) BaseRes.getResHeight(10261, 0)})[0]
                - BaseRes.getResWidth(10260, 0) - gap), (short) pressOffset, (short) BaseRes.getResWidth(10260, 0),
                (short) BaseRes.getResHeight(10260, 0)};
        // dropdown items stack below the "more" button
        short[] item1 = new short[4];
        short[] more = moreRect;
        // The first item starts below the backdrop, at the more button's bottom plus the backdrop
        // height plus 5, and each later item sits 5 px below the one above.
        item1[0] = (short) (more[0] + (more[2] - BaseRes.getResWidth(10133, 0)) / 2);
        short[] more1 = moreRect;
        item1[1] = (short) (more1[1] + more1[3] + BaseRes.getResHeight(10265, 0) + 5);
        item1[2] = (short) BaseRes.getResWidth(10133, 0);
        item1[3] = (short) BaseRes.getResHeight(10133, 0);
        dropdownRect1 = item1;
        short[] item2 = new short[4];
        short[] more2 = moreRect;
        item2[0] = (short) (more2[0] + (more2[2] - BaseRes.getResWidth(10134, 0)) / 2);
        short[] above = dropdownRect1;
        item2[1] = (short) (above[1] + above[3] + 5);
        item2[2] = (short) BaseRes.getResWidth(10134, 0);
        item2[3] = (short) BaseRes.getResHeight(10134, 0);
        dropdownRect2 = item2;
        if (GameSettings.isAltChatIcon()) {
            short[] item3 = new short[4];
            short[] more3 = moreRect;
            item3[0] = (short) (more3[0] + (more3[2] - BaseRes.getResWidth(10694, 0)) / 2);
            short[] above1 = dropdownRect2;
            item3[1] = (short) (above1[1] + above1[3] + 5);
            item3[2] = (short) BaseRes.getResWidth(10694, 0);
            item3[3] = (short) BaseRes.getResHeight(10694, 0);
            dropdownRect3 = item3;
        } else {
            short[] item3 = new short[4];
            short[] more3 = moreRect;
            item3[0] = (short) (more3[0] + (more3[2] - BaseRes.getResWidth(10680, 0)) / 2);
            short[] above1 = dropdownRect2;
            item3[1] = (short) (above1[1] + above1[3] + 5);
            item3[2] = (short) BaseRes.getResWidth(10680, 0);
            item3[3] = (short) BaseRes.getResHeight(10680, 0);
            dropdownRect3 = item3;
        }
        short[] item4 = new short[4];
        short[] more4 = moreRect;
        item4[0] = (short) (more4[0] + (more4[2] - BaseRes.getResWidth(12158, 0)) / 2);
        short[] above2 = dropdownRect3;
        item4[1] = (short) (above2[1] + above2[3] + 5);
        item4[2] = (short) BaseRes.getResWidth(12158, 0);
        item4[3] = (short) BaseRes.getResHeight(12158, 0);
        dropdownRect4 = item4;
    }

    public static void setChatVisible(boolean visible) {
        chatHidden = !visible;
    }

    /**
     * Returns a fresh int copy, so callers may change it freely. Index 1 gives bottomRight1Rect; 0
     * and every other index give bottomRight2Rect.
     */
    public static int[] getBottomButtonRect(int index) {
        if (index == 0) {
            int[] result = new int[4];
            short[] rect = bottomRight2Rect;
            result[0] = rect[0];
            result[1] = rect[1];
            result[2] = rect[2];
            result[3] = rect[3];
            return result;
        }
        if (index == 1) {
            int[] result = new int[4];
            short[] rect = bottomRight1Rect;
            result[0] = rect[0];
            result[1] = rect[1];
            result[2] = rect[2];
            result[3] = rect[3];
            return result;
        }
        int[] result = new int[4];
        short[] rect = bottomRight2Rect;
        result[0] = rect[0];
        result[1] = rect[1];
        result[2] = rect[2];
        result[3] = rect[3];
        return result;
    }

    /**
     * An index of -1 chooses a route: 0 (load scene 0 with the pending city) when LoadScreen needs
     * no load 0 and script setting 11 is 0, otherwise 1 (state 12 with BattleCtrl on the city in
     * mode 1). Returns the route taken.
     */
    public static int openCity(int index, long cityId) {
        if (index == -1) {
            if (!LoadScreen.needsLoad(0) && ScriptManager.getSetting(11) == 0) {
                index = 0;
            } else {
                index = 1;
            }
        }
        if (index == 1) {
            GameFlow.setPreviousState(GameFlow.getState());
            BattleCtrl.reset();
            BattleCtrl.setCity(cityId);
            GameFlow.setState(12);
            BattleCtrl.setMode(1);
        } else {
            LoadScreen.setPendingSceneId(cityId);
            LoadScreen.enterScene(0);
        }
        return index;
    }

    /**
     * Shows one cell of the digit strip by clipping to it. With a digitWidth of 10, digit 7 draws
     * the strip at x - 70, so only cell 7 falls in the 20 px-tall window. The clip is then reset
     * to the full screen.
     */
    public static void drawDigit(int x, int y, int digit) {
        BasePaint.setClip(x, y, digitWidth, 20);
        BaseRes.drawPng(digitSpriteId, x - digit * digitWidth, y, 0);
        BasePaint.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Returns a fresh int copy of fiefRect; the index is not used.
     */
    public static int[] getFiefRect(int index) {
        int[] result = new int[4];
        short[] rect = fiefRect;
        result[0] = rect[0];
        result[1] = rect[1];
        result[2] = rect[2];
        result[3] = rect[3];
        return result;
    }

    /**
     * Paints badge sprite 8198 and centres the count on it, measuring first (draw flag false) and
     * then drawing.
     */
    public static void drawBadge(int x, int y, int count) {
        BaseRes.drawPng(8198, x, y, 0);
        int width = TipPanel.drawNumber(13, count, -1, x, y + (BaseRes.getResHeight(8198, 0) - BaseRes.getResHeight(badgeDigitSpriteId, 0)) / 2, false);
        TipPanel.drawNumber(13, count, -1, x + (BaseRes.getResWidth(8198, 0) - width) / 2,
                y + (BaseRes.getResHeight(8198, 0) - BaseRes.getResHeight(badgeDigitSpriteId, 0)) / 2, true);
    }

    /**
     * Draws value in strip cells starting at x, without leading zeros, and returns the width used
     * in pixels for callers that place text after it. Values above limit that are 10000 or more
     * are divided by ten thousand and followed by suffix cell 10.
     */
    public static int drawNumber(long value, int x, int y, long limit) {
        int width6;
        int width5;
        int width4;
        int width3;
        int width2;
        int width1;
        if (value > limit) {
            // values above the limit are shown in units of ten thousand with a suffix digit
            int scaled;
            // For example, 1234567 with limit 99999 becomes 123 with scaled 1: three digits plus
            // the suffix, returning 4 * digitWidth.
            if (value >= 10000L) {
                value /= 10000L;
                scaled = 1;
            } else {
                scaled = 0;
            }
            int ones = (int) (value % 10L);
            int tens;
            int hundreds;
            int thousands;
            int tenThousands;
            if (value >= 10L) {
                tens = (int) (value / 10L % 10L);
                if (value >= 100L) {
                    hundreds = (int) (value / 100L % 10L);
                    if (value >= 1000L) {
                        thousands = (int) (value / 1000L % 10L);
                        if (value >= 10000L) {
                            tenThousands = (int) (value / 10000L % 10L);
                        } else {
                            tenThousands = 0;
                        }
                    } else {
                        tenThousands = 0;
                        thousands = 0;
                    }
                } else {
                    tenThousands = 0;
                    thousands = 0;
                    hundreds = 0;
                }
            } else {
                tens = 0;
                tenThousands = 0;
                thousands = 0;
                hundreds = 0;
            }
            // The scaled path shows at most five digits before the suffix, which is why callers
            // cap their inputs first.
            if (scaled != 0) {
                if (tenThousands > 0) {
                    drawDigit(x, y, tenThousands);
                    drawDigit(digitWidth + x, y, thousands);
                    drawDigit(digitWidth * 2 + x, y, hundreds);
                    drawDigit(digitWidth * 3 + x, y, tens);
                    drawDigit(digitWidth * 4 + x, y, ones);
                    drawDigit(x + digitWidth * 5, y, 10);
                    width6 = digitWidth;
                    return width6 * 6;
                }
                if (thousands > 0) {
                    drawDigit(x, y, thousands);
                    drawDigit(digitWidth + x, y, hundreds);
                    drawDigit(digitWidth * 2 + x, y, tens);
                    drawDigit(digitWidth * 3 + x, y, ones);
                    drawDigit(x + digitWidth * 4, y, 10);
                    width5 = digitWidth;
                    return width5 * 5;
                }
                if (hundreds > 0) {
                    drawDigit(x, y, hundreds);
                    drawDigit(digitWidth + x, y, tens);
                    drawDigit(digitWidth * 2 + x, y, ones);
                    drawDigit(x + digitWidth * 3, y, 10);
                    width4 = digitWidth;
                    return width4 * 4;
                }
                if (tens > 0) {
                    drawDigit(x, y, tens);
                    drawDigit(digitWidth + x, y, ones);
                    drawDigit(x + digitWidth * 2, y, 10);
                    width3 = digitWidth;
                    return width3 * 3;
                }
                drawDigit(x, y, ones);
                drawDigit(x + digitWidth, y, 10);
                width2 = digitWidth;
                return width2 * 2;
            }
            // Values above the limit but under 10000 (only possible when the limit is below 10000)
            // print plain, up to four digits.
            if (thousands > 0) {
                drawDigit(x, y, thousands);
                drawDigit(digitWidth + x, y, hundreds);
                drawDigit(digitWidth * 2 + x, y, tens);
                drawDigit(x + digitWidth * 3, y, ones);
                width4 = digitWidth;
                return width4 * 4;
            }
            if (hundreds > 0) {
                drawDigit(x, y, hundreds);
                drawDigit(digitWidth + x, y, tens);
                drawDigit(x + digitWidth * 2, y, ones);
                width3 = digitWidth;
                return width3 * 3;
            }
            if (tens > 0) {
                drawDigit(x, y, tens);
                drawDigit(x + digitWidth, y, ones);
                width2 = digitWidth;
                return width2 * 2;
            }
            drawDigit(x, y, ones);
            width1 = digitWidth;
        } else {
            // Plain path for values within the limit, up to six digits: 4521 draws four cells and
            // returns 4 * digitWidth.
            int ones = (int) (value % 10L);
            int tens;
            int hundreds;
            int thousands;
            int tenThousands;
            int hundredThousands;
            if (value >= 10L) {
                tens = (int) (value / 10L % 10L);
                if (value >= 100L) {
                    hundreds = (int) (value / 100L % 10L);
                    if (value >= 1000L) {
                        thousands = (int) (value / 1000L % 10L);
                        if (value >= 10000L) {
                            tenThousands = (int) (value / 10000L % 10L);
                            if (value >= 100000L) {
                                hundredThousands = (int) (value / 100000L % 10L);
                            } else {
                                hundredThousands = 0;
                            }
                        } else {
                            tenThousands = 0;
                            hundredThousands = 0;
                        }
                    } else {
                        tenThousands = 0;
                        thousands = 0;
                        hundredThousands = 0;
                    }
                } else {
                    hundreds = 0;
                    tenThousands = 0;
                    thousands = 0;
                    hundredThousands = 0;
                }
            } else {
                tens = 0;
                hundreds = 0;
                tenThousands = 0;
                thousands = 0;
                hundredThousands = 0;
            }
            if (hundredThousands > 0) {
                drawDigit(x, y, hundredThousands);
                drawDigit(digitWidth + x, y, tenThousands);
                drawDigit(digitWidth * 2 + x, y, thousands);
                drawDigit(digitWidth * 3 + x, y, hundreds);
                drawDigit(digitWidth * 4 + x, y, tens);
                drawDigit(x + digitWidth * 5, y, ones);
                width6 = digitWidth;
                return width6 * 6;
            }
            if (tenThousands > 0) {
                drawDigit(x, y, tenThousands);
                drawDigit(digitWidth + x, y, thousands);
                drawDigit(digitWidth * 2 + x, y, hundreds);
                drawDigit(digitWidth * 3 + x, y, tens);
                drawDigit(x + digitWidth * 4, y, ones);
                width5 = digitWidth;
                return width5 * 5;
            }
            if (thousands > 0) {
                drawDigit(x, y, thousands);
                drawDigit(digitWidth + x, y, hundreds);
                drawDigit(digitWidth * 2 + x, y, tens);
                drawDigit(x + digitWidth * 3, y, ones);
                width4 = digitWidth;
                return width4 * 4;
            }
            if (hundreds > 0) {
                drawDigit(x, y, hundreds);
                drawDigit(digitWidth + x, y, tens);
                drawDigit(x + digitWidth * 2, y, ones);
                width3 = digitWidth;
                return width3 * 3;
            }
            if (tens > 0) {
                drawDigit(x, y, tens);
                drawDigit(x + digitWidth, y, ones);
                width2 = digitWidth;
                return width2 * 2;
            }
            drawDigit(x, y, ones);
            width1 = digitWidth;
        }
        return width1 * 1;
    }

    /**
     * Paints the three top-left buttons and, while WarAlert is active, the war animation centred
     * on the first one, moving up with it when held.
     */
    public static void drawTopLeft() {
        BaseUtil.getField(BaseUtil.getCurTime(), 11);
        short[] rect = topLeft1Rect;
        BaseRes.drawPng(10138, rect[0], rect[1] - (topLeft1Pressed ? pressOffset : 0), 0);
        short[] rect1 = topLeft2Rect;
        BaseRes.drawPng(10137, rect1[0], rect1[1] - (topLeft2Pressed ? pressOffset : 0), 0);
        short[] rect2 = topLeft3Rect;
        BaseRes.drawPng(10136, rect2[0], rect2[1] - (topLeft3Pressed ? pressOffset : 0), 0);
        if (WarAlert.isActive()) {
            BaseRes.newSprite("warExpetion", 417, 0, 0);
            BaseRes.playSprite("warExpetion", 0, -1);
            short[] rect3 = topLeft1Rect;
            BaseRes.moveSprite("warExpetion", rect3[0] + rect3[2] / 2 - 2, rect3[1] + rect3[3] / 2 - (topLeft1Pressed ? pressOffset : 0) - 3);
            BaseRes.runSprite("warExpetion");
            BaseRes.drawSprite("warExpetion", 0);
        }
    }

    /**
     * Paints the notice column laid out like handleNoticeTouch(), then the centred highlight
     * banner. While blinkOn is true, each visible icon also gets an overlay sprite.
     */
    public static void drawNotices() {
        short[] rect = noticeRect;
        if (rect != null) {
            short height = rect[3];
            short width = rect[2];
            short left = rect[0];
            long curTime = BaseUtil.getCurTime();
            // A blinkTime of 0 starts the cycle; the flag changes on the first frame after 200 ms
            // off or 2000 ms on.
            if (blinkTime == 0L) {
                blinkTime = curTime;
            }
            boolean on = blinkOn;
            if (!on) {
                if (curTime - blinkTime >= 200L) {
                    blinkOn = true;
                    blinkTime = curTime;
                }
                int row = 0;
                for (int index = 0; index < 4; index++) {
                    short count = noticeCounts[index];
                    if (count > 0) {
                        short[] area = noticeRect;
                        short top = area[1];
                        short icon = noticeIcons[index];
                        int x = area[0];
                        int y;
                        if (index == 3) {
                            y = top + height / 2;
                            x += area[2];
                        } else {
                            y = top + row * height;
                        }
                        // Hovered icons lift 5 px. In the on phase the test repeats at the lifted
                        // y, so an icon still under the touch lifts 10 px.
                        if (TipPanel.isHovered(x, y, width, height)) {
                            y -= 5;
                        }
                        BaseRes.drawPng(icon, x, y, 0);
                        if (count > 1) {
                            x -= 6;
                            y -= 8;
                            drawBadge(x, y, count);
                        }
                        row++;
                    }
                }
            } else if (on) {
                if (curTime - blinkTime >= 2000L) {
                    blinkOn = false;
                    blinkTime = curTime;
                }
                int row = 0;
                for (int index = 0; index < 4; index++) {
                    short count = noticeCounts[index];
                    if (count > 0) {
                        short icon = noticeIcons[index];
                        short[] area = noticeRect;
                        short top = area[1];
                        int x = area[0];
                        int y;
                        if (index == 3) {
                            y = top + height / 2;
                            x += area[2];
                        } else {
                            y = top + row * height;
                        }
                        if (TipPanel.isHovered(x, y, width, height)) {
                            y -= 5;
                        }
                        if (TipPanel.isHovered(x, y, width, height)) {
                            y -= 5;
                        }
                        short[] icons = noticeIcons;
                        // Overlay placement: slot 0 gets sprite 1728 at (+5, +6); slots 1 and 2,
                        // which share an icon, get 1726 at (+6, +6); slot 3 gets 1726 at (+1, 0).
                        if (icon != icons[1] && icon != icons[2]) {
                            BaseRes.drawPng(icon, x, y, 0);
                            if (index == 0) {
                                BaseRes.drawPng(1728, x + 5, y + 6, 0);
                            } else {
                                BaseRes.drawPng(1726, x + 1, y, 0);
                            }
                        } else {
                            BaseRes.drawPng(icon, x, y, 0);
                            if (index == 0) {
                                BaseRes.drawPng(1728, x + 5, y + 6, 0);
                            } else {
                                BaseRes.drawPng(1726, x + 6, y + 6, 0);
                            }
                        }
                        // Counts of 2 or more add a badge 6 px left of and 8 px above the icon; a
                        // count of 1 shows the icon alone.
                        if (count > 1) {
                            x -= 6;
                            y -= 8;
                            drawBadge(x, y, count);
                        }
                        row++;
                    }
                }
            }
            // Banner text: for kind 0, the label of the city entry's priority followed by its
            // name; for kind 1, event title, task name and task label. Text is empty when the id
            // no longer resolves.
            int bannerHeight = BaseRes.getResHeight(8069, 0);
            int kind = highlightKind;
            String stateText;
            String nameText;
            String prefixText;
            if (kind == 0) {
                int index = WorldData.findHeroIndex(highlightId);
                if (index >= 0) {
                    stateText = WorldData.getLabel(WorldData.getCityPriority(index));
                    nameText = WorldData.getCityName(index);
                } else {
                    nameText = "";
                    stateText = "";
                }
                prefixText = "";
            } else {
                int index;
                if (kind == 1 && (index = WorldData.findTaskIndex(highlightId)) >= 0) {
                    stateText = WorldData.getTaskName(index);
                    prefixText = WorldData.getEventTitle(index);
                    nameText = WorldData.getTaskLabel(index);
                } else {
                    nameText = "";
                    stateText = "";
                    prefixText = "";
                }
            }
            String text = prefixText + stateText + nameText;
            // While the warning flag is 1, localized text 2612 with parameter "1" is appended.
            String shown = highlightWarning == 1
                    ? text + Localizer.getText(2612, "", new String[][]{{"", "1"}}) : text;
            // The banner is painted only when the text is not empty, centred at y 30 with the text
            // centred in the banner's height.
            if (!shown.equals("")) {
                BaseRes.drawPng(8069, (BaseUtil.getScreenW() - BaseRes.getResWidth(8069, 0)) / 2, 30, 0);
                TipPanel.drawOutlinedString(shown, (BaseUtil.getScreenW() - BasePaint.getStringWidth(shown)) / 2,
                        (bannerHeight - BasePaint.getFontHeight()) / 2 + 30, 8321219, 0, 0);
            }
        }
    }

    /**
     * Returns -1, so update() moves straight on to the next handler.
     */
    public static int handleExtraTouch() {
        return -1;
    }
}
