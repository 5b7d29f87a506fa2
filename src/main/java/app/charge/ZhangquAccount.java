/*
 * Registration and login helpers over an external account API, with the last credentials kept in
 * static fields. Either register method stores credentials and starts registration.
 * checkRegisterState is polled to read the API state, and on success it logs in with the stored
 * pair through loginAccount.
 */
package app.charge;

import app.AppConfig;
import app.data.Localizer;
import app.ui.LoginScreen2;
import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ZhangQuIOSAPI;

public class ZhangquAccount {
	public static int regCount;

	public static String account = "";
	public static String password = "";

	public ZhangquAccount() {
	}

	/**
	 * 有账号，用户登陆
	 */
	public static void loginAccount(String account, String password) {
		ZhangQuIOSAPI.resetLoginState();
		BaseUtil.println("**************account=" + account);
		TipDialog.showWarning(Localizer.getText(1505, "", null));
		// The timeout grows with the host list: (hosts + 1) * 30 * 1000. For example, two hosts
		// give 90000.
		TipDialog.setTimeout((AppConfig.hostList.length + 1) * 30 * 1000);
		ZhangQuIOSAPI.reqLogin(account, password);
	}

	/**
	 * 输入账号密码注册
	 */
	public static void registerAccount(String account, String password) {
		ZhangquAccount.account = account;
		ZhangquAccount.password = password;
		BaseUtil.println("**************regeditAccount=" + account
				+ ",regeditAccount=" + account);
		ZhangQuIOSAPI.regesit(account, password);
		TipDialog.showWarning(Localizer.getText(1458, "", null));
	}

	/**
	 * 随机注册
	 */
	public static void registerRandomAccount() {
		regCount++;
		account = ZhangQuIOSAPI.getRandAccount();
		password = ZhangQuIOSAPI.getRandPWD();
		ZhangQuIOSAPI.regesit(account, password);
		// Only the first random registration since regCount was zero shows the waiting tip.
		if (regCount == 1)
			TipDialog.showWarning(Localizer.getText(1458, "", null));
	}

	/**
	 * 查询是否注册成功。检查返回的状态值
	 */
	public static void checkRegisterState() {
		// States 4, 3 and 5 each reset the API state. Any other state is left alone so the next
		// poll checks again.
		if (ZhangQuIOSAPI.getCurState() == 4) {// 注册失败
			ZhangQuIOSAPI.resetLoginState();// 重置登录和注册状态
			BaseUtil.println("");
			TipDialog.showWarning("注册失败,请稍后在试");
		} else if (ZhangQuIOSAPI.getCurState() == 3) {// 注册成功
			BaseUtil.println("");
			TipDialog.showWarning("");
			ZhangQuIOSAPI.resetLoginState();
			LoginScreen2.setStateCode((byte) 1);
			// Uses the account and password saved by the earlier register call.
			loginAccount(account, password);
		} else if (ZhangQuIOSAPI.getCurState() == 5) {
			BaseUtil.println("");
			ZhangQuIOSAPI.resetLoginState();// 重置登录和注册状态
			TipDialog.showWarning("");
		}
	}
}
