/*
 * Runs a monthly check-in calendar page together with activity-score rewards, keeping every piece
 * of page state in static fields. init (also reached through open and show) resets flags and calls
 * requestData, which queues a request packet. The reply is parsed by loadData, which on an opening
 * switches to scene 82 and calls layout to build rectangles, touch command groups, the calendar
 * menu, sprites and the award bar. Each frame, draw paints through drawPanel and its draw helpers,
 * while handleInput passes touches through update to handlers that queue sign-in, make-up,
 * cumulative or activity-reward packets; their replies arrive in the on*Result methods. tick
 * compares a stored date stamp with today to choose between a full init and a plain data request.
 */
package app.ui2;

import app.ActionSender;
import app.GameFlow;
import app.data.GameSettings;
import app.data.Localizer;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.InfoPanelCache;
import app.net.PacketBuffer;
import app.ui.AchieveScreen;
import app.ui.DialogUi;
import app.ui.TipDialog;

import java.lang.reflect.Array;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollText;
import app.store.TagPanels;

/**
 * Holds only static members, so one page exists at a time. Arrays such as signedDays,
 * cumulativeTargets and awardThresholds stay null until loadData fills them, and the drawing and
 * touch methods read them without checks, which is why drawPanel and update do nothing unless
 * dataState is 0.
 */
public class CheckinPage {
    /**
     * Captured once at class load; showTip compares a tap point with half of these values to
     * decide which way the popup opens.
     */
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static String dailyRewardName;
    /**
     * Read from the data reply and handed to AchieveScreen.sendGainAward when onClaimResult
     * reports success.
     */
    public static long rewardId;
    public static short activityScore;
    public static short year;
    public static byte month;
    /**
     * One-based day of the month for today; drawCalendar subtracts 1 before adding firstWeekday,
     * and layoutCalendar copies it into selectedDay on the first load.
     */
    public static byte todayIndex;
    /**
     * Grid column of day 1. A day maps to cell index day - 1 + firstWeekday, with column index % 7
     * and row index / 7; with firstWeekday 3, day 10 gives index 12, column 5, row 1.
     */
    public static byte firstWeekday;
    public static byte daysInMonth;
    /**
     * Read from the reply just before the signed days and used as the length of signedDays; it is
     * also the total that the cumulative targets are compared against.
     */
    public static byte signCount;
    public static byte[] signedDays;
    public static byte markCount;
    /**
     * Days of the month on which a make-up is allowed; handleCalendarTouch sets canRecheck when
     * the touched day appears here.
     */
    public static byte[] checkedDays;
    /**
     * Parallel to cumulativeTips and cumulativeClaimed, all sized by the same count in loadData; a
     * claimed value of 0 means the reward at that index has not been collected.
     */
    public static byte[] cumulativeTargets;
    public static String[] cumulativeTips;
    public static byte[] cumulativeClaimed;
    /**
     * Copied element by element from awardLabels in layoutAwardBar; its length marks where the
     * week and month badge commands begin inside the CM_ADAWARDNAME group.
     */
    public static String[] awardNames;
    /**
     * Activity-score thresholds, one per award; awardClaimed is parallel to it and is nonzero once
     * that award is taken.
     */
    public static short[] awardThresholds;
    public static String[] awardLabels;
    public static short[] awardClaimed;
    public static int awardY;
    public static int awardStepX;
    public static int awardStartX;
    public static int selectedAward;
    /**
     * Rows of three strings read from the reply; drawActivityList draws element 0 as a name,
     * element 1 in the value column and element 2 in the bonus column. rewardRows has the same
     * shape and gets an extra icon per row.
     */
    public static String[][] degreeRows;
    public static String[][] rewardRows;
    public static short weekActivity;
    public static short weekActivityTarget;
    public static boolean weekHasReward;
    public static String weekRewardName;
    public static short monthActivity;
    public static short monthActivityTarget;
    public static boolean monthHasReward;
    public static String monthRewardName;
    /**
     * Set to -1 by init until a reply arrives, then to the first byte of that reply: 1 makes
     * loadData stop early and show a message, 0 means the full data was read and enables drawPanel
     * and the touch handlers.
     */
    public static byte dataState;
    /**
     * Rectangles here and below are {x, y, width, height} in shorts, produced by layout and
     * layoutCalendar.
     */
    public static short[] headerRect;
    public static short[] gridRect;
    public static int cellW;
    public static int cellH;
    public static int checkY;
    public static int checkGap;
    public static int scale;
    /**
     * Set while the make-up confirmation dialog is up, so handleInput treats the next dialog
     * answer as a make-up decision instead of a plain dismissal.
     */
    public static boolean makeupConfirm = false;
    /**
     * True while the data request of an opening is outstanding; draw, handleInput and
     * layoutCalendar check it, and layout clears it once the page has been laid out.
     */
    public static boolean firstLoad = true;
    /**
     * Set by init so that the next successful loadData switches the scene once and then clears it;
     * later refreshes keep the current scene.
     */
    public static boolean resetNeeded = false;
    /**
     * True only when selectedDay is listed in checkedDays; it decides both the highlight drawn on
     * the selected cell and whether the recheck command opens the confirmation.
     */
    public static boolean canRecheck = false;
    /**
     * Time of the last parsed reply in milliseconds; refreshTimer re-requests once more than 60000
     * ms have passed since it.
     */
    public static long lastRefreshTime = 0L;
    public static short[] topRect;
    public static short[] infoRect;
    /**
     * Set to -1 by init and to 0 once layout runs; draw and handleInput only render and route
     * input in state 0.
     */
    public static int menuState;
    public static short[] activityRect;
    public static short[] rewardRect;
    public static short[] bottomRect;
    public static short[] awardRect;
    /**
     * Colors referenced by index from the draw methods; indexes 0, 1, 2, 3 and 5 are read in this
     * class.
     */
    public static int[] palette = new int[]{16763904, 16745472, 15256943, 10987431, 16745472, 15256943};
    public static String dailyRewardText;
    public static String cumulativeText;
    public static String activityTitle;
    public static String[] cumulativeLabels;
    /**
     * Eight {width, height} pairs of award-bar images, filled in layoutAwardBar; row 0 sets the
     * icon spacing in both layoutAwardBar and drawAwards, and row 4 enters the track's vertical
     * position.
     */
    public static int[][] iconSizes;
    public static String calendarKey;
    /**
     * Ordered to match the seven calendar columns; drawCalendar paints columns 0 and 6 with
     * palette[1] and the rest with palette[2].
     */
    public static String[] weekdayNames;
    /**
     * Outcome of the date check in tick and the flag saveProgress writes into the stored record;
     * tick clears it before saving, so the record it writes carries false.
     */
    public static boolean dataChanged = false;
    /**
     * Starts true and is cleared by the first tick that finds ActionSender ready, so the
     * stored-date check runs once.
     */
    public static boolean loadPending = true;
    /**
     * Text of the popup shown next to a tapped reward; null means no popup, and update clears it
     * on the next pointer position that is not negative.
     */
    public static String tipText;
    public static int tipW;
    public static int tipH;
    public static int tipX;
    public static int tipY;
    /**
     * Week/month panel and badge geometry set by layoutAwardBar; drawAwards recomputes the week
     * badge fields from weekBadgeRes every frame but uses the month values as stored.
     */
    public static int weekPanelX;
    public static int weekPanelY;
    public static int weekPanelW;
    public static int weekPanelH;
    public static int weekBadgeRes;
    public static int weekBadgeW;
    public static int weekBadgeH;
    public static int weekBadgeCx;
    public static int weekBadgeY;
    public static int monthBadgeRes;
    public static int monthBadgeW;
    public static int monthBadgeH;
    public static int monthBadgeCx;
    public static int monthBadgeY;
    /**
     * Set by loadData when any cumulative reward or activity award is reached but unclaimed;
     * exposed through hasRewardHintValue.
     */
    public static boolean hasRewardHint = false;
    /**
     * Index of the selected tab in the lable_menu tag panel, stored by openActiveMenu and read by
     * layoutMenu.
     */
    public static byte menuIndex;
    /**
     * Becomes 1 after the check item of the calendar menu is chosen and 2 after the recheck item;
     * handleCalendarTouch acts on it when called with action 2.
     */
    public static byte checkinState;
    /**
     * Counts tick calls so that the body runs on every third call.
     */
    public static int tickCount = 0;
    /**
     * One-based day picked on the calendar; it is the day sent by requestMakeup.
     */
    public static int selectedDay = 0;
    /**
     * Each entry is passed to TagPanels.addStyledItem by setupMenu, giving one tab per entry.
     */
    public static final short[][] menuItems = new short[][]{{642, 642}};

    static {
        BasePaint.getFontHeight();
        int dialogWidth = TipDialog.dialogWidth;
        // Derived from the screen width, for example 480 * 5 / 240 = 10; init recomputes it from
        // the dialog design width.
        CheckinPage.scale = CheckinPage.screenWidth * 5 / 240;
        TipDialog.computeSize(8);
        BasePaint.getFontHeight();
        // Each name is looked up once by text id, with the second argument as the fallback handed
        // to Localizer.
        CheckinPage.weekdayNames = new String[]{Localizer.getText(2755, "di_\u661f\u671f\u65e5", null),
                Localizer.getText(2749, "di_\u661f\u671f\u4e00", null),
                Localizer.getText(2750, "di_\u661f\u671f\u4e8c", null),
                Localizer.getText(2751, "di_\u661f\u671f\u4e09", null),
                Localizer.getText(2752, "di_\u661f\u671f\u56db", null),
                Localizer.getText(2753, "di_\u661f\u671f\u4e94", null),
                Localizer.getText(2754, "di_\u661f\u671f\u516d", null)};
    }

    /**
     * Resets the page flags and sends the data request; nothing is laid out here, because layout
     * runs from loadData when the reply comes. The loading argument becomes firstLoad and decides
     * whether a notice is shown.
     */
    public static void init(boolean loading) {
        int bannerX = DialogUi.bannerX;
        int bannerHeight = DialogUi.bannerHeight;
        int bannerY = DialogUi.bannerY;
        CheckinPage.scale = DialogUi.getDesignWidth() * 5 / 240;
        // Keeps drawPanel and the touch handlers idle until loadData stores a new state.
        CheckinPage.dataState = -1;
        CheckinPage.menuState = -1;
        CheckinPage.makeupConfirm = false;
        // Makes the coming reply switch to the page scene.
        CheckinPage.resetNeeded = true;
        CheckinPage.canRecheck = false;
        CheckinPage.requestData(loading);
    }

    /** Opens the check-in page (scene 82 once its data arrives): the callers' name for init. */
    public static void open(boolean loading) {
        init(loading);
    }

    /**
     * Same entry as open and init.
     */
    public static void show(boolean loading) {
        init(loading);
    }

    /**
     * Per-frame paint; sets the large font first and restores the default at the end.
     */
    public static void draw() {
        BasePaint.setFont(-1, DialogUi.largeFontSize);
        // Outside scene 6 the saved background is redrawn before the page.
        if(GameFlow.getScene() != 6) {
            DialogUi.drawBakBuf();
        }

        // A raised busyFlag is handled once: it is cleared and DialogUi.onLayout reruns over the
        // full screen with the color pair for the current menu state.
        if(DialogUi.busyFlag) {
            DialogUi.busyFlag = false;
            DialogUi.onLayout(DialogUi.colorTable[DialogUi.getMenuState()][0], DialogUi.colorTable[DialogUi.getMenuState()][1], 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        }

        if(CheckinPage.menuState == 0) {
            // Returning here while the first load is pending also skips the tip dialog and the
            // font reset below.
            if(CheckinPage.firstLoad) {
                return;
            }
            CheckinPage.drawPanel();
        }

        // Drawn after the panel so the dialog overlays it.
        if(TipDialog.isTipVisible()) {
            TipDialog.drawTip();
        }

        BasePaint.resetDefaultFont();
    }

    /**
     * Advances the activity panel scroll and the tab panel input, then records the selected tab;
     * the action argument is not read and the result is always -1.
     */
    public static int openActiveMenu(int action) {
        InfoPanelCache.updatePanelScroll("activedegree");
        TagPanels.handleInput("lable_menu", 2);
        CheckinPage.menuIndex = ((byte)TagPanels.getSelectedIndex("lable_menu"));
        return -1;
    }

    /**
     * Called from update with the action from TipDialog.update: action 0 processes a cell touch
     * and a calendar menu selection, and action 2 carries out the chosen command. Returns 0 only
     * when action 2 meets checkinState 1 or 2.
     */
    public static int handleCalendarTouch(int action) {
        if(action == 0) {
            // Commands in CM_CALENDARNAME were added for days 0 to daysInMonth - 1, so the touched
            // index plus one is the day of the month.
            int touched = CommandGroupTable.handleTouch("CM_CALENDARNAME");
            if(touched >= 0) {
                // Recomputed on every touch by a scan of checkedDays; with selectedDay 5 and
                // checkedDays {3, 5}, canRecheck ends true, while with {3, 4} it stays false.
                CheckinPage.canRecheck = false;
                CheckinPage.selectedDay = touched + 1;
                int i = 0;
                while(i < CheckinPage.checkedDays.length) {
                    if(CheckinPage.checkedDays[i] == CheckinPage.selectedDay) {
                        CheckinPage.canRecheck = true;
                    }

                    ++i;
                }
            }

            // The selected menu key is compared against the group name plus the suffixes used in
            // layoutCalendar, so those suffixes must stay in step.
            MenuBuffer.runMenu("CM_PAINT_CALENDAR_CHECKANDRECHECK", 3);
            String item = MenuBuffer.getItem("CM_PAINT_CALENDAR_CHECKANDRECHECK", MenuBuffer.getSelected("CM_PAINT_CALENDAR_CHECKANDRECHECK"));
            if(item.equals("CM_PAINT_CALENDAR_CHECKANDRECHECKcheck")) {
                CheckinPage.checkinState = 1;
            } else if(item.equals("CM_PAINT_CALENDAR_CHECKANDRECHECKrecheck")) {
                CheckinPage.checkinState = 2;
            }
        }

        if(action == 2) {
            byte state = CheckinPage.checkinState;
            if(state == 1) {
                // The sign-in request goes out whichever day is selected.
                CheckinPage.requestSign();
            } else {
                if(state != 2) {
                    return -1;
                }
                // An allowed day opens a confirmation and sets makeupConfirm; the make-up packet
                // itself is sent from handleInput after the user answers.
                if(CheckinPage.canRecheck) {
                    CheckinPage.makeupConfirm = true;
                    TipDialog.showMessage(Localizer.getText(2761, "di_\u8865\u7b7e\u6d88\u8017", null), 0);
                    TipDialog.setVisible(true);
                } else {
                    TipDialog.showMessage(Localizer.getText(2760, "di_\u8865\u7b7e\u65e5\u671f\u4e0d\u5408\u6cd5", null), 0);
                }
            }

            return 0;
        }

        return -1;
    }

    /**
     * Paints the weekday header, the empty grid, the month's day cells, today's marker, the signed
     * marks, the day numbers, the recheck highlight and finally the check/recheck menu, each later
     * layer covering the earlier ones.
     */
    public static void drawCalendar() {
        // The header image width is also used to center the day numbers in their cells.
        int headerWidth = BaseRes.getResWidth(850, 0);
        int headerHeight = BaseRes.getResHeight(850, 0);
        for(int i = 0; i < 7; ++i) {
            BaseRes.drawPng(850, CheckinPage.headerRect[0] + (CheckinPage.cellW + 1) * i, CheckinPage.headerRect[1], 0);
            if(i != 0 && i != 6) {
                BasePaint.setColor(CheckinPage.palette[2]);
            } else {
                BasePaint.setColor(CheckinPage.palette[1]);
            }

            BasePaint.drawString(CheckinPage.weekdayNames[i], CheckinPage.headerRect[0] + (CheckinPage.cellW + 1) * i + (headerWidth - BasePaint.getStringWidth(CheckinPage.weekdayNames[i])) / 2, CheckinPage.headerRect[1] + (headerHeight - BasePaint.getFontHeight()) / 2, 0);
        }

        // The sixth row is only drawn in columns 0 and 1: the largest cell index a month can reach
        // is 30 + 6 = 36, which is row 5, column 1.
        for(int col = 0; col < 7; ++col) {
            for(int row = 0; row < 6; ++row) {
                if(col <= 1 || row != 5) {
                    BaseRes.drawPng(849, CheckinPage.gridRect[0] + (CheckinPage.cellW + 1) * col, CheckinPage.gridRect[1] + (CheckinPage.cellH + 1) * row, 0);
                }
            }
        }

        // Each day cell uses the same index formula as the touch commands in layoutCalendar, so
        // drawing and hit-testing line up.
        for(int day = 1; day <= CheckinPage.daysInMonth; ++day) {
            int index = day - 1 + CheckinPage.firstWeekday;
            BaseRes.drawPng(851, CheckinPage.gridRect[0] + (CheckinPage.cellW + 1) * (index % 7), CheckinPage.gridRect[1] + index / 7 * (CheckinPage.cellH + 1), 0);
        }

        // Today's cell is drawn again with the header image on top of its day cell.
        BaseRes.drawPng(850, CheckinPage.gridRect[0] + (CheckinPage.cellW + 1) * ((CheckinPage.todayIndex - 1 + CheckinPage.firstWeekday) % 7), CheckinPage.gridRect[1] + (CheckinPage.cellH + 1) * ((CheckinPage.todayIndex - 1 + CheckinPage.firstWeekday) / 7), 0);

        // Offsets that center the sign mark image inside a day cell, half the size difference on
        // each axis.
        int markOffsetX = (BaseRes.getResWidth(851, 0) - BaseRes.getResWidth(650, 0)) / 2;
        int markOffsetY = (BaseRes.getResHeight(851, 0) - BaseRes.getResHeight(650, 0)) / 2;
        // One mark per signed day, placed with the cell formula plus the centering offsets.
        for(int i = 0; i < CheckinPage.signedDays.length; ++i) {
            BaseRes.drawPng(650, CheckinPage.gridRect[0] + (CheckinPage.cellW + 1) * ((CheckinPage.signedDays[i] - 1 + CheckinPage.firstWeekday) % 7) + markOffsetX, CheckinPage.gridRect[1] + (CheckinPage.cellH + 1) * ((CheckinPage.signedDays[i] - 1 + CheckinPage.firstWeekday) / 7) + markOffsetY, 0);
        }

        // Each number is measured first and then drawn horizontally centered on the header image
        // width, 5 pixels below the cell top.
        for(int day = 1; day <= CheckinPage.daysInMonth; ++day) {
            int index = day - 1;
            if((CheckinPage.firstWeekday + index) % 7 == 0) {
                // first call only measures the number's width
                int numberWidth = TipDialog.drawNumber(12, day, -1, 0, 0, false);
                if(day < 10) {
                    TipDialog.drawNumber(12, day, -1, CheckinPage.gridRect[0] + (headerWidth - numberWidth) / 2, CheckinPage.gridRect[1] + (index + CheckinPage.firstWeekday) / 7 * (CheckinPage.cellH + 1) + 5, true);
                } else {
                    TipDialog.drawNumber(12, day, -1, CheckinPage.gridRect[0] + (headerWidth - numberWidth) / 2, CheckinPage.gridRect[1] + (index + CheckinPage.firstWeekday) / 7 * (CheckinPage.cellH + 1) + 5, true);
                }
            } else {
                int numberWidth = TipDialog.drawNumber(12, day, -1, 0, 0, false);
                if(day < 10) {
                    int cellX = CheckinPage.gridRect[0] + (CheckinPage.cellW + 1) * ((index + CheckinPage.firstWeekday) % 7);
                    TipDialog.drawNumber(12, day, -1, (headerWidth - numberWidth) / 2 + cellX, CheckinPage.gridRect[1] + (index + CheckinPage.firstWeekday) / 7 * (CheckinPage.cellH + 1) + 5, true);
                } else {
                    int cellX = CheckinPage.gridRect[0] + (CheckinPage.cellW + 1) * ((index + CheckinPage.firstWeekday) % 7);
                    TipDialog.drawNumber(12, day, -1, (headerWidth - numberWidth) / 2 + cellX, CheckinPage.gridRect[1] + (index + CheckinPage.firstWeekday) / 7 * (CheckinPage.cellH + 1) + 5, true);
                }
            }
        }

        // The highlight follows selectedDay only while that day allows a make-up.
        if(CheckinPage.canRecheck) {
            BaseRes.drawPng(852, CheckinPage.gridRect[0] + (CheckinPage.cellW + 1) * ((CheckinPage.selectedDay - 1 + CheckinPage.firstWeekday) % 7), CheckinPage.gridRect[1] + (CheckinPage.cellH + 1) * ((CheckinPage.selectedDay - 1 + CheckinPage.firstWeekday) / 7), 0);
        }

        MenuBuffer.drawMenu("CM_PAINT_CALENDAR_CHECKANDRECHECK", true, true);
    }

    /**
     * Draws the daily reward text, one box per cumulative target with an icon for its state and a
     * count label, and the section title above the boxes.
     */
    public static void drawCumulative() {
        BasePaint.setColor(CheckinPage.palette[0]);
        BasePaint.drawStringRect(CheckinPage.dailyRewardText, CheckinPage.infoRect[0] + 10, CheckinPage.rewardRect[1], CheckinPage.infoRect[0] + 10, CheckinPage.rewardRect[1], CheckinPage.rewardRect[2] - 20, CheckinPage.rewardRect[3] - 20);
        BasePaint.setColor(CheckinPage.palette[5]);
        int boxWidth = BaseRes.getResWidth(7965, 0);
        int boxHeight = BaseRes.getResHeight(7965, 0);
        // The label baseline sits below the state icon: icon height plus 5 from the box top, then
        // centered in what is left. For a box 100 high, an icon 40 high and font height 20 this
        // gives checkY + 45 + 17 = checkY + 62.
        int labelY = CheckinPage.checkY + 5 + BaseRes.getResHeight(926, 0) + (boxHeight - BaseRes.getResHeight(926, 0) - 5 - BasePaint.getFontHeight()) / 2;
        for(int i = 0; i < CheckinPage.cumulativeTargets.length; ++i) {
            BaseRes.drawPng(7965, CheckinPage.rewardRect[0] + CheckinPage.checkGap + (CheckinPage.checkGap + boxWidth) * i, CheckinPage.checkY, 0);
            // Three icon states: claimed, reached but unclaimed (which also draws the animated
            // sprite created in layoutCumulative), and not yet reached.
            if(CheckinPage.cumulativeClaimed[i] != 0) {
                BaseRes.drawPng(925, CheckinPage.rewardRect[0] + CheckinPage.checkGap + (CheckinPage.checkGap + boxWidth) * i + 5, CheckinPage.checkY + 5, 0);
            } else if(CheckinPage.cumulativeClaimed[i] == 0 && CheckinPage.signCount >= CheckinPage.cumulativeTargets[i]) {
                BaseRes.drawPng(33, CheckinPage.rewardRect[0] + CheckinPage.checkGap + (CheckinPage.checkGap + boxWidth) * i + 5, CheckinPage.checkY + 5, 0);
                BaseRes.drawSprite("ljlibao" + i, 0);
            } else {
                BaseRes.drawPng(926, CheckinPage.rewardRect[0] + CheckinPage.checkGap + (CheckinPage.checkGap + boxWidth) * i + 5, CheckinPage.checkY + 5, 0);
            }

            int labelX = CheckinPage.rewardRect[0] + CheckinPage.checkGap + (CheckinPage.checkGap + boxWidth) * i + (boxWidth - BasePaint.getStringWidth(CheckinPage.cumulativeLabels[i])) / 2;
            int labelX2 = CheckinPage.rewardRect[0] + CheckinPage.checkGap + (CheckinPage.checkGap + boxWidth) * i + (boxWidth - BasePaint.getStringWidth(CheckinPage.cumulativeLabels[i])) / 2;
            BasePaint.drawStringRect(CheckinPage.cumulativeLabels[i], labelX, labelY, labelX2, labelY, CheckinPage.rewardRect[2] - 20, CheckinPage.rewardRect[3] - 20);
        }

        BasePaint.setColor(CheckinPage.palette[0]);
        String title = Localizer.getText(2461, "di_\u7d2f\u8ba1\u7b7e\u5230", null) + Localizer.getText(2458, "di_\u6d3b\u8dc3\u5956\u52b1", null);
        // The title's wrapped height lifts it so its bottom ends 5 pixels above the boxes.
        int titleHeight = TipDialog.measureWrappedHeight(title, CheckinPage.infoRect[2]);
        BasePaint.drawStringRect(title, CheckinPage.infoRect[0] + 10, CheckinPage.checkY - 5 - titleHeight, CheckinPage.infoRect[0] + 10, CheckinPage.checkY - 5 - titleHeight, CheckinPage.infoRect[2], CheckinPage.rewardRect[3] - 20);
    }

    /**
     * Draws nothing until data is loaded; otherwise paints the frame, the left calendar column,
     * the right activity column and, last, the popup tip so it sits above everything.
     */
    public static void drawPanel() {
        if(CheckinPage.dataState != 0) {
            return;
        }

        TipDialog.drawFrame(CheckinPage.topRect[0], CheckinPage.topRect[1], CheckinPage.topRect[2], CheckinPage.topRect[3], 644);
        DialogUi.drawClippedPng(CheckinPage.infoRect[0], CheckinPage.infoRect[1], CheckinPage.infoRect[2], CheckinPage.infoRect[3]);
        BasePaint.setColor(CheckinPage.palette[0]);
        // The title is the year and month numbers, each followed by a localized text.
        String title = (int)CheckinPage.year + Localizer.getText(2762, "di_\u5e74", null) + (int)CheckinPage.month + Localizer.getText(2763, "di_\u6708", null);
        BasePaint.drawStringRect(title, CheckinPage.infoRect[0] + 10, CheckinPage.infoRect[1] + 5, CheckinPage.infoRect[0] + 5, CheckinPage.infoRect[1] + 5, CheckinPage.infoRect[2] - 20, CheckinPage.infoRect[3] - 10);
        // Right-aligned 10 pixels inside the info panel on the title row.
        BasePaint.drawString(CheckinPage.cumulativeText, CheckinPage.infoRect[0] + CheckinPage.infoRect[2] - BasePaint.getStringWidth(CheckinPage.cumulativeText) - 10, CheckinPage.infoRect[1] + 5, 0);
        CheckinPage.drawCalendar();
        CheckinPage.drawCumulative();
        DialogUi.drawClippedPng(CheckinPage.bottomRect[0], CheckinPage.bottomRect[1], CheckinPage.bottomRect[2], CheckinPage.bottomRect[3]);
        String heading = Localizer.getText(2463, "di_\u4e2a\u4eba\u6d3b\u8dc3\u5ea6", null);
        // Centered over the right column but placed on the left column's title row.
        BasePaint.drawString(heading, CheckinPage.bottomRect[0] + (CheckinPage.bottomRect[2] - BasePaint.getStringWidth(heading)) / 2, CheckinPage.infoRect[1] + 5, 0);
        CheckinPage.drawActivityList();
        CheckinPage.drawAwards();
        BasePaint.setColor(CheckinPage.palette[0]);
        // The popup set by showTip is drawn inside a framed box with a 10 pixel inset.
        if(CheckinPage.tipText != null) {
            TipDialog.drawFramedBox(22, CheckinPage.tipX, CheckinPage.tipY, CheckinPage.tipW, CheckinPage.tipH);
            BasePaint.setColor(16777215);
            BasePaint.drawStrRect(CheckinPage.tipText, CheckinPage.tipX + 10, CheckinPage.tipY + 10, CheckinPage.tipX + 10, CheckinPage.tipY + 10, CheckinPage.tipW - 20, CheckinPage.tipH - 20, 2);
        }
    }

    public static boolean hasRewardHintValue() {
        return CheckinPage.hasRewardHint;
    }

    /**
     * Must run after loadData and after layout has set the rectangles, because it derives the
     * award positions, badge choices and touch commands that drawAwards and handleAwardTap read.
     */
    public static void layoutAwardBar() {
        CheckinPage.awardY = CheckinPage.awardRect[1] + CheckinPage.awardRect[3] + 60;
        CheckinPage.selectedAward = 0;
        CheckinPage.activityTitle = Localizer.getText(2459, "di_\u5f53\u524d\u6d3b\u8dc3\u5206", null) + (int)CheckinPage.activityScore;
        TipDialog.measureWrappedHeight(CheckinPage.activityTitle, CheckinPage.rewardRect[2] - 20);
        CheckinPage.awardNames = new String[CheckinPage.awardThresholds.length];
        int i = 0;
        while(i < CheckinPage.awardThresholds.length) {
            CheckinPage.awardNames[i] = CheckinPage.awardLabels[i];
            ++i;
        }

        // Eight rows of two ints, created through reflection.
        CheckinPage.iconSizes = (int[][]) Array.newInstance(Integer.TYPE, new int[]{8, 2});
        CheckinPage.iconSizes[0][0] = BaseRes.getResWidth(934, 0);
        CheckinPage.iconSizes[0][1] = BaseRes.getResHeight(934, 0);
        CheckinPage.iconSizes[1][0] = BaseRes.getResWidth(637, 0);
        CheckinPage.iconSizes[1][1] = BaseRes.getResHeight(637, 0);
        CheckinPage.iconSizes[2][0] = BaseRes.getResWidth(646, 0);
        CheckinPage.iconSizes[2][1] = BaseRes.getResHeight(646, 0);
        CheckinPage.iconSizes[3][0] = BaseRes.getResWidth(647, 0);
        CheckinPage.iconSizes[3][1] = BaseRes.getResHeight(647, 0);
        CheckinPage.iconSizes[4][0] = BaseRes.getResWidth(648, 0);
        CheckinPage.iconSizes[4][1] = BaseRes.getResHeight(648, 0);
        CheckinPage.iconSizes[5][0] = BaseRes.getResWidth(639, 0);
        CheckinPage.iconSizes[5][1] = BaseRes.getResHeight(639, 0);
        CheckinPage.iconSizes[6][0] = BaseRes.getResWidth(640, 0);
        CheckinPage.iconSizes[6][1] = BaseRes.getResHeight(640, 0);
        CheckinPage.iconSizes[7][0] = BaseRes.getResWidth(636, 0);
        CheckinPage.iconSizes[7][1] = BaseRes.getResHeight(636, 0);
        // Spreads thresholds.length + 1 icon widths over the award rectangle with
        // thresholds.length + 2 gaps. Width 400, icon width 50 and 5 awards give a gap of (400 -
        // 300) / 7 = 14 and a step of 64, and the first award starts one gap plus one step from
        // the left edge.
        int gap = (CheckinPage.awardRect[2] - CheckinPage.iconSizes[0][0] * (CheckinPage.awardThresholds.length + 1)) / (CheckinPage.awardThresholds.length + 2);
        CheckinPage.awardStepX = CheckinPage.iconSizes[0][0] + gap;
        CheckinPage.awardStartX = CheckinPage.awardRect[0] + gap + CheckinPage.awardStepX;
        // Removing the old group first keeps repeated layouts from stacking duplicate commands.
        CommandGroupTable.removeGroup("CM_ADAWARDNAME", true);
        if(CommandGroupTable.addGroup("CM_ADAWARDNAME") == 0) {
            // Award commands take indexes 0 to thresholds.length - 1 and the week and month badges
            // are appended after them, which is the order handleAwardTap decodes.
            int index = 0;
            while(index < CheckinPage.awardThresholds.length) {
                String key = "CM_ADAWARDNAME" + index;
                CommandTable.addCommandValues(key, CheckinPage.iconSizes[0][0], CheckinPage.iconSizes[0][1]);
                CommandGroupTable.addCommand("CM_ADAWARDNAME", key, CheckinPage.awardStartX + CheckinPage.awardStepX * index, CheckinPage.awardY - 20);
                ++index;
            }
        }

        CheckinPage.weekPanelX = CheckinPage.awardRect[0];
        CheckinPage.weekPanelY = CheckinPage.awardY + 85;
        CheckinPage.weekPanelW = CheckinPage.awardRect[2];
        CheckinPage.weekPanelH = 88;
        // The badge image is chosen by state: reward taken, target reached, or neither; the month
        // badge below follows the same rule.
        CheckinPage.weekBadgeRes = 12261;
        if(CheckinPage.weekHasReward) {
            CheckinPage.weekBadgeRes = 12263;
        } else if(CheckinPage.weekActivity >= CheckinPage.weekActivityTarget) {
            CheckinPage.weekBadgeRes = 12262;
        }

        CheckinPage.weekBadgeW = BaseRes.getResWidth(CheckinPage.weekBadgeRes, 0);
        CheckinPage.weekBadgeH = BaseRes.getResHeight(CheckinPage.weekBadgeRes, 0);
        // Badge centers sit 90 pixels in from the left and right ends of the panel, with their
        // bottoms 60 pixels below its top.
        CheckinPage.weekBadgeCx = CheckinPage.weekPanelX + 90;
        CheckinPage.weekBadgeY = CheckinPage.weekPanelY + 60 - CheckinPage.weekBadgeH;
        CommandTable.addCommandValues("CM_ADAWARDNAMEweek", CheckinPage.weekBadgeW, CheckinPage.weekBadgeH);
        CommandGroupTable.addCommand("CM_ADAWARDNAME", "CM_ADAWARDNAMEweek", CheckinPage.weekBadgeCx - CheckinPage.weekBadgeW / 2, CheckinPage.weekBadgeY);

        CheckinPage.monthBadgeRes = 12264;
        if(CheckinPage.monthHasReward) {
            CheckinPage.monthBadgeRes = 12266;
        } else if(CheckinPage.monthActivity >= CheckinPage.monthActivityTarget) {
            CheckinPage.monthBadgeRes = 12265;
        }

        CheckinPage.monthBadgeW = BaseRes.getResWidth(CheckinPage.monthBadgeRes, 0);
        CheckinPage.monthBadgeH = BaseRes.getResHeight(CheckinPage.monthBadgeRes, 0);
        CheckinPage.monthBadgeCx = CheckinPage.weekPanelX + CheckinPage.weekPanelW - 90;
        CheckinPage.monthBadgeY = CheckinPage.weekPanelY + 60 - CheckinPage.monthBadgeH;
        CommandTable.addCommandValues("CM_ADAWARDNAMEmonth", CheckinPage.monthBadgeW, CheckinPage.monthBadgeH);
        CommandGroupTable.addCommand("CM_ADAWARDNAME", "CM_ADAWARDNAMEmonth", CheckinPage.monthBadgeCx - CheckinPage.monthBadgeW / 2, CheckinPage.monthBadgeY);
    }

    /**
     * Builds the header and grid rectangles, the cell size, one touch command per day and the
     * two-item check/recheck menu; drawCalendar depends on the rectangles and cell size set here.
     */
    public static void layoutCalendar() {
        BaseRes.getResWidth(849, 0);
        int headerHeight = BaseRes.getResHeight(849, 0) + 1;
        CheckinPage.headerRect = new short[]{(short)(CheckinPage.activityRect[0] + 2), CheckinPage.activityRect[1], CheckinPage.activityRect[2], (short)headerHeight};
        int rowHeight = BaseRes.getResHeight(851, 0) + 1;
        // The grid starts one pixel below the header and spans six rows of day-cell height plus
        // one.
        CheckinPage.gridRect = new short[]{CheckinPage.headerRect[0], (short)(CheckinPage.headerRect[1] + headerHeight + 1), CheckinPage.headerRect[2], (short)(rowHeight * 6)};
        if(CheckinPage.firstLoad) {
            CheckinPage.selectedDay = CheckinPage.todayIndex;
        }

        CheckinPage.cellW = BaseRes.getResWidth(851, 0);
        CheckinPage.cellH = BaseRes.getResHeight(851, 0);
        // The group is rebuilt on each layout because daysInMonth and firstWeekday change between
        // months.
        CommandGroupTable.removeGroup("CM_CALENDARNAME", true);
        if(CommandGroupTable.addGroup("CM_CALENDARNAME") == 0) {
            int day = 0;
            while(day < CheckinPage.daysInMonth) {
                CheckinPage.calendarKey = "CM_CALENDARNAME" + day;
                CommandTable.addCommandValues(CheckinPage.calendarKey, CheckinPage.cellW, CheckinPage.cellH);
                CommandGroupTable.addCommand("CM_CALENDARNAME", CheckinPage.calendarKey, CheckinPage.gridRect[0] + ((CheckinPage.cellW + 1) * ((day + CheckinPage.firstWeekday) % 7)), CheckinPage.gridRect[1] + ((CheckinPage.cellH + 1) * ((CheckinPage.firstWeekday + day) / 7)));
                ++day;
            }
        }

        // Both items are right-aligned at the grid's bottom edge: with an item width of 60, check
        // sits at right - 160 and recheck at right - 80, leaving 20 pixels between them.
        MenuBuffer.removeMenu("CM_PAINT_CALENDAR_CHECKANDRECHECK", true);
        int itemWidth = TipDialog.getItemWidth(40);
        if(MenuBuffer.addGroup("CM_PAINT_CALENDAR_CHECKANDRECHECK") == 0) {
            CommandBuffer.add("CM_PAINT_CALENDAR_CHECKANDRECHECK" + "check", 40, 634, 634, "\u7b7e\u5230", itemWidth);
            MenuBuffer.addPositionedItem("CM_PAINT_CALENDAR_CHECKANDRECHECK", "CM_PAINT_CALENDAR_CHECKANDRECHECK" + "check", CheckinPage.infoRect[0] + CheckinPage.infoRect[2] - 40 - itemWidth * 2, CheckinPage.gridRect[1] + CheckinPage.gridRect[3] + 2 - headerHeight);
            CommandBuffer.add("CM_PAINT_CALENDAR_CHECKANDRECHECK" + "recheck", 40, 638, 638, "\u8865\u7b7e", itemWidth);
            MenuBuffer.addPositionedItem("CM_PAINT_CALENDAR_CHECKANDRECHECK", "CM_PAINT_CALENDAR_CHECKANDRECHECK" + "recheck", CheckinPage.infoRect[0] + CheckinPage.infoRect[2] - 20 - itemWidth, CheckinPage.gridRect[1] + CheckinPage.gridRect[3] + 2 - headerHeight);
        }
    }

    /**
     * Builds the cumulative texts and labels, the box spacing, the touch commands and one sprite
     * per target; drawCumulative and updateCumulative rely on all of these.
     */
    public static void layoutCumulative() {
        BasePaint.setFont(-1, DialogUi.largeFontSize);
        CheckinPage.dailyRewardText = Localizer.getText(2460, "di_\u6bcf\u65e5\u7b7e\u5230\u5956\u52b1", null) + CheckinPage.dailyRewardName;
        CheckinPage.cumulativeText = Localizer.getText(2461, "di_\u7d2f\u8ba1\u7b7e\u5230", null) + (int)CheckinPage.signCount + Localizer.getText(2462, "di_\u5355\u5b57\u6b21", null);
        CheckinPage.cumulativeLabels = new String[CheckinPage.cumulativeTargets.length];
        int i = 0;
        while(i < CheckinPage.cumulativeTargets.length) {
            CheckinPage.cumulativeLabels[i] = (int)CheckinPage.cumulativeTargets[i] + Localizer.getText(2462, "di_\u5355\u5b57\u6b21", null);
            ++i;
        }

        int boxWidth = BaseRes.getResWidth(7965, 0);
        int boxHeight = BaseRes.getResHeight(7965, 0);
        // Even spacing with one more gap than boxes: width 400 and four boxes of 80 give (400 -
        // 320) / 5 = 16, so box i starts at x + 16 + 96 * i.
        CheckinPage.checkGap = (CheckinPage.rewardRect[2] - CheckinPage.cumulativeLabels.length * boxWidth) / (CheckinPage.cumulativeLabels.length + 1);
        CommandGroupTable.removeGroup("CM_CHECKAWARDNAME", true);
        if(CommandGroupTable.addGroup("CM_CHECKAWARDNAME") == 0) {
            // Boxes sit 15 pixels above the bottom of the bottom rectangle.
            CheckinPage.checkY = CheckinPage.bottomRect[1] + CheckinPage.bottomRect[3] - boxHeight - 15;
            int index = 0;
            while(index < CheckinPage.cumulativeTargets.length) {
                String key = "CM_CHECKAWARDNAME" + index;
                CommandTable.addCommandValues(key, boxWidth, boxHeight);
                CommandGroupTable.addCommand("CM_CHECKAWARDNAME", key, CheckinPage.rewardRect[0] + CheckinPage.checkGap + ((CheckinPage.checkGap + boxWidth) * index), CheckinPage.checkY);
                ++index;
            }
        }

        // Sprites are cleared and recreated per target, centered horizontally on the box and
        // vertically on the state icon area.
        i = 0;
        while(i < CheckinPage.cumulativeTargets.length) {
            BaseRes.clearSprite("ljlibao" + i, false);
            BaseRes.newSprite("ljlibao" + i, 8845, CheckinPage.rewardRect[0] + CheckinPage.checkGap + ((CheckinPage.checkGap + boxWidth) * i) + (boxWidth / 2), CheckinPage.checkY + 5 + (BaseRes.getResHeight(926, 0) / 2));
            BaseRes.playSprite("ljlibao" + i, 1, -1);
            ++i;
        }

        BasePaint.resetDefaultFont();
    }

    /**
     * Computes all page rectangles from the dialog layout and, when data is loaded, runs the
     * sub-layouts that depend on them; clearing firstLoad at the end lets draw and handleInput
     * proceed.
     */
    public static void layout() {
        CheckinPage.menuState = 0;
        short[] dialogRect = DialogUi.computeDialogLayout();
        // Seven header tiles plus one-pixel gaps set the calendar column width.
        int calendarWidth = (BaseRes.getResWidth(850, 0) + 1) * 7;
        CheckinPage.topRect = dialogRect;

        CheckinPage.infoRect = new short[]{(short)(CheckinPage.topRect[0] + 20), (short)(CheckinPage.topRect[1] + DialogUi.topY + 10), (short)(calendarWidth + 10), (short)((CheckinPage.topRect[3] - 30) - DialogUi.topY)};
        // Splits the left column into five units after 55 pixels of margins: a height of 355 gives
        // 60, so the activity rectangle is 180 tall and the reward rectangle 140 tall, starting 15
        // pixels above the activity bottom.
        int rowHeight = (CheckinPage.infoRect[3] - 45 - 10) / 5;
        CheckinPage.activityRect = new short[]{(short)(CheckinPage.infoRect[0] + 5), (short)(CheckinPage.infoRect[1] + 35), (short)calendarWidth, (short)(rowHeight * 3)};
        CheckinPage.rewardRect = new short[]{(short)(CheckinPage.infoRect[0] + 5), (short)(CheckinPage.activityRect[1] + CheckinPage.activityRect[3] + 5 - 20), (short)calendarWidth, (short)(rowHeight * 2 + 20)};
        // The right column fills the dialog width left over after the calendar column, less 45
        // pixels.
        CheckinPage.bottomRect = new short[]{(short)(CheckinPage.infoRect[0] + CheckinPage.infoRect[2] + 5), CheckinPage.infoRect[1], (short)(((CheckinPage.topRect[2] - CheckinPage.infoRect[2]) - 40) - 5), CheckinPage.infoRect[3]};
        CheckinPage.awardRect = new short[]{(short)(CheckinPage.infoRect[0] + CheckinPage.infoRect[2] + 10), (short)(CheckinPage.infoRect[1] + 35), (short)(((CheckinPage.topRect[2] - CheckinPage.infoRect[2]) - 40) - 15), (short)(rowHeight * 3 - 70)};
        // The sub-layouts read parsed arrays, so they only run after a full reply; when dataState
        // is 1 only the rectangles are set.
        if(CheckinPage.dataState == 0) {
            CheckinPage.layoutCalendar();
            CheckinPage.layoutCumulative();
            CheckinPage.setupMenu(CheckinPage.activityRect[3]);
            CheckinPage.layoutAwardBar();
        }

        DialogUi.releaseResources();
        CheckinPage.firstLoad = false;
    }

    /**
     * The body runs on every third call, and the stored-date check only once after ActionSender
     * becomes ready.
     */
    public static void tick() {
        if(++CheckinPage.tickCount < 3) {
            return;
        }

        CheckinPage.tickCount = 0;
        if(ActionSender.ready && CheckinPage.loadPending) {
            CheckinPage.tickCount = 0;
            CheckinPage.loadPending = false;
            int savedYear;
            int savedMonth;
            int savedDay;
            boolean savedFlag;
            // Reads a stored year, month, day and flag from record 1 in the same order
            // saveProgress writes them; a missing store or record leaves all four at zero or
            // false.
            if(BaseIO.isRmsExist("king_activedegree")) {
                BaseIO.openRms("king_activedegree");
                byte[] record;
                if(BaseIO.isRecordExist("king_activedegree", 1)
                        && (record = BaseIO.getRecord("king_activedegree", 1)) != null) {
                    BaseIO.openDis(record, "king_activedegree");
                    savedYear = BaseIO.readInt("king_activedegree");
                    savedMonth = BaseIO.readInt("king_activedegree");
                    savedDay = BaseIO.readInt("king_activedegree");
                    savedFlag = BaseIO.readBoolean("king_activedegree");
                    BaseIO.closeDis("king_activedegree");
                } else {
                    savedYear = 0;
                    savedMonth = 0;
                    savedDay = 0;
                    savedFlag = false;
                }
                BaseIO.closeRms("king_activedegree");
            } else {
                savedYear = 0;
                savedMonth = 0;
                savedDay = 0;
                savedFlag = false;
            }

            long now = GameFlow.currentTimeMs();
            int currentYear = BaseUtil.getField(now, 1);
            int currentMonth = BaseUtil.getField(now, 2);
            int currentDay = BaseUtil.getField(now, 5);
            // a different stored date means the data has to be reloaded
            if(currentYear == savedYear && currentMonth == savedMonth && currentDay == savedDay) {
                if(savedFlag) {
                    CheckinPage.dataChanged = true;
                } else {
                    CheckinPage.dataChanged = false;
                }
            } else {
                CheckinPage.dataChanged = true;
            }

            // On a changed date the flag is cleared, today's stamp is saved and the page is
            // re-initialized without a notice; otherwise only a fresh data request is sent.
            if(CheckinPage.dataChanged) {
                CheckinPage.dataChanged = false;
                CheckinPage.saveProgress();
                CheckinPage.init(false);
            } else {
                CheckinPage.requestData(false);
            }
        }
    }

    /**
     * Sends an empty sign-in payload; action type 7 is one of the types handleError answers, and
     * the notice stays until onCheckResult or handleError hides it.
     */
    public static void requestSign() {
        AchieveScreen.setActionType((byte) 7);
        TipDialog.showNotice(Localizer.getText(2759, "di_\u6b63\u5728\u8bf7\u6c42\u7b7e\u5230", null));
        BaseIO.openDos("qiandao");
        byte[] data = BaseIO.dos2DataArray("qiandao");
        BaseIO.closeDos("qiandao");
        PacketBuffer.add((short) 25090, data);
    }

    /**
     * Routes input in priority order: an open tip dialog, an unavailable page, a pending first
     * load, then the page itself. It returns 0 in the same cases as update's return button and
     * when the message of an unavailable page is confirmed.
     */
    public static int handleInput() {
        if(TipDialog.isTipVisible()) {
            int action = TipDialog.pollAction();
            if(action >= 0) {
                // With a make-up confirmation open, answer 0 sends the make-up request only when
                // GameSettings.getServerTime() is at least 10 and shows a message otherwise, while
                // answer 1 just cancels. The flag is cleared in every answered case.
                if(CheckinPage.makeupConfirm) {
                    if(action == 0) {
                        if(GameSettings.getServerTime() >= 10L) {
                            CheckinPage.requestMakeup();
                            CheckinPage.makeupConfirm = false;
                        } else {
                            CheckinPage.makeupConfirm = false;
                            TipDialog.showMessage(Localizer.getText(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", null), 1);
                        }
                    } else if(action == 1) {
                        CheckinPage.makeupConfirm = false;
                    }
                } else {
                    byte state = CheckinPage.dataState;
                    // For loaded data any answer closes the dialog; while the page is unavailable
                    // or still waiting, answer 0 leaves with 0.
                    if(state != 1 && state != -1) {
                        TipDialog.setVisible(false);
                    } else if(action == 0) {
                        return 0;
                    }
                }
            }

            return -1;
        }

        if(CheckinPage.dataState == 1) {
            return 0;
        }

        if(CheckinPage.firstLoad) {
            return -1;
        }

        if(CheckinPage.menuState == 0) {
            return CheckinPage.update();
        }

        return -1;
    }

    /**
     * Maps the touched command index back to an award, the week badge or the month badge; a
     * reached, unclaimed target sends a reward request, and anything else shows a popup with the
     * reward name.
     */
    public static int handleAwardTap() {
        int index = CommandGroupTable.handleTouch("CM_ADAWARDNAME");
        if(index >= 0) {
            String tip = null;
            String prefix = Localizer.getText(2458, "di_\u6d3b\u8dc3\u5956\u52b1", null);
            if(index < CheckinPage.awardNames.length) {
                CheckinPage.selectedAward = index;
                if(CheckinPage.awardClaimed[index] == 0 && CheckinPage.activityScore >= CheckinPage.awardThresholds[index]) {
                    CheckinPage.requestActivityReward(CheckinPage.awardThresholds[index]);
                } else {
                    tip = prefix + CheckinPage.awardNames[CheckinPage.selectedAward];
                }
                ScrollText.restart("AwardOutOfRange");
            } else {
                CheckinPage.selectedAward = -1;
                // Subtracting awardNames.length gives 0 for the week badge and 1 for the month
                // badge, matching the append order in layoutAwardBar.
                int badge = index - CheckinPage.awardNames.length;
                if(badge == 0) {
                    if(!CheckinPage.weekHasReward && CheckinPage.weekActivity >= CheckinPage.weekActivityTarget) {
                        CheckinPage.requestActivityReward(CheckinPage.weekActivityTarget);
                    } else {
                        tip = prefix + CheckinPage.weekRewardName;
                    }
                } else if(badge == 1) {
                    if(!CheckinPage.monthHasReward && CheckinPage.monthActivity >= CheckinPage.monthActivityTarget) {
                        CheckinPage.requestActivityReward(CheckinPage.monthActivityTarget);
                    } else {
                        tip = prefix + CheckinPage.monthRewardName;
                    }
                }
            }

            if(tip != null) {
                short[][] positions = CommandGroupTable.getGroupValues("CM_ADAWARDNAME");
                short[][] sizes = CommandGroupTable.buildCommandValues("CM_ADAWARDNAME");
                // Positions and sizes share the command index, so the popup is anchored at the
                // center of the touched command.
                CheckinPage.showTip(tip, positions[index][0] + sizes[index][0] / 2, positions[index][1] + sizes[index][1] / 2);
            }
        }

        return -1;
    }

    /**
     * One frame of page input: clears the popup on any pointer, polls the tip dialog action,
     * checks the return button, then offers the same action to all four touch handlers.
     */
    public static int update() {
        if(CheckinPage.tipText != null && BaseInput.getPointX() >= 0) {
            CheckinPage.tipText = null;
        }

        int action = TipDialog.update();
        // A return-button hit ends the frame with 0 before any page handler runs.
        if(TipPanel.handleReturnButton() == 0) {
            return 0;
        }

        if(CheckinPage.dataState == 0) {
            CheckinPage.handleCalendarTouch(action);
            CheckinPage.updateCumulative(action);
            CheckinPage.openActiveMenu(action);
            CheckinPage.handleAwardTap();
        }

        return -1;
    }

    /**
     * Writes today's year, month, day and dataChanged into record 1 of the store that tick reads,
     * in the same order.
     */
    public static void saveProgress() {
        long now = GameFlow.currentTimeMs();
        int currentYear = BaseUtil.getField(now, 1);
        int currentMonth = BaseUtil.getField(now, 2);
        int currentDay = BaseUtil.getField(now, 5);
        BaseIO.openDos("king_activedegree");
        BaseIO.writeInt("king_activedegree", currentYear);
        BaseIO.writeInt("king_activedegree", currentMonth);
        BaseIO.writeInt("king_activedegree", currentDay);
        BaseIO.writeBoolean("king_activedegree", CheckinPage.dataChanged);
        byte[] data = BaseIO.dos2DataArray("king_activedegree");
        BaseIO.closeDos("king_activedegree");
        BaseIO.openRms("king_activedegree");
        BaseIO.setRecord("king_activedegree", 1, data);
        BaseIO.closeRms("king_activedegree");
    }

    /**
     * Sets the scrollable extent of the activity panel: one header row plus one row per degree and
     * reward entry, each the font height plus 5. Font height 20 with four degree rows and two
     * reward rows gives 25 + 6 * 25 = 175.
     */
    public static void layoutMenu() {
        int height = BasePaint.getFontHeight() + 5;
        if(CheckinPage.menuIndex == 0) {
            for(int i = 0; i < CheckinPage.rewardRows.length; ++i) {
                height += BasePaint.getFontHeight() + 5;
            }

            for(int i = 0; i < CheckinPage.degreeRows.length; ++i) {
                height += BasePaint.getFontHeight() + 5;
            }
        } else if(CheckinPage.menuIndex == 1) {
            for(int i = 0; i < CheckinPage.rewardRows.length; ++i) {
                height += BasePaint.getFontHeight() + 5;
            }

            for(int i = 0; i < CheckinPage.degreeRows.length; ++i) {
                height += BasePaint.getFontHeight() + 5;
            }
        }

        // Resets the panel's stored values at indexes 5 and 6; index 5 is the scroll offset that
        // drawActivityList subtracts from each row.
        InfoPanelCache.getPanelData("activedegree")[5] = 0;
        InfoPanelCache.getPanelData("activedegree")[6] = 0;

        // Platform form 3 gets one extra row of height.
        int panelHeight = BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3 ? height + (BasePaint.getFontHeight() + 5) : height;
        InfoPanelCache.setPanelExtent("activedegree", CheckinPage.awardRect[2] - 10, panelHeight);
    }

    /**
     * Re-requests data at most once per minute: after a load at time t, a call at t + 30 s does
     * nothing, and a call at t + 61 s sends a request and restamps the time.
     */
    public static void refreshTimer() {
        long now = GameFlow.currentTimeMs();
        boolean expired = (now - CheckinPage.lastRefreshTime) > 60000L;
        if(expired) {
            CheckinPage.lastRefreshTime = now;
            CheckinPage.requestData(false);
        }
    }

    /**
     * Draws the activity score bar with its award icons, the progress track and fill, and the
     * week/month panel; positions come from layoutAwardBar.
     */
    public static void drawAwards() {
        BasePaint.setColor(16777215);
        // Uses the same gap formula as layoutAwardBar, so the bar lines up with the award icons.
        int gap = (CheckinPage.awardRect[2] - CheckinPage.iconSizes[0][0] * (CheckinPage.awardThresholds.length + 1)) / (CheckinPage.awardThresholds.length + 2);
        int barLeft = CheckinPage.awardRect[0] + gap + (CheckinPage.iconSizes[0][0] / 3);
        int barWidth = CheckinPage.iconSizes[0][0] * CheckinPage.awardThresholds.length + gap * CheckinPage.awardThresholds.length;
        int fillLeft = barLeft + 4;
        int barRight = barWidth + barLeft;
        short score = CheckinPage.activityScore;
        // The fill length is proportional to the score capped at 100: a bar width of 320 and a
        // score of 50 give (318 * 50) / 100 = 159 pixels past fillLeft.
        int fillRight = (barWidth - 2) * (score > 100 ? (short)100 : score) / 100 + fillLeft;
        BasePaint.setColor(CheckinPage.palette[0]);
        TipDialog.drawSpriteBar(CheckinPage.awardRect[0], CheckinPage.awardRect[1] + CheckinPage.awardRect[3] + 2, 10, CheckinPage.awardRect[2], false);
        BasePaint.drawString(CheckinPage.activityTitle, CheckinPage.awardRect[0] + 5, CheckinPage.awardRect[1] + CheckinPage.awardRect[3] + 8, 0);
        String deadline = Localizer.getText(2464, "di_24\u65f6\u524d\u9886\u53d6\u5956\u52b1", null);
        BasePaint.drawString(deadline, CheckinPage.awardRect[0] + CheckinPage.awardRect[2] - BasePaint.getStringWidth(deadline) - 10, CheckinPage.awardRect[1] + CheckinPage.awardRect[3] + 8, 0);
        short[] levelIcons = new short[]{879, 880, 881, 882, 883};
        int iconWidth = BaseRes.getResWidth(934, 0);
        for(int i = 0; i < CheckinPage.awardThresholds.length; ++i) {
            BaseRes.drawPng(946, CheckinPage.awardStartX + CheckinPage.awardStepX * i + ((iconWidth - BaseRes.getResWidth(946, 0)) / 2), CheckinPage.awardY + 40, 0);
            BaseRes.drawPng(637, CheckinPage.awardStartX + CheckinPage.awardStepX * i + ((iconWidth - BaseRes.getResWidth(637, 0)) / 2), CheckinPage.awardY + 25, 1);
            BaseRes.drawPng(945, CheckinPage.awardStartX + CheckinPage.awardStepX * i + ((iconWidth - BaseRes.getResWidth(945, 0)) / 2), CheckinPage.awardY + 53, 0);
            BaseRes.drawPng(levelIcons[i], CheckinPage.awardStartX + CheckinPage.awardStepX * i + ((iconWidth - BaseRes.getResWidth(levelIcons[i], 0)) / 2), CheckinPage.awardY + 61, 0);
            // Reached, unclaimed awards get a per-index image at awardY - 20, claimed ones a
            // different image 10 pixels higher, and the rest the default icon; only indexes 0 to 4
            // have images in the first two states.
            if(CheckinPage.activityScore >= CheckinPage.awardThresholds[i] && CheckinPage.awardClaimed[i] == 0) {
                int iconY = CheckinPage.awardY - 20;
                if(i == 0) {
                    BaseRes.drawPng(936, CheckinPage.awardStartX + CheckinPage.awardStepX * i, iconY, 0);
                }

                if(i == 1) {
                    BaseRes.drawPng(938, CheckinPage.awardStartX + CheckinPage.awardStepX * i, iconY, 0);
                }

                if(i == 2) {
                    BaseRes.drawPng(940, CheckinPage.awardStartX + CheckinPage.awardStepX * i, iconY, 0);
                }

                if(i == 3) {
                    BaseRes.drawPng(942, CheckinPage.awardStartX + CheckinPage.awardStepX * i, iconY, 0);
                }

                if(i == 4) {
                    BaseRes.drawPng(943, CheckinPage.awardStartX + CheckinPage.awardStepX * i, iconY, 0);
                }
            } else if(CheckinPage.activityScore >= CheckinPage.awardThresholds[i] && CheckinPage.awardClaimed[i] != 0) {
                int iconY = CheckinPage.awardY - 30;
                if(i == 0) {
                    BaseRes.drawPng(935, CheckinPage.awardStartX + CheckinPage.awardStepX * i, iconY, 0);
                }

                if(i == 1) {
                    BaseRes.drawPng(937, CheckinPage.awardStartX + CheckinPage.awardStepX * i, iconY, 0);
                }

                if(i == 2) {
                    BaseRes.drawPng(939, CheckinPage.awardStartX + CheckinPage.awardStepX * i, iconY, 0);
                }

                if(i == 3) {
                    BaseRes.drawPng(941, CheckinPage.awardStartX + CheckinPage.awardStepX * i, iconY, 0);
                }

                if(i == 4) {
                    BaseRes.drawPng(944, CheckinPage.awardStartX + CheckinPage.awardStepX * i, iconY, 0);
                }
            } else {
                int iconY = CheckinPage.awardY - 20;
                BaseRes.drawPng(934, CheckinPage.awardStartX + CheckinPage.awardStepX * i, iconY, 0);
            }
        }

        // The track is tiled between two caps, the right one drawn with transform 2; when the next
        // segment would pass barRight, the last one is drawn flush against barRight instead and
        // the loop stops.
        int trackY = (CheckinPage.awardY + 95) - CheckinPage.iconSizes[0][1] - CheckinPage.iconSizes[4][1];
        int capWidth = BaseRes.getResWidth(647, 0);
        int segmentWidth = BaseRes.getResWidth(648, 0);
        BaseRes.drawPng(647, barLeft, trackY, 0);
        BaseRes.drawPng(647, barRight, trackY, 2);
        int next;
        for(int x = barLeft + capWidth; x < barRight; x = next) {
            next = x + segmentWidth;
            if(next > barRight) {
                BaseRes.drawPng(648, barRight - segmentWidth, trackY, 0);
                break;
            }

            BaseRes.drawPng(648, x, trackY, 0);
        }

        // The fill uses its own cap and segment images in the same way, starting 4 pixels lower.
        int fillCapWidth = BaseRes.getResWidth(639, 0);
        int fillSegmentWidth = BaseRes.getResWidth(640, 0);
        int fillY = trackY + 4;
        int fillWidth = fillRight - fillLeft;
        if(fillWidth >= fillCapWidth) {
            BaseRes.drawPng(639, fillLeft, fillY, 0);
            BaseRes.drawPng(639, fillRight, fillY, 2);
            int fillNext;
            for(int x = fillLeft + fillCapWidth; x < fillRight; x = fillNext) {
                fillNext = x + fillSegmentWidth;
                if(fillNext > fillRight) {
                    BaseRes.drawPng(640, fillRight - fillSegmentWidth, fillY, 0);
                    break;
                }

                BaseRes.drawPng(640, x, fillY, 0);
            }
        } else {
            // too short for both caps: draw only the clipped left part
            BaseRes.drawPng(639, fillLeft, fillY, 0, 0, fillWidth, BaseRes.getResHeight(639, 0), 0, true);
        }

        TipDialog.drawFramedBox(5, CheckinPage.weekPanelX, CheckinPage.weekPanelY, CheckinPage.weekPanelW, CheckinPage.weekPanelH);
        // Week badge geometry is recomputed from weekBadgeRes with the same formulas as
        // layoutAwardBar.
        CheckinPage.weekBadgeW = BaseRes.getResWidth(CheckinPage.weekBadgeRes, 0);
        CheckinPage.weekBadgeH = BaseRes.getResHeight(CheckinPage.weekBadgeRes, 0);
        CheckinPage.weekBadgeCx = CheckinPage.weekPanelX + 90;
        CheckinPage.weekBadgeY = CheckinPage.weekPanelY + 60 - CheckinPage.weekBadgeH;
        BaseRes.drawPng(CheckinPage.weekBadgeRes, CheckinPage.weekBadgeCx - CheckinPage.weekBadgeW / 2, CheckinPage.weekBadgeY, 0);
        // Shows current and target week activity as value/target, centered under the badge.
        String weekText = Localizer.getText(2881, "di_\u5468\u6d3b\u8dc3\u5206", null) + (int)CheckinPage.weekActivity + "/" + (int)CheckinPage.weekActivityTarget;
        BasePaint.setColor(CheckinPage.palette[0]);
        BasePaint.drawString(weekText, CheckinPage.weekBadgeCx - BasePaint.getStringWidth(weekText) / 2, CheckinPage.weekBadgeY + CheckinPage.weekBadgeH + 2, 0);
        BaseRes.drawPng(CheckinPage.monthBadgeRes, CheckinPage.monthBadgeCx - CheckinPage.monthBadgeW / 2, CheckinPage.monthBadgeY, 0);
        String monthText = Localizer.getText(2882, "di_\u6708\u6d3b\u8dc3\u5206", null) + (int)CheckinPage.monthActivity + "/" + (int)CheckinPage.monthActivityTarget;
        BasePaint.setColor(CheckinPage.palette[0]);
        BasePaint.drawString(monthText, CheckinPage.monthBadgeCx - BasePaint.getStringWidth(monthText) / 2, CheckinPage.monthBadgeY + CheckinPage.monthBadgeH + 2, 0);
    }

    /**
     * Sizes and places the reward popup: 300 wide and at least 110 tall, taller when the wrapped
     * text plus 10 needs more. A null text leaves any previous popup unchanged.
     */
    public static void showTip(String text, int x, int y) {
        if(text != null) {
            CheckinPage.tipText = text;
            CheckinPage.tipW = 300;
            CheckinPage.tipH = 110;
            int height = TipDialog.measureWrappedHeight(text, 300);
            height += 10;
            if(height > CheckinPage.tipH) {
                CheckinPage.tipH = height;
            }

            int halfWidth = CheckinPage.screenWidth / 2;
            int halfHeight = CheckinPage.screenHeight / 2;
            // The box opens toward the screen center: on an 800 by 480 screen, a tap at (600, 100)
            // gives tipX 300 and tipY 100.
            if(x <= halfWidth) {
                CheckinPage.tipX = x;
            } else {
                CheckinPage.tipX = x - CheckinPage.tipW;
            }

            if(y <= halfHeight) {
                CheckinPage.tipY = y;
            } else {
                CheckinPage.tipY = y - CheckinPage.tipH;
            }
        }
    }

    /**
     * Queues the data request with an empty payload; loading both sets firstLoad and decides
     * whether a notice is shown.
     */
    public static void requestData(boolean loading) {
        CheckinPage.firstLoad = loading;
        BaseIO.openDos("houyedu");
        byte[] data = BaseIO.dos2DataArray("houyedu");
        BaseIO.closeDos("houyedu");
        if(CheckinPage.firstLoad) {
            TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
        }

        PacketBuffer.add((short) 25088, data);
    }

    /**
     * Parses the data reply in a fixed field order that must match the sender; any added or moved
     * field shifts every read after it. On state 1 it returns before touching the arrays, so the
     * previous data stays.
     */
    public static void loadData(String stream) {
        CheckinPage.dataState = BaseIO.readByte(stream);
        if(CheckinPage.dataState == 1) {
            if(CheckinPage.firstLoad) {
                TipDialog.showMessage(Localizer.getText(2602, "di_\u6682\u672a\u5f00\u653e", null), 1);
            } else {
                TipDialog.setVisible(false);
            }
            return;
        }

        CheckinPage.rewardId = BaseIO.readLong(stream);
        CheckinPage.year = BaseIO.readShort(stream);
        CheckinPage.month = BaseIO.readByte(stream);
        CheckinPage.todayIndex = BaseIO.readByte(stream);
        CheckinPage.firstWeekday = BaseIO.readByte(stream);
        CheckinPage.daysInMonth = BaseIO.readByte(stream);
        int i = 0;
        // The count read here is also the length of signedDays.
        CheckinPage.signCount = BaseIO.readByte(stream);
        CheckinPage.signedDays = new byte[CheckinPage.signCount];
        while(i < CheckinPage.signedDays.length) {
            CheckinPage.signedDays[i] = BaseIO.readByte(stream);
            ++i;
        }

        CheckinPage.markCount = BaseIO.readByte(stream);
        CheckinPage.checkedDays = new byte[CheckinPage.markCount];
        i = 0;
        while(i < CheckinPage.checkedDays.length) {
            CheckinPage.checkedDays[i] = BaseIO.readByte(stream);
            ++i;
        }

        // Each cumulative entry is a target byte, a tip string and a claimed byte, read in that
        // order.
        byte cumulativeCount = BaseIO.readByte(stream);
        CheckinPage.cumulativeTargets = new byte[cumulativeCount];
        CheckinPage.cumulativeTips = new String[cumulativeCount];
        CheckinPage.cumulativeClaimed = new byte[cumulativeCount];
        int index = 0;
        while(index < cumulativeCount) {
            CheckinPage.cumulativeTargets[index] = BaseIO.readByte(stream);
            CheckinPage.cumulativeTips[index] = BaseIO.readUTF(stream);
            CheckinPage.cumulativeClaimed[index] = BaseIO.readByte(stream);
            ++index;
        }

        CheckinPage.dailyRewardName = BaseIO.readUTF(stream);
        index = 0;
        while(index < CheckinPage.signedDays.length) {
            if(1 == index) {
                break;
            }

            ++index;
        }

        // One long in the stream is read and dropped so the reads after it stay aligned.
        BaseIO.readLong(stream);
        CheckinPage.activityScore = BaseIO.readShort(stream);

        // The degree and reward lists each start with a short count, followed by three strings per
        // row.
        short degreeCount = BaseIO.readShort(stream);
        CheckinPage.degreeRows = (String[][]) Array.newInstance(String.class, new int[]{degreeCount, 3});

        index = 0;
        while(index < degreeCount) {
            CheckinPage.degreeRows[index][0] = BaseIO.readUTF(stream);
            CheckinPage.degreeRows[index][1] = BaseIO.readUTF(stream);
            CheckinPage.degreeRows[index][2] = BaseIO.readUTF(stream);
            ++index;
        }

        short rewardCount = BaseIO.readShort(stream);
        CheckinPage.rewardRows = (String[][]) Array.newInstance(String.class, new int[]{rewardCount, 3});

        index = 0;
        while(index < rewardCount) {
            CheckinPage.rewardRows[index][0] = BaseIO.readUTF(stream);
            CheckinPage.rewardRows[index][1] = BaseIO.readUTF(stream);
            CheckinPage.rewardRows[index][2] = BaseIO.readUTF(stream);
            ++index;
        }

        // Each activity award is a short threshold, a label and a short claimed value.
        byte awardCount = BaseIO.readByte(stream);
        CheckinPage.awardThresholds = new short[awardCount];
        CheckinPage.awardLabels = new String[awardCount];
        CheckinPage.awardClaimed = new short[awardCount];
        index = 0;
        while(index < awardCount) {
            CheckinPage.awardThresholds[index] = BaseIO.readShort(stream);
            CheckinPage.awardLabels[index] = BaseIO.readUTF(stream);
            CheckinPage.awardClaimed[index] = BaseIO.readShort(stream);
            ++index;
        }

        // Week block then month block, each holding the current value, the target, a taken flag
        // and a reward name.
        CheckinPage.weekActivity = BaseIO.readShort(stream);
        CheckinPage.weekActivityTarget = BaseIO.readShort(stream);
        CheckinPage.weekHasReward = BaseIO.readBoolean(stream);
        CheckinPage.weekRewardName = BaseIO.readUTF(stream);
        CheckinPage.monthActivity = BaseIO.readShort(stream);
        CheckinPage.monthActivityTarget = BaseIO.readShort(stream);
        CheckinPage.monthHasReward = BaseIO.readBoolean(stream);
        CheckinPage.monthRewardName = BaseIO.readUTF(stream);
        if(CheckinPage.firstLoad) {
            TipDialog.setVisible(false);
        }

        CheckinPage.hasRewardHint = false;
        index = 0;
        while(index < CheckinPage.signedDays.length) {
            if(CheckinPage.signedDays[index] == CheckinPage.todayIndex) {
                CheckinPage.hasRewardHint = false;
            }

            ++index;
        }

        // hasRewardHint becomes true if any cumulative target or any activity award is reached but
        // unclaimed.
        index = 0;
        while(index < CheckinPage.cumulativeClaimed.length) {
            if(CheckinPage.cumulativeClaimed[index] == 0 && CheckinPage.signCount >= CheckinPage.cumulativeTargets[index]) {
                CheckinPage.hasRewardHint = true;
            }

            ++index;
        }

        index = 0;
        while(index < CheckinPage.awardClaimed.length) {
            if(CheckinPage.activityScore >= CheckinPage.awardThresholds[index] && CheckinPage.awardClaimed[index] == 0) {
                CheckinPage.hasRewardHint = true;
            }

            ++index;
        }

        CheckinPage.lastRefreshTime = GameFlow.currentTimeMs();
        // On an opening, the current scene is saved as the previous one and scene 82 is made
        // current, once.
        if(CheckinPage.resetNeeded) {
            GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(82);
            CheckinPage.resetNeeded = false;
        }

        // Layout runs last because it reads everything parsed above.
        CheckinPage.layout();
    }

    /**
     * Draws the scrollable activity list clipped to the panel from InfoPanelCache: degree rows
     * first, then reward rows with an extra icon, and the previous clip is restored at the end.
     */
    public static void drawActivityList() {
        BasePaint.getFontHeight();
        TipDialog.drawSpriteBar(CheckinPage.awardRect[0], CheckinPage.awardRect[1] - 5, 10, CheckinPage.awardRect[2], false);
        BasePaint.setColor(2631168);
        int[] clip = BasePaint.getClip();
        short[] panel = InfoPanelCache.getPanelData("activedegree");
        int left = panel[0] + 5;
        short panelY = panel[1];
        short panelW = panel[2];
        short panelH = panel[3];
        int scrollBarX = panel[0] + panelW;
        int y = panelY + 5;
        // the panel reports whether its scroll bar takes up room
        int clipW = panelW + (InfoPanelCache.drawPanel("activedegree", scrollBarX, y, panelH - 10) ? 0 : 20);
        BasePaint.setClip(left, panelY, clipW, panelH);
        short scroll = panel[5];
        int valueWidth = BasePaint.getStringWidth("100/100");
        int bonusWidth = BasePaint.getStringWidth("+10");
        // The name column gets what is left after the value and bonus columns (measured on the
        // sample strings "100/100" and "+10"), the reward icon and 25 pixels of padding.
        int nameWidth = clipW - 25 - valueWidth - bonusWidth - BaseRes.getResWidth(649, 0);
        BasePaint.setColor(CheckinPage.palette[5]);
        int row = 0;
        for(int i = 0; i < CheckinPage.degreeRows.length; ++i) {
            // Names wider than the column scroll through ScrollText, keyed by a running row number
            // shared by both lists; shorter names are drawn directly.
            if(BasePaint.getStringWidth(CheckinPage.degreeRows[i][0]) > nameWidth) {
                ScrollText.draw("ACTIVEDEGREELIST" + row, CheckinPage.degreeRows[i][0], left + 5, y - scroll, nameWidth, true, CheckinPage.palette[5]);
            } else {
                BasePaint.drawString(CheckinPage.degreeRows[i][0], left + 5, y - scroll, 0);
            }

            int rowY = y - scroll;
            BasePaint.drawString(CheckinPage.degreeRows[i][1], left + 10 + nameWidth + (valueWidth - BasePaint.getStringWidth(CheckinPage.degreeRows[i][1])) / 2, rowY, 0);
            BasePaint.drawString(CheckinPage.degreeRows[i][2], left + 15 + nameWidth + valueWidth + (bonusWidth - BasePaint.getStringWidth(CheckinPage.degreeRows[i][2])) / 2, rowY, 0);
            y += BasePaint.getFontHeight() + 5;
            ++row;
        }

        BasePaint.setColor(CheckinPage.palette[3]);
        for(int i = 0; i < CheckinPage.rewardRows.length; ++i) {
            if(BasePaint.getStringWidth(CheckinPage.rewardRows[i][0]) > nameWidth) {
                ScrollText.draw("ACTIVEDEGREELIST" + row, CheckinPage.rewardRows[i][0], left + 5, y - scroll, nameWidth, true, CheckinPage.palette[5]);
            } else {
                BasePaint.drawString(CheckinPage.rewardRows[i][0], left + 5, y - scroll, 0);
            }

            int rowY = y - scroll;
            BasePaint.drawString(CheckinPage.rewardRows[i][1], left + 10 + nameWidth + (valueWidth - BasePaint.getStringWidth(CheckinPage.rewardRows[i][1])) / 2, rowY, 0);
            BasePaint.drawString(CheckinPage.rewardRows[i][2], left + 15 + nameWidth + valueWidth + (bonusWidth - BasePaint.getStringWidth(CheckinPage.rewardRows[i][2])) / 2, rowY, 0);
            BaseRes.drawPng(649, left + 20 + nameWidth + valueWidth + bonusWidth, rowY, 0);
            y += BasePaint.getFontHeight() + 5;
            ++row;
        }

        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Rebuilds the tab panel over bottomRect and the activity info panel over awardRect, 20 pixels
     * narrower, then sizes the panel content through layoutMenu.
     */
    public static void setupMenu(short height) {
        TagPanels.removeTag("lable_menu");
        TagPanels.addTag("lable_menu", CheckinPage.bottomRect);
        int i = 0;
        while(i < CheckinPage.menuItems.length) {
            TagPanels.addStyledItem("lable_menu", CheckinPage.menuItems[i], "", false, (byte) 52);
            ++i;
        }

        InfoPanelCache.removePanel("activedegree");
        InfoPanelCache.addPanel("activedegree", new short[]{CheckinPage.awardRect[0], CheckinPage.awardRect[1], (short)(CheckinPage.awardRect[2] - 20), CheckinPage.awardRect[3]});
        CheckinPage.layoutMenu();
    }

    /**
     * Handles a tap on a cumulative box: a reached, unclaimed target sends a request; otherwise a
     * popup shows the target count with the stored tip on a second line, placed 10 pixels above
     * the box center. The reward sprites are advanced on every call, tapped or not.
     */
    public static int updateCumulative(int action) {
        int index = CommandGroupTable.handleTouch("CM_CHECKAWARDNAME");
        if(index >= 0) {
            String tip = null;
            if(CheckinPage.signCount >= CheckinPage.cumulativeTargets[index] && CheckinPage.cumulativeClaimed[index] == 0) {
                CheckinPage.requestCumulative(CheckinPage.cumulativeTargets[index]);
            } else {
                tip = Localizer.getText(2461, "di_\u7d2f\u8ba1\u7b7e\u5230", null) + (int)CheckinPage.cumulativeTargets[index]
                        + Localizer.getText(2462, "di_\u5355\u5b57\u6b21", null) + Localizer.getText(2458, "di_\u6d3b\u8dc3\u5956\u52b1", null)
                        + "\n" + CheckinPage.cumulativeTips[index];
            }

            if(tip != null) {
                short[][] positions = CommandGroupTable.getGroupValues("CM_CHECKAWARDNAME");
                short[][] sizes = CommandGroupTable.buildCommandValues("CM_CHECKAWARDNAME");
                CheckinPage.showTip(tip, positions[index][0] + sizes[index][0] / 2, positions[index][1] + sizes[index][1] / 2 - 10);
            }
        }

        int i = 0;
        while(i < CheckinPage.cumulativeTargets.length) {
            BaseRes.runSprite("ljlibao" + i);
            ++i;
        }

        return -1;
    }

    /**
     * Sends year (short), month (byte) and selectedDay (byte) for the make-up request, with action
     * type 6.
     */
    public static void requestMakeup() {
        AchieveScreen.setActionType((byte) 6);
        TipDialog.showNotice(Localizer.getText(2758, "di_\u6b63\u5728\u8bf7\u6c42\u8865\u7b7e", null));
        BaseIO.openDos("buqian");
        BaseIO.writeShort("buqian", CheckinPage.year);
        BaseIO.writeByte("buqian", CheckinPage.month);
        BaseIO.writeByte("buqian", (byte) CheckinPage.selectedDay);
        byte[] data = BaseIO.dos2DataArray("buqian");
        BaseIO.closeDos("buqian");
        PacketBuffer.add((short) 25092, data);
    }

    /**
     * Reads a result byte and hides the notice; 0 re-requests the data so the calendar shows the
     * new mark, and any other value is followed by a message string that is shown.
     */
    public static void onMakeupResult(String stream) {
        byte result = BaseIO.readByte(stream);
        TipDialog.setVisible(false);
        if(result == 0) {
            CheckinPage.requestData(false);
        } else {
            TipDialog.showMessage(BaseIO.readUTF(stream), 1);
        }
    }

    /**
     * Sends the score target as a short; it is used alike for the award thresholds and for the
     * week and month targets.
     */
    public static void requestActivityReward(int score) {
        AchieveScreen.setActionType((byte) 9);
        TipDialog.showNotice(Localizer.getText(2757, "di_\u6b63\u5728\u8bf7\u6c42\u6d3b\u8dc3\u5206\u5956\u52b1", null));
        BaseIO.openDos("huoyejiangli");
        BaseIO.writeShort("huoyejiangli", ((short)score));
        byte[] data = BaseIO.dos2DataArray("huoyejiangli");
        BaseIO.closeDos("huoyejiangli");
        PacketBuffer.add((short) 25095, data);
    }

    /**
     * Always hides the tip; shows the message and returns 1 only for types 7, 8 and 9, and returns
     * -1 for any other type.
     */
    public static int handleError(int type, int code, String message) {
        TipDialog.setVisible(false);
        if(type != 7 && type != 8 && type != 9) {
            return -1;
        }

        TipDialog.showMessage(message, 1);
        return 1;
    }

    /**
     * A zero result forwards rewardId to AchieveScreen.sendGainAward; otherwise the string that
     * follows is shown.
     */
    public static void onClaimResult(String stream) {
        byte result = BaseIO.readByte(stream);
        TipDialog.setVisible(false);
        if(result == 0) {
            AchieveScreen.sendGainAward(CheckinPage.rewardId, null);
        } else {
            TipDialog.showMessage(BaseIO.readUTF(stream), 1);
        }
    }

    /**
     * Only a failure is reported here; a success does not request fresh data in this method.
     */
    public static void onCheckResult(String stream) {
        byte result = BaseIO.readByte(stream);
        TipDialog.setVisible(false);
        if(result != 0) {
            TipDialog.showMessage(BaseIO.readUTF(stream), 1);
        }
    }

    /**
     * Sends the cumulative target as a single byte, with action type 8.
     */
    public static void requestCumulative(int target) {
        AchieveScreen.setActionType((byte) 8);
        TipDialog.showNotice(Localizer.getText(2756, "di_\u6b63\u5728\u8bf7\u6c42\u7d2f\u8ba1\u5956\u52b1", null));
        BaseIO.openDos("leijijiangli");
        BaseIO.writeByte("leijijiangli", ((byte)target));
        byte[] data = BaseIO.dos2DataArray("leijijiangli");
        BaseIO.closeDos("leijijiangli");
        PacketBuffer.add((short) 25094, data);
    }
}
