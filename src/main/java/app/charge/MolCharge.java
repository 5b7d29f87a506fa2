/*
 * Opens the MOL payment page. On first use it fetches the MOL base URL through a blocking gateway
 * call and caches it. It then sends an asynchronous purchase request carrying the order id and
 * pass fields. Replies are "code`text" pairs: a negative code shows the text as a warning, and
 * otherwise onPurchaseResult passes the text to MolAPI.purchase.
 */
package app.charge;

import app.AppConfig;
import app.ui.RechargeScreen;
import app.ui.TipDialog;

import scriptAPI.ExtHttpConn;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.MolAPI;

/**
 * MOL 充值。
 */
public class MolCharge {

	public static String cachedUrl;
	public static String purchasePath  = "/mol/charge/purchase.action?";
	public static String accessUrlPath = "system/gateway/access-url.action?identity="+ "com.gbc.ruby.mol";

	public static int passCode;
	public static String passName = "";

	/**
	 * 打开 MOL 充值页面。
	 */
	public static void openChargePage() {
		// A failed fetch leaves cachedUrl null, so the next call tries again.
		if (cachedUrl == null) {
			// 首次：同步请求网关拿到 MOL 充值基址
            String[] parts = ExtAPI.split(ExtHttpConn.extHttpGet(AppConfig.getBaseUrl() + accessUrlPath, null), "`");
			if (parts.length != 2) {
                TipDialog.showWarning("獲取充值地址錯誤，請稍後重試。");
				return;
			}
			// A reply counts as an error only when its first part starts with "-" and parses to a
			// negative number.
			if (parts[0].startsWith("-") && BaseUtil.intValue(parts[0]) < 0) {
				TipDialog.showWarning(parts[1]);
				return;
			}
			cachedUrl = parts[1];
		}
		// 拿到基址 → 请求 purchase
        ExtHttpConn.extHttpRequest(cachedUrl + purchasePath + "&orderId=" + RechargeScreen.orderUrl
						+ "&passCode=" + passCode + "&passName=" + passName, null, (byte) 10, null,
				"獲取MOL充值頁面中...");
	}

	/**
	 * purchase 回调：parts[0] 为负数时提示错误，否则调用 MolAPI.purchase
	 */
	public static void onPurchaseResult(String resp) {
		String[] parts = ExtAPI.split(resp, "`");
		if (parts.length != 2) {
			TipDialog.showWarning("獲取獲取MOL充值頁面出現異常，請稍後重試...");
			return;
		}
		if (parts[0].startsWith("-") && BaseUtil.intValue(parts[0]) < 0) {
			TipDialog.showWarning(parts[1]);
		} else {
			MolAPI.purchase(parts[1]);
		}
	}
}
