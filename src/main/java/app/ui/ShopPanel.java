/*
 * Runs a paged shop screen: it loads an item list from the server, shows it in a grid of 4 rows by
 * 3 columns, and lets the player buy a chosen quantity of one item. All state is static. readInfo
 * and readBuyResult store each reply with its receive time, and the update methods poll those
 * times to move between states. update drives state 0, which waits for the first list and then
 * calls layout, and state 1, whose subState selects browsing, the buy dialog or a pending reload;
 * paint draws the same states. layout must run before paintShop or updateShop, since it builds the
 * rectangles and grid cells they read. openBuyDialog places its buttons and slider from
 * DialogUi.dialogRect as it is at that moment.
 */
package app.ui;

import app.GameFlow;
import app.data.GameState;
import app.data.Localizer;
import app.data.RecordTable2;
import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class ShopPanel {
    public static int dialogButton = -1; // Pressed control in the buy dialog: 0 buy, 1 cancel, 2 slider
    public static short[] sliderRect;     // Quantity slider
    public static short[] confirmRect;    // Buy button
    public static short[] cancelRect;     // Cancel button of the buy dialog
    public static int buyCount;           // Quantity selected for purchase
    public static int maxBuyCount;        // Max purchase quantity
    public static int buyPage;            // Page of the item being bought
    public static int buySlot;            // Server slot of the item being bought
    public static int buyGoodsId;         // Item ID of the item being bought
    public static int buyPrice;           // Coin price of the item being bought
    public static int remainingCount;     // Quantity still purchasable
    public static int buyLimit;           // Purchase limit, 0 means unlimited
    public static long ownedCoins;        // Coins shown in the buy dialog
    public static int requiredLevel;      // Required corps level for the item being bought
    public static long infoResponseTime;  // Time the last info response arrived, 0 while waiting
    public static int infoResult;         // Result code of the info response
    public static String infoMessage;     // Error message of the info response
    /**
     * Header values of the info reply, copied into coins, refreshDeadline, refreshCost, page and
     * pageCount by applyInfo.
     */
    public static long infoCoins;
    public static long infoRefreshTime;
    public static int infoRefreshCost;
    public static int infoPage;
    public static int infoPageCount;
    public static short[] infoFlags;      // Negative entries are empty slots
    /**
     * Per-slot arrays of the info reply, all sized by the slot count read in readInfo and indexed
     * by server slot.
     */
    public static short[] infoGoodsIds;
    public static int[] infoPrices;
    public static short[] infoRemaining;
    public static int state;              // 0: loading, 1: shop shown
    public static short[] infoLimits;
    public static int subState;           // 0: browsing, 1: buy dialog, 2: reloading
    public static byte[] infoLevels;
    /**
     * Panel rectangle from DialogUi.getPanelRect as x, y, width, height.
     */
    public static short[] windowRect;
    public static long buyResponseTime;   // Time the last buy response arrived, 0 while waiting
    /**
     * Inner frame: the window inset 25 on the left and placed below the title, 50 narrower, and
     * the title height plus 70 shorter.
     */
    public static short[] contentRect;
    public static String buyMessage;      // Purchase result message
    /**
     * Top strip of the content area, 40 high, holding the coin balance and the refresh button.
     */
    public static short[] coinBarRect;
    /**
     * Slot, remaining count and coin balance from the last buy reply; updateBuyDialog reads them
     * once buyResponseTime is set.
     */
    public static short buyResultSlot;
    public static short[] refreshRect;    // Refresh button
    public static int buyResultRemaining;
    public static short[] closeRect;      // Close button
    public static int buyResultCoins;
    public static short[] prevArrowRect;  // Previous page button
    public static short[] nextArrowRect;  // Next page button
    public static short[] pageRect;       // Page indicator
    public static short[][] goodsCells;   // Grid cells of the item list
    public static int pressedButton = -1; // 1 prev, 2 next, 3 close, 4 refresh, 10+ item cell
    public static long appliedInfoTime;   // Response time of the info last applied
    public static long coins;             // Player's coin balance
    public static long refreshDeadline;   // Free refresh time
    public static int refreshCost;        // Cost of a refresh
    /**
     * Current page as sent in requests, starting at 1 from start; a pageCount of 0 hides the
     * pager.
     */
    public static int page;
    public static int pageCount;
    public static short[] slotIndex;      // Server slot for each shown item
    /**
     * Shown item arrays, compacted from the info arrays by applyInfo so that entry i matches
     * goodsCells[i] and slotIndex[i].
     */
    public static short[] goodsFlags;
    public static short[] goodsIds;
    public static int[] goodsPrices;
    public static short[] goodsRemaining;
    public static short[] goodsLimits;
    public static byte[] goodsLevels;
    public static int buyState;           // 0: idle, 1: waiting for the buy response

    // Shows the waiting tip and requests the shop info.
    public static void openShop(int requestType, int pageNo) {
        TipDialog.showWaiting(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
        TipDialog.setCancelable(false);
        TipDialog.setCanClose(false);
        sendInfoRequest(requestType, pageNo);
    }

    /**
     * State 0 only shows the loading indicator. State 1 draws the whole shop with any sub-state
     * overlay on top. Any other value draws nothing.
     */
    public static void paint() {
        int currentState = state;
        if (currentState == 0) {
            paintLoading();
        } else if (currentState == 1) {
            paintShop();
        }
    }

    /**
     * Drawn by paintShop when subState is 1, over a dimmed full-screen fill. Content is laid out
     * top-down from DialogUi.dialogRect, using entry 0 as left, 2 as width and 4 as the content
     * top: icon and name, limit line, price, owned coins, an 80-high description box, then the
     * quantity slider or a lock line, and finally the buttons.
     */
    public static void paintBuyDialog() {
        BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        int fontHeight = BasePaint.getFontHeight();
        DialogUi.openDialog((short) 8297);
        short[] dialog = DialogUi.dialogRect;
        int left = dialog[0] + 5;
        int top = dialog[4] + 5;
        int width = dialog[2] - 10;
        short icon = TipDialog.getIconRes(RecordTable2.getIcon(buyGoodsId), 0);
        int iconWidth = BaseRes.getResWidth(icon, 0);
        int iconHeight = BaseRes.getResHeight(icon, 0);
        int iconX = left + 10;
        int iconY = top + 20;
        BaseRes.drawPng(icon, iconX, iconY, 0);
        String name = RecordTable2.getName(buyGoodsId);
        int textX = iconWidth + iconX + 8;
        // Centres the two text lines (name and limit, each fontHeight high with a 5 gap) against
        // the icon; e.g. an icon 60 high and a font 20 high give an offset of (60 - 45) / 2 = 7.
        int textY = (iconHeight - fontHeight * 2 - 5) / 2 + iconY;
        BasePaint.setColor(8321219);
        BasePaint.drawString(name, textX, textY, 0);
        String limitLabel = Localizer.getText(2854, "di_\u9650\u8d2d", null);
        String unlimited = Localizer.getText(2855, "di_\u4e0d\u9650\u91cf", null);
        // With buyLimit 0 the line shows the unlimited text, otherwise remaining/limit such as
        // 3/5.
        BasePaint.drawString(new StringBuilder().append(limitLabel).append("\uff1a")
                .append(buyLimit != 0 ? remainingCount + "/" + buyLimit : unlimited).toString(), textX,
                textY + fontHeight + 5, 0);
        int coinWidth = BaseRes.getResWidth(12082, 0);
        int coinHeight = BaseRes.getResHeight(12082, 0);
        String priceLabel = Localizer.getText(868, "di_\u552e\u4ef7", null);
        int lineX = iconX + 2;
        int lineY = iconY + iconHeight + 8;
        BasePaint.drawString(priceLabel, lineX, lineY, 0);
        int coinX = BasePaint.getStringWidth(priceLabel) + lineX;
        // Centres resource 12082 on a text line; the owned-coins line below reuses the same
        // offset.
        int coinOffset = (fontHeight - coinHeight) / 2;
        BaseRes.drawPng(12082, coinX, lineY + coinOffset - 2, 0);
        BasePaint.drawString("" + buyPrice, coinX + coinWidth + 5, lineY, 0);
        String ownedLabel = Localizer.getText(2856, "di_\u73b0\u6709\u519b\u56e2\u5e01", null) + "\uff1a";
        int ownedY = lineY + fontHeight + 8;
        BasePaint.drawString(ownedLabel, lineX, ownedY, 0);
        int ownedCoinX = BasePaint.getStringWidth(ownedLabel) + lineX;
        BaseRes.drawPng(12082, ownedCoinX, coinOffset + ownedY - 2, 0);
        BasePaint.drawString("" + ownedCoins, ownedCoinX + coinWidth + 5, ownedY, 0);
        int descTitleY = ownedY + fontHeight + 8;
        String descTitle = "\u3010" + Localizer.getText(2857, "di_\u5546\u54c1\u63cf\u8ff0", null) + "\u3011";
        BasePaint.setColor(3328089);
        BasePaint.drawString(descTitle, lineX, descTitleY, 0);
        int descY = descTitleY + fontHeight + 2;
        // Description and hint are joined by a newline and drawn in a box 80 high with equal side
        // margins; the slider bar below is placed assuming that fixed height.
        BasePaint.drawStrRect(RecordTable2.getDescription(buyGoodsId) + "\n" + RecordTable2.getHint(buyGoodsId),
                lineX, descY, lineX, descY, width - (lineX - left) * 2, 80, 2);
        int barX = left + 20;
        int barY = descY + 80 + 5;
        int barWidth = width - (barX - left) * 2;
        TipDialog.drawButton(barX, barY, 10, barWidth, -1, false);
        int corpsLevel = GameState.getLevel();
        // The slider and count box appear only once the corps level reaches requiredLevel;
        // otherwise a red line showing the required level takes their place, 30 below the bar.
        if (corpsLevel >= requiredLevel) {
            short[] slider = sliderRect;
            short sliderX = slider[0];
            int sliderY = slider[1];
            short sliderWidth = slider[2];
            short sliderHeight = slider[3];
            int max = maxBuyCount;
            int percent;
            // This guard makes a maxBuyCount of 0, as for a locked or sold-out item, yield 0
            // instead of dividing by zero. E.g. buyCount 3 of 12 gives 25, and the knob is centred
            // at 25% of the slider width.
            if (max > 0) {
                percent = buyCount * 100 / max;
            } else {
                percent = 0;
            }
            TipDialog.drawProgressBar(sliderX, sliderY, sliderWidth, percent, 2);
            BaseRes.drawPng(8176, percent * sliderWidth / 100 + sliderX - BaseRes.getResWidth(8176, 0) / 2,
                    (sliderHeight - BaseRes.getResHeight(8176, 0)) / 2 + sliderY + 2, 0);
            String countLabel = Localizer.getText(2858, "di_\u8d2d\u4e70\u6570\u76ee", null) + "\uff1a";
            int labelWidth = BasePaint.getStringWidth(countLabel);
            // The label and the 100-wide count box are centred together over the slider, and the
            // row sits 32 above the slider's top.
            int labelX = sliderX + (sliderWidth - labelWidth - 100) / 2;
            sliderY -= 32;
            BasePaint.setColor(8321219);
            BasePaint.drawString(countLabel, labelX, sliderY, 0);
            int boxX = labelX + labelWidth;
            int boxHeight = fontHeight + 6;
            int boxY = sliderY + (fontHeight - boxHeight) / 2;
            TipDialog.drawBox(5, boxX, boxY, 100, boxHeight);
            String countText = buyCount + "/" + maxBuyCount;
            BasePaint.drawString(countText, boxX + (100 - BasePaint.getStringWidth(countText)) / 2,
                    boxY + (boxHeight - fontHeight) / 2, 0);
        } else {
            String lockText = Localizer.getText(2859, "re_\u519b\u56e2\u7b49\u7ea7\u89e3\u9501\u8d2d\u4e70",
                    new String[][]{{"\u9650\u5236\u7b49\u7ea7", "" + requiredLevel}});
            BasePaint.setColor(16711680);
            int lockX = barX + (barWidth - BasePaint.getStringWidth(lockText)) / 2;
            barY += 30;
            BasePaint.drawString(lockText, lockX, barY, 0);
        }
        // The buy button is hidden below the required level, matching updateBuyDialog, which only
        // hit-tests it when the level is met.
        if (corpsLevel >= requiredLevel) {
            short[] confirm = confirmRect;
            TipDialog.drawButton(confirm[0], confirm[1], confirm[4], confirm[2], 2560, dialogButton == 0);
        }
        short[] cancel = cancelRect;
        TipDialog.drawButton(cancel[0], cancel[1], cancel[4], cancel[2], 2547, dialogButton == 1);
        // While a buy request is in flight, the loading indicator covers the dialog.
        if (buyState == 1) {
            TipDialog.drawLoading();
        }
    }

    public static void paintLoading() {
        TipDialog.drawLoading();
    }

    /**
     * Draws the window, coin bar, refresh area, item grid, pager and close button from the
     * rectangles built by layout, then the sub-state overlay last so it covers everything.
     */
    public static void paintShop() {
        short[] window = windowRect;
        DialogUi.drawWindow(window[0], window[1], window[2], window[3], 12081);
        short[] content = contentRect;
        DialogUi.drawInnerFrame(content[0], content[1], content[2], content[3]);
        int fontHeight = BasePaint.getFontHeight();
        short[] coinBar = coinBarRect;
        short barX = coinBar[0];
        short barY = coinBar[1];
        short barWidth = coinBar[2];
        short barHeight = coinBar[3];
        TipDialog.drawBox(5, barX, barY, barWidth, barHeight);
        int coinWidth = BaseRes.getResWidth(12082, 0);
        int coinHeight = BaseRes.getResHeight(12082, 0);
        int coinX = barX + 30;
        BaseRes.drawPng(12082, coinX, (barHeight - coinHeight) / 2 + barY, 0);
        int boxHeight = fontHeight + 6;
        int boxX = coinX + coinWidth + 5;
        int boxY = barY + (barHeight - boxHeight) / 2;
        TipDialog.drawBox(5, boxX, boxY, 80, boxHeight);
        // The balance is centred in an 80-wide box placed 5 px right of resource 12082.
        String coinText = "" + coins;
        TipDialog.drawText(coinText, boxX + (80 - BasePaint.getStringWidth(coinText)) / 2,
                boxY + (boxHeight - fontHeight) / 2, 16777215, 0, 0);
        int gemWidth = BaseRes.getResWidth(12083, 0);
        int gemHeight = BaseRes.getResHeight(12083, 0);
        short[] refresh = refreshRect;
        short refreshX = refresh[0];
        short refreshY = refresh[1];
        short refreshWidth = refresh[2];
        short refreshHeight = refresh[3];
        TipDialog.drawButton(refreshX, refreshY, refresh[4], refreshWidth, 2574, pressedButton == 4);
        long now = GameFlow.getServerTime();
        // Whole seconds left until refreshDeadline, measured in server time. While this is
        // non-negative, the paid refresh cost and a countdown appear left of the refresh button.
        // Once the deadline passes, both disappear.
        long secondsLeft = (refreshDeadline - now) / 1000L;
        if (secondsLeft >= 0L) {
            String costText = "" + refreshCost;
            int gemX = refreshX - gemWidth - BasePaint.getStringWidth(costText) - 10;
            int gemY = refreshY + (refreshHeight - gemHeight) / 2;
            BaseRes.drawPng(12083, gemX, gemY, 0);
            TipDialog.drawText(costText, gemX + gemWidth + 5, gemY + (gemHeight - fontHeight) / 2, 16777215, 0, 0);
            // Splits the seconds into zero-padded hh:mm:ss; e.g. 3725 gives 1 hour with 125 left
            // over, so 2 minutes and 5 seconds, shown as 01:02:05. Hours are not wrapped at 24.
            int hours = (int) (secondsLeft / 3600L);
            int rest = (int) (secondsLeft % 3600L);
            int minutes = rest / 60;
            int seconds = rest % 60;
            String timerLabel = Localizer.getText(2852, "di_\u514d\u8d39\u5237\u65b0", null);
            String timerText = new StringBuilder().append(timerLabel).append(hours < 10 ? "0" : "").append(hours)
                    .append(":").append(minutes < 10 ? "0" : "").append(minutes).append(":")
                    .append(seconds >= 10 ? "" : "0").append(seconds).toString();
            TipDialog.drawText(timerText, gemX - BasePaint.getStringWidth(timerText) - 8,
                    refreshY + (refreshHeight - fontHeight) / 2, 3381657, 0, 0);
        }
        // goodsFlags stays null until applyInfo first runs. goodsCells holds 12 cells, and shown
        // item i is drawn in cell i.
        if (goodsFlags != null) {
            int corpsLevel = GameState.getLevel();
            int length = goodsFlags.length;
            for (int index = 0; index < length; index++) {
                short[] cell = goodsCells[index];
                int cellX = cell[0];
                int cellY = cell[1];
                int cellWidth = cell[2];
                short cellHeight = cell[3];
                BaseRes.drawPng(10370, cellX, cellY, 0);
                short goodsId = goodsIds[index];
                short icon = TipDialog.getIconRes(RecordTable2.getIcon(goodsId), 0);
                String name = RecordTable2.getName(goodsId);
                int price = goodsPrices[index];
                short remaining = goodsRemaining[index];
                short limit = goodsLimits[index];
                byte level = goodsLevels[index];
                BaseRes.drawPng(icon, cellX + 8, cellY + 7, 0);
                BasePaint.setColor(14408104);
                BasePaint.drawString(name, cellX + 68 + (116 - BasePaint.getStringWidth(name)) / 2,
                        cellY + 8 + (20 - fontHeight) / 2, 0);
                int priceX = cellX + 61;
                int priceY = cellY + 35;
                // Items without a limit have no limit box, so their price moves right to x + 100
                // instead of x + 61.
                if (limit == 0) {
                    priceX = cellX + 100;
                }
                BaseRes.drawPng(12083, priceX, priceY, 0);
                String priceText = "" + price;
                int textY = priceY + (gemHeight - fontHeight) / 2;
                BasePaint.drawString(priceText, priceX + gemWidth + 2, textY, 0);
                if (limit > 0) {
                    String limitText = (int) remaining + "/" + (int) limit;
                    // The limit text is centred in a 48-wide area 10 px inside the cell's right
                    // edge, over a 56-wide box starting 4 px left of that area.
                    int limitX = cellX + cellWidth - 10 - 48;
                    BasePaint.setColor(8321219);
                    TipDialog.drawBox(5, limitX - 4, textY - 1, 56, fontHeight + 2);
                    BasePaint.drawString(limitText, limitX + (48 - BasePaint.getStringWidth(limitText)) / 2, textY, 0);
                }
                // An item above the player's level gets an overlay showing the required level
                // across the whole cell. It can still be pressed; openBuyDialog then sets its max
                // quantity to 0.
                if (corpsLevel < level) {
                    TipDialog.drawBox(25, cellX, cellY, cellWidth, cellHeight);
                    String lockText = Localizer.getText(2853, "re_\u519b\u56e2\u7b49\u7ea7\u89e3\u9501",
                            new String[][]{{"\u9650\u5236\u7b49\u7ea7", "" + (int) level}});
                    BasePaint.setColor(14408104);
                    BasePaint.drawString(lockText, (cellWidth - BasePaint.getStringWidth(lockText)) / 2 + cellX,
                            (cellHeight - fontHeight) / 2 + cellY, 0);
                }
                // The pressed cell is outlined with a frame 2 px larger on each side.
                int pressed = pressedButton;
                if (pressed >= 10) {
                    pressed -= 10;
                    if (pressed == index) {
                        cellX -= 2;
                        cellY -= 2;
                        cellWidth += 4;
                        TipDialog.drawBox(3, cellX, cellY, cellWidth, cellHeight + 4);
                    }
                }
            }
        }
        if (pageCount > 0) {
            int prevRes = pressedButton == 1 ? 10251 : 10250;
            short[] prev = prevArrowRect;
            BaseRes.drawPng(prevRes, prev[0], prev[1], 2);
            int nextRes = pressedButton != 2 ? 10250 : 10251;
            short[] next = nextArrowRect;
            BaseRes.drawPng(nextRes, next[0], next[1], 0);
            short[] pager = pageRect;
            DialogUi.drawPageIndicator(pager[0] + pager[2] / 2, pager[1], page, pageCount);
        }
        short[] close = closeRect;
        TipDialog.drawButton(close[0], close[1], close[4], close[2], 2547, pressedButton == 3);
        // Sub-state 1 shows the buy dialog. Sub-state 2 shows a loading indicator while a page
        // change or refresh reload is pending.
        int currentSubState = subState;
        if (currentSubState == 1) {
            paintBuyDialog();
        } else if (currentSubState == 2) {
            paintLoading();
        }
    }

    /**
     * Requests page 1 with request type 0 and waits in state 0; update switches to state 1 once
     * the reply succeeds.
     */
    public static void start() {
        openShop(0, 1);
        state = 0;
    }

    /**
     * Builds every rectangle from DialogUi.getPanelRect and resource sizes, then applies any newer
     * info. Button rectangles carry a fifth entry of 40, which is passed as the third argument of
     * TipDialog.drawButton.
     */
    public static void layout() {
        // Clears any open dialog or press, so a refresh while the buy dialog is open returns to
        // browsing.
        subState = 0;
        pressedButton = -1;
        short[] window = DialogUi.getPanelRect();
        windowRect = window;
        short[] content = new short[4];
        content[0] = (short) (window[0] + 25);
        short windowTop = window[1];
        int titleHeight = DialogUi.titleHeight;
        content[1] = (short) (windowTop + titleHeight);
        short[] windowArea = windowRect;
        content[2] = (short) (windowArea[2] - 50);
        content[3] = (short) (windowArea[3] - titleHeight - 70);
        contentRect = content;
        int innerX = content[0] + 5;
        int innerY = content[1] + 5;
        int innerWidth = content[2] - 10;
        short[] coinBar = new short[4];
        coinBar[0] = (short) innerX;
        coinBar[1] = (short) innerY;
        coinBar[2] = (short) innerWidth;
        short barHeight = (short) 40;
        coinBar[3] = barHeight;
        coinBarRect = coinBar;
        int refreshWidth = TipDialog.buttonWidth(40);
        int refreshHeight = TipDialog.buttonHeight(40);
        short[] refresh = new short[5];
        short[] bar = coinBarRect;
        // The refresh button is right-aligned in the coin bar with a 10 px margin.
        refresh[0] = (short) (bar[0] + bar[2] - refreshWidth - 10);
        refresh[1] = (short) (bar[1] + (bar[3] - refreshHeight) / 1);
        refresh[2] = (short) refreshWidth;
        refresh[3] = (short) refreshHeight;
        refresh[4] = barHeight;
        refreshRect = refresh;
        int closeWidth = TipDialog.buttonWidth(40);
        int closeHeight = TipDialog.buttonHeight(40);
        short[] close = new short[5];
        short[] area = contentRect;
        close[0] = (short) (area[0] + area[2] - closeWidth - 10);
        // The close button lies 12 px below the content frame with a 10 px right margin; the pager
        // is centred 17 px below the frame.
        close[1] = (short) (area[1] + area[3] + 12);
        close[2] = (short) closeWidth;
        close[3] = (short) closeHeight;
        close[4] = barHeight;
        closeRect = close;
        short pagerWidth = (short) DialogUi.getPagerWidth();
        short pagerHeight = (short) DialogUi.getPagerHeight();
        short[] pagerArea = contentRect;
        int pagerX = pagerArea[0] + (pagerArea[2] - pagerWidth) / 2;
        int pagerY = pagerArea[1] + pagerArea[3] + 17;
        pageRect = new short[]{(short) pagerX, (short) pagerY, pagerWidth, pagerHeight};
        int arrowWidth = BaseRes.getResWidth(10250, 0);
        int arrowHeight = BaseRes.getResHeight(10250, 0);
        short[] prev = new short[4];
        // The arrows sit 10 px outside each side of the pager, vertically centred on it. Both take
        // their size from resource 10250.
        prev[0] = (short) (pagerX - 10 - arrowWidth);
        short arrowY = prev[1] = (short) (pagerY + (pagerHeight - arrowHeight) / 2);
        short arrowW = prev[2] = (short) arrowWidth;
        short arrowH = prev[3] = (short) arrowHeight;
        prevArrowRect = prev;
        nextArrowRect = new short[]{(short) (pagerX + pagerWidth + 10), arrowY, arrowW, arrowH};
        // Grid height is the content height minus the 40-high coin bar and 35 px of margins; the
        // grid starts 15 px below the bar, 10 px in from the inner left edge.
        int gridHeight = contentRect[3] - 40 - 5 - 30;
        int gridX = innerX + 10;
        int gridY = innerY + 40 + 15;
        int cellWidth = BaseRes.getResWidth(10370, 0);
        int cellHeight = BaseRes.getResHeight(10370, 0);
        // Spare space is split evenly: 3 gaps between 4 rows, and 2 gaps between 3 columns inside
        // 10 px side margins. E.g. a grid 400 high with cells 85 high gives (400 - 340) / 3 = 20
        // per row gap.
        int rowGap = (gridHeight - cellHeight * 4) / 3;
        int columnGap = (innerWidth - 20 - cellWidth * 3) / 2;
        // 4 rows of 3 cells
        goodsCells = new short[12][];
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 3; column++) {
                short[] cell = {(short) ((cellWidth + columnGap) * column + gridX),
                        (short) ((cellHeight + rowGap) * row + gridY), (short) cellWidth, (short) cellHeight};
                // Cells are stored row by row, so index = row * 3 + column.
                goodsCells[row * 3 + column] = cell;
            }
        }
        // Applies a reply that arrived before the grid existed, such as the first page that moved
        // update out of state 0.
        applyInfo();
    }

    // Copies a newer info response into the shown state, skipping empty slots.
    public static void applyInfo() {
        long responseTime = infoResponseTime;
        // Only a reply received after the last applied one is copied. A second call with no new
        // reply, for example through refresh or layout, changes nothing.
        if (responseTime > appliedInfoTime) {
            appliedInfoTime = responseTime;
            coins = infoCoins;
            refreshDeadline = infoRefreshTime;
            refreshCost = infoRefreshCost;
            page = infoPage;
            pageCount = infoPageCount;
            int length = infoFlags.length;
            int source = 0;
            int count = 0;
            // The first pass counts non-negative flags so the shown arrays get the exact size;
            // e.g. flags {3, -1, 0} give 2 items.
            for (int index = 0; index < length; index++) {
                if (infoFlags[index] >= 0) {
                    count++;
                }
            }
            slotIndex = new short[count];
            goodsFlags = new short[count];
            goodsIds = new short[count];
            goodsPrices = new int[count];
            goodsRemaining = new short[count];
            goodsLimits = new short[count];
            goodsLevels = new byte[count];
            int target = 0;
            for (; source < length; source++) {
                short flag = infoFlags[source];
                if (flag >= 0) {
                    // slotIndex keeps the server slot so a purchase can name it; with flags {3,
                    // -1, 0}, shown items 0 and 1 map to slots 0 and 2.
                    slotIndex[target] = (short) source;
                    goodsFlags[target] = flag;
                    goodsIds[target] = infoGoodsIds[source];
                    goodsPrices[target] = infoPrices[source];
                    goodsRemaining[target] = infoRemaining[source];
                    goodsLimits[target] = infoLimits[source];
                    goodsLevels[target] = infoLevels[source];
                    target++;
                }
            }
        }
    }

    /**
     * Returns 0 when the shop should close and -1 to stay open. It closes when loading fails or
     * the tip ends, or when the close button is released. In state 0 it keeps waiting until
     * checkInfoResponse returns 10, then lays out and shows the shop.
     */
    public static int update() {
        int currentState = state;
        if (currentState == 0) {
            int result = checkInfoResponse();
            if (result == 0) {
                close();
                return 0;
            }
            if (result == 10) {
                layout();
                state = 1;
            }
        } else if (currentState == 1 && updateShop() == 0) {
            close();
            return 0;
        }
        return -1;
    }

    /**
     * Returns 0 to close the dialog, -1 to keep it open. With buyState 0 it handles input: on
     * pointer state 0 a press on buy, cancel or the slider sets dialogButton, and on pointer state
     * 2 the release acts on it. With buyState 1 it waits for the buy reply and copies the result
     * into the dialog and the shown list.
     */
    public static int updateBuyDialog() {
        int currentState = buyState;
        if (currentState == 0) {
            if (DialogUi.updateDialog() == 0) {
                return 0;
            }
            // While a tip is busy it takes the input, and the dialog ignores the pointer.
            if (TipDialog.isBusy()) {
                TipDialog.update();
                return -1;
            }
            int corpsLevel = GameState.getLevel();
            int pointerState = TipDialog.getPointerState();
            if (pointerState == 0) {
                // Buy can only be pressed when the level is met and nothing is pressed yet. A hit
                // returns at once, so the same frame does not also move the slider.
                if (corpsLevel >= requiredLevel && dialogButton == -1) {
                    short[] confirm = confirmRect;
                    if (BaseInput.isPointerAction(1, confirm[0], confirm[1], confirm[2], confirm[3])) {
                        short[] pressed = confirmRect;
                        TipDialog.markPressed(pressed[0], pressed[1], pressed[2], pressed[3]);
                        dialogButton = 0;
                        return -1;
                    }
                }
                if (dialogButton == -1) {
                    short[] cancel = cancelRect;
                    if (BaseInput.isPointerAction(1, cancel[0], cancel[1], cancel[2], cancel[3])) {
                        short[] pressed = cancelRect;
                        TipDialog.markPressed(pressed[0], pressed[1], pressed[2], pressed[3]);
                        dialogButton = 1;
                        return -1;
                    }
                }
                short[] slider = sliderRect;
                // Dragging continues when the pointer acts on the slider, or when a drag is
                // already under way and pointer action 8 occurs anywhere on screen. Any other
                // input sets dialogButton back to -1.
                if (!BaseInput.isPointerAction(1, slider[0], slider[1], slider[2], slider[3])
                        && (dialogButton != 2 || !BaseInput.isPointerAction(8, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH()))) {
                    dialogButton = -1;
                } else {
                    // Dragging the slider sets the quantity from the pointer position
                    dialogButton = 2;
                    int pointX = BaseInput.getPointX();
                    short[] bar = sliderRect;
                    int offset = pointX - bar[0];
                    // The quantity is proportional to the pointer's offset along the slider; e.g.
                    // max 99 and offset 150 on a 300-wide bar give 99 * 150 / 300 = 49. Left of
                    // the bar gives 0, and at or past its end gives the max.
                    if (offset > 0 && offset < bar[2]) {
                        buyCount = maxBuyCount * offset / bar[2];
                    } else if (offset <= 0) {
                        buyCount = 0;
                    } else if (offset >= sliderRect[2]) {
                        buyCount = maxBuyCount;
                    }
                }
            } else if (pointerState == 2) {
                // A release sends the purchase only for the buy button, with a positive quantity
                // and the level still met. The waiting tip blocks input until the reply or the
                // tip's end.
                if (dialogButton == 0 && buyCount > 0 && corpsLevel >= requiredLevel) {
                    TipDialog.showWaiting(Localizer.getText(219, "di_\u8bf7\u6c42\u4e2d", null));
                    TipDialog.setCancelable(false);
                    TipDialog.setCanClose(false);
                    sendBuyRequest(buyPage, buySlot, buyCount);
                    buyState = 1;
                }
                // Releasing cancel closes the dialog. Every other release clears the press and the
                // input state.
                if (dialogButton == 1) {
                    return 0;
                }
                dialogButton = -1;
                BaseInput.clearState();
            }
        } else if (currentState == 1) {
            // While waiting, a finished tip closes the dialog. Otherwise it waits for
            // readBuyResult to set buyResponseTime, which sendBuyRequest reset to 0.
            if (TipDialog.update() >= 0) {
                return 0;
            }
            if (buyResponseTime > 0L) {
                TipDialog.showMessage(buyMessage, 1);
                short slot = buyResultSlot;
                // When the reply's slot falls inside the shown list, the remaining count, owned
                // coins and max quantity are refreshed. An unlimited item keeps 99 as its max. The
                // quantity is clamped to the new max, e.g. 5 picked with 3 left becomes 3, and the
                // list and balance take the new values. buyState returns to 0 in either case.
                if (slot >= 0 && slot < goodsFlags.length) {
                    int remaining = remainingCount = buyResultRemaining;
                    ownedCoins = buyResultCoins;
                    maxBuyCount = remaining;
                    if (buyLimit == 0) {
                        maxBuyCount = 99;
                    }
                    int max = maxBuyCount;
                    if (max > 0) {
                        if (buyCount > max) {
                            buyCount = max;
                        }
                    } else {
                        buyCount = 0;
                    }
                    short[] remainingCounts = goodsRemaining;
                    int resultRemaining = buyResultRemaining;
                    remainingCounts[slot] = (short) resultRemaining;
                    remainingCounts[slot] = (short) resultRemaining;
                    coins = buyResultCoins;
                }
                buyState = 0;
            }
        }
        return -1;
    }

    // Returns 0 when done or failed, 10 when the info arrived, -1 while waiting.
    public static int checkInfoResponse() {
        // A finished tip ends the wait before any reply is examined.
        if (TipDialog.update() >= 0) {
            return 0;
        }
        // infoResponseTime stays 0 from sendInfoRequest until readInfo stores the receive time. A
        // result of 0 means success; any other result shows infoMessage and ends the wait.
        if (infoResponseTime > 0L) {
            if (infoResult == 0) {
                return 10;
            }
            TipDialog.showMessage(infoMessage, 1);
            return 0;
        }
        return -1;
    }

    /**
     * Runs one frame of the shown shop and returns 0 only when the close button is released.
     * subState 0 handles browsing with the same press-then-release pattern as the buy dialog.
     * subState 1 forwards to updateBuyDialog. subState 2 waits for a page or refresh reload and
     * applies it.
     */
    public static int updateShop() {
        int currentSubState = subState;
        if (currentSubState == 0) {
            if (DialogUi.checkNewsReturn() == 0) {
                GameFlow.goBack();
            }
            if (TipDialog.isBusy()) {
                TipDialog.update();
                return -1;
            }
            int pointerState = TipDialog.getPointerState();
            if (pointerState == 0) {
                // Each press frame starts from 0, then tests prev, next, close, refresh and the
                // item cells in that order; the first hit wins.
                pressedButton = 0;
                short[] prev = prevArrowRect;
                if (BaseInput.isPointerAction(1, prev[0], prev[1], prev[2], prev[3])) {
                    short[] pressed = prevArrowRect;
                    TipDialog.markPressed(pressed[0], pressed[1], pressed[2], pressed[3]);
                    pressedButton = 1;
                } else {
                    short[] next = nextArrowRect;
                    if (BaseInput.isPointerAction(1, next[0], next[1], next[2], next[3])) {
                        short[] pressed = nextArrowRect;
                        TipDialog.markPressed(pressed[0], pressed[1], pressed[2], pressed[3]);
                        pressedButton = 2;
                    } else {
                        short[] close = closeRect;
                        if (BaseInput.isPointerAction(1, close[0], close[1], close[2], close[3])) {
                            short[] pressed = closeRect;
                            TipDialog.markPressed(pressed[0], pressed[1], pressed[2], pressed[3]);
                            pressedButton = 3;
                        } else {
                            short[] refresh = refreshRect;
                            if (!BaseInput.isPointerAction(1, refresh[0], refresh[1], refresh[2], refresh[3])) {
                                // Only the compacted items are hit-tested, so empty server slots
                                // have no cell.
                                int length = goodsFlags.length;
                                for (int index = 0; index < length; index++) {
                                    short[] cell = goodsCells[index];
                                    short cellX = cell[0];
                                    short cellY = cell[1];
                                    short cellWidth = cell[2];
                                    short cellHeight = cell[3];
                                    if (BaseInput.isPointerAction(1, cellX, cellY, cellWidth, cellHeight)) {
                                        TipDialog.markPressed(cellX, cellY, cellWidth, cellHeight);
                                        pressedButton = index + 10;
                                        break;
                                    }
                                }
                            } else {
                                short[] pressed = refreshRect;
                                TipDialog.markPressed(pressed[0], pressed[1], pressed[2], pressed[3]);
                                pressedButton = 4;
                            }
                        }
                    }
                }
            }
            if (pointerState == 2) {
                int pressed = pressedButton;
                // Page moves stay within 1 to pageCount. At either end the release only clears the
                // press. A reload switches to subState 2 until its reply arrives.
                if (pressed == 1) {
                    int prevPage = page - 1;
                    if (prevPage > 0) {
                        openShop(0, prevPage);
                        subState = 2;
                    }
                    pressedButton = 0;
                } else if (pressed == 2) {
                    int nextPage = page + 1;
                    if (nextPage <= pageCount) {
                        openShop(0, nextPage);
                        subState = 2;
                    }
                    pressedButton = 0;
                } else {
                    if (pressed == 3) {
                        BaseInput.clearState();
                        return 0;
                    }
                    if (pressed == 4) {
                        // While the free refresh time is still ahead, a refresh is refused with a
                        // message if coins are below refreshCost. Otherwise, including after the
                        // deadline, request type 1 is sent for page 1.
                        if ((refreshDeadline - GameFlow.getServerTime()) / 1000L >= 0L && coins < refreshCost) {
                            TipDialog.showMessage(Localizer.getText(2837, "di_\u519b\u56e2\u5e01\u4e0d\u8db3\u63d0\u793a", null), 1);
                        } else {
                            openShop(1, 1);
                            subState = 2;
                        }
                    } else if (pressed >= 10) {
                        // The cell index maps back through the compacted arrays, and slotIndex
                        // supplies the server slot sent with the purchase.
                        int index = pressed - 10;
                        short slot = slotIndex[index];
                        short flag = goodsFlags[index];
                        short goodsId = goodsIds[index];
                        int price = goodsPrices[index];
                        short remaining = goodsRemaining[index];
                        short limit = goodsLimits[index];
                        byte level = goodsLevels[index];
                        openBuyDialog(flag, page, slot, goodsId, price, remaining, limit, coins, level);
                        subState = 1;
                    }
                }
            }
        } else if (currentSubState == 1) {
            if (updateBuyDialog() == 0) {
                subState = 0;
            }
        } else if (currentSubState == 2) {
            int result = checkInfoResponse();
            // A failed reload, or one whose tip ended, keeps the old list; a successful one
            // replaces it through applyInfo.
            if (result == 0) {
                subState = 0;
            } else if (result == 10) {
                applyInfo();
                subState = 0;
            }
        }
        return -1;
    }

    /**
     * Resets infoResponseTime to 0 so pollers wait for the new reply, then queues a byte request
     * type and a short page number under code 25209.
     */
    public static void sendInfoRequest(int requestType, int pageNo) {
        BaseUtil.getCurTime();
        infoResponseTime = 0L;
        BaseIO.openDos("REQ_CORPSMALL_INFO");
        BaseIO.writeByte("REQ_CORPSMALL_INFO", (byte) requestType);
        BaseIO.writeShort("REQ_CORPSMALL_INFO", (short) pageNo);
        byte[] data = BaseIO.dos2DataArray("REQ_CORPSMALL_INFO");
        BaseIO.closeDos("REQ_CORPSMALL_INFO");
        PacketBuffer.add((short) 25209, data);
    }

    /**
     * Copies the chosen item into the buy fields. The max quantity is the remaining count, or 99
     * when the item has no limit. The quantity starts at 1 when the max is positive, else 0. A
     * level below the requirement then forces the max to 0. The buttons go 8 px below the dialog
     * content (entry 4 plus entry 5 of DialogUi.dialogRect), and the slider 285 px below entry 4.
     */
    public static void openBuyDialog(short flag, int pageNo, int slot, int goodsId, int price, int remaining,
                                     int limit, long ownedCoinCount, int level) {
        buyPage = pageNo;
        buySlot = slot;
        buyGoodsId = goodsId;
        buyPrice = price;
        remainingCount = remaining;
        buyLimit = limit;
        ownedCoins = ownedCoinCount;
        requiredLevel = level;
        maxBuyCount = remaining;
        if (limit == 0) {
            maxBuyCount = 99;
        }
        if (maxBuyCount > 0) {
            buyCount = 1;
        } else {
            buyCount = 0;
        }
        if (GameState.getLevel() < level) {
            maxBuyCount = 0;
        }
        buyState = 0;
        dialogButton = -1;
        short[] dialog = DialogUi.dialogRect;
        int confirmWidth = TipDialog.buttonWidth(40);
        int confirmHeight = TipDialog.buttonHeight(40);
        short[] confirm = new short[5];
        confirm[0] = (short) (dialog[0] + 10);
        confirm[1] = (short) (dialog[4] + dialog[5] + 8);
        confirm[2] = (short) confirmWidth;
        confirm[3] = (short) confirmHeight;
        short buttonHeight = confirm[4] = (short) 40;
        confirmRect = confirm;
        int cancelWidth = TipDialog.buttonWidth(40);
        int cancelHeight = TipDialog.buttonHeight(40);
        cancelRect = new short[]{(short) (dialog[0] + dialog[2] - cancelWidth - 10), (short) (dialog[4] + dialog[5] + 8),
                (short) cancelWidth, (short) cancelHeight, buttonHeight};
        sliderRect = new short[]{(short) (dialog[0] + 60), (short) (dialog[4] + 285), (short) (dialog[2] - 120),
                (short) BaseRes.getResHeight(10493, 0)};
    }

    /**
     * Parses an info reply under key in fixed order: result, message, coins, refresh time, refresh
     * cost, page and page count. A byte slot count follows, then for each slot its flag, item id,
     * price, level, remaining count and limit. The receive time is stored first, which marks the
     * reply as new for checkInfoResponse and applyInfo.
     */
    public static void readInfo(String key) {
        infoResponseTime = BaseUtil.getCurTime();
        infoResult = BaseIO.readByte(key);
        infoMessage = BaseIO.readUTF(key);
        infoCoins = BaseIO.readLong(key);
        infoRefreshTime = BaseIO.readLong(key);
        infoRefreshCost = BaseIO.readInt(key);
        infoPage = BaseIO.readShort(key);
        infoPageCount = BaseIO.readShort(key);
        byte count = BaseIO.readByte(key);
        infoFlags = new short[count];
        infoGoodsIds = new short[count];
        infoPrices = new int[count];
        infoLevels = new byte[count];
        infoRemaining = new short[count];
        infoLimits = new short[count];
        for (int index = 0; index < count; index++) {
            infoFlags[index] = BaseIO.readShort(key);
            infoGoodsIds[index] = BaseIO.readShort(key);
            infoPrices[index] = BaseIO.readInt(key);
            infoLevels[index] = BaseIO.readByte(key);
            infoRemaining[index] = BaseIO.readShort(key);
            infoLimits[index] = BaseIO.readShort(key);
        }
    }

    /**
     * Resets buyResponseTime so updateBuyDialog waits for the new reply, then queues page, slot
     * and quantity as shorts under code 25208.
     */
    public static void sendBuyRequest(int pageNo, int slot, int count) {
        BaseUtil.getCurTime();
        buyResponseTime = 0L;
        BaseIO.openDos("REQ_CORPSMALL_BUY");
        BaseIO.writeShort("REQ_CORPSMALL_BUY", (short) pageNo);
        BaseIO.writeShort("REQ_CORPSMALL_BUY", (short) slot);
        BaseIO.writeShort("REQ_CORPSMALL_BUY", (short) count);
        byte[] data = BaseIO.dos2DataArray("REQ_CORPSMALL_BUY");
        BaseIO.closeDos("REQ_CORPSMALL_BUY");
        PacketBuffer.add((short) 25208, data);
    }

    /**
     * Stamps the receive time, then reads the buy reply in order. A leading byte and the int after
     * the remaining count are read without being stored. The message, slot, remaining count and
     * coin balance are kept.
     */
    public static void readBuyResult(String key) {
        buyResponseTime = BaseUtil.getCurTime();
        BaseIO.readByte(key);
        buyMessage = BaseIO.readUTF(key);
        buyResultSlot = BaseIO.readShort(key);
        buyResultRemaining = BaseIO.readInt(key);
        BaseIO.readInt(key);
        buyResultCoins = BaseIO.readInt(key);
    }

    public static void close() {}

    // members LoginScreen2 uses
    /**
     * LoginScreen2's server list reply asks the shop to refresh: while the shop is shown
     * (state 1) it is laid out again, which also applies the info last received.
     */
    public static void refresh() {
        if (state == 1) {
            layout();
        }
    }
    // end of members LoginScreen2 uses
}
