package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.AccountScreens;
import app.ui.UiFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The main menu's account entry (11.0): the phone login of AccountScreens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AccountPhoneLoginTest {

	@Test
	public void theAccountEntryOpensThePhoneLoginWhoseCodeRequestIsAnswered() throws Exception {
		// a new player's own login (his role made, not chosen from the role list): the account panel
		// draws the role screen behind the page, which the role creation's way in lays out
		Ui2Play play = Ui2Play.startAsNewPlayer("hero3");
		// Cleared first, so only errors thrown by this test's frames fail the last assert.
		main.PlayLauncher.frameErrors.clear();
		play.menu(11, 0);
		assertTrue(FirstMenuScreen.accountOpen);
		assertEquals(13, UiFactory.mode);
		// the first area of the area table (scriptAreaCode.sc) is the one the page starts with
		assertEquals(AccountScreens.areaCodes[0], AccountScreens.loginAreaCode);
		play.frames(2);
		// the area button (its check follows the register icon's) opens the area list; a tap beside it closes it
		int[] area = AccountScreens.loginAreaButtonRect;
		// 5 px in from the rect's top left corner, inside the button.
		play.tap(area[0] + 5, area[1] + 5);
		play.frames(4);
		assertEquals(3, AccountScreens.loginState);
		play.tap(1, 1);
		play.frames(4);
		assertEquals(0, AccountScreens.loginState);
		int[] phone = AccountScreens.loginPhoneRowRect;
		play.tap(phone[0] + 5, phone[1] + 5);
		// the row's press shows (PRESS_FRAMES), then its release opens the input view
		play.frames(4);
		// Typed into the input view the row opened; the send tap below reads it into loginPhone.
		play.type("12345678");
		play.frames(2);
		int[] send = AccountScreens.loginSendCodeRect;
		// The send button is tapped the same way, 5 px inside its rect.
		play.tap(send[0] + 5, send[1] + 5);
		play.frames(4);
		assertEquals("12345678", AccountScreens.loginPhone);
		// the code request is out (the page waits under its wait tip) and the passport's answer
		// (a code sent to the number) comes in as the page reads it
		assertEquals(1, AccountScreens.loginState);
		// The answer arrives over frames; up to 100 are run, and the assert after reports it if it
		// never comes.
		for (int i = 0; i < 100 && AccountScreens.sendCodeResponse == null; i++) {
			play.frame();
		}
		assertEquals("1", AccountScreens.sendCodeResponse);
		assertTrue(main.PlayLauncher.frameErrors.toString(), main.PlayLauncher.frameErrors.isEmpty());
	}
}
