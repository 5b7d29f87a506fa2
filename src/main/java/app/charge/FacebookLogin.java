/*
 * Polls FacebookAPI's login status, and when it is 0, feeds the user id and access token into the
 * login screen chosen by the platform code, starts the login, then clears FacebookAPI's state.
 */
package app.charge;

import app.ui.LoginScreen;
import app.ui.LoginScreen2;
import app.ui.ScriptManager;

import scriptAPI.extAPI.FacebookAPI;

public class FacebookLogin {

	public static int getLoginStatus() {
		return FacebookAPI.getLoginStatus();
	}

	public static void checkLogin() {
		switch (FacebookAPI.getLoginStatus()) {
		case 0:
			String token = FacebookAPI.getAccessToken();
			String userName = FacebookAPI.getUserID();

			// Platform code 0 uses LoginScreen; any other code uses LoginScreen2. Both receive a
			// fixed password, with the token as nickname or pending name. Other status values do
			// nothing.
			if (ScriptManager.getPlatformCode() == 0) {
				LoginScreen.setRegisterOpen(false);
				LoginScreen.setTipText(userName);
				LoginScreen.setPassword("123456");
				LoginScreen.setNickName(token);
				LoginScreen.checkConnectionAndLogin();
			} else {
				LoginScreen2.setMessage(userName);
				LoginScreen2.setPassword("123456");
				LoginScreen2.setPendingName(token);
				LoginScreen2.handleLoginAction(3);
			}

			FacebookAPI.clear();
			break;
		}
	}

}
