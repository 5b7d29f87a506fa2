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

public class ActivityPanel {
    private static final String BUILD_COMMAND_NM_GROUP = "build_cmdNm";

    private static final String AUTO_ADD_POWER_RECORD_PANEL_ID = "autoaddpower_record";
    private static final String AUTO_DONATE_PAGE_COMMAND_MENU_ID = "autoDonate";
    private static final String AUTO_DONATE_OPEN_COMMAND_ID = AUTO_DONATE_PAGE_COMMAND_MENU_ID + "_open";
    private static final String AUTO_DONATE_RECORD_COMMAND_ID = AUTO_DONATE_PAGE_COMMAND_MENU_ID + "_record";
    private static final String AUTO_DONATE_RETURN_COMMAND_ID = AUTO_DONATE_PAGE_COMMAND_MENU_ID + "_return";

    private static final String AUTO_HITBANDIT_SET_COMMAND_MENU_ID = "autoHitbanditSet";
    private static final String AUTO_HITBANDIT_SET_SURE_COMMAND_ID = AUTO_HITBANDIT_SET_COMMAND_MENU_ID + "_sure";
    private static final String AUTO_HITBANDIT_SET_RETURN_COMMAND_ID = AUTO_HITBANDIT_SET_COMMAND_MENU_ID + "_return";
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
    public static int drawStage;
    public static String donateText;
    public static short[] buttonRect2;
    public static int enabledCount;
    public static int expireDays;
    public static boolean extraEnabled;
    public static byte[] frameBytes;
    public static int freeCount;
    public static int firstX;
    public static int stage;
    public static String[] optionNames;
    public static int graphIndex;
    public static int firstY;
    public static int gridState;
    public static String[] hintLabels;
    public static int currentPage;
    public static int cellGap;
    public static long hideTime;
    public static int itemIndex;
    public static int padding;
    public static byte[] hitbanditIds;
    public static short currentItemId;
    public static int curTaskIdx;
    public static String[] itemLabels;
    public static long graphTime;
    public static String[] bossNames;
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
    public static boolean extraChecked;
    public static boolean[] toggleStates;
    public static short[] confirmRect;
    public static byte qState;
    public static short[] infoRect;
    public static short[] backButtonRect;
    public static short[] labelPos;
    public static String rowText;
    public static short[] nextInfoRect;
    public static short[] footerPos;
    public static boolean soundFlag;
    public static String[] autoLabels;
    public static long bonusTime;
    public static String[] autoKeys;
    public static boolean autoHitEnabled;
    public static String honestText;
    public static String donateText2;
    public static byte capLevel;
    public static int[][] cellRects;
    public static String bannerText;
    public static byte bonusLevel;
    public static int[][] priceRects;
    public static int commandBaseId;
    public static int[][] slotRects;
    public static long progressStart;
    public static short[] cellIndexMap;
    public static int[][] gridRects;
    public static long extraDeadline;
    public static short[] iconIndexMap;
    public static int[] ids;
    public static short[] affairButtonPos;
    public static String fundTipText;
    public static short[] allItemIds;
    public static short[] buttonRect;
    public static short[] buttonRect3;
    public static short[] buttonPosAlt;
    public static short[] labelRect;
    public static short[] cancelButtonRect;
    public static short[] headerRect;
    public static short[] leftRect;
    public static short[] listBounds;
    public static short[] footerRect;
    public static short[] minValues;
    public static short[] firstItemPos;
    public static int lineHeight;
    public static short[] levelIds;
    public static byte[] actionBytes;
    public static String[] buttonLabels;
    public static short[] buildIds;
    public static String[] buyTitleKeys;
    public static long autoDonateDeadline;
    public static int selectIndex;
    public static int[] levelCounts;
    public static int startIndex;
    public static short[] techIds;
    public static String[] cellLabels;
    public static boolean autoRenew;
    public static int keyIndex;
    public static byte[] savedLevels;
    public static int layerIndex;
    public static byte loadFlag;
    public static int lastKeyIndex;
    public static int[] buttonRects;
    public static int[] posRect;
    public static short[] rescueIds;
    public static short[] rankIds;
    public static byte actionMode;
    public static int buttonWidth2;
    public static short[] orderIds;
    public static int autoHonestType;
    public static String capText;
    public static int buttonHeight2;
    public static short[] priorityIds;
    public static boolean autoSilverEnabled;
    public static int buttonX;
    public static long copperNeeded;
    public static int buttonY;
    public static int buttonGap;
    public static int actionCode;
    public static long goldNeeded;
    public static int rowGap;
    public static byte autoRenewLevel;
    public static byte buyState;
    public static int[] iconIds;
    public static byte defaultLevel;
    public static String[] cellNames;
    public static long[] timeStamps;
    public static long autoHonestTime;
    public static short[] widgetRect;
    public static byte buildCount2;
    public static short[] bonusIds;
    public static byte vipHidden;
    public static short[] textPos;
    public static byte flagByte;
    public static short[] extraIds;
    public static long autoRenewTime;
    public static short[] posList;
    public static int[] levelDelays;
    public static int targetLevelCount;
    public static byte nextVipLevel;
    public static int perFundValue;
    public static String[] descriptions;
    public static byte[] savedIndices;
    public static long coinCost;
    public static int screenW = BaseUtil.getScreenW();
    public static int buttonHeight;
    public static int buttonWidth;
    public static int wideButtonWidth;
    public static int fontH;
    public static String buyVipCommandId;
    public static int[] textColors;
    public static final short[][] vipIdTable;
    public static String vipPaintCommandId;
    public static String vipPageButtonId;
    public static int vipPageIndex;
    public static short[] buttonColors;
    public static String levyHelpText;
    public static String staminaThresholdText;
    public static String autoStaminaItemText;
    public static final String priorityBuildTitle;
    public static final String secondaryBuildTitle;
    public static String buildOrderText;
    public static int gridRows;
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
        buttonHeight = TipDialog.getButtonHeight(40);
        buttonWidth = TipDialog.getButtonWidth(40);
        wideButtonWidth = TipDialog.getButtonWidth(41);
        fontH = BasePaint.getFontHeight();
        buyVipCommandId = "buyVipCom";
        textColors = new int[]{16763904, 16745472, 15256943, 10987431, 16745472, 15256943};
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

    public static void drawAutoAddPowerPanel() {
        DialogUi.drawDialogPanel((short) 1006);
        setDefaultPaintColor();

        int startX = DialogUi.dialogRect[0] + 10;
        int startY = DialogUi.dialogRect[4] + 10;
        // The scroll panel sits 20 pixels in from the dialog's right edge and spans the dialog
        // height less 20, matching the clip height used for the text.
        InfoPanelCache.drawPanel(AUTO_ADD_POWER_RECORD_PANEL_ID, DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - 20, DialogUi.dialogRect[4] + 10, DialogUi.dialogRect[5] - 20);
        // text starts above the visible area by the panel's scroll offset
        int y = startY - InfoPanelCache.getPanelData(AUTO_ADD_POWER_RECORD_PANEL_ID)[5];

        for (int i = 0; i < buttonLabels.length; i++) {
            y = BasePaint.drawStringRect(buttonLabels[i], startX + 5, y, startX + 5, startY, DialogUi.dialogRect[2] - 30, DialogUi.dialogRect[5] - 20);
        }

        // With no records, a single placeholder line is drawn at the first text position instead
        // of an empty panel.
        if (buttonLabels.length == 0) {
            setDefaultPaintColor();
            BasePaint.drawStringRect(Localizer.getText(2539, "di_\u6682\u65f6\u6ca1\u6709\u8bb0\u5f55", null), startX + 5, y, startX + 5, startY, DialogUi.dialogRect[2] - 30, DialogUi.dialogRect[5] - 20);
        }
        // Buttons are drawn after the text so they stay on top of the scrolled records.
        CommandGroupTable.executeGroup(AUTO_ADD_POWER_RECORD_PANEL_ID);
    }

    public static int getAutoAddPowerState() {
        // Scrolling is updated before touch handling so a drag on the record list is consumed
        // first.
        InfoPanelCache.updatePanelScroll(AUTO_ADD_POWER_RECORD_PANEL_ID);
        int i = CommandGroupTable.handleTouch(AUTO_ADD_POWER_RECORD_PANEL_ID);
        // Only a result of 0 from the group maps to 0; every other result, including no touch,
        // gives -1.
        if (i == 0) {
            return 0;
        }
        return -1;
    }

    public static void layoutAutoDonateButtons() {
        String[] commandIds = new String[]{AUTO_DONATE_OPEN_COMMAND_ID, AUTO_DONATE_RECORD_COMMAND_ID, AUTO_DONATE_RETURN_COMMAND_ID};
        // The group is removed and rebuilt on each layout so its commands are not added twice when
        // the page is opened again.
        CommandGroupTable.removeGroup(AUTO_DONATE_PAGE_COMMAND_MENU_ID, true);
        CommandGroupTable.addGroup(AUTO_DONATE_PAGE_COMMAND_MENU_ID);

        // The three buttons go left-aligned, centred and right-aligned on the same dialog button
        // row; the centre x is the dialog left plus half the width left over after one button.
        CommandTable.addCommandValues(commandIds[0], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand(AUTO_DONATE_PAGE_COMMAND_MENU_ID, commandIds[0], DialogUi.dialogRect[0], DialogUi.buttonY);
        CommandTable.addCommandValues(commandIds[1], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand(AUTO_DONATE_PAGE_COMMAND_MENU_ID, commandIds[1], DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - buttonWidth) / 2, DialogUi.buttonY);
        CommandTable.addCommandValues(commandIds[2], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand(AUTO_DONATE_PAGE_COMMAND_MENU_ID, commandIds[2], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth, DialogUi.buttonY);

        // The pending action is cleared so an action from an earlier visit does not run on the new
        // layout.
        actionCode = 0;
    }

    public static void layoutVipInfoPanels() {
        int fontHeight = BasePaint.getFontHeight();
        // A VIP level above 0 shows the level number; 0 or below shows the ordinary member text.
        if (vipHidden > 0)
            donateText2 = Localizer.getText(2554, "di_\u5f53\u524dVIP\u7b49\u7ea7", null) + vipHidden + " " + Localizer.getText(1586, "di_\u7ea7", null);
        else donateText2 = Localizer.getText(2553, "di_\u666e\u901a\u4f1a\u5458", null);

        // Panel height is one font line for the title plus the wrapped height of each text at the
        // panel width less 30, with 2 pixels between labels and one more font line at the bottom.
        int totalHeight = fontHeight + TipDialog.measureWrappedHeight(donateText2, infoRect[2] - 30);
        for (int i = 0; i < autoLabels.length; i++) {
            totalHeight += TipDialog.measureWrappedHeight(autoLabels[i], infoRect[2] - 30) + 2;
        }

        totalHeight += BasePaint.getFontHeight();
        // Entries 5 and 6 of the panel data are reset to 0 before the new extent is set, so the
        // panel opens at its top after a level change.
        InfoPanelCache.getPanelData("infoPanel_vip_curLevelDes")[5] = 0;
        InfoPanelCache.getPanelData("infoPanel_vip_curLevelDes")[6] = 0;
        InfoPanelCache.setPanelExtent("infoPanel_vip_curLevelDes", infoRect[2], totalHeight);

        fontHeight = BasePaint.getFontHeight();
        // A next level of -1 marks the top VIP level, so the banner says the level is full instead
        // of showing a number.
        if (nextVipLevel == -1)
            bannerText = Localizer.getText(2556, "di_VIP\u7b49\u7ea7\u5df2\u6ee1", null);
        else
            bannerText = Localizer.getText(2555, "di_\u4e0b\u4e00VIP\u7b49\u7ea7", null) + nextVipLevel + " " + Localizer.getText(1586, "di_\u7ea7", null);
        // The banner is measured at the current-level panel width, but the labels below it use the
        // next-level panel width.
        totalHeight = fontHeight + TipDialog.measureWrappedHeight(bannerText, infoRect[2] - 30);
        // Unlike the current-level labels, these get no 2-pixel gap.
        for (int i = 0; i < autoKeys.length; i++) {
            totalHeight += TipDialog.measureWrappedHeight(autoKeys[i], nextInfoRect[2] - 30);
        }
        totalHeight += BasePaint.getFontHeight();
        InfoPanelCache.getPanelData("infoPanel_vip_nextLevelDes")[5] = 0;
        InfoPanelCache.getPanelData("infoPanel_vip_nextLevelDes")[6] = 0;
        InfoPanelCache.setPanelExtent("infoPanel_vip_nextLevelDes", nextInfoRect[2], totalHeight);
    }

    /**
     * The data request is sent and the loading notice shown before the stage goes back to 0.
     */
    public static void resetWaitState() {
        showLoadingTip();
        stage = 0;
    }

    public static void showLoadingTip() {
        requestDonateData();
        TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        // The notice is hidden and cannot be closed, so the user cannot dismiss it while the
        // request is pending.
        TipDialog.setVisible(false);
        TipDialog.setCanClose(false);
    }

    public static void layoutAutoHitbanditPanel() {
        // These are plain reference copies, so changes made through the edit fields also change
        // the saved arrays.
        hitbanditIds = savedIndices;
        itemLabels = actionLabels;
        checkedFlags = buyToggles;
        extraFlag = cursorMode;
        statusText = donateText;
        extraChecked = extraEnabled;

        sectionText = Localizer.getText(2871, "di_\u81ea\u52a8\u5c71\u8d3c\u8fc7\u6ee4\u8bbe\u7f6e_\u8bf4\u660e", null);
        // textH holds the string width and is used to centre the title horizontally.
        int textH = BasePaint.getStringWidth(sectionText);
        menuBounds2 = new short[]{(short) (DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - textH) / 2), (short) (DialogUi.dialogRect[1] + 65)};

        int listX = DialogUi.dialogRect[0] + 30;
        int listY = DialogUi.dialogRect[1] + 90;
        int listW = DialogUi.dialogRect[2] - 60 - 10;
        // List height is the dialog content height less the list's offset into it and 100 pixels
        // kept for the report title, the report text and the buttons.
        int listH = DialogUi.dialogRect[5] - (listY - DialogUi.dialogRect[4]) - 100;
        short[] autoHitAutoList = new short[]{(short) listX, (short) listY, (short) listW, (short) listH};
        // The scroll list is dropped and added again so item heights from an earlier layout do not
        // pile up.
        ScrollList.removeList(autoHitbanditKey);
        ScrollList.addList(autoHitbanditKey, autoHitAutoList);
        int textW = listW - 30;
        for (int i = 0; i < itemLabels.length; i++) {
            // Each item is as tall as its wrapped label plus 15 pixels; with drawing turned off,
            // the call only measures the text.
            int itemH = TipDialog.drawWrappedText(itemLabels[i], 0, 0, textW, 1, 0, false) + 15;
            ScrollList.appendItemSize(autoHitbanditKey, itemH);
        }

        // The report section starts right under the list: its title sits 10 pixels below the list
        // and the text 35 pixels below it.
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
        // The confirm button is left-aligned and the return button right-aligned on the dialog
        // button row.
        CommandGroupTable.addCommand(AUTO_HITBANDIT_SET_COMMAND_MENU_ID, commandIds[1], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth, DialogUi.buttonY);
        // the mail-set command covers the whole report area
        CommandTable.addCommandValues(commandIds[2], footerW, tipH);
        CommandGroupTable.addCommand(AUTO_HITBANDIT_SET_COMMAND_MENU_ID, commandIds[2], footerX, footerY);
        gridState = 0;
    }

    public static void layoutBuildCommandButtons() {
        // Button width is the larger of the icon width and the width of the longest label text, so
        // neither is clipped; the height adds one font line under the icon.
        final short iconId = TipDialog.getIconOrDefault(StateStore.getBuildIconId(iconIds[1], 10), 0);
        buttonWidth2 = BaseRes.getResWidth(iconId, 0);
        buttonWidth2 = buttonWidth2 > BasePaint.getStringWidth("\u4e0d\u987b\u4f18\u5148") ? buttonWidth2 : BasePaint.getStringWidth("\u4e0d\u987b\u4f18\u5148");
        buttonHeight2 = BaseRes.getResHeight(iconId, 0) + BasePaint.getFontHeight();

        // The horizontal gap divides the free width into cellStart + 1 equal parts. For example,
        // with a 400-pixel dialog and three 100-pixel buttons, (400 - 10 - 300) / 4 = 22.
        buttonGap = (DialogUi.dialogRect[2] - 10 - cellStart * buttonWidth2) / (cellStart + 1);
        rowGap = (DialogUi.dialogRect[5] - 35 - buttonHeight2 * gridRows) / (gridRows + 1);
        // The row is centred by splitting what is left after the buttons and the inner gaps. With
        // the example above: 5 + (390 - 300 - 44) / 2 = 28.
        buttonX = DialogUi.dialogRect[0] + 5 + (DialogUi.dialogRect[2] - 10 - buttonWidth2 * cellStart - (cellStart - 1) * buttonGap) / 2;
        buttonY = DialogUi.dialogRect[4] + 5 + rowGap;

        MenuBuffer.removeMenu(BUILD_COMMAND_NM_GROUP, true);
        MenuBuffer.addGroup(BUILD_COMMAND_NM_GROUP);
        int btny = buttonY;
        // Integer division leaves out a last partial row: with buildCount2 of 7 and cellStart of
        // 3, only six buttons are placed.
        for (int i = 0; i < buildCount2 / cellStart; ++i) {
            int btnx = buttonX;
            for (int j = 0; j < cellStart && cellStart * i + j < buildCount2; ++j) {
                // Button ids are numbered from 1 in row-major order; id 0 belongs to the return
                // button below.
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
        CommandTable.addCommand(BUILD_COMMAND_NM_GROUP + 0, 17, buttonColors[7], buttonColors[7]);
        CommandGroupTable.addCommand(BUILD_COMMAND_NM_GROUP + "return", BUILD_COMMAND_NM_GROUP + "0"
                , (DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth), DialogUi.buttonY);
    }

    public static void drawVipLabelMenu() {

        // The tab panel is removed first so that a repeated call does not add the same items
        // twice.
        TagPanels.removeTag("VIP_Lable_Menu");
        short[] rect = new short[4];
        rect[0] = labelRect[0];
        // The tab area is moved up 5 pixels and made 5 pixels taller, so its bottom edge stays
        // where the label rectangle ends.
        rect[1] = (short) (labelRect[1] - 5);
        rect[2] = labelRect[2];
        rect[3] = (short) (labelRect[3] + 5);

        TagPanels.addTag("VIP_Lable_Menu", rect);
        TagPanels.setStyle("VIP_Lable_Menu", 34, 1);
        // On restricted devices each tab item uses style 52 instead of 44.
        for (int i = 0; i < vipIdTable.length; i++) {
            if(LoginScreen2.isRestrictedDevice())
                TagPanels.addStyledItem("VIP_Lable_Menu", vipIdTable[i], "", false, (byte) (44 + 8));
            else
                TagPanels.addStyledItem("VIP_Lable_Menu", vipIdTable[i], "", false, (byte) 44);
        }
        // The grid is laid out again after the tab panel is rebuilt, so it matches the new tabs.
        layoutGrid();
    }
}
