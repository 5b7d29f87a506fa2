/*
 * Starts carrier SMS payments through YDJDApi from a fixed table of packages, each holding a code,
 * a name and a price. It also asks YDJDApi for a serial built from the passport ticket.
 */
package app.charge;

import app.net.PassportSender;

import scriptAPI.extAPI.YDJDApi;

/**
 * 移动 sms 充值。
 */
public class YdSmsCharge {

	/** 当前所选 sms 套餐索引。 */
	public static byte packageIndex = 0;

	/**
	 * 各 sms 套餐表：{套餐代码, 名称, 价格}。
	 */
	public static final String[][] chargePackages = new String[][] {
			new String[] { "002", "8黄金包", "1元" },
			new String[] { "003", "40黄金包", "5元" },
			new String[] { "004", "90黄金包", "10元" },
			new String[] { "005", "180黄金包", "20元" },
			new String[] { "006", "280黄金包", "30元" },
			new String[] { "007", "480黄金包", "50元" },
			new String[] { "008", "980黄金包", "100元" }
	};

	/**
	 * 按套餐索引发起短信充值。
	 */
	public static void startSmsPay(int index, String name, String price) {
		// index must be 0 to 6 or the table lookup throws. The package's code, name and price are
		// passed first, followed by the caller's name and price.
		YDJDApi.startSMS(chargePackages[index][0], chargePackages[index][1],
				chargePackages[index][2], name, price);
	}

	/**
	 * 生成 16 位流水号。
	 */
	public static String produceSerial() {
		return YDJDApi.produce16Seriel(PassportSender.getPassportTicket());
	}
}
