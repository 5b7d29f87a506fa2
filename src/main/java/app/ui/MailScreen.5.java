package app.ui;

import app.data.Localizer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.TagPanels;
import app.store.VerticalScrollCache;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class MailScreen {
    public static byte mailCategory;
    public static boolean popupActive;
    public static byte mailTabIndex;
    public static boolean confirmActive;
    public static short rowHeight;
    public static int selectedIndex;
    public static byte cursor;
    public static long[] mailIds;
    public static short[] inputRect;
    public static byte battleChoice;
    public static byte detailPhase;
    public static short[] closeRect;
    public static short[] detailBounds;
    public static short[] listBounds;
    public static byte eventState;
    public static byte popupMode;
    public static byte lastMode;
    public static int[] tabCounts;
    public static short[] sysRect;
    public static String[] faqNames;
    public static short[] tab2Rect;
    public static int pageIndex;
    public static short[] listRect;
    public static String[] faqTitles;
    public static short[] headerRect;
    public static String[][] faqDetails;
    public static short[] contactRect;
    public static int faqIndex;
    public static short[] contentRect;
    public static int faqDetailIndex;
    public static short[] battleRect;
    public static String faqText;
    public static String tipText;
    public static boolean faqMenuActive;
    public static byte faqLevel;
    public static byte[] fileBuffer;
    public static byte[] dataBuffer;
    public static boolean noticeActive;
    public static int battleFlag;
    public static int enemyPending;
    public static int screenState;
    public static String[][] detailKeys;
    public static String[][] detailValues;
    public static long[][] longGrid;
    public static boolean requestPending;
    public static byte[][] mailFlags;
    public static long[] mailTimes;
    public static int listTabIndex;
    public static String[][] mailBodies;
    public static short[] footerRect;
    public static short[] bottomRect;
    public static long[][] longGridC;
    public static short[] listRect2;
    public static short[] battleBounds;
    public static byte[][] byteGridB;
    public static short[] deleteRect;
    public static short[] panelRect;
    public static short[] battleBtnRect;
    public static short[] centerBounds;
    public static byte bulkAction;
    public static final int screenWidth = BaseUtil.getScreenW();
    public static final int rowHeight2;
    public static final int titleHeight;
    public static int contentGap;
    public static int bgColor;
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
    public static String pageKey;
    public static String battleTag;

    /**
     * Per-frame update for the mail screen; returns -1 only when the main state asks to leave the
     * screen, otherwise 0. Overlays are checked in a fixed order (tip dialog, pending request,
     * popup, confirm, notice, FAQ menu) and only the first active one gets input, so the
     * underlying state never sees input while an overlay is up.
     */
    public static int update() {
        if (TipDialog.visible) {
            if (TipDialog.pollAction() == 0) {
                TipDialog.setVisible(false);
            }
        } else {
            String tip = "";
            // A pending detail request waits for the TipPanel answer: 0 sends the request for the
            // selected mail and shows a "requesting" tip, 1 cancels; any other result keeps
            // waiting on later frames.
            if (requestPending) {
                int result = TipPanel.pollResult();
                if (result == 0) {
                    // mailIds[selectedIndex] must be valid here, since selectedIndex is not
                    // range-checked before the request is sent.
                    requestDetail(mailIds[selectedIndex], (byte) 0, (short) 0, "");
                    requestPending = false;
                    TipDialog.showTip(Localizer.getText(2538, "di_联网请求数据中", null));
                } else if (result == 1) {
                    TipDialog.setVisible(false);
                    requestPending = false;
                }
            } else {
                if (popupActive) {
                    // The popup is closed either when its update returns 0 or when it sets its own
                    // state to 0; in both cases this frame ends with 0 so nothing below reacts to
                    // the same input.
                    if (PopupPanel.update() == 0) {
                        popupActive = false;
                    } else if (PopupPanel.state == 0) {
                        popupActive = false;
                    }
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
                    int choice = selectFaqItem();
                    if (choice >= 0) {
                        faqMenuActive = false;
                        // faqLevel 0 is the category list and level 1 the detail list of the
                        // chosen category. Choice 0 at either level is treated as "none" and the
                        // indices are 1-based, so faqTitles and faqDetails are read at faqIndex -
                        // 1.
                        byte level = faqLevel;
                        if (level == 0) {
                            faqIndex = choice;
                            if (choice == 0) {
                                return 0;
                            }
                            int length = faqTitles.length;
                            // Picking a new category resets the detail choice and any typed text,
                            // so no text left from the previous category is carried over.
                            faqDetailIndex = -1;
                            faqText = "";
                        } else if (level == 1) {
                            faqDetailIndex = choice;
                            if (choice != 0) {
                                // 选中最后一项：普通分类弹出输入框，注销/解除申请直接使用预设文本
                                if (choice == faqDetails[faqIndex - 1].length) {
                                    String title = faqTitles[faqIndex - 1];
                                    String cancelAccount = Localizer.getText(3056, "di_账号注销申请", null);
                                    String unbindRealName = Localizer.getText(3057, "di_实名认证解除申请", null);
                                    if (!title.equals(cancelAccount) && !title.equals(unbindRealName)) {
                                        BaseInput.showText("autoFAQtitledetail_input", "请输入你想要描述的问题",
                                                faqText, 0, 2, 20, 0, false);
                                    } else {
                                        faqText = faqDetails[faqIndex - 1][faqDetailIndex - 1];
                                    }
                                }
                            }
                        }
                    }
                } else {
                    int state = screenState;
                    if (state == stateMain) {
                        if (updateMainState() < 0) {
                            MenuBuffer.clearAll();
                            CommandBuffer.clearAll();
                            return -1;
                        }
                    } else if (state == stateCompose) {
                        if (updateInputState() == 0) {
                            screenState = stateMain;
                        }
                    } else if (state == stateBattle) {
                        if (updateBattleSubState() == 0) {
                            refreshList();
                            screenState = stateMain;
                        }
                    } else if (state == stateReply) {
                        if (updateInputState() == 0) {
                            screenState = stateMain;
                        }
                    } else if (state == stateDetail) {
                        if (updateDetailState() == 0) {
                            screenState = stateMain;
                        }
                    } else if (state == stateReport) {
                        if (updateReportState() == 0) {
                            screenState = stateMain;
                        }
                    } else if (state == stateConfirm) {
                        // In the confirm state the bulk action runs on the whole current category;
                        // the -1L id stands for "all" in the applyBulkAction call. Action 1 backs
                        // out without running it.
                        int action = TipDialog.pollAction();
                        if (action == 0) {
                            byte mode = bulkAction;
                            if (mode == 0) {
                                applyBulkAction(0, mailCategory, -1L);
                                tip = Localizer.getText(412, "di_联网全部删除", null);
                            } else if (mode == 1) {
                                applyBulkAction(1, mailCategory, -1L);
                                tip = Localizer.getText(1657, "di_全部已读", null);
                            }
                            // The tip is shown even when bulkAction is neither 0 nor 1, in which
                            // case it stays the empty string.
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
     * Draws the system event list (category 0) with its tab buttons. Rows are placed relative to
     * the list's scroll offset in bounds[4].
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
            // When no scroll bar is drawn, its 20 pixels are given back to the row width.
            int clipW = listW + (hasScrollBar ? 0 : 20);
            // The clip is saved and restored at the end, so rows cut at the list edges do not
            // paint over the rest of the screen.
            int[] prevClip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, clipW, listH);
            short itemTop = bounds[4];

            for (int i = 0; i < ScrollList.getItemCount("message_event_itemlist"); i++) {
                int itemY = ScrollList.getItemOffset("message_event_itemlist", i);
                // 只绘制处于可见区域内的行
                if (!(rowHeight + itemY - itemTop > 0 && itemY - itemTop <= listRect2[3])) {
                    continue;
                }
                boolean selected = (mailTabIndex == 0 && cursor == 0 && ScrollList.getSelected("message_event_itemlist") == i);
                int y = listY + itemY - itemTop;

                TipDialog.drawFramedBox(5, listX, y, clipW, rowHeight);
                // Rows are matched back to the stored data by time through findIndex, so the
                // drawing order of the list and the data order may differ.
                int realIndex = findIndex(0, mailTimes[i]);
                byte m = byteGridB[0][realIndex];
                byte flag = mailFlags[0][realIndex];
                String text = mailBodies[0][realIndex];
                long eventTime = longGridC[0][realIndex];
                // Resource 1993 is used when the byteGridB flag is 0, otherwise 1994.
                int iconId = m == 0 ? 1993 : 1994;
                int resW = BaseRes.getResWidth(iconId, 0);
                int resH = BaseRes.getResHeight(iconId, 0);
                BaseRes.drawPng(iconId, listX + 5, y + (rowHeight2 - resH) / 2, 0);
                TipDialog.drawColoredString(TipDialog.formatDateTimeDash(eventTime), listX + 10 + resW, y, 0, DialogUi.paletteColors[2]);

                // The text only scrolls when its row is selected and the text is wider than the
                // available width of listRect2[2] - 16.
                ScrollText.draw("sysmail" + i, text, listX + 5, y + rowHeight2, listRect2[2] - 16, selected && listRect2[2] - 16 < BasePaint.getStringWidth(text), 6280918);
                if (selected) {
                    TipDialog.drawFramedBox(3, listX - 3, y - 3, clipW + 6, rowHeight + 6);
                }
            }

            BasePaint.setClip(prevClip[0], prevClip[1], prevClip[2], prevClip[3]);
        } else {
            listX = listRect2[0];
            listY = listRect2[1] + titleH + 5;
            TipDialog.drawFramedBox(5, listX, listY, listRect2[2], listRect2[3] - titleH - 10);
            String empty = Localizer.getText(5, "di_列表为空", null);
            TipDialog.drawShadowText(empty, listX + 5, listY + 5, 8321219, 0, 0);
        }

        TipDialog.drawSelectableItem(footerRect[0], footerRect[1], 5, footerRect[2], 10205, listTabIndex == 0);
        TipDialog.drawSelectableItem(bottomRect[0], bottomRect[1], 5, bottomRect[2], 10206, listTabIndex == 1);

        TipDialog.drawSelectableItem(battleBounds[0], battleBounds[1], 5, battleBounds[2], 10213, listTabIndex == 2);
        TipDialog.drawSelectableItem(deleteRect[0], deleteRect[1], 5, deleteRect[2], 10208, listTabIndex == 3);
        TipDialog.drawSelectableItem(battleBtnRect[0], battleBtnRect[1], 41, battleBtnRect[2], 2641, mailTabIndex == 0 && cursor == 1);
        TipDialog.drawSelectableItem(centerBounds[0], centerBounds[1], 41, centerBounds[2], 2640, mailTabIndex == 0 && cursor == 2);
    }

    /**
     * Runs the battle sub-screen. It returns what updateMailBattle returns while detailPhase is 0;
     * every other phase returns -1, and a finished phase goes back to 0.
     */
    public static int updateBattleSubState() {
        if (detailPhase == 0) {
            return updateMailBattle();
        }
        if (detailPhase == 1) {
            // While the tip is visible, only the tip gets input; the battle step waits until it is
            // dismissed.
            if (TipDialog.visible) {
                int x = TipDialog.pollAction();
                if (x >= 0) {
                    TipDialog.setVisible(false);
                }
                return -1;
            }
            if (runBattleStep() == 0) {
                detailPhase = 0;
                // The selected tab is read before initBattle so that it can be restored after the
                // state is rebuilt.
                int idx = TagPanels.getSelectedIndex("battle");
                initBattle();
                setBattleTab(idx);
            }
        } else if (detailPhase == 2) {
            if (updateSettingsState() == 0) {
                detailPhase = 0;
            }
        } else if (detailPhase == 3) {
            if (updateBattleLose() == 0) {
                detailPhase = 0;
            }
        } else if (detailPhase == 4 && updateEnemyState() == 0) {
            detailPhase = 0;
        }

        return -1;
    }

    /**
     * Draws the mail list for eventState 0 and 1, and the compose form for eventState 2. The three
     * mode tabs are drawn in every case.
     */
    public static void drawMailList() {
        int titleH = TipDialog.getItemHeight(12);
        int listX = listRect2[0];
        int listY = listRect2[1] + titleH + 5;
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
                    if (!(rowHeight + itemY - itemTop > 0 && itemY - itemTop <= listRect2[3])) {
                        continue;
                    }
                    boolean selected = (mailTabIndex == 0 && cursor == 0 && ScrollList.getSelected("mail") == i);
                    int drawY = baseY + itemY - itemTop;

                    TipDialog.drawFramedBox(5, baseX, drawY, clipW, rowHeight);
                    // eventState 0 reads data row 0 and eventState 1 reads row 1, for both the
                    // lookup and the fields below.
                    int type = eventState == 0 ? 0 : 1;
                    int realIndex = findIndex(type, mailTimes[i]);

                    byte m = byteGridB[type][realIndex];
                    if (eventState == 0) {
                        // The label text is fetched here but not drawn.
                        Localizer.getText(1662, "di_发件人", null);
                    } else {
                        Localizer.getText(1660, "di_收件人", null);
                    }

                    String text = mailBodies[type][realIndex];
                    long mailTime = longGridC[type][realIndex];
                    int iconId = m == 0 ? 1993 : 1994;
                    int resW = BaseRes.getResWidth(iconId, 0);
                    int resH = BaseRes.getResHeight(iconId, 0);
                    BaseRes.drawPng(iconId, baseX + 5, drawY + (rowHeight2 - resH) / 2, 0);
                    TipDialog.drawColoredString(TipDialog.formatDateTimeDash(mailTime), baseX + 10 + resW, drawY, 0, DialogUi.paletteColors[2]);

                    // The ScrollText key is "mailmail" + i, which keeps it separate from the
                    // "sysmail" keys used by the event list.
                    ScrollText.draw("mail" + "mail" + i, text, baseX + 5, drawY + rowHeight2, listRect2[2] - 16, selected && listRect2[2] - 16 < BasePaint.getStringWidth(text), 6280918);
                    if (selected) {
                        TipDialog.drawFramedBox(3, baseX - 2, drawY - 3, clipW + 4, rowHeight + 6);
                    }
                }

                BasePaint.setClip(prevClip[0], prevClip[1], prevClip[2], prevClip[3]);
            } else {
                TipDialog.drawFramedBox(5, listX, listY, listRect2[2] + 10, listRect2[3] - titleH);
                TipDialog.drawShadowText(Localizer.getText(5, "di_列表为空", null), listX + 5, listY + 10, 8321219, 0, 0);
            }
            TipDialog.drawSelectableItem(battleBtnRect[0], battleBtnRect[1], 41, battleBtnRect[2], 2641, mailTabIndex == 0 && cursor == 1);
            TipDialog.drawSelectableItem(centerBounds[0], centerBounds[1], 41, centerBounds[2], 2640, mailTabIndex == 0 && cursor == 2);
        }
        TipDialog.drawSelectableItem(closeRect[0], closeRect[1], 12, closeRect[2], 10209, eventState == 0);
        TipDialog.drawSelectableItem(detailBounds[0], detailBounds[1], 12, detailBounds[2], 10210, eventState == 1);
        TipDialog.drawSelectableItem(listBounds[0], listBounds[1], 12, listBounds[2], 10211, eventState == 2);
    }

    /**
     * Returns 0 when the dialog mode is 0 or when the user confirms with battleChoice at 1. It
     * returns -1 otherwise, including when a confirm arrives with battleChoice at 0, which only
     * clears input.
     */
    public static int updateSettingsState() {
        if (DialogUi.getMode() == 0) {
            return 0;
        }

        int action = TipDialog.update();
        int finish = 0;

        if (action == 0) {
            // Three rows are scrollable before the choice is made and two after it.
            int maxIndex = battleChoice == 0 ? 3 : 2;
            int selected = VerticalScrollCache.handleInput("battle", maxIndex);
            // The choice becomes 1 either on an explicit selection of 2, or when the scroll
            // position reaches its limit (state[3] >= state[7]) while nothing is chosen yet.
            boolean touch = selected == 2 || (VerticalScrollCache.getState("battle")[3] >= VerticalScrollCache.getState("battle")[7] && battleChoice == 0);
            if (touch) {
                battleChoice = 1;
                if (selected == 2) {
                    BaseInput.clearState();
                }
            }

            if (BaseInput.isPointerAction(1, inputRect[0], inputRect[1], inputRect[2], inputRect[3])) {
                TipDialog.beginPress(inputRect[0], inputRect[1], inputRect[2], inputRect[3]);

                battleChoice = 1;
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                TipDialog.markPress();
                battleChoice = 1;
                BaseInput.clearState();
            } else if (battleChoice == 1) {
                // Once battleChoice is 1, key 1 resets it to 0 and key 65536 confirms.
                if (BaseInput.isSingleKeyPressed(1)) {
                    battleChoice = 0;
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    finish = 1;
                }
            }
        }

        if (finish != 0 || action == 2) {
            if (battleChoice == 1) {
                return 0;
            } else {
                BaseInput.clearState();
            }
        }
        return -1;
    }

    /**
     * Draws the compose form. Cursor 0 to 2 and 6 are the buttons, 3 is the receiver, 4 is the
     * title and 5 is the content.
     */
    public static void drawMailCompose() {

        TipDialog.drawSelectableItem(sysRect[0], sysRect[1], 8, sysRect[2], 2647, mailTabIndex == 0 && cursor == 0);
        TipDialog.drawSelectableItem(tab2Rect[0], tab2Rect[1], 8, tab2Rect[2], 2637, mailTabIndex == 0 && cursor == 1);
        TipDialog.drawSelectableItem(headerRect[0], headerRect[1], 8, headerRect[2], 2638, mailTabIndex == 0 && cursor == 2);
        TipDialog.drawSelectableItem(listRect[0], listRect[1], 48, listRect[2], 2601, mailTabIndex == 0 && cursor == 6);
        TipDialog.drawFramedBox(5, (screenWidth - bgColor) / 2, (tab2Rect[1] + titleHeight) + contentGap, bgColor, composeHeight);
        int fh = TipDialog.getItemHeight(11);

        String receiver = Localizer.getText(1660, "di_收件人", null) + "：";
        String title = Localizer.getText(1661, "di_标题", null) + "：";
        String content = Localizer.getText(170, "di_内容", null) + "：";

        BasePaint.setFont(0, DialogUi.smallFontSize);
        TipDialog.drawSelectableItem(contactRect[0], contactRect[1], 11, contactRect[2], -1, false);
        // The labels are right-aligned against their fields. All three labels use the width of the
        // receiver label, so they share one left edge.
        TipDialog.drawShadowText(receiver, contactRect[0] - BasePaint.getStringWidth(receiver), contactRect[1] + (fh - BasePaint.getFontHeight()) / 2, 8321219, 0, 0);

        TipDialog.drawShadowText(title, contentRect[0] - BasePaint.getStringWidth(receiver), contentRect[1] + (fh - BasePaint.getFontHeight()) / 2, 8321219, 0, 0);

        String content3 = pageName;
        // The blinking cursor is only appended on platform form 3. On form 0 a highlight frame is
        // drawn instead, below.
        if (cursor == 3 && BaseExt.getCurPatForm() == 3) {
            content3 = pageName + TipPanel.getBlinkCursor();

        }
        TipDialog.drawClippedText(content3, contactRect[0] + 10, contactRect[1] + (fh - rowHeight2) / 2, contentRect[2], mailTabIndex == 0 && cursor == 3 ? 0xff0000 : 15204202);

        TipDialog.drawSelectableItem(contentRect[0], contentRect[1], 11, contentRect[2], -1, false);

        String content5 = pageKey;
        if (cursor == 4 && BaseExt.getCurPatForm() == 3) {
            content5 = pageKey + TipPanel.getBlinkCursor();

        }
        TipDialog.drawClippedText(content5, contentRect[0] + 10, contentRect[1] + (contentRect[3] - BasePaint.getFontHeight()) / 2, contentRect[2], mailTabIndex == 0 && cursor == 4 ? 0xff0000 : 15204202);

        TipDialog.drawShadowText(content, battleRect[0] - BasePaint.getStringWidth(receiver), battleRect[1] + (battleRect[3] - BasePaint.getFontHeight()) / 2, 8321219, 0, 0);
        TipDialog.drawSelectableItem(battleRect[0], battleRect[1], 21, battleRect[2], -1, false);
        BasePaint.setColor(mailTabIndex != 0 || cursor != 5 ? 15204202 : 0xff0000);
        String content2 = battleTag;
        if (cursor == 5 && BaseExt.getCurPatForm() == 3) {
            content2 += TipPanel.getBlinkCursor();
        }
        BasePaint.drawStringRect(content2, battleRect[0] + 10, battleRect[1] + 5, battleRect[0] + 10, battleRect[1] + 5, battleRect[2] - 20, battleRect[3] - 10);
        BasePaint.resetDefaultFont();

        if (cursor >= 3 && cursor < 5 && mailTabIndex == 0 && BaseExt.getCurPatForm() == 0) {
            // The highlight moves down by one field spacing (contentRect[1] - contactRect[1]) per
            // cursor step from 3. The content field at cursor 5 uses the taller item height 21.
            TipDialog.drawFramedBox(3, battleRect[0] - 4, contactRect[1] - 4 + (cursor - 3) * (contentRect[1] - contactRect[1]), battleRect[2] + 8, TipDialog.getItemHeight(11) + 8);
        } else if (cursor >= 3 && cursor == 5 && mailTabIndex == 0 && BaseExt.getCurPatForm() == 0) {
            TipDialog.drawFramedBox(3, battleRect[0] - 4, contactRect[1] - 4 + (cursor - 3) * (contentRect[1] - contactRect[1]), battleRect[2] + 8, TipDialog.getItemHeight(21) + 8);
        }

    }

    /**
     * Runs the enemy tab screen. It returns 0 when the dialog mode is 0 or when the user closes it
     * with battleFlag at 1, and -1 otherwise.
     */
    public static int updateEnemyState() {
        if (DialogUi.getMode() == 0) {
            return 0;
        }
        int action = TipDialog.update();
        int finish = 0;

        if (action == 0) {
            int oldIndex = enemyPending;
            TagPanels.handleInput("enemyEnelose", 3);
            // The tab index is narrowed to a byte before it is stored in enemyPending.
            enemyPending = (byte) TagPanels.getSelectedIndex("enemyEnelose");
            if (battleFlag == 1 && MenuBuffer.getSelected("enemyEnelose") == 0) {
                if (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) {
                    battleFlag = 0;
                    BaseInput.clearState();
                }
            }

            // Key 262144 jumps to the last menu slot and ends this frame's handling, so the menu
            // does not also take the same key.
            if (BaseInput.isSingleKeyPressed(262144)) {
                TipDialog.markPress();
                battleFlag = 1;
                MenuBuffer.setSelected("enemyEnelose", MenuBuffer.getNextSlot("enemyEnelose") - 1);
                BaseInput.clearState();
                return -1;
            }
            // The menu runs in mode 3 when battleFlag is 1 and in mode 2 otherwise. A key ending
            // in "2" closes the screen and one ending in "1" sets the flag.
            int inputFlag = battleFlag == 1 ? 3 : 2;
            String key = MenuBuffer.runMenu("enemyEnelose", inputFlag);
            if (key.endsWith("2")) {
                finish = 1;
                BaseInput.clearState();
            } else if (key.endsWith("1")) {
                battleFlag = 1;
                return -1;
            }
            int newIndex = enemyPending;

            // When the tab stays the same, the tab's check can update battleFlag; a negative
            // result leaves the flag as it is. Switching tabs saves the tab that was selected
            // before the switch.
            if (oldIndex == newIndex) {
                int flag = -1;
                if (newIndex == 0) {
                    flag = checkEnemyGene();
                } else if (newIndex == 1) {
                    flag = checkBattleEnd();
                }
                if (flag >= 0) {
                    battleFlag = (byte) flag;
                }
            } else {
                if (newIndex == 0) {
                    saveEnemyGenes();
                } else if (newIndex == 1) {
                    saveBattle();
                }
            }
        }

        if (action == 2 || finish != 0) {
            if (battleFlag == 1) {
                return 0;
            }
        }
        return -1;
    }


}
