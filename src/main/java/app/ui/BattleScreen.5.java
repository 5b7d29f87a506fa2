package app.ui;

import app.GameFlow;
import app.data.BagData;
import app.data.ItemTable;
import app.data.Localizer;
import app.data.MonsterTable;
import app.ui2.AttackMsgs;
import app.ui2.NewHandGuide;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.MenuBuffer;
import app.store.ScrollList;

public class BattleScreen {
    public static byte buyState;
    public static short[][] cardIdTable;
    public static short buyItemId;
    public static byte mode2;
    public static short[] entryIds;
    public static int[][] itemSlots;
    public static int maxPage;
    public static byte[][] copyCounts;
    public static String[][] itemNames;
    public static int pageIndex2;
    public static String[][] itemNotes;
    public static int focusFlag;
    public static boolean dirty;
    public static String[] memberNames;
    public static byte[] bytePayload;
    public static int itemIndex;
    public static short[][] memberIcons;
    public static byte pendingState;
    public static int copyLevel;
    public static byte layoutKind;
    public static int chestCount;
    public static int copyCount;
    public static int cursorX;
    public static int copyId;
    public static int cursorCol;
    public static int cursor;
    public static long lastRefreshTime;
    public static int cursorY;
    public static int pendingResult;
    public static boolean showCmdMsg;
    public static int groupIndex;
    public static String[] cmdMsgLines;
    public static int barHeight;
    public static int[] colorTable2;
    public static int scrollTop;
    public static short[] buttonPos;
    public static boolean active;
    public static int pageCount;
    public static int cmdIndex;
    public static short[] leftArrowPos;
    public static int actionTab;
    public static boolean busy4;
    public static short[] rightArrowPos;
    public static short[] nameBox;
    public static boolean dirty2;
    public static short[] copyButtonPos;
    public static byte curState;
    public static byte netErrCode;
    public static byte mode3;
    public static int copyTab;
    public static int itemCursor;
    public static int copyBarHeight;
    public static boolean pendingJoin;
    public static int selectedMember;
    public static byte dialogState2;
    public static boolean closeOnExit;
    public static boolean listBusy;
    public static int fontHeight = BasePaint.getFontHeight();
    public static int countPadding;
    public static int colorIndex;
    public static String bgImage;
    public static String backText;
    public static int selectedPage;
    public static String currentText2;
    public static String copyerListName;
    public static int memberCount;
    public static String copyList;
    public static String titleText;
    public static String copyListKey;
    public static String copyButtonText;
    public static String joinButtonText;
    public static boolean requesting;
    public static String groupComName;
    public static boolean detailReady;
    public static String cmdKey;
    public static String currentName;

    public static void paintDetail() {
        // When cmdIndex is past the end of memberNames, the create/select view is drawn first; the
        // indexing below still uses cmdIndex.
        if(cmdIndex >= memberNames.length ){
            drawCreateSelect();
        }

        DialogUi.open((short)288);
        int toolFullWidth = BaseRes.getResWidth(1644, 2);
        BaseRes.getResHeight(1644, 2);
        UiHelper.drawBox(5, DialogUi.frameRect[0] + 10 + toolFullWidth, DialogUi.frameRect[4] + 5,
                DialogUi.frameRect[2] - toolFullWidth * 2 - 20, barHeight);

        // The title is the member name with its level in brackets, centred across the frame by
        // measuring the same string that is drawn.
        UiHelper.drawText(memberNames[cmdIndex] + "(" + (int) bytePayload[cmdIndex] + Localizer.getText(1586, "di_\u7ea7", null) + ")",
                DialogUi.frameRect[0] + (DialogUi.frameRect[2] - BasePaint.getStringWidth(memberNames[cmdIndex] + "(" + (int) bytePayload[cmdIndex] + Localizer.getText(1586, "di_\u7ea7", null) + ")")) / 2,
                DialogUi.frameRect[4] + 5 + (barHeight - BasePaint.getFontHeight()) / 2, 0, colorTable2[colorIndex]);

        BaseRes.drawPng(1644, nameBox[0], nameBox[1], 2);
        BaseRes.drawPng(1644, copyButtonPos[0], copyButtonPos[1], 0);
        MenuBuffer.drawMenu(cmdKey, actionTab == 0, false);
        MenuBuffer.drawMenu(copyButtonText, actionTab == 2, false);

        if(ScrollList.getItemCount(currentName) <= 0){
            // 列表空的话 绘制框 提示信息
            UiHelper.drawBox(5, DialogUi.frameRect[0] + 5, DialogUi.frameRect[4] + 10 + barHeight,
                    DialogUi.frameRect[2] - 10, DialogUi.frameRect[5] - 10 - barHeight);
            UiHelper.drawTextBlock(Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null), DialogUi.frameRect[0] + 10,
                    DialogUi.frameRect[4] + 15 + barHeight, 8321219, 0, 0);
        }else{
            short[] scrollListRect = ScrollList.getItemBounds(currentName);

            int listX = scrollListRect[0];
            int listY = scrollListRect[1];
            int listW = scrollListRect[2];
            int listH = scrollListRect[3];

            // 绘制滚动条
            listW += ScrollList.drawScrollBar(currentName,
                    scrollListRect[0] + scrollListRect[2], scrollListRect[1] + 5, scrollListRect[3] - 10) ? 0 : 20;
            // Row height is the list's total content height split evenly over its items, minus 3
            // px of gap; e.g. a content height of 300 with 5 items gives rows of 57 px. Reached
            // only when the item count is above zero, so the division cannot be by zero.
            int 小列 = scrollListRect[5] / ScrollList.getItemCount(currentName) - 3;

            int scrollOffset = scrollListRect[4];

            // The clip is saved and restored around the row loop so the rows cannot spill outside
            // the list area and later drawing is not left clipped to the list.
            int[] oldClip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, listW, listH);
            for(int i = 0; i < ScrollList.getItemCount(currentName); i++){
                int offset = ScrollList.getItemOffset(currentName, i);

                // Skips rows that lie wholly above the visible window (their bottom edge is at or
                // above the list top) or start below its bottom, so only rows that overlap the
                // clip are drawn.
                if(offset + 小列 - scrollOffset <= 0 || offset - scrollOffset > listH){
                    continue;
                }

                // 绘制选中状态
                boolean selected = ScrollList.getSelected(currentName) == i && actionTab == 1;
                UiHelper.drawBox(5, listX, listY + offset - scrollOffset, listW, 小列);

                // Row contents are drawn only when the selected entry has icons; otherwise only
                // the row frame is drawn.
                if(memberIcons[cmdIndex].length > 0) {
                    drawDetailRow(i, listX + 5, listY + offset - scrollOffset, listW - 10, 小列);
                }
                // The selection frame is drawn last and 3 px wider on each side, so it sits over
                // the row box; it shows only while focus is on the list tab (actionTab 1).
                if(selected){
                    UiHelper.drawBox(3, listX - 3, (listY - 3) +
                            offset - scrollOffset, listW + 6, 小列 + 6);
                }
            }
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    public static int updateState() {
        // 超过20秒则重新请求
        if (GameFlow.currentTimeMs() / 1000L - lastRefreshTime >= 20L && detailReady && curState != 0) {
            detailReady = false;
            resetAndSend();
            setSubState((byte) 3);
        }
        // States 9 to 11 skip the network-state handling below; the pending dialog still runs.
        if(curState != 9 && curState != 10 && curState != 11){
            // Error codes 0 and -1 are not treated as failures. Codes 10 and 11 also show the
            // team-disbanded message before recovery.
            if(curState == 0 && netErrCode != 0 && netErrCode != -1) {
                if(netErrCode == 10 || netErrCode == 11){
                    UiHelper.showMessage(Localizer.getText(1162, "di_\u8054\u7f51\u961f\u4f0d\u89e3\u6563", null));
                }
                // If the state moved on, the screen resyncs; otherwise it resets to state 0 and
                // leaves to scene 69.
                if (stateChanged()) {
                    sendSyncRequest();
                } else {
                    setState((byte) 0);
                    GameFlow.setCurrentScene(69);
                }
            }else if(curState == 1 || curState == 2){
                sendRefreshRequest();
            }else if(curState == 3){
                sendResultInfo(0);
                stateChanged();
            }else if(curState == 4 || curState == 5){
                UiHelper.setLoading(false);
                GameFlow.setCurrentScene(69);
                setSubMode((byte) 4);
                switchPhase((byte) 1);
                stateChanged();
            }
        }

        if (pendingState == 1) {
            return handleGroupInput();
        }
        if(pendingState == 2){
            int result = UiHelper.getDialogResult();
            if (result == 0) {
                // 队伍界面 退出队伍
                if(layoutKind == 4 && cursor == MenuBuffer.getNextSlot(groupComName) - 2) {
                    pendingState = 1;
                    sendExitTeam((short)cursorCol, copyId);
                    UiHelper.showWaiting(Localizer.getText(1163, "di_\u8054\u7f51\u9000\u51fa\u961f\u4f0d", null));
                }else if(layoutKind == 3 && cursor == MenuBuffer.getNextSlot(groupComName) - 1){
                    BuildPanel.open();
                    GameFlow.setCurrentScene(6);
                }else if(layoutKind != 3 && cursor == MenuBuffer.getNextSlot(groupComName) - 2){
                    // 解散队伍
                    pendingState = 1;
                    sendExitTeam((short)cursorCol, copyId);
                    UiHelper.showWaiting(Localizer.getText(1164, "di_\u8054\u7f51\u89e3\u6563\u961f\u4f0d", null));
                }

                // The background image is freed only when the layout style is not 1, which appears
                // to keep it for that style.
                if(DialogUi.getStyle() != 1) {
                    BasePaint.clearImage(bgImage);
                }
            }else if (result == 1){
                pendingState = 1;
                layoutItems((byte)copyLevel);
                busy4 = true;
            }
        }else if(pendingState == 3){
            int netstate = ArmyController.pollResponse();
            // Since -100 already matches this first test, the else branch that follows is never
            // reached.
            if (netstate == 0 || netstate == -100) {
                mode3 = 0;
                dialogState2 = 4;
                layoutMain();
            } else if (netstate == -100) {
                return 0;
            }
        }else if(pendingState == 4){
            int netstate = handleTeamInput();
            if(netstate != 0){
                return netstate;
            }
            pendingState = 1;
            layoutItems((byte)copyLevel);
            busy4 = true;
        }else if(pendingState == 5){
            int result = ChoiceHandler.update();
            if(result == 0){
                pendingState = 4;
                drawCreateSelect();
            }else if(result == -1){
                ChoiceHandler.close();
            }else if(result == 1){
                if(ChoiceHandler.getSelected() == 0){
                    pendingState = 4;
                    drawCreateSelect();
                }
            }
        }
        return -1;
    }

    public static void reset() {
        DialogUi.clear();
    }

    public static int handleCmdList() {
        int key = AttackMsgs.BulletManager.getMsgType("NEWCOPYERCMDMSG");
        if(key == 0){
            // Key 0 is the confirm button of the command message; it sends the start request for
            // the entry at page pageIndex2, position itemIndex. Key 1 closes the message and drops
            // its lines.
            ArmyController.sendCommand(14, ArmyController.currentId(), packKey(cardIdTable[pageIndex2][itemIndex], 4, 0, -1L),
                    (byte) 0, (byte) 0, (byte) 0, -1L);
            UiHelper.showWaiting(Localizer.getText(621, "di_\u8054\u7f51\u51fa\u5f81", null));
        } else if( key == 1){
            showCmdMsg = false;
            cmdMsgLines = null;
            AttackMsgs.BulletManager.dismiss("NEWCOPYERCMDMSG", true);
        }

        return -1;
    }

    public static void paintCopyList() {
        DialogUi.open((short)311);
        int resWidth = BaseRes.getResWidth(1644, 2);
        BaseRes.getResHeight(1644, 2);
        int barX = DialogUi.frameRect[0] + 10 + resWidth;
        int barY = DialogUi.frameRect[4] + 5;
        int barW = DialogUi.frameRect[2] - resWidth * 2;
        int scrollBarWidth = 20;
        UiHelper.drawBox(5, barX, barY, barW - 20, copyBarHeight);

        String[] entryNames = new String[entryIds.length];
        for (int n = 0; n < entryIds.length; n++) {
            entryNames[n] = MonsterTable.getName(entryIds[n]);
        }
        // A negative cursor is clamped to 0 before indexing entryNames. There is no upper clamp,
        // so itemCursor must stay below entryIds.length.
        if (itemCursor <= 0) {
            itemCursor = 0;
        }
        UiHelper.drawText(entryNames[itemCursor],
                DialogUi.frameRect[0] + (DialogUi.frameRect[2] - BasePaint.getStringWidth(entryNames[itemCursor])) / 2,
                DialogUi.frameRect[4] + 5 + (copyBarHeight - fontHeight) / 2, 0, 11674146);
        BaseRes.drawPng(1644, leftArrowPos[0], leftArrowPos[1], 2);
        BaseRes.drawPng(1644, rightArrowPos[0], rightArrowPos[1], 0);
        MenuBuffer.drawMenu(copyButtonText, copyTab == 2, false);
        BaseRes.drawPng(3743, DialogUi.frameRect[0] + (DialogUi.frameRect[2] - BaseRes.getResWidth(3743, 0)) / 2,
                DialogUi.frameRect[4] + 5 + copyBarHeight + 5, 0);

        short[] scrollListRect = ScrollList.getItemBounds(copyListKey);
        // Before the list has bounds, a default rectangle is built below the title bar and banner
        // image. It has only four elements, so the scroll values at indexes 4 and 5 are read only
        // in the non-empty branch, where the list supplies full bounds.
        if (scrollListRect == null) {
            scrollListRect = new short[4];
            scrollListRect[0] = (short) (DialogUi.frameRect[0] + 5);
            scrollListRect[1] = (short) (DialogUi.frameRect[4] + 15 + copyBarHeight + BaseRes.getResHeight(3743, 0));
            scrollListRect[2] = (short) (DialogUi.frameRect[2] - 30);
            scrollListRect[3] = (short) (DialogUi.frameRect[5] - 20 - copyBarHeight - BaseRes.getResHeight(3743, 0));
        }
        short listX = scrollListRect[0];
        short listY = scrollListRect[1];
        short listW = scrollListRect[2];
        short listH = scrollListRect[3];
        UiHelper.drawBox(5, DialogUi.frameRect[0] + 5, listY, DialogUi.frameRect[2] - 10, listH);

        // When the list is empty, a request in flight shows a loading text instead of the
        // empty-list text.
        if (ScrollList.getItemCount(copyListKey) <= 0) {
            UiHelper.drawTextBlock(requesting ? Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null)
                    : Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null), listX + 5, listY + 5, 8321219, 0, 0);
        } else {
            // 绘制滚动条
            int rowW = listW + (ScrollList.drawScrollBar(copyListKey, listX + listW, listY + 5, listH - 10) ? 0 : scrollBarWidth);
            int rowH = scrollListRect[5] / ScrollList.getItemCount(copyListKey) - 3;
            short scrollOffset = scrollListRect[4];
            int[] oldClip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, rowW, listH);
            for (int row = 0; row < ScrollList.getItemCount(copyListKey); row++) {
                int offset = ScrollList.getItemOffset(copyListKey, row);
                if (offset + rowH - scrollOffset > 0 && offset - scrollOffset <= listH) {
                    if (ScrollList.getSelected(copyListKey) == row) {
                        int focus = copyTab;
                    }
                    String name = itemNames[itemCursor][row];
                    int textX = listX + 5;
                    String fullNote;
                    if (itemNotes[itemCursor][row].equals("")) {
                        fullNote = "";
                    } else {
                        fullNote = "(" + itemNotes[itemCursor][row] + ")";
                    }
                    int textRight = BasePaint.getStringWidth(itemNames[itemCursor][row] + fullNote) + textX;
                    int countRight = listX + rowW - 5 - 10;
                    // 名称过长时截断
                    if (textRight > countRight - BasePaint.getStringWidth("(3/3)") - countPadding - 5) {
                        name = itemNames[itemCursor][row].substring(0, 3) + "...";
                    }
                    String note = "";
                    if (!itemNotes[itemCursor][row].equals("")) {
                        note = "(" + itemNotes[itemCursor][row] + ")";
                    }
                    String label = name + note;
                    int rowY = offset + listY - scrollOffset;
                    UiHelper.drawText(label, textX, (rowH - fontHeight) / 2 + rowY, 0, colorTable2[colorIndex]);
                    // The count column shows this row's copy count against the entry's limit,
                    // element 1 of the limits from MonsterTable.
                    UiHelper.drawText("(" + (int) copyCounts[itemCursor][row] + "/" + (int) MonsterTable.getLimits(entryIds[itemCursor])[1] + ")",
                            countRight - BasePaint.getStringWidth("(3/3)") - countPadding - 5, rowY + (rowH - fontHeight) / 2, 0,
                            colorTable2[colorIndex]);
                }
            }
            MenuBuffer.drawMenu(joinButtonText, copyTab == 1, false);
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    public static int updateBuyItem() {
        if (buyState == 1) {
            int result = UiHelper.getDialogResult();
            if (result == 0) {
                // A non-negative id from findAvailableId is treated as a missing item and shows
                // the not-enough-items message with that item's name. Only a negative result goes
                // on to buy.
                short itemId = findAvailableId(buyItemId);
                if (itemId >= 0) {
                    // 道具不足时提示
                    dialogState2 = 3;
                    initBoxes();
                    UiHelper.showMessage(Localizer.getText(1151, "re_\u63d0\u793a\u9053\u5177\u4e0d\u8db3",
                            new String[][]{{"\u9053\u5177\u540d", ItemTable.getName(itemId)}}));
                } else {
                    // The bag is snapshotted before the request is sent, so the result can later
                    // be compared with the earlier contents.
                    SessionState.itemSnapshot = BagData.snapshot(0);
                    buyState = 2;
                    setConfirming(true);
                    ArmyController.sendRequest(ArmyController.currentId(), 14, packKey(buyItemId, 4, 0, -1L),
                            Localizer.getText(947, "di_\u526f\u672c", null) + "\u300a" + MonsterTable.getName(buyItemId) + "\u300b");
                }
            } else if (result == 1) {
                return 0;
            }
        } else if (buyState == 2) {
            int netstate = ArmyController.pollResponse();
            // Both a normal reply (0) and -100 end the purchase flow with 0.
            if (netstate == 0 || netstate == -100 || netstate == -100) {
                return 0;
            }
        }
        return -1;
    }

    public static void setGroupIndex(int groupIndex) {
        BattleScreen.groupIndex = groupIndex;
    }

    public static int updateStateMachine() {
        if(dialogState2 == 1){
            if(closeOnExit){
                // While closeOnExit is set, the panel animation is ticked until it returns 0 and
                // no input is handled. Only then does the panel reopen.
                if(DialogUi.tick() == 0){
                    closeOnExit = false;
                    dialogState2 = 1;
                    openPanel((byte)0);
                }
                return -1;
            }
            if(TipPanel.handleReturn() == 0){
                return 0;
            }
            int result = handleChapterSelect();
            if(result == 0){
                return result;
            }
        }else if(dialogState2 == 2){
            if(tickCross() == 0){
                dialogState2 = 1;
                openPanel((byte)0);
            }
        }else if(dialogState2 == 3){
            int result = handleSelect();
            // A nonzero result is passed up to the caller; only 0 moves on to the next state.
            if(result != 0){
                return result;
            }
            dialogState2 = 1;
            openPanel((byte)0);
            drawSelectCells();
            setScrollOffset(itemIndex);
        }else if(dialogState2 == 4){
            if(listBusy){
                if(DialogUi.tick() == 0){
                    listBusy = false;
                    dialogState2 = 4;
                    layoutMain();
                }
                return -1;
            }
            int result = handleChapterInput();
            if(result != 0){
                return result;
            }
            dialogState2 = 3;
            initBoxes();
        }else if(dialogState2 == 5){
            // In mode2 1 the list animation must finish before chapter input is handled.
            if(mode2 == 1 && listBusy){
                if(DialogUi.tick() == 0){
                    listBusy = false;
                }
                return -1;
            }
            int result = handleChapterSelect();
            if(result != 0){
                return result;
            }
            dialogState2 = 4;
            layoutMain();
        }else if(dialogState2 == 6){
            int result = handleOptionInput();
            if(result != 0){
                return result;
            }
            dialogState2 = 5;
            openPanel((byte)1);
        }else if(dialogState2 == 7){
            // 0 moves back to the box view, and -100 leaves the screen with 0. Any other value
            // keeps polling on the next tick.
            int result = ArmyController.pollResponse();
            if (result == 0) {
                dialogState2 = 3;
                initBoxes();
            } else if (result == -100) {
                return 0;
            }
        }else if(dialogState2 == 9){
            if (tickList() == 0) {
                dialogState2 = 3;
                initBoxes();
            }
        }else if(dialogState2 == 10){
            int result = handleInfoCmd();
            if (result != 0) {
                return result;
            }
            dialogState2 = 9;
        }else if(dialogState2 == 11){
            MainMenu.tick();
            if(MainMenu.isDone()){
                // During the new-player guide, the layout and main menu are rebuilt and restored
                // after the menu finishes.
                if(NewHandGuide.isGuideActive()) {
                    DialogUi.setActive(true);
                    DialogUi.init();
                    MainMenu.reset();
                    DialogUi.refresh();
                    MainMenu.restore();
                }
                // Sellable entries use display mode 0 and all others use mode 1. The same choice
                // is made again in state 12.
                if (MonsterTable.isSellable(cardIdTable[pageIndex2][itemIndex])) {
                    setDisplayMode((byte) 0);
                } else {
                    setDisplayMode((byte) 1);
                }
                initBoxes();
                dialogState2 = 3;
            }
        }else if(dialogState2 == 12){
            int result = DialogUi.update();
            if(result == 0 || result == 1 || result == 2) {
                DialogUi.close();
                boolean has = false;
                int pos = 0;
                // This looks up the saved config row for the current card; pos stays 0 unless has
                // is true.
                for (int i = 0; i < ScriptManager.scriptTableRows; i++) {
                    if (ScriptManager.scriptTable[i][0] == cardIdTable[pageIndex2][itemIndex]) {
                        pos = i;
                        has = true;
                        break;
                    }
                }
                // The intro menu (state 11) is skipped when any of these holds: channel "003", the
                // card is already marked 1 in the config, the guide is turned off, the language is
                // "FanTi", or the edition is "GMFive". Otherwise the card is saved as seen, so the
                // intro shows only once per card.
                if(PlatformInfo.getChannel().equals("003") || ((has && ScriptManager.scriptTable[pos][1] == 1) || FeatureFlags.skipGuide()) || PlatformInfo.getLanguage().equals("FanTi") || PlatformInfo.getEdition().equals("GMFive")){
                    if (MonsterTable.isSellable(cardIdTable[pageIndex2][itemIndex])) {
                        setDisplayMode((byte) 0);
                    } else {
                        setDisplayMode((byte) 1);
                    }
                    initBoxes();
                    dialogState2 = 3;
                }else {
                    BaseUtil.println("333333");
                    dialogState2 = 11;
                    ImageCache.setKeep(true);
                    MainMenu.setLabel(MonsterTable.getLabel(cardIdTable[pageIndex2][itemIndex]));
                    pendingJoin = true;
                    MainMenu.select(-1);
                    ScriptManager.updateScriptTable(cardIdTable[pageIndex2][itemIndex], ScriptManager.scriptTable, 1, ScriptManager.scriptTableRows);
                }
                return -1;
            }else if(result == 3){
                dialogState2 = 1;
            }
        }else if(dialogState2 == 13){
            int netstate = ArmyController.pollResponse();
            if(netstate == 0 || netstate == -100) {
                dialogState2 = 5;
                openPanel((byte)1);
            }else if(netstate == -100){
                return 0;
            }
        }else if(dialogState2 == 14){
            int result = UiHelper.getDialogResult();
            if(result == 0){
                dialogState2 = 4;
                UiHelper.showWaiting(Localizer.getText(1132, "di_\u8054\u7f51\u526f\u672c\u52a0\u5165", null));
                // Joins the team in slot selectedMember of the current entry; the reply is handled
                // in state 4.
                sendJoinTeam(entryIds[itemCursor], itemSlots[itemCursor][selectedMember]);
            }else if(result == 1){
                dialogState2 = 4;
                initBoxes();
            }
        }else if(dialogState2 == 15){
            int result = ChoiceHandler.update();
            if(result == 0){
                dialogState2 = 9;
                showGroupInfo();
            }else if(result == -1){
                ChoiceHandler.close();
            }else if(result == 1){
                if(ChoiceHandler.getSelected() == 0){
                    dialogState2 = 9;
                    showGroupInfo();
                }
            }
        }else if(dialogState2 == 17){
            int result = UiHelper.getDialogResult();
            if(result == 0){
                // The battle setup takes the id from findAvailableId for the current entry and
                // runs in mode 1. State 18 then waits on BattleCtrl.
                BattleCtrl.setEntry(findAvailableId(entryIds[itemCursor]));
                BattleCtrl.setMode(1);
                dialogState2 = 18;
            }else if(result == 1){
                dialogState2 = 4;
            }
        }else if(dialogState2 == 18) {
            int result = BattleCtrl.update();
            // BattleCtrl results 0 and 1 both return to state 4; any other value is passed up.
            if(result != 0 && result != 1){
                return result;
            }
            dialogState2 = 4;
            initBoxes();
        }else if(dialogState2 == 19) {
            // Purchase results other than 0 are passed up, so -1 keeps the flow in state 19.
            int result = updateBuyItem();
            if (result != 0) {
                return result;
            }
            dialogState2 = 3;
            initBoxes();
        }

        return -1;
    }
}
