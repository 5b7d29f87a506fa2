/*
 * Sends famous-list, visit and equipment-control requests, and parses famous-list replies into
 * parallel static arrays indexed by entry slot. readFamousList reallocates every array to the
 * incoming count and fills the arrays through readFamousEntry. readFamousResult and
 * readFamousCountryInfo both call readFamousList before notifying the UI. readFamousSync loads
 * general, item and map data from one reply and picks a tip panel by role count. The arrays are
 * replaced on each list read, so references taken earlier keep the old data.
 */
package app.net.request;

import app.data.GeneralStore;
import app.data.ItemStore;
import app.data.LongKeyMap;
import app.net.PacketBuffer;
import app.ui.CityPanel;
import app.ui.TipDialog;
import app.ui2.GameAccess;
import app.ui2.GeneralPanel;
import app.ui2.GrowUpPanel;

import scriptAPI.baseAPI.BaseIO;

public class FamousProtocol {
    
    /**
     * Page header from the last list reply. All the arrays below share one length and one index
     * per entry.
     */
    public static short famousPageSize;
    public static short famousPageNo;
    public static long[] famousIds;
    public static String[] famousNames;
    public static byte[] famousFlags;
    public static short[] famousLevels;
    public static byte[] famousJobs;
    public static short[] famousFaces;
    public static String[] famousTitles;
    public static String[] famousGuilds;
    public static byte[] famousStatuses;
    public static String[] famousSignatures;
    public static short[] famousRanks;
    public static byte[] famousOnlineFlags;
    public static long[] famousVisitTimes;
    public static long[] famousPoints;
    public static short[] famousMapIds;
    public static short[] famousPosX;
    public static short[] famousPosY;
    public static short[] famousArmor;
    public static short[] famousHelmet;
    public static short[] famousBoots;
    public static short[] famousRings;
    public static short[] famousAmulets;
    public static short[] famousFashions;
    public static short[] famousTitleLevels;
    
    /**
     * Passed to both tip panels in readFamousSync; nothing in this class assigns it.
     */
    public static int currentCountry;
    
    /**
     * Payload is the role id, the item id, then ctrl truncated to a byte, so 300 is sent as 44.
     */
    public static void requestHDGeneralEquipCtrl(long roleId, long itemId, int ctrl) {
        BaseIO.openDos("reqHDGeneralEquipCtrl");
        BaseIO.writeLong("reqHDGeneralEquipCtrl", roleId);
        BaseIO.writeLong("reqHDGeneralEquipCtrl", itemId);
        BaseIO.writeByte("reqHDGeneralEquipCtrl", (byte) ctrl);
        byte[] data = BaseIO.dos2DataArray("reqHDGeneralEquipCtrl");
        BaseIO.closeDos("reqHDGeneralEquipCtrl");
        PacketBuffer.add((short) 12882, data);
    }
    
    public static void readFamousResult(String struct) {
        // Hides the dialog before branching, so it closes whether or not a list follows.
        TipDialog.setVisible(false);
        byte confirmType = BaseIO.readByte(struct);
        String msg = BaseIO.readUTF(struct);
        // The list is present only when confirmType is 0, and then onConfirm gets "" instead of
        // msg. For other values the struct ends after msg.
        if (confirmType == 0) {
            readFamousList(struct);
            GameAccess.onConfirm(confirmType, "");
        } else {
            GameAccess.onConfirm(confirmType, msg);
        }
    }
    
    public static void readFamousCountryInfo(String struct) {
        int slotCount = BaseIO.readInt(struct);
        String msg = BaseIO.readUTF(struct);
        // Read before the slotCount check because the side block, when present, follows the list
        // in the stream.
        readFamousList(struct);
        // Only slotCount 1 has a side block to load. Any value is still passed on to showMessage.
        if (slotCount == 1) {
            GeneralStore.loadSide(0, struct);
        }
        GameAccess.showMessage(slotCount, msg);
    }
    
    public static void readFamousSync(String struct) {
        boolean confirmed = BaseIO.readBoolean(struct);
        String msg = BaseIO.readUTF(struct);
        byte slotCount = BaseIO.readByte(struct);
        // A slotCount of 0 means troop lists plus unit 0; any other value reads side 0 instead.
        // Item and map data follow in both cases.
        if (slotCount == 0) {
            GeneralStore.loadTroopLists(struct);
            GeneralStore.loadUnit(0, struct);
        } else {
            GeneralStore.loadSide(0, struct);
        }
        ItemStore.loadItems(struct);
        app.data.LongKeyMap.load(struct);
        // Exactly one role selects GrowUpPanel; zero or several roles go to GeneralPanel.
        if (CityPanel.getRoleCount() == 1) {
            GrowUpPanel.showTipMessage(currentCountry, confirmed, msg);
        } else {
            GeneralPanel.showTipMessage(currentCountry, confirmed, msg);
        }
    }
    
    public static void requestFamousListCountry(int country, int index) {
        BaseIO.openDos("reqFamousList_Country");
        // country and index are cast to short, so values above 32767 wrap.
        BaseIO.writeShort("reqFamousList_Country", (short) country);
        BaseIO.writeShort("reqFamousList_Country", (short) index);
        byte[] data = BaseIO.dos2DataArray("reqFamousList_Country");
        BaseIO.closeDos("reqFamousList_Country");
        PacketBuffer.add((short) 12913, data);
    }
    
    public static void readFamousList(String struct) {
        famousPageSize = BaseIO.readShort(struct);
        famousPageNo = BaseIO.readShort(struct);
        // count is a signed byte, so the list holds at most 127 entries. A negative count throws
        // NegativeArraySizeException on the first allocation.
        byte count = BaseIO.readByte(struct);
        famousIds = new long[count];
        famousNames = new String[count];
        famousFlags = new byte[count];
        famousLevels = new short[count];
        famousJobs = new byte[count];
        famousFaces = new short[count];
        famousTitles = new String[count];
        famousGuilds = new String[count];
        famousStatuses = new byte[count];
        famousSignatures = new String[count];
        famousRanks = new short[count];
        famousOnlineFlags = new byte[count];
        famousVisitTimes = new long[count];
        famousPoints = new long[count];
        famousMapIds = new short[count];
        famousPosX = new short[count];
        famousPosY = new short[count];
        famousArmor = new short[count];
        famousHelmet = new short[count];
        famousBoots = new short[count];
        famousRings = new short[count];
        famousAmulets = new short[count];
        famousFashions = new short[count];
        famousTitleLevels = new short[count];
        for (int i = 0; i < count; ++i) {
            famousIds[i] = BaseIO.readLong(struct);
            // An id of -1 marks an empty slot with no entry fields following in the stream. Its
            // strings become "" and its numeric fields stay 0.
            if (famousIds[i] != -1L) {
                readFamousEntry(struct, i);
                continue;
            }
            famousNames[i] = "";
            famousTitles[i] = "";
            famousGuilds[i] = "";
            famousSignatures[i] = "";
        }
    }
    
    /**
     * Fields must be read in the server's order, and here the level comes before the flag byte,
     * unlike the order the arrays are declared in. Requires the arrays to have been sized by
     * readFamousList with i in range.
     */
    public static void readFamousEntry(String struct, int i) {
        famousNames[i] = BaseIO.readUTF(struct);
        famousLevels[i] = BaseIO.readShort(struct);
        famousFlags[i] = BaseIO.readByte(struct);
        famousJobs[i] = BaseIO.readByte(struct);
        famousFaces[i] = BaseIO.readShort(struct);
        famousTitles[i] = BaseIO.readUTF(struct);
        famousGuilds[i] = BaseIO.readUTF(struct);
        famousStatuses[i] = BaseIO.readByte(struct);
        famousSignatures[i] = BaseIO.readUTF(struct);
        famousRanks[i] = BaseIO.readShort(struct);
        famousOnlineFlags[i] = BaseIO.readByte(struct);
        famousVisitTimes[i] = BaseIO.readLong(struct);
        famousPoints[i] = BaseIO.readLong(struct);
        famousMapIds[i] = BaseIO.readShort(struct);
        famousPosX[i] = BaseIO.readShort(struct);
        famousPosY[i] = BaseIO.readShort(struct);
        famousArmor[i] = BaseIO.readShort(struct);
        famousHelmet[i] = BaseIO.readShort(struct);
        famousBoots[i] = BaseIO.readShort(struct);
        famousRings[i] = BaseIO.readShort(struct);
        famousAmulets[i] = BaseIO.readShort(struct);
        famousFashions[i] = BaseIO.readShort(struct);
        famousTitleLevels[i] = BaseIO.readShort(struct);
    }
    
    /**
     * Payload is a long role id, then mapId and x, each cast to short.
     */
    public static void requestFamousVisit(long roleId, int mapId, int x) {
        BaseIO.openDos("reqFamousVisit");
        BaseIO.writeLong("reqFamousVisit", roleId);
        BaseIO.writeShort("reqFamousVisit", (short) mapId);
        BaseIO.writeShort("reqFamousVisit", (short) x);
        byte[] data = BaseIO.dos2DataArray("reqFamousVisit");
        BaseIO.closeDos("reqFamousVisit");
        PacketBuffer.add((short) 12915, data);
    }
    
}
