package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The old login (LoginScreen, platform 0): its partition screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LoginScreenTest {

	@Test
	public void thePartitionReplyLaysOutThePartitionScreen() throws Exception {
		PlayLauncher.startStandIns();
		PlayLauncher play = new PlayLauncher();
		play.boot();
		play.frame();
		// the partitions as the area list names them (the three fixed tabs), the recent one empty
		LoginScreen.optionKeys = new String[] { "\u6700\u8fd1", "\u63a8\u8350", "\u5168\u90e8" };
		LoginScreen.cfgTable = new String[][] { {}, { "s1" }, { "s1" } };
		LoginScreen.partitionState = 0;
		LoginScreen.startPartitionLoad();
		assertEquals(2, LoginScreen.partitionState);
		assertEquals(28, LoginScreen.nextScreen);
		assertTrue(app.store.TagPanels.indexOfTag("LoginPartition") >= 0);
	}
}
