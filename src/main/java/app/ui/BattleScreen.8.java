package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.net.PacketBuffer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseRes;

public class BattleScreen {
    public static byte mode;
    public static short[][] cardIdTable;
    public static short itemId;
    public static boolean[][] memberActive;
    public static byte[][] dataRows;
    public static byte panelKind;
    public static short[] entryIds;
    public static byte battlePhase;
    public static int[][] itemSlots;
    public static int panelOffset;
    public static byte[][] copyCounts;
    public static int panelInset;
    public static String[][] itemNames;
    public static int pageIndex2;
    public static short frameHeight;
    public static String[][] itemNotes;
    public static int selectedColumn;
    public static boolean needsReload;
    public static int itemIndex;
    public static boolean busy;
    public static byte layoutKind;
    public static int memberCount;
    public static int headerHeight;
    public static int readyCount;
    public static int waitCount;
    public static int selectMode;
    public static int cursorCol;
    public static int savedSelection;
    public static long openTimeSec;
    public static long[] recordIds;
    public static String[] recordNames;
    public static String[] recordTexts;
    public static short[] leftRect;
    public static long[] recordValues;
    public static short[] middleRect;
    public static long[] recordTimes;
    public static short[] rightRect;
    public static int columnGap;
    public static int buttonWidth;
    public static boolean locked;
    public static short[] dialogRect;
    public static boolean dirty;
    public static short[] layoutValues;
    public static byte curState;
    public static byte netErrCode;
    public static byte mode3;
    public static short defaultValue;
    public static int dialogState;
    public static int itemCursor;
    public static byte subState;
    public static short[] groupIds;
    public static String[] itemNames2;
    public static short[] badgeIds;
    public static byte dialogState2;
    public static short[] iconIds;
    public static boolean scrolling;
    public static short[] iconIds2;
    public static boolean dragging;
    public static boolean[] chapterLocked;
    public static int footerY = UiHelper.screenHeight - 15;
    public static int dialogButtonWidth;
    public static int dialogButtonHeight;
    public static byte selectedTab;
    public static String dialogKey;
    public static int memberIndex;
    public static int teamIndex;
    public static String titleText;
    public static String backText;
    public static boolean resultPending;
    public static String menuKey;
    public static boolean menuOpen;
    public static short scrollOffset;

    public static void openPanel(byte kind) {
        panelKind = kind;
        panelInset = 0;
        String[] commands = {"", ""};
        footerY = layoutValues[2];
        int layout = UiHelper.currentLayout;
        CommandTable.begin(dialogKey, true);
        byte current = panelKind;
        if (current == 0) {
            netErrCode = -1;
            CommandGroupTable.register(commands[1], 18, 3706, 3706);
            CommandGroupTable.register(commands[0], 17, 2547, 2547);
            if (CommandTable.size(dialogKey) == 0) {
                CommandTable.place(dialogKey, commands[1], dialogRect[0] + 25,
                        dialogRect[1] + dialogRect[3] - 15 - dialogButtonHeight);
                CommandTable.place(dialogKey, commands[0], dialogRect[0] + dialogRect[2] - 25 - dialogButtonWidth,
                        dialogRect[1] + dialogRect[3] - 15 - dialogButtonHeight);
            }
        } else if (current == 1) {
            panelInset = 30;
            CommandGroupTable.register(commands[1], 18, 3715, 3715);
            CommandGroupTable.register(commands[0], 17, 2547, 2547);
            if (CommandTable.size(dialogKey) == 0) {
                CommandTable.place(dialogKey, commands[1], DialogUi.panelRect[0], DialogUi.buttonY);
                short[] panelRect = DialogUi.panelRect;
                CommandTable.place(dialogKey, commands[0],
                        panelRect[0] + panelRect[2] - UiHelper.scaleWidth(40), DialogUi.buttonY);
            }
        }
        ScrollList.reset(dialogKey);
        panelOffset = 0;
        byte shown = panelKind;
        if (shown == 0) {
            if (itemNames2 == null) {
                needsReload = true;
                updateSlots();
            } else {
                drawSelectCells();
            }
        } else if (shown == 1) {
            drawSelectCells();
        }
        scrolling = false;
        dragging = false;
    }

    public static void layoutItems(byte kind) {
        columnGap = 5;
        layoutKind = kind;
        headerHeight = 30;
        short[] panel = DialogUi.panelRect;
        int left = panel[0] + 5;
        short top = panel[4];
        int header = headerHeight;
        short width = panel[2];
        int gap = columnGap;
        int columnWidth = (width - gap * 4) / 3;
        int height = panel[5] - 20 - header * 2 - 5 - header;
        short[] rect = new short[4];
        rect[0] = (short) left;
        short rectTop = (short) (top + header * 2 + 10 + 5);
        rect[1] = rectTop;
        short rectWidth = (short) columnWidth;
        rect[2] = rectWidth;
        short rectHeight = (short) height;
        rect[3] = rectHeight;
        leftRect = rect;
        middleRect = new short[]{(short) (left + columnWidth + gap), rectTop, rectWidth, rectHeight};
        rightRect = new short[]{(short) (left + columnWidth * 2 + gap * 2), rectTop, rectWidth, rectHeight};
        String[] commands = {"", "", "", "",
                "", "", ""};
        int[] icons = {};
        buttonWidth = UiHelper.scaleWidth(40);
        int buttonHeight = UiHelper.scaleHeight(40);
        MenuBuffer.begin(menuKey, true);
        byte current = layoutKind;
        if (current != 0 && current != 1) {
            if (current == 2) {
                CommandBuffer.register(commands[3], 40, icons[3], icons[3], "", buttonWidth);
                CommandBuffer.register(commands[2], 40, icons[2], icons[2], "", buttonWidth);
                CommandBuffer.register(commands[1], 40, icons[1], icons[1], "", buttonWidth);
                CommandBuffer.register(commands[4], 40, icons[4], icons[4], "", buttonWidth);
                if (MenuBuffer.size(menuKey) == 0) {
                    short[] panelRect = DialogUi.panelRect;
                    int step = (panelRect[2] - buttonWidth * 4) / 3;
                    MenuBuffer.place(menuKey, commands[3], panelRect[0], DialogUi.buttonY);
                    MenuBuffer.place(menuKey, commands[2], DialogUi.panelRect[0] + step + buttonWidth, DialogUi.buttonY);
                    MenuBuffer.place(menuKey, commands[1], DialogUi.panelRect[0] + (step + buttonWidth) * 2, DialogUi.buttonY);
                    short[] panelRect2 = DialogUi.panelRect;
                    MenuBuffer.place(menuKey, commands[4], panelRect2[0] + panelRect2[2] - buttonWidth, DialogUi.buttonY);
                }
            } else if (current == 3) {
                CommandBuffer.register(commands[0], 40, icons[0], icons[0], "", buttonWidth);
                CommandBuffer.register(commands[2], 40, icons[2], icons[2], "", buttonWidth);
                CommandBuffer.register(commands[5], 40, 3712, 3712, "", buttonWidth);
                CommandBuffer.register(commands[4], 40, icons[4], icons[4], "", buttonWidth);
                if (MenuBuffer.size(menuKey) == 0) {
                    short[] panelRect = DialogUi.panelRect;
                    int step = (panelRect[2] - buttonWidth * 4) / 3;
                    MenuBuffer.place(menuKey, commands[0], panelRect[0] + (panelRect[2] - buttonWidth) / 2,
                            leftRect[1] + leftRect[3] - buttonHeight - 20);
                    MenuBuffer.place(menuKey, commands[2], DialogUi.panelRect[0], DialogUi.buttonY);
                    short[] panelRect2 = DialogUi.panelRect;
                    MenuBuffer.place(menuKey, commands[5], panelRect2[0] + (panelRect2[2] - buttonWidth) / 2, DialogUi.buttonY);
                    short[] panelRect3 = DialogUi.panelRect;
                    MenuBuffer.place(menuKey, commands[4], panelRect3[0] + panelRect3[2] - buttonWidth, DialogUi.buttonY);
                }
            } else if (current == 4) {
                CommandBuffer.register(commands[2], 40, icons[2], icons[2], "", buttonWidth);
                CommandBuffer.register(commands[5], 40, 3712, 3712, "", buttonWidth);
                CommandBuffer.register(commands[4], 40, icons[4], icons[4], "", buttonWidth);
                if (MenuBuffer.size(menuKey) == 0) {
                    MenuBuffer.place(menuKey, commands[2], DialogUi.panelRect[0], DialogUi.buttonY);
                    short[] panelRect = DialogUi.panelRect;
                    MenuBuffer.place(menuKey, commands[5], panelRect[0] + (panelRect[2] - buttonWidth) / 2, DialogUi.buttonY);
                    short[] panelRect2 = DialogUi.panelRect;
                    MenuBuffer.place(menuKey, commands[4], panelRect2[0] + panelRect2[2] - buttonWidth, DialogUi.buttonY);
                }
            } else if (current == 5) {
                CommandBuffer.register(commands[6], 40, icons[6], icons[6], "", buttonWidth);
                CommandBuffer.register(commands[2], 40, icons[2], icons[2], "", buttonWidth);
                CommandBuffer.register(commands[4], 40, icons[4], icons[4], "", buttonWidth);
                if (MenuBuffer.size(menuKey) == 0) {
                    MenuBuffer.place(menuKey, commands[6], DialogUi.panelRect[0], DialogUi.buttonY);
                    short[] panelRect = DialogUi.panelRect;
                    MenuBuffer.place(menuKey, commands[2], panelRect[0] + (panelRect[2] - buttonWidth) / 2, DialogUi.buttonY);
                    short[] panelRect2 = DialogUi.panelRect;
                    MenuBuffer.place(menuKey, commands[4], panelRect2[0] + panelRect2[2] - buttonWidth, DialogUi.buttonY);
                }
            }
        } else {
            CommandBuffer.register(commands[2], 40, icons[2], icons[2], "", buttonWidth);
            CommandBuffer.register(commands[1], 40, icons[1], icons[1], "", buttonWidth);
            CommandBuffer.register(commands[4], 40, icons[4], icons[4], "", buttonWidth);
            if (MenuBuffer.size(menuKey) == 0) {
                MenuBuffer.place(menuKey, commands[2], DialogUi.panelRect[0], DialogUi.buttonY);
                short[] panelRect = DialogUi.panelRect;
                MenuBuffer.place(menuKey, commands[1], panelRect[0] + (panelRect[2] - buttonWidth) / 2, DialogUi.buttonY);
                short[] panelRect2 = DialogUi.panelRect;
                MenuBuffer.place(menuKey, commands[4], panelRect2[0] + panelRect2[2] - buttonWidth, DialogUi.buttonY);
            }
        }
        if (layoutKind == 5) {
            MenuBuffer.setSelected(menuKey, 0);
        } else {
            int selection = selectMode;
            if (selection == 3) {
                MenuBuffer.setSelected(menuKey, savedSelection);
            } else if (selection != 1 && selection != 2) {
                MenuBuffer.setSelected(menuKey, 0);
            }
        }
        openTimeSec = GameFlow.getTime() / 1000L;
        menuOpen = true;
    }

    public static void loadProgress(String path) {
        UiHelper.setLoading(false);
        if (BaseIO.readByte(path) != 0) {
            UiHelper.showAlert(Localizer.getText(1185, "", null));
            return;
        }
        byte size = BaseIO.readByte(path);
        groupIds = new short[size];
        itemNames2 = new String[size];
        badgeIds = new short[size];
        iconIds = new short[size];
        iconIds2 = new short[size];
        chapterLocked = new boolean[size];
        cardIdTable = new short[size][];
        memberActive = new boolean[size][];
        dataRows = new byte[size][];
        for (int i = 0; i < size; i++) {
            groupIds[i] = BaseIO.readShort(path);
            iconIds2[i] = BaseIO.readShort(path);
            badgeIds[i] = BaseIO.readShort(path);
            iconIds[i] = BaseIO.readShort(path);
            itemNames2[i] = BaseIO.readUTF(path);
            chapterLocked[i] = BaseIO.readBoolean(path);
            if (chapterLocked[i]) {
                byte count = BaseIO.readByte(path);
                cardIdTable[i] = new short[count];
                memberActive[i] = new boolean[count];
                dataRows[i] = new byte[count];
                for (int j = 0; j < count; j++) {
                    cardIdTable[i][j] = BaseIO.readShort(path);
                    memberActive[i][j] = BaseIO.readBoolean(path);
                    dataRows[i][j] = BaseIO.readByte(path);
                }
            } else {
                cardIdTable[i] = new short[0];
                memberActive[i] = new boolean[0];
                dataRows[i] = new byte[0];
            }
        }
        if (curState != 0) {
            GameFlow.setCurrentScene(69);

            boolean f = false;
            int tempCursor = itemIndex;
            for (int i = 0; i < groupIds.length; i++) {
                for (int j = 0; j < cardIdTable[i].length; j++) {
                    if (defaultValue == cardIdTable[i][j]) {
                        f = true;
                        pageIndex2 = i;
                        tempCursor = j;
                        break;
                    }
                }
                if (f) break;
            }
            if (f) {
                setSubMode((byte) 0);
                if (curState == 4 || curState == 5) {
                    if ((battlePhase == 5 || battlePhase == 4) && tempCursor != cardIdTable[pageIndex2].length - 1) {
                        tempCursor += 1;
                    }
                }
                dialogState2 = 2;
                dialogState2 = 1;
                itemIndex = tempCursor;
                openPanel((byte) 0);
                refreshCells();
                setScrollOffset(tempCursor);
            } else {
                UiHelper.showAlert(Localizer.getText(1184, "", null));
                return;
            }
        } else {
            DialogUi.setActive(false);

            if (getItemCount() == 3 || getItemCount() == 4) {
                boolean f = false;
                int lastWeek = 0;
                for (int i = 0; i < chapterLocked.length; i++) {
                    if (!chapterLocked[i]) {
                        f = true;
                        lastWeek = i - 1;
                        break;
                    }
                }
                if (f)
                    pageIndex2 = lastWeek;
                else
                    pageIndex2 = chapterLocked.length - 1;

                int targetIndex;
                {
                    // count up to the first inactive member, or all members if none is inactive
                    int sz = UiHelper.contains(false, memberActive[pageIndex2]) ? UiHelper.indexOf(false, memberActive[pageIndex2]) : memberActive[pageIndex2].length;
                    targetIndex = sz - 1;
                }

                itemIndex = targetIndex;
                openPanel((byte) 0);
                refreshCells();
                setScrollOffset(targetIndex < 0 || targetIndex > memberActive[pageIndex2].length - 1 ? 0 : targetIndex);
                GameFlow.setCurrentScene(69);
                mode3 = 0;
                dialogState2 = 1;
            } else if (getTabSelected() == 2) {
                entryIds = collectMemberIds((short) cursorCol);
                boolean f = false;
                for (int i = 0; i < groupIds.length; i++) {
                    for (int j = 0; j < cardIdTable[i].length; j++) {
                        if (cursorCol == cardIdTable[i][j]) {
                            f = true;
                            pageIndex2 = i;
                            itemIndex = j;
                            break;
                        }
                    }
                    if (f) break;
                }
                layoutMain();
                mode3 = 0;
                dialogState2 = 4;
            } else {
                setState((byte) 0);
                GameFlow.setCurrentScene(69);
            }
        }
    }

    public static void setSelectedIndex2(int selectedIndex) {
        scrollOffset = (short) selectedIndex;
    }

    public static void switchPhase(byte phase) {

        switch (phase) {
            case 0:
                battlePhase = 1;
                setDisplayMode((byte) 2);
                drawInfoPanel();
                break;
            case 1:
                initBoxes();
                battlePhase = 2;
                break;
            default:
                break;
        }

    }

    public static void loadRecords(String path) {
        short var;
        if ((var = BaseIO.readShort(path)) >= 0) {
            int counts = BaseIO.readByte(path);
            recordIds = new long[counts];
            recordNames = new String[counts];
            recordTexts = new String[counts];
            recordValues = new long[counts];
            recordTimes = new long[counts];
            for (int j = 0; j < counts; j++) {
                recordIds[j] = BaseIO.readLong(path);
                recordNames[j] = BaseIO.readUTF(path);
                recordTexts[j] = BaseIO.readUTF(path);
                recordValues[j] = BaseIO.readLong(path);
                recordTimes[j] = BaseIO.readLong(path);
            }
        } else if (var == -1) {
            dirty = false;
        }
    }

    public static void handleMessage(String path) {
        curState = BaseIO.readByte(path);
        getLocked();
        if (getTabSelected() == 0 || getTabSelected() == 2 || getTabSelected() == 3) {
            if (curState != 1 && curState != 2) {
                setLocked(false);
            }
            if (curState == 0) {
                if (netErrCode == 10 || netErrCode == 11) {
                    UiHelper.showAlert(Localizer.getText(1162, "", null));
                }
                if (stateChanged()) {
                    updateSlots();
                } else {
                    setState((byte) 0);
                    GameFlow.setCurrentScene(69);
                }
            } else if (curState == 1 || curState == 2) {
                sendRefreshRequest();
            } else if (curState == 3) {
                sendResultInfo(0);
                stateChanged();
            } else if (curState == 4 || curState == 5) {
                UiHelper.setLoading(false);
                GameFlow.setCurrentScene(69);
                setSubMode((byte) 4);
                switchPhase((byte) 1);
                stateChanged();
            } else if (curState == 6 || curState == 7 || curState == 8) {
                BaseIO.readUTF(path);
            } else if (curState == 9 || curState == 10 || curState == 11) {
                short teamId = BaseIO.readShort(path);
                int param = BaseIO.readInt(path);
                if (isBusy()) {
                    sendStartTeam(teamId, param, true);
                    UiHelper.showHint(Localizer.getText(2086, "", null) + "...");
                    return;
                }
                sendTeamDetail(teamId, param, true);
                if (getTabSelected() != 3) {
                    showMessage((byte) 1, Localizer.getText(1183, "", null));
                }
            }
            return;
        }
        if (getTabSelected() == 1) {
            stateChanged();
            setLocked(false);
        }
    }

    public static void updatePhase() {

        switch (battlePhase) {
            case 1:
                render();
                break;
            case 2:
                drawChestDialog();
                break;
            case 3:
                drawDescriptions();
                break;
            case 4:
                render();
                break;
            case 5:
                if (selectedTab == 2 || selectedTab == 1) {
                    UiHelper.drawOverlay();
                } else {
                    MainMenu.draw();
                }
                break;
            default:
                break;
        }

    }

    public static void drawChests() {
        DialogUi.drawBackground((short) 8914);
        short[] panel = DialogUi.panelRect;
        UiHelper.drawFrame(5, panel[0] + 5, panel[4] + 5, panel[2] - 10, frameHeight);
        short[] panel2 = DialogUi.panelRect;
        BaseRes.drawPng(3708, panel2[0] + (panel2[2] - BaseRes.getResWidth(3708, 0)) / 2, DialogUi.panelRect[4] + 5, 0);
        for (int i = 0; i < 3; i++) {
            BaseRes.runSprite("baoxiang" + i);
            BaseRes.drawSprite("baoxiang" + i, 0);
        }
    }

    public static void setBusy(boolean f) {
        busy = f;
    }

    public static void sendJoinTeam(short teamId, int pwd) {
        BaseIO.openDos("reqFBJoinTeam");
        BaseIO.writeShort("reqFBJoinTeam", teamId);
        BaseIO.writeInt("reqFBJoinTeam", pwd);
        byte[] bytes = BaseIO.dos2DataArray("reqFBJoinTeam");
        BaseIO.closeDos("reqFBJoinTeam");
        PacketBuffer.add((short) 6452, bytes);
    }

    public static void loadResultInfo(String path) {
        resultPending = false;
        byte count = BaseIO.readByte(path);
        if (count > 0) {
            short id = BaseIO.readShort(path);
            int[] infoIds = new int[count];
            byte[] attacks = new byte[count];
            String[] names = new String[count];
            String[] notes = new String[count];
            for (int i = 0; i < count; i++) {
                infoIds[i] = BaseIO.readInt(path);
                attacks[i] = BaseIO.readByte(path);
                notes[i] = BaseIO.readUTF(path);
                names[i] = BaseIO.readUTF(path);
            }
            int index = -1;
            for (int i = 0; i < entryIds.length; i++) {
                if (id == entryIds[i]) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                if (itemSlots == null) {
                    int size = entryIds.length;
                    itemSlots = new int[size][];
                    copyCounts = new byte[size][];
                    itemNames = new String[size][];
                    itemNotes = new String[size][];
                }
                itemSlots[index] = infoIds;
                copyCounts[index] = attacks;
                itemNames[index] = names;
                itemNotes[index] = notes;
            }
            drawStatus(itemCursor * 2);
            if (MenuBuffer.getNextSlot(backText) > 0) {
                dialogState = 1;
                MenuBuffer.setSelected(backText, 0);
            }
        }
    }

    public static void setSubState(byte state) {
        subState = state;
    }

    public static void handleReply(String path) {
        byte isSuccess = BaseIO.readByte(path);
        String reason = BaseIO.readUTF(path);
        if (isSuccess == 0) {
            resetAndSend();
        } else {
            UiHelper.showAlert(reason);
        }
    }

    public static void showTip(String tip, short id2) {
        itemId = id2;
        mode = 1;
        UiHelper.showConfirm(tip, 0);
    }

    public static void sendTeamDetail(short teamId, int pwd, boolean isFast) {
        setBusy(true);
        BaseIO.openDos("reqFBTeamDetail");
        BaseIO.writeShort("reqFBTeamDetail", teamId);
        BaseIO.writeInt("reqFBTeamDetail", pwd);
        BaseIO.writeBoolean("reqFBTeamDetail", isFast);
        byte[] bytes = BaseIO.dos2DataArray("reqFBTeamDetail");
        BaseIO.closeDos("reqFBTeamDetail");
        PacketBuffer.add((short) 6454, bytes);
    }

    public static void setLocked(boolean isLocked) {
        locked = isLocked;
    }

    public static void sendResultInfo(int reserve) {
        BaseIO.openDos("reqFBResultInfo");
        BaseIO.writeByte("reqFBResultInfo", (byte) reserve);
        byte[] bytes = BaseIO.dos2DataArray("reqFBResultInfo");
        BaseIO.closeDos("reqFBResultInfo");
        PacketBuffer.add((short) 6462, bytes);
    }
}
