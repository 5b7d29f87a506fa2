/*
 * Runs two dialog screens that share static state: a per-item allocation screen and a four-tab
 * paged list of entries that can be checked. setItems lays out the allocation screen and seeds the
 * amounts through distribute. handleInput turns taps into mode switches, 10000-step changes and
 * check toggles, and drawAllocation paints the screen while storing the per-row hit rectangles
 * that handleInput tests. enterPanel builds the tabbed screen, and handleRankInput requests pages
 * with sendAllocation, marking each pending tab in flagMask. parseResponse hands a reply to
 * loadConfig, which stores the page and clears that tab's bit; the getSelected methods expose the
 * checked results in list order.
 */
package app.ui;

import app.data.GameState;
import app.data.Localizer;
import app.net.PacketBuffer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.engine.canvas.ScrollText;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * 功能：资源点分配
 */
public class ResourceDistributionPanel {
    /**
     * Width of the allocation panel, first taken from TipDialog.contentWidth and then replaced by
     * setItems with DialogUi.dialogRect[2] minus 10.
     */
    public static int panelWidth;
    public static int listX;
    public static int listWidth;
    /**
     * Hit rectangles {x, y, width, height} of the two mode selectors, built by setItems; a tap in
     * the left one picks resource mode 0 and a tap in the right one picks mode 1.
     */
    public static int[] leftButtonRect;
    public static int[] rightButtonRect;
    /**
     * Names of the allocatable items; selected, allocated, leftRects and rightRects are parallel
     * to it, index for index.
     */
    public static String[] itemNames;
    /**
     * One byte per item, 1 when checked and 0 otherwise; setItems starts with every item checked.
     */
    public static byte[] selected;
    /**
     * Amount assigned to each item, kept by handleInput between 0 and the item's cap from getTotal
     * or getLimit.
     */
    public static long[] allocated;
    /**
     * Interaction state of the allocation screen: -1 idle, 0 after a selector or list tap, 1 while
     * the button menu has focus, 2 while a decrease or increase button is held.
     */
    public static byte state;
    /**
     * Chooses the cap and budget source: 0 uses getTotal with GameState.getStamina, 1 uses
     * getLimit with GameState.getMaxStamina.
     */
    public static int resourceMode;
    /**
     * Row and side of the last pressed amount button, side 0 for the left (decrease) and 1 for the
     * right (increase); drawAllocation uses them to show the pressed image.
     */
    public static byte hitIndex;
    public static byte hitKind;
    /**
     * Summary box {x, y, width, height} that shows the allocated total and its progress bar.
     */
    public static int[] panelBounds;
    /**
     * Per-row hit rectangles of the decrease and increase buttons; a row's entry stays null until
     * drawAllocation has drawn that row.
     */
    public static int[][] leftRects;
    public static int[][] rightRects;
    /**
     * Bit 2^n is set while a list request for tab n awaits its reply; only tabs 0 to 3 are used,
     * so only bits 1, 2, 4 and 8 occur.
     */
    public static byte flagMask;
    /**
     * Time of the last accepted amount change; taps closer than 100 ms to it are ignored, so a
     * held button steps at a bounded rate.
     */
    public static long lastClickTime;
    public static int fontHeight;
    /**
     * Set to 2 whenever sendAllocation queues a request.
     */
    public static byte step;
    /**
     * Sum of allocated, recomputed after every change to an amount.
     */
    public static int allocatedTotal;
    public static String listKey;
    /**
     * Lookup table from name to total (roleTotals) and cap (roleLimits), filled by setRoleTable
     * and searched by getTotal and getLimit.
     */
    public static String[] roleNames;
    public static long[] roleTotals;
    public static long[] roleLimits;
    /**
     * Index into the two-entry value and limit arrays in drawAllocation; handleInput sets it
     * together with resourceMode, so it must stay 0 or 1.
     */
    public static int resourceType;
    /**
     * Entry names indexed first by tab 0 to 3, then by row; pageFlagsA and pageFlagsB hold the two
     * bytes read for each entry.
     */
    public static String[] pageItems[];
    /**
     * Tab whose page is on screen; -1 until handleRankInput sees the first tab selection.
     */
    public static byte selectedIndex;
    /**
     * Focus of the tabbed screen: 0 while the entry list has focus, 1 while the button row has
     * focus.
     */
    public static byte mode;
    /**
     * Check marks for the rows of the most recently loaded page; each loadConfig replaces it with
     * an all-zero array.
     */
    public static byte[] pageSelected;
    public static byte[][] pageFlagsA;
    public static byte[][] pageFlagsB;
    /**
     * Per-entry value shown in parentheses for tabs 1, 2 and 3 respectively; tab 0 stores a short
     * in pageShorts instead, which is passed to GameState.findItemName.
     */
    public static long[] pageLongsA;
    public static long[] pageLongsB;
    public static long[] pageLongsC;
    public static short pageShorts[];
    /**
     * List area below one header row, set by enterPanel and reused when loadConfig rebuilds the
     * memberrank list.
     */
    public static short headerRect[];
    /**
     * Per tab, entry 0 is the page count and entry 1 the current page, both as read by loadConfig.
     */
    public static short[][] pageRanges;
    /**
     * Selects which list loadConfig rebuilds: 0 the member list, 1 the memberrank list; every
     * request path in handleRankInput sets it to 1.
     */
    public static byte pageState;

    static {
        BaseUtil.getScreenW();
        BaseUtil.getScreenH();
        panelWidth = TipDialog.contentWidth - 10;
        listX = 0;
        listWidth = 0;
        flagMask = 0;
        // Cached font height; each row of the tabbed lists is fontHeight + 6 high.
        fontHeight = BasePaint.getFontHeight();
        step = 0;
        listKey = "donateItemList";
        allocatedTotal = 0;
    }

    /**
     * True when any bit of n is set in flagMask; callers pass 2^tab to ask whether that tab's
     * request is still pending.
     */
    public static boolean isFlagSet(int n) {
        return (n & flagMask) > 0;
    }

    // 位或
    public static void setFlag(int n) {
        // Setting a bit that is already set leaves the mask unchanged.
        flagMask = (byte) (flagMask | n);
    }

    /**
     * 读取分页列表数据
     */
    public static void loadConfig(String lastName) {
        // Reads one page reply from the named stream in a fixed order: tab byte, page count short,
        // current page short, entry count byte, then for each entry a UTF name, two flag bytes,
        // and a short (tab 0) or a long (tabs 1 to 3). Reordering any read shifts every value read
        // after it.
        byte isMyCity = 0;
        isMyCity = BaseIO.readByte(lastName);
        // A tab value of 4 is stored as tab 0.
        if (isMyCity == 4) {
            isMyCity = 0;
        }
        // The per-tab arrays are allocated once and then kept, so the pages of other tabs survive
        // until the return button in handleRankInput sets pageItems and pageRanges to null.
        if (pageItems == null) {
            pageItems = new String[4][];
            pageFlagsA = new byte[4][];
            pageFlagsB = new byte[4][];
            pageRanges = new short[4][2];
        }

        pageRanges[isMyCity][0] = BaseIO.readShort(lastName);
        pageRanges[isMyCity][1] = BaseIO.readShort(lastName);
        byte BTemp = BaseIO.readByte(lastName);
        // Only the value array of the replied tab is replaced; the other tabs keep their last
        // page.
        if (isMyCity == 0) {
            pageShorts = new short[BTemp];
        } else if (isMyCity == 1) {
            pageLongsA = new long[BTemp];
        } else if (isMyCity == 2) {
            pageLongsB = new long[BTemp];
        } else if (isMyCity == 3) {
            pageLongsC = new long[BTemp];
        }
        pageItems[isMyCity] = new String[BTemp];
        pageFlagsA[isMyCity] = new byte[BTemp];
        pageFlagsB[isMyCity] = new byte[BTemp];
        // Check marks are not kept per tab: any load clears them, even a load for a tab that is
        // not on screen.
        pageSelected = new byte[BTemp];
        for (int i = 0; i < BTemp; i++) {
            pageItems[isMyCity][i] = BaseIO.readUTF(lastName);
            pageFlagsA[isMyCity][i] = BaseIO.readByte(lastName);
            pageFlagsB[isMyCity][i] = BaseIO.readByte(lastName);
            if (isMyCity == 0) {
                pageShorts[i] = BaseIO.readShort(lastName);
            } else if (isMyCity == 1) {
                pageLongsA[i] = BaseIO.readLong(lastName);
            } else if (isMyCity == 2) {
                pageLongsB[i] = BaseIO.readLong(lastName);
            } else if (isMyCity == 3) {
                pageLongsC[i] = BaseIO.readLong(lastName);
            }
        }
        int i = 0;
        // pageState 0 rebuilds the member list from tab 0; pageState 1 rebuilds memberrank and
        // ends the pending request.
        byte b = pageState;
        if (b == 0) {
            if (pageItems != null && pageItems[0] != null) {
                ScrollList.removeList("member");
                short rect[] = new short[4];
                rect[0] = (short) (DialogUi.dialogRect[0] + 5);
                rect[1] = (short) (DialogUi.dialogRect[4] + 5);
                rect[2] = (short) (DialogUi.dialogRect[2] - 30);
                rect[3] = (short) (DialogUi.dialogRect[5] - 10 - TipDialog.heightOf(40) - 10);
                ScrollList.addList("member", rect);
                for (i = 0; i < pageItems[0].length; i++) {
                    ScrollList.appendItemSize("member", fontHeight + 6);
                }
            }
        } else if (b == 1) {
            // The memberrank list is rebuilt, with one row per entry, only when the reply is for
            // the tab on screen; a reply for another tab only updates that tab's arrays.
            if (isMyCity == selectedIndex) {
                ScrollList.removeList("memberrank");
                short rect[] = new short[4];
                rect[0] = (short) (DialogUi.dialogRect[0] + 5);
                rect[1] = headerRect[1];
                rect[2] = (short) (DialogUi.dialogRect[2] - 30);
                rect[3] = headerRect[3];
                ScrollList.addList("memberrank", rect);
                while (i < pageItems[isMyCity].length) {
                    ScrollList.appendItemSize("memberrank", fontHeight + 6);
                    i++;
                }
            }
            // 数据已返回, 清除该页的请求标志
            clearFlag((byte) BaseMath.pow(2, isMyCity));
        }
    }

    public static String[] getPageSelectedNames() {
        // Two passes: the first counts checked rows to size the result, the second copies their
        // names from the shown tab in row order. With no page loaded, the result is an empty
        // array.
        int nLen = pageSelected == null ? 0 : pageSelected.length;
        int nCount = 0;
        for (int i = 0; i < nLen; i++) {
            if (pageSelected[i] == 1) {
                nCount++;
            }
        }
        String sNames[] = new String[nCount];
        int k = 0;
        for (int i = 0; i < nLen; i++) {
            if (pageSelected[i] == 1) {
                sNames[k] = pageItems[selectedIndex][i];
                k++;
            }
        }
        return sNames;
    }

    public static void clearFlags() {
        // Forgets every pending request, so every tab may request again.
        flagMask = 0;
    }

    /**
     * 绘制成员列表
     */
    public static void drawRankList() {
        // Draws the frame, title bar, tab strip, button row and page spinner, then the visible
        // rows of the shown tab, or a message while the list is empty or its request is pending.
        TipDialog.drawFrame(24, DialogUi.dialogRect[0] - 20, DialogUi.dialogRect[1] + DialogUi.padding - 5,
                DialogUi.dialogRect[2] + 40, DialogUi.dialogRect[3] - DialogUi.padding + 5);
        TipDialog.drawHeaderBar(DialogUi.dialogRect[0] - 20, DialogUi.dialogRect[1], DialogUi.cornerRadius, DialogUi.dialogRect[2] + 40,
                8291, false);
        DialogUi.drawNewsIcon();
        TagPanels.drawTag("memberrank");
        BaseRes.getResWidth(8551, 0);
        BaseRes.getResHeight(8551, 0);
        BaseRes.getResWidth(8552, 0);
        BaseRes.getResHeight(8552, 0);
        short pageFloor = 0;
        short pageCell = 0;
        // With no page loaded or no tab chosen, the spinner shows 0 for both the current page and
        // the page count.
        if (pageRanges != null && selectedIndex != -1) {
            CommandBuffer.setText("page", "");
            pageCell = pageRanges[selectedIndex][1];
            pageFloor = pageRanges[selectedIndex][0];
        }
        MenuBuffer.drawMenu("memberrank", mode == 1, false);
        // The spinner is centred in the page button's slot and shows the current page and the page
        // count.
        DialogUi.drawSpinnerWide(MenuBuffer.getItemX("memberrank", "page") + DialogUi.getWideButtonsWidth() / 2,
                MenuBuffer.getItemY("memberrank", "page"), pageCell, pageFloor);
        short scrollX = ScrollList.getItemBounds("memberrank")[0];
        short scrollY = ScrollList.getItemBounds("memberrank")[1];
        short scrollW = ScrollList.getItemBounds("memberrank")[2];
        short scrollH = ScrollList.getItemBounds("memberrank")[3];
        // 列表为空或正在请求时显示提示
        if (ScrollList.getItemCount("memberrank") > 0 && !isFlagSet((byte) BaseMath.pow(2, selectedIndex))) {
            int nH = scrollH;
            // When drawScrollBar returns false, the rows get 20 extra pixels of width.
            int nW = scrollW + (ScrollList.drawScrollBar("memberrank", scrollX + scrollW, scrollY + 5, scrollH - 10) ? 0 : 20);
            int bottomGap = 3;
            // Row height is bounds entry 5 divided by the row count, less a 3-pixel gap.
            int itemHeight = ScrollList.getItemBounds("memberrank")[5] / ScrollList.getItemCount("memberrank") - bottomGap;
            int offsetY = ScrollList.getItemBounds("memberrank")[4];
            String s = null;
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(scrollX, scrollY, nW, nH);
            for (int i = 0; i < ScrollList.getItemCount("memberrank"); i++) {
                int nOffset = ScrollList.getItemOffset("memberrank", i);
                // Only rows that overlap the clip window are drawn; a row is skipped when its
                // bottom lies above the top or its top lies below the window height.
                if (nOffset + itemHeight - offsetY > 0 && nOffset - offsetY <= nH) {
                    if (ScrollList.getSelected("memberrank") == i) {
                        if (mode == 1) {
                        } else {
                        }
                    }
                    TipDialog.drawFrame(5, scrollX, nOffset + scrollY - offsetY, nW - 5, itemHeight);
                    s = pageItems[selectedIndex][i];
                    // Image 8551 is the checkbox and 8552 its mark, which is drawn on top when the
                    // row is checked.
                    BaseRes.drawPng(8551, scrollX, nOffset + scrollY - offsetY, 0);
                    if (pageSelected[i] == 1) {
                        BaseRes.drawPng(8552, scrollX, nOffset + scrollY - offsetY, 0);
                    }
                    // Tab 0 rows show the item name for pageShorts[i], then the entry title after
                    // a space, or localized text 2043 when the title is empty.
                    if (selectedIndex == 0) {
                        String sName = GameState.findItemName(pageShorts[i]);
                        TipDialog.drawText(sName, (scrollX + 25), (scrollY + 3) + nOffset - offsetY, 0, 15204202);
                        if (s.equals("")) {
                            s = Localizer.getText(2043, "di_标题无", null);
                        } else {
                            s = " " + s;
                        }
                        TipDialog.drawText(s, (scrollX + 25 + 5) + BasePaint.getStringWidth(GameState.findItemName(pageShorts[i])),
                                (scrollY + 3) + nOffset - offsetY, 0, 6280918);
                    } else {
                        // The other tabs show the title followed by that tab's long value in
                        // parentheses; for example, a value of 1500 is drawn as (1500) just right
                        // of the title.
                        TipDialog.drawText(s, scrollX + 25 + 10, scrollY + nOffset - offsetY, 0, 6280918);
                        if (selectedIndex == 1) {
                            TipDialog.drawText("(" + pageLongsA[i] + ")",
                                    (scrollX + 25 + 10) + BasePaint.getStringWidth(s), scrollY + nOffset - offsetY, 0, 15204202);
                        } else if (selectedIndex == 2) {
                            TipDialog.drawText("(" + pageLongsB[i] + ")",
                                    (scrollX + 25 + 10) + BasePaint.getStringWidth(s), scrollY + nOffset - offsetY, 0, 15204202);
                        } else if (selectedIndex == 3) {
                            TipDialog.drawText("(" + pageLongsC[i] + ")",
                                    (scrollX + 25 + 10) + BasePaint.getStringWidth(s), scrollY + nOffset - offsetY, 0, 15204202);
                        }
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            // The message is the pending-request text while the tab's bit is set, and the
            // empty-list text otherwise.
            TipDialog.drawFrame(5, DialogUi.dialogRect[0] + 5, scrollY, DialogUi.dialogRect[2] - 10, scrollH);
            TipDialog.drawMultilineText(isFlagSet((byte) BaseMath.pow(2, selectedIndex)) ? Localizer.getText(53, "di_联网数据请求", null)
                    : Localizer.getText(5, "di_列表为空", null),
                    scrollX + 5, scrollY + 5, 8321219, 0, 0);
        }
    }

    /**
     * 按照指定模式分配资源
     */
    public static void distribute() {
        // Fills the items greedily in list order from one budget, each taking the smaller of its
        // cap and what is left. Example with a budget of 30000 and caps of 20000, 15000 and 5000:
        // the items get 20000 and 10000, the third is skipped once the budget reaches 0, and the
        // total is 30000. Skipped entries keep their prior value, which is 0 because every caller
        // creates allocated anew first.
        allocatedTotal = 0;
        long available = 0;
        // A resourceMode other than 0 or 1 leaves the budget at 0, so nothing is assigned.
        if (resourceMode == 0) {
            available = GameState.getStamina();
        } else if (resourceMode == 1) {
            available = GameState.getMaxStamina();
        }
        int length = allocated == null ? 0 : allocated.length;
        for (int i = 0; i < length; i++) {
            if (available > 0) {
                long kind = 0;
                if (resourceMode == 0) {
                    kind = getTotal(itemNames[i]);
                } else if (resourceMode == 1) {
                    kind = getLimit(itemNames[i]);
                }
                allocated[i] = (kind < available) ? kind : available;
                available -= allocated[i];
                allocatedTotal += allocated[i];
            }
        }
    }

    /**
     * 首次进入
     */
    public static void enterPanel() {
        // Builds the tabbed screen from scratch: it removes and re-adds the tab strip, the five
        // buttons, the button group and the list, then resets focus and the pending flags.
        int btnW;
        final String rankBtn[] = new String[]{"up", "page", "down", "return", "allocation"};
        final int rowH = DialogUi.rowHeight;
        headerRect = new short[4];
        headerRect[0] = (short) (DialogUi.dialogRect[0] + 5);
        // The list area starts one row below the top of the content area and gives up that row
        // plus 10 pixels of height.
        headerRect[1] = (short) (DialogUi.dialogRect[4] + rowH + 5);
        headerRect[2] = (short) (DialogUi.dialogRect[2] - 30);
        headerRect[3] = (short) (DialogUi.dialogRect[5] - rowH - 10);
        btnW = TipDialog.widthOf(40);
        // Image pair for each of the four tabs.
        short btnPng[][] = new short[][]{{2349, 2348}, {2369, 2368}, {2345, 2344}, {2387, 2386},};
        // 页签
        TagPanels.removeTag("memberrank");
        final short rect[] = new short[4];
        rect[0] = DialogUi.dialogRect[0];
        rect[1] = DialogUi.dialogRect[4];
        rect[2] = DialogUi.dialogRect[2];
        rect[3] = DialogUi.dialogRect[5];
        TagPanels.addTag("memberrank", rect);
        for (int i = 0; i < 4; i++) {
            TagPanels.addStyledItem("memberrank", btnPng[i], "", false, (byte) 43);
        }
        // Tab 1 starts selected while selectedIndex is -1, so the first handleRankInput call sees
        // a tab change and requests a page for that tab.
        TagPanels.selectItem("memberrank", 1);
        // 按钮
        MenuBuffer.removeMenu("memberrank", false);
        for (int i = 0; i < rankBtn.length; i++) {
            CommandBuffer.remove(rankBtn[i]);
        }
        CommandBuffer.add(rankBtn[4], 40, 12600, 12600, "", btnW);
        CommandBuffer.add(rankBtn[0], 40, 2612, 2612, "", btnW);
        CommandBuffer.addWithCode(rankBtn[1], DialogUi.getWideButtonsWidth(), DialogUi.getButtonHeight());
        CommandBuffer.add(rankBtn[2], 40, 2617, 2617, "", btnW);
        CommandBuffer.add(rankBtn[3], 40, 2547, 2547, "", btnW);
        // Button positions are added only when addGroup returns 0.
        if (MenuBuffer.addGroup("memberrank") == 0) {
            int top = DialogUi.dialogRect[0];
            int dest = DialogUi.buttonY;
            // Gap that spreads five buttons across the dialog width. Example: a width of 500 and a
            // button width of 80 give a gap of 25, so the buttons start at offsets 0, 105, 210,
            // 315 and 420, and the last one ends at 500.
            int x = (DialogUi.dialogRect[2] - btnW * 5) / 4;
            // The positioning order (allocation, up, page, down, return) fixes the menu indexes 0
            // to 4 that handleRankInput acts on.
            MenuBuffer.addPositionedItem("memberrank", rankBtn[4], top, dest);
            MenuBuffer.addPositionedItem("memberrank", rankBtn[0], top + btnW + x, dest);
            // The narrower page button is centred horizontally and vertically within the third
            // slot.
            MenuBuffer.addPositionedItem("memberrank", rankBtn[1], top + (btnW + x) * 2 + (btnW - DialogUi.getWideButtonsWidth()) / 2,
                    dest + (TipDialog.heightOf(40) - DialogUi.getButtonHeight()) / 2);
            MenuBuffer.addPositionedItem("memberrank", rankBtn[2], top + (btnW + x) * 3, dest);
            MenuBuffer.addPositionedItem("memberrank", rankBtn[3], top + (btnW + x) * 4, dest);
        }
        // 物品列表
        ScrollList.removeList("memberrank");
        final short listRect[] = new short[4];
        listRect[0] = (short) (DialogUi.dialogRect[0] + 5);
        listRect[1] = headerRect[1];
        listRect[2] = (short) (DialogUi.dialogRect[2] - 30);
        listRect[3] = headerRect[3];
        ScrollList.addList("memberrank", listRect);
        // -1 forces a request on the next handleRankInput call, mode 1 gives focus to the button
        // row, and clearing compage drops any page number typed earlier.
        selectedIndex = -1;
        mode = 1;
        clearFlags();
        BaseInput.clearText("compage");
    }

    /**
     * Processes one frame of input for the allocation screen. It returns -1 when there is nothing
     * to act on, and otherwise a sui_donate menu index; when DialogUi.checkNewsReturn returns 0,
     * it returns getNextSlot minus 1.
     */
    public static int handleInput() {
        if (DialogUi.checkNewsReturn() == 0) {
            return MenuBuffer.getNextSlot("sui_donate") - 1;
        } else {
            int state1 = TipDialog.getState();
            if (state1 == 0) {
                // Once a held amount button is released (pointer x is -1), the hold ends and this
                // frame is consumed.
                if (state == 2 && BaseInput.getPointX() == -1) {
                    BaseInput.clearState();
                    state = -1;
                    return -1;
                }
                // Defaults to idle; each branch below that handles the tap sets its own state.
                state = -1;
                if (BaseInput.isPointerAction(1, leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3])) {
                    state = 0;
                    TipDialog.setRegion(leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3]);
                    resourceMode = 0;
                    resourceType = 0;
                    // Switching mode discards all amounts and recomputes them from the new mode's
                    // caps and budget.
                    allocated = new long[itemNames.length];
                    allocatedTotal = 0;
                    distribute();
                    BaseInput.clearState();
                    return -1;
                } else if (BaseInput.isPointerAction(1, rightButtonRect[0], rightButtonRect[1], rightButtonRect[2],
                        rightButtonRect[3])) {
                    state = 0;
                    TipDialog.setRegion(rightButtonRect[0], rightButtonRect[1], rightButtonRect[2], rightButtonRect[3]);
                    resourceMode = 1;
                    resourceType = 1;
                    allocatedTotal = 0;
                    allocated = new long[itemNames.length];
                    distribute();
                    BaseInput.clearState();
                    return -1;
                }
                // Checks the decrease and increase buttons of each row; rows never drawn have null
                // rectangles and are skipped.
                int length = leftRects == null ? 0 : leftRects.length;
                for (int i = 0; i < length; i++) {
                    if (leftRects[i] != null) {
                        if (BaseInput.isPointerAction(1, leftRects[i][0], leftRects[i][1], leftRects[i][2], leftRects[i][3])) {
                            state = 2;
                            hitIndex = (byte) i;
                            hitKind = 0;
                            // Each accepted tap, or repeat while held, lowers the amount by 10000
                            // and clamps it at 0, so 4000 becomes 0; the total is then summed
                            // again.
                            if (BaseUtil.getCurTime() - lastClickTime > 100) {
                                lastClickTime = BaseUtil.getCurTime();
                                if (allocated[i] > 0) {
                                    allocated[i] -= 10000;
                                    if (allocated[i] < 0) {
                                        allocated[i] = 0;
                                    }
                                    allocatedTotal = 0;
                                    length = allocated == null ? 0 : allocated.length;
                                    for (int k = 0; k < length; k++) {
                                        allocatedTotal += allocated[k];
                                    }
                                }
                            }
                            return -1;
                        } else if (BaseInput.isPointerAction(1, rightRects[i][0], rightRects[i][1], rightRects[i][2],
                                rightRects[i][3])) {
                            state = 2;
                            hitIndex = (byte) i;
                            hitKind = 1;
                            long time = BaseUtil.getCurTime();
                            if (time - lastClickTime > 100) {
                                lastClickTime = time;
                                // Raises the amount by 10000, capped first by the item's cap and
                                // then by what remains of the budget.
                                long limit = 0;
                                long available = 0;
                                if (resourceMode == 0) {
                                    limit = getTotal(itemNames[i]);
                                    available = GameState.getStamina();
                                } else if (resourceMode == 1) {
                                    limit = getLimit(itemNames[i]);
                                    available = GameState.getMaxStamina();
                                }
                                if (allocated[i] < limit) {
                                    int addAmount = 10000;
                                    allocated[i] += addAmount;
                                    if (allocated[i] > limit) {
                                        addAmount = (int) (limit - (allocated[i] - addAmount));
                                        allocated[i] = limit;
                                        // When the cap cuts the step short, the amount actually
                                        // added is the cap less the previous amount. Example:
                                        // limit 25000 with 20000 allocated gives 25000 and an
                                        // added amount of 5000.
                                    }
                                    // The total still excludes this step, so the item is cut to
                                    // use exactly the remaining budget. Example: with a budget of
                                    // 50000, a total of 45000 and an item rising from 10000 to
                                    // 20000, 45000 + 10000 exceeds 50000, so the item becomes
                                    // 20000 - 10000 + 5000 = 15000 and the total becomes 50000.
                                    if (allocatedTotal + addAmount > available) {
                                        allocated[i] = allocated[i] - addAmount + (available - allocatedTotal);
                                    }
                                    allocatedTotal = 0;
                                    length = allocated == null ? 0 : allocated.length;
                                    for (int k = 0; k < length; k++) {
                                        allocatedTotal += allocated[k];
                                    }
                                }
                            }
                            return -1;
                        }
                    }
                }
                // A result of -100 or less means a list row was activated; its check mark then
                // flips between 1 and 0.
                if (ScrollList.processInput(listKey, 2) <= -100) {
                    int index = ScrollList.getSelected(listKey);
                    if (index < selected.length) {
                        if (selected[index] == 0) {
                            selected[index] = 1;
                        } else if (selected[index] == 1) {
                            selected[index] = 0;
                        }
                        state = 0;
                        BaseInput.clearState();
                        return -1;
                    }
                }
                // The menu runs with argument 3 while it has focus (state 1) and 2 otherwise; an
                // action ending in 2 returns the chosen button, and one ending in 1 gives the menu
                // focus.
                String act = MenuBuffer.runMenu("sui_donate", state == 1 ? 3 : 2);
                if (act.endsWith("2")) {
                    return MenuBuffer.getSelected("sui_donate");
                } else if (act.endsWith("1")) {
                    state = 1;
                }
            }
            // When the dialog reports state 2 while the menu has focus, the chosen button index is
            // returned.
            if (state1 == 2 && state == 1) {
                int sel = MenuBuffer.getSelected("sui_donate");
                return sel;
            }
            return -1;
        }
    }

    /**
     * 按键
     */
    public static int handleRankInput() {
        // Processes one frame on the tabbed screen. It returns -1 normally, 2 when the allocation
        // button is chosen, and 0 to leave, either through DialogUi.checkNewsReturn or through the
        // return button, which also drops the loaded pages.
        int t;
        boolean nextPage = false;
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        } else {
            int state1 = TipDialog.getState();
            TagPanels.handleInput("memberrank", 3);
            // 标签区域
            t = TagPanels.getSelectedIndex("memberrank");
            if (state1 == 0) {
                // List input runs only while the shown tab matches the selected tab; a different
                // tab is handled by the else branch.
                if (selectedIndex == t) {
                    int ret = ScrollList.processInput("memberrank", mode == 0 ? 3 : 2);
                    // Focus moves to the buttons when the list is empty or the result equals the
                    // row count. A result of -100 or less moves focus to the list, and 10000 or
                    // more also triggers the row action below.
                    if (ScrollList.getItemCount("memberrank") == 0 && mode == 0) {
                        mode = 1;
                    } else if (ret == ScrollList.getItemCount("memberrank") && mode == 0) {
                        mode = 1;
                    } else if (ret <= -100) {
                        mode = 0;
                    } else if (ret >= 10000) {
                        mode = 0;
                        nextPage = true;
                    }
                    state1 = TipDialog.getState();
                    if (state1 == 0) {
                        // Key 1, pressed while the first button is selected, moves focus back to
                        // the list.
                        if ((BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1))
                                && MenuBuffer.getSelected("memberrank") == 0) {
                            mode = 0;
                            BaseInput.clearState();
                        }
                        // Key 262144 returns focus to the buttons and selects the last slot.
                        if (BaseInput.isSingleKeyPressed(262144)) {
                            mode = 1;
                            TipDialog.handleBack();
                            MenuBuffer.setSelected("memberrank", MenuBuffer.getNextSlot("memberrank") - 1);
                            BaseInput.clearState();
                        }
                        // A menu action ending in 2 triggers the chosen button further below.
                        String act = MenuBuffer.runMenu("memberrank", mode == 1 ? 3 : 2);
                        if (act.endsWith("2")) {
                            mode = 1;
                            BaseInput.clearState();
                            nextPage = true;
                        } else if (act.endsWith("1")) {
                            mode = 1;
                        }
                    }
                } else {
                    if (selectedIndex != t) {
                        selectedIndex = (byte) t;
                        pageState = 1;
                        // 该页未发起联网请求时申请列表
                        if ((pageRanges == null || pageRanges[t] == null || pageItems != null)
                                && !isFlagSet((byte) BaseMath.pow(2, t))) {
                            ScrollList.clearItems("memberrank");
                            // 置位请求联网标志
                            setFlag((byte) BaseMath.pow(2, t));
                            // Requests the tab's stored current page, or page 1 when none is
                            // stored or the stored value is 0 or less.
                            sendAllocation(t, pageRanges != null && pageRanges[t] != null && pageRanges[t][1] > 0 ? pageRanges[t][1] : 1);
                        }
                    }
                }
            }
            // 页码输入
            String pageNum = BaseInput.getText("compage");
            // 页码有效
            if (!pageNum.equals("")) {
                // A request is sent only for an all-digit entry that differs from the current
                // page, lies between 1 and the page count, and has no request pending. For
                // example, with 5 pages an entry of 7 is ignored and stays in the input.
                if (BaseUtil.isDigital(pageNum)) {
                    // 页码不是当前页
                    if (pageRanges != null && pageRanges[selectedIndex] != null
                            && !pageNum.equals(pageRanges[selectedIndex][1] + "")) {
                        // 若当前页尚未向服务器发起申请
                        if (!isFlagSet((byte) BaseMath.pow(2, t))) {
                            int i = BaseUtil.intValue(pageNum);
                            if (i >= 1 && i <= pageRanges[selectedIndex][0]) {
                                sendAllocation(selectedIndex, i);
                                setFlag((byte) BaseMath.pow(2, t));
                                // 列表状态恢复
                                pageState = 1;
                                BaseInput.clearText("compage");
                            }
                        }
                    }
                }
            }
            // Runs the action for the focused element when the dialog reports state 2, or when a
            // list or menu activation has set nextPage.
            if (state1 == 2 || nextPage) {
                if (mode == 0) {
                    int index = ScrollList.getSelected("memberrank");
                    if (selectedIndex < pageItems.length && index < pageItems[selectedIndex].length) {
                        String name = pageItems[selectedIndex][index];// 所选指挥官名称
                        // With a session id of 100 or more, any row toggles; below 100, a row
                        // whose name equals GameState.getSignature() is refused with message 3096.
                        if (!(GameState.getSessionId() < 100)) {
                            if (pageSelected[index] == 0) {
                                pageSelected[index] = 1;
                            } else {
                                pageSelected[index] = 0;
                            }
                        } else {
                            if (!GameState.getSignature().equals(name)) {
                                if (pageSelected[index] == 0) {
                                    pageSelected[index] = 1;
                                } else {
                                    pageSelected[index] = 0;
                                }
                            } else {
                                TipDialog.showMessage(Localizer.getText(3096, "di_不能给国王分配资源", null), 1);
                            }
                        }
                    }
                } else if (mode == 1) {
                    // 按键面板
                    int sel = MenuBuffer.getSelected("memberrank");
                    // Button indexes follow the positioning order in enterPanel: 0 allocation, 1
                    // previous page, 2 page input, 3 next page, 4 return.
                    if (sel == 0) {
                        return 2;
                    } else if (sel == 1) {
                        if (pageRanges != null && selectedIndex != -1) {
                            // 翻到上一页
                            if (pageRanges[selectedIndex][1] > 1 && !isFlagSet((byte) BaseMath.pow(2, selectedIndex))) {
                                pageState = 1;
                                sendAllocation(selectedIndex, pageRanges[selectedIndex][1] - 1);
                                setFlag((byte) BaseMath.pow(2, t));
                                BaseInput.clearText("compage");
                            }
                        }
                    } else if (sel == 2) {
                        if (pageRanges != null && selectedIndex != -1) {
                            // Opens a text input named compage, prefilled with the current page;
                            // on later frames the page-number check above acts on the entry.
                            BaseInput.showText("compage", Localizer.getText(115, "di_标题输入页码", null),
                                    pageRanges[selectedIndex][1] + "", 0, 1, 5, 1, false);
                        }
                    } else if (sel == 3) {
                        if (pageRanges != null) {
                            // 翻到下一页
                            if (pageRanges[selectedIndex][1] < pageRanges[selectedIndex][0]
                                    && !isFlagSet((byte) BaseMath.pow(2, selectedIndex))) {
                                pageState = 1;
                                sendAllocation(selectedIndex, pageRanges[selectedIndex][1] + 1);
                                setFlag((byte) BaseMath.pow(2, t));
                                BaseInput.clearText("compage");
                            }
                        }
                    } else if (sel == 4) {
                        // With these cleared, the next loadConfig reallocates the per-tab arrays
                        // and the screens show no page.
                        pageItems = null;
                        pageSelected = null;
                        pageRanges = null;
                        return 0;
                    }
                }
            }
            return -1;
        }
    }

    public static void clearFlag(byte n) {
        // XOR with 0xFF gives the bitwise complement within a byte, and ANDing with it keeps every
        // other bit. Example: n = 4 and a mask of 6 give the complement 251 and a new mask of 2.
        byte n1 = (byte) (n ^ (byte) 0xFF);
        flagMask = (byte) (n1 & flagMask);
    }

    /**
     * 获取某项资源上限
     *
     * @param type 物品
     * @return 上限
     */
    public static long getLimit(String type) {
        // Linear search of roleNames: the first equal name gives its limit, while an unknown name
        // or an unset table gives 0, which makes that item's cap 0. type must be non-null.
        int length = roleNames == null ? 0 : roleNames.length;
        for (int i = 0; i < length; i++) {
            if (type.equals(roleNames[i])) {
                return roleLimits[i];
            }
        }
        return 0;
    }

    /**
     * 请求指定分页的列表
     */
    public static void sendAllocation(int kind, int number) {
        // Writes the session id (long), the tab (byte) and the page number (short, so truncated to
        // 16 bits) into a temporary stream, takes its bytes, closes the stream and queues the
        // bytes as packet type 5126.
        byte s[] = null;
        BaseIO.openDos("reqRolesList");
        BaseIO.writeLong("reqRolesList", GameState.getSessionId());
        BaseIO.writeByte("reqRolesList", (byte) kind);
        BaseIO.writeShort("reqRolesList", (short) number);
        s = BaseIO.dos2DataArray("reqRolesList");
        BaseIO.closeDos("reqRolesList");
        PacketBuffer.add((short) 5126, s);
        step = 2;
    }

    public static long[] getSelectedAmounts() {
        // Amounts of the checked items in list order, so index k matches index k of
        // getSelectedNames.
        int length = selected == null ? 0 : selected.length;
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (selected[i] == 1) {
                count++;
            }
        }
        long amounts[] = new long[count];
        int k = 0;
        for (int i = 0; i < length; i++) {
            if (selected[i] == 1) {
                amounts[k] = allocated[i];
                k++;
            }
        }
        return amounts;
    }

    public static void parseResponse(String result) {
        // Status byte 0 means a page follows, which loadConfig reads from the same stream before
        // the dialog is refreshed; any other value shows notice 543 instead.
        byte type = BaseIO.readByte(result);
        if (type == 0) {
            loadConfig(result);
            TipDialog.refresh(false);
        } else {
            TipDialog.showNotice(Localizer.getText(543, "di_提示国家不在", null));
        }
    }

    /**
     * 获取某项资源最大值
     *
     * @param type 物品
     * @return 最大值(总拥有量)
     */
    public static long getTotal(String type) {
        // Same search as getLimit, returning the total; 0 for an unknown name or an unset table.
        int length = roleNames == null ? 0 : roleNames.length;
        for (int i = 0; i < length; i++) {
            if (type.equals(roleNames[i])) {
                return roleTotals[i];
            }
        }
        return 0;
    }

    public static String[] getSelectedNames() {
        // Two passes like getSelectedAmounts; the result is empty when no items are set.
        int length = selected == null ? 0 : selected.length;
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (selected[i] == 1) {
                count++;
            }
        }
        String names[] = new String[count];
        int k = 0;
        for (int i = 0; i < length; i++) {
            if (selected[i] == 1) {
                names[k] = itemNames[i];
                k++;
            }
        }
        return names;
    }

    /**
     * 设置名称及对应总量、上限表
     *
     * @param names  名称列表
     * @param totals 总量列表
     * @param limits 上限列表
     */
    public static void setRoleTable(String names[], long[] totals, long[] limits) {
        // Copies into new arrays sized by names; totals and limits must have at least as many
        // entries. A null names argument yields empty tables, for which every lookup returns 0.
        int length = names == null ? 0 : names.length;
        roleNames = new String[length];
        roleTotals = new long[length];
        roleLimits = new long[length];
        for (int i = 0; i < length; i++) {
            roleNames[i] = names[i];
            roleTotals[i] = totals[i];
            roleLimits[i] = limits[i];
        }
    }

    /**
     * 设置资源点物品列表
     */
    public static void setItems(String[] items) {
        // Stores the caller's array itself, checks every item, lays out the selectors, summary
        // box, buttons and list, then seeds the amounts with distribute in the current
        // resourceMode.
        itemNames = items;
        int length;
        length = items == null ? 0 : items.length;
        selected = new byte[length];
        for (int i = 0; i < length; i++) {
            selected[i] = 1;
        }
        int iLbarHeight = TipDialog.heightOf(8);
        TipDialog.widthOf(40);
        // 面板区域
        panelWidth = DialogUi.dialogRect[2] - 10;
        // listWidth is derived from dialogRect[5] and is later used, less 35, as the list height.
        listX = iLbarHeight + 40;
        listWidth = DialogUi.dialogRect[5] - 15 - listX;
        // The selectors sit 150 and 80 pixels left of the panel's right edge and 65 below the
        // dialog top, sized to image 8551.
        int x = DialogUi.dialogRect[0] + panelWidth - 150;
        int rightX = DialogUi.dialogRect[0] + panelWidth - 80;
        int y = DialogUi.dialogRect[1] + 65;
        int width = BaseRes.getResWidth(8551, 0);
        int height = BaseRes.getResHeight(8551, 0);
        // 分配总量框
        int x1 = DialogUi.dialogRect[0] + 10;
        // The summary box is 60 high, with its bottom 70 pixels above the dialog bottom.
        int y1 = DialogUi.dialogRect[1] + DialogUi.dialogRect[3] - 70 - 60;
        int width1 = panelWidth - 10;
        leftButtonRect = new int[]{x, y, width, height};
        rightButtonRect = new int[]{rightX, y, width, height};
        panelBounds = new int[]{x1, y1, width1, 60};
        allocated = new long[length];
        String btnNames[] = new String[]{"分配", "返回",};
        short btnPng[] = new short[]{12600, 2547,};
        MenuBuffer.removeMenu("sui_donate", true);
        for (int i = 0; i < 2; i++) {
            CommandBuffer.remove("sui_donate" + i);
        }
        for (int i = 0; i < 2; i++) {
            CommandBuffer.add("sui_donate" + i, 40, btnPng[i], btnPng[i], btnNames[i], TipDialog.widthOf(8));
        }
        // The first button sits at the left edge and the second near the right edge, both at
        // DialogUi.buttonY.
        if (MenuBuffer.addGroup("sui_donate") == 0) {
            MenuBuffer.addPositionedItem("sui_donate", "sui_donate" + 0, DialogUi.dialogRect[0] + 5, DialogUi.buttonY);
            MenuBuffer.addPositionedItem("sui_donate", "sui_donate" + 1,
                    DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipDialog.widthOf(40) - 15, DialogUi.buttonY);
        }
        // 资源点物品列表
        short rect[] = DialogUi.dialogRect;
        ScrollList.removeList(listKey);
        // The list starts 55 pixels below the content top, and its height is listWidth minus 35.
        ScrollList.addList(listKey, new short[]{(short) (rect[0] + 5), (short) (rect[4] + 5 + 50), rect[2],
                (short) (listWidth - 35)});
        length = items == null ? 0 : items.length;
        leftRects = new int[length][];
        rightRects = new int[length][];
        BaseRes.getResWidth(10251, 0);
        BaseRes.getResHeight(10251, 0);
        // Every row is 40 high, matching the 40-pixel frames that drawAllocation draws.
        for (int i = 0; i < length; i++) {
            ScrollList.appendItemSize(listKey, 40);
        }
        // Gives the button menu focus first.
        state = 1;
        distribute();
    }

    public static int getResourceMode() {
        return resourceMode;
    }

    /**
     * Draws the allocation screen and also stores the current hit rectangles of each visible row's
     * buttons for handleInput, so a row's buttons can't be tapped until that row has been drawn.
     */
    public static void drawAllocation(short panelId) {
        DialogUi.drawDialogPanel(panelId);
        int x = DialogUi.dialogRect[0] + 5;
        int y = DialogUi.dialogRect[4] + 5;
        int width = DialogUi.dialogRect[2] - 10;
        int height = 45;
        TipDialog.drawFrame(5, x, y, width, height);
        // values and limits are indexed by resourceType: entry 0 pairs GameState.getVipExp with
        // getStamina, and entry 1 pairs getEnergy with getMaxStamina.
        long values[] = {GameState.getVipExp(), GameState.getEnergy()};// 国库存量
        long limits[] = {GameState.getStamina(), GameState.getMaxStamina()};// 今日可分配量
        String copperLabel = Localizer.getText(647, "di_国库铜钱", null);
        String grainLabel = Localizer.getText(648, "di_国库粮食", null);
        String names[] = {copperLabel + "：", grainLabel + "："};
        BasePaint.setColor(DialogUi.textColors[2]);
        TipDialog.drawFrame(5, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
        int percentWidth = panelBounds[2] - 60;
        int percentY = panelBounds[1] + 10;
        // 百分比框-x
        int percentX = panelBounds[0] + (panelBounds[2] - percentWidth) / 2;
        String ts =
                Localizer.getText(3101, "di_已选择分配总量", null) + " " + allocatedTotal;
        BasePaint.drawString(ts, panelBounds[0] + (panelWidth - BasePaint.getStringWidth(ts)) / 2, percentY,
                0);
        // Percent allocated of the smaller of the two figures; 0 becomes 1 to avoid dividing by
        // zero. Example: figures of 80000 and 50000 with 25000 allocated give 50.
        long allocatable =
                values[resourceType] > limits[resourceType] ? limits[resourceType] : values[resourceType];
        allocatable = allocatable == 0 ? 1 : allocatable;
        int percent = (int) (allocatedTotal * 100 / allocatable);
        TipDialog.drawProgressBar(percentX, percentY + 25, percentWidth, percent, 2);
        String names2 = Localizer.getText(3102, "di_您今日可分配", null);
        String s1 = names[resourceType] + values[resourceType];
        String s2 = names2 + "：" + limits[resourceType];
        BasePaint.drawString(s1, x + 5, y, 0);
        BasePaint.drawString(s2, x + 5, y + 20, 0);
        // 分配选框
        int iconW = BaseRes.getResWidth(8551, 0);
        height = BaseRes.getResHeight(8551, 0);
        int lx = leftButtonRect[0];
        int ly = leftButtonRect[1];
        int rx = rightButtonRect[0];
        int ry = rightButtonRect[1];
        String copperName = Localizer.getText(2347, "di_铜钱", null);
        String grainName = Localizer.getText(2434, "di_粮食", null);
        BaseRes.drawPng(8551, lx, ly, 0);
        BasePaint.drawString(copperName, lx + iconW + 5, ly, 0);
        BaseRes.drawPng(8551, rx, ry, 0);
        BasePaint.drawString(grainName, rx + iconW + 5, ry, 0);
        // 画选框
        if (resourceMode == 0) {
            BaseRes.drawPng(8552, lx, ly, 0);
        } else if (resourceMode == 1) {
            BaseRes.drawPng(8552, rx, ry, 0);
        }
        // The menu is drawn highlighted while it has focus (state 1).
        MenuBuffer.drawMenu("sui_donate", state == 1, true);
        // 物品列表
        int count = ScrollList.getItemCount(listKey);
        if (count > 0) {
            String name;
            short rect[] = ScrollList.getItemBounds(listKey);
            short x2 = rect[0];
            short y2 = rect[1];
            short w = rect[2];
            short h = rect[3];
            short offsetY = rect[4];
            int itemHeight;
            int bx, by, btnW, btnH, bry; // 加、减按钮坐标, 按钮宽高
            int frameX, frameY, frameW, frameH, nameW, nameX, nameY;
            int clip[] = BasePaint.getClip();
            BasePaint.setClip(x2, y2, width, h);
            int bottomGap = 2;
            // Row height is bounds entry 5 divided by the row count, less a 2-pixel gap.
            itemHeight = rect[5] / ScrollList.getItemCount(listKey) - bottomGap;
            for (int i = 0; i < count; ++i) {
                int iIndex = ScrollList.getItemOffset(listKey, i);
                // Skips rows that lie wholly above or below the visible window.
                if (iIndex - offsetY >= h || iIndex - offsetY + itemHeight <= 0) {
                    continue;
                }
                // 绘制项背景
                frameY = iIndex + y2 - offsetY;
                frameX = x2 + 30;
                TipDialog.drawFrame(5, frameX, frameY, width, 40);
                // 左右加减按钮
                int leftButtonId = 10250, rightButtonId = 10250;
                String leftHit = "sui_donate_left_" + i;
                String rightHit = "sui_donate_right_" + i;
                bx = width / 3 + x2 + 20;
                by = frameY + (40 - height) / 2;
                bry = x2 + width - 50;
                btnW = BaseRes.getResWidth(10251, 0);
                btnH = BaseRes.getResHeight(10251, 0);
                // The hit rectangles extend 10 pixels on each side of the button image, so they
                // are 20 pixels wider than it.
                leftRects[i] = new int[]{bx - 10, by, btnW + 20, btnH};
                rightRects[i] = new int[]{bry - 10, by, btnW + 20, btnH};
                BasePaint.setColor(DialogUi.textColors[2]);
                name = itemNames[i];
                // 绘制物品名
                nameX = frameX + 10;
                nameW = bx - nameX - 5;
                // Centres the name vertically in the 40-pixel row.
                nameY = frameY + (40 - BasePaint.getFontHeight()) / 2;
                // 若字符宽度大于显示宽度, 水平滚动显示
                int temp = BasePaint.getStringWidth(name);
                // A name wider than its space is drawn scrolling horizontally.
                ScrollText.draw("distrubutionRole_" + name, name, nameX, nameY, nameW,
                        temp > nameW, 6280918);
                // 按住的按钮显示按下状态
                if (BaseInput.getPointX() > 0 && state == 2 && hitIndex == i) {
                    if (hitKind == 0) {
                        leftButtonId = 10251;
                    } else if (hitKind == 1) {
                        rightButtonId = 10251;
                    }
                }
                BaseRes.drawPng(leftButtonId, bx, by, 2);
                BaseRes.drawPng(rightButtonId, bry, by, 0);
                // 画数量框
                frameY = by + 5;
                frameX = bx + 45;
                frameW = bry - bx - 45;
                frameH = 20;
                TipDialog.drawFrame(5, frameX, frameY, frameW, frameH);
                long has = 0;
                String leftText = "";
                String rightText = "";
                int startX = 0, startY = 0, strWidth = 0;
                // The amount is shown as allocated/cap, centred in its box. The cap comes from
                // getTotal in mode 0 and from getLimit in mode 1, and the allocated figure uses
                // one colour at 0 and another above 0.
                if (resourceMode == 0) {
                    has = getTotal(name);
                    leftText = allocated[i] + "";
                    rightText = "/" + has;
                    strWidth = BasePaint.getStringWidth(leftText + rightText);
                    startX = frameX + (frameW - strWidth) / 2;
                    startY = (frameH - BasePaint.getFontHeight()) / 2;
                    int color = allocated[i] == 0 ? 13500416 : 56064;
                    TipDialog.drawText(leftText, startX, frameY + startY, 0, color);
                    TipDialog.drawText(rightText, startX + BasePaint.getStringWidth(leftText),
                            frameY + (frameH - BasePaint.getFontHeight()) / 2, 0, DialogUi.textColors[2]);
                } else if (resourceMode == 1) {
                    has = getLimit(name);
                    leftText = allocated[i] + "";
                    rightText = "/" + has;
                    strWidth = BasePaint.getStringWidth(leftText + rightText);
                    startX = frameX + (frameW - strWidth) / 2;
                    int color = allocated[i] == 0 ? 13500416 : 56064;
                    TipDialog.drawText(leftText, startX, frameY + (frameH - BasePaint.getFontHeight()) / 2, 0, color);
                    TipDialog.drawText(rightText, startX + BasePaint.getStringWidth(leftText),
                            frameY + (frameH - BasePaint.getFontHeight()) / 2, 0, DialogUi.textColors[2]);
                }
                frameX = x2 + 5;
                frameY = iIndex + y2 - offsetY;
                // Draws the row's checkbox, with its mark added when the item is checked.
                BaseRes.drawPng(8551, frameX, frameY + 5, 0);
                // 画选框
                if (selected[i] == 1) {
                    BaseRes.drawPng(8552, frameX, frameY + 5, 0);
                }
            }
            // Restores the caller's clip.
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }
}
