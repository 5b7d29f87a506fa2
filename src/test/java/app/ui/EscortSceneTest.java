package app.ui;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import app.GameFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
}
