/*
 * Runs validation as a polled state machine: runValidation is called repeatedly and acts on
 * validateState. State 1 waits for validateResult to become non-empty. A failing answer then sends
 * it back to 0; any other answer logs in with that one value as all three login fields and moves
 * to 2. State 0 tears down and reloads the main menu on each call, and state 2 pumps welcome
 * input.
 */
package app.charge;

import app.AppConfig;
import app.GameFlow;
import app.ui.FiefScene;
import app.ui.LoginScreen;
import app.ui.LoginScreen2;
import app.ui.ScriptManager;
import app.ui.TipDialog;
import app.ui.WelcomeScreen;
import app.ui2.CheckinPage;

import scriptAPI.baseAPI.BaseUtil;

public class ValidateFlow {
	public static int validateState;
	public static String validateResult;

	static {
		String validateUrl = AppConfig.hostList[0] + "system/user/validate.action";
		validateResult = "";
	}

	public static void onValidateResult(String result) {
	}

	public static void runValidation() {
		if (validateState == 1)
		{
			if (!"".equals(validateResult)) {

				// The literal text "null" and "-1" both count as a failed validation and show a
				// warning.
				if ("null".equals(validateResult) || "-1".equals(validateResult)) {
					validateState = 0;
					TipDialog.showWarning("");
				} else {

					validateState = 2;
					LoginScreen.setRegisterOpen(false);
					// Platform code 0 feeds the first login screen; any other code feeds the
					// second.
					if (ScriptManager.getPlatformCode() == 0) {
						LoginScreen.setTipText(validateResult);
						LoginScreen.setExtraInfo(validateResult);
						LoginScreen.setNickName(validateResult);
						LoginScreen.checkConnectionAndLogin();
					} else {
						LoginScreen2.setMessage(validateResult);
						LoginScreen2.setPassword(validateResult);
						LoginScreen2.setPendingName(validateResult);
						LoginScreen2
								.handleLoginAction(3);
					}
				}
			}
		} else if (validateState == 0)
		{
			BaseUtil.println("");
			LoginScreen.clearGroupTables();
			GameFlow.setCurrentScene(71);
			LoginScreen2.releaseResources();
			LoginScreen2.setPendingName("");
			GameFlow.reloadMainMenu();
			CheckinPage.loadPending = true;
			FiefScene.reloadScene();
			TipDialog.setVisible(false);
		} else if (validateState == 2)
		{
			WelcomeScreen.updateInput();
		} else {
			// Any state other than 0, 1 or 2 is reset to 0.
			validateState = 0;
		}
	}

}
