package app.ui2;

import app.GameFlow;
import app.army.deploy.HouseScreen;
import app.army.deploy.OfficeScreen;
import app.army.deploy.OfficerPanel;
import app.army.deploy.OfficerScreen;
import app.army.deploy.PlantScene;
import app.army.deploy.SoldierDeployView;
import app.army.deploy.TaskDispatchScreen;
import app.charge.ShareDialog;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.StateStore;
import app.data.table.ItemTable;
import app.data.table.TaskTable;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.ListManager;
import app.engine.canvas.TabBar;
import app.net.building.OfficeProtocol;
import app.ui.AchievementPanel;
import app.ui.ArmyScreen2;
import app.ui.BuildPanel2;
import app.ui.ChatPanel;
import app.ui.CityPanel;
import app.ui.DialogUi;
import app.ui.ExpeditionPanel;
import app.ui.ScriptManager;
import app.ui.TipDialog;
import app.ui.TopListScreen;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * Role Panel
 * 角色面板
 */
public class RolePanel {
    public static boolean achieveLoaded;
    public static long[] cmdIds;
    public static int panelX;
    public static short[] panelRects;
    public static int itemCursor;
    public static short[] achieveRects;
    public static String[] achieveNames;
    public static int columnGap;
    public static short[] groupRects;
    public static short[] rectsF;
    public static String[] descriptions;
    public static int buttonGap;
    public static short[] rectsG;
    public static String[] descriptions2;
    public static String achieveComGroupKey = "achievecomgroup";
    public static short[] rectH;
    public static boolean[] enabledFlags;
    public static String achieveGroupBodyKey = "achievegroupbody";
    public static short[][] groupStates;
    public static short[] familyRect;
    public static String achieveCountryKey = "achievecountry";
    public static int rankType;
    public static int pageIndex2;
    public static long[] bonusValues;
    public static short[] bonusTimes;
    public static long[] lockTimes;
    public static byte modeFlag;
    public static byte[] flagBytes2;
    public static String[] itemNames;
    public static short[] bottomRect;
    public static boolean[] flags;
    public static short[] confirmRect;
    public static int anchorX;
    public static String[] commandNames;
    public static int anchorY;
    public static String[] enabledTitles;
    public static byte cancelFlag;
    public static byte fallbackFlag;
    public static byte claimState;
    public static String ROLE_MAIN_LABEL_PANEL = "roleMainlablepanel";
    public static int pageSize;
    public static long[][] buttonValues;
    public static String infoPanelCmdList = "roleInfoPanelCommandList";
    public static int cmdCursor;
    public static String[][] commandTexts;
    public static String achievePageKey = "roleachievepage";
    public static short[] panelRect;
    public static int dispatchKind;
    public static int buttonHeight;
    public static int index;
    public static int groupIndex2;
    public static String[][] itemTitles;
    public static String[][] itemDescs;
    public static boolean loaded;
    public static int curPage;
    public static String[] statusKeys;
    public static byte nKind;
    public static int[] statusIndexMap;
    public static byte colorIndex = 4;
    public static String comListPopMenu = "comlistpopmenu";
    public static int itemCount;
    public static byte flag;
    public static int bottomGap;
    public static int focusIndex;
    public static short[] bounds;
    public static int activeCount;
    public static short[] progress;
    public static boolean busy;
    public static boolean canClaim;
    public static String[][] labelTable;
    public static int activeIndex;
    public static boolean hidden = false;
    public static int[] colorTable = new int[]{0x70C0, 0xB050, 0xFFC000, 0xA000FF, 0xDBDBDB};
    public static String callComGroupKey = "callcomgroup";
    public static byte page = 1;
    public static String roleStateCommKey = "rolestatecomm";
    public static int doneLimit;
    public static boolean netLoading;
    public static String currentTitle;

    /**
     * Handles the trends sub-list opened from the trends tab. It always returns -1; its only
     * effects are on the scene state and on achieveLoaded.
     */
    public static int updateTrendsCommand() {
        // When the trends command group reports 0, the sub-list closes. The next processTrendsList
        // call then shows the trends command list again.
        if (CommandGroupTable.handleTouch("NewTrendsCMD") == 0) {
            achieveLoaded = false;
            return -1;
        }
        // handleList packs several results into one int, and each range is decoded separately
        // below.
        itemCursor = ListManager.handleList("NewTrendsItemlist");
        if (ListManager.getItemCount("NewTrendsItemlist") > 0) {
            // 10000 及以上表示点击了条目
            if (itemCursor >= 10000) {
                // This recovers the zero-based row from the encoded click, so 10003 becomes row 3.
                // That row indexes StateStore.getIdsWithValue(), so the list rows must stay in the
                // same order as that array.
                itemCursor = itemCursor - 10000;
                // panelX is the trends category picked in processTrendsList. Categories 0, 1 and 2
                // all open the build panel on tab 1. Category 3 opens the main-menu trends panel.
                // Categories 4, 5 and 6 open tabs 4, 2 and 3. Any other value leaves the scene as
                // it is but still closes the sub-list.
                if (panelX == 0) {
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(StateStore.getIdsWithValue()[itemCursor]);
                    BuildPanel2.selectTab(1);
                    // The previous scene has to be recorded before switching to scene 12,
                    // otherwise leaving that scene would not return here.
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(12);
                } else if (panelX == 1) {
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(StateStore.getIdsWithValue()[itemCursor]);
                    BuildPanel2.selectTab(1);
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(12);
                } else if (panelX == 2) {
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(StateStore.getIdsWithValue()[itemCursor]);
                    BuildPanel2.selectTab(1);
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(12);
                } else if (panelX == 3) {
                    MainMenu.showTrendsPanel();
                } else if (panelX == 4) {
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(StateStore.getIdsWithValue()[itemCursor]);
                    BuildPanel2.selectTab(4);
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(12);
                } else if (panelX == 5) {
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(StateStore.getIdsWithValue()[itemCursor]);
                    BuildPanel2.selectTab(2);
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(12);
                } else if (panelX == 6) {
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(StateStore.getIdsWithValue()[itemCursor]);
                    BuildPanel2.selectTab(3);
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(12);
                }
                achieveLoaded = false;
                return -1;
            } else if (itemCursor == ListManager.getItemCount("NewTrendsItemlist")) {
                // A cursor equal to the item count is one past the last row, so it is pulled back
                // onto the last valid row.
                itemCursor--;
            } else if (itemCursor <= -100) {
                // Values of -100 and below decode as -value - 100, so -102 selects row 2.
                itemCursor = -itemCursor - 100;
            }
        }
        return -1;
    }

    public static int queryRoleInfoCommand() {
        return CommandGroupTable.handleTouch(infoPanelCmdList);
    }

    /**
     * Each rankType runs one sub-screen state machine. A result of 0 from that machine returns 0
     * at once and skips TaskTable.tick for this frame. Every other path ticks the task table and
     * returns -1.
     */
    public static int checkRankRequirement() {
        if (rankType == 0) {
            if (OfficeScreen.updateState() == 0)
                return 0;
        } else if (rankType == 1) {
            if (PlantScene.updateMainMenu() == 0)
                return 0;
        } else if (rankType == 2) {
            if (TaskDispatchScreen.processState() == 0)
                return 0;
        } else if (rankType == 3) {
            if (SoldierDeployView.runStateMachine() == 0)
                return 0;
        } else if (rankType == 4) {
            if (HouseScreen.tickState() == 0)
                return 0;
        } else if (rankType == 5) {
            if (OfficerScreen.getRosterSize() == 0)
                return 0;
        } else if (rankType == 6) {
            if (TipDialog.pollAction() == 0)
                return 0;
            // In mode 6, a positive internal script time makes the page at pageIndex2 open again
            // through switchTab once the tip dialog has not returned 0.
            if (OfficeProtocol.internalScriptTime > 0) {
                switchTab(pageIndex2);
            }
        } else if (rankType == 7) {
            if (OfficerPanel.updateDataLoad() == 0)
                return 0;
        }
        TaskTable.tick();
        return -1;
    }

    /**
     * Per-frame dispatcher for the role screen's main tabs. Tab touches are only accepted while
     * the current tab is at its top-level state. That means nKind 1 for tab 0, modeFlag 1 for tab
     * 3 and cancelFlag 0 for tab 4. Tabs 2, 1 and 5 accept touches in every state.
     */
    public static int processRoleCommand() {
        // 二级界面打开时不处理标签切换
        if (!((dispatchKind == 0) && (nKind == colorIndex))
                && AllyService.isBusy() == 0
                && ((dispatchKind == 0 && nKind == 1)
                || (dispatchKind == 4 && cancelFlag == 0)
                || (dispatchKind == 3 && modeFlag == 1)
                || dispatchKind == 2)) {
            // The early return 0 happens when the screen is idle at a top-level state. The hidden
            // flag is cleared so the panel shows again.
            if (hidden)
                hidden = false;
            return 0;
        }

        // The selection is read before and after handleTouch, so that a change made by this
        // frame's touch can be detected.
        int selectedTab = TabBar.getSelected(ROLE_MAIN_LABEL_PANEL);
        dispatchKind = selectedTab;
        if (dispatchKind == 0) {
            if (nKind == 1) {
                TabBar.handleTouch(ROLE_MAIN_LABEL_PANEL);
            }
        } else if (dispatchKind == 3) {
            if (modeFlag == 1) {
                TabBar.handleTouch(ROLE_MAIN_LABEL_PANEL);
            }
        } else if (dispatchKind == 4) {
            if (cancelFlag == 0) {
                TabBar.handleTouch(ROLE_MAIN_LABEL_PANEL);
            }
        } else {
            TabBar.handleTouch(ROLE_MAIN_LABEL_PANEL);
        }

        // 切换标签面板
        selectedTab = TabBar.getSelected(ROLE_MAIN_LABEL_PANEL);

        if (dispatchKind != selectedTab) {
            dispatchKind = selectedTab;
            // On a tab change, tabs 0, 3 and 4 clear all command groups and commands before
            // building their page. Tabs 2, 1 and 5 build without clearing. Any layout they expect
            // to persist depends on that difference.
            if (dispatchKind == 0) {
                CommandGroupTable.clearGroups();
                CommandTable.clearCommands();
                enterRole();
                loaded = true;

            } else if (dispatchKind == 3) {
                CommandGroupTable.clearGroups();
                CommandTable.clearCommands();
                showAchievePage();
                loaded = true;

            } else if (dispatchKind == 4) {
                CommandGroupTable.clearGroups();
                CommandTable.clearCommands();
                showCommandPage();
                loaded = true;

            } else if (dispatchKind == 2) {
                refresh();
                loaded = true;
            } else if (dispatchKind == 1) {
                drawTrendsMenu();
                loaded = true;
            } else if (dispatchKind == 5) {
                initCommandButtons();
                loaded = true;
            }
            // Tab 4 keeps the hidden state it had. Every other new tab shows the panel again.
            if (hidden && dispatchKind != 4) {
                hidden = false;
            }
        } else if (dispatchKind == 0) {
            // When the role sub-state machine returns 0, claimState is set to 1 and the role page
            // is rebuilt.
            if (processRoleSubState() == 0) {
                claimState = 1;
                enterRole();
            }
        } else if (dispatchKind == 3) {
            return handleRoleBaseCommand();
        } else if (dispatchKind == 4) {
            return runSubMenu();
        } else if (dispatchKind == 2) {
            return processStatusState();
        } else if (dispatchKind == 1) {
            return processTrendsList();
        } else if (dispatchKind == 5) {
            // Item selection returns 1 when a department page was opened. The caller receives 10
            // in that case.
            if (processItemSelection() == 1)
                return 10;
        }

        return -1;
    }

    /**
     * nKind selects the role sub-view. Value 1 is the base page. Values 2, 3 and colorIndex
     * delegate to the expedition, member or illustration, and city handlers, and return their
     * result. Those three views set loaded to false on every frame.
     */
    public static int processRoleSubState() {
        if (nKind == 1) {
            int roleDetailCommand = CommandGroupTable.handleTouch("Role_Base_Cmd");
            if (roleDetailCommand == 0) {
                GameFlow.resumeScene();
                return -1;
            }
            if (roleDetailCommand == 1) {
                GameFlow.setCurrentScene(34);
                TopListScreen.enterTopList();
                return -1;
            }

            int k = queryRoleInfoCommand();
            if (k == 0) {
                if (!currentTitle.equals("")) {
                    int akey = 0;

                    // If currentTitle matches no name, akey stays 0, so the first description is
                    // shown. If names repeat, the last match wins. The loop bounds come from
                    // descriptions.length, so achieveNames must be at least that long whenever it
                    // is non-null.
                    for (int j = 0; j < descriptions.length; j++) {
                        if (achieveNames != null && currentTitle.equals(achieveNames[j])) {
                            akey = j;
                        }
                    }
                    // A null achieveNames means the achievement data has not arrived yet, so a
                    // scrolling tip is shown in place of the description.
                    if (achieveNames == null) {
                        TipDialog.showScrollingText(Localizer.getText(1646, "di_更新中", null), 1);
                    } else {
                        AllyService.showMessage(
                                descriptions2[akey] + "\n" + descriptions[akey],
                                1);
                    }
                }
            } else if (k == 1) {
                // The map index decides between two flows. At 4 or above, a use-item request is
                // sent and a pending action is queued. Below 4, the local member-rank view opens
                // as nKind 3.
                if (PlayerData.findMapIndex() >= 4) {
                    AllyService.showNotice(Localizer.getText(2283, "di_官职说明", null));
                    DialogUi.sendUseItemRequest((byte) 5);
                    ArmyScreen2.setPendingAction((byte) 1);
                } else {
                    nKind = 3;
                    ArmyScreen2.resetView();
                    ArmyScreen2.setMemberRank(0);
                }
                ShareDialog.setShareTarget("");

            } else if (k == 2) {
                // nKind becomes colorIndex, which is 4 unless colorIndex is changed. The city view
                // is entered by matching nKind against that same field, so the two must stay in
                // step.
                nKind = colorIndex;
                ShareDialog.setShareTarget("");

                CityPanel.loadCities();
                AllyService.clearPending();
                BaseInput.clearState();
                TipDialog.resetPress();
            } else if (k == 3) {
                nKind = 2;
                ShareDialog.setShareTarget("");

                ExpeditionPanel.reset();
                AllyService.clearPending();
                BaseInput.clearState();
                TipDialog.resetPress();
            } else if (k == 4) {// 领取俸禄
                // A claim is only sent when canClaim is set and no request is in flight. While
                // busy, a wait notice is shown instead.
                if (canClaim) {
                    if (busy) {
                        AllyService.showNotice(Localizer.getText(55, "di_联网获取信息", null));
                    } else {
                        sendCountrySubsidy(1);
                        AllyService.showNotice(Localizer.getText(2417, "di_领取俸禄中", null));
                    }
                } else {
                    TipDialog.showScrollingText(Localizer.getText(2611, "di_当前不能领取俸禄", null), 1);
                }
                // The reward time is saved whenever canClaim is true, including the case where
                // busy blocked sending the claim.
                if (canClaim) {
                    // 保存
                    ScriptManager.saveRewardTimes
                            (
                                    PlayerData.getRoleId(),
                                    BaseUtil.getCurTime(),
                                    ScriptManager.rewardClaimed,
                                    false
                            );


                }
            }
            loaded = true;
        } else if (nKind == 2) {
            loaded = false;

            return ExpeditionPanel.updateDispatchState();

        } else if (nKind == 3) {
            loaded = false;

            if (PlayerData.findMapIndex() >= 4) {
                return DialogUi.pollIlluDialog();
            } else {
                return ArmyScreen2.updateMemberState2();
            }
        } else if (nKind == colorIndex) {
            loaded = false;

            return CityPanel.handleState();
        }

        return -1;
    }

    public static int processStatusState() {
        // The status layout is only rebuilt when a click is pending. Otherwise the existing list
        // is reused.
        if (takePendingClick()) {
            layoutRoleStatus();
        }
        ListManager.handleList("roleStatusList");
        return refreshStatusList();
    }

    public static int refreshStatusList() {
        int baseCmdIndex = CommandGroupTable.handleTouch("Role_Base_Cmd");
        if (baseCmdIndex == 0) {
            GameFlow.resumeScene();
            return -1;
        }
        if (baseCmdIndex == 1) {
            GameFlow.setCurrentScene(34);
            TopListScreen.enterTopList();
            return -1;
        }
        // A status row's command key ends in a suffix that selects its action. "drenation" rows
        // are title bonuses. "weidakai" and "kaiqi1" rows open the item page. "kaiqi2" rows ask to
        // cancel a running state.
        int selectedItem = CommandGroupTable.handleTouch(roleStateCommKey);
        if (selectedItem >= 0) {
            // statusIndexMap converts the command index into a list row, and that row is then used
            // as focusIndex.
            focusIndex = statusIndexMap[selectedItem];
            ListManager.selectItem("roleStatusList", focusIndex);
            if (statusKeys != null && selectedItem < statusKeys.length) {
                if (statusKeys[selectedItem].endsWith("drenation")) {
                    DialogUi.illuPending = true;
                    short mId = 8313;
                    // The illustration id defaults to 8313. It changes only when the row's title
                    // matches one of three localized titles, so the comparison depends on the
                    // current language text.
                    if (enabledTitles[focusIndex].equals(Localizer.getText(1807, "di_标题师徒加成", null))) {
                        mId = 231;
                    } else if (enabledTitles[focusIndex].equals(Localizer.getText(245, "di_新手保护", null))) {
                        mId = 8911;
                    } else if (enabledTitles[focusIndex].equals(Localizer.getText(1816, "di_标题王者之师", null))) {
                        mId = 281;
                    }
                    claimState = 5;
                    DialogUi.showIlluDialog(commandNames[focusIndex], mId, null, 0);
                } else if (statusKeys[selectedItem].endsWith("weidakai")) {
                    // Rows from enabledTitles.length upward belong to timed items. Subtracting the
                    // title count gives the index into flagBytes2, bonusTimes and itemNames. With
                    // 2 titles, row 5 maps to item 3.
                    if (focusIndex >= enabledTitles.length) {
                        flag = 0;
                        BuildPanel2.initCity(flagBytes2[focusIndex - enabledTitles.length], 0x1142);
                        claimState = 3;
                    }
                } else if (statusKeys[selectedItem].endsWith("kaiqi1")) {
                    if (focusIndex >= enabledTitles.length) {
                        flag = 0;
                        BuildPanel2.initCity(flagBytes2[focusIndex - enabledTitles.length], 0x1142);
                        claimState = 3;
                    }
                } else if (statusKeys[selectedItem].endsWith("kaiqi2")) {
                    if (focusIndex - enabledTitles.length >= 0) {
                        claimState = 4;
                        // The remaining time is in milliseconds and is divided by 1000 to format
                        // seconds.
                        String temp = AllyService.formatTime(getRemainingTime(bonusTimes[focusIndex - enabledTitles.length]) / 1000L);

                        AllyService.showMessage(Localizer.getText(1826, "re_提示取消状态", new String[][]{{"时间", temp},
                                {"状态名", itemNames[focusIndex - enabledTitles.length]}}), 0);
                        AllyService.setShowing(false);

                    }
                }
            }

        }
        // If the list has no state yet, the command buttons are not repositioned this frame.
        if (ListManager.getState("roleStatusList") == null) return -1;
        // Element 4 of the list state is used as the scroll offset when positioning the buttons.
        short y = ListManager.getState("roleStatusList")[4];

        // 列表矩形
        short rect[] = new short[4];
        // The list area sits inside panelRect. It is inset 10 on the left and placed below the
        // button row plus 15. The width leaves room for the side buttons.
        rect[0] = (short) (panelRect[0] + 10);
        rect[1] = (short) (panelRect[1] + buttonHeight + 15);
        rect[2] = (short) (panelRect[2] - 40 - 10 - AllyService.offset(2));
        rect[3] = (short) (panelRect[3] - 30 - buttonHeight);
        if (bonusValues != null) {
            activeCount = 0;
            // The row count is the number of timed items plus one row for each true entry in
            // flags. With 3 items and 2 true flags, size is 5. Rows 0 and 1 are title rows, and
            // rows 2 to 4 map to items 0 to 2.
            int size = bonusValues.length;
            if (flags != null) {
                for (int i = 0; i < flags.length; i++) {
                    if (flags[i]) size++;
                }
            } else {
                size = bonusValues.length;
            }
            for (int i = 0; i < size; i++) {
                int w = BasePaint.getFontHeight();
                // When the dialog is hidden, the row height is raised to at least scaled(8) + 10,
                // so the buttons track the taller rows.
                if (DialogUi.isHidden()
                        && w <= AllyService.scaled(8) + 10) {
                    w = AllyService.scaled(8) + 10;
                }
                if (i < size - bonusValues.length) {
                    w += 10;
                    // The button is placed on the row's vertical centre, adjusted for scroll. A
                    // button above the list top or below its bottom is moved to -100 so it cannot
                    // be drawn or touched.
                    int x = rect[1] - y
                            + ListManager.getItemOffset("roleStatusList", i)
                            + (w - AllyService.scaled(2)) / 2;
                    if (x < rect[1] - AllyService.scaled(2) || x > rect[1] + rect[3]) {
                        x = -100;
                    }
                    CommandGroupTable.updateCommand(
                            roleStateCommKey,
                            "rolestatelal" + i + "drenation", rect[0] + rect[2] + 5, x);
                    continue;
                }
                int indexK = i - (size - bonusValues.length);
                // A remaining time of 0 or less means the state is not running, so the row gets
                // one open button. A running state counts toward activeCount and gets two buttons.
                // The cancel button is on the right, and the open button is shifted left by
                // offset(2) + 5.
                long k = getRemainingTime(bonusTimes[indexK]);
                if (k <= 0) {
                    w += 10;
                    int x = rect[1] - y
                            + ListManager.getItemOffset("roleStatusList", i)
                            + (w - AllyService.scaled(2)) / 2;
                    if (x < rect[1] - AllyService.scaled(2) || x > rect[1] + rect[3]) {
                        x = -100;
                    }
                    CommandGroupTable.updateCommand(
                            roleStateCommKey,
                            "rolestatelal" + i + "weidakai", rect[0]
                                    + rect[2] + 5, x);
                } else {
                    w += 10;
                    activeCount++;
                    int x = rect[1] - y
                            + ListManager.getItemOffset("roleStatusList", i)
                            + (w - AllyService.scaled(2)) / 2;
                    if (x < rect[1] - AllyService.scaled(2) || x > rect[1] + rect[3]) {
                        x = -100;
                    }
                    CommandGroupTable.updateCommand(
                            roleStateCommKey,
                            "rolestatelal" + i + "kaiqi1", rect[0]
                                    + rect[2] + 5 - AllyService.offset(2) - 5, x);
                    x = rect[1] - y
                            + ListManager.getItemOffset("roleStatusList", i)
                            + (w - AllyService.scaled(2)) / 2;
                    if (x < rect[1] - AllyService.scaled(2) || x > rect[1] + rect[3]) {
                        x = -100;
                    }
                    CommandGroupTable.updateCommand(
                            roleStateCommKey,
                            "rolestatelal" + i + "kaiqi2", rect[0]
                                    + rect[2] + 5, x);
                }
            }
        }

        return -1;
    }

    public static void resetRoleState() {
        CommandGroupTable.clearGroups();
        CommandTable.clearCommands();
        ChatPanel.resetChatToMain();
    }

    /**
     * Department selection uses a two-phase tap. In update state 0, the pressed rectangle is
     * recorded in doneLimit. In state 2, on release, that recorded choice is acted on. The method
     * returns 1 only when a page was switched.
     */
    public static int processItemSelection() {
        int mainMenuCmdIndex = CommandGroupTable.handleTouch("Role_Base_Cmd");
        if (mainMenuCmdIndex == 0) {
            GameFlow.resumeScene();
            return -1;
        }
        if (mainMenuCmdIndex == 1) {
            GameFlow.setCurrentScene(34);
            TopListScreen.enterTopList();
            return -1;
        }
        if (TipDialog.isTipVisible()) {
            final int cmd = TipDialog.pollAction();
            if (cmd >= 0)
                TipDialog.setVisible(false);
            return -1;
        }
        // 等待网络回复，超过 20 秒放弃
        if (netLoading) {
            // A reply is waited for at most 20000 ms after the request time, and the wait also
            // ends as soon as a reply time is set. Input is ignored while waiting.
            if (BaseUtil.getCurTime() - OfficeProtocol.internalInfoRequestTime > 20000)
                netLoading = false;
            if (OfficeProtocol.internalInfoReplyTime > 0)
                netLoading = false;
            return -1;
        }

        {
            int selectedTab = TipDialog.update();
            if (selectedTab == 0) {
                // A press is only recorded when no request is pending and the last info code is 0.
                // A press outside every rectangle sets doneLimit to -1, so the release does
                // nothing.
                if (netLoading == false
                        && OfficeProtocol.internalInfoCode == 0) {
                    if (BaseInput
                            .isPointerAction(1, panelRects[0],
                                    panelRects[1], panelRects[2], panelRects[3])) {
                        TipDialog.markPress();
                        doneLimit = 0;
                    } else if (BaseInput.isPointerAction(1,
                            achieveRects[0], achieveRects[1], achieveRects[2],
                            achieveRects[3])) {
                        TipDialog.markPress();
                        doneLimit = 1;
                    } else if (BaseInput.isPointerAction(1,
                            groupRects[0], groupRects[1], groupRects[2],
                            groupRects[3])) {
                        TipDialog.markPress();
                        doneLimit = 2;
                    } else if (BaseInput.isPointerAction(1,
                            rectsF[0], rectsF[1], rectsF[2], rectsF[3])) {
                        TipDialog.markPress();
                        doneLimit = 3;
                    } else if (BaseInput.isPointerAction(1,
                            rectsG[0], rectsG[1], rectsG[2], rectsG[3])) {
                        TipDialog.markPress();
                        doneLimit = 4;
                    } else if (BaseInput.isPointerAction(1,
                            rectH[0], rectH[1], rectH[2], rectH[3])) {
                        TipDialog.markPress();
                        doneLimit = 5;
                    } else if (BaseInput.isPointerAction(1,
                            familyRect[0], familyRect[1], familyRect[2], familyRect[3])) {
                        // The family rectangle uses beginPress with its bounds, unlike the other
                        // rectangles, which use markPress.
                        TipDialog.beginPress(familyRect[0], familyRect[1],
                                familyRect[2], familyRect[3]);
                        doneLimit = 6;
                    } else {
                        doneLimit = -1;
                    }
                }
                TaskTable.tick();
            } else if (selectedTab == 2) {
                if (doneLimit == 0) {
                    switchTab(0);
                    return 1;
                } else if (doneLimit == 1) {
                    switchTab(1);
                    return 1;
                } else if (doneLimit == 2) {
                    // Departments 2 to 5 open when their type value is non-zero, or when their
                    // unlock limit is no higher than the typeOne value. Otherwise a localized
                    // unlock warning is shown.
                    if (TaskTable.getTypeValue(ItemTable.typeThree) != 0) {
                        switchTab(2);
                        return 1;
                    } else if (TaskTable.getTypeLimit(ItemTable.typeThree) <= TaskTable
                            .getTypeValue(ItemTable.typeOne)) {
                        switchTab(2);
                        return 1;
                    } else {
                        TipDialog
                                .showWarning(Localizer.getText(2995, "di_解锁升级礼部提示", null));
                    }
                } else if (doneLimit == 3) {
                    if (TaskTable.getTypeValue(ItemTable.kindA) != 0) {
                        switchTab(3);
                        return 1;
                    } else if (TaskTable.getTypeLimit(ItemTable.kindA) <= TaskTable
                            .getTypeValue(ItemTable.typeOne)) {
                        switchTab(3);
                        return 1;
                    } else {
                        TipDialog
                                .showWarning(Localizer.getText(2996, "di_解锁升级兵部提示", null));
                    }
                } else if (doneLimit == 4) {
                    if (TaskTable.getTypeValue(ItemTable.kindB) != 0) {
                        switchTab(4);
                        return 1;
                    } else if (TaskTable.getTypeLimit(ItemTable.kindB) <= TaskTable
                            .getTypeValue(ItemTable.typeOne)) {
                        switchTab(4);
                        return 1;
                    } else {
                        TipDialog
                                .showWarning(Localizer.getText(2997, "di_解锁升级工部提示", null));
                    }
                } else if (doneLimit == 5) {
                    if (TaskTable.getTypeValue(ItemTable.kindC) != 0) {
                        switchTab(5);
                        return 1;
                    } else if (TaskTable.getTypeLimit(ItemTable.kindC) <= TaskTable
                            .getTypeValue(ItemTable.typeOne)) {
                        switchTab(5);
                        return 1;
                    } else {
                        TipDialog
                                .showWarning(Localizer.getText(2998, "di_解锁升级刑部提示", null));
                    }
                } else if (doneLimit == 6) {
                    // The family press opens page 7, not page 6.
                    switchTab(7);
                    return 1;
                }
                // After any release that did not switch pages, the choice and input state are
                // cleared so a stale press cannot trigger later.
                doneLimit = -1;
                BaseInput.clearState();
            }
        }

        return -1;
    }

    public static void resetRoleData() {
        // The cached role arrays are set to null before clearCaches is called.
        cmdIds = null;
        achieveNames = null;
        buttonValues = null;
        commandTexts = null;
        clearCaches();
    }

    public static int processTrendsList() {
        // While the trends sub-list is open, input goes only to that list until the news return
        // closes it.
        if (achieveLoaded) {
            if (DialogUi.checkNewsReturn() == 0) {
                achieveLoaded = false;
                return -1;
            }
            updateTrendsCommand();
            return -1;
        }
        int returnCmd = CommandGroupTable.handleTouch("Role_Base_Cmd");
        if (returnCmd == 0) {
            GameFlow.resumeScene();
            return -1;
        }
        if (returnCmd == 1) {
            GameFlow.setCurrentScene(34);
            TopListScreen.enterTopList();
            return -1;
        }
        // A busy value of 0 returns 0 before the trends command list is read.
        if (AllyService.isBusy() == 0) {
            return 0;
        }
        // 查询标签属性，判断选择了哪一个标签
        int subCmdIndex2 = CommandGroupTable.handleTouch("CmdList_Trends");
        if (subCmdIndex2 >= 0) {
            // The chosen trends command index becomes panelX. updateTrendsCommand uses it to
            // decide where a row click leads.
            panelX = subCmdIndex2;
            achieveLoaded = true;
            layoutNewTrends();
        }
        return -1;
    }

    /**
     * Opens the title-activation popup for a group on the current page. page starts at 1, so the
     * flag index is (page - 1) * pageSize + groupIndex. With page 2, pageSize 6 and group 1, that
     * index is 7.
     */
    public static void showAchieveGroupPopup(int groupIndex) {
        groupIndex2 = groupIndex;
        if (enabledFlags != null
                && enabledFlags[(page - 1) * pageSize + groupIndex2]) {
            claimState = 2;
            String[] selectedGroup = new String[cmdCursor];
            // For each visible command, only the first new-marked achievement with a matching id
            // loses its marker. cmdIds must hold at least cmdCursor entries.
            for (int i = 0; i < cmdCursor; i++) {
                selectedGroup[i] = callComGroupKey + "name" + i;
                for (int k = 0; k < AchievementPanel.tipCount; k++) {
                    if (AchievementPanel.newFlags[k]) {
                        if (AchievementPanel.achieveIds[k] == cmdIds[i]) {
                            // 根据 id 找到当前成就，移除 new 标记
                            AchievementPanel.newFlags[k] = false;
                            break;
                        }
                    }
                }
            }
            String inventoryCommands[] = {Localizer.getText(2428, "di_激活称号", null)
            };
            setMode(2);
            // The popup is opened and its group removed before the popup is opened again, so it is
            // rebuilt with fresh commands. It is anchored at the command's position, offset by
            // half the width and a quarter of the height of resource 8087.
            AllyService.openPopup(comListPopMenu);
            CommandGroupTable.removeGroup(comListPopMenu, true);
            AllyService.openPopup(
                    comListPopMenu,
                    0,
                    CommandGroupTable.getCommandFirst(callComGroupKey,
                            selectedGroup[groupIndex2])
                            + BaseRes.getResWidth(8087, 0) / 2,
                    CommandGroupTable
                            .getCommandSecond(callComGroupKey,
                                    selectedGroup[groupIndex2])
                            + BaseRes.getResHeight(8087, 0) / 4,
                    5, inventoryCommands);
            // The command's position is stored in anchorX and anchorY, without the offset used to
            // place the popup.
            anchorX = CommandGroupTable.getCommandFirst(callComGroupKey,
                    selectedGroup[groupIndex2]);
            anchorY = CommandGroupTable.getCommandSecond(callComGroupKey,
                    selectedGroup[groupIndex2]);
        }
    }

}
