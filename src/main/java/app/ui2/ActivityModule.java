/*
 * Drives an activity screen through static state only: a paged list of activities on the left, a
 * detail card on the right and popups layered on top. resetState or openById asks for the list,
 * and initActivity then stores the two groups of ids, sizes every per-row array and builds the
 * first page. readActivityData fills a row's typed numbers, and setActivityDetail fills its texts
 * and then re-runs the layout for the selected row. update sends input to the handler for the
 * current stage, and drawCurrentScreen sends painting to the painter for that same stage. The
 * *BySlot arrays are indexed by combined row, and the load methods copy the selected row into the
 * flat fields that the layouts and painters read.
 */
package app.ui2;

import app.data.GeneralTable;
import app.data.Localizer;
import app.data.RecordTable2;
import app.ui.ChatPanel;
import app.ui.AchieveScreen;
import app.ui.DialogUi;
import app.ui.RechargeScreen;
import app.ui.TipDialog;
import app.store.HorizontalScrollCache;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.InfoPanelCache;
import app.engine.canvas.ListManager;
import app.net.request.ActivityProtocol;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

/**
 * Every member is static, so the module holds the state of one screen at a time; the stage field
 * picks both the input handler that update runs and the painter that drawCurrentScreen runs.
 */
public class ActivityModule
{
    /**
     * Screen rectangles of the day cells in the daily-charge strip; drawDailyCharge writes one
     * entry per day on every frame, whether the cell is visible or not, so handleDailyTouch can
     * hit-test cells that are partly scrolled out.
     */
    public static short[][] dayCellRects;
    /**
     * Arrays named *BySlot are indexed by combined row (group 0 rows first, then group 1) and
     * filled by readActivityData; this one holds each day's gold threshold for the daily-charge
     * type.
     */
    public static int[][] dayGoldLevelsBySlot;
    public static short[] dayScrollRect;
    /**
     * Reward ids per row and per day; the matching counts sit at the same positions in
     * dayAwardCountsBySlot.
     */
    public static int[][][] dayAwardIdsBySlot;
    public static short[] rewardIconRect;
    public static long[][][] dayAwardCountsBySlot;
    public static short[] ruleButtonRect;
    /**
     * currentDayBySlot, reachedDaysBySlot and claimedDaysBySlot hold the three shorts at the end
     * of a daily-charge record; loadDayFields copies the selected row's values into currentDay,
     * reachedDays and claimedDays.
     */
    public static short[] currentDayBySlot;
    public static short[] actionButtonRect;
    public static short[] reachedDaysBySlot;
    public static short[] footerRect;
    public static short[] claimedDaysBySlot;
    /**
     * Control hit by the current press: 0 none, 1 rule button, 2 action button, 5 reward icon or
     * claim. The touch handlers return it on release when it is positive, and the painters draw
     * the pressed look for 1 and 2.
     */
    public static int touchIndex = -1;
    public static int[] todayRechargeBySlot;
    /**
     * Index of the day cell under the last press in handleDailyTouch, or -1 when the press missed
     * every cell.
     */
    public static int hitIndex;
    public static int[] personalGoalBySlot;
    /**
     * Copy of typeCodes for the selected row, set by initActivityLayout; handleDetailTouch and
     * drawActivityPanel branch on it.
     */
    public static int activityType;
    public static long[] serverGoalBySlot;
    public static short[] progressRect;
    public static int[][] primaryAwardIdsBySlot;
    public static short[] ruleRect;
    public static long[][] primaryAwardCountsBySlot;
    public static String ruleInfoPanelName = "ruleInfoPanelName";
    public static int[][] secondaryAwardIdsBySlot;
    public static String ruleText = "";
    public static long[][] secondaryAwardCountsBySlot;
    /**
     * Reward icon rectangles as drawn in the last frame, indexed [panel or day row][item]. Each
     * reward painter replaces the whole array, and handleListInput hit-tests it, skipping null
     * rows and null rectangles.
     */
    public static short[][][] rewardRects;
    public static int[] personalTotalBySlot;
    /**
     * Rectangle of the open reward detail box, or null while hidden; drawRewardDetail draws only
     * while it is non-null, and handleListInput sets and clears it.
     */
    public static short[] outerRect;
    public static long[] serverTotalBySlot;
    /**
     * detailLevel, detailNumber and detailStarCount describe the pressed reward. setRewardRect
     * copies them from drawRewardItem's result while that item is drawn, and drawRewardDetail
     * reads them later in the same frame.
     */
    public static int detailLevel;
    public static int[] consumeItemBySlot;
    public static int detailNumber = 1;
    public static int detailStarCount = 1;
    /**
     * touchSlot and touchItem name the last pressed reward as indices into rewardRects. They
     * persist after release, so every later draw keeps refreshing the detail fields from that
     * position.
     */
    public static int touchSlot;
    public static int touchItem;
    public static int[] consumePrimaryAwardIds;
    public static String[] awardPanelNames;
    public static long[] consumePrimaryAwardCounts;
    /**
     * Gesture state for reward taps: 0 nothing, 1 a reward was pressed and its box waits in
     * pendingDetailRect, 2 a press outside the open box closed it.
     */
    public static int dragState;
    public static int[] consumeSecondaryAwardIds;
    public static short[] pendingDetailRect;
    public static long[] consumeSecondaryAwardCounts;
    public static int consumePersonalTotal;
    public static long consumeServerTotal;
    public static short[] screenRect;
    public static short[] popupRect;
    public static short[] panelRect;
    public static int continueRowHeight;
    public static short[] cardRect;
    public static short[] continueListRect;
    /**
     * Current sub-screen: 1 main page, 2 DialogUi illu dialog, 3 and 4 the popups reached from
     * list state 2, 5 a tip before claiming, 6 recharge, 7 rules, 8 continuous reward list, 9
     * single-day rewards, 10 chat panel.
     */
    public static byte stage;
    public static int[] primaryAwardIds;
    /**
     * Activity id that openById could not reach because the list had not arrived; initActivity
     * opens it once the list is in, and 0 means none is pending.
     */
    public static long pendingId;
    public static int continueListIndex;
    public static long[] primaryAwardCounts;
    public static String activityListName = "activitylist";
    public static String[] continuePanelNames;
    public static int[] secondaryAwardIds;
    public static String activityListComName = "activitylistCom";
    public static short[] dayAwardGroup;
    public static long[] secondaryAwardCounts;
    public static short[] listRect;
    public static int dayIndex;
    public static int personalTotal;
    public static int itemsPerPage;
    public static int[] dayAwardIds;
    public static long serverTotal;
    public static int listTotal;
    public static long[] dayAwardValues;
    /**
     * Per-row flags taken from initActivity's ready argument; a true entry makes the detail layout
     * and claim paths treat the row as claimable.
     */
    public static boolean[] isClaimReady;
    public static int pageCount;
    /**
     * listImages and tipImages cache raw image bytes per row. A non-null entry means
     * BasePaint.createImage has already run for that row's image name, so drawing uses the image
     * instead of the placeholder.
     */
    public static byte[][] listImages;
    /**
     * Per-row mode from setActivityDetail: 1 shows a code input field, 2 the changeService command
     * and 3 a plain lingqu command when the row is ready.
     */
    public static byte[] listStates;
    public static int rowHeight;
    public static byte[][] tipImages;
    /**
     * freeCount rows come from activityIds[0] (group 0) and extraCount rows from activityIds[1].
     * Combined row r below freeCount is index r of group 0; otherwise it is index r - freeCount of
     * group 1.
     */
    public static int freeCount;
    public static int currentPage = 1;
    public static long[][] activityTimes;
    public static int extraCount;
    /**
     * Height of resource 7997, reserved below the list when rows per page are computed.
     */
    public static int listBottom;
    public static String[] activityNames;
    public static long[][] activityIds;
    /**
     * selectedRow is the combined row; selectedGroup and selectedIndex locate the same activity
     * inside activityIds and activityTitles.
     */
    public static int selectedIndex;
    public static String[] activityHeaders;
    public static String[][] activityTitles;
    public static int selectedRow;
    public static String[] activityGuides;
    public static String[][] activityImages;
    public static int selectedGroup;
    public static String[] activityRewards;
    public static long dayStartTime;
    /**
     * Vertical step used by initDetailLayout; it drops to 12 on platform 3.
     */
    public static int lineHeight = 18;
    public static String[] activityExtraTexts;
    public static long dayEndTime;
    public static String infoPanelDetailName = "infopaneldetail";
    public static String[] activityNoteTexts;
    public static int[] dayGoldLevels;
    public static String commandListReceiveName = "commandlistrecive";
    public static String[] imageNames;
    public static int[][] dayAwardIdLists;
    public static short[] textRect;
    public static String[] ownerNames;
    public static long[][] dayAwardValueLists;
    public static String inputCode = "";
    public static String[] codeTexts;
    public static short currentDay;
    /**
     * Frame counter for the blinking code cursor in drawDetailView.
     */
    public static int cursorTick;
    /**
     * Per-row flag from setStateByte; a value of 1 shows the recharge command in the detail view
     * and lets updateMain act on it.
     */
    public static byte[] stateBytes;
    public static short reachedDays;
    /**
     * Per-row type from readActivityData, or -1 for an unknown task name. Rows at -1 use the
     * generic detail view and all others the typed panels; entries never written keep the
     * allocated 0.
     */
    public static byte[] typeCodes;
    public static short claimedDays;
    /**
     * True when the selected row is in group 0. Typed panels then treat their action as a claim
     * instead of recharge or chat, and the daily panel hides its action button.
     */
    public static boolean isInfoPanelOpen;
    public static long[] activeStartTimes;
    public static int todayRecharge;
    public static String continueDetailPanelName = "infopanelContinueDetail";
    public static long[] activeEndTimes;
    //活动类型: 0 每日连续充值, 1 累计充值, 2 累计消费
    public static String[] dailyTaskNames = {"DailyContinuousChargeTask", "ChargeTogetherTask", "ConsumeTogetherTask"};
    /**
     * Resource ids for reward indices -1 to -10, used by drawRewardCell (iconIdsB is the same for
     * drawRewardItem); an entry of -1 makes the caller print the name at the same position in
     * starTypeNames.
     */
    public static short[] iconIdsA = {8238, 8237, 8931, 8933, 5742, 8169, 9198, -1, -1, 10660};
    public static short[] iconIdsB = {8238, 8237, 10374, 10373, 5742, 8169, 9198, -1, -1, 10660};
    /**
     * Display names matched by position to iconIdsA and iconIdsB.
     */
    public static String[] starTypeNames = {"\u94dc\u94b1", "\u7cae\u98df", "\u767d\u94f6", "\u9ec4\u91d1", "\u58f0\u671b",
            "\u6218\u529f", "\u5c06\u9886\u7ecf\u9a8c", "\u57fa\u5730\u9884\u5907\u5175", "\u8363\u8a89\u503c",
            "\u7ade\u6280\u5e01"};
    public static String continueReciveItemList = "continueReciveItemList";
    /**
     * The flat fields below hold the selected row's data for the charge and consume types, copied
     * by loadRechargeFields and loadConsumeFields.
     */
    public static int consumeItem = 0;
    public static int consumePersonalGoal = 0;
    public static long consumeServerGoal = 0L;
    public static long rechargeStart = 0L;
    public static long rechargeEnd = 0L;
    public static int personalGoal = 0;
    public static long serverGoal = 0L;

    /**
     * Copies the selected row's daily-charge data into the flat fields that initDailyLayout,
     * drawDailyCharge and the day popups read. It uses selectedRow, not a slot argument, so when
     * readActivityData fills another slot the flat fields still describe the selected row. The
     * inner arrays for a slot stay null until a type-0 record has been read for it.
     */
    public static void loadDayFields()
    {
        int row = selectedRow;
        dayStartTime = activeStartTimes[row];
        dayEndTime = activeEndTimes[row];
        dayGoldLevels = dayGoldLevelsBySlot[row];
        dayAwardIdLists = dayAwardIdsBySlot[row];
        dayAwardValueLists = dayAwardCountsBySlot[row];
        currentDay = currentDayBySlot[row];
        reachedDays = reachedDaysBySlot[row];
        claimedDays = claimedDaysBySlot[row];
        todayRecharge = todayRechargeBySlot[row];
    }

    /**
     * Computes the screen, list panel and detail card rectangles, then rebuilds the list controls
     * and the bottom command group that holds return and recharge.
     */
    public static void initLayoutRects()
    {
        short[] layout = DialogUi.computeDialogLayout();
        screenRect = layout;
        short[] panel = new short[4];
        // The list panel sits 25 px inside the screen's left edge and is 160 px wide; it runs from
        // the dialog content top down to the bottom button row (font height 17 plus 25 px of
        // margins).
        panel[0] = (short) (layout[0] + 25);
        short top = layout[1];
        int contentY = DialogUi.contentY;
        panel[1] = (short) (top + contentY);
        panel[2] = 160;
        panel[3] = (short) (screenRect[3] - contentY - (TipDialog.getFontHeight(17) + 15 + 10));
        panelRect = panel;
        // The card fills the width to the right of the panel: x is the panel's right edge plus 3,
        // and the width is the screen width minus 50 for both outer margins, 3 and the panel's
        // 160. For example, an 800 px screen gives a 587 px card.
        cardRect = new short[]{(short) (panel[0] + panel[2] + 3), panel[1], (short) (screenRect[2] - 50 - 3 - panel[2]), panel[3]};
        DialogUi.releaseResources();
        // initListControls reads panelRect, so panelRect has to be set before this call.
        initListControls();
        short layoutTop = DialogUi.layoutRect[1];
        BaseRes.getResWidth(8000, 0);
        BaseRes.getResHeight(8000, 0);
        // The group is removed and re-added so it is rebuilt on each call; updateMain treats touch
        // result 0 as return and 1 as recharge.
        CommandGroupTable.removeGroup("ActivityModule_ReturnBtn", true);
        CommandGroupTable.addGroup("ActivityModule_ReturnBtn");
        CommandTable.addCommand("activitmodule_returnbtn", 17, 2547, 2547);
        short[] screen = screenRect;
        // The return button is right-aligned 25 px inside the screen and sits 15 px above its
        // bottom; recharge mirrors it 25 px in from the left.
        int returnX = screen[0] + screen[2] - 25 - TipDialog.getFontWidth(17);
        CommandGroupTable.addCommand("ActivityModule_ReturnBtn", "activitmodule_returnbtn", returnX, screen[1] + screen[3] - 15 - TipDialog.getFontHeight(17));
        CommandTable.addCommand("activitmodule_rechargebtn", 17, 2557, 2557);
        CommandGroupTable.addCommand("ActivityModule_ReturnBtn", "activitmodule_rechargebtn", screenRect[0] + 25,
                screenRect[1] + screenRect[3] - 15 - TipDialog.getFontHeight(17));
    }

    /**
     * Copies the selected row's cumulative-charge data into the flat fields for
     * drawChargeTogether; the consume type reads the same BySlot arrays through loadConsumeFields.
     */
    public static void loadRechargeFields()
    {
        int row = selectedRow;
        rechargeStart = activeStartTimes[row];
        rechargeEnd = activeEndTimes[row];
        personalGoal = personalGoalBySlot[row];
        serverGoal = serverGoalBySlot[row];
        primaryAwardIds = primaryAwardIdsBySlot[row];
        primaryAwardCounts = primaryAwardCountsBySlot[row];
        secondaryAwardIds = secondaryAwardIdsBySlot[row];
        secondaryAwardCounts = secondaryAwardCountsBySlot[row];
        personalTotal = personalTotalBySlot[row];
        serverTotal = serverTotalBySlot[row];
    }

    /**
     * Runs one frame of input for the current stage. Returns 0 when the module should close,
     * either from the main page or when the chat panel finishes, and -1 otherwise.
     */
    public static int update()
    {
        // An open popup takes all the input: the stage is left alone until the popup reports a
        // choice, and then the popup is hidden.
        if (TipDialog.popupShowing)
        {
            if (TipDialog.popupResult() >= 0)
                TipDialog.setPopupVisible(false);
        }
        else
        {
            byte current = stage;
            // The main page's result is returned directly so that its 0 closes the module.
            if (current == 1)
                return updateMain();
            if (current == 2)
            {
                if (DialogUi.pollIlluDialog() == 0)
                    stage = 1;
            }
            else if (current == 3)
            {
                int result = TipDialog.popupResult();
                // Choice 0 moves to stage 4 with a confirmation popup; choice 1 returns to the
                // main page.
                if (result == 0)
                {
                    stage = 4;
                    TipDialog.showPopup(Localizer.getText(2770, "di_\u63d0\u793a\u786e\u5b9a\u8f6c\u670d", null), 0);
                    TipDialog.setPopupVisible(false);
                }
                else if (result == 1)
                {
                    stage = 1;
                }
            }
            else if (current == 4)
            {
                int result = TipDialog.popupResult();
                // Choice 0 only shows another popup and stays in stage 4, so choice 1 is the only
                // way out of this stage.
                if (result == 0)
                {
                    TipDialog.showPopup(Localizer.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null), 1);
                }
                else if (result == 1)
                {
                    stage = 1;
                }
            }
            else if (current == 5)
            {
                // Stage 5 is entered with a tip shown by updateCodeInput; action 0 goes on with
                // the claim and action 1 cancels.
                int result = TipDialog.pollAction();
                if (result == 0)
                {
                    boolean[] ready = isClaimReady;
                    int row = selectedRow;
                    // Ready rows without a code field either go to the stage 3 popup (listStates
                    // 2) or claim without a code. A ready row with listStates 1 falls through to
                    // the code claim below.
                    if (ready[row])
                    {
                        byte[] states = listStates;
                        if (states[row] != 1)
                        {
                            if (states[row] == 2)
                            {
                                stage = 3;
                                TipDialog.showPopup(Localizer.getText(2733, "di_\u8f6c\u5165\u6d3b\u52a8\u670d\u8bf4\u660e", null), 0);
                                TipDialog.setPopupVisible(false);
                            }
                            else
                            {
                                AchieveScreen.setRequestType(3);
                                AchieveScreen.sendClaim(activityIds[selectedGroup][selectedIndex], null);
                                TipDialog.showMessage(Localizer.getText(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", null));
                                // Only the direct claim returns to the main page; the transfer
                                // branch keeps stage 3 for its popup flow.
                                stage = 1;
                            }
                            return -1;
                        }
                    }
                    // Code rows claim with the typed inputCode. A row that is neither ready nor in
                    // code mode leaves stage 5 unchanged here.
                    if (listStates[selectedRow] == 1)
                    {
                        AchieveScreen.setRequestType(3);
                        AchieveScreen.sendClaim(activityIds[selectedGroup][selectedIndex], inputCode);
                        TipDialog.showMessage(Localizer.getText(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", null));
                        stage = 1;
                    }
                }
                else if (result == 1)
                {
                    stage = 1;
                }
            }
            else if (current == 6)
            {
                // Each of stages 6 to 9 returns to the main page when its handler reports 0.
                if (RechargeScreen.stepState() == 0)
                    stage = 1;
            }
            else if (current == 7)
            {
                if (updateRuleInfo() == 0)
                    stage = 1;
            }
            else if (current == 8)
            {
                if (updateContinueList() == 0)
                    stage = 1;
            }
            else if (current == 9)
            {
                if (updateDayAward() == 0)
                    stage = 1;
            }
            else if (current == 10 && ChatPanel.update() == 0)
            {
                // The chat panel finishing closes the whole module instead of going back to stage
                // 1.
                return 0;
            }
        }
        return -1;
    }

    /**
     * Handles input for the continuous reward list popup and returns 0 to close it, -1 to keep it.
     */
    public static int updateContinueList()
    {
        int action = TipDialog.update();
        short[] popup = popupRect;
        // A press outside popupRect but inside the screen closes the popup.
        if (!BaseInput.isPointerAction(1, popup[0], popup[1], popup[2], popup[3])
                && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight))
        {
            BaseInput.clearState();
            return 0;
        }
        // handleList's code is turned into a row index. Values from 10000 up are a tapped row plus
        // 10000, a value equal to the item count is clamped to the last row, -1 becomes 0, and
        // values of -100 and below encode a release, so -103 means row 3.
        continueListIndex = ListManager.handleList(continueReciveItemList);
        ListManager.getSelected(continueReciveItemList);
        if (ListManager.getItemCount(continueReciveItemList) != 0)
        {
            int current = continueListIndex;
            //点击选中了子成员
            if (current >= 10000)
            {
                continueListIndex = current - 10000;
            }
            else if (current == ListManager.getItemCount(continueReciveItemList))
            {
                continueListIndex = ListManager.getItemCount(continueReciveItemList) - 1;
            }
            else
            {
                int released = continueListIndex;
                if (released == -1)
                {
                    continueListIndex = 0;
                }
                else if (released <= -100)//释放点击
                {
                    continueListIndex = -released - 100;
                }
            }
        }
        String[] names = continuePanelNames;
        int count = names == null ? 0 : names.length;
        // Each day row has its own horizontal scroller, named in initContinueList;
        // drawContinueList moves their rectangles as the rows scroll.
        for (int i = 0; i < count; i++)
        {
            HorizontalScrollCache.handleInput(continuePanelNames[i], 3);
        }
        // Reward icon presses inside the rows are handled last, using the action returned by
        // TipDialog.update.
        handleListInput(action);
        return -1;
    }

    /**
     * Closes the rules box (returns 0) on a press outside ruleRect; otherwise it scrolls the box's
     * text panel.
     */
    public static int updateRuleInfo()
    {
        short[] rule = ruleRect;
        if (!BaseInput.isPointerAction(1, rule[0], rule[1], rule[2], rule[3])
                && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight))
        {
            BaseInput.clearState();
            return 0;
        }
        InfoPanelCache.updatePanelScroll(ruleInfoPanelName);
        return -1;
    }

    //根据活动的不同类型(自动领取、激活码领取、转服)
    public static int updateCodeInput()
    {
        // Only code rows pull the soft-keyboard text. An empty text leaves inputCode as it was, so
        // the field cannot be cleared through this path.
        if (listStates[selectedRow] == 1)
        {
            String text = BaseInput.getText("codeInput");
            if (!text.equals("") && !text.equals(inputCode))
            {
                inputCode = text;
            }
        }
        InfoPanelCache.updatePanelScroll(infoPanelDetailName);
        // Commands come from the group built by initDetailLayout; for a code row, 0 is the input
        // field acitvityMa and 1 is lingqu.
        int command = CommandGroupTable.handleTouch(commandListReceiveName);
        if (command >= 0)
        {
            boolean[] ready = isClaimReady;
            int row = selectedRow;
            // A ready row outside code mode first shows its codeTexts tip when one exists, and
            // stage 5 then finishes the claim. Without a tip it goes to the stage 3 popup for
            // listStates 2, or else claims directly.
            if (ready[row] && listStates[row] != 1)
            {
                String[] texts = codeTexts;
                if (texts != null && texts[row] != null && !texts[row].equals(""))
                {
                    stage = 5;
                    TipDialog.showTip(codeTexts[selectedRow], 0);
                    return -1;
                }
                if (listStates[selectedRow] == 2)
                {
                    stage = 3;
                    TipDialog.showPopup(Localizer.getText(2733, "di_\u8f6c\u5165\u6d3b\u52a8\u670d\u8bf4\u660e", null), 0);
                    TipDialog.setPopupVisible(false);
                }
                else
                {
                    AchieveScreen.setRequestType(3);
                    AchieveScreen.sendClaim(activityIds[selectedGroup][selectedIndex], null);
                    TipDialog.showMessage(Localizer.getText(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", null));
                }
            }
            else
            {
                byte[] states = listStates;
                int current = selectedRow;
                // Rows that are not ready, and ready code rows, arrive here; only code rows react.
                if (states[current] == 1)
                {
                    if (command == 0)//激活码 打开软键盘
                    {
                        BaseInput.showText("codeInput", Localizer.getText(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", null), inputCode, 0, 0,
                                100, 0, false);
                    }
                    else if (command == 1)//处理 激活码
                    {
                        // The claim button shows a pending codeTexts tip first, and stage 5 then
                        // claims with inputCode; without a tip the claim is sent at once.
                        String[] texts = codeTexts;
                        if (texts != null && texts[current] != null && !texts[current].equals(""))
                        {
                            stage = 5;
                            TipDialog.showTip(codeTexts[selectedRow], 0);
                            return -1;
                        }
                        AchieveScreen.setRequestType(3);
                        AchieveScreen.sendClaim(activityIds[selectedGroup][selectedIndex], inputCode);
                        TipDialog.showMessage(Localizer.getText(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", null));
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Handles taps on the activity list and on the page arrows; it always returns -1.
     */
    public static int updateListPaging()
    {
        // The selection is read before handleList processes this frame's input.
        int selected = ListManager.getSelected(activityListName);
        int action = ListManager.handleList(activityListName);
        // A code of 10000 or more marks a tapped row, and the page position becomes the combined
        // row. For example, page 2 with 5 per page and position 1 gives row 6, which with
        // freeCount 4 is index 2 of group 1. itemsPerPage keeps the full page size on the last
        // page, so the formula holds there too.
        if (ListManager.getItemCount(activityListName) != 0 && action >= 10000)//点击选中了列表项
        {
            int page = currentPage;
            int perPage = itemsPerPage;
            int row = (page - 1) * perPage + selected;
            selectedIndex = row;
            selectedRow = (page - 1) * perPage + selected;
            int free = freeCount;
            if (row < free)
            {
                selectedGroup = 0;
            }
            else
            {
                selectedGroup = 1;
                selectedIndex = row - free;
            }
            // A row whose name has arrived is laid out now. Any other row is requested from the
            // server with its id and combined row.
            String[] names = activityNames;
            if (names != null)
            {
                int current = selectedRow;
                if (names[current] != null)
                {
                    if (typeCodes[current] >= 0)
                    {
                        initActivityLayout();
                    }
                    else
                    {
                        initDetailLayout();
                    }
                }
                else
                {
                    ActivityProtocol.requestActivityHD(activityIds[selectedGroup][selectedIndex], selectedRow);
                }
            }
            else
            {
                ActivityProtocol.requestActivityHD(activityIds[selectedGroup][selectedIndex], selectedRow);
            }
        }
        // Command 0 steps back and command 2 steps forward within 1 to pageCount; command 1, the
        // page input, is ignored. Each page change rebuilds the page and selects its first item.
        int command = CommandGroupTable.handleTouch(activityListComName);
        if (command == 0)//上一页
        {
            int page = currentPage;
            if (page <= pageCount && page > 1)
            {
                currentPage = page - 1;
                scrollToPage(0);
            }
        }
        else if (command != 1 && command == 2)//下一页
        {
            int page = currentPage;
            if (page < pageCount && page >= 1)
            {
                currentPage = page + 1;
                scrollToPage(0);
            }
        }
        return -1;
    }

    /**
     * Closes the single-day reward popup on a press outside it. Unlike the other popups, it does
     * not clear the input state before returning 0.
     */
    public static int updateDayAward()
    {
        int action = TipDialog.update();
        short[] group = dayAwardGroup;
        if (!BaseInput.isPointerAction(1, group[0], group[1], group[2], group[3])
                && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight))
        {
            return 0;
        }
        HorizontalScrollCache.handleInput("infopanelContinueDayAwardSingle", 3);
        handleListInput(action);
        return -1;
    }

    public static int updateMain()
    {
        int action = TipDialog.update();
        // Either the shared return handling or command 0 of the bottom group closes the module.
        if (TipPanel.handleReturnButton() == 0)
        {
            return 0;
        }
        int command = CommandGroupTable.handleTouch("ActivityModule_ReturnBtn");
        if (command == 0)
        {
            return 0;
        }
        if (command == 1)//充值
        {
            // Recharge reacts only for rows whose stateBytes flag is 1, which are the rows where
            // drawDetailView shows the button; the length check covers rows beyond the array.
            byte[] flags = stateBytes;
            if (flags != null)
            {
                int row = selectedRow;
                if (row < flags.length && flags[row] == 1)
                {
                    stage = 6;
                    RechargeScreen.verifyLogin();
                    return -1;
                }
            }
        }
        // List and paging input runs every frame. The detail handlers then run for the selected
        // row only once its details have arrived.
        updateListPaging();
        if (activityTitles != null)
        {
            String[] names = activityNames;
            if (names != null && names.length > 0)
            {
                int row = selectedRow;
                if (names[row] != null)
                {
                    // Typed activities use the panel touch handlers; rows of unknown type use the
                    // code input and claim commands.
                    if (typeCodes[row] >= 0)
                    {
                        handleDetailTouch(action);
                    }
                    else
                    {
                        updateCodeInput();
                    }
                }
            }
        }
        return -1;
    }

    //根据id打开指定活动
    public static void openById(long id)
    {
        // With no list yet, the id is kept in pendingId and a fresh list request is made;
        // initActivity calls this method again once the list arrives.
        if (ActivityModule.activityIds == null)
        {
            pendingId = id;
            resetState();
            return;
        }
        // The layout rebuild resets the page to 1 and recreates the list before the target page is
        // built.
        initLayoutRects();
        if (freeCount != 0 || extraCount != 0)
        {
            listTotal = freeCount + extraCount;
        }
        // Rows per page follow the same formula as scrollToPage: the panel height minus 10 and the
        // 7997 bar, divided by the row height plus 3.
        BaseRes.getResWidth(2126, 0);
        rowHeight = BaseRes.getResHeight(2126, 0) + 10;
        int barHeight = listBottom = BaseRes.getResHeight(7997, 0);
        itemsPerPage = (panelRect[3] - 10 - barHeight) / (rowHeight + 3);
        int group = 0;
        int targetRow = -1;
        // Searches both groups; a match in group 1 maps to row freeCount + k. The scan goes on
        // into group 1 after a group 0 match, so an id present in both groups ends on its group 1
        // row.
        while (group < ActivityModule.activityIds.length)
        {
            int k = 0;
            while (true)
            {
                long[][] ids = ActivityModule.activityIds;
                if (k < ids[group].length)
                {
                    if (ids[group][k] != id)
                    {
                        k++;
                        continue;
                    }
                    if (group == 1)
                    {
                        targetRow = freeCount + k;
                    }
                    else
                    {
                        targetRow = k;
                    }
                }
                group++;
                break;
            }
        }
        // An unknown id returns after the layout reset, without building a page and without
        // clearing pendingId.
        if (targetRow == -1)
        {
            return;
        }
        int perPage = itemsPerPage;
        // For example, row 7 with 5 per page opens page 2 with item 2 selected.
        currentPage = targetRow / perPage + 1;
        scrollToPage(targetRow % perPage);
        pendingId = 0L;
    }

    /**
     * Sizes each per-row daily and reward array to the row count; the inner arrays stay null until
     * readActivityData fills a slot.
     */
    public static void allocateDayArrays(int count)
    {
        activeStartTimes = new long[count];
        activeEndTimes = new long[count];
        dayGoldLevelsBySlot = new int[count][];
        dayAwardIdsBySlot = new int[count][][];
        dayAwardCountsBySlot = new long[count][][];
        currentDayBySlot = new short[count];
        reachedDaysBySlot = new short[count];
        claimedDaysBySlot = new short[count];
        todayRechargeBySlot = new int[count];
        allocateRewardArrays(count);
    }

    /**
     * Paints the frame for the current stage over the back buffer. Overlay stages draw the main
     * page first, and stages 3 and 4 draw only the popup.
     */
    public static void drawCurrentScreen()
    {
        DialogUi.drawBakBuf();
        byte current = stage;
        if (current == 1)
        {
            drawPage();
        }
        else if (current == 2)
        {
            DialogUi.drawIlluDialog();
        }
        else if (current == 3)
        {
            TipDialog.drawTip();
        }
        else if (current == 4)
        {
            TipDialog.drawTip();
        }
        else if (current == 5)
        {
            drawPage();
            TipDialog.drawTip();
        }
        else if (current == 6)
        {
            drawPage();
            RechargeScreen.update();
        }
        else if (current == 7)
        {
            drawPage();
            drawRuleText();
        }
        else if (current == 8)
        {
            drawPage();
            drawContinueList();
        }
        else if (current == 9)
        {
            drawPage();
            drawDayAward();
        }
        else if (current == 10)
        {
            ChatPanel.draw();
        }
        // A popup opened by update is drawn last so that it sits above every stage.
        if (TipDialog.popupShowing)
        {
            TipDialog.drawTip();
        }
    }

    /**
     * Feeds input to each award row scroller, whose names follow the awardinfopanelcom pattern
     * from initAwardPanels, and then to the reward icons; it always returns -1.
     */
    public static int updateAwardPanel(int action)
    {
        String[] names = awardPanelNames;
        int count = names == null ? 0 : names.length;
        for (int i = 0; i < count; i++)
        {
            HorizontalScrollCache.handleInput("awardinfopanelcom" + i, 3);
        }
        handleListInput(action);
        return -1;
    }

    /**
     * Touch handling for the daily-charge card. Action 0 starts a press and records what it hit.
     * Action 2 returns the recorded control (1 rule, 2 action, 5 reward icon), or 3 when a day
     * cell was hit, and -1 otherwise.
     */
    public static int handleDailyTouch(int action)
    {
        if (ruleButtonRect == null)
        {
            return -1;
        }
        // The day strip scrolls on every call, whatever the action.
        HorizontalScrollCache.handleInput(continueDetailPanelName, 3);
        if (action == 0)
        {
            touchIndex = 0;
            short[] rule = ruleButtonRect;
            if (BaseInput.isPointAction(1, rule[0], rule[1], rule[2], rule[3]))
            {
                touchIndex = 1;
                TipDialog.beginPress(ruleButtonRect[0], ruleButtonRect[1], ruleButtonRect[2], ruleButtonRect[3]);
            }
            else
            {
                short[] icon = rewardIconRect;
                if (BaseInput.isPointAction(1, icon[0], icon[1], icon[2], icon[3]))
                {
                    touchIndex = 5;
                    TipDialog.beginPress(rewardIconRect[0], rewardIconRect[1], rewardIconRect[2], rewardIconRect[3]);
                }
                else
                {
                    // The action button can only be hit while it is drawn, that is for group 1
                    // rows. A press can hit both the button and a day cell, and the button wins on
                    // release.
                    if (!isInfoPanelOpen)
                    {
                        short[] button = actionButtonRect;
                        if (BaseInput.isPointAction(1, button[0], button[1], button[2], button[3]))
                        {
                            touchIndex = 2;
                            TipDialog.beginPress(actionButtonRect[0], actionButtonRect[1], actionButtonRect[2], actionButtonRect[3]);
                        }
                    }
                    // hitIndex is reset only on this path, so a press on the rule button or the
                    // icon keeps the old value, but those controls return first on release.
                    hitIndex = -1;
                    short[] scroll = dayScrollRect;
                    if (BaseInput.isPointAction(1, scroll[0], scroll[1], scroll[2], scroll[3]))
                    {
                        short[][] cells = dayCellRects;
                        // If cells overlap, the last matching cell wins.
                        int count = cells != null ? cells.length : 1;
                        for (int i = 0; i < count; i++)
                        {
                            short[] cell = dayCellRects[i];
                            if (BaseInput.isPointAction(1, cell[0], cell[1], cell[2], cell[3]))
                            {
                                hitIndex = i;
                                TipDialog.beginPress(cell[0], cell[1], cell[2], cell[3]);
                            }
                        }
                    }
                }
            }
        }
        else if (action == 2)
        {
            int pressed = touchIndex;
            if (pressed > 0)
            {
                return pressed;
            }
            if (hitIndex >= 0)
            {
                return 3;
            }
        }
        return -1;
    }

    /**
     * Uses the same press and release scheme as handleChargeTouch: the rule button gives 1, and
     * the action button gives 2 for group 1 rows or 5 (claim) for group 0 rows.
     */
    public static int handleConsumeTouch(int action)
    {
        short[] rule = ruleButtonRect;
        if (rule == null)
        {
            return -1;
        }
        if (action == 0)
        {
            touchIndex = 0;
            if (BaseInput.isPointAction(1, rule[0], rule[1], rule[2], rule[3]))
            {
                touchIndex = 1;
                TipDialog.beginPress(ruleButtonRect[0], ruleButtonRect[1], ruleButtonRect[2], ruleButtonRect[3]);
            }
            else
            {
                short[] button = actionButtonRect;
                if (BaseInput.isPointAction(1, button[0], button[1], button[2], button[3]))
                {
                    if (!isInfoPanelOpen)
                    {
                        touchIndex = 2;
                    }
                    else
                    {
                        touchIndex = 5;
                    }
                    TipDialog.beginPress(actionButtonRect[0], actionButtonRect[1], actionButtonRect[2], actionButtonRect[3]);
                }
            }
        }
        else if (action == 2)
        {
            int pressed = touchIndex;
            if (pressed > 0)
            {
                return pressed;
            }
        }
        // Award scrollers and reward icons get input on every call except a release that returned
        // a control.
        updateAwardPanel(action);
        return -1;
    }

    /**
     * Touch handling for the cumulative-charge card: it records the hit control on press and
     * returns it on release, otherwise -1.
     */
    public static int handleChargeTouch(int action)
    {
        short[] rule = ruleButtonRect;
        if (rule == null)
        {
            return -1;
        }
        if (action == 0)
        {
            touchIndex = 0;
            if (BaseInput.isPointAction(1, rule[0], rule[1], rule[2], rule[3]))
            {
                touchIndex = 1;
                TipDialog.beginPress(ruleButtonRect[0], ruleButtonRect[1], ruleButtonRect[2], ruleButtonRect[3]);
            }
            else
            {
                short[] button = actionButtonRect;
                if (BaseInput.isPointAction(1, button[0], button[1], button[2], button[3]))
                {
                    if (!isInfoPanelOpen)
                    {
                        touchIndex = 2;
                    }
                    else
                    {
                        touchIndex = 5;
                    }
                    TipDialog.beginPress(actionButtonRect[0], actionButtonRect[1], actionButtonRect[2], actionButtonRect[3]);
                }
            }
        }
        else if (action == 2)
        {
            int pressed = touchIndex;
            if (pressed > 0)
            {
                return pressed;
            }
        }
        updateAwardPanel(action);
        return -1;
    }

    /**
     * Paints the generic activity card: the icon, the title and owner, the scrolling description,
     * the optional code input and the command buttons.
     */
    public static void drawDetailView()
    {
        byte[][] images = tipImages;
        drawIcon:
        {
            // A cached image is drawn vertically centred in the 100 px tall space above textRect.
            if (images != null)
            {
                int row = selectedRow;
                if (images[row] != null)
                {
                    String name = imageNames[row];
                    short[] card = cardRect;
                    BasePaint.drawImage(name, card[0] + 10, (textRect[1] - card[1] - 100) / 2 + card[1], 0, 0);
                    break drawIcon;
                }
            }
            //描述图片
            String[] names = imageNames;
            int row = selectedRow;
            String[] parts;
            byte[] data;
            // An imageNames entry is split on commas and needs at least three parts: the first
            // part plus a slash and the next two parts go to BaseRes.getData. The placeholder 2126
            // is drawn in this frame, and the loaded image from the next frame on.
            if (names[row] != null && !names[row].equals("") && (parts = ExtAPI.split(imageNames[selectedRow], ",")) != null && parts.length > 2)
            {
                data = BaseRes.getData(parts[0] + "/", parts[1], parts[2], false);
            }
            else
            {
                data = null;
            }
            if (data != null)
            {
                byte[][] cache = tipImages;
                int current = selectedRow;
                cache[current] = data;
                BasePaint.createImage(imageNames[current], cache[current]);
            }
            short[] card = cardRect;
            BaseRes.drawPng(2126, card[0] + 10, card[1] + 5, 0);
        }
        // The font is 12 on platform 3 and 18 otherwise; both checks make the same call.
        if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3)
        {
            BasePaint.setFont(-1, 18);
        }
        else
        {
            BasePaint.setFont(-1, 12);
        }
        short[] card = cardRect;
        short titleY = card[1];
        // The title starts 175 px into the card, beside the icon, and wraps within up to three
        // font lines; the owner line sits two lines plus 10 px lower.
        int titleX = card[0] + 10 + 165;
        BasePaint.setColor(15658496);
        String title = activityTitles[selectedGroup][selectedIndex];
        BasePaint.drawStringRect(title, titleX, titleY, titleX, titleY, cardRect[2] + cardRect[0] - titleX, BasePaint.getFontHeight() * 3);
        BasePaint.drawString("(" + ownerNames[selectedRow] + ")", titleX, titleY + BasePaint.getFontHeight() * 2 + 10, 0);
        BasePaint.setColor(15794175);
        BasePaint.resetDefaultFont();
        int textX = cardRect[0] + 10;
        short dividerY = textRect[1];
        TipDialog.drawDivider(textX, dividerY, 10, cardRect[2] - 20, false);
        int textY = dividerY + 5;
        TipDialog.drawFrame(2, textX - 5, textY, cardRect[2] - 10, cardRect[1] + cardRect[3] - textY);
        InfoPanelCache.drawPanel(infoPanelDetailName, cardRect[0] + cardRect[2] - 15 - 10, textY, cardRect[1] + cardRect[3] - textY);
        // Headers alternate with content strings, and the empty strings add spacing; each entry
        // has its own colour, size and flag at the same position in the arrays below.
        String[] lines = {"\u3010" + Localizer.getText(1912, "di_\u6807\u9898\u4efb\u52a1\u63cf\u8ff0", null) + "\u3011\n", activityNames[selectedRow],
                "\u3010" + Localizer.getText(1914, "di_\u6807\u9898\u4efb\u52a1\u6307\u5f15", null) + "\u3011\n", activityGuides[selectedRow], "", "",
                "\u3010" + Localizer.getText(1915, "di_\u6807\u9898\u4efb\u52a1\u5956\u52b1", null) + "\u3011\n", activityRewards[selectedRow]};
        int[] colors = {3264768, 16777215, 3264768, 16777215, 3264768, 16777215, 3264768, 16777215};
        int[] sizes = BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3
                ? new int[]{18, 18, 18, 18, 18, 18, 18, 18} : new int[]{12, 12, 12, 12, 12, 12, 12, 12};
        boolean[] flags = {false, false, false, false, false, false, false, false};
        // The text is shifted up by the panel's scroll amount (panel data index 5), while the clip
        // stays at textY.
        int scrolledY = textY - InfoPanelCache.getPanelData(infoPanelDetailName)[5];
        TipPanel.drawStringGroups(lines, colors, sizes, flags, textX, scrolledY, textX, textY, cardRect[2] - 20 - 15, cardRect[1] + cardRect[3] - textY - 10);
        if (listStates[selectedRow] == 1)//激活码输入框
        {
            BasePaint.setColor(14505318);
            BasePaint.drawString(Localizer.getText(2734, "di_\u8bf7\u8f93\u5165\u6fc0\u6d3b\u7801", null), CommandGroupTable.getCommandFirst(commandListReceiveName, "acitvityMa"),
                    CommandGroupTable.getCommandSecond(commandListReceiveName, "acitvityMa") - DialogUi.fontHeight - 2, 0);
            TipPanel.drawBanner(2, CommandGroupTable.getCommandFirst(commandListReceiveName, "acitvityMa"), CommandGroupTable.getCommandSecond(commandListReceiveName, "acitvityMa"),
                    cardRect[2] - 164 - 25 - TipDialog.getFontWidth(15));
            // The cursor is placed after the measured width of inputCode, past the input's 5 px
            // left padding.
            int codeWidth = BasePaint.getStringWidth("" + inputCode);
            int fontHeight = DialogUi.fontHeight;
            int inputX = CommandGroupTable.getCommandFirst(commandListReceiveName, "acitvityMa");
            int inputY = CommandGroupTable.getCommandSecond(commandListReceiveName, "acitvityMa");
            int inputWidth = cardRect[2] - 164 - 25 - TipDialog.getFontWidth(15);
            int blockHeight = TipPanel.getBannerHeight(2);
            BasePaint.setColor(16777215);
            String code = inputCode;
            int codeX = inputX + 5;
            int codeY = inputY + (blockHeight - fontHeight) / 2;
            TipDialog.drawClippedText(code, codeX, codeY, inputWidth - 10, 16777215);
            //光标
            int tick = cursorTick + 1;
            cursorTick = tick;
            // The counter runs from 1 to 50: the cursor shows for ticks 1 to 25 and hides for 26
            // to 49, and tick 50 resets to 0 without drawing, giving a blink of about 50 frames.
            if (tick >= 50)
            {
                cursorTick = 0;
            }
            else if (tick <= 25)
            {
                BasePaint.drawString("|", codeX + codeWidth, codeY, 0);
            }
        }
        CommandGroupTable.executeGroup(commandListReceiveName);
        byte[] flagBytes = stateBytes;
        // The recharge command is drawn only for rows flagged 1 in stateBytes, the same rows that
        // updateMain accepts it for.
        if (flagBytes != null)
        {
            int row = selectedRow;
            if (row < flagBytes.length && flagBytes[row] == 1)
            {
                CommandGroupTable.executeCommand("ActivityModule_ReturnBtn", "activitmodule_rechargebtn");
            }
        }
        // Group 0 rows get an animated sprite centred on the lingqu command.
        if (selectedRow < freeCount)
        {
            String[] buttons = {"lingqu"};
            BaseRes.newSprite("lingquTeskAward", 1114, 0, 0);
            BaseRes.moveSprite("lingquTeskAward", CommandGroupTable.getCommandFirst(commandListReceiveName, buttons[0]) + CommandTable.getSecondValue(buttons[0]) / 2 - 3,
                    CommandGroupTable.getCommandSecond(commandListReceiveName, buttons[0]) + CommandTable.getFirstValue(buttons[0]) / 2 - 6);
            BaseRes.playSprite("lingquTeskAward", 0, -1);
            BaseRes.runSprite("lingquTeskAward");
            BaseRes.drawSprite("lingquTeskAward", 0);
        }
    }

    /**
     * Paints the current page of the activity list and the paging controls under it.
     */
    public static void drawListView()
    {
        short[] list = listRect;
        short listX = list[0];
        short listY = list[1];
        short listW = list[2];
        short listH = list[3];
        // With no items, the message depends on activityTitles: null means the list has not
        // arrived yet.
        if (ListManager.getItemCount(activityListName) <= 0)
        {
            TipDialog.drawFramedBox(5, listX, listY, listW, listH);
            TipDialog.drawText(activityTitles == null ? Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null)
                    : Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null), listX + 5, listY + 10, 8321219, 0, 0);
        }
        else
        {
            // State index 4 is the list's scroll offset, which is subtracted from each item
            // position.
            short offset = ListManager.getState(activityListName)[4];
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, listW, listH);
            if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3)
            {
                BasePaint.setFont(-1, 16);
            }
            else
            {
                BasePaint.setFont(-1, 12);
            }
            for (int i = 0; i < ListManager.getItemCount(activityListName); i++)
            {
                int itemOffset = ListManager.getItemOffset(activityListName, i);
                ListManager.getSelected(activityListName);
                boolean isSelectedRow = ListManager.getSelected(activityListName) == i;
                // cacheRow is the combined row used for listImages; pageGroup and pageRow index
                // activityImages and activityTitles.
                int pageRow = (currentPage - 1) * itemsPerPage + i;
                int cacheRow = pageRow;
                int free = freeCount;
                int pageGroup;
                if (pageRow >= free)
                {
                    pageRow -= free;
                    pageGroup = 1;
                }
                else
                {
                    pageGroup = 0;
                }
                BaseRes.getResWidth(84, 0);
                BaseRes.getResHeight(84, 0);
                int y = itemOffset + listY - offset;
                TipDialog.drawFrame(2, listX, y, listW, rowHeight);
                int iconWidth;
                // Images load lazily, as in drawDetailView: until the bytes are cached, the
                // placeholder 2126 is drawn and its width reserved.
                if (listImages[cacheRow] == null)
                {
                    String[][] images = activityImages;
                    String[] parts;
                    byte[] data;
                    if (images[pageGroup] != null && !images[pageGroup][pageRow].equals("") && (parts = ExtAPI.split(activityImages[pageGroup][pageRow], ",")) != null
                            && parts.length > 2)
                    {
                        data = BaseRes.getData(parts[0] + "/", parts[1], parts[2], false);
                    }
                    else
                    {
                        data = null;
                    }
                    if (data != null)
                    {
                        byte[][] cache = listImages;
                        cache[cacheRow] = data;
                        BasePaint.createImage(activityImages[pageGroup][pageRow], cache[cacheRow]);
                    }
                    iconWidth = BaseRes.getResWidth(2126, 0);
                    int iconHeight = BaseRes.getResHeight(2126, 0);
                    BaseRes.drawPng(2126, listX + 5, y + (rowHeight - iconHeight) / 2, 0);
                }
                else
                {
                    iconWidth = BasePaint.getImageWidth(activityImages[pageGroup][pageRow]);
                    int imageHeight = BasePaint.getImageHeight(activityImages[pageGroup][pageRow]);
                    BasePaint.drawImage(activityImages[pageGroup][pageRow], listX + 5, y + (rowHeight - imageHeight) / 2, 0, 0);
                }
                //先在屏幕外测量标题高度,再居中绘制
                String measureTitle = activityTitles[pageGroup][pageRow];
                int textWidth = listW - 20 - iconWidth;
                // drawOutlinedStringRect returns the bottom y, so drawing at y 100 and subtracting
                // 100 gives the text height. For example, a 60 px row and 40 px of text give 10 px
                // of top padding, and text taller than the row gets 0.
                int textHeight = TipPanel.drawOutlinedStringRect(measureTitle, -2000, 100, -2000, 100, textWidth, rowHeight, 16744272, 0) - 100;
                int padding = (rowHeight - textHeight) / 2;
                if (padding < 0)
                {
                    padding = 0;
                }
                String title = activityTitles[pageGroup][pageRow];
                int textX = listX + 10 + iconWidth;
                int textY = y + padding;
                TipPanel.drawOutlinedStringRect(title, textX, textY, textX, textY, textWidth, rowHeight, 16777215, 0);
                // Group 0 rows carry the 1992 marker at the top right.
                if (pageGroup == 0)
                {
                    BaseRes.drawPng(1992, listX + listW - BaseRes.getResWidth(1992, 0) - 5, y + 4, 0);
                }
                if (isSelectedRow)
                {
                    y -= 2;
                    TipDialog.drawFrame(3, listX - 2, y, listW + 4, rowHeight + 4);
                }
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
            BasePaint.resetDefaultFont();
            BasePaint.setColor(16777215);
        }
        //绘制翻页按钮
        CommandGroupTable.executeGroup(activityListComName);
        int arrowWidth = BaseRes.getResWidth(10250, 0);
        int arrowHeight = BaseRes.getResHeight(10250, 0);
        String group = CommandGroupTable.getSelectedGroup();
        // An arrow uses texture 10251 while its command (index 0 or 2) is the selected one in this
        // group, and 10250 otherwise.
        int prevTexture = group != null && group.equals(activityListComName) && CommandGroupTable.getSelectedIndex() == 0 ? 10251 : 10250;
        short[] panel = panelRect;
        BaseRes.drawPng(prevTexture, panel[0] + 5, panel[1] + panel[3] - 5 - arrowHeight, 2);
        int nextTexture = group != null && group.equals(activityListComName) && CommandGroupTable.getSelectedIndex() == 2 ? 10251 : 10250;
        BaseRes.drawPng(nextTexture, panel[0] + panel[2] - 5 - arrowWidth, panel[1] + panel[3] - 5 - arrowHeight, 0);
        DialogUi.drawPageIndicator(panel[0] + panel[2] / 2, panel[1] + panel[3] - 5 - arrowHeight, currentPage, pageCount);
    }

    //累计充值界面
    public static void drawChargeTogether()
    {
        // ruleButtonRect is null until a typed layout has run, so nothing is drawn before then.
        if (ruleButtonRect == null)
        {
            return;
        }
        short[] card = cardRect;
        int x = card[0] + 2;
        int y = card[1] + 2;
        int w = card[2] - 4;
        int h = card[3] - 4;
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(x, y, w, h);
        int bgWidth = BaseRes.getResWidth(12613, 0);
        int bgHeight = BaseRes.getResHeight(12613, 0);
        // The background is centred in the card inset by 2 px and clipped to that inset.
        BaseRes.drawPng(12613, (w - bgWidth) / 2 + x, (h - bgHeight) / 2 + y, 0);
        int titleWidth = BaseRes.getResWidth(12619, 0);
        BaseRes.getResHeight(12619, 0);
        int titleX = (w - titleWidth) / 2;
        int panelX = x + w - 240;
        int panelY = y + 45;
        // The two award rows use textures 12629 and 12628 for the primary and secondary awards, in
        // a 230 px column placed 240 px from the card's right edge.
        drawRewardPanel(panelX, panelY, new int[]{12629, 12628}, new int[][]{primaryAwardIds, secondaryAwardIds}, new long[][]{primaryAwardCounts, secondaryAwardCounts});
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        String period = TipDialog.formatDateTime(rechargeStart) + "- " + TipDialog.formatDateTime(rechargeEnd);
        // The period is centred over the 230 px award column, 30 px above it, in a box 20 px wider
        // than the text on each side.
        int periodX = panelX + (230 - BasePaint.getStringWidth(period)) / 2;
        int periodY = panelY - 30;
        BasePaint.setColor(DialogUi.paletteColors[1]);
        TipDialog.drawFramedBox(13, periodX - 20, periodY - (30 - BasePaint.getFontHeight()) / 2, BasePaint.getStringWidth(period) + 40, 30);
        BasePaint.drawString(period, periodX, periodY, 0);
        // Group 0 rows get the claim button (2639) with the sprite, and group 1 rows the recharge
        // button (2557); handleChargeTouch returns 5 or 2 for them.
        if (isInfoPanelOpen)
        {//立即领取
            short[] button = actionButtonRect;
            TipDialog.drawFramedItem(button[4], button[0], button[1], 2639, touchIndex == 2 ? 2 : 0);
            BaseRes.newSprite("lingquTeskAward", 1114, 0, 0);
            short[] anim = actionButtonRect;
            BaseRes.moveSprite("lingquTeskAward", anim[0] + anim[2] / 2 - 3, anim[1] + anim[3] / 2 - 5);
            BaseRes.playSprite("lingquTeskAward", 0, -1);
            BaseRes.runSprite("lingquTeskAward");
            BaseRes.drawSprite("lingquTeskAward", 0);
        }
        else
        {
            short[] button = actionButtonRect;
            TipDialog.drawFramedItem(button[4], button[0], button[1], 2557, touchIndex == 2 ? 2 : 0);
        }
        short[] rule = ruleButtonRect;
        TipDialog.drawFramedItem(rule[4], rule[0], rule[1], 3671, touchIndex == 1 ? 2 : 0);
        short[] progress = progressRect;
        int textX = progress[0] + 20;
        int textY = progress[1] + 12;
        BasePaint.setColor(DialogUi.paletteColors[1]);
        String serverLabel = Localizer.getText(3129, "di_\u672c\u670d\u7d2f\u8ba1\u5145\u503c", null);
        int serverLabelWidth = BasePaint.getStringWidth(serverLabel);
        BasePaint.drawString(serverLabel, textX, textY, 0);
        String serverText = serverTotal + "/" + serverGoal;
        BasePaint.drawString(serverLabel, textX, textY, 0);
        int goldWidth = BaseRes.getResWidth(10373, 0);
        int goldHeight = BaseRes.getResHeight(10373, 0);
        // The gold icon follows the server label, and the totals follow the icon.
        int goldX = textX + serverLabelWidth;
        BaseRes.drawPng(10373, goldX, (BasePaint.getFontHeight() - goldHeight) / 2 + textY, 0);
        BasePaint.drawString(serverText, goldX + goldWidth, textY, 0);
        String personalLabel = Localizer.getText(3130, "di_\u6211\u7684\u5145\u503c", null);
        String personalText = personalTotal + "/" + personalGoal;
        short[] progressRight = progressRect;
        // Personal progress is right-aligned 20 px from the strip's edge, counting the label, the
        // totals and the gold icon.
        int personalX = progressRight[0] + progressRight[2] - BasePaint.getStringWidth(personalLabel + personalText) - goldWidth - 20;
        int personalLabelWidth = BasePaint.getStringWidth(personalLabel);
        BasePaint.drawString(personalLabel, personalX, textY, 0);
        BasePaint.drawString(personalLabel, personalX, textY, 0);
        int personalGoldX = personalX + personalLabelWidth;
        BaseRes.drawPng(10373, personalGoldX, (BasePaint.getFontHeight() - goldHeight) / 2 + textY, 0);
        BasePaint.drawString(personalText, personalGoldX + goldWidth, textY, 0);
        short[] bar = progressRect;
        int barX = bar[0] + 15;
        int barY = bar[1] + 35;
        int barW = bar[2] - 30;
        // The bar percent comes from the server totals, so 2500 of 10000 gives 25, and it is
        // capped at 100. serverGoal must be non-zero, because the long division throws
        // ArithmeticException on 0.
        int percent = (int) (serverTotal * 100L / serverGoal);
        TipDialog.drawProgressBar(barX, barY, barW, percent > 100 ? 100 : percent, 0);
        drawRewardDetail();
    }

    //某天的奖励弹框
    public static void drawDayAward()
    {
        short[] group = dayAwardGroup;
        short x = group[0];
        short y = group[1];
        short w = group[2];
        short h = group[3];
        TipDialog.drawFramedBox(22, x, y, w, h);
        TipDialog.drawFramedBox(22, x, y, w, h);
        BasePaint.setColor(DialogUi.paletteColors[0]);
        // Days are shown 1-based.
        String dayText = "\u7b2c" + (dayIndex + 1) + "\u5929";
        int headerX = x + 3;
        int headerY = y + 3;
        int headerW = w - 6;
        TipDialog.drawFramedBox(10, headerX, headerY, headerW, 25);
        TipDialog.drawFramedBox(17, headerX, headerY, 80, 25);
        BasePaint.drawString(dayText, (80 - BasePaint.getStringWidth(dayText)) / 2 + headerX,
                (25 - BasePaint.getFontHeight()) / 2 + headerY, 0);
        String goalText = "\u5145\u503c\u8fbe\u5230" + dayGoldLevels[dayIndex] + "\u9ec4\u91d1";
        BasePaint.drawString(goalText, headerX + 80 + (headerW - 80 - BasePaint.getStringWidth(goalText)) / 2,
                (25 - BasePaint.getFontHeight()) / 2 + headerY, 0);
        // claimedDays counts claimed days from the first one, so day i is marked claimed when i <
        // claimedDays.
        if (claimedDays > dayIndex)
        {
            BaseRes.drawPng(635, headerX + headerW - BaseRes.getResWidth(635, 0), headerY, 0);
        }
        int itemX = x + 10;
        // Items are centred in the space under the 25 px header: y + 28 + (h - 78) / 2, which is
        // 33 px down for the 88 px box from setupDayAward.
        int itemY = y + 25 + 3 + (h - 25 - 5 - 48) / 2;
        int[] ids = dayAwardIds;
        int count;
        if (ids == null)
        {
            count = 0;
        }
        else
        {
            count = ids.length;
        }
        // There is a single reward group 0 with one rectangle per item, matching the indices that
        // setRewardRect receives.
        rewardRects = new short[1][count][];
        int drawX = itemX - HorizontalScrollCache.getState("infopanelContinueDayAwardSingle")[4];
        int[] clip = BasePaint.getClip();
        short[] clipRect = dayAwardGroup;
        BasePaint.setClip(clipRect[0] + 2, clipRect[1], clipRect[2] - 5, clipRect[3] + 2);
        for (int i = 0; i < count; i++)
        {
            int id = dayAwardIds[i];
            int value = (int) dayAwardValues[i];
            setRewardRect(0, i, drawRewardItem(id, value, drawX, itemY), value, drawX, itemY);
            // Items step 57 px, shifted left by the scroller offset.
            drawX += 57;
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        // The 10265 image sits just under the box, centred.
        BaseRes.drawPng(10265, x + (w - BaseRes.getResWidth(10265, 0)) / 2, y + h + 1, 0);
        drawRewardDetail();
    }

    /**
     * Picks the typed painter for activityType; any other value draws nothing.
     */
    public static void drawActivityPanel()
    {
        int type = activityType;
        if (type == 0)
        {
            drawDailyCharge();
        }
        else if (type == 1)
        {
            drawChargeTogether();
        }
        else if (type == 2)
        {
            drawConsumeTogether();
        }
    }

    /**
     * Fills the list panel with texture 7966 clipped to it, frames it 2 px taller, and then
     * restores the previous clip.
     */
    public static void drawTabBar()
    {
        int[] oldClip = BasePaint.getClip();
        short[] panel = panelRect;
        BasePaint.setClip(panel[0], panel[1], panel[2], panel[3] + 1);
        BaseRes.drawPng(7966, panelRect[0] + 1, panelRect[1] + 1, 0);
        BasePaint.setClip(panelRect[0], panelRect[1], panelRect[2], panelRect[3] + 2);
        TipDialog.drawFrame(10, panelRect[0], panelRect[1], panelRect[2], panelRect[3] + 2);
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    /**
     * Paints the main page: the frame, list panel, card and list, then the selected row's card or
     * a status message, and last the return button.
     */
    public static void drawPage()
    {
        short[] screen = screenRect;
        TipDialog.drawPanelFrame(screen[0], screen[1], screen[2], screen[3], 956);
        drawTabBar();
        drawCardBackground();
        drawListView();
        String[] names;
        // The card needs titles, a non-empty list and the selected row's name; when there are
        // items but no name yet, the loading message shows instead.
        if (activityTitles != null && (names = activityNames) != null && names.length > 0 && names[selectedRow] != null
                && ListManager.getItemCount(activityListName) > 0)
        {
            if (typeCodes[selectedRow] >= 0)
            {
                drawActivityPanel();
            }
            else
            {
                drawDetailView();
            }
        }
        else if (ListManager.getItemCount(activityListName) <= 0)
        {
            String hintStr = Localizer.getText(1593, "di_\u6682\u65e0\u6570\u636e", null);
            short[] card = cardRect;
            BasePaint.drawString(hintStr, card[0] + 20, card[1] + 20, 0);
        }
        else
        {
            String hintStr = Localizer.getText(1459, "di_\u8054\u7f51\u4fe1\u606f\u52a0\u8f7d", null);
            short[] card = cardRect;
            BasePaint.drawString(hintStr, card[0] + 20, card[1] + 20, 0);
        }
        CommandGroupTable.executeCommand("ActivityModule_ReturnBtn", "activitmodule_returnbtn");
    }

    /**
     * Applies the same fill and frame as drawTabBar to cardRect.
     */
    public static void drawCardBackground()
    {
        int[] oldClip = BasePaint.getClip();
        short[] card = cardRect;
        BasePaint.setClip(card[0], card[1], card[2], card[3] + 1);
        BaseRes.drawPng(7966, cardRect[0] + 1, cardRect[1] + 1, 0);
        BasePaint.setClip(cardRect[0], cardRect[1], cardRect[2], cardRect[3] + 2);
        TipDialog.drawFrame(10, cardRect[0], cardRect[1], cardRect[2], cardRect[3] + 2);
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    //绘制选中奖励的详情框
    public static void drawRewardDetail()
    {
        // Nothing is drawn while outerRect is null, and type 3 rewards get only the frame.
        short[] rect = outerRect;
        if (rect != null)
        {
            int x = rect[0];
            int y = rect[1];
            short w = rect[2];
            short h = rect[3];
            TipDialog.drawFramedBox(22, rect[0], rect[1], rect[2], rect[3]);
            short[] frame = outerRect;
            TipDialog.drawFramedBox(22, frame[0], frame[1], frame[2], frame[3]);
            int type = detailLevel;
            // For general-table rewards, the reward count is used as the star count, so the star
            // string repeats the character that many times; colours exist only for 0 to 3 stars.
            if (type == 1)
            {
                String name = GeneralTable.getTextByIndex(detailNumber);
                int level = GeneralTable.getIndexValue(detailNumber);
                int stars = detailStarCount;
                String starText = "";
                for (int i = 0; i < stars; i++)
                {
                    starText = starText + "\u2605";
                }
                String quality = GeneralTable.getQualityNameByIndex(detailStarCount);
                x += 10;
                y += 10;
                int[] colors = {14013395, 2342629, 2420745, 16776960};
                if (stars >= 0 && stars < 4)
                {
                    BasePaint.setColor(colors[stars]);
                }
                String levelUnit = Localizer.getText(1586, "di_\u7ea7", null);
                String qualityLabel = Localizer.getText(1813, "di_\u6807\u9898\u54c1\u8d28", null);
                BasePaint.drawString(name + "(" + level + levelUnit + ")", x, y, 0);
                int nextY = y + (BasePaint.getFontHeight() + 5);
                BasePaint.drawString(qualityLabel + "\uff1a" + starText + "(" + quality + ")", x, nextY, 0);
            }
            else if (type == 2)
            {
                String name = RecordTable2.getName(detailNumber);
                String description = RecordTable2.getDescription(detailNumber);
                BasePaint.setColor(DialogUi.paletteColors[0]);
                int textX = x + 10;
                y += 10;
                BasePaint.drawString(name, textX, y, 0);
                int descY = y + BasePaint.getFontHeight() + 5;
                int bottom = BasePaint.drawStrRect(description, textX, descY, textX, descY, w - 10, h - BasePaint.getFontHeight() - 15, 0)[1];
                short[] box = outerRect;
                if (bottom >= box[1] + box[3])//显示过长
                {
                    // The box grows in place to fit the text: top 100, height 120 and a text
                    // bottom of 240 become height 150. Because outerRect itself is changed, the
                    // larger height stays.
                    box[3] = (short) (bottom - box[1] + 10);
                }
            }
        }
    }

    /** The item screen's name for resetState(): the activity list of scene 81, fetched afresh. */
    public static void open()
    {
        resetState();
    }

    /**
     * Returns to the main page and drops the titles so the list shows the waiting message. It then
     * rebuilds the layout and asks for the activity list.
     */
    public static void resetState()
    {
        stage = 1;
        clearTitles();
        initLayoutRects();
        ActivityProtocol.requestActivityList();
    }

    /**
     * Builds the continuous reward list popup: a 280 by 320 box centred in the card and shifted 20
     * px left, with one 88 px row per day of dayAwardIdLists.
     */
    public static void initContinueList()
    {
        short[] card = cardRect;
        // For example, a card at x 200 with width 587 gives popup x 200 + 153 - 20 = 333.
        short[] popup = {(short) (card[0] + (card[2] - 280) / 2 - 20), (short) (card[1] + (card[3] - 320) / 2), (short) 280,
                (short) 320};
        popupRect = popup;
        continueRowHeight = 88;
        continueListRect = new short[]{(short) (popup[0] + 10), (short) (popup[1] + 30), (short) 245, (short) 280};
        ListManager.removeList(continueReciveItemList);
        ListManager.addList(continueReciveItemList, continueListRect);
        int[][] lists = dayAwardIdLists;
        int count;
        if (lists == null)
        {
            count = 0;
        }
        else
        {
            count = lists.length;
        }
        continuePanelNames = new String[count];
        for (int i = 0; i < count; i++)
        {
            ListManager.addItem(continueReciveItemList, continueRowHeight);
            String name = "continueReciveIInfopanelName" + i;
            continuePanelNames[i] = name;
            HorizontalScrollCache.removeEntry(name);
            int[][] awards = dayAwardIdLists;
            short[] r = continueListRect;
            // Each row gets its own horizontal scroller with 60 px of content per reward;
            // drawContinueList later moves it to the row's position on screen.
            HorizontalScrollCache.addEntry(name, new short[]{r[0], r[1], r[2], r[3], 0, 0, (short) ((awards[i] == null ? 0 : awards[i].length) * 60), (short) continueRowHeight});
        }
        // Hides any detail box left over from the page underneath.
        outerRect = null;
    }

    /**
     * Lays out the daily-charge card: the reward icon, the footer, the scrolling day strip and the
     * two buttons.
     */
    public static void initDailyLayout()
    {
        loadDayFields();
        short[] card = cardRect;
        short top = card[1];
        int left = card[0] + 10;
        // Font 18 is set before the cell width is measured, and it is not reset in this method.
        BasePaint.setFont(-1, 18);
        short iconId = (new short[]{12617})[0];
        int iconWidth = BaseRes.getResWidth(iconId, 0);
        int iconHeight = BaseRes.getResHeight(iconId, 0);
        short[] icon = new short[4];
        icon[0] = (short) (cardRect[0] + cardRect[2] - iconWidth);
        icon[1] = (short) (cardRect[1] + 30);
        icon[2] = (short) iconWidth;
        icon[3] = (short) iconHeight;
        rewardIconRect = icon;
        TipDialog.getFontHeight(18);
        // The cell width is the width of a sample label plus 15, with a minimum of 75. The
        // scroller's content width is (cellWidth + 5) per day, so 7 days of 75 px give 560.
        int cellWidth = BaseMath.max(BasePaint.getStringWidth("\u5145\u503c999") + 15, 75);
        int[] levels = dayGoldLevels;
        int count;
        if (levels == null)
        {
            count = 0;
        }
        else
        {
            count = levels.length;
        }
        HorizontalScrollCache.removeEntry(continueDetailPanelName);
        short[] footer = new short[4];
        footer[0] = cardRect[0];
        footer[1] = (short) (cardRect[1] + cardRect[3] - 48);
        footer[2] = cardRect[2];
        footer[3] = 48;
        footerRect = footer;
        // The 85 px strip sits 2 px above the 48 px footer.
        short[] scroll = dayScrollRect = new short[]{(short) left, (short) (footer[1] - 85 - 2), (short) (cardRect[2] - 20), (short) 85};
        HorizontalScrollCache.addEntry(continueDetailPanelName, new short[]{scroll[0], scroll[1], scroll[2], scroll[3], 0, 0, (short) ((cellWidth + 5) * count), dayScrollRect[3]});
        int buttonWidth = TipDialog.getButtonWidth(53);
        int buttonHeight = TipDialog.getButtonHeight(53);
        short[] bottom = footerRect;
        int buttonX = bottom[0] + 10;
        int buttonY = bottom[1] + (bottom[3] - buttonHeight) / 2;
        // Index 4 holds the style passed to drawFramedItem; the rule button sits at the footer's
        // left and the action button at the card's right.
        ruleButtonRect = new short[]{(short) buttonX, (short) buttonY, (short) buttonWidth, (short) buttonHeight, 53};
        actionButtonRect = new short[]{(short) (cardRect[0] + cardRect[2] - buttonWidth - 10), (short) buttonY, (short) buttonWidth, (short) buttonHeight, 53};
        // The cell rectangles are allocated empty and filled by drawDailyCharge.
        dayCellRects = new short[count][];
    }

    /**
     * Builds the rules box: a 360 by 240 rectangle centred in the card. Its text is the row's
     * name, a heading and the guide, and its scroll extent is the wrapped height at width 340 plus
     * one font line and 10 px.
     */
    public static void openRuleInfo()
    {
        short[] card = cardRect;
        int x = card[0] + (card[2] - 360) / 2;
        int y = card[1] + (card[3] - 240) / 2;
        int row = selectedRow;
        String name = activityNames[row];
        String guide = activityGuides[row];
        ruleText = name + "\n\u3010" + Localizer.getText(3133, "di_\u6d3b\u52a8\u89c4\u5219", null) + "\u3011\n\n" + guide + "\n";
        ruleRect = new short[]{(short) x, (short) y, (short) 360, (short) 240};
        InfoPanelCache.removePanel(ruleInfoPanelName);
        InfoPanelCache.addPanel(ruleInfoPanelName, ruleRect);
        int contentWidth = ruleRect[2] - 20;
        int contentHeight = TipDialog.getTextHeight(ruleText, 340) + BasePaint.getFontHeight();
        InfoPanelCache.setPanelExtent(ruleInfoPanelName, contentWidth, contentHeight + 10);
    }

    /**
     * Lays out the cumulative-consume card in the same way as initChargeLayout, from the consume
     * fields.
     */
    public static void initConsumeLayout()
    {
        loadConsumeFields();
        short[] progress = new short[4];
        progress[0] = cardRect[0];
        progress[1] = (short) (cardRect[1] + cardRect[3] - 60);
        progress[2] = cardRect[2];
        progress[3] = 60;
        progressRect = progress;
        int buttonWidth = TipDialog.getButtonWidth(53);
        int buttonHeight = TipDialog.getButtonHeight(53);
        int buttonX = progressRect[0] + 245;
        int buttonY = progressRect[1] + (-buttonHeight - 40);
        ruleButtonRect = new short[]{(short) buttonX, (short) buttonY, (short) buttonWidth, (short) buttonHeight, 53};
        actionButtonRect = new short[]{(short) (cardRect[0] + cardRect[2] - buttonWidth - 10), (short) buttonY, (short) buttonWidth, (short) buttonHeight, 53};
        // Clearing outerRect and the award panel names makes drawRewardPanel recreate the
        // scrollers on its next draw.
        outerRect = null;
        clearAwardNames();
    }

    /**
     * Lays out the generic detail card. It picks the font and text top by platform, builds the
     * receive command group for the row's listStates, and sizes the scrolling description panel
     * below textTop.
     */
    public static void initDetailLayout()
    {
        short[] card = cardRect;
        int y = card[1];
        int x = card[0] + 10;
        short textTop = (short) (card[1] + 126);
        int platform = BaseExt.getCurPatForm();
        int fontSize = 12;
        // Platform 3 uses font 12, a 12 px lineHeight and a text top 108 px below the card; other
        // platforms use font 18 and 126 px.
        if (platform != 3 && BaseExt.getCurPatForm() != 3)
        {
            fontSize = 18;
        }
        else
        {
            lineHeight = 12;
            textTop = (short) (cardRect[1] + 108);
        }
        y += 5;
        int lineY = y + (lineHeight + 5);
        BasePaint.setFont(-1, fontSize);
        long[][] times = activityTimes;
        if (times != null)
        {
            int row = selectedRow;
            // A time line is measured only when a start or end time is set; otherwise 5 px are
            // added.
            if (times[row][0] != 0L || times[row][1] != 0L)
            {
                lineY += TipDialog.measureWrappedHeight("\u6d3b\u52a8\u65f6\u95f4\uff1a" + TipDialog.formatDate(activityTimes[selectedRow][0]) + "  \u2014  " + TipDialog.formatDate(activityTimes[selectedRow][1]),
                        cardRect[2] - 170 - 25);
            }
            else
            {
                lineY += 5;
            }
        }
        else
        {
            lineY += 5;
        }
        int buttonY = lineY + (lineHeight + 5);
        CommandGroupTable.addGroup(commandListReceiveName);
        boolean[] ready = isClaimReady;
        int row = selectedRow;
        // Ready rows rebuild the command group for their listStates: 3 gives a lingqu button above
        // the text area, 1 the acitvityMa input at x + 164 plus lingqu, and 2 changeService. Each
        // adds a font line and 5 px to buttonY.
        if (ready[row])
        {
            CommandGroupTable.removeGroup(commandListReceiveName, true);
            CommandGroupTable.addGroup(commandListReceiveName);
            byte[] states = listStates;
            int current = selectedRow;
            int buttonHeight;
            if (states[current] == 3)
            {
                String[] names = {"lingqu"};
                short[] normal = {2639};
                short[] pressed = {2639};
                CommandTable.addCommand(names[0], 18, normal[0], pressed[0]);
                String group = commandListReceiveName;
                String name = names[0];
                CommandGroupTable.addCommand(group, name, cardRect[0] + cardRect[2] - 10 - TipDialog.getFontWidth(18), textTop - TipDialog.getFontHeight(15) - 10);
                buttonHeight = TipDialog.getFontHeight(18);
                buttonHeight += 5;
                buttonY += buttonHeight;
            }
            else if (states[current] == 1)
            {
                String[] names = {"acitvityMa", "lingqu"};
                int blockHeight = TipPanel.getBannerHeight(2);
                // The input field's width is the card width less 164, 25 and the button width, so
                // the field ends left of lingqu.
                CommandTable.addCommandValues(names[0], cardRect[2] - 164 - 25 - TipDialog.getFontWidth(18), blockHeight);
                CommandGroupTable.addCommand(commandListReceiveName, names[0], x + 164, buttonY);
                CommandTable.addCommand(names[1], 18, (new short[]{-1, 2639})[1], (new short[]{-1, 2639})[1]);
                String group = commandListReceiveName;
                String name = names[1];
                CommandGroupTable.addCommand(group, name, cardRect[0] + cardRect[2] - 10 - TipDialog.getFontWidth(18), buttonY);
                buttonHeight = TipDialog.getFontHeight(18);
                buttonHeight += 5;
                buttonY += buttonHeight;
            }
            else if (states[current] == 2)
            {
                String[] names = {"changeService"};
                short[] normal = {3606};
                short[] pressed = {3606};
                CommandTable.addCommand(names[0], 18, normal[0], pressed[0]);
                String group = commandListReceiveName;
                String name = names[0];
                CommandGroupTable.addCommand(group, name, cardRect[0] + cardRect[2] - 10 - TipDialog.getFontWidth(18), buttonY);
                buttonHeight = TipDialog.getFontHeight(18);
                buttonHeight += 5;
                buttonY += buttonHeight;
            }
        }
        else if (listStates[row] == 1)
        {
            // A row that is not ready but in code mode gets the same input and button at font 15,
            // and its inputCode starts empty.
            CommandGroupTable.removeGroup(commandListReceiveName, true);
            CommandGroupTable.addGroup(commandListReceiveName);
            String[] names = {"acitvityMa", "lingqu"};
            int blockHeight = TipPanel.getBannerHeight(2);
            CommandTable.addCommandValues(names[0], cardRect[2] - 164 - 25 - TipDialog.getFontWidth(15), blockHeight);
            CommandGroupTable.addCommand(commandListReceiveName, names[0], x + 164, buttonY);
            CommandTable.addCommand(names[1], 15, (new short[]{-1, 2639})[1], (new short[]{-1, 2639})[1]);
            String group = commandListReceiveName;
            String name = names[1];
            CommandGroupTable.addCommand(group, name, cardRect[0] + cardRect[2] - 10 - TipDialog.getFontWidth(15), buttonY);
            buttonY += TipDialog.getFontHeight(15) + 5;
            inputCode = "";
        }
        short[] cardTopRect = cardRect;
        if (buttonY - cardTopRect[1] < 94)
        {
            short cardTop = cardTopRect[1];
        }
        // textRect spans the card below textTop with 5 px side margins; drawDetailView uses its
        // top for the divider and for centring the icon.
        short[] text = new short[4];
        text[0] = (short) (cardRect[0] + 5);
        text[1] = textTop;
        text[2] = (short) (cardRect[2] - 10);
        text[3] = (short) (cardRect[1] + cardRect[3] - textTop);
        textRect = text;
        InfoPanelCache.removePanel(infoPanelDetailName);
        // The panel leaves 15 px on the right where drawDetailView draws the panel control, and
        // its content height is the wrapped text plus one font size.
        short[] panel = new short[4];
        panel[0] = (short) x;
        panel[1] = textTop;
        panel[2] = (short) (cardRect[2] - 20 - 15);
        panel[3] = (short) (cardRect[1] + cardRect[3] - textTop);
        InfoPanelCache.addPanel(infoPanelDetailName, panel);
        int contentHeight = TipDialog.getTextHeight(Localizer.getText(1912, "di_\u6807\u9898\u4efb\u52a1\u63cf\u8ff0", null) + "\n" + activityNames[selectedRow] + "\u3010"
                + Localizer.getText(1914, "di_\u6807\u9898\u4efb\u52a1\u6307\u5f15", null) + "\u3011\n" + activityGuides[selectedRow] + "\u3010"
                + Localizer.getText(1915, "di_\u6807\u9898\u4efb\u52a1\u5956\u52b1", null) + "\u3011\n" + activityRewards[selectedRow], panel[2]) + fontSize;
        InfoPanelCache.setPanelExtent(infoPanelDetailName, panel[2], contentHeight);
        BasePaint.resetDefaultFont();
    }

    /**
     * Resets paging to one page and rebuilds the paging command group (activityUpPage,
     * activityImput, activityDownPage) along the bottom of the panel. It then recreates the list
     * in the space above that group.
     */
    public static void initListControls()
    {
        listTotal = 0;
        pageCount = 1;
        currentPage = 1;
        ListManager.removeList(activityListName);
        CommandGroupTable.removeGroup(activityListComName, true);
        CommandGroupTable.addGroup(activityListComName);
        String[] names = {"activityUpPage", "activityImput", "activityDownPage"};
        int arrowHeight = BaseRes.getResHeight(10250, 0);
        int arrowWidth = BaseRes.getResWidth(10250, 0);
        for (int i = 0; i < 3; i++)
        {
            if (i == 0)
            {
                CommandTable.addCommandValues(names[i], arrowWidth, arrowHeight);
                short[] panel = panelRect;
                CommandGroupTable.addCommand(activityListComName, names[i], panel[0] + 5, panel[1] + panel[3] - 5 - arrowHeight);
            }
            else if (i == 1)
            {
                CommandTable.addCommandValues(names[i], DialogUi.getPageInputWidth(), DialogUi.getPageInputHeight());
                short[] panel = panelRect;
                int inputX = panel[0] + (panel[2] - DialogUi.getPageInputWidth()) / 2;
                CommandGroupTable.addCommand(activityListComName, names[i], inputX, panelRect[1] + panelRect[3] - 5 - arrowHeight);
            }
            else if (i == 2)
            {
                CommandTable.addCommandValues(names[i], arrowWidth, arrowHeight);
                short[] panel = panelRect;
                CommandGroupTable.addCommand(activityListComName, names[i], panel[0] + panel[2] - 5 - arrowWidth, panel[1] + panel[3] - 5 - arrowHeight);
            }
        }
        short[] list = new short[4];
        short[] panel = panelRect;
        list[0] = (short) (panel[0] + 3);
        list[1] = (short) (panel[1] + 5);
        list[2] = (short) (panel[2] - 6);
        // The list leaves 10 px plus the arrow height at the bottom for the paging row.
        list[3] = (short) (panel[3] - 10 - arrowHeight);
        short[] rect = listRect = list;
        ListManager.addList(activityListName, rect);
    }

    /**
     * Lays out the cumulative-charge card from the selected row's charge fields.
     */
    public static void initChargeLayout()
    {
        loadRechargeFields();
        short[] progress = new short[4];
        progress[0] = cardRect[0];
        progress[1] = (short) (cardRect[1] + cardRect[3] - 60);
        progress[2] = cardRect[2];
        progress[3] = 60;
        progressRect = progress;
        int buttonWidth = TipDialog.getButtonWidth(53);
        int buttonHeight = TipDialog.getButtonHeight(53);
        // Both buttons sit 40 px plus their own height above the 60 px progress strip; the rule
        // button is 245 px in from the left, and the action button 10 px from the right.
        int buttonX = progressRect[0] + 245;
        int buttonY = progressRect[1] + (-buttonHeight - 40);
        ruleButtonRect = new short[]{(short) buttonX, (short) buttonY, (short) buttonWidth, (short) buttonHeight, 53};
        actionButtonRect = new short[]{(short) (cardRect[0] + cardRect[2] - buttonWidth - 10), (short) buttonY, (short) buttonWidth, (short) buttonHeight, 53};
        outerRect = null;
        clearAwardNames();
    }

    /**
     * Copies the consume data. The start and end go to rechargeStart and rechargeEnd, which
     * drawConsumeTogether reads as well.
     */
    public static void loadConsumeFields()
    {
        int row = selectedRow;
        consumeItem = consumeItemBySlot[row];
        rechargeStart = activeStartTimes[row];
        rechargeEnd = activeEndTimes[row];
        consumePersonalGoal = personalGoalBySlot[row];
        consumeServerGoal = serverGoalBySlot[row];
        consumePrimaryAwardIds = primaryAwardIdsBySlot[row];
        consumePrimaryAwardCounts = primaryAwardCountsBySlot[row];
        consumeSecondaryAwardIds = secondaryAwardIdsBySlot[row];
        consumeSecondaryAwardCounts = secondaryAwardCountsBySlot[row];
        consumePersonalTotal = personalTotalBySlot[row];
        consumeServerTotal = serverTotalBySlot[row];
    }

    /**
     * Stores the row's type and group flag, then runs the layout for that type; types other than 0
     * to 2 lay out nothing.
     */
    public static void initActivityLayout()
    {
        byte[] types = typeCodes;
        int row = selectedRow;
        activityType = types[row];
        isInfoPanelOpen = row < freeCount;
        int type = activityType;
        if (type == 0)
        {
            initDailyLayout();
        }
        else if (type == 1)
        {
            initChargeLayout();
        }
        else if (type == 2)
        {
            initConsumeLayout();
        }
    }

    //连续充值达成奖励列表
    public static void drawContinueList()
    {
        short[] popup = popupRect;
        int titleX = popup[0] + 10;
        int titleY = popup[1] + 10;
        int titleW = popup[2] - 20;
        short popupH = popup[3];
        TipDialog.drawFramedBox(22, popup[0], popup[1], popup[2], popup[3]);
        short[] frame = popupRect;
        TipDialog.drawFramedBox(22, frame[0], frame[1], frame[2], frame[3]);
        int textX = titleX + (titleW - BasePaint.getStringWidth("\u8fde\u7eed\u5145\u503c\u8fbe\u6210\u5956\u52b1")) / 2;
        BasePaint.setColor(16644102);
        BasePaint.drawString("\u8fde\u7eed\u5145\u503c\u8fbe\u6210\u5956\u52b1", textX, titleY - 5, 0);
        short[] list = continueListRect;
        short listX = list[0];
        short listY = list[1];
        int listW = list[2];
        short listH = list[3];
        // An empty list shows the empty message and no reward detail.
        if (ListManager.getItemCount(continueReciveItemList) <= 0)
        {
            TipDialog.drawText(Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null), listX + 5, listY + 5, 8321219, 0, 0);
        }
        else
        {
            short[] state = ListManager.getState(continueReciveItemList);
            // The row width grows by 15 px, so the clip and the row boxes extend past
            // continueListRect.
            listW += 15;
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, listW, listH);
            short offset = state[4];
            int count = ListManager.getItemCount(continueReciveItemList);
            // Rows off screen keep a null entry, which handleListInput skips.
            rewardRects = new short[count][][];
            for (int i = 0; i < count; i++)
            {
                int itemOffset = ListManager.getItemOffset(continueReciveItemList, i);
                // A row counts as visible when its bottom is below the list top and its top lies
                // within state[3]; with offset 100, a row at 0 with height 88 is skipped.
                int itemHeight = continueRowHeight;
                //只绘制可见的行
                if (itemOffset + itemHeight - offset > 0 && itemOffset - offset <= state[3])
                {
                    int rowY = itemOffset + listY - offset;
                    TipDialog.drawFramedBox(19, listX, rowY, listW, itemHeight);
                    BasePaint.setColor(DialogUi.paletteColors[0]);
                    int headerW = listW - 6;
                    int headerX = listX + 3;
                    int headerY = rowY + 3;
                    TipDialog.drawFramedBox(10, headerX, headerY, headerW, 25);
                    TipDialog.drawFramedBox(17, headerX, headerY, 80, 25);
                    String dayText = "\u7b2c" + (i + 1) + "\u5929";
                    BasePaint.drawString(dayText, (80 - BasePaint.getStringWidth(dayText)) / 2 + headerX,
                            headerY + (25 - BasePaint.getFontHeight()) / 2, 0);
                    String goalText = "\u5145\u503c\u8fbe\u5230" + dayGoldLevels[i] + "\u9ec4\u91d1";
                    BasePaint.drawString(goalText, headerX + 80 + (headerW - 80 - BasePaint.getStringWidth(goalText)) / 2,
                            (25 - BasePaint.getFontHeight()) / 2 + headerY, 0);
                    // The claimed days are the first claimedDays days.
                    if (claimedDays > i)
                    {
                        BaseRes.drawPng(635, listX + listW - BaseRes.getResWidth(635, 0), rowY, 0);
                    }
                    int itemX = listX + 10;
                    headerY += 25;
                    int itemY = headerY + (continueRowHeight - 25 - 3 - 48) / 2;
                    int[][] lists = dayAwardIdLists;
                    int awardCount;
                    if (lists[i] == null)
                    {
                        awardCount = 0;
                    }
                    else
                    {
                        awardCount = lists[i].length;
                    }
                    rewardRects[i] = new short[awardCount][];
                    // The row's scroller is moved to where the row is drawn, so its input area
                    // follows the list scrolling.
                    HorizontalScrollCache.setState(continuePanelNames[i], new short[]{(short) listX, (short) rowY, (short) listW, (short) continueRowHeight});
                    int drawX = itemX - HorizontalScrollCache.getState(continuePanelNames[i])[4];
                    for (int k = 0; k < awardCount; k++)
                    {
                        int value = (int) dayAwardValueLists[i][k];
                        setRewardRect(i, k, drawRewardItem(dayAwardIdLists[i][k], value, drawX, itemY), value, drawX, itemY);
                        drawX += 57;
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            drawRewardDetail();
        }
    }

    /**
     * Clearing activityTitles makes drawListView show the waiting message and makes updateMain
     * skip detail input.
     */
    public static void clearTitles()
    {
        BaseUtil.getCurTime();
        activityTitles = null;
    }

    /**
     * Draws the rules box over the framed card. The text is clipped to the box's 10 px inset and
     * shifted up by the panel's scroll amount (panel data index 5).
     */
    public static void drawRuleText()
    {
        short[] rule = ruleRect;
        int x = rule[0] + 10;
        int y = rule[1] + 10;
        int w = rule[2] - 20;
        int h = rule[3] - 20;
        short[] card = cardRect;
        TipDialog.drawFramedBox(22, card[0], card[1], card[2], card[3]);
        short[] frame = ruleRect;
        TipDialog.drawFramedBox(31, frame[0], frame[1], frame[2], frame[3]);
        short[] panelData = InfoPanelCache.getPanelData(ruleInfoPanelName);
        short panelX = panelData[0];
        short panelY = panelData[1];
        short panelW = panelData[2];
        short panelH = panelData[3];
        short scrollY = panelData[5];
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(x, y, w, h);
        BasePaint.setColor(DialogUi.paletteColors[1]);
        BasePaint.drawStringRect(ruleText, x, y - scrollY, x, y, w, h);
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    //累计消费界面
    public static void drawConsumeTogether()
    {
        // Uses the same layout as drawChargeTogether, with the consume textures and the 8009
        // button for group 1 rows; handleDetailTouch opens that button as stage 10.
        if (ruleButtonRect == null)
        {
            return;
        }
        short[] card = cardRect;
        int x = card[0] + 2;
        int y = card[1] + 2;
        int w = card[2] - 4;
        int h = card[3] - 4;
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(x, y, w, h);
        int bgWidth = BaseRes.getResWidth(12614, 0);
        int bgHeight = BaseRes.getResHeight(12614, 0);
        BaseRes.drawPng(12614, (w - bgWidth) / 2 + x, (h - bgHeight) / 2 + y, 0);
        int titleWidth = BaseRes.getResWidth(12620, 0);
        BaseRes.getResHeight(12620, 0);
        int titleX = (w - titleWidth) / 2;
        int panelX = x + w - 240;
        int panelY = y + 45;
        drawRewardPanel(panelX, panelY, new int[]{12627, 12626}, new int[][]{consumePrimaryAwardIds, consumeSecondaryAwardIds}, new long[][]{consumePrimaryAwardCounts, consumeSecondaryAwardCounts});
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        String period = TipDialog.formatDateTime(rechargeStart) + "- " + TipDialog.formatDateTime(ActivityModule.rechargeEnd);
        int periodX = panelX + (230 - BasePaint.getStringWidth(period)) / 2;
        int periodY = panelY - 30;
        BasePaint.setColor(DialogUi.paletteColors[1]);
        TipDialog.drawFramedBox(13, periodX - 20, periodY - (30 - BasePaint.getFontHeight()) / 2, BasePaint.getStringWidth(period) + 40, 30);
        BasePaint.drawString(period, periodX, periodY, 0);
        if (isInfoPanelOpen)
        {
            short[] button = actionButtonRect;
            TipDialog.drawFramedItem(button[4], button[0], button[1], 2639, touchIndex == 2 ? 2 : 0);
            BaseRes.newSprite("lingquTeskAward", 1114, 0, 0);
            short[] anim = actionButtonRect;
            BaseRes.moveSprite("lingquTeskAward", anim[0] + anim[2] / 2 - 3, anim[1] + anim[3] / 2 - 5);
            BaseRes.playSprite("lingquTeskAward", 0, -1);
            BaseRes.runSprite("lingquTeskAward");
            BaseRes.drawSprite("lingquTeskAward", 0);
        }
        else
        {
            short[] button = actionButtonRect;
            TipDialog.drawFramedItem(button[4], button[0], button[1], 8009, touchIndex == 2 ? 2 : 0);
        }
        short[] rule = ruleButtonRect;
        TipDialog.drawFramedItem(rule[4], rule[0], rule[1], 3671, touchIndex == 1 ? 2 : 0);
        short[] progress = progressRect;
        int textX = progress[0] + 20;
        int textY = progress[1] + 12;
        BasePaint.setColor(DialogUi.paletteColors[1]);
        String serverLabel = Localizer.getText(3131, "di_\u672c\u670d\u7d2f\u8ba1\u6d88\u8017", null);
        int serverLabelWidth = BasePaint.getStringWidth(serverLabel);
        BasePaint.drawString(serverLabel, textX, textY, 0);
        String serverText = " " + consumeServerTotal + "/" + consumeServerGoal;
        BasePaint.drawString(serverLabel, textX, textY, 0);
        int item = consumeItem;
        int cellX = textX + serverLabelWidth;
        // consumeItem is drawn by drawRewardCell between the server label and the totals, and the
        // call returns the width it used.
        int cellWidth = drawRewardCell(item, cellX, textY);
        BasePaint.drawString(serverText, cellX + cellWidth, textY, 0);
        // For a non-negative item (a record name), the personal line gets no item cell; a negative
        // item is drawn again beside the personal label.
        if (item >= 0)
        {
            cellWidth = 0;
        }
        String personalLabel = Localizer.getText(3132, "di_\u6211\u7684\u6d88\u8017", null);
        String personalText = consumePersonalTotal + "/" + consumePersonalGoal;
        short[] progressRight = progressRect;
        int personalX = progressRight[0] + progressRight[2] - BasePaint.getStringWidth(personalLabel + personalText) - cellWidth - 20;
        int personalLabelWidth = BasePaint.getStringWidth(personalLabel);
        BasePaint.drawString(personalLabel, personalX, textY, 0);
        int personalCellX = personalX + personalLabelWidth;
        BasePaint.drawString(personalText, personalCellX + (item < 0 ? drawRewardCell(item, personalCellX, textY) : cellWidth), textY, 0);
        short[] bar = progressRect;
        int barX = bar[0] + 15;
        int barY = bar[1] + 35;
        int barW = bar[2] - 30;
        // The percent is computed as in drawChargeTogether, so consumeServerGoal must be non-zero.
        int percent = (int) (consumeServerTotal * 100L / consumeServerGoal);
        TipDialog.drawProgressBar(barX, barY, barW, percent > 100 ? 100 : percent, 0);
        drawRewardDetail();
    }

    //显示itemsPerPage项，当前页码currentPage
    public static void scrollToPage(int firstRow)
    {
        // Rebuilds the current page's items and then selects firstRow on it.
        ListManager.clearItems(activityListName);
        BaseRes.getResWidth(2126, 0);
        int height = BaseRes.getResHeight(2126, 0);
        if (ActivityModule.freeCount != 0 || extraCount != 0)
        {
            ActivityModule.listTotal = ActivityModule.freeCount + extraCount;
        }
        height += 10;
        rowHeight = height;
        // For example, panel height 400, bar 40 and row 60 give (400 - 10 - 40) / 63 = 5 rows per
        // page.
        int perPage = (panelRect[3] - 10 - listBottom) / (height + 3);
        ActivityModule.itemsPerPage = perPage;
        int total = ActivityModule.listTotal;
        // A list that fits gets one page of exactly listTotal items; otherwise pageCount rounds
        // up, so 12 rows at 5 per page give 3 pages.
        if (perPage >= total)
        {
            ActivityModule.itemsPerPage = total;
            pageCount = 1;
            perPage = total;
        }
        else
        {
            int pages = pageCount = total / perPage + (total % perPage == 0 ? 0 : 1);
            if (ActivityModule.currentPage == pages)//最后一页的实际项目数量
            {
                int all = ActivityModule.listTotal;
                perPage = ActivityModule.itemsPerPage;
                // For example, 12 rows at 5 per page put 2 items on page 3. itemsPerPage itself
                // stays 5, so row numbers keep the (page - 1) * itemsPerPage base.
                total = all % perPage;
                if (total != 0)
                {
                    perPage = total;
                }
            }
        }
        for (int i = 0; i < perPage; i++)
        {
            ListManager.addItem(activityListName, rowHeight);
        }
        ListManager.selectItem(activityListName, firstRow);
        ListManager.setLocked(activityListName, true);
        int selected = ListManager.getSelected(activityListName);
        int page = ActivityModule.currentPage;
        int rows = ActivityModule.itemsPerPage;
        // The selection is turned into combined row, group and index, as in updateListPaging.
        int row = (page - 1) * rows + selected;
        selectedIndex = row;
        ActivityModule.selectedRow = (page - 1) * rows + selected;
        int free = ActivityModule.freeCount;
        if (row < free)
        {
            selectedGroup = 0;
        }
        else
        {
            selectedGroup = 1;
            selectedIndex = row - free;
        }
        // Rows whose details have arrived are laid out now; all others fall through to a detail
        // request for the selected activity.
        String[] names = ActivityModule.activityNames;
        if (names != null && names.length >= 1)
        {
            int current = ActivityModule.selectedRow;
            if (names[current] != null)
            {
                if (typeCodes[current] >= 0)
                {
                    initActivityLayout();
                    return;
                }
                initDetailLayout();
                return;
            }
        }
        //向服务器请求活动详情
        ActivityProtocol.requestActivityHD(activityIds[selectedGroup][selectedIndex], ActivityModule.selectedRow);
    }

    /**
     * Sizes the charge and consume per-row arrays; the award lists stay null until they are read.
     */
    public static void allocateRewardArrays(int count)
    {
        personalGoalBySlot = new int[count];
        serverGoalBySlot = new long[count];
        primaryAwardIdsBySlot = new int[count][];
        primaryAwardCountsBySlot = new long[count][];
        secondaryAwardIdsBySlot = new int[count][];
        secondaryAwardCountsBySlot = new long[count][];
        personalTotalBySlot = new int[count];
        serverTotalBySlot = new long[count];
        consumeItemBySlot = new int[count];
    }

    //每日连续充值界面
    public static void drawDailyCharge()
    {
        short[] scroll = dayScrollRect;
        // dayScrollRect is null until initDailyLayout has run.
        if (scroll == null)
        {
            return;
        }
        short scrollX = scroll[0];
        short scrollY = scroll[1];
        short scrollW = scroll[2];
        short scrollH = scroll[3];
        short[] card = cardRect;
        int x = card[0] + 2;
        int y = card[1] + 2;
        int w = card[2] - 4;
        int h = card[3] - 4;
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(x, y, w, h);
        int bgWidth = BaseRes.getResWidth(12612, 0);
        int bgHeight = BaseRes.getResHeight(12612, 0);
        BaseRes.drawPng(12612, (w - bgWidth) / 2 + x, (h - bgHeight) / 2 + y, 0);
        int bannerX = x - 10;
        int bannerY = y + 0;
        BaseRes.getResWidth(12616, 0);
        int bannerHeight = BaseRes.getResHeight(12616, 0);
        BaseRes.drawPng(12616, bannerX, bannerY, 0);
        short day = ActivityModule.currentDay;
        int numberHeight = TipDialog.getNumberHeight(15);
        // The current day number is centred in a 60 px slot placed 230 px into the banner.
        TipDialog.drawNumber(15, day, -1, bannerX + 230 + (60 - TipDialog.getNumberWidth(15, day)) / 2, bannerY + (bannerHeight - numberHeight) / 2, true);
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        int[] scrollClip = BasePaint.getClip();
        BasePaint.setClip(scrollX, scrollY, scrollW, scrollH);
        int[] levels = dayGoldLevels;
        int count;
        if (levels == null)
        {
            count = 0;
        }
        else
        {
            count = levels.length;
        }
        int cellWidth = BaseMath.max(BasePaint.getStringWidth("\u5145\u503c999") + 10, 72);
        short scrollOffset = HorizontalScrollCache.getState(continueDetailPanelName)[4];
        for (int i = 0; i < count; i++)
        {
            // For example, cell width 75, day 2 and scroll offset 30 give x = scrollX + 160 - 30 =
            // scrollX + 130.
            int cellX = scrollX + (cellWidth + 5) * i - scrollOffset;
            // The rectangle of every day is stored, visible or not, but only cells that overlap
            // the strip are painted.
            dayCellRects[i] = new short[]{(short) cellX, (short) scrollY, (short) cellWidth, (short) scrollH};
            int cellRight = cellX + cellWidth;
            if (cellRight >= scrollX && cellX <= scrollX + scrollW)
            {
                int gold = dayGoldLevels[i];
                TipDialog.drawFramedBox(5, cellX, scrollY, cellWidth, scrollH);
                TipDialog.drawFramedBox(31, cellX + 3, scrollY + 3, cellWidth - 6, scrollH - 6);
                BasePaint.setColor(14086481);
                BasePaint.setFont(-1, 18);
                String dayText = Localizer.getText(3124, "re_\u7b2cN\u5929", new String[][]{{"\u6570\u91cf1", "" + (i + 1)}});
                BasePaint.drawString(dayText, (cellWidth - BasePaint.getStringWidth(dayText)) / 2 + cellX, scrollY + 8, 0);
                String goalText = "\u5145\u503c" + gold;
                int goalX = (cellWidth - BasePaint.getStringWidth(goalText)) / 2 + cellX;
                int goalY = (scrollH - BasePaint.getFontHeight()) / 2 + scrollY;
                BasePaint.resetDefaultFont();
                BasePaint.setColor(DialogUi.paletteColors[1]);
                BasePaint.drawString(goalText, goalX, goalY, 0);
                int goldWidth = BaseRes.getResWidth(10373, 0);
                int goldHeight = BaseRes.getResHeight(10373, 0);
                BaseRes.drawPng(10373, (cellWidth - goldWidth) / 2 + cellX, scrollY + scrollH - goldHeight - 10, 0);
                if (claimedDays > i)//已领取
                {
                    BaseRes.drawPng(1992, cellRight - BaseRes.getResWidth(1992, 0), scrollY, 0);
                    TipDialog.drawFramedBox(5, cellX, scrollY, cellWidth, scrollH);
                }
                if (day - 1 == i)//当天
                {
                    cellX += 2;
                    TipDialog.drawFrame(3, cellX, scrollY + 2, cellWidth - 4, scrollH - 4);
                }
            }
        }
        BasePaint.setClip(scrollClip[0], scrollClip[1], scrollClip[2], scrollClip[3]);
        String period = TipDialog.formatDateTime(dayStartTime) + "- " + TipDialog.formatDateTime(dayEndTime);
        x += 10;
        y += 70;
        TipDialog.drawFramedBox(13, x - 20, y - (30 - BasePaint.getFontHeight()) / 2, BasePaint.getStringWidth(period) + 40, 30);
        BasePaint.drawString(period, x, y, 0);
        short[] rule = ruleButtonRect;
        TipDialog.drawFramedItem(rule[4], rule[0], rule[1], 3671, touchIndex == 1 ? 2 : 0);
        // The action button is hidden for group 0 rows. Those rows claim through the reward icon,
        // which handleDetailTouch treats as a claim (result 5).
        if (!isInfoPanelOpen)
        {
            short[] button = actionButtonRect;
            TipDialog.drawFramedItem(button[4], button[0], button[1], 2557, touchIndex == 2 ? 2 : 0);
        }
        short[] icon = rewardIconRect;
        BaseRes.drawPng(12617, icon[0], icon[1], 0);
        int fontHeight = BasePaint.getFontHeight();
        short today = ActivityModule.currentDay;
        int todayGoal;
        // Today's goal is the gold level for day currentDay, or 0 when currentDay is outside 1 to
        // count; currentDay 2 with levels {6, 30, 98} gives 30.
        if (today - 1 >= 0)
        {
            int[] goals = dayGoldLevels;
            if (today - 1 < goals.length)
            {
                todayGoal = goals[today - 1];
            }
            else
            {
                todayGoal = 0;
            }
        }
        else
        {
            todayGoal = 0;
        }
        // While fewer days are reached than the activity has, today's progress and a note are
        // shown; once all days are reached, a red prompt replaces them.
        if (reachedDays < count)
        {
            String line1 = Localizer.getText(3125, "di_\u4eca\u65e5\u5df2\u5145\u503c", null) + todayRecharge + "/" + todayGoal
                    + Localizer.getText(2350, "di_\u9ec4\u91d1", null);
            String line2 = Localizer.getText(3126, "di_\u672a\u8fbe\u6210\u5219\u6b21\u65e5\u91cd\u65b0\u5f00\u59cb", null);
            int width1 = BasePaint.getStringWidth(line1);
            int width2 = BasePaint.getStringWidth(line2);
            short[] footer = footerRect;
            int lineX = footer[0] + (footer[2] - width1) / 2;
            int lineY = footer[1] + (footer[3] - fontHeight * 2) / 2;
            BasePaint.setColor(DialogUi.paletteColors[1]);
            BasePaint.drawString(line1, lineX, lineY, 0);
            short[] footer2 = footerRect;
            BasePaint.drawString(line2, footer2[0] + (footer2[2] - width2) / 2, lineY + fontHeight, 0);
        }
        else
        {
            String line1 = Localizer.getText(3127, "di_\u8bf7\u9886\u53d6\u5df2\u8fbe\u6210\u7684\u5956\u52b1", null);
            String line2 = Localizer.getText(3128, "di_\u6d3b\u52a8\u7ed3\u675f\u540e\u5c06\u4e0d\u80fd\u9886\u53d6", null);
            int width1 = BasePaint.getStringWidth(line1);
            int width2 = BasePaint.getStringWidth(line2);
            short[] footer = footerRect;
            int lineX = footer[0] + (footer[2] - width1) / 2;
            int lineY = footer[1] + (footer[3] - fontHeight * 2) / 2;
            BasePaint.setColor(16711680);
            BasePaint.drawString(line1, lineX, lineY, 0);
            short[] footer2 = footerRect;
            BasePaint.drawString(line2, footer2[0] + (footer2[2] - width2) / 2, lineY + fontHeight, 0);
        }
    }

    /**
     * Maps a task name to its position in dailyTaskNames, which readActivityData stores as the
     * activity type; an unknown name or null gives -1.
     */
    public static int indexOfDailyTask(String str)
    {
        int count = dailyTaskNames.length;
        for (int i = 0; i < count; i++)
        {
            if (dailyTaskNames[i].equals(str))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates one horizontal scroller per texture, stacked height px apart starting at y, with 55
     * px of content per award; only the length of textures and of each ids entry is used.
     */
    public static void initAwardPanels(int x, int y, int width, int height, int[] textures, int[][] ids, long[][] counts)
    {
        int count = textures.length;
        awardPanelNames = new String[count];
        for (int i = 0; i < count; i++)
        {
            String name = "awardinfopanelcom" + i;
            awardPanelNames[i] = name;
            HorizontalScrollCache.removeEntry(name);
            int awardCount = ids[i] == null ? 0 : ids[i].length;
            HorizontalScrollCache.addEntry(name, new short[]{(short) x, (short) y, (short) width, (short) height, 0, 0, (short) (awardCount * 55), (short) height});
            y += height;
        }
    }

    //奖励图标的点击：按下选中，抬起时弹出详情框
    public static void handleListInput(int action)
    {
        // On press, the first reward rectangle under the pointer is recorded, and the gesture
        // handling ends there.
        if (action == 0)
        {
            dragState = 0;
            short[][][] rects = rewardRects;
            int groups = rects == null ? 0 : rects.length;
            for (int i = 0; i < groups; i++)
            {
                short[][][] all = rewardRects;
                int count = all[i] == null ? 0 : all[i].length;
                for (int k = 0; k < count; k++)
                {
                    short[] rect = rewardRects[i][k];
                    if (rect != null && BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3]))
                    {
                        dragState = 1;
                        touchSlot = i;
                        touchItem = k;
                        // The pending box is 200 by 120, with its right edge at the icon's centre
                        // and its top at the icon's middle; an icon at x 300 that is 48 wide gives
                        // x 124.
                        pendingDetailRect = new short[]{(short) (rect[0] - 200 + rect[2] / 2), (short) (rect[1] + rect[3] / 2), 200, 120};
                        TipDialog.beginPress(rect[0], rect[1], rect[2], rect[3]);
                        return;
                    }
                }
            }
            short[] detail = outerRect;
            // A press that hits no reward and lands outside an open box closes that box at once.
            if (detail != null && !BaseInput.isPointerAction(1, detail[0], detail[1], detail[2], detail[3])
                    && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight))
            {
                dragState = 2;
                outerRect = null;
                BaseInput.clearState();
            }
        }
        else if (action == 2)
        {
            // On release, a recorded reward opens its box and state 2 keeps the box closed.
            // dragState is not reset here, only on the next press.
            int state = dragState;
            if (state == 1)
            {
                short[] pending = pendingDetailRect;
                short w = pending[2];
                short h = pending[3];
                outerRect = new short[]{pending[0], pending[1], w, h};
            }
            else if (state == 2)
            {
                outerRect = null;
            }
        }
    }

    /**
     * Nulling the names makes drawRewardPanel recreate the award scrollers on its next draw.
     */
    public static void clearAwardNames()
    {
        awardPanelNames = null;
    }

    //奖励汇总面板 活动详情-奖励
    public static void drawRewardPanel(int x, int y, int[] textures, int[][] ids, long[][] counts)
    {
        // Each texture row is an 85 px box with a 32 px header 2 px above it, and rows are 87 px
        // apart. The scrollers are created only on the first draw after the names are cleared, at
        // that draw's x and y.
        int count = textures.length;
        rewardRects = new short[count][][];
        if (awardPanelNames == null)
        {
            initAwardPanels(x, y, 230, 85, textures, ids, counts);
        }
        for (int i = 0; i < count; i++)
        {
            short scrollOffset = HorizontalScrollCache.getState(awardPanelNames[i])[4];
            int texture = textures[i];
            TipDialog.drawFramedBox(5, x, y, 230, 85);
            BasePaint.setColor(15955726);
            int headerY = y - 2;
            TipDialog.drawFramedBox(13, x, headerY, 230, 32);
            int texWidth = BaseRes.getResWidth(texture, 0);
            int texHeight = BaseRes.getResHeight(texture, 0);
            BaseRes.drawPng(texture, (230 - texWidth) / 2 + x, headerY + (32 - texHeight) / 2, 0);
            int itemX = x + 10 - scrollOffset;
            int itemY = y + 35;
            int[] awardIds = ids[i];
            long[] awardCounts = counts[i];
            int awardCount;
            if (awardIds == null)
            {
                awardCount = 0;
            }
            else
            {
                awardCount = awardIds.length;
            }
            rewardRects[i] = new short[awardCount][];
            itemY -= 3;
            int[] clip = BasePaint.getClip();
            // The clip is 225 px wide starting at x + 2, and 87 px per row tall from the current
            // row down.
            BasePaint.setClip(x + 2, y, 225, 87 * count);
            for (int k = 0; k < awardCount; k++)
            {
                int id = awardIds[k];
                int value = (int) awardCounts[k];
                setRewardRect(i, k, drawRewardItem(id, value, itemX, itemY), value, itemX, itemY);
                // Items step 53 px from 10 px in, minus the row's scroll offset.
                itemX += 53;
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            y += 87;
        }
    }

    /**
     * Turns a result from the typed touch handler into an action: 1 opens the rules (stage 7), 5
     * claims, and 2 starts recharge (stage 6) or, for consume, opens chat (stage 10). It always
     * returns -1.
     */
    public static int handleDetailTouch(int action)
    {
        int type = activityType;
        if (type == 0)
        {
            int result = handleDailyTouch(action);
            if (result == 1)//规则
            {
                openRuleInfo();
                stage = 7;
            }
            else if (result == 5)
            {
                // For daily charge, 5 claims only for group 0 rows; group 1 rows open the
                // continuous reward list instead (stage 8).
                if (isInfoPanelOpen)
                {
                    AchieveScreen.setRequestType(3);
                    AchieveScreen.sendClaim(activityIds[selectedGroup][selectedIndex], null);
                    TipDialog.showMessage(Localizer.getText(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", null));
                }
                else
                {
                    initContinueList();
                    stage = 8;
                }
            }
            else if (result == 3)//某天的奖励
            {
                short[][] cells = dayCellRects;
                int count = cells == null ? 0 : cells.length;
                int hit = hitIndex;
                if (hit >= 0 && hit < count)
                {
                    int[] ids = dayAwardIdLists[hit];
                    long[] values = dayAwardValueLists[hit];
                    // The day popup is placed 77 px left of the tapped cell, and only for an index
                    // within dayCellRects.
                    setupDayAward(dayCellRects[hit][0] - 77, hit, ids, values);
                    stage = 9;
                }
            }
            else if (result == 2)//充值
            {
                stage = 6;
                RechargeScreen.verifyLogin();
            }
        }
        else if (type == 1)
        {
            int result = handleChargeTouch(action);
            if (result == 1)
            {
                openRuleInfo();
                stage = 7;
            }
            else if (result == 5)
            {
                AchieveScreen.setRequestType(3);
                AchieveScreen.sendClaim(activityIds[selectedGroup][selectedIndex], null);
                TipDialog.showMessage(Localizer.getText(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", null));
            }
            else if (result == 2)
            {
                stage = 6;
                RechargeScreen.verifyLogin();
            }
        }
        else if (type == 2)
        {
            int result = handleConsumeTouch(action);
            if (result == 1)
            {
                openRuleInfo();
                stage = 7;
            }
            else if (result == 5)
            {
                AchieveScreen.setRequestType(3);
                AchieveScreen.sendClaim(activityIds[selectedGroup][selectedIndex], null);
                TipDialog.showMessage(Localizer.getText(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", null));
            }
            else if (result == 2)
            {
                stage = 10;
                ChatPanel.open();
            }
        }
        return -1;
    }

    /**
     * Records a drawn reward's tap rectangle and, when it is the pressed item, the detail fields
     * that drawRewardDetail shows.
     */
    public static void setRewardRect(int group, int slot, int[] result, int value, int x, int y)
    {
        int type = result[0];
        if (group == touchSlot && slot == touchItem)
        {
            detailStarCount = value;
            detailLevel = type;
            detailNumber = result[2];
        }
        int resId = result[1];
        // Only items with an icon and a type below 3 become tappable, and their rectangles take
        // the icon's size, not the size of the 2126 frame.
        if (result[1] >= 0 && type < 3)
        {
            int width = BaseRes.getResWidth(resId, 0);
            int height = BaseRes.getResHeight(resId, 0);
            rewardRects[group][slot] = new short[]{(short) x, (short) y, (short) width, (short) height};
        }
    }

    /**
     * Draws the small item cell used in the consume progress line and returns the width it took.
     */
    public static int drawRewardCell(int index, int x, int y)
    {
        short resId = -1;
        String text;
        // Indices of -1000 and below name a general-table entry at abs - 999 (-1005 gives 6) with
        // icon 8933. Indices of 0 and above show a record name, -1 to -10 use iconIdsA, and other
        // negatives use icon 8933.
        if (index <= -1000)
        {
            text = GeneralTable.getTextByIndex(BaseMath.abs(index) - 999);
            resId = 8933;
        }
        else if (index >= 0)
        {
            text = RecordTable2.getName(index);
        }
        else
        {
            int abs = BaseMath.abs(index);
            if (abs <= 10)
            {
                int slot = abs - 1;
                resId = iconIdsA[slot];
                if (resId < 0)
                {
                    text = starTypeNames[slot];
                }
                else
                {
                    text = "";
                }
            }
            else
            {
                text = "";
                resId = 8933;
            }
        }
        // Without an icon, the text is drawn and its width returned; otherwise the icon is centred
        // on the font line.
        if (resId < 0)
        {
            BasePaint.drawString(text, x, y, 0);
            return BasePaint.getStringWidth(text);
        }
        int resWidth = BaseRes.getResWidth(resId, 0);
        int resHeight = BaseRes.getResHeight(resId, 0);
        BaseRes.drawPng(resId, x, y + (BasePaint.getFontHeight() - resHeight) / 2, 0);
        return resWidth;
    }

    //绘制单个奖励,返回{类型, 图标id, 索引}
    public static int[] drawRewardItem(int index, int count, int x, int y)
    {
        // 2126 is the reward frame, and its size places every icon and count.
        int resId = 2126;
        int frameWidth = BaseRes.getResWidth(2126, 0);
        int frameHeight = BaseRes.getResHeight(2126, 0);
        String text;
        int type;
        // An index of -1000 and below is a general-table entry at abs - 1000 (-1007 gives 7),
        // drawn with count 1 and type 1.
        if (index <= -1000)
        {
            index = BaseMath.abs(index) - 1000;
            resId = GeneralTable.getCodeFor(index);
            text = "";
            count = 1;
            type = 1;
        }
        else if (index < 0)
        {
            // Indices -1 to -10 use iconIdsB, or the name for -1 entries, and other negatives keep
            // resource 2126. All of them are type 3, which setRewardRect never makes tappable.
            int abs = BaseMath.abs(index);
            if (abs <= 10)
            {
                abs--;
                resId = iconIdsB[abs];
                if (resId < 0)
                {
                    text = starTypeNames[abs];
                }
                else
                {
                    text = "";
                }
            }
            else
            {
                text = "";
            }
            type = 3;
        }
        else
        {
            // Non-negative indices are record ids of type 2.
            resId = RecordTable2.getIcon(index);
            text = "";
            type = 2;
        }
        BasePaint.setColor(DialogUi.paletteColors[0]);
        // A text reward shows its name with a plus-count line below it; an icon reward shows a
        // framed icon with the count at the bottom right.
        if (resId < 0)
        {
            BasePaint.getStringWidth(text);
            int blockHeight = BasePaint.getFontHeight() * 2;
            BasePaint.drawString(text, x, y, 0);
            String countText = "" + count;
            int countY = y + blockHeight - BasePaint.getFontHeight() - 3;
            BasePaint.drawString("+" + countText, x, countY, 0);
        }
        else
        {
            TipDialog.drawFramedBox(22, x - 3, y - 3, frameWidth + 6, frameHeight + 6);
            BaseRes.drawPng(resId, (frameWidth - BaseRes.getResWidth(resId, 0)) / 2 + x,
                    (frameHeight - BaseRes.getResHeight(resId, 0)) / 2 + y, 0);
            TipDialog.drawNumber(5, count, -1, x + frameWidth - TipDialog.getNumberWidth(5, count) - 3, y + frameHeight - TipDialog.getNumberHeight(5) - 3, true);
        }
        // The returned index is the converted one for general-table rewards and the original index
        // otherwise.
        return new int[]{type, resId, index};
    }

    /**
     * Opens the single-day reward box, 230 by 88 and 96 px above the day strip. It stores that
     * day's awards, hides any detail box and recreates the box's scroller with 59 px per award.
     */
    public static void setupDayAward(int x, int day, int[] ids, long[] values)
    {
        dayAwardGroup = new short[]{(short) x, (short) (dayScrollRect[1] - 96), 230, 88};
        dayIndex = day;
        dayAwardIds = ids;
        dayAwardValues = values;
        outerRect = null;
        HorizontalScrollCache.removeEntry("infopanelContinueDayAwardSingle");
        short[] g = dayAwardGroup;
        HorizontalScrollCache.addEntry("infopanelContinueDayAwardSingle", new short[]{g[0], g[1], g[2], g[3], 0, 0, (short) ((ids != null ? ids.length : 0) * 59), dayAwardGroup[3]});
    }

    /**
     * Receives the activity list. It stores the two groups' ids, titles and images, allocates
     * every per-row array for freeCount + extraCount rows, builds page 1 and opens any pending id.
     */
    public static void initActivity(int freeCount, int extraCount, String firstText, String secondText, long[][] ids, String[][] titles, String[][] images, boolean[] ready)
    {
        ActivityModule.freeCount = freeCount;
        ActivityModule.extraCount = extraCount;
        ActivityModule.activityIds = ids;
        ActivityModule.activityTitles = titles;
        ActivityModule.activityImages = images;
        int total = freeCount + extraCount;
        // With no rows, nothing is allocated or paged.
        if (total > 0)
        {
            activityNames = new String[total];
            activityHeaders = new String[total];
            activityGuides = new String[total];
            ActivityModule.isClaimReady = new boolean[total];
            activityTimes = new long[total][2];
            listStates = new byte[total];
            activityRewards = new String[total];
            activityExtraTexts = new String[total];
            activityNoteTexts = new String[total];
            byte[][] icons = ActivityModule.listImages;
            // The image caches are kept when the row count is unchanged, so a row's cached bytes
            // survive a list refresh of the same size.
            if (icons == null || icons.length != total)
            {
                ActivityModule.listImages = new byte[total][];
            }
            byte[][] details = ActivityModule.tipImages;
            if (details == null || details.length != total)
            {
                ActivityModule.tipImages = new byte[total][];
            }
            imageNames = new String[total];
            ownerNames = new String[total];
            codeTexts = new String[total];
            stateBytes = new byte[total];
            typeCodes = new byte[total];
            // The freshly allocated isClaimReady is replaced by the caller's array, which must
            // hold one entry per row.
            ActivityModule.isClaimReady = ready;
            allocateDayArrays(total);
            // scrollToPage selects row 0 and lays it out or requests its details; openById then
            // moves to the pending activity.
            scrollToPage(0);
            long pending = ActivityModule.pendingId;
            if (pending != 0L)
            {
                openById(pending);
                ActivityModule.pendingId = 0L;
            }
        }
    }

    /**
     * Stores the tip shown before claiming a row; the array exists only after initActivity.
     */
    public static void setCodeText(String text, int index)
    {
        codeTexts[index] = text;
    }

    /**
     * Stores the row's recharge flag, which updateMain and drawDetailView read.
     */
    public static void setStateByte(byte flag, int index)
    {
        stateBytes[index] = flag;
    }

    /**
     * Parses one typed activity record for a row and stores its type. Daily charge reads start,
     * end, the per-day gold levels, the per-day (id, count) awards, then currentDay, reachedDays,
     * claimedDays and today's recharge. Cumulative charge reads start, end, the personal and
     * server goals, the primary and secondary award lists, and the personal and server totals.
     * Cumulative consume reads the item first and then the same fields as cumulative charge.
     */
    public static void readActivityData(String taskName, String buf, int slot)
    {
        int type = indexOfDailyTask(taskName);
        if (type == 0)//每日连续充值
        {
            activeStartTimes[slot] = BaseIO.readLong(buf);
            activeEndTimes[slot] = BaseIO.readLong(buf);
            int count = BaseIO.readInt(buf);
            dayGoldLevelsBySlot[slot] = new int[count];
            for (int i = 0; i < count; i++)
            {
                dayGoldLevelsBySlot[slot][i] = BaseIO.readInt(buf);
            }
            int dayCount = BaseIO.readInt(buf);
            dayAwardIdsBySlot[slot] = new int[dayCount][];
            dayAwardCountsBySlot[slot] = new long[dayCount][];
            for (int i = 0; i < dayCount; i++)
            {
                int awardCount = BaseIO.readInt(buf);
                dayAwardIdsBySlot[slot][i] = new int[awardCount];
                dayAwardCountsBySlot[slot][i] = new long[awardCount];
                for (int j = 0; j < awardCount; j++)
                {
                    int id = BaseIO.readInt(buf);
                    long value = BaseIO.readLong(buf);
                    dayAwardIdsBySlot[slot][i][j] = id;
                    dayAwardCountsBySlot[slot][i][j] = value;
                }
            }
            currentDayBySlot[slot] = BaseIO.readShort(buf);
            reachedDaysBySlot[slot] = BaseIO.readShort(buf);
            claimedDaysBySlot[slot] = BaseIO.readShort(buf);
            todayRechargeBySlot[slot] = BaseIO.readInt(buf);
            // Only the daily type refreshes the flat fields here, and it does so for selectedRow,
            // not for this slot.
            loadDayFields();
        }
        else if (type == 1)//累计充值
        {
            activeStartTimes[slot] = BaseIO.readLong(buf);
            activeEndTimes[slot] = BaseIO.readLong(buf);
            personalGoalBySlot[slot] = BaseIO.readInt(buf);
            serverGoalBySlot[slot] = BaseIO.readLong(buf);
            int count = BaseIO.readInt(buf);
            primaryAwardIdsBySlot[slot] = new int[count];
            primaryAwardCountsBySlot[slot] = new long[count];
            for (int i = 0; i < count; i++)
            {
                primaryAwardIdsBySlot[slot][i] = BaseIO.readInt(buf);
                primaryAwardCountsBySlot[slot][i] = BaseIO.readLong(buf);
            }
            int count2 = BaseIO.readInt(buf);
            secondaryAwardIdsBySlot[slot] = new int[count2];
            secondaryAwardCountsBySlot[slot] = new long[count2];
            for (int i = 0; i < count2; i++)
            {
                secondaryAwardIdsBySlot[slot][i] = BaseIO.readInt(buf);
                secondaryAwardCountsBySlot[slot][i] = BaseIO.readLong(buf);
            }
            personalTotalBySlot[slot] = BaseIO.readInt(buf);
            serverTotalBySlot[slot] = BaseIO.readLong(buf);
        }
        else if (type == 2)//累计消费
        {
            consumeItemBySlot[slot] = BaseIO.readInt(buf);
            activeStartTimes[slot] = BaseIO.readLong(buf);
            activeEndTimes[slot] = BaseIO.readLong(buf);
            personalGoalBySlot[slot] = BaseIO.readInt(buf);
            serverGoalBySlot[slot] = BaseIO.readLong(buf);
            int count = BaseIO.readInt(buf);
            primaryAwardIdsBySlot[slot] = new int[count];
            primaryAwardCountsBySlot[slot] = new long[count];
            for (int i = 0; i < count; i++)
            {
                primaryAwardIdsBySlot[slot][i] = BaseIO.readInt(buf);
                primaryAwardCountsBySlot[slot][i] = BaseIO.readLong(buf);
            }
            int count2 = BaseIO.readInt(buf);
            secondaryAwardIdsBySlot[slot] = new int[count2];
            secondaryAwardCountsBySlot[slot] = new long[count2];
            for (int i = 0; i < count2; i++)
            {
                secondaryAwardIdsBySlot[slot][i] = BaseIO.readInt(buf);
                secondaryAwardCountsBySlot[slot][i] = BaseIO.readLong(buf);
            }
            personalTotalBySlot[slot] = BaseIO.readInt(buf);
            serverTotalBySlot[slot] = BaseIO.readLong(buf);
        }
        // An unknown name reads nothing and stores -1, which sends the row to the generic detail
        // view.
        typeCodes[slot] = (byte) type;
    }

    /**
     * Stores one row's detail texts, state and times, then re-runs the layout for the selected
     * row, which can differ from index.
     */
    public static void setActivityDetail(String header, String name, String guide, String reward, String owner, long start, long end, String extra, String note,
            String image, byte state, int index)
    {
        activityHeaders[index] = header;
        activityNames[index] = name;
        activityGuides[index] = guide;
        activityRewards[index] = reward;
        String[] owners = ActivityModule.ownerNames;
        owners[index] = owner;
        activityExtraTexts[index] = extra;
        activityNoteTexts[index] = note;
        imageNames[index] = image;
        listStates[index] = state;
        long[][] times = ActivityModule.activityTimes;
        times[index][0] = start;
        times[index][1] = end;
        // A ready row shows localized text 2421 in place of its owner name.
        if (isClaimReady[index])
        {
            owners[index] = Localizer.getText(2421, "di_\u9886\u53d6\u5956\u52b1", null);
        }
        if (typeCodes[selectedRow] >= 0)
        {
            initActivityLayout();
        }
        else
        {
            initDetailLayout();
        }
    }
}
