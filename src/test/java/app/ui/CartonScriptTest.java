package app.ui;

import static org.junit.Assert.assertEquals;

import app.GameFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A new player's opening cartoon (scene 64): it plays its script to the end, then the title follows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CartonScriptTest {

	/**
	 * The timeout covers up to 100 full frames of the cartoon's script.
	 */
	@Test(timeout = 120000)
	public void theOpeningCartoonPlaysToItsEnd() {
		BattlePlay play = BattlePlay.start();
		// the splash's end, for a player with no stored profile
		SplashScreen.enterGame();
		assertEquals(64, GameFlow.getScene());
		assertEquals(CartonScript.SCRIPT_PATHS[0], CartonScript.currentScript);
		// At most 100 frames for the script to end and hand over to scene 2.
		for (int i = 0; i < 100 && GameFlow.getScene() == 64; i++) {
			play.frame();
		}
		assertEquals(2, GameFlow.getScene());
	}
}
