package app.ui2;

import app.ui.TipDialog;

import app.GameFlow;
import app.data.Localizer;
import app.net.PacketBuffer;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseRes;

/** 成就称号与状态面板的静态状态管理。 */
public class RolePanel {

    public static int selectedIndex;
    public static String[] achieveNames;
    public static long[] achieveValues;
    public static long[] bonusValues;
    public static long titleState;
    public static short[] bonusTimes;
    public static long[] achieveTimes;
    public static byte[] flagBytes2;
    public static String[] itemNames;
    public static long[] menuValues;
    public static boolean[] flags;
    public static String[] labels;
    public static String[] commandNames;
    public static String[] enabledTitles;
    public static int pageSize;
    public static int index;
    public static int groupIndex;
    public static String[][] itemInfo;
    public static int colIndex;
    public static boolean dirty2;
    public static int cacheUsed;
    public static byte curPage = 1;
    public static boolean timeExpired;
    public static String currentTitle;
    public static long expireTime;

    public static void setMode(int mode) {
    }

    public static void loadTitleSelection(String data) {
        // Reset here because the -2 branch sums each entry's time into titleState. Other states
        // leave it at zero.
        titleState = 0L;
        PanelHost.setVisible(false);
        // Fields are read in the exact order the server writes them. The message is always read,
        // even when only the failure branch shows it.
        byte state = BaseIO.readByte(data);
        String msg = BaseIO.readUTF(data);

        if (state == -2) {
            long curTime = GameFlow.currentTimeMs();
            byte cnt = BaseIO.readByte(data);
            long[] ta = new long[cnt];
            long[] tb = new long[cnt];
            long[] t = new long[cnt];
            String[] msgArr = new String[cnt];
            achieveTimes = new long[cnt];
            long[] spare = new long[cnt];
            for (int i = 0; i < cnt; i++) {
                ta[i] = BaseIO.readLong(data);
                msgArr[i] = BaseIO.readUTF(data);
                tb[i] = BaseIO.readLong(data);
                // Turns the server's relative duration into an absolute local deadline.
                tb[i] += curTime;
                achieveTimes[i] = BaseIO.readLong(data);
                titleState += achieveTimes[i];
            }
        } else if (state == 0) {
            // platform 3 uses a paged list, others a flat selection index
            if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                // Flat index from the page position. Pages are 1-based, so page 2 with pageSize 6
                // and groupIndex 1 gives entry 7.
                currentTitle = achieveNames[(curPage - 1) * pageSize + groupIndex];
                expireTime = achieveValues[(curPage - 1) * pageSize + groupIndex];
            } else {
                currentTitle = achieveNames[selectedIndex];
                expireTime = achieveValues[selectedIndex];
            }
            // Shown only after the activated title and its time are stored.
            TipDialog.showTip(Localizer.text(2433, "di_\u79f0\u53f7\u6fc0\u6d3b\u6210\u529f", null), 1);
        } else {
            TipDialog.showTip(msg, 1);
        }

        // Released on every outcome, including failure.
        BaseRes.clearSprite("chenhaozhuanhuan", true);
    }

    public static void setSlotData(long[] ta, short[] sa, byte[] fa, String[] na,
                                   long[] tb, boolean[] fb, String[] la, String[] da, String[] ea) {
        bonusValues = ta;
        bonusTimes = sa;
        flagBytes2 = fa;
        itemNames = na;
        menuValues = tb;
        flags = fb;
        labels = la;
        commandNames = da;
        enabledTitles = ea;
        // Layout runs on the new arrays before dirty2 is cleared.
        layoutRoleStatus();
        dirty2 = false;
    }

    public static long getRemainingTime(long suitId) {
        for (int i = 0; i < bonusTimes.length; i++) {
            // Slots marked -1 are skipped, so a slot that has already expired counts as not found
            // and returns 0.
            if (suitId == bonusTimes[i] && bonusValues[i] != -1L) {
                long remain = menuValues[i] - GameFlow.currentTimeMs();
                // On expiry the slot is marked -1 and timeExpired is raised. Later calls return 0
                // without reading the deadline again.
                if (remain < 0L) {
                    bonusValues[i] = -1L;
                    menuValues[i] = 0L;
                    timeExpired = true;
                    return 0L;
                }
                return remain;
            }
        }
        return 0L;
    }

    public static void loadSlotData(String data) {
        long curTime = GameFlow.currentTimeMs();
        int count = BaseIO.readByte(data);
        bonusValues = new long[count];
        bonusTimes = new short[count];
        itemNames = new String[count];
        menuValues = new long[count];
        flagBytes2 = new byte[count];
        for (int i = 0; i < count; i++) {
            bonusTimes[i] = BaseIO.readShort(data);
            flagBytes2[i] = BaseIO.readByte(data);
            itemNames[i] = BaseIO.readUTF(data);
            bonusValues[i] = BaseIO.readLong(data);
            // A -1 value carries no time field in the stream. The deadline read is skipped and
            // menuValues keeps 0.
            if (bonusValues[i] != -1L) {
                // Stored as an absolute deadline so getRemainingTime can subtract the current time
                // directly.
                menuValues[i] = BaseIO.readLong(data) + curTime;
            }
        }
        int flagCnt = BaseIO.readByte(data);
        flags = new boolean[flagCnt];
        labels = new String[flagCnt];
        String[] knownLabels = {
                Localizer.text(245, "di_\u65b0\u624b\u4fdd\u62a4", null),
                Localizer.text(1816, "di_\u6807\u9898\u738b\u8005\u4e4b\u5e08", null),
                Localizer.text(1807, "di_\u6807\u9898\u5e08\u5f92\u52a0\u6210", null)
        };
        for (int i = 0; i < flagCnt; i++) {
            flags[i] = BaseIO.readBoolean(data);
            labels[i] = BaseIO.readUTF(data);
        }
        // Counts the set flags first so both output arrays have exactly that length.
        int visible = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i])
                visible++;
        }
        commandNames = new String[visible];
        enabledTitles = new String[visible];
        int j = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                commandNames[j] = labels[i];
                // knownLabels is indexed by the flag's position in the stream, not by j. The
                // server's flag order must match the three local labels.
                enabledTitles[j] = knownLabels[i];
                j++;
            }
        }
    }

    public static void sendAchievementList(byte listType, long serverId, String playerName) {
        BaseIO.openDos("reqAchievementList");
        BaseIO.writeByte("reqAchievementList", listType);
        // With no name, the packet still carries a long and a string, so the field layout is the
        // same as with a name. The second byte tells the server which case it is.
        if (playerName == null) {
            BaseIO.writeByte("reqAchievementList", (byte) 0);
            BaseIO.writeLong("reqAchievementList", serverId);
            BaseIO.writeUTF("reqAchievementList", "");
        } else {
            BaseIO.writeByte("reqAchievementList", (byte) 1);
            BaseIO.writeLong("reqAchievementList", serverId);
            BaseIO.writeUTF("reqAchievementList", playerName);
        }
        // The bytes are taken before the stream is closed.
        byte[] pkt = BaseIO.dos2DataArray("reqAchievementList");
        BaseIO.closeDos("reqAchievementList");
        PacketBuffer.add((short) 12672, pkt);
    }

    public static void sendAchievementCont(byte achType, long serverId, short achId) {
        BaseIO.openDos("reqAchievementCont");
        BaseIO.writeByte("reqAchievementCont", achType);
        BaseIO.writeLong("reqAchievementCont", serverId);
        BaseIO.writeShort("reqAchievementCont", achId);
        byte[] pkt = BaseIO.dos2DataArray("reqAchievementCont");
        BaseIO.closeDos("reqAchievementCont");
        PacketBuffer.add((short) 12674, pkt);
    }

    public static void sendGainAward(long achActiveId, String playerName) {
        BaseIO.openDos("reqGainAward");
        BaseIO.writeLong("reqGainAward", achActiveId);
        // The name follows only when this byte is 1, so the reader must check it before reading a
        // string.
        BaseIO.writeByte("reqGainAward", (byte) (playerName != null ? 1 : 0));
        if (playerName != null) {
            BaseIO.writeUTF("reqGainAward", playerName);
        }
        byte[] pkt = BaseIO.dos2DataArray("reqGainAward");
        BaseIO.closeDos("reqGainAward");
        PacketBuffer.add((short) 12679, pkt);
    }
}
