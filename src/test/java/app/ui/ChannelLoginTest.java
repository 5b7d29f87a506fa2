package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameFlow;
import app.data.Localizer;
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
		// the name field's input view, then enter: the role, the loading screen, the fief
		play.tap(app.store.MenuBuffer.getItemX(list, "RoleNameInput") + 10, app.store.MenuBuffer.getItemY(list, "RoleNameInput") + 10);
		play.frames(5);
		play.type("hero2");
		play.tap(enterX, enterY);
		assertTrue(frameUntil(() -> GameFlow.getScene() == 9, 300));
		assertEquals("hero2", app.data.PlayerData.getRoleName());
	}
}
