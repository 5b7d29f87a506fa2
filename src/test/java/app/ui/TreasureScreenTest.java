package app.ui;

import static org.junit.Assert.assertEquals;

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
		for (int i = 0; i < 50 && SocialPlay.sent(25210).size() == before; i++) {
			play.frame();
		}
		asked = SocialPlay.sent(25210);
		// opened on the player's own treasures (flag 1), the box switches to all of them (flag 0)
		assertEquals(1, new DataInputStream(new ByteArrayInputStream(asked.get(0))).readShort());
		assertEquals(0, new DataInputStream(new ByteArrayInputStream(asked.get(asked.size() - 1))).readShort());
		assertEquals(0, TreasureScreen.filterFlag);
	}
}
