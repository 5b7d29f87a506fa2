package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameFlow;
import app.data.Localizer;
import app.net.PassportSender;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The begin page's log-in through the UC channel's sign-in (its stand-in) into the fief, by taps and
 * typing as the play launcher gives them; in a JVM of its own (its sign-in turns the login's own
 * account checks off for the process, as the channel's login does).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChannelLoginTest {

	PlayLauncher play;

	boolean frameUntil(java.util.function.BooleanSupplier done, int max) {
		return frameUntil(play, done, max);
	}

	static boolean frameUntil(PlayLauncher play, java.util.function.BooleanSupplier done, int max) {
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			play.frame();
		}
		return done.getAsBoolean();
	}

	/** The game booted as a returning player's, from its start to the login's begin page (the agreement's tap). */
	static PlayLauncher toBeginPage() throws Exception {
		return toBeginPage(new PlayLauncher());
	}

	/** The same on the launcher given (a test class's own). */
	public static <P extends PlayLauncher> P toBeginPage(P play) throws Exception {
		PlayLauncher.startStandIns();
		// as in a new process (LoginScreen2Test.boot): no passport request of an earlier test under way
		PassportSender.reconnect();
		java.util.Arrays.fill(PassportSender.pendingRequests, null);
		cn.uc.gamesdk.UCGameSdk.session = null; // a new device: its channel sign-in names a new player
		play.boot();
		play.frame();
		ScriptManager.loadScripts(); // the script tables, as the splash's loading step loads them
		LoginScreen2Test.startAsReturningPlayer();
		assertTrue(frameUntil(play, () -> LoginScreen2.drawMode == 9 && LoginScreen2.loadStartTime == 1 && !LoginScreen2.isRunning, 2500));
		play.frames(100);
		play.tap(400, 240);
		assertTrue(frameUntil(play, () -> LoginScreen2.drawMode == 1, 40));
		play.frames(5);
		return play;
	}

	/**
	 * A new player's own login as play/login.txt gives it, from the begin page: log in (the channel's
	 * sign-in, a new account), a new role's name typed and entered, into the fief (9).
	 */
	public static void logInWithANewRole(PlayLauncher play, String name) {
		play.tap(app.store.MenuBuffer.getItemX(LoginScreen2.beginListName, "beginlogin") + 10,
				app.store.MenuBuffer.getItemY(LoginScreen2.beginListName, "beginlogin") + 10);
		assertTrue(frameUntil(play, () -> LoginScreen2.nextState == 3, 300));
		String list = LoginScreen2.createRoleListName;
		play.tap(app.store.MenuBuffer.getItemX(list, "RoleNameInput") + 10, app.store.MenuBuffer.getItemY(list, "RoleNameInput") + 10);
		play.frames(5);
		play.type(name);
		play.tap(app.store.MenuBuffer.getItemX(list, "EneterGame") + 20, app.store.MenuBuffer.getItemY(list, "EneterGame") + 30);
		assertTrue(frameUntil(play, () -> GameFlow.getScene() == 9, 300));
	}

	@Test
	public void logInSignsInThroughTheChannelAndTheRoleIsMadeByInputIntoTheFief() throws Exception {
		play = toBeginPage();
		// log in: the UC sign-in gives a session, the passport login with it lists the areas, and the
		// open server's login info (a new account: no role) opens role creation
		play.tap(app.store.MenuBuffer.getItemX(LoginScreen2.beginListName, "beginlogin") + 10,
				app.store.MenuBuffer.getItemY(LoginScreen2.beginListName, "beginlogin") + 10);
		assertTrue(frameUntil(() -> LoginScreen2.nextState == 3, 300));
		String list = LoginScreen2.createRoleListName;
		int enterX = app.store.MenuBuffer.getItemX(list, "EneterGame") + 20;
		int enterY = app.store.MenuBuffer.getItemY(list, "EneterGame") + 30;
		// enter with no name: the game's refusal, answered by its button
		play.tap(enterX, enterY);
		assertTrue(frameUntil(() -> TipDialog.isTipVisible(), 10));
		assertEquals(Localizer.getText(2107, "di_\u89d2\u8272\u540d\u4e0d\u80fd\u7a7a", null) + "!", TipDialog.getMessage());
		play.tap(400, 265);
		assertTrue(frameUntil(() -> !TipDialog.isTipVisible(), 10));
		// row 4 (切换, beside the country): the country list is asked for (5158) and its answer read: the
		// stand-in's one country is none of the game's (the empty sentence table names them all ""), so
		// the list's refusal shows, answered by its button, and role creation is back
		// the bulletin lists that the begin page and role creation ask for are answered first (their
		// reader throws, README)
		assertTrue(frameUntil(() -> java.util.Arrays.stream(PassportSender.pendingRequests).allMatch(java.util.Objects::isNull), 300));
		PlayLauncher.frameErrors.clear();
		server.StandIns.received.clear();
		LoginScreen2.allCountryNames = null;
		play.tap(app.store.MenuBuffer.getItemX(list, "changeServiceCreate") + 10, app.store.MenuBuffer.getItemY(list, "changeServiceCreate") + 10);
		assertTrue("no answer read", frameUntil(() -> LoginScreen2.allCountryNames != null, 300));
		synchronized (server.StandIns.class) {
			assertTrue(server.StandIns.received.stream().anyMatch(p -> (Short) p[2] == 5158));
		}
		assertEquals("country1", LoginScreen2.allCountryNames[0]);
		assertTrue(frameUntil(() -> LoginScreen2.nextState == 3 && TipDialog.isShowing() && TipDialog.getButtonCount() == 1, 100));
		play.frames(3); play.shot("row4-answered");
		play.tap(400, 265);
		assertTrue(frameUntil(() -> !TipDialog.isShowing(), 50));
		assertTrue(PlayLauncher.frameErrors.toString(), PlayLauncher.frameErrors.isEmpty());
		// the name field's input view, then enter: the role, the loading screen, the fief
		play.tap(app.store.MenuBuffer.getItemX(list, "RoleNameInput") + 10, app.store.MenuBuffer.getItemY(list, "RoleNameInput") + 10);
		play.frames(5);
		play.type("hero2");
		play.tap(enterX, enterY);
		assertTrue(frameUntil(() -> GameFlow.getScene() == 9, 300));
		assertEquals("hero2", app.data.PlayerData.getRoleName());
	}

	/** Taps a begin-page item (its field's input view, or a button). */
	static void tapBegin(PlayLauncher play, String item) {
		play.tap(app.store.MenuBuffer.getItemX(LoginScreen2.beginListName, item) + 10, app.store.MenuBuffer.getItemY(LoginScreen2.beginListName, item) + 10);
		play.frames(5);
	}

	/** The account and password typed into the begin page's fields, as play/login.txt does. */
	static void typeAccount(PlayLauncher play, String account, String password) {
		tapBegin(play, "beginAccountInput");
		play.type(account);
		play.frames(5);
		tapBegin(play, "beginpasswordInput");
		play.type(password);
		play.frames(5);
	}

	/**
	 * From the fief into the main menu's 服务, as a player goes: the guide's skip and the tap that ends
	 * it (play/menu.txt), the bar's 菜单, 服务.
	 */
	void toTheServiceMenu() throws Exception {
		play.frames(120);
		play.tap(44, 451);
		play.frames(60);
		play.tap(60, 60);
		play.frames(10);
		int[] r = app.ui2.CityScreen.rectOf(1, app.ui2.CityScreen.MAIN_MENU);
		play.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
		assertTrue(frameUntil(() -> GameFlow.getScene() == 84, 10));
		play.tap(app.engine.canvas.CommandGroupTable.getCommandFirst("NewMenu_First_Cmd", "firstcmd_fuwu") + 5,
				app.engine.canvas.CommandGroupTable.getCommandSecond("NewMenu_First_Cmd", "firstcmd_fuwu") + 5);
		play.frames(2);
	}

	/**
	 * From the fief back to the login, as a player goes: the guide's skip and the tap that ends it
	 * (play/menu.txt), the bar's 菜单, 服务 → 返回登录 confirmed; the same account logged in, its
	 * agreement agreed: the role page (stage 1).
	 */
	void backToTheRolePage(String account) throws Exception {
		// 服务 → item 3 (返回登录): its confirm, answered by FIRE
		toTheServiceMenu();
		play.tap(app.engine.canvas.CommandGroupTable.getCommandFirst("ChooseMenuSTR", "ChooseMenuSTR4") + 5,
				app.engine.canvas.CommandGroupTable.getCommandSecond("ChooseMenuSTR", "ChooseMenuSTR4") + 5);
		assertTrue(frameUntil(() -> TipDialog.isConfirmShowing(), 10));
		PlayLauncher.frameErrors.clear();
		play.key(PlayLauncher.keyCode("FIRE"));
		// the login from its start: the begin page
		assertTrue(frameUntil(() -> GameFlow.getScene() == 71 && LoginScreen2.drawMode == 1 && LoginScreen2.nextState == 1, 300));
		play.frames(5);
		typeAccount(play, account, "secret1");
		tapBegin(play, "beginlogin");
		// the same account: its role page (nextState 4), no role creation
		assertTrue(frameUntil(() -> LoginScreen2.nextState == 4 || LoginScreen2.nextState == 3, 300));
		assertEquals(4, LoginScreen2.nextState);
		// first the user agreement (stage 16; its text is not served: its page after 20 s), ticked and
		// agreed as at the login's start: the role page, its role hero01
		assertTrue(frameUntil(() -> AgreementDialog.step == 1, 800));
		play.tap(431, 215);
		play.frames(3);
		play.tap(400, 220);
		assertTrue(frameUntil(() -> LoginScreen2.stage == 1, 30));
		play.frames(10);
	}

	@Test
	public void serviceReturnToTheLoginLogsTheSamePlayerInToHisRole() throws Exception {
		play = toBeginPage();
		typeAccount(play, "hero01", "secret1");
		logInWithANewRole(play, "hero01");
		backToTheRolePage("hero01");
		assertEquals("[hero01]", java.util.Arrays.toString(LoginScreen2.itemNames2));
		// no frame threw after the confirm but the bulletin list's reader (its blank separator, README)
		assertTrue(PlayLauncher.frameErrors.toString(), PlayLauncher.frameErrors.stream()
				.allMatch(t -> t.getStackTrace()[0].getMethodName().equals("loadRows")));
		PlayLauncher.frameErrors.clear();
		// 进入游戏, the item selected (FIRE): the listed role's pick (4118), the game login (4100), the fief
		play.key(PlayLauncher.keyCode("FIRE"));
		assertTrue(frameUntil(() -> GameFlow.getScene() == 9, 300));
		assertEquals("hero01", app.data.PlayerData.getRoleName());
		assertTrue(PlayLauncher.frameErrors.toString(), PlayLauncher.frameErrors.isEmpty());
		// as in a new process for the next test (LoginScreen2Test does the same): no guide or tip of this
		// player's fief left running, the login's start not yet run, no account kept
		app.ui2.NewHandGuide.guideActive = false;
		TipDialog.setVisible(false);
		LoginScreen2.loadStartTime = -1;
		LoginScreen2.isRunning = false;
		LoginScreen2.account = LoginScreen2.password = "";
		app.data.GameSettings.accountName = app.data.GameSettings.accountToken = app.data.GameSettings.accountServer = "";
	}

	@Test
	public void theServerListsServerTappedOpensRoleCreationAgain() throws Exception {
		play = toBeginPage();
		typeAccount(play, "hero07", "secret1");
		tapBegin(play, "beginlogin");
		assertTrue(frameUntil(() -> LoginScreen2.nextState == 3, 300));
		// role creation's 选择服务器: the server list, its one open server tapped (its login info asked
		// for anew: no role yet), and role creation is back with that server chosen
		String list = LoginScreen2.createRoleListName;
		play.tap(app.store.MenuBuffer.getItemX(list, "ChangeCountry") + 10, app.store.MenuBuffer.getItemY(list, "ChangeCountry") + 10);
		assertTrue(frameUntil(() -> LoginScreen2.nextState == 5, 10));
		play.frames(5);
		LoginScreen2.footerText = "";
		String entry = LoginScreen2.serviceListName + "name0";
		play.tap(app.engine.canvas.CommandGroupTable.getCommandFirst(LoginScreen2.serviceListName, entry) + 5,
				app.engine.canvas.CommandGroupTable.getCommandSecond(LoginScreen2.serviceListName, entry) + 5);
		assertTrue(frameUntil(() -> LoginScreen2.nextState == 3, 300));
		assertEquals("server1", LoginScreen2.footerText);
	}

	@Test
	public void theRolePagesChangeRoleOpensTheRoleList() throws Exception {
		play = toBeginPage();
		typeAccount(play, "hero08", "secret1");
		logInWithANewRole(play, "hero08");
		backToTheRolePage("hero08");
		// the role page's 切换角色: the role list (stage 3), its role hero08
		PlayLauncher.frameErrors.clear();
		play.tap(app.store.MenuBuffer.getItemX(LoginScreen2.loginListKey, "loginChangeRole") + 10,
				app.store.MenuBuffer.getItemY(LoginScreen2.loginListKey, "loginChangeRole") + 10);
		play.frames(10);
		play.shot("change-role");
		assertEquals(3, LoginScreen2.stage);
		assertTrue(PlayLauncher.frameErrors.toString(), PlayLauncher.frameErrors.stream()
				.allMatch(t -> t.getStackTrace()[0].getMethodName().equals("loadRows")));
		// as in a new process for the next test: the login's start not yet run, no account kept, the
		// agreement agreed here not yet read
		ScriptManager.agreementText = null;
		ScriptManager.agreementConfirmed = false;
		LoginScreen2.loadStartTime = -1;
		LoginScreen2.isRunning = false;
		LoginScreen2.account = LoginScreen2.password = "";
		app.data.GameSettings.accountName = app.data.GameSettings.accountToken = app.data.GameSettings.accountServer = "";
	}

	/**
	 * A new player of the king9 channel (its account page has 实名认证) in the fief: the guide's skip and
	 * the tap that ends it, the bar's 菜单, 服务 → item 5 (系统): the account page (scene 71, stage 1);
	 * its 实名认证: the real-name form (stage 11). channel("android") after the case.
	 */
	void toTheRealNameForm(String account) throws Exception {
		if (main.CanvasNM.getInstance() != null) {
			// as in a new process: no guide or tip of an earlier case's fief left running, no account kept
			app.ui2.NewHandGuide.guideActive = false;
			TipDialog.setVisible(false);
			LoginScreen2.account = LoginScreen2.password = "";
			app.data.GameSettings.accountName = app.data.GameSettings.accountToken = app.data.GameSettings.accountServer = "";
		}
		play = toBeginPage();
		channel("king9");
		typeAccount(play, account, "secret1");
		logInWithANewRole(play, account);
		toTheServiceMenu();
		play.tap(app.engine.canvas.CommandGroupTable.getCommandFirst("ChooseMenuSTR", "ChooseMenuSTR5") + 5,
				app.engine.canvas.CommandGroupTable.getCommandSecond("ChooseMenuSTR", "ChooseMenuSTR5") + 5);
		assertTrue(frameUntil(() -> GameFlow.getScene() == 71 && LoginScreen2.nextState == 4 && LoginScreen2.stage == 1, 30));
		play.frames(5);
		PlayLauncher.frameErrors.clear();
		// 实名认证, chosen by the keys (the page's images are not served here, so its buttons overlap)
		String list = LoginScreen2.loginListKey;
		for (int i = 0; i < 5 && !app.store.MenuBuffer.getItem(list, app.store.MenuBuffer.getSelected(list)).equals("passwordRealName"); i++) {
			play.key(PlayLauncher.keyCode("DOWN"));
			play.frames(4);
		}
		play.key(PlayLauncher.keyCode("FIRE"));
		assertTrue(frameUntil(() -> LoginScreen2.stage == 11, 10));
		play.frames(5);
	}

	/** The bundled config's channel id (king9 for the real-name cases); after them, as in a new process, no login kept. */
	static void channel(String id) {
		GameConfig.getValue("channel.id");
		GameConfig.configValues[java.util.Arrays.asList(GameConfig.configKeys).indexOf("channel.id")] = id;
		SystemMenu.returnToMenu = false;
		LoginScreen2.loadStartTime = -1;
		LoginScreen2.isRunning = false;
		LoginScreen2.account = LoginScreen2.password = "";
		app.data.GameSettings.accountName = app.data.GameSettings.accountToken = app.data.GameSettings.accountServer = "";
	}

	@Test
	public void theAccountPagesRealNameLaysOutAndDrawsTheRealNameForm() throws Exception {
		try {
			toTheRealNameForm("hero21");
			play.shot("real-name-form");
			// its two fields, its confirm and its close button, drawn without a throw
			assertEquals(4, app.store.MenuBuffer.getItemCount(LoginScreen2.passwordRealnameListName));
			assertTrue(PlayLauncher.frameErrors.toString(), PlayLauncher.frameErrors.stream()
					.allMatch(t -> t.getStackTrace()[0].getMethodName().equals("loadRows")));
		} finally {
			channel("android");
		}
	}

	@Test
	public void theBackKeyClosesTheRealNameForm() throws Exception {
		try {
			toTheRealNameForm("hero22");
			// back (soft key 2) picks the form's return row: the form closes
			play.key(PlayLauncher.keyCode("BACK"));
			assertTrue(frameUntil(() -> LoginScreen2.stage == 1, 10));
		} finally {
			channel("android");
		}
	}

	@Test
	public void theRealNameFormsCloseButtonGoesBackToTheAccountPage() throws Exception {
		try {
			toTheRealNameForm("hero23");
			// its close button (row 3) at the panel's top right: the account page again, its 实名认证
			// laid out, the player still logged in (not the begin page)
			play.tap(LoginScreen2.panelX + LoginScreen2.panelWidth - scriptAPI.baseAPI.BaseRes.getResWidth(10352, 0) + 5, LoginScreen2.panelY + 5);
			assertTrue(frameUntil(() -> LoginScreen2.stage == 1, 10));
			play.frames(10);
			assertEquals(4, LoginScreen2.nextState);
			assertTrue(app.store.MenuBuffer.getItemX(LoginScreen2.loginListKey, "passwordRealName") >= 0);
		} finally {
			channel("android");
		}
	}
}
