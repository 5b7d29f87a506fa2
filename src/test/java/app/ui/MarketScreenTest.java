package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameFlow;
import app.data.Localizer;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;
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
	public void copperOfferIsBoughtAndTheTradeFinishes() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(5, 1); // the main menu's market entry, copper and grain tab
		assertEquals(26, GameFlow.getScene());
		assertTrue(!play.await(4432, 50).isEmpty());
		play.frames(5);
		assertTrue(MarketScreen.copperRate > 0);
		short[] copper = MarketScreen.copperSlotRect; // the copper offer
		play.tap(copper[0] + copper[2] / 2, copper[1] + copper[3] / 2);
		play.frames(3);
		int fire = SocialPlay.keyCode("FIRE");
		play.key(fire); // the offer: its amount is asked for
		play.frames(3);
		assertEquals(4, MarketScreen.screenState);
		play.key(fire); // the amount (1)
		play.frames(3);
		play.key(fire); // the trade dialog's exchange button
		play.frames(3);
		play.key(fire); // yes to the game's question
		List<byte[]> sent = play.await(4434, 30);
		assertEquals(1, sent.size());
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent.get(0)));
		assertEquals(0, in.readByte()); // copper to grain
		assertEquals(MarketScreen.copperCost, in.readLong());
		play.frames(3);
		assertEquals(Localizer.getText(1702, "", null), TipDialog.message); // the trade is done
		assertEquals(0, MarketScreen.screenState);
	}
}
