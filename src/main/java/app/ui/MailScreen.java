package app.ui;

import app.store.TagPanels;
import app.store.ScrollList;

import app.store.VerticalScrollCache;
import app.data.Localizer;
import app.data.GameState;
import app.sys.Device;
import app.charge.ShareDialog;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import app.store.MenuBuffer;
import app.engine.canvas.ListManager;
import app.store.ScrollText;
import scriptAPI.baseAPI.BaseExt;
import app.ui2.TipPanel;
import app.data.PlayerData;
import app.store.CommandBuffer;
import scriptAPI.baseAPI.BaseInput;
import app.GameFlow;
import app.ui2.ArenaManager;
import app.data.ObjectTable;
import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;

public class MailScreen {
    public static byte listMode;
    public static boolean listLoaded;
    public static String[][] eventTexts;
    /**
     * Focus within the customer service page: drawCustomerService lights the tab that serviceTab
     * selects only while this is 0.
     */
    public static byte serviceFocus;
    public static int messageCount;
    public static int[] messageColors;
    public static byte messageType;
    public static boolean contentLoaded;
    public static short[][][] eventIcons;
    public static boolean detailLoaded;
    public static short[] replyRect;
    public static byte replyFocus;
    public static int[] replyColors;
    /**
     * Row height of the event, doc and sys lists. initTabRects sets it to (fontHeight + 2) * 2 and
     * initSysList to (rowHeight2 + 2) * 2, each raised to at least 50. paintAllTab and paintDocTab
     * also draw each row box this high.
     */
    public static short itemHeight;
    public static int itemIndex;
    public static int eventCount;
    public static short[][][] rewardIcons;
    public static byte docType;
    public static int docIndex;
    public static long docId;
    public static short[][][] giftIcons;
    public static short[] sendRect;
    public static int sendIndex;
    public static short[] receiverRect;
    public static String[] spoilsItems;
    public static short[] attachRect;
    public static long[] attachIds;
    public static short[] inputRect;
    public static String[][] giftTexts;
    public static byte inputMode;
    public static String[] inputLines;
    public static byte inputFocus;
    public static String[] receiverNames;
    public static boolean sending;
    public static byte[] attachTypes;
    public static byte attachFocus;
    public static int attachCount;
    public static int docCount;
    public static byte docFocus;
    public static int receiverCount;
    public static short[] deleteRect;
    public static String battleText;
    public static short[] saveRect;
    public static byte[] mailStates;
    public static byte processFocus;
    public static byte receiverType;
    public static short[] cancelRect;
    public static long[] mailTimes;
    public static byte mailFocus;
    public static String receiverName;
    public static byte mailBox;
    public static String[] mailTitles;
    public static short[] spoilsRect;
    public static String mailTitle;
    public static boolean mailLoaded;
    public static byte battleFocus;
    public static String[] mailSenders;
    public static byte battleType;
    public static byte battleResult;
    public static String[] mailDates;
    public static byte reportType;
    public static int[] reportColors;
    public static short reportHeight;
    public static int reportIndex;
    public static short[] reportRect;
    public static String[] reportTitles;
    public static short[][] reportRects;
    public static short[] questionRect;
    public static int questionIndex;
    public static int questionCount;
    public static int answerCount;
    public static short[] answerRect;
    public static String[] questionTitles;
    public static int answerIndex;
    public static short[][] questionRects;
    public static short[] evaluateRect;
    public static String[][] answerTexts;
    public static String[] battleDetailValues;
    public static short[][] answerRects;
    public static short[] submitRect;
    public static int submitState;
    public static String questionText;
    public static short[] typeRect;
    public static int typeIndex;
    public static short typeHeight;
    public static String[] typeNames;
    public static short[] refreshRect;
    public static String answerText;
    public static String noticeText;
    public static long noticeTime;
    public static String noticeTitle;
    public static String[] battleGeneralTexts;
    public static int pageIndex;
    public static boolean scrolling;
    public static boolean showServicePopup;
    public static byte popupFocus;
    public static int popupIndex;
    public static String[] popupOptions;
    public static byte popupType;
    public static byte evaluateFocus;
    public static String[] evaluateOptions;
    public static byte[] evaluateScores;
    public static boolean evaluated;
    public static int evaluateIndex;
    public static byte[] questionStates;
    public static boolean questionLoaded;
    public static short[] questionListRect;
    public static String[] eventTitles;
    public static short[] eventRect;
    public static int eventIndex;
    public static long[] eventIds;
    public static byte[][] eventStates;
    public static int eventScroll;
    public static short[] eventListRect;
    public static byte[][] rewardStates;
    public static boolean rewardLoaded;
    public static String[][] rewardTexts;
    public static byte rewardFocus;
    public static byte rewardType;
    public static String[][] giftNames;
    public static short[] rewardRect;
    public static long[][] rewardIds;
    public static short[] giftRect;
    public static String[][] giftDescriptions;
    public static short[] giftListRect;
    public static boolean giftLoaded;
    public static long[][] giftIds;
    public static byte giftFocus;
    public static String giftText;
    public static byte[][] giftStates;
    /**
     * Mail ids behind the rows of the list last built by initEventList, initActivityList,
     * initSystemList, initDocList, drawMessageItems or the two rebuildListType methods. Painters
     * read listIds[i] for row i, and handleEventAction opens the selected row's id.
     */
    public static long[] listIds;
    public static boolean listChanged;
    public static long[][] docIdGroups;
    public static int pressedTab;
    public static short[] docRect;
    public static String[][] docTitles;
    public static int selectedTab;
    public static String docText;
    public static String[][] docDates;
    public static short[] docListRect;
    public static short[] firstTabRect;
    public static byte docState;
    public static String[][] docSenders;
    public static short[] noticeRect;
    public static short[] secondTabRect;
    public static String noticeContent;
    public static long[][] noticeIds;
    /**
     * Area of the tab pages. initScreen points it at the same array as innerRect and
     * DialogPanel.listRect2. The event and doc list builders place their lists inside it, under a
     * header scaleHeight(12) + 10 pixels tall.
     */
    public static short[] messageRect;
    public static short[] thirdTabRect;
    public static short[] noticeListRect;
    public static byte[][] noticeStates;
    public static short[] fourthTabRect;
    public static short[] battleListRect;
    public static boolean battleLoaded;
    public static short[] generalRect;
    /**
     * Which customer service tab drawCustomerService shows: 0 the question page (drawServiceTab),
     * 1 the rating and notice page (drawComplaintTab).
     */
    public static int serviceTab;
    public static short[] generalListRect;
    public static byte[] generalStates;
    public static short[] prisonerRect;
    public static int prisonerIndex;
    public static short[] prisonerListRect;
    public static String[] prisonerNames;
    public static short[] rankRect;
    public static short[] serviceTabRect;
    public static short[] rankListRect;
    public static String[] rankNames;
    public static byte rankType;
    public static short[] complaintTabRect;
    public static short[] chatRect;
    public static String[][] chatTexts;
    /**
     * Final, so every layout that uses it keeps the width that was read when the class loaded.
     */
    public static final int screenWidth = BaseUtil.getScreenW();
    public static final int fontHeight;
    public static final int smallRowHeight;
    public static int padding;
    public static int scrollX;
    public static int scrollY;
    public static int dragY;
    /**
     * Set to 2 * padding + 40 in the static block. drawBattleDetail puts the share icon this far
     * in from the right edge of contentRect.
     */
    public static int buttonWidth;
    public static int viewMain;
    public static int viewList;
    public static int viewDetail;
    public static int viewBattle;
    public static int viewBattleDetail;
    public static int viewService;
    public static int viewDoc;
    public static int viewEvent;
    public static final short[][] buttonImages;
    public static String inputTitle;
    public static String inputContent;
    /**
     * Six status texts indexed by a question's status byte (DialogPanel.byteBuffer). drawPage
     * draws statusLabels[status], so a status above 5 has no label.
     */
    public static final String[] statusLabels;
    public static boolean statusLoaded;
    public static final short[][] tabImages;
    public static String spoilsText;
    /**
     * Follow-up text drawMessageDetail shows in the reply box. An empty string shows the prompt
     * instead; it is compared with equals there, so it is kept non-null from the static block on.
     */
    public static String replyText;
    public static boolean replyLoaded;
    public static final short[][] leftArrowImages;
    public static final short[][] rightArrowImages;
    public static long selectedMailId;
    public static long selectedEventId;
    public static String searchText;
    public static boolean searchDone;
    public static long lastRequestId;

    static {
        BaseUtil.getScreenH();
        // fontHeight and smallRowHeight are final, so they are set exactly once here, using the
        // font that is current when the class loads.
        fontHeight = BasePaint.getFontHeight();
        smallRowHeight = TipDialog.scaleHeight(8);
        // Padding scales with the screen at 5 pixels per 240 of width: a 480-pixel screen gives
        // 10, and buttonWidth then becomes 10 * 2 + 40 = 60.
        int pad = padding = screenWidth * 5 / 240;
        scrollX = 0;
        scrollY = 0;
        dragY = 0;
        buttonWidth = pad * 2 + 40;
        viewMain = 0;
        viewList = 1;
        viewDetail = 2;
        viewBattle = 3;
        viewBattleDetail = 4;
        viewService = 5;
        viewDoc = 7;
        viewEvent = 8;
        buttonImages = new short[][]{{3449, 3450}, {2290, 2290}, {2205, 2204}, {2194, 2194}, {12550, 12550}, {1081, 1082}};
        DialogPanel.inputText = "";
        inputTitle = "";
        inputContent = "";
        // Entries 0 and 1 use text 2581 and entries 3 and 4 use text 2579, so the six status
        // values show four distinct texts.
        statusLabels = new String[]{Localizer.getText(2581, "di_\u672a\u56de\u590d", null), Localizer.getText(2581, "di_\u672a\u56de\u590d", null),
                Localizer.getText(2580, "di_\u5df2\u56de\u590d", null), Localizer.getText(2579, "di_\u672a\u8bc4\u4ef7", null),
                Localizer.getText(2579, "di_\u672a\u8bc4\u4ef7", null), Localizer.getText(2578, "di_\u5df2\u8bc4\u4ef7", null)};
        statusLoaded = false;
        tabImages = new short[][]{{2385, 2384}, {2389, 2388}, {2357, 2356}};
        spoilsText = "";
        replyText = "";
        replyLoaded = false;
        leftArrowImages = new short[][]{{3090, 3089}, {3098, 3097}};
        rightArrowImages = new short[][]{{3092, 3091}, {3104, 3103}};
        selectedMailId = -1L;
        selectedEventId = -1L;
        searchText = "";
        searchDone = false;
        lastRequestId = -1L;
    }

    /**
     * Paints the battle result window: a header box with the record's name and time, a scrolled
     * text box placed by the "battle" scroll cache, and the close button. When
     * DialogPanel.checkPending is set, the header comes from the arena record DialogPanel.mailId
     * and the text from battleResultText. Otherwise both come from the stored mail at recordIndex,
     * which drawPage2 recomputes every frame.
     */
    public static void drawBattleResult() {
        DialogUi.openPanel((short) 205);

        // The header box starts 5 pixels inside panel[0] and below panel[4]. It is two rows of
        // rowHeight2 + 6 tall: one row for the name and one for the time.
        short[] panel = DialogUi.panelRect;
        int listRectX = panel[0] + 5;
        int listRectY = panel[4] + 5;

        TipDialog.drawBox(5, listRectX, listRectY, panel[2] - 10, (DialogPanel.rowHeight2 + 6) * 2);

        if (DialogPanel.checkPending) {
            String battleName = ArenaManager.getRecordName(DialogPanel.mailId);
            TipDialog.drawText(battleName, listRectX + 5, listRectY + 5, 0, 16383799);
            TipDialog.drawText(TipDialog.formatTime(ArenaManager.getRecordDate(DialogPanel.mailId)),
                    listRectX + 5, listRectY + 5 + DialogPanel.rowHeight2, 0, 16383799);
        } else {
            String battleName = DialogPanel.mailBodies[0][recordIndex];
            TipDialog.drawText(battleName, listRectX + 5, listRectY + 5, 0, 16383799);
            TipDialog.drawText(TipDialog.formatTime(longGridC[0][recordIndex]),
                    listRectX + 5, listRectY + 5 + DialogPanel.rowHeight2, 0, 16383799);
        }

        // The text box takes its x and y from the "battle" cache entry, but its frame width and
        // height from DialogPanel.bgColor and DialogPanel.battleIndex2. initLayout3 and
        // openProcessPanel also set these two values for their own pages.
        short[] winRect = VerticalScrollCache.getState("battle");
        short marginX = winRect[0];
        short marginY = winRect[1];
        TipDialog.drawBox(5, marginX, marginY, DialogPanel.bgColor, DialogPanel.battleIndex2);
        short marginW = winRect[2];
        short marginH = winRect[3];
        int textY = marginY + 5;
        int textH = marginH - 10;
        // the text gets the scroll bar's width back when no bar is drawn
        int textW = marginW + (VerticalScrollCache.drawBar("battle", marginX + marginW, textY, textH) ? 0 : 20);

        // winRect[5] is the current scroll position
        if (DialogPanel.checkPending) {
            // There are three cases. A null text shows text 133, an empty string shows text 1663,
            // and any other text is drawn scrolled inside the box.
            if (DialogPanel.battleResultText == null) {
                TipDialog.drawColoredText(Localizer.getText(133, "di_\u5185\u5bb9\u83b7\u53d6", null),
                        marginX + 5, textY, 8321219, 0, 0);
            } else if (DialogPanel.battleResultText.equals("")) {
                TipDialog.drawColoredText(Localizer.getText(1663, "di_\u65e0\u6218\u5f79\u7ed3\u679c", null),
                        marginX + 5, textY, 8321219, 0, 0);
            } else {
                BasePaint.setColor(8321219);
                // The first y is marginY - winRect[5] + 5, so scrolling by n pixels starts the
                // text n pixels higher. The fixed x, y, width and height that follow keep the
                // drawing inside the box, and textW - 10 leaves 5 pixels on each side.
                BasePaint.drawStringRect(DialogPanel.battleResultText, marginX + 5,
                        marginY - winRect[5] + 5, marginX + 5,
                        textY, textW - 10, textH);
            }
        } else {
            // The same three cases apply to a stored record, read from DialogPanel.battleResults
            // at recordIndex; readRecordText fills that array.
            if (DialogPanel.battleResults[recordIndex] == null) {
                TipDialog.drawColoredText(Localizer.getText(133, "di_\u5185\u5bb9\u83b7\u53d6", null),
                        marginX + 5, textY, 8321219, 0, 0);
            } else if (DialogPanel.battleResults[recordIndex].equals("")) {
                TipDialog.drawColoredText(Localizer.getText(1663, "di_\u65e0\u6218\u5f79\u7ed3\u679c", null),
                        marginX + 5, textY, 8321219, 0, 0);
            } else {
                BasePaint.setColor(8321219);
                BasePaint.drawStringRect(DialogPanel.battleResults[recordIndex], marginX + 5,
                        marginY - winRect[5] + 5, marginX + 5,
                        textY, textW - 10, textH);
            }
        }

        // The close button is lit when DialogPanel.battleChoice is 1. updateSettingsState sets
        // that value when the text is scrolled to its end, the input box is tapped, or key 262144
        // is pressed.
        TipDialog.drawButton(resultButtonRect[0], resultButtonRect[1],
                40, resultButtonRect[2], 2547, DialogPanel.battleChoice == 1);
    }

    /**
     * Rebuilds "message_event_itemlist" for event sub-tab 2 with one row per id that filterIds(49,
     * 2) returns. The list sits under the sub-tab row: with messageRect {10, 40, 300, 200} and
     * scaleHeight(12) = 20, its bounds are {10, 70, 280, 165}. The 20 pixels taken off the width
     * leave room for the scroll bar.
     */
    public static void initActivityList() {
        ScrollList.removeList("message_event_itemlist");
        short[] bounds = new short[4];
        short[] area = messageRect;
        bounds[0] = area[0];
        bounds[1] = (short) (area[1] + TipDialog.scaleHeight(12) + 10);
        area = messageRect;
        bounds[2] = (short) (area[2] - 20);
        bounds[3] = (short) (area[3] - TipDialog.scaleHeight(12) - 15);
        ScrollList.addList("message_event_itemlist", bounds);
        // listIds keeps the ids so drawEventList can map each row back to its record. The painter
        // loops over the row count and reads listIds[i], so the two must stay the same length.
        int count = (listIds = DialogPanel.filterIds(49, 2)).length;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize("message_event_itemlist", itemHeight);
        }
    }

    /**
     * Draws the spoils box at spoilsRect, with spoilsText scrolled by the "ZHANGLIPIN" cache entry
     * whose range updateBattleDetail sets.
     */
    public static void drawSpoils() {
        short[] rect = spoilsRect;
        TipDialog.drawBox(5, rect[0], rect[1], rect[2], rect[3]);
        rect = spoilsRect;
        int x = rect[0] + 5;
        int y = rect[1] + 5;
        // With DialogPanel.checkPending set, only spoilsText must be present; otherwise
        // spoilsItems must be present too. A missing value shows text 1406, and an empty
        // spoilsText shows text 1719.
        if (DialogPanel.checkPending ? spoilsText != null : spoilsItems != null && spoilsText != null) {
            if (spoilsText.equals("")) {
                TipDialog.drawString(Localizer.getText(1719, "di_\u63d0\u793a\u65e0\u6218\u5229\u54c1", null), x, y, 0, 13421772);
            } else {
                BasePaint.setColor(13421772);
                short[] bounds = VerticalScrollCache.getState("ZHANGLIPIN");
                short boxWidth = bounds[2];
                // When drawBar reports that no bar was drawn, the text gets the bar's 20 pixels
                // back.
                int width = boxWidth + (!VerticalScrollCache.drawBar("ZHANGLIPIN", bounds[0] + boxWidth, bounds[1] + 5, bounds[3] - 10) ? 20 : 0);
                short scroll = VerticalScrollCache.getState("ZHANGLIPIN")[5];
                BasePaint.drawStringRect(spoilsText, x, y - scroll, x, y, width - 10, spoilsRect[3] - 10);
            }
        } else {
            TipDialog.drawString(Localizer.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null), x, y, 0, 13421772);
        }
    }

    /**
     * Rebuilds the "doc" list for doc sub-tab 0 with one itemHeight row per id from filterIds(19,
     * 0), scrolled back to the top. Its height keeps 10 pixels at the bottom instead of the 15 the
     * activity and system lists keep. handleMenuInput2 calls it when the sub-tab returns to 0.
     */
    public static void initDocList() {
        ScrollList.removeList("doc");
        short[] bounds = new short[4];
        short[] area = messageRect;
        bounds[0] = area[0];
        bounds[1] = (short) (area[1] + TipDialog.scaleHeight(12) + 10);
        area = messageRect;
        bounds[2] = (short) (area[2] - 20);
        bounds[3] = (short) (area[3] - TipDialog.scaleHeight(12) - 10);
        ScrollList.addList("doc", bounds);
        ScrollList.setScrollOffset("doc", 0);
        int count = (listIds = DialogPanel.filterIds(19, 0)).length;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize("doc", itemHeight);
        }
    }

    /**
     * Paints the battle detail tab: a box under the tab row, seven label and value rows, the
     * "battledetail" menu beside the four lower rows, and the share icon at the top right. Values
     * come from battleDetailValues, which needs at least seven entries, one per label.
     */
    public static void drawBattleDetail() {
        short[] layout = DialogUi.contentRect;
        int boxX = layout[0] + 5;
        int boxY = layout[4] + DialogUi.tabHeight + 5;
        layout = DialogUi.contentRect;
        TipDialog.drawBox(5, boxX, boxY, layout[2] - 10, layout[5] - 10 - DialogUi.tabHeight);
        int rowHeight = TipDialog.scaleHeight(8);
        layout = DialogUi.contentRect;
        int textX = layout[0] + 10;
        int textY = layout[4] + DialogUi.tabHeight + 10;
        Localizer.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null);
        String[] labels = new String[7];
        labels[0] = Localizer.getText(1438, "di_\u65f6\u95f4", null) + ":";
        labels[1] = Localizer.getText(27, "di_\u519b\u961f\u76ee\u6807", null);
        labels[2] = Localizer.getText(2110, "di_\u7ed3\u679c", null) + ":";
        labels[3] = Localizer.getText(2085, "di_\u4fd8\u864f\u5c06\u9886", null) + ":";
        labels[4] = Localizer.getText(2069, "di_\u88ab\u4fd8\u5956\u52b1", null) + ":";
        labels[5] = Localizer.getText(1687, "di_\u8054\u7f51\u6d88\u706d\u654c\u5175", null);
        labels[6] = Localizer.getText(1688, "di_\u8054\u7f51\u635f\u5931\u5175\u529b", null);
        // spacing shared by the four lower rows
        int gap = (DialogUi.contentRect[5] - 20 - DialogUi.tabHeight - BasePaint.getFontHeight() * 3 - rowHeight * 4) / 5;
        for (int row = 0; row < 3; row++) {
            int rowY = fontHeight * row + textY;
            TipDialog.drawString(labels[row], textX, rowY, 0, 13421772);
            TipDialog.drawString(battleDetailValues[row], BasePaint.getStringWidth(labels[row]) + textX, rowY, 0, 8321219);
        }
        // gap splits the height left over into five equal spaces around the four lower rows. With
        // contentRect[5] = 300, tabHeight 30, font 16 and rowHeight 40, it is (300 - 20 - 30 - 48
        // - 160) / 5 = 8. lineY starts one gap below the three font rows and adds (rowHeight -
        // font height) / 2, so the text sits centred in each row. updateBattleDetail spaces its
        // four menu buttons with the same formula.
        int lineY = DialogUi.contentRect[4] + DialogUi.tabHeight + 10 + BasePaint.getFontHeight() * 3 + gap + (rowHeight - BasePaint.getFontHeight()) / 2;
        for (int row = 3; row < 7; row++) {
            TipDialog.drawString(labels[row], textX, lineY, 0, 13421772);
            TipDialog.drawString(battleDetailValues[row], BasePaint.getStringWidth(labels[row]) + textX, lineY, 0, 8321219);
            lineY += rowHeight + gap;
        }
        // The menu is drawn highlighted only while DialogPanel.detailFocus is 0.
        MenuBuffer.drawMenu("battledetail", DialogPanel.detailFocus == 0, false);
        layout = DialogUi.contentRect;
        ShareDialog.drawShareIcon(layout[0] + layout[2] - buttonWidth, layout[4] - 1);
    }

    /**
     * Rebuilds the event list for sub-tab 0 with one itemHeight row per id from filterIds(17, 2)
     * and scrolls it to the top. handleEventInput calls it when eventTab changes back to 0 or to
     * -1.
     */
    public static void initEventList() {
        ScrollList.removeList("message_event_itemlist");
        short[] bounds = new short[4];
        short[] area = messageRect;
        bounds[0] = area[0];
        bounds[1] = (short) (area[1] + TipDialog.scaleHeight(12) + 10);
        area = messageRect;
        bounds[2] = (short) (area[2] - 20);
        bounds[3] = (short) (area[3] - TipDialog.scaleHeight(12) - 10);
        ScrollList.addList("message_event_itemlist", bounds);
        ScrollList.setScrollOffset("message_event_itemlist", 0);
        int count = (listIds = DialogPanel.filterIds(17, 2)).length;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize("message_event_itemlist", itemHeight);
        }
    }

    /**
     * Draws the "battleGene" list: one boxed item per currentUnits entry that saveBattleGene
     * added, or a hint box when the list is empty. Each entry's text is split at newlines and at
     * most three lines are shown, the first in one colour and the rest 20 pixels apart in another.
     */
    public static void drawBattleGenerals() {
        if (ScrollList.getItemCount("battleGene") <= 0) {
            short[] layout = DialogUi.contentRect;
            int boxX = layout[0] + 5;
            int boxY = layout[4] + DialogUi.tabHeight + 5;
            layout = DialogUi.contentRect;
            TipDialog.drawBox(5, boxX, boxY, layout[2] - 10, layout[5] - DialogUi.tabHeight - 10);
            String hint = Localizer.getText(1720, "di_\u63d0\u793a\u65e0\u5c06\u9886", null);
            layout = DialogUi.contentRect;
            TipDialog.drawStringWithAnchor(hint, layout[0] + 10, layout[4] + 10 + DialogUi.tabHeight, 8321219, 0, 0);
        } else {
            short listX = ScrollList.getItemBounds("battleGene")[0];
            short listY = ScrollList.getItemBounds("battleGene")[1];
            short listW = ScrollList.getItemBounds("battleGene")[2];
            short listH = ScrollList.getItemBounds("battleGene")[3];
            // The item box width gains 20 pixels when no scroll bar is drawn.
            int width = listW + (ScrollList.drawScrollBar("battleGene", listX + listW, listY + 5, listH - 10) ? 0 : 20);
            // Item height is bounds[5] divided by the item count, less 3. With three items and
            // bounds[5] = 180 it is 57.
            int itemH = ScrollList.getItemBounds("battleGene")[5] / ScrollList.getItemCount("battleGene") - 3;
            short scroll = ScrollList.getItemBounds("battleGene")[4];
            int[] clip = BasePaint.getClip();
            // The clip starts 3 pixels above the list, which is where the selection frame of the
            // top item begins. The previous clip is restored after the loop.
            BasePaint.setClip(listX, listY - 3, width, listH);
            for (int index = 0; index < ScrollList.getItemCount("battleGene"); index++) {
                int offset = ScrollList.getItemOffset("battleGene", index);
                // only items inside the visible area are drawn
                if (offset + itemH - scroll > 0 && offset - scroll <= listH) {
                    boolean selected = ScrollList.getSelected("battleGene") == index && DialogPanel.detailFocus == 0;
                    int itemY = listY + offset;
                    TipDialog.drawBox(5, listX, itemY - scroll, width, itemH);
                    int textY = listY - scroll + offset;
                    String[] lines = ExtAPI.split(battleGeneralTexts[index], "\n");
                    int lineCount = lines.length;
                    if (lineCount > 3) {
                        lineCount = 3;
                    }
                    String firstLine = lines[0];
                    int textX = listX + 5;
                    TipDialog.drawString(firstLine, textX, textY, 0, 13421772);
                    for (int line = 1; line < lineCount; line++) {
                        TipDialog.drawString(lines[line], textX, textY + line * 20, 0, 3328089);
                    }
                    // The selection frame extends 2 pixels beyond the item box on each side and 3
                    // pixels above and below it.
                    if (selected) {
                        itemY -= 3;
                        TipDialog.drawBox(3, listX - 2, itemY - scroll, width + 4, itemH + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Sets the list row height, rebuilds the empty event list, and lays out the four event
     * sub-tabs along the top of messageRect. Rows are at least 50 pixels: a font 20 pixels high
     * gives (20 + 2) * 2 = 44, raised to 50, while 26 gives 56. The tabs step tabW + spacing + 5
     * apart from messageRect[0] + 5, so with tabW 60 and spacing 5 they start at offsets 5, 75,
     * 145 and 215.
     */
    public static void initTabRects() {
        if ((itemHeight = (short) ((fontHeight + 2) * 2)) < 50) {
            itemHeight = 50;
        }
        ScrollList.removeList("message_event_itemlist");
        short[] bounds = new short[4];
        short[] area = messageRect;
        bounds[0] = area[0];
        bounds[1] = (short) (area[1] + TipDialog.scaleHeight(12) + 10);
        area = messageRect;
        bounds[2] = (short) (area[2] - 20);
        bounds[3] = (short) (area[3] - TipDialog.scaleHeight(12) - 15);
        ScrollList.addList("message_event_itemlist", bounds);
        DialogPanel.listRect = messageRect; // the page's area, under the name its second sub-tab's list (drawMessageItems) reads
        int tabW = TipDialog.scaleWidth(5);
        int tabH = TipDialog.scaleHeight(5);
        int spacing;
        // drop the spacing between tabs when four of them do not fit
        if (tabW * 4 + 15 > messageRect[2]) {
            spacing = 0;
        } else {
            spacing = 5;
        }
        short[] first = new short[4];
        area = messageRect;
        first[0] = (short) (area[0] + 5);
        first[1] = area[1];
        short width = (short) tabW;
        first[2] = width;
        short height = (short) tabH;
        first[3] = height;
        firstTabRect = first;
        secondTabRect = new short[]{(short) (area[0] + 5 + tabW + spacing + 5), area[1], width, height};
        short[] third = new short[4];
        int startX = area[0] + 5;
        int step = tabW + spacing;
        third[0] = (short) (startX + step * 2 + 10);
        third[1] = area[1];
        third[2] = width;
        third[3] = height;
        thirdTabRect = third;
        fourthTabRect = new short[]{(short) (area[0] + 5 + step * 3 + 15), area[1], width, height};
        // The selection goes back to the first tab with no tab held, so the next input pass starts
        // from a known state.
        selectedTab = 0;
        pressedTab = -1;
    }

    /**
     * Paints the customer service page: a frame below the header, the "CustomerServiceCmd" menu,
     * the two tabs with an image to the right of the second, and then the current tab's page. The
     * tip dialog and the FAQ chooser are drawn last so they cover the page.
     */
    public static void drawCustomerService() {
        int headerH = TipDialog.scaleHeight(12);
        short[] area = messageRect;
        TipDialog.drawBox(5, area[0] + 5, area[1] + headerH + 5, area[2] - 10, area[3] - headerH - 5);
        MenuBuffer.display("CustomerServiceCmd", true);
        short[] tab = serviceTabRect;
        TipDialog.drawTab(tab[0], tab[1], 12, tab[2], 10102, serviceTab == 0 && serviceFocus == 0);
        tab = complaintTabRect;
        TipDialog.drawTab(tab[0], tab[1], 12, tab[2], 10103, serviceTab == 1 && serviceFocus == 0);
        tab = complaintTabRect;
        // The image is vertically centred on the second tab and placed 10 pixels to its right.
        BaseRes.drawPng(10104, tab[0] + tab[2] + 10, tab[1] + (tab[3] - BaseRes.getResHeight(10104, 0)) / 2, 0);
        int current = serviceTab;
        if (current == 0) {
            drawServiceTab();
        } else if (current == 1) {
            drawComplaintTab();
        }
        if (TipDialog.visible) {
            TipDialog.drawDialog();
        }
        if (faqMenuActive) {
            paintFaqChooser();
        }
    }

    /**
     * Rebuilds the event list for sub-tab 3 with one itemHeight row per id from filterIds(128, 0),
     * without resetting its scroll offset.
     */
    public static void initSystemList() {
        ScrollList.removeList("message_event_itemlist");
        short[] bounds = new short[4];
        short[] area = messageRect;
        bounds[0] = area[0];
        bounds[1] = (short) (area[1] + TipDialog.scaleHeight(12) + 10);
        area = messageRect;
        bounds[2] = (short) (area[2] - 20);
        bounds[3] = (short) (area[3] - TipDialog.scaleHeight(12) - 15);
        ScrollList.addList("message_event_itemlist", bounds);
        int count = (listIds = DialogPanel.filterIds(128, 0)).length;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize("message_event_itemlist", itemHeight);
        }
    }
    /**
     * When set, drawRatingPanel draws OverlayDialog over the rating page.
     */
    public static boolean overlayVisible;
    public static byte initFlag;
    public static int auxCount;
    public static int auxIndex;
    /**
     * Window rect that initScreen lays out: screenRect inset 25 pixels on the left and right,
     * below the header and above the bottom button row. paintMailMenu frames the screen with it.
     */
    public static short[] frameRect;
    public static byte subMode;
    public static boolean pendingFlag;
    public static short[] menuBtnRectD;
    /**
     * Second of the three letter sub-tab buttons that initLayout2 lays out. drawMailList draws it,
     * and handleMailInput switches to eventState 1 when it is tapped.
     */
    public static short[] menuBtnRectE;
    /**
     * Third letter sub-tab button laid out by initLayout2. initLayout2 also stores it as
     * detailBounds, the name drawMailList and handleMailInput read.
     */
    public static short[] settingRowHeight;
    /**
     * Sub-tab of the letter tab: 0 and 1 are the two lists (kind 0 and kind 1 records) and 2 is
     * the compose page. handleMailInput moves it, drawMailList draws by it, and initLayout2 sets
     * it to -1 so the next input pass opens list 0.
     */
    public static byte eventState;
    public static boolean createPrivate;
    public static byte MailListAction;
    /**
     * Rect of the rating dialog's title text, which drawFeedbackPanel wraps inside it. The comment
     * label is placed at this rect's left edge.
     */
    public static short[] feedbackLayout;
    /**
     * The middle of the three rating choices. handleBattleTouch maps a tap on it to scrollOffset
     * 3, which handleMenuInput turns into feedbackType 2.
     */
    public static short[] btnFourRect;
    /** Status labels, indexed by the per-mail status byte. */
    public static String[] labelKeys;

    /**
     * Paints the second customer service tab: five images spread across the width with a
     * highlighted or plain background under each, then the scrolled announcement list from
     * LoginScreen2, then any overlay and illustration dialog. While the tip dialog is visible,
     * only the tip is drawn.
     */
    public static void drawRatingPanel() {
        if (TipDialog.visible) {
            TipDialog.drawTip();
            return;
        }

        final int bottomBarH  = TipDialog.getItemHeight(12);
        final int titleGap    = 5;
        final int titleStripH = BasePaint.getFontHeight();
        final int starColW    = BaseRes.getResWidth(10106, 0);
        final int starRowH    = BaseRes.getResHeight(10106, 0);
        final int tickW  = BaseRes.getResWidth(10123, 0);
        final int tickH  = BaseRes.getResHeight(10123, 0);

        // Five tab images spread evenly across listRect2[2]
        final int starDx   = (DialogPanel.listRect2[2] - starColW * 5) / 6;
        // With listRect2[2] = 300 and images 40 wide, starDx = (300 - 200) / 6 = 16. The images
        // then start at offsets 16, 72, 128, 184 and 240, each one gap plus one image width after
        // the previous.
        final int starBaseX = DialogPanel.listRect2[0];
        final int starBaseY = DialogPanel.listRect2[1] + bottomBarH + titleGap + titleStripH;
        // Check mark is centered on its tab image
        final int tickDx = (starColW - tickW) / 2;
        final int tickDy = (starRowH - tickH) / 2;

        // highlighted (10123) or plain (10125) background for each of the five tabs
        int ch = (DialogPanel.scrollOffset == 1) ? 10123 : 10125;
        // DialogPanel.scrollOffset 1 to 5 selects the highlighted background; any other value
        // leaves all five plain. Backgrounds are drawn before the images so the images lie on top.
        BaseRes.drawPng(ch, starBaseX + starDx + tickDx, starBaseY + tickDy, 0);
        ch = (DialogPanel.scrollOffset == 2) ? 10123 : 10125;
        BaseRes.drawPng(ch, starBaseX + starDx * 2 + starColW + tickDx, starBaseY + tickDy, 0);
        ch = (DialogPanel.scrollOffset == 3) ? 10123 : 10125;
        BaseRes.drawPng(ch, starBaseX + starDx * 3 + starColW * 2 + tickDx, starBaseY + tickDy, 0);
        ch = (DialogPanel.scrollOffset == 4) ? 10123 : 10125;
        BaseRes.drawPng(ch, starBaseX + starDx * 4 + starColW * 3 + tickDx, starBaseY + tickDy, 0);
        ch = (DialogPanel.scrollOffset == 5) ? 10123 : 10125;
        BaseRes.drawPng(ch, starBaseX + starDx * 5 + starColW * 4 + tickDx, starBaseY + tickDy, 0);

        // tab images 10106..10110
        BaseRes.drawPng(10106, starBaseX + starDx, starBaseY, 0);
        BaseRes.drawPng(10107, starBaseX + starDx * 2 + starColW, starBaseY, 0);
        BaseRes.drawPng(10108, starBaseX + starDx * 3 + starColW * 2, starBaseY, 0);
        BaseRes.drawPng(10109, starBaseX + starDx * 4 + starColW * 3, starBaseY, 0);
        BaseRes.drawPng(10110, starBaseX + starDx * 5 + starColW * 4, starBaseY, 0);

        // ── announcement list ──
        final int listTop = DialogPanel.listRect2[1] + bottomBarH + titleGap + titleStripH * 3;
        final int listH = DialogPanel.listRect2[3] - bottomBarH - titleGap - titleStripH * 3 - 10;
        short[] bounds = ListManager.getState("Game_annoice");
        short listX = bounds[0];
        short listY = bounds[1];
        short listW = bounds[2];
        // items get 20 px wider when no scroll bar is needed
        int itemW = listW + (ListManager.drawList("Game_annoice", listX + listW, listY, bounds[3]) ? 0 : 20);
        // The list's y less its scroll offset bounds[4]; adding an item's offset gives that item's
        // screen y.
        int scrollY = listY - bounds[4];
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(DialogPanel.listRect2[0] + 5, listTop, DialogPanel.listRect2[2], listH);
        BasePaint.setColor(8321219);
        // The loop runs over the bulletin ids (listIds), but it also indexes the titles, start and
        // end times (cachedItems, rowTypes, rowTags) with i; LoginScreen2 sizes all four alike.
        for (int i = 0; i < LoginScreen2.listIds.length; i++) {
            int itemOffset = ListManager.getItemOffset("Game_annoice", i);
            int itemY = scrollY + itemOffset;
            // Items below the list's bottom, or wholly above its top, are skipped. An item is two
            // font lines high plus 6 pixels of frame.
            if (itemY <= listTop + listH) {
                int itemH = titleStripH * 2;
                if (itemY + 6 + itemH >= listTop) {
                    TipDialog.drawFramedBox(29, listX, itemY, itemW, itemH + 6);
                    int no = i + 1;
                    String key = "GG" + no;
                    String title = no + " - " + LoginScreen2.cachedItems[i];
                    int textX = listX + 5;
                    int textY = scrollY + 3;
                    int textW = itemW - 10;
                    // The title scrolls under the key "GG" plus its number only when it is wider
                    // than textW. The second line shows the time range from rowTypes to rowTags.
                    ScrollText.draw(key, title, textX, textY + itemOffset, textW,
                            BasePaint.getStringWidth(no + " - " + LoginScreen2.cachedItems[i]) > textW, 8321219);
                    BasePaint.drawString(Localizer.getText(2732, "di_\u6d3b\u52a8\u65f6\u95f4", null)
                            + LoginScreen2.rowTypes[i] + Localizer.getText(2735, "di_\u81f3", null)
                            + LoginScreen2.rowTags[i], textX, textY + titleStripH + itemOffset, 0);
                }
            }
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
            TipDialog.drawSelectableItem(DialogPanel.listRect2[0] + 20,
                    DialogPanel.listRect2[1] + bottomBarH + 10 + titleStripH + (starRowH + tickH) / 2, 10,
                    DialogPanel.listRect2[2] - 40, -1, false);
        }
        // Overlays are drawn after the clip is restored, so they can cover the whole screen.
        if (overlayVisible) {
            OverlayDialog.draw();
        }
        if (DialogPanel.dirty) {
            DialogUi.drawIlluDialog();
        }
    }

    /**
     * Paints the rating dialog drawn over a question's detail: two buttons, the title text, three
     * rating choices with labels and a check on the chosen one, and a comment box showing
     * DialogPanel.bodyText. scrollOffset gives the focused control, and feedbackType the checked
     * choice: 3 the first, 2 the second, 1 the third, as handleMenuInput's cases 2 to 4 set them.
     */
    public static void drawFeedbackPanel() {
        final int fontH = BasePaint.getFontHeight();

        // panel background
        DialogUi.drawDialogPanel((short) 10122);

        short[] br = DialogPanel.btnTwoRect;
        // The button at btnTwoRect is lit for scrollOffset 1, where handleMenuInput sends the
        // rating. The button at btnOneRect is lit for 0, where handleMenuInput closes the dialog.
        TipDialog.drawSelectableItem(br[0], br[1], 40, br[2],
                10121, DialogPanel.scrollOffset == 1);
        short[] yRow = DialogPanel.btnOneRect;
        TipDialog.drawSelectableItem(yRow[0], yRow[1], 40, yRow[2],
                2547, DialogPanel.scrollOffset == 0);

        // body text
        BasePaint.setColor(0xffffff);
        short[] tl = feedbackLayout;
        BasePaint.drawStringRect(DialogPanel.feedbackTitle, tl[0] + 10, tl[1] + 5, tl[0] + 10, tl[1] + 5,
                tl[2] - 20, tl[3]);

        // radio btns
        final int radioW = BaseRes.getResWidth(8551, 0);
        final int radioH = BaseRes.getResHeight(8551, 0);
        String lblSat  = Localizer.getText(2582, "di_\u6ee1\u610f", null);
        String lblNorm = Localizer.getText(2583, "di_\u4e00\u822c", null);
        String lblDis  = Localizer.getText(2584, "di_\u4e0d\u6ee1\u610f", null);
        String lblComm	  = Localizer.getText(2585, "di_\u610f\u89c1\u53cd\u9988", null);

        BaseRes.drawPng(8551, DialogPanel.btnThreeRect[0], DialogPanel.btnThreeRect[1], 0);
        BasePaint.drawString(lblSat, DialogPanel.btnThreeRect[0] + radioW + 5,
                DialogPanel.btnThreeRect[1] + (radioH - fontH) / 2, 0);
        BaseRes.drawPng(8551, btnFourRect[0], btnFourRect[1], 0);
        BasePaint.drawString(lblNorm, btnFourRect[0] + radioW + 5,
                btnFourRect[1] + (radioH - fontH) / 2, 0);
        BaseRes.drawPng(8551, DialogPanel.btnFiveRect[0], DialogPanel.btnFiveRect[1], 0);
        BasePaint.drawString(lblDis, DialogPanel.btnFiveRect[0] + radioW + 5,
                DialogPanel.btnFiveRect[1] + (radioH - fontH) / 2, 0);
        // The checked image 8552 is drawn over the plain one only for feedbackType 1 to 3. Any
        // other value leaves all three unchecked.
        if (DialogPanel.feedbackType == 3) {
            BaseRes.drawPng(8552, DialogPanel.btnThreeRect[0], DialogPanel.btnThreeRect[1], 0);
        } else if (DialogPanel.feedbackType == 2) {
            BaseRes.drawPng(8552, btnFourRect[0], btnFourRect[1], 0);
        } else if (DialogPanel.feedbackType == 1) {
            BaseRes.drawPng(8552, DialogPanel.btnFiveRect[0], DialogPanel.btnFiveRect[1], 0);
        }
        BasePaint.drawString(lblComm,
                tl[0] + 5,
                DialogPanel.bottomBarBounds[1], 0);

        // comment box
        short[] gbr = DialogPanel.bottomBarBounds;
        // bodyText is the comment handleBattleTouch copies from the "CS_conns_Evaluate_input"
        // field. It is drawn wrapped 5 pixels inside the box.
        TipDialog.drawFramedBox(7, gbr[0], gbr[1], gbr[2], gbr[3]);
        BasePaint.drawStringRect(DialogPanel.bodyText,
                gbr[0] + 5,
                gbr[1] + 5,
                gbr[0] + 5,
                gbr[1] + 5,
                gbr[2] - 10,
                gbr[3] - 10);
    }

    /**
     * Recreates the "mail" scroll list and lays out the three tab buttons.
     */
    public static void initLayout2() {
        // Letter rows are two rowHeight2 lines plus 2 pixels each, with a minimum of 50:
        // rowHeight2 = 20 gives 44, raised to 50.
        DialogPanel.rowHeight = (short)((2 + DialogPanel.rowHeight2) * 2);
        if (DialogPanel.rowHeight < 50)
            DialogPanel.rowHeight = 50;
        ScrollList.removeList("mail");
        int li = 0;
        // The li++ indices read listRect2 in the order x, y, width, height. The list sits under
        // the sub-tab buttons (getItemHeight(12) + 10) and leaves 20 pixels on the right for the
        // scroll bar.
        ScrollList.addList("mail", new short[]{

                DialogPanel.listRect2[li++],
                (short)(DialogPanel.listRect2[li++] + TipDialog.getItemHeight(12) + 10),
                (short)(DialogPanel.listRect2[li++] - 20),
                (short)(DialogPanel.listRect2[li++] - TipDialog.getItemHeight(12) - 10)
        });

        int btnW = TipDialog.getItemWidth(12);
        TipDialog.getItemWidth(6);
        int titleH = TipDialog.getItemHeight(12);
        // The three sub-tab buttons step btnW + 10 apart from listRect2[0] + 5. With btnW 80 they
        // start at offsets 5, 95 and 185.
        menuBtnRectD = new short[]{(short)(DialogPanel.listRect2[0] + 5), DialogPanel.listRect2[1], (short)btnW,
                (short)titleH};
        menuBtnRectE = new short[]{(short)(DialogPanel.listRect2[0]+5+btnW+5+5), DialogPanel.listRect2[1], (short)btnW,
                (short)titleH};
        settingRowHeight = new short[]{(short)(DialogPanel.listRect2[0]+5+(btnW+5)*2+10), DialogPanel.listRect2[1], (short)btnW,
                (short)titleH};
        // the first and third of these buttons under the names handleMailInput reads
        listBounds = menuBtnRectD;
        detailBounds = settingRowHeight;
        // eventState -1 makes the next handleMailInput treat the sub-tab as changed, set it to 0
        // and open the first letter list.
        initFlag = 0;
        eventState = -1;
        createPrivate = true;
        MailListAction = 0;
    }

    /**
     * Paints customer service tab 0 by DialogPanel.listTabIndex: 0 the table of asked questions
     * with its two buttons, 1 the question form, 2 the conversation of the selected question.
     */
    public static void drawPage() {
        byte tab = DialogPanel.listTabIndex;
        if (tab == 0) {
            int boxH = TipDialog.getItemHeight(12);
            int fnH = BasePaint.getFontHeight();
            BasePaint.setColor(0);
            int rowY = DialogPanel.listRect2[1] + boxH + 10;
            int seqX = DialogPanel.listRect2[0] + 25;
            String seqTitle = Localizer.getText(2574, "di_\u5e8f\u53f7", null);
            String themeTitle = Localizer.getText(2575, "di_\u4e3b\u9898", null);
            String stateTitle = Localizer.getText(2576, "di_\u72b6\u6001", null);
            String dateTitle = Localizer.getText(2577, "di_\u65e5\u671f", null);
            // Column widths are the header or sample text widths plus 10, and the title column
            // takes what is left of listRect2[2] after a 40-pixel margin. With listRect2[2] = 400,
            // seqW 40, stateW 60 and dateW 150, themeW is 400 - 40 - 40 - 60 - 150 = 110.
            int seqW = BasePaint.getStringWidth(seqTitle) + 10;
            int stateW = BasePaint.getStringWidth(Localizer.getText(2578, "di_\u5df2\u8bc4\u4ef7", null)) + 10;
            int dateW = BasePaint.getStringWidth("2222\u5e7412\u670822\u65e5 22:22") + 10;
            // the title column takes the remaining width
            int themeW = DialogPanel.listRect2[2] - 40 - seqW - stateW - dateW;
            int boxRowH = fnH + 10;

            // header
            TipDialog.drawFramedBox(1, seqX, rowY, seqW, boxRowH);
            int themeX = seqX + seqW;
            TipDialog.drawFramedBox(1, themeX, rowY, themeW, boxRowH);
            int stateX = themeX + themeW;
            TipDialog.drawFramedBox(1, stateX, rowY, stateW, boxRowH);
            // This equals stateX + stateW, the same x as dateX below.
            int dateBoxX = themeX + stateW + themeW;
            TipDialog.drawFramedBox(1, dateBoxX, rowY, dateW, boxRowH);
            BasePaint.setColor(16777215);
            int textY = rowY + 5;
            BasePaint.drawString(seqTitle, seqX + 5, textY, 0);
            BasePaint.drawString(themeTitle, (themeW - BasePaint.getStringWidth(themeTitle)) / 2 + themeX, textY, 0);
            BasePaint.drawString(stateTitle, (stateW - BasePaint.getStringWidth(stateTitle)) / 2 + stateX, textY, 0);
            int dateX = stateX + stateW;
            BasePaint.drawString(dateTitle, (dateW - BasePaint.getStringWidth(dateTitle)) / 2 + dateX, textY, 0);

            // Each row is boxRowH high with 5 more pixels per row index, so row i's box starts (i
            // + 1) * boxRowH + i * 5 below the header text's y.
            long[] rows = DialogPanel.mailIds;
            if (rows != null && rows.length >= 0) {
                for (int i = 0; i < DialogPanel.mailIds.length; i++) {
                    textY += boxRowH;
                    int gap = i * 5;
                    int boxY = textY + gap;
                    TipDialog.drawFramedBox(29, seqX, boxY, seqW, boxRowH);
                    TipDialog.drawFramedBox(29, themeX, boxY, themeW, boxRowH);
                    TipDialog.drawFramedBox(29, stateX, boxY, stateW, boxRowH);
                    TipDialog.drawFramedBox(29, dateBoxX, boxY, dateW, boxRowH);

                    // selection frame around the whole row
                    if (DialogPanel.selectedIndex == i) {
                        // The frame starts 5 pixels left of and 3 pixels above the row. Each
                        // cell's frame is 10 pixels wider than the cell, so neighbouring cell
                        // frames overlap.
                        int selX = seqX - 5;
                        int selY = textY - 3 + gap;
                        int selH = fnH + 16;
                        TipDialog.drawFramedBox(3, selX, selY, seqW + 10, selH);
                        int selThemeX = selX + seqW;
                        TipDialog.drawFramedBox(3, selThemeX, selY, themeW + 10, selH);
                        TipDialog.drawFramedBox(3, selThemeX + themeW, selY, stateW + 10, selH);
                        TipDialog.drawFramedBox(3, selThemeX + stateW + themeW, selY, dateW + 10, selH);
                    }

                    BasePaint.setColor(16777215);
                    String no = "" + (i + 1);
                    int noX = (seqW - BasePaint.getStringWidth("" + (i + 1))) / 2 + seqX;
                    int lineY = textY + 5 + gap;
                    BasePaint.drawString(no, noX, lineY, 0);
                    // titles wider than the column are cut and end in "..."
                    if (BasePaint.getStringWidth(DialogPanel.titles[i]) > themeW) {
                        BasePaint.drawStringRect(DialogPanel.titles[i], themeX, lineY, themeX, lineY,
                                themeW - BasePaint.getStringWidth("..."), fnH);
                        BasePaint.drawString("...", stateX - BasePaint.getStringWidth("..."), lineY, 0);
                    } else {
                        BasePaint.drawString(DialogPanel.titles[i],
                                themeX + (themeW - BasePaint.getStringWidth(DialogPanel.titles[i])) / 2, lineY, 0);
                    }
                    BasePaint.drawString(DialogPanel.dates[i], (dateW - BasePaint.getStringWidth(DialogPanel.dates[i])) / 2 + dateX, lineY, 0);
                    // Statuses 2 and 5 set one colour and statuses 0, 1, 3 and 4 another before
                    // the label is drawn.
                    if (DialogPanel.byteBuffer[i] != 2 && DialogPanel.byteBuffer[i] != 5) {
                        if (DialogPanel.byteBuffer[i] == 0 || DialogPanel.byteBuffer[i] == 1 || DialogPanel.byteBuffer[i] == 4 || DialogPanel.byteBuffer[i] == 3) {
                            if (DialogPanel.rowFlags[i] == 0)
                                BasePaint.setColor(16711680);
                            else
                                BasePaint.setColor(16711680);
                        }
                    } else {
                        BasePaint.setColor(0xff00);
                    }
                    // The status byte indexes statusLabels directly, so it must be within
                    // 0..statusLabels.length - 1.
                    BasePaint.drawString(statusLabels[DialogPanel.byteBuffer[i]], stateX + 5, lineY, 0);
                }
            }
            // The two buttons under the table: the one at menuBtnRectA is lit for scrollOffset 1,
            // and the one whose x, y and width are at bottomBounds[4..6] is lit for 3.
            TipDialog.drawSelectableItem(DialogPanel.menuBtnRectA[0], DialogPanel.menuBtnRectA[1], 41, DialogPanel.menuBtnRectA[2], 10120, DialogPanel.scrollOffset == 1);
            short[] j = DialogPanel.bottomBounds;
            TipDialog.drawSelectableItem(j[4], j[5], 5, j[6], 10336, DialogPanel.scrollOffset == 3);
            if (DialogPanel.dirty) {
                DialogUi.drawIlluDialog();
            }
        } else if (tab == 1) {
            drawQuestionPage();
        } else if (tab == 2) {
            drawMessageDetail();
        }
    }

    /**
     * Recreates the "mail" scroll list from the ids returned by {@link #filterIds(int, int)}.
     */
    public static void reloadList() {
        ScrollList.removeList("mail");
        int li = 0;
        ScrollList.addList("mail", new short[]{

                DialogPanel.listRect2[li++],
                (short)(DialogPanel.listRect2[li++] + TipDialog.getItemHeight(12) + 10),
                (short)(DialogPanel.listRect2[li++] - 20),
                (short)(DialogPanel.listRect2[li++] - TipDialog.getItemHeight(12) - 10)
        });
        // mailTimes holds mail ids here, not times: drawMailList and handlePlunder pass
        // mailTimes[i] to findIndex and openMail.
        int length = (mailTimes = DialogPanel.filterIds(32, 2)).length;
        for (int i = 0; i < length; i++) {
            ScrollList.appendItemSize("mail", DialogPanel.rowHeight);
        }
    }

    /**
     * Recreates the "mail" scroll list with one row per id in {@code ids[1]}.
     */
    public static void loadMailList() {
        ScrollList.removeList("mail");
        int li = 0;
        ScrollList.addList("mail", new short[]{

                DialogPanel.listRect2[li++],
                (short)(DialogPanel.listRect2[li++] + TipDialog.getItemHeight(12) + 10),
                (short)(DialogPanel.listRect2[li++] - 20),
                (short)(DialogPanel.listRect2[li++] - TipDialog.getItemHeight(12) - 10)
        });
        int length;
        // Kind 1 may not exist yet; then the list stays empty instead of reading a missing row.
        if (DialogPanel.ids[1] != null) {
            mailTimes = DialogPanel.getIds(1);
            length = mailTimes.length;
        } else {
            mailTimes = new long[]{};
            length = 0;
        }
        for (int i = 0; i < length; i++) {
            ScrollList.appendItemSize("mail" , DialogPanel.rowHeight);
        }
    }
    /**
     * Submit button of the question form and reply button of a question's detail.
     * drawQuestionPage, drawMessageDetail and handleFaqInput use it, and drawBattleLose and
     * drawBattleUnits draw their box inside it.
     */
    public static short[] buttonBounds;
    /**
     * Button drawMessageDetail shows for questions whose status is not 3, 4 or 5; it is lit when
     * scrollOffset is 2.
     */
    public static short[] cancelBtnRect;
    public static byte baseCode;
    public static boolean isLoaded;
    /**
     * Middle compose button laid out by initLayout3; drawMailCompose lights it for cursor 1.
     */
    public static short[] tab2Rect;
    public static String phoneNumber = ""; // the form's phone, optional: no line sets it before the form reads it (its submit, handleMenuInput)
    /**
     * Whether the agreement box of kind 3056 is ticked. handleMenuInput's case 6 toggles it, and
     * case 4 refuses to send that kind while it is clear.
     */
    public static boolean agreeChecked;
    /**
     * Speaker names of each question's conversation, indexed [question][message] like
     * messageTexts; drawMessageDetail reads both with the same indices.
     */
    public static String[][] senderNames;
    public static String[][] messageTexts;
    /**
     * Set by handleMenuInput, together with a tip, on scrollOffset 2 for an open question.
     * drawMessageDetail then draws the rating dialog over the detail.
     */
    public static boolean exitPending;
    /**
     * One third of the height initLayout3 has left over between the compose buttons, the field
     * block and the send button.
     */
    public static int contentGap;
    /**
     * When set, drawQuestionPage adds the phone number row at the bottom of the form.
     */
    public static boolean showPhoneInput;

    /**
     * Paints a question's conversation: the action buttons for its status, its title, each message
     * framed by side with the sender's name and a right-hand text from mailboxNames, and the reply
     * box at inputRect. The box shows image 10127 for status 3 or 4 and image 10126 for status 5.
     * For any other status it shows a countdown while the reply cool-down runs, the prompt when
     * replyText is empty, or replyText itself.
     */
    public static void drawMessageDetail() {
        int height = BasePaint.getFontHeight();
        // Statuses 3 and 4 get button 10121, every other status except 5 gets button 2601, and
        // status 5 gets neither. Whichever is drawn is lit for scrollOffset 3.
        if (DialogPanel.byteBuffer[DialogPanel.selectedIndex] == 3 || DialogPanel.byteBuffer[DialogPanel.selectedIndex] == 4) {
            TipDialog.drawWidget(buttonBounds[0], buttonBounds[1], 41, buttonBounds[2], 10121, DialogPanel.scrollOffset == 3);
        } else if (DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 5) {
            TipDialog.drawWidget(buttonBounds[0], buttonBounds[1], 41, buttonBounds[2], 2601, DialogPanel.scrollOffset == 3);
        }
        if (DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 3 && DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 4 && DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 5) {
            TipDialog.drawWidget(cancelBtnRect[0], cancelBtnRect[1], 41, cancelBtnRect[2], 10119, DialogPanel.scrollOffset == 2);
        }
        short[] dlgRect = VerticalScrollCache.getState("CS_conns_msgdetail");
        int detailHeight = dlgRect[2];
        // The title is drawn with the font size raised by 4, and the size is set back before the
        // messages are drawn.
        BasePaint.setFont(-1, DialogUi.smallFontSize + 4);
        TipDialog.drawText(Localizer.getText(2575, "di_主题", null) + ":" + DialogPanel.titles[DialogPanel.selectedIndex], dlgRect[0] + 10, (dlgRect[1] - height) - 4, 16777215, 0, 0);
        BasePaint.setFont(-1, DialogUi.smallFontSize);
        // detailHeight starts as the area's width (dlgRect[2]) and gains the scroll bar's 20
        // pixels when no bar is drawn.
        if (!VerticalScrollCache.drawBar("CS_conns_msgdetail", dlgRect[0] + detailHeight, dlgRect[1] + 5, dlgRect[3] - 10)) {
            detailHeight += 20;
        }
        short h = dlgRect[5];
        int[] r = BasePaint.getClip();
        BasePaint.setClip(dlgRect[0], dlgRect[1], detailHeight, dlgRect[3]);
        // The right-hand column is as wide as a sample date string. Message text wraps in maxW,
        // which is the width less 15 pixels and that column.
        int d = BasePaint.getStringWidth("2222年22月22日 22:22");
        int lx = (detailHeight - 10) - d;
        int maxW = lx - 5;
        int textPos = 0;
        for (int i = 0; i < messageTexts[DialogPanel.selectedIndex].length; i++) {
            // Each message box is as tall as its wrapped text plus 5, but never less than two font
            // lines. initMessageDetail computes heights the same way, from detailKeys and
            // detailValues, to size the scroll range.
            int itemHeight = TipDialog.measureTextHeight(senderNames[DialogPanel.selectedIndex][i] + ":" + messageTexts[DialogPanel.selectedIndex][i], maxW) + 5;
            if (itemHeight < 2 * height) {
                itemHeight = 2 * height;
            }
            // A side-0 message uses frame 29 and any other side uses frame 30. Sides 0 and 1 also
            // get the name and text; other sides get only the frame and the right-hand text.
            TipDialog.drawFrame(DialogPanel.msgSides[DialogPanel.selectedIndex][i] == 0 ? 29 : 30, dlgRect[0], (dlgRect[1] - h) + textPos, dlgRect[2] - 10, itemHeight);
            if (DialogPanel.msgSides[DialogPanel.selectedIndex][i] == 0) {
                TipDialog.drawFrame(29, dlgRect[0], (dlgRect[1] - h) + textPos, detailHeight, itemHeight);
                BasePaint.setColor(65526);
                BasePaint.drawString(senderNames[DialogPanel.selectedIndex][i] + ":", dlgRect[0] + 5, ((dlgRect[1] - h) + textPos) + 2, 0);
                BasePaint.setColor(16777215);
                // The text starts after the width of ":" plus the name, on the same line as the
                // name.
                BasePaint.drawStringRect(messageTexts[DialogPanel.selectedIndex][i], dlgRect[0] + 5 + BasePaint.getStringWidth(":" + senderNames[DialogPanel.selectedIndex][i]), ((dlgRect[1] - h) + textPos) + 2, dlgRect[0] + 5, dlgRect[1], maxW, dlgRect[3]);
            } else if (DialogPanel.msgSides[DialogPanel.selectedIndex][i] == 1) {
                TipDialog.drawFrame(30, dlgRect[0], (dlgRect[1] - h) + textPos, detailHeight, itemHeight);
                BasePaint.setColor(16751616);
                BasePaint.drawString(senderNames[DialogPanel.selectedIndex][i] + ":", dlgRect[0] + 5, ((dlgRect[1] - h) + textPos) + 2, 0);
                BasePaint.setColor(16777215);
                BasePaint.drawStringRect(messageTexts[DialogPanel.selectedIndex][i], dlgRect[0] + 5 + BasePaint.getStringWidth(":" + senderNames[DialogPanel.selectedIndex][i]), ((dlgRect[1] - h) + textPos) + 2, dlgRect[0] + 5, dlgRect[1], maxW, dlgRect[3]);
            }
            BasePaint.setColor(10263708);
            BasePaint.drawString(DialogPanel.mailboxNames[DialogPanel.selectedIndex][i], dlgRect[0] + 5 + maxW, ((dlgRect[1] - h) + textPos) + itemHeight - height, 0);
            // textPos adds each box height plus a 5-pixel gap, and the rows are placed from
            // dlgRect[1] less the scroll offset h.
            textPos += itemHeight + 5;
        }
        BasePaint.setClip(r[0], r[1], r[2], r[3]);
        BasePaint.setColor(16777215);
        if (DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 3 && DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 4) {
            if (DialogPanel.byteBuffer[DialogPanel.selectedIndex] == 5) {
                int h2 = (inputRect[3] + 8) / 2;
                BaseRes.drawPng(10126, dlgRect[0] + 5, inputRect[1] + h2, 0);
            } else if (DialogPanel.enemyTimes[DialogPanel.selectedIndex] != 0) {
                // The cool-down runs from docIds[i] for enemyTimes[i] milliseconds. Once it has
                // passed, enemyTimes[i] is cleared, so later frames skip the check.
                if (BaseUtil.getCurTime() - DialogPanel.docIds[DialogPanel.selectedIndex] >= DialogPanel.enemyTimes[DialogPanel.selectedIndex]) {
                    DialogPanel.enemyTimes[DialogPanel.selectedIndex] = 0;
                } else {
                    TipDialog.drawWidget(inputRect[0], inputRect[1], 11, inputRect[2], -1, false);
                    BaseRes.drawPng(10105, dlgRect[0] + 5, inputRect[1] + inputRect[3], 0);
                    BasePaint.setColor(16777215);
                    String caption = Localizer.getText(2586, "di_请等待回复", null);
                    BasePaint.drawString(caption, inputRect[0] + 5, inputRect[1] + ((inputRect[3] - height) / 2) + -2, 0);
                    BasePaint.setColor(16711680);
                    // timeout is the time left: enemyTimes[i] - (now - docIds[i]). With enemyTimes
                    // 120000 and 45000 elapsed it is 75000, shown as 75000 / 60000 = 1 minute and
                    // 75000 % 60000 / 1000 = 15 seconds. Below 60000 only seconds are shown.
                    long timeout = (DialogPanel.enemyTimes[DialogPanel.selectedIndex] - BaseUtil.getCurTime()) + DialogPanel.docIds[DialogPanel.selectedIndex];
                    String remaining;
                    if (timeout < 60000) {
                        remaining = timeout / 1000 + Localizer.getText(2133, "di_时间秒", null);
                    } else {
                        remaining = timeout / 60000 + Localizer.getText(2084, "di_时间分", null) + (timeout % 60000) / 1000 + Localizer.getText(2133, "di_时间秒", null);
                    }
                    int timeWidth = BasePaint.getStringWidth(caption);
                    BasePaint.drawString(remaining, inputRect[0] + 5 + timeWidth, inputRect[1] + ((inputRect[3] - height) / 2) + -2, 0);
                    BasePaint.setColor(16777215);
                    String reply = Localizer.getText(2587, "di_后可再次发送信息", null);
                    int replyWidth = BasePaint.getStringWidth(caption + remaining);
                    BasePaint.drawString(reply, inputRect[0] + 5 + replyWidth, inputRect[1] + ((inputRect[3] - height) / 2) + -2, 0);
                }
            } else if (replyText.equals("")) {
                BasePaint.setColor(10263708);
                TipDialog.drawWidget(inputRect[0], inputRect[1], 11, inputRect[2], -1, false);
                BaseRes.drawPng(10105, dlgRect[0] + 5, inputRect[1] + inputRect[3], 0);
                BasePaint.drawString(Localizer.getText(2588, "di_请输入您想继续咨询的问题", null), inputRect[0] + 5, inputRect[1] + ((inputRect[3] - height) / 2) + -2, 0);
            } else {
                BasePaint.setColor(16777215);
                TipDialog.drawWidget(inputRect[0], inputRect[1], 11, inputRect[2], -1, false);
                BaseRes.drawPng(10105, dlgRect[0] + 5, inputRect[1] + inputRect[3], 0);
                TipDialog.drawTextClipped(replyText, inputRect[0] + 5, inputRect[1] + ((inputRect[3] - height) / 2) + -2, inputRect[2] - 20, 16777215);
            }
        } else {
            int h3 = (inputRect[3] + 8) / 2;
            BaseRes.drawPng(10127, dlgRect[0] + 5, inputRect[1] + h3, 0);
        }
        TipDialog.drawWidget(DialogPanel.listRect2[0] + 10, inputRect[1] - 7, 10, DialogPanel.listRect2[2] - 20, -1, false);
        // The rating dialog and the tip panel are drawn last so they cover the conversation.
        if (exitPending) {
            drawFeedbackPanel();
        }
        if (DialogPanel.detailDirty) {
            TipPanel.drawPanel();
        }
    }

    /**
     * Lays out the compose page: three equal buttons in a row, the receiver, title and content
     * fields centred below them inside a frame, and a wide send button at the bottom of listRect2.
     * It then clears the cursor and two DialogPanel strings. The vertical space left over after
     * the buttons and the field block is split into three equal gaps (contentGap).
     */
    public static void initLayout3() {
        ScrollList.clearItems("mail");
        int btnWidth = TipDialog.layoutWidth(8);
        int btnHeight = TipDialog.layoutHeight(8);
        int fontSize = TipDialog.layoutHeight(11);
        int availableHeight = DialogPanel.listRect2[3] - TipDialog.layoutHeight(12) - 2 * btnHeight;
        int textHeights = TipDialog.layoutHeight(21) + fontSize * 2 + 32;
        // With listRect2[3] = 400, a header of 30, buttons 40 high, fields 30 high and a content
        // field 100 high: available is 400 - 30 - 80 = 290, the field block is 100 + 60 + 32 =
        // 192, and contentGap is 98 / 3 = 32.
        int totalGap = availableHeight - textHeights;
        contentGap = totalGap / 3;
        // The buttons are spaced evenly. With width 400 and buttons 100 wide, btnSpacing is (400 -
        // 300) / 4 = 25, and the buttons start at offsets 25, 150 and 275.
        int btnSpacing = (DialogPanel.listRect2[2] - (btnWidth * 3)) / 4;
        DialogPanel.sysRect = new short[]{(short) (DialogPanel.listRect2[0] + btnSpacing), (short) (DialogPanel.listRect2[1] + TipDialog.layoutHeight(12) + contentGap), (short) btnWidth, (short) btnHeight};
        tab2Rect = new short[]{(short) (DialogPanel.listRect2[0] + (btnSpacing * 2) + btnWidth), (short) (DialogPanel.listRect2[1] + TipDialog.layoutHeight(12) + contentGap), (short) btnWidth, (short) btnHeight};
        DialogPanel.listRect = new short[]{(short) (DialogPanel.listRect2[0] + (btnSpacing * 3) + (btnWidth * 2)), (short) (DialogPanel.listRect2[1] + TipDialog.layoutHeight(12) + contentGap), (short) btnWidth, (short) btnHeight};
        // The send button is centred on the screen and sits on the bottom edge of listRect2.
        DialogPanel.headerRect = new short[]{(short) ((screenWidth - TipDialog.layoutWidth(48)) / 2), (short) (DialogPanel.listRect2[1] + DialogPanel.listRect2[3] - btnHeight), (short) TipDialog.layoutWidth(48), (short) btnHeight};
        // bgColor holds the frame's width here, four fifths of listRect2[2]. drawMailCompose
        // centres the frame with it, and each field is half that width.
        DialogPanel.bgColor = (DialogPanel.listRect2[2] * 4) / 5;
        DialogPanel.battleIndex2 = TipDialog.layoutHeight(21) + fontSize * 2 + 32;
        int combinedHeight = tab2Rect[1] + btnHeight + contentGap;
        int fieldWidth = DialogPanel.bgColor / 2;
        int textWidthCategory = BasePaint.getStringWidth(Localizer.getText(1660, "di_收件人", null) + "：");
        // The fields are centred on the screen together with the receiver label to their left.
        // With screen 480, label 60 and field 160, fieldX is (480 - 60 - 160) / 2 + 60 = 190.
        int fieldX = ((screenWidth - textWidthCategory) - fieldWidth) / 2 + textWidthCategory;
        // Field rows start 8 pixels below the frame's top and are 8 pixels apart. The content
        // field is layoutHeight(21) high and the other two are fontSize high.
        DialogPanel.chooseRect = new short[]{(short) fieldX, (short) (combinedHeight + 8), (short) fieldWidth, (short) fontSize};
        DialogPanel.contactRect = new short[]{(short) fieldX, (short) (combinedHeight + 16 + fontSize), (short) fieldWidth, (short) fontSize};
        DialogPanel.contentRect = new short[]{(short) fieldX, (short) (combinedHeight + 24 + fontSize + fontSize), (short) fieldWidth, (short) TipDialog.layoutHeight(21)};
        DialogPanel.cursor = 0;
        DialogPanel.pageKey = "";
        DialogPanel.battleTag = "";
        // the same rects under the names handleCompose reads, in its focus order: the button row,
        // the three fields, the wide send button below
        composeLeftRect = DialogPanel.sysRect;
        composeCenterRect = tab2Rect;
        composeRightRect = DialogPanel.listRect;
        receiverRect = DialogPanel.chooseRect;
        DialogPanel.titleRect = DialogPanel.contactRect;
        closeButtonRect = DialogPanel.headerRect;
        // the field block's height under the name drawMailCompose frames it with
        composeHeight = DialogPanel.battleIndex2;
    }

    /**
     * Paints the question form: the kind field, the detail field, the description box, an optional
     * phone row, the submit button and, for kind 3056, the agreement checkbox.
     * DialogPanel.chooseIndex and detailIndex are 1-based: 0 is the chooser's back option and -1
     * means nothing is chosen. The texts shown are therefore faqTitles[chooseIndex - 1] and
     * faqDetails[chooseIndex - 1][detailIndex - 1].
     */
    public static void drawQuestionPage() {
        int dy = TipDialog.layoutHeight(12);
        int fontHeight = BasePaint.getFontHeight();
        int dy2 = dy * 2;
        int dy3 = dy * 3;
        int dy4 = dy * 4;
        int txtAdjustY = (dy - fontHeight) / 2;
        // The first two frames are dy high, at dy + 20 and 2dy + 30 below the top. The description
        // box runs from 3dy + 40 down to dy + 25 above the bottom. handleFaqInput's tap areas
        // follow the same offsets.
        TipDialog.drawFrame(29, DialogPanel.listRect2[0] + 25, DialogPanel.listRect2[1] + dy + 20, DialogPanel.listRect2[2] - 40, dy);
        TipDialog.drawFrame(29, DialogPanel.listRect2[0] + 25, DialogPanel.listRect2[1] + dy2 + 30, DialogPanel.listRect2[2] - 40, dy);
        TipDialog.drawFrame(29, DialogPanel.listRect2[0] + 25, DialogPanel.listRect2[1] + dy3 + 40, DialogPanel.listRect2[2] - 40, (DialogPanel.listRect2[3] - dy4) - 65);
        BasePaint.setColor(16777215);
        // Until a kind is chosen, both fields show their prompt text.
        if (DialogPanel.chooseIndex == -1 || DialogPanel.chooseIndex == 0 || DialogPanel.faqTitles == null) {
            BasePaint.drawString(Localizer.getText(2495, "di_选择问题类型必选", null), DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy + 20 + txtAdjustY, 0);
        } else {
            BasePaint.drawString(DialogPanel.faqTitles[DialogPanel.chooseIndex - 1], DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy + 20 + txtAdjustY, 0);
        }
        if (DialogPanel.faqTitles == null || DialogPanel.chooseIndex == -1 || DialogPanel.chooseIndex == 0) {
            BasePaint.drawString(Localizer.getText(2494, "di_选择问题描述必选", null), DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy2 + 30 + txtAdjustY, 0);
        } else if (DialogPanel.faqDetails != null) {
            if (DialogPanel.detailIndex == 0 || DialogPanel.detailIndex == -1) {
                // The last kind, and the last detail of a kind, take a typed text
                // (DialogPanel.battleTitle) instead of a preset one. While that text is empty, the
                // prompt is shown.
                if (DialogPanel.chooseIndex == DialogPanel.faqTitles.length) {
                    if (DialogPanel.battleTitle.equals("")) {
                        BasePaint.drawString(Localizer.getText(2494, "di_选择问题描述必选", null), DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy2 + 30 + txtAdjustY, 0);
                    } else {
                        BasePaint.drawStringRect(DialogPanel.battleTitle, DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy2 + 30 + txtAdjustY, DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy2 + 30 + txtAdjustY, DialogPanel.listRect2[2] - 50, fontHeight);
                    }
                } else {
                    BasePaint.drawString(Localizer.getText(2494, "di_选择问题描述必选", null), DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy2 + 30 + txtAdjustY, 0);
                }
            } else if (DialogPanel.detailIndex == DialogPanel.faqDetails[DialogPanel.chooseIndex - 1].length) {
                if (DialogPanel.battleTitle.equals("")) {
                    BasePaint.drawString(Localizer.getText(2494, "di_选择问题描述必选", null), DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy2 + 30 + txtAdjustY, 0);
                } else {
                    BasePaint.drawString(DialogPanel.battleTitle, DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy2 + 30 + txtAdjustY, 0);
                    BasePaint.drawStringRect(DialogPanel.battleTitle, DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy2 + 30 + txtAdjustY, DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy2 + 30 + txtAdjustY, DialogPanel.listRect2[2] - 50, fontHeight);
                }
            } else {
                BasePaint.drawString(DialogPanel.faqDetails[DialogPanel.chooseIndex - 1][DialogPanel.detailIndex - 1], DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy2 + 30 + txtAdjustY, 0);
            }
        }
        // An empty description shows the length hint. For kinds 3056 and 3057 the hint is replaced
        // by text 3058.
        if (DialogPanel.detailText.equals("")) {
            BasePaint.setColor(10263708);
            String str = Localizer.getText(2496, "di_问题详细描述长度限制", null);
            if (DialogPanel.chooseIndex > 0 && (DialogPanel.faqTitles[DialogPanel.chooseIndex - 1].equals(Localizer.getText(3056, "di_账号注销申请", null)) || DialogPanel.faqTitles[DialogPanel.chooseIndex - 1].equals(Localizer.getText(3057, "di_实名认证解除申请", null)))) {
                str = Localizer.getText(3058, "di_账号注销申请输入提示", null);
            }
            BasePaint.drawStringRect(str, DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy3 + 45, DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy3 + 45, DialogPanel.listRect2[2] - 50, DialogPanel.listRect2[3] - dy4 - 55);
        } else {
            BasePaint.setColor(16777215);
            BasePaint.drawStringRect(DialogPanel.detailText, DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy3 + 45, DialogPanel.listRect2[0] + 30, DialogPanel.listRect2[1] + dy3 + 45, DialogPanel.listRect2[2] - 50, DialogPanel.listRect2[3] - dy4 - 50);
        }
        if (showPhoneInput) {
            String phoneHint = Localizer.getText(2498, "di_手机号", null);
            BasePaint.setColor(16777215);
            // The phone row sits 15 pixels above the bottom, with its label and field vertically
            // centred on one row dy high.
            int rowBottom = DialogPanel.listRect2[1] + DialogPanel.listRect2[3] - 15;
            int rowAdjust = (dy + fontHeight) / 2;
            BasePaint.drawString(phoneHint, DialogPanel.listRect2[0] + 25, rowBottom - rowAdjust, 0);
            int tipWidth = DialogPanel.listRect2[2] - BasePaint.getStringWidth(phoneHint) - 5 - 40;
            TipDialog.drawFrame(29, DialogPanel.listRect2[0] + 30 + BasePaint.getStringWidth(phoneHint), rowBottom - dy, tipWidth, dy);
            if (phoneNumber.equals("")) {
                // A hint wider than the field scrolls under its own key instead of being cut.
                if (BasePaint.getStringWidth(Localizer.getText(2497, "di_手机号长度限制客服", null)) > tipWidth) {
                    String tip = Localizer.getText(2497, "di_手机号长度限制客服", null);
                    ScrollText.draw("MessageManager_PhoneNumTip", tip, DialogPanel.listRect2[0] + 35 + BasePaint.getStringWidth(phoneHint), rowBottom - rowAdjust, tipWidth - 10, true, 10263708);
                } else {
                    BasePaint.setColor(10263708);
                    String tip = Localizer.getText(2497, "di_手机号长度限制客服", null);
                    BasePaint.drawString(tip, DialogPanel.listRect2[0] + 35 + BasePaint.getStringWidth(phoneHint), rowBottom - rowAdjust, 0);
                }
            } else {
                BasePaint.setColor(16777215);
                BasePaint.drawString(phoneNumber, DialogPanel.listRect2[0] + 35 + BasePaint.getStringWidth(phoneHint), rowBottom - rowAdjust, 0);
            }
        }
        TipDialog.drawWidget(buttonBounds[0], buttonBounds[1], 41, buttonBounds[2], 2601, DialogPanel.scrollOffset == 4);
        // Account cancellation requests show the agreement checkbox and its underlined title
        if (DialogPanel.chooseIndex > 0 && DialogPanel.faqTitles[DialogPanel.chooseIndex - 1].equals(Localizer.getText(3056, "di_账号注销申请", null))) {
            short boxX = DialogPanel.announceBtnRects[0];
            short boxY = DialogPanel.announceBtnRects[1];
            short boxW = DialogPanel.announceBtnRects[2];
            short boxH = DialogPanel.announceBtnRects[3];
            short boxImage = DialogPanel.announceBtnRects[4];
            short checkImage = DialogPanel.announceBtnRects[5];
            String tip2 = Localizer.getText(3054, "di_请仔细阅读并勾选同意", null);
            String tip3 = Localizer.getText(3059, "di_游戏账号注销协议", null);
            BaseRes.drawPng(boxImage, boxX, boxY, 0);
            if (agreeChecked) {
                BaseRes.drawPng(checkImage, boxX, boxY - 5, 0);
            }
            // The text starts 5 pixels after the box. Its second part is underlined by a line one
            // font height below its top.
            int textX = boxX + (boxW + 5);
            int textY = boxY + (boxH - fontHeight) / 2;
            BasePaint.setColor(16744272);
            BasePaint.drawString(tip2, textX, textY, 0);
            int linkX = textX + BasePaint.getStringWidth(tip2);
            BasePaint.setColor(13421772);
            BasePaint.drawString(tip3, linkX, textY, 0);
            int lineY = textY + fontHeight;
            BasePaint.drawLine(linkX, lineY, BasePaint.getStringWidth(tip3) + linkX, lineY);
        }
    }
    public static byte focusArea;
    /**
     * Selected tab of the "menu" bar. paintMailMenu draws tab 0 to 5 by it and appends that tab's
     * count text to the title.
     */
    public static byte battleTab;
    /**
     * Lights the corner button that paintMailMenu draws.
     */
    public static boolean rightButtonPressed;
    public static byte listFocus;
    public static short[] docTabLeftRect;
    public static short[] docTabRightRect;
    public static byte docSubTab;
    public static byte detailMenuFocus;
    public static byte[] statusBytes;
    public static int requestState;
    public static long[] cachedIds;
    public static byte[] typeBytes;
    public static long[] selectedIds;
    public static String[] textList;
    public static boolean refreshPending;
    public static byte replyState;
    /**
     * The FAQ chooser's x, y, width and height, centred on the screen by showFaqMenu;
     * paintFaqChooser frames it.
     */
    public static int[] faqRect;
    public static String[] faqNames;
    /**
     * Width of each chooser option box, set by showFaqMenu.
     */
    public static int faqItemWidth;
    public static short[] scrollRect;
    public static String[] mailerNames;
    public static boolean popupVisible;
    public static byte detailMode;
    public static byte mailerSelection;
    /**
     * Per-kind mail types; initRecords makes them the same arrays as DialogPanel.mailFlags.
     * paintAllTab and paintMailDetail choose badge images by them.
     */
    public static byte[][] mailStatus;
    /**
     * Per-kind sender names, aliased to DialogPanel.mailSenders by initRecords and read by
     * paintMailDetail.
     */
    public static String[][] enemyNames;
    public static short[] tabBarRect;
    /**
     * Per-kind mail times, the same arrays as longGridC.
     */
    public static long[][] detailTime;
    /**
     * Per-kind read states, the same arrays as DialogPanel.readFlags. State 0 selects icon 1993
     * and any other state selects 1994.
     */
    public static byte[][] readFlags;
    public static short[] leftButtonRect;
    /**
     * Raised elsewhere and read once through consumeChanged.
     */
    public static boolean changed;
    public static short[] firstListButtonRect;
    public static int viewIndex;
    public static short[] secondListButtonRect;
    public static int viewOffset;
    public static short[] rightButtonRect;
    public static int contentWidth;
    public static String[] labels;

    /**
     * Sets the row height, rebuilds the empty "sys" list under DialogPanel.listRect, lays out
     * three sub-tabs across its top, and resets the focus. It uses the same spacing rule as
     * initTabRects, with TipDialog's element sizes.
     */
    public static void initSysList() {
        // rows are at least 50 pixels high
        if ((itemHeight = (short) ((DialogPanel.rowHeight2 + 2) * 2)) < 50) {
            itemHeight = 50;
        }
        ScrollList.removeList("sys");
        short[] rect = new short[4];
        rect[0] = DialogPanel.listRect[0];
        rect[1] = (short) (DialogPanel.listRect[1] + TipDialog.getElementHeight(12) + 10);
        rect[2] = (short) (DialogPanel.listRect[2] - 20);
        rect[3] = (short) (DialogPanel.listRect[3] - TipDialog.getElementHeight(12) - 15);
        ScrollList.addList("sys", rect);
        int tabWidth = TipDialog.getElementWidth(5);
        int tabHeight = TipDialog.getElementHeight(5);
        int gap;
        if (tabWidth * 4 + 15 > DialogPanel.listRect[2]) {
            gap = 0;
        } else {
            gap = 5;
        }
        short[] area = DialogPanel.listRect;
        short width = (short) tabWidth;
        short height = (short) tabHeight;
        firstTabRect = new short[]{(short) (area[0] + 5), area[1], width, height};
        secondTabRect = new short[]{(short) (area[0] + 5 + tabWidth + gap + 5), area[1], width, height};
        thirdTabRect = new short[]{(short) (area[0] + 5 + (tabWidth + gap) * 2 + 10), area[1], width, height};
        listFocus = 0;
        pressedTab = -1;
    }

    /**
     * Paints the FAQ chooser that showFaqMenu opens: the frame at faqRect, one box per option at
     * the y the "ChooseFAQ" menu gives its item, a larger frame around the selected option, and
     * each option's text centred in the frame's width. faqOptions[0] is the back option, so option
     * i's item key is "ChooseFAQname" + i.
     */
    public static void paintFaqChooser() {
        TipDialog.drawBox(4, faqRect[0], faqRect[1], faqRect[2], faqRect[3]);
        byte selected = MenuBuffer.getSelected("ChooseFAQ");
        for (int i = 0; i < faqOptions.length; i++) {
            TipDialog.drawBox(25, faqRect[0] + 20, MenuBuffer.getItemY("ChooseFAQ", "ChooseFAQname" + i), faqItemWidth,
                    TipDialog.getElementHeight(12));
            if (i == selected) {
                // The selection frame is 5 pixels larger than the option box on every side.
                TipDialog.drawBox(3, faqRect[0] + 15, MenuBuffer.getItemY("ChooseFAQ", "ChooseFAQname" + i) - 5,
                        faqItemWidth + 10, TipDialog.getElementHeight(12) + 10);
            }
            BasePaint.setColor(16433750);
            String name = faqOptions[i];
            BasePaint.drawString(name, faqRect[0] + (faqRect[2] - BasePaint.getStringWidth(faqOptions[i])) / 2,
                    MenuBuffer.getItemY("ChooseFAQ", "ChooseFAQname" + i)
                            + (TipDialog.getElementHeight(12) - BasePaint.getFontHeight()) / 2, 0);
        }
    }

    /**
     * Rebuilds the "sys" list with one itemHeight row per id from filterIds(48, 2), keeping the
     * ids in listIds for the painter and the open action.
     */
    public static void rebuildListType48() {
        ScrollList.removeList("sys");
        short[] rect = new short[4];
        rect[0] = DialogPanel.listRect[0];
        rect[1] = (short) (DialogPanel.listRect[1] + TipDialog.getElementHeight(12) + 10);
        rect[2] = (short) (DialogPanel.listRect[2] - 20);
        rect[3] = (short) (DialogPanel.listRect[3] - TipDialog.getElementHeight(12) - 15);
        ScrollList.addList("sys", rect);
        int count = (listIds = DialogPanel.filterIds(48, 2)).length;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize("sys", itemHeight);
        }
    }

    /**
     * Draws the opened letter's current mode: 0 its detail, 1 the compose form, 3 the mail
     * composer. Mode 2 draws nothing; instead it polls ConfirmBox and cancels on -1 or confirms on
     * 1.
     */
    public static void paintDetailMode() {
        byte mode = detailMode;
        if (mode == 0) {
            paintMailDetail();
        } else if (mode == 1) {
            paintComposeMode();
        } else if (mode == 2) {
            int result = ConfirmBox.poll();
            if (result != 0) {
                if (result == -1) {
                    ConfirmBox.cancel();
                } else if (result == 1) {
                    ConfirmBox.confirm();
                }
            }
        } else if (mode == 3) {
            MailComposer.paint();
        }
    }

    /**
     * Rebuilds the "sys" list with one itemHeight row per id from filterIds(51, 0), kept in
     * listIds.
     */
    public static void rebuildListType51() {
        ScrollList.removeList("sys");
        short[] rect = new short[4];
        rect[0] = DialogPanel.listRect[0];
        rect[1] = (short) (DialogPanel.listRect[1] + TipDialog.getElementHeight(12) + 10);
        rect[2] = (short) (DialogPanel.listRect[2] - 20);
        rect[3] = (short) (DialogPanel.listRect[3] - TipDialog.getElementHeight(12) - 15);
        ScrollList.addList("sys", rect);
        int count = (listIds = DialogPanel.filterIds(51, 0)).length;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize("sys", itemHeight);
        }
    }

    /** The scene's draw (DialogUi.dispatchBySceneId): the menu page, and over it the opened letter or event mail (the view update() runs). */
    public static void drawMenu() {
        paintMailMenu();
        // setTab(1) sets stateStep to 1 for the receiver chooser. Any other step of the compose
        // state draws the letter's detail modes.
        if (screenState == stateCompose && stateStep == 1) {
            drawListPanel(); // the receiver chooser that setTab(1) lays out
        } else if (screenState == stateCompose) {
            paintDetailMode();
        } else if (screenState == stateDetail) {
            paintSystemDetail();
        }
    }

    /**
     * Paints the mail window, the "menu" tab bar with a count badge for four mail types, the
     * selected tab's page, the title with a count text, the close and corner buttons, and any
     * popup.
     */
    public static void paintMailMenu() {
        DialogUi.drawWindow(frameRect[0], frameRect[1], frameRect[2], frameRect[3], 8874);
        TagPanels.drawTag("menu");
        short tabX = tabBarRect[0];
        short tabY = (short) (tabBarRect[1] - 5);
        int digitHeight = TipDialog.getDigitHeight(6);
        int badgeWidth = BaseRes.getResWidth(8198, 0);
        int badgeHeight = BaseRes.getResHeight(8198, 0);
        // Badges count filterIds(type, 0) for types 19, 34, 51 and 128 and are placed 77 * (i + 2)
        // pixels along the bar. For i = 0 the badge is centred at tabX + 12 + 154, less 3 pixels.
        // A type with no mail gets no badge.
        int[] types = {19, 34, 51, 128};
        for (int i = 0; i < 4; i++) {
            int count = DialogPanel.filterIds(types[i], 0).length;
            if (count > 0) {
                int badgeX = tabX + 12 + 77 * (i + 2) - badgeWidth / 2 - 3;
                int badgeY = tabY - badgeHeight / 2;
                BaseRes.drawPng(8198, badgeX, badgeY, 0);
                TipDialog.drawNumber(6, count, -1, badgeX + (badgeWidth - TipDialog.getNumberWidth(6, count)) / 2,
                        badgeY + (badgeHeight - digitHeight) / 2, true);
            }
        }
        byte tab = battleTab;
        String countText;
        if (tab == 0) {
            // Tab 0 adds the type 19, 51 and 34 counts before the slash and shows DialogPanel.getIds(0)
            // after it. The other counted tabs pair query 0 against query 2 for a single type.
            countText = DialogPanel.filterIds(19, 0).length + DialogPanel.filterIds(51, 0).length + DialogPanel.filterIds(34, 0).length + "/"
                    + DialogPanel.getIds(0).length;
            paintAllTab();
        } else if (tab == 1) {
            countText = DialogPanel.filterIds(19, 0).length + "/" + DialogPanel.filterIds(19, 2).length;
            paintDocTab();
        } else if (tab == 2) {
            countText = DialogPanel.filterIds(34, 0).length + "/" + DialogPanel.filterIds(34, 2).length;
            drawMailList();
        } else if (tab == 3) {
            countText = DialogPanel.filterIds(51, 0).length + "/" + DialogPanel.filterIds(51, 2).length;
            DialogPanel.drawMailList2();
        } else {
            if (tab == 4) {
                drawEventList();
            } else if (tab == 5) {
                drawCustomerService();
            }
            countText = "";
        }
        TipDialog.drawShadowText(Localizer.getText(1658, "di_\u6d88\u606f\u5217\u8868", null) + countText,
                tabBarRect[0] + 10, frameRect[1] + 10 + DialogUi.titleOffsetY, 1125928, 10452794, 0);
        TipDialog.drawButton(leftButtonRect[0], leftButtonRect[1], 40, leftButtonRect[2], 2547, // the close button: focused as updateFrame sets it
                DialogPanel.buttonFocus == 1 || battleTab == 4 && viewIndex == 0 && viewOffset == 0);
        TipDialog.drawButton(rightButtonRect[0], rightButtonRect[1], 41, rightButtonRect[2], 12257, rightButtonPressed);
        if (popupVisible) {
            TipDialog.drawPopup();
        }
    }

    /**
     * Builds the receiver chooser. It adds a return command, positioned at the dialog's bottom
     * right only while the "choosemailer" group has no items, and a list under the dialog with one
     * 30-pixel row per name in DialogPanel.choiceList. The selection resets to the first row.
     */
    public static void initMailerChooser() {
        String[] buttonNames = {"choosemailer_return"};
        MenuBuffer.addGroup("choosemailer");
        CommandBuffer.add(buttonNames[0], 40, 2547, 2547, "", TipDialog.getElementWidth(40));
        if (MenuBuffer.getItemCount("choosemailer") == 0) {
            short[] dialog = DialogUi.dialogRect;
            MenuBuffer.addPositionedItem("choosemailer", buttonNames[0],
                    dialog[0] + dialog[2] - TipDialog.getElementWidth(40), DialogUi.dialogButtonY);
        }
        ScrollList.removeList("choosemailer");
        short[] rect = new short[4];
        short[] dialog = DialogUi.dialogRect;
        rect[0] = (short) (dialog[0] + 5);
        rect[1] = (short) (dialog[4] + 5);
        rect[2] = (short) (dialog[2] - 30);
        rect[3] = (short) (dialog[5] - 10);
        // Rows are added only when create returns 0 and names exist, so a null mailerNames leaves
        // an empty list.
        // The names are DialogPanel.choiceList, which ClanBrotherData fills.
        if (ScrollList.addList("choosemailer", rect) == 0 && (mailerNames = DialogPanel.choiceList) != null) {
            for (int i = 0; i < mailerNames.length; i++) {
                ScrollList.appendItemSize("choosemailer", 30);
            }
        }
        mailerSelection = 0;
    }

    /**
     * Paints an opened letter: a title box, a sender or receiver box with the name and time, a
     * stamp for type 32 outside lite mode, the scrolled content box, and the "mesDetail" menu. box
     * selects the kind row: letters of dialog type 32 are read from kind 0, and any other dialog
     * type from kind 1.
     */
    public static void paintMailDetail() {
        DialogUi.drawDialogPanel((short) 307);
        int box;
        if (DialogPanel.dialogType == 32) {
            box = 0;
        } else {
            box = 1;
        }
        // its rows are rowHeight2 high, as layoutBattle lays the letter out (its text box below three of them)
        short[] dialog = DialogUi.dialogRect;
        int left = dialog[0] + 5;
        int top = dialog[4] + 5;
        TipDialog.drawBox(5, dialog[0] + 5, dialog[4] + 5, dialog[2] - 10, DialogPanel.rowHeight2 + 6);
        // The title scrolls when it is wider than contentWidth - 16.
        String title = Localizer.getText(1661, "di_\u6807\u9898", null) + "\uff1a" + DialogPanel.mailTitles[box][DialogPanel.selectedIndex2];
        int textX = left + 5;
        ScrollText.draw("title1", title, textX, top + 3, DialogUi.dialogRect[2] - 70,
                contentWidth - 16 < BasePaint.getStringWidth(title), 16383799);
        int senderTop = top + (DialogPanel.rowHeight2 + 6) + 5;
        TipDialog.drawBox(5, left, senderTop, DialogUi.dialogRect[2] - 10, DialogPanel.rowHeight2 * 2 + 6);
        String label;
        // The receiver label is used only on the letters tab (battleTab 2) for the second list
        // (eventState 1).
        if (battleTab == 2 && eventState == 1) {
            label = Localizer.getText(1660, "di_\u6536\u4ef6\u4eba", null);
        } else {
            label = Localizer.getText(1662, "di_\u53d1\u4ef6\u4eba", null) + "\uff1a";
        }
        int senderY = senderTop + 3;
        TipDialog.drawText(label, textX, senderY, 0, 3381657);
        TipDialog.drawText(enemyNames[box][DialogPanel.selectedIndex2], BasePaint.getStringWidth(label) + textX, senderY, 0, 15121270);
        TipDialog.drawText(TipDialog.formatTime(detailTime[box][DialogPanel.selectedIndex2]), textX, senderY + DialogPanel.rowHeight2, 0, 13421772);
        if (!GameState.isLiteMode() && mailStatus[box][DialogPanel.selectedIndex2] == 32) {
            BaseRes.drawPng(10721, DialogUi.dialogRect[2] + left - 115 - BaseRes.getResWidth(10721, 0),
                    (DialogPanel.rowHeight2 * 2 + 6 - BaseRes.getResHeight(10721, 0)) / 2 + senderTop, 0);
        }
        int contentTop = senderTop + (DialogPanel.rowHeight2 * 2 + 11);
        TipDialog.drawBox(5, left, contentTop, contentWidth, DialogPanel.contentHeight);
        int barX = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - 10;
        int contentY = contentTop + 5;
        VerticalScrollCache.drawBar("battle", barX, contentY, DialogPanel.contentHeight - 10);
        // A letter whose content has not arrived shows text 1406 in its place.
        String failText = Localizer.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null);
        short scrollY = VerticalScrollCache.getState("battle")[5];
        int index = DialogPanel.selectedIndex2;
        BasePaint.drawStringRect(DialogPanel.mailContents[box][index] != null ? DialogPanel.mailContents[box][index] : failText, textX,
                contentY - scrollY, textX, contentY, DialogUi.dialogRect[2] - 20, DialogPanel.contentHeight - 10);
        MenuBuffer.drawMenu("mesDetail", detailMenuFocus == 1, true);
    }

    // Returns whether the flag was set and clears it.
    public static boolean consumeChanged() {
        boolean wasChanged = changed;
        changed = false;
        return wasChanged;
    }

    /**
     * Paints an opened event mail from kind 0 at selectedIndex2: the title box, the scrolled
     * content box, a stamp under the dialog, the time box, and the "sysDetail" menu.
     */
    public static void paintSystemDetail() {
        DialogUi.drawDialogPanel((short) 8910);
        short[] dialog = DialogUi.dialogRect;
        int left = dialog[0] + 5;
        int top = dialog[4] + 5;
        TipDialog.drawBox(5, left, top, dialog[2] - 10, DialogPanel.rowHeight2 + 10);
        String title = DialogPanel.mailTitles[0][DialogPanel.selectedIndex2];
        int textX = left + 5;
        ScrollText.draw("recent", title, textX, top + 3, DialogUi.dialogRect[2] - 20,
                BasePaint.getStringWidth(DialogPanel.mailTitles[0][DialogPanel.selectedIndex2]) > DialogUi.dialogRect[2] - 20, 13421772);
        // The content box starts below the title box: a 5 pixel inset, the title height rowHeight2 +
        // 6, and another 5 pixels.
        int contentTop = DialogUi.dialogRect[4] + 5 + 5 + DialogPanel.rowHeight2 + 6;
        TipDialog.drawBox(5, left, contentTop, DialogUi.dialogRect[2] - 10, DialogPanel.contentHeight);
        int barX = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - 10;
        int contentY = contentTop + 5;
        VerticalScrollCache.drawBar("battle", barX, contentY, DialogPanel.contentHeight - 10);
        String content = Localizer.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null);
        short scrollY = VerticalScrollCache.getState("battle")[5];
        int index = DialogPanel.selectedIndex2;
        if (DialogPanel.mailContents[0][index] != null) {
            content = DialogPanel.mailContents[0][index];
            // Once content is present the stamp is drawn, except for mails titled with the literal
            // compared here. Those get the stamp only when the content contains the player's role
            // name.
            if (!DialogPanel.mailTitles[0][index].equals("\u57ce\u4e3b\u66f4\u66ff")
                    || content.indexOf(PlayerData.getRoleName()) >= 0) {
                int stampX = DialogUi.dialogRect[0]
                        + (DialogUi.dialogRect[2] - BaseRes.getResWidth(10800, 0)) / 2;
                BaseRes.drawPng(10800, stampX, DialogUi.dialogRect[4] + DialogUi.dialogRect[5] + 10, 0);
            }
        }
        BasePaint.drawStringRect(content, textX, contentY - scrollY, textX, contentY, DialogUi.dialogRect[2] - 10,
                DialogPanel.contentHeight - 10);
        int timeTop = contentTop + (DialogPanel.contentHeight + 5);
        TipDialog.drawBox(5, left, timeTop, DialogUi.dialogRect[2] - 10, DialogPanel.rowHeight2 + 10);
        TipDialog.drawText(TipDialog.formatTime(detailTime[0][DialogPanel.selectedIndex2]), textX, timeTop + 3, 0, 13421772);
        MenuBuffer.drawMenu("sysDetail", detailMenuFocus == 1, true);
    }

    public static void sendOpenRequest() {
        PacketBuffer.add((short) 6154, new byte[]{0});
    }

    /**
     * Paints tab 0: the "all" list with a read-state icon, time, scrolling title and type badge
     * per row, or an empty box, then the two list buttons lit for DialogPanel.optionFocus 1 and 2.
     * Row i is drawn from the kind 0 record whose id is listIds[i].
     */
    public static void paintAllTab() {
        // the close button's focus and the list's focus under the names this tab's input (DialogPanel.handleOptionInput) sets
        byte focusArea = DialogPanel.buttonFocus, listFocus = DialogPanel.optionFocus;
        if (ScrollList.getItemCount("all") <= 0) {
            TipDialog.drawBox(5, DialogPanel.listRect[0], DialogPanel.listRect[1], DialogPanel.listRect[2], DialogPanel.listRect[3]);
            String emptyText = Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            TipDialog.drawShadowText(emptyText, DialogPanel.listRect[0] + 5, DialogPanel.listRect[1] + 5, 8321219, 0, 0);
        } else {
            short[] state = ScrollList.getItemBounds("all");
            short x = state[0];
            short y = state[1];
            short width = state[2];
            short height = state[3];
            int rowWidth = width + (ScrollList.drawScrollBar("all", x + width, y + 5, height - 10) ? 0 : 20);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x, y, rowWidth, height);
            short scroll = state[4];
            for (int i = 0; i < ScrollList.getItemCount("all"); i++) {
                int offset = ScrollList.getItemOffset("all", i);
                // Rows whose box lies wholly above the visible area, or that start below
                // listRect[3], are skipped.
                if (itemHeight + offset - scroll > 0 && offset - scroll <= DialogPanel.listRect[3]) {
                    boolean selected = focusArea == 0 && listFocus == 0 && ScrollList.getSelected("all") == i;
                    int rowTop = offset + y;
                    int rowY = rowTop - scroll;
                    TipDialog.drawBox(5, x, rowY, rowWidth, itemHeight);
                    int index = DialogPanel.findIndex(0, listIds[i]);
                    // A row whose id has no record ends the whole paint for this frame, including
                    // the two buttons after the list.
                    if (index < 0) {
                        return;
                    }
                    byte readFlag = readFlags[0][index];
                    byte status = mailStatus[0][index];
                    String title = DialogPanel.mailTitles[0][index];
                    long time = detailTime[0][index];
                    int icon;
                    if (readFlag == 0) {
                        icon = 1993;
                    } else {
                        icon = 1994;
                    }
                    int iconHeight = BaseRes.getResHeight(icon, 0);
                    int iconWidth = BaseRes.getResWidth(icon, 0);
                    int textX = x + 5;
                    // The icon is centred on the first text line (rowHeight2), and the title runs
                    // on the second line.
                    BaseRes.drawPng(icon, textX, rowY + (DialogPanel.rowHeight2 - iconHeight) / 2, 0);
                    TipDialog.drawText(TipDialog.formatTime(time), x + 10 + iconWidth, rowY, 0,
                            DialogUi.paletteColors[2]);
                    ScrollText.draw("allmail" + i, title, textX, rowY + DialogPanel.rowHeight2, DialogPanel.listRect[2] - 16,
                            selected && DialogPanel.listRect[2] - 16 < BasePaint.getStringWidth(title), 6280918);
                    // Types 48 and 32 get badges 10720 and 10721 at the right end of the row,
                    // except in lite mode.
                    if (status == 48) {
                        if (!GameState.isLiteMode()) {
                            BaseRes.drawPng(10720, x + rowWidth - BaseRes.getResWidth(10720, 0) - 10,
                                    rowY + (itemHeight - BaseRes.getResHeight(10720, 0)) / 2, 0);
                        }
                    } else if (status == 32 && !GameState.isLiteMode()) {
                        BaseRes.drawPng(10721, x + rowWidth - BaseRes.getResWidth(10721, 0) - 10,
                                rowY + (itemHeight - BaseRes.getResHeight(10721, 0)) / 2, 0);
                    }
                    // The selection frame is drawn after the row's content so it lies on top.
                    if (selected) {
                        rowTop -= 3;
                        TipDialog.drawBox(3, x - 3, rowTop - scroll, rowWidth + 6, itemHeight + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        TipDialog.drawButton(firstListButtonRect[0], firstListButtonRect[1], 41, firstListButtonRect[2], 2641,
                focusArea == 0 && listFocus == 1);
        TipDialog.drawButton(secondListButtonRect[0], secondListButtonRect[1], 41, secondListButtonRect[2], 2640,
                focusArea == 0 && listFocus == 2);
    }

    /**
     * requestInbox sends this before compose button 0 opens the receiver chooser.
     */
    public static void sendRefreshRequest() {
        PacketBuffer.add((short) 4378, new byte[]{1});
    }

    /**
     * Paints tab 1 like paintAllTab, but from the "doc" list and without type badges. It adds the
     * two sub-tab buttons, lit by battleStep 0 and 1.
     */
    public static void paintDocTab() {
        // the focus, the list's focus and the sub-tab under the names this tab's input (handleMenuInput2) sets
        byte focusArea = DialogPanel.mailTabIndex, listFocus = DialogPanel.cursor, docSubTab = battleStep;
        int tabHeight = TipDialog.getElementHeight(12);
        short left = DialogPanel.listRect[0];
        int top = DialogPanel.listRect[1] + tabHeight + 5;
        if (ScrollList.getItemCount("doc") <= 0) {
            TipDialog.drawBox(5, left, top, DialogPanel.listRect[2], DialogPanel.listRect[3] - tabHeight - 5);
            TipDialog.drawShadowText(Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null), left + 5, top + 10,
                    8321219, 0, 0);
        } else {
            short[] state = ScrollList.getItemBounds("doc");
            short x = state[0];
            short y = state[1];
            short width = state[2];
            int rowWidth = width + (ScrollList.drawScrollBar("doc", x + width, y + 5, state[3] - 10) ? 0 : 20);
            int[] clip = BasePaint.getClip();
            // The clip spans the full width of listRect, starting 3 pixels above the list.
            BasePaint.setClip(DialogPanel.listRect[0], y - 3, DialogPanel.listRect[2], DialogPanel.listRect[3] - tabHeight - 10);
            short scroll = state[4];
            for (int i = 0; i < ScrollList.getItemCount("doc"); i++) {
                int offset = ScrollList.getItemOffset("doc", i);
                if (itemHeight + offset - scroll > 0 && offset - scroll <= DialogPanel.listRect[3]) {
                    boolean selected = focusArea == 0 && listFocus == 0 && ScrollList.getSelected("doc") == i;
                    int rowTop = offset + y;
                    int rowY = rowTop - scroll;
                    TipDialog.drawBox(5, x, rowY, rowWidth, itemHeight);
                    int index = DialogPanel.findIndex(0, listIds[i]);
                    byte readFlag = readFlags[0][index];
                    byte status = mailStatus[0][index];
                    String title = DialogPanel.mailTitles[0][index];
                    long time = detailTime[0][index];
                    int icon;
                    if (readFlag == 0) {
                        icon = 1993;
                    } else {
                        icon = 1994;
                    }
                    int iconHeight = BaseRes.getResHeight(icon, 0);
                    int iconWidth = BaseRes.getResWidth(icon, 0);
                    int textX = x + 5;
                    BaseRes.drawPng(icon, textX, rowY + (DialogPanel.rowHeight2 - iconHeight) / 2, 0);
                    TipDialog.drawText(TipDialog.formatTime(time), x + 10 + iconWidth, rowY, 0,
                            DialogUi.paletteColors[2]);
                    ScrollText.draw("docmail" + i, title, textX, rowY + DialogPanel.rowHeight2, rowWidth - 10,
                            selected && DialogPanel.listRect[2] - 16 < BasePaint.getStringWidth(title), 6280918);
                    if (selected) {
                        rowTop -= 3;
                        TipDialog.drawBox(3, x - 2, rowTop - scroll, rowWidth + 4, itemHeight + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        TipDialog.drawButton(docTabLeftRect[0], docTabLeftRect[1], 5, docTabLeftRect[2], 10205, docSubTab == 0);
        TipDialog.drawButton(docTabRightRect[0], docTabRightRect[1], 5, docTabRightRect[2], 10207, docSubTab == 1);
        TipDialog.drawButton(firstListButtonRect[0], firstListButtonRect[1], 41, firstListButtonRect[2], 2641,
                focusArea == 0 && listFocus == 1);
        TipDialog.drawButton(secondListButtonRect[0], secondListButtonRect[1], 41, secondListButtonRect[2], 2640,
                focusArea == 0 && listFocus == 2);
    }
    /**
     * Category of the current list: update() sends the bulk request for it, and handleEventAction
     * picks the follow-up step by it.
     */
    public static byte mailCategory;
    public static boolean popupActive;
    public static boolean confirmActive;
    /**
     * Phase of the battle view for updateBattleSubState: 0 the choice page, 1 the process page, 2
     * the settings page, 3 the lose scene, 4 the enemy page.
     */
    public static byte detailPhase;
    public static short[] detailBounds;
    public static short[] listBounds;
    public static byte popupMode;
    public static byte lastMode;
    public static int[] tabCounts;
    /**
     * 1-based kind and detail chosen in the FAQ chooser; update() copies them into
     * DialogPanel.chooseIndex and detailIndex.
     */
    public static int faqIndex;
    public static int faqDetailIndex;
    /**
     * Typed or preset detail text; it is kept equal to DialogPanel.battleTitle wherever either is
     * set.
     */
    public static String faqText;
    public static String tipText;
    /**
     * While set, update() sends the input to the chooser and drawCustomerService draws it.
     */
    public static boolean faqMenuActive;
    public static byte faqLevel;
    public static boolean noticeActive;
    /**
     * Which view update() runs. stateMain, left at its default 0 here, is the main page; openMail
     * sets this to the view of the opened mail.
     */
    public static int screenState;
    /**
     * An open TipPanel question that update() polls before any other page.
     */
    public static boolean requestPending;
    /**
     * Per-kind mail times, created by initRecords and aliased as DialogPanel.mailTimes and
     * detailTime.
     */
    public static long[][] longGridC;
    public static short[] battleBounds;
    /**
     * 0 or 1: the bulk request update() sends when stateConfirm is answered with 0.
     */
    public static byte bulkAction;
    /** smallRowHeight under the name the compose page and the text detail read: the compose buttons' height (layoutHeight(8)), that initLayout3 lays the fields below. */
    public static int titleHeight = smallRowHeight;
    public static int composeHeight;
    public static int stateMain;
    public static int stateCompose;
    public static int stateBattle;
    public static int stateReply;
    public static int stateDetail;
    public static int stateReport;
    public static int stateConfirm;
    public static int stateOption;
    public static String pageName;

    /**
     * Runs one frame of the mail screen's input. It returns -1 when the main frame closes, and 0
     * otherwise. Only the first matching layer gets the input: the tip dialog, a pending TipPanel
     * question, the popup, the confirm dialog, the notice, the FAQ chooser, and only then the view
     * named by screenState.
     */
    public static int update() {
        if (TipDialog.visible) {
            if (TipDialog.pollAction() == 0) {
                TipDialog.setVisible(false);
            }
        } else {
            String tip = "";
            // TipPanel answer 0 sends a solve report with flag 0 for the selected question and
            // shows a loading tip; answer 1 closes the question.
            if (requestPending) {
                int result = TipPanel.pollResult();
                if (result == 0) {
                    sendSolvePraise(DialogPanel.mailIds[DialogPanel.selectedIndex], (byte) 0, (short) 0, "");
                    requestPending = false;
                    TipDialog.showTip(Localizer.getText(2538, "di_联网请求数据中", null));
                } else if (result == 1) {
                    TipDialog.setVisible(false);
                    requestPending = false;
                }
            } else {
                if (popupActive) {
                    if (PopupPanel.update() == 0) {
                        popupActive = false;
                    } else if (PopupPanel.state == 0) {
                        popupActive = false;
                    }
                    // While a popup is open, nothing under it gets input this frame.
                    return 0;
                }
                if (confirmActive) {
                    if (DialogUi.updateConfirm() >= 0) {
                        confirmActive = false;
                    }
                } else if (noticeActive) {
                    int result = NoticePanel.update();
                    if (result == 0 || result == 1) {
                        noticeActive = false;
                    }
                } else if (faqMenuActive) {
                    int choice = updateMainMenu();
                    if (choice >= 0) {
                        faqMenuActive = false;
                        // faqType is the level showFaqMenu opened: 0 the kinds, 1 the details of
                        // faqIndex.
                        byte level = faqType;
                        // Choosing a kind stores it 1-based and clears the detail and the typed
                        // text. Choice 0, the back option, leaves chooseIndex at 0, so the form
                        // shows its prompts.
                        if (level == 0) {
                            DialogPanel.chooseIndex = faqIndex = choice;
                            if (choice == 0) {
                                return 0;
                            }
                            int length = DialogPanel.faqTitles.length;
                            DialogPanel.detailIndex = faqDetailIndex = -1;
                            DialogPanel.battleTitle = faqText = "";
                        } else if (level == 1) {
                            DialogPanel.detailIndex = faqDetailIndex = choice;
                            if (choice != 0) {
                                // 选中最后一项：普通分类弹出输入框，注销/解除申请直接使用预设文本
                                if (choice == DialogPanel.faqDetails[faqIndex - 1].length) {
                                    String title = DialogPanel.faqTitles[faqIndex - 1];
                                    String cancelAccount = Localizer.getText(3056, "di_账号注销申请", null);
                                    String unbindRealName = Localizer.getText(3057, "di_实名认证解除申请", null);
                                    if (!title.equals(cancelAccount) && !title.equals(unbindRealName)) {
                                        BaseInput.showText("autoFAQtitledetail_input", "请输入你想要描述的问题",
                                                faqText, 0, 2, 20, 0, false);
                                    } else {
                                        DialogPanel.battleTitle = faqText = DialogPanel.faqDetails[faqIndex - 1][faqDetailIndex - 1];
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // With no overlay open, the view named by screenState handles the input, and
                    // each view returns the page to stateMain when it reports 0.
                    int state = screenState;
                    if (state == stateMain) {
                        if (DialogPanel.updateFrame() < 0) {
                            MenuBuffer.clear();
                            CommandBuffer.clear();
                            return -1;
                        }
                    } else if (state == stateCompose) {
                        if (updateStateMachine() == 0) {
                            screenState = stateMain;
                        }
                    } else if (state == stateBattle) {
                        // After the battle sub state closes, the mail list is rebuilt before the
                        // page returns to the main state.
                        if (updateBattleSubState() == 0) {
                            refreshList();
                            screenState = stateMain;
                        }
                    } else if (state == stateReply) {
                        if (updateStateMachine() == 0) {
                            screenState = stateMain;
                        }
                    } else if (state == stateDetail) {
                        if (DialogPanel.handleSystemDetail() == 0) {
                            screenState = stateMain;
                        }
                    } else if (state == stateReport) {
                        if (DialogPanel.updateBattleWin() == 0) {
                            screenState = stateMain;
                        }
                    } else if (state == stateConfirm) {
                        // In the bulk confirm, answer 0 sends the request for mailCategory
                        // (bulkAction 0 as request type 0, bulkAction 1 as type 1) and shows its
                        // tip while staying in this state. Answer 1 returns to the main page.
                        int action = TipDialog.pollAction();
                        if (action == 0) {
                            byte mode = bulkAction;
                            if (mode == 0) {
                                DialogPanel.sendDeleteMessage(0, mailCategory, -1L);
                                tip = Localizer.getText(412, "di_联网全部删除", null);
                            } else if (mode == 1) {
                                DialogPanel.sendDeleteMessage(1, mailCategory, -1L);
                                tip = Localizer.getText(1657, "di_全部已读", null);
                            }
                            TipDialog.showTip(tip);
                        } else if (action == 1) {
                            screenState = stateMain;
                        }
                    } else if (state == stateOption && OptionPanel.update() == 0) {
                        screenState = stateMain;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Paints tab 4: the "message_event_itemlist" rows from listIds, or an empty box, then the four
     * sub-tabs and the two list buttons lit by eventCursor 1 and 2.
     */
    public static void drawEventList() {
        int titleH = TipDialog.getItemHeight(12);
        int listX;
        int listY;

        if (ScrollList.getItemCount("message_event_itemlist") > 0) {
            short[] bounds = ScrollList.getItemBounds("message_event_itemlist");
            listX = bounds[0];
            listY = bounds[1];
            int listW = bounds[2];
            int listH = bounds[3];
            boolean hasScrollBar = ScrollList.drawScrollBar("message_event_itemlist", listX + listW, listY + 5, listH - 10);
            int clipW = listW + (hasScrollBar ? 0 : 20);
            int[] prevClip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, clipW, listH);
            short itemTop = bounds[4];

            for (int i = 0; i < ScrollList.getItemCount("message_event_itemlist"); i++) {
                int itemY = ScrollList.getItemOffset("message_event_itemlist", i);
                // 只绘制处于可见区域内的行
                if (!(DialogPanel.rowHeight + itemY - itemTop > 0 && itemY - itemTop <= DialogPanel.listRect2[3])) {
                    continue;
                }
                // A row is drawn selected only while the list itself has the focus: mailTabIndex 0
                // and eventCursor 0.
                boolean selected = (DialogPanel.mailTabIndex == 0 && eventCursor == 0 && ScrollList.getSelected("message_event_itemlist") == i);
                int y = listY + itemY - itemTop;

                TipDialog.drawFramedBox(5, listX, y, clipW, DialogPanel.rowHeight);
                // Rows are matched back to the stored data by id through findIndex, so the
                // drawing order of the list and the data order may differ.
                int realIndex = DialogPanel.findIndex(0, listIds[i]);
                byte m = DialogPanel.byteGridB[0][realIndex];
                byte flag = DialogPanel.mailFlags[0][realIndex];
                String text = DialogPanel.mailBodies[0][realIndex];
                long eventTime = longGridC[0][realIndex];
                int iconId = m == 0 ? 1993 : 1994;
                int resW = BaseRes.getResWidth(iconId, 0);
                int resH = BaseRes.getResHeight(iconId, 0);
                BaseRes.drawPng(iconId, listX + 5, y + (DialogPanel.rowHeight2 - resH) / 2, 0);
                TipDialog.drawColoredString(TipDialog.formatDateTimeDash(eventTime), listX + 10 + resW, y, 0, DialogUi.paletteColors[2]);

                ScrollText.draw("sysmail" + i, text, listX + 5, y + DialogPanel.rowHeight2, DialogPanel.listRect2[2] - 16, selected && DialogPanel.listRect2[2] - 16 < BasePaint.getStringWidth(text), 6280918);
                if (selected) {
                    TipDialog.drawFramedBox(3, listX - 3, y - 3, clipW + 6, DialogPanel.rowHeight + 6);
                }
            }

            BasePaint.setClip(prevClip[0], prevClip[1], prevClip[2], prevClip[3]);
        } else {
            listX = DialogPanel.listRect2[0];
            listY = DialogPanel.listRect2[1] + titleH + 5;
            TipDialog.drawFramedBox(5, listX, listY, DialogPanel.listRect2[2], DialogPanel.listRect2[3] - titleH - 10);
            String empty = Localizer.getText(5, "di_列表为空", null);
            TipDialog.drawShadowText(empty, listX + 5, listY + 5, 8321219, 0, 0);
        }

        // the four sub-tabs on the rects that initTabRects lays out and handleEventInput reads, lit by its eventTab
        TipDialog.drawSelectableItem(firstTabRect[0], firstTabRect[1], 5, firstTabRect[2], 10205, eventTab == 0);
        TipDialog.drawSelectableItem(secondTabRect[0], secondTabRect[1], 5, secondTabRect[2], 10206, eventTab == 1);

        TipDialog.drawSelectableItem(thirdTabRect[0], thirdTabRect[1], 5, thirdTabRect[2], 10213, eventTab == 2);
        TipDialog.drawSelectableItem(fourthTabRect[0], fourthTabRect[1], 5, fourthTabRect[2], 10208, eventTab == 3);
        TipDialog.drawSelectableItem(DialogPanel.battleBtnRect[0], DialogPanel.battleBtnRect[1], 41, DialogPanel.battleBtnRect[2], 2641, DialogPanel.mailTabIndex == 0 && eventCursor == 1);
        TipDialog.drawSelectableItem(DialogPanel.centerBounds[0], DialogPanel.centerBounds[1], 41, DialogPanel.centerBounds[2], 2640, DialogPanel.mailTabIndex == 0 && eventCursor == 2);
    }

    /**
     * Runs the battle view's current phase. Only phase 0 can return 0, when
     * DialogPanel.updateBattleChoice closes it; phases 1 to 4 return -1 and fall back to phase 0
     * when they finish.
     */
    public static int updateBattleSubState() {
        if (detailPhase == 0) {
            return DialogPanel.updateBattleChoice();
        }
        if (detailPhase == 1) {
            if (TipDialog.visible) {
                int x = TipDialog.pollAction();
                if (x >= 0) {
                    TipDialog.setVisible(false);
                }
                return -1;
            }
            if (DialogPanel.updateProcessPage() == 0) {
                detailPhase = 0;
                // The tab index is read before initBattle, so the same tab can be selected again
                // after the layout is rebuilt.
                int idx = TagPanels.getSelectedIndex("battle");
                DialogPanel.initBattle();
                setBattleTab(idx);
            }
        } else if (detailPhase == 2) {
            if (updateSettingsState() == 0) {
                detailPhase = 0;
            }
        } else if (detailPhase == 3) {
            if (DialogPanel.updateBattleLose() == 0) {
                detailPhase = 0;
            }
        } else if (detailPhase == 4 && updateEnemyState() == 0) {
            detailPhase = 0;
        }

        return -1;
    }

    /**
     * Paints tab 2. eventState 2 shows the compose page. Otherwise it shows the "mail" list with a
     * read icon, time and scrolling text per row and the two list buttons, and then the three
     * sub-tab buttons lit by eventState. Rows of the first list are read from kind 0 and rows of
     * the second from kind 1, each through findIndex on mailTimes[i].
     */
    public static void drawMailList() {
        int titleH = TipDialog.getItemHeight(12);
        int listX = DialogPanel.listRect2[0];
        int listY = DialogPanel.listRect2[1] + titleH + 5;
        if (eventState == 2) {
            drawMailCompose();
        } else {
            if (ScrollList.getItemCount("mail") > 0) {
                short[] bounds = ScrollList.getItemBounds("mail");
                int baseX = bounds[0];
                int baseY = bounds[1];
                int listW = bounds[2];
                int listH = bounds[3];
                boolean hasScrollBar = ScrollList.drawScrollBar("mail", baseX + listW, baseY + 5, listH - 10);
                int clipW = listW + (hasScrollBar ? 0 : 20);
                int[] prevClip = BasePaint.getClip();
                BasePaint.setClip(baseX, baseY, clipW, listH);
                short itemTop = bounds[4];

                for (int i = 0; i < ScrollList.getItemCount("mail"); i++) {
                    int itemY = ScrollList.getItemOffset("mail", i);
                    // 只绘制处于可见区域内的行
                    if (!(DialogPanel.rowHeight + itemY - itemTop > 0 && itemY - itemTop <= DialogPanel.listRect2[3])) {
                        continue;
                    }
                    boolean selected = (DialogPanel.mailTabIndex == 0 && DialogPanel.cursor == 0 && ScrollList.getSelected("mail") == i);
                    int drawY = baseY + itemY - itemTop;

                    TipDialog.drawFramedBox(5, baseX, drawY, clipW, DialogPanel.rowHeight);
                    int type = eventState == 0 ? 0 : 1;
                    int realIndex = DialogPanel.findIndex(type, mailTimes[i]);

                    byte m = DialogPanel.byteGridB[type][realIndex];
                    if (eventState == 0) {
                        Localizer.getText(1662, "di_发件人", null);
                    } else {
                        Localizer.getText(1660, "di_收件人", null);
                    }

                    String text = DialogPanel.mailBodies[type][realIndex];
                    long mailTime = longGridC[type][realIndex];
                    int iconId = m == 0 ? 1993 : 1994;
                    int resW = BaseRes.getResWidth(iconId, 0);
                    int resH = BaseRes.getResHeight(iconId, 0);
                    BaseRes.drawPng(iconId, baseX + 5, drawY + (DialogPanel.rowHeight2 - resH) / 2, 0);
                    TipDialog.drawColoredString(TipDialog.formatDateTimeDash(mailTime), baseX + 10 + resW, drawY, 0, DialogUi.paletteColors[2]);

                    // The scroll key "mailmail" plus the row index keeps these rows apart from the
                    // keys of the other lists.
                    ScrollText.draw("mail" + "mail" + i, text, baseX + 5, drawY + DialogPanel.rowHeight2, DialogPanel.listRect2[2] - 16, selected && DialogPanel.listRect2[2] - 16 < BasePaint.getStringWidth(text), 6280918);
                    if (selected) {
                        TipDialog.drawFramedBox(3, baseX - 2, drawY - 3, clipW + 4, DialogPanel.rowHeight + 6);
                    }
                }

                BasePaint.setClip(prevClip[0], prevClip[1], prevClip[2], prevClip[3]);
            } else {
                TipDialog.drawFramedBox(5, listX, listY, DialogPanel.listRect2[2] + 10, DialogPanel.listRect2[3] - titleH);
                TipDialog.drawShadowText(Localizer.getText(5, "di_列表为空", null), listX + 5, listY + 10, 8321219, 0, 0);
            }
            TipDialog.drawSelectableItem(DialogPanel.battleBtnRect[0], DialogPanel.battleBtnRect[1], 41, DialogPanel.battleBtnRect[2], 2641, DialogPanel.mailTabIndex == 0 && DialogPanel.cursor == 1);
            TipDialog.drawSelectableItem(DialogPanel.centerBounds[0], DialogPanel.centerBounds[1], 41, DialogPanel.centerBounds[2], 2640, DialogPanel.mailTabIndex == 0 && DialogPanel.cursor == 2);
        }
        TipDialog.drawSelectableItem(listBounds[0], listBounds[1], 12, listBounds[2], 10209, eventState == 0);
        TipDialog.drawSelectableItem(menuBtnRectE[0], menuBtnRectE[1], 12, menuBtnRectE[2], 10210, eventState == 1);
        TipDialog.drawSelectableItem(detailBounds[0], detailBounds[1], 12, detailBounds[2], 10211, eventState == 2);
    }

    /**
     * Handles the battle text page: it scrolls the "battle" text and moves the focus between the
     * text (battleChoice 0) and the close button (1). It returns 0 when the close button is
     * confirmed and -1 otherwise; DialogUi mode 0 ends it at once.
     */
    public static int updateSettingsState() {
        if (DialogUi.getMode() == 0) {
            return 0;
        }

        int action = TipDialog.update();
        int finish = 0;

        if (action == 0) {
            // With the focus on the text the scroll input gets mode 3, and on the button mode 2.
            // Result 2 from handleInput, or index 3 of the cache state reaching index 7 while the
            // focus is on the text, moves the focus to the button.
            int maxIndex = DialogPanel.battleChoice == 0 ? 3 : 2;
            int selected = VerticalScrollCache.handleInput("battle", maxIndex);
            boolean touch = selected == 2 || (VerticalScrollCache.getState("battle")[3] >= VerticalScrollCache.getState("battle")[7] && DialogPanel.battleChoice == 0);
            if (touch) {
                DialogPanel.battleChoice = 1;
                if (selected == 2) {
                    BaseInput.clearState();
                }
            }

            if (BaseInput.isPointerAction(1, inputRect[0], inputRect[1], inputRect[2], inputRect[3])) {
                TipDialog.beginPress(inputRect[0], inputRect[1], inputRect[2], inputRect[3]);

                DialogPanel.battleChoice = 1;
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                TipDialog.markPress();
                DialogPanel.battleChoice = 1;
                BaseInput.clearState();
            } else if (DialogPanel.battleChoice == 1) {
                if (BaseInput.isSingleKeyPressed(1)) {
                    DialogPanel.battleChoice = 0;
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    finish = 1;
                }
            }
        }

        // Finishing while the focus is on the text only clears the input; the page closes only
        // from the button.
        if (finish != 0 || action == 2) {
            if (DialogPanel.battleChoice == 1) {
                return 0;
            } else {
                BaseInput.clearState();
            }
        }
        return -1;
    }

    /**
     * Paints the compose page that initLayout3 lays out: the three buttons (cursor 0 to 2), the
     * send button (cursor 6), a frame around the fields, and the receiver, title and content
     * fields with their labels. The focused field's text gets a different colour. On platform form
     * 3 it also gets a blinking cursor; on form 0 a frame is drawn around it instead.
     */
    public static void drawMailCompose() {

        TipDialog.drawSelectableItem(DialogPanel.sysRect[0], DialogPanel.sysRect[1], 8, DialogPanel.sysRect[2], 2647, DialogPanel.mailTabIndex == 0 && DialogPanel.cursor == 0);
        TipDialog.drawSelectableItem(tab2Rect[0], tab2Rect[1], 8, tab2Rect[2], 2637, DialogPanel.mailTabIndex == 0 && DialogPanel.cursor == 1);
        TipDialog.drawSelectableItem(DialogPanel.listRect[0], DialogPanel.listRect[1], 8, DialogPanel.listRect[2], 2638, DialogPanel.mailTabIndex == 0 && DialogPanel.cursor == 2);
        TipDialog.drawSelectableItem(DialogPanel.headerRect[0], DialogPanel.headerRect[1], 48, DialogPanel.headerRect[2], 2601, DialogPanel.mailTabIndex == 0 && DialogPanel.cursor == 6);
        // The frame is centred on the screen, one contentGap below the compose buttons;
        // titleHeight is their height.
        TipDialog.drawFramedBox(5, (screenWidth - DialogPanel.bgColor) / 2, (tab2Rect[1] + titleHeight) + contentGap, DialogPanel.bgColor, composeHeight);
        int fh = TipDialog.getItemHeight(11);

        String receiver = Localizer.getText(1660, "di_收件人", null) + "：";
        String title = Localizer.getText(1661, "di_标题", null) + "：";
        String content = Localizer.getText(170, "di_内容", null) + "：";

        BasePaint.setFont(0, DialogUi.smallFontSize);
        TipDialog.drawSelectableItem(DialogPanel.chooseRect[0], DialogPanel.chooseRect[1], 11, DialogPanel.chooseRect[2], -1, false);
        // All three labels are placed the receiver label's width to the left of their field, so
        // they all start at the same x.
        TipDialog.drawShadowText(receiver, DialogPanel.chooseRect[0] - BasePaint.getStringWidth(receiver), DialogPanel.chooseRect[1] + (fh - BasePaint.getFontHeight()) / 2, 8321219, 0, 0);

        TipDialog.drawShadowText(title, DialogPanel.contactRect[0] - BasePaint.getStringWidth(receiver), DialogPanel.contactRect[1] + (fh - BasePaint.getFontHeight()) / 2, 8321219, 0, 0);

        String content3 = MailScreen.receiver;
        if (DialogPanel.cursor == 3 && BaseExt.getCurPatForm() == 3) {
            content3 = MailScreen.receiver + TipPanel.getBlinkCursor();

        }
        TipDialog.drawClippedText(content3, DialogPanel.chooseRect[0] + 10, DialogPanel.chooseRect[1] + (fh - DialogPanel.rowHeight2) / 2, DialogPanel.contactRect[2], DialogPanel.mailTabIndex == 0 && DialogPanel.cursor == 3 ? 0xff0000 : 15204202);

        TipDialog.drawSelectableItem(DialogPanel.contactRect[0], DialogPanel.contactRect[1], 11, DialogPanel.contactRect[2], -1, false);

        String content5 = mailTitle;
        if (DialogPanel.cursor == 4 && BaseExt.getCurPatForm() == 3) {
            content5 = mailTitle + TipPanel.getBlinkCursor();

        }
        TipDialog.drawClippedText(content5, DialogPanel.contactRect[0] + 10, DialogPanel.contactRect[1] + (DialogPanel.contactRect[3] - BasePaint.getFontHeight()) / 2, DialogPanel.contactRect[2], DialogPanel.mailTabIndex == 0 && DialogPanel.cursor == 4 ? 0xff0000 : 15204202);

        TipDialog.drawShadowText(content, DialogPanel.contentRect[0] - BasePaint.getStringWidth(receiver), DialogPanel.contentRect[1] + (DialogPanel.contentRect[3] - BasePaint.getFontHeight()) / 2, 8321219, 0, 0);
        TipDialog.drawSelectableItem(DialogPanel.contentRect[0], DialogPanel.contentRect[1], 21, DialogPanel.contentRect[2], -1, false);
        BasePaint.setColor(DialogPanel.mailTabIndex != 0 || DialogPanel.cursor != 5 ? 15204202 : 0xff0000);
        String content2 = mailContent;
        if (DialogPanel.cursor == 5 && BaseExt.getCurPatForm() == 3) {
            content2 += TipPanel.getBlinkCursor();
        }
        BasePaint.drawStringRect(content2, DialogPanel.contentRect[0] + 10, DialogPanel.contentRect[1] + 5, DialogPanel.contentRect[0] + 10, DialogPanel.contentRect[1] + 5, DialogPanel.contentRect[2] - 20, DialogPanel.contentRect[3] - 10);
        BasePaint.resetDefaultFont();

        if (DialogPanel.cursor >= 3 && DialogPanel.cursor < 5 && DialogPanel.mailTabIndex == 0 && BaseExt.getCurPatForm() == 0) {
            // The highlight moves down by one field spacing (contactRect[1] - chooseRect[1]) per
            // cursor step from 3. The content field at cursor 5 uses the taller item height 21.
            TipDialog.drawFramedBox(3, DialogPanel.contentRect[0] - 4, DialogPanel.chooseRect[1] - 4 + (DialogPanel.cursor - 3) * (DialogPanel.contactRect[1] - DialogPanel.chooseRect[1]), DialogPanel.contentRect[2] + 8, TipDialog.getItemHeight(11) + 8);
        } else if (DialogPanel.cursor >= 3 && DialogPanel.cursor == 5 && DialogPanel.mailTabIndex == 0 && BaseExt.getCurPatForm() == 0) {
            TipDialog.drawFramedBox(3, DialogPanel.contentRect[0] - 4, DialogPanel.chooseRect[1] - 4 + (DialogPanel.cursor - 3) * (DialogPanel.contactRect[1] - DialogPanel.chooseRect[1]), DialogPanel.contentRect[2] + 8, TipDialog.getItemHeight(21) + 8);
        }

    }

    /**
     * Handles the enemy page's two tabs and its menu. It returns 0 when the page is finished while
     * the menu has the focus (battleFlag 1), and -1 otherwise. A tab change runs saveEnemyGenes
     * for tab 0 or saveBattle for tab 1; staying on a tab lets that tab's check move the focus.
     */
    public static int updateEnemyState() {
        if (DialogUi.getMode() == 0) {
            return 0;
        }
        int action = TipDialog.update();
        int finish = 0;

        if (action == 0) {
            int oldIndex = DialogPanel.enemyPending;
            TagPanels.handleInput("enemyEnelose", 3);
            DialogPanel.enemyPending = (byte) TagPanels.getSelectedIndex("enemyEnelose");
            // Key 1 on the first menu item hands the focus back to the tab page.
            if (DialogPanel.battleFlag == 1 && MenuBuffer.getSelected("enemyEnelose") == 0) {
                if (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) {
                    DialogPanel.battleFlag = 0;
                    BaseInput.clearState();
                }
            }

            // Key 262144 moves the focus to the menu, selects item getNextSlot - 1, and ends this
            // frame.
            if (BaseInput.isSingleKeyPressed(262144)) {
                TipDialog.markPress();
                DialogPanel.battleFlag = 1;
                MenuBuffer.setSelected("enemyEnelose", MenuBuffer.getNextSlot("enemyEnelose") - 1);
                BaseInput.clearState();
                return -1;
            }
            int inputFlag = DialogPanel.battleFlag == 1 ? 3 : 2;
            String key = MenuBuffer.runMenu("enemyEnelose", inputFlag);
            // Menu keys ending in "2" finish the page, and keys ending in "1" move the focus to
            // the menu.
            if (key.endsWith("2")) {
                finish = 1;
                BaseInput.clearState();
            } else if (key.endsWith("1")) {
                DialogPanel.battleFlag = 1;
                return -1;
            }
            int newIndex = DialogPanel.enemyPending;

            if (oldIndex == newIndex) {
                int flag = -1;
                if (newIndex == 0) {
                    // A check that returns a non-negative value sets the new focus.
                    flag = DialogPanel.checkEnemyGene();
                } else if (newIndex == 1) {
                    flag = DialogPanel.checkBattleEnd();
                }
                if (flag >= 0) {
                    DialogPanel.battleFlag = (byte) flag;
                }
            } else {
                if (newIndex == 0) {
                    DialogPanel.saveEnemyGenes();
                } else if (newIndex == 1) {
                    DialogPanel.saveBattle();
                }
            }
        }

        if (action == 2 || finish != 0) {
            if (DialogPanel.battleFlag == 1) {
                return 0;
            }
        }
        return -1;
    }
	public static byte askMode;
	/**
	 * Width passed to CommandBuffer.add for the command buttons of the lose scene and the battle
	 * detail.
	 */
	public static int fieldHeight;
	/**
	 * Set to 1 or 0 by applyPendingAction for list button 1 or 2 before its confirm tip, and to -1
	 * by setBattleTab.
	 */
	public static byte battleSide;
	/**
	 * Sub-tab of the doc tab (0 or 1) for paintDocTab and handleMenuInput2. applyPendingAction,
	 * handleInboxAction, handleEventAction and handlePlunder also set it to the step that follows
	 * their confirm tip.
	 */
	public static byte battleStep;
	/**
	 * Ids read by readItemTable, one per chooser name. applyPendingAction opens itemIds at the
	 * selected row of "all".
	 */
	public static long[] itemIds;
	/**
	 * Page number DialogPanel.currentIndex takes while a confirm tip is shown; drawPage2 draws the
	 * popup for this page.
	 */
	public static int listPage;
	/**
	 * Set when a MenuController menu opens from the service page. handleMenuInput2 then takes
	 * DialogPanel.selectedIndex as its sub-tab once.
	 */
	public static boolean hasOverlay;
	/**
	 * The two tab rects showEnemyLoseScene adds to the "enemylose" tag.
	 */
	public static short[][] loseRects;
	/**
	 * Text entries of the pending record's lose list. showBattleLoseGene adds one 60-pixel row per
	 * entry, and drawBattleLose splits each at newlines.
	 */
	public static String[] battleLines;
	/**
	 * Per stored record, the lose list entries used in place of battleLines when no arena record
	 * is pending.
	 */
	public static String[][] battleDescs;
	public static short[] addQuestionRect;
	public static short[] btnRightRect;
	public static int listTotal;
	public static int requestIndex;
	/**
	 * When clear, handleMenuInput's phone case does nothing.
	 */
	public static boolean phoneInputEnabled;

	/**
	 * Acts on a confirm on the customer service pages. On mail menu tab 0 (mailTabIndex 0), the
	 * focused control of the current page decides: selectedIndex on the question table, faqAction
	 * on the form, scrollOffset on the detail or its rating dialog. On tab 1, scrollOffset picks a
	 * MenuController menu or the bulletin action.
	 */
	public static void handleMenuInput() {
		int i;
		if (DialogPanel.mailTabIndex == 0) {
			if (DialogPanel.listTabIndex == 0) {
				switch (DialogPanel.selectedIndex) {
					case 0 :
						break;

					case 1 :
						// With exactly five questions listed, a new one may be asked only while
						// one of them has status 3, 4 or 5; otherwise text 2465 is shown.
						if (DialogPanel.mailIds.length == 5) {
							for (i = 0; i < DialogPanel.mailIds.length; i++) {
								if (DialogPanel.byteBuffer[i] == 3 || DialogPanel.byteBuffer[i] == 4 || DialogPanel.byteBuffer[i] == 5) {
									askMode = 0;
									DialogPanel.listTabIndex = 1;
									DialogPanel.resetResult();
									return;
								}
							}
							TipDialog.showScrollingText(Localizer.getText(2465, "", null), 1);
						} else {
							askMode = 0;
							DialogPanel.listTabIndex = 1;
							DialogPanel.resetResult();
						}
						break;

					case 2 :
						// Opening a question marks its row flag and asks for its conversation with
						// requestFaqList; an out-of-range index clears the selection instead.
						DialogPanel.selectedIndex = DialogPanel.selectedIndex2;
						if (DialogPanel.selectedIndex < 0 || DialogPanel.selectedIndex >= DialogPanel.mailIds.length) {
							DialogPanel.selectedIndex = -1;
							break;
						}
						DialogPanel.rowFlags[DialogPanel.selectedIndex] = 1;
						requestFaqList(DialogPanel.mailIds[DialogPanel.selectedIndex]);
						break;

					case 3 :
						DialogUi.showIlluDialog(Localizer.getText(2466, "", null), (short) 10542, null, 0);
						DialogPanel.enemyLoaded = true;
						break;

					default :
						break;
				}
			} else if (DialogPanel.listTabIndex == 1) {
				switch (faqAction) {
					case 0 :
						DialogPanel.listTabIndex = 0;
						DialogPanel.scrollOffset = -1;
						break;

					case 1 :
						// The detail field. The last kind opens the typed-text input directly, no
						// chosen kind shows a hint, and otherwise the chooser opens with the
						// kind's details at level 1.
						if (DialogPanel.chooseIndex == DialogPanel.faqTitles.length) {
							BaseInput.showText("autoFAQtitledetail_input", Localizer.getText(2467, "", null), DialogPanel.battleTitle, 0, 2, 20, 0, false);

							break;
						} else if (DialogPanel.chooseIndex == -1 || DialogPanel.chooseIndex == 0) {
							TipDialog.showScrollingText(Localizer.getText(2468, "", null), 1);
							break;
						}
						showFaqMenu(DialogPanel.faqDetails[DialogPanel.chooseIndex - 1], (byte) 1);
						break;

					case 2 :
						// The description input opens only once a kind, and a detail or a typed
						// text of 2 to 20 characters, are valid. The input is limited to 100
						// characters.
						if (DialogPanel.chooseIndex == -1 || DialogPanel.chooseIndex == 0) {
							TipDialog.showScrollingText(Localizer.getText(2469, "", null), 1);
						} else if (DialogPanel.chooseIndex == DialogPanel.faqTitles.length) {
							if (DialogPanel.battleTitle.length() < 2) {
								TipDialog.showScrollingText(Localizer.getText(2470, "", null), 1);
							} else if (DialogPanel.battleTitle.length() > 20) {
								TipDialog.showScrollingText(Localizer.getText(2471, "", null), 1);
							} else
								BaseInput.showText("faqask_detail_input", Localizer.getText(2467, "", null), DialogPanel.detailText, 0, 5, 100, 0, false);
						} else if (DialogPanel.detailIndex == -1 || DialogPanel.detailIndex == 0) {
							TipDialog.showScrollingText(Localizer.getText(2468, "", null), 1);
						} else if (DialogPanel.detailIndex == DialogPanel.faqDetails[DialogPanel.chooseIndex - 1].length) {
							if (DialogPanel.battleTitle.length() < 2) {
								TipDialog.showScrollingText(Localizer.getText(2470, "", null), 1);
							} else if (DialogPanel.battleTitle.length() > 20) {
								TipDialog.showScrollingText(Localizer.getText(2471, "", null), 1);
							} else
								BaseInput.showText("faqask_detail_input", Localizer.getText(2467, "", null), DialogPanel.detailText, 0, 5, 100, 0, false);
						} else
							BaseInput.showText("faqask_detail_input", Localizer.getText(2467, "", null), DialogPanel.detailText, 0, 5, 100, 0, false);

						break;

					case 3 :
						if (phoneInputEnabled) {
							BaseInput.showText("faqask_user_phone_num_input", Localizer.getText(2472, "", null), phoneNumber, 0, 3, 11, 1, false);
						}
						break;

					// Submit checks in order: a kind is chosen; the typed kind or detail text is 2
					// to 20 characters, or a preset detail is chosen; the description is 5 to 100
					// characters; the phone is empty or at least 11 characters; and for kind 3056
					// the agreement is ticked.
					case 4 :
						if (DialogPanel.chooseIndex == -1 || DialogPanel.chooseIndex == 0) {

							TipDialog.showScrollingText(Localizer.getText(2473, "", null), 1);
							break;
						} else if (DialogPanel.chooseIndex == DialogPanel.faqTitles.length) {
							if (DialogPanel.battleTitle.length() < 2) {
								TipDialog.showScrollingText(Localizer.getText(2470, "", null), 1);
								break;
							} else if (DialogPanel.battleTitle.length() > 20) {
								TipDialog.showScrollingText(Localizer.getText(2471, "", null), 1);
								break;
							}
						} else if (DialogPanel.detailIndex == DialogPanel.faqDetails[DialogPanel.chooseIndex - 1].length) {
							if (DialogPanel.battleTitle.length() < 2) {
								TipDialog.showScrollingText(Localizer.getText(2470, "", null), 1);
								break;
							} else if (DialogPanel.battleTitle.length() > 20) {
								TipDialog.showScrollingText(Localizer.getText(2471, "", null), 1);
								break;
							}
						} else if (DialogPanel.detailIndex == -1 || DialogPanel.detailIndex == 0) {
							TipDialog.showScrollingText(Localizer.getText(2474, "", null), 1);
							break;
						}
						if (DialogPanel.detailText.length() < 5) {
							TipDialog.showScrollingText(Localizer.getText(2470, "", null), 1);
							break;
						} else if (DialogPanel.detailText.length() > 100) {
							TipDialog.showScrollingText(Localizer.getText(2471, "", null), 1);
							break;
						}
						if (phoneNumber.length() < 11 && phoneNumber.length() > 0) {
							TipDialog.showScrollingText(Localizer.getText(2475, "", null), 1);
							break;
						}
						if (DialogPanel.faqTitles[DialogPanel.chooseIndex - 1].equals(Localizer.getText(3056, "", null)) && !agreeChecked) {
							TipDialog.showScrollingText(Localizer.getText(3054, "", null) + Localizer.getText(3059, "", null), 1);
						} else {
							// module is the typed text when the last kind or last detail was
							// chosen, and the preset detail text otherwise. The new question goes
							// out as sendNewMail type 0 with id 0.
							String module;
							if (DialogPanel.chooseIndex == DialogPanel.faqTitles.length) {
								module = DialogPanel.battleTitle;
							} else if (DialogPanel.detailIndex == DialogPanel.faqDetails[DialogPanel.chooseIndex - 1].length) {
								module = DialogPanel.battleTitle;
							} else {
								module = DialogPanel.faqDetails[DialogPanel.chooseIndex - 1][DialogPanel.detailIndex - 1];
							}
							sendNewMail((byte) 0, 0, DialogPanel.faqTitles[DialogPanel.chooseIndex - 1], module, DialogPanel.detailText, phoneNumber);
						}
						break;

					case 5 :
						showFaqMenu(DialogPanel.faqTitles, (byte) 0);
						break;

					case 6 :
						agreeChecked = !agreeChecked;
						break;

					// The agreement link marks DialogPanel.confirmPending2 and opens the protocol
					// dialog.
					case 7 :
						DialogPanel.confirmPending2 = true;
						AgreementDialog.startProtocol(2, 1, false, true);
						break;
				}
			} else if (DialogPanel.listTabIndex == 2) {

				// While the rating dialog is open, its controls take the confirm: 0 closes it, 1
				// sends the rating (sendSolvePraise flag 1), 2 to 4 choose ratings 3 to 1, and 5
				// opens the comment input.
				if (DialogPanel.detailDirty) {
					switch (DialogPanel.scrollOffset) {
						case 0 :
							DialogPanel.detailDirty = false;
							break;

						case 1 :
							sendSolvePraise(DialogPanel.mailIds[DialogPanel.selectedIndex], (byte) 1, DialogPanel.feedbackType, DialogPanel.bodyText);
							break;

						case 2 :
							DialogPanel.feedbackType = 3;
							break;

						case 3 :
							DialogPanel.feedbackType = 2;
							break;

						case 4 :
							DialogPanel.feedbackType = 1;
							break;

						case 5 :
							BaseInput.showText("CS_conns_Evaluate_input", Localizer.getText(2476, "", null), DialogPanel.bodyText, 0, 0, 100, 0, false);
							break;

						default :
							break;
					}
				} else {
					switch (DialogPanel.scrollOffset) {
						case 0 :
							DialogPanel.listTabIndex = 0;
							DialogPanel.scrollOffset = -1;
							break;

						case 1 :
							break;

						case 2 :
							// Offset 2 on a question whose status is not 3, 4 or 5 shows tip 2477
							// and sets exitPending, so the rating dialog is drawn over the detail.
							if (DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 3 && DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 4 && DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 5) {
								exitPending = true;
								TipPanel.showTipOfType(Localizer.getText(2477, "", null), 0);
							}
							break;

						case 3 :
							// Statuses 3 and 4 open the rating dialog. Statuses 0 to 2 send the
							// typed follow-up once the cool-down has passed and its length is 5 to
							// 100 characters. Status 5 does nothing.
							if (DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 0 && DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 1 && DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 2) {
								if (DialogPanel.byteBuffer[DialogPanel.selectedIndex] == 3 || DialogPanel.byteBuffer[DialogPanel.selectedIndex] == 4) {
									DialogPanel.initFeedbackLayout();
									DialogPanel.detailDirty = true;
									break;
								} else {
									byte status = DialogPanel.byteBuffer[DialogPanel.selectedIndex];
								}
							} else {
								if (DialogPanel.enemyTimes[DialogPanel.selectedIndex] != 0) {
									if (BaseUtil.getCurTime() - DialogPanel.docIds[DialogPanel.selectedIndex] < DialogPanel.enemyTimes[DialogPanel.selectedIndex]) {
										TipDialog.showNotice(Localizer.getText(2478, "", null));
										break;
									} else {
										DialogPanel.enemyTimes[DialogPanel.selectedIndex] = 0;
									}
								}
								if (DialogPanel.addQuestionText.length() < 5) {
									TipDialog.showNotice(Localizer.getText(2479, "", null));
									break;
								} else if (DialogPanel.addQuestionText.length() > 100) {
									TipDialog.showNotice(Localizer.getText(2480, "", null));
									break;
								}
								// A follow-up goes out as sendNewMail type 1 with the question's
								// id and only the text.
								sendNewMail((byte) 1, DialogPanel.mailIds[DialogPanel.selectedIndex], "", "", DialogPanel.addQuestionText, "");
							}
							break;

						// The input opens only for open questions outside the cool-down. For
						// statuses 3 to 5 the typed text is cleared instead.
						case 4 :
							if (DialogPanel.enemyTimes[DialogPanel.selectedIndex] != 0) {
								if (BaseUtil.getCurTime() - DialogPanel.docIds[DialogPanel.selectedIndex] < DialogPanel.enemyTimes[DialogPanel.selectedIndex]) {
									break;
								} else {
									DialogPanel.enemyTimes[DialogPanel.selectedIndex] = 0;
								}
							}
							if (DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 3 && DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 4 && DialogPanel.byteBuffer[DialogPanel.selectedIndex] != 5) {
								BaseInput.showText("addnewques_input", Localizer.getText(2467, "", null), DialogPanel.addQuestionText, 0, 5, 100, 0, false);
							} else {
								DialogPanel.addQuestionText = "";
							}
							break;

						default :
							break;
					}
				}

			}
		} else if (DialogPanel.mailTabIndex == 1) {
			switch (DialogPanel.scrollOffset) {
				case 0 :
					break;

				case 1 :
					MenuController.setMode(0);
					MenuController.selectItem((short) 1);
					MenuController.state = 2;
					MenuController.openSecondMenu();
					hasOverlay = true;
					break;

				case 2 :
					MenuController.setMode(0);
					MenuController.selectItem((short) 2);
					MenuController.state = 2;
					MenuController.openSecondMenu();
					hasOverlay = true;
					break;

				case 3 :
					MenuController.setMode(0);
					MenuController.selectItem((short) 3);
					MenuController.state = 2;
					MenuController.openSecondMenu();
					hasOverlay = true;
					break;

				case 4 :
					LoginScreen.initTreatyPage(MenuController.textLines);
					MenuController.state = 4;
					hasOverlay = true;
					break;

				case 5 :
					MenuController.setMode(0);
					MenuController.selectItem((short) 4);
					MenuController.state = 2;
					MenuController.openSecondMenu();
					hasOverlay = true;
					break;

				// Case 6 fetches the bulletin and shows hint 53 when it has no url yet; otherwise
				// it starts DialogPanel.startVoice. requestIndex -1 does nothing.
				case 6 :
					if (requestIndex == -1) {
						break;
					} else if (LoginScreen2.listUrls[requestIndex] == null) {
						LoginScreen2.requestBulletinRead(LoginScreen2.listIds[requestIndex]);
						TipDialog.showHint(Localizer.getText(53, "", null));
					} else
						DialogPanel.startVoice();
					break;

				default :
					break;
			}
		}
	}

	/**
	 * Lays out the lose scene: the list area below the dialog's first row, a two-tab "enemylose"
	 * tag over the dialog, and its return command at the bottom right, positioned only when the
	 * group is created empty. The scene starts with enemyLoseFlag 0 and enemyLoseType -1.
	 */
	public static void showEnemyLoseScene() {
		DialogPanel.enemyRect = new short[]{(short)(DialogUi.dialogRect[0] + 5), (short)(DialogUi.dialogRect[4] + DialogUi.rowHeight + 5), (short)(DialogUi.dialogRect[2] - 10), (short)(DialogUi.dialogRect[5] - DialogUi.rowHeight - 10)};
		DialogPanel.battleIndex2 = DialogPanel.enemyRect[3];
		String[] cmds = {""};
		TagPanels.removeTag("enemylose");
		TagPanels.addTag("enemylose", new short[]{DialogUi.dialogRect[0], DialogUi.dialogRect[4], DialogUi.dialogRect[2], DialogUi.dialogRect[5]});
		TagPanels.placeholder();
		for (int i = 0; i < 2; i++) {
			TagPanels.addStyledItem("enemylose", loseRects[i], null, false, (byte)44);
		}
		MenuBuffer.removeMenu("enemylose", true);
		CommandBuffer.add(cmds[0], 40, 2547, 2547, "", fieldHeight);
		int cnt = MenuBuffer.addGroup("enemylose");
		if (cnt == 0) {
			MenuBuffer.addPositionedItem("enemylose", cmds[0], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipDialog.getItemWidth(40), DialogUi.buttonY);
		}
		DialogPanel.enemyLoseFlag = 0;
		DialogPanel.enemyLoseType = -1;
	}

	/**
	 * Maps taps on the rating dialog to DialogPanel.scrollOffset, 0 to 5 for buttons one to five
	 * and the comment box, flashing the tapped rect, and takes over a new comment from
	 * "CS_conns_Evaluate_input". It returns 0 after resuming the scene when
	 * DialogUi.checkNewsReturn reports 0, and -1 otherwise.
	 */
	public static int handleBattleTouch() {
		if (DialogUi.checkNewsReturn() == 0) {
			GameFlow.resumeScene();
			return 0;
		}
		if (BaseInput.isPointerAction(1, DialogPanel.btnOneRect[0], DialogPanel.btnOneRect[1], DialogPanel.btnOneRect[2], DialogPanel.btnOneRect[3])) {
			DialogPanel.scrollOffset = 0;
			TipDialog.beginPress(DialogPanel.btnOneRect[0], DialogPanel.btnOneRect[1], DialogPanel.btnOneRect[2], DialogPanel.btnOneRect[3]);
		} else if (BaseInput.isPointerAction(1, DialogPanel.btnTwoRect[0], DialogPanel.btnTwoRect[1], DialogPanel.btnTwoRect[2], DialogPanel.btnTwoRect[3])) {
			DialogPanel.scrollOffset = 1;
			TipDialog.beginPress(DialogPanel.btnTwoRect[0], DialogPanel.btnTwoRect[1], DialogPanel.btnTwoRect[2], DialogPanel.btnTwoRect[3]);
		} else if (BaseInput.isPointerAction(1, DialogPanel.btnThreeRect[0], DialogPanel.btnThreeRect[1], DialogPanel.btnThreeRect[2], DialogPanel.btnThreeRect[3])) {
			DialogPanel.scrollOffset = 2;
			TipDialog.beginPress(DialogPanel.btnThreeRect[0], DialogPanel.btnThreeRect[1], DialogPanel.btnThreeRect[2], DialogPanel.btnThreeRect[3]);
		} else if (BaseInput.isPointerAction(1, btnFourRect[0], btnFourRect[1], btnFourRect[2], btnFourRect[3])) {
			DialogPanel.scrollOffset = 3;
			TipDialog.beginPress(btnFourRect[0], btnFourRect[1], btnFourRect[2], btnFourRect[3]);
		} else if (BaseInput.isPointerAction(1, DialogPanel.btnFiveRect[0], DialogPanel.btnFiveRect[1], DialogPanel.btnFiveRect[2], DialogPanel.btnFiveRect[3])) {
			DialogPanel.scrollOffset = 4;
			TipDialog.beginPress(DialogPanel.btnFiveRect[0], DialogPanel.btnFiveRect[1], DialogPanel.btnFiveRect[2], DialogPanel.btnFiveRect[3]);
		} else if (BaseInput.isPointerAction(1, DialogPanel.bottomBarBounds[0], DialogPanel.bottomBarBounds[1], DialogPanel.bottomBarBounds[2], DialogPanel.bottomBarBounds[3])) {
			DialogPanel.scrollOffset = 5;
			TipDialog.beginPress(DialogPanel.bottomBarBounds[0], DialogPanel.bottomBarBounds[1], DialogPanel.bottomBarBounds[2], DialogPanel.bottomBarBounds[3]);
		}
		// Typed text is copied only when non-empty and different, and the field is then cleared so
		// the same text is not taken twice.
		String s = BaseInput.getText("CS_conns_Evaluate_input");
		if (!s.equals("") && !DialogPanel.bodyText.equals(s)) {
			DialogPanel.bodyText = s;
			BaseInput.clearText("CS_conns_Evaluate_input");
		}
		return -1;
	}

	/**
	 * Opens the page behind the selected "battledetail" item: items 0 and 2 open the enemy page
	 * (phase 4), and items 1 and 3 the lose scene (phase 3). Items 2 and 3 also select each page's
	 * second tab.
	 */
	public static void restoreBattleDetail() {
		byte scr = MenuBuffer.getSelected("battledetail");
		if (scr == 0) {
			detailPhase = 4;
			DialogPanel.setupEnemyView();
		} else if (scr == 1) {
			detailPhase = 3;
			showEnemyLoseScene();
		} else if (scr == 2) {
			detailPhase = 4;
			DialogPanel.setupEnemyView();
			setEnemyEneloseMode(1);
		} else if (scr == 3) {
			detailPhase = 3;
			showEnemyLoseScene();
			setEnemyLoseMode(1);
		}
	}

	/**
	 * Rebuilds "battleloseGene" in DialogPanel.enemyRect with one 60-pixel row per entry of the
	 * pending record or of the stored record at selectedIndex2. No rows are added when addList
	 * does not return 0 or the entries are missing.
	 */
	public static void showBattleLoseGene() {
		ScrollList.removeList("battleloseGene");
		if (ScrollList.addList("battleloseGene", new short[]{DialogPanel.enemyRect[0], DialogPanel.enemyRect[1], DialogPanel.enemyRect[2], DialogPanel.enemyRect[3]}) == 0) {
			if (DialogPanel.checkPending) {
				if (battleLines != null) {
					for (int i = 0; i < battleLines.length; i++) {
						ScrollList.appendItemSize("battleloseGene", 60);
					}
				}
			} else if (battleDescs != null && battleDescs[DialogPanel.selectedIndex2] != null) {
				for (int i = 0; i < battleDescs[DialogPanel.selectedIndex2].length; i++) {
					ScrollList.appendItemSize("battleloseGene", 60);
				}
			}
		}
	}

	/**
	 * Handles taps on a question's detail page. While the rating dialog is open, the taps go to
	 * handleBattleTouch. Otherwise taps set scrollOffset 0, 3, 2 or 4 for handleMenuInput's detail
	 * cases, a new follow-up text is taken over, and the conversation scrolls.
	 */
	public static int handleFaqTouch() {
		if (DialogPanel.detailDirty) {
			handleBattleTouch();
			return 0;
		}
		if (BaseInput.isPointerAction(1, DialogPanel.backRect[0], DialogPanel.backRect[1], DialogPanel.backRect[2], DialogPanel.backRect[3])) {
			DialogPanel.scrollOffset = 0;
			TipDialog.beginPress(DialogPanel.backRect[0], DialogPanel.backRect[1], DialogPanel.backRect[2], DialogPanel.backRect[3]);
		} else if (BaseInput.isPointerAction(1, DialogPanel.alternateRect[0], DialogPanel.alternateRect[1], DialogPanel.alternateRect[2], DialogPanel.alternateRect[3])) {
			DialogPanel.scrollOffset = 3;
			TipDialog.beginPress(DialogPanel.alternateRect[0], DialogPanel.alternateRect[1], DialogPanel.alternateRect[2], DialogPanel.alternateRect[3]);
		} else if (BaseInput.isPointerAction(1, btnRightRect[0], btnRightRect[1], btnRightRect[2], btnRightRect[3])) {
			DialogPanel.scrollOffset = 2;
			TipDialog.beginPress(btnRightRect[0], btnRightRect[1], btnRightRect[2], btnRightRect[3]);
		} else if (BaseInput.isPointerAction(1, addQuestionRect[0], addQuestionRect[1], addQuestionRect[2], addQuestionRect[3] + 5)) {
			DialogPanel.scrollOffset = 4;
			TipDialog.beginPress(addQuestionRect[0], addQuestionRect[1], addQuestionRect[2], addQuestionRect[3]);
		}
		String s = BaseInput.getText("addnewques_input");
		if (!s.equals("") && !DialogPanel.addQuestionText.equals(s)) {
			DialogPanel.addQuestionText = s;
			BaseInput.clearText("addnewques_input");
		}
		VerticalScrollCache.handleInput("CS_conns_msgdetail", 3);
		return -1;
	}

	/**
	 * Acts on a confirm on tab 0: focus 0 opens the selected mail; focus 1 and 2 show a confirm
	 * tip and set battleSide 1 or 0, battleStep 1 and page listPage.
	 */
	public static void applyPendingAction() {
		int idx2;
		switch (DialogPanel.optionFocus) { // the focus that tab 0's input (DialogPanel.handleOptionInput) sets
			case 0 :
				idx2 = ScrollList.getSelected("all");
				// itemIds is indexed by the list row, and the mail type comes from mailFlags of
				// the matching kind 0 record. A row without a record does nothing.
				int idx = DialogPanel.findIndex(0, itemIds[idx2]);
				if (idx >= 0) {
					openMail(itemIds[idx2], DialogPanel.mailFlags[0][idx]);
				}
				break;
			case 1 :
				DialogPanel.currentIndex = listPage;
				battleSide = 1;
				battleStep = 1;
				TipDialog.showTip(Localizer.getText(1706, "", null), 0);
				break;
			case 2 :
				DialogPanel.currentIndex = listPage;
				battleSide = 0;
				battleStep = 1;
				TipDialog.showTip(Localizer.getText(1705, "", null), 0);
				break;
		}
	}
	/**
	 * handleInboxAction sets battleStep to stepBase + 2.
	 */
	public static byte stepBase;
	public static boolean awaitingReply;
	public static byte mailPriority;
	public static String receiverText;
	public static String[] inboxLines;
	/**
	 * 0 or 1: the message type handlePlunder sends a letter with.
	 */
	public static byte sendType;
	/**
	 * Counts shown as the pending record's last two detail values, when receiverText is present.
	 */
	public static int sentCount;
	public static int draftCount;
	/**
	 * Unit table of the pending record: rows of unit id and value, read by drawBattleGrid and
	 * drawBattleUnits. altRects is the second such table.
	 */
	public static short[][] battleGroupA;
	public static String[][] faqAnswers;
	/**
	 * The seven values of the battle detail page, built by updateBattleDetail.
	 */
	public static String[] currentFields;
	public static short[][] altRects;
	public static String label;
	public static int faqAnswerIndex;
	public static short priority;
	public static String faqDetailText;
	public static String askDetailText;
	public static long currentId;
	public static String[] currentUnits;
	/**
	 * Unit ids merged by drawBattleGrid from both tables; drawBattleUnits draws one row for each.
	 */
	public static short[] mergedRect;
	public static short[] tabRect;
	public static String[][] mailColumns;
	/**
	 * Step of the letter view: 0 the letter, 1 the receiver chooser, 2 the clan data, 3 the
	 * tip-off panel.
	 */
	public static byte stateStep;
	public static String[][] mailRows;
	public static long[][] mailTimeGrid;
	public static String[][] mailTexts;
	/**
	 * Per-kind mail types, aliased to DialogPanel.mailFlags by initRecords; the list actions open
	 * mails with these types.
	 */
	public static byte[][] mailCommands;
	/**
	 * Focus on the event tab: 0 the list, 1 and 2 the two list buttons.
	 */
	public static int eventCursor;
	public static short[] choiceRect;
	/**
	 * Kind 0 priority per record; updateBattleDetail reads the selected record's value.
	 */
	public static byte[] byteArrayA;
	/**
	 * Form control handleFaqInput last hit, which handleMenuInput acts on.
	 */
	public static int faqAction;
	public static String[] nameList;
	public static String[] descs;
	/**
	 * 0 or 1, for whichever of the two list buttons opened the confirm tip.
	 */
	public static byte replyType;
	/**
	 * Page numbers that DialogPanel.currentIndex takes: kindB after sending a letter, kindC the
	 * event list (setPending), kindD the receiver chooser.
	 */
	public static int kindB;
	public static int kindC;
	public static int kindD;
	public static String titleName;
	public static String contentName;
	public static String detailUnit;

	/**
	 * Recreates the "battle" scroll entry below the dialog's first row and builds mergedRect, the
	 * unit ids to list: every id in column 0 of the first table, then each id of the second table
	 * that the first lacks. The scroll range fits one header row plus one rowHeight2 row per id.
	 */
	public static void drawBattleGrid() {
		VerticalScrollCache.removeEntry("battle");
		short[] scrollAttr = new short[4];
		scrollAttr[0] = (short) (DialogUi.dialogRect[0] + 5);
		scrollAttr[1] = (short) (DialogUi.dialogRect[4] + DialogUi.rowHeight + 5);
		scrollAttr[2] = (short) (DialogUi.dialogRect[2] - 30);
		scrollAttr[3] = (short) (DialogUi.dialogRect[5] - 10 - DialogUi.rowHeight);
		VerticalScrollCache.addEntry("battle", scrollAttr);
		short[][] vecRect1 = null;
		short[][] vecRect3 = null;
		// The pending record reads battleGroupA and altRects; a stored record reads its rows of
		// DialogPanel.extraData and extraData2. Either table may stay null.
		if (DialogPanel.checkPending) {
			vecRect1 = battleGroupA;
			vecRect3 = altRects;
		} else {
			if (DialogPanel.extraData != null && DialogPanel.extraData[DialogPanel.selectedIndex2] != null) {
				vecRect1 = DialogPanel.extraData[DialogPanel.selectedIndex2];
			}
			if (DialogPanel.extraData2 != null && DialogPanel.extraData2[DialogPanel.selectedIndex2] != null) {
				vecRect3 = DialogPanel.extraData2[DialogPanel.selectedIndex2];
			}
		}

		// entries of vecRect3 that are not already in vecRect1 are added after it
		int count = 0;
		if (vecRect1 != null) {
			count += vecRect1.length;
		}
		// With first ids {3, 7} and second ids {7, 9}, the count is 2 + 1 and mergedRect becomes
		// {3, 7, 9}. Ids repeated within the second table are not compared with each other, so
		// each copy is added.
		int baseCount = count;
		if (vecRect3 != null) {
			for (int i = 0; i < vecRect3.length; i++) {
				boolean isNew = true;
				for (int th = 0; th < baseCount; th++) {
					if (vecRect3[i][0] == vecRect1[th][0]) {
						isNew = false;
						break;
					}
				}
				if (isNew) {
					count += 1;
				}
			}
		}
		mergedRect = new short[count];
		int i = 0;
		if (vecRect1 != null) {
			i = vecRect1.length;
			for (int m = 0; m < i; m++) {
				mergedRect[m] = vecRect1[m][0];
			}
		}
		if (vecRect3 != null) {
			int next = i;
			for (int m = 0; m < vecRect3.length; m++) {
				boolean isNew = true;
				for (int th = 0; th < i; th++) {
					if (vecRect3[m][0] == vecRect1[th][0]) {
						isNew = false;
						break;
					}
				}
				if (isNew) {
					mergedRect[next++] = vecRect3[m][0];
				}
			}
		}
		// With rowHeight2 20 and three ids, the range is 20 + 60 = 80 pixels.
		int maxheight = DialogPanel.rowHeight2 + DialogPanel.rowHeight2 * mergedRect.length;
		VerticalScrollCache.setRange("battle", scrollAttr[2], maxheight);
	}

	/**
	 * Handles taps on the question form and takes over typed texts, returning -1. Taps set
	 * faqAction for handleMenuInput to act on: 0 back, 4 submit, 5 the kind field, 1 the detail
	 * field, 2 the description, 3 the phone row, and 6 and 7 the agreement box and link, which are
	 * active only for kind 3056.
	 */
	public static int handleFaqInput() {
		int itemH = TipDialog.getItemHeight(12);
		short[] faqRect = DialogPanel.listRect2; // the form's area, as drawQuestionPage draws it (the field faqRect is the kind chooser's)
		BasePaint.getFontHeight();
		boolean canAsk = faqIndex > 0
				&& DialogPanel.faqTitles[faqIndex - 1].equals(Localizer.getText(3056, "", null));
		if (BaseInput.isPointerAction(1, DialogPanel.backRect[0], DialogPanel.backRect[1], DialogPanel.backRect[2], DialogPanel.backRect[3])) {
			faqAction = 0;
			TipDialog.highlightRect(DialogPanel.backRect[0], DialogPanel.backRect[1], DialogPanel.backRect[2], DialogPanel.backRect[3]);
		} else if (BaseInput.isPointerAction(1, buttonBounds[0], buttonBounds[1], buttonBounds[2], buttonBounds[3])) {
			faqAction = 4;
			TipDialog.highlightRect(buttonBounds[0], buttonBounds[1], buttonBounds[2], buttonBounds[3]);
		} else if (BaseInput.isPointerAction(1, faqRect[0] + 5, faqRect[1] + itemH + 15,
				faqRect[2], itemH + 10)) {
			// Each field's tap area starts 5 pixels above its frame in drawQuestionPage and is 10
			// pixels taller. With itemH 30, the kind frame at top + 50 is hit from top + 45 to top
			// + 85.
			faqAction = 5;
			TipDialog.clearHighlight();
		} else if (BaseInput.isPointerAction(1, faqRect[0] + 5, faqRect[1] + itemH * 2 + 25,
				faqRect[2], itemH + 10)) {
			faqAction = 1;
			TipDialog.clearHighlight();
		} else if (BaseInput.isPointerAction(1, faqRect[0] + 5, faqRect[1] + itemH * 3 + 40,
				faqRect[2], faqRect[3] - itemH * 4 - 65)) {
			faqAction = 2;
			TipDialog.clearHighlight();
		} else if (BaseInput.isPointerAction(1, faqRect[0] + 10, faqRect[1] + faqRect[3] - 20 - itemH,
				faqRect[2], itemH + 10)) {
			faqAction = 3;
			TipDialog.clearHighlight();
		}

		if (canAsk && BaseInput.isPointerAction(1, DialogPanel.announceBtnRects[0], DialogPanel.announceBtnRects[1],
				DialogPanel.announceBtnRects[2], DialogPanel.announceBtnRects[3])) {
			faqAction = 6;
			TipDialog.highlightRect(DialogPanel.announceBtnRects[0], DialogPanel.announceBtnRects[1], DialogPanel.announceBtnRects[2], DialogPanel.announceBtnRects[3]);
		} else if (canAsk && BaseInput.isPointerAction(1, DialogPanel.announceBtnRects[6], DialogPanel.announceBtnRects[7],
				DialogPanel.announceBtnRects[8], DialogPanel.announceBtnRects[9])) {
			faqAction = 7;
			TipDialog.highlightRect(DialogPanel.announceBtnRects[6], DialogPanel.announceBtnRects[7], DialogPanel.announceBtnRects[8], DialogPanel.announceBtnRects[9]);
		}

		// take over text typed into the input fields
		if (DialogPanel.faqTitles != null) {
			// Typed text is taken only where drawQuestionPage shows it: for the last kind, or for
			// the last detail of a chosen kind.
			if (faqIndex == DialogPanel.faqTitles.length) {
				String text = BaseInput.getText("autoFAQtitledetail_input");
				if (!text.equals("") && !DialogPanel.battleTitle.equals(text)) {
					DialogPanel.battleTitle = faqText = text;
					BaseInput.clearText("autoFAQtitledetail_input");
				}
			} else if (faqIndex != 0 && faqIndex != -1
					&& DialogPanel.detailIndex == DialogPanel.faqDetails[faqIndex - 1].length) {
				String text = BaseInput.getText("autoFAQtitledetail_input");
				if (!text.equals("") && !DialogPanel.battleTitle.equals(text)) {
					DialogPanel.battleTitle = faqText = text;
					BaseInput.clearText("autoFAQtitledetail_input");
				}
			}
		}
		String detail = BaseInput.getText("faqask_detail_input");
		if (DialogPanel.faqDetails != null && !detail.equals("") && !DialogPanel.detailText.equals(detail)) {
			DialogPanel.detailText = detail;
			BaseInput.clearText("faqask_detail_input");
		}
		String phone = BaseInput.getText("faqask_user_phone_num_input");
		// A new phone number replaces the old one, and the field is cleared so it is taken once.
		if (!phone.equals("") && !phoneNumber.equals(phone)) {
			phoneNumber = phone;
			BaseInput.clearText("faqask_user_phone_num_input");
		}
		return -1;
	}

	/**
	 * Acts on a confirm on the doc tab: cursor 0 opens the selected "doc" row. Cursors 2 and 1
	 * show confirm tips 1707 and 1708 for the whole list, with replyType 0 and 1, and set the step
	 * two after stepBase.
	 */
	public static void handleInboxAction() {
		if (DialogPanel.cursor == 0) {
			int selected = ScrollList.getSelected("doc");
			// The type passed to openMail comes from mailCommands, the same arrays as mailFlags.
			int index = DialogPanel.findIndex(0, mailTimes[selected]);
			openMail(mailTimes[selected], mailCommands[0][index]);
		} else if (DialogPanel.cursor == 2) {
			DialogPanel.currentIndex = listPage;
			replyType = 0;
			TipDialog.showTip(Localizer.getText(1707, "", null), 0);
			battleStep = (byte) (stepBase + 2);
		} else if (DialogPanel.cursor == 1) {
			DialogPanel.currentIndex = listPage;
			replyType = 1;
			battleStep = (byte) (stepBase + 2);
			TipDialog.showTip(Localizer.getText(1708, "", null), 0);
		}
	}

	/**
	 * Collects the seven values of the battle detail page into currentFields, using text 1406 for
	 * any missing value. It also sets the detail name, unit list, priority, unit text and id, from
	 * the pending arena record or the stored record at selectedIndex2. It then rebuilds the
	 * four-button "battledetail" menu and the "ZHANGLIPIN" scroll range for the detail name, and
	 * chooses the share target.
	 */
	public static void updateBattleDetail() {

		String[] inputText = { "", "", "", "" };
		String scoreText = Localizer.getText(1406, "", null);

		// missing values are shown with the placeholder text
		if (DialogPanel.checkPending) {
			currentFields = new String[] {
					TipDialog.formatDate(ArenaManager.getRecordDate(DialogPanel.mailId)),
					receiverText == null || receiverText.equals("") ? scoreText
							: receiverText,
					DialogPanel.battleResultText == null || DialogPanel.battleResultText.equals("") ? scoreText
							: DialogPanel.battleResultText,
					DialogPanel.attachments == null ? scoreText : DialogPanel.attachments.length + "",
					battleLines == null ? scoreText : battleLines.length + "",
					receiverText == null || receiverText.equals("") ? scoreText
							: sentCount + "",
					receiverText == null || receiverText.equals("") ? scoreText
							: draftCount + "" };
			DialogPanel.detailName = label;
			currentUnits = DialogPanel.choiceList;
			priority = (short) mailPriority;
			detailUnit = DialogPanel.battleResultText;
			currentId = DialogPanel.mailId;
		} else {
			currentFields = new String[] {
					longGridC == null || longGridC[0] == null ? scoreText
							: TipDialog.formatDate(longGridC[0][DialogPanel.selectedIndex2]),
					nameList != null && nameList[DialogPanel.selectedIndex2] != null ? nameList[DialogPanel.selectedIndex2]
							: scoreText,
					descs != null && descs[DialogPanel.selectedIndex2] != null ? descs[DialogPanel.selectedIndex2]
							: scoreText,
					DialogPanel.attrNames == null || DialogPanel.attrNames[DialogPanel.selectedIndex2] == null ? scoreText
							: DialogPanel.attrNames[DialogPanel.selectedIndex2].length + "",
					battleDescs == null || battleDescs[DialogPanel.selectedIndex2] == null ? scoreText
							: battleDescs[DialogPanel.selectedIndex2].length + "",
					nameList == null || nameList[DialogPanel.selectedIndex2] == null ? scoreText
							: DialogPanel.battleCounts[DialogPanel.selectedIndex2] + "",
					nameList == null || nameList[DialogPanel.selectedIndex2] == null ? scoreText
							: DialogPanel.extraCounts[DialogPanel.selectedIndex2] + "" };
			DialogPanel.detailName = DialogPanel.battleResults[DialogPanel.selectedIndex2];
			currentUnits = DialogPanel.extraLists[DialogPanel.selectedIndex2];
			priority = (short) byteArrayA[DialogPanel.selectedIndex2];
			detailUnit = DialogPanel.descriptions[DialogPanel.selectedIndex2];
			currentId = DialogPanel.ids[0][DialogPanel.selectedIndex2];
		}

		MenuBuffer.removeMenu("battledetail", true);

		CommandBuffer.add(inputText[0], 8, 2545, 2545, "", fieldHeight);
		CommandBuffer.add(inputText[1], 8, 2545, 2545, "", fieldHeight);
		CommandBuffer.add(inputText[2], 8, 2545, 2545, "", fieldHeight);
		CommandBuffer.add(inputText[3], 8, 2545, 2545, "", fieldHeight);
		int infoW = TipDialog.getItemWidth(8);
		int infoH = TipDialog.getItemHeight(8);
		// th splits the height left after three text lines and four buttons into five equal gaps;
		// the first button sits one gap below the text.
		int th = (DialogUi.dialogRect[5] - 20 - DialogUi.rowHeight
				- BasePaint.getFontHeight() * 3 - infoH * 4) / 5;
		// Buttons are placed only when the group is new, 20 pixels in from the dialog's right
		// edge.
		if (MenuBuffer.addGroup("battledetail") == 0) {

			int x = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - infoW
					- 20;
			int y = DialogUi.dialogRect[4] + DialogUi.rowHeight + 10
					+ BasePaint.getFontHeight() * 3 + th;
			MenuBuffer.addPositionedItem("battledetail", inputText[0], x, y);
			y += infoH + th;
			MenuBuffer.addPositionedItem("battledetail", inputText[1], x, y);
			y += infoH + th;
			MenuBuffer.addPositionedItem("battledetail", inputText[2], x, y);
			y += infoH + th;
			MenuBuffer.addPositionedItem("battledetail", inputText[3], x, y);
		}

		VerticalScrollCache.removeEntry("ZHANGLIPIN");
		short[] item = new short[4];
		item[0] = DialogPanel.bottomRect[0];
		item[1] = DialogPanel.bottomRect[1];
		item[2] = (short) (DialogPanel.bottomRect[2] - 20);
		item[3] = DialogPanel.bottomRect[3];
		VerticalScrollCache.addEntry("ZHANGLIPIN", item);
		// The range height is the name's wrapped height in the box width less 10, plus 10.
		int itemHeight = TipDialog.measureWrappedHeight(DialogPanel.detailName, item[2] - 10) + 10;
		VerticalScrollCache.setRange("ZHANGLIPIN", item[2], itemHeight);

		// When loaded is set, the share target is taken from sharePlatform and the flag is
		// cleared. Otherwise an empty result text picks the target by priority 1, 5 or another
		// value, and any other text clears the target.
		if (DialogPanel.loaded) {
			ShareDialog.setShareTarget(ShareDialog.sharePlatform);
			DialogPanel.loaded = false;
		} else {
			if (currentFields[2] != null && currentFields[2].equals("")) {
				if (priority == 1) {
					ShareDialog.setShareTarget(ShareDialog.shareNote);
				} else if (priority == 5) {
					ShareDialog.setShareTarget(ShareDialog.shareMessage);
				} else {
					ShareDialog.setShareTarget(ShareDialog.shareCaption);
				}
			} else {
				ShareDialog.setShareTarget("");
			}
		}
	}

	/**
	 * Runs the "ChooseFAQ" menu for one frame. It returns the selected option once a key ending in
	 * "2" comes back, and -1 otherwise; update() treats option 0 as back.
	 */
	public static int updateMainMenu() {

		int faqType = -1;
		String menuName = MenuBuffer.runMenu("ChooseFAQ", 3);
		if (menuName.endsWith("2")) {
			faqType = MenuBuffer.getSelected("ChooseFAQ");
		}

		return faqType;
	}

	/**
	 * Acts on a confirm on the event tab like handleInboxAction, choosing the step after the
	 * confirm tip by mailCategory: 0 gives 12, 1 gives 3, 2 gives 10 and 3 gives 5. Other
	 * categories leave battleStep unchanged.
	 */
	public static void handleEventAction() {
		if (eventCursor == 0) {
			int selected = ScrollList.getSelected("message_event_itemlist");
			int index = DialogPanel.findIndex(0, listIds[selected]);
			openMail(listIds[selected], mailCommands[0][index]);
		} else if (eventCursor == 2) {
			DialogPanel.currentIndex = listPage;
			replyType = 0;
			if (mailCategory == 0) {
				battleStep = 12;
			} else if (mailCategory == 1) {
				battleStep = 3;
			} else if (mailCategory == 2) {
				battleStep = 10;
			} else if (mailCategory == 3) {
				battleStep = 5;
			}
			TipDialog.showTip(Localizer.getText(1707, "", null), 0);
		} else if (eventCursor == 1) {
			DialogPanel.currentIndex = listPage;
			replyType = 1;
			if (mailCategory == 0) {
				battleStep = 12;
			} else if (mailCategory == 1) {
				battleStep = 3;
			} else if (mailCategory == 2) {
				battleStep = 10;
			} else if (mailCategory == 3) {
				battleStep = 5;
			}
			TipDialog.showTip(Localizer.getText(1708, "", null), 0);
		}
	}

	/**
	 * Rebuilds "battleGene" below the dialog's first row, bottomMargin high, with one 60-pixel row
	 * per currentUnits entry for drawBattleGenerals. Nothing is added when either array is null.
	 */
	public static void saveBattleGene() {
		ScrollList.removeList("battleGene");
		short[] listAttrs = new short[4];
		listAttrs[0] = (short) (DialogUi.dialogRect[0] + 5);
		listAttrs[1] = (short) (DialogUi.dialogRect[4] + DialogUi.rowHeight + 5);
		listAttrs[2] = (short) (DialogUi.dialogRect[2] - 30);
		listAttrs[3] = DialogPanel.bottomMargin;

		if (ScrollList.addList("battleGene", listAttrs) == 0 && DialogPanel.extraLists != null
				&& currentUnits != null) {
			for (int i = 0; i < currentUnits.length; i++) {
				ScrollList.appendItemSize("battleGene", 60);
			}
		}
	}

	/**
	 * Runs the letter view's current step and returns 0 when the view closes, otherwise -1 (or the
	 * detail's own result in step 0). In step 0, result 1 opens the tip-off panel (step 3). In
	 * step 1, result 1 addresses the compose page to the chosen name. Steps 2 and 3 go back to
	 * step 0, laying the letter out again, when they finish.
	 */
	public static int updateStateMachine() {
		switch (stateStep) {
		case 0:
			int id = DialogPanel.handleMailDetail();
			if (id == 1) {
				// ChatPanel gets type 1 with the letter's enemyTime, draftText and draftTime.
				stateStep = 3;
				ChatPanel.setTipOffTarget((byte) 1,
						DialogPanel.enemyTime, DialogPanel.draftText, DialogPanel.draftTime);
				ChatPanel.setPanelState(ChatPanel.getPanelState());
			} else {
				return id;
			}
			break;
		case 1:
			int rtn1 = DialogPanel.updateMailerChoice();
			if (rtn1 == 0) {
				return 0;
			} else if (rtn1 == 1) {

				setPageName(mailerNames[ScrollList.getSelected("choosemailer")]);
				BaseInput.clearText();
				return 0;
			}
			break;
		case 2:

			int mID = ClanBrotherData.getMenuId();
			if (mID == 0) {
				return 0;
			} else if (mID == -1) {
				ClanBrotherData.finishTask();
			} else if (mID == 1) {

				int chooseId = ClanBrotherData.getPendingCount();
				if (chooseId == 0) {
					stateStep = 0;
					DialogPanel.layoutBattle();
				}
			}
			break;
		case 3:
			int tipID = ChatPanel.handleTipOffState();
			if (tipID == 0) {

				stateStep = 0;
				DialogPanel.layoutBattle();
			}
			break;
		}
		return -1;
	}

	/**
	 * Acts on a confirm on the letter tab, by sub-tab. On the two lists, cursor 0 opens the
	 * selected letter as type 32 or 33, and the buttons show confirm tips. On the compose page,
	 * cursors 0 to 2 open the receiver sources, 3 to 5 the text inputs (except on platform form 3,
	 * where handleCompose shows them), and 6 sends.
	 */
	public static void handlePlunder() {
		// the compose page (handleCompose) and the list page keep their state under these names
		baseCode = eventState;
		receiverName = receiver;
		titleName = mailTitle;
		contentName = mailContent;

		if (baseCode == 0) {
			if (DialogPanel.cursor == 0) {
				openMail(mailTimes[ScrollList.getSelected("mail")],
						(byte) 32);
			} else if (DialogPanel.cursor == 2) {
				DialogPanel.currentIndex = listPage;
				replyType = 0;
				TipDialog.showTip(Localizer.getText(1709, "", null), 0);
				battleStep = 6;
			} else if (DialogPanel.cursor == 1) {
				DialogPanel.currentIndex = listPage;
				replyType = 1;
				battleStep = 6;
				TipDialog.showTip(Localizer.getText(1710, "", null), 0);
			}
		}

		else if (baseCode == 1) {
			if (DialogPanel.cursor == 0) {
				openMail(mailTimes[ScrollList.getSelected("mail")],
						(byte) 33);
			} else if (DialogPanel.cursor == 2) {
				DialogPanel.currentIndex = listPage;
				replyType = 0;
				TipDialog.showTip(Localizer.getText(1711, "", null), 0);
				battleStep = 7;
			}

		}

		else if (baseCode == 2) {
			if (DialogPanel.cursor == 0) {
				// Button 0 asks for the inbox again and opens the receiver chooser on page kindD.
				isLoaded = true;
				requestInbox();

				setTab(1);

				DialogPanel.currentIndex = kindD;
			} else if (DialogPanel.cursor == 1) {

				// Button 1 loads the clan list through ClanBrotherData first and opens the same
				// chooser.
				ExpeditionPanel.setStage(1);
				ClanBrotherData.requestSocialInfo(0);
				ClanBrotherData.setCategory(1);
				setTab(1);

				DialogPanel.currentIndex = kindD;
				isLoaded = true;
			} else if (DialogPanel.cursor == 2) {

				// Button 2 switches the tab bar to tab 5.
				TagPanels.selectItem("menu", 5);

				BaseInput.clearText();
			} else if (DialogPanel.cursor == 3) {
				if (BaseExt.getCurPatForm() != 3) {
					BaseInput.showText("receiver",
							(Localizer.getText(1660, "", null)), receiverName, 0, 2,
							10, 0, false);
				}

			} else if (DialogPanel.cursor == 4) {
				if (BaseExt.getCurPatForm() != 3) {
					BaseInput.showText("title",
							(Localizer.getText(1661, "", null)), titleName, 0, 0,
							20, 0, false);
				}
			} else if (DialogPanel.cursor == 5) {
				if (BaseExt.getCurPatForm() != 3) {
					BaseInput.showText("content",
							(Localizer.getText(170, "", null)), contentName, 0, 0,
							100, 0, false);
				}
			} else if (DialogPanel.cursor == 6) {

				// Sending needs a receiver, a title and content, checked in that order; sendType
				// picks message type 0 or 1.
				if (receiverName.equals("")) {
					TipDialog.showScrollingText(Localizer.getText(1712, "", null),
							1);
				} else if (titleName.equals("")) {
					TipDialog.showScrollingText(Localizer.getText(1713, "", null),
							1);
				} else if (contentName.equals("")) {
					TipDialog.showScrollingText(Localizer.getText(1714, "", null),
							1);
				} else {

					if (sendType == 0) {

						DialogPanel.sendMessage(0,
								receiverName, titleName, contentName);
					} else if (sendType == 1) {

						DialogPanel.sendMessage(1,
								receiverName, titleName, contentName);
					}

					DialogPanel.currentIndex = kindB;

					TipDialog.showNotice(Localizer.getText(1682, "", null));

					// Title and content are cleared after sending, but the receiver is kept.
					titleName = "";
					contentName = "";
					BaseInput.clearText();
					mailTitle = titleName;
					mailContent = contentName;
				}
			}
		}

	}
    /**
     * View that openMail picks by mail type; its value is a screen state that update() runs.
     */
    public static int viewMode;
    public static short[] sideRect;
    public static boolean composeDirty;
    public static short[] footRect;
    /**
     * drawPage2 leaves the popup off the doc page while this is 4.
     */
    public static byte confirmed;
    public static short[] detailButtonRect;
    public static boolean composeLocked;
    public static boolean composeBusy;
    /**
     * Index of the stored record drawBattleResult shows. drawPage2 sets it to lastIndex plus the
     * kind 0 count minus chooseIndex each frame.
     */
    public static int recordIndex;
    public static int mailCount;
    public static short[] resultButtonRect;
    /**
     * Which loader dispatchPage runs.
     */
    public static byte battlePage;
    /**
     * When set, handleMailInput once replaces eventState with pageMode, which openProcessPanel
     * sets to 1.
     */
    public static boolean dirty2;
    public static byte pageMode;
    public static byte serviceFlag;
    public static short[] composeLeftRect;
    public static short[] composeCenterRect;
    public static short[] closeButtonRect;
    public static int lastIndex;
    public static short[] composeRightRect;
    public static int detailRow;
    public static int detailColumn;
    public static String detailTitle;
    public static String detailSender;
    public static String detailBody;
    public static boolean focusTitlePending;
    public static boolean inputShown;
    /**
     * Event sub-tab, 0 to 3, that handleEventInput switches and drawEventList lights.
     */
    public static int eventTab;
    public static short[] screenRect;
    public static short[] firstEventTabRect;
    public static byte composeMode;
    public static short[] secondEventTabRect;
    /**
     * Page area initScreen lays out inside frameRect. The same array serves as
     * DialogPanel.listRect2 and messageRect.
     */
    public static short[] innerRect;
    public static short[] thirdEventTabRect;
    public static short[] fourthEventTabRect;
    public static int detailCursor;
    public static short[] cornerButtonRect;
    public static int alertMode;
    public static int dataCount;
    public static int menuIdE;
    public static short[][] menuTabRects;
    /**
     * Compose receiver text: handleCompose updates it from the "receiver" input, and setPageName
     * updates it from the chooser.
     */
    public static String receiver;
    public static String mailContent;
    public static String[] tabNames;

    /**
     * Handles the doc tab's input. It returns 1 when the input leaves the page and -1 otherwise.
     * Taps on the list buttons focus them. Taps on the sub-tab rects, or keys 8 and 4, change
     * battleStep, and those keys move the tab bar past either end. With a button focused, key 2
     * moves down, key 1 up, and key 65536 confirms.
     */
    public static int handleMenuInput2() {
        byte oldStep = battleStep;
        if (hasOverlay) {
            hasOverlay = false;
            battleStep = (byte) DialogPanel.selectedIndex;
        }

        if (BaseInput.isPointerAction(1, DialogPanel.battleBtnRect[0], DialogPanel.battleBtnRect[1],
                DialogPanel.battleBtnRect[2], DialogPanel.battleBtnRect[3])) {
            DialogPanel.cursor = 1;
            DialogPanel.mailTabIndex = 0;
            TipDialog.flashRect(DialogPanel.battleBtnRect[0], DialogPanel.battleBtnRect[1], DialogPanel.battleBtnRect[2],
                    DialogPanel.battleBtnRect[3]);
        } else if (BaseInput.isPointerAction(1, DialogPanel.centerBounds[0], DialogPanel.centerBounds[1], DialogPanel.centerBounds[2],
                DialogPanel.centerBounds[3])) {
            DialogPanel.cursor = 2;
            DialogPanel.mailTabIndex = 0;
            TipDialog.flashRect(DialogPanel.centerBounds[0], DialogPanel.centerBounds[1], DialogPanel.centerBounds[2],
                    DialogPanel.centerBounds[3]);
        } else if (BaseInput.isPointerAction(1, DialogPanel.gridBounds[0], DialogPanel.gridBounds[1], DialogPanel.gridBounds[2],
                DialogPanel.gridBounds[3])) {
            battleStep = 0;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, DialogPanel.detailRect[0], DialogPanel.detailRect[1],
                DialogPanel.detailRect[2], DialogPanel.detailRect[3])) { // the second sub-tab, as initDocLayout lays it
            battleStep = 1;
            BaseInput.clearState();
        } else {
            if (BaseInput.isSingleKeyPressed(8)) {
                if (battleStep == 1) {
                    TagPanels.selectItem("menu", 2);
                    BaseInput.clearState();
                    return 1;
                }
                battleStep++;
            } else if (BaseInput.isSingleKeyPressed(4)) {
                if (battleStep == 0) {
                    TagPanels.selectItem("menu", 0);
                    BaseInput.clearState();
                    return 1;
                }
                battleStep--;
            }
            if (DialogPanel.cursor != 0) {
                if (BaseInput.isSingleKeyPressed(2)) {
                    if (DialogPanel.cursor >= 2) {
                        return 1;
                    }
                    DialogPanel.cursor++;
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    MailScreen.handleInboxAction();
                } else if (BaseInput.isSingleKeyPressed(1)) {
                    DialogPanel.cursor--;
                }
                BaseInput.clearKeyEvent();
            }

            int _listIdx = ScrollList.processInput("doc",
                    DialogPanel.mailTabIndex == 0 && DialogPanel.cursor == 0 ? 3 : 2);
            // processInput results: 10000 or more confirms the selected row, -100 or less returns
            // the focus to the list, and a value equal to the row count moves the focus from the
            // list to the first button.
            if (_listIdx >= 10000) {
                MailScreen.handleInboxAction();
            } else if (_listIdx <= -100) {
                DialogPanel.mailTabIndex = 0;
                DialogPanel.cursor = 0;
            } else if (_listIdx == ScrollList.getItemCount("doc") && DialogPanel.cursor == 0) {
                DialogPanel.cursor = 1;
            }
        }

        // A changed sub-tab, or -1, rebuilds the list: step 1 from filterIds(16, 2), step 0 or -1
        // from filterIds(19, 0). The focus and the scrolling titles are reset.
        if (oldStep != battleStep || battleStep == -1) {
            if (battleStep != 0 && battleStep != -1) {
                if (battleStep == 1) {
                    drawDocList2();
                }
            } else {
                battleStep = 0;
                initDocList();
            }

            ScrollText.clear();
            DialogPanel.mailTabIndex = 0;
            DialogPanel.cursor = 0;
        }

        return -1;
    }

    /**
     * Draws the page DialogPanel.currentIndex names over the frame and background, then the popup.
     * The backdrop is drawn for every page but the doc page (buttonIndex), and a pending
     * background redraw is cleared once the doc page draws it.
     */
    public static void drawPage2() {
        DialogUi.drawFrame();
        if (DialogPanel.currentIndex != DialogPanel.buttonIndex) {
            DialogUi.drawBackdrop();
        }

        if (DialogUi.redrawBackground) {
            if (DialogPanel.currentIndex == DialogPanel.buttonIndex) {
                DialogUi.redrawBackground = false;
            }
            DialogUi.drawBackground(DialogUi.backgroundStyles[DialogUi.currentStyle()][0],
                    DialogUi.backgroundStyles[DialogUi.currentStyle()][1], 0, 0,
                    BaseUtil.getScreenW(), BaseUtil.getScreenH());
        }

        // recordIndex is recomputed every frame from lastIndex, the kind 0 count and chooseIndex,
        // for drawBattleResult to read.
        recordIndex = lastIndex + (DialogPanel.getIds(0).length - DialogPanel.chooseIndex);

        if (DialogPanel.currentIndex == DialogPanel.buttonIndex) {
            DialogPanel.drawDocPanel();
        } else if (DialogPanel.currentIndex == alertMode) {
            drawEventList();
        } else if (DialogPanel.currentIndex == kindB) {
            dispatchPage();
        } else if (DialogPanel.currentIndex == kindC) {
            drawEventList();
        } else if (DialogPanel.currentIndex == kindD) {
            drawListPanel();
        } else if (DialogPanel.currentIndex == dataCount) {
            drawOptionPanel();
        } else if (DialogPanel.currentIndex == listPage) {
            TipDialog.drawPopup();
        } else if (DialogPanel.currentIndex == menuIdE) {
            SubScreen.draw();
        }

        // the popup is drawn on top of every page except the doc page in state 4
        if (TipDialog.visible && (DialogPanel.currentIndex != DialogPanel.buttonIndex || confirmed != 4)) {
            TipDialog.drawPopup();
        }
    }

    /**
     * Lays out a question's detail: the reply box at the bottom of innerRect above image 10105,
     * and the "CS_conns_msgdetail" scroll area for the conversation with its range from the summed
     * row heights. It scrolls to the bottom so the last messages show, and ends in detailPhase 2.
     */
    public static void initMessageDetail() {
        int fontHeight = BasePaint.getFontHeight();
        DialogPanel.mailTabIndex = 0;
        detailCursor = -1;
        detailButtonRect = new short[]{(short) (btnRightRect[0] - 10 - TipDialog.imageWidth(41)), btnRightRect[1],
                (short) TipDialog.imageWidth(41), (short) TipDialog.imageHeight(41)};

        short[] input = new short[4];
        input[0] = (short) (innerRect[0] + 20);
        input[1] = (short) (innerRect[1] + innerRect[3] - fontHeight - 10 - BaseRes.getResHeight(10105, 0));
        input[2] = (short) (innerRect[2] - 40);
        input[3] = (short) (fontHeight + 10);
        inputRect = input;

        short[] listArea = new short[4];
        listArea[0] = (short) (innerRect[0] + 25);
        listArea[1] = (short) (innerRect[1] + TipDialog.imageHeight(12) + 15 + fontHeight);
        listArea[2] = (short) (innerRect[2] - 50 - 20);
        int areaHeight = innerRect[3] - TipDialog.imageHeight(12) - 20;
        int doubleLine = fontHeight * 2;
        listArea[3] = (short) (areaHeight - doubleLine - 20 - BaseRes.getResHeight(10105, 0));

        VerticalScrollCache.removeEntry("CS_conns_msgdetail");
        VerticalScrollCache.addEntry("CS_conns_msgdetail", listArea);

        // room left for the text beside the date column
        int textWidth = listArea[2] - 5 - 10 - BasePaint.getStringWidth("2222\u5e7422\u670822\u65e5 22:22");
        int totalHeight = 0;
        // Each row is its wrapped text plus 5, at least two font lines, plus a 5-pixel gap, as
        // drawMessageDetail draws it.
        for (int row = 0; row < DialogPanel.detailValues[DialogPanel.messageIndex].length; row++) {
            int rowHeight = TipDialog.textHeight(DialogPanel.detailKeys[DialogPanel.messageIndex][row] + ":" + DialogPanel.detailValues[DialogPanel.messageIndex][row], textWidth) + 5;
            if (rowHeight < doubleLine) {
                rowHeight = doubleLine;
            }
            totalHeight = totalHeight + rowHeight + 5;
        }
        VerticalScrollCache.setRange("CS_conns_msgdetail", listArea[2], totalHeight);
        // With rows of 40 and 60 pixels the total is 45 + 65 = 110, so in an 80-pixel area the
        // offset becomes 30.
        if (totalHeight > listArea[3]) {
            VerticalScrollCache.setOffset("CS_conns_msgdetail", totalHeight - listArea[3]);
        }
        DialogPanel.inputText = "";
        inputShown = false;
        detailPhase = 2;
    }

    public static int handleEventInput() {
        int oldTab = eventTab;
        if (BaseInput.isPointerAction(1, DialogPanel.battleBtnRect[0], DialogPanel.battleBtnRect[1],
                DialogPanel.battleBtnRect[2], DialogPanel.battleBtnRect[3])) {
            eventCursor = 1;
            DialogPanel.mailTabIndex = 0;
            TipDialog.flashRect(DialogPanel.battleBtnRect[0], DialogPanel.battleBtnRect[1], DialogPanel.battleBtnRect[2],
                    DialogPanel.battleBtnRect[3]);
        } else if (BaseInput.isPointerAction(1, DialogPanel.centerBounds[0], DialogPanel.centerBounds[1], DialogPanel.centerBounds[2],
                DialogPanel.centerBounds[3])) {
            eventCursor = 2;
            DialogPanel.mailTabIndex = 0;
            TipDialog.flashRect(DialogPanel.centerBounds[0], DialogPanel.centerBounds[1], DialogPanel.centerBounds[2],
                    DialogPanel.centerBounds[3]);
        }

        if (BaseInput.isPointerAction(1, firstTabRect[0], firstTabRect[1],
                firstTabRect[2], firstTabRect[3])) {
            eventTab = 0;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, secondTabRect[0], secondTabRect[1],
                secondTabRect[2], secondTabRect[3])) {
            eventTab = 1;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, thirdTabRect[0], thirdTabRect[1],
                thirdTabRect[2], thirdTabRect[3])) {
            eventTab = 2;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, fourthTabRect[0], fourthTabRect[1],
                fourthTabRect[2], fourthTabRect[3])) {
            eventTab = 3;
            BaseInput.clearState();
        }

        if (oldTab == eventTab && eventTab != -1) {
            int _listIdx = ScrollList.processInput("message_event_itemlist",
                    DialogPanel.mailTabIndex == 0 && eventCursor == 0 ? 3 : 2);
            if (_listIdx >= 10000) {
                handleEventAction();
            } else if (_listIdx <= -100) {
                DialogPanel.mailTabIndex = 0;
                eventCursor = 0;
            }
        } else {
            if (eventTab != 0 && eventTab != -1) {
                if (eventTab == 1) {
                    drawMessageItems();
                } else if (eventTab == 2) {
                    initActivityList();
                } else if (eventTab == 3) {
                    initSystemList();
                }
            } else {
                eventTab = 0;
                initEventList();
            }
            ScrollText.clear();
            eventCursor = 0;
            DialogPanel.mailTabIndex = 0;
        }
        return -1;
    }

    public static void dispatchPage() {
        switch (battlePage) {
            case 0:
                showEventItems();
                break;
            case 1:
                loadMailList();
                break;
            case 2:
                drawBattleResult();
                break;
            case 3:
                reloadList();
                break;
            case 4:
                initLayout3();
                break;
        }
    }

    public static void resetDetail() {
        detailRow = -1;
        detailColumn = -1;
        detailTitle = "";
        detailSender = "";
        detailBody = "";
        DialogPanel.messageIndex = -1;
        detailLoaded = false;
        reloadDetail();
    }

    public static int handleMailInput() {
        byte oldState = eventState;
        if (dirty2) {
            dirty2 = false;
            eventState = pageMode;
        }

        if (BaseInput.isPointerAction(1, DialogPanel.battleBtnRect[0], DialogPanel.battleBtnRect[1],
                DialogPanel.battleBtnRect[2], DialogPanel.battleBtnRect[3])) {
            DialogPanel.cursor = 1;
            DialogPanel.mailTabIndex = 0;
            TipDialog.flashRect(DialogPanel.battleBtnRect[0], DialogPanel.battleBtnRect[1], DialogPanel.battleBtnRect[2],
                    DialogPanel.battleBtnRect[3]);
        } else if (BaseInput.isPointerAction(1, DialogPanel.centerBounds[0], DialogPanel.centerBounds[1], DialogPanel.centerBounds[2],
                DialogPanel.centerBounds[3])) {
            DialogPanel.cursor = 2;
            DialogPanel.mailTabIndex = 0;
            TipDialog.flashRect(DialogPanel.centerBounds[0], DialogPanel.centerBounds[1], DialogPanel.centerBounds[2],
                    DialogPanel.centerBounds[3]);
        } else if (BaseInput.isPointerAction(1, listBounds[0], listBounds[1], listBounds[2],
                listBounds[3])) {
            eventState = 0;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, menuBtnRectE[0], menuBtnRectE[1], menuBtnRectE[2],
                menuBtnRectE[3])) {
            eventState = 1;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, detailBounds[0], detailBounds[1], detailBounds[2],
                detailBounds[3])) {
            eventState = 2;
            BaseInput.clearState();
        }

        if (BaseInput.isSingleKeyPressed(8)) {
            if (eventState >= 2) {
                TagPanels.selectItem("menu", 3);
                BaseInput.clearState();
                return 1;
            }
            eventState++;
        } else if (BaseInput.isSingleKeyPressed(4)) {
            if (eventState == 0) {
                TagPanels.selectItem("menu", 1);
                BaseInput.clearState();
                return 1;
            }
            eventState--;
        }

        if (oldState == eventState && eventState != -1) {
            if (eventState == 2) {
                return handleCompose();
            }
            if (DialogPanel.cursor != 0) {
                if (BaseInput.isSingleKeyPressed(2)) {
                    if (DialogPanel.cursor >= 2) {
                        return 1;
                    }
                    DialogPanel.cursor++;
                } else {
                    if (BaseInput.isSingleKeyPressed(65536)) {
                        MailScreen.handlePlunder();
                        return -1;
                    }
                    if (BaseInput.isSingleKeyPressed(1)) {
                        DialogPanel.cursor--;
                    }
                }
                BaseInput.clearKeyEvent();
            }

            int _listIdx = ScrollList.processInput("mail",
                    DialogPanel.mailTabIndex == 0 && DialogPanel.cursor == 0 ? 3 : 2);
            if (_listIdx >= 10000) {
                MailScreen.handlePlunder();
            } else if (_listIdx <= -100) {
                DialogPanel.mailTabIndex = 0;
                DialogPanel.cursor = 0;
            } else if (_listIdx == ScrollList.getItemCount("mail") && DialogPanel.cursor == 0) {
                DialogPanel.cursor = 1;
            }
        } else {
            if (eventState != 0 && eventState != -1) {
                if (eventState == 1) {
                    prepareSecondMailTab();
                    openSecondMailTab();
                } else if (eventState == 2) {
                    openComposeTab();
                }
            } else {
                eventState = 0;
                openFirstMailTab();
            }

            ScrollText.clear();
            DialogPanel.cursor = 0;
            DialogPanel.mailTabIndex = 0;
        }

        return -1;
    }

    public static void initScreen() {
        DialogPanel.currentIndex = DialogPanel.buttonIndex;
        short[] screen = DialogUi.computeDialogLayout();
        screenRect = screen;

        short[] frame = new short[4];
        frame[0] = (short) (screen[0] + 25);
        int headerHeight = DialogUi.headerHeight;
        frame[1] = (short) (screen[1] + headerHeight);
        frame[2] = (short) (screenRect[2] - 50);
        frame[3] = (short) (screenRect[3] - headerHeight - (TipDialog.imageHeight(40) + 25));
        frameRect = frame;

        short[] inner = new short[4];
        inner[0] = (short) (frame[0] + 5);
        int tabBarHeight = DialogUi.tabBarHeight;
        inner[1] = (short) (frame[1] + tabBarHeight + 5);
        inner[2] = (short) (frameRect[2] - 10);
        inner[3] = (short) (frameRect[3] - tabBarHeight - 10);
        innerRect = inner;
        DialogPanel.listRect2 = inner; // the tab pages' area, as the tab layouts read it
        messageRect = inner; // and as the doc tab's list (initDocList) reads it

        int leftWidth = TipDialog.imageWidth(41);
        int rightWidth = TipDialog.imageWidth(40);
        int buttonHeight = TipDialog.imageHeight(40);

        short[] right = new short[4];
        right[0] = (short) (screenRect[0] + screenRect[2] - 25 - rightWidth);
        right[1] = (short) (screenRect[1] + screenRect[3] - 15 - buttonHeight);
        right[2] = (short) rightWidth;
        right[3] = (short) buttonHeight;
        btnRightRect = right;

        short[] left = new short[4];
        left[0] = (short) (screenRect[0] + 25);
        left[1] = right[1];
        left[2] = (short) leftWidth;
        left[3] = (short) buttonHeight;
        DialogPanel.battleBtnRect = left;

        DialogPanel.centerBounds = new short[]{(short) (screenRect[0] + (screenRect[2] - leftWidth) / 2), right[1],
                (short) leftWidth, (short) buttonHeight};

        short[] corner = new short[4];
        corner[0] = (short) (frameRect[0] + frameRect[2] - 5 - leftWidth);
        corner[1] = (short) (frameRect[1] - 15);
        corner[2] = (short) leftWidth;
        corner[3] = (short) buttonHeight;
        cornerButtonRect = corner;
        // the return button (style 40) and the corner button (style 41) under the names that
        // DialogPanel.updateFrame and paintMailMenu read
        DialogPanel.closeRect = leftButtonRect = btnRightRect;
        DialogPanel.helpRect = rightButtonRect = cornerButtonRect;

        TagPanels.removeTag("menu");
        short[] menuArea = new short[4];
        menuArea[0] = frameRect[0];
        menuArea[1] = (short) (frameRect[1] - 5);
        menuArea[2] = frameRect[2];
        menuArea[3] = (short) (frameRect[3] + 5);
        TagPanels.addTag("menu", menuArea);
        tabBarRect = menuArea; // the tab bar's rect, as paintMailMenu reads it
        for (int tab = 0; tab < menuTabRects.length; tab++) {
            TagPanels.addStyledItem("menu", menuTabRects[tab], "", false, (byte) 43);
        }

        DialogPanel.mailTabIndex = 1;
        confirmed = -1;
        DialogUi.resetState();
        BaseInput.showText(1, "title", Localizer.getText(1661, "di_\u6807\u9898", null), mailTitle, 0, 0, 20, 0, false);
        receiver = "";
        composeDirty = false;
        composeLocked = false;
        composeBusy = false;
    }

    public static int handleCompose() {
        if (focusTitlePending) {
            focusTitlePending = false;
            DialogPanel.cursor = 4;
        }
        if (!BaseInput.getText("receiver").equals("")) {
            receiver = BaseInput.getText("receiver");
        }
        if (!BaseInput.getText("title").equals("")) {
            mailTitle = BaseInput.getText("title");
        }
        if (!BaseInput.getText("content").equals("")) {
            mailContent = BaseInput.getText("content");
        }
        if (BaseExt.getCurPatForm() == 3) {
            receiver = BaseInput.getText("receiver", receiver);
            mailTitle = BaseInput.getText("title", mailTitle);
            mailContent = BaseInput.getText("content", mailContent);
            if (DialogPanel.cursor == 3) {
                BaseInput.showText(1, "receiver", Localizer.getText(1660, "di_\u6536\u4ef6\u4eba", null), receiver, 0, 2, 10, 0, false);
            } else if (DialogPanel.cursor == 4) {
                BaseInput.showText(1, "title", Localizer.getText(1661, "di_\u6807\u9898", null), mailTitle, 0, 0, 20, 0, false);
            } else if (DialogPanel.cursor == 5) {
                BaseInput.showText(1, "content", Localizer.getText(170, "di_\u5185\u5bb9", null), mailContent, 0, 0, 100, 0, false);
            }
        }
        if (receiver.equals(Localizer.getText(1659, "di_\u5ba2\u670d", null))) {
            receiver = "";
            serviceFlag = 0;
        } else {
            serviceFlag = 0;
        }

        // focus order: three buttons, receiver, title, content, close
        short[][] fields = {composeLeftRect, composeCenterRect, composeRightRect, receiverRect, DialogPanel.titleRect, DialogPanel.contentRect, closeButtonRect};
        byte focus = (byte) FieldNavigator.process(DialogPanel.cursor, fields);
        if (focus == 6) {
            return 1;
        }
        if (focus >= 100) {
            DialogPanel.cursor = (byte) (focus - 100);
            DialogPanel.mailTabIndex = 0;
            MailScreen.handlePlunder();
        } else if (focus <= -100) {
            DialogPanel.cursor = (byte) (-focus - 100);
            DialogPanel.mailTabIndex = 0;
        } else if (focus != -1) {
            DialogPanel.cursor = focus;
        }
        return -1;
    }
    public static byte dialogState;
    public static short listItemHeight;
    public static int resultFlag;
    public static String[] cachedTexts;
    public static int loadStep;
    public static String pageText;
    public static byte pageState;
    public static int itemCount;
    public static String[] itemNames;
    public static long[][] idTable;
    public static short[] statValues;
    public static short[] levelValues;
    public static short[] countValues;
    public static byte markAction;
    public static short[] typeValues;
    public static int stepCount;
    public static int menuValue;
    public static int optionValue;
    public static long lastTime;

    public static void drawEnemyLose() {
        TipDialog.drawBox(24,
                DialogUi.frameRect[0] - 20, DialogUi.frameRect[1] + DialogUi.headerHeight - 5, DialogUi.frameRect[2] + 40, DialogUi.frameRect[3] - DialogUi.headerHeight + 5);
        TipDialog.drawPanel(
                DialogUi.frameRect[0] - 20, DialogUi.frameRect[1], DialogUi.titleHeight, DialogUi.frameRect[2] + 40, 305, false);
        DialogUi.drawTitle();
        TagPanels.drawTag("enemylose");
        int n = DialogPanel.enemyLoseType;
        if (n == 0) {
            drawBattleLose();
        } else if (n == 1) {
            drawBattleUnits();
        }
        MenuBuffer.drawMenu("enemylose", DialogPanel.enemyLoseFlag == 1, true);
    }

    public static void drawSysList() {
        ScrollList.clearItems("sys");
        short[] sl = new short[4];
        sl[0] = DialogPanel.listRect[0];
        sl[1] = (short)(DialogPanel.listRect[1] + TipDialog.heightOf(12) + 10);
        sl[2] = (short)(DialogPanel.listRect[2] - 20);
        sl[3] = (short)(DialogPanel.listRect[3] - TipDialog.heightOf(12) - 15);
        ScrollList.addList("sys", sl);
        DialogPanel.mailIds = DialogPanel.filterIds(50, 2);
        int cnt = DialogPanel.mailIds.length;
        for (int i = 0; i < cnt; i++) {
            ScrollList.appendItemSize("sys", itemHeight);
        }
    }

    /** Addresses the compose page to name (the receiver field handleCompose reads). */
    public static void setPageName(String name) {
        receiver = name;
    }

    public static void setResultFlag() {
        DialogPanel.stateF0 = 1;
    }

    public static void drawBattleLose() {
        if (ScrollList.getItemCount("battleloseGene") <= 0) {
            TipDialog.drawBox(5,
                    buttonBounds[0],
                    buttonBounds[1],
                    buttonBounds[2],
                    buttonBounds[3]);
            String s = Localizer.getText(1664, "di_无被俘将领", null);
            TipDialog.drawText(s,
                    buttonBounds[0] + 5,
                    buttonBounds[1] + 5,
                    8321219, 0, 0);
            return;
        }
        short x = ScrollList.getItemBounds("battleloseGene")[0];
        short y = ScrollList.getItemBounds("battleloseGene")[1];
        short w = ScrollList.getItemBounds("battleloseGene")[2];
        short h = ScrollList.getItemBounds("battleloseGene")[3];
        ScrollList.drawScrollBar("battleloseGene", x + w, y, h);
        int itemH = ScrollList.getItemBounds("battleloseGene")[5] / ScrollList.getItemCount("battleloseGene") - 3;
        short scroll = ScrollList.getItemBounds("battleloseGene")[4];
        int[] saved = BasePaint.getClip();
        BasePaint.setClip(x, y, w, h);
        for (int i = 0; i < ScrollList.getItemCount("battleloseGene"); i++) {
            int off = ScrollList.getItemOffset("battleloseGene", i);
            // skip rows outside the visible area
            if (off + itemH - scroll <= 0 || off - scroll > h) continue;
            boolean sel = (ScrollList.getSelected("battleloseGene") == i) && DialogPanel.enemyLoseFlag == 0;
            int yy = y + off;
            TipDialog.drawBox(5, x, (yy - scroll), w, itemH);
            int ty = y - scroll + off;
            String[] lines = ExtAPI.split(DialogPanel.checkPending
                    ? battleLines[i]
                    : battleDescs[DialogPanel.selectedIndex2][i], "\n");
            int lc = lines.length > 3 ? 3 : lines.length;
            TipDialog.drawString(lines[0], x + 5, ty, 0, 13421772);
            for (int j = 1; j < lc; j++) {
                TipDialog.drawString(lines[j], x + 5, ty + j * 20, 0, 3328089);
            }
            if (sel) {
                TipDialog.drawBox(3, (x - 2), (yy - 3) - scroll, (w + 4), (itemH + 6));
            }
        }
        BasePaint.setClip(saved[0], saved[1], saved[2], saved[3]);
    }

    public static void drawDocList2() {
        ScrollList.clearItems("doc");
        short[] sl = new short[4];
        sl[0] = DialogPanel.listRect[0];
        sl[1] = (short)(DialogPanel.listRect[1] + TipDialog.heightOf(12) + 10);
        sl[2] = (short)(DialogPanel.listRect[2] - 20);
        sl[3] = (short)(DialogPanel.listRect[3] - TipDialog.heightOf(12) - 10);
        ScrollList.addList("doc", sl);
        ScrollList.setScrollOffset("doc", 0);
        DialogPanel.mailIds = DialogPanel.filterIds(16, 2);
        int cnt = DialogPanel.mailIds.length;
        for (int i = 0; i < cnt; i++) {
            ScrollList.appendItemSize("doc", itemHeight);
        }
    }

    public static void drawBattleUnits() {
        TipDialog.drawBox(5,
                buttonBounds[0],
                buttonBounds[1],
                buttonBounds[2],
                buttonBounds[3]);
        int x = buttonBounds[0] + 5;
        int y = buttonBounds[1] + 5;
        if (mergedRect.length > 0) {
            short[] r = VerticalScrollCache.getState("battle");
            int w = r[2];
            if (!VerticalScrollCache.drawBar("battle", r[0] + r[2], r[1] + 5, r[3] - 10)) {
                w += 20;
            }
            int startY = y - r[5];
            int x2 = x + w / 3;
            int x3 = x + w * 2 / 3;
            int[] saved = BasePaint.getClip();
            BasePaint.setClip(r[0], r[1], w, r[3]);
            if (DialogPanel.rowHeight2 + startY > y) {
                TipDialog.drawString(Localizer.getText(843, "di_兵种", null),
                        x + 15, startY, 0, 3381657);
                TipDialog.drawString(Localizer.getText(1665, "di_阵亡", null),
                        x2, startY, 0, 3381657);
                TipDialog.drawString(Localizer.getText(945, "di_伤兵", null),
                        x3, startY, 0, 3381657);
            }
            int startY2 = startY + DialogPanel.rowHeight2;
            short[][] arr1;
            short[][] arr2;
            if (DialogPanel.checkPending) {
                arr1 = battleGroupA;
                arr2 = altRects;
            } else {
                arr1 = (DialogPanel.extraData != null && DialogPanel.extraData[DialogPanel.selectedIndex2] != null)
                        ? DialogPanel.extraData[DialogPanel.selectedIndex2] : null;
                arr2 = (DialogPanel.extraData2 != null && DialogPanel.extraData2[DialogPanel.selectedIndex2] != null)
                        ? DialogPanel.extraData2[DialogPanel.selectedIndex2] : null;
            }
            for (int i = 0; i < mergedRect.length; i++) {
                if (DialogPanel.rowHeight2 + startY2 > y && startY2 < DialogPanel.battleIndex2 + y) {
                    String name = ObjectTable.getName(mergedRect[i]);
                    TipDialog.drawString((i + 1) + "." + name,
                            x, DialogPanel.rowHeight2 * i + startY2, 0, 8321219);
                    boolean drawZero = true;
                    if (arr1 != null) {
                        for (int k = 0; k < arr1.length; k++) {
                            if (mergedRect[i] == arr1[k][0]) {
                                TipDialog.drawString(arr1[k][1]+"",
                                        x2, DialogPanel.rowHeight2 * i + startY2, 0, 8321219);
                                drawZero = false;
                                break;
                            }
                        }
                    }
                    if (drawZero) {
                        TipDialog.drawString("0", x2,
                                DialogPanel.rowHeight2 * i + startY2, 0, 8321219);
                    }
                    boolean drawZero2 = true;
                    if (arr2 != null) {
                        for (int k = 0; k < arr2.length; k++) {
                            if (mergedRect[i] == arr2[k][0]) {
                                TipDialog.drawString(arr2[k][1]+"",
                                        x3, DialogPanel.rowHeight2 * i + startY2, 0, 8321219);
                                drawZero2 = false;
                                break;
                            }
                        }
                    }
                    if (drawZero2) {
                        TipDialog.drawString("0", x3,
                                DialogPanel.rowHeight2 * i + startY2, 0, 8321219);
                    }
                }
            }
            BasePaint.setClip(saved[0], saved[1], saved[2], saved[3]);
        } else {
            String s = Localizer.getText(1666, "di_我军无伤兵", null);
            TipDialog.drawText(s, x, y, 8321219, 0, 0);
        }
    }

    public static void drawMessageItems() {
        ScrollList.clearItems("message_event_itemlist");
        short[] sl = new short[4];
        sl[0] = DialogPanel.listRect[0];
        sl[1] = (short)(DialogPanel.listRect[1] + TipDialog.heightOf(12) + 10);
        sl[2] = (short)(DialogPanel.listRect[2] - 20);
        sl[3] = (short)(DialogPanel.listRect[3] - TipDialog.heightOf(12) - 10);
        ScrollList.addList("message_event_itemlist", sl);
        listIds = DialogPanel.filterIds(18, 2);
        int cnt = listIds.length;
        for (int i = 0; i < cnt; i++) {
            ScrollList.appendItemSize("message_event_itemlist", itemHeight);
        }
    }

    public static void setTab(int i) {
        stateStep = (byte)i;
        screenState = stateCompose; // the letter view's steps (updateStateMachine): 0 the letter, 1 the receiver chooser
        TipDialog.resetPress(); // the press of the compose button that opened it (FieldNavigator) is no confirm of the chooser's
        DialogUi.needsRefresh = true;
        if (stateStep == 0) {
            DialogPanel.layoutBattle();
        } else if (stateStep == 1) {
            initMailerChooser();
        }
    }

    public static void handleMenu() {
        if (battleStep == 0) {
            openMail(DialogPanel.mailIds[ScrollList.getSelected("sys")], (byte)51);
        } else if (battleStep == 2) {
            DialogPanel.currentIndex = listPage;
            markAction = 0;
            String s = Localizer.getText(1715, "di_提示删系消息", null);
            TipDialog.showConfirm(s, 0);
            dialogState = (byte)(DialogPanel.baseLevel + 8);
        } else if (battleStep == 1) {
            DialogPanel.currentIndex = listPage;
            markAction = 1;
            dialogState = (byte)(DialogPanel.baseLevel + 8);
            String s = Localizer.getText(1716, "di_提示标系消息", null);
            TipDialog.showConfirm(s, 0);
        }
    }

    public static void setPending(int n0) {
        isLoaded = true;
        kindC = n0;
    }

    public static void clearBattleRes() {
        VerticalScrollCache.removeEntry("battle");
        TagPanels.removeTag("battle");
        TagPanels.removeTag("enemylose");
        MenuBuffer.removeMenu("battle", true);
        MenuBuffer.removeMenu("battledetail", true);
        MenuBuffer.removeMenu("enemylose", true);
        ScrollList.clearItems("battleGene");
        ScrollList.clearItems("battleloseGene");
    }

    public static void clearMailData() {
        cachedIds = null;
        cachedTexts = null;
        DialogPanel.byteBuffer = null;
        DialogPanel.rowFlags = null;
        DialogPanel.dataKeys = null;
    }

    public static void initRecords(int idx) {
        if (DialogPanel.ids == null) {
            DialogPanel.ids = new long[2][];
            DialogPanel.mailFlags = new byte[2][];
            DialogPanel.enemyValues = new long[2][];
            DialogPanel.enemyStrings = new String[2][];
            DialogPanel.mailBodies = new String[2][];
            DialogPanel.contents = new String[2][];
            longGridC = new long[2][];
            DialogPanel.byteGridB = new byte[2][];
            // the same rows under the names that mergeMailList, loadEntry and the painters use
            mailRefIds = DialogPanel.enemyValues;
            DialogPanel.mailSenders = DialogPanel.enemyStrings;
            DialogPanel.mailTitles = DialogPanel.mailBodies;
            DialogPanel.mailContents = DialogPanel.contents;
            DialogPanel.mailTimes = longGridC;
            DialogPanel.readFlags = readFlags = DialogPanel.byteGridB;
            // and those the letter's detail (paintMailDetail) reads: sender, time, type; the type too as the lists open a mail with it (handleEventAction, handleInboxAction)
            enemyNames = DialogPanel.mailSenders;
            detailTime = longGridC;
            mailStatus = mailCommands = DialogPanel.mailFlags;
        }
        DialogPanel.ids[idx] = new long[3000];
        DialogPanel.mailFlags[idx] = new byte[3000];
        DialogPanel.enemyValues[idx] = new long[3000];
        DialogPanel.enemyStrings[idx] = new String[3000];
        DialogPanel.mailBodies[idx] = new String[3000];
        DialogPanel.contents[idx] = new String[3000];
        longGridC[idx] = new long[3000];
        DialogPanel.byteGridB[idx] = new byte[3000];
        if (idx == 0) {
            byteArrayA = new byte[3000];
            nameList = new String[3000];
            descs = new String[3000];
            DialogPanel.attrNames = new String[3000][];
            battleDescs = new String[3000][];
            DialogPanel.battleCounts = new int[3000];
            DialogPanel.battleStats = new short[3000][][];
            DialogPanel.extraCounts = new int[3000];
            DialogPanel.extraData = new short[3000][][];
            DialogPanel.extraData2 = new short[3000][][];
            DialogPanel.descriptions = new String[3000];
            DialogPanel.extraLists = new String[3000][];
            DialogPanel.battleResults = new String[3000];
            // the same rows under the names that mergeMailList carries a report's data across in
            reportFlags = byteArrayA;
            reportTexts = nameList;
            reportTitles = descs;
            reportNameLists = DialogPanel.attrNames;
            reportValueLists = battleDescs;
            reportCounts = DialogPanel.battleCounts;
            reportStats = DialogPanel.battleStats;
            reportExtraCounts = DialogPanel.extraCounts;
            reportUnitStats = DialogPanel.extraData;
            reportSkillStats = DialogPanel.extraData2;
            reportSummaries = DialogPanel.descriptions;
            reportDetailLists = DialogPanel.extraLists;
            reportNotes = DialogPanel.battleResults;
        }
        for (int k = 0; k < 3000; k++) {
            DialogPanel.ids[idx][k] = -1L;
            DialogPanel.mailFlags[idx][k] = -1;
        }
    }

    public static void loadFaqList() {
        BaseIO.openDos("CSFAQLIST");
        byte[] buf = BaseIO.dos2DataArray("CSFAQLIST");
        BaseIO.closeDos("CSFAQLIST");
        PacketBuffer.add((short)25141, buf);
    }

    public static void loadBattleInfo(String dos) {
        int step = loadStep;
        if (step == 0) {
            if (DialogPanel.checkPending) {
                TipDialog.setLoading(false);
                TipPanel.setShowing(false);
                byte sel = BaseIO.readByte(dos);
                long targetTime = BaseIO.readLong(dos);
                DialogPanel.loadDetail(sel, targetTime, dos);
            } else {
                TipDialog.setLoading(false);
                if (!DialogPanel.loadEntry(BaseIO.readByte(dos), BaseIO.readLong(dos), dos)) {
                    String s = Localizer.getText(1406, "di_内容取失败", null);
                    TipDialog.showTip(s);
                }
                if (DialogPanel.dialogType == 33) {
                    if (DialogPanel.contents[1][DialogPanel.selectedIndex]!= null) {
                        int totalH = TipDialog.textHeight(DialogPanel.contents[1][DialogPanel.selectedIndex], DialogPanel.bgColor - 30);
                        VerticalScrollCache.setRange("battle", DialogPanel.bgColor - 10, totalH);
                    }
                } else {
                    if (DialogPanel.contents[0][DialogPanel.selectedIndex] != null) {
                        if (DialogPanel.currentIndex == alertMode
                                && DialogPanel.mailBodies[0][DialogPanel.selectedIndex].equals(Localizer.getText(1681, "di_掠夺警报",
                                        null))) {
                            DialogPanel.contents[0][DialogPanel.selectedIndex]+="\n"+Localizer.getText(1722, "di_说明掠夺方法",
                                    null);
                        }
                        int totalH = TipDialog.textHeight(DialogPanel.contents[0][DialogPanel.selectedIndex], DialogPanel.bgColor - 30);
                        VerticalScrollCache.setRange("battle", DialogPanel.bgColor - 10, totalH);
                    }
                }
            }
        } else if (step == 3) {
            byte flag = BaseIO.readByte(dos);
            long key = BaseIO.readLong(dos);
            DialogPanel.loadEntry(flag, key, dos);
            int idx = DialogPanel.findIndex(flag, key);
            if (idx >= 0 && DialogPanel.mailFlags[flag][idx] == 48) {
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(56);
                MailView.showMail(
                        DialogPanel.ids[flag][idx],
                        DialogPanel.mailBodies[flag][idx],
                        DialogPanel.contents[flag][idx],
                        longGridC[flag][idx]);
            }
            loadStep = 0;
        } else {
            ChoiceHandler.readResponse(dos);
            loadStep = 0;
        }
    }

    public static void sendSolvePraise(long mailId, byte val, short val2, String text) {
        BaseIO.openDos("CSSOLVEANDPRAISE");
        BaseIO.writeLong("CSSOLVEANDPRAISE", mailId);
        BaseIO.writeByte("CSSOLVEANDPRAISE", val);
        BaseIO.writeShort("CSSOLVEANDPRAISE", val2);
        BaseIO.writeUTF("CSSOLVEANDPRAISE", text);
        byte[] buf = BaseIO.dos2DataArray("CSSOLVEANDPRAISE");
        BaseIO.closeDos("CSSOLVEANDPRAISE");
        PacketBuffer.add((short)25143, buf);
    }

    public static void openProcessPanel(int n0) {
        pageState = (byte)n0;
        DialogPanel.bgColor = DialogUi.frameRect[2] - 10;
        int itemH = TipDialog.widthOf(40);
        int itemW = TipDialog.widthOf(41);
        int arrowW = TipDialog.heightOf(40);
        DialogPanel.battleIndex2 = DialogUi.frameRect[5] - 10 - 10 - arrowW;
        String[] cmds = {"process_war", "process_up", "process_page",
                "process_down", "process_return"};
        MenuBuffer.removeMenu("process", true);
        CommandBuffer.add(cmds[0], 41, 3136, 3136, "", itemW);
        CommandBuffer.add(cmds[1], 40, 2612, 2612, "", itemH);
        CommandBuffer.addWithCode(cmds[2], DialogUi.pageLabelWidth(), DialogUi.pageLabelHeight());
        CommandBuffer.add(cmds[3], 40, 2617, 2617, "", itemH);
        CommandBuffer.add(cmds[4], 40, 2547, 2547, "", itemH);
        if (MenuBuffer.addGroup("process") == 0) {
            int gap = (DialogUi.frameRect[2] - itemH * 4) / 3;
            MenuBuffer.addPositionedItem("process", cmds[0],
                    DialogUi.frameRect[0], DialogUi.buttonRowY - arrowW - 10);
            MenuBuffer.addPositionedItem("process", cmds[1],
                    DialogUi.frameRect[0], DialogUi.buttonRowY);
            MenuBuffer.addPositionedItem("process", cmds[2],
                    DialogUi.frameRect[0] + itemH + gap + (itemH - DialogUi.pageLabelWidth()) / 2,
                    DialogUi.buttonRowY + (arrowW - DialogUi.pageLabelHeight()) / 2);
            MenuBuffer.addPositionedItem("process", cmds[3],
                    DialogUi.frameRect[0] + (gap + itemH) * 2, DialogUi.buttonRowY);
            MenuBuffer.addPositionedItem("process", cmds[4],
                    DialogUi.frameRect[0] + DialogUi.frameRect[2] - itemH, DialogUi.buttonRowY);
        }
        pageMode = 1;
        drawBattleList(1);
        BaseInput.clearText("compage");
    }

    public static void setEnemyEneloseMode(int n0) {
        if (n0 >= 0 && n0 <= 1) {
            DialogPanel.enemyPending = -1;
            TagPanels.selectItem("enemyEnelose", n0);
        }
    }

    public static void setBattleTab(int n0) {
        if (n0 >= 0 && n0 < 3) {
            battleSide = -1;
            TagPanels.selectItem("battle", n0);
        }
    }

    public static void setEnemyLoseMode(int n0) {
        if (n0 >= 0 && n0 <= 1) {
            DialogPanel.enemyLoseType = -1;
            TagPanels.selectItem("enemylose", n0);
        }
    }

    public static void readRecordText(String dos) {
        int sel = BaseIO.readByte(dos);
        if (sel != 0) return;
        long targetTime = BaseIO.readLong(dos);
        int idx = DialogPanel.findIndex(0, targetTime);
        if (idx >= 0) {
            String name = BaseIO.readUTF(dos);
            DialogPanel.battleResults[idx] = name;
        }
        DialogPanel.setupBattleView();
    }

    public static void readItemTable(String dos) {
        int cnt = BaseIO.readByte(dos);
        itemIds = new long[cnt];
        DialogPanel.choiceList = new String[cnt];
        DialogPanel.buttonRect = new short[cnt];
        DialogPanel.dataBuffer = new byte[cnt];
        DialogPanel.fileBuffer = new byte[cnt];
        DialogPanel.enemyLoseNames = new String[cnt];
        for (int i = 0; i < cnt; i++) {
            itemIds[i] = BaseIO.readLong(dos);
            DialogPanel.choiceList[i] = BaseIO.readUTF(dos);
            DialogPanel.buttonRect[i] = BaseIO.readShort(dos);
            DialogPanel.dataBuffer[i] = BaseIO.readByte(dos);
            DialogPanel.fileBuffer[i] = BaseIO.readByte(dos);
            DialogPanel.enemyLoseNames[i] = BaseIO.readUTF(dos);
        }
        DialogPanel.loaded = false;
        initMailerChooser();
    }

    public static void readBattleData(String dos) {
        initRecords(1);
        readMessages(dos, 1, false);
        if (DialogPanel.contentType == 1 && eventState == 2) {
            loadMailList();
        }
    }

    public static void sendNewMail(byte val0, long val1, String val2, String val3,
                            String val4, String val5) {
        BaseIO.openDos("CSSendNewMail");
        BaseIO.writeByte("CSSendNewMail", val0);
        BaseIO.writeLong("CSSendNewMail", val1);
        BaseIO.writeUTF("CSSendNewMail", val2);
        BaseIO.writeUTF("CSSendNewMail", val3);
        BaseIO.writeUTF("CSSendNewMail", val4);
        BaseIO.writeUTF("CSSendNewMail", val5);
        byte[] buf = BaseIO.dos2DataArray("CSSendNewMail");
        BaseIO.closeDos("CSSendNewMail");
        PacketBuffer.add((short)25140, buf);
        String s = Localizer.getText(2492, "di_发送客服问题中", null);
        TipDialog.showMessage(s);
    }

    public static void drawBattleList(int page) {
        VerticalScrollCache.removeEntry("battle");
        short[] sl = new short[4];
        sl[0] = (short)(DialogUi.frameRect[0] + 5);
        sl[1] = (short)(DialogUi.frameRect[4] + 5);
        sl[2] = (short)(DialogUi.frameRect[2] - 30);
        sl[3] = (short)(DialogUi.frameRect[5] - 10 - 10 - TipDialog.heightOf(40));
        VerticalScrollCache.addEntry("battle", sl);
        pageText = Localizer.getText(133, "di_内容获取", null);
        CommandBuffer.setText("process_page", "");
        if (itemNames == null) return;
        int cnt = itemCount;
        if (page * pageSize <= cnt) {
            cnt = page * pageSize;
        }
        int start = (page - 1) * pageSize;
        if (start > itemCount) return;
        if (start >= 0) {
            String result = "";
            while (start < cnt) {
                if (itemNames[start] != null) {
                    result += itemNames[start] + "\n";
                }
                start++;
            }
            if (!result.equals("")) {
                pageText = result;
            }
        }
        int totalH = TipDialog.textHeight(pageText, sl[2] - 10) + 10;
        if (BaseExt.getCurPatForm() == 2) {
            totalH += 50;
        }
        VerticalScrollCache.setRange("battle", sl[2], totalH);
    }
    public static String[][] reportValueLists;
    public static int[] reportCounts;
    public static short[][][] reportStats;
    public static byte currentMailType;
    public static int[] reportExtraCounts;
    public static int currentMailIndex;
    public static short[][][] reportUnitStats;
    public static long currentMailId;
    public static short[][][] reportSkillStats;
    public static String[] reportSummaries;
    public static String[][] reportDetailLists;
    public static byte detailState;
    public static String[] reportNotes;
    public static byte[] noticeTypes;
    public static int unreadCount;
    public static int nextState;
    public static byte[] noticeReadFlags;
    public static String[] faqOptions;
    public static int faqWidth;
    public static int listLength;
    public static String[] faqCategories;
    public static int lastMailIndex;
    public static String[][] faqQuestions;
    public static int pageSize;
    public static int totalCount;
    public static boolean faqShown;
    public static byte faqType;
    public static String[] recordLines;
    public static int lastPageSize;
    public static long[][] mailRefIds;
    public static boolean hasNewMail;
    public static byte[] reportFlags;
    public static int faqSelected;
    public static String[] reportTexts;
    public static String[][] reportNameLists;
    public static int contentX;
    public static int modeNotice;
    public static int modeReport;
    public static int modeAnnouncement;
    public static int modeLetter;
    public static int modeEvent;
    public static String pendingText;
    public static String statusText;
    public static boolean checkReceived;
    public static long recordOwnerId;

    public static void readFaqList(String stream) {
        byte categoryCount = BaseIO.readByte(stream);
        faqCategories = new String[categoryCount];
        faqQuestions = new String[categoryCount][];
        for (byte i = 0; i < categoryCount; i++) {
            faqCategories[i] = BaseIO.readUTF(stream);
            byte questionCount = BaseIO.readByte(stream);
            faqQuestions[i] = new String[questionCount];
            for (byte j = 0; j < questionCount; j++) {
                faqQuestions[i][j] = BaseIO.readUTF(stream);
            }
        }
        DialogPanel.faqTitles = faqCategories; // the kinds and their questions under the names the ask page reads
        DialogPanel.faqDetails = faqQuestions;
    }

    public static void requestFaqList(long id) {
        BaseIO.openDos("CSFAQLIST");
        BaseIO.writeLong("CSFAQLIST", id);
        byte[] data = BaseIO.dos2DataArray("CSFAQLIST");
        BaseIO.closeDos("CSFAQLIST");
        PacketBuffer.add((short) 25138, data);
        TipDialog.showLoading(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
    }

    public static void readBattleLog(String stream) {
        TipDialog.setLoading(false);
        if (BaseIO.readByte(stream) == 0) {
            long ownerId = BaseIO.readLong(stream);
            short total = (short) (totalCount = BaseIO.readShort(stream));
            if (ownerId != recordOwnerId || recordLines == null || recordLines.length != total) {
                recordLines = new String[BaseMath.max(totalCount, 0)];
            }
            recordOwnerId = ownerId;
            pageSize = BaseIO.readShort(stream);
            pageIndex = BaseIO.readShort(stream);
            if (pageSize <= 0) {
                pageSize = 1;
            }
            short start = BaseIO.readShort(stream);
            byte count = BaseIO.readByte(stream);
            if (count * pageSize < totalCount) {
                if (pageSize == 1 || lastPageSize != pageSize) {
                    DialogPanel.pageCount = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
                }
            } else {
                DialogPanel.pageCount = count;
            }
            for (int i = 0; i < count; i++) {
                String line = BaseIO.readUTF(stream);
                int index = start + i;
                if (index >= 0 && index < recordLines.length) {
                    recordLines[index] = line;
                }
            }
            int textHeight = 0;
            if (recordLines != null) {
                for (int i = 0; i < count; i++) {
                    int index = start + i;
                    if (index >= 0 && index < recordLines.length) {
                        textHeight += TipDialog.measureTextHeight(recordLines[index], DialogUi.layoutRect[2] - 30);
                    }
                }
            }
            // scroll back to the top before resizing the content
            VerticalScrollCache.getState("battle")[6] = 0;
            VerticalScrollCache.getState("battle")[5] = 0;
            int contentW = DialogUi.layoutRect[2] - 30;
            textHeight += 20;
            VerticalScrollCache.setRange("battle", contentW, textHeight);
        } else {
            recordLines = null;
        }
        showPage(pageIndex);
    }

    public static void readSendResult(String stream) {
        byte result = BaseIO.readByte(stream);
        String message = BaseIO.readUTF(stream);
        if (result == 0) {
            readMessages(stream, 1, false);
        }
        TipDialog.setLoading(false);
        TipDialog.showMessage(message, 1);
    }

    public static void showFaqMenu(String[] questions, byte type) {
        if (questions != null && questions.length >= 0) {
            faqWidth = 0;
            faqOptions = new String[questions.length + 1];
            faqOptions[0] = Localizer.getText(167, "di_\u6309\u94ae\u8fd4\u56de", null);
            for (int i = 1; i < faqOptions.length; i++) {
                faqOptions[i] = questions[i - 1];
            }
            for (int i = 0; i < questions.length; i++) {
                faqWidth = BaseMath.max(faqWidth, BasePaint.getStringWidth(questions[i]));
            }
            faqWidth = BaseMath.max(faqWidth + 10, TipDialog.scaleX(6) + 20);
            faqItemWidth = faqWidth; // the buttons' width under the name the chooser's draw (paintFaqChooser) reads
            int buttonHeight = TipDialog.scaleY(8);
            int[] rect = new int[4];
            rect[0] = (BaseUtil.getScreenW() - faqWidth - 40) / 2;
            int screenH = BaseUtil.getScreenH();
            int rowHeight = buttonHeight + 10;
            rect[1] = (screenH - (faqOptions.length + 1) * rowHeight - buttonHeight - 22) / 2;
            rect[2] = faqWidth + 40;
            rect[3] = rowHeight * (faqOptions.length + 1) - buttonHeight + 22;
            faqRect = rect;
            faqSelected = -1;
            faqMenuActive = true;
            MenuBuffer.removeMenu("ChooseFAQ", true);
            MenuBuffer.addGroup("ChooseFAQ");
            // the back button sits at the bottom of the dialog
            CommandBuffer.addWithCode("ChooseFAQ" + "name0", faqWidth, TipDialog.scaleY(12));
            MenuBuffer.addPositionedItem("ChooseFAQ", "ChooseFAQ" + "name0", faqRect[0],
                    faqRect[1] + faqRect[3] - 10 - 1 - buttonHeight - 10);
            for (int i = 1; i <= questions.length; i++) {
                CommandBuffer.addWithCode("ChooseFAQname" + i, faqWidth, TipDialog.scaleY(12));
                MenuBuffer.addPositionedItem("ChooseFAQ", "ChooseFAQname" + i, faqRect[0],
                        faqRect[1] + 10 + 1 + i * 10 + (i - 1) * buttonHeight);
            }
            faqType = type;
        }
    }

    public static long[] getMailIds(int kind) {
        int end = 3000;
        int count;
        if (DialogPanel.ids != null && DialogPanel.ids[kind] != null) {
            count = 0;
            for (int i = 0; i < 3000; i++) {
                if (DialogPanel.ids[kind][i] < 0L) {
                    end = i;
                    break;
                }
                if (kind != 1) {
                    if (kind != 0) {
                        continue;
                    }
                    if (DialogPanel.mailFlags[0][i] == 17 || DialogPanel.mailFlags[0][i] == 18 || DialogPanel.mailFlags[0][i] == 49) {
                        continue;
                    }
                }
                count++;
            }
        } else {
            end = 0;
            count = 0;
        }
        long[] result = new long[count];
        int index = 0;
        for (int i = 0; i < end; i++) {
            if (kind != 1) {
                if (kind != 0) {
                    continue;
                }
                if (DialogPanel.mailFlags[0][i] == 17 || DialogPanel.mailFlags[0][i] == 18 || DialogPanel.mailFlags[0][i] == 49) {
                    continue;
                }
            }
            result[index] = DialogPanel.ids[kind][i];
            index++;
        }
        return result;
    }

    public static int countUnreadNotices() {
        int count = 0;
        if (noticeIds != null && noticeIds.length > 0) {
            for (int i = 0; i < noticeIds.length; i++) {
                if ((noticeTypes[i] == 2 || noticeTypes[i] == 4) && noticeReadFlags[i] == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    public static void requestFightResult(long id) {
        BaseIO.openDos("reqFightResult");
        BaseIO.writeLong("reqFightResult", id);
        byte[] data = BaseIO.dos2DataArray("reqFightResult");
        BaseIO.closeDos("reqFightResult");
        PacketBuffer.add((short) 4383, data);
    }

    public static void setPendingText(String text) {
        pendingText = text;
    }

    public static void setNextState(int state) {
        nextState = state;
    }

    public static void openMail(long id, byte type) {
        GameScreen.detailOpen = true;
        currentMailId = id;
        if (type == 33) {
            currentMailIndex = DialogPanel.findIndex(1, id);
        } else {
            currentMailIndex = DialogPanel.findIndex(0, id);
        }
        currentMailType = type;
        if (type == 17) {
            viewMode = modeNotice;
            layoutTextDetail(0);
            if (DialogPanel.mailContents[0][currentMailIndex] == null) {
                TipDialog.showLoading(Localizer.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                requestMailContent(currentMailId);
            }
        } else if (type == 16) {
            viewMode = modeReport;
            layoutReport();
            if (reportTexts[currentMailIndex] == null) {
                TipDialog.showLoading(Localizer.getText(1684, "di_\u8054\u7f51\u8bf7\u6c42\u6218\u62a5", null));
                requestMailContent(currentMailId);
            }
        } else if (type == 18) {
            viewMode = modeAnnouncement;
            layoutTextDetail(1);
            if (DialogPanel.mailContents[0][currentMailIndex] == null) {
                TipDialog.showLoading(Localizer.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                requestMailContent(currentMailId);
            }
        } else if (type == 32 || type == 33) {
            viewMode = modeLetter;
            layoutLetter();
            selectPage(0);
            int kind = currentMailType == 32 ? 0 : 1;
            if (DialogPanel.mailContents[kind][currentMailIndex] == null) {
                TipDialog.showLoading(Localizer.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                requestMailContent(currentMailId);
            }
        } else if (type == 51 || type == 50 || type == 49 || type == 48) {
            viewMode = modeEvent;
            layoutEvent();
            if (DialogPanel.mailContents[0][currentMailIndex] == null) {
                TipDialog.showLoading(Localizer.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                requestMailContent(currentMailId);
            }
        } else if (type == 112) {
            viewMode = modeReport;
            layoutReport();
            if (reportTexts[currentMailIndex] == null) {
                TipDialog.showLoading(Localizer.getText(1684, "di_\u8054\u7f51\u8bf7\u6c42\u6218\u62a5", null));
                requestMailContent(currentMailId);
            }
        }
        lastMailIndex = currentMailIndex;
        listLength = DialogPanel.getIds(0).length;
        screenState = viewMode; // the view that update() runs
    }

    public static void setHasNewMail(boolean value) {
        hasNewMail = value;
    }

    public static void readMessages(String stream, int kind, boolean replace) {
        // Capture firstLoad before initMailArrays runs, since that call may create DialogPanel.ids.
        boolean firstLoad = DialogPanel.ids == null;
        boolean listExisted;
        if (DialogPanel.ids != null && DialogPanel.ids[kind] != null) {
            listExisted = true;
        } else {
            initRecords(kind);
            listExisted = false;
        }
        byte count = BaseIO.readByte(stream);
        if (count <= 0 && !replace) {
            return;
        }
        long[] ids = new long[count];
        byte[] types = new byte[count];
        String[] senders = new String[count];
        String[] titles = new String[count];
        long[] refIds = new long[count];
        long[] times = new long[count];
        byte[] states = new byte[count];
        long todayUnreadId = -1L;
        boolean readFound = false;
        for (int i = 0; i < count; i++) {
            ids[i] = BaseIO.readLong(stream);
            types[i] = BaseIO.readByte(stream);
            refIds[i] = BaseIO.readLong(stream);
            senders[i] = BaseIO.readUTF(stream);
            titles[i] = BaseIO.readUTF(stream);
            times[i] = BaseIO.readLong(stream);
            states[i] = BaseIO.readByte(stream);
            // type 48 mails sent today: remember the unread one unless a read one came first
            if (types[i] == 48 && BaseUtil.getField(times[i], 5) == BaseUtil.getField(GameFlow.currentTime(), 5)) {
                if (states[i] == 1 && todayUnreadId < 0L) {
                    readFound = true;
                }
                if (states[i] == 0 && !readFound) {
                    todayUnreadId = ids[i];
                }
            }
        }
        mergeMailList(replace, kind, ids, types, refIds, senders, titles, times, states);
        if (kind == 0 && listExisted) {
            if (Device.platform().equals("j2me")) {
                SoundManager2.applySound(1, 1, "choose.mav", 1);
            }
            hasNewMail = true;
        }
        if (firstLoad && todayUnreadId >= 0L) {
            requestMailContent(todayUnreadId);
            setNextState(3);
        }
        int previousUnread = unreadCount;
        unreadCount = countMailsWithState(0);
        if (countMailsWithState(0) > previousUnread) {
            setHasNewMail(true);
        }
    }

    public static void mergeMailList(boolean replace, int kind, long[] ids, byte[] types, long[] refIds,
            String[] senders, String[] titles, long[] times, byte[] states) {
        // Snapshot every per-mail array first; initRecords(kind) replaces them, and these
        // locals are the only way to copy old content back. The report arrays are shared, not per
        // kind, so they are captured whatever the kind.
        long[] oldIds = DialogPanel.ids[kind];
        byte[] oldTypes = DialogPanel.mailFlags[kind];
        long[] oldRefIds = mailRefIds[kind];
        String[] oldSenders = DialogPanel.mailSenders[kind];
        String[] oldTitles = DialogPanel.mailTitles[kind];
        String[] oldContents = DialogPanel.mailContents[kind];
        long[] oldTimes = DialogPanel.mailTimes[kind];
        byte[] oldStates = DialogPanel.readFlags[kind];
        byte[] oldReportFlags = reportFlags;
        String[] oldReportTexts = reportTexts;
        String[] oldReportTitles = reportTitles;
        String[][] oldReportNameLists = reportNameLists;
        String[][] oldReportValueLists = reportValueLists;
        int[] oldReportCounts = reportCounts;
        short[][][] oldReportStats = reportStats;
        int[] oldReportExtraCounts = reportExtraCounts;
        short[][][] oldReportUnitStats = reportUnitStats;
        short[][][] oldReportSkillStats = reportSkillStats;
        String[] oldReportSummaries = reportSummaries;
        String[][] oldReportDetailLists = reportDetailLists;
        String[] oldReportNotes = reportNotes;
        initRecords(kind);
        int length = ids.length;
        if (length > 3000) {
            length = 3000;
        }
        int oldIndex = 0;
        for (int i = 0; i < length; i++) {
            DialogPanel.ids[kind][i] = ids[i];
            DialogPanel.mailFlags[kind][i] = types[i];
            mailRefIds[kind][i] = refIds[i];
            DialogPanel.mailSenders[kind][i] = senders[i];
            DialogPanel.mailTitles[kind][i] = titles[i];
            DialogPanel.mailTimes[kind][i] = times[i];
            DialogPanel.readFlags[kind][i] = states[i];
            // keep already downloaded content of mails that were in the old list
            int j = 0;
            while (j < oldIds.length) {
                if (DialogPanel.ids[kind][i] != oldIds[j]) {
                    j++;
                    continue;
                }
                mailRefIds[kind][i] = oldRefIds[j];
                DialogPanel.mailContents[kind][i] = oldContents[j];
                if (kind == 0) {
                    reportFlags[i] = oldReportFlags[j];
                    reportTexts[i] = oldReportTexts[j];
                    reportTitles[i] = oldReportTitles[j];
                    reportNameLists[i] = oldReportNameLists[j];
                    reportValueLists[i] = oldReportValueLists[j];
                    reportCounts[i] = oldReportCounts[j];
                    reportStats[i] = oldReportStats[j];
                    reportExtraCounts[i] = oldReportExtraCounts[j];
                    reportUnitStats[i] = oldReportUnitStats[j];
                    reportSkillStats[i] = oldReportSkillStats[j];
                    reportSummaries[i] = oldReportSummaries[j];
                    reportDetailLists[i] = oldReportDetailLists[j];
                    reportNotes[i] = oldReportNotes[j];
                }
                break;
            }
        }
        // When appending, the old list fills the slots after the new entries up to 3000,
        // leaving out old mails that also came in the new batch.
        if (!replace) {
            // append the old entries after the new ones
            for (; length < 3000 && oldIndex < oldIds.length; oldIndex++) {
                if (containsId(ids, oldIds[oldIndex])) {
                    continue;
                }
                DialogPanel.ids[kind][length] = oldIds[oldIndex];
                DialogPanel.mailFlags[kind][length] = oldTypes[oldIndex];
                mailRefIds[kind][length] = oldRefIds[oldIndex];
                DialogPanel.mailSenders[kind][length] = oldSenders[oldIndex];
                DialogPanel.mailTitles[kind][length] = oldTitles[oldIndex];
                DialogPanel.mailContents[kind][length] = oldContents[oldIndex];
                DialogPanel.mailTimes[kind][length] = oldTimes[oldIndex];
                DialogPanel.readFlags[kind][length] = oldStates[oldIndex];
                if (kind == 0) {
                    reportFlags[length] = oldReportFlags[oldIndex];
                    reportTexts[length] = oldReportTexts[oldIndex];
                    reportTitles[length] = oldReportTitles[oldIndex];
                    reportNameLists[length] = oldReportNameLists[oldIndex];
                    reportValueLists[length] = oldReportValueLists[oldIndex];
                    reportCounts[length] = oldReportCounts[oldIndex];
                    reportStats[length] = oldReportStats[oldIndex];
                    reportExtraCounts[length] = oldReportExtraCounts[oldIndex];
                    reportUnitStats[length] = oldReportUnitStats[oldIndex];
                    reportSkillStats[length] = oldReportSkillStats[oldIndex];
                    reportSummaries[length] = oldReportSummaries[oldIndex];
                    reportDetailLists[length] = oldReportDetailLists[oldIndex];
                    reportNotes[length] = oldReportNotes[oldIndex];
                }
                length++;
            }
        }
    }

    private static boolean containsId(long[] ids, long id) {
        for (int k = 0; k < ids.length; k++) {
            if (ids[k] == id) {
                return true;
            }
        }
        return false;
    }

    public static void layoutTextDetail(int kind) {
        DialogPanel.detailKind = (byte) kind;
        contentWidth = DialogUi.layoutRect[2] - 10;
        DialogPanel.contentHeight = DialogUi.layoutRect[5] - 15 - titleHeight - 6;
        int buttonWidth = TipDialog.scaleX(40);
        int buttonHeight = TipDialog.scaleY(40);
        short[] left = new short[4];
        left[0] = DialogUi.layoutRect[0];
        left[1] = (short) DialogUi.bottomButtonY;
        short width = left[2] = (short) buttonWidth;
        short height = left[3] = (short) buttonHeight;
        leftButtonRect = left;
        short[] right = new short[4];
        right[0] = (short) (DialogUi.layoutRect[0] + DialogUi.layoutRect[2] - buttonWidth);
        right[1] = (short) DialogUi.bottomButtonY;
        right[2] = width;
        right[3] = height;
        rightButtonRect = right;
        VerticalScrollCache.removeEntry("battle");
        short[] bounds = new short[4];
        bounds[0] = (short) (DialogUi.layoutRect[0] + 5);
        bounds[1] = (short) (DialogUi.layoutRect[4] + 10 + (titleHeight + 6));
        bounds[2] = (short) (DialogUi.layoutRect[2] - 30);
        bounds[3] = (short) (DialogPanel.contentHeight - 10);
        VerticalScrollCache.addEntry("battle", bounds);
        if (DialogPanel.mailContents[0][currentMailIndex] != null) {
            int textHeight = TipDialog.measureTextHeight(DialogPanel.mailContents[0][currentMailIndex], DialogUi.layoutRect[2] - 10);
            VerticalScrollCache.setRange("battle", DialogUi.layoutRect[2] - 10, textHeight);
        }
        detailState = 1;
    }

    public static void readMailStateResult(String stream) {
        byte result = BaseIO.readByte(stream);
        byte listType = BaseIO.readByte(stream);
        int kind;
        if (listType != 0 && listType != 7) {
            kind = 0;
        } else {
            kind = 1;
        }
        if (BaseIO.readByte(stream) == 1) {
            int count = BaseIO.readInt(stream);
            for (int i = 0; i < count; i++) {
                int index = DialogPanel.findIndex(kind, BaseIO.readLong(stream));
                if (index >= 0) {
                    DialogPanel.readFlags[kind][index] = 1;
                }
            }
        } else {
            readMessages(stream, kind, true);
        }
        TipDialog.setLoading(false);
        int selection = getSelection();
        rebuildList();
        setSelection(selection);
        if (result == 1) {
            TipDialog.showTip(Localizer.getText(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", null));
        }
    }

    public static int countMailsWithState(int state) {
        int count = 0;
        if (DialogPanel.ids != null && DialogPanel.ids[0] != null) {
            for (int i = 0; i < DialogPanel.ids[0].length; i++) {
                if (DialogPanel.ids[0][i] >= 0L && DialogPanel.readFlags[0][i] == state) {
                    count++;
                }
            }
        }
        return count;
    }

    public static void requestMailContent(long id) {
        BaseIO.openDos("reqCheckMsg");
        BaseIO.writeLong("reqCheckMsg", id);
        byte[] data = BaseIO.dos2DataArray("reqCheckMsg");
        BaseIO.closeDos("reqCheckMsg");
        PacketBuffer.add((short) 4372, data);
        checkReceived = false;
    }

    public static boolean isCheckReceived() {
        return checkReceived;
    }

    // members MailScreen's own callers use (clan-mail)
    /** The selected row of the mail list ("all", laid out by DialogPanel.initBattleLayout). */
    public static int getSelection() {
        return ScrollList.getSelected("all");
    }

    /** Lays the mail list out again over the current mail ids (DialogPanel.initBattleLayout). */
    public static void rebuildList() {
        DialogPanel.initBattleLayout();
    }

    /** Selects row index of the mail list again after it was rebuilt. */
    public static void setSelection(int index) {
        ScrollList.setSelected("all", index);
    }

    // mail tab openers used by handleMailInput (tab 0 inbox rows of kind 0, tab 1 rows of kind 1,
    // tab 2 compose page); the same loaders dispatchPage runs for pages 3, 1 and 4
    public static void openFirstMailTab() {
        // kind 0 (inbox) records, which filterIds reads, as the login sync's list leaves them
        if (DialogPanel.ids == null || DialogPanel.ids[0] == null) {
            initRecords(0);
        }
        reloadList();
    }

    /** Kind 1 records must exist before loadMailList and drawMailList read them. */
    public static void prepareSecondMailTab() {
        if (DialogPanel.ids == null || DialogPanel.ids[1] == null) {
            initRecords(1);
        }
    }

    public static void openSecondMailTab() {
        loadMailList();
    }

    public static void openComposeTab() {
        initLayout3();
    }

    // members MailScreen's own callers use (mail)
    /** Tab 0 of the customer service page (images 10102..10127): its list, question form and replies. */
    public static void drawServiceTab() {
        drawPage();
    }

    /** Tab 1 of the customer service page: the rating stars and the notice list. */
    public static void drawComplaintTab() {
        drawRatingPanel();
    }

    /** Detail mode 1: the compose form. */
    public static void paintComposeMode() {
        drawMailCompose();
    }

    /** The mail list laid out again after the battle sub state closes. */
    public static void refreshList() {
        rebuildList();
    }

    /** Compose button 0 asks the mail server for the inbox again (4378) before the mailer chooser opens. */
    public static void requestInbox() {
        sendRefreshRequest();
    }

    /** Page kindD: the player list the receiver is chosen from (initMailerChooser, updateMailerChoice). */
    public static void drawListPanel() {
        DialogPanel.drawChooseMailer();
    }

    /** Page dataCount: the option popup (DialogUi.showOptionList) over the page. */
    public static void drawOptionPanel() {
        DialogUi.drawPopup();
    }

    /** Battle page 0: the event item list. */
    public static void showEventItems() {
        initEventList();
    }

    /** After resetDetail cleared the detail: the customer service list is asked for again (as DialogPanel.resetResult). */
    public static void reloadDetail() {
        loadFaqList();
    }

    /** Shows page page of the battle log readBattleLog stored, through drawBattleList's paging (itemNames, itemCount). */
    public static void showPage(int page) {
        itemNames = recordLines;
        itemCount = totalCount;
        drawBattleList(page);
    }

    /** Battle reports (16, 112): the "battle" text view of DialogPanel. */
    public static void layoutReport() {
        DialogPanel.setupBattleView();
    }

    /**
     * Letters (32, 33): DialogPanel.layoutBattle lays the "mesDetail" view out; it, paintMailDetail and
     * handleMailDetail read the opened mail under their own names, set here from openMail's.
     */
    public static void layoutLetter() {
        stateStep = 0; // the view's letter step (setTab(0)), not the receiver chooser
        DialogPanel.dialogType = DialogPanel.mailKind = currentMailType;
        DialogPanel.selectedIndex2 = DialogPanel.mailIndex = currentMailIndex;
        DialogPanel.mailId = currentMailId;
        DialogPanel.layoutBattle();
        // the text box that layoutBattle sizes, under the names paintMailDetail reads
        contentWidth = DialogPanel.bgColor;
        DialogPanel.contentHeight = DialogPanel.battleIndex2;
    }

    /** Focus of the letter detail: 0 its text, 1 its buttons. */
    public static void selectPage(int page) {
        DialogPanel.detailFocus = detailMenuFocus = (byte) page;
    }

    /** Event mails (48..51): the "sysDetail" view that paintSystemDetail draws. */
    public static void layoutEvent() {
        DialogPanel.selectedIndex2 = currentMailIndex; // the opened mail, under the names the view reads and deletes
        DialogPanel.mailId = currentMailId;
        DialogPanel.layoutSystemDetail();
    }
    // end of members MailScreen's own callers use

    // members social use
    /** The "menu" tab bar's six tabs (DialogPanel.updateFrame's tabs 0 to 5): an image pair each (normal, selected), zeros (no image): each is a plain tab of its style's width and takes a tap. */
    static {
        menuTabRects = new short[6][2];
        mailTitle = mailContent = "";
        // update()'s views, declared without a value: each apart from the main page (0); a mail's view mode is the state that runs its view
        // (notices, reports and announcements stay on the main page: DialogPanel.updateBattleChoice, that reads their layout, has no delete button laid out)
        modeLetter = stateCompose = 1;
        stateBattle = 2;
        stateReply = 3;
        modeEvent = stateDetail = 4; // layoutSystemDetail's "sysDetail", that handleSystemDetail runs
        stateReport = 5;
        stateConfirm = 6;
        stateOption = 7;
    }
}
