package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import app.GameFlow;
import app.data.StateStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import scriptAPI.baseAPI.BaseUtil;

/** The world map's bar (Android): its own-fief button opens scene 12's build panel on that fief (MapView.enterMode). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OwnFiefPanelTest {

	@Test(timeout = 240000)
	public void ownFiefButtonOpensTheFiefsBuildPanel() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		LoadScreen.enterScene(2); // to the world map
		// The bar tap needs scene 6 with its city cells loaded; at most 100 frames, and the wait
		// itself never fails.
		for (int i = 0; i < 100 && (GameFlow.getScene() != 6 || MapView.cityCells == null); i++) play.frames(1);
		// Static setting: the finally block restores 0 even when an assertion fails, so later
		// tests see the default.
		ScriptManager.setSetting(11, 1); // the player's setting that opens the fief as its panel
		try {
			play.tap(10, BaseUtil.getScreenH() - 18); // the bar's first button, the own fief
			play.frames(2);
			play.shot("scene12-own-fief-panel");
			assertEquals(12, GameFlow.getScene());
			assertTrue(BuildPanel2.open);
			assertEquals(1001L, BuildPanel2.currentCityId);
			// the panel's own rows: a building tapped twice is upgraded, its new level comes back
			int slot = StateStore.searchIndex(0, 0);
			int level = StateStore.buildingLevel(0, slot);
			// Rows start at y 54, ROW_H apart: slot 2 with a ROW_H of 40 is tapped at y 134.
			play.tap(30, 54 + slot * BuildPanel2.ROW_H);
			play.tap(30, 54 + slot * BuildPanel2.ROW_H);
			// Frames run while buildState stays 1, at most 100, before the level is read.
			for (int i = 0; i < 100 && BuildPanel2.buildState == 1; i++) play.frames(1);
			assertEquals(level + 1, StateStore.buildingLevel(0, slot));
			play.key(KeyEvent.KEYCODE_BACK);
			assertEquals(6, GameFlow.getScene());
		} finally {
			ScriptManager.setSetting(11, 0);
		}
	}
}
