package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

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
	public void startRunsTheFrameLoopAndDraws() {
		PlayLauncher play = new PlayLauncher();
		play.boot();
		assertNotNull(play.view.gameMain);
		assertEquals(800, CanvasNM.screenWidth);
		assertEquals(480, CanvasNM.screenHeight);
		// the first frame binds the engine's paint API to the offscreen image
		play.frame();
		long tick = play.view.startTime;
		play.frames(2);
		assertTrue("the refresh handler ran no logic step", play.view.startTime > tick);
		// what the splash drew into the offscreen image is what the screen shows
		int drawn = play.view.image.getImage_NM().getBitMap().getPixel(400, 240);
		assertTrue("no screen drew", drawn != 0);
		assertEquals(drawn, play.screen.getPixel(400, 240));
		// screen off: the frame is still drawn, then covered with black
		play.view.screenOff();
		play.frame();
		assertEquals(Color.BLACK, play.screen.getPixel(400, 240));
	}
}
