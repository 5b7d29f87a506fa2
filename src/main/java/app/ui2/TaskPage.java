/*
 * Runs a tabbed task screen: a paged list of task names on the left, a scrollable detail panel on
 * the right, and award and return buttons at the bottom. Task data arrives through setData as
 * parallel arrays indexed first by data slot and then by task, and reset drops them. open or init
 * builds the rectangles, tab bar and command groups in layout, and layoutButtons adds the page bar
 * and list and asks AchieveScreen for initial data. refreshList fills the rows of the current
 * page, then either requests the selected task's detail or sizes the panel in layoutDetail. draw
 * and handleTouch run each frame and share the static selectedIndex, currentPage and taskIndex
 * that the input handlers update and the drawing code reads.
 */
package app.ui2;

import app.GameFlow;
import app.data.GeneralTable;
import app.data.Localizer;
import app.data.RecordTable2;
import app.ui.AchieveScreen;
import app.ui.DialogUi;
import app.ui.TipDialog;
import app.charge.ShareDialog;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.InfoPanelCache;
import app.engine.canvas.ListManager;
import app.engine.canvas.TabBar;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class TaskPage {

    /**
     * Number of list pages for the current slot, set by refreshList; it is 1 when every task fits
     * on one page.
     */
    public static int pageCount;
    /**
     * headerHeight, padding and gap are set per platform in layoutDetail, and lineHeight is taken
     * there from a header image's height.
     */
    public static int headerHeight;
    public static int lineHeight;
    public static int padding;
    public static int gap;

    /**
     * Bounds of the detail scroll panel: contentRect moved down 5 and shortened by 10, set in
     * layoutDetail.
     */
    public static short[] detailRect;
    public static short[] screenRect;
    /**
     * Left column holding the task list and page bar, with a fixed width of 160; contentRect is
     * the right column, 3 px to its right with the same y and height.
     */
    public static short[] listRect;
    public static short[] contentRect;
    /**
     * draw and handleTouch do page work only while this is 1, and open sets it.
     */
    public static byte active;
    public static String labelKey = "labletasmain";
    public static String listKey = "comlisttaskmain";


    /**
     * Data slot index, not the raw tab index: tab 0 maps to slot 0, tab 1 to slot 2 and tab 2 to
     * slot 3, so slot 1 is never reached through the three tabs.
     */
    public static int selectedIndex;

    /**
     * Parallel arrays indexed [slot][task]. taskLines holds goal fragments that are joined with no
     * separator. rewardItems entries are {id, value} pairs. A taskFlags value of 1 marks a task as
     * completed and claimable.
     */
    public static long[][] taskIds;
    public static String[][] taskNames;
    public static byte[][] taskFlags;
    public static String[][][] taskLines;
    public static String[][] descriptions;
    public static String[][] guides;
    public static int[][][][] rewardItems;
    public static String[][] rewardTexts;

    /**
     * Selects a tab from code and applies the same tab-to-slot shift as handleSelect, so tab 2
     * gives slot 3; it does not reset the page or rebuild the list.
     */
    public static void selectTask(int index) {
        TabBar.selectItem(labelKey, index);
        selectedIndex = TabBar.getSelected(labelKey);
        // tabs from the second one on map to data slots shifted by one
        if (selectedIndex >= 1)
            selectedIndex++;
    }

    /**
     * The popup is drawn after the page so it overlays it. The share icon sits 125 px right of
     * screen centre and two button heights plus 3 above the popup's bottom edge.
     */
    public static void draw() {
        if (active == 1) {
            DialogUi.drawBakBuf();
            drawTaskPage();
        }
        if (TipDialog.popupShowing) {
            TipDialog.drawPopup();
            ShareDialog.drawShareIcon(BaseUtil.getScreenW() / 2 + 125,
                    (BaseUtil.getScreenH() - TipDialog.popupHeight) / 2 + TipDialog.popupHeight
                            - 2 * TipDialog.getButtonHeight(8) + 3);
        }
    }

    public static short[] savedRect;
    public static short[][] spriteIds = { { 2269, 2270 }, { 2350, 2351 }, { 2374, 2375 } };
    public static int taskIndex;

    public static int buttonAreaWidth = 0;
    public static int rowHeight;
    public static int rowsPerPage;
    public static int taskCount;

    public static String taskListKey = "ListTasklist";
    public static String pageBarKey = "tasklistcom";
    public static int currentPage = 1;
    public static int buttonHeight = 0;

    public static void drawListFrame() {
        // The frame is drawn 1 px outside each side, so it is 2 px wider and taller than listRect.
        TipDialog.drawFrame(0x0C, listRect[0] - 1, listRect[1] - 1,
                listRect[2] + 2, listRect[3] + 2);
    }

    /**
     * Draws the frames, tabs and list first; the detail area and buttons follow only when the
     * current slot has at least one description entry.
     */
    public static void drawTaskPage() {
        TipPanel.drawMainFrame(screenRect[0], screenRect[1],
                screenRect[2], screenRect[3], 0x22A1);
        TabBar.drawTab(labelKey);
        drawListFrame();
        drawDetailFrame();
        drawTaskList();
        if (descriptions != null && descriptions[selectedIndex].length > 0) {
            String detailInfo;
            // When the selected task has no description yet, a placeholder message replaces the
            // detail, since refreshList and handleNavigation request that text from AchieveScreen.
            if (descriptions == null || descriptions[selectedIndex] == null || descriptions[selectedIndex][taskIndex] == null) {
                if (descriptions != null && descriptions[selectedIndex] != null && descriptions[selectedIndex][taskIndex] != null) {
                    detailInfo = Localizer.getText(5, "di_列表为空", null);
                } else {
                    detailInfo = Localizer.getText(1459, "di_联网信息加载", null);
                }
                BasePaint.drawString(detailInfo, contentRect[0] + 20, contentRect[1] + 20, 0);
            } else {
                drawTaskDetail();
            }
            String selectedGroup = CommandGroupTable.selectedGroup;
            // The return button is highlighted (state 2) when the list command group has focus on
            // its second command, which layout registers as ReturnBtn.
            boolean returnBtnActive = selectedGroup != null && selectedGroup.equals(listKey)
                    && CommandGroupTable.getSelectedIndex() == 1;
            CommandTable.drawCommand(
                    CommandGroupTable.getGroupValues(listKey)[1][0],
                    CommandGroupTable.getGroupValues(listKey)[1][1], "ReturnBtn",
                    returnBtnActive ? 2 : 0);
            if (taskFlags != null && taskFlags[selectedIndex] != null) {
                String[] args = new String[] { "getAwordBtn" };

                // Only for a claimable task (flag 1) is the list group executed and an animated
                // sprite placed over the award button. The sprite is offset by half the command's
                // first and second values, minus 5 and 6.
                if (taskFlags[selectedIndex][taskIndex] != 0
                        && taskFlags[selectedIndex][taskIndex] == 1) {
                    CommandGroupTable.executeGroup(listKey);
                    // The sprite is recreated under the same name on every frame in which the task
                    // is claimable.
                    BaseRes.newSprite("lingquAward", 1114, 0, 0);
                    BaseRes.moveSprite("lingquAward",
                            CommandGroupTable.getCommandFirst(listKey, args[0])
                                    + CommandTable.getFirstValue(args[0]) / 2 - 5,
                            CommandGroupTable.getCommandSecond(listKey, args[0])
                                    + CommandTable.getSecondValue(args[0]) / 2 - 6);
                    BaseRes.playSprite("lingquAward", 0, -1);
                    BaseRes.runSprite("lingquAward");
                    BaseRes.drawSprite("lingquAward", 0);
                }
            }
        }
    }

    public static String detailKey = "taskdetailinfo";
    /**
     * Reward text built by layoutDetail; drawTaskDetail adds its wrapped height to push the reward
     * item boxes below it.
     */
    public static String detailText = "";

    public static void drawDetailFrame() {
        TipDialog.drawFrame(0x0C, contentRect[0] - 1, contentRect[1] - 1, contentRect[2] + 2, contentRect[3] + 2);
    }

    /**
     * The drawing is clipped to the panel and every y is shifted up by the panel's scroll offset,
     * index 5 of its data. The task name is centred first. Then come four sections (description,
     * goal, guide, reward), each a header image with an orange label and white wrapped text, and
     * each one advances titleY by the header height plus padding and the text height.
     */
    public static void drawTaskDetail() {
        int[] clipSaved = BasePaint.getClip();
        BasePaint.setClip(contentRect[0], contentRect[1] + 5, contentRect[2], contentRect[3] - 10);
        int scrollY = InfoPanelCache.getPanelData(detailKey)[5];
        int startX = contentRect[0] + 10;
        int startY = contentRect[1] + 5;
        startY -= scrollY;

        BasePaint.setColor(0xE8CD6F);
        String taskName = taskNames[selectedIndex][taskIndex];
        int textWidth = BasePaint.getStringWidth(taskName);
        // The name is centred horizontally: with a content width of 300 and text width 100 it
        // starts at startX + 100.
        TipDialog.drawText(taskName,
                startX + (contentRect[2] - textWidth) / 2,
                startY + padding, 0, 0xE8CD6F, 0);

        int titleY = startY + (headerHeight + padding);
        BaseRes.drawPng(9240, startX, titleY, 0);
        BasePaint.setColor(0xFFBA26);
        BasePaint.setFont(-1, DialogUi.smallFontSize);
        String label = Localizer.getText(1912, "di_标题任务描述", null);
        int labelX = startX + 5;
        // The label is vertically centred on the header image and lifted 1 px: an image 30 high
        // with a 16 px font puts it 6 px below titleY.
        int labelY = titleY + (BaseRes.getResHeight(9240, 0) - BasePaint.getFontHeight()) / 2 - 1;
        BasePaint.drawString(label, labelX, labelY, 0);

        BasePaint.setColor(0xFFFFFF);
        int contentYOff = (lineHeight + padding);
        titleY += contentYOff;
        int textY = titleY - 2;
        // The arguments are the text position followed by a clip rectangle. The wrap width of
        // content width minus 45 matches the width used to measure the text on the next line.
        BasePaint.drawStringRect(descriptions[selectedIndex][taskIndex],
                startX + 10, textY,
                startX + 10, contentRect[1] + 5,
                contentRect[2] - 45, contentRect[3] - 10);
        int drawDescH = padding
                + TipDialog.getTextHeight(descriptions[selectedIndex][taskIndex], contentRect[2] - 45);
        titleY += drawDescH;

        BaseRes.drawPng(9240, startX, titleY, 0);
        BasePaint.setColor(0xFFBA26);
        label = Localizer.getText(1913, "di_标题任务目标", null);
        labelY = titleY + (BaseRes.getResHeight(9240, 0) - BasePaint.getFontHeight()) / 2 - 1;
        BasePaint.drawString(label, labelX, labelY, 0);

        BasePaint.setColor(0xFFFFFF);
        titleY += contentYOff;
        String taskGoal = "";
        // Goal fragments are joined with no separator, the same way layoutDetail measures them.
        for (int i = 0; i < taskLines[selectedIndex][taskIndex].length; i++) {
            taskGoal += taskLines[selectedIndex][taskIndex][i];
        }
        textY = titleY + (BaseRes.getResHeight(9240, 0) - BasePaint.getFontHeight()) / 2 - 5;
        BasePaint.drawStringRect(taskGoal,
                startX + 10, textY,
                startX + 10, contentRect[1] + 5,
                contentRect[2] - 45, contentRect[3] - 10);
        drawDescH = padding
                + TipDialog.getTextHeight(taskGoal, contentRect[2] - 55);
        titleY += drawDescH;

        BaseRes.drawPng(9240, startX, titleY, 0);
        BasePaint.setColor(0xFFBA26);
        label = Localizer.getText(1914, "di_标题任务指引", null);
        labelY = titleY + (BaseRes.getResHeight(9240, 0) - BasePaint.getFontHeight()) / 2 - 1;
        BasePaint.drawString(label, labelX, labelY, 0);

        BasePaint.setColor(0xFFFFFF);
        titleY += contentYOff;
        BasePaint.drawStringRect(guides[selectedIndex][taskIndex],
                startX + 10, titleY,
                startX + 10, contentRect[1] + 5,
                contentRect[2] - 45, contentRect[3] - 10);

        drawDescH = padding
                + TipDialog.getTextHeight(guides[selectedIndex][taskIndex], contentRect[2] - 45);
        titleY += drawDescH;

        BaseRes.drawPng(9240, startX, titleY, 0);
        // item rewards are drawn below the reward text
        int itemY = lineHeight + titleY + padding * 2;
        String awardStr;
        // Only slot 0 builds its rewards from rewardItems; the other slots show the prebuilt
        // rewardTexts string.
        if (selectedIndex == 0) {
            if (rewardItems[selectedIndex][taskIndex] != null) {
                Localizer.getText(1916, "di_标题白银", null);
                Localizer.getText(1917, "di_标题黄金", null);
                Localizer.getText(1918, "di_标题粮食", null);
                Localizer.getText(1919, "di_标题铜钱", null);
                Localizer.getText(1920, "di_标题声望", null);
                Localizer.getText(1920, "di_标题声望", null);
                // Labels and colours are indexed by -id - 1, so id -1 uses index 0 and id -6 uses
                // index 5.
                String[] rewardLabels = new String[] {
                        Localizer.getText(1916, "di_标题白银", null) + "：",
                        Localizer.getText(1917, "di_标题黄金", null) + "：",
                        Localizer.getText(1918, "di_标题粮食", null) + "：",
                        Localizer.getText(1919, "di_标题铜钱", null) + "：",
                        Localizer.getText(1920, "di_标题声望", null) + "：",
                        Localizer.getText(1920, "di_标题声望", null) + "：" };
                int[] colors = new int[] { 0x6CDEFF, 0x6CDEFF,
                        0x31D100, 0xFFF600, 0x6CDEFF, 0x6CDEFF };
                int itemX = startX;
                awardStr = "";
                for (int i = 0; i < rewardItems[selectedIndex][taskIndex].length; i++) {
                    int id = rewardItems[selectedIndex][taskIndex][i][0];
                    int val = rewardItems[selectedIndex][taskIndex][i][1];
                    // Ids of -1000 or below name a general-table entry at -id - 1000, so -1003
                    // gives entry 3, and become a localized name-and-count line. Ids of 0 or more
                    // are drawn as framed item boxes. Id -8 gets a fixed text line, and other
                    // negative ids get a coloured label line.
                    if (id <= -1000) {
                        int itemClass = -id - 1000;
                        String itemName = GeneralTable.getTextByIndex(itemClass);
                        awardStr = awardStr + Localizer.getText(2099, "re_获取道具", new String[][] { { "道具名", itemName }, { "数量", "" + val } })
                                + "\n";
                    } else if (id >= 0) {
                        int itemBgY = TipDialog.getTextHeight(detailText, contentRect[2] - 45) + itemY;
                        int itemBgH = 60;
                        // Each item box is 160 by 60, and itemY advances 70 per item, leaving a 10
                        // px gap between stacked boxes.
                        TipDialog.drawFrame(5, itemX, itemBgY, 160, itemBgH);
                        int iconResId = RecordTable2.getIcon(id);
                        BaseRes.drawPng(RecordTable2.getIcon(id), itemX + 5,
                                (itemBgH - BaseRes.getResHeight(iconResId, 0)) / 2 + itemBgY,
                                0);
                        // The count is right-aligned to the icon's right edge plus 2: with an icon
                        // 40 wide and a count 12 wide it starts at itemX + 30.
                        int numX = BaseRes.getResWidth(RecordTable2.getIcon(id), 0) + itemX - BasePaint.getStringWidth("" + val) + 2;
                        // The count sits near the icon's bottom: the box bottom minus the icon's
                        // vertical margin, minus three fifths of the font height, minus 2.
                        int numY = itemBgY + itemBgH - (itemBgH - BaseRes.getResHeight(RecordTable2.getIcon(id), 0)) / 2
                                - DialogUi.fontHeight * 3 / 5 - 2;
                        TipDialog.drawNumber(5, val, -1, numX, numY, true);
                        String itemName = RecordTable2.getName(id);
                        // The name starts 10 px past the icon width from the box's left edge and
                        // is vertically centred in the 60 px box; itemX is reset afterwards so
                        // every box starts at startX.
                        itemX += 10;
                        BasePaint.drawString(itemName, itemX + BaseRes.getResWidth(RecordTable2.getIcon(id), 0),
                                itemBgY + (itemBgH - DialogUi.fontHeight) / 2, 0);
                        itemY += 70;
                        itemX = startX;
                    } else if (id == -8) {
                        awardStr = awardStr + "轻骑兵：" + val + "个\n";
                    } else {
                        int labelIndex = -id - 1;
                        String rewardLabel = rewardLabels[labelIndex];
                        // Label and value are each marked with their colour through TipPanel
                        // before being appended to the reward text.
                        TipPanel.markColoredText(rewardLabel, colors[labelIndex]);
                        String valueText = val + "\n";
                        TipPanel.markColoredText(valueText, 0xFFFFFF);
                        awardStr = awardStr + rewardLabel + valueText;
                    }
                }
            } else {
                // A slot-0 task with no reward items shows a localized "none" line.
                awardStr = Localizer.getText(2043, "di_标题无", null) + "\n";
            }
        } else if (rewardTexts[selectedIndex][taskIndex] != null) {
            awardStr = rewardTexts[selectedIndex][taskIndex]
                    + "\n";
        } else {
            awardStr = Localizer.getText(2043, "di_标题无", null) + "\n";
        }

        BasePaint.setColor(0xFFBA26);
        label = Localizer.getText(1915, "di_标题任务奖励", null);
        labelY = titleY + (BaseRes.getResHeight(9240, 0) - BasePaint.getFontHeight()) / 2 - 1;
        BasePaint.drawString(label, labelX, labelY, 0);

        BasePaint.setColor(0xFFFFFF);
        textY = titleY + (lineHeight + padding);

        BasePaint.drawStringRect(awardStr,
                startX + 10, textY,
                startX + 10, contentRect[1] + 5,
                contentRect[2] - 45, contentRect[3] - 10);

        TipDialog.getTextHeight(awardStr, contentRect[2] - 45);
        // The panel's scrollbar is drawn 22 px in from the right edge of detailRect while the clip
        // is still set.
        InfoPanelCache.drawPanel(detailKey, detailRect[0] + detailRect[2] - 22,
                detailRect[1] + 5, detailRect[3] - 10);
        // The clip is restored before the completion badge, which is placed at the top of
        // detailRect left of the scrollbar and does not move with the scroll offset.
        BasePaint.setClip(clipSaved[0], clipSaved[1], clipSaved[2], clipSaved[3]);
        if (taskFlags[selectedIndex][taskIndex] == 1) {
            int flagW = BaseRes.getResWidth(1992, 0);
            BaseRes.getResHeight(1992, 0);
            BaseRes.drawPng(1992,
                    detailRect[0] + detailRect[2] - 22 - flagW,
                    detailRect[1], 0);
        }
        // Restores the font after the small font set at the start of the description section.
        BasePaint.resetDefaultFont();
    }

    /**
     * Row i on the current page shows task (currentPage - 1) * rowsPerPage + i; on page 2 with 8
     * rows per page, row 3 is task 11.
     */
    public static void drawTaskList() {
        short gx = savedRect[0];
        short gy = savedRect[1];
        short gw = savedRect[2];
        short gh = savedRect[3];

        // With no rows, a message is shown: the data-request text while taskIds is still null,
        // otherwise the empty-list text.
        if (ListManager.getItemCount(taskListKey) <= 0) {
            TipDialog.drawBox(5, gx, gy, gw, gh);
            String emptyMsg = taskIds == null ? Localizer.getText(53, "di_联网数据请求", null)
                    : Localizer.getText(5, "di_列表为空", null);
            TipDialog.drawText(emptyMsg, gx + 5, gy + 10, 0x7EF8C3, 0, 0);
        } else {
            // The list's scroll offset is state index 4 and is subtracted from every row's y.
            int scrollY = ListManager.getState(taskListKey)[4];
            int[] clipSaved = BasePaint.getClip();
            BasePaint.setClip(gx, gy, gw, gh);
            BasePaint.setFont(-1, 16);
            for (int i = 0; i < ListManager.getItemCount(taskListKey); i++) {
                boolean focused = ListManager.getSelected(taskListKey) == i;
                int itemY = ListManager.getItemOffset(taskListKey, i);
                boolean isCompleted = taskFlags[selectedIndex][(currentPage - 1)
                        * rowsPerPage + i] == 1;

                if (focused) {
                    // The focus arrow moves 6 px right for completed tasks.
                    int arrowOffset = isCompleted ? 6 : 0;
                    BaseRes.drawPng(8799,
                            gx - 4 + arrowOffset, gy + itemY - scrollY - 2, 0);
                }

                int color = isCompleted ? 0xFFB400 : 0xEEE8AA;
                BasePaint.setColor(color);
                String taskName = taskNames[selectedIndex][(currentPage - 1) * rowsPerPage + i]
                        + (isCompleted ? Localizer.getText(2020, "di_附加完成", null) : "");
                TipDialog.drawClippedText(taskName,
                        gx + 8,
                        itemY + gy - scrollY,
                        listRect[2] - 10,
                        isCompleted ? 0xFFB400 : 0xEEE8AA);
            }
            BasePaint.resetDefaultFont();
            BasePaint.setClip(clipSaved[0],
                    clipSaved[1],
                    clipSaved[2],
                    clipSaved[3]);
        }
        CommandGroupTable.executeGroup(pageBarKey);
        int btnW = BaseRes.getResWidth(10248, 0);
        int btnH = BaseRes.getResHeight(10248, 0);
        String[] btnArgs = new String[] { "taskUpPage", "taskImput", "taskDownPage" };

        // The up-page button shows its pressed frame only while a pointer is down (x not -1)
        // inside its rectangle, and the down-page button is handled the same way.
        int frame = BaseInput.getPointX() == -1 || !TipDialog.isPointerIn(CommandGroupTable.getCommandFirst(pageBarKey, btnArgs[0]),
                CommandGroupTable.getCommandSecond(pageBarKey, btnArgs[0]),
                btnW, btnH) ? 10250 : 10251;
        BaseRes.drawPng(frame,
                CommandGroupTable.getCommandFirst(pageBarKey, btnArgs[0]),
                CommandGroupTable.getCommandSecond(pageBarKey, btnArgs[0]), 2);
        boolean downPressed = (BaseInput.getPointX() != -1 && TipDialog.isPointerIn(CommandGroupTable.getCommandFirst(pageBarKey, btnArgs[2]),
                CommandGroupTable.getCommandSecond(pageBarKey, btnArgs[2]),
                btnW, btnH));
        frame = downPressed ? 10251 : 10250;
        BaseRes.drawPng(frame,
                CommandGroupTable.getCommandFirst(pageBarKey, btnArgs[2]),
                CommandGroupTable.getCommandSecond(pageBarKey, btnArgs[2]), 0);
        // The page indicator shows currentPage of pageCount, centred on the list column at the
        // middle command's y.
        DialogUi.drawSpinnerWide(
                listRect[0] + listRect[2] / 2,
                CommandGroupTable.getCommandSecond(pageBarKey, btnArgs[1]),
                currentPage, pageCount);
    }

    /**
     * Rebuilds the rows for the current page. Rows per page = (list height - 10 - page bar height)
     * / (rowHeight + 3). For example, a height of 300, bar 30 and row 30 give 260 / 33 = 7.
     * Seventeen tasks then give pageCount = 17 / 7 + 1 = 3, with 17 % 7 = 3 rows on page 3. The
     * method needs taskIds[selectedIndex] to be non-null.
     */
    public static void refreshList() {
        ListManager.clearItems(taskListKey);
        int numRow;
        if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
            rowHeight = 22;
        } else {
            rowHeight = 30;
        }
        numRow = (listRect[3] - 10 - buttonHeight) / (rowHeight + 3);
        rowsPerPage = numRow;
        taskCount = taskIds[selectedIndex].length;
        // When every task fits, rowsPerPage shrinks to the task count and there is one page;
        // otherwise currentPage is clamped to the new page count.
        if (numRow >= taskCount) {
            numRow = rowsPerPage = taskCount;
            pageCount = 1;
        } else {
            numRow = taskCount / numRow
                    + (taskCount % numRow == 0 ? 0 : 1);
            pageCount = numRow;
            if (currentPage > pageCount) {
                currentPage = pageCount;
            }
            if (currentPage == pageCount && taskCount % rowsPerPage != 0) {
                numRow = taskCount % rowsPerPage;
            } else {
                numRow = rowsPerPage;
            }
        }
        for (int i = 0; i < numRow; i++) {
            ListManager.addItem(taskListKey, rowHeight);
        }
        // Selection goes back to the first row of the page, and taskIndex follows it.
        ListManager.selectItem(taskListKey, 0);
        int itemOffset = ListManager.getSelected(taskListKey);
        taskIndex = (currentPage - 1) * rowsPerPage + itemOffset;
        if (descriptions[selectedIndex].length <= 0)
            return;
        // A task with no description yet is requested from AchieveScreen; otherwise the detail
        // panel is sized now.
        if (descriptions[selectedIndex][taskIndex] == null) {
            AchieveScreen.sendTaskInfo(selectedIndex, taskIds[selectedIndex][taskIndex]);
        } else {
            layoutDetail();
        }
    }

    public static void open() {
        active = 1;
        layout();
    }

    /** The callers' name for open(). */
    public static void init() {
        open();
    }

    /**
     * In listRect, y skips the banner, the tab button height and 34 px of margin, and the height
     * also leaves room for the bottom buttons. contentRect takes the remaining width, screen width
     * - 50 - 160 - 13; a width of 800 gives 577.
     */
    public static void layout() {
        int tabPosY = TipPanel.getBannerHeight(0);
        int tabId = TipDialog.getButtonHeight(10);
        screenRect = DialogUi.computeDialogLayout();
        listRect = new short[] {
                (short) (screenRect[0] + 20 + 10),
                (short) (screenRect[1] + tabPosY + tabId + 20 + 10 + 4),
                160,
                (short) (screenRect[3] - tabPosY - tabId - 20 - 10 - ((TipDialog.getButtonHeight(17) + 25) + 10))
        };

        short contentX = (short) (listRect[0] + listRect[2] + 3);
        contentRect = new short[] {
                contentX, listRect[1],
                (short) (screenRect[2] - 50 - listRect[2] - 3 - 10), listRect[3]
        };

        DialogUi.releaseResources();
        short[] contentLayoutRect = new short[] {
                (short) (screenRect[0] + 25),
                (short) (screenRect[1] + DialogUi.contentY),
                (short) (screenRect[2] - 50),
                (short) (screenRect[3] - DialogUi.contentY - (TipDialog.getButtonHeight(17) + 25))
        };
        // The tab, command group and list are each removed before being added again, so calling
        // open more than once does not stack duplicates.
        TabBar.removeTab(labelKey);
        TabBar.addTab(labelKey, new short[] {
                contentLayoutRect[0],
                contentLayoutRect[1],
                contentLayoutRect[2],
                contentLayoutRect[3]
        });
        TabBar.setTabStyle(labelKey, 1, 10);
        // One tab item per sprite pair, giving three tabs.
        for (int i = 0; i < spriteIds.length; i++) {
            TabBar.addItem(labelKey, spriteIds[i], null);
        }
        TabBar.setTabStyle(labelKey, 2, 10);

        CommandGroupTable.removeGroup(listKey, true);
        CommandGroupTable.addGroup(listKey);

        String[] commands = new String[] { "getAwordBtn" };
        short[] getAwordBtnRect = new short[] { 2639 };
        short[] returnBtnRect = new short[] { 2639 };

        // Both bottom buttons sit 15 px above the dialog's bottom edge; the award button is
        // centred and the return button is 25 px in from the right.
        int btnY = screenRect[1] + screenRect[3] - 15 - TipDialog.getButtonHeight(17);
        CommandTable.addCommand(commands[0], 18, getAwordBtnRect[0], returnBtnRect[0]);
        CommandGroupTable.addCommand(listKey, commands[0], screenRect[0] + (screenRect[2] - TipDialog.getButtonWidth(18)) / 2, btnY);
        CommandTable.addCommand("ReturnBtn", 17, 2547, 2547);
        CommandGroupTable.addCommand(listKey, "ReturnBtn", screenRect[0] + screenRect[2] - 25 - TipDialog.getButtonWidth(17), btnY);
        layoutButtons();
        ShareDialog.setShareTarget("");

        // Goes back to slot 0 and page 1 after every layout.
        selectedIndex = 0;
        currentPage = 1;
    }

    /**
     * Returns early without a description. Otherwise it sets the platform sizes, recreates the
     * detail panel, and builds the goal and reward text only to measure the scrollable height.
     */
    public static void layoutDetail() {
        if (descriptions == null || descriptions[selectedIndex] == null || descriptions[selectedIndex][taskIndex] == null) {
            return;
        }

        if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
            padding = 3;
            headerHeight = 12;
            gap = 5;
        } else {
            padding = 10;
            headerHeight = 30;
            gap = 5;
        }

        int itemCount = 0;
        boolean itemDrawed = false;
        lineHeight = BaseRes.getResHeight(8094, 0);
        InfoPanelCache.removePanel(detailKey);
        short[] detailBounds = {
                contentRect[0],
                (short) (contentRect[1] + 5),
                contentRect[2],
                (short) (contentRect[3] - 10)
        };
        detailRect = detailBounds;

        InfoPanelCache.addPanel(detailKey, detailBounds);
        String award = "";
        String goal = "";
        while (goal != null
                && taskLines[selectedIndex] != null
                && taskLines[selectedIndex][taskIndex] != null
                && itemCount < taskLines[selectedIndex][taskIndex].length) {
            goal += taskLines[selectedIndex][taskIndex][itemCount];
            itemCount++;
        }
        if (rewardItems[selectedIndex] != null
                && rewardItems[selectedIndex][taskIndex] != null) {
            for (int i = 0; i < rewardItems[selectedIndex][taskIndex].length; i++) {
            }
        }
        itemCount = 0;
        if (selectedIndex == 0) {
            if (rewardItems[selectedIndex][taskIndex] != null) {
                for (int i = 0; i < rewardItems[selectedIndex][taskIndex].length; i++) {
                    int id = rewardItems[selectedIndex][taskIndex][i][0];
                    int val = rewardItems[selectedIndex][taskIndex][i][1];
                    // This reward text is only measured: its lines use the general-table
                    // description, every other negative id gives a money line, and non-negative
                    // ids are counted as item boxes.
                    if (id <= -1000) {
                        int itemClass = -id - 1000;
                        award = award + GeneralTable.getDescription(itemClass) + "："
                                + val + "\n";
                    } else if (id < 0) {
                        award = award + "金钱：" + val + "\n";
                    } else {
                        itemCount++;
                        itemDrawed = true;
                    }
                }
            }
        } else {
            award = rewardTexts[selectedIndex][taskIndex] + "\n";
        }

        detailText = award;
        BasePaint.setFont(-1, DialogUi.smallFontSize);
        // Each section adds its header image height, two paddings and the height of its wrapped
        // text. The text is wrapped at the panel width minus 45, with the small font set just
        // before so the measurement matches drawing.
        int totalHeight = headerHeight + padding + lineHeight + padding + TipDialog.getTextHeight(descriptions[selectedIndex][taskIndex], detailBounds[2] - 45);
        totalHeight += padding + lineHeight + padding + TipDialog.getTextHeight(goal, detailBounds[2] - 45);
        totalHeight += padding + lineHeight + padding + TipDialog.getTextHeight(guides[selectedIndex][taskIndex], detailBounds[2] - 45);
        totalHeight += padding + lineHeight + padding + TipDialog.getTextHeight(award, detailBounds[2] - 45);
        // A bottom margin is added, plus 15 and 65 px per item box when any items exist; two items
        // add 145.
        totalHeight += padding + gap + padding;
        if (itemDrawed) {
            totalHeight += 15 + 65 * itemCount;
        }

        // The panel's content extent is set to its width minus 30 by totalHeight, which limits the
        // scroll offset that drawTaskDetail reads.
        InfoPanelCache.setPanelExtent(detailKey, detailBounds[2] - 30, totalHeight);
        BasePaint.resetDefaultFont();
    }

    /**
     * Places three page-bar commands at the bottom of the list column: up arrow, page field and
     * down arrow. The field is list width - 2 * arrow width - 7 wide. With width 160 and arrow 30
     * the field is 93 wide, the up arrow sits at x + 2 and the down arrow at x + 128.
     */
    public static void layoutButtons() {
        CommandGroupTable.removeGroup(pageBarKey, true);
        CommandGroupTable.addGroup(pageBarKey);
        String[] buttonCommands = new String[] { "taskUpPage", "taskImput", "taskDownPage" };

        int resH = BaseRes.getResHeight(10248, 0);
        int resW = BaseRes.getResWidth(10248, 0);
        buttonAreaWidth = listRect[2] - resW * 2 - 5 - 2;
        buttonHeight = resH;

        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                CommandTable.addCommandValues(buttonCommands[i], resW, resH);
                CommandGroupTable.addCommand(pageBarKey, buttonCommands[i],
                        listRect[0] + (listRect[2] - buttonAreaWidth) / 2 - 1 - resW,
                        listRect[1] + listRect[3] - 5 - resH);
            } else if (i == 1) {
                CommandTable.addCommandValues(buttonCommands[i], buttonAreaWidth, buttonHeight);
                CommandGroupTable.addCommand(pageBarKey, buttonCommands[i],
                        listRect[0] + (listRect[2] - buttonAreaWidth) / 2,
                        listRect[1] + listRect[3] - 5 - resH);
            } else if (i == 2) {
                CommandTable.addCommandValues(buttonCommands[i], resW, resH);
                CommandGroupTable.addCommand(pageBarKey, buttonCommands[i],
                        listRect[0] + listRect[2] - (listRect[2] - buttonAreaWidth) / 2 + 1,
                        listRect[1] + listRect[3] - 5 - resH);
            }
        }
        ListManager.removeList(taskListKey);

        // The list sits inside listRect, inset 3 px on each side and 5 px at the top, and stops
        // above the page bar.
        short[] listBounds = new short[] {
                (short) (listRect[0] + 3),
                (short) (listRect[1] + 5),
                (short) (listRect[2] - 6),
                (short) (listRect[3] - 10 - resH)
        };
        savedRect = listBounds;
        ListManager.removeList(taskListKey);
        // Resets AchieveScreen's data state before the list is added and the initial data is
        // requested.
        AchieveScreen.dataState = 0;
        ListManager.addList(taskListKey, savedRect);
        AchieveScreen.requestInitData();
        AchieveScreen.setActionType((byte) 4);
    }

    /**
     * An open popup takes input first and closes once it returns a result of 0 or more. Otherwise
     * page input is handled only while the page is active, and -1 means the page stays open.
     */
    public static int handleTouch() {
        if (TipDialog.popupShowing) {
            if (TipDialog.popupResult() >= 0) {
                TipDialog.setPopupVisible(false);
                ShareDialog.setShareTarget("");
            }
        } else if (active == 1) {
            return handleSelect();
        }
        return -1;
    }

    /**
     * Returns 0 when the page should close (the return handler or the return button) and -1
     * otherwise.
     */
    public static int handleSelect() {
        if (TipPanel.handleReturnButton() == 0) {
            return 0;
        }
        int itemIndex;

        int oldId = selectedIndex;
        TabBar.handleTouch(labelKey);
        selectedIndex = TabBar.getSelected(labelKey);
        if (selectedIndex >= 1) {
            selectedIndex = selectedIndex + 1;
        }

        // A slot change goes back to page 1 and rebuilds the rows only if that slot's ids exist;
        // otherwise the rows are cleared.
        if (oldId != selectedIndex) {
            currentPage = 1;

            if (taskIds != null && taskIds[selectedIndex] != null
                            && taskIds[selectedIndex].length > 0) {
                refreshList();
            } else if (taskIds != null && taskIds[selectedIndex] != null) {
                refreshList();
            } else {
                ListManager.clearItems(taskListKey);
            }
        }

        itemIndex = CommandGroupTable.handleTouch(listKey);
        // Command 0 is the award button: for a claimable task it sends the claim for that task's
        // id and shows a tip. Command 1 is the return button.
        if (itemIndex == 0) {
            if (taskFlags != null && taskFlags[selectedIndex] != null
                    && taskFlags[selectedIndex][taskIndex] == 1) {
                AchieveScreen.setMsgMode(2);
                AchieveScreen.sendGainAward(taskIds[selectedIndex][taskIndex],
                        null);
                TipDialog.showTip(Localizer.getText(1911, "di_提示领取任务", null));
            }
        } else if (itemIndex == 1) {
            return 0;
        }

        handleNavigation();
        // While the selected task has a description, the panel's scroll is updated on each touch.
        if (descriptions != null && descriptions[selectedIndex].length > 0) {
            if (descriptions != null && descriptions[selectedIndex] != null
                    && descriptions[selectedIndex][taskIndex] != null) {
                clearDetail();
            }
        }
        return -1;
    }

    /**
     * The selected row is read before handleList runs, and a result of 10000 or more counts as
     * activating a row. The task is requested again when its description is missing or its name
     * equals one fixed title; otherwise the detail is laid out.
     */
    public static int handleNavigation() {
        int selectedRow = ListManager.getSelected(taskListKey);
        int listResult = ListManager.handleList(taskListKey);
        if (ListManager.getItemCount(taskListKey) != 0
                && listResult >= 10000) {
            taskIndex = (currentPage - 1) * rowsPerPage + selectedRow;

            if (descriptions[selectedIndex][taskIndex] == null
                    || taskNames[selectedIndex][taskIndex]
                            .equals("保境安民")) {
                AchieveScreen.sendTaskInfo(selectedIndex, taskIds[selectedIndex][taskIndex]);
            } else {
                layoutDetail();
            }
        }
        // Command 0 goes back a page and command 2 goes forward, and the bounds checks keep
        // currentPage between 1 and pageCount. Command 1, the page field, does nothing.
        switch (CommandGroupTable.handleTouch(pageBarKey)) {
            case 0: {
                if (currentPage > pageCount || currentPage <= 1) {
                    break;
                }
                --currentPage;
                refreshList();
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                if (currentPage >= pageCount || currentPage < 1) {
                    break;
                }
                ++currentPage;
                refreshList();
                break;
            }
        }
        return -1;
    }


    /**
     * Only updates the detail panel's scroll and always returns -1.
     */
    public static int clearDetail() {
        InfoPanelCache.updatePanelScroll(detailKey);
        return -1;
    }

    /**
     * Keeps references to the arrays without copying them, and rebuilds the list only when the
     * game scene is 80.
     */
    public static void setData(long[][] ids, String[][] names, boolean[][] states, byte[][] flags, String[][][] lineData, String[][] descs, String[][] guideData,
            int[][][][] rewardItemData, String[][] rewardTxt, int version2, boolean state, int extra) {
        taskIds = ids;
        taskNames = names;
        taskFlags = flags;
        taskLines = lineData;
        descriptions = descs;
        guides = guideData;
        rewardItems = rewardItemData;
        rewardTexts = rewardTxt;
        if (GameFlow.getScene() == 80) {
            refreshList();
        }
    }

    /**
     * Nulls every data array, so the list shows the data-request message until setData runs again,
     * then clears AchieveScreen.
     */
    public static void reset() {
        taskIds = null;
        taskNames = null;
        taskFlags = null;
        taskLines = null;
        descriptions = null;
        guides = null;
        rewardItems = null;
        rewardTexts = null;
        AchieveScreen.clearAll();
    }

}
