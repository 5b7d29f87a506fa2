/*
 * Checks that decryptXor reverses encryptXor for a three-byte key over zero, extreme and negative
 * bytes, and that bufferUnique gathers the parts sent under one id.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketBufferTest {

    @Test
    public void decryptUndoesEncrypt() {
        byte[] key = { 5, -3, 120 };
        byte[] data = { 0, 127, -128, -1, 50, 10, -100 };
        byte[] sent = PacketBuffer.encryptXor(key, data);
        assertArrayEquals(data, PacketBuffer.decryptXor(key, sent));
    }

    @Test
    public void uniquePartsAreJoinedWhenTheLastOneArrives() {
        // True means more parts follow and returns the bytes joined so far; false ends the packet,
        // so the next part with id 77 starts fresh.
        assertArrayEquals(new byte[] { 1, 2 }, PacketBuffer.bufferUnique(77L, new byte[] { 1, 2 }, true));
        assertArrayEquals(new byte[] { 1, 2, 3 }, PacketBuffer.bufferUnique(77L, new byte[] { 3 }, true));
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, PacketBuffer.bufferUnique(77L, new byte[] { 4 }, false));
        // the packet is complete: a later part with that id starts over
        assertArrayEquals(new byte[] { 9 }, PacketBuffer.bufferUnique(77L, new byte[] { 9 }, false));
    }
}
