/*
 * Runs a building screen with a grid of house slots for one office, an office panel above the
 * grid, and nested dialogs to build or upgrade a house, assign it a reward holder and repair it.
 * All state lives in static fields, and tickState and drawState are the per-frame entry points.
 * tickState moves the screen from loading (state 1), through an optional officer-list wait (state
 * 3), to the interactive screen (state 2). Server data comes from WorksBuildingProtocol and
 * OfficeProtocol requests whose results are polled each frame, and loadData copies MailData and
 * TaskTable results into the fields that the draw and update methods read. Within state 2,
 * subState selects the grid or an overlay, and uiMode, buildStage and rewardStage select the step
 * inside each dialog; update methods mostly return 0 to close their layer and -1 to keep running.
 */
package app.army.deploy;

import app.GameFlow;
import app.ui.DialogUi;
import app.ui.TipDialog;
import app.net.building.OfficeProtocol;
import app.net.building.WorksBuildingProtocol;
import app.data.table.ActivityData;
import app.data.table.ItemTable;
import app.data.table.MailData;
import app.data.table.TaskTable;
import app.store.ScrollList;
import app.store.VerticalScrollCache;
import app.data.GeneralStore;
import app.data.Localizer;
import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class HouseScreen {
    /**
     * Screen phase read by tickState and drawState: 1 waits for the building info reply, 2 runs
     * the interactive screen, 3 waits for the officer list.
     */
    public static int state;

    /**
     * Grid-screen control that is pressed or released: 1 the level button, 2 the officer button, 3
     * and 4 the two bottom buttons, 10 + i house slot i. It is 0 when set before hit testing each
     * frame and -1 after initLayout.
     */
    public static int selectedTab = -1;

    /**
     * Most rects here are short arrays of x, y, width and height. Those passed to
     * drawSelectableItem carry a fifth element with the item style, which is passed as that call's
     * third argument ahead of the width.
     */
    public static short[] panelBounds;
    public static short[] mainPanelRect;
    public static short[] leftPanelRect;
    public static short[] houseRect;
    public static short[] ownerRect;
    public static short[] bottomPanelRect;
    /**
     * One x, y, width, height rect per house slot, built by initLayout. The y is stored
     * unscrolled, and slotScrollY is added to it when drawing and hit testing.
     */
    public static short[][] houseSlots;
    /**
     * Total grid height, rows times (cell height + 2), given to the houseInfoPanel scroll entry as
     * its range.
     */
    public static int slotsHeight;
    /**
     * Offset added to every slot's y, the negated scroll position read back from the
     * houseInfoPanel scroll entry after its input is handled.
     */
    public static int slotScrollY;

    public static short[] assignBtnRect;
    public static short[] closeBtnRect;

    /**
     * Per-slot arrays filled by loadData by reference to the MailData arrays, so writes through
     * them, as in updateLoop, change MailData as well. Index i refers to the same slot in every
     * array; ownerLevels holds the house level, 0 when no house stands.
     */
    public static byte[] ownerLevels;
    /**
     * Office level needed before the slot can be used, compared with ownerLevel.
     */
    public static byte[] unlockLevels;
    /**
     * 0 puts the di_文 prefix before the holder name; any other value puts di_将.
     */
    public static byte[] ownerTypes;
    /**
     * Positive when a holder is assigned to the slot. The reward dialog also marks a candidate as
     * rewarded when its id appears anywhere in this array.
     */
    public static long[] rewardIds;
    public static String[] ownerNames;
    /**
     * Build or upgrade end time in ms per slot, taken from MailData.startTimes; updateLoop zeroes
     * an entry once its time has passed.
     */
    public static long[] endTimes;
    /**
     * Repair end time in ms per slot, taken from MailData.endTimes; zero or less shows the
     * unrepaired marker.
     */
    public static long[] extraTimes;

    /**
     * 0 while the house is still being built, 1 once it stands; updateLoop sets it to 1 when a
     * build timer ends.
     */
    public static byte[] buildingFlags;

    /**
     * Holder name, level and term expiry (in ms) of the office, read from TaskTable for
     * ItemTable.kindB and shown in the top panel.
     */
    public static String ownerName;
    public static int ownerLevel;
    public static long ownerExpiry;
    /**
     * From TaskTable.canStart; when true, a badge is drawn on the officer button.
     */
    public static boolean showBadge;

    /**
     * Snapshot of the opened house set by setupUpgrade: its building flag, slot and level, the
     * holder's type, id and name, and the upgrade and repair end times in ms.
     */
    public static int houseBuilt;
    public static int houseIndex;
    public static int houseLevel;
    public static int rewardGrade;
    public static long rewardCost;
    public static String rewardTitle;
    public static long upgradeEndTime;
    public static long repairEndTime;
    /**
     * Per-slot time an unlock happened, created on the first office level-up. drawPanels blinks
     * the lock icon for 2000 ms after that time and then resets the entry to 0.
     */
    public static long[] hitTimes;
    /**
     * Set when a slot's timer ends and cleared once that slot's level-up sprite reports through
     * isPlaying.
     */
    public static boolean[] levelUpFlags;

    /**
     * Step of the house dialog: 0 idle, 1 build/upgrade dialog, 2 reward dialog, 3 repair
     * confirmation list, 4 waiting for the repair reply.
     */
    public static int uiMode;

    /**
     * True from the moment updateLoop sends an info request after a timer ends until a successful
     * reply arrives, so that a batch of finished timers sends only one request.
     */
    public static boolean levelUpPending;
    public static short[] screenRect;
    public static short[] fieldRect;
    /**
     * Button pressed in the house dialog: 1 the one that closes it, 2 upgrade, 3 reward, 4 repair,
     * -1 none.
     */
    public static int pressedButton = -1;

    /**
     * House dialog buttons laid out by setupUpgrade. Judged by updateMain, buildBtnRects opens the
     * reward dialog, upgradeBtnRects the build/upgrade dialog, demolishBtnRects the repair
     * confirmation, and rewardBtnRects closes the dialog.
     */
    public static short[] buildBtnRects;
    public static short[] upgradeBtnRects;
    public static short[] demolishBtnRects;
    public static short[] rewardBtnRects;

    public static short[] panelRect;
    public static short[] buildRect;
    public static short[] buildChoiceRect;
    public static short[] buildBtnRect;
    /**
     * Build dialog press: 2 the confirm button, 1 the cancel button, -1 nothing.
     */
    public static int buildChoice = -1;
    /**
     * Overlay on the grid screen: 0 none, 1 level-up screen, 2 appointment, 3 OfficerPanel page
     * 26, 4 the house dialog, 5 the build dialog.
     */
    public static byte subState;
    /**
     * Slot and current level the build dialog acts on, where level 0 means a new house. buildStage
     * is 0 while taking input and 1 while waiting for the server reply.
     */
    public static int buildHouseIndex;
    public static int buildLevel;
    public static int buildStage;

    /**
     * Reward dialog layout from setupReward. rewardBtnRect is the content area that drawUpgrade
     * draws the panel in, not a button.
     */
    public static short[] rewardPanelRect;
    public static short[] rewardBtnRect;
    /**
     * Pointer position where the current touch began in the reward dialog, or -1 with no touch.
     * Buttons react only if the touch started inside them.
     */
    public static int dragStartX = -1;
    public static int dragStartY = -1;
    public static short[] rewardCloseRect;
    public static short[] rewardTitleRect;
    public static short[] rewardNameRect;
    public static short[] rewardDetailRect;
    /**
     * Reward dialog press: 1 close, 2 first tab, 3 second tab, 10 + i the reward button of list
     * row i, -1 none.
     */
    public static int selectedSlot = -1;

    /**
     * 0 lists the ids from TaskTable.getIds, 1 lists GeneralStore group 0.
     */
    public static int rewardTab;

    /**
     * 0 while taking input, 1 while waiting for the reward request reply.
     */
    public static int rewardStage;

    /**
     * House being rewarded and its current holder, copied by setupReward and shown in the header
     * of the reward dialog.
     */
    public static int rewardHouse;
    public static int rewardKind;
    public static long rewardTime;
    public static String rewardName;
    /**
     * True at i when candidate i's id appears in rewardIds; that row then shows the di_已赏赐 label
     * instead of a button.
     */
    public static boolean[] rewardedFlags;
    /**
     * BaseUtil time of the last officer-list request from the reward dialog, or 0 once the list
     * has been received; it drives a 10000 ms retry.
     */
    public static long lastPanelTime;
    /**
     * Grid touch tracking. touchDown is the press point and is reset to -1 when the pointer moves
     * more than 5 px, turning the gesture into a scroll; touchStart follows the current pointer.
     * All four return to -1 on release.
     */
    public static int touchDownX = -1;
    public static int touchDownY = -1;
    public static int touchStartX = -1;
    public static int touchStartY = -1;

    /**
     * Draws the current phase: state 2 draws the full screen, and states 1 and 3 draw only the
     * TipDialog notice opened by the loading requests.
     */
    public static void drawState() {
        if (state == 1) {
            drawIdle();
        } else if (state == 2) {
            drawPanels();
        } else if (state == 3) {
            TipDialog.drawTip();
        }
    }

    /**
     * Draws the house dialog. Modes 0, 3 and 4 draw the house panel and its buttons, so the panel
     * stays visible behind the confirmation list or waiting notice drawn after it. Modes 1 and 2
     * draw only their own dialog.
     */
    public static void drawMain() {
        int mode = uiMode;
        if (mode == 0 || mode == 3 || mode == 4) {
            long now = GameFlow.currentTimeMs();
            int fh = DialogUi.fontHeight;
            short[] r = fieldRect;
            DialogUi.drawDialogPanel((short) 12417);

            // Position of the house level in ActivityData.kinds. Every per-level value below
            // (label, repair cost) is read at this index, and the panel body is skipped when the
            // level is not listed.
            int idx = BaseMath.isContains(houseLevel, ActivityData.kinds);
            if (idx >= 0) {
                int x = r[0];
                int y = r[1];
                int w = r[2];
                int h = r[3];
                int iconId = ActivityData.idsB[0];
                // The icon table is indexed by level - 1, so levels above maxKind fall back to the
                // first icon.
                if (houseLevel <= ActivityData.maxKind) {
                    iconId = ActivityData.idsB[houseLevel - 1];
                }
                int cx = r[0] + 10;
                int cy = r[1] + 5;
                int iw = BaseRes.getResWidth(iconId, 0);
                int ih = BaseRes.getResHeight(iconId, 0);
                int bandH = ih + 10;
                TipDialog.drawFramedBox(5, x, y, w, bandH);
                BaseRes.drawPng(iconId, cx, cy, 0);
                String title = Localizer.getText(3011, "di_府邸", null)
                        + "（" + houseLevel + Localizer.getText(1586, "di_级", null) + "）";
                BasePaint.setColor(0xCCCCCC);
                BasePaint.drawString(title, cx + iw + 5, cy + (ih - fh) / 2, 0);
                int descY = y + bandH + 10;
                BasePaint.drawStrRect(ActivityData.labels[idx], cx, descY, cx, descY, w - 20, h - bandH - 10, 2);
                // The three text rows sit above a 35 px strip at the bottom, each fh + 2 high.
                // With h 300 and fh 20, the first row is at y + 300 - 35 - 66 = y + 199.
                int row = y + h - 35 - (fh + 2) * 3;
                String label = Localizer.getText(3012, "di_府邸赏赐", null);
                BasePaint.setColor(0xCC9900);
                BasePaint.drawString(label, cx, row, 0);
                int lw = BasePaint.getStringWidth(label);
                BasePaint.setColor(0xCCCCCC);
                String bonus = Localizer.getText(3004, "di_未赏赐", null);
                // A positive holder id replaces the not-rewarded text with the holder-type prefix
                // followed by the holder name.
                if (rewardCost > 0L) {
                    String wen = Localizer.getText(3000, "di_文", null);
                    String jiang = Localizer.getText(3001, "di_将", null);
                    bonus = (rewardGrade != 0 ? jiang : wen) + rewardTitle;
                }
                BasePaint.drawString(bonus, lw + cx + 5, row, 0);
                int row2 = row + fh + 2;
                label = Localizer.getText(3013, "di_府邸状态", null);
                BasePaint.setColor(0xCC9900);
                BasePaint.drawString(label, cx, row2, 0);
                lw = BasePaint.getStringWidth(label);
                // This local String shadows the static state field inside this block.
                String state = Localizer.getText(3003, "di_已修缮", null);
                BasePaint.setColor(0x00FF00);
                // A future repair end time shows the repaired text in green with the time left;
                // otherwise the unrepaired hint is shown in red. formatDuration is given seconds,
                // hence the division by 1000.
                long remain = repairEndTime - now;
                if (remain <= 0L) {
                    state = Localizer.getText(3015, "di_未修缮提示", null);
                    BasePaint.setColor(0xFF0000);
                } else if (remain > 0L) {
                    state = state + Localizer.getText(3016, "re_效果持续",
                            new String[][]{{"time", "" + TipDialog.formatDuration(remain / 1000L)}});
                }
                BasePaint.drawString(state, lw + cx + 5, row2, 0);
                int row3 = row2 + fh + 2;
                label = Localizer.getText(3014, "di_修缮消耗", null);
                BasePaint.setColor(0xCC9900);
                BasePaint.drawString(label, cx, row3, 0);
                lw = BasePaint.getStringWidth(label);
                BasePaint.setColor(0xCCCCCC);
                // Repair cost is values3 reduced by MailData.startTime percent, in integer math:
                // values3 500 and startTime 20 give 500 * 80 / 100 = 400.
                int fenglu = ActivityData.values3[idx] * (100 - MailData.startTime) / 100;
                String cost = fenglu + Localizer.getText(2891, "di_六部俸禄", null);
                BasePaint.drawString(cost, cx + lw + 5, row3, 0);
                // While an upgrade or build timer runs, a 30 px strip at the bottom shows the
                // seconds left. houseBuilt 0 selects the build wording and anything else the
                // upgrade wording; once the time has passed, left is negative and the strip is not
                // drawn.
                if (upgradeEndTime > 0L) {
                    int left = (int) ((upgradeEndTime - now) / 1000L);
                    if (left >= 0) {
                        int timeY = y + h - 30;
                        TipDialog.drawFramedBox(5, x, timeY, w, 30);
                        String tip = Localizer.getText(3018, "di_府邸升级中", null) + " ";
                        if (houseBuilt == 0) {
                            tip = Localizer.getText(3017, "di_府邸建造中", null) + " ";
                        }
                        int hh = left / 3600;
                        int mm = left / 60;
                        int ss = left % 60;
                        String timeStr = tip + TipDialog.formatDuration((long) left);
                        BasePaint.setColor(0x00FF00);
                        BasePaint.drawString(timeStr, x + (w - BasePaint.getStringWidth(timeStr)) / 2, timeY + (30 - fh) / 2, 0);
                    }
                }
            }

            // Button visibility must match the hit tests in updateMain. The reward and repair
            // buttons need a standing house, the upgrade button needs a level below maxKind and no
            // running timer, and the closing button is always shown.
            if (houseBuilt > 0) {
                short[] b = buildBtnRects;
                TipDialog.drawSelectableItem(b[0], b[1], b[4], b[2], 12360, pressedButton == 3);
            }
            if (houseLevel < ActivityData.maxKind && upgradeEndTime == 0L) {
                short[] b = upgradeBtnRects;
                TipDialog.drawSelectableItem(b[0], b[1], b[4], b[2], 2573, pressedButton == 2);
            }
            if (houseBuilt > 0) {
                short[] b = demolishBtnRects;
                TipDialog.drawSelectableItem(b[0], b[1], b[4], b[2], 12425, pressedButton == 4);
            }
            short[] b = rewardBtnRects;
            TipDialog.drawSelectableItem(b[0], b[1], b[4], b[2], 2547, pressedButton == 1);
        }

        // Modes 3 and 4 draw the TipDialog list or notice on top of the panel drawn above.
        int am = uiMode;
        if (am == 1) {
            drawBuild();
        } else if (am == 2) {
            drawUpgrade();
        } else if (am == 3) {
            TipDialog.drawTip();
        } else if (am == 4) {
            TipDialog.drawTip();
        }
    }

    /**
     * Draws the build/upgrade dialog for buildLevel: the current level's icon and effect, the next
     * level's effect, the cost and time to reach it, and the confirm and cancel buttons.
     * buildLevel 0 means building a new house and selects different title and label texts.
     */
    public static void drawBuild() {
        GameFlow.currentTimeMs();
        int fh = DialogUi.fontHeight;
        short[] r = buildRect;
        DialogUi.drawDialogPanel(buildLevel == 0 ? (short) 12418 : (short) 12419);
        int cur = buildLevel;
        int next = cur + 1;
        // For a new house cur is raised to 1 while next stays 1. The next-level block below is
        // then skipped, and level 1's cost and time are shown as the build cost.
        if (cur == 0) {
            cur++;
        }
        int curIdx = BaseMath.isContains(cur, ActivityData.kinds);
        int nextIdx = BaseMath.isContains(next, ActivityData.kinds);
        if (curIdx >= 0) {
            int x = r[0];
            int y = r[1];
            int w = r[2];
            int h = r[3];
            int iconId = ActivityData.idsB[0];
            if (cur <= ActivityData.maxKind) {
                iconId = ActivityData.idsB[cur - 1];
            }
            int cx = x + 10;
            int cy = y + 5;
            int iw = BaseRes.getResWidth(iconId, 0);
            int ih = BaseRes.getResHeight(iconId, 0);
            int bandH = ih + 10;
            TipDialog.drawFramedBox(5, x, y, w, bandH);
            BaseRes.drawPng(iconId, cx, cy, 0);
            String title = Localizer.getText(3011, "di_府邸", null)
                    + "（" + cur + Localizer.getText(1586, "di_级", null) + "）";
            BasePaint.setColor(0xCCCCCC);
            BasePaint.drawString(title, cx + iw + 5, cy + (ih - fh) / 2, 0);
            int descY = y + bandH + 10;
            // The returned value is used as the y position below the wrapped description, where
            // the next-level effect is placed.
            int afterDesc = BasePaint.drawStringRect(ActivityData.labels[curIdx], cx, descY, cx, descY, w - 20, h - bandH - 10);
            if (nextIdx >= 0) {
                if (next > cur) {
                    int nextY = afterDesc + 5;
                    String nextLabel = Localizer.getText(2929, "di_下级效果", null);
                    BasePaint.setColor(0xCC9900);
                    BasePaint.drawString(nextLabel, cx, nextY, 0);
                    nextY += fh;
                    BasePaint.setColor(0xCCCCCC);
                    BasePaint.drawStringRect(ActivityData.labels[nextIdx], cx, nextY, cx, nextY, w - 20, h - bandH - 10);
                }
                // The cost and time rows sit above a 10 px bottom margin, and both read the next
                // level's entry.
                int costY = y + h - 10 - (fh + 2) * 2;
                String costLabel = Localizer.getText(2957, "di_升级消耗", null);
                if (buildLevel == 0) {
                    costLabel = Localizer.getText(3019, "di_建造消耗", null);
                }
                BasePaint.setColor(0xCC9900);
                BasePaint.drawString(costLabel, cx, costY, 0);
                int costW = BasePaint.getStringWidth(costLabel);
                BasePaint.setColor(0xCCCCCC);
                String cost = Localizer.getText(2891, "di_六部俸禄", null);
                BasePaint.drawString(ActivityData.values2[nextIdx] + cost, cx + costW + 5, costY, 0);
                int timeY = costY + fh + 2;
                String timeLabel = Localizer.getText(1791, "di_标题升级时间", null);
                if (buildLevel == 0) {
                    timeLabel = Localizer.getText(742, "di_建造时间", null);
                }
                BasePaint.setColor(0xCC9900);
                BasePaint.drawString(timeLabel, cx, timeY, 0);
                int timeW = BasePaint.getStringWidth(timeLabel);
                BasePaint.setColor(0xCCCCCC);
                // values1 times 60000 then divided by 1000 is values1 times 60, from which
                // MailData.endTime is subtracted: values1 30 and endTime 100 give 1800 - 100 =
                // 1700 seconds.
                int seconds = ActivityData.values1[nextIdx] * 60000 / 1000 - MailData.endTime;
                int hh = seconds / 3600;
                int mm = seconds / 60;
                int ss = seconds % 60;
                BasePaint.drawString(TipDialog.formatDuration((long) seconds), cx + timeW + 5, timeY, 0);
            }
        }

        // The confirm button uses one resource for building (buildLevel 0) and another for
        // upgrading, and it is highlighted from pressedButton 3, while updateBuild records the
        // confirm press as buildChoice 2.
        short[] b = buildBtnRect;
        TipDialog.drawSelectableItem(b[0], b[1], b[4], b[2], buildLevel == 0 ? 2563 : 2573, pressedButton == 3);
        b = buildChoiceRect;
        TipDialog.drawSelectableItem(b[0], b[1], b[4], b[2], 2547, buildChoice == 1);
        // While the request is pending, the loading notice is drawn over the dialog.
        if (buildStage == 1) {
            TipDialog.drawTip();
        }
    }

    /**
     * Draws the reward dialog: the house header with its current holder, a scrolling candidate
     * list for the active tab with a reward button or rewarded label per row, two tab checkboxes
     * and the close button.
     */
    public static void drawUpgrade() {
        GameFlow.currentTimeMs();
        int fh = DialogUi.fontHeight;
        int gold = DialogUi.paletteColors[2];
        short[] r = rewardBtnRect;
        DialogUi.drawDialogPanel((short) 12420);

        int idx = BaseMath.isContains(houseLevel, ActivityData.kinds);
        if (idx >= 0) {
            int x = r[0];
            int y = r[1];
            int w = r[2];
            int iconId = ActivityData.idsB[0];
            // Below maxKind the header uses the icon at index houseLevel, one entry past the level
            // - 1 indexing of the other dialogs; at maxKind it uses the first icon.
            if (houseLevel < ActivityData.maxKind) {
                iconId = ActivityData.idsB[houseLevel];
            }
            int cx = r[0] + 10;
            int cy = r[1] + 5;
            int iw = BaseRes.getResWidth(iconId, 0);
            int ih = BaseRes.getResHeight(iconId, 0);
            int bandH = ih + 10;
            TipDialog.drawFramedBox(5, x, y, w, bandH);
            BaseRes.drawPng(iconId, cx, cy, 0);
            String title = Localizer.getText(3011, "di_府邸", null)
                    + "（" + houseLevel + Localizer.getText(1586, "di_级", null) + "）";
            BasePaint.setColor(0xCCCCCC);
            // The title and the holder line are stacked above and below the icon's vertical
            // centre.
            BasePaint.drawString(title, cx + iw + 5, cy + ih / 2 - fh - 1, 0);
            int row = cy + ih / 2 + 1;
            String bonus = Localizer.getText(3020, "di_当前赏赐", null);
            BasePaint.setColor(0xCC9900);
            BasePaint.drawString(bonus, cx + iw + 5, row, 0);
            int lw = BasePaint.getStringWidth(bonus);
            BasePaint.setColor(0xCCCCCC);
            String rewardText = Localizer.getText(3004, "di_未赏赐", null);
            // rewardTime holds the holder id passed to setupReward; a positive value means a
            // holder exists.
            if (rewardTime > 0L) {
                String wen = "[" + Localizer.getText(3000, "di_文", null) + "]";
                String jiang = "[" + Localizer.getText(3001, "di_将", null) + "]";
                rewardText = (rewardKind != 0 ? jiang : wen) + rewardName;
            }
            BasePaint.drawString(rewardText, cx + iw + 5 + lw + 5, row, 0);

            int count = ScrollList.getItemCount("houseRewardList");
            long[] ids;
            // The rewarded marks are rebuilt on every draw for the active tab, by a linear search
            // of rewardIds for each candidate. Any other tab value leaves ids null, and no list is
            // drawn.
            if (rewardTab == 0) {
                ids = TaskTable.getIds();
                int rewarded = rewardIds == null ? 0 : rewardIds.length;
                int candidates = ids == null ? 0 : ids.length;
                rewardedFlags = new boolean[candidates];
                for (int i = 0; i < candidates; i++) {
                    rewardedFlags[i] = false;
                    for (int j = 0; j < rewarded; j++) {
                        if (ids[i] == rewardIds[j]) {
                            rewardedFlags[i] = true;
                            break;
                        }
                    }
                }
            } else if (rewardTab == 1) {
                ids = GeneralStore.getValidValues(0);
                int candidates = ids == null ? 0 : ids.length;
                int rewarded = rewardIds == null ? 0 : rewardIds.length;
                rewardedFlags = new boolean[candidates];
                for (int i = 0; i < candidates; i++) {
                    rewardedFlags[i] = false;
                    for (int j = 0; j < rewarded; j++) {
                        if (ids[i] == rewardIds[j]) {
                            rewardedFlags[i] = true;
                            break;
                        }
                    }
                }
            } else {
                ids = null;
            }

            // Rows need both list items and candidates. The loop stops at the shorter of the two
            // counts because the list items and the candidate array are built at different times.
            if (count > 0 && ids != null) {
                String lvAbbr = Localizer.getText(1586, "di_级", null);
                String jobLabel = Localizer.getText(1220, "di_职业", null);
                String stateLabel = Localizer.getText(2576, "di_状态", null);
                String growthLabel = Localizer.getText(1238, "di_成长值", null);
                String rewardedLabel = Localizer.getText(3005, "di_已赏赐", null);
                // Name colours by quality 0 to 4; any quality outside that range uses the colour
                // at index 4.
                int[] tierColors = new int[]{0xD3C9C9, 0xC2C900, 0xCA1919, 0xA326A8, 0xFF6600};
                short[] bounds = ScrollList.getItemBounds("houseRewardList");
                int lx = bounds[0];
                int ly = bounds[1];
                int lw2 = bounds[2];
                int lh = bounds[3];
                int off = bounds[4];
                int[] clip = BasePaint.getClip();
                // When drawScrollBar returns false, the clip is widened by 20 px into the space a
                // bar would take.
                boolean scrolled = ScrollList.drawScrollBar("houseRewardList", lx + lw2, ly, lh);
                int extra = scrolled ? 0 : 20;
                int iw2 = lw2 - 2;
                BasePaint.setClip(lx, ly, lw2 + extra, lh);
                // Row height is bounds[5] split evenly over the items, less a 2 px gap: 300 over 5
                // items gives 58.
                int ih2 = bounds[5] / ScrollList.getItemCount("houseRewardList") - 2;
                int length = ids.length;
                for (int i = 0; i < count && i < length; i++) {
                    // Only rows that overlap the visible height after subtracting the scroll
                    // offset are drawn.
                    int top = ScrollList.getItemOffset("houseRewardList", i) - off;
                    if (top < lh && top + ih2 > 0) {
                        int dy = top + ly;
                        TipDialog.drawFramedBox(5, lx, dy, iw2, ih2);
                        if (rewardTab == 0) {
                            long id = ids[i];
                            int iconOwner = TipDialog.getIconOrDefault(TaskTable.getCategory(id), 0);
                            int itemIconW = BaseRes.getResWidth(iconOwner, 0);
                            BaseRes.drawPng(iconOwner, lx + 5, dy + (ih2 - BaseRes.getResHeight(iconOwner, 0)) / 2, 0);
                            String nameText = TaskTable.getName(id);
                            short levelNeeded = TaskTable.getLevel(id);
                            short[] needs = TaskTable.getPrerequisites(id);
                            int needCount = needs == null ? 0 : needs.length;
                            int textX = lx + itemIconW + 10;
                            int rowY = dy + (ih2 - fh * 2 - 2) / 2;
                            BasePaint.drawString(nameText, textX, rowY, 0);
                            int levelY = rowY + fh + 2;
                            BasePaint.drawString((int) levelNeeded + lvAbbr, textX, levelY, 0);
                            int colX = textX + 80;
                            BasePaint.setColor(0xCC9900);
                            BasePaint.drawString(jobLabel, colX, rowY, 0);
                            int rightX = colX + BasePaint.getStringWidth(jobLabel) + 5;
                            // Prerequisite names are joined with a "|" drawn in the palette
                            // colour, and each name is coloured by its ItemTable kind.
                            for (int k = 0; k < needCount; k++) {
                                if (k > 0) {
                                    BasePaint.setColor(gold);
                                    BasePaint.drawString("|", rightX, rowY, 0);
                                    rightX += BasePaint.getStringWidth("|");
                                }
                                String jobName = ItemTable.getNameOf(needs[k]);
                                BasePaint.setColor(ItemTable.colorOfKind(needs[k]));
                                BasePaint.drawString(jobName, rightX, rowY, 0);
                                rightX += BasePaint.getStringWidth(jobName);
                            }
                            BasePaint.setColor(0xCC9900);
                            BasePaint.drawString(stateLabel, colX, levelY, 0);
                            String status = TaskTable.getStatusText(id);
                            BasePaint.setColor(gold);
                            BasePaint.drawString("" + status, colX + BasePaint.getStringWidth(stateLabel) + 5, levelY, 0);
                            int btnW = TipDialog.getItemWidth(8);
                            int btnH = TipDialog.getItemHeight(8);
                            // The reward button sits a fixed 280 px from the list's left edge;
                            // updateReward hit-tests the same spot.
                            int btnX = lx + 280;
                            int btnY = dy + (ih2 - btnH) / 2;
                            if (rewardedFlags != null && i < rewardedFlags.length && rewardedFlags[i]) {
                                BasePaint.drawString(rewardedLabel, btnX + 5, btnY + (btnH - BasePaint.getFontHeight()) / 2, 0);
                            } else {
                                // The row index is offset by 10 so it can share selectedSlot with
                                // the close button and the tabs, which use 1 to 3.
                                TipDialog.drawSelectableItem(btnX, btnY, 8, btnW, 12360, selectedSlot == i + 10);
                            }
                        } else {
                            long id = ids[i];
                            // On the second tab the icon, name, quality, type and growth are read
                            // from GeneralStore group 0 by position i; ids[i] from
                            // getValidValues(0) is matched only through the rewarded mark.
                            int iconCav = TipDialog.getIconOrDefault(GeneralStore.getPower(0, i), 0);
                            int itemIconW = BaseRes.getResWidth(iconCav, 0);
                            BaseRes.drawPng(iconCav, lx + 5, (ih2 - BaseRes.getResHeight(iconCav, 0)) / 2 + dy, 0);
                            String nameText = GeneralStore.getLabel(0, i);
                            int textX = itemIconW + lx + 10;
                            int rowY = (ih2 - fh * 2 - 2) / 2 + dy;
                            byte quality = GeneralStore.getFlag(0, i);
                            if (quality < 0 || quality >= 5) quality = 4;
                            BasePaint.setColor(tierColors[quality]);
                            BasePaint.drawString(nameText, textX, rowY, 0);
                            rowY += fh + 2;
                            String typeText = GeneralStore.getType(0, i) + lvAbbr + GeneralStore.getUnitName(0, i);
                            BasePaint.setColor(0xCCCCCC);
                            BasePaint.drawString(typeText, textX, rowY, 0);
                            int colX = textX + 80;
                            BasePaint.setColor(0xCC9900);
                            BasePaint.drawString(growthLabel, colX, rowY, 0);
                            BasePaint.setColor(gold);
                            String growth = "" + GeneralStore.getRange(0, i);
                            BasePaint.drawString(growth, colX + BasePaint.getStringWidth(growthLabel) + 5, rowY, 0);
                            int btnW = TipDialog.getItemWidth(8);
                            int btnH = TipDialog.getItemHeight(8);
                            int btnX = lx + 280;
                            int btnY = dy + (ih2 - btnH) / 2;
                            if (rewardedFlags != null && i < rewardedFlags.length && rewardedFlags[i]) {
                                BasePaint.drawString(rewardedLabel, btnX + 5, btnY + (btnH - BasePaint.getFontHeight()) / 2, 0);
                            } else {
                                TipDialog.drawSelectableItem(btnX, btnY, 8, btnW, 12360, selectedSlot == i + 10);
                            }
                        }
                    }
                }
                // Restores the clip saved before the list was drawn.
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            }

            // Tab row: each tab is a checkbox with its label, centred together in the tab's rect
            // and checked for the active tab.
            r = rewardTitleRect;
            TipDialog.drawFramedBox(5, r[0], r[1], r[2], r[3]);
            int cw = BaseRes.getResWidth(1749, 0);
            int ch = BaseRes.getResHeight(1749, 0);
            r = rewardNameRect;
            int rw = r[2];
            int rh = r[3];
            int rx = r[0];
            int ry = r[1];
            String label = Localizer.getText(2937, "di_文官", null);
            int labelX = rx + (rw - cw - 5 - BasePaint.getStringWidth(label)) / 2;
            TipDialog.drawCheckbox(labelX, (rh - ch) / 2 + ry, rewardTab == 0);
            BasePaint.drawString(label, labelX + cw + 5, ry + (rh - fh) / 2, 0);
            r = rewardDetailRect;
            rw = r[2];
            rh = r[3];
            rx = r[0];
            ry = r[1];
            label = Localizer.getText(710, "di_将领", null);
            labelX = rx + (rw - cw - 5 - BasePaint.getStringWidth(label)) / 2;
            TipDialog.drawCheckbox(labelX, (rh - ch) / 2 + ry, rewardTab == 1);
            BasePaint.drawString(label, labelX + cw + 5, ry + (rh - fh) / 2, 0);
        }

        // The close button is drawn even when the house level is not in ActivityData.kinds.
        r = rewardCloseRect;
        TipDialog.drawSelectableItem(r[0], r[1], r[4], r[2], 2547, selectedSlot == 1);
        if (rewardStage == 1) {
            TipDialog.drawTip();
        }
    }

    /**
     * Draws the grid screen: title bar, office panel with the level and officer buttons, the
     * scrolling grid of house slots, the two bottom buttons and then the overlay chosen by
     * subState.
     */
    public static void drawPanels() {
        int fh = DialogUi.fontHeight;
        long now = GameFlow.currentTimeMs();
        short[] p = panelBounds;
        TipPanel.drawTitleBar(p[0], p[1], p[2], p[3], 12415);

        p = mainPanelRect;
        DialogUi.drawClippedPng(p[0], p[1], p[2], p[3]);

        p = leftPanelRect;
        int px = p[0];
        int py = p[1];
        int pw = p[2];
        int ph = p[3];
        TipDialog.drawFramedBox(5, px, py, pw, ph);
        BaseRes.getResWidth(12338, 0);
        BaseRes.getResHeight(12338, 0);
        int ix = px + 20;
        // The image is centred on an 80 px height inside a 164 by 84 frame that extends 2 px past
        // it on each side.
        int iy = py + (ph - 80) / 2;
        TipDialog.drawFramedBox(25, ix - 2, iy - 2, 164, 84);
        BaseRes.drawPng(12338, ix, iy, 0);
        p = houseRect;
        px = p[0];
        py = p[1];
        pw = p[2];
        ph = p[3];
        int houseIcon = 2573;
        // While the office term has time left, its countdown is drawn to the right of the level
        // button and the button switches to another resource.
        if (ownerExpiry > 0L) {
            long left = ownerExpiry - now;
            if (left > 0L) {
                int tm = TipDialog.getIconHeight(6);
                TipDialog.drawTimeHMS(left / 1000L, 6, px + pw + 10, py + (ph - tm) / 2);
                houseIcon = 2618;
            }
        }
        short[] b = houseRect;
        TipDialog.drawSelectableItem(px, py, b[4], pw, houseIcon, selectedTab == 1);
        String lvLabel = Localizer.getText(223, "di_等级", null);
        int lw = BasePaint.getStringWidth(lvLabel);
        int vw = 80;
        int vh = 24;
        int gap = 5;
        // Value boxes are 80 by 24 and sit 10 px left of their button, with the label
        // right-aligned 5 px before the box.
        int tx = px - 10 - vw;
        int ty = py + (ph - vh) / 2;
        TipDialog.drawShadowText(lvLabel, tx - gap - lw, py + (ph - fh) / 2, 0xCC9900, 0, 0);
        TipDialog.drawFramedBox(7, tx, ty, vw, vh);
        String lvText = ownerLevel + Localizer.getText(1586, "di_级", null);
        BasePaint.setColor(0xCCCCCC);
        BasePaint.drawString(lvText, tx + (vw - BasePaint.getStringWidth(lvText)) / 2, ty + (vh - fh) / 2, 0);

        p = ownerRect;
        px = p[0];
        py = p[1];
        pw = p[2];
        ph = p[3];
        TipDialog.drawSelectableItem(px, py, p[4], pw, 12288, selectedTab == 2);
        if (showBadge) {
            int bw = BaseRes.getResWidth(10691, 0);
            int bh = BaseRes.getResHeight(10691, 0);
            BaseRes.drawPng(10691, px + pw - bw / 2 - 1, py - bh / 2 + 3, 0);
        }
        String rankLabel = Localizer.getText(2889, "di_郎中", null);
        lw = BasePaint.getStringWidth(rankLabel);
        tx = px - 10 - vw;
        ty = py + (ph - vh) / 2;
        TipDialog.drawShadowText(rankLabel, tx - gap - lw, py + (ph - fh) / 2, 0xCC9900, 0, 0);
        TipDialog.drawFramedBox(7, tx, ty, vw, vh);
        String rankName = ownerName;
        // A null or empty holder name shows the di_未任命 text instead.
        if (rankName == null || rankName.equals("")) {
            rankName = Localizer.getText(2890, "di_未任命", null);
        }
        BasePaint.setColor(0xCCCCCC);
        int textY = ty + (vh - fh) / 2;
        BasePaint.drawString(rankName, tx + (vw - BasePaint.getStringWidth(rankName)) / 2, textY, 0);
        String staminaLabel = Localizer.getText(2891, "di_六部俸禄", null);
        lw = BasePaint.getStringWidth(staminaLabel);
        // The third box starts 140 px right of the officer button's left edge and shows
        // TaskTable.getRound followed by its unit text.
        tx = px + 140;
        TipDialog.drawShadowText(staminaLabel, tx - gap - lw, textY, 0xCC9900, 0, 0);
        TipDialog.drawFramedBox(7, tx, ty, vw, vh);
        String staminaValue = TaskTable.getRound() + Localizer.getText(2892, "di_俸禄_株", null);
        BasePaint.setColor(0xCCCCCC);
        BasePaint.drawString(staminaValue, tx + (vw - BasePaint.getStringWidth(staminaValue)) / 2, textY, 0);
        p = bottomPanelRect;
        px = p[0];
        py = p[1];
        pw = p[2];
        ph = p[3];
        TipDialog.drawFramedBox(5, px, py, pw, ph);

        // Slots are clipped to the bottom panel and shifted by slotScrollY. Each cell shows a
        // locked slot, an empty slot or a house.
        if (houseSlots != null && houseSlots.length > 0) {
            String wen = "[" + Localizer.getText(3000, "di_文", null) + "]";
            String jiang = "[" + Localizer.getText(3001, "di_将", null) + "]";
            String stainText = Localizer.getText(3002, "di_未修缮", null);
            int slotIcon = 12356;
            int siw = BaseRes.getResWidth(slotIcon, 0);
            int sih = BaseRes.getResHeight(slotIcon, 0);
            int count = houseSlots.length;
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(px, py, pw, ph);
            for (int i = 0; i < count; i++) {
                short[] cell = houseSlots[i];
                int x = cell[0];
                int y = cell[1] + slotScrollY;
                int w = cell[2];
                int h = cell[3];
                TipDialog.drawFramedBox(5, x, y, w, h);
                byte level = ownerLevels[i];
                long endTime = endTimes[i];
                int iconX = x + (w - siw) / 2;
                int iconY = y + (h - sih) / 2;
                BaseRes.drawPng(slotIcon, iconX, iconY, 0);
                // The selected slot's frame and icon are drawn a second time.
                if (selectedTab >= 10) {
                    int sel = selectedTab - 10;
                    if (sel == i) {
                        TipDialog.drawFramedBox(5, x, y, w, h);
                        BaseRes.drawPng(slotIcon, iconX, iconY, 0);
                    }
                }
                byte lock = unlockLevels[i];
                // A slot whose unlock level is above the office level shows the lock icon and the
                // required level in a small box.
                if (lock > ownerLevel) {
                    BaseRes.drawPng(10519, iconX + 37, iconY + 7, 0);
                    int numX = iconX + 40;
                    int numY = iconY + sih - 8;
                    TipDialog.drawFramedBox(11, numX, numY, 20, 16);
                    int nw = TipDialog.getNumberWidth(6, lock);
                    int nh = TipDialog.getIconHeight(6);
                    TipDialog.drawNumber(6, lock, -1, numX + (20 - nw) / 2, numY + (16 - nh) / 2, true);
                } else if (level <= 0 && (level != 0 || endTime <= 0L)) {
                    // blink the lock icon for a short while after the slot got unlocked
                    long[] hits = hitTimes;
                    if (hits != null) {
                        long hitTime = hits[i];
                        if (hitTime > 0L) {
                            // This branch covers empty slots: a negative level, or level 0 with no
                            // pending timer. The lock is redrawn during the second half of each
                            // 400 ms: at 250 ms elapsed, 250 % 400 = 250 > 200 shows it, and at
                            // 450 ms the remainder of 50 hides it. Past 2000 ms the entry is reset
                            // to 0.
                            long elapsed = BaseUtil.getCurTime() - hitTime;
                            if (elapsed > 2000L) {
                                hitTimes[i] = 0L;
                            } else if (elapsed % 400L > 200L) {
                                BaseRes.drawPng(slotIcon, iconX, iconY, 0);
                                BaseRes.drawPng(10519, iconX + 37, iconY + 7, 0);
                            }
                        }
                    }
                } else {
                    // This branch covers built houses and houses under construction (level 0 with
                    // a timer). Level 0 uses the first icon, levels past the table use the last
                    // one, and others use idsA[level - 1], so level 3 gives idsA[2].
                    byte houseState = ownerTypes[i];
                    int iconId;
                    int last = ActivityData.idsA.length;
                    if (level == 0) {
                        iconId = ActivityData.idsA[0];
                    } else if (level > last) {
                        iconId = ActivityData.idsA[last - 1];
                    } else {
                        iconId = ActivityData.idsA[level - 1];
                    }
                    int lw2 = BaseRes.getResWidth(iconId, 0);
                    int lh2 = BaseRes.getResHeight(iconId, 0);
                    BaseRes.drawPng(iconId, x + (w - lw2) / 2, y + (h - lh2) / 2, 0);
                    long rewardReward = rewardIds[i];
                    String info = Localizer.getText(3004, "di_未赏赐", null);
                    int stateColor = 0x808080;
                    boolean building;
                    // Status band: an assigned holder shows the prefix and name in white. A house
                    // whose timer has passed or whose building flag is set shows di_未赏赐 in grey.
                    // Otherwise the house is still being built and shows di_建造中 in white with no
                    // level badge.
                    if (rewardReward > 0L) {
                        info = (houseState == 0 ? wen : jiang) + ownerNames[i];
                        building = false;
                        stateColor = 0xFFFFFF;
                    } else if (endTime - now < 0L || buildingFlags[i] != 0) {
                        building = false;
                    } else {
                        info = Localizer.getText(3006, "di_建造中", null);
                        building = true;
                        stateColor = 0xFFFFFF;
                    }
                    int bandW = w - 4;
                    int bandH = fh + 4;
                    int bandX = x + (w - bandW) / 2;
                    int bandY = y + h - bandH - 2;
                    TipDialog.drawFramedBox(19, bandX, bandY, bandW, bandH);
                    BasePaint.setColor(stateColor);
                    int bandTextOffset = (bandH - fh) / 2;
                    BasePaint.drawString(info, bandX + (bandW - BasePaint.getStringWidth(info)) / 2, bandY + bandTextOffset, 0);
                    if (!building) {
                        int badgeX = x + 4;
                        int badgeY = bandY - 16 - 2;
                        TipDialog.drawFramedBox(8, badgeX, badgeY, 20, 16);
                        int bnw = TipDialog.getNumberWidth(6, level);
                        int bnh = TipDialog.getIconHeight(6);
                        TipDialog.drawNumber(6, level, -1, badgeX + (20 - bnw) / 2, badgeY + (16 - bnh) / 2, true);
                    }
                    // Remaining time in whole seconds, in a box at the top-right corner; hidden
                    // once negative.
                    if (endTime > 0L) {
                        long remain = (endTime - now) / 1000L;
                        if (remain >= 0L) {
                            int twb = TipDialog.getTimeWidth(remain, 4);
                            int tbh = TipDialog.getIconHeight(4);
                            int tbw = twb + 4;
                            int tbhh = tbh + 4;
                            int tbx = x + w - tbw - 4;
                            int tby = y + 4;
                            TipDialog.drawFramedBox(17, tbx, tby, tbw, tbhh);
                            TipDialog.drawTimeHMS(remain, 4, tbx + (tbw - twb) / 2, tby + (tbhh - tbh) / 2);
                        }
                    }
                    // The di_未修缮 marker appears in red above the band on the right when the repair
                    // time is zero or less and the house is not under construction.
                    if (extraTimes[i] <= 0L && !building) {
                        int bw = BasePaint.getStringWidth(stainText) + 4;
                        int bx = x + w - bw - 4;
                        int by = bandY - bandH - 2;
                        TipDialog.drawFramedBox(22, bx, by, bw, bandH);
                        BasePaint.setColor(0xFF0000);
                        BasePaint.drawString(stainText, bx + (bw - BasePaint.getStringWidth(stainText)) / 2, by + bandTextOffset, 0);
                    }
                }

                // updateLoop creates and starts the sprite when the timer ends; it is moved to the
                // cell every frame so that it follows scrolling.
                if (levelUpFlags[i]) {
                    String spriteName = "houseLevelUpSprite_" + i;
                    BaseRes.moveSprite(spriteName, x + w / 2, y + h / 2 + 20);
                    BaseRes.runSprite(spriteName);
                    BaseRes.drawSprite(spriteName, 0);
                    // The flag is cleared once isPlaying returns a non-zero value.
                    if (BaseRes.isPlaying(spriteName) != 0) {
                        levelUpFlags[i] = false;
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            // The scroll bar is drawn at the right edge of the scroll entry's rect.
            short[] sb = VerticalScrollCache.getState("houseInfoPanel");
            VerticalScrollCache.drawBar("houseInfoPanel", sb[0] + sb[2], sb[1], sb[3]);
        }

        b = assignBtnRect;
        TipDialog.drawSelectableItem(b[0], b[1], b[4], b[2], 3671, selectedTab == 3);
        b = closeBtnRect;
        TipDialog.drawSelectableItem(b[0], b[1], b[4], b[2], 2547, selectedTab == 4);

        // Overlays are drawn last so they cover the grid.
        byte asub = subState;
        if (asub == 1) {
            OfficerPanel.drawLevelUpScreen();
        } else if (asub == 2) {
            OfficerPanel.drawAppoint();
        } else if (asub == 3) {
            OfficerPanel.drawPage();
        } else if (asub == 4) {
            drawMain();
        } else if (asub == 5) {
            drawBuild();
        }
    }

    public static void drawIdle() {
        TipDialog.drawTip();
    }

    /**
     * Shows the loading notice and requests building info; tickState in state 1 then polls for the
     * reply.
     */
    public static void enterScreen() {
        showLoading();
        state = 1;
    }

    /**
     * Lays out the grid screen and resets the overlay and selection. It needs the info reply
     * first, because it calls loadData and sizes the grid from ownerLevels.
     */
    public static void initLayout() {
        subState = 0;
        short[] p = DialogUi.computeDialogLayout();
        panelBounds = p;
        selectedTab = -1;
        int contentY = DialogUi.contentY;
        short[] main = new short[4];
        main[0] = (short) (p[0] + 25);
        main[1] = (short) (p[1] + contentY + 10);
        // The main panel keeps 25 px side margins and leaves 80 px below the content for the
        // bottom buttons.
        main[2] = (short) (panelBounds[2] - 50);
        main[3] = (short) (panelBounds[3] - contentY - 80);
        mainPanelRect = main;
        int px = main[0] + 10;
        int py = main[1] + 10;
        int pw = main[2] - 20;
        // The office panel is a fixed 110 px band. The slot panel fills the rest below it after a
        // 2 px gap and is 20 px narrower.
        leftPanelRect = new short[]{(short) px, (short) py, (short) pw, (short) 110};
        int bottomY = py + 110 + 2;
        int bottomW = pw - 20;
        int bottomH = main[3] - 110 - 20;
        bottomPanelRect = new short[]{(short) px, (short) bottomY, (short) bottomW, (short) bottomH};
        int houseW = TipDialog.getItemWidth(18);
        int houseH = TipDialog.getItemHeight(18);
        houseRect = new short[]{(short) (px + 320), (short) (py + 15), (short) houseW, (short) houseH, (short) 18};
        int ownerW = TipDialog.getItemWidth(18);
        int ownerH = TipDialog.getItemHeight(18);
        // The officer button shares the level button's x, with its bottom edge 95 px below the
        // office panel's top.
        ownerRect = new short[]{houseRect[0], (short) (py + (95 - ownerH)), (short) ownerW, (short) ownerH, (short) 18};
        int assignW = TipDialog.getItemWidth(40);
        int assignH = TipDialog.getItemHeight(40);
        // Both bottom buttons sit 12 px below the main panel, one at each side.
        assignBtnRect = new short[]{(short) (mainPanelRect[0] + 10), (short) (mainPanelRect[1] + mainPanelRect[3] + 12), (short) assignW, (short) assignH, (short) 40};
        int closeW = TipDialog.getItemWidth(40);
        int closeH = TipDialog.getItemHeight(40);
        closeBtnRect = new short[]{(short) (mainPanelRect[0] + mainPanelRect[2] - closeW - 10), (short) (mainPanelRect[1] + mainPanelRect[3] + 12), (short) closeW, (short) closeH, (short) 40};

        loadData();
        int count = ownerLevels.length;
        houseSlots = new short[count][];
        // Columns fit cells of at least 200 px with 2 px gaps, and the spare width is shared out;
        // bottomW must be at least 204 for cols to be positive. With bottomW 650: cols 3, slack 8,
        // cellW (650 - 600 - 8) / 3 + 200 = 214.
        int cols = (bottomW - 2) / 202;
        int slack = (cols + 1) * 2;
        int cellW = (bottomW - cols * 200 - slack) / cols + 200;
        // Rows round up, with at least one, and cells grow from 102 px to fill the panel height.
        // For 7 slots in 3 columns: 3 rows, minHeight 314, and with bottomH 400, cellH = 102 + 86
        // / 3 = 130.
        int rows = count / cols;
        if (count % cols != 0) rows++;
        if (rows == 0) rows = 1;
        int minHeight = rows * 104 + 2;
        int cellH = 102;
        if (minHeight < bottomH) {
            cellH = 102 + (bottomH - minHeight) / rows;
        }
        // The grid is centred horizontally and, when shorter than the panel, vertically. With the
        // numbers above, gridH is 396 and baseY = bottomY + (400 - 398) / 2 + 2 = bottomY + 3.
        int baseX = px + (bottomW - cols * cellW - slack) / 2 + 2;
        int baseY = bottomY + 2;
        int rowH = cellH + 2;
        int gridH = rows * rowH;
        if (gridH + 2 < bottomH) {
            baseY = bottomY + (bottomH - (gridH + 2)) / 2 + 2;
        }
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                int idx = row * cols + col;
                if (idx < count) {
                    houseSlots[idx] = new short[]{(short) (baseX + (cellW + 2) * col), (short) (baseY + rowH * row), (short) cellW, (short) cellH};
                }
            }
        }
        slotsHeight = gridH;
        // levelUpFlags is recreated, so any level-up animation flag that is still set is dropped
        // on relayout.
        levelUpFlags = new boolean[count];

        // The scroll entry is removed and added again so that its rect and range match the new
        // layout.
        VerticalScrollCache.removeEntry("houseInfoPanel");
        short[] defaultScrollRect = new short[]{bottomPanelRect[0], bottomPanelRect[1], bottomPanelRect[2], bottomPanelRect[3]};
        VerticalScrollCache.addEntry("houseInfoPanel", defaultScrollRect);
        VerticalScrollCache.setRange("houseInfoPanel", defaultScrollRect[2], slotsHeight);
    }

    /**
     * Shows a notice that cannot be closed, calls setVisible(false) on it and sends the building
     * info request; checkPending waits for infoResponseTime to become positive.
     */
    public static void showLoading() {
        TipDialog.showNotice(Localizer.getText(2808, "di_联网数据载入中", null));
        TipDialog.setCanClose(false);
        TipDialog.setVisible(false);
        WorksBuildingProtocol.requestInfo();
    }

    /**
     * Reads the office data from TaskTable for ItemTable.kindB and takes the per-slot arrays from
     * MailData by reference. Callers run it after each successful server reply, before reading
     * slot data again.
     */
    public static void loadData() {
        long targetId = TaskTable.getTypeTargetId(ItemTable.kindB);
        String name = TaskTable.getName(targetId);
        // A null name keeps the previous ownerName.
        if (name != null) {
            ownerName = name;
        }
        ownerLevel = TaskTable.getTypeValue(ItemTable.kindB);
        // The expiry is given in seconds and stored in ms.
        ownerExpiry = TaskTable.getTypeExpireTime(ItemTable.kindB) * 1000L;
        ownerLevels = MailData.types;
        unlockLevels = MailData.subTypes;
        ownerTypes = MailData.states;
        rewardIds = MailData.rewards;
        ownerNames = MailData.texts;
        endTimes = MailData.startTimes;
        extraTimes = MailData.endTimes;
        buildingFlags = MailData.flags;
        showBadge = TaskTable.canStart(ItemTable.kindB);
    }

    /**
     * Rebuilds the rewarded marks and the scroll list for the active tab, with one 60 px item per
     * candidate and the first item selected. When the candidate array is null, the list stays
     * empty.
     */
    public static void refreshRewardList() {
        long[] candidates = null;
        int count = 0;
        int rewarded = 0;
        if (rewardTab == 0) {
            candidates = TaskTable.getIds();
            rewarded = rewardIds == null ? 0 : rewardIds.length;
            count = candidates == null ? 0 : candidates.length;
            rewardedFlags = new boolean[count];
            for (int i = 0; i < count; i++) {
                rewardedFlags[i] = false;
                long id = candidates[i];
                for (int j = 0; j < rewarded; j++) {
                    if (id == rewardIds[j]) {
                        rewardedFlags[i] = true;
                        break;
                    }
                }
            }
        } else if (rewardTab == 1) {
            candidates = GeneralStore.getValidValues(0);
            count = candidates == null ? 0 : candidates.length;
            rewarded = rewardIds == null ? 0 : rewardIds.length;
            rewardedFlags = new boolean[count];
            for (int i = 0; i < count; i++) {
                rewardedFlags[i] = false;
                long id = candidates[i];
                for (int j = 0; j < rewarded; j++) {
                    if (id == rewardIds[j]) {
                        rewardedFlags[i] = true;
                        break;
                    }
                }
            }
        }
        ScrollList.clearItems("houseRewardList");
        if (candidates != null) {
            for (int i = 0; i < candidates.length; i++) {
                ScrollList.appendItemSize("houseRewardList", 60);
            }
            ScrollList.setSelected("houseRewardList", 0);
        }
    }

    /**
     * Per-frame logic of the screen: returns 0 when the screen should close and -1 to keep it
     * running.
     */
    public static int tickState() {
        int result;
        if (state == 1) {
            result = checkPending();
            // Info has arrived. The officer list is requested first when TaskTable has no ids or
            // is marked dirty; otherwise the grid is laid out right away.
            if (result == 10) {
                state = 3;
                if (TaskTable.getIds() == null || TaskTable.isDirty()) {
                    TipDialog.showNotice(Localizer.getText(2808, "di_联网数据载入中", null));
                    TipDialog.setCanClose(false);
                    TipDialog.setVisible(false);
                    OfficeProtocol.sendOfficerListRequest();
                } else {
                    initLayout();
                    state = 2;
                }
            } else if (result == 0) {
                return 0;
            }
        } else if (state == 2) {
            result = updateLoop();
            if (result == 0) {
                return 0;
            }
            if (result == 1) {
                GameFlow.resumeScene();
            }
        } else if (state == 3) {
            // In state 3 any dialog action closes the screen. A reply with code 0 lays out the
            // grid, and any other reply closes the screen.
            result = TipDialog.pollAction();
            if (result >= 0) {
                return 0;
            }
            if (OfficeProtocol.officerListTime > 0L && OfficeProtocol.officerListCode == 0) {
                initLayout();
                state = 2;
            } else if (OfficeProtocol.officerListTime > 0L) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Update step of the house dialog while subState is 4: returns 0 when the dialog should close,
     * and -1 otherwise.
     */
    public static int updateMain() {
        int mode = uiMode;
        if (mode == 0) {
            // A checkNewsReturn result of 0 closes the dialog, and an active TipDialog takes all
            // input.
            if (DialogUi.checkNewsReturn() == 0) {
                return 0;
            }
            if (TipDialog.isActive()) {
                TipDialog.pollAction();
                return -1;
            }
            // The dialog's own copy of the timer. Once upgradeEndTime passes, a standing house
            // gains one level and the timer is cleared, which lets the upgrade button show again.
            if (upgradeEndTime > 0L && upgradeEndTime - GameFlow.currentTimeMs() < 0L) {
                if (houseBuilt == 1) {
                    houseLevel++;
                }
                upgradeEndTime = 0L;
            }
            // The code hit-tests for a new press when update returns 0 and runs the pressed
            // button's action when it returns 2.
            int tip = TipDialog.update();
            if (tip == 0) {
                short[] b = rewardBtnRects;
                if (BaseInput.isPointerAction(1, b[0], b[1], b[2], b[3])) {
                    TipDialog.beginPress(b[0], b[1], b[2], b[3]);
                    pressedButton = 1;
                } else {
                    // Hit tests follow the same visibility rules as drawMain so hidden buttons
                    // cannot be pressed, and the first hit returns at once.
                    if (houseLevel < ActivityData.maxKind && upgradeEndTime == 0L) {
                        b = upgradeBtnRects;
                        if (BaseInput.isPointerAction(1, b[0], b[1], b[2], b[3])) {
                            TipDialog.beginPress(b[0], b[1], b[2], b[3]);
                            pressedButton = 2;
                            return -1;
                        }
                    }
                    if (houseBuilt > 0) {
                        b = buildBtnRects;
                        if (BaseInput.isPointerAction(1, b[0], b[1], b[2], b[3])) {
                            TipDialog.beginPress(b[0], b[1], b[2], b[3]);
                            pressedButton = 3;
                            return -1;
                        }
                    }
                    if (houseBuilt > 0) {
                        b = demolishBtnRects;
                        if (BaseInput.isPointerAction(1, b[0], b[1], b[2], b[3])) {
                            TipDialog.beginPress(b[0], b[1], b[2], b[3]);
                            pressedButton = 4;
                            return -1;
                        }
                    }
                    pressedButton = -1;
                }
            } else if (tip == 2) {
                if (pressedButton == 1) {
                    return 0;
                }
                if (pressedButton == 2) {
                    setupBuild(houseIndex, houseLevel);
                    uiMode = 1;
                } else if (pressedButton == 3) {
                    setupReward(houseIndex, houseLevel, rewardGrade, rewardCost, rewardTitle);
                    uiMode = 2;
                } else if (pressedButton == 4) {
                    // Repair needs an assigned holder; otherwise a hint is scrolled. Both costs
                    // are reduced by MailData.startTime percent, so values4 200 with startTime 25
                    // gives 150 gold. A second wording is used while an earlier repair is still in
                    // effect.
                    if (rewardCost > 0L) {
                        int idx = BaseMath.isContains(houseLevel, ActivityData.kinds);
                        if (idx >= 0) {
                            int fenglu = ActivityData.values3[idx] * (100 - MailData.startTime) / 100;
                            int gold = ActivityData.values4[idx] * (100 - MailData.startTime) / 100;
                            long remain = repairEndTime - GameFlow.currentTimeMs();
                            String msg = Localizer.getText(3007, "re_修缮提示确认1",
                                    new String[][]{{"fenglu", "" + fenglu}, {"gold", "" + gold}});
                            if (remain > 0L) {
                                msg = Localizer.getText(3008, "re_修缮提示确认2",
                                        new String[][]{{"fenglu", "" + fenglu}, {"gold", "" + gold}});
                            }
                            // The list has three options, and their positions 0, 1 and 2 are what
                            // pollAction reports in mode 3.
                            TipDialog.showList(msg, new String[]{12426 + "", 12401 + "", 2547 + ""},
                                    new short[]{12426, 12401, 2547}, new String[]{"", "", ""}, 4);
                            uiMode = 3;
                        }
                    } else {
                        TipDialog.showScrollingText(Localizer.getText(3010, "di_府邸未赏赐提示", null), 1);
                    }
                }
                pressedButton = -1;
            }
        } else if (mode == 1) {
            int update = updateBuild();
            if (update == 0) {
                uiMode = 0;
            }
        } else if (mode == 2) {
            // After a successful reward (result 1), a repair prompt follows only when the house is
            // not repaired and its level is listed; otherwise the dialog returns to mode 0.
            int update = updateReward();
            if (update == 0) {
                uiMode = 0;
            } else if (update == 1) {
                long now = GameFlow.currentTimeMs();
                long remain = repairEndTime - now;
                int idx = BaseMath.isContains(houseLevel, ActivityData.kinds);
                if (remain <= 0L && idx >= 0) {
                    int fenglu = ActivityData.values3[idx] * (100 - MailData.startTime) / 100;
                    int gold = ActivityData.values4[idx] * (100 - MailData.startTime) / 100;
                    String msg = Localizer.getText(3009, "re_修缮提示确认3",
                            new String[][]{{"fenglu", "" + fenglu}, {"gold", "" + gold}});
                    TipDialog.showList(msg, new String[]{12426 + "", 12401 + "", 2547 + ""},
                            new short[]{12426, 12401, 2547}, new String[]{"", "", ""}, 4);
                    uiMode = 3;
                } else {
                    uiMode = 0;
                }
            }
        } else if (mode == 3) {
            int t = TipDialog.pollAction();
            // Options 0 and 1 send the repair request with that option as the third argument, and
            // option 2 cancels.
            if (t == 0 || t == 1) {
                int opt = 0;
                if (t == 0) {
                    opt = 0;
                } else if (t == 1) {
                    opt = 1;
                }
                TipDialog.showNotice(Localizer.getText(53, "di_联网数据请求", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                WorksBuildingProtocol.requestLevelUp(houseIndex, 1, opt);
                uiMode = 4;
            } else if (t == 2) {
                uiMode = 0;
            }
        } else if (mode == 4) {
            // Action 0 on the waiting notice sets subState to 0, leaving the house dialog. A reply
            // copies the new repair end time from MailData.endTimes, shows the reply message and
            // also returns to the grid.
            int t = TipDialog.pollAction();
            if (t == 0) {
                subState = 0;
            } else if (WorksBuildingProtocol.levelUpTime > 0L) {
                repairEndTime = MailData.endTimes[houseIndex];
                TipDialog.showScrollingText(WorksBuildingProtocol.levelUpMessage, 1);
                subState = 0;
            }
        }
        return -1;
    }

    /**
     * Update step of the build/upgrade dialog, returning 0 to close it. It is used from the grid
     * (subState 5) and from the house dialog (uiMode 1).
     */
    public static int updateBuild() {
        int bs = buildStage;
        if (bs == 0) {
            if (DialogUi.checkNewsReturn() == 0) return 0;
            if (TipDialog.isActive()) {
                TipDialog.pollAction();
                return -1;
            }
            int tip = TipDialog.update();
            short[] b;
            if (tip == 0) {
                b = buildBtnRect;
                if (BaseInput.isPointerAction(1, b[0], b[1], b[2], b[3])) {
                    TipDialog.beginPress(b[0], b[1], b[2], b[3]);
                    buildChoice = 2;
                } else {
                    b = buildChoiceRect;
                    if (BaseInput.isPointerAction(1, b[0], b[1], b[2], b[3])) {
                        TipDialog.beginPress(b[0], b[1], b[2], b[3]);
                        buildChoice = 1;
                    } else {
                        buildChoice = -1;
                    }
                }
            } else if (tip == 2) {
                if (buildChoice == 1) {
                    return 0;
                }
                if (buildChoice == 2) {
                    TipDialog.showNotice(Localizer.getText(53, "di_联网数据请求", null));
                    TipDialog.setCanClose(false);
                    TipDialog.setVisible(false);
                    // The second argument is 0 here, whereas the repair path in updateMain passes
                    // 1.
                    WorksBuildingProtocol.requestLevelUp(buildHouseIndex, 0, 0);
                    buildStage = 1;
                }
                buildChoice = -1;
            }
        } else if (bs == 1) {
            int t = TipDialog.pollAction();
            if (t == 0) {
                // Action 0 on the waiting notice returns to input without a result.
                buildStage = 0;
            } else if (WorksBuildingProtocol.levelUpTime > 0L) {
                // On success the slot arrays are reloaded and the house dialog state is rebuilt
                // from the row at houseIndex, with the level from MailData.types, before closing.
                // On failure only the message is shown and input resumes.
                if (WorksBuildingProtocol.levelUpResult == 0) {
                    TipDialog.showScrollingText(WorksBuildingProtocol.levelUpMessage, 1);
                    loadData();
                    byte type = ownerTypes[houseIndex];
                    long rewardId = rewardIds[houseIndex];
                    String rewardName = ownerNames[houseIndex];
                    long endTime = endTimes[houseIndex];
                    long extraTime = extraTimes[houseIndex];
                    byte flag = buildingFlags[houseIndex];
                    byte levelVal = MailData.types[houseIndex];
                    setupUpgrade(houseIndex, levelVal, type, rewardId, rewardName, endTime, extraTime, flag);
                    return 0;
                }
                TipDialog.showScrollingText(WorksBuildingProtocol.levelUpMessage, 1);
                buildStage = 0;
            }
        }
        return -1;
    }

    /**
     * Update step of the reward dialog: returns 0 to close it, 1 after a successful reward and -1
     * otherwise.
     */
    public static int updateReward() {
        int rs = rewardStage;
        if (rs == 0) {
            if (DialogUi.checkNewsReturn() == 0) return 0;
            if (TipDialog.isActive()) {
                TipDialog.pollAction();
                return -1;
            }
            int tip = TipDialog.update();
            if (tip == 0) {
                int x = BaseInput.getPointX();
                int y = BaseInput.getPointY();
                // An x of -1 means no pointer; the start point is recorded only once per touch.
                if (x == -1) {
                    dragStartX = -1;
                    dragStartY = -1;
                } else if (dragStartX == -1) {
                    dragStartX = x;
                    dragStartY = y;
                }
                short[] btn = rewardCloseRect;
                short[] btn2 = rewardNameRect;
                short[] btn3 = rewardDetailRect;
                // A button reacts only if the touch started inside it, so a drag that begins on
                // the list and ends on a button does not press that button.
                if (BaseUtil.inField(dragStartX, dragStartY, btn[0], btn[1], btn[2], btn[3])
                        && BaseInput.isPointerAction(1, btn[0], btn[1], btn[2], btn[3])) {
                    TipDialog.beginPress(btn[0], btn[1], btn[2], btn[3]);
                    selectedSlot = 1;
                } else if (BaseUtil.inField(dragStartX, dragStartY, btn2[0], btn2[1], btn2[2], btn2[3])
                        && BaseInput.isPointerAction(1, btn2[0], btn2[1], btn2[2], btn2[3])) {
                    TipDialog.beginPress(btn2[0], btn2[1], btn2[2], btn2[3]);
                    selectedSlot = 2;
                } else if (BaseUtil.inField(dragStartX, dragStartY, btn3[0], btn3[1], btn3[2], btn3[3])
                        && BaseInput.isPointerAction(1, btn3[0], btn3[1], btn3[2], btn3[3])) {
                    TipDialog.beginPress(btn3[0], btn3[1], btn3[2], btn3[3]);
                    selectedSlot = 3;
                } else {
                    selectedSlot = -1;
                }
                // The rewarded marks are rebuilt here as well, so that hit testing skips rows
                // already rewarded.
                int count = ScrollList.getItemCount("houseRewardList");
                if (count > 0) {
                    long[] candidates = null;
                    int rewarded = 0;
                    int candCount = 0;
                    if (rewardTab == 0) {
                        candidates = TaskTable.getIds();
                        rewarded = rewardIds == null ? 0 : rewardIds.length;
                        candCount = candidates == null ? 0 : candidates.length;
                        rewardedFlags = new boolean[candCount];
                        for (int i = 0; i < candCount; i++) {
                            rewardedFlags[i] = false;
                            long id = candidates[i];
                            for (int k = 0; k < rewarded; k++) {
                                if (id == rewardIds[k]) {
                                    rewardedFlags[i] = true;
                                    break;
                                }
                            }
                        }
                    } else if (rewardTab == 1) {
                        candidates = GeneralStore.getValidValues(0);
                        candCount = candidates == null ? 0 : candidates.length;
                        rewarded = rewardIds == null ? 0 : rewardIds.length;
                        rewardedFlags = new boolean[candCount];
                        for (int i = 0; i < candCount; i++) {
                            rewardedFlags[i] = false;
                            long id = candidates[i];
                            for (int k = 0; k < rewarded; k++) {
                                if (id == rewardIds[k]) {
                                    rewardedFlags[i] = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (count > 0 && candidates != null) {
                        short[] bounds = ScrollList.getItemBounds("houseRewardList");
                        int lx = bounds[0];
                        int ly = bounds[1];
                        int lw = bounds[2];
                        int lh = bounds[3];
                        if (BaseInput.isPointerAction(1, lx, ly, lw, lh)) {
                            int off = bounds[4];
                            // Row geometry matches drawUpgrade, including the bounds[5] / count
                            // row height and the button at lx + 280.
                            int ih = bounds[5] / count - 2;
                            int candidateCount = candidates.length;
                            for (int i = 0; i < count && i < candidateCount; i++) {
                                int top = ScrollList.getItemOffset("houseRewardList", i) - off;
                                if (top < lh && top + ih > 0) {
                                    int rw = TipDialog.getItemWidth(8);
                                    int rh = TipDialog.getItemHeight(8);
                                    int rx = lx + 280;
                                    int ry = top + ly + (ih - rh) / 2;
                                    boolean rewardedHit = rewardedFlags != null && i < rewardedFlags.length && rewardedFlags[i];
                                    if (!rewardedHit && (BaseUtil.inField(dragStartX, dragStartY, rx, ry, rw, rh)
                                            && BaseInput.isPointerAction(1, rx, ry, rw, rh))) {
                                        TipDialog.beginPress(rx, ry, rw, rh);
                                        selectedSlot = i + 10;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The list scrolls only when no button was hit this frame.
                    if (selectedSlot == -1) {
                        ScrollList.processInput("houseRewardList", 2);
                    }
                } else if (rewardTab == 0) {
                    // With an empty list on the first tab, the officer list is requested again
                    // every 10000 ms until TaskTable has ids. The first frame after they arrive
                    // rebuilds the list and sets lastPanelTime back to 0.
                    if (TaskTable.getIds() == null) {
                        long now = BaseUtil.getCurTime();
                        if (now - lastPanelTime >= 10000L) {
                            OfficeProtocol.sendOfficerListRequest();
                            lastPanelTime = now;
                        }
                    } else if (lastPanelTime > 0L) {
                        refreshRewardList();
                        lastPanelTime = 0L;
                    }
                }
            } else if (tip == 2) {
                if (selectedSlot == 1) {
                    return 0;
                }
                if (selectedSlot == 2) {
                    if (rewardTab != 0) {
                        rewardTab = 0;
                        refreshRewardList();
                    }
                } else if (selectedSlot == 3) {
                    if (rewardTab != 1) {
                        rewardTab = 1;
                        refreshRewardList();
                    }
                } else if (selectedSlot >= 10) {
                    TipDialog.showNotice(Localizer.getText(53, "di_联网数据请求", null));
                    TipDialog.setCanClose(false);
                    TipDialog.setVisible(false);
                    // The row index selects the id from a new fetch of the active tab's
                    // candidates, which is sent with the house and the tab.
                    long[] candidates = rewardTab == 0 ? TaskTable.getIds()
                            : GeneralStore.getValidValues(0);
                    long selected = candidates[selectedSlot - 10];
                    WorksBuildingProtocol.requestReward(rewardHouse, rewardTab, selected);
                    rewardStage = 1;
                }
                selectedSlot = -1;
            }
        } else if (rs == 1) {
            // Action 0 on the waiting notice returns to input. Once a reply time is set its
            // message is shown; on result 0 the data is reloaded, the house dialog state is
            // rebuilt at the current level, and 1 is returned so that updateMain can offer a
            // repair.
            int t = TipDialog.pollAction();
            if (t == 0) {
                rewardStage = 0;
            } else if (WorksBuildingProtocol.rewardTime > 0L) {
                TipDialog.showScrollingText(WorksBuildingProtocol.rewardMessage, 1);
                if (WorksBuildingProtocol.rewardResult == 0) {
                    loadData();
                    byte type = ownerTypes[houseIndex];
                    long rewardId = rewardIds[houseIndex];
                    String rewardName = ownerNames[houseIndex];
                    long endTime = endTimes[houseIndex];
                    long extraTime = extraTimes[houseIndex];
                    byte flag = buildingFlags[houseIndex];
                    setupUpgrade(houseIndex, houseLevel, type, rewardId, rewardName, endTime, extraTime, flag);
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Update step of the grid screen in state 2. It first processes finished timers, then runs
     * either the grid input or the overlay chosen by subState, and returns 0 to close the screen.
     */
    public static int updateLoop() {
        long now;
        // When the info request sent after a finished timer comes back successfully, the data is
        // reloaded. If the house dialog is open, its state is rebuilt so that it shows the new
        // values.
        if (levelUpPending && WorksBuildingProtocol.infoResponseTime > 0L && WorksBuildingProtocol.infoResult == 0) {
            levelUpPending = false;
            loadData();
            if (subState == 4) {
                byte type = ownerTypes[houseIndex];
                long rewardId = rewardIds[houseIndex];
                String rewardName = ownerNames[houseIndex];
                long endTime = endTimes[houseIndex];
                long extraTime = extraTimes[houseIndex];
                byte flag = buildingFlags[houseIndex];
                setupUpgrade(houseIndex, houseLevel, type, rewardId, rewardName, endTime, extraTime, flag);
            }
        }

        now = GameFlow.currentTimeMs();
        long[] starts = MailData.startTimes;
        if (starts != null) {
            for (int i = 0; i < starts.length; i++) {
                long t = starts[i];
                // A timer counts as ended one second after its time; starts and endTimes are the
                // same array after loadData, so both writes clear that one entry. A standing house
                // gains a level (ownerLevels and MailData.types are also one array), and a house
                // under construction gets its building flag. Only one info request is sent per
                // batch, and the level-up sprite starts.
                if (t > 0L && t - now + 1000L < 0L) {
                    starts[i] = 0L;
                    endTimes[i] = 0L;
                    if (buildingFlags[i] == 1) {
                        byte level = ++ownerLevels[i];
                        MailData.types[i] = level;
                    } else {
                        MailData.flags[i] = 1;
                    }
                    if (!levelUpPending) {
                        WorksBuildingProtocol.requestInfo();
                        levelUpPending = true;
                    }
                    levelUpFlags[i] = true;
                    String spriteName = "houseLevelUpSprite_" + i;
                    BaseRes.newSprite(spriteName, 5123, 0, 0);
                    BaseRes.playSprite(spriteName, 0, 0);
                }
            }
        }

        byte sub = subState;
        if (sub == 0) {
            // A handleReturn result of 0 resumes the previous scene without returning, so the rest
            // of this frame still runs.
            int r = TipPanel.handleReturn();
            if (r == 0) {
                GameFlow.resumeScene();
            }
            if (TipDialog.isActive()) {
                TipDialog.pollAction();
                return -1;
            }
            int tip = TipDialog.update();
            if (tip == 0) {
                // selectedTab is reset to 0 before hit testing, so a release with no hit does
                // nothing.
                selectedTab = 0;
                short[] b = houseRect;
                if (BaseInput.isPointerAction(1, b[0], b[1], b[2], b[3])) {
                    TipDialog.beginPress(b[0], b[1], b[2], b[3]);
                    selectedTab = 1;
                } else if (BaseInput.isPointerAction(1, (b = ownerRect)[0], b[1], b[2], b[3])) {
                    TipDialog.beginPress(b[0], b[1], b[2], b[3]);
                    selectedTab = 2;
                } else if (BaseInput.isPointerAction(1, (b = assignBtnRect)[0], b[1], b[2], b[3])) {
                    TipDialog.beginPress(b[0], b[1], b[2], b[3]);
                    selectedTab = 3;
                } else if (BaseInput.isPointerAction(1, (b = closeBtnRect)[0], b[1], b[2], b[3])) {
                    TipDialog.beginPress(b[0], b[1], b[2], b[3]);
                    selectedTab = 4;
                } else if (houseSlots != null) {
                    // While touchDown is still set (the pointer has not moved more than 5 px), the
                    // first cell for which inField, given a 5 by 5 box at the press point, does
                    // not return 1 is selected. If the pointer is also released and the same test
                    // holds at the last position, tip is forced to 2 so the tap acts as a release.
                    int x = BaseInput.getPointX();
                    int y = BaseInput.getPointY();
                    if (touchDownX >= 0) {
                        int cellCount = houseSlots.length;
                        for (int i = 0; i < cellCount; i++) {
                            short[] cell = houseSlots[i];
                            int cx = cell[0];
                            int cy = cell[1] + slotScrollY;
                            int cw = cell[2];
                            int ch = cell[3];
                            if (BaseUtil.inField(touchDownX, touchDownY, 5, 5, cx, cy, cw, ch) != 1) {
                                selectedTab = 10 + i;
                                if (x < 0 && BaseUtil.inField(touchStartX, touchStartY, 5, 5, cx, cy, cw, ch) != 1) {
                                    tip = 2;
                                }
                                break;
                            }
                        }
                    }

                    b = bottomPanelRect;
                    int bx = b[0];
                    int by = b[1];
                    int bw = b[2];
                    int bh = b[3];
                    // A new touch on the slot panel, reported by pointer action 1 or 8, records
                    // the press point.
                    if (touchStartX < 0) {
                        if (BaseInput.isPointerAction(1, bx, by, bw, bh)
                                || BaseInput.isPointerAction(8, bx, by, bw, bh)) {
                            touchDownX = x;
                            touchDownY = y;
                            touchStartX = x;
                            touchStartY = y;
                        }
                    }
                    // While the pointer moves, touchStart follows it, and moving more than 5 px
                    // from the press point on either axis cancels the tap so the gesture only
                    // scrolls.
                    if (BaseInput.isPointerAction(8, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())
                            && touchStartX >= 0) {
                        touchStartX = x;
                        touchStartY = y;
                        if (BaseMath.abs(x - touchDownX) > 5 || BaseMath.abs(touchStartY - touchDownY) > 5) {
                            touchDownX = -1;
                            touchDownY = -1;
                        }
                    }
                    if (x < 0) {
                        touchDownX = -1;
                        touchDownY = -1;
                        touchStartX = -1;
                        touchStartY = -1;
                    }
                    // Scroll input is handled after tap tracking, and the new position is read
                    // back into slotScrollY.
                    VerticalScrollCache.handleInput("houseInfoPanel", 3);
                    short[] scr = VerticalScrollCache.getState("houseInfoPanel");
                    slotScrollY = -scr[5];
                }
            }
            if (tip == 2) {
                if (selectedTab == 1) {
                    OfficerPanel.selectOfficer(ItemTable.kindB);
                    subState = 1;
                } else if (selectedTab == 2) {
                    OfficerPanel.openOfficer(ItemTable.kindB);
                    subState = 2;
                } else if (selectedTab == 3) {
                    OfficerPanel.openPage(26);
                    subState = 3;
                } else if (selectedTab == 4) {
                    return 0;
                } else if (selectedTab >= 10) {
                    // A locked slot only shows its required level. A built house opens the house
                    // dialog, and an empty slot with no timer opens the build dialog at level 0;
                    // an empty slot with a running timer does nothing.
                    int idx = selectedTab - 10;
                    byte unlockLevel = unlockLevels[idx];
                    if (unlockLevel > ownerLevel) {
                        TipDialog.showScrollingText(Localizer.getText(2999, "re_工部府邸解锁提示",
                                new String[][]{{"等级", "" + (int) unlockLevel}}), 1);
                    } else {
                        byte lv = ownerLevels[idx];
                        if (lv > 0) {
                            setupUpgrade(idx, lv, ownerTypes[idx], rewardIds[idx], ownerNames[idx], endTimes[idx], extraTimes[idx], buildingFlags[idx]);
                            subState = 4;
                        } else if (endTimes[idx] == 0L) {
                            setupBuild(idx, 0);
                            subState = 5;
                        }
                    }
                }
            }
        } else if (sub == 1) {
            // On result 0 or 1 the office level and expiry are read again. Each slot whose unlock
            // level was crossed gets a hit time for the blink in drawPanels: going from level 3 to
            // 5 marks slots that unlock at 4 or 5. No slot is marked when the old level was 0.
            // Result 1 also rebuilds the layout.
            int res = OfficerPanel.stepLevelUp();
            if (res == 0 || res == 1) {
                short newLevel = TaskTable.getTypeValue(ItemTable.kindB);
                long newExpire = TaskTable.getTypeExpireTime(ItemTable.kindB);
                int oldLevel = ownerLevel;
                ownerLevel = newLevel;
                ownerExpiry = newExpire * 1000L;
                if (hitTimes == null) {
                    hitTimes = new long[unlockLevels.length];
                }
                if (oldLevel != 0 && ownerLevel > oldLevel) {
                    for (int i = 0; i < unlockLevels.length; i++) {
                        byte ul = unlockLevels[i];
                        if (oldLevel < ul && ownerLevel >= ul) {
                            hitTimes[i] = now;
                        }
                    }
                }
                if (res == 0) {
                    loadData();
                    subState = 0;
                } else {
                    initLayout();
                    subState = 0;
                }
            }
        } else if (sub == 2) {
            // After an appointment the holder name is read again, and loadData then refreshes the
            // slot arrays.
            int res = OfficerPanel.updateAppointFlow();
            if (res == 0) {
                long targetId = TaskTable.getTypeTargetId(ItemTable.kindB);
                String name = TaskTable.getName(targetId);
                if (name != null) {
                    ownerName = name;
                }
                loadData();
                subState = 0;
            }
        } else if (sub == 3) {
            int res = OfficerPanel.updatePage();
            if (res == 0) {
                subState = 0;
            }
        } else if (sub == 4) {
            // Closing the house dialog or the build dialog reloads the data before returning to
            // the grid.
            int res = updateMain();
            if (res == 0) {
                loadData();
                subState = 0;
            }
        } else if (sub == 5) {
            int res = updateBuild();
            if (res == 0) {
                loadData();
                subState = 0;
            }
        }
        return -1;
    }

    /**
     * Polls the info request. It returns 0 when the notice reports an action or the reply failed
     * (the failure message is shown), 10 on success, and -1 while still waiting.
     */
    public static int checkPending() {
        int tip = TipDialog.pollAction();
        if (tip >= 0) {
            return 0;
        }
        if (WorksBuildingProtocol.infoResponseTime > 0L) {
            if (WorksBuildingProtocol.infoResult == 0) {
                return 10;
            }
            TipDialog.showScrollingText(WorksBuildingProtocol.infoMessage, 1);
            return 0;
        }
        return -1;
    }

    /**
     * Stores the opened house and lays out the house dialog. It also sets uiMode to 0, so every
     * call returns the dialog to its idle step.
     */
    public static void setupUpgrade(int index, int level, int grade, long reward, String name, long upgradeEnd, long repairEnd, int built) {
        houseIndex = index;
        houseLevel = level;
        rewardGrade = grade;
        rewardCost = reward;
        rewardTitle = name;
        upgradeEndTime = upgradeEnd;
        houseBuilt = built;
        repairEndTime = repairEnd;
        short[] scr = DialogUi.dialogRect;
        screenRect = scr;
        short[] area = {(short) (scr[0] + 5), (short) (scr[1] + 30), (short) (scr[2] - 10),
                (short) (scr[3] - DialogUi.contentY - 35)};
        // fieldRect is built from scr[0] and scr[4] with a 2 px inset; drawMain draws the panel
        // inside it.
        fieldRect = new short[]{(short) (scr[0] + 2), (short) (scr[4] + 2), (short) (scr[2] - 4), (short) (scr[5] - 4)};
        int sw = TipDialog.getItemWidth(40);
        int sh = TipDialog.getItemHeight(40);
        int uw = TipDialog.getItemWidth(41);
        int uh = TipDialog.getItemHeight(41);
        // Three style-40 buttons and one style-41 button share the row below the area, separated
        // by equal gaps. With area width 500, sw 100 and uw 120, the gap is (480 - 300 - 120) / 3
        // = 20. Two style-40 buttons sit at the left, one at the right edge, and the style-41
        // button sits left of it.
        int gap = (area[2] - 20 - sw * 3 - uw) / 3;
        int bx = area[0] + 10;
        buildBtnRects = new short[]{(short) bx, (short) (area[1] + area[3] + 8), (short) sw, (short) sh, (short) 40};
        int rx = area[0] + area[2] - sw - 10;
        rewardBtnRects = new short[]{(short) rx, (short) (area[1] + area[3] + 8), (short) sw, (short) sh, (short) 40};
        upgradeBtnRects = new short[]{(short) (bx + sw + gap), (short) (area[1] + area[3] + 8), (short) sw, (short) sh, (short) 40};
        demolishBtnRects = new short[]{(short) (rx - gap - uw), (short) (area[1] + area[3] + 8), (short) uw, (short) uh, (short) 41};
        uiMode = 0;
    }

    /**
     * Stores the build target and lays out the build dialog, with confirm at the left and cancel
     * at the right of the row below the area. It also resets buildStage to input.
     */
    public static void setupBuild(int index, int level) {
        buildHouseIndex = index;
        buildLevel = level;
        short[] scr = DialogUi.dialogRect;
        panelRect = scr;
        short[] area = {(short) (scr[0] + 5), (short) (scr[1] + 30), (short) (scr[2] - 10),
                (short) (scr[3] - DialogUi.contentY - 35)};
        buildRect = new short[]{(short) (scr[0] + 2), (short) (scr[4] + 2), (short) (scr[2] - 4), (short) (scr[5] - 4)};
        int sw = TipDialog.getItemWidth(40);
        int sh = TipDialog.getItemHeight(40);
        buildBtnRect = new short[]{(short) (area[0] + 10), (short) (area[1] + area[3] + 8), (short) sw, (short) sh, (short) 40};
        int cw = TipDialog.getItemWidth(40);
        int ch = TipDialog.getItemHeight(40);
        buildChoiceRect = new short[]{(short) (area[0] + area[2] - cw - 10), (short) (area[1] + area[3] + 8), (short) cw, (short) ch, (short) 40};
        buildStage = 0;
    }

    /**
     * Stores the house to reward, lays out the reward dialog and recreates the scroll list on the
     * first tab. If TaskTable has no ids it requests the officer list and stamps lastPanelTime for
     * the retry in updateReward.
     */
    public static void setupReward(int index, int level, int kind, long time, String name) {
        rewardHouse = index;
        rewardKind = kind;
        rewardTime = time;
        rewardName = name;
        short[] scr = DialogUi.dialogRect;
        rewardPanelRect = scr;
        short[] area = {(short) (scr[0] + 5), (short) (scr[1] + 30), (short) (scr[2] - 10),
                (short) (scr[3] - DialogUi.contentY - 35)};
        int cx = scr[0] + 2;
        int cy = scr[4] + 2;
        int cw = scr[2] - 4;
        int ch = scr[5] - 4;
        rewardBtnRect = new short[]{(short) cx, (short) cy, (short) cw, (short) ch};
        int bw = TipDialog.getItemWidth(40);
        int bh = TipDialog.getItemHeight(40);
        rewardCloseRect = new short[]{(short) (area[0] + area[2] - bw - 10), (short) (area[1] + area[3] + 8), (short) bw, (short) bh, (short) 40};
        int th = 36;
        // The tab row is a 36 px band at the bottom of the content, with two 100 px tabs and a 30
        // px gap centred in it: a content width of 600 puts them at cx + 185 and cx + 315.
        short tabY = (short) (cy + ch - th);
        rewardTitleRect = new short[]{(short) cx, tabY, (short) cw, (short) th};
        int nw = 100;
        int rx = (cw - (nw * 2) - 30) / 2 + cx;
        rewardNameRect = new short[]{(short) rx, tabY, (short) nw, (short) th};
        rewardDetailRect = new short[]{(short) (rx + nw + 30), tabY, (short) nw, (short) th};
        // The list starts below the header band (icon height + 10) and ends above the tab row,
        // leaving 35 px at the right for the scroll bar.
        int listTop = BaseRes.getResHeight(ActivityData.idsB[0], 0) + 10;
        short[] listRect = new short[]{(short) (cx + 5), (short) (cy + listTop + 2), (short) (cw - 35), (short) (ch - listTop - th - 4)};
        ScrollList.removeList("houseRewardList");
        ScrollList.addList("houseRewardList", listRect);
        rewardTab = 0;
        refreshRewardList();
        if (TaskTable.getIds() == null) {
            OfficeProtocol.sendOfficerListRequest();
            lastPanelTime = BaseUtil.getCurTime();
        } else {
            lastPanelTime = 0L;
        }
        dragStartX = -1;
        dragStartY = -1;
        rewardStage = 0;
    }
}
