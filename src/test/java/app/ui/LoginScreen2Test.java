/*
 * Boots a PlayLauncher against the local servers and drives login scene 71. It covers the
 * splash-to-agreement start, registering and logging in through PassportSender, refusals for a
 * wrong or empty password, the music question, the begin page's buttons, role creation up to the
 * fief, and the mode-16 wait when no password is stored. Static state lives on between tests in
 * the same JVM. So boot closes every request slot and clears the packet buffer and pending
 * passport requests, and each start resets LoginScreen2's flags before entering scene 71. Most
 * checks run frames through frameUntil up to a bound and assert what it returns.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameFlow;
import app.data.Localizer;
import app.net.PassportSender;
import java.io.InputStream;
import java.net.URL;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start chain and the login scene 71 (LoginScreen2) against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LoginScreen2Test {

	/**
	 * Built by boot; frame, frames, key, tap, shot and screen all go through it, so boot must run
	 * before any of them.
	 */
	PlayLauncher play;

	void boot() throws Exception {
		PlayLauncher.startStandIns();
		// as in a new process: no game or passport request of an earlier test under way (its login
		// chain goes on after its test ends, and a reply that came in then was handled by this start)
		for (int i = 0; i < app.net.RequestPoller.requestNames.length; i++) {
			scriptAPI.baseAPI.BaseIO.closeHttp(app.net.RequestPoller.requestNames[i]);
			// The slot is marked free as well as closed, so the poller does not wait on a reply
			// that was dropped.
			app.net.RequestPoller.inFlight[i] = false;
		}
		app.net.PacketBuffer.reset();
		// After reconnecting, the pending list is emptied too, so no queued passport request of an
		// earlier test is sent on this connection.
		PassportSender.reconnect();
		java.util.Arrays.fill(PassportSender.pendingRequests, null);
		play = new PlayLauncher();
		play.boot();
		// A single frame runs after boot; tests then set scenes directly or wait with frameUntil.
		play.frame();
	}

	/** Boots and enters the login scene as SplashScreen.enterGame does on Android (start mode 1). */
	void bootToLogin() throws Exception {
		boot();
		// a new process (not an earlier test's login), whose start is over: the bulletin's wait has ended
		// and the agreement's fetch, whose steps replace whatever tip is up, is over (its dialog shows,
		// or the consent stored ended it)
		LoginScreen2.loadStartTime = -1;
		LoginScreen2.isRunning = false;
		// The scene passes through 0, with prepareStart in between, before 71 is set, so scene 71
		// is entered by a fresh switch and not kept from an earlier test.
		GameFlow.setCurrentScene(0);
		FeatureFlags.prepareStart();
		GameFlow.setCurrentScene(71);
		// loadStartTime 1 marks the start as done; the login is then either not running or waiting
		// at the agreement dialog's step 1.
		assertTrue(frameUntil(() -> LoginScreen2.loadStartTime == 1 && (!LoginScreen2.isRunning || AgreementDialog.step == 1), 1000));
	}

	/**
	 * Runs at most max frames, stopping as soon as done holds, and returns done's last value for
	 * the caller to assert; if done already holds, no frame runs.
	 */
	boolean frameUntil(java.util.function.BooleanSupplier done, int max) {
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			play.frame();
		}
		return done.getAsBoolean();
	}

	/** An account the passport already holds (registered by an earlier run). */
	static void passportAccount(String user, String pass) throws Exception {
		// Calls the register action at StandIns.baseUrl over plain HTTP and reads the body fully,
		// ignoring it; an HTTP error or a failed connection throws and fails the test.
		try (InputStream in = new URL(server.StandIns.baseUrl + "system/user/register.action?username=" + user
				+ "&password=" + pass).openStream()) {
			in.readAllBytes();
		}
	}

	@Test
	public void startRunsSplashAndIntroToTheLoginsAgreement() throws Exception {
		boot();
		// a player who played before (the first run's SplashScreen.enterGame stores the profile)
		ScriptManager.savePlayerProfile("", (short) 128);
		// Up to 4000 frames for the splash and intro to hand over to scene 71; the agreement then
		// gets up to 1500 more.
		assertTrue("no login scene", frameUntil(() -> GameFlow.getScene() == 71, 4000));
		assertTrue("no agreement", frameUntil(() -> LoginScreen2.isRunning && AgreementDialog.step == 1, 1500));
		// its check box image comes from the resource server that the agreement's gateway names
		assertTrue(scriptAPI.baseAPI.BaseRes.isResExist(AgreementDialog.confirmTextRect[4]));
	}

	@Test
	public void registerCreatesThePassportAccountAndLogsIn() throws Exception {
		bootToLogin();
		LoginScreen2.accountText = "newuser1";
		LoginScreen2.passwordText = "secret1";
		LoginScreen2.accountError = "secret1";
		LoginScreen2.agreeChecked = true;
		LoginScreen2.onMenuClick(8);
		// the stand-in's session of a new account (register, then the login the reply starts)
		String session = "s" + Integer.toHexString("newuser1".hashCode());
		// The expected token is "s" followed by the hex of the account name's hashCode; frames run
		// until the session matches, at most 200.
		assertTrue(frameUntil(() -> PassportSender.getSessionToken().equals(session), 200));
		assertEquals("newuser1", LoginScreen2.account);
		assertEquals("secret1", LoginScreen2.password);
	}

	@Test
	public void logInWithAccountAndPasswordListsTheServers() throws Exception {
		bootToLogin();
		passportAccount("player1", "secret1");
		LoginScreen2.account = "player1";
		LoginScreen2.password = "secret1";
		// itemNames is cleared so that the length checked below can only come from this login's
		// reply.
		LoginScreen2.itemNames = null;
		// Action 3 is the log-in used by every test here that logs in by account and password.
		LoginScreen2.handleLoginAction(3);
		String session = "s" + Integer.toHexString("player1".hashCode());
		assertTrue(frameUntil(() -> PassportSender.getSessionToken().equals(session), 200));
		// the reply's server tabs (three fixed ones without custom tabs)
		assertEquals(3, LoginScreen2.itemNames.length);
	}

	@Test
	public void wrongPasswordIsRefusedWithTheGamesMessage() throws Exception {
		bootToLogin();
		passportAccount("player2", "secret1");
		LoginScreen2.account = "player2";
		LoginScreen2.password = "wrong12";
		// The token is kept before the attempt, because a refused log-in must leave the session as
		// it was.
		String session = PassportSender.getSessionToken();
		LoginScreen2.handleLoginAction(3);
		// the waiting tip (no button) gives way to the refusal (one button) when the reply is in
		assertTrue(frameUntil(() -> TipDialog.isShowing() && TipDialog.getButtonCount() == 1, 200));
		play.shot("wrong-password-refused");
		assertEquals(Localizer.getText(1527, "di_\u63d0\u793a\u767b\u9646\u5931\u8d25", null), TipDialog.getMessage());
		assertEquals(session, PassportSender.getSessionToken());
	}

	@Test
	public void emptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
		bootToLogin();
		LoginScreen2.account = "player3";
		LoginScreen2.password = "";
		String session = PassportSender.getSessionToken();
		LoginScreen2.handleLoginAction(3);
		// No frame has run yet: the one-button refusal is raised inside handleLoginAction itself,
		// and 20 more frames show no reply replaces it.
		assertEquals(1, TipDialog.getButtonCount());
		assertEquals(Localizer.getText(2131, "di_\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", null), TipDialog.getMessage());
		play.frames(20);
		assertEquals(1, TipDialog.getButtonCount());
		assertEquals(session, PassportSender.getSessionToken());
	}

	@Test
	public void musicQuestionTurnsTheLoginMusicOn() throws Exception {
		boot();
		// the privacy consent an earlier run stored: the login goes on to its music question
		ScriptManager.savePrivacyAgreement(ScriptManager.getPrivacyText(), ScriptManager.getPrivacyVersion(), true);
		// a new process: no login of an earlier test left waiting (bulletin, agreement, music)
		LoginScreen2.loadStartTime = -1;
		LoginScreen2.isRunning = false;
		LoginScreen2.musicPrompt = 0;
		GameFlow.setCurrentScene(0);
		FeatureFlags.prepareStart();
		GameFlow.setCurrentScene(71);
		// musicPrompt 1 together with a two-button tip marks the question as shown.
		assertTrue(frameUntil(() -> LoginScreen2.musicPrompt == 1 && TipDialog.getButtonCount() == 2, 2500));
		play.frames(3); play.shot("music-question");
		// FIRE answers the question; within 20 frames musicPrompt reaches 2, setting 2 reads 0,
		// setting 15 reads 1, and sound is no longer disabled.
		play.key(PlayLauncher.keyCode("FIRE"));
		assertTrue(frameUntil(() -> LoginScreen2.musicPrompt == 2, 20));
		assertEquals(0, ScriptManager.getSetting(2));
		assertEquals(1, ScriptManager.getSetting(15));
		assertTrue(!SoundManager2.isSoundDisabled());
	}

	/** Privacy consent and the music question answered in an earlier run (sound off: no music files); the login (71) starts. */
	static void startAsReturningPlayer() {
		ScriptManager.savePrivacyAgreement(ScriptManager.getPrivacyText(), ScriptManager.getPrivacyVersion(), true);
		// Setting 2 is set to 1, the opposite of what the music test's answer leaves, and
		// musicPrompt 2 marks the question as already answered.
		ScriptManager.setSetting(2, 1);
		LoginScreen2.loadStartTime = -1;
		LoginScreen2.isRunning = false;
		LoginScreen2.musicPrompt = 2;
		GameFlow.setCurrentScene(0);
		FeatureFlags.prepareStart();
		GameFlow.setCurrentScene(71);
	}

	@Test
	public void theBeginPageDrawsItsButtonsAfterATap() throws Exception {
		boot();
		startAsReturningPlayer();
		// drawMode 9 is the logo phase that the tap below ends; drawMode 1 is the begin page.
		assertTrue(frameUntil(() -> LoginScreen2.drawMode == 9 && LoginScreen2.loadStartTime == 1 && !LoginScreen2.isRunning, 2500));
		play.frames(100);
		// a tap ends the login's logo phase; the begin page's log-in button (a placeholder) stands out
		// from the page's ground (the SDK channels' side buttons would cover all with their ground)
		play.tap(400, 240);
		assertTrue(frameUntil(() -> LoginScreen2.drawMode == 1, 40));
		play.frames(5);
		// Samples 10 pixels inside the log-in item's corner and compares it with the page ground
		// at (100, 300); equal pixels would mean the button was not drawn.
		int x = app.store.MenuBuffer.getItemX(LoginScreen2.beginListName, "beginlogin") + 10;
		int y = app.store.MenuBuffer.getItemY(LoginScreen2.beginListName, "beginlogin") + 10;
		assertTrue(play.screen.getPixel(x, y) != play.screen.getPixel(100, 300));
	}

	@Test
	public void newPlayerCreatesARoleAndEntersTheFief() throws Exception {
		boot();
		// The script tables are loaded up front, because this test goes past the login into the
		// fief.
		ScriptManager.loadScripts(); // the script tables, as the splash's loading step loads them
		startAsReturningPlayer();
		// the login's start (its passport setup, bulletin and agreement) is over
		assertTrue(frameUntil(() -> LoginScreen2.baseY == -1 && LoginScreen2.loadStartTime == 1 && !LoginScreen2.isRunning, 2500));
		passportAccount("player9", "secret1");
		LoginScreen2.account = "player9";
		LoginScreen2.password = "secret1";
		LoginScreen2.handleLoginAction(3);
		// the area list's open server is chosen and its login info (no role yet) opens role creation
		assertTrue(frameUntil(() -> LoginScreen2.nextState == 3, 3000));
		play.frames(5); play.shot("role-creation");
		LoginScreen2.roleName = "hero1";
		// Action 7 submits the roleName set just above.
		LoginScreen2.handleRoleAction(7);
		// role, time report, game login, the map data: the loading screen enters the fief
		assertTrue(frameUntil(() -> GameFlow.getScene() == 9, 300));
		assertEquals("hero1", app.data.PlayerData.getRoleName());
		// The new role's first fief is 1001, the same city the fief tests enter.
		assertEquals(1001L, app.data.StateStore.fiefIdAt(0));
		// as in a new process for the next test: no guide or tip of this player's fief left running
		app.ui2.NewHandGuide.guideActive = false;
		TipDialog.setVisible(false);
	}

	@Test
	public void logInWithoutRememberingThePasswordWaitsInMode16() throws Exception {
		bootToLogin();
		passportAccount("player4", "secret1");
		LoginScreen2.account = "player4";
		LoginScreen2.password = "secret1";
		LoginScreen2.rememberPassword = false;
		// the account that an earlier log-in kept without its password
		app.data.GameSettings.saveAccount("player4", "", "", false);
		LoginScreen2.handleLoginAction(3);
		// no stored password: after the server list, mode 16 waits for the real-name switch
		assertTrue(frameUntil(() -> LoginScreen2.drawMode == 16, 200));
		// the engine drops a frame whose draw throws: it is drawn here as the frame draws it
		LoginScreen2.drawScene();
		// rememberPassword is set back to true for the tests that follow in the same JVM.
		LoginScreen2.rememberPassword = true;
	}
}
