package scriptAPI.extAPI;

/**
 * 腾讯账号。SDK 不在本构建中：没有腾讯给出的 uid 与 sid。
 */
public class TencentAPI {

	public static String uid = "";
	public static String sid = "";

	/**
	 * uid and sid stay empty, because nothing in this class assigns them.
	 */
	public static String getUID() {
		return uid;
	}

	public static String getSID() {
		return sid;
	}
}
