/*
 * Reports WeChat as never installed, and both pay entry points hand the title as the order and the
 * amount as text to ExtAPI.sendPay under "WeiXinWFT".
 */
package scriptAPI.extAPI;

/**
 * 微信（威富通）支付。微信与其 SDK 不在本构建中：未安装微信，支付答复未支付。
 */
public class WeiXinWFTAPI {

	public static boolean isWXAppInstalled() {
		return false;
	}

	public static void goToPay(int amount, String title) {
		ExtAPI.sendPay("WeiXinWFT", title, String.valueOf(amount));
	}

	/** 电脑下单方式 */
	public static void goToPayRaw(int amount, String title) {
		ExtAPI.sendPay("WeiXinWFT", title, String.valueOf(amount));
	}
}
