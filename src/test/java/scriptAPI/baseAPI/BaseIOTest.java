/*
 * Checks the script API's named streams, where writes and reads are addressed by a string name.
 * Also checks its record stores, which are backed by Rms.
 */
package scriptAPI.baseAPI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import engineBase.io.Rms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Named data streams and record stores of the script API. */
@RunWith(RobolectricTestRunner.class)
public class BaseIOTest {

	@Test
	public void namedStreamsRoundTrip() {
		BaseIO.openDos("req");
		// Each value is outside the range of the type before it, so a narrowing read would show
		// up: -3 checks the sign, 1200 needs a short, 70000 an int and 2^40 a long.
		BaseIO.writeByte("req", (byte) -3);
		BaseIO.writeShort("req", (short) 1200);
		BaseIO.writeInt("req", 70000);
		BaseIO.writeLong("req", 1L << 40);
		BaseIO.writeBoolean("req", true);
		BaseIO.writeUTF("req", "城池 a1");
		// These are the bytes written so far under "req". Reading them back under a different name
		// shows that the data carries over, not the stream.
		byte[] data = BaseIO.dos2DataArray("req");
		BaseIO.closeDos("req");

		BaseIO.openDis(data, "resp");
		assertEquals(-3, BaseIO.readByte("resp"));
		assertEquals(1200, BaseIO.readShort("resp"));
		assertEquals(70000, BaseIO.readInt("resp"));
		assertEquals(1L << 40, BaseIO.readLong("resp"));
		assertTrue(BaseIO.readBoolean("resp"));
		assertEquals("城池 a1", BaseIO.readUTF("resp"));
		// Past the end a read gives 0 instead of failing the caller.
		assertEquals(0, BaseIO.readInt("resp"));
		BaseIO.closeDis("resp");
	}

	@Test
	public void recordsSurviveInRms() {
		// Rms gets the application context before any store call.
		Rms.setContent(RuntimeEnvironment.getApplication());
		// The store must not exist yet, so the test checks creation rather than a leftover.
		assertFalse(BaseIO.isRmsExist("king_test"));
		BaseIO.openRms("king_test");
		BaseIO.setRecord("king_test", 1, new byte[] { 1, 2, 3 });
		BaseIO.closeRms("king_test");

		assertTrue(BaseIO.isRmsExist("king_test"));
		assertTrue(BaseIO.isRecordExist("king_test", 1));
		// A record id that was never set reads as absent.
		assertFalse(BaseIO.isRecordExist("king_test", 2));
		assertArrayEquals(new byte[] { 1, 2, 3 }, BaseIO.getRecord("king_test", 1));

		BaseIO.deleteRms("king_test");
		assertFalse(BaseIO.isRmsExist("king_test"));
		// After the store is deleted, reading a record gives null instead of failing.
		assertNull(BaseIO.getRecord("king_test", 1));
	}
}
