package app.ui;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import app.GameFlow;
import app.data.GameSettings;
import app.net.PacketDispatcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import scriptAPI.baseAPI.BaseIO;

/** The fief's escort page: it asks the server for the escorts and shows its answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EscortSceneTest {

	@Test(timeout = 120000)
	public void theEscortListIsAskedForAndShown() throws Exception {
		BattlePlay play = BattlePlay.start();
		GameFlow.setCurrentScene(9);
		// the fief's escort entry
		FiefScene.gotoState(39);
		for (int i = 0; i < 40 && EscortScene.escortMenuState == 0; i++) {
			play.tick();
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(BattlePlay.sent(25203).get(0)));
		assertEquals(0, in.readByte());   // tab 0
		assertEquals(-1, in.readShort()); // all types
		assertEquals(1, in.readShort());  // page 1
		// the answer is laid out: the escort types the server named are those of the page
		assertEquals(1, EscortScene.escortMenuState);
		assertEquals(1, EscortScene.escortTypeIds.length);
		assertEquals(9, GameFlow.getScene());
	}

	@Test(timeout = 120000)
	public void theTypeChosenInTheMenuIsKeptOnAReload() throws Exception {
		BattlePlay play = BattlePlay.start();
		GameFlow.setCurrentScene(9);
		FiefScene.gotoState(39);
		for (int i = 0; i < 40 && EscortScene.escortMenuState == 0; i++) {
			play.tick();
		}
		short[] filter = EscortScene.bountyButtonRect; // the type menu
		play.tapTick(filter[0] + filter[2] / 2, filter[1] + filter[3] / 2);
		for (int i = 0; i < 10 && EscortScene.escortState != 8; i++) {
			play.tick();
		}
		assertEquals(8, EscortScene.escortState);
		short[] menu = EscortScene.typeMenuRect; // row 1 (under "all"): the server's one type, 1
		play.tapTick(menu[0] + menu[2] / 2, menu[1] + 20 + 40 + 20);
		for (int i = 0; i < 40 && (BattlePlay.sent(25203).size() < 2 || EscortScene.escortState != 0); i++) {
			play.tick();
		}
		short[] reload = EscortScene.enemyButtonRect;
		play.tapTick(reload[0] + reload[2] / 2, reload[1] + reload[3] / 2);
		for (int i = 0; i < 40 && BattlePlay.sent(25203).size() < 3; i++) {
			play.tick();
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(BattlePlay.sent(25203).get(2)));
		assertEquals(0, in.readByte());   // tab 0
		assertEquals(1, in.readShort());  // still type 1
		assertEquals(1, in.readShort());  // page 1
	}
	@Test(timeout = 120000)
	public void theOwnListsFirstLoadLeavesTheGold() throws Exception {
		BattlePlay play = BattlePlay.start();
		DialogUi.computeDialogLayout(); // as the login's partition screen lays it out (LoginScreen.buildLoginLayout)
		GameFlow.setCurrentScene(9);
		FiefScene.gotoState(39);
		for (int i = 0; i < 40 && EscortScene.escortMenuState == 0; i++) {
			play.tick();
		}
		// the player holds 100 gold and an escort token, the escort window is open, his own list not yet loaded
		GameSettings.serverTime = 100;
		long now = GameFlow.currentTimeMs();
		EscortScene.activeWindow = new long[]{now - 1000L, now + 3600000L};
		EscortScene.activeFlag = 1;
		EscortScene.escortProgress = 1;
		play.frames(2);
		// the token button: the own list's first load
		short[] own = EscortScene.timerRect;
		play.tapTick(own[0] + own[2] / 2, own[1] + own[3] / 2);
		for (int i = 0; i < 40 && BattlePlay.sent(25204).isEmpty(); i++) {
			play.tick();
		}
		assertEquals(0, BattlePlay.sent(25204).get(0)[0]); // the first load
		// the server's answer: done, a paid refresh costs 50, the next free one in an hour, the own escort
		BaseIO.openDos("refresh");
		BaseIO.writeInt("refresh", 0);
		BaseIO.writeUTF("refresh", "");
		BaseIO.writeInt("refresh", 50);
		BaseIO.writeLong("refresh", GameFlow.currentTimeMs() + 3600000L);
		BaseIO.writeShort("refresh", (short) 1);
		BaseIO.writeLong("refresh", 1L);
		BaseIO.writeShort("refresh", (short) 1);
		BaseIO.writeUTF("refresh", "");
		BaseIO.writeShort("refresh", (short) 0);
		BaseIO.writeInt("refresh", 10);
		BaseIO.writeInt("refresh", 10);
		byte[] answer = BaseIO.dos2DataArray("refresh");
		BaseIO.closeDos("refresh");
		PacketDispatcher.dispatchPacket((short) 25204, answer, "refresh");
		for (int i = 0; i < 40 && EscortScene.escortPhase != 0; i++) {
			play.tick();
		}
		play.frames(2);
		assertEquals(0, EscortScene.escortPhase);
		assertEquals(100, GameSettings.getServerTime());
	}
}
