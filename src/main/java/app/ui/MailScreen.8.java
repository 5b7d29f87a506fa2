package app.ui;

import app.data.Localizer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.TagPanels;
import app.store.VerticalScrollCache;
import app.ui2.ArenaManager;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class MailScreen {
    public static byte viewMode;
    public static short[] sideRect;
    public static boolean composeDirty;
    public static byte mailTabIndex;
    public static short[] footRect;
    public static byte confirmed;
    public static short[] detailButtonRect;
    public static boolean composeLocked;
    public static boolean composeBusy;
    public static int messageIndex;
    public static int recordIndex;
    public static byte cursor;
    public static long mailId;
    public static short[] gridBounds;
    public static int mailCount;
    public static short[] battleRect;
    public static long[] mailIds;
    public static short[] resultButtonRect;
    public static byte battleStep;
    public static String[] titles;
    public static byte battleChoice;
    public static String[] battleResults;
    public static boolean hasOverlay;
    public static int selectedIndex;
    public static byte battlePage;
    public static short[] listBounds;
    public static short[] closeRect;
    public static short[] detailBounds;
    public static byte eventState;
    public static String battleResultText;
    public static boolean dirty2;
    public static byte pageMode;
    public static byte detailPhase;
    public static byte serviceFlag;
    public static short[] composeLeftRect;
    public static short[] composeCenterRect;
    public static int chooseIndex;
    public static short[] closeButtonRect;
    public static int lastIndex;
    public static short[] composeRightRect;
    public static short[] receiverRect;
    public static int detailRow;
    public static short[] titleRect;
    public static int detailColumn;
    public static short[] contentRect;
    public static String detailTitle;
    public static String detailSender;
    public static String detailBody;
    public static boolean focusTitlePending;
    public static boolean detailLoaded;
    public static short[] inputRect;
    public static int currentIndex;
    public static String[][] detailKeys;
    public static String[][] detailValues;
    public static String inputText;
    public static boolean inputShown;
    public static int eventTab;
    public static short[] noticeRect;
    public static int eventCursor;
    public static String noticeText;
    public static String[][] mailBodies;
    public static short[] screenRect;
    public static short[] firstEventTabRect;
    public static byte composeMode;
    public static short[] frameRect;
    public static short[] secondEventTabRect;
    public static long[][] longGridC;
    public static short[] innerRect;
    public static short[] thirdEventTabRect;
    public static short[] btnRightRect;
    public static short[] fourthEventTabRect;
    public static short[] battleBtnRect;
    public static short[] centerBounds;
    public static int detailCursor;
    public static short[] cornerButtonRect;
    public static short[] scrollRect;
    public static final int rowHeight2;
    public static int bgColor;
    public static int battleIndex2;
    public static int buttonIndex;
    public static int alertMode;
    public static int kindB;
    public static int kindC;
    public static int kindD;
    public static int dataCount;
    public static int listPage;
    public static int menuIdE;
    public static final short[][] menuTabRects;
    public static String receiver;
    public static String mailTitle;
    public static String mailContent;
    public static final String[] tabNames;

    public static int handleMenuInput2() {
        // The old step is captured before the overlay restore. That way, returning from an overlay
        // counts as a tab change and the tab is reopened below.
        byte oldStep = battleStep;
        if (hasOverlay) {
            hasOverlay = false;
            battleStep = (byte) selectedIndex;
        }

        if (BaseInput.isPointerAction(1, battleBtnRect[0], battleBtnRect[1],
                battleBtnRect[2], battleBtnRect[3])) {
            cursor = 1;
            mailTabIndex = 0;
            TipDialog.flashRect(battleBtnRect[0], battleBtnRect[1], battleBtnRect[2],
                    battleBtnRect[3]);
        } else if (BaseInput.isPointerAction(1, centerBounds[0], centerBounds[1], centerBounds[2],
                centerBounds[3])) {
            cursor = 2;
            mailTabIndex = 0;
            TipDialog.flashRect(centerBounds[0], centerBounds[1], centerBounds[2],
                    centerBounds[3]);
        } else if (BaseInput.isPointerAction(1, gridBounds[0], gridBounds[1], gridBounds[2],
                gridBounds[3])) {
            battleStep = 0;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, battleRect[0], battleRect[1],
                battleRect[2], battleRect[3])) {
            battleStep = 1;
            BaseInput.clearState();
        } else {
            // Key 8 past the last tab (1) and key 4 before the first tab (0) hand control to the
            // neighbouring "menu" tag and return 1. Otherwise the step moves by one.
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
            // cursor 0 means the list has focus. Values 1 and 2 are the two bottom buttons. Key 2
            // beyond button 2 returns 1.
            if (cursor != 0) {
                if (BaseInput.isSingleKeyPressed(2)) {
                    if (cursor >= 2) {
                        return 1;
                    }
                    cursor++;
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    handleDocPage();
                } else if (BaseInput.isSingleKeyPressed(1)) {
                    cursor--;
                }
                BaseInput.clearKeyEvent();
            }

            // Mode 3 lets the list take focus only while the list owns the cursor. Otherwise it is
            // processed in mode 2.
            int _listIdx = ScrollList.processInput("doc",
                    mailTabIndex == 0 && cursor == 0 ? 3 : 2);
            // Results of 10000 or more mean a row was activated. Results of -100 or less mean the
            // list lost focus.
            if (_listIdx >= 10000) {
                handleDocPage();
            } else if (_listIdx <= -100) {
                mailTabIndex = 0;
                cursor = 0;
            } else if (_listIdx == ScrollList.getItemCount("doc") && cursor == 0) {
                cursor = 1;
            }
        }

        // A changed step, or the -1 sentinel, reopens a tab. Anything other than 1 falls back to
        // tab 0. Scroll text, list focus and the cursor are then reset so no state carries across
        // tabs.
        if (oldStep != battleStep || battleStep == -1) {
            if (battleStep != 0 && battleStep != -1) {
                if (battleStep == 1) {
                    openSecondDocTab();
                }
            } else {
                battleStep = 0;
                openFirstDocTab();
            }

            ScrollText.clear();
            mailTabIndex = 0;
            cursor = 0;
        }

        return -1;
    }

    public static void drawPage2() {
        DialogUi.drawFrame();
        // The backdrop is drawn for every page except the doc page.
        if (currentIndex != buttonIndex) {
            DialogUi.drawBackdrop();
        }

        // Only the doc page clears the redraw flag. Other pages repaint the background every frame
        // while it stays set.
        if (DialogUi.redrawBackground) {
            if (currentIndex == buttonIndex) {
                DialogUi.redrawBackground = false;
            }
            DialogUi.drawBackground(DialogUi.backgroundStyles[DialogUi.currentStyle()][0],
                    DialogUi.backgroundStyles[DialogUi.currentStyle()][1], 0, 0,
                    BaseUtil.getScreenW(), BaseUtil.getScreenH());
        }

        // Position of the chosen record inside the cached arrays. For example, lastIndex 3, 10 ids
        // and chooseIndex 8 give 3 + (10 - 8) = 5. drawBattleResult reads mailBodies, longGridC
        // and battleResults at this index.
        recordIndex = lastIndex + (getIds(0).length - chooseIndex);

        if (currentIndex == buttonIndex) {
            drawDocPanelPlaceholder();
        } else if (currentIndex == alertMode) {
            drawEventPanel();
        } else if (currentIndex == kindB) {
            dispatchPage();
        } else if (currentIndex == kindC) {
            drawEventPanel();
        } else if (currentIndex == kindD) {
            drawListPanel();
        } else if (currentIndex == dataCount) {
            drawOptionPanel();
        } else if (currentIndex == listPage) {
            TipDialog.drawPopup();
        } else if (currentIndex == menuIdE) {
            SubScreen.draw();
        }

        // the popup is drawn on top of every page except the doc page in state 4
        if (TipDialog.visible && (currentIndex != buttonIndex || confirmed != 4)) {
            TipDialog.drawPopup();
        }
    }

    public static void initMessageDetail() {
        int fontHeight = BasePaint.getFontHeight();
        mailTabIndex = 0;
        detailCursor = -1;
        // Placed 10 pixels left of the right button, with the same top edge. It uses the size of
        // image 41.
        detailButtonRect = new short[]{(short) (btnRightRect[0] - 10 - TipDialog.imageWidth(41)), btnRightRect[1],
                (short) TipDialog.imageWidth(41), (short) TipDialog.imageHeight(41)};

        short[] input = new short[4];
        input[0] = (short) (innerRect[0] + 20);
        // The input line sits above the bottom margin, 10 pixels plus the height of resource
        // 10105.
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
        // The list height excludes two text lines, the header image, margins and the resource
        // 10105 strip, so the list never overlaps the input line.
        listArea[3] = (short) (areaHeight - doubleLine - 20 - BaseRes.getResHeight(10105, 0));

        // The cache is removed before it is created, so re-entering the detail rebuilds it with
        // the current rectangle.
        VerticalScrollCache.remove("CS_conns_msgdetail");
        VerticalScrollCache.create("CS_conns_msgdetail", listArea);

        // room left for the text beside the date column
        int textWidth = listArea[2] - 5 - 10 - BasePaint.getStringWidth("2222\u5e7422\u670822\u65e5 22:22");
        int totalHeight = 0;
        for (int row = 0; row < detailValues[messageIndex].length; row++) {
            int rowHeight = TipDialog.textHeight(detailKeys[messageIndex][row] + ":" + detailValues[messageIndex][row], textWidth) + 5;
            // Each row is at least two lines high, and 5 pixels of gap are added per row. For
            // example, three short rows with fontHeight 16 give 3 * (32 + 5) = 111.
            if (rowHeight < doubleLine) {
                rowHeight = doubleLine;
            }
            totalHeight = totalHeight + rowHeight + 5;
        }
        VerticalScrollCache.setContentSize("CS_conns_msgdetail", listArea[2], totalHeight);
        // When the content is taller than the view, it starts scrolled to the bottom so the newest
        // rows are visible.
        if (totalHeight > listArea[3]) {
            VerticalScrollCache.scrollTo("CS_conns_msgdetail", totalHeight - listArea[3]);
        }
        inputText = "";
        inputShown = false;
        // Phase 2 marks the detail as laid out. The input line starts empty and hidden.
        detailPhase = 2;
    }

    public static int handleEventInput() {
        int oldTab = eventTab;
        if (BaseInput.isPointerAction(1, battleBtnRect[0], battleBtnRect[1],
                battleBtnRect[2], battleBtnRect[3])) {
            eventCursor = 1;
            mailTabIndex = 0;
            TipDialog.flashRect(battleBtnRect[0], battleBtnRect[1], battleBtnRect[2],
                    battleBtnRect[3]);
        } else if (BaseInput.isPointerAction(1, centerBounds[0], centerBounds[1], centerBounds[2],
                centerBounds[3])) {
            eventCursor = 2;
            mailTabIndex = 0;
            TipDialog.flashRect(centerBounds[0], centerBounds[1], centerBounds[2],
                    centerBounds[3]);
        }

        if (BaseInput.isPointerAction(1, firstEventTabRect[0], firstEventTabRect[1],
                firstEventTabRect[2], firstEventTabRect[3])) {
            eventTab = 0;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, secondEventTabRect[0], secondEventTabRect[1],
                secondEventTabRect[2], secondEventTabRect[3])) {
            eventTab = 1;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, thirdEventTabRect[0], thirdEventTabRect[1],
                thirdEventTabRect[2], thirdEventTabRect[3])) {
            eventTab = 2;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, fourthEventTabRect[0], fourthEventTabRect[1],
                fourthEventTabRect[2], fourthEventTabRect[3])) {
            eventTab = 3;
            BaseInput.clearState();
        }

        // The item list gets input only on a frame without a tab change. A change reopens the tab
        // instead, and -1 falls back to tab 0.
        if (oldTab == eventTab && eventTab != -1) {
            int _listIdx = ScrollList.processInput("message_event_itemlist",
                    mailTabIndex == 0 && eventCursor == 0 ? 3 : 2);
            if (_listIdx < 10000 && _listIdx <= -100) {
                mailTabIndex = 0;
                eventCursor = 0;
            }
        } else {
            if (eventTab != 0 && eventTab != -1) {
                if (eventTab == 1) {
                    openSecondEventTab();
                } else if (eventTab == 2) {
                    openThirdEventTab();
                } else if (eventTab == 3) {
                    openFourthEventTab();
                }
            } else {
                eventTab = 0;
                openFirstEventTab();
            }
            ScrollText.clear();
            eventCursor = 0;
            mailTabIndex = 0;
        }
        return -1;
    }

    /**
     * Values of battlePage outside 0 to 4 draw nothing.
     */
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
        // All detail fields are cleared and messageIndex is set to -1 before reloadDetail runs, so
        // a failed reload leaves an empty detail.
        detailRow = -1;
        detailColumn = -1;
        detailTitle = "";
        detailSender = "";
        detailBody = "";
        messageIndex = -1;
        detailLoaded = false;
        reloadDetail();
    }

    public static int handleMailInput() {
        byte oldState = eventState;
        // A pending restore puts back pageMode before the old state is compared, so returning here
        // reopens that tab.
        if (dirty2) {
            dirty2 = false;
            eventState = pageMode;
        }

        if (BaseInput.isPointerAction(1, battleBtnRect[0], battleBtnRect[1],
                battleBtnRect[2], battleBtnRect[3])) {
            cursor = 1;
            mailTabIndex = 0;
            TipDialog.flashRect(battleBtnRect[0], battleBtnRect[1], battleBtnRect[2],
                    battleBtnRect[3]);
        } else if (BaseInput.isPointerAction(1, centerBounds[0], centerBounds[1], centerBounds[2],
                centerBounds[3])) {
            cursor = 2;
            mailTabIndex = 0;
            TipDialog.flashRect(centerBounds[0], centerBounds[1], centerBounds[2],
                    centerBounds[3]);
        } else if (BaseInput.isPointerAction(1, listBounds[0], listBounds[1], listBounds[2],
                listBounds[3])) {
            eventState = 0;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, closeRect[0], closeRect[1], closeRect[2],
                closeRect[3])) {
            eventState = 1;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, detailBounds[0], detailBounds[1], detailBounds[2],
                detailBounds[3])) {
            eventState = 2;
            BaseInput.clearState();
        }

        // Key 8 past state 2 moves to menu tag 3. Key 4 before state 0 moves to menu tag 1. Both
        // return 1.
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
            // The compose tab (state 2) handles its own fields, so the list code below is skipped.
            if (eventState == 2) {
                return handleCompose();
            }
            if (cursor != 0) {
                if (BaseInput.isSingleKeyPressed(2)) {
                    if (cursor >= 2) {
                        return 1;
                    }
                    cursor++;
                } else {
                    // Activating a button opens the mail menu and ends this frame's input
                    // handling.
                    if (BaseInput.isSingleKeyPressed(65536)) {
                        handleMailMenu();
                        return -1;
                    }
                    if (BaseInput.isSingleKeyPressed(1)) {
                        cursor--;
                    }
                }
                BaseInput.clearKeyEvent();
            }

            int _listIdx = ScrollList.processInput("mail",
                    mailTabIndex == 0 && cursor == 0 ? 3 : 2);
            if (_listIdx >= 10000) {
                handleMailMenu();
            } else if (_listIdx <= -100) {
                mailTabIndex = 0;
                cursor = 0;
            } else if (_listIdx == ScrollList.getItemCount("mail") && cursor == 0) {
                cursor = 1;
            }
        } else {
            if (eventState != 0 && eventState != -1) {
                if (eventState == 1) {
                    // The second tab's data is prepared before the tab is opened.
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
            cursor = 0;
            mailTabIndex = 0;
        }

        return -1;
    }

    public static void drawBattleResult() {
        DialogUi.openPanel((short) 205);

        short[] panel = DialogUi.panelRect;
        int listRectX = panel[0] + 5;
        int listRectY = panel[4] + 5;

        // The header box is two rows high, with 6 pixels per row of padding.
        TipDialog.drawBox(5, listRectX, listRectY, panel[2] - 10, (rowHeight2 + 6) * 2);

        // While a check is pending, the name and date come from ArenaManager by mailId. Otherwise
        // they come from the cached arrays at recordIndex.
        if (getCheckPending()) {
            String battleName = ArenaManager.getRecordName(mailId);
            TipDialog.drawText(battleName, listRectX + 5, listRectY + 5, 0, 16383799);
            TipDialog.drawText(TipDialog.formatTime(ArenaManager.getRecordDate(mailId)),
                    listRectX + 5, listRectY + 5 + rowHeight2, 0, 16383799);
        } else {
            String battleName = mailBodies[0][recordIndex];
            TipDialog.drawText(battleName, listRectX + 5, listRectY + 5, 0, 16383799);
            TipDialog.drawText(TipDialog.formatTime(longGridC[0][recordIndex]),
                    listRectX + 5, listRectY + 5 + rowHeight2, 0, 16383799);
        }

        short[] winRect = VerticalScrollCache.getState("battle");
        short marginX = winRect[0];
        short marginY = winRect[1];
        TipDialog.drawBox(5, marginX, marginY, bgColor, battleIndex2);
        short marginW = winRect[2];
        short marginH = winRect[3];
        int textY = marginY + 5;
        int textH = marginH - 10;
        // the text gets the scroll bar's width back when no bar is drawn
        int textW = marginW + (VerticalScrollCache.drawBar("battle", marginX + marginW, textY, textH) ? 0 : 20);

        // winRect[5] is the current scroll position
        if (getCheckPending()) {
            // null and "" show two different localized messages. Only non-empty text is drawn,
            // scrolled by winRect[5] and clipped to the text area.
            if (battleResultText == null) {
                TipDialog.drawColoredText(Localizer.getText(133, "di_\u5185\u5bb9\u83b7\u53d6", null),
                        marginX + 5, textY, 8321219, 0, 0);
            } else if (battleResultText.equals("")) {
                TipDialog.drawColoredText(Localizer.getText(1663, "di_\u65e0\u6218\u5f79\u7ed3\u679c", null),
                        marginX + 5, textY, 8321219, 0, 0);
            } else {
                BasePaint.setColor(8321219);
                // Drawing starts winRect[5] pixels above the box, so scrolling moves the text up
                // while the clip rectangle stays fixed.
                BasePaint.drawStringRect(battleResultText, marginX + 5,
                        marginY - winRect[5] + 5, marginX + 5,
                        textY, textW - 10, textH);
            }
        } else {
            if (battleResults[recordIndex] == null) {
                TipDialog.drawColoredText(Localizer.getText(133, "di_\u5185\u5bb9\u83b7\u53d6", null),
                        marginX + 5, textY, 8321219, 0, 0);
            } else if (battleResults[recordIndex].equals("")) {
                TipDialog.drawColoredText(Localizer.getText(1663, "di_\u65e0\u6218\u5f79\u7ed3\u679c", null),
                        marginX + 5, textY, 8321219, 0, 0);
            } else {
                BasePaint.setColor(8321219);
                BasePaint.drawStringRect(battleResults[recordIndex], marginX + 5,
                        marginY - winRect[5] + 5, marginX + 5,
                        textY, textW - 10, textH);
            }
        }

        // The button is highlighted when battleChoice is 1.
        TipDialog.drawButton(resultButtonRect[0], resultButtonRect[1],
                40, resultButtonRect[2], 2547, battleChoice == 1);
    }

    public static void initScreen() {
        // The screen opens on the doc page.
        currentIndex = buttonIndex;
        short[] screen = DialogUi.getContentRect();
        screenRect = screen;

        short[] frame = new short[4];
        // The frame keeps 25 pixels on each side. It reserves the header above, and the button
        // height plus 25 below. For example, a 480 pixel content width gives a frame width of 430.
        frame[0] = (short) (screen[0] + 25);
        int headerHeight = DialogUi.headerHeight;
        frame[1] = (short) (screen[1] + headerHeight);
        frame[2] = (short) (screenRect[2] - 50);
        frame[3] = (short) (screenRect[3] - headerHeight - (TipDialog.imageHeight(40) + 25));
        frameRect = frame;

        short[] inner = new short[4];
        inner[0] = (short) (frame[0] + 5);
        int tabBarHeight = DialogUi.tabBarHeight;
        // The inner area sits below the tab bar, with a 5 pixel inset.
        inner[1] = (short) (frame[1] + tabBarHeight + 5);
        inner[2] = (short) (frameRect[2] - 10);
        inner[3] = (short) (frameRect[3] - tabBarHeight - 10);
        innerRect = inner;

        int leftWidth = TipDialog.imageWidth(41);
        int rightWidth = TipDialog.imageWidth(40);
        int buttonHeight = TipDialog.imageHeight(40);

        short[] right = new short[4];
        // The right button is 25 pixels from the right edge and 15 pixels above the bottom.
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
        battleBtnRect = left;

        // Centred horizontally. For example, width 480 and a button width of 80 give an x of left
        // + 200.
        centerBounds = new short[]{(short) (screenRect[0] + (screenRect[2] - leftWidth) / 2), right[1],
                (short) leftWidth, (short) buttonHeight};

        short[] corner = new short[4];
        corner[0] = (short) (frameRect[0] + frameRect[2] - 5 - leftWidth);
        corner[1] = (short) (frameRect[1] - 15);
        corner[2] = (short) leftWidth;
        corner[3] = (short) buttonHeight;
        cornerButtonRect = corner;

        // The menu is recreated from scratch so tags are not added twice on re-entry. Each
        // menuTabRects entry becomes one tag.
        TagPanels.remove("menu");
        short[] menuArea = new short[4];
        menuArea[0] = frameRect[0];
        menuArea[1] = (short) (frameRect[1] - 5);
        menuArea[2] = frameRect[2];
        menuArea[3] = (short) (frameRect[3] + 5);
        TagPanels.create("menu", menuArea);
        for (int tab = 0; tab < menuTabRects.length; tab++) {
            TagPanels.addTag("menu", menuTabRects[tab], "", false, (byte) 43);
        }

        // This starts with mailTabIndex 1 and no confirmed choice. The compose fields are cleared
        // apart from the title, which is shown in the input box.
        mailTabIndex = 1;
        confirmed = -1;
        DialogUi.resetState();
        BaseInput.showText(1, "title", Localizer.getText(1661, "di_\u6807\u9898", null), mailTitle, 0, 0, 20, 0, false);
        receiver = "";
        composeDirty = false;
        composeLocked = false;
        composeBusy = false;
    }

    public static int handleCompose() {
        // A pending request moves focus to the title field, which is index 4.
        if (focusTitlePending) {
            focusTitlePending = false;
            cursor = 4;
        }
        // Only non-empty editor text overwrites the stored field, so an empty read keeps what was
        // typed earlier.
        if (!BaseInput.getText("receiver").equals("")) {
            receiver = BaseInput.getText("receiver");
        }
        if (!BaseInput.getText("title").equals("")) {
            mailTitle = BaseInput.getText("title");
        }
        if (!BaseInput.getText("content").equals("")) {
            mailContent = BaseInput.getText("content");
        }
        // On platform form 3, the fields are read with their current values as fallback. The
        // editor for the focused field is then reopened, with length limits of 10, 20 and 100.
        if (BaseExt.getCurPatForm() == 3) {
            receiver = BaseInput.getText("receiver", receiver);
            mailTitle = BaseInput.getText("title", mailTitle);
            mailContent = BaseInput.getText("content", mailContent);
            if (cursor == 3) {
                BaseInput.showText(1, "receiver", Localizer.getText(1660, "di_\u6536\u4ef6\u4eba", null), receiver, 0, 2, 10, 0, false);
            } else if (cursor == 4) {
                BaseInput.showText(1, "title", Localizer.getText(1661, "di_\u6807\u9898", null), mailTitle, 0, 0, 20, 0, false);
            } else if (cursor == 5) {
                BaseInput.showText(1, "content", Localizer.getText(170, "di_\u5185\u5bb9", null), mailContent, 0, 0, 100, 0, false);
            }
        }
        // A receiver equal to localized text 1659 is cleared.
        if (receiver.equals(Localizer.getText(1659, "di_\u5ba2\u670d", null))) {
            receiver = "";
            serviceFlag = 0;
        } else {
            serviceFlag = 0;
        }

        // focus order: three buttons, receiver, title, content, close
        short[][] fields = {composeLeftRect, composeCenterRect, composeRightRect, receiverRect, titleRect, contentRect, closeButtonRect};
        // FieldNavigator encodes its result. 6 is the close field and ends the screen. 100 + i
        // activates field i. -(100 + i) leaves through field i. -1 means no change. Any other
        // value moves focus there. For example, 103 activates the receiver field and sets cursor
        // to 3.
        byte focus = (byte) FieldNavigator.process(cursor, fields);
        if (focus == 6) {
            return 1;
        }
        if (focus >= 100) {
            // The cursor takes the activated field's index before the menu runs.
            cursor = (byte) (focus - 100);
            mailTabIndex = 0;
            handleMailMenu();
        } else if (focus <= -100) {
            // On leaving, the cursor keeps the field it left from.
            cursor = (byte) (-focus - 100);
            mailTabIndex = 0;
        } else if (focus != -1) {
            cursor = focus;
        }
        return -1;
    }
}
