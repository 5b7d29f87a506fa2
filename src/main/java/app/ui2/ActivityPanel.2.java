package app.ui2;

import app.data.Localizer;
import app.ui.ButtonLayer.CommandBuffer;
import app.ui.ButtonLayer.MenuBuffer;
import app.ui.ButtonStyle;
import app.ui.DialogUi;
import app.ui.LoginScreen2;
import app.ui2.UiCommands.CommandGroupTable;
import app.ui2.UiCommands.CommandTable;
import app.ui2.UiCommands.InfoPanelCache;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class ActivityPanel {
    static public short[] autoCapRect;
    static public byte actionMode;
    static public byte[] actionBytes;
    static public int ids[];
    static public int bonusCount;
    static public String affairsLabel;

    static public int cellWidth2;
    static public int cellHeight2;
    static public String itemLabels2[];
    static public short iconIndexMap[];
    static public byte buyState;
    static public short header[];
    static public short[] posRect;
    static public int jobIndex;
    static public int cursorIndex;
    static public int donateStep;
    static public byte vipHidden;
    static public String donateKey;
    static public String capText;
    static public byte buyFlag;

    static public int screenWidth = BaseUtil.getScreenW();
    static public short[] labelList;

    static public String[] descriptions;
    static public String titleText;
    static public byte vipState;
    static public String curTaskKey;
    static public String nextTaskKey;
    static public int selectedIndex2;
    static public int levelDelays[];
    static public int levelCounts[];
    static public short[] buttonRect3;
    static public short[] curLevelRect;
    static public short[] nextLevelRect;
    static public short[] itemIds;
    static public short cancelButtonRect[];
    static public short okButtonRect[];
    static public byte[] toggleStates;
    static public int rowCount;
    static public int colCount;
    static public int padding;
    static public int keyIndex;
    static public int buttonWidth;
    static public int buttonHeight;
    static public int altButtonH;
    static public int optionValue;
    static public short[] firstItemPos;
    static public short[] headerRect;
    static public short[] footerRect;
    static public short[] labelRect;
    static public short[] cellIndexMap;
    static public short[] affairButtonPos;
    static public short[] listRect;
    static public short[] buttonColors;
    static public int[] filteredIds;
    static public String[] cellNames;
    static public byte[] filteredFlags;

    /**
     * Builds the function grid inside labelRect. labelRect and jobIndex must already be set, and
     * toggleStates must have at least one entry. Entries 0 to 13 get fixed ids, labels and icons;
     * any index past 13 gets placeholder values and icon -1.
     */
    static public void layoutGrid() {
        padding = 10;
        int nl = AllyService.getMargin(1);
        buttonRect3 = new short[]{(short) (labelRect[0] + padding), (short) (labelRect[1] + nl),
                (short) (labelRect[2] - padding * 2), (short) (labelRect[3] - nl - 5)};
        cellWidth2 = BaseRes.getResWidth(8087, 0);
        cellHeight2 = BaseRes.getResHeight(8087, 0);
        buyState = 1;
        itemIds = new short[jobIndex];
        itemLabels2 = new String[jobIndex];
        iconIndexMap = new short[jobIndex];
        int index;
        for (index = 0; index < itemIds.length; ++index) {
            if (index == 0) {
                itemIds[index] = 8586;
                // While VIP is neither active nor hidden the first entry always offers "show".
                // Otherwise its label follows toggleStates[0]; for any value other than 0 or 1 the
                // label stays null.
                if (vipState <= 0 && vipHidden <= 0) {
                    itemLabels2[index] = Localizer.getString(2550, "di_\u663e\u793aVIP", null);
                } else if (toggleStates[index] == 0) {
                    itemLabels2[index] = Localizer.getString(2550, "di_\u663e\u793aVIP", null);
                } else if (toggleStates[index] == 1) {
                    itemLabels2[index] = Localizer.getString(2551, "di_\u9690\u85cfVIP", null);
                }
                iconIndexMap[index] = 4;
            } else if (index == 1) {
                itemIds[index] = 1034;
                itemLabels2[index] = Localizer.getString(2522, "di_\u4e00\u952e\u52a0\u5fe0", null);
                iconIndexMap[index] = 1;
            } else if (index == 2) {
                itemIds[index] = 1035;
                itemLabels2[index] = Localizer.getString(2523, "di_\u4e00\u952e\u5f81\u6536", null);
                iconIndexMap[index] = 2;
            } else if (index == 3) {
                itemIds[index] = 1037;
                itemLabels2[index] = Localizer.getString(2524, "di_\u81ea\u52a8\u52a0\u4f53", null);
                iconIndexMap[index] = 5;
            } else if (index == 4) {
                itemIds[index] = 1040;
                itemLabels2[index] = Localizer.getString(2525, "di_\u81ea\u52a8\u5185\u653f", null);
                iconIndexMap[index] = 6;
            } else if (index == 5) {
                itemIds[index] = 1039;
                itemLabels2[index] = Localizer.getString(2526, "di_\u81ea\u52a8\u79d1\u6280", null);
                iconIndexMap[index] = 7;
            } else if (index == 6) {
                itemIds[index] = 1033;
                itemLabels2[index] = Localizer.getString(2527, "di_\u626b\u8361\u9ec4\u5dfe", null);
                iconIndexMap[index] = 8;
            } else if (index == 7) {
                itemIds[index] = 1038;
                itemLabels2[index] = Localizer.getString(2528, "di_\u81ea\u52a8\u6551\u5175", null);
                iconIndexMap[index] = 9;
            } else if (index == 8) {
                itemIds[index] = 1036;
                itemLabels2[index] = Localizer.getString(2529, "di_\u81ea\u52a8\u95ef\u5173", null);
                iconIndexMap[index] = 10;
            } else if (index == 9) {
                itemIds[index] = 1031;
                itemLabels2[index] = Localizer.getString(2530, "di_\u5b9a\u65f6\u52a0\u5fe0", null);
                iconIndexMap[index] = 12;
            } else if (index == 10) {
                itemIds[index] = 1041;
                itemLabels2[index] = Localizer.getString(2531, "di_\u81ea\u52a8\u529d\u964d", null);
                iconIndexMap[index] = 13;
            } else if (index == 11) {
                itemIds[index] = 1042;
                itemLabels2[index] = Localizer.getString(2532, "di_\u81ea\u52a8\u8425\u6551", null);
                iconIndexMap[index] = 14;
            } else if (index == 12) {
                itemIds[index] = 8632;
                itemLabels2[index] = Localizer.getString(2804, "di_\u81ea\u52a8\u6350\u732e", null);
                iconIndexMap[index] = 18;
            } else if (index == 13) {
                itemIds[index] = 12574;
                itemLabels2[index] = Localizer.getString(3088, "di_\u4fd8\u864f\u8bbe\u7f6e", null);
                iconIndexMap[index] = 20;
            } else {
                itemIds[index] = 633;
                itemLabels2[index] = "other " + index;
                iconIndexMap[index] = -1;
            }
        }
        // rowCount is the number of cells that fit across, not down: each cell takes its width
        // plus 10, after 20 is kept for edges. A 300-wide area with 50-wide cells gives
        // (300-20)/60 = 4.
        rowCount = (buttonRect3[2] - 20) / (cellWidth2 + 10);
        // Clamped to at least one so the page-size product rowCount * colCount is never zero; the
        // divisions and modulo below depend on that.
        rowCount = rowCount < 1 ? 1 : rowCount;
        // colCount is the number of cells that fit down, using the cell height plus 10 per cell,
        // again after 20 is kept for edges.
        colCount = (buttonRect3[3] - 20) / (cellHeight2 + 10);
        colCount = colCount < 1 ? 1 : colCount;
        // The gaps split the spare width and height evenly among the spaces around and between
        // cells. With 300 wide, 4 cells of 50 gives (300-200)/5 = 20.
        int gapX = (buttonRect3[2] - cellWidth2 * rowCount) / (rowCount + 1);
        int gapY = (buttonRect3[3] - cellHeight2 * colCount) / (colCount + 1);
        // cursorIndex and donateStep are both the number of cells on one page: every item when
        // they all fit, otherwise one full page.
        donateStep = cursorIndex = jobIndex < rowCount * colCount ? jobIndex
                : rowCount * colCount;
        // number of pages needed to show all items
        if (jobIndex % (rowCount * colCount) == 0) {
            actionMode = (byte) (jobIndex / (rowCount * colCount));
        } else {
            actionMode = (byte) (jobIndex / (rowCount * colCount) + 1);
        }
        // With no items the page count comes out 0; it is raised to 1 so there is always a page to
        // show.
        if (actionMode == 0) {
            ++actionMode;
        }
        // bonusCount is the number of items on the last page. When the count divides evenly, or is
        // zero, it falls back to a full page, or to zero when there are no items.
        bonusCount = jobIndex % (rowCount * colCount);
        if (bonusCount == 0) {
            bonusCount = donateStep;
        }
        // The grid's own size counts only the gaps between cells. It is centred inside
        // buttonRect3, so the outer margins come from the leftover space, not from gapX and gapY.
        int gridWidth = rowCount * cellWidth2 + (rowCount - 1) * gapX;
        int gridHeight = colCount * cellHeight2 + (colCount - 1) * gapY;
        firstItemPos = new short[]{(short) (buttonRect3[0] + (buttonRect3[2] - gridWidth) / 2),
                (short) (buttonRect3[1] + (buttonRect3[3] - gridHeight) / 2)};
        int x = firstItemPos[0];
        int y = firstItemPos[1];
        // The group is dropped and rebuilt on every layout pass so that a changed item count or
        // screen size leaves no stale cell commands.
        CommandGroupTable.removeGroup(curTaskKey, true);
        CommandGroupTable.addGroup(curTaskKey);
        String[] names = new String[cursorIndex];
        int i = 0;
        // Only one page of cell commands is built. Each cell is named curTaskKey + "name" + i, so
        // paging has to map page and slot back onto itemIds.
        while (i < cursorIndex) {
            names[i] = curTaskKey + "name" + i;
            CommandTable.addCommandValues(names[i], cellWidth2, cellHeight2);
            if (i < rowCount * colCount) {
                // After every rowCount cells the cursor goes back to the left edge and moves down
                // one row before the cell is placed.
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
            CommandGroupTable.removeGroup(nextTaskKey, true);
            CommandGroupTable.addGroup(nextTaskKey);
            int arrowHeight = BaseRes.getResHeight(246, 0);
            int arrowWidth = BaseRes.getResWidth(246, 0);
            int pageWidth = BaseRes.getResWidth(7997, 0);
            int pageHeight = BaseRes.getResHeight(7997, 0);
            // posRect centres a row of left arrow, page label and right arrow, with 10 between
            // each, inside labelRect. Its values are relative to labelRect.
            posRect = new short[]{
                    (short) ((labelRect[2] - arrowWidth * 2 - 20 - pageWidth) / 2),
                    (short) (labelRect[3] - 5 - arrowHeight)};
            int startX = labelRect[0] + posRect[0];
            int startY = labelRect[1] + posRect[1] + 40;
            names = new String[]{nextTaskKey + "name0", nextTaskKey + "name1",
                    nextTaskKey + "name2"};
            CommandTable.addCommandValues(names[0], arrowWidth, arrowHeight);
            CommandGroupTable.addCommand(nextTaskKey, names[0], startX, startY);
            CommandTable.addCommandValues(names[1], pageWidth, pageHeight);
            CommandGroupTable.addCommand(nextTaskKey, names[1], startX + arrowWidth + 10, startY);
            // The third command is the right arrow. It uses the page width with the arrow height,
            // so its hit area is as wide as the page label.
            CommandTable.addCommandValues(names[2], pageWidth, arrowHeight);
            CommandGroupTable.addCommand(nextTaskKey, names[2], startX + arrowWidth + 20 + pageWidth, startY);
        }
    }

    /**
     * Splits labelRect into two equal columns 10 apart, for the current and next level. Each text
     * panel is 20 narrower than its column. padding must already be set, by layoutGrid.
     */
    static public void layoutInfoPanel() {
        int margin = AllyService.getMargin(1);
        curLevelRect = new short[]{(short) (labelRect[0] + padding),
                (short) (labelRect[1] + margin + 5),
                (short) ((labelRect[2] - padding * 2) / 2 - 10),
                (short) (labelRect[3] - margin - 15)};
        nextLevelRect = new short[]{
                (short) (labelRect[0] + padding + 10 + curLevelRect[2]),
                (short) (labelRect[1] + margin + 5),
                (short) (labelRect[2] - padding * 2 - 10 - curLevelRect[2]),
                (short) (labelRect[3] - margin - 15)};
        // Panels are removed before being added so that calling this again replaces the cached
        // rectangle rather than adding a second one.
        InfoPanelCache.removePanel("infoPanel_vip_curLevelDes");
        InfoPanelCache.addPanel("infoPanel_vip_curLevelDes", new short[]{curLevelRect[0],
                curLevelRect[1], (short) (curLevelRect[2] - 20), curLevelRect[3]});
        InfoPanelCache.removePanel("infoPanel_vip_nextLevelDes");
        InfoPanelCache.addPanel("infoPanel_vip_nextLevelDes", new short[]{nextLevelRect[0],
                nextLevelRect[1], (short) (nextLevelRect[2] - 20), nextLevelRect[3]});
        layoutVipInfoPanels();
    }

    /**
     * Computes the dialog frame, then a fixed 80-high footer near the top. labelRect fills what is
     * left between the footer and the bottom button row. The VIP buttons and menu are laid out
     * only after these rectangles exist, because they read them.
     */
    static public void layoutBottomPanel() {
        headerRect = DialogUi.computeDialogLayout();
        footerRect = new short[]{(short) (headerRect[0] + 25),
                (short) (headerRect[1] + DialogUi.topY + 15),
                (short) (headerRect[2] - 50), 80};
        labelRect = new short[]{
                (short) (headerRect[0] + 25),
                (short) (footerRect[1] + footerRect[3] + 15),
                footerRect[2], (short) (headerRect[1] + headerRect[3]
                        - (ButtonStyle.getHeight(40) + 25)
                        - (footerRect[1] + footerRect[3] + 15))};
        DialogUi.releaseResources();
        layoutVipButtons();
        drawVipLabelMenu();
    }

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
     * Compacts the parallel arrays ids, descriptions and actionBytes into the filtered arrays,
     * keeping their order. The three must be at least as long as ids.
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
        while (index < ids.length) {
            if (ids[index] >= 0) {
                filteredIds[slot] = ids[index];
                cellNames[slot] = descriptions[index];
                filteredFlags[slot] = actionBytes[index];
                ++slot;
            }
            ++index;
        }
        listRect = DialogUi.dialogRect;
        // listBounds is used only to place the OK and Cancel buttons under the list area.
        short[] listBounds = new short[]{(short) (listRect[0] + 5), (short) (listRect[1] + 30),
                (short) (listRect[2] - 10), (short) (listRect[3] - DialogUi.contentY - 35)};
        int panelX = listRect[0] + 5;
        int panelY = listRect[4] + 36;
        int panelWidth = listRect[2] - 10;
        int panelHeight = listRect[5] - 36;
        labelList = new short[]{(short) panelX, (short) panelY, (short) panelWidth, (short) panelHeight};
        InfoPanelCache.removePanel("UNUPGRADE_SET_INFOPANEL");
        InfoPanelCache.addPanelRect("UNUPGRADE_SET_INFOPANEL", panelX, panelY, panelWidth, panelHeight);
        // four cells per row
        int rows = count / 4 + (count % 4 == 0 ? 0 : 1);
        InfoPanelCache.setPanelExtent("UNUPGRADE_SET_INFOPANEL", panelWidth,
                rows * 80 + (rows + 1) * 8);
        int buttonW = ButtonStyle.getWidth(40);
        int buttonH = ButtonStyle.getHeight(40);
        okButtonRect = new short[]{
                (short) (listBounds[0] + 10),
                (short) (listBounds[1] + listBounds[3] + 8), (short) buttonW,
                (short) buttonH, (short) 40};
        cancelButtonRect = new short[]{
                (short) (listBounds[0] + listBounds[2] - buttonW - 10),
                (short) (listBounds[1] + listBounds[3] + 8), (short) buttonW,
                (short) buttonH, (short) 40};
        // -1 means nothing is selected.
        selectedIndex2 = -1;
    }

    /**
     * Places the buy button level with the footer and the return button at the dialog's bottom
     * right. Both are right-aligned 25 inside the dialog edge. headerRect and footerRect must
     * already be set.
     */
    static public void layoutVipButtons() {
        levelCounts = new int[]{
                headerRect[0] + headerRect[2] - 25 - ButtonStyle.getWidth(40),
                footerRect[1] - 5, ButtonStyle.getWidth(40), ButtonStyle.getHeight(40)};
        levelDelays = new int[]{
                headerRect[0] + headerRect[2] - 25 - ButtonStyle.getWidth(40),
                headerRect[1] + headerRect[3] - 15 - ButtonStyle.getHeight(40),
                ButtonStyle.getWidth(40), ButtonStyle.getHeight(40)};
        // The menu named titleText is rebuilt from scratch each time, so repeated layouts don't
        // add duplicate items.
        MenuBuffer.removeMenu(titleText, true);
        MenuBuffer.addGroup(titleText);
        CommandBuffer.add("vipbuy", 40, 2557, 2557,
                Localizer.getString(2232, "di_\u8d2d\u4e70", null),
                ButtonStyle.getWidth(8));
        MenuBuffer.addPositionedItem(titleText, "vipbuy", levelCounts[0],
                levelCounts[1]);
        CommandBuffer.add("vipreturn", 40, 2547, 2547, "\u8fd4\u56de",
                ButtonStyle.getWidth(40));
        MenuBuffer.addPositionedItem(titleText, "vipreturn", levelDelays[0],
                levelDelays[1]);
    }

    /**
     * Three buttons go across the dialog's button row: left edge, centred and right edge.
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
        // cellIndexMap is the input box placed right after the donateKey label and centred
        // vertically on one line of text. Its width fits two characters plus 10.
        cellIndexMap = new short[]{
                (short) (DialogUi.dialogRect[0] + 10 + BasePaint.getStringWidth(donateKey)),
                (short) (DialogUi.dialogRect[4] + 20 + (BasePaint.getFontHeight()
                        - ButtonStyle.getHeight(11)) / 2),
                (short) (BasePaint.getStringWidth("\u70b9\u70b9") + 10),
                (short) ButtonStyle.getHeight(11)};
        keyIndex = 0;
        // The old input text and input state are cleared so that reopening the panel starts empty.
        BaseInput.clearText("autoaddpower_inputtext");
        BaseInput.clearState();
    }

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
        // The choose-building button normally follows the affairsLabel text. For whitelisted
        // channels it is pinned 120 in from the dialog's right edge instead.
        int chooseX = DialogUi.dialogRect[0] + 10 + BasePaint.getStringWidth(affairsLabel) + 10;
        int chooseY = DialogUi.dialogRect[4] + 10;
        if (LoginScreen2.isChannelWhitelisted()) {
            chooseX = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - 120;
        }
        affairButtonPos = new short[]{(short) chooseX, (short) chooseY};
        CommandTable.addCommandValues(cmds[2], altButtonH, buttonHeight);
        CommandGroupTable.addCommand("autoaffairs", cmds[2], affairButtonPos[0],
                affairButtonPos[1]);
        CommandTable.addCommandValues(cmds[3], buttonWidth, buttonHeight);
        CommandGroupTable.addCommand("autoaffairs", cmds[3],
                DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth, DialogUi.buttonY);
        keyIndex = 0;
    }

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
        // autoCapRect is the input box after capText, centred vertically on the text line. It is
        // wide enough for four digits plus 20.
        autoCapRect = new short[]{
                (short) (DialogUi.dialogRect[0] + 10 + BasePaint.getStringWidth(capText) + 5),
                (short) (DialogUi.dialogRect[4] + 10 + (BasePaint.getFontHeight()
                        - ButtonStyle.getHeight(11)) / 2),
                (short) (BasePaint.getStringWidth("8888") + 20),
                (short) ButtonStyle.getHeight(11)};
        keyIndex = 0;
        BaseInput.clearText("autocap_inputtext");
        BaseInput.clearState();
    }

}
