/*
 * Hands an order and price to the shared channel payment record, and formats an amount times a
 * rate as a price string with two decimals.
 */
package scriptAPI.extAPI;

/**
 * 支付宝（普通）。支付宝 SDK 不在本构建中：支付答复未支付。
 */
public class AlipayAPI {

	public static void pay(String order, String price) {
		ExtAPI.sendPay("Alipay", order, price);
	}

	/** 金额乘以比率，保留两位小数的价格串 */
	public static String totalPrice(int amount, double rate) {
		// Rounding to whole cents first keeps float error out: amount 6 at rate 0.5 gives 300
		// cents, printed as 3.00, and 305 cents pads the remainder 5 to give 3.05.
		long cents = Math.round(amount * rate * 100);
		String frac = String.valueOf(cents % 100);
		return (cents / 100) + "." + (frac.length() < 2 ? "0" + frac : frac);
	}
}
