package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.AppConfig;
import app.data.table.TaskTable;
import app.net.PacketBuffer;
import app.net.RequestPoller;
import app.net.building.OfficeProtocol;
import app.ui.GameConfig;
import app.ui.LoginScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandIns;

/** Replies of the game server stand-in, read by the client's own handlers into its data. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {

    @Before
    public void setUp() {
        new main.PlayLauncher().boot(); // the game as it starts: fonts and storage ready
        StandIns.start();
        GameConfig.configKeys = new String[] { "version.num", "channel.num", "macros.resNum", "macros.typeNum" };
        GameConfig.configValues = new String[] { "1", "000255", "1", "0" };
        GameConfig.loaded = true;
        AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
        PacketBuffer.reset();
        // The login test expects this packet id back as the role id; the officer test sets its
        // own.
        PacketBuffer.setCurrentPacketId(70001);
    }

    /**
     * Polls responses every 20 ms until the condition holds or 10 seconds pass. On a timeout it
     * returns quietly, and the test's asserts report the failure.
     */
    static void pollUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            RequestPoller.pollResponses();
            Thread.sleep(20);
        }
    }

    @Test
    public void gameLoginReplyLoadsThePlayerAndHisFief() throws Exception {
        LoginScreen.account = "tester";
        LoginScreen.loginDone = false;
        PacketBuffer.add((short) 4100, LoginScreen.buildLoginData());
        pollUntil(() -> LoginScreen.loginDone);

        assertTrue(LoginScreen.loginDone);
        assertEquals(70001, PlayerData.getRoleId());
        assertEquals(1001, StateStore.fiefIds[0]);
        assertEquals(3, StateStore.buildingIds[0][2]);
        // a fief with no overrides has its base build queue
        assertEquals(0, StateStore.overrideValues[0].length);
        assertEquals(StateStore.fiefBaseModes[0], StateStore.effectiveMode(0));
        // a world with no layers has no layer tiles
        assertNull(WorldData.getLayerTiles(1));
        assertEquals(0, WorldData.countMapTiles());
    }

    @Test
    public void appointedOfficerIsInTheNextOfficerList() throws Exception {
        PacketBuffer.setCurrentPacketId(70002);
        // The list time is cleared before each request, so the wait sees the reply to this request
        // rather than an earlier one.
        OfficeProtocol.officerListTime = 0;
        OfficeProtocol.sendOfficerListRequest();
        pollUntil(() -> OfficeProtocol.officerListTime != 0);
        assertEquals(1, TaskTable.ids.length);

        OfficeProtocol.sendOfficerControlRequest((short) 0, 2L, null, (byte) 0);
        pollUntil(() -> OfficeProtocol.officerControlTime != 0);
        OfficeProtocol.officerListTime = 0;
        OfficeProtocol.sendOfficerListRequest();
        pollUntil(() -> OfficeProtocol.officerListTime != 0);

        assertEquals(0, OfficeProtocol.officerListCode);
        // Appointing officer 2 adds it as the second entry of a list that held one entry before.
        assertEquals(2, TaskTable.ids.length);
        assertEquals(2L, TaskTable.ids[1]);
    }
}
