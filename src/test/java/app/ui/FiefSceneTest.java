package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.StateStore;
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
		play.shot("issue7-fief-buildings");
		assertTrue(BaseRes.getSpriteW("newfief_build10") > 0);
		assertTrue(BaseRes.getSpriteW("newfief_build12") > 0);
		assertEquals(0, BaseRes.getSpriteW("newfief_build22"));
		assertEquals(-1, StateStore.buffer(0, StateStore.searchIndex(0, 12)));
	}
}
