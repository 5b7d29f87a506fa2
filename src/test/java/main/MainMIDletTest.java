/*
 * Checks the frame loop that PlayLauncher drives in the activity. boot sets up an 800 by 480 view,
 * frames advance the logic clock and copy the offscreen image to the screen bitmap, and screen-off
 * turns the result black. It also checks that a second activity in the same process receives
 * frames on its own canvas. Finally, it checks that boot starts the push and closing services in
 * that order, and that the push service's thread is alive once the service is created.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.gartelix.king.PushMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		// 800 by 480 follows from the qualifiers w800dp-h480dp at mdpi, where one dp is one pixel.
		assertEquals(800, CanvasNM.screenWidth);
		assertEquals(480, CanvasNM.screenHeight);
		// the first frame binds the engine's paint API to the offscreen image
		play.frame();
		// startTime is read after the first frame, so a larger value after two more frames shows
		// that a logic step ran in between.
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

	@Test
	public void aNewStartInTheSameProcessDrawsOnItsOwnCanvas() {
		PlayLauncher first = new PlayLauncher();
		first.boot();
		first.frame();
		// the game started again in the same process (a new activity and view): its frames reach its own screen
		Robolectric.buildActivity(MainMIDlet.class).setup();
		PlayLauncher play = new PlayLauncher();
		// The new launcher is wired by hand to the current view instance and to a fresh screen
		// bitmap sized from CanvasNM's dimensions, instead of calling boot again.
		play.view = CanvasNM.getInstance();
		play.screen = Bitmap.createBitmap(CanvasNM.screenWidth, CanvasNM.screenHeight, Bitmap.Config.ARGB_8888);
		play.screenCanvas = new Canvas(play.screen);
		play.frames(3);
		assertEquals(play.view.image.getImage_NM().getBitMap().getPixel(400, 240), play.screen.getPixel(400, 240));
	}

	@Test
	public void startStartsBothServicesAndThePushServiceRunsItsThread() {
		new PlayLauncher().boot();
		// getNextStartedService hands back started services in the order they were started, so the
		// push service must have been started before the closing one.
		Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Intent closing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushMessageService.class.getName(), push.getComponent().getClassName());
		assertEquals(ClosingService.class.getName(), closing.getComponent().getClassName());
		PushMessageService service = Robolectric.buildService(PushMessageService.class, push).create().get();
		assertTrue("the push service's thread is not running", service.messageThread.isAlive());
		// The controller only ran create, so onDestroy is called directly to end the service's
		// lifecycle within this test.
		service.onDestroy();
	}
}
