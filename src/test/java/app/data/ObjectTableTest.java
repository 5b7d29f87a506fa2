package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ui.AccountScreens;
import app.ui.MenuController;
import app.ui.ScriptManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scriptAPI.baseAPI.BaseIO;

/** The script tables shipped in assets/script, stored and loaded as ScriptManager does. */
@RunWith(RobolectricTestRunner.class)
public class ObjectTableTest {

    @Test
    public void bundledTablesAreStoredAndLoadBackWithNoRows() {
        new main.PlayLauncher().boot(); // the game as it starts: assets and the record store ready
        // Every table is nulled first, so the asserts see only the arrays that loadScripts builds.
        ObjectTable.ids = null;
        RecordTable2.recordIds = null;
        MonsterTable.ids = null;
        AccountScreens.areaIds = null;
        MenuController.textLines = null;

        // the update flow copies every bundled file into the script store, then the tables load from it
        ScriptManager.loadBundledScripts();
        for (int i = 0; i < ScriptManager.scriptFileNames.length; i++) {
            // Each bundled file must exist under /script/, and its record in "king_script1.34"
            // sits at index 2 + i. For example, the first file is record 2.
            assertTrue(ScriptManager.scriptFileNames[i], BaseIO.isLocalExit("/script/" + ScriptManager.scriptFileNames[i]));
            assertNotNull(ScriptManager.scriptFileNames[i], BaseIO.getRecord("king_script1.34", 2 + i));
        }
        // Loading reads back from the store just filled, not from the assets.
        ScriptManager.loadScripts();

        // The shipped tables carry no rows, so each loads as an empty array, not null.
        assertEquals(0, ObjectTable.ids.length);
        assertEquals(0, RecordTable2.recordIds.length);
        assertEquals(0, MonsterTable.ids.length);
        assertEquals(1, AccountScreens.areaIds.length); // the one empty area the phone login starts with
        assertEquals(0, MenuController.textLines.length);
    }
}
