package main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainMIDletTest {

	@Test
	public void startRunsTheFrameLoopAndDraws() throws Exception {
		PlayLauncher play = new PlayLauncher();
		play.boot();
		assertNotNull(play.view.gameMain);
		Bitmap frame = play.view.image.getImage_NM().getBitMap();
		int[] before = pixels(frame);
		play.frames(10);
		int[] after = pixels(frame);
		boolean changed = false;
		for (int i = 0; i < before.length && !changed; i++) {
			changed = before[i] != after[i];
		}
		assertTrue("the frame loop drew nothing into the offscreen image", changed);
		// the view blits the offscreen image to the screen
		assertTrue(play.screen.getPixel(CanvasNM.screenWidth / 2, CanvasNM.screenHeight / 2)
				== frame.getPixel(CanvasNM.screenWidth / 2, CanvasNM.screenHeight / 2));
	}

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}
}
