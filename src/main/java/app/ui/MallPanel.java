/*
 * Runs a paged shop screen with eight category tabs and a separate single-list page, kept entirely
 * in static state that the game loop drives through update() and paint(). open() lays out the
 * window, registers the tab strip and the goods scroll list, and puts the panel in mode 2; from
 * then on each frame updatePanel() and drawPanel() dispatch on mode to the mall, the item detail,
 * dialogs, the recharge screen or the separate list. Choosing a tab or page calls requestGoods(),
 * which queues a request packet. The reply arrives later in readGoods(), which fills the
 * per-category arrays and rebuilds the visible list when the reply belongs to the shown tab.
 * confirm() acts on whichever control holds focus.
 */
package app.ui;

import app.GameFlow;
import app.data.GameSettings;
import app.data.Localizer;
import app.data.RecordTable2;
import app.net.PacketBuffer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.ui2.DepotManager;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * All members are static, so there is one shared panel state; open() must run before the first
 * update() or paint(), because those read the rectangles and button arrays it builds.
 */
public class MallPanel {

    /**
     * margin scales with screen width, 5 pixels per 240: a 480-wide screen gives a margin of 10
     * and a button width (40 + 2 * margin) of 60.
     */
    public static int screenW = BaseUtil.getScreenW(), screenH = BaseUtil.getScreenH(),
            margin = (5 * screenW) / 240;
    /**
     * Each rectangle is {x, y, width, height}: windowRect is the centred window, frameRect sits
     * inside it below the title line, and contentRect sits inside frameRect below the tab strip.
     */
    public static short[] frameRect, contentRect, windowRect;
    /**
     * pageInfo and the goods arrays are indexed first by category (1 to 8, with slot 0 left unused
     * by the tabs) and then by row; pageInfo[c] is {total pages, current page}, filled in that
     * order by readGoods().
     */
    public static short[][] pageInfo, goodsItems, goodsPrices, goodsAltPrices;
    public static long[][] goodsIds;
    public static int[][] goodsValues;
    /**
     * focus codes used throughout: 0 top button, 1 goods list, 2 previous page, 3 next page, 5
     * close; 4 has no branch in the key navigation and nothing in confirm(). cursor is the list
     * row under the highlight, and page is the page number sent with the next page request.
     */
    public static int focus, currentTag, moneyBoxHeight, silverCount, itemHeight, cursor, page;
    /**
     * tabNCount holds the row count of the last reply for category N; category is the shown tab's
     * number (1 to 8), one more than the tag index.
     */
    public static int tab1Count, tab2Count, tab3Count, tab4Count, tab5Count, tab6Count, tab7Count, tab8Count,
            category, selectedItem;
    /**
     * pageRequesting is true from a page request in confirm() until the next non-list reply in
     * readGoods(); tabNEmpty is recomputed by drawMall() each frame from whether goodsIds has data
     * for that category.
     */
    public static boolean pageRequesting, tab1Empty, tab2Empty, tab3Empty, tab4Empty, tab5Empty, tab6Empty,
            tab7Empty, tab8Empty;
    public static String tagName = "MallPanel";
    public static String listName = "malllist";
    /**
     * Each button array is {x, y, width, height}, built in initLayout() and used both for drawing
     * and for pointer hit tests.
     */
    public static int topButton[], closeButton[], prevButton[], nextButton[], pageLabel[];

    /**
     * Set to 1 by open(); paint() and update() do nothing for the panel in any other state.
     */
    public static byte panelState;
    /**
     * One pair of resource ids per tab, in tag order; initLayout() adds a tab for each of the
     * eight pairs, so tag index i maps to category i + 1.
     */
    public static final short[][] tabIcons = { { 2367, 2366 }, { 2373, 2372 }, { 2129, 2128 }, { 2185, 2184 },
            { 2160, 2159 }, { 2266, 2265 }, { 2229, 2228 }, { 3231, 3232 } };

    /**
     * Selects what drawPanel() and updatePanel() run: 2 mall, 4 goods detail from the mall, 20
     * dialog, 22 waiting dialog, 24 recharge screen, 25 the single-list page, 26 goods detail from
     * that page; 6 to 16 do nothing.
     */
    public static byte mode;
    /**
     * The single-list page keeps its own one-page arrays, filled when readGoods() gets a type 9
     * reply; silverPageInfo is {total pages, current page}.
     */
    public static long silverGoodsIds[];
    public static int silverGoodsValues[];
    public static short[] silverListRect;
    /**
     * silverFocus 0 means the list has focus and 1 means the menu does.
     */
    public static int silverFocus, silverPage;
    public static short silverGoodsItems[], silverGoodsPrices[], silverGoodsAltPrices[], silverPageInfo[],
            arrowIcon = 4468;
    public static String silverListName = "itemlistsilvermall", silverMenuName = "comlistsilvermall";
    /**
     * True while a type 9 page request is outstanding; drawSilverMall() clears it once
     * silverGoodsIds is non-null.
     */
    public static boolean silverLoading;

    /**
     * Resetting currentTag to -1 makes the next updateMall() see a tab change even if the same tag
     * is chosen, so the tab's goods are refilled or re-requested.
     */
    public static void selectTag(int tnode) {
        currentTag = -1;
        TagPanels.selectItem(tagName, tnode);
    }

    public static void clearViews() {
        ScrollList.clearAll();
    }

    /**
     * Dropping pageInfo makes the next readGoods() allocate fresh nine-slot arrays, so every tab
     * must fetch its goods again; the tab counts are left as they were.
     */
    public static void clearData() {

        pageInfo = null;
        goodsIds = null;
        goodsValues = null;

        goodsItems = null;
        goodsPrices = null;
        goodsAltPrices = null;

    }

    /**
     * The glass overlay is drawn after the panel so it covers it while a request is pending or the
     * shown tab has no data.
     */
    public static void paint() {
        if (panelState == 1) {
            drawPanel();
        }
        if (TipDialog.visible) {
            TipDialog.drawGlass();
        }
    }

    /**
     * Draws the mall page: frames, tab strip, the box with two time readouts, the four buttons,
     * the "current/total" page label, and either the goods rows or a message when the list is
     * empty. It also refreshes the tabNEmpty flags that updateMall() and confirm() read, so the
     * flags reflect the data as of the last frame drawn.
     */
    public static void drawMall() {
        boolean empty1, empty2, empty3, empty4, empty5, empty6, empty7, empty8;
        // With no reply yet, goodsIds is null and every tab counts as empty; otherwise a tab is
        // empty when its category slot has not been filled by readGoods().
        if (goodsIds == null) {
            empty1 = true;
            empty2 = true;
            empty3 = true;
            empty4 = true;
            empty5 = true;
            empty6 = true;
            empty7 = true;
            empty8 = true;
        } else {
            empty1 = goodsIds[1] == null;
            empty2 = goodsIds[2] == null;
            empty3 = goodsIds[3] == null;
            empty4 = goodsIds[4] == null;
            empty5 = goodsIds[5] == null;
            empty6 = goodsIds[6] == null;
            empty7 = goodsIds[7] == null;
            empty8 = goodsIds[8] == null;
        }
        tab1Empty = empty1;
        tab2Empty = empty2;
        tab3Empty = empty3;
        tab4Empty = empty4;
        tab5Empty = empty5;
        tab6Empty = empty6;
        tab7Empty = empty7;
        tab8Empty = empty8;

        int pad2 = TipDialog.scale(8);

        BaseUtil.getScreenW();
        BaseUtil.getScreenH();
        // The window and the bars above and below frameRect are drawn between beginFrame() and
        // endFrame(); the tabs and everything after are drawn outside that pair.
        DialogUi.beginFrame();
        TipDialog.drawFrame(1, windowRect[0], windowRect[1], windowRect[2], windowRect[3]);
        TipDialog.drawFrame(6, frameRect[0], frameRect[1] - TipDialog.scale(9), frameRect[2],
                TipDialog.scale(4) + TipDialog.scale(9));
        TipDialog.drawFrame(6, frameRect[0], frameRect[1] + frameRect[3] - 3, frameRect[2], pad2 + 9);
        TipDialog.drawItemBox(frameRect[0], frameRect[1] - TipDialog.scale(9), 9, frameRect[2], 8100, false);

        DialogUi.endFrame();

        TagPanels.drawTag(tagName);

        /* currency panel */
        TipDialog.drawFrame(5, frameRect[0] + 5, contentRect[1], frameRect[2] - 10, moneyBoxHeight);

        // Centres two text lines in the box: with a font height of 16, moneyBoxHeight is 40 and
        // mid is contentRect[1] + (40 - 32) / 2, so 4 pixels below the box top.
        int mid = contentRect[1] + (moneyBoxHeight - 2 * BasePaint.getFontHeight()) / 2;
        int bWidth = BaseRes.getResWidth(2005, 0);
        BaseRes.getResHeight(2005, 0);
        BaseRes.drawPng(2006, contentRect[0] + 5, mid + 2, 0);
        TipDialog.drawText("：" + GameSettings.getServerTime(), contentRect[0] + 5 + bWidth + 5, mid, 0,
                8321219);
        BaseRes.drawPng(2005, contentRect[0] + 5, mid + BasePaint.getFontHeight() + 2, 0);
        TipDialog.drawText("：" + GameSettings.getElapsedTime(), contentRect[0] + 5 + bWidth + 5,
                mid + BasePaint.getFontHeight(), 0, 8321219);

        // Each button is drawn highlighted when focus holds its code: 5 close, 0 top, 2 previous,
        // 3 next.
        TipDialog.drawItemBox(closeButton[0], closeButton[1], 8, closeButton[2], 2547, focus == 5);
        TipDialog.drawItemBox(topButton[0], topButton[1], 8, topButton[2], 2557, focus == 0);
        TipDialog.drawItemBox(prevButton[0], prevButton[1], 8, prevButton[2], 2612, focus == 2);
        TipDialog.drawItemBox(nextButton[0], nextButton[1], 8, nextButton[2], 2617, focus == 3);

        // Shows pageInfo[c][1] over pageInfo[c][0], for example "3/5" for the third of five pages,
        // or "0/0" when the shown tab has no data or no category is chosen.
        if (category == 1) {
            TipDialog.drawLabeledItem(pageLabel[0], pageLabel[1], 8, pageLabel[2],
                    empty1 ? "0/0" : (pageInfo[1][1] + "/" + pageInfo[1][0]), false);
        } else if (category == 2) {
            TipDialog.drawLabeledItem(pageLabel[0], pageLabel[1], 8, pageLabel[2],
                    empty2 ? "0/0" : (pageInfo[2][1] + "/" + pageInfo[2][0]), false);
        } else if (category == 3) {
            TipDialog.drawLabeledItem(pageLabel[0], pageLabel[1], 8, pageLabel[2],
                    empty3 ? "0/0" : (pageInfo[3][1] + "/" + pageInfo[3][0]), false);
        } else if (category == 4) {
            TipDialog.drawLabeledItem(pageLabel[0], pageLabel[1], 8, pageLabel[2],
                    empty4 ? "0/0" : (pageInfo[4][1] + "/" + pageInfo[4][0]), false);
        } else if (category == 5) {
            TipDialog.drawLabeledItem(pageLabel[0], pageLabel[1], 8, pageLabel[2],
                    empty5 ? "0/0" : (pageInfo[5][1] + "/" + pageInfo[5][0]), false);
        } else if (category == 6) {
            TipDialog.drawLabeledItem(pageLabel[0], pageLabel[1], 8, pageLabel[2],
                    empty6 ? "0/0" : (pageInfo[6][1] + "/" + pageInfo[6][0]), false);
        } else if (category == 7) {
            TipDialog.drawLabeledItem(pageLabel[0], pageLabel[1], 8, pageLabel[2],
                    empty7 ? "0/0" : (pageInfo[7][1] + "/" + pageInfo[7][0]), false);
        } else if (category == 8) {
            TipDialog.drawLabeledItem(pageLabel[0], pageLabel[1], 8, pageLabel[2],
                    empty8 ? "0/0" : (pageInfo[8][1] + "/" + pageInfo[8][0]), false);
        } else {
            TipDialog.drawLabeledItem(pageLabel[0], pageLabel[1], 8, pageLabel[2], "0/0", false);
        }

        // List rows start 5 pixels below the time box, the same y that initLayout() gives the
        // scroll list.
        int start_y = contentRect[1] + moneyBoxHeight + 5;
        int visibleW = frameRect[2] - 10;

        // With no rows, a plain frame fills the list area; its y works out to frameRect[1] plus
        // one font height, moneyBoxHeight and 10.
        if (ScrollList.getItemCount(listName) <= 0) {
            TipDialog.drawFrame(5, frameRect[0] + 5,
                    frameRect[1] - BasePaint.getFontHeight() + 2 * BasePaint.getFontHeight() + 5 + moneyBoxHeight
                            + 5,
                    frameRect[2] - 10,
                    frameRect[1] + frameRect[3] - start_y - 10);

            // Text 1643 is shown only when the shown tab has data and no page request is pending;
            // in every other case text 1642 is shown.
            String s = Localizer.getText(1642, "di_商品请求", null);
            String s1 = Localizer.getText(1643, "di_暂无商品", null);
            if (category == 1) {
                TipDialog.drawTextAligned((!tab1Empty && !pageRequesting ? s1 : s),
                        (contentRect[0] + 5), (start_y + 10), 8321219, 0, 0);
            } else if (category == 2) {
                TipDialog.drawTextAligned((!tab2Empty && !pageRequesting ? s1 : s),
                        (contentRect[0] + 5), (start_y + 10), 8321219, 0, 0);
            } else if (category == 3) {
                TipDialog.drawTextAligned((!tab3Empty && !pageRequesting ? s1 : s),
                        (contentRect[0] + 5), (start_y + 10), 8321219, 0, 0);
            } else if (category == 4) {
                TipDialog.drawTextAligned((!tab4Empty && !pageRequesting ? s1 : s),
                        (contentRect[0] + 5), (start_y + 10), 8321219, 0, 0);
            } else if (category == 5) {
                TipDialog.drawTextAligned((!tab5Empty && !pageRequesting ? s1 : s),
                        (contentRect[0] + 5), (start_y + 10), 8321219, 0, 0);
            } else if (category == 6) {
                TipDialog.drawTextAligned((!tab6Empty && !pageRequesting ? s1 : s),
                        (contentRect[0] + 5), (start_y + 10), 8321219, 0, 0);
            } else if (category == 7) {
                TipDialog.drawTextAligned((!tab7Empty && !pageRequesting ? s1 : s),
                        (contentRect[0] + 5), (start_y + 10), 8321219, 0, 0);
            } else if (category == 8) {
                TipDialog.drawTextAligned((!tab8Empty && !pageRequesting ? s1 : s),
                        (contentRect[0] + 5), (start_y + 10), 8321219, 0, 0);
            }

        } else {

            // The scroll bar sits at the right edge of the visible width, beside the row frames,
            // which are 15 pixels narrower than that width.
            ScrollList.drawScrollBar(listName, frameRect[0] + visibleW - 4, start_y,
                    frameRect[1] + frameRect[3] - start_y - 10);

            // The clip is saved and restored around the rows so scrolled rows cannot draw outside
            // the list, and later drawing is not cut off.
            int savedClip[] = BasePaint.getClip();
            BasePaint.setClip(frameRect[0] + 5, start_y - 3, visibleW, ScrollList.getItemBounds(listName)[3] + 3);

            // Element 4 of the list bounds is subtracted from every row offset, so it acts as the
            // vertical scroll offset.
            short vy = ScrollList.getItemBounds(listName)[4];

            for (int n = 0; n < ScrollList.getItemCount(listName); n++) {
                int item_y = ScrollList.getItemOffset(listName, n);

                // A row is skipped when its bottom is at or above the list top, or when its top
                // lies past the visible height less the bottom bar; for example, with itemHeight
                // 60 and scroll 130, the row at offset 60 ends at -10 and is skipped.
                if (item_y + itemHeight - vy <= 0)
                    continue;
                if (item_y - vy > (frameRect[1] + frameRect[3] - start_y - 5) - pad2)
                    continue;

                int _x = contentRect[0], _y = item_y + start_y;

                TipDialog.drawFrame(5, _x, _y - vy, visibleW - 15, itemHeight);
                drawGoods(n, _x, _y - vy, visibleW - 15, itemHeight);

                // The selection frame is drawn 2 pixels wider and 3 pixels taller on each side
                // than the row, and only while the list itself has focus.
                if (cursor == n && focus == 1) {
                    TipDialog.drawFrame(3, _x - 2, _y - 3 - vy, visibleW - 11, itemHeight + 6);
                }

            }

            BasePaint.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);

        }

    }

    /**
     * Draws the current mode each frame; in every mode but 2 the backdrop is drawn first.
     */
    public static void drawPanel() {

        DialogUi.prepare();

        if (mode != 2) {
            DialogUi.drawBackdrop();
        }

        // In mode 2 the background is drawn once and the flag is cleared; in other modes it stays
        // set, so the background is redrawn every frame until something clears it.
        if (DialogUi.redrawBackground) {

            if (mode == 2) {
                DialogUi.redrawBackground = false;
            }

            DialogUi.drawBackground(DialogUi.backgroundIds[DialogUi.backgroundIndex()][0],
                    DialogUi.backgroundIds[DialogUi.backgroundIndex()][1], 0, 0,
                    BaseUtil.getScreenW(), BaseUtil.getScreenH());

        }

        switch (mode) {
            case 2:
                drawMall();
                break;

            case 4:
                BattleCtrl.draw();
                break;

            case 6:
            case 8:
            case 10:
            case 12:
            case 14:
            case 16:
                break;

            case 20:
                DialogBox.draw();
                break;

            case 22:
                DialogBox.drawWaiting();
                break;

            case 24:
                RechargeScreen.update();
                break;

            case 25:
                drawSilverMall();
                break;
            case 26:
                BattleCtrl.draw();
                break;
        }

    }

    /**
     * Draws the single-list page from the silver arrays; silverPage is copied from the last
     * reply's current page each frame, so updatePanel() always steps from the page last received.
     */
    public static void drawSilverMall() {

        if (silverGoodsIds != null) {
            silverLoading = false;
        }
        if (silverPageInfo != null) {
            silverPage = silverPageInfo[1];
        }

        DialogUi.drawWindow((short) 6746);
        // The label reads silverPageInfo only when silverLoading is false, which drawSilverMall()
        // allows only after a reply has filled silverGoodsIds.
        TipDialog.drawLabeledItem((DialogUi.windowWidth - DialogUi.labelWidth) / 2,
                MenuBuffer.getItemY(silverMenuName, "silvermalluppage"), 8, DialogUi.labelWidth,
                silverLoading == true ? "0/0" : (silverPageInfo[1] + "/" + silverPageInfo[0]), false);
        // The same arrow image marks both page buttons; the last argument differs, 0 for the first
        // and 2 for the second.
        BaseRes.drawPng(arrowIcon, MenuBuffer.getItemX(silverMenuName, "silvermalluppage"),
                MenuBuffer.getItemY(silverMenuName, "silvermalluppage"), 0);
        BaseRes.drawPng(arrowIcon, MenuBuffer.getItemX(silverMenuName, "silverdownpage"),
                MenuBuffer.getItemY(silverMenuName, "silverdownpage"), 2);

        boolean _isFocused = false;
        _isFocused = silverFocus == 1;
        MenuBuffer.display(silverMenuName, _isFocused);

        // With no rows, text 53 is shown while a page is loading and text 1593 otherwise.
        if (ScrollList.getItemCount(silverListName) <= 0) {
            String s = (silverLoading == true ? Localizer.getText(53, "di_联网数据请求", null)
                    : Localizer.getText(1593, "di_暂无数据", null));
            TipDialog.drawText(s, silverListRect[0] + 5, silverListRect[1] + 10, 0, DialogUi.textColors[0]);
        } else {

            ScrollList.drawScrollBar(silverListName, silverListRect[0] + silverListRect[2] + 5,
                    silverListRect[1] + 7, silverListRect[3] - 14);

            int savedClip[] = BasePaint.getClip();
            BasePaint.setClip(silverListRect[0], silverListRect[1] + 3, silverListRect[2], silverListRect[3]);

            short vy = ScrollList.getItemBounds(silverListName)[4];

            // Row height is element 5 of the list bounds shared evenly by the row count, less 3;
            // for example, 240 over 4 rows gives 57. The count is above zero here, so the division
            // is safe from zero.
            int item_h = ScrollList.getItemBounds(silverListName)[5] / ScrollList.getItemCount(silverListName) - 3;
            int _width = silverListRect[2] - 5;
            int _x = silverListRect[0] + 3, _y = silverListRect[1] + 3;

            for (int n = 0; n < ScrollList.getItemCount(silverListName); n++) {
                int item_y = ScrollList.getItemOffset(silverListName, n);

                // Rows are culled the same way as in drawMall(): skipped when wholly above the
                // list top or starting below its bottom.
                if (item_y + item_h - vy <= 0)
                    continue;
                if (item_y - vy > silverListRect[1] + silverListRect[3])
                    continue;

                // The icon comes from the item record, with getIconOrDefault supplying a fallback
                // id when the record has none.
                short img = TipDialog.getIconOrDefault(RecordTable2.getIcon(silverGoodsItems[n]), 0);

                int pw = BaseRes.getResWidth(img, 0);
                int bWidth = BaseRes.getResWidth(2005, 0);
                BaseRes.getResHeight(2005, 0);

                TipDialog.drawFrame(5, _x, _y + item_y - vy, _width, item_h);
                // A row is highlighted only when it is the list's selection and the list, not the
                // menu, has focus.
                boolean _isSel = (ScrollList.getSelected(silverListName) == n && silverFocus == 0) ? true : false;
                if (_isSel) {
                    TipDialog.drawFrame(3, _x, _y + item_y - vy, _width, item_h);
                }
                BaseRes.drawPng(img, _x + 5, _y + item_y + (item_h - BaseRes.getResHeight(img, 0)) / 2 - vy, 0);
                TipDialog.drawText(RecordTable2.getName(silverGoodsItems[n]), _x + 5 + pw + 5 + 5,
                        _y + item_y + (item_h - 2 * DialogUi.lineHeight) / 2 - vy, 0,
                        _isSel ? 8321219 : DialogUi.textColors[0]);
                // The second line shows the alternate price, indented past the image that is drawn
                // at the start of that line.
                TipDialog.drawText("" + silverGoodsAltPrices[n], _x + 5 + pw + 5 + 5 + bWidth + 5,
                        _y + item_y + (item_h - 2 * DialogUi.lineHeight) / 2
                                + DialogUi.lineHeight - vy,
                        0, _isSel ? 8321219 : DialogUi.textColors[0]);
                BaseRes.drawPng(2005, _x + 5 + pw + 5 + 5,
                        _y + item_y + (item_h - 2 * DialogUi.lineHeight) / 2 + DialogUi.lineHeight + 2 - vy,
                        0);

            }

            BasePaint.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);

        }

    }

    /**
     * Order matters here: the state is marked active, old goods are dropped so every tab
     * re-requests, the layout and lists are rebuilt, and mode returns to the mall.
     */
    public static void open() {
        panelState = 1;

        clearData();

        initLayout();
        resetMode();

        DialogUi.setBusy(false);
    }

    /**
     * Derives every rectangle and button from the screen size, the panel size, the font height and
     * the height of resource 1876, then registers the tab strip and the goods list; it resets
     * page, focus, cursor and currentTag, so the first updateMall() sees a tab change and loads
     * the selected tab.
     */
    public static void initLayout() {

        page = 1;
        itemHeight = 60;

        int pad2 = TipDialog.scale(8);

        // line is the width of each bottom button and of the top button; for a margin of 10 it is
        // 60.
        int line = (40 + 2 * margin);
        int silverH_1 = BaseRes.getResHeight(1876, 0);
        int silverW_b = BaseUtil.getScreenW();
        int silverH_b = BaseUtil.getScreenH();

        short[] panelSize = DialogUi.panelSize();
        short silverW = panelSize[0];
        short silverH = panelSize[1];

        // The window is centred: a 480 by 320 screen with a 400 by 280 panel gives an origin of
        // (40, 20).
        windowRect = new short[] { (short) ((silverW_b - silverW) / 2), (short) ((silverH_b - silverH) / 2), silverW,
                silverH };

        // frameRect keeps 10 pixels on each side, starts one font line plus 10 below the window
        // top, and leaves room at the bottom for two font lines, 4 pixels, the button height pad2
        // and 5 pixels.
        frameRect = new short[] { (short) (windowRect[0] + 10),
                (short) (windowRect[1] + BasePaint.getFontHeight() + 10),
                (short) (windowRect[2] - 20),
                (short) (windowRect[3] - 2 * BasePaint.getFontHeight() - 4 - pad2 - 5) };

        contentRect = new short[] { (short) (frameRect[0] + 5), (short) (frameRect[1] + silverH_1 + 5),
                (short) (frameRect[2] - 2 * 5), (short) (frameRect[3] - silverH_1 * 1 - 5 * 2) };

        // Splits the width left over after four buttons into three equal gaps; a 400-wide frame
        // with 60-wide buttons gives (400 - 240) / 3 = 53.
        int gap = (frameRect[2] - 4 * line) / 3;
        // Two and a half font lines tall, enough for the two time readouts drawn in drawMall().
        moneyBoxHeight = (BasePaint.getFontHeight() * 5) / 2;
        int silver_y = contentRect[1] + moneyBoxHeight + 5;
        // The top button sits at the right of the time box; its y works out to the midpoint of
        // frameRect[1] minus a font line and that value plus 4 font lines and moneyBoxHeight less
        // 2 font lines, moved down 8.
        topButton = new int[] { frameRect[0] + frameRect[2] - line - 5 - 5,
                ((frameRect[1] - BasePaint.getFontHeight()) * 2 + 4 * BasePaint.getFontHeight() + moneyBoxHeight
                        - 2 * BasePaint.getFontHeight()) / 2 + 5 + 3,
                line,
                pad2 };
        closeButton = new int[] { (short) (frameRect[0] + frameRect[2] - (40 + 2 * margin) - 2),
                (short) (frameRect[1] + frameRect[3] + 3), (short) line,
                (short) pad2 };
        // The bottom row runs previous, next, then the page label, each one button width plus one
        // gap further right; close is set against the right edge. All share the y just below
        // frameRect and the height pad2.
        prevButton = new int[] { (short) (frameRect[0] + 5), (short) (frameRect[1] + frameRect[3] + 3),
                (short) line,
                (short) pad2 };
        nextButton = new int[] { (short) (frameRect[0] + 5 + line + gap), (short) (frameRect[1] + frameRect[3] + 3),
                (short) line,
                (short) pad2 };
        pageLabel = new int[] { (short) (frameRect[0] + 5 + 2 * line + 2 * gap),
                (short) (frameRect[1] + frameRect[3] + 3),
                (short) line,
                (short) pad2 };

        // The tag is removed before it is added so reopening the panel does not stack a second set
        // of tabs.
        TagPanels.removeTag(tagName);
        TagPanels.addTag(tagName, frameRect);

        for (int n = 0; n < 8; n++) {
            TagPanels.addItem(tagName, tabIcons[n], null);
        }

        // Clearing every list drops the old rows before the goods list is added again with its new
        // rectangle.
        ScrollList.clearAll();
        ScrollList.addList(listName, new short[] { (short) (frameRect[0] + 5), (short) silver_y,
                (short) (frameRect[2] - 2 * 5 - 10), (short) (frameRect[1] + frameRect[3] - silver_y - 7) });

        focus = 0;
        cursor = 0;
        currentTag = -1;

        DialogUi.resetInput();

    }

    public static void resetMode() {
        mode = 2;
    }

    /**
     * Rebuilds the single-list page's rows from silverCount at a fixed height of 60 and scrolls
     * back to the top.
     */
    public static void fillSilverList() {

        ScrollList.clearItems(silverListName);
        ScrollList.setScrollOffset(silverListName, 0);

        for (int n = 0; n < silverCount; n++) {
            ScrollList.appendItemSize(silverListName, 60);
        }

    }

    /**
     * Each fillTabN method rebuilds the shared goods list with that tab's row count, all rows of
     * itemHeight, and selects the first row; a count of 0 leaves the list empty.
     */
    public static void fillTab3() {

        ScrollList.clearItems(listName);
        for (int n = 0; n < tab3Count; n++) {
            ScrollList.appendItemSize(listName, itemHeight);
        }
        ScrollList.setSelected(listName, 0);
    }

    /**
     * Same rebuild as fillTab3(), for category 1.
     */
    public static void fillTab1() {

        ScrollList.clearItems(listName);
        for (int n = 0; n < tab1Count; n++) {
            ScrollList.appendItemSize(listName, itemHeight);
        }
        ScrollList.setSelected(listName, 0);
    }

    public static void fillTab8() {

        ScrollList.clearItems(listName);
        for (int n = 0; n < tab8Count; n++) {
            ScrollList.appendItemSize(listName, itemHeight);
        }
        ScrollList.setSelected(listName, 0);
    }

    public static void fillTab4() {

        ScrollList.clearItems(listName);
        for (int n = 0; n < tab4Count; n++) {
            ScrollList.appendItemSize(listName, itemHeight);
        }
        ScrollList.setSelected(listName, 0);
    }

    public static void fillTab2() {

        ScrollList.clearItems(listName);
        for (int n = 0; n < tab2Count; n++) {
            ScrollList.appendItemSize(listName, itemHeight);
        }
        ScrollList.setSelected(listName, 0);
    }

    public static void fillTab5() {

        ScrollList.clearItems(listName);
        for (int n = 0; n < tab5Count; n++) {
            ScrollList.appendItemSize(listName, itemHeight);
        }
        ScrollList.setSelected(listName, 0);
    }

    public static void fillTab7() {

        ScrollList.clearItems(listName);
        for (int n = 0; n < tab7Count; n++) {
            ScrollList.appendItemSize(listName, itemHeight);
        }
        ScrollList.setSelected(listName, 0);
    }

    public static void fillTab6() {

        ScrollList.clearItems(listName);
        for (int n = 0; n < tab6Count; n++) {
            ScrollList.appendItemSize(listName, itemHeight);
        }
        ScrollList.setSelected(listName, 0);
    }

    /**
     * While the glass overlay is visible only the overlay is updated, and it hides once
     * updateGlass() returns 0 or more; the panel itself is updated only on frames without the
     * overlay.
     */
    public static int update() {

        if (TipDialog.visible) {
            if (TipDialog.updateGlass() >= 0) {
                TipDialog.setVisible(false);
            }
        } else {
            if (panelState == 1) {
                return updatePanel();
            }
        }

        return -1;
    }

    /**
     * Handles one frame of mall input: pointer presses on the four buttons, the close key, key
     * navigation between controls, tab changes and list input. A completed press or a confirm from
     * the keys or list calls confirm(); the method always returns -1.
     */
    public static int updateMall() {

        boolean _ntc = false;
        int flag = TipDialog.pressState();

        // Input is read only when pressState() is 0; a press already begun by beginPress() or
        // markPress() is finished on a later frame, and a state of 2 runs confirm().
        if (flag == 0) {

            // The close button also counts as pressed when TipPanel.state() is 0, even without a
            // pointer action.
            if (BaseInput.isPointerAction(1, closeButton[0], closeButton[1], closeButton[2], closeButton[3])
                    || TipPanel.state() == 0) {
                focus = 5;
                TipDialog.beginPress(closeButton[0], closeButton[1], closeButton[2], closeButton[3]);
            } else if (BaseInput.isPointerAction(1, nextButton[0], nextButton[1], nextButton[2], nextButton[3])) {
                focus = 3;
                TipDialog.beginPress(nextButton[0], nextButton[1], nextButton[2], nextButton[3]);
            } else if (BaseInput.isPointerAction(1, prevButton[0], prevButton[1], prevButton[2], prevButton[3])) {
                focus = 2;
                TipDialog.beginPress(prevButton[0], prevButton[1], prevButton[2], prevButton[3]);
            } else if (BaseInput.isPointerAction(1, topButton[0], topButton[1], topButton[2], topButton[3])) {
                focus = 0;
                TipDialog.beginPress(topButton[0], topButton[1], topButton[2], topButton[3]);
            } else if (BaseInput.isSingleKeyPressed(0x00040000)) {
                focus = 5;
                TipDialog.markPress();
            } else {
                // Key navigation runs only while the list does not hold focus; with the list
                // focused, the list's own input below moves focus out.
                if (focus != 1) {

                    if (BaseInput.isSingleKeyPressed(0x00010000)) {
                        BaseInput.clearState();
                        _ntc = true;
                    } else if (BaseInput.isSingleKeyPressed(1)) {
                        // Key 1 steps back through the controls: close goes to next, top stays
                        // put, previous goes to the list or, with no rows, to top, and any other
                        // focus, such as next, drops by one.
                        if (focus == 5) {
                            focus = 3;
                        } else if (focus == 0) {
                        } else if (focus == 2) {
                            int count = ScrollList.getItemCount(listName);
                            if (count <= 0) {
                                focus = 0;
                            } else {
                                focus--;
                            }
                        } else {
                            focus--;
                        }
                        BaseInput.clearState();
                    } else if (BaseInput.isSingleKeyPressed(2)) {
                        if (focus == 3) {
                            focus = 5;
                        } else if (focus == 5) {
                            focus = 5;
                        } else if (focus == 0) {
                            int count = ScrollList.getItemCount(listName);
                            if (count <= 0) {
                                focus = 2;
                            } else {
                                focus++;
                            }
                        } else {
                            focus++;
                        }
                        BaseInput.clearState();
                    }

                }

                // Tag input is handled every frame, so the tab can change even while the list has
                // focus.
                TagPanels.handleInput(tagName, 3);
                int tag = TagPanels.getSelectedIndex(tagName);
                if (tag != currentTag) {
                    currentTag = tag;
                    // Each tag index loads category index + 1: when that category has no data, its
                    // rows are cleared and page 1 is requested; when it has data, the list is
                    // refilled from the stored arrays.
                    if (currentTag == 0) {

                        category = 1;
                        if (goodsIds == null) {
                            requestGoods(1, 1);
                        } else {
                            if (goodsIds[1] == null) {
                                ScrollList.clearItems(listName);
                                requestGoods(1, 1);
                            } else {
                                fillTab1();
                            }
                        }

                    } else if (currentTag == 1) {

                        category = 2;
                        if (goodsIds == null) {
                            requestGoods(2, 1);
                        } else {
                            if (goodsIds[2] == null) {
                                ScrollList.clearItems(listName);
                                requestGoods(2, 1);
                            } else {
                                fillTab2();
                            }
                        }

                    } else if (currentTag == 2) {

                        category = 3;
                        if (goodsIds == null) {
                            requestGoods(3, 1);
                        } else {
                            if (goodsIds[3] == null) {
                                ScrollList.clearItems(listName);
                                requestGoods(3, 1);
                            } else {
                                fillTab3();
                            }
                        }

                    } else if (currentTag == 3) {

                        category = 4;
                        if (goodsIds == null) {
                            requestGoods(4, 1);
                        } else {
                            if (goodsIds[4] == null) {
                                ScrollList.clearItems(listName);
                                requestGoods(4, 1);
                            } else {
                                fillTab4();
                            }
                        }

                    } else if (currentTag == 4) {

                        category = 5;
                        if (goodsIds == null) {
                            requestGoods(5, 1);
                        } else {
                            if (goodsIds[5] == null) {
                                ScrollList.clearItems(listName);
                                requestGoods(5, 1);
                            } else {
                                fillTab5();
                            }
                        }

                    } else if (currentTag == 5) {

                        category = 6;
                        if (goodsIds == null) {
                            requestGoods(6, 1);
                        } else {
                            if (goodsIds[6] == null) {
                                ScrollList.clearItems(listName);
                                requestGoods(6, 1);
                            } else {
                                fillTab6();
                            }
                        }

                    } else if (currentTag == 6) {

                        category = 7;
                        if (goodsIds == null) {
                            requestGoods(7, 1);
                        } else {
                            if (goodsIds[7] == null) {
                                ScrollList.clearItems(listName);
                                requestGoods(7, 1);
                            } else {
                                fillTab7();
                            }
                        }

                    } else if (currentTag == 7) {

                        category = 8;
                        if (goodsIds == null) {
                            requestGoods(8, 1);
                        } else {
                            if (goodsIds[8] == null) {
                                ScrollList.clearItems(listName);
                                requestGoods(8, 1);
                            } else {
                                fillTab8();
                            }
                        }

                    }
                    // With no reply yet for the new category, page starts at 1.
                    page = (pageInfo != null && pageInfo[category] != null) ? pageInfo[category][1] : 1;

                }

                // list input: >= 10000 confirms an item, <= -100 selects one, -1 and the size leave the list
                cursor = ScrollList.processInput(listName, 3);
                // selectedItem is taken from the list before cursor is adjusted, and confirm()
                // uses selectedItem to index the goods.
                selectedItem = ScrollList.getSelected(listName);
                if (ScrollList.getItemCount(listName) != 0) {
                    // A return of 10000 or more confirms row (value - 10000); a return equal to
                    // the row count moves focus down to the previous button; -1 moves it up to the
                    // top button; -100 or less selects row (-value - 100). For example, 10002
                    // confirms row 2 and -103 selects row 3.
                    if (cursor >= 10000) {
                        _ntc = true;
                        cursor -= 10000;
                        focus = 1;
                    } else if (cursor == ScrollList.getItemCount(listName)) {
                        cursor = ScrollList.getItemCount(listName) - 1;
                        focus = 2;
                    } else if (cursor == -1) {
                        focus = 0;
                    } else if (cursor <= -100) {
                        cursor = -cursor - 100;
                        focus = 1;
                    }
                }

            }

        }

        if (flag == 2 || _ntc) {

            confirm();

        }

        // The overlay is shown while a page request is pending or the shown category still has no
        // data, so input waits for the reply.
        if (((pageRequesting) || (tab1Empty && category == 1) || (tab2Empty && category == 2)
                || (tab3Empty && category == 3)
                || (tab4Empty && category == 4)
                || (tab5Empty && category == 5)
                || (tab6Empty && category == 6)
                || (tab7Empty && category == 7)
                || (tab8Empty && category == 8))) {

            TipDialog.showGlass();
        }

        return -1;
    }

    /**
     * Runs the current mode for one frame and returns its result; modes that finish go back to 2
     * (or 25 from 26), and only modes 2, 22 and 24 can return something other than -1.
     */
    public static int updatePanel() {

        int flag = -1;

        switch (mode) {
            case 2:
                return updateMall();

            case 4:
                // Result 0 returns to the mall; result 1 records result 1 and opens a dialog with
                // text 53 in mode 20.
                flag = BattleCtrl.update();
                if (flag == 0) {
                    mode = 2;
                } else if (flag == 1) {

                    BattleCtrl.setResult(1);
                    mode = 20;
                    DialogBox.show(Localizer.getText(53, "di_联网数据请求", null), (short) 3117, null,
                            null, (short) 317,
                            true);
                }
                break;

            case 6:
                break;
            case 8:
                break;
            case 10:
                break;
            case 12:
                break;
            case 14:
                break;
            case 16:
                break;

            case 20:
                // Result 0 returns to the mall; result 1 moves to the waiting dialog and opens
                // DepotManager.
                flag = DialogBox.update();
                if (flag == 0) {
                    mode = 2;
                } else if (flag == 1) {
                    mode = 22;
                    DepotManager.open();
                }
                break;

            case 22:
                return DialogBox.updateWaiting();

            case 24:
                // Any non-zero result is passed to the caller with mode left at 24; 0 returns to
                // the mall.
                flag = RechargeScreen.stepState();
                if (flag != 0) {
                    return flag;
                } else {
                    mode = 2;
                }
                break;

            case 25:
                // Results from updateSilverMall(): 0 and 3 return to the mall, 1 and 2 step one
                // page back or forward within 1 to the total, clear the rows and request type 9
                // for the new page; silverLoading then shows the overlay until the reply.
                flag = updateSilverMall();
                if (flag == 0) {
                    mode = 2;
                } else if (flag == 1) {
                    if (silverPage > 1) {
                        silverPage--;
                        silverLoading = true;
                        ScrollList.clearItems(silverListName);
                        requestGoods(9, silverPage);
                    }

                } else if (flag == 2) {
                    // silverPageInfo is set here, since a step is possible only after a page has
                    // been shown; for example, on page 2 of 3 the next request is for page 3.
                    if (silverPage < silverPageInfo[0]) {
                        silverPage++;
                        silverLoading = true;
                        ScrollList.clearItems(silverListName);
                        requestGoods(9, silverPage);
                    }

                } else if (flag == 3) {
                    mode = 2;
                }

                break;

            case 26:
                // Same handling as mode 4, except result 0 returns to the single-list page.
                flag = BattleCtrl.update();
                if (flag == 0) {
                    mode = 25;
                } else if (flag == 1) {

                    BattleCtrl.setResult(1);
                    mode = 20;
                    DialogBox.show(Localizer.getText(53, "di_联网数据请求", null), (short) 3117, null,
                            null, (short) 317,
                            true);
                }
                break;
        }

        return -1;
    }

    /**
     * Handles one frame of the single-list page: menu input first, then list input. A confirm
     * either returns the menu's selected index to updatePanel() or opens the detail for the chosen
     * row in mode 26; every other path returns -1.
     */
    public static int updateSilverMall() {

        boolean _ntc = false;

        int flag = TipDialog.pressState();
        if (flag == 0) {

            String lb_confirm = MenuBuffer.runMenu(silverMenuName, silverFocus == 1 ? 3 : 2);
            // A menu label ending in "2" is treated as a confirm; one ending in "1" moves focus to
            // the menu and returns at once, skipping list input this frame.
            if (lb_confirm.endsWith("2")) {
                flag = 2;
            } else if (lb_confirm.endsWith("1")) {
                flag = -1;
                silverFocus = 1;
                return flag;
            }

            // Passes 3 to the list only while the list holds focus, and 2 otherwise.
            int f = ScrollList.processInput(silverListName, silverFocus != 0 ? 2 : 3);
            if (ScrollList.getItemCount(silverListName) != 0) {

                // Same return codes as the mall list: 10000 or more confirms a row, the row count
                // moves focus to the menu, -100 or less selects row (-value - 100).
                if (f >= 10000) {
                    _ntc = true;
                    selectedItem = f - 10000;
                    silverFocus = 0;
                } else if (f == ScrollList.getItemCount(silverListName)) {
                    f = ScrollList.getItemCount(silverListName);
                    silverFocus = 1;
                    BaseInput.clearState();
                } else if (f == -1) {
                    BaseInput.clearState();
                } else if (f <= -100) {
                    selectedItem = -f - 100;
                    silverFocus = 0;
                }
            }

        }

        if (silverLoading) {
            TipDialog.showGlass();
        }

        if (flag == 2 || _ntc) {
            if (silverFocus == 1) {
                return MenuBuffer.getSelected(silverMenuName);
            } else if (silverFocus == 0) {

                // silverMode is true only while showGoods() and setPage() run and is cleared right
                // after, so only those calls see it set.
                mode = 26;
                BattleCtrl.silverMode = true;
                BattleCtrl.showGoods(silverGoodsItems[selectedItem], silverGoodsIds[selectedItem],
                        silverGoodsValues[selectedItem], silverGoodsPrices[selectedItem],
                        silverGoodsAltPrices[selectedItem]);
                BattleCtrl.setPage(1);
                BattleCtrl.silverMode = false;
                BattleCtrl.setFocus(0);
                DialogUi.redrawBackground = true;
            }

        }

        return -1;
    }

    /**
     * Acts on the focused control: the list opens the selected goods in mode 4, previous and next
     * request a neighbouring page of the shown category, close tears down the menus and lists and
     * leaves, and top opens the recharge screen in mode 24.
     */
    public static void confirm() {

        if (focus == 1) {

            mode = 4;
            // Reads row selectedItem of the shown category; those arrays exist because the list
            // has rows only after readGoods() filled that category.
            BattleCtrl.showGoods(goodsItems[category][selectedItem], goodsIds[category][selectedItem],
                    goodsValues[category][selectedItem], goodsPrices[category][selectedItem],
                    goodsAltPrices[category][selectedItem]);

            DialogUi.redrawBackground = true;

        } else if (focus == 2) {
            if (category == 1) {

                if (!tab1Empty) {
                    // Nothing happens on the first page or when the tab has no data; otherwise the
                    // rows are cleared and pageRequesting shows the overlay until the reply. For
                    // example, pageInfo {5, 3} with page 3 requests page 2.
                    if (pageInfo[category][1] != 1) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        // page is shared by all tabs and is set to the shown tab's page on a tab
                        // switch.
                        page = (page > 1 ? page - 1 : page);
                        requestGoods(category, page);
                    }
                }

            } else if (category == 2) {
                if (!tab2Empty) {
                    if (pageInfo[category][1] != 1) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (page > 1 ? page - 1 : page);
                        requestGoods(category, page);
                    }
                }

            } else if (category == 3) {
                if (!tab3Empty) {
                    if (pageInfo[category][1] != 1) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (page > 1 ? page - 1 : page);
                        requestGoods(category, page);
                    }
                }

            } else if (category == 4) {
                if (!tab4Empty) {
                    if (pageInfo[category][1] != 1) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (page > 1 ? page - 1 : page);
                        requestGoods(category, page);
                    }
                }
            } else if (category == 5) {
                if (!tab5Empty) {
                    if (pageInfo[category][1] != 1) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (page > 1 ? page - 1 : page);
                        requestGoods(category, page);
                    }
                }
            } else if (category == 6) {
                if (!tab6Empty) {
                    if (pageInfo[category][1] != 1) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (page > 1 ? page - 1 : page);
                        requestGoods(category, page);
                    }
                }
            } else if (category == 7) {
                if (!tab7Empty) {
                    if (pageInfo[category][1] != 1) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (page > 1 ? page - 1 : page);
                        requestGoods(category, page);
                    }
                }
            } else if (category == 8) {
                if (!tab8Empty) {
                    if (pageInfo[category][1] != 1) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (page > 1 ? page - 1 : page);
                        requestGoods(category, page);
                    }
                }
            }

        } else if (focus == 3) {

            if (category == 1) {
                if (!tab1Empty) {
                    // Nothing happens on the last page; otherwise page goes up by one but never
                    // past the total. For example, pageInfo {5, 3} with page 3 requests page 4,
                    // and {5, 5} sends nothing.
                    if (pageInfo[category][1] != pageInfo[category][0]) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (pageInfo[category][0] > page ? page + 1 : page);
                        requestGoods(category, page);
                    }
                }
            } else if (category == 2) {
                if (!tab2Empty) {
                    if (pageInfo[category][1] != pageInfo[category][0]) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (pageInfo[category][0] > page ? page + 1 : page);
                        requestGoods(category, page);
                    }
                }
            } else if (category == 3) {
                if (!tab3Empty) {
                    if (pageInfo[category][1] != pageInfo[category][0]) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (pageInfo[category][0] > page ? page + 1 : page);
                        requestGoods(category, page);
                    }
                }
            } else if (category == 4) {
                if (!tab4Empty) {
                    if (pageInfo[category][1] != pageInfo[category][0]) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (pageInfo[category][0] > page ? page + 1 : page);
                        requestGoods(category, page);
                    }
                }
            } else if (category == 5) {
                if (!tab5Empty) {
                    if (pageInfo[category][1] != pageInfo[category][0]) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (pageInfo[category][0] > page ? page + 1 : page);
                        requestGoods(category, page);
                    }
                }
            } else if (category == 6) {
                if (!tab6Empty) {
                    if (pageInfo[category][1] != pageInfo[category][0]) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (pageInfo[category][0] > page ? page + 1 : page);
                        requestGoods(category, page);
                    }
                }
            } else if (category == 7) {
                if (!tab7Empty) {
                    if (pageInfo[category][1] != pageInfo[category][0]) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (pageInfo[category][0] > page ? page + 1 : page);
                        requestGoods(category, page);
                    }
                }
            } else if (category == 8) {
                if (!tab8Empty) {
                    if (pageInfo[category][1] != pageInfo[category][0]) {
                        ScrollList.clearItems(listName);
                        pageRequesting = true;
                        page = (pageInfo[category][0] > page ? page + 1 : page);
                        requestGoods(category, page);
                    }
                }
            }

        } else if (focus == 4) {
        } else if (focus == 5) {
            // Clears input, menu and command buffers and all scroll lists before
            // GameFlow.closeMenu(), so nothing left over from this panel reaches the next screen.
            BaseInput.clearState();
            MenuBuffer.clear();
            CommandBuffer.clear();
            clearViews();
            GameFlow.closeMenu();
        } else if (focus == 0) {

            mode = 24;
            RechargeScreen.verifyLogin();
            DialogUi.redrawBackground = true;

        }

    }

    /**
     * Draws one goods row of the shown category: the item icon centred on the left, a numbered
     * name line, and a price line indented by the width of the number so it lines up under the
     * name, followed by image 2006. Row 0 is numbered "1. ".
     */
    public static void drawGoods(int n, int x, int y, int width, int itemH) {

        short img = TipDialog.getIconOrDefault(RecordTable2.getIcon(goodsItems[category][n]), 0);

        int imgH = BaseRes.getResHeight(img, 0);
        int imgW = BaseRes.getResWidth(img, 0);

        // The height of image 2006 centres that image vertically on the price line.
        int trans_H = BaseRes.getResHeight(2006, 0);

        BaseRes.drawPng(img, x + 5, y + (itemH - imgH) / 2, 0);
        String s = (n + 1) + ". " + RecordTable2.getName(goodsItems[category][n]);
        TipDialog.drawText(s, (x + imgW + 5 + 5), y + (itemH - 2 * BasePaint.getFontHeight()) / 2, 0,
                8321219);
        String s1 = Localizer.getText(1640, "di_价格", null);
        TipDialog.drawText(s1 + goodsPrices[category][n],
                (x + imgW + 5 + 5) + BasePaint.getStringWidth((n + 1) + ". "),
                y + (itemH - 2 * BasePaint.getFontHeight()) / 2 + BasePaint.getFontHeight(), 0, 8321219);
        BaseRes.drawPng(2006,
                (x + imgW + 5 + 5) + BasePaint.getStringWidth(((n + 1) + ". " + s1 + goodsPrices[category][n]))
                        + 5,
                y + (itemH - 2 * BasePaint.getFontHeight()) / 2 + BasePaint.getFontHeight()
                        + (BasePaint.getFontHeight() - trans_H) / 2,
                0);

    }

    /**
     * Writes new value and prices into every stored row whose id matches, in any category, so an
     * item listed in several tabs is updated in each; an unknown id, or no data yet, changes
     * nothing. The single-list arrays are left unchanged. Prices are cast to short, so only their
     * low 16 bits are kept.
     */
    public static void updateGoods(long id, int value, int price, int altPrice) {

        if (goodsIds == null) {
            return;
        }
        for (int n = 0; n < goodsIds.length; n++) {
            if (goodsIds[n] == null) {
                continue;
            }
            for (int j = 0; j < goodsIds[n].length; j++) {
                if (goodsIds[n][j] == id) {
                    goodsValues[n][j] = value;
                    goodsPrices[n][j] = (short) price;
                    goodsAltPrices[n][j] = (short) altPrice;
                }
            }
        }

    }

    /**
     * Queues one request as packet 4353 with a byte body of the category type (1 to 8, or 9 for
     * the single-list page) then the page as a short; the reply is handled later by readGoods(),
     * not here.
     */
    public static void requestGoods(int type, int page) {

        BaseIO.openDos("reqMallGoods");
        BaseIO.writeByte("reqMallGoods", (byte) type);
        BaseIO.writeShort("reqMallGoods", (short) page);
        byte[] data = BaseIO.dos2DataArray("reqMallGoods");
        BaseIO.closeDos("reqMallGoods");
        PacketBuffer.add((short) 4353, data);

    }

    /**
     * Reads one goods reply from stream s: a type byte, then total pages and current page as
     * shorts, a row count byte, and for each row a long id, a short item, an int value and short
     * price and alternate price. The count is a signed byte, so one reply holds at most 127 rows.
     */
    public static void readGoods(String s) {

        // The nine-slot arrays are allocated on the first reply after open() or clearData(), so
        // slots 1 to 8 line up with the category numbers.
        if (pageInfo == null) {
            pageInfo = new short[9][];
            goodsIds = new long[9][];
            goodsValues = new int[9][];
            goodsItems = new short[9][];
            goodsPrices = new short[9][];
            goodsAltPrices = new short[9][];
        }

        byte type = BaseIO.readByte(s);
        if (type == 9) {

            // The array initializer reads left to right, so element 0 is the total and element 1
            // the current page. A current page of 0 becomes 1 and one above the total is clamped
            // to it: {3, 0} becomes {3, 1}, and {2, 5} becomes {2, 2}.
            silverPageInfo = new short[] { BaseIO.readShort(s), BaseIO.readShort(s) };
            if (silverPageInfo[1] == 0) {
                silverPageInfo[1]++;
            }
            if (silverPageInfo[1] > silverPageInfo[0]) {
                silverPageInfo[1] = silverPageInfo[0];
            }

            byte length = BaseIO.readByte(s);
            silverGoodsIds = new long[length];
            silverGoodsValues = new int[length];
            silverGoodsItems = new short[length];
            silverGoodsPrices = new short[length];
            silverGoodsAltPrices = new short[length];

            for (int n = 0; n < length; n++) {
                silverGoodsIds[n] = BaseIO.readLong(s);
                silverGoodsItems[n] = BaseIO.readShort(s);
                silverGoodsValues[n] = BaseIO.readInt(s);
                silverGoodsPrices[n] = BaseIO.readShort(s);
                silverGoodsAltPrices[n] = BaseIO.readShort(s);
            }

            silverCount = length;
            fillSilverList();

        } else {

            // Unlike type 9, the page pair is stored as received, with no clamping.
            pageInfo[type] = new short[] { BaseIO.readShort(s), BaseIO.readShort(s) };

            byte length = BaseIO.readByte(s);
            goodsIds[type] = new long[length];
            goodsValues[type] = new int[length];
            goodsItems[type] = new short[length];
            goodsPrices[type] = new short[length];
            goodsAltPrices[type] = new short[length];

            for (int n = 0; n < length; n++) {
                goodsIds[type][n] = BaseIO.readLong(s);
                goodsItems[type][n] = BaseIO.readShort(s);
                goodsValues[type][n] = BaseIO.readInt(s);
                goodsPrices[type][n] = BaseIO.readShort(s);
                goodsAltPrices[type][n] = BaseIO.readShort(s);
            }

            // Only a non-list reply clears pageRequesting; a type 9 reply leaves it as it was.
            pageRequesting = false;

            if (type == 1) {
                tab1Count = length;
            } else if (type == 2) {
                tab2Count = length;
            } else if (type == 3) {
                tab3Count = length;
            } else if (type == 4) {
                tab4Count = length;
            } else if (type == 5) {
                tab5Count = length;
            } else if (type == 6) {
                tab6Count = length;
            } else if (type == 7) {
                tab7Count = length;
            } else if (type == 8) {
                tab8Count = length;
            }

            // The list is rebuilt only when the reply is for the shown tab (tag index + 1 equals
            // type); a reply for another tab is kept in the arrays and shown when that tab is next
            // selected.
            if (currentTag + 1 == type) {
                if (type == 1) {
                    fillTab1();
                } else if (type == 2) {
                    fillTab2();
                } else if (type == 3) {
                    fillTab3();
                } else if (type == 4) {
                    fillTab4();
                } else if (type == 5) {
                    fillTab5();
                } else if (type == 6) {
                    fillTab6();
                } else if (type == 7) {
                    fillTab7();
                } else if (type == 8) {
                    fillTab8();
                }
            }

        }

    }

}
