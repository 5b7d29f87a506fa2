package app.ui;

import app.GameFlow;
import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseUtil;

/**
 * The city detail (scene 10, and the detail view that the world map and the clan screen open over
 * their own scene): the city's fields as the opener passes them (applyRequestState,
 * setRequestTarget, setCityDetails) or as the city-info reply brings them, and the city's fief
 * list page by page (entryIds/entryNames/entryStates/descriptions, page cityHeight of cityWidth).
 * menuState2 is STATE_MAIN while the detail is shown and 0 once it is closed; busy is true while
 * a request of this view awaits its answer.
 */
public class CityPanel2 {
    /**
     * menuState2 holds this while the detail shows. updateState2 and updateMenu treat any non-zero
     * value as open.
     */
    public static final int STATE_MAIN = 1;
    public static int menuState2;
    public static int counter;
    public static boolean busy;
    /** Command of the city view that opened this one (96, 99, 73 ... as CityPanel sets it). */
    public static int cityCmdType;
    /**
     * -1 means no city has been asked for. requestCityInfo sets it before sending, and an accepted
     * reply overwrites it with the id the reply brings.
     */
    public static long currentFileId = -1L;
    /** Owner name of the city shown. */
    public static String currentFilePath = "";
    public static int currentTab;
    public static int garrisonCount;

    // the city, as applyRequestState / the city-info reply give it
    public static String cityName = "", cityKey = "", cityLabel = "", cityNote = "", cityText = "";
    /**
     * Only cityMark starts at -1; the other bytes of this declaration start at 0.
     */
    public static byte cityIndex, cityIcon, kindD, kindB, kindC, cityMark = -1;
    public static long cityId = -1L;
    public static int startX, startY, endX, endY, cellIndexA, cellIndexB;
    public static short cellX, cellY, levelA, levelB;
    public static boolean visited;
    public static short targetCell;
    public static long targetTime;
    public static int targetExtraA, targetExtraB;

    // a fief of the city, as setCityDetails gives it (clan screen)
    public static String fiefTitle = "", fiefCityName = "", fiefChoseText = "", fiefName = "", fiefText = "";
    public static byte fiefFlag, fiefType, lordClass, fiefLevel, armyFlag;
    public static short fiefPosX, fiefSize;
    public static long fiefId;
    public static boolean fiefShown;

    // the city's fief list, one page
    public static long[] entryIds;
    public static String[] entryNames;
    public static byte[] entryStates;
    public static String[] descriptions;
    /** Page shown (from 1) and page count of the fief list; cityName4 is the city the page is of. */
    public static int cityHeight = 1, cityWidth = 1;
    public static String cityName4;
    /** Name the last collection reply brought ("" none), its result and message. */
    public static String collectedName = "";
    public static int lastResult;
    public static String lastMessage = "";

    /**
     * Copies the opener's values as they are. Nothing is checked or sent, and the detail stays
     * hidden until showMainMenu runs.
     */
    public static void applyRequestState(String name, String key, byte index, String label, String note, long id,
            int sx, int sy, int ex, int ey, short cx, short cy, int ia, int ib, byte icon, byte kd, byte kb, byte kc,
            short la, short lb, boolean wasVisited, String text, byte mark, Object extraA, Object extraB) {
        cityName = name;
        cityKey = key;
        cityIndex = index;
        cityLabel = label;
        cityNote = note;
        cityId = id;
        startX = sx;
        startY = sy;
        endX = ex;
        endY = ey;
        cellX = cx;
        cellY = cy;
        cellIndexA = ia;
        cellIndexB = ib;
        cityIcon = icon;
        kindD = kd;
        kindB = kb;
        kindC = kc;
        levelA = la;
        levelB = lb;
        visited = wasVisited;
        cityText = text;
        cityMark = mark;
    }

    public static void setRequestTarget(short cell, long time, int extraA, int extraB) {
        targetCell = cell;
        targetTime = time;
        targetExtraA = extraA;
        targetExtraB = extraB;
    }

    /**
     * Setting fiefShown makes runComfiefStep draw and poll the fief detail from its next call.
     */
    public static void setCityDetails(String title, byte flag, short posX, short size, String name, String chose,
            String fief, String text, byte type, byte lord, long id, byte level, byte army) {
        fiefTitle = title;
        fiefFlag = flag;
        fiefPosX = posX;
        fiefSize = size;
        fiefCityName = name;
        fiefChoseText = chose;
        fiefName = fief;
        fiefText = text;
        fiefType = type;
        lordClass = lord;
        fiefId = id;
        fiefLevel = level;
        armyFlag = army;
        fiefShown = true;
    }

    /** Shows the city detail over the current scene. */
    public static void showMainMenu() {
        menuState2 = STATE_MAIN;
        // Clears input so updateState2 does not take the key or tap that opened the detail as a
        // close in the same frame.
        BaseInput.clearState();
    }

    public static void resetMenu() {
        menuState2 = STATE_MAIN;
        counter = 0;
        busy = false;
        fiefShown = false;
    }

    public static void setCurrentFile(long id) {
        currentFileId = id;
    }

    public static void setCurrentTab(int tab) {
        currentTab = tab;
    }

    public static void setGarrisonCount(int n) {
        garrisonCount = n;
    }

    public static void showTip(String text) {
        TipDialog.showNotice(text);
    }

    public static void closePanel() {
        menuState2 = 0;
        fiefShown = false;
        busy = false;
    }

    public static void resetAllLists() {
        entryIds = null;
        entryNames = null;
        entryStates = null;
        descriptions = null;
        cityHeight = cityWidth = 1;
        cityName4 = null;
        collectedName = "";
        currentFileId = -1L;
        cityId = -1L;
        menuState2 = 0;
    }

    /** Input of the detail: back or fire closes it; 0 once closed, -1 while it stays. */
    public static int updateState2() {
        // A closed detail answers 0 at once and reads no input.
        if (menuState2 == 0) return 0;
        // Either of the two keys, or a tap anywhere on the screen, closes the detail.
        if (BaseInput.isSingleKeyPressed(0x40000) || BaseInput.isSingleKeyPressed(0x10000)
                || BaseInput.isPointerAction(1, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())) {
            BaseInput.clearState();
            closePanel();
            return 0;
        }
        return -1;
    }

    /** Input of the fief detail (setCityDetails): 0 once it is closed, -1 while it stays. */
    public static int runComfiefStep() {
        // With no fief detail shown this answers 0 without reading input or drawing.
        if (!fiefShown) return 0;
        if (BaseInput.isSingleKeyPressed(0x40000) || BaseInput.isSingleKeyPressed(0x10000)
                || BaseInput.isPointerAction(1, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())) {
            BaseInput.clearState();
            fiefShown = false;
            return 0;
        }
        // The fief detail is drawn only while it stays open, so the frame that closes it draws
        // nothing.
        drawFief();
        return -1;
    }

    /** Drawn each frame by the map while the detail is up (pageMode 1 and 2). */
    public static void updateMenu() {
        if (menuState2 != 0) drawCityMenu();
    }

    /** Menu draw of scene 10 and the map's detail view. */
    public static void drawCityMenu() {
        int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH();
        int x = 20, y = 20, lh = 22;
        TipDialog.drawFramedBox(5, 10, 10, w - 20, h - 20);
        String[] lines = {
                cityName + (cityLabel != null && cityLabel.length() > 0 ? " (" + cityLabel + ")" : ""),
                cityKey, "(" + cellX + "," + cellY + ")  Lv " + levelA + "/" + levelB,
                cityNote, cityText, currentFilePath };
        for (String line : lines) {
            // Null and empty lines are skipped so they take no row. The label's brackets appear
            // only for a non-empty label.
            if (line == null || line.length() == 0) continue;
            TipDialog.drawText(line, x, y, 0, 0xFFFFFF);
            y += lh;
        }
        if (entryNames != null) {
            // Rows stop two line heights above the bottom to leave room for the page counter. With
            // h 320 and lh 22, rows are drawn while y < 276 and the counter sits at 278.
            for (int i = 0; i < entryNames.length && y < h - 2 * lh; i++) {
                // entryStates and descriptions are indexed within entryNames' bounds.
                // readCityFiefList allocates all four arrays with the same length.
                TipDialog.drawText(entryNames[i] + " (" + entryStates[i] + ") " + descriptions[i], x, y, 0, 0xFFFFFF);
                y += lh;
            }
            TipDialog.drawText(cityHeight + "/" + cityWidth, w / 2, h - 20 - lh, 17, 0xFFFFFF);
        }
    }

    static void drawFief() {
        int w = BaseUtil.getScreenW();
        // A box height of 5 * 22 + 10 = 120 holds the four 22-pixel lines that start at y 45.
        TipDialog.drawFramedBox(5, 10, 40, w - 20, 5 * 22 + 10);
        String[] lines = { fiefTitle + " " + fiefName, fiefCityName + " Lv " + fiefLevel, fiefChoseText, fiefText };
        int y = 45;
        for (String line : lines) {
            // Unlike drawCityMenu, an empty string still takes a row here; only null is skipped.
            if (line == null) continue;
            TipDialog.drawText(line, 20, y, 0, 0xFFFFFF);
            y += 22;
        }
    }

    // ---------------------------------------------------------------- requests (ids: CityCommands)

    /** Asks for the city's info; the reply fills the detail and opens it (scene 10). */
    public static void requestCityInfo(int kind, long id, String name) {
        currentFileId = id;
        String s = "reqCityInfo";
        // The stream is keyed by its name. The bytes are taken out before closeDos releases it.
        BaseIO.openDos(s);
        BaseIO.writeByte(s, (byte) kind);
        BaseIO.writeLong(s, id);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        // busy stays true until a reply reader of this view clears it.
        busy = true;
        PacketBuffer.add(CityCommands.CITY_INFO, data);
    }

    /** Opens the detail of a city from the map: its info is asked for under the kind given. */
    public static void open(long id, String name, byte kind, int x, int y) {
        cityName = name;
        cityId = id;
        requestCityInfo(kind, id, name);
    }

    /**
     * Reply to CITY_INFO: byte result, UTF message; when the result is 0: long id, UTF name, UTF
     * owner, UTF note, short x, short y, short level, short max level, byte kind. A refused
     * request shows its message; an accepted one opens the detail in scene 10.
     */
    public static void readCityInfo(String stream) {
        // busy is cleared before anything else, so a refused reply frees the view too.
        busy = false;
        lastResult = BaseIO.readByte(stream);
        lastMessage = BaseIO.readUTF(stream);
        // Any tip still up is closed before either the refusal message or the detail shows.
        TipDialog.closeTip();
        if (lastResult != 0) {
            TipDialog.showMessage(lastMessage);
            return;
        }
        // The reply's id replaces both the id that was asked for and cityId.
        cityId = currentFileId = BaseIO.readLong(stream);
        cityName = BaseIO.readUTF(stream);
        currentFilePath = BaseIO.readUTF(stream);
        cityNote = BaseIO.readUTF(stream);
        cellX = BaseIO.readShort(stream);
        cellY = BaseIO.readShort(stream);
        levelA = BaseIO.readShort(stream);
        levelB = BaseIO.readShort(stream);
        kindB = BaseIO.readByte(stream);
        showMainMenu();
        // prevScene is saved only when coming from another scene. A reply read while scene 10 is
        // up therefore does not make 10 its own previous scene.
        if (GameFlow.getScene() != 10) {
            GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(10);
        }
    }

    /** Asks for one page (from 1) of the city's fief list. */
    public static void requestCityFiefList(long id, String name, int page) {
        String s = "reqCityFiefs";
        BaseIO.openDos(s);
        BaseIO.writeLong(s, id);
        BaseIO.writeShort(s, (short) page);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        // cityName4 stays null until an accepted reply arrives; a refused one leaves it null.
        cityName4 = null;
        busy = true;
        PacketBuffer.add(CityCommands.CITY_FIEFS, data);
    }

    /**
     * Reply to CITY_FIEFS: byte result, UTF message; when 0: UTF city name, short page, short page
     * count, byte n, n x (long fief id, UTF name, byte level, UTF lord).
     */
    public static void readCityFiefList(String stream) {
        busy = false;
        lastResult = BaseIO.readByte(stream);
        lastMessage = BaseIO.readUTF(stream);
        if (lastResult != 0) {
            TipDialog.showMessage(lastMessage);
            return;
        }
        cityName4 = BaseIO.readUTF(stream);
        cityHeight = BaseIO.readShort(stream);
        cityWidth = BaseIO.readShort(stream);
        // The count is a signed byte, so at most 127 fiefs fit a page. A negative count gives an
        // empty page, and its entries are then left unread.
        int n = Math.max(0, (int) BaseIO.readByte(stream));
        entryIds = new long[n];
        entryNames = new String[n];
        entryStates = new byte[n];
        descriptions = new String[n];
        for (int i = 0; i < n; i++) {
            entryIds[i] = BaseIO.readLong(stream);
            entryNames[i] = BaseIO.readUTF(stream);
            entryStates[i] = BaseIO.readByte(stream);
            descriptions[i] = BaseIO.readUTF(stream);
        }
    }

    /** Asks to collect (kind 0) or to list the collected (1) of a city; one request at a time. */
    public static void requestCityCollection(long id, String name, byte kind) {
        // While any request of this view awaits its reply, this one is dropped, not queued.
        // requestCityInfo and requestCityFiefList send without this check.
        if (busy) return;
        String s = "reqCityCollect";
        BaseIO.openDos(s);
        BaseIO.writeLong(s, id);
        BaseIO.writeByte(s, kind);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        busy = true;
        PacketBuffer.add(CityCommands.CITY_COLLECT, data);
    }

    /** Reply to CITY_COLLECT: byte result, UTF message, UTF name collected ("" none). */
    public static void readCityCollection(String stream) {
        busy = false;
        lastResult = BaseIO.readByte(stream);
        lastMessage = BaseIO.readUTF(stream);
        // collectedName is read on a refusal too, so it always holds the last reply's name.
        collectedName = BaseIO.readUTF(stream);
        // A refused reply with an empty message shows nothing.
        if (lastResult != 0 && lastMessage.length() > 0) {
            TipDialog.showMessage(lastMessage);
        }
    }
}
