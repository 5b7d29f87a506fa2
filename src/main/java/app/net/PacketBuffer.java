/*
 * Queues outgoing game commands in fixed parallel arrays, serializes them into one signed batch,
 * and caches multi-part incoming payloads by packet id. Callers queue with add, send or
 * addPlaceholder, and RequestPoller calls serialize when a connection is free, which writes every
 * queued entry after a header and empties the queue. Payloads are shifted byte by byte with a key
 * loaded once from a resource file: encryptXor on the way out and decryptXor on the way in.
 * Incoming parts flagged unique are merged per packet id in a 30-slot cache that
 * clearUniqueCacheIfIdle wipes once nothing is queued or awaiting a reply.
 */
package app.net;

import app.AppConfig;
import app.GameFlow;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

public class PacketBuffer {

    /**
     * Parallel queue arrays: entry i is cmds[i], packetIds[i] and payloads[i], valid for i below
     * count, and their length of 10 is the capacity that add and addPlaceholder check.
     */
    public static short[] cmds = new short[10];
    public static long[] packetIds = new long[10];
    public static byte[][] payloads = new byte[10][];
    public static int count;
    /**
     * Written into every entry of the next batch by serialize; changed only through
     * setCurrentPacketId.
     */
    public static long currentPacketId;
    /**
     * Set when bufferUnique stores a new first part, so clearUniqueCacheIfIdle knows the cache
     * holds something.
     */
    public static boolean hasPendingUnique;
    public static byte[] propsKey;
    /**
     * Built lazily by needsEncryption on its first call.
     */
    public static short[] noEncryptCmds;

    /**
     * Unique-part cache: slot i holds packet id uniqueIds[i] and its merged bytes, and an id of 0
     * marks the slot free.
     */
    public static long[] uniqueIds = new long[30];
    public static byte[][] uniqueData = new byte[30][];

    public static void setCurrentPacketId(long id) { currentPacketId = id; }

    public static void clearUniqueCacheIfIdle() {
        // The cache is left alone while commands wait to be sent or when nothing was stored;
        // otherwise it is wiped only if neither RequestPoller slot awaits a reply.
        if (count > 0 || !hasPendingUnique) return;
        boolean allDone = true;
        for (boolean f : RequestPoller.inFlight) {
            if (f) { allDone = false; break; }
        }
        if (allDone) {
            hasPendingUnique = false;
            for (int i = 0; i < uniqueIds.length; i++) {
                uniqueIds[i] = 0;
                uniqueData[i] = null;
            }
        }
    }

    public static void reset() { count = 0; }

    public static String buildHeader() {
        // Joins channel code, system info and app id with backticks, so the values must not
        // contain a backtick themselves.
        String header = "" + AppConfig.getChannelCode();
        header = header + "`" + AppConfig.getSystemInfo();
        header = header + "`" + AppConfig.getAppId();
        return header;
    }

    public static byte[] serialize() {
        // An empty queue yields null; RequestPoller only calls this when count is above zero.
        if (count <= 0) return null;

        long timestamp = GameFlow.currentTimeMs();
        // Closing first discards any stream still registered under the same name, so the batch
        // always starts empty.
        BaseIO.closeDos("packet");
        BaseIO.openDos("packet");
        BaseIO.writeUTF("packet", buildHeader());
        BaseIO.writeLong("packet", timestamp);
        // The entry count fits a byte because the queue holds at most 10 entries.
        BaseIO.writeByte("packet", (byte) count);

        for (int i = 0; i < count; i++) {
            BaseIO.writeLong("packet", currentPacketId);
            BaseIO.writeLong("packet", packetIds[i]);
            // The length is that of the unshifted payload, which encryptXor keeps, so it also
            // matches the bytes written.
            BaseIO.writeShort("packet", (short) payloads[i].length);
            BaseIO.writeShort("packet", cmds[i]);
            // The left part of the + chain is numeric, so command, timestamp and packet id are
            // summed before the salt is appended: cmd 4102, timestamp 1000 and id 5 sign "6107"
            // followed by the salt.
            BaseIO.writeUTF("packet", BaseUtil.md5(cmds[i] + timestamp + currentPacketId + "SIGN_SALT_PLACEHOLDER"));
            byte[] data = payloads[i];
            // Payloads are shifted with the props key only after a server reply set serverFlag,
            // and only for commands outside the list in needsEncryption.
            if (RequestPoller.isServerFlag() && !needsEncryption(cmds[i])) {
                data = encryptXor(getPropsKey(), payloads[i]);
            }
            BaseIO.writeByteArray("packet", data);
        }

        byte[] result = BaseIO.dos2DataArray("packet");
        BaseIO.closeDos("packet");
        // Emptying the queue here means each entry goes out in exactly one batch.
        reset();
        return result;
    }

    public static boolean add(short cmd, byte[] data) {
        if (count >= cmds.length) return false;
        cmds[count] = cmd;
        payloads[count] = data;
        // A packet id of 0 marks a fresh command, unlike the ids addPlaceholder echoes back.
        packetIds[count] = 0;
        count++;
        return true;
    }

    public static boolean addPlaceholder(long packetId, short cmd) {
        if (count >= cmds.length) return false;
        cmds[count] = cmd;
        // These entries carry only the packet id and command, with an empty payload.
        payloads[count] = new byte[0];
        packetIds[count] = packetId;
        count++;
        return true;
    }

    public static byte[] encryptXor(byte[] key, byte[] data) {
        if (key == null) return null;
        byte[] result = new byte[data.length];
        int keyIndex = 0;
        for (int i = 0; i < result.length; i++) {
            if (keyIndex == key.length) {
                keyIndex = 0;
            }
            // Adds the key byte modulo 256, cycling through the key: data {1,2,3} with key {10,20}
            // gives {11,22,13}.
            result[i] = (byte) (data[i] + key[keyIndex]);
            keyIndex++;
        }
        return result;
    }

    public static byte[] bufferUnique(long packetId, byte[] data, boolean isUnique) {
        for (int i = 0; i < uniqueIds.length; i++) {
            // A matching id means earlier parts are cached; the stored bytes are written first,
            // then this part.
            if (uniqueIds[i] == packetId) {
                BaseIO.openDos("bufferUniqueData");
                if (uniqueData[i] != null) {
                    BaseIO.writeByteArray("bufferUniqueData", uniqueData[i]);
                }
                BaseIO.writeByteArray("bufferUniqueData", data);
                byte[] merged = BaseIO.dos2DataArray("bufferUniqueData");
                BaseIO.closeDos("bufferUniqueData");
                // A unique part means more will follow, so the merge is kept; a non-unique part
                // completes the message and frees its slot.
                if (isUnique) {
                    uniqueData[i] = merged;
                } else {
                    uniqueIds[i] = 0;
                    uniqueData[i] = null;
                }
                return merged;
            }
        }
        if (isUnique) {
            // The first part of a new message takes the first free slot; when all 30 slots are
            // taken it is not cached.
            for (int i = 0; i < uniqueIds.length; i++) {
                if (uniqueIds[i] == 0) {
                    hasPendingUnique = true;
                    uniqueIds[i] = packetId;
                    uniqueData[i] = data;
                    break;
                }
            }
        }
        // Without earlier parts the incoming part is returned unchanged.
        return data;
    }

    public static boolean needsEncryption(short cmd) {
        if (noEncryptCmds == null) {
            noEncryptCmds = new short[] { 4096, 4098, 4101, 4118, 4099, 4097 };
        }
        int len = (noEncryptCmds == null ? 0 : noEncryptCmds.length);
        for (int i = 0; i < len; i++) {
            // A listed command returns true, and serialize then sends its payload unshifted.
            if (noEncryptCmds[i] == cmd) return true;
        }
        return false;
    }

    public static byte[] getPropsKey() {
        // Loaded once: the resource starts with an int length followed by that many key bytes,
        // which are decoded before use.
        if (propsKey == null) {
            String keyFile = "/script/" + "1590000.k";
            BaseIO.openDis(keyFile, "propsencryKey");
            byte[] keyData = BaseIO.dis2ByteArray("propsencryKey");
            BaseIO.closeDis("propsencryKey");
            BaseIO.openDis(keyData, "propsencryKeyInsname");
            int keyLen = BaseIO.readInt("propsencryKeyInsname");
            byte[] encryptedKey = new byte[keyLen];
            for (int i = 0; i < encryptedKey.length; i++) {
                encryptedKey[i] = BaseIO.readByte("propsencryKeyInsname");
            }
            BaseIO.closeDis("propsencryKeyInsname");
            // the stored key is decoded with the UTF-encoded salt
            BaseIO.openDos("propsencryKeyIDos");
            BaseIO.writeUTF("propsencryKeyIDos", "SIGN_SALT_PLACEHOLDER");
            byte[] seed = BaseIO.dos2DataArray("propsencryKeyIDos");
            BaseIO.closeDos("propsencryKeyIDos");
            propsKey = decryptXor(seed, encryptedKey);
        }
        // A null decode result leaves an empty key, so later calls do not reread the file.
        if (propsKey == null) {
            propsKey = new byte[0];
        }
        return propsKey;
    }

    public static byte[] decryptXor(byte[] key, byte[] data) {
        if (key == null) return null;
        byte[] result = new byte[data.length];
        int keyIndex = 0;
        for (int i = 0; i < result.length; i++) {
            if (keyIndex == key.length) {
                keyIndex = 0;
            }
            // Both branches give the same byte after the cast, because 256 vanishes in the low
            // eight bits; the subtraction undoes encryptXor: 5 with key 10 gives 251, stored as
            // -5, and -5 plus 10 returns 5.
            if (data[i] >= key[keyIndex]) {
                result[i] = (byte) (data[i] - key[keyIndex]);
            } else {
                result[i] = (byte) (data[i] + 256 - key[keyIndex]);
            }
            keyIndex++;
        }
        return result;
    }

    /** Same as add(cmd, data): LoginScreen sends the create-role request with it. */
    public static boolean send(short cmd, byte[] data) {
        return add(cmd, data);
    }
}
