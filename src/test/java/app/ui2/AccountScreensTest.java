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
import scriptAPI.baseAPI.BaseRes;

/** The main menu's account entry (11.0): the phone login page of AccountScreens and its icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AccountScreensTest {

	@Test
	public void theLoginPageIconTakesThePanelBack() throws Exception {
		Ui2Play play = Ui2Play.startAsNewPlayer("hero4");
		main.PlayLauncher.frameErrors.clear();
		play.menu(11, 0);
		assertEquals(13, UiFactory.mode);
		play.frames(2);
		// a tap on the middle of the icon's image, where the page draws it, goes back to the account
		// panel's page
		int[] icon = AccountScreens.loginIconRect;
		play.tap(icon[0] + BaseRes.getResWidth(10266, 0) / 2, icon[1] + BaseRes.getResHeight(10266, 0) / 2);
		play.frames(4);
		assertEquals(1, UiFactory.mode);
		assertTrue(main.PlayLauncher.frameErrors.toString(), main.PlayLauncher.frameErrors.isEmpty());
	}
}
