/*
 * Runs an in-game mall screen. It lays out category tabs, page buttons, a 3x4 goods grid and a buy
 * dialog as command groups, polls their touches each tick, draws the panel, and talks to the
 * server through two request packets and two reply parsers. All state is static: tabType picks
 * between the normal arrays, indexed by pageNo from 1, and the vip arrays, indexed by pageNo minus
 * 10; pageCursor is the 1-based page within that category; mainState switches between browsing (0)
 * and buying (1). enterMall sets layoutMode and calls resetMall, which builds the layout and sends
 * the first goods request; parseGoodsList later fills the category arrays and registers the grid
 * buttons. A purchase runs readCommands, then setGoodsInfo, then the confirmation in
 * pollPurchaseState, then sendBuyGoodRequest; handleGoodsReply then patches the cached counts and
 * prices.
 */
package app.ui2;

import app.GameFlow;
import app.charge.GoldVipPanel;
import app.data.GameSettings;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.RecordTable2;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.TabBar;
import app.net.PacketBuffer;
import app.ui.BuildPanel2;
import app.ui.CityPanel;
import app.ui.DialogUi;
import app.ui.FiefScene;
import app.ui.GameConfig;
import app.ui.RechargeScreen;
import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.TencentOpenAPI;

public class MallPage {
   /**
    * Result of the page group's handleTouch in readCommands: 0 goes to prevPage, 1 goes to
    * nextPage, and a negative value means no tap this tick.
    */
   public static int pageCommandIndex;
   /**
    * Index of the tapped grid cell. It is also the index into the current page's goods arrays,
    * because registerGoodButtons adds one command per good in array order.
    */
   public static int purchaseCommandIndex;
   public static int typeCommandIndex;
   /**
    * Scratch selection read back from CommandGroupTable. readCommands overwrites it several times
    * per tick, and drawTip uses the final value as a goods index while showTip is set.
    */
   public static int cmdValue;
   public static String cmdName;
   /**
    * Category index last passed to selectTab. drawTypeHeader uses it to find which category
    * command to highlight.
    */
   public static int selectedIndex;
   /**
    * True while the recharge screen started from pollVipLoading is being stepped. While it is
    * true, pollLocalState skips input handling and pollTabState will not close the mall.
    * setupRechargeButtons resets it to false.
    */
   public static boolean netLoading;
   /**
    * Buy dialog phase: 0 while the count is being edited, 1 while the confirmation tip waits for
    * an answer.
    */
   public static int buyState;
   public static long goodsId;
   public static int goodsIndex;
   /**
    * 2 means the "gold" option (Q price) and 1 means the "silver" option. setGoodsInfo sets it
    * first, and the buy-type toggle may change it.
    */
   public static int payType;
   public static int unitPriceQ;
   public static int unitPriceSilver;
   /**
    * Frame counter for the blinking caret after the typed count in drawPanel.
    */
   public static int cursorTick;
   /**
    * True while the buy dialog's fourth command (index 3, the "tip" icon) has focus. drawBuyTip
    * then shows the item description box.
    */
   public static boolean fullScreenMode;
   /**
    * 1 while a notice tip is shown over the buy dialog. pollPurchaseState ignores other input
    * until TipPanel reports a result.
    */
   public static int tipState;
   /**
    * Mall panel rectangle as {x, y, width, height}. Most other positions are derived from it.
    */
   public static short[] pageRect;
   /**
    * Buy dialog rectangle: a fixed 310x290 box centred on the screen.
    */
   public static short[] dialogRect;
   /**
    * Top-left corner of the goods grid. drawGoodGrid and registerGoodButtons both place cells
    * relative to it.
    */
   public static int[] listOrigin;
   /**
    * Two shorts per normal category, read from the goods reply. Element 0 serves as the page
    * count: nextPage stops there and the page indicator shows it.
    */
   public static short[][] normalRanges;
   /**
    * {grid width, grid height, vertical gap between rows}. layoutVipButtons also uses elements 0
    * and 1 as button coordinates in some layouts.
    */
   public static int[] gridSize;
   /**
    * Goods ids per normal category (12 slots, indexed by pageNo). parseGoodsList replaces a whole
    * slot on each reply, and updateGoodCounts matches buy replies against these ids.
    */
   public static long[][] normalGoodIds;
   public static short[] listRect;
   public static int[][] normalGoodCounts;
   /**
    * Highlight flags for the next and previous buttons. They follow focus in readCommands and are
    * cleared once the page request is sent.
    */
   public static boolean nextPressed;
   /**
    * Item indices into RecordTable2 for each normal good. They supply names, icons and
    * descriptions, and the "buy" command names.
    */
   public static short[][] normalGoodItems;
   public static boolean prevPressed;
   public static short[][] normalPriceQ;
   /**
    * Set by readCommands when a tip command is selected in state 1. drawTip draws the description
    * box only while it is true.
    */
   public static boolean showTip;
   public static short[][] normalPriceSilver;
   /**
    * 1-based page within the current category, sent as the page field of each goods request.
    */
   public static int pageCursor;
   /**
    * Vip counterparts of the normal arrays, with 6 slots indexed by pageNo - 10. For example,
    * pageNo 12 uses slot 2.
    */
   public static short[][] vipRanges;
   public static long[][] vipGoodIds;
   public static int[][] vipGoodCounts;
   public static short[][] vipGoodItems;
   /**
    * 0 while browsing the grid, 1 while the buy dialog or the BuildPanel2 purchase flow is active.
    * It selects both the poll path and the draw path.
    */
   public static int mainState;
   public static short[][] vipPriceQ;
   // 0: Q-point mall tab, 1: silver mall tab
   public static int tabType;
   public static short[][] vipPriceSilver;
   /**
    * tabType as it was before this tick's TabBar touch. pollTabState compares the two so it lays
    * out commands again only when the tab really changed.
    */
   public static int lastTabType;
   /**
    * Category number, sent as the type byte of the goods request: topTabNames give 1 to 8 and
    * subTabNames give 10 to 15.
    */
   public static int pageNo;
   /**
    * Highlighted grid cell, numbered row * 3 + col (for example 7 is row 2, column 1), or -1 for
    * none.
    */
   public static int selectedCell;
   /**
    * Screen size captured once at class load. Layout code picks the large or small layout from it.
    */
   public static int screenW = BaseUtil.getScreenW();
   public static int screenH = BaseUtil.getScreenH();
   /**
    * Set by enterMall: 2 when BaseExt.getCurPatForm() is 3, otherwise 1. Mode 1 routes buying and
    * drawing through BuildPanel2 and CityPanel instead of the local buy dialog.
    */
   public static int layoutMode = 0;
   /**
    * Sprite id pairs for the two TabBar items that resetMall adds on the tencentOpenPf channel.
    */
   public static final short[][] tabIds = new short[][]{{8257, 8257}, {8258, 8258}};
   public static String menuKey = "mainMenu";

   static {
      BaseRes.getResWidth(8095, 0);
      BaseRes.getResHeight(8095, 0);
      BaseRes.getResWidth(9050, 0);
      BaseRes.getResHeight(9050, 0);
   }

   /**
    * Sprite pairs for the category commands. The eight top tabs use entries 0 to 7, and the six
    * sub tabs use entries 2 to 7 through an offset of 2.
    */
   public static final short[][] tabPositions = new short[][]{
      {10225, 10225}, {10226, 10226}, {10227, 10227}, {10217, 10217}, {10216, 10216}, {10215, 10215}, {10557, 10557}, {10208, 10208}
   };
   /**
    * Eight category labels for tab 0. subTabNames holds the same strings as its last six entries,
    * so the six vip categories line up with tabPositions[2..7].
    */
   public static String[] topTabNames = new String[]{"\u70ed\u5356", "\u7279\u4ef7", "\u88c5\u5907", "\u751f\u4ea7", "\u52a0\u901f", "\u5b9d\u7269", "\u5b9d\u7bb1", "\u5176\u4ed6"};
   public static String[] subTabNames = new String[]{"\u88c5\u5907", "\u751f\u4ea7", "\u52a0\u901f", "\u5b9d\u7269", "\u5b9d\u7bb1", "\u5176\u4ed6"};
   public static String typeCommandKey = "typeCommand";
   public static String pageCommandKey = "PageCommand";
   /**
    * Entries 0 and 1 are the command names of the previous and next page buttons. drawPageButtons
    * looks their positions up by these names.
    */
   public static String[] pageButtonNames = new String[]{"\u4e0a\u9875", "\u4e0b\u9875", "\u5173\u95ed"};
   public static String purchaseCommandKey = "purchaseCommand";
   public static String tipCommandKey = "tipCommand";
   public static String tipCommandNameKey = "tipCommandName";
   public static String vipKey = "Q_vip";
   /**
    * Sprites for the two commands that layoutVipButtons adds to the vipKey group.
    */
   public static final short[] vipSpriteIds = new short[]{8101, 8106};
   public static String vipButtonKey = "vip_button";
   public static int arrowStartSprite = 8088;
   public static int arrowFillSprite = 8089;
   public static String buyGoodKey = "buyGood";
   /**
    * Purchase quantity, kept as text because it comes from a text input. It defaults to "1", is
    * capped at "100", and is reset to "1" after a purchase is sent or cancelled.
    */
   public static String buyCount = "1";
   /**
    * 1 while the BuildPanel2 network dialog waits for a choice in pollPurchaseState, -1 once that
    * choice is handled.
    */
   public static int netState = 0;
   public static String buyTypeCommandKey = "buyTypeCommand";
   public static String buyCommandKey = "BuyCommand";

   /**
    * Rebuilds the vipKey group from scratch, so repeated resets do not stack duplicate commands.
    * It places a recharge button right-aligned just above the content area and a return button in
    * the bottom-right corner. pollVipLoading reads these as index 0 and index 1, and the method
    * also clears netLoading.
    */
   public static void setupRechargeButtons() {
      CommandGroupTable.removeGroup(vipKey, true);
      CommandGroupTable.addGroup(vipKey);
      CommandTable.addCommand("recharge", 17, 2557, 2557);
      CommandGroupTable.addCommand(
         vipKey,
         "recharge",
         pageRect[0] + pageRect[2] - 25 - TipPanel.getFrameWidth(17) - 20,
         pageRect[1] + DialogUi.bodyY - TipPanel.getFrameHeight(17)
      );
      CommandTable.addCommand("MallReturnBtn", 17, 2547, 2547);
      CommandGroupTable.addCommand(
         vipKey, "MallReturnBtn", pageRect[0] + pageRect[2] - 25 - TipPanel.getFrameWidth(17), pageRect[1] + pageRect[3] - 15 - TipPanel.getFrameHeight(17)
      );
      netLoading = false;
   }

   /**
    * Builds the page tabs and then the vip buttons. The order matters because layoutPageTabs
    * clears every command and group first.
    */
   public static void layoutAll() {
      layoutPageTabs();
      layoutVipButtons();
   }

   /**
    * Adds one button at the panel's bottom-left, 25 px in from the left edge and 15 px above the
    * bottom. handleVipButton polls it.
    */
   public static void layoutVipButton() {
      CommandGroupTable.addGroup(vipButtonKey);
      CommandTable.addCommand("vip_mall_button", 17, 1020, 1020);
      CommandGroupTable.addCommand(
         vipButtonKey, "vip_mall_button", pageRect[0] + 25, pageRect[1] + pageRect[3] - 15 - TipPanel.getFrameHeight(17)
      );
   }

   /**
    * Advances pageCursor only while it is below the category's page count. For example, with
    * vipRanges[2][0] = 3 and pageCursor 3, it returns without sending anything. Otherwise it asks
    * for 12 goods, which fills the 3x4 grid.
    */
   public static void nextPage() {
      if (tabType == 0) {
         if (pageCursor >= normalRanges[pageNo][0]) {
            return;
         }

         pageCursor++;
      } else if (tabType == 1) {
         // Vip categories are indexed by pageNo - 10 because pageNo is 10 to 15 on this tab.
         if (pageCursor >= vipRanges[pageNo - 10][0]) {
            return;
         }

         pageCursor++;
      }

      sendMallGoodsRequest(pageNo, pageCursor, 12);
      TipPanel.showMessage(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
      nextPressed = false;
   }

   /**
    * Pages are 1-based, so there is nothing before page 1. The cursor is decremented before it is
    * sent.
    */
   public static void prevPage() {
      if (pageCursor <= 1) {
         return;
      }

      sendMallGoodsRequest(pageNo, --pageCursor, 12);
      TipPanel.showMessage(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
      prevPressed = false;
   }

   public static void refreshGoodButtons() {
      registerGoodButtons();
   }

   /**
    * Returns 0 only when pollTabState asks to leave the mall; otherwise it returns -1. An open
    * TipPanel swallows all input until it reports a result, and input state is cleared so the
    * dismissing tap does not fall through. When the purchase flow returns 0, the screen goes back
    * to browsing.
    */
   public static int pollMainState() {
      if (TipPanel.tipShowing) {
         if (TipPanel.pollResult() >= 0) {
            TipPanel.setTipShowing(false);
            BaseInput.clearState();
         }
      } else if (mainState == 0) {
         if (pollTabState() == 0) {
            return 0;
         }
      } else if (mainState == 1 && pollPurchaseState() == 0) {
         mainState = 0;
      }

      return -1;
   }

   /**
    * Drives the purchase after a grid tap. Outside layoutMode 1 it runs the local dialog: a notice
    * tip comes first, then count editing (buyState 0), then a confirmation tip (buyState 1). There
    * it returns 0 only on cancel, which pollMainState uses to return to browsing. In layoutMode 1
    * it forwards to BuildPanel2 and the CityPanel choice dialog.
    */
   public static int pollPurchaseState() {
      int result = -1;
      if (layoutMode != 1) {
         if (tipState == 1) {
            if (TipPanel.pollResult() >= 0) {
               tipState = 0;
               BaseInput.clearState();
            }

            return -1;
         }

         if (buyState == 0) {
            // The gold/silver toggle exists only outside tencentOpenPf. Index 0 selects payType 2.
            // Index 1 selects payType 1 only if the item has a silver price; otherwise it shows a
            // notice and sets tipState to 1.
            if (!GameConfig.getChannelId().equals("tencentOpenPf")) {
               int typeTouch = CommandGroupTable.handleTouch(buyTypeCommandKey);
               if (typeTouch == 0) {
                  payType = 2;
               } else if (typeTouch == 1) {
                  if (unitPriceSilver != 0) {
                     payType = 1;
                  } else {
                     TipPanel.showTipOfType("\u8be5\u5546\u54c1\u53ea\u80fd\u7528\u9ec4\u91d1\u8d2d\u4e70\uff01", 1);
                     TipPanel.setShowing(false);
                     tipState = 1;
                  }
               }
            }

            String buyCountText = BaseInput.getText(buyGoodKey);
            // Only non-empty digit text is taken as the new count, so invalid input keeps the
            // previous value.
            if (buyCountText != null && !buyCountText.equals("") && BaseUtil.isDigital(buyCountText)) {
               buyCount = buyCountText;
            }

            // On this platform the text is read live and clamped. For example, typing 250 clears
            // the field and sets buyCount to "100".
            if (BaseExt.getCurPatForm() == 3) {
               if (BaseUtil.intValue(buyCount = BaseInput.getText(buyGoodKey, buyCount)) > 100) {
                  BaseInput.clearText(buyGoodKey);
                  buyCount = "100";
               }

               BaseInput.showText(1, buyGoodKey, Localizer.getText(2348, "di_\u8d2d\u4e70\u6570\u91cf", null), buyCount, 0, 1, 4, 1, false);
            }

            int buyTouch = CommandGroupTable.handleTouch(buyCommandKey);
            // Index 3 is the "tip" command, added fourth in buildBuyDialog. Focus on it turns the
            // description box on.
            if (CommandGroupTable.getSelectedIndex() == 3) {
               fullScreenMode = true;
            } else {
               fullScreenMode = false;
            }

            if (buyTouch >= 0) {
               // Command indices follow buildBuyDialog's order: 0 is the count field, which opens
               // text input, 1 is buy, and 2 is cancel.
               BaseInput.clearState();
               if (buyTouch != 0) {
                  if (buyTouch != 1) {
                     if (buyTouch == 2) {
                        BaseInput.clearText(buyGoodKey);
                        buyCount = "1";
                        // Cancelling resets the count and removes both buy groups before returning
                        // 0, so the dialog commands do not stay registered.
                        clearBuyButtons();
                        return 0;
                     }
                  } else if (BaseUtil.isDigital(buyCount) && BaseUtil.intValue(buyCount) <= 100) {
                     if (payType == 2) {
                        // On tencentOpenPf a gold purchase goes straight to GoldVipPanel without
                        // confirmation. Elsewhere a confirmation shows the total as count times
                        // unit price, for example 3 * 50 = 150, and buyState moves to 1.
                        if (GameConfig.getChannelId().equals("tencentOpenPf")) {
                           GoldVipPanel.sendBuyGood(goodsId, (short)BaseUtil.intValue(buyCount));
                           TipPanel.showMessage("\u5546\u54c1\u8d2d\u4e70\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                        } else {
                           TipPanel.showTipOfType(
                              Localizer.getText(
                                 875,
                                 "re_\u63d0\u793a\u8d2d\u4e70\u603b\u4ef7",
                                 new String[][]{
                                    {"\u6570\u91cf", "" + buyCount},
                                    {"\u9053\u5177\u540d", RecordTable2.getName(goodsIndex)},
                                    {"\u6570\u91cf1", "" + BaseUtil.intValue(buyCount) * unitPriceQ}
                                 }
                              ),
                              0
                           );
                           TipPanel.setShowing(false);
                           buyState = 1;
                        }
                     } else if (payType == 1) {
                        TipPanel.showTipOfType(
                           Localizer.getText(
                              877,
                              "re_\u8d2d\u4e70\u603b\u4ef71",
                              new String[][]{
                                 {"\u6570\u91cf", "" + buyCount},
                                 {"\u9053\u5177\u540d", RecordTable2.getName(goodsIndex)},
                                 {"\u6570\u91cf1", "" + BaseUtil.intValue(buyCount) * unitPriceSilver}
                              }
                           ),
                           0
                        );
                        TipPanel.setShowing(false);
                        buyState = 1;
                     }
                  } else if (BaseUtil.intValue(buyCount) > 100) {
                     BaseInput.clearText(buyGoodKey);
                     buyCount = "100";
                  }
               } else {
                  BaseInput.showText(
                     BaseExt.getCurPatForm() == 3 ? 1 : 0,
                     buyGoodKey,
                     Localizer.getText(2348, "di_\u8d2d\u4e70\u6570\u91cf", null),
                     buyCount,
                     0,
                     1,
                     4,
                     1,
                     false
                  );
               }
            }
         } else if (buyState == 1) {
            // 0 confirms and 1 cancels. Any other value keeps waiting in buyState 1.
            int popResult = TipPanel.pollResult();
            if (popResult == 0) {
               // The request's type byte is payType, except for a gold purchase outside
               // tencentOpenPf, which sends 0.
               if (GameConfig.getChannelId().equals("tencentOpenPf") || payType != 2) {
                  sendBuyGoodRequest(goodsId, BaseUtil.intValue(buyCount), payType);
               } else {
                  sendBuyGoodRequest(goodsId, BaseUtil.intValue(buyCount), 0);
               }

               // After sending, the count goes back to "1" and the dialog goes back to editing.
               // The server's answer arrives later in handleGoodsReply.
               TipPanel.showMessage("\u5546\u54c1\u8d2d\u4e70\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
               BaseInput.clearText(buyGoodKey);
               buyCount = "1";
               buyState = 0;
            } else if (popResult == 1) {
               buyState = 0;
            }
         }

         return -1;
      }

      // layoutMode 1 path. netState 1 means the CityPanel dialog is up: choice 0 goes back to
      // browsing and choice 1 opens DepotManager.
      if (netState == 1) {
         int choice = CityPanel.pollEquipChoice();
         if (choice == 0) {
            mainState = 0;
            netState = -1;
         } else if (choice == 1) {
            netState = -1;
            DepotManager.open();
         }
      } else {
         result = BuildPanel2.updatePanelState();
         // When BuildPanel2 reports 1, a pending action is queued and a network dialog is shown.
         // Later ticks then poll the dialog's choice through netState 1.
         if (result == 1) {
            BuildPanel2.setPendingAction(1);
            CityPanel.showDialog(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null), (short)3117, null, null, (short)317, true);
            netState = 1;
         }
      }

      return result;
   }

   /**
    * Returns 0 to close the mall when key 262144 is pressed or TipPanel.getPressX() is 0, but not
    * while recharging or while a TipDialog is visible. On tencentOpenPf (outside layoutMode 1) the
    * TabBar switches between the two tabs each tick; every other case goes to pollLocalState.
    */
   public static int pollTabState() {
      if (!netLoading && (BaseInput.isSingleKeyPressed(262144) || TipPanel.getPressX() == 0) && !TipDialog.isTipVisible()) {
         return 0;
      }

      if (GameConfig.getChannelId().equals("tencentOpenPf") && layoutMode != 1) {
         lastTabType = tabType;
         TabBar.handleTouch(menuKey);
         // A negative selection means no tab was touched this tick, so the current tabType keeps
         // handling input.
         int tabIndex = TabBar.getSelected(menuKey);
         if (tabIndex >= 0) {
            tabType = tabIndex;
            if (tabIndex == 0) {
               // Commands are laid out again only on an actual tab change. That also resets pageNo
               // and sends a new first-page request.
               if (lastTabType != tabIndex) {
                  layoutNormal();
               }

               handleTencentTick();
            } else {
               if (lastTabType != tabIndex) {
                  layoutAll();
               }

               handleLocalTick();
            }
         } else if (tabType == 0) {
            handleTencentTick();
         } else {
            handleLocalTick();
         }

         return -1;
      }

      return pollLocalState();
   }

   /**
    * Polls the category, page, grid and tip groups in that order. After each handleTouch it
    * re-reads the focused group and index, so cmdName and cmdValue end up describing the last
    * group checked. A grid tap fills the buy state and sets mainState to 1.
    */
   public static void readCommands() {
      cmdValue = CommandGroupTable.getSelectedIndex();
      typeCommandIndex = CommandGroupTable.handleTouch(typeCommandKey);
      cmdName = CommandGroupTable.getSelectedGroup();
      // Indices 0 to 7 all select the matching category. The vip tab registers only six, and any
      // other value is ignored.
      if (typeCommandIndex >= 0) {
         if (typeCommandIndex == 0) {
            selectTab(typeCommandIndex);
         } else if (typeCommandIndex == 1) {
            selectTab(typeCommandIndex);
         } else if (typeCommandIndex == 2) {
            selectTab(typeCommandIndex);
         } else if (typeCommandIndex == 3) {
            selectTab(typeCommandIndex);
         } else if (typeCommandIndex == 4) {
            selectTab(typeCommandIndex);
         } else if (typeCommandIndex == 5) {
            selectTab(typeCommandIndex);
         } else if (typeCommandIndex == 6) {
            selectTab(typeCommandIndex);
         } else if (typeCommandIndex == 7) {
            selectTab(typeCommandIndex);
         }
      }

      pageCommandIndex = CommandGroupTable.handleTouch(pageCommandKey);
      if (pageCommandIndex >= 0) {
         if (pageCommandIndex == 0) {
            prevPage();
         } else if (pageCommandIndex == 1) {
            nextPage();
         }
      } else {
         // With no page tap, the button highlight follows focus instead, so keyboard focus on a
         // page button lights it before it is activated.
         cmdName = CommandGroupTable.getSelectedGroup();
         cmdValue = CommandGroupTable.getSelectedIndex();
         if (cmdValue == 0 && cmdName.equals(pageCommandKey)) {
            prevPressed = true;
            nextPressed = false;
         } else if (cmdValue == 1 && cmdName.equals(pageCommandKey)) {
            nextPressed = true;
            prevPressed = false;
         }
      }

      purchaseCommandIndex = CommandGroupTable.handleTouch(purchaseCommandKey);
      // With no tap, the grid highlight follows focus only when the focused group is the grid;
      // otherwise it is cleared to -1.
      if (purchaseCommandIndex < 0) {
         selectedCell = CommandGroupTable.getSelectedIndex();
         String groupName = CommandGroupTable.getSelectedGroup();
         if (groupName == null || !groupName.equals(purchaseCommandKey)) {
            selectedCell = -1;
         }
      } else {
         selectedCell = purchaseCommandIndex;
         long itemId;
         short itemIndex;
         int priceGold;
         int priceSilver;
         int payMode;
         // A vip cell reads its slot at pageNo - 10 and defaults to silver (payMode 1). A normal
         // cell defaults to gold (payMode 2).
         if (tabType == 1) {
            itemId = vipGoodIds[pageNo - 10][purchaseCommandIndex];
            itemIndex = vipGoodItems[pageNo - 10][purchaseCommandIndex];
            priceGold = vipPriceQ[pageNo - 10][purchaseCommandIndex];
            priceSilver = vipPriceSilver[pageNo - 10][purchaseCommandIndex];
            payMode = 1;
         } else {
            itemId = normalGoodIds[pageNo][purchaseCommandIndex];
            itemIndex = normalGoodItems[pageNo][purchaseCommandIndex];
            priceGold = normalPriceQ[pageNo][purchaseCommandIndex];
            priceSilver = normalPriceSilver[pageNo][purchaseCommandIndex];
            payMode = 2;
         }

         if (layoutMode != 1) {
            setGoodsInfo(itemId, itemIndex, payMode, priceGold, priceSilver);
         } else {
            // layoutMode 1 hands the cell's item, id, count and both prices from the normal arrays
            // to BuildPanel2.buy instead of opening the local dialog.
            short[] pageItems = normalGoodItems[pageNo];
            int cell = purchaseCommandIndex;
            BuildPanel2.buy(pageItems[cell], normalGoodIds[pageNo][cell], normalGoodCounts[pageNo][cell], normalPriceQ[pageNo][cell], normalPriceSilver[pageNo][cell]);
            netState = -1;
         }

         mainState = 1;
      }

      // The tip groups are checked one after the other: tipCommandName is polled only if
      // tipCommand has no selection. The local tipState holds the selected command's state and is
      // separate from the field of the same name.
      if (layoutMode != 1) {
         CommandGroupTable.handleTouch(tipCommandKey);
         cmdName = CommandGroupTable.getSelectedGroup();
         cmdValue = CommandGroupTable.getSelectedIndex();
         if (cmdName == null) {
            CommandGroupTable.handleTouch(tipCommandNameKey);
            cmdName = CommandGroupTable.getSelectedGroup();
            cmdValue = CommandGroupTable.getSelectedIndex();
         }

         if (cmdName != null) {
            int tipState = CommandGroupTable.getSelectedState();
            if (cmdName.equals(tipCommandKey) && cmdValue >= 0 && tipState == 1
               || cmdName.equals(tipCommandNameKey) && cmdValue >= 0 && tipState == 1) {
               // Returning here keeps cmdName and cmdValue pointing at the tip command that
               // drawTip will use.
               showTip = true;
               return;
            }

            showTip = false;
         }
      }
   }

   /**
    * vipKey index 0 opens the recharge dialog. Index 1 calls vipPay with 1 when
    * GoldVipPanel.vipType is 2, otherwise with 0. In the TXVIPANDRETURN group, 0 requests vip info
    * and 1 resumes the previous scene. The method always returns -1.
    */
   public static int handleVipCommand() {
      int vipTouch = CommandGroupTable.handleTouch(vipKey);
      if (vipTouch == 0) {
         TencentOpenAPI.showRechargeDialog();
      } else if (vipTouch == 1) {
         TencentOpenAPI.vipPay(GoldVipPanel.vipType == 2 ? 1 : 0);
      }

      int vipAndReturn = CommandGroupTable.handleTouch("TXVIPANDRETURN");
      if (vipAndReturn == 0) {
         ActivityPanel.requestVipInfo(2);
      } else if (vipAndReturn == 1) {
         GameFlow.resumeScene();
      }

      return -1;
   }

   public static int handleTencentTick() {
      readCommands();
      handleVipCommand();
      return -1;
   }

   /**
    * Local-layout input. A visible TipDialog blocks everything else until it reports an action.
    * Then the bottom-left vip button and the grid commands are polled, and pollVipLoading decides
    * whether the mall closes, which is signalled by returning 0.
    */
   public static int pollLocalState() {
      if (!netLoading) {
         if (TipDialog.isTipVisible()) {
            if (TipDialog.pollAction() >= 0) {
               TipDialog.setVisible(false);
            }

            return -1;
         }

         handleVipButton();
         readCommands();
      }

      if (pollVipLoading() == 0) {
         return 0;
      }

      return -1;
   }

   /**
    * In the local layout, vipKey holds recharge (0) and return (1). Recharge resets RechargeScreen
    * and sets netLoading, after which the screen is stepped each tick until stepState returns 0.
    * Return makes this method return 0.
    */
   public static int pollVipLoading() {
      if (!netLoading) {
         int vipTouch = CommandGroupTable.handleTouch(vipKey);
         if (vipTouch == 0) {
            RechargeScreen.resetCharge();
            netLoading = true;
         } else if (vipTouch == 1) {
            return 0;
         }
      } else if (RechargeScreen.screenState >= 0 && netLoading) {
         if (RechargeScreen.stepState() == 0) {
            netLoading = false;
         }

         return -1;
      }

      return -1;
   }

   public static int handleLocalTick() {
      readCommands();
      handleVipCommand();
      return -1;
   }

   public static int handleVipButton() {
      if (CommandGroupTable.handleTouch(vipButtonKey) >= 0) {
         ActivityPanel.requestVipInfo(2);
      }

      return -1;
   }

   /**
    * Computes the panel geometry. On screens of at least 640x480, rowSpace splits the height left
    * in the body (after the button band, the tab row, 10 px and four cell heights) into six gaps.
    * For example, height 400, bodyY 40, button frame 30, tab frame 30 and cell 60 give
    * (400-40-55-30-10-240)/6 = 4 after integer division.
    */
   public static void layoutPanels() {
      TipPanel.getFrameHeight(1);
      if (screenW >= 640 && screenH >= 480) {
         pageRect = DialogUi.computeDialogLayout();
         int rowSpace = (
               pageRect[3]
                     - DialogUi.bodyY
                     - (TipPanel.getFrameHeight(17) + 25)
                     - TipPanel.getFrameHeight(4)
                     - 10
                     - BaseRes.getResHeight(10370, 0) * 4
                  )
               / 6;
         listRect = new short[]{
            (short)(pageRect[0] + 25),
            (short)(pageRect[1] + DialogUi.bodyY + rowSpace + 5),
            (short)(pageRect[2] - 50),
            (short)TipPanel.getFrameHeight(4)
         };
         // The grid starts one tab row plus 5 px and one gap below the tab row. gridSize[2] keeps
         // the gap so it can be reused as the vertical spacing between grid rows.
         listOrigin = new int[]{listRect[0], listRect[1] + listRect[3] + 5 + rowSpace};
         gridSize = new int[]{listRect[2], pageRect[3] - DialogUi.bodyY - (TipPanel.getFrameHeight(17) + 25) - rowSpace - TipPanel.getFrameHeight(4), rowSpace};
         // Centred buy dialog. On an 800x600 screen, for example, it sits at (245, 155).
         dialogRect = new short[]{(short)((screenW - 310) / 2), (short)((screenH - 290) / 2), (short)310, (short)290};
      } else {
         // Smaller screens use a fixed 480x320 panel, centred, with a 435x220 list area 20 px and
         // 50 px inside it.
         pageRect = new short[]{(short)((screenW - 480) / 2), (short)((screenH - 320) / 2), (short)480, (short)320};
         listRect = new short[]{(short)((screenW - 480) / 2 + 20), (short)((screenH - 320) / 2 + 50), (short)435, (short)220};
         listOrigin = new int[]{listRect[0] + 10, listRect[1] + 30};
         gridSize = new int[]{
            pageRect[2] - 100,
            pageRect[3] - 40,
            (pageRect[3] - DialogUi.bodyY - (TipPanel.getFrameHeight(17) + 25) - TipPanel.getFrameHeight(4) - 10 - BaseRes.getResHeight(10370, 0) * 4) / 6
         };
         dialogRect = new short[]{(short)((screenW - 310) / 2), (short)((screenH - 290) / 2), (short)310, (short)290};
      }
   }

   /**
    * Same arithmetic as the large-screen branch of layoutPanels, applied whatever the screen size.
    * resetMall uses it outside the tencentOpenPf layout.
    */
   public static void computeLayout() {
      pageRect = DialogUi.computeDialogLayout();
      int rowSpace = (
            pageRect[3]
                  - DialogUi.bodyY
                  - (TipPanel.getFrameHeight(17) + 25)
                  - TipPanel.getFrameHeight(4)
                  - 10
                  - BaseRes.getResHeight(10370, 0) * 4
               )
            / 6;
      listRect = new short[]{
         (short)(pageRect[0] + 25),
         (short)(pageRect[1] + DialogUi.bodyY + rowSpace + 5),
         (short)(pageRect[2] - 50),
         (short)TipPanel.getFrameHeight(4)
      };
      listOrigin = new int[]{listRect[0], listRect[1] + listRect[3] + 5 + rowSpace};
      gridSize = new int[]{listRect[2], pageRect[3] - DialogUi.bodyY - (TipPanel.getFrameHeight(17) + 25) - rowSpace - TipPanel.getFrameHeight(4), rowSpace};
      dialogRect = new short[]{(short)((screenW - 310) / 2), (short)((screenH - 290) / 2), (short)310, (short)290};
   }

   public static void selectTabIndex(int index) {
      selectTab(index);
   }

   /**
    * Draw order per frame: the mall first, then the buy panel over it while mainState is 1, then
    * at most one tip overlay last so it is on top.
    */
   public static void tickPanel() {
      if (mainState == 0) {
         redrawMall();
      } else if (mainState == 1) {
         redrawMall();
         drawPanel();
      }

      if (TipPanel.tipShowing) {
         TipPanel.drawPanel();
      } else if (TipDialog.isTipVisible()) {
         TipDialog.drawTip();
      }
   }

   /**
    * Draws the purchase view. The tencentOpenPf dialog shows one unit price for the chosen
    * payType. The other dialog shows both prices plus a marker on the chosen option. Both show the
    * typed count and its total, for example "4" * 25 = 100. layoutMode 1 draws the BuildPanel2
    * page instead.
    */
   public static void drawPanel() {
      if (layoutMode != 1) {
         if (GameConfig.getChannelId().equals("tencentOpenPf")) {
            if (buyState == 0) {
               drawPanelFrame(dialogRect[0], dialogRect[1], dialogRect[2], dialogRect[3], 8771);
               CommandGroupTable.executeGroup(buyCommandKey);
               int iconId = TipPanel.getIconOrFallback(RecordTable2.getIcon(goodsIndex), 0);
               BaseRes.drawPng(iconId, dialogRect[0] + 40, dialogRect[1] + 68, 0);
               BasePaint.setColor(16777215);
               BasePaint.drawString(RecordTable2.getName(goodsIndex), dialogRect[0] + 160, dialogRect[1] + 65, 0);
               BasePaint.setColor(16103487);
               if (payType == 2) {
                  BasePaint.drawString(unitPriceQ + "Q\u70b9", dialogRect[0] + 160, dialogRect[1] + 65 + 30, 0);
               } else if (payType == 1) {
                  BasePaint.drawString(unitPriceSilver + "\u767d\u94f6", dialogRect[0] + 160, dialogRect[1] + 65 + 30, 0);
               }

               BasePaint.setColor(16777215);
               String drawRect = buyCount;
               // The counter advances only on platform 3 because of short-circuit evaluation. The
               // caret shows while tick % 40 < 20, so it is on for 20 frames and off for 20. The
               // reset check runs only in the visible half, so the counter wraps at 520, the first
               // such tick above 500.
               if (BaseExt.getCurPatForm() == 3 && ++cursorTick % 40 < 20) {
                  if (cursorTick > 500) {
                     cursorTick = 0;
                  }

                  drawRect = buyCount + "|";
               }

               int x = BaseUtil.intValue(buyCount);
               BasePaint.drawString(drawRect, dialogRect[0] + 185, dialogRect[1] + 145, 0);
               if (payType == 2) {
                  BasePaint.drawString("" + x * unitPriceQ, dialogRect[0] + 183, dialogRect[1] + 178, 0);
               } else if (payType == 1) {
                  BasePaint.drawString("" + x * unitPriceSilver, dialogRect[0] + 183, dialogRect[1] + 178, 0);
               }

               drawBuyTip();
            } else {
               TipPanel.drawPanel();
            }
         } else {
            if (buyState == 0) {
               drawBuyFrame(dialogRect[0], dialogRect[1], dialogRect[2], dialogRect[3], 8771);
               CommandGroupTable.executeGroup(buyCommandKey);
               int iconId = TipPanel.getIconOrFallback(RecordTable2.getIcon(goodsIndex), 0);
               BaseRes.drawPng(iconId, dialogRect[0] + 40, dialogRect[1] + 68, 0);
               BasePaint.setColor(16777215);
               BasePaint.drawString(RecordTable2.getName(goodsIndex), dialogRect[0] + 160, dialogRect[1] + 57, 0);
               BaseRes.drawPng(1656, dialogRect[0] + 160 - 50, dialogRect[1] + 57 + 50, 0);
               BaseRes.drawPng(1656, dialogRect[0] + 160 + 40, dialogRect[1] + 57 + 50, 0);
               BasePaint.drawString(Localizer.getText(2350, "di_\u9ec4\u91d1", null), dialogRect[0] + 160 - 18, dialogRect[1] + 57 + 50, 0);
               BasePaint.drawString(Localizer.getText(2351, "di_\u767d\u94f6", null), dialogRect[0] + 160 + 72, dialogRect[1] + 57 + 50, 0);
               BasePaint.setColor(16103487);
               // Items with a silver price show both prices side by side; gold-only items centre
               // the single Q price.
               if (unitPriceSilver > 0) {
                  BaseRes.drawPng(2006, dialogRect[0] + 160 - 40, dialogRect[1] + 57 + 29, 0);
                  BasePaint.drawString("" + unitPriceQ, dialogRect[0] + 160 - 20, dialogRect[1] + 57 + 27, 0);
                  BaseRes.drawPng(2005, dialogRect[0] + 160 + 40, dialogRect[1] + 57 + 29, 0);
                  BasePaint.drawString("" + unitPriceSilver, dialogRect[0] + 160 + 60, dialogRect[1] + 57 + 27, 0);
               } else {
                  BaseRes.drawPng(2006, dialogRect[0] + 160, dialogRect[1] + 57 + 29, 0);
                  BasePaint.drawString("" + unitPriceQ, dialogRect[0] + 160 + 20, dialogRect[1] + 57 + 27, 0);
               }

               // Marker sprite 8932 is drawn 4 px inside the option the current payType points at,
               // matching the toggle positions set in setGoodsInfo.
               if (payType == 2) {
                  BaseRes.drawPng(8932, dialogRect[0] + 160 - 50 + 4, dialogRect[1] + 57 + 50 + 4, 0);
               } else if (payType == 1) {
                  BaseRes.drawPng(8932, dialogRect[0] + 160 + 40 + 4, dialogRect[1] + 57 + 50 + 4, 0);
               }

               BasePaint.setColor(16777215);
               String drawRect = buyCount;
               if (BaseExt.getCurPatForm() == 3 && ++cursorTick % 40 < 20) {
                  if (cursorTick > 500) {
                     cursorTick = 0;
                  }

                  drawRect = buyCount + "|";
               }

               int x = BaseUtil.intValue(buyCount);
               BasePaint.drawString(drawRect, dialogRect[0] + 185, dialogRect[1] + 145, 0);
               if (payType == 2) {
                  BasePaint.drawString("" + x * unitPriceQ, dialogRect[0] + 183, dialogRect[1] + 176, 0);
               } else if (payType == 1) {
                  BasePaint.drawString("" + x * unitPriceSilver, dialogRect[0] + 183, dialogRect[1] + 176, 0);
               }

               drawBuyTip();
            } else {
               TipPanel.drawPanel();
            }

            // A notice raised in pollPurchaseState (tipState 1) is drawn over the dialog.
            if (tipState == 1) {
               TipPanel.drawPanel();
            }
         }
      } else {
         // layoutMode 1 draws the BuildPanel2 page, and the CityPanel header is added while its
         // network dialog waits (netState 1).
         BuildPanel2.drawCurrentPage();
         if (netState == 1) {
            CityPanel.drawHeader();
         }
      }
   }

   /**
    * Anchors the description box 30 px right of and below the buy dialog's "tip" command (index
    * 3). The box is bounded by pageRect, with a width of 150.
    */
   public static void drawBuyTip() {
      if (fullScreenMode) {
         int x = CommandGroupTable.getCommandFirst(buyCommandKey, CommandGroupTable.getCommandName(buyCommandKey, 3));
         int y = CommandGroupTable.getCommandSecond(buyCommandKey, CommandGroupTable.getCommandName(buyCommandKey, 3));
         TipPanel.measureTextWidth(RecordTable2.getDescription(goodsIndex), 0, 0, 230, 7, false);
         String goodsDesc = RecordTable2.getDescription(goodsIndex) + RecordTable2.buildText(goodsIndex);
         TipPanel.drawBox(goodsDesc, 0, x + 30, y + 30, 150, -1, pageRect[0], pageRect[1], pageRect[2], pageRect[3], 0, 16777215);
      }
   }

   /**
    * Two icons and two 100x15 slots at fixed offsets from the panel's right edge. Text is centred
    * vertically in the 15 px slot by (15 - fontHeight) / 2.
    */
   public static void drawBalances() {
      BaseRes.drawPng(8933, pageRect[0] + pageRect[2] - 280, pageRect[1] + 55, 0);
      BaseRes.drawPng(8931, pageRect[0] + pageRect[2] - 150, pageRect[1] + 55, 0);
      TipPanel.drawSlotPanel(4, pageRect[0] + pageRect[2] - 260, pageRect[1] + 55, 100, 15);
      TipPanel.drawSlotPanel(4, pageRect[0] + pageRect[2] - 130, pageRect[1] + 55, 100, 15);
      BasePaint.drawString("" + GameSettings.getServerTime(), pageRect[0] + pageRect[2] - 250, pageRect[1] + 55 + (15 - DialogUi.fontHeight) / 2, 0);
      BasePaint.drawString("" + GameSettings.getElapsedTime(), pageRect[0] + pageRect[2] - 120, pageRect[1] + 55 + (15 - DialogUi.fontHeight) / 2, 0);
   }

   /**
    * On tencentOpenPf this matches drawBalances. Otherwise the bar is placed relative to the
    * recharge button. With the button at x 600 and a 20 px icon, for example, the first icon is at
    * 600-40-190 = 370, its box at 395, the second icon at 485 and its box at 510.
    */
   public static void drawRechargeBar() {
      if (GameConfig.getChannelId().equals("tencentOpenPf")) {
         BaseRes.drawPng(8933, pageRect[0] + pageRect[2] - 280, pageRect[1] + 55, 0);
         BaseRes.drawPng(8931, pageRect[0] + pageRect[2] - 150, pageRect[1] + 55, 0);
         TipPanel.drawSlotPanel(4, pageRect[0] + pageRect[2] - 260, pageRect[1] + 55, 100, 15);
         TipPanel.drawSlotPanel(4, pageRect[0] + pageRect[2] - 130, pageRect[1] + 55, 100, 15);
         BasePaint.drawString("" + GameSettings.getServerTime(), pageRect[0] + pageRect[2] - 250, pageRect[1] + 55 + (15 - DialogUi.fontHeight) / 2, 0);
         BasePaint.drawString("" + GameSettings.getElapsedTime(), pageRect[0] + pageRect[2] - 120, pageRect[1] + 55 + (15 - DialogUi.fontHeight) / 2, 0);
      } else {
         int buttonHeight = TipPanel.getFrameHeight(17);
         int iconWidth = BaseRes.getResWidth(10373, 0);
         int iconHeight = BaseRes.getResHeight(10373, 0);
         int goldIconX = CommandGroupTable.getCommandFirst(vipKey, "recharge") - iconWidth * 2 - 160 - 20 - 10;
         int barY = CommandGroupTable.getCommandSecond(vipKey, "recharge");
         int iconY = (buttonHeight - iconHeight) / 2 + barY;
         BaseRes.drawPng(10373, goldIconX, iconY, 0);
         int iconStep = iconWidth + 5;
         int goldBoxX = goldIconX + iconStep;
         int boxY = (buttonHeight - 20) / 2 + barY;
         TipPanel.drawSlotPanel(4, goldBoxX, boxY, 80, 20);
         BasePaint.drawString("" + GameSettings.getServerTime(), goldBoxX + 5, (buttonHeight - BasePaint.getFontHeight()) / 2 + barY, 0);
         int silverIconX = goldBoxX + 90;
         BaseRes.drawPng(10374, silverIconX, iconY, 0);
         int silverBoxX = silverIconX + iconStep;
         TipPanel.drawSlotPanel(4, silverBoxX, boxY, 80, 20);
         BasePaint.drawString("" + GameSettings.getElapsedTime(), silverBoxX + 5, barY + (buttonHeight - BasePaint.getFontHeight()) / 2, 0);
      }
   }

   /**
    * Always draws 12 cell backgrounds (4 rows of 3), then the current page's goods on top. hSpan
    * splits the width left over into four equal gaps. For example, width 430 and cell width 130
    * give (430-390)/4 = 10, so columns start 10, 150 and 290 px from listOrigin. Good idx goes in
    * column idx % 3 and row idx / 3.
    */
   public static void drawGoodGrid() {
      if (GameConfig.getChannelId().equals("tencentOpenPf") && layoutMode != 1) {
         int cellWidth = BaseRes.getResWidth(10370, 0);
         int cellHeight = BaseRes.getResHeight(10370, 0);
         int hSpan = (gridSize[0] - cellWidth * 3) / 4;
         int vSpan = gridSize[2];
         if (tabType == 0) {
            if (normalGoodItems != null && normalGoodItems[pageNo] != null) {
               for (int row = 0; row < 4; row++) {
                  for (int col = 0; col < 3; col++) {
                     int offsetX = (hSpan + cellWidth) * col;
                     int offsetY = (vSpan + cellHeight) * row;
                     BaseRes.drawPng(10370, listOrigin[0] + hSpan + offsetX, listOrigin[1] + offsetY, 0);
                     // The highlight frame is 2 px larger on every side than the cell sprite.
                     if (selectedCell == row * 3 + col) {
                        TipPanel.drawSlotPanel(
                           3,
                           listOrigin[0] + hSpan + offsetX - 2,
                           listOrigin[1] + offsetY - 2,
                           BaseRes.getResWidth(10370, 0) + 4,
                           BaseRes.getResHeight(10370, 0) + 4
                        );
                     }
                  }
               }

               int goodsCount = normalGoodItems[pageNo].length;
               BasePaint.setColor(13684944);
               BasePaint.setFont(0, DialogUi.smallFontSize);

               for (int idx = 0; idx < goodsCount; idx++) {
                  int iconId = TipPanel.getIconOrFallback(RecordTable2.getIcon(normalGoodItems[pageNo][idx]), 0);
                  int cellX = listOrigin[0] + hSpan + idx % 3 * (hSpan + cellWidth);
                  int cellY = listOrigin[1] + idx / 3 * (vSpan + cellHeight);
                  int priceX = BaseRes.getResWidth(iconId, 0) + 16 + cellX;
                  BaseRes.drawPng(iconId, cellX + 8, cellY + 7, 0);
                  BasePaint.setColor(14408104);
                  // The name is centred across the cell width plus the icon width and a 16 px
                  // margin, using the measured string width.
                  BasePaint.drawString(
                     RecordTable2.getName(normalGoodItems[pageNo][idx]),
                     cellX + (cellWidth + 16 + BaseRes.getResWidth(iconId, 0) - BasePaint.getStringWidth(RecordTable2.getName(normalGoodItems[pageNo][idx]))) / 2,
                     cellY + 10,
                     0
                  );
                  BasePaint.setColor(13684944);
                  // Prices are stored as short and cast to int so the value is concatenated as a
                  // number.
                  String qPrice = (int)normalPriceQ[pageNo][idx] + "Q\u70b9";
                  int priceY = cellY + 31;
                  BasePaint.drawString(qPrice, priceX, priceY, 0);
                  int imageWidth = BasePaint.getImageWidth("vip/vip1");
                  int imageHeight = BasePaint.getImageHeight("vip/vip1");
                  // VIP price is four fifths of the normal price
                  String vipPrice = normalPriceQ[pageNo][idx] * 4 / 5 + "Q\u70b9";
                  // The width of a four-digit sample price reserves a fixed column, so the vip
                  // image and vip price line up in every cell whatever the actual price's digit
                  // count.
                  BasePaint.drawImage(
                     "vip/vip1",
                     BasePaint.getStringWidth("9999Q\u70b9") + priceX,
                     priceY - (imageHeight - BasePaint.getFontHeight()) / 2,
                     0,
                     0
                  );
                  BasePaint.drawString(vipPrice, priceX + BasePaint.getStringWidth("9999Q\u70b9") + imageWidth + 10, priceY, 0);
               }
            }

            BasePaint.resetDefaultFont();
         } else if (tabType == 1) {
            // The vip tab only shows the silver price, centred in the space to the right of the
            // icon.
            int vipPage = pageNo - 10;
            if (vipGoodItems != null && vipGoodItems[vipPage] != null) {
               int goodsCount = vipGoodItems[vipPage].length;
               BaseRes.getResWidth(2006, 0);
               BaseRes.getResHeight(2006, 0);

               for (int row = 0; row < 4; row++) {
                  for (int col = 0; col < 3; col++) {
                     int offsetX = (hSpan + cellWidth) * col;
                     int offsetY = (vSpan + cellHeight) * row;
                     BaseRes.drawPng(10370, listOrigin[0] + hSpan + offsetX, listOrigin[1] + offsetY, 0);
                     if (selectedCell == row * 3 + col) {
                        TipPanel.drawSlotPanel(
                           3,
                           listOrigin[0] + hSpan + offsetX - 2,
                           listOrigin[1] + offsetY - 2,
                           BaseRes.getResWidth(10370, 0) + 4,
                           BaseRes.getResHeight(10370, 0) + 4
                        );
                     }
                  }
               }

               BasePaint.setColor(13684944);
               BasePaint.setFont(0, DialogUi.smallFontSize);

               for (int idx = 0; idx < goodsCount; idx++) {
                  int iconId = TipPanel.getIconOrFallback(RecordTable2.getIcon(vipGoodItems[vipPage][idx]), 0);
                  int cellY = listOrigin[1] + idx / 3 * (vSpan + cellHeight);
                  int cellX = listOrigin[0] + hSpan + idx % 3 * (hSpan + cellWidth);
                  BaseRes.getResWidth(iconId, 0);
                  BaseRes.drawPng(iconId, cellX + 8, cellY + 7, 0);
                  BasePaint.drawString(
                     RecordTable2.getName(vipGoodItems[vipPage][idx]),
                     (cellWidth + 16 + BaseRes.getResWidth(iconId, 0) - BasePaint.getStringWidth(RecordTable2.getName(vipGoodItems[vipPage][idx]))) / 2 + cellX,
                     cellY + 10,
                     0
                  );
                  String silverPrice = (int)vipPriceSilver[vipPage][idx] + "\u767d\u94f6";
                  BasePaint.setColor(13684944);
                  BasePaint.drawString(
                     silverPrice,
                     cellX + 16 + BaseRes.getResWidth(iconId, 0) + (cellWidth - 16 - BaseRes.getResWidth(iconId, 0) - BasePaint.getStringWidth(silverPrice)) / 2,
                     cellY + 31,
                     0
                  );
               }

               BasePaint.resetDefaultFont();
            }
         }
      } else {
         // Local layout: a good with both prices gets the Q icon and price first and silver after
         // a fixed column the width of "88888". A good with a single price has it centred in the
         // cell's text area. Both rows sit two icon heights above the cell's bottom.
         if (normalGoodItems != null && normalGoodItems[pageNo] != null) {
            int cellWidth = BaseRes.getResWidth(10370, 0);
            int cellHeight = BaseRes.getResHeight(10370, 0);
            int hSpan = (gridSize[0] - cellWidth * 3) / 4;
            int vSpan = gridSize[2];
            int goodsCount = normalGoodItems[pageNo].length;
            BasePaint.setColor(13684944);
            BasePaint.setFont(0, DialogUi.smallFontSize);
            int priceIconWidth = BaseRes.getResWidth(2006, 0);
            int priceIconHeight = BaseRes.getResHeight(2006, 0);

            for (int row = 0; row < 4; row++) {
               for (int col = 0; col < 3; col++) {
                  int offsetX = (hSpan + cellWidth) * col;
                  int offsetY = (vSpan + cellHeight) * row;
                  BaseRes.drawPng(10370, listOrigin[0] + hSpan + offsetX, listOrigin[1] + offsetY, 0);
                  if (selectedCell == row * 3 + col) {
                     TipPanel.drawSlotPanel(
                        3,
                        listOrigin[0] + hSpan + offsetX - 2,
                        listOrigin[1] + offsetY - 2,
                        BaseRes.getResWidth(10370, 0) + 4,
                        BaseRes.getResHeight(10370, 0) + 4
                     );
                  }
               }
            }

            BasePaint.setColor(14408104);

            for (int idx = 0; idx < goodsCount; idx++) {
               int iconId = TipPanel.getIconOrFallback(RecordTable2.getIcon(normalGoodItems[pageNo][idx]), 0);
               int cellY = listOrigin[1] + idx / 3 * (vSpan + cellHeight);
               int cellX = listOrigin[0] + hSpan + idx % 3 * (hSpan + cellWidth);
               int priceX = BaseRes.getResWidth(iconId, 0) + 16 + cellX;
               BaseRes.drawPng(iconId, cellX + 8, cellY + 7, 0);
               String goodsName = RecordTable2.getName(normalGoodItems[pageNo][idx]);
               int innerWidth = cellWidth + 16;
               BasePaint.drawString(
                  goodsName,
                  cellX + (innerWidth + BaseRes.getResWidth(iconId, 0) - BasePaint.getStringWidth(RecordTable2.getName(normalGoodItems[pageNo][idx]))) / 2,
                  cellY + 10,
                  0
               );
               if (normalPriceQ[pageNo][idx] > 0) {
                  if (normalPriceSilver[pageNo][idx] > 0) {
                     int priceY = cellY + cellHeight - priceIconHeight * 2;
                     BaseRes.drawPng(2006, priceX, priceY, 0);
                     BasePaint.drawString(
                        "" + (int)normalPriceQ[pageNo][idx], priceX + priceIconWidth, priceY + (priceIconHeight - BasePaint.getFontHeight()) / 2, 0
                     );
                  } else {
                     priceX = cellX
                        + (BaseRes.getResWidth(iconId, 0) + innerWidth - BaseRes.getResWidth(2006, 0) - BasePaint.getStringWidth("" + (int)normalPriceQ[pageNo][idx])) / 2;
                     int priceY = cellY + cellHeight - priceIconHeight * 2;
                     BaseRes.drawPng(2006, priceX, priceY, 0);
                     BasePaint.drawString(
                        "" + (int)normalPriceQ[pageNo][idx], priceX + priceIconWidth, priceY + (priceIconHeight - BasePaint.getFontHeight()) / 2, 0
                     );
                  }
               }

               if (normalPriceSilver[pageNo][idx] > 0) {
                  if (normalPriceQ[pageNo][idx] > 0) {
                     int silverX = priceX + priceIconWidth + BasePaint.getStringWidth("88888");
                     int priceY = cellY + cellHeight - priceIconHeight * 2;
                     BaseRes.drawPng(2005, silverX, priceY, 0);
                     BasePaint.drawString(
                        "" + (int)normalPriceSilver[pageNo][idx],
                        priceX + priceIconWidth * 2 + BasePaint.getStringWidth("88888"),
                        priceY + (priceIconHeight - BasePaint.getFontHeight()) / 2,
                        0
                     );
                  } else {
                     int silverX = cellX
                        + (innerWidth + BaseRes.getResWidth(iconId, 0) - BaseRes.getResWidth(2005, 0) - BasePaint.getStringWidth("" + (int)normalPriceSilver[pageNo][idx])) / 2;
                     int priceY = cellY + cellHeight - priceIconHeight * 2;
                     BaseRes.drawPng(2005, silverX, priceY, 0);
                     BasePaint.drawString(
                        "" + (int)normalPriceSilver[pageNo][idx], silverX + priceIconWidth, priceY + (priceIconHeight - BasePaint.getFontHeight()) / 2, 0
                     );
                  }
               }
            }

            BasePaint.resetDefaultFont();
         }
      }
   }

   public static void checkPlatform() {
      GameConfig.getChannelId().equals("tencentOpenPf");
   }

   /**
    * From scene 9 the fief scene is drawn behind the mall instead of the back buffer.
    */
   public static void redrawMall() {
      // The panel is drawn over that background at pageRect, then the TabBar. Both branches below
      // end in drawMall, so the two tabs share one drawing routine.
      if (GameFlow.getPrevScene() == 9) {
         FiefScene.drawScene();
      } else {
         DialogUi.drawBakBuf();
      }

      TipPanel.drawPanelByState(pageRect[0], pageRect[1], pageRect[2], pageRect[3], 8100);
      TabBar.drawTab(menuKey);
      if (tabType == 0) {
         drawMall2();
      } else {
         showVipPage();
      }
   }

   /**
    * Commands are drawn in execution order, so later groups overlay earlier ones. On tencentOpenPf
    * the vip command groups and balances come last. The local layout draws a content frame first
    * and ends with the recharge bar and the vip button. drawTip runs last on both paths so the
    * description box is on top.
    */
   public static void drawMall() {
      if (GameConfig.getChannelId().equals("tencentOpenPf") && layoutMode != 1) {
         CommandGroupTable.executeGroup(typeCommandKey);
         drawTypeHeader();
         drawPageButtons();
         checkPlatform();
         drawGoodGrid();
         CommandGroupTable.executeGroup(tipCommandKey);
         CommandGroupTable.executeGroup(purchaseCommandKey);
         hideVipCommands();
         drawBalances();
      } else {
         DialogUi.drawContentFrame(
            pageRect[0] + 25,
            pageRect[1] + DialogUi.bodyY,
            pageRect[2] - 50,
            pageRect[3] - DialogUi.bodyY - (TipPanel.getFrameHeight(17) + 25)
         );
         CommandGroupTable.executeGroup(typeCommandKey);
         drawTypeHeader();
         drawPageButtons();
         checkPlatform();
         drawGoodGrid();
         CommandGroupTable.executeGroup(purchaseCommandKey);
         if (layoutMode == 1) {
            drawRechargeBar();
         } else {
            CommandGroupTable.executeGroup(tipCommandKey);
            drawRechargeBar();
         }

         hideVipButton();
         endVipRecharge();
      }

      drawTip();
   }

   /**
    * The next button is drawn at prevX + indicatorWidth + buttonWidth + 4, which is the same gap
    * layoutPageTabs uses between the two commands. A page count of 0, or a vip slot with no data
    * yet, shows the indicator as page 1 of 1.
    */
   public static void drawPageButtons() {
      if (tabType == 0) {
         int prevX = CommandGroupTable.getCommandFirst(pageCommandKey, pageButtonNames[0]);
         int prevY = CommandGroupTable.getCommandSecond(pageCommandKey, pageButtonNames[0]);
         BaseRes.getResWidth(10250, 0);
         BaseRes.drawPng(prevPressed ? 10251 : 10250, prevX, prevY, 2);
         int indicatorWidth = BaseRes.getResWidth(10288, 0) * 2 + BaseRes.getResWidth(10289, 0) * 2;
         BaseRes.drawPng(nextPressed ? 10251 : 10250, prevX + indicatorWidth + BaseRes.getResWidth(10250, 0) + 4, prevY, 0);
         if (normalRanges != null && pageNo > 0 && normalRanges[pageNo] != null) {
            if (normalRanges[pageNo][0] > 0) {
               DialogUi.drawPageIndicator(BaseUtil.getScreenW() / 2, prevY, pageCursor, normalRanges[pageNo][0]);
            } else {
               DialogUi.drawPageIndicator(BaseUtil.getScreenW() / 2, prevY, 1, 1);
            }
         }
      } else if (tabType == 1) {
         int prevX = CommandGroupTable.getCommandFirst(pageCommandKey, pageButtonNames[0]);
         int prevY = CommandGroupTable.getCommandSecond(pageCommandKey, pageButtonNames[0]);
         BaseRes.getResWidth(10250, 0);
         BaseRes.drawPng(prevPressed ? 10251 : 10250, prevX, prevY, 2);
         int indicatorWidth = BaseRes.getResWidth(10288, 0) * 2 + BaseRes.getResWidth(10289, 0) * 2;
         BaseRes.drawPng(nextPressed ? 10251 : 10250, prevX + indicatorWidth + BaseRes.getResWidth(10250, 0) + 4, prevY, 0);
         int vipPage = pageNo - 10;
         if (vipRanges != null) {
            if (vipPage >= 0 && vipRanges[vipPage] != null) {
               if (vipRanges[vipPage][0] > 0) {
                  DialogUi.drawPageIndicator(BaseUtil.getScreenW() / 2, prevY, pageCursor, vipRanges[vipPage][0]);
               } else {
                  DialogUi.drawPageIndicator(BaseUtil.getScreenW() / 2, prevY, 1, 1);
               }
            } else {
               DialogUi.drawPageIndicator(BaseUtil.getScreenW() / 2, prevY, 1, 1);
            }
         } else {
            DialogUi.drawPageIndicator(BaseUtil.getScreenW() / 2, prevY, 1, 1);
         }
      }
   }

   public static void hideVipCommands() {
      CommandGroupTable.executeGroup(vipKey);
      CommandGroupTable.executeGroup("TXVIPANDRETURN");
   }

   public static void drawMall2() {
      drawMall();
   }

   /**
    * Draws the vipKey group. Outside the tencentOpenPf layout it also updates RechargeScreen each
    * frame while a recharge started by pollVipLoading is running.
    */
   public static void endVipRecharge() {
      CommandGroupTable.executeGroup(vipKey);
      if (!GameConfig.getChannelId().equals("tencentOpenPf") || layoutMode == 1) {
         if (RechargeScreen.screenState >= 0 && netLoading) {
            RechargeScreen.update();
         }
      }
   }

   /**
    * Highlights the current category by drawing a framed icon, using the command's param, at that
    * command's position.
    */
   public static void drawTypeHeader() {
      String typeName = CommandGroupTable.getCommandName(typeCommandKey, selectedIndex);
      int param = CommandTable.getParam(typeName, true);
      TipPanel.drawFramedIcon(4, CommandGroupTable.getCommandFirst(typeCommandKey, typeName), CommandGroupTable.getCommandSecond(typeCommandKey, typeName), param, 2);
   }

   public static void showVipPage() {
      drawMall();
   }

   /**
    * cmdValue here is the index of the focused tip command and is used directly as the index into
    * the current page's item array. The box is anchored 30 px right of and below that command.
    */
   public static void drawTip() {
      BasePaint.setColor(16777215);
      if (showTip) {
         if (cmdValue > -1) {
            int itemId;
            if (tabType == 0) {
               itemId = normalGoodItems[pageNo][cmdValue];
            } else if (tabType == 1) {
               itemId = vipGoodItems[pageNo - 10][cmdValue];
            } else {
               itemId = 0;
            }

            int x = CommandGroupTable.getCommandFirst(tipCommandKey, CommandGroupTable.getCommandName(tipCommandKey, cmdValue));
            int y = CommandGroupTable.getCommandSecond(tipCommandKey, CommandGroupTable.getCommandName(tipCommandKey, cmdValue));
            TipPanel.measureTextWidth(RecordTable2.getDescription(itemId), 0, 0, 230, 7, false);
            String tipText = RecordTable2.getDescription(itemId) + RecordTable2.buildText(itemId);
            TipPanel.drawBox(tipText, 0, x + 30, y + 30, 150, -1, pageRect[0], pageRect[1], pageRect[2] - 250, pageRect[3] - 250, 0, 16777215);
         }
      }
   }

   public static void hideVipButton() {
      CommandGroupTable.executeGroup(vipButtonKey);
   }

   /**
    * Platform 3 gets layoutMode 2 and every other platform gets 1. Button rects are reset before
    * the mall is rebuilt.
    */
   public static void enterMall() {
      if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
         layoutMode = 1;
      } else {
         layoutMode = 2;
      }

      TipPanel.resetButtonRect();
      resetMall();
   }

   /**
    * Rebuilds the buy dialog's group. The order of addCommand fixes the indices that
    * pollPurchaseState and drawBuyTip depend on: 0 is the count field (125x24, named by the
    * current buyCount text such as "1"), 1 is buy, 2 is cancel, and 3 is the 45x50 tip area over
    * the item icon.
    */
   public static void buildBuyDialog() {
      CommandGroupTable.removeGroup(buyCommandKey, true);
      CommandGroupTable.addGroup(buyCommandKey);
      CommandTable.addCommandValues(buyCount, 125, 24);
      CommandTable.addCommand("buy", 0, 8105, 8105);
      CommandTable.addCommand("cancle", 0, 8112, 8112);
      CommandGroupTable.addCommand(buyCommandKey, buyCount, dialogRect[0] + 126, dialogRect[1] + 144);
      CommandGroupTable.addCommand(buyCommandKey, "buy", dialogRect[0] + dialogRect[2] / 2 - 100, dialogRect[1] + 235);
      CommandGroupTable.addCommand(buyCommandKey, "cancle", dialogRect[0] + dialogRect[2] / 2 + 35, dialogRect[1] + 235);
      CommandTable.addCommandValues("tip", 45, 50);
      CommandGroupTable.addCommand(buyCommandKey, "tip", dialogRect[0] + 40, dialogRect[1] + 68);
   }

   /**
    * Drops the old grid and tip groups and creates one purchase command per good on the current
    * page. Each command uses the same cell position formula as drawGoodGrid, so tap index, cell
    * index and array index all agree. If the current category has no data yet, no groups are
    * re-added.
    */
   public static void registerGoodButtons() {
      CommandGroupTable.removeGroup(purchaseCommandKey, true);
      CommandGroupTable.removeGroup(tipCommandKey, true);
      CommandGroupTable.removeGroup(tipCommandNameKey, true);
      if (GameConfig.getChannelId().equals("tencentOpenPf") && layoutMode != 1) {
         if (tabType == 0) {
            if (normalGoodItems != null && normalGoodItems[pageNo] != null) {
               CommandGroupTable.addGroup(purchaseCommandKey);
               CommandGroupTable.addGroup(tipCommandKey);
               CommandGroupTable.addGroup(tipCommandNameKey);
               long[] goodIds = normalGoodIds[pageNo];
               if (goodIds != null) {
                  int cellWidth = BaseRes.getResWidth(10370, 0);
                  int cellHeight = BaseRes.getResHeight(10370, 0);
                  int hSpan = (gridSize[0] - cellWidth * 3) / 4;
                  int vSpan = gridSize[2];

                  for (int idx = 0; idx < goodIds.length; idx++) {
                     CommandTable.addCommandValues("buy" + normalGoodItems[pageNo][idx], cellWidth, cellHeight);
                     CommandGroupTable.addCommand(
                        purchaseCommandKey,
                        "buy" + normalGoodItems[pageNo][idx],
                        listOrigin[0] + hSpan + (hSpan + cellWidth) * (idx % 3),
                        listOrigin[1] + idx / 3 * (vSpan + cellHeight)
                     );
                  }
               }
            }
         } else if (tabType == 1) {
            if (vipGoodItems != null) {
               int vipPage = pageNo - 10;
               if (vipGoodItems[vipPage] != null) {
                  CommandGroupTable.addGroup(purchaseCommandKey);
                  CommandGroupTable.addGroup(tipCommandKey);
                  CommandGroupTable.addGroup(tipCommandNameKey);
                  long[] goodIds = vipGoodIds[vipPage];
                  if (goodIds != null) {
                     int cellWidth = BaseRes.getResWidth(10370, 0);
                     int cellHeight = BaseRes.getResHeight(10370, 0);
                     int hSpan = (gridSize[0] - cellWidth * 3) / 4;
                     int vSpan = gridSize[2];

                     for (int idx = 0; idx < goodIds.length; idx++) {
                        CommandTable.addCommandValues("buy" + vipGoodItems[vipPage][idx], cellWidth, cellHeight);
                        CommandGroupTable.addCommand(
                           purchaseCommandKey,
                           "buy" + vipGoodItems[vipPage][idx],
                           listOrigin[0] + hSpan + (hSpan + cellWidth) * (idx % 3),
                           listOrigin[1] + idx / 3 * (vSpan + cellHeight)
                        );
                     }
                  }
               }
            }
         }
      } else {
         if (normalGoodItems != null && normalGoodItems[pageNo] != null) {
            CommandGroupTable.addGroup(purchaseCommandKey);
            CommandGroupTable.addGroup(tipCommandKey);
            CommandGroupTable.addGroup(tipCommandNameKey);
            long[] goodIds = normalGoodIds[pageNo];
            if (goodIds != null) {
               int cellWidth = BaseRes.getResWidth(10370, 0);
               int cellHeight = BaseRes.getResHeight(10370, 0);
               int hSpan = (gridSize[0] - cellWidth * 3) / 4;
               int vSpan = gridSize[2];

               for (int idx = 0; idx < goodIds.length; idx++) {
                  CommandTable.addCommandValues("buy" + normalGoodItems[pageNo][idx], cellWidth, cellHeight);
                  CommandGroupTable.addCommand(
                     purchaseCommandKey,
                     "buy" + normalGoodItems[pageNo][idx],
                     listOrigin[0] + hSpan + (hSpan + cellWidth) * (idx % 3),
                     listOrigin[1] + idx / 3 * (vSpan + cellHeight)
                  );
               }
            }
         }
      }
   }

   /**
    * On tencentOpenPf (outside layoutMode 1) it rebuilds a two-item TabBar over the panel and lays
    * out commands for the current tab. Elsewhere it uses computeLayout and the recharge layout.
    * Both paths return to browsing.
    */
   public static void resetMall() {
      if (GameConfig.getChannelId().equals("tencentOpenPf") && layoutMode != 1) {
         layoutPanels();
         mainState = 0;
         short[] tabRect = new short[]{
            (short)(pageRect[0] + 25),
            (short)(pageRect[1] + DialogUi.topY),
            (short)(pageRect[2] - 50),
            (short)(pageRect[3] - DialogUi.topY - (TipPanel.getFrameHeight(17) + 25))
         };
         TabBar.removeTab(menuKey);
         TabBar.addTab(menuKey, tabRect, 3);
         TabBar.addItem(menuKey, tabIds[0], "Q\u70b9\u5546\u57ce");
         TabBar.addItem(menuKey, tabIds[1], "\u767d\u94f6\u5546\u57ce");
         if (tabType == 0) {
            layoutNormal();
         } else {
            layoutAll();
         }
      } else {
         computeLayout();
         mainState = 0;
         layoutWithRecharge();
      }
   }

   /**
    * Clears every command and group, so callers must add any other groups afterwards. Tab spacing
    * divides the leftover width into n + 1 gaps. For example, width 430, 8 tabs of 40 px:
    * (430-320-22)/9 = 9, so tab idx sits at x + 11 + 9 + 49 * idx. It then resets to the first
    * category, page 1 and no highlight, and requests that page.
    */
   public static void layoutPageTabs() {
      CommandTable.clearCommands();
      CommandGroupTable.clearGroups();
      CommandGroupTable.addGroup(typeCommandKey);
      CommandGroupTable.addGroup(pageCommandKey);
      int buttonWidth = BaseRes.getResWidth(10250, 0);
      int buttonHeight = BaseRes.getResHeight(10250, 0);
      CommandTable.addCommandValues(pageButtonNames[0], buttonWidth, buttonHeight);
      CommandTable.addCommandValues(pageButtonNames[1], buttonWidth, buttonHeight);
      int indicatorWidth = BaseRes.getResWidth(10288, 0) * 2 + BaseRes.getResWidth(10289, 0) * 2;
      CommandGroupTable.addCommand(
         pageCommandKey,
         pageButtonNames[0],
         listRect[0] + listRect[2] / 2 - indicatorWidth / 2 - buttonWidth - 2,
         pageRect[1] + pageRect[3] - 15 - (TipPanel.getFrameHeight(17) + buttonHeight) / 2
      );
      CommandGroupTable.addCommand(
         pageCommandKey,
         pageButtonNames[1],
         listRect[0] + listRect[2] / 2 + indicatorWidth / 2 + 2,
         pageRect[1] + pageRect[3] - 15 - (TipPanel.getFrameHeight(17) + buttonHeight) / 2
      );
      if (tabType == 0) {
         int tabSpace = (listRect[2] - topTabNames.length * TipPanel.getFrameWidth(4) - 22) / (topTabNames.length + 1);

         for (int idx = 0; idx < topTabNames.length; idx++) {
            CommandTable.addCommand(topTabNames[idx], 4, tabPositions[idx][0], tabPositions[idx][1]);
            CommandGroupTable.addCommand(typeCommandKey, topTabNames[idx], listRect[0] + 11 + tabSpace + (TipPanel.getFrameWidth(4) + tabSpace) * idx, listRect[1]);
         }

         pageNo = 1;
      } else if (tabType == 1) {
         int tabSpace = (listRect[2] - subTabNames.length * TipPanel.getFrameWidth(4) - 22) / (subTabNames.length + 1);

         for (int idx = 0; idx < subTabNames.length; idx++) {
            CommandTable.addCommand(subTabNames[idx], 4, tabPositions[idx + 2][0], tabPositions[idx + 2][1]);
            CommandGroupTable.addCommand(typeCommandKey, subTabNames[idx], listRect[0] + 11 + tabSpace + (TipPanel.getFrameWidth(4) + tabSpace) * idx, listRect[1]);
         }

         pageNo = 10;
      }

      selectedIndex = 0;
      pageCursor = 1;
      sendMallGoodsRequest(pageNo, 1, 12);
      TipPanel.showMessage(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
      selectedCell = -1;
   }

   /**
    * Positions depend on screen size and layoutMode: on large screens mode 2 puts the two buttons
    * at the bottom-left and mode 1 uses gridSize entries as coordinates. TXVIPANDRETURN is
    * right-aligned with the return button at the edge and TXVIP one frame width plus 10 px to its
    * left.
    */
   public static void layoutVipButtons() {
      CommandGroupTable.addGroup(vipKey);
      CommandTable.addCommand("Qdianchongzhi", 17, vipSpriteIds[0], vipSpriteIds[0]);
      CommandTable.addCommand("kaitonghuangzuan", 17, vipSpriteIds[1], vipSpriteIds[1]);
      if (screenW >= 640 && screenH >= 480) {
         int buttonY = pageRect[1] + pageRect[3] - (TipPanel.getFrameHeight(17) + 15);
         if (layoutMode == 2) {
            CommandGroupTable.addCommand(vipKey, "Qdianchongzhi", pageRect[0] + 25, buttonY);
            CommandGroupTable.addCommand(vipKey, "kaitonghuangzuan", pageRect[0] + 25 + TipPanel.getFrameWidth(17) + 10, buttonY);
         } else if (layoutMode == 1) {
            CommandGroupTable.addCommand(vipKey, "Qdianchongzhi", gridSize[0] - 350, gridSize[1]);
            CommandGroupTable.addCommand(vipKey, "kaitonghuangzuan", gridSize[0] + 60, gridSize[1]);
         }
      } else {
         CommandGroupTable.addCommand(vipKey, "Qdianchongzhi", gridSize[0] - 320, gridSize[1]);
         CommandGroupTable.addCommand(vipKey, "kaitonghuangzuan", gridSize[0], gridSize[1]);
      }

      CommandGroupTable.addGroup("TXVIPANDRETURN");
      CommandTable.addCommand("TXVIP", 17, 1020, 1020);
      CommandTable.addCommand("TXReturn", 17, 2547, 2547);
      int frameWidth = TipPanel.getFrameWidth(17);
      int frameHeight = TipPanel.getFrameHeight(17);
      CommandGroupTable.addCommand("TXVIPANDRETURN", "TXVIP", pageRect[0] + pageRect[2] - 25 - frameWidth * 2 - 10, pageRect[1] + pageRect[3] - 15 - frameHeight);
      CommandGroupTable.addCommand("TXVIPANDRETURN", "TXReturn", pageRect[0] + pageRect[2] - 25 - frameWidth, pageRect[1] + pageRect[3] - 15 - frameHeight);
   }

   public static void layoutNormal() {
      layoutPageTabs();
      layoutVipButtons();
   }

   /**
    * layoutPageTabs runs first because it clears all groups. The recharge and vip buttons are then
    * added on top.
    */
   public static void layoutWithRecharge() {
      layoutPageTabs();
      setupRechargeButtons();
      layoutVipButton();
   }

   /**
    * The background image is clipped to the inner box, 181 px high, and the previous clip is
    * restored afterwards so later drawing is not cut off. Two label sprites and two arrow strips
    * sit 30 px apart below.
    */
   public static void drawPanelFrame(int x, int y, int width, int height, int frameId) {
      int titleHeight = TipPanel.getFrameHeight(1);
      int innerX = x + 2;
      int innerWidth = width - 4;
      TipPanel.drawSlotPanel(1, innerX, y + titleHeight - 5, innerWidth, height - titleHeight);
      int boxX = innerX + 20;
      int boxY = titleHeight * 2 + y - 10;
      int boxWidth = innerWidth - 40;
      int[] clip = BasePaint.getClip();
      int imageX = boxX + 2;
      int imageY = boxY + 2;
      BasePaint.setClip(imageX, imageY, boxWidth - 4, 181);
      BaseRes.drawPng(7966, imageX, imageY, 0);
      BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
      drawDivider(dialogRect[0] + 100, dialogRect[1] + 65);
      TipPanel.drawSlotPanel(3, boxX, boxY, boxWidth, 185);
      TipPanel.drawSlotPanel(6, innerX + 30, y + 135 - 5, innerWidth - 60, 85);
      TipPanel.drawCenteredIcon(1, x, y, width, frameId);
      int labelX = x + 50;
      BaseRes.drawPng(8229, labelX, y + 145, 0);
      BaseRes.drawPng(8230, labelX, y + 175, 0);
      int stripX = x + 130;
      drawArrowStrip(stripX, y + 140);
      drawArrowStrip(stripX, y + 170);
   }

   /**
    * Normal categories map to pageNo index + 1 and vip categories to index + 10; for example, vip
    * tab 2 is pageNo 12, slot 2. Buttons are registered at once from whatever is cached for that
    * category, and parseGoodsList registers them again when the reply arrives.
    */
   public static void selectTab(int index) {
      if (tabType == 1) {
         selectedIndex = index;
         pageCursor = 1;
         pageNo = index + 10;
         sendMallGoodsRequest(pageNo, 1, 12);
         TipPanel.showMessage(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
         registerGoodButtons();
      } else if (tabType == 0) {
         selectedIndex = index;
         pageCursor = 1;
         pageNo = index + 1;
         sendMallGoodsRequest(pageNo, 1, 12);
         TipPanel.showMessage(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
         registerGoodButtons();
      }
   }

   /**
    * Draws a start cap, two fill sprites and the same cap with draw flag 2, for a total width of
    * two caps plus two fills.
    */
   public static void drawArrowStrip(int x, int y) {
      BaseRes.drawPng(arrowStartSprite, x, y, 0);
      int drawX = x + BaseRes.getResWidth(arrowStartSprite, 0);
      int fillWidth = BaseRes.getResWidth(arrowFillSprite, 0);

      for (int idx = 0; idx < 2; idx++) {
         BaseRes.drawPng(arrowFillSprite, drawX, y, 0);
         drawX += fillWidth;
      }

      BaseRes.drawPng(arrowStartSprite, drawX, y, 2);
   }

   /**
    * Stores the tapped good and opens the buy dialog in editing state. Outside tencentOpenPf it
    * adds 21x21 toggles whose indices 0 and 1 map to payType 2 and 1 in pollPurchaseState.
    * clearBuyButtons removes these groups again on cancel.
    */
   public static void setGoodsInfo(long id, int index, int type, int priceQ, int priceSilver) {
      goodsId = id;
      goodsIndex = index;
      payType = type;
      unitPriceQ = priceQ;
      unitPriceSilver = priceSilver;
      buildBuyDialog();
      buyState = 0;
      CommandTable.addCommandValues("gold", 21, 21);
      CommandTable.addCommandValues("silver", 21, 21);
      if (!GameConfig.getChannelId().equals("tencentOpenPf")) {
         CommandGroupTable.addGroup(buyTypeCommandKey);
         CommandGroupTable.addCommand(buyTypeCommandKey, "gold", dialogRect[0] + 110, dialogRect[1] + 55 + 50);
         CommandGroupTable.addCommand(buyTypeCommandKey, "silver", dialogRect[0] + 200, dialogRect[1] + 55 + 50);
      }
   }

   /**
    * Same layout as drawPanelFrame, except that the box starts 10 px below the title instead of a
    * full title height below it, and is a little taller (191 and 195 px).
    */
   public static void drawBuyFrame(int x, int y, int width, int height, int frameId) {
      int titleHeight = TipPanel.getFrameHeight(1);
      int innerX = x + 2;
      int innerY = y + titleHeight;
      int innerWidth = width - 4;
      TipPanel.drawSlotPanel(1, innerX, innerY - 5, innerWidth, height - titleHeight);
      int boxX = innerX + 20;
      int boxY = innerY + 10;
      int boxWidth = innerWidth - 40;
      int[] clip = BasePaint.getClip();
      int imageX = boxX + 2;
      int imageY = boxY + 2;
      BasePaint.setClip(imageX, imageY, boxWidth - 4, 191);
      BaseRes.drawPng(7966, imageX, imageY, 0);
      BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
      drawDivider(dialogRect[0] + 100, dialogRect[1] + 55);
      TipPanel.drawSlotPanel(3, boxX, boxY, boxWidth, 195);
      TipPanel.drawSlotPanel(6, innerX + 30, y + 135 - 5, innerWidth - 60, 85);
      TipPanel.drawCenteredIcon(1, x, y, width, frameId);
      int labelX = x + 50;
      BaseRes.drawPng(8229, labelX, y + 145, 0);
      BaseRes.drawPng(8230, labelX, y + 175, 0);
      int stripX = x + 130;
      drawArrowStrip(stripX, y + 140);
      drawArrowStrip(stripX, y + 170);
   }

   public static void clearBuyButtons() {
      CommandGroupTable.removeGroup(buyCommandKey, true);
      CommandGroupTable.removeGroup(buyTypeCommandKey, true);
   }

   /**
    * Scans every cached normal category and updates every entry whose id matches, so a good listed
    * on several pages changes everywhere. Prices are narrowed to short, and vip arrays are not
    * touched.
    */
   public static void updateGoodCounts(long id, int count, int priceQ, int priceSilver) {
      if (normalGoodIds != null) {
         for (int page = 0; page < normalGoodIds.length; page++) {
            if (normalGoodIds[page] != null) {
               for (int idx = 0; idx < normalGoodIds[page].length; idx++) {
                  if (normalGoodIds[page][idx] == id) {
                     normalGoodCounts[page][idx] = count;
                     normalPriceQ[page][idx] = (short)priceQ;
                     normalPriceSilver[page][idx] = (short)priceSilver;
                  }
               }
            }
         }
      }
   }

   /**
    * Two 160x22 slots stacked 25 px apart.
    */
   public static void drawDivider(int x, int y) {
      TipPanel.drawSlotPanel(2, x, y, 160, 22);
      TipPanel.drawSlotPanel(2, x, y + 25, 160, 22);
   }

   /**
    * Reads the buy reply in wire order: a skipped byte, the message text, item data consumed by
    * ItemStore, then a long id, an int count and two short prices. Java evaluates arguments left
    * to right, so the four reads in the call happen in that order.
    */
   public static void handleGoodsReply(String data) {
      BaseIO.readByte(data);
      String message = BaseIO.readUTF(data);
      ItemStore.loadItems(data);
      updateGoodCounts(BaseIO.readLong(data), BaseIO.readInt(data), BaseIO.readShort(data), BaseIO.readShort(data));
      TipPanel.showTipOfType(message, 1);
   }

   /**
    * Packet 12640: the category as a byte, then the page and page size as shorts. Every caller
    * asks for 12 goods, matching the 3x4 grid.
    */
   public static void sendMallGoodsRequest(int type, int page, int pageSize) {
      BaseIO.openDos("reqMallGoods");
      BaseIO.writeByte("reqMallGoods", (byte)type);
      BaseIO.writeShort("reqMallGoods", (short)page);
      BaseIO.writeShort("reqMallGoods", (short)pageSize);
      byte[] payload = BaseIO.dos2DataArray("reqMallGoods");
      BaseIO.closeDos("reqMallGoods");
      PacketBuffer.add((short)12640, payload);
   }

   /**
    * The first byte chooses the slot: 10 or more is a vip category at byte - 10 (12 becomes slot
    * 2), otherwise a normal slot. The arrays are created on first use with 6 or 12 slots. Each
    * good is read as long id, short item, int count, short Q price and short silver price, and
    * replaces that slot entirely.
    */
   public static void parseGoodsList(String data) {
      int idx = 0;
      TipPanel.setShowing(false);
      int pageType = BaseIO.readByte(data);
      if (pageType >= 10) {
         if (vipRanges == null) {
            vipRanges = new short[6][];
            vipGoodIds = new long[6][];
            vipGoodCounts = new int[6][];
            vipGoodItems = new short[6][];
            vipPriceQ = new short[6][];
            vipPriceSilver = new short[6][];
         }

         pageType -= 10;
         // Two shorts per category. drawPageButtons and nextPage use element 0 as the page count.
         vipRanges[pageType] = new short[]{BaseIO.readShort(data), BaseIO.readShort(data)};
         byte count = BaseIO.readByte(data);
         vipGoodIds[pageType] = new long[count];
         vipGoodCounts[pageType] = new int[count];
         vipGoodItems[pageType] = new short[count];
         vipPriceQ[pageType] = new short[count];
         vipPriceSilver[pageType] = new short[count];

         for (; idx < count; idx++) {
            vipGoodIds[pageType][idx] = BaseIO.readLong(data);
            vipGoodItems[pageType][idx] = BaseIO.readShort(data);
            vipGoodCounts[pageType][idx] = BaseIO.readInt(data);
            vipPriceQ[pageType][idx] = BaseIO.readShort(data);
            vipPriceSilver[pageType][idx] = BaseIO.readShort(data);
         }
      } else {
         if (normalRanges == null) {
            normalRanges = new short[12][];
            normalGoodIds = new long[12][];
            normalGoodCounts = new int[12][];
            normalGoodItems = new short[12][];
            normalPriceQ = new short[12][];
            normalPriceSilver = new short[12][];
         }

         normalRanges[pageType] = new short[]{BaseIO.readShort(data), BaseIO.readShort(data)};
         byte count = BaseIO.readByte(data);
         normalGoodIds[pageType] = new long[count];
         normalGoodCounts[pageType] = new int[count];
         normalGoodItems[pageType] = new short[count];
         normalPriceQ[pageType] = new short[count];
         normalPriceSilver[pageType] = new short[count];

         for (; idx < count; idx++) {
            normalGoodIds[pageType][idx] = BaseIO.readLong(data);
            normalGoodItems[pageType][idx] = BaseIO.readShort(data);
            normalGoodCounts[pageType][idx] = BaseIO.readInt(data);
            normalPriceQ[pageType][idx] = BaseIO.readShort(data);
            normalPriceSilver[pageType][idx] = BaseIO.readShort(data);
         }
      }

      // Registers buttons for the category pageNo currently points at, which may differ from the
      // slot this reply just filled.
      refreshGoodButtons();
   }

   /**
    * Packet 12642: long goods id, quantity as a short and the pay type as a byte.
    */
   public static void sendBuyGoodRequest(long id, int count, int type) {
      BaseIO.openDos("reqBuyGood");
      BaseIO.writeLong("reqBuyGood", id);
      BaseIO.writeShort("reqBuyGood", (short)count);
      BaseIO.writeByte("reqBuyGood", (byte)type);
      byte[] payload = BaseIO.dos2DataArray("reqBuyGood");
      BaseIO.closeDos("reqBuyGood");
      PacketBuffer.add((short)12642, payload);
   }
}
