package scriptAPI.extAPI;

/**
 * UC 九游 iOS 版。SDK 不在本构建中：初始化与登录不成功，登录状态为 0（未登录）。
 */
public class UCZBIOSAPI {

	/** 0 未登录，1 登录成功 */
	public static int loginState = 0;

	public static void initializeUC() {
		// Initialization never succeeds here, and it resets the state to not logged in.
		loginState = 0;
	}

	public static int getLoginState() {
		return loginState;
	}
}
