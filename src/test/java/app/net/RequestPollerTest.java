/*
 * Drives RequestPoller against HTTP servers. One request to StandIns must come back and change
 * military building data. In the other, the first command of a reply claims more bytes than the
 * reply holds, and that must stop the batch before the second, well-formed command is handled.
 * setUp boots the game, starts StandIns, fills GameConfig with version, channel and resource keys,
 * and resets PacketBuffer so no earlier packets go out.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.AppConfig;
import app.data.table.GroupData;
import app.net.building.MilitaryBuildingProtocol;
import app.ui.GameConfig;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class RequestPollerTest {

    @Before
    public void setUp() {
        new main.PlayLauncher().boot(); // the game as it starts: fonts and storage ready
        StandIns.start();
        GameConfig.configKeys = new String[] { "version.num", "channel.num", "macros.resNum", "macros.typeNum" };
        GameConfig.configValues = new String[] { "1", "000255", "1", "0" };
        GameConfig.loaded = true;
        PacketBuffer.reset();
    }

    static void pollUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls for at most ten seconds, 20 ms apart; on time-out it returns without failing and
        // leaves the asserts to report.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            RequestPoller.pollResponses();
            Thread.sleep(20);
        }
    }

    @Test
    public void requestReachesTheStandInAndItsReplyChangesClientData() throws Exception {
        AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
        // Zeroed so the wait below ends only once the reply has been handled.
        MilitaryBuildingProtocol.refreshTime = 0;

        MilitaryBuildingProtocol.requestRefresh((short) 301, 2, 1);
        pollUntil(() -> MilitaryBuildingProtocol.refreshTime != 0);

        Object[] sent = StandIns.received.get(StandIns.received.size() - 1);
        assertEquals((short) 25425, sent[2]);
        // The arguments 2 and 1 go out as single bytes, then 301 as a big-endian short: 1*256+45 =
        // 301.
        assertArrayEquals(new byte[] { 2, 1, 1, 45 }, (byte[]) sent[3]);
        assertEquals(0, MilitaryBuildingProtocol.refreshResult);
        // The reply adds group 301 as the last entry of GroupData.ids.
        assertEquals(301, GroupData.ids[GroupData.ids.length - 1]);
    }

    @Test
    public void dataLengthPastTheReplyStopsTheBatch() throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        // A command count of 2; each command then has a byte, two longs, a boolean, a data length,
        // the command id and a boolean before its data.
        out.writeByte(2);
        // first command: its length runs past the end of the reply
        out.writeByte(1);
        out.writeLong(0);
        out.writeLong(0);
        out.writeBoolean(false);
        // 5000 bytes are claimed but none follow, so reading this command runs past the end of the
        // reply.
        out.writeInt(5000);
        out.writeShort(25440);
        out.writeBoolean(false);
        // second command: a well-formed military info reply, not to be handled
        byte[] info = { 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0 };
        out.writeByte(1);
        out.writeLong(0);
        out.writeLong(0);
        out.writeBoolean(false);
        out.writeInt(info.length);
        out.writeShort(25424);
        out.writeBoolean(false);
        out.write(info);
        byte[] reply = bo.toByteArray();
        // A one-element array, so the handler lambda can count requests.
        int[] hits = { 0 };
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            hits[0]++;
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        bad.start();
        try {
            AppConfig.setHttpClientUrl("http://127.0.0.1:" + bad.getAddress().getPort());
            MilitaryBuildingProtocol.infoResponseTime = 0;
            // Queues a request so the poller contacts this server.
            PacketBuffer.add((short) 25424, new byte[0]);
            // Waits until the server has been hit and both request slots are idle, so the reply
            // has been dealt with.
            pollUntil(() -> hits[0] > 0 && !RequestPoller.inFlight[0] && !RequestPoller.inFlight[1]);
        } finally {
            // Stopped in finally, so a failed wait does not leave the port bound.
            bad.stop(0);
        }
        // Still 0, so the well-formed 25424 command after the bad one was never handled.
        assertEquals(0, MilitaryBuildingProtocol.infoResponseTime);
    }
}
