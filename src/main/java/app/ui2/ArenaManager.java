package app.ui2;

import app.net.PacketBuffer;
import app.ui.CityCommands;
import app.ui.TipDialog;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

/**
 * The arena's state as the other screens see it (scene 85): the state the arena dialogs set
 * (3, 10 and 13 from DialogUi's notices, 12 once a battle report is shown), the side the player
 * attacked from, the battle records that mails refer to by id and the count of unread arena
 * records that the sync packet brings.
 */
public class ArenaManager {
    public static int state;
    public static short unreadCount;
    /** Side of the player's last arena attack (compared with the battle's side index), -1: none. */
    public static byte attackResult = -1;
    public static long[] recordIds = new long[0];
    public static String[] recordNames = new String[0];
    public static long[] recordDates = new long[0];
    /** Time the main message was asked for, 0 once its reply is read. */
    public static long mainRequestTime;
    public static int mainResult;
    public static String mainMessage;

    public static void setUnreadCount(short count) {
        unreadCount = count;
    }

    public static byte getAttackResult() {
        return attackResult;
    }

    /** Asks for the arena's main message (side, records); the reply is read by readMainMsg. */
    public static void requestMainMsg() {
        // Non-zero while a reply is awaited; readMainMsg sets it back to 0.
        mainRequestTime = BaseUtil.getCurTime();
        // No fields are written to the stream, so the command alone asks for the message.
        BaseIO.openDos("REQ_ARENA_MAIN");
        byte[] data = BaseIO.dos2DataArray("REQ_ARENA_MAIN");
        BaseIO.closeDos("REQ_ARENA_MAIN");
        PacketBuffer.add(CityCommands.ARENA_MAIN, data);
    }

    /**
     * Reply to requestMainMsg: byte result, UTF message; when the result is 0: byte side of the
     * attack, short record count, per record long id, UTF name, long date. The loading notice the
     * callers show is closed; a refused request shows the server's message.
     */
    public static void readMainMsg(String stream) {
        // Cleared first, so a refused reply also ends the wait.
        mainRequestTime = 0;
        mainResult = BaseIO.readByte(stream);
        mainMessage = BaseIO.readUTF(stream);
        // The loading notice is closed before the result is checked, so both success and refusal
        // drop it.
        TipDialog.closeTip();
        if (mainResult != 0) {
            TipDialog.showMessage(mainMessage);
            // On refusal, the side and the records keep their previous values.
            return;
        }
        attackResult = BaseIO.readByte(stream);
        int n = BaseIO.readShort(stream);
        // The three arrays are replaced, not appended to: each reply holds the whole record list.
        // A count of 0 leaves them empty, and lookups then give "" and 0.
        recordIds = new long[n];
        recordNames = new String[n];
        recordDates = new long[n];
        for (int i = 0; i < n; i++) {
            recordIds[i] = BaseIO.readLong(stream);
            recordNames[i] = BaseIO.readUTF(stream);
            recordDates[i] = BaseIO.readLong(stream);
        }
    }

    /**
     * A linear scan; if an id appears twice, its first record is the one used.
     */
    private static int indexOf(long id) {
        for (int i = 0; i < recordIds.length; i++) {
            if (recordIds[i] == id) return i;
        }
        return -1;
    }

    /** Name of the arena battle record id, "" when it is not known. */
    public static String getRecordName(long id) {
        int i = indexOf(id);
        // A record whose name is null also gives "".
        return i < 0 || recordNames[i] == null ? "" : recordNames[i];
    }

    /** Date of the arena battle record id, 0 when it is not known. */
    public static long getRecordDate(long id) {
        int i = indexOf(id);
        return i < 0 ? 0L : recordDates[i];
    }
}
