/*
 * Robolectric tests of the soldier deploy view opened through Departments.open(3). They cover
 * deploying the first slot's soldier and drawing a two-character name without frame errors.
 */
package app.army.deploy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import app.data.table.GroupData;
import app.ui.DialogUi;
import app.ui.TipDialog;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SoldierDeployViewTest {

	@Test
	public void aSoldierIsDeployedAndShowsItsTime() throws Exception {
		Departments d = new Departments();
		d.open(3);
		d.until(() -> SoldierDeployView.viewState == SoldierDeployView.STATE_MAIN, 300);
		d.tap(SoldierDeployView.slotRects[0]);
		d.until(() -> SoldierDeployView.viewState == SoldierDeployView.STATE_DETAIL, 10);
		// the detail's activate button: left, at the bottom of the dialog
		int w = TipDialog.getItemWidth(40);
		int h = TipDialog.getItemHeight(40);
		// The button rectangle is rebuilt from the dialog: 15 pixels in from its left edge, 15
		// above its bottom, and sized as a TipDialog item of 40.
		d.tap(new short[] { (short) (DialogUi.dialogRect[0] + 15),
				(short) (DialogUi.dialogRect[1] + DialogUi.dialogRect[3] - h - 15), (short) w, (short) h });
		d.until(() -> SoldierDeployView.viewState == SoldierDeployView.STATE_DELAY_OPTION, 10);
		d.tap(TipDialog.getButtonRect(0));
		d.until(() -> SoldierDeployView.viewState == SoldierDeployView.STATE_MAIN, 300);

		short id = GroupData.ids[0];
		// The deploy request 25425 carries two zero bytes and then the first group id big-endian,
		// so an id of 258 gives 0, 0, 1, 2.
		assertArrayEquals(new byte[] { 0, 0, (byte) (id >> 8), (byte) id }, Departments.lastSent(25425));
		assertTrue(SoldierDeployView.remainTimes[0] > 0);
	}

	/** A soldier's name of two characters is drawn on its slot and in its detail. */
	@Test
	public void aShortSoldierNameIsDrawn() throws Exception {
		Departments d = new Departments();
		d.open(3);
		d.until(() -> SoldierDeployView.viewState == SoldierDeployView.STATE_MAIN, 300);
		SoldierDeployView.soldierNames[0] = "弓兵";
		// Errors are cleared after the name is set, so only those raised while the detail is
		// opened and drawn fail the test. The assert message lists them.
		PlayLauncher.frameErrors.clear();
		d.tap(SoldierDeployView.slotRects[0]);
		d.until(() -> SoldierDeployView.viewState == SoldierDeployView.STATE_DETAIL, 10);
		d.frame();
		assertTrue(PlayLauncher.frameErrors.toString(), PlayLauncher.frameErrors.isEmpty());
	}
}
