package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameFlow;
import app.net.PacketDispatcher;
import scriptAPI.baseAPI.BaseIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The team dungeon (scene 69): its team panel as the server's answers lay it out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleScreenTest {

	@Test
	public void theTeamAnswerToTheStateQueryLaysOutTheTeamPanel() throws Exception {
		BattlePlay play = BattlePlay.start();
		// the dungeon entered (LoadScreen's call once the battle scene is loaded); its state query
		// locks the screen until the team's answer (command 6461)
		BattleScreen.enter(0);
		BattleScreen.resetAndSend();
		BaseIO.openDos("team");
		BaseIO.writeByte("team", (byte) 1); // the team panel (step 1), its first layout (kind 0)
		BaseIO.writeByte("team", (byte) 0);
		BaseIO.writeInt("team", 1);
		BaseIO.writeShort("team", (short) 1);
		BaseIO.writeUTF("team", "room");
		BaseIO.writeByte("team", (byte) 0);
		byte[] answer = BaseIO.dos2DataArray("team");
		BaseIO.closeDos("team");
		PacketDispatcher.dispatchPacket((short) 6461, answer, "team");
		assertEquals(69, GameFlow.getScene());
		assertEquals(0, BattleScreen.layoutKind);
		assertTrue(BattleScreen.menuOpen);
		assertEquals(1, BattleScreen.screenMode);
		// its buttons under the names its input matches: refresh, disband, return
		assertEquals("creategroup_refresh", app.store.MenuBuffer.getItem(BattleScreen.menuKey, 0));
		assertEquals("creategroup_jiesan", app.store.MenuBuffer.getItem(BattleScreen.menuKey, 1));
		assertEquals("creategroup_return", app.store.MenuBuffer.getItem(BattleScreen.menuKey, 2));
		main.PlayLauncher.frameErrors.clear();
		play.frames(2);
		assertTrue(main.PlayLauncher.frameErrors.toString(), main.PlayLauncher.frameErrors.isEmpty());
		play.shot("battle-screen-team");
	}

	@Test
	public void aWonCopysStateOpensTheChestPick() throws Exception {
		BattlePlay play = BattlePlay.start();
		// the dungeon entered (LoadScreen's call once the battle scene is loaded), then its state query
		BattleScreen.enter(0);
		BattleScreen.resetAndSend();
		// the state answer (command 6456): state 4, the copy won with its chests to pick
		main.PlayLauncher.frameErrors.clear();
		PacketDispatcher.dispatchPacket((short) 6456, new byte[]{4}, "state");
		assertEquals(69, GameFlow.getScene());
		assertEquals(2, BattleScreen.battlePhase);
		assertEquals(3, BattleScreen.boxRects.length);
		play.frames(3);
		assertTrue(main.PlayLauncher.frameErrors.toString(), main.PlayLauncher.frameErrors.isEmpty());
		play.shot("battle-screen-chests");
	}
}
