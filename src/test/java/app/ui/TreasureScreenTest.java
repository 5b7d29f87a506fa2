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

	@Test
	public void treasureOpensAndItsFilterReloadsTheList() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(4, 5); // the main menu's treasure entry
		List<byte[]> asked = play.await(25210, 50);
		play.frames(5);
		// the server's list arrived: the main page shows
		assertEquals(1, TreasureScreen.screenState);
		short[] box = TreasureScreen.filterCheckBox;
		int before = SocialPlay.sent(25210).size();
		play.tap(box[0] + box[2] / 2, box[1] + box[3] / 2);
		// opened on the player's own treasures (flag 1), the box asks for all of them (flag 0);
		// a repeat of the first request may come in between (seen on a loaded machine)
		java.util.function.BooleanSupplier asksAll = () -> SocialPlay.sent(25210).stream().skip(before)
				.anyMatch(r -> r[0] == 0 && r[1] == 0);
		for (int i = 0; i < 50 && !asksAll.getAsBoolean(); i++) {
			play.frame();
		}
		// the repeat's answer (own treasures) may be shown before the answer for all comes
		for (int i = 0; i < 50 && TreasureScreen.filterFlag != 0; i++) {
			play.frame();
		}
		assertEquals(1, new DataInputStream(new ByteArrayInputStream(asked.get(0))).readShort());
		assertTrue(asksAll.getAsBoolean());
		assertEquals(0, TreasureScreen.filterFlag);
	}
}
