/*
 * Exposes a login status, token and user id as static fields with getters; clear resets them to -1
 * (not logged in) and empty strings, the same values they start with.
 */
package scriptAPI.extAPI;

/**
 * Facebook 登录。Facebook SDK 不在本构建中：登录状态为 -1（未登录），没有令牌。
 */
public class FacebookAPI {

	/** 0 登录成功，-1 未登录 */
	public static int loginStatus = -1;
	public static String accessToken = "";
	public static String userID = "";

	public static int getLoginStatus() {
		return loginStatus;
	}

	public static String getAccessToken() {
		return accessToken;
	}

	public static String getUserID() {
		return userID;
	}

	/** 用过一次的登录结果清掉 */
	public static void clear() {
		loginStatus = -1;
		accessToken = "";
		userID = "";
	}
}
