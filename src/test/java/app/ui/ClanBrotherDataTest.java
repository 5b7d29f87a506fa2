package app.ui;

import static org.junit.Assert.assertEquals;

import app.GameFlow;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ClanBrotherDataTest {

	@Test
	public void allianceMemberListIsAskedForOnItsTab() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(8, 3); // the main menu's alliance members entry
		assertEquals(20, GameFlow.getScene());
		List<byte[]> asked = play.await(6144, 50);
		assertEquals(4, asked.get(asked.size() - 1)[0]);
		assertEquals(4, ClanBrotherData.getMaimenuIndex());
	}
}
