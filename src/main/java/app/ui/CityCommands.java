package app.ui;

/**
 * Command ids of the requests that the city, fief, battle and arena screens send and that no
 * existing protocol class of the tree already numbers. They are chosen here, in one place, from a
 * block (0x5100-0x51FF) that no other command of the client uses; the server answers each request
 * under the same id (PacketDispatcher names the handler that reads the reply). The layout of each
 * request and reply is written beside the method that sends or reads it.
 */
public class CityCommands {
    /** ArenaManager.requestMainMsg: no body; reply read by ArenaManager.readMainMsg. */
    public static final short ARENA_MAIN = 0x5100;
    /** CityPanel2.requestCityInfo / open: byte kind, long city id; reply CityPanel2.readCityInfo. */
    public static final short CITY_INFO = 0x5101;
    /** CityPanel2.requestCityFiefList: long city id, short page; reply CityPanel2.readCityFiefList. */
    public static final short CITY_FIEFS = 0x5102;
    /** CityPanel2.requestCityCollection: long city id, byte kind; reply CityPanel2.readCityCollection. */
    public static final short CITY_COLLECT = 0x5103;
    /** BuildPanel2.requestFiefInfo: byte kind, long fief id; reply StateStore.recvFiefBuildings. */
    public static final short FIEF_INFO = 0x5104;
    /**
     * BuildPanel2.sendFiefMoveCoords (1 upgrade / build, 2 cancel the upgrade): byte type, long fief
     * id, long building id, byte position, byte building kind; reply BuildPanel2.readBuildAction.
     */
    public static final short BUILD_ACTION = 0x5105;
    /** ActionSender.sendTaxRate: long city id, byte rate; reply ActionSender.readCityReply. */
    public static final short CITY_TAX = 0x5106;
    /** ActionSender.sendNotice: long city id, UTF notice; reply ActionSender.readCityReply. */
    public static final short CITY_NOTICE = 0x5107;
    /** ActionSender.sendTaxSetting: short x, short y, byte rate (the city at a map place). */
    public static final short CITY_TAX_AT = 0x5108;
    /** ActionSender.sendExpel: long city id, long fief id; reply ActionSender.readExpelReply. */
    public static final short CITY_EXPEL = 0x5109;
    /** ActionSender.sendRename: long city id, long lord id, UTF new name; reply readCityReply. */
    public static final short CITY_RENAME = 0x510A;
    /**
     * BuildPanel.reset (entering the world map): no body; reply MapView.setData, the world's city
     * list as flushCitys reads it (short count, then per city long id, short x, short y, ...).
     */
    public static final short WORLD_CITIES = 0x510B;
}
