package app.net;

import app.AppConfig;

import scriptAPI.baseAPI.BaseIO;

public class DataPacker {

    /**
     * The three UTF strings go in the order name, password, app id. The stream name "data" is
     * shared with packStatus, so the two must not run interleaved.
     */
    public static byte[] packCredentials(String username, String password) {
        BaseIO.openDos("data");
        BaseIO.writeUTF("data", username);
        BaseIO.writeUTF("data", password);
        BaseIO.writeUTF("data", AppConfig.getAppId());
        byte[] result = BaseIO.dos2DataArray("data");
        BaseIO.closeDos("data");
        return result;
    }

    public static byte[] packStatus(String key, byte status, int code) {
        BaseIO.openDos("data");
        BaseIO.writeUTF("data", key);
        BaseIO.writeByte("data", status);
        // Only the low 8 bits of code are kept, so 300 is sent as 44.
        BaseIO.writeByte("data", (byte) code);
        byte[] result = BaseIO.dos2DataArray("data");
        BaseIO.closeDos("data");
        return result;
    }

    // members LoginScreen uses
    /**
     * The create-role packet (4102, LoginScreen.submitRoleName): the role name, the portrait group
     * and the portrait index, in the layout packStatus writes (UTF, byte, byte).
     */
    public static byte[] packName(String name, byte type, int index) {
        return packStatus(name, type, index);
    }
    // end of members LoginScreen uses
}
