package app.ui;

import app.store.TagPanels;
import app.store.ScrollList;

import app.store.VerticalScrollCache;
import app.data.Localizer;
import app.charge.ShareDialog;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import app.store.MenuBuffer;

public class MailScreen {
    public static byte listMode;
    public static short[] listRect;
    public static boolean listLoaded;
    public static String[][] eventTexts;
    public static byte serviceFocus;
    public static short[] titleRect;
    public static int messageCount;
    public static int[] messageColors;
    public static byte messageType;
    public static short[] contentRect;
    public static boolean contentLoaded;
    public static short[][][] eventIcons;
    public static boolean detailLoaded;
    public static short[] replyRect;
    public static byte replyFocus;
    public static int[] replyColors;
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
    public static long[] docIds;
    public static byte docFocus;
    public static int receiverCount;
    public static short[] deleteRect;
    public static long[] mailIds;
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
    public static byte detailFocus;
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
    public static int pageCount;
    public static String noticeTitle;
    public static String[] battleGeneralTexts;
    public static int pageIndex;
    public static int scrollOffset;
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
    public static int selectedIndex;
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
    public static short[] messageRect;
    public static short[] thirdTabRect;
    public static short[] noticeListRect;
    public static byte[][] noticeStates;
    public static short[] battleRect;
    public static short[] fourthTabRect;
    public static short[] battleListRect;
    public static boolean battleLoaded;
    public static short[] generalRect;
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
    public static final int screenWidth = BaseUtil.getScreenW();
    public static final int fontHeight;
    public static final int smallRowHeight;
    public static int padding;
    public static int scrollX;
    public static int scrollY;
    public static int dragY;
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
    public static String inputText;
    public static String inputTitle;
    public static String inputContent;
    public static final String[] statusLabels;
    public static boolean statusLoaded;
    public static final short[][] tabImages;
    public static String spoilsText;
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
        // The screen height is read here but its value is not kept.
        BaseUtil.getScreenH();
        fontHeight = BasePaint.getFontHeight();
        smallRowHeight = TipDialog.scaleHeight(8);
        // Padding scales with screen width, at 5 pixels per 240. A 480-pixel screen gives 10,
        // which makes buttonWidth 60.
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
        inputText = "";
        inputTitle = "";
        inputContent = "";
        // There are six status labels. Slots 0 and 1 share one text, and slots 3 and 4 share
        // another.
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

    public static void drawBattleResult() {
        short[] textRect = new short[4];
        short[] layout = DialogUi.contentRect;
        textRect[0] = (short) (layout[0] + 5);
        textRect[1] = (short) (layout[4] + 5);
        textRect[2] = (short) (layout[2] - 30);
        // The text area leaves room for two 10-pixel margins and a button row scaled from 40.
        textRect[3] = (short) (layout[5] - 10 - 10 - TipDialog.scaleHeight(40));
        layout = DialogUi.contentRect;
        short left = layout[0];
        int top = layout[1] + DialogUi.headerHeight - 5;
        layout = DialogUi.contentRect;
        // The background box reaches 20 pixels past each side of the content area.
        TipDialog.drawBox(24, left - 20, top, layout[2] + 40, layout[3] - DialogUi.headerHeight + 5);
        layout = DialogUi.contentRect;
        TipDialog.drawTab(layout[0] - 20, layout[1], DialogUi.tabBarHeight, DialogUi.contentRect[2] + 40, 204, false);
        layout = DialogUi.contentRect;
        DialogUi.drawPanel(layout[0], layout[4], layout[2], layout[5] - 10 - TipDialog.scaleHeight(40));
        TagPanels.drawTag("menu");
        short textX = textRect[0];
        short textY = textRect[1];
        short textW = textRect[2];
        int lineY = textY + 5;
        // the text box widens by the scroll bar's width when no scroll bar is needed
        int width = textW + (VerticalScrollCache.drawBar("battle", textX + textW, lineY, textRect[3] - 10) ? 0 : 20);
        TipDialog.drawBox(5, textRect[0], textRect[1], width, textRect[3]);
        String text = battleText;
        // Null means the battle text has not arrived yet. An empty string means it arrived with no
        // battle result. Both show a hint instead of text.
        if (text == null) {
            TipDialog.drawStringWithAnchor(Localizer.getText(133, "di_\u5185\u5bb9\u83b7\u53d6", null), textX + 5, lineY, 8321219, 0, 0);
        } else if (text.equals("")) {
            TipDialog.drawStringWithAnchor(Localizer.getText(1663, "di_\u65e0\u6218\u5f79\u7ed3\u679c", null), textX + 5, lineY, 8321219, 0, 0);
        } else {
            // The scroll offset comes from slot 5 of the text box bounds. The draw start moves up
            // by it while the clip top stays at lineY.
            short scroll = VerticalScrollCache.getState("battle")[5];
            BasePaint.setColor(8321219);
            String content = battleText;
            int x = textX + 5;
            BasePaint.drawStringRect(content, x, textY - scroll + 5, x, lineY, width - 10, textRect[3] - 10);
        }
        MenuBuffer.drawMenu("process", processFocus == 1, true);
        // The page indicator is centred on the page button by offsetting it half the indicator
        // width.
        DialogUi.drawPageIndicator(MenuBuffer.getItemX("process", "process_page") + DialogUi.getPageButtonWidth() / 2, MenuBuffer.getItemY("process", "process_page"), pageIndex, pageCount);
    }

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
        // Each list setup replaces the shared listIds array. The item count always equals the
        // number of ids loaded, and every row uses itemHeight.
        int count = (listIds = loadMessageIds(49, 2)).length;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize("message_event_itemlist", itemHeight);
        }
    }

    public static void drawSpoils() {
        short[] rect = spoilsRect;
        TipDialog.drawBox(5, rect[0], rect[1], rect[2], rect[3]);
        rect = spoilsRect;
        int x = rect[0] + 5;
        int y = rect[1] + 5;
        // With a spoils cache only spoilsText has to be present. Without one, both spoilsItems and
        // spoilsText must be non-null. Anything else shows the load-failure text.
        if (hasSpoilsCache() ? spoilsText != null : spoilsItems != null && spoilsText != null) {
            // An empty spoils string means the load succeeded but there are no spoils, which
            // differs from null.
            if (spoilsText.equals("")) {
                TipDialog.drawString(Localizer.getText(1719, "di_\u63d0\u793a\u65e0\u6218\u5229\u54c1", null), x, y, 0, 13421772);
            } else {
                BasePaint.setColor(13421772);
                short[] bounds = VerticalScrollCache.getState("ZHANGLIPIN");
                short boxWidth = bounds[2];
                // Same widening rule as the battle text. The box is 20 pixels wider when no scroll
                // bar is drawn. Written with the condition negated, it gives the same result.
                int width = boxWidth + (!VerticalScrollCache.drawBar("ZHANGLIPIN", bounds[0] + boxWidth, bounds[1] + 5, bounds[3] - 10) ? 20 : 0);
                // Slot 5 of the text box bounds is read as the scroll offset. It is subtracted
                // from the text start y so the text moves up as the box scrolls.
                short scroll = VerticalScrollCache.getState("ZHANGLIPIN")[5];
                BasePaint.drawStringRect(spoilsText, x, y - scroll, x, y, width - 10, spoilsRect[3] - 10);
            }
        } else {
            TipDialog.drawString(Localizer.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null), x, y, 0, 13421772);
        }
    }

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
        // Unlike the activity and system lists, this list also has its scroll position reset when
        // it is rebuilt.
        ScrollList.setScrollOffset("doc", 0);
        int count = (listIds = loadMessageIds(19, 0)).length;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize("doc", itemHeight);
        }
    }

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
            // The first three label/value pairs are stacked at plain font-height spacing.
            int rowY = fontHeight * row + textY;
            TipDialog.drawString(labels[row], textX, rowY, 0, 13421772);
            // The value is drawn right after its label's measured width. battleDetailValues must
            // therefore hold at least seven entries.
            TipDialog.drawString(battleDetailValues[row], BasePaint.getStringWidth(labels[row]) + textX, rowY, 0, 8321219);
        }
        // The lower rows start one gap below the text rows. Each row's text is centred vertically
        // within its row height.
        int lineY = DialogUi.contentRect[4] + DialogUi.tabHeight + 10 + BasePaint.getFontHeight() * 3 + gap + (rowHeight - BasePaint.getFontHeight()) / 2;
        for (int row = 3; row < 7; row++) {
            TipDialog.drawString(labels[row], textX, lineY, 0, 13421772);
            TipDialog.drawString(battleDetailValues[row], BasePaint.getStringWidth(labels[row]) + textX, lineY, 0, 8321219);
            lineY += rowHeight + gap;
        }
        MenuBuffer.drawMenu("battledetail", detailFocus == 0, false);
        layout = DialogUi.contentRect;
        // The share control is aligned to the right edge of the content area, one button width in
        // from it.
        ShareDialog.draw(layout[0] + layout[2] - buttonWidth, layout[4] - 1);
    }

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
        // The scroll position is reset as well, so a rebuilt event list starts at the top.
        ScrollList.setScrollOffset("message_event_itemlist", 0);
        int count = (listIds = loadMessageIds(17, 2)).length;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize("message_event_itemlist", itemHeight);
        }
    }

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
            int width = listW + (ScrollList.drawScrollBar("battleGene", listX + listW, listY + 5, listH - 10) ? 0 : 20);
            // The branch above guarantees at least one item, so this division cannot be by zero.
            // Each item's height is the average item slot minus 3 pixels of gap. For example, a
            // total of 300 over 5 items gives 57.
            int itemH = ScrollList.getItemBounds("battleGene")[5] / ScrollList.getItemCount("battleGene") - 3;
            // For the list box, slot 4 holds the scroll offset and slot 5 holds the total content
            // height.
            short scroll = ScrollList.getItemBounds("battleGene")[4];
            // The caller's clip is saved here and restored after the loop, so later drawing is not
            // cut off by the list area.
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY - 3, width, listH);
            for (int index = 0; index < ScrollList.getItemCount("battleGene"); index++) {
                int offset = ScrollList.getItemOffset("battleGene", index);
                // only items inside the visible area are drawn
                if (offset + itemH - scroll > 0 && offset - scroll <= listH) {
                    boolean selected = ScrollList.getSelected("battleGene") == index && detailFocus == 0;
                    int itemY = listY + offset;
                    TipDialog.drawBox(5, listX, itemY - scroll, width, itemH);
                    int textY = listY - scroll + offset;
                    String[] lines = ExtAPI.split(battleGeneralTexts[index], "\n");
                    int lineCount = lines.length;
                    // At most three lines of each general's text are shown. Any further lines are
                    // dropped.
                    if (lineCount > 3) {
                        lineCount = 3;
                    }
                    String firstLine = lines[0];
                    int textX = listX + 5;
                    TipDialog.drawString(firstLine, textX, textY, 0, 13421772);
                    for (int line = 1; line < lineCount; line++) {
                        // Lines after the first are drawn 20 pixels apart in a second colour,
                        // whatever the font height.
                        TipDialog.drawString(lines[line], textX, textY + line * 20, 0, 3328089);
                    }
                    if (selected) {
                        // The selection frame reaches 3 pixels above and 3 below the item (height
                        // +6), and 2 pixels past each side.
                        itemY -= 3;
                        TipDialog.drawBox(3, listX - 2, itemY - scroll, width + 4, itemH + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void initTabRects() {
        // Each item is tall enough for two text lines with 2 pixels of padding each, but never
        // under 50. For example, a font height of 20 gives 44, which is raised to 50.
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
        // Later list setups size their rows from itemHeight, so this method has to run before
        // them.
        int tabW = TipDialog.scaleWidth(5);
        int tabH = TipDialog.scaleHeight(5);
        int spacing;
        // drop the spacing between tabs when four of them do not fit
        if (tabW * 4 + 15 > messageRect[2]) {
            // The check is four tabs plus 15 pixels of fixed offsets against the area width. For
            // example, with tabW 40 this drops the spacing when the width is under 175.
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
        // Each tab sits 5 pixels further right than the plain width-plus-spacing step. Take tabW
        // 40, spacing 5 and a left edge of 0. The tabs then start at 5, 55, 105 and 155.
        secondTabRect = new short[]{(short) (area[0] + 5 + tabW + spacing + 5), area[1], width, height};
        short[] third = new short[4];
        int startX = area[0] + 5;
        int step = tabW + spacing;
        third[0] = (short) (startX + step * 2 + 10);
        third[1] = area[1];
        third[2] = width;
        third[3] = height;
        thirdTabRect = third;
        // The fourth tab adds 15 pixels, keeping the extra 5 pixels per tab used for the second
        // and third.
        fourthTabRect = new short[]{(short) (area[0] + 5 + step * 3 + 15), area[1], width, height};
        selectedTab = 0;
        // -1 means no tab is being pressed.
        pressedTab = -1;
    }

    public static void drawCustomerService() {
        int headerH = TipDialog.scaleHeight(12);
        short[] area = messageRect;
        TipDialog.drawBox(5, area[0] + 5, area[1] + headerH + 5, area[2] - 10, area[3] - headerH - 5);
        MenuBuffer.display("CustomerServiceCmd", true);
        short[] tab = serviceTabRect;
        // A tab is highlighted only when it is the active tab and focus is on the tab row.
        TipDialog.drawTab(tab[0], tab[1], 12, tab[2], 10102, serviceTab == 0 && serviceFocus == 0);
        tab = complaintTabRect;
        TipDialog.drawTab(tab[0], tab[1], 12, tab[2], 10103, serviceTab == 1 && serviceFocus == 0);
        tab = complaintTabRect;
        // The icon sits 10 pixels right of the complaint tab and is centred vertically on it.
        BaseRes.drawPng(10104, tab[0] + tab[2] + 10, tab[1] + (tab[3] - BaseRes.getResHeight(10104, 0)) / 2, 0);
        int current = serviceTab;
        if (current == 0) {
            drawServiceTab();
        } else if (current == 1) {
            drawComplaintTab();
        }
        // The dialog and popup are drawn last so they appear over the tab contents.
        if (TipDialog.visible) {
            TipDialog.drawDialog();
        }
        if (showServicePopup) {
            drawServicePopup();
        }
    }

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
        // listIds is replaced here too, so any earlier list's ids are lost once this runs.
        int count = (listIds = loadMessageIds(128, 0)).length;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize("message_event_itemlist", itemHeight);
        }
    }
}
