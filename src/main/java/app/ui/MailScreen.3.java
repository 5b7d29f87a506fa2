package app.ui;

import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.data.Localizer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.VerticalScrollCache;
import app.ui2.TipPanel;

// This file holds one section of a larger class that drives the mail screen. This section draws
// the message detail and question panels and lays out the mail screen areas.
// Members declared in other sections and used here:
//   public static void drawFeedbackPanel()
public class MailScreen {
    public static short[] buttonBounds;
    public static short[] cancelBtnRect;
    public static short[] announceBtnRects;
    public static int selectedIndex;
    public static byte cursor;
    public static short[] detailRect;
    public static byte baseCode;
    public static String titles[];
    public static boolean isLoaded;
    public static byte[] byteBuffer;
    public static long[] enemyTimes;
    public static long[] docIds;
    public static short[] sysRect;
    public static short[] tab2Rect;
    public static short[] headerRect;
    public static String faqTitles[];
    public static short[] listRect;
    public static String faqDetails[][];
    public static short[] chooseRect;
    public static int chooseIndex;
    public static short[] contactRect;
    public static int detailIndex;
    public static short[] contentRect;
    public static String battleTitle;
    public static String detailText;
    public static String phoneNumber;
    public static boolean agreeChecked;
    public static short[] inputRect;
    public static byte[][] msgSides;
    public static String[][] senderNames;
    public static String[][] messageTexts;
    public static String[][] mailboxNames;
    public static boolean detailDirty;
    public static String replyText;
    public static boolean exitPending;
    public static short[] listRect3;
    public static short[] listRect2;
    public static int scrollOffset;
    public static final int screenWidth = BaseUtil.getScreenW();
    public static int contentGap;
    public static int bgColor;
    public static int battleIndex2;
    public static String pageKey;
    public static String battleTag;
    public static boolean showPhoneInput;

    /**
     * Draws the open mail thread. byteBuffer[selectedIndex] decides which buttons and footer
     * appear: codes 3 and 4 get a single button with image 10121, code 5 gets neither button, and
     * every other code gets button 2601 plus the cancel button.
     */
    public static void drawMessageDetail() {
        int height = BasePaint.getFontHeight();
        if (byteBuffer[selectedIndex] == 3 || byteBuffer[selectedIndex] == 4) {
            TipDialog.drawWidget(buttonBounds[0], buttonBounds[1], 41, buttonBounds[2], 10121, scrollOffset == 3);
        } else if (byteBuffer[selectedIndex] != 5) {
            TipDialog.drawWidget(buttonBounds[0], buttonBounds[1], 41, buttonBounds[2], 2601, scrollOffset == 3);
        }
        if (byteBuffer[selectedIndex] != 3 && byteBuffer[selectedIndex] != 4 && byteBuffer[selectedIndex] != 5) {
            TipDialog.drawWidget(cancelBtnRect[0], cancelBtnRect[1], 41, cancelBtnRect[2], 10119, scrollOffset == 2);
        }
        short[] dlgRect = VerticalScrollCache.getRect("CS_conns_msgdetail");
        int detailHeight = dlgRect[2];
        BasePaint.setFont(-1, DialogUi.smallFontSize + 4);
        TipDialog.drawText(Localizer.get(2575, "di_主题", null) + ":" + titles[selectedIndex], dlgRect[0] + 10, (dlgRect[1] - height) - 4, 16777215, 0, 0);
        BasePaint.setFont(-1, DialogUi.smallFontSize);
        // When update returns false, the clip and the incoming-message frames are 20 pixels wider
        // than dlgRect[2].
        if (!VerticalScrollCache.update("CS_conns_msgdetail", dlgRect[0] + detailHeight, dlgRect[1] + 5, dlgRect[3] - 10)) {
            detailHeight += 20;
        }
        // dlgRect[5] is subtracted from every row's y, so rows move up as this value grows.
        short h = dlgRect[5];
        int[] r = BasePaint.getClip();
        BasePaint.setClip(dlgRect[0], dlgRect[1], detailHeight, dlgRect[3]);
        // The width of a sample date and time string reserves a right-hand column for
        // mailboxNames. The message text gets the rest. For example, with a width of 400 and a
        // sample width of 120, lx is 270 and maxW is 265.
        int d = BasePaint.getStringWidth("2222年22月22日 22:22");
        int lx = (detailHeight - 10) - d;
        int maxW = lx - 5;
        int textPos = 0;
        for (int i = 0; i < messageTexts[selectedIndex].length; i++) {
            int itemHeight = TipDialog.measureTextHeight(senderNames[selectedIndex][i] + ":" + messageTexts[selectedIndex][i], maxW) + 5;
            // Each row is at least two font lines tall, so a short message still leaves room for
            // the sender line and the bottom-aligned mailbox label.
            if (itemHeight < 2 * height) {
                itemHeight = 2 * height;
            }
            TipDialog.drawFrame(msgSides[selectedIndex][i] == 0 ? 29 : 30, dlgRect[0], (dlgRect[1] - h) + textPos, dlgRect[2] - 10, itemHeight);
            // Side 0 and side 1 differ only in frame and name colour. Rows with any other side
            // value get only the wide frame and the mailbox label.
            if (msgSides[selectedIndex][i] == 0) {
                TipDialog.drawFrame(29, dlgRect[0], (dlgRect[1] - h) + textPos, detailHeight, itemHeight);
                BasePaint.setColor(65526);
                BasePaint.drawString(senderNames[selectedIndex][i] + ":", dlgRect[0] + 5, ((dlgRect[1] - h) + textPos) + 2, 0);
                BasePaint.setColor(16777215);
                // The message starts after the width of ":" plus the sender name, which is the
                // same as the width of the name plus ":". It wraps within maxW.
                BasePaint.drawStringRect(messageTexts[selectedIndex][i], dlgRect[0] + 5 + BasePaint.getStringWidth(":" + senderNames[selectedIndex][i]), ((dlgRect[1] - h) + textPos) + 2, dlgRect[0] + 5, dlgRect[1], maxW, dlgRect[3]);
            } else if (msgSides[selectedIndex][i] == 1) {
                TipDialog.drawFrame(30, dlgRect[0], (dlgRect[1] - h) + textPos, detailHeight, itemHeight);
                BasePaint.setColor(16751616);
                BasePaint.drawString(senderNames[selectedIndex][i] + ":", dlgRect[0] + 5, ((dlgRect[1] - h) + textPos) + 2, 0);
                BasePaint.setColor(16777215);
                BasePaint.drawStringRect(messageTexts[selectedIndex][i], dlgRect[0] + 5 + BasePaint.getStringWidth(":" + senderNames[selectedIndex][i]), ((dlgRect[1] - h) + textPos) + 2, dlgRect[0] + 5, dlgRect[1], maxW, dlgRect[3]);
            }
            BasePaint.setColor(10263708);
            BasePaint.drawString(mailboxNames[selectedIndex][i], dlgRect[0] + 5 + maxW, ((dlgRect[1] - h) + textPos) + itemHeight - height, 0);
            // Rows are stacked with a 5-pixel gap. textPos is rebuilt from zero on every draw.
            textPos += itemHeight + 5;
        }
        // The earlier clip is restored before the footer is drawn, so the input area is not cut
        // off by the message area.
        BasePaint.setClip(r[0], r[1], r[2], r[3]);
        BasePaint.setColor(16777215);
        // Footer choice: codes 3 and 4 show image 10127, and code 5 shows image 10126. Other codes
        // show, in order of priority, the waiting countdown, the empty-input hint, or the typed
        // reply.
        if (byteBuffer[selectedIndex] != 3 && byteBuffer[selectedIndex] != 4) {
            if (byteBuffer[selectedIndex] == 5) {
                int h2 = (inputRect[3] + 8) / 2;
                BaseRes.drawPng(10126, dlgRect[0] + 5, inputRect[1] + h2, 0);
            } else if (enemyTimes[selectedIndex] != 0) {
                // enemyTimes holds a wait length in milliseconds counted from
                // docIds[selectedIndex]. Once that much time has passed, it is set to 0. The
                // countdown then stops, and the input row appears from the next frame on.
                if (BaseUtil.getCurTime() - docIds[selectedIndex] >= enemyTimes[selectedIndex]) {
                    enemyTimes[selectedIndex] = 0;
                } else {
                    TipDialog.drawWidget(inputRect[0], inputRect[1], 11, inputRect[2], -1, false);
                    BaseRes.drawPng(10105, dlgRect[0] + 5, inputRect[1] + inputRect[3], 0);
                    BasePaint.setColor(16777215);
                    String caption = Localizer.get(2586, "di_请等待回复", null);
                    BasePaint.drawString(caption, inputRect[0] + 5, inputRect[1] + ((inputRect[3] - height) / 2) + -2, 0);
                    BasePaint.setColor(16711680);
                    // Remaining wait equals wait length minus elapsed time. For example, a wait of
                    // 120000 with 29500 elapsed leaves 90500, which shows as 1 minute and 30
                    // seconds.
                    long timeout = (enemyTimes[selectedIndex] - BaseUtil.getCurTime()) + docIds[selectedIndex];
                    String remaining;
                    // Waits under one minute show whole seconds only. Longer waits show minutes
                    // plus leftover seconds, and fractions are truncated.
                    if (timeout < 60000) {
                        remaining = timeout / 1000 + Localizer.get(2133, "di_时间秒", null);
                    } else {
                        remaining = timeout / 60000 + Localizer.get(2084, "di_时间分", null) + (timeout % 60000) / 1000 + Localizer.get(2133, "di_时间秒", null);
                    }
                    int timeWidth = BasePaint.getStringWidth(caption);
                    BasePaint.drawString(remaining, inputRect[0] + 5 + timeWidth, inputRect[1] + ((inputRect[3] - height) / 2) + -2, 0);
                    BasePaint.setColor(16777215);
                    String reply = Localizer.get(2587, "di_后可再次发送信息", null);
                    // The trailing text is placed after the combined width of the caption and the
                    // countdown, so the three pieces read as one line.
                    int replyWidth = BasePaint.getStringWidth(caption + remaining);
                    BasePaint.drawString(reply, inputRect[0] + 5 + replyWidth, inputRect[1] + ((inputRect[3] - height) / 2) + -2, 0);
                }
            } else if (replyText.equals("")) {
                BasePaint.setColor(10263708);
                TipDialog.drawWidget(inputRect[0], inputRect[1], 11, inputRect[2], -1, false);
                BaseRes.drawPng(10105, dlgRect[0] + 5, inputRect[1] + inputRect[3], 0);
                BasePaint.drawString(Localizer.get(2588, "di_请输入您想继续咨询的问题", null), inputRect[0] + 5, inputRect[1] + ((inputRect[3] - height) / 2) + -2, 0);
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
        // This widget is drawn after the footer, just above the input row.
        TipDialog.drawWidget(listRect2[0] + 10, inputRect[1] - 7, 10, listRect2[2] - 20, -1, false);
        if (exitPending) {
            drawFeedbackPanel();
        }
        // The tip panel is drawn last so it sits on top of everything else, including the feedback
        // panel.
        if (detailDirty) {
            TipPanel.drawPanel();
        }
    }

    /**
     * Lays out the compose page inside listRect2: three equal buttons in a row, a centred wide
     * button at the bottom, and three labelled field rows. It also resets cursor and both text
     * keys.
     */
    public static void initLayout3() {
        ScrollList.clearItems("mail");
        int btnWidth = TipDialog.layoutWidth(8);
        int btnHeight = TipDialog.layoutHeight(8);
        int fontSize = TipDialog.layoutHeight(11);
        // Vertical space left after the header band and two button heights.
        int availableHeight = listRect2[3] - TipDialog.layoutHeight(12) - 2 * btnHeight;
        int textHeights = TipDialog.layoutHeight(21) + fontSize * 2 + 32;
        int totalGap = availableHeight - textHeights;
        // The spare height, after subtracting the field block, is split into three equal gaps.
        // Only the first is used here, above the button row and again below it. A negative result
        // pulls rows upward.
        contentGap = totalGap / 3;
        // Four equal gaps around three buttons. For example, with a width of 300 and buttons 60
        // wide, each gap is 30, and the buttons start at x = 30, 120 and 210.
        int btnSpacing = (listRect2[2] - (btnWidth * 3)) / 4;
        sysRect = new short[]{(short) (listRect2[0] + btnSpacing), (short) (listRect2[1] + TipDialog.layoutHeight(12) + contentGap), (short) btnWidth, (short) btnHeight};
        tab2Rect = new short[]{(short) (listRect2[0] + (btnSpacing * 2) + btnWidth), (short) (listRect2[1] + TipDialog.layoutHeight(12) + contentGap), (short) btnWidth, (short) btnHeight};
        listRect = new short[]{(short) (listRect2[0] + (btnSpacing * 3) + (btnWidth * 2)), (short) (listRect2[1] + TipDialog.layoutHeight(12) + contentGap), (short) btnWidth, (short) btnHeight};
        headerRect = new short[]{(short) ((screenWidth - TipDialog.layoutWidth(48)) / 2), (short) (listRect2[1] + listRect2[3] - btnHeight), (short) TipDialog.layoutWidth(48), (short) btnHeight};
        // bgColor stores a width, four fifths of listRect2's width, and the fields use half of it.
        bgColor = (listRect2[2] * 4) / 5;
        battleIndex2 = TipDialog.layoutHeight(21) + fontSize * 2 + 32;
        int combinedHeight = tab2Rect[1] + btnHeight + contentGap;
        int fieldWidth = bgColor / 2;
        int textWidthCategory = BasePaint.getStringWidth(Localizer.get(1660, "di_收件人", null) + "：");
        // Centres the label plus field on screen, then moves past the label. For example, with a
        // screen width of 480, a label of 60 and a field of 120, fieldX is 150 + 60 = 210.
        int fieldX = ((screenWidth - textWidthCategory) - fieldWidth) / 2 + textWidthCategory;
        // Field rows start 8 pixels below the button row and are separated by 8 pixels. The last
        // row is layoutHeight(21) tall.
        chooseRect = new short[]{(short) fieldX, (short) (combinedHeight + 8), (short) fieldWidth, (short) fontSize};
        contactRect = new short[]{(short) fieldX, (short) (combinedHeight + 16 + fontSize), (short) fieldWidth, (short) fontSize};
        contentRect = new short[]{(short) fieldX, (short) (combinedHeight + 24 + fontSize + fontSize), (short) fieldWidth, (short) TipDialog.layoutHeight(21)};
        cursor = 0;
        pageKey = "";
        battleTag = "";
    }

    /**
     * Draws the question form: type, description, details, optional phone row, submit button, and
     * the agreement line for account cancellation.
     */
    public static void drawQuestionPage() {
        int dy = TipDialog.layoutHeight(12);
        int fontHeight = BasePaint.getFontHeight();
        int dy2 = dy * 2;
        int dy3 = dy * 3;
        int dy4 = dy * 4;
        int txtAdjustY = (dy - fontHeight) / 2;
        TipDialog.drawFrame(29, listRect2[0] + 25, listRect2[1] + dy + 20, listRect2[2] - 40, dy);
        TipDialog.drawFrame(29, listRect2[0] + 25, listRect2[1] + dy2 + 30, listRect2[2] - 40, dy);
        TipDialog.drawFrame(29, listRect2[0] + 25, listRect2[1] + dy3 + 40, listRect2[2] - 40, (listRect2[3] - dy4) - 65);
        BasePaint.setColor(16777215);
        // chooseIndex is 1-based into faqTitles, and 0 or -1 means nothing has been chosen.
        if (chooseIndex == -1 || chooseIndex == 0 || faqTitles == null) {
            BasePaint.drawString(Localizer.get(2495, "di_选择问题类型必选", null), listRect2[0] + 30, listRect2[1] + dy + 20 + txtAdjustY, 0);
        } else {
            BasePaint.drawString(faqTitles[chooseIndex - 1], listRect2[0] + 30, listRect2[1] + dy + 20 + txtAdjustY, 0);
        }
        if (faqTitles == null || chooseIndex == -1 || chooseIndex == 0) {
            BasePaint.drawString(Localizer.get(2494, "di_选择问题描述必选", null), listRect2[0] + 30, listRect2[1] + dy2 + 30 + txtAdjustY, 0);
        } else if (faqDetails != null) {
            if (detailIndex == 0 || detailIndex == -1) {
                // When the last title is chosen with no detail picked, battleTitle is shown as
                // free text in place of a preset description.
                if (chooseIndex == faqTitles.length) {
                    if (battleTitle.equals("")) {
                        BasePaint.drawString(Localizer.get(2494, "di_选择问题描述必选", null), listRect2[0] + 30, listRect2[1] + dy2 + 30 + txtAdjustY, 0);
                    } else {
                        BasePaint.drawStringRect(battleTitle, listRect2[0] + 30, listRect2[1] + dy2 + 30 + txtAdjustY, listRect2[0] + 30, listRect2[1] + dy2 + 30 + txtAdjustY, listRect2[2] - 50, fontHeight);
                    }
                } else {
                    BasePaint.drawString(Localizer.get(2494, "di_选择问题描述必选", null), listRect2[0] + 30, listRect2[1] + dy2 + 30 + txtAdjustY, 0);
                }
            } else if (detailIndex == faqDetails[chooseIndex - 1].length) {
                if (battleTitle.equals("")) {
                    BasePaint.drawString(Localizer.get(2494, "di_选择问题描述必选", null), listRect2[0] + 30, listRect2[1] + dy2 + 30 + txtAdjustY, 0);
                } else {
                    BasePaint.drawString(battleTitle, listRect2[0] + 30, listRect2[1] + dy2 + 30 + txtAdjustY, 0);
                    BasePaint.drawStringRect(battleTitle, listRect2[0] + 30, listRect2[1] + dy2 + 30 + txtAdjustY, listRect2[0] + 30, listRect2[1] + dy2 + 30 + txtAdjustY, listRect2[2] - 50, fontHeight);
                }
            } else {
                BasePaint.drawString(faqDetails[chooseIndex - 1][detailIndex - 1], listRect2[0] + 30, listRect2[1] + dy2 + 30 + txtAdjustY, 0);
            }
        }
        if (detailText.equals("")) {
            BasePaint.setColor(10263708);
            String str = Localizer.get(2496, "di_问题详细描述长度限制", null);
            // The cancellation and real-name release topics replace the generic length hint with
            // their own input hint.
            if (chooseIndex > 0 && (faqTitles[chooseIndex - 1].equals(Localizer.get(3056, "di_账号注销申请", null)) || faqTitles[chooseIndex - 1].equals(Localizer.get(3057, "di_实名认证解除申请", null)))) {
                str = Localizer.get(3058, "di_账号注销申请输入提示", null);
            }
            // The hint box is 5 pixels shorter than the box for typed text.
            BasePaint.drawStringRect(str, listRect2[0] + 30, listRect2[1] + dy3 + 45, listRect2[0] + 30, listRect2[1] + dy3 + 45, listRect2[2] - 50, listRect2[3] - dy4 - 55);
        } else {
            BasePaint.setColor(16777215);
            BasePaint.drawStringRect(detailText, listRect2[0] + 30, listRect2[1] + dy3 + 45, listRect2[0] + 30, listRect2[1] + dy3 + 45, listRect2[2] - 50, listRect2[3] - dy4 - 50);
        }
        if (showPhoneInput) {
            String phoneHint = Localizer.get(2498, "di_手机号", null);
            BasePaint.setColor(16777215);
            int rowBottom = listRect2[1] + listRect2[3] - 15;
            int rowAdjust = (dy + fontHeight) / 2;
            BasePaint.drawString(phoneHint, listRect2[0] + 25, rowBottom - rowAdjust, 0);
            int tipWidth = listRect2[2] - BasePaint.getStringWidth(phoneHint) - 5 - 40;
            TipDialog.drawFrame(29, listRect2[0] + 30 + BasePaint.getStringWidth(phoneHint), rowBottom - dy, tipWidth, dy);
            if (phoneNumber.equals("")) {
                // A tip wider than the field is handed to ScrollText to scroll. Otherwise it is
                // drawn statically.
                if (BasePaint.getStringWidth(Localizer.get(2497, "di_手机号长度限制客服", null)) > tipWidth) {
                    String tip = Localizer.get(2497, "di_手机号长度限制客服", null);
                    ScrollText.add("MessageManager_PhoneNumTip", tip, listRect2[0] + 35 + BasePaint.getStringWidth(phoneHint), rowBottom - rowAdjust, tipWidth - 10, true, 10263708);
                } else {
                    BasePaint.setColor(10263708);
                    String tip = Localizer.get(2497, "di_手机号长度限制客服", null);
                    BasePaint.drawString(tip, listRect2[0] + 35 + BasePaint.getStringWidth(phoneHint), rowBottom - rowAdjust, 0);
                }
            } else {
                BasePaint.setColor(16777215);
                BasePaint.drawString(phoneNumber, listRect2[0] + 35 + BasePaint.getStringWidth(phoneHint), rowBottom - rowAdjust, 0);
            }
        }
        TipDialog.drawWidget(buttonBounds[0], buttonBounds[1], 41, buttonBounds[2], 2601, scrollOffset == 4);
        // Account cancellation requests show the agreement checkbox and its underlined title
        if (chooseIndex > 0 && faqTitles[chooseIndex - 1].equals(Localizer.get(3056, "di_账号注销申请", null))) {
            short boxX = announceBtnRects[0];
            short boxY = announceBtnRects[1];
            short boxW = announceBtnRects[2];
            short boxH = announceBtnRects[3];
            short boxImage = announceBtnRects[4];
            short checkImage = announceBtnRects[5];
            String tip2 = Localizer.get(3054, "di_请仔细阅读并勾选同意", null);
            String tip3 = Localizer.get(3059, "di_游戏账号注销协议", null);
            BaseRes.drawPng(boxImage, boxX, boxY, 0);
            if (agreeChecked) {
                // The check image is drawn 5 pixels above the box.
                BaseRes.drawPng(checkImage, boxX, boxY - 5, 0);
            }
            int textX = boxX + (boxW + 5);
            int textY = boxY + (boxH - fontHeight) / 2;
            BasePaint.setColor(16744272);
            BasePaint.drawString(tip2, textX, textY, 0);
            int linkX = textX + BasePaint.getStringWidth(tip2);
            BasePaint.setColor(13421772);
            BasePaint.drawString(tip3, linkX, textY, 0);
            int lineY = textY + fontHeight;
            // Underlines only the agreement title, one font height below its top.
            BasePaint.drawLine(linkX, lineY, BasePaint.getStringWidth(tip3) + linkX, lineY);
        }
    }

}
