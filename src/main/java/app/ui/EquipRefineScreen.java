/*
 * Runs an equipment refine panel driven by a small phase machine. open records the equipment keys
 * and either lays the panel out at once or first requests config; after that, updateState and
 * updateFrame are called each frame to advance and draw phase 0 (waiting for config),
 * PHASE_LAYOUT, a pending refine, the status text or a sub-window. Replies arrive through
 * loadEquipData, onLianhunReply and onStatusReply, which store their payload in shared statics and
 * stamp a reply time; the polling code waits for that time to become positive. layoutPanels
 * derives material and gold costs and every hit rectangle from the equipment record.
 * parseLianhunList turns the equipment's text into a checkable list whose flags are sent with each
 * refine request.
 */
package app.ui;

import app.data.GameSettings;
import app.data.GeneralStore;
import app.data.GeneralTable;
import app.data.SkillTable;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.RecordTable2;
import app.net.PacketBuffer;
import app.store.ScrollList;
import app.ui2.GrowUpPanel;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

/**
 * Holds only static state and methods. The rectangles built by layoutPanels are read by both
 * drawPanel and handleInput, so layoutPanels must run before either of them.
 */
public class EquipRefineScreen {

    // ==================== 类级别字段 ====================
    /** 炼魂选项区域 */
    public static short[] panelRect;

    /** 使用按钮区域 */
    public static short[] useButtonRect;

    /** 绑定按钮区域 */
    public static short[] bindButtonRect;

    /** 关闭按钮区域 */
    public static short[] refineButtonRect;

    /** 炼魂材料图标区域 */
    public static short[] refineIconRect;

    /** 锁定材料图标区域 */
    public static short[] refineNeedRect;

    /** 当前炼魂模式 */
    public static int refineMode;

    /** 普通炼魂单选框区域 */
    public static short[] normalRefineRect;

    /** 高阶炼魂单选框区域 */
    public static short[] advancedRefineRect;

    /** 极致炼魂单选框区域 */
    public static short[] extremeRefineRect;

    /** 炼魂列表名称 */
    public static String[] lianhunNames;

    /** 炼魂列表等级 */
    public static byte[] lianhunLevels;

    /** 炼魂列表选择状态 */
    public static boolean[] lianhunChecked;

    /** 炼魂列表锁定名称 */
    public static String[] lianhunSelected;

    /** 炼魂材料物品ID */
    public static int equipId;

    /** 当前需要数量 */
    public static int requiredCount;

    /** 当前需要金币 */
    public static int goldCost;

    /** 高级物品ID */
    public static int advancedId;

    /** 高级需要数量 */
    public static int advancedCost;

    /** 网络状态 */
    public static int netState;

    /** 炼魂配置回包时间 */
    public static long loadStartTime;

    /** 装备炼魂回包时间 */
    public static long lianhunReplyTime;

    /** 装备炼魂回包文本 */
    public static String lianhunReply;

    /** 属性回包时间 */
    public static long statusRequestTime;

    /** 属性回包内容 */
    public static String statusMessage;

    /** 界面流程阶段 */
    public static int stepPhase;

    /** 装备唯一键 */
    public static long equipKey;

    /** 分支键2 */
    public static long secondKey;

    /** 材料数量基础系数 */
    public static int baseAttr;

    /** 材料数量等级系数 */
    public static int attrRate;

    /** 金币换算比例 */
    public static int goldRate;

    /** 高级炼魂物品ID */
    public static short advancedSlot;

    /** 高级炼魂消耗百分比 */
    public static int advancedRatio;

    /** 高级炼魂条件表 */
    public static short[][] advancedTable;

    /** 锁定材料物品ID */
    public static short normalItemId;

    /** 每条锁定所需数量 */
    public static int normalCount;

    /** 需提示锁定的属性等级 */
    public static int lianhunMinLevel;

    /** 确认提示状态 */
    public static int pendingState;

    /** 流程阶段 */
    static final int PHASE_LAYOUT = 1;

    /** 流程阶段 */
    static final int PHASE_REQUEST_LIANHUN = 2;

    /** 流程阶段 */
    static final int PHASE_REQUEST_STATUS = 3;

    /** 流程阶段 */
    static final int PHASE_OPEN_WINDOW = 4;

    /** 屏幕位置信息 */
    public static short[] detailPanelRect;

    /** 屏幕位置信息 */
    public static short[] previewRect;

    /** 装备炼魂列表 */
    static final String EQUIP_LIANHUN_LIST = "equipLianhunList";

    /** 列表信息 */
    public static short[] lianhunListRect;

    /** 当前按下的按钮 */
    public static int selectedButton = -1;

    /** 按钮编号 */
    public static int btnLianhunId;

    /** 按钮编号 */
    public static int btnLockId = 1;

    /** 按钮编号 */
    public static int btnCloseId = 2;

    /** 按钮编号 */
    public static int btnNeedId = 3;

    /** 按钮编号 */
    public static int btnNormalRefineId = 4;

    /** 按钮编号 */
    public static int btnAdvancedRefineId = 5;

    /** 按钮编号 */
    public static int btnExtremeRefineId = 6;

    /** 按钮编号 */
    public static int btnItemId = 7;

    /** 按钮编号 */
    public static int btnCancelId = 8;

    /** 打开界面，配置未加载时先请求 */
    public static void open(long key, long second) {
        // The keys are stored before the branch because layoutPanels and the later request code
        // read them. Clearing lianhunSelected keeps checks from an earlier equipment from being
        // restored by name.
        equipKey = key;
        secondKey = second;
        lianhunSelected = null;
        // A null SkillTable.bounds sends the config request behind a blocking loading tip.
        // stepPhase 0 then makes updateState wait for loadEquipData to stamp loadStartTime.
        if (SkillTable.bounds == null) {
            TipDialog.showLoadingText(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            TipDialog.setInputEnabled(false);
            TipDialog.setTipVisible(false);
            sendEquipInfoRequest();
            stepPhase = 0;
        } else {
            // The config is already present, so the panel is built now and input handling starts
            // in PHASE_LAYOUT.
            layoutPanels();
            stepPhase = 1;
        }
    }

    /** 绘制分支 */
    public static void updateSubScreen() {
        // Used while stepPhase is PHASE_OPEN_WINDOW, so the window started by openSubWindow is
        // drawn over the refine panel.
        BattleCtrl.updateBattle();
    }

    /**
     * Paints the panel from the rectangles and costs computed by layoutPanels: the equipment
     * preview, the lock list, the three mode rows, both material lines and the three bottom
     * buttons. selectedButton chooses the held image or highlight for whichever control is
     * currently pressed.
     */
    public static void drawPanel() {
        int lineH = BasePaint.getFontHeight();
        DialogUi.applyLayout((short) 12089);
        TipDialog.drawBox(5, detailPanelRect[0], detailPanelRect[1], detailPanelRect[2], detailPanelRect[3]);
        short[] previewRectValue = previewRect;
        int previewX = previewRectValue[0];
        int previewY = previewRectValue[1];
        int previewWidth = previewRectValue[2];
        int previewHeight = previewRectValue[3];
        long limit = equipKey;
        short icon = TipDialog.getIconOrDefault(GeneralTable.getLimit(limit), 0);
        int iconWidth = BaseRes.getResWidth(icon, 0);
        int iconHeight = BaseRes.getResHeight(icon, 0);
        // The icon sits 7 pixels left of the text block and is centred vertically. For example,
        // preview y 100, preview height 60 and icon height 40 give iconY 110.
        int iconX = previewX - iconWidth - 7;
        int iconY = previewY + (previewHeight - iconHeight) / 2;
        BaseRes.drawPng(icon, iconX, iconY, 0);
        int kind = GeneralTable.getKind(limit);
        // A negative kind draws no effect sprite. Otherwise a sprite named after the kind is
        // created, run and centred on the icon each frame.
        if (kind >= 0) {
            String sprite = "equipEffect" + kind;
            BaseRes.newSprite(sprite, kind, -1, -1);
            BaseRes.playSprite(sprite, 0, -1);
            BaseRes.runSprite(sprite);
            BaseRes.moveSprite(sprite, iconX + iconWidth / 2, iconY + iconHeight / 2);
            BaseRes.drawSprite(sprite, 0);
        }
        int qColor = GrowUpPanel.getQualityColor(limit);
        BasePaint.setColor(qColor);
        TipPanel.drawWrapped(describeEquip(equipKey), previewX, previewY, previewWidth, 1, qColor, true);
        // The list is drawn only after parseLianhunList has filled both arrays. Row positions come
        // from the ScrollList bounds, whose index 4 is subtracted from each row offset.
        if (lianhunNames != null && lianhunChecked != null) {
            int markW = BaseRes.getResWidth(1656, 0);
            int markH = BaseRes.getResHeight(1656, 0);
            BaseRes.getResWidth(1657, 0);
            int chkH = BaseRes.getResHeight(1657, 0);
            String lockText = Localizer.getText(2811, "di_\u9501\u5b9a", null);
            int lockW = BasePaint.getStringWidth(lockText);
            int lianhunCount = ScrollList.getItemCount(EQUIP_LIANHUN_LIST);
            if (lianhunNames != null && lianhunCount > 0) {
                short[] listRect = ScrollList.getItemBounds(EQUIP_LIANHUN_LIST);
                int listX = listRect[0];
                int listY = listRect[1];
                int listWidth = listRect[2];
                int listHeight = listRect[3];
                int listOff = listRect[4];
                int[] clip = BasePaint.getClip();
                // When drawScrollBar returns true, barW stays 0; otherwise the clip is widened by
                // 20. The clip is padded 5 on each side and 2 above and below, and the previous
                // clip is restored after the loop.
                int barW = ScrollList.drawScrollBar(EQUIP_LIANHUN_LIST, listRect[0] + listRect[2], listRect[1] + 5, listRect[3] - 10) ? 0 : 20;
                int clipX = listX - 5;
                BasePaint.setClip(clipX, listY - 2, listWidth + barW + 10, listHeight + 4);
                // Row height is index 5 of the bounds divided evenly by the item count, less 3.
                // For example, 5 rows totalling 120 give 21.
                int itemH = listRect[5] / ScrollList.getItemCount(EQUIP_LIANHUN_LIST) - 3;
                int nameCount = lianhunNames.length;
                // Bounded by both counts so an item count larger than the name array cannot index
                // past lianhunNames.
                for (int i = 0; i < lianhunCount && i < nameCount; i++) {
                    int off = ScrollList.getItemOffset(EQUIP_LIANHUN_LIST, i) - listOff;
                    // Only rows overlapping the visible band are drawn. A 21-high row at offset
                    // -10 is still partly visible; one at -25 is skipped.
                    if (off < listHeight && off + itemH > 0) {
                        int iy = listY + off;
                        int markX = listX + 265;
                        int textY = iy + (itemH - markH) / 2;
                        boolean b = lianhunChecked[i];
                        if (b) {
                            // A checked row gets a highlight box running from the clip's left edge
                            // to 5 pixels past the lock label.
                            TipDialog.drawBox(1, clipX, iy - 2, markX + markW + 3 + lockW + 5 - clipX, itemH + 4);
                        }
                        BaseRes.drawPng(1656, markX, textY, 0);
                        if (b) {
                            int chkOffY = (markH - chkH) / 2;
                            BaseRes.drawPng(1657, markX + 1, textY + chkOffY, 0);
                        }
                        String name = lianhunNames[i];
                        BasePaint.drawString(lockText, markX + markW + 3, textY + (markH - lineH) / 2 + 1, 0);
                        BasePaint.drawString(name, listX, iy + (itemH - lineH) / 2 + 1, 0);
                    }
                }
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
        }
        short[] panelRectValue = panelRect;
        TipDialog.drawButton(panelRectValue[0] + 20, panelRectValue[1] + 3, 10, panelRectValue[2] - 40, -1, false);
        int normalMarkW = BaseRes.getResWidth(1656, 0);
        int normalMarkH = BaseRes.getResHeight(1656, 0);
        BaseRes.getResWidth(1657, 0);
        int normalChkH = BaseRes.getResHeight(1657, 0);
        short[] normalRectValue = normalRefineRect;
        int normalX = normalRectValue[0];
        int normalY = normalRectValue[1];
        BaseRes.drawPng(1656, normalX, normalY, 0);
        BasePaint.setColor(8321219);
        String normalText = Localizer.getText(2812, "di_\u666e\u901a\u70bc\u9b42", null);
        int normalOffY = (normalMarkH - lineH) / 2;
        BasePaint.drawString(normalText, normalX + normalMarkW + 3, normalY + normalOffY + 1, 0);
        // refineMode 0, 1 or 2, set in handleInput, decides which of the three rows also gets
        // image 1657.
        if (refineMode == 0) {
            int chkOffY = (normalMarkH - normalChkH) / 2;
            BaseRes.drawPng(1657, normalX + 1, normalY + chkOffY, 0);
        }
        short[] advancedRectValue = advancedRefineRect;
        int advancedX = advancedRectValue[0];
        int advancedY = advancedRectValue[1];
        BaseRes.drawPng(1656, advancedX, advancedY, 0);
        String advancedText = Localizer.getText(2813, "di_\u9ad8\u7ea7\u70bc\u9b42", null);
        int advancedTxtX = advancedX + normalMarkW + 3;
        BasePaint.drawString(advancedText, advancedTxtX, advancedY + normalOffY + 1, 0);
        int coinW = BaseRes.getResWidth(2006, 0);
        int coinH = BaseRes.getResHeight(2006, 0);
        int advancedW = BasePaint.getStringWidth(advancedText);
        int coinX = advancedTxtX + advancedW + 3;
        int coinY = advancedY + (normalMarkH - coinH) / 2;
        BaseRes.drawPng(2006, coinX, coinY, 0);
        BasePaint.drawString("" + goldCost, coinX + coinW + 2, coinY + (coinH - lineH) / 2 + 1, 0);
        if (refineMode == 1) {
            int chkOffY = (normalMarkH - normalChkH) / 2;
            BaseRes.drawPng(1657, advancedX + 1, advancedY + chkOffY, 0);
        }
        // The third row exists only when layoutPanels matched an advancedTable row. handleInput
        // gates the row's hit box on the same test.
        if (advancedId != -1) {
            short[] extremeRectValue = extremeRefineRect;
            int extremeX = extremeRectValue[0];
            int extremeY = extremeRectValue[1];
            BaseRes.drawPng(1656, extremeX, extremeY, 0);
            String txt = Localizer.getText(2813, "di_\u9ad8\u7ea7\u70bc\u9b42", null);
            int txtX = extremeX + normalMarkW + 3;
            int txtY = extremeY + normalOffY + 1;
            BasePaint.drawString(advancedText, txtX, txtY, 0);
            int alphaPrefixW = BasePaint.getStringWidth(txt);
            int numX = txtX + alphaPrefixW + 3;
            int limitAdvancedCost = advancedCost;
            int ownedAdvancedCount = ItemStore.sumCountsForId(advancedId);
            // Shows owned over needed, e.g. 3/7 when 3 are held and advancedCost is 7.
            BasePaint.drawString("(" + RecordTable2.getName(advancedId) + ownedAdvancedCount + "/" + limitAdvancedCost + ")", numX, txtY, 0);
            if (refineMode == 2) {
                int chkOffY = (normalMarkH - normalChkH) / 2;
                BaseRes.drawPng(1657, extremeX + 1, extremeY + chkOffY, 0);
            }
        }
        short[] needRectValue = refineIconRect;
        int needX = needRectValue[0];
        int needY = needRectValue[1];
        int refineNeedWidth = needRectValue[2];
        int refineNeedHeight = needRectValue[3];
        // refineIconRect carries two image ids. Index 4 is drawn while this control is the held
        // one (3); index 5 is drawn otherwise.
        int icon2 = selectedButton == 3 ? needRectValue[4] : needRectValue[5];
        BaseRes.drawPng(icon2, needX, needY, 0);
        int limitItemId = equipId;
        int limitItemCount = requiredCount;
        int ownedItemCount = ItemStore.sumCountsForId(limitItemId);
        int itemHeight = TipDialog.getItemHeight(11);
        // The text box is 145 wide and ends 3 pixels left of the icon. The requirement label is
        // drawn 10 pixels further left of the box.
        needX = needX - 145 - 3;
        int boxY = needY + (refineNeedHeight - itemHeight) / 2;
        TipDialog.drawTextBox(needX, boxY, 11, 145, "", false);
        // Owned over required, e.g. 12/17 when 12 are held and requiredCount is 17.
        String line = RecordTable2.getName(limitItemId) + " " + ownedItemCount + "/" + limitItemCount;
        BasePaint.setColor(8321219);
        BasePaint.drawString(line, needX + 10, boxY + (itemHeight - lineH) / 2 + 1, 0);
        String requireText = Localizer.getText(2814, "di_\u9700\u8981", null);
        int requireW = BasePaint.getStringWidth(requireText);
        BasePaint.drawString(requireText, needX - requireW - 10, needY + (refineNeedHeight - lineH) / 2, 0);
        short[] refineRectValue = refineNeedRect;
        int refineX = refineRectValue[0];
        int refineY = refineRectValue[1];
        int refineW = refineRectValue[2];
        int refineH = refineRectValue[3];
        int btnIcon = selectedButton == 4 ? refineRectValue[4] : refineRectValue[5];
        BaseRes.drawPng(btnIcon, refineX, refineY, 0);
        int oldBtnId = normalItemId;
        int oldBtnCount = normalCount;
        int oldBtnOwned = ItemStore.sumCountsForId(oldBtnId);
        int oldBtnHeight = TipDialog.getItemHeight(11);
        int oldBtnY = refineY + (refineH - oldBtnHeight) / 2;
        TipDialog.drawTextBox(refineX - 145 - 3, oldBtnY, 11, 145, "", false);
        // The lock material need scales with the number of checked rows. normalCount 2 with 3
        // checked rows needs 6, and nothing checked needs 0; handleInput computes the same figure.
        int selectedCount = 0;
        if (lianhunChecked != null) {
            int checkedCount = lianhunChecked.length;
            for (int i = 0; i < checkedCount; i++) {
                if (lianhunChecked[i]) {
                    selectedCount++;
                }
            }
        }
        int oldBtnTotal = oldBtnCount * selectedCount;
        String ticketText = RecordTable2.getName(oldBtnId) + " " + oldBtnOwned + "/" + oldBtnTotal;
        BasePaint.setColor(8321219);
        BasePaint.drawString(ticketText, refineX - 145 - 3 + 10, oldBtnY + (oldBtnHeight - lineH) / 2 + 1, 0);
        short[] useRectValue = useButtonRect;
        // Index 4 of each button rect is the style passed to drawButton. Each button is
        // highlighted while its id (0, 1 or 2) is selectedButton.
        TipDialog.drawButton(useRectValue[0], useRectValue[1], useRectValue[4], useRectValue[2], 12088, selectedButton == 0);
        short[] bindRectValue = bindButtonRect;
        TipDialog.drawButton(bindRectValue[0], bindRectValue[1], bindRectValue[4], bindRectValue[2], 2659, selectedButton == 1);
        short[] refineBoxRectValue = refineButtonRect;
        TipDialog.drawButton(refineBoxRectValue[0], refineBoxRectValue[1], refineBoxRectValue[4], refineBoxRectValue[2], 2547, selectedButton == 2);
    }

    /**
     * netState 0 means the status reply is still pending. 1 means it was handed to
     * ArmyScreen2's text panel, which is drawn here.
     */
    public static void handleStatusState() {
        if (netState == 0) {
            TipDialog.drawLoading();
        } else if (netState == 1) {
            ArmyScreen2.drawIllustration(null, (short) 8313);
        }
    }

    /**
     * 装备布局信息
     */
    public static void layoutPanels() {
        // Clears the lock confirmation and the checks before recomputing. Everything below depends
        // on equipKey and on the config read by loadEquipData.
        pendingState = 0;
        lianhunChecked = null;
        int qValue = GeneralTable.getBaseCost(equipKey);
        short[] costRow = GeneralTable.getValueTable(equipKey);
        // With no cost row, the previous equipId, requiredCount and goldCost are left as they
        // were.
        if (costRow != null) {
            equipId = costRow[0];
            // The count scales with the level from getBaseCost in units of 1/10000. For example,
            // costRow[1] 20, baseAttr 5000, attrRate 100 and level 50 give 20 * 10000 / 10000 =
            // 20. Because the level is below 80, 3 is taken off, giving 17.
            requiredCount = costRow[1] * (baseAttr + attrRate * qValue) / 10000;
            if (qValue < 80) {
                requiredCount -= 3;
            }
            if (requiredCount <= 0) {
                requiredCount = 1;
            }
            // goldRate is also per 10000, so 17 * 3000 / 10000 truncates to 5. Both the count and
            // the gold are floored at 1.
            goldCost = requiredCount * goldRate / 10000;
            if (goldCost <= 0) {
                goldCost = 1;
            }
        }
        // advancedId -1 hides the third mode. The first table row whose group matches and whose
        // limit is at least the level enables it; advancedRatio is then a percentage of goldCost,
        // e.g. 5 * 150 / 100 = 7.
        advancedId = -1;
        int groupValue = GeneralTable.getFlagValue(equipKey);
        if (advancedTable != null) {
            int groupCount = advancedTable.length;
            for (int i = 0; i < groupCount; i++) {
                short[] advCondRow = advancedTable[i];
                if (advCondRow[0] == groupValue && qValue <= advCondRow[1]) {
                    advancedId = advancedSlot;
                    advancedCost = goldCost * advancedRatio / 100;
                    break;
                }
            }
        }
        short[] layout = DialogUi.layoutRect;
        int layoutX = layout[0];
        int layoutY = layout[4];
        int layoutW = layout[2];
        int layoutH = layout[5];
        short icon = TipDialog.getIconOrDefault(GeneralTable.getLimit(equipKey), 0);
        int iconW = BaseRes.getResWidth(icon, 0);
        int iconH = BaseRes.getResHeight(icon, 0);
        int infoX = layoutX + 10 + iconW + 7;
        int infoY = layoutY + 2 + 3;
        int infoBlockWidth = layoutW - 20;
        int infoW = layoutX + infoBlockWidth - infoX;
        // Calling drawWrapped with the draw flag false only measures the wrapped text height at
        // width infoW.
        int infoH = TipPanel.drawWrapped(describeEquip(equipKey), 0, 0, infoW, 1, 0, false);
        // The block is the text height plus 8, or the icon height plus 8 when the text is shorter.
        // Shorter text is centred on the icon: icon 40 and text 30 give height 48, with infoY
        // moved down 5.
        int detailH = infoH + 2 + 6;
        if (infoH < iconH) {
            detailH = iconH + 8;
            infoY += (iconH - infoH) / 2;
        }
        previewRect = new short[]{(short) infoX, (short) infoY, (short) infoW, (short) infoH};
        detailPanelRect = new short[]{(short) layoutX, (short) layoutY, (short) layoutW, (short) detailH};
        // The list is removed and added again so its bounds follow the new text height. It gets
        // whatever remains of a fixed 216-pixel band below the text.
        ScrollList.removeList(EQUIP_LIANHUN_LIST);
        lianhunListRect = new short[]{(short) infoX, (short) (detailPanelRect[1] + detailH + 3), (short) (infoW - 5), (short) (216 - infoH - 5)};
        ScrollList.addList(EQUIP_LIANHUN_LIST, lianhunListRect);
        // Must run after addList, because parseLianhunList clears and appends items on this list.
        parseLianhunList();
        // The mode panel starts 216 pixels below infoY and fills the remaining layout height, less
        // 10.
        panelRect = new short[]{(short) (layoutX + 10), (short) (infoY + 216), (short) (layoutW - 10 * 2), (short) (layoutH - 216 - 10)};
        int itemW = TipDialog.getItemWidth(40);
        int itemH = TipDialog.getItemHeight(40);
        // The three bottom buttons share one size and sit in a row 8 pixels below the layout:
        // left-aligned, centred and right-aligned. Entry 4 is the style id that drawButton
        // receives.
        useButtonRect = new short[]{(short) (layoutX + 10), (short) (layoutY + layoutH + 8), (short) itemW, (short) itemH, (short) 40};
        itemW = TipDialog.getItemWidth(40);
        itemH = TipDialog.getItemHeight(40);
        bindButtonRect = new short[]{(short) (layoutX + (layoutW - itemW) / 2), (short) (layoutY + layoutH + 8), (short) itemW, (short) itemH, (short) 40};
        itemW = TipDialog.getItemWidth(40);
        itemH = TipDialog.getItemHeight(40);
        refineButtonRect = new short[]{(short) (layoutX + layoutW - itemW - 10), (short) (layoutY + layoutH + 8), (short) itemW, (short) itemH, (short) 40};
        int chkW = BaseRes.getResWidth(1656, 0);
        int chkH = BaseRes.getResHeight(1656, 0);
        // The three mode rows are stacked 30 pixels apart from 12 pixels below the panel top.
        normalRefineRect = new short[]{(short) (panelRect[0] + 5), (short) (panelRect[1] + 12), (short) chkW, (short) chkH};
        advancedRefineRect = new short[]{(short) (panelRect[0] + 5), (short) (panelRect[1] + 42), (short) chkW, (short) chkH};
        extremeRefineRect = new short[]{(short) (panelRect[0] + 5), (short) (panelRect[1] + 72), (short) chkW, (short) chkH};
        int iconW2 = BaseRes.getResWidth(10247, 0);
        int iconH2 = BaseRes.getResHeight(10247, 0);
        // Both material controls sit 50 pixels in from the panel's right edge, 31 pixels apart.
        // Entries 4 and 5 are the held and normal images chosen in drawPanel.
        refineIconRect = new short[]{(short) (panelRect[0] + panelRect[2] - 50), (short) (panelRect[1] + 8), (short) iconW2, (short) iconH2, (short) 10247, (short) 10246};
        refineNeedRect = new short[]{(short) (panelRect[0] + panelRect[2] - 50), (short) (panelRect[1] + 39), (short) iconW2, (short) iconH2, (short) 10247, (short) 10246};
        short panelX = panelRect[0];
        short panelW = panelRect[2];
        short panelY = panelRect[1];
        // Each layout pass clears the pressed control and returns to mode 0.
        selectedButton = -1;
        refineMode = 0;
    }

    /**
     * 请求属性数据
     */
    public static void requestStatus() {
        // The status text is requested only while statusMessage is null. After the first reply,
        // the text is kept and opened at once with netState 1.
        if (statusMessage == null) {
            TipDialog.showLoadingText(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            TipDialog.setInputEnabled(false);
            TipDialog.setTipVisible(false);
            sendStatusRequest();
            netState = 0;
        } else {
            ArmyScreen2.openIllustration(statusMessage);
            netState = 1;
        }
    }

    /**
     * 发送装备信息请求
     */
    public static void sendEquipInfoRequest() {
        BaseUtil.getCurTime();
        // Zeroed before sending so updateState only sees a positive value once loadEquipData has
        // run for this request.
        loadStartTime = 0L;
        byte[] data = new byte[1];
        data[0] = (byte) 0;
        PacketBuffer.add((short) 25215, data);
    }

    /**
     * 发送属性数据请求
     */
    public static void sendStatusRequest() {
        BaseUtil.getCurTime();
        // Zeroed before sending so pollStatusResult only opens the text once onStatusReply has
        // stamped a new time.
        statusRequestTime = 0L;
        byte[] data = new byte[1];
        data[0] = (byte) 0;
        PacketBuffer.add((short) 25217, data);
    }

    /**
     * 炼魂列表
     */
    public static void parseLianhunList() {
        // Rebuilds the list from GeneralTable.getName(equipKey), one row per line. onLianhunReply
        // stores new text there, so calling this after a reply shows the refined lines.
        ScrollList.clearItems(EQUIP_LIANHUN_LIST);
        String lianhunText = GeneralTable.getName(equipKey);
        String[] lines = ExtAPI.split(lianhunText, "\n");
        lianhunChecked = null;
        if (lines != null) {
            int lineTotal = lines.length;
            if (lineTotal > 0) {
                lianhunNames = new String[lineTotal];
                lianhunLevels = new byte[lineTotal];
                for (int i = 0; i < lineTotal; i++) {
                    // A line of the form level<#>name yields both parts; for example, 5<#>name
                    // gives level 5. A non-numeric level stays 0, a line without the separator is
                    // all name, and levels are narrowed to byte.
                    String[] pair = ExtAPI.split(lines[i], "<#>");
                    int level = 0;
                    String name;
                    if (pair.length > 1) {
                        String levelText = pair[0];
                        if (BaseUtil.isDigital(levelText)) {
                            level = BaseUtil.intValue(levelText);
                        }
                        name = pair[1];
                    } else {
                        name = pair[0];
                    }
                    lianhunNames[i] = name;
                    lianhunLevels[i] = (byte) level;
                }
                lianhunChecked = new boolean[lineTotal];
                // Checks survive a rebuild by name. Each row whose name is found among the saved
                // names is checked, and that saved slot is cleared so it cannot check a second
                // row. The saved array is then replaced by one aligned to the new rows.
                if (lianhunSelected != null) {
                    String[] nextSelected = new String[lineTotal];
                    for (int i = 0; i < lineTotal; i++) {
                        String name = lianhunNames[i];
                        int idx = BaseUtil.isConstain(name, lianhunSelected);
                        if (idx >= 0) {
                            lianhunChecked[i] = true;
                            nextSelected[i] = name;
                            lianhunSelected[idx] = null;
                        }
                    }
                    lianhunSelected = nextSelected;
                }
                // Each row is the font height plus 4, with a minimum of 24. A 16-pixel font gives
                // 24; a 22-pixel font gives 26.
                int itemLineH = BasePaint.getFontHeight() + 4;
                if (itemLineH < 24) {
                    itemLineH = 24;
                }
                for (int i = 0; i < lineTotal; i++) {
                    ScrollList.appendItemSize(EQUIP_LIANHUN_LIST, itemLineH);
                }
            }
        }
    }

    /**
     * Advances the phase machine once per frame. It returns 0 when the screen should close and -1
     * to keep it open. In phase 0, a dialog result of 0 or more closes the screen.
     */
    public static int updateState() {
        if (stepPhase == 0) {
            int loadState = TipDialog.pollResult();
            if (loadState >= 0) {
                return 0;
            }
            // A positive loadStartTime means loadEquipData has run, so the panel can be laid out
            // with the new config.
            if (loadStartTime > 0L) {
                layoutPanels();
                stepPhase = PHASE_LAYOUT;
            }
        } else if (stepPhase == PHASE_LAYOUT) {
            // handleInput returns 0 to close, 1 to send a refine and 2 for the status text. 3 to 5
            // open a sub-window for the base material, the lock material or the advanced item.
            int action = handleInput();
            if (action == 0) {
                return 0;
            }
            if (action == 1) {
                // The lock flags go out with the request. The blocking tip stays up until the
                // reply stamps lianhunReplyTime or the dialog returns a result.
                sendLianhunRequest(equipKey, secondKey, refineMode, lianhunChecked);
                TipDialog.showLoadingText(Localizer.getText(2809, "di_\u8054\u7f51\u70bc\u9b42\u4e2d", null));
                TipDialog.setInputEnabled(false);
                TipDialog.setTipVisible(false);
                stepPhase = PHASE_REQUEST_LIANHUN;
            } else if (action == 2) {
                requestStatus();
                stepPhase = PHASE_REQUEST_STATUS;
            } else if (action == 3) {
                // Without a cost row, nothing opens and the phase stays PHASE_LAYOUT.
                short[] costRow = GeneralTable.getValueTable(equipKey);
                if (costRow != null) {
                    openSubWindow(costRow[0]);
                    stepPhase = PHASE_OPEN_WINDOW;
                }
            } else if (action == 4) {
                openSubWindow(normalItemId);
                stepPhase = PHASE_OPEN_WINDOW;
            } else if (action == 5) {
                openSubWindow(advancedSlot);
                stepPhase = PHASE_OPEN_WINDOW;
            }
        } else if (stepPhase == PHASE_REQUEST_LIANHUN) {
            int loadState = TipDialog.pollResult();
            // A dialog result returns to the panel with no reply handled. A reply shows its text
            // as a tip and reparses the list, keeping checks by name; costs are not recomputed.
            if (loadState >= 0) {
                stepPhase = PHASE_LAYOUT;
            } else if (lianhunReplyTime > 0L) {
                TipDialog.showTip(lianhunReply, 1);
                parseLianhunList();
                stepPhase = PHASE_LAYOUT;
            }
        } else if (stepPhase == PHASE_REQUEST_STATUS) {
            int loadState = pollStatusResult();
            if (loadState == 0) {
                stepPhase = PHASE_LAYOUT;
            }
        } else if (stepPhase == PHASE_OPEN_WINDOW) {
            int loadState = pollWindowResult();
            if (loadState == 0) {
                stepPhase = PHASE_LAYOUT;
            }
        }
        return -1;
    }

    /**
     * Reports 0 (sub-window finished) when BattleCtrl reports state 0 or 1, and -1 for any other
     * state.
     */
    public static int pollWindowResult() {
        int state = BattleCtrl.getBattleState();
        if (state == 0) {
            return 0;
        }
        if (state == 1) {
            return 0;
        }
        return -1;
    }

    /**
     * Works on press and release. A press (poll state 0) over a control records it in
     * selectedButton, and a release (state 2) acts on the recorded control. Returns 0 to close, 1
     * to 5 as read by updateState, or -1 when there is nothing to do.
     */
    public static int handleInput() {
        // While the lock warning is up, other input is ignored. Result 0 confirms and returns 1 so
        // the refine is sent; result 1 dismisses the warning.
        if (pendingState != 0) {
            if (pendingState == 1) {
                int loadState = TipDialog.pollResult();
                if (loadState == 0) {
                    pendingState = 0;
                    return 1;
                }
                if (loadState == 1) {
                    pendingState = 0;
                }
            }
            return -1;
        }
        // Layout state 0 is passed up as 0, which updateState treats as closing the screen.
        if (DialogUi.getLayoutState() == 0) {
            return 0;
        }
        // A busy dialog takes the whole frame, so presses do not reach the controls underneath.
        if (TipDialog.isBusy()) {
            TipDialog.pollResult();
            return -1;
        }
        int act = TipDialog.pollTouchState();
        if (act == 0) {
            if (BaseInput.isPointerAction(1, useButtonRect[0], useButtonRect[1], useButtonRect[2], useButtonRect[3])) {
                TipDialog.setPressRect(useButtonRect[0], useButtonRect[1], useButtonRect[2], useButtonRect[3]);
                selectedButton = btnLianhunId;
            } else if (BaseInput.isPointerAction(1, bindButtonRect[0], bindButtonRect[1], bindButtonRect[2], bindButtonRect[3])) {
                TipDialog.setPressRect(bindButtonRect[0], bindButtonRect[1], bindButtonRect[2], bindButtonRect[3]);
                selectedButton = btnLockId;
            } else if (BaseInput.isPointerAction(1, refineButtonRect[0], refineButtonRect[1], refineButtonRect[2], refineButtonRect[3])) {
                TipDialog.setPressRect(refineButtonRect[0], refineButtonRect[1], refineButtonRect[2], refineButtonRect[3]);
                selectedButton = btnCloseId;
            } else if (BaseInput.isPointerAction(1, refineIconRect[0], refineIconRect[1], refineIconRect[2], refineIconRect[3])) {
                TipDialog.setPressRect(refineIconRect[0], refineIconRect[1], refineIconRect[2], refineIconRect[3]);
                selectedButton = btnNeedId;
            } else if (BaseInput.isPointerAction(1, refineNeedRect[0], refineNeedRect[1], refineNeedRect[2], refineNeedRect[3])) {
                TipDialog.setPressRect(refineNeedRect[0], refineNeedRect[1], refineNeedRect[2], refineNeedRect[3]);
                selectedButton = btnNormalRefineId;
            } else if (BaseInput.isPointerAction(1, normalRefineRect[0] - 10, normalRefineRect[1] - 5, normalRefineRect[2] + 60, normalRefineRect[3] + 10)) {
                TipDialog.setPressRect(normalRefineRect[0] - 10, normalRefineRect[1] - 5, normalRefineRect[2] + 60, normalRefineRect[3]);
                selectedButton = btnAdvancedRefineId;
            } else if (BaseInput.isPointerAction(1, advancedRefineRect[0] - 10, advancedRefineRect[1] - 5, advancedRefineRect[2] + 60, advancedRefineRect[3] + 10)) {
                TipDialog.setPressRect(advancedRefineRect[0] - 10, advancedRefineRect[1], advancedRefineRect[2] + 60, advancedRefineRect[3] + 10);
                selectedButton = btnExtremeRefineId;
            } else if (advancedId != -1 && BaseInput.isPointerAction(1, extremeRefineRect[0] - 10, extremeRefineRect[1] - 5, extremeRefineRect[2] + 60, extremeRefineRect[3] + 10)) {
                TipDialog.setPressRect(extremeRefineRect[0] - 10, extremeRefineRect[1], extremeRefineRect[2] + 60, extremeRefineRect[3] + 10);
                selectedButton = btnItemId;
            } else {
                selectedButton = -1;
            }
            // ScrollList reports a tapped row as -100 minus its index, so -102 toggles row 2.
            // lianhunSelected is then rewritten to mirror lianhunChecked, letting parseLianhunList
            // restore checks by name.
            if (ScrollList.getItemCount(EQUIP_LIANHUN_LIST) > 0) {
                int state = ScrollList.processInput(EQUIP_LIANHUN_LIST, 2);
                if (state <= -100) {
                    int idx = -state - 100;
                    lianhunChecked[idx] = !lianhunChecked[idx];
                    int count = lianhunChecked.length;
                    if (lianhunSelected == null) {
                        lianhunSelected = new String[count];
                    }
                    for (int i = 0; i < count; i++) {
                        if (lianhunChecked[i]) {
                            lianhunSelected[i] = lianhunNames[i];
                        } else {
                            lianhunSelected[i] = null;
                        }
                    }
                }
            }
        } else if (act == 2) {
            int result;
            // The refine is checked in order: base material against requiredCount, lock material
            // against normalCount per checked row, then the cost of the chosen mode. The first
            // shortfall shows a tip and yields -1.
            if (selectedButton == btnLianhunId) {
                short[] costRow = GeneralTable.getValueTable(equipKey);
                if (costRow != null) {
                    short itemId = costRow[0];
                    int ownedCount = ItemStore.sumCountsForId(itemId);
                    if (requiredCount > ownedCount) {
                        TipDialog.showTip("\u3010" + RecordTable2.getName(itemId) + "\u3011" + Localizer.getText(905, "di_\u63d0\u793a\u9053\u5177\u4e0d\u8db3", null), 0);
                        result = -1;
                    } else {
                        int selectedCount = 0;
                        // Set by any unchecked row at or above lianhunMinLevel. In that case a
                        // warning is shown and pendingState 1 holds back the send until the player
                        // answers.
                        boolean hasHighLianhun = false;
                        if (lianhunChecked != null) {
                            int rateCount = lianhunChecked.length;
                            for (int i = 0; i < rateCount; i++) {
                                if (lianhunChecked[i]) {
                                    selectedCount++;
                                } else if (lianhunLevels[i] >= lianhunMinLevel) {
                                    hasHighLianhun = true;
                                }
                            }
                        }
                        int ownedLianhun = normalCount * selectedCount;
                        int totalOwnedLianhun = ItemStore.sumCountsForId(normalItemId);
                        if (ownedLianhun > totalOwnedLianhun) {
                            TipDialog.showTip("\u3010" + RecordTable2.getName(normalItemId) + "\u3011" + Localizer.getText(905, "di_\u63d0\u793a\u9053\u5177\u4e0d\u8db3", null), 0);
                            result = -1;
                        } else if (refineMode == 1 && GameSettings.getServerTime() < goldCost) {
                            TipDialog.showTip(Localizer.getText(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", null), 0);
                            result = -1;
                        } else if (refineMode == 2 && ItemStore.sumCountsForId(advancedId) < advancedCost) {
                            TipDialog.showTip("\u3010" + RecordTable2.getName(advancedId) + "\u3011" + Localizer.getText(905, "di_\u63d0\u793a\u9053\u5177\u4e0d\u8db3", null), 0);
                            result = -1;
                        } else if (!hasHighLianhun) {
                            result = 1;
                        } else {
                            TipDialog.showWarning(Localizer.getText(2810, "di_\u70bc\u9b42\u9ad8\u7ea7\u5c5e\u6027\u672a\u9501\u5b9a\u63d0\u793a", null), 0);
                            pendingState = 1;
                            result = -1;
                        }
                    }
                } else {
                    result = -1;
                }
            } else if (selectedButton == btnLockId) {
                result = 2;
            } else if (selectedButton == btnCloseId) {
                // Input state is cleared before returning 0 to close the screen.
                BaseInput.clearState();
                return 0;
            } else if (selectedButton == btnNeedId) {
                result = 3;
            } else if (selectedButton == btnNormalRefineId) {
                result = 4;
            } else if (selectedButton == btnAdvancedRefineId) {
                // These three only change refineMode. drawPanel shows the new mode, and the next
                // refine request sends it.
                refineMode = 0;
                result = -1;
            } else if (selectedButton == btnExtremeRefineId) {
                refineMode = 1;
                result = -1;
            } else if (selectedButton == btnItemId) {
                refineMode = 2;
                result = -1;
            } else if (selectedButton == btnCancelId) {
                result = 5;
            } else {
                result = -1;
            }
            // The selection and input state are cleared after every release, so one press fires at
            // most once.
            selectedButton = -1;
            BaseInput.clearState();
            return result;
        }
        return -1;
    }

    /**
     * Handles the status text the way phase 0 of updateState handles config. A dialog result
     * returns 0, a positive statusRequestTime opens the text panel, and ArmyScreen2 reporting 0
     * returns to the refine panel.
     */
    public static int pollStatusResult() {
        if (netState == 0) {
            int loadState = TipDialog.pollResult();
            if (loadState >= 0) {
                return 0;
            }
            if (statusRequestTime > 0L) {
                ArmyScreen2.openIllustration(statusMessage);
                netState = 1;
            }
        } else if (netState == 1) {
            int state = ArmyScreen2.checkIlluPanel();
            if (state == 0) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Reads the config reply in a fixed order that must match how it was written. The order is:
     * scales, three int factors, the lock item id and count, the warning level, the advanced item
     * id and percentage, then a byte-counted table of rows, each a byte group and a short level
     * limit.
     */
    public static void loadEquipData(String dis) {
        // Stamped first so that updateState in phase 0 can move on to layout.
        loadStartTime = BaseUtil.getCurTime();
        GeneralTable.loadScales(dis);
        baseAttr = BaseIO.readInt(dis);
        attrRate = BaseIO.readInt(dis);
        goldRate = BaseIO.readInt(dis);
        normalItemId = BaseIO.readShort(dis);
        normalCount = BaseIO.readShort(dis);
        lianhunMinLevel = BaseIO.readByte(dis);
        advancedSlot = BaseIO.readShort(dis);
        advancedRatio = BaseIO.readShort(dis);
        int count = BaseIO.readByte(dis);
        advancedTable = new short[count][];
        for (int i = 0; i < count; i++) {
            short[] slot = new short[2];
            slot[0] = BaseIO.readByte(dis);
            slot[1] = BaseIO.readShort(dis);
            advancedTable[i] = slot;
        }
    }

    /**
     * Draws according to the phase. While config is awaited, only the loading tip is drawn;
     * otherwise the panel is drawn with the loading tip, status text or sub-window over it.
     */
    public static void updateFrame() {
        if (stepPhase == 0) {
            TipDialog.drawLoading();
        } else {
            drawPanel();
            if (stepPhase == PHASE_REQUEST_LIANHUN) {
                TipDialog.drawLoading();
            } else if (stepPhase == PHASE_REQUEST_STATUS) {
                handleStatusState();
            } else if (stepPhase == PHASE_OPEN_WINDOW) {
                updateSubScreen();
            }
        }
    }

    /**
     * Builds the two-line text that layoutPanels measures and drawPanel draws. The star count is
     * the scale index plus one, so index 2 gives three stars.
     */
    public static String describeEquip(long limit) {
        int qualityIndex = GeneralTable.getScaleIndex(limit);
        int qualityLevel = qualityIndex + 1;
        String stars = "";
        for (int i = 0; i < qualityLevel; i++) {
            stars += "\u2605";
        }
        // The first line holds the description, the scale and the base cost with text 1586, then
        // the quality label, stars and quality name. The second line is the formatted value.
        String description = GeneralTable.getDescription(limit) + "+" + GeneralTable.getScale(limit) + "(" + GeneralTable.getBaseCost(limit) + Localizer.getText(1586, "di_\u7ea7", null) + ")";
        description += "  ";
        description += Localizer.getText(1813, "di_\u6807\u9898\u54c1\u8d28", null) + ":" + stars + "(" + GeneralTable.getQualityName(limit) + ")";
        description += "\n";
        description += GeneralTable.getFormattedValue(limit);
        return description;
    }

    /**
     * Starts the BattleCtrl window for an item id; updateState then waits on pollWindowResult.
     */
    public static void openSubWindow(short value) {
        BattleCtrl.startBattle(value);
    }

    /**
     * 发送装备炼魂请求
     */
    public static void sendLianhunRequest(long equipUid, long refineUid, int refineType, boolean[] lockedFlags) {
        BaseUtil.getCurTime();
        // Zeroed so the reply is recognised when it makes the value positive.
        lianhunReplyTime = 0L;
        BaseIO.openDos(DOS_REQ_EQUIP_REFINE);
        // The payload is the equipment key, the second key, a mode byte, a byte count and one
        // boolean per list row, true meaning checked. A null array sends a count of 0.
        BaseIO.writeLong(DOS_REQ_EQUIP_REFINE, equipUid);
        BaseIO.writeLong(DOS_REQ_EQUIP_REFINE, refineUid);
        BaseIO.writeByte(DOS_REQ_EQUIP_REFINE, (byte) refineType);
        int lockedCount = 0;
        if (lockedFlags != null) {
            lockedCount = lockedFlags.length;
        }
        BaseIO.writeByte(DOS_REQ_EQUIP_REFINE, (byte) lockedCount);
        for (int i = 0; i < lockedCount; i++) {
            BaseIO.writeBoolean(DOS_REQ_EQUIP_REFINE, lockedFlags[i]);
        }
        byte[] data = BaseIO.dos2DataArray(DOS_REQ_EQUIP_REFINE);
        BaseIO.closeDos(DOS_REQ_EQUIP_REFINE);
        PacketBuffer.add((short) 25216, data);
    }

    /**
     * 处理装备炼魂回包
     */
    public static void onLianhunReply(String dis) {
        // Reads, in order: an int that is discarded, the tip text, and the equipment key with its
        // new line text. That text is stored so parseLianhunList can show it. Next come the item
        // list and a long; when the long is not negative, one unit record follows.
        lianhunReplyTime = BaseUtil.getCurTime();
        BaseIO.readInt(dis);
        lianhunReply = BaseIO.readUTF(dis);
        long equipUid = BaseIO.readLong(dis);
        String refineInfo = BaseIO.readUTF(dis);

        GeneralTable.setName(equipUid, refineInfo);
        ItemStore.loadItems(dis);
        long index = BaseIO.readLong(dis);
        if (index >= 0L) {
            GeneralStore.loadUnit(0, dis);
        }
    }

    /**
     * 处理属性回包
     */
    public static void onStatusReply(String dis) {
        // pollStatusResult waits for this stamp. The text is kept, and requestStatus reuses it
        // without asking again.
        statusRequestTime = BaseUtil.getCurTime();
        statusMessage = BaseIO.readUTF(dis);
    }

    /**
     * Stream name that sendLianhunRequest uses to open, write, read out and close its request
     * buffer.
     */
    private static final String DOS_REQ_EQUIP_REFINE = "REQ_GENERAL_EQUIP_LIANHUN";
}
