package app.ui;

import app.GameFlow;
import app.data.GeneralStore;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.MonsterTable;
import app.data.ObjectTable;
import app.data.PlayerData;
import app.data.RecordTable2;
import app.ui2.TipPanel;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.net.PacketBuffer;
import app.store.ScrollList;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

// Team instance screen: draws list entries and handles the team, join and exit replies.
public class BattleScreen {
    public static short[][] cardIdTable;
    public static short defaultValue;
    public static boolean[][] memberActive;
    public static byte displayMode;
    public static short[] entryIds;
    public static int cursor;
    public static long[] teamIds;
    public static boolean teamFlag;
    public static String[] memberNames;
    public static byte[] bytePayload;
    public static String[][] memberNames2;
    public static short[][] memberLevels;
    public static short[][] memberIcons;
    public static byte entryMode;
    public static byte[][] memberRanks;
    public static byte[][] memberClasses;
    public static int[][] colorTable;
    public static int[][] indexTable;
    public static byte[][] memberGrades;
    public static int[][][] memberScores;
    public static int stepCount;
    public static int roomId;
    public static int copyId;
    public static String roomName;
    public static int[] memberCounts;
    public static long lastRefreshTime;
    public static long deadline;
    public static byte entryType;
    public static short fadeAlpha;
    public static boolean dirtyFlag;
    public static int lineHeight;
    public static String[] copyList;
    public static int listOffsetY;
    public static int resultScore;
    public static int[] colorTable2;
    public static int resultReward;
    public static short[] idList;
    public static long resultTime;
    public static int levelType;
    public static byte resultRank;
    public static int curState;
    public static boolean dirty2;
    public static boolean hasNote;
    public static byte pendingState;
    public static byte[] boxKinds;
    public static byte netErrCode;
    public static String[] descriptions;
    public static byte mode3;
    public static short resultCopyId;
    public static short[] groupIds;
    public static boolean pendingJoin;
    public static boolean[] chapterLocked;
    public static int fontHeight = BasePaint.getFontHeight();
    public static int colorIndex;
    public static byte subState;
    public static byte tabState;
    public static String listKey;
    public static int baseOffset;
    public static String titleText;
    public static byte resultState;
    public static boolean detailReady;
    public static String currentName;
    public static String resultTitle;
    public static String noteText;

    public static void drawEntry(int index, int x, int y, int w, int h) {
        if (ScrollList.getSelected(listKey) == index) {
            int selectedCursor = cursor;
        }
        short iconId = UiHelper.getIconId(MonsterTable.getLevel(entryIds[index]), 0);
        int imageWidth = BaseRes.getResWidth(iconId, 0);
        int imageHeight = BaseRes.getResHeight(iconId, 0);
        BaseRes.drawPng(iconId, x + 10, ((h - imageHeight) / 2) + y, 0);
        String text = Localizer.getText(2180, "", null);
        String str = "(" + text;
        String str2 = "(" + text + ")";
        String text2 = Localizer.getText(2285, "", null);
        UiHelper.drawText(MonsterTable.getName(entryIds[index]), x + imageWidth + 10 + (((w - imageWidth) - 10) - BasePaint.getStringWidth(MonsterTable.getName(entryIds[index]))) / 2, ((h - (fontHeight * 2)) / 2) + y, 8060928, 16711569, 0);
        if (MonsterTable.getRequirements(entryIds[index]).length == 1) {
            StringBuilder append = new StringBuilder().append(str);
            if (!RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]).equals("")) {
                text2 = RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]);
            }
            StringBuilder append2 = append.append(text2).append("").append(MonsterTable.getRequirements(entryIds[index])[0][1]).append(")");
            UiHelper.drawText(append2.toString(), x + imageWidth + 10 + (((w - imageWidth) - 10) - BasePaint.getStringWidth(str + RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]) + "" + ((int) MonsterTable.getRequirements(entryIds[index])[0][1]) + ")")) / 2, ((h - (fontHeight * 2)) / 2) + y + fontHeight, 0, colorTable2[colorIndex]);
            return;
        }
        int length = MonsterTable.getRequirements(entryIds[index]).length;
        UiHelper.drawText(str, x + imageWidth + 10 + ((((w - imageWidth) - 10) - (BasePaint.getStringWidth(str2) + (BasePaint.getStringWidth(RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]) + "" + ((int) MonsterTable.getRequirements(entryIds[index])[0][1])) * length))) / 2), ((h - (fontHeight * 2)) / 2) + y + fontHeight, 0, colorTable2[colorIndex]);
        for (int i = 0; i < length; i++) {
            UiHelper.drawText(RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[i][0]) + "" + ((int) MonsterTable.getRequirements(entryIds[index])[i][1]), x + imageWidth + 10 + (BasePaint.getStringWidth(RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]) + "" + ((int) MonsterTable.getRequirements(entryIds[index])[0][1])) * i) + BasePaint.getStringWidth(str) + 5 + ((((w - imageWidth) - 10) - (BasePaint.getStringWidth(str2) + (BasePaint.getStringWidth(RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]) + "" + ((int) MonsterTable.getRequirements(entryIds[index])[0][1]) + ")") * length))) / 2), ((h - (fontHeight * 2)) / 2) + y + fontHeight, 0, colorTable2[colorIndex]);
        }
        UiHelper.drawText(")", x + imageWidth + 10 + BasePaint.getStringWidth(str) + (BasePaint.getStringWidth(RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]) + "" + ((int) MonsterTable.getRequirements(entryIds[index])[0][1])) * length) + ((((w - imageWidth) - 10) - (BasePaint.getStringWidth("") + (BasePaint.getStringWidth(RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]) + "" + ((int) MonsterTable.getRequirements(entryIds[index])[0][1])) * length))) / 2), ((h - (fontHeight * 2)) / 2) + y + fontHeight, 0, colorTable2[colorIndex]);
    }

    public static void loadConfig(String data) {
        byte code = BaseIO.readByte(data);
        String info = BaseIO.readUTF(data);
        if (code == 0) {
            resetAndSend();
            setSubState((byte) 2);
            return;
        }
        UiHelper.showError(info);
    }

    public static short findAvailableId(short monsterId) {
        short[][] cost = MonsterTable.getRequirements(monsterId);
        if (cost == null) {
            return -1;
        }
        for (int i = 0; i < cost.length; i++) {
            long has = ItemStore.sumCountsForId((long) cost[i][0]);
            int needed = cost[i][1];
            if (((long) needed) > has) {
                return cost[i][0];
            }
        }
        return -1;
    }

    public static void sendRecordsRequest(short state) {
        BaseIO.openDos("reqFBRecords");
        BaseIO.writeShort("reqFBRecords", state);
        byte[] data = BaseIO.dos2DataArray("reqFBRecords");
        BaseIO.closeDos("reqFBRecords");
        PacketBuffer.add((short) 6460, data);
    }

    public static void start(String[] names) {
        dirtyFlag = true;
        copyList = names;
        CommandGroupTable.removeGroup("", true);
        if (CommandGroupTable.addGroup("") == 0) {
            CommandTable.addCommand("", 17, 2570, 2570);
            CommandTable.addCommand("", 17, 2547, 2547);
            short x = DialogUi.rects[0];
            int y = (DialogUi.rects[1] + DialogUi.rects[3]) - 15 - TipPanel.getFrameHeight(17);
            short w = DialogUi.rects[2];
            CommandGroupTable.addCommand("", "", x, y);
            CommandGroupTable.addCommand("", "", (x + w) - TipPanel.getFrameWidth(17), y);
        }
    }

    public static void drawDetailRow(int index, int x, int y, int w, int h) {
        short iconId = UiHelper.getIconId(memberIcons[levelType][index], 0);
        int imageHeight = BaseRes.getResHeight(iconId, 0);
        BaseRes.drawPng(iconId, x + 5, ((h - BaseRes.getResHeight(iconId, 0)) / 2) + y, 0);
        short stateIcon = UiHelper.getIconId(ObjectTable.getMp(memberGrades[levelType][index]), 1);
        int rowY = ((h - (fontHeight * 3)) / 4) + y;
        boolean selected = ScrollList.getSelected(currentName) == index && curState == 1;
        int textX = x + 5 + imageHeight + 5;
        UiHelper.drawText(memberNames2[levelType][index] + "(" + ((int) memberRanks[levelType][index]) + Localizer.getText(1586, "", null) + GeneralStore.getName(memberClasses[levelType][index]) + ")", textX, rowY, 0, selected ? 13421772 : DialogUi.colors[2]);
        int rowY2 = ((h - (fontHeight * 3)) / 4) + y + ((h - (fontHeight * 3)) / 4);
        BaseRes.drawPng(2008, textX, rowY2 + fontHeight, 0);
        UiHelper.drawText(memberScores[levelType][index][0] + "/" + memberScores[levelType][index][1] + "(" + ObjectTable.getName(memberGrades[levelType][index]) + ")", BaseRes.getResWidth(2008, 0) + textX, rowY2 + fontHeight, 0, selected ? 3328089 : DialogUi.colors[2]);
        int rowY3 = ((h - (fontHeight * 3)) / 4) + y + ((h - (fontHeight * 3)) / 4) + ((h - (fontHeight * 3)) / 4);
        BaseRes.drawPng(2007, textX, rowY3 + (fontHeight * 2), 0);
        UiHelper.drawText(colorTable[levelType][index] + "/" + indexTable[levelType][index], textX + BaseRes.getResWidth(2008, 0), rowY3 + (fontHeight * 2), 0, selected ? 3328089 : DialogUi.colors[2]);
        BaseRes.drawPng(stateIcon, ((x + w) - BaseRes.getResWidth(stateIcon, 0)) - 5, ((y + h) - BaseRes.getResHeight(stateIcon, 0)) - 3, 0);
    }

    public static void layoutRows(int count) {
        ScrollList.clearItems(currentName);
        int h = fontHeight * 3 < 60 ? 60 : fontHeight * 3;
        if (ScrollList.addList(currentName, new short[]{(short) (DialogUi.rects[0] + 5), (short) (DialogUi.rects[4] + 10 + listOffsetY), (short) (DialogUi.rects[2] - 30), (short) ((DialogUi.rects[5] - 15) - listOffsetY)}) == 0) {
            for (int i = 0; i < memberNames2[levelType].length; i++) {
                ScrollList.appendItemSize(currentName, h);
            }
        }
    }

    public static void readSaveData(String data) {
        UiHelper.lockInput(false);
        resultState = 2;
        UiHelper.resetView();
        byte code = BaseIO.readByte(data);
        if (code == 0) {
            resultCopyId = BaseIO.readShort(data);
            resultScore = BaseIO.readInt(data);
            resultReward = BaseIO.readInt(data);
            resultTime = BaseIO.readLong(data);
            resultRank = BaseIO.readByte(data);
            resultTitle = BaseIO.readUTF(data);
            boolean flag = BaseIO.readBoolean(data);
            hasNote = flag;
            if (flag) {
                noteText = BaseIO.readUTF(data);
            }
            if (BaseIO.readBoolean(data)) {
                byte length = BaseIO.readByte(data);
                boxKinds = new byte[length];
                for (int i = 0; i < length; i++) {
                    boxKinds[i] = BaseIO.readByte(data);
                }
                byte length2 = BaseIO.readByte(data);
                descriptions = new String[length2];
                for (int i = 0; i < length2; i++) {
                    descriptions[i] = BaseIO.readUTF(data);
                }
            }
            if (pendingState == 3) {
                GameFlow.setCurrentScene(69);
                setSubMode((byte) 4);
                switchPhase((byte) 0);
                return;
            }
            return;
        }
        resetAndSend();
        UiHelper.showInfo(Localizer.getText(1188, "", null));
    }

    public static void sendGroupsRequest(short monsterId) {
        BaseIO.openDos("reqFBGroups");
        BaseIO.writeShort("reqFBGroups", monsterId);
        byte[] data = BaseIO.dos2DataArray("reqFBGroups");
        BaseIO.closeDos("reqFBGroups");
        PacketBuffer.add((short) 6450, data);
    }

    public static void showMessage(byte state, String msg) {
        if (state == 0) {
            UiHelper.showError(msg);
        } else if (state == 1) {
            UiHelper.showInfo(msg);
        } else if (state == 2) {
            UiHelper.showNotice(msg, 0);
        }
        dirty2 = true;
    }

    public static void readTeamData(String data) {
        UiHelper.lockInput(false);
        pendingState = BaseIO.readByte(data);
        if (BaseIO.readByte(data) == 0) {
            roomId = BaseIO.readInt(data);
            copyId = BaseIO.readShort(data);
            roomName = BaseIO.readUTF(data);
            byte count = BaseIO.readByte(data);
            teamIds = new long[count];
            memberNames = new String[count];
            bytePayload = new byte[count];
            memberNames2 = new String[count][];
            memberLevels = new short[count][];
            memberIcons = new short[count][];
            memberRanks = new byte[count][];
            memberClasses = new byte[count][];
            colorTable = new int[count][];
            indexTable = new int[count][];
            memberGrades = new byte[count][];
            memberScores = new int[count][][];
            memberCounts = new int[count];
            for (int slot = 0; slot < count; slot++) {
                teamIds[slot] = BaseIO.readLong(data);
                memberNames[slot] = BaseIO.readUTF(data);
                bytePayload[slot] = BaseIO.readByte(data);
                byte memberCount = BaseIO.readByte(data);
                memberCounts[slot] = memberCount;
                memberNames2[slot] = new String[memberCount];
                memberLevels[slot] = new short[memberCount];
                memberIcons[slot] = new short[memberCount];
                memberRanks[slot] = new byte[memberCount];
                memberClasses[slot] = new byte[memberCount];
                colorTable[slot] = new int[memberCount];
                indexTable[slot] = new int[memberCount];
                memberGrades[slot] = new byte[memberCount];
                memberScores[slot] = new int[memberCount][2];
                int member = 0;
                while (member < memberCount) {
                    memberNames2[slot][member] = BaseIO.readUTF(data);
                    memberLevels[slot][member] = BaseIO.readShort(data);
                    memberIcons[slot][member] = BaseIO.readShort(data);
                    memberRanks[slot][member] = BaseIO.readByte(data);
                    memberClasses[slot][member] = BaseIO.readByte(data);
                    colorTable[slot][member] = BaseIO.readInt(data);
                    indexTable[slot][member] = BaseIO.readInt(data);
                    memberGrades[slot][member] = BaseIO.readByte(data);
                    memberScores[slot][member][0] = BaseIO.readInt(data);
                    memberScores[slot][member][1] = BaseIO.readInt(data);
                    member = member + 1;
                }
            }
            setSubMode((byte) 1);
            int nextScreen = 2;
            if (pendingState == 9) {
                if (count != 0) {
                    boolean hasGroup = false;
                    int group = 0;
                    while (true) {
                        if (group >= count) {
                            break;
                        } else if (memberCounts[group] > 0) {
                            hasGroup = true;
                            break;
                        } else {
                            group++;
                        }
                    }
                    boolean allGroups = true;
                    for (int i = 0; i < count; i++) {
                        if (memberCounts[i] <= 0) {
                            allGroups = false;
                        }
                    }
                    if ((count != MonsterTable.getFlags((short) copyId)[1] || !allGroups) && !(count == MonsterTable.getFlags((short) copyId)[0] && allGroups)) {
                        nextScreen = (count >= MonsterTable.getFlags((short) copyId)[0] || !hasGroup) ? 0 : 1;
                    }
                } else {
                    nextScreen = 0;
                }
            } else if (pendingState == 10) {
                nextScreen = 3;
            } else if (pendingState == 11) {
                nextScreen = 4;
            } else if (pendingState != 0) {
                nextScreen = 0;
            } else {
                nextScreen = 5;
            }
            if (getReady()) {
                GameFlow.setCurrentScene(69);
            }
            if (entryMode == 1 || getReady()) {
                if (getTabSelected() != 3 || entryMode == 1) {
                    lastRefreshTime = GameFlow.currentTimeMs() / 1000;
                    detailReady = true;
                    setSubMode((byte) 1);
                    setScreen(nextScreen);
                } else {
                    lastRefreshTime = GameFlow.currentTimeMs() / 1000;
                    detailReady = true;
                }
            } else if (entryMode == 4 && !getReady()) {
                if (levelType >= memberNames.length) {
                    levelType = 0;
                }
                drawCreateSelect();
            }
        } else if (GameFlow.getScene() == 69 && mode3 == 1 && entryMode == 1) {
            UiHelper.showError(Localizer.getText(1186, "", null));
        }
        setBusy(false);
    }

    public static short[] collectMemberIds(short monsterId) {
        if (MonsterTable.isSellable(monsterId)) {
            return null;
        }
        int count = 1;
        for (int i = 0; i < groupIds.length; i++) {
            if (chapterLocked[i]) {
                for (int j = 0; j < cardIdTable[i].length; j++) {
                    if (cardIdTable[i][j] != monsterId && !MonsterTable.isSellable(cardIdTable[i][j]) && memberActive[i][j]) {
                        count++;
                    }
                }
            }
        }
        short[] result = new short[count];
        int idx = 1;
        result[0] = monsterId;
        for (int i = 0; i < groupIds.length; i++) {
            if (chapterLocked[i]) {
                for (int j = 0; j < cardIdTable[i].length; j++) {
                    if (cardIdTable[i][j] != monsterId && !MonsterTable.isSellable(cardIdTable[i][j]) && memberActive[i][j]) {
                        result[idx] = cardIdTable[i][j];
                        idx++;
                    }
                }
            }
        }
        return result;
    }

    public static void handleJoinResult(String data) {
        UiHelper.lockInput(false);
        byte code = BaseIO.readByte(data);
        pendingState = code;
        if (code == 1 || code == 2) {
            deadline = BaseIO.readLong(data);
            entryType = BaseIO.readByte(data);
            fadeAlpha = BaseIO.readShort(data);
            lineHeight = BaseIO.readInt(data);
            SceneEntry.applyRank(entryType);
            stateChanged();
            if (GameFlow.getScene() == 69 || getLocked()) {
                if (netErrCode != -1) {
                    ScriptManager.loadGameState();
                    int idx = 0;
                    boolean found = false;
                    while (true) {
                        if (idx >= ScriptManager.scriptTableRows) {
                            break;
                        } else if (ScriptManager.scriptTable[idx][0] == fadeAlpha) {
                            found = true;
                            break;
                        } else {
                            idx++;
                        }
                    }
                    if (PlatformInfo.getTypeNum().equals("003") || ((found && ScriptManager.scriptTable[idx][2] == 1) || FeatureFlags.isBlocked() || PlatformInfo.getMotherChannelId().equals("") || PlatformInfo.getChannelId().equals("GMFive"))) {
                        AttackSender.send(deadline, 2);
                        setHideUi(true);
                    } else {
                        GameFlow.setCurrentScene(69);
                        mode3 = 5;
                        subState = 0;
                        ImageCache.setCacheEnabled(true);
                        MainMenu.open(MonsterTable.getTag(fadeAlpha));
                        pendingJoin = true;
                        MainMenu.select(-1);
                        ScriptManager.updateScriptTable(fadeAlpha, ScriptManager.scriptTable, 2, ScriptManager.scriptTableRows);
                    }
                } else {
                    GameFlow.setPrevScene(69);
                    AttackSender.send(deadline, 2);
                    setHideUi(true);
                }
            }
        } else if (GameFlow.getScene() == 69 || getLocked()) {
            UiHelper.showError(Localizer.getText(1187, "", null));
        }
        setConfirming(false);
    }

    public static void sendExitTeam(short monsterId, int teamId) {
        BaseIO.openDos("reqFBExitTeam");
        BaseIO.writeShort("reqFBExitTeam", monsterId);
        BaseIO.writeInt("reqFBExitTeam", teamId);
        byte[] data = BaseIO.dos2DataArray("reqFBExitTeam");
        BaseIO.closeDos("reqFBExitTeam");
        PacketBuffer.add((short) 6458, data);
    }

    public static void sendStartTeam(short monsterId, int teamId, boolean confirmed) {
        BaseIO.openDos("reqFBStart");
        BaseIO.writeShort("reqFBStart", monsterId);
        BaseIO.writeInt("reqFBStart", teamId);
        BaseIO.writeBoolean("reqFBStart", confirmed);
        byte[] data = BaseIO.dos2DataArray("reqFBStart");
        BaseIO.closeDos("reqFBStart");
        PacketBuffer.add((short) 6459, data);
    }

    public static boolean checkSignature(String text) {
        if (text.endsWith("")) {
            String rebuilt = "";
            for (int idx = text.length() - 1; idx >= 0; idx--) {
                rebuilt = rebuilt + text.substring(idx, idx + 1);
            }
            int endIndex = text.length() - rebuilt.indexOf("");
            String prefix = "";
            for (int idx = 0; idx < text.length() - 1 && idx != endIndex - 1; idx++) {
                prefix = prefix + text.substring(idx, idx + 1);
            }
            if (prefix.equals(PlayerData.getRoleName())) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static long packKey(short low, int mid, int top, long high) {
        return high << 32 | 0L | low | top << 24 | mid << 16;
    }

    public static void onPause(boolean entering) {
    }

    public static void onTick(int delta) {
    }
}
