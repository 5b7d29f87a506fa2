package app.ui2;

import app.data.GeneralStore;
import app.data.Localizer;
import app.data.LongKeyMap;
import app.data.PlayerData;
import app.data.StateStore;
import app.ui.DialogUi;
import app.ui.ResourceLoader;
import app.ui.ScriptManager;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.ListManager;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

public class RolePanel {
    public static int currentLevel;
    public static boolean newTrendsVisible;
    public static long[] calltext;
    public static int activeTab;
    public static int itemCursor;
    public static int pageMargin;
    public static int itemWidth;
    public static int itemOffset;
    public static String ACHIEVE_ALL_KEY = "achievecomgroup";
    public static String ACHIEVE_EVENT_CMD_KEY = "achievegroupbody";
    public static String ACHIEVE_GROUP_CMD_KEY = "achievefamily";
    public static String ACHIEVE_COUNTRY_CMD_KEY = "achievecountry";
    public static int pageIndex;
    public static String[] sectionKeys;
    public static int listSize;
    public static long[] AttrValues;
    public static short[] leaderTimeList;
    public static byte pageMode;
    public static boolean[] leaderActiveList;
    public static byte syncStage;
    public static byte previousPageFlag;
    public static byte mainTab;
    public static String PROFILE_PANEL_KEY = "roleMainlablepanel";
    public static long[][] btn;
    public static int switchIndex;
    public static String ROLE_ACHIEVE_COMMON_KEY = "roleachievecommand";
    public static String ROLE_ACHIEVE_PAGE_KEY = "roleachievepage";
    public static short[] panelRect;
    public static long[][] groupIds;
    public static int rowHeight;
    public static int selectedIndex;
    public static String[][] groupTexts;
    public static boolean syncDone;
    public static int rowCount;
    public static int scrollY;
    public static short[] itemRect;
    public static int activeMzkCount;
    public static int listMaxRow;
    public static boolean needsRefresh;
    public static int zhenfaCount;
    public static int slaveCount;
    public static int runCount;
    public static boolean[] enableStates = {true, true};
    public static boolean isTest = false;
    public static boolean animRefreshFlag = false;
    public static String CALL_COMMON_LIST_KEY = "callcomlist";
    public static String CALL_COMMON_GROUP_KEY = "callcomgroup";
    public static byte curPage = 1;
    public static String ROLE_STATE_COMM_KEY = "rolestatecomm";

    public static void drawTrendPanel() {
        runCount = 0;
        currentLevel = 0;

        long[] ids = StateStore.getIdsNonNegative();
        int activeTotal = 0;
        int effectiveTotal = 0;
        int totalTickets2 = 0;
        int totalLevels = 0;
        int abilityCount = 0;
        for(int i = 0; i < ids.length; i++) {
            if(ids[i] >= 0) {
                int index = StateStore.slotIndexOf(ids[i]);

                activeTotal += StateStore.countSubActive(index);
                effectiveTotal += StateStore.getEffectiveLevel(index);

                totalTickets2 += StateStore.getFreeSlotCount(index);
                totalLevels += StateStore.getLevel(index);

                slaveCount = StateStore.countEmptyStatus();
                runCount = StateStore.countLevels();

                int[] subLevels = StateStore.getSlotCodesByIndex(index);
                for(int j = 0; j < subLevels.length; j++) {
                    abilityCount += subLevels[j];
                }
                int[] jotCounts = StateStore.getSlotCountRows()[index];
                for(int m = 0; m < jotCounts.length; m++) {
                    currentLevel += jotCounts[m];
                }
            }
        }

        int cardTotal = 0;
        for(int n = 0; n < GeneralStore.getPositiveValues(0).length; n++) {
            cardTotal += LongKeyMap.findValue(GeneralStore.getPositiveValues(0)[n]);
        }
        zhenfaCount = cardTotal;
        String[] baseText = {
                Localizer.getText(712, "", null) + "",
                Localizer.getText(1804, "", null) + "",
                Localizer.getText(1799, "", null) + "",
                Localizer.getText(710, "", null) + "",
                Localizer.getText(1982, "", null) + "",
                Localizer.getText(1981, "", null) + "",
                Localizer.getText(945, "", null) + ""
        };
        String[] trendLabels = {
                activeTotal + "" + effectiveTotal,
                totalTickets2 + "" + totalLevels,
                slaveCount + "" + runCount,
                GeneralStore.getPositiveValues(0).length + "" + PlayerData.getTierLevel(),
                GeneralStore.getPositiveValues(1).length + "" + PlayerData.getTierLevel(),
                "" + (currentLevel + zhenfaCount),
                "" + abilityCount,
        };

        // Four rows split evenly over the panel below the title bar
        int maxHeight = TipPanel.getFrameHeight(2);
        int contentHeight = panelRect[3] - 10;
        int titleHeight = DialogUi.titleHeight;
        int gap = (contentHeight - titleHeight - maxHeight * 4) / 5 - 5;
        int top = panelRect[1] + titleHeight + 5 + gap + (maxHeight - BasePaint.getFontHeight()) / 2;
        int left = panelRect[0] + 10;
        int mod_left = panelRect[0] + panelRect[2] / 2 + 10;

        // Titles and values are drawn in different colors
        BasePaint.setColor(0x339999);
        BasePaint.drawString(baseText[0], left, top, 0);
        int leftRow1 = top + gap + maxHeight;
        BasePaint.drawString(baseText[1], left, leftRow1, 0);
        int leftRow2 = gap * 2 + top + maxHeight * 2;
        BasePaint.drawString(baseText[2], left, leftRow2, 0);

        BasePaint.drawString(baseText[3], mod_left, top, 0);
        int rowStep = gap + maxHeight;
        int rightRow1 = top + rowStep;
        BasePaint.drawString(baseText[4], mod_left, rightRow1, 0);
        int rightRow2 = rowStep * 2 + top;
        BasePaint.drawString(baseText[5], mod_left, rightRow2, 0);
        int rightRow3 = rowStep * 3 + top;
        BasePaint.drawString(baseText[6], mod_left, rightRow3, 0);

        BasePaint.setColor(0xE7FF6A);
        BasePaint.drawString(trendLabels[0], left + BasePaint.getStringWidth(baseText[0]), top, 0);
        BasePaint.drawString(trendLabels[1], BasePaint.getStringWidth(baseText[1]) + left, leftRow1, 0);
        BasePaint.drawString(trendLabels[2], left + BasePaint.getStringWidth(baseText[2]), leftRow2, 0);
        BasePaint.drawString(trendLabels[3], BasePaint.getStringWidth(baseText[3]) + mod_left, top, 0);
        BasePaint.drawString(trendLabels[4], BasePaint.getStringWidth(baseText[4]) + mod_left, rightRow1, 0);
        BasePaint.drawString(trendLabels[5], BasePaint.getStringWidth(baseText[5]) + mod_left, rightRow2, 0);
        BasePaint.drawString(trendLabels[6], mod_left + BasePaint.getStringWidth(baseText[6]), rightRow3, 0);

        CommandGroupTable.executeGroup("CmdList_Trends");

        if(newTrendsVisible) {
            drawNewTrendsList();
        }

    }

    public static void layoutRoleStatus() {
        ListManager.removeList("roleStatusList");
        if (panelRect == null) {
            init();
        }
        short[] statusRect = new short[4];
        statusRect[0] = (short) (panelRect[0] + 10);
        statusRect[1] = (short) (panelRect[1] + rowHeight + 15);
        statusRect[2] = (short) (panelRect[2] - 40);
        statusRect[3] = (short) (panelRect[3] - 30 - rowHeight);

        ListManager.addList("roleStatusList", statusRect);
        if (AttrValues != null) {
            activeMzkCount = 0;
            int listSize2 = AttrValues.length;
            if (leaderActiveList != null) {
                // one extra row for each active leader
                for (int i = 0; i < leaderActiveList.length; i++) {
                    if(leaderActiveList[i]) {
                        listSize2++;
                    }

                }
            } else {
                listSize2 = AttrValues.length;
            }
            listMaxRow = listSize2;
            for (int i = 0; i < listSize2; i++) {
                int statusItemHeight = BasePaint.getFontHeight();
                if (i < (listSize2 - AttrValues.length)) {
                    statusItemHeight += 9;
                } else {
                    int index = i - (listSize2 - AttrValues.length);

                    if(getRemainingTime((long) leaderTimeList[index])>0) {
                        statusItemHeight += (DialogUi.timeBarHeight + 6);
                        activeMzkCount++;
                    } else {
                        statusItemHeight += 6;
                    }
                }

                if ((DialogUi.isHidden()) && (statusItemHeight <= (TipPanel.getFrameHeight(8) + 10))) {
                    TipPanel.getFrameHeight(8);
                } else if (statusItemHeight <= (TipPanel.getFrameHeight(8) + 8)) {
                    TipPanel.getFrameHeight(8);
                }

                ListManager.addItem("roleStatusList", TipPanel.getFrameHeight(8) + 20);
            }
            int selectIndex = ListManager.getSelected("roleStatusList");
            if (selectIndex >= 0) {
                ListManager.selectItem("roleStatusList", selectIndex);
            }
            drawStatusList();
        } else {
            CommandTable.clearCommands();
            CommandGroupTable.removeGroup(ROLE_STATE_COMM_KEY, true);
        }
        drawBaseCommands();
    }

    public static int getListSize() {
        return listSize;
    }

    public static void initialize() {
        resetRoleState();
        clearRoleData();
        mainTab = 1;
        init();
        TipPanel.setShowing(false);
        ScriptManager.skipUpdateCheck = true;
    }

    public static void showAchievePage() {
        pageMode = (byte) 1;
        layoutAchievePage();
        if (ScriptManager.rewardClaimed) {
            ScriptManager.rewardClaimed = false;
        }
        drawBaseCommands();
    }

    public static void layoutAchievePage() {
        if (ScriptManager.isDebugMode() && enableStates[0]) {
            enableStates[0] = false;
        }
        sectionKeys = new String[]{
                ACHIEVE_ALL_KEY,
                ACHIEVE_GROUP_CMD_KEY,
                ACHIEVE_COUNTRY_CMD_KEY,
                ACHIEVE_EVENT_CMD_KEY
        };
        int btn_h = BaseRes.getResHeight(10250, 0);
        int btn_w = BaseRes.getResWidth(10250, 0);

        if (CommandGroupTable.addGroup(ROLE_ACHIEVE_COMMON_KEY) != 2) {
            CommandGroupTable.addGroup(ROLE_ACHIEVE_PAGE_KEY);
            String[] singlePageCmdId = {"", "", "", "", "",
                    "", "", ""};
            short[] limitH = {};
            short[] limitW = {};

            int x = panelRect[0] + pageMargin;
            int y = panelRect[1];
            for (int i = 0; i < singlePageCmdId.length; i++) {
                if (i < 4) {
                    CommandTable.addCommand(singlePageCmdId[i], 4, limitW[i], limitH[i]);
                    CommandGroupTable.addCommand(ROLE_ACHIEVE_COMMON_KEY, singlePageCmdId[i], -100, -100);

                } else {
                    // paging buttons along the bottom of the panel
                    int height = panelRect[1] + panelRect[3] - 5 - TipPanel.tipIconHeight - 5;
                    if (i == 4) {
                        x = DialogUi.screenWidth / 2 - DialogUi.getWideButtonsWidth() / 2 - 10 - btn_w;
                    }
                    if (i == 7) {
                        CommandTable.addCommand(singlePageCmdId[i], 22, -1, -1);
                        height -= 1;
                        x = x - 80;
                    } else {
                        if (i == 4 || i == 6) {
                            CommandTable.addCommandValues(singlePageCmdId[i], btn_w, btn_h);
                        } else {
                            CommandTable.addCommandValues(singlePageCmdId[i], DialogUi.getWideButtonsWidth(), DialogUi.getButtonHeight());
                        }
                    }
                    CommandGroupTable.addCommand(ROLE_ACHIEVE_PAGE_KEY, singlePageCmdId[i], x, height);

                    if (i == 4) {
                        x += btn_w + 10;
                    } else if (i == 5) {
                        x += DialogUi.getWideButtonsWidth() + 10;
                    } else if (i == 6) {
                        x = panelRect[0] + panelRect[2] - pageMargin - TipPanel.tipIconWidth;
                    }
                }
            }
        }

        if (!animRefreshFlag) {
            pageIndex = 0;
        }
        if (btn != null && btn[pageIndex] != null) {
            layoutGrid(ACHIEVE_ALL_KEY, panelRect[0], panelRect[1], panelRect[2], panelRect[3], (short) 8087, btn[pageIndex].length);
        } else {
            requestAchievementList((byte) (pageIndex + 1), -100L, null);
            previousPageFlag = (byte) 1;
            curPage = 1;
        }

        BaseRes.clearSprite("chenhaozhuanhuan", true);
        BaseRes.clearSprite("achieveshow", true);
    }

    public static void showCommandPage() {
        syncStage = (byte) 0;
        layoutCommandPage();
        if (ScriptManager.rewardClaimed) {
            ScriptManager.rewardClaimed = false;
        }
        drawBaseCommands();
    }

    public static void layoutCommandPage() {
        if (ScriptManager.isForceUpdate() && enableStates[1]) {
            isTest = true;
            enableStates[1] = false;
        }

        int btn_w = BaseRes.getResWidth(10250, 0);
        int btn_h = BaseRes.getResHeight(10250, 0);
        int y = panelRect[1] + panelRect[3] - 3 - TipPanel.tipIconHeight;
        int x = DialogUi.screenWidth / 2 - DialogUi.getWideButtonsWidth() / 2 - 10 - btn_w;
        String[] comText = {"", "", "", ""};

        short[] cmdw = new short[]{};

        short[] cmdh = new short[]{};

        CommandGroupTable.removeGroup(CALL_COMMON_LIST_KEY, true);

        if (CommandGroupTable.addGroup(CALL_COMMON_LIST_KEY) != 2) {
            for (int i = 0; i < comText.length; i++) {
                if (i == 0 || i == 2) {
                    CommandTable.addCommandValues(comText[i], btn_w, btn_h);
                    CommandGroupTable.addCommand(CALL_COMMON_LIST_KEY, comText[i], x, y);
                } else {
                    if (i == 1) {

                        CommandTable.addCommandValues(comText[i], itemWidth, itemOffset);
                        CommandGroupTable.addCommand(CALL_COMMON_LIST_KEY, comText[i], x, y + (btn_h - itemOffset) / 2);
                    } else if (i == 3) {
                        CommandTable.addCommand(comText[i], 3, cmdw[i], cmdh[i]);
                        int height = CommandTable.getSecondValue(comText[i]);
                        CommandGroupTable.addCommand(CALL_COMMON_LIST_KEY, comText[i], panelRect[0] + 15, y + (btn_h - height) / 2);
                    }
                }
                if (i == 0) {
                    x += btn_w + 10;
                } else if (i == 1) {
                    x += DialogUi.getWideButtonsWidth() + 10;
                }
            }
        }
        switchIndex = 0;
        if (calltext == null) {
            setPageIndex3(0);
            sendNicknameRequest(-100L, null);
            previousPageFlag = (byte) 1;
            curPage = 1;
        } else {
            layoutGrid(CALL_COMMON_GROUP_KEY, panelRect[0], panelRect[1], panelRect[2], panelRect[3],
                    (short) 8087, calltext.length);
        }
        BaseRes.clearSprite("chenhaozhuanhuan", true);
    }

    public static void layoutNewTrends() {
        CommandGroupTable.removeGroup("NewTrendsCMD", true);
        if (CommandGroupTable.addGroup("NewTrendsCMD") == 0) {
            CommandTable.addCommand("NewTrendsCMD" + 0, 17, 2547, 2547);
            CommandGroupTable.addCommand("NewTrendsCMD", "NewTrendsCMD" + 0, DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipPanel.getFrameWidth(17), DialogUi.buttonY);
        }
        int newLength = StateStore.getIdsWithValue().length;
        short[] rect = new short[4];
        rect[0] = (short) (DialogUi.dialogRect[0] + 5);
        rect[1] = (short) (DialogUi.dialogRect[4] + 5);
        rect[2] = (short) (DialogUi.dialogRect[2] - 30);
        rect[3] = (short) (DialogUi.dialogRect[5] - 10);

        ListManager.removeList("NewTrendsItemlist");
        if (ListManager.addList("NewTrendsItemlist", rect) == 0) {
            for (int i = 0; i < newLength; i++) {
                ListManager.addItem("NewTrendsItemlist", 60);
            }
        }
        itemCursor = 0;
    }

    public static void dispatchStage() {
        if (syncStage == 0) {
            drawAchievementPage();
        } else if (syncStage == 1) {
            syncDone = false;
            drawAchievementPage();
            drawRewardPanel();
        } else if (syncStage == 2) {
            syncDone = false;
            drawAchievementPage();
            ResourceLoader.update();
        }
    }
}
