package app.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scriptAPI.baseAPI.BaseIO;

/** A fief's building records as the server sends them, read back through the store. */
@RunWith(RobolectricTestRunner.class)
public class StateStoreTest {

    @Test
    public void buildingRecordsReadBackAndFreeSlotsGetFreePositions() {
        // Three slots per fief. The stream fills only one, so slots 1 and 2 stay free.
        StateStore.slotCapacity = 3;
        StateStore.initStatsA();
        // Must match the fief id passed to recvConfigB (77), so the records land in fief index 0.
        StateStore.fiefIds[0] = 77L;
        BaseIO.openDos("out");
        // The field order and widths written here must match what recvConfigB reads. One missing
        // or extra write shifts every field after it.
        BaseIO.writeByte("out", (byte) 1);        // one slot record
        BaseIO.writeByte("out", (byte) 2);        // position
        BaseIO.writeLong("out", 500L);            // building id
        BaseIO.writeByte("out", (byte) 8);        // type (barracks)
        BaseIO.writeByte("out", (byte) 3);        // level
        BaseIO.writeInt("out", 0);
        BaseIO.writeInt("out", 0);
        BaseIO.writeLong("out", 0L);
        BaseIO.writeByte("out", (byte) 1);        // its step queue: one entry
        BaseIO.writeLong("out", 500L);
        BaseIO.writeByte("out", (byte) 1);        // one unfinished step
        BaseIO.writeLong("out", -1L);
        BaseIO.writeByte("out", (byte) 0);
        BaseIO.writeShort("out", (short) 3);
        BaseIO.writeInt("out", 80);
        BaseIO.writeInt("out", 80);
        BaseIO.writeInt("out", 0);
        BaseIO.writeByte("out", (byte) 0);
        BaseIO.writeInt("out", 60000);
        // The bytes are taken out before the output stream is closed.
        byte[] data = BaseIO.dos2DataArray("out");
        BaseIO.closeDos("out");
        BaseIO.openDis(data, "in");
        // Reads the records for fief 77 from the input stream named "in".
        StateStore.recvConfigB(77L, "in");
        BaseIO.closeDis("in");

        assertEquals(500L, StateStore.buffer(0, 0));
        assertEquals(8, StateStore.buildingState(0, 0));
        assertEquals(3, StateStore.buildingLevel(0, 0));
        assertEquals(1, StateStore.state2D(0, 0));
        // The two slots the stream left empty take the lowest positions nobody holds.
        assertEquals(0, StateStore.buildingPosition(0, 1));
        // Slot 0 holds position 2, so the free slots take 0 and 1, skipping 2.
        assertEquals(1, StateStore.buildingPosition(0, 2));
        assertEquals(-1, StateStore.buildingState(0, 1));
        // A position is found in its slot; an unknown one falls back to the last slot.
        assertEquals(0, StateStore.searchIndex(0, 2));
        // No slot holds position 9, so the result is 2, the last index when the capacity is 3.
        assertEquals(2, StateStore.searchIndex(0, 9));
        assertEquals(1, StateStore.pendingStepCount(0));
    }
}
