package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game settings (ConfigStore's settings) kept in the record store. */
@RunWith(RobolectricTestRunner.class)
public class ScriptManagerTest {

	@Test
	public void settingsSurviveSaveAndLoad() {
		new main.PlayLauncher().boot(); // the game as it starts: the record store has its context
		// A store without its marker record is wiped on load: the marker and the defaults are written.
		ScriptManager.saveSettings();
		// After this load the marker is in place, so the next load reads the values instead of
		// wiping them.
		ScriptManager.loadSettings();
		ScriptManager.setSetting(7, 1);
		ScriptManager.setSetting(13, 3);
		ScriptManager.saveSettings();

		// A fresh 17-byte array, so the values checked next can only come from the store.
		ScriptManager.settings = new byte[17];
		ScriptManager.loadSettings();
		assertEquals(1, ScriptManager.getSetting(7));
		assertEquals(3, ScriptManager.getSetting(13));
	}

	@Test
	public void firstStartLoadsTheBundledTables() {
		new main.PlayLauncher().boot();
		// Cleared so the asserts prove initModules loaded these, not an earlier test in the same
		// JVM.
		app.data.ActionTable.ids = null;
		app.data.RecordTable2.recordIds = null;
		app.data.TypedStringTable.categories = null;
		// no stored tables yet (no stamp): the splash's loading step reads the bundled files
		app.GameFlow.initModules();
		assertNotNull(app.data.ActionTable.ids);
		assertNotNull(app.data.RecordTable2.recordIds);
		// Categories 1 to 4 together must hold 4 entries from the bundled files.
		assertEquals(4, app.data.TypedStringTable.countCategory((byte) 1) + app.data.TypedStringTable.countCategory((byte) 2)
				+ app.data.TypedStringTable.countCategory((byte) 3) + app.data.TypedStringTable.countCategory((byte) 4));
	}
}
