/*
 * Submits a WeChat payment order over its own HTTP channel and handles the reply.
 * submitWechatOrder opens the request, and checkWechatOrderResult must then be called repeatedly
 * until it reads the reply.
 */
package app.charge;

import app.ui.RechargeScreen;
import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

public class WechatCharge {
    public static String wechatPayPath = "/asset/charge/g139wechatyyk.action?";
    public static int wechatAmount;
    public static String wechatOrderNo;
    /**
     * Names the HTTP channel; the open, check, poll and close calls must all use this same key.
     */
    public static String httpKey = "yeeyk_wx";
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static int unitWidth;

    static {
        int dialogWidth = TipDialog.dialogWidth;
        unitWidth = screenWidth * 5 / 240;
        int unitHeight = screenHeight * 5 / 320;
        TipDialog.getItemHeight(8);
        BasePaint.getFontHeight();
    }

    public static void submitWechatOrder() {
        // The entered amount is multiplied by 10, so 50 is sent as 500. The order number comes
        // from RechargeScreen.orderUrl.
        wechatAmount = BaseUtil.intValue(RechargeScreen.amountText) * 10;
        wechatOrderNo = RechargeScreen.orderUrl;
        BaseIO.openHttp(httpKey, new StringBuffer().append(RechargeScreen.gatewayUrl).append(wechatPayPath).append("amount=").append(wechatAmount).append("&order=").append(wechatOrderNo).toString(), null, null);
        TipDialog.showNotice("提交微信订单");
    }

    public static void checkWechatOrderResult() {
        if (BaseIO.checkRespData(httpKey)) {
            String response = BaseUtil.toString(BaseIO.pollRespData(httpKey));
            BaseIO.closeHttp(httpKey);
            BaseUtil.println(response);
            String[] parts = ExtAPI.split(response, "`");
            TipDialog.setVisible(false);
            // Success requires a first field of 0 and at least four fields; the fourth field is
            // then opened in the browser.
            if (parts[0].equals("0") && parts.length > 3) {
                BaseUtil.browseURL(parts[3]);
            } else {
                TipDialog.showWarning("微信订单提交失败！");
            }
        }
    }
}
