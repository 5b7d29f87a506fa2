package app.ui;

import app.ui2.MallPage;
import scriptAPI.baseAPI.BaseInput;

/**
 * Buys one item that the player lacks (TreasureScreen's map items): finds the mall good that sells
 * the item among the mall pages loaded so far (asking for the page when none holds it) and runs
 * BuildPanel2's purchase panel on it. update(): -1 running, 1 bought, 0 cancelled.
 */
public class ItemShop {
    public static short itemId;
    public static int pageType;
    /**
     * -1 means idle.
     */
    public static int state = -1;   // 0: waiting for the mall page, 1: purchase panel

    public static void setItem(short id) {
        itemId = id;
    }

    public static void open(int type) {
        pageType = type;
        if (findGood()) {
            state = 1;
        } else {
            state = 0;
            // Asks for page 1 of the type, 12 goods. State 0 then polls findGood every frame.
            MallPage.sendMallGoodsRequest(type, 1, 12);
        }
    }

    /** Starts the purchase panel on the good that sells itemId; false when no loaded page has one. */
    static boolean findGood() {
        // Normal goods are searched before VIP goods; the first match wins.
        if (findIn(MallPage.normalGoodIds, MallPage.normalGoodItems, MallPage.normalPriceQ, MallPage.normalPriceSilver)) {
            return true;
        }
        return findIn(MallPage.vipGoodIds, MallPage.vipGoodItems, MallPage.vipPriceQ, MallPage.vipPriceSilver);
    }

    static boolean findIn(long[][] ids, short[][] items, short[][] priceQ, short[][] priceSilver) {
        if (ids == null) {
            return false;
        }
        for (int page = 0; page < ids.length; page++) {
            // Pages not loaded yet are null and skipped.
            if (ids[page] == null || items[page] == null) {
                continue;
            }
            for (int i = 0; i < items[page].length; i++) {
                if (items[page][i] == itemId) {
                    // Buys quantity 1 at that good's own prices.
                    BuildPanel2.buy(itemId, ids[page][i], 1, priceQ[page][i], priceSilver[page][i]);
                    return true;
                }
            }
        }
        return false;
    }

    public static int update() {
        if (state == 0) {
            if (findGood()) {
                state = 1;
            } else if (BaseInput.isSingleKeyPressed(0x40000)) {
                BaseInput.clearState();
                state = -1;
                return 0;
            }
            return -1;
        }
        // Calls while idle report 0, the same as cancelled.
        if (state != 1) {
            return 0;
        }
        int result = BuildPanel2.updatePanelState();
        // A panel result of 0 or more ends the purchase; -1 keeps it running.
        if (result >= 0) {
            state = -1;
        }
        return result;
    }

    public static void draw() {
        if (state == 0) {
            TipDialog.drawLoading();
        } else if (state == 1) {
            BuildPanel2.drawCurrentPage();
        }
    }
}
