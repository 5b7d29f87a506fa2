package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.SaveData;
import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;

public class ClanBrotherData {

    public static int getManaState() {
        if (TipDialog.getDialogState() == 0) {
            if (BaseInput.isPointerAction(1, btnRectA[0], btnRectA[1], btnRectA[2], btnRectA[3])) {
                TipDialog.markPressed(btnRectA[0], btnRectA[1], btnRectA[2], btnRectA[3]);
                actionKind = 2;
                pageFlag = 0;
            } else if (lastCode == 0 && BaseInput.isPointerAction(1, btnRectB[0], btnRectB[1], btnRectB[2], btnRectB[3])) {
                TipDialog.markPressed(btnRectB[0], btnRectB[1], btnRectB[2], btnRectB[3]);
                actionKind = 1;
                pageFlag = 0;
            } else if (lastCode == 1 && BaseInput.isPointerAction(1, altRect[0], altRect[1], altRect[2], altRect[3])) {
                TipDialog.markPressed(altRect[0], altRect[1], altRect[2], altRect[3]);
                actionKind = 3;
                pageFlag = 0;
            } else if (lastCode == 5 && BaseInput.isPointerAction(1, altRect[0], altRect[1], altRect[2], altRect[3])) {
                TipDialog.markPressed(altRect[0], altRect[1], altRect[2], altRect[3]);
                actionKind = 4;
                pageFlag = 0;
            } else if (actionKind != 0 && pageFlag == 0) {
                // keys step between the action buttons; the last step leaves the panel
                if (BaseInput.isSingleKeyPressed(2)) {
                    BaseInput.clearState();
                    // The last reachable action is 3 when lastCode is 1 and 2 otherwise, so
                    // stepping past it returns 1 and leaves the panel instead of going out of
                    // range.
                    byte max = (byte) (lastCode == 1 ? 3 : 2);
                    if (actionKind >= max) {
                        return 1;
                    }
                    actionKind++;
                } else if (BaseInput.isSingleKeyPressed(1)) {
                    if (lastCode == 0) {
                        if (actionKind > 0) {
                            actionKind--;
                        }
                    } else if (actionKind == 2) {
                        actionKind = 0;
                    } else if (actionKind > 0) {
                        actionKind--;
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    dispatchAction();
                    BaseInput.clearState();
                }
            }
        }
        // The list only takes full input (mode 3) while no action button is focused; otherwise it
        // runs in mode 2 so keys go to the buttons.
        int xr = ScrollList.processInput("relation", actionKind == 0 && pageFlag == 0 ? 3 : 2);
        // An empty list cannot hold focus, so focus moves to the first action button.
        if (ScrollList.getItemCount("relation") <= 0 && actionKind == 0 && pageFlag == 0) {
            actionKind = 1;
        } else if (xr == ScrollList.getItemCount("relation") && actionKind == 0 && pageFlag == 0) {
            actionKind = (byte) (lastCode == 0 ? 1 : 2);
            BaseInput.clearState();
        } else if (xr <= -100) {
            actionKind = 0;
            return 0;
        } else if (xr >= 10000) {
            dispatchAction();
        }
        if (brotherPaused) {
            TipDialog.drawLoading();
        }
        return -1;
    }

    public static int pollShimenState() {
        if (DialogUi.getOpenState() == 0) {
            return 0;
        }
        TagPanels.handleInput("shimenMana", 3);
        int sel = TagPanels.getSelectedIndex("shimenMana");
        // While the selected tab is unchanged, only the active tab's handler runs; a pending flag
        // on tab 0 reapplies the data first.
        if (manaState == sel) {
            switch (manaState) {
                case 0:
                    if (consumePendingFlag()) {
                        applyMana();
                    }
                    return handleShimenMainTab();
                case 1:
                    return handleShimenSecondTab();
            }
        } else if (manaState != sel) {
            manaState = (byte) sel;
            if (manaState == 0) {
                // Entering tab 0 without bond data sends request type 2 and marks the request
                // pending, so the apply list shows the requesting text until data arrives.
                if (bondTable == null || bondTable[0] == null) {
                    requestPending = true;
                    sendClanRequest(2);
                }
                applyMana();
            } else if (manaState == 1) {
                openShimenSecondTab();
            }
        }
        return -1;
    }

    public static void drawArmyReportList() {
        DialogUi.drawTitle(Localizer.getText(1077, "di_标题共享战报", null));

        MenuBuffer.drawMenu("armyact", armyCursor == 1, false);

        short lx = ScrollList.getItemBounds("armyact")[0];
        short ly = ScrollList.getItemBounds("armyact")[1];
        short lw = ScrollList.getItemBounds("armyact")[2];
        short lh = ScrollList.getItemBounds("armyact")[3];
        if (ScrollList.getItemCount("armyact") <= 0 || armyFlagged) {
            TipDialog.drawFrame(5, lx, ly, lw, lh);
            TipDialog.drawText(armyFlagged ? Localizer.getText(1078, "di_战报更新", null) : Localizer.getText(5, "di_列表为空", null), lx + 5, ly + 10, 0x7EF8C3, 0, 0);
            return;
        }
        ScrollList.drawScrollBar("armyact", lx + lw, ly, lh);
        // Row height is the total content height split evenly over the rows, minus 3 for spacing;
        // for example 180 over 6 rows gives 27. The empty check above is what prevents division by
        // zero.
        int itemH = (ScrollList.getItemBounds("armyact")[5] / ScrollList.getItemCount("armyact")) - 3;
        short scroll = ScrollList.getItemBounds("armyact")[4];
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(lx, ly - 3, lw, lh);
        for (int i = 0; i < ScrollList.getItemCount("armyact"); i++) {
            int y = ScrollList.getItemOffset("armyact", i);
            // Only rows that overlap the visible window after scrolling are drawn.
            if (y + itemH - scroll > 0 && y - scroll <= lh) {
                boolean selected = ScrollList.getSelected("armyact") == i && armyCursor == 0;
                TipDialog.drawFrame(5, lx, (ly + y) - scroll, lw, itemH);
                String state = armyTitles[armyIndex][i];
                // The report type picks one of two icon resources, 1993 for type 0 and 1994
                // otherwise; the text is then placed after the icon width.
                int stateColor = armyReportTypes[armyIndex][i] == 0 ? 1993 : 1994;
                int stateW = BaseRes.getResWidth(stateColor, 0);
                int stateH = BaseRes.getResHeight(stateColor, 0);
                BaseRes.drawPng(stateColor, lx + 5, ((ly + y) - scroll) + ((itemH - stateH) / 2), 0);
                TipDialog.drawWrappedText(state, lx + 10 + stateW, (ly + y) - scroll, (lw - 15) - stateW, 0x7EF8C3);
                if (selected) {
                    TipDialog.drawFrame(3, lx - 2, (ly + y) - scroll - 3, lw + 4, itemH + 6);
                }
            }
        }
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    public static void drawApplyList() {
        MenuBuffer.drawMenu("applymana", applyPhase == 1, false);
        short lx = ScrollList.getItemBounds("applymana")[0];
        short ly = ScrollList.getItemBounds("applymana")[1];
        short lw = ScrollList.getItemBounds("applymana")[2];
        short lh = ScrollList.getItemBounds("applymana")[3];
        if (ScrollList.getItemCount("applymana") <= 0 || requestPending) {
            TipDialog.drawFrame(5, lx, ly, lw + 20, lh);
            TipDialog.drawText(requestPending ? Localizer.getText(219, "di_请求中", null) : Localizer.getText(5, "di_列表为空", null), lx + 5, ly + 10, 0x7EF8C3, 0, 0);
            return;
        }
        // When no scroll bar is drawn, rows widen by the 20 pixels it would have taken.
        int itemWidth = lw + (ScrollList.drawScrollBar("applymana", lx + lw, ly, lh) ? 0 : 20);
        int itemH = (ScrollList.getItemBounds("applymana")[5] / ScrollList.getItemCount("applymana")) - 3;
        short scroll = ScrollList.getItemBounds("applymana")[4];
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(lx, ly, itemWidth, lh);
        // A row that throws stops the loop, but the clip saved above is still restored.
        try {
            for (int i = 0; i < ScrollList.getItemCount("applymana"); i++) {
                int y = ScrollList.getItemOffset("applymana", i);
                if (y + itemH - scroll > 0 && y - scroll <= lh) {
                    boolean selected = ScrollList.getSelected("applymana") == i && applyPhase == 0;
                    TipDialog.drawFrame(5, lx, (ly + y) - scroll, itemWidth, itemH);
                    int ry = (ly + y) - scroll;
                    String name = applyNames[0][i];
                    String level = applyTitles[0][i];
                    byte rank = applyLevels[0][i];
                    String sex = applyGenders[0][i] == 0 ? Localizer.getText(222, "di_女", null) : Localizer.getText(221, "di_男", null);
                    String desc = "  " + sex + " (" + level + " " + ((int) rank) + Localizer.getText(1586, "di_级", null) + ")";
                    TipDialog.drawText(name, lx + 5, ry + ((itemH - fontHeight) / 2), 0x7EF8C3, 0, 0);
                    // The description starts 10 pixels after the name, since +15 and -5 offset the
                    // measured name width.
                    TipDialog.drawText(desc, lx + 15 + BasePaint.getStringWidth(name) - 5, ry + ((itemH - fontHeight) / 2), 0x339999, 0, 0);
                    if (selected) {
                        TipDialog.drawFrame(3, lx - 2, ry - 3, itemWidth + 4, itemH + 6);
                    }
                }
            }
        } catch (Exception e) {
            // a failing row ends the drawing; the clip is restored below
        }
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    public static void drawTudiList() {
        MenuBuffer.drawMenu("tudiMa", applyPhase == 1, false);
        short lx = ScrollList.getItemBounds("tudiMa")[0];
        short ly = ScrollList.getItemBounds("tudiMa")[1];
        short lw = ScrollList.getItemBounds("tudiMa")[2];
        short lh = ScrollList.getItemBounds("tudiMa")[3];
        if (ScrollList.getItemCount("tudiMa") <= 0) {
            TipDialog.drawFrame(5, lx, ly, lw + 20, lh);
            TipDialog.drawText(Localizer.getText(5, "di_列表为空", null), lx + 5, ly + 10, 0x7EF8C3, 0, 0);
            return;
        }
        int itemWidth = lw + (ScrollList.drawScrollBar("tudiMa", lx + lw, ly, lh) ? 0 : 20);
        int itemH = (ScrollList.getItemBounds("tudiMa")[5] / ScrollList.getItemCount("tudiMa")) - 3;
        short scroll = ScrollList.getItemBounds("tudiMa")[4];
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(lx, ly, itemWidth, lh);
        for (int i = 0; i < ScrollList.getItemCount("tudiMa"); i++) {
            int y = ScrollList.getItemOffset("tudiMa", i);
            if (y + itemH - scroll > 0 && y - scroll <= lh) {
                boolean selected = ScrollList.getSelected("tudiMa") == i && applyPhase == 0;
                TipDialog.drawFrame(5, lx, (ly + y) - scroll, itemWidth, itemH);
                int ry = (ly + y) - scroll;
                String name = SaveData.getName(3, brotherIds[i]);
                String level = SaveData.getText(3, brotherIds[i]);
                int rank = SaveData.getCount(3, brotherIds[i]);
                String sex = SaveData.getKind(3, brotherIds[i]) == 0 ? Localizer.getText(222, "di_女", null) : Localizer.getText(221, "di_男", null);
                String desc = "  " + sex + " (" + level + " " + rank + Localizer.getText(1586, "di_级", null) + ")";
                TipDialog.drawText(name, lx + 5, ry + ((itemH - fontHeight) / 2), 0x7EF8C3, 0, 0);
                TipDialog.drawText(desc, lx + 15 + BasePaint.getStringWidth(name) - 5, ry + ((itemH - fontHeight) / 2), 0x339999, 0, 0);
                if (selected) {
                    TipDialog.drawFrame(3, lx - 2, ry - 3, itemWidth + 4, itemH + 6);
                }
            }
        }
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    public static int getApplyState() {
        if (brotherState == 1 && pageFlag == 0) {
            byte sel = MenuBuffer.getSelected("brother");
            // Pressing forward on the last menu slot leaves the page and returns 1; pressing back
            // on slot 0 returns focus to the list.
            if (BaseInput.isSingleKeyPressed(2) && sel == MenuBuffer.getNextSlot("brother") - 1) {
                BaseInput.clearState();
                return 1;
            }
            if (BaseInput.isSingleKeyPressed(1) && sel == 0) {
                brotherState = 0;
                BaseInput.clearState();
            }
        }
        // This key jumps to the menu; slot 4 is chosen, or slot 2 when there are no brothers, and
        // with an empty list the method returns before running the menu this frame.
        if (BaseInput.isSingleKeyPressed(131072)) {
            getSocialState = "bro_wantbro";
            MenuBuffer.setSelected("brother", 4);
            if (brotherIds == null || brotherIds.length == 0) {
                MenuBuffer.setSelected("brother", 2);
            }
            TipDialog.resetFocus();
            BaseInput.clearState();
            brotherState = 1;
            pageFlag = 0;
            if (brotherIds == null || brotherIds.length == 0) {
                return -1;
            }
        }
        String res = MenuBuffer.runMenu("brother", (brotherState == 1 && pageFlag == 0) ? 3 : 2);
        // Menu results end in a digit: a trailing 2 runs the stage action with the prefix as the
        // key, and a trailing 1 stores the prefix and returns 0.
        if (res.endsWith("2")) {
            getSocialState = res.substring(0, res.length() - 1);
            handleStageAction();
        } else if (res.endsWith("1")) {
            getSocialState = res.substring(0, res.length() - 1);
            return 0;
        }
        // The brother list mirrors getManaState: past the end or empty moves focus to the menu,
        // -100 or less leaves, and 10000 or more acts on the row.
        int xr = ScrollList.processInput("brother", (brotherState == 0 && pageFlag == 0) ? 3 : 2);
        if (ScrollList.getItemCount("brother") <= 0 && brotherState == 0 && pageFlag == 0) {
            brotherState = 1;
        } else if (xr == ScrollList.getItemCount("brother") && brotherState == 0 && pageFlag == 0) {
            brotherState = 1;
            BaseInput.clearState();
        } else if (xr <= -100) {
            brotherState = 0;
            return 0;
        } else if (xr >= 10000) {
            handleStageAction();
        }
        if (brotherRequesting) {
            TipDialog.drawLoading();
        }
        return -1;
    }

    public static void drawRelDelList() {
        DialogUi.beginPanel((short) 8905);
        MenuBuffer.drawMenu("reldel", delState == 1, false);
        if (ScrollList.getItemCount("reldel") <= 0 || brotherPaused) {
            TipDialog.drawFrame(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, DialogUi.dialogRect[2] - 10, DialogUi.dialogRect[5] - 10);
            TipDialog.drawText(brotherPaused ? Localizer.getText(219, "di_请求中", null) : Localizer.getText(5, "di_列表为空", null), DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, 0x7EF8C3, 0, 0);
            return;
        }
        short[] bounds = ScrollList.getItemBounds("reldel");
        short lx = bounds[0];
        short ly = bounds[1];
        short lw = bounds[2];
        short lh = bounds[3];
        int itemWidth = lw + (ScrollList.drawScrollBar("reldel", lx + lw, ly + 5, lh - 10) ? 0 : 20);
        int itemH = (bounds[5] / ScrollList.getItemCount("reldel")) - 3;
        short scroll = bounds[4];
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(lx, ly, itemWidth, lh);
        for (int i = 0; i < ScrollList.getItemCount("reldel"); i++) {
            int y = ScrollList.getItemOffset("reldel", i);
            if (y + itemH - scroll > 0 && y - scroll <= lh) {
                boolean selected = ScrollList.getSelected("reldel") == i && delState == 0;
                TipDialog.drawFrame(5, lx, (ly + y) - scroll, itemWidth, itemH);
                int ry = (ly + y) - scroll;
                String name = SaveData.getName(lastCode, brotherIds[i]);
                String level = SaveData.getText(lastCode, brotherIds[i]);
                int rank = SaveData.getCount(lastCode, brotherIds[i]);
                String sex = SaveData.getKind(lastCode, brotherIds[i]) == 0 ? Localizer.getText(222, "di_女", null) : Localizer.getText(221, "di_男", null);
                String desc = sex + " (" + level + " " + rank + Localizer.getText(1586, "di_级", null) + ")";
                // For lastCode 2 each row takes two lines, with the hate value on the second;
                // other codes center a single line.
                if (lastCode == 2) {
                    TipDialog.drawText(name, lx + 5, ry, 0x7EF8C3, 0, 0);
                    TipDialog.drawText(desc, lx + 15 + BasePaint.getStringWidth(name) - 5, ry, 0x339999, 0, 0);
                    String hate = Localizer.getText(1079, "di_仇恨值", null) + SaveData.lookupInt(brotherIds[i]);
                    TipDialog.drawText(hate, lx + 5, ry + fontHeight, 0x32C859, 0, 0);
                } else {
                    TipDialog.drawText(name, lx + 5, ry + ((itemH - fontHeight) / 2), 0x7EF8C3, 0, 0);
                    TipDialog.drawText(desc, lx + 15 + BasePaint.getStringWidth(name) - 5, ry + ((itemH - fontHeight) / 2), 0x339999, 0, 0);
                }
                if (selected) {
                    TipDialog.drawFrame(3, lx - 3, ry - 3, itemWidth + 6, itemH + 6);
                }
            }
        }
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        DialogUi.endPanel();
    }

    /**
     * Reads one reply record; the first byte is a status, and only 0 is followed by the profile
     * fields, so any other value takes the not-found branch and reads nothing more.
     */
    public static void readReportFile(String file) {
        if (BaseIO.readByte(file) == 0) {
            lordClass = BaseIO.readByte(file);
            cooldownTime = BaseIO.readLong(file);
            kingName = BaseIO.readUTF(file);
            // The short and byte read here are discarded but still have to be consumed so the
            // fields after them line up with the stream.
            BaseIO.readShort(file);
            BaseIO.readByte(file);
            fiefType = BaseIO.readByte(file);
            clanName = BaseIO.readUTF(file);
            choseText = BaseIO.readUTF(file);
            createTime = BaseIO.readLong(file);
            levelValue = BaseIO.readInt(file);
            lordRemark = BaseIO.readUTF(file);
            armyName = BaseIO.readUTF(file);
            armyRank = BaseIO.readByte(file);
            contribution = BaseIO.readLong(file);
            battleMerit = BaseIO.readLong(file);
            bannerState = BaseIO.readShort(file);
            dismissState = BaseIO.readByte(file);
            // Another skipped byte; removing this read would shift armyFlag and every field after
            // it.
            BaseIO.readByte(file);
            armyFlag = BaseIO.readByte(file);
            achieveHidden = BaseIO.readShort(file);
            lordLosses = BaseIO.readShort(file);
            // Only these scene and map combinations, with screenState 21, open the chat path;
            // everywhere else the data is applied through resetAndRefresh with the reload flag
            // set.
            if (((GameFlow.getScene() == 6 && WorldState.mapFlag != 4) || GameFlow.getScene() == 9 || GameFlow.getScene() == 13 || GameFlow.getScene() == 14 || (WorldState.mapFlag == 4 && WorldState.zoneFlag == 1 && MapInfo.mapId == 30)) && GameScreen.screenState == 21) {
                // lordClass 0 starts the private chat; any other class backs out of the sub
                // screen, clears the cooldown to -1 and shows a tip instead.
                if (lordClass == 0) {
                    GameScreen.startPrivateChat();
                    TipDialog.setBusy(false);
                } else {
                    GameScreen.subState = 0;
                    GameScreen.subPage = 0;
                    TipDialog.setBusy(false);
                    setReloadFlag(false);
                    cooldownTime = -1L;
                    TipDialog.showTip(Localizer.getText(1126, "di_提示私聊NPC", null));
                }
            } else {
                resetAndRefresh(defaultRole);
                TipDialog.setBusy(false);
                setReloadFlag(true);
            }
        } else {
            // The sub screen is reset only for scenes 6, 12 and 13 on screen 21; the busy flag,
            // reload flag and cooldown are cleared in every not-found case.
            if ((GameFlow.getScene() == 6 || GameFlow.getScene() == 12 || GameFlow.getScene() == 13) && GameScreen.screenState == 21) {
                GameScreen.subState = 0;
                GameScreen.subPage = 0;
            }
            TipDialog.setBusy(false);
            setReloadFlag(false);
            cooldownTime = -1L;
            TipDialog.showTip(Localizer.getText(2176, "di_玩家不存在", null));
        }
    }

    public static void sendRoleListRequest(int type) {
        BaseIO.openDos("reqClanReqRoleList");
        BaseIO.writeByte("reqClanReqRoleList", (byte) type);
        byte[] data = BaseIO.dos2DataArray("reqClanReqRoleList");
        BaseIO.closeDos("reqClanReqRoleList");
        // The request body is a single type byte sent under packet id 6148; the stream is closed
        // after its bytes are copied out.
        PacketBuffer.add((short) 6148, data);
    }

    public static void drawArmyPage() {
        switch (armyState) {
            case 0:
                drawArmyReportList();
                break;
            case 2:
                clearMenu();
                break;
            default:
                break;
        }
    }

    public static byte[][] armyReportTypes;
    public static byte brotherState;
    public static String[][] armyTitles;
    public static boolean brotherRequesting;
    public static String getSocialState;
    public static String kingName;
    public static long cooldownTime;
    public static byte lordClass;
    public static byte fiefType;
    public static String clanName;
    public static boolean requestPending;
    public static String choseText;
    public static long createTime;
    public static byte listMode;
    public static int levelValue;
    public static String lordRemark;
    public static String armyName;
    public static byte armyRank;
    public static byte armyState;
    public static long contribution;
    public static byte armyIndex;
    public static short bannerState;
    public static boolean armyFlagged;
    public static byte dismissState;
    public static byte armyCursor;
    public static byte armyFlag;
    public static long[] brotherIds;
    public static long battleMerit;
    public static boolean brotherPaused;
    public static short achieveHidden;
    public static byte actionKind;
    public static short lordLosses;
    public static byte lastCode;
    public static short[] btnRectA;
    public static short[] btnRectB;
    public static short[] altRect;
    public static byte delState;
    public static byte viewMode;
    public static byte defaultRole;
    public static byte[] buffer;
    public static int[] indexTable;
    public static short[] bgRect;
    public static int pageFlag;
    public static String brotherKind;
    public static boolean blocked;
    public static long[][] bondTable;
    public static String[][] applyNames;
    public static byte[][] applyGenders;
    public static byte[][] applyLevels;
    public static String[][] applyTitles;
    public static byte manaState;
    public static boolean applyFlag;
    public static byte applyPhase;
    public static long[][] bondValues;
    public static final int fontHeight = BasePaint.getFontHeight();
    /**
     * Scales with screen width: 240 wide gives 5, 480 gives 10.
     */
    public static int rowHeight = ClanBrotherData.SCREEN_WIDTH * 5 / 240;
    public static int listIndex;
    public static String statusText;
    public static long lastRequestTime;
}
