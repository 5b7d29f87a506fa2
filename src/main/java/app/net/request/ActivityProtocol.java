/*
 * Builds outgoing activity requests into PacketBuffer and parses the matching replies into
 * ActivityModule. requestActivityHD stores the requested type in activityType, and
 * readActivityInfo passes that stored value to each ActivityModule call. A detail reply is
 * therefore attributed to whatever type the most recent request set. readActivityData reads two
 * groups of entries in order, the valid group first and then the invalid group.
 */
package app.net.request;

import app.net.PacketBuffer;
import app.ui2.ActivityModule;

import scriptAPI.baseAPI.BaseIO;

public class ActivityProtocol {
    
    /**
     * Set by requestActivityHD and read back when the detail reply arrives.
     */
    public static int activityType;
    
    public static void requestActivityList() {
        PacketBuffer.add((short) 14656, new byte[0]);
    }
    
    public static void readActivityData(String struct) {
        // Both counts are signed bytes, so a negative count makes the array allocations below
        // throw.
        byte valid = BaseIO.readByte(struct);
        byte invalid = BaseIO.readByte(struct);
        int[] counts = new int[]{valid, invalid};
        long[][] ids = new long[2][];
        String[][] names = new String[2][];
        String[][] descs = new String[2][];
        // Flat across both groups: with valid=2 and invalid=1 it becomes {true, true, false}.
        boolean[] isValid = new boolean[valid + invalid];
        // Group 0 holds the valid entries and group 1 the invalid ones. Each entry is read as a
        // long id, a UTF name and a UTF description, in that order.
        for (int i = 0; i < 2; ++i) {
            ids[i] = new long[counts[i]];
            names[i] = new String[counts[i]];
            descs[i] = new String[counts[i]];
            for (int j = 0; j < counts[i]; ++j) {
                ids[i][j] = BaseIO.readLong(struct);
                names[i][j] = BaseIO.readUTF(struct);
                descs[i][j] = BaseIO.readUTF(struct);
            }
        }
        for (int i = 0; i < isValid.length; ++i) {
            if (i < valid) {
                isValid[i] = true;
                continue;
            }
            isValid[i] = false;
        }
        ActivityModule.initActivity(valid, invalid, "", "", ids, names, descs, isValid);
    }
    
    public static void requestActivityHD(long activityId, int type) {
        // Recorded before sending so that the reply handler knows which type the detail belongs
        // to.
        activityType = type;
        // The stream is keyed by name: open, write, take the bytes, then close, all under the same
        // key.
        BaseIO.openDos("reqActivityHD");
        BaseIO.writeLong("reqActivityHD", activityId);
        byte[] data = BaseIO.dos2DataArray("reqActivityHD");
        BaseIO.closeDos("reqActivityHD");
        PacketBuffer.add((short) 14657, data);
    }
    
    public static void readActivityInfo(String struct) {
        String name;
        String title;
        String guide;
        String condition;
        String args;
        long actStart;
        long actEnd;
        String desc;
        byte state;
        byte success = BaseIO.readByte(struct);
        // A nonzero success byte ends the method without reading further or updating
        // ActivityModule.
        if (success == 0) {
            name = BaseIO.readUTF(struct);
            title = name + "\n";
            guide = BaseIO.readUTF(struct) + "\n";
            condition = BaseIO.readUTF(struct) + "\n";
            args = BaseIO.readUTF(struct);
            actStart = BaseIO.readLong(struct);
            actEnd = BaseIO.readLong(struct);
            desc = BaseIO.readUTF(struct);
            state = BaseIO.readByte(struct);
            // Reads must follow the server layout: code text, a state byte, then a UTF key with
            // the rest of the struct. ActivityModule.readActivityData consumes further fields
            // before setActivityDetail runs.
            String str = BaseIO.readUTF(struct);
            ActivityModule.setCodeText(str, activityType);
            ActivityModule.setStateByte(BaseIO.readByte(struct), activityType);
            ActivityModule.readActivityData(BaseIO.readUTF(struct), struct, activityType);
        } else {
            return;
        }
        ActivityModule.setActivityDetail(name, title, guide, condition, args, actStart, actEnd, "", "", desc, state, activityType);
    }
}
