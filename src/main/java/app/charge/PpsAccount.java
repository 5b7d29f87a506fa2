/*
 * Forwards an account-switch request straight to the external API.
 */
package app.charge;

import scriptAPI.extAPI.PpsAPI;

/**
 * 切换帐号
 */
public class PpsAccount {
	public static void changeAccount() {
		PpsAPI.changeAccount();
	}
}
