/*
 * Registers a new account through the begin page's form, using fixed tap points and typed text,
 * then checks the session token that the registration reply leaves behind. The session comes from
 * ChannelLoginTest.toBeginPage. Frames are run through ChannelLoginTest.frameUntil until a
 * condition holds or the frame limit passes.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.net.PassportSender;
import app.store.MenuBuffer;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The begin page's register form (LoginScreen2.layoutPanel, runRegisterFlow) by taps and typing, in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RegisterFormTest {

	/**
	 * The running test's session, set at the start of the test so that frameUntil can pass it on.
	 */
	PlayLauncher play;

	/**
	 * Hands the frame loop to ChannelLoginTest.frameUntil with this test's session; the asserts
	 * check the boolean it returns.
	 */
	boolean frameUntil(java.util.function.BooleanSupplier done, int max) {
		return ChannelLoginTest.frameUntil(play, done, max);
	}

	@Test
	public void registerByTheFormsTapsAndTypingLogsTheNewAccountIn() throws Exception {
		play = ChannelLoginTest.toBeginPage();
		// register (the begin page's right plain button) opens the form
		play.tap(MenuBuffer.getItemX(LoginScreen2.beginListName, "beginRegedit") + 10,
				MenuBuffer.getItemY(LoginScreen2.beginListName, "beginRegedit") + 10);
		assertTrue(frameUntil(() -> LoginScreen2.nextState == 2 && LoginScreen2.lastAction == 1, 40));
		// its items (blank names, by index) overlap on the placeholder art: each point lies in the
		// item the form finds first there (account, password, again: each opens the input view)
		play.tap(440, 115); play.frames(5); play.type("newuser2");
		play.tap(440, 60); play.frames(5); play.type("secret2");
		play.tap(440, 45); play.frames(5); play.type("secret2");
		// The agree box; the wait below confirms it is checked before the form is sent.
		play.tap(470, 30);
		assertTrue(frameUntil(() -> LoginScreen2.agreeChecked, 20));
		play.shot("register-form-filled");
		play.tap(412, 25);
		// registered: its reply logs the account in, and the open server's login info opens role creation
		assertTrue(frameUntil(() -> LoginScreen2.nextState == 3, 300));
		// The expected token is "s" followed by the hex hashCode of the typed account name, so
		// this string must match the name typed above.
		assertEquals("s" + Integer.toHexString("newuser2".hashCode()), PassportSender.getSessionToken());
	}
}
