package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameFlow;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Scene 79, the famous-generals list of the main menu's entry 3 in menu 5. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShopPanelTest {

	/**
	 * The stand-in's list has no generals; the screen's touch group "" answers the second row with
	 * 1, the info command, which has no selected general to tell of.
	 */
	@Test
	public void infoOnAnEmptyListThrowsNothing() throws Exception {
		Ui2Play play = Ui2Play.start();
		play.menu(5, 3);
		play.await(12913, 1);
		assertEquals(79, GameFlow.getScene());
		assertEquals(0, ShopPanel.itemCount);
		PlayLauncher.frameErrors.clear();
		play.tapCommand("", "1");
		play.frames(3);
		assertTrue(PlayLauncher.frameErrors.toString(), PlayLauncher.frameErrors.isEmpty());
		assertEquals(79, GameFlow.getScene());
	}
}
