/*
 * Runs the market screen as a set of static fields, with updateTick handling input and drawFrame
 * painting. screenState picks the main screen (0) or a trade flow (2 for tab 0, 4 for tab 1).
 * Inside a flow, phase moves from amount entry through ArmyScreen2 (0) to a button dialog (2), a
 * confirm tip (4), or the RechargeScreen flow (6). loadState fills the market rates and allowance
 * and applyServerReply fills the balances, each reading the BaseIO stream in a fixed order.
 * initLayout must run before any drawing or input, because it builds the rectangles every draw and
 * hit test reads; a tab change then reruns layoutSellButtons or layoutBuyButtons.
 */
package app.ui;

import app.GameFlow;
import app.data.GameSettings;
import app.data.Localizer;
import app.data.PlayerData;
import app.net.PacketBuffer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.store.VerticalScrollCache;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * 市场界面
 * 管理资源交易，包括黄金兑换铜钱、粮食以及铜钱与粮食互换
 */
public class MarketScreen {
    /**
     * Static fields are initialised in text order, so screenWidth is already set when the static
     * block below uses it for scaleUnit.
     */
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight;
    /**
     * Horizontal scale of 5 pixels per 240 pixels of screen width; drawInfoPanel widens its option
     * buttons by twice this value.
     */
    public static int scaleUnit;
    /**
     * Values 0 and 2 are the first and second option rows on either tab, 3 is the third row (tab 0
     * only), and 1 is the confirm button at the bottom right; the per-tab handlers cycle through
     * these values.
     */
    public static int selectedOption;
    /**
     * The value -1, set by switchTab, matches no tab index, so the next handleMainInput treats the
     * selected tab as a change and lays out its buttons.
     */
    public static int tradeMode; // 0=黄金兑换, 1=铜钱粮食互换
    public static short[] headerRect;
    public static short[] panelRect;
    public static short[] infoRect;
    public static short[] confirmRect; // 确认按钮区域
    public static short[] copperRect;
    public static short[] goldRect;
    public static short[] grainRect;
    public static short[] copperSlotRect;
    public static short[] grainSlotRect; // 铜钱、粮食互换按钮
    /**
     * Focused button in the phase 2 dialog: 0 to 2 on tab 0 (left, centre, right) and 0 to 1 on
     * tab 1 (alternate, right); layoutButtons resets it to 0.
     */
    public static int selectedSlot;
    /**
     * 0 is the main market screen, 2 a tab 0 trade flow and 4 a tab 1 trade flow; drawFrame and
     * updateTick branch on it, and a rejected or answered trade sets it back to 0.
     */
    public static int screenState;
    /**
     * Set on every frame by drawMarketTitle: true on tab 0, where the allowance text is drawn, and
     * false on tab 1.
     */
    public static boolean showPrice;
    public static boolean isUpdating; // 市场数据尚未取得
    /**
     * contentHeight is the info area height minus 14, which covers the two 7-pixel gaps between
     * its three boxes; rowUnit is one fifth of that, and the boxes take 1, 2 and 2 units.
     */
    public static int contentHeight;
    public static int rowUnit; // 内容区域总高度和单位高度
    public static int headerHeight;
    /**
     * Step inside a trade flow: 0 for amount entry, 2 for the button dialog, 4 for waiting on a
     * TipDialog result, 6 for the RechargeScreen flow.
     */
    public static byte phase;
    /**
     * drawExchangePanel computes these tab 1 costs from inputAmount and the rates, and
     * handleConfirmStep compares them with the PlayerData balances.
     */
    public static long copperCost;
    public static long grainCost;
    /**
     * Filled from ArmyScreen2.readAmountInput in pollQueryResult; every cost and unit figure is
     * derived from it.
     */
    public static long inputAmount; // 交易数量相关
    /**
     * Read by loadState and applyServerReply. A value of 0 blocks every tab 0 trade in
     * submitTrade, and the tab 0 unit counts are checked against it in handleConfirmStep.
     */
    public static int ownedAmount;
    public static long copperRate;
    public static long grainRate; // 市场汇率
    /**
     * Compared with PlayerData.getStateCode by isStateChanged; a mismatch makes initLayout request
     * the market data again.
     */
    public static int lastSyncValue; // 上次同步的状态值
    /**
     * Whole units needed to cover inputAmount, rounded up; drawExchangePanel and
     * handleThreeSlotInput recompute them.
     */
    public static long goldUnits;
    public static long grainUnits; // 所需黄金数量
    /**
     * Read by loadState; submitTrade multiplies ownedAmount by these to cap the tab 0 amount
     * entry.
     */
    public static long unitGold;
    public static long unitGrain; // 每单位黄金可换的铜钱、粮食
    /**
     * Set when the centre button of the tab 0 dialog is chosen. In phase 4 it sends the accepted
     * tip to the checks behind request types 3 and 5, and it is cleared on accept or on decline.
     */
    public static boolean pendingConfirm;
    /**
     * Built by layoutButtons on entry to phase 2, each as x, y, width, height; altButtonRect has
     * the same position as leftButtonRect because tab 1 shows only two buttons.
     */
    public static int[] rightButtonRect;
    public static int[] leftButtonRect;
    public static int[] centerButtonRect;
    public static int[] altButtonRect; // 对话框按钮区域
    /**
     * One icon id pair per market tab, passed to TagPanels.addStyledItem in initLayout; index 0 is
     * tab 0.
     */
    public static final short[][] iconPairs;

    static {
        // screenHeight is also read by submitTrade, which drops the line breaks in its summary on
        // screens under 320 pixels high.
        int height = screenHeight = BaseUtil.getScreenH();
        // Example: a 240-pixel-wide screen gives 5, a 480-pixel one gives 10.
        scaleUnit = screenWidth * 5 / 240;
        int verticalUnit = height * 5 / 320;
        TipDialog.getItemHeight(8);
        BasePaint.getFontHeight();
        iconPairs = new short[][]{{2347, 2346}, {2391, 2390}};
    }

    /**
     * Input step for phase 0. A blocked trade shows the message panel and returns that panel's
     * result. Otherwise readAmountInput returns -100 when the entry is dropped, and 0 is returned
     * so that updateTick goes back to the main screen. A value of 0 or more becomes inputAmount
     * and opens the phase 2 dialog. Any other value keeps the entry open by returning -1.
     */
    public static int pollQueryResult() {
        // Same blocking test as updateSubScreen and submitTrade. Tab 0 is blocked when ownedAmount
        // is 0. Tab 1 is blocked when the balance on the chosen side is below 10, because
        // conversions go in blocks of 10. A blocked trade only shows a message through
        // ArmyScreen2.openIllustration.
        if (ownedAmount == 0 && tradeMode == 0 || (PlayerData.getCurrencyA() == 0L || PlayerData.getCurrencyA() < 10L) && tradeMode == 1 && selectedOption == 0 || (PlayerData.getCurrencyB() == 0L || PlayerData.getCurrencyB() < 10L) && tradeMode == 1 && selectedOption == 2) {
            // submitTrade is re-issued only when ArmyScreen2 shows no message, so the
            // message is not rebuilt on every tick.
            if (ArmyScreen2.illuText == null || ArmyScreen2.illuLines == null) {
                submitTrade();
            }
            // The panel's result becomes the flow's result, so a 0 from it closes the flow through
            // updateTick.
            return ArmyScreen2.checkIlluPanel();
        } else {
            long pendingResult = ArmyScreen2.readAmountInput();
            if (pendingResult == -100L) {
                return 0;
            } else {
                if (pendingResult >= 0L) {
                    phase = 2;
                    inputAmount = pendingResult;
                    // layoutButtons also resets selectedSlot to 0, so the dialog opens with its
                    // first button focused.
                    layoutButtons();
                }
                return -1;
            }
        }
    }

    /**
     * Sets tradeMode to -1 so it matches no tab; the next handleMainInput then sees a change and
     * runs the layout for the tab selected here.
     */
    public static void switchTab(int index) {
        tradeMode = -1;
        TagPanels.selectItem("Market", index);
    }

    /**
     * Handles the main-screen activation while tab 1 is shown. Options 0 and 2 start a tab 1 trade
     * flow (screenState 4) at amount entry, where submitTrade opens either the entry or a blocking
     * message. Option 1 leaves the market by clearing the menu and command buffers and resuming
     * the scene. Any other value does nothing.
     */
    public static void confirmSelection() {
        if (selectedOption == 2) {
            BaseInput.clearState();
            screenState = 4;
            phase = 0;
            submitTrade();
            // Marks the background for redraw; drawFrame keeps redrawing it until the main screen
            // is shown again.
            DialogUi.backgroundDirty = true;
        } else if (selectedOption == 0) {
            BaseInput.clearState();
            screenState = 4;
            phase = 0;
            submitTrade();
            DialogUi.backgroundDirty = true;
        } else if (selectedOption == 1) {
            BaseInput.clearState();
            MenuBuffer.clear();
            CommandBuffer.clear();
            GameFlow.resumeScene();
        }
    }

    /**
     * Tears down the shared list, menu, scroll and tag state and zeroes the market data through
     * resetCounters, so the next initLayout requests fresh data.
     */
    public static void releaseResources() {
        ScrollList.clearAll();
        MenuBuffer.clear();
        CommandBuffer.clear();
        VerticalScrollCache.clearCache();
        TagPanels.releaseAll();
        BaseInput.clearState();
        resetCounters();
    }

    /**
     * Zeroing copperRate makes drawMarketTitle show the updating text and makes initLayout send
     * requestMarketData.
     */
    public static void resetCounters() {
        ownedAmount = 0;
        copperRate = 0L;
        grainRate = 0L;
        lastSyncValue = 0;
        unitGold = 0L;
        unitGrain = 0L;
    }

    /**
     * Paints one frame in this order: frame start, an overlay while a trade flow is open, the
     * background while it is marked dirty, then the main screen or the flow's current phase. A
     * screenState other than 0, 2 or 4 draws only the frame, overlay and background.
     */
    public static void drawFrame() {
        DialogUi.beginFrame();
        if (screenState != 0) {
            DialogUi.drawOverlay();
        }
        if (DialogUi.backgroundDirty) {
            // The dirty flag is cleared only on the main screen, so during a trade flow the
            // background is redrawn on every frame behind the dialog.
            if (screenState == 0) {
                DialogUi.backgroundDirty = false;
            }
            DialogUi.drawBackgroundFrame(DialogUi.bgFrames[DialogUi.getFrameIndex()][0], DialogUi.bgFrames[DialogUi.getFrameIndex()][1], 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        }
        if (screenState == 0) {
            drawMarketTitle();
        } else if (screenState == 2) {
            drawByPhase();
        } else if (screenState == 4) {
            drawByPhase();
        }
        // The TipDialog result is drawn last so it sits above the screen or dialog.
        if (TipDialog.isBusy()) {
            TipDialog.drawResult();
        }
    }

    /**
     * 绘制交易对话框
     */
    public static void drawExchangePanel() {
        // Draws the phase 2 dialog: a framed box inset 5 pixels inside the DialogUi panel, the
        // buttons for the current tab, and a summary of the pending trade. It recomputes the unit
        // and cost figures from inputAmount on every frame, so the summary follows the number
        // entered.
        DialogUi.setupPanel((short) 302);
        short[] dialog = DialogUi.panelRect;
        int boxX = dialog[0] + 5;
        int boxY = dialog[4] + 5;
        // 绘制主区域边框
        TipDialog.drawFramedBox(5, boxX, boxY, dialog[2] - 10, dialog[5] - 10);
        // 绘制对话框按钮
        if (tradeMode == 0) {
            TipDialog.drawSelectableItem(leftButtonRect[0], leftButtonRect[1], 40, leftButtonRect[2], 2873, selectedSlot == 0);
            TipDialog.drawSelectableItem(centerButtonRect[0], centerButtonRect[1], 40, centerButtonRect[2], 2852, selectedSlot == 1);
            TipDialog.drawSelectableItem(rightButtonRect[0], rightButtonRect[1], 40, rightButtonRect[2], 2547, selectedSlot == 2);
        } else if (tradeMode == 1) {
            TipDialog.drawSelectableItem(altButtonRect[0], altButtonRect[1], 40, altButtonRect[2], 2570, selectedSlot == 0);
            TipDialog.drawSelectableItem(rightButtonRect[0], rightButtonRect[1], 40, rightButtonRect[2], 2547, selectedSlot == 1);
        }
        // 按汇率换算所需数量，不足一个单位的向上取整
        if (inputAmount != 0L) {
            // Ceiling division: 250 with unitGold 100 leaves 50, so goldUnits is 2 + 1 = 3, while
            // 200 divides exactly and gives 2. An input of 0 gives 0 units.
            if (inputAmount % unitGold != 0L) {
                goldUnits = inputAmount / unitGold + 1L;
            } else {
                goldUnits = inputAmount / unitGold;
            }
        } else {
            goldUnits = inputAmount / unitGold;
        }
        if (inputAmount != 0L) {
            // Same rounding up against unitGrain: 130 with unitGrain 50 gives 2 + 1 = 3.
            if (inputAmount % unitGrain != 0L) {
                grainUnits = inputAmount / unitGrain + 1L;
            } else {
                grainUnits = inputAmount / unitGrain;
            }
        } else {
            grainUnits = inputAmount / unitGrain;
        }
        if (inputAmount != 0L) {
            // Tab 1 costs charge 10 for each whole block of grainRate, so 60 with grainRate 30
            // costs 20; a remainder adds a partial charge plus 1.
            if (inputAmount % grainRate != 0L) {
                grainCost = inputAmount / grainRate * 10L + inputAmount % grainRate * 10L / 3L + 1L;
            } else {
                grainCost = inputAmount / grainRate * 10L;
            }
        } else {
            grainCost = inputAmount / grainRate * 10L;
        }
        if (inputAmount != 0L) {
            // Same block rule with copperRate: 80 with copperRate 40 costs 20.
            if (inputAmount % copperRate != 0L) {
                copperCost = inputAmount / copperRate * 10L + inputAmount % copperRate * 10L / 25L + 1L;
            } else {
                copperCost = inputAmount / copperRate * 10L;
            }
        } else {
            copperCost = inputAmount / copperRate * 10L;
        }
        String txt;
        // The text depends on option and tab. Tab 0 shows the unit count, ten times it, and the
        // amount; tab 1 shows the cost and the amount. Option 0 reaches this dialog only from tab
        // 1, because on tab 0 it opens the recharge flow.
        if (selectedOption == 2 && tradeMode == 0) {
            txt = Localizer.getText(1696, "re_\u63d0\u793a\u91d1\u8f6c\u94dc\u94b1",
                    new String[][]{{"\u6570\u91cf", "" + goldUnits},
                            {"\u6570\u91cf1", "" + goldUnits * 10L},
                            {"\u6570\u91cf2", "" + inputAmount}});
            TipDialog.drawOutlinedText(txt, boxX + 5, boxY + 5, boxX + 5, boxY + 5, DialogUi.panelRect[2] - 20, DialogUi.panelRect[5] - 20, DialogUi.palette[0], 0);
        } else if (selectedOption == 3) {
            txt = Localizer.getText(1697, "re_\u63d0\u793a\u91d1\u8f6c\u7cae\u98df",
                    new String[][]{{"\u6570\u91cf", "" + grainUnits},
                            {"\u6570\u91cf1", "" + grainUnits * 10L},
                            {"\u6570\u91cf2", "" + inputAmount}});
            TipDialog.drawOutlinedText(txt, boxX + 5, boxY + 5, boxX + 5, boxY + 5, DialogUi.panelRect[2] - 20, DialogUi.panelRect[5] - 20, DialogUi.palette[0], 0);
        } else if (selectedOption == 2 && tradeMode == 1) {
            txt = Localizer.getText(1698, "re_\u63d0\u793a\u7cae\u98df\u6362\u94b1",
                    new String[][]{{"\u6570\u91cf", "" + grainCost},
                            {"\u6570\u91cf1", "" + inputAmount}});
            TipDialog.drawOutlinedText(txt, boxX + 5, boxY + 5, boxX + 5, boxY + 5, DialogUi.panelRect[2] - 20, DialogUi.panelRect[5] - 20, DialogUi.palette[0], 0);
        } else if (selectedOption == 0) {
            txt = Localizer.getText(1700, "re_\u63d0\u793a\u94b1\u6362\u7cae\u98df",
                    new String[][]{{"\u6570\u91cf", "" + copperCost},
                            {"\u6570\u91cf1", "" + inputAmount}});
            TipDialog.drawOutlinedText(txt, boxX + 5, boxY + 5, boxX + 5, boxY + 5, DialogUi.panelRect[2] - 20, DialogUi.panelRect[5] - 20, DialogUi.palette[0], 0);
        }
    }

    /**
     * 绘制市场标题区域
     * 包括标签页、信息面板和确认按钮
     */
    public static void drawMarketTitle() {
        // Draws the main screen: title bar, tabs, the active tab's panel, the title line and the
        // confirm button. copperRate stays 0 until loadState fills it, so a zero rate is read as
        // market data not yet received.
        if (copperRate == 0L) {
            isUpdating = true;
        } else {
            isUpdating = false;
        }
        TipPanel.drawTitleBar(headerRect[0], headerRect[1], headerRect[2], headerRect[3], 8866);
        PlayerData.getRoleName();
        String txt = "" + PlayerData.getStateCode();
        TipPanel.getIconHeight(0);
        // 绘制标签页
        TagPanels.drawTag("Market");
        // showPrice is set here and read further down in the same call, so the title line follows
        // the current tab on the same frame.
        if (tradeMode == 0) {
            drawInfoPanel();
            showPrice = true;
        } else if (tradeMode == 1) {
            drawBalancePanel();
            showPrice = false;
        }
        BaseRes.getResHeight(76, 0);
        BaseRes.getResWidth(76, 0);
        int titleHeight = headerHeight;
        int titleX = panelRect[0] + 10;
        int titleY = headerRect[1] + DialogUi.titleOffset + 10;
        int titleW = panelRect[2] - 20;
        TipDialog.drawShadowText(Localizer.getText(1972, "di_\u6807\u9898\u5e02\u573a", null) + ": ", titleX, titleY,
                1125928, 10452794, 0);
        // The value text starts right after the measured width of the title string, on the same
        // baseline.
        int textX = titleX + BasePaint.getStringWidth(Localizer.getText(1972, "di_\u6807\u9898\u5e02\u573a", null) + ": ");
        if (showPrice) {
            // The tab 0 title shows ownedAmount and ten times it, or the updating text while no
            // rate has arrived.
            txt = Localizer.getText(1645, "re_\u53ef\u8d2d\u8d44\u6e90",
                    new String[][]{{"\u6570\u91cf", "" + ownedAmount},
                            {"\u6570\u91cf1", "" + ownedAmount * 10}});
            TipDialog.drawOutlinedText(isUpdating ? Localizer.getText(1646, "di_\u66f4\u65b0\u4e2d", null) : txt,
                    textX, titleY, textX, titleY, panelRect[2], titleHeight - BasePaint.getFontHeight() * 2 / 3,
                    1125928, 10452794);
        } else {
            String conversionText = Localizer.getText(1647, "di_\u94dc\u7cae\u8f6c\u6362", null);
            TipDialog.drawOutlinedText(conversionText, textX, titleY, textX, titleY, titleW, titleHeight - BasePaint.getFontHeight() * 2 / 3, 1125928, 10452794);
        }
        TipDialog.drawSelectableItem(confirmRect[0], confirmRect[1], 40, confirmRect[2], 2547, selectedOption == 1);
    }

    /**
     * Dispatches drawing for screenState 2 and 4 by phase; any other phase draws nothing here.
     */
    public static void drawByPhase() {
        if (phase == 0) {
            updateSubScreen();
        } else if (phase == 2) {
            drawExchangePanel();
        } else if (phase == 4) {
            TipDialog.drawResult();
        } else if (phase == 6) {
            RechargeScreen.update();
        }
    }

    /**
     * 绘制黄金兑换页：黄金、白银数量，汇率和说明
     */
    public static void drawInfoPanel() {
        // Draws tab 0 as three stacked framed boxes with 7 pixels between them: one rowUnit for
        // the values from GameSettings.getServerTime and getElapsedTime, two for the two rates,
        // and two for the help text. The three option buttons use the rectangles from
        // layoutSellButtons.
        int iconWidth = BaseRes.getResWidth(2005, 0);
        int iconHeight = BaseRes.getResHeight(2005, 0);
        int lineHeight = TipDialog.getLineHeight(5);
        short top = infoRect[1];
        int boxX = panelRect[0] + 10;
        int boxW = panelRect[2] - 20;
        String info = Localizer.getText(1721, "di_\u8bf4\u660e\u5e02\u573a", null);

        // 主区域边框
        TipDialog.drawFramedBox(5, boxX, top, boxW, rowUnit);
        int iconX = boxX + 5;
        // Centres the two number lines in the first box: with rowUnit 60 and lineHeight 20, goldY
        // is (58 - 40) / 2 + top - 3 = top + 6.
        int goldY = (rowUnit - 2 - lineHeight * 2) / 2 + top - 3;
        BaseRes.drawPng(2006, iconX, goldY, 0);
        int iconRight = iconWidth + iconX;
        int spriteX = iconRight + 3;
        // Offset that centres a number line of lineHeight within an icon row of iconHeight.
        int lineOffset = (iconHeight - lineHeight) / 2;
        int goldLineY = goldY + lineOffset;
        TipDialog.drawItemSprite(16, 5, spriteX, goldLineY);
        int goldAmount = (int) GameSettings.getServerTime();
        int numberX = iconRight + 10 + 5;
        TipDialog.drawNumber(5, goldAmount, -1, numberX, goldLineY, true);
        // The second line sits one icon height plus 5 pixels below the first.
        int silverY = goldY + (iconHeight + 5);
        BaseRes.drawPng(2005, iconX, silverY, 0);
        int silverLineY = silverY + lineOffset;
        TipDialog.drawItemSprite(16, 6, spriteX, silverLineY);
        TipDialog.drawNumber(6, (int) GameSettings.getElapsedTime(), -1, numberX, silverLineY, true);

        int itemHeight = TipDialog.getItemHeight(8);
        int fontHeight = BasePaint.getFontHeight();
        short goldRowY = goldRect[1];
        // 汇率区域边框
        TipDialog.drawFramedBox(5, boxX, top + 7 + rowUnit, boxW, rowUnit * 2);
        String goldName = Localizer.getText(1917, "di_\u6807\u9898\u9ec4\u91d1", null);
        String copperName = Localizer.getText(1919, "di_\u6807\u9898\u94dc\u94b1", null);
        String grainName = Localizer.getText(1918, "di_\u6807\u9898\u7cae\u98df", null);
        BaseRes.drawPng(10380, iconX, (itemHeight - BaseRes.getResHeight(10380, 0)) / 2 + goldRowY, 0);
        String rateText;
        // While no rate has arrived, both rate rows show the updating text instead of one unit
        // equal to unitGold or unitGrain.
        if (isUpdating) {
            rateText = Localizer.getText(1646, "di_\u66f4\u65b0\u4e2d", null);
        } else {
            rateText = "1" + goldName + "=" + unitGold + copperName;
        }
        int textX = BaseRes.getResWidth(10380, 0) + iconX;
        int textOffset = (itemHeight - fontHeight) / 2;
        TipDialog.drawColoredString(rateText, textX, goldRowY + textOffset, 0, DialogUi.palette[0]);

        short grainRowY = grainRect[1];
        BaseRes.drawPng(10381, iconX, (itemHeight - BaseRes.getResHeight(10381, 0)) / 2 + grainRowY, 0);
        TipDialog.drawColoredString(isUpdating ? Localizer.getText(1646, "di_\u66f4\u65b0\u4e2d", null) : "1" + goldName + "=" + unitGrain + grainName,
                BaseRes.getResWidth(10381, 0) + iconX, grainRowY + textOffset, 0, DialogUi.palette[0]);
        // 说明区域边框
        TipDialog.drawFramedBox(5, boxX, top + 14 + rowUnit * 3, boxW, rowUnit * 2);
        // (rowUnit + 7) * 3 + top + 2 lands 9 pixels below the help box top at top + 14 + 3 *
        // rowUnit; the text is clipped to the box width minus 10 and height minus 4.
        BasePaint.drawStrRect(info, iconX, (rowUnit + 7) * 3 + top + 2, iconX, top + (rowUnit + 7) * 3 + 2,
                boxW - 10, rowUnit * 2 - 4, 0);

        // Each button is highlighted when its option is selected: copperRect for 0, goldRect for 2
        // and grainRect for 3.
        TipDialog.drawSelectableItem(copperRect[0], copperRect[1], 8, scaleUnit * 2 + 40, 2557, selectedOption == 0);
        TipDialog.drawSelectableItem(goldRect[0], goldRect[1], 8, scaleUnit * 2 + 40, 2560, selectedOption == 2);
        TipDialog.drawSelectableItem(grainRect[0], grainRect[1], 8, scaleUnit * 2 + 40, 2560, selectedOption == 3);
    }

    /**
     * 绘制铜钱粮食互换页：铜钱、粮食数量，汇率和说明
     */
    public static void drawBalancePanel() {
        // Draws tab 1 with the same three-box layout as drawInfoPanel. It shows
        // PlayerData.getCurrencyA and getCurrencyB, the two rates per 10 units, the two option
        // buttons and the second help text.
        int buttonWidth = TipDialog.getItemWidth(8);
        int buttonHeight = TipDialog.getItemHeight(8);
        int fontHeight = BasePaint.getFontHeight();
        int iconWidth = BaseRes.getResWidth(2537, 0);
        int iconHeight = BaseRes.getResHeight(2537, 0);
        int lineHeight = TipDialog.getLineHeight(5);
        short top = infoRect[1];
        int boxX = panelRect[0] + 10;
        int boxW = panelRect[2] - 20;

        // 上信息区域边框
        TipDialog.drawFramedBox(5, boxX, top, boxW, rowUnit);
        // The first number row ends 5 pixels above the box's middle and the second (grainY) starts
        // 5 pixels below it, so the two rows straddle the centre.
        int copperY = rowUnit / 2 + top - 5 - iconHeight;
        int iconX = boxX + 5;
        BaseRes.drawPng(2002, iconX, copperY + (iconHeight - BaseRes.getResHeight(2002, 0)) / 2, 0);
        int copperSpriteX = BaseRes.getResWidth(2002, 0) + 2 + iconX;
        int lineOffset = (iconHeight - lineHeight) / 2;
        int copperLineY = copperY + lineOffset;
        TipDialog.drawItemSprite(16, 5, copperSpriteX, copperLineY);
        TipDialog.drawNumber(5, (int) PlayerData.getCurrencyA(), -1, copperSpriteX + 10, copperLineY, true);

        int grainY = rowUnit / 2 + top + 5;
        String rateText = Localizer.getText(1646, "di_\u66f4\u65b0\u4e2d", null);
        BaseRes.drawPng(2003, iconX, grainY + (iconHeight - BaseRes.getResHeight(2003, 0)) / 2, 0);
        int grainSpriteX = BaseRes.getResWidth(2003, 0) + 2 + iconX;
        int grainLineY = grainY + lineOffset;
        TipDialog.drawItemSprite(16, 5, grainSpriteX, grainLineY);
        TipDialog.drawNumber(5, (int) PlayerData.getCurrencyB(), -1, grainSpriteX + 10, grainLineY, true);

        // 汇率区域边框
        TipDialog.drawFramedBox(5, boxX, top + rowUnit + 7, boxW, rowUnit * 2);
        short copperRowY = copperSlotRect[1];
        int iconOffset = (buttonHeight - iconHeight) / 2;
        BaseRes.drawPng(2537, iconX, copperRowY + iconOffset, 0);
        int textX = iconWidth + 2 + iconX;
        // rateText starts as the updating text. Once rates are known, that text moves to
        // updatingText and rateText becomes the line of 10 copper equal to copperRate grain; while
        // updating, both rows show the same text.
        String updatingText;
        if (isUpdating) {
            updatingText = rateText;
        } else {
            updatingText = rateText;
            rateText = "10" + Localizer.getText(1919, "di_\u6807\u9898\u94dc\u94b1", null) + "=" + copperRate
                    + Localizer.getText(1918, "di_\u6807\u9898\u7cae\u98df", null);
        }
        int textOffset = (buttonHeight - fontHeight) / 2;
        TipDialog.drawColoredString(rateText, textX, copperRowY + textOffset, 0, DialogUi.palette[0]);

        short grainRowY = grainSlotRect[1];
        BaseRes.drawPng(2535, iconX, iconOffset + grainRowY, 0);
        TipDialog.drawColoredString(isUpdating ? updatingText
                : "10" + Localizer.getText(1918, "di_\u6807\u9898\u7cae\u98df", null) + "=" + grainRate
                + Localizer.getText(1919, "di_\u6807\u9898\u94dc\u94b1", null), textX, grainRowY + textOffset, 0, DialogUi.palette[0]);
        TipDialog.drawSelectableItem(copperSlotRect[0], copperSlotRect[1], 8, buttonWidth, 2917, selectedOption == 0);
        TipDialog.drawSelectableItem(grainSlotRect[0], grainSlotRect[1], 8, buttonWidth, 2917, selectedOption == 2);
        // 说明区域边框
        TipDialog.drawFramedBox(5, boxX, rowUnit * 3 + top + 14, boxW, rowUnit * 2);
        int infoY = top + (rowUnit + 7) * 3 + 2;
        BasePaint.drawStrRect(Localizer.getText(2456, "di_\u8bf4\u660e\u5e02\u573a2", null), iconX, infoY, iconX, infoY, boxW - 10,
                rowUnit * 2 - 4, 0);
    }

    /**
     * 更新子界面
     */
    public static void updateSubScreen() {
        // Blocked trades only show the ArmyScreen2 message panel. Otherwise the number-entry screen
        // from ArmyScreen2 is run.
        if (ownedAmount == 0 && tradeMode == 0 || (PlayerData.getCurrencyA() == 0L || PlayerData.getCurrencyA() < 10L) && tradeMode == 1 && selectedOption == 0
                || (PlayerData.getCurrencyB() == 0L || PlayerData.getCurrencyB() < 10L) && tradeMode == 1 && selectedOption == 2) {
            // Drawing side of phase 0, paired with pollQueryResult, which reads input for the same
            // two cases.
            if (ArmyScreen2.illuText == null || ArmyScreen2.illuLines == null) {
                submitTrade();
            }
            ArmyScreen2.drawIllustration((String) null, (short) 8866);
        } else {
            // ArmyScreen2 holds the entry opened by submitTrade, and pollQueryResult reads its
            // result on the update side.
            ArmyScreen2.drawAmountInput();
        }
    }

    /**
     * Returns to the main screen. releaseResources zeroes copperRate, so the initLayout call that
     * follows always shows the network notice and sends requestMarketData.
     */
    public static void exitMarket() {
        releaseResources();
        initLayout();
        screenState = 0;
        DialogUi.setAnimated(false);
    }

    /**
     * Places the phase 2 dialog buttons on the DialogUi.topY row, each the size of a style 40
     * item: one flush with the panel's left edge, one centred and one flush with its right edge.
     * Example: a panel at x 20 that is 200 wide, with 60-wide buttons, puts the centre button at
     * 20 + 70 = 90.
     */
    public static void layoutButtons() {
        int buttonWidth = TipDialog.getItemWidth(40);
        int buttonHeight = TipDialog.getItemHeight(40);
        int spacing = (TipDialog.panelWidth - 10 - buttonWidth * 4) / 3;
        rightButtonRect = new int[]{DialogUi.panelRect[0] + DialogUi.panelRect[2] - buttonWidth, DialogUi.topY, buttonWidth, buttonHeight};
        leftButtonRect = new int[]{DialogUi.panelRect[0], DialogUi.topY, buttonWidth, buttonHeight};
        centerButtonRect = new int[]{DialogUi.panelRect[0] + (DialogUi.panelRect[2] - buttonWidth) / 2, DialogUi.topY, buttonWidth, buttonHeight};
        altButtonRect = new int[]{DialogUi.panelRect[0], DialogUi.topY, buttonWidth, buttonHeight};
        selectedSlot = 0;
    }

    /**
     * 初始化市场界面布局，必要时请求市场数据
     */
    public static void initLayout() {
        // Builds the rectangles the main screen uses and the two market tabs, and asks the server
        // for data when needed; headerHeight is fixed at 60 pixels for the title line.
        headerHeight = 60;
        headerRect = DialogUi.getPanelRect();
        // 主区域初始化
        panelRect = new short[]{(short) (headerRect[0] + 25), (short) (headerRect[1] + DialogUi.footerHeight),
                (short) (headerRect[2] - 50), (short) (headerRect[3] - DialogUi.footerHeight - (TipDialog.getItemHeight(40) + 25))};

        // panelRect leaves 25 pixels on each side of the header and room at the bottom for a style
        // 40 button plus 25 pixels; infoRect insets it by 5 and starts below DialogUi.itemGap,
        // leaving space for the tab strip.
        infoRect = new short[]{(short) (panelRect[0] + 5), (short) (panelRect[1] + DialogUi.itemGap + 5), (short) (panelRect[2] - 10), (short) (panelRect[3] - DialogUi.itemGap - 10)};
        TipDialog.getItemHeight(1);
        // The confirm button sits in the header's bottom-right corner, 25 pixels from the right
        // and 15 from the bottom.
        confirmRect = new short[]{
                (short) (headerRect[0] + headerRect[2] - 25 - TipDialog.getItemWidth(40)),
                (short) (headerRect[1] + headerRect[3] - 15 - TipDialog.getItemHeight(40)),
                (short) TipDialog.getItemWidth(40),
                (short) TipDialog.getItemHeight(40)
        };
        // The tag is rebuilt on every call, with one item per iconPairs entry, so its rectangle
        // follows the current panelRect.
        TagPanels.removeTag("Market");
        TagPanels.addTag("Market", new short[]{panelRect[0], (short) (panelRect[1] - 5), panelRect[2], (short) (panelRect[3] + 5)});
        for (int index = 0; index < 2; ++index) {
            TagPanels.addStyledItem(
                    "Market",
                    iconPairs[index],
                    null, false, (byte) 44);
        }
        // Data is requested when no rate has arrived yet, or when the player's state code differs
        // from the one stored with the last market data.
        if (copperRate == 0L || isStateChanged()) {
            TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
            requestMarketData();
        }
        // Selection restarts on option 0; tradeMode is left as it was.
        selectedOption = 0;
        DialogUi.resetLayout();
    }

    /**
     * Lays out the three tab 0 option buttons in a right-hand column, offset left by the width of
     * a style 40 item, and recomputes rowUnit from infoRect.
     */
    public static void layoutSellButtons() {
        rowUnit = (contentHeight = infoRect[3] - 14) / 5;
        int buttonHeight = TipDialog.getItemHeight(8);
        int buttonWidth = TipDialog.getItemWidth(8);

        // Splits the two-row rate box into three equal gaps around two buttons. With rowUnit 60
        // and button height 30, the gap is (120 - 60) / 3 = 20, so goldRect starts at infoRect[1]
        // + 60 + 5 + 20 and grainRect starts 50 pixels lower.
        int gap = (rowUnit * 2 - buttonHeight * 2) / 3;
        int goldY = infoRect[1] + rowUnit + 5 + gap;

        short buttonX = (short) (headerRect[0] + headerRect[2] - buttonWidth - 25 - TipDialog.getItemWidth(40));
        // copperRect is centred vertically in the first box, which is one rowUnit high.
        copperRect = new short[]{buttonX, (short) (infoRect[1] + (rowUnit - buttonHeight) / 2), (short) buttonWidth, (short) buttonHeight};
        goldRect = new short[]{copperRect[0], (short) goldY, (short) buttonWidth, (short) buttonHeight};
        grainRect = new short[]{copperRect[0], (short) (goldY + buttonHeight + gap), (short) buttonWidth, (short) buttonHeight};
    }

    /**
     * Uses the same rate-box spacing as layoutSellButtons for the two tab 1 buttons; unlike it,
     * this also resets selectedOption to 0.
     */
    public static void layoutBuyButtons() {
        rowUnit = (contentHeight = infoRect[3] - 14) / 5;
        int buttonHeight = TipDialog.getItemHeight(8);
        int buttonWidth = TipDialog.getItemWidth(8);
        int gap = (rowUnit * 2 - buttonHeight * 2) / 3;
        int copperY = infoRect[1] + rowUnit + 5 + gap;
        short buttonX = (short) (headerRect[0] + headerRect[2] - 25 - TipDialog.getItemWidth(40) - buttonWidth);
        copperSlotRect = new short[]{buttonX, (short) copperY, (short) buttonWidth, (short) buttonHeight};
        grainSlotRect = new short[]{copperSlotRect[0], (short) (copperY + gap + buttonHeight), (short) buttonWidth, (short) buttonHeight};
        selectedOption = 0;
    }

    /**
     * Either opens an ArmyScreen2 message saying why the trade cannot run, or opens its amount
     * entry with a minimum of 1, a maximum taken from the allowance or balance, and a text
     * summary. The blocking checks match the ones in pollQueryResult.
     */
    public static void submitTrade() {
        if (ownedAmount == 0 && tradeMode == 0) {
            ArmyScreen2.openIllustration(Localizer.getText(1693, "di_\u63d0\u793a\u660e\u5929\u7ee7\u7eed", null));
        } else if (!(PlayerData.getCurrencyA() != 0L && PlayerData.getCurrencyA() >= 10L) && tradeMode == 1 && selectedOption == 0) {
            ArmyScreen2.openIllustration(Localizer.getText(1694, "di_\u63d0\u793a\u94b1\u4e0d\u591f\u8f6c", null));
        } else if (!(PlayerData.getCurrencyB() != 0L && PlayerData.getCurrencyB() >= 10L) && tradeMode == 1 && selectedOption == 2) {
            ArmyScreen2.openIllustration(Localizer.getText(1695, "di_\u63d0\u793a\u7cae\u4e0d\u591f\u8f6c", null));
        } else {
            // An empty separator on screens under 320 pixels high keeps the tab 0 summary on fewer
            // lines; the tab 1 summaries always use newlines.
            String lineBreak = screenHeight < 320 ? "" : "\n";
            String title = Localizer.getText(1654, "di_\u73b0\u6709\u8d44\u6e90", null);
            String goldLabel = Localizer.getText(1917, "di_\u6807\u9898\u9ec4\u91d1", null) + "\uff1a";
            String silverLabel = Localizer.getText(1916, "di_\u6807\u9898\u767d\u94f6", null) + "\uff1a";
            String copperCount = Localizer.getText(1652, "di_\u94dc\u94b1\u6570", null);
            String grainCount = Localizer.getText(214, "di_\u7cae\u98df\u6570", null);
            String copperLabel = Localizer.getText(1919, "di_\u6807\u9898\u94dc\u94b1", null) + "\uff1a";
            String grainLabel = Localizer.getText(1918, "di_\u6807\u9898\u7cae\u98df", null) + "\uff1a";
            String selectMsg;
            if (selectedOption == 2 && tradeMode == 0) {
                selectMsg = title + lineBreak + goldLabel + GameSettings.getServerTime() + lineBreak + silverLabel + GameSettings.getElapsedTime() + lineBreak
                        + Localizer.getText(2194, "di_\u9ec4\u91d1\u7a0e\u767d\u94f6", null) + lineBreak
                        + Localizer.getText(1653, "di_\u8fd8\u53ef\u591f\u94b1", null) + ownedAmount * unitGold;
                // The tab 0 cap is ownedAmount times the per-unit yield: 3 units at unitGold 100
                // allow up to 300.
                ArmyScreen2.openAmountInput(1L, ownedAmount * unitGold, selectMsg, copperCount);
            } else if (selectedOption == 3) {
                selectMsg = title + lineBreak + goldLabel + GameSettings.getServerTime() + lineBreak + silverLabel + GameSettings.getElapsedTime() + lineBreak
                        + Localizer.getText(2194, "di_\u9ec4\u91d1\u7a0e\u767d\u94f6", null) + lineBreak
                        + Localizer.getText(2112, "di_\u4eca\u5929\u7cae\u98df", null) + ":" + ownedAmount * unitGrain;
                ArmyScreen2.openAmountInput(1L, ownedAmount * unitGrain, selectMsg, grainCount);
            } else if (selectedOption == 0) {
                selectMsg = title + "\n" + copperLabel + PlayerData.getCurrencyA() + "\n"
                        + Localizer.getText(1656, "di_\u53ef\u8f6c\u5316\u7cae", null) + PlayerData.getCurrencyA() / 10L * copperRate;
                // Tab 1 caps count only whole blocks of 10: a balance of 95 with copperRate 3
                // gives 95 / 10 * 3 = 27.
                ArmyScreen2.openAmountInput(1L, PlayerData.getCurrencyA() / 10L * copperRate, selectMsg, grainCount);
            } else if (selectedOption == 2 && tradeMode == 1) {
                selectMsg = title + "\n" + grainLabel + PlayerData.getCurrencyB() + "\n"
                        + Localizer.getText(1655, "di_\u53ef\u8f6c\u6362\u94b1", null) + PlayerData.getCurrencyB() / 10L * grainRate;
                ArmyScreen2.openAmountInput(1L, PlayerData.getCurrencyB() / 10L * grainRate, selectMsg, copperCount);
            }
        }
    }

    /**
     * True when the player's state code differs from the lastSyncValue read by loadState.
     */
    public static boolean isStateChanged() {
        return PlayerData.getStateCode() != lastSyncValue;
    }

    /**
     * 请求市场数据
     */
    public static void requestMarketData() {
        // Queues a request with id 4432 and a one-byte body of 0 on PacketBuffer.
        PacketBuffer.add((short) 4432, new byte[]{0});
    }

    /**
     * Runs once per tick for input. While TipDialog is busy, only its result is polled, and a
     * result of 0 clears the busy flag. On the main screen the result of handleMainInput is
     * returned; in a trade flow, a 0 from handleConfirmStep ends the flow. Otherwise -1 is
     * returned.
     */
    public static int updateTick() {
        if (TipDialog.isBusy()) {
            if (TipDialog.pollResult() == 0) {
                TipDialog.setBusy(false);
            }
        } else if (screenState == 0) {
            return handleMainInput();
        } else if (screenState == 2) {
            if (handleConfirmStep() == 0) {
                screenState = 0;
            }
        } else if (screenState == 4 && handleConfirmStep() == 0) {
            screenState = 0;
        }
        return -1;
    }

    /**
     * 处理铜钱粮食互换对话框的两个按钮
     */
    public static int handleTwoSlotInput() {
        // Input for the tab 1 phase 2 dialog. Taps pick a button and start its press effect. The
        // keys tested with codes 1 and 2 both swap between the two buttons. Activation comes from
        // the key tested with 65536 or from pollInput returning 2.
        boolean confirmed = false;
        int inputState = TipDialog.pollInput();
        if (inputState == 0) {
            // Taps are tested before keys. A tap starts the button's press effect, while a key
            // selection resets it.
            if (BaseInput.isPointerAction(1, rightButtonRect[0], rightButtonRect[1], rightButtonRect[2], rightButtonRect[3])) {
                selectedSlot = 1;
                TipDialog.beginPress(rightButtonRect[0], rightButtonRect[1], rightButtonRect[2], rightButtonRect[3]);
            } else if (BaseInput.isPointerAction(1, altButtonRect[0], altButtonRect[1], altButtonRect[2], altButtonRect[3])) {
                selectedSlot = 0;
                TipDialog.beginPress(altButtonRect[0], altButtonRect[1], altButtonRect[2], altButtonRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                selectedSlot = 1;
                TipDialog.resetPress();
            } else if (BaseInput.isSingleKeyPressed(131072)) {
                selectedSlot = 0;
                TipDialog.resetPress();
            }
            if (BaseInput.isSingleKeyPressed(1)) {
                if (selectedSlot == 1) {
                    selectedSlot = 0;
                } else if (selectedSlot == 0) {
                    selectedSlot = 1;
                }
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(65536)) {
                BaseInput.clearState();
                confirmed = true;
            } else if (BaseInput.isSingleKeyPressed(2)) {
                if (selectedSlot == 1) {
                    selectedSlot = 0;
                } else if (selectedSlot == 0) {
                    selectedSlot = 1;
                }
                BaseInput.clearState();
            }
            BaseInput.clearKeyEvent();
        }
        // 执行操作
        if (confirmed || (inputState == 2)) {
            // Slot 1 (right button) returns 0, which handleConfirmStep passes to updateTick to
            // close the flow. Slot 0 moves to phase 4 with a confirm tip, and the accepted tip
            // leads to request type 0 or 1.
            if (selectedSlot == 1) {
                BaseInput.clearState();
                return 0;
            } else if (selectedSlot == 0) {
                phase = 4;
                TipDialog.showTip(Localizer.getText(1701, "di_\u63d0\u793a\u786e\u5b9a\u8f6c\u6362", null), 0);
                DialogUi.backgroundDirty = true;
            }
        }
        return -1;
    }

    /**
     * 处理黄金兑换对话框的三个按钮
     */
    public static int handleThreeSlotInput() {
        // Input for the tab 0 phase 2 dialog; a DialogUi state value of 0 closes the flow at once
        // by returning 0.
        boolean confirmed = false;
        if (DialogUi.getStateValue() == 0) {
            return 0;
        } else {
            // goldUnits and grainUnits are recomputed with the same rounding up as
            // drawExchangePanel, so the phase 4 checks use values that match inputAmount.
            if (inputAmount != 0L) {
                if (inputAmount % unitGold != 0L) {
                    goldUnits = inputAmount / unitGold + 1L;
                } else {
                    goldUnits = inputAmount / unitGold;
                }
            } else {
                goldUnits = inputAmount / unitGold;
            }

            if (inputAmount != 0L) {
                if (inputAmount % unitGrain != 0L) {
                    grainUnits = inputAmount / unitGrain + 1L;
                } else {
                    grainUnits = inputAmount / unitGrain;
                }
            } else {
                grainUnits = inputAmount / unitGrain;
            }
            int inputState = TipDialog.pollInput();
            if (inputState == 0) {
                if (BaseInput.isPointerAction(1, rightButtonRect[0], rightButtonRect[1], rightButtonRect[2], rightButtonRect[3])) {
                    selectedSlot = 2;
                    TipDialog.beginPress(rightButtonRect[0], rightButtonRect[1], rightButtonRect[2], rightButtonRect[3]);
                } else if (BaseInput.isPointerAction(1, leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3])) {
                    selectedSlot = 0;
                    TipDialog.beginPress(leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3]);
                } else if (BaseInput.isPointerAction(1, centerButtonRect[0], centerButtonRect[1], centerButtonRect[2], centerButtonRect[3])) {
                    selectedSlot = 1;
                    TipDialog.beginPress(centerButtonRect[0], centerButtonRect[1], centerButtonRect[2], centerButtonRect[3]);
                } else if (BaseInput.isSingleKeyPressed(262144)) {
                    selectedSlot = 2;
                    TipDialog.resetPress();
                }
                // The key tested with 1 steps 2 to 1 to 0 and back to 2; the key tested with 2
                // steps the other way, 2 to 0 to 1 to 2.
                if (BaseInput.isSingleKeyPressed(1)) {
                    if (selectedSlot == 2) {
                        selectedSlot = 1;
                    } else if (selectedSlot == 1) {
                        selectedSlot = 0;
                    } else if (selectedSlot == 0) {
                        selectedSlot = 2;
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    BaseInput.clearState();
                    confirmed = true;
                } else if (BaseInput.isSingleKeyPressed(2)) {
                    if (selectedSlot == 2) {
                        selectedSlot = 0;
                    } else if (selectedSlot == 1) {
                        selectedSlot = 2;
                    } else if (selectedSlot == 0) {
                        selectedSlot = 1;
                    }
                    BaseInput.clearState();
                }
                BaseInput.clearKeyEvent();
            }
            // 执行操作
            if (confirmed || (inputState == 2)) {
                // The right button (slot 2) returns to the main screen directly. The centre button
                // sets pendingConfirm, so the accepted tip runs the request type 3 or 5 checks;
                // the left button leaves it clear and runs the type 2 or 4 checks.
                if (selectedSlot == 2) {
                    BaseInput.clearState();
                    screenState = 0;
                } else if (selectedSlot == 1) {
                    phase = 4;
                    pendingConfirm = true;
                    TipDialog.showTip(Localizer.getText(2153, "di_\u786e\u5b9a\u8d2d\u4e70", null), 0);
                    DialogUi.backgroundDirty = true;
                } else if (selectedSlot == 0) {
                    phase = 4;
                    TipDialog.showTip(Localizer.getText(2153, "di_\u786e\u5b9a\u8d2d\u4e70", null), 0);
                    DialogUi.backgroundDirty = true;
                }
            }
            return -1;
        }
    }

    /**
     * 处理主界面输入
     */
    public static int handleMainInput() {
        // Main screen input. A tap on the confirm button or the key tested with 262144 focuses
        // option 1, and TipPanel.handleReturn returning 0 counts as activating it. Otherwise tab
        // switching and the active tab's option handler run. The return value is always -1.
        boolean confirmed = false;
        int inputState = TipDialog.pollInput();
        if (inputState == 0) {
            if (BaseInput.isPointerAction(1, confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3])) {
                selectedOption = 1;
                TipDialog.beginPress(confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                selectedOption = 1;
                TipDialog.resetPress();
            } else if (TipPanel.handleReturn() == 0) {
                selectedOption = 1;
                inputState = 2;
            } else {
                if (BaseInput.isSingleKeyPressed(65536)) {
                    BaseInput.clearState();
                    confirmed = true;
                }
                // 标签页切换
                TagPanels.handleInput("Market", 3);
                int selectedTab = TagPanels.getSelectedIndex("Market");
                // A tab change only lays out that tab's buttons; its option handler first runs on
                // the next tick, with the new rectangles in place.
                if (selectedTab == tradeMode) {
                    if (tradeMode == 0) {
                        handleOptionInput();
                    } else if (tradeMode == 1) {
                        handleAltInput();
                    }
                } else {
                    tradeMode = selectedTab;
                    if (selectedTab == 0) {
                        layoutSellButtons();
                    } else if (selectedTab == 1) {
                        layoutBuyButtons();
                    }
                }
            }
        }
        // Activation goes to onTradeSelected on tab 0 and to confirmSelection on tab 1; with
        // option 1, either of them leaves the market.
        if (inputState == 2 || confirmed) {
            if (tradeMode == 0) {
                onTradeSelected();
            } else if (tradeMode == 1) {
                confirmSelection();
            }
        }
        return -1;
    }

    /**
     * Input for a trade flow, by phase. A return of 0 tells updateTick to close the flow; some
     * paths close it themselves by setting screenState to 0 and return -1. Phase 2 on a tab other
     * than 0 or 1 falls through to -1.
     */
    public static int handleConfirmStep() {
        if (phase == 0) {
            return pollQueryResult();
        }
        if (phase == 2) {
            if (tradeMode == 0) {
                return handleThreeSlotInput();
            }
            if (tradeMode == 1) {
                return handleTwoSlotInput();
            }
        } else if (phase == 6) {
            // A nonzero result from RechargeScreen.stepState is passed up. Zero ends that flow back to the
            // main screen.
            int battleResult = RechargeScreen.stepState();
            if (battleResult != 0) {
                return battleResult;
            }
            screenState = 0;
        } else if (phase == 4) {
            // Phase 4 waits on the confirm tip. A result of 0 means accepted and runs the checks
            // below, 1 means declined and closes the flow, and any other value keeps waiting.
            int result = TipDialog.pollResult();
            if (result == 0) {
                // Path from the tab 0 centre button. The unit count must not exceed ownedAmount,
                // and ten times it must not exceed GameSettings.getElapsedTime. The request then
                // carries ten times the units, as type 3 for option 2 and type 5 for option 3.
                // Example: 4 units need an elapsed value of at least 40 and send 40.
                if (pendingConfirm) {
                    pendingConfirm = false;
                    if (selectedOption == 2 && tradeMode == 0) {
                        long goldAmt = goldUnits;
                        if (goldAmt > ownedAmount) {
                            TipDialog.showWarning(Localizer.getText(1699, "di_\u63d0\u793a\u4eca\u94f6\u4e0d\u8db3", null));
                            screenState = 0;
                        } else if (goldAmt * 10L > GameSettings.getElapsedTime()) {
                            TipDialog.showWarning(Localizer.getText(876, "di_\u63d0\u793a\u767d\u94f6\u4e0d\u8db3", null));
                            screenState = 0;
                        } else {
                            // On success the flow stays in phase 4 behind a network notice;
                            // applyServerReply sets screenState to 0 for each result code it
                            // handles.
                            TipDialog.showNotice(Localizer.getText(1358, "di_\u8054\u7f51\u8d2d\u4e70\u4e2d", null));
                            sendExchangeRequest(3, goldUnits * 10L);
                        }
                    } else if (selectedOption == 3) {
                        long grainAmt = grainUnits;
                        if (grainAmt > ownedAmount) {
                            TipDialog.showWarning(Localizer.getText(1699, "di_\u63d0\u793a\u4eca\u94f6\u4e0d\u8db3", null));
                            screenState = 0;
                        } else if (grainAmt * 10L > GameSettings.getElapsedTime()) {
                            TipDialog.showWarning(Localizer.getText(876, "di_\u63d0\u793a\u767d\u94f6\u4e0d\u8db3", null));
                            screenState = 0;
                        } else {
                            TipDialog.showNotice(Localizer.getText(1358, "di_\u8054\u7f51\u8d2d\u4e70\u4e2d", null));
                            sendExchangeRequest(5, grainUnits * 10L);
                        }
                    }
                } else {
                    // Other paths: tab 1 compares copperCost with getCurrencyA (type 0) or
                    // grainCost with getCurrencyB (type 1). The tab 0 left button compares units
                    // with ownedAmount and GameSettings.getServerTime and sends the unit count as
                    // type 2 or 4. A failed check shows a warning and returns to the main screen.
                    if (selectedOption == 0) {
                        if (copperCost > PlayerData.getCurrencyA()) {
                            TipDialog.showWarning(Localizer.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", null));
                            screenState = 0;
                        } else {
                            TipDialog.showNotice(Localizer.getText(1691, "di_\u63d0\u793a\u8d44\u6e90\u8f6c\u6362", null));
                            sendExchangeRequest(0, copperCost);
                        }
                    } else if (selectedOption == 2 && tradeMode == 1) {
                        if (grainCost > PlayerData.getCurrencyB()) {
                            TipDialog.showWarning(Localizer.getText(2124, "di_\u7cae\u98df\u4e0d\u8db3", null));
                            screenState = 0;
                        } else {
                            TipDialog.showNotice(Localizer.getText(1691, "di_\u63d0\u793a\u8d44\u6e90\u8f6c\u6362", null));
                            sendExchangeRequest(1, grainCost);
                        }
                    } else if (selectedOption == 2 && tradeMode == 0) {
                        long goldAmt = goldUnits;
                        if (goldAmt > ownedAmount) {
                            TipDialog.showWarning(Localizer.getText(1692, "di_\u63d0\u793a\u4eca\u91d1\u4e0d\u8db3", null));
                            screenState = 0;
                        } else if (goldAmt > GameSettings.getServerTime()) {
                            TipDialog.showWarning(Localizer.getText(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", null));
                            screenState = 0;
                        } else {
                            TipDialog.showNotice(Localizer.getText(1358, "di_\u8054\u7f51\u8d2d\u4e70\u4e2d", null));
                            sendExchangeRequest(2, goldUnits);
                        }
                    } else if (selectedOption == 3) {
                        // For option 3 the getServerTime check runs before the ownedAmount check,
                        // so its warning is the one shown when both fail.
                        if (grainUnits > GameSettings.getServerTime()) {
                            TipDialog.showWarning(Localizer.getText(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", null) + ".");
                            screenState = 0;
                        } else if (grainUnits > ownedAmount) {
                            TipDialog.showWarning(Localizer.getText(1692, "di_\u63d0\u793a\u4eca\u91d1\u4e0d\u8db3", null));
                            screenState = 0;
                        } else {
                            TipDialog.showNotice(Localizer.getText(1358, "di_\u8054\u7f51\u8d2d\u4e70\u4e2d", null));
                            sendExchangeRequest(4, grainUnits);
                        }
                    }
                }
            } else if (result == 1) {
                pendingConfirm = false;
                return 0;
            }
        }
        return -1;
    }

    /**
     * 处理黄金兑换页的选项输入
     */
    public static int handleOptionInput() {
        // Option handler for tab 0. The three rectangle taps are tested one after another without
        // else, so if several match, the last one (copperRect, option 0) wins. The key tested with
        // 262144 selects option 2.
        boolean confirmed = false;
        int inputState = TipDialog.pollInput();
        if (inputState == 0) {
            if (BaseInput.isPointerAction(1, goldRect[0], goldRect[1], goldRect[2], goldRect[3])) {
                selectedOption = 2;
                TipDialog.beginPress(goldRect[0], goldRect[1], goldRect[2], goldRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                selectedOption = 2;
                TipDialog.resetPress();
            }

            if (BaseInput.isPointerAction(1, grainRect[0], grainRect[1], grainRect[2], grainRect[3])) {
                selectedOption = 3;
                TipDialog.beginPress(grainRect[0], grainRect[1], grainRect[2], grainRect[3]);
            }

            if (BaseInput.isPointerAction(1, copperRect[0], copperRect[1], copperRect[2], copperRect[3])) {
                selectedOption = 0;
                TipDialog.beginPress(copperRect[0], copperRect[1], copperRect[2], copperRect[3]);
            }

            // The key tested with 1 cycles 0 to 1 to 3 to 2 to 0, and the key tested with 2 runs
            // the reverse. Moving onto option 1 returns 2 at once, before clearState runs.
            if (BaseInput.isSingleKeyPressed(1)) {
                if (selectedOption == 1) {
                    selectedOption = 3;
                } else if (selectedOption == 2) {
                    selectedOption = 0;
                } else if (selectedOption == 3) {
                    selectedOption = 2;
                } else if (selectedOption == 0) {
                    selectedOption = 1;
                    return 2;
                }
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(65536)) {
                BaseInput.clearState();
                confirmed = true;
            } else if (BaseInput.isSingleKeyPressed(2)) {
                if (selectedOption == 0) {
                    selectedOption = 2;
                } else if (selectedOption == 1) {
                    selectedOption = 0;
                } else if (selectedOption == 2) {
                    selectedOption = 3;
                } else if (selectedOption == 3) {
                    selectedOption = 1;
                    return 2;
                }
                BaseInput.clearState();
            }
        }
        // 执行操作
        if (confirmed || inputState == 2) {
            // Options 2 and 3 open the tab 0 trade flow at amount entry, and option 1 returns 0.
            if (selectedOption == 2) {
                BaseInput.clearState();
                screenState = 2;
                phase = 0;
                submitTrade();
            } else if (selectedOption == 3) {
                BaseInput.clearState();
                screenState = 2;
                phase = 0;
                submitTrade();
            } else if (selectedOption == 0) {
                // Option 0 on this tab opens the recharge screen instead of a trade.
                phase = 6;
                RechargeScreen.verifyLogin();
            } else if (selectedOption == 1) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * 处理铜钱粮食互换页的选项输入
     */
    public static int handleAltInput() {
        // Option handler for tab 1, with options 0 and 2 plus the confirm button as 1. The key
        // tested with 1 cycles 0 to 1 to 2 to 0, and the key tested with 2 runs the reverse.
        // Activation on option 0 or 2 opens the tab 1 trade flow at amount entry; option 1 does
        // nothing here.
        boolean confirmed = false;
        int inputState = TipDialog.pollInput();
        if (inputState == 0) {
            if (BaseInput.isPointerAction(1, copperSlotRect[0], copperSlotRect[1], copperSlotRect[2], copperSlotRect[3])) {
                selectedOption = 0;
                TipDialog.beginPress(copperSlotRect[0], copperSlotRect[1], copperSlotRect[2], copperSlotRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                selectedOption = 0;
                TipDialog.resetPress();
            }

            if (BaseInput.isPointerAction(1, grainSlotRect[0], grainSlotRect[1], grainSlotRect[2], grainSlotRect[3])) {
                selectedOption = 2;
                TipDialog.beginPress(grainSlotRect[0], grainSlotRect[1], grainSlotRect[2], grainSlotRect[3]);
            }

            if (BaseInput.isSingleKeyPressed(1)) {
                // 向上操作
                if (selectedOption == 1) {
                    selectedOption = 2;
                } else if (selectedOption == 2) {
                    selectedOption = 0;
                } else if (selectedOption == 0) {
                    selectedOption = 1;
                }
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(65536)) {
                BaseInput.clearState();
                confirmed = true;
            } else if (BaseInput.isSingleKeyPressed(2)) {
                // 向下操作
                if (selectedOption == 0) {
                    selectedOption = 2;
                } else if (selectedOption == 1) {
                    selectedOption = 0;
                } else if (selectedOption == 2) {
                    selectedOption = 1;
                }
                BaseInput.clearState();
            }
        }
        // 执行操作
        if (confirmed || (inputState == 2)) {
            if (selectedOption == 2) {
                screenState = 4;
                phase = 0;
                submitTrade();
            } else if (selectedOption == 0) {
                screenState = 4;
                phase = 0;
                submitTrade();
            }
        }
        return -1;
    }

    /**
     * 选择交易选项
     */
    public static void onTradeSelected() {
        // Handles the main-screen activation while tab 0 is shown. Options 2 and 3 enter the tab 0
        // flow at amount entry. Option 0 enters it at phase 6 after RechargeScreen.verifyLogin.
        // Option 1 leaves the market in the same way as confirmSelection.
        if (selectedOption == 2) {
            BaseInput.clearState();
            screenState = 2;
            phase = 0;
            submitTrade();
            DialogUi.backgroundDirty = true;
        } else if (selectedOption == 3) {
            BaseInput.clearState();
            screenState = 2;
            phase = 0;
            submitTrade();
            DialogUi.backgroundDirty = true;
        } else if (selectedOption == 0) {
            BaseInput.clearState();
            screenState = 2;
            phase = 6;
            RechargeScreen.verifyLogin();
            DialogUi.backgroundDirty = true;
        } else if (selectedOption == 1) {
            BaseInput.clearState();
            MenuBuffer.clear();
            CommandBuffer.clear();
            GameFlow.resumeScene();
        }
    }

    /**
     * 处理交易结果：更新资源数量并提示结果
     *
     * @param streamData 数据流名称
     */
    public static void applyServerReply(String streamData) {
        // Reads the reply fields in a fixed order: the result byte, the two PlayerData values as
        // longs, the two GameSettings values as longs, then ownedAmount as an int. The order must
        // match the stream, or every later field is misread. These values are stored before the
        // result is checked, so they refresh on failure as well.
        byte result = BaseIO.readByte(streamData); // 交易结果
        PlayerData.setCurrencyA(BaseIO.readLong(streamData));
        PlayerData.setCurrencyB(BaseIO.readLong(streamData));
        GameSettings.setServerTime(BaseIO.readLong(streamData));
        GameSettings.setElapsedTime(BaseIO.readLong(streamData));
        ownedAmount = BaseIO.readInt(streamData);
        TipDialog.setVisible(false);

        // Result 0 reports success by tab, and -1 to -5 report a failure or a shortfall. Each of
        // these returns to the main screen; any other code leaves screenState unchanged.
        if (result == 0) {
            // 交易成功
            if (tradeMode == 0) {
                TipDialog.showWarning(Localizer.getText(1703, "di_\u63d0\u793a\u8d2d\u4e70\u6210\u529f", null));
                screenState = 0;
            } else if (tradeMode == 1) {
                TipDialog.showWarning(Localizer.getText(1702, "di_\u63d0\u793a\u8f6c\u6362\u6210\u529f", null));
                screenState = 0;
            }
        } else if (result == -1) {
            // 交易失败
            TipDialog.showWarning(Localizer.getText(1704, "di_\u63d0\u793a\u8f6c\u6362\u5931\u8d25", null));
            screenState = 0;
        } else if (result == -2) {
            TipDialog.showWarning(Localizer.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", null));
            screenState = 0;
        } else if (result == -3) {
            TipDialog.showWarning(Localizer.getText(2124, "di_\u7cae\u98df\u4e0d\u8db3", null));
            screenState = 0;
        } else if (result == -4) {
            TipDialog.showWarning(Localizer.getText(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", null) + ".");
            screenState = 0;
        } else if (result == -5) {
            TipDialog.showWarning(Localizer.getText(876, "di_\u63d0\u793a\u767d\u94f6\u4e0d\u8db3", null));
            screenState = 0;
        }
    }

    /**
     * 从数据流加载市场状态
     *
     * @param streamData 数据流名称
     */
    public static void loadState(String streamData) {
        // Fills the market data in stream order: ownedAmount, both tab 1 rates, the state code
        // kept for isStateChanged, and both tab 0 yields. The trailing short is read only to move
        // past it.
        ownedAmount = BaseIO.readInt(streamData);
        copperRate = BaseIO.readLong(streamData);
        grainRate = BaseIO.readLong(streamData);
        lastSyncValue = BaseIO.readInt(streamData);
        unitGold = BaseIO.readLong(streamData);
        unitGrain = BaseIO.readLong(streamData);
        BaseIO.readShort(streamData);
        TipDialog.cancelTip();
    }

    /**
     * 发送交易请求
     */
    public static void sendExchangeRequest(int type, long amount) {
        // Writes one type byte and then one long amount into the stream named reqExchange, and
        // queues the bytes as packet 4434. The stream must be opened before the writes, and its
        // bytes taken before it is closed. Types 0 and 1 are the tab 1 conversions; 2 to 5 are the
        // tab 0 paths in handleConfirmStep. Example: type 3 with 40 writes 3 followed by 40.
        BaseIO.openDos("reqExchange");
        BaseIO.writeByte("reqExchange", (byte) type);
        BaseIO.writeLong("reqExchange", amount);
        byte[] requestData = BaseIO.dos2DataArray("reqExchange");
        BaseIO.closeDos("reqExchange");
        PacketBuffer.add((short) 4434, requestData);
    }
}
