/*
 * Opens the task page from the main menu and exercises its list. The first test hands in a done
 * task with its award command, checks the claim's body, and checks that the list fetched again no
 * longer holds the task. The second test opens the page on another tab before any list has been
 * loaded and requires that no frame fails. Both tests wait for a list reply before asserting,
 * because TaskPage's static arrays are read only after it arrives.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import app.GameFlow;
import app.engine.canvas.CommandGroupTable;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Scene 80, the task page of the main menu's task entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TaskPageTest {

	@Test
	public void aDoneTaskIsHandedInAndLeavesTheList() throws Exception {
		Ui2Play play = Ui2Play.start();
		play.menu(9, 2);
		play.await(12690, 1);
		assertEquals(80, GameFlow.getScene());
		assertEquals(1, TaskPage.taskIds[0].length);
		assertEquals(1, TaskPage.taskFlags[0][0]);
		play.shot("task-list");
		// The id is taken before the tap so the claim's body can be compared against it.
		long task = TaskPage.taskIds[0][0];
		// the award button: command 0 of the list's group
		int g = CommandGroupTable.indexOfGroup(TaskPage.listKey);
		play.tapCommand(TaskPage.listKey, CommandGroupTable.commandNames[g][0]);
		byte[] claim = play.await(12692, 1).get(0);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(claim));
		// The first byte is the claim's kind and is skipped; the long after it must be the listed
		// task's id.
		in.readByte();
		assertEquals(task, in.readLong());
		// the claim's reply asks for the list again, which no longer holds the task
		play.await(12690, 2);
		assertEquals(0, TaskPage.taskIds[0].length);
		play.shot("task-handed-in");
	}

	/** 任务 → item 3 opens the task page on its second tab, before the task list has come. */
	@Test
	public void theSecondTabOpensBeforeTheListComes() throws Exception {
		Ui2Play play = Ui2Play.start();
		play.login();
		// Without this reset, a list left by the first test in the same run would hide the empty
		// case being checked.
		TaskPage.reset(); // no task list yet, as in a new start (the other case here leaves one)
		play.menu(9, 3);
		// The list is cleared after the menu tap but before the wait. The errors counted are
		// therefore those of the frames drawn while the list is still missing.
		PlayLauncher.frameErrors.clear();
		play.await(12690, 1);
		assertTrue(PlayLauncher.frameErrors.toString(), PlayLauncher.frameErrors.isEmpty());
		assertEquals(80, GameFlow.getScene());
	}
}
