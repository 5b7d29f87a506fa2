/*
 * Checks that a held direction key scrolls the fief map no further than its edges. hold presses a
 * key for a given number of frames, then releases it for one more frame. A hundred frames each way
 * reach offset 0 on the left and, on the right, the map width minus the screen width, which must
 * also be the map resource's own offset.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import scriptAPI.baseAPI.BaseRes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FiefScrollTest {

	static void hold(FiefPlay play, int key, int frames) {
		play.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		play.frames(frames);
		play.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		play.frames(1);
	}

	@Test
	public void heldKeyScrollsTheFiefMapNoFurtherThanItsEdge() {
		FiefPlay play = FiefPlay.enterFief();
		hold(play, KeyEvent.KEYCODE_DPAD_LEFT, 100);
		assertEquals(0, FiefScene.mapOffsetX); // the left edge
		hold(play, KeyEvent.KEYCODE_DPAD_RIGHT, 100);
		// Positive only when the map is wider than the screen, so a right scroll is possible at
		// all.
		int edge = BaseRes.getMapW("newfiefmap") - DialogUi.screenWidth;
		assertTrue(edge > 0);
		assertEquals(edge, FiefScene.mapOffsetX); // the right edge
		assertEquals(FiefScene.mapOffsetX, BaseRes.getMapOffX("newfiefmap"));
	}
}
