/*
 * Drives the market screen with taps and FIRE keys in a simulated session, and checks the trade
 * requests it sends. Each test starts a fresh SocialPlay session and opens the market from the
 * main menu. It waits for the market's data request (4432), then aims its taps at the rectangles
 * that MarketScreen publishes in static fields. Outcomes are read from the captured outgoing trade
 * packets (4434), from MarketScreen.screenState and from TipDialog.message. Values kept with
 * StandIns for account 70001 before start decide what the player holds.
 */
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
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MarketScreenTest {

	@Test
	public void copperOfferIsBoughtAndTheTradeFinishes() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(5, 1); // the main menu's market entry, copper and grain tab
		assertEquals(26, GameFlow.getScene());
		// The market must have sent its opening request (4432); an empty list means the wait ran
		// out without it.
		assertTrue(!play.await(4432, 50).isEmpty());
		play.frames(5);
		play.shot("market-open");
		// A positive rate shows that the market's reply has been read into the screen's state
		// before any offer is tapped.
		assertTrue(MarketScreen.copperRate > 0);
		short[] copper = MarketScreen.copperSlotRect; // the copper offer
		// Taps the centre of the offer's rect {x, y, w, h}: for {100, 40, 60, 20} the point is
		// (100 + 30, 40 + 10) = (130, 50).
		play.tap(copper[0] + copper[2] / 2, copper[1] + copper[3] / 2);
		play.frames(3);
		int fire = SocialPlay.keyCode("FIRE");
		play.key(fire); // the offer: its amount is asked for
		// Every key is followed by a few frames, so the screen handles that step before the next
		// key arrives.
		play.frames(3);
		assertEquals(4, MarketScreen.screenState);
		play.shot("market-trade");
		play.key(fire); // the amount (1)
		play.frames(3);
		play.key(fire); // the trade dialog's exchange button
		play.frames(3);
		play.key(fire); // yes to the game's question
		// The whole key sequence must produce exactly one trade request, not one per confirmation.
		List<byte[]> sent = play.await(4434, 30);
		assertEquals(1, sent.size());
		// The body is read in the order it was written: a direction byte, then the cost as a long.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent.get(0)));
		assertEquals(0, in.readByte()); // copper to grain
		assertEquals(MarketScreen.copperCost, in.readLong());
		play.frames(3);
		// After the trade the tip shows text 1702 and the screen is back in its first state (0).
		assertEquals(Localizer.getText(1702, "", null), TipDialog.message); // the trade is done
		assertEquals(0, MarketScreen.screenState);
	}

	@Test
	public void goldPastThePlayersIsRefused() throws Exception {
		// These are kept before SocialPlay.start, so the session begins with no gold and an
		// allowance of 5.
		StandIns.keep(70001, "gold", 0L); // the player (SocialPlay's) has no gold, and 5 gold of today's allowance
		StandIns.keep(70001, "marketOwned", 5);
		SocialPlay play = SocialPlay.start();
		// the sentence of the refusal (the sentence script ships empty)
		String noGold = Localizer.updateAndGetText(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", "no gold", null);
		play.menu(5, 0); // the main menu's market entry, gold tab
		play.await(4432, 50);
		play.frames(5);
		short[] gold = MarketScreen.goldRect; // gold to copper
		play.tap(gold[0] + gold[2] / 2, gold[1] + gold[3] / 2);
		play.frames(3);
		int fire = SocialPlay.keyCode("FIRE");
		// The screenshot is taken before the second press, that is, once the amount has been asked
		// for.
		for (int i = 0; i < 4; i++) { // the amount is asked for, the amount (1), the pay-with-gold button, yes
			if (i == 1) play.shot("market-gold-trade");
			play.key(fire);
			play.frames(3);
		}
		play.shot("market-no-gold-refused");
		// The refusal happens before any request leaves: no trade packet (4434) is captured.
		assertTrue(SocialPlay.sent(4434).isEmpty());
		assertEquals(noGold, TipDialog.message);
	}

	@Test
	public void silverDeclinedLeavesTheNextGoldTradePaidInGold() throws Exception {
		StandIns.keep(70001, "marketOwned", 5); // 5 gold of today's allowance
		SocialPlay play = SocialPlay.start();
		play.menu(5, 0); // the main menu's market entry, gold tab
		play.await(4432, 50);
		play.frames(5);
		short[] gold = MarketScreen.goldRect; // gold to copper
		int fire = SocialPlay.keyCode("FIRE");
		play.tap(gold[0] + gold[2] / 2, gold[1] + gold[3] / 2);
		play.frames(3);
		play.key(fire); // the amount (1)
		play.frames(3);
		// This rect is an int[], unlike the short[] rects of the offers, but it is aimed at the
		// same way.
		int[] silver = MarketScreen.centerButtonRect; // pay with silver
		play.tap(silver[0] + silver[2] / 2, silver[1] + silver[3] / 2);
		play.frames(3);
		// Button 1 of the question dialog is its "no".
		short[] no = TipDialog.getButtonRect(1);
		play.tap(no[0] + no[2] / 2, no[1] + no[3] / 2); // no to the game's question
		play.frames(3);
		// Declining the silver payment returns the screen to state 0 without sending a trade.
		assertEquals(0, MarketScreen.screenState);
		play.tap(gold[0] + gold[2] / 2, gold[1] + gold[3] / 2);
		play.frames(3);
		// The gold trade is repeated from the start, with the default key sequence this time.
		for (int i = 0; i < 4; i++) { // the amount is asked for, the amount (1), the pay-with-gold button, yes
			play.key(fire);
			play.frames(3);
		}
		List<byte[]> sent = play.await(4434, 30);
		assertEquals(1, sent.size());
		// The first byte carries the trade's direction: 0 was copper to grain, 2 is gold to
		// copper. A silver choice left over from the declined trade would show up here.
		assertEquals(2, sent.get(0)[0]); // gold to copper, not silver
	}
}
