/*
 * Forwards a payment to the shared record with the product code and amount joined as code*amount,
 * so code P01 and amount 3 give P01*3; logout and exit only clear the login flag.
 */
package scriptAPI.extAPI;

/**
 * 当乐（DownJoy）渠道。SDK 不在本构建中：支付答复未支付，登出与退出只清登录状态。
 */
public class DangleYAPI {

	public static boolean isLogin;

	public static void downJoyPay(String productCode, int amount, String order) {
		ExtAPI.sendPay("DownJoy", order, productCode + "*" + amount);
	}

	public static void downJoyLogout() {
		isLogin = false;
	}

	public static void downJoyExit() {
		isLogin = false;
	}
}
