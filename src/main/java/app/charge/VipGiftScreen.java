/*
 * Drives a gift screen for members and non-members, with a new-hand gift page, a daily gift page,
 * an upgrade gift page and a perks page, all held in static fields, so only one such screen exists
 * at a time. startLoad queues an info request and enters loading state 6. The reply handlers fill
 * vipType, vipLevel, dataState, rewardTable, pendingIndex and pendingRewardId, and updateLoadStage
 * then picks a layout method. Each layout method rebuilds ScrollList and MenuBuffer entries under
 * string keys that the matching input and draw methods read back. Each frame, processPending
 * routes input through advanceScreen and tick draws through drawCurrentScreen. Claim buttons queue
 * packets, and the claim reply handlers update player data and then silently re-request the gift
 * info.
 */
package app.charge;

import app.data.ItemStore;
import app.data.PlayerData;
import app.data.RecordTable2;
import app.net.PacketBuffer;
import app.ui.DialogUi;
import app.ui.LoadScreen;
import app.ui.TipDialog;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.VerticalScrollCache;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.TencentOpenAPI;

/**
 * 蓝钻礼包页面：新手礼包、每日礼包、升级礼包与蓝钻特权说明。
 */
public class VipGiftScreen {
    /** 每日礼包中的铜钱、粮食、白银数量。 */
    public static int copperCount;
    /**
     * These amounts and copperCount are set only by layoutVipPanels from the current-level record.
     * Each positive amount adds one list row ahead of the item rows, in the order copper, grain,
     * silver.
     */
    public static int grainCount;
    public static int silverCount;
    /** 每日礼包页主体区域。 */
    public static int regionX;
    /**
     * regionX, regionY, regionWidth and regionHeight are copied from DialogUi.dialogRect indexes
     * 0, 4, 2 and 5 in layoutVipPanels, and the daily page frames its body with them.
     */
    public static int regionY;
    public static int regionWidth;
    public static int regionHeight;
    /**
     * Set by every layout: the height of resource 2126 plus 4 on the daily and upgrade pages, and
     * plus 16 with a font-based minimum on the new-hand page. The draw loops use it for row frames
     * and for the visibility test.
     */
    public static int rowHeight;                                   // 列表行高
    public static int phase;                                       // 为 1 时绘制并处理页面
    /**
     * startLoad sets this. In updateLoadStage, 0 chooses a page from vipType and dataState, and
     * any other value except -1 goes to the upgrade page.
     */
    public static int loadStage = -1;                              // -1 表示不加载
    /**
     * onDataReply sets 0 on the first new-hand reply and 1 on later ones. It sets 2 when a level
     * table arrives and 3 for any other reply kind.
     */
    public static int dataState = -1;                              // 0/1 新手礼包，2 每日礼包，3 今日已领取
    public static boolean busy;                                    // 领取完成后屏蔽输入
    /**
     * On the daily and upgrade pages this is the selected menu index: 0 gain, 1 renew, 2 return.
     * On the new-hand page it is the selected index plus one. Layouts seed it with 2 or 3.
     */
    public static int rewardState;                                 // 选中的按钮
    /**
     * Values used: -1 closed, 0 new-hand page, 1 daily page, 2 upgrade page, 3 perks page, 4
     * closes on the next input, 6 loading. Any other value draws nothing and advanceScreen returns
     * 0.
     */
    public static int screenState;                                 // 页面状态
    /**
     * Filled by onVipInfo. -2 makes updateLoadStage close the screen. Values 1 and 2 both count as
     * members for the pay-button image, and only 2 gets the yearly image.
     */
    public static int vipType = -1;                                // -1 未知，0 非蓝钻
    public static boolean rewardClaimed;                           // 升级礼包已领取
    public static boolean hasUpgradeRewards;                       // 显示蓝钻额外的升级奖励
    /**
     * When vipLevel equals this, the upper daily list is three rows tall instead of two, and the
     * lower list shows a congratulation line instead of next-level rows.
     */
    public static int maxVipLevel = 7;                             // 最大VIP等级
    /**
     * Record id read from a new-hand reply in onDataReply. A -1 reply aborts the load, so
     * layoutNewHandPanels only reloads rewards when it is not -1.
     */
    public static int pendingIndex = -1;                           // 新手礼包编号
    /**
     * Record id read by onStatusReply. It returns before startLoad(1) when the id is -1, so
     * layoutUpgradePanels is reached with a real id.
     */
    public static int pendingRewardId = -1;                        // 升级礼包编号
    public static int vipLevel;                                    // VIP 等级
    /**
     * Set by requestClaim. onClaimReply calls requestClaim(1), so the follow-up status reply
     * updates data without warnings or reopening the page.
     */
    public static int claimMode;                                   // 为 0 时显示升级礼包查询结果
    /**
     * Set by requestLoad. onClaimResult calls requestLoad(1), so the refresh after a claim neither
     * shows warnings nor calls startLoad(0).
     */
    public static int silentLoad;                                  // 为 0 时显示礼包信息查询结果
    /** 每日礼包页焦点。 */
    public static byte focusIndex = 1;                              // 0 上列表 1 下列表 2 按钮
    /** 升级礼包页焦点。 */
    public static byte focusButton = 1;                              // 0 上列表 1 下列表 2 按钮

    /** 新手礼包页顶部文本。 */
    public static String memberText = "成为蓝钻贵族，将可获得以下价值24Q币的大礼包：";
    /**
     * drawNewHandScreen shows memberText when vipType is 0 and this text otherwise, but centres
     * either one using this string's width.
     */
    public static String nonMemberText = "您是蓝钻贵族，我们为你准备了以下价值24Q币的大礼包：";
    /**
     * Its pixel width also sets the minimum new-hand panel width in layoutNewHandPanels, so the
     * line fits inside the frame.
     */
    public static String perksText = "此外，您还享受全场道具8折优惠，双倍升级礼包等尊贵特权！";
    /**
     * popupWidth and popupHeight are copied from TipDialog each time layoutUpgradePanels runs.
     */
    public static int popupWidth;              // 升级页弹窗宽度与高度
    public static int popupHeight;
    /**
     * panelX, panelY, panelWidth and panelHeight are computed in layoutNewHandPanels to centre the
     * panel on screen. For example, a screen width of 800 and a panel width of 400 give panelX
     * 200.
     */
    public static int panelX;       // 新手礼包页坐标与尺寸
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;

    /** VIP 等级与礼包编号对照表：[等级, 礼包编号]。 */
    public static short[][] rewardTable;
    /** 当前等级每日礼包中的道具：[道具, 数量]。 */
    public static short[][] currentRewards = {{5, 1}, {5, 3}, {5, 5}, {5, 7}, {5, 9}, {5, 11}};
    /**
     * Next-level amounts are set only when rewardTable has a row for vipLevel + 1. The lower daily
     * list adds one row for each positive amount.
     */
    public static int nextCopperCount;
    public static int nextGrainCount;
    public static int nextSilverCount;
    /**
     * Each row is [item id, count]. layoutVipPanels replaces it with the next record's tiers, or
     * with an empty array when there is no next level.
     */
    public static short[][] nextRewards = {{5, 1}, {5, 3}, {5, 5}, {5, 7}, {5, 9}, {5, 11}};
    /**
     * Replaced from the pendingIndex record in layoutNewHandPanels. drawNewHandScreen indexes it
     * row by row, so its length must match the list's item count.
     */
    public static short[][] newHandRewards = {{5, 1}, {5, 3}, {5, 5}, {5, 7}, {5, 9}, {5, 11}};
    /** 升级礼包中的铜钱、粮食、白银数量与道具。 */
    public static int upgradeCopperCount;
    /**
     * The upgrade amounts and items are all read from the pendingRewardId record. The extra-reward
     * list reuses them and draws each count doubled.
     */
    public static int upgradeGrainCount;
    public static int upgradeSilverCount;
    /**
     * Each row is [item id, count]. Item rows come after the positive currency rows when drawn,
     * which is why the draw loop uses i - amount as the index.
     */
    public static short[][] upgradeRewards = {{5, 1}, {5, 3}, {5, 5}, {5, 7}, {5, 9}, {5, 11}};

    /**
     * 按页面状态分发输入处理；返回 -1 表示关闭页面。
     */
    public static int advanceScreen() {
        // Dispatches on the page state. Pages 0 to 3 handle their own input, state 4 always
        // closes, and state 6 keeps polling the load.
        switch (screenState) {
            case -1:
                return -1;
            case 0:
                return handleNewHandInput();
            case 1:
                return handleDayTaskInput();
            case 2:
                return handleDayTaskInputExt();
            case 3:
                return handleLevelResult();
            case 4:
                return checkNoneState();
            case 6:
                // Loading state: updateLoadStage returns 0 while replies are pending, then lays
                // out a page and changes screenState.
                return updateLoadStage();
        }
        return 0;
    }

    /**
     * 更新加载阶段；加载失败时返回 -1 表示需要关闭。
     */
    public static int updateLoadStage() {
        // The checks run in order. No load requested closes. A tip-dialog poll result of 200
        // closes. vipType -2 closes. vipType -1 means onVipInfo has not arrived yet, so the method
        // returns 0 and is retried next frame.
        if (loadStage == -1) {
            return -1;
        } else if (TipDialog.pollInput() == 200) {
            return -1;
        } else if (vipType == -2) {
            return -1;
        } else if (vipType == -1) {
            return 0;
        }

        // loadStage 0 comes from onDataReply via startLoad(0). Other values come from
        // onStatusReply via startLoad(1) and open the upgrade page.
        switch (loadStage) {
            case 0:
                // 根据 VIP 信息与礼包信息挑选页面
                switch (vipType) {
                    case 0:
                        // Non-members see the perks page whatever the gift data says, and
                        // showIllustration switches screenState to 3.
                        showIllustration();
                        return 0;
                    default:
                        // If dataState is still -1, no case matches and screenState stays 6, so
                        // the same choice is retried every frame until the gift reply arrives.
                        switch (dataState) {
                            case 0:
                            case 1:
                                if (layoutNewHandPanels() == -1) {
                                    return -1;
                                }
                                break;
                            case 2:
                                if (layoutVipPanels() == -1) {
                                    return -1;
                                }
                                break;
                            case 3:
                                // A reply that matched no known kind set dataState to 3. The
                                // screen closes with a scrolling notice instead of opening a page.
                                TipDialog.setVisible(false);
                                TipDialog.showScrollingText("您今日已领取过,请明日再来!", 1);
                                return -1;
                        }
                }
                break;
            default:
                // Any layout that returns -1, because vipType is unknown, makes updateLoadStage
                // close the screen.
                if (layoutUpgradePanels() == -1) {
                    return -1;
                }
        }

        return 0;
    }

    /**
     * 每帧绘制当前页面与弹窗。
     */
    public static void tick() {
        // The page is drawn first so that a visible tip dialog is painted over it.
        if (phase == 1) {
            drawCurrentScreen();
        }
        if (TipDialog.isTipVisible()) {
            TipDialog.drawTip();
        }
    }

    /**
     * 绘制续费蓝钻按钮图片。
     * <p>
     * 蓝钻用户(vipType 为 1 或 2) 显示 vipPay1，其余显示 vipPay。
     *
     * @param x 左上 X
     * @param y 左上 Y
     */
    public static void drawVipPayButton(int x, int y) {
        // For example, vipType 1 or 2 loads "vip/vipPay1", while 0, -1 or any other value loads
        // "vip/vipPay".
        String res = "vip/vipPay" + ((vipType == 1 || vipType == 2) ? "1" : "");
        BasePaint.drawImage(res, x, y, 0, 0);
    }

    /**
     * Only vipType 2 gets the "1" suffix: 2 draws "vip/vipYearPay1" and every other value draws
     * "vip/vipYearPay".
     */
    public static void drawYearVipPayButton(int x, int y) {
        String res = "vip/vipYearPay" + ((vipType == 2) ? "1" : "");
        BasePaint.drawImage(res, x, y, 0, 0);
    }

    // ======================================================================
    // 页面初始化
    // ======================================================================

    /**
     * 初始化每日礼包页（上列表=当前等级奖励，下列表=下一等级奖励）；非蓝钻用户进入说明页。
     */
    public static int layoutVipPanels() {
        // Without VIP info the page cannot be chosen. The -1 result makes updateLoadStage close
        // the screen.
        if (vipType == -1) {
            return -1;
        }

        switch (vipType) {
            // Non-members get the perks page here too. The assignment repeats what
            // showIllustration already set.
            case 0:
                showIllustration();
                screenState = 3;
                break;
            default:
                screenState = 1;
                switch (vipType) {
                    case 1:
                        prepareYearPanel();
                        break;
                    default:
                        prepareVipPanel();
                }

                // Clears the flag that a previous successful claim set, so handleDayTaskInput
                // accepts input again.
                busy = false;
                short nextIndex = -1;//下一等级礼包编号
                short currentIndex = -1;//当前等级礼包编号
                short currentlevel = -1;
                // One pass finds three record ids; a later matching row overwrites an earlier one.
                // Because the first branch is checked before the level-0 branch, a vipLevel of 0
                // takes the level-0 row as the current one. Example: vipLevel 3 with rows [3,120],
                // [0,80], [4,121] gives current 120, level-0 id 80 and next 121.
                if (rewardTable != null) {
                    for (int i = 0; i < rewardTable.length; i++) {
                        if (rewardTable[i][0] == vipLevel) {
                            currentIndex = rewardTable[i][1];
                        } else if (rewardTable[i][0] == 0) {
                            currentlevel = rewardTable[i][1];
                        } else if (rewardTable[i][0] == vipLevel + 1) {
                            nextIndex = rewardTable[i][1];
                        }
                    }
                }
                // The three currency amounts come from the weight, duration and price getters of
                // the current record, and the item rows from its tiers.
                if (currentIndex >= 0) {
                    copperCount = RecordTable2.getWeight(currentIndex);
                    grainCount = RecordTable2.getDuration(currentIndex);
                    silverCount = RecordTable2.getPrice(currentIndex);
                    currentRewards = RecordTable2.getTiers(currentIndex);

                } else {
                    currentRewards = new short[0][];
                }

                // Reads the tiers of the level-0 record when one exists.
                if (currentlevel >= 0) {
                    RecordTable2.getTiers(currentlevel);
                }

                // Next-level data is loaded the same way. With no row for vipLevel + 1, the lower
                // list gets no item rows.
                if (nextIndex >= 0) {
                    nextCopperCount = RecordTable2.getWeight(nextIndex);
                    nextGrainCount = RecordTable2.getDuration(nextIndex);
                    nextSilverCount = RecordTable2.getPrice(nextIndex);
                    nextRewards = RecordTable2.getTiers(nextIndex);
                } else {
                    nextRewards = new short[0][];
                }

                // Every row on this page shares this height, so row offsets are multiples of
                // rowHeight.
                rowHeight = BaseRes.getResHeight(2126, -1) + 4;//图标高度+4
                short[] bounds = DialogUi.dialogRect;
                regionX = bounds[0];//主体X
                regionY = bounds[4];//主体Y
                regionWidth = bounds[2];//主体宽度
                regionHeight = bounds[5];//主体高度

                // 上方列表：当前等级的礼包
                int usedH = rowHeight * ((vipLevel == maxVipLevel) ? 3 : 2) + 5;
                // Space left for the lower list after the upper list, two text lines and 25 pixels
                // of padding. Example: regionHeight 300, font height 20 and rowHeight 40 give
                // usedH 85 and a remaining height of 300 - (25 + 40 + 85) = 150.
                int remainHeight = regionHeight - (25 + (BasePaint.getFontHeight() * 2) + usedH);
                // Removing first keeps a repeated layout from stacking a second list under the
                // same key.
                ScrollList.removeList("dayTask");
                // The upper list sits one text line below the body top. It is 30 pixels narrower
                // than the body to leave room for a scroll bar, and the draw code widens it by 20
                // when no bar is needed.
                ScrollList.addList("dayTask", new short[]{(short) regionX, (short) (regionY + 10 + BasePaint.getFontHeight()), (short) (regionWidth - 30), (short) usedH});

                // Rows are counted in the same order the draw loop consumes them: copper, grain,
                // silver, then one row for each item.
                if (copperCount > 0) {
                    ScrollList.appendItemSize("dayTask", rowHeight);
                }
                if (grainCount > 0) {
                    ScrollList.appendItemSize("dayTask", rowHeight);
                }
                if (silverCount > 0) {
                    ScrollList.appendItemSize("dayTask", rowHeight);
                }
                if (currentRewards != null) {
                    for (int i = 0; i < currentRewards.length; i++) {
                        ScrollList.appendItemSize("dayTask", rowHeight);
                    }
                }

                // 下方列表：下一等级的礼包
                ScrollList.removeList("dayTask2");
                // The lower list starts after the upper list plus a second heading line: y =
                // regionY + 20 + 2 * fontHeight + usedH. Its height is the remaining height
                // computed above.
                ScrollList.addList("dayTask2", new short[]{(short) regionX, (short) (regionY + 10 + BasePaint.getFontHeight() + 10 + BasePaint.getFontHeight() + usedH), (short) (regionWidth - 30), (short) remainHeight});
                // At the top level the lower list gets no rows. An empty lower list makes the
                // focus code skip straight between the upper list and the buttons.
                if (vipLevel != maxVipLevel) {
                    if (nextCopperCount > 0) {
                        ScrollList.appendItemSize("dayTask2", rowHeight);
                    }
                    if (nextGrainCount > 0) {
                        ScrollList.appendItemSize("dayTask2", rowHeight);
                    }
                    if (nextSilverCount > 0) {
                        ScrollList.appendItemSize("dayTask2", rowHeight);
                    }
                    if (nextRewards != null) {
                        for (int i = 0; i < nextRewards.length; i++) {
                            ScrollList.appendItemSize("dayTask2", rowHeight);
                        }
                    }
                }

                // The menu group is rebuilt each time so the three buttons are not appended twice.
                MenuBuffer.removeMenu("dayTask", true);
                MenuBuffer.addGroup("dayTask");

                // Gain and renew share the width of button kind 41. Return uses the kind 40 width.
                int width = TipDialog.getItemWidth(41);
                TipDialog.getItemHeight(40);
                // Gain sits at the dialog's left edge, renew is centred, and return is
                // right-aligned. Example: dialog x 100, width 400 and button width 80 put renew at
                // 100 + (400 - 80) / 2 = 260.
                CommandBuffer.add("dayTaskgain", 41, 2639, 2639, "", width);
                MenuBuffer.addPositionedItem("dayTask", "dayTaskgain", bounds[0], DialogUi.buttonY);
                CommandBuffer.add("dayTaskconVip", 41, 0xFFFFFFFF, 0x00000E20, "续费蓝钻", width);//续费蓝钻按钮
                MenuBuffer.addPositionedItem("dayTask", "dayTaskconVip", bounds[0] + (bounds[2] - width) / 2, DialogUi.buttonY);
                CommandBuffer.add("dayTaskreturn", 40, 2547, 2547, "返回", TipDialog.getItemWidth(40));
                MenuBuffer.addPositionedItem("dayTask", "dayTaskreturn", bounds[0] + bounds[2] - TipDialog.getItemWidth(40), DialogUi.buttonY);

                // The page opens with focus on the buttons and the return button selected, so an
                // immediate confirm only closes the page.
                rewardState = 3;
                MenuBuffer.selectItem("dayTask", "dayTaskreturn");
                focusIndex = 2;
        }
        return 0;
    }

    /**
     * 初始化升级礼包页：上列表为升级奖励，显示额外奖励时另有下方列表。
     */
    public static int layoutUpgradePanels() {
        // Returns -1 without VIP info, which makes updateLoadStage close the screen.
        if (vipType == -1) {
            return -1;
        }

        // Must be cleared before input runs, because handleDayTaskInputExt closes the page while
        // this flag is true.
        rewardClaimed = false;
        screenState = 2;
        // pendingRewardId was checked against -1 by onStatusReply before startLoad(1) led here.
        upgradeCopperCount = RecordTable2.getWeight(pendingRewardId);
        upgradeGrainCount = RecordTable2.getDuration(pendingRewardId);
        upgradeSilverCount = RecordTable2.getPrice(pendingRewardId);
        upgradeRewards = RecordTable2.getTiers(pendingRewardId);
        rowHeight = BaseRes.getResHeight(2126, -1) + 4;
        popupWidth = TipDialog.popupWidth;
        // Two rows plus 5 pixels form the upper list height when the extra list is also shown.
        int usedH = rowHeight * 2 + 5;
        popupHeight = TipDialog.popupHeight;
        int popupX = (BaseUtil.getScreenW() - popupWidth) / 2;
        int popupY = (BaseUtil.getScreenH() - popupHeight) / 2;
        ScrollList.removeList("dayTask");
        short[] bounds = DialogUi.dialogRect;
        // With extra rewards the upper list is usedH tall to leave room for the second list.
        // Otherwise it takes usedH * 2 + 20. Example: rowHeight 40 gives 85 or 190.
        if (hasUpgradeRewards) {
            short[] s = new short[4];
            s[0] = (short) (bounds[0] + 5);
            s[1] = (short) (bounds[4] + 10 + BasePaint.getFontHeight());
            s[2] = (short) (bounds[2] - 30);
            s[3] = (short) usedH;
            ScrollList.addList("dayTask", s);
        } else {
            short[] s = new short[4];
            s[0] = (short) (bounds[0] + 5);
            s[1] = (short) (bounds[4] + 10 + BasePaint.getFontHeight());
            s[2] = (short) (bounds[2] - 30);
            s[3] = (short) (usedH * 2 + 20);
            ScrollList.addList("dayTask", s);
        }
        // Item rows are appended before currency rows, but every row has the same height, so only
        // the total count matters to the draw loop. That count is the number of items plus the
        // number of positive amounts.
        if (upgradeRewards != null) {
            for (int i = 0; i < upgradeRewards.length; i++) {
                ScrollList.appendItemSize("dayTask", rowHeight);
            }
        }
        // Currency rows are added only when the record has a tier array.
        if (upgradeRewards != null) {
            if (upgradeCopperCount > 0) {
                ScrollList.appendItemSize("dayTask", rowHeight);
            }
            if (upgradeGrainCount > 0) {
                ScrollList.appendItemSize("dayTask", rowHeight);
            }
            if (upgradeSilverCount > 0) {
                ScrollList.appendItemSize("dayTask", rowHeight);
            }
        }
        // The extra list starts below the upper list and its heading: y = body y + 20 + 2 *
        // fontHeight + usedH. Example: body height 300, font height 20 and usedH 85 give a height
        // of 300 - 25 - 85 - 40 = 150.
        if (hasUpgradeRewards) {
            ScrollList.removeList("dayTask1");
            short[] s = new short[4];
            s[0] = (short) (bounds[0] + 5);
            s[1] = (short) (bounds[4] + 20 + BasePaint.getFontHeight() * 2 + usedH);
            s[2] = (short) (bounds[2] - 30);
            s[3] = (short) (bounds[5] - 25 - usedH - BasePaint.getFontHeight() * 2);
            ScrollList.addList("dayTask1", s);
            // Same rows as the upper list. drawUpgradeScreen shows each count here doubled.
            if (upgradeRewards != null) {
                if (upgradeCopperCount > 0) {
                    ScrollList.appendItemSize("dayTask1", rowHeight);
                }
                if (upgradeGrainCount > 0) {
                    ScrollList.appendItemSize("dayTask1", rowHeight);
                }
                if (upgradeSilverCount > 0) {
                    ScrollList.appendItemSize("dayTask1", rowHeight);
                }
                for (int i = 0; i < upgradeRewards.length; i++) {
                    ScrollList.appendItemSize("dayTask1", rowHeight);
                }
            }
        }
        // The group is rebuilt so that buttons from an earlier layout, which may have included
        // renew, do not remain.
        MenuBuffer.removeMenu("dayTask", true);
        MenuBuffer.addGroup("dayTask");

        int width = TipDialog.getItemWidth(41);
        TipDialog.getItemHeight(40);
        int returnWidth = TipDialog.getItemWidth(40);
        CommandBuffer.add("dayTaskgain", 41, 2639, 2639, "", width);
        MenuBuffer.addPositionedItem("dayTask", "dayTaskgain", bounds[0], DialogUi.buttonY);
        // Renew is added only with extra rewards. Without it the menu holds gain and return, so
        // selection index 1 means return.
        if (hasUpgradeRewards) {
            CommandBuffer.add("dayTaskconVip", 41, 10611, 10611, "", width);
            MenuBuffer.addPositionedItem("dayTask", "dayTaskconVip", bounds[0] + (bounds[2] - width) / 2, DialogUi.buttonY);
        }
        CommandBuffer.add("dayTaskreturn", 40, 2547, 2547, "返回", returnWidth);
        MenuBuffer.addPositionedItem("dayTask", "dayTaskreturn", bounds[0] + bounds[2] - returnWidth, DialogUi.buttonY);
        // Focus starts on the button row with return selected.
        rewardState = 2;
        MenuBuffer.selectItem("dayTask", "dayTaskreturn");
        focusButton = 2;
        return 0;
    }

    /**
     * 初始化新手礼包页；非蓝钻用户在 dataState 不为 0 时进入说明页。
     */
    public static int layoutNewHandPanels() {
        // Returns -1 without VIP info, which makes updateLoadStage close the screen.
        if (vipType == -1) {
            return -1;
        }

        // Only the item tiers of the new-hand record are kept. Its currency amounts are read but
        // not stored.
        if (pendingIndex != -1) {
            RecordTable2.getWeight(pendingIndex);
            RecordTable2.getDuration(pendingIndex);
            RecordTable2.getPrice(pendingIndex);
            newHandRewards = RecordTable2.getTiers(pendingIndex);
        }
        // A non-member reaches the claim page only on the first new-hand reply (dataState 0) and
        // sees the perks page afterwards. Members always get page 0.
        switch (vipType) {
            case 0:
                if (dataState == 0) {
                    prepareClaimPanel();
                    screenState = 0;
                } else {
                    showIllustration();
                    screenState = 3;
                }
                break;
            default:
                prepareNewHandPanel();
                screenState = 0;
        }
        // The remaining layout runs only when page 0 was chosen. The perks page was already laid
        // out by showIllustration.
        if (screenState == 0) {
            busy = false;
            // Each row must hold the icon with 16 pixels of space and two text lines. Example:
            // icon 32 and font 20 give 48, below 2 * 20 + 10 = 50, so rows become 50.
            rowHeight = BaseRes.getResHeight(2126, -1) + 16;
            if (rowHeight < BasePaint.getFontHeight() * 2 + 10) {
                rowHeight = BasePaint.getFontHeight() * 2 + 10;
            }

            // The panel is 400 wide unless the perks line needs more. Example: a text width of 420
            // makes def 470, so the panel becomes 490.
            int pw = 400;
            int headerTwo = BasePaint.getStringWidth(perksText);
            int def = 50 + headerTwo;//def为宽度
            if (pw < def) {
                pw = def + 20;
            }
            panelWidth = pw;
            // Three rows plus 110 pixels for headers and the button row, centred on the screen
            // below.
            panelHeight = rowHeight * 3 + 110;//高度
            panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
            panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
            ScrollList.removeList("newHandVip");

            // The list fills the dialog body inset by 5 pixels, with 30 pixels of width kept back
            // for the scroll bar.
            short[] s = new short[4];
            short[] bounds = DialogUi.dialogRect;
            s[0] = (short) (bounds[0] + 5);//主体X
            s[1] = (short) (bounds[4] + 5);//主体Y
            s[2] = (short) (bounds[2] - 30);//主体宽度
            s[3] = (short) (bounds[5] - 10);//主体高度

            ScrollList.addList("newHandVip", s);
            if (newHandRewards != null) {
                for (int i = 0; i < newHandRewards.length; i++) {
                    ScrollList.appendItemSize("newHandVip", rowHeight);
                }
            }
            // The group is rebuilt so earlier buttons do not remain.
            MenuBuffer.removeMenu("newHandVip", true);
            MenuBuffer.addGroup("newHandVip");

            BasePaint.getStringWidth("续费蓝钻");
            int width = TipDialog.getItemWidth(41);
            int height = TipDialog.getItemHeight(40);
            // Non-members get only renew and return (indexes 0 and 1). Members get gain, renew and
            // return (0, 1 and 2). handleNewHandInput relies on these positions.
            if (vipType == 0) {
                CommandBuffer.addWithCode("newHandVipconVip", width, height);
                MenuBuffer.addPositionedItem("newHandVip", "newHandVipconVip", DialogUi.dialogRect[0], DialogUi.buttonY);
                rewardState = 2;
            } else {
                CommandBuffer.add("newHandVipgain", 41, 2639, 2639, "", width);
                MenuBuffer.addPositionedItem("newHandVip", "newHandVipgain", DialogUi.dialogRect[0], DialogUi.buttonY);
                CommandBuffer.add("newHandVipconVip", 8, 0xFFFFFFFF, 0x00000E20, "续费蓝钻", width);
                MenuBuffer.addPositionedItem("newHandVip", "newHandVipconVip", DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - width) / 2, DialogUi.buttonY);
                rewardState = 3;
            }
            // Return is right-aligned and preselected on both variants.
            CommandBuffer.add("newHandVipreturn", 40, 2547, 2547, "返回", TipDialog.getItemWidth(40));
            MenuBuffer.addPositionedItem("newHandVip", "newHandVipreturn", DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipDialog.getItemWidth(40), DialogUi.buttonY);
            MenuBuffer.selectItem("newHandVip", "newHandVipreturn");
        }
        return 0;
    }

    public static void prepareClaimPanel() {
    }

    public static void prepareNewHandPanel() {
    }

    /**
     * 初始化蓝钻特权说明页。
     */
    public static void showIllustration() {
        // The perks text is laid out in the dialog and measured with the same string and a width
        // 30 pixels narrower than the dialog, so the scroll range h matches what is drawn.
        screenState = 3;
        DialogUi.showIlluDialog(
                "蓝钻会员享有如下特权：\n"
                        + "1、蓝钻专属称号；\n"
                        + "2、蓝钻属性加成（攻、防各+5%）；\n"
                        + "3、蓝钻专属每日礼包；\n"
                        + "4、蓝钻专属升级礼包；\n"
                        + "5、蓝钻刷黄经验加成10%；\n"
                        + "6、蓝钻资源产量加成15%；\n"
                        + "7、蓝钻每日可购买资源翻倍。\n", (short) -1, null, 1);

        int h = TipDialog.measureWrappedHeight(
                "蓝钻会员享有如下特权：\n"
                        + "1、蓝钻专属称号；\n"
                        + "2、蓝钻属性加成（攻、防各+5%）；\n"
                        + "3、蓝钻专属每日礼包；\n"
                        + "4、蓝钻专属升级礼包；\n"
                        + "5、蓝钻刷黄经验加成10%；\n"
                        + "6、蓝钻资源产量加成15%；\n"
                        + "7、蓝钻每日可购买资源翻倍。\n", DialogUi.dialogRect[2] - 30) + DialogUi.textMargin;
        // The old scroll entry is removed so the range is reset to this text's height.
        VerticalScrollCache.removeEntry("illu");
        short[] s = new short[4];
        short[] bounds = DialogUi.dialogRect;
        s[0] = (short) (bounds[0] + 5);
        s[1] = (short) (bounds[4] + 5);
        s[2] = (short) (bounds[2] - 30);
        s[3] = (short) (bounds[5] - 10);
        VerticalScrollCache.addEntry("illu", s);
        VerticalScrollCache.setRange("illu", DialogUi.dialogRect[2] - 30, h);
        MenuBuffer.removeMenu("illu", true);
        CommandBuffer.add("illusure", 41, 10611, 10611, "", TipDialog.getItemWidth(41));
        CommandBuffer.add("illureturn", 40, 2547, 2547, "", TipDialog.getItemWidth(40));
        // Buttons are positioned only when addGroup returns 0.
        int group = MenuBuffer.addGroup("illu");
        if (group == 0) {
            MenuBuffer.addPositionedItem("illu", "illusure", DialogUi.dialogRect[0], DialogUi.buttonY);
            MenuBuffer.addPositionedItem("illu", "illureturn", DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipDialog.getItemWidth(40), DialogUi.buttonY);
        }
    }

    // ======================================================================
    // 领取请求
    // ======================================================================

    public static void sendClaimRequest() {
        // Queues the daily and new-hand claim packet. Both the daily page and the new-hand page
        // send this.
        PacketBuffer.add((short) 24594, new byte[]{0});
    }

    /**
     * Queues the upgrade claim packet, sent from the upgrade page by its gain button or its direct
     * claim key.
     */
    public static void sendUpgradeClaim() {
        PacketBuffer.add((short) 24598, new byte[]{0});
    }

    /**
     * Queues the VIP and gift info request with an empty body. startLoad sends it whenever a load
     * stage is given.
     */
    public static void sendInfoRequest() {
        PacketBuffer.add((short) 24600, new byte[0]);
    }

    /**
     * 每帧处理弹窗或当前页面的输入；返回 -1 表示关闭页面。
     */
    public static int processPending() {
        // While a tip dialog is up it takes all input, so the page neither reacts nor closes until
        // the tip is dismissed.
        if (TipDialog.isTipVisible()) {
            TipDialog.pollPress();
        } else if (phase == 1) {
            if (advanceScreen() == -1) {
                return -1;
            }
        }
        return 0;
    }
    // ======================================================================
    // 输入处理
    // ======================================================================

    /**
     * 每日礼包页输入；返回 -1 表示关闭页面。
     */
    public static int handleDayTaskInput() {
        // busy is set by a successful or repeated daily claim reply, so the next input frame
        // closes the page.
        if (busy) {
            return -1;
        } else if (DialogUi.checkNewsReturn() == 0) {
            return -1;
        } else {
            boolean confirmed = false;//确认了当前按钮
            // A pointer action inside a list's bounds only scrolls that list. Buttons and key
            // handling are skipped for that frame.
            short[] bounds = ScrollList.getItemBounds("dayTask");
            short[] rg = ScrollList.getItemBounds("dayTask2");
            if (BaseInput.isPointerAction(1, bounds[0], bounds[1], bounds[2], bounds[3])) {
                ScrollList.processInput("dayTask", 2);
            } else {
                // At the top level the lower list has no rows, so pointer actions over its area
                // are ignored.
                if (vipLevel != maxVipLevel && BaseInput.isPointerAction(1, rg[0], rg[1], rg[2], rg[3])) {
                    ScrollList.processInput("dayTask2", 2);
                } else {
                    // An update result of 0 means normal key handling. A result of 2 confirms the
                    // current button without running the menu.
                    switch (TipDialog.update()) {
                        case 0:
                            // One single-key code closes the page. Another sends the claim at once
                            // from any focus, keeping the page open behind the notice.
                            if (BaseInput.isSingleKeyPressed(262144)) {
                                BaseInput.clearState();
                                return -1;
                            } else if (BaseInput.isSingleKeyPressed(131072)) {
                                sendClaimRequest();
                                TipDialog.showNotice("领取奖励中，请稍候...");
                                BaseInput.clearState();
                                return 0;
                            }

                            // With focus on the buttons and the first button selected, key code 1
                            // moves focus into the lower list, or into the upper list when the
                            // lower one is empty.
                            if (focusIndex == 2 && MenuBuffer.getSelected("dayTask") == 0
                                    && BaseInput.isSingleKeyPressed(1)) {
                                if (ScrollList.getItemCount("dayTask2") != 0) {
                                    focusIndex = 1;
                                } else {
                                    if (ScrollList.getItemCount("dayTask") != 0) {
                                        focusIndex = 0;
                                    }
                                }

                                BaseInput.clearState();
                            }

                            //按钮操作
                            String str = MenuBuffer.runMenu("dayTask", focusIndex == 2 ? 3 : 2);
                            // The menu gets mode 3 only while it holds focus, otherwise 2. A
                            // result ending in 1 takes focus to the buttons, and one ending in 2
                            // confirms the selected button.
                            if (!str.endsWith("0")) {
                                if (str.endsWith("1")) {
                                    focusIndex = 2;
                                } else if (str.endsWith("2")) {
                                    BaseInput.clearState();
                                    confirmed = true;
                                }
                            }
                            //上列表
                            int index = ScrollList.processInput("dayTask", focusIndex == 0 ? 3 : 2);
                            // Results from the list: 10000 or more means the list took focus; a
                            // value equal to the row count means it ran past its end; -1 is
                            // cleared; -100 or less also focuses the list. Example: with 5 rows a
                            // result of 5 moves focus down to the lower list, or to the buttons if
                            // that list is empty.
                            if (ScrollList.getItemCount("dayTask") != 0) {
                                if (index >= 10000) {
                                    focusIndex = 0;
                                } else {
                                    if (index == ScrollList.getItemCount("dayTask")) {
                                        ScrollList.getItemCount("dayTask");
                                        if (ScrollList.getItemCount("dayTask2") != 0) {
                                            focusIndex = 1;
                                        } else {
                                            focusIndex = 2;
                                        }
                                        BaseInput.clearState();
                                    } else if (index == -1) {
                                        BaseInput.clearState();
                                    } else if (index <= -100) {
                                        focusIndex = 0;
                                    }
                                }
                            }
                            //下列表
                            index = ScrollList.processInput("dayTask2", focusIndex == 1 ? 3 : 2);
                            // Running past the lower list's end moves focus to the buttons. A
                            // result of -1 moves it up to the upper list, or to the buttons when
                            // the upper list is empty.
                            if (ScrollList.getItemCount("dayTask2") != 0) {
                                if (index >= 10000) {
                                    focusIndex = 1;
                                } else {
                                    if (index == ScrollList.getItemCount("dayTask2")) {
                                        ScrollList.getItemCount("dayTask2");
                                        focusIndex = 2;
                                        BaseInput.clearState();
                                    } else if (index == -1) {
                                        if (ScrollList.getItemCount("dayTask") != 0) {
                                            focusIndex = 0;
                                        } else {
                                            focusIndex = 2;
                                        }
                                        BaseInput.clearState();
                                    } else if (index <= -100) {
                                        focusIndex = 1;
                                    }
                                }
                            }
                            break;
                        case 2:
                            confirmed = true;
                            break;
                    }

                    // Only a confirm with focus on the buttons acts. Gain sends the claim and
                    // closes, renew opens LoadScreen and closes, and return just closes.
                    if (confirmed) {
                        if (focusIndex != 0) {
                            if (focusIndex != 1) {
                                if (focusIndex == 2) {
                                    rewardState = (byte) MenuBuffer.getSelected("dayTask");
                                    if (rewardState == 0) {
                                        sendClaimRequest();
                                        TipDialog.showNotice("领取奖励中，请稍候...");
                                        return -1;
                                    }

                                    if (rewardState == 1) {
                                        LoadScreen.open();
                                        return -1;
                                    }

                                    if (rewardState == 2) {
                                        return -1;
                                    }
                                }

                            }
                        }
                    }
                }
            }

            return 0;
        }
    }

    /**
     * 升级礼包页输入；返回 -1 表示关闭页面。
     */
    public static int handleDayTaskInputExt() {
        // rewardClaimed is set by a successful upgrade claim reply, so the page closes on the next
        // input frame.
        if (DialogUi.checkNewsReturn() == 0) {
            return -1;
        } else if (rewardClaimed) {
            return -1;
        } else {
            boolean confirmed = false;
            short[] bounds = ScrollList.getItemBounds("dayTask");
            // Two copies of the same handling follow: this one with both the upper and extra
            // lists, the other with only the upper list.
            if (hasUpgradeRewards) {
                short[] rg = ScrollList.getItemBounds("dayTask1");
                if (BaseInput.isPointerAction(1, bounds[0], bounds[1], bounds[2], bounds[3])) {
                    ScrollList.processInput("dayTask", 2);
                } else {
                    if (BaseInput.isPointerAction(1, rg[0], rg[1], rg[2], rg[3])) {
                        ScrollList.processInput("dayTask1", 2);
                    } else {
                        switch (TipDialog.update()) {
                            case 0:
                                if (BaseInput.isSingleKeyPressed(262144)) {
                                    BaseInput.clearState();
                                    return -1;
                                } else if (BaseInput.isSingleKeyPressed(131072)) {
                                    sendUpgradeClaim();
                                    TipDialog.showNotice("领取奖励中，请稍候...");
                                    BaseInput.clearState();
                                    return 0;
                                }

                                // With focus on the buttons and gain selected, key code 1 moves
                                // focus to the extra list.
                                if (focusButton == 2 && MenuBuffer.getSelected("dayTask") == 0
                                        && BaseInput.isSingleKeyPressed(1)) {
                                    focusButton = 1;
                                    BaseInput.clearState();
                                }

                                String str = MenuBuffer.runMenu("dayTask", focusButton == 2 ? 3 : 2);
                                if (!str.endsWith("0")) {
                                    if (str.endsWith("1")) {
                                        focusButton = 2;
                                    } else if (str.endsWith("2")) {
                                        BaseInput.clearState();
                                        confirmed = true;
                                    }
                                }

                                // Running past the upper list's end moves focus to the extra list,
                                // the same value as on the daily page.
                                int index = ScrollList.processInput("dayTask", focusButton == 0 ? 3 : 2);
                                if (ScrollList.getItemCount("dayTask") != 0) {
                                    if (index >= 10000) {
                                        focusButton = 0;
                                    } else {
                                        if (index == ScrollList.getItemCount("dayTask")) {
                                            ScrollList.getItemCount("dayTask");
                                            focusButton = 1;
                                            BaseInput.clearState();
                                        } else if (index == -1) {
                                            BaseInput.clearState();
                                        } else if (index <= -100) {
                                            focusButton = 0;
                                        }
                                    }
                                }

                                // For the extra list, 10000 or more focuses it, running past its
                                // end focuses the buttons, and -1 moves focus back to the upper
                                // list.
                                index = ScrollList.processInput("dayTask1", focusButton == 1 ? 3 : 2);
                                if (ScrollList.getItemCount("dayTask") != 0) {
                                    if (index >= 10000) {
                                        focusButton = 1;
                                    } else {
                                        if (index == ScrollList.getItemCount("dayTask1")) {
                                            ScrollList.getItemCount("dayTask1");
                                            focusButton = 2;
                                            BaseInput.clearState();
                                        } else if (index == -1) {
                                            focusButton = 0;
                                            BaseInput.clearState();
                                        } else if (index <= -100) {
                                            focusButton = 1;
                                        }
                                    }
                                }
                                break;
                            case 2:
                                confirmed = true;
                                break;
                        }

                        if (confirmed) {
                            if (focusButton != 0) {
                                if (focusButton != 1) {
                                    if (focusButton == 2) {
                                        rewardState = (byte) MenuBuffer.getSelected("dayTask");
                                        // Unlike the daily page, gain keeps the page open behind
                                        // the notice. The page closes later because the reply sets
                                        // rewardClaimed.
                                        if (rewardState == 0) {
                                            sendUpgradeClaim();
                                            TipDialog.showNotice("领取奖励中，请稍候...");
                                        } else {
                                            if (rewardState == 1) {
                                                LoadScreen.open();
                                                return -1;
                                            }

                                            if (rewardState == 2) {
                                                return -1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {

                // Without extra rewards only the upper list exists, so only its bounds are tested.
                if (BaseInput.isPointerAction(1, bounds[0], bounds[1], bounds[2], bounds[3])) {
                    ScrollList.processInput("dayTask", 2);
                } else {
                    switch (TipDialog.update()) {
                        case 0:
                            if (BaseInput.isSingleKeyPressed(262144)) {
                                BaseInput.clearState();
                                return -1;
                            } else if (BaseInput.isSingleKeyPressed(131072)) {
                                sendUpgradeClaim();
                                TipDialog.showNotice("领取奖励中，请稍候...");
                                BaseInput.clearState();
                                return 0;
                            }

                            if (focusButton == 2 && MenuBuffer.getSelected("dayTask") == 0
                                    && BaseInput.isSingleKeyPressed(1)) {
                                focusButton = 1;
                                BaseInput.clearState();
                            }

                            String str = MenuBuffer.runMenu("dayTask", focusButton == 2 ? 3 : 2);
                            if (!str.endsWith("0")) {
                                if (str.endsWith("1")) {
                                    focusButton = 2;
                                } else if (str.endsWith("2")) {
                                    BaseInput.clearState();
                                    confirmed = true;
                                }
                            }

                            int index = ScrollList.processInput("dayTask", focusButton != 0 ? 2 : 3);
                            if (ScrollList.getItemCount("dayTask") != 0) {
                                if (index >= 10000) {
                                    focusButton = 0;
                                } else {
                                    if (index == ScrollList.getItemCount("dayTask")) {
                                        ScrollList.getItemCount("dayTask");
                                        focusButton = 1;
                                        BaseInput.clearState();
                                    } else if (index == -1) {
                                        BaseInput.clearState();
                                    } else if (index <= -100) {
                                        focusButton = 0;
                                    }
                                }
                            }
                            break;
                        case 2:
                            confirmed = true;
                            break;
                    }

                    if (confirmed) {
                        if (focusButton != 0) {
                            if (focusButton != 1) {
                                if (focusButton == 2) {
                                    rewardState = (byte) MenuBuffer.getSelected("dayTask");
                                    if (rewardState == 0) {
                                        sendUpgradeClaim();
                                        TipDialog.showNotice("领取奖励中，请稍候...");
                                    } else {
                                        // In this branch the menu has no renew button, so index 1
                                        // is return. hasUpgradeRewards is false here, so
                                        // LoadScreen is not opened and the page just closes.
                                        if (rewardState == 1) {
                                            if (hasUpgradeRewards) {
                                                LoadScreen.open();
                                            }

                                            return -1;
                                        }

                                        if (rewardState == 2) {
                                            return -1;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }

            return 0;
        }
    }

    /**
     * 新手礼包页输入：列表滚动与底部按钮（领取、续费蓝钻、返回）。
     */
    public static int handleNewHandInput() {
        // busy closes the page after a claim reply, as on the daily page.
        if (busy) {
            return -1;
        } else if (DialogUi.checkNewsReturn() == 0) {
            return -1;
        } else {
            short[] bounds = ScrollList.getItemBounds("newHandVip");
            if (BaseInput.isPointerAction(1, bounds[0], bounds[1], bounds[2], bounds[3])) {
                ScrollList.processInput("newHandVip", 2);
            } else {
                //按钮操作
                String str = MenuBuffer.runMenu("newHandVip", 2);
                if (!str.endsWith("0")) {
                    // The selection is shifted by one, so a result of 1 is always the first
                    // button. For non-members 1 is renew and 2 is return; for members 1 is gain, 2
                    // is renew and 3 is return.
                    rewardState = MenuBuffer.getSelected("newHandVip") + 1;
                    if (str.endsWith("2")) {
                        // The mapping depends on which button set layoutNewHandPanels built for
                        // this vipType.
                        switch (vipType) {
                            case 0:
                                switch (rewardState) {
                                    case 1:
                                        // Both renew cases start the payment call with argument 0
                                        // and close the page.
                                        TencentOpenAPI.vipPay(0);
                                        return -1;
                                    case 2:
                                        return -1;
                                }
                                break;
                            default:
                                switch (rewardState) {
                                    case 1:
                                        sendClaimRequest();
                                        TipDialog.showNotice("领取奖励中，请稍候...");
                                        // Claim keeps the page open behind the notice. The reply's
                                        // busy flag closes it afterwards.
                                        return 0;
                                    case 2:
                                        TencentOpenAPI.vipPay(0);
                                        return -1;
                                    case 3:
                                        return -1;
                                }
                        }
                    }
                }
            }
            return 0;
        }
    }

    /**
     * 说明页对话框的选择：1 打开 LoadScreen 并关闭，0 关闭。
     */
    public static int handleLevelResult() {
        // The dialog result 1 comes from the confirm button and opens LoadScreen; 0 closes; any
        // other value keeps the page.
        switch (DialogUi.pollIlluDialog()) {
            case 1:
                LoadScreen.open();
                return -1;
            case 0:
                return -1;
            default:
                return 0;
        }
    }

    // ======================================================================
    // 绘制
    // ======================================================================

    public static void drawDailyGiftScreen() {
        // Draws the daily page: a heading with the level and icon, the current-level rows, the
        // next-level rows or a top-level message, then the buttons with the renew image over the
        // centre button.
        DialogUi.drawDialogPanelFile("蓝钻贵族每日礼包");

        short[] rg;
        short[] s;
        int w;
        int h;
        int x;
        int y;
        int sl;
        // Frames the body 5 pixels inside the region saved by layoutVipPanels.
        TipDialog.drawFramedBox(5, regionX + 5, regionY + 5, regionWidth - 10, regionHeight - 10);

        int[] oldclip = BasePaint.getClip();
        int fH = BasePaint.getFontHeight();
        rg = ScrollList.getItemBounds("dayTask");
        BasePaint.setColor(16776960);
        // The level heading is drawn first, and the VIP icon is placed right after its text,
        // centred on the font height.
        BasePaint.drawString("您是蓝钻贵族：" + vipLevel + "级", regionX + 10, regionY + 5, 0);
        BasePaint.resetDefaultFont();
        drawVipIconAt(regionX + 10 + BasePaint.getStringWidth("您是蓝钻贵族：" + vipLevel + "级"), regionY + 5 + (fH - BasePaint.getImageHeight(getVipIconName())) / 2);
        int scroll = ScrollList.drawScrollBar("dayTask", rg[0] + rg[2], rg[1], rg[3]) ? 0 : 20;
        int drawScroll = rg[2] + scroll;//有滚动条时列表宽度不变，否则加宽 20
        // Rows are clipped to the list area so partly scrolled rows are cut at the list edges.
        BasePaint.setClip(rg[0], rg[1], drawScroll, rg[3]);
        x = rg[0] + 5;
        sl = ScrollList.getItemCount("dayTask");//领取道具个数
        BasePaint.setColor(7265480);
        short icon;
        int val;
        String name;
        int amount = 0;
        int code = 0;
        // Bit 0x02 marks a copper row, 0x04 grain and 0x08 silver, while amount counts them. The
        // loop clears one bit per row in that order, then indexes currentRewards with i - amount.
        // Example: copper and silver positive give code 0x0A and amount 2, so row 0 is copper, row
        // 1 silver and row 2 currentRewards[0].
        if (copperCount > 0) {
            code |= 0x02;
            amount++;
        }
        if (grainCount > 0) {
            code |= 0x04;
            amount++;
        }
        if (silverCount > 0) {
            code |= 0x08;
            amount++;
        }


        for (int i = 0; i < sl; ++i) {
            if (code != 0) {
                if ((code & 0x02) == 2) {
                    // The currency rows use fixed record ids mapped to icons through
                    // RecordTable2.getIcon.
                    icon = RecordTable2.getIcon(83);
                    val = copperCount;
                    code &= ~0x02;
                    name = "铜钱";
                } else if ((code & 0x04) == 4) {
                    icon = RecordTable2.getIcon(54);
                    val = grainCount;
                    code &= ~0x04;
                    name = "粮食";
                } else if ((code & 0x08) == 8) {
                    icon = RecordTable2.getIcon(95);
                    val = silverCount;
                    code &= ~0x08;
                    name = "白银";
                } else {
                    name = "";
                    icon = 0;
                    val = 0;
                }
            } else {
                // Only reached once all currency bits are cleared, so i - amount starts at 0.
                s = currentRewards[i - amount];//0道具 1数量
                icon = RecordTable2.getIcon(s[0]);
                name = RecordTable2.getName(s[0]);
                val = s[1];
            }

            // 本行顶边
            int cy = rg[1] + ScrollList.getItemOffset("dayTask", i) - rg[4];
            // 与可见区域重叠时绘制
            if (cy < rg[1] + rg[3] && cy + rowHeight > rg[1]) {
                // A row is drawn only when it overlaps the visible band. Its top is the list top
                // plus the row offset minus the scroll offset rg[4]. Example: top 100, height 200,
                // rowHeight 40: a row top of 290 draws, while 300 is skipped.
                TipDialog.drawFramedBox(23, rg[0], cy, drawScroll, rowHeight);
                w = BaseRes.getResWidth(icon, -1);
                h = BaseRes.getResHeight(icon, -1);
                y = (rowHeight - h) / 2 + cy;
                BaseRes.drawPng(icon, x, y, 0);
                // The name is aligned to the icon top and the count to the icon bottom, so both
                // lines sit within the icon's height.
                BasePaint.drawString(name, x + w + 5, y, 0);//名字
                BasePaint.drawString("数量：" + val, x + w + 5, y + h - BasePaint.getFontHeight(), 0);

                // 当前行选中时绘制选中框
                int currentSelected = ScrollList.getSelected("dayTask");
                // The selection frame appears only while focus is on the upper list (focusIndex
                // 0).
                if ((currentSelected == i && focusIndex == 0)) {
                    TipDialog.drawFramedBox(3, rg[0] - 3, cy - 2, drawScroll + 6, ScrollList.getItemSize("dayTask", i) + 4);
                }
            }
        }
        // 恢复clip
        BasePaint.setClip(oldclip[0], oldclip[1], oldclip[2], oldclip[3]);

        //滚动列表2
        short[] rg1;
        short[] s1;
        int w1;
        int h1;
        int x1;
        int y1;
        int sl1;
        // The lower list is drawn the same way, using the next-level amounts and nextRewards.
        rg1 = ScrollList.getItemBounds("dayTask2");
        short listWidth = rg1[2];
        sl1 = ScrollList.getItemCount("dayTask2");//领取道具个数
        BasePaint.setColor(16776960);
        // The heading sits one text line plus 5 pixels above the lower list's top, the space that
        // layoutVipPanels reserved.
        BasePaint.drawString("如果您升级到下一蓝钻贵族，您将获得这些奖励：", rg1[0] + 5, rg1[1] - fH - 5, 0);
        BasePaint.resetDefaultFont();
        x1 = rg1[0] + 5;
        BasePaint.setColor(7265480);
        // The bit mask and the count are rebuilt from the next-level amounts before this loop
        // consumes them.
        amount = 0;
        code = 0;
        if (nextCopperCount > 0) {
            code |= 0x02;
            amount++;
        }
        if (nextGrainCount > 0) {
            code |= 0x04;
            amount++;
        }
        if (nextSilverCount > 0) {
            code |= 0x08;
            amount++;
        }
        //判断是否有滚动条
        int width = listWidth + (ScrollList.drawScrollBar("dayTask2", rg1[0] + listWidth, rg1[1], rg1[3]) ? 0 : 20);
        // At the top level the list has no rows, so a single framed congratulation line replaces
        // it.
        if (vipLevel == maxVipLevel) {
            TipDialog.drawFramedBox(5, rg1[0], rg1[1], width, rowHeight);
            BasePaint.drawString("恭喜！你已经是蓝钻最高等级！", rg1[0] + 5, rg1[1] + 5, 0);
        } else {
            // Clipped to the list width, which is widened by 20 when no scroll bar was drawn.
            BasePaint.setClip(rg1[0], rg1[1], width, rg1[3]);

            for (int i = 0; i < sl1; ++i) {
                if (code != 0) {
                    if ((code & 0x02) == 2) {
                        icon = RecordTable2.getIcon(83);
                        val = nextCopperCount;
                        code &= ~0x02;
                        name = "铜钱";
                    } else if ((code & 0x04) == 4) {
                        icon = RecordTable2.getIcon(54);
                        val = nextGrainCount;
                        code &= ~0x04;
                        name = "粮食";
                    } else if ((code & 0x08) == 8) {
                        icon = RecordTable2.getIcon(95);
                        val = nextSilverCount;
                        code &= ~0x08;
                        name = "白银";
                    } else {
                        name = "";
                        icon = 0;
                        val = 0;
                    }
                } else {
                    // Next-level item rows start after the currency rows, as in the upper list.
                    s1 = nextRewards[i - amount];//0道具 1数量
                    icon = RecordTable2.getIcon(s1[0]);
                    name = RecordTable2.getName(s1[0]);
                    val = s1[1];
                }
                // 本行顶边
                int cy1 = rg1[1] + ScrollList.getItemOffset("dayTask2", i) - rg1[4];
                // 与可见区域重叠时绘制
                if (cy1 < rg1[1] + rg1[3] && cy1 + rowHeight > rg1[1]) {
                    TipDialog.drawFramedBox(23, rg1[0], cy1, width, rowHeight);
                    w1 = BaseRes.getResWidth(icon, -1);
                    h1 = BaseRes.getResHeight(icon, -1);
                    y1 = cy1 + (rowHeight - h1) / 2;
                    BaseRes.drawPng(icon, x1, y1, 0);
                    BasePaint.drawString(name, x1 + w1 + 5, y1, 0);//名字
                    BasePaint.drawString("数量：" + val, x1 + w1 + 5, y1 + h1 - BasePaint.getFontHeight(), 0);
                    // 当前行选中时绘制选中框

                    int currentSelected1 = ScrollList.getSelected("dayTask2");
                    if ((currentSelected1 == i && focusIndex == 1)) {
                        TipDialog.drawFramedBox(3, rg1[0] - 3, cy1 - 2, width + 6, ScrollList.getItemSize("dayTask2", i) + 4);
                    }
                }
            }
            // 恢复clip
            BasePaint.setClip(oldclip[0], oldclip[1], oldclip[2], oldclip[3]);
        }
        // Buttons are drawn highlighted only while focus is on the button row.
        int selected = focusIndex == 2 ? 1 : 0;//焦点在按钮上时突出显示按钮
        MenuBuffer.display("dayTask", selected != 0);
        // The renew image is centred inside the renew button's box. Example: button width 100 and
        // image width 80 give ix = x + 10.
        w = CommandBuffer.getWidth("dayTaskconVip");
        h = CommandBuffer.getHeight("dayTaskconVip");
        x = MenuBuffer.getItemX("dayTask", "dayTaskconVip");
        int ix = x + (w - BasePaint.getImageWidth("vip/vipPay")) / 2;
        y = MenuBuffer.getItemY("dayTask", "dayTaskconVip");
        int iy = y + (h - BasePaint.getImageHeight("vip/vipPay")) / 2;
        drawVipPayButton(ix, iy);
        // The renew image gets its own frame when the button row has focus and index 1 is
        // selected.
        if (focusIndex == 2 && MenuBuffer.getSelected("dayTask") == 1) {
            TipDialog.drawFramedBox(3, ix - 2, iy - 2, BasePaint.getImageWidth("vip/vipPay") + 4, BasePaint.getImageHeight("vip/vipPay") + 4);//续费按钮选中框
        }
    }

    /**
     * 绘制升级礼包页。
     */
    public static void drawUpgradeScreen() {
        // Draws the upgrade page with a title image, the reward list, an optional extra list with
        // doubled counts, and the buttons.
        DialogUi.drawDialogPanelFile("");
        short[] bounds = DialogUi.dialogRect;
        // The title image is centred over the dialog width minus 10 pixels and placed 8 pixels
        // below the dialog top.
        BaseRes.drawPng(10610, bounds[0] + (bounds[2] - 10 - BaseRes.getResWidth(10610, 0)) / 2, DialogUi.dialogRect[1] + 8, 0);
        TipDialog.drawFramedBox(5, bounds[0] + 5, bounds[4] + 5, bounds[2] - 10, bounds[5] - 10);
        int[] oldclip = BasePaint.getClip();
        int fH = BasePaint.getFontHeight();
        short[] rg = ScrollList.getItemBounds("dayTask");
        short listWidth = rg[2];
        BasePaint.setColor(16776960);
        BasePaint.drawString("恭喜您升级了，您将获得以下奖励：", rg[0], rg[1] - fH - 5, 0);
        int drawScroll = listWidth + (ScrollList.drawScrollBar("dayTask", rg[0] + listWidth, rg[1], rg[3]) ? 0 : 20);
        BasePaint.setClip(rg[0], rg[1], drawScroll, rg[3]);
        int x = rg[0] + 5;
        int sl = ScrollList.getItemCount("dayTask");
        BasePaint.setColor(7265480);
        int code;
        int amount;
        // Same bit mask scheme as the daily page: 0x02 copper, 0x04 grain, 0x08 silver, drawn in
        // that order before the item rows.
        if (upgradeCopperCount > 0) {
            code = 0x02;
            amount = 1;
        } else {
            code = 0;
            amount = 0;
        }
        if (upgradeGrainCount > 0) {
            code |= 0x04;
            amount++;
        }
        if (upgradeSilverCount > 0) {
            code |= 0x08;
            amount++;
        }
        for (int i = 0; i < sl; i++) {
            int val;
            String name;
            short icon;
            if (code != 0) {
                if ((code & 0x02) == 2) {
                    val = upgradeCopperCount;
                    code &= ~0x02;
                    name = "铜钱";
                    // On this page the currency rows pass 83, 54 and 913 directly as resource ids,
                    // without RecordTable2.getIcon.
                    icon = 83;
                } else if ((code & 0x04) == 4) {
                    val = upgradeGrainCount;
                    code &= ~0x04;
                    name = "粮食";
                    icon = 54;
                } else if ((code & 0x08) == 8) {
                    val = upgradeSilverCount;
                    code &= ~0x08;
                    name = "白银";
                    icon = 913;
                } else {
                    name = "";
                    icon = 0;
                    val = 0;
                }
            } else {
                // Item rows follow the currency rows, indexed from 0 by subtracting amount.
                short[] s = upgradeRewards[i - amount];//0道具 1数量
                icon = RecordTable2.getIcon(s[0]);
                name = RecordTable2.getName(s[0]);
                val = s[1];
            }
            int cy = rg[1] + ScrollList.getItemOffset("dayTask", i) - rg[4];
            if (cy < rg[1] + rg[3] && cy + rowHeight > rg[1]) {
                TipDialog.drawFramedBox(23, rg[0], cy, drawScroll, rowHeight);
                int w = BaseRes.getResWidth(icon, -1);
                int h = BaseRes.getResHeight(icon, -1);
                int y = (rowHeight - h) / 2 + cy;
                BaseRes.drawPng(icon, x, y, 0);
                BasePaint.drawString(name, x + w + 5, y, 0);
                BasePaint.drawString("数量：" + val, x + w + 5, y + h - BasePaint.getFontHeight(), 0);
                // The selection frame appears only while focus is on the upper list (focusButton
                // 0).
                if (ScrollList.getSelected("dayTask") == i && focusButton == 0) {
                    TipDialog.drawFramedBox(3, rg[0] - 3, cy - 2, drawScroll + 6, ScrollList.getItemSize("dayTask", i) + 4);
                }
            }
        }
        BasePaint.setClip(oldclip[0], oldclip[1], oldclip[2], oldclip[3]);
        // The extra list exists only when hasUpgradeRewards was true at layout time.
        if (hasUpgradeRewards) {
            short[] rg1 = ScrollList.getItemBounds("dayTask1");
            short listWidth1 = rg1[2];
            BasePaint.setColor(16776960);
            BasePaint.drawString("蓝钻贵族将获得以下奖励：", rg1[0], rg1[1] - fH, 0);
            // The VIP icon sits 2 pixels after the heading text, with its bottom 5 pixels above
            // the list top.
            drawVipIconAt(rg1[0] + BasePaint.getStringWidth("蓝钻贵族将获得以下奖励：") + 2, rg1[1] - BasePaint.getImageHeight(getVipIconName()) - 5);
            int width = listWidth1 + (ScrollList.drawScrollBar("dayTask1", rg1[0] + listWidth1, rg1[1], rg1[3]) ? 0 : 20);
            BasePaint.setClip(rg1[0], rg1[1], width, rg1[3]);
            int x1 = rg1[0] + 5;
            int sl1 = ScrollList.getItemCount("dayTask1");
            BasePaint.setColor(7265480);
            int code1;
            int amount1;
            // The mask is rebuilt for this list because the first loop cleared its own copy.
            if (upgradeCopperCount > 0) {
                code1 = 0x02;
                amount1 = 1;
            } else {
                code1 = 0;
                amount1 = 0;
            }
            if (upgradeGrainCount > 0) {
                code1 |= 0x04;
                amount1++;
            }
            if (upgradeSilverCount > 0) {
                code1 |= 0x08;
                amount1++;
            }
            for (int i = 0; i < sl1; i++) {
                int val;
                String name;
                short icon;
                if (code1 != 0) {
                    if ((code1 & 0x02) == 2) {
                        val = upgradeCopperCount;
                        code1 &= ~0x02;
                        name = "铜钱";
                        icon = 83;
                    } else if ((code1 & 0x04) == 4) {
                        val = upgradeGrainCount;
                        code1 &= ~0x04;
                        name = "粮食";
                        icon = 54;
                    } else if ((code1 & 0x08) == 8) {
                        icon = 913;
                        val = upgradeSilverCount;
                        code1 &= ~0x08;
                        name = "白银";
                    } else {
                        name = "";
                        icon = 0;
                        val = 0;
                    }
                } else {
                    short[] s1 = upgradeRewards[i - amount1];
                    icon = RecordTable2.getIcon(s1[0]);
                    name = RecordTable2.getName(s1[0]);
                    val = s1[1];
                }
                int cy1 = rg1[1] + ScrollList.getItemOffset("dayTask1", i) - rg1[4];
                if (cy1 < rg1[1] + rg1[3] && cy1 + rowHeight > rg1[1]) {
                    TipDialog.drawFramedBox(23, rg1[0], cy1, width, rowHeight);
                    int w1 = BaseRes.getResWidth(icon, -1);
                    int h1 = BaseRes.getResHeight(icon, -1);
                    int y1 = cy1 + (rowHeight - h1) / 2;
                    BaseRes.drawPng(icon, x1, y1, 0);
                    BasePaint.drawString(name, x1 + w1 + 5, y1, 0);
                    // 蓝钻贵族获得双倍数量
                    BasePaint.drawString("数量：" + val * 2, x1 + w1 + 5, y1 + h1 - BasePaint.getFontHeight(), 0);
                    // The selection frame appears only while focus is on the extra list
                    // (focusButton 1). It has no vertical padding, unlike the upper list's frame.
                    if (ScrollList.getSelected("dayTask1") == i && focusButton == 1) {
                        TipDialog.drawFramedBox(3, rg1[0] - 3, cy1, width + 6, ScrollList.getItemSize("dayTask1", i));
                    }
                }
            }
            BasePaint.setClip(oldclip[0], oldclip[1], oldclip[2], oldclip[3]);
        }
        // The button row is highlighted only while focusButton is 2.
        MenuBuffer.display("dayTask", focusButton == 2);
        int bx = MenuBuffer.getItemX("dayTask", "dayTaskconVip");
        int by = MenuBuffer.getItemY("dayTask", "dayTaskconVip");
        String vipPayImg;
        // The image name is used only to centre the renew image and size its frame: vipType 0
        // gives "vip/vipPay", 2 gives "vip/vipYearPay1" and other values give "vip/vipPay1".
        if (vipType == 0) {
            vipPayImg = "vip/vipPay";
        } else {
            vipPayImg = "vip/vipPay1";
        }
        if (vipType == 2) {
            vipPayImg = "vip/vipYearPay1";
        }
        int ix = bx + (CommandBuffer.getWidth("dayTaskconVip") - BasePaint.getImageWidth(vipPayImg)) / 2;
        int iy = by + (CommandBuffer.getHeight("dayTaskconVip") - BasePaint.getImageHeight(vipPayImg)) / 2;
        // The yearly helper is used only for vipType 2. For other types the regular helper picks
        // the image by vipType again.
        if (vipType == 2) {
            drawYearVipPayButton(ix, iy);
        } else {
            drawVipPayButton(ix, iy);
        }
        // The renew image is framed when the button row has focus and index 1 is selected.
        if (focusButton == 2 && MenuBuffer.getSelected("dayTask") == 1) {
            TipDialog.drawFramedBox(3, ix - 2, iy, BasePaint.getImageWidth(vipPayImg) + 6, BasePaint.getImageHeight(vipPayImg));
        }
    }

    // ======================================================================
    // VIP 等级绘制
    // ======================================================================

    public static void drawVipIconAt(int x, int y) {
        // getVipIconName returns the literal "" for every type except 1. Java interns string
        // literals, so this reference comparison skips drawing in that case.
        String vipIconName = getVipIconName();
        if (vipIconName != "") {
            BasePaint.drawImage(vipIconName, x, y, 0, 0);
        }
    }

    public static void drawNewHandScreen() {
        // The outer frame extends slightly beyond the panel: 1 pixel at each side, 5 above and 2
        // below.
        TipDialog.drawFramedBox(5, panelX - 1, panelY - 5, panelWidth + 2, panelHeight + 7);
        short[] bounds = ScrollList.getItemBounds("newHandVip");

        int[] oldclip = BasePaint.getClip();

        int itemCount = ScrollList.getItemCount("newHandVip");
        // With no rows, a framed "列表为空" message is drawn in place of the list.
        if (itemCount == 0) {
            TipDialog.drawFramedBox(5, panelX + 5, panelY + 30, panelWidth - 10, panelHeight - 70);
            BasePaint.setColor(7265480);
            BasePaint.drawString("列表为空", panelX + 15, panelY + 30 + 5, 0);
        } else {
            // The clip reaches 3 pixels above and left of the list and 20 to the right, so the
            // scroll bar drawn at the right edge plus 3 stays visible.
            BasePaint.setClip(bounds[0] - 3, bounds[1] - 3, bounds[2] + 20, bounds[3]);
            int w = 0;
            int h = 0;
            int y = 0;
            short[] rg;
            short icon;
            String name;
            int x = bounds[0] + 5 + 1;

            for (int i = 0; i < itemCount; ++i) {
                // Row i reads newHandRewards[i], so the list's row count must not exceed that
                // array's length.
                rg = newHandRewards[i];
                int rowY = bounds[1] + ScrollList.getItemOffset("newHandVip", i) - bounds[4];
                if (rowY < bounds[1] + bounds[3] && rowY + rowHeight > bounds[1]) {
                    TipDialog.drawFramedBox(5, bounds[0], rowY, bounds[2], rowHeight);
                    icon = RecordTable2.getIcon(rg[0]);
                    w = BaseRes.getResWidth(icon, -1);
                    h = BaseRes.getResHeight(icon, -1);
                    y = rowY + (rowHeight - h) / 2;
                    BaseRes.drawPng(icon, x, y, 0);
                    name = RecordTable2.getName(rg[0]);
                    BasePaint.drawString(name, x + w + 5, y, 0);
                    BasePaint.drawString("数量：" + rg[1], x + w + 5, y + h - BasePaint.getFontHeight(), 0);
                }
            }

            ScrollList.drawScrollBar("newHandVip", bounds[0] + bounds[2] + 3, bounds[1], bounds[3]);
            BasePaint.setClip(oldclip[0], oldclip[1], oldclip[2], oldclip[3]);
        }

        // Layout always sets rewardState to 2 or 3 on this page, so the buttons are drawn
        // highlighted.
        boolean selected = rewardState == 1 || rewardState == 2 || rewardState == 3;
        MenuBuffer.display("newHandVip", selected);

        // The renew image is centred on the renew button. These coordinates are used for vipType 1
        // and 2.
        int ix = MenuBuffer.getItemX("newHandVip", "newHandVipconVip") - (BasePaint.getImageWidth("vip/vipPay") - CommandBuffer.getWidth("newHandVipconVip")) / 2;
        int iy = MenuBuffer.getItemY("newHandVip", "newHandVipconVip") - (BasePaint.getImageHeight("vip/vipPay") - CommandBuffer.getHeight("newHandVipconVip")) / 2;
        if (vipType == 1) {
            BasePaint.drawImage("vip/vipPay1", ix, iy, 0, 0);
        } else if (vipType == 2) {
            BasePaint.drawImage("vip/vipYearPay1", ix, iy, 0, 0);
        } else {
            int bx = MenuBuffer.getItemX("newHandVip", "newHandVipconVip");
            int by = MenuBuffer.getItemY("newHandVip", "newHandVipconVip");
            int bwidth = CommandBuffer.getWidth("newHandVipconVip");
            int bheight = CommandBuffer.getHeight("newHandVipconVip");
            drawVipPayButton(bx + (bwidth - BasePaint.getImageWidth("vip/vipPay")) / 2, by + (bheight - BasePaint.getImageHeight("vip/vipPay")) / 2);
        }

        int returnY = MenuBuffer.getItemY("newHandVip", "newHandVipreturn") - 5;
        // Draws an unselected separator item 5 pixels above the button row, spanning the panel
        // width minus 20.
        TipDialog.drawSelectableItem(panelX + 10, returnY, 10, panelWidth - 20, -1, false);
        BasePaint.setColor(16776960);
        // The top text sits one line above the list, and the perks line sits one line above the
        // separator.
        BasePaint.drawString(vipType == 0 ? memberText : nonMemberText, panelX + (panelWidth - BasePaint.getStringWidth(nonMemberText)) / 2, bounds[1] - BasePaint.getFontHeight() - 5, 0);
        BasePaint.drawString(perksText, panelX + (panelWidth - BasePaint.getStringWidth(perksText)) / 2, returnY - BasePaint.getFontHeight() - 5, 0);
        // The icon is drawn at the panel corner only for member types. getVipIconName gives an
        // empty name for type 2, so nothing appears then.
        if (vipType == 1 || vipType == 2) {
            drawVipIconAt(panelX, panelY);
        }
    }

    public static void drawIllustrationScreen() {
        DialogUi.drawIlluDialog();
        short[] bounds = DialogUi.dialogRect;
        // The perks page title image is centred the same way as the upgrade title.
        BaseRes.drawPng(10609, bounds[0] + (bounds[2] - 10 - BaseRes.getResWidth(10609, 0)) / 2, DialogUi.dialogRect[1] + 8, 0);
        String vipPayImg;
        if (vipType == 0) {
            vipPayImg = "vip/vipPay";
        } else {
            vipPayImg = "vip/vipPay1";
        }
        if (vipType == 2) {
            vipPayImg = "vip/vipYearPay1";
        }

        // The renew image is drawn at the dialog's left edge, vertically centred on the confirm
        // button.
        int ix = DialogUi.dialogRect[0];
        int iy = MenuBuffer.getItemY("illu", "illusure") + (CommandBuffer.getHeight("illusure") - BasePaint.getImageHeight(vipPayImg)) / 2;

        if (vipType == 2) {
            drawYearVipPayButton(ix, iy);
        } else {
            drawVipPayButton(ix, iy);
        }
        // The frame depends on focusButton and on the "dayTask" menu selection, not on the "illu"
        // menu.
        if (focusButton == 2 && MenuBuffer.getSelected("dayTask") == 1) {
            TipDialog.drawFramedBox(3, ix - 3, iy, BasePaint.getImageWidth(vipPayImg) + 6, BasePaint.getImageHeight(vipPayImg));
        }
    }
    // ======================================================================
    // 辅助方法
    // ======================================================================

    /**
     * 根据 screenState 绘制对应页面。
     */
    public static void drawCurrentScreen() {
        // States 4 and 6 are handled first. The second switch then draws pages 0 to 3, so one
        // frame draws at most one page.
        switch (screenState) {
            case 4:
                checkNoneState2();
                break;
            case 6:
                drawLoadingScreen();
                break;
        }

        switch (screenState) {
            case 0:
                drawNewHandScreen();//新手礼包
                break;
            case 1:
                drawDailyGiftScreen();
                break;
            case 2:
                drawUpgradeScreen();//升级
                break;
            case 3:
                drawIllustrationScreen();
                break;
            default:
        }
    }

    /**
     * Only vipType 1 has a level icon. Example: vipLevel 3 gives "vip/vipIcon3"; type 2 and
     * non-members get "".
     */
    public static String getVipIconName() {
        return (vipType == 1) ? ("vip/vipIcon" + vipLevel) : "";
    }

    /**
     * 开始加载页面；stage 不为 -1 时请求蓝钻信息并显示加载提示。
     */
    public static void startLoad(int stage) {
        // vipType is reset so updateLoadStage waits for a fresh onVipInfo before choosing a page.
        vipType = -1;
        loadStage = stage;
        if (loadStage != -1) {
            sendInfoRequest();
            TipDialog.showNotice("信息加载中...");
            TipDialog.setVisible(false);
        }

        // The state is always set to loading. With stage -1, the next updateLoadStage returns -1
        // and the screen closes.
        screenState = 6;
    }

    /**
     * 礼包信息回包：新手礼包编号，或 VIP 等级与礼包编号对照表。
     */
    public static void onDataReply(String s) {
        // Reply layout: a status byte (0 means OK), then a kind byte. Kind 1 carries a short
        // new-hand record id. Kind 2 carries a byte flag (-1 means failure), a byte count n, and n
        // entries, each a level byte followed by a short id only when the level is not -1. Any
        // other kind means already claimed.
        switch (BaseIO.readByte(s)) {
            case 0:
                byte dms = BaseIO.readByte(s);
                switch (dms) {
                    case 1:
                        // The first new-hand reply after startup marks dataState 0. Any later one
                        // marks 1, which sends non-members to the perks page.
                        if (dataState == -1) {
                            dataState = 0;
                        } else {
                            dataState = 1;
                        }

                        pendingIndex = BaseIO.readShort(s);
                        // A -1 id aborts. When not silent, it warns and closes through
                        // startLoad(-1), and returning skips the startLoad(0) at the end.
                        if (pendingIndex != -1) {
                            TipDialog.setVisible(false);
                        } else {
                            if (silentLoad == 0) {
                                TipDialog.showWarning("更新失败！");
                                startLoad(-1);
                            }
                            return;
                        }
                        break;
                    case 2:
                        if (BaseIO.readByte(s) != -1) {
                            if (silentLoad == 0) {
                                TipDialog.setVisible(false);
                            }
                            dataState = dms;
                            int n = BaseIO.readByte(s);
                            // The table is rebuilt on each reply. An entry with level -1 keeps id
                            // 0 and reads no id from the stream.
                            rewardTable = new short[n][2];
                            for (int i = 0; i < n; ++i) {
                                byte b = BaseIO.readByte(s);
                                if (b != -1) {
                                    short rev = BaseIO.readShort(s);
                                    rewardTable[i][0] = b;
                                    rewardTable[i][1] = rev;
                                } else {
                                    rewardTable[i][0] = -1;
                                }
                            }
                        } else {
                            // A failed daily reply warns and closes only when not silent. A silent
                            // refresh just leaves the old table in place.
                            if (silentLoad == 0) {
                                TipDialog.showWarning("更新失败！");
                                startLoad(-1);
                            }
                            return;
                        }
                        break;
                    default:
                        dataState = 3;
                }
                break;
            default:
                if (silentLoad == 0) {
                    TipDialog.showWarning("更新失败！");
                    startLoad(-1);
                    return;
                }
        }

        // Only a non-silent load opens a page. Silent refreshes after a claim update fields
        // without relaying out.
        if (silentLoad == 0) {
            startLoad(0);
        }
    }

    /**
     * 读取蓝钻类型与等级。
     */
    public static void onVipInfo(String s) {
        // Reads two ints. Once vipType is no longer -1, updateLoadStage can pick a page on its
        // next poll.
        vipType = BaseIO.readInt(s);
        vipLevel = BaseIO.readInt(s);
    }

    public static void onStatusReply(String s) {
        // Each readByte consumes a byte, so the next branch's check reads the following byte.
        // First byte -1 means failure. Otherwise a second byte of 0 carries the reward id. Any
        // other second byte falls through to the level checks.
        if (BaseIO.readByte(s) == -1) {
            if (claimMode == 0) {
                TipDialog.showWarning("更新失败！");
                startLoad(-1);

            }
        } else if (BaseIO.readByte(s) == 0) {
            pendingRewardId = BaseIO.readShort(s);
            if (pendingRewardId == -1) {
                TipDialog.showWarning("更新失败！");
                startLoad(-1);
                return;
            }
            // Only a non-silent query opens the upgrade page. After a claim, onClaimReply queries
            // silently.
            if (claimMode == 0) {
                TipDialog.setVisible(false);
                startLoad(1);
            }
        } else if (PlayerData.getStateCode() >= 60) {
            TipDialog.setVisible(false);
            startLoad(-1);
            screenState = -1;
        } else {
            if (claimMode == 0) {
                // need is the distance to the next multiple of 10. Example: code 23 gives need 7
                // and the message level 30. Code 20 gives need 10, also 30.
                int need = 10 - PlayerData.getStateCode() % 10;
                TipDialog.setVisible(false);
                TipDialog.showScrollingText("您需要达到" + (PlayerData.getStateCode() + ((need == 0) ? 10 : need)) + "级才能领取", 1);
                startLoad(-1);
                screenState = -1;
            }
        }
    }

    /**
     * 请求礼包信息。
     */
    public static void requestLoad(int silent) {
        // The flag must be set before the reply arrives, because onDataReply reads it to decide
        // whether to warn and relayout.
        silentLoad = silent;
        PacketBuffer.add((short) 24592, new byte[]{0});
    }

    /**
     * 每日礼包领取回包：更新玩家数据与物品并提示结果。
     */
    public static void onClaimResult(String s) {
        // On status 0 the reply carries a state-code byte, three longs for the player fields and
        // the item list, in that order. A message string follows for every status.
        byte b = BaseIO.readByte(s);
        if (b == 0) {
            PlayerData.setStateCode(BaseIO.readByte(s));
            PlayerData.setLastEventTime(BaseIO.readLong(s));
            PlayerData.setCurrencyA(BaseIO.readLong(s));
            PlayerData.setCurrencyB(BaseIO.readLong(s));
            ItemStore.loadItems(s);
        }

        String message = BaseIO.readUTF(s);
        if (b == 0) {
            message = "领取成功!\n" + message;
            // Setting busy makes the daily or new-hand page close on its next input frame, after
            // the tip is dismissed.
            busy = true;
        }

        // Status -2 replaces the server message and also sets busy.
        if (b == -2) {
            busy = true;
            message = "您今日已领取过,请明日再来!";
        }

        TipDialog.showTipMode(message, 1);
        // A silent refresh updates dataState and rewardTable without reopening the page.
        requestLoad(1);
    }

    /**
     * 升级礼包领取回包：更新玩家数据与物品并提示结果。
     */
    public static void onClaimReply(String s) {
        // Same layout as the daily claim reply: status byte, then player fields and items only on
        // status 0, then a message.
        byte b = BaseIO.readByte(s);
        if (b == 0) {
            PlayerData.setStateCode(BaseIO.readByte(s));
            PlayerData.setLastEventTime(BaseIO.readLong(s));
            PlayerData.setCurrencyA(BaseIO.readLong(s));
            PlayerData.setCurrencyB(BaseIO.readLong(s));
            ItemStore.loadItems(s);
        }

        String message = BaseIO.readUTF(s);
        if (b == 0) {
            message = "领取成功!\n" + message;
            // handleDayTaskInputExt closes the upgrade page when it sees this flag.
            rewardClaimed = true;
        }

        TipDialog.showTipMode(message, 1);
        TipDialog.setVisible(true);
        // The silent status query refreshes pendingRewardId without reopening the page.
        requestClaim(1);
    }

    /**
     * 请求升级礼包信息。
     */
    public static void requestClaim(int silent) {
        // The flag must be set before the reply arrives, because onStatusReply reads it to decide
        // whether to warn and reopen.
        claimMode = silent;
        PacketBuffer.add((short) 24596, new byte[]{0});
    }

    public static void drawLoadingScreen() {
        // The loading state draws only the tip dialog, which shows the notice from startLoad.
        TipDialog.drawTip();
    }

    public static void checkNoneState2() {
    }

    public static void prepareYearPanel() {
    }

    public static void prepareVipPanel() {
    }

    /**
     * State 4 has no page, so advanceScreen always closes it at once.
     */
    public static int checkNoneState() {
        return -1;
    }
}
