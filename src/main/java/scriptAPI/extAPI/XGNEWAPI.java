/*
 * Records the push init flag and the last account and tag bound; each bind overwrites the value
 * before it.
 */
package scriptAPI.extAPI;

/**
 * 信鸽推送（新版）：注册账号与标签。信鸽服务不在本构建中，只记下绑定的账号与标签。
 */
public class XGNEWAPI {

	public static boolean isInit;
	public static String account = "";
	public static String tag = "";

	public static void init() {
		isInit = true;
	}

	public static void bindAccount(String acc) {
		account = acc;
	}

	public static void bindTag(String t) {
		tag = t;
	}
}
