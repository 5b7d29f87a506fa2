package app.ui2;

import app.army.deploy.HouseScreen;
import app.army.deploy.OfficeScreen;
import app.army.deploy.OfficerPanel;
import app.army.deploy.OfficerScreen;
import app.army.deploy.PlantScene;
import app.army.deploy.SoldierDeployView;
import app.army.deploy.TaskDispatchScreen;
import app.charge.ShareDialog;
import app.data.GeneralStore;
import app.data.Localizer;
import app.data.LongKeyMap;
import app.data.PlayerData;
import app.data.StateStore;
import app.data.table.ItemTable;
import app.data.table.TaskTable;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.ListManager;
import app.engine.canvas.TabBar;
import app.net.building.OfficeProtocol;
import app.store.ScrollText;
import app.ui.ArmyScreen2;
import app.ui.CityPanel;
import app.ui.DialogUi;
import app.ui.ExpeditionPanel;
import app.ui.ScriptManager;
import app.ui.TipDialog;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

public class RolePanel {
    /* =========================
     * 类字段 (Fields)
     * ========================= */

    // ========= 主面板字段 =========
    public static int panelWidth = 480;
    public static int panelHeight = 400;

    public static byte colorIndex = 4;
    /** 子界面类型 */
    public static int rankType;

    // 状态列表数据
    public static long[] bonusValues;
    public static int bonusTotal;
    public static String[] labelTable;
    public static String[] itemNames;
    public static short[] bonusTimes;

    public static int listLimit;

    public static byte nKind;

    // ========= 通用布局与尺寸字段 =========
    public static short[] panelRect;
    public static byte claimState;
    public static boolean busy;
    public static int bonusCount;
    // 底部菜单项名称（按索引对应）
    public static String[] departmentNames;
    public static short[] familyRect;
    public static String ROLE_MAIN_LABEL_PANEL = "roleMainlablepanel";
    public static String infoPanelCmdList = "roleInfoPanelCommandList";
    public static int bottomDesTip;
    public static String roleStateCommKey = "rolestatecomm";
    public static String roleAchieveCommand = "roleachievecommand";
    public static String emptyKey = "";
    public static boolean achieveLoaded;

    public static int panelX;
    public static short[][] kShorts;
    public static boolean dirty2;
    public static short[][] groupStates;
    public static String[][] extraTexts;
    public static String[][] descTable2;

    // 动态列表
    public static int trendTab;
    public static int trendSelected;

    public static long[][] bonusValueTable;
    public static long[][] rewardValueTable;
    public static int dispatchKind;
    public static String[][] titleTexts;
    public static int listOffset;
    public static byte[][] itemFlags;
    public static int pIndex;
    public static int roleTab;
    public static int subTab;
    public static String[][] rewardTexts;
    public static int cursorY;
    public static int cursorX;
    public static boolean[] enableds = {true, true};
    public static int footerTab;
    public static boolean netLoading;
    public static boolean loaded;

    /**
     * 绘制动态列表
     * 按当前分类显示各条目的队列、将领、兵力等信息。
     */
    public static void drawNewTrendsList() {
        int tab = trendTab;
        // trendTab must be in the range 0 to 6, because it indexes this seven-entry title table
        // and titles below.
        DialogUi.drawTitleImage((new short[]{10486, 10487, 10488, 10489, 10490, 10491, 10492})[tab]);
        CommandGroupTable.executeGroup("NewTrendsCMD");
        int count = ListManager.getItemCount("NewTrendsItemlist");
        if (count == 0) {
            String prompt = Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            short[] dialogRect = DialogUi.dialogRect;
            TipPanel.drawStrokedText(prompt, dialogRect[0] + 10, dialogRect[4] + 10, 13421772, 0, 0);
        } else {
            short[] listState = ListManager.getState("NewTrendsItemlist");
            short listX = listState[0];
            short listY = listState[1];
            short listWidth = listState[2];
            short listHeight = listState[3];
            // 未绘制滚动条时条目加宽 20
            int itemWidth = listWidth
                    + (ListManager.drawList("NewTrendsItemlist", listX + listWidth, listY + 5, listHeight - 10) ? 0 : 20);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, itemWidth, listHeight);
            long[] ids = GeneralStore.getTrendIds();
            String[] titles = {Localizer.getText(712, "di_\u5efa\u7b51\u961f\u5217", null) + ": ",
                    Localizer.getText(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ": ",
                    Localizer.getText(1799, "di_\u6807\u9898\u7814\u7a76\u961f\u5217", null) + ": ",
                    Localizer.getText(710, "di_\u5c06\u9886", null) + ": ",
                    Localizer.getText(1982, "di_\u6807\u9898\u4fd8\u864f", null) + ": ",
                    Localizer.getText(1981, "di_\u6807\u9898\u5175\u529b", null) + ": ",
                    Localizer.getText(945, "di_\u4f24\u5175", null) + ": "};
            // Subtracting the scroll offset, listState[4], turns each item offset into a screen y.
            int baseY = listY - listState[4];
            for (int i = 0; i < count; i++) {
                int itemY = ListManager.getItemOffset("NewTrendsItemlist", i) + baseY;
                TipDialog.drawFramedBox(5, listX, itemY, itemWidth, 60);
                if (trendSelected == i) {
                    // The selection frame is drawn 3 pixels outside the 60-pixel row on every
                    // side, which gives height 66.
                    TipPanel.drawSlotPanel(3, listX - 3, itemY - 3, itemWidth + 6, 66);
                }
                // ids holds the trend entries in list order. entryIndex is the position of that id
                // in GeneralStore, which can differ from i. The queue getters below take i, while
                // the other getters take entryIndex.
                int entryIndex = GeneralStore.indexOf(ids[i]);
                short iconRes = TipPanel.getResId(GeneralStore.getIconId(0, GeneralStore.getLevel(entryIndex)), 0);
                int iconWidth = BaseRes.getResWidth(iconRes, 0);
                BaseRes.drawPng(iconRes, listX + 5, (60 - BaseRes.getResHeight(iconRes, 0)) / 2 + itemY, 0);
                BasePaint.setColor(13421772);
                String header = GeneralStore.getName(entryIndex) + "("
                        + Localizer.getText(2267, "re_\u7b49\u7ea7",
                        new String[][]{{"\u7b49\u7ea7", "" + GeneralStore.getLevel(entryIndex)}}) + ")";
                int textX = listX + 10 + iconWidth;
                BasePaint.drawString(header, textX, itemY, 0);
                BasePaint.setColor(3328089);
                int currentTab = trendTab;
                if (currentTab == 0) {
                    String value = GeneralStore.getBuildQueueUsed(i) + "/" + GeneralStore.getBuildQueueMax(i);
                    String line = titles[trendTab] + value;
                    itemY += 20;
                    BasePaint.drawString(line, textX, itemY, 0);
                } else if (currentTab == 1) {
                    String value = GeneralStore.getRecruitQueueUsed(i) + "/" + GeneralStore.getRecruitQueueMax(i);
                    String line = titles[trendTab] + value;
                    itemY += 20;
                    BasePaint.drawString(line, textX, itemY, 0);
                } else if (currentTab == 2) {
                    String line;
                    // An academy id of -1 means there is no academy, and only the "no academy"
                    // line is shown.
                    if (GeneralStore.getAcademyId(entryIndex) != -1L) {
                        int researchCount = GeneralStore.getResearchCount();
                        int[] matched = new int[researchCount];
                        int matchedCount = 0;
                        for (int k = 0; k < GeneralStore.getResearchIds().length; k++) {
                            // Only research entries whose state is 0 are collected into matched,
                            // by their position in the id array.
                            if (GeneralStore.getResearchState(GeneralStore.getResearchIds()[k]) == 0) {
                                matched[matchedCount] = k;
                                matchedCount++;
                            }
                        }
                        int k = 0;
                        byte researchId = 0;
                        boolean found = false;
                        while (k < researchCount) {
                            researchId = GeneralStore.getResearchIds()[matched[k]];
                            if (GeneralStore.getResearchOwner(researchId) == ids[i]) {
                                found = true;
                                break;
                            }
                            k++;
                        }
                        // The line shows a research name and time when an entry owned by this id
                        // is found. Otherwise it shows "academy upgrading" when the building state
                        // is 2, and "no research queue" in any other case.
                        line = found
                                ? Localizer.getText(1827, "re_\u63d0\u793a\u7814\u7a76\u79d1\u6280",
                                new String[][]{{"\u79d1\u6280", GeneralStore.getResearchName(researchId)},
                                {"\u65f6\u95f4", TipPanel.formatDuration((long) GeneralStore.getResearchTime(researchId))}})
                                : GeneralStore.getBuildingState(entryIndex,
                                GeneralStore.getBuildingIndex(GeneralStore.getAcademyId(entryIndex))) == 2
                                ? Localizer.getText(1802, "di_\u6807\u9898\u4e66\u9662\u6b63\u5728\u5347\u7ea7\u4e2d", null)
                                : Localizer.getText(1803, "di_\u6807\u9898\u65e0\u7814\u7a76\u961f\u5217", null);
                    } else {
                        line = Localizer.getText(1801, "di_\u6807\u9898\u65e0\u4e66\u9662", null);
                    }
                    itemY += 20;
                    BasePaint.drawString(line, textX, itemY, 0);
                } else if (currentTab == 3) {
                    String value = "" + LongKeyMap.getEntries(ids[i], 0).length;
                    String line = titles[trendTab] + value;
                    itemY += 20;
                    BasePaint.drawString(line, textX, itemY, 0);
                } else if (currentTab == 4) {
                    String value = "" + LongKeyMap.getEntries(ids[i], 1).length;
                    String line = titles[trendTab] + value;
                    itemY += 20;
                    BasePaint.drawString(line, textX, itemY, 0);
                } else if (currentTab == 5) {
                    int total = 0;
                    for (int k = 0; k < LongKeyMap.getEntries(ids[i], 0).length; k++) {
                        // Total troops add up the troop value for every entry in kind-0 list of
                        // this id. The long result is cast back to int on each step.
                        total = (int) (total + StateStore.getTroops(StateStore.find(LongKeyMap.getEntries(ids[i], 0)[k])));
                    }
                    // The troop tab draws two lines, 20 and 40 pixels below the header, so its row
                    // uses the whole 60-pixel box.
                    BasePaint.drawString(titles[trendTab] + total, textX, itemY + 20, 0);
                    String reserveTitle = Localizer.getText(1800, "di_\u6807\u9898\u9884\u5907\u5175", null) + ": ";
                    String line = reserveTitle + GeneralStore.getReserveTroops(entryIndex);
                    itemY += 40;
                    BasePaint.drawString(line, textX, itemY, 0);
                } else if (currentTab == 6) {
                    int[] wounded = GeneralStore.getWoundedTable()[entryIndex];
                    int total = 0;
                    for (int k = 0; k < wounded.length; k++) {
                        total += wounded[k];
                    }
                    String line = titles[trendTab] + total;
                    itemY += 20;
                    BasePaint.drawString(line, textX, itemY, 0);
                }
            }
            // The caller's clip is restored only in the non-empty branch, because only that branch
            // changes it.
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void setState(int dt) {
        // The range check reads the old dispatchKind before it is replaced by dt.
        if (dispatchKind < 0 || dispatchKind >= 6) {
            return;
        }
        dispatchKind = dt;
        TabBar.selectItem(ROLE_MAIN_LABEL_PANEL, dispatchKind);
        // Only tabs 0, 3 and 4 reset the command groups and tables and rebuild their page. Tabs 1,
        // 2 and 5 only move the tab selection.
        switch (dispatchKind) {
            case 0:
                CommandGroupTable.clearGroups();
                CommandTable.clearCommands();
                enterRole();
                break;
            case 3:
                CommandGroupTable.clearGroups();
                CommandTable.clearCommands();
                showAchievePage();
                break;
            case 4:

                CommandGroupTable.clearGroups();
                CommandTable.clearCommands();
                showCommandPage();
                break;
        }
    }

    public static void updateSubTab() {
        // rankType picks which sub-screen updates each frame. Values outside 0 to 7 do nothing.
        if (RolePanel.rankType == 0) {
            OfficeScreen.drawCurrentPage();
        }else if (RolePanel.rankType == 1) {
            PlantScene.dispatchPendingAction();
        }else if (RolePanel.rankType == 2) {
            TaskDispatchScreen.updateState();
        }else if (RolePanel.rankType == 3) {
            SoldierDeployView.updateState();
        }else if (RolePanel.rankType == 4) {
            HouseScreen.drawState();
        }else if (RolePanel.rankType == 5) {
        	OfficerScreen.updateStage();
        }else if (RolePanel.rankType == 6) {
        	TipDialog.drawTip();
        }else if (RolePanel.rankType == 7) {
            OfficerPanel.drawDialogState();
        }
    }
    public static void drawPanel() {
        DialogUi.drawBakBuf();
        int width = panelWidth;
        int height = panelHeight;
        // The panel is centred, so a 480 by 400 panel on an 800 by 480 screen starts at (160, 40).
        int frameX = (DialogUi.screenWidth - width) / 2;
        int frameY = (DialogUi.screenHeight - height) / 2;
        TipPanel.drawTitlePanel(frameX, frameY, width, height, 0x1FA3);
        TabBar.drawTab(ROLE_MAIN_LABEL_PANEL);

        // The tab 3 sprite is placed at the tab's corner plus half the size of resource 10254,
        // raised by 5. It is recreated and run on every frame while its flag is set and the data
        // is loaded.
        if(ScriptManager.isDebugMode()&& enableds[0]&&loaded){
            BaseRes.newSprite("chengjiutab",1151,
                    TabBar.getItemBounds(ROLE_MAIN_LABEL_PANEL,3)[0]+BaseRes.getResWidth(10254,0)/2,
                    TabBar.getItemBounds(ROLE_MAIN_LABEL_PANEL,3)[1]+BaseRes.getResHeight(10254,0)/2-5);
            BaseRes.playSprite("chengjiutab",0,-1);
            BaseRes.runSprite("chengjiutab");
            BaseRes.drawSprite("chengjiutab",0);
        }
        // The same sprite placement is used for tab 4, gated by enableds[1].
        if(ScriptManager.isForceUpdate()&& enableds[1]&&loaded){
            BaseRes.newSprite("chenhaotab",1151,
                    TabBar.getItemBounds(ROLE_MAIN_LABEL_PANEL,4)[0]+BaseRes.getResWidth(10254,0)/2,
                    TabBar.getItemBounds(ROLE_MAIN_LABEL_PANEL,4)[1]+BaseRes.getResHeight(10254,0)/2-5);
            BaseRes.playSprite("chenhaotab",0,-1);
            BaseRes.runSprite("chenhaotab");
            BaseRes.drawSprite("chenhaotab",0);
        }
        // The shared command group runs before the tab-specific content on every frame, whatever
        // the dispatchKind.
        CommandGroupTable.executeGroup("Role_Base_Cmd");
        if (dispatchKind == 0) {
            drawBaseCmd();
        } else if (dispatchKind == 3) {
            handleStage();
        } else if (dispatchKind == 4) {
            dispatchStage();
        } else if (dispatchKind == 2){
            drawStatusList2();
        }else if(dispatchKind==1){
            drawTrendPanel();
        }else if (dispatchKind == 5) {
            drawSlots();
        }
    }

    /**
     * 绘制基础指令界面
     * 根据当前激活的标签页绘制相应的内容面板。
     */
    public static void drawBaseCmd() {
        // 绘制资源面板作为背景
        drawResourcePanel();
        // 根据标签索引绘制不同的内容
        byte kind = nKind;
        // Kind 1 draws only the resource background. The kind-4 branch compares against
        // colorIndex, so changing colorIndex changes which kind reaches CityPanel.
        if (kind != 1) {
            if (kind == 2) {
                ExpeditionPanel.updateTab();
            } else if (kind == 3) {
                // Map indices of 4 and above show the illustration dialog instead of the army
                // screen.
                if (PlayerData.findMapIndex() >= 4) {
                    DialogUi.drawIlluDialog();
                } else {
                    ArmyScreen2.drawByMode();
                }
            } else if (kind == colorIndex) {
                CityPanel.runActionState();
            }
        }
        // The share icon is anchored at the dialog's right edge and 36 pixels above dialogRect[4],
        // whatever the kind.
        ShareDialog.drawShareIcon(DialogUi.dialogRect[0]+DialogUi.dialogRect[2],DialogUi.dialogRect[4]-36);
    }

    /**
     * 绘制状态信息列表
     * 显示状态列表条目，支持滚动浏览。
     */
    public static void drawStatusList2() {
        // A null bonusValues means the data has not arrived yet. In that case the empty-list
        // prompt shows "requesting" rather than "list is empty".
        if (bonusValues == null) {
            dirty2 = true;
        } else dirty2 = false;
        // 获取列表的状态信息
        short[] listState = ListManager.getState("roleStatusList");
        if (listState == null) return;
        // 列表位置和尺寸
        short listX = listState[0];
        short listY = listState[1];
        short listWidth = listState[2];
        short listHeight = listState[3];
        // 设置字体
        BasePaint.setFont(0, DialogUi.smallFontSize);

        // 检查列表是否为空
        if (ListManager.getItemCount("roleStatusList") <= 0 || bonusValues == null || itemNames == null) {
            // 列表为空，绘制空列表提示
            TipDialog.drawFramedBox(5, listX, listY, listWidth, listHeight);
            String prompt = dirty2 ? Localizer.getText(219, "di_\u8bf7\u6c42\u4e2d", null)
                    : Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            TipPanel.drawStrokedText(prompt, listX + 5, listY + 10, 0x7EF8C3, 0, 0);
        } else {
            // 列表不为空，绘制列表项
            // 绘制滚动条
            ListManager.drawList("roleStatusList", listX + listWidth + 5, listY, listHeight);
            // 计算每个条目的背景高度
            pIndex = DialogUi.fontHeight + 6;
            // 获取列表的偏移量
            short offsetY = listState[4];
            // 保存当前剪切区域
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY - 5, listWidth, listHeight + 10);
            TipPanel.getFrameWidth(2);
            int lineWidth = TipPanel.getFrameHeight( 8);

            for (int i = 0; i < ListManager.getItemCount("roleStatusList"); i++) {
                // The row height is recomputed for every row from the font height and the height
                // of frame 8, so a change of font or hidden state takes effect on the next frame.
                // With font height 16 and frame height 20, the height is 28 when hidden and 22
                // otherwise, plus 5 in both cases.
                pIndex = DialogUi.fontHeight + 3;

                if (DialogUi.isHidden() && pIndex <= lineWidth + 8) {
                    pIndex = lineWidth + 8;
                } else if (pIndex <= lineWidth + 8) {
                    pIndex = lineWidth + 2;
                }
                pIndex += 5;
                // 计算条目的绘制位置
                int itemY = ListManager.getItemOffset("roleStatusList", i) - 2;
                boolean isSelected = ListManager.getSelected("roleStatusList") == i;
                int itemHeight = pIndex;
                int itemWidth2;
                // A row is skipped when its bottom, allowing twice its height, is above the scroll
                // offset, or its top is below the visible height. Off-screen rows still count
                // toward the index shown as "i + 1".
                if (itemY + itemHeight * 2 - offsetY <= 0 || itemY- offsetY > listHeight) {
                    // 条目不在可见区域，跳过绘制
                } else {
                    int realItemY = itemY+listY;
                    int drawY = realItemY-offsetY;
                    // Rows below listLimit minus bonusValues.length are plain labelled rows taken
                    // from labelTable; the rest index itemNames and bonusTimes from zero. With
                    // listLimit 10 and 4 bonus values, rows 0 to 5 are labels and rows 6 to 9 map
                    // to reward indices 0 to 3.
                    int adjustedItemCount = listLimit-bonusValues.length;
                    if (i < adjustedItemCount) {
                        int itemWidth1 = listState[2] - (TipPanel.getFrameWidth(2) + 10);
                        TipDialog.drawFramedBox( 5, listX, drawY, itemWidth1, pIndex + 4);
                        int textColor = DialogUi.paletteColors[2];
                        String displayText = (i + 1) + "、" + labelTable[i];
                        TipDialog.drawColoredString(displayText, listX+5, drawY+ (pIndex + 3 - BasePaint.getFontHeight()) / 2, 0,
                                isSelected ? 0x7EF8C3 : textColor
                                );
                        // 绘制选中效果
                        if (isSelected) {
                            realItemY -= 3;
                            itemWidth1 += 4;
                            TipPanel.drawSlotPanel( 3, listX - 2, realItemY-offsetY, itemWidth1, pIndex + 9);
                        }
                    } else {
                        int rewardIndex = i - adjustedItemCount;
                        // A positive remaining time marks a timed row; zero or less draws the row
                        // with the "not opened" suffix and a narrower box.
                        if (getRemainingTime((long) bonusTimes[rewardIndex]) > 0L) {
                            // Timed rows subtract the frame margin twice, so they leave room
                            // beside the text that untimed rows do not.
                            itemWidth2 = listState[2] - (TipPanel.getFrameWidth(2) + 10) * 2;
                            TipDialog.drawFramedBox( 5, listX, drawY, itemWidth2, pIndex + 3);
                            // 绘制限时条目
                            String fullText =  itemNames[rewardIndex]+"    "
                                    + Localizer.getText(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null) + "："
                                    + TipPanel.formatDuration(getRemainingTime((long) bonusTimes[rewardIndex]) / 1000L);
                            // The number prefix is given the width of a one-digit "8、", so
                            // prefixes of two or more digits can run into the text after them.
                            int indexWidth = BasePaint.getStringWidth("8、");
                            // 绘制序号
                            BasePaint.setColor(isSelected ? 0x7EF8C3 : DialogUi.paletteColors[2]);
                            String indexText = (i + 1) + "、";
                            int textX = listX + 5;
                            int textY = drawY + (pIndex + 3 - BasePaint.getFontHeight()) / 2;

                            BasePaint.drawString(indexText, textX, textY, 0);


                            // Text that fits is drawn clipped and static; text that is too long
                            // scrolls only while its row is selected.
                            if (BasePaint.getStringWidth(fullText) < itemWidth2 - 5 ) {
                                TipDialog.drawClippedText(fullText, textX+indexWidth, textY, itemWidth2-5-indexWidth, isSelected?0x7EF8C3:DialogUi.paletteColors[2]);
                            } else {
                                if (isSelected) {
                                    // 选中时滚动显示
                                    BasePaint.setColor(0x7EF8C3);
                                    // The scroll key joins the time value and the name, so that
                                    // each row keeps its own scroll position while it stays
                                    // selected.
                                    ScrollText.draw((int) bonusTimes[rewardIndex]+ itemNames[rewardIndex], fullText, textX+indexWidth, textY, itemWidth2-10-indexWidth, true,0x7EF8C3);
                                } else {
                                    // 未选中时裁剪显示
                                    TipDialog.drawClippedText(fullText, textX+indexWidth, textY, itemWidth2-5-indexWidth, isSelected?0x7EF8C3:DialogUi.paletteColors[2]);
                                }
                            }
                        } else {
                            itemWidth2 = listState[2] - (TipPanel.getFrameWidth(2) + 10);
                            TipDialog.drawFramedBox( 5, listX, drawY, itemWidth2, pIndex + 3);
                            // 绘制未开启状态的条目
                            String itemText = (i + 1) + "、" + itemNames[rewardIndex] + "("
                                    + Localizer.getText(1924, "di_\u6807\u9898\u672a\u5f00\u542f", null) + ")";
                            if (BasePaint.getStringWidth(itemText) < itemWidth2 - 10) {
                                TipDialog.drawClippedText(itemText, listX + 5, drawY + (pIndex + 3 - BasePaint.getFontHeight()) / 2, itemWidth2-5, isSelected?0x7EF8C3:DialogUi.paletteColors[2]);
                            } else {
                                if (isSelected) {
                                    ScrollText.draw("" + (i + 1) + (int) bonusTimes[rewardIndex]+ itemNames[rewardIndex], itemText, listX + 5, drawY + (pIndex + 3 - BasePaint.getFontHeight()) / 2, itemWidth2-10, true, isSelected ? 0x7EF8C3 : DialogUi.paletteColors[2]);
                                } else {
                                    TipDialog.drawClippedText(itemText, listX + 5, drawY + (pIndex + 3 - BasePaint.getFontHeight()) / 2,itemWidth2-5, isSelected?0x7EF8C3:DialogUi.paletteColors[2]);
                                }
                            }
                        }
                        // 绘制选中效果
                        if (isSelected) {
                            getRemainingTime((long) bonusTimes[rewardIndex]);
                            realItemY -= 3;
                            TipPanel.drawSlotPanel( 3, listX - 2, realItemY-offsetY, itemWidth2 + 4, pIndex + 9);
                        }
                    }
                }
            }
            // 绘制状态相关命令
            showStateCmd();
            // 恢复剪切区域
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        BasePaint.resetDefaultFont();
    }

    /**
     * 显示状态相关命令
     * 执行命令组表中的指定命令。
     */
    public static void showStateCmd() {
        CommandGroupTable.executeGroup(roleStateCommKey);
    }

    /**
     * 绘制六个建筑槽位及其等级，并绘制底部按钮
     */
    public static void drawSlots() {
        final int fh = BasePaint.getFontHeight();
        final int padX = 2;
        // The loading text takes priority over a negative office info code. Either one replaces
        // the slot grid.
        if (netLoading) {
            String loadTxt = Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null);

            TipPanel.drawStrokedText(loadTxt, panelRect[0] + (panelRect[2] - BasePaint.getStringWidth(loadTxt)) / 2, panelRect[1] + panelRect[3] / 2, 0xCCCCCC, 0, 0);
        } else if (OfficeProtocol.internalInfoCode < 0) {
            String info = OfficeProtocol.internalInfoMsg;
            TipPanel.drawStrokedText(info, panelRect[0] + (panelRect[2]  - BasePaint.getStringWidth(info)) / 2, panelRect[1] + panelRect[3] / 2, 0xCCCCCC, 0, 0);
        } else {
            int iconW = BaseRes.getResWidth(12337, 0);
            int iconH = BaseRes.getResHeight(12337, 0);


            // A null groupStates draws no slots. Entries past the sixth are skipped, because
            // resIds and kinds hold six entries.
            int n = groupStates == null ? 0 : groupStates.length;
            int[] resIds = {12339, 12341, 12340, 12337, 12338, 12342};
            short[] kinds = { ItemTable.typeTwo, ItemTable.typeOne, ItemTable.typeThree,
                    ItemTable.kindA, ItemTable.kindB, ItemTable.kindC };
            int textH = fh + 2 * padX;
            String levelStr = Localizer.getText(1586, "di_\u7ea7", null);
            String LVLStr = Localizer.getText(2903, "di_\u7ea7\u89e3\u9501", null);
            for (int i = 0; i < n; i++) {
                short[] s = groupStates[i];
                if (i >= 6) continue;
                short x = s[0];
                short y = s[1];
                short w = s[2];
                short h = s[3];

                TipDialog.drawFramedBox( 4, x - padX, y - padX, w + 2 * padX, h + 2 * padX);
                BaseRes.drawPng( resIds[i], x, y, 0);

                short lvl = TaskTable.getLevel(kinds[i]);
                String lvlText = (int) lvl + levelStr;
                // A locked slot of level 0, whose unlock level is above the typeOne level, shows
                // departmentNames[1] plus the unlock level instead of the level.
                if (lvl == 0&&TaskTable.getUnlockLevel(kinds[i])>TaskTable.getLevel(ItemTable.typeOne)) {
                    lvlText = departmentNames[1]+(int) TaskTable.getUnlockLevel(kinds[i]) + LVLStr;
                }
                int rectX = x;
                int rectWidth = w;

                // 等级文字区域
                int textY = y + h - textH;
                TipDialog.drawFramedBox( 19, rectX, textY, rectWidth, textH);
                BasePaint.setColor(0xCCCCCC);
                int tx = rectX  + (rectWidth - BasePaint.getStringWidth(lvlText)) / 2;
                int ty = textY  + (textH - fh) / 2;
                BasePaint.drawString(lvlText, tx, ty, 0);
                String name = departmentNames[i];
                TipPanel.drawStrokedText(name, s[0] + (iconW - BasePaint.getStringWidth(name)) / 2, s[1] + iconH + 5, 0xCCCCCC, 0, 0);
                // An upgrade flag of 1 draws the badge in the slot's top-right corner.
                if(TaskTable.getUpgradeFlag(kinds[i])==1) {
                    int  resiconW = BaseRes.getResWidth(10691, 0);
                    BaseRes.getResHeight(10691, 0);
                    BaseRes.drawPng( 10691, s[0] + s[2] - resiconW, s[1], 0);
                }
            }
        }
        // The footer button is drawn in every state and is highlighted when footerTab is 6.
        TipDialog.drawSelectableItem( familyRect[0], familyRect[1], familyRect[4], familyRect[2], 2659, footerTab == 6);
    }

}
