/*
 * Builds a 16-digit serial from the digits of a ticket, and passes an SMS charge to ExtAPI.sendPay
 * with the code and price joined by a space.
 */
package scriptAPI.extAPI;

/**
 * 移动基地短信计费。短信 SDK 不在本构建中：短信不会发出，支付答复未支付。
 */
public class YDJDApi {

	/** 由通行证票据生成 16 位流水号：取票据中的数字，不足 16 位左补 0，多则取末 16 位 */
	public static String produce16Seriel(String ticket) {
		StringBuffer digits = new StringBuffer();
		if (ticket != null) {
			for (int i = 0; i < ticket.length(); i++) {
				char c = ticket.charAt(i);
				if (c >= '0' && c <= '9') {
					digits.append(c);
				}
			}
		}
		// For example, "ab12c3" keeps 123 and is padded to 0000000000000123, 20 digits keep their
		// last 16, and a null ticket gives sixteen zeros.
		while (digits.length() < 16) {
			digits.insert(0, '0');
		}
		return digits.substring(digits.length() - 16);
	}

	public static void startSMS(String code, String name, String price, String desc, String order) {
		ExtAPI.sendPay("YDJD", order, code + " " + price);
	}
}
