package scriptAPI.extAPI;

/**
 * UC 九游账号与支付渠道（XUCZB 账号版）。
 * 九游 SDK 不在本构建中：初始化不成功，登录被拒，支付答复未支付。
 */
public class XUCZBACCAPI {

	/** 初始化状态：1 已初始化，0 未初始化，-1 初始化失败 */
	public static int isInit = 0;
	/** 初始化完成后是否立即登录 */
	public static boolean isLoginNow;
	/** 登录状态：0 未登录，1 登录成功，-1 登录失败 */
	public static int loginState = 0;
	public static String sessionId = "";
	public static String accountId = "";
	public static String channelId = "";

	public static void init(String channel) {
		channelId = channel;
		// 没有九游 SDK，初始化失败
		isInit = -1;
		isLoginNow = false;
	}

	public static void dologin() {
		// 没有九游 SDK，登录被拒
		sessionId = "";
		loginState = -1;
	}

	public static int getLoginState() {
		return loginState;
	}

	public static void resetLoginState() {
		loginState = 0;
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static void setAccountId(String id) {
		accountId = id;
	}

	public static void startPay(String uctNumber, String platOrderId) {
		ExtAPI.sendPay("XUCZBACC", platOrderId, uctNumber);
	}

	public static void exit() {
		isInit = 0;
		loginState = 0;
		sessionId = "";
	}
}
