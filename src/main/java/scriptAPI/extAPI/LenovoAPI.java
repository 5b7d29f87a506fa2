/*
 * Exit does nothing but clear the static login flag; no dialog or other step runs.
 */
package scriptAPI.extAPI;

/**
 * 联想渠道。SDK 不在本构建中：退出只清登录状态（没有渠道的退出框）。
 */
public class LenovoAPI {

	public static boolean isLogin;

	public static void exit() {
		isLogin = false;
	}
}
