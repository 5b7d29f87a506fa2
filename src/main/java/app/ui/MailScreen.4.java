package app.ui;

import app.core.AppMain;
import app.data.Localizer;
import app.data.PlayerData;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import app.store.CommandBuffer;

public class MailScreen {
    public static byte focusArea;
    public static byte battleTab;
    public static boolean rightButtonPressed;
    public static byte dialogType;
    public static short itemHeight;
    public static int selectedIndex2;
    public static byte listFocus;
    public static short[] docTabLeftRect;
    public static short[] docTabRightRect;
    public static byte docSubTab;
    public static byte detailMenuFocus;
    public static byte[] statusBytes;
    public static int requestState;
    public static long[] cachedIds;
    public static short[] panelRect;
    public static long[] pendingIds;
    public static short[] headerRect;
    public static byte[] typeBytes;
    public static short[] footerRect;
    public static long[] selectedIds;
    public static byte eventState;
    public static String[] textList;
    public static boolean refreshPending;
    public static byte pageIndex;
    public static byte replyState;
    public static int[] faqRect;
    public static short[] contentRect;
    public static String[] faqNames;
    public static int faqItemWidth;
    public static short[] scrollRect;
    public static short[] buttonRect;
    public static String[] mailerNames;
    public static boolean popupVisible;
    public static byte detailMode;
    public static byte mailerSelection;
    public static short[] firstTabRect;
    public static short[] secondTabRect;
    public static short[] thirdTabRect;
    public static byte pressedTab;
    public static byte[][] mailStatus;
    public static long[] listIds;
    public static String[][] enemyNames;
    public static String[][] mailTitles;
    public static short[] frameRect;
    public static String[][] mailContents;
    public static short[] tabBarRect;
    public static short[] titleRect;
    public static long[][] detailTime;
    public static short[] listRect;
    public static byte[][] readFlags;
    public static short[] leftButtonRect;
    public static boolean changed;
    public static short[] firstListButtonRect;
    public static int viewIndex;
    public static short[] secondListButtonRect;
    public static int viewOffset;
    public static short[] rightButtonRect;
    public static final int bgColor;
    public static int contentWidth;
    public static int contentHeight;
    public static final String[] labels;

    public static void initSysList() {
        // rows are at least 50 pixels high
        if ((itemHeight = (short) ((bgColor + 2) * 2)) < 50) {
            itemHeight = 50;
        }
        ScrollList.remove("sys");
        // The list sits below a header row of element 12's height plus 10 pixels. It is 20 pixels
        // narrower to leave room for the scroll bar, and the header plus 15 pixels shorter.
        short[] rect = new short[4];
        rect[0] = listRect[0];
        rect[1] = (short) (listRect[1] + TipDialog.getElementHeight(12) + 10);
        rect[2] = (short) (listRect[2] - 20);
        rect[3] = (short) (listRect[3] - TipDialog.getElementHeight(12) - 15);
        ScrollList.create("sys", rect);
        int tabWidth = TipDialog.getElementWidth(5);
        int tabHeight = TipDialog.getElementHeight(5);
        int gap;
        // The gap between tabs is dropped to 0 when four tabs plus a 15 pixel margin would not fit
        // the list width. For example, tabWidth 70 and a list width of 290 give 295 > 290, so the
        // gap is 0.
        if (tabWidth * 4 + 15 > listRect[2]) {
            gap = 0;
        } else {
            gap = 5;
        }
        short[] area = listRect;
        short width = (short) tabWidth;
        short height = (short) tabHeight;
        // Tab x positions step by tabWidth + gap + 5 from a 5 pixel inset. With x0 = 0, tabWidth
        // 70 and gap 5, the tabs land at 5, 85 and 165.
        firstTabRect = new short[]{(short) (area[0] + 5), area[1], width, height};
        secondTabRect = new short[]{(short) (area[0] + 5 + tabWidth + gap + 5), area[1], width, height};
        thirdTabRect = new short[]{(short) (area[0] + 5 + (tabWidth + gap) * 2 + 10), area[1], width, height};
        // Focus returns to the list and no tab counts as pressed after a rebuild.
        listFocus = 0;
        pressedTab = -1;
    }

    public static void paintFaqChooser() {
        TipDialog.drawBox(4, faqRect[0], faqRect[1], faqRect[2], faqRect[3]);
        byte selected = MenuBuffer.getSelectedIndex("ChooseFAQ");
        for (int i = 0; i < faqNames.length; i++) {
            TipDialog.drawBox(25, faqRect[0] + 20, MenuBuffer.getButtonY("ChooseFAQ", "ChooseFAQname" + i), faqItemWidth,
                    TipDialog.getElementHeight(12));
            if (i == selected) {
                TipDialog.drawBox(3, faqRect[0] + 15, MenuBuffer.getButtonY("ChooseFAQ", "ChooseFAQname" + i) - 5,
                        faqItemWidth + 10, TipDialog.getElementHeight(12) + 10);
            }
            BasePaint.setColor(16433750);
            String name = faqNames[i];
            BasePaint.drawString(name, faqRect[0] + (faqRect[2] - BasePaint.getStringWidth(faqNames[i])) / 2,
                    MenuBuffer.getButtonY("ChooseFAQ", "ChooseFAQname" + i)
                            + (TipDialog.getElementHeight(12) - BasePaint.getFontHeight()) / 2, 0);
        }
    }

    public static void rebuildListType48() {
        ScrollList.remove("sys");
        short[] rect = new short[4];
        rect[0] = listRect[0];
        rect[1] = (short) (listRect[1] + TipDialog.getElementHeight(12) + 10);
        rect[2] = (short) (listRect[2] - 20);
        rect[3] = (short) (listRect[3] - TipDialog.getElementHeight(12) - 15);
        ScrollList.create("sys", rect);
        // listIds is replaced here, so row i of "sys" always refers to listIds[i]; the row count
        // equals the id count.
        int count = (listIds = getMailIds(48, 2)).length;
        for (int i = 0; i < count; i++) {
            ScrollList.addItem("sys", itemHeight);
        }
    }

    public static void paintDetailMode() {
        byte mode = detailMode;
        if (mode == 0) {
            paintMailDetail();
        } else if (mode == 1) {
            paintComposeMode();
        } else if (mode == 2) {
            // A poll result of 0 means nothing was chosen yet. Only -1 and 1 act, and any other
            // value is ignored.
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

    public static void rebuildListType51() {
        ScrollList.remove("sys");
        short[] rect = new short[4];
        rect[0] = listRect[0];
        rect[1] = (short) (listRect[1] + TipDialog.getElementHeight(12) + 10);
        rect[2] = (short) (listRect[2] - 20);
        rect[3] = (short) (listRect[3] - TipDialog.getElementHeight(12) - 15);
        ScrollList.create("sys", rect);
        // As with type 48, the rows are rebuilt one per id, so list positions and listIds stay
        // aligned.
        int count = (listIds = getMailIds(51, 0)).length;
        for (int i = 0; i < count; i++) {
            ScrollList.addItem("sys", itemHeight);
        }
    }

    public static void paintMailMenu() {
        DialogUi.drawWindow(frameRect[0], frameRect[1], frameRect[2], frameRect[3], 8874);
        TagPanels.drawTag("menu");
        short tabX = tabBarRect[0];
        short tabY = (short) (tabBarRect[1] - 5);
        int digitHeight = TipDialog.getDigitHeight(6);
        int badgeWidth = BaseRes.getResWidth(8198, 0);
        int badgeHeight = BaseRes.getResHeight(8198, 0);
        // Badge slot i counts ids of types[i], so this array's order fixes which tab each badge
        // sits over.
        int[] types = {19, 34, 51, 128};
        for (int i = 0; i < 4; i++) {
            int count = getMailIds(types[i], 0).length;
            if (count > 0) {
                // Badges are spaced 77 pixels apart starting at tab slot i + 2 and centred on that
                // point; the extra 3 pixels shift them left. For i = 0 the centre is tabX + 12 +
                // 154 - 3.
                int badgeX = tabX + 12 + 77 * (i + 2) - badgeWidth / 2 - 3;
                int badgeY = tabY - badgeHeight / 2;
                BaseRes.drawPng(8198, badgeX, badgeY, 0);
                // The count is centred inside the badge image both horizontally and vertically.
                TipDialog.drawNumber(6, count, -1, badgeX + (badgeWidth - TipDialog.getNumberWidth(6, count)) / 2,
                        badgeY + (badgeHeight - digitHeight) / 2, true);
            }
        }
        byte tab = battleTab;
        String countText;
        if (tab == 0) {
            // Tab 0 adds the type 19, 51 and 34 counts before the slash and shows getBoxIds(0)
            // after it. The other counted tabs pair query 0 against query 2 for a single type.
            countText = getMailIds(19, 0).length + getMailIds(51, 0).length + getMailIds(34, 0).length + "/"
                    + getBoxIds(0).length;
            paintAllTab();
        } else if (tab == 1) {
            countText = getMailIds(19, 0).length + "/" + getMailIds(19, 2).length;
            paintDocTab();
        } else if (tab == 2) {
            countText = getMailIds(34, 0).length + "/" + getMailIds(34, 2).length;
            paintType34Tab();
        } else if (tab == 3) {
            countText = getMailIds(51, 0).length + "/" + getMailIds(51, 2).length;
            paintType51Tab();
        } else {
            // Tabs 4 and 5 show no count after the title, and any other tab value paints no tab
            // body.
            if (tab == 4) {
                paintFourthTab();
            } else if (tab == 5) {
                paintFifthTab();
            }
            countText = "";
        }
        TipDialog.drawShadowText(Localizer.getText(1658, "di_\u6d88\u606f\u5217\u8868", null) + countText,
                tabBarRect[0] + 10, frameRect[1] + 10 + DialogUi.titleOffsetY, 1125928, 10452794, 0);
        TipDialog.drawButton(leftButtonRect[0], leftButtonRect[1], 40, leftButtonRect[2], 2547,
                focusArea == 1 || battleTab == 4 && viewIndex == 0 && viewOffset == 0);
        TipDialog.drawButton(rightButtonRect[0], rightButtonRect[1], 41, rightButtonRect[2], 12257, rightButtonPressed);
        if (popupVisible) {
            TipDialog.drawPopup();
        }
    }

    public static void initMailerChooser() {
        String[] buttonNames = {"choosemailer_return"};
        MenuBuffer.begin("choosemailer", true);
        CommandBuffer.add(buttonNames[0], 40, 2547, 2547, "", TipDialog.getElementWidth(40));
        // The return button is added only when the menu has none yet, so calling this again does
        // not duplicate it.
        if (MenuBuffer.getButtonCount("choosemailer") == 0) {
            short[] dialog = DialogUi.dialogRect;
            MenuBuffer.addButton("choosemailer", buttonNames[0],
                    dialog[0] + dialog[2] - TipDialog.getElementWidth(40), DialogUi.dialogButtonY);
        }
        ScrollList.remove("choosemailer");
        short[] rect = new short[4];
        short[] dialog = DialogUi.dialogRect;
        rect[0] = (short) (dialog[0] + 5);
        rect[1] = (short) (dialog[4] + 5);
        rect[2] = (short) (dialog[2] - 30);
        rect[3] = (short) (dialog[5] - 10);
        // Rows are added only when create returns 0 and names exist, so a null mailerNames leaves
        // an empty list.
        if (ScrollList.create("choosemailer", rect) == 0 && mailerNames != null) {
            for (int i = 0; i < mailerNames.length; i++) {
                ScrollList.addItem("choosemailer", 30);
            }
        }
        // Selection always restarts at the first mailer.
        mailerSelection = 0;
    }

    public static void paintMailDetail() {
        DialogUi.drawDialogPanel((short) 307);
        int box;
        // dialogType 32 reads box 0 and every other value reads box 1. All detail arrays are
        // indexed [box][selectedIndex2].
        if (dialogType == 32) {
            box = 0;
        } else {
            box = 1;
        }
        short[] dialog = DialogUi.dialogRect;
        int left = dialog[0] + 5;
        int top = dialog[4] + 5;
        TipDialog.drawBox(5, dialog[0] + 5, dialog[4] + 5, dialog[2] - 10, bgColor + 6);
        String title = Localizer.getText(1661, "di_\u6807\u9898", null) + "\uff1a" + mailTitles[box][selectedIndex2];
        int textX = left + 5;
        // The title scrolls only when it is wider than contentWidth - 16.
        TagPanels.draw("title1", title, textX, top + 3, DialogUi.dialogRect[2] - 70,
                contentWidth - 16 < BasePaint.getStringWidth(title), 16383799);
        int senderTop = top + (bgColor + 6) + 5;
        TipDialog.drawBox(5, left, senderTop, DialogUi.dialogRect[2] - 10, bgColor * 2 + 6);
        String label;
        // Only on tab 2 with eventState 1 is the first label used, and that one gets no colon
        // appended.
        if (battleTab == 2 && eventState == 1) {
            label = Localizer.getText(1660, "di_\u6536\u4ef6\u4eba", null);
        } else {
            label = Localizer.getText(1662, "di_\u53d1\u4ef6\u4eba", null) + "\uff1a";
        }
        int senderY = senderTop + 3;
        TipDialog.drawText(label, textX, senderY, 0, 3381657);
        TipDialog.drawText(enemyNames[box][selectedIndex2], BasePaint.getStringWidth(label) + textX, senderY, 0, 15121270);
        TipDialog.drawText(TipDialog.formatTime(detailTime[box][selectedIndex2]), textX, senderY + bgColor, 0, 13421772);
        // The status icon is skipped in lite mode and shown only for status 32.
        if (!GameState.isLiteMode() && mailStatus[box][selectedIndex2] == 32) {
            BaseRes.drawPng(10721, DialogUi.dialogRect[2] + left - 115 - BaseRes.getResWidth(10721, 0),
                    (bgColor * 2 + 6 - BaseRes.getResHeight(10721, 0)) / 2 + senderTop, 0);
        }
        int contentTop = senderTop + (bgColor * 2 + 11);
        TipDialog.drawBox(5, left, contentTop, contentWidth, contentHeight);
        int barX = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - 10;
        int contentY = contentTop + 5;
        VerticalScrollCache.drawBar("battle", barX, contentY, contentHeight - 10);
        String failText = Localizer.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null);
        // Element 5 of the scroll state is the vertical offset. The text is drawn shifted up by it
        // and clipped to the content box.
        short scrollY = VerticalScrollCache.getState("battle")[5];
        int index = selectedIndex2;
        // A null content entry falls back to the localized failure text.
        BasePaint.drawStringRect(mailContents[box][index] != null ? mailContents[box][index] : failText, textX,
                contentY - scrollY, textX, contentY, DialogUi.dialogRect[2] - 20, contentHeight - 10);
        MenuBuffer.drawMenu("mesDetail", detailMenuFocus == 1, true);
    }

    // Returns whether the flag was set and clears it.
    public static boolean consumeChanged() {
        boolean wasChanged = changed;
        changed = false;
        return wasChanged;
    }

    public static void paintSystemDetail() {
        DialogUi.drawDialogPanel((short) 8910);
        short[] dialog = DialogUi.dialogRect;
        int left = dialog[0] + 5;
        int top = dialog[4] + 5;
        TipDialog.drawBox(5, left, top, dialog[2] - 10, bgColor + 10);
        String title = mailTitles[0][selectedIndex2];
        int textX = left + 5;
        TagPanels.draw("recent", title, textX, top + 3, DialogUi.dialogRect[2] - 20,
                BasePaint.getStringWidth(mailTitles[0][selectedIndex2]) > DialogUi.dialogRect[2] - 20, 13421772);
        // The content box starts below the title box: a 5 pixel inset, the title height bgColor +
        // 6, and another 5 pixels.
        int contentTop = DialogUi.dialogRect[4] + 5 + 5 + bgColor + 6;
        TipDialog.drawBox(5, left, contentTop, DialogUi.dialogRect[2] - 10, contentHeight);
        int barX = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - 10;
        int contentY = contentTop + 5;
        VerticalScrollCache.drawBar("battle", barX, contentY, contentHeight - 10);
        String content = Localizer.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null);
        short scrollY = VerticalScrollCache.getState("battle")[5];
        int index = selectedIndex2;
        if (mailContents[0][index] != null) {
            content = mailContents[0][index];
            // The stamp is drawn for every loaded mail except one with this exact title whose
            // content does not contain the player's name. It is never drawn when the content is
            // null.
            if (!mailTitles[0][index].equals("\u57ce\u4e3b\u66f4\u66ff")
                    || content.indexOf(PlayerData.getPlayerName()) >= 0) {
                int stampX = DialogUi.dialogRect[0]
                        + (DialogUi.dialogRect[2] - BaseRes.getResWidth(10800, 0)) / 2;
                BaseRes.drawPng(10800, stampX, DialogUi.dialogRect[4] + DialogUi.dialogRect[5] + 10, 0);
            }
        }
        BasePaint.drawStringRect(content, textX, contentY - scrollY, textX, contentY, DialogUi.dialogRect[2] - 10,
                contentHeight - 10);
        // The time box sits 5 pixels below the content box.
        int timeTop = contentTop + (contentHeight + 5);
        TipDialog.drawBox(5, left, timeTop, DialogUi.dialogRect[2] - 10, bgColor + 10);
        TipDialog.drawText(TipDialog.formatTime(detailTime[0][selectedIndex2]), textX, timeTop + 3, 0, 13421772);
        MenuBuffer.drawMenu("sysDetail", detailMenuFocus == 1, true);
    }

    public static void sendOpenRequest() {
        AppMain.SendCMD((short) 6154, new byte[]{0});
    }

    public static void paintAllTab() {
        if (ScrollList.getItemCount("all") <= 0) {
            TipDialog.drawBox(5, listRect[0], listRect[1], listRect[2], listRect[3]);
            String emptyText = Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            TipDialog.drawShadowText(emptyText, listRect[0] + 5, listRect[1] + 5, 8321219, 0, 0);
        } else {
            short[] state = ScrollList.getState("all");
            short x = state[0];
            short y = state[1];
            short width = state[2];
            short height = state[3];
            // When no scroll bar is drawn, the rows take back its 20 pixels of width.
            int rowWidth = width + (ScrollList.drawScrollBar("all", x + width, y + 5, height - 10) ? 0 : 20);
            // The caller's clip is saved here and restored once the rows are drawn.
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x, y, rowWidth, height);
            short scroll = state[4];
            for (int i = 0; i < ScrollList.getItemCount("all"); i++) {
                int offset = ScrollList.getItemOffset("all", i);
                // A row is drawn if any part of it lies below the scroll top and its top is no
                // lower than the list height.
                if (itemHeight + offset - scroll > 0 && offset - scroll <= listRect[3]) {
                    boolean selected = focusArea == 0 && listFocus == 0 && ScrollList.getSelected("all") == i;
                    int rowTop = offset + y;
                    int rowY = rowTop - scroll;
                    TipDialog.drawBox(5, x, rowY, rowWidth, itemHeight);
                    // The list position is mapped to the storage index through the id. A negative
                    // result stops painting the rows.
                    int index = findMailIndex(0, listIds[i]);
                    if (index < 0) {
                        return;
                    }
                    byte readFlag = readFlags[0][index];
                    byte status = mailStatus[0][index];
                    String title = mailTitles[0][index];
                    long time = detailTime[0][index];
                    int icon;
                    // Read flag 0 picks the first icon and any other value picks the second.
                    if (readFlag == 0) {
                        icon = 1993;
                    } else {
                        icon = 1994;
                    }
                    int iconHeight = BaseRes.getResHeight(icon, 0);
                    int iconWidth = BaseRes.getResWidth(icon, 0);
                    int textX = x + 5;
                    BaseRes.drawPng(icon, textX, rowY + (bgColor - iconHeight) / 2, 0);
                    TipDialog.drawText(TipDialog.formatTime(time), x + 10 + iconWidth, rowY, 0,
                            DialogUi.paletteColors[2]);
                    TagPanels.draw("allmail" + i, title, textX, rowY + bgColor, listRect[2] - 16,
                            selected && listRect[2] - 16 < BasePaint.getStringWidth(title), 6280918);
                    // Status 48 and status 32 each get their own icon at the row's right edge, and
                    // neither is drawn in lite mode.
                    if (status == 48) {
                        if (!GameState.isLiteMode()) {
                            BaseRes.drawPng(10720, x + rowWidth - BaseRes.getResWidth(10720, 0) - 10,
                                    rowY + (itemHeight - BaseRes.getResHeight(10720, 0)) / 2, 0);
                        }
                    } else if (status == 32 && !GameState.isLiteMode()) {
                        BaseRes.drawPng(10721, x + rowWidth - BaseRes.getResWidth(10721, 0) - 10,
                                rowY + (itemHeight - BaseRes.getResHeight(10721, 0)) / 2, 0);
                    }
                    if (selected) {
                        // The highlight extends 3 pixels beyond the row on every side.
                        rowTop -= 3;
                        TipDialog.drawBox(3, x - 3, rowTop - scroll, rowWidth + 6, itemHeight + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        // The list buttons are drawn even when the list is empty, and are highlighted by listFocus
        // 1 and 2.
        TipDialog.drawButton(firstListButtonRect[0], firstListButtonRect[1], 41, firstListButtonRect[2], 2641,
                focusArea == 0 && listFocus == 1);
        TipDialog.drawButton(secondListButtonRect[0], secondListButtonRect[1], 41, secondListButtonRect[2], 2640,
                focusArea == 0 && listFocus == 2);
    }

    public static void sendRefreshRequest() {
        AppMain.SendCMD((short) 4378, new byte[]{1});
    }

    public static void paintDocTab() {
        int tabHeight = TipDialog.getElementHeight(12);
        short left = listRect[0];
        int top = listRect[1] + tabHeight + 5;
        if (ScrollList.getItemCount("doc") <= 0) {
            TipDialog.drawBox(5, left, top, listRect[2], listRect[3] - tabHeight - 5);
            TipDialog.drawShadowText(Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null), left + 5, top + 10,
                    8321219, 0, 0);
        } else {
            short[] state = ScrollList.getState("doc");
            short x = state[0];
            short y = state[1];
            short width = state[2];
            int rowWidth = width + (ScrollList.drawScrollBar("doc", x + width, y + 5, state[3] - 10) ? 0 : 20);
            int[] clip = BasePaint.getClip();
            // The clip starts 3 pixels above the rows so the selection highlight's top edge stays
            // visible.
            BasePaint.setClip(listRect[0], y - 3, listRect[2], listRect[3] - tabHeight - 10);
            short scroll = state[4];
            for (int i = 0; i < ScrollList.getItemCount("doc"); i++) {
                int offset = ScrollList.getItemOffset("doc", i);
                if (itemHeight + offset - scroll > 0 && offset - scroll <= listRect[3]) {
                    boolean selected = focusArea == 0 && listFocus == 0 && ScrollList.getSelected("doc") == i;
                    int rowTop = offset + y;
                    int rowY = rowTop - scroll;
                    TipDialog.drawBox(5, x, rowY, rowWidth, itemHeight);
                    // Rows map to storage through listIds the same way as on the all tab.
                    int index = findMailIndex(0, listIds[i]);
                    byte readFlag = readFlags[0][index];
                    byte status = mailStatus[0][index];
                    String title = mailTitles[0][index];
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
                    BaseRes.drawPng(icon, textX, rowY + (bgColor - iconHeight) / 2, 0);
                    TipDialog.drawText(TipDialog.formatTime(time), x + 10 + iconWidth, rowY, 0,
                            DialogUi.paletteColors[2]);
                    // The title wraps to the row width less 10, but scrolling is tested against
                    // the list width less 16.
                    TagPanels.draw("docmail" + i, title, textX, rowY + bgColor, rowWidth - 10,
                            selected && listRect[2] - 16 < BasePaint.getStringWidth(title), 6280918);
                    if (selected) {
                        rowTop -= 3;
                        TipDialog.drawBox(3, x - 2, rowTop - scroll, rowWidth + 4, itemHeight + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        // The two sub-tab buttons show which docSubTab is active.
        TipDialog.drawButton(docTabLeftRect[0], docTabLeftRect[1], 5, docTabLeftRect[2], 10205, docSubTab == 0);
        TipDialog.drawButton(docTabRightRect[0], docTabRightRect[1], 5, docTabRightRect[2], 10207, docSubTab == 1);
        TipDialog.drawButton(firstListButtonRect[0], firstListButtonRect[1], 41, firstListButtonRect[2], 2641,
                focusArea == 0 && listFocus == 1);
        TipDialog.drawButton(secondListButtonRect[0], secondListButtonRect[1], 41, secondListButtonRect[2], 2640,
                focusArea == 0 && listFocus == 2);
    }
}
