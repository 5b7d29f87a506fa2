package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class TreasureScreenTest {

	/** Runs frames until done holds, as long as a slow machine needs (at most a minute). */
	static void frameUntil(SocialPlay play, java.util.function.BooleanSupplier done) {
		// The deadline is taken once. The loop ends when done holds or after 60000 ms, without
		// failing, so the asserts after it report a timeout.
		for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			play.frame();
		}
	}

	@Test
	public void treasureOpensAndItsFilterReloadsTheList() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(4, 5); // the main menu's treasure entry
		// the server's list arrived: the main page shows
		frameUntil(play, () -> TreasureScreen.screenState == 1);
		assertEquals(1, TreasureScreen.screenState);
		List<byte[]> asked = SocialPlay.sent(25210);
		short[] box = TreasureScreen.filterCheckBox;
		// Only requests sent after this count are checked, so the first request (flag 1) cannot
		// satisfy the filter's check.
		int before = asked.size();
		long shown = TreasureScreen.listLoadedTime;
		play.tap(box[0] + box[2] / 2, box[1] + box[3] / 2);
		// opened on the player's own treasures (flag 1), the box asks for all of them (flag 0),
		// and the list of its answer is shown
		frameUntil(play, () -> TreasureScreen.listLoadedTime != shown);
		assertEquals(1, new DataInputStream(new ByteArrayInputStream(asked.get(0))).readShort());
		// Bytes 0 and 0 at the start are the short 0, read big-endian as at the line before.
		assertTrue(SocialPlay.sent(25210).stream().skip(before).anyMatch(r -> r[0] == 0 && r[1] == 0));
		assertTrue(TreasureScreen.listLoadedTime != shown);
		assertEquals(0, TreasureScreen.filterFlag);
	}
}
