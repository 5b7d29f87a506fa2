/*
 * Passes a UnionPay order and amount to ExtAPI.sendPay under the channel "UnionPay".
 */
package scriptAPI.extAPI;

/**
 * 银联支付。银联 SDK 不在本构建中：支付答复未支付。
 */
public class UnionPayApi {

	public static void pay(String order, String amount) {
		ExtAPI.sendPay("UnionPay", order, amount);
	}
}
