/*
 * Passes a payment URL, and the coin count as text, to the shared channel payment record.
 */
package scriptAPI.extAPI;

/**
 * 支付宝（贵宾）。支付宝 SDK 不在本构建中：支付答复未支付。
 */
public class AlipayNewAPI {

	public static void startPay(String payUrl, int coins) {
		ExtAPI.sendPay("AlipayNew", payUrl, String.valueOf(coins));
	}
}
