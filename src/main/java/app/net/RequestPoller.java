/*
 * Exchanges the queued game packets with the HTTP client URL over two named slots. Each
 * pollResponses call sends a PacketBuffer batch on each idle slot, decodes at most one reply batch
 * into packets, routes multi-part payloads through PacketBuffer's cache and hands complete ones to
 * PacketDispatcher, then frees slots that time out and clears the part cache when idle.
 */
package app.net;

import app.AppConfig;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

public class RequestPoller {

    public static String[] requestNames = { "h1", "h2" };
    /**
     * One in-flight flag and one send time per name in requestNames.
     */
    public static boolean[] inFlight = new boolean[requestNames.length];
    public static long[] sentTimes = new long[requestNames.length];
    public static long timeoutMs = 30000L;
    /**
     * Taken from the last packet read; PacketBuffer.serialize checks it to decide whether outgoing
     * payloads are shifted.
     */
    public static boolean serverFlag;

    public static boolean isServerFlag() { return serverFlag; }

    public static void pollResponses() {
        BaseUtil.getCurTime();
        String baseUrl = AppConfig.getHttpClientUrl();
        boolean dispatched = false;

        for (int i = 0; i < inFlight.length; i++) {
            String name = requestNames[i];
            // serialize empties the queue, so the second slot sends in the same pass only if the
            // first was busy.
            if (!inFlight[i] && PacketBuffer.count > 0) {
                BaseIO.openHttp(name, baseUrl, PacketBuffer.serialize(), AppConfig.getLoginUrl());
                inFlight[i] = true;
                sentTimes[i] = BaseUtil.getCurTime();
            }

            // only one response batch is handled per poll
            if (!dispatched && BaseIO.checkRespData(name)) {
                byte[] respData = BaseIO.pollRespData(name);
                // The total reply length bounds every packet length declared below.
                int respLen = (respData == null ? 0 : respData.length);
                BaseIO.openDis(respData, "respPack");
                // Reply layout: a group count byte, then per group a packet count byte, and per
                // packet an unused long, packet id, server flag, data length, command, unique flag
                // and the data.
                byte cmdCount = BaseIO.readByte("respPack");
                boolean malformed = false;
                for (int c = 0; c < cmdCount; c++) {
                    byte pktCount = BaseIO.readByte("respPack");
                    boolean shouldRespond = false;
                    for (int p = 0; p < pktCount; p++) {
                        BaseIO.readLong("respPack");
                        long packetId = BaseIO.readLong("respPack");
                        serverFlag = BaseIO.readBoolean("respPack");
                        int dataLen = BaseIO.readInt("respPack");
                        short cmd = BaseIO.readShort("respPack");
                        boolean uniqueFlag = BaseIO.readBoolean("respPack");
                        // A length below zero or beyond the whole reply stops reading the rest of
                        // it.
                        if (dataLen < 0 || dataLen > respLen) {
                            malformed = true;
                            break;
                        }
                        byte[] packetData = new byte[dataLen];
                        BaseIO.readByteArray("respPack", packetData);

                        byte[] processed = PacketBuffer.bufferUnique(packetId, packetData, uniqueFlag);
                        // A unique part stays cached, and an empty entry with its packet id is
                        // queued for the next outgoing batch; the last part arrives non-unique and
                        // comes back merged.
                        if (uniqueFlag) {
                            PacketBuffer.addPlaceholder(packetId, cmd);
                        } else {
                            byte[] decrypted = serverFlag
                                    ? PacketBuffer.decryptXor(PacketBuffer.getPropsKey(), processed)
                                    : processed;
                            // Only the last dispatched packet of a group decides whether the
                            // remaining groups are skipped.
                            shouldRespond = PacketDispatcher.dispatchPacket(cmd, decrypted, "packetExe");
                        }
                    }
                    if (shouldRespond || malformed) break;
                }
                BaseIO.closeDis("respPack");
                inFlight[i] = false;
                dispatched = true;
            }

            // A timed-out slot is freed and closed; the batch it carried was already taken off the
            // queue and is not resent.
            if (inFlight[i] && BaseUtil.getCurTime() - sentTimes[i] >= timeoutMs) {
                inFlight[i] = false;
                BaseIO.closeHttp(name);
            }
        }

        PacketBuffer.clearUniqueCacheIfIdle();
    }
}
