/*
 * Round-trips the account details and the four copyer flags through Rms-backed GameSettings. Each
 * test saves, overwrites the fields in memory, loads, and compares.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import engineBase.io.Rms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest {

    @Before
    public void setUp() {
        // Gives Rms the Robolectric application before any record is written or read.
        Rms.setContent(RuntimeEnvironment.getApplication());
    }

    @Test
    public void accountIsSavedAndReadBack() {
        GameSettings.saveAccount("zhangfei", "tok-1", "s7", false);
        // Set to other values, so the asserts can only pass if loadAccount reads the saved ones
        // back from storage.
        GameSettings.accountName = "";
        GameSettings.accountToken = "";
        GameSettings.accountServer = "";
        GameSettings.autoLogin = true;

        GameSettings.loadAccount();

        assertEquals("zhangfei", GameSettings.accountName);
        assertEquals("tok-1", GameSettings.accountToken);
        assertEquals("s7", GameSettings.accountServer);
        assertFalse(GameSettings.autoLogin);
    }

    @Test
    public void flagsAreReadBackInTheOrderWritten() {
        GameSettings.saveCopyerFlags(true, false, false, true);
        // The two saved as true are cleared, so reading true back shows they came from storage.
        GameSettings.copyerOne = false;
        GameSettings.copyerFour = false;

        GameSettings.loadCopyerFlags();

        assertTrue(GameSettings.copyerOne);
        assertFalse(GameSettings.copyerTwo);
        assertFalse(GameSettings.copyerThree);
        assertTrue(GameSettings.copyerFour);
    }
}
