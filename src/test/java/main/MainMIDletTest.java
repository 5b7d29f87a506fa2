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

import scriptAPI.baseAPI.BasePaint;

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
		BasePaint.setColor(0x00ff00);
		BasePaint.fillRect(10, 10, 20, 20);
		play.frames(2);
		assertTrue("the refresh handler ran no logic step", play.view.startTime > tick);
		assertEquals(0xff00ff00, play.screen.getPixel(15, 15));
		assertEquals(0xff00ff00, play.view.image.getImage_NM().getBitMap().getPixel(15, 15));
		// screen off: the frame is still drawn, then covered with black
		play.view.screenOff();
		play.frame();
		assertEquals(Color.BLACK, play.screen.getPixel(15, 15));
	}
}
