package app;

import app.data.RecordStore;
import app.net.PacketBuffer;
import app.ui.CityCommands;
import app.ui.CityPanel2;
import app.ui.DialogUi;
import app.ui.TipDialog;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseUtil;

/**
 * The city management requests of the city panel (tax rate, notice, refresh and data of a city)
 * and the context they run in: the target city, the request type the panel opened them for (93
 * notice, 95 notice edit, 97 tax, as CityPanel tests it) and the screen to return to.
 * getActionStatus() is -1 while a request awaits its answer and 0 once it came.
 */
public class ActionSender {
    public static int requestType;
    public static int screen;
    public static int previousScreen;
    public static int loadMode;
    public static long targetCityId = -1L;
    public static String targetCityName = "";
    public static String noticeText = "";
    /** Mode the task sync packet brings (TaskTable). */
    public static byte mode;
    /** No request of these is awaiting its answer (the check-in page waits for that). */
    public static boolean ready = true;
    public static boolean noticeEditing;
    public static int actionStatus;
    public static int lastResult;
    public static String lastMessage = "";
    /** An answer came that pollResponse has not reported yet. */
    public static boolean answered;
    /** Id (city) the last request was about. */
    public static long currentId = -1L;
    public static int entryMode;
    /** Owner of the city opened for command 99 and the players of its fief list. */
    public static String ownerName = "";
    public static String[] playerNames = new String[0];
    /** The city's fief ids left after an expel (null until one was answered). */
    public static long[] expelEntries;

    public static void selectCity(long id) {
        targetCityId = id;
        String n = RecordStore.getName(id);
        // A missing name or summary becomes an empty string, so the panel's drawing and the notice
        // editor never get null.
        targetCityName = n == null ? "" : n;
        noticeText = RecordStore.getSummary(id) == null ? "" : RecordStore.getSummary(id);
    }

    public static void resetCityView() {
        screen = 0;
        noticeEditing = false;
        CityPanel2.resetMenu();
        CityPanel2.setCurrentFile(targetCityId);
    }

    public static void setView(int v) {
        // Only one step back is kept: a second setView before returning overwrites previousScreen
        // with the screen in between.
        previousScreen = screen;
        screen = v;
    }

    public static void setLoadMode(int m) {
        loadMode = m;
    }

    /** Asks for the city's data; its answer opens the city detail (CityPanel2). */
    public static void requestCityData(int kind, long id, String name) {
        CityPanel2.requestCityInfo(kind, id, name);
    }

    /** Asks for the city's data again (the panel's refresh). */
    public static void requestCityRefresh(long id, String name, int kind) {
        CityPanel2.requestCityInfo(kind, id, name);
    }

    /** Run of the city view opened from the panel: 0 once it is closed. */
    public static int updateCityView() {
        return CityPanel2.updateState2();
    }

    public static int getVersionStatus() {
        return CityPanel2.updateState2();
    }

    public static int getActionStatus() {
        return actionStatus;
    }

    public static void sendTaxRate(long id, String name, int rate) {
        String s = "reqCityTax";
        // The stream name keys the output buffer; the bytes are taken with dos2DataArray before
        // closeDos, and the queue gets those bytes.
        BaseIO.openDos(s);
        BaseIO.writeLong(s, id);
        // The rate goes out as one signed byte, so a value above 127 wraps, e.g. 200 is sent as
        // -56.
        BaseIO.writeByte(s, (byte) rate);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        // sent() runs before queueing so that the pending state (-1, ready false) is already set
        // when the packet can go out and be answered.
        sent(id);
        PacketBuffer.add(CityCommands.CITY_TAX, data);
    }

    public static void sendNotice(long id, String name, String text) {
        String s = "reqCityNotice";
        BaseIO.openDos(s);
        BaseIO.writeLong(s, id);
        BaseIO.writeUTF(s, text == null ? "" : text);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        sent(id);
        PacketBuffer.add(CityCommands.CITY_NOTICE, data);
    }

    /** Answer to CITY_TAX and CITY_NOTICE: byte result, UTF message (shown when not empty). */
    public static void readCityReply(String stream) {
        // The read order must match the answer's layout: the result byte first, then the message;
        // readExpelReply relies on this leaving the stream at the count byte.
        lastResult = BaseIO.readByte(stream);
        lastMessage = BaseIO.readUTF(stream);
        // This clears what sent() set; pollResponse reports this answer once through answered.
        actionStatus = 0;
        ready = true;
        answered = true;
        if (lastMessage != null && lastMessage.length() > 0) {
            TipDialog.showMessage(lastMessage);
        }
    }

    /** The notice shown by the panel: fire, back or a tap closes it; 0 once closed. */
    public static int updateNotice() {
        // The same two keys confirm and cancel in updateNoticeEditor; a tap anywhere on the screen
        // also closes the notice.
        if (BaseInput.isSingleKeyPressed(0x10000) || BaseInput.isSingleKeyPressed(0x40000)
                || BaseInput.isPointerAction(1, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())) {
            BaseInput.clearState();
            TipDialog.closeTip();
            return 0;
        }
        return -1;
    }

    /** The notice editor: -1 while it runs, 1 confirmed (noticeText holds the text), 0 cancelled. */
    public static int updateNoticeEditor() {
        // The first call only opens the text input and returns -1; keys are checked from the next
        // call on.
        if (!noticeEditing) {
            noticeEditing = true;
            BaseInput.showText("cityNotice", targetCityName, noticeText, 0, 0, 60, 0, false);
            return -1;
        }
        if (BaseInput.isSingleKeyPressed(0x10000)) {
            BaseInput.clearState();
            noticeEditing = false;
            // Only a confirm stores the edited text; a cancel leaves noticeText as it was.
            noticeText = BaseInput.getText("cityNotice", noticeText);
            return 1;
        }
        if (BaseInput.isSingleKeyPressed(0x40000)) {
            BaseInput.clearState();
            noticeEditing = false;
            return 0;
        }
        return -1;
    }

    /**
     * Every request passes through here. A second request before the first answer overwrites
     * currentId, and one answer then clears the pending state for both.
     */
    static void sent(long id) {
        currentId = id;
        actionStatus = -1;
        ready = false;
        answered = false;
    }

    /** Takes the city for the panel's next step (its growth and officer menus). */
    public static void openCity(long id, String name) {
        targetCityId = id;
        targetCityName = name == null ? "" : name;
    }

    /** Sets the tax rate of the city at map place (x, y). */
    public static void sendTaxSetting(int x, int y, int rate) {
        String s = "reqCityTaxAt";
        BaseIO.openDos(s);
        // Map coordinates go out as shorts, so values outside -32768..32767 wrap.
        BaseIO.writeShort(s, (short) x);
        BaseIO.writeShort(s, (short) y);
        BaseIO.writeByte(s, (byte) rate);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        // The body carries no city id, so the pending id is targetCityId, which openCity or
        // selectCity set beforehand.
        sent(targetCityId);
        PacketBuffer.add(CityCommands.CITY_TAX_AT, data);
    }

    /** Expels a fief (fiefId) from the city. */
    public static void sendExpel(long id, String name, long fiefId) {
        String s = "reqCityExpel";
        BaseIO.openDos(s);
        BaseIO.writeLong(s, id);
        BaseIO.writeLong(s, fiefId);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        sent(id);
        PacketBuffer.add(CityCommands.CITY_EXPEL, data);
    }

    /** Answer to CITY_EXPEL: byte result, UTF message, byte n, n x long fief id left in the city. */
    public static void readExpelReply(String stream) {
        // The expel answer starts with the same result and message as the city reply, so that part
        // is read first to keep the stream position.
        readCityReply(stream);
        // A negative count byte gives an empty list instead of a negative array size.
        int n = Math.max(0, (int) BaseIO.readByte(stream));
        expelEntries = new long[n];
        for (int i = 0; i < n; i++) {
            expelEntries[i] = BaseIO.readLong(stream);
        }
    }

    /** Renames the city (or hands it to lordId when not 0) to name. */
    public static void sendRename(long id, String oldName, long lordId, String name) {
        String s = "reqCityRename";
        BaseIO.openDos(s);
        BaseIO.writeLong(s, id);
        BaseIO.writeLong(s, lordId);
        BaseIO.writeUTF(s, name == null ? "" : name);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        sent(id);
        PacketBuffer.add(CityCommands.CITY_RENAME, data);
    }

    /** -1 while the last request awaits its answer, 1 once it succeeded, 0 failed or none (reported once). */
    public static int pollResponse(int kind) {
        // While the answer is pending this returns -1 without clearing answered, so the answer is
        // still reported once it comes.
        if (actionStatus == -1) return -1;
        if (!answered) return 0;
        answered = false;
        // A server result of 0 means success and is reported as 1; any other result is reported as
        // 0.
        return lastResult == 0 ? 1 : 0;
    }

    /** Draw of the notice the panel shows. */
    public static void drawNotice() {
        TipDialog.drawTip();
    }

    /** Draw of the last answer's message (the panel's log line). */
    public static void drawLog() {
        TipDialog.drawTip();
    }

    /** Draw of the city view opened from the panel. */
    public static void drawReport() {
        CityPanel2.drawCityMenu();
    }

    /** Draw of the notice editor under the title art "title" (text: the text shown, null the notice). */
    public static void send(int title, String text) {
        DialogUi.drawDialogPanel((short) title);
        TipDialog.drawText(text == null ? noticeText : text, DialogUi.dialogRect[0] + 10,
                DialogUi.dialogRect[4] + 10, 0, 0xFFFFFF);
    }

    // members CityPanel and ResourcePanel use (city, shift 2)
    /**
     * Command ids of three requests that no class of the tree numbers yet, taken from the top of
     * CityCommands' block (0x5100-0x51FF) so they stay clear of the ids it hands out from the
     * bottom: the talent upgrade of a city and the giving up of a resource point (answered as
     * readCityReply reads), and the bag expansion (no body).
     */
    public static final short CITY_TALENT_UP = 0x51F0;
    public static final short RESOURCE_GIVE_UP = 0x51F1;
    public static final short BAG_EXPAND = 0x51F2;

    /** Title art and frame style of the expel list's header (CityPanel.drawExpelList). */
    public static int headerIcon;
    public static int headerFrame;

    /** Upgrades the talent of the city (CityPanel's growth page): long city id. */
    public static void sendTalentUpgrade(long id, String name) {
        String s = "reqCityTalentUp";
        BaseIO.openDos(s);
        BaseIO.writeLong(s, id);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        sent(id);
        PacketBuffer.add(CITY_TALENT_UP, data);
    }

    /** Gives up the resource point id (CityPanel's resource list): long resource point id. */
    public static void sendGiveUp(long id) {
        String s = "reqResourceGiveUp";
        BaseIO.openDos(s);
        BaseIO.writeLong(s, id);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        sent(id);
        PacketBuffer.add(RESOURCE_GIVE_UP, data);
    }
    // end of members CityPanel and ResourcePanel use
}
