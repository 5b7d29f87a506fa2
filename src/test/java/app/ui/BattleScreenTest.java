package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

	@Test
	public void theChestPicksAnswerOpensThePickedChest() throws Exception {
		BattlePlay play = BattlePlay.start();
		BattleScreen.enter(0);
		BattleScreen.resetAndSend();
		PacketDispatcher.dispatchPacket((short) 6456, new byte[]{4}, "state");
		play.frames(2);
		// the second chest tapped: the pick (command 6462) goes to the server with its index
		short[] chest = BattleScreen.boxRects[1];
		play.tapTick(chest[0] + chest[2] / 2, chest[1] + chest[3] / 2);
		for (int i = 0; i < 10 && BattlePlay.sent(6462).isEmpty(); i++) {
			play.tick();
		}
		assertEquals(1, BattlePlay.sent(6462).get(0)[0]);
		assertEquals(1, BattleScreen.boxStep);
		// the answer: done (0), the copy's result, then the chest kinds opened (the picked one) and
		// the three chests' descriptions
		PacketDispatcher.dispatchPacket((short) 6462, chestAnswer(), "chest");
		// the chests' opening starts (step 2) at once, not after the 30 s wait's failure
		assertEquals(2, BattleScreen.boxStep);
	}

	@Test
	public void theOpenedChestShowsInTheChestList() throws Exception {
		BattlePlay play = BattlePlay.start();
		BattleScreen.enter(0);
		BattleScreen.resetAndSend();
		// the state query's first answer (the stand-in's, which serves no state) unlocks the screen;
		// with no query left unanswered (an earlier one's answer may unlock it first), the state
		// answer 4 then opens the chest pick
		for (int i = 0; i < 200 && (BattleScreen.getLocked() || app.net.PacketBuffer.count > 0
				|| app.net.RequestPoller.inFlight[0] || app.net.RequestPoller.inFlight[1]); i++) {
			play.tick();
		}
		PacketDispatcher.dispatchPacket((short) 6456, new byte[]{4}, "state");
		play.frames(2);
		short[] chest = BattleScreen.boxRects[1];
		play.tapTick(chest[0] + chest[2] / 2, chest[1] + chest[3] / 2);
		for (int i = 0; i < 10 && BattlePlay.sent(6462).isEmpty(); i++) {
			play.tick();
		}
		PacketDispatcher.dispatchPacket((short) 6462, chestAnswer(), "chest");
		// once the chest has played, the chest list (phase 3) shows the picked chest's row as won
		main.PlayLauncher.frameErrors.clear();
		for (int i = 0; i < 100 && BattleScreen.battlePhase != 3 && main.PlayLauncher.frameErrors.isEmpty(); i++) {
			play.frame();
		}
		assertTrue(main.PlayLauncher.frameErrors.toString(), main.PlayLauncher.frameErrors.isEmpty());
		assertEquals("step " + BattleScreen.boxStep + " state " + BattleScreen.curState, 3, BattleScreen.battlePhase);
		assertTrue(BattleScreen.opened[1]);
		assertFalse(BattleScreen.opened[0]);
		play.frames(2);
		assertTrue(main.PlayLauncher.frameErrors.toString(), main.PlayLauncher.frameErrors.isEmpty());
		play.shot("battle-screen-chest-list");
	}

	@Test
	public void theMemberDetailRunsOnTheTeamsNames() throws Exception {
		BattlePlay play = BattlePlay.start();
		BattleScreen.enter(0);
		BattleScreen.resetAndSend();
		// as in a new process: no tip of an earlier case left up to take the keys
		TipDialog.setVisible(false);
		PacketDispatcher.dispatchPacket((short) 6461, oneSlotTeamAnswer(), "team");
		play.frames(2);
		// the team panel's first slot has the focus; the confirm key opens its member detail (step 4),
		// with no record list loaded: its input and draw run on the slot
		main.PlayLauncher.frameErrors.clear();
		play.key(main.PlayLauncher.keyCode("FIRE"));
		play.frames(3);
		assertEquals(4, BattleScreen.pendingState);
		assertEquals(0, BattleScreen.cmdIndex);
		assertTrue(main.PlayLauncher.frameErrors.toString(), main.PlayLauncher.frameErrors.isEmpty());
		play.shot("battle-screen-member-detail");
	}

	/** The team answer (6461): the team panel (step 1), one slot "lord" with one member. */
	private static byte[] oneSlotTeamAnswer() {
		BaseIO.openDos("team");
		BaseIO.writeByte("team", (byte) 1);
		BaseIO.writeByte("team", (byte) 0);
		BaseIO.writeInt("team", 1);
		BaseIO.writeShort("team", (short) 1);
		BaseIO.writeUTF("team", "room");
		BaseIO.writeByte("team", (byte) 1);
		BaseIO.writeLong("team", 7L);
		BaseIO.writeUTF("team", "lord");
		BaseIO.writeByte("team", (byte) 5);
		BaseIO.writeByte("team", (byte) 1);
		BaseIO.writeUTF("team", "knight");
		BaseIO.writeShort("team", (short) 3);
		BaseIO.writeShort("team", (short) 0);
		BaseIO.writeByte("team", (byte) 1);
		BaseIO.writeByte("team", (byte) 0);
		BaseIO.writeInt("team", 10);
		BaseIO.writeInt("team", 20);
		BaseIO.writeByte("team", (byte) 0);
		BaseIO.writeInt("team", 1);
		BaseIO.writeInt("team", 2);
		byte[] answer = BaseIO.dos2DataArray("team");
		BaseIO.closeDos("team");
		return answer;
	}

	private static byte[] chestAnswer() {
		BaseIO.openDos("chest");
		BaseIO.writeByte("chest", (byte) 0);
		BaseIO.writeShort("chest", (short) 1);
		BaseIO.writeInt("chest", 100);
		BaseIO.writeInt("chest", 10);
		BaseIO.writeLong("chest", 60000L);
		BaseIO.writeByte("chest", (byte) 1);
		BaseIO.writeUTF("chest", "copy");
		BaseIO.writeBoolean("chest", false);
		BaseIO.writeBoolean("chest", true);
		BaseIO.writeByte("chest", (byte) 1);
		BaseIO.writeByte("chest", (byte) 1);
		BaseIO.writeByte("chest", (byte) 3);
		BaseIO.writeUTF("chest", "gold");
		BaseIO.writeUTF("chest", "wood");
		BaseIO.writeUTF("chest", "iron");
		byte[] answer = BaseIO.dos2DataArray("chest");
		BaseIO.closeDos("chest");
		return answer;
	}
}
