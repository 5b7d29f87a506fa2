/*
 * Builds in the first empty house slot through the UI against the StandIns server, then checks the
 * request that went out and the level that results.
 */
package app.army.deploy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.data.table.MailData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HouseScreenTest {

	@Test
	public void anEmptySlotIsBuiltAndShowsItsNewLevel() throws Exception {
		Departments d = new Departments();
		d.open(4);
		d.until(() -> HouseScreen.state == 2, 300);
		d.tap(HouseScreen.houseSlots[0]);
		d.until(() -> HouseScreen.subState == 5, 10);
		d.tap(HouseScreen.buildBtnRect);
		d.until(() -> HouseScreen.subState == 0, 300);

		// Command 25441 went out with three zero bytes, and afterwards the first mail type and the
		// house level both read 1.
		assertArrayEquals(new byte[] { 0, 0, 0 }, Departments.lastSent(25441));
		assertEquals(1, MailData.types[0]);
		assertEquals(1, HouseScreen.houseLevel);
	}
}
