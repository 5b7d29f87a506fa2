package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's servers (tests and the play launcher only): one JDK HTTP server on
 * 127.0.0.1 serving
 * <ul>
 * <li>the passport calls of AppConfig/PassportSender (text replies, fields split by a backtick):
 * register, log in (area list), enter an area, change password, log out;</li>
 * <li>the game endpoint .../kingWapServer/HttpClient that RequestPoller posts
 * PacketBuffer.serialize() to, answering each command with a reply under the same command id in
 * the byte layout that the client's handler reads;</li>
 * <li>the resource endpoints of HttpResChannel: resource/list.action (size) and
 * resource/get.action (byte range), serving a plain placeholder for every resource
 * <code>&lt;id&gt;.dat</code>: a sprite of one solid block.</li>
 * </ul>
 * It keeps what the client sent (accounts, roles, guide step, refreshed items) so that later
 * answers reflect it. No game rules. start() sets the system property game.passport, the setting
 * that points the client at it.
 */
public class StandIns {

    /** A reply longer than this goes out in fragments, one a round trip (unique packets). */
    public static int fragmentSize = 1024;

    public static HttpServer http;
    public static String baseUrl;

    /** Every game packet received: {player id, packet id, command, payload}. */
    public static final List<Object[]> received = new ArrayList<>();
    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, Long> roleIds = new HashMap<>();
    static final Map<Long, Map<String, Object>> players = new HashMap<>();
    static final Map<Long, ArrayDeque<byte[]>> pendingFragments = new HashMap<>();
    static long nextId = 10001;

    public static synchronized void start() {
        if (http != null) return;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        http.createContext("/", StandIns::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        System.setProperty("game.passport", baseUrl);
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    static void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] reply;
        int status = 200;
        synchronized (StandIns.class) {
            if (path.endsWith("/kingWapServer/HttpClient")) {
                reply = game(body);
            } else if (path.endsWith("resource/list.action")) {
                byte[] res = resource(q.get("path"), q.get("name"));
                reply = ((res == null ? -1 : res.length) + ":").getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("resource/get.action")) {
                reply = range(q);
            } else {
                String text = passport(path, q);
                if (text == null) {
                    status = 404;
                    text = "";
                }
                reply = text.getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            m.put(k, URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ── passport ─────────────────────────────────────────────────────────

    /** Text reply of a passport call; a leading "-" is a failure code, fields split by '`'. */
    static String passport(String path, Map<String, String> q) {
        String user = q.getOrDefault("username", "");
        String pass = q.getOrDefault("password", "");
        if (path.endsWith("system/user/register.action")) {
            if (user.isEmpty() || passwords.containsKey(user)) return "-1";
            passwords.put(user, pass);
            return session(user) + "`" + user + "`" + pass;
        }
        if (path.endsWith("common/area/list.action")) {
            if (!passwords.containsKey(user) || !passwords.get(user).equals(pass)) return "-2";
            // account line, category line, the area entries (category, id, name, description,
            // paths, version, size, status, icon, kind, order, tag) and a trailing number
            String area = "1`1`stand-in`127.0.0.1`" + baseUrl + "`1`0`1``0`1`1";
            return session(user) + "`" + user + "`" + user + "``0\n" + "1:stand-in\n" + area + "\n0";
        }
        if (path.endsWith("system/user/password.action")) {
            String name = user.isEmpty() ? q.getOrDefault("account", "") : user;
            if (!pass.equals(passwords.get(name)) && !q.getOrDefault("oldPassword", "").equals(passwords.get(name))) {
                return "-1";
            }
            passwords.put(name, q.getOrDefault("newPassword", pass));
            return "1";
        }
        if (path.endsWith("common/area/enter.action") || path.endsWith("system/user/logouts.action")) {
            return "1";
        }
        return null;
    }

    static String session(String user) {
        return "s" + Integer.toHexString(user.hashCode());
    }

    // ── game endpoint ───────────────────────────────────────────────────

    /**
     * Request: UTF header, long time, byte count, then per packet long player id, long packet id,
     * short length, short command, UTF signature, the payload. Reply: byte group count, per group
     * byte packet count, per packet long player id, long packet id, boolean key flag, int length,
     * short command, boolean unique (more fragments follow), the data.
     */
    static byte[] game(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
        in.readUTF();
        in.readLong();
        int count = in.readByte();
        List<byte[]> groups = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            long player = in.readLong();
            long packetId = in.readLong();
            byte[] data = new byte[in.readShort() & 0xffff];
            short cmd = in.readShort();
            in.readUTF();
            in.readFully(data);
            received.add(new Object[] { player, packetId, cmd, data });
            byte[] group;
            if (packetId != 0 && pendingFragments.containsKey(packetId)) {
                group = fragment(player, packetId, cmd);
            } else {
                byte[] answer = answer(player, cmd, new DataInputStream(new java.io.ByteArrayInputStream(data)));
                if (answer == null) continue;
                if (answer.length > fragmentSize) {
                    long id = nextId++;
                    ArrayDeque<byte[]> parts = new ArrayDeque<>();
                    for (int p = 0; p < answer.length; p += fragmentSize) {
                        parts.add(java.util.Arrays.copyOfRange(answer, p, Math.min(answer.length, p + fragmentSize)));
                    }
                    pendingFragments.put(id, parts);
                    group = fragment(player, id, cmd);
                } else {
                    group = packet(player, 0, cmd, answer, false);
                }
            }
            groups.add(group);
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        out.writeByte(groups.size());
        for (byte[] g : groups) {
            out.writeByte(1);
            out.write(g);
        }
        return bo.toByteArray();
    }

    static byte[] fragment(long player, long id, short cmd) throws IOException {
        ArrayDeque<byte[]> parts = pendingFragments.get(id);
        byte[] part = parts.poll();
        if (parts.isEmpty()) pendingFragments.remove(id);
        return packet(player, id, cmd, part, !parts.isEmpty());
    }

    static byte[] packet(long player, long id, short cmd, byte[] data, boolean unique) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        out.writeLong(player);
        out.writeLong(id);
        out.writeBoolean(false);
        out.writeInt(data.length);
        out.writeShort(cmd);
        out.writeBoolean(unique);
        out.write(data);
        return bo.toByteArray();
    }

    static Map<String, Object> player(long id) {
        return players.computeIfAbsent(id, k -> new HashMap<>());
    }

    /** Reply data for one command, in the layout its client handler reads; null: no reply. */
    static byte[] answer(long player, short cmd, DataInputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        Map<String, Object> state = player(player);
        switch (cmd) {
        case 4096: // account login (user, password, app id): state, player id
        case 4099: {
            String user = in.readUTF();
            Long id = roleIds.computeIfAbsent(user, k -> nextId++);
            out.writeByte(1);
            out.writeLong(id);
            break;
        }
        case 4103: { // role creation: result, message
            state.put("roleName", in.readUTF());
            out.writeByte(0);
            out.writeUTF("");
            break;
        }
        case 4107: // time report: result, message
            out.writeByte(0);
            out.writeUTF("");
            break;
        case 12585: // guide step set: kept, no reply
            state.put("guideStep", in.readInt());
            return null;
        case 12560: // guide step query: the step last set
            out.writeInt((Integer) state.getOrDefault("guideStep", 0));
            break;
        case 25425: { // military refresh (arm type, index, item): kept, then as 25424 + time
            int arm = in.readByte();
            int index = in.readByte();
            short item = in.readShort();
            @SuppressWarnings("unchecked")
            Map<Integer, Short> items = (Map<Integer, Short>) state.computeIfAbsent("militaryItems", k -> new java.util.TreeMap<Integer, Short>());
            items.put(arm * 256 + index, item);
            militaryInfo(out, items);
            out.writeLong(System.currentTimeMillis());
            break;
        }
        case 25424: { // military info: result, message, group record
            @SuppressWarnings("unchecked")
            Map<Integer, Short> items = (Map<Integer, Short>) state.computeIfAbsent("militaryItems", k -> new java.util.TreeMap<Integer, Short>());
            militaryInfo(out, items);
            break;
        }
        case 12913: { // famous list of a country (country, page): empty page
            in.readShort();
            short page = in.readShort();
            famousPage(out, page);
            break;
        }
        case 12915: // famous visit: confirmed, message, the (empty) list
            out.writeByte(0);
            out.writeUTF("");
            famousPage(out, (short) 0);
            break;
        case 12882: // famous equip change: confirmed, message, unit refresh, items, key map
            out.writeBoolean(true);
            out.writeUTF("");
            out.writeByte(1);
            out.writeByte(0); // side 0: no units
            items(out);
            out.writeByte(0); // long-key map: no entries
            break;
        case 12592: // role sync: skills and buffs
            skills(out);
            break;
        case 12593: { // role status set (buff, state, mode): result, message, items, skills
            in.readLong();
            state.put("roleState", (int) in.readShort());
            out.writeByte(0);
            out.writeUTF("");
            items(out);
            skills(out);
            break;
        }
        case 12612: // item use: result, message, items, both currencies, skills
            out.writeByte(0);
            out.writeUTF("");
            items(out);
            out.writeLong(0);
            out.writeLong(0);
            skills(out);
            break;
        case 14656: // activity list: no valid, no past activities
            out.writeByte(0);
            out.writeByte(0);
            break;
        case 0x6307: // office item use: result, message, items, monster, team 0, time-change flag
            out.writeByte(-1);
            out.writeUTF("stand-in: nothing to use");
            items(out);
            out.writeLong(0);
            out.writeLong(0);
            out.writeByte(0);
            out.writeByte(0);
            break;
        case 0x6366: // xingbu info and roster: -99 ends the reply after the message
        case 0x6367:
            out.writeByte(-99);
            out.writeUTF("stand-in: not served");
            break;
        case 0x6368: // xingbu log: no entries
            out.writeShort(0);
            break;
        case 4124: // action dialog text: no lines
        case 4640: // general list: none
        case 4109: // army members: none
        case 4110: // army round lines: none
            out.writeByte(0);
            break;
        case 4108: // army info: leader, declaration, members, limit, merit, world and country rank
            out.writeUTF((String) state.getOrDefault("roleName", ""));
            out.writeUTF("");
            out.writeShort(1);
            out.writeShort(50);
            out.writeLong(0);
            out.writeShort(0);
            out.writeShort(0);
            break;
        case 4106: // country info: name, tag, king, banner, board, funds, population, rank, level, territory, founded
            for (int i = 0; i < 5; i++) out.writeUTF(i == 0 ? "stand-in" : "");
            out.writeInt(0);
            out.writeInt(1);
            out.writeShort(0);
            out.writeShort(1);
            out.writeShort(0);
            out.writeUTF("");
            break;
        case 20745: // city expel: result, message, no expelled ids
            out.writeByte(-1);
            out.writeUTF("stand-in: not served");
            out.writeByte(0);
            break;
        case 25088: // check-in page: state 1, not open
            out.writeByte(1);
            break;
        case 12673: // task list: three empty groups
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(0);
            break;
        default: // not served: the result-and-message head that the other handlers read first
            out.writeByte(-1);
            out.writeUTF("stand-in: command " + cmd + " not served");
        }
        return bo.toByteArray();
    }

    /** ItemStore.loadItems: times, no items, no base records, capacities. */
    static void items(DataOutputStream out) throws IOException {
        out.writeLong(System.currentTimeMillis());
        out.writeLong(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(100);
        out.writeShort(10);
        out.writeShort(0);
        out.writeByte(0);
    }

    /** RoleProtocol.readSkillList: no skills, no buffs. */
    static void skills(DataOutputStream out) throws IOException {
        out.writeByte(0);
        out.writeByte(0);
    }

    /** FamousProtocol.readFamousList: page size, page number, no entries. */
    static void famousPage(DataOutputStream out, short page) throws IOException {
        out.writeShort(10);
        out.writeShort(page);
        out.writeByte(0);
    }

    static void militaryInfo(DataOutputStream out, Map<Integer, Short> items) throws IOException {
        out.writeByte(0);
        out.writeUTF("");
        out.writeInt(1); // id
        out.writeShort(1); // level
        out.writeShort(0); // param
        out.writeByte(0); // flag
        out.writeInt(0); // sequence
        out.writeByte(items.size());
        for (Map.Entry<Integer, Short> e : items.entrySet()) {
            out.writeShort(e.getValue());
            out.writeUTF("item" + e.getValue());
            out.writeInt(0); // no expiry
            out.writeShort(e.getKey() & 0xff);
        }
    }

    // ── resources ───────────────────────────────────────────────────────

    /** The resource at path+name: a placeholder sprite for <id>.dat, else none. */
    static byte[] resource(String path, String name) throws IOException {
        String n = (path == null ? "" : path) + (name == null ? "" : name);
        n = n.substring(n.lastIndexOf('/') + 1);
        if (!n.matches("\\d+\\.dat")) return null;
        int id = Integer.parseInt(n.substring(0, n.length() - 4));
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        // Res type 1 (SpriteInfo): no images, delay, one series of one frame of one solid block
        out.writeByte(1);
        out.writeByte(1);
        out.writeByte(0);
        out.writeShort(100);
        out.writeByte(1);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(48);
        out.writeShort(48);
        out.writeByte(1);
        out.writeByte(1);
        out.writeByte(-1);
        out.writeInt(((id * 0x9E3779B1) & 0x7f7f7f) | 0x404040); // 0xRRGGBB from the id
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(48);
        out.writeShort(48);
        return bo.toByteArray();
    }

    static byte[] range(Map<String, String> q) throws IOException {
        byte[] res = resource("", q.get("name"));
        if (res == null) return new byte[0];
        int start = Integer.parseInt(q.getOrDefault("start", "0"));
        int length = Integer.parseInt(q.getOrDefault("length", "" + res.length));
        start = Math.max(0, Math.min(start, res.length));
        return java.util.Arrays.copyOfRange(res, start, Math.min(res.length, start + length));
    }
}
