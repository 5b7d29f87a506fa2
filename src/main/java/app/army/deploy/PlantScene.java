/*
 * Runs the farm screen: a set of plots that the player plants, tends with items, fertilizes,
 * uproots and harvests, plus a log view and hand-offs to OfficerPanel and PlantSteal. All state is
 * in static fields that the update and draw methods share. updateMainMenu and updateMain advance a
 * state machine each frame (phase, then gameState, then a per-dialog sub-state), and draw and
 * drawMain render from the same fields. Each server action shows a blocking notice, sends a
 * FarmProtocol request, then moves to a sub-state that polls a FarmProtocol field until it turns
 * positive and shows the reply text. reloadFromData copies QuestData's per-plot arrays into the
 * plot fields after most sub-flows, and each init* method must run before the draw and update
 * methods that read the rects it builds.
 */
package app.army.deploy;

import app.GameFlow;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordTable2;
import app.ui.DialogUi;
import app.ui.TipDialog;
import app.data.table.ItemTable;
import app.data.table.ItemTable2;
import app.data.table.QuestData;
import app.data.table.RecordTable;
import app.data.table.TaskTable;
import app.net.building.FarmProtocol;
import app.store.ScrollList;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/*
 * 种植场景类
 */
public class PlantScene
{
    // 地块数据
    public static short[] plotTimes;
    /**
     * Per plot, a two-element pair that drawMain shows as first/second once the crop is no longer
     * growing; reloadFromData takes it from QuestData.slotRewards.
     */
    public static short[][] plotStartTimes;
    /**
     * Per plot, taken from QuestData.slotStarts and passed to initHealthPanel as the end time of
     * the watering cooldown.
     */
    public static long[] plotHarvestTimes;
    /**
     * Per plot, taken from QuestData.slotExpires; while this time is still ahead, an empty plot
     * shows a countdown and tapping it gives a cooldown message instead of opening the seed
     * picker.
     */
    public static long[] plotAllocTimes;
    /**
     * Per plot fertilize count so far (QuestData.slotFlags), compared against QuestData.stage in
     * the health panel.
     */
    public static short[] plotFertilizeCounts;
    /**
     * Per plot end of the fertilize cooldown (QuestData.slotLimits); zero or a past time means
     * fertilizing is allowed.
     */
    public static long[] plotFertilizeTimes;
    /**
     * Per plot value (QuestData.slotExtras) that is substituted into the uproot confirmation text.
     */
    public static short[] plotUprootYields;
    public static short[] levelLimits;// 地块解锁等级
    /**
     * Created lazily in gameState 6 with one slot per plot; a nonzero entry is the
     * BaseUtil.getCurTime at which that plot became unlocked, and drawMain blinks the plot and
     * resets the entry to 0 after 2000 ms.
     */
    public static long[] unlockFlashTimes;
    /**
     * Holds QuestData.slotStates, which the code treats as the item id planted on each plot: a
     * positive value means planted, zero or less means empty, and its length sets how many plots
     * exist.
     */
    public static short[] plotUnlockTimes;
    public static short[] plotIcons; // 地块图标
    /**
     * Per plot grow duration in milliseconds (QuestData.slotTimes); initHealthPanel stores it in
     * healthMaxValue for the progress bar.
     */
    public static int[] plotFlags;
    /**
     * Per plot time at which the crop stops growing (QuestData.slotEnds); a positive value already
     * in the past makes update() ask the server for fresh data.
     */
    public static long[] plotExpiry;
    /**
     * Set by reloadFromData from TaskTable.canStart; when true drawMain puts a badge on the corner
     * of the buyRect button.
     */
    public static boolean hasCard;

    // 养护道具列表
    public static short[] itemDialogRect;
    public static short[] itemListRect;
    /**
     * Back button of the item list as {x, y, width, height, style}; index 4 is passed as the style
     * argument of drawSelectableItem.
     */
    public static short[] itemBackRect;
    /**
     * Row data of the item list, all filled by initLogList from RecordTable entries whose kind is
     * 1; every array in this group has the same length and is indexed by list row.
     */
    public static short[] seedPlantIds;
    public static short[] plantIcons;
    public static String[] plantNames;
    /**
     * Price type per item: 1 or 2. drawPlantPanel uses it as currencies[type - 1] and
     * updateHealthItems picks the confirm dialog by it, so other values are out of range for both.
     */
    public static byte[] plantTypes;
    /**
     * Price in the currency chosen by plantTypes; shown in the row and in the purchase
     * confirmation.
     */
    public static int[] plantYields;
    /**
     * Alternative gold price, shown only for price type 2.
     */
    public static int[] plantGold;
    /**
     * Drawn next to the restore label in each item row.
     */
    public static int[] plantSeedPrice;
    /**
     * Cooldown in seconds; drawn as whole minutes, for example 1800 becomes 30.
     */
    public static long[] plantHarvestSecs;
    /**
     * Quantity of the item quoted in the purchase confirmation text.
     */
    public static short[] plantHealthVal;
    /**
     * How many of the item the player holds, looked up from ItemStore; stays 0 when the item is
     * not in the inventory, which sends a tap to the purchase path.
     */
    public static short[] plantCounts;
    public static String healthListKey = "addHealthList";
    /**
     * Item id sent with the use request once the confirmation is accepted.
     */
    public static int chosenItemId;
    /**
     * Which confirmation is open: 0 use an owned item, 1 buy with price type 1, 2 choose between
     * the two currencies of price type 2.
     */
    public static int payMode;
    /**
     * Plot index that the item request targets; set by initLogList.
     */
    public static int healthItemPlot;
    /**
     * Item list sub-state: 0 browsing, 1 a confirmation is open, 2 waiting for FarmProtocol's
     * reply.
     */
    public static int choiceState;
    /**
     * Pressed control in the item list: 1 for the back button, 10 plus the row index for a row, -1
     * for none.
     */
    public static int itemChoice = -1;

    // 种植选择界面
    public static int plantDialogState;
    /**
     * Dialog rect shared from DialogUi.dialogRect; indices 4 and 5 are used as the content top and
     * height.
     */
    public static short[] panelRect;
    public static short[] plantListRect;
    /**
     * Back button of the seed picker as {x, y, width, height, style}.
     */
    public static short[] plantPanelRect;
    /**
     * Pressed control in the seed picker rather than a plot: 1 for the back button, 10 plus the
     * row index for a row, -1 for none.
     */
    public static int selectedPlot = -1;
    /**
     * Seed picker rows, sorted by initPlantList; every array in this group is indexed by the same
     * row.
     */
    public static short[] plantIds;
    public static short[] plantLevels;
    public static short[] plantIconIds;
    public static String[] plantLabels;
    public static int[] plantAmounts;
    /**
     * Filled from ItemTable2.itemLimits and drawn under the yield label.
     */
    public static int[] plantCosts;
    /**
     * Filled from ItemTable2.itemTimes; drawn as the seed price and quoted in the buy-and-plant
     * confirmation.
     */
    public static int[] plantExp;
    /**
     * Amount of each seed the player holds; positive rows sort first and plant without buying.
     */
    public static short[] plantStatus;
    /**
     * Player level the picker was opened with; rows whose level is higher are drawn with a level
     * tag and refuse to plant.
     */
    public static int playerLevel;
    /**
     * Nonzero marks a seed that the row labels as coming from tasks: no price is drawn and it
     * cannot be bought when none are held.
     */
    public static byte[] plantKnown;
    public static String plantListKey = "plantList";
    /**
     * Seed id sent with the plant request after the confirmation.
     */
    public static int chosenSeedId;
    public static int plotIndex;// 耕种传入的地块标识

    // 施肥
    public static int fertilizeState;
    /**
     * Plot the fertilize request targets; set by drawStateDialog.
     */
    public static int fertilizePlot;

    // 铲除
    public static int uprootState;
    /**
     * Plot the uproot request targets; set by showUprootDialog.
     */
    public static int uprootPlot;

    // 定时刷新农场数据的计时起点
    public static long healthTimer;

    // 日志
    public static int logState; // 日志一级界面情况
    public static short[] logPanelBase;
    /**
     * Rect of the log list area; also positions the text shown when there are no entries.
     */
    public static short[] logPanelRect;
    /**
     * Back button of the log view as {x, y, width, height, style}.
     */
    public static short[] logRect;
    public static int logClickState = -1; // 日志一级界面的点击状态
    public static byte[] logKinds; // 日志行为类型，用于显示不同颜色
    /**
     * Per entry text drawn centered in the colored tag on the left of each row; the arrays of this
     * group come straight from FarmProtocol.
     */
    public static String[] logTimeTexts;
    public static String[] logDescriptions;
    /**
     * Per entry time, formatted with TipDialog.formatDateTimeDash and placed in front of the
     * description.
     */
    public static long[] logTimes;
    public static String logListKey = "logMainList";

    // 主界面
    public static int phase;
    /**
     * Sub-view of the main screen: 0 plots and buttons, 1 seed picker, 2 health panel, 3
     * PlantSteal, 4 log, 5 waiting for a harvest reply, 6 to 8 OfficerPanel flows.
     */
    public static byte gameState;
    /**
     * Outer window rect from DialogUi.computeDialogLayout; every other main-screen rect is derived
     * from it.
     */
    public static short[] mainRect;
    public static short[] menuRect;
    public static short[] menuItemRect;
    public static short[] actionRect;
    /**
     * One {x, y, 100, 50} rect per plot, laid out by initMainLayout and used for both drawing and
     * hit tests.
     */
    public static short[][] plotRectList;
    /**
     * Level button as {x, y, width, height, style}; tapping it opens OfficerPanel.selectOfficer.
     */
    public static short[] seedRect;
    /**
     * Title button beside which the title and salary boxes are drawn; tapping it opens
     * OfficerPanel.openOfficer.
     */
    public static short[] buyRect;
    public static short[] toolRect;
    public static short[] waterRect;
    public static short[] harvestRect;
    public static short[] fertRect;
    /**
     * Pressed control on the main screen: 1 to 6 for the buttons, 10 plus the plot index for a
     * plot.
     */
    public static int menuChoice = -1;
    /**
     * Player level from QuestData.type, compared with levelLimits to decide which plots are
     * unlocked.
     */
    public static int playerLevelValue;
    /**
     * Millisecond end time from QuestData.endTime; while it is ahead the level button shows a
     * countdown and a different icon.
     */
    public static long fertilizeEnd;
    public static String ownerName;
    /**
     * Value drawn in the salary box next to the title button.
     */
    public static long ownerShares;
    /**
     * Numerator of the daily pick text; ownerSharesTotal is its denominator.
     */
    public static int pickedCount;
    public static int ownerSharesTotal;

    // 养护中心
    public static int healthPhase;
    public static short[] healthDialogRect;
    public static short[] healthBaseRect;
    public static short[] healthPanelBase;
    public static short[] healthItemRect;
    public static short[] healthDetailRect;
    public static short[] healthCancelRect;
    public static short[] healthSingleRect;
    /**
     * Pressed control in the health panel: 1 water, 2 uproot, 3 fertilize, 4 cancel, 5 harvest.
     */
    public static int healthChoice = -1;
    public static int healthPlotIndex;
    /**
     * Item id planted on the open plot; zero or less after an uproot means the plot is empty and
     * the panel closes.
     */
    public static long healthSeedId;
    /**
     * Icon resource of the planted item, or -1 when its id is not in ItemTable2.
     */
    public static int healthPlantId;
    public static String healthPlantName;
    public static int healthPlantCount;
    public static int healthPlantLevel;
    /**
     * Health value of the plant on a 0 to 100 scale; at 100 or more watering is refused.
     */
    public static int healthProtect;
    /**
     * Total grow time in milliseconds; divided by 1000 to give the length of the progress bar.
     */
    public static int healthMaxValue;
    /**
     * Time at which the crop stops growing; while it is ahead the panel offers water, fertilize
     * and uproot, afterwards only harvest.
     */
    public static long waterEnd;
    /**
     * End of the watering cooldown; while it is ahead the water button shows the remaining time
     * and a tap gives a message.
     */
    public static long waterCooldownEnd;
    /**
     * Fertilizes used on this plot; compared with QuestData.stage.
     */
    public static int fertilizedCount;
    /**
     * End of the fertilize cooldown; 0 means no cooldown.
     */
    public static long fertilizeCooldown;
    /**
     * Value substituted into the uproot confirmation.
     */
    public static int uprootYield;

    /*
     * 界面更新：按需刷新农场数据
     */
    public static void update()
    {
        // Keeps farm data current while the main view is idle: it adopts data that FarmProtocol
        // has received since the last sync, and otherwise asks for new data when a crop has
        // matured or two minutes have passed.
        long now = BaseUtil.getCurTime();
        // The first call after initMainLayout resets healthTimer to zero starts the sync clock at
        // the current time.
        if (healthTimer == 0L)
        {
            healthTimer = now;
        }
        // An infoRequestTime later than healthTimer is taken as data that arrived after the last
        // sync, so it is copied into the plot fields and the clock restarts.
        if (FarmProtocol.infoRequestTime > healthTimer)
        {
            reloadFromData();
            healthTimer = now;
        }
        else
        {
            // 成熟检测
            boolean mature = false;
            // Any plot whose positive end time is already past counts as matured; for example an
            // end time 5000 ms ago sets the flag.
            if (plotExpiry != null)
            {
                for (int i = 0; i < plotExpiry.length; i++)
                {
                    if (plotExpiry[i] > 0L && plotExpiry[i] - now < 0L)
                    {
                        mature = true;
                        break;
                    }
                }
            }
            // A matured plot stays matured until new data changes its end time, so the flag alone
            // could fire every frame; the check below limits it.
            if (mature || now - healthTimer >= 120000L)
            {
                long lastRequest = FarmProtocol.infoResponseTime;
                // Requests are sent only when infoResponseTime is still 0 or more than 10000 ms
                // old, which caps repeat requests at about one per ten seconds.
                if (lastRequest == 0L || now - lastRequest > 10000L)
                {
                    // 请求信息
                    FarmProtocol.requestInfo();
                    healthTimer = now;
                }
            }
        }
    }

    /**
     * Drives the health panel for one plot and returns 0 to close it, 1 after a harvest reply with
     * plotStatus 0, and -1 to stay open; healthPhase picks between the button screen and the item,
     * harvest, fertilize and uproot sub-flows.
     */
    public static int updateHealth()
    {
        if (healthPhase == 0)
        {
            // A return action reported by DialogUi closes the panel at once.
            if (DialogUi.checkNewsReturn() == 0)
            {
                return 0;
            }
            // While a tip dialog is open it alone receives input, so no button underneath can be
            // pressed.
            if (TipDialog.isActive())
            {
                TipDialog.pollAction();
                return -1;
            }
            // Event 0 is handled as the press pass that records healthChoice, and event 2 as the
            // commit pass that acts on the recorded choice.
            int event = TipDialog.update();
            if (event == 0)
            {
                healthChoice = -1;
                // Cancel is tested first, so it takes priority whatever else the pointer overlaps.
                if (BaseInput.isPointerAction(1, healthCancelRect[0], healthCancelRect[1], healthCancelRect[2], healthCancelRect[3]))
                {
                    TipDialog.beginPress(healthCancelRect[0], healthCancelRect[1], healthCancelRect[2], healthCancelRect[3]);
                    healthChoice = 4;
                }
                else if (waterEnd - GameFlow.currentTimeMs() > 0L)
                {
                    if (BaseInput.isPointerAction(1, healthPanelBase[0], healthPanelBase[1], healthPanelBase[2], healthPanelBase[3]))
                    {
                        TipDialog.beginPress(healthPanelBase[0], healthPanelBase[1], healthPanelBase[2], healthPanelBase[3]);
                        healthChoice = 1;
                    }
                    else if (BaseInput.isPointerAction(1, healthItemRect[0], healthItemRect[1], healthItemRect[2], healthItemRect[3]))
                    {
                        TipDialog.beginPress(healthItemRect[0], healthItemRect[1], healthItemRect[2], healthItemRect[3]);
                        healthChoice = 3;
                    }
                    else if (BaseInput.isPointerAction(1, healthDetailRect[0], healthDetailRect[1], healthDetailRect[2], healthDetailRect[3]))
                    {
                        TipDialog.beginPress(healthDetailRect[0], healthDetailRect[1], healthDetailRect[2], healthDetailRect[3]);
                        healthChoice = 2;
                    }
                }
                else if (BaseInput.isPointerAction(1, healthSingleRect[0], healthSingleRect[1], healthSingleRect[2], healthSingleRect[3]))
                {
                    TipDialog.beginPress(healthSingleRect[0], healthSingleRect[1], healthSingleRect[2], healthSingleRect[3]);
                    healthChoice = 5;
                }
            }
            else if (event == 2)
            {
                long now = GameFlow.currentTimeMs();
                int choice = healthChoice;
                if (choice == 1)
                {
                    // Watering is refused at full health or during its cooldown; otherwise the
                    // item list is built for this plot and phase 1 takes over.
                    if (healthProtect >= 100)
                    {
                        TipDialog.showScrollingText(Localizer.getText(2904, "di_\u5065\u5eb7\u503c\u5df2\u8fbe\u4e0a\u9650", null), 1);
                    }
                    else if (waterCooldownEnd - now > 0L)
                    {
                        TipDialog.showScrollingText(Localizer.getText(2905, "di_\u6d47\u6c34\u51b7\u5374", null), 1);
                    }
                    else
                    {
                        // The last two arguments are QuestData's task arrays; initLogList builds
                        // its rows from RecordTable and ItemStore.
                        initLogList(healthPlotIndex, QuestData.taskIds, QuestData.taskValues);
                        healthPhase = 1;
                    }
                }
                else if (choice == 2)
                {
                    showUprootDialog(healthPlotIndex, uprootYield);
                    healthPhase = 4;
                }
                else if (choice == 3)
                {
                    // Fertilizing stops at QuestData.stage uses; for example with a stage of 3 and
                    // 3 uses the limit message is shown and the payment list never opens.
                    if (fertilizedCount >= QuestData.stage)
                    {
                        TipDialog.showScrollingText(Localizer.getText(3034, "di_\u5df2\u8fbe\u65bd\u80a5\u6b21\u6570\u4e0a\u9650\u63d0\u793a", null), 1);
                    }
                    else if (fertilizeCooldown > 0L && fertilizeCooldown - now > 0L)
                    {
                        TipDialog.showScrollingText(Localizer.getText(2907, "di_\u65bd\u80a5\u51b7\u5374", null), 1);
                    }
                    else
                    {
                        // Opens the payment list and resets fertilizeState, so phase 3 starts by
                        // reading the dialog choice.
                        drawStateDialog(healthPlotIndex, fertilizedCount);
                        healthPhase = 3;
                    }
                }
                else
                {
                    if (choice == 4)
                    {
                        return 0;
                    }
                    if (choice == 5)
                    {
                        updatePlantPick(healthPlotIndex);
                        healthPhase = 2;
                    }
                }
                // Clears the choice after every commit so a later release without a press does
                // nothing.
                healthChoice = -1;
            }
        }
        else if (healthPhase == 1)
        {
            // After the item flow ends, the local copies are refreshed from QuestData so the bars
            // and cooldowns show whatever values it holds after the action.
            if (updateHealthItems() == 0)
            {
                short[] slotPlants = QuestData.slotStates;
                if (slotPlants != null)
                {
                    int plot = healthPlotIndex;
                    // The plot index is checked against slotStates only; the other slot arrays are
                    // assumed to be at least as long.
                    if (plot < slotPlants.length)
                    {
                        healthSeedId = slotPlants[plot];
                        healthProtect = QuestData.slotCounts[healthPlotIndex];
                        waterEnd = QuestData.slotEnds[healthPlotIndex];
                        waterCooldownEnd = QuestData.slotStarts[healthPlotIndex];
                        fertilizedCount = QuestData.slotFlags[healthPlotIndex];
                        fertilizeCooldown = QuestData.slotLimits[healthPlotIndex];
                    }
                }
                healthPhase = 0;
            }
        }
        else if (healthPhase == 2)
        {
            // Phase 2 waits for the harvest reply and passes its 0 or 1 result straight to
            // updateMain, which reloads data and returns to the plots.
            int result = pollPlantPick();
            if (result == 0)
            {
                return 0;
            }
            if (result == 1)
            {
                return 1;
            }
        }
        else if (healthPhase == 3)
        {
            // Same refresh as after the item list, done when the fertilize flow ends for any
            // reason.
            if (updateFertilize() == 0)
            {
                short[] slotPlants = QuestData.slotStates;
                if (slotPlants != null)
                {
                    int plot = healthPlotIndex;
                    if (plot < slotPlants.length)
                    {
                        healthSeedId = slotPlants[plot];
                        healthProtect = QuestData.slotCounts[healthPlotIndex];
                        waterEnd = QuestData.slotEnds[healthPlotIndex];
                        waterCooldownEnd = QuestData.slotStarts[healthPlotIndex];
                        fertilizedCount = QuestData.slotFlags[healthPlotIndex];
                        fertilizeCooldown = QuestData.slotLimits[healthPlotIndex];
                    }
                }
                healthPhase = 0;
            }
        }
        else if (healthPhase == 4)
        {
            // 0 means the confirmation was cancelled or the notice closed, 1 means the server
            // replied; only a reply triggers the refresh.
            int result = updateUproot();
            if (result == 0)
            {
                healthPhase = 0;
            }
            else if (result == 1)
            {
                short[] slotPlants = QuestData.slotStates;
                if (slotPlants != null)
                {
                    int plot = healthPlotIndex;
                    if (plot < slotPlants.length)
                    {
                        healthSeedId = slotPlants[plot];
                        healthProtect = QuestData.slotCounts[healthPlotIndex];
                        waterEnd = QuestData.slotEnds[healthPlotIndex];
                        waterCooldownEnd = QuestData.slotStarts[healthPlotIndex];
                        fertilizedCount = QuestData.slotFlags[healthPlotIndex];
                        fertilizeCooldown = QuestData.slotLimits[healthPlotIndex];
                    }
                }
                // 地块已空，直接退出养护界面
                if (healthSeedId <= 0L)
                {
                    return 0;
                }
                healthPhase = 0;
            }
        }
        return -1;
    }

    /**
     * Phase 1 only shows the loading tip; phase 2 draws the main screen and the active sub-view.
     */
    public static void draw()
    {
        if (phase == 1)
        {
            drawIdle();
        }
        else if (phase == 2)
        {
            drawMain();
        }
    }

    /**
     * Builds the seed picker for a plot: it takes ItemTable2's rows, works out how many of each
     * seed the player holds, sorts the rows, and lays out the scroll list and back button. The
     * sort writes into new arrays, so ItemTable2's arrays are not reordered.
     */
    public static void initPlantList(int plot, int level)
    {
        plotIndex = plot;
        plantDialogState = 0;
        selectedPlot = -1;

        // 加载全量数据作为副本
        plantIds = ItemTable2.itemIds;
        plantLevels = ItemTable2.itemLevels;
        plantIconIds = ItemTable2.itemIcons;
        plantLabels = ItemTable2.itemNames;
        plantAmounts = ItemTable2.itemAmounts;
        plantCosts = ItemTable2.itemLimits;
        plantExp = ItemTable2.itemTimes;
        plantKnown = ItemTable2.itemFlags;

        // Precondition: ItemTable2.itemTypes must be no longer than itemIds, because its index is
        // used for plantStatus.
        int length = plantIds.length;
        // 构建玩家持有量数据，用于参与排序
        plantStatus = new short[length];
        short[] ownedIds = ItemStore.getItemIds();
        short[] ownedCounts = ItemStore.getItemCounts();
        short[] seedIds = ItemTable2.itemTypes;
        // Each row's seed type is looked up in the inventory; rows whose seed is not held keep a
        // count of 0 from the new array.
        for (int i = 0; i < seedIds.length; i++)
        {
            int idx = BaseMath.isContains(seedIds[i], ownedIds);
            if (idx >= 0)
            {
                plantStatus[i] = ownedCounts[idx]; // 填入持有量
            }
        }

        // 选择排序：持有的种子优先，其次售价高的优先
        short[] sortedIds = new short[length];
        short[] sortedLevels = new short[length];
        short[] sortedIcons = new short[length];
        String[] sortedLabels = new String[length];
        int[] sortedAmounts = new int[length];
        int[] sortedCosts = new int[length];
        int[] sortedExp = new int[length];
        short[] sortedStatus = new short[length];
        byte[] sortedKnown = new byte[length];
        short[] pending = new short[length]; // 标记数组
        for (int i = 0; i < length; i++)
        {
            pending[i] = plantIds[i];
        }
        // Selection sort. Each pass scans the rows still pending (positive id), picks one, copies
        // it to slot i and marks it -1 so it is not picked again. A held seed beats a row with no
        // stock, and among held seeds the higher amount wins. Example with the level test not
        // firing: A (none held, amount 50), B (3 held, 20), C (2 held, 40). Pass one picks A, then
        // B for its stock, then C for its higher amount, so C comes first, then B, then A.
        for (int i = 0; i < length; i++)
        {
            int bestAmount = -1;
            int bestIdx = 0;
            boolean bestAtLevel = false;
            short bestStock = 0;
            for (int j = 0; j < length; j++)
            {
                if (pending[j] > 0)
                {
                    int amount = plantAmounts[j];
                    short stock = plantStatus[j];
                    boolean isBetter = bestAmount == -1;
                    if (!bestAtLevel && sortedLevels[j] >= level)
                    {
                        isBetter = true;
                    }
                    // The stock test is the main ordering rule; a row with no stock never
                    // displaces the current best through this clause.
                    if (stock > 0 && (bestStock <= 0 || bestAmount < amount))
                    {
                        isBetter = true;
                    }
                    if (isBetter)
                    {
                        bestAtLevel = sortedLevels[j] >= level;
                        bestAmount = amount;
                        bestIdx = j;
                        bestStock = stock;
                    }
                }
            }
            // The nine parallel arrays are copied with the same index so every row stays
            // consistent.
            sortedIds[i] = plantIds[bestIdx];
            sortedLevels[i] = plantLevels[bestIdx];
            sortedIcons[i] = plantIconIds[bestIdx];
            sortedLabels[i] = plantLabels[bestIdx];
            sortedAmounts[i] = plantAmounts[bestIdx];
            sortedCosts[i] = plantCosts[bestIdx];
            sortedExp[i] = plantExp[bestIdx];
            sortedStatus[i] = plantStatus[bestIdx];
            sortedKnown[i] = plantKnown[bestIdx];
            // 标记该索引已处理
            pending[bestIdx] = -1;
        }

        // 回写排序数据
        plantIds = sortedIds;
        plantLevels = sortedLevels;
        plantIconIds = sortedIcons;
        plantLabels = sortedLabels;
        plantAmounts = sortedAmounts;
        plantCosts = sortedCosts;
        plantExp = sortedExp;
        plantStatus = sortedStatus;
        // The player level is kept so the draw and commit code can grey out and refuse seeds above
        // it.
        playerLevel = level;
        plantKnown = sortedKnown;

        // 布局
        short[] dialogRect = DialogUi.dialogRect;
        panelRect = dialogRect;
        // Content rect inside the dialog frame; only used here to place the back button under it.
        short[] contentRect = {(short) (dialogRect[0] + 5), (short) (dialogRect[1] + 30), (short) (dialogRect[2] - 10),
                (short) (dialogRect[3] - DialogUi.contentY - 35)};
        int listX = dialogRect[0] + 5;
        // The list starts 36 px below the content top given at index 4 and is 36 px shorter than
        // the height at index 5, leaving room for the hint strip drawPlantSelect draws above it.
        int listY = dialogRect[4] + 36;
        int listW = dialogRect[2] - 10;
        int listH = dialogRect[5] - 36;
        plantListRect = new short[]{(short) listX, (short) listY, (short) listW, (short) listH};
        // The scroll area is shifted 10 px right and 35 px narrower than the list rect;
        // drawPlantSelect widens its clip by 20 when no scroll bar is drawn.
        short[] scrollRect = {(short) (listX + 10), plantListRect[1], (short) (listW - 35), plantListRect[3]};
        // The list is removed and re-added under the same key so a reopened picker starts from a
        // fresh scroll position.
        ScrollList.removeList(plantListKey);
        ScrollList.addList(plantListKey, scrollRect);
        if (plantIds != null)
        {
            ScrollList.clearItems(plantListKey);
            for (int i = 0; i < plantIds.length; i++)
            {
                // Every row is 60 px high; drawPlantSelect derives the row height back from the
                // total height.
                ScrollList.appendItemSize(plantListKey, 60);
            }
        }
        ScrollList.setSelected(plantListKey, 0);
        int buttonW = TipDialog.getItemWidth(40);
        int buttonH = TipDialog.getItemHeight(40);
        // Back button placed 10 px in from the right edge of the content rect and 8 px below its
        // bottom.
        plantPanelRect = new short[]{(short) (contentRect[0] + contentRect[2] - buttonW - 10),
                (short) (contentRect[1] + contentRect[3] + 8), (short) buttonW, (short) buttonH, (short) 40};
    }

    /*
     * 养护道具列表
     */
    public static void drawPlantPanel()
    {
        // Draws the item list for restoring plant health: each row shows the icon, name, owned
        // count, restore amount, cooldown and price, followed by the back button and any open
        // confirmation.
        GameFlow.currentTimeMs();
        DialogUi.drawDialogPanel((short) 12283);
        int fontHeight = DialogUi.fontHeight;
        String salaryPrefix = Localizer.getText(2891, "di_\u516d\u90e8\u4ff8\u7984", null);
        Localizer.getText(2892, "di_\u4ff8\u7984_\u682a", null);
        String currencyName = RecordTable2.getName(399);
        String restoreLabel = Localizer.getText(2917, "di_\u6062\u590d\u5065\u5eb7", null);
        String cooldownLabel = Localizer.getText(2918, "di_\u51b7\u5374\u65f6\u95f42", null);
        String minuteText = Localizer.getText(2919, "di_\u5206\u949f", null);
        String priceLabel = Localizer.getText(2920, "di_\u8d2d\u4e70\u4ef7\u683c", null);
        String orText = Localizer.getText(869, "di_\u6216", null);
        String goldText = Localizer.getText(2350, "di_\u9ec4\u91d1", null);
        // Index 0 is used for price type 1 and index 1 for price type 2.
        String[] currencies = {salaryPrefix, currencyName};
        int scrollCount = ScrollList.getItemCount(healthListKey);
        // Rows are drawn only when the list has items and the data arrays exist.
        if (seedPlantIds != null && scrollCount > 0)
        {
            // 边界
            short[] bounds = ScrollList.getItemBounds(healthListKey);
            short listX = bounds[0];
            short listY = bounds[1];
            int listW = bounds[2];
            short listH = bounds[3];
            short listOffset = bounds[4];
            int[] oldClip = BasePaint.getClip();
            // drawScrollBar reports whether a bar was needed; without one the clip is widened by
            // 20 px into the space the bar would take.
            boolean hasScroll = ScrollList.drawScrollBar(healthListKey, listX + listW, listY, listH);
            int clipWidth = listW + (hasScroll ? 0 : 20);
            int itemWidth = !hasScroll ? clipWidth - 5 : listW;
            BasePaint.setClip(listX, listY, clipWidth, listH);
            // bounds[5] is divided by the row count to recover one row's height, less a 2 px gap;
            // for example 4 rows of 70 px give 280 / 4 - 2 = 68.
            int itemHeight = bounds[5] / ScrollList.getItemCount(healthListKey) - 2;
            int textBlockHeight = fontHeight * 3 + 2;
            int count = seedPlantIds.length;
            for (int i = 0; i < scrollCount && i < count; i++)
            {
                // Rows entirely above or below the visible window are skipped; the clip trims rows
                // that are partly visible.
                int dy = ScrollList.getItemOffset(healthListKey, i) - listOffset;
                if (dy < listH && dy + itemHeight > 0)
                {
                    int drawY = dy + listY;
                    TipDialog.drawFramedBox(5, listX, drawY, itemWidth, itemHeight);
                    // The pressed row gets a second frame drawn over its first.
                    if (itemChoice == i + 10)
                    {
                        TipDialog.drawFramedBox(5, listX, drawY, itemWidth, itemHeight);
                    }
                    short res = plantIcons[i];
                    int iconWidth = BaseRes.getResWidth(res, 0);
                    int iconHeight = BaseRes.getResHeight(res, 0);
                    int iconX = listX + 10;
                    int iconY = drawY + (itemHeight - iconHeight) / 2;
                    BaseRes.drawPng(res, iconX, iconY, 0);

                    // 道具信息
                    String infoName = plantNames[i];
                    byte infoType = plantTypes[i];
                    int infoPrice = plantYields[i];
                    int infoGold = plantGold[i];
                    int infoRestore = plantSeedPrice[i];
                    long infoDuration = plantHarvestSecs[i];
                    short infoOwned = plantCounts[i];

                    int textLeft = iconX + iconWidth + 5;
                    // The three text lines are vertically centered on the icon.
                    int textTop = iconY + (iconHeight - textBlockHeight) / 2;
                    BasePaint.setColor(16777215);
                    BasePaint.drawString(infoName, textLeft, textTop, 0);
                    int labelWidth = BasePaint.getStringWidth(restoreLabel) + 4;
                    int valueLeft = textLeft + labelWidth;
                    // The owned count is substituted into a localized template and drawn in a
                    // different color when positive.
                    String ownedText = Localizer.getText(2922,
                            "re_\u690d\u7269\u9053\u5177\u5269\u4f59\u53ef\u4ee5\u6b21\u6570\u63cf\u8ff0",
                            new String[][]{{"\u6b21\u6570", "" + (int) infoOwned}});
                    BasePaint.setColor(infoOwned > 0 ? 65280 : 16777215);
                    BasePaint.drawString(ownedText, valueLeft, textTop, 0);

                    int secondTop = textTop + fontHeight + 1;
                    BasePaint.setColor(13408512);
                    BasePaint.drawString(restoreLabel, textLeft, secondTop, 0);
                    BasePaint.setColor(16777215);
                    BasePaint.drawString("" + infoRestore, valueLeft, secondTop, 0);

                    int lineStep = fontHeight + 1;
                    int thirdTop = lineStep * 2 + textTop;
                    BasePaint.setColor(13408512);
                    BasePaint.drawString(cooldownLabel, textLeft, thirdTop, 0);
                    BasePaint.setColor(16777215);
                    // Cooldown seconds are shown as whole minutes, for example 90 seconds shows as
                    // 1.
                    BasePaint.drawString(infoDuration / 60L + minuteText, valueLeft, thirdTop, 0);

                    int priceLeft = textLeft + 120;
                    int priceTop = textTop + lineStep;
                    BasePaint.setColor(13408512);
                    BasePaint.drawString(priceLabel, priceLeft, priceTop, 0);
                    BasePaint.setColor(16777215);
                    // Type 2 prices also get the gold alternative appended, for example price,
                    // currency, the word for or, gold price and the gold label.
                    String priceStr = infoPrice + currencies[infoType - 1];
                    if (infoType == 2)
                    {
                        priceStr = priceStr + orText + infoGold + goldText;
                    }
                    BasePaint.drawString(Localizer.getText(2921, "re_\u690d\u7269\u9053\u5177\u4ef7\u683c\u63cf\u8ff0",
                            new String[][]{{"\u4ef7\u683c", "" + priceStr}}), priceLeft + labelWidth, priceTop, 0);
                }
            }
            // The clip saved before the list is restored so later drawing is not cut off.
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }

        // 绘制按钮
        TipDialog.drawSelectableItem(itemBackRect[0], itemBackRect[1], itemBackRect[4], itemBackRect[2], 2547, itemChoice == 1);
        // States 1 and 2 are the open confirmation and the wait for the reply; both only draw the
        // tip dialog.
        if (choiceState == 1)
        {
            TipDialog.drawTip();
        }
        else if (choiceState == 2)
        {
            TipDialog.drawTip();
        }
    }

    /**
     * State 0 waits for the log reply behind the notice tip; state 1 shows the list.
     */
    public static void drawLogState()
    {
        if (logState == 0)
        {
            TipDialog.drawTip();
        }
        else if (logState == 1)
        {
            drawLogList();
        }
    }

    /**
     * Draws the log list with a colored kind tag and a timestamped description per row, or a
     * centered message when there are no entries, then the back button.
     */
    public static void drawLogList()
    {
        GameFlow.currentTimeMs();
        short[] panel = logPanelRect;
        DialogUi.drawDialogPanel((short) 12282);
        int fontHeight = BasePaint.getFontHeight();
        int scrollCount = ScrollList.getItemCount(logListKey);
        byte[] kinds = logKinds;
        if (kinds != null && scrollCount > 0)
        {
            // 边界
            short[] bounds = ScrollList.getItemBounds(logListKey);
            short listX = bounds[0];
            short listY = bounds[1];
            int listW = bounds[2];
            short listH = bounds[3];
            short listOffset = bounds[4];
            int[] oldClip = BasePaint.getClip();
            // Without a scroll bar the clip is widened by 20 px; rows are drawn 2 px narrower than
            // the list.
            int clipWidth = (ScrollList.drawScrollBar(logListKey, listX + listW, listY, listH) ? 0 : 20) + listW;
            listW -= 2;
            BasePaint.setClip(listX, listY, clipWidth, listH);
            // Row height is derived from the total height, as in the other lists.
            int itemHeight = bounds[5] / scrollCount - 2;
            int count = logKinds.length;
            for (int i = 0; i < scrollCount && i < count; i++)
            {
                int dy = ScrollList.getItemOffset(logListKey, i) - listOffset;
                if (dy < listH && dy + itemHeight > 0)
                {
                    int drawY = dy + listY;
                    TipDialog.drawFramedBox(5, listX, drawY, listW, itemHeight);
                    // Kinds 1, 2 and 3 each get their own tag color, kinds 4 to 6 share one, and
                    // any other kind falls back to the color used for descriptions.
                    byte infoKind = logKinds[i];
                    String infoName = logTimeTexts[i];
                    // The description is prefixed with the formatted time in brackets.
                    String infoDesc = "\u3010" + TipDialog.formatDateTimeDash(logTimes[i]) + "\u3011" + logDescriptions[i];
                    int tagHeight = itemHeight - 4;
                    int tagLeft = listX + 2;
                    int tagTop = drawY + (itemHeight - tagHeight) / 2;
                    TipDialog.drawFramedBox(5, tagLeft, tagTop, 80, tagHeight);
                    // 按日志行为类型区分颜色
                    int typeColor = infoKind == 1 ? 16711680
                            : infoKind == 2 ? 16776960 : infoKind == 3 ? 65280
                            : infoKind != 4 && infoKind != 5 && infoKind != 6 ? 13421772 : 52428;
                    // The tag text is centered in the fixed 80 px tag.
                    int nameLeft = (80 - BasePaint.getStringWidth(infoName)) / 2 + tagLeft;
                    int infoTop = tagTop + (tagHeight - fontHeight) / 2;
                    TipDialog.drawShadowText(infoName, nameLeft, infoTop, typeColor, 0, 0);

                    // 信息描述
                    tagLeft += 80;
                    int descLeft = tagLeft + 6;
                    int descWidth = listX + listW - 6 - descLeft;
                    int stringWidth = BasePaint.getStringWidth(infoDesc);
                    BasePaint.setColor(13421772);
                    // Text that fits the space right of the tag goes on one line; longer text is
                    // wrapped into a three-line box.
                    if (stringWidth < descWidth)
                    {
                        BasePaint.drawString(infoDesc, descLeft, infoTop, 0);
                    }
                    else
                    {
                        // 换行，并裁剪在列表范围内
                        int rectHeight = fontHeight * 3 + 4;
                        // The wrap box is clipped to the list window: if it starts above the list
                        // its height shrinks and the clip starts at the list top, and if it runs
                        // past the bottom its height is cut there. Example: font 20 gives 64 px; a
                        // box starting 10 px above the list keeps 54 px clipped from the list top.
                        int rectTop = drawY + (itemHeight - rectHeight) / 2;
                        int clipTop;
                        if (rectTop < listY)
                        {
                            rectHeight -= listY - rectTop;
                            clipTop = listY;
                        }
                        else
                        {
                            int listBottom = listY + listH;
                            if (rectTop + rectHeight > listBottom)
                            {
                                clipTop = rectTop;
                                rectHeight = listBottom - rectTop;
                            }
                            else
                            {
                                clipTop = rectTop;
                            }
                        }
                        BasePaint.drawStrRect(infoDesc, descLeft, rectTop, descLeft, clipTop, descWidth, rectHeight, 2);
                    }
                }
            }
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
        else
        {
            // Shown when the reply contained no entries.
            String noInfoText = Localizer.getText(2923, "di_\u5f53\u524d\u65e0\u53ef\u67e5\u770b\u65e5\u5fd7", null);
            TipDialog.drawShadowText(noInfoText, panel[0] + (panel[2] - BasePaint.getStringWidth(noInfoText)) / 2,
                    panel[1] + 100, 13421772, 0, 0);
        }
        // The back button is highlighted while logClickState is 1.
        TipDialog.drawSelectableItem(logRect[0], logRect[1], logRect[4], logRect[2], 2547, logClickState == 1);
    }

    /*
     * 主界面
     */
    public static void drawMain()
    {
        // Draws the plots view unless PlantSteal owns the screen, then overlays the active
        // sub-view: the info banner, level and title rows with their boxes, each plot according to
        // its state, and the four bottom buttons.
        if (gameState != 3)
        {
            int fontHeight = DialogUi.fontHeight;
            long now = GameFlow.currentTimeMs();
            DialogUi.drawWindow(mainRect[0], mainRect[1], mainRect[2], mainRect[3], 12272);
            DialogUi.drawContentFrame(menuRect[0], menuRect[1], menuRect[2], menuRect[3]);
            short infoX = menuItemRect[0];
            short infoY = menuItemRect[1];
            short infoW = menuItemRect[2];
            short infoH = menuItemRect[3];
            TipDialog.drawFramedBox(5, infoX, infoY, infoW, infoH);
            BaseRes.getResWidth(12339, 0);
            BaseRes.getResHeight(12339, 0);
            int bannerX = infoX + 20;
            // The 80 px banner is vertically centered in the 110 px info area.
            int bannerY = infoY + (infoH - 80) / 2;
            TipDialog.drawFramedBox(25, bannerX - 2, bannerY - 2, 164, 84);
            BaseRes.drawPng(12339, bannerX, bannerY, 0);

            // 等级按钮
            short levelX = seedRect[0];
            short levelY = seedRect[1];
            short levelW = seedRect[2];
            short levelH = seedRect[3];
            long remain;
            int levelIcon;
            // While fertilizeEnd is ahead, the remaining time is drawn right of the level button
            // and the button uses the alternative icon.
            if (fertilizeEnd > 0L && (remain = fertilizeEnd - now) > 0L)
            {
                int digitHeight = TipDialog.getIconHeight(6);
                TipDialog.drawTimeHMS(remain / 1000L, 6, levelX + levelW + 10, (levelH - digitHeight) / 2 + levelY);
                levelIcon = 2618;
            }
            else
            {
                levelIcon = 2573;
            }
            TipDialog.drawSelectableItem(levelX, levelY, seedRect[4], levelW, levelIcon, menuChoice == 1);
            String levelLabel = Localizer.getText(223, "di_\u7b49\u7ea7", null);
            int levelLabelWidth = BasePaint.getStringWidth(levelLabel);
            // An 80 by 24 value box sits 10 px left of the button, with its label right-aligned 5
            // px before the box.
            int levelBoxX = levelX - 10 - 80;
            int levelBoxY = (levelH - 24) / 2 + levelY;
            TipDialog.drawShadowText(levelLabel, levelBoxX - 5 - levelLabelWidth, levelY + (levelH - fontHeight) / 2, 13408512, 0, 0);
            TipDialog.drawFramedBox(7, levelBoxX, levelBoxY, 80, 24);
            String levelText = playerLevelValue + Localizer.getText(1586, "di_\u7ea7", null);
            BasePaint.setColor(13421772);
            int levelTextX = levelBoxX + (80 - BasePaint.getStringWidth(levelText)) / 2;
            int boxTextOffset = (24 - fontHeight) / 2;
            BasePaint.drawString(levelText, levelTextX, levelBoxY + boxTextOffset, 0);

            // 官职按钮
            int titleButtonX = buyRect[0];
            short titleButtonY = buyRect[1];
            short titleButtonW = buyRect[2];
            short titleButtonH = buyRect[3];
            TipDialog.drawSelectableItem(titleButtonX, titleButtonY, buyRect[4], titleButtonW, 12288, menuChoice == 2);
            // The badge is centered on the button's top-right corner.
            if (hasCard)
            {
                int badgeWidth = BaseRes.getResWidth(10691, 0);
                int badgeHeight = BaseRes.getResHeight(10691, 0);
                BaseRes.drawPng(10691, titleButtonX + titleButtonW - badgeWidth / 2 - 1, titleButtonY - badgeHeight / 2 + 3, 0);
            }
            String titleLabel = Localizer.getText(2889, "di_\u90ce\u4e2d", null);
            int titleLabelWidth = BasePaint.getStringWidth(titleLabel);
            int titleBoxX = titleButtonX - 10 - 80;
            int titleBoxY = (titleButtonH - 24) / 2 + titleButtonY;
            TipDialog.drawShadowText(titleLabel, titleBoxX - 5 - titleLabelWidth, titleButtonY + (titleButtonH - fontHeight) / 2, 13408512, 0, 0);
            TipDialog.drawFramedBox(7, titleBoxX, titleBoxY, 80, 24);
            String title = ownerName;
            // With no title, a localized default is drawn instead.
            if (title == null || title.equals(""))
            {
                title = Localizer.getText(2890, "di_\u672a\u4efb\u547d", null);
            }
            BasePaint.setColor(13421772);
            int titleTextX = titleBoxX + (80 - BasePaint.getStringWidth(title)) / 2;
            int titleTextY = boxTextOffset + titleBoxY;
            BasePaint.drawString(title, titleTextX, titleTextY, 0);

            // 俸禄
            String salaryLabel = Localizer.getText(2891, "di_\u516d\u90e8\u4ff8\u7984", null);
            int salaryLabelWidth = BasePaint.getStringWidth(salaryLabel);
            // The salary box is placed 140 px right of the title button and shares its baseline.
            int salaryBoxX = titleButtonX + 140;
            TipDialog.drawShadowText(salaryLabel, salaryBoxX - 5 - salaryLabelWidth, titleTextY, 13408512, 0, 0);
            TipDialog.drawFramedBox(7, salaryBoxX, titleBoxY, 80, 24);
            String salaryText = ownerShares + Localizer.getText(2892, "di_\u4ff8\u7984_\u682a", null);
            BasePaint.setColor(13421772);
            BasePaint.drawString(salaryText, salaryBoxX + (80 - BasePaint.getStringWidth(salaryText)) / 2, titleTextY, 0);

            // 地块区域
            short fieldX = actionRect[0];
            short fieldY = actionRect[1];
            short fieldW = actionRect[2];
            short fieldH = actionRect[3];
            TipDialog.drawFramedBox(5, fieldX, fieldY, fieldW, fieldH);
            // Plots and the pick text are drawn only after initMainLayout has built plot rects.
            if (plotRectList != null && plotRectList.length > 0)
            {
                String pickText = Localizer.getText(2893, "re_\u4eca\u65e5\u5df2\u91c7\u6458\u4ed6\u4eba",
                        new String[][]{{"\u91c7\u6458\u6b21\u6570", pickedCount + "/" + ownerSharesTotal}});
                // The pick count line sits along the bottom edge of the plot area.
                int pickTop = fieldY + fieldH - fontHeight - 3;
                TipDialog.drawFramedBox(5, fieldX, pickTop - 3, fieldW, fontHeight + 6);
                TipDialog.drawShadowText(pickText, fieldX + (fieldW - BasePaint.getStringWidth(pickText)) / 2, pickTop, 13421772, 0, 0);
                int looseWidth = BaseRes.getResWidth(10160, 0);
                int looseHeight = BaseRes.getResHeight(10160, 0);
                int plotCount = plotRectList.length;
                for (int i = 0; i < plotCount; i++)
                {
                    short[] rect = plotRectList[i];
                    int plotX = rect[0];
                    int plotY = rect[1];
                    short plotW = rect[2];
                    short plotH = rect[3];
                    BaseRes.drawPng(12356, plotX, plotY, 0);
                    // A plot choice is stored as index plus 10, so subtracting 10 tells which plot
                    // to highlight.
                    int choice = menuChoice;
                    if (choice >= 10)
                    {
                        choice -= 10;
                        if (choice == i)
                        {
                            BaseRes.drawPng(12356, plotX, plotY, 0);
                        }
                    }
                    short unlockLevel = levelLimits[i];
                    // Locked plots show a lock icon and the unlock level in a small tag under the
                    // plot.
                    if (unlockLevel > playerLevelValue)
                    {
                        // 未解锁：显示解锁等级
                        BaseRes.drawPng(10519, plotX + 37, plotY + 7, 0);
                        plotX += 40;
                        int tagY = plotY + plotH - 8;
                        TipDialog.drawFramedBox(11, plotX, tagY, 20, 16);
                        int numberWidth = TipDialog.getNumberWidth(6, unlockLevel);
                        int numberHeight = TipDialog.getIconHeight(6);
                        TipDialog.drawNumber(6, unlockLevel, -1, plotX + (20 - numberWidth) / 2, tagY + (16 - numberHeight) / 2, true);
                    }
                    else if (plotUnlockTimes[i] > 0L)
                    {
                        // Planted plots draw the crop icon centered and raised by a quarter of its
                        // height, unless the icon lookup failed (-1).
                        short plantIcon = plotIcons[i];
                        if (plantIcon >= 0)
                        {
                            BaseRes.drawPng(plantIcon, (plotW - BaseRes.getResWidth(plantIcon, 0)) / 2 + plotX,
                                    plotY - BaseRes.getResHeight(plantIcon, 0) / 4, 0);
                        }
                        long matureTime = plotExpiry[i];
                        short health = plotTimes[i];
                        // Growing crops show health and remaining time; otherwise the crop is
                        // treated as ready and the yield pair is shown.
                        if (matureTime > 0L && matureTime - now > 0L)
                        {
                            // 生长中：健康值与倒计时
                            long remainMs = plotExpiry[i] - now;
                            // Health of 40 or below is drawn with number font 8, higher health
                            // with font 4.
                            int font;
                            if (health <= 40)
                            {
                                font = 8;
                            }
                            else
                            {
                                font = 4;
                            }
                            int numberWidth = TipDialog.getNumberWidth(font, health);
                            int boxHeight = TipDialog.getIconHeight(font) + 4;
                            int boxX = plotX + (plotW - 28) / 2;
                            int boxY = plotY + plotH - boxHeight + 4;
                            TipDialog.drawFramedBox(8, boxX, boxY, 28, boxHeight);
                            TipDialog.drawNumber(font, health, -1, boxX + (28 - numberWidth) / 2, boxY + (boxHeight - TipDialog.getIconHeight(font)) / 2, true);
                            long secs = remainMs / 1000L;
                            // Remaining time in seconds, centered under the health box.
                            TipDialog.drawTimeHMS(secs, 6, plotX + (plotW - TipDialog.getTimeWidth(secs, 6)) / 2, boxY + boxHeight);
                        }
                        else
                        {
                            // 已成熟：显示产量
                            short[] yield = plotStartTimes[i];
                            // The text is built only to measure width for centering; the numbers
                            // themselves are drawn with the digit fonts.
                            String yieldText = (int) yield[0] + "/" + (int) yield[1];
                            int numberX = plotX + (plotW - TipDialog.getDigitWidth(5) * yieldText.length()) / 2;
                            int numberY = plotY + plotH + 1;
                            // drawNumber and drawDigit return the width drawn, which is added to
                            // place the slash and then the second number.
                            int slashX = numberX + TipDialog.drawNumber(5, yield[0], -1, numberX, numberY, true);
                            int totalX = slashX + TipDialog.drawDigit(11, 5, slashX, numberY);
                            TipDialog.drawNumber(5, yield[1], 2, totalX, numberY, true);
                        }
                    }
                    else
                    {
                        // 空地：松土冷却
                        long looseTime = plotAllocTimes[i];
                        // An empty plot with a loosening end time still ahead shows the countdown
                        // and an overlay icon.
                        if (looseTime > 0L)
                        {
                            long looseRemain = looseTime - now;
                            if (looseRemain > 0L)
                            {
                                long secs = looseRemain / 1000L;
                                TipDialog.drawTimeHMS(secs, 8, (plotW - TipDialog.getTimeWidth(secs, 8)) / 2 + plotX, plotY + plotH + 1);
                                BaseRes.drawPng(10160, plotX + (plotW - looseWidth) / 2, (plotH - looseHeight) / 2 + plotY, 0);
                            }
                        }
                        // 新解锁地块闪烁提示
                        if (unlockFlashTimes != null)
                        {
                            long flashStart = unlockFlashTimes[i];
                            if (flashStart > 0L)
                            {
                                // Newly unlocked plots blink for 2000 ms, visible when the time
                                // modulo 400 exceeds 200; for example 650 ms gives 250, so the
                                // overlay is drawn, while at 2100 ms the start time is cleared.
                                long elapsed = BaseUtil.getCurTime() - flashStart;
                                if (elapsed > 2000L)
                                {
                                    unlockFlashTimes[i] = 0L;
                                }
                                else if (elapsed % 400L > 200L)
                                {
                                    BaseRes.drawPng(12356, plotX, plotY, 0);
                                    plotX += 37;
                                    plotY += 7;
                                    BaseRes.drawPng(10519, plotX, plotY, 0);
                                }
                            }
                        }
                    }
                }
            }
            TipDialog.drawSelectableItem(toolRect[0], toolRect[1], toolRect[4], toolRect[2], 3671, menuChoice == 3);
            TipDialog.drawSelectableItem(waterRect[0], waterRect[1], waterRect[4], waterRect[2], 12295, menuChoice == 4);
            TipDialog.drawSelectableItem(harvestRect[0], harvestRect[1], harvestRect[4], harvestRect[2], 12296, menuChoice == 5);
            TipDialog.drawSelectableItem(fertRect[0], fertRect[1], fertRect[4], fertRect[2], 2547, menuChoice == 6);
        }
        // The sub-view is drawn after the main view so it sits on top; in state 3 only PlantSteal
        // draws.
        byte state = gameState;
        if (state == 1)
        {
            drawPlantSelect();
        }
        else if (state == 2)
        {
            drawHealthPanel();
        }
        else if (state == 3)
        {
            PlantSteal.update();
        }
        else if (state == 4)
        {
            drawLogState();
        }
        else if (state == 5)
        {
            drawBlankPanel();
        }
        else if (state == 6)
        {
            OfficerPanel.drawLevelUpScreen();
        }
        else if (state == 7)
        {
            OfficerPanel.drawAppoint();
        }
        else if (state == 8)
        {
            OfficerPanel.drawPage();
        }
    }

    /**
     * Used while a harvest reply is awaited; only the notice tip is visible.
     */
    public static void drawBlankPanel()
    {
        TipDialog.drawTip();
    }

    /*
     * 选择种植植物
     */
    public static void drawPlantSelect()
    {
        // Draws the seed picker: a hint strip above the list, then one row per seed with icon,
        // name, sell price, yield, seed price or task label, owned count and a level tag when
        // locked, then the back button and any open tip.
        GameFlow.currentTimeMs();
        short[] dialogRect = panelRect;
        short[] listRect = plantListRect;
        DialogUi.drawDialogPanel((short) 12279);
        int fontH = DialogUi.fontHeight;
        String seedText = Localizer.getText(2897, "di_\u9009\u62e9\u79cd\u690d\u690d\u7269\u63d0\u793a", null);
        short width = dialogRect[2];
        // The hint strip fills the space between the content top and the list top, 36 px by
        // initPlantList's layout.
        int height = listRect[1] - dialogRect[4];
        short x = dialogRect[0];
        short y = dialogRect[4];
        TipDialog.drawFramedBox(5, x, y, width, height);
        TipDialog.drawShadowText(seedText, x + 20, y + (height - fontH) / 2, 15790320, 0, 0);
        String salaryPrefix = Localizer.getText(2891, "di_\u516d\u90e8\u4ff8\u7984", null);
        String salaryUnit = Localizer.getText(2892, "di_\u4ff8\u7984_\u682a", null);
        String sellLabel = Localizer.getText(2991, "di_\u552e\u51fa\u5355\u4ef7", null);
        String yieldLabel = Localizer.getText(2899, "di_\u690d\u7269\u4ea7\u91cf", null);
        String seedLabel = Localizer.getText(2900, "di_\u79cd\u5b50", null);
        String questLabel = Localizer.getText(2901, "di_\u4efb\u52a1\u4ea7\u51fa", null);
        String ownedLabel = Localizer.getText(2902, "di_\u5df2\u6709", null);
        String unlockLabel = Localizer.getText(2903, "di_\u7ea7\u89e3\u9501", null);
        int priceWidth = BasePaint.getStringWidth(sellLabel);
        int typeWidth = BasePaint.getStringWidth(yieldLabel);

        int scrollCount = ScrollList.getItemCount(plantListKey);
        if (plantIds != null && scrollCount > 0)
        {
            // 边界
            short[] bounds = ScrollList.getItemBounds(plantListKey);
            short listX = bounds[0];
            short listY = bounds[1];
            short listW = bounds[2];
            short listH = bounds[3];
            short listOffset = bounds[4];
            int[] oldClip = BasePaint.getClip();
            // Without a scroll bar the clip is widened by 20 px.
            int scrollGap = ScrollList.drawScrollBar(plantListKey, listX + listW, listY, listH) ? 0 : 20;
            int itemWidth = listW - 2;
            BasePaint.setClip(listX, listY, listW + scrollGap, listH);
            int itemHeight = bounds[5] / ScrollList.getItemCount(plantListKey) - 2;
            int count = plantIds.length;
            for (int i = 0; i < scrollCount && i < count; i++)
            {
                int dy = ScrollList.getItemOffset(plantListKey, i) - listOffset;
                if (dy < listH && dy + itemHeight > 0)
                {
                    int drawY = dy + listY;
                    TipDialog.drawFramedBox(5, listX, drawY, itemWidth, itemHeight);
                    // The pressed row is stored as row plus 10 and gets an extra frame.
                    if (selectedPlot == i + 10)
                    {
                        TipDialog.drawFramedBox(5, listX, drawY, itemWidth, itemHeight);
                    }

                    // 绘制图标与文本
                    short res = plantIconIds[i];
                    int iconWidth = BaseRes.getResWidth(res, 0);
                    int iconHeight = BaseRes.getResHeight(res, 0);
                    int iconBoxX = listX + 4;
                    int iconBoxY = drawY + (itemHeight - 56) / 2;
                    TipDialog.drawFramedBox(31, iconBoxX, iconBoxY, 56, 56);
                    BaseRes.drawPng(res, (56 - iconWidth) / 2 + iconBoxX, iconBoxY + (56 - iconHeight) / 2, 0);

                    String infoName = plantLabels[i];
                    int infoSell = plantAmounts[i];
                    int infoYield = plantCosts[i];
                    int infoSeedPrice = plantExp[i];
                    short infoOwned = plantStatus[i];
                    byte infoFromQuest = plantKnown[i];

                    int textLeft = iconBoxX + 56 + 3;
                    // Two text lines are centered against the icon's height.
                    int textTop = iconBoxY + (iconHeight - fontH * 2 - 3) / 2;
                    int ownedColor = 16777215;
                    BasePaint.setColor(16777215);
                    BasePaint.drawString(infoName, textLeft, textTop, 0);
                    int priceLeft = textLeft + 84;
                    BasePaint.setColor(13408512);
                    BasePaint.drawString(sellLabel, priceLeft, textTop, 0);
                    BasePaint.setColor(16777215);
                    String priceStr = salaryPrefix + infoSell + salaryUnit;
                    int priceValueLeft = priceLeft + priceWidth + 3;
                    BasePaint.drawString(priceStr, priceValueLeft, textTop, 0);
                    int yieldLeft = textLeft + 235;
                    BasePaint.setColor(13408512);
                    BasePaint.drawString(yieldLabel, yieldLeft, textTop, 0);
                    BasePaint.setColor(16777215);
                    String yieldStr = "" + infoYield;
                    int yieldValueLeft = yieldLeft + typeWidth + 3;
                    BasePaint.drawString(yieldStr, yieldValueLeft, textTop, 0);

                    int secondTop = textTop + fontH + 3;
                    BasePaint.setColor(13408512);
                    BasePaint.drawString(seedLabel, priceLeft, secondTop, 0);
                    // Rows with plantKnown set show the task label in place of a seed price.
                    if (infoFromQuest == 0)
                    {
                        BasePaint.setColor(16777215);
                        BasePaint.drawString(salaryPrefix + infoSeedPrice + salaryUnit, priceValueLeft, secondTop, 0);
                    }
                    else
                    {
                        BasePaint.setColor(16776960);
                        BasePaint.drawString(questLabel, priceValueLeft, secondTop, 0);
                    }
                    BasePaint.setColor(13408512);
                    BasePaint.drawString(ownedLabel, yieldLeft, secondTop, 0);
                    // A positive owned count is drawn in a different color.
                    if (infoOwned > 0)
                    {
                        ownedColor = 65280;
                    }
                    BasePaint.setColor(ownedColor);
                    BasePaint.drawString("" + (int) infoOwned, yieldValueLeft, secondTop, 0);

                    // 未达解锁等级
                    short needLevel = plantLevels[i];
                    // Seeds above the player's level get a level tag over the second line,
                    // matching the refusal in updatePlantSelect.
                    if (needLevel > playerLevel)
                    {
                        String redText = (int) needLevel + unlockLabel;
                        TipDialog.drawFramedBox(22, textLeft, secondTop, BasePaint.getStringWidth(redText) + 8, fontH + 4);
                        BasePaint.setColor(16711680);
                        textLeft += 4;
                        secondTop += 2;
                        BasePaint.drawString(redText, textLeft, secondTop, 0);
                    }
                }
            }
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }

        // 绘制按钮
        TipDialog.drawSelectableItem(plantPanelRect[0], plantPanelRect[1], plantPanelRect[4], plantPanelRect[2], 2547, selectedPlot == 1);
        // States 1 and 2 are the buy and plant confirmations and 3 the wait for the reply; each
        // only draws the tip.
        int stateVal = plantDialogState;
        if (stateVal == 1)
        {
            TipDialog.drawTip();
        }
        else if (stateVal == 2)
        {
            TipDialog.drawTip();
        }
        else if (stateVal == 3)
        {
            TipDialog.drawTip();
        }
    }

    /**
     * Drawn during phase 1 while the first farm data loads.
     */
    public static void drawIdle()
    {
        TipDialog.drawTip();
    }

    /**
     * State 0 is the fertilize payment list and state 1 the wait for the reply.
     */
    public static void drawWait()
    {
        if (fertilizeState == 0)
        {
            TipDialog.drawTip();
        }
        else if (fertilizeState == 1)
        {
            TipDialog.drawTip();
        }
    }

    /*
     * 养护中心
     */
    public static void drawHealthPanel()
    {
        // Draws the health panel for one plot: plant info, the growth progress bar with remaining
        // time, the health bar out of 100, then either water, fertilize and uproot with their
        // cooldowns and count, or the harvest button, followed by cancel and any sub-flow overlay.
        long now = GameFlow.currentTimeMs();
        int fontHeight = DialogUi.fontHeight;
        DialogUi.drawDialogPanel((short) 12280);
        short x = healthBaseRect[0];
        short y = healthBaseRect[1];
        short width = healthBaseRect[2];
        short height = healthBaseRect[3];
        TipDialog.drawFramedBox(5, x, y, width, height);

        // 植物
        int resId = healthPlantId;
        int seedWidth = BaseRes.getResWidth(resId, 0);
        int seedHeight = BaseRes.getResHeight(resId, 0);
        int seedLeft = x + 10;
        int seedTop = (height - seedHeight) / 2 + y;
        TipDialog.drawFramedBox(31, seedLeft - 4, seedTop - 4, seedWidth + 8, seedHeight + 8);
        BaseRes.drawPng(resId, seedLeft, seedTop, 0);
        String name0 = Localizer.getText(2891, "di_\u516d\u90e8\u4ff8\u7984", null);
        String name1 = Localizer.getText(2892, "di_\u4ff8\u7984_\u682a", null);
        String name2 = Localizer.getText(2898, "di_\u5355\u4ef7", null);
        String name3 = Localizer.getText(2899, "di_\u690d\u7269\u4ea7\u91cf", null);
        String name4 = Localizer.getText(2908, "di_\u6536\u83b7\u671f", null);
        String name5 = Localizer.getText(2909, "di_\u5065\u5eb7\u503c", null);
        String name6 = healthPlantName;
        int count = healthPlantCount;
        int health = healthPlantLevel;
        int nx = seedLeft + seedWidth + 10;
        int ny = seedTop + (seedHeight - fontHeight * 2 - 3) / 2;
        BasePaint.setColor(16777215);
        BasePaint.drawString(name6, nx, ny, 0);
        int secondY = ny + fontHeight + 3;
        BasePaint.setColor(13408512);
        BasePaint.drawString(name2, nx, secondY, 0);
        BasePaint.setColor(16777215);
        // The unit price is drawn as prefix, healthPlantCount, then unit.
        BasePaint.drawString(name0 + count + name1, BasePaint.getStringWidth(name2) + nx + 3, secondY, 0);
        int yieldX = nx + 160;
        BasePaint.setColor(13408512);
        BasePaint.drawString(name3, yieldX, secondY, 0);
        BasePaint.setColor(16777215);
        BasePaint.drawString("" + health, yieldX + BasePaint.getStringWidth(name3) + 3, secondY, 0);

        // 收获期
        long healthCountdown = healthMaxValue / 1000; // 最大时长
        // Progress is the elapsed share of the grow time; for example a total of 3600000 ms and
        // 900 s left gives (3600 - 900) * 100 / 3600 = 75. Once the end time passes, progress is
        // 100 and the remaining time is 0.
        long waterMax = (waterEnd - now) / 1000L;
        int waterProgress;
        if (waterMax > 0L)
        {
            waterProgress = (int) ((healthCountdown - waterMax) * 100L / healthCountdown);
        }
        else
        {
            waterMax = 0L;
            waterProgress = 100;
        }
        int elephant = BasePaint.getStringWidth(name4);
        int areaWidth = width - 180;
        int harvestLabelWidth = elephant + 2;
        int harvestX = x + (areaWidth - harvestLabelWidth) / 2;
        int harvestY = y + 100;
        int halfFont = fontHeight / 2;
        TipDialog.drawShadowText(name4, harvestX, harvestY - halfFont, 13408512, 0, 0);
        int barX = harvestX + harvestLabelWidth;
        TipDialog.drawSegmentedBar(barX, harvestY, 180, waterProgress, 3);
        int digitWidth = TipDialog.getDigitWidth(6);
        int digitHeight = TipDialog.getIconHeight(6);
        // The remaining seconds are split into hours, minutes and seconds for an H:MM:SS readout.
        long hours = waterMax / 3600L;
        int hour = (int) hours;
        int rest = (int) (waterMax % 3600L);
        int min = rest / 60;
        int sec = rest % 60;
        // Hours are padded to at least two digits; charCount adds six for the two colons and the
        // minute and second pairs, so 1 hour gives 8 characters centered in the 180 px bar.
        int hourDigits = ("" + hours).length();
        int charCount;
        if (hourDigits < 2)
        {
            charCount = 2;
        }
        else
        {
            charCount = hourDigits;
        }
        charCount += 6;
        int timeX = barX + (180 - digitWidth * charCount) / 2;
        int timeY = harvestY - digitHeight - 2;
        int colonX = timeX + TipDialog.drawNumber(6, hour, hourDigits < 2 ? 2 : -1, timeX, timeY, true);
        int colonY = timeY - 1;
        int minuteX = colonX + TipDialog.drawDigit(16, 6, colonX, colonY);
        int secondColonX = minuteX + TipDialog.drawNumber(6, min, 2, minuteX, timeY, true);
        TipDialog.drawNumber(6, sec, 2, secondColonX + TipDialog.drawDigit(16, 6, secondColonX, colonY), timeY, true);

        // 健康值
        int healthLabelWidth = BasePaint.getStringWidth(name5) + 2;
        int healthX = x + (areaWidth - healthLabelWidth) / 2;
        int healthY = y + 150;
        TipDialog.drawShadowText(name5, healthX, healthY - halfFont, 13408512, 0, 0);
        int healthBarX = healthX + healthLabelWidth;
        // The health bar takes healthProtect directly as a percentage, with the value drawn above
        // it as health/100.
        TipDialog.drawSegmentedBar(healthBarX, healthY, 180, healthProtect * 100 / 100, 1);
        int smallHeight = TipDialog.getIconHeight(5);
        int valueX = healthBarX + (180 - (TipDialog.getNumberWidth(5, healthProtect) + TipDialog.getDigitWidth(5)
                + TipDialog.getNumberWidth(5, 100))) / 2;
        int valueY = healthY - smallHeight - 2;
        int slashX = valueX + TipDialog.drawNumber(5, healthProtect, -1, valueX, valueY, true);
        TipDialog.drawNumber(5, 100, -1, slashX + TipDialog.drawDigit(11, 5, slashX, valueY), valueY, true);

        // The growing-state buttons are drawn only while time remains, matching the hit tests in
        // updateHealth.
        if (waterMax > 0L)
        {
            int timeHeight = TipDialog.getIconHeight(6);

            // 浇水
            short waterX = healthPanelBase[0];
            short waterY = healthPanelBase[1];
            short waterW = healthPanelBase[2];
            TipDialog.drawSelectableItem(waterX, waterY, healthPanelBase[4], waterW, 12297, healthChoice == 1);
            // The watering cooldown is drawn above the water button only while time remains.
            long waterSecs = (waterCooldownEnd - now) / 1000L;
            if (waterSecs > 0L)
            {
                int timeWidth = TipDialog.getTimeWidth(waterSecs, 6);
                int cooldownY = waterY - timeHeight - 3;
                TipDialog.drawFramedBox(2, waterX, cooldownY - 2, waterW, timeHeight + 4);
                TipDialog.drawTimeHMS(waterSecs, 6, waterX + (waterW - timeWidth) / 2, cooldownY);
            }

            // 施肥
            short fertX = healthItemRect[0];
            short fertY = healthItemRect[1];
            short fertW = healthItemRect[2];
            TipDialog.drawSelectableItem(fertX, fertY, healthItemRect[4], fertW, 12299, healthChoice == 3);
            int slashWidth = TipDialog.getDigitWidth(4);
            int countHeight = TipDialog.getIconHeight(4);
            // The count above the fertilize button is drawn as used/QuestData.stage.
            int used = fertilizedCount;
            int maxCount = QuestData.stage;
            int countX = (fertW - (TipDialog.getNumberWidth(4, used) + slashWidth + TipDialog.getNumberWidth(4, maxCount))) / 2 + fertX;
            int countY = fertY - countHeight - 3;
            TipDialog.drawFramedBox(2, fertX, countY - 2, fertW, countHeight + 4);
            int countSlashX = countX + TipDialog.drawNumber(4, used, -1, countX, countY, true);
            TipDialog.drawNumber(4, maxCount, -1, countSlashX + TipDialog.drawDigit(11, 4, countSlashX, countY), countY, true);
            long fertSecs = (fertilizeCooldown - now) / 1000L; // 施肥冷却
            // The fertilize cooldown is stacked above the count box.
            if (fertSecs > 0L)
            {
                int timeWidth = TipDialog.getTimeWidth(fertSecs, 6);
                int cooldownY = countY - timeHeight - 5;
                TipDialog.drawFramedBox(2, fertX, cooldownY - 2, fertW, timeHeight + 4);
                TipDialog.drawTimeHMS(fertSecs, 6, fertX + (fertW - timeWidth) / 2, cooldownY);
            }

            // 铲除
            short uprootX = healthDetailRect[0];
            short uprootY = healthDetailRect[1];
            short uprootW = healthDetailRect[2];
            TipDialog.drawSelectableItem(uprootX, uprootY, healthDetailRect[4], uprootW, 12476, healthChoice == 2);
        }
        else
        {
            // The harvest button occupies the water button's position once the crop is ready.
            TipDialog.drawSelectableItem(healthSingleRect[0], healthSingleRect[1], healthSingleRect[4], healthSingleRect[2], 12296, healthChoice == 5);
        }
        TipDialog.drawSelectableItem(healthCancelRect[0], healthCancelRect[1], healthCancelRect[4], healthCancelRect[2], 2547, healthChoice == 4);

        // Sub-flow overlays are drawn last so they cover the panel.
        if (healthPhase == 1)
        {
            drawPlantPanel();
        }
        else if (healthPhase == 2)
        {
            drawBlankPanel();
        }
        else if (healthPhase == 3)
        {
            drawWait();
        }
        else if (healthPhase == 4)
        {
            drawUprootState();
        }
    }

    /**
     * Entry point: sends the farm info request behind a notice, then phase 1 waits for the reply.
     */
    public static void initMainMenu()
    {
        showLoading();
        phase = 1;
    }

    /**
     * Opens the log view: a notice that cannot be closed and a log request; updateLogState builds
     * the list once the reply arrives.
     */
    public static void startNetworkRequest()
    {
        TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
        TipDialog.setCanClose(false);
        TipDialog.setVisible(false);
        FarmProtocol.requestPlantLog();
        logState = 0;
    }

    /**
     * Builds every main-screen rect from the dialog layout, reloads farm data and places the
     * plots. It needs data to be present, because the plot count comes from the reloaded arrays.
     */
    public static void initMainLayout()
    {
        gameState = 0;
        short[] frame = DialogUi.computeDialogLayout();
        mainRect = frame;
        menuChoice = -1;

        // 菜单区域
        short[] menu = new short[4];
        // The menu area is inset 25 px horizontally and sits 10 px under the title bar, leaving 80
        // px at the bottom for the button row.
        menu[0] = (short) (frame[0] + 25);
        int titleHeight = DialogUi.contentY;
        menu[1] = (short) (frame[1] + titleHeight + 10);
        menu[2] = (short) (mainRect[2] - 50);
        menu[3] = (short) (mainRect[3] - titleHeight - 80);
        menuRect = menu;
        int infoX = menu[0] + 10;
        int infoY = menu[1] + 10;
        int infoW = menu[2] - 20;
        // The info area is 110 px high at the top of the menu; the plot area fills what remains
        // below it.
        menuItemRect = new short[]{(short) infoX, (short) infoY, (short) infoW, (short) 110};
        int fieldY = infoY + 110 + 2;
        actionRect = new short[]{menuItemRect[0], (short) fieldY, menuItemRect[2], (short) (menu[3] - 110 - 20)};

        // 等级按钮
        int siw = TipDialog.getItemWidth(18);
        int sih = TipDialog.getItemHeight(18);
        // Level button 320 px into the info area; the title button shares its x and ends 95 px
        // below the info top.
        seedRect = new short[]{(short) (infoX + 320), (short) (infoY + 15), (short) siw, (short) sih, (short) 18};

        // 官职按钮
        int bww = TipDialog.getItemWidth(18);
        int bwh = TipDialog.getItemHeight(18);
        buyRect = new short[]{seedRect[0], (short) (infoY + (95 - bwh)), (short) bww, (short) bwh, seedRect[4]};

        int btnWidth1 = TipDialog.getItemWidth(40);
        int btnHeight1 = TipDialog.getItemHeight(40);
        // Four buttons in a row 12 px below the menu: two measured from the left edge at 10 and
        // 185 px, and two mirrored from the right edge.
        toolRect = new short[]{(short) (menuRect[0] + 10), (short) (menuRect[1] + menuRect[3] + 12), (short) btnWidth1,
                (short) btnHeight1, (short) 40};

        int btnWidth2 = TipDialog.getItemWidth(41);
        int btnHeight2 = TipDialog.getItemHeight(41);
        waterRect = new short[]{(short) (menuRect[0] + 185), (short) (menuRect[1] + menuRect[3] + 12), (short) btnWidth2,
                (short) btnHeight2, (short) 41};

        int btnWidth3 = TipDialog.getItemWidth(40);
        int btnHeight3 = TipDialog.getItemHeight(40);
        fertRect = new short[]{(short) (menuRect[0] + menuRect[2] - btnWidth3 - 10), (short) (menuRect[1] + menuRect[3] + 12),
                (short) btnWidth3, (short) btnHeight3, (short) 40};

        int btnWidth4 = TipDialog.getItemWidth(41);
        int btnHeight4 = TipDialog.getItemHeight(41);
        harvestRect = new short[]{(short) (menuRect[0] + menuRect[2] - btnWidth4 - 185), (short) (menuRect[1] + menuRect[3] + 12),
                (short) btnWidth4, (short) btnHeight4, (short) 41};

        // Zeroing the timer makes the next update() restart the sync clock.
        healthTimer = 0L;
        reloadFromData();

        // 地块按菱形排列
        int count = plotUnlockTimes.length;
        // Plots are placed in a zigzag. Plot 0 is at (0, 40) and plot 1 at (80, 0). Each later
        // group of three starts 160 px further right, and within a group every column moves 80 px
        // right and 40 px up. Requires at least two plots.
        plotRectList = new short[count][];
        int[] baseX = new int[count];
        int[] baseY = new int[count];
        baseX[0] = 0;
        baseX[1] = 80;
        baseY[0] = 40;
        baseY[1] = 0;
        // Examples: plot 2 goes to (80, 80), plot 3 to (160, 40), plot 4 to (240, 0), and plot 5
        // starts the next group at (240, 80).
        for (int n = 2; n < count; n++)
        {
            int k = n - 2;
            int rowX = (k / 3 * 2 + 1) * 80;
            int col = k % 3;
            baseX[n] = rowX + 80 * col;
            baseY[n] = 80 - col * 40;
        }
        // The zigzag is offset horizontally by half of the info width minus 580 px, and pushed 25
        // px below the plot area top.
        infoW -= 580;
        int ox = infoX + infoW / 2;
        fieldY += 25;
        for (int i = 0; i < count; i++)
        {
            int pX = baseX[i] + ox;
            int pY = baseY[i] + fieldY;
            // Every plot gets a 100 by 50 hit and draw rect at its offset position.
            plotRectList[i] = new short[]{(short) pX, (short) pY, (short) 100, (short) 50};
        }
    }

    /**
     * Shows a blocking notice and asks FarmProtocol for farm info; updateDataLoadState watches for
     * the reply.
     */
    public static void showLoading()
    {
        TipDialog.showNotice(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
        TipDialog.setCanClose(false);
        TipDialog.setVisible(false);
        FarmProtocol.requestInfo();
    }

    /**
     * Copies QuestData's player and per-plot values into this class. The arrays are assigned, not
     * copied, and the plot icon list is rebuilt from the planted ids.
     */
    public static void reloadFromData()
    {
        playerLevelValue = QuestData.type;
        fertilizeEnd = QuestData.endTime;
        ownerName = QuestData.title;
        ownerShares = QuestData.startTime;
        // 采摘次数
        pickedCount = QuestData.level;
        ownerSharesTotal = QuestData.mode;
        // 解锁等级
        levelLimits = QuestData.slotIds;
        plotUnlockTimes = QuestData.slotStates;
        plotFlags = QuestData.slotTimes;
        plotExpiry = QuestData.slotEnds;
        plotTimes = QuestData.slotCounts;
        plotStartTimes = QuestData.slotRewards;
        plotHarvestTimes = QuestData.slotStarts;
        plotAllocTimes = QuestData.slotExpires;
        plotFertilizeCounts = QuestData.slotFlags;
        plotFertilizeTimes = QuestData.slotLimits;
        plotUprootYields = QuestData.slotExtras;
        // 地块植物图标
        int len = plotUnlockTimes.length;
        // Each plot's planted id is looked up in ItemTable2; an empty plot or unknown id gets -1,
        // which drawMain skips.
        plotIcons = new short[len];
        for (int i = 0; i < len; i++)
        {
            int idx = BaseMath.isContains(plotUnlockTimes[i], ItemTable2.itemIds);
            if (idx >= 0)
            {
                plotIcons[i] = ItemTable2.itemIcons[idx];
            }
            else
            {
                plotIcons[i] = -1;
            }
        }
        // hasCard decides whether the title button gets its badge.
        hasCard = TaskTable.canStart(ItemTable.typeTwo);
    }

    /**
     * Top-level step: phase 1 waits for farm data and builds the layout on success, phase 2 runs
     * the main state machine. It returns 0 to leave the farm and -1 to stay.
     */
    public static int updateMainMenu()
    {
        if (phase == 1)
        {
            int state = updateDataLoadState();
            // 10 means the info reply succeeded; the layout is built only now, because it needs
            // the plot count.
            if (state == 10)
            {
                initMainLayout();
                phase = 2;
            }
            else if (state == 0)
            {
                return 0;
            }
        }
        else if (phase == 2)
        {
            int state = updateMain();
            if (state == 0)
            {
                return 0;
            }
            // A result of 1 from updateMain resumes the scene.
            if (state == 1)
            {
                GameFlow.resumeScene();
            }
        }
        return -1;
    }

    /**
     * Uproot flow: returns 0 when the confirmation is cancelled or the notice closes, 1 once the
     * reply arrives, and -1 while waiting.
     */
    public static int updateUproot()
    {
        if (uprootState == 0)
        {
            int r = TipDialog.pollAction();
            if (r == 0)
            {
                TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                // Action type 3 with item 0 and pay value 1 is sent for the chosen plot.
                FarmProtocol.requestPlantAction(uprootPlot, 3, 0, 1);
                uprootState = 1;
            }
            else if (r == 1)
            {
                return 0;
            }
        }
        else if (uprootState == 1)
        {
            // Any action from the notice ends the wait without a result.
            if (TipDialog.pollAction() >= 0)
            {
                return 0;
            }
            // A positive plantActionTime is treated as the reply; its message is shown whether the
            // uproot succeeded or not.
            if (FarmProtocol.plantActionTime > 0L)
            {
                TipDialog.showScrollingText(FarmProtocol.plantActionMessage, 1);
                return 1;
            }
        }
        return -1;
    }

    /**
     * Item list flow for restoring health: pick an item, confirm use or purchase, send the
     * request, and return 0 on the back button or a successful reply.
     */
    public static int updateHealthItems()
    {
        if (choiceState == 0)
        {
            if (DialogUi.checkNewsReturn() == 0)
            {
                return 0;
            }
            if (TipDialog.isActive())
            {
                TipDialog.pollAction();
                return -1;
            }
            int event = TipDialog.update();
            if (event == 0)
            {
                if (BaseInput.isPointerAction(1, itemBackRect[0], itemBackRect[1], itemBackRect[2], itemBackRect[3]))
                {
                    TipDialog.beginPress(itemBackRect[0], itemBackRect[1], itemBackRect[2], itemBackRect[3]);
                    itemChoice = 1;
                }
                else
                {
                    itemChoice = -1;
                }
                if (ScrollList.getItemCount(healthListKey) > 0)
                {
                    // processInput returns -100 minus the row for a tapped row; for example -103
                    // means row 3, stored as 13.
                    int pressed = ScrollList.processInput(healthListKey, 2);
                    if (pressed <= -100)
                    {
                        itemChoice = -pressed - 100 + 10;
                    }
                }
            }
            else if (event == 2)
            {
                int choice = itemChoice;
                if (choice == 1)
                {
                    return 0;
                }
                if (choice >= 10)
                {
                    int index = choice - 10;
                    String action = Localizer.getText(2910, "di_\u6d47\u6c34", null);
                    // A held item goes to the plain use confirmation with payMode 0; otherwise the
                    // confirmation depends on the price type.
                    if (plantCounts[index] > 0)
                    {
                        // 已有道具，直接使用
                        TipDialog.showConfirm(Localizer.getText(2913, "re_\u4f7f\u7528\u690d\u7269\u9053\u5177\u63d0\u793a",
                                new String[][]{{"\u9053\u5177", "" + plantNames[index]}}), 0);
                        TipDialog.setVisible(false);
                        choiceState = 1;
                        chosenItemId = seedPlantIds[index];
                        payMode = 0;
                    }
                    else
                    {
                        String name = plantNames[index];
                        byte priceType = plantTypes[index];
                        int price = plantYields[index];
                        int goldPrice = plantGold[index];
                        short amount = plantHealthVal[index];
                        // Price type 1 gets a yes/no confirmation; type 2 gets a three-option list
                        // of two currencies and back. Any other type opens no dialog yet still
                        // sets choiceState 1, with payMode left from the previous choice.
                        if (priceType == 1)
                        {
                            String text = Localizer.getText(2914,
                                    "re_\u4ff8\u7984\u8d2d\u4e70\u5e76\u4f7f\u7528\u690d\u7269\u9053\u5177\u63d0\u793a",
                                    new String[][]{{"\u4ff8\u7984", "" + price},
                                    {"\u9053\u5177\u4e2a\u6570", "" + (int) amount}, {"\u9053\u5177", "" + name},
                                    {"\u9053\u5177\u884c\u4e3a", "" + action}});
                            payMode = 1;
                            TipDialog.showConfirm(text, 0);
                        }
                        else if (priceType == 2)
                        {
                            String text = Localizer.getText(2915,
                                    "re_\u7389\u77f3\u8d2d\u4e70\u5e76\u4f7f\u7528\u690d\u7269\u9053\u5177\u63d0\u793a",
                                    new String[][]{{"\u7389\u77f3", "" + price}, {"\u9ec4\u91d1", "" + goldPrice},
                                    {"\u9053\u5177\u4e2a\u6570", "" + (int) amount}, {"\u9053\u5177", "" + name},
                                    {"\u9053\u5177\u884c\u4e3a", "" + action}});
                            payMode = 2;
                            TipDialog.showList(text, new String[]{"addHealth_useYushi", "addHealth_useGold", "addHealth_return"},
                                    new short[]{12400, 12401, 2547},
                                    new String[]{"\u4f7f\u7528\u7389\u77f3", "\u4f7f\u7528\u9ec4\u91d1", "\u8fd4\u56de"},
                                    0);
                        }
                        TipDialog.setVisible(false);
                        choiceState = 1;
                        chosenItemId = seedPlantIds[index];
                    }
                }
                selectedPlot = -1;
            }
        }
        else if (choiceState == 1)
        {
            int r = TipDialog.pollAction();
            // payWith starts at 3. In payMode 2, option 1 is not matched below, so it keeps 3:
            // option 0 pays with 2, option 1 with 3, and option 2 goes back. The fertilize list
            // uses the same mapping.
            int payWith = 3;
            if (payMode == 0)
            {
                if (r == 0)
                {
                    payWith = 0;
                }
                else
                {
                    if (r == 1)
                    {
                        choiceState = 0;
                    }
                    payWith = -1;
                }
            }
            else if (payMode == 1)
            {
                if (r == 0)
                {
                    payWith = 1;
                }
                else
                {
                    if (r == 1)
                    {
                        choiceState = 0;
                    }
                    payWith = -1;
                }
            }
            else if (payMode == 2)
            {
                // In payMode 2, option 2 returns to browsing; any value other than 0, 1 or 2 keeps
                // the list open.
                if (r == 0)
                {
                    payWith = 2;
                }
                else if (r != 1)
                {
                    if (r == 2)
                    {
                        choiceState = 0;
                    }
                    payWith = -1;
                }
            }
            else
            {
                payWith = -1;
            }
            // Only a chosen payment sends the request; a negative value means the dialog is still
            // open or was cancelled.
            if (payWith >= 0)
            {
                TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                // Action type 0 carries the chosen item id and payment value for the plot the list
                // was opened for.
                FarmProtocol.requestPlantAction(healthItemPlot, 0, chosenItemId, payWith);
                choiceState = 2;
            }
        }
        else if (choiceState == 2)
        {
            // Closing the notice returns to browsing without waiting for the reply.
            if (TipDialog.pollAction() == 0)
            {
                choiceState = 0;
            }
            else if (FarmProtocol.plantActionTime > 0L)
            {
                // A reply with result 0 closes the list so the health panel refreshes; any other
                // result shows the message and stays in the list.
                if (FarmProtocol.plantActionResult == 0)
                {
                    TipDialog.showScrollingText(FarmProtocol.plantActionMessage, 1);
                    return 0;
                }
                TipDialog.showScrollingText(FarmProtocol.plantActionMessage, 1);
                choiceState = 0;
            }
        }
        return -1;
    }

    /**
     * Log view flow: state 0 waits for the log reply, state 1 runs the list until back or return.
     */
    public static int updateLogState()
    {
        if (logState == 0)
        {
            if (TipDialog.pollAction() == 0)
            {
                return 0;
            }
            // The reply arrays are handed to initLogPanel by reference, and the list becomes
            // interactive.
            if (FarmProtocol.plantLogTime > 0L)
            {
                initLogPanel(FarmProtocol.plantLogTypes, FarmProtocol.plantLogNames, FarmProtocol.plantLogDescs, FarmProtocol.plantLogTimes);
                logState = 1;
            }
            return -1;
        }
        if (logState == 1 && updateLogList() == 0)
        {
            return 0;
        }
        return -1;
    }

    /**
     * Log list input: only the back button acts, and taps on rows just scroll.
     */
    public static int updateLogList()
    {
        if (DialogUi.checkNewsReturn() == 0)
        {
            return 0;
        }
        if (TipDialog.isActive())
        {
            TipDialog.pollAction();
            return -1;
        }
        int event = TipDialog.update();
        if (event == 0)
        {
            if (BaseInput.isPointerAction(1, logRect[0], logRect[1], logRect[2], logRect[3]))
            {
                TipDialog.beginPress(logRect[0], logRect[1], logRect[2], logRect[3]);
                logClickState = 1;
            }
            else
            {
                logClickState = -1;
            }
            // Taps on rows are read to scroll the list but their return value is ignored.
            if (ScrollList.getItemCount(logListKey) > 0)
            {
                ScrollList.processInput(logListKey, 2);
            }
        }
        else if (event == 2)
        {
            if (logClickState == 1)
            {
                return 0;
            }
            logClickState = -1;
        }
        return -1;
    }

    /**
     * Runs the main state machine one frame. In state 0 it hit-tests the buttons and plots and
     * starts the chosen sub-view; in the other states it polls that sub-view and, when it
     * finishes, reloads data and returns to state 0. It returns 0 only when the exit button is
     * committed.
     */
    public static int updateMain()
    {
        byte state = gameState;
        if (state == 0)
        {
            // When DialogUi reports a close, the scene is resumed; the frame still continues
            // below.
            if (DialogUi.pollClose() == 0)
            {
                GameFlow.resumeScene();
            }
            // An open tip dialog takes all input and blocks the data refresh.
            if (TipDialog.isActive())
            {
                TipDialog.pollAction();
                return -1;
            }
            // Data refresh runs only in the idle main view, so data does not change under an open
            // sub-view.
            update();
            long now = GameFlow.currentTimeMs();
            int event = TipDialog.update();
            if (event == 0)
            {
                // The press pass resets the choice to 0, so a release over empty space commits
                // nothing.
                menuChoice = 0;
                if (BaseInput.isPointerAction(1, seedRect[0], seedRect[1], seedRect[2], seedRect[3]))
                {
                    TipDialog.beginPress(seedRect[0], seedRect[1], seedRect[2], seedRect[3]);
                    menuChoice = 1;
                }
                else if (BaseInput.isPointerAction(1, buyRect[0], buyRect[1], buyRect[2], buyRect[3]))
                {
                    TipDialog.beginPress(buyRect[0], buyRect[1], buyRect[2], buyRect[3]);
                    menuChoice = 2;
                }
                else if (BaseInput.isPointerAction(1, toolRect[0], toolRect[1], toolRect[2], toolRect[3]))
                {
                    TipDialog.beginPress(toolRect[0], toolRect[1], toolRect[2], toolRect[3]);
                    menuChoice = 3;
                }
                else if (BaseInput.isPointerAction(1, waterRect[0], waterRect[1], waterRect[2], waterRect[3]))
                {
                    TipDialog.beginPress(waterRect[0], waterRect[1], waterRect[2], waterRect[3]);
                    menuChoice = 4;
                }
                else if (BaseInput.isPointerAction(1, harvestRect[0], harvestRect[1], harvestRect[2], harvestRect[3]))
                {
                    TipDialog.beginPress(harvestRect[0], harvestRect[1], harvestRect[2], harvestRect[3]);
                    menuChoice = 5;
                }
                else if (BaseInput.isPointerAction(1, fertRect[0], fertRect[1], fertRect[2], fertRect[3]))
                {
                    TipDialog.beginPress(fertRect[0], fertRect[1], fertRect[2], fertRect[3]);
                    menuChoice = 6;
                }
                else if (plotRectList != null)
                {
                    int count = plotRectList.length;
                    for (int i = 0; i < count; i++)
                    {
                        short[] rect = plotRectList[i];
                        short px = rect[0];
                        short py = rect[1];
                        short pw = rect[2];
                        short ph = rect[3];
                        if (BaseInput.isPointerAction(1, px, py, pw, ph))
                        {
                            TipDialog.beginPress(px, py, pw, ph);
                            // The first plot hit wins, and the method returns right away.
                            menuChoice = i + 10;
                            return -1;
                        }
                    }
                    return -1;
                }
            }
            else if (event == 2)
            {
                int choice = menuChoice;
                if (choice == 1)
                {
                    // The first two buttons open OfficerPanel flows for ItemTable.typeTwo; the
                    // third opens page 23.
                    OfficerPanel.selectOfficer(ItemTable.typeTwo);
                    gameState = 6;
                }
                else if (choice == 2)
                {
                    OfficerPanel.openOfficer(ItemTable.typeTwo);
                    gameState = 7;
                }
                else if (choice == 3)
                {
                    OfficerPanel.openPage(23);
                    gameState = 8;
                }
                else if (choice == 4)
                {
                    startNetworkRequest();
                    gameState = 4;
                }
                else if (choice == 5)
                {
                    PlantSteal.enter();
                    gameState = 3;
                }
                else
                {
                    // Choice 6 returns 0, which makes updateMainMenu leave the farm.
                    if (choice == 6)
                    {
                        return 0;
                    }
                    if (choice >= 10)
                    {
                        int plot = choice - 10;
                        // The planted id decides the path: empty plots are checked for lock and
                        // loosening cooldown before the seed picker opens, and planted plots open
                        // the health panel or send a harvest request.
                        long plantId = plotUnlockTimes[plot];
                        if (plantId <= 0L)
                        {
                            if (levelLimits[plot] > playerLevelValue)
                            {
                                TipDialog.showScrollingText(Localizer.getText(2888, "re_\u6237\u90e8\u5730\u5757\u89e3\u9501",
                                        new String[][]{{"\u7b49\u7ea7", "" + (int) levelLimits[plot]}}), 1);
                            }
                            else
                            {
                                long looseTime = plotAllocTimes[plot];
                                // A loosening time of 0 means none; only a positive time still
                                // ahead blocks planting.
                                if (looseTime > 0L && looseTime - now > 0L)
                                {
                                    TipDialog.showScrollingText(Localizer.getText(2906, "di_\u677e\u571f\u51b7\u5374", null), 1);
                                }
                                else
                                {
                                    initPlantList(plot, playerLevelValue);
                                    gameState = 1;
                                }
                            }
                        }
                        else if (plantId > 0L)
                        {
                            // While the crop is growing, the health panel opens with all of the
                            // plot's per-plot values.
                            if (plotExpiry[plot] - GameFlow.currentTimeMs() > 0L)
                            {
                                long waterCooldown = plotHarvestTimes[plot];
                                short fertCount = plotFertilizeCounts[plot];
                                long fertCooldown = plotFertilizeTimes[plot];
                                short uprootValue = plotUprootYields[plot];
                                initHealthPanel(plot, plotUnlockTimes[plot], plotTimes[plot], plotFlags[plot], plotExpiry[plot],
                                        waterCooldown, fertCount, fertCooldown, uprootValue);
                                gameState = 2;
                            }
                            else
                            {
                                // A crop that is no longer growing is harvested directly, and
                                // state 5 waits for the reply.
                                updatePlantPick(plot);
                                gameState = 5;
                            }
                        }
                    }
                }
            }
        }
        else if (state == 1)
        {
            // Any end of the seed picker reloads data so a newly planted plot shows.
            if (updatePlantSelect() == 0)
            {
                reloadFromData();
                gameState = 0;
            }
        }
        else if (state == 2)
        {
            // Closing the panel and finishing a harvest are handled the same way.
            int result = updateHealth();
            if (result == 0)
            {
                reloadFromData();
                gameState = 0;
            }
            else if (result == 1)
            {
                reloadFromData();
                gameState = 0;
            }
        }
        else if (state == 3)
        {
            if (PlantSteal.tick() == 0)
            {
                reloadFromData();
                gameState = 0;
            }
        }
        else if (state == 4)
        {
            if (updateLogState() == 0)
            {
                gameState = 0;
            }
        }
        else if (state == 5)
        {
            int result = pollPlantPick();
            if (result == 0)
            {
                reloadFromData();
                gameState = 0;
            }
            else if (result == 1)
            {
                reloadFromData();
                gameState = 0;
            }
        }
        else if (state == 6)
        {
            // After the level-up flow, the new level and its expiry are read from TaskTable into
            // QuestData and this class.
            int result = OfficerPanel.stepLevelUp();
            if (result == 0 || result == 1)
            {
                short level = TaskTable.getTypeValue(ItemTable.typeTwo);
                long levelTime = TaskTable.getTypeExpireTime(ItemTable.typeTwo);
                QuestData.type = level;
                // TaskTable's expiry is multiplied by 1000 to match the millisecond times used
                // elsewhere.
                QuestData.endTime = levelTime * 1000L;
                int oldLevel = playerLevelValue;
                playerLevelValue = QuestData.type;
                fertilizeEnd = QuestData.endTime;
                // The flash array is created on first use so drawMain can index it per plot.
                if (unlockFlashTimes == null)
                {
                    unlockFlashTimes = new long[levelLimits.length];
                }
                // 升级后新解锁的地块开始闪烁
                if (oldLevel != 0 && playerLevelValue > oldLevel)
                {
                    long curTime = BaseUtil.getCurTime();
                    for (int i = 0; i < levelLimits.length; i++)
                    {
                        short needLevel = levelLimits[i];
                        // Plots whose unlock level is above the old level and at or below the new
                        // one start flashing; for example going from 3 to 5 flashes the plots that
                        // need 4 or 5.
                        if (oldLevel < needLevel && playerLevelValue >= needLevel)
                        {
                            unlockFlashTimes[i] = curTime;
                        }
                    }
                }
                // Result 1 rebuilds the whole layout; result 0 only returns to the plots.
                if (result == 0)
                {
                    gameState = 0;
                }
                else
                {
                    initMainLayout();
                    gameState = 0;
                }
            }
        }
        else if (state == 7)
        {
            if (OfficerPanel.updateAppointFlow() == 0)
            {
                reloadFromData();
                // After the appoint flow, the title is read from TaskTable and kept only when one
                // exists.
                String title = TaskTable.getName(TaskTable.getTypeTargetId(ItemTable.typeTwo));
                if (title != null)
                {
                    QuestData.title = title;
                    ownerName = title;
                }
                gameState = 0;
            }
        }
        else if (state == 8 && OfficerPanel.updatePage() == 0)
        {
            gameState = 0;
        }
        return -1;
    }

    /**
     * Waits for the harvest reply: 0 when the notice is closed or the reply reports a nonzero
     * plotStatus, 1 when plotStatus is 0, -1 while waiting.
     */
    public static int pollPlantPick()
    {
        if (TipDialog.pollAction() == 0)
        {
            return 0;
        }
        // The reply text is shown for both outcomes before the result is returned.
        if (FarmProtocol.plantListTime > 0L)
        {
            TipDialog.showScrollingText(FarmProtocol.infoMessage, 1);
            if (FarmProtocol.plotStatus == 0)
            {
                return 1;
            }
            return 0;
        }
        return -1;
    }

    /**
     * Seed picker flow: state 0 takes taps, 1 and 2 wait on the buy-and-plant or plant
     * confirmation, and 3 waits for the reply. It returns 0 on back, return or a successful plant.
     */
    public static int updatePlantSelect()
    {
        if (plantDialogState == 0)
        {
            if (DialogUi.checkNewsReturn() == 0)
            {
                return 0;
            }
            if (TipDialog.isActive())
            {
                TipDialog.pollAction();
                return -1;
            }
            int event = TipDialog.update();
            if (event == 0)
            {
                // Back is tested first; a row tap then overrides the choice if both register.
                if (BaseInput.isPointerAction(1, plantPanelRect[0], plantPanelRect[1], plantPanelRect[2], plantPanelRect[3]))
                {
                    TipDialog.beginPress(plantPanelRect[0], plantPanelRect[1], plantPanelRect[2], plantPanelRect[3]);
                    selectedPlot = 1;
                }
                else
                {
                    selectedPlot = -1;
                }
                if (ScrollList.getItemCount(plantListKey) > 0)
                {
                    int pressed = ScrollList.processInput(plantListKey, 2);
                    if (pressed <= -100)
                    {
                        selectedPlot = -pressed - 100 + 10;
                    }
                }
            }
            else if (event == 2)
            {
                int choice = selectedPlot;
                if (choice == 1)
                {
                    return 0;
                }
                // Any choice above 1 is a row stored as row plus 10.
                if (choice > 1)
                {
                    choice -= 10;
                    // The level check comes first, so a held seed above the player's level still
                    // cannot be planted.
                    if (plantLevels[choice] > playerLevel)
                    {
                        TipDialog.showScrollingText(Localizer.getText(2888, "re_\u6237\u90e8\u5730\u5757\u89e3\u9501",
                                new String[][]{{"\u7b49\u7ea7", "" + (int) plantLevels[choice]}}), 1);
                    }
                    else if (plantStatus[choice] > 0)
                    {
                        // A held seed is planted from stock (state 2); a seed without the task
                        // flag is bought and planted (state 1); a task seed not held only shows a
                        // message.
                        TipDialog.showConfirm(Localizer.getText(2894, "re_\u79cd\u690d\u79cd\u5b50\u63d0\u793a",
                                new String[][]{{"\u690d\u7269", "" + plantLabels[choice]}}), 0);
                        TipDialog.setVisible(false);
                        plantDialogState = 2;
                        chosenSeedId = plantIds[choice];
                    }
                    else if (plantKnown[choice] == 0)
                    {
                        TipDialog.showConfirm(Localizer.getText(2895, "re_\u4ff8\u7984\u8d2d\u4e70\u53ca\u79cd\u690d\u79cd\u5b50\u63d0\u793a",
                                new String[][]{{"\u4ff8\u7984", "" + plantExp[choice]}, {"\u690d\u7269", "" + plantLabels[choice]}}), 0);
                        TipDialog.setVisible(false);
                        plantDialogState = 1;
                        chosenSeedId = plantIds[choice];
                    }
                    else
                    {
                        TipDialog.showScrollingText(Localizer.getText(2896, "di_\u79cd\u5b50\u4e0d\u8db3\u63d0\u793a", null), 1);
                    }
                }
                selectedPlot = -1;
            }
        }
        else if (plantDialogState == 1)
        {
            int r = TipDialog.pollAction();
            if (r == 0)
            {
                TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                // Mode 1 asks the server to buy the seed and plant it on the stored plot.
                FarmProtocol.requestPlant(chosenSeedId, 1, plotIndex);
                plantDialogState = 3;
            }
            else if (r == 1)
            {
                plantDialogState = 0;
            }
        }
        else if (plantDialogState == 2)
        {
            int r = TipDialog.pollAction();
            if (r == 0)
            {
                TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                // Mode 0 plants a held seed on the stored plot.
                FarmProtocol.requestPlant(chosenSeedId, 0, plotIndex);
                plantDialogState = 3;
            }
            else if (r == 1)
            {
                plantDialogState = 0;
            }
        }
        else if (plantDialogState == 3)
        {
            // Closing the notice returns to the list; the reply may still arrive later.
            if (TipDialog.pollAction() == 0)
            {
                plantDialogState = 0;
            }
            else if (FarmProtocol.plantRequestTime > 0L)
            {
                // Result 0 closes the picker and reloads; any other result shows the message and
                // stays in the list.
                if (FarmProtocol.plantResult == 0)
                {
                    TipDialog.showScrollingText(FarmProtocol.plantMessage, 1);
                    return 0;
                }
                TipDialog.showScrollingText(FarmProtocol.plantMessage, 1);
                plantDialogState = 0;
            }
        }
        return -1;
    }

    /**
     * Waits for the first farm data: 10 on success, 0 on failure or when the notice reports any
     * action, -1 while waiting.
     */
    public static int updateDataLoadState()
    {
        if (TipDialog.pollAction() >= 0)
        {
            return 0;
        }
        // A positive infoRequestTime is treated as the reply; the failure message is shown before
        // returning 0.
        if (FarmProtocol.infoRequestTime > 0L)
        {
            if (FarmProtocol.infoResult == 0)
            {
                return 10;
            }
            TipDialog.showScrollingText(FarmProtocol.infoMessage, 1);
            return 0;
        }
        return -1;
    }

    /**
     * Fertilize flow: state 0 reads the payment list, state 1 waits for the reply. It returns 0 on
     * back, on the notice closing, or once the reply arrives.
     */
    public static int updateFertilize()
    {
        if (fertilizeState == 0)
        {
            int r = TipDialog.pollAction();
            // Options 0 and 1 send the request, option 2 goes back, and other values keep the list
            // open.
            if (r != 0 && r != 1)
            {
                if (r == 2)
                {
                    return 0;
                }
            }
            else
            {
                TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                // Option 0 pays with 2 and option 1 with 3, the same values the item list uses.
                int payWith = r == 1 ? 3 : 2;
                FarmProtocol.requestPlantAction(fertilizePlot, 1, 0, payWith);
                fertilizeState = 1;
            }
        }
        else if (fertilizeState == 1)
        {
            if (TipDialog.pollAction() >= 0)
            {
                return 0;
            }
            if (FarmProtocol.plantActionTime > 0L)
            {
                TipDialog.showScrollingText(FarmProtocol.plantActionMessage, 1);
                return 0;
            }
        }
        return -1;
    }

    /**
     * Sends the harvest request for a plot together with the player's role id, behind a notice
     * that cannot be closed; pollPlantPick reads the reply.
     */
    public static void updatePlantPick(int plot)
    {
        TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
        TipDialog.setCanClose(false);
        TipDialog.setVisible(false);
        FarmProtocol.requestPlantPick(plot, PlayerData.getRoleId());
    }

    /**
     * Stores the plot's values for the health panel, looks up the plant's icon, name and numbers
     * in ItemTable2, and builds the panel's button rects.
     */
    public static void initHealthPanel(int plot, int seedId, int health, int growTime, long matureTime, long waterCooldown,
            int fertCount, long fertCooldown, int uprootValue)
    {
        healthPlotIndex = plot;
        healthSeedId = seedId;
        healthProtect = health;
        healthMaxValue = growTime;
        waterEnd = matureTime;
        waterCooldownEnd = waterCooldown;
        fertilizedCount = fertCount;
        fertilizeCooldown = fertCooldown;
        uprootYield = uprootValue;
        healthPlantId = -1;
        // When the seed id is not in ItemTable2, the icon is -1 and the name and numbers keep the
        // values from the last panel.
        int idx = BaseMath.isContains(seedId, ItemTable2.itemIds);
        if (idx >= 0)
        {
            healthPlantId = ItemTable2.itemIcons[idx];
            healthPlantName = ItemTable2.itemNames[idx];
            healthPlantCount = ItemTable2.itemAmounts[idx];
            healthPlantLevel = ItemTable2.itemLimits[idx];
        }
        healthPhase = 0;
        healthChoice = -1;
        short[] dialogRect = DialogUi.dialogRect;
        healthDialogRect = dialogRect;
        short[] contentRect = {(short) (dialogRect[0] + 5), (short) (dialogRect[1] + 30), (short) (dialogRect[2] - 10),
                (short) (dialogRect[3] - DialogUi.contentY - 35)};
        // A 64 px info strip across the top of the content.
        healthBaseRect = new short[]{(short) (dialogRect[0] + 10), (short) (dialogRect[4] + 10), (short) (dialogRect[2] - 20), (short) 64};
        int buttonY = contentRect[1] + contentRect[3] + 8;
        int waterW = TipDialog.getItemWidth(40);
        int waterH = TipDialog.getItemHeight(40);
        int waterX = contentRect[0] + 10;
        // Water button at the left of the button row, 8 px below the content.
        healthPanelBase = new short[]{(short) waterX, (short) buttonY, (short) waterW, (short) waterH, (short) 40};
        // The harvest button shares the water button's rect; the two are never shown together.
        healthSingleRect = new short[]{healthPanelBase[0], (short) buttonY, healthPanelBase[2], healthPanelBase[3], (short) 40};
        int fertW = TipDialog.getItemWidth(40);
        int fertH = TipDialog.getItemHeight(40);
        // Fertilize and uproot follow to the right with 20 px gaps, and cancel sits at the right
        // edge.
        int fertX = waterX + waterW + 20;
        healthItemRect = new short[]{(short) fertX, (short) buttonY, (short) fertW, (short) fertH, (short) 40};
        int uprootW = TipDialog.getItemWidth(40);
        int uprootH = TipDialog.getItemHeight(40);
        healthDetailRect = new short[]{(short) (fertX + fertW + 20), (short) buttonY, (short) uprootW, (short) uprootH, (short) 40};
        int cancelW = TipDialog.getItemWidth(40);
        int cancelH = TipDialog.getItemHeight(40);
        healthCancelRect = new short[]{(short) (contentRect[0] + contentRect[2] - cancelW - 10), (short) buttonY, (short) cancelW,
                (short) cancelH, (short) 40};
    }

    /**
     * Builds the item list for a plot from RecordTable entries of kind 1, joins each with its
     * owned count from ItemStore, and lays out the scroll list and back button. Precondition:
     * RecordTable's arrays share one length.
     */
    public static void initLogList(int plot, short[] itemIds, short[] itemCounts)
    {
        healthItemPlot = plot;
        choiceState = 0;
        itemChoice = -1;
        int count = 0;
        // The first pass counts the matching entries so the row arrays can be sized exactly.
        for (int i = 0; i < RecordTable.ids.length; i++)
        {
            if (RecordTable.kinds[i] == 1)
            {
                count++;
            }
        }
        seedPlantIds = new short[count];
        plantIcons = new short[count];
        plantNames = new String[count];
        plantTypes = new byte[count];
        plantYields = new int[count];
        plantGold = new int[count];
        plantSeedPrice = new int[count];
        plantHarvestSecs = new long[count];
        plantHealthVal = new short[count];
        plantCounts = new short[count];
        short[] totalItemIds = ItemStore.getItemIds();
        short[] totalItemNums = ItemStore.getItemCounts();

        int index = 0;
        for (int i = 0; i < RecordTable.kinds.length; i++)
        {
            if (RecordTable.kinds[i] == 1)
            {
                seedPlantIds[index] = RecordTable.ids[i];
                plantIcons[index] = RecordTable.keyTexts[i];
                plantNames[index] = RecordTable.names[i];
                plantTypes[index] = RecordTable.levels[i];
                plantYields[index] = RecordTable.rates[i];
                plantGold[index] = RecordTable.costs[i];
                plantSeedPrice[index] = RecordTable.tiers[i];
                plantHarvestSecs[index] = RecordTable.values[i];
                plantHealthVal[index] = RecordTable.groups[i];
                // Owned counts are matched by RecordTable.keys, not by the id stored in the row.
                int ai = BaseMath.isContains(RecordTable.keys[i], totalItemIds);
                if (ai >= 0)
                {
                    plantCounts[index] = totalItemNums[ai];
                }
                index++;
            }
        }

        short[] dialogRect = DialogUi.dialogRect;
        itemDialogRect = dialogRect;
        short[] contentRect = {(short) (dialogRect[0] + 5), (short) (dialogRect[1] + 30), (short) (dialogRect[2] - 10),
                (short) (dialogRect[3] - DialogUi.contentY - 35)};
        int sx = dialogRect[0] + 5;
        int sy = dialogRect[4] + 10;
        int sw = dialogRect[2] - 10;
        int sh = dialogRect[5] - 20;
        itemListRect = new short[]{(short) sx, (short) sy, (short) sw, (short) sh};
        short[] rect = {(short) (sx + 10), itemListRect[1], (short) (sw - 35), itemListRect[3]};
        ScrollList.removeList(healthListKey);
        ScrollList.addList(healthListKey, rect);
        if (seedPlantIds != null)
        {
            // 计算高度
            int itemHeight = DialogUi.fontHeight * 3 + 8;
            if (itemHeight < 70)
            {
                itemHeight = 70;
            }
            ScrollList.clearItems(healthListKey);
            for (int i = 0; i < seedPlantIds.length; i++)
            {
                ScrollList.appendItemSize(healthListKey, itemHeight);
            }
        }
        ScrollList.setSelected(healthListKey, 0);
        int aw = TipDialog.getItemWidth(40);
        int ah = TipDialog.getItemHeight(40);
        // Back button at the bottom right, as in the other lists.
        itemBackRect = new short[]{(short) (contentRect[0] + contentRect[2] - aw - 10), (short) (contentRect[1] + contentRect[3] + 8),
                (short) aw, (short) ah, (short) 40};
    }

    /**
     * Records the plot and opens the three-option fertilize list with time, jade and gold values;
     * updateFertilize reads the choice.
     */
    public static void drawStateDialog(int plot, int count)
    {
        fertilizePlot = plot;
        int jadeCost = QuestData.major;
        int goldCost = QuestData.minor;
        // Option keys are the same ids as the option icons, passed as strings.
        String[] keys = {12400 + "", 12401 + "", 2547 + ""};
        TipDialog.showList(Localizer.getText(3035, "re_\u65bd\u80a5\u786e\u8ba4\u63d0\u793a",
                new String[][]{{"time", "" + ItemTable.countH / 60}, {"yushi", "" + jadeCost}, {"gold", "" + goldCost}}), keys,
                new short[]{12400, 12401, 2547}, new String[]{"", "", ""}, 4);
        fertilizeState = 0;
    }

    /**
     * State 0 is the confirmation and state 1 the wait for the reply; both only draw the tip.
     */
    public static void drawUprootState()
    {
        if (uprootState == 0)
        {
            TipDialog.drawTip();
        }
        else if (uprootState == 1)
        {
            TipDialog.drawTip();
        }
    }

    /**
     * Records the plot and opens the uproot confirmation with the given value; updateUproot reads
     * the answer.
     */
    public static void showUprootDialog(int plot, int yield)
    {
        uprootPlot = plot;
        TipDialog.showConfirm(Localizer.getText(3036, "re_\u690d\u7269\u94f2\u9664\u63d0\u793a",
                new String[][]{{"fenglu_chanchu", "" + yield}}), 0);
        uprootState = 0;
    }

    /**
     * Stores the log arrays by reference and lays out the scroll list, one row per kind entry, and
     * the back button. The other three arrays must be at least as long as kinds for drawLogList.
     */
    public static void initLogPanel(byte[] kinds, String[] titles, String[] texts, long[] times)
    {
        logKinds = kinds;
        logTimeTexts = titles;
        logDescriptions = texts;
        logTimes = times;
        logClickState = -1;
        short[] dialogRect = DialogUi.dialogRect;
        logPanelBase = dialogRect;
        short[] contentRect = {(short) (dialogRect[0] + 5), (short) (dialogRect[1] + 30), (short) (dialogRect[2] - 10),
                (short) (dialogRect[3] - DialogUi.contentY - 35)};
        int sx = dialogRect[0] + 5;
        int sy = dialogRect[4] + 5;
        int sw = dialogRect[2] - 10;
        int sh = dialogRect[5] - 5;
        logPanelRect = new short[]{(short) sx, (short) sy, (short) sw, (short) sh};
        short[] rect = {(short) (sx + 10), logPanelRect[1], (short) (sw - 35), logPanelRect[3]};
        ScrollList.removeList(logListKey);
        ScrollList.addList(logListKey, rect);
        if (logKinds != null)
        {
            // Each log row fits three text lines plus 8 px, for example 68 px for a 20 px font,
            // the same space drawLogList uses to wrap long text.
            int itemHeight = BasePaint.getFontHeight() * 3 + 8;
            ScrollList.clearItems(logListKey);
            for (int i = 0; i < logKinds.length; i++)
            {
                ScrollList.appendItemSize(logListKey, itemHeight);
            }
        }
        ScrollList.setSelected(logListKey, 0);
        int aw = TipDialog.getItemWidth(40);
        int ah = TipDialog.getItemHeight(40);
        logRect = new short[]{(short) (contentRect[0] + contentRect[2] - aw - 10), (short) (contentRect[1] + contentRect[3] + 8),
                (short) aw, (short) ah, (short) 40};
    }
}
