package app.ui2;

import app.data.Localizer;
import app.data.StateStore;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.InfoPanelCache;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.ui.DialogUi;
import app.ui.LoginScreen2;
import app.ui.TipDialog;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.baseAPI.BaseInput;
import app.net.PacketBuffer;
import app.ui.ExpeditionPanel;
import app.ui.RechargeScreen;
import scriptAPI.baseAPI.BaseMath;
import app.engine.canvas.ScrollText;
import app.data.GameSettings;
import app.data.PlayerData;
import app.ui.CityPanel2;
import app.ui.GeneralManager;
import app.GameFlow;
import app.ui.FeatureFlags;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;

/*
 * Draws and handles input for the VIP main panel and the auto-honest, auto-power and auto-affairs panels.
 */
/*
 * Panels of the automatic features: auto affairs, auto cap, auto help, auto save.
 */
// VIP item settings: reading server replies, building item packets and laying out the item panel.
public class ActivityPanel {
    /**
     * Key of the name-list menu in MenuBuffer. Each cell's command is this key plus "name" plus a
     * 1-based number, which updateBuildList parses back into the pick. The list's return button
     * sits in a separate command group whose key has "return" appended.
     */
    private static final String BUILD_COMMAND_NM_GROUP = "build_cmdNm";

    /**
     * One key names both the scrollable record panel in InfoPanelCache and the command group of
     * its return button. initAutoAddPowerRecord, drawAutoAddPowerPanel and getAutoAddPowerState
     * must therefore all use this same string.
     */
    private static final String AUTO_ADD_POWER_RECORD_PANEL_ID = "autoaddpower_record";
    /**
     * Group of the open, record and return buttons that layoutAutoDonateButtons places.
     * updateTechSettingPage also polls its touches from this group, so the item 7 reply, which
     * calls that layout, gives page 4 its buttons.
     */
    private static final String AUTO_DONATE_PAGE_COMMAND_MENU_ID = "autoDonate";
    /**
     * Command ids are the group key plus a suffix. They are added in the order open, record,
     * return, and the input code reads touch indexes 0, 1 and 2 in that same order.
     */
    private static final String AUTO_DONATE_OPEN_COMMAND_ID = AUTO_DONATE_PAGE_COMMAND_MENU_ID + "_open";
    private static final String AUTO_DONATE_RECORD_COMMAND_ID = AUTO_DONATE_PAGE_COMMAND_MENU_ID + "_record";
    private static final String AUTO_DONATE_RETURN_COMMAND_ID = AUTO_DONATE_PAGE_COMMAND_MENU_ID + "_return";

    /**
     * Same text as autoHitbanditKey, so the ScrollList of filter rows and this command group share
     * one name; drawHitBanditSet looks up button positions under the literal.
     */
    private static final String AUTO_HITBANDIT_SET_COMMAND_MENU_ID = "autoHitbanditSet";
    private static final String AUTO_HITBANDIT_SET_SURE_COMMAND_ID = AUTO_HITBANDIT_SET_COMMAND_MENU_ID + "_sure";
    private static final String AUTO_HITBANDIT_SET_RETURN_COMMAND_ID = AUTO_HITBANDIT_SET_COMMAND_MENU_ID + "_return";
    /**
     * Third command of the group. layoutAutoHitbanditPanel sizes it to the whole report row
     * instead of to a button, so touching anywhere on that row comes back as index 2 and flips
     * extraChecked.
     */
    private static final String AUTO_HITBANDIT_SET_MAIL_SET_COMMAND_ID = AUTO_HITBANDIT_SET_COMMAND_MENU_ID + "_mailSet";

    public static byte panelMode;
    public static byte[] panelFlags;
    public static String[] actionLabels;
    public static short[] vipPosList;
    public static byte buyFlag;
    public static byte[] strengthLevelList;
    public static boolean[] buyToggles;
    public static short[] bonusLevels;
    public static int curIndex;
    public static byte createMode;
    public static byte cursorMode;
    public static short[] commandPos;
    public static int curVipLevel;
    /**
     * Step of the hit-bandit flow: 0 waits for the record reply, 1 shows the filter list.
     * resetWaitState sets it to 0, and updateHitBandit sets it to 1 once a usable reply is in.
     */
    public static int drawStage;
    /**
     * Report-row text taken from rowText when the record reply is accepted;
     * layoutAutoHitbanditPanel copies it into statusText for drawing.
     */
    public static String donateText;
    public static short[] buttonRect2;
    public static int enabledCount;
    public static int expireDays;
    public static boolean extraEnabled;
    public static byte[] frameBytes;
    public static int freeCount;
    public static int firstX;
    /**
     * Pending state for update(). A reply reader sets it, with the page in colIndex, and update()
     * copies both into state and page on its next call, then sets this to -1. It starts at 0, so
     * the first update() also copies, opening state 0 with page 0.
     */
    public static int stage;
    public static String[] optionNames;
    public static int graphIndex;
    public static int firstY;
    public static int gridState;
    public static String[] hintLabels;
    /**
     * 1-based page of whichever grid is open. The tech grid steps it in updateOptionList and the
     * VIP entry grid in handleVipMenuInput; initChooseTechPage and layoutGrid reset it to 1.
     */
    public static byte currentPage;
    public static int cellGap;
    /**
     * Time of the last step-button change in updateCaptureQuality. Hits less than 100 ms after it
     * change nothing, so repeated hits within 100 ms step the value only once.
     */
    public static long hideTime;
    public static int itemIndex;
    public static int padding;
    /**
     * Row ids of the filter list, parallel to itemLabels and checkedFlags; updateHitBanditSet
     * sends the ids of the ticked rows.
     */
    public static byte[] hitbanditIds;
    public static short currentItemId;
    public static int curTaskIdx;
    public static String[] itemLabels;
    public static long graphTime;
    public static String[] bossNames;
    /**
     * Tick state per filter row. It is the same array as buyToggles, because
     * layoutAutoHitbanditPanel assigns the reference, so flipping an entry also changes
     * buyToggles.
     */
    public static boolean[] checkedFlags;
    public static long lastTickTime;
    public static short[] listRect;
    public static int levelCount;
    public static int lastIndex;
    public static short[] menuBounds;
    public static int morale;
    public static short[] menuBounds2;
    public static String subTitle;
    public static short[] nextButtonRect;
    public static int pageCount;
    public static byte extraFlag;
    public static byte[] nodeBytes;
    public static int pageIndex;
    public static String[] pendingNames;
    public static short[] altFooterPos;
    /**
     * Whether the report row is ticked. When it is, updateHitBanditSet appends extraFlag after the
     * ticked row ids.
     */
    public static boolean extraChecked;
    // 功能项开关状态, 0 =关闭, 1 = 开启
    public static byte[] toggleStates;
    public static short[] confirmRect;
    /**
     * Report-row id from the record reply. updateHitBanditWaiting copies it to cursorMode, and
     * layoutAutoHitbanditPanel copies it on to extraFlag.
     */
    public static byte qState;
    public static short[] infoRect;
    public static short[] backButtonRect;
    public static short[] labelPos;
    /**
     * Report-row text from the record reply, handed on through donateText into statusText.
     */
    public static String rowText;
    public static short[] nextInfoRect;
    public static short[] footerPos;
    public static boolean soundFlag;
    public static String[] autoLabels;
    public static long bonusTime;
    public static String[] autoKeys;
    /**
     * Copper or gold choice of item 9; true puts the tick on the first row. The reply sets it true
     * when its byte is 0, and sendItemSetting writes 0 for true, so a round trip keeps the value.
     */
    public static boolean autoHitEnabled;
    public static String honestText;
    public static String donateText2;
    /**
     * Radio choice of item 6: 0 ticks the first row, any other value the second. It is read from
     * the reply and sent back unchanged by sendItemSetting.
     */
    public static byte capLevel;
    /**
     * Per-entry rectangles (x, y, width, height) built by initItemPanel: cellRects for the tick
     * box, buttonRects for the decrement image, closeRects for the increment image and priceRects
     * for the value box. Row i of each array belongs to entry i.
     */
    public static int[][] cellRects;
    public static String bannerText;
    public static byte bonusLevel;
    public static int[][] priceRects;
    public static int commandBaseId;
    public static int[][] slotRects;
    public static long progressStart;
    /**
     * Rectangle (x, y, width, height) of the value box on the auto-power page, set by
     * layoutAutoPower just right of the donateKey label. drawPowerPanel draws expireDays in it,
     * and handlePowerInput hit-tests it.
     */
    public static short[] cellIndexMap;
    public static int[][] gridRects;
    public static long extraDeadline;
    /**
     * Type code per VIP grid entry, built by layoutGrid and published as entryTypes.
     * handleVipMenuInput dispatches on these codes; -1 marks an entry that matches no branch.
     */
    public static short[] iconIndexMap;
    /**
     * Tech option ids from the item 7 reply. Entry 0 is always -1 for the fixed entry, which
     * layoutUnupgradePanel drops because it keeps only ids of 0 or more.
     */
    public static int[] ids;
    /**
     * Top-left of the choose button on the auto-affairs page, used for its command, its frame and
     * its centered label.
     */
    public static short[] affairButtonPos;
    public static String fundTipText;
    /**
     * Item id per grid position across all pages, read by drawVipListTab. An id of 0 or below
     * draws image 8195 in place of the item's own image.
     */
    public static short[] allItemIds;
    public static short[] buttonRect;
    /**
     * Inner box of the VIP grid: labelRect inset by padding on each side, starting
     * TipDialog.getMargin(1) below its top and ending 5 px above its bottom.
     */
    public static short[] buttonRect3;
    public static short[] buttonPosAlt;
    /**
     * Lower content area of the main panel, set by layoutBottomPanel between footerRect and the
     * bottom button row. The grid, the tab bar and the info panels are all placed inside it.
     */
    public static short[] labelRect;
    public static short[] cancelButtonRect;
    /**
     * Dialog rectangle from DialogUi.computeDialogLayout; entries 0 to 3 are read as x, y, width
     * and height.
     */
    public static short[] headerRect;
    public static short[] leftRect;
    public static short[] listBounds;
    /**
     * Top strip of the main panel: 25 px inside the dialog on each side, 15 px below DialogUi.topY
     * and 80 px tall. drawMainPanel draws the level digits, the title and the progress bar in it.
     */
    public static short[] footerRect;
    public static short[] minValues;
    /**
     * Top-left of the first grid cell. Later cells are offset from it by whole cell sizes plus
     * gaps, both in layoutGrid and in layoutNameButtons.
     */
    public static short[] firstItemPos;
    public static int lineHeight;
    public static short[] levelIds;
    /**
     * Per-option flags from the item 7 reply, parallel to ids and descriptions. A value of 1
     * counts toward checkedCount, and sendItemSetting sends every flag back with its id.
     */
    public static byte[] actionBytes;
    /**
     * Text lines of the record panel, drawn one after another by drawAutoAddPowerPanel; an empty
     * array draws text 2539 instead.
     */
    public static String[] buttonLabels;
    public static short[] buildIds;
    public static String[] buyTitleKeys;
    public static long autoDonateDeadline;
    public static int selectIndex;
    /**
     * Rectangle of the buy button: x sits 25 px plus one button width in from the dialog's right
     * edge, and y is 5 px above footerRect's top.
     */
    public static int[] levelCounts;
    public static int startIndex;
    public static short[] techIds;
    public static String[] cellLabels;
    /**
     * Copper or gold choice of item 14; true ticks the first row. The reply sets it true for byte
     * 0, and sendItemSetting writes 0 for true.
     */
    public static boolean autoRenew;
    /**
     * Request passed into subState: processAutoAffairs sets 3, and initSubPage copies it, which
     * opens the name list. The layout methods reset it to 0.
     */
    public static int keyIndex;
    public static byte[] savedLevels;
    /**
     * Checked by updateHitBanditWaiting once the record reply is in: 0 or more opens the filter
     * list, while a negative value shows statusMsg and leaves.
     */
    public static int layerIndex;
    public static byte loadFlag;
    public static int lastKeyIndex;
    public static int[][] buttonRects;
    /**
     * Offset of the page controls inside labelRect. x centers two arrows, the page label and 20 px
     * of gaps; y sits above the bottom edge by the arrow height plus 5.
     */
    static public short[] posRect;
    public static short[] rescueIds;
    public static short[] rankIds;
    /**
     * Page count of the VIP grid, at least 1, published as maxPage.
     */
    public static byte actionMode;
    /**
     * Cell size of the name list. The width is the larger of the icon width and a fixed text's
     * width; the height is the icon height plus one font line for the label.
     */
    public static int buttonWidth2;
    public static short[] orderIds;
    public static int autoHonestType;
    /**
     * Label drawn before the cap value box; its width decides where layoutAutoCap puts
     * autoCapRect.
     */
    public static String capText;
    public static int buttonHeight2;
    public static short[] priorityIds;
    public static boolean autoSilverEnabled;
    /**
     * Top-left of the first name-list cell, computed by layoutBuildCommandButtons so that the
     * columns are centered.
     */
    public static int buttonX;
    /**
     * Copper price from the item 1 reply; handleHonest compares PlayerData.getCurrencyA() against
     * it before sending.
     */
    public static long copperNeeded;
    public static int buttonY;
    /**
     * Horizontal gap between name-list cells. rowGap is the vertical gap and is shared with the
     * tech grid.
     */
    public static int buttonGap;
    /**
     * Step of updateAutoDonate: 0 takes touches, 1 waits for the switch reply, 2 waits for the
     * record reply and 3 shows the record panel. layoutAutoDonateButtons resets it to 0.
     */
    public static int actionCode;
    /**
     * Gold value from the item 1 reply, tested in handleHonest's gold branch.
     */
    public static long goldNeeded;
    public static int rowGap;
    public static byte autoRenewLevel;
    public static byte buyState;
    /**
     * Building option ids from the item 6 reply. Entry 0 is -1 for the fixed entry, and
     * sendItemSetting sends the entry at flagByte.
     */
    public static int[] iconIds;
    public static byte defaultLevel;
    public static String[] cellNames;
    public static long[] timeStamps;
    public static long autoHonestTime;
    public static short[] widgetRect;
    /**
     * Number of entries in the name list, one more than the count in the item 6 reply because of
     * the fixed entry 0.
     */
    public static byte buildCount2;
    public static short[] bonusIds;
    /**
     * VIP level shown on the info tab. A value above 0 prints the level number; 0 or below prints
     * text 2553.
     */
    public static byte vipHidden;
    public static short[] textPos;
    /**
     * Index into iconIds and hintLabels of the chosen building. It is 0 when the reply's selected
     * id matched no entry.
     */
    public static byte flagByte;
    public static short[] extraIds;
    public static long autoRenewTime;
    public static short[] posList;
    /**
     * Rectangle of the main panel's return button, at the bottom right, 15 px above the dialog's
     * bottom edge.
     */
    public static int[] levelDelays;
    public static int targetLevelCount;
    /**
     * Next VIP level for the info tab; -1 selects text 2556, and any other value is printed after
     * text 2555.
     */
    public static byte nextVipLevel;
    public static int perFundValue;
    public static String[] descriptions;
    /**
     * Row ids from the record reply. updateHitBanditWaiting copies them from nodeBytes, and
     * layoutAutoHitbanditPanel copies them on to hitbanditIds.
     */
    public static byte[] savedIndices;
    /**
     * Current value of the main panel's progress bar. Together with progressMax it sets the fill
     * width and the numbers drawn over the bar.
     */
    public static long coinCost;
    public static int screenW = BaseUtil.getScreenW();
    public static int buttonHeight;
    public static int buttonWidth;
    public static int wideButtonWidth;
    public static int fontH;
    public static String buyVipCommandId;
    public static int[] textColors;
    /**
     * Two tab ids for the VIP tag bar. The selected tab index, 0 or 1, picks the entry grid or the
     * level info in updateVipMenu.
     */
    public static final short[][] vipIdTable;
    public static String vipPaintCommandId;
    public static String vipPageButtonId;
    public static int vipPageIndex;
    /**
     * Image ids that the page buttons take by position: 5 for the open button while the item is
     * off and 10 while it is on, 4 for record, 7 for return, and 2, 3 and 8 on the one-key pages.
     */
    public static short[] buttonColors;
    public static String levyHelpText;
    public static String staminaThresholdText;
    public static String autoStaminaItemText;
    public static final String priorityBuildTitle;
    public static final String secondaryBuildTitle;
    public static String buildOrderText;
    /**
     * Row count shared by the name-list layout and the tech grid.
     */
    public static int gridRows;
    /**
     * Columns per row of the name list. layoutBuildCommandButtons and drawBuildList both number
     * cells as cellStart * row + column.
     */
    public static int cellStart;
    public static int techGridRows;
    public static int techGridCols;
    public static final String priorityTechTitle;
    public static final String secondaryTechTitle;
    public static String techOrderText;
    public static int selectedBuildIndex;
    public static int selectedTechIndex;
    public static int buildListState;
    public static int milBuildState;
    public static long lastRequestTime;
    public static byte requestState;
    public static String autoHitbanditKey;
    public static String sectionText;
    public static String statusText;
    public static String footerText;
    public static String autoRescueText;
    public static String captiveCommandListKey;
    public static String loyaltyTimerHelpText;
    public static byte captiveLoyaltyMode;
    public static String persuadeGrowthText;
    public static String autoPersuadeHelpText;
    public static String autoRescueHelpText;
    public static boolean captiveLoaded;

    static {
        BaseUtil.getScreenH();
        BasePaint.getFontHeight();
        // Read once at class load. The three-button layouts below size their commands with these
        // values.
        buttonHeight = TipDialog.getButtonHeight(40);
        buttonWidth = TipDialog.getButtonWidth(40);
        wideButtonWidth = TipDialog.getButtonWidth(41);
        fontH = BasePaint.getFontHeight();
        buyVipCommandId = "buyVipCom";
        textColors = new int[]{16763904, 16745472, 15256943, 10987431, 16745472, 15256943};
        // Two tab entries; drawVipLabelMenu adds one styled item for each row.
        vipIdTable = new short[][]{{1001, 1001}, {1002, 1002}};
        vipPaintCommandId = "CM_PAINT_VIP";
        vipPageButtonId = "VIP_PAGE_BTN";
        vipPageIndex = 0;
        buttonColors = new short[]{1020, 1021, 1022, 1024, 1023, 2566, 8846, 2547, 2570, 2572, 1053};
        levyHelpText = Localizer.getText(2558, "di_\u4e00\u952e\u5f81\u6536\u8bf4\u660e", null);
        staminaThresholdText = Localizer.getText(2615, "di_\u5f53\u5c06\u9886\u7684\u4f53\u529b\u503c\u5c11\u4e8e", null);
        autoStaminaItemText = Localizer.getText(2616, "di_\u70b9\u65f6\u81ea\u52a8\u4f7f\u7528\u56de\u4f53\u9053\u5177", null);
        priorityBuildTitle = Localizer.getText(2540, "di_\u4f18\u5148\u5347\u7ea7\u5efa\u7b51", null);
        secondaryBuildTitle = Localizer.getText(2541, "di_\u6b21\u8981\u5347\u7ea7\u987a\u5e8f", null);
        buildOrderText = "";
        gridRows = 3;
        cellStart = 3;
        techGridRows = 3;
        techGridCols = 4;
        priorityTechTitle = Localizer.getText(2544, "di_\u4f18\u5148\u5347\u7ea7\u79d1\u6280", null);
        secondaryTechTitle = Localizer.getText(2541, "di_\u6b21\u8981\u5347\u7ea7\u987a\u5e8f", null);
        techOrderText = "";
        selectedBuildIndex = -1;
        selectedTechIndex = -1;
        buildListState = 0;
        milBuildState = 0;
        lastRequestTime = 0L;
        requestState = 0;
        autoHitbanditKey = "autoHitbanditSet";
        sectionText = "";
        statusText = "";
        footerText = "";
        autoRescueText = Localizer.getText(2535, "di_\u81ea\u52a8\u6551\u52a9\u4f24\u5175", null);
        Localizer.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null);
        Localizer.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null);
        captiveCommandListKey = "captiveCommandlist";
        loyaltyTimerHelpText = Localizer.getText(2623, "di_\u5b9a\u65f6\u52a0\u5fe0\u63d0\u793a\u8bf4\u660e", null);
        Localizer.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null);
        Localizer.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null);
        captiveLoyaltyMode = 1;
        persuadeGrowthText = Localizer.getText(2559, "di_\u529d\u964d\u8bbe\u5b9a\u6210\u957f\u503c", null);
        autoPersuadeHelpText = Localizer.getText(2560, "di_\u81ea\u52a8\u529d\u964d\u8bf4\u660e", null);
        autoRescueHelpText = Localizer.getText(2561, "di_\u81ea\u52a8\u8425\u6551\u8bf4\u660e", null);
        captiveLoaded = false;
    }

    /**
     * Draws the record page: the dialog, the record lines stacked from the panel's scroll offset
     * (or text 2539 when there are none), then the return command under the same key. Text starts
     * 10 px inside the dialog's content corner.
     */
    public static void drawAutoAddPowerPanel() {
        DialogUi.drawDialogPanel((short) 1006);
        setDefaultPaintColor();

        int startX = DialogUi.dialogRect[0] + 10;
        int startY = DialogUi.dialogRect[4] + 10;
        InfoPanelCache.drawPanel(AUTO_ADD_POWER_RECORD_PANEL_ID, DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - 20, DialogUi.dialogRect[4] + 10, DialogUi.dialogRect[5] - 20);
        // text starts above the visible area by the panel's scroll offset
        int y = startY - InfoPanelCache.getPanelData(AUTO_ADD_POWER_RECORD_PANEL_ID)[5];

        // drawStringRect returns the y after the text it drew, so each record line starts where
        // the previous one ended.
        for (int i = 0; i < buttonLabels.length; i++) {
            y = BasePaint.drawStringRect(buttonLabels[i], startX + 5, y, startX + 5, startY, DialogUi.dialogRect[2] - 30, DialogUi.dialogRect[5] - 20);
        }

        // With no records, the placeholder is drawn from the same scroll-adjusted start.
        if (buttonLabels.length == 0) {
            setDefaultPaintColor();
            BasePaint.drawStringRect(Localizer.getText(2539, "di_\u6682\u65f6\u6ca1\u6709\u8bb0\u5f55", null), startX + 5, y, startX + 5, startY, DialogUi.dialogRect[2] - 30, DialogUi.dialogRect[5] - 20);
        }
        CommandGroupTable.executeGroup(AUTO_ADD_POWER_RECORD_PANEL_ID);
    }

    /**
     * Scrolls the record panel, then returns 0 when command 0 of its group, the return button, is
     * touched, and -1 otherwise. updateAutoDonate's step 3 and every subState 2 popup close on
     * that 0.
     */
    public static int getAutoAddPowerState() {
        InfoPanelCache.updatePanelScroll(AUTO_ADD_POWER_RECORD_PANEL_ID);
        int i = CommandGroupTable.handleTouch(AUTO_ADD_POWER_RECORD_PANEL_ID);
        if (i == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Rebuilds the open / record / return row on DialogUi.buttonY: open at the dialog's left edge,
     * record centered and return flush with the right edge. With a dialog 400 wide and buttons 100
     * wide, record sits at left + 150 and return at left + 300.
     */
    public static void layoutAutoDonateButtons() {
        String[] commandIds = new String[]{AUTO_DONATE_OPEN_COMMAND_ID, AUTO_DONATE_RECORD_COMMAND_ID, AUTO_DONATE_RETURN_COMMAND_ID};
        // The group is removed and added again, so each layout starts from an empty group.
        CommandGroupTable.removeGroup(AUTO_DONATE_PAGE_COMMAND_MENU_ID, true);
        CommandGroupTable.addGroup(AUTO_DONATE_PAGE_COMMAND_MENU_ID);

        CommandTable.addCommandValues(commandIds[0], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand(AUTO_DONATE_PAGE_COMMAND_MENU_ID, commandIds[0], DialogUi.dialogRect[0], DialogUi.buttonY);
        CommandTable.addCommandValues(commandIds[1], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand(AUTO_DONATE_PAGE_COMMAND_MENU_ID, commandIds[1], DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - buttonWidth) / 2, DialogUi.buttonY);
        CommandTable.addCommandValues(commandIds[2], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand(AUTO_DONATE_PAGE_COMMAND_MENU_ID, commandIds[2], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth, DialogUi.buttonY);

        // Puts updateAutoDonate back in its idle step. When updateAutoDonate itself calls this
        // from step 2, it sets step 3 right afterwards.
        actionCode = 0;
    }

    /**
     * Sizes the two scrollable description panels of the info tab and resets their scroll. Each
     * total is one font line, plus the wrapped heading, plus the wrapped labels, plus another font
     * line.
     */
    public static void layoutVipInfoPanels() {
        int fontHeight = BasePaint.getFontHeight();
        if (vipHidden > 0)
            donateText2 = Localizer.getText(2554, "di_\u5f53\u524dVIP\u7b49\u7ea7", null) + vipHidden + " " + Localizer.getText(1586, "di_\u7ea7", null);
        else donateText2 = Localizer.getText(2553, "di_\u666e\u901a\u4f1a\u5458", null);

        // Worked example: font 20, a heading wrapped to 40 and two labels of 20 each give 20 + 40
        // + (20 + 2) + (20 + 2) + 20 = 124 px of scroll extent.
        int totalHeight = fontHeight + TipDialog.measureWrappedHeight(donateText2, infoRect[2] - 30);
        for (int i = 0; i < autoLabels.length; i++) {
            totalHeight += TipDialog.measureWrappedHeight(autoLabels[i], infoRect[2] - 30) + 2;
        }

        totalHeight += BasePaint.getFontHeight();
        // Entries 5 and 6 of the panel data are zeroed before the new extent is set.
        // drawVipInfoPanel reads entry 5 as the scroll offset, so the text starts at the top
        // again.
        InfoPanelCache.getPanelData("infoPanel_vip_curLevelDes")[5] = 0;
        InfoPanelCache.getPanelData("infoPanel_vip_curLevelDes")[6] = 0;
        InfoPanelCache.setPanelExtent("infoPanel_vip_curLevelDes", infoRect[2], totalHeight);

        fontHeight = BasePaint.getFontHeight();
        // nextVipLevel of -1 means there is no next level; any other value is printed after the
        // next-level text.
        if (nextVipLevel == -1)
            bannerText = Localizer.getText(2556, "di_VIP\u7b49\u7ea7\u5df2\u6ee1", null);
        else
            bannerText = Localizer.getText(2555, "di_\u4e0b\u4e00VIP\u7b49\u7ea7", null) + nextVipLevel + " " + Localizer.getText(1586, "di_\u7ea7", null);
        totalHeight = fontHeight + TipDialog.measureWrappedHeight(bannerText, infoRect[2] - 30);
        // Next-level labels are measured at the next box's width and, unlike the current box, get
        // no extra 2 px between labels.
        for (int i = 0; i < autoKeys.length; i++) {
            totalHeight += TipDialog.measureWrappedHeight(autoKeys[i], nextInfoRect[2] - 30);
        }
        totalHeight += BasePaint.getFontHeight();
        InfoPanelCache.getPanelData("infoPanel_vip_nextLevelDes")[5] = 0;
        InfoPanelCache.getPanelData("infoPanel_vip_nextLevelDes")[6] = 0;
        InfoPanelCache.setPanelExtent("infoPanel_vip_nextLevelDes", nextInfoRect[2], totalHeight);
    }

    /**
     * Sends the donate-data request, shows notice 2538 and puts the hit-bandit flow back on its
     * waiting step, so updateHitBandit polls for the reply.
     */
    public static void resetWaitState() {
        showLoadingTip();
        drawStage = 0;
    }

    /**
     * Queues the request, then shows notice 2538, hidden and not closable. requestDonateData sets
     * keyTime to 0, and updateHitBanditWaiting waits for it to turn positive.
     */
    public static void showLoadingTip() {
        requestDonateData();
        TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        TipDialog.setVisible(false);
        TipDialog.setCanClose(false);
    }

    /**
     * Lays out the hit-bandit filter page from the accepted record reply: a centered heading, a
     * scroll list with one tickable row per label, a centered report heading, the report row and
     * three commands.
     */
    public static void layoutAutoHitbanditPanel() {
        // These assignments share array references, so the tick toggles made later in
        // updateHitBanditSet also land in buyToggles.
        hitbanditIds = savedIndices;
        itemLabels = actionLabels;
        checkedFlags = buyToggles;
        extraFlag = cursorMode;
        statusText = donateText;
        extraChecked = extraEnabled;

        sectionText = Localizer.getText(2871, "di_\u81ea\u52a8\u5c71\u8d3c\u8fc7\u6ee4\u8bbe\u7f6e_\u8bf4\u660e", null);
        // textH holds the heading's string width; it centers the heading, which is drawn 65 px
        // below the dialog top.
        int textH = BasePaint.getStringWidth(sectionText);
        menuBounds2 = new short[]{(short) (DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - textH) / 2), (short) (DialogUi.dialogRect[1] + 65)};

        // The list box is inset 30 px on the left and 40 px on the right, starts 90 px below the
        // dialog top and leaves 100 px below itself for the report part. With the dialog at x 20
        // and width 440, listX is 50 and listW is 370.
        int listX = DialogUi.dialogRect[0] + 30;
        int listY = DialogUi.dialogRect[1] + 90;
        int listW = DialogUi.dialogRect[2] - 60 - 10;
        int listH = DialogUi.dialogRect[5] - (listY - DialogUi.dialogRect[4]) - 100;
        short[] autoHitAutoList = new short[]{(short) listX, (short) listY, (short) listW, (short) listH};
        ScrollList.removeList(autoHitbanditKey);
        ScrollList.addList(autoHitbanditKey, autoHitAutoList);
        int textW = listW - 30;
        // Each row's size is its wrapped text height at textW plus 15 px. Rows are appended in
        // label order, so list item i matches itemLabels[i].
        for (int i = 0; i < itemLabels.length; i++) {
            int itemH = TipDialog.drawWrappedText(itemLabels[i], 0, 0, textW, 1, 0, false) + 15;
            ScrollList.appendItemSize(autoHitbanditKey, itemH);
        }

        // Below the list come the report heading, 10 px down, and the report row, 35 px down; the
        // row is as wide as the list and as tall as its wrapped text plus 15.
        listY = listY + listH;
        textH = BasePaint.getStringWidth(footerText = Localizer.getText(2883, "di_\u81ea\u52a8\u6d88\u706d\u5c71\u8d3c\u8fc7\u6ee4\u6218\u62a5\u6807\u9898", null));
        labelPos = new short[]{(short) (DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - textH) / 2), (short) (listY + 10)};

        int footerX = DialogUi.dialogRect[0] + 30;
        int footerY = listY + 35;
        int footerW = DialogUi.dialogRect[2] - 60 - 10;
        int tipH = TipDialog.drawWrappedText(statusText, 0, 0, textW, 1, 0, false) + 15;
        footerPos = new short[]{(short) footerX, (short) footerY, (short) footerW, (short) tipH};

        String[] commandIds = new String[]{AUTO_HITBANDIT_SET_SURE_COMMAND_ID, AUTO_HITBANDIT_SET_RETURN_COMMAND_ID, AUTO_HITBANDIT_SET_MAIL_SET_COMMAND_ID};
        CommandGroupTable.removeGroup(AUTO_HITBANDIT_SET_COMMAND_MENU_ID, true);
        CommandGroupTable.addGroup(AUTO_HITBANDIT_SET_COMMAND_MENU_ID);

        CommandTable.addCommandValues(commandIds[0], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand(AUTO_HITBANDIT_SET_COMMAND_MENU_ID, commandIds[0], DialogUi.dialogRect[0], DialogUi.buttonY);
        CommandTable.addCommandValues(commandIds[1], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand(AUTO_HITBANDIT_SET_COMMAND_MENU_ID, commandIds[1], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth, DialogUi.buttonY);
        // the mail-set command covers the whole report area
        CommandTable.addCommandValues(commandIds[2], footerW, tipH);
        CommandGroupTable.addCommand(AUTO_HITBANDIT_SET_COMMAND_MENU_ID, commandIds[2], footerX, footerY);
        // 0 takes input on the filter page; 1 waits for the reply to the setting just sent.
        gridState = 0;
    }

    /**
     * Lays out the building name list: cell size from the icon of the first server entry, cells in
     * rows of cellStart centered in the dialog, and a separate return group at the right of the
     * button row.
     */
    public static void layoutBuildCommandButtons() {
        // Needs at least one server entry, because iconIds[0] is the fixed -1 entry and the size
        // is taken from iconIds[1].
        final short iconId = TipDialog.getIconOrDefault(StateStore.stageValueByCode(iconIds[1], 10), 0);
        buttonWidth2 = BaseRes.getResWidth(iconId, 0);
        buttonWidth2 = buttonWidth2 > BasePaint.getStringWidth("\u4e0d\u987b\u4f18\u5148") ? buttonWidth2 : BasePaint.getStringWidth("\u4e0d\u987b\u4f18\u5148");
        buttonHeight2 = BaseRes.getResHeight(iconId, 0) + BasePaint.getFontHeight();

        // Leftover width and height are split into equal gaps. With dialog width 400, cells 90
        // wide and 3 columns, buttonGap = (400 - 10 - 270) / 4 = 30 and buttonX = left + 5 + (390
        // - 270 - 60) / 2 = left + 35.
        buttonGap = (DialogUi.dialogRect[2] - 10 - cellStart * buttonWidth2) / (cellStart + 1);
        rowGap = (DialogUi.dialogRect[5] - 35 - buttonHeight2 * gridRows) / (gridRows + 1);
        buttonX = DialogUi.dialogRect[0] + 5 + (DialogUi.dialogRect[2] - 10 - buttonWidth2 * cellStart - (cellStart - 1) * buttonGap) / 2;
        buttonY = DialogUi.dialogRect[4] + 5 + rowGap;

        MenuBuffer.removeMenu(BUILD_COMMAND_NM_GROUP, true);
        MenuBuffer.addGroup(BUILD_COMMAND_NM_GROUP);
        int btny = buttonY;
        // Command names carry the 1-based cell number, cellStart * i + j + 1, which
        // updateBuildList turns back into the pick.
        for (int i = 0; i < buildCount2 / cellStart; ++i) {
            int btnx = buttonX;
            for (int j = 0; j < cellStart && cellStart * i + j < buildCount2; ++j) {
                CommandBuffer.addWithCode(BUILD_COMMAND_NM_GROUP + "name"
                        + (cellStart * i + j + 1), buttonWidth2, buttonHeight2);
                MenuBuffer.addPositionedItem(BUILD_COMMAND_NM_GROUP, (BUILD_COMMAND_NM_GROUP + "name"
                        + (cellStart * i + j + 1)), btnx, btny);
                btnx = btnx + buttonWidth2 + buttonGap;
            }
            btny = btny + buttonHeight2 + rowGap;
        }

        CommandGroupTable.removeGroup(BUILD_COMMAND_NM_GROUP + "return", true);
        CommandGroupTable.addGroup(BUILD_COMMAND_NM_GROUP + "return");
        // The return command is BUILD_COMMAND_NM_GROUP + 0 inside the "return" group, so
        // handleTouch on that group reports it as index 0.
        CommandTable.addCommand(BUILD_COMMAND_NM_GROUP + 0, 17, buttonColors[7], buttonColors[7]);
        CommandGroupTable.addCommand(BUILD_COMMAND_NM_GROUP + "return", BUILD_COMMAND_NM_GROUP + "0"
                , (DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth), DialogUi.buttonY);
    }

    /**
     * Rebuilds the tab bar above the content area, then the grid of the first tab. The tag
     * rectangle is labelRect raised by 5 px and made 5 px taller.
     */
    public static void drawVipLabelMenu() {

        TagPanels.removeTag("VIP_Lable_Menu");
        short[] rect = new short[4];
        rect[0] = labelRect[0];
        rect[1] = (short) (labelRect[1] - 5);
        rect[2] = labelRect[2];
        rect[3] = (short) (labelRect[3] + 5);

        TagPanels.addTag("VIP_Lable_Menu", rect);
        TagPanels.setStyle("VIP_Lable_Menu", 34, 1);
        for (int i = 0; i < vipIdTable.length; i++) {
            // Restricted devices get style 52 (44 + 8) for the tabs; all others get 44.
            if(LoginScreen2.isRestrictedDevice())
                TagPanels.addStyledItem("VIP_Lable_Menu", vipIdTable[i], "", false, (byte) (44 + 8));
            else
                TagPanels.addStyledItem("VIP_Lable_Menu", vipIdTable[i], "", false, (byte) 44);
        }
        // The grid tab, index 0, is laid out here; the info tab is laid out only when
        // updateVipMenu sees a switch to it.
        layoutGrid();
    }
    static public short[] autoCapRect;
    static public int bonusCount;
    static public String affairsLabel;

    static public int cellWidth2;
    static public int cellHeight2;
    static public String itemLabels2[];
    static public short header[];
    /**
     * Number of VIP grid entries. It sizes itemIds, itemLabels2 and iconIndexMap in layoutGrid and
     * becomes entryCount.
     */
    static public int jobIndex;
    /**
     * Cells on the first page, the smaller of jobIndex and the cells per page; donateStep holds
     * the same value.
     */
    static public int cursorIndex;
    static public int donateStep;
    static public String donateKey;

    static public int screenWidth = BaseUtil.getScreenW();
    static public short[] labelList;
    static public String titleText;
    /**
     * Together with vipHidden, decides entry 0's text. When both are 0 or below, the entry always
     * gets text 2550.
     */
    static public byte vipState;
    /**
     * Command group of the grid cells, published as entryGroupName.
     */
    static public String curTaskKey;
    /**
     * Command group of the grid's page controls, published as pageGroupName.
     */
    static public String nextTaskKey;
    /**
     * Pressed target on the no-upgrade page: -1 for none, 1 for confirm, 2 for cancel, and 10 or
     * more for a cell (cell index plus 10).
     */
    static public int selectedIndex2;
    static public short[] curLevelRect;
    static public short[] nextLevelRect;
    // 特权物品id
    static public short[] itemIds;
    /**
     * Confirm button of the no-upgrade page: x, y, width, height, and entry 4 (40), which is
     * passed to drawSelectableItem.
     */
    static public short okButtonRect[];
    /**
     * Cells per row of the VIP grid; colCount is the rows per page. layoutGrid keeps both at 1 or
     * more.
     */
    static public int rowCount;
    static public int colCount;
    /**
     * Width used for the middle one-key button and for the affairs choose button.
     */
    static public int altButtonH;
    static public int optionValue;
    /**
     * Option ids left after layoutUnupgradePanel drops negative ids, with cellNames and
     * filteredFlags at the same positions.
     */
    static public int[] filteredIds;
    static public byte[] filteredFlags;

    /**
     * Builds the VIP entry grid for jobIndex entries: each entry's image, text and type; the cells
     * per row and rows per page that fit the inner box; the first page's commands; page controls
     * when needed; and the names handleVipMenuInput reads.
     */
    static public void layoutGrid() {
        padding = 10;
        // Margin from TipDialog that moves the grid box down from the top of labelRect.
        int nl = TipDialog.getMargin(1);
        buttonRect3 = new short[]{(short) (labelRect[0] + padding), (short) (labelRect[1] + nl),
                (short) (labelRect[2] - padding * 2), (short) (labelRect[3] - nl - 5)};
        cellWidth2 = BaseRes.getResWidth(8087, 0);
        cellHeight2 = BaseRes.getResHeight(8087, 0);
        // The grid opens on page 1; buyState is the page that drawVipListTab reads.
        buyState = 1;
        itemIds = new short[jobIndex];
        itemLabels2 = new String[jobIndex];
        iconIndexMap = new short[jobIndex];
        int index;
        // An entry's position fixes its image, text and type code. handleVipMenuInput dispatches
        // on the type codes, not on positions.
        for (index = 0; index < itemIds.length; ++index) {
            if (index == 0) {
                itemIds[index] = 8586;
                // Entry 0 gets text 2550 whenever neither vipState nor vipHidden is above 0;
                // otherwise toggleStates[0] picks 2550 for 0 and 2551 for 1.
                if (vipState <= 0 && vipHidden <= 0) {
                    itemLabels2[index] = Localizer.getText(2550, "di_\u663e\u793aVIP", null);
                } else if (toggleStates[index] == 0) {
                    itemLabels2[index] = Localizer.getText(2550, "di_\u663e\u793aVIP", null);
                } else if (toggleStates[index] == 1) {
                    itemLabels2[index] = Localizer.getText(2551, "di_\u9690\u85cfVIP", null);
                }
                iconIndexMap[index] = 4;
            } else if (index == 1) {
                itemIds[index] = 1034;
                itemLabels2[index] = Localizer.getText(2522, "di_\u4e00\u952e\u52a0\u5fe0", null);
                iconIndexMap[index] = 1;
            } else if (index == 2) {
                itemIds[index] = 1035;
                itemLabels2[index] = Localizer.getText(2523, "di_\u4e00\u952e\u5f81\u6536", null);
                iconIndexMap[index] = 2;
            } else if (index == 3) {
                itemIds[index] = 1037;
                itemLabels2[index] = Localizer.getText(2524, "di_\u81ea\u52a8\u52a0\u4f53", null);
                iconIndexMap[index] = 5;
            } else if (index == 4) {
                itemIds[index] = 1040;
                itemLabels2[index] = Localizer.getText(2525, "di_\u81ea\u52a8\u5185\u653f", null);
                iconIndexMap[index] = 6;
            } else if (index == 5) {
                itemIds[index] = 1039;
                itemLabels2[index] = Localizer.getText(2526, "di_\u81ea\u52a8\u79d1\u6280", null);
                iconIndexMap[index] = 7;
            } else if (index == 6) {
                itemIds[index] = 1033;
                itemLabels2[index] = Localizer.getText(2527, "di_\u626b\u8361\u9ec4\u5dfe", null);
                iconIndexMap[index] = 8;
            } else if (index == 7) {
                itemIds[index] = 1038;
                itemLabels2[index] = Localizer.getText(2528, "di_\u81ea\u52a8\u6551\u5175", null);
                iconIndexMap[index] = 9;
            } else if (index == 8) {
                itemIds[index] = 1036;
                itemLabels2[index] = Localizer.getText(2529, "di_\u81ea\u52a8\u95ef\u5173", null);
                iconIndexMap[index] = 10;
            } else if (index == 9) {
                itemIds[index] = 1031;
                itemLabels2[index] = Localizer.getText(2530, "di_\u5b9a\u65f6\u52a0\u5fe0", null);
                iconIndexMap[index] = 12;
            } else if (index == 10) {
                itemIds[index] = 1041;
                itemLabels2[index] = Localizer.getText(2531, "di_\u81ea\u52a8\u529d\u964d", null);
                iconIndexMap[index] = 13;
            } else if (index == 11) {
                itemIds[index] = 1042;
                itemLabels2[index] = Localizer.getText(2532, "di_\u81ea\u52a8\u8425\u6551", null);
                iconIndexMap[index] = 14;
            } else if (index == 12) {
                itemIds[index] = 8632;
                itemLabels2[index] = Localizer.getText(2804, "di_\u81ea\u52a8\u6350\u732e", null);
                iconIndexMap[index] = 18;
            } else if (index == 13) {
                itemIds[index] = 12574;
                itemLabels2[index] = Localizer.getText(3088, "di_\u4fd8\u864f\u8bbe\u7f6e", null);
                iconIndexMap[index] = 20;
            } else {
                itemIds[index] = 633;
                itemLabels2[index] = "other " + index;
                iconIndexMap[index] = -1;
            }
        }
        // Worked example: a 500 x 300 box with 100 x 100 cells gives (500 - 20) / 110 = 4 cells
        // per row and (300 - 20) / 110 = 2 rows, so 8 per page; gapX = (500 - 400) / 5 = 20 and
        // gapY = (300 - 200) / 3 = 33.
        rowCount = (buttonRect3[2] - 20) / (cellWidth2 + 10);
        rowCount = rowCount < 1 ? 1 : rowCount;
        colCount = (buttonRect3[3] - 20) / (cellHeight2 + 10);
        colCount = colCount < 1 ? 1 : colCount;
        int gapX = (buttonRect3[2] - cellWidth2 * rowCount) / (rowCount + 1);
        int gapY = (buttonRect3[3] - cellHeight2 * colCount) / (colCount + 1);
        // With 14 entries and 8 cells per page, the first page gets 8 commands.
        donateStep = cursorIndex = jobIndex < rowCount * colCount ? jobIndex
                : rowCount * colCount;
        // number of pages needed to show all items
        if (jobIndex % (rowCount * colCount) == 0) {
            // The page count rounds up: 14 entries at 8 per page give 14 / 8 + 1 = 2 pages, and 16
            // entries give exactly 2.
            actionMode = (byte) (jobIndex / (rowCount * colCount));
        } else {
            actionMode = (byte) (jobIndex / (rowCount * colCount) + 1);
        }
        // Zero entries give 0 pages, which is raised to 1, so the grid still has one empty page.
        if (actionMode == 0) {
            ++actionMode;
        }
        // Entries on the last page: 14 leaves 6. A count that divides evenly leaves 0, which is
        // replaced by the first page's count.
        bonusCount = jobIndex % (rowCount * colCount);
        if (bonusCount == 0) {
            bonusCount = donateStep;
        }
        // The grid's width and height put gaps only between cells, and the grid is centered in the
        // box. In the example above the grid is 460 x 233 and starts 20 px and 33 px in.
        int gridWidth = rowCount * cellWidth2 + (rowCount - 1) * gapX;
        int gridHeight = colCount * cellHeight2 + (colCount - 1) * gapY;
        firstItemPos = new short[]{(short) (buttonRect3[0] + (buttonRect3[2] - gridWidth) / 2),
                (short) (buttonRect3[1] + (buttonRect3[3] - gridHeight) / 2)};
        int x = firstItemPos[0];
        int y = firstItemPos[1];
        CommandGroupTable.removeGroup(curTaskKey, true);
        CommandGroupTable.addGroup(curTaskKey);
        String[] names = new String[cursorIndex];
        int i = 0;
        // Cells run left to right. When i is a nonzero multiple of rowCount, x goes back to the
        // first column and y moves down by one cell height plus gapY.
        while (i < cursorIndex) {
            names[i] = curTaskKey + "name" + i;
            CommandTable.addCommandValues(names[i], cellWidth2, cellHeight2);
            if (i < rowCount * colCount) {
                if (i == 0 || i % rowCount != 0) {
                    CommandGroupTable.addCommand(curTaskKey, names[i], x, y);
                    x += cellWidth2 + gapX;
                } else {
                    x = firstItemPos[0];
                    y += cellHeight2 + gapY;
                    CommandGroupTable.addCommand(curTaskKey, names[i], x, y);
                    x += cellWidth2 + gapX;
                }
            }
            ++i;
        }
        // page switching buttons when the items don't fit on one page
        if (jobIndex > rowCount * colCount) {
            // Page controls are rebuilt only when the entries overflow one page.
            CommandGroupTable.removeGroup(nextTaskKey, true);
            CommandGroupTable.addGroup(nextTaskKey);
            int arrowHeight = BaseRes.getResHeight(246, 0);
            int arrowWidth = BaseRes.getResWidth(246, 0);
            int pageWidth = BaseRes.getResWidth(7997, 0);
            int pageHeight = BaseRes.getResHeight(7997, 0);
            // The controls sit centered under the grid: x leaves room for two arrows, the page
            // label and 20 px of gaps, and startY adds another 40 px to posRect's y.
            posRect = new short[]{
                    (short) ((labelRect[2] - arrowWidth * 2 - 20 - pageWidth) / 2),
                    (short) (labelRect[3] - 5 - arrowHeight)};
            int startX = labelRect[0] + posRect[0];
            int startY = labelRect[1] + posRect[1] + 40;
            // Command 0 is the back arrow, 1 the page label and 2 the forward arrow;
            // handleVipMenuInput acts on 0 and 2.
            names = new String[]{nextTaskKey + "name0", nextTaskKey + "name1",
                    nextTaskKey + "name2"};
            CommandTable.addCommandValues(names[0], arrowWidth, arrowHeight);
            CommandGroupTable.addCommand(nextTaskKey, names[0], startX, startY);
            CommandTable.addCommandValues(names[1], pageWidth, pageHeight);
            CommandGroupTable.addCommand(nextTaskKey, names[1], startX + arrowWidth + 10, startY);
            CommandTable.addCommandValues(names[2], pageWidth, arrowHeight);
            CommandGroupTable.addCommand(nextTaskKey, names[2], startX + arrowWidth + 20 + pageWidth, startY);
        }
        // handleVipMenuInput reads this grid and its 1-based page under its own names
        entryGroupName = curTaskKey;
        pageGroupName = nextTaskKey;
        entryCount = jobIndex;
        pageColumns = rowCount;
        pageRows = colCount;
        entryTypes = iconIndexMap;
        // currentPage restarts at 1 and maxPage takes the page count; handleVipMenuInput keeps the
        // page between those two.
        currentPage = buyState;
        maxPage = actionMode;
    }

    /**
     * Splits labelRect into two side-by-side description boxes 10 px apart, registers a panel 20
     * px narrower than each box, then sizes their text.
     */
    static public void layoutInfoPanel() {
        int margin = TipDialog.getMargin(1);
        // Relies on padding from layoutGrid. With labelRect width 600 and padding 10, the current
        // box is (600 - 20) / 2 - 10 = 280 wide, and the next box is 600 - 20 - 10 - 280 = 290
        // wide, starting 10 px after the current one ends.
        curLevelRect = new short[]{(short) (labelRect[0] + padding),
                (short) (labelRect[1] + margin + 5),
                (short) ((labelRect[2] - padding * 2) / 2 - 10),
                (short) (labelRect[3] - margin - 15)};
        nextLevelRect = new short[]{
                (short) (labelRect[0] + padding + 10 + curLevelRect[2]),
                (short) (labelRect[1] + margin + 5),
                (short) (labelRect[2] - padding * 2 - 10 - curLevelRect[2]),
                (short) (labelRect[3] - margin - 15)};
        // Each panel is removed before it is added, so the tab can be laid out again on every
        // switch.
        InfoPanelCache.removePanel("infoPanel_vip_curLevelDes");
        InfoPanelCache.addPanel("infoPanel_vip_curLevelDes", new short[]{curLevelRect[0],
                curLevelRect[1], (short) (curLevelRect[2] - 20), curLevelRect[3]});
        InfoPanelCache.removePanel("infoPanel_vip_nextLevelDes");
        InfoPanelCache.addPanel("infoPanel_vip_nextLevelDes", new short[]{nextLevelRect[0],
                nextLevelRect[1], (short) (nextLevelRect[2] - 20), nextLevelRect[3]});
        // Text is measured after the panels exist, because layoutVipInfoPanels writes into their
        // panel data.
        layoutVipInfoPanels();
    }

    /**
     * Entry layout of the main panel: the dialog rectangle, the 80 px top strip, and the content
     * area below it down to one button height plus 25 px from the bottom; then the buy and return
     * buttons and the tab bar with its grid.
     */
    static public void layoutBottomPanel() {
        headerRect = DialogUi.computeDialogLayout();
        // Worked example: dialog y 0, height 480, topY 40 and button height 50 give footerRect y =
        // 55 and height 80, and labelRect y = 150 and height 480 - 75 - 150 = 255.
        footerRect = new short[]{(short) (headerRect[0] + 25),
                (short) (headerRect[1] + DialogUi.topY + 15),
                (short) (headerRect[2] - 50), 80};
        labelRect = new short[]{
                (short) (headerRect[0] + 25),
                (short) (footerRect[1] + footerRect[3] + 15),
                footerRect[2], (short) (headerRect[1] + headerRect[3]
                        - (TipDialog.getButtonHeight(40) + 25)
                        - (footerRect[1] + footerRect[3] + 15))};
        DialogUi.releaseResources();
        // The buttons and tabs come last because both read the rectangles set above.
        layoutVipButtons();
        drawVipLabelMenu();
    }

    /**
     * Lays out the confirm / cancel pair of the one-key collect page in group oneaddcollect;
     * drawCollectPanel draws it, and handleCollect reads index 0 as confirm and 1 as cancel.
     */
    static public void layoutOneAddCollect() {
        String[] cmds = new String[]{"oneaddcollect_sure", "oneaddcollect_cancle"};
        CommandGroupTable.removeGroup("oneaddcollect", true);
        CommandGroupTable.addGroup("oneaddcollect");
        CommandTable.addCommand(cmds[0], 17, buttonColors[8], buttonColors[8]);
        CommandGroupTable.addCommand("oneaddcollect", cmds[0], DialogUi.dialogRect[0],
                DialogUi.buttonY);
        CommandTable.addCommand(cmds[1], 17, buttonColors[7], buttonColors[7]);
        CommandGroupTable.addCommand("oneaddcollect", cmds[1],
                DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth, DialogUi.buttonY);
        keyIndex = 0;
    }

    /**
     * Lays out the copper / gold / return row of group oneaddhonest. The gold command's x centers
     * a width of altButtonH on the screen width rather than on the dialog.
     */
    static public void layoutOneAddHonest() {
        String[] cmds = new String[]{"oneadd_coin", "oneadd_gold", "oneadd_return"};
        CommandGroupTable.removeGroup("oneaddhonest", true);
        CommandGroupTable.addGroup("oneaddhonest");
        CommandTable.addCommand(cmds[0], 18, buttonColors[3], buttonColors[3]);
        CommandGroupTable.addCommand("oneaddhonest", cmds[0], DialogUi.dialogRect[0],
                DialogUi.buttonY);
        CommandTable.addCommand(cmds[1], 18, buttonColors[2], buttonColors[2]);
        CommandGroupTable.addCommand("oneaddhonest", cmds[1], (screenWidth - altButtonH) / 2,
                DialogUi.buttonY);
        CommandTable.addCommand(cmds[2], 17, buttonColors[7], buttonColors[7]);
        CommandGroupTable.addCommand("oneaddhonest", cmds[2],
                DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth, DialogUi.buttonY);
        keyIndex = 0;
    }

    /**
     * Builds the no-upgrade choice from the item 7 data. Two passes run over ids, one counting the
     * non-negative ids and one copying them with their descriptions and flags; then come the
     * scroll panel, its extent and the confirm and cancel buttons.
     */
    static public void layoutUnupgradePanel() {
        int index;
        int count = 0;
        // keep only the entries with a non-negative id
        for (index = 0; index < ids.length; ++index) {
            if (ids[index] >= 0) {
                ++count;
            }
        }
        filteredIds = new int[count];
        cellNames = new String[count];
        filteredFlags = new byte[count];
        index = 0;
        int slot = 0;
        // The second pass keeps order: ids {-1, 31, 45} give filteredIds {31, 45}, with cellNames
        // from descriptions[1] and descriptions[2].
        while (index < ids.length) {
            if (ids[index] >= 0) {
                filteredIds[slot] = ids[index];
                cellNames[slot] = descriptions[index];
                filteredFlags[slot] = actionBytes[index];
                ++slot;
            }
            ++index;
        }
        // listRect holds the same array as DialogUi.dialogRect, so it reads the dialog's values
        // directly.
        listRect = DialogUi.dialogRect;
        short[] listBounds = new short[]{(short) (listRect[0] + 5), (short) (listRect[1] + 30),
                (short) (listRect[2] - 10), (short) (listRect[3] - DialogUi.contentY - 35)};
        int panelX = listRect[0] + 5;
        int panelY = listRect[4] + 36;
        int panelWidth = listRect[2] - 10;
        int panelHeight = listRect[5] - 36;
        // Panel rectangle, also kept as labelList: 5 px in from each side and starting 36 px below
        // the content top.
        labelList = new short[]{(short) panelX, (short) panelY, (short) panelWidth, (short) panelHeight};
        InfoPanelCache.removePanel("UNUPGRADE_SET_INFOPANEL");
        InfoPanelCache.addPanelRect("UNUPGRADE_SET_INFOPANEL", panelX, panelY, panelWidth, panelHeight);
        // four cells per row
        int rows = count / 4 + (count % 4 == 0 ? 0 : 1);
        // Rows hold four cells; each row is 80 px plus an 8 px gap, the same 88 px step
        // drawUnupgradePanel uses. 9 ids give 3 rows and an extent of 3 * 80 + 4 * 8 = 272.
        InfoPanelCache.setPanelExtent("UNUPGRADE_SET_INFOPANEL", panelWidth,
                rows * 80 + (rows + 1) * 8);
        int buttonW = TipDialog.getButtonWidth(40);
        int buttonH = TipDialog.getButtonHeight(40);
        // The buttons sit 8 px under the local listBounds box, confirm 10 px from its left edge
        // and cancel 10 px from its right edge.
        okButtonRect = new short[]{
                (short) (listBounds[0] + 10),
                (short) (listBounds[1] + listBounds[3] + 8), (short) buttonW,
                (short) buttonH, (short) 40};
        cancelButtonRect = new short[]{
                (short) (listBounds[0] + listBounds[2] - buttonW - 10),
                (short) (listBounds[1] + listBounds[3] + 8), (short) buttonW,
                (short) buttonH, (short) 40};
        // No press yet.
        selectedIndex2 = -1;
    }

    /**
     * Places the main panel's buy and return buttons in the MenuBuffer group titleText, which
     * pollPendingCommand runs: buy at the top right just above footerRect, return at the bottom
     * right.
     */
    static public void layoutVipButtons() {
        levelCounts = new int[]{
                headerRect[0] + headerRect[2] - 25 - TipDialog.getButtonWidth(40),
                footerRect[1] - 5, TipDialog.getButtonWidth(40), TipDialog.getButtonHeight(40)};
        levelDelays = new int[]{
                headerRect[0] + headerRect[2] - 25 - TipDialog.getButtonWidth(40),
                headerRect[1] + headerRect[3] - 15 - TipDialog.getButtonHeight(40),
                TipDialog.getButtonWidth(40), TipDialog.getButtonHeight(40)};
        MenuBuffer.removeMenu(titleText, true);
        MenuBuffer.addGroup(titleText);
        // The command ids vipbuy and vipreturn are what pollPendingCommand compares after
        // stripping the trailing character.
        CommandBuffer.add("vipbuy", 40, 2557, 2557,
                Localizer.getText(2232, "di_\u8d2d\u4e70", null),
                TipDialog.getButtonWidth(8));
        MenuBuffer.addPositionedItem(titleText, "vipbuy", levelCounts[0],
                levelCounts[1]);
        CommandBuffer.add("vipreturn", 40, 2547, 2547, "\u8fd4\u56de",
                TipDialog.getButtonWidth(40));
        MenuBuffer.addPositionedItem(titleText, "vipreturn", levelDelays[0],
                levelDelays[1]);
    }

    /**
     * Open / record / return row of group autoaddhonest, drawn by drawHonestPanel2 and read by
     * handleHonestInput; the item 1 reply calls it.
     */
    static public void layoutAutoHonest() {
        String[] cmds = new String[]{"autohonest_open", "autohonest_record", "autohonest_return"};
        CommandGroupTable.removeGroup("autoaddhonest", true);
        CommandGroupTable.addGroup("autoaddhonest");
        CommandTable.addCommandValues(cmds[0], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand("autoaddhonest", cmds[0], DialogUi.dialogRect[0],
                DialogUi.buttonY);
        CommandTable.addCommandValues(cmds[1], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand("autoaddhonest", cmds[1],
                DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - buttonWidth) / 2, DialogUi.buttonY);
        CommandTable.addCommandValues(cmds[2], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand("autoaddhonest", cmds[2],
                DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth, DialogUi.buttonY);
        keyIndex = 0;
    }

    /**
     * Open / record / return row of group autoaddpower plus the rectangle of the value box after
     * the donateKey label. It then clears the pending input text, so handlePowerInput doesn't read
     * an old entry back.
     */
    static public void layoutAutoPower() {
        String[] cmds = new String[]{"auto_open", "auto_record", "auto_return"};
        CommandGroupTable.removeGroup("autoaddpower", true);
        CommandGroupTable.addGroup("autoaddpower");
        CommandTable.addCommandValues(cmds[0], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand("autoaddpower", cmds[0], DialogUi.dialogRect[0],
                DialogUi.buttonY);
        CommandTable.addCommandValues(cmds[1], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand("autoaddpower", cmds[1],
                DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - buttonWidth) / 2, DialogUi.buttonY);
        CommandTable.addCommandValues(cmds[2], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand("autoaddpower", cmds[2],
                DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - buttonWidth), DialogUi.buttonY);
        cellIndexMap = new short[]{
                (short) (DialogUi.dialogRect[0] + 10 + BasePaint.getStringWidth(donateKey)),
                (short) (DialogUi.dialogRect[4] + 20 + (BasePaint.getFontHeight()
                        - TipDialog.getButtonHeight(11)) / 2),
                (short) (BasePaint.getStringWidth("\u70b9\u70b9") + 10),
                (short) TipDialog.getButtonHeight(11)};
        keyIndex = 0;
        BaseInput.clearText("autoaddpower_inputtext");
        BaseInput.clearState();
    }

    /**
     * Four commands: open, record, the building choose button and return. processAutoAffairs reads
     * their touch indexes 0 to 3, and drawAffairsPanel draws index 3 as return.
     */
    static public void layoutAutoAffairs() {
        String[] cmds = new String[]{"autoaffair_open", "autoaffair_record", "autoaffair_choosebuild",
                "autoaffair_return"};
        CommandGroupTable.removeGroup("autoaffairs", true);
        CommandGroupTable.addGroup("autoaffairs");
        CommandTable.addCommandValues(cmds[0], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand("autoaffairs", cmds[0], DialogUi.dialogRect[0],
                DialogUi.buttonY);
        CommandTable.addCommandValues(cmds[1], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand("autoaffairs", cmds[1],
                DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - buttonWidth) / 2, DialogUi.buttonY);
        int chooseX = DialogUi.dialogRect[0] + 10 + BasePaint.getStringWidth(affairsLabel) + 10;
        int chooseY = DialogUi.dialogRect[4] + 10;
        // On matching channels the choose button moves to 120 px from the dialog's right edge
        // instead of following the label.
        if (LoginScreen2.matchesChannelList()) {
            chooseX = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - 120;
        }
        affairButtonPos = new short[]{(short) chooseX, (short) chooseY};
        // The choose button is altButtonH wide, not buttonWidth.
        CommandTable.addCommandValues(cmds[2], altButtonH, buttonHeight);
        CommandGroupTable.addCommand("autoaffairs", cmds[2], affairButtonPos[0],
                affairButtonPos[1]);
        CommandTable.addCommandValues(cmds[3], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand("autoaffairs", cmds[3],
                DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth, DialogUi.buttonY);
        keyIndex = 0;
    }

    /**
     * Open / record / return row of group autocap plus the cap value box, placed 5 px after
     * capText and wide enough for four digits plus 20 px; pending input is then cleared.
     */
    static public void layoutAutoCap() {
        String[] cmds = new String[]{"autocap_open", "autocap_record", "autocap_return"};
        CommandGroupTable.removeGroup("autocap", true);
        CommandGroupTable.addGroup("autocap");
        CommandTable.addCommandValues(cmds[0], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand("autocap", cmds[0], DialogUi.dialogRect[0],
                DialogUi.buttonY);
        CommandTable.addCommandValues(cmds[1], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand("autocap", cmds[1],
                DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - buttonWidth) / 2, DialogUi.buttonY);
        CommandTable.addCommandValues(cmds[2], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand("autocap", cmds[2],
                DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth, DialogUi.buttonY);
        autoCapRect = new short[]{
                (short) (DialogUi.dialogRect[0] + 10 + BasePaint.getStringWidth(capText) + 5),
                (short) (DialogUi.dialogRect[4] + 10 + (BasePaint.getFontHeight()
                        - TipDialog.getButtonHeight(11)) / 2),
                (short) (BasePaint.getStringWidth("8888") + 20),
                (short) TipDialog.getButtonHeight(11)};
        keyIndex = 0;
        BaseInput.clearText("autocap_inputtext");
        BaseInput.clearState();
    }
    /**
     * Per-tech flag, rebuilt by update() after a confirmed no-upgrade choice, at the same
     * positions as ids.
     */
    public static byte[] techStates;
    /**
     * Item ids whose positions match toggleStates; each page's input code finds its item's slot
     * here with indexOfItem.
     */
    public static short[] slotTable;
    /**
     * Pick from the option list, 0-based; update() also copies the matching optionNames entry into
     * selectedOptionName.
     */
    public static byte selectedOptionIndex;
    /**
     * Number of techs in the chooser grid; it sets pageCount and lastPageCount.
     */
    public static byte techCount;
    /**
     * Tech cell size: the icon width (at least a fixed text's width) and the icon height plus one
     * font line.
     */
    public static int cellWidth;
    public static int cellHeight;
    /**
     * Cells on the last tech page, from 1 up to the cells per page.
     */
    public static int lastPageCount;
    /**
     * Cells laid out on the current tech page; layoutChooseTechCommands makes this many commands.
     */
    public static int itemCount;
    /**
     * Zeroed when a record or donate-data request goes out; updateHitBanditWaiting treats a
     * positive value as the reply having arrived.
     */
    public static long keyTime;
    public static short[] prevPagePos;
    public static short[] nextPagePos;
    public static short[] pageNumberPos;
    /**
     * Rectangle of the next-level box on the info tab; infoRect is the current-level box.
     */
    public static short[] headerPos;
    public static String collectText;
    /**
     * Count of techs whose rebuilt flag is 1.
     */
    public static int selectedTechCount;
    public static short[] leftButtonRect;
    public static short[] centerButtonRect;
    public static String noticeText;
    public static short[] rightButtonRect;
    public static short[] firstOptionRect;
    public static short[] secondOptionRect;
    public static short[] checkRectTopLeft;
    public static short[] checkRectTopRight;
    /**
     * Tick state per captive entry, read by update() when page 12 confirms; at least one 1 is
     * needed before the setting is sent.
     */
    public static short[] generalFilterMarks;
    public static short[] checkRectBottomLeft;
    public static short[] checkRectBottomRight;
    /**
     * Top-level mode of update(): 0 for the main list, 1 for a settings page chosen by page, 2 for
     * the recharge flow.
     */
    public static int state;
    /**
     * Settings page shown while state is 1, from 0 to 12; update() calls one handler for each
     * value.
     */
    public static int page;
    /**
     * Overlay inside a page: 0 none, 2 the record popup, 3 the name list, 4 the option list, 5 the
     * tech choice. A dialog close first clears this and only then leaves the page.
     */
    public static int subState;
    public static int stateCode;
    public static int pageSize;
    public static int quality;
    /**
     * Overlay drawn on the donate page: 1 and 2 draw the tip, 3 the record panel.
     */
    public static int popupType;
    public static int groupIndex;
    /**
     * Name-list texts for page 3, which is item 6's hintLabels array.
     */
    public static String[] names;
    public static long[] soundIds;
    public static byte cursorState;
    /**
     * Name-list pick, 0-based; closeNameList hands it to flagByte.
     */
    public static byte nameIndex;
    /**
     * Step of page 5: 0 runs the ExpeditionPanel stage, 1 runs the hit-bandit save step.
     */
    public static int pendingCount;
    public static int buttonH;
    public static int buttonW;
    public static int[] colorTable;
    /**
     * Slot in toggleStates of the item that the open page edits. Each input handler refreshes it
     * by item id every frame, and the draw methods read it.
     */
    public static int selectedIndex;
    /**
     * Image ids for the donate and tech pages' buttons by position: 5 for open while off, 10 while
     * on, 4 for record, 7 for return.
     */
    public static short[] iconTable;
    /**
     * Name shown on the affairs choose button; set from hintLabels by the item 6 reply and by a
     * name-list pick.
     */
    public static String selectedName;
    public static int descCount;
    public static String selectedOptionName;
    /**
     * Check cell chosen on the layout page, -1 for none.
     */
    public static int selectedCheck;
    public static int bonusValue;

    /**
     * Open / record / return row of group autohelparmy on DialogUi.commandY, sized with buttonW
     * and buttonH; subState 0 closes any overlay.
     */
    public static void initAutoHelpPage() {
        String[] commands = {"autohelp_open", "autohelp_record", "autohelp_return"};
        CommandGroupTable.removeGroup("autohelparmy", true);
        CommandGroupTable.addGroup("autohelparmy");
        CommandTable.addCommandValues(commands[0], buttonW, buttonH);
        CommandGroupTable.addCommand("autohelparmy", commands[0], DialogUi.dialogRect[0], DialogUi.commandY);
        CommandTable.addCommandValues(commands[1], buttonW, buttonH);
        CommandGroupTable.addCommand("autohelparmy", commands[1], DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - buttonW) / 2, DialogUi.commandY);
        CommandTable.addCommandValues(commands[2], buttonW, buttonH);
        CommandGroupTable.addCommand("autohelparmy", commands[2], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonW, DialogUi.commandY);
        subState = 0;
    }

    /**
     * Starts item 8's ExpeditionPanel run with mode 100 and opens page 5 on its first step. It
     * sets colIndex too, so a pending hand-off also opens page 5; the item 9 reply's colIndex 6
     * becomes 5 before update() reads it.
     */
    public static void startAutoAddNotice() {
        selectedIndex = indexOfItem((short) 8, slotTable);
        ExpeditionPanel.startBattle(soundIds, 100, bonusValue, bonusCount, bonusTime, bonusLevel);
        state = 1;
        page = 5;
        colIndex = page;
        pendingCount = 0;
    }

    /**
     * Starts item 10's run with mode 101 and opens page 8 at once; the item 10 reply sets no
     * stage, so nothing replaces this page afterwards.
     */
    public static void startAutoAddDone() {
        selectedIndex = indexOfItem((short) 10, slotTable);
        ExpeditionPanel.startBattle(soundIds, 101, bonusValue, bonusCount, bonusTime, bonusLevel);
        state = 1;
        page = 8;
    }

    /**
     * Open / record / return row of group autosave, sized with buttonW and buttonH.
     */
    public static void initAutoSavePage() {
        String[] commands = {"autosave_open", "autosave_record", "autosave_return"};
        CommandGroupTable.removeGroup("autosave", true);
        CommandGroupTable.addGroup("autosave");
        CommandTable.addCommandValues(commands[0], buttonW, buttonH);
        CommandGroupTable.addCommand("autosave", commands[0], DialogUi.dialogRect[0], DialogUi.commandY);
        CommandTable.addCommandValues(commands[1], buttonW, buttonH);
        CommandGroupTable.addCommand("autosave", commands[1], DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - buttonW) / 2, DialogUi.commandY);
        CommandTable.addCommandValues(commands[2], buttonW, buttonH);
        CommandGroupTable.addCommand("autosave", commands[2], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonW, DialogUi.commandY);
        subState = 0;
    }

    /**
     * Precomputes the layout page's rectangles: three buttons 10 px under the dialog, two option
     * buttons stacked near the right edge, and a 2 by 2 grid of check cells below them.
     */
    public static void initLayoutData() {
        short[] rect = DialogUi.dialogRect;
        short left = rect[0];
        short top = rect[4];
        short panelW = rect[2];
        short panelH = rect[5];
        int btnW = TipDialog.getItemWidth(40);
        int btnH = TipDialog.getItemHeight(40);
        TipDialog.getItemWidth(41);
        int rowH = TipDialog.getItemHeight(41);

        // three buttons below the dialog: left, centered, right
        short bottomY = (short) (panelH + top + 10);
        short width = (short) btnW;
        short height = (short) btnH;
        short itemType = (short) 40;
        leftButtonRect = new short[] {left, bottomY, width, height, itemType};
        centerButtonRect = new short[] {(short) (left + (panelW - btnW) / 2), bottomY, width, height, itemType};
        int rightX = left + panelW - btnW;
        rightButtonRect = new short[] {(short) rightX, bottomY, width, height, itemType};

        // Worked example: with the dialog at left 20, top 60, width 400 and height 300, items 100
        // x 40 and rows 40 high, the buttons sit at y 370, the options at x 310 and y 80 and 140,
        // and the check rows at y 230 and, for cells 30 high, 310.
        int optionY = top + 20;
        short optionX = (short) (rightX - 10);
        firstOptionRect = new short[] {optionX, (short) optionY, width, height, itemType};
        int secondY = optionY + rowH + 20;
        secondOptionRect = new short[] {optionX, (short) secondY, width, height, itemType};

        // 2x2 grid of check cells below the options
        int contentLeft = left + 10;
        int itemH = BaseRes.getResHeight(8551, 0);
        int contentTop = secondY + rowH + 20 + 30;
        short itemW = (short) (panelW / 2);
        short cellH = (short) itemH;
        checkRectTopLeft = new short[] {(short) contentLeft, (short) contentTop, itemW, cellH};
        // The right column starts halfway across the dialog's inner width, and each cell is half
        // the dialog wide.
        int midX = contentLeft + (panelW - 20) / 2;
        checkRectTopRight = new short[] {(short) midX, (short) contentTop, itemW, cellH};
        short lowerTop = (short) (contentTop + itemH + 20 + 30);
        checkRectBottomLeft = new short[] {(short) contentLeft, lowerTop, itemW, cellH};
        checkRectBottomRight = new short[] {(short) midX, lowerTop, itemW, cellH};

        selectedCheck = -1;
        subState = 0;
    }

    /**
     * Lays out the tech chooser: cell size from the icon of ids[5]; gaps that spread colCount
     * columns and gridRows rows over the dialog above the page bar; page counts; and the page
     * controls.
     */
    public static void initChooseTechPage() {
        // Reads ids[5], so the item 7 reply must have delivered at least five options after the
        // fixed entry.
        short iconRes = TipDialog.getIconOrDefault(StateStore.techKind(ids[5]), 0);
        cellWidth = BaseRes.getResWidth(iconRes, 0);
        cellHeight = BaseRes.getResHeight(iconRes, 0) + BasePaint.getFontHeight();
        cellWidth = cellWidth > BasePaint.getStringWidth("\u4e94\u4f4d\u6570\u5b57") ? cellWidth
                : BasePaint.getStringWidth("\u4e94\u4f4d\u6570\u5b57");
        int bottomBarH = BaseRes.getResHeight(245, 0);
        short[] rect = DialogUi.dialogRect;

        // spread the grid evenly over the dialog, leaving room for the page bar
        cellGap = (rect[2] - 10 - colCount * cellWidth) / (colCount + 1);
        // Rows leave 20 px plus the bottom bar's height free, and the rest is split into gridRows
        // + 1 gaps.
        rowGap = (rect[5] - 20 - bottomBarH - cellHeight * gridRows) / (gridRows + 1);
        // Columns are centered: width 400 with 4 columns of 80 gives cellGap = (390 - 320) / 5 =
        // 14 and firstX = left + 5 + (390 - 362) / 2 = left + 19.
        firstX = rect[0] + 5 + (rect[2] - 10 - (cellWidth * colCount + (colCount - 1) * cellGap)) / 2;
        firstY = rect[4] + 10 + rowGap;

        int perPage = gridRows * colCount;
        // Worked pages for 12 cells per page: 14 techs give 1 full page plus 2, so 2 pages with 2
        // on the last; 12 give 1 page with all 12; 5 give 0 full pages, raised to 1 page with 5.
        pageCount = techCount / perPage;
        if ((lastPageCount = techCount % perPage) == 0) {
            lastPageCount = perPage;
        }
        if (pageCount == 0) {
            pageCount = 1;
        } else if (lastPageCount < gridRows * colCount) {
            pageCount++;
        }
        currentPage = 1;
        // With more than one page the first page is full; a single page holds all the techs.
        if (pageCount > 1) {
            itemCount = gridRows * colCount;
        } else {
            itemCount = techCount;
        }

        int navH = BaseRes.getResHeight(246, 0);
        int navW = BaseRes.getResWidth(246, 0);
        int labelW = BaseRes.getResWidth(7997, 0);
        int labelH = BaseRes.getResHeight(7997, 0);

        // Page controls are centered on the screen width at the dialog's bottom: the back arrow 5
        // px left of the page label, the forward arrow 5 px right of it, and the label centered
        // vertically on the arrow row.
        prevPagePos = new short[] {(short) ((screenWidth - labelW) / 2 - 5 - navW), (short) (DialogUi.dialogRect[4] + DialogUi.dialogRect[5] - 5 - navH)};
        pageNumberPos = new short[] {(short) ((screenWidth - labelW) / 2), (short) (prevPagePos[1] + (navH - labelH) / 2)};
        nextPagePos = new short[] {(short) ((screenWidth + labelW) / 2 + 5), prevPagePos[1]};

        CommandGroupTable.removeGroup("choose_tech_page", true);
        CommandGroupTable.addGroup("choose_tech_page");
        // Command order is 0 back, 1 label, 2 forward; updateOptionList moves the page by nav - 1,
        // which is -1 for 0 and +1 for 2.
        CommandTable.addCommandValues("choose_tech_page" + "name" + 0, navW, navH);
        CommandGroupTable.addCommand("choose_tech_page", "choose_tech_page" + "name" + 0, prevPagePos[0], prevPagePos[1]);
        CommandTable.addCommandValues("choose_tech_page" + "name" + 1, labelW, labelH);
        CommandGroupTable.addCommand("choose_tech_page", "choose_tech_page" + "name" + 1, pageNumberPos[0], pageNumberPos[1]);
        CommandTable.addCommandValues("choose_tech_page" + "name" + 2, navW, navH);
        CommandGroupTable.addCommand("choose_tech_page", "choose_tech_page" + "name" + 2, nextPagePos[0], nextPagePos[1]);

        layoutChooseTechCommands();
    }

    /**
     * Places itemCount cells from firstX, firstY, wrapping after every colCount cells, then
     * rebuilds the return group. Command i is the cell's position on the current page, which
     * updateOptionList turns into an overall pick.
     */
    public static void layoutChooseTechCommands() {
        CommandGroupTable.removeGroup("choosetechcmd", true);
        CommandGroupTable.addGroup("choosetechcmd");
        int x = firstX;
        int y = firstY;
        for (int i = 0; i < itemCount; i++) {
            CommandTable.addCommandValues("choosetechcmdname" + i, cellWidth, cellHeight);
            CommandGroupTable.addCommand("choosetechcmd", "choosetechcmdname" + i, x, y);
            // In a 4-column grid, i = 3 gives (i + 1) % 4 == 0, so cell 4 starts the next row.
            if ((i + 1) % colCount == 0) {
                x = firstX;
                y = y + rowGap + cellHeight;
            } else {
                x = x + cellGap + cellWidth;
            }
        }
        CommandGroupTable.removeGroup("choosetechcmdreturn", true);
        CommandGroupTable.addGroup("choosetechcmdreturn");
        CommandTable.addCommand("choosetechcmdreturn" + 0, 17, iconTable[7], iconTable[7]);
        CommandGroupTable.addCommand("choosetechcmdreturn", "choosetechcmdreturn" + 0, DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonW, DialogUi.commandY);
    }

    /**
     * Builds the record popup: the scroll extent from the wrapped descriptions plus one font line,
     * the panel 10 px inside the dialog, and its return command under the same key.
     */
    public static void initAutoAddPowerRecord() {
        int totalTextH = 0;
        for (int i = 0; i < descriptions.length; i++) {
            totalTextH += TipDialog.measureWrappedHeight(descriptions[i], DialogUi.dialogRect[2] - 20);
        }
        int contentH = totalTextH + BasePaint.getFontHeight();
        InfoPanelCache.clearPanels();
        short[] rect = DialogUi.dialogRect;
        // The panel is 30 px narrower and 20 px shorter than the dialog; drawAutoAddPowerPanel
        // wraps text to the same width, 30 px less than the dialog's.
        InfoPanelCache.addPanel("autoaddpower_record", new short[] {(short) (rect[0] + 10), (short) (rect[4] + 10), (short) (rect[2] - 30), (short) (rect[5] - 20)});
        InfoPanelCache.setPanelExtent("autoaddpower_record", DialogUi.dialogRect[2], contentH);
        CommandGroupTable.removeGroup("autoaddpower_record", true);
        if (CommandGroupTable.addGroup("autoaddpower_record") == 0) {
            CommandTable.addCommand("autoaddpower_record" + 0, 17, 2547, 2547);
            CommandGroupTable.addCommand("autoaddpower_record", "autoaddpower_record" + 0, DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonW, DialogUi.commandY);
        }
    }

    /**
     * Remembers the index, shows notice 2538 and sends the main-info request with no payload.
     */
    public static void requestVipInfo(int index) {
        lastIndex = index;
        TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        sendEmptyRequest((short) 25120, "vipmaininfo");
    }

    /**
     * Sends command 25221 with a single 0 byte and zeroes keyTime, which updateHitBanditWaiting
     * polls.
     */
    public static void requestDonateData() {
        BaseUtil.getCurTime();
        keyTime = 0L;
        PacketBuffer.add((short) 25221, new byte[] {0});
    }

    public static void setState(int newState) {
        state = newState;
    }

    /**
     * Per-frame update of the whole screen. It returns 0 only when the main list's menu is closed
     * through vipreturn, and -1 on every other path. It first adopts a queued page, then serves a
     * showing tip dialog, and only otherwise dispatches on state, page and subState.
     */
    public static int update() {
        // handleVipPacket, loadItemList and pollPendingCommand open a page as stage / colIndex:
        // it is taken over as state / page once (-1: nothing pending).
        if (stage >= 0) {
            // Taking the hand-off over before anything else lets a reply read between frames open
            // its page on this call.
            state = stage;
            page = colIndex;
            stage = -1;
        }
        // While a tip is up, page input waits. Button 0 on page 0 of state 1 starts the recharge
        // flow; any other button press just hides the tip.
        if (TipDialog.isShowing()) {
            int button = TipDialog.getPressedButton();
            if (button == 0) {
                if (state == 1 && page == 0) {
                    state = 2;
                    RechargeScreen.verifyLogin();
                    BaseInput.clearState();
                } else if (state == 1 && page == 2) {
                    TipDialog.setShowing(false);
                } else {
                    TipDialog.setShowing(false);
                }
            } else if (button == 1) {
                TipDialog.setShowing(false);
            }
        } else {
            // Main list: the menu's return closes the screen; otherwise the tabs below the menu
            // handle input in the same frame.
            if (state == 0) {
                if (ActivityMenu.update() == 0) {
                    return 0;
                }
                return updateMainList();
            }
            // Recharge flow: it stays in state 2 until RechargeScreen.stepState() returns 0, then
            // goes back to the main list.
            if (state == 2) {
                if (RechargeScreen.stepState() == 0) {
                    state = 0;
                }
            } else if (state == 1) {
                // A dialog close returns 0 here. With an overlay open it only clears subState;
                // otherwise it leaves to the main list. Either way the page logic is skipped for
                // this frame.
                if (DialogUi.updateDialog() == 0) {
                    if (subState != 0) {
                        subState = 0;
                        BaseInput.clearState();
                    } else {
                        BaseInput.clearState();
                        state = 0;
                    }
                    return -1;
                }
                // Page 0 runs the buy / return menu; its return (0) goes back to the main list.
                if (page == 0) {
                    if (pollPendingCommand() == 0) {
                        state = 0;
                    }
                } else if (page == 1) {
                    if (processAutoHelpInput() == 0) {
                        state = 0;
                    }
                } else if (page == 2) {
                    // Most pages follow one pattern: subState 2 sends input to the record popup,
                    // which clears the overlay on 0; otherwise the page's own handler runs, and
                    // its 0 goes back to the main list.
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (processAutoSaveInput() == 0) {
                        state = 0;
                    }
                } else if (page == 3) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (subState == 3) {
                        // Name list: 0 closes it unchanged, and n above 0 picks names[n - 1].
                        // Picking 3 sets nameIndex to 2, closeNameList copies that to flagByte,
                        // and sendItemSetting later sends iconIds[2].
                        int picked = updateNameList();
                        if (picked == 0) {
                            closeNameList();
                            clearNameCommands();
                            subState = 0;
                        } else if (picked > 0) {
                            nameIndex = (byte) (picked - 1);
                            closeNameList();
                            clearNameCommands();
                            selectedName = names[nameIndex];
                            subState = 0;
                        }
                    } else if (updateNameSettingPage() == 0) {
                        state = 0;
                    }
                } else if (page == 4) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (subState == 4) {
                        // Option list: 0 closes it, and n above 0 selects optionNames[n - 1]. On
                        // page 2 of a 12-cell grid, cell 1 returns 14 and selects entry 13.
                        int picked = updateOptionList();
                        if (picked == 0) {
                            subState = 0;
                        } else if (picked > 0) {
                            subState = 0;
                            selectedOptionIndex = (byte) (picked - 1);
                            selectedOptionName = optionNames[selectedOptionIndex];
                        }
                    } else if (subState == 5) {
                        // Tech choice: 0 cancels, and 1 confirms and rebuilds techStates below;
                        // both close the overlay.
                        int chosen = updateChooseTechPage();
                        if (chosen == 0) {
                            subState = 0;
                        } else if (chosen == 1) {
                            subState = 0;
                            if (filteredIds != null && ids != null) {
                                // mark each tech with the flag saved for it, counting the enabled ones
                                selectedTechCount = 0;
                                for (int index = 0; index < ids.length; index++) {
                                    // found is the id's position in filteredIds, or negative when
                                    // the id is absent. With ids {-1, 31, 45}, filteredIds {31,
                                    // 45} and filteredFlags {1, 0}, techStates becomes {0, 1, 0}
                                    // and selectedTechCount 1.
                                    int found = BaseMath.isContains(ids[index], filteredIds);
                                    byte flag;
                                    if (found >= 0) {
                                        flag = filteredFlags[found];
                                    } else {
                                        flag = 0;
                                    }
                                    techStates[index] = flag;
                                    if (flag == 1) {
                                        selectedTechCount++;
                                    }
                                }
                                return -1;
                            }
                        }
                    } else if (updateTechSettingPage() == 0) {
                        state = 0;
                    }
                } else if (page == 5) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (updateAutoState() == 0) {
                        state = 0;
                    }
                } else if (page == 6) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (updateAutoDonate() == 0) {
                        state = 0;
                    }
                } else if (page == 7) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (handleCollect() == 0) {
                        state = 0;
                    }
                } else if (page == 8) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (readStateCode() == 0) {
                        state = 0;
                    }
                } else if (page == 9) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (updateTaxPage() == 0) {
                        state = 0;
                    }
                } else if (page == 10) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (handlePowerInput() == 0) {
                        state = 0;
                    }
                } else if (page == 11) {
                    if (updateRewardPage() == 0) {
                        subState = 0;
                        state = 0;
                    }
                } else if (page == 12) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else {
                        // Captive settings: 0 leaves the page, and 1 sends the setting only if at
                        // least one entry is ticked.
                        int result = updateGeneralFilterPage();
                        if (result == 0) {
                            subState = 0;
                            state = 0;
                        } else if (result == 1) {
                            short[] marks = generalFilterMarks;
                            int total = marks == null ? 0 : marks.length;
                            int marked = 0;
                            for (int n = 0; n < total; n++) {
                                if (generalFilterMarks[n] == 1) {
                                    marked++;
                                }
                            }
                            if (marked > 0) {
                                byte[] states = toggleStates;
                                // selectedIndex was set by initItemPanel to item 20's slot; the
                                // request asks for the opposite of its current state.
                                int slot = selectedIndex;
                                if (states[slot] == 1) {
                                    sendItemSetting((short) 20, 0);
                                } else if (states[slot] == 0) {
                                    sendItemSetting((short) 20, 1);
                                }
                                TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
                                TipDialog.setShowing(false);
                                TipDialog.setLocked(false);
                                subState = 0;
                                state = 0;
                            } else {
                                // With nothing ticked, message 3098 is shown and the page stays
                                // open.
                                TipDialog.showMessage(Localizer.getText(3098, "di_\u8bf7\u9009\u62e9\u8981\u8bbe\u7f6e\u8fc7\u6ee4\u7684\u5c06\u9886", null), 1);
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Draws the auto-donate page: the dialog and frame, the open button (its image chosen by item
     * 18's state), the record and return buttons, the description text and any overlay chosen by
     * popupType.
     */
    public static void drawAutoDonatePage() {
        DialogUi.drawDialogPanel((short) 12130);
        TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, DialogUi.dialogRect[2] - 10, DialogUi.dialogRect[5] - 10);

        // Item 18's slot is looked up every frame, so the button image follows toggleStates as
        // soon as a reply changes it.
        short index = indexOfItem((short) 18, slotTable);
        if (toggleStates[index] == 0) {
            // The last argument is 2 while the pointer action hits the button, and 0 otherwise.
            TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoDonate")[0][0], CommandGroupTable.getGroupValues("autoDonate")[0][1], iconTable[5], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoDonate")[0][0], CommandGroupTable.getGroupValues("autoDonate")[0][1], buttonW, buttonH) ? 2 : 0);
        } else {
            TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoDonate")[0][0], CommandGroupTable.getGroupValues("autoDonate")[0][1], iconTable[10], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoDonate")[0][0], CommandGroupTable.getGroupValues("autoDonate")[0][1], buttonW, buttonH) ? 2 : 0);
        }
        TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoDonate")[1][0], CommandGroupTable.getGroupValues("autoDonate")[1][1], iconTable[4], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoDonate")[1][0], CommandGroupTable.getGroupValues("autoDonate")[1][1], buttonW, buttonH) ? 2 : 0);
        TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoDonate")[2][0], CommandGroupTable.getGroupValues("autoDonate")[2][1], iconTable[7], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoDonate")[2][0], CommandGroupTable.getGroupValues("autoDonate")[2][1], buttonW, buttonH) ? 2 : 0);

        String text = Localizer.getText(2805, "di_\u81ea\u52a8\u6350\u732e\u8bf4\u660e", null);
        BasePaint.setColor(65535);
        BasePaint.drawString(text, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, 0);

        // popupType 1 and 2 both draw the tip; 3 draws the record panel over the page.
        if (popupType == 1) {
            TipDialog.drawTip();
        } else if (popupType == 2) {
            TipDialog.drawTip();
        } else if (popupType == 3) {
            drawAutoAddPowerPanel();
        }
    }

    /**
     * Key prefix for ScrollText; each cell i uses its own key for its long name.
     */
    private static final String FONT_SCROLL_VIP_NAME = "VIPNAME";
    /**
     * Key prefix of the sprite shown on grid cells whose item is on, one key per cell index.
     */
    private static final String SPRITE_VIP_ITEM_EFFECT = "vipItemOpen_showEffect";
    /**
     * Tag key of the VIP tab bar; drawVipLabelMenu builds the bar under the same literal.
     */
    private static final String KEY_VIP = "VIP_Lable_Menu";
    public static byte[] stateBytes;
    /**
     * Item ids that carry a VIP level on the grid; the matching position in bonusLevels is the
     * level printed on the cell.
     */
    public static short[] vipLevelItemIds;
    /**
     * Cell size used to center names and place the level text in drawVipListTab.
     */
    public static int vipCellWidth;
    public static int vipCellHeight;
    /**
     * Polled in updateAutoDonate's step 2; a positive value moves on to the record step.
     */
    public static long autoDonateRetryDeadline;
    /**
     * Message shown when a record reply comes with layerIndex below 0.
     */
    public static String statusMsg;
    /**
     * Tick states from the record reply, copied to buyToggles when the reply is accepted.
     */
    public static boolean[] pageToggles;
    /**
     * Report-row tick from the record reply, copied to extraEnabled.
     */
    public static boolean sFlag;
    /**
     * Shown when extraDeadline turns positive after a filter setting was sent.
     */
    public static String extraMsg;
    public static int[][] closeRects;
    public static long timestamp;
    /**
     * Title box of the captive page (x, y, width, height): 50 px tall and 50 px under the dialog
     * top.
     */
    public static int[] panelBounds;
    /**
     * Editable value per captive entry; while page 12 runs it is the same array as capValues. The
     * decrement and increment buttons keep it within cellMinValues and cellMaxValues.
     */
    public static short[] cellValues;
    public static short[] cellMaxValues;
    public static short[] cellMinValues;
    public static short[] idTable;
    /**
     * Tick per captive entry; while page 12 runs it is the same array as usedStates.
     */
    public static short[] qualityFlags;
    public static int counter;
    public static String[] nameTable;
    public static int posX;
    public static int posY;
    public static short[] valueTable;
    public static int stepIndex;
    public static int buildStartX;
    public static int buildStartY;
    public static int gapX2;
    public static int buildGapY;
    /**
     * Selected tab of the VIP panel: 0 for the entry grid, 1 for the level info. updateVipMenu
     * compares it with the tag bar's selection to spot a tab change.
     */
    public static byte uState; // 单个按钮的宽度
    public static int spacing;
    public static int fontHeight;
    public static String mainTitle;
    /**
     * Image ids for the filter page's buttons: index 8 for confirm and 7 for return.
     */
    public static short[] centerRect;
    public static String infoText;
    public static String tipText;
    public static String fixedText;
    public static String labelText;
    /**
     * Command group read by the captive page; updateGeneralFilterPage sets it to donateText2, the
     * key initItemPanel used.
     */
    public static String buildCommandKey;

    /**
     * Input of the auto-donate page as a small state machine in actionCode. Touches count only in
     * step 0; steps 1 and 2 wait for a reply; step 3 shows the record panel. Returns 0 only when
     * return is touched.
     */
    public static int updateAutoDonate() {
        if (actionCode == 0) {
            int action = CommandGroupTable.handleTouch("autoDonate");
            short index = indexOfItem((short) 18, slotTable);
            // Open sends the opposite of item 18's current state, then waits in step 1 behind a
            // hidden, non-closable notice.
            if (action == 0) {
                if (toggleStates[index] == 1) {
                    sendItemSetting((short) 18, 0);
                } else if (toggleStates[index] == 0) {
                    sendItemSetting((short) 18, 1);
                }

                TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
                TipDialog.setVisible(false);
                TipDialog.setCanClose(false);
                actionCode = 1;
            } else if (action == 1) {
                sendItemRecord((short) 18);
                TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                actionCode = 2;
            } else if (action == 2) {
                BaseInput.clearState();
                return 0;
            }
        } else if (actionCode == 1) {
            // Step 1 ends, back to step 0, when the tip is acted on or autoDonateDeadline turns
            // positive.
            if (TipDialog.pollAction() >= 0) {
                actionCode = 0;
            } else if (autoDonateDeadline > 0L) {
                actionCode = 0;
            }
        } else if (actionCode == 2) {
            // Step 2 ends on a tip action. When autoDonateRetryDeadline turns positive instead,
            // the button row is laid out again and step 3 runs until the record panel's return.
            if (TipDialog.pollAction() >= 0) {
                actionCode = 0;
            } else if (autoDonateRetryDeadline > 0L) {
                layoutAutoDonateButtons();
                actionCode = 3;
            }
        } else if (actionCode == 3 && getAutoAddPowerState() == 0) {
            // Step 3 lasts until getAutoAddPowerState reports the record panel's return.
            actionCode = 0;
        }
        return -1;
    }

    /**
     * Draws the waiting tip in step 0 and the filter page in step 1.
     */
    public static void drawHitBandit() {
        if (drawStage == 0) {
            drawHitBanditWaiting();
        } else {
            drawHitBanditSet();
        }
    }

    /**
     * Returns 0 when the flow ends in either step and -1 while it runs. On a usable reply the
     * filter page is laid out once, and then step 1 takes input.
     */
    public static int updateHitBandit() {

        if (drawStage == 0) {
            int cmd = updateHitBanditWaiting();
            if (cmd == 0) {
                return 0;
            } else if (cmd == 1) {
                layoutAutoHitbanditPanel();
                drawStage = 1;
            }
        } else if (drawStage == 1) {
            if (updateHitBanditSet() == 0) {
                return 0;
            }
        }

        return -1;
    }

    public static void drawHitBanditWaiting() {
        TipDialog.drawTip();
    }

    /**
     * Returns 0 when the tip is acted on or the reply refuses the page, 1 when a usable reply has
     * arrived, and -1 while still waiting.
     */
    public static int updateHitBanditWaiting() {
        int action = TipDialog.pollAction();
        if (action >= 0) {
            return 0;
        }

        if (keyTime > 0L) {
            if (layerIndex >= 0) {
                // A usable reply's fields are copied to the names that layoutAutoHitbanditPanel
                // reads.
                savedIndices = nodeBytes;
                actionLabels = optionNames;
                buyToggles = pageToggles;
                cursorMode = qState;
                donateText = rowText;
                extraEnabled = sFlag;

                return 1;
            }

            TipDialog.showScrollingText(ActivityPanel.statusMsg, 1);
            return 0;
        }

        return -1;
    }

    /**
     * Draws the filter page: frame, heading, the clipped scroll list of tickable rows, the report
     * heading and row, the two buttons, and the tip while a reply is awaited.
     */
    public static void drawHitBanditSet() {
        DialogUi.drawDialogPanel((short) 1632);

        short[] dialogRect = DialogUi.dialogRect;
        int left = dialogRect[0];
        int top = dialogRect[4];
        TipDialog.drawFramedBox(5,
                left + 5,
                top + 5,
                dialogRect[2] - 10,
                dialogRect[5] - 10);

        BasePaint.setColor(0xFFFF);
        BasePaint.drawString(sectionText, menuBounds2[0], menuBounds2[1], 0);
        int fontH = BasePaint.getFontHeight();
        BaseRes.getResWidth(8551, 0);
        int checkH = BaseRes.getResHeight(8551, 0);
        BaseRes.getResWidth(8552, 0);
        int checkOnH = BaseRes.getResHeight(8552, 0);
        // Rows are drawn only when labels and list items both exist; the loop also stops at the
        // labels' length.
        int total = ScrollList.getItemCount(autoHitbanditKey);

        if (itemLabels != null && total > 0) {
            short[] rect = ScrollList.getItemBounds(autoHitbanditKey);
            short x = rect[0];
            short y = rect[1];
            short w = rect[2];
            short h = rect[3];
            short baseY = rect[4];
            int maxTextW = w - 30;

            TipDialog.drawSelectableItem(x + 20, y - 3, 10, maxTextW, -1, false);

            // The clip is saved before the rows and restored after them, so later drawing isn't
            // cut to the list.
            int[] oldClip = BasePaint.getClip();
            int clipExtra = ScrollList.drawScrollBar(ActivityPanel.autoHitbanditKey, x + w, y + 5, h - 10)
                    ? 0
                    : 20;
            BasePaint.setClip(x - 5, y - 2, w + clipExtra + 10, h + 4);

            // Row height is the list's rect[5] divided by its item count, minus 3: 300 over 5
            // items gives 57.
            int rowH = rect[5] / ScrollList.getItemCount(autoHitbanditKey) - 3;
            int lastW = maxTextW;
            int textLeft = x + 30;
            int dataLen = itemLabels.length;
            for (int i = 0; i < total; i++) {
                if (i >= dataLen) {
                    break;
                }
                // Offset of row i from the list's scroll position; rows lying wholly above 0 or
                // below h are skipped.
                int top2 = ScrollList.getItemOffset(autoHitbanditKey, i) - baseY;
                if (top2 < h && top2 + rowH > 0) {
                    // The tick box is centered in the row; image 8552 is drawn 1 px in over 8551
                    // only when the row is ticked.
                    top2 += y + (rowH - checkH) / 2;
                    boolean checked = checkedFlags[i];
                    BaseRes.drawPng(8551, x, top2, 0);
                    if (checked) {
                        BaseRes.drawPng(8552, x + 1, top2 + (checkH - checkOnH) / 2, 0);
                    }
                    TipPanel.drawWrapped(itemLabels[i], textLeft, top2 + (checkH - fontH) / 2, lastW, 1, 0xFFFFFF,
                            true);
                }
            }
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }

        BasePaint.setColor(0xFFFF);
        BasePaint.drawString(footerText, labelPos[0], labelPos[1], 0);
        int x2 = footerPos[0];
        int y2 = footerPos[1];
        int w2 = footerPos[2];
        int h2 = footerPos[3];
        int maxTextW2 = w2 - 30;

        TipDialog.drawSelectableItem(x2 + 20, y2 - 3, 10, maxTextW2, -1, false);

        // The report row uses the same tick layout, centered in footerPos's height.
        int top2 = y2 + (h2 - checkH) / 2;
        boolean checked = extraChecked;
        BaseRes.drawPng(8551, x2, top2, 0);
        if (checked) {
            BaseRes.drawPng(8552, x2 + 1, top2 + (checkH - checkOnH) / 2, 0);
        }
        TipPanel.drawWrapped(statusText, x2 + 30, top2 + (checkH - fontH) / 2, maxTextW2, 1, 0xFFFFFF, true);

        // Button positions come from the command group added by layoutAutoHitbanditPanel: index 0
        // is confirm and 1 is return.
        TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoHitbanditSet")[0][0], CommandGroupTable.getGroupValues("autoHitbanditSet")[0][1], centerRect[8], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoHitbanditSet")[0][0], CommandGroupTable.getGroupValues("autoHitbanditSet")[0][1], buttonWidth, buttonHeight) ?
                        2
                        : 0);

        TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoHitbanditSet")[1][0], CommandGroupTable.getGroupValues("autoHitbanditSet")[1][1], centerRect[7], !BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoHitbanditSet")[1][0], CommandGroupTable.getGroupValues("autoHitbanditSet")[1][1], buttonWidth, buttonHeight) ?
                        0
                        : 2);

        // While gridState is 1, the waiting tip is drawn over the page.
        if (gridState == 1) {
            TipDialog.drawTip();
        }
    }

    /**
     * Input of the filter page. In step 0 it handles row ticks, confirm, return and the report
     * row; in step 1 it waits for the setting reply. Returns 0 only on return.
     */
    public static int updateHitBanditSet() {
        if (gridState == 0) {
            if (ScrollList.getItemCount(ActivityPanel.autoHitbanditKey) > 0) {
                // processInput returns -100 - i when row i is toggled, so -103 flips row 3.
                int index = ScrollList.processInput(ActivityPanel.autoHitbanditKey, 2);
                if (index <= -100) {
                    checkedFlags[-index - 100] = !checkedFlags[-index
                            - 100];
                }
            }

            int action = CommandGroupTable.handleTouch("autoHitbanditSet");
            if (action == 0) {
                // Confirm counts the ticked rows plus the report row to size the payload, then
                // fills it in row order with the report id last. Rows {on, off, on} with ids {4,
                // 5, 6} and the report row on with id 9 give {4, 6, 9}.
                int checked = 0;

                for (int i = 0; i < checkedFlags.length; i++) {
                    if (checkedFlags[i]) {
                        checked += 1;
                    }
                }

                if (extraChecked) {
                    checked += 1;
                }

                byte[] temp = new byte[checked];
                int index = 0;

                for (int i = 0; i < checkedFlags.length; i++) {
                    if (checkedFlags[i]) {
                        temp[index++] = hitbanditIds[i];
                    }
                }

                if (extraChecked) {
                    temp[index] = extraFlag;
                }

                sendAutoHitBanditSet(temp);
                TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
                TipDialog.setVisible(false);
                TipDialog.setCanClose(false);
                // Waits behind a hidden, non-closable notice until the reply.
                gridState = 1;
                return -1;
            } else if (action == 1) {
                BaseInput.clearState();
                return 0;
            } else if (action == 2) {
                // Touching the report row flips its tick.
                extraChecked = !extraChecked;
            }
        } else if (gridState == 1) {
            if (TipDialog.pollAction() >= 0) {
                gridState = 0;
            } else if (extraDeadline > 0L) {
                TipDialog.showScrollingText(extraMsg, 1);
                gridState = 0;
            }
        }

        return -1;
    }

    /**
     * Draws the captive page: the title box with its centered title, then for each entry the tick
     * box, its label, the decrement and increment images, and the value centered in its framed
     * box.
     */
    public static void drawCaptureQuality() {
        // 背景图
        DialogUi.drawDialogPanel((short) 12598);
        CommandGroupTable.executeGroup(buildCommandKey);
        int x = panelBounds[0];
        int y = panelBounds[1];
        int w = panelBounds[2];
        int h = panelBounds[3];

        TipDialog.drawFramedBox(5, x, y, w, h);

        BasePaint.setColor(DialogUi.paletteColors[0]);
        String title = Localizer.getText(3089, "di_\u4fd8\u864f\u8bbe\u7f6e\u54c1\u8d28", null);
        BasePaint.drawString(title, x + (w - BasePaint.getStringWidth(title)) / 2,
                y + (h - BasePaint.getFontHeight()) / 2, 0);
        BasePaint.setColor(DialogUi.paletteColors[1]);

        // With no cellRects there are no rows, but the title still draws.
        int count = cellRects == null ? 0 : cellRects.length;
        for (int i = 0; i < count; i++) {
            x = cellRects[i][0];
            y = cellRects[i][1];
            w = cellRects[i][2];
            h = cellRects[i][3];

            BaseRes.drawPng(8551, x, y, 0);

            if (qualityFlags[i] == 1) {
                BaseRes.drawPng(8552, x, y, 0);
            }

            BasePaint.drawString(cellLabels[i], x + w + 5, y + (h - BasePaint.getFontHeight()) / 2,
                    0);

            int leftBtnX = buttonRects[i][0];
            int leftBtnY = buttonRects[i][1];
            int rightBtnX = closeRects[i][0];
            int rightBtnY = closeRects[i][1];
            BaseRes.drawPng(10251, leftBtnX, leftBtnY, 2);
            BaseRes.drawPng(10251, rightBtnX, rightBtnY, 0);

            TipDialog.drawFramedBox(5, priceRects[i][0], priceRects[i][1], priceRects[i][2],
                    priceRects[i][3]);
            String priceText = "" + cellValues[i];
            BasePaint.drawString(priceText,
                    priceRects[i][0]
                            + (priceRects[i][2] - BasePaint.getStringWidth(priceText)) / 2,
                    priceRects[i][1], 0);
        }
    }

    /**
     * Input of the captive page, handled only while TipDialog.update() returns 0. The first row
     * hit wins: its tick box toggles, or its decrement or increment steps the value, and the frame
     * ends with -1. Otherwise command 0 returns 1 (confirm) and command 1 returns 0 (close).
     */
    public static int updateCaptureQuality() {
        if (TipDialog.update() == 0) {
            int count = cellRects == null ? 0 : cellRects.length;
            // 进行项操作
            for (int i = 0; i < count; i++) {
                if (BaseInput.isPointAction(1, cellRects[i][0], cellRects[i][1], cellRects[i][2],
                        cellRects[i][3])) {
                    // While item 20 is on, changes are refused with message 2549; selectedIndex is
                    // item 20's slot from initItemPanel.
                    if (toggleStates[selectedIndex] == 1) {
                        TipDialog
                                .showScrollingText(
                                        Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null),
                                        1);
                    } else {
                        qualityFlags[i] = (short) (qualityFlags[i] == 0 ? 1 : 0); // 切换选中状态
                    }
                    BaseInput.clearState();
                    return -1;
                } else if (BaseInput.isPointAction(1, buttonRects[i][0],
                        buttonRects[i][1], buttonRects[i][2], buttonRects[i][3])) {
                    long cur = BaseUtil.getCurTime();
                    // At most one step per 100 ms: with hideTime 1000, a hit at 1050 does nothing
                    // and one at 1101 steps.
                    if (cur - hideTime > 100) {
                        hideTime = cur;
                        if (toggleStates[selectedIndex] == 1) {
                            TipDialog.showScrollingText(
                                    Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null),
                                    1);
                        } else if (cellValues[i] > cellMinValues[i]) {
                            // Reached only while the value is above its minimum, so 5 with a
                            // minimum of 5 stays 5.
                            cellValues[i]--;
                        }
                    }
                    return -1;
                } else if (BaseInput.isPointAction(1, closeRects[i][0],
                        closeRects[i][1], closeRects[i][2], closeRects[i][3])) {
                    long cur = BaseUtil.getCurTime();
                    if (cur - hideTime > 100) {
                        hideTime = cur;
                        if (toggleStates[selectedIndex] == 1) {
                            TipDialog.showScrollingText(
                                    Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null),
                                    1);
                        } else if (cellValues[i] < cellMaxValues[i]) {
                            // Reached only below the maximum, so a value equal to its maximum
                            // stays there.
                            cellValues[i]++;
                        }
                    }
                    return -1;
                }
            }

            int action = CommandGroupTable.handleTouch(buildCommandKey);
            if (action == 0) {
                return 1;
            } else if (action == 1) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Draws the name list: a framed cell per entry, cell 0 with the fixed image 1027 and the
     * others with their icon, each label centered on the cell's bottom line, then the return
     * group.
     */
    public static void drawBuildList() {
        // 绘制底板图片
        DialogUi.drawDialogPanel((short) 1010);
        int y = ActivityPanel.buildStartY;
        // Uses the same row and column numbering as layoutBuildCommandButtons, cellStart * row +
        // col.
        for (int row = 0; row < ActivityPanel.buildCount2 / cellStart; row++) {
            int x = ActivityPanel.buildStartX;
            for (int col = 0; col < cellStart && cellStart * row + col < buildCount2; col++) {
                // 绘制单元格背景
                TipDialog.drawFramedBox(4, x - 2, y - 5, ActivityPanel.buttonWidth2 + 4,
                        buttonHeight2 + 6);
                // 绘制图标
                if (cellStart * row + col == 0) {
                    BaseRes.drawPng(1027, (buttonWidth2 - BaseRes.getResWidth(1027, 0)) / 2 + x, y + 2,
                            0);
                } else {
                    short imgId = TipDialog.getIconOrDefault(
                            StateStore.stageValueByCode(iconIds[cellStart * row + col], 10), 0);
                    int imageWidth = BaseRes.getResWidth(imgId, 0);
                    // 绘制图片
                    BaseRes.drawPng(imgId, (buttonWidth2 - imageWidth) / 2 + x, y + 2, 0);
                }
                // 绘制信息
                BasePaint.drawString(hintLabels[cellStart * row + col],
                        (buttonWidth2 - BasePaint.getStringWidth(hintLabels[cellStart * row + col])) / 2
                                + x,
                        buttonHeight2 + y - 2 - BasePaint.getFontHeight(), 0);
                x += buttonWidth2 + gapX2;
            }
            y += buttonHeight2 + ActivityPanel.buildGapY;
        }

        CommandGroupTable.executeGroup("build_cmdNmreturn");
    }

    public static int updateBuildList() {
        // runMenu returns a command id, and only ids ending in "2" count. "build_cmdNmname32"
        // strips to "build_cmdNmname3" and returns 3, the 1-based pick.
        String cmdId = MenuBuffer.runMenu("build_cmdNm", 3);
        if (cmdId.endsWith("2")) {
            String tmp = cmdId.substring(0, cmdId.length() - 1);
            int index = BaseUtil.intValue(tmp.substring(("build_cmdNm" + "name").length(), tmp.length()));

            return index;
        }

        // Return comes from the separate return group; its 0 closes the list.
        int action = CommandGroupTable.handleTouch("build_cmdNmreturn");
        if (action == 0) {
            return 0;
        }

        return -1;
    }

    /**
     * Draws the tab bar, then the body of the selected tab.
     */
    public static void drawVipMenu() {
        TagPanels.drawTag(KEY_VIP);
        if (uState == 0) {
            drawVipListTab();
        } else if (uState == 1) {
            drawVipInfoPanel();
        }
    }

    /**
     * Handles the tab bar, then either lays out a newly selected tab or routes input to the
     * current one; it always returns -1. A tab switch uses the whole frame, so the new tab takes
     * no input until the next call.
     */
    public static int updateVipMenu() {
        byte lastState = ActivityPanel.uState;
        TagPanels.handleInput(ActivityPanel.KEY_VIP, 3);
        byte uStateTemp = (byte) TagPanels.getSelectedIndex(ActivityPanel.KEY_VIP);
        ActivityPanel.uState = uStateTemp;
        if (lastState != uStateTemp) {
            if (uStateTemp == 0) {
                layoutGrid();
            } else if (uStateTemp == 1) {
                layoutInfoPanel();
            }
        } else {
            // The info tab's only input is scrolling its two panels.
            if (uStateTemp == 0) {
                handleVipMenuInput();
            } else if (uStateTemp == 1) {
                clearVipInfoPanels();
            }
        }

        return -1;
    }

    /**
     * Draws the grid tab: the framed box, the page controls when shown, and for each cell its
     * background, item image, name, VIP level when the item has one, and the sprite when the item
     * is on.
     */
    public static void drawVipListTab() {
        // 绘制VIP列表
        TipDialog.drawFramedBox(7, buttonRect3[0], buttonRect3[1], buttonRect3[2],
                buttonRect3[3]);

        // 说明，列表，横向滚动翻页按钮
        if (itemCount > keyIndex * colCount) { // 显示滚动按钮
            // Page controls are drawn at the positions of the three commands in group mainTitle:
            // back arrow, page label, forward arrow.
            String nameKey = mainTitle + "name0";
            BaseRes.drawPng(246, CommandGroupTable.getCommandFirst(mainTitle, nameKey),
                    CommandGroupTable.getCommandSecond(mainTitle, nameKey), 0);
            String nameKey2 = mainTitle + "name1";

            BaseRes.drawPng(7997, CommandGroupTable.getCommandFirst(mainTitle, nameKey2),
                    CommandGroupTable.getCommandSecond(mainTitle, nameKey2), 1);
            String nameKey3 = mainTitle + "name2";

            BaseRes.drawPng(245, CommandGroupTable.getCommandFirst(mainTitle, nameKey3),
                    CommandGroupTable.getCommandSecond(mainTitle, nameKey3), 2);

            BasePaint.setColor(0xffffff);
            String fixfix = mainTitle + "name";// 固定符号
            int labinx = 1;
            int curIndex = CommandGroupTable.getCommandFirst(mainTitle, fixfix + labinx); // 获得命令项
            int curIndext = CommandGroupTable.getCommandSecond(mainTitle, fixfix + labinx); // 获得命令项

            TipDialog.drawButtonPair(curIndex, curIndext, 14, buyState, actionMode);
        }

        // 列表
        String[] cellKeys = new String[expireDays];
        // 宽度
        int show_w = BaseRes.getResWidth(8087, 0);
        for (int i = 0; i < expireDays; i++) {
            // 底板
            cellKeys[i] = curTaskKey + "name" + i;
            BaseRes.drawPng(8087, CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i]),
                    CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]), 0);
            // tempi indexes allItemIds for the shown page; ind finds that id in iconIndexMap, and
            // cells with no match are skipped.
            int tempi = (buyState - 1) * cellWidth2 + i;
            short ind = indexOfItem(allItemIds[tempi], iconIndexMap);
            if (ind == -1) {
                continue;
            }

            // A positive id draws its image centered horizontally in the cell, 5 px from the top;
            // any other id draws image 8195 at a 5 px inset.
            if (allItemIds[tempi] > 0) {

                int dw = BaseRes.getResWidth(itemIds[ind], 0);
                int sw = CommandTable.getFirstValue(cellKeys[i]);
                BaseRes.drawPng(itemIds[ind],
                        CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i]) + (sw - dw) / 2,
                        CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + 5, 0);
            } else {
                BaseRes.drawPng(8195, CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i]) + 5,
                        CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + 5, 0);
            }

            int imgH = BaseRes.getResHeight(8195, 0);
            int curX = vipCellHeight - imgH - 5;

            // Items listed in vipLevelItemIds draw their name in grey, fill the cell with
            // fillAlphaRect, and print the level from bonusLevels near the cell's right edge.
            int tInd = indexOfItem(allItemIds[tempi], vipLevelItemIds);
            if (tInd >= 0) {
                int cw = BasePaint.getStringWidth(itemLabels2[ind]);

                // Names at least as wide as the cell background scroll through ScrollText under a
                // per-cell key; shorter names are centered.
                if (cw >= show_w) {
                    ScrollText.draw(FONT_SCROLL_VIP_NAME + i, itemLabels2[ind],
                            CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i]),
                            CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + vipCellHeight
                                    - (curX + fontHeight) / 2,
                            show_w,
                            true, 0xDBDBDB);
                } else {
                    BasePaint.setColor(0xDBDBDB);
                    BasePaint.drawString(itemLabels2[ind],
                            CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i])
                                    + (vipCellWidth - BasePaint.getStringWidth(itemLabels2[ind])) / 2,
                            CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + vipCellHeight - (curX
                                    + fontHeight) / 2,
                            0);
                }
                BasePaint.fillAlphaRect(0, 60,
                        CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i]),
                        CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]),
                        BaseRes.getResWidth(8087, 0),
                        BaseRes.getResHeight(8087, 0));

                BasePaint.setColor(0xFFFFFF);
                String showvc = Localizer.getText(3112, "di_VIP", null) + "." + bonusLevels[tInd];
                BasePaint.drawString(showvc,
                        CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i])
                                + (vipCellWidth
                                        - BasePaint.getStringWidth(showvc) - 6),
                        CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + vipCellHeight - curX - fontHeight,
                        0);
            } else {
                int cw = BasePaint.getStringWidth(itemLabels2[ind]);

                if (cw >= show_w) {
                    ScrollText.draw(FONT_SCROLL_VIP_NAME + i, itemLabels2[ind],
                            CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i]),
                            CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + vipCellHeight
                                    - (curX + fontHeight) / 2,
                            show_w,
                            true, 0xFFFFFF);
                } else {
                    BasePaint.setColor(0xFFFFFF);
                    BasePaint.drawString(itemLabels2[ind],
                            CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i])
                                    + (vipCellWidth - BasePaint.getStringWidth(itemLabels2[ind])) / 2,
                            CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + vipCellHeight - (curX
                                    + fontHeight) / 2,
                            0);
                }
            }

            // 加效果
            int tempc = indexOfItem(allItemIds[tempi], slotTable);
            // An item whose toggleStates entry is 1 gets a sprite 34 px right of and 33 px below
            // the cell's corner, created, started and drawn each frame.
            if (tempc >= 0 && toggleStates[tempc] == 1) {

                String volckey = SPRITE_VIP_ITEM_EFFECT + i;
                BaseRes.newSprite(volckey, 8710,
                        CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i]) + 34,
                        CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + 33
                                );
                BaseRes.playSprite(volckey, 0, -1);
                BaseRes.runSprite(volckey);
                BaseRes.drawSprite(volckey, 0);
            }
        }
    }
    /**
     * Last page of the VIP grid, set by layoutGrid.
     */
    public static byte maxPage;
    /**
     * Item ids for settingStates; handleVipMenuInput finds type 4's slot here.
     */
    public static short[] settingIds;
    /**
     * Item types that, when touched, show message 2552 and do nothing else.
     */
    public static short[] vipLockedItems;
    /**
     * Cells per row and rows per page of the VIP grid, copied from rowCount and colCount.
     */
    public static int pageColumns;
    public static byte[] settingStates;
    public static int pageRows;
    /**
     * Entries in the VIP grid across all pages.
     */
    public static int entryCount;
    public static String[] nameList;
    /**
     * Type code per grid entry (the iconIndexMap array), indexed by the entry's position over all
     * pages.
     */
    public static short[] entryTypes;
    /**
     * State and page handed to openSubPanel and openSelectionPanel.
     */
    public static int menuState;
    public static int subMenuIndex;
    public static short[] shortValues;
    public static int stateValue;
    public static byte modeFlag;
    public static int[] intValues;
    public static int[] extraValues;
    public static byte typeCode;
    public static int pendingValue;
    public static int savedValue;
    /**
     * Command groups of the VIP grid's cells and page controls, set by layoutGrid.
     */
    public static String entryGroupName;
    public static String pageGroupName;
    public static final String constantText;

    /**
     * Input of the grid tab: a touched cell becomes an entry position over all pages and is
     * dispatched on its type; then the page arrows are checked, but only when entries overflow a
     * page. Always returns -1.
     */
    public static int handleVipMenuInput() {
        int idx = CommandGroupTable.handleTouch(entryGroupName);
        if (idx >= 0) {
            // index of the touched entry across all pages
            int slot = idx + (currentPage - 1) * (pageColumns * pageRows);
            if (indexOfItem(entryTypes[slot], vipLockedItems) >= 0) {
                TipDialog.showScrollingText(Localizer.getText(2552, "di_提示VIP等级不足", null), 1);
                return -1;
            }
            if (entryTypes[slot] == 1) {
                requestVipItem((short) 1);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 2) {
                menuState = 1;
                subMenuIndex = 1;
                openSubPanel();
            } else if (entryTypes[slot] == 5) {
                requestVipItem((short) 5);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 6) {
                requestVipItem((short) 6);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 7) {
                requestVipItem((short) 7);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 8) {
                requestVipItem((short) 8);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 9) {
                requestVipItem((short) 9);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 12) {
                menuState = 1;
                subMenuIndex = 7;
                openSelectionPanel();
                requestVipItem((short) 12);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 10) {
                requestVipItem((short) 10);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 13) {
                requestVipItem((short) 13);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 14) {
                requestVipItem((short) 14);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 4) {
                // toggle the setting
                short settingIndex = indexOfItem((short) 4, settingIds);
                if (settingStates[settingIndex] == 1) {
                    sendItemSetting((short) 4, 0);
                } else if (settingStates[settingIndex] == 0) {
                    sendItemSetting((short) 4, 1);
                }
            } else if (entryTypes[slot] == 18) {
                requestVipItem((short) 18);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 20) {
                requestVipItem((short) 20);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            }
        }
        if (entryCount > pageColumns * pageRows) {
            int pageIdx = CommandGroupTable.handleTouch(pageGroupName);
            if (pageIdx == 0) {
                currentPage = (byte) (currentPage - 1);
                if (currentPage >= 1) {
                    layoutNameButtons(currentPage, entryGroupName);
                } else {
                    currentPage = 1;
                }
            } else if (pageIdx == 2) {
                currentPage = (byte) (currentPage + 1);
                if (currentPage <= maxPage) {
                    layoutNameButtons(currentPage, entryGroupName);
                } else {
                    currentPage = maxPage;
                }
            }
        }
        return -1;
    }

    public static void drawVipInfoPanel() {
        int y = infoRect[1] + 2;

        int[] clip = BasePaint.getClip();
        BasePaint.setClip(infoRect[0], infoRect[1], infoRect[2], infoRect[3] + 2);
        DialogUi.drawClippedPng(infoRect[0], infoRect[1], infoRect[2], infoRect[3]);
        app.engine.canvas.InfoPanelCache.drawPanel("infoPanel_vip_curLevelDes",
                infoRect[0] + infoRect[2] - 22, infoRect[1] + 5, infoRect[3] - 10);
        short[] curLevelPd = app.engine.canvas.InfoPanelCache.getPanelData("infoPanel_vip_curLevelDes");
        y -= (curLevelPd[5] - 10);

        BasePaint.setColor(colorTable[5]);

        setDefaultPaintColor();

        y = BasePaint.drawStringRect(donateText2, infoRect[0] + 5, y, infoRect[0] + 5, infoRect[1] + 2, infoRect[2] - 30, infoRect[3] - BasePaint.getFontHeight());
        for (int i = 0; i < autoLabels.length; i++) {
            y = BasePaint.drawStringRect(autoLabels[i], infoRect[0] + 5, y, infoRect[0] + 5, infoRect[1] + 2, infoRect[2] - 30, infoRect[3] - BasePaint.getFontHeight());
        }


        BasePaint.setClip(headerPos[0], headerPos[1], headerPos[2], headerPos[3] + 2);
        DialogUi.drawClippedPng(headerPos[0], headerPos[1], headerPos[2], headerPos[3]);
        BasePaint.setColor(colorTable[3]);

        y = headerPos[1] + 2;
        app.engine.canvas.InfoPanelCache.drawPanel("infoPanel_vip_nextLevelDes",
                headerPos[0] + headerPos[2] - 22, headerPos[1] + 5, headerPos[3] - 10);
        short[] nextLevelPd = app.engine.canvas.InfoPanelCache.getPanelData("infoPanel_vip_nextLevelDes");
        y -= (nextLevelPd[5] - 10);

        setDefaultPaintColor();

        y = BasePaint.drawStringRect(bannerText, headerPos[0] + 5, y, headerPos[0] + 5, headerPos[1] + 2, infoRect[2] - 30, infoRect[3] - BasePaint.getFontHeight());
        for (int i = 0; i < autoKeys.length; i++) {
            y = BasePaint.drawStringRect(autoKeys[i], headerPos[0] + 5, y, headerPos[0] + 5, headerPos[1] + 2, headerPos[2] - 30, headerPos[3] - BasePaint.getFontHeight());
        }


        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public static void clearVipInfoPanels() {
        // The info tab's update: both description panels are scrolled on every call, one after the other.
        app.engine.canvas.InfoPanelCache.updatePanelScroll("infoPanel_vip_curLevelDes");
        app.engine.canvas.InfoPanelCache.updatePanelScroll("infoPanel_vip_nextLevelDes");
    }

    public static void resetState() {
        drawMainPanel();
        updateVipMenu();
    }

    public static int updateStatus() {
        int res = pollPendingCommand();
        if (res == 0) return 0;

        updateVipMenu();
        return -1;

    }

    public static void drawCollectPanel(){
        DialogUi.drawDialogPanel((short)1009);
        TipDialog.drawFramedBox(5,DialogUi.dialogRect[0]+5,DialogUi.dialogRect[4]+5,DialogUi.dialogRect[2]-10,DialogUi.dialogRect[5]-10);
        setDefaultPaintColor();
        BasePaint.drawStringRect(collectText, DialogUi.dialogRect[0]+10, DialogUi.dialogRect[4]+10, DialogUi.dialogRect[0]+10, DialogUi.dialogRect[4]+10, DialogUi.dialogRect[2]-20, DialogUi.dialogRect[5]-10);

        CommandGroupTable.executeGroup("oneaddcollect");
    }

    public static int handleCollect(){
        int idx = CommandGroupTable.handleTouch("oneaddcollect");
        switch(idx){
            case 0: {// confirm
                TipDialog.showNotice(Localizer.getText(53, "di_联网数据请求", null));
                CityPanel2.requestCityCollection(0L, "", (byte)1);
                return 0;
            }
            case 1:// cancel
                return 0;
        }
        return -1;
    }

    public static void drawHonestPanel(){
        DialogUi.drawDialogPanel((short)1008);
        TipDialog.drawFramedBox(5,DialogUi.dialogRect[0]+5,DialogUi.dialogRect[4]+5,DialogUi.dialogRect[2]-10,DialogUi.dialogRect[5]-10);
        setDefaultPaintColor();
        BasePaint.drawStringRect(honestText, DialogUi.dialogRect[0]+10, DialogUi.dialogRect[4]+10, DialogUi.dialogRect[0]+10, DialogUi.dialogRect[4]+10, DialogUi.dialogRect[2]-20, DialogUi.dialogRect[5]-10);
        CommandGroupTable.executeGroup("oneaddhonest");
    }

    public static int handleHonest(){
        int idx = CommandGroupTable.handleTouch("oneaddhonest");
        switch(idx){
            case 0: {// pay with copper
                if(PlayerData.getCurrencyA() >= copperNeeded){
                    GeneralManager.sendBuildQueueAdd(0L, 2, 0, 0);
                    TipDialog.showNotice(Localizer.getText(1200, "di_联网增加忠诚", null));
                }else{
                    TipDialog.showScrollingText(Localizer.getText(201, "di_提示铜钱不足", null), 1);
                }
                return 0;
            }
            case 1: // pay with gold
                if(GameSettings.getServerTime() >= goldNeeded){
                    GeneralManager.sendBuildQueueAdd(0L, 2, 0, 1);
                    TipDialog.showNotice(Localizer.getText(1200, "di_联网增加忠诚", null));
                    return 0;
                }
                TipDialog.setVisible(true);
                TipDialog.showTip(Localizer.getText(2557, "di_黄金不足前往充值", null), 0);
                return -1;
            case 2:// cancel
                return 0;
        }
        return -1;
    }

    public static void drawUnupgradePanel(){
        final int CELL_W = 80, CELL_H = 80;
        final int CELL_SPACE_Y=88;
        final int LINE_NUM = 4;
        int fontH = DialogUi.FONT_H;
        short[] rect = listRect;
        short[] bounds = listBounds;
        DialogUi.drawDialogPanel((short)1632);

        int count = 0;
        for(int i=0; i<filteredFlags.length; i++){
            if(filteredFlags[i] == 1){
                ++count;
            }
        }
        String title = Localizer.getText(2992, "di_选择不升级科技描述", null)+count;
        short _w = rect[2];
        int _h = bounds[1] - rect[4];
        short _x = rect[0];
        short _y = rect[4];
        TipDialog.drawFramedBox(5,_x,_y,_w,_h);
        TipDialog.drawShadowText(title, _x+20,_y+(_h-fontH)/2, 0xCCCCCC, 0, 0);

        short[] panel = app.engine.canvas.InfoPanelCache.getPanelData("UNUPGRADE_SET_INFOPANEL");
        _x = panel[0];
        _y = panel[1];
        _w = panel[2];
        _h = panel[3];
        int _scrollY = panel[5];

        int num = itemIds.length;
        int line = num/LINE_NUM + (num % LINE_NUM == 0?0:1);
        int ITEM_SPACE_X = (_w - CELL_W * LINE_NUM)/(LINE_NUM + 1);

        int[] clip = BasePaint.getClip();
        BasePaint.setClip(_x, _y, _w, _h);
        for(int i=0; i<line; i++){
            for(int j = 0; j < LINE_NUM; j++){
                int flag = i * LINE_NUM + j;
                if(flag >= num){
                    break;
                }

                int x = _x + CELL_W*j+ITEM_SPACE_X*(j+1);
                int y = _y + CELL_H*i+(CELL_SPACE_Y-CELL_H)*(i+1) - _scrollY;
                // draw only cells that are at least partly visible
                if (y+CELL_H > _y && y<_y+_h) {
                    TipDialog.drawFramedBox(5, x, y, CELL_W, CELL_H);
                    if (selectedIndex2 == flag + 10) {
                        TipDialog.drawFramedBox(5, x, y, CELL_W, CELL_H);
                    }
                    short _icon = TipDialog.getIconOrDefault(StateStore.typeByCode(itemIds[flag]), 0);
                    int _iconW, _iconH;
                    _iconW = BaseRes.getResWidth(_icon, 0);
                    _iconH = BaseRes.getResHeight(_icon, 0);
                    BaseRes.drawPng(_icon, x + (CELL_W-_iconW)/2, y+5, 0);
                    String name = cellNames[flag];
                    BasePaint.drawString(name, (CELL_W-BasePaint.getStringWidth(name))/2 + x,
                            y + _iconH+5+(CELL_H-_iconH-5-fontH)/2, 0);
                    if (filteredFlags[flag] == 1) {
                        x=x+60;
                        y -= 5;
                        BaseRes.drawPng(8552, x,y, 0);
                    }
                }
            }
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        TipDialog.drawSelectableItem(okButtonRect[0], okButtonRect[1], okButtonRect[4], okButtonRect[2], 2570, selectedIndex2==1);
        TipDialog.drawSelectableItem(cancelButtonRect[0], cancelButtonRect[1], cancelButtonRect[4], cancelButtonRect[2], 2547, selectedIndex2==2);
    }

    public static int handleUnupgradeInput(){
        if(levelCount != 0){
            return -1;
        }
        if(DialogUi.checkNewsReturn() == 0){
            return 0;
        }
        if(TipDialog.isActive()){
            TipDialog.pollAction();
            return -1;
        }else{
            app.engine.canvas.InfoPanelCache.updatePanelScroll("UNUPGRADE_SET_INFOPANEL");
            int ret = TipDialog.update();
            if(ret == 0){
                selectedIndex2 = -1;
                if(BaseInput.isPointerAction(1,okButtonRect[0],okButtonRect[1],okButtonRect[2],okButtonRect[3])){
                   TipDialog.beginPress(okButtonRect[0], okButtonRect[1], okButtonRect[2], okButtonRect[3]);
                   selectedIndex2 = 1;
                }else if(BaseInput.isPointerAction(1,cancelButtonRect[0],cancelButtonRect[1],cancelButtonRect[2],cancelButtonRect[3])){
                    TipDialog.beginPress(cancelButtonRect[0], cancelButtonRect[1], cancelButtonRect[2], cancelButtonRect[3]);
                    selectedIndex2 = 2;
                } else {
                    final int CELL_W = 80, CELL_H = 80;
                    final int CELL_SPACE_Y = 88;
                    int LINE_NUM = 4;
                    short[] panel = app.engine.canvas.InfoPanelCache.getPanelData("UNUPGRADE_SET_INFOPANEL");
                    int _x = panel[0];
                    int _y = panel[1];
                    int _w = panel[2];
                    int _h = panel[3];
                    int _scrollY = panel[5];

                    int num = itemIds.length;
                    int row = num / LINE_NUM + (num % LINE_NUM == 0?0:1);
                    int ITEM_SPACE_X = (_w - CELL_W * LINE_NUM)/(LINE_NUM + 1);

                    for(int i=0; i<row; i++){

                        for(int j = 0; j < LINE_NUM; j++){
                            int index = i * LINE_NUM + j;
                            if(index >= num){
                                break;
                            }

                            int x = _x + CELL_W*j+ITEM_SPACE_X*(j+1);
                            int y = _y + CELL_H*i+(CELL_SPACE_Y-CELL_H)*(i+1) - _scrollY;

                            if(y+CELL_H > _y && y<_y+_h && BaseInput.isPointerAction(1,x,y,CELL_W,CELL_H)) {
                                TipDialog.beginPress(x, y, CELL_W, CELL_H);
                                // cell selections are stored offset by 10 to keep them apart from the buttons
                                selectedIndex2 = index + 10;
                                break;
                            }
                        }
                    }
                }
            }else if(ret == 2){
                switch (selectedIndex2) {
                    case 1: return 1;// confirm
                    case 2: return 0;// cancel

                    default: {
                        if(selectedIndex2 >= 10){
                            int index = selectedIndex2 - 10;
                            if(index >= 0){
                                filteredFlags[index] = (byte)(1 - filteredFlags[index]);
                            }
                        }
                    }

                    break;
                }

            }
            return -1;
        }
    }
    public static boolean itemEnabled;
    
    public static byte buildCount;
    public static String pageTitle;
    
    public static long goldAmount; //当前值
    public static long progressMax;
    public static String bodyText;
    public static String buildKeyPrefix;
    public static String honestText2;
    public static byte vipTrialLevel;
    public static long frameTime;

    public static void drawMainPanel() {
        int[] clipOrig = BasePaint.getClip();
        short[] r = footerRect;
        BasePaint.setClip(r[0], r[1], r[2], r[3]);
        BasePaint.setClip(clipOrig[0], clipOrig[1], clipOrig[2], clipOrig[3]);
        MenuBuffer.drawMenu(titleText, true, true);
        BasePaint.setColor(colorTable[0]);
        int panelW = BaseRes.getResWidth(1032, 0);
        if (buildCount <= 0) {
            BaseRes.drawPng(1032, footerRect[0] + 10, footerRect[1], 0);
            String title = pageTitle;
            TipDialog.drawShadowText(title, footerRect[0] + panelW + 30, footerRect[1] + 7, 1125928, 10452794, 0);
        } else {
            int iconW = BaseRes.getResWidth(1029, 0);
            int iconH = BaseRes.getResHeight(1029, 0);
            int digitW = BaseRes.getResWidth(1030, 0) / 10;
            int digitH = BaseRes.getResHeight(1030, 0);
            int baseY = footerRect[1];
            int baseX = footerRect[0] + 10 + (BaseRes.getResWidth(1032, 0) - BaseRes.getResWidth(1029, 0)) / 2;
            BaseRes.drawPng(1029, baseX - 15, baseY + 5, 0);
            byte bc = buildCount;
            if (bc > 9) {
                baseX = baseX + 15 + iconW;
                BaseRes.drawPng(1030, baseX - digitW * 2, baseY + iconH - digitH, digitW * (bc / 10), 0, digitW, digitH, 0, true);
                BaseRes.drawPng(1030, baseX - digitW, baseY + iconH - digitH, digitW * (buildCount % 10), 0, digitW, digitH, 0, true);
            } else {
                BaseRes.drawPng(1030, baseX + iconW - digitW, baseY + iconH - digitH, digitW * bc, 0, digitW, digitH, 0, true);
            }
            String title2 = pageTitle;
            TipDialog.drawShadowText(title2, footerRect[0] + panelW + 30, footerRect[1] + 7, 1125928, 10452794, 0);
        }
        byte vLevel = vipTrialLevel;
        if (vLevel > 0 || vLevel > buildCount) {
            String vipStr = Localizer.getText(3112, "di_VIP", null) + (int) vipTrialLevel + "体验:";
            TipDialog.drawShadowText(vipStr, labelRect[0] + 480, labelRect[1], 1125928, 10452794, 0);
            long cur = GameFlow.currentTimeMs();
            if (cur - frameTime > 1000L) {
                frameTime = GameFlow.currentTimeMs();
                goldAmount -= 1000L;
            }
            if (goldAmount <= 0L) {
                sendEmptyRequest((short) 25120, "vipmaininfo");
            } else {
                String vipPrefix = "VIP" + (int) vipTrialLevel + "体验:";
                int offset = BasePaint.getStringWidth(vipPrefix);
                TipDialog.drawTimeHMS(goldAmount / 1000L, 6, labelRect[0] + 490 + offset, labelRect[1] + 5);
            }
        }
        int progressY = footerRect[1] + footerRect[3] - 15;
        if (coinCost < progressMax && progressMax > 0L) {
            BaseRes.drawPng(1054, (screenWidth - BaseRes.getResWidth(1054, 0)) / 2, progressY - BaseRes.getResHeight(1054, 0) / 2, 0);
            BaseRes.drawPng(1055, (screenWidth - BaseRes.getResWidth(1055, 0)) / 2, progressY - BaseRes.getResHeight(1055, 0) / 2, 0, 0, (int) (BaseRes.getResWidth(1055, 0) * coinCost / progressMax), BaseRes.getResHeight(1055, 0), 0, true);
            BaseRes.drawPng(1056, (screenWidth - BaseRes.getResWidth(1054, 0)) / 2 - 5, progressY - BaseRes.getResHeight(1056, 0) / 2, 0);
            BaseRes.drawPng(1056, (screenWidth + BaseRes.getResWidth(1054, 0)) / 2 - BaseRes.getResWidth(1056, 0) + 5, progressY - BaseRes.getResHeight(1056, 0) / 2, 2);
            BaseRes.drawPng(1057, (int) ((screenWidth - BaseRes.getResWidth(1055, 0)) / 2 + BaseRes.getResWidth(1055, 0) * coinCost / progressMax - BaseRes.getResWidth(1057, 0) / 2), (progressY - BaseRes.getResHeight(1057, 0) / 2), 0);
        } else {
            BaseRes.drawPng(1054, (screenWidth - BaseRes.getResWidth(1054, 0)) / 2, progressY - BaseRes.getResHeight(1054, 0) / 2, 0);
            BaseRes.drawPng(1055, (screenWidth - BaseRes.getResWidth(1055, 0)) / 2, progressY - BaseRes.getResHeight(1055, 0) / 2, 0, 0, BaseRes.getResWidth(1055, 0), BaseRes.getResHeight(1055, 0), 0, true);
            BaseRes.drawPng(1056, (screenWidth - BaseRes.getResWidth(1054, 0)) / 2 - 5, progressY - BaseRes.getResHeight(1056, 0) / 2, 0);
            BaseRes.drawPng(1056, (screenWidth + BaseRes.getResWidth(1054, 0)) / 2 - BaseRes.getResWidth(1056, 0) + 5, progressY - BaseRes.getResHeight(1056, 0) / 2, 2);
            BaseRes.drawPng(1057, (screenWidth - BaseRes.getResWidth(1055, 0)) / 2 + BaseRes.getResWidth(1055, 0) - BaseRes.getResWidth(1057, 0) / 2, progressY - BaseRes.getResHeight(1057, 0) / 2, 0);
        }
        int tipOffset = TipPanel.drawNumber(11, (int) coinCost, -1, screenWidth, progressY - BaseRes.getResHeight(1054, 0) / 2, false);
        TipPanel.drawNumber(11, (int) coinCost, -1, (screenWidth / 2) - tipOffset, progressY - BaseRes.getResHeight(1054, 0) / 2, true);
        tipOffset = TipPanel.drawGlyphString(11, 11, (screenWidth / 2), progressY - BaseRes.getResHeight(1054, 0) / 2);
        if (progressMax == 0L) {
            TipPanel.drawNumber(11, (int) coinCost, -1, (screenWidth / 2) + tipOffset, progressY - BaseRes.getResHeight(1054, 0) / 2, true);
        } else {
            TipPanel.drawNumber(11, (int) progressMax, -1, (screenWidth / 2) + tipOffset, progressY - BaseRes.getResHeight(1054, 0) / 2, true);
        }
    }

    public static int pollPendingCommand() {
        String cmd = MenuBuffer.runMenu(titleText, 3);
        if (!cmd.endsWith("2")) {
            return -1;
        }
        cmd = cmd.substring(0, cmd.length() - 1);
        if (cmd.equals("vipbuy")) {
            stage = 2;
            RechargeScreen.verifyLogin();
            BaseInput.clearState();
        } else if (cmd.equals("vipreturn")) {
            return 0;
        }
        return -1;
    }

    public static void drawHonestPanel2() {
        DialogUi.drawDialogPanel((short) 1005);
        short[] r = DialogUi.dialogRect;
        TipDialog.drawFramedBox(5, r[0] + 5, r[4] + 5, r[2] - 10, r[5] - 10);
        if (toggleStates[selectedIndex] == 0) {
            TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoaddhonest")[0][0], CommandGroupTable.getGroupValues("autoaddhonest")[0][1], buttonColors[5], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoaddhonest")[0][0], CommandGroupTable.getGroupValues("autoaddhonest")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        } else {
            TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoaddhonest")[0][0], CommandGroupTable.getGroupValues("autoaddhonest")[0][1], buttonColors[10], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoaddhonest")[0][0], CommandGroupTable.getGroupValues("autoaddhonest")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        }
        TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoaddhonest")[1][0], CommandGroupTable.getGroupValues("autoaddhonest")[1][1], buttonColors[4], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoaddhonest")[1][0], CommandGroupTable.getGroupValues("autoaddhonest")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoaddhonest")[2][0], CommandGroupTable.getGroupValues("autoaddhonest")[2][1], buttonColors[7], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoaddhonest")[2][0], CommandGroupTable.getGroupValues("autoaddhonest")[2][1], buttonWidth, buttonHeight) ? 2 : 0);
        setDefaultPaintColor();
        String desc = honestText2;
        BasePaint.drawStringRect(desc, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, DialogUi.dialogRect[2] - 20, 50);
        int rowY = DialogUi.dialogRect[4] + 50 + BasePaint.getFontHeight();
        int textMidY = rowY + (BaseRes.getResHeight(8551, 0) - BasePaint.getFontHeight()) / 2;
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY, 0);
        String copperText = Localizer.getText(2536, "di_使用铜钱", null);
        BasePaint.drawString(copperText, DialogUi.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), textMidY, 0);
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY + 3 * BasePaint.getFontHeight(), 0);
        String goldText = Localizer.getText(2537, "di_使用黄金", null);
        BasePaint.drawString(goldText, DialogUi.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), textMidY + 3 * BasePaint.getFontHeight(), 0);
        if (itemEnabled) {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY, 0);
        } else {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY + 3 * BasePaint.getFontHeight(), 0);
        }
    }

    public static int handleHonestInput() {
        int action = CommandGroupTable.handleTouch("autoaddhonest");
        selectedIndex = indexOfItem((short) 12, slotTable);
        if (action == 0) {
            if (toggleStates[selectedIndex] == 1) {
                sendItemSetting((short) 12, 0);
            } else if (toggleStates[selectedIndex] == 0) {
                sendItemSetting((short) 12, 1);
            }
            return 0;
        }
        if (action == 1) {
            sendItemRecord((short) 12);
            TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
        } else if (action == 2) {
            return 0;
        }
        short[] r = DialogUi.dialogRect;
        if (BaseInput.isPointAction(1, r[0] + 30, r[4] + 50 + BasePaint.getFontHeight(), BaseRes.getResWidth(8551, 0) + 2 + BasePaint.getStringWidth("使用铜钱"), BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_请先中止再修改", null), 1);
                return -1;
            }
            itemEnabled = true;
        }
        r = DialogUi.dialogRect;
        if (BaseInput.isPointAction(1, r[0] + 30, r[4] + 50 + (BasePaint.getFontHeight() * 4), BaseRes.getResWidth(8551, 0) + 2 + BasePaint.getStringWidth("使用黄金"), BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_请先中止再修改", null), 1);
                return -1;
            }
            itemEnabled = false;
        }
        return -1;
    }

    public static void drawPowerPanel() {
        DialogUi.drawDialogPanel((short) 1013);
        short[] r = DialogUi.dialogRect;
        TipDialog.drawFramedBox(5, r[0] + 5, r[4] + 5, r[2] - 10, r[5] - 10);
        if (BaseExt.getCurPatForm() == 3) {
            long currentTime = BaseUtil.getCurTime();
            long deltaMs = currentTime - lastTickTime;
            if (deltaMs >= 1000L) {
                lastTickTime = currentTime;
            }
            // blinking caret for the first half of every second while editable
            String value = "" + expireDays;
            if (deltaMs <= 500L && toggleStates[selectedIndex] == 0) {
                value += "|";
            } else {
                value += " ";
            }
            TipDialog.drawCaptionBox(cellIndexMap[0], cellIndexMap[1], cellIndexMap[2], cellIndexMap[3], value, false);
        } else {
            TipDialog.drawCaptionBox(cellIndexMap[0], cellIndexMap[1], cellIndexMap[2], cellIndexMap[3], "" + expireDays, false);
        }
        setDefaultPaintColor();
        BasePaint.drawString(donateKey, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 20, 0);
        BasePaint.drawStringRect(bodyText, cellIndexMap[0] + cellIndexMap[2], DialogUi.dialogRect[4] + 20, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 20, DialogUi.dialogRect[2] - 20, DialogUi.dialogRect[5] - 30 - buttonHeight);
        if (toggleStates[selectedIndex] == 0) {
            TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoaddpower")[0][0], CommandGroupTable.getGroupValues("autoaddpower")[0][1], buttonColors[5], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoaddpower")[0][0], CommandGroupTable.getGroupValues("autoaddpower")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        } else {
            TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoaddpower")[0][0], CommandGroupTable.getGroupValues("autoaddpower")[0][1], buttonColors[10], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoaddpower")[0][0], CommandGroupTable.getGroupValues("autoaddpower")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        }
        TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoaddpower")[1][0], CommandGroupTable.getGroupValues("autoaddpower")[1][1], buttonColors[4], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoaddpower")[1][0], CommandGroupTable.getGroupValues("autoaddpower")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoaddpower")[2][0], CommandGroupTable.getGroupValues("autoaddpower")[2][1], buttonColors[7], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoaddpower")[2][0], CommandGroupTable.getGroupValues("autoaddpower")[2][1], buttonWidth, buttonHeight) ? 2 : 0);
    }

    public static int handlePowerInput() {
        int action = CommandGroupTable.handleTouch("autoaddpower");
        selectedIndex = indexOfItem((short) 5, slotTable);
        if (action == 0) {
            if (toggleStates[selectedIndex] == 1) {
                sendItemSetting((short) 5, 0);
            } else if (toggleStates[selectedIndex] == 0) {
                if (BaseExt.getCurPatForm() == 3) {
                    if (expireDays < 20) {
                        expireDays = 20;
                    } else if (expireDays > 100) {
                        expireDays = 100;
                    }
                }
                sendItemSetting((short) 5, 1);
            }
            return 0;
        }
        if (action == 1) {
            sendItemRecord((short) 5);
            TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
        } else if (action == 2) {
            return 0;
        }
        if (BaseExt.getCurPatForm() == 3) {
            if (toggleStates[selectedIndex] == 0) {
                expireDays = BaseUtil.intValue(BaseInput.getText("autoaddpower_inputtext", "" + expireDays));
                BaseInput.showText(1, "autoaddpower_inputtext", "", "" + expireDays, 0, 0, 3, 1, false);
            }
        } else {
            String inputVal = BaseInput.getText("autoaddpower_inputtext");
            if (!inputVal.equals("") && BaseUtil.isDigital(inputVal) && expireDays != BaseUtil.intValue(inputVal)) {
                int parsed = BaseUtil.intValue(inputVal);
                if (parsed < 20) {
                    expireDays = 20;
                } else if (parsed > 100) {
                    expireDays = 100;
                } else {
                    expireDays = parsed;
                }
                BaseInput.clearText("autoaddpower_inputtext");
                BaseInput.clearState();
                return -1;
            }
        }
        short[] r = cellIndexMap;
        if (BaseInput.isPointAction(1, r[0], r[1], r[2], r[3])) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_请先中止再修改", null), 1);
                return -1;
            }
            if (BaseExt.getCurPatForm() != 3) {
                BaseInput.showText("autoaddpower_inputtext", Localizer.getText(2524, "di_自动加体", null), "" + expireDays, 0, 1, 3, 1, false);
                BaseInput.clearState();
            }
        }
        return -1;
    }

    public static void drawAffairsPanel() {
        DialogUi.drawDialogPanel((short) 1016);
        short[] r = DialogUi.dialogRect;
        TipDialog.drawFramedBox(5, r[0] + 5, r[4] + 5, r[2] - 10, r[5] - 10);
        if (toggleStates[selectedIndex] == 0) {
            TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoaffairs")[0][0], CommandGroupTable.getGroupValues("autoaffairs")[0][1], buttonColors[5], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoaffairs")[0][0], CommandGroupTable.getGroupValues("autoaffairs")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        } else {
            TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoaffairs")[0][0], CommandGroupTable.getGroupValues("autoaffairs")[0][1], buttonColors[10], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoaffairs")[0][0], CommandGroupTable.getGroupValues("autoaffairs")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        }
        TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoaffairs")[1][0], CommandGroupTable.getGroupValues("autoaffairs")[1][1], buttonColors[4], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoaffairs")[1][0], CommandGroupTable.getGroupValues("autoaffairs")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoaffairs")[3][0], CommandGroupTable.getGroupValues("autoaffairs")[3][1], buttonColors[7], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoaffairs")[3][0], CommandGroupTable.getGroupValues("autoaffairs")[3][1], buttonWidth, buttonHeight) ? 2 : 0);
        TipDialog.drawFramedItem(41, affairButtonPos[0], affairButtonPos[1], -1, BaseInput.isPointAction(1, affairButtonPos[0], affairButtonPos[1], altButtonH, buttonHeight) ? 2 : 0);
        setDefaultPaintColor();
        String name = selectedName;
        BasePaint.drawString(name, affairButtonPos[0] + (altButtonH - BasePaint.getStringWidth(name)) / 2, affairButtonPos[1] + (buttonHeight - BasePaint.getFontHeight()) / 2, 0);
        if (FeatureFlags.isChannelWhitelisted()) {
            BasePaint.drawString(buildKeyPrefix, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 20 + BasePaint.getFontHeight() * 2, 0);
            BasePaint.drawStrRect(affairsLabel, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, DialogUi.dialogRect[2] - 140, 8 + BasePaint.getFontHeight() * 4, 0);
        } else {
            BasePaint.drawString(buildKeyPrefix, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 20 + BasePaint.getFontHeight(), 0);
            BasePaint.drawString(affairsLabel, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, 0);
        }
        int rowY = DialogUi.dialogRect[4] + 40 + (BasePaint.getFontHeight() * 2);
        int textMidY = rowY + (BaseRes.getResHeight(8551, 0) - BasePaint.getFontHeight()) / 2;
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY, 0);
        String lowText = Localizer.getText(2542, "di_优先低等级建筑", null);
        BasePaint.drawString(lowText, DialogUi.dialogRect[0] + 30 + 4 + BaseRes.getResWidth(8551, 0), textMidY, 0);
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY + 3 * BasePaint.getFontHeight(), 0);
        String highText = Localizer.getText(2543, "di_优先高等级建筑", null);
        BasePaint.drawString(highText, DialogUi.dialogRect[0] + 30 + 4 + BaseRes.getResWidth(8551, 0), textMidY + 3 * BasePaint.getFontHeight(), 0);
        if (capLevel == 0) {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY, 0);
        } else {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY + 3 * BasePaint.getFontHeight(), 0);
        }
    }
    public static int capValue;
    public static boolean capEnabled;
    public static int gapY;
    public static String autoMoraleText;
    public static String autoHealText;

    /** Auto-affairs panel: build priority selector. Returns 0 when the panel is done, else -1. */
    public static int processAutoAffairs() {
        int cmd = CommandGroupTable.handleTouch("autoaffairs");
        selectedIndex = indexOfItem((short) 6, slotTable);
        if (cmd == 0) {
            if (toggleStates[selectedIndex] == 1) {
                sendItemSetting((short) 6, 0);
            } else if (toggleStates[selectedIndex] == 0) {
                sendItemSetting((short) 6, 1);
            }
            return 0;
        }
        if (cmd == 1) {
            sendItemRecord((short) 6);
            TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (cmd == 2) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            keyIndex = 3;
            initSubPage();
        } else if (cmd == 3) {
            return 0;
        }

        // "build low level first" radio
        short[] rect = DialogUi.dialogRect;
        if (BaseInput.isPointAction(1, rect[0] + 30, rect[4] + 40 + BasePaint.getFontHeight() * 2,
                4 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth(Localizer.getText(2542, "di_\u4f18\u5148\u4f4e\u7b49\u7ea7\u5efa\u7b51", null)),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            capLevel = 0;
        }
        // "build high level first" radio
        short[] rect2 = DialogUi.dialogRect;
        if (BaseInput.isPointAction(1, rect2[0] + 30, rect2[4] + 40 + BasePaint.getFontHeight() * 5,
                4 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth(Localizer.getText(2543, "di_\u4f18\u5148\u9ad8\u7b49\u7ea7\u5efa\u7b51", null)),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            capLevel = 1;
        }
        return -1;
    }

    /** Draws the auto-cap panel. */
    public static void drawAutoCapPanel() {
        DialogUi.illuStage((short) 1017);
        short[] rect = DialogUi.dialogRect;
        TipDialog.drawFramedBox(5, rect[0] + 5, rect[4] + 5, rect[2] - 10, rect[5] - 10);

        if (BaseExt.getCurPatForm() == 3) {
            long now = BaseUtil.getCurTime();
            long elapsed = now - lastTickTime;
            if (elapsed >= 1000L) lastTickTime = now;
            String capStr = "" + capValue;
            // blinking caret while the value is editable
            if (elapsed > 500L || toggleStates[selectedIndex] != 0) {
                capStr = capValue + " ";
            } else {
                capStr = capValue + "|";
            }
            TipDialog.drawCaptionBox(autoCapRect[0], autoCapRect[1], autoCapRect[2], autoCapRect[3], capStr, false);
        } else {
            TipDialog.drawCaptionBox(autoCapRect[0], autoCapRect[1], autoCapRect[2], autoCapRect[3], "" + capValue, false);
        }

        setDefaultPaintColor();
        BasePaint.drawString(capText, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, 0);
        BasePaint.drawStringRect(autoMoraleText,
                DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10 + TipDialog.getItemHeight(11),
                DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10 + TipDialog.getItemHeight(11),
                DialogUi.dialogRect[2] - 20, 50);

        if (toggleStates[selectedIndex] == 0) {
            int press = BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autocap")[0][0], CommandGroupTable.getGroupValues("autocap")[0][1], buttonWidth, buttonHeight) ? 2 : 0;
            TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autocap")[0][0], CommandGroupTable.getGroupValues("autocap")[0][1], buttonColors[5], press);
        } else {
            int press = BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autocap")[0][0], CommandGroupTable.getGroupValues("autocap")[0][1], buttonWidth, buttonHeight) ? 2 : 0;
            TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autocap")[0][0], CommandGroupTable.getGroupValues("autocap")[0][1], buttonColors[10], press);
        }
        TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autocap")[1][0], CommandGroupTable.getGroupValues("autocap")[1][1], buttonColors[4],
                BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autocap")[1][0], CommandGroupTable.getGroupValues("autocap")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autocap")[2][0], CommandGroupTable.getGroupValues("autocap")[2][1], buttonColors[7],
                BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autocap")[2][0], CommandGroupTable.getGroupValues("autocap")[2][1], buttonWidth, buttonHeight) ? 2 : 0);

        int rowY = DialogUi.dialogRect[4] + 60 + BasePaint.getFontHeight();
        int textY = rowY + (BaseRes.getResHeight(8551, 0) - BasePaint.getFontHeight()) / 2;
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY, 0);
        BasePaint.drawString(Localizer.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null), DialogUi.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), textY, 0);
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY + BasePaint.getFontHeight() * 3, 0);
        BasePaint.drawString(Localizer.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null), DialogUi.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), textY + BasePaint.getFontHeight() * 3, 0);
        if (capEnabled) {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY, 0);
        } else {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY + BasePaint.getFontHeight() * 3, 0);
        }
    }

    public static int processAutoCapInput() {
        int cmd = CommandGroupTable.handleTouch("autocap");
        selectedIndex = indexOfItem((short) 13, slotTable);
        if (cmd == 0) {
            if (toggleStates[selectedIndex] == 1) {
                sendItemSetting((short) 13, 0);
            } else if (toggleStates[selectedIndex] == 0) {
                // clamp cap value to 40..120
                if (BaseExt.getCurPatForm() == 3) {
                    if (capValue < 40) capValue = 40;
                    else if (capValue > 120) capValue = 120;
                }
                sendItemSetting((short) 13, 1);
            }
            return 0;
        }
        if (cmd == 1) {
            sendItemRecord((short) 13);
            TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (cmd == 2) {
            return 0;
        }

        // cap value: platform 3 edits it in place, other platforms read it back from the input dialog
        if (BaseExt.getCurPatForm() == 3) {
            if (toggleStates[selectedIndex] == 0) {
                String newCap = BaseInput.getText("autocap_inputtext", "" + capValue);
                capValue = BaseUtil.intValue(newCap);
                BaseInput.showText(1, "autocap_inputtext", "", "" + capValue, 0, 0, 3, 1, false);
            }
        } else {
            String inputText = BaseInput.getText("autocap_inputtext");
            if (!inputText.equals("") && BaseUtil.isDigital(inputText)) {
                int newCap = BaseUtil.intValue(inputText);
                if (capValue != newCap) {
                    if (newCap < 40) capValue = 40;
                    else if (newCap > 120) capValue = 120;
                    else capValue = newCap;
                    BaseInput.clearText("autocap_inputtext");
                    BaseInput.clearState();
                    return -1;
                }
            }
        }

        // radio: use copper
        short[] rect = DialogUi.dialogRect;
        if (BaseInput.isPointAction(1, rect[0] + 30, rect[4] + 60 + BasePaint.getFontHeight(),
                2 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth("\u4f7f\u7528\u94dc\u94b1"),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            capEnabled = true;
        }
        // radio: use gold
        short[] rect2 = DialogUi.dialogRect;
        if (BaseInput.isPointAction(1, rect2[0] + 30, rect2[4] + 60 + BasePaint.getFontHeight() * 4,
                2 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth("\u4f7f\u7528\u9ec4\u91d1"),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            capEnabled = false;
        }

        if (BaseInput.isPointAction(1, autoCapRect[0], autoCapRect[1], autoCapRect[2], autoCapRect[3])) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            if (BaseExt.getCurPatForm() != 3) {
                BaseInput.showText("autocap_inputtext", Localizer.getText(2531, "di_\u81ea\u52a8\u529d\u964d", null), "" + capValue, 0, 1, 3, 1, false);
                BaseInput.clearState();
            }
        }
        return -1;
    }

    /** Auto-help (auto rescue allies) panel. */
    public static void drawAutoHelpPanel() {
        DialogUi.illuStage((short) 1014);
        short[] rect = DialogUi.dialogRect;
        TipDialog.drawFramedBox(5, rect[0] + 5, rect[4] + 5, rect[2] - 10, rect[5] - 10);

        if (toggleStates[selectedIndex] == 0) {
            int press = BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autohelparmy")[0][0], CommandGroupTable.getGroupValues("autohelparmy")[0][1], buttonWidth, buttonHeight) ? 2 : 0;
            TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autohelparmy")[0][0], CommandGroupTable.getGroupValues("autohelparmy")[0][1], buttonColors[5], press);
        } else {
            int press = BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autohelparmy")[0][0], CommandGroupTable.getGroupValues("autohelparmy")[0][1], buttonWidth, buttonHeight) ? 2 : 0;
            TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autohelparmy")[0][0], CommandGroupTable.getGroupValues("autohelparmy")[0][1], buttonColors[10], press);
        }
        TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autohelparmy")[1][0], CommandGroupTable.getGroupValues("autohelparmy")[1][1], buttonColors[4],
                BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autohelparmy")[1][0], CommandGroupTable.getGroupValues("autohelparmy")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autohelparmy")[2][0], CommandGroupTable.getGroupValues("autohelparmy")[2][1], buttonColors[7],
                BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autohelparmy")[2][0], CommandGroupTable.getGroupValues("autohelparmy")[2][1], buttonWidth, buttonHeight) ? 2 : 0);

        setDefaultPaintColor();
        BasePaint.drawString(autoRescueText, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 20, 0);

        int rowY = DialogUi.dialogRect[4] + 40 + BasePaint.getFontHeight();
        int textY = rowY + (BaseRes.getResHeight(8551, 0) - BasePaint.getFontHeight()) / 2;
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY, 0);
        BasePaint.drawString(Localizer.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null), DialogUi.dialogRect[0] + 30 + 4 + BaseRes.getResWidth(8551, 0), textY, 0);
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY + BasePaint.getFontHeight() * 3, 0);
        BasePaint.drawString(Localizer.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null), DialogUi.dialogRect[0] + 30 + 4 + BaseRes.getResWidth(8551, 0), textY + BasePaint.getFontHeight() * 3, 0);
        if (autoHitEnabled) {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY, 0);
        } else {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY + BasePaint.getFontHeight() * 3, 0);
        }
    }

    public static int processAutoHelpInput() {
        int cmd = CommandGroupTable.handleTouch("autohelparmy");
        selectedIndex = indexOfItem((short) 9, slotTable);
        if (cmd == 0) {
            if (toggleStates[selectedIndex] == 1) {
                sendItemSetting((short) 9, 0);
            } else if (toggleStates[selectedIndex] == 0) {
                sendItemSetting((short) 9, 1);
            }
            return 0;
        }
        if (cmd == 1) {
            sendItemRecord((short) 9);
            TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (cmd == 2) {
            return 0;
        }
        // radio: use copper
        short[] rect = DialogUi.dialogRect;
        if (BaseInput.isPointAction(1, rect[0] + 30, rect[4] + 40 + BasePaint.getFontHeight(),
                4 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth("\u4f7f\u7528\u94dc\u94b1"),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            autoHitEnabled = true;
        }
        // radio: use gold
        short[] rect2 = DialogUi.dialogRect;
        if (BaseInput.isPointAction(1, rect2[0] + 30, rect2[4] + 40 + BasePaint.getFontHeight() * 4,
                4 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth("\u4f7f\u7528\u9ec4\u91d1"),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            autoHitEnabled = false;
        }
        return -1;
    }

    public static void tickRunning() {
        ExpeditionPanel.runStage();
        if (pendingCount == 1) {
            drawCurrentPage();
        }
    }

    public static int updateAutoState() {
        selectedIndex = indexOfItem((short) 8, slotTable);
        if (pendingCount == 0) {
            int stateResult = ExpeditionPanel.updateState4();
            if (stateResult == 100) {
                pendingCount = 1;
                resetWaitState();
                return -1;
            }
            return stateResult;
        }
        if (pendingCount == 1 && updateSaveState() == 0) {
            pendingCount = 0;
        }
        return -1;
    }

    public static void refreshSession() {
        ExpeditionPanel.runStage();
    }

    public static int readStateCode() {
        selectedIndex = indexOfItem((short) 10, slotTable);
        return ExpeditionPanel.updateState4();
    }

    /** Draws the auto-save panel. */
    public static void drawAutoSavePanel() {
        DialogUi.illuStage((short) 1003);
        short[] rect = DialogUi.dialogRect;
        TipDialog.drawFramedBox(5, rect[0] + 5, rect[4] + 5, rect[2] - 10, rect[5] - 10);

        if (toggleStates[selectedIndex] == 0) {
            int press = BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autosave")[0][0], CommandGroupTable.getGroupValues("autosave")[0][1], buttonWidth, buttonHeight) ? 2 : 0;
            TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autosave")[0][0], CommandGroupTable.getGroupValues("autosave")[0][1], buttonColors[5], press);
        } else {
            int press = BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autosave")[0][0], CommandGroupTable.getGroupValues("autosave")[0][1], buttonWidth, buttonHeight) ? 2 : 0;
            TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autosave")[0][0], CommandGroupTable.getGroupValues("autosave")[0][1], buttonColors[10], press);
        }
        TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autosave")[1][0], CommandGroupTable.getGroupValues("autosave")[1][1], buttonColors[4],
                BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autosave")[1][0], CommandGroupTable.getGroupValues("autosave")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autosave")[2][0], CommandGroupTable.getGroupValues("autosave")[2][1], buttonColors[7],
                BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autosave")[2][0], CommandGroupTable.getGroupValues("autosave")[2][1], buttonWidth, buttonHeight) ? 2 : 0);

        setDefaultPaintColor();
        BasePaint.drawString(autoHealText, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, 0);

        int rowY = DialogUi.dialogRect[4] + 10 + BasePaint.getFontHeight() + 20;
        int textY = rowY + (BaseRes.getResHeight(8551, 0) - BasePaint.getFontHeight()) / 2;
        String copperText = Localizer.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null);
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY, 0);
        BasePaint.drawString(copperText, DialogUi.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), textY, 0);
        String goldText = Localizer.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null);
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY + BasePaint.getFontHeight() * 3, 0);
        BasePaint.drawString(goldText, DialogUi.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), textY + BasePaint.getFontHeight() * 3, 0);
        if (autoRenew) {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY, 0);
        } else {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY + BasePaint.getFontHeight() * 3, 0);
        }
    }

    public static int processAutoSaveInput() {
        int cmd = CommandGroupTable.handleTouch("autosave");
        selectedIndex = indexOfItem((short) 14, slotTable);
        if (cmd == 0) {
            if (toggleStates[selectedIndex] == 1) {
                sendItemSetting((short) 14, 0);
            } else if (toggleStates[selectedIndex] == 0) {
                sendItemSetting((short) 14, 1);
            }
            return 0;
        }
        if (cmd == 1) {
            sendItemRecord((short) 14);
            TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (cmd == 2) {
            return 0;
        }
        // radio: use copper
        short[] rect = DialogUi.dialogRect;
        if (BaseInput.isPointAction(1, rect[0] + 30, rect[4] + 30 + BasePaint.getFontHeight(),
                2 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth("\u4f7f\u7528\u94dc\u94b1"),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            autoRenew = true;
        }
        // radio: use gold
        short[] rect2 = DialogUi.dialogRect;
        if (BaseInput.isPointAction(1, rect2[0] + 30, rect2[4] + 30 + BasePaint.getFontHeight() * 4,
                2 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth("\u4f7f\u7528\u9ec4\u91d1"),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            autoRenew = false;
        }
        return -1;
    }
    public static byte pageFlag;
    public static byte donateIndex;
    public static byte donateOptionCount;
    public static long switchReplyTime;
    public static long recordReplyTime;
    public static short[] settingValues;
    public static int recordResult;
    public static String recordMessage;
    public static byte[] recordIds;
    public static String[] recordNames;
    public static boolean[] recordChecked;
    public static byte recordOption;
    public static short[] settingCodes;
    public static String recordNote;
    public static boolean recordEnabled;
    public static String[] settingTitles;
    public static String[] settingHints;
    public static String settingTitle;
    public static byte levelA;
    public static String settingHint;
    public static byte levelB;
    public static int checkedCount;
    public static short[] capValues;
    public static short[] timeIdsB;
    public static short[] timeIdsA;
    public static short[] usedStates;
    public static byte[] entryIds;
    public static String[] entryNames;
    public static int colIndex;
    public static long[] historyIds;
    public static short[] historyTypes;
    public static short[] historyValues;
    public static int settingCount;
    public static String settingText;
    public static String noticeTitle;
    public static int autoSaveValue;
    public static int autoSaveTarget;
    public static long autoSaveTime;
    public static byte autoSaveMode;

    public static void applyItemStatus(String prefix) {
        switchReplyTime = BaseUtil.getCurTime();
        short itemId = BaseIO.readShort(prefix);
        byte state = BaseIO.readByte(prefix);
        String message = BaseIO.readUTF(prefix);
        if (message.equals("")) {
            message = "result=" + state;
        }
        TipDialog.showScrollingText(message, 1);
        short index = indexOfItem(itemId, itemIds);
        if (state == 0) {
            toggleStates[index] = 0;
        } else if (state >= 1) {
            toggleStates[index] = 1;
        }
        if (currentItemId == 4) {
            if (toggleStates[index] == 0) {
                itemLabels2[index] = Localizer.getText(2550, "di_显示VIP", null);
            } else if (toggleStates[index] == 1) {
                itemLabels2[index] = Localizer.getText(2551, "di_隐藏VIP", null);
            }
        }
    }

    public static void loadItemList(String prefix) {
        byte status = BaseIO.readByte(prefix);
        String message = BaseIO.readUTF(prefix);
        TipDialog.setVisible(false);
        if (status < 0) {
            TipDialog.showWarning(message);
            return;
        }
        byte size = BaseIO.readByte(prefix);
        byte[] itemIds = new byte[size];
        String[] itemNames = new String[size];
        short[] timeIdsA = new short[size];
        short[] timeIdsB = new short[size];
        short[] capValue = new short[size];
        short[] usedState = new short[size];
        for (byte i = 0; i < size; i++) {
            itemIds[i] = BaseIO.readByte(prefix);
            itemNames[i] = BaseIO.readUTF(prefix);
            timeIdsA[i] = BaseIO.readShort(prefix);
            timeIdsB[i] = BaseIO.readShort(prefix);
            capValue[i] = BaseIO.readShort(prefix);
            usedState[i] = BaseIO.readBoolean(prefix) ? (short) 1 : (short) 0;
        }
        stage = 1;
        colIndex = 12;
        initItemPanel(itemIds, itemNames, capValue, timeIdsA, timeIdsB,
                usedState);
    }

    public static short indexOfItem(short targetId, short[] itemIds) {
        for (short i = 0; i < itemIds.length; i++) {
            if (targetId == itemIds[i]) {
                return i;
            }
        }
        return -1;
    }

    public static void setDefaultPaintColor() {
        BasePaint.setColor(0xFFFF);
    }

    public static void initItemPanel(byte[] entryIds, String[] entryNames, short[] capValues, short[] timeIdsA, short[] timeIdsB, short[] usedStates) {
        ActivityPanel.entryIds = entryIds;
        ActivityPanel.entryNames = entryNames;
        ActivityPanel.capValues = capValues;
        ActivityPanel.timeIdsB = timeIdsB;
        ActivityPanel.timeIdsA = timeIdsA;
        ActivityPanel.usedStates = usedStates;
        ActivityPanel.panelBounds = new int[]{DialogUi.dialogRect[0], DialogUi.dialogRect[1] + 50, DialogUi.dialogRect[2],
                50};
        int cellWidth = BaseRes.getResWidth(8551, 0);
        int cellHeight = BaseRes.getResHeight(8551, 0);
        int x = DialogUi.dialogRect[0] + 10;
        int y = panelBounds[1] + panelBounds[3] + 20;
        int n = ActivityPanel.entryIds == null ? 0 : ActivityPanel.entryIds.length;
        cellRects = new int[n][];
        buttonRects = new int[n][];
        priceRects = new int[n][];
        closeRects = new int[n][];
        int btnWidth = BaseRes.getResWidth(10251, 0);
        int btnHeight = BaseRes.getResHeight(10251, 0);
        for (int i = 0; i < n; i++) {
            cellRects[i] = new int[]{x, y, cellWidth, cellHeight};
            int btnX = x + panelBounds[2] / 2 + 40;
            buttonRects[i] = new int[]{btnX, y, btnWidth, btnHeight};
            priceRects[i] = new int[]{btnX + btnWidth, y, 60, btnHeight};
            closeRects[i] = new int[]{x + panelBounds[2] - btnWidth - 20, y, btnWidth, btnHeight};
            y += cellHeight + 20;
        }

        String[] commandNames = new String[]{
                "captiveSetting_open",
                "captiveSetting_return1"};

        CommandGroupTable.removeGroup(donateText2, true);
        CommandGroupTable.addGroup(donateText2);
        selectedIndex = indexOfItem((short) 20, itemIds);
        if (toggleStates[selectedIndex] == 0) {
            CommandTable.addCommand(commandNames[0], 0, buttonColors[5], buttonColors[5]);
        } else {
            CommandTable.addCommand(commandNames[0], 0, buttonColors[10], buttonColors[10]);
        }
        CommandGroupTable.addCommand(donateText2, commandNames[0], DialogUi.dialogRect[0],
                DialogUi.buttonY);

        CommandTable.addCommand(commandNames[1], 0, buttonColors[7], buttonColors[7]);
        CommandGroupTable.addCommand(donateText2, commandNames[1],
                DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth,
                DialogUi.buttonY);
    }

    public static void handleVipPacket(String prefix) {
        // -1 表示失败
        byte status = BaseIO.readByte(prefix);
        if (status == -1) {
            TipDialog.showScrollingText(BaseIO.readUTF(prefix), 1);
            TipDialog.setVisible(false);
            return;
        }
        short itemId = BaseIO.readShort(prefix);
        if (itemId == 1) {
            honestText = BaseIO.readUTF(prefix);
            copperNeeded = BaseIO.readLong(prefix);
            goldNeeded = BaseIO.readLong(prefix);
            BaseIO.readLong(prefix);
            BaseIO.readLong(prefix);
            stage = 1;
            colIndex = 0;
            layoutAutoHonest();
            TipDialog.setVisible(false);
        } else if (itemId == 12) {
            byte state = BaseIO.readByte(prefix);
            byte savedVip = BaseIO.readByte(prefix);
            short index = indexOfItem((short) 12, itemIds);
            toggleStates[index] = state;
            itemEnabled = savedVip == 0;
            stage = 1;
            colIndex = 7;
            layoutAutoPower();
            TipDialog.setVisible(false);
        } else if (itemId == 5) {
            byte state = BaseIO.readByte(prefix);
            short expire = BaseIO.readShort(prefix);
            short index = indexOfItem((short) 5, itemIds);
            toggleStates[index] = state;
            expireDays = expire;
            stage = 1;
            colIndex = 2;
            layoutAutoAffairs();
            TipDialog.setVisible(false);
        } else if (itemId == 6) {
            byte selectedId = BaseIO.readByte(prefix);
            byte capLevel = BaseIO.readByte(prefix);
            byte state = BaseIO.readByte(prefix);
            flagByte = 0;
            buildCount2 = (byte) (BaseIO.readByte(prefix) + 1);
            iconIds = new int[buildCount2];
            hintLabels = new String[buildCount2];
            iconIds[0] = -1;
            hintLabels[0] =  Localizer.getText(2573, "di_不需优先", null);
            for (int i = 1; i < buildCount2; i++) {
                iconIds[i] = BaseIO.readInt(prefix);
                hintLabels[i] = BaseIO.readUTF(prefix);
                if (iconIds[i] == selectedId) {
                    flagByte = (byte) i;
                }
            }
            short index = indexOfItem((short) 6, itemIds);
            toggleStates[index] = state;
            ActivityPanel.capLevel = capLevel;
            selectedName = hintLabels[flagByte];
            stage = 1;
            colIndex = 3;
            layoutAutoCap();
            TipDialog.setVisible(false);
        } else if (itemId == 7) {
            byte selectedId = BaseIO.readByte(prefix);
            byte firstLevel = BaseIO.readByte(prefix);
            byte secondLevel = BaseIO.readByte(prefix);
            byte state = BaseIO.readByte(prefix);
            donateOptionCount = (byte) (BaseIO.readByte(prefix) + 1);
            donateIndex = 0;
            ids = new int[donateOptionCount];
            descriptions = new String[donateOptionCount];
            actionBytes = new byte[donateOptionCount];
            ids[0] = -1;
            descriptions[0] =Localizer.getText(2573, "di_不需优先", null);
            checkedCount = 0;
            for (int i = 1; i < donateOptionCount; i++) {
                ids[i] = BaseIO.readInt(prefix);
                descriptions[i] = BaseIO.readUTF(prefix);
                if (ids[i] == selectedId) {
                    donateIndex = (byte) i;
                }
                actionBytes[i] = BaseIO.readByte(prefix);
                if (actionBytes[i] == 1) {
                    checkedCount++;
                }
            }
            short index = indexOfItem((short) 7, itemIds);
            toggleStates[index] = state;
            levelA = firstLevel;
            levelB = secondLevel;
            curTaskKey = descriptions[donateIndex];
            stage = 1;
            colIndex = 4;
            layoutAutoDonateButtons();
            TipDialog.setVisible(false);
        } else if (itemId == 9) {
            byte state = BaseIO.readByte(prefix);
            byte escapeState = BaseIO.readByte(prefix);
            autoHitEnabled = escapeState == 0;
            short index = indexOfItem((short) 9, itemIds);
            toggleStates[index] = state;
            stage = 1;
            colIndex = 6;
            startAutoAddNotice();
            TipDialog.setVisible(false);
        } else if (itemId == 8) {
            byte state = BaseIO.readByte(prefix);

            autoSaveValue = BaseIO.readInt(prefix);
            autoSaveTarget = BaseIO.readInt(prefix);
            autoSaveTime = BaseIO.readLong(prefix);
            autoSaveMode = BaseIO.readByte(prefix);
            byte size = BaseIO.readByte(prefix);
            short index = indexOfItem((short) 8, itemIds);
            toggleStates[index] = state;
            if (size > 0) {
                historyIds = new long[size];
                historyTypes = new short[size];
                historyValues = new short[size];
                for (int i = 0; i < size; i++) {
                    historyIds[i] = BaseIO.readLong(prefix);
                    historyTypes[i] = BaseIO.readShort(prefix);
                    historyValues[i] = BaseIO.readShort(prefix);
                }
            }
            initAutoSavePage();
            TipDialog.setVisible(false);
        } else if (itemId == 10) {
            byte state = BaseIO.readByte(prefix);
            autoSaveValue = BaseIO.readInt(prefix);
            autoSaveTarget = BaseIO.readInt(prefix);
            autoSaveTime = BaseIO.readLong(prefix);
            autoSaveMode = BaseIO.readByte(prefix);
            byte size = BaseIO.readByte(prefix);
            short index = indexOfItem((short) 10, itemIds);
            toggleStates[index] = state;

            if (size > 0) {
                historyIds = new long[size];
                historyTypes = new short[size];
                historyValues = new short[size];
                for (int i = 0; i < size; i++) {
                    historyIds[i] = BaseIO.readLong(prefix);
                    historyTypes[i] = BaseIO.readShort(prefix);
                    historyValues[i] = BaseIO.readShort(prefix);
                }
            }
            defaultLevel = BaseIO.readByte(prefix);
            startAutoAddDone();
            TipDialog.setVisible(false);
        }
        else if (itemId == 13) {
            byte state = BaseIO.readByte(prefix);
            short capValue = BaseIO.readShort(prefix);
            byte wildSame = BaseIO.readByte(prefix);
            short index = indexOfItem((short) 13, itemIds);
            toggleStates[index] = state;
            ActivityPanel.capValue = capValue;
            capEnabled = wildSame == 0;
            stage = 1;
            colIndex = 9;
            initAutoHelpPage();
            TipDialog.setVisible(false);
        } else if (itemId == 14) {
            byte state = BaseIO.readByte(prefix);
            byte renew = BaseIO.readByte(prefix);
            short index = indexOfItem((short) 14, itemIds);
            toggleStates[index] = state;
            autoRenew = renew == 0;
            stage = 1;
            colIndex = 10;
            initLayoutData();
            TipDialog.setVisible(false);
        } else if (itemId == 18) {
            byte state = BaseIO.readByte(prefix);
            short index = indexOfItem((short) 18, itemIds);
            toggleStates[index] = state;
            stage = 1;
            colIndex = 11;
            TipDialog.setVisible(false);
            layoutOneAddHonest();
        } else if (itemId == 20) {
            byte state = BaseIO.readByte(prefix);
            short index = indexOfItem((short) 20, itemIds);
            toggleStates[index] = state;
            byte displaySize = BaseIO.readByte(prefix);
            byte[] itemIds = new byte[displaySize];
            String[] itemNames = new String[displaySize];
            short[] timeIdsA = new short[displaySize];
            short[] timeIdsB = new short[displaySize];
            short[] capValue = new short[displaySize];
            short[] usedState = new short[displaySize];
            for (int i = 0; i < displaySize; i++) {
                itemIds[i] = 0;
                itemNames[i] = BaseIO.readUTF(prefix);
                timeIdsA[i] = BaseIO.readShort(prefix);
                timeIdsB[i] = BaseIO.readShort(prefix);
                usedState[i] = BaseIO.readBoolean(prefix) ? (short) 1 : (short) 0;
                capValue[i] = BaseIO.readShort(prefix);
            }
            stage = 1;
            colIndex = 12;
            initItemPanel(itemIds, itemNames, capValue, timeIdsA, timeIdsB, usedState);
            TipDialog.setVisible(false);
        }
    }

    public static void handleItemRecord(String prefix) {
        recordReplyTime = BaseUtil.getCurTime();
        recordResult = BaseIO.readByte(prefix);
        recordMessage = BaseIO.readUTF(prefix);
        if (recordResult >= 0) {
            byte size = BaseIO.readByte(prefix);
            recordIds = new byte[size];
            recordChecked = new boolean[size];
            recordNames = new String[size];
            for (int i = 0; i < size; i++) {
                recordIds[i] = BaseIO.readByte(prefix);
                recordNames[i] = BaseIO.readUTF(prefix);
                recordChecked[i] = BaseIO.readByte(prefix) == 1;
            }
            recordOption = BaseIO.readByte(prefix);
            recordNote = BaseIO.readUTF(prefix);
            recordEnabled = BaseIO.readByte(prefix) == 1;
        }
    }

    // Sends a request that carries no payload.
    public static void sendEmptyRequest(short command, String prefix) {
        BaseIO.openDos(prefix);
        byte[] params = BaseIO.dos2DataArray(prefix);
        BaseIO.closeDos(prefix);
        PacketBuffer.add(command, params);
    }

    public static void readNotice(String prefix){
        BaseIO.readByte(prefix);
        honestText=  BaseIO.readUTF(prefix);

    }



    public static void requestVipItem(short itemId) {
        String prefix = "reqvipItem" + itemId;
        BaseIO.openDos(prefix);
        BaseIO.writeShort(prefix, itemId);
        byte[] params = BaseIO.dos2DataArray(prefix);
        BaseIO.closeDos(prefix);
        PacketBuffer.add((short) 25121, params);
        TipDialog.resetSteps();
    }

    public static void sendItemSetting(short itemId, int state) {
        BaseUtil.getCurTime();
        switchReplyTime = 0;
        currentItemId = itemId;
        String prefix = "vipitemIdSwitch" + itemId;

        BaseIO.openDos(prefix);
        BaseIO.writeShort(prefix, itemId);
        if (itemId == 1) {

        } else if (itemId == 12) {
            BaseIO.writeByte(prefix, (byte) ((!itemEnabled) ? 1 : 0));
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 5) {

            BaseIO.writeInt(prefix, expireDays);
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 6) {
            BaseIO.writeInt(prefix, iconIds[flagByte]);

            BaseIO.writeByte(prefix, capLevel);
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 7) {
            int index=donateIndex;
            BaseIO.writeInt(prefix, ids[index]);
            int n = actionBytes.length;
            BaseIO.writeShort(prefix, (short) n);
            for (int i = 0; i < n; i++) {
                BaseIO.writeInt(prefix, ids[i]);
                BaseIO.writeByte(prefix, actionBytes[i]);
            }
            BaseIO.writeByte(prefix, levelA);
            BaseIO.writeByte(prefix, levelB);
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 9) {
            BaseIO.writeByte(prefix, (byte) ((!autoHitEnabled) ? 1 : 0));
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 8) {
            ExpeditionPanel.saveProgress(prefix, (byte) state);
        } else if (itemId == 10) {
            ExpeditionPanel.saveProgress(prefix, (byte) state);
        } else if (itemId == 13) {
            BaseIO.writeInt(prefix, capValue);
            BaseIO.writeByte(prefix, (byte) ((!capEnabled) ? 1 : 0));
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 4) {
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 14) {
            if (autoRenew) {
                BaseIO.writeByte(prefix, (byte) 0);
            } else {
                BaseIO.writeByte(prefix, (byte) 1);
            }
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 18) {
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 20) {

            int n = entryIds == null ? 0 : entryIds.length;
            BaseIO.writeByte(prefix, (byte) n);
            for (int i = 0; i < n; i++) {
                BaseIO.writeBoolean(prefix, (usedStates[i] == 1));
                BaseIO.writeShort(prefix, capValues[i]);
            }
            BaseIO.writeByte(prefix, (byte) state);
        }
        byte[] params = BaseIO.dos2DataArray(prefix);
        BaseIO.closeDos(prefix);
        PacketBuffer.add((short) 25122, params);
    }

    public static void sendAutoHitBanditSet(byte[] params) {
        BaseUtil.getCurTime();
        extraDeadline = 0;
        String prefix = "reqAutoHitbanditSet";
        BaseIO.openDos(prefix);
        int n = params.length;
        BaseIO.writeByte(prefix, (byte) n);
        for (int i = 0; i < n; i++) {
            BaseIO.writeByte(prefix, params[i]);
        }
        byte[] reqParams = BaseIO.dos2DataArray(prefix);
        BaseIO.closeDos(prefix);
        PacketBuffer.add((short) 25222, reqParams);
    }


    public static void sendItemRecord(short itemId) {
        BaseUtil.getCurTime();
        keyTime = 0;
        String prefix = "vipitemIdRecord" + itemId;
        BaseIO.openDos(prefix);
        BaseIO.writeShort(prefix, itemId);
        byte[] params = BaseIO.dos2DataArray(prefix);
        BaseIO.closeDos(prefix);
        PacketBuffer.add((short) 25123, params);
    }


    // members update(), handleVipMenuInput(), processAutoAffairs() and tickRunning() use

    /** The main list under the menu: the VIP tabs (entry grid and level info). */
    public static int updateMainList() {
        return updateVipMenu();
    }

    /** The record popup (subState 2) that initAutoAddPowerRecord lays out; 0 closes it. */
    public static int updateInfoPopup() {
        return getAutoAddPowerState();
    }

    /** Page 3, the building-priority page of item 6 (capLevel radios, name list on command 2). */
    public static int updateNameSettingPage() {
        return processAutoAffairs();
    }

    /**
     * Opens the name list of page 3 (subState 3, set as keyIndex by processAutoAffairs): the list
     * shows hintLabels from item 6's reply, and its pick is kept in flagByte, which
     * sendItemSetting sends.
     */
    public static void initSubPage() {
        names = hintLabels;
        nameIndex = flagByte;
        layoutBuildCommandButtons();
        subState = keyIndex;
    }

    /** 0 for return, n for the n-th name (numbered from 1), -1 while open. */
    public static int updateNameList() {
        return updateBuildList();
    }

    public static void closeNameList() {
        MenuBuffer.removeMenu(BUILD_COMMAND_NM_GROUP, true);
        flagByte = nameIndex;
    }

    public static void clearNameCommands() {
        CommandGroupTable.removeGroup(BUILD_COMMAND_NM_GROUP + "return", true);
    }

    /**
     * Page 4, auto tech (item 7): its reply lays out the open / record / return buttons. Command 0
     * sends the opposite of the current state and closes, 1 asks for the record, 2 closes.
     */
    public static int updateTechSettingPage() {
        int cmd = CommandGroupTable.handleTouch(AUTO_DONATE_PAGE_COMMAND_MENU_ID);
        selectedIndex = indexOfItem((short) 7, slotTable);
        if (cmd == 0) {
            if (toggleStates[selectedIndex] == 1) {
                sendItemSetting((short) 7, 0);
            } else if (toggleStates[selectedIndex] == 0) {
                sendItemSetting((short) 7, 1);
            }
            return 0;
        }
        if (cmd == 1) {
            sendItemRecord((short) 7);
            TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (cmd == 2) {
            return 0;
        }
        return -1;
    }

    /**
     * The tech grid that initChooseTechPage lays out, one pick: 0 for return, the tech's position
     * over all pages plus one for a touched cell, -1 while open. The page arrows step currentPage
     * within 1..pageCount and lay out the cells of the new page.
     */
    public static int updateOptionList() {
        int perPage = gridRows * colCount;
        int cell = CommandGroupTable.handleTouch("choosetechcmd");
        if (cell >= 0) {
            return (currentPage - 1) * perPage + cell + 1;
        }
        if (CommandGroupTable.handleTouch("choosetechcmdreturn") == 0) {
            return 0;
        }
        int nav = CommandGroupTable.handleTouch("choose_tech_page");
        if ((nav == 0 && currentPage > 1) || (nav == 2 && currentPage < pageCount)) {
            currentPage = (byte) (currentPage + nav - 1);
            itemCount = currentPage < pageCount ? perPage : lastPageCount;
            layoutChooseTechCommands();
        }
        return -1;
    }

    /** The no-upgrade tech choice (filteredIds / filteredFlags): 1 confirms, 0 cancels. */
    public static int updateChooseTechPage() {
        return handleUnupgradeInput();
    }

    /** Page 9, auto persuade (item 13, capValue). */
    public static int updateTaxPage() {
        return processAutoCapInput();
    }

    /** Page 11: the "oneaddhonest" panel that item 18's reply lays out. */
    public static int updateRewardPage() {
        return handleHonest();
    }

    /**
     * Page 12, captive settings (item 20): 1 confirms with the marks in generalFilterMarks, 0
     * closes. initItemPanel keeps the entries' used flags and values as usedStates / capValues
     * (what sendItemSetting sends) and its buttons in group donateText2.
     */
    public static int updateGeneralFilterPage() {
        qualityFlags = usedStates;
        cellValues = capValues;
        buildCommandKey = donateText2;
        int result = updateCaptureQuality();
        generalFilterMarks = usedStates;
        return result;
    }

    /** Item 2, one-key collect: opens the page handleVipMenuInput chose (menuState / subMenuIndex). */
    public static void openSubPanel() {
        state = menuState;
        page = subMenuIndex;
        layoutOneAddCollect();
    }

    /** Item 12: opens its page before the request; the reply lays out its buttons. */
    public static void openSelectionPanel() {
        state = menuState;
        page = subMenuIndex;
    }

    /**
     * Lays out the entry cells of a page of the VIP grid (the same cell places layoutGrid uses;
     * the last page holds only the entries left) and shows that page (buyState, which
     * drawVipListTab reads).
     */
    public static void layoutNameButtons(byte page, String group) {
        buyState = page;
        int perPage = pageColumns * pageRows;
        int count = Math.min(perPage, entryCount - (page - 1) * perPage);
        int gapX = (buttonRect3[2] - cellWidth2 * pageColumns) / (pageColumns + 1);
        int gapY = (buttonRect3[3] - cellHeight2 * pageRows) / (pageRows + 1);
        CommandGroupTable.removeGroup(group, true);
        CommandGroupTable.addGroup(group);
        for (int i = 0; i < count; i++) {
            CommandTable.addCommandValues(group + "name" + i, cellWidth2, cellHeight2);
            CommandGroupTable.addCommand(group, group + "name" + i, firstItemPos[0] + (i % pageColumns) * (cellWidth2 + gapX),
                    firstItemPos[1] + (i / pageColumns) * (cellHeight2 + gapY));
        }
    }

    /** The save step of page 5 (pendingCount 1): the hit-bandit wait and settings. */
    public static void drawCurrentPage() {
        drawHitBandit();
    }

    public static int updateSaveState() {
        return updateHitBandit();
    }

    /**
     * The menu over the main list (state 0): the VIP panel's menu, whose "vipreturn" gives 0 and
     * closes the panel, and whose "vipbuy" starts a purchase.
     */
    public static class ActivityMenu {
        public static int update() {
            return pollPendingCommand();
        }
    }

    // values the first commit declares blank: the plainest working form (see README)
    static {
        // nothing reads it
        constantText = "";
    }
}
