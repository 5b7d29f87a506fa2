/*
 * Starts a WeiXinWFTAPI payment only after three checks pass: the app is installed, the amount is
 * numeric, and a payment address is available. A failed check shows a warning and stops. The order
 * id becomes the payment title.
 */
package app.charge;

import app.ui.RechargeScreen;
import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.WeiXinWFTAPI;

public class WeChatPay {
	public static String payUrl;
	public static String payTitle;
	public static int payAmount;

	public static void setPayUrl(String u) {
		payUrl = u;
	}

	public static void payWithWeChat(String orderId, String amount, boolean pcOrder) {
	if(!WeiXinWFTAPI.isWXAppInstalled()){
		TipDialog.showWarning("未发现应用，请先安装微信");
		return;
	}
		payTitle = orderId;
		if(!BaseUtil.isDigital(amount)) {
			TipDialog.showWarning("请输入金额数字");
		} else if(!hasPayUrl()) {
			TipDialog.showWarning("充值地址异常，请重试");
			RechargeScreen.gatewayUrl = null;	
		} else {
			payAmount = BaseUtil.intValue(amount);
			// pcOrder chooses goToPayRaw instead of goToPay.
			if(pcOrder) {
				WeiXinWFTAPI.goToPayRaw(payAmount, payTitle);
			} else {
				WeiXinWFTAPI.goToPay(payAmount, payTitle);
			}
		}
		
	}

	public static boolean hasPayUrl() {
		// When payUrl is unset, RechargeScreen.gatewayUrl is copied into it, and the copy is
		// accepted on this call.
		if(payUrl == null || "".equals(payUrl)) {
			if(RechargeScreen.gatewayUrl == null || RechargeScreen.gatewayUrl.equals("")) {
				return false;
			} else {
				payUrl = RechargeScreen.gatewayUrl;
				return true;
			}
		}
		
		if(!payUrl.startsWith("http")) {
			return false;
		}
		
		return true;
	}
}
