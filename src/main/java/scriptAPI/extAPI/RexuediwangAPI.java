/*
 * Holds a session and an account as static strings, both empty at start, which the getters return
 * unchanged.
 */
package scriptAPI.extAPI;

/**
 * 热血帝王渠道账号。SDK 不在本构建中：没有渠道给出的会话与账号。
 */
public class RexuediwangAPI {

	public static String session = "";
	public static String account = "";

	public static String getSession() {
		return session;
	}

	public static String getAccount() {
		return account;
	}
}
