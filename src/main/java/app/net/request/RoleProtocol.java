/*
 * Keeps the player's skill list and buff list in static parallel arrays rebuilt from server
 * replies, and sends role-status, sync and item-use requests. readSkillList is shared by three
 * reply handlers. It converts relative cooldowns to absolute end times, reorders skills by a fixed
 * priority list and derives the enabled buff subset. getSkillCooldownLeft reads those arrays and
 * frees expired entries. statusMode and roleState, set through setters, decide which UI step each
 * handler takes after parsing, and pendingRequestId links a status-set request to its result.
 */
package app.net.request;

import app.AppConfig;
import app.GameFlow;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.PlayerData;
import app.net.PacketBuffer;
import app.ui2.DepotManager;
import app.ui2.SyncManager;
import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;

public class RoleProtocol {
    
    public static int roleState;
    public static int statusMode;
    public static int statusFlag;
    public static long[] skillIds;
    public static short[] skillCodes;
    public static short[] skillLevels;
    public static String[] skillNames;
    public static long[] skillEndTimes;
    public static byte[] skillSlots;
    public static boolean[] buffEnabled;
    public static String[] buffKeys;
    public static String[] enabledBuffKeys;
    public static String[] enabledBuffNames;
    /**
     * -1 means no status request is pending; it is reset after each status result.
     */
    public static int pendingRequestId = -1;
    
    /**
     * Matches on skill code, not id, and takes the first entry with a live id. The remaining time
     * is end time minus now: end 10000 and now 7500 give 2500. Once negative, the entry is freed
     * (id -1, end 0), so later calls return 0. Unknown codes return 0. readSkillList must have run
     * first, since the arrays start null.
     */
    public static long getSkillCooldownLeft(long cooldownId) {
        for (int i = 0; i < skillCodes.length; ++i) {
            if (cooldownId != skillCodes[i] || skillIds[i] == -1L) continue;
            long result = skillEndTimes[i] - GameFlow.currentTimeMs();
            if (result < 0L) {
                skillIds[i] = -1L;
                skillEndTimes[i] = 0L;
                result = 0L;
            }
            return result;
        }
        return 0L;
    }
    
    public static void readSkillPush(String struct) {
        readSkillList(struct);
        // Mode 0 clears the flag that requestRoleSync sets, and mode 1 pushes the arrays to
        // SyncManager. Other modes only refresh the arrays.
        if (statusMode == 0) {
            statusFlag = 0;
        } else {
            if (statusMode == 1) {
                SyncManager.applySkillData(skillIds, skillCodes, skillSlots, skillNames, skillEndTimes, buffEnabled, buffKeys, enabledBuffKeys, enabledBuffNames);
            }
        }
    }
    
    public static void readRoleStatusResult(String struct) {
        TipPanel.setShowing(false);
        byte statusCode = BaseIO.readByte(struct);
        String msg = BaseIO.readUTF(struct);
        ItemStore.loadItems(struct);
        readSkillList(struct);
        // resetSync is skipped only for request id 1.
        if (pendingRequestId != 1) {
            SyncManager.resetSync();
        }
        // Only status code 6 shows the message.
        if (statusCode == 6) {
            TipPanel.showTipOfType(msg, 0);
        }
        pendingRequestId = -1;
    }
    
    public static void readRoleSkillSync(String struct) {
        // The leading byte is read and discarded to keep the stream aligned.
        BaseIO.readByte(struct);
        String msg = BaseIO.readUTF(struct);
        ItemStore.loadItems(struct);
        PlayerData.setCurrencyA(BaseIO.readLong(struct));
        PlayerData.setCurrencyB(BaseIO.readLong(struct));
        readSkillList(struct);
        // The tip and depot refresh happen only in states 2 and 3; other states just update the
        // data.
        if (roleState == 2 || roleState == 3) {
            TipPanel.showTipOfType(msg, 1);
            DepotManager.refreshPage();
        }
    }
    
    public static void setRoleState(int state) {
        roleState = state;
    }
    
    public static void setStatusMode(int mode) {
        statusMode = mode;
    }
    
    public static void requestRoleSync() {
        // The flag is raised only in mode 0 and cleared again by readSkillPush. The packet is sent
        // in every case.
        if (statusMode == 0 && statusFlag == 0) {
            statusFlag = 1;
        }
        PacketBuffer.add((short) 12592, new byte[]{0});
    }
    
    public static void readSkillList(String struct) {
        long now = GameFlow.currentTimeMs();
        byte count = BaseIO.readByte(struct);
        skillIds = new long[count];
        skillCodes = new short[count];
        skillLevels = new short[count];
        skillNames = new String[count];
        skillEndTimes = new long[count];
        skillSlots = new byte[count];
        for (int i = 0; i < count; ++i) {
            skillCodes[i] = BaseIO.readShort(struct);
            skillLevels[i] = BaseIO.readShort(struct);
            skillSlots[i] = BaseIO.readByte(struct);
            skillNames[i] = BaseIO.readUTF(struct);
            skillIds[i] = BaseIO.readLong(struct);
            // An id of -1 marks a skill with no running cooldown: no remaining-time long follows,
            // and its end time stays 0. Otherwise end = now + remaining, so now 5000 plus 3000
            // gives 8000.
            if (skillIds[i] == -1L) continue;
            skillEndTimes[i] = now + BaseIO.readLong(struct);
        }
        // Entries whose level value appears in orderMap come first, in that order; the rest follow
        short[] orderMap = new short[]{21, 65, 67, 64, 66, 102, 90, 93, 92, 110, 108, 109, 107};
        long[] sortedSkillIds = new long[count];
        short[] sortedSkillCodes = new short[count];
        short[] sortedSkillLevels = new short[count];
        byte[] sortedSkillSlots = new byte[count];
        String[] sortedSkillNames = new String[count];
        long[] sortedSkillEndTimes = new long[count];
        boolean[] handled = new boolean[count];
        int sortedIndex = 0;
        for (int i = 0; i < orderMap.length; ++i) {
            // A negative index skips that priority value. Each value claims one index, and handled
            // stops the second pass from copying it again. For example, levels {90, 21, 5} sort to
            // 21, 90, 5.
            int index = BaseMath.isContains(orderMap[i], skillLevels);
            if (index < 0) continue;
            handled[index] = true;
            sortedSkillIds[sortedIndex] = skillIds[index];
            sortedSkillCodes[sortedIndex] = skillCodes[index];
            sortedSkillLevels[sortedIndex] = skillLevels[index];
            sortedSkillSlots[sortedIndex] = skillSlots[index];
            sortedSkillNames[sortedIndex] = skillNames[index];
            sortedSkillEndTimes[sortedIndex] = skillEndTimes[index];
            ++sortedIndex;
        }
        for (int i = 0; i < count; ++i) {
            if (handled[i]) continue;
            sortedSkillIds[sortedIndex] = skillIds[i];
            sortedSkillCodes[sortedIndex] = skillCodes[i];
            sortedSkillLevels[sortedIndex] = skillLevels[i];
            sortedSkillSlots[sortedIndex] = skillSlots[i];
            sortedSkillNames[sortedIndex] = skillNames[i];
            sortedSkillEndTimes[sortedIndex] = skillEndTimes[i];
            ++sortedIndex;
        }
        skillIds = sortedSkillIds;
        skillCodes = sortedSkillCodes;
        skillLevels = sortedSkillLevels;
        skillSlots = sortedSkillSlots;
        skillNames = sortedSkillNames;
        skillEndTimes = sortedSkillEndTimes;
        // The buff section follows the skills in the same stream; count reuses the byte variable.
        count = BaseIO.readByte(struct);
        buffEnabled = new boolean[count];
        buffKeys = new String[count];
        // Names are picked by a buff's position in the reply, not by its key.
        String[] buffNames = new String[]{Localizer.getText(245, "di_\u65b0\u624b\u4fdd\u62a4", null), Localizer.getText(1816, "di_\u6807\u9898\u738b\u8005\u4e4b\u5e08", null), Localizer.getText(1807, "di_\u6807\u9898\u5e08\u5f92\u52a0\u6210", null)};
        for (int i = 0; i < count; ++i) {
            buffEnabled[i] = BaseIO.readBoolean(struct);
            buffKeys[i] = BaseIO.readUTF(struct);
        }
        // Counted first so that the enabled arrays are sized exactly. Enabled {true, false, true}
        // keeps the keys and names of positions 0 and 2.
        int enabledCount = 0;
        for (int i = 0; i < buffEnabled.length; ++i) {
            if (!buffEnabled[i]) continue;
            ++enabledCount;
        }
        enabledBuffKeys = new String[enabledCount];
        enabledBuffNames = new String[enabledCount];
        int enabledIndex = 0;
        for (int i = 0; i < buffEnabled.length; ++i) {
            if (!buffEnabled[i]) continue;
            enabledBuffKeys[enabledIndex] = buffKeys[i];
            enabledBuffNames[enabledIndex] = buffNames[i];
            ++enabledIndex;
        }
    }
    
    /**
     * Stores requestId so that readRoleStatusResult can decide on resetSync. buffValue is widened
     * to a long on the wire.
     */
    public static void requestRoleStatusSet(int buffValue, int targetState, int mode, int requestId) {
        pendingRequestId = requestId;
        BaseIO.openDos("reqRoleStatusSet");
        BaseIO.writeLong("reqRoleStatusSet", buffValue);
        BaseIO.writeShort("reqRoleStatusSet", (short) targetState);
        BaseIO.writeByte("reqRoleStatusSet", (byte) mode);
        byte[] data = BaseIO.dos2DataArray("reqRoleStatusSet");
        BaseIO.closeDos("reqRoleStatusSet");
        PacketBuffer.add((short) 12593, data);
    }
    
    public static void requestUseItem(int itemId, int count) {
        BaseIO.openDos("reqUseItem");
        BaseIO.writeShort("reqUseItem", (short) itemId);
        // The count short is written only for channel codes of 1430000 or higher. Lower codes send
        // just the item id, so the payload layout depends on the channel.
        if (AppConfig.getChannelCode() >= 1430000) {
            BaseIO.writeShort("reqUseItem", (short) count);
        }
        byte[] data = BaseIO.dos2DataArray("reqUseItem");
        BaseIO.closeDos("reqUseItem");
        PacketBuffer.add((short) 12612, data);
    }
    
}
