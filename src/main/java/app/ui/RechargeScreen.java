/*
 * Runs the recharge centre. It fetches the list of payment channels from the server, draws them as
 * a scrolling list, and sends the chosen channel on to an account entry panel, an amount dialog or
 * a channel-specific payment module. All state lives in static fields shared by update, which
 * draws each frame, and stepState, which handles input and screen changes. Both switch on
 * screenState and on slotActions[selectedIndex]. Server replies come in through parseTypeList,
 * onChargeResponse and onGatewayUrl, which fill the slot arrays, orderUrl and gatewayUrl and move
 * screenState on. Outgoing requests go through PassportSender.enqueue with the tags 11, 12, 13 and
 * 17.
 */
package app.ui;

import app.AppConfig;
import app.data.Localizer;
import app.net.PassportSender;
import app.charge.AlipayNewPay;
import app.charge.AlipayPay;
import app.charge.BillingCharge;
import app.charge.CardCharge;
import app.charge.ChargeCardPage;
import app.charge.ChargeManager;
import app.charge.DaGeDaCharge;
import app.charge.DirectPay;
import app.charge.DownJoyPay;
import app.charge.MyCardCharge;
import app.charge.NoopPay;
import app.charge.PayFlowState;
import app.charge.PromoStub;
import app.charge.QqPayPage;
import app.charge.RechargeView;
import app.charge.TencentPay;
import app.charge.TextHolder;
import app.charge.UnionPayCharge;
import app.charge.WeChatPay;
import app.charge.YdSmsCharge;
import app.charge.YouxitangExit;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.VerticalScrollCache;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.DaGeDaAPI;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.YeePayAPI;

/**
 * 充值中心界面
 */
public class RechargeScreen {
    /**
     * Height of the account panel's header (icon plus description). openSlot sets it, and
     * drawChargeInfo uses it to clip the header and to place the three input rows below it.
     */
    public static int itemHeight;
    /**
     * Integer face value parsed from valueText by handleChargeInput; openSlot resets it to 0.
     * Order requests send amount * 100 unless amountInYuan is set.
     */
    public static int amount;
    /**
     * Left edge of the amount dialog; initAmountPanel centres it horizontally on the screen.
     */
    public static short panelX;
    /**
     * Top edge of the amount dialog; initAmountPanel centres it vertically on the screen.
     */
    public static short panelY;
    /**
     * Width shared by whichever panel is open. initRechargeList, initAmountPanel and openSlot each
     * overwrite it, so a drawing method must only run after its matching init.
     */
    public static int contentWidth = TipDialog.uiWidth - 10;
    /**
     * When true, order requests send amount unscaled instead of amount * 100, and stepState's
     * submit step skips the field checks and goes straight to the confirm notice.
     */
    public static boolean amountInYuan;
    /**
     * Index into the parallel slot arrays. handleRechargeListInput sets it from the list
     * selection, and almost every dispatch reads slotActions at this index.
     */
    public static int selectedIndex;        // 选择的项的索引
    /**
     * Slot shown by the account panel. openSlot sets it, and drawChargeInfo and the order senders
     * in stepState read typeIds, titles and descriptions at this index.
     */
    public static short selectedSlot;
    /**
     * Screen size is read once when the class is initialised; later layout math assumes it does
     * not change.
     */
    public static int screenW = BaseUtil.getScreenW();
    public static int screenH = BaseUtil.getScreenH();
    // 支付流程状态
    public static int payStage;
    /**
     * Same two-stage flag for the amount dialog: 0 means the amount is being edited, 1 means
     * waiting for the order reply. drawAmountDialog draws the tip while it is 1.
     */
    public static int inputStage;
    /**
     * Chooses the hint text and the multiplier applied on submit in handleAmountInput: 0
     * multiplies by 100, and 1 or 2 multiply by 10. initAmountPanel resets it to 0.
     */
    public static int payMode;
    /**
     * Focus flag for the account panel. At 1 the menu runs in active mode 3 and the description
     * scroller in mode 2. At 0 the two swap. openSlot starts it at 1.
     */
    public static byte chargeReady;
    /**
     * Scales 5 pixels per 240 of screen width; a 480-pixel-wide screen gives 10.
     */
    public static int margin = screenW * 5 / 240;
    public static int footerHeight = TipDialog.scaleY(8);
    public static int lineHeight = BasePaint.getFontHeight();
    /**
     * 支付和取消按钮的最小宽度
     */
    public static int minWidth = margin * 2 + 40;
    /**
     * Focus within the channel list screen: 0 means the scrolling rows, 1 means the bottom menu.
     * handleRechargeListInput toggles it, and drawRechargeList uses it for highlight and menu
     * mode.
     */
    public static byte rechargeState;
    public static String amountText = "";
    public static String extraText = "";
    /**
     * Selects both the draw branch in update and the input branch in stepState. The values used
     * are 0 (list), 1 (channel page), 2 (confirm dialog), 3 (amount dialog), 4 (option dialog), 6,
     * 7, 10, 12 (notice), 13 (login) and 99 (channel-specific list pages).
     */
    public static byte screenState;
    /**
     * Face value text, account and password entered in the account panel. Each starts empty when
     * openSlot runs and is copied from the input boxes by handleChargeInput.
     */
    public static String valueText = "";
    public static String accountText = "";
    public static String passwordText = "";
    /**
     * Gateway address for the chosen channel. Null or empty means it has not been fetched.
     * requestGatewayAccess sets "-1" while a fetch is in flight, and onGatewayUrl stores the
     * address on success.
     */
    public static String gatewayUrl;
    /**
     * Order reply payload. submitOrder clears it, and onChargeResponse sets it on success. Both
     * waiting loops treat a non-null value after a reply as "order ready".
     */
    public static String orderUrl;
    /**
     * Zero after submitOrder and set to the current time by onChargeResponse. The waiting stages
     * read a positive value as "a reply has arrived", whether it succeeded or failed.
     */
    public static long lastResponseTime;
    public static String errorMessage;
    /**
     * Parallel per-channel arrays, all built by parseTypeList with one entry per channel line:
     * type id, icon id, title, description, image name and action code. Any index valid for one is
     * valid for all.
     */
    public static String[] typeIds;
    public static int[] iconIds;
    public static String[] slotTitles;
    public static String[] slotDescs;
    public static String[] slotImageNames;
    public static int[] slotActions;
    /**
     * Host and resource name from the last line of the type list, passed to BaseRes.getData when
     * fetching channel icons.
     */
    public static String resHost;
    public static String resName;
    /**
     * Icon cache keyed by icon id: slotIds[k] is the icon held in imageCache[k], and -1 marks a
     * free entry. The two arrays always have the same length and are never shrunk, so downloaded
     * icons survive a reload of the type list.
     */
    public static int[] slotIds;
    public static byte[][] imageCache;
    /**
     * When -1, onGatewayUrl updates state silently without hiding the message or showing error
     * notices; onGatewayUrl sets it to 0 after a malformed reply.
     */
    public static int callbackState;
    /**
     * While true the list shows the waiting text instead of rows and requestGatewayAccess sends
     * nothing; parseTypeList clears it.
     */
    public static boolean waitingFlag;
    public static int panelHeight;
    /**
     * Set when the type list is requested or a "-10" reply arrives. While set, update calls
     * FeatureFlags.refresh every frame, and stepState clears it once the network state reads 0 or
     * 1.
     */
    public static boolean pendingDialog;
    /**
     * When false, stepState's amount-dialog branch returns 0 at once and ignores input.
     */
    public static boolean enabled = true;

    /**
     * Tears down the list and account panel menus, the scroll list and all text input, and drops
     * typeIds so the next loadTypeList fetches a fresh channel list. stepState calls it just
     * before leaving from the list state.
     */
    public static void resetCharge() {
        MenuBuffer.removeMenu("rechargelist", true);
        MenuBuffer.removeMenu("chargeInfo", true);
        ScrollList.removeList("chargeInfo");
        BaseInput.clearText();
        typeIds = null;
    }

    /**
     * Per-frame drawing. An open tip dialog takes over the frame; otherwise the branch follows
     * screenState, and for channel pages it also follows the selected action code, using the same
     * code groups as stepState.
     */
    public static void update() {
        if (TipDialog.isDialogShowing()) {
            TipDialog.setNotice(false);
            TipDialog.drawTip();
        } else {
            switch (screenState) {
                case 0: {
                    drawRechargeList();
                    break;
                }

                case 1: {
                    // Action 9900 and the 29xx group draw nothing of their own here; stepState's
                    // case 1 groups the same codes the same way.
                    if (slotActions[selectedIndex] == 9900) {

                    } else if ((slotActions[selectedIndex] == 2713) || (slotActions[selectedIndex] == 2714)
                            || (slotActions[selectedIndex] == 2715)) {
                        RechargeView.drawCharge();
                    } else if ((slotActions[selectedIndex] == 6400) || (slotActions[selectedIndex] == 6401)
                            || (slotActions[selectedIndex] == 6402)) {
                        resumePayment();
                    } else if ((slotActions[selectedIndex] == 2901) || (slotActions[selectedIndex] == 2902)
                            || (slotActions[selectedIndex] == 2903) || (slotActions[selectedIndex] == 2904)
                            || (slotActions[selectedIndex] == 2905) || (slotActions[selectedIndex] == 2911)
                            || (slotActions[selectedIndex] == 2912) || (slotActions[selectedIndex] == 2910)) {
                    } else if (slotActions[selectedIndex] == 3401) {
                        ChargeCardPage.drawChargeInfo();
                    } else {
                        drawChargeInfo();
                    }
                    break;
                }

                // States 2, 4, 7 and 12 only show the dialog that stepState raised before
                // switching to them.
                case 2: {
                    TipDialog.drawTip();
                    break;
                }

                // State 99 hands the whole page to a channel-specific module, chosen by action
                // code; stepState's case 99 routes input the same way.
                case 99: {
                    if ((slotActions[selectedIndex] == 3402) || (slotActions[selectedIndex] == 3403)) {
                        ChargeCardPage.drawChargeList();
                    } else if (slotActions[selectedIndex] == 3404) {
                        MyCardCharge.drawChargeList();
                    } else if (slotActions[selectedIndex] == 4100) {
                        DaGeDaCharge.drawPanel();
                    }
                    break;
                }

                case 3: {
                    drawAmountDialog();
                    break;
                }

                case 4: {
                    TipDialog.drawTip();
                    break;
                }

                case 6: {
                    break;
                }

                case 12: {
                    TipDialog.drawTip();
                    break;
                }

                case 13: {
                    AccountScreens.drawLoginScreen();
                    break;
                }

                case 7: {
                    TipDialog.drawTip();
                    break;
                }
            }
        }

        // Keeps FeatureFlags refreshing after the drawing until stepState sees the network settle
        // and clears pendingDialog.
        if (pendingDialog) {
            FeatureFlags.refresh();
        }
    }

    /**
     * Draws the account panel built by openSlot. The header scrolls inside a clip, and the three
     * labelled value rows sit under it. layoutRect entries 0, 2, 4 and 5 are used here as the
     * content area's left, width, top and height.
     */
    public static void drawChargeInfo() {
        DialogUi.openPanel((short) 322);
        TipDialog.drawBox(5, DialogUi.layoutRect[0] + 5, DialogUi.layoutRect[4] + 5,
                DialogUi.layoutRect[2] - 10, DialogUi.layoutRect[5] - 10);
        MenuBuffer.drawMenu("chargeInfo", chargeReady == 1, true);
        int sx = DialogUi.layoutRect[0] + 10;
        int sy = DialogUi.layoutRect[4] + 5;
        VerticalScrollCache.drawBar("chargeInfo", DialogUi.layoutRect[0] + DialogUi.layoutRect[2] - 15,
                sy + 2,
                itemHeight - 7);
        // The clip is saved and restored so the scrolled icon and description cannot draw over the
        // input rows below the header.
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(DialogUi.layoutRect[0], sy + 5, DialogUi.layoutRect[2] - 20, itemHeight - 5);
        // Entry 5 of the scroller state is the scroll offset; it is subtracted from every header y
        // so the icon, title and description move together.
        int y_offset = VerticalScrollCache.getState("chargeInfo")[5];
        int[] temp = drawSlotIcon(selectedSlot, sx, sy + 5 - y_offset);

        int w = temp[0];
        int h = temp[1];
        // The title sits right of the icon with its baseline at the icon's bottom: y = sy + 5 -
        // lineHeight - y_offset + h.
        TipDialog.drawText(slotTitles[selectedSlot], sx + 5 + w, sy + 5 - lineHeight - y_offset + h, 0,
                8321219);
        BasePaint.setColor(3328089);
        {
            BasePaint.drawStringRect(slotDescs[selectedSlot], sx, sy + 5 - y_offset + h, sx, sy + 5, contentWidth - 10,
                    itemHeight - 5);
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        TipDialog.drawInputField(sx, sy + itemHeight, 10, contentWidth - 10, "", false);
        int textWidth = CommandBuffer.getWidth("chargeInfo_password");
        // Splits the height left under the header into four equal gaps around three rows of
        // scaleY(11). For example, panelHeight 300, itemHeight 100 and a row of 20 give (300 - 100
        // - 60 - 20) / 4 = 30.
        int sh = (panelHeight - itemHeight - TipDialog.scaleY(11) * 3 - 20) / 4;
        // The first row starts one gap below the header, and the font is centred vertically within
        // the row height.
        int offset = DialogUi.layoutRect[4] + itemHeight + 5 + sh + (TipDialog.scaleY(11) - BasePaint.getFontHeight()) / 2;
        // Labels go at the panel's left edge, and each value is drawn 5 pixels right of its menu
        // item's x so it lines up with the input box openSlot positioned.
        int x = MenuBuffer.getItemX("chargeInfo", "chargeInfo_value");
        TipDialog.drawText(Localizer.getText(1772, "", null), sx + 5, offset, 0,
                13421772);
        TipDialog.drawColoredText(valueText, x + 5, offset, textWidth, 16711680);
        offset = offset + (TipDialog.scaleY(11) + sh);
        x = MenuBuffer.getItemX("chargeInfo", "chargeInfo_account");
        TipDialog.drawText(Localizer.getText(1773, "", null), sx + 5, offset, 0,
                13421772);
        TipDialog.drawColoredText(accountText, x + 5, offset, textWidth, 16711680);
        offset = offset + (TipDialog.scaleY(11) + sh);
        x = MenuBuffer.getItemX("chargeInfo", "chargeInfo_password");
        TipDialog.drawText(Localizer.getText(1367, "", null) + "", sx + 5, offset, 0,
                13421772);
        TipDialog.drawColoredText(passwordText, x + 5, offset, textWidth, 16711680);
    }

    // 绘制主充值菜单界面
    public static void drawRechargeList() {
        // Draws the channel list: a header image, then one boxed row per channel with icon, title
        // and scrolling description, clipped to the list area, or a single message box when the
        // list is empty or still loading.
        DialogUi.openPanel((short) 8890);
        MenuBuffer.drawMenu("rechargelist", rechargeState == 1, true);
        BaseRes.drawPng(3294,
                DialogUi.layoutRect[0] + (DialogUi.layoutRect[2] - BaseRes.getResWidth(3294, 0)) / 2,
                DialogUi.layoutRect[4] + 5, 0);
        // Falls back to the same bounds initRechargeList builds. Entries 4 and 5 of the returned
        // array are used below as the scroll offset and the total content height.
        short[] r = ScrollList.getItemBounds("rechargelist");
        if (r == null) {
            r = new short[4];
            r[0] = (short) (DialogUi.layoutRect[0] + 5);
            r[1] = (short) (DialogUi.layoutRect[4] + 15 + lineHeight);
            r[2] = (short) (DialogUi.layoutRect[2] - 30);
            r[3] = (short) (DialogUi.layoutRect[5] - 15 - 10 - lineHeight);
        }
        short x = r[0];
        short y = r[1];
        short w = r[2];
        short h = r[3];
        TipDialog.drawInputField(DialogUi.layoutRect[0] + 5,
                lineHeight + DialogUi.layoutRect[4] + 5, 10,
                DialogUi.layoutRect[2] - 10, "", false);
        int itemCount = ScrollList.getItemCount("rechargelist");
        if (itemCount > 0 && !waitingFlag) {
            ScrollList.drawScrollBar("rechargelist", (int) x + w, y, h);
            // Row height comes from the total height divided by the row count, less 3 for spacing;
            // 300 pixels over 6 rows gives 47.
            int itemH = r[5] / ScrollList.getItemCount("rechargelist") - 3;
            short offset = r[4];
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x, y, w, h);

            for (int i = 0; i < ScrollList.getItemCount("rechargelist"); i++) {
                int top = ScrollList.getItemOffset("rechargelist", i);
                // Skips rows lying wholly above or below the visible window so only on-screen rows
                // are drawn.
                if (top + itemH - offset <= 0 || top - offset > h) {
                    continue;
                }
                boolean focus = (ScrollList.getSelected("rechargelist") == i) && (rechargeState == 0);
                int rowBottom = y + top;
                TipDialog.drawBox(5, x, rowBottom - offset, w, itemH);
                top = y - offset + top;
                // The cache index comes from the icon id, not the row, so channels sharing an icon
                // share one download. Until the data arrives, placeholder resource 2126 is drawn
                // and its width is used for text layout.
                int slotIndex = findSlotIndex(iconIds[i]);
                int imgW;
                if (imageCache[slotIndex] == null) {
                    byte[] imgData = null;
                    if ((slotImageNames[i] != null) && !slotImageNames[i].equals("")) {
                        imgData = BaseRes.getData(resHost, resName, slotImageNames[i], false);
                    }
                    // Once fetched, the bytes are kept in the cache and turned into an image
                    // registered under the slot's image name; later frames draw that image
                    // directly.
                    if (imgData != null) {
                        imageCache[slotIndex] = imgData;
                        BasePaint.createImage(slotImageNames[i], imageCache[slotIndex]);
                    }
                    imgW = BaseRes.getResWidth(2126, 0);
                    BaseRes.drawPng(2126, x + 5,
                            top + (itemH - BaseRes.getResHeight(2126, 0)) / 2, 0);
                } else {
                    imgW = BasePaint.getImageWidth(slotImageNames[i]);
                    int imgH = BasePaint.getImageHeight(slotImageNames[i]);
                    BasePaint.drawImage(slotImageNames[i], x + 5, (itemH - imgH) / 2 + top, 0, 0);
                }
                // The title is placed one third into the spare height and the description two
                // thirds in. With itemH 50 and lineHeight 16 the spare is 18, so the title sits at
                // top + 6 and the description at top + 16 + 12.
                TipDialog.drawText(slotTitles[i], x + 10 + imgW, (itemH - lineHeight * 2) / 3 + top, 0,
                        8321219);
                int lText = w - 15 - imgW;
                if ( slotDescs[ i ] != null && !slotDescs[ i ].equals( "" ) )
                {
                	// Each row has its own marquee key, and the text only scrolls when the row is
                	// focused and the description is wider than the space beside the icon.
                	ScrollText.draw("channelName" + i, slotDescs[i], x + 10 + imgW, lineHeight + top + (itemH - lineHeight * 2) * 2 / 3,
                            lText, focus && (lText < BasePaint.getStringWidth(slotDescs[i])), 3328089);
                }
                // The focused row gets an extra frame 2 pixels larger on each side, drawn over the
                // row box.
                if (focus) {
                    TipDialog.drawBox(3, x - 2, rowBottom - 3 - offset, w + 4, itemH + 6);
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            // Reached when there are no rows or the list is still loading; loading clears dialog
            // state and shows the waiting text instead of the empty-list text.
            if (waitingFlag) {
                TipDialog.clearDialogState();
            }
            TipDialog.drawBox(5, DialogUi.layoutRect[0] + 5, DialogUi.layoutRect[4] + 10 + lineHeight,
                    DialogUi.layoutRect[2] - 10, DialogUi.layoutRect[5] - 15 - lineHeight);
            if (!waitingFlag) {
                TipDialog.drawTextAt(Localizer.getText(1761, "", null), x + 5, y + 10,
                        8321219, 0, 0);
            } else {
                TipDialog.drawTextAt(Localizer.getText(1731, "", null), x + 5, y + 10,
                        8321219, 0, 0);
            }
        }
    }

    /**
     * Draws the RechargeView page for action codes 6400 to 6402 and, while an order is pending
     * (payStage 1), the waiting tip over it.
     */
    public static void resumePayment() {
        RechargeView.drawCharge();
        if (payStage == 1) {
            TipDialog.drawTip();
        }
    }

    // 支付的金额对话框
    public static void drawAmountDialog() {
        // Layout mirrors initAmountPanel: the title strip of height scaleY(9) at the top, the main
        // box below it, and an inner box that leaves room for the footer buttons.
        int borderPadding = TipDialog.scaleY(9);
        //绘制支付框
        TipDialog.drawBoxFlag((screenW - contentWidth) / 2, (screenH - panelHeight) / 2,
                9, contentWidth, 3076, false);
        //绘制支付主框
        TipDialog.drawBox(4, (screenW - contentWidth) / 2,
                (screenH - panelHeight) / 2 + borderPadding, contentWidth, panelHeight - borderPadding);
        //绘制内侧框
        TipDialog.drawBox(5, panelX + 5, panelY + borderPadding + 5,
                contentWidth - 10, panelHeight - borderPadding - 15 - footerHeight);

        MenuBuffer.display("", true);
        int sx = panelX + 10;
        // Same vertical spacing initAmountPanel uses to place the input item, so the order text
        // lines up one line plus one gap under it.
        int sub = (panelHeight - borderPadding - 15 - footerHeight - lineHeight * 2) / 3;
        int ex = contentWidth - 20;
        String lNames = "";
        // The scrolling text shows the order label plus orderUrl once an order reply exists,
        // followed by extraText; it only scrolls when wider than the inner width.
        lNames = orderUrl != null ? (Localizer.getText(1775, "", null) + orderUrl) : "";
        lNames += extraText;
        int by = MenuBuffer.getItemY("", "");
        String hint;
        if (payMode == 0) {
            hint = "";
        } else if (payMode == 1) {
            hint = Localizer.getText(1774, "", null);
        } else if (payMode == 2) {
            hint = "";
        } else {
            hint = "";
        }
        TipDialog.drawText(hint, sx, by - (lineHeight - TipDialog.scaleY(11)) / 2, 0, 3381657);
        if (lNames != null) {
            {
                ScrollText.draw("illu", lNames, sx, by + lineHeight + sub, ex,
                        false || BasePaint.getStringWidth(lNames) > ex, 3328089);
            }
        }

        // The amount is drawn over the input item's x so it appears inside the field created by
        // initAmountPanel.
        if (!(amountText.equals(""))) {
            int startX = MenuBuffer.getItemX("", "");
            TipDialog.drawColoredText(amountText, startX + 5, by - (lineHeight - TipDialog.scaleY(11)) / 2, contentWidth / 2, 16383799);
        }
        // While an order is pending, the waiting tip is drawn on top of the dialog.
        if (inputStage == 1) {
            TipDialog.drawTip();
        }
    }

    public static void verifyLogin() {
        // When account flag 2 is set and no passport ticket is held, the login screen opens (state
        // 13); stepState calls loadTypeList once login reports 1. Otherwise the type list loads at
        // once.
        final boolean b = AccountScreens.getFlag(2);
        boolean needLogin = false;
        if (b) {
            String passport = PassportSender.getPassportTicket();
            needLogin = passport == null || passport.equals("");
        }
        if (needLogin) {
            AccountScreens.initLoginScreen(false);
            screenState = 13;
        } else {
            loadTypeList();
        }
    }

    public static void initRechargeList() {
        // Rebuilds the bottom menu (one command) and the scrolling list with one row per entry in
        // typeIds. Each row is 2 * lineHeight tall but at least 50, so lineHeight 20 gives 50 and
        // 30 gives 60. With typeIds still null the list is empty until parseTypeList calls this
        // again.
        String pop = "";
        int w = TipDialog.scaleX(40);
        int h = TipDialog.scaleY(40);
        contentWidth = DialogUi.layoutRect[2] - 10;
        panelHeight = DialogUi.layoutRect[5] - 10 - lineHeight;
        MenuBuffer.removeMenu("rechargelist", true);
        CommandBuffer.add(pop, 0x28, 2547, 2547, "", w);
        // Items are positioned only when the group was newly added (0), so the command is not
        // placed twice.
        if (MenuBuffer.addGroup("rechargelist") == 0) {
            MenuBuffer.addPositionedItem("rechargelist", pop, DialogUi.layoutRect[0] + DialogUi.layoutRect[2] - w, DialogUi.layoutRect[1]+ DialogUi.layoutRect[3] - 15 - h);
        }
        ScrollList.removeList("rechargelist");
        int h2 = lineHeight;
        h2 = h2 * 2;
        if (h2 < 50) {
            h2 = 50;
        }
        int y = DialogUi.layoutRect[4] + 15 + lineHeight;
        int w2 = DialogUi.layoutRect[2] - 10 - 20;
        short[] pA = new short[4];
        pA[0] = (short) (DialogUi.layoutRect[0] + 5);
        pA[1] = (short) y;
        pA[2] = (short) w2;
        pA[3] = (short) (DialogUi.layoutRect[5] - 15 - 10 - lineHeight);
        if (ScrollList.addList("rechargelist", pA) == 0 && typeIds != null) {
            for (int i = 0; i < typeIds.length; i++) {
                ScrollList.appendItemSize("rechargelist", h2);
            }
        }
        rechargeState = 0;
    }

    public static void initAmountPanel() {
        // Sizes the amount dialog to 4/5 of the UI width and half its height, centred, for example
        // 320 by 200 for a 400 by 400 UI. It adds three items whose positions 0, 1 and 2
        // handleAmountInput treats as the input field, submit and close.
        inputStage = 0;
        String pop = "";
        String panelHelpText = "";
        String inputPlaceholder = "";
        int padding = 5;
        int contentHeight = TipDialog.scaleY(9);
        contentWidth = TipDialog.uiWidth * 4 / 5;
        panelHeight = TipDialog.uiHeight / 2;
        panelX = (short) ((screenW - contentWidth) / 2);
        panelY = (short) ((screenH - panelHeight) / 2);
        // This local shadows the margin field; it is the free vertical space that is split into
        // three spacings.
        int margin = panelHeight - contentHeight - 15 - footerHeight - lineHeight * 2;
        int spacing = margin / 3;
        int inputWidth = contentWidth / 2;

        int panelInnerWidth = contentWidth - 20;
        // The input field is half the content width unless the label beside it leaves less room,
        // in which case it takes what remains after the label and 20 pixels.
        if (panelInnerWidth - BasePaint.getStringWidth(inputPlaceholder) < inputWidth) {
            inputWidth = contentWidth - 20 - BasePaint.getStringWidth(inputPlaceholder);
        }

        MenuBuffer.removeMenu("", true);
        CommandBuffer.add(pop, 0xb, -1, -1, "", inputWidth);
        CommandBuffer.add(panelHelpText, 8, 2570, 2570, "", minWidth);
        CommandBuffer.add(inputPlaceholder, 8, 2547, 2547, "", minWidth);
        if (MenuBuffer.addGroup("") == 0) {
            MenuBuffer.addPositionedItem("", pop, panelX + 20 + BasePaint.getStringWidth(inputPlaceholder), panelY + contentHeight + padding + spacing);
            MenuBuffer.addPositionedItem("", panelHelpText, panelX + padding, panelY + panelHeight - padding - footerHeight);
            MenuBuffer.addPositionedItem("", inputPlaceholder, panelX + contentWidth - padding - minWidth, panelY + panelHeight - padding - footerHeight);
        }
        payMode = 0;
        payMode = 0;
    }

    public static void loadTypeList() {
        // Depending on the platform check, either enters state 10 with an error (stepState then
        // returns 0 and leaves) or shows the list. In the list case it requests the channel list
        // only when none is cached.
        if (GameConfig.getPlatform().startsWith("")) {
            screenState = 10;
            TipDialog.showErrorDialog(Localizer.getText(1761, "", null));
        } else {
            screenState = 0;
            if (typeIds == null) {
                pendingDialog = true;
                requestTypeList();
            }
            initRechargeList();
        }
    }

    /*
     * 充值的分发
     */
    public static void dispatchCharge() {
        // Runs after handleAmountInput reports an order reply. It rejects a non-numeric amount,
        // requires the orderUrl set by onChargeResponse, and hands amount and order to the module
        // for the selected action code; many listed codes need no further step here.
        if (amountText.equals("") || !BaseUtil.isDigital(amountText)) {
            TipDialog.showErrorDialog(Localizer.getText(1737, "", null));
        } else {
            if ((orderUrl != null) && !(orderUrl.equals(""))) {
                if (slotActions != null) {
                    int paymentType = slotActions[selectedIndex];
                    if (paymentType == 9600) {
                        AlipayPay.setPayAmount(amountText);
                        AlipayPay.payDefault();
                    } else if (paymentType == 9602) {
                        AlipayNewPay.pay(orderUrl, amountText);
                    } else if ((paymentType == 700) || (paymentType == 500) || (paymentType == 1000)
                            || (paymentType == 1001) || (paymentType == 1002)
                            || (paymentType == 1003) || (paymentType == 1004)
                            || (paymentType == 1300) || (paymentType == 6600)
                            || (paymentType == 321) || (paymentType == 9700)
                            || (paymentType == 1900) || (paymentType == -2000)
                            || (paymentType == 5700) || (paymentType == 2000)
                            || (paymentType == 6000) || (paymentType == 800)
                            || (paymentType == 801) || (paymentType == 1500)
                            || paymentType == 3000 || paymentType == 3101 || paymentType == 3102 || paymentType == 3103 || paymentType == 3104
                            || paymentType == 3105 || paymentType == 3106
                            || (paymentType == 1600) || (paymentType == 1700)
                            || (paymentType == 5900) || (paymentType == 2201)
                            || (paymentType == 2202) || (paymentType == 2203)
                            || (paymentType == 2204) || (paymentType == 2205)
                            || (paymentType == 2400) || (paymentType == 4300)) {
                    } else if (paymentType == 8020) {
                        DirectPay.pay();
                    } else if (paymentType == 8102) {
                        WeChatPay.payWithWeChat(orderUrl, amountText, false);
                    } else if (paymentType == 9001) {
                        WeChatPay.payWithWeChat(orderUrl, amountText, true);
                    } else if (paymentType == 6500) {
                        UnionPayCharge.setAmount(amountText);
                        UnionPayCharge.pay();
                    } else if (paymentType == 5100 || paymentType == 5103) {
                    }
                }

            } else
            {
                TipDialog.showErrorDialog(Localizer.getText(1754, "", null));
            }
        }
    }

    // 请求获取充值方式列表
    public static void requestTypeList() {
        // Requests the channel list under tag 11 for the target ids given; parseTypeList turns
        // such a reply into the slot arrays.
        PassportSender.enqueue(11, "asset/type/list.action?session="
                + PassportSender.getSessionToken() + "&target=1,2,3,5,6,7,21,91");
    }

    public static void submitFreeOrder() {
        // Places an order with amount "0". The branches of onChargeResponse show what each action
        // code does with the reply.
        submitOrder("0", null);
        TipDialog.showMessage(Localizer.getText(1746, "", null));
    }

    public static void rebuildSlotCache() {
        // On first use, allocates the cache sized to the channel list with every entry free (-1).
        if (slotIds == null) {
            slotIds = new int[iconIds.length];
            imageCache = new byte[iconIds.length][];
            for (int i = 0; i < slotIds.length; i++) {
                slotIds[i] = -1;
            }
        }

        // Gives each icon id not yet cached the first free entry, or appends one entry to both
        // arrays. For example, slotIds [5, -1] with icons [5, 7, 9] becomes [5, 7, 9]. Afterwards
        // every current icon has an index, so findSlotIndex never returns -1 for them.
        for (int i = 0; i < iconIds.length; i++) {
            boolean b = BaseMath.isContains(iconIds[i], slotIds) != -1;
            if (b) {
                continue;
            }
            int l = BaseMath.isContains(-1, slotIds);
            if (l < 0) {
                int[] temp1 = slotIds;
                byte[][] temp2 = imageCache;
                slotIds = new int[slotIds.length + 1];
                imageCache = new byte[imageCache.length + 1][];
                for (int j = 0; j < temp1.length; j++) {
                    slotIds[j] = temp1[j];
                    imageCache[j] = temp2[j];
                }
                slotIds[slotIds.length - 1] = iconIds[i];
                imageCache[imageCache.length - 1] = null;
            } else {
                slotIds[l] = iconIds[i];
                imageCache[l] = null;
            }
        }
    }

    // 充值界面状态更新
    public static int stepState() {
        // Per-frame input and transitions. It returns 0 when the recharge centre should close and
        // -1 to stay. An open dialog takes all input; otherwise the work follows screenState.
        if (pendingDialog) {
            int id = FeatureFlags.getNetworkState();
            if (id == 0 || id == 1) {
                pendingDialog = false;
            }
        }
        // Any answer to an open dialog just hides it; the state machine resumes on the next frame.
        if (TipDialog.isDialogShowing()) {
            int l = TipDialog.getDialogSelection();
            if (l >= 0) {
                TipDialog.setMessageVisible(false);
            }
        } else {
            switch (screenState) {
                case 10:
                    return 0;

                // Either button on the notice returns to the list.
                case 12: {
                    int id = TipDialog.getDialogSelection();
                    if (id == 0) {
                        screenState = 0;
                    } else if (id == 1) {
                        screenState = 0;
                    }
                    break;
                }

                // Polls for a pay response, then runs list input; a 0 from the list tears the
                // screen down and leaves.
                case 0: {
                    RechargeView.pollPayResponse();
                    if (handleRechargeListInput() == 0) {
                        resetCharge();
                        return 0;
                    }
                    break;
                }

                // Channel page input. Each handler returns 0 to go back to the list, 2 to submit,
                // or -1 to stay; the code groups match update's case 1.
                case 1: {
                    int result;
                    if ((slotActions[selectedIndex] == 9900)) {
                        result = 0;
                    } else if ((slotActions[selectedIndex] == 2713) || (slotActions[selectedIndex] == 2714)
                            || (slotActions[selectedIndex] == 2715)) {
                        result = RechargeView.handleInput();
                    } else if ((slotActions[selectedIndex] == 6400) || (slotActions[selectedIndex] == 6401)
                            || (slotActions[selectedIndex] == 6402)) {
                        result = handleYeePayStage();
                    } else if ((slotActions[selectedIndex] == 2901) || (slotActions[selectedIndex] == 2902)
                            || (slotActions[selectedIndex] == 2903) || (slotActions[selectedIndex] == 2904)
                            || (slotActions[selectedIndex] == 2905) || (slotActions[selectedIndex] == 2911)
                            || (slotActions[selectedIndex] == 2912) || (slotActions[selectedIndex] == 2910)) {
                        result = 0;
                    } else if (slotActions[selectedIndex] == 3401) {
                        result = ChargeCardPage.handleChargeInput();
                    } else {
                        result = handleChargeInput();
                    }

                    if (result == 0) {
                        screenState = 0;
                        initRechargeList();
                    } else if (result == 2) {
                        if (slotActions[selectedIndex] == 9900) {

                        } else if ((slotActions[selectedIndex] == 2713) || (slotActions[selectedIndex] == 2714)
                                || (slotActions[selectedIndex] == 2715)) {
                            RechargeView.submitPay();
                        } else if ((slotActions[selectedIndex] == 6400) || (slotActions[selectedIndex] == 6401)
                                || (slotActions[selectedIndex] == 6402)) {
                            RechargeView.submitPay();
                        } else if ((slotActions[selectedIndex] == 2901) || (slotActions[selectedIndex] == 2902)
                                || (slotActions[selectedIndex] == 2903) || (slotActions[selectedIndex] == 2904)
                                || (slotActions[selectedIndex] == 2905) || (slotActions[selectedIndex] == 2911)
                                || (slotActions[selectedIndex] == 2912) || (slotActions[selectedIndex] == 2910)) {

                        } else if (slotActions[selectedIndex] == 3401) {
                            ChargeCardPage.submitCharge();
                        } else if (slotActions[selectedIndex] == 3403) {
                            ChargeCardPage.submitCharge();
                        } else if (amountInYuan) {
                            screenState = 2;
                            TipDialog.showNotice(Localizer.getText(1748, "", null), 0);
                        } else if (valueText.equals("")) {
                            TipDialog.showHint(Localizer.getText(1740, "", null), 1);
                        } else if (amount <= 0) {
                            TipDialog.showHint(Localizer.getText(1738, "", null), 1);
                        } else if (accountText.equals("")) {
                            TipDialog.showHint(Localizer.getText(1744, "", null), 1);
                        } else if (passwordText.equals("")) {
                            TipDialog.showHint(Localizer.getText(1743, "", null), 1);
                        } else {
                            screenState = 2;
                            TipDialog.showNotice(Localizer.getText(1727, "", new String[][]{{"", valueText}}) + "\n"
                                    + Localizer.getText(1773, "", null) + accountText + "\n"
                                    + Localizer.getText(1367, "", null) + ":" + passwordText, 0);
                        }
                    }
                    break;
                }

                // Answer to the confirm notice: 0 places the order and 1 returns to the list.
                case 2: {
                    int choice = TipDialog.getDialogSelection();
                    if (choice == 0) {
                        if (slotActions[selectedIndex] == 9900) {

                        } else if ((slotActions[selectedIndex] == 2713) || (slotActions[selectedIndex] == 2714)
                                || (slotActions[selectedIndex] == 2715)) {
                            if (RechargeView.mode == 0) {
                                // Amounts go out in hundredths unless amountInYuan is set, so 50
                                // becomes 5000. State 1 keeps the channel page open while the
                                // order is pending, and the input text is cleared.
                                int tempAmount = amount;
                                if (!amountInYuan) {
                                    tempAmount = amount * 100;
                                }
                                sendOrderRequest(typeIds[selectedSlot], tempAmount, accountText, passwordText);
                                TipDialog.showMessage(Localizer.getText(1762, "", null));
                                screenState = 1;
                                BaseInput.clearText();
                            } else {
                                screenState = 0;
                                YeePayAPI.pay();
                            }
                        } else if ((slotActions[selectedIndex] == 6400) || (slotActions[selectedIndex] == 6401)
                                || (slotActions[selectedIndex] == 6402)) {
                            if (RechargeView.mode == 0) {
                                int tempAmount = amount;
                                if (!amountInYuan) {
                                    tempAmount = amount * 100;
                                }
                                sendOrderRequest(typeIds[selectedSlot], tempAmount, accountText, passwordText);
                                TipDialog.showMessage(Localizer.getText(1762, "", null));
                                screenState = 1;
                                BaseInput.clearText();
                            } else {
                                screenState = 0;
                                RechargeView.openPayRequest();
                            }
                        } else if ((slotActions[selectedIndex] == 2901) || (slotActions[selectedIndex] == 2902)
                                || (slotActions[selectedIndex] == 2903) || (slotActions[selectedIndex] == 2904)
                                || (slotActions[selectedIndex] == 2905) || (slotActions[selectedIndex] == 2911)
                                || (slotActions[selectedIndex] == 2912) || (slotActions[selectedIndex] == 2910)
                                || (slotActions[selectedIndex] == 2202) || (slotActions[selectedIndex] == 2203)
                                || (slotActions[selectedIndex] == 2204)) {

                        } else if (slotActions[selectedIndex] == 3401) {
                            // Action 3401 sends a billing charge request with the entered account,
                            // password and current orderUrl, then returns to the list.
                            TipDialog.showMessage("");
                            BillingCharge.requestIngameCharge(typeIds[selectedSlot], accountText, passwordText, orderUrl);
                            screenState = 0;
                        } else {
                            int tempAmount = amount;
                            if (!amountInYuan) {
                                tempAmount = amount * 100;
                            }
                            sendOrderRequest(typeIds[selectedSlot], tempAmount, accountText, passwordText);
                            TipDialog.showMessage(Localizer.getText(1762, "", null));
                            screenState = 1;
                            BaseInput.clearText();
                        }
                    } else if (choice == 1) {
                        screenState = 0;
                        initRechargeList();
                    }
                    break;
                }

                // Amount dialog input: handleAmountInput returns 0 to close and 1 when an order
                // reply is ready. For codes 8020, 8102, 9001 and 9602 closing goes back to the
                // list; for others it leaves the recharge centre.
                case 3: {
                    if (!enabled) {
                        return 0;
                    }
                    int result = handleAmountInput();

                    if (result == 0) {
                        int paymentType = -1;
                        if (slotActions != null && slotActions.length > selectedIndex) {
                            paymentType = slotActions[selectedIndex];
                        }
                        if (paymentType == 8020
                                || paymentType == 8102 || paymentType == 9001
                                || paymentType == 9602)
                        {
                            screenState = 0;
                        } else {
                            return 0;
                        }
                    } else if (result == 1) {
                        // After dispatching, codes 8020, 8102 and 9001 return to the list; every
                        // other code leaves.
                        dispatchCharge();
                        int paymentType = -1;
                        if (slotActions != null && slotActions.length > selectedIndex) {
                            paymentType = slotActions[selectedIndex];
                        }
                        if (paymentType == 8020
                                || paymentType == 8102 || paymentType == 9001) {
                            screenState = 0;
                        } else {
                            return 0;
                        }
                    }
                    break;
                }

                // Answer to the option dialog from showConfirmDialog: the confirm label goes on to
                // the login check, and any other choice leaves.
                case 4: {
                    int choice = TipDialog.getDialogSelection();
                    if (choice >= 0) {
                        String confirm = TipDialog.getDialogText(choice);
                        if (!confirm.equals(TipDialog.confirmLabel)) {
                            return 0;
                        }
                        verifyLogin();
                    }
                    break;
                }

                // Channel-specific list pages report 0 when done, which returns to the list.
                case 99: {
                    if ((slotActions[selectedIndex] == 3402) || (slotActions[selectedIndex] == 3403)) {
                        if (ChargeCardPage.handleChargeList() == 0) {
                            screenState = 0;
                        }
                    } else if (slotActions[selectedIndex] == 3404) {
                        if (MyCardCharge.handleChargeInput() == 0) {
                            screenState = 0;
                        }
                    } else if (slotActions[selectedIndex] == 4100) {
                        if (DaGeDaCharge.handleInput() == 0) {
                            screenState = 0;
                        }
                    }
                    break;
                }

                case 6:
                    break;
                // Login result: 0 leaves the recharge centre, 1 goes on to load the channel list.
                case 13: {
                    int resultFlag = AccountScreens.updateLoginState();
                    if (resultFlag == 0) {
                        return 0;
                    } else if (resultFlag == 1) {
                        loadTypeList();
                    }
                    break;
                }

                // Any answer to the dialog returns to the list.
                case 7: {
                    if (TipDialog.getDialogSelection() >= 0) {
                        screenState = 0;
                    }
                    if (gatewayUrl != null && !gatewayUrl.equals("") && !gatewayUrl.equals("-1")) {
                        int pT = slotActions[selectedIndex];
                    }
                    break;
                }


            }

        }
        return -1;
    }

    public static int handleChargeInput() {
        // Input for the account panel built by openSlot. It returns 0 to close, 2 when the submit
        // button is chosen, and -1 otherwise. A closed dialog UI (state 0) counts as close.
        if (DialogUi.getState() == 0) {
            return 0;
        }
        //面值
        String inputValue = BaseInput.getText("value");
        // A new face value is kept only if it is all digits; otherwise an error shows and the box
        // is cleared, so amount always matches valueText.
        if (!inputValue.equals("") && !inputValue.equals(valueText)) {
            if (BaseUtil.isDigital(inputValue)) {
                valueText = inputValue;
                amount = BaseUtil.intValue(inputValue);
            } else {
                TipDialog.showErrorDialog(Localizer.getText(1739, "", null));
                BaseInput.clearText("value");
            }
        }

        //账户
        inputValue = BaseInput.getText("chargeaccount");
        if (!inputValue.equals("") && !inputValue.equals(accountText)) {
            accountText = inputValue;
        }

        //密码
        inputValue = BaseInput.getText("chargepass");
        if (!inputValue.equals("") && !inputValue.equals(passwordText)) {
            passwordText = inputValue;
        }

        // Focus moves from the description to the menu when the scroller returns 2 or its state
        // entry 3 has reached entry 7; input is cleared only in the first case.
        int inputAction = VerticalScrollCache.handleInput("chargeInfo", chargeReady == 0 ? 3 : 2);
        if (inputAction == 2 || VerticalScrollCache.getState("chargeInfo")[3] >= VerticalScrollCache.getState("chargeInfo")[7]) {
            chargeReady = 1;
            if (inputAction == 2) {
            	BaseInput.clearState();
            }
        }

        // These two key codes jump focus straight to the charge or back button from wherever it
        // is.
        if (BaseInput.isSingleKeyPressed(131072)) {
            chargeReady = 1;
            TipDialog.resetDialog();
            MenuBuffer.selectItem("chargeInfo", "chargeInfo_charge");
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            chargeReady = 1;
            TipDialog.resetDialog();
            MenuBuffer.selectItem("chargeInfo", "chargeInfo_game");
            BaseInput.clearState();
        }
        // Key 1 on the first menu item moves focus back to the description scroller; a held key is
        // swallowed so it cannot repeat.
        if ((chargeReady == 1) && (MenuBuffer.getSelected("chargeInfo") == 0)) {

            if (BaseInput.isSingleKeyPressed(1)) {
                chargeReady = 0;
                BaseInput.clearState();
            } else if (BaseInput.isSteadyKeyPressed(1)) {
                BaseInput.clearState();
            }
        }

        String sep = "";
        // A result ending in "2" means an item was activated. Positions 0 to 2 open the value,
        // account and password input boxes pre-filled with the current text. Position 3 submits
        // (2), and position 4 clears input and closes (0). A result of "1" gives the menu focus.
        sep = MenuBuffer.runMenu("chargeInfo", (chargeReady == 1) ? 3 : 2);
        if (sep.endsWith("2")) {
            int pos = MenuBuffer.getSelected("chargeInfo");
            if (pos == 0) {
            	BaseInput.showText("value", Localizer.getText(1741, "", null), valueText, 
            			0, 0, 5, 1, false);
            } else if (pos == 1) {
            	BaseInput.showText("chargeaccount", Localizer.getText(1744, "", null), accountText, 
            			0, 0, 50, 0, false);
            } else if (pos == 2) {
            	BaseInput.showText("chargepass", Localizer.getText(1742, "", null), passwordText, 
            			0, 0, 50, 0, false);
            } else if (pos == 3) {
                return 2;

            } else if (pos == 4) {
                BaseInput.clearText();
                return 0;
            }
        } else if (sep.equals("1")) {
            chargeReady = (byte) 1;
        }
        return -1;
    }

    public static int handleRechargeListInput() {
        // Input for the channel list. It returns 0 to leave and -1 otherwise. On activation it
        // dispatches on the selected row's action code to fetch a gateway, place an order, or open
        // an amount dialog, account panel or module page.
        if (DialogUi.getState() == 0) {
            return 0;
        }

        boolean b = false;
        int state = TipDialog.getListState();
        String selectionResult;
        if (state == 0) {
            // Key 1 on the first menu item hands focus back to the list rows.
            if (rechargeState == 1 && MenuBuffer.getSelected("rechargelist") == 0 && BaseInput.isSingleKeyPressed(1)) {
                rechargeState = 0;
                BaseInput.clearState();
            }
            if (BaseInput.isSingleKeyPressed(262144)) {
                rechargeState = 1;

                TipDialog.resetDialog();
                BaseInput.clearState();
                return -1;
            }
            // Runs the bottom menu: an activation ("2") marks a pick, and a "1" moves focus to the
            // menu.
            selectionResult = MenuBuffer.runMenu("rechargelist",
                    rechargeState == 1 ? 3 : 2);
            if (selectionResult.endsWith("2")) {
                b = true;
                BaseInput.clearState();
            } else if (selectionResult.endsWith("1")) {
                rechargeState = 1;
                BaseInput.clearState();
                return -1;
            }

            // An empty list forces focus to the menu. ScrollList.processInput returning the item
            // count means the cursor moved past the last row, -100 or lower puts focus back on the
            // rows, and 10000 or higher means a row was activated.
            if (ScrollList.getItemCount("rechargelist") <= 0 && rechargeState == 0) {
                rechargeState = 1;
            } else {
                int tu = ScrollList.processInput("rechargelist", rechargeState == 0 ? 3 : 2);
                if (tu == ScrollList.getItemCount("rechargelist") && rechargeState == 0) {
                    rechargeState = 1;
                    BaseInput.clearState();
                } else if (tu <= -100) {
                    rechargeState = 0;
                } else if (tu >= 10000) {
                    rechargeState = 0;
                    b = true;
                }
            }
        }
        // A pick with the rows focused dispatches on the row's action code. A pick with the menu
        // focused leaves, since the menu holds only the command added by initRechargeList.
        if (state == 2 || b) {
            if (rechargeState == 0) {
                int tempSelected = ScrollList.getSelected("rechargelist");
                TipDialog.setNotice(false);
                selectedIndex = tempSelected;
                if (slotActions[tempSelected] == 9900) {


                } else if (slotActions[tempSelected] == 1101) {
                    // Gateway-based channels share one pattern: with no address yet, show a
                    // message and request it, and onGatewayUrl opens the amount dialog once it
                    // arrives. With an address, open the dialog now with orderUrl cleared.
                    if ((gatewayUrl == null) || gatewayUrl.equals("")) {
                        TipDialog.showMessage("");
                        requestGatewayUrl("com.gbc.ruby.gamebox");
                    } else {
                    	orderUrl = null;
                        screenState = 3;
                        initAmountPanel();
                    }
                    RechargeView.mode = 1;
                } else if ((slotActions[tempSelected] == 2713)
                        || (slotActions[tempSelected] == 2714)
                        || (slotActions[tempSelected] == 1101)
                        || (slotActions[tempSelected] == 2801)
                        || (slotActions[tempSelected] == 1200)
                        || (slotActions[tempSelected] == 2715)) {
                    // These codes place a zero-amount order at once; for 2713 to 2715,
                    // onChargeResponse opens the RechargeView page when mode is 1.
                    submitFreeOrder();
                    RechargeView.mode = 1;
                } else if (slotActions[tempSelected] == 9602) {
                    if ((gatewayUrl == null) || gatewayUrl.equals("")) {
                        TipDialog.showMessage("");
                        requestGatewayUrl("com.gbc.ruby.gamebox");
                    } else {
                    	orderUrl = null;
                        screenState = 3;
                        initAmountPanel();
                    }
                } else if ((slotActions[tempSelected] == 6400) || (slotActions[tempSelected] == 6401)
                        || (slotActions[tempSelected] == 6402)) {
                    // For 6400 to 6402 the code picks RechargeView mode 1, 2 or 3, then opens that
                    // view in state 1. Without an address the same is done later by onGatewayUrl.
                    if ((gatewayUrl == null) || gatewayUrl.equals("")) {
                        TipDialog.showMessage("");
                        requestGatewayUrl("com.gbc.ruby.gamebox");
                    } else {
                        if (slotActions[tempSelected] == 6400) {
                            RechargeView.mode = 1;
                        } else if (slotActions[tempSelected] == 6401) {
                            RechargeView.mode = 2;
                        } else if (slotActions[tempSelected] == 6402) {
                            RechargeView.mode = 3;
                        }


                        selectSlot(selectedIndex);
                        screenState = 1;
                    }
                } else if (slotActions[tempSelected] == 3000) {
                    if (BaseExt.getCurPatForm() == 3) {
                        GameConfig.getPlatform().equals("GMFive");
                    }
                } else if ((slotActions[tempSelected] == 2901) || (slotActions[tempSelected] == 2902)
                        || (slotActions[tempSelected] == 2903) || (slotActions[tempSelected] == 2904)
                        || (slotActions[tempSelected] == 2905) || (slotActions[tempSelected] == 2911)
                        || (slotActions[tempSelected] == 2912) || (slotActions[tempSelected] == 2910)
                        || (slotActions[tempSelected] == 2311)) {
                } else if (slotActions[tempSelected] == 321) {
                    // Same gateway pattern as above, but the gateway is requested under a
                    // different identity.
                    if ((gatewayUrl == null) || gatewayUrl.equals("")) {
                        TipDialog.showMessage("");
                        requestGatewayUrl("com.gbc.ruby.dangle");
                    } else {
                    	orderUrl = null;
                        screenState = 3;
                        initAmountPanel();
                    }
                } else if (slotActions[tempSelected] == 9813) {
                    // Shows one of two notices depending on the channel name, then waits in state
                    // 12 for it to be dismissed.
                    if (GameConfig.getChannelName().equals("")) {
                        TipDialog.showNotice(Localizer.getText(1751, "", null), 0);
                    } else if (GameConfig.getChannelName().equals("flash")) {
                        TipDialog.showNotice(Localizer.getText(1751, "", null), 0);
                    } else {
                        TipDialog.showNotice(Localizer.getText(1758, "", null), 1);
                    }
                    screenState = 12;
                    initRechargeList();
                } else if (slotActions[tempSelected] == 9400) {

                    // Opens the browser at the address held by TextHolder, or shows an error if
                    // none is set.
                    if ((TextHolder.getText() == null) || TextHolder.getText().equals("")) {
                        TipDialog.showErrorDialog("充值地址不合法");
                    } else {
                        BaseUtil.browseURL(TextHolder.getText());
                    }
                } else if (slotActions[tempSelected] == 2201 || slotActions[tempSelected] == 2202
                        || slotActions[tempSelected] == 2203 || slotActions[tempSelected] == 2204
                        || slotActions[tempSelected] == 2205 || slotActions[tempSelected] == 700
                        || slotActions[tempSelected] == 500 || slotActions[tempSelected] == 800
                        || slotActions[tempSelected] == 801 || slotActions[tempSelected] == 2400
                        || slotActions[tempSelected] == 2500 || slotActions[tempSelected] == 2600
                        || slotActions[tempSelected] == 4000 || slotActions[tempSelected] == 4300
                        || slotActions[tempSelected] == 4400
                        || slotActions[tempSelected] == 3101 || slotActions[tempSelected] == 3102
                        || slotActions[tempSelected] == 3103 || slotActions[tempSelected] == 3104
                        || slotActions[tempSelected] == 3105 || slotActions[tempSelected] == 3106
                        || slotActions[tempSelected] == 4901 || slotActions[tempSelected] == 4902
                        || slotActions[tempSelected] == 4903 || slotActions[tempSelected] == 4904
                        || slotActions[tempSelected] == 4905 || slotActions[tempSelected] == 5400) {
                } else if (slotActions[tempSelected] == 1300) {
                    NoopPay.noop();

                } else if (slotActions[tempSelected] == 9700 || slotActions[tempSelected] == -2000
                        || slotActions[tempSelected] == 6000 || slotActions[tempSelected] == 800
                        || slotActions[tempSelected] == 801 || slotActions[tempSelected] == 1500
                        || slotActions[tempSelected] == 1900 || slotActions[tempSelected] == 1600
                        || slotActions[tempSelected] == 1700 || slotActions[tempSelected] == QqPayPage.getStatus()) {
                } else if ((slotActions[tempSelected] == 5103) || slotActions[tempSelected] == 5104
                        || slotActions[tempSelected] == 5900 || slotActions[tempSelected] == 5600) {
                } else if (slotActions[tempSelected] == 3401) {
                    // Places a zero-amount order and opens the account panel; the billing request
                    // is sent after the user confirms in state 2.
                    submitFreeOrder();
                    openSlot(tempSelected);
                } else if (slotActions[tempSelected] == 3402) {
                    // Uses the billing channel list if already loaded, otherwise requests it;
                    // either way a waiting message shows until the module reacts.
                    if (BillingCharge.chargeTypes != null && BillingCharge.chargeTypes.length > 0) {
                        BillingCharge.openCommonChargeList();
                        TipDialog.showMessage("");
                    } else {
                        BillingCharge.requestCommonChargeList();
                        TipDialog.showMessage("");
                    }
                } else if (slotActions[tempSelected] == 3404) {
                    // A loaded name list leads to the module's list page (state 99); otherwise the
                    // list is built first.
                    if (MyCardCharge.chargeTypeNames != null) {
                        MyCardCharge.requestGlobleChargeList();
                        screenState = 99;
                    } else {
                        MyCardCharge.initChargeList();
                        TipDialog.showMessage("");
                    }
                } else if (slotActions[tempSelected] == 3403) {
                    // Points the billing module's value, id, state and option arrays at its name,
                    // label, type and url arrays before opening the card page in state 99; without
                    // types the list is requested instead.
                    if (BillingCharge.chargeTypes != null && BillingCharge.chargeTypes.length > 0) {
                        BillingCharge.chargeValues = new String[BillingCharge.chargeTypes.length];
                        BillingCharge.chargeIds = new String[BillingCharge.chargeTypes.length];
                        BillingCharge.chargeStates = new String[BillingCharge.chargeTypes.length];
                        BillingCharge.chargeOptions = new String[BillingCharge.chargeTypes.length];
                        BillingCharge.chargeValues = BillingCharge.chargeNames;
                        BillingCharge.chargeIds = BillingCharge.chargeLabels;
                        BillingCharge.chargeStates = BillingCharge.chargeTypes;
                        BillingCharge.chargeOptions = BillingCharge.chargeUrls;
                        TipDialog.setMessageVisible(false);
                        ChargeCardPage.initChargeCardPage();
                        screenState = 99;
                    } else {
                        BillingCharge.requestCommonChargeList();
                        TipDialog.showMessage("");
                    }
                } else if (slotActions[tempSelected] == 9600) {
                    // Opens the amount dialog directly with no gateway fetch.
                    orderUrl = null;
                    screenState = 3;
                    initAmountPanel();
                } else if (slotActions[tempSelected] == 5700 || slotActions[tempSelected] == 2000) {
                } else if (slotActions[tempSelected] == 6500) {
                    // Places a zero-amount order; onChargeResponse opens the amount dialog for
                    // this code once the order reply comes in.
                    submitFreeOrder();
                } else if (slotActions[tempSelected] == 9200) {
                } else if (slotActions[tempSelected] == 2301 || slotActions[tempSelected] == 2302
                        || slotActions[tempSelected] == 2303 || slotActions[tempSelected] == 2304
                        || slotActions[tempSelected] == 2305 || slotActions[tempSelected] == 2306
                        || slotActions[tempSelected] == 2307) {
                    // Places an order with a generated serial and records the package as the code
                    // minus 2301, so 2304 gives 3. onChargeResponse then starts the SMS payment
                    // with that package and the row description.
                    submitCardSerial(YdSmsCharge.produceSerial());
                    if (slotActions[selectedIndex] == 2301) {
                        YdSmsCharge.packageIndex = 0;
                    } else if (slotActions[selectedIndex] == 2302) {
                        YdSmsCharge.packageIndex = 1;
                    } else if (slotActions[selectedIndex] == 2303) {
                        YdSmsCharge.packageIndex = 2;
                    } else if (slotActions[selectedIndex] == 2304) {
                        YdSmsCharge.packageIndex = 3;
                    } else if (slotActions[selectedIndex] == 2305) {
                        YdSmsCharge.packageIndex = 4;
                    } else if (slotActions[selectedIndex] == 2306) {
                        YdSmsCharge.packageIndex = 5;
                    } else if (slotActions[selectedIndex] == 2307) {
                        YdSmsCharge.packageIndex = 6;
                    }
                } else if (slotActions[tempSelected] == 3301 || slotActions[tempSelected] == 3302
                        || slotActions[tempSelected] == 3303 || slotActions[tempSelected] == 3304
                        || slotActions[tempSelected] == 3305 || slotActions[tempSelected] == 3306
                        || slotActions[tempSelected] == 3307 || slotActions[tempSelected] == 3308) {
                }
                else if (slotActions[tempSelected] == 8020
                        || slotActions[tempSelected] == 8102 || slotActions[tempSelected] == 9001) {
                    if ((gatewayUrl == null) || gatewayUrl.equals("")) {
                        TipDialog.showMessage("");
                        requestGatewayUrl("com.gbc.ruby.gamebox");
                    } else {
                    	orderUrl = null;
                        screenState = 3;
                        initAmountPanel();
                    }
                } else if ((slotActions[tempSelected] == 4100)) {
                    // With content ids loaded, the module's list opens in state 99. Otherwise the
                    // ruby address is fetched first, then the list. The early -1 returns skip
                    // clearing the marquees while waiting.
                    if (DaGeDaAPI.iapContentID != null && DaGeDaAPI.iapContentID.length > 0) {
                        TipDialog.setMessageVisible(false);
                        DaGeDaCharge.initChargeList();
                        screenState = 99;
                    } else {
                        BaseUtil.println("************初始化大哥大充值列表");
                        if (DaGeDaCharge.rubyUrl == null) {
                            DaGeDaCharge.requestRubyUrl();
                            return -1;
                        } else {
                            DaGeDaCharge.requestChargeList();
                            if (DaGeDaAPI.iapContentID == null) {
                                return -1;
                            }
                        }
                    }
                } else {
                    // Any other code opens the account panel for the row in state 1.
                    openSlot(tempSelected);
                    screenState = 1;
                }
            } else if (rechargeState == 1) {
                return 0;
            }
            // Resets all marquee text so the page that opens next starts fresh.
            ScrollText.clear();
        }

        return -1;
    }


    public static int handleYeePayStage() {
        // Two-stage flow for codes 6400 to 6402. It returns 0 to go back to the list, 2 when the
        // order reply is ready (stepState then calls RechargeView.submitPay), and -1 otherwise.
        if (payStage == 0) {
            int tt = RechargeView.handleInput();
            if (tt == 0) {
                return 0;
            } else if (tt == 1) {
                return 0;
            } else {
                // On submit, a missing or non-positive amount shows a toast. Otherwise the order
                // is sent in hundredths, so 30 becomes "3000", and stage 1 waits.
                if (tt == 2) {
                    if (valueText.equals("")) {
                        TipDialog.showToast("请输入充值面额!");
                        return -1;
                    } else {
                        int money = amount;
                        if (money <= 0) {
                            TipDialog.showToast("请输入正确的充值面额!");
                            return -1;
                        } else {
                            submitOrder("" + money * 100, null);
                            TipDialog.showMessage(Localizer.getText(1746, "", null));
                            TipDialog.setMessageVisible(false);
                            payStage = 1;
                        }
                    }

                }
            }
        } else if (payStage == 1) {
            // While waiting, any dialog answer cancels back to stage 0. A reply with an orderUrl
            // returns 2, and a failed reply (orderUrl still null) also drops back to stage 0.
            int cmd = TipDialog.getDialogSelection();
            if (cmd >= 0) {
                payStage = 0;
            } else if (lastResponseTime > 0) {
                if (orderUrl != null) {
                    return 2;
                }
                payStage = 0;
            }
        }
        return -1;
    }

    // 处理金额对话框的输入操作
    public static int handleAmountInput() {
        // Two-stage amount dialog input. It returns 0 when closed, 1 when an order reply with an
        // orderUrl has arrived (stepState then calls dispatchCharge), and -1 otherwise.
        String input;
        if (inputStage == 0) {
            input = BaseInput.getText("");
            // Only digit strings are accepted; a value above 1,000,000 is accepted then cleared,
            // so amountText stays empty.
            if (!input.equals("") && !input.equals(amountText)) {
                if (!BaseUtil.isDigital(input)) {
                    TipDialog.showErrorDialog("请输入数值型的面额值!");
                    BaseInput.clearText("");
                } else {
                    amountText = input;
                    if (BaseUtil.intValue(input) > 1000000) {
                        amountText = "";
                    }

                }
            }

            // These two key codes move the selection straight to the submit item or to the last
            // item.
            if (BaseInput.isSingleKeyPressed(131072)) {
                TipDialog.resetDialog();
                MenuBuffer.setSelected("", 1);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                TipDialog.resetDialog();
                MenuBuffer.setSelected("", MenuBuffer.getNextSlot("") - 1);
                BaseInput.clearState();
            }

            String selection = MenuBuffer.runMenu("", 3);
            if (selection.endsWith("2")) {
                byte selectedItem = MenuBuffer.getSelected("");
                String hint = "";
                // Item 0 opens the amount input box pre-filled with amountText, using the hint
                // that matches payMode.
                if (selectedItem == 0) {
                	if( payMode == 0 )
                		hint = "";
                	else if( payMode == 1 )
                		hint = Localizer.getText(1774, "", null);
                	else if( payMode == 2 )
                		hint = "";

					BaseInput.showText("", hint, amountText,0,0,16, 1,false);
                } else if (selectedItem == 1) {
                	// Item 1 submits only a numeric amount. The amount is scaled by payMode: with
                	// mode 0, 25 becomes 2500; with mode 1 or 2 it becomes 250; other modes send
                	// it unscaled. A non-numeric amount makes this a no-op.
                	if( BaseUtil.isDigital(amountText) )
                	{
                	    int amount = BaseUtil.intValue( amountText );
                	    if( payMode == 0 )
                	    	amount *= 100;
                	    else if( payMode == 1 || payMode == 2 )
                	    	amount *= 10;
                		submitOrder(amount + "", null);
                        TipDialog.showMessage(Localizer.getText(1746, "", null));
                        TipDialog.setMessageVisible(false);
                        inputStage = 1;
                	}
                } else if (selectedItem == 2) {
                    MenuBuffer.removeMenu("", true);
                    ScrollText.clear();
                    return 0;
                }
            }

        } else if (inputStage == 1) {
            // While waiting, any dialog answer cancels back to editing. A reply without an
            // orderUrl (a failure) also returns to editing, and a good reply returns 1.
            int selectedResult = TipDialog.getDialogSelection();
            if (selectedResult >= 0) {
                inputStage = 0;
            } else if (lastResponseTime > 0) {
            	if( orderUrl == null )
        			inputStage = 0;
        		else
        			return 1;

            }
        }

        return -1;
    }

    public static void onChargeResponse(String payload) {
        // Handles an order reply. The time is stamped first so both waiting loops see that a reply
        // arrived even on error. "-1" or an HTML page is a generic failure. The "-10" prefix must
        // be tested before the general "-" prefix, which it also matches.
        lastResponseTime = BaseUtil.getCurTime();
        if (payload.equals("-1") || payload.startsWith("<html>")) {
            errorMessage = Localizer.getText(1754, "", null);
            TipDialog.showErrorDialog(errorMessage);
            orderUrl = null;
        } else if (payload.startsWith("-10")) {
            // A "-10" reply shows its text through FeatureFlags, or the fallback if there is no
            // second field, and restarts the pending refresh.
            String[] bits = ExtAPI.split(payload, "`");
            String fallback = Localizer.getText(1754, "", null);
            FeatureFlags.showMessage(bits != null && bits.length >= 2 ? bits[1] : fallback,
                    true);
            pendingDialog = true;
        } else if (payload.startsWith("-")) {
            // Other negative codes show the text after the backtick, or the fallback. orderUrl
            // keeps the null set by submitOrder, so the waiting loops treat these as failures.
            String[] bits = ExtAPI.split(payload, "`");
            String fallback = Localizer.getText(1754, "", null);
            TipDialog.showErrorDialog(bits != null && bits.length >= 2 ? bits[1] : fallback);
        } else {
            // A good reply becomes orderUrl, and the next step depends on the selected action
            // code; codes listed without a body are finished later by the amount dialog or their
            // modules.
            TipDialog.setMessageVisible(false);
            orderUrl = payload;

            if( slotActions != null )
            {
                if (slotActions[selectedIndex] == 9900) {

                } else if (slotActions[selectedIndex] == 2713 || slotActions[selectedIndex] == 2714
                        || slotActions[selectedIndex] == 2715) {
                    TipDialog.setMessageVisible(false);
                    // For 2713 to 2715, only mode 1 opens the RechargeView page here.
                    if (RechargeView.mode == 1) {
                        RechargeView.initView(selectedIndex);
                        screenState = 1;
                    }
                } else if (slotActions[selectedIndex] == 6400
                        || slotActions[selectedIndex] == 6401 || slotActions[selectedIndex] == 6402
                        || slotActions[selectedIndex] == 3000 || slotActions[selectedIndex] == 2901
                        || slotActions[selectedIndex] == 2902 || slotActions[selectedIndex] == 2903
                        || slotActions[selectedIndex] == 2904 || slotActions[selectedIndex] == 2905
                        || slotActions[selectedIndex] == 2911 || slotActions[selectedIndex] == 2912
                        || slotActions[selectedIndex] == 2910) {
                } else if (slotActions[selectedIndex] == 1101 || slotActions[selectedIndex] == 2801) {
                    // Channels 1101 and 2801 hand the entered amount and the reply to
                    // ChargeManager.pay and return to the list.
                    if (!GameConfig.getPlatform().equals("")
                            && !GameConfig.getPlatform().equals("")) {
                        ChargeManager.pay(amountText, payload);
                        screenState = 0;
                    } else {
                        ChargeManager.pay(amountText, payload);
                        screenState = 0;
                    }
                } else if (slotActions[selectedIndex] == 8020
                        || slotActions[selectedIndex] == 8102 || slotActions[selectedIndex] == 9001) {
                } else if (slotActions[selectedIndex] == 5600) {
                    // For 5600, only the platform named here loads the order through PromoStub;
                    // either way the list returns.
                    if (GameConfig.getPlatform().equals("TongbutuiIOS")) {
                        PromoStub.load(orderUrl);
                    }
                    screenState = 0;
                } else if (slotActions[selectedIndex] == 321 || slotActions[selectedIndex] == 9700
                        || slotActions[selectedIndex] == -2000
                        || slotActions[selectedIndex] == 5700 || slotActions[selectedIndex] == 2000
                        || slotActions[selectedIndex] == 6000 || slotActions[selectedIndex] == 700
                        || slotActions[selectedIndex] == 500 || slotActions[selectedIndex] == 800
                        || slotActions[selectedIndex] == 801 || slotActions[selectedIndex] == 1500
                        || slotActions[selectedIndex] == 2201 || slotActions[selectedIndex] == 2205
                        || slotActions[selectedIndex] == 2500
                        || slotActions[selectedIndex] == 4000 || slotActions[selectedIndex] == 4300
                        || slotActions[selectedIndex] == 4400 || slotActions[selectedIndex] == 2202
                        || slotActions[selectedIndex] == 2203 || slotActions[selectedIndex] == 2204
                        || slotActions[selectedIndex] == 2400 || slotActions[selectedIndex] == 3101
                        || slotActions[selectedIndex] == 3102 || slotActions[selectedIndex] == 3103
                        || slotActions[selectedIndex] == 3104 || slotActions[selectedIndex] == 3105
                        || slotActions[selectedIndex] == 3106 || slotActions[selectedIndex] == 4901
                        || slotActions[selectedIndex] == 4902 || slotActions[selectedIndex] == 4903
                        || slotActions[selectedIndex] == 4904 || slotActions[selectedIndex] == 4905
                        || slotActions[selectedIndex] == 5400 || slotActions[selectedIndex] == 1900
                        || slotActions[selectedIndex] == 1600 || slotActions[selectedIndex] == 1700
                        || slotActions[selectedIndex] == 5900
                        || slotActions[selectedIndex] == 9600
                        || slotActions[selectedIndex] == 9602
                        ) {
                } else if (slotActions[selectedIndex] == 6500) {
                    // 6500 placed a zero-amount order first (see handleRechargeListInput), and
                    // only now opens the amount dialog.
                    TipDialog.setMessageVisible(false);
                    screenState = 3;
                    initAmountPanel();
                } else if (slotActions[selectedIndex] == QqPayPage.getStatus()) {
                } else if (slotActions[selectedIndex] == 5103 || slotActions[selectedIndex] == 5104) {
                } else if (slotActions[selectedIndex] == 3401) {
                    // Billing channels use the order reply to request authorisation. 3402 and 3403
                    // read the value and parsed state at the card page's selected index.
                    TipDialog.showMessage("请求授权中，请稍后...");
                    BillingCharge.requestIngameAuth(orderUrl);
                } else if (slotActions[selectedIndex] == 3402) {
                    TipDialog.showMessage("请求充值中，请稍后...");
                    BillingCharge.requestBillingAuth(BillingCharge.chargeValues[ChargeCardPage.selectedIndex],
                            orderUrl, BaseUtil.intValue(BillingCharge.chargeStates[ChargeCardPage.selectedIndex]));
                    screenState = 99;
                } else if (slotActions[selectedIndex] == 3403) {
                    TipDialog.showMessage("请求充值中，请稍后...");
                    BillingCharge.requestMemberAuth(orderUrl,
                            BaseUtil.intValue(BillingCharge.chargeStates[ChargeCardPage.selectedIndex]));
                    screenState = 0;
                } else if (slotActions[selectedIndex] == 3404) {
                    TipDialog.showMessage("请求授权中，请稍后...");
                    // 3404 requests authorisation with the amount at the module's own selected
                    // index.
                    MyCardCharge.requestGlobleAuth(orderUrl, MyCardCharge.chargeAmounts[MyCardCharge.selectedIndex]);
                } else if (slotActions[selectedIndex] == 2301 || slotActions[selectedIndex] == 2302
                        || slotActions[selectedIndex] == 2303 || slotActions[selectedIndex] == 2304
                        || slotActions[selectedIndex] == 2305 || slotActions[selectedIndex] == 2306
                        || slotActions[selectedIndex] == 2307) {
                    TipDialog.setMessageVisible(false);
                    // Starts the SMS payment with the package index set when the row was picked.
                    YdSmsCharge.startSmsPay(YdSmsCharge.packageIndex, slotDescs[selectedIndex], orderUrl);
                } else if (slotActions[selectedIndex] == 3301 || slotActions[selectedIndex] == 3302
						|| slotActions[selectedIndex] == 3303 || slotActions[selectedIndex] == 3304
						|| slotActions[selectedIndex] == 3305 || slotActions[selectedIndex] == 3306
						|| slotActions[selectedIndex] == 3307 || slotActions[selectedIndex] == 3308) {
				} else {
					// Any other code, or no channel list at all, goes on to the amount dialog.
					TipDialog.setMessageVisible(false);
					screenState = 3;
					initAmountPanel();
				}
            } else {
                TipDialog.setMessageVisible(false);
                screenState = 3;
                initAmountPanel();
            }
        }
    }

    // 绘制确认框的按钮格式
    public static void showConfirmDialog(String body) {
        // Shows a two-option dialog (confirm and cancel) and enters state 4, where the confirm
        // label leads to the login check.
        TipDialog.showOptions(body, new String[]{TipDialog.confirmLabel, TipDialog.cancelLabel}, new short[]{2557, 2547}, new String[]{"", ""}, 0);
        screenState = 4;
    }

    public static void onGatewayUrl(String cardItem) {
        // Handles a gateway reply of the form "code`address". Resetting gatewayUrl first also
        // clears the "-1" in-flight mark, so a failed reply leaves the address unfetched and a
        // later requestGatewayAccess may try again.
        gatewayUrl = "";
        if (callbackState != -1) {
            TipDialog.setMessageVisible(false);
        }

        String[] parts = ExtAPI.split(cardItem, "`");
		// A reply without exactly two fields is a failure. The notice is shown unless
		// callbackState is -1, and callbackState becomes 0.
		if( parts.length != 2 )
		{
                if( callbackState != -1 )
                {
                    if (FeatureFlags.isDebugMode()) {
                        TipDialog.showNotice("charge error, please repeat!", 1);
                    } else {
                        TipDialog.showNotice("获取充值地址异常，请稍后重试！", 1);
                    }
                }
				callbackState = 0;

			return;
		}

        // A negative code shows the server's text, or a fixed notice in debug mode, unless
        // callbackState is -1.
        if (parts[0].startsWith("-") && BaseUtil.intValue(parts[0]) < 0) {
            if (callbackState != -1) {
                if (FeatureFlags.isDebugMode()) {
                    TipDialog.showNotice("charge error, please repeat!", 1);
                } else {
                    TipDialog.showErrorDialog(parts[1]);
                }
            }
        } else {
            // On success, the address is stored and the flow the list pick started goes on: most
            // codes pass the address to their module and open the amount dialog, and 6400 to 6402
            // open RechargeView in mode 1, 2 or 3.
            gatewayUrl = parts[1];
            if (slotActions != null) {
                if( slotActions[selectedIndex] == 1101 )
                {
                	orderUrl = null;
                    screenState = 3;
                    initAmountPanel();
                }
                else if( slotActions[selectedIndex] == 6400 )
                {
                    RechargeView.mode = 1;
                    selectSlot( selectedIndex );
                    screenState = 1;
                }
                else if( slotActions[selectedIndex] == 6401 )
                {
                    RechargeView.mode = 2;
                    selectSlot( selectedIndex );
                    screenState = 1;
                }
                else if( slotActions[selectedIndex] == 6402 )
                {
                    RechargeView.mode = 3;
                    selectSlot( selectedIndex );
                    screenState = 1;
                }
                else if( slotActions[selectedIndex] == 2400 )
                {
                	YouxitangExit.onYouxitangMessage( gatewayUrl );
                	orderUrl = null;
                    screenState = 3;
                    initAmountPanel();
                }
                else if( slotActions[selectedIndex] == 5700 || slotActions[selectedIndex] == 2000 )
                {
                }
                else if( slotActions[selectedIndex] == 9602 )
                {
						AlipayNewPay.setPayUrl(gatewayUrl);
                    orderUrl = null;
                    screenState = 3;
                    initAmountPanel();
                }
                else if( slotActions[selectedIndex] == 5103 || slotActions[selectedIndex] == QqPayPage.getStatus() || slotActions[selectedIndex] == 5104 )
                {
                    TencentPay.setRubyUrl( gatewayUrl );
                    orderUrl = null;
                    screenState = 3;
                    initAmountPanel();
                }
                else if( slotActions[selectedIndex] == 1700 )
                {
                    PayFlowState.onError(gatewayUrl);
                    orderUrl = null;
                    screenState = 3;
                    initAmountPanel();
                }
                else if( slotActions[selectedIndex] == 321)
                {
                	DownJoyPay.handleNoop( gatewayUrl );
                	orderUrl = null;
                    screenState = 3;
                    initAmountPanel();
                }
                else if( (slotActions[selectedIndex] == 2910 || slotActions[selectedIndex] == 2911 || slotActions[selectedIndex] == 2912) )
        		{
                	// Card codes 2910 to 2912 store the address and place an order whose serial is
                	// built from the channel key.
                	CardCharge.setChargeUrl( gatewayUrl );
        			submitCardSerial( CardCharge.buildOrderId( FeatureFlags.channelKey ) );
        		}
                else if( slotActions[selectedIndex] == 8102 || slotActions[selectedIndex] == 9001 )
                {
                	WeChatPay.setPayUrl( gatewayUrl );
                    orderUrl = null;
                    screenState = 3;
                    initAmountPanel();
                }
                else if( (slotActions[selectedIndex] == 8020 ) )
                {
                	orderUrl = null;
                    screenState = 3;
                    initAmountPanel();
                }
                else if( slotActions[selectedIndex] == 3301 || slotActions[selectedIndex] == 3302
						|| slotActions[selectedIndex] == 3303 || slotActions[selectedIndex] == 3304
						|| slotActions[selectedIndex] == 3305 || slotActions[selectedIndex] == 3306
						|| slotActions[selectedIndex] == 3307 || slotActions[selectedIndex] == 3308)
                {
                    // Codes 3301 to 3308 place a zero-amount order once the address is known.
                    submitFreeOrder();
                }

            }
        }
    }

    public static void submitCardSerial(String serial) {
        // Places a zero-amount order carrying the given serial and shows the waiting message.
        submitOrder("0", serial);
        TipDialog.showMessage(Localizer.getText(1746, "", null));
    }

    public static int[] drawSlotIcon(int slotIndex, int slotX, int slotY) {
        // Draws a slot's icon at the given point using the shared cache, or placeholder 2126 until
        // its bytes arrive. It returns {width, height} of whatever was drawn so callers can lay
        // text beside it.
        int slotImageIndex = findSlotIndex(iconIds[slotIndex]);
        int slotImageWidth = 0;
        int slotImageHeight = 0;
        if (imageCache[slotImageIndex] == null) {
            byte[] contentData = null;
            if ((slotImageNames[slotIndex] != null) && !slotImageNames[slotIndex].equals("")) {
                contentData = BaseRes.getData(resHost, resName, slotImageNames[slotIndex], false);
            }
            if (contentData != null) {
                imageCache[slotImageIndex] = contentData;
                BasePaint.createImage(slotImageNames[slotIndex], imageCache[slotImageIndex]);
            }
            slotImageWidth = BaseRes.getResWidth(2126, 0);
            slotImageHeight = BaseRes.getResHeight(2126, 0);
            BaseRes.drawPng(2126, slotX, slotY, 0);
        } else {
            slotImageWidth = BasePaint.getImageWidth(slotImageNames[slotIndex]);
            slotImageHeight = BasePaint.getImageHeight(slotImageNames[slotIndex]);
            BasePaint.drawImage(slotImageNames[slotIndex], slotX, slotY, 0, 0);
        }
        return new int[]{slotImageWidth, slotImageHeight};
    }

    public static void submitOrder(String amount, String serial) {
        // Builds the order-serial request. typeId comes from typeIds[selectedIndex] when a channel
        // list exists, and amount is passed through as given (the callers have already scaled it).
        String orderParams = "asset/charge/order-serial.action?session=" + PassportSender.getSessionToken()
                + "&areaKey=" + FeatureFlags.areaKey;
        orderParams += ("&imei=" + BaseExt.getIMEI() + "&macId=" + BaseExt.getMacId());
        if (slotActions != null) {
            orderParams += ("&typeId=" + typeIds[selectedIndex]);
        }
        orderParams += "&target=91";
        orderParams += "&amount=" + amount;
        if (serial != null) {
            orderParams += "&serial=" + serial;
        }
        PassportSender.enqueue(13, orderParams);
        // Resetting these after queueing makes both waiting loops wait for onChargeResponse
        // instead of acting on an earlier reply.
        lastResponseTime = 0;
        errorMessage = null;
        orderUrl = null;
        BaseUtil.getCurTime();
    }

    public static void requestGatewayUrl(String channelName) {
    	// Fetches the gateway address only if none is held; see requestGatewayAccess.
    	requestGatewayAccess(channelName, false);
    }

    public static void selectSlot(int slotIndex) {
    	// Opens RechargeView for the slot and restarts its flow at the input stage.
    	RechargeView.initView( slotIndex );
    	payStage = 0;
    }

    public static void sendOrderRequest(String typeId, int amount, String account, String password) {
        // Sends a card order under tag 12 with the already-scaled amount. Account and password are
        // percent-encoded so characters like "&" or "=" cannot break the query.
        int bForFuture = 12;
        String orderParams = "asset/charge/order.action?session=" + PassportSender.getSessionToken() + "&typeId="
                + typeId + "&amount=" + amount + "&account=" + encodeParam(account) + "&password="
                + encodeParam(password) + "&areaKey="
                + FeatureFlags.areaKey + "&target=1,91";
        PassportSender.enqueue(bForFuture, orderParams);
    }

    private static String encodeParam(String value) {
        // Percent-encodes UTF-8 bytes, falling back to the platform charset. Letters, digits and
        // "-_.~" pass through, and every other byte becomes %XX in upper-case hex. For example, "a
        // b" gives "a%20b" and "é" gives "%C3%A9". Null input returns null.
        if (value == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            bytes = value.getBytes();
        }
        String hex = "0123456789ABCDEF";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns the signed byte into 0 to 255, so the high and low nibbles index the
            // hex table correctly.
            int c = bytes[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~') {
                sb.append((char) c);
            } else {
                sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 0xf));
            }
        }
        return sb.toString();
    }

    public static void parseTypeList(String typeListResponse) {
        // Parses the channel list reply. A negative first field is an error. Otherwise each line
        // but the last is one channel, "id`icon`title`action" followed by either "image" or
        // "description`image". The last line is "host`name" for fetching icons.
        waitingFlag = false;
        String[] responseBlocks = ExtAPI.split(typeListResponse, "`");
        if (responseBlocks[0].startsWith("-")) {
            int statusCode = BaseUtil.intValue(responseBlocks[0]);
            if (statusCode < 0) {
                if (FeatureFlags.isDebugMode()) {
                    TipDialog.showErrorDialog(Localizer.getText(1761, "", null));
                } else {
                    TipDialog.showErrorDialog(responseBlocks[1]);
                }
                return;
            }
        }
        String[] lines = ExtAPI.split(typeListResponse, "\n", false);
        int count = lines.length;
        if (count > 0 && !lines[0].equals("")) {
            // When FeatureFlags names an HTTP channel host, a resource channel is registered so
            // icon downloads can use it.
            if (!"".equals(FeatureFlags.httpChannelHost)) {
                BaseRes.addHttpResChannel(AppConfig.getAlternateUrl(), FeatureFlags.httpChannelHost, 5120);
            }
            typeIds = new String[count - 1];
            iconIds = new int[count - 1];
            slotTitles = new String[count - 1];
            slotDescs = new String[count - 1];
            slotImageNames = new String[count - 1];
            slotActions = new int[count - 1];
            // Five fields mean no description, for example "12`3`title`500`icon.png". Six or more
            // put the description before the image. Lines with fewer leave description and image
            // null, which drawRechargeList checks for.
            for (int i = 0; i < count - 1; i++) {
                String[] fragments = ExtAPI.split(lines[i], "`", false);
                typeIds[i] = fragments[0];
                iconIds[i] = BaseUtil.intValue(fragments[1]);
                slotTitles[i] = fragments[2];
                slotActions[i] = BaseUtil.intValue(fragments[3]);
                if( fragments.length == 5 )
                {
                	slotDescs[ i ] = "";
                    slotImageNames[ i ] = fragments[ 4 ];
                }
                else if( fragments.length > 5 )
                {
                    slotDescs[ i ] = fragments[ 4 ];
                    slotImageNames[ i ] = fragments[ 5 ];
                }
            }
            String[] resolverParts = ExtAPI.split(lines[count - 1], "`");
            resHost = resolverParts[0];
            resName = resolverParts[1];

            // The icon cache is grown for any new icon ids before the list is rebuilt with one row
            // per channel.
            rebuildSlotCache();
            initRechargeList();
        } else {
            BaseUtil.println(typeListResponse);
            TipDialog.showErrorDialog(Localizer.getText(1761, "", null));
        }
    }

    public static void requestGatewayAccess(String gatewayName, boolean synchronously) {
        // Sends a request only when no address is held or the call is forced, and only when none
        // of the first four in-flight flags is set and the list is not loading. The "-1" marker
        // stops repeat calls from queueing a second request.
        if (gatewayUrl == null || "".equals(gatewayUrl) || synchronously) {
            if (!PassportSender.inFlightFlags[0] && !PassportSender.inFlightFlags[1] && !PassportSender.inFlightFlags[2] && !PassportSender.inFlightFlags[3] && !waitingFlag) {
                gatewayUrl = "-1";
                PassportSender.enqueue(17,
                        "system/gateway/access-url.action?identity=" + gatewayName);
            }
        }
    }

    public static void showResponseError(String response) {
        // A negative first field shows the server's text; any other reply shows the failure
        // prefix, the label and the second field.
        String[] parts = ExtAPI.split(response, "`");
        if (parts[0].startsWith("-")) {
            int errorCode = BaseUtil.intValue(parts[0]);
            if (errorCode < 0) {
                TipDialog.showErrorDialog(parts[1]);
                return;
            }
        }
        String errorPrefix = Localizer.getText(1736, "", null) + "";
        TipDialog.showErrorDialog(errorPrefix + Localizer.getText(1775, "", null) + parts[1]);
    }

    // 打开所选充值方式的面值、账号、密码输入面板
    public static void openSlot(int slotIndex) {
        // Builds the account panel for a slot: a scrolling header (icon and description) above
        // three input rows, with a charge button and a back button at the bottom. Items are added
        // in the order handleChargeInput expects: value, account, password, charge, back.
        selectedSlot = (short) slotIndex;
        contentWidth = DialogUi.layoutRect[2] - 10;
        panelHeight = DialogUi.layoutRect[5] - 10;
        String[] items = {"", "", "", "", ""};
        int labelWidth = BasePaint.getStringWidth(Localizer.getText(1367, "", null) + ": ");
        int inputWidth = contentWidth - 30 - labelWidth;
        int imageHeight = BasePaint.getImageHeight(slotImageNames[selectedSlot]);
        int iconHeight = imageHeight <= 0 ? 48 : imageHeight;
        int descHeight = TipDialog.getTextHeight(slotDescs[selectedSlot], contentWidth - 15);
        // itemHeight is computed from the icon measure plus the description height wrapped to the
        // panel width, plus 5; it bounds the header's scroll window.
        int headerHeight = itemHeight = BaseRes.getResHeight(iconHeight, 0) + descHeight + 5;
        int inputArea = panelHeight - headerHeight - 10;
        VerticalScrollCache.removeEntry("chargeInfo");
        short[] bounds = new short[4];
        bounds[0] = (short) (DialogUi.layoutRect[0] + 10);
        bounds[1] = (short) (DialogUi.layoutRect[4] + 10);
        bounds[2] = (short) (DialogUi.layoutRect[2] - 30);
        bounds[3] = (short) itemHeight;
        VerticalScrollCache.addEntry("chargeInfo", bounds);
        VerticalScrollCache.setRange("chargeInfo", contentWidth - 15, itemHeight);
        int rowHeight = TipDialog.scaleY(11);
        // Splits the space under the header into four gaps around three rows; inputArea 200 with
        // rowHeight 20 gives (200 - 60 - 10) / 4 = 32.
        int gap = (inputArea - rowHeight * 3 - 10) / 4;
        MenuBuffer.removeMenu("chargeInfo", true);
        CommandBuffer.add(items[0], 11, -1, -1, "", inputWidth);
        CommandBuffer.add(items[1], 11, -1, -1, "", inputWidth);
        CommandBuffer.add(items[2], 11, -1, -1, "", inputWidth);
        CommandBuffer.add(items[3], 40, 3076, 3076, "", minWidth);
        CommandBuffer.add(items[4], 40, 2547, 2547, "", minWidth);
        if (MenuBuffer.addGroup("chargeInfo") == 0) {
            int labelX = DialogUi.layoutRect[0] + 10;
            int rowY = DialogUi.layoutRect[4] + itemHeight + 5 + gap;
            int inputX = labelX + labelWidth + 10;
            MenuBuffer.addPositionedItem("chargeInfo", items[0], inputX, rowY);
            int rowStep = rowHeight + gap;
            int nextY = rowY + rowStep;
            MenuBuffer.addPositionedItem("chargeInfo", items[1], inputX, nextY);
            MenuBuffer.addPositionedItem("chargeInfo", items[2], inputX, nextY + rowStep);
            int buttonY = DialogUi.layoutRect[1] + DialogUi.layoutRect[3] - 15 - TipDialog.scaleY(40);
            MenuBuffer.addPositionedItem("chargeInfo", items[3], DialogUi.layoutRect[0], buttonY);
            MenuBuffer.addPositionedItem("chargeInfo", items[4],
                    DialogUi.layoutRect[0] + DialogUi.layoutRect[2] - TipDialog.scaleX(40), buttonY);
        }
        // Clears previous entries and starts with focus on the menu, so a new channel never shows
        // another channel's account or password.
        valueText = "";
        accountText = "";
        passwordText = "";
        amount = 0;
        chargeReady = 1;
    }

    public static int findSlotIndex(int icon) {
        // Linear search of the icon cache. It returns -1 for an icon not yet cached;
        // rebuildSlotCache must have run so slotIds is non-null.
        for (int s = 0; s < slotIds.length; s++) {
            if (slotIds[s] == icon) {
                return s;
            }
        }
        return -1;
    }

}
