/*
 * Opens the office department (tab 0) and picks its second command entry, then appoints and
 * removes the first listed officer, checking the officer's kind in TaskTable after each confirm.
 */
package app.army.deploy;

import static org.junit.Assert.assertEquals;

import app.data.table.ItemTable;
import app.data.table.TaskTable;
import app.ui.TipDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OfficerPanelTest {

	/** Presses the officer's appoint/remove button in the office's list, then yes on the confirm. */
	static void pressAndConfirm(Departments d) {
		d.tapItem("OFFICERAPPOINT_COMMAND", 0);
		// Waiting for 1 lets the confirm dialog come up before its first button is tapped; the
		// wait for 0, up to 300 frames, covers the round trip to the server.
		d.until(() -> OfficerPanel.appointMode == 1, 10);
		d.tap(TipDialog.getButtonRect(0));
		d.until(() -> OfficerPanel.appointMode == 0, 300);
	}

	@Test
	public void anOfficerIsAppointedToTheOfficeAndRemoved() throws Exception {
		Departments d = new Departments();
		d.open(0);
		d.until(() -> OfficeScreen.mainState == 1, 300);
		d.tapItem("officeBase_CommandName", 1);
		d.until(() -> OfficeScreen.mainState == 4, 10);
		// Read before appointing, because the same id is checked after both presses.
		long officer = OfficerPanel.officerList[0];

		pressAndConfirm(d);
		assertEquals(ItemTable.typeOne, TaskTable.getKind(officer));
		pressAndConfirm(d);
		assertEquals(0, TaskTable.getKind(officer));
	}
}
