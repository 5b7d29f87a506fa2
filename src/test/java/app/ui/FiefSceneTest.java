/*
 * Runs four scenarios, each starting from FiefPlay.enterFief on city 1001. Building sprites load
 * only for occupied slots. State 18 opens the force map with the world's city records, and BACK
 * returns to scene 9. The tavern's recruit notice closes when its answer arrives, after which the
 * fief takes keys again. The bar's settings panel flips the first setting by a tap and returns.
 * Sprites and replies arrive over several frames, so each test polls a bounded number of frames
 * rather than waiting a fixed time.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.GameFlow;
import app.data.StateStore;
import app.store.ScrollList;
import app.ui2.CityScreen;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import scriptAPI.baseAPI.BaseRes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FiefSceneTest {

	@Test
	public void fiefShowsItsBuildings() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		assertEquals(1001L, FiefScene.getCurrentCityId());
		// the fief's buildings (slots 0..2, fief places 10..12) show; its empty slot 12 (place 22) shows none
		for (int i = 0; i < 300 && BaseRes.getSpriteW("newfief_build12") == 0; i++) play.frames(1);
		play.shot("fief-buildings");
		assertTrue(BaseRes.getSpriteW("newfief_build10") > 0);
		assertTrue(BaseRes.getSpriteW("newfief_build12") > 0);
		assertEquals(0, BaseRes.getSpriteW("newfief_build22"));
		// Store 0's slot for index 12 holds -1, which marks it empty; that is why place 22's
		// sprite is expected to have no width.
		assertEquals(-1, StateStore.buffer(0, StateStore.searchIndex(0, 12)));
	}

	@Test(timeout = 180000)
	public void theForceMapShowsTheWorldsCitiesAndGoesBack() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		FiefScene.gotoState(18); // FiefScene.handleMenuResult, result 3
		// Waits until the map records have arrived and no tip covers the map, at most 100 frames.
		for (int i = 0; i < 100 && (MapView.dataRecords == null || TipDialog.isTipVisible()); i++) play.frames(1);
		play.shot("forcemap");
		assertEquals(18, FiefScene.nextAction);
		assertEquals(0, MapView.countryIds.length); // the countries (4496): none
		// The expected index is written as the expression itself: 3200 / 64 + 1 = 51.
		assertEquals(3200 / 64 + 1, MapView.listIndex);
		assertEquals(-1L, MapView.cityOwnerIds[0]); // the cities (4498): the world's three, of no owner
		assertEquals(17, MapView.dataRecords[0][1][0]);
		assertEquals(19, MapView.dataRecords[0][2][1]);
		play.key(PlayLauncher.keyCode("BACK")); // the map's return
		assertEquals(0, FiefScene.pendingAction);
		assertEquals(9, GameFlow.getScene());
	}

	@Test(timeout = 180000)
	public void theTavernsRecruitNoticeEndsWithTheAnswerAndTheFiefGoesOn() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		FiefScene.setSelected((byte) 2); // the tavern: its recruit button (state 7) asks for the offers
		FiefScene.gotoState(7);
		assertTrue(TipDialog.isTipVisible()); // the recruit notice (text 51) while they are asked for
		assertEquals(0, GeneralManager.listMode);
		// byteA3 stays 1 while the offers are awaited; up to 100 frames are given, then two more
		// so the notice can be taken down.
		for (int i = 0; i < 100 && GeneralManager.byteA3 == 1; i++) play.frames(1);
		play.frames(2);
		assertFalse(TipDialog.isTipVisible()); // the answer (4640) ends it
		// Slot 10 is selected before FIRE, so the key opens that building's view, which is what
		// makes nextAction 8.
		FiefScene.setSelected((byte) 10);
		play.key(PlayLauncher.keyCode("FIRE")); // and the fief takes its keys again
		assertEquals(8, FiefScene.nextAction);
	}

	@Test(timeout = 180000)
	public void theBarsSettingsChangeASettingByATapAndGoBack() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		// rectOf gives x, y, width, height; the tap goes to the center, for example (100, 50, 60,
		// 20) taps (130, 60).
		int[] r = CityScreen.rectOf(1, 8); // the bar's 设置: the game settings (state 15)
		play.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
		play.frames(1);
		assertEquals(15, FiefScene.nextAction);
		assertEquals(1, FiefScene.pendingAction);
		// The value is read before the tap so the flip can be checked either way: 0 is expected to
		// become 1, and any other value to become 0.
		int before = LoginScreen2.counters[0];
		short[] list = ScrollList.getItemBounds("gameset");
		play.tap(list[0] + 20, list[1] + 10); // the first setting's row: its next value, once its press has flashed
		// The change lands only after the press has flashed, so up to 20 frames are polled for
		// counters[0] to move.
		for (int i = 0; i < 20 && LoginScreen2.counters[0] == before; i++) play.frames(1);
		play.shot("fief-settings");
		assertEquals(before == 0 ? 1 : 0, LoginScreen2.counters[0]);
		play.key(PlayLauncher.keyCode("BACK")); // presses the panel's return button
		// Leaving the panel can take several frames; pendingAction 0 is the sign that the fief has
		// control again.
		for (int i = 0; i < 20 && FiefScene.pendingAction != 0; i++) play.frames(1);
		assertEquals(0, FiefScene.pendingAction); // back on the fief
		assertEquals(9, GameFlow.getScene());
	}
}
