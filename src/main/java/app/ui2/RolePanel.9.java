package app.ui2;

import app.GameFlow;
import app.army.deploy.HouseScreen;
import app.army.deploy.OfficeScreen;
import app.army.deploy.OfficerPanel;
import app.army.deploy.OfficerScreen;
import app.army.deploy.PlantScene;
import app.army.deploy.SoldierDeployView;
import app.army.deploy.TaskDispatchScreen;
import app.data.GameState;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.table.ItemTable;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.TabBar;
import app.net.PacketBuffer;
import app.net.building.OfficeProtocol;
import app.ui.DialogUi;
import app.ui.ScriptManager;
import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

public class RolePanel {

    public static boolean dirty = false;
    public static byte curPage = 1;
    public static int groupIndex;
    public static String[] achieveNames;
    public static String[] groupNames;
    public static long[][] buttonValues;
    public static byte[][] achieveBytes;
    public static long[][] currentCounts;
    public static String[][] labelTable;
    public static String[][] goalTexts;
    public static String[][] descTable;
    public static String[][] itemDescs;
    public static long[][] fontValues;
    public static String[][] textTable;
    public static int extraOffset;
    public static short[] bounds;         // 父网格矩形（用于布局）
    public static short[] bodyRect;
    public static int dispatchKind;
    public static short[] panelRect;
    public static long coinCount;
    public static int panelHeight = 400;
    public static int panelWidth = 480;
    public static long grainCount;
    public static byte claimState;
    public static boolean canClaim;       // 是否允许领取补贴
    public static byte[] flagBytes;
    public static int rankType;
    public static int requestedTab;
    public static int subsidyType;
    public static boolean[] familyFlags;
    public static byte stateKind;
    public static String[] extraTexts;
    public static short[] bottomRect;
    public static String achieveComGroupKey = "achievecomgroup";
    public static String achieveGroupBodyKey = "achievegroupbody";
    public static String achieveFamilyKey = "achievefamily";
    public static String achieveCountryKey = "achievecountry";

    public static long expireTime;
    public static boolean[] enabledFlags;
    public static short nicknameCount;
    public static long[] achieveValues;
    public static short[] iconIds;
    public static byte[] countryFlags;
    public static int cellHeight;         // 单元格高度
    public static String currentTitle;
    public static boolean loaded;
    public static int index;
    public static long[] cmdIds;
    public static int colCount;
    public static int fontHeight;
    public static boolean busy;
    public static byte fallbackFlag;
    public static int achieveIndex;
    public static String ROLE_MAIN_LABEL_PANEL = "roleMainlablepanel";
    public static boolean dirty2;
    public static int columnGap;
    public static int displayMode;
    public static int cellWidth;
    public static int enabledCount;
    public static int cmdCursor;
    public static String roleAchieveCommand = "roleachievecommand";
    public static String callComGroupKey = "callcomgroup";
    public static int pageSize;
    public static int rowCount;

    public static String achieveReceiveReturnKey = "achirecivereturn";
    public static String achieveReceiveComKey = "AchireceiveCom";
    public static int paddingY;
    public static int bottomGap;
    public static int pageIndex;
    public static int doneLimit;
    public static String[] descriptions;
    public static String[] descriptions2;
    public static byte loadState;
    public static int menuCount;
    public static int selectedIndex;
    public static short gridOffset;

    public static void sendNicknameRequest(long roleId, String nickName) {
        BaseIO.openDos("reqNicknameList");
        if (nickName == null) {
            BaseIO.writeByte("reqNicknameList", (byte) 0);//0 不修改昵称  1 修改昵称
            BaseIO.writeLong("reqNicknameList", roleId);
            BaseIO.writeUTF("reqNicknameList", "");
        } else {
            BaseIO.writeByte("reqNicknameList", (byte) 1);//0 不修改昵称  1 修改昵称
            BaseIO.writeLong("reqNicknameList", roleId);
            BaseIO.writeUTF("reqNicknameList", nickName);
        }
        byte[] data = BaseIO.dos2DataArray("reqNicknameList");
        BaseIO.closeDos("reqNicknameList");
        PacketBuffer.add((short) 0x3183, data);
    }

    public static void sendActivateNickname(long nickTempId) {
        BaseIO.openDos("activationNickname");
        BaseIO.writeLong("activationNickname", nickTempId);
        byte[] data = BaseIO.dos2DataArray("activationNickname");
        BaseIO.closeDos("activationNickname");
        PacketBuffer.add((short) 0x3184, data);
    }

    public static void requestCountrySubsidy(int type) {
        subsidyType = type;
        BaseIO.openDos("reqCountryGetSubsidy");
        BaseIO.writeByte("reqCountryGetSubsidy", (byte) type);
        byte[] data = BaseIO.dos2DataArray("reqCountryGetSubsidy");
        BaseIO.closeDos("reqCountryGetSubsidy");
        PacketBuffer.add((short) 0x314B, data);
    }

    public static void readNicknameList(String dis) {
        AllyService.setWaiting(false);
        enabledCount = 0;
        boolean isFirstInit = BaseIO.readBoolean(dis);
        short nicknameCount1 = BaseIO.readShort(dis);
        long roleId = BaseIO.readLong(dis);
        String pendantNickName = BaseIO.readUTF(dis);
        short nicknameAllCount = BaseIO.readShort(dis);
        long[] cmdIds1 = new long[nicknameAllCount];
        String[] achieveNames1 = new String[nicknameAllCount];
        byte[] flagBytes1 = new byte[nicknameAllCount];
        String[] groupNames1 = new String[nicknameAllCount];
        String[] descriptions2_1 = new String[nicknameAllCount];
        String[] descriptions1 = new String[nicknameAllCount];
        boolean[] enabledFlags1 = new boolean[nicknameAllCount];
        long[] achieveValues1 = new long[nicknameAllCount];
        short[] iconIds1 = new short[nicknameAllCount];
        boolean[] familyFlags1 = new boolean[nicknameAllCount];
        byte[] countryFlags1 = new byte[nicknameAllCount];
        for (int i = 0; i < nicknameAllCount; i++) {
            cmdIds1[i] = BaseIO.readLong(dis);
            flagBytes1[i] = BaseIO.readByte(dis);
            achieveNames1[i] = BaseIO.readUTF(dis);
            groupNames1[i] = BaseIO.readUTF(dis);
            descriptions2_1[i] = BaseIO.readUTF(dis);
            descriptions1[i] = BaseIO.readUTF(dis);
            enabledFlags1[i] = BaseIO.readBoolean(dis);
            iconIds1[i] = BaseIO.readShort(dis);
            achieveValues1[i] = BaseIO.readLong(dis);
            if (roleId == cmdIds1[i]) {
                expireTime = achieveValues1[i];
            }
            countryFlags1[i] = BaseIO.readByte(dis);
            if (countryFlags1[i] == 1) {
                familyFlags1[i] = false;
            } else {
                familyFlags1[i] = true;
            }
            if (enabledFlags1[i]) {
                ++enabledCount;
            }
        }
        if (isFirstInit) {
            nicknameCount = nicknameCount1;
            currentTitle = pendantNickName;
            cmdIds = cmdIds1;
            achieveNames = achieveNames1;
            flagBytes = flagBytes1;
            groupNames = groupNames1;
            descriptions2 = descriptions2_1;
            descriptions = descriptions1;
            enabledFlags = enabledFlags1;
            iconIds = iconIds1;
            achieveValues = achieveValues1;
            familyFlags = familyFlags1;
            countryFlags = countryFlags1;
        }
        if (getListSize() == 1) {
            selectedIndex = TipDialog.indexOfString(itemDescs[pageIndex][colCount], achieveNames);
            setSubTab(2);
            drawDetails(descriptions2[selectedIndex] + "\n" + " " + "\n" + " " + descriptions[selectedIndex], 0);
            loadState = 2;
        } else {
            layoutGrid(callComGroupKey, panelRect[0], panelRect[1], panelRect[2], panelRect[3], (short) 8087, cmdIds.length);
        }
    }

    // ==================== 次级页签（领取/回购等） ====================

    public static void setSubTab(int mode) {
        displayMode = mode;
    }

    public static void drawDetails(String body, int mode) {
        paddingY = BasePaint.getFontHeight() + 10;
        String[] subCommands = {"", "", "", ""};
        short[] retCoord = {};
        CommandGroupTable.removeGroup(achieveReceiveReturnKey, true);
        CommandGroupTable.removeGroup(achieveReceiveComKey, true);
        CommandTable.removeCommand("RecieveName");
        CommandTable.removeCommand("MineCall");
        CommandTable.removeCommand("RescieveReturn");
        CommandTable.removeCommand("relive");
        if (displayMode == 1) {
            CommandTable.addCommand(subCommands[0], 17, retCoord[0], retCoord[0]);
            CommandTable.addCommand(subCommands[1], 18, retCoord[1], retCoord[1]);
        } else if (displayMode == 2) {
            if (enabledFlags[selectedIndex])
                CommandTable.addCommand(subCommands[3], 18, retCoord[3], retCoord[3]);
        } else if (displayMode == 3) {
            CommandTable.addCommand(subCommands[0], 22, retCoord[0], retCoord[0]);
        }
        CommandTable.addCommand(subCommands[2], 17, retCoord[2], retCoord[2]);
        if (CommandGroupTable.addGroup(achieveReceiveComKey) == 0) {
            int totalH = DialogUi.dialogRect[4] + 10 + paddingY + 10;
            int contentW = DialogUi.dialogRect[2] - 10;
            if (displayMode == 1) {
                //宽度
                int rewardContentHeight = TipDialog.measureWrappedHeight(descTable[pageIndex][colCount], contentW - 10);
                int rewardStrLen = BasePaint.getStringWidth("\n" + "(" + goalTexts[pageIndex][colCount] + ")");
                if (contentW - rewardStrLen <= 0) {
                    String rewardStr = "(" + goalTexts[pageIndex][colCount] + ")";
                    contentW -= 15;
                    rewardContentHeight = rewardContentHeight + TipDialog.measureWrappedHeight(rewardStr, contentW) - DialogUi.fontHeight;
                }
                if (labelTable[pageIndex][colCount].equals("")) {
                    labelTable[pageIndex][colCount] = "";
                }
                int x = DialogUi.dialogRect[0];
                int w = DialogUi.dialogRect[2];
                if (!itemDescs[pageIndex][colCount].equals("")) {
                    CommandGroupTable.addCommand(achieveReceiveComKey, subCommands[0], x + w - AllyService.getButtonWidth(22) - 10, (short) (totalH + 5 + BasePaint.getFontHeight() * 2 + rewardContentHeight));
                }//10是下面剩余的边框距离
                if (!labelTable[pageIndex][colCount].equals("") && mode == 2) {
                    CommandGroupTable.addCommand(achieveReceiveComKey, subCommands[1], DialogUi.dialogRect[0], DialogUi.dialogRect[1] + DialogUi.dialogRect[3] - 15 - AllyService.getButtonHeight(17));
                }//15是下面剩余的边框距离
            }

        }
        if (CommandGroupTable.addGroup(achieveReceiveReturnKey) == 0) {
            if (displayMode == 2 && enabledFlags[selectedIndex]) {
                CommandGroupTable.addCommand(achieveReceiveReturnKey, subCommands[3], DialogUi.dialogRect[0], DialogUi.dialogRect[1] + DialogUi.dialogRect[3] - 15 - AllyService.getButtonHeight(17));
            }
            CommandGroupTable.addCommand(achieveReceiveReturnKey, subCommands[2], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - AllyService.getButtonWidth(17), DialogUi.dialogRect[1] + DialogUi.dialogRect[3] - 15 - AllyService.getButtonHeight(17));
        }
        short[] dialogRect = DialogUi.dialogRect;
        short rowTop = dialogRect[4];
        short rowTop2 = dialogRect[4];
        short rowHeight = dialogRect[5];
    }

    public static void layoutGrid(String prefix, int x, int y, int width, int height, short resId, int totalItems) {
        int col = 0;
        gridOffset = nicknameCount;
        doneLimit = totalItems;
        cellWidth = BaseRes.getResWidth(resId, 0);
        cellHeight = BaseRes.getResHeight(resId, 0);
        bounds = new short[]{};
        CommandGroupTable.removeGroup(prefix, true);
        CommandGroupTable.addGroup(prefix);
        curPage = 1;
        int dx = (bounds[2] - cellWidth * (achieveIndex = bounds[2] / (cellWidth + 20))) / (achieveIndex + 1);
        int dy = (bounds[3] - cellHeight * (extraOffset = bounds[3] / (cellHeight + 5))) / (extraOffset + 1);
        bodyRect = new short[]{};
        int startX = bounds[0] + dx + bodyRect[0];
        int startY = bounds[1] + dy + bodyRect[1];
        int curX = startX;
        int curY = startY;
        fontHeight = doneLimit % (achieveIndex * extraOffset);
        if (doneLimit % (achieveIndex * extraOffset) == 0) {
            fallbackFlag = (byte) (doneLimit / (achieveIndex * extraOffset));
        } else {
            fallbackFlag = (byte) (doneLimit / (achieveIndex * extraOffset) + 1);
        }
        if (fallbackFlag == 0) {
            fallbackFlag = 1;
        }
        cmdCursor = doneLimit >= achieveIndex * extraOffset ? achieveIndex * extraOffset : doneLimit;
        if (fontHeight == 0) {
            fontHeight = cmdCursor;
        }
        pageSize = doneLimit >= achieveIndex * extraOffset ? achieveIndex * extraOffset : doneLimit;
        for (; col < (doneLimit >= achieveIndex * extraOffset ? achieveIndex * extraOffset : doneLimit); col++) {
            String[] names = new String[doneLimit >= achieveIndex * extraOffset ? achieveIndex * extraOffset : doneLimit];
            names[col] = prefix + "name" + col;
            CommandTable.addCommandValues(names[col], cellWidth, cellHeight);
            if (col < achieveIndex * extraOffset) {
                if (col == 0 || col % achieveIndex != 0) {
                    CommandGroupTable.addCommand(prefix, names[col], curX, curY);
                    curX += cellWidth + dx;
                } else {
                    curX = bounds[0] + dx + bodyRect[0];
                    curY += cellHeight + dy;
                    CommandGroupTable.addCommand(prefix, names[col], curX, curY);
                    curX += cellWidth + dx;
                }
            }
        }
        if (prefix.equals(achieveComGroupKey) || prefix.equals(achieveGroupBodyKey) || prefix.equals(achieveFamilyKey) || prefix.equals(achieveCountryKey)) {
            layoutAllButtons();
        } else if (prefix.equals("callcomgroup")) {
            layoutPageButtons();
        }
    }

    public static void onPanelOpen(String dis) {
        if (GameFlow.getScene() == 75 && TabBar.getSelected("roleMainlablepanel") == 3) {
            if (loaded) {
                loadSlotData(dis);
                layoutRoleStatus();
            }
        }
        dirty2 = false;
    }

    public static void drawPage(int pageIdx, String groupKey) {
        int startX = bounds[0] + bodyRect[2] + bodyRect[0];
        int startY = bounds[1] + bodyRect[3] + bodyRect[1];
        int curX = startX;
        int curY = startY;
        CommandGroupTable.removeGroup(groupKey, true);
        CommandGroupTable.addGroup(groupKey);
        if (pageIdx > 0 && pageIdx < fallbackFlag) {
            cmdCursor = pageSize;
            for (int col = 0; col < pageSize; col++) {
                String[] names = new String[pageSize];
                names[col] = groupKey + "name" + col;
                CommandTable.addCommandValues(names[col], cellWidth, cellHeight);
                if (col < pageSize) {
                    if (col == 0 || col % achieveIndex != 0) {
                        CommandGroupTable.addCommand(groupKey, names[col], curX, curY);
                        curX += cellWidth + bodyRect[2];
                    } else {
                        curX = bounds[0] + bodyRect[2] + bodyRect[0];
                        curY += cellHeight + bodyRect[3];
                        CommandGroupTable.addCommand(groupKey, names[col], curX, curY);
                        curX += cellWidth + bodyRect[2];
                    }
                }
            }
        } else if (pageIdx == fallbackFlag) {
            cmdCursor = fontHeight;
            for (int col = 0; col < fontHeight; col++) {
                String[] names = new String[fontHeight];
                names[col] = groupKey + "name" + col;
                CommandTable.addCommandValues(names[col], cellWidth, cellHeight);
                if (col < cmdCursor) {
                    if (col == 0 || col % achieveIndex != 0) {
                        CommandGroupTable.addCommand(groupKey, names[col], curX, curY);
                        curX += cellWidth + bodyRect[2];
                    } else {
                        curX = bounds[0] + bodyRect[2] + bodyRect[0];
                        curY += cellHeight + bodyRect[3];
                        CommandGroupTable.addCommand(groupKey, names[col], curX, curY);
                        curX += cellWidth + bodyRect[2];
                    }
                }
            }
        }
    }

    public static void setPageIndex2(int i) {
        pageIndex = i;
        dirty = true;
    }

    public static void switchTab(int index1) {
        requestedTab = index1;
        if (ItemTable.getIdList() == null) {
            TipDialog.showNotice(Localizer.getText(2808, "", null));
            TipDialog.setCanClose(false);
            TipDialog.setVisible(false);
            OfficeProtocol.sendInternalScriptRequest();
            rankType = 6;
        } else {
            if (index1 == 0) {
                OfficeScreen.enterMain();
            } else if (index1 == 1) {
                PlantScene.startLoading();
            } else if (index1 == 2) {
                TaskDispatchScreen.openScreen();
            } else if (index1 == 3) {
                SoldierDeployView.startLoading();
            } else if (index1 == 4) {
                HouseScreen.enterScreen();
            } else if (index1 == 5) {
                OfficerScreen.refresh();
            } else if (index1 == 7) {
                OfficerPanel.loadOfficerData(28);
            }
            rankType = index1;
        }
    }

    public static void parseItemList(String dis) {
        AllyService.setWaiting(false);

        byte isOk = BaseIO.readByte(dis);
        long desTemId = BaseIO.readLong(dis);
        // 服务器下发的类型从 1 开始，这里转成数组下标
        byte titleType = (byte) (BaseIO.readByte(dis) - 1);
        if (isOk == 0) {
            byte level = BaseIO.readByte(dis);
            long pro1 = BaseIO.readLong(dis);
            long pro2 = BaseIO.readLong(dis);
            String desName = BaseIO.readUTF(dis);
            String nextDesName = BaseIO.readUTF(dis);
            BaseIO.readLong(dis);
            String ughName = BaseIO.readUTF(dis);
            String startEffect = BaseIO.readUTF(dis);
            for (int i = 0; i < buttonValues[titleType].length; i++) {
                if (buttonValues[titleType][i] >= 0 && buttonValues[titleType][i] == desTemId) {
                    achieveBytes[titleType][i] = level;
                    currentCounts[titleType][i] = pro1;
                    fontValues[titleType][i] = pro2;
                    descTable[titleType][i] = desName;
                    goalTexts[titleType][i] = nextDesName;
                    String[] jlxxiu = ExtAPI.split(startEffect, "");
                    if (jlxxiu.length > 1) {
                        startEffect = "";
                        for (int i2 = 0; i2 < jlxxiu.length; i2++) {
                            startEffect = startEffect + jlxxiu[i2];
                            if (i2 < jlxxiu.length - 1) {
                                startEffect = startEffect + "";
                            }
                        }
                    }
                    labelTable[titleType][i] = startEffect;
                    itemDescs[titleType][i] = ughName;
                }

            }
            if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
                showAchievementDetail(groupIndex);
            }
        }
    }

    public static void drawScrollBar(int x, int y, int w, int h, short topPng, short bottomPng) {
        int middleCount = (h - BaseRes.getResHeight(topPng, 0) * 2) / BaseRes.getResHeight(bottomPng, 0);
        int lastHeight = (h - BaseRes.getResHeight(topPng, 0) * 2) % BaseRes.getResHeight(bottomPng, 0);
        BaseRes.drawPng(topPng, x, y, 0);
        y += BaseRes.getResHeight(topPng, 0);
        for (int i = 0; i < middleCount; i++) {
            BaseRes.drawPng(bottomPng, x, y, 0);
            y += BaseRes.getResHeight(bottomPng, 0);
        }
        // 剩余不足一整块的部分用裁剪区绘制
        int[] clipOld = BasePaint.getClip();
        BasePaint.setClip(x, y, w, lastHeight);
        BaseRes.drawPng(bottomPng, x, y, 0);
        BasePaint.setClip(clipOld[0], clipOld[1], clipOld[2], clipOld[3]);
        BaseRes.drawPng(topPng, x, y + lastHeight, 1);
    }

    public static void drawItemEntry(String key, String des) {
        if (CommandGroupTable.getSelectedState() == 1 && CommandGroupTable.isGroupSelected(key)) {
            if (AllyService.isTouchInRect(bounds[0], bounds[1], bounds[2], bounds[3])) {
                if (claimState == 1) {
                    int index = CommandGroupTable.getSelectedIndex();
                    String[] names = new String[cmdCursor];
                    for (int i = 0; i < cmdCursor; i++) {
                        names[i] = key + "name" + i;
                    }
                    AllyService.drawSelectFrame(3, CommandGroupTable.getCommandFirst(key, names[index]) - 1, CommandGroupTable.getCommandSecond(key, names[index]) - 1, cellWidth + 2, cellHeight + 2);
                    BaseRes.getResHeight(8195, 0);
                    int pngWide = BaseRes.getResWidth(8195, 0);

                    if (index != 0 && (index + 1) % achieveIndex == 0) {
                        BaseRes.getResWidth(8087, 0);
                    }

                    int h = TipDialog.measureWrappedHeight(des, BaseRes.getResWidth(8087, 0) * 2);
                    int tips = pngWide + 20;
                    if (dispatchKind == 3) {
                        h = h - 50;
                        if (CommandGroupTable.getCommandFirst(key, names[index]) + tips + 210 > (DialogUi.screenWidth - panelWidth) / 2 + panelWidth) {
                            pngWide = pngWide + 15;
                            tips = pngWide * -4 / 2;
                        }
                    } else if (dispatchKind == 4) {
                        if (CommandGroupTable.getCommandFirst(key, names[index]) + tips + BaseRes.getResWidth(8087, 0) * 2 > (DialogUi.screenWidth - panelWidth) / 2 + panelWidth) {
                            pngWide = pngWide + 15;
                            tips = pngWide * -4 / 2;
                        }
                    }

                    AllyService.drawTipText(des, 0, CommandGroupTable.getCommandFirst(key, names[index]) + tips, CommandGroupTable.getCommandSecond(key, names[index]) + 5, BaseRes.getResWidth(8087, 0) * 2, h, (DialogUi.screenWidth - panelWidth) / 2, (DialogUi.screenHeight - panelHeight) / 2 + 8, panelWidth, panelHeight - 8, 3, 0xFFFFFF);
                }
            }
        }
    }

    public static void loadCountryState(String stringKey) {
        if (subsidyType == 0) {
            boolean state1 = BaseIO.readBoolean(stringKey);
            BaseIO.readByte(stringKey);
            coinCount = BaseIO.readLong(stringKey);
            grainCount = BaseIO.readLong(stringKey);
            if (state1) {
                stateKind = 1;
            } else {
                stateKind = 2;
            }
            if (PlayerData.findMapIndex() < 4 && stateKind == 2) {
                canClaim = true;
            } else {
                coinCount = 0;
                grainCount = 0;
                canClaim = false;
            }
            ScriptManager.saveRewardTimes(PlayerData.getRoleId(), BaseUtil.getCurTime(), canClaim, canClaim);
            DialogUi.setLocked(canClaim);
        } else {
            stateKind = 1;
            coinCount = 0L;
            grainCount = 0L;
            BaseIO.readByte(stringKey);
            BaseIO.readByte(stringKey);
            String failReason = BaseIO.readUTF(stringKey);
            PlayerData.setCurrencyA(BaseIO.readLong(stringKey));
            PlayerData.setCurrencyB(BaseIO.readLong(stringKey));
            AllyService.showMessage(failReason, 1);
            GameState.loadTimers(stringKey);
        }
        busy = false;
    }
}
