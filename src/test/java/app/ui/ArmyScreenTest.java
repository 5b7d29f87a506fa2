package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import app.GameFlow;
import app.data.Localizer;
import app.data.WorldData;
import main.PlayLauncher;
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
		WorldData.clearAll(); // no army list yet, as in a new process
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
		BattlePlay play = openArmies();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(BattlePlay.sent(5632).get(0)));
		assertEquals(7, in.readByte());   // the army list
		assertEquals(0L, in.readLong());
		assertEquals(0, in.readShort());
		assertEquals(20, in.readShort()); // twenty rows
		assertFalse(ArmyScreen.sendPending);
		assertFalse(TipDialog.visible);   // the wait notice is closed by the answer
		assertEquals(2, WorldData.getAllEntries()[0][0]); // the enemy march on the fief (then the player's garrison)
		assertEquals(32, GameFlow.getScene());
		play.frames(2); // and drawn (its tab row has no tabs: ArmyScreen.menuTabRects is empty)
		play.shot("army-list");
	}

	@Test(timeout = 120000)
	public void troopsAreSentAgainstAnEnemyMarch() throws Exception {
		FiefScene.currentCityId = 1001L; // the fief in view
		BattlePlay play = openArmies();
		play.tick(); // the list's tab takes the focus
		play.tapTick(ArmyScreen.listRect[0] + 10, ArmyScreen.listRect[1] + ArmyScreen.rowGap + ArmyScreen.rowHeight / 2);
		assertEquals(5, ArmyScreen.screenState); // its actions: attack first
		play.key(BattlePlay.keyCode("FIRE"));
		for (int i = 0; i < 40 && ExpeditionPanel.armyIds.length == 0; i++) {
			play.tick();
		}
		assertEquals(3, ArmyScreen.screenState);
		play.shot("army-dispatch");
		assertTrue(ExpeditionPanel.dispatchOpen);
		play.key(BattlePlay.keyCode("FIRE")); // marks the fief's army
		short[] b = ExpeditionPanel.battleRect;
		play.tapTick(b[0] + b[2] / 2, b[1] + b[3] / 2);
		for (int i = 0; i < 40 && ExpeditionPanel.pollResponse() != 0; i++) {
			play.tick();
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(BattlePlay.sent(ExpeditionPanel.CMD_EXPEDITION).get(0)));
		assertEquals(1001L, in.readLong());  // from the fief
		assertEquals(4, in.readByte());      // an ambush
		assertEquals(8001L, in.readLong());  // of the march chosen
		in.readUTF();
		in.readInt();
		assertEquals(1, in.readByte());
		assertEquals(ExpeditionPanel.armyIds[0], in.readLong());
		assertEquals(0, ExpeditionPanel.pollResponse()); // accepted
		assertEquals(0, ArmyScreen.screenState);
	}

	@Test(timeout = 240000)
	public void aGarrisonIsSentIntoAFief() throws Exception {
		FiefPlay play = FiefPlay.enterFief(); // logged in: fief 1001 is the player's
		WorldData.clearAll();
		FiefScene.selectedIndex = 9; // the army building, as openArmies
		FiefScene.gotoState(7);
		for (int i = 0; i < 40 && ArmyScreen.sendPending; i++) {
			play.tick();
		}
		play.tick();
		int row = ArmyScreen.rowGap * 2 + ArmyScreen.rowHeight; // the second row: the garrison
		play.tapTick(ArmyScreen.listRect[0] + 10, ArmyScreen.listRect[1] + row + ArmyScreen.rowHeight / 2);
		assertEquals(5, ArmyScreen.screenState); // its actions: send all first
		play.keyTick("FIRE");
		assertEquals(4, ArmyScreen.screenState); // the fief picker over the garrison
		play.keyTick("FIRE"); // fief 1001
		play.keyTick("FIRE"); // yes
		for (int i = 0; i < 40 && (BattlePlay.sent(ExpeditionPanel.CMD_ARMY_MOVE).isEmpty() || TipDialog.visible); i++) {
			play.tick();
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(BattlePlay.sent(ExpeditionPanel.CMD_ARMY_MOVE).get(0)));
		assertEquals(8, in.readByte());     // into a fief
		assertEquals(2, in.readByte());     // the garrison's two armies
		assertEquals(601L, in.readLong());
		assertEquals(602L, in.readLong());
		assertEquals(1001L, in.readLong()); // the fief chosen
		assertFalse(TipDialog.visible);     // the wait notice is closed by the answer
		assertEquals(-1, WorldData.findGarrisonIndex(9001L)); // the garrison has moved
		assertEquals(1, WorldData.getAllEntries().length);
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
		play.frames(2); play.shot("army-refresh-refused");
		// the game's own warning, and no request
		assertTrue(TipDialog.visible);
		assertEquals(Localizer.getText(3, "", null), TipDialog.getMessage());
		assertEquals(2, BattlePlay.sent(5632).size());
	}

	@Test(timeout = 120000)
	public void aGroupOfTwoMarchesOpensItsCatalog() throws Exception {
		BattlePlay play = openArmies();
		WorldData.layerTiles[1][0] = new short[] { 0, 0 }; // the warning group holds two marches
		play.tick();
		PlayLauncher.frameErrors.clear();
		play.tapTick(ArmyScreen.listRect[0] + 10, ArmyScreen.listRect[1] + ArmyScreen.rowGap + ArmyScreen.rowHeight / 2);
		play.frames(2);
		assertTrue(PlayLauncher.frameErrors.toString(), PlayLauncher.frameErrors.isEmpty());
		assertEquals(2, ArmyScreen.catalogType);    // the warnings' catalog
		assertEquals(2, ArmyScreen.itemIds.length); // with the group's two marches
	}
}
