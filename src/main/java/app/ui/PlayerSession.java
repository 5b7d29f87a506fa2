package app.ui;

import app.data.PlayerData;

/**
 * The player's session in the fief scene of start mode 1 (scene 9; mode 0 runs through
 * ClockHelper and scene 13): the fief scene it enters and draws, the player it belongs to, and the
 * running values the server posts for it (stock, reserve and supply totals, notify time).
 */
public class PlayerSession {

    /** Set when a battle was entered from the loading screen and is still to be shown. */
    public static boolean battlePending;
    /**
     * Stock and capacity are the session's own copies, posted by the server; getMinAmount and
     * getMaxAmount read them as bounds.
     */
    public static long stock;
    public static long stockCapacity;
    /**
     * Written only through setCountA and setCountB.
     */
    public static int countA;
    public static int countB;
    public static long notifyTime;

    public static void enterScene(long cityId) {
        // The city id goes to FiefScene unchanged.
        FiefScene.enterCity(cityId);
    }

    /** Rebuilds the building sprites before a redraw into the back buffer. */
    public static void prepareScene() {
        FiefScene.refreshBuildings();
    }

    public static void drawScene() {
        FiefScene.drawScene();
    }

    public static void clearCache(boolean clear) {
        // clear is passed through; FiefScene decides what false keeps.
        FiefScene.clearBuildings(clear);
    }

    public static long getRoleId() {
        // Both role id getters read PlayerData, so they always agree; the session keeps no id of
        // its own.
        return PlayerData.getRoleId();
    }

    public static long getCurrentRoleId() {
        return PlayerData.getRoleId();
    }

    public static String getName() {
        // Both name getters read PlayerData and always return the same name.
        return PlayerData.getRoleName();
    }

    public static String getPlayerName() {
        return PlayerData.getRoleName();
    }

    public static int getState() {
        // The state code lives in PlayerData, not in this session; setState writes it there.
        return PlayerData.getStateCode();
    }

    public static void setState(int state) {
        PlayerData.setStateCode(state);
    }

    public static long getStock() {
        return stock;
    }

    public static void setStock(long value) {
        stock = value;
    }

    public static long getStockCapacity() {
        return stockCapacity;
    }

    public static long getAmountA() {
        // Both currencies are read from PlayerData on every call, unlike stock, which is this
        // session's copy.
        return PlayerData.currencyA;
    }

    public static long getAmountB() {
        return PlayerData.currencyB;
    }

    /** Upper bound of the stock: its capacity. */
    public static long getMaxAmount() {
        // The same value as getStockCapacity.
        return stockCapacity;
    }

    /** Lower bound of the free room: what is already stocked. */
    public static long getMinAmount() {
        // The same value as getStock. Example: capacity 1000 and stock 350 leave 650 of room.
        return stock;
    }

    public static void setCountA(int value) {
        countA = value;
    }

    public static void setCountB(int value) {
        countB = value;
    }

    public static void setNotifyTime(long time) {
        notifyTime = time;
    }
}
