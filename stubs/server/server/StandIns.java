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
    /** The id of the passport's one area (the last field of its line in the area list). */
    static final String SERVER_ID = "1";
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
            // a channel's sign-in sends no account, only its SDK's session: the passport takes that as the account
            if (user.isEmpty() && !q.getOrDefault("session", "").isEmpty()) passwords.putIfAbsent(user = q.get("session"), pass);
            if (!passwords.containsKey(user) || !passwords.get(user).equals(pass)) return "-2";
            // account line; the level-count row (its first fields echo the request "1`1`6"; pages, areas: 1); one
            // area (tab key, name, level, description: the game server's address, alias: the resource
            // server, and paths split by 'Y', count 2, count, flags, icon, flag value 3: open, count value, id); a trailing number
            String area = "1`server1`1`" + baseUrl.substring(0, baseUrl.length() - 1) + "`" + baseUrl + "Y" + baseUrl + "res/Y" + baseUrl + "other/`0`0`1``3`0`1";
            return session(user) + "`" + user + "`" + user + "``0\n" + "1`1`6`1`1\n" + area + "\n0";
        }
        if (path.endsWith("system/user/password.action")) {
            String name = user.isEmpty() ? q.getOrDefault("account", "") : user;
            if (!pass.equals(passwords.get(name)) && !q.getOrDefault("oldPassword", "").equals(passwords.get(name))) {
                return "-1";
            }
            passwords.put(name, q.getOrDefault("newPassword", pass));
            return "1";
        }
        if (path.endsWith("common/realname/switch.action")) { // no real-name rule
            return "-1";
        }
        if (path.endsWith("common/bulletin/list.action")) { // no bulletin
            return "-1";
        }
        if (path.endsWith("system/gateway/access-url.action")) { // the gateway of an identity: here, minimum version 0
            if (q.getOrDefault("identity", "").startsWith("com.gbc.ruby.")) { // a charge gateway: code`address (RechargeScreen.onGatewayUrl)
                return "1`" + baseUrl;
            }
            // as AgreementDialog.parseProtocolConfig/updateFetch read it: code`resource server`directory`file name=minimum version
            return "1`" + baseUrl + "`protocol/`" + q.getOrDefault("identity", "") + "=0";
        }
        if (path.endsWith("common/area/enter.action") || path.endsWith("system/user/logouts.action")) {
            return "1";
        }
        if (path.endsWith("system/user/phoneverificationcode.action")) { // a code "sent" to a number given (none is ever verified)
            return q.getOrDefault("Mobile", "").isEmpty() ? "0" : "1";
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
                byte[] answer;
                try {
                    answer = answer(player, cmd, new DataInputStream(new java.io.ByteArrayInputStream(data)));
                } catch (java.io.EOFException e) { // a request shorter than its layout: the "not served" head
                    answer = new byte[] { -1, 0, 0 };
                }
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
        case 4096: { // account login (user, password, app id): state, player id
            String user = in.readUTF();
            Long id = roleIds.computeIfAbsent(user, k -> nextId++);
            out.writeByte(player(id).containsKey("roleName") ? 0 : 1); // 0: the role exists, 1: create one
            out.writeLong(id);
            break;
        }
        case 4099: { // login info (ticket, session, channel) as LoginScreen2.onResponse reads it: status, message, player id
            String user = in.readUTF();
            Long id = roleIds.computeIfAbsent(user, k -> nextId++);
            String role = (String) player(id).get("roleName");
            out.writeByte(role != null ? 0 : 100); // 0: the roles (one), 100: none yet, create one
            out.writeUTF("");
            out.writeLong(id);
            if (role != null) { // selected role, its index (a byte below client version 1420613), the roles
                out.writeLong(id);
                out.writeByte(0);
                out.writeInt(1);
                out.writeLong(id); // id, level, name, type, description, note
                out.writeShort(1);
                out.writeUTF(role);
                out.writeByte(0);
                out.writeUTF("");
                out.writeUTF("");
            } else { // notice id, message
                out.writeLong(0);
                out.writeUTF("");
            }
            out.writeLong(0); // GameClock.load: time, paused, slot
            out.writeBoolean(false);
            out.writeByte(0);
            break;
        }
        case 4102: // role creation of LoginScreen (name, portrait group, index): result, message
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
        case 12585: // guide step set: kept; the login sync (SyncProtocol.readLoginSync) with its head 0: the stand-in changes nothing by itself, so no body follows
            state.put("guideStep", in.readInt());
            out.writeByte(0);
            break;
        case 12560: // guide step query: the step last set
            out.writeInt((Integer) state.getOrDefault("guideStep", 0));
            break;
        case 25425: { // military refresh (arm, index, soldier): kept (arm 0 deploys for an hour, others end it), then as 25424 + time
            int arm = in.readByte();
            in.readByte();
            short item = in.readShort();
            militaryItems(state).put(item, arm == 0 ? 3600 : 0);
            militaryInfo(out, militaryItems(state));
            out.writeLong(System.currentTimeMillis());
            break;
        }
        case 25424: // military info: result, message, group record
            militaryInfo(out, militaryItems(state));
            break;
        case 12913: { // famous list (page, rows a page: ShopPanel.layout): confirmed, message, empty page
            short page = in.readShort();
            in.readShort();
            out.writeByte(0);
            out.writeUTF("");
            famousPage(out, page);
            break;
        }
        case 12915: { // famous visit (general, page, rows a page) as FamousProtocol.readFamousCountryInfo reads it: kept; 0 (no unit refresh follows), message, the page asked (empty)
            state.put("famousVisit", in.readLong());
            short page = in.readShort();
            out.writeInt(0);
            out.writeUTF("");
            famousPage(out, page);
            break;
        }
        case 12882: // famous equip change: confirmed, message, unit refresh, items, key map
            out.writeBoolean(true);
            out.writeUTF("");
            out.writeByte(1);
            out.writeByte(0); // side 0: no units
            items(out, state);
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
            items(out, state);
            skills(out);
            break;
        }
        case 12612: { // item use (item, count from channel 1430000 on): one used from the bag kept, refused when none is left; items, both currencies, skills
            short used = in.readShort();
            int count = in.available() >= 2 ? in.readShort() : 1;
            boolean owned = bag(state).getOrDefault(used, 0) >= count;
            if (owned) bag(state).computeIfPresent(used, (k, v) -> v - count > 0 ? v - count : null);
            out.writeByte(owned ? 0 : 1);
            out.writeUTF("");
            items(out, state);
            out.writeLong(0);
            out.writeLong(0);
            skills(out);
            break;
        }
        case 14656: { // activity list: activity 1 (valid, its reward claimable) until it is claimed (12692 kind 3), then past
            boolean claimed = claimedActivities(state).contains(1L);
            out.writeByte(claimed ? 0 : 1);
            out.writeByte(claimed ? 1 : 0);
            out.writeLong(1);
            out.writeUTF("");
            out.writeUTF("");
            break;
        }
        case 14657: // activity detail (id): ok, name, guide, reward, owner, times, text, state 3 (a claim button), no code, plain text
            in.readLong();
            out.writeByte(0);
            out.writeUTF("");
            out.writeUTF("");
            out.writeUTF("item 1 x1");
            out.writeUTF("");
            out.writeLong(0);
            out.writeLong(0);
            out.writeUTF("");
            out.writeByte(3);
            out.writeUTF("");
            out.writeByte(0);
            out.writeUTF("");
            break;
        case 4100: { // game login (LoginScreen.onGameLogin): ok, time, PlayerData.loadAll, world, player id
            out.writeByte(0);
            out.writeByte(0);
            out.writeLong(System.currentTimeMillis());
            playerState(out, player, state);
            out.writeByte(13); // StateStore.finRecvQueueA: slot capacity (FiefScene's 13 places), one fief
            out.writeByte(1);
            out.writeLong(1001);
            out.writeByte(0); // type, flags, name, owner
            out.writeByte(0);
            out.writeUTF("");
            out.writeLong(1001); // the owner: the city that holds the fief (RecordStore's record 1001 below; MapView.fiefIdsOfOwner, FiefScene's city button)
            out.writeInt(0); // supply, reserve, points, max points, base mode, score, limit, tier
            out.writeInt(0);
            out.writeShort(0);
            out.writeShort(0);
            out.writeByte(0);
            out.writeShort(0);
            out.writeShort(0);
            out.writeByte(0);
            out.write(new byte[3]); // recvActions: no effects, bonuses, overrides
            out.writeByte(0); // items
            out.writeByte(4); // resources
            for (int i = 0; i < 4; i++) {
                out.writeByte(i);
                out.writeInt(1000);
            }
            buildings(out, state);
            out.writeByte(0); // StateTable.loadEntries
            out.writeByte(0); // GeneralStore.loadSlots, loadSide 0 and 1, loadAllTroopLists
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(0); // LongKeyMap.load
            out.writeShort(1); // RecordStore.loadRecords: the city 1001 that holds the player's fief, owned (high nibble), tier 0, no name
            out.writeLong(1001);
            out.writeByte(0x10);
            out.writeUTF("");
            out.writeShort(18); // its cell x, y (CoordUtil; LoginScreen.centerMapView centres the world map on it): amid the world's cities
            out.writeShort(18);
            out.writeBoolean(false);
            out.writeBoolean(false);
            emptyWorld(out);
            out.writeLong(player);
            break;
        }
        case 0x5101: { // city info (kind, city): the player's fief 1001, else refused
            in.readByte();
            long city = in.readLong();
            if (city != 1001) {
                out.writeByte(1);
                out.writeUTF("");
                break;
            }
            out.writeByte(0);
            out.writeUTF("");
            out.writeLong(city);
            out.writeUTF(""); // name, owner (the player), note
            out.writeUTF((String) state.getOrDefault("roleName", ""));
            out.writeUTF("");
            out.writeShort(18); // its cell x, y as 4100 sends it, level, max level, kind
            out.writeShort(18);
            out.writeShort(0);
            out.writeShort(0);
            out.writeByte(0);
            break;
        }
        case 0x5104: { // fief info (kind, fief): the fief's kept rows
            in.readByte();
            out.writeLong(in.readLong());
            buildings(out, state);
            break;
        }
        case 0x5105: { // build action (type, fief, building, position, kind): kept, then the rows
            int type = in.readByte();
            long fief = in.readLong();
            long building = in.readLong();
            int position = in.readByte();
            int kind = in.readByte();
            Map<Long, int[]> rows = buildingMap(state);
            if (fief != 1001 || (type != 1 && !rows.containsKey(building))) { // refused: no such fief or building
                out.writeByte(1);
                out.writeUTF("");
                break;
            }
            if (type == 1 && rows.containsKey(building)) {
                rows.get(building)[2]++;
            } else if (type == 1) { // a new building on a free position
                rows.put(((java.util.TreeMap<Long, int[]>) rows).lastKey() + 1, new int[] { position, kind, 1 });
            }
            out.writeByte(0);
            out.writeUTF("");
            out.writeLong(fief);
            buildings(out, state);
            break;
        }
        case 4104: { // world map data (kind 1 offset x, y / 2 a city's name / 0 rects col, row): the rects asked for so far
            int kind = in.readByte() % 10;
            java.util.Set<Integer> rects = mapRects(state);
            if (kind == 1) { // the rects of a screen from the offset on
                int x = in.readShort(), y = in.readShort();
                for (int r = y / 320; r <= Math.min(9, (y + 960) / 320); r++)
                    for (int c = x / 320; c <= Math.min(9, (x + 960) / 320); c++) rects.add(r * 10 + c);
            } else if (kind == 0) {
                for (int n = in.readByte(); n > 0; n--) {
                    int c = in.readShort();
                    rects.add(in.readShort() * 10 + c);
                }
            }
            if (kind != 0) { // kind 0's rects merge into the buffer (MapView.handleMapData: BaseRes.recieveBufferMapData)
                out.writeShort(320); // BaseRes.resetBufferMap: rect size, first column and row, 10 by 10 rects
                out.writeShort(320);
                out.writeShort(0);
                out.writeShort(0);
                out.writeShort(10);
                out.writeShort(10);
            }
            for (int rc : rects) { // no pieces in a rect
                out.writeShort(rc % 10);
                out.writeShort(rc / 10);
                out.writeShort(0);
            }
            break;
        }
        case 0x510B: // the world's cities (MapView.setData, flushCitys' layout)
            out.writeShort(WORLD_CITIES.length);
            for (int i = 0; i < WORLD_CITIES.length; i++) {
                out.writeLong(3001 + i);
                out.writeShort(WORLD_CITIES[i][0]);
                out.writeShort(WORLD_CITIES[i][1]);
                out.writeByte(0x40); // one part, index 0
                out.writeUTF("city" + (i + 1));
                out.writeByte(i); // icon, kind, rank, status
                out.writeByte(0);
                out.writeByte(0);
                out.writeByte(0);
                out.writeUTF(""); // no owner (so no owner flag), title, note
                out.writeUTF("");
                out.writeUTF("");
                for (int k = 0; k < 2; k++) out.writeInt(0); // fiefs
                for (int k = 0; k < 2; k++) out.writeShort(0);
                for (int k = 0; k < 6; k++) out.writeInt(0); // troops, defense, extra
                out.writeShort(1); // level, time
                out.writeLong(0);
            }
            break;
        case 4496: // the force map's countries (MapView.readCellTable): the world's size in pixels (4104's 10 by 10 rects of 320), no country
            out.writeShort(3200);
            out.writeShort(3200);
            out.writeShort(0);
            break;
        case 4498: // the force map's cities (screen width, height; MapView.readForceMap): the world's cities, one record of no owner (-1)
            out.writeShort(1);
            out.writeLong(-1);
            out.writeByte(0);
            out.writeShort(WORLD_CITIES.length);
            for (int[] c : WORLD_CITIES) {
                out.writeShort(c[0]);
                out.writeShort(c[1]);
            }
            break;
        case 5378: // army order (op, mode, ids): op 0 recalls armies, op 1 in mode 3 garrisons; they leave the kept garrison
        case 5379: { // march (type, armies, fief, options, extra): type 8 moves the armies into the fief, out of the garrison
            List<Long> kept = garrison(state);
            int kind = in.readByte();
            int mode = cmd == 5378 ? in.readByte() : 0;
            for (int i = in.readByte(); i > 0; i--) {
                long id = in.readLong();
                if (cmd == 5379 ? kind == 8 : kind == 0) kept.remove(Long.valueOf(id));
                else if (mode == 3 && id == 9001) kept.clear();
            }
        } // then the army list, as ArmyScreen.onDialogClosed reads it
        case 5632: // army list (kind, key, page, rows): WorldData.loadStages, the world's one enemy march on the fief (a warning, task 8001) and the player's garrison (9001) while it holds armies
            out.writeShort(garrison(state).isEmpty() ? 1 : 2); // stage table: group 2 (warnings), index 0; group 3 (garrisons), index 0
            out.writeByte(2);
            out.writeShort(0);
            if (!garrison(state).isEmpty()) {
                out.writeByte(3);
                out.writeShort(0);
            }
            out.writeByte(3); // the three layers by type: 1 no marches of the player's, 3 no garrisons
            out.writeByte(1);
            out.writeInt(0); // no groups, no cities
            out.writeByte(2); // 2: one group (key 7001) holding task index 0
            out.writeShort(1);
            out.writeUTF("");
            out.writeShort(1);
            out.writeLong(7001);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(1);
            out.writeShort(0);
            out.writeShort(1); // loadTasks: id, name, type, label, value, ms until it arrives, extra
            out.writeLong(8001);
            out.writeUTF("march1");
            out.writeByte(0);
            out.writeUTF("");
            out.writeLong(0);
            out.writeInt(600000);
            out.writeLong(0);
            out.writeByte(3);
            List<Long> armies = garrison(state);
            out.writeShort(armies.isEmpty() ? 0 : 1); // a group holding building index 0, then loadBuildings
            if (!armies.isEmpty()) {
                out.writeUTF("");
                out.writeShort(1);
                out.writeShort(0);
            }
            out.writeShort(armies.isEmpty() ? 0 : 1);
            if (!armies.isEmpty()) { // id, armies, value, type 0 (armies may be sent on), name, cell, time
                out.writeLong(9001);
                out.writeByte(armies.size());
                for (long a : armies) out.writeLong(a);
                out.writeLong(0);
                out.writeByte(0);
                out.writeUTF("garrison1");
                out.writeShort(0);
                out.writeShort(0);
                out.writeLong(0);
            }
            out.write(new byte[7]); // no index rows, flags, sides or keys (as emptyWorld ends)
            break;
        case 5890: // fight info (command, target): enter, then the battle
        case 5894:
            in.readByte();
            out.writeByte(0);
            battle(out, in.readLong());
            break;
        case 25203: { // escort info (tab, type, page): types, no windows, the escorts started, on one page
            int tab = in.readByte();
            in.readShort();
            short page = in.readShort();
            out.writeShort(0); // army offsets
            out.writeShort(1); // escort types
            out.writeShort(1);
            out.writeUTF("");
            out.writeByte(0); // time groups
            out.writeLong(0); // window
            out.writeLong(0);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(0);
            out.writeByte(tab);
            out.writeShort(page);
            out.writeShort(1);
            List<Long> started = escorts(state);
            out.writeShort(started.size());
            for (long id : started) {
                out.writeLong(id);
                out.writeShort(1); // kind
                out.writeUTF("");
                out.writeShort(0);
                out.writeInt(10);
                out.writeInt(10);
                out.writeLong(player);
                out.writeUTF((String) state.getOrDefault("roleName", ""));
                out.writeUTF("");
                out.writeLong(System.currentTimeMillis());
                out.writeLong(0);
                out.writeLong(0);
                out.writeLong(0);
                out.writeShort(0);
                out.writeShort(0);
            }
            break;
        }
        case 25204: // escort refresh (mode): cost, free time, the own escort
            in.readByte();
            out.writeInt(0);
            out.writeUTF("");
            out.writeInt(0);
            out.writeLong(0);
            myEscort(out);
            break;
        case 25205: // escort detail text
            out.writeUTF("");
            break;
        case 25206: { // escort start (id, guards): kept, then the own list and an empty world block
            escorts(state).add(in.readLong());
            out.writeInt(0);
            out.writeUTF("");
            out.writeLong(0);
            out.writeShort(0);
            emptyWorld(out);
            break;
        }
        case 25207: // escort counters
            out.writeInt(0);
            out.writeUTF("");
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(0);
            break;
        case 5376: // expedition panel (city): no cities, one army, one target
            out.writeUTF("");
            out.writeByte(0);
            out.writeByte(1);
            out.writeLong(501);
            out.writeUTF("");
            out.writeByte(1);
            out.writeLong(901);
            out.writeUTF("");
            out.writeShort(822);
            out.writeByte(0);
            out.writeShort(3);
            out.writeShort(4);
            out.writeInt(0);
            out.writeInt(0);
            out.writeUTF("");
            break;
        case 5377: { // expedition (city, type, target, title, slot, armies): kept, accepted
            Map<String, Object> sent = new HashMap<>();
            sent.put("city", in.readLong());
            sent.put("type", (int) in.readByte());
            sent.put("target", in.readLong());
            sent.put("title", in.readUTF());
            state.put("expedition", sent);
            out.writeByte(0);
            out.writeUTF("");
            break;
        }
        case 4432: // market: the amount owned (kept by 4434), rates
            marketState(out, state);
            break;
        case 4434: { // exchange (type 0 buy / 1 sell, amount): kept, currencies, times, the amount owned
            int type = in.readByte();
            long amount = in.readLong();
            int owned = (Integer) state.getOrDefault("marketOwned", 0);
            boolean refused = amount <= 0 || (type == 1 && amount > owned); // nothing to sell
            if (!refused) state.put("marketOwned", (int) (owned + (type == 0 ? amount : -amount)));
            out.writeByte(refused ? -1 : 0);
            out.writeLong(currency(state, "currencyA"));
            out.writeLong(currency(state, "currencyB"));
            out.writeLong((Long) state.getOrDefault("gold", 100L)); // gold and silver (applyServerReply)
            out.writeLong(0);
            out.writeInt((Integer) state.getOrDefault("marketOwned", 0));
            break;
        }
        case 6144: // social info (type): that list as kept
            social(out, state, in.readByte());
            break;
        case 4384: { // lord info (name or id): a kept role, or none
            long lord = role(in);
            out.writeByte(lord < 0 ? 1 : 0);
            if (lord >= 0) lord(out, lord);
            break;
        }
        case 4388: { // clan control (lord's name or id, op): the request kept with the lord asked, the op, the player's clan list, no bond list
            long lord = role(in);
            int op = in.readByte();
            if (lord >= 0) clanRequests(player(lord)).add(new long[] { player, op });
            out.writeByte(lord < 0 ? -2 : 0);
            out.writeByte(op);
            social(out, state, 4);
            out.writeByte(0);
            break;
        }
        case 4879: { // a lord's city list (name or id, page): ClanBrotherData.readRoleData's list (kind 1), one page, the page asked, no cities (none kept for another lord); refused for no kept role
            long lord = role(in);
            int page = in.readByte();
            out.writeByte(1);
            out.writeByte(lord < 0 ? 1 : 0);
            if (lord >= 0) {
                out.writeByte(1);
                out.writeByte(page);
                out.writeByte(0);
            }
            break;
        }
        case 4464: { // role ranking (type, page): that page of two, two rows
            int type = in.readByte();
            short page = in.readShort();
            out.writeByte(type);
            out.writeShort(2); // pages
            out.writeShort(page);
            out.writeByte(2);
            out.writeLong(System.currentTimeMillis());
            out.writeInt(1); // own rank
            for (int i = 0; i < 2; i++) {
                out.writeUTF("");
                out.writeLong(100 - (page - 1) * 2 - i);
            }
            break;
        }
        case 4466: // general, country, army and internal rankings (type, page): that page of one, no rows
        case 4468:
        case 4470:
        case 4471: {
            int type = in.readByte();
            short page = in.readShort();
            out.writeByte(type);
            out.writeShort(1);
            out.writeShort(page);
            out.writeByte(0);
            if (cmd == 4468) out.writeInt(0); // own rank
            if (cmd == 4471 && type == 0) {
                out.writeLong(0);
                out.writeLong(0); // own rank
            }
            break;
        }
        case 25215: // refine rules (EquipRefineScreen.loadEquipData): one kind's row (one of item 1, the mall's good, at its level), whole factors, lock item 1, no extreme refine
            out.writeShort(1);
            out.writeByte(1);
            out.writeByte(1); // slot 1: item, count
            out.writeShort(1);
            out.writeShort(1);
            out.writeInt(10000); // base, rate per level, gold rate (ten-thousandths)
            out.writeInt(0);
            out.writeInt(10000);
            out.writeShort(1); // lock item, count, warning level
            out.writeShort(1);
            out.writeByte(0);
            out.writeShort(0); // extreme item, percent, its rows
            out.writeShort(100);
            out.writeByte(0);
            break;
        case 25216: { // refine (equipment, second key, mode, lock flags): ok, no message, the equipment and its attribute text (none kept), the items, no unit
            long equip = in.readLong();
            out.writeInt(0);
            out.writeUTF("");
            out.writeLong(equip);
            out.writeUTF("");
            items(out, state);
            out.writeLong(-1);
            break;
        }
        case 25217: // refine lock note: none
            out.writeUTF("");
            break;
        case 25210: // treasure info: no filters, no resources, maps, the treasures found (with the filter asked), refresh time
            state.put("treasureFilter", (int) in.readShort());
            out.writeShort(0);
            out.writeShort(0); // resources (TreasureScreen.readResources): none
            out.writeShort(0);
            out.writeShort(0);
            treasures(out, state);
            out.writeLong(0);
            break;
        case 25211: { // treasure item use (type, count): one treasure found and kept, the item count, items, the list
            in.readByte();
            List<Long> found = treasureList(state);
            long id = found.get(found.size() - 1) + 1;
            found.add(id);
            out.writeInt(0);
            out.writeUTF("");
            out.writeInt(1);
            out.writeLong(id);
            out.writeShort(0); // item id, count
            out.writeInt(0);
            items(out, state);
            treasures(out, state);
            break;
        }
        case 4353: { // mall goods (type, page): one good on one page, price 1
            int type = in.readByte();
            out.writeByte(type);
            out.writeShort(1);
            out.writeShort(1);
            out.writeByte(1);
            out.writeLong(1);
            out.writeShort(1);
            out.writeInt(1);
            out.writeShort(1);
            out.writeShort(1);
            break;
        }
        case 4374: { // mail state (type 0 delete / 1 mark read, box mode, mail or -1 all): kept; 1: the ids read, 0: the box's list left
            int type = in.readByte();
            int mode = in.readByte();
            long id = in.readLong();
            List<Object[]> box = mode == 0 || mode == 7 ? sentMails(state) : new ArrayList<>(); // no inbox kept
            if (type == 0) box.removeIf(m -> id == -1 || (Long) m[0] == id);
            out.writeByte(0);
            out.writeByte(mode);
            out.writeByte(type);
            if (type == 1) {
                out.writeInt(box.size());
                for (Object[] m : box) out.writeLong((Long) m[0]);
            } else {
                mails(out, box);
            }
            break;
        }
        case 4376: { // mail send (kind, receiver, title, content): kept in the sender's sent box; result, message, the new mail
            in.readByte();
            Object[] mail = { nextId++, in.readUTF(), in.readUTF(), in.readUTF(), System.currentTimeMillis() };
            sentMails(state).add(0, mail);
            out.writeByte(0);
            out.writeUTF("");
            mails(out, List.<Object[]>of(mail));
            break;
        }
        case 4609: { // chat line (channel, target id, target name, text): kept in the player's chat; the line as ChatPanel.readChatMessages reads it
            int channel = in.readByte();
            in.readLong();
            in.readUTF();
            String text = in.readUTF();
            @SuppressWarnings("unchecked")
            List<String> chat = (List<String>) state.computeIfAbsent("chat", k -> new ArrayList<String>());
            chat.add(text);
            out.writeByte(1);
            out.writeByte(channel);
            out.writeUTF((String) state.getOrDefault("roleName", ""));
            out.writeUTF(text);
            break;
        }
        case 4372: { // mail read (id): its box (1 sent), id, text, no items
            long id = in.readLong();
            Object[] mail = sentMails(state).stream().filter(m -> (Long) m[0] == id).findFirst().orElse(null);
            out.writeByte(1);
            out.writeLong(id);
            out.writeUTF(mail == null ? "" : (String) mail[3]);
            out.writeBoolean(false);
            break;
        }
        case 0x6311: // internal script tables (OfficeProtocol.onInternalScriptReply): ok, every table empty
            out.writeByte(0);
            out.writeShort(1); // ItemTable.loadTable: one item (id 1, level 1: the office's type), then four byte-counted sections
            out.writeShort(1);
            out.writeUTF("");
            out.writeByte(0); // kind
            out.writeUTF("");
            out.writeByte(0); // rank
            out.writeByte(1); // level
            out.writeShort(0); // price
            out.write(new byte[4]);
            out.writeByte(6); // GameDataTable.loadFile: the six departments' rows (codes 1..6), each with an empty group
            for (int i = 0; i < 6; i++) {
                out.writeShort(i + 1);
                out.writeUTF("");
                out.writeUTF("");
                out.writeByte(0);
                out.writeByte(i == 1 ? FARM_LEVELS.length : 0); // the farm's (code 2): plot unlock level (kind) below a plot rate (size)
                for (int[] level : i == 1 ? FARM_LEVELS : new int[0][]) {
                    out.writeByte(level[0]);
                    out.writeByte(level[1]);
                    out.write(new byte[7]); // extra, offset, width, height
                    out.writeUTF("");
                }
            }
            out.writeByte(0); // ShortPairTable.load: two lists
            out.writeByte(0);
            out.writeShort(1); // ItemTable2.loadItems: one seed (id 1, bought with salary: flag 0)
            out.writeShort(1);
            out.writeUTF("");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeShort(1);
            out.writeByte(0);
            out.writeShort(0); // RecordTable.loadRecords
            out.writeShort(0); // ConfigTable.loadConfig: names, five sections, six limits, text
            out.write(new byte[11]);
            out.writeUTF("");
            out.writeByte(0); // ActivityData.load
            out.writeInt(0); // cooldown, max count, hour, min stack, three hours, counts F G H, I
            out.writeShort(0);
            out.writeInt(0);
            out.writeShort(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeByte(0);
            break;
        case 0x6300: // internal info: ok, no types, bonus
            out.writeByte(0);
            out.writeUTF("");
            out.writeByte(0);
            out.writeShort(0);
            break;
        case 0x6301: // office base info: slots, officers, candidates, no locked ids
            out.writeByte(0);
            out.writeUTF("");
            out.writeByte(1); // max slots
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(0);
            out.writeInt(0); // round
            officers(out, state);
            candidates(out, state);
            out.writeByte(0);
            break;
        case 0x6303: { // office list refresh (type): slots, candidates, items
            in.readByte();
            out.writeByte(0);
            out.writeUTF("");
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(0);
            out.writeInt(0);
            candidates(out, state);
            items(out, state);
            break;
        }
        case 0x6304: { // officer to a department (type, 1 appoint / 2 remove, officer): kept, the officer's record, depth, the type's fields
            int type = in.readByte();
            int sub = in.readByte();
            long officer = in.readLong();
            departments(state).put(officer, sub == 1 ? type : 0);
            out.writeByte(0);
            out.writeUTF("");
            out.writeByte(type);
            out.writeByte(sub);
            out.writeLong(officer);
            out.writeByte(1); // TaskTable.loadRecord: level, progress, update, state, regen
            out.writeInt(0);
            out.writeInt(0);
            out.writeByte(officerMap(state).getOrDefault(officer, 0));
            out.writeInt(0);
            out.writeInt(0); // depth
            if (type == 1 && (sub == 1 || sub == 2)) {
                out.writeShort(0);
            } else if (type == 4) {
                out.writeByte(0);
                out.writeInt(0);
            } else if (type == 5) {
                out.writeInt(0);
                out.writeInt(0);
            } else if (type == 3) {
                out.writeInt(0);
            }
            break;
        }
        case 0x6305: { // officer control (0 appoint, 1 dismiss, 2 and 3 salary): kept, then the changed records
            int kind = in.readByte();
            long id = in.readLong();
            Map<Long, Integer> officers = officerMap(state);
            out.writeByte(0);
            out.writeUTF("");
            out.writeByte(kind);
            out.writeLong(id);
            if (kind == 0) {
                officers.put(id, 0);
                officers(out, state);
            } else if (kind == 1) {
                officers.remove(id);
                officers(out, state);
            } else if (kind == 2) {
                out.writeInt(0);
                out.writeByte(officers.getOrDefault(id, 0));
                out.writeByte(0);
            } else {
                int n = in.readByte();
                out.writeInt(0);
                out.writeByte(n);
                for (int i = 0; i < n; i++) {
                    long each = in.readLong();
                    out.writeLong(each);
                    out.writeByte(officers.getOrDefault(each, 0));
                    out.writeByte(0);
                }
            }
            break;
        }
        case 0x6306: // officer list
            out.writeByte(0);
            out.writeUTF("");
            officers(out, state);
            break;
        case 0x6340: // libutask info: state, tasks, no rewards
        case 0x6341: // libutask list: state, tasks
            out.writeByte(0);
            out.writeUTF("");
            libutaskState(out, state, cmd == 0x6340);
            break;
        case 0x6342: { // libutask dispatch (task, groups): kept, then the task and the groups' states
            int task = in.readInt();
            int n = in.readByte();
            state.put("dispatched", task);
            out.writeByte(0);
            out.writeUTF("");
            out.writeInt(task);
            task(out, task, true);
            out.writeInt(task);
            out.writeByte(n);
            for (int i = 0; i < n; i++) {
                out.writeLong(in.readLong());
                out.writeByte(1);
            }
            break;
        }
        case 0x6343: { // libutask award (task): the task list, no records, items, level
            int task = in.readInt();
            if (Integer.valueOf(task).equals(state.get("dispatched"))) state.remove("dispatched");
            out.writeByte(0);
            out.writeUTF("");
            out.writeInt(task);
            tasks(out, state);
            out.writeByte(0);
            items(out, state);
            out.writeInt(0);
            break;
        }
        case 25376: // farm info: three plots, planted as kept
            out.writeByte(0);
            out.writeUTF("");
            out.writeByte(1); // type: the farm's level
            out.writeInt(0); // end
            out.writeInt(0);
            out.writeInt(0); // start
            out.writeByte(1); // level
            out.writeByte(0); // mode
            out.writeByte(0); // stage
            out.writeShort(0);
            out.writeShort(0);
            out.writeUTF("");
            out.writeByte(3);
            for (int i = 0; i < 3; i++) {
                out.writeByte(i); // rate (FARM_LEVELS: plot 2 opens at level 2)
                short plant = (short) (int) plots(state).getOrDefault(i, 0);
                out.writeShort(plant);
                if (plant > 0) {
                    plot(out, state, i, true);
                } else {
                    out.writeInt(0);
                }
            }
            out.writeByte(0); // no tasks
            break;
        case 25377: { // plant (seed, 1 buys it / 0 owned, plot): kept, start time, the plot
            int type = in.readByte();
            in.readByte();
            int plotIndex = in.readByte();
            plots(state).put(plotIndex, type);
            plantedAt(state).put(plotIndex, System.currentTimeMillis());
            out.writeByte(0);
            out.writeUTF("");
            out.writeInt(0);
            out.writeByte(plotIndex);
            plot(out, state, plotIndex, false);
            out.writeShort(0); // item id, count
            out.writeInt(0);
            break;
        }
        case 25380: { // pick (plot, role): the plot emptied
            int plotIndex = in.readByte();
            long role = in.readLong();
            plots(state).remove(plotIndex);
            out.writeByte(0);
            out.writeUTF("");
            out.writeLong(role);
            out.writeInt(0);
            out.writeByte(plotIndex);
            plot(out, state, plotIndex, false);
            break;
        }
        case 25382: { // plot action (plant, action, plot, time): start, the plot, task, items
            in.readByte();
            in.readByte();
            int plotIndex = in.readByte();
            out.writeByte(0);
            out.writeUTF("");
            out.writeInt(0);
            out.writeByte(plotIndex);
            plot(out, state, plotIndex, false);
            out.writeShort(0);
            out.writeShort(0);
            items(out, state);
            break;
        }
        case 25378: // reap list: three role groups, one neighbour in the first
            out.writeByte(0);
            out.writeUTF("");
            out.writeByte(1);
            out.writeLong(20001);
            out.writeUTF("");
            out.writeByte(0); // done, total
            out.writeByte(3);
            out.writeByte(0);
            out.writeByte(0);
            break;
        case 25379: { // one role's garden (role): level, three empty plots
            long role = in.readLong();
            out.writeByte(0);
            out.writeUTF("");
            out.writeLong(role);
            out.writeByte(1);
            out.writeByte(3);
            out.writeByte(3);
            for (int i = 0; i < 3; i++) {
                out.writeByte(0); // rate
                out.writeShort(0); // empty
            }
            break;
        }
        case 4356: // the bag (ItemStore.sendItemRequest): the items block
            items(out, state);
            break;
        case 4355: { // discard (type 0 item / 1 equipment, id, count, extra): a type 0 item's count taken from the bag kept; order, message, the items block
            int type = in.readByte();
            short id = (short) in.readLong();
            int count = in.readInt();
            if (type == 0) bag(state).computeIfPresent(id, (k, v) -> v - count > 0 ? v - count : null);
            out.writeByte(0);
            out.writeUTF("");
            items(out, state);
            break;
        }
        case 25140: // a question asked (MailScreen.sendNewMail: kind, number, kind's name, title, detail, phone): kept in the player's questions, newest first; then its answer is the whole list, as 25136's
            in.readByte();
            in.readLong();
            in.readUTF();
            questions(state).add(0, new Object[] { nextId++, in.readUTF(), in.readUTF(), System.currentTimeMillis() });
        case 25136: { // customer service questions (DialogPanel.readRecords): ok, the whole list (type 0): each question's id, title, state 0 (not answered), not read, time
            out.writeShort(0);
            out.writeByte(0);
            List<Object[]> questions = questions(state);
            out.writeByte(questions.size());
            for (Object[] q : questions) {
                out.writeLong((Long) q[0]);
                out.writeUTF((String) q[1]);
                out.writeByte(0);
                out.writeByte(0);
                out.writeLong((Long) q[3]);
            }
            break;
        }
        case 25381: // plant log: none
            out.writeByte(0);
            out.writeUTF("");
            out.writeByte(0);
            break;
        case 25440: { // works info: round, times, one house at the level kept
            out.writeByte(0);
            out.writeUTF("");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeByte(1);
            out.writeByte(0); // item type
            house(out, state, 0);
            break;
        }
        case 25441: { // house level up (house, kind, option): kept, the house, server time, round
            int house = in.readByte();
            if (in.readByte() == 0) houseLevels(state).merge(house, 1, Integer::sum); // 0 builds / upgrades, 1 repairs
            out.writeByte(0);
            out.writeUTF("");
            out.writeByte(house);
            house(out, state, house);
            out.writeLong(System.currentTimeMillis());
            out.writeInt(0);
            break;
        }
        case 25442: { // house reward (house, tab, resource): the house
            int house = in.readByte();
            out.writeByte(0);
            out.writeUTF("");
            out.writeByte(house);
            house(out, state, house);
            break;
        }
        case 0x6307: // office item use: result, message, items, monster, team 0, time-change flag
            out.writeByte(-1);
            out.writeUTF("");
            items(out, state);
            out.writeLong(0);
            out.writeLong(0);
            out.writeByte(0);
            out.writeByte(0);
            break;
        case 0x6366: // xingbu info and roster: -99 ends the reply after the message
        case 0x6367:
            out.writeByte(-99);
            out.writeUTF("");
            break;
        case 0x6368: // xingbu log: no entries
            out.writeShort(0);
            break;
        case 4130: // item list (ItemScreen.onLoad): no title, no items, no companions, no entries
            out.writeUTF("");
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(0);
            break;
        case 4124: // action dialog text: no lines
        case 4640: // general list: none
        case 4110: // army round lines: none
            out.writeByte(0);
            break;
        case 5126: { // officials' list page (session, tab, page): ok, tab, pages, page, the roles known (name, flags, tab 0 an office id, else a value)
            in.readLong();
            int tab = in.readByte();
            short page = in.readShort();
            out.writeByte(0);
            out.writeByte(tab);
            out.writeShort(1);
            out.writeShort(page);
            out.writeByte(players.size());
            for (Map<String, Object> p : players.values()) {
                out.writeUTF((String) p.getOrDefault("roleName", ""));
                out.writeByte(0);
                out.writeByte(0);
                if (tab == 0 || tab == 4) out.writeShort(0);
                else out.writeLong(0);
            }
            break;
        }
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
            for (int i = 0; i < 5; i++) out.writeUTF("");
            out.writeInt(0);
            out.writeInt(1);
            out.writeShort(0);
            out.writeShort(1);
            out.writeShort(0);
            out.writeUTF("");
            break;
        case 20745: // city expel: result, message, no expelled ids
            out.writeByte(-1);
            out.writeUTF("");
            out.writeByte(0);
            break;
        case 25088: { // check-in page: this month, the days signed (25090)
            java.time.LocalDate today = java.time.LocalDate.now();
            @SuppressWarnings("unchecked")
            java.util.Set<String> signed = (java.util.Set<String>) state.computeIfAbsent("signed", k -> new java.util.TreeSet<String>());
            List<Integer> days = new ArrayList<>();
            for (String d : signed) {
                java.time.LocalDate day = java.time.LocalDate.parse(d);
                if (day.getYear() == today.getYear() && day.getMonth() == today.getMonth()) days.add(day.getDayOfMonth());
            }
            out.writeByte(0);
            out.writeLong(1); // reward id
            out.writeShort(today.getYear());
            out.writeByte(today.getMonthValue());
            out.writeByte(today.getDayOfMonth());
            out.writeByte(today.withDayOfMonth(1).getDayOfWeek().getValue() % 7);
            out.writeByte(today.lengthOfMonth());
            out.writeByte(days.size());
            for (int d : days) out.writeByte(d);
            out.writeByte(0); // make-up days
            out.writeByte(0); // cumulative rewards
            out.writeUTF("");
            out.writeLong(0);
            out.writeShort(0); // activity score
            out.writeShort(0); // degree rows
            out.writeShort(0); // reward rows
            out.writeByte(0); // awards
            for (int i = 0; i < 2; i++) { // week, month: activity, target, reward flag, reward name
                out.writeShort(0);
                out.writeShort(1);
                out.writeBoolean(false);
                out.writeUTF("");
            }
            break;
        }
        case 25090: { // check-in: kept once a day, refused again the same day
            @SuppressWarnings("unchecked")
            java.util.Set<String> signed = (java.util.Set<String>) state.computeIfAbsent("signed", k -> new java.util.TreeSet<String>());
            boolean first = signed.add(java.time.LocalDate.now().toString());
            out.writeByte(first ? 0 : 1);
            if (!first) out.writeUTF("");
            break;
        }
        case 12640: { // mall goods (type, page, size): one good, the count left
            int type = in.readByte();
            out.writeByte(type);
            out.writeShort(1);
            out.writeShort(1);
            out.writeByte(1);
            good(out, state);
            break;
        }
        case 12642: { // buy (good, count, pay type): kept in the bag, then the items and the good
            in.readLong();
            int count = in.readShort();
            int left = (Integer) state.getOrDefault("goodLeft", 10);
            boolean refused = count <= 0 || count > left; // more than are left
            if (!refused) {
                state.put("goodLeft", left - count);
                bag(state).merge((short) 1, count, Integer::sum);
            }
            out.writeByte(refused ? 1 : 0);
            out.writeUTF("");
            items(out, state);
            out.writeLong(1); // the good: id, count left, both prices
            out.writeInt((Integer) state.getOrDefault("goodLeft", 10));
            out.writeShort(1);
            out.writeShort(1);
            break;
        }
        case 12692: { // task claim (AchieveScreen: kind, task, text): the task is handed in (kind 3: an activity's reward); a second claim is refused
            int kind = in.readByte();
            long task = in.readLong();
            @SuppressWarnings("unchecked")
            java.util.Set<Long> done = kind == 3 ? claimedActivities(state) : (java.util.Set<Long>) state.computeIfAbsent("tasksDone", k -> new java.util.TreeSet<Long>());
            out.writeByte(done.add(task) ? 0 : 1);
            out.writeUTF("");
            break;
        }
        case 12690: { // task list (AchieveScreen): group 0 holds task 1 until it is handed in (12692), groups 1 to 3 empty
            @SuppressWarnings("unchecked")
            java.util.Set<Long> done = (java.util.Set<Long>) state.computeIfAbsent("tasksDone", k -> new java.util.TreeSet<Long>());
            if (done.contains(1L)) {
                out.writeShort(0);
            } else {
                out.writeShort(1);
                out.writeLong(1);
                out.writeUTF("");
                out.writeBoolean(true);
                out.writeByte(1);
                out.writeByte(0); // lines
                out.writeUTF("");
                out.writeUTF("");
                out.writeByte(0); // rewards
                out.writeUTF("");
            }
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(0);
            break;
        }
        // the battle's attack aim (BattleScene)
        case 5892: // attack aim (attacker, target): kept; the one result byte that BattleScene.skipBattleFlag reads
            state.put("attackAim", new long[]{in.readLong(), in.readLong()});
            out.writeByte(0);
            break;
        // the data readers
        case 4677: { // a tech's research info (tech) as StateTable.loadRecord reads it: the tech, no level (no request raises one), idle (2), no times
            out.writeByte(in.readShort());
            out.writeByte(0);
            out.writeByte(2);
            out.writeLong(-1);
            out.writeLong(-1);
            out.writeLong(0);
            break;
        }
        case 4629: // the generals' refresh (side, 0, player) as GeneralStore.applyUnitData reads it: 1 (a silent update), the teams kept (none)
            out.writeByte(1);
            out.writeByte(0);
            break;
        // the lord panel (RolePanel, scene 75): the titles kept (none unless a test keeps some: keep(player, "titles", id -> {name, group, text, detail})), the one activated, the show switch
        case 12675: { // title list (change 0/1, role, name): first init, the count held, the activated title (id, name), then each title held, activatable
            in.readByte();
            in.readLong();
            in.readUTF();
            Map<Long, String[]> titles = titles(state);
            long shown = (Long) state.getOrDefault("title", -1L);
            out.writeBoolean(true);
            out.writeShort(titles.size());
            out.writeLong(shown);
            out.writeUTF(titles.containsKey(shown) ? titles.get(shown)[0] : "");
            out.writeShort(titles.size());
            for (Map.Entry<Long, String[]> e : titles.entrySet()) {
                out.writeLong(e.getKey());
                out.writeByte(0);
                for (int i = 0; i < 4; i++) out.writeUTF(e.getValue()[i]); // name, group, text, detail
                out.writeBoolean(true);
                out.writeShort(0); // icon, time left, country flag (0: a family title)
                out.writeLong(0);
                out.writeByte(0);
            }
            break;
        }
        case 12676: { // title activation (title): state 0 and the title kept as the activated one when it is held, else refused (1)
            long title = in.readLong();
            boolean held = titles(state).containsKey(title);
            if (held) state.put("title", title);
            out.writeByte(held ? 0 : 1);
            out.writeUTF("");
            break;
        }
        case 12678: { // the show switch (no fields): result 1 (done), and whether shown now, the kept switch turned over (shown at first)
            boolean shown = !(Boolean) state.getOrDefault("titleShown", true);
            state.put("titleShown", shown);
            out.writeByte(1);
            out.writeUTF("");
            out.writeBoolean(shown);
            break;
        }
        // the clan's replies, in the layouts that ClanBrotherData's readers read
        case 4386: { // relation (lord's name or id, 0 add / 1 delete, list type): kept in that list; result, the op, the lists (add: 0-2, delete: that one) (readMailResult)
            long lord = role(in);
            int op = in.readByte(), type = in.readByte();
            out.writeByte(lord < 0 ? -1 : lord == player ? -4 : 0);
            out.writeByte(op);
            if (lord < 0 || lord == player) break;
            relations(state, type).remove(lord);
            if (op == 0) relations(state, type).add(lord);
            for (int t = op == 0 ? 0 : type; t <= (op == 0 ? 2 : type); t++) social(out, state, t);
            break;
        }
        case 4390: { // sworn brothers' control (lord's name or id, op): the request kept with the lord asked, op 1 drops him from the brothers kept; result, the op, no message, then as readFiefResult reads that op
            long lord = role(in);
            int op = in.readByte();
            if (lord >= 0) brotherRequests(player(lord)).add(new long[] { player, op });
            if (op == 1) bonds(state, 2).remove(lord);
            out.writeByte(lord < 0 ? -1 : 0);
            out.writeByte(op);
            out.writeUTF("");
            if (op == 1 || op == 2) social(out, state, 4);
            if (op == 1 || op == 3) bondList(out, bonds(state, 2));
            break;
        }
        case 6146: { // a bond list (type): the type, the roles kept in it (readSiegeState)
            int type = in.readByte();
            out.writeByte(type);
            bondList(out, bonds(state, type));
            break;
        }
        // mail
        case 4378: { // the compose page's receivers (MailScreen.readItemTable): those of the kept sent mails, newest first, each once; the id of a kept role of that name, nothing else known
            List<String> names = new ArrayList<>();
            for (Object[] m : sentMails(state)) if (!names.contains(m[1])) names.add((String) m[1]);
            out.writeByte(names.size());
            for (String name : names) {
                long id = 0;
                for (Map.Entry<Long, Map<String, Object>> e : players.entrySet()) if (name.equals(e.getValue().get("roleName"))) id = e.getKey();
                out.writeLong(id);
                out.writeUTF(name);
                out.writeShort(0);
                out.writeByte(0);
                out.writeByte(0);
                out.writeUTF("");
            }
            break;
        }
        case 4383: // a battle report's result (report): ok, the report, no result kept
            out.writeByte(0);
            out.writeLong(in.readLong());
            out.writeUTF("");
            break;
        case 4381: { // a battle report's course page (report, page): ok, the report, no lines kept, the page asked
            long report = in.readLong();
            short page = in.readShort();
            out.writeByte(0);
            out.writeLong(report);
            out.writeShort(0);
            out.writeShort(1);
            out.writeShort(page);
            out.writeShort(0);
            out.writeByte(0);
            break;
        }
        case 25141: { // the customer service's kinds of question and each kind's questions (MailScreen.readFaqList), as the stand-in keeps them: three kinds of two, their names blank (the sentence table is empty)
            String[][] kinds = (String[][]) state.computeIfAbsent("faqKinds", k -> new String[][] { { "", "", "" }, { "", "", "" }, { "", "", "" } }); // a kind's name, then its questions
            out.writeByte(kinds.length);
            for (String[] kind : kinds) {
                out.writeUTF(kind[0]);
                out.writeByte(kind.length - 1);
                for (int i = 1; i < kind.length; i++) out.writeUTF(kind[i]);
            }
            break;
        }
        case 25143: // a question solved or rated (question, kind, score, text): no question is kept (25136), so not found
            out.writeShort(-2);
            break;
        // the login and the server shift
        case 5158: // role creation's country list (page, kind): result, then ActionDispatcher.dispatch's rows: the world's one country
            out.writeByte(0);
            out.writeShort(1);
            out.writeUTF(""); // region, its value, id, name, state, flag, level
            out.writeShort(1);
            out.writeLong(1);
            out.writeUTF("country1");
            out.writeUTF("");
            out.writeByte(0);
            out.writeShort(1);
            break;
        case 4101: // activation code login (ticket, session, app id, code, login): kept, accepted (LoginScreen.handleBindReply)
            in.readUTF();
            in.readUTF();
            in.readUTF();
            state.put("activationCode", in.readUTF());
            out.writeByte(0);
            break;
        case 4118: { // role pick (role id): accepted for a kept role, then the game login follows; message
            long role = in.readLong();
            out.writeByte(players.containsKey(role) && player(role).containsKey("roleName") ? 0 : 1);
            out.writeUTF("");
            break;
        }
        case 6434: // shift's server list: ok, message, the ids of the servers (the passport's one area)
            out.writeInt(1);
            out.writeUTF("");
            out.writeShort(1);
            out.writeUTF(SERVER_ID);
            break;
        case 6436: // shift commit (server id, name): kept; ok, message
            state.put("shiftTo", in.readUTF());
            out.writeShort(1);
            out.writeUTF("");
            break;
        case 6438: { // shift state: type 0 (a shift asked, kept: its server, no time left, its id 1), else type 1 (none)
            String to = (String) state.get("shiftTo");
            out.writeByte(to != null ? 0 : 1);
            out.writeUTF("");
            out.writeUTF(to != null ? to : "");
            out.writeLong(0);
            out.writeLong(to != null ? 1 : 0);
            break;
        }
        case 6440: // shift cancel (shift id): the kept shift dropped; ok, message
            in.readLong();
            state.remove("shiftTo");
            out.writeShort(1);
            out.writeUTF("");
            break;
        // others: the role's item use and status list, the world map's fighting-city report, the help texts
        case 4420: { // item use (item, period from channel 1430000 on; CityPanel.loadState): one used from the bag kept, refused when none is left; result, no title, items, copper, map index, no statuses
            short used = in.readShort();
            boolean owned = bag(state).getOrDefault(used, 0) > 0;
            if (owned) bag(state).computeIfPresent(used, (k, v) -> v > 1 ? v - 1 : null);
            out.writeByte(owned ? 0 : 1);
            out.writeUTF("");
            items(out, state);
            out.writeLong(0);
            out.writeLong(0);
            noStatuses(out);
            break;
        }
        case 4416: // the role's status list (CityPanel.loadAndReset): none kept
            noStatuses(out);
            break;
        case 4114: { // fighting-city report (cities: id, owner, index, level; MapView.readCityUpdate): the cells of those that the kept expedition targets, no changed city
            Object sent = state.get("expedition");
            Object target = sent instanceof Map ? ((Map<?, ?>) sent).get("target") : null;
            List<int[]> fights = new ArrayList<>();
            for (int n = in.readByte(); n > 0; n--) {
                long id = in.readLong();
                in.readUTF();
                in.readInt();
                in.readShort();
                int i = (int) (id - 3001);
                if (Long.valueOf(id).equals(target) && i >= 0 && i < WORLD_CITIES.length) fights.add(WORLD_CITIES[i]);
            }
            out.writeShort(fights.size());
            for (int[] cell : fights) {
                out.writeShort(cell[0]);
                out.writeShort(cell[1]);
            }
            out.writeShort(0);
            break;
        }
        case 4120: // help text (index; DialogUi.handleResponse): ok, the text (none kept: empty)
            out.writeByte(0);
            out.writeUTF("");
            break;
        default: // not served: the result-and-message head that the other handlers read first
            out.writeByte(-1);
            out.writeUTF("");
        }
        return bo.toByteArray();
    }

    /** The sworn brothers' requests that a player was sent (4390): sender, op. */
    @SuppressWarnings("unchecked")
    static List<long[]> brotherRequests(Map<String, Object> state) {
        return (List<long[]>) state.computeIfAbsent("brotherRequests", k -> new ArrayList<long[]>());
    }

    /** The roles kept in a player's bond list (ClanBrotherData's rows: 0, 1 the master and apprentice lists, 2 the sworn brothers). */
    @SuppressWarnings("unchecked")
    static List<Long> bonds(Map<String, Object> state, int row) {
        return (List<Long>) state.computeIfAbsent("bonds" + row, k -> new ArrayList<Long>());
    }

    /** ClanBrotherData.readFief: count, then per role id, name, -, gender, level, title. */
    static void bondList(DataOutputStream out, List<Long> ids) throws IOException {
        out.writeShort(ids.size());
        for (long id : ids) {
            out.writeLong(id);
            out.writeUTF((String) player(id).getOrDefault("roleName", ""));
            out.writeShort(0);
            out.writeByte(1);
            out.writeByte(1);
            out.writeUTF("");
        }
    }

    /** CityPanel.loadItemData: no timed statuses, no marked titles. */
    static void noStatuses(DataOutputStream out) throws IOException {
        out.writeByte(0);
        out.writeByte(0);
    }

    /** The customer service questions a player asked: id, title, detail, time. */
    @SuppressWarnings("unchecked")
    static List<Object[]> questions(Map<String, Object> state) {
        return (List<Object[]>) state.computeIfAbsent("questions", k -> new ArrayList<Object[]>());
    }

    /** The mails a player sent: id, receiver, title, content, time. */
    @SuppressWarnings("unchecked")
    static List<Object[]> sentMails(Map<String, Object> state) {
        return (List<Object[]>) state.computeIfAbsent("sentMails", k -> new ArrayList<Object[]>());
    }

    /** MailScreen.readMessages: per mail id, type 33 (sent letter), ref, the receiver, title, time, read. */
    static void mails(DataOutputStream out, List<Object[]> mails) throws IOException {
        out.writeByte(mails.size());
        for (Object[] m : mails) {
            out.writeLong((Long) m[0]);
            out.writeByte(33);
            out.writeLong(0);
            out.writeUTF((String) m[1]);
            out.writeUTF((String) m[2]);
            out.writeLong((Long) m[4]);
            out.writeByte(1);
        }
    }

    /** The titles a player holds (RolePanel's 12675): id -> name, group, text, detail. */
    @SuppressWarnings("unchecked")
    static Map<Long, String[]> titles(Map<String, Object> state) {
        return (Map<Long, String[]>) state.computeIfAbsent("titles", k -> new java.util.TreeMap<Long, String[]>());
    }

    /** The activities whose reward was claimed (12692 kind 3). */
    @SuppressWarnings("unchecked")
    static java.util.Set<Long> claimedActivities(Map<String, Object> state) {
        return (java.util.Set<Long>) state.computeIfAbsent("activitiesClaimed", k -> new java.util.TreeSet<Long>());
    }

    /** The player's items kept (bought in the mall): item -> count. */
    @SuppressWarnings("unchecked")
    static Map<Short, Integer> bag(Map<String, Object> state) {
        return (Map<Short, Integer>) state.computeIfAbsent("bag", k -> new java.util.TreeMap<Short, Integer>());
    }

    /** The player's equipment kept, id -> type (the world a test starts from: keep(player, "equips", ...)). */
    @SuppressWarnings("unchecked")
    static Map<Long, Short> equips(Map<String, Object> state) {
        return (Map<Long, Short>) state.computeIfAbsent("equips", k -> new java.util.TreeMap<Long, Short>());
    }

    /** ItemStore.loadItems: the gold kept (as 4434 answers it; the market and the malls show it), silver, the items kept, the equipment kept, capacities. */
    static void items(DataOutputStream out, Map<String, Object> state) throws IOException {
        out.writeLong((Long) state.getOrDefault("gold", 100L));
        out.writeLong(0);
        Map<Short, Integer> bag = bag(state);
        out.writeShort(bag.size());
        for (Map.Entry<Short, Integer> e : bag.entrySet()) {
            out.writeShort(e.getKey());
            out.writeShort(e.getValue());
        }
        Map<Long, Short> equips = equips(state); // GeneralTable.loadBase: the equipment kept, at level 0, blank
        out.writeShort(equips.size());
        for (Map.Entry<Long, Short> e : equips.entrySet()) {
            out.writeLong(e.getKey());
            out.writeShort(e.getValue());
            out.writeByte(2);
            out.write(new byte[2 + 2 + 2 + 2 + 4]); // levels, base, bonuses, rarity, costs
            out.writeUTF("");
        }
        out.writeShort(100);
        out.writeShort(10);
        out.writeShort(0);
        out.writeByte(0);
    }

    /** MarketScreen.loadState: amount owned, copper and grain rates, sync, unit prices. */
    /** Keeps a value of a player (the world a test starts from: his gold, his market allowance ...). */
    public static synchronized void keep(long player, String key, Object value) {
        player(player).put(key, value);
    }

    /** Keeps a role for an account as role creation (4103) does: another player of the world. */
    public static synchronized long keepRole(String account, String name) {
        long id = roleIds.computeIfAbsent(account, k -> nextId++);
        player(id).put("roleName", name);
        return id;
    }

    /** The role that a request names: marker 1 and a name, or marker 0 and an id; -1 when no kept role is it. */
    static long role(DataInputStream in) throws IOException {
        if (in.readByte() == 0) {
            long id = in.readLong();
            return players.containsKey(id) && players.get(id).containsKey("roleName") ? id : -1;
        }
        String name = in.readUTF();
        for (Map.Entry<Long, Map<String, Object>> e : players.entrySet()) {
            if (name.equals(e.getValue().get("roleName"))) return e.getKey();
        }
        return -1;
    }

    /** ClanBrotherData.readReportFile after its status: a player's lord (class 0), his id and name, the rest blank. */
    static void lord(DataOutputStream out, long id) throws IOException {
        out.writeByte(0);
        out.writeLong(id);
        out.writeUTF((String) players.get(id).get("roleName"));
        out.writeShort(0);
        out.writeByte(0);
        out.writeByte(0); // fief type, clan, title, created, level, remark, army, army rank
        out.writeUTF("");
        out.writeUTF("");
        out.writeLong(0);
        out.writeInt(1);
        out.writeUTF("");
        out.writeUTF("");
        out.writeByte(0);
        out.writeLong(0); // contribution, merit, banner, dismissal, -, army flag, achievements, losses
        out.writeLong(0);
        out.writeShort(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(0);
        out.writeShort(0);
    }

    @SuppressWarnings("unchecked")
    static List<long[]> clanRequests(Map<String, Object> state) {
        return (List<long[]>) state.computeIfAbsent("clanRequests", k -> new ArrayList<long[]>());
    }

    @SuppressWarnings("unchecked")
    static List<Long> relations(Map<String, Object> state, int type) {
        return (List<Long>) state.computeIfAbsent("relations" + type, k -> new ArrayList<Long>());
    }

    /** SaveData.readRecord: list type (0-2 and 5 relations, 4 master and apprentices and a rank) as kept; type 3 no brotherhood. */
    static void social(DataOutputStream out, Map<String, Object> state, int type) throws IOException {
        out.writeByte(type);
        if (type == 3) { // no school (kind 2): the counts of the master and apprentice bond lists kept (ClanBrotherData rows 0, 1)
            out.writeByte(2);
            out.writeShort(bonds(state, 0).size());
            out.writeShort(bonds(state, 1).size());
            return;
        }
        List<Long> ids = relations(state, type);
        out.writeShort(ids.size());
        for (long id : ids) { // id, name, -, kind, count, text (enemies: a number)
            out.writeLong(id);
            out.writeUTF((String) player(id).getOrDefault("roleName", ""));
            out.writeShort(0);
            out.writeByte(0);
            out.writeByte(0);
            out.writeUTF("");
            if (type == 2) out.writeInt(0);
        }
        if (type == 4) out.writeShort(0);
    }

    static void marketState(DataOutputStream out, Map<String, Object> state) throws IOException {
        out.writeInt((Integer) state.getOrDefault("marketOwned", 0));
        out.writeLong(10);
        out.writeLong(10);
        out.writeInt(0);
        out.writeLong(1);
        out.writeLong(1);
        out.writeShort(0);
    }

    @SuppressWarnings("unchecked")
    static List<Long> treasureList(Map<String, Object> state) {
        return (List<Long>) state.computeIfAbsent("treasures", k -> new ArrayList<Long>(List.of(1L)));
    }

    /** TreasureScreen.readTreasureList: the treasures kept, all on one page. */
    static void treasures(DataOutputStream out, Map<String, Object> state) throws IOException {
        List<Long> found = treasureList(state);
        out.writeShort(found.size());
        out.writeShort(100);
        out.writeShort((Integer) state.getOrDefault("treasureFilter", 0));
        out.writeShort(1);
        out.writeShort(1);
        out.writeShort(found.size());
        for (long id : found) {
            out.writeLong(id);
            out.writeShort(1); // type
            out.writeUTF("");
            out.writeShort(0);
            out.writeLong(0);
            out.writeUTF("");
            out.writeLong(0);
            out.writeLong(0);
            out.writeUTF("");
            out.writeUTF("");
            out.writeInt(0);
            out.writeUTF("");
            out.writeUTF("");
            out.writeInt(0);
            out.writeLong(0);
            out.writeLong(0);
        }
    }

    /** MallPage's good: id 1 of item 1, the count left, both prices 1. */
    static void good(DataOutputStream out, Map<String, Object> state) throws IOException {
        out.writeLong(1);
        out.writeShort(1);
        out.writeInt((Integer) state.getOrDefault("goodLeft", 10));
        out.writeShort(1);
        out.writeShort(1);
    }

    /** RoleProtocol.readSkillList: no skills, no buffs. */
    static void skills(DataOutputStream out) throws IOException {
        out.writeByte(0);
        out.writeByte(0);
    }

    /** FamousProtocol.readFamousList: page count (ShopPanel's focusIndex: none), page number, no entries. */
    static void famousPage(DataOutputStream out, short page) throws IOException {
        out.writeShort(0);
        out.writeShort(page);
        out.writeByte(0);
    }

    /** PlayerData.loadState: the role as created (4103), nothing else set. */
    static void playerState(DataOutputStream out, long player, Map<String, Object> state) throws IOException {
        out.writeLong(player);
        out.writeUTF((String) state.getOrDefault("roleName", ""));
        out.writeByte(1); // state code
        out.writeLong(currency(state, "currencyA")); // currencies, pending id
        out.writeLong(currency(state, "currencyB"));
        out.writeLong(0);
        out.writeByte(0);
        out.writeShort(1); // rank
        out.writeByte(0);
        out.writeLong(0); // last event (experience), the level's range previous..current, -
        out.writeLong(0);
        out.writeLong(100);
        out.writeLong(0);
        out.writeByte(1); // level code
        out.writeInt(0);
        out.writeInt(0);
        for (int i = 0; i < 4; i++) out.writeLong(0);
        out.write(new byte[5]); // tier code, tier level, extra A, extra B, -
        out.writeShort(0); // map
        for (int i = 0; i < 5; i++) out.writeInt(0);
        out.writeLong(0); // expiry, -, -
        out.writeLong(0);
        out.writeInt(0);
    }

    /** The player's two currencies kept: 1000 each to begin with. */
    static long currency(Map<String, Object> state, String name) {
        return (Long) state.computeIfAbsent(name, k -> 1000L);
    }

    @SuppressWarnings("unchecked")
    static Map<Long, int[]> buildingMap(Map<String, Object> state) {
        // three buildings to begin with: id -> position, kind, level
        return (Map<Long, int[]>) state.computeIfAbsent("buildings", k -> {
            Map<Long, int[]> m = new java.util.TreeMap<>();
            for (int i = 0; i < 3; i++) m.put(i + 1L, new int[] { i, i, 1 });
            return m;
        });
    }

    /** StateStore.recvConfigB: the kept rows, each without steps. */
    static void buildings(DataOutputStream out, Map<String, Object> state) throws IOException {
        Map<Long, int[]> rows = buildingMap(state);
        out.writeByte(rows.size());
        for (Map.Entry<Long, int[]> e : rows.entrySet()) {
            out.writeByte(e.getValue()[0]);
            out.writeLong(e.getKey());
            out.writeByte(e.getValue()[1]);
            out.writeByte(e.getValue()[2]);
            out.writeInt(0);
            out.writeInt(0);
            out.writeLong(0);
            out.writeByte(0); // DataTransit.recvStep
        }
    }

    /** The world map's cells (64 px) of the stand-in's three cities, near the map's centre point (1120, 1120). */
    static final int[][] WORLD_CITIES = { { 14, 15 }, { 17, 17 }, { 20, 19 } };

    @SuppressWarnings("unchecked")
    static java.util.Set<Integer> mapRects(Map<String, Object> state) {
        return (java.util.Set<Integer>) state.computeIfAbsent("mapRects", k -> new java.util.TreeSet<Integer>());
    }

    /** The armies of the player's garrison 9001 (two at first), as the army orders leave them. */
    @SuppressWarnings("unchecked")
    static List<Long> garrison(Map<String, Object> state) {
        return (List<Long>) state.computeIfAbsent("garrison", k -> new ArrayList<Long>(List.of(601L, 602L)));
    }

    /** WorldData.loadStages with no stages, layers, index rows, flags, sides or keys. */
    static void emptyWorld(DataOutputStream out) throws IOException {
        out.writeShort(0);
        out.writeByte(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
    }

    /**
     * BattleScene.loadBattle4 + loadActions (the layout of assets/script/battle.rp after its result
     * byte): one unit a side, one row of empty cells a grid, one action that ends the battle.
     */
    static void battle(DataOutputStream out, long seed) throws IOException {
        out.writeByte(0); // background
        out.writeShort(0);
        out.writeBoolean(false);
        out.writeByte(0); // music
        out.writeLong(seed);
        out.writeInt(0);
        for (int side = 0; side < 2; side++) {
            out.writeShort(10);
            out.writeShort(1);
            out.writeInt(0);
            out.writeInt(0);
            out.writeByte(1);
            out.writeLong(side == 0 ? 1001 : 2001);
            out.writeUTF("");
            out.writeShort(1);
            out.writeShort(10);
            out.writeInt(100);
            out.writeShort(100);
            out.writeShort(0);
        }
        for (int grid = 0; grid < 4; grid++) { // one row of five empty cells
            out.writeByte(1);
            out.writeByte(5);
            for (int cell = 0; cell < 5; cell++) out.writeLong(-1);
        }
        // the actions (type, ms, fields): side 0's march walks on (8) at 2 s, listed before its pause (4) at 0.5 s; at 0.5 s
        // unit 1001 moves to its cell (9: direction 0, row 0) and 2001 enters the battle zone (3: direction 3, row 0); the end at 2.5 s
        out.writeShort(5);
        out.writeByte(8);
        out.writeInt(2000);
        out.writeByte(0);
        out.writeByte(4);
        out.writeInt(500);
        out.writeByte(0);
        out.writeByte(9);
        out.writeInt(500);
        out.writeLong(1001);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(3);
        out.writeInt(500);
        out.writeLong(2001);
        out.writeByte(1);
        out.writeByte(3);
        out.writeByte(0);
        out.writeByte(7);
        out.writeInt(2500);
        out.writeByte(0);
    }

    @SuppressWarnings("unchecked")
    static List<Long> escorts(Map<String, Object> state) {
        return (List<Long>) state.computeIfAbsent("escorts", k -> new ArrayList<Long>());
    }

    /** EscortScene's own list: one escort to start. */
    static void myEscort(DataOutputStream out) throws IOException {
        out.writeShort(1);
        out.writeLong(1);
        out.writeShort(1);
        out.writeUTF("");
        out.writeShort(0);
        out.writeInt(10);
        out.writeInt(10);
    }

    @SuppressWarnings("unchecked")
    static Map<Long, Integer> officerMap(Map<String, Object> state) {
        // one officer to begin with, so that there is one to appoint
        return (Map<Long, Integer>) state.computeIfAbsent("officers", k -> new java.util.TreeMap<Long, Integer>(Map.of(1L, 0)));
    }

    /** TaskTable.loadTasks: the officers kept, each with empty lists. */
    static void officers(DataOutputStream out, Map<String, Object> state) throws IOException {
        Map<Long, Integer> officers = officerMap(state);
        out.writeByte(officers.size());
        for (Map.Entry<Long, Integer> e : officers.entrySet()) {
            out.writeLong(e.getKey());
            out.writeShort(0); // category
            out.writeUTF("");
            out.writeByte(1); // level
            out.writeByte(e.getValue()); // state
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeByte(1); // prerequisites: item 1
            out.writeShort(1);
            out.writeByte(0); // rewards
            out.writeShort(0);
            out.writeShort(departments(state).getOrDefault(e.getKey(), 0)); // kind: the department
            out.writeInt(0);
            out.writeByte(0);
            out.writeShort(0);
            out.writeByte(0);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<Long, Integer> departments(Map<String, Object> state) {
        return (Map<Long, Integer>) state.computeIfAbsent("departments", k -> new HashMap<Long, Integer>());
    }

    /** OfficeScreen.loadData: one candidate, marked once it is among the officers. */
    static void candidates(DataOutputStream out, Map<String, Object> state) throws IOException {
        out.writeByte(1);
        out.writeLong(2);
        out.writeShort(0); // icon
        out.writeUTF("");
        out.writeByte(0);
        out.writeByte(0); // jobs
        out.writeByte(0); // skills
        out.writeShort(0);
        out.writeByte(officerMap(state).containsKey(2L) ? 1 : 0);
        out.writeShort(1);
    }

    /** TaskDispatchScreen.readState and readTaskTable: one task, dispatched as last set. */
    static void libutaskState(DataOutputStream out, Map<String, Object> state, boolean withRewards) throws IOException {
        out.writeInt(0); // round
        out.writeByte(0);
        out.writeLong(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeLong(0);
        out.writeByte(0);
        out.writeInt(0);
        tasks(out, state);
        if (withRewards) out.writeByte(0);
    }

    static void tasks(DataOutputStream out, Map<String, Object> state) throws IOException {
        out.writeByte(1);
        out.writeInt(1);
        task(out, 1, Integer.valueOf(1).equals(state.get("dispatched")));
    }

    /** TaskDispatchScreen.readTaskEntry after the id. */
    static void task(DataOutputStream out, int id, boolean active) throws IOException {
        out.writeShort(0); // flag
        out.writeUTF("");
        out.writeByte(1); // level
        out.writeByte(0); // quality
        out.writeByte(0); // items
        out.writeShort(0);
        out.writeShort(0);
        out.writeByte(1); // officers it takes (TaskDispatchScreen.maxAssignCount)
        out.writeByte(active ? 1 : 0);
        out.writeInt(3600); // duration
        out.writeInt(active ? 3600 : 0); // seconds left
        out.writeInt(0);
        out.writeByte(0); // rewards
        out.writeInt(0);
        out.writeByte(0);
    }

    /** The farm's plots kept: plot -> seed (ItemTable2 id). */
    @SuppressWarnings("unchecked")
    static Map<Integer, Integer> plots(Map<String, Object> state) {
        return (Map<Integer, Integer>) state.computeIfAbsent("plots", k -> new HashMap<Integer, Integer>());
    }

    /** When each plot was planted (ms). */
    @SuppressWarnings("unchecked")
    static Map<Integer, Long> plantedAt(Map<String, Object> state) {
        return (Map<Integer, Long>) state.computeIfAbsent("plantedAt", k -> new HashMap<Integer, Long>());
    }

    /** The server's data: seconds each seed (ItemTable2 id) grows; the farm's plot unlock levels (level, below plot rate). */
    static final Map<Integer, Integer> GROW_SECONDS = Map.of(1, 3);
    static final int[][] FARM_LEVELS = { { 1, 2 }, { 2, 3 } };

    /** QuestData.setSlot (and the planted branch of QuestData.load after the state): the plot's seed, grow time, seconds left. */
    static void plot(DataOutputStream out, Map<String, Object> state, int plotIndex, boolean afterState) throws IOException {
        int plant = plots(state).getOrDefault(plotIndex, 0);
        int grow = GROW_SECONDS.getOrDefault(plant, 0);
        long grown = (System.currentTimeMillis() - plantedAt(state).getOrDefault(plotIndex, 0L)) / 1000;
        if (!afterState) out.writeShort(plant);
        out.writeInt(grow); // time
        out.writeInt((int) Math.max(0, grow - grown)); // end: seconds left, 0 ripe
        out.writeShort(0);
        out.writeShort(0);
        out.writeByte(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeShort(0);
        out.writeInt(0);
        out.writeShort(0);
    }

    @SuppressWarnings("unchecked")
    static Map<Integer, Integer> houseLevels(Map<String, Object> state) {
        return (Map<Integer, Integer>) state.computeIfAbsent("houseLevels", k -> new HashMap<Integer, Integer>());
    }

    /** MailData's house record after the item type. */
    static void house(DataOutputStream out, Map<String, Object> state, int house) throws IOException {
        out.writeByte(houseLevels(state).getOrDefault(house, 0)); // level
        out.writeByte(0); // state
        out.writeLong(0);
        out.writeUTF("");
        out.writeByte(0);
        out.writeInt(0);
        out.writeInt(0);
    }

    @SuppressWarnings("unchecked")
    static Map<Short, Integer> militaryItems(Map<String, Object> state) {
        // one soldier kind to begin with (id 1, not deployed): soldier -> seconds deployed
        return (Map<Short, Integer>) state.computeIfAbsent("militaryItems", k -> new java.util.TreeMap<Short, Integer>(Map.of((short) 1, 0)));
    }

    static void militaryInfo(DataOutputStream out, Map<Short, Integer> items) throws IOException {
        out.writeByte(0);
        out.writeUTF("");
        out.writeInt(1); // id
        out.writeShort(1); // level
        out.writeShort(0); // param
        out.writeByte(0); // flag
        out.writeInt(0); // sequence
        out.writeByte(items.size());
        for (Map.Entry<Short, Integer> e : items.entrySet()) {
            out.writeShort(e.getKey());
            out.writeUTF("Archers" + e.getKey()); // name (SoldierDeployView draws its first four characters)
            out.writeInt(e.getValue()); // seconds left, 0: none
            out.writeShort(1); // count
        }
    }

    // ── resources ───────────────────────────────────────────────────────

    /**
     * The map resources that the code names in BaseRes.newMap (battle 656/887/5151/5152, fief 5150,
     * force map 3601; the world map 3600, BuildPanel.WORLD_MAP_RES): width and height of their plain map.
     */
    static final Map<Integer, int[]> MAPS = Map.of(656, new int[] { 2056, 576 }, 887, new int[] { 2056, 576 },
            5151, new int[] { 2056, 576 }, 5152, new int[] { 2056, 576 }, 5150, new int[] { 1600, 960 },
            3601, new int[] { 1600, 960 }, 3600, new int[] { 3200, 3200 });

    /**
     * The word on the placeholder of each button that a job taps, by the button's image id (the art is
     * missing and the sentence table ships empty): the placeholder stays one solid block, with its word.
     */
    static final Map<Integer, String> WORDS = new HashMap<>();
    static {
        // login: agreement, music question, begin page, server, role (LoginScreen2, AgreementDialog)
        WORDS.put(10461, "确定"); // AgreementDialog: agree (同意); AccountScreens: submit (提交); DialogUi: illusure
        WORDS.put(8494, "进入"); // LoginScreen2: enter the game (进入游戏) from the role or the password page

        // city, army, battle, world map
        WORDS.put(2546, "出发"); // EscortScene.drawEscortDialog: the escort's start (sendEscortStart); ExpeditionPanel.runStage: the army's send
        WORDS.put(2574, "刷新"); // ArmyScreen.drawMainMenu: refresh the army list; EscortScene: refresh the escort lists
        WORDS.put(2570, "确定"); // LoadScreen.buildDownloadButtons: dlSure, starts the download (its label there); GeneralManager.CONFIRM_ICON: the market trade's exchange, the find-lord form's search
        WORDS.put(12600, "分配"); // ResourceDistributionPanel: allocation, the marked member's allocation page (its label there)
        WORDS.put(12078, "押镖"); // EscortScene.drawEscortList: the own escorts, where an escort is started

        // social and trade: mail, clan, chat, market, rankings, refine
        WORDS.put(2601, "发送"); // MailScreen: the compose page's send (closeButtonRect), the question form's and a thread's send
        WORDS.put(2547, "返回"); // ArmyScreen2.RETURN_ICON: the mail form's and every dialog's return / close
        WORDS.put(10209, "收件"); // MailScreen.drawMailList: the received mails' tab (eventState 0)
        WORDS.put(10210, "发件"); // MailScreen.drawMailList: the sent box tab (eventState 1)
        WORDS.put(10211, "写信"); // MailScreen.drawMailList: the compose tab (eventState 2)
        WORDS.put(2643, "删除"); // DialogPanel: a mail's delete (mesDetail_del), as MailView's "del"; ClanBrotherData: the relations' delete (btnRectA)
        WORDS.put(2641, "标记"); // MailScreen: the mail lists' first button (action 1: MailScreen.handleMenu's mark, di_提示标系消息)
        WORDS.put(2792, "查找"); // ClanBrotherData: the relations page's search for a lord (btnRectB, drawFindKing)
        WORDS.put(2560, "购买"); // MarketScreen: the gold tab's buy of copper and grain (goldRect, grainRect); the shop's and treasure's buy
        WORDS.put(2873, "黄金购买"); // MarketScreen.drawExchangePanel: the trade paid with gold (slot 0)
        WORDS.put(2917, "兑换"); // MarketScreen.drawBalancePanel: the copper / grain exchange (copperSlotRect, grainSlotRect)
        WORDS.put(10289, "页码"); // DialogUi.drawSpinnerWide: the page box's middle (TopListScreen.pageRect asks for a page number)
        WORDS.put(12088, "炼魂"); // EquipRefineScreen: the refine (useButtonRect); DepotManager: the equipment's refine command

        // main menu, mall, check-in, depot, tasks, activities
        WORDS.put(10177, "商城"); // FirstMenuScreen: the mall entry (firstcmd_shangcheng) opens its sub menu
        WORDS.put(10178, "君主"); // FirstMenuScreen: the lord entry (firstcmd_junzhu) opens its sub menu
        WORDS.put(10185, "任务"); // FirstMenuScreen: the task entry (firstcmd_renwu) opens its sub menu
        WORDS.put(10290, "装备"); // FirstMenuScreen: the mall sub menu's item 0 opens the mall on its equipment tab (MallPage.topTabNames[2])
        WORDS.put(10295, "信息"); // FirstMenuScreen: the lord sub menu's item 0 opens the role panel's info page (RolePanel.infoPanelCmdList)
        WORDS.put(10330, "签到"); // FirstMenuScreen: the task sub menu's item 0 opens the check-in page (CheckinPage)
        WORDS.put(10331, "活动"); // FirstMenuScreen: the task sub menu's item 1 opens the activities (ActivityModule)
        WORDS.put(10332, "任务"); // FirstMenuScreen: the task sub menu's item 2 opens the task page (TaskPage)
        WORDS.put(8105, "购买"); // MallPage: the good dialog's buy
        WORDS.put(634, "签到"); // CheckinPage: the check-in (CM_PAINT_CALENDAR_CHECKANDRECHECKcheck)
        WORDS.put(2639, "领取"); // TaskPage: a done task's award (getAwordBtn); ActivityModule: an activity's claim (lingqu)
        WORDS.put(1114, "领取"); // TaskPage, ActivityModule: the award sprite (lingquAward) that they play on that button, over its word
        WORDS.put(2566, "打开"); // DepotManager: the selected box's open
        WORDS.put(2899, "使用"); // DepotManager: the selected item's use
        WORDS.put(2865, "丢弃"); // DepotManager: the selected item's discard
        WORDS.put(10266, "返回"); // TipPanel.drawMainFrame: the return (BIGUIRETURN) of the lord, check-in, activity and task pages
        WORDS.put(10352, "返回"); // TipPanel.drawMainFrame: that return, pressed

        // officers, offices, soldier deployment, task dispatch, farm, houses
        WORDS.put(12288, "任命"); // OfficeScreen, OfficerPanel (each department's 郎中 button too): appoint an officer
        WORDS.put(12289, "解除"); // OfficerPanel: remove the officer from the office (re_是否解除文官职位提示)
        WORDS.put(12356, "地块"); // PlantScene, HouseScreen, PlantSteal: a plot, tapped to plant, harvest or build on it
        WORDS.put(12296, "采摘"); // PlantScene: pick a ripe crop (health panel) or others' fields (PlantSteal)
        WORDS.put(3818, "激活"); // SoldierDeployView: activate the soldier's state (LoginScreen's account activation too)
        WORDS.put(12426, "俸禄支付"); // SoldierDeployView, HouseScreen, OfficerPanel, OfficeScreen: pay with salary (fenglu)
        WORDS.put(2545, "查看"); // TaskDispatchScreen: view the task (the trends', battle detail's and group list's view too)
        WORDS.put(12300, "委派"); // TaskDispatchScreen: open the picker of officers to dispatch on the task
        WORDS.put(12301, "确定委派"); // TaskDispatchScreen: dispatch the checked officers (di_请选择委派的文官 when none)
        WORDS.put(2563, "建造"); // HouseScreen: build the house on the slot (2573, level up, once built)

    }

    /** The resource at path+name: a plain map for the map ids, a placeholder sprite for other <id>.dat, else none. */
    static byte[] resource(String path, String name) throws IOException {
        String n = (path == null ? "" : path) + (name == null ? "" : name);
        n = n.substring(n.lastIndexOf('/') + 1);
        if (!n.matches("\\d+\\.dat")) return null;
        int id = Integer.parseInt(n.substring(0, n.length() - 4));
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        int[] map = MAPS.get(id);
        if (map != null) { // Res type 2 (SurfaceLayer): a plain map of that size, no pieces
            out.writeByte(2);
            out.writeShort(map[0]);
            out.writeShort(map[1]);
            out.writeShort(0);
            return bo.toByteArray();
        }
        // Res type 1 (SpriteInfo): no images (or the word's one), delay, one series of one frame of one solid block
        int color = ((id * 0x9E3779B1) & 0x7f7f7f) | 0x404040; // 0xRRGGBB from the id
        String word = WORDS.get(id);
        out.writeByte(1);
        out.writeByte(1);
        out.writeByte(word == null ? 0 : 1);
        if (word != null) {
            byte[] png = wordBlock(color, word);
            out.writeInt(png.length);
            out.write(png);
        }
        out.writeShort(100);
        out.writeByte(1);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(48);
        out.writeShort(48);
        out.writeByte(1);
        out.writeByte(1);
        if (word == null) {
            out.writeByte(-1);
            out.writeInt(color);
        } else { // image 0 from (0, 0): sx, sy, sw, sh, dx, dy, flip
            out.writeByte(0);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(48);
            out.writeShort(48);
            out.writeShort(0);
            out.writeShort(0);
            out.writeByte(0);
            return bo.toByteArray();
        }
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(48);
        out.writeShort(48);
        return bo.toByteArray();
    }

    /** A 48x48 PNG: the block's colour with its word in white, two characters a row, centred. */
    static byte[] wordBlock(int color, String word) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        c.drawColor(0xff000000 | color);
        android.graphics.Paint p = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xffffffff);
        p.setTextAlign(android.graphics.Paint.Align.CENTER);
        int rows = (word.length() + 1) / 2;
        p.setTextSize(Math.min(20, 44 / rows));
        android.graphics.Paint.FontMetrics fm = p.getFontMetrics();
        float rowHeight = fm.descent - fm.ascent;
        float y = 24 - rowHeight * rows / 2 - fm.ascent;
        for (int i = 0; i < word.length(); i += 2, y += rowHeight) {
            c.drawText(word.substring(i, Math.min(word.length(), i + 2)), 24, y, p);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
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
