package app.army.deploy;

import app.ui.TipDialog;
import app.store.MenuBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DebugArmyTest {
	@Test
	public void debug() throws Exception {
		Departments d = TaskDispatchScreenTest.picker();
		String item = MenuBuffer.getItem("TASKDISPATH_COMMANDLIST", 0);
		System.out.println("DBG item=" + item + " x=" + MenuBuffer.getItemX("TASKDISPATH_COMMANDLIST", item) + " y=" + MenuBuffer.getItemY("TASKDISPATH_COMMANDLIST", item)
			+ " flags=" + java.util.Arrays.toString(TaskDispatchScreen.checkedFlags) + " ids=" + java.util.Arrays.toString(TaskDispatchScreen.itemIds));
		TipDialog.DBG = true;
		d.tapItem("TASKDISPATH_COMMANDLIST", 0);
		for (int i = 0; i < 3; i++) {
			System.out.println("DBG f" + i + " press=" + TipDialog.isPointerDown() + " sel=" + TaskDispatchScreen.selectConfirmed + " choice=" + TaskDispatchScreen.pageChoice + " flags=" + java.util.Arrays.toString(TaskDispatchScreen.checkedFlags) + " mode=" + TaskDispatchScreen.screenMode + " tipvis=" + TipDialog.visible + "/" + TipDialog.showing + " msg=" + TipDialog.message);
			d.frame();
		}
	}
}
