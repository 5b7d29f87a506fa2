package app.ui;

import static org.junit.Assert.assertEquals;

import app.GameFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import scriptAPI.baseAPI.BaseExt;

/** The guide's battle (scene 74): read from the bundled battle script once the battle scene is loaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ExpeditionGuideTest {

	@Test
	public void theGuideBattleIsReadFromItsScript() {
		BattlePlay play = BattlePlay.start();
		// LoadScreen starts it (BattleState.start) once sc/battleScene.sc is loaded
		for (int i = 0; i < 400 && BaseExt.getResLoadState("sc/battleScene.sc") != null; i++) {
			play.frame();
		}
		BattleState.start();
		assertEquals(74, GameFlow.getScene());
		assertEquals(0, ExpeditionGuide.stage);
		// both sides' units of /script/battle.rp, and its one action (the end)
		assertEquals(1001L, BattleScene.unitIds[0]);
		assertEquals(2001L, BattleScene.unitIds[1]);
		assertEquals(7, BattleScene.actionTypes[0]);
	}
}
