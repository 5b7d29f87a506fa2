package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordStore;
import app.data.SaveData;
import app.net.PacketBuffer;
import app.ui2.RolePanel;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;

public class ClanBrotherData{
    public static byte[] byteA;
    public static byte applyState;
    public static boolean busy;
    public static byte lastState;
    public static byte[] cityFlags;
    public static short[] cellBounds;
    public static byte[] buffer;
    public static int[] cityLimits;
    public static int[] attrC;
    public static int[] attrD;
    public static String[] cityNames;
    public static byte[] cityBonusType;
    public static int[] attrA;
    public static short[] cityTimes;
    public static int[] attrB;
    public static byte[] cityRace;
    public static int[] cityXs;
    public static short[] cityStates;
    public static long[] cityGains;
    public static long[] cityCosts;
    public static int[] blinkTimes;
    public static short[] cityMarks;
    public static byte cityCount;
    public static byte cityIndex;
    public static long[] brotherIds;
    public static long[][] bondTable;
    public static String[][] bondNames;
    public static byte[][] bondGender;
    public static byte[][] bondLevels;
    public static String[][] bondTitles;
    public static long[][] armySlots;
    public static byte[][] cachedByteTable;
    public static String[][] armyTitles;
    public static String pendingText;
    public static int chatHeight;
    public static int chatY;
    /**
     * Integer division scales a 5-pixel margin from a 240 base. A size of 240 gives 5 and 480
     * gives 10, while anything below 48 gives 0.
     */
    public static int scaledMargin = SCREEN_SIZE * 5 / 240;
    public static String promptText;
    public static byte menuState;
    public static short[] slotValues;
    public static byte panelStage;

    public static void resetAndRefresh(int index) {
        actionMode = 0;
        drawKingInfo(index);
    }

    /**
     * Fills row `type` of the bond tables from the stream. Reads must stay in this exact order,
     * because the stream has no field markers and one extra or missing read shifts every later
     * field. A negative count throws NegativeArraySizeException before anything is stored.
     */
    public static void readFief(int type, String streamName) {
        short count = BaseIO.readShort(streamName);
        bondTable[type] = new long[count];
        bondNames[type] = new String[count];
        bondGender[type] = new byte[count];
        bondLevels[type] = new byte[count];
        bondTitles[type] = new String[count];

        for (int i = 0; i < count; i++) {
            bondTable[type][i] = BaseIO.readLong(streamName);
            bondNames[type][i] = BaseIO.readUTF(streamName);
            // This short is read and thrown away only to keep the stream aligned with the next
            // fields. Removing it breaks parsing of every later entry.
            BaseIO.readShort(streamName);
            bondGender[type][i] = BaseIO.readByte(streamName);
            bondLevels[type][i] = BaseIO.readByte(streamName);
            bondTitles[type][i] = BaseIO.readUTF(streamName);
        }

        // Only types 0, 1 and 2 update the saved counters. Any other type fills the tables without
        // recording a count.
        if (type == 0) {
            SaveData.setLevelA(bondTable[type].length);
        } else if (type == 1) {
            SaveData.setLevelB(bondTable[type].length);
        } else if (type == 2) {
            SaveData.setRank(bondTable[type].length);
        }

        applyFlag = true;
        // The selection is rebuilt only when the loaded type is the one on screen. Clearing
        // requestPending first lets setupSelection see that the wait is over.
        if (type == phase) {
            requestPending = false;
            setupSelection(type);
        }
    }

    /**
     * applyState is stored before dispatching, so handlers can read which operation is running.
     * Codes without a branch are stored but do nothing.
     */
    public static void onOperation(int op) {
        applyState = (byte) op;
        int actionCode = applyState;
        if (actionCode == 0) {
            String Ops = Localizer.getText(1071, "di_\u6240\u6709\u7ed3\u62dc", null);
            openMailPanel(Ops);
        } else if (actionCode == 2) {
            setMode(1);
        } else if (actionCode == 4) {
            DialogUi.needsRepaint = true;
            setupSelection(2);
            requestPending = true;
            sendPendingRequest();
        } else if (actionCode == 6) {
            TipDialog.showConfirm(Localizer.getText(1072, "di_\u63d0\u793a\u9000\u51fa\u7ed3\u62dc", null), 0);
        } else if (actionCode == 8) {
            int brotherIndex = ScrollList.selectedIndex("brother");
            // selecting oneself opens the own role panel instead of requesting info
            if (SaveData.getName(4, brotherIds[brotherIndex]).equals(PlayerData.getRoleName())) {
                GameFlow.setCurrentScene(75);
                RolePanel.setPageIndex(0);
                RolePanel.initialize();
                // Sets the previous scene to its own current value, leaving the back target
                // unchanged after the scene switch.
                GameFlow.setPrevScene(GameFlow.getPrevScene());
            } else {
                requestTudi(brotherIds[brotherIndex], null);
                TipDialog.showLoading(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                resetAndRefresh(0);
            }
        } else if (actionCode == 10) {
            drawFindKing();
        } else if (actionCode == 13) {
            DialogUi.showTextPage(DialogUi.responseTexts[7], (short) 8860, null, 0);
        }

    }

    /**
     * Kinds 3 and 4 open their panel at once only when the page text is already cached. Otherwise
     * they request that page and show the loading indicator.
     */
    public static void dispatchAction() {
        if (actionKind == 1) {
            setPanelMode(6);
            DialogUi.needsRepaint = true;
            panelStage = 2;
        } else if (actionKind == 2) {
            DialogUi.needsRepaint = true;
            setPanelMode(0);
            panelStage = 2;
        } else if (actionKind == 0) {
            DialogUi.needsRepaint = true;
            setPanelMode(4);
            panelStage = 2;
            requestTudi(brotherIds[ScrollList.selectedIndex("relation")], null);
            TipDialog.showLoading(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
        } else if (actionKind == 3) {
            DialogUi.needsRepaint = true;
            String[] menu = DialogUi.responseTexts;
            if (menu != null && menu[8] != null) {
                setPanelMode(8);
                panelStage = 2;
            } else {
                TipDialog.showLoading(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                DialogUi.requestPageText((byte) 8);
            }
        } else if (actionKind == 4) {
            DialogUi.needsRepaint = true;
            String[] menu = DialogUi.responseTexts;
            if (menu != null && menu[29] != null) {
                setPanelMode(9);
                panelStage = 2;
            } else {
                TipDialog.showLoading(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                DialogUi.requestPageText((byte) 29);
            }
        }

    }

    /**
     * The first byte picks the branch. When it is 0, a second byte decides whether records are
     * loaded, and the method returns without touching the city arrays.
     */
    public static void readRoleData(String streamName) {
        if (BaseIO.readByte(streamName) == 0) {
            if (BaseIO.readByte(streamName) == 0) {
                RecordStore.loadRecords(streamName);
            }

            return;
        }

        if (BaseIO.readByte(streamName) == 0) {
            cityCount = BaseIO.readByte(streamName);
            cityIndex = BaseIO.readByte(streamName);
            // The count is a signed byte, so there are at most 127 entries, and a negative value
            // throws. Every parallel array below is given this same length, which the index-based
            // updates later rely on.
            byte count = BaseIO.readByte(streamName);
            cityCosts = new long[count];
            cityRace = new byte[count];
            cityNames = new String[count];
            cellBounds = new short[count];
            cityStates = new short[count];
            cityFlags = new byte[count];
            cityBonusType = new byte[count];
            buffer = new byte[count];
            cityXs = new int[count];
            blinkTimes = new int[count];
            attrA = new int[count];
            attrB = new int[count];
            attrC = new int[count];
            attrD = new int[count];
            cityTimes = new short[count];
            cityMarks = new short[count];
            cityTitles = new String[count];
            byteA = new byte[count];
            cityTags = new String[count];
            cityNotes = new String[count];
            cityRanks = new short[count];
            cityGains = new long[count];
            cityLimits = new int[count];
            cityMax = new int[count];

            // The field order here is the wire order, not the order the arrays are declared in.
            // For example, cityLimits and cityMax are read between attrB and attrC. Keep every
            // read in place.
            for (int i = 0; i < count; i++) {
                cityCosts[i] = BaseIO.readLong(streamName);
                cityRace[i] = BaseIO.readByte(streamName);
                cityNames[i] = BaseIO.readUTF(streamName);
                cellBounds[i] = BaseIO.readShort(streamName);
                cityStates[i] = BaseIO.readShort(streamName);
                cityFlags[i] = BaseIO.readByte(streamName);
                cityBonusType[i] = BaseIO.readByte(streamName);
                buffer[i] = BaseIO.readByte(streamName);
                cityXs[i] = BaseIO.readInt(streamName);
                blinkTimes[i] = BaseIO.readInt(streamName);
                attrA[i] = BaseIO.readInt(streamName);
                attrB[i] = BaseIO.readInt(streamName);
                cityLimits[i] = BaseIO.readInt(streamName);
                cityMax[i] = BaseIO.readInt(streamName);
                attrC[i] = BaseIO.readInt(streamName);
                attrD[i] = BaseIO.readInt(streamName);
                cityTimes[i] = BaseIO.readShort(streamName);
                cityMarks[i] = BaseIO.readShort(streamName);
                cityTitles[i] = BaseIO.readUTF(streamName);
                byteA[i] = BaseIO.readByte(streamName);
                cityTags[i] = BaseIO.readUTF(streamName);
                cityNotes[i] = BaseIO.readUTF(streamName);
                cityRanks[i] = BaseIO.readShort(streamName);
                cityGains[i] = BaseIO.readLong(streamName);
            }

            // The loading indicator is cleared and actionMode set before onRoleDataLoaded runs, so
            // that callback sees the finished state.
            TipDialog.setLoading(false);
            actionMode = 1;
            onRoleDataLoaded();
        } else {
            TipDialog.showMessage(Localizer.getText(2176, "di_\u73a9\u5bb6\u4e0d\u5b58\u5728", null));
        }
    }

    /**
     * Looks up the role by id in cityCosts and updates only the first match. Nothing happens if
     * the role data was never loaded or the id is absent.
     */
    public static void updateRoleScore(long roleId, short rankScore, long gains) {
        if (cityCosts != null) {
            for (int i = 0; i < cityCosts.length; ++i) {
                if (roleId == cityCosts[i]) {
                    cityRanks[i] = rankScore;
                    cityGains[i] = gains;
                    break;
                }
            }
        }

    }

    public static void finishTask() {
        lastState = 0;
    }

    /**
     * lastState is 1 when paused and -1 otherwise. finishTask sets it back to 0.
     */
    public static void setReloadFlag(boolean pause) {
        if (pause) {
            lastState = 1;
        } else {
            lastState = -1;
        }

    }

    public static int noIndex() {
        return -1;
    }

    public static void clearMenu() {
    }
    public static boolean requestPending;
    public static boolean applyFlag;
    public static byte masterPending;
    public static int actionMode;
    public static byte phase;
    public static byte actionKind;
    public static String[] cityTitles;
    public static String[] cityTags;
    public static String[] cityNotes;
    public static short[] cityRanks;
    public static int[] cityMax;

    /**
     * Every request builder below uses the same target encoding. Marker byte 1 is followed by the
     * name, and marker byte 0 by the id. A non-null name always wins over the id.
     */
    public static void requestMana(long roleId, String roleName, int roleRank, int keepSlot) {
        BaseIO.openDos("ReqActRoleRelation");
        // the target is sent either by name or by id
        if (roleName != null) {
            BaseIO.writeByte("ReqActRoleRelation", (byte) 1);
            BaseIO.writeUTF("ReqActRoleRelation", roleName);
        } else {
            BaseIO.writeByte("ReqActRoleRelation", (byte) 0);
            BaseIO.writeLong("ReqActRoleRelation", roleId);
        }

        // Both ints are cast to byte, so values outside -128..127 wrap. For example, 200 is sent
        // as -56.
        BaseIO.writeByte("ReqActRoleRelation", (byte) roleRank);
        BaseIO.writeByte("ReqActRoleRelation", (byte) keepSlot);
        // The bytes are copied out before the stream is closed. Swapping these two calls would
        // read from a closed stream.
        byte[] data = BaseIO.dos2DataArray("ReqActRoleRelation");
        BaseIO.closeDos("ReqActRoleRelation");
        PacketBuffer.add((short) 4386, data);
    }

    public static void requestRank(long roleId, String roleName, int op) {
        BaseIO.openDos("reqActClanCtrl");
        if (roleName != null) {
            BaseIO.writeByte("reqActClanCtrl", (byte) 1);
            BaseIO.writeUTF("reqActClanCtrl", roleName);
        } else {
            BaseIO.writeByte("reqActClanCtrl", (byte) 0);
            BaseIO.writeLong("reqActClanCtrl", roleId);
        }

        BaseIO.writeByte("reqActClanCtrl", (byte) op);
        byte[] data = BaseIO.dos2DataArray("reqActClanCtrl");
        BaseIO.closeDos("reqActClanCtrl");
        PacketBuffer.add((short) 4388, data);
    }

    public static void requestApply(long roleId, String roleName, int op) {
        BaseIO.openDos("ReqActBrotherCtrl");
        if (roleName != null) {
            BaseIO.writeByte("ReqActBrotherCtrl", (byte) 1);
            BaseIO.writeUTF("ReqActBrotherCtrl", roleName);
        } else {
            BaseIO.writeByte("ReqActBrotherCtrl", (byte) 0);
            BaseIO.writeLong("ReqActBrotherCtrl", roleId);
        }

        BaseIO.writeByte("ReqActBrotherCtrl", (byte) op);
        byte[] data = BaseIO.dos2DataArray("ReqActBrotherCtrl");
        BaseIO.closeDos("ReqActBrotherCtrl");
        PacketBuffer.add((short) 4390, data);
    }

    /**
     * The record and any fief list are read before the result is checked, so the stream is fully
     * consumed even when the operation failed.
     */
    public static void readRelationResult(String streamName) {
        byte result = BaseIO.readByte(streamName);
        byte code = BaseIO.readByte(streamName);

        SaveData.readRecord(streamName);
        byte data = BaseIO.readByte(streamName);
        if (data == 1) {
            readFief(0, streamName);
        } else if (data == 2) {
            readFief(1, streamName);
        }

        if (result == 0) {
            // Codes 0 and 2 mean the other side still has to confirm. Other codes only clear the
            // loading state, and code 7 also reloads the brother list and layout.
            if (code != 0 && code != 2) {
                TipDialog.setLoading(false);
                if (code == 7) {
                    brotherIds = SaveData.getIds(3);
                    refreshBrotherList();
                    layoutTeacherStudent();
                }
            } else {
                TipDialog.showMessage(Localizer.getText(1109, "di_\u63d0\u793a\u7b49\u5f85\u786e\u8ba4", null));
            }
        } else {
            // negative result codes map to error messages
            TipDialog.showMessage(result == -1 ? Localizer.getText(1110, "di_\u63d0\u793a\u4e0d\u80fd\u5e08\u5df1", null) : (result == -2 ? Localizer.getText(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", null) : (result == -3 ? Localizer.getText(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", null) : (result == -4 ? Localizer.getText(1111, "di_\u63d0\u793a\u5bf9\u65b9\u5c4f\u5e08", null) : (result == -5 ? Localizer.getText(1112, "di_\u63d0\u793a\u5bf9\u65b9\u5c4f\u5f92", null) : (result == -6 ? Localizer.getText(1113, "di_\u63d0\u793a\u5df2\u6709\u4e00\u5e08", null) : (result == -15 ? Localizer.getText(1114, "di_\u63d0\u793a\u5df2\u6709\u5e08\u95e8", null) : (result == -7 ? Localizer.getText(1115, "di_\u63d0\u793a\u5bf9\u65b9\u662f\u5f92", null) : (result == -8 ? Localizer.getText(1116, "di_\u63d0\u793a\u5e08\u95e8\u5df2\u6ee1", null) : (result == -9 ? Localizer.getText(1117, "di_\u63d0\u793a\u5bf9\u65b9\u67d0\u5e08", null) : (result == -10 ? Localizer.getText(1118, "di_\u63d0\u793a\u5b66\u5f92\u4e0d\u5f92", null) : (result == -12 ? Localizer.getText(1119, "di_\u63d0\u793a\u4e0d\u56fd\u4e0d\u5e08", null) : (result == -13 ? Localizer.getText(1120, "di_\u63d0\u793a\u4ec7\u4eba\u4e0d\u5e08", null) : (result == -11 ? Localizer.getText(1121, "di_\u63d0\u793a\u4e0d\u80fd\u5254\u5df1", null) : (result == -14 ? Localizer.getText(1122, "di_\u63d0\u793a\u5e08\u7ea7\u5c0f\u5f92", null) : (result == -16 ? Localizer.getText(1123, "di_\u63d0\u793a30\u7ea7\u4ee5\u4e0a", null) : (result == -17 ? Localizer.getText(1124, "di_\u63d0\u793a\u5efa\u56fd\u671f\u4e0d", null) : (result == -18 ? Localizer.getText(1125, "di_\u63d0\u793a\u5bf9\u65b9\u5728\u5efa", null) : Localizer.getText(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", null)))))))))))))))))));
        }

    }

    public static void openChat(String defaultText) {
        pendingText = defaultText;
        String[] buttons = new String[]{"chat_input", "chat_send", "chat_return"};

        chatHeight = DialogUi.panelRect[2] - 10;
        chatY = DialogUi.panelRect[5] - 10;
        int menuButtonWidth = TipDialog.scaleSize(40);
        // Any old chat group is removed first, so reopening does not stack duplicate buttons.
        MenuBuffer.removeMenu("chat", true);
        // The input field is three quarters of chatHeight wide. For example, a height of 200 gives
        // 150.
        CommandBuffer.add(buttons[0], 11, -1, -1, "", chatHeight * 3 / 4);
        CommandBuffer.add(buttons[1], 40, 2833, 2833, "", menuButtonWidth);
        CommandBuffer.add(buttons[2], 40, 2547, 2547, "", menuButtonWidth);
        if (MenuBuffer.addGroup("chat") == 0) {
            MenuBuffer.addPositionedItem("chat", buttons[0], DialogUi.panelRect[0] + 10 + BasePaint.getStringWidth(Localizer.getText(170, "di_\u5185\u5bb9", null) + "\uff1a"), DialogUi.panelRect[4] + (DialogUi.panelRect[5] - TipDialog.itemHeight(11)) / 2);
            MenuBuffer.addPositionedItem("chat", buttons[1], DialogUi.panelRect[0], DialogUi.buttonY);
            MenuBuffer.addPositionedItem("chat", buttons[2], DialogUi.panelRect[0] + DialogUi.panelRect[2] - TipDialog.scaleSize(40), DialogUi.buttonY);
        }

    }

    /**
     * This stream starts with an extra 0 byte before the name/id marker, unlike the other request
     * builders.
     */
    public static void requestSocial(long roleId, String roleName) {
        BaseIO.openDos("reqRoleFiefList");
        BaseIO.writeByte("reqRoleFiefList", (byte) 0);
        if (roleName != null) {
            BaseIO.writeByte("reqRoleFiefList", (byte) 1);
            BaseIO.writeUTF("reqRoleFiefList", roleName);
        } else {
            BaseIO.writeByte("reqRoleFiefList", (byte) 0);
            BaseIO.writeLong("reqRoleFiefList", roleId);
        }

        byte[] data = BaseIO.dos2DataArray("reqRoleFiefList");
        BaseIO.closeDos("reqRoleFiefList");
        PacketBuffer.add((short) 4880, data);
    }

    /**
     * Each stats array must hold at least two values, indexed 0 and 1. The first matching role is
     * updated, and nothing changes if no role matches.
     */
    public static void updateRoleStats(long roleId, int[] statsA, int[] statsB, int[] statsC) {
        if (cityCosts != null) {
            for (int i = 0; i < cityCosts.length; ++i) {
                if (roleId == cityCosts[i]) {
                    attrA[i] = statsA[0];
                    attrB[i] = statsA[1];
                    cityXs[i] = statsB[0];
                    blinkTimes[i] = statsB[1];
                    cityLimits[i] = statsC[0];
                    cityMax[i] = statsC[1];
                    break;
                }
            }
        }

    }

    public static void requestCity(long roleId, String roleName, int op) {
        BaseIO.openDos("reqCountryMemberCtrl");
        if (roleName != null) {
            BaseIO.writeByte("reqCountryMemberCtrl", (byte) 1);
            BaseIO.writeUTF("reqCountryMemberCtrl", roleName);
        } else {
            BaseIO.writeByte("reqCountryMemberCtrl", (byte) 0);
            BaseIO.writeLong("reqCountryMemberCtrl", roleId);
        }

        BaseIO.writeByte("reqCountryMemberCtrl", (byte) op);
        byte[] data = BaseIO.dos2DataArray("reqCountryMemberCtrl");
        BaseIO.closeDos("reqCountryMemberCtrl");
        PacketBuffer.add((short) 5120, data);
    }

    public static void requestDelete(long roleId, String roleName, int op) {
        BaseIO.openDos("reqRoleCityList");
        if (roleName != null) {
            BaseIO.writeByte("reqRoleCityList", (byte) 1);
            BaseIO.writeUTF("reqRoleCityList", roleName);
        } else {
            BaseIO.writeByte("reqRoleCityList", (byte) 0);
            BaseIO.writeLong("reqRoleCityList", roleId);
        }

        BaseIO.writeByte("reqRoleCityList", (byte) op);
        byte[] data = BaseIO.dos2DataArray("reqRoleCityList");
        BaseIO.closeDos("reqRoleCityList");
        PacketBuffer.add((short) 4879, data);
    }

    /**
     * The result code is reset before the request is queued, so a stale result cannot be taken as
     * the answer. lastState returns to 0 afterwards.
     */
    public static void requestTudi(long roleId, String roleName) {
        setResultCode(0);
        BaseIO.openDos("reqRoleInfo");
        if (roleName != null) {
            BaseIO.writeByte("reqRoleInfo", (byte) 1);
            BaseIO.writeUTF("reqRoleInfo", roleName);
        } else {
            BaseIO.writeByte("reqRoleInfo", (byte) 0);
            BaseIO.writeLong("reqRoleInfo", roleId);
        }

        byte[] data = BaseIO.dos2DataArray("reqRoleInfo");
        BaseIO.closeDos("reqRoleInfo");
        PacketBuffer.add((short) 4384, data);
        finishTask();
    }

    /**
     * One string is read for every slot whose id matches. If the same id appears in two slots, two
     * strings are consumed. If no slot matches, nothing is read after the id.
     */
    public static void readTextEntries(String streamName) {
        long roleId = BaseIO.readLong(streamName);

        for (int i = 0; i < armySlots.length; ++i) {
            for (int j = 0; j < armySlots[i].length; ++j) {
                if (armySlots[i][j] == roleId) {
                    armyTitles[i][j] = BaseIO.readUTF(streamName);
                    // Marks the slot's title as received, so it is not requested again.
                    cachedByteTable[i][j] = 1;
                }
            }
        }

    }

    /**
     * The message string is always read, even on success, to keep the stream aligned.
     */
    public static void readFiefResult(String streamName) {
        byte result = BaseIO.readByte(streamName);
        byte code = BaseIO.readByte(streamName);
        String msg = BaseIO.readUTF(streamName);
        // Codes 1 and 3 allocate the slots before reading type 2, and readFief needs those tables
        // in place. Code 2 reads only the record.
        if (code == 1) {
            SaveData.readRecord(streamName);
            allocateSlotsB();
            readFief(2, streamName);
        } else if (code == 2) {
            SaveData.readRecord(streamName);
        } else if (code == 3) {
            allocateSlotsB();
            readFief(2, streamName);
        }

        if (result == 0) {
            if (code == 0) {
                TipDialog.showMessage(Localizer.getText(1109, "di_\u63d0\u793a\u7b49\u5f85\u786e\u8ba4", null));
            } else {
                TipDialog.setLoading(false);
            }
        } else {
            TipDialog.showMessage(msg);
        }

    }
}
