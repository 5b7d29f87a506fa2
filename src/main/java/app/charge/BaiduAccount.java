/*
 * Thin static wrappers that pass account logout and game exit straight to the external API.
 */
package app.charge;

import scriptAPI.extAPI.BaiduAPI;

public class BaiduAccount {

	public BaiduAccount() {
	}

	// 登出Baidu账号
	public static void logoutAccount() {
		BaiduAPI.logout();
	}

	// 退出游戏
	public static void exitGame() {
		BaiduAPI.gameExit();
	}
}
