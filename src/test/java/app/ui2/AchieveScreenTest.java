package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import app.GameFlow;
import app.ui.AchieveScreen;
import app.ui.MapView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Scene 22, the tasks and achievements that the world map's menu opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AchieveScreenTest {

	@Test
	public void theMapsAchievementEntryShowsTheTasksAndGoesBack() throws Exception {
		Ui2Play play = Ui2Play.start();
		int from = GameFlow.getScene();
		// entry 12 of the map's menus, as MapView's menu runs it
		MapView.cacheBytes = new byte[13];
		MapView.currentCity = 12;
		MapView.refreshCityInfo();
		play.await(12690, 1);
		assertEquals(22, GameFlow.getScene());
		assertEquals(1, AchieveScreen.dataState);
		assertEquals(1L, AchieveScreen.achieveIds[0][0]);
		// (400, 240) is the middle of the 800 by 480 screen.
		assertTrue("the task panel drew nothing", play.screen.getPixel(400, 240) != Color.BLACK);
		// a press outside the panel leaves it
		play.tap(5, 5);
		assertEquals(from, GameFlow.getScene());
	}
}
