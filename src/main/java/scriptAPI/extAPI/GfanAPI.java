package scriptAPI.extAPI;

/**
 * 机锋（Gfan）渠道账号。SDK 不在本构建中：没有注册页，登出清登录状态。
 */
public class GfanAPI {

	public static boolean isLogin;

	public static void logout() {
		// Only the local login flag is cleared.
		isLogin = false;
	}

	/** 打开机锋注册页：无 SDK，不打开 */
	public static void zhuce() {
		// no Gfan SDK in this build
	}
}
