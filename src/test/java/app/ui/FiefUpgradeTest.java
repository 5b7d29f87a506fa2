/*
 * Opens the build view of the fief's first building with the center key and upgrades it. It checks
 * that the building's stored level goes from 1 to 2 while the view stays open, and that BACK then
 * leaves to the fief, scene 9.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import app.data.StateStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FiefUpgradeTest {

	@Test
	public void upgradedBuildingShowsItsNewLevel() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		// The slot of building 0 in store 0 is found once and read both before and after the
		// upgrade.
		int slot = StateStore.searchIndex(0, 0);
		assertEquals(1, StateStore.buildingLevel(0, slot));
		play.key(KeyEvent.KEYCODE_DPAD_CENTER); // the selected building (10: slot 0) opens its build view
		play.shot("fief-build-view");
		assertEquals(8, FiefScene.nextAction);
		assertEquals(1, FiefScene.pendingAction);
		play.key(KeyEvent.KEYCODE_DPAD_CENTER); // upgrade it
		// buildState stays 1 until the upgrade completes; up to 100 frames are given before 2 is
		// required.
		for (int i = 0; i < 100 && BuildPanel2.buildState == 1; i++) play.frames(1);
		play.shot("fief-upgraded");
		assertEquals(2, BuildPanel2.buildState);
		assertEquals(2, StateStore.buildingLevel(0, slot));
		assertEquals(1, FiefScene.pendingAction); // the view stays open on the new level
		play.key(KeyEvent.KEYCODE_BACK); // and is left back to the fief
		assertEquals(0, FiefScene.pendingAction);
		assertEquals(9, app.GameFlow.getScene());
	}
}
