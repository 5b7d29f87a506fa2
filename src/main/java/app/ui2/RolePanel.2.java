package app.ui2;

import app.data.Localizer;
import app.ui.TopListScreen;
import app.ui.DialogUi;
import app.ui.TipDialog;
import app.ui.LoginScreen2;
import app.ui.BuildPanel2;
import app.ui.ResourceLoader;
import app.GameFlow;
import app.net.PacketBuffer;
import app.engine.canvas.CommandTable;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.ListManager;
import app.net.request.RoleProtocol;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

public class RolePanel {
    public static boolean dirty;

    public static int colCount;
    public static int pageSize;
    public static int colIndex;

    public static short[] bodyRect;
    public static short[] panelRect;

    public static boolean loaded;
    public static boolean hidden = false;
    public static boolean[] enabledFlags;
    public static boolean achieveLoaded = false;

    public static String[] achieveKeys;

    public static byte flag;

    public static int index;
    public static long[] cmdIds;
    public static int buttonHeight;
    public static int focusIndex;

    public static short[] bottomRect;

    public static String roleAchieveCommand = "roleachievecommand";
    public static String achievePageKey = "roleachievepage";
    public static String callComListKey = "callcomlist";
    public static String callComGroupKey = "callcomgroup";
    public static String roleStateCommKey = "rolestatecomm"; //角色状态面板
    public static String achieveGroupBodyKey = "achievegroupbody";
    public static String achieveComGroupKey = "achievecomgroup";
    public static String comListPopMenu = "comlistpopmenu";
    public static String achieveCountryKey = "achievecountry";
    public static String achieveFamilyKey = "achievefamily";
    public static String achieveReceiveReturnKey = "achirecivereturn";
    public static String achieveReceiveComKey = "AchireceiveCom";
    public static int groupIndex;

    public static String[] titleKeys;
    public static String[] titleNames;

    public static long[] bonusValues;
    public static short[] bonusTimes;
    public static byte[] flagBytes2;
    public static String[] itemNames;

    public static byte roleStage;

    public static int[] widths = {};

    public static int scrollPos;
    public static int groupCount;
    public static String[] enabledTitles;
    public static String[][] labelTable;
    public static int displayMode;
    public static byte[][] achieveBytes;
    public static String[][] descTable;
    public static String[][] goalTexts;
    public static String[][] rewardTexts;
    public static String[][] titleKeyTable;
    public static String[] descriptions;
    public static String[] achieveNames;

    public static short[] bounds;
    public static int pageIndex;
    public static int achieveIndex;
    public static String[][] descTable2;
    public static long[][] buttonValues;

    public static byte curPage = 1;
    public static byte fallbackFlag;

    public static int dispatchKind;

    public static byte mode;
    public static byte cancelFlag;
    public static byte roleState;

    public static boolean[] enabledFlags2 = {true, true};
    public static int buttonGap;
    public static int anchorX;
    public static int anchorY;

    public static boolean hasAchieveRequest;


    //布置动态按钮组
    public static void drawTrendsMenu() {
        dirty = false;

        String[] names = {"", "", "", "", "", "", ""};
        //计算按钮间距
        int btnGap = AllyService.getButtonHeight(2);
        int leftMargin = AllyService.getButtonWidth(2);


        int btnTop = 0;
        int height = panelRect[3];
        int tempHeight = 5;
        int btnHeight = (height - 10 - DialogUi.rowHeight - btnGap * 4) / 5;
        btnHeight -= 5;

        //移除上次绘制的按钮
        CommandGroupTable.removeGroup("CmdList_Trends", true);
        //初始化按钮组
        if (CommandGroupTable.addGroup("CmdList_Trends") == 0) {
            //列出按钮名称
            CommandTable.addCommand(names[0], 2, 2545, 2545);
            CommandTable.addCommand(names[1], 2, 2545, 2545);
            CommandTable.addCommand(names[2], 2, 2545, 2545);
            CommandTable.addCommand(names[3], 2, 2545, 2545);
            CommandTable.addCommand(names[4], 2, 2545, 2545);
            CommandTable.addCommand(names[5], 2, 2545, 2545);
            CommandTable.addCommand(names[6], 2, 2545, 2545);
            btnTop = bottomRect[1] + DialogUi.rowHeight + tempHeight + btnHeight;

            if (!LoginScreen2.isChannelWhitelisted()) {
                CommandGroupTable.addCommand("CmdList_Trends", names[0], panelRect[0] + (panelRect[2] / 2 - leftMargin) - 90,
                        btnTop);
                CommandGroupTable.addCommand("CmdList_Trends", names[1], panelRect[0] + (panelRect[2] / 2 - leftMargin) - 90,
                        btnTop + btnHeight + btnGap);
                CommandGroupTable.addCommand("CmdList_Trends", names[2], panelRect[0] + (panelRect[2] / 2 - leftMargin) - 90,
                        btnTop + btnHeight * 2 + btnGap * 2);
                CommandGroupTable.addCommand("CmdList_Trends", names[3],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90, btnTop);
                CommandGroupTable.addCommand("CmdList_Trends", names[4],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90, btnTop + btnHeight + btnGap);
                CommandGroupTable.addCommand("CmdList_Trends", names[5],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90, btnTop + btnHeight * 2 + btnGap * 2);
                CommandGroupTable.addCommand("CmdList_Trends", names[6],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90, btnTop + btnHeight * 3 + btnGap * 3);
            } else {
                CommandGroupTable.addCommand("CmdList_Trends", names[0], panelRect[0] + (panelRect[2] / 2 - leftMargin) - 90 + 75,
                        btnTop);
                CommandGroupTable.addCommand("CmdList_Trends", names[1], panelRect[0] + (panelRect[2] / 2 - leftMargin) - 90 + 75,
                        btnTop + btnHeight + btnGap);
                CommandGroupTable.addCommand("CmdList_Trends", names[2], panelRect[0] + (panelRect[2] / 2 - leftMargin) - 90 + 75,
                        btnTop + btnHeight * 2 + btnGap * 2);
                CommandGroupTable.addCommand("CmdList_Trends", names[3],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90 + 75, btnTop);
                CommandGroupTable.addCommand("CmdList_Trends", names[4],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90 + 75, btnTop + btnHeight + btnGap);
                CommandGroupTable.addCommand("CmdList_Trends", names[5],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90 + 75, btnTop + btnHeight * 2 + btnGap * 2);
                CommandGroupTable.addCommand("CmdList_Trends", names[6],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90 + 75, btnTop + btnHeight * 3 + btnGap * 3);

            }
        }
        colIndex = -1;
    }


    //取出并清除待处理标记
    public static boolean takePendingClick() {
        boolean flag = hasAchieveRequest;

        if (flag) {
            hasAchieveRequest = false;
        }

        return flag;
    }

    public static void sendRoleAchieveRequest() {
        PacketBuffer.add((short) 12678, new byte[]{});
    }

    //重置
    public static void resetCommandState() {
        RoleProtocol.setStatusMode(1);
        RoleProtocol.requestRoleSync();
    }

    //调整翻页按钮位置
    public static void layoutPageButtons() {
        //按钮纵坐标
        int btnTop = bounds[1] + bounds[3] + (panelRect[1] + panelRect[3] - (bounds[1] + bounds[3]) - buttonGap) / 2;
        //命令名称
        String[] names = {"callpageUp", "callpageidx", "callpagedown"};
        //遍历按钮
        for (int i = 0; i < 3; i++) {
            CommandGroupTable.updateCommand(
                    callComListKey, names[i], CommandGroupTable.getCommandFirst(
                            callComListKey, names[i]), btnTop);
        }
    }





    //调整成就界面按钮位置
    public static void layoutAllButtons() {
        //按钮高
        int btnHeight = buttonHeight;
        //面板位置
        int type = panelRect[1] + (bounds[1] - panelRect[1] - btnHeight - BaseRes.getResHeight(10254, 0)) / 2;
        //按钮位置
        int btnTop = type + 10 + (btnHeight - 3);
        int index = 0;
        String[] names = {"", "", "", "", "", "", "", ""};
        //遍历按钮
        while (index < 8) {
            //处理按钮
            if (index < 4) {
                //修改位置
                CommandGroupTable.updateCommand(roleAchieveCommand, names[index], CommandGroupTable.getCommandFirst(
                        roleAchieveCommand, names[index]),
                        btnTop);
                //保存横坐标
                CommandGroupTable.updateCommand(roleAchieveCommand, names[index],
                        bounds[0] + bodyRect[0] + bodyRect[2] + index * (AllyService.getButtonWidth(4) + 10),
                        btnTop);
            } else if (index == 4) {
                int lower = bounds[1] + bounds[3];
                //翻页按钮位置，后续按钮沿用
                btnTop = lower + (panelRect[1] + panelRect[3] - (bounds[1] + bounds[3])
                        - buttonGap) / 2;
                //更新
                CommandGroupTable.updateCommand(achievePageKey, names[index], CommandGroupTable.getCommandFirst(
                        achievePageKey, names[index]),
                        btnTop);
            } else {
                if (index == 7) {
                    //保持当前按钮位置
                    CommandGroupTable.updateCommand(achievePageKey, names[index], CommandGroupTable.getCommandFirst(
                            achievePageKey, names[index]),
                            CommandGroupTable.getCommandSecond(achievePageKey, names[index]));
                } else {
                    //更新当前按钮位置
                    CommandGroupTable.updateCommand(achievePageKey, names[index], CommandGroupTable.getCommandFirst(
                            achievePageKey, names[index]),
                            btnTop);
                }
            }
            index++;
        }
    }

    //处理角色状态面板的弹出菜单与对话框
    public static int updateRoleState() {
        if (AllyService.isConfirmOpen()) {
            if (AllyService.pollConfirm() >= 0) {
                AllyService.setConfirmFlag(false);
            }
        } else {
            if (TipDialog.isTipVisible()) {
                if (TipDialog.pollAction() == 0) {
                    AllyService.waiting = false;
                }
            } else {
                switch (roleStage) {
                    case 1: {
                        int ret = handleStatusList();
                        if (ret == 0) {
                            return 0;
                        }
                        if (ret == 10) {
                            roleStage = 7;
                        }
                        break;
                    }
                    case 2: {
                        int ret = AllyService.pollPopMenu(comListPopMenu);

                        if (ret == -2) {
                            roleStage = 1;
                        } else if (ret == 0) {
                            roleStage = 1;

                            switch (dispatchKind) {
                                case 4: {
                                    BaseRes.clearSprite("chenhaozhuanhuan", true);
                                    BaseRes.newSprite("chenhaozhuanhuan", 8791, anchorX + BaseRes.getResWidth(8791, 0) / 5, anchorY + BaseRes.getResHeight(8791, 0) * 5 / 6);
                                    BaseRes.playSprite("chenhaozhuanhuan", 0, 1);
                                    break;
                                }
                                case 3: {
                                    sendGainAward(buttonValues[pageIndex][(curPage - 1) * pageSize + groupIndex], null);
                                    AllyService.showToast(Localizer.getText(2416, "", null));
                                    break;
                                }
                                case 2: {
                                    if (mode == 0) {
                                        flag = 0;
                                        BuildPanel2.initCity(flagBytes2[focusIndex - enabledTitles.length], 4418);
                                        roleStage = 3;
                                    } else if (mode == 1) {
                                        flag = 0;
                                        BuildPanel2.initCity(flagBytes2[focusIndex - enabledTitles.length], 4418);
                                        roleStage = 3;
                                    } else if (mode == 3) {
                                        DialogUi.busyFlag = true;
                                        int rnd;

                                        if (enabledTitles[focusIndex].equals(Localizer.getText(1807, "", null))) {
                                            rnd = 231;
                                        } else if (enabledTitles[focusIndex].equals(Localizer.getText(245, "", null))) {
                                            rnd = 8911;
                                        } else if (enabledTitles[focusIndex].equals(Localizer.getText(1816, "", null))) {
                                            rnd = 281;
                                        } else {
                                            rnd = 8313;
                                        }

                                        roleStage = 5;
                                        DialogUi.showIlluDialog(achieveNames[focusIndex], (short) rnd, null, 0);
                                    }
                                }
                            }
                        } else if (ret == 1) {
                            if (dispatchKind == 2) {
                                if (mode == 1) {
                                    roleStage = 4;
                                    AllyService.showConfirm(Localizer.getText(1826, "", new String[][]{
                                            {"", AllyService.formatTime(getRemainingTime((long) bonusTimes[ListManager.getSelected("roleStatusList")
                                                    - enabledTitles.length]) / 1000L)},
                                            {"", itemNames[ListManager.getSelected("roleStatusList") - enabledTitles.length]}}), 0);
                                    AllyService.setConfirmFlag(false);
                                } else {
                                    roleStage = 1;
                                }
                            }
                        } else if (ret != 2) {
                            return -1;
                        } else {
                            roleStage = 1;
                        }
                        break;
                    }
                    case 3: {
                        int ret = BuildPanel2.handleItemAction();
                        if (ret != 0) {
                            return ret;
                        }

                        roleStage = 1;
                        bonusValues = null;
                        ListManager.clearItems("roleStatusList");
                        CommandGroupTable.removeGroup(roleStateCommKey, true);
                        resetCommandState();
                        break;
                    }
                    case 4: {
                        int it = AllyService.pollConfirm();
                        if (it == 0) {
                            flag = 1;
                            AllyService.showToast(Localizer.getText(1806, "", null));
                            RoleProtocol.requestRoleStatusSet((int) bonusValues[ListManager.getSelected("roleStatusList")
                                    - enabledTitles.length], flagBytes2[ListManager.getSelected("roleStatusList")
                                    - enabledTitles.length], flag, 0);

                            resetCommandState();
                            roleStage = 1;
                        } else if (it != 1) {
                            return it;
                        } else {
                            roleStage = 1;
                        }
                        break;
                    }
                    case 5: {
                        int ret = DialogUi.pollIlluDialog();

                        if (ret != 0) {
                            return ret;
                        }

                        roleStage = 1;
                        break;
                    }
                    case 7: {
                        if (pollStatusPopup() == 0) {
                            roleStage = 1;
                        }
                        break;
                    }
                }
            }
        }
        return -1;
    }

    //处理成就详情面板，返回1表示关闭
    public static int updateRoleMenu() {
        if (DialogUi.pollPanel() == 0) {
            return 1;
        }

        int textWidth = DialogUi.textRect[2] - 10;
        int ret = CommandGroupTable.handleTouch(achieveReceiveReturnKey);
        if (ret >= 0) {
            if (displayMode == 2) {
                return ret;
            }
            return 1;
        }

        int cmd = CommandGroupTable.handleTouch(achieveReceiveComKey);
        if (cmd >= 0) {
            //既有称号又有奖励可领
            if (!titleKeyTable[pageIndex][achieveIndex].equals("") && !rewardTexts[pageIndex][achieveIndex].equals("")
                    && achieveBytes[pageIndex][achieveIndex] == 2) {
                if (cmd == 0) {
                    if (titleKeys != null && descriptions != null) {
                        index = TipDialog.indexOf(titleKeyTable[pageIndex][achieveIndex], titleKeys);
                        setDisplayMode(2);
                        setDetailText(titleNames[index] + "\n \n " + descriptions[index], 0);
                        roleState = 2;
                    } else {
                        setListState(1);
                        requestTitleList(-100L, null);
                        AllyService.showToast(Localizer.getText(2431, "", null));
                    }
                } else if (cmd == 1) {
                    sendGainAward(buttonValues[pageIndex][(curPage - 1) * pageSize + groupIndex], null);
                    AllyService.showToast(Localizer.getText(2416, "", null));
                }
            } else if (!rewardTexts[pageIndex][achieveIndex].equals("") && achieveBytes[pageIndex][achieveIndex] == 2) {
                //领取奖励
                sendGainAward(buttonValues[pageIndex][(curPage - 1) * pageSize + groupIndex], null);
                AllyService.showToast(Localizer.getText(2416, "", null));
            } else if (!titleKeyTable[pageIndex][achieveIndex].equals("")) {
                //查看称号
                if (descriptions != null && titleKeys != null) {
                    index = TipDialog.indexOf(titleKeyTable[pageIndex][achieveIndex], titleKeys);
                    setDisplayMode(2);
                    setDetailText(titleNames[index] + "\n \n " + descriptions[index], 0);
                    roleState = 2;
                } else {
                    setListState(1);
                    requestTitleList(-100L, null);
                    AllyService.showToast(Localizer.getText(2431, "", null));
                }
            }
        }

        //绘制说明文字
        if (displayMode == 0) {
            TipDialog.drawText(descTable[pageIndex][achieveIndex], textWidth - 15);
        } else if (displayMode == 1) {
            TipDialog.drawText(descTable[pageIndex][achieveIndex], textWidth - 15);
            if (textWidth - BasePaint.getStringWidth("\n(" + goalTexts[pageIndex][achieveIndex] + ")") <= 0) {
                TipDialog.drawText("(" + goalTexts[pageIndex][achieveIndex] + ")", textWidth - 15);
                int lineHeight = DialogUi.lineHeight;
            }
        } else if (displayMode == 2) {
            TipDialog.drawText(titleNames[index], textWidth - 15);
        }

        return -1;
    }

    //角色主面板处理
    public static int handleRoleBaseCommand() {
        //判断当前所处阶段
        if (roleState == 1) {
            //标记当前按钮
            int index = CommandGroupTable.handleTouch("Role_Base_Cmd");
            //判断标记按钮
            if (index == 0) {
                GameFlow.resumeScene();
                return -1;
            } else if (index == 1) {
                GameFlow.setCurrentScene(34);
                TopListScreen.enterTopList();
                return -1;
            }
            return handleRoleList();

        } else if (roleState == 2) {
            int result = updateRoleMenu();

            if (result == 1) {
                roleState = 1;
                loaded = true;
            } else if (result == 0) {
                AllyService.showToast(Localizer.getText(2034, "", null));
                sendActivateNickname(cmdIds[index]);
            }
        }

        return -1;
    }

    public static int handleRoleList() {
        int index = CommandGroupTable.handleTouch(roleAchieveCommand);
        if (index >= 0) {
            pageIndex = index;
        }

        //处理 按钮 成就组
        if (index == 0) {
            groupIndex = 0;
            CommandGroupTable.removeGroup(achieveFamilyKey, true);
            CommandGroupTable.removeGroup(achieveCountryKey, true);
            CommandGroupTable.removeGroup(achieveGroupBodyKey, true);
            if (buttonValues == null || buttonValues[pageIndex] == null) {
                sendAchievementList((byte) (pageIndex + 1), -100L, null);
            } else {
                buildAchieveList(achieveComGroupKey, panelRect[0], panelRect[1], panelRect[2], panelRect[3],
                        (short) 8087, buttonValues[pageIndex].length);
            }
        } else if (index == 1) {
            groupIndex = 0;
            CommandGroupTable.removeGroup(achieveComGroupKey, true);
            CommandGroupTable.removeGroup(achieveCountryKey, true);
            CommandGroupTable.removeGroup(achieveGroupBodyKey, true);
            if (buttonValues == null || buttonValues[pageIndex] == null) {
                sendAchievementList((byte) (pageIndex + 1), -100L, null);
            } else {
                buildAchieveList(achieveFamilyKey, panelRect[0], panelRect[1], panelRect[2], panelRect[3],
                        (short) 8087, buttonValues[pageIndex].length);
            }
        } else if (index == 2) {
            groupIndex = 0;
            CommandGroupTable.removeGroup(achieveComGroupKey, true);
            CommandGroupTable.removeGroup(achieveFamilyKey, true);
            CommandGroupTable.removeGroup(achieveGroupBodyKey, true);
            if (buttonValues == null || buttonValues[pageIndex] == null) {
                sendAchievementList((byte) (pageIndex + 1), -100L, null);
            } else {
                buildAchieveList(achieveCountryKey, panelRect[0], panelRect[1], panelRect[2], panelRect[3],
                        (short) 8087, buttonValues[pageIndex].length);
            }
        } else if (index == 3) {
            groupIndex = 0;
            CommandGroupTable.removeGroup(achieveComGroupKey, true);
            CommandGroupTable.removeGroup(achieveCountryKey, true);
            CommandGroupTable.removeGroup(achieveFamilyKey, true);
            if (buttonValues == null || buttonValues[pageIndex] == null) {
                sendAchievementList((byte) (pageIndex + 1), -100L, null);
            } else {
                buildAchieveList(achieveGroupBodyKey, panelRect[0], panelRect[1], panelRect[2], panelRect[3],
                        (short) 8087, buttonValues[pageIndex].length);
            }
        }

        index = CommandGroupTable.handleTouch(achievePageKey);
        if (index == 0) {
            //取得上一页
            int page = (--curPage);
            //页码在范围内
            if (page >= 1) {
                groupIndex = 0;
                //绘制
                drawPage((byte) page, achieveKeys[pageIndex]);
            } else {
                curPage = 1;
            }
        } else {
            if (index == 1) {
            }
            //下一页
            else if (index == 2) {
                int page = (++curPage);

                if (page <= fallbackFlag) {
                    groupIndex = 0;
                    drawPage((byte) page, achieveKeys[pageIndex]);
                } else {
                    curPage = fallbackFlag;
                }
            } else if (index == 3) {
                sendRoleAchieveRequest();
                AllyService.showToast(Localizer.getText(1683, "", null));
            }
        }

        index = CommandGroupTable.handleTouch(achieveKeys[pageIndex]);
        if (index >= 0) {
            if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                claimReward(index);
            } else {
                showAchievementDetail(index);
            }
        }

        return -1;
    }

    //切换阶段
    public static int processCancelFlag() {
        int ret = -1;
        //判断当前阶段
        if (cancelFlag == 0) {
            int index = CommandGroupTable.handleTouch("Role_Base_Cmd");

            if (index == 0) {
                GameFlow.resumeScene();
                return -1;
            } else if (index == 1) {
                GameFlow.setCurrentScene(34);
                TopListScreen.enterTopList();
                return -1;
            }

            return handleCommandSprite();
        } else if (cancelFlag == 1) {
            int result = updateRoleMenu();
            if (result == 0) {
                if (enabledFlags[index]) {
                    AllyService.showToast(Localizer.getText(2034, "", null));
                    sendActivateNickname(cmdIds[index]);
                } else {
                    cancelFlag = 0;
                }

                loaded = true;
            } else if (result == 1) {
                cancelFlag = 0;
                loaded = true;
            }
        } else if (cancelFlag == 2) {
            int result = ResourceLoader.pollStatus();

            if (result == 0) {
                cancelFlag = 0;
                loaded = true;
            }
        }

        return ret;
    }

    public static int handleCommandSprite() {
        int target = CommandGroupTable.handleTouch(callComListKey);

        if (!(BaseRes.isPlaying("chenhaozhuanhuan") == 1
                || BaseRes.isPlaying("chenhaozhuanhuan") == 0)) {
            //处理上一页
            if (target == 0) {
                if (enabledFlags != null) {
                    int page = (--curPage);
                    if (page >= 1) {
                        drawPage((byte) page, callComGroupKey);
                    } else {
                        curPage = 1;
                    }
                }
            }
            else if (target == 1) {
            }
            //下一页
            else if (target == 2) {
                if (enabledFlags != null) {
                    int page = (++curPage);

                    if (page <= fallbackFlag) {
                        drawPage((byte) page, callComGroupKey);
                    } else {
                        curPage = fallbackFlag;
                    }
                }
            }
            else if (target == 3) {
                ResourceLoader.loadResource(31);
                cancelFlag = 2;
            }
        }

        target = CommandGroupTable.handleTouch(callComGroupKey);
        if (target >= 0 && BaseRes.isPlaying("chenhaozhuanhuan") != 1
                && BaseRes.isPlaying("chenhaozhuanhuan") != 0) {
            if (BaseExt.getCurPatForm() == 3
                    || BaseExt.getCurPatForm() == 3) {
                setPageIndex3(target);
            } else {
                setSubTab(target);
            }
        }

        //动画播放完毕后发送请求
        if (BaseRes.isPlaying("chenhaozhuanhuan") == 1) {
            BaseRes.playSprite("chenhaozhuanhuan", 0, -1);

            sendActivateNickname(cmdIds[(curPage - 1) * pageSize + groupIndex]);
        }

        BaseRes.runSprite("chenhaozhuanhuan");

        return -1;
    }

}
