package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import app.GameFlow;
import app.data.Localizer;
import app.data.WorldData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The army screen (scene 32) as the fief's army building opens it: the armies asked for and read, a refresh too soon refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ArmyScreenTest {

	static BattlePlay openArmies() throws Exception {
		BattlePlay play = BattlePlay.start();
		GameFlow.setCurrentScene(9);
		FiefScene.selectedIndex = 9; // the army building
		FiefScene.gotoState(7);
		assertEquals(32, GameFlow.getScene());
		for (int i = 0; i < 40 && ArmyScreen.sendPending; i++) {
			play.tick();
		}
		return play;
	}

	@Test(timeout = 120000)
	public void theArmiesAreAskedForAndRead() throws Exception {
		openArmies();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(BattlePlay.sent(5632).get(0)));
		assertEquals(7, in.readByte());   // the army list
		assertEquals(0L, in.readLong());
		assertEquals(0, in.readShort());
		assertEquals(20, in.readShort()); // twenty rows
		assertFalse(ArmyScreen.sendPending);
		assertFalse(TipDialog.visible);   // the wait notice is closed by the answer
		assertEquals(0, WorldData.getAllEntries().length);
		assertEquals(32, GameFlow.getScene());
	}

	@Test(timeout = 120000)
	public void aSecondRefreshWithinTenSecondsIsRefused() throws Exception {
		BattlePlay play = openArmies();
		short[] refresh = ArmyScreen.secondButtonRect;
		play.tapTick(refresh[0] + refresh[2] / 2, refresh[1] + refresh[3] / 2);
		for (int i = 0; i < 10 && BattlePlay.sent(5632).size() < 2; i++) {
			play.tick();
		}
		for (int i = 0; i < 40 && ArmyScreen.sendPending; i++) {
			play.tick();
		}
		assertEquals(2, BattlePlay.sent(5632).size());
		play.tapTick(refresh[0] + refresh[2] / 2, refresh[1] + refresh[3] / 2);
		for (int i = 0; i < 10 && !TipDialog.visible; i++) {
			play.tick();
		}
		// the game's own warning, and no request
		assertTrue(TipDialog.visible);
		assertEquals(Localizer.getText(3, "", null), TipDialog.getMessage());
		assertEquals(2, BattlePlay.sent(5632).size());
	}
}
