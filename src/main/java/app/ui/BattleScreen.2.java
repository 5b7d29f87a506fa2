package app.ui;

import app.GameFlow;
import app.data.GameSettings;
import app.data.Localizer;
import app.net.PacketBuffer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.ui2.NewHandGuide;
import app.ui2.TipPanel;
import app.engine.canvas.CommandGroupTable;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

public class BattleScreen {
    public static short[][] cardIdTable;
    public static int rowHeight;
    public static boolean[][] memberActive;
    public static byte mode2;
    public static short[] entryIds;
    public static byte battlePhase;
    public static int[][] slotHeight;
    public static int selectedRow;
    public static short[][] boxRects;
    public static int headerHeight;
    public static int boxIndex;
    public static int pageIndex2;
    public static short boxHeight;
    public static long lastSaveTime;
    public static int itemIndex;
    public static int confirmState;
    public static int scrollX;
    public static int scrollY;
    public static short[] listRect;
    public static short[] listRect2;
    public static int listTop;
    public static int listBottom;
    public static int listLeft;
    public static int cursor2;
    public static int listWidth;
    public static int listHeight;
    public static String[] infoKeys;
    public static int resultCode;
    public static long deadline;
    public static int focusFlag;
    public static boolean dirty;
    public static short[] barRect;
    public static int chestCount;
    public static int barWidth2;
    public static short[] buttonPos;
    public static boolean dirty2;
    public static short[] cancelRect;
    public static byte curState;
    public static byte[] boxKinds;
    public static byte mode3;
    public static int currentID;
    public static int itemCursor;
    public static short[] groupIds;
    public static int buttonHeight;
    public static byte dialogState2;
    public static int fontOffscreen = BasePaint.getFontHeight();
    public static int arrowWidth;
    public static byte subState;
    public static byte getTabSelected;
    public static String listKey;
    public static String crossName;
    public static String memberListKey;
    public static int memberCount;
    public static String titleText;
    public static String hintText;
    public static String detailText;
    public static String groupInfoList;
    public static String copyerListName;
    public static String copyButtonText;
    public static boolean resultPending;
    public static String chestKey;
    public static boolean[] copyerFlags;
    public static boolean[] opened;
    public static byte boxStep;
    public static String openBoxPanel;
    public static String copyListKey;

    /**
     * Lays out the copy panel: top buttons, a request for the groups of the selected entry, a
     * four-button command row, and a cleared copyer list. Ends by setting currentID to 2.
     */
    public static void layoutMain() {
        int itemWidth = TipDialog.getItemWidth(40);
        int itemWidth2 = TipDialog.getItemWidth(41);
        buttonHeight = BaseRes.getResHeight(1644, 2);
        int resWidth = BaseRes.getResWidth(1644, 2);
        int resHeight = BaseRes.getResHeight(1644, 2);
        short[] panel = DialogUi.panelRect;
        // buttonPos sits at the panel's top-left and cancelRect at its top-right. Both are inset 5
        // pixels and sized to resource 1644 frame 2.
        buttonPos = new short[]{(short) (panel[0] + 5), (short) (panel[4] + 5), (short) resWidth, (short) resHeight};
        cancelRect = new short[]{(short) (panel[0] + panel[2] - 5 - resWidth), (short) (panel[4] + 5), (short) resWidth, (short) resHeight};
        slotHeight = null;
        resultPending = true;
        // A negative cursor would index entryIds out of range, so it is clamped to 0 before the
        // request is sent.
        if (itemCursor <= 0) {
            itemCursor = 0;
        }
        sendGroupsRequest(entryIds[itemCursor]);
        // The old menu group is removed first so the addGroup below returns 0 and the items are
        // positioned again.
        MenuBuffer.removeMenu(copyButtonText, true);
        String[] strArr = {"refresh", "createGroupDrenation", "createselcopy", "createcopyreturn"};
        CommandBuffer.add(strArr[0], 40, 2574, 2574, "", itemWidth);
        CommandBuffer.add(strArr[1], 41, 3715, 3715, "", itemWidth2);
        CommandBuffer.add(strArr[2], 40, 3704, 3704, "", itemWidth);
        CommandBuffer.add(strArr[3], 40, 2547, 2547, "", itemWidth);
        // even gap between the four buttons along the panel width
        int gap = (DialogUi.panelRect[2] - itemWidth * 3 - itemWidth2) / 3;
        if (MenuBuffer.addGroup(copyButtonText) == 0) {
            MenuBuffer.addPositionedItem(copyButtonText, strArr[0], DialogUi.panelRect[0], DialogUi.currentAnchor_y);
            MenuBuffer.addPositionedItem(copyButtonText, strArr[1], DialogUi.panelRect[0] + itemWidth + gap, DialogUi.currentAnchor_y);
            MenuBuffer.addPositionedItem(copyButtonText, strArr[2], DialogUi.panelRect[0] + itemWidth + itemWidth2 + gap * 2, DialogUi.currentAnchor_y);
            short[] panel2 = DialogUi.panelRect;
            // The last button is right-aligned to the panel edge rather than placed after a fourth
            // gap, so rounding in gap cannot push it past the edge.
            MenuBuffer.addPositionedItem(copyButtonText, strArr[3], panel2[0] + panel2[2] - itemWidth, DialogUi.currentAnchor_y);
        }
        ScrollList.removeList(copyerListName);
        currentID = 2;
    }

    public static void updateSlots() {
        // Each row is three font lines tall but never less than 60 pixels. A 16-pixel font gives
        // 48, which is raised to 60.
        int i2 = fontOffscreen * 3;
        if (i2 < 60) {
            i2 = 60;
        }
        if (mode2 == 0) {
            short[] sArr = new short[4];
            sArr[0] = (short) (barRect[0] + 5);
            sArr[1] = (short) (barRect[1] + 5 + TipDialog.getItemHeight(1));
            sArr[2] = (short) (barWidth2 - 20);
            sArr[3] = (short) (barRect[3] - 10 - TipDialog.getItemHeight(1));
            // Rows are appended only when addList returns 0, so calling this again for an existing
            // list does not double the rows.
            if (ScrollList.addList(listKey, sArr) == 0) {
                for (int i3 = 0; i3 < groupIds.length; i3++) {
                    ScrollList.appendItemSize(listKey, i2);
                }
            }
        } else if (mode2 == 1) {
            short[] panel = DialogUi.panelRect;
            short[] sArr = new short[4];
            sArr[0] = (short) (panel[0] + 5);
            sArr[1] = (short) (panel[4] + 10 + headerHeight);
            sArr[2] = (short) (panel[2] - 30);
            sArr[3] = (short) (panel[5] - 15 - headerHeight);
            if (ScrollList.addList(listKey, sArr) == 0) {
                // The member ids are collected again on every pass of this loop, so the row count
                // follows the current page and item.
                for (int i4 = 0; i4 < collectMemberIds(cardIdTable[pageIndex2][itemIndex]).length; i4++) {
                    ScrollList.appendItemSize(listKey, i2);
                }
            }
        }
        // A negative page would be an invalid selection, so it is clamped to 0 before being
        // applied.
        if (pageIndex2 < 0) {
            pageIndex2 = 0;
        }
        ScrollList.setSelected(listKey, pageIndex2);
    }

    public static void handleMode() {
        if (dialogState2 == 1) {
            openPanel((byte) 0);
            dirty2 = true;
        } else if (dialogState2 == 2) {
            drawSelectCells();
        }
    }

    /**
     * Lays out the three chests in equal thirds of the panel width above a three-row list. Chests
     * whose index appears in boxKinds are shown frozen on their last frame.
     */
    public static void layoutBoxes() {
        int resHeight = BaseRes.getResHeight(10218, 0);
        // A box row is one font line plus the chest image height plus 10 pixels of padding.
        boxHeight = (short) (fontOffscreen + resHeight + 10);
        short[] panel = DialogUi.panelRect;
        int i3 = panel[0] + 5;
        int i4 = panel[4] + 10 + boxHeight;
        int i5 = panel[2] - 10;
        int i6 = panel[4] + panel[5] - 5 - i4;
        MenuBuffer.removeMenu(openBoxPanel, true);
        CommandBuffer.add("winopencontinu", 40, 3523, 3523, "", TipDialog.getItemWidth(40));
        if (MenuBuffer.addGroup(openBoxPanel) == 0) {
            short[] panel2 = DialogUi.panelRect;
            MenuBuffer.addPositionedItem(openBoxPanel, "winopencontinu", panel2[0] + (panel2[2] - TipDialog.getItemWidth(40)) / 2, DialogUi.currentAnchor_y);
        }
        ScrollList.removeList(copyListKey);
        short[] sArr = {(short) i3, (short) i4, (short) (i5 - 20), (short) i6};
        // Three fixed 36-pixel rows, one per chest.
        if (ScrollList.addList(copyListKey, sArr) == 0) {
            for (int i9 = 0; i9 < 3; i9++) {
                ScrollList.appendItemSize(copyListKey, 36);
            }
        }
        confirmState = 1;
        ScrollList.setSelected(copyListKey, boxIndex);
        // Chest x positions are the centres of three equal columns. An inner width of 300 gives
        // columns of 100 and x values of left + 5 + 50, 150 and 250.
        int i10 = i5 / 3;
        int i12 = i4 - 40;
        int i11 = DialogUi.panelRect[0] + 5 + i10 / 2;
        int i13 = i10 + i11;
        int[] iArr = {i11, i13, i10 + i13};
        for (int box = 0; box < 3; box++) {
            BaseRes.moveSprite("baoxiang" + box, iArr[box], i12);
            for (int i14 = 0; i14 < boxKinds.length; i14++) {
                if (boxKinds[i14] == box) {
                    // already opened: show the last frame
                    BaseRes.playSprite("baoxiang" + box, 0, 0);
                    // The last frame index is the frame count minus 1, which leaves the chest
                    // looking already open.
                    BaseRes.showFrame("baoxiang" + box, 0, BaseRes.getSpriteFrameNum("baoxiang" + box) - 1, false);
                    break;
                }
                if (box == boxKinds.length - 1) {
                    BaseRes.playSprite("baoxiang" + box, 1, -1);
                }
            }
        }
    }

    /**
     * Builds the five right-aligned option buttons, one per row from the third ninth of the panel
     * downward, and the two bottom command buttons.
     */
    public static void layoutButtons() {
        String[] strArr = {"selfCountry", "selfArmy", "selfTeacher", "selfBrother", "startFlight", "createGroupSet", "createroupReturn"};
        short[] panel = DialogUi.panelRect;
        int i2 = panel[0] + 5;
        int i3 = panel[4] + 5;
        int i4 = panel[2] - 10;
        int i5 = panel[5] - 10;
        MenuBuffer.removeMenu(chestKey, true);
        // The panel's inner height is split into nine rows. Buttons start two rows down and are
        // centred vertically inside their row.
        rowHeight = i5 / 9;
        int i7 = i3 + rowHeight * 2;
        int resWidth = BaseRes.getResWidth(1656, 0);
        int resHeight = BaseRes.getResHeight(1656, 0);
        int i8 = i7 + ((rowHeight - resHeight) / 2);
        if (MenuBuffer.addGroup(chestKey) == 0) {
            for (int i9 = 0; i9 < 5; i9++) {
                CommandBuffer.addWithCode(strArr[i9], resWidth, resHeight);
                // Each button is right-aligned 15 pixels inside the panel's inner right edge.
                MenuBuffer.addPositionedItem(chestKey, strArr[i9], ((i2 + i4) - resWidth) - 15, i8);
                i8 += i9 == 4 ? rowHeight * 2 : rowHeight;
            }
            CommandBuffer.add(strArr[5], 40, 3704, 3704, "", arrowWidth);
            CommandBuffer.add(strArr[6], 40, 2547, 2547, "", arrowWidth);
            MenuBuffer.addPositionedItem(chestKey, strArr[5], DialogUi.panelRect[0], DialogUi.currentAnchor_y);
            short[] panel2 = DialogUi.panelRect;
            MenuBuffer.addPositionedItem(chestKey, strArr[6], panel2[0] + panel2[2] - TipDialog.getItemWidth(40), DialogUi.currentAnchor_y);
        }
    }

    public static void loadCopyerStates() {
        GameSettings.loadCopyerFlags();
        copyerFlags[0] = GameSettings.isCopyerOne();
        copyerFlags[1] = GameSettings.isCopyerTwo();
        copyerFlags[2] = GameSettings.isCopyerThree();
        copyerFlags[3] = GameSettings.isCopyerFour();
        // The fifth copyer has no stored flag and is always enabled.
        copyerFlags[4] = true;
    }

    public static void sendRefreshRequest() {
        PacketBuffer.add((short) 6461, new byte[0]);
    }

    public static void sendSyncRequest() {
        PacketBuffer.add((short) 6448, new byte[0]);
    }

    /**
     * The screen is locked and the sub-state reset before the request is queued, so no input is
     * handled while the reply is pending.
     */
    public static void resetAndSend() {
        setLocked(true);
        setSubState((byte) 0);
        PacketBuffer.add((short) 6456, new byte[0]);
    }

    /**
     * Returns 0 when the screen should close and -1 to stay on it. While a tip dialog is visible,
     * the dialog alone takes the input for this frame.
     */
    public static int tickState() {
        if (TipDialog.visible) {
            if (TipDialog.pollAction() >= 0) {
                TipDialog.visible = false;
            }
            return -1;
        }
        if (mode3 == 0) {
            int stateResult = updateStateMachine();
            // In mode 0 only a result of 0 is passed on; every other state-machine result becomes
            // -1.
            if (stateResult == 0) {
                return stateResult;
            }
            return -1;
        }
        if (mode3 == 4) {
            return tickBattle();
        }
        if (mode3 == 1) {
            return updateState();
        }
        if (mode3 == 5) {
            // Mode 5 sub-states: 0 and the default run the cartoon until it is skipped, 1 waits on
            // a two-choice tip, and 2 waits on the notice message. Choice 1 in sub-state 1 leaves
            // to scene 6.
            if (subState == 0) {
                CartonScript.runFrame();
                if (CartonScript.consumeSkip()) {
                    subState = 2;
                    ArmyScreen.openArmyMessage(deadline, 2);
                    setHideUi(true);
                }
            } else if (subState == 1) {
                int pollAction = TipDialog.pollAction();
                if (pollAction == 0) {
                    subState = 2;
                    ArmyScreen.openArmyMessage(deadline, 2);
                    setHideUi(true);
                } else if (pollAction == 1) {
                    MapView.flushMap();
                    GameFlow.setCurrentScene(6);
                }
                TipDialog.noticeMode = false;
            } else if (subState == 2) {
                if (TipDialog.pollAction() >= 0) {
                    String message = TipDialog.getMessage();
                    // The message text decides the branch. One text asks the player to continue
                    // (sub-state 1); any other text shows a notice and resends the reset request.
                    if (message.equals(Localizer.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", null))) {
                        TipDialog.showTipWithType(Localizer.getText(1130, "di_\u63d0\u793a\u7ee7\u7eed\u6218\u6597", null), 0);
                        subState = 1;
                    } else {
                        TipDialog.showNotice(Localizer.getText(1131, "di_\u63d0\u793a\u526f\u672c\u66f4\u65b0", null));
                        resetAndSend();
                    }
                }
                TipDialog.noticeMode = false;
            } else {
                CartonScript.runFrame();
                if (CartonScript.consumeSkip()) {
                    subState = 2;
                    ArmyScreen.openArmyMessage(deadline, 2);
                    setHideUi(true);
                }
                TipDialog.noticeMode = false;
            }
            // The tip dialog is hidden and notice mode cleared every frame in mode 5, so the
            // sub-states draw their own prompts.
            TipDialog.setVisible(false);
            return -1;
        }
        return -1;
    }

    /**
     * Battle phases: 1 and 4 handle a selection, 2 runs chest opening, 3 runs the chest panel, and
     * 5 runs the cartoon and sync prompts.
     */
    public static int tickBattle() {
        if (battlePhase == 1) {
            int handleSelect = handleSelect();
            if (handleSelect == 0) {
                return 0;
            }
            return handleSelect;
        }
        if (battlePhase == 2) {
            int tickBoxes = tickBoxes();
            if (tickBoxes != 0) {
                return tickBoxes;
            }
        } else if (battlePhase == 3) {
            int panelResult = tickBoxPanel();
            if (panelResult != 0) {
                return panelResult;
            }
        } else if (battlePhase == 4) {
            int handleSelect2 = handleSelect();
            if (handleSelect2 != 0) {
                return handleSelect2;
            }
            // When the selection returns 0 in phase 4, the flow goes back to the chest panel and
            // lays it out again rather than closing.
            battlePhase = (byte) 3;
            layoutBoxes();
        } else if (battlePhase == 5) {
            if (getTabSelected == 0) {
                CartonScript.runFrame();
                if (CartonScript.consumeSkip()) {
                    if (NewHandGuide.isGuideActive()) {
                        // During the new-player guide, the last cartoon frame is drawn into the
                        // back buffer before the script resets, so the screen keeps that image.
                        DialogUi.createBakBuf(true);
                        DialogUi.activateBakBuf();
                        CartonScript.draw();
                        DialogUi.flushBakBuffer();
                        CartonScript.resetScript();
                    }
                    getTabSelected = (byte) 2;
                    TipDialog.showNotice(Localizer.getText(1144, "di_\u8054\u7f51\u526f\u672c\u6570\u636e", null));
                    sendSyncRequest();
                }
            } else if (getTabSelected == 1) {
                int pollAction = TipDialog.pollAction();
                if (pollAction == 0) {
                    getTabSelected = (byte) 2;
                    TipDialog.showNotice(Localizer.getText(1144, "di_\u8054\u7f51\u526f\u672c\u6570\u636e", null));
                    sendSyncRequest();
                } else if (pollAction == 1) {
                    MapView.flushMap();
                    GameFlow.setCurrentScene(6);
                }
                TipDialog.noticeMode = false;
            } else if (getTabSelected == 2) {
                if (TipDialog.pollAction() >= 0) {
                    TipDialog.showTipWithType(Localizer.getText(1158, "di_\u63d0\u793a\u4e16\u754c\u7ee7\u7eed", null), 0);
                    getTabSelected = (byte) 1;
                }
                TipDialog.noticeMode = false;
            } else {
                CartonScript.runFrame();
                if (CartonScript.consumeSkip()) {
                    if (NewHandGuide.isGuideActive()) {
                        DialogUi.createBakBuf(true);
                        DialogUi.activateBakBuf();
                        CartonScript.draw();
                        DialogUi.flushBakBuffer();
                        CartonScript.resetScript();
                    }
                    TipDialog.showNotice(Localizer.getText(1144, "di_\u8054\u7f51\u526f\u672c\u6570\u636e", null));
                    sendSyncRequest();
                }
                TipDialog.noticeMode = false;
            }
            TipDialog.setVisible(false);
        }
        return -1;
    }

    /**
     * Chest steps: 0 waits for a pick, 1 waits for the server, 2 starts the chain-lock animation,
     * 3 waits for it to finish, and 4 waits for the chest animation before moving on.
     */
    public static int tickBoxes() {
        if (boxStep == 0) {
            // waiting for the player to pick a chest
            int update = TipDialog.update();
            boolean z = false;
            if (update == 0) {
                if (BaseInput.isPointerAction(1, boxRects[0][0], boxRects[0][1], boxRects[0][2], boxRects[0][3])) {
                    TipDialog.beginPress(boxRects[0][0], boxRects[0][1], boxRects[0][2], boxRects[0][3]);
                    boxIndex = 0;
                } else if (BaseInput.isPointerAction(1, boxRects[1][0], boxRects[1][1], boxRects[1][2], boxRects[1][3])) {
                    TipDialog.beginPress(boxRects[1][0], boxRects[1][1], boxRects[1][2], boxRects[1][3]);
                    boxIndex = 1;
                } else if (BaseInput.isPointerAction(1, boxRects[2][0], boxRects[2][1], boxRects[2][2], boxRects[2][3])) {
                    TipDialog.beginPress(boxRects[2][0], boxRects[2][1], boxRects[2][2], boxRects[2][3]);
                    boxIndex = 2;
                }
                // Keys 4 and 1 move the cursor left and keys 8 and 2 move it right. Both wrap
                // around the three chests.
                if (BaseInput.isSingleKeyPressed(4) || BaseInput.isSingleKeyPressed(1)) {
                    if (boxIndex != 0) {
                        boxIndex--;
                    } else {
                        boxIndex = 2;
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(8) || BaseInput.isSingleKeyPressed(2)) {
                    if (boxIndex != 2) {
                        boxIndex++;
                    } else {
                        boxIndex = 0;
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    BaseInput.clearState();
                    z = true;
                }
            }
            // An update result of 2 (a confirmed press) or key 65536 sends the pick. The time is
            // stored so step 1 can time out.
            if (update == 2 || z) {
                boxStep = 1;
                lastSaveTime = GameFlow.currentTimeMs();
                sendResultInfo(boxIndex);
            }
        } else if (boxStep == 1) {
            // waiting for the server reply, give up after 30 seconds
            if (GameFlow.currentTimeMs() - lastSaveTime >= 30000L) {
                boxStep = 0;
                TipDialog.showWarning(Localizer.getText(1159, "di_\u63d0\u793a\u5b9d\u7bb1\u5931\u8d25", null));
                TipDialog.hideGlass();
                initBoxes();
            }
            TipDialog.showGlass();
        } else if (boxStep == 2) {
            // With three or more kinds, two locks are shown. With exactly two, one lock is placed
            // between the two adjacent chests. Otherwise the chests play directly.
            if (boxKinds.length > 2) {
                int lockY = boxRects[0][1] + BaseRes.getResHeight(10218, 0) / 2 + 13;
                BaseRes.newSprite("liansuo0", 3702, boxRects[0][0] + 35, lockY);
                BaseRes.playSprite("liansuo0", 2, 2);
                BaseRes.newSprite("liansuo1", 3702, boxRects[1][0] + 35, lockY);
                BaseRes.playSprite("liansuo1", 2, 2);
                boxStep = (byte) 3;
            } else if (boxKinds.length == 2) {
                int lockY = boxRects[0][1] + BaseRes.getResHeight(10218, 0) / 2 + 13;
                if ((boxKinds[0] == 0 && boxKinds[1] == 1) || (boxKinds[0] == 1 && boxKinds[1] == 0)) {
                    BaseRes.newSprite("liansuo0", 3702, boxRects[0][0] + 35, lockY);
                    BaseRes.playSprite("liansuo0", 2, 2);
                } else if ((boxKinds[0] == 1 && boxKinds[1] == 2) || (boxKinds[0] == 2 && boxKinds[1] == 1)) {
                    BaseRes.newSprite("liansuo0", 3702, boxRects[1][0] + 35, lockY);
                    BaseRes.playSprite("liansuo0", 2, 2);
                }
                boxStep = (byte) 3;
            } else {
                boxStep = (byte) 4;
                for (int i2 = 0; i2 < boxKinds.length; i2++) {
                    BaseRes.playSprite("baoxiang" + ((int) boxKinds[i2]), 0, 0);
                }
            }
        } else if (boxStep == 3) {
            // Any nonzero isPlaying result ends the lock step. liansuo1 exists only when three or
            // more kinds were shown.
            if (BaseRes.isPlaying("liansuo0") != 0) {
                BaseRes.clearSprite("liansuo0", false);
                if (boxKinds.length > 2) {
                    BaseRes.clearSprite("liansuo1", false);
                }
                for (int i3 = 0; i3 < boxKinds.length; i3++) {
                    BaseRes.playSprite("baoxiang" + ((int) boxKinds[i3]), 0, 0);
                }
                boxStep = (byte) 4;
            }
            BaseRes.runSprite("liansuo0");
            BaseRes.runSprite("liansuo1");
        } else if (boxStep == 4 && (BaseRes.isPlaying("baoxiang" + ((int) boxKinds[0])) != 0 || BaseRes.getSpriteFrame("baoxiang" + ((int) boxKinds[0])) == BaseRes.getSpriteFrameNum("baoxiang" + ((int) boxKinds[0])) - 1)) {
            boxStep = (byte) 0;
            for (int i4 = 0; i4 < boxKinds.length; i4++) {
                BaseRes.playSprite("baoxiang" + ((int) boxKinds[i4]), 0, 0);
                BaseRes.showFrame("baoxiang" + ((int) boxKinds[i4]), 0, BaseRes.getSpriteFrameNum("baoxiang" + ((int) boxKinds[i4])) - 1, false);
            }
            GameFlow.setCurrentScene(69);
            if (curState == 3) {
                setSubMode((byte) 4);
                switchPhase((byte) 0);
            } else if (curState == 4 || curState == 5) {
                for (int i5 = 0; i5 < boxKinds.length; i5++) {
                    // In states 4 and 5, the opened chests are recorded and the panel is rebuilt
                    // so they show as open.
                    opened[boxKinds[i5]] = true;
                }
                battlePhase = (byte) 3;
                layoutBoxes();
            }
        }
        for (int i6 = 0; i6 < boxRects.length; i6++) {
            BaseRes.runSprite("baoxiang" + i6);
        }
        return -1;
    }

    public static int tickCross() {
        int handleTouch = CommandGroupTable.handleTouch(crossName);
        if (handleTouch >= 0) {
            // A touch is ignored when the page has no member flags or the current item is beyond
            // them.
            if (memberActive[pageIndex2] == null || memberActive[pageIndex2].length - 1 < itemIndex) {
                return -1;
            }
            itemIndex = cursor2 + handleTouch;
        }
        // The arrow rects are built lazily the first time they are needed.
        if (listRect == null) {
            drawSelectCells();
        }
        if (TipPanel.isSlotHit(listRect[0], listRect[1], listRect[2], listRect[3])) {
            if (cursor2 != 0) {
                cursor2--;
            }
        } else if (TipPanel.isSlotHit(listRect2[0], listRect2[1], listRect2[2], listRect2[3])) {
            // The cursor scrolls down only while the visible commands plus the offset stay within
            // the page's card count.
            if (CommandGroupTable.countCommands(crossName) + cursor2 < cardIdTable[pageIndex2].length) {
                cursor2++;
            }
        }
        if (CommandGroupTable.handleTouch("ChooseCrossEnterCMD") == 0) {
            if (memberActive[pageIndex2][itemIndex]) {
                openSelectPanel();
            } else {
                TipDialog.showScrollingText(Localizer.getText(2765, "di_\u5f53\u524d\u526f\u672c\u4e0d\u53ef\u6311\u6218", null), 1);
            }
        }
        return -1;
    }

    /**
     * Returns 0 to leave the list and -1 to stay. focusFlag 0 means the scroll list has focus and
     * 1 means the menu row has it.
     */
    public static int tickList() {
        int processInput;
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        if (infoKeys != null && dirty) {
            dirty = false;
            showTipList();
        }
        String str = groupInfoList;
        int update = TipDialog.update();
        chestCount = ScrollList.getSelected(str);
        byte selected = MenuBuffer.getSelected(str);
        boolean z = false;
        if (update == 0) {
            if (focusFlag == 1 && MenuBuffer.getSelected(str) == 0 && BaseInput.isSingleKeyPressed(1)) {
                focusFlag = 0;
                BaseInput.clearState();
            }
            if (BaseInput.isSingleKeyPressed(262144)) {
                focusFlag = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected(str, MenuBuffer.getNextSlot(str) - 1);
                BaseInput.clearState();
                return -1;
            }
            String runMenu = MenuBuffer.runMenu(str, focusFlag == 1 ? 3 : 2);
            if (runMenu.endsWith("2")) {
                BaseInput.clearState();
                z = true;
            } else if (runMenu.endsWith("1")) {
                focusFlag = 1;
                return -1;
            }
            // An empty list that is not waiting on data passes focus to the menu.
            if (ScrollList.getItemCount(str) <= 0 && focusFlag == 0 && !dirty) {
                focusFlag = 1;
            } else {
                // processInput equal to the item count means the cursor moved past the last row. A
                // value of -100 or less returns focus to the list, and 10000 or more is a confirm.
                if ((processInput = ScrollList.processInput(str, focusFlag != 0 ? 2 : 3)) == ScrollList.getItemCount(str) && focusFlag == 0) {
                    focusFlag = 1;
                } else if (processInput <= -100) {
                    focusFlag = 0;
                } else if (processInput >= 10000) {
                    focusFlag = 0;
                    BaseInput.clearState();
                    z = true;
                }
            }
        }
        if (dirty) {
            TipDialog.showGlass();
        }
        // A confirm in the list opens state 10. A confirm on the first menu item closes the
        // screen.
        if (update == 2 || z) {
            if (focusFlag == 0) {
                dialogState2 = (byte) 10;
                resetPromptNames();
            } else if (focusFlag == 1 && selected == 0) {
                return 0;
            }
        }
        return -1;
    }
}
