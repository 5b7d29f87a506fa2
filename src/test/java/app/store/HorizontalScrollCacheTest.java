package app.store;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import app.ui2.TipPanel;
import main.CanvasNM;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import scriptAPI.baseAPI.BaseRes;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HorizontalScrollCacheTest {

	static void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Positions are given in target-density pixels and scaled by the current-to-target density
		// ratio, so the canvas sees device pixels.
		MotionEvent e = MotionEvent.obtain(t, t, action, x * CanvasNM.curDensityDpi / (float) CanvasNM.targetDensityDpi,
				y * CanvasNM.curDensityDpi / (float) CanvasNM.targetDensityDpi, 0);
		CanvasNM.getInstance().onTouchEvent(e);
		e.recycle();
	}

	/** A drag down the bar beside a row four times its view's width scrolls the row by the drag's share of the width. */
	@Test
	public void barDragScrollsTheRowSideways() {
		StandIns.start();
		PlayLauncher play = new PlayLauncher();
		play.boot();
		// the bar's images come from the resource stand-in
		BaseRes.addHttpResChannel(StandIns.baseUrl, "res/", 5120);
		// Up to 100 frames, until the arrow image reports a width; the bar's geometry below
		// depends on it.
		for (int i = 0; i < 100 && BaseRes.getResWidth(TipPanel.scrollBarImages[0][0], 0) == 0; i++) {
			play.frame();
		}
		HorizontalScrollCache.initCache();
		// the row: at (100, 100), 200 by 150, its content 800 wide
		HorizontalScrollCache.addEntry("row", new short[] { 100, 100, 200, 150, 0, 0, 800, 150 });
		int arrowW = BaseRes.getResWidth(TipPanel.scrollBarImages[0][0], 0);
		int arrowH = BaseRes.getResHeight(TipPanel.scrollBarImages[0][0], 0);
		// The arrows sit at both ends of the 150-high view, so the draggable track is what
		// remains.
		int trackH = 150 - arrowH * 2;
		// The row ends at x 300 (100 + 200); half an arrow's width further lands on the bar's
		// centre.
		int barX = 300 + arrowW / 2;
		touch(MotionEvent.ACTION_DOWN, barX, 160);
		HorizontalScrollCache.handleInput("row", 3);
		touch(MotionEvent.ACTION_MOVE, barX, 180);
		HorizontalScrollCache.handleInput("row", 3);
		touch(MotionEvent.ACTION_UP, barX, 180);
		// A 20-pixel drag (160 to 180) covers 20/trackH of the 800-wide content; e.g. with 15-high
		// arrows trackH is 120, giving 133.
		assertEquals(20 * 800 / trackH, HorizontalScrollCache.getState("row")[4]);
	}
}
