package app.ui;

import app.ui2.RolePanel;

import app.store.CommandBuffer;

import app.store.MenuBuffer;

import app.store.VerticalScrollCache;
import app.GameFlow;
import app.data.Localizer;
import app.data.PlayerData;
import app.sys.Device;
import app.ui.widget.TabBar;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import app.engine.canvas.ListManager;
import app.store.ScrollList;

/**
 * Static state and handlers of the tabbed menu dialog: the notice list, mail and system
 * detail views, the feedback page and the agreement page.
 */
public class DialogPanel {
    public static short[] menuBtnRectA;
    public static boolean noticeOpened;
    public static String[][] attachDescs;
    /** 1 while the close button has the focus, 0 while the page content has it */
    public static byte buttonFocus;
    public static short[] alternateRect;
    public static int loadedPage;
    public static int[] attachCounts;
    /** Index of the menu tab currently shown, -1 forces a re-initialisation */
    public static byte currentTab;
    public static boolean dirty;
    public static short[][][] attachStats;
    public static boolean helpPressed;
    public static short[] announceBtnRects;
    /** Mailbox of the opened mail, 32 or 33 */
    public static byte mailKind;
    public static int[] extraCounts;
    public static int selectedRow;
    public static int mailIndex;
    public static short[][][] extraData;
    public static byte optionFocus;
    public static int listOffset;
    public static long mailId;
    public static short[][][] extraData2;
    public static String[] descriptions;
    public static long[] csIds;
    public static String[][] extraLists;
    /** 1 while the buttons of a detail view have the focus, 0 while its text has it */
    public static byte detailFocus;
    public static String[] extraTexts;
    public static byte[] stateFlags;
    public static long[] pendingIds;
    public static boolean pendingOpen;
    public static byte pendingMode;
    public static byte subStep;
    public static short[] titleRect;
    public static boolean listReady;
    public static byte pageFlag;
    public static int screenId;
    public static byte roleSource;
    public static short[] listRect;
    public static long[][] recordIds;
    public static String[][] recordTexts;
    public static short[] footerRect;
    public static boolean listDirty;
    public static long[][] mailIdLists;
    public static String inputText;
    public static byte[][] mailFlags;
    public static boolean detailDirty;
    public static long[][] mailTimes;
    public static short[] feedbackLayout2;
    /** Sender names, indexed by mailbox and mail */
    public static String[][] mailSenders;
    public static String feedbackTitle;
    public static String[][] mailTitles;
    public static short[] panelRect;
    public static byte feedbackType;
    public static String[][] mailBodies;
    public static short[] headerRect;
    public static String bodyText;
    public static long[][] attachIds;
    public static short[] contentRect;
    public static short[] btnThreeRect;
    public static byte[][] attachTypes;
    public static short[] closeRect;
    public static short[] btnFiveRect;
    public static short[] firstOptionRect;
    public static int subPage;
    public static short[] btnOneRect;
    public static byte[] boxTypes;
    public static short[] secondOptionRect;
    public static int pressedRow;
    public static short[] bottomBarBounds;
    public static String[] boxNames;
    public static short[] helpRect;
    public static short[] layoutRects;
    public static short[] rightCornerRect;
    public static String[] boxTitles;
    public static short[] bottomBounds;
    public static short[] btnTwoRect;
    public static String[][] attachNames;
    public static int menuScreenId;
    public static int auxScreenId;
    public static int spareScreenId;
    public static int altScreenId;
    public static int helpScreenId;

    /**
     * Lays out the agreement page.
     */
    public static void initAgreementLayout() {
        int w = TipDialog.getItemWidth(12);
        int h = TipDialog.getItemHeight(12);
        layoutRects = new short[]{(short) (contentRect[0] + 5), contentRect[1], (short) w, (short) h};
        // The second entry sits right of the first. Its last four values are a smaller item 5,
        // right-aligned in the content area and centred vertically on the row.
        bottomBounds = new short[]{(short) ((contentRect[0] + 10) + w + 5), contentRect[1], (short) w, (short) h, (short) ((contentRect[0] + contentRect[2]) - 5 - TipDialog.getItemWidth(5)), (short) (contentRect[1] + (h - TipDialog.getItemHeight(5)) / 2), (short) TipDialog.getItemWidth(5), (short) TipDialog.getItemHeight(5)};
        menuBtnRectA = new short[]{(short) (panelRect[0] + 25), (short) ((panelRect[1] + panelRect[3]) - 15 - TipDialog.getItemHeight(40)), (short) TipDialog.getItemWidth(41), (short) TipDialog.getItemHeight(41)};
        alternateRect = new short[]{(short) (panelRect[0] + 25), (short) ((panelRect[1] + panelRect[3]) - 15 - TipDialog.getItemHeight(40)), (short) TipDialog.getItemWidth(41), (short) TipDialog.getItemHeight(41)};
        String agreementText = Localizer.getText(3054, "di_请仔细阅读并勾选同意", null);
        String cancelText = Localizer.getText(3059, "di_游戏账号注销协议", null);
        int baseW = BasePaint.getStringWidth(agreementText);
        int cancelW = BasePaint.getStringWidth(cancelText);
        BasePaint.getFontHeight();
        int btnW = BaseRes.getResWidth(8551, 0);
        int btnH = BaseRes.getResHeight(8551, 0);
        int startX = contentRect[0] + 25;
        int startY = (contentRect[1] + contentRect[3]) - h - 15;
        // Check box at the bottom left, with resource 8551 for unchecked and 8552 for checked. The
        // cancellation-agreement link is placed after the prompt text, so its x is the icon width
        // plus the prompt width.
        announceBtnRects = new short[]{(short) startX, (short) startY, (short) btnW, (short) btnH, 8551, 8552, (short) (startX + btnW + baseW), (short) startY, (short) cancelW, (short) btnH};
        dirty = false;
        initListState();
        detailDirty = false;
    }

    /**
     * Runs one frame of the menu dialog: tab switching, the close and help buttons and the
     * input of the current tab. Returns -1 once the dialog is closed, else 0.
     */
    public static int updateFrame() {
        int state = TipDialog.pollState();
        int confirm;
        handled:
        {
            if (state == 0) {
                if (!detailDirty) {
                    byte tab = currentTab;
                    // Tab 4 keeps the close button live only on its first page, and on its first
                    // step there, or on its second page; deeper steps of that tab do not react to
                    // a tap on the close button.
                    if (tab != 4 || tab == 4 && subPage == 0 && subStep == 0 || currentTab == 4 && subPage == 1) {
                        if (BaseInput.isPointerAction(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])) {
                            buttonFocus = 1;
                            TipDialog.flashRect(closeRect[0], closeRect[1], closeRect[2], closeRect[3]);
                            confirm = 0;
                            break handled;
                        }
                    }
                }
                if (BaseInput.isPointerAction(1, helpRect[0], helpRect[1], helpRect[2], helpRect[3])) {
                    helpPressed = true;
                    TipDialog.flashRect(helpRect[0], helpRect[1], helpRect[2], helpRect[3]);
                    confirm = 0;
                } else if (!BaseInput.isSingleKeyPressed(262144) && DialogUi.checkNewsReturn() != 0 && DialogUi.checkNewsReturn() != 0) {
                    // With the close button focused, key 1 hands the focus back to the page, key 2
                    // keeps it on the button and key 65536 confirms; only that confirmation sets
                    // confirm to 1.
                    if (buttonFocus != 0) {
                        if (BaseInput.isSingleKeyPressed(1)) {
                            buttonFocus = 0;
                            BaseInput.clearState();
                            confirm = 0;
                        } else if (BaseInput.isSingleKeyPressed(2)) {
                            buttonFocus = 1;
                            BaseInput.clearState();
                            confirm = 0;
                        } else if (BaseInput.isSingleKeyPressed(65536)) {
                            BaseInput.clearState();
                            confirm = 1;
                        } else {
                            confirm = 0;
                        }
                    } else {
                        confirm = 0;
                    }
                    if (!detailDirty) {
                        TabBar.setStyle("menu", 2);
                    }
                    byte selected = (byte) TabBar.getSelected("menu");
                    // The current tab's handler runs only while no return flag was taken, the tab
                    // bar still shows the current tab and no other view is active; a screen other
                    // than the menu screen also forces it. Otherwise the branch below lays out the
                    // newly chosen tab.
                    if (!takeReturnFlag() && selected == currentTab && !isActive() || screenId != menuScreenId) {
                        byte tab = currentTab;
                        int result;
                        if (tab == 0) {
                            result = handleOptionInput();
                        } else if (tab == 1) {
                            result = handleMenuInput2();
                        } else if (tab == 2) {
                            result = handleMailInput();
                        } else if (tab == 3) {
                            result = updateMenu();
                        } else if (tab == 4) {
                            result = handleMessageListInput();
                        } else if (tab == 5) {
                            result = handleInput();
                        } else {
                            result = -1;
                        }
                        // Each tab handler answers 0 to give the focus to the page and 1 to give
                        // it to the close button; any other value leaves buttonFocus as it is.
                        if (result == 0) {
                            buttonFocus = 0;
                        } else if (result == 1) {
                            buttonFocus = 1;
                        }
                    } else {
                        // another tab was chosen: set up its page
                        currentTab = selected;
                        if (selected == 0) {
                            initBattleLayout();
                        } else if (selected == 1) {
                            initDocLayout();
                        } else if (selected == 2) {
                            initLayout2();
                        } else if (selected == 3) {
                            initLayout4();
                        } else if (selected == 4) {
                            initLayout();
                        } else if (selected == 5) {
                            initAgreementLayout();
                        }
                    }
                } else {
                    buttonFocus = 1;
                    TipDialog.onBack();
                    BaseInput.clearState();
                    confirm = 0;
                }
            } else {
                confirm = 0;
            }
        }
        // State 2 from TipDialog confirms just as key 65536 does. The help button wins over the
        // focus: it opens ServicePanel and points screenId at the help screen.
        if (state == 2 || confirm != 0) {
            if (helpPressed) {
                ServicePanel.open();
                screenId = helpScreenId;
                helpPressed = false;
            } else {
                byte focus = buttonFocus;
                // Focus 1 closes the dialog: the "menu" scroll view is removed and the widgets are
                // reset before -1 tells the caller to stop.
                if (focus == 1) {
                    BaseInput.clearState();
                    VerticalScrollCache.removeEntry("menu");
                    CommandBuffer.clear();
                    return -1;
                }
                // Focus 0 passes the confirmation to the action of the current tab; tab numbers
                // match the layouts chosen above.
                if (focus == 0) {
                    byte tab = currentTab;
                    if (tab == 0) {
                        applyPendingAction();
                    } else if (tab == 1) {
                        handleDocPage();
                    } else if (tab == 2) {
                        handleMailMenu();
                    } else if (tab == 3) {
                        handleMenu();
                    } else if (tab == 4) {
                        handleMessageEvent();
                    } else if (tab == 5) {
                        handleMenuInput();
                    }
                }
            }
        }
        return 0;
    }

    public static void selectTab(int tab) {
        // Only tabs 1 to 5 are accepted, so tab 0 cannot be selected here. Setting currentTab to
        // -1 first makes the next frame see a changed tab and rebuild its page.
        if (tab > 0 && tab <= 5) {
            currentTab = -1;
            TabBar.select("menu", tab);
        }
    }

    /**
     * Lays out the notice list with one row per notice.
     */
    public static void initNoticeList() {
        pressedRow = -1;
        buttonFocus = 0;
        selectedRow = -1;
        noticeOpened = false;
        int h = TipDialog.getItemHeight(12);
        int fontHeight = BasePaint.getFontHeight();
        short[] rect = new short[4];
        rect[0] = (short) (contentRect[0] + 20);
        // The row area starts below the tab header and three lines of text. Example: contentRect y
        // 100, header height 30 and font height 16 give top 135 and a row area at y 183.
        int top = contentRect[1] + h + 5;
        int textHeight = fontHeight * 3;
        rect[1] = (short) (top + textHeight);
        rect[2] = (short) (contentRect[2] - 60);
        rect[3] = (short) (contentRect[3] - h - 5 - textHeight - 10);
        ListManager.removeList("Game_annoice");
        ListManager.addList("Game_annoice", rect);
        // One row per notice, each two lines high plus 11 pixels of spacing; an empty notice array
        // leaves the layout without rows.
        for (int row = 0; row < NoticePanel.notices.length; row++) {
            ListManager.addItem("Game_annoice", fontHeight * 2 + 6 + 5);
        }
        ListManager.setScrollPos("Game_annoice", 0);
        TipDialog.setVisible(false);
    }

    /**
     * Handles the mail detail view. Returns 0 when it is closed, 1 for a report, else -1.
     */
    public static int handleMailDetail() {
        int result = DialogUi.update();
        if (result == 0) {
            MenuBuffer.removeMenu("mesDetail", true);
            return 0;
        }
        // The text keeps the focus until the scroll view returns 2 or its metric 3 exceeds metric
        // 7. In either case the focus moves to the buttons.
        if (VerticalScrollCache.handleInput("battle", detailFocus == 0 ? 3 : 2) == 2 || VerticalScrollCache.getState("battle")[3] > VerticalScrollCache.getState("battle")[7] && detailFocus == 0) {
            detailFocus = 1;
        }
        String[] buttons = {"mesDetail_reply", "mesDetail_del", "mesDetail_king", "mesDetail_return", "mesDetail_report"};
        // Key 131072 jumps to the first button and key 262144 to the last one; the input is
        // cleared so the button group does not also see it.
        if (BaseInput.isSingleKeyPressed(131072)) {
            TipDialog.onPageKey();
            MenuBuffer.setSelected("mesDetail", 0);
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.onPageKey();
            MenuBuffer.setSelected("mesDetail", MenuBuffer.getItemCount("mesDetail") - 1);
            BaseInput.clearState();
        }
        // On the first button, key 1 moves the focus back up to the scrolled text.
        if (MenuBuffer.getSelected("mesDetail") == 0 && detailFocus == 1
                && (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1))) {
            detailFocus = 0;
            BaseInput.clearState();
        }
        String action = MenuBuffer.runMenu("mesDetail", detailFocus == 1 ? 3 : 2);
        // A button id ending in "2" marks an activated button; the trailing character is stripped
        // to get the plain id.
        if (action.endsWith("2")) {
            String buttonId = action.substring(0, action.length() - 1);
            if (buttonId.equals(buttons[0])) {
                MenuBuffer.removeMenu("mesDetail", true);
                // Mailbox 32 maps to index 0 of the per-mailbox arrays and every other kind to
                // index 1.
                int box = mailKind == 32 ? 0 : 1;
                String sender = mailSenders[box][mailIndex];
                // A reply is refused when the sender is the localized system name; otherwise the
                // compose tab opens in pending mode 2, addressed to the sender.
                if (sender.equals(Localizer.getText(150, "di_\u7cfb\u7edf", null))) {
                    TipDialog.showToast(Localizer.getText(1669, "di_\u4e0d\u7ed9\u7cfb\u7edf\u90ae\u4ef6", null));
                } else {
                    selectTab(2);
                    setPendingMode(2);
                    setPageName(sender);
                }
                return 0;
            }
            if (buttonId.equals(buttons[1])) {
                MenuBuffer.removeMenu("mesDetail", true);
                byte kind = mailKind;
                // Mailbox 32 deletes with -1 and mailbox 33 with 0 as the second argument; any
                // other kind sends nothing but still shows the loading text.
                if (kind == 32) {
                    sendDelMsg(0, -1, mailId);
                } else if (kind == 33) {
                    sendDelMsg(0, 0, mailId);
                }
                TipDialog.showLoading(Localizer.getText(1686, "di_\u8054\u7f51\u5220\u67d0\u90ae\u4ef6", null));
                return 0;
            }
            if (buttonId.equals(buttons[2])) {
                // For the player's own name the game switches to flow 75 and opens the screen. Any
                // other sender is loaded in RolePanel, with roleSource 2 marking the request as
                // coming from mail.
                if (mailSenders[mailKind == 32 ? 0 : 1][mailIndex].equals(PlayerData.getName())) {
                    GameFlow.switchTo(75);
                    RolePanel.setMode(0);
                    RolePanel.open();
                } else {
                    MenuBuffer.removeMenu("mesDetail", true);
                    int box = mailKind == 32 ? 0 : 1;
                    RolePanel.setTarget(-1L, mailSenders[box][mailIndex]);
                    RolePanel.setTab(0);
                    roleSource = 2;
                    TipDialog.showLoading(Localizer.getText(1689, "di_\u8054\u7f51\u53d1\u4ef6\u4eba", null));
                }
            } else {
                if (buttonId.equals(buttons[3])) {
                    MenuBuffer.removeMenu("mesDetail", true);
                    return 0;
                }
                if (buttonId.equals(buttons[4])) {
                    // Report leaves the group open and returns 1 so the caller can show the report
                    // page.
                    return 1;
                }
            }
        }
        return -1;
    }

    public static void clearAll() {
        clearMailData();
        resetState();
    }

    public static void requestNotices() {
        loadedPage = -1;
        dirty = false;
        NoticePanel.requestPage(0);
        TipDialog.showLoading(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
    }

    /**
     * Handles the system message detail view. Returns 0 when it is closed, else -1.
     */
    public static int handleSystemDetail() {
        if (DialogUi.update() == 0) {
            return 0;
        }
        byte focus = detailFocus;
        if (VerticalScrollCache.handleInput("battle", focus == 0 ? 3 : 2) == 2 || VerticalScrollCache.getState("battle")[3] > VerticalScrollCache.getState("battle")[7] && detailFocus == 0) {
            detailFocus = 1;
        }
        if (BaseInput.isSingleKeyPressed(131072)) {
            TipDialog.onPageKey();
            MenuBuffer.setSelected("sysDetail", 0);
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.onPageKey();
            MenuBuffer.setSelected("sysDetail", MenuBuffer.getItemCount("sysDetail") - 1);
            BaseInput.clearState();
        }
        if (MenuBuffer.getSelected("sysDetail") == 0 && detailFocus == 1 && BaseInput.isSingleKeyPressed(1)) {
            detailFocus = 0;
            BaseInput.clearState();
        }
        // Button 0 deletes the message and button 1 only closes the view. Either way the view
        // reports 0, so the caller closes it.
        if (MenuBuffer.runMenu("sysDetail", detailFocus != 1 ? 2 : 3).endsWith("2")) {
            byte selected = MenuBuffer.getSelected("sysDetail");
            MenuBuffer.removeMenu("sysDetail", true);
            if (selected == 0) {
                sendDelMsg(0, -1, mailId);
                TipDialog.showLoading(Localizer.getText(1685, "di_\u8054\u7f51\u5220\u67d0\u6d88\u606f", null));
                MenuBuffer.removeMenu("sysDetail", true);
                return 0;
            }
            if (selected == 1) {
                MenuBuffer.removeMenu("sysDetail", true);
                return 0;
            }
        }
        return -1;
    }

    public static void setPendingMode(int mode) {
        pendingOpen = true;
        pendingMode = (byte) mode;
    }

    /**
     * Resets the list state and requests the list when none is loaded yet.
     */
    public static void initListState() {
        subStep = 0;
        listReady = false;
        subPage = 0;
        pressedRow = -1;
        buttonFocus = 0;
        listDirty = false;
        long[] ids = csIds;
        // The list is requested only when no ids are loaded; a loaded list is kept, so a fresh
        // request needs csIds cleared first.
        if (ids == null || ids.length == 0) {
            loadCsList();
            TipDialog.showLoading(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
        }
        selectedRow = -1;
    }

    /**
     * Handles the input of the first tab. Returns 1 to move the focus to the close button, else -1.
     */
    public static int handleOptionInput() {
        short[] rect = firstOptionRect;
        short x = rect[0];
        short y = rect[1];
        if (BaseInput.isPointerAction(1, x, y, rect[2], rect[3])) {
            optionFocus = 1;
            buttonFocus = 0;
            TipDialog.flashRect(firstOptionRect[0], firstOptionRect[1], firstOptionRect[2], firstOptionRect[3]);
        } else {
            if (BaseInput.isPointerAction(1, secondOptionRect[0], secondOptionRect[1], secondOptionRect[2], secondOptionRect[3])) {
                optionFocus = 2;
                buttonFocus = 0;
                TipDialog.flashRect(secondOptionRect[0], secondOptionRect[1], secondOptionRect[2], secondOptionRect[3]);
            } else {
                // Key 8 jumps to tab 1 and gives the focus to the close button.
                if (BaseInput.isSingleKeyPressed(8)) {
                    TabBar.select("menu", 1);
                    BaseInput.clearState();
                    return 1;
                }
                // optionFocus 0 means the list has the focus, while 1 and 2 are the two option
                // buttons. Key 2 past the second option hands the focus to the close button.
                if (optionFocus != 0) {
                    if (BaseInput.isSingleKeyPressed(2)) {
                        byte focus = optionFocus;
                        if (focus >= 2) {
                            return 1;
                        }
                        optionFocus = (byte) (focus + 1);
                        BaseInput.clearKeyEvent();
                    } else if (BaseInput.isSingleKeyPressed(65536)) {
                        BaseInput.clearState();
                        applyPendingAction();
                    } else if (BaseInput.isSingleKeyPressed(1)) {
                        optionFocus--;
                        BaseInput.clearKeyEvent();
                    }
                }
                int result = ScrollList.processInput("all", buttonFocus == 0 && optionFocus == 0 ? 3 : 2);
                // ListView results of 10000 and above mean an item was confirmed, and -100 and
                // below reset both focuses. A result equal to the item count moves the focus from
                // the list to the first option.
                if (result >= 10000) {
                    applyPendingAction();
                } else if (result <= -100) {
                    buttonFocus = 0;
                    optionFocus = 0;
                } else if (result == ScrollList.getItemCount("all") && optionFocus == 0) {
                    optionFocus = 1;
                }
            }
        }
        return -1;
    }

    public static void clearMailData() {
        mailIdLists = null;
        mailFlags = null;
        mailTimes = null;
        mailSenders = null;
        mailTitles = null;
        mailBodies = null;
        attachIds = null;
        attachTypes = null;
        boxTypes = null;
        boxNames = null;
        boxTitles = null;
        attachNames = null;
        attachDescs = null;
        attachCounts = null;
        attachStats = null;
        extraCounts = null;
        extraData = null;
        extraData2 = null;
        descriptions = null;
        extraLists = null;
        extraTexts = null;
    }

    /**
     * Lays out the feedback page with its three rating buttons and the comment box.
     */
    public static void initFeedbackLayout() {
        short[] frame = DialogUi.frameRect;
        feedbackLayout2 = new short[]{frame[0], frame[4], frame[2], frame[5]};
        feedbackTitle = Localizer.getText(2499, "di_问题完毕感谢咨询", null);
        bodyText = "";
        feedbackType = 3;
        int h4 = TipDialog.measureWrappedHeight(feedbackTitle, feedbackLayout2[2] - 20);
        int cw = BaseRes.getResWidth(8551, 0);
        int ch = BaseRes.getResHeight(8551, 0);
        String satisfied = Localizer.getText(2582, "di_满意", null);
        String normal = Localizer.getText(2583, "di_一般", null);
        String dissatisfied = Localizer.getText(2584, "di_不满意", null);
        String opinion = Localizer.getText(2585, "di_意见反馈", null);
        // k2 is the even gap: the row width minus three check icons, 15 pixels of label spacing
        // and the three labels, divided into four gaps. Example: width 400, icons 20 and labels
        // 100 give (400 - 175) / 4 = 56.
        int k2 = ((feedbackLayout2[2] - (cw * 3 + 15 + BasePaint.getStringWidth(satisfied + normal + dissatisfied))) / 4);
        btnThreeRect = new short[]{(short) (feedbackLayout2[0] + k2), (short) (feedbackLayout2[1] + 10 + h4 + BasePaint.getFontHeight()), (short) (BasePaint.getStringWidth(satisfied) + cw + 5), (short) ch};

        btnFiveRect = new short[]{(short) (btnThreeRect[0] + k2 + cw + 5 + BasePaint.getStringWidth(satisfied)), btnThreeRect[1], (short) (BasePaint.getStringWidth(normal) + cw + 5), (short) ch};

        btnOneRect = new short[]{(short) (btnFiveRect[0] + k2 + cw + 5 + BasePaint.getStringWidth(normal)), btnThreeRect[1], (short) (cw + 5 + BasePaint.getStringWidth(dissatisfied)), (short) ch};
        // The comment box starts right of the "opinion" label and fills the height left below the
        // rating row, keeping room for two font lines and the margins.
        bottomBarBounds = new short[]{(short) (feedbackLayout2[0] + 10 + BasePaint.getStringWidth(opinion)), (short) (btnThreeRect[1] + btnThreeRect[3] + BasePaint.getFontHeight() + 10), (short) ((feedbackLayout2[2] - 30) - BasePaint.getStringWidth(opinion)), (short) (feedbackLayout2[1] + feedbackLayout2[3] - btnThreeRect[1] - btnThreeRect[3] - BasePaint.getFontHeight() - 5 - BasePaint.getFontHeight() - 10)};
        btnTwoRect = new short[]{feedbackLayout2[0], (short) DialogUi.buttonY, (short) TipDialog.getItemWidth(40), (short) TipDialog.getItemHeight(40)};

        rightCornerRect = new short[]{(short) (feedbackLayout2[0] + feedbackLayout2[2] - TipDialog.getItemWidth(40)), (short) DialogUi.buttonY, (short) TipDialog.getItemWidth(40), (short) TipDialog.getItemHeight(40)};
    }
}
