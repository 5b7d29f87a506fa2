package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import app.AppConfig;
import app.GameFlow;
import app.data.StateStore;
import app.net.PacketBuffer;
import app.net.RequestPoller;
import main.PlayLauncher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import scriptAPI.baseAPI.BaseRes;
import server.StandIns;

/** The fief (scene 9) as the loading screen enters it after the game login, with the stand-in's fief 1001. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FiefSceneTest {

	PlayLauncher play = new PlayLauncher();

	@Before
	public void enterFief() throws Exception {
		play.boot();
		StandIns.start();
		GameConfig.configKeys = new String[] { "version.num", "channel.num", "macros.resNum", "macros.typeNum" };
		GameConfig.configValues = new String[] { "1", "000255", "1", "0" };
		GameConfig.loaded = true;
		AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
		PacketBuffer.reset();
		ScriptManager.setSetting(2, 1); // sound off: no music files
		app.ui2.NewHandGuide.setMinStep(6); // a player past the beginner's guide
		LoginScreen.account = "tester";
		LoginScreen.loginDone = false;
		PacketBuffer.add((short) 4100, LoginScreen.buildLoginData());
		for (int i = 0; i < 200 && !LoginScreen.loginDone; i++) frames(1);
		LoadScreen.enterScene(0);
		for (int i = 0; i < 50 && GameFlow.getScene() != 9; i++) frames(1);
		assertEquals(9, GameFlow.getScene());
		frames(5);
	}

	/** Frames of the game with the replies read between them. */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			play.frame();
			RequestPoller.pollResponses();
		}
	}

	@Test
	public void fiefShowsItsBuildings() {
		assertEquals(1001L, FiefScene.getCurrentCityId());
		// the fief's first building (slot 0) stands at its place on the fief map; slot 12 holds none
		assertEquals(FiefScene.buildingRects[10][0] - FiefScene.mapOffsetX, BaseRes.getSpriteX("newfief_build10"));
		assertEquals(FiefScene.buildingRects[10][1] - FiefScene.mapOffsetY, BaseRes.getSpriteY("newfief_build10"));
		assertEquals(-1, StateStore.buffer(0, StateStore.searchIndex(0, 12)));
	}

	@Test
	public void upgradedBuildingShowsItsNewLevel() {
		int slot = StateStore.searchIndex(0, 0);
		assertEquals(1, StateStore.buildingLevel(0, slot));
		play.key(KeyEvent.KEYCODE_DPAD_CENTER); // the selected building (10: slot 0) opens its build view
		assertEquals(8, FiefScene.nextAction);
		assertEquals(1, FiefScene.pendingAction);
		play.key(KeyEvent.KEYCODE_DPAD_CENTER); // upgrade it
		for (int i = 0; i < 100 && BuildPanel2.buildState == 1; i++) frames(1);
		assertEquals(2, BuildPanel2.buildState);
		assertEquals(2, StateStore.buildingLevel(0, slot));
		assertEquals(1, FiefScene.pendingAction); // the view stays open and shows the new level
	}

	@Test
	public void heldKeyScrollsTheFiefMapNoFurtherThanItsEdge() {
		assertTrue(FiefScene.mapOffsetX > 0); // the view starts on the fief's first building
		play.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		frames(80);
		play.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		frames(1);
		assertEquals(0, FiefScene.mapOffsetX);
		assertEquals(0, BaseRes.getMapOffX("newfiefmap"));
	}
}
