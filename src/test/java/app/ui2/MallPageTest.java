/*
 * Drives the mall page from the main menu to a finished purchase: it opens the page, checks the
 * one listed good, then taps the good's cell, the dialog's buy and a confirm key. It then checks
 * the request the client sent and the count the page now shows. The page index, the good's count
 * and the command group are all read from MallPage's static fields before any tap, so the later
 * asserts compare against values from this same page.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import app.GameFlow;
import app.engine.canvas.CommandGroupTable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Scene 77, the mall page of the main menu's mall entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MallPageTest {

	@Test
	public void aListedGoodIsBought() throws Exception {
		Ui2Play play = Ui2Play.start();
		play.menu(1, 0);
		play.await(12640, 1);
		assertEquals(77, GameFlow.getScene());
		play.shot("mall-page");
		// pageNo indexes every per-page array below, so each check concerns the page that was open
		// when the list arrived.
		int page = MallPage.pageNo;
		assertEquals(1, MallPage.normalGoodIds[page].length);
		int count = MallPage.normalGoodCounts[page][0];
		// the good's cell, then the buy button of its dialog, then the confirm
		int g = CommandGroupTable.indexOfGroup(MallPage.purchaseCommandKey);
		play.tapCommand(MallPage.purchaseCommandKey, CommandGroupTable.commandNames[g][0]);
		assertEquals(1, MallPage.mainState);
		play.shot("mall-good-dialog");
		play.tapCommand(MallPage.buyCommandKey, "buy");
		play.key(KeyEvent.KEYCODE_DPAD_CENTER);
		byte[] buy = play.await(12642, 1).get(0);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(buy));
		// The captured body is read in its own order: the good's id as a long, then the count as a
		// short. A request laid out in any other order fails here.
		assertEquals(MallPage.normalGoodIds[page][0], in.readLong());
		assertEquals(1, in.readShort());
		assertEquals(count - 1, MallPage.normalGoodCounts[page][0]);
		play.shot("mall-bought");
	}
}
