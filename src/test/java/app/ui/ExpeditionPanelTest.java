package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import app.AppConfig;
import app.GameFlow;
import app.net.RequestPoller;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import server.StandIns;

/** The fief's expedition (scene 15): the panel lists what the server holds, and armies are sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ExpeditionPanelTest {

	final PlayLauncher play = new PlayLauncher();

	/**
	 * Each frame is followed by a poll, so that server replies are handled within the same step.
	 */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			play.frame();
			RequestPoller.pollResponses();
		}
	}

	/**
	 * Scans every received packet and keeps the last one whose command (slot 2) matches, returning
	 * its payload (slot 3), or null if none matched.
	 */
	static byte[] lastSent(short cmd) {
		byte[] data = null;
		for (Object[] p : StandIns.received) {
			if ((Short) p[2] == cmd) {
				data = (byte[]) p[3];
			}
		}
		return data;
	}

	@Test
	public void anArmyIsSentAgainstATargetOfThePanel() throws Exception {
		StandIns.start();
		play.boot();
		play.frames(2);
		AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
		int from = GameFlow.getScene();
		FiefScene.currentCityId = 1001L;
		// the fief's expedition entry
		FiefScene.gotoState(1);
		frames(20);
		assertEquals(15, GameFlow.getScene());
		assertEquals(1, ExpeditionPanel.targetIds.length);
		assertEquals(1, ExpeditionPanel.armyIds.length);

		play.key(PlayLauncher.keyCode("FIRE")); // the target: the dispatch dialog opens
		assertTrue(ExpeditionPanel.dispatchOpen);
		play.key(PlayLauncher.keyCode("FIRE")); // marks the army
		short[] b = ExpeditionPanel.battleRect;
		play.tap(b[0] + b[2] / 2, b[1] + b[3] / 2);
		frames(20);

		// Fields in order: city id, a byte, target id, a string, an int, a byte that must be 1,
		// then the army id; the unchecked ones are read only to step past them.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(lastSent(ExpeditionPanel.CMD_EXPEDITION)));
		assertEquals(1001L, in.readLong());
		in.readByte();
		assertEquals(ExpeditionPanel.targetIds[0], in.readLong());
		in.readUTF();
		in.readInt();
		assertEquals(1, in.readByte());
		assertEquals(ExpeditionPanel.armyIds[0], in.readLong());
		assertEquals(0, ExpeditionPanel.pollResponse());

		// BACK must return to the scene that was current before the expedition entry.
		play.key(PlayLauncher.keyCode("BACK"));
		assertEquals(from, GameFlow.getScene());
	}
}
