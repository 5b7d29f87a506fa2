package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import app.GameFlow;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import scriptAPI.baseAPI.BaseRes;

/** The world map as the fief's world button opens it: its data and cities arrive, it scrolls, a tap opens a city. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WorldMapTest {

	@Test(timeout = 180000)
	public void theMapOpensScrollsAndOpensACity() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		LoadScreen.enterScene(2); // FiefScene.handleMenuResult, result 2
		for (int i = 0; i < 100 && (GameFlow.getScene() != 6 || BaseRes.getBufferMapCacheRects(MapView.mapName) == null
				|| MapView.cityCells == null); i++) {
			play.frames(1);
		}
		play.shot("issue7-worldmap-open");
		assertEquals(6, GameFlow.getScene());
		assertTrue(BaseRes.getBufferMapCacheRects(MapView.mapName).length > 0); // the map data (4104)
		assertEquals("city2", MapView.cityNames[1]); // the cities
		// a held key scrolls the map
		int x0 = MapView.mapOffsetX;
		play.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		play.frames(10);
		play.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		play.frames(2);
		play.shot("issue7-worldmap-scrolled");
		assertTrue(MapView.mapOffsetX > x0);
		assertEquals(MapView.mapOffsetX, BaseRes.getMapOffX(MapView.mapName));
		// a tap on the second city opens it
		short[] city = MapView.cityCells[1];
		play.tap(city[0] * 64 - MapView.mapOffsetX + 64, city[1] * 64 - MapView.mapOffsetY + 32);
		play.frames(2);
		play.shot("issue7-worldmap-city-tapped");
		assertEquals(4, MapView.mode);
		assertEquals(1, MapView.selectedIndex2);
		assertEquals("city2", CityPanel2.cityName); // the city's menu, on the tapped city
	}

	@Test(timeout = 180000)
	public void theArrowKeysPickACityThatFireOpens() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		LoadScreen.enterScene(2);
		for (int i = 0; i < 100 && (GameFlow.getScene() != 6 || MapView.cityCells == null || MapView.selectedCity == null); i++) {
			play.frames(1);
		}
		assertEquals(0, MapView.selectedIndex); // the cities' arrival focuses the first one on screen
		play.key(PlayLauncher.keyCode("DOWN")); // the nearest city below
		assertEquals(1, MapView.selectedIndex);
		play.key(PlayLauncher.keyCode("FIRE"));
		play.frames(2);
		play.shot("issue7-worldmap-key-opened");
		assertEquals(4, MapView.mode);
		assertEquals("city2", CityPanel2.cityName); // the city's menu, on the city picked
	}

	@Test(timeout = 240000)
	public void heldKeysScrollTheMapNoFurtherThanItsEdges() {
		FiefPlay play = FiefPlay.enterFief();
		LoadScreen.enterScene(2);
		for (int i = 0; i < 100 && (GameFlow.getScene() != 6 || MapView.cityCells == null); i++) {
			play.frames(1);
		}
		FiefScrollTest.hold(play, KeyEvent.KEYCODE_DPAD_LEFT, 150);
		FiefScrollTest.hold(play, KeyEvent.KEYCODE_DPAD_UP, 150);
		assertEquals(0, MapView.mapOffsetX); // the top left corner
		assertEquals(0, MapView.mapOffsetY);
		FiefScrollTest.hold(play, KeyEvent.KEYCODE_DPAD_RIGHT, 300);
		FiefScrollTest.hold(play, KeyEvent.KEYCODE_DPAD_DOWN, 300);
		assertEquals(BaseRes.getMapW(MapView.mapName) - MapView.screenWidth, MapView.mapOffsetX); // the bottom right one
		assertEquals(BaseRes.getMapH(MapView.mapName) - MapView.screenHeight, MapView.mapOffsetY);
	}
}
