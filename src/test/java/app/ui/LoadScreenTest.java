package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.GameFlow;
import app.store.MenuBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The loading scene 58 for a battle copy (scene type 3): the battle's resource list to download. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LoadScreenTest {

	@Test
	public void aCopyEnteredWhileTheBattleSceneLoadsOffersTheBattlesDownloadWhichFinishes() throws Exception {
		BattlePlay play = BattlePlay.start();
		// the copies' panel hands off to the loading scene while the battle scene still loads (its
		// first look at sc/battleScene.sc asks the resource server for it)
		BattleScreen.loadPanel(0);
		assertEquals(58, GameFlow.getScene());
		assertEquals(1, LoadScreen.state);
		// fight.dat's two resources, none of them in res_Rms yet
		assertArrayEquals(new short[]{0x290, 0x377}, LoadScreen.resTable[3]);
		play.frame();
		// its confirm button starts the download, which then lists the battle's progress
		play.tapTick(MenuBuffer.getItemX("dlConfirm", "dlSure") + 10, MenuBuffer.getItemY("dlConfirm", "dlSure") + 5);
		// the started download (1) takes in, frame by frame, what the stand-in serves, until all is in (3)
		for (int i = 0; i < 100 && LoadScreen.fileState[3] != 3; i++) {
			play.tick();
		}
		assertEquals(58, GameFlow.getScene());
		assertEquals(3, LoadScreen.fileState[3]);
		assertArrayEquals(new short[]{-1, -1}, LoadScreen.resTable[3]);
		// the panel then drops the finished download: its return button alone is left
		play.tick();
		assertEquals(1, MenuBuffer.getItemCount("dlConfirm"));
	}
}
