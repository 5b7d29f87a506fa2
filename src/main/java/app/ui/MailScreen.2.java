package app.ui;

import app.data.Localizer;
import app.engine.canvas.ListManager;
import app.store.ScrollList;
import app.store.ScrollText;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

/**
 * Mail list, feedback panel and event announcement screens.
 */
public class MailScreen {
    public static short[] menuBtnRectA;
    public static boolean overlayVisible;
    public static boolean dirty;
    public static short rowHeight;
    public static int selectedIndex;
    public static byte initFlag;
    public static int auxCount;
    public static short[] panelRect;
    public static int auxIndex;
    public static short[] frameRect;
    public static long[] mailIds;
    public static byte subMode;
    public static String[] titles;
    public static boolean pendingFlag;
    public static byte[] byteBuffer;
    public static short[] menuBtnRectD;
    public static short[] menuBtnRectE;
    public static byte[] rowFlags;
    public static short[] settingRowHeight;
    public static byte eventState;
    public static String[] dates;
    public static boolean createPrivate;
    public static byte listTabIndex;
    public static byte MailListAction;
    public static long[][] ids;
    public static long[] mailTimes;
    public static short[] feedbackLayout;
    public static String feedbackTitle;
    public static byte feedbackType;
    public static short[] contentRect;
    public static String bodyText;
    public static short[] listRect2;
    public static short[] btnThreeRect;
    public static short[] btnFourRect;
    public static short[] btnFiveRect;
    public static int scrollOffset;
    public static short[] bottomBarBounds;
    public static short[] btnOneRect;
    public static short[] bottomBounds;
    public static short[] btnTwoRect;
    public static final int rowHeight2;
    /** Status labels, indexed by the per-mail status byte. */
    public static final String[] labelKeys;

    public static void drawRatingPanel() {
        // While a tip is showing it replaces the whole rating panel, and nothing else is drawn
        // this frame.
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
        final int starDx   = (listRect2[2] - starColW * 5) / 6;
        final int starBaseX = listRect2[0];
        final int starBaseY = listRect2[1] + bottomBarH + titleGap + titleStripH;
        // Check mark is centered on its tab image
        final int tickDx = (starColW - tickW) / 2;
        final int tickDy = (starRowH - tickH) / 2;

        // highlighted (10123) or plain (10125) background for each of the five tabs
        int ch = (scrollOffset == 1) ? 10123 : 10125;
        BaseRes.drawPng(ch, starBaseX + starDx + tickDx, starBaseY + tickDy, 0);
        ch = (scrollOffset == 2) ? 10123 : 10125;
        BaseRes.drawPng(ch, starBaseX + starDx * 2 + starColW + tickDx, starBaseY + tickDy, 0);
        ch = (scrollOffset == 3) ? 10123 : 10125;
        BaseRes.drawPng(ch, starBaseX + starDx * 3 + starColW * 2 + tickDx, starBaseY + tickDy, 0);
        ch = (scrollOffset == 4) ? 10123 : 10125;
        BaseRes.drawPng(ch, starBaseX + starDx * 4 + starColW * 3 + tickDx, starBaseY + tickDy, 0);
        ch = (scrollOffset == 5) ? 10123 : 10125;
        BaseRes.drawPng(ch, starBaseX + starDx * 5 + starColW * 4 + tickDx, starBaseY + tickDy, 0);

        // tab images 10106..10110
        BaseRes.drawPng(10106, starBaseX + starDx, starBaseY, 0);
        BaseRes.drawPng(10107, starBaseX + starDx * 2 + starColW, starBaseY, 0);
        BaseRes.drawPng(10108, starBaseX + starDx * 3 + starColW * 2, starBaseY, 0);
        BaseRes.drawPng(10109, starBaseX + starDx * 4 + starColW * 3, starBaseY, 0);
        BaseRes.drawPng(10110, starBaseX + starDx * 5 + starColW * 4, starBaseY, 0);

        // ── announcement list ──
        final int listTop = listRect2[1] + bottomBarH + titleGap + titleStripH * 3;
        final int listH = listRect2[3] - bottomBarH - titleGap - titleStripH * 3 - 10;
        short[] bounds = ListManager.getBounds("Game_annoice");
        short listX = bounds[0];
        short listY = bounds[1];
        short listW = bounds[2];
        // items get 20 px wider when no scroll bar is needed
        int itemW = listW + (ListManager.drawList("Game_annoice", listX + listW, listY, bounds[3]) ? 0 : 20);
        // bounds[4] is subtracted as the list's scroll position, so item offsets are measured from
        // the scrolled top.
        int scrollY = listY - bounds[4];
        // The caller's clip is saved here and restored after the loop, so clipping the list to its
        // own area does not leak into later drawing.
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(listRect2[0] + 5, listTop, listRect2[2], listH);
        BasePaint.setColor(8321219);
        // The loop runs over eventIds, but it also indexes eventNames, eventStartTimes and
        // eventEndTimes with i. All four arrays must be at least as long as eventIds.
        for (int i = 0; i < GameData.eventIds.length; i++) {
            int itemOffset = ListManager.getItemOffset("Game_annoice", i);
            int itemY = scrollY + itemOffset;
            // Rows that start below the visible area, or end above it (itemY + 6 + itemH <
            // listTop), are skipped rather than drawn clipped.
            if (itemY <= listTop + listH) {
                int itemH = titleStripH * 2;
                if (itemY + 6 + itemH >= listTop) {
                    TipDialog.drawFramedBox(29, listX, itemY, itemW, itemH + 6);
                    int no = i + 1;
                    // Each row passes its own key to ScrollText, so every overlong title scrolls
                    // on its own. The last argument turns scrolling on only when the title is
                    // wider than textW.
                    String key = "GG" + no;
                    String title = no + " - " + GameData.eventNames[i];
                    int textX = listX + 5;
                    int textY = scrollY + 3;
                    int textW = itemW - 10;
                    ScrollText.draw(key, title, textX, textY + itemOffset, textW,
                            BasePaint.getStringWidth(no + " - " + GameData.eventNames[i]) > textW, 8321219);
                    BasePaint.drawString(Localizer.getText(2732, "di_\u6d3b\u52a8\u65f6\u95f4", null)
                            + GameData.eventStartTimes[i] + Localizer.getText(2735, "di_\u81f3", null)
                            + GameData.eventEndTimes[i], textX, textY + titleStripH + itemOffset, 0);
                }
            }
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
            TipDialog.drawSelectableItem(listRect2[0] + 20,
                    listRect2[1] + bottomBarH + 10 + titleStripH + (starRowH + tickH) / 2, 10,
                    listRect2[2] - 40, -1, false);
        }
        // Overlays are drawn last so they paint over the panel and the list.
        if (overlayVisible) {
            OverlayDialog.draw();
        }
        if (dirty) {
            DialogUi.drawIlluDialog();
        }
    }

    public static void drawFeedbackPanel() {
        final int fontH = BasePaint.getFontHeight();

        // panel background
        DialogUi.drawDialogPanel((short) 10122);

        short[] br = btnTwoRect;
        TipDialog.drawSelectableItem(br[0], br[1], 40, br[2],
                10121, scrollOffset == 1);
        short[] yRow = btnOneRect;
        TipDialog.drawSelectableItem(yRow[0], yRow[1], 40, yRow[2],
                2547, scrollOffset == 0);

        // body text
        BasePaint.setColor(0xffffff);
        short[] tl = feedbackLayout;
        BasePaint.drawStringRect(feedbackTitle, tl[0] + 10, tl[1] + 5, tl[0] + 10, tl[1] + 5,
                tl[2] - 20, tl[3]);

        // radio btns
        final int radioW = BaseRes.getResWidth(8551, 0);
        final int radioH = BaseRes.getResHeight(8551, 0);
        String lblSat  = Localizer.getText(2582, "di_\u6ee1\u610f", null);
        String lblNorm = Localizer.getText(2583, "di_\u4e00\u822c", null);
        String lblDis  = Localizer.getText(2584, "di_\u4e0d\u6ee1\u610f", null);
        String lblComm	  = Localizer.getText(2585, "di_\u610f\u89c1\u53cd\u9988", null);

        BaseRes.drawPng(8551, btnThreeRect[0], btnThreeRect[1], 0);
        BasePaint.drawString(lblSat, btnThreeRect[0] + radioW + 5,
                btnThreeRect[1] + (radioH - fontH) / 2, 0);
        BaseRes.drawPng(8551, btnFourRect[0], btnFourRect[1], 0);
        BasePaint.drawString(lblNorm, btnFourRect[0] + radioW + 5,
                btnFourRect[1] + (radioH - fontH) / 2, 0);
        BaseRes.drawPng(8551, btnFiveRect[0], btnFiveRect[1], 0);
        BasePaint.drawString(lblDis, btnFiveRect[0] + radioW + 5,
                btnFiveRect[1] + (radioH - fontH) / 2, 0);
        // feedbackType 3, 2 and 1 mark the first, second and third radio button. Any other value
        // leaves all three unmarked.
        if (feedbackType == 3) {
            BaseRes.drawPng(8552, btnThreeRect[0], btnThreeRect[1], 0);
        } else if (feedbackType == 2) {
            BaseRes.drawPng(8552, btnFourRect[0], btnFourRect[1], 0);
        } else if (feedbackType == 1) {
            BaseRes.drawPng(8552, btnFiveRect[0], btnFiveRect[1], 0);
        }
        BasePaint.drawString(lblComm,
                tl[0] + 5,
                bottomBarBounds[1], 0);

        // comment box
        short[] gbr = bottomBarBounds;
        TipDialog.drawFramedBox(7, gbr[0], gbr[1], gbr[2], gbr[3]);
        BasePaint.drawStringRect(bodyText,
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
        // Row height is twice (2 + rowHeight2), with a floor of 50. For example, rowHeight2 = 20
        // gives 44, which is raised to 50.
        rowHeight = (short)((2 + rowHeight2) * 2);
        if (rowHeight < 50)
            rowHeight = 50;
        // The old "mail" list is removed first, so repeated calls do not leave a stale list under
        // the same name.
        ScrollList.removeList("mail");
        int li = 0;
        // The list sits below the tab bar: it is moved down by the bar height plus 10, and its
        // height is cut by the same amount. It is also 20 px narrower than listRect2.
        ScrollList.addList("mail", new short[]{

                listRect2[li++],
                (short)(listRect2[li++] + TipDialog.getItemHeight(12) + 10),
                (short)(listRect2[li++] - 20),
                (short)(listRect2[li++] - TipDialog.getItemHeight(12) - 10)
        });

        int btnW = TipDialog.getItemWidth(12);
        TipDialog.getItemWidth(6);
        int titleH = TipDialog.getItemHeight(12);
        // Three equal tab buttons along the top edge. With btnW = 60 and listRect2[0] = 0 they
        // start at x = 5, 75 and 140.
        menuBtnRectD = new short[]{(short)(listRect2[0] + 5), listRect2[1], (short)btnW,
                (short)titleH};
        menuBtnRectE = new short[]{(short)(listRect2[0]+5+btnW+5+5), listRect2[1], (short)btnW,
                (short)titleH};
        settingRowHeight = new short[]{(short)(listRect2[0]+5+(btnW+5)*2+10), listRect2[1], (short)btnW,
                (short)titleH};
        // Resets the list state each time the layout is rebuilt.
        initFlag = 0;
        eventState = -1;
        createPrivate = true;
        MailListAction = 0;
    }

    public static void drawPage() {
        byte tab = listTabIndex;
        if (tab == 0) {
            int boxH = TipDialog.getItemHeight(12);
            int fnH = BasePaint.getFontHeight();
            BasePaint.setColor(0);
            int rowY = listRect2[1] + boxH + 10;
            int seqX = listRect2[0] + 25;
            String seqTitle = Localizer.getText(2574, "di_\u5e8f\u53f7", null);
            String themeTitle = Localizer.getText(2575, "di_\u4e3b\u9898", null);
            String stateTitle = Localizer.getText(2576, "di_\u72b6\u6001", null);
            String dateTitle = Localizer.getText(2577, "di_\u65e5\u671f", null);
            int seqW = BasePaint.getStringWidth(seqTitle) + 10;
            int stateW = BasePaint.getStringWidth(Localizer.getText(2578, "di_\u5df2\u8bc4\u4ef7", null)) + 10;
            // A sample date string sets the width of the date column, so every real date fits in
            // it.
            int dateW = BasePaint.getStringWidth("2222\u5e7412\u670822\u65e5 22:22") + 10;
            // the title column takes the remaining width
            int themeW = listRect2[2] - 40 - seqW - stateW - dateW;
            int boxRowH = fnH + 10;

            // header
            TipDialog.drawFramedBox(1, seqX, rowY, seqW, boxRowH);
            int themeX = seqX + seqW;
            TipDialog.drawFramedBox(1, themeX, rowY, themeW, boxRowH);
            int stateX = themeX + themeW;
            TipDialog.drawFramedBox(1, stateX, rowY, stateW, boxRowH);
            int dateBoxX = themeX + stateW + themeW;
            TipDialog.drawFramedBox(1, dateBoxX, rowY, dateW, boxRowH);
            BasePaint.setColor(16777215);
            int textY = rowY + 5;
            BasePaint.drawString(seqTitle, seqX + 5, textY, 0);
            BasePaint.drawString(themeTitle, (themeW - BasePaint.getStringWidth(themeTitle)) / 2 + themeX, textY, 0);
            BasePaint.drawString(stateTitle, (stateW - BasePaint.getStringWidth(stateTitle)) / 2 + stateX, textY, 0);
            int dateX = stateX + stateW;
            BasePaint.drawString(dateTitle, (dateW - BasePaint.getStringWidth(dateTitle)) / 2 + dateX, textY, 0);

            // titles, dates, byteBuffer and rowFlags are indexed in step with mailIds, so each
            // must be at least mailIds.length long.
            long[] rows = mailIds;
            if (rows != null && rows.length >= 0) {
                for (int i = 0; i < mailIds.length; i++) {
                    textY += boxRowH;
                    // Rows are spaced one row height plus 5 px apart. Row i sits i * 5 px below
                    // where tight packing would put it.
                    int gap = i * 5;
                    int boxY = textY + gap;
                    TipDialog.drawFramedBox(29, seqX, boxY, seqW, boxRowH);
                    TipDialog.drawFramedBox(29, themeX, boxY, themeW, boxRowH);
                    TipDialog.drawFramedBox(29, stateX, boxY, stateW, boxRowH);
                    TipDialog.drawFramedBox(29, dateBoxX, boxY, dateW, boxRowH);

                    // selection frame around the whole row
                    if (selectedIndex == i) {
                        // The selection frame starts 5 px left of and 3 px above the row, and is
                        // 10 px wider per cell and 6 px taller, so it surrounds the cells.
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
                    if (BasePaint.getStringWidth(titles[i]) > themeW) {
                        BasePaint.drawStringRect(titles[i], themeX, lineY, themeX, lineY,
                                themeW - BasePaint.getStringWidth("..."), fnH);
                        BasePaint.drawString("...", stateX - BasePaint.getStringWidth("..."), lineY, 0);
                    } else {
                        BasePaint.drawString(titles[i],
                                themeX + (themeW - BasePaint.getStringWidth(titles[i])) / 2, lineY, 0);
                    }
                    BasePaint.drawString(dates[i], (dateW - BasePaint.getStringWidth(dates[i])) / 2 + dateX, lineY, 0);
                    // Status 2 or 5 is drawn in green, and statuses 0, 1, 3 and 4 in red. Any
                    // other status keeps the white set above.
                    if (byteBuffer[i] != 2 && byteBuffer[i] != 5) {
                        if (byteBuffer[i] == 0 || byteBuffer[i] == 1 || byteBuffer[i] == 4 || byteBuffer[i] == 3) {
                            if (rowFlags[i] == 0)
                                BasePaint.setColor(16711680);
                            else
                                BasePaint.setColor(16711680);
                        }
                    } else {
                        BasePaint.setColor(0xff00);
                    }
                    // The status byte indexes labelKeys directly, so it must be within
                    // 0..labelKeys.length - 1.
                    BasePaint.drawString(labelKeys[byteBuffer[i]], stateX + 5, lineY, 0);
                }
            }
            // scrollOffset also tracks the focused button here: 1 is the top button and 3 is the
            // bottom one.
            TipDialog.drawSelectableItem(menuBtnRectA[0], menuBtnRectA[1], 41, menuBtnRectA[2], 10120, scrollOffset == 1);
            short[] j = bottomBounds;
            TipDialog.drawSelectableItem(j[4], j[5], 5, j[6], 10336, scrollOffset == 3);
            if (dirty) {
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

                listRect2[li++],
                (short)(listRect2[li++] + TipDialog.getItemHeight(12) + 10),
                (short)(listRect2[li++] - 20),
                (short)(listRect2[li++] - TipDialog.getItemHeight(12) - 10)
        });
        // One row of height rowHeight is appended for each id returned. The ids are kept in
        // mailTimes for later lookup by row index.
        int length = (mailTimes = filterIds(32, 2)).length;
        for (int i = 0; i < length; i++) {
            ScrollList.appendItemSize("mail", rowHeight);
        }
    }

    /**
     * Recreates the "mail" scroll list with one row per id in {@code ids[1]}.
     */
    public static void loadMailList() {
        ScrollList.removeList("mail");
        int li = 0;
        ScrollList.addList("mail", new short[]{

                listRect2[li++],
                (short)(listRect2[li++] + TipDialog.getItemHeight(12) + 10),
                (short)(listRect2[li++] - 20),
                (short)(listRect2[li++] - TipDialog.getItemHeight(12) - 10)
        });
        int length;
        // When ids[1] is null, the list is left empty and mailTimes becomes a zero-length array
        // rather than null.
        if (ids[1] != null) {
            mailTimes = getIds(1);
            length = mailTimes.length;
        } else {
            mailTimes = new long[]{};
            length = 0;
        }
        for (int i = 0; i < length; i++) {
            ScrollList.appendItemSize("mail" , rowHeight);
        }
    }
}
