/*
 * Boots MainMIDlet to get its CanvasNM and feeds it key and touch events. Checks that BaseInput
 * reports them: held keys, presses that are read once, pointer presses inside rectangles, and
 * finished taps with their positions.
 */
package scriptAPI.baseAPI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import main.CanvasNM;
import main.MainMIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Key and pointer actions reach the game through CanvasNM's input state and BaseInput. */
@RunWith(RobolectricTestRunner.class)
public class BaseInputTest {

	/**
	 * Builds an event at device coordinates that CanvasNM maps back to the given logical x and y,
	 * so the assertions can use logical numbers.
	 */
	private static MotionEvent touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// CanvasNM scales touches from device to logical pixels.
		return MotionEvent.obtain(t, t, action, x * CanvasNM.curDensityDpi / (float) CanvasNM.targetDensityDpi,
				y * CanvasNM.curDensityDpi / (float) CanvasNM.targetDensityDpi, 0);
	}

	@Test
	public void keyAndPointerActions() {
		CanvasNM canvas = Robolectric.buildActivity(MainMIDlet.class).setup().get().canvas;
		// Starts from a cleared input state, so the assertions see only the events below.
		CanvasNM.clearStat();

		canvas.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(BaseInput.isSteadyKeyPressed(CanvasNM.KEY_FIRE));
		// A press is read once.
		assertTrue(BaseInput.isSingleKeyPressed(CanvasNM.KEY_FIRE));
		assertFalse(BaseInput.isSingleKeyPressed(CanvasNM.KEY_FIRE));
		canvas.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertFalse(BaseInput.isSteadyKeyPressed(CanvasNM.KEY_FIRE));

		canvas.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 30, 40));
		// The press at 30,40 lies in the rectangle 20,30,20,20 but not once x is moved to 60. No
		// tap is reported while the pointer is still down.
		assertTrue(BaseInput.isPointerAction(1, 20, 30, 20, 20));
		assertFalse(BaseInput.isPointerAction(1, 60, 30, 20, 20));
		assertFalse(BaseInput.isPointAction(1, 20, 30, 20, 20));

		canvas.onTouchEvent(touch(MotionEvent.ACTION_UP, 32, 41));
		// A tap pressed and released inside the rectangle.
		assertTrue(BaseInput.isPointAction(1, 20, 30, 20, 20));
		// Once released, the pointer no longer counts as held.
		assertFalse(BaseInput.isPointerAction(1, 20, 30, 20, 20));
		// The release position comes first, then the press position.
		assertArrayEquals(new int[] { 32, 41, 30, 40 }, BaseInput.getPointReleasePos());

		BaseInput.clearState();
		// After clearState, the finished tap is no longer reported.
		assertFalse(BaseInput.isPointAction(1, 20, 30, 20, 20));
	}
}
