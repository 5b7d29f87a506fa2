package app;

import app.data.RecordStore;
import app.net.PacketBuffer;
import app.ui.CityCommands;
import app.ui.CityPanel2;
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

    public static void selectCity(long id) {
        targetCityId = id;
        String n = RecordStore.getName(id);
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
        BaseIO.openDos(s);
        BaseIO.writeLong(s, id);
        BaseIO.writeByte(s, (byte) rate);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        actionStatus = -1;
        ready = false;
        PacketBuffer.add(CityCommands.CITY_TAX, data);
    }

    public static void sendNotice(long id, String name, String text) {
        String s = "reqCityNotice";
        BaseIO.openDos(s);
        BaseIO.writeLong(s, id);
        BaseIO.writeUTF(s, text == null ? "" : text);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        actionStatus = -1;
        ready = false;
        PacketBuffer.add(CityCommands.CITY_NOTICE, data);
    }

    /** Answer to CITY_TAX and CITY_NOTICE: byte result, UTF message (shown when not empty). */
    public static void readCityReply(String stream) {
        lastResult = BaseIO.readByte(stream);
        lastMessage = BaseIO.readUTF(stream);
        actionStatus = 0;
        ready = true;
        if (lastMessage != null && lastMessage.length() > 0) {
            TipDialog.showMessage(lastMessage);
        }
    }

    /** The notice shown by the panel: fire, back or a tap closes it; 0 once closed. */
    public static int updateNotice() {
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
        if (!noticeEditing) {
            noticeEditing = true;
            BaseInput.showText("cityNotice", targetCityName, noticeText, 0, 0, 60, 0, false);
            return -1;
        }
        if (BaseInput.isSingleKeyPressed(0x10000)) {
            BaseInput.clearState();
            noticeEditing = false;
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
}
