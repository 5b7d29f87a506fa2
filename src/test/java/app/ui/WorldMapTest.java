package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import app.GameFlow;
import app.store.MenuBuffer;
import app.store.TagPanels;
import app.ui2.CityScreen;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import scriptAPI.baseAPI.BaseRes;

/** The world map as the fief's world button opens it: its data and cities arrive, it scrolls, a tap opens a city; its bar's search. */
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
		play.shot("worldmap-open");
		assertEquals(6, GameFlow.getScene());
		assertTrue(BaseRes.getBufferMapCacheRects(MapView.mapName).length > 0); // the map data (4104)
		assertEquals("city2", MapView.cityNames[1]); // the cities
		// a held key scrolls the map
		int x0 = MapView.mapOffsetX;
		play.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		play.frames(10);
		play.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		play.frames(2);
		play.shot("worldmap-scrolled");
		assertTrue(MapView.mapOffsetX > x0);
		assertEquals(MapView.mapOffsetX, BaseRes.getMapOffX(MapView.mapName));
		// a tap on the second city opens it
		short[] city = MapView.cityCells[1];
		play.tap(city[0] * 64 - MapView.mapOffsetX + 64, city[1] * 64 - MapView.mapOffsetY + 32);
		play.frames(2);
		play.shot("worldmap-city-tapped");
		assertEquals(4, MapView.mode);
		assertEquals(1, MapView.selectedIndex2);
		assertEquals("city2", CityPanel2.cityName); // the city's menu, on the tapped city
	}

	@Test(timeout = 240000)
	public void checkingACollectedCityCentresTheMapOnIt() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		MapView.mode = 0; // as in a new process (a case before this one may have left the map's search open)
		tapRect(play, CityScreen.rectOf(1, 2)); // the fief's 世界
		for (int i = 0; i < 100 && (GameFlow.getScene() != 6 || MapView.cityCells == null); i++) {
			play.frames(1);
		}
		tapRect(play, CityScreen.rectOf(0, 5)); // the map's 搜索
		MapView.setTableData(new long[] { 7L }, new String[] { "city2" }, new short[] { 20 }, new short[] { 15 }); // one collected city, at cell (20, 15)
		int tab = TagPanels.indexOfTag(MapView.listKey);
		play.tap(TagPanels.itemX[tab][2] + 10, TagPanels.tagBounds[tab][1] + 5); // its transfer tab
		play.frames(2);
		short[] list = app.store.ScrollList.getItemBounds(MapView.collectCityListName);
		play.tap(list[0] + 20, list[1] + 10); // its row: its popup (mode 8)
		play.frames(2);
		assertEquals(8, MapView.mode);
		play.key(PlayLauncher.keyCode("FIRE")); // its first item, the check
		play.frames(2);
		assertEquals(20 * 64 - MapView.screenWidth / 2, BaseRes.getMapOffX(MapView.mapName)); // the map centred on cell (20, 15)
		assertEquals(15 * 64 - MapView.screenHeight / 2, BaseRes.getMapOffY(MapView.mapName));
		play.key(PlayLauncher.keyCode("BACK")); // its last item, the return
		play.key(PlayLauncher.keyCode("FIRE"));
		play.frames(2);
		assertEquals(3, MapView.mode);
		tapItem(play, "name_coorCmdreturn"); // the search's return: back on the map
		assertEquals(0, MapView.mode);
	}

	@Test(timeout = 180000)
	public void aDragOnTheMapBeforeItsCitiesArriveIsNoFault() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		MapView.mode = 0; // as in a new process (a case before this one may have left the map's search open)
		LoadScreen.enterScene(2);
		for (int i = 0; i < 100 && GameFlow.getScene() != 6; i++) {
			play.frames(1);
		}
		org.junit.Assert.assertNull(MapView.cityCells); // the map is up, its cities not here yet
		PlayLauncher.frameErrors.clear();
		long t = android.os.SystemClock.uptimeMillis(); // a finger put on the map and moved
		play.view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, 240, 0));
		play.view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 380, 240, 0));
		play.frames(1);
		play.view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 360, 240, 0));
		play.frames(1);
		play.view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 360, 240, 0));
		play.frames(1);
		assertTrue(PlayLauncher.frameErrors.toString(), PlayLauncher.frameErrors.isEmpty());
		for (int i = 0; i < 100 && MapView.cityCells == null; i++) { // and the cities arrive as usual
			play.frames(1);
		}
		assertEquals("city2", MapView.cityNames[1]);
		// the dragged map's own data requests (4104) answered here: a late answer would take the next case's fief to the map
		for (int i = 0; i < 100 && (app.net.PacketBuffer.count > 0 || app.net.RequestPoller.inFlight[0] || app.net.RequestPoller.inFlight[1]); i++) {
			play.frames(1);
		}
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
		play.shot("worldmap-key-opened");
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

	@Test(timeout = 240000)
	public void theBarsSearchCentresTheMapOnATypedCell() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		tapRect(play, CityScreen.rectOf(1, 2)); // the fief's 世界
		for (int i = 0; i < 100 && (GameFlow.getScene() != 6 || MapView.cityCells == null); i++) {
			play.frames(1);
		}
		tapRect(play, CityScreen.rectOf(0, 5)); // the map's 搜索: the search panel (mode 3)
		assertEquals(3, MapView.mode);
		int tab = TagPanels.indexOfTag(MapView.listKey);
		play.tap(TagPanels.itemX[tab][1] + 10, TagPanels.tagBounds[tab][1] + 5); // its coordinate tab
		play.frames(1);
		assertEquals(1, MapView.forceKind);
		tapItem(play, "name_coorCmdx");
		play.type("20");
		tapItem(play, "name_coorCmdy");
		play.type("15");
		play.shot("map-search-typed");
		tapItem(play, "name_coorCmdxySure");
		play.shot("map-search-centred");
		assertEquals(0, MapView.mode); // back on the map, centred on cell (20, 15)
		assertEquals(20 * 64 - MapView.screenWidth / 2, BaseRes.getMapOffX(MapView.mapName));
		assertEquals(15 * 64 - MapView.screenHeight / 2, BaseRes.getMapOffY(MapView.mapName));
		// the search's outcome box (drawLevelMenu level 1, then 2) has no button to close it: the
		// levels' icon rows (tipIconIds) are empty (README); closed here, for the map's next test
		MapView.clearPendingMode();
		TipDialog.cancelTip();
	}

	@Test(timeout = 240000)
	public void aCityInSightThatTheExpeditionTargetsShowsItsFight() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		// the player's expedition (5377) against city2 (3002), kept by the stand-in
		server.StandIns.keep(app.net.PacketBuffer.currentPacketId, "expedition", java.util.Map.of("target", 3002L));
		tapRect(play, CityScreen.rectOf(1, 2)); // the fief's 世界
		for (int i = 0; i < 100 && (GameFlow.getScene() != 6 || MapView.cityCells == null); i++) {
			play.frames(1);
		}
		assertEquals(3002L, MapView.cityIds[1]);
		// the map reports the cities in sight every 20 s (4114); the answer marks city2's cell as fighting
		long end = System.currentTimeMillis() + 45000;
		while (System.currentTimeMillis() < end && (MapView.visited == null || !MapView.visited[1])) {
			play.frames(1);
		}
		play.shot("map-fighting-city");
		assertTrue(MapView.visited[1]); // its battle sprite is drawn on it (MapView.drawCitys)
		assertTrue(BaseRes.getSpriteX("fighting3002") != 0);
		// and on the frames after, once its resource is in: its block covers the black beside the city's
		int x = BaseRes.getSpriteX("fighting3002") + 44, y = BaseRes.getSpriteY("fighting3002") + 44;
		for (int i = 0; i < 100 && play.screen.getPixel(x, y) == android.graphics.Color.BLACK; i++) {
			play.frames(1);
		}
		play.frames(2);
		assertTrue(play.screen.getPixel(x, y) != android.graphics.Color.BLACK);
	}

	@Test(timeout = 240000)
	public void aCityPickedOnTheTransferTabOpensItsPopup() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		tapRect(play, CityScreen.rectOf(1, 2)); // the fief's 世界
		for (int i = 0; i < 100 && (GameFlow.getScene() != 6 || MapView.cityCells == null); i++) {
			play.frames(1);
		}
		tapRect(play, CityScreen.rectOf(0, 5)); // the map's 搜索
		MapView.setTableData(new long[] { 7L }, new String[] { "city2" }, new short[] { 20 }, new short[] { 15 }); // one collected city
		int tab = TagPanels.indexOfTag(MapView.listKey);
		play.tap(TagPanels.itemX[tab][2] + 10, TagPanels.tagBounds[tab][1] + 5); // its transfer tab
		play.frames(2);
		assertEquals(2, MapView.forceKind);
		PlayLauncher.frameErrors.clear();
		short[] list = app.store.ScrollList.getItemBounds(MapView.collectCityListName);
		play.tap(list[0] + 20, list[1] + 10); // its row: the city picked, its popup (mode 8)
		play.frames(2);
		assertTrue(PlayLauncher.frameErrors.toString(), PlayLauncher.frameErrors.isEmpty());
		assertEquals(8, MapView.mode);
		play.key(PlayLauncher.keyCode("BACK")); // its last item, the return
		play.key(PlayLauncher.keyCode("FIRE"));
		play.frames(2);
		assertEquals(3, MapView.mode);
	}

	@Test(timeout = 240000)
	public void aCityOfACountryOutsideTheFourteenNamesDrawsItsLabel() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		tapRect(play, CityScreen.rectOf(1, 2)); // the fief's 世界
		for (int i = 0; i < 100 && (GameFlow.getScene() != 6 || MapView.cityCells == null); i++) {
			play.frames(1);
		}
		// city2 held by a country whose name is none of the 14 tab names (its note, as 0x510B or 4114 gives it)
		MapView.cityLabels[1] = "country1";
		PlayLauncher.frameErrors.clear();
		play.frames(3);
		play.shot("map-country-label");
		assertTrue(PlayLauncher.frameErrors.toString(), PlayLauncher.frameErrors.isEmpty());
		assertEquals(6, GameFlow.getScene());
	}

	static void tapRect(FiefPlay play, int[] r) {
		play.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
		play.frames(1);
	}

	/** A command of the search panel's menu. */
	static void tapItem(FiefPlay play, String item) {
		play.tap(MenuBuffer.getItemX(MapView.coorSetName, item) + 10, MenuBuffer.getItemY(MapView.coorSetName, item) + 10);
		play.frames(1);
	}

	@Test(timeout = 240000)
	public void theForceMapOpenedFromTheSearchClosesBackToIt() throws Exception {
		FiefPlay play = openForceMap(FiefPlay.enterFief());
		assertEquals(6, MapView.mode);
		play.key(PlayLauncher.keyCode("BACK")); // the force map closed: back on the search panel
		play.frames(2);
		assertEquals(3, MapView.mode);
	}

	@Test(timeout = 240000)
	public void theCityPickedBeforeTheForceMapIsTheOneFireOpensAfterIt() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		LoadScreen.enterScene(2);
		for (int i = 0; i < 100 && (GameFlow.getScene() != 6 || MapView.cityCells == null || MapView.selectedCity == null); i++) {
			play.frames(1);
		}
		play.key(PlayLauncher.keyCode("DOWN")); // city2 picked
		assertEquals(1, MapView.selectedIndex);
		openForceMap(play);
		play.key(PlayLauncher.keyCode("BACK")); // the force map closed (the search panel)
		play.key(PlayLauncher.keyCode("BACK")); // the search closed (the map, mode 0)
		assertEquals(0, MapView.mode);
		PlayLauncher.frameErrors.clear();
		play.key(PlayLauncher.keyCode("FIRE"));
		play.frames(2);
		assertTrue(PlayLauncher.frameErrors.toString(), PlayLauncher.frameErrors.isEmpty());
		assertEquals(4, MapView.mode);
		assertEquals("city2", CityPanel2.cityName); // the city's menu, on the city still picked
	}

	@Test(timeout = 240000)
	public void aTapOnTheForceMapOfANotchedScreenPicksTheRegionDrawnThere() throws Exception {
		FiefPlay play = openForceMap(FiefPlay.enterFief());
		// two countries' regions on one row, at cells x 0 and 3 (the stand-in's answers have none)
		MapView.countryIds = new long[] { 1L, 2L };
		MapView.cacheNames = new String[] { "country1", "country2" };
		MapView.cacheValues = new short[] { 1, 1 };
		MapView.cityOwnerIds = new long[] { 1L, 2L };
		MapView.cellKinds = new byte[] { 0, 0 };
		MapView.dataRecords = new short[][][] { { { 0, 20 } }, { { 3, 20 } } };
		scriptAPI.baseAPI.BaseExt.setNotchLength(60); // a screen with a 60 px notch
		try {
			play.frames(2);
			int y = 20 * (MapView.screenHeight - 15 - ToolBar.height - MapView.fontH) / MapView.mapHeight;
			play.tap(60 + 1, y + 1); // on the first region's marker, drawn right of the notch
			play.frames(1);
			play.shot("forcemap-notch-tapped");
			assertEquals(0, MapView.selectedIndex);
		} finally {
			scriptAPI.baseAPI.BaseExt.setNotchLength(0);
			play.key(PlayLauncher.keyCode("BACK")); // the force map and the search closed, for the map's next test
			play.key(PlayLauncher.keyCode("BACK"));
		}
	}

	@Test(timeout = 240000)
	public void theForceMapsSwitchWithNoCountryKeepsTheMapDrawn() throws Exception {
		FiefPlay play = openForceMap(FiefPlay.enterFief()); // the stand-in's world: no country
		PlayLauncher.frameErrors.clear();
		play.tap(MenuBuffer.getItemX("forceMap", "forceMapswitch") + 10, MenuBuffer.getItemY("forceMap", "forceMapswitch") + 10);
		play.frames(2);
		play.shot("forcemap-switched");
		play.key(PlayLauncher.keyCode("BACK")); // the force map and the search closed, for the map's next test
		play.key(PlayLauncher.keyCode("BACK"));
		assertTrue(PlayLauncher.frameErrors.toString(), PlayLauncher.frameErrors.isEmpty());
	}

	/** The world map's search (a panel an earlier case left open closed first), its first tab's force map (mode 6). */
	static FiefPlay openForceMap(FiefPlay play) {
		if (GameFlow.getScene() != 6) {
			tapRect(play, CityScreen.rectOf(1, 2)); // the fief's 世界
		}
		for (int i = 0; i < 100 && (GameFlow.getScene() != 6 || MapView.cityCells == null); i++) {
			play.frames(1);
		}
		for (int i = 0; i < 3 && MapView.mode != 0; i++) {
			play.key(PlayLauncher.keyCode("BACK"));
		}
		tapRect(play, CityScreen.rectOf(0, 5)); // the map's 搜索 (mode 3)
		int tab = TagPanels.indexOfTag(MapView.listKey);
		play.tap(TagPanels.itemX[tab][0] + 10, TagPanels.tagBounds[tab][1] + 5); // its first tab
		play.frames(1);
		tapItem(play, "name_coorCmdforce"); // the force map, with the stand-in's answers
		for (int i = 0; i < 50 && (MapView.dataRecords == null || TipDialog.isTipVisible()); i++) {
			play.frames(1);
		}
		return play;
	}
}
