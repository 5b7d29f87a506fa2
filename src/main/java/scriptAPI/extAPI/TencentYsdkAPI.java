/*
 * Keeps the YSDK recharge address as given, and a login flag that logout clears.
 */
package scriptAPI.extAPI;

/**
 * 腾讯 YSDK。SDK 不在本构建中：只记下充值地址，登出清登录状态。
 */
public class TencentYsdkAPI {

	public static String rubyUrl;
	public static boolean isLogin;

	public static void setRubyUrl(String url) {
		rubyUrl = url;
	}

	public static void logout() {
		isLogin = false;
	}
}
