/*
 * Three runs of the battle scene (14), each read back through BattleScene's static fields after
 * stepping frames. The first asks for battle 7001 and checks that the first 5890 payload sent is a
 * command byte 0 followed by the id as a long. The second dispatches a hand-built fight-info
 * answer straight to PacketDispatcher and waits for the running battle to send command 1 with its
 * own id. The third dispatches a status-2 answer and checks that only a tip shows while the scene
 * stays as it was.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import app.GameFlow;
import app.data.Localizer;
import app.net.PacketDispatcher;
import scriptAPI.baseAPI.BaseIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A battle (scene 14): asked for, loaded from the server's answer, run on its timeline to its end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleSceneTest {

	@Test
	public void aBattleLoadsRunsItsActionsAndEnds() throws Exception {
		BattlePlay play = BattlePlay.start();
		// LoadScreen's battle entry once the battle scene is loaded
		SceneEntry.enterBattle(7001L, 0);
		for (int i = 0; i < 50 && GameFlow.getScene() != 14; i++) {
			play.frame();
		}
		// BattlePlay.sent(5890) lists the payloads sent with that command in order; the first is
		// the battle request, read in the order it was written: a byte, then a long.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(BattlePlay.sent(5890).get(0)));
		assertEquals(0, in.readByte());
		assertEquals(7001L, in.readLong());
		assertEquals(14, GameFlow.getScene());
		// the answer's actions run in the order of their times on the battle's timeline, not of the
		// list: at 0.5 s side 0's march pauses, unit 1001 moves to its cell (row 0, column 2 for
		// direction 0) and 2001 enters the battle zone (row 0, column 0 for direction 3); at 2 s the
		// march walks on (listed first); the end at 2.5 s
		for (int i = 0; i < 100 && BattleScene.battleState == 0; i++) {
			play.frame();
		}
		// backUnits is indexed by side, row, column: side 0's 1001 lands at row 0, column 2, and
		// side 1's 2001 at row 0, column 0, as the timeline comment above traces.
		assertEquals(1001L, BattleScene.backUnits[0][0][2]);
		assertEquals(2001L, BattleScene.backUnits[1][0][0]);
		assertFalse(BattleScene.deadFlags[0]);
		assertEquals(-1, BattleScene.actionTypes[4]);
		// battleRunning false together with state 1 shows the run reached its end action rather
		// than stopping early.
		assertFalse(BattleScene.battleRunning);
		// the end prompt (dialog kind 0) is up
		assertEquals(1, BattleScene.battleState);
		assertEquals(0, BattleScene.dialogType);
	}

	@Test
	public void aBattleEnteredBeforeItsEndAsksForItsNextTurnsUntilItEnds() throws Exception {
		BattlePlay play = BattlePlay.start();
		// a fight-info answer that enters battle 7002 (no units, empty rows) with no turns yet
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		out.write(new byte[6]);
		out.writeLong(7002L);
		out.write(new byte[12]);
		// Four grids, each the two bytes 1 and 5 followed by five longs of -1, the value the
		// comment above gives for an empty cell.
		for (int grid = 0; grid < 4; grid++) {
			out.write(new byte[]{1, 5});
			for (int cell = 0; cell < 5; cell++) out.writeLong(-1L);
		}
		// The closing zero short leaves the answer with no turns, which is what keeps the battle
		// asking for more.
		out.writeShort(0);
		// Dispatched directly, so no request went out beforehand; the first 5890 payload read
		// below is therefore the battle's own follow-up request.
		PacketDispatcher.dispatchPacket((short) 5890, bytes.toByteArray(), "fight");
		assertTrue(BattleScene.battleRunning);
		// while it runs, the battle asks for it again (command 1, its id); the answer's end closes it
		for (int i = 0; i < 100 && BattleScene.battleState != 1; i++) {
			play.frame();
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(BattlePlay.sent(5890).get(0)));
		// Command 1 with the same id 7002 is the follow-up, unlike command 0 in the first test.
		assertEquals(1, in.readByte());
		assertEquals(7002L, in.readLong());
		assertFalse(BattleScene.battleRunning);
		assertEquals(1, BattleScene.battleState);
		assertEquals(0, BattleScene.dialogType);
	}

	@Test
	public void aFightTheServerHoldsBackShowsItsWarningAndNoBattle() throws Exception {
		BattlePlay play = BattlePlay.start();
		// asked for from the fief, where the loading screen returns while the answer is awaited
		GameFlow.setCurrentScene(9);
		int scene = GameFlow.getScene();
		// the fight-info answer "army still waiting" (2), without stage data
		BaseIO.openDos("fight");
		BaseIO.writeByte("fight", (byte) 2);
		BaseIO.writeBoolean("fight", false);
		byte[] answer = BaseIO.dos2DataArray("fight");
		BaseIO.closeDos("fight");
		PacketDispatcher.dispatchPacket((short) 5890, answer, "fight");
		// A single frame is enough for the tip to be visible and the battle still not running.
		play.frame();
		assertFalse(BattleScene.battleRunning);
		assertTrue(TipDialog.isTipVisible());
		assertEquals(Localizer.getText(963, "di_\u63d0\u793a\u519b\u961f\u7b49\u5f85", null), TipDialog.getMessage());
		assertEquals(scene, GameFlow.getScene());
		// Two more frames pass before the screenshot, so it captures the tip after it has been
		// drawn.
		play.frames(2);
		play.shot("battle-army-waiting");
	}
}
