package app.ui2;

import app.data.Localizer;
import app.net.PacketBuffer;
import app.ui.DialogUi;
import app.ui.ExpeditionPanel;
import app.ui.TipDialog;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

// VIP item settings: reading server replies, building item packets and laying out the item panel.
public class ActivityPanel {

    public static byte[] actionBytes;
    // 特权物品id
    public static short[] itemIds;
    public static byte pageFlag;
    public static byte donateIndex;
    public static byte donateOptionCount;
    // 功能项开关状态, 0 =关闭, 1 = 开启
    public static byte[] toggleStates;
    public static long switchReplyTime;
    public static short currentItemId;
    public static long keyTime;
    public static String[] itemLabels2;
    public static long recordReplyTime;
    public static short[] settingValues;
    public static int recordResult;
    public static String recordMessage;
    public static byte[] recordIds;
    public static String[] recordNames;
    public static boolean[] recordChecked;
    public static byte recordOption;
    public static short[] settingCodes;
    public static String recordNote;
    public static short[] settingIds;
    public static boolean recordEnabled;
    public static long extraDeadline;
    public static String[] settingTitles;
    public static String[] settingHints;
    public static boolean autoHitEnabled;
    public static String settingTitle;
    public static byte levelA;
    public static int[][] cellRects;
    public static String settingHint;
    public static byte levelB;
    public static int[][] buttonRects;
    public static int checkedCount;
    public static int[][] closeRects;
    public static long copperNeeded;
    public static int[][] priceRects;
    public static long goldNeeded;
    public static int[] panelBounds;
    public static String honestText;
    public static short[] capValues;
    public static short[] timeIdsB;
    public static short[] timeIdsA;
    public static short[] usedStates;
    public static int expireDays;
    public static byte[] entryIds;
    public static String[] entryNames;
    public static int stage;
    public static int colIndex;
    public static boolean itemEnabled;
    public static byte capLevel;
    public static int capValue;
    public static boolean capEnabled;
    public static int[] iconIds;
    public static String[] hintLabels;
    public static long[] historyIds;
    public static byte buildCount2;
    public static short[] historyTypes;
    public static byte flagByte;
    public static short[] historyValues;
    public static int[] ids;
    public static String[] descriptions;
    public static int buttonWidth;
    public static int settingCount;
    public static String settingText;
    public static String noticeTitle;
    public static String noticeText;
    public static int selectedIndex;
    public static short[] buttonColors;
    public static String selectedName;
    public static String curTaskKey;
    public static int autoSaveValue;
    public static int autoSaveTarget;
    public static long autoSaveTime;
    public static byte autoSaveMode;
    public static String donateText2;
    public static byte defaultLevel;
    public static boolean autoRenew;

    public static void applyItemStatus(String prefix) {
        switchReplyTime = BaseUtil.getCurTime();
        short itemId = BaseIO.readShort(prefix);
        byte state = BaseIO.readByte(prefix);
        String message = BaseIO.readUTF(prefix);
        // An empty server message is replaced with the raw state, e.g. "result=1", so the tip is
        // never blank.
        if (message.equals("")) {
            message = "result=" + state;
        }
        TipDialog.showScrollingText(message, 1);
        // Returns -1 when the item id is not in itemIds, and the array writes below then throw
        // ArrayIndexOutOfBoundsException.
        short index = indexOfItem(itemId, itemIds);
        // Any negative state leaves the stored toggle unchanged; only 0 and values of 1 or more
        // are mapped to off and on.
        if (state == 0) {
            toggleStates[index] = 0;
        } else if (state >= 1) {
            toggleStates[index] = 1;
        }
        // The label swap runs only when the last request sent through sendItemSetting was for item
        // 4, since currentItemId is set there.
        if (currentItemId == 4) {
            if (toggleStates[index] == 0) {
                itemLabels2[index] = Localizer.getText(2550, "di_显示VIP", null);
            } else if (toggleStates[index] == 1) {
                itemLabels2[index] = Localizer.getText(2551, "di_隐藏VIP", null);
            }
        }
    }

    public static void loadItemList(String prefix) {
        byte status = BaseIO.readByte(prefix);
        String message = BaseIO.readUTF(prefix);
        TipDialog.setVisible(false);
        if (status < 0) {
            TipDialog.showWarning(message);
            return;
        }
        byte size = BaseIO.readByte(prefix);
        // A negative count from the reply throws NegativeArraySizeException here; only a status
        // below zero is screened out above.
        byte[] itemIds = new byte[size];
        String[] itemNames = new String[size];
        short[] timeIdsA = new short[size];
        short[] timeIdsB = new short[size];
        short[] capValue = new short[size];
        short[] usedState = new short[size];
        // Field order per entry is id, name, two time ids, cap, then a used flag; any change must
        // match the sender byte for byte.
        for (byte i = 0; i < size; i++) {
            itemIds[i] = BaseIO.readByte(prefix);
            itemNames[i] = BaseIO.readUTF(prefix);
            timeIdsA[i] = BaseIO.readShort(prefix);
            timeIdsB[i] = BaseIO.readShort(prefix);
            capValue[i] = BaseIO.readShort(prefix);
            // The used flag is kept as a short of 0 or 1 so sendItemSetting can compare it against
            // 1 when echoing it back.
            usedState[i] = BaseIO.readBoolean(prefix) ? (short) 1 : (short) 0;
        }
        // Stage 1 with column 12 is the same page state set by the item-20 branch of
        // handleVipPacket, so both paths open the same panel.
        stage = 1;
        colIndex = 12;
        initItemPanel(itemIds, itemNames, capValue, timeIdsA, timeIdsB,
                usedState);
    }

    /**
     * Linear search returning the first match; -1 means not found, and callers index with the
     * result directly.
     */
    public static short indexOfItem(short targetId, short[] itemIds) {
        for (short i = 0; i < itemIds.length; i++) {
            if (targetId == itemIds[i]) {
                return i;
            }
        }
        return -1;
    }

    public static void setDefaultPaintColor() {
        BasePaint.setColor(0xFFFF);
    }

    public static void initItemPanel(byte[] entryIds, String[] entryNames, short[] capValues, short[] timeIdsA, short[] timeIdsB, short[] usedStates) {
        ActivityPanel.entryIds = entryIds;
        ActivityPanel.entryNames = entryNames;
        ActivityPanel.capValues = capValues;
        ActivityPanel.timeIdsB = timeIdsB;
        ActivityPanel.timeIdsA = timeIdsA;
        ActivityPanel.usedStates = usedStates;
        // The header strip starts 50 pixels below the dialog top and is 50 high, so rows begin at
        // dialog top + 120.
        ActivityPanel.panelBounds = new int[]{DialogUi.dialogRect[0], DialogUi.dialogRect[1] + 50, DialogUi.dialogRect[2],
                50};
        int cellWidth = BaseRes.getResWidth(8551, 0);
        int cellHeight = BaseRes.getResHeight(8551, 0);
        int x = DialogUi.dialogRect[0] + 10;
        int y = panelBounds[1] + panelBounds[3] + 20;
        // A null entry list yields zero rows, and all four rectangle arrays are still replaced
        // with empty ones.
        int n = ActivityPanel.entryIds == null ? 0 : ActivityPanel.entryIds.length;
        cellRects = new int[n][];
        buttonRects = new int[n][];
        priceRects = new int[n][];
        closeRects = new int[n][];
        int btnWidth = BaseRes.getResWidth(10251, 0);
        int btnHeight = BaseRes.getResHeight(10251, 0);
        for (int i = 0; i < n; i++) {
            cellRects[i] = new int[]{x, y, cellWidth, cellHeight};
            // Every row puts its toggle button 40 pixels right of the panel's horizontal middle,
            // the price box right after it and the close box 20 pixels in from the right edge.
            int btnX = x + panelBounds[2] / 2 + 40;
            buttonRects[i] = new int[]{btnX, y, btnWidth, btnHeight};
            priceRects[i] = new int[]{btnX + btnWidth, y, 60, btnHeight};
            closeRects[i] = new int[]{x + panelBounds[2] - btnWidth - 20, y, btnWidth, btnHeight};
            // Rows are stacked with a 20-pixel gap; e.g. cells 40 high give row tops at 120, 180,
            // 240 below the dialog top.
            y += cellHeight + 20;
        }

        String[] commandNames = new String[]{
                "captiveSetting_open",
                "captiveSetting_return1"};

        // The group is reset after adding so commands from a previously opened page do not remain
        // in it.
        CommandGroupTable.addGroup(donateText2, true);
        CommandGroupTable.resetGroup(donateText2);
        // The open button's colour depends on item 20's toggle; itemIds and toggleStates must
        // already be filled, or this index is -1.
        selectedIndex = indexOfItem((short) 20, itemIds);
        if (toggleStates[selectedIndex] == 0) {
            CommandTable.addCommand(commandNames[0], 0, buttonColors[5], buttonColors[5]);
        } else {
            CommandTable.addCommand(commandNames[0], 0, buttonColors[10], buttonColors[10]);
        }
        CommandGroupTable.addCommand(donateText2, commandNames[0], DialogUi.dialogRect[0],
                DialogUi.buttonY);

        CommandTable.addCommand(commandNames[1], 0, buttonColors[7], buttonColors[7]);
        CommandGroupTable.addCommand(donateText2, commandNames[1],
                DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth,
                DialogUi.buttonY);
    }

    public static void handleVipPacket(String prefix) {
        // -1 表示失败
        byte status = BaseIO.readByte(prefix);
        // Only -1 is a failure here; other negative status values fall through and the reply is
        // parsed as data.
        if (status == -1) {
            TipDialog.showScrollingText(BaseIO.readUTF(prefix), 1);
            TipDialog.setVisible(false);
            return;
        }
        short itemId = BaseIO.readShort(prefix);
        if (itemId == 1) {
            honestText = BaseIO.readUTF(prefix);
            copperNeeded = BaseIO.readLong(prefix);
            goldNeeded = BaseIO.readLong(prefix);
            // Two trailing longs are read and dropped so the read position stays aligned with the
            // packet layout.
            BaseIO.readLong(prefix);
            BaseIO.readLong(prefix);
            stage = 1;
            colIndex = 0;
            layoutAutoHonest();
            TipDialog.setVisible(false);
        } else if (itemId == 12) {
            byte state = BaseIO.readByte(prefix);
            byte savedVip = BaseIO.readByte(prefix);
            short index = indexOfItem((short) 12, itemIds);
            toggleStates[index] = state;
            // The server sends 0 for the enabled case; sendItemSetting writes it back inverted, 1
            // for disabled.
            itemEnabled = savedVip == 0;
            stage = 1;
            colIndex = 7;
            layoutAutoPower();
            TipDialog.setVisible(false);
        } else if (itemId == 5) {
            byte state = BaseIO.readByte(prefix);
            short expire = BaseIO.readShort(prefix);
            short index = indexOfItem((short) 5, itemIds);
            toggleStates[index] = state;
            expireDays = expire;
            stage = 1;
            colIndex = 2;
            layoutAutoAffairs();
            TipDialog.setVisible(false);
        } else if (itemId == 6) {
            byte selectedId = BaseIO.readByte(prefix);
            byte capLevel = BaseIO.readByte(prefix);
            byte state = BaseIO.readByte(prefix);
            flagByte = 0;
            // The server count excludes the built-in "no priority" entry, so one slot is added and
            // index 0 is reserved for it with id -1.
            buildCount2 = (byte) (BaseIO.readByte(prefix) + 1);
            iconIds = new int[buildCount2];
            hintLabels = new String[buildCount2];
            iconIds[0] = -1;
            hintLabels[0] =  Localizer.getText(2573, "di_不需优先", null);
            for (int i = 1; i < buildCount2; i++) {
                iconIds[i] = BaseIO.readInt(prefix);
                hintLabels[i] = BaseIO.readUTF(prefix);
                // If no option matches the selected id, flagByte stays 0 and the "no priority"
                // entry is shown as selected.
                if (iconIds[i] == selectedId) {
                    flagByte = (byte) i;
                }
            }
            short index = indexOfItem((short) 6, itemIds);
            toggleStates[index] = state;
            ActivityPanel.capLevel = capLevel;
            selectedName = hintLabels[flagByte];
            stage = 1;
            colIndex = 3;
            layoutPowerCheck();
            TipDialog.setVisible(false);
        } else if (itemId == 7) {
            byte selectedId = BaseIO.readByte(prefix);
            byte firstLevel = BaseIO.readByte(prefix);
            byte secondLevel = BaseIO.readByte(prefix);
            byte state = BaseIO.readByte(prefix);
            // Same layout as item 6: slot 0 is the fixed "no priority" option, so real options
            // start at index 1.
            donateOptionCount = (byte) (BaseIO.readByte(prefix) + 1);
            donateIndex = 0;
            ids = new int[donateOptionCount];
            descriptions = new String[donateOptionCount];
            actionBytes = new byte[donateOptionCount];
            ids[0] = -1;
            descriptions[0] =Localizer.getText(2573, "di_不需优先", null);
            checkedCount = 0;
            for (int i = 1; i < donateOptionCount; i++) {
                ids[i] = BaseIO.readInt(prefix);
                descriptions[i] = BaseIO.readUTF(prefix);
                if (ids[i] == selectedId) {
                    donateIndex = (byte) i;
                }
                actionBytes[i] = BaseIO.readByte(prefix);
                // Only options with an action byte of exactly 1 count towards checkedCount.
                if (actionBytes[i] == 1) {
                    checkedCount++;
                }
            }
            short index = indexOfItem((short) 7, itemIds);
            toggleStates[index] = state;
            levelA = firstLevel;
            levelB = secondLevel;
            curTaskKey = descriptions[donateIndex];
            stage = 1;
            colIndex = 4;
            layoutAutoDonateButtons();
            TipDialog.setVisible(false);
        } else if (itemId == 9) {
            byte state = BaseIO.readByte(prefix);
            byte escapeState = BaseIO.readByte(prefix);
            autoHitEnabled = escapeState == 0;
            short index = indexOfItem((short) 9, itemIds);
            toggleStates[index] = state;
            stage = 1;
            colIndex = 6;
            startAutoAddNotice();
            TipDialog.setVisible(false);
        } else if (itemId == 8) {
            byte state = BaseIO.readByte(prefix);

            autoSaveValue = BaseIO.readInt(prefix);
            autoSaveTarget = BaseIO.readInt(prefix);
            autoSaveTime = BaseIO.readLong(prefix);
            autoSaveMode = BaseIO.readByte(prefix);
            byte size = BaseIO.readByte(prefix);
            short index = indexOfItem((short) 8, itemIds);
            toggleStates[index] = state;
            // With a zero count the history arrays from the previous reply are kept rather than
            // cleared.
            if (size > 0) {
                historyIds = new long[size];
                historyTypes = new short[size];
                historyValues = new short[size];
                for (int i = 0; i < size; i++) {
                    historyIds[i] = BaseIO.readLong(prefix);
                    historyTypes[i] = BaseIO.readShort(prefix);
                    historyValues[i] = BaseIO.readShort(prefix);
                }
            }
            initAutoSavePage();
            TipDialog.setVisible(false);
        } else if (itemId == 10) {
            byte state = BaseIO.readByte(prefix);
            autoSaveValue = BaseIO.readInt(prefix);
            autoSaveTarget = BaseIO.readInt(prefix);
            autoSaveTime = BaseIO.readLong(prefix);
            autoSaveMode = BaseIO.readByte(prefix);
            byte size = BaseIO.readByte(prefix);
            short index = indexOfItem((short) 10, itemIds);
            toggleStates[index] = state;

            if (size > 0) {
                historyIds = new long[size];
                historyTypes = new short[size];
                historyValues = new short[size];
                for (int i = 0; i < size; i++) {
                    historyIds[i] = BaseIO.readLong(prefix);
                    historyTypes[i] = BaseIO.readShort(prefix);
                    historyValues[i] = BaseIO.readShort(prefix);
                }
            }
            // Item 10 carries one extra trailing byte after the history that item 8 does not.
            defaultLevel = BaseIO.readByte(prefix);
            startAutoAddDone();
            TipDialog.setVisible(false);
        }
        else if (itemId == 13) {
            byte state = BaseIO.readByte(prefix);
            short capValue = BaseIO.readShort(prefix);
            byte wildSame = BaseIO.readByte(prefix);
            short index = indexOfItem((short) 13, itemIds);
            toggleStates[index] = state;
            ActivityPanel.capValue = capValue;
            capEnabled = wildSame == 0;
            stage = 1;
            colIndex = 9;
            initAutoHelpPage();
            TipDialog.setVisible(false);
        } else if (itemId == 14) {
            byte state = BaseIO.readByte(prefix);
            byte renew = BaseIO.readByte(prefix);
            short index = indexOfItem((short) 14, itemIds);
            toggleStates[index] = state;
            autoRenew = renew == 0;
            stage = 1;
            colIndex = 10;
            initLayoutData();
            TipDialog.setVisible(false);
        } else if (itemId == 18) {
            byte state = BaseIO.readByte(prefix);
            short index = indexOfItem((short) 18, itemIds);
            toggleStates[index] = state;
            stage = 1;
            colIndex = 11;
            TipDialog.setVisible(false);
            layoutOneAddHonest();
        } else if (itemId == 20) {
            byte state = BaseIO.readByte(prefix);
            short index = indexOfItem((short) 20, itemIds);
            toggleStates[index] = state;
            byte displaySize = BaseIO.readByte(prefix);
            // This local array shadows the itemIds field; every entry id is set to 0 because this
            // reply carries none.
            byte[] itemIds = new byte[displaySize];
            String[] itemNames = new String[displaySize];
            short[] timeIdsA = new short[displaySize];
            short[] timeIdsB = new short[displaySize];
            short[] capValue = new short[displaySize];
            short[] usedState = new short[displaySize];
            for (int i = 0; i < displaySize; i++) {
                itemIds[i] = 0;
                itemNames[i] = BaseIO.readUTF(prefix);
                timeIdsA[i] = BaseIO.readShort(prefix);
                timeIdsB[i] = BaseIO.readShort(prefix);
                // The used flag comes before the cap value here, the reverse of loadItemList's
                // order.
                usedState[i] = BaseIO.readBoolean(prefix) ? (short) 1 : (short) 0;
                capValue[i] = BaseIO.readShort(prefix);
            }
            stage = 1;
            colIndex = 12;
            initItemPanel(itemIds, itemNames, capValue, timeIdsA, timeIdsB, usedState);
            TipDialog.setVisible(false);
        }
    }

    public static void handleItemRecord(String prefix) {
        recordReplyTime = BaseUtil.getCurTime();
        recordResult = BaseIO.readByte(prefix);
        recordMessage = BaseIO.readUTF(prefix);
        // On a negative result only the message is kept and the earlier record arrays stay as they
        // were.
        if (recordResult >= 0) {
            byte size = BaseIO.readByte(prefix);
            recordIds = new byte[size];
            recordChecked = new boolean[size];
            recordNames = new String[size];
            for (int i = 0; i < size; i++) {
                recordIds[i] = BaseIO.readByte(prefix);
                recordNames[i] = BaseIO.readUTF(prefix);
                // A record is treated as checked only when its byte is exactly 1.
                recordChecked[i] = BaseIO.readByte(prefix) == 1;
            }
            recordOption = BaseIO.readByte(prefix);
            recordNote = BaseIO.readUTF(prefix);
            recordEnabled = BaseIO.readByte(prefix) == 1;
        }
    }

    // Sends a request that carries no payload.
    public static void sendEmptyRequest(short command, String prefix) {
        BaseIO.openDos(prefix);
        byte[] params = BaseIO.dos2DataArray(prefix);
        BaseIO.closeDos(prefix);
        PacketBuffer.add(command, params);
    }

    public static void readNotice(String prefix){
        BaseIO.readByte(prefix);
        honestText=  BaseIO.readUTF(prefix);

    }



    public static void requestVipItem(short itemId) {
        // The buffer name includes the item id, so requests for different items use separate
        // output streams.
        String prefix = "reqvipItem" + itemId;
        BaseIO.openDos(prefix);
        BaseIO.writeShort(prefix, itemId);
        byte[] params = BaseIO.dos2DataArray(prefix);
        BaseIO.closeDos(prefix);
        PacketBuffer.add((short) 25121, params);
        TipDialog.resetSteps();
    }

    public static void sendItemSetting(short itemId, int state) {
        BaseUtil.getCurTime();
        // Zeroing the reply time marks that no switch reply has arrived yet; applyItemStatus sets
        // it again when one does.
        switchReplyTime = 0;
        currentItemId = itemId;
        String prefix = "vipitemIdSwitch" + itemId;

        BaseIO.openDos(prefix);
        BaseIO.writeShort(prefix, itemId);
        // Item 1 sends only its id and ignores state.
        if (itemId == 1) {

        } else if (itemId == 12) {
            BaseIO.writeByte(prefix, (byte) ((!itemEnabled) ? 1 : 0));
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 5) {

            BaseIO.writeInt(prefix, expireDays);
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 6) {
            // Sends the option's id rather than its index; slot 0 sends -1 for "no priority".
            BaseIO.writeInt(prefix, iconIds[flagByte]);

            BaseIO.writeByte(prefix, capLevel);
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 7) {
            int index=donateIndex;
            BaseIO.writeInt(prefix, ids[index]);
            // The list sent includes slot 0, so the count is one more than the server reported and
            // the reserved -1 entry is written first.
            int n = actionBytes.length;
            BaseIO.writeShort(prefix, (short) n);
            for (int i = 0; i < n; i++) {
                BaseIO.writeInt(prefix, ids[i]);
                BaseIO.writeByte(prefix, actionBytes[i]);
            }
            BaseIO.writeByte(prefix, levelA);
            BaseIO.writeByte(prefix, levelB);
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 9) {
            BaseIO.writeByte(prefix, (byte) ((!autoHitEnabled) ? 1 : 0));
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 8) {
            ExpeditionPanel.saveProgress(prefix, (byte) state);
        } else if (itemId == 10) {
            ExpeditionPanel.saveProgress(prefix, (byte) state);
        } else if (itemId == 13) {
            BaseIO.writeInt(prefix, capValue);
            BaseIO.writeByte(prefix, (byte) ((!capEnabled) ? 1 : 0));
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 4) {
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 14) {
            if (autoRenew) {
                BaseIO.writeByte(prefix, (byte) 0);
            } else {
                BaseIO.writeByte(prefix, (byte) 1);
            }
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 18) {
            BaseIO.writeByte(prefix, (byte) state);
        } else if (itemId == 20) {

            // The count is written as a single byte, so more than 127 entries would wrap to a
            // negative count.
            int n = entryIds == null ? 0 : entryIds.length;
            BaseIO.writeByte(prefix, (byte) n);
            for (int i = 0; i < n; i++) {
                // Only the used flag and cap are echoed per entry, in list order; the server must
                // match them to entries by position.
                BaseIO.writeBoolean(prefix, (usedStates[i] == 1));
                BaseIO.writeShort(prefix, capValues[i]);
            }
            BaseIO.writeByte(prefix, (byte) state);
        }
        byte[] params = BaseIO.dos2DataArray(prefix);
        BaseIO.closeDos(prefix);
        PacketBuffer.add((short) 25122, params);
    }

    public static void sendAutoHitBanditSet(byte[] params) {
        BaseUtil.getCurTime();
        extraDeadline = 0;
        String prefix = "reqAutoHitbanditSet";
        BaseIO.openDos(prefix);
        int n = params.length;
        // The length is written as one byte; arrays longer than 127 wrap when sent.
        BaseIO.writeByte(prefix, (byte) n);
        for (int i = 0; i < n; i++) {
            BaseIO.writeByte(prefix, params[i]);
        }
        byte[] reqParams = BaseIO.dos2DataArray(prefix);
        BaseIO.closeDos(prefix);
        PacketBuffer.add((short) 25222, reqParams);
    }


    public static void sendItemRecord(short itemId) {
        BaseUtil.getCurTime();
        // Zeroing keyTime marks the wait for the record reply as started.
        keyTime = 0;
        String prefix = "vipitemIdRecord" + itemId;
        BaseIO.openDos(prefix);
        BaseIO.writeShort(prefix, itemId);
        byte[] params = BaseIO.dos2DataArray(prefix);
        BaseIO.closeDos(prefix);
        PacketBuffer.add((short) 25123, params);
    }

}
