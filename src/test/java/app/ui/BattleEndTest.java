/*
 * Drives one requested battle through BattlePlay frames until its state leaves 0, then answers the
 * end prompt. It checks the prompt's text, presses the centre key and checks the scene change. The
 * scene should go from 14 to 58, with 14 kept as the previous scene. Each wait is a loop capped by
 * a frame count, so a stuck scene fails an assertion instead of spinning.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import app.GameFlow;
import app.data.Localizer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A battle run to its end: the end prompt shows, and answering it leaves the battle for the world map's loading. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleEndTest {

	/**
	 * The timeout leaves room for up to 170 natively drawn frames: 50 to enter, 100 to run and 20
	 * to leave.
	 */
	@Test(timeout = 150000)
	public void theEndPromptShowsAndLeavesTheBattle() throws Exception {
		BattlePlay play = BattlePlay.start();
		SceneEntry.enterBattle(7001L, 0);
		// The battle request is answered over frames; the loop stops as soon as scene 14 is
		// current.
		for (int i = 0; i < 50 && GameFlow.getScene() != 14; i++) {
			play.frame();
		}
		for (int i = 0; i < 100 && BattleScene.battleState == 0; i++) {
			play.frame();
		}
		// State 1 is checked first, so a battle that never ended fails here rather than at the
		// dialog checks.
		assertEquals(1, BattleScene.battleState);
		play.shot("battle-end-prompt");
		// the end prompt is up with the game's text, answered by the battle itself
		assertTrue(TipDialog.showing);
		// The expected text is fetched through Localizer with the same key and default the check
		// compares against, so no displayed string is written into the test.
		assertEquals(Localizer.getText(65, "di_\u63d0\u793a\u6218\u6597\u7ed3\u675f1", null), TipDialog.getMessage());
		play.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Frames run only while scene 14 is still current, so the scene check below sees the first
		// scene after it.
		for (int i = 0; i < 20 && GameFlow.getScene() == 14; i++) {
			play.frame();
		}
		play.shot("battle-left");
		// the battle is released and the world is loaded (LoadScreen's scene), back to the battle's scene 14 noted
		assertFalse(TipDialog.showing);
		assertEquals(58, GameFlow.getScene());
		assertEquals(14, GameFlow.getPrevScene());
	}
}
