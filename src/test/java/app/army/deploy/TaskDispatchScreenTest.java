package app.army.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.table.TaskTable;
import app.net.building.OfficeProtocol;
import app.data.Localizer;
import app.ui.TipDialog;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TaskDispatchScreenTest {

	/** The libu (tab 2) open on a task's officer picker. */
	static Departments picker() throws Exception {
		// Builds the game state from scratch on each call, so every test starts from the libu tab
		// with no officer ticked.
		Departments d = new Departments();
		d.open(2);
		// The task list has to have arrived (state 1) before its first row can be tapped.
		d.until(() -> TaskDispatchScreen.state == 1, 300);
		d.tapItem("TASK_COMMANDIST", 0);
		d.until(() -> TaskDispatchScreen.state == 4 && TaskDispatchScreen.screenMode == 1, 300);
		// The check button turns the task page into the officer picker (screenMode 2).
		d.tap(TaskDispatchScreen.pageCheckButton);
		d.until(() -> TaskDispatchScreen.screenMode == 2, 100);
		return d;
	}

	/** A dispatch with no officer ticked is refused with the game's message; one ticked is sent and its result comes back. */
	@Test
	public void aTaskIsDispatchedWithAnOfficerAndItsResultComesBack() throws Exception {
		Departments d = picker();
		short[] b = TaskDispatchScreen.pageAppointButton, list = TaskDispatchScreen.listRect; // the dispatch button is not under the list box
		// One pixel lies 10 px inside the list box's bottom-left corner and one 3 px inside the
		// button's top-right corner; if they differ, the list did not paint over the button.
		assertNotEquals(d.play.screen.getPixel(list[0] + 10, list[1] + list[3] - 10), d.play.screen.getPixel(b[0] + b[2] - 3, b[1] + 3));
		d.tap(TaskDispatchScreen.pageAppointButton);
		d.frame();
		assertEquals(Localizer.getText(2981, "di_请选择委派的文官", null), Departments.toast());
		// The refusal is made on the client, so no request may go out under 0x6342.
		assertNull(Departments.lastSent(0x6342));

		d.tapItem("TASKDISPATH_COMMANDLIST", 0);
		d.until(() -> TaskDispatchScreen.checkedFlags[0] == 1, 10);
		d.until(() -> !TipDialog.isPointerDown(), 10); // the list's own flash of the same tap
		d.tap(TaskDispatchScreen.pageAppointButton);
		d.until(() -> TaskDispatchScreen.screenMode == 1, 300);

		// The request body is the task id (int), the number of officers (byte) and then each
		// officer's id (long).
		DataInputStream sent = new DataInputStream(new ByteArrayInputStream(Departments.lastSent(0x6342)));
		assertEquals(TaskDispatchScreen.selectedTaskId, sent.readInt());
		assertEquals(1, sent.readByte());
		long officer = sent.readLong();
		assertEquals(0, OfficeProtocol.libutaskDispatchCode);
		assertTrue(TaskTable.getGroupId(officer) > 0);
	}
}
