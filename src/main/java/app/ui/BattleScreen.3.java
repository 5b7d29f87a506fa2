package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.MonsterTable;
import app.data.PlayerData;
import app.data.RecordTable2;
import app.data.StateStore;
import app.engine.canvas.CommandGroupTable;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.VerticalScrollCache;
import app.ui2.RolePanel;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

public class BattleScreen {
    public static short[][] cardIdTable;
    public static boolean[][] memberActive;
    public static byte[][] dataRows;
    public static byte battlePhase;
    public static int pageIndex2;
    public static boolean statusFlag;
    public static String[] infoKeys;
    public static int itemIndex;
    public static int extraIndex;
    public static byte pendingState;
    public static int cellStartX;
    public static int cellGap;
    public static int columnCount;
    public static int cursor2;
    public static int cellTop;
    public static String[] recordRoleNames;
    public static int cursorX;
    public static int cursorY;
    public static long[] delayTimes;
    public static int contentHeight;
    public static byte displayMode;
    public static boolean busy3;
    public static int[] colorTable2;
    public static short[] panelRect;
    public static short[] barRect;
    public static int chestCount;
    public static int cmdIndex;
    public static int barWidth2;
    public static int focusArea;
    public static short[] nameBox;
    public static short[] copyButtonPos;
    public static byte curState;
    public static byte netErrCode;
    public static short defaultValue;
    public static int actionCode;
    public static boolean hideUi;
    public static boolean pendingJoin;
    public static byte dialogState2;
    public static short[] iconIds;
    public static int fontH = BasePaint.getFontHeight();
    public static int footerY = TipDialog.dialogWidth - 15;
    public static int arrowWidth;
    public static int cellHeight;
    public static byte lastState;
    public static byte getTabSelected;
    public static String bgImage;
    public static boolean busy;
    public static String gridKey;
    public static String detailScrollKey;
    public static int maxPage;
    public static String dialogText;
    public static String currentText2;
    public static int copyCount;
    public static String labelText;
    public static String hintText;
    public static String copyButtonText;
    public static String cmdKey;
    public static String currentName;

    /**
     * Per-frame input handler for the stage detail dialog. Returns 0 to close the dialog and -1 to
     * stay. It is a chain of early exits, so a copy action in progress or an expedition overlay
     * takes the frame before any dialog input is read.
     */
    public static int handleSelect() {
        if (busy3) {
            copyAction();
            return -1;
        }

        // Both operands test for form 3, so this gate behaves as a single check for that form.
        if (ExpeditionPanel.dirty2 && (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3)) {
            ExpeditionPanel.handleExpedition();
            return -1;
        }
        if (TipPanel.handleReturn() == 0) {
            GameFlow.resumeScene();
        }

        // In display mode 2 the news dialog may close the whole screen. In every other mode the
        // expedition handler runs each frame instead.
        if (displayMode == 2) {
            if (DialogUi.checkNewsReturn() == 0) {
                return 0;
            }
        } else ExpeditionPanel.handleExpedition();
        int rn = TipDialog.update();
        if (rn == 0) {

            // The scrollable text area starts below the title image, the copyCount offset and two
            // 10-pixel margins. It ends above the button row, so viewHeight4 is the room left for
            // text. If contentHeight exceeds viewHeight4 minus copyCount, the text overflows and
            // must scroll.
            int contentYStart3 = TipDialog.dialogY + 10 + BaseRes.getResHeight(2933, 0) + copyCount + 10;
            int contentYEnd3 = TipDialog.dialogY + TipDialog.dialogHeight - 4 - cellHeight - 5;
            int viewHeight4 = contentYEnd3 - contentYStart3;
            // Pressing up on the first button moves focus back into the text only when that text
            // overflows. The key is cleared either way, so the menu below does not also see it.
            if (cursorX == 1 && MenuBuffer.getSelected(dialogText) == 0 && BaseInput.isSingleKeyPressed(1)) {//第一项向上直接到按钮
                if (contentHeight > viewHeight4 - copyCount) {
                    cursorX = 0;
                }
                BaseInput.clearState();
            } else if (cursorX == 1 && MenuBuffer.getSelected(dialogText) == (MenuBuffer.getNextSlot(dialogText) - 1)
                    && BaseInput.isSingleKeyPressed(2)) {
                BaseInput.clearState();
            }
            // These two keys jump straight to the first or last button.
            if (BaseInput.isSingleKeyPressed(131072)) {
                TipDialog.markPress();
                MenuBuffer.setSelected(dialogText, 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                TipDialog.markPress();
                MenuBuffer.setSelected(dialogText, MenuBuffer.getNextSlot(dialogText) - 1);
                BaseInput.clearState();
            }
            // Mode 3 gives the menu active focus and mode 2 draws it passive. A result ending in
            // "2" means it was confirmed, and one ending in "1" means it was touched. A touch only
            // moves focus to the buttons and waits for the next frame.
            String resultName = MenuBuffer.runMenu(dialogText, cursorX == 1 ? 3 : 2);
            cursorY = MenuBuffer.getSelected(dialogText);
            if (resultName.endsWith("2")) rn = 2;
            else if (resultName.endsWith("1")) {
                cursorX = 1;
                return -1;
            }

            String cacheKey6 = currentText2;
            int result8 = VerticalScrollCache.handleInput(cacheKey6, 3);
            // Focus drops to the buttons when the scroll handler returns 2 or the scroll position
            // reaches its end. State index 3 is compared against index 7 for this. Text that fits
            // never holds focus.
            if (contentHeight > viewHeight4 - copyCount) {
                if (result8 == 2 || VerticalScrollCache.getState(cacheKey6)[3] >= VerticalScrollCache.getState(cacheKey6)[7]) {
                    cursorX = 1;
                    if (result8 == 2) {
                        BaseInput.clearState();
                    }
                }
            }
        }

        if (rn == 2) {
            // Button meaning depends on the sub-mode. Mode 0 offers enter, group info and close.
            // Mode 1 offers a main layout, a challenge that costs items, group info and close.
            // Mode 2 acts only on the first button.
            if (getSubMode() == 0) {
                int sel2 = cursorY;
                if (sel2 == 0) {
                    // Entering requires a general to be selected, that is updateTip() above 0.
                    // Otherwise a scrolling hint is shown and nothing else changes.
                    if (ExpeditionPanel.updateTip() <= 0) {
                        TipDialog.showScrollingText(Localizer.getText(617, "di_提示选中将领", null), 1);
                    } else {
                        GeneralManager.elapsedTicks = StateStore.getFreeSlot(0);
                        dialogState2 = 7;
                        setConfirming(false);
                        // A free slot is assigned only when no active slot exists, so an existing
                        // one is kept.
                        if (ExpeditionPanel.activeSlot == -1) {
                            ExpeditionPanel.setTimeout(StateStore.getFreeSlot(0));
                        }
                        ExpeditionPanel.requestDetectConsume(ExpeditionPanel.drawTip(), 14,
                                packKey(cardIdTable[pageIndex2][itemIndex], 4, 0, -1L),
                                Localizer.getText(947, "di_副本", null) + "《" + MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]) + "》");
                    }
                } else if (sel2 == 1) {
                    dialogState2 = 9;
                    showGroupInfo();
                } else if (sel2 == 2) {
                    return 0;
                }
            } else if (getSubMode() == 1) {

                int sel = cursorY;
                if (sel == 0) {
                    dialogState2 = 4;
                    layoutMain();
                } else if (sel == 1) {
                    if (ExpeditionPanel.updateTip() > 0) {
                        dialogState2 = 19;
                        // If the required item has no name, the generic item label is used.
                        // Requirement row 0 gives the item id in column 0 and the count in column
                        // 1.
                        String name = RecordTable2.getName(MonsterTable.getRequirements(cardIdTable[pageIndex2][itemIndex])[0][0]).equals("") ? Localizer.getText(2285, "di_道具", null) : RecordTable2.getName(MonsterTable.getRequirements(cardIdTable[pageIndex2][itemIndex])[0][0]);
                        String message = MonsterTable.getRequirements(cardIdTable[pageIndex2][itemIndex])[0][1] + "";
                        showTip(Localizer.getText(1143, "re_提示单挑消耗", new String[][]{{"数量", name}, {"道具名", message + ""}}), cardIdTable[pageIndex2][itemIndex]);
                    } else {
                        TipDialog.showScrollingText(Localizer.getText(617, "di_提示选中将领", null), 1);
                    }
                } else if (sel == 2) {
                    dialogState2 = 9;
                    showGroupInfo();
                } else if (sel == 3) {
                    return 0;
                }
            } else if (getSubMode() == 2 && cursorY == 0) {
                netErrCode = -1;
                if (curState != 3) {
                    ScriptManager.loadGameState();
                    int idx = 0;
                    boolean find = false;
                    // Linear search for this stage in the script table. If none matches, find
                    // stays false and idx stays 0.
                    for (int row = 0; row < ScriptManager.scriptTableRows; row++) {
                        if (ScriptManager.scriptTable[row][0] == defaultValue) {
                            find = true;
                            idx = row;
                            break;
                        }
                    }
                    // The local cartoon script plays only when every condition below holds.
                    // Otherwise the game goes straight to the online sync request. After the
                    // script starts, column 3 of the table is updated, which steers later entries
                    // away from this branch.
                    if (!GameConfig.getTypeNum().equals("003") && !(find && ScriptManager.scriptTable[idx][3] == 1) &&
                            !LoginScreen2.isChannelWhitelisted() &&
                            !GameConfig.getMotherChannelId().equals("FanTi") && !GameConfig.getChannelId().equals("GMFive")) {
                        battlePhase = 5;
                        WelcomeScreen.setReady(true);
                        getTabSelected = 0;
                        CartonScript.startScript(MonsterTable.getNote(defaultValue));
                        pendingJoin = true;
                        CartonScript.setNextAction(-1);
                        ScriptManager.updateScriptTable(defaultValue, ScriptManager.scriptTable, 3, ScriptManager.scriptTableRows);
                        return -1;
                    }
                    TipDialog.showNotice(Localizer.getText(1144, "di_联网副本数据", null));
                    sendSyncRequest();
                    return -1;
                } else {
                    TipDialog.showNotice(Localizer.getText(1144, "di_联网副本数据", null));
                    sendSyncRequest();
                }
            }
        }


        return -1;
    }

    /**
     * Switching state always cancels a pending join first. Only states 0 and 4 start a mode; any
     * other value just records lastState.
     */
    public static void setState(byte state) {
        pendingJoin = false;
        lastState = state;
        if (state == 0) {
            setSubMode((byte) 0);
            dialogState2 = 1;
            handleMode();

        } else if (state == 4) {
            setSubMode((byte) 4);
            switchPhase((byte) 4);
        }

    }

    public static void setHideUi(boolean b3) {
        hideUi = b3;
    }

    /**
     * Reports true once per change of curState. Setting netErrCode to -1 forces the next call to
     * report a change.
     */
    public static boolean stateChanged() {
        if (curState != netErrCode) {
            netErrCode = curState;
            return true;
        }
        return false;
    }

    public static void setConfirming(boolean b2) {
        busy = b2;
    }

    /**
     * Per-frame input for the name list. Returns 0 to close and -1 to stay. An index past the end
     * of infoKeys resets and resends before anything else reads infoKeys[cmdIndex].
     */
    public static int handleCmdList() {

        if (cmdIndex >= infoKeys.length) {
            resetAndSend();
            return -1;
        }

        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        int rn = TipDialog.update();
        // 列表项被点选
        boolean scrollPicked = false;
        if (rn == 0) {
            // The nameBox and copyButtonPos touch areas act as previous and next arrows. They stop
            // at the first and last entry and never wrap. Rows are laid out two per entry, so the
            // row offset is cmdIndex * 2.
            if (BaseInput.isPointerAction(1, nameBox[0], nameBox[1], nameBox[2], nameBox[3])) {
                if (cmdIndex != 0) {
                    MenuBuffer.setSelected(cmdKey, cmdIndex - 1);
                    layoutRows(--cmdIndex * 2);
                }
                BaseInput.clearState();
            } else if (BaseInput.isPointerAction(1, copyButtonPos[0], copyButtonPos[1], copyButtonPos[2], copyButtonPos[3])) {
                if (cmdIndex != MenuBuffer.getNextSlot(cmdKey) - 1) {
                    MenuBuffer.setSelected(cmdKey, cmdIndex + 1);
                    layoutRows(++cmdIndex * 2);
                }
                BaseInput.clearState();
            }
            // focusArea 0 is the entry selector, 1 is the scroll list and 2 is the action buttons.
            // Key 1 moves up and key 2 moves down between these areas. Keys 4 and 8 step through
            // entries while the selector has focus.
            if (focusArea == 2 && actionCode == 0 && BaseInput.isSingleKeyPressed(1)) {
                focusArea = 1;
                BaseInput.clearState();
            } else if (focusArea == 0 && BaseInput.isSingleKeyPressed(2)) {
                focusArea = 1;
                BaseInput.clearState();
            } else if (focusArea == 0 && BaseInput.isSingleKeyPressed(1)) {
                BaseInput.clearState();
            } else if (focusArea == 0 && BaseInput.isSingleKeyPressed(4)) {
                if (cmdIndex != 0) {
                    MenuBuffer.setSelected(cmdKey, cmdIndex - 1);
                    layoutRows(--cmdIndex * 2);
                }
                BaseInput.clearState();
            } else if (focusArea == 0 && BaseInput.isSingleKeyPressed(8)) {
                if (cmdIndex != MenuBuffer.getNextSlot(cmdKey) - 1) {
                    MenuBuffer.setSelected(cmdKey, cmdIndex + 1);
                    layoutRows(++cmdIndex * 2);
                }
                BaseInput.clearState();
            }
            String str = MenuBuffer.runMenu(cmdKey, focusArea == 0 ? 3 : 2);
            cmdIndex = MenuBuffer.getSelected(cmdKey);
            if (str.endsWith("2")) rn = 2;
            else if (str.endsWith("1")) {
                focusArea = 0;
                return -1;
            }
            str = MenuBuffer.runMenu(copyButtonText, focusArea == 2 ? 3 : 2);
            actionCode = MenuBuffer.getSelected(copyButtonText);
            if (str.endsWith("2")) rn = 2;
            else if (str.endsWith("1")) {
                focusArea = 2;
                return -1;
            }
            MenuBuffer.getSelected(currentName);
            // An empty list cannot hold focus, so focus skips on to the buttons. Return codes from
            // the list: its item count passes focus down, -100 or less keeps it, 10000 or more
            // means an item was picked, and -1 passes focus up.
            if (ScrollList.getItemCount(currentName) <= 0 && focusArea == 1) {
                focusArea = 2;
            } else {
                int fr = ScrollList.processInput(currentName, focusArea == 1 ? 3 : 2);
                if (fr == ScrollList.getItemCount(currentName) && focusArea == 1) {
                    focusArea = 2;
                } else if (fr <= -100) {
                    focusArea = 1;
                } else if (fr >= 10000) {
                    focusArea = 1;
                    BaseInput.clearState();
                    scrollPicked = true;
                } else if (fr == -1) {
                    focusArea = 0;
                    BaseInput.clearState();
                }
            }

        }
        if (rn == 2 || scrollPicked) {
            if (focusArea == 2) {
                if (actionCode == 0) {
                    //如果选中的名字等于玩家名字，查看君信息
                    if (PlayerData.getRoleName().equals(infoKeys[cmdIndex])) {
                        GameFlow.setCurrentScene(75);
                        RolePanel.setPageIndex(0);
                        RolePanel.initialize();
                        BasePaint.clearImage(bgImage);
                    } else {
                        // Names that end with a full-width "＞" have a "＜…＞" suffix. Reversing the
                        // string finds the last "＜", and the characters before it form the base
                        // name. For "ab＜x＞" (length 5) the reversed string is "＞x＜ba", indexOf
                        // gives 2 and cutIndex is 3. The loop stops at i == 2 and collects "ab".
                        if (infoKeys[cmdIndex].endsWith("＞")) {
                            String name = "";
                            String reversed = "";
                            for (int i = infoKeys[cmdIndex].length() - 1; i >= 0; i--) {
                                reversed = reversed + infoKeys[cmdIndex].substring(i, i + 1);
                            }
                            // 去掉末尾"＜...＞"部分得到名字
                            int cutIndex = infoKeys[cmdIndex].length() - reversed.indexOf("＜");
                            for (int i = 0; i < infoKeys[cmdIndex].length() - 1 && i != cutIndex - 1; i++) {
                                name = name + infoKeys[cmdIndex].substring(i, i + 1);
                            }
                            if (name.equals(PlayerData.getRoleName())) {
                                GameFlow.setCurrentScene(75);
                                RolePanel.setPageIndex(0);
                                RolePanel.initialize();
                                // The background is kept while the dialog is in mode 1.
                                if (DialogUi.getMode() != 1) {
                                    BasePaint.clearImage(bgImage);
                                }
                            } else {
                                pendingState = 5;
                                ClanBrotherData.requestTudi(-1L, infoKeys[cmdIndex]);
                                TipDialog.showNotice(Localizer.getText(2144, "di_请求君信息", null));
                            }
                        } else {
                            pendingState = 5;
                            ClanBrotherData.requestTudi(-1L, infoKeys[cmdIndex]);
                            TipDialog.showNotice(Localizer.getText(2144, "di_请求君信息", null));
                        }
                    }
                } else if (actionCode == 1) {
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Lays out the panel, then either hands off to the load screen or refreshes in place. The
     * hand-off happens only on form 3 when the battle scene resource reports a load state. A
     * selectIndex of -100 or less refreshes without changing the selection.
     */
    public static void loadPanel(int selectIndex) {
        colorTable2 = new int[]{DialogUi.paletteColors[0]};
        arrowWidth = TipDialog.getItemWidth(40);
        TipDialog.getItemWidth(41);
        cellHeight = TipDialog.getItemHeight(40);
        panelRect = DialogUi.computeDialogLayout();
        // The content bar is inset 25 pixels on each side. It is shortened by one button row plus
        // 25 pixels. barWidth2 is half of the inner width after a further 10 pixels.
        barRect = new short[]{(short) (panelRect[0] + 25), (short) (panelRect[1] + DialogUi.contentY), (short) (panelRect[2] - 50), (short) (panelRect[3] - DialogUi.contentY - (cellHeight + 25))};
        barWidth2 = (panelRect[2] - 50 - 10) / 2;
        boolean load = BaseExt.getCurPatForm() == 3
                && BaseExt.getResLoadState("sc/battleScene.sc") != null;
        if (load) {
            LoadScreen.setPendingType(selectIndex);
            LoadScreen.enterScene(3);
        } else {
            ScriptManager.refreshScripts();
            resetView();
            TipDialog.showNotice(Localizer.getText(2170, "di_刷新副本", null));
            if (selectIndex > -100) {
                curState = -1;
                netErrCode = -1;
                setSelectedIndex(selectIndex);
            }
            DialogUi.setMenuVisible(true);
        }
    }

    /**
     * Handles the state popup: back to the battle replay, role info, or return. The popup result
     * is matched by prefix after removing its last character, which is the "2" confirm marker.
     */
    public static int handleInfoCmd() {
        String pollStateText = DialogUi.pollStateText();
        if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.markPress();
            MenuBuffer.setSelected("statepop", MenuBuffer.getNextSlot("statepop") - 1);
            BaseInput.clearState();
        }
        if (pollStateText.endsWith("2")) {
            String[] name = new String[]{"statebattleback", "checkroleinfo", "statereturn"};
            String substring = pollStateText.substring(0, pollStateText.length() - 1);
            if (substring.startsWith(name[0])) {
                dialogState2 = 9;
                // A delay time of -1 means no replay is stored for this record.
                if (delayTimes[chestCount] == -1L) {
                    TipDialog.showWarning(Localizer.getText(1149, "di_提示录像不在", null));
                } else {
                    ArmyScreen.openArmyMessage(delayTimes[chestCount], 4);
                }
            } else if (substring.startsWith(name[1])) {
                if (PlayerData.getRoleName().equals(recordRoleNames[chestCount])) {
                    GameFlow.setCurrentScene(75);
                    RolePanel.setPageIndex(0);
                    RolePanel.initialize();
                } else {
                    if (checkSignature(recordRoleNames[chestCount])) {
                        GameFlow.setCurrentScene(75);
                        RolePanel.setPageIndex(0);
                        RolePanel.initialize();
                    } else {
                        dialogState2 = 15;
                        ClanBrotherData.requestTudi(-1L, recordRoleNames[chestCount]);
                        TipDialog.showNotice(Localizer.getText(53, "di_联网数据请求", null));
                    }
                }

            } else if (substring.startsWith(name[2])) {
                BaseInput.clearState();
                return 0;
            }
        }
        return -1;
    }

    /**
     * Draws the right half of the bar: the title strip, name box, stage icon grid and description.
     * If the page is empty or itemIndex is outside it, only the "not open" notice is drawn.
     */
    public static void drawStage() {
        int[] clip1 = BasePaint.getClip();
        int itemHeight = BaseRes.getResHeight(10454, 0);
        // 标题条左右两半分别裁剪绘制
        BasePaint.setClip(((barRect[0] + barRect[2]) - barWidth2), (barRect[1] + 2), (barWidth2 / 2), itemHeight);
        BaseRes.drawPng(10454, (((barRect[0] + barRect[2]) - barWidth2) + 2), (barRect[1] + 2), 0);
        BasePaint.setClip(((barRect[0] + barRect[2]) - barWidth2 / 2), (barRect[1] + 2), (barWidth2 / 2), itemHeight);
        BaseRes.drawPng(10454, (((barRect[0] + barRect[2]) - BaseRes.getResWidth(10454, 0)) - 2), (barRect[1] + 2), 2);
        BasePaint.setClip(clip1[0], clip1[1], clip1[2], clip1[3]);
        BaseRes.drawPng(10480,
                ((barRect[0] + barRect[2]) - (barWidth2 + BaseRes.getResWidth(10390, 0)) / 2),
                (barRect[1] + (itemHeight - BaseRes.getResHeight(10480, 0)) / 2 + 2), 0);

        if (cardIdTable[pageIndex2].length > 0) {

            if (itemIndex < cardIdTable[pageIndex2].length) {
                int bx = barRect[0] + barRect[2] - barWidth2 + 5;
                int by = barRect[1] + maxPage + 10 + TipDialog.getItemHeight(1);
                int bw = barWidth2 - 10;
                int barBottom = barRect[1] + barRect[3];
                int bh = barBottom - by - 10;
                //名字栏
                TipDialog.drawFramedBox(5, bx, by - maxPage - 8, bw, maxPage);
                if (BaseRes.isResExist(iconIds[pageIndex2])) {
                    TipDialog.drawShadowText(MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]),
                            bx + (bw - BasePaint.getStringWidth(MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]))) / 2,
                            (by - maxPage - 8 + (maxPage - fontH) / 2),
                            0x7B0000,
                            0xFEFF91,
                            0);
                } else {
                    TipDialog.drawShadowText(MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]),
                            bx + (bw - BasePaint.getStringWidth(MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]))) / 2,
                            (by - maxPage - 8 + (maxPage - fontH) / 2),
                            0x7B0000,
                            0xFEFF91,
                            0);
                }

                TipDialog.drawFramedBox(5, bx, by - 5, bw, maxPage * 2 + 5);
                int i6 = BaseRes.getResWidth(1644, 2);
                int i7 = BaseRes.getResHeight(1644, 2);
                BaseRes.drawPng(1644, bx + 5, (BaseMath.abs(maxPage - i7) / 2 + by + 3), 2);
                BaseRes.drawPng(1644, bx + bw - 5 - i6, (BaseMath.abs(maxPage - i7) / 2 + by + 3), 0);

                //描述框
                TipDialog.drawFramedBox(5, bx, by + maxPage * 2 + 3, bw, bh - maxPage * 2);

                short itemId28 = TipDialog.getIconOrDefault(MonsterTable.getLevel(cardIdTable[pageIndex2][itemIndex]), 0);
                int height4 = BaseRes.getResHeight(itemId28, 0);
                int width5 = BaseRes.getResWidth(itemId28, 0);

                String[] imgNames = new String[cardIdTable[pageIndex2].length];
                int[] imgResIds = new int[cardIdTable[pageIndex2].length];
                String keyA = CommandGroupTable.getSelectedGroup();
                int selected = keyA == null || !keyA.equals(gridKey) ? -1 : CommandGroupTable.getSelectedIndex();
                for (int i15 = 0; i15 < cardIdTable[pageIndex2].length; i15++) {
                    imgNames[i15] = "sel" + i15;
                    imgResIds[i15] = TipDialog.getIconOrDefault(MonsterTable.getLevel(cardIdTable[pageIndex2][i15]), 0);

                }

                // Shows columnCount cells starting at cursor2. The caller must keep cursor2 +
                // columnCount within the page length.
                for (int i16 = 0; i16 < columnCount; i16++) {
                    int i17 = imgResIds[i16 + cursor2];
                    BaseRes.drawPng(i17, cellStartX + (width5 + cellGap) * i16, cellTop + 3, 0);

                    if (!memberActive[pageIndex2][i16 + cursor2]) {
                        BaseRes.drawPng(3719, cellStartX + (width5 + cellGap) * i16, cellTop + 3, 0);
                    } else {
                        int i18 = cellStartX + (width5 + cellGap) * i16;
                        int i19 = (cellTop + height4) - BaseRes.getResHeight(3718, 0) - 3;
                        int i20 = 0;
                        // A row value of -1 draws no stars. Each star is offset so the whole row
                        // of a1 stars is centered under the icon.
                        int a1 = dataRows[pageIndex2][i16 + cursor2] != -1 ? dataRows[pageIndex2][i16 + cursor2] : (byte) 0;
                        while (i20 < a1) {
                            BaseRes.drawPng(3718, (i18 + ((width5 - (BaseRes.getResWidth(3718, 0) * a1)) / 2)), i19, 0);
                            i18 += BaseRes.getResWidth(3718, 0);
                            i20++;
                        }
                    }

                    // selected is compared with the visible column, while itemIndex is compared
                    // with the absolute position. Both lead to the same highlight frame.
                    if (selected == i16 || itemIndex == i16 + cursor2) {
                        TipDialog.drawFramedBox(3, (cellStartX - 3 + (cellGap + width5) * i16), cellTop, width5 + 6, height4 + 6);
                    }
                }

                short value5 = VerticalScrollCache.getState(detailScrollKey)[5];
                VerticalScrollCache.drawBar(detailScrollKey, footerY + bx, by + maxPage * 2 + 3, bh - maxPage * 2);
                TipDialog.drawColoredString(Localizer.getText(1136, "di_关卡详情", null), bx, by + maxPage * 2 + 3 + 5, 0, 0x337719);

                BasePaint.setColor(0x5FD6D6);
                boolean unlocked = memberActive[pageIndex2][itemIndex];
                String s = unlocked ? MonsterTable.getTitle(cardIdTable[pageIndex2][itemIndex]) : (Localizer.getText(2091, "di_关卡未解",
                        null));

                // Text is shifted up by the scroll offset from state index 5 and clipped to the
                // description box below the heading line.
                BasePaint.drawStringRect(s, bx + 5, by + maxPage * 2 + 3 + 5 - value5 + fontH, bx + 5, by + maxPage * 2 + 3 + 5 + fontH, barWidth2 - 15, bh - maxPage * 2 - 5 - fontH);
                CommandGroupTable.executeGroup("ChooseCrossEnterCMD");
            } else {
                String str = Localizer.getText(2602, "di_暂未开放", null);
                TipDialog.drawShadowText(str, (barRect[0] + barRect[2]) - barWidth2 + 5, (barRect[1] + 10 + TipDialog.getItemHeight(1)), 0x7B0000, 0xFEFF91, 0);
            }
        } else {
            String str = Localizer.getText(2602, "di_暂未开放", null);
            TipDialog.drawShadowText(str, (barRect[0] + barRect[2]) - barWidth2 + 5, (barRect[1] + 10 + TipDialog.getItemHeight(1)), 0x7B0000, 0xFEFF91, 0);
        }
    }
}
