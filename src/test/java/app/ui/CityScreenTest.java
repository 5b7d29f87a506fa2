/*
 * Taps CityScreen's menu bar buttons over the fief, each found by its rectangle and hit at its
 * centre. The city button's test waits for scene 10 and reads the last 0x5101 request StandIns
 * received. It checks the city id 1001 there and in CityPanel2, then sends the back key to return
 * to scene 9. The menu button's test enters scene 84, checks that 9 is kept as the previous scene,
 * and leaves by the return command.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import app.GameFlow;
import app.engine.canvas.CommandGroupTable;
import app.ui2.CityScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import server.StandIns;

/** The Android menu bar over the fief (mode 1), whose actions FiefScene.handleMenuResult runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CityScreenTest {

	@Test
	public void theFiefsCityButtonOpensTheCityThatHoldsTheFiefAndGoesBack() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		// getMenuRect gives x, y, width and height, so x + w/2 and y + h/2 is the button's centre.
		int[] r = CityScreen.getMenuRect(1); // action 12, the city detail
		play.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
		// the city's data is not here yet (RecordStore's owner state 1): it is asked for (0x5101)
		for (int i = 0; i < 50 && GameFlow.getScene() != 10; i++) {
			play.frame();
		}
		byte[] asked = null;
		synchronized (StandIns.class) {
			// The loop keeps the last matching request; asked stays null when none came, which
			// fails the test when the stream is built from it.
			for (Object[] p : StandIns.received) {
				if ((Short) p[2] == 0x5101) {
					asked = (byte[]) p[3];
				}
			}
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(asked));
		// The leading byte is skipped; the long after it must be the city id 1001.
		in.readByte();
		assertEquals(1001L, in.readLong());
		assertEquals(10, GameFlow.getScene());
		assertEquals(1001L, CityPanel2.cityId);
		play.shot("fief-city-detail");
		// One back key and two frames take the scene from the city detail back to the fief.
		play.key(KeyEvent.KEYCODE_BACK);
		play.frames(2);
		assertEquals(9, GameFlow.getScene());
	}

	@Test
	public void theFiefsMenuButtonOpensTheMainMenuAndItsReturnGoesBackToTheFief() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		int[] r = CityScreen.rectOf(1, CityScreen.MAIN_MENU);
		play.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
		play.frames(2);
		assertEquals(84, GameFlow.getScene());
		assertEquals(9, GameFlow.getPrevScene()); // the menu's entries read it (the fief's or the map's page)
		play.shot("fief-main-menu");
		// getCommandFirst and getCommandSecond give the return command's x and y; +5 lands inside
		// it.
		play.tap(CommandGroupTable.getCommandFirst("BIGUIRETURN", "BIGUIRETURN0") + 5,
				CommandGroupTable.getCommandSecond("BIGUIRETURN", "BIGUIRETURN0") + 5);
		play.frames(2);
		assertEquals(9, GameFlow.getScene());
	}
}
