package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.GameFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Scene 84, the main menu that MenuScreen's bottom-left button opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FirstMenuScreenTest {

	@Test
	public void mallEntryOpensTheMallAndBackReturnsToAWorkingMenu() throws Exception {
		Ui2Play play = Ui2Play.start();
		// as MenuScreen.handleBottomTouch enters it
		FirstMenuScreen.init();
		GameFlow.setPreviousState(GameFlow.getState());
		GameFlow.setState(84);
		play.frames(2);
		play.tapCommand("NewMenu_First_Cmd", "firstcmd_shangcheng");
		assertTrue(FirstMenuScreen.subMenuOpen);
		play.tapCommand("ChooseMenuSTR", "ChooseMenuSTR1");
		assertEquals(77, GameFlow.getScene());
		play.await(12640, 1);
		play.key(KeyEvent.KEYCODE_BACK);
		assertEquals(84, GameFlow.getScene());
		// the mall cleared the menu's buttons: they are laid out again, and the next entry opens
		play.frames(1);
		play.tapCommand("NewMenu_First_Cmd", "firstcmd_renwu");
		assertTrue(FirstMenuScreen.subMenuOpen);
		assertEquals(9, FirstMenuScreen.subMenuId);
	}
}
