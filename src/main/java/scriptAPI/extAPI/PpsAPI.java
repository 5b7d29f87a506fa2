/*
 * Switching account only clears the static login flag; this class never sets it to true.
 */
package scriptAPI.extAPI;

/**
 * PPS渠道账号。SDK 不在本构建中：切换账号即登出，新的登录被拒。
 */
public class PpsAPI {

	public static boolean isLogin;

	public static void changeAccount() {
		isLogin = false;
	}
}
