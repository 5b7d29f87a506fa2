/*
 * Starts a payment through AlipayNewAPI after checking the typed amount and resolving an order
 * address. pay stores its address argument in payUrl, but hasPayUrl checks cachedUrl, which is
 * filled by setPayUrl or copied from RechargeScreen.gatewayUrl the first time it is needed. The
 * coin count passed on is the typed number times ten.
 */
package app.charge;

import app.ui.RechargeScreen;
import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.AlipayNewAPI;

// 贵宾支付宝
public class AlipayNewPay {

    /**
     * Once set to a non-empty value, this takes priority over RechargeScreen.gatewayUrl, and a
     * value that does not start with "http" makes hasPayUrl fail.
     */
    public static String cachedUrl;     // 缓存下单接口地址
    public static int payCoins;         // 充值金币
    public static String payUrl;        // 下单接口地址

    public static void pay(String data, String s) {
        payUrl = data;
        if (!BaseUtil.isDigital(s)) { // 输入金额需为数字
            TipDialog.showScrollingText("请输入金额数字", 1);
        } else if (!hasPayUrl()) {
            TipDialog.showWarning("充值地址异常，请重试");
            // Clearing the gateway address means a later hasPayUrl has nothing to copy into
            // cachedUrl until the address is set again.
            RechargeScreen.gatewayUrl = null;
        } else {
            // Example: typing "6" gives payCoins 60.
            payCoins = BaseUtil.intValue(s) * 10; // 充值金币
            AlipayNewAPI.startPay(payUrl, payCoins); // 启动支付
        }
    }

    public static boolean hasPayUrl() {
        // A non-empty cachedUrl decides the result on its own. Otherwise a non-empty gatewayUrl is
        // cached and accepted without the "http" prefix check.
        if (cachedUrl != null && !"".equals(cachedUrl)) {
            if (!cachedUrl.startsWith("http")) { // 需为http开头
                return false;
            } else {
                return true;
            }
        } else if (RechargeScreen.gatewayUrl == null
                || RechargeScreen.gatewayUrl.equals("")) {
            return false;
        } else {
            cachedUrl = RechargeScreen.gatewayUrl;
            return true;
        }
    }

    public static void setPayUrl(String data) {
        cachedUrl = data;
    }
}
