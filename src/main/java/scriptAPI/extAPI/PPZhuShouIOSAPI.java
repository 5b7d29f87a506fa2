package scriptAPI.extAPI;

/**
 * PP 助手 iOS 版。SDK 不在本构建中：登录状态为 0（未登录）。
 */
public class PPZhuShouIOSAPI {

	/** 0 未登录，1 登录成功 */
	public static int loginState = 0;

	public static int getLoginState() {
		// Returns the field as it is, and nothing in this class sets it to 1.
		return loginState;
	}
}
