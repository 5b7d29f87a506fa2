/*
 * Wraps the UC account SDK. init stores the channel and sets isInit to 1 or -1 from the SDK's
 * answer; if isLoginNow was set before that answer arrives, it goes straight on to dologin.
 * dologin takes the session id and login state from its callback and, on success, flags
 * ChargeManager and calls its handleLoginState to carry on. exit resets init, login state and
 * session, and startPay hands the order and amount to ExtAPI.sendPay.
 */
package scriptAPI.extAPI;

import app.charge.ChargeManager;
import cn.uc.gamesdk.UCGameSdk;

/**
 * UC 九游账号与支付渠道（XUCZB 账号版）。
 * 九游账号 SDK 由 stubs/sdk 的替身 cn.uc.gamesdk.UCGameSdk 代替：初始化成功，登录得到替身自己生成的会话号；
 * 支付答复未支付。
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
		UCGameSdk.defaultSdk().initSdk(channel, (code, data) -> {
			isInit = code == UCGameSdk.SUCCESS ? 1 : -1;
			// 初始化完成后立即登录（ChargeManager.initOrLogin 置 isLoginNow）
			if (isInit == 1 && isLoginNow) {
				// Cleared before logging in, so a repeated init callback cannot start a second
				// login.
				isLoginNow = false;
				dologin();
			}
		});
	}

	public static void dologin() {
		UCGameSdk.defaultSdk().login((code, data) -> {
			// On failure the session is blanked rather than left over from an earlier login.
			sessionId = code == UCGameSdk.SUCCESS ? data : "";
			loginState = code == UCGameSdk.SUCCESS ? 1 : -1;
			// 登录成功时回调一次，由 ChargeManager 接着做通行证登录
			if (loginState == 1) {
				ChargeManager.loginPending = true;
				ChargeManager.handleLoginState();
			}
		});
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
