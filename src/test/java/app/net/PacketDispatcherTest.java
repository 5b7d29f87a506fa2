package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.charge.VipGiftScreen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server commands handed to the readers that PacketDispatcher names for them. */
@RunWith(RobolectricTestRunner.class)
public class PacketDispatcherTest {

    @Test
    public void vipInfoReplyReachesTheReaderOfItsRequest() throws Exception {
        // VipGiftScreen.sendInfoRequest asks with 24600; the server answers under the same id
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        // The reader takes vipType, then vipLevel, each as an int in that order.
        out.writeInt(2);
        out.writeInt(5);
        // Set to -1 so that a changed value shows the reader ran.
        VipGiftScreen.vipType = -1;

        // A false return means the reader handled the packet and the batch goes on.
        assertFalse(PacketDispatcher.dispatchPacket((short) 24600, bo.toByteArray(), "packetExe"));
        assertEquals(2, VipGiftScreen.vipType);
        assertEquals(5, VipGiftScreen.vipLevel);
    }

    @Test
    public void readerThatCannotReadThePacketStopsTheBatch() {
        // officer list (0x6306): ok, empty message, then a negative officer count
        assertTrue(PacketDispatcher.dispatchPacket((short) 0x6306, new byte[] { 0, 0, 0, -1 }, "packetExe"));
    }

    @Test
    public void commandWithoutReaderIsSkippedAndDoesNotStopTheBatch() {
        // An id with no reader returns false, so the rest of the batch is still handled.
        assertFalse(PacketDispatcher.dispatchPacket((short) 1234, new byte[] { 1, 2 }, "packetExe"));
    }
}
