package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MarketScreenTest {

	@Test
	public void marketShowsTheServersRatesAndOpensAnOffer() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(5, 0); // the main menu's market entry
		assertEquals(26, GameFlow.getScene());
		assertTrue(!play.await(4432, 50).isEmpty());
		play.frames(5);
		assertTrue(MarketScreen.copperRate > 0);
		short[] gold = MarketScreen.goldRect;
		play.tap(gold[0] + gold[2] / 2, gold[1] + gold[3] / 2);
		play.frames(3);
		play.key(SocialPlay.keyCode("FIRE"));
		play.frames(3);
		// the gold offer is chosen: its trade dialog asks for the amount
		assertEquals(2, MarketScreen.selectedOption);
		assertEquals(2, MarketScreen.screenState);
	}
}
