/*
 * Runs a frame-driven army screen built entirely from static state: a tabbed main menu over
 * WorldData's entry lists, a paged catalog for one group, a city army detail view, a garrison
 * panel, a warning panel and an action popup. screenState picks the screen, and each screen has
 * its own sub-state field. runMainLogic is the per-frame input step and onFrame the per-frame draw
 * step, and both branch on the same shared fields, so the layout methods must fill the rectangles
 * before any input or draw code reads them. Paged lists share rowHeight, rowGap, columns,
 * pageCount and visibleCount, which the update*Pages methods and openCatalog recompute whenever
 * the tab or the data changes. Unloaded catalog pages are fetched with sendArmyRequest, which
 * raises sendPending until onDialogClosed loads the reply. A selection is held both as a table
 * index (selectedId) and as a long id (selectedKey), and handlers re-resolve the index from the id
 * on each frame.
 */
package app.ui;

import app.store.TagPanels;

import app.GameFlow;
import app.data.GeneralStore;
import app.data.Localizer;
import app.data.LongKeyMap;
import app.data.ObjectTable;
import app.data.StateStore;
import app.data.WorldData;
import app.net.PacketBuffer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.VerticalScrollCache;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class ArmyScreen {
    /**
     * Vertical space between list rows and above the first row. The update*Pages methods and
     * openCatalog recompute it so that the rows fitting on a page are spread evenly over the
     * height of listRect.
     */
    public static int rowGap;
    /**
     * Number of entries WorldData.getAllEntries returns, or 0 when it returns null. It drives
     * paging and the empty check of tab 0.
     */
    public static int itemCount;
    /**
     * Row counts of WorldData layers 1, 3 and 2, used for tabs 1, 3 and 2. Each is 0 when its
     * layer returns null.
     */
    public static short normalCount;
    public static short garrisonCount;
    public static short defendCount;
    /**
     * Chooses which option set showActionPopup builds and which id check isSelectionValid applies.
     * The code uses values 0 to 8: 0, 4 and 5 are checked against city ids, 1 and 8 against stage
     * ids, and 2 and 6 against building ids.
     */
    public static byte actionType;
    /**
     * Index of the chosen entry in a WorldData table. Handlers re-resolve it from selectedKey, so
     * it can become -1 when the entry disappears.
     */
    public static short selectedId;
    /**
     * Long id of the chosen entry (city, stage or building id, depending on actionType).
     * isSelectionValid compares it with the id now stored at selectedId.
     */
    public static long selectedKey;
    /**
     * Id of one army picked from a row of a detail list. It is the target of "actionpop_back" and
     * of the single-army move when sendMode is 1.
     */
    public static long armyKey;
    /**
     * Group passed to openCatalog: 1 cities, 2 layer-2 entries with a header line, 3 buildings.
     * Any other value makes actionType group - 1.
     */
    public static byte catalogType;
    /**
     * Group index inside catalogType that the catalog shows. WorldData.groupKeys[catalogIndex] is
     * the key sent when a page has to be requested.
     */
    public static int catalogIndex;
    /**
     * Catalog focus: 0 on the rows, 1 on the bottom buttons. runMenu is run in mode 3 when 1 and
     * mode 2 otherwise.
     */
    public static byte catalogState;
    /**
     * Entry indexes of the open catalog. A value of -1 is a slot whose data has not arrived yet,
     * and openCatalog and updateRowSelection refill it from WorldData.getGroupEntries.
     */
    public static short[] itemIds;
    /**
     * Current catalog page, kept apart from tabPage so the main menu keeps its own page.
     * openCatalog reuses it unless it is -1 or beyond the list.
     */
    public static int pageIndex;
    /**
     * Number of entries asked for per catalog request, set to rows per page times 10 so that one
     * reply covers ten pages.
     */
    public static int requestSize;
    /**
     * Sub-state of screenState 2 as handleSelectedEntry and drawOverview read it. 0 is the army
     * list, 1 the adjust panel, 2 the action popup, 3 the recall confirmation, 4 the pack list, 5
     * the cancel confirmation and 6 the illustration.
     */
    public static byte detailState;
    /**
     * Army ids of the city at selectedId, loaded by layoutArmyDetail. The "army" scroll list gets
     * one row per id, and the adjust panel indexes the same array.
     */
    public static long[] armyIdList;
    /**
     * Focus in the army detail: 0 on the scroll list, 1 on the button row.
     */
    public static byte armyFocus;
    /**
     * Last army button command, with its one-character status suffix removed by handleArmyTab.
     */
    public static String armyCommand;
    /**
     * Focus in the adjust panel: 0 on the list, 1 on the buttons, 2 on the strong, weak and wall
     * option popup.
     */
    public static byte adjustFocus;
    public static int adjustIndex;
    /**
     * True when the adjust order targets the whole city (its city id), false when it targets the
     * army at adjustIndex.
     */
    public static boolean confirmFlag;
    // 0 主菜单, 2 部队详情, 3 预警, 4 驻守, 5 操作弹窗, 6 目录
    public static int screenState;
    /**
     * Sub-state of screenState 3: 0 is the warning panel with attack and return buttons, 1 is the
     * expedition dispatch that ExpeditionPanel drives.
     */
    public static int warnState;
    /**
     * Screen to return to when the popup (state 5) or the warning screen (state 3) closes. 6
     * reopens the catalog, 0 the main menu, -1 means none is pending.
     */
    public static int nextState;
    public static short[] attackRect;
    public static short[] cancelRect;
    public static short[] panelRect;
    public static byte warnSelection;
    public static short[] frameRect;
    /**
     * Sub-state of screenState 4, read by handleGarrisonState and drawSubScreen. 0 is the list and
     * buttons, 1 the send bar, 2 the action popup, 3 the recall confirmation, 4 the item list and
     * 5 the move confirmation.
     */
    public static int armySubState;
    public static short[] listRect;
    /**
     * Chooses what the move in armySubState 5 sends: 0 sends every id in garrisonIds, 1 sends only
     * armyKey.
     */
    public static byte sendMode;
    public static short[] firstButtonRect;
    /**
     * Army ids at the garrison selectedId, loaded by layoutGarrisonDetail and indexed by the rows
     * of the "army" scroll list.
     */
    public static long[] garrisonIds;
    public static short[] secondButtonRect;
    /**
     * Left button of the garrison panel, at the dialog's left edge and as wide as item 41.
     * infoRect is its right-hand partner, the return button.
     */
    public static short[] minusRect;
    /**
     * Main menu focus: 0 the list, 1 the refresh button (secondButtonRect), 2 the close button
     * (firstButtonRect). It is set to 3 while the screen closes.
     */
    public static byte menuSelection;
    public static short[] infoRect;
    /**
     * Selected main menu tab from TagPanels: 0 all entries, 1 layer 1, 2 layer 2, 3 layer 3. It
     * starts at -1, so the first input frame counts as a tab change and runs the matching update.
     */
    public static byte menuFocus;
    /**
     * Focus in the garrison panel: 0 when the scroll list reports -1, 1 on a list row, 2 on the
     * left button, 3 on the right return button.
     */
    public static byte buttonSelection;
    /**
     * Absolute index of the chosen row in the current main-menu tab (row on page plus tabPage
     * times columns). As a byte it only holds indexes up to 127.
     */
    public static byte selectedPos;
    /**
     * First argument of the last sendArmyRequest. onDialogClosed refreshes the tab-0 paging only
     * when it is 0, which is the full refresh; catalog page requests pass -1.
     */
    public static int requestKind;
    public static short rowHeight;
    /**
     * Time of the last refresh request, used to refuse another one within 10000 ms.
     */
    public static long lastPopTime;
    public static short[] prevRect;
    public static short[] nextRect;
    public static short[] pageRect;
    /**
     * Number of pages of the current list, never below 1. For an empty list it is 1, so "page 1 of
     * 1" is shown.
     */
    public static int pageCount;
    /**
     * Rows on the last page. When the count is a multiple of the rows per page it is a full page,
     * and 0 for an empty list.
     */
    public static int visibleCount;
    /**
     * Rows per page, despite the name: listRect height divided by (rowHeight + 5).
     */
    public static int columns;
    public static final int screenWidth = BaseUtil.getScreenW();
    public static final int fontHeight;
    public static final int buttonHeight;
    public static int textMargin;
    public static int panelWidth;
    public static int infoHeight;
    public static final short[][] menuTabRects;
    /**
     * Which paging control is held down (0 previous, 1 next, 2 page box, -1 none). The draw
     * methods use it to pick the pressed arrow image.
     */
    public static byte arrowPressed;
    /**
     * Page of the main-menu tab list. The value -1 lets the first updateCatalogPages start at page
     * 0, and each other tab update resets it to 0.
     */
    public static int tabPage;
    /**
     * Padding inside a row. Three paddings are added to the row height, and text is drawn one
     * padding below the row top.
     */
    public static int rowPadding;
    public static String labelLeft;
    public static String labelRight;
    public static String labelCenter;
    public static String strongKey;
    public static String weakKey;
    public static String wallKey;
    public static String popReturnKey;
    public static String adjustKey;
    /**
     * Same text as adjustKey, but used as the ScrollList name, while adjustKey names the
     * MenuBuffer menu. Both calls key on it.
     */
    public static String adjustPanelKey;
    /**
     * True from sendArmyRequest until onDialogClosed. While it is set, drawCatalog shows the
     * loading text instead of rows.
     */
    public static boolean sendPending;
    /**
     * Page move waiting for a reply, applied by updateRowSelection: 0 goes back one page, 1 goes
     * forward one, 100 plus n jumps to page n, and -1 means nothing is pending.
     */
    public static short pendingPageOffset;

    static {
        BaseUtil.getScreenH();
        fontHeight = BasePaint.getFontHeight();
        buttonHeight = TipDialog.getItemHeight(8);
        // Margin that scales with screen width: 5/240 of it, so a 480-pixel screen gives 10 and a
        // 240-pixel screen gives 5.
        textMargin = screenWidth * 5 / 240;
        panelWidth = 0;
        infoHeight = 0;
        menuTabRects = new short[][]{};
        arrowPressed = -1;
        tabPage = -1;
        rowPadding = 3;
        labelLeft = "";
        labelRight = "";
        labelCenter = "";
        strongKey = "strong";
        weakKey = "weak";
        wallKey = "wall";
        popReturnKey = "Popreturn";
        adjustKey = "adjust";
        adjustPanelKey = "adjust";
        sendPending = false;
        pendingPageOffset = -1;
    }

    /**
     * Builds the action popup for the current actionType and shows it through
     * DialogUi.showOptionList. Each type maps to a fixed list of commands, and handleActionPopup
     * later matches the chosen command by name. The callers set screenState 5 and nextState so
     * that runMainLogic routes the answer back.
     */
    public static void showActionPopup() {
        TipDialog.getItemWidth(7);
        TipDialog.getItemHeight(7);
        // The previous "actionpop" menu is removed first, so options from another type never stay
        // behind.
        MenuBuffer.removeMenu("actionpop", true);
        byte type = actionType;
        short[] icons = null;
        String[] labels;
        String[] commands;
        if (type == 0) {
            commands = new String[]{"actionpop_speedup", "actionpop_expcheck", "actionpop_return"};
            labels = new String[]{"", "", ""};
            icons = new short[]{};
        } else if (type == 1) {
            commands = new String[]{"actionpop_attack", "actionpop_warncheck", "actionpop_return"};
            labels = new String[]{"", "", ""};
            icons = new short[]{};
        } else if (type == 2) {
            // For a building, a level of 0 offers sending everyone out and any other level offers
            // the callback. handleActionPopup checks the level again before it sends.
            if (WorldData.getBuildingLevel(selectedId) == 0) {
                commands = new String[]{"actionpop_sendall", "actionpop_garcheck", "actionpop_return"};
                labels = new String[]{"", "", ""};
                icons = new short[]{};
            } else {
                commands = new String[]{"actionpop_callback", "actionpop_garcheck", "actionpop_return"};
                labels = new String[]{"", "", ""};
                icons = new short[]{};
            }
        } else if (type == 3) {
            if (WorldData.getBuildingLevel(selectedId) == 0) {
                commands = new String[]{"actionpop_send", "actionpop_return"};
                labels = new String[]{"", ""};
                icons = new short[]{};
            } else {
                commands = new String[]{"actionpop_back", "actionpop_return"};
                labels = new String[]{"", ""};
                icons = new short[]{};
            }
        } else if (type == 7) {
            commands = new String[]{"actionpop_back", "actionpop_return"};
            labels = new String[]{"", ""};
            icons = new short[]{};
        } else if (type != 4 && type != 8) {
            if (type == 5) {
                commands = new String[]{"actionpop_detectcheck", "actionpop_return"};
                labels = new String[]{"", ""};
                icons = new short[]{};
            } else if (type == 6) {
                commands = new String[]{"actionpop_infoBattle", "actionpop_callback", "actionpop_garcheck",
                        "actionpop_return"};
                labels = new String[]{"", "", "", ""};
                icons = new short[]{};
            } else {
                // An unknown type leaves commands, labels and icons null, and they are passed to
                // showOptionList as they are.
                commands = null;
                labels = null;
            }
        } else {
            commands = new String[]{"actionpop_infoBattle", "actionpop_return"};
            labels = new String[]{"", ""};
            icons = new short[]{};
        }
        DialogUi.showOptionList(icons, commands, labels, 0);
    }

    /**
     * Derives the frame and list rectangles from DialogUi's panel. The frame is inset 25 px on
     * each side and sits below the header, leaving room for the bottom button row (item height 40
     * plus 25). For example, a panel of {0,0,480,600} with header 40 and item height 30 gives a
     * frame of {25,40,430,505}. The list is then inset 5 px inside the frame, below its tab strip.
     */
    public static void layoutPanels() {
        short[] panel = DialogUi.getPanelRect();
        panelRect = panel;
        short[] frame = new short[4];
        frame[0] = (short) (panel[0] + 25);
        short panelTop = panel[1];
        int header = DialogUi.headerHeight;
        frame[1] = (short) (panelTop + header);
        short[] outer = panelRect;
        frame[2] = (short) (outer[2] - 50);
        frame[3] = (short) (outer[3] - header - (TipDialog.getItemHeight(40) + 25));
        frameRect = frame;
        short[] list = new short[4];
        list[0] = (short) (frame[0] + 5);
        short frameTop = frame[1];
        int tab = DialogUi.tabHeight;
        list[1] = (short) (frameTop + tab + 5);
        short[] inner = frameRect;
        list[2] = (short) (inner[2] - 10);
        // 10 px in total is taken off the list height, 5 at the top and 5 at the bottom, along
        // with the tab strip height.
        list[3] = (short) (inner[3] - tab - 10);
        listRect = list;
    }

    /**
     * Enters the city army detail (state 2, sub-state 0) and rebuilds its list and buttons for the
     * current selectedId.
     */
    public static void openArmyScreen() {
        screenState = 2;
        detailState = 0;
        layoutArmyDetail();
    }

    /**
     * Loads the armies of the city at selectedId into the "army" scroll list, one row per army.
     * Each row is two font heights tall but never under 55 px. It then lays out the bottom button
     * row: a city of priority 7 gets one extra button, and any other city gets two, next to the
     * return button on the right. Focus starts on the buttons.
     */
    public static void layoutArmyDetail() {
        panelWidth = DialogUi.dialogRect[2] - 10;
        // Five text lines plus 6 px, for the five label and value pairs drawArmyDetail writes.
        infoHeight = fontHeight * 5 + 6;
        armyIdList = WorldData.getCityArmyIds(selectedId);
        int returnWidth = TipDialog.getItemWidth(40);
        int buttonWidth = TipDialog.getItemWidth(41);
        BaseRes.getResHeight(2526, 0);
        short[] listArea = {};
        int rowSize = fontHeight * 2;
        if (rowSize < 55) {
            rowSize = 55;
        }
        // The list is removed before it is added again, so rows from an earlier city do not stay.
        // Rows are only appended when addList returns 0.
        ScrollList.removeList("army");
        if (ScrollList.addList("army", listArea) == 0) {
            for (int i = 0; i < armyIdList.length; i++) {
                ScrollList.appendItemSize("army", rowSize);
            }
        }
        String[] commands = {"", "", "", ""};
        MenuBuffer.removeMenu("army", true);
        MenuBuffer.getItemCount("army");
        // The return button is registered first. Its position is added last, at the right edge of
        // the dialog.
        CommandBuffer.add(commands[3], 40, 2547, 2547, "", returnWidth);
        if (WorldData.getCityPriority(selectedId) == 7) {
            CommandBuffer.add(commands[0], 40, 2569, 2569, "", returnWidth);
            MenuBuffer.addPositionedItem("army", commands[0], DialogUi.dialogRect[0], DialogUi.buttonY);
        } else {
            CommandBuffer.add(commands[1], 41, 2622, 2622, "", buttonWidth);
            CommandBuffer.add(commands[2], 41, 2636, 2636, "", buttonWidth);
            MenuBuffer.addPositionedItem("army", commands[1], DialogUi.dialogRect[0], DialogUi.buttonY);
            MenuBuffer.addPositionedItem("army", commands[2], (screenWidth - buttonWidth) / 2, DialogUi.buttonY);
        }
        String returnCommand = commands[3];
        short[] dialog = DialogUi.dialogRect;
        // The return button is placed so that its right edge meets the dialog's right edge (x +
        // width - returnWidth).
        MenuBuffer.addPositionedItem("army", returnCommand, dialog[0] + dialog[2] - returnWidth, DialogUi.buttonY);
        // Focus starts on the buttons. handleArmyTab moves it to the list only when the list has
        // rows.
        armyFocus = 1;
    }

    /**
     * Loads the garrison's armies into the "army" scroll list, using the same row-height rule as
     * layoutArmyDetail. It then builds the two bottom buttons as plain rectangles, the left one as
     * wide as item 41 and the right one as wide as item 40. Both share one height, and focus
     * starts on the left button.
     */
    public static void layoutGarrisonDetail() {
        garrisonIds = WorldData.getGarrisonArmyIds(selectedId);
        panelWidth = DialogUi.dialogRect[2] - 10;
        // Three text lines plus 6 px, for the three label and value pairs that drawGarrisonPanel
        // writes.
        infoHeight = fontHeight * 3 + 6;
        BaseRes.getResHeight(2526, 0);
        short[] listArea = {};
        int rowSize = fontHeight * 2;
        if (rowSize < 55) {
            rowSize = 55;
        }
        ScrollList.removeList("army");
        if (ScrollList.addList("army", listArea) == 0) {
            for (int i = 0; i < garrisonIds.length; i++) {
                ScrollList.appendItemSize("army", rowSize);
            }
        }
        int returnWidth = TipDialog.getItemWidth(40);
        int buttonWidth = TipDialog.getItemWidth(41);
        int returnHeight = TipDialog.getItemHeight(40);
        short[] left = new short[4];
        left[0] = DialogUi.dialogRect[0];
        left[1] = (short) DialogUi.buttonY;
        left[2] = (short) buttonWidth;
        left[3] = (short) returnHeight;
        minusRect = left;
        short[] right = new short[4];
        short[] dialog = DialogUi.dialogRect;
        right[0] = (short) (dialog[0] + dialog[2] - returnWidth);
        right[1] = (short) DialogUi.buttonY;
        right[2] = (short) returnWidth;
        right[3] = left[3];
        infoRect = right;
        // Starts on the left button (2), not on the list.
        buttonSelection = 2;
    }

    /**
     * Enters the garrison panel (state 4, sub-state 0) for the current selectedId.
     */
    public static void openGarrisonScreen() {
        screenState = 4;
        armySubState = 0;
        layoutGarrisonDetail();
    }

    /**
     * Lays out the send bar inside the tip area. This overwrites panelWidth and infoHeight, which
     * is why handleRecallInput calls layoutGarrisonDetail again when the bar closes. The single
     * button is textMargin*2+50 wide and centered: with textMargin 10 and a 480-pixel screen it is
     * 70 wide at x = 205. Its bottom edge sits 5 px above the bottom of the tip content.
     */
    public static void layoutSendBar() {
        panelWidth = TipDialog.tipWidth - 10;
        infoHeight = TipDialog.tipHeight - 15 - buttonHeight;
        int width = textMargin * 2 + 50;
        int bottom = TipDialog.contentY + TipDialog.contentHeight - 5;
        int height = buttonHeight;
        cancelRect = new short[]{(short) ((screenWidth - width) / 2), (short) (bottom - height), (short) width, (short) height};
    }

    /**
     * Enters the main menu and lays out everything it draws. layoutPanels runs first because the
     * buttons, the page box and the tab area are all placed from panelRect and frameRect. The
     * refresh button sits at the left and the close button at the right, 15 px above the panel
     * bottom. The page box is centered between them, with an arrow 10 px outside each side.
     */
    public static void openMainMenu() {
        int buttonH = TipDialog.getItemHeight(41);
        screenState = 0;
        layoutPanels();
        short[] left = new short[4];
        short[] panel = panelRect;
        left[0] = (short) (panel[0] + 25);
        left[1] = (short) (panel[1] + panel[3] - 15 - buttonH);
        left[2] = (short) TipDialog.getItemWidth(40);
        left[3] = (short) buttonH;
        secondButtonRect = left;
        short[] right = new short[4];
        short[] outer = panelRect;
        right[0] = (short) (outer[0] + outer[2] - TipDialog.getItemWidth(40) - 25);
        right[1] = secondButtonRect[1];
        right[2] = (short) TipDialog.getItemWidth(40);
        right[3] = left[3];
        firstButtonRect = right;
        int boxWidth = DialogUi.getPageBoxWidth();
        int arrowWidth = BaseRes.getResWidth(10250, 0);
        short[] page = new short[4];
        short[] frame = panelRect;
        page[0] = (short) (frame[0] + (frame[2] - boxWidth) / 2);
        short[] button = firstButtonRect;
        // The page box is centered vertically on the close button, using the arrow image height as
        // the box height for that centering.
        page[1] = (short) (button[1] + (button[3] - BaseRes.getResHeight(10250, 0)) / 2);
        page[2] = (short) boxWidth;
        page[3] = (short) DialogUi.getPageBoxHeight();
        pageRect = page;
        short[] prev = new short[4];
        prev[0] = (short) (page[0] - arrowWidth - 10);
        prev[1] = page[1];
        prev[2] = (short) arrowWidth;
        prev[3] = (short) BaseRes.getResHeight(10250, 0);
        prevRect = prev;
        short[] next = new short[4];
        short[] box = pageRect;
        next[0] = (short) (box[0] + box[2] + 10);
        next[1] = box[1];
        next[2] = prev[2];
        next[3] = prev[3];
        nextRect = next;
        arrowPressed = -1;
        // The tab strip is rebuilt from scratch over the frame, so calling this again does not add
        // a second set of tabs.
        TagPanels.removeTag("menu");
        short[] area = new short[4];
        short[] inner = frameRect;
        area[0] = inner[0];
        area[1] = inner[1];
        area[2] = inner[2];
        area[3] = inner[3];
        TagPanels.addTag("menu", area);
        for (int i = 0; i < menuTabRects.length; i++) {
            TagPanels.addStyledItem("menu", menuTabRects[i], "", false, (byte) 43);
        }
        // Paging is computed before focus is reset, so the first frame draws the all-entries tab
        // with correct counts.
        updateCatalogPages();
        menuSelection = 0;
        // -1 makes the first TagPanels result count as a tab change, so the selected tab's update
        // runs once before its handler.
        menuFocus = -1;
        DialogUi.onMenuOpened();
    }

    /**
     * Recomputes paging for tab 0 from WorldData.getAllEntries. Row height is two font heights, at
     * least 40, plus three paddings. Rows per page are listRect height / (height + 5), and the gap
     * spreads the remaining space. For example, a 300-px list with 16-px fonts gives height 49, 5
     * rows per page and a gap of (300-245)/6 = 9. 12 entries then give 3 pages and a visible count
     * of 2 on the last. The list must fit at least one row, or the divisions by rows throw.
     */
    public static void updateCatalogPages() {
        if (WorldData.getAllEntries() == null) {
            itemCount = 0;
        } else {
            itemCount = WorldData.getAllEntries().length;
        }
        rowHeight = (short) (BasePaint.getFontHeight() * 2);
        if (rowHeight < 40) {
            rowHeight = 40;
        }
        short height = (short) (rowHeight + rowPadding * 3);
        rowHeight = height;
        rowGap = 5;
        short[] list = listRect;
        // Rows per page in integer division, with 5 px of gap assumed per row for this first fit.
        int rows = list[3] / (height + 5);
        columns = rows;
        // The leftover height is shared by rows + 1 gaps, one above each row and one below the
        // last.
        rowGap = (list[3] - height * rows) / (rows + 1);
        int count = itemCount;
        if (count == 0) {
            pageCount = 1;
        } else {
            // Ceiling division: 12 entries at 5 per page give 2 + 1 = 3 pages, and 10 entries give
            // exactly 2.
            pageCount = count / rows + (count % rows == 0 ? 0 : 1);
        }
        // tabPage is kept across refreshes when valid. -1 becomes 0, and a page at or past the
        // last is pulled back to the last.
        int page = tabPage;
        if (page == -1) {
            tabPage = 0;
        } else {
            int pages = pageCount;
            if (page + 1 >= pages) {
                tabPage = pages - 1;
            }
        }
        // Rows on the last page. A remainder gives a partial page (12 % 5 = 2). An exact multiple
        // is a full page when there is more than one page. An empty list stays 0.
        int last = itemCount;
        int perPage = columns;
        if (last % perPage == 0) {
            if (last > perPage) {
                last = perPage;
            }
        } else {
            last %= perPage;
        }
        visibleCount = last;
    }

    /**
     * Recomputes paging for tab 1 from WorldData layer 1, with the same row fit as
     * updateCatalogPages. Unlike that method it always resets tabPage to 0.
     */
    public static void updateNormalPages() {
        if (WorldData.getLayerTiles(1) == null) {
            normalCount = 0;
        } else {
            normalCount = (short) WorldData.getLayerTiles(1).length;
        }
        rowHeight = (short) (fontHeight * 2);
        if (rowHeight < 40) {
            rowHeight = 40;
        }
        short height = (short) (rowHeight + rowPadding * 3);
        rowHeight = height;
        rowGap = 5;
        short[] list = listRect;
        int rows = list[3] / (height + 5);
        columns = rows;
        rowGap = (list[3] - height * rows) / (rows + 1);
        tabPage = 0;
        short count = normalCount;
        if (count == 0) {
            pageCount = 1;
        } else {
            pageCount = count / rows + (count % rows == 0 ? 0 : 1);
        }
        int last = normalCount;
        int perPage = columns;
        if (last % perPage == 0) {
            if (last > perPage) {
                last = perPage;
            }
        } else {
            last %= perPage;
        }
        visibleCount = last;
    }

    /**
     * Recomputes paging for tab 3 from WorldData layer 3 and resets tabPage to 0. The row fit and
     * page counts follow updateCatalogPages.
     */
    public static void updateDefendPages() {
        short[][] groups = WorldData.getLayerTiles(3);
        if (groups == null) {
            defendCount = 0;
        } else {
            defendCount = (short) WorldData.getLayerTiles(3).length;
        }
        rowHeight = (short) (fontHeight * 2);
        if (rowHeight < 40) {
            rowHeight = 40;
        }
        short height = (short) (rowHeight + rowPadding * 3);
        rowHeight = height;
        rowGap = 5;
        short[] list = listRect;
        int rows = list[3] / (height + 5);
        columns = rows;
        rowGap = (list[3] - height * rows) / (rows + 1);
        tabPage = 0;
        short count = defendCount;
        if (count == 0) {
            pageCount = 1;
        } else {
            pageCount = count / rows + (count % rows != 0 ? 1 : 0);
        }
        int last = defendCount;
        int perPage = columns;
        if (last % perPage == 0) {
            if (last > perPage) {
                last = perPage;
            }
        } else {
            last %= perPage;
        }
        visibleCount = last;
    }

    /**
     * Recomputes paging for tab 2 from WorldData layer 2 and resets tabPage to 0. Each layer entry
     * is a group of tile ids that takes one row.
     */
    public static void updateGarrisonPages() {
        short[][] groups = WorldData.getLayerTiles(2);
        if (groups == null) {
            garrisonCount = 0;
        } else {
            garrisonCount = (short) WorldData.getLayerTiles(2).length;
        }
        rowHeight = (short) (fontHeight * 2);
        if (rowHeight < 40) {
            rowHeight = 40;
        }
        short height = (short) (rowHeight + rowPadding * 3);
        rowHeight = height;
        rowGap = 5;
        short[] list = listRect;
        int rows = list[3] / (height + 5);
        columns = rows;
        rowGap = (list[3] - height * rows) / (rows + 1);
        tabPage = 0;
        short count = garrisonCount;
        if (count == 0) {
            pageCount = 1;
        } else {
            pageCount = count / rows + (count % rows != 0 ? 1 : 0);
        }
        int last = garrisonCount;
        int perPage = columns;
        if (last % perPage == 0) {
            if (last > perPage) {
                last = perPage;
            }
        } else {
            last %= perPage;
        }
        visibleCount = last;
    }

    /**
     * Enters the warning panel (state 3, sub-state 0) and places its two buttons.
     */
    public static void openWarnScreen() {
        screenState = 3;
        warnState = 0;
        layoutWarnRects();
    }

    /**
     * Places the attack button (item 48) and the return button (item 40). DialogUi.dialogRect is
     * read as x, y, width, height, content top and content height. The attack button's top is the
     * content bottom minus 5 and minus its own height. The return button sits at the dialog's
     * right edge on DialogUi.buttonY.
     */
    public static void layoutWarnRects() {
        int returnWidth = TipDialog.getItemWidth(40);
        short[] dialog = DialogUi.dialogRect;
        int top = dialog[4] + dialog[5] - 5 - TipDialog.getItemHeight(48);
        short[] box = DialogUi.dialogRect;
        attackRect = new short[]{(short) (box[0] + (box[2] - returnWidth) / 2), (short) top,
                (short) TipDialog.getItemWidth(48), (short) TipDialog.getItemHeight(48)};
        short[] back = new short[4];
        short[] outer = DialogUi.dialogRect;
        back[0] = (short) (outer[0] + outer[2] - returnWidth);
        back[1] = (short) DialogUi.buttonY;
        back[2] = (short) returnWidth;
        back[3] = (short) TipDialog.getItemHeight(40);
        cancelRect = back;
    }

    /**
     * Per-frame input step. When WorldData reports a change, the current tab's paging is
     * recomputed. An open catalog, or a popup that returns to one, is re-resolved to its group, or
     * dropped to the main menu when the group is gone. While the tip dialog is visible it takes
     * the input alone. Otherwise the handler for screenState runs, and a handler result of 0 moves
     * to the next screen and refreshes paging where the list may have changed.
     */
    public static void runMainLogic() {
        WorldData.setChanged(false);
        if (WorldData.isChanged(true)) {
            byte tab = menuFocus;
            if (tab == 0) {
                updateCatalogPages();
            } else if (tab == 1) {
                updateNormalPages();
            } else if (tab == 2) {
                updateGarrisonPages();
            } else if (tab == 3) {
                updateDefendPages();
            }
            int state = screenState;
            // Reads as state 6, or state 5 with nextState 6. A popup opened from a catalog still
            // needs its catalog rebuilt.
            if (state == 6 || state == 5 && nextState == 6) {
                // The catalog's group index may have shifted after the change, so it is found
                // again by matching any current item id against the layer's groups.
                int layerIndex = findMatchingLayer();
                if (layerIndex == -1) {
                    screenState = 0;
                } else {
                    openCatalog(catalogType, layerIndex);
                }
            }
            GuideManager.isSkipped((byte) 4);
            TipDialog.resetPress();
        }
        if (TipDialog.visible) {
            // An action result of 0 closes the tip. Input state is cleared so the same press does
            // not also reach the screen below on the next frame.
            if (TipDialog.pollAction() == 0) {
                TipDialog.setVisible(false);
                BaseInput.clearState();
            }
        } else {
            int state = screenState;
            if (state == 0) {
                handleMainMenuInput();
            } else if (state == 6) {
                if (handleCatalogInput() == 0) {
                    screenState = 0;
                    byte tab = menuFocus;
                    if (tab == 0) {
                        updateCatalogPages();
                    } else if (tab == 1) {
                        updateNormalPages();
                    } else if (tab == 2) {
                        updateGarrisonPages();
                    } else if (tab == 3) {
                        updateDefendPages();
                    }
                }
            } else if (state == 2) {
                if (handleSelectedEntry() == 0) {
                    screenState = 0;
                    byte tab = menuFocus;
                    if (tab == 0) {
                        updateCatalogPages();
                    } else if (tab == 1) {
                        updateNormalPages();
                    } else if (tab == 2) {
                        updateGarrisonPages();
                    } else if (tab == 3) {
                        updateDefendPages();
                    }
                }
            } else if (state == 4) {
                if (handleGarrisonState() == 0) {
                    screenState = 0;
                }
            } else if (state == 3) {
                if (handleGarrisonTarget() == 0) {
                    // A warning opened from a catalog row (nextState 6) reopens that catalog at
                    // catalogIndex. Otherwise it returns to the main menu with refreshed paging.
                    int returnState = nextState;
                    if (returnState == 6) {
                        screenState = returnState;
                        nextState = -1;
                        openCatalog(catalogType, catalogIndex);
                    } else {
                        screenState = 0;
                        byte tab = menuFocus;
                        if (tab == 0) {
                            updateCatalogPages();
                        } else if (tab == 1) {
                            updateNormalPages();
                        } else if (tab == 2) {
                            updateGarrisonPages();
                        } else if (tab == 3) {
                            updateDefendPages();
                        }
                    }
                }
            } else if (state == 5 && handleActionPopup() == 0) {
                screenState = nextState;
                nextState = -1;
            }
        }
    }

    /**
     * Input for the adjust panel (detailState 1). In focus 2 it reads the strong, weak or wall
     * popup and sends an army order at level 0, 1 or 2. The target is the whole city when
     * confirmFlag is set, else the army at adjustIndex. In focus 0 or 1 it moves between the list
     * and the buttons. The first button opens the popup for the whole city, the second opens the
     * illustration (detailState 6), and the third returns to the army list.
     */
    public static void handleNameInput() {
        // A result of 0 from checkNewsReturn leaves the panel straight back to the army list.
        if (DialogUi.checkNewsReturn() == 0) {
            detailState = 0;
            return;
        }
        byte focus = adjustFocus;
        int level = -1;
        if (focus == 2) {
            String text = DialogUi.pollStateText();
            int confirmed;
            // Only texts that end in "2" are treated as chosen options. The suffix is stripped
            // before the command is compared with the key strings.
            if (text.endsWith("2")) {
                String command = text.substring(0, text.length() - 1);
                if (command.equals(strongKey)) {
                    confirmed = 1;
                    level = 0;
                } else if (command.equals(weakKey)) {
                    confirmed = 1;
                    level = 1;
                } else if (command.equals(wallKey)) {
                    confirmed = 1;
                    level = 2;
                } else {
                    // The popup's return command closes the popup without sending anything,
                    // putting focus back on the buttons.
                    if (command.equals(popReturnKey)) {
                        adjustFocus = 1;
                        confirmFlag = false;
                    }
                    confirmed = 0;
                }
            } else {
                confirmed = 0;
            }
            if (confirmed != 0) {
                BaseInput.clearState();
                // With confirmFlag the order goes to the city's own id from WorldData.getCityIds;
                // without it, to the single army at adjustIndex.
                int whole = confirmFlag ? 1 : 0;
                ExpeditionPanel.sendArmyOrder(whole, whole != 0 ? WorldData.getCityIds()[selectedId] : armyIdList[adjustIndex], level);
                TipDialog.showNotice(Localizer.getText(35, "", null));
                adjustFocus = 1;
                confirmFlag = false;
            }
        } else {
            // Key code 1, pressed or held while the first button has focus, moves focus up to the
            // list.
            if (MenuBuffer.getSelected(adjustKey) == 0 && (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1))) {
                adjustFocus = 0;
            }
            // Key code 262144 jumps to the last button, return, and records a press. The confirm
            // then arrives as a result of 2 from TipDialog.update.
            if (BaseInput.isSingleKeyPressed(262144)) {
                adjustFocus = 1;
                TipDialog.markPress();
                String key = adjustKey;
                MenuBuffer.setSelected(key, MenuBuffer.getItemCount(key) - 1);
                BaseInput.clearState();
            }
            int pressed = TipDialog.update();
            int confirmed;
            if (pressed == 0) {
                String key = adjustKey;
                // runMenu is run in mode 3 while the buttons have focus and mode 2 otherwise. A
                // text ending in "2" counts as a confirm, and one ending in "1" only moves focus
                // to the buttons.
                String text = MenuBuffer.runMenu(key, adjustFocus == 1 ? 3 : 2);
                if (text.endsWith("2")) {
                    confirmFlag = false;
                    adjustFocus = 1;
                    confirmed = 1;
                } else {
                    if (text.endsWith("1")) {
                        adjustFocus = 1;
                    }
                    confirmed = 0;
                }
                // >= 10000 为确认，<= -100 为移入列表，等于行数为移到按钮区
                int row = ScrollList.processInput(adjustPanelKey, adjustFocus != 0 ? 2 : 3);
                adjustIndex = row;
                if (row >= 10000) {
                    adjustIndex = row - 10000;
                    confirmed = 1;
                } else if (row <= -100) {
                    // A row result of -100 - n selects row n: -103 gives adjustIndex 3.
                    adjustIndex = -row - 100;
                    adjustFocus = 0;
                } else if (row == ScrollList.getItemCount(adjustPanelKey)) {
                    adjustFocus = 1;
                } else if (adjustIndex == -1) {
                    adjustIndex = 0;
                }
            } else {
                confirmed = 0;
            }
            // A result of 2 from TipDialog.update (a finished press) and a confirm from the menu
            // or the list both act on the focused control.
            if (pressed == 2 || confirmed != 0) {
                byte current = adjustFocus;
                if (current == 1) {
                    byte button = MenuBuffer.getSelected(adjustKey);
                    if (button == 0) {
                        confirmFlag = true;
                        adjustFocus = 2;
                    } else if (button == 1) {
                        detailState = 6;
                        adjustFocus = 1;
                        ArmyScreen2.openIllustration(Localizer.getText(36, "", null));
                    } else if (button == 2) {
                        detailState = 0;
                        adjustFocus = 1;
                    }
                } else if (current == 0) {
                    // Confirming a list row opens the option popup for that one army (confirmFlag
                    // false).
                    adjustFocus = 2;
                    confirmFlag = false;
                }
            }
        }
    }

    /**
     * Polls the recall confirmation. Yes (0) sends action 1 for the city's id with armyMode 2,
     * shows a notice and returns 0. No (1) returns 1, and anything else returns -1 while the
     * dialog stays open.
     */
    public static int confirmRecallRequest() {
        int result = TipDialog.pollAction();
        if (result == 0) {
            ExpeditionPanel.armyMode = 2;
            ExpeditionPanel.sendArmyAction(1, new long[]{WorldData.getCityIds()[selectedId]});
            TipDialog.showNotice(Localizer.getText(34, "", null));
            return 0;
        }
        if (result == 1) {
            return 1;
        }
        return -1;
    }

    /**
     * Handles the action popup. It returns 0 to close it (the caller restores the saved screen)
     * and -1 to keep it or when a branch has switched screens itself. The selection is checked
     * first, so a stale entry only gets a warning. Commands arrive with a one-character suffix,
     * and only those ending in "2" are acted on.
     */
    public static int handleActionPopup() {
        if (!isSelectionValid()) {
            TipDialog.showWarning(Localizer.getText(14, "", null) + "!");
            return 0;
        }
        String option = DialogUi.pollStateText();
        if (option.endsWith("2")) {
            String command = option.substring(0, option.length() - 1);
            if (command.equals("actionpop_speedup")) {
                screenState = 2;
                detailState = 4;
                // The speedup target is set before the city type checks, so any later pack list
                // works on this city.
                ExpeditionPanel.speedupTarget = WorldData.getCityIds()[selectedId];
                int cityType = WorldData.getCityPriority(selectedId);
                byte cityLevel = WorldData.getCityLevel(selectedId);
                // Cities of priority 8, 9 or 10 are refused with a warning, and the screen still
                // moves to detailState 4.
                if (cityType == 8 || cityType == 9 || cityType == 10) {
                    TipDialog.showWarning(Localizer.getText(15, "", null));
                    return 0;
                }
                // Priorities 3, 2 (unless the city level is 6), 1, 0, 4 (when getCityType is 0)
                // and 6 use pack list 12, after a cooldown check. Any other priority uses pack
                // list 13 directly.
                if (cityType != 3 && (cityType != 2 || cityLevel == 6) && cityType != 1 && cityType != 0
                        && (cityType != 4 || WorldData.getCityType(selectedId) != 0) && cityType != 6) {
                    BuildPanel2.initPackList(13, 5412);
                } else {
                    // A cooldown of at most 1,200,000 ms (20 minutes) stops the speedup with a
                    // warning, unless the first passport entry equals a fixed configuration value.
                    if (WorldData.getCityCooldown(selectedId) <= 1200000L
                            && !GameConfig.getPassportList()[0].equals("http://203.0.113.10:28020/")) {
                        TipDialog.showWarning(Localizer.getText(16, "", null));
                        return 0;
                    }
                    BuildPanel2.initPackList(12, 5412);
                }
            } else if (command.equals("actionpop_expcheck")) {
                DialogUi.redrawBackground = true;
                openArmyScreen();
            } else {
                if (command.equals("actionpop_infoBattle") || command.equals("actionpop_infoBattle")) {
                    // Battle info opens the message scene for the selected key with no count, and
                    // the popup closes.
                    openArmyMessage(selectedKey, 0);
                    return 0;
                }
                if (command.equals("actionpop_detectcheck")) {
                    // Detection check drops all menus, command lists and tab panels before
                    // switching to scene 24, because this screen is being left.
                    resetSelection();
                    DialogPanel.resetState();
                    GameFlow.setScene(24);
                    return 0;
                }
                if (command.equals("actionpop_attack")) {
                    screenState = 3;
                    warnState = 1;
                    // Attack goes straight to the dispatch sub-state (warnState 1) of the warning
                    // screen. nextState is left unchanged, so the warning screen later returns to
                    // where the popup came from.
                    ExpeditionPanel.startExpedition(null, 4, WorldData.getStageId(selectedId), WorldData.getTaskName(selectedId));
                } else if (command.equals("actionpop_warncheck")) {
                    DialogUi.redrawBackground = true;
                    openWarnScreen();
                } else if (command.equals("actionpop_callback")) {
                    openGarrisonScreen();
                    TipDialog.showTimedTip(Localizer.getText(17, "", null), 0);
                    TipDialog.setVisible(false); // a yes / no that this screen polls itself, not the modal tip of runMainLogic
                    // Sub-state 3 waits on the yes or no answer that handleGarrisonState polls,
                    // and then recalls the garrison's building.
                    armySubState = 3;
                } else if (command.equals("actionpop_garcheck")) {
                    DialogUi.redrawBackground = true;
                    openGarrisonScreen();
                } else if (command.equals("actionpop_send")) {
                    // The level is checked again here because it may have changed since the popup
                    // was built. A non-zero level refuses the send.
                    if (WorldData.getBuildingLevel(selectedId) != 0) {
                        TipDialog.showWarning(Localizer.getText(18, "", null) + "!");
                        return 0;
                    }
                    // A single army goes out (sendMode 1). On return the item list leads back to
                    // the garrison list rather than closing the screen.
                    sendMode = 1;
                    armySubState = 4;
                    BuildPanel2.initItemList(0, 0);
                } else if (command.equals("actionpop_sendall")) {
                    if (WorldData.getBuildingLevel(selectedId) != 0) {
                        TipDialog.showWarning(Localizer.getText(18, "", null));
                        return 0;
                    }
                    // Sending everyone opens the garrison screen first, so that garrisonIds holds
                    // the full list that sendMode 0 moves.
                    openGarrisonScreen();
                    sendMode = 0;
                    armySubState = 4;
                    BuildPanel2.initItemList(0, 0);
                } else {
                    if (command.equals("actionpop_back")) {
                        ExpeditionPanel.armyMode = 2;
                        // Calls back the single army in armyKey (action 0, mode 2), then closes
                        // the popup.
                        ExpeditionPanel.sendArmyAction(0, new long[]{armyKey});
                        TipDialog.showNotice(Localizer.getText(19, "", null));
                        return 0;
                    }
                    if (command.equals("actionpop_return")) {
                        MenuBuffer.removeMenu("actionpop", true);
                        return 0;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Input for the catalog (state 6). It returns 0 to leave to the main menu, 1 when it has
     * opened another screen, and -1 to stay. Paging first checks whether the target page has
     * unloaded slots: if it does, a request goes out and the move waits in pendingPageOffset, else
     * the page changes at once. Tapping a row resolves its entry and opens the action popup, which
     * later returns here through nextState 6.
     */
    public static int handleCatalogInput() {
        // A visible tip takes this frame's input and is hidden on any result of 0 or more.
        if (TipDialog.visible) {
            if (TipDialog.pollAction() >= 0) {
                TipDialog.setVisible(false);
            }
            return -1;
        }
        int pressed = TipDialog.update();
        int confirmed;
        if (pressed == 0) {
            if (TipPanel.handleReturn() == 0) {
                return 0;
            }
            // Key code 1 on the first button moves focus back to the rows and consumes the key.
            if (catalogState == 1 && MenuBuffer.getSelected("catalog") == 0
                    && (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1))) {
                catalogState = 0;
                BaseInput.clearState();
                return -1;
            }
            String text = MenuBuffer.runMenu("catalog", catalogState == 1 ? 3 : 2);
            if (text.endsWith("2")) {
                catalogState = 1;
                BaseInput.clearState();
                confirmed = 1;
            } else {
                if (text.endsWith("1")) {
                    catalogState = 1;
                    return -1;
                }
                confirmed = 0;
            }
            short[] prev = prevRect;
            // The previous arrow stops at page 0. The request asks for block (pageIndex - 1) / 10
            // because each request covers ten pages of requestSize entries: with 5 rows per page,
            // going to page 23 requests block 2, entries 100 to 149.
            if (TipPanel.isSlotHit(prev[0], prev[1], prev[2], prev[3])) {
                int page = pageIndex;
                if (page <= 0) {
                    pageIndex = 0;
                } else if (hasEmptySlot(page - 1)) {
                    // 目标页数据未加载，先向服务器请求
                    sendArmyRequest(-1, WorldData.groupKeys[catalogIndex], (pageIndex - 1) / 10, requestSize);
                    pendingPageOffset = 0;
                } else {
                    pageIndex--;
                }
            } else {
                short[] next = nextRect;
                if (TipPanel.isSlotHit(next[0], next[1], next[2], next[3])) {
                    int page = pageIndex;
                    int pages = pageCount;
                    // The next arrow stops at the last page. A loaded page is entered at once, and
                    // an unloaded one is requested with pendingPageOffset 1 so the reply moves
                    // forward.
                    if (page + 1 >= pages) {
                        pageIndex = pages - 1;
                    } else if (hasEmptySlot(page + 1)) {
                        sendArmyRequest(-1, WorldData.groupKeys[catalogIndex], (pageIndex + 1) / 10, requestSize);
                        pendingPageOffset = 1;
                    } else {
                        pageIndex++;
                    }
                } else {
                    short[] box = pageRect;
                    // Tapping the page number opens a text field prefilled with the current page
                    // (1-based). Its result is read from "catalogpage" on later frames.
                    if (TipPanel.isSlotHit(box[0], box[1], box[2], box[3])) {
                        BaseInput.showText("catalogpage", Localizer.getText(115, "", null),
                                "" + (pageIndex + 1), 0, 1, 3, 1, false);
                    }
                }
            }
            String input = BaseInput.getText("catalogpage");
            // Only a numeric entry that differs from the current page is applied. It is converted
            // to 0-based and clamped to the range 0 to pageCount - 1.
            if (!input.equals("") && BaseUtil.isDigital(input) && !input.equals("" + (pageIndex + 1))) {
                int target = BaseUtil.intValue(input) - 1;
                if (target <= 0) {
                    target = 0;
                } else {
                    int pages = pageCount;
                    if (target + 1 >= pages) {
                        target = pages - 1;
                    }
                }
                if (target != pageIndex) {
                    if (hasEmptySlot(target)) {
                        sendArmyRequest(-1, WorldData.groupKeys[catalogIndex], target / 10, requestSize);
                        // A jump to an unloaded page is stored as page + 100, which
                        // updateRowSelection recognises as an absolute target once the data
                        // arrives.
                        target += 100;
                        pendingPageOffset = (short) target;
                    } else {
                        pageIndex = target;
                    }
                }
                // The field is cleared after use so the same entry is not applied again on the
                // next frame.
                BaseInput.clearText("catalogpage");
            }
            short[] prevArrow = prevRect;
            if (TipPanel.isPressedIn(prevArrow[0], prevArrow[1], prevArrow[2], prevArrow[3])) {
                arrowPressed = 0;
            } else {
                short[] next = nextRect;
                if (TipPanel.isPressedIn(next[0], next[1], next[2], next[3])) {
                    arrowPressed = 1;
                } else {
                    short[] box = pageRect;
                    if (TipPanel.isPressedIn(box[0], box[1], box[2], box[3])) {
                        arrowPressed = 2;
                    } else {
                        arrowPressed = -1;
                    }
                }
            }
            int pages = pageCount;
            // A single page or the last page shows visibleCount rows; every other page shows a
            // full page of columns rows.
            int rows = pages == 1 ? visibleCount : pageIndex + 1 == pages ? visibleCount : columns;
            for (int i = 0; i < rows; i++) {
                short[] list = listRect;
                short listLeft = list[0];
                short listTop = list[1];
                int gap = rowGap;
                short height = rowHeight;
                // Row i occupies y = top + gap + (gap + height) * i. With top 100, gap 9 and
                // height 49, row 2 starts at 225. The hit box is 10 px narrower than the list.
                if (TipPanel.isSlotHit(listLeft, listTop + gap + (gap + height) * i, list[2] - 10, height)) {
                    catalogState = 0;
                    // Row on page plus page times rows per page gives the position in itemIds.
                    short id = itemIds[i + pageIndex * columns];
                    selectedId = id;
                    byte type = catalogType;
                    // City rows check the city state. State 1 picks option set 5 for priority 7
                    // and 4 for other priorities except 2 and 0. State 3 opens the army detail.
                    // Any other state picks option set 0.
                    if (type == 1) {
                        long[] cityIds = WorldData.getCityIds();
                        short index = selectedId;
                        selectedKey = cityIds[index];
                        int state = WorldData.getCityState(index);
                        int cityType = WorldData.getCityPriority(selectedId);
                        if (state == 1) {
                            if (cityType != 2 && cityType != 0) {
                                if (cityType == 7) {
                                    actionType = 5;
                                } else {
                                    actionType = 4;
                                }
                            }
                        } else if (state == 3) {
                            DialogUi.redrawBackground = true;
                            openArmyScreen();
                        } else {
                            actionType = 0;
                        }
                    } else if (type == 2) {
                        // For type 2 the key is the stage id. An expired entry (remaining time of
                        // 0 or less) gets option set 8, and a running one gets option set 1.
                        selectedKey = WorldData.getStageId(id);
                        if (WorldData.getRemainingTime(selectedId) <= 0L) {
                            actionType = 8;
                        } else {
                            actionType = 1;
                        }
                    } else if (type == 3) {
                        // For type 3 the key is the building id, and a building flag of 1 picks
                        // option set 6 instead of 2.
                        selectedKey = WorldData.getBuildingId(id);
                        if (WorldData.getBuildingFlag(selectedId) == 1) {
                            actionType = 6;
                        } else {
                            actionType = 2;
                        }
                    } else {
                        actionType = (byte) (type - 1);
                    }
                    screenState = 5;
                    // The popup returns to this catalog when it closes, which also makes
                    // runMainLogic rebuild the catalog when the data changes.
                    nextState = 6;
                    showActionPopup();
                    return 1;
                }
            }
        } else {
            confirmed = 0;
        }
        // Acting on the catalog's buttons. The first loaded id (not -1) stands for the whole group
        // when the expedition starts, and the id stays 0 when no slot is loaded.
        if (pressed == 2 || confirmed != 0) {
            byte state = catalogState;
            if (state != 0 && state == 1) {
                short first = 0;
                for (int i = 0; i < itemIds.length; i++) {
                    if (itemIds[i] >= 0) {
                        first = itemIds[i];
                        break;
                    }
                }
                selectedId = first;
                selectedKey = WorldData.getStageId(first);
                String command = MenuBuffer.getItem("catalog", MenuBuffer.getSelected("catalog"));
                String[] commands = {"", ""};
                if (command.equals(commands[0])) {
                    byte eventType = WorldData.getEventType(selectedId);
                    // The event type indexes the array {5, 6, 7}, so it must be 0, 1 or 2. Its
                    // value becomes the expedition mode.
                    ExpeditionPanel.startExpedition(null, (new int[]{5, 6, 7})[eventType], WorldData.getTaskValue(selectedId),
                            WorldData.getTaskLabel(selectedId));
                    // The warning screen opens directly in dispatch (warnState 1). nextState 6
                    // brings it back to this catalog afterwards.
                    nextState = 6;
                    screenState = 3;
                    warnState = 1;
                    return 1;
                }
                if (command.equals(commands[1])) {
                    MenuBuffer.removeMenu("catalog", true);
                    return 0;
                }
                return -1;
            }
        }
        return -1;
    }

    /**
     * Input for the city detail (state 2). The city index is looked up from selectedKey on each
     * frame, so a removed city, or one in state 4, ends the screen with a warning. Otherwise it
     * hands the frame to the handler for detailState and returns 0 when that flow finishes.
     */
    public static int handleSelectedEntry() {
        short id = (short) (byte) WorldData.getCityIdByKey(selectedKey);
        selectedId = id;
        if (id != -1 && WorldData.getCityState(id) != 4) {
            byte state = detailState;
            if (state == 0) {
                return handleArmyTab();
            }
            if (state == 1) {
                handleNameInput();
            } else if (state == 2) {
                if (handleActionPopup() == 0) {
                    detailState = 0;
                }
            } else if (state == 3) {
                // Yes on the recall ends the detail screen, and no returns to the army list.
                int result = confirmRecallRequest();
                if (result == 0) {
                    return 0;
                }
                if (result == 1) {
                    detailState = 0;
                }
            } else if (state == 4) {
                if (BuildPanel2.pollTargetState() == 0) {
                    return 0;
                }
            } else if (state == 5) {
                // Cancel confirmation: yes sends action 1 for the city with armyMode 3 and leaves
                // the screen, no returns to the army list.
                int choice = TipDialog.pollAction();
                if (choice == 0) {
                    ExpeditionPanel.armyMode = 3;
                    ExpeditionPanel.sendArmyAction(1, new long[]{WorldData.getCityIds()[selectedId]});
                    return 0;
                }
                if (choice == 1) {
                    detailState = 0;
                }
            } else if (state == 6 && ArmyScreen2.checkIlluPanel() == 0) {
                detailState = 1;
            }
            return -1;
        }
        String errorText = Localizer.getText(22, "", null);
        // A key that is now found among garrisons gets message 23 instead of message 22. Both
        // lists are then recomputed because the entry has moved or gone.
        TipDialog.showWarning(WorldData.findGarrisonIndex(selectedKey) >= 0 ? Localizer.getText(23, "", null) : errorText);
        updateNormalPages();
        updateCatalogPages();
        return 0;
    }

    /**
     * Input for the army list and its buttons (detailState 0). Returning from the news view, or
     * confirming the "armyreturn" button, gives 0. A confirmed list row opens the popup for that
     * army. The buttons lead to the cancel confirmation, the recall confirmation or the adjust
     * panel. A city of priority 6 refuses every action with a warning.
     */
    public static int handleArmyTab() {
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        int pressed = TipDialog.update();
        int confirmed;
        if (pressed == 0) {
            byte menuState = MenuBuffer.getSelected("army");
            // Key code 1 moves focus from the first button to the list, but only when the list has
            // rows.
            if (BaseInput.isSingleKeyPressed(1) && armyFocus == 1 && menuState == 0 && ScrollList.getItemCount("army") > 0) {
                armyFocus = 0;
            }
            if (BaseInput.isSingleKeyPressed(262144)) {
                armyFocus = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("army", MenuBuffer.getItemCount("army") - 1);
                BaseInput.clearState();
            }
            String command = MenuBuffer.runMenu("army", armyFocus == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                armyFocus = 1;
                // The one-character suffix is removed, so armyCommand holds the plain command
                // name.
                armyCommand = command.substring(0, command.length() - 1);
                confirmed = 1;
            } else {
                if (command.endsWith("1")) {
                    armyFocus = 1;
                    armyCommand = command.substring(0, command.length() - 1);
                    return -1;
                }
                confirmed = 0;
            }
            // A row result of 10000 or more is a confirmed row, -100 or less moves focus into the
            // list, and a result equal to the row count moves focus back to the buttons.
            int row = ScrollList.processInput("army", armyFocus == 0 ? 3 : 2);
            if (row >= 10000) {
                confirmed = 1;
            } else if (row <= -100) {
                armyFocus = 0;
            } else if (row == ScrollList.getItemCount("army")) {
                armyFocus = 1;
            }
        } else {
            confirmed = 0;
        }
        if (pressed == 2 || confirmed != 0) {
            if (armyFocus == 1 && armyCommand.equals("armyreturn")) {
                return 0;
            }
            if (WorldData.getCityPriority(selectedId) == 6) {
                TipDialog.showWarning(Localizer.getText(24, "", null));
                return -1;
            }
            if (armyFocus == 0) {
                actionType = 7;
                // The army is taken from the scroll list's selected row. Option set 7 then offers
                // only the callback and return.
                armyKey = armyIdList[ScrollList.getSelected("army")];
                showActionPopup();
                detailState = 2;
            } else if (armyCommand.equals("detectcancel")) {
                TipDialog.showTimedTip(Localizer.getText(25, "", null), 0);
                // Sub-state 5 polls this yes or no itself through handleSelectedEntry.
                TipDialog.setVisible(false); // a yes / no that this screen polls itself, not the modal tip of runMainLogic
                detailState = 5;
            } else if (armyCommand.equals("armycallback")) {
                detailState = 3;
                showArmyHint();
            } else if (armyCommand.equals("armyadjust")) {
                detailState = 1;
                openAdjustDialog();
            }
        }
        return -1;
    }

    /**
     * Input for the garrison screen (state 4). The garrison index is looked up from selectedKey on
     * each frame, and a missing garrison ends the screen with a warning and refreshed lists.
     * Otherwise it runs the sub-state: the list, the send bar, the popup, the recall confirmation,
     * the item list and the move confirmation.
     */
    public static int handleGarrisonState() {
        short id = (short) (byte) WorldData.findGarrisonIndex(selectedKey);
        selectedId = id;
        if (id == -1) {
            TipDialog.showWarning(Localizer.getText(45, "", null));
            updateDefendPages();
            updateCatalogPages();
            return 0;
        }
        int state = armySubState;
        if (state == 0) {
            if (handleGarrisonPick() == 0) {
                return 0;
            }
        } else if (state == 1) {
            handleRecallInput();
        } else if (state == 2) {
            if (handleActionPopup() == 0) {
                armySubState = 0;
            }
        } else if (state == 3) {
            int choice = TipDialog.pollAction();
            if (choice == 0) {
                ExpeditionPanel.armyMode = 3;
                // Recalls the whole garrison by its building id, with action 1 and armyMode 3.
                ExpeditionPanel.sendArmyAction(1, new long[]{WorldData.getBuildingId(selectedId)});
                TipDialog.showNotice(Localizer.getText(34, "", null));
                return 0;
            }
            if (choice == 1) {
                armySubState = 0;
            }
        } else if (state == 4) {
            // An item list result of 0 is a back. A single-army send (sendMode 1) returns to the
            // list, while sending everyone leaves the screen. A result of 1 means a target was
            // chosen, and its name from StateStore is shown in the yes or no tip.
            int result = BuildPanel2.pollSelectedSideResult();
            if (result == 0) {
                if (sendMode != 1) {
                    return 0;
                }
                armySubState = 0;
            } else if (result == 1) {
                String fiefName = StateStore.nameAt(StateStore.indexOfRegisteredSession(BuildPanel2.fiefIds[BuildPanel2.selectedItem]));
                TipDialog.showTimedTip(Localizer.getText(46, "", null) + fiefName, 0);
                TipDialog.setVisible(false); // a yes / no that this screen polls itself, not the modal tip of runMainLogic
                armySubState = 5;
            }
        } else if (state == 5) {
            int choice = TipDialog.pollAction();
            if (choice == 0) {
                // The target is read again from BuildPanel2's current selection, so the id that is
                // sent is the one the tip named.
                long targetId = BuildPanel2.fiefIds[BuildPanel2.selectedItem];
                String fiefName = StateStore.nameAt(StateStore.indexOfRegisteredSession(targetId));
                // Move order 8 goes to the chosen target with either every id in garrisonIds or
                // just armyKey, depending on sendMode.
                ExpeditionPanel.sendArmyMove(8, sendMode == 0 ? garrisonIds : new long[]{armyKey}, targetId,
                        (byte) 0, (byte) 0, (byte) 0, -1L);
                TipDialog.showNotice(Localizer.getText(47, "", null) + fiefName);
                return 0;
            }
            if (choice == 1) {
                // No on the move returns to the item list so another target can be picked.
                armySubState = 4;
            }
        }
        return -1;
    }

    /**
     * Input for the send bar (armySubState 1). Tapping its button starts a press, and the confirm
     * then comes as a result of 2 from TipDialog.update. Key code 65536 confirms at once. Closing
     * relays out the garrison detail, because layoutSendBar overwrote panelWidth and infoHeight.
     */
    public static void handleRecallInput() {
        int pressed = TipDialog.update();
        // confirmed starts at 1 so that key code 65536 confirms without its branch setting it.
        // Every other path resets it to 0.
        int confirmed = 1;
        if (pressed == 0) {
            short[] rect = cancelRect;
            if (BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3])) {
                short[] button = cancelRect;
                TipDialog.beginPress(button[0], button[1], button[2], button[3]);
                confirmed = 0;
            } else if (BaseInput.isSingleKeyPressed(65536)) {
                BaseInput.clearState();
            } else {
                confirmed = 0;
            }
        } else {
            confirmed = 0;
        }
        if (pressed == 2 || confirmed != 0) {
            layoutGarrisonDetail();
            armySubState = 0;
        }
    }

    /**
     * Input for the garrison list and its two buttons. Pointer taps on a button begin a press. Key
     * code 131072 selects the left button and 262144 the right one. Keys 1 and 2 step the focus
     * down and up within 1 to 3, and key code 65536 confirms. The scroll list can then move focus
     * into or out of the list. A confirm acts on the focus: 0 opens the send bar, 1 the popup for
     * that army, 2 the recall confirmation, and 3 leaves the screen.
     */
    public static int handleGarrisonPick() {
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        int pressed = TipDialog.update();
        int confirmed;
        if (pressed == 0) {
            short[] left = minusRect;
            if (BaseInput.isPointerAction(1, left[0], left[1], left[2], left[3])) {
                buttonSelection = 2;
                short[] button = minusRect;
                TipDialog.beginPress(button[0], button[1], button[2], button[3]);
                confirmed = 0;
            } else {
                short[] right = infoRect;
                if (BaseInput.isPointerAction(1, right[0], right[1], right[2], right[3])) {
                    buttonSelection = 3;
                    short[] button = infoRect;
                    TipDialog.beginPress(button[0], button[1], button[2], button[3]);
                    confirmed = 0;
                } else if (BaseInput.isSingleKeyPressed(131072)) {
                    buttonSelection = 2;
                    TipDialog.markPress();
                    confirmed = 0;
                } else if (!BaseInput.isSingleKeyPressed(262144)) {
                    // Keys only move focus while it is not 0. Stepping down stops at 1 (the list)
                    // and stepping up stops at 3 (the return button).
                    if (buttonSelection != 0) {
                        if (BaseInput.isSingleKeyPressed(1)) {
                            byte selection = buttonSelection;
                            if (selection > 1) {
                                buttonSelection = (byte) (selection - 1);
                            }
                            BaseInput.clearKeyEvent();
                            confirmed = 0;
                        } else if (BaseInput.isSingleKeyPressed(2)) {
                            byte selection = buttonSelection;
                            if (selection < 3) {
                                buttonSelection = (byte) (selection + 1);
                            }
                            BaseInput.clearKeyEvent();
                            confirmed = 0;
                        } else if (BaseInput.isSingleKeyPressed(65536)) {
                            BaseInput.clearState();
                            confirmed = 1;
                        } else {
                            confirmed = 0;
                        }
                    } else {
                        confirmed = 0;
                    }
                    int row = ScrollList.processInput("army", buttonSelection == 0 ? 3 : 2);
                    if (row >= 10000) {
                        confirmed = 1;
                    } else if (row <= -100) {
                        buttonSelection = 1;
                    } else if (row == ScrollList.getItemCount("army")) {
                        buttonSelection = 2;
                    } else if (row == -1) {
                        buttonSelection = 0;
                    }
                } else {
                    buttonSelection = 3;
                    TipDialog.markPress();
                    confirmed = 0;
                }
            }
        } else {
            confirmed = 0;
        }
        if (pressed == 2 || confirmed != 0) {
            byte selection = buttonSelection;
            if (selection == 0) {
                layoutSendBar();
                armySubState = 1;
            } else if (selection == 1) {
                actionType = 3;
                // The army comes from the selected list row, and option set 3 offers send or back
                // for one army.
                armyKey = garrisonIds[ScrollList.getSelected("army")];
                showActionPopup();
                armySubState = 2;
            } else if (selection == 2) {
                TipDialog.showTimedTip(Localizer.getText(33, "", null), 0);
                TipDialog.setVisible(false); // a yes / no that this screen polls itself, not the modal tip of runMainLogic
                armySubState = 3;
            } else if (selection == 3) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Input for the main menu (state 0). Button taps and the two key codes move focus to close (2)
     * or refresh (1). Otherwise key codes 1 and 2 switch between the list and refresh, and
     * TagPanels reports the tab. A new tab recomputes its paging, and the same tab passes the
     * frame to its handler. A confirm then closes the screen, requests a refresh, or selects the
     * row at selectedPos.
     */
    public static void handleMainMenuInput() {
        int pressed = TipDialog.update();
        int confirmed;
        if (pressed == 0) {
            short[] first = firstButtonRect;
            if (BaseInput.isPointerAction(1, first[0], first[1], first[2], first[3])) {
                menuSelection = 2;
                short[] button = firstButtonRect;
                TipDialog.beginPress(button[0], button[1], button[2], button[3]);
                confirmed = 0;
            } else {
                short[] second = secondButtonRect;
                if (BaseInput.isPointerAction(1, second[0], second[1], second[2], second[3])) {
                    menuSelection = 1;
                    short[] button = secondButtonRect;
                    TipDialog.beginPress(button[0], button[1], button[2], button[3]);
                    confirmed = 0;
                } else if (!BaseInput.isSingleKeyPressed(262144) && TipPanel.handleReturn() != 0) {
                    if (!BaseInput.isSingleKeyPressed(131072)) {
                        if (menuSelection != 0) {
                            if (BaseInput.isSingleKeyPressed(1)) {
                                menuSelection = 0;
                                BaseInput.clearState();
                                confirmed = 0;
                            } else if (BaseInput.isSingleKeyPressed(2)) {
                                menuSelection = 1;
                                BaseInput.clearState();
                                confirmed = 0;
                            } else if (BaseInput.isSingleKeyPressed(65536)) {
                                BaseInput.clearState();
                                confirmed = 1;
                            } else {
                                confirmed = 0;
                            }
                        } else {
                            confirmed = 0;
                        }
                        byte previous = menuFocus;
                        TagPanels.handleInput("menu", 3);
                        byte tab = (byte) TagPanels.getSelectedIndex("menu");
                        menuFocus = tab;
                        // A changed tab only recomputes its paging on this frame. Its handler runs
                        // from the next frame, so a tap that switched tabs is not also read as a
                        // row tap.
                        if (previous != tab) {
                            if (tab == 0) {
                                updateCatalogPages();
                            } else if (tab == 1) {
                                updateNormalPages();
                            } else if (tab == 2) {
                                updateGarrisonPages();
                            } else if (tab == 3) {
                                updateDefendPages();
                            }
                        } else {
                            int result;
                            if (tab == 0) {
                                result = handleAllTab();
                            } else if (tab == 1) {
                                result = handleNormalTab();
                            } else if (tab == 2) {
                                result = handleGarrisonTab();
                            } else if (tab == 3) {
                                result = handleDefendTab();
                            } else {
                                result = 0;
                            }
                            // An empty tab returns 1, which moves focus to the refresh button. A
                            // result of 0 moves it to the list, and -1 leaves it as it is.
                            if (result == 0) {
                                menuSelection = 0;
                            } else if (result == 1) {
                                menuSelection = 1;
                            }
                        }
                    } else {
                        menuSelection = 1;
                        TipDialog.markPress();
                        confirmed = 0;
                    }
                } else {
                    menuSelection = 2;
                    TipDialog.markPress();
                    confirmed = 0;
                }
            }
        } else {
            confirmed = 0;
        }
        // Only a finished press (a result of 2) or a key confirm goes past this point.
        if (pressed != 2 && confirmed == 0) {
            return;
        }
        byte selection = menuSelection;
        if (selection == 2) {
            // Closing drops every scroll list, menu and command list this screen created before
            // handing control back to the scene.
            menuSelection = 3;
            BaseInput.clearState();
            VerticalScrollCache.removeEntry("menu");
            ScrollList.clearAll();
            MenuBuffer.clear();
            CommandBuffer.clear();
            GameFlow.resumeScene();
        } else if (selection == 1) {
            // 刷新请求间隔不少于10秒
            if (GameFlow.currentTime() - lastPopTime > 10000L) {
                TipDialog.showNotice(Localizer.getText(2, "", null));
                // Request kind 0 with key 0, block 0 and size 20 is the full refresh. Its reply
                // makes onDialogClosed recompute the tab-0 paging.
                sendArmyRequest(0, 0L, 0, 20);
                lastPopTime = GameFlow.currentTime();
            } else {
                TipDialog.showWarning(Localizer.getText(3, "", null));
                TipDialog.setNoticeMode(false);
            }
        } else if (selection == 0) {
            byte tab = menuFocus;
            if (tab == 0) {
                selectCatalogItem();
            } else if (tab == 1) {
                selectNormalItem();
            } else if (tab == 2) {
                selectGarrisonItem();
            } else if (tab == 3) {
                selectDefendItem();
            }
        }
    }

    /**
     * Tab 0 handler. It returns 1 when there are no entries, else -1. It handles the arrows, the
     * page number entry and row taps, and a tapped row is selected and acted on at once.
     */
    public static int handleAllTab() {
        if (itemCount == 0) {
            return 1;
        }
        short[] prev = prevRect;
        if (TipPanel.isSlotHit(prev[0], prev[1], prev[2], prev[3])) {
            if (--tabPage < 0) {
                tabPage = 0;
            }
        } else {
            short[] next = nextRect;
            if (TipPanel.isSlotHit(next[0], next[1], next[2], next[3])) {
                // The page is advanced, then clamped when the page after it would be past the end.
                // With 3 pages, page 1 moves to 2, and from page 2 it stays at 2.
                int following = ++tabPage + 1;
                int pages = pageCount;
                if (following >= pages) {
                    tabPage = pages - 1;
                }
            } else {
                short[] box = pageRect;
                if (TipPanel.isSlotHit(box[0], box[1], box[2], box[3])) {
                    BaseInput.showText("taballpage", Localizer.getText(115, "", null),
                            "" + (tabPage + 1), 0, 1, 3, 1, false);
                }
            }
        }
        String input = BaseInput.getText("taballpage");
        // A typed page is converted to 0-based and clamped to 0 through pageCount - 1. The field
        // is cleared after use so the same entry is not read again.
        if (!input.equals("") && BaseUtil.isDigital(input) && !input.equals("" + (tabPage + 1))) {
            int target = BaseUtil.intValue(input) - 1;
            tabPage = target;
            if (target <= 0) {
                tabPage = 0;
            } else {
                int pages = pageCount;
                if (target + 1 >= pages) {
                    tabPage = pages - 1;
                }
            }
            BaseInput.clearText("taballpage");
        }
        short[] prevArrow = prevRect;
        if (TipPanel.isPressedIn(prevArrow[0], prevArrow[1], prevArrow[2], prevArrow[3])) {
            arrowPressed = 0;
        } else {
            short[] next = nextRect;
            if (TipPanel.isPressedIn(next[0], next[1], next[2], next[3])) {
                arrowPressed = 1;
            } else {
                short[] box = pageRect;
                if (TipPanel.isPressedIn(box[0], box[1], box[2], box[3])) {
                    arrowPressed = 2;
                } else {
                    arrowPressed = -1;
                }
            }
        }
        int pages = pageCount;
        int rows = pages == 1 ? visibleCount : tabPage + 1 == pages ? visibleCount : columns;
        for (int i = 0; i < rows; i++) {
            short[] list = listRect;
            short listLeft = list[0];
            short listTop = list[1];
            int gap = rowGap;
            short height = rowHeight;
            if (TipPanel.isSlotHit(listLeft, listTop + gap + (gap + height) * i, list[2] - 10, height)) {
                // The tapped row's absolute index is stored in a byte, so it must stay within 0 to
                // 127.
                selectedPos = (byte) (i + tabPage * columns);
                menuSelection = 0;
                selectCatalogItem();
                break;
            }
        }
        return -1;
    }

    /**
     * Checks that selectedId still points at the entry selectedKey names. Option sets 0, 4 and 5
     * are checked against the city ids, with a bounds check first. Sets 1 and 8 are checked
     * against stage ids, and sets 2 and 6 against building ids. Any other type (3 or 7) always
     * passes.
     */
    public static boolean isSelectionValid() {
        byte type = actionType;
        if (type != 4 && type != 5 && type != 0) {
            if (type != 1 && type != 8) {
                if ((type == 2 || type == 6) && WorldData.getBuildingId(selectedId) != selectedKey) {
                    return false;
                }
            } else if (WorldData.getStageId(selectedId) != selectedKey) {
                return false;
            }
        } else {
            if (WorldData.getCityIds().length <= selectedId) {
                return false;
            }
            if (selectedKey != WorldData.getCityIds()[selectedId]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tab 1 handler, the same paging and row tap logic as handleAllTab over the layer-1 count,
     * with its own page text field.
     */
    public static int handleNormalTab() {
        if (normalCount == 0) {
            return 1;
        }
        short[] prev = prevRect;
        if (TipPanel.isSlotHit(prev[0], prev[1], prev[2], prev[3])) {
            if (--tabPage < 0) {
                tabPage = 0;
            }
        } else {
            short[] next = nextRect;
            if (TipPanel.isSlotHit(next[0], next[1], next[2], next[3])) {
                int following = ++tabPage + 1;
                int pages = pageCount;
                if (following >= pages) {
                    tabPage = pages - 1;
                }
            } else {
                short[] box = pageRect;
                if (TipPanel.isSlotHit(box[0], box[1], box[2], box[3])) {
                    BaseInput.showText("tabarmypage", Localizer.getText(115, "", null),
                            "" + (tabPage + 1), 0, 1, 3, 1, false);
                }
            }
        }
        String input = BaseInput.getText("tabarmypage");
        if (!input.equals("") && BaseUtil.isDigital(input) && !input.equals("" + (tabPage + 1))) {
            int target = BaseUtil.intValue(input) - 1;
            tabPage = target;
            if (target <= 0) {
                tabPage = 0;
            } else {
                int pages = pageCount;
                if (target + 1 >= pages) {
                    tabPage = pages - 1;
                }
            }
            BaseInput.clearText("tabarmypage");
        }
        short[] prevArrow = prevRect;
        if (TipPanel.isPressedIn(prevArrow[0], prevArrow[1], prevArrow[2], prevArrow[3])) {
            arrowPressed = 0;
        } else {
            short[] next = nextRect;
            if (TipPanel.isPressedIn(next[0], next[1], next[2], next[3])) {
                arrowPressed = 1;
            } else {
                short[] box = pageRect;
                if (TipPanel.isPressedIn(box[0], box[1], box[2], box[3])) {
                    arrowPressed = 2;
                } else {
                    arrowPressed = -1;
                }
            }
        }
        int pages = pageCount;
        int rows = pages == 1 ? visibleCount : tabPage + 1 == pages ? visibleCount : columns;
        for (int i = 0; i < rows; i++) {
            short[] list = listRect;
            short listLeft = list[0];
            short listTop = list[1];
            int gap = rowGap;
            short height = rowHeight;
            if (TipPanel.isSlotHit(listLeft, listTop + gap + (gap + height) * i, list[2] - 10, height)) {
                selectedPos = (byte) (i + tabPage * columns);
                menuSelection = 0;
                selectNormalItem();
                break;
            }
        }
        return -1;
    }

    /**
     * Selects a main-menu tab from outside, setting both the focus field and the TagPanels
     * selection so that they agree.
     */
    public static void setMenuIndex(int index) {
        menuFocus = (byte) index;
        TagPanels.selectItem("menu", index);
    }

    /**
     * Tab 3 handler, the same as handleAllTab over the layer-3 count. A tapped row goes to
     * selectDefendItem.
     */
    public static int handleDefendTab() {
        if (defendCount == 0) {
            return 1;
        }
        short[] prev = prevRect;
        if (TipPanel.isSlotHit(prev[0], prev[1], prev[2], prev[3])) {
            if (--tabPage < 0) {
                tabPage = 0;
            }
        } else {
            short[] next = nextRect;
            if (TipPanel.isSlotHit(next[0], next[1], next[2], next[3])) {
                int following = ++tabPage + 1;
                int pages = pageCount;
                if (following >= pages) {
                    tabPage = pages - 1;
                }
            } else {
                short[] box = pageRect;
                if (TipPanel.isSlotHit(box[0], box[1], box[2], box[3])) {
                    BaseInput.showText("tabdefendpage", Localizer.getText(115, "", null),
                            "" + (tabPage + 1), 0, 1, 3, 1, false);
                }
            }
        }
        String input = BaseInput.getText("tabdefendpage");
        if (!input.equals("") && BaseUtil.isDigital(input) && !input.equals("" + (tabPage + 1))) {
            int target = BaseUtil.intValue(input) - 1;
            tabPage = target;
            if (target <= 0) {
                tabPage = 0;
            } else {
                int pages = pageCount;
                if (target + 1 >= pages) {
                    tabPage = pages - 1;
                }
            }
            BaseInput.clearText("tabdefendpage");
        }
        short[] prevArrow = prevRect;
        if (TipPanel.isPressedIn(prevArrow[0], prevArrow[1], prevArrow[2], prevArrow[3])) {
            arrowPressed = 0;
        } else {
            short[] next = nextRect;
            if (TipPanel.isPressedIn(next[0], next[1], next[2], next[3])) {
                arrowPressed = 1;
            } else {
                short[] box = pageRect;
                if (TipPanel.isPressedIn(box[0], box[1], box[2], box[3])) {
                    arrowPressed = 2;
                } else {
                    arrowPressed = -1;
                }
            }
        }
        int pages = pageCount;
        int rows = pages == 1 ? visibleCount : tabPage + 1 == pages ? visibleCount : columns;
        for (int i = 0; i < rows; i++) {
            short[] list = listRect;
            short listLeft = list[0];
            short listTop = list[1];
            int gap = rowGap;
            short height = rowHeight;
            if (TipPanel.isSlotHit(listLeft, listTop + gap + (gap + height) * i, list[2] - 10, height)) {
                selectedPos = (byte) (i + tabPage * columns);
                menuSelection = 0;
                selectDefendItem();
                break;
            }
        }
        return -1;
    }

    /**
     * Acts on a layer-1 row. selectedPos is used directly as the city index, and the city's long
     * id becomes selectedKey. Cities in state 3 open their army detail. All others open the action
     * popup and return to the main menu: option set 2 for priority 2 or 0, 5 for priority 7, 4 for
     * other priorities, and 0 when the state is not 1.
     */
    public static void selectNormalItem() {
        selectedId = (short) selectedPos;
        long[] cityIds = WorldData.getCityIds();
        short index = selectedId;
        selectedKey = cityIds[index];
        int state = WorldData.getCityState(index);
        int cityType = WorldData.getCityPriority(selectedId);
        if (state == 1) {
            if (cityType != 2 && cityType != 0) {
                if (cityType == 7) {
                    actionType = 5;
                } else {
                    actionType = 4;
                }
            } else {
                actionType = 2;
            }
        } else {
            if (state == 3) {
                DialogUi.redrawBackground = true;
                openArmyScreen();
                return;
            }
            actionType = 0;
        }
        screenState = 5;
        nextState = 0;
        showActionPopup();
    }

    /**
     * Tab 2 handler, the same as handleAllTab over the layer-2 group count. A tapped row goes to
     * selectGarrisonItem.
     */
    public static int handleGarrisonTab() {
        if (garrisonCount == 0) {
            return 1;
        }
        short[] prev = prevRect;
        if (TipPanel.isSlotHit(prev[0], prev[1], prev[2], prev[3])) {
            if (--tabPage < 0) {
                tabPage = 0;
            }
        } else {
            short[] next = nextRect;
            if (TipPanel.isSlotHit(next[0], next[1], next[2], next[3])) {
                int following = ++tabPage + 1;
                int pages = pageCount;
                if (following >= pages) {
                    tabPage = pages - 1;
                }
            } else {
                short[] box = pageRect;
                if (TipPanel.isSlotHit(box[0], box[1], box[2], box[3])) {
                    BaseInput.showText("tabwarnpage", Localizer.getText(115, "", null),
                            "" + (tabPage + 1), 0, 1, 3, 1, false);
                }
            }
        }
        String input = BaseInput.getText("tabwarnpage");
        if (!input.equals("") && BaseUtil.isDigital(input) && !input.equals("" + (tabPage + 1))) {
            int target = BaseUtil.intValue(input) - 1;
            tabPage = target;
            if (target <= 0) {
                tabPage = 0;
            } else {
                int pages = pageCount;
                if (target + 1 >= pages) {
                    tabPage = pages - 1;
                }
            }
            BaseInput.clearText("tabwarnpage");
        }
        short[] prevArrow = prevRect;
        if (TipPanel.isPressedIn(prevArrow[0], prevArrow[1], prevArrow[2], prevArrow[3])) {
            arrowPressed = 0;
        } else {
            short[] next = nextRect;
            if (TipPanel.isPressedIn(next[0], next[1], next[2], next[3])) {
                arrowPressed = 1;
            } else {
                short[] box = pageRect;
                if (TipPanel.isPressedIn(box[0], box[1], box[2], box[3])) {
                    arrowPressed = 2;
                } else {
                    arrowPressed = -1;
                }
            }
        }
        int pages = pageCount;
        int rows = pages == 1 ? visibleCount : tabPage + 1 == pages ? visibleCount : columns;
        for (int i = 0; i < rows; i++) {
            short[] list = listRect;
            short listLeft = list[0];
            short listTop = list[1];
            int gap = rowGap;
            short height = rowHeight;
            if (TipPanel.isSlotHit(listLeft, listTop + gap + (gap + height) * i, list[2] - 10, height)) {
                selectedPos = (byte) (i + tabPage * columns);
                menuSelection = 0;
                selectGarrisonItem();
                break;
            }
        }
        return -1;
    }

    /**
     * Acts on a layer-3 row. The position is used as the building index, its id as the key, and a
     * building flag of 1 picks option set 6 over 2. The popup is built before screenState changes
     * because it only reads actionType and selectedId.
     */
    public static void selectDefendItem() {
        selectedKey = WorldData.getBuildingId(selectedPos);
        selectedId = (short) selectedPos;
        if (WorldData.getBuildingFlag(selectedId) == 1) {
            actionType = 6;
        } else {
            actionType = 2;
        }
        showActionPopup();
        screenState = 5;
        nextState = 0;
    }

    /**
     * Input for the warning screen (state 3). The entry is looked up again by selectedKey through
     * findWarnIndex, and a missing entry ends the screen with a warning and refreshed lists.
     * Sub-state 0 runs the panel buttons. Sub-state 1 polls the dispatch until it reports 0 or
     * -100.
     */
    public static int handleGarrisonTarget() {
        short id = (short) WorldData.findWarnIndex(selectedKey);
        selectedId = id;
        if (id == -1) {
            TipDialog.showWarning(Localizer.getText(42, "", null));
            updateGarrisonPages();
            updateCatalogPages();
            return 0;
        }
        int state = warnState;
        if (state == 0) {
            return handleWarnInput();
        }
        if (state == 1) {
            int result = ExpeditionPanel.pollDispatchResult();
            if (result == 0 || result == -100) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Acts on a layer-2 row. A group of exactly one tile opens the popup for that stage: option
     * set 8 when its time has run out, else 1. A larger group opens a catalog of the group.
     */
    public static void selectGarrisonItem() {
        short[][] groups = WorldData.getLayerTiles(2);
        byte pos = selectedPos;
        if (groups[pos].length == 1) {
            selectedId = WorldData.getLayerTiles(2)[selectedPos][0];
            selectedKey = WorldData.getStageId(selectedId);
            if (WorldData.getRemainingTime(selectedId) <= 0L) {
                actionType = 8;
            } else {
                actionType = 1;
            }
            showActionPopup();
            screenState = 5;
            nextState = 0;
        } else {
            openCatalog(2, pos);
        }
    }

    /**
     * Input for the warning panel. Taps and key codes choose attack (0) or return (1), and key
     * code 65536 confirms. Attack loads ExpeditionPanel's resources only when they are not loaded
     * yet, then starts the dispatch. Return gives 0 so that runMainLogic restores the previous
     * screen.
     */
    public static int handleWarnInput() {
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        int pressed = TipDialog.update();
        int confirmed = 0;
        if (pressed == 0) {
            short[] attack = attackRect;
            if (BaseInput.isPointerAction(1, attack[0], attack[1], attack[2], attack[3])) {
                warnSelection = 0;
                short[] button = attackRect;
                TipDialog.beginPress(button[0], button[1], button[2], button[3]);
            } else {
                short[] cancel = cancelRect;
                if (BaseInput.isPointerAction(1, cancel[0], cancel[1], cancel[2], cancel[3])) {
                    warnSelection = 1;
                    short[] button = cancelRect;
                    TipDialog.beginPress(button[0], button[1], button[2], button[3]);
                } else if (BaseInput.isSingleKeyPressed(131072)) {
                    warnSelection = 0;
                    TipDialog.markPress();
                } else if (BaseInput.isSingleKeyPressed(262144)) {
                    warnSelection = 1;
                    TipDialog.markPress();
                } else if (BaseInput.isSingleKeyPressed(2)) {
                    warnSelection = 1;
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(1)) {
                    warnSelection = 0;
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    BaseInput.clearState();
                    confirmed = 1;
                }
            }
        }
        if (pressed == 2 || confirmed != 0) {
            byte selection = warnSelection;
            if (selection == 0) {
                warnState = 1;
                if (!ExpeditionPanel.isResourceLoaded(ExpeditionPanel.resourceKey)) {
                    ExpeditionPanel.loadResources();
                }
                ExpeditionPanel.startExpedition(null, 4, WorldData.getStageId(selectedId), WorldData.getTaskName(selectedId));
            } else if (selection == 1) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Drops every menu, command list and tab panel, and forgets the catalog's ids. Call it before
     * leaving for another scene.
     */
    public static void resetSelection() {
        MenuBuffer.clear();
        CommandBuffer.clear();
        TagPanels.releaseAll();
        itemIds = null;
    }

    /**
     * Finds which group of layer catalogType holds one of the catalog's current ids, taking the
     * first match in itemIds order. It returns the group index, or -1 when no group holds any of
     * them. itemIds must not be null.
     */
    public static int findMatchingLayer() {
        short[][] layerTiles = WorldData.getLayerTiles(catalogType);
        for (int i = 0; i < itemIds.length; i++) {
            for (int j = 0; j < layerTiles.length; j++) {
                for (int k = 0; k < layerTiles[j].length; k++) {
                    if (layerTiles[j][k] == itemIds[i]) {
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Per-frame draw step. The background buffer is drawn for every screen except the main menu.
     * The full background is repainted while redrawBackground is set, and the flag is only cleared
     * in the main menu, so a sub-screen repaints it on every frame. Popups and the warning screen
     * draw the screen beneath them first. Any exception is printed and hands control back to the
     * scene.
     */
    public static void onFrame() {
        try {
            DialogUi.onEnter();
            if (screenState != 0) {
                DialogUi.drawBakBuf();
            }
            if (DialogUi.redrawBackground) {
                if (screenState == 0) {
                    DialogUi.redrawBackground = false;
                }
                DialogUi.onLayout(DialogUi.colorTable[DialogUi.getMenuState()][0], DialogUi.colorTable[DialogUi.getMenuState()][1],
                        0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            }
            if (screenState == 0) {
                drawMainMenu();
            } else if (screenState == 6) {
                drawCatalog();
            } else if (screenState == 2) {
                drawOverview();
            } else if (screenState == 4) {
                drawSubScreen();
            } else if (screenState == 3) {
                if (nextState == 6) {
                    drawCatalog();
                }
                drawArmyList();
            } else if (screenState == 5) {
                if (nextState == 6) {
                    drawCatalog();
                } else if (nextState == 0) {
                    drawMainMenu();
                }
                drawBackground();
            }
            if (TipDialog.visible) {
                TipDialog.drawTip();
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameFlow.resumeScene();
        }
    }

    /**
     * Draws the adjust panel: one framed row per army in armyIdList with its icon, name and level,
     * its general, and its relation to the selected city. Rows outside the visible area are
     * skipped, and drawing is clipped to the list. The focused row gets a highlight frame. The
     * option popup is drawn on top when focus is 2, and the buttons come last.
     */
    public static void drawAdjustPanel() {
        DialogUi.drawDialog((short) 892);
        int rowCount = ScrollList.getItemCount(adjustPanelKey);
        boolean buttonsFocused = true;
        if (rowCount > 0) {
            short[] area = ScrollList.getItemBounds(adjustPanelKey);
            short areaX = area[0];
            short areaY = area[1];
            short areaWidth = area[2];
            short areaHeight = area[3];
            // Each row is the list's total content height (entry 5) divided by the row count,
            // minus 3 px of spacing.
            int rowH = area[5] / ScrollList.getItemCount(adjustPanelKey) - 3;
            // Rows are 20 px wider when drawScrollBar returns false, taking the width the bar
            // would use.
            int rowW = areaWidth + (ScrollList.drawScrollBar(adjustPanelKey, areaX + areaWidth, areaY, areaHeight) ? 0 : 20);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(areaX, areaY, rowW, areaHeight);
            int offsetY = areaY - area[4];
            for (int i = 0; i < ScrollList.getItemCount(adjustPanelKey); i++) {
                int rowY = ScrollList.getItemOffset(adjustPanelKey, i);
                // Culling uses the scroll offset (entry 4). A row is drawn when it starts no more
                // than 6 px below the area and still ends inside it.
                if (rowY - ScrollList.getItemBounds(adjustPanelKey)[4] <= areaHeight + 6
                        && rowY - ScrollList.getItemBounds(adjustPanelKey)[4] + rowH > 0) {
                    int rowTop = rowY + offsetY;
                    TipDialog.drawFrame(5, areaX, rowTop, rowW, rowH);
                    int armyIndex = ObjectTable.indexOf(0, armyIdList[i]);
                    short icon = ObjectTable.getIcon(0, armyIndex);
                    int iconWidth = BaseRes.getResWidth(icon, 0);
                    int iconHeight = BaseRes.getResHeight(icon, 0);
                    int iconX = areaX + 5;
                    BaseRes.drawPng(icon, iconX, rowTop + (rowH - iconHeight) / 2, 0);
                    long generalKey = ObjectTable.getGeneralKey(0, armyIndex);
                    String title = ObjectTable.getName(0, armyIndex) + "(" + ObjectTable.getLevel(0, armyIndex)
                            + Localizer.getText(1586, "", null) + ")";
                    int textX = iconX + iconWidth;
                    TipDialog.drawText(title, textMargin + textX, rowTop, 0, 13421772);
                    if (GeneralStore.getName(LongKeyMap.getIndex(generalKey)) == null) {
                        TipDialog.drawText(Localizer.getText(30, "", null), textMargin + textX, rowTop + 20, 0, 3381657);
                    } else {
                        TipDialog.drawText(GeneralStore.getName(LongKeyMap.getIndex(generalKey)) + "" + LongKeyMap.getLabel(generalKey),
                                textMargin + textX, rowTop + 20, 0, 3381657);
                    }
                    String[] relations = {Localizer.getText(37, "", null),
                            Localizer.getText(38, "", null),
                            Localizer.getText(39, "", null),
                            Localizer.getText(40, "", null)};
                    // The relation value indexes the four texts above, so it must be 0 to 3.
                    int relation = WorldData.getArmyRelation(WorldData.getCityIdByKey(WorldData.getCityIds()[selectedId]), armyIdList[i]);
                    TipDialog.drawText(Localizer.getText(41, "", null) + relations[relation], textX + textMargin, rowTop + 36, 0, 16383799);
                    if (i == adjustIndex && adjustFocus == 0) {
                        TipDialog.drawFrame(3, areaX - 2, rowTop - 3, rowW + 4, rowH + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        if (adjustFocus == 2) {
            DialogUi.drawStateCompop();
        }
        MenuBuffer.display(adjustKey, adjustFocus != 1 ? false : buttonsFocused);
    }

    public static void clearScreen() {
        TipDialog.drawTip();
    }

    public static void drawBackground() {
        DialogUi.drawStateCompop();
    }

    /**
     * Draws the catalog: panel, list frame, the group label for type 2, the buttons, the rows of
     * the current page, and the paging controls. While a request is pending it shows the loading
     * text instead of rows. Each row shows a name line and, on its second line, state text on the
     * left with the alert and time texts right-aligned 35 px from the list's right edge.
     */
    public static void drawCatalog() {
        short[] panel = panelRect;
        TipPanel.drawPanel(panel[0], panel[1], panel[2], panel[3], 8303);
        short frameLeft = frameRect[0];
        short panelTop = panelRect[1];
        int header = DialogUi.listHeaderHeight;
        DialogUi.drawListBackground(frameLeft, panelTop + header, frameRect[2], panelRect[3] - header - (TipDialog.getItemHeight(40) + 25));
        if (itemIds != null && catalogType == 2) {
            // The header label is taken from the first loaded id, because unloaded slots are -1.
            // It stays id 0 when nothing is loaded.
            short first = 0;
            for (int i = 0; i < itemIds.length; i++) {
                if (itemIds[i] >= 0) {
                    first = itemIds[i];
                    break;
                }
            }
            TipDialog.drawShadowText(Localizer.getText(21, "", null) + WorldData.getTaskLabel(first), frameRect[0] + 5,
                    panelRect[1] + DialogUi.listHeaderHeight - BasePaint.getFontHeight() - 10, 1125928, 10452794, 0);
        }
        MenuBuffer.display("catalog", catalogState == 1);
        short[] list = listRect;
        int left = list[0] + 10;
        short top = list[1];
        short[] ids = itemIds;
        if (ids != null && ids.length > 0) {
            if (sendPending) {
                TipDialog.drawFrame(5, left, top, list[2] - 20, list[3]);
                TipDialog.drawShadowText(Localizer.getText(1, "", null), left + 5, top + 10, 8321219, 0, 0);
            } else {
                int pages = pageCount;
                int rows = pages == 1 ? visibleCount : pageIndex + 1 == pages ? visibleCount : columns;
                for (int i = 0; i < rows; i++) {
                    // Rows past the end of itemIds are skipped, so a short last page draws only
                    // its real rows.
                    if (pageIndex * columns + i < itemIds.length) {
                        int gap = rowGap;
                        short height = rowHeight;
                        int padding = rowPadding;
                        int rowY = top + gap + (gap + height) * i + padding;
                        TipDialog.drawFrame(5, left, rowY - padding, listRect[2] - 20, height);
                        short id = itemIds[pageIndex * columns + i];
                        byte type = catalogType;
                        String armyName = "";
                        String timeText;
                        String stateText;
                        String alertText;
                        String cityName;
                        String typeName;
                        if (type == 1) {
                            int cityType = WorldData.getCityPriority(id);
                            typeName = WorldData.getCityTypeName(cityType);
                            int state = WorldData.getCityState(id);
                            stateText = Localizer.getText(1978, "", null) + ":" + WorldData.getStateName(state);
                            // A city in state 1 shows a status text instead of a time. Priority 2
                            // and 0 each have their own text, priority 7 adds alert 13 and state
                            // 9, and other priorities show alert 10.
                            if (state == 1) {
                                if (cityType == 2) {
                                    stateText = Localizer.getText(7, "", null);
                                    timeText = "";
                                    alertText = "";
                                } else if (cityType != 0) {
                                    if (cityType == 7) {
                                        alertText = Localizer.getText(13, "", null);
                                        stateText = Localizer.getText(9, "", null);
                                    } else {
                                        alertText = Localizer.getText(10, "", null);
                                    }
                                    timeText = "";
                                } else {
                                    stateText = Localizer.getText(8, "", null);
                                    timeText = "";
                                    alertText = "";
                                }
                            } else {
                                timeText = Localizer.getText(1805, "", null) + ":"
                                        + TipDialog.formatDuration((long) ((int) WorldData.getCityCooldown(id) / 1000));
                                alertText = "";
                            }
                            if (cityType != 7) {
                                // Priority 7 cities have no army name. Any other city shows the
                                // name of its first army.
                                armyName = ObjectTable.getName(0, ObjectTable.indexOf(0, WorldData.getCityArmyIds(id)[0]));
                            }
                            cityName = WorldData.getCityName(id);
                        } else if (type == 2) {
                            typeName = WorldData.getWarnTypeName(id);
                            armyName = WorldData.getTaskName(id);
                            cityName = WorldData.getTaskLabel(id);
                            long remain = WorldData.getRemainingTime(id);
                            if (remain <= 0L) {
                                alertText = Localizer.getText(10, "", null);
                                timeText = "";
                            } else {
                                timeText = Localizer.getText(1805, "", null) + ":"
                                        + TipDialog.formatDuration((long) (int) (remain / 1000L));
                                alertText = "";
                            }
                            stateText = "";
                        } else if (type == 3) {
                            typeName = Localizer.getText(2196, "", null);
                            armyName = ObjectTable.getName(0, ObjectTable.indexOf(0, WorldData.getGarrisonArmyIds(id)[0]));
                            cityName = WorldData.getGarrisonName(id);
                            long elapsed = GameFlow.currentTime() - WorldData.getGarrisonStartTime(id);
                            timeText = Localizer.getText(12, "", null) + TipDialog.formatDuration(elapsed / 1000L);
                            if (WorldData.getBuildingFlag(id) == 1) {
                                stateText = Localizer.getText(11, "", null);
                                alertText = Localizer.getText(10, "", null);
                                timeText = "";
                            } else {
                                stateText = "";
                                alertText = "";
                            }
                        } else {
                            stateText = "";
                            alertText = "";
                            timeText = "";
                            typeName = "";
                            armyName = "";
                            cityName = "";
                        }
                        TipDialog.drawShadowText("" + typeName + "" + armyName + typeName + cityName, left + 5, rowY, 8321219, 0, 0);
                        TipDialog.drawShadowText(stateText, left + 15, rowPadding + rowY + BasePaint.getFontHeight(), 3328089, 0, 0);
                        TipDialog.drawShadowText(alertText, listRect[2] + left - 35 - BasePaint.getStringWidth(alertText),
                                rowPadding + rowY + BasePaint.getFontHeight(), 16711680, 0, 0);
                        TipDialog.drawShadowText(timeText, listRect[2] + left - 35 - BasePaint.getStringWidth(timeText),
                                BasePaint.getFontHeight() + rowY + rowPadding, 8321219, 0, 0);
                        // The row of the current selectedId gets a highlight frame 3 px taller on
                        // each side.
                        if (selectedId == itemIds[pageIndex * columns + i]) {
                            rowY -= 3;
                            TipDialog.drawFrame(3, left - 2, rowY - rowPadding, listRect[2] - 16, rowHeight + 6);
                        }
                    }
                }
            }
        } else {
            short[] empty = listRect;
            TipDialog.drawFrame(5, left, top, empty[2] - 20, empty[3]);
            TipDialog.drawShadowText(Localizer.getText(5, "", null), left + 5, top + 10, 8321219, 0, 0);
        }
        // Image 10251 is shown for a pressed arrow and 10250 otherwise. The previous arrow is
        // drawn with transform 2 and the next arrow with 0.
        int prevIcon = arrowPressed == 0 ? 10251 : 10250;
        short[] prev = prevRect;
        BaseRes.drawPng(prevIcon, prev[0], prev[1], 2);
        int nextIcon = arrowPressed != 1 ? 10250 : 10251;
        short[] next = nextRect;
        BaseRes.drawPng(nextIcon, next[0], next[1], 0);
        short[] box = pageRect;
        DialogUi.drawPageIndicator(box[0] + box[2] / 2, box[1], pageIndex + 1, pageCount);
    }

    /**
     * Draws the city detail for its sub-state. The popup and the recall tip are drawn over the
     * army list. The adjust panel, the pack list, the cancel tip and the illustration replace it.
     */
    public static void drawOverview() {
        byte state = detailState;
        if (state == 0) {
            drawArmyDetail();
        } else if (state == 1) {
            drawAdjustPanel();
        } else if (state == 2) {
            drawArmyDetail();
            drawBackground();
        } else if (state == 3) {
            drawArmyDetail();
            clearScreen();
        } else if (state == 4) {
            BuildPanel2.drawPackList();
        } else if (state == 5) {
            TipDialog.drawTip();
        } else if (state == 6) {
            ArmyScreen2.drawIllustration(null, (short) 8313);
        }
    }

    /**
     * Draws the city detail: a title image, five label and value lines, the army list with icons,
     * aura animations, names, levels and generals, and the button row. When the cooldown is above
     * 0 the detail shows arrival time and text 634, else text 2191 and text 2187. An empty list
     * shows the empty-list text in a frame of panelWidth by the list height.
     */
    public static void drawArmyDetail() {
        DialogUi.drawDialog((short) 210);
        short[] dialog = DialogUi.dialogRect;
        int left = dialog[0] + 5;
        int top = dialog[4] + 5;
        int titleHeight = BaseRes.getResHeight(2526, 0);
        BaseRes.drawPng(2526, left, top, 0);
        int infoTop = top + titleHeight;
        TipDialog.drawFrame(5, left, infoTop, DialogUi.dialogRect[2] - 10, infoHeight);
        String[] labels = {Localizer.getText(26, "", null),
                Localizer.getText(1978, "", null) + "",
                Localizer.getText(27, "", null), Localizer.getText(28, "", null),
                Localizer.getText(29, "", null)};
        int moving;
        // moving is 0 when time remains (cooldown above 0) and 1 when it does not.
        if (WorldData.getCityCooldown(selectedId) > 0L) {
            moving = 0;
        } else {
            moving = 1;
        }
        String[] values = new String[5];
        values[0] = WorldData.getCityTypeName(WorldData.getCityPriority(selectedId));
        int stateTextId;
        String stateDefault;
        if (moving == 0) {
            stateTextId = 634;
            stateDefault = "";
        } else {
            stateTextId = 2191;
            stateDefault = "";
        }
        values[1] = Localizer.getText(stateTextId, stateDefault, null);
        values[2] = WorldData.getCityName(selectedId);
        values[3] = TipDialog.formatDuration(WorldData.getCityCooldown(selectedId) / 1000L);
        values[4] = moving == 0 ? TipDialog.formatTime(WorldData.getArriveTime(selectedId)) : Localizer.getText(2187, "", null);
        for (int i = 0; i < 5; i++) {
            String label = labels[i];
            int textX = left + 5;
            int textY = infoTop + 3;
            TipDialog.drawText(label, textX, textY + fontHeight * i, 0, 13421772);
            TipDialog.drawText(values[i], textX + BasePaint.getStringWidth(labels[i]), textY + fontHeight * i, 0, 13421772);
        }
        int listTitleY = infoTop + infoHeight;
        BaseRes.drawPng(2501, left, listTitleY, 0);
        int listTop = listTitleY + titleHeight;
        short[] area = ScrollList.getItemBounds("army");
        short areaHeight = area[3];
        if (ScrollList.getItemCount("army") == 0) {
            TipDialog.drawFrame(5, left, listTop, panelWidth, areaHeight);
            TipDialog.drawShadowText(Localizer.getText(5, "", null), left + 5, listTop + 10, 8321219, 0, 0);
        } else {
            short areaWidth = area[2];
            short scroll = area[4];
            int rowH = area[5] / ScrollList.getItemCount("army") - 3;
            int rowW = areaWidth + (ScrollList.drawScrollBar("army", area[0] + area[2], area[1] + 5, area[3] - 10) ? 0 : 20);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(left, listTop, rowW, areaHeight);
            for (int i = 0; i < ScrollList.getItemCount("army"); i++) {
                int rowY = ScrollList.getItemOffset("army", i);
                // A row is drawn when any part of it falls between the scroll offset and the
                // offset plus the area height.
                if (rowY + rowH - scroll > 0 && rowY - scroll < areaHeight) {
                    int focused;
                    if (armyFocus == 0 && ScrollList.getSelected("army") == i) {
                        focused = 1;
                    } else {
                        focused = 0;
                    }
                    int base = listTop + rowY;
                    int rowTop = base - scroll;
                    TipDialog.drawFrame(5, left, rowTop, rowW, rowH);
                    int armyIndex = ObjectTable.indexOf(0, armyIdList[i]);
                    short icon = ObjectTable.getIcon(0, armyIndex);
                    int iconWidth = BaseRes.getResWidth(icon, 0);
                    int iconHeight = BaseRes.getResHeight(icon, 0);
                    int iconX = left + 5;
                    int iconY = base + 3 - scroll;
                    BaseRes.drawPng(icon, iconX, iconY, 0);
                    short aura = ObjectTable.getAuraId(0, armyIndex);
                    if (aura > 0) {
                        int sprite = DialogUi.getAuraSprite(aura);
                        if (sprite > 0) {
                            int centerX = iconX + iconWidth / 2;
                            int centerY = iconY + iconHeight / 2;
                            // Each army gets its own sprite name (prefix plus army id), so rows
                            // animate separately.
                            String spriteKey = "armyDetail_guanhuan" + armyIdList[i];
                            BaseRes.newSprite(spriteKey, sprite, 0, 0);
                            if (1 == BaseRes.isPlaying(spriteKey)) {
                                BaseRes.playSprite(spriteKey, 0, -1);
                            }
                            BaseRes.setSpriteX(spriteKey, centerX);
                            BaseRes.setSpriteY(spriteKey, centerY);
                            BaseRes.runSprite(spriteKey);
                            BaseRes.drawSprite(spriteKey, 0);
                        }
                    }
                    String generalText = Localizer.getText(30, "", null);
                    int general = LongKeyMap.getIndex(ObjectTable.getGeneralKey(0, armyIndex));
                    // A general index below 0, or a general with no name, shows text 30 in place
                    // of the name.
                    if (general >= 0) {
                        String generalName = GeneralStore.getName(general);
                        generalText = generalName == null ? Localizer.getText(30, "", null)
                                : generalName + LongKeyMap.getLabel(ObjectTable.getGeneralKey(0, armyIndex));
                    }
                    String armyName = ObjectTable.getName(0, armyIndex);
                    int nameX = iconX + 10 + iconWidth;
                    TipDialog.drawText(armyName, nameX, iconY, 0, focused != 0 ? 8321219 : DialogUi.textColors[2]);
                    String levelText = "(" + Localizer.getText(32, "",
                            new String[][]{{"", "" + ObjectTable.getLevel(0, armyIndex)}}) + ")";
                    iconX += 20;
                    TipDialog.drawText(levelText, iconX + iconWidth + BasePaint.getStringWidth(ObjectTable.getName(0, armyIndex)), iconY, 0,
                            focused != 0 ? 16383799 : DialogUi.textColors[2]);
                    TipDialog.drawText(Localizer.getText(31, "", null) + generalText, nameX,
                            BasePaint.getFontHeight() + listTop + rowY + 3 - scroll,
                            0, focused != 0 ? 6280918 : DialogUi.textColors[2]);
                    if (focused != 0) {
                        TipDialog.drawFrame(3, left - 2, rowTop - 3, rowW + 6, rowH + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        MenuBuffer.drawMenu("army", armyFocus == 1, false);
    }

    /**
     * Draws the garrison screen for its sub-state. The popup and the recall tip are drawn over the
     * garrison panel. The send bar, the item list and the move tip replace it.
     */
    public static void drawSubScreen() {
        int state = armySubState;
        if (state == 0) {
            drawGarrisonPanel();
        } else if (state == 1) {
            drawSendBar();
        } else if (state == 2) {
            drawGarrisonPanel();
            drawBackground();
        } else if (state == 3) {
            drawGarrisonPanel();
            TipDialog.drawTip();
        } else if (state == 4) {
            BuildPanel2.drawItemList();
        } else if (state == 5) {
            TipDialog.drawTip();
        }
    }

    /**
     * Draws the send bar: a small dialog, an info frame of panelWidth by infoHeight, and the
     * single button at cancelRect.
     */
    public static void drawSendBar() {
        DialogUi.drawSmallDialog((short) 8326);
        TipDialog.drawFrame(5, TipDialog.tipX + 5, TipDialog.tipY + 5, panelWidth, infoHeight);
        short[] button = cancelRect;
        TipDialog.drawButton(button[0], button[1], 8, button[2], 2547, true);
    }

    /**
     * Draws the garrison panel: a title image, three label and value lines (fixed text, garrison
     * name, elapsed time since its start), the army list and the two buttons. The row height
     * divides by the row count, so the "army" list must hold at least one row here.
     */
    public static void drawGarrisonPanel() {
        DialogUi.drawDialog((short) 8907);
        short[] dialog = DialogUi.dialogRect;
        int left = dialog[0] + 5;
        int top = dialog[4] + 5;
        int titleHeight = BaseRes.getResHeight(2526, 0);
        BaseRes.drawPng(2526, left, top, 0);
        int infoTop = top + titleHeight;
        short[] box = DialogUi.dialogRect;
        TipDialog.drawFrame(5, box[0] + 5, box[4] + 5 + titleHeight, box[2] - 10, infoHeight);
        String[] labels = {Localizer.getText(48, "", null),
                Localizer.getText(49, "", null), Localizer.getText(12, "", null)};
        // Elapsed time is the current time minus the garrison's start time, in ms, divided by 1000
        // for formatDuration.
        String elapsed = TipDialog.formatDuration((GameFlow.currentTime() - WorldData.getGarrisonStartTime(selectedId)) / 1000L);
        String[] values = {Localizer.getText(50, "", null), WorldData.getGarrisonName(selectedId), elapsed};
        for (int i = 0; i < 3; i++) {
            String label = labels[i];
            int textX = left + 5;
            int textY = infoTop + 3;
            TipDialog.drawText(label, textX, fontHeight * i + textY, 0, 13421772);
            TipDialog.drawText(values[i], textX + BasePaint.getStringWidth(labels[i]), textY + fontHeight * i, 0, 13421772);
        }
        BaseRes.drawPng(2501, left, infoTop + infoHeight, 0);
        short[] area = ScrollList.getItemBounds("army");
        short listLeft = area[0];
        short listTop = area[1];
        short areaHeight = area[3];
        short scroll = area[4];
        int rowH = area[5] / ScrollList.getItemCount("army") - 3;
        short areaWidth = area[2];
        int rowW = areaWidth + (ScrollList.drawScrollBar("army", listLeft + areaWidth, listTop + 5, areaHeight - 10) ? 0 : 20);
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(listLeft, listTop, rowW, areaHeight);
        for (int i = 0; i < ScrollList.getItemCount("army"); i++) {
            int rowY = ScrollList.getItemOffset("army", i);
            if (rowY + rowH - scroll > 0 && rowY - scroll < areaHeight) {
                int focused;
                if (buttonSelection == 1 && ScrollList.getSelected("army") == i) {
                    focused = 1;
                } else {
                    focused = 0;
                }
                int base = listTop + rowY;
                int rowTop = base - scroll;
                TipDialog.drawFrame(5, listLeft, rowTop, rowW, rowH);
                int armyIndex = ObjectTable.indexOf(0, garrisonIds[i]);
                // Unlike the detail list, the icon id is first passed through
                // TipDialog.resolveIcon.
                short icon = TipDialog.resolveIcon(ObjectTable.getIcon(0, armyIndex), 0);
                int iconWidth = BaseRes.getResWidth(icon, 0);
                int iconHeight = BaseRes.getResHeight(icon, 0);
                int iconX = listLeft + 5;
                int iconY = base + 3 - scroll;
                BaseRes.drawPng(icon, iconX, iconY, 0);
                short aura = ObjectTable.getAuraId(0, armyIndex);
                if (aura > 0) {
                    int sprite = DialogUi.getAuraSprite(aura);
                    if (sprite > 0) {
                        int centerX = iconX + iconWidth / 2;
                        int centerY = iconY + iconHeight / 2;
                        String spriteKey = "armyGarrisonDetail_guanhuan" + garrisonIds[i];
                        BaseRes.newSprite(spriteKey, sprite, 0, 0);
                        if (1 == BaseRes.isPlaying(spriteKey)) {
                            BaseRes.playSprite(spriteKey, 0, -1);
                        }
                        BaseRes.setSpriteX(spriteKey, centerX);
                        BaseRes.setSpriteY(spriteKey, centerY);
                        BaseRes.runSprite(spriteKey);
                        BaseRes.drawSprite(spriteKey, 0);
                    }
                }
                TipDialog.drawText(ObjectTable.getName(0, armyIndex), iconX + iconWidth + 10, iconY, 0,
                        focused != 0 ? 8321219 : DialogUi.textColors[2]);
                TipDialog.drawText("(" + Localizer.getText(32, "",
                        new String[][]{{"", "" + ObjectTable.getLevel(0, armyIndex)}}) + ")",
                        listLeft + 15 + 5 + iconWidth + BasePaint.getStringWidth(ObjectTable.getName(0, armyIndex)), iconY, 0,
                        focused != 0 ? 16383799 : DialogUi.textColors[2]);
                TipDialog.drawText(Localizer.getText(31, "", null) + GeneralStore.getName(LongKeyMap.getIndex(ObjectTable.getGeneralKey(0, armyIndex)))
                        + LongKeyMap.getLabel(ObjectTable.getGeneralKey(0, armyIndex)), listLeft + 10 + 5 + iconWidth,
                        BasePaint.getFontHeight() + listTop + rowY + 3 - scroll, 0, focused != 0 ? 6280918 : DialogUi.textColors[2]);
                if (focused != 0) {
                    rowTop -= 3;
                    TipDialog.drawFrame(3, listLeft - 3, rowTop, rowW + 6, rowH + 6);
                }
            }
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        short[] left2 = minusRect;
        TipDialog.drawButton(left2[0], left2[1], 41, left2[2], 2622, buttonSelection == 2);
        short[] right = infoRect;
        TipDialog.drawButton(right[0], right[1], 40, right[2], 2547, buttonSelection == 3);
    }

    /**
     * Draws the main menu panel, the tab strip, the selected tab's list, and the refresh and close
     * buttons with their focus taken from menuSelection.
     */
    public static void drawMainMenu() {
        short[] panel = panelRect;
        TipPanel.drawPanel(panel[0], panel[1], panel[2], panel[3], 8303);
        TagPanels.drawTag("menu");
        byte tab = menuFocus;
        if (tab == 0) {
            drawCatalogList();
        } else if (tab == 1) {
            drawNormalList();
        } else if (tab == 2) {
            drawGarrisonList();
        } else if (tab == 3) {
            drawDefendList();
        }
        short[] second = secondButtonRect;
        TipDialog.drawButton(second[0], second[1], 40, second[2], 2574, menuSelection == 1);
        short[] first = firstButtonRect;
        TipDialog.drawButton(first[0], first[1], 40, first[2], 2547, menuSelection == 2);
    }

    /**
     * Draws tab 0. Each entry is a pair of group and index. A group-2 entry with more than one
     * member is shown as its group title plus text 6 on the right. Any other entry is drawn from
     * its first member, in the city, stage or building style. Drawing stops at the end of the
     * entry list.
     */
    public static void drawCatalogList() {
        short[] list = listRect;
        int left = list[0] + 10;
        short top = list[1];
        if (itemCount <= 0) {
            TipDialog.drawFrame(5, left, top, list[2] - 20, list[3]);
            TipDialog.drawShadowText(Localizer.getText(5, "", null), left + 5, top + 10, 8321219, 0, 0);
        } else {
            int pages = pageCount;
            int rows = pages == 1 ? visibleCount : tabPage + 1 == pages ? visibleCount : columns;
            for (int i = 0; i < rows; i++) {
                if (tabPage * columns + i >= WorldData.getAllEntries().length) {
                    return;
                }
                int gap = rowGap;
                short height = rowHeight;
                int padding = rowPadding;
                int rowY = top + gap + (gap + height) * i + padding;
                TipDialog.drawFrame(5, left, rowY - padding, listRect[2] - 20, height);
                short group = WorldData.getAllEntries()[tabPage * columns + i][0];
                short index = WorldData.getAllEntries()[tabPage * columns + i][1];
                if (group == 2 && WorldData.getGroupEntries(group, index).length > 1) {
                    BasePaint.setColor(8321219);
                    String title = WorldData.getGroupTitle(group, index);
                    int textX = left + 10;
                    BasePaint.drawStringRect(title, textX, rowY, textX, rowY, listRect[2] - 40, rowHeight);
                    TipDialog.drawShadowText(Localizer.getText(6, "", null),
                            listRect[2] + left - 35 - BasePaint.getStringWidth(Localizer.getText(6, "", null)),
                            rowY - rowPadding + rowHeight - BasePaint.getFontHeight(), 16711680, 0, 0);
                } else {
                    short id = WorldData.getGroupEntries(group, index)[0];
                    String armyName = "";
                    String alertText;
                    String cityName;
                    String timeText;
                    String stateText;
                    String typeName;
                    if (group == 1) {
                        int cityType = WorldData.getCityPriority(id);
                        typeName = WorldData.getCityTypeName(cityType);
                        int state = WorldData.getCityState(id);
                        stateText = Localizer.getText(1978, "", null) + ":" + WorldData.getStateName(state);
                        if (state == 1) {
                            if (cityType == 2) {
                                stateText = Localizer.getText(7, "", null);
                                timeText = "";
                                alertText = "";
                            } else if (cityType != 0) {
                                if (cityType == 7) {
                                    alertText = Localizer.getText(13, "", null);
                                    stateText = Localizer.getText(9, "", null);
                                } else {
                                    alertText = Localizer.getText(10, "", null);
                                }
                                timeText = "";
                            } else {
                                stateText = Localizer.getText(8, "", null);
                                timeText = "";
                                alertText = "";
                            }
                        } else if (state != 3) {
                            timeText = Localizer.getText(1805, "", null) + ":"
                                    + TipDialog.formatDuration((long) ((int) WorldData.getCityCooldown(id) / 1000));
                            alertText = "";
                        } else {
                            timeText = "";
                            alertText = "";
                        }
                        if (cityType != 7) {
                            long armyId = -1L;
                            // A city with no armies looks up id -1 in ObjectTable.
                            if (WorldData.getCityArmyIds(id).length > 0) {
                                armyId = WorldData.getCityArmyIds(id)[0];
                            }
                            armyName = ObjectTable.getName(0, ObjectTable.indexOf(0, armyId));
                        }
                        cityName = WorldData.getCityName(id);
                    } else if (group == 2) {
                        typeName = WorldData.getWarnTypeName(id);
                        armyName = WorldData.getTaskName(id);
                        cityName = WorldData.getTaskLabel(id);
                        long remain = WorldData.getRemainingTime(id);
                        if (remain <= 0L) {
                            alertText = Localizer.getText(10, "", null);
                            timeText = "";
                        } else {
                            timeText = Localizer.getText(1805, "", null) + ":"
                                    + TipDialog.formatDuration((long) (int) (remain / 1000L));
                            alertText = "";
                        }
                        stateText = "";
                    } else if (group == 3) {
                        typeName = Localizer.getText(2196, "", null);
                        armyName = ObjectTable.getName(0, ObjectTable.indexOf(0, WorldData.getGarrisonArmyIds(id)[0]));
                        cityName = WorldData.getGarrisonName(id);
                        long elapsed = GameFlow.currentTime() - WorldData.getGarrisonStartTime(id);
                        timeText = Localizer.getText(12, "", null) + TipDialog.formatDuration(elapsed / 1000L);
                        if (WorldData.getBuildingFlag(id) == 1) {
                            stateText = Localizer.getText(11, "", null);
                            alertText = Localizer.getText(10, "", null);
                            timeText = "";
                        } else {
                            alertText = "";
                            stateText = "";
                        }
                    } else {
                        typeName = "";
                        armyName = "";
                        timeText = "";
                        cityName = "";
                        alertText = "";
                        stateText = "";
                    }
                    TipDialog.drawShadowText("" + typeName + "" + armyName + typeName + cityName, left + 5, rowY, 8321219, 0, 0);
                    TipDialog.drawShadowText(stateText, left + 15, BasePaint.getFontHeight() + rowY + rowPadding, 3328089, 0, 0);
                    TipDialog.drawShadowText(alertText, listRect[2] + left - 35 - BasePaint.getStringWidth(alertText),
                            BasePaint.getFontHeight() + rowY + rowPadding, 16711680, 0, 0);
                    TipDialog.drawShadowText(timeText, listRect[2] + left - 35 - BasePaint.getStringWidth(timeText),
                            BasePaint.getFontHeight() + rowY + rowPadding, 8321219, 0, 0);
                    // The highlight only shows while the list has focus and the row's absolute
                    // index equals selectedPos.
                    if (menuSelection == 0 && selectedPos == tabPage * columns + i) {
                        rowY -= 3;
                        TipDialog.drawFrame(3, left - 2, rowY - rowPadding, listRect[2] - 16, rowHeight + 6);
                    }
                }
            }
        }
        int prevIcon = arrowPressed == 0 ? 10251 : 10250;
        short[] prev = prevRect;
        BaseRes.drawPng(prevIcon, prev[0], prev[1], 2);
        int nextIcon = arrowPressed != 1 ? 10250 : 10251;
        short[] next = nextRect;
        BaseRes.drawPng(nextIcon, next[0], next[1], 0);
        short[] box = pageRect;
        DialogUi.drawPageIndicator(box[0] + box[2] / 2, box[1], tabPage + 1, pageCount);
    }

    /**
     * Draws tab 1. The absolute row index is used directly as the city index, and each row is
     * built like a city row in the catalog.
     */
    public static void drawNormalList() {
        short[] list = listRect;
        int left = list[0] + 10;
        short top = list[1];
        if (normalCount <= 0) {
            TipDialog.drawFrame(5, left, top, list[2] - 20, list[3]);
            TipDialog.drawShadowText(Localizer.getText(5, "", null), left + 5, top + 10, 8321219, 0, 0);
        } else {
            int pages = pageCount;
            int rows = pages == 1 ? visibleCount : tabPage + 1 == pages ? visibleCount : columns;
            for (int i = 0; i < rows; i++) {
                int gap = rowGap;
                short height = rowHeight;
                int padding = rowPadding;
                int rowY = top + gap + (gap + height) * i + padding;
                TipDialog.drawFrame(5, left, rowY - padding, listRect[2] - 20, height);
                int cityType = WorldData.getCityPriority(tabPage * columns + i);
                String typeName = WorldData.getCityTypeName(WorldData.getCityPriority(tabPage * columns + i));
                int state = WorldData.getCityState(tabPage * columns + i);
                String stateText = Localizer.getText(1978, "", null) + ":" + WorldData.getStateName(state);
                String armyName = "";
                String alertText;
                String timeText;
                if (state == 1) {
                    if (cityType == 2) {
                        stateText = Localizer.getText(7, "", null);
                        timeText = "";
                        alertText = "";
                    } else if (cityType != 0) {
                        if (cityType == 7) {
                            alertText = Localizer.getText(13, "", null);
                            stateText = Localizer.getText(9, "", null);
                        } else {
                            alertText = Localizer.getText(10, "", null);
                        }
                        timeText = "";
                    } else {
                        stateText = Localizer.getText(8, "", null);
                        timeText = "";
                        alertText = "";
                    }
                } else if (state != 3) {
                    timeText = Localizer.getText(1805, "", null) + ":"
                            + TipDialog.formatDuration((long) ((int) WorldData.getCityCooldown(tabPage * columns + i) / 1000));
                    alertText = "";
                } else {
                    timeText = "";
                    alertText = "";
                }
                if (cityType != 7) {
                    armyName = ObjectTable.getName(0, ObjectTable.indexOf(0, WorldData.getCityArmyIds(tabPage * columns + i)[0]));
                }
                TipDialog.drawShadowText("" + typeName + "" + armyName + typeName + WorldData.getCityName(tabPage * columns + i),
                        left + 5, rowY, 8321219, 0, 0);
                TipDialog.drawShadowText(stateText, left + 15, BasePaint.getFontHeight() + rowY + rowPadding, 3328089, 0, 0);
                TipDialog.drawShadowText(alertText, listRect[2] + left - 35 - BasePaint.getStringWidth(alertText),
                        BasePaint.getFontHeight() + rowY + rowPadding, 16711680, 0, 0);
                TipDialog.drawShadowText(timeText, listRect[2] + left - 35 - BasePaint.getStringWidth(timeText),
                        BasePaint.getFontHeight() + rowY + rowPadding, 8321219, 0, 0);
                if (menuSelection == 0 && selectedPos == tabPage * columns + i) {
                    rowY -= 3;
                    TipDialog.drawFrame(3, left - 2, rowY - rowPadding, listRect[2] - 16, rowHeight + 6);
                }
            }
        }
        int prevIcon = arrowPressed == 0 ? 10251 : 10250;
        short[] prev = prevRect;
        BaseRes.drawPng(prevIcon, prev[0], prev[1], 2);
        int nextIcon = arrowPressed != 1 ? 10250 : 10251;
        short[] next = nextRect;
        BaseRes.drawPng(nextIcon, next[0], next[1], 0);
        short[] box = pageRect;
        DialogUi.drawPageIndicator(box[0] + box[2] / 2, box[1], tabPage + 1, pageCount);
    }

    /**
     * Draws tab 3. The absolute row index is used as the garrison and building index, and a
     * building flag of 1 shows texts 11 and 10 instead of the elapsed time.
     */
    public static void drawDefendList() {
        short[] list = listRect;
        int left = list[0] + 10;
        short top = list[1];
        if (defendCount <= 0) {
            TipDialog.drawFrame(5, left, top, list[2] - 20, list[3]);
            TipDialog.drawShadowText(Localizer.getText(5, "", null), left + 5, top + 10, 8321219, 0, 0);
        } else {
            int pages = pageCount;
            int rows = pages == 1 ? visibleCount : tabPage + 1 == pages ? visibleCount : columns;
            for (int i = 0; i < rows; i++) {
                int gap = rowGap;
                short height = rowHeight;
                int padding = rowPadding;
                int rowY = top + gap + (gap + height) * i + padding;
                TipDialog.drawFrame(5, left, rowY - padding, listRect[2] - 20, height);
                String typeName = Localizer.getText(2196, "", null);
                String armyName = ObjectTable.getName(0, ObjectTable.indexOf(0, WorldData.getGarrisonArmyIds(tabPage * columns + i)[0]));
                String cityName = WorldData.getGarrisonName(tabPage * columns + i);
                long elapsed = GameFlow.currentTime() - WorldData.getGarrisonStartTime(i + tabPage * columns);
                String timeText = Localizer.getText(12, "", null) + TipDialog.formatDuration(elapsed / 1000L);
                String alertText;
                String stateText;
                if (WorldData.getBuildingFlag(tabPage * columns + i) == 1) {
                    stateText = Localizer.getText(11, "", null);
                    alertText = Localizer.getText(10, "", null);
                    timeText = "";
                } else {
                    alertText = "";
                    stateText = "";
                }
                TipDialog.drawShadowText("" + typeName + "" + armyName + typeName + cityName, left + 5, rowY, 8321219, 0, 0);
                TipDialog.drawShadowText(stateText, left + 15, BasePaint.getFontHeight() + rowY + rowPadding, 3328089, 0, 0);
                TipDialog.drawShadowText(alertText, listRect[2] + left - 35 - BasePaint.getStringWidth(alertText),
                        BasePaint.getFontHeight() + rowY + rowPadding, 16711680, 0, 0);
                TipDialog.drawShadowText(timeText, listRect[2] + left - 35 - BasePaint.getStringWidth(timeText),
                        rowPadding + rowY + BasePaint.getFontHeight(), 8321219, 0, 0);
                if (menuSelection == 0 && selectedPos == tabPage * columns + i) {
                    rowY -= 3;
                    TipDialog.drawFrame(3, left - 2, rowY - rowPadding, listRect[2] - 16, rowHeight + 6);
                }
            }
        }
        int prevIcon = arrowPressed == 0 ? 10251 : 10250;
        short[] prev = prevRect;
        BaseRes.drawPng(prevIcon, prev[0], prev[1], 2);
        int nextIcon = arrowPressed != 1 ? 10250 : 10251;
        short[] next = nextRect;
        BaseRes.drawPng(nextIcon, next[0], next[1], 0);
        short[] box = pageRect;
        DialogUi.drawPageIndicator(box[0] + box[2] / 2, box[1], tabPage + 1, pageCount);
    }

    /**
     * Draws tab 2. A group with one tile shows that stage's details and its remaining time, or
     * alert 10 when the time is up. Larger groups show their title and text 6. Drawing stops at
     * the end of the layer.
     */
    public static void drawGarrisonList() {
        short[] list = listRect;
        int left = list[0] + 10;
        short top = list[1];
        if (garrisonCount <= 0) {
            TipDialog.drawFrame(5, left, top, list[2] - 20, list[3]);
            TipDialog.drawShadowText(Localizer.getText(5, "", null), left + 5, top + 10, 8321219, 0, 0);
        } else {
            int pages = pageCount;
            int rows = pages == 1 ? visibleCount : tabPage + 1 == pages ? visibleCount : columns;
            for (int i = 0; i < rows; i++) {
                if (tabPage * columns + i >= WorldData.getLayerTiles(2).length) {
                    return;
                }
                int gap = rowGap;
                short height = rowHeight;
                int padding = rowPadding;
                int rowY = top + gap + (gap + height) * i + padding;
                TipDialog.drawFrame(5, left, rowY - padding, listRect[2] - 20, height);
                if (WorldData.getLayerTiles(2)[tabPage * columns + i].length == 1) {
                    short id = WorldData.getLayerTiles(2)[tabPage * columns + i][0];
                    String typeName = WorldData.getWarnTypeName(id);
                    String armyName = WorldData.getTaskName(id);
                    String cityName = WorldData.getTaskLabel(id);
                    long remain = WorldData.getRemainingTime(id);
                    String timeText = Localizer.getText(1805, "", null)
                            + TipDialog.formatDuration((long) (int) (remain / 1000L));
                    TipDialog.drawShadowText("" + typeName + "" + armyName + typeName + cityName, left + 5, rowY, 8321219, 0, 0);
                    if (remain <= 0L) {
                        TipDialog.drawShadowText(Localizer.getText(10, "", null),
                                listRect[2] + left - BasePaint.getStringWidth(Localizer.getText(10, "", null))
                                - 35, rowPadding + rowY + BasePaint.getFontHeight(), 16711680, 0, 0);
                    } else {
                        TipDialog.drawShadowText(timeText, listRect[2] + left - BasePaint.getStringWidth(timeText) - 35,
                                BasePaint.getFontHeight() + rowY + rowPadding, 8321219, 0, 0);
                    }
                } else {
                    BasePaint.setColor(8321219);
                    String title = WorldData.getGroupTitle(2, tabPage * columns + i);
                    int textX = left + 5;
                    BasePaint.drawStringRect(title, textX, rowY, textX, rowY, listRect[2] - 16, rowHeight);
                    String moreText = Localizer.getText(6, "", null);
                    TipDialog.drawShadowText(moreText, listRect[2] + left - 35 - BasePaint.getStringWidth(moreText),
                            BasePaint.getFontHeight() + rowY + rowPadding, 16711680, 0, 0);
                }
                if (menuSelection == 0 && selectedPos == tabPage * columns + i) {
                    rowY -= 3;
                    TipDialog.drawFrame(3, left - 2, rowY - rowPadding, listRect[2] - 16, rowHeight + 6);
                }
            }
        }
        int prevIcon = arrowPressed == 0 ? 10251 : 10250;
        short[] prev = prevRect;
        BaseRes.drawPng(prevIcon, prev[0], prev[1], 2);
        int nextIcon = arrowPressed != 1 ? 10250 : 10251;
        short[] next = nextRect;
        BaseRes.drawPng(nextIcon, next[0], next[1], 0);
        short[] box = pageRect;
        DialogUi.drawPageIndicator(box[0] + box[2] / 2, box[1], tabPage + 1, pageCount);
    }

    /**
     * Draws the warning screen: the panel in sub-state 0, ExpeditionPanel's dispatch in sub-state
     * 1.
     */
    public static void drawArmyList() {
        int state = warnState;
        if (state == 0) {
            drawWarnPanel();
        } else if (state == 1) {
            ExpeditionPanel.drawDispatch();
        }
    }

    /**
     * Draws the warning panel: five label and value lines and the attack and return buttons. Both
     * time values stay text 2187 unless time remains. When it does, the arrival shown is the
     * remaining time plus the current time.
     */
    public static void drawWarnPanel() {
        DialogUi.drawDialog((short) 285);
        short[] dialog = DialogUi.dialogRect;
        int left = dialog[0] + 5;
        int top = dialog[4] + 5;
        TipDialog.drawFrame(5, dialog[0] + 5, dialog[4] + 5, dialog[2] - 10, dialog[5] - 15 - TipDialog.getItemHeight(48));
        String[] labels = {Localizer.getText(43, "", null),
                Localizer.getText(26, "", null), Localizer.getText(27, "", null),
                Localizer.getText(44, "", null) + "",
                Localizer.getText(1805, "", null) + ""};
        String arriveText = Localizer.getText(2187, "", null);
        String remainText = Localizer.getText(2187, "", null);
        if (WorldData.getRemainingTime(selectedId) > 0L) {
            remainText = TipDialog.formatDuration(WorldData.getRemainingTime(selectedId) / 1000L);
            arriveText = TipDialog.formatTime(WorldData.getRemainingTime(selectedId) + GameFlow.currentTime());
        }
        String[] values = {WorldData.getTaskName(selectedId), WorldData.getWarnTypeName(selectedId),
                WorldData.getTaskLabel(selectedId), arriveText, remainText};
        for (int i = 0; i < 5; i++) {
            String label = labels[i];
            int textX = left + 5;
            int textY = top + 5;
            TipDialog.drawText(label, textX, fontHeight * i + textY, 0, 13421772);
            TipDialog.drawText(values[i], textX + BasePaint.getStringWidth(labels[i]), textY + fontHeight * i, 0, 15204202);
        }
        short[] attack = attackRect;
        TipDialog.drawButton(attack[0], attack[1], 48, attack[2], 2646, warnSelection == 0);
        short[] cancel = cancelRect;
        TipDialog.drawButton(cancel[0], cancel[1], 40, cancel[2], 2547, warnSelection == 1);
    }

    /**
     * Entry point of the screen. Old menus, command lists and tabs are dropped, and the main menu
     * is laid out. When WorldData holds no entries, the full refresh is requested at once. The
     * menu bar and the DialogUi tabs are hidden while this screen runs.
     */
    public static void open() {
        TipDialog.getItemWidth(40);
        TipDialog.getItemWidth(41);
        MenuBuffer.clear();
        CommandBuffer.clear();
        TagPanels.releaseAll();
        screenState = 0;
        openMainMenu();
        if (WorldData.getAllEntries() == null || WorldData.getAllEntries().length <= 0) {
            sendArmyRequest(0, 0L, 0, 20);
        }
        MenuBar.show(0, false);
        DialogUi.setTabsVisible(false);
        TipPanel.reset();
    }

    /**
     * Opens the adjust panel. It registers the three buttons, adds their positions only when the
     * menu is empty, and shows the strong, weak and wall option popup. The scroll list is rebuilt
     * with one 60-px row per army in armyIdList. Focus starts on the list with confirmFlag
     * cleared.
     */
    public static void openAdjustDialog() {
        int buttonWidth = TipDialog.getItemWidth(41);
        int returnWidth = TipDialog.getItemWidth(40);
        MenuBuffer.removeMenu(adjustKey, true);
        CommandBuffer.add(labelLeft, 41, 2894, 2894, "", buttonWidth);
        CommandBuffer.add(labelCenter, 41, 3210, 3210, "", buttonWidth);
        CommandBuffer.add(labelRight, 40, 2547, 2547, "", returnWidth);
        if (MenuBuffer.getItemCount(adjustKey) == 0) {
            MenuBuffer.addPositionedItem(adjustKey, labelLeft, DialogUi.dialogRect[0], DialogUi.buttonY);
            MenuBuffer.addPositionedItem(adjustKey, labelCenter, (screenWidth - buttonWidth) / 2, DialogUi.buttonY);
            String key = adjustKey;
            String label = labelRight;
            short[] dialog = DialogUi.dialogRect;
            MenuBuffer.addPositionedItem(key, label, dialog[0] + dialog[2] - returnWidth, DialogUi.buttonY);
        }
        short[] icons = {};
        String[] labels = {"", "", "", ""};
        DialogUi.showOptionList(icons, new String[]{strongKey, weakKey, wallKey, popReturnKey}, labels, 0);
        ScrollList.removeList(adjustPanelKey);
        short[] area = new short[4];
        short[] dialog = DialogUi.dialogRect;
        area[0] = (short) (dialog[0] + 5);
        area[1] = (short) (dialog[4] + 5);
        // The list is 30 px narrower than the dialog, which leaves room for the scroll bar, and 10
        // px shorter than its content height.
        area[2] = (short) (dialog[2] - 30);
        area[3] = (short) (dialog[5] - 10);
        if (ScrollList.addList(adjustPanelKey, area) == 0) {
            for (int i = 0; i < armyIdList.length; i++) {
                ScrollList.appendItemSize(adjustPanelKey, 60);
            }
        }
        adjustFocus = 0;
        confirmFlag = false;
    }

    /**
     * Shows the recall prompt as a tip for the caller's sub-state to poll.
     */
    public static void showArmyHint() {
        TipDialog.showTimedTip(Localizer.getText(33, "", null), 0);
        TipDialog.setVisible(false); // a yes / no that this screen polls itself, not the modal tip of runMainLogic
    }

    /**
     * Acts on a tab-0 row. A multi-member group-2 entry opens a catalog of that group. Any other
     * entry resolves its first member and chooses the option set by group, as in
     * handleCatalogInput, or opens the army detail for a city in state 3. The popup then returns
     * to the main menu.
     */
    public static void selectCatalogItem() {
        short group = WorldData.getAllEntries()[selectedPos][0];
        short index = WorldData.getAllEntries()[selectedPos][1];
        if (group == 2 && WorldData.getGroupEntries(group, index).length > 1) {
            openCatalog(group, index);
        } else {
            short id = WorldData.getGroupEntries(group, index)[0];
            selectedId = id;
            if (group == 1) {
                long[] cityIds = WorldData.getCityIds();
                short cityIndex = selectedId;
                selectedKey = cityIds[cityIndex];
                int state = WorldData.getCityState(cityIndex);
                int cityType = WorldData.getCityPriority(selectedId);
                if (state == 1) {
                    if (cityType != 2 && cityType != 0) {
                        if (cityType == 7) {
                            actionType = 5;
                        } else {
                            actionType = 4;
                        }
                    } else {
                        actionType = 2;
                    }
                } else {
                    if (state == 3) {
                        DialogUi.redrawBackground = true;
                        openArmyScreen();
                        return;
                    }
                    actionType = 0;
                }
            } else if (group == 2) {
                selectedKey = WorldData.getStageId(id);
                if (WorldData.getRemainingTime(selectedId) <= 0L) {
                    actionType = 8;
                } else {
                    actionType = 1;
                }
            } else if (group == 3) {
                selectedKey = WorldData.getBuildingId(id);
                if (WorldData.getBuildingFlag(selectedId) == 1) {
                    actionType = 6;
                } else {
                    actionType = 2;
                }
            } else {
                // Other groups take group - 1 as the option set.
                actionType = (byte) (group - 1);
            }
            screenState = 5;
            nextState = 0;
            showActionPopup();
        }
    }

    /**
     * Opens the message scene for targetId through LoadScreen. On platform type 3 it shows warning
     * 20 instead. When the current platform is 3 and ExpeditionPanel's scene is 11, it waits 60
     * frames. DialogUi is set inactive in every case.
     */
    public static void openArmyMessage(long targetId, int selectedCount) {
        if (GameConfig.getPlatformType() == 3) {
            TipDialog.showWarning(Localizer.getText(20, "", null));
        } else {
            LoadScreen.setPendingTarget(targetId, selectedCount);
            LoadScreen.enterScene(1);
            BaseInput.clearState();
            if ((BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) && ExpeditionPanel.sceneId == 11) {
                GameFlow.waitFrames(60);
            }
        }
        DialogUi.setActive(false);
    }

    /**
     * Opens a catalog of group targetState in layer clickState. It lays out the panels and buttons
     * (the left button only for type 2) and loads the ids. It then fits rows as in
     * updateCatalogPages and sets requestSize to ten pages of rows. pageIndex is kept from earlier
     * when it still fits, else reset to 0, and the current page is requested when it has unloaded
     * slots. itemIds must not be null when the visible count is computed.
     */
    public static void openCatalog(int clickState, int targetState) {
        screenState = 6;
        catalogType = (byte) clickState;
        catalogIndex = targetState;
        catalogState = 0;
        int btnWidth = TipDialog.getItemWidth(40);
        int btnHeight = TipDialog.getItemHeight(40);
        layoutPanels();
        String[] commands = {"", ""};
        short[] icons = new short[2];
        MenuBuffer.removeMenu("catalog", true);
        for (int i = 0; i < 2; i++) {
            CommandBuffer.add(commands[i], 40, icons[i], icons[i], "", btnWidth);
        }
        if (MenuBuffer.getItemCount("catalog") == 0) {
            if (catalogType == 2) {
                String command = commands[0];
                short[] panel = panelRect;
                MenuBuffer.addPositionedItem("catalog", command, panel[0] + 25, panel[1] + panel[3] - 15 - btnHeight);
            }
            String command = commands[1];
            short[] panel = panelRect;
            MenuBuffer.addPositionedItem("catalog", command, panel[0] + panel[2] - 25 - btnWidth, panel[1] + panel[3] - 15 - btnHeight);
        }
        itemIds = WorldData.getGroupEntries(clickState, targetState);
        rowHeight = (short) (fontHeight * 2);
        if (rowHeight < 40) {
            rowHeight = 40;
        }
        short height = (short) (rowHeight + rowPadding * 3);
        rowHeight = height;
        rowGap = 5;
        short[] list = listRect;
        int rows = list[3] / (height + 5);
        columns = rows;
        // One request covers ten pages: 5 rows per page gives 50 entries per request.
        requestSize = rows * 10;
        rowGap = (list[3] - height * rows) / (rows + 1);
        if (pageIndex == -1) {
            pageIndex = 0;
        }
        short[] ids = itemIds;
        if (ids != null && ids.length > 0) {
            int page = pageIndex;
            // A page that starts beyond the list goes back to 0. With 5 rows and 12 ids, page 3
            // starts at 15 and resets.
            if (columns * page >= ids.length) {
                pageIndex = 0;
            } else if (hasEmptySlot(page)) {
                sendArmyRequest(-1, WorldData.groupKeys[catalogIndex], pageIndex / 10, requestSize);
            }
        } else {
            pageIndex = 0;
        }
        short[] loaded = itemIds;
        if (loaded != null && loaded.length > 0) {
            int length = loaded.length;
            int perPage = columns;
            pageCount = length / perPage + (loaded.length % perPage != 0 ? 1 : 0);
        } else {
            pageCount = 1;
        }
        short[] current = itemIds;
        int length = current.length;
        int last = columns;
        // Rows on the last page: 12 ids at 5 per page give 2, and 3 ids give 3. With 10 ids it
        // keeps 5, since a full page is shown.
        if (length % last == 0) {
            if (current.length <= last) {
                last = current.length;
            }
        } else {
            last = current.length % last;
        }
        visibleCount = last;
    }

    /**
     * Refreshes the catalog after new data arrives. It reloads the ids and page count, applies any
     * page move waiting in pendingPageOffset, and clamps the page. A page equal to the count
     * becomes the last page, and a page beyond it or below 0 becomes 0. selectedId becomes the
     * first id of that page, or -1 when the page is past the data.
     */
    public static void updateRowSelection(short[] states, short[] reasons) {
        short[] ids = WorldData.getGroupEntries(catalogType, catalogIndex);
        itemIds = ids;
        if (ids != null && ids.length > 0) {
            int length = ids.length;
            int perPage = columns;
            pageCount = length / perPage + (ids.length % perPage == 0 ? 0 : 1);
        } else {
            pageCount = 1;
        }
        short pending = pendingPageOffset;
        if (pending == 0) {
            pageIndex--;
            pendingPageOffset = -1;
        } else if (pending == 1) {
            pageIndex++;
            pendingPageOffset = -1;
        } else if (pending >= 100) {
            // An absolute jump stored as 100 + n lands on page n: 123 gives page 23.
            pageIndex = pending - 100;
            pendingPageOffset = -1;
        }
        int page = pageIndex;
        int pages = pageCount;
        if (page == pages) {
            pageIndex = pages - 1;
        } else if (page > pages) {
            pageIndex = 0;
        } else if (page < 0) {
            pageIndex = 0;
        }
        short[] current = itemIds;
        if (current != null) {
            int index = pageIndex;
            int perPage = columns;
            if (index * perPage < current.length) {
                selectedId = current[index * perPage];
                return;
            }
        }
        selectedId = -1;
    }

    // 该页中存在未加载(-1)的条目时返回true
    public static boolean hasEmptySlot(int pageIndex) {
        // Checks the slots of page pageIndex in itemIds and stops early at the end of the list.
        // itemIds must not be null.
        int i = 0;
        while (true) {
            int perPage = columns;
            if (i >= perPage) {
                return false;
            }
            short[] ids = itemIds;
            if (pageIndex * perPage + i >= ids.length) {
                return false;
            }
            if (ids[perPage * pageIndex + i] == -1) {
                return true;
            }
            i++;
        }
    }

    /**
     * Requests a block of army data. requestKind stores the first argument so that the reply knows
     * whether to refresh tab 0. The stream holds the byte 7, the long key, then two shorts (block
     * index, entry count), in that order, and is sent as packet 5632. A loading notice is shown,
     * and sendPending hides the catalog rows until onDialogClosed.
     */
    public static void sendArmyRequest(int selectedId, long selectedKey, int city, int stage) {
        sendPending = true;
        requestKind = selectedId;
        BaseIO.openDos("reqArmyAction");
        BaseIO.writeByte("reqArmyAction", (byte) 7);
        BaseIO.writeLong("reqArmyAction", selectedKey);
        BaseIO.writeShort("reqArmyAction", (short) city);
        BaseIO.writeShort("reqArmyAction", (short) stage);
        byte[] data = BaseIO.dos2DataArray("reqArmyAction");
        BaseIO.closeDos("reqArmyAction");
        PacketBuffer.add((short) 5632, data);
        TipDialog.showNotice(Localizer.getText(1, "", null));
    }

    /**
     * Handles the reply to sendArmyRequest: it clears the pending flag, passes the response to
     * WorldData.loadArmyData, and hides the loading tip. Only a full refresh (kind 0) recomputes
     * the tab-0 paging here.
     */
    public static void onDialogClosed(String response) {
        sendPending = false;
        WorldData.loadArmyData(response);
        TipDialog.setVisible(false);
        if (requestKind == 0) {
            updateCatalogPages();
        }
    }

    /** Called by WorldData.loadStages when a load arrives while the catalog (state 6) is open. */
    public static void rebuildList(short[] columns, short[] rows) {
        updateRowSelection(columns, rows);
    }

    // members ItemScreen and AccountMenu use
    /** The screen state and sub state that refresh() opens on (the item screen asks for 3 and 3). */
    public static int tab;
    public static int subTab;
    /** The expedition (index in WorldData's expedition list) that refresh() shows. */
    public static int task;

    /** Same as resetSelection. */
    public static void reset() {
        resetSelection();
    }

    /**
     * Shows expedition task as TreasureScreen's expedition check selects one (selectedId the
     * index, selectedKey its id), in state tab with sub state subTab.
     */
    public static void refresh() {
        selectedId = (short) task;
        selectedKey = task >= 0 ? WorldData.getCityIds()[task] : -1L;
        // layoutArmyDetail reads selectedId, so it runs after the index is set and before the
        // state fields switch the screen.
        layoutArmyDetail();
        screenState = tab;
        armySubState = subTab;
    }

    /** Opens the login's request dialog (ActionDispatcher) titled with the text. */
    public static void editLight(String text) {
        ActionDispatcher.open(text, null, null);
    }
    // end of members ItemScreen and AccountMenu use
}
