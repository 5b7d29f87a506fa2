/*
 * Turns a payment reply separated by a backquote into warning dialogs, and forwards address and
 * logout calls to TencentYsdkAPI. handlePayResult needs exactly two fields. A negative status from
 * -1 to -5 picks an entry of errorMessages, any other negative status shows a generic network
 * message, and a status of zero or more shows nothing.
 */
package app.charge;

import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.TencentYsdkAPI;

// 腾讯充值
public class TencentPay {

    // 支付结果错误描述
    public static String[] errorMessages = {
            "参数为空",
            "请求腾讯账户余额失败",
            "购买黄金失败,请确认您的腾讯账户余额是否不足",
            "发货失败，退款失败，请联系客服处理！",
            "发货失败，已退款腾讯账户！",
    };
    public static String orderId = "", productId = "", extraData = "";
    public static boolean loggedIn;

    // 腾讯支付结果
    public static void handlePayResult(String data) {

        String[] arr = ExtAPI.split(data, "`");
        // A reply that does not split into exactly two fields shows a busy tip and stops before
        // any status check.
        if (arr.length != 2) {
            TipDialog.showBusyTip("正在获取充值地址异常，请稍后重试！",
                    1);
            return;
        }
        if (arr[0].startsWith("-")
                && BaseUtil.intValue(arr[0]) < 0) {
            int code = BaseUtil.intValue(arr[0]);
            // Status -k maps to errorMessages[k-1]. For example, -3 shows errorMessages[2], about
            // the gold purchase failing.
            switch (code) {
                case -5:
                    TipDialog.showWarning(errorMessages[4]);
                    break;
                case -4:
                    TipDialog.showWarning(errorMessages[3]);
                    break;
                case -3:
                    TipDialog.showWarning(errorMessages[2]);
                    break;
                case -2:
                    TipDialog.showWarning(errorMessages[1]);
                    break;
                case -1:
                    TipDialog.showWarning(errorMessages[0]);
                    break;
                default:
                    TipDialog.showWarning("网络异常");
                    break;
            }
            return;
        }
        if (BaseUtil.intValue(arr[0]) != 1) {
            BaseUtil.intValue(arr[0]);
        }
    }

    public static void setRubyUrl(String data) {
        TencentYsdkAPI.setRubyUrl(data);
    }

    public static void logout() {
        TencentYsdkAPI.logout();
    }
}
