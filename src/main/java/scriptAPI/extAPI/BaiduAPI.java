/*
 * Logout and game exit each do nothing but clear the static login flag.
 */
package scriptAPI.extAPI;

/**
 * 百度渠道账号。SDK 不在本构建中：登出与退出只清登录状态。
 */
public class BaiduAPI {

	public static boolean isLogin;

	public static void logout() {
		isLogin = false;
	}

	public static void gameExit() {
		isLogin = false;
	}
}
