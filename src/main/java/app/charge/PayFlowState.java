/*
 * Runs the login hand-off as a polled state machine: runStateMachine is called repeatedly and acts
 * on the shared payState. State 3 configures HTTP once and then waits for the tip panel before
 * moving to 1. State 1 waits until credentials appear in the static user fields, pushes them into
 * one of two login screens, and moves to 2. State 2 pumps welcome-screen input, 5 idles, and 0 and
 * 4 reset scenes and UI.
 */
package app.charge;

import app.AppConfig;
import app.GameFlow;
import app.data.PlayerData;
import app.ui.LoginScreen;
import app.ui.LoginScreen2;
import app.ui.ScriptManager;
import app.ui.TipDialog;
import app.ui.WelcomeScreen;
import app.ui2.CheckinPage;
import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseIO;

public class PayFlowState {
	public static int payState;
	/**
	 * 用户名
	 */
	public static String userAccount;
	/**
	 * 密码
	 */
	public static String userPassword;
	public static String userExtra;
	public static boolean isConfig = false;

	public static void initHttpConfig() {// 初始化http相关信息
		// isConfig makes the configuration run only once. Later calls in state 3 only poll the tip
		// panel and move to state 1 when it returns 0.
		if (!isConfig) {
			int code = BaseIO.httpConfig(AppConfig.getLoginUrl());
			// The httpConfig result picks the tip: -1 shows an empty tip, 0 a proxy message, and
			// any other code a direct-connection message.
			TipPanel.showTipOfType(code == -1 ? ""
					: code == 0 ? "配置成功，连接方式：代理！"
							: "配置成功，连接方式：直连！", 0);
			TipPanel.setTipEnabled(false);
			isConfig = true;
		} else {
			if (TipPanel.pollResult() == 0) {
				payState = 1;
			}
		}
	}

	public static void runStateMachine() {
		if (payState == 1) {
			// The flow keeps waiting only while both fields are exactly empty strings. If either
			// one is null or non-empty, the flow proceeds.
			if ("".equals(userAccount) && "".equals(userPassword)) {// 还未接收到登录数据

			} else {
				payState = 2;
				LoginScreen.setRegisterOpen(false);
				// Platform code 0 uses the first login screen; any other code uses the second, fed
				// with the same three values.
				if (ScriptManager.getPlatformCode() == 0) {
					LoginScreen.setTipText(userAccount);
					LoginScreen.setNickName(userPassword);
					LoginScreen.setExtraInfo(userExtra);
					LoginScreen.checkConnectionAndLogin();
				} else {
					LoginScreen2.setMessage(userAccount);
					LoginScreen2.setPendingName(userPassword);
					LoginScreen2.setPassword(userExtra);
					LoginScreen2
							.handleLoginAction(3);
				}
			}
		} else if (payState == 0) {
			// States 0 and 4 leave payState unchanged, so their reset steps repeat on every call
			// until payState is set elsewhere.
			GameFlow.setCurrentScene(71);
			GameFlow.setPrevScene(71);
			PlayerData.initAll();
			LoginScreen2.resetScene();
		} else if (payState == 3) {
			initHttpConfig();
		} else if (payState == 2) {
			WelcomeScreen.updateInput();
		} else if (payState == 5) {

		} else if (payState == 4) {
			CheckinPage.loadPending = true;
			TipPanel.resetButtonRect();
			LoginScreen.clearGroupTables();
			LoginScreen2.releaseResources();
			LoginScreen2.setPendingName("");
			GameFlow.reloadMainMenu();
			TipPanel.setShowing(false);
			TipDialog.setVisible(false);
		}
	}

	public static void onMessage(String message) {

	}

	public static void onError(String error) {

	}

	public static void onIdle() {

	}

	public PayFlowState() {

	}

}
