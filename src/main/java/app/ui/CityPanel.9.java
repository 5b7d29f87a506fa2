package app.ui;

import app.GameFlow;
import app.data.GeneralStore;
import app.data.GeneralTable;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordIndex;
import app.data.RecordTable2;
import app.data.Wallet;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

// This file is one piece of the city panel class, which is split over fourteen files.
// This piece draws the item detail and item list views and runs the treasure and
// discard flows. Members that the other pieces declare and this piece uses:
//   drawFrame, showItemDetail, openConfirmDialog, requestBagExpand, pollConfirmDialog,
//   refreshResourceList, handleTreasureList, handleTreasureDetail, handleTreasureMessage,
//   handleTreasureMenu, handleTreasurePopup, closeTreasurePanel
public class CityPanel {
    public static int[] btnRectA;
    public static int[] btnRectB;
    public static int[] btnRectC;
    public static long[] recordIds;
    public static byte treasureState;
    public static byte leaveState;
    public static int equipTargetIndex;
    public static int[] sideRectB;
    public static long lastRefreshTime;
    public static int[] descRect;
    public static int collectChoice;
    public static int scrollOffset;
    public static String titleText;
    public static int recordPage;
    public static int[] recordBtnRect;
    public static int[] areaRects;
    public static long cityId;
    public static int[] citySlots;
    public static int recordCount;
    public static int lastTab;
    public static String cityName;
    public static short[] treasureIds;
    public static boolean refreshing;
    public static byte fallbackState;
    public static int returnState;
    public static boolean collectSucceeded;
    public static byte nextStep;
    public static int lastResult;
    public static boolean listDirty;
    public static int[] collectCancelRect;
    public static int pageCount;
    public static int equipFlag;
    public static int pageIndex;
    public static boolean dialogOpen;
    public static byte cellStyle;
    public static boolean offline;
    public static long[] equipIds;
    public static short[] heroItems;
    public static int tabIndex;
    public static long[] bagIds;
    public static int cursorIndex;
    public static int modeIndex;
    public static int[] collectOkRect;
    public static int[] cancelRect3;
    public static int bottomMargin;
    public static int cellWidth;
    public static boolean finished;
    public static final short[][] layoutTable;
    public static int recordTotal;
    public static int recordCursor;
    public static String collectText;
    public static boolean loaded;
    public static String titleText2;
    public static String[] buttonLabels2;
    public static final short[] buttonIds;
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    public static int rowCount;
    public static boolean closeOnDismiss;
    public static boolean refreshAllowed;
    public static String selectedKey;
    public static boolean compactMode;
    public static String garrisonKey;

    /**
     * Draws the detail view of the item under the cursor, with a title text coloured by grade and
     * up to four action buttons.
     */
    public static void drawItemDetail() {
        drawFrame((short) 2545);
        int contentX = TipDialog.dialogX + 5;
        // The text box starts below the frame header and is pushed down by half of (a quarter of
        // the dialog height plus one row height).
        int contentY = TipDialog.dialogY + 10 + BaseRes.getResHeight(2545, 0) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2;
        int panelW = BaseUtil.getScreenW() - 10 - TipDialog.dialogX * 2;
        int panelH = (TipDialog.dialogHeight * 3) / 4 - TipDialog.getItemHeight(9) - bottomMargin - 8;
        long entryKey = 0;
        // Both lookups treat two arrays as one list: positions below the first array's length
        // index it, later positions index the second array from zero. For example, with 3 equipped
        // ids, cursor 4 reads bagIds[1].
        if (compactMode) {
            if (ScrollList.getSelected(selectedKey) < GeneralTable.getBaseIds().length) {
                entryKey = GeneralTable.getBaseIds()[ScrollList.getSelected(selectedKey)];
            } else {
                int index = ScrollList.getSelected(selectedKey) - GeneralTable.getBaseIds().length;
                entryKey = GeneralTable.getActiveIds()[index];
            }
        } else if (cursorIndex < equipIds.length) {
            entryKey = equipIds[cursorIndex];
        } else {
            int index = cursorIndex - equipIds.length;
            entryKey = bagIds[index];
        }
        // The grade index is clamped into the qualityNames range so that a negative or too-large
        // value still yields a valid colour.
        int entryIndex = GeneralTable.getScaleIndex(entryKey);
        if (entryIndex < 0) {
            entryIndex = 0;
        }
        if (entryIndex >= GeneralTable.qualityNames.length) {
            entryIndex = GeneralTable.qualityNames.length - 1;
        }
        TipDialog.drawFramedBox(5, contentX, contentY, panelW, panelH);
        int[] colorList = {14013395, 2342629, 2420745, 16776960};
        String content = titleText;
        int textX = contentX + 5;
        int textY = contentY + 5;
        int textW = BaseUtil.getScreenW() - 10 - TipDialog.dialogX * 2 - 10;
        int textH = BaseUtil.getScreenH() / 2 - 15;
        // Only four colours exist, so grades wrap around: grade 5 uses the colour of grade 1.
        int textColor = colorList[entryIndex % 4];
        TipDialog.drawOutlinedText(content, textX, textY, textX, textY, textW, textH, textColor, 0);
        // modeIndex picks the highlighted button: 2 is cancel, 1 is rect B, 3 is rect C, 0 is rect
        // A.
        TipDialog.drawSelectableItem(cancelRect3[0], cancelRect3[1], 8, cancelRect3[2], 2547, modeIndex == 2);
        TipDialog.drawSelectableItem(btnRectB[0], btnRectB[1], 8, btnRectB[2], 2655, modeIndex == 1);
        // Entries from the first array get two buttons, C and A. Entries from the second array get
        // only A, with a different label. The branch tests must match the lookup above.
        if (compactMode) {
            if (ScrollList.getSelected(selectedKey) < GeneralTable.getBaseIds().length) {
                TipDialog.drawSelectableItem(btnRectC[0], btnRectC[1], 8, btnRectC[2], 2865, modeIndex == 3);
                TipDialog.drawSelectableItem(btnRectA[0], btnRectA[1], 8, btnRectA[2], 2918, modeIndex == 0);
            } else {
                TipDialog.drawSelectableItem(btnRectA[0], btnRectA[1], 8, btnRectA[2], 3304, modeIndex == 0);
            }
        } else if (cursorIndex < equipIds.length) {
            TipDialog.drawSelectableItem(btnRectC[0], btnRectC[1], 8, btnRectC[2], 2865, modeIndex == 3);
            TipDialog.drawSelectableItem(btnRectA[0], btnRectA[1], 8, btnRectA[2], 2918, modeIndex == 0);
        } else {
            TipDialog.drawSelectableItem(btnRectA[0], btnRectA[1], 8, btnRectA[2], 3304, modeIndex == 0);
        }
    }

    /**
     * Builds the list and return buttons and the accept entry for the titleText2 menu group.
     */
    public static void initCommandButtons() {
        // The session city is copied only when the last network command was 94. Otherwise the
        // previous cityId and cityName are kept.
        if (NetSession.lastCommand == 94) {
            cityId = NetSession.cityId;
            cityName = NetSession.cityName;
        }
        int itemW = TipDialog.getItemWidth(40);
        int itemH = TipDialog.getItemHeight(40);
        citySlots = new int[]{DialogUi.dialogRect[0], DialogUi.buttonY, itemW, itemH};
        areaRects = new int[]{DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - itemW, DialogUi.buttonY, itemW, itemH};
        // The old group is removed first so that calling this again does not add the items twice.
        MenuBuffer.removeMenu(titleText2, true);
        MenuBuffer.addGroup(titleText2);
        int acceptX = DialogUi.dialogRect[2] - 30;
        int acceptY = BasePaint.getFontHeight() * 2 + 5;
        CommandBuffer.addWithCode(buttonLabels2[0], acceptX, acceptY);
        MenuBuffer.addPositionedItem(titleText2, buttonLabels2[0], DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + BasePaint.getFontHeight() * 3 + 5);
        CommandBuffer.add("cmd_list", 40, buttonIds[0], buttonIds[0], null, areaRects[2]);
        MenuBuffer.addPositionedItem(titleText2, "cmd_list", areaRects[0], areaRects[1]);
        CommandBuffer.add("cmd_return", 40, buttonIds[1], buttonIds[1], null, citySlots[2]);
        MenuBuffer.addPositionedItem(titleText2, "cmd_return", citySlots[0], citySlots[1]);
        lastTab = 0;
    }

    /**
     * Handles input for a two-choice prompt. It returns 0 when choice 1 is confirmed and -1 in
     * every other case, including after choice 0 starts the general panel flow.
     */
    public static int handleInput2() {
        int action = TipDialog.update();
        boolean navKeyDown = false;
        if (action == 0) {
            // A pointer hit is tested before the matching key, so a tap and a key in the same
            // frame both select the same choice.
            if (BaseInput.isPointerAction(1, sideRectB[0], sideRectB[1], sideRectB[2], sideRectB[3])) {
                modeIndex = 0;
                TipDialog.beginPress(sideRectB[0], sideRectB[1], sideRectB[2], sideRectB[3]);
            } else if (BaseInput.isSingleKeyPressed(131072)) {
                modeIndex = 0;
                TipDialog.markPress();
            }
            if (BaseInput.isPointerAction(1, descRect[0], descRect[1], descRect[2], descRect[3])) {
                modeIndex = 1;
                TipDialog.beginPress(descRect[0], descRect[1], descRect[2], descRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                modeIndex = 1;
                TipDialog.markPress();
            }
            if (BaseInput.isSingleKeyPressed(65536)) {
                navKeyDown = true;
                BaseInput.clearState();
            }
            // Keys 1 and 2 both swap between choices 0 and 1. Any other modeIndex value is left
            // unchanged.
            if (BaseInput.isSingleKeyPressed(1)) {
                if (modeIndex == 0) {
                    modeIndex = 1;
                } else if (modeIndex == 1) {
                    modeIndex = 0;
                }
                BaseInput.clearState();
            }
            if (BaseInput.isSingleKeyPressed(2)) {
                if (modeIndex == 0) {
                    modeIndex = 1;
                } else if (modeIndex == 1) {
                    modeIndex = 0;
                }
                BaseInput.clearState();
            }
        }
        // Confirmation comes from key 65536 or from the dialog reporting action 2.
        if (navKeyDown || action == 2) {
            if (modeIndex == 1) {
                BaseInput.clearState();
                return 0;
            }
            // Choice 0 sets up the general panel and marks this prompt finished. Equip control
            // type 1 reuses the stored target index; any other type takes the cursor from
            // BuildPanel2.
            if (modeIndex == 0) {
                GeneralStore.getKeyTime(0, lastResult);
                nextStep = 7;
                GeneralManager.stage = 2;
                GeneralManager.setPendingType((byte) 1);
                GeneralManager.layoutGeneralPanel();
                if (GeneralManager.equipCtrlType == 1) {
                    GeneralManager.selected = equipTargetIndex;
                } else if (GeneralManager.equipCtrlType == 0) {
                    GeneralManager.selected = BuildPanel2.getCursorIndex();
                } else {
                    GeneralManager.selected = BuildPanel2.getCursorIndex();
                }
                finished = true;
                BaseInput.clearState();
                return -1;
            }
        }
        return -1;
    }

    /**
     * Draws the scrolling item list. Rows come from heroItems when cellStyle is 4; otherwise
     * equipped rows come first, then bag rows.
     */
    public static void drawItemList() {
        String mode = garrisonKey;
        if (equipFlag == 1) {
            DialogUi.drawPanelFrame((short) 3305);
        } else {
            DialogUi.drawPanelFrame((short) 2648);
        }
        TagPanels.drawTag(mode);
        MenuBuffer.drawMenu(mode, fallbackState == 1, false);
        short listX = ScrollList.getItemBounds(mode)[0];
        short listY = ScrollList.getItemBounds(mode)[1];
        short listW = ScrollList.getItemBounds(mode)[2];
        short listH = ScrollList.getItemBounds(mode)[3];
        // An empty list shows a single message and returns before the clip is changed, so no clip
        // needs restoring.
        if (ScrollList.getItemCount(mode) <= 0) {
            TipDialog.drawFramedBox(5, listX, listY, listW, listH);
            String emptyText = offline ? Localizer.getText(53, "di_联网数据请求", null) : Localizer.getText(5, "di_列表为空", null);
            int emptyColor = 8321219;
            TipDialog.drawShadowText(emptyText, listX + 5, listY + 10, emptyColor, 0, 0);
            return;
        }
        DialogUi.drawTitleBar();
        ScrollList.drawScrollBar(mode, listX + listW, listY, listH);
        // Every row gets an equal share of the total content height, minus a 3 pixel gap. For
        // example, 600 over 5 items gives 117. The division is safe because the count is known to
        // be positive here.
        int rowHeight = ScrollList.getItemBounds(mode)[5] / ScrollList.getItemCount(mode) - 3;
        short scrollY = ScrollList.getItemBounds(mode)[4];
        // The clip saved here is restored after the loop. Any early return inside the loop would
        // leave the list clip active.
        int[] region = BasePaint.getClip();
        BasePaint.setClip(listX, listY - 3, listW, listH);
        for (int i = 0; i < ScrollList.getItemCount(mode); i++) {
            int rowTop = ScrollList.getItemOffset(mode, i);
            // Rows that lie entirely above or below the visible window are skipped.
            if (rowTop + rowHeight - scrollY > 0 && rowTop - scrollY <= listH) {
                int flag = 0;
                // The selection frame is drawn only while fallbackState is 0.
                if (ScrollList.getSelected(mode) == i && fallbackState == 0) {
                    flag = 1;
                }
                rowTop += listY;
                int startY = rowTop - scrollY;
                TipDialog.drawFramedBox(5, listX, startY, listW, rowHeight);
                short cellIcon = 0;
                // cellStyle picks the fallback icon. Style 4 keeps 0 unless the record supplies an
                // existing icon.
                if (cellStyle == 0) {
                    cellIcon = 2122;
                } else if (cellStyle == 1) {
                    cellIcon = 2121;
                } else if (cellStyle == 2) {
                    cellIcon = 2124;
                } else if (cellStyle == 3) {
                    cellIcon = 2123;
                }
                if (4 == cellStyle) {
                    short icon = TipDialog.getIconOrDefault(RecordTable2.getIcon(heroItems[i]), 0);
                    if (BaseRes.isResExist(icon)) {
                        cellIcon = icon;
                    }
                    int h;
                    int w = BaseRes.getResWidth(cellIcon, 0);
                    h = BaseRes.getResHeight(cellIcon, 0);
                    // A missing icon (-1) is laid out as if it were 48 by 48, so the text still
                    // starts at a fixed offset.
                    if (cellIcon == -1) {
                        w = 48;
                        h = 48;
                    }
                    int imgY = startY + (rowHeight - h) / 2;
                    BaseRes.drawPng(cellIcon, listX + 5, imgY, 0);
                    String line1 = RecordTable2.getName(heroItems[i]);
                    // The count uses the same row index i as heroItems, so both arrays must be in
                    // the same order.
                    String line2 = Localizer.getText(1808, "di_标题个数", null) + (int) ItemStore.getCountsByType(4)[i];
                    int textX = listX + 10 + w;
                    TipDialog.drawColoredString(line1, textX, imgY, 0, 15204202);
                    TipDialog.drawColoredString(line2, textX, (startY - cellWidth) + h, 0, 15204202);
                } else if (i < equipIds.length) {
                    short icon = TipDialog.getIconOrDefault(GeneralTable.getLimit(equipIds[i]), 0);
                    if (!BaseRes.isResExist(icon)) {
                        icon = cellIcon;
                    }
                    int w = BaseRes.getResWidth(icon, 0);
                    int h = BaseRes.getResHeight(icon, 0);
                    if (icon == -1) {
                        w = 48;
                        h = 48;
                    }
                    long entryKey = equipIds[i];
                    String line1 = GeneralTable.getDescription(entryKey);
                    String stars = "★";
                    int s;
                    // Stars are one plus the grade index. For example, grade 2 shows three stars.
                    for (s = 0; s < GeneralTable.getScaleIndex(entryKey); s++) {
                        stars = stars + "★";
                    }
                    // Only a positive scale is appended, as "+n", to the name.
                    if (GeneralTable.getScale(entryKey) > 0) {
                        line1 = line1 + "+" + GeneralTable.getScale(entryKey);
                    }
                    int gradeIndex = GeneralTable.getScaleIndex(entryKey);
                    if (gradeIndex < 0) {
                        gradeIndex = 0;
                    }
                    if (gradeIndex >= GeneralTable.qualityNames.length) {
                        gradeIndex = GeneralTable.qualityNames.length - 1;
                    }
                    int[] gradeColors = {14013395, 2342629, 2420745, 16776960};
                    int imgY = startY + (rowHeight - h) / 2;
                    BaseRes.drawPng(icon, listX + 5, imgY, 0);
                    String line2 = line1 + "(" + GeneralTable.getBaseCost(equipIds[i]) + Localizer.getText(1586, "di_级", null) + ")";
                    String line3 = Localizer.getText(1813, "di_标题品质", null) + ":" + stars + "(" + GeneralTable.getQualityName(entryKey) + ")";
                    int textX = listX + 10 + w;
                    TipDialog.drawColoredString(line2, textX, imgY, 0, gradeColors[gradeIndex % 4]);
                    TipDialog.drawColoredString(line3, textX, (startY - cellWidth) + h, 0, gradeColors[gradeIndex % 4]);
                } else {
                    // Bag rows follow the equipped rows, so the bag index is the row index minus
                    // the equipped count.
                    int index = i - equipIds.length;
                    short icon = TipDialog.getIconOrDefault(GeneralTable.getLimit(bagIds[index]), 0);
                    if (!BaseRes.isResExist(icon)) {
                        icon = cellIcon;
                    }
                    int w = BaseRes.getResWidth(icon, 0);
                    int h = BaseRes.getResHeight(icon, 0);
                    if (icon == -1) {
                        w = 48;
                        h = 48;
                    }
                    long entryKey = bagIds[index];
                    String line1 = GeneralTable.getDescription(entryKey);
                    String stars = "★";
                    for (int s = 0; s < GeneralTable.getScaleIndex(entryKey); s++) {
                        stars = stars + "★";
                    }
                    if (GeneralTable.getScale(entryKey) > 0) {
                        line1 = line1 + "+" + GeneralTable.getScale(entryKey);
                    }
                    int gradeIndex = GeneralTable.getScaleIndex(entryKey);
                    if (gradeIndex < 0) {
                        gradeIndex = 0;
                    }
                    if (gradeIndex >= GeneralTable.qualityNames.length) {
                        gradeIndex = GeneralTable.qualityNames.length - 1;
                    }
                    int[] gradeColors = {14013395, 2342629, 2420745, 16776960};
                    int imgY = startY + (rowHeight - h) / 2;
                    BaseRes.drawPng(icon, listX + 5, imgY, 0);
                    String line2 = line1 + "(" + GeneralTable.getBaseCost(bagIds[index]) + Localizer.getText(1586, "di_级", null) + ")";
                    String line3 = Localizer.getText(1813, "di_标题品质", null) + ":" + stars + "(" + GeneralTable.getQualityName(entryKey) + ")";
                    // The group id is mapped to an index in store 0 so that the name of the
                    // equipping general can be shown.
                    int groupId = GeneralStore.indexOfValue(0, GeneralTable.getGroupId(bagIds[index]));
                    String line4 = Localizer.getText(1814, "di_标题装备将领", null) + GeneralStore.getLabel(0, groupId);
                    int textX = listX + 10 + w;
                    // Three text lines of height cellWidth are centred vertically. For example,
                    // rowHeight 90 and cellWidth 20 give an offset of 15.
                    int blockY = (rowHeight - (cellWidth * 3)) / 2 + startY;
                    TipDialog.drawColoredString(line2, textX, blockY, 0, gradeColors[gradeIndex % 4]);
                    TipDialog.drawColoredString(line3, textX, blockY + cellWidth, 0, gradeColors[gradeIndex % 4]);
                    TipDialog.drawColoredString(line4, textX, blockY + 2 * cellWidth, 0, gradeColors[gradeIndex % 4]);
                }
                if (flag != 0) {
                    TipDialog.drawFramedBox(3, listX - 2, rowTop - 3 - scrollY, listW + 4, rowHeight + 6);
                }
            }
        }
        BasePaint.setClip(region[0], region[1], region[2], region[3]);
    }

    /**
     * Loads the record ids and resets the view to page 1 with the cursor at the top. A null id
     * array counts as zero records.
     */
    public static void initRecordList() {
        recordTotal = PlayerData.getRecordTotal();
        recordIds = RecordIndex.getRecordIds();
        int itemW = TipDialog.getItemWidth(40);
        int itemH = TipDialog.getItemHeight(40);
        recordBtnRect = new int[]{DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - itemW, DialogUi.buttonY, itemW, itemH};
        if (recordIds == null) {
            recordCount = 0;
        } else {
            recordCount = recordIds.length;
        }
        refreshResourceList();
        recordPage = 1;
        recordCursor = 0;
    }

    // Runs one step of the treasure panel, dispatching on its current state.
    public static int updateTreasurePanel() {
        // Each state returns its own handler's result. States that have no explicit return yield
        // -1, meaning the panel stays open. State 9 has no branch.
        byte state = treasureState;
        if (state == 0) {
            int result = handleTreasureList();
            if (result == 0) {
                closeTreasurePanel();
                return 0;
            }
            // Result 1 opens the detail text of the selected treasure in modal state 2. With
            // closeOnDismiss false, dismissing it goes back to the list instead of closing.
            if (result == 1) {
                closeOnDismiss = false;
                treasureState = 2;
                showItemDetail(RecordTable2.getHeader(treasureIds[ScrollList.getSelected("treasureList")])
                        + RecordTable2.getBody(treasureIds[ScrollList.getSelected("treasureList")]), true);
                DialogUi.modal = true;
            } else if (result == 2) {
                // Refreshing is allowed at most once every five seconds.
                if (GameFlow.currentTimeMillis() / 1000L - lastRefreshTime >= 5L) {
                    refreshAllowed = true;
                }
                if (refreshAllowed) {
                    refreshAllowed = false;
                    refreshing = true;
                    lastRefreshTime = GameFlow.currentTimeMillis() / 1000L;
                    // The list is reset before the refresh is requested, so stale rows are not
                    // shown while waiting.
                    ScrollList.resetList("treasureList");
                    ItemStore.requestRefresh();
                } else {
                    TipDialog.showTip(Localizer.getText(1844, "di_提示您刷新过快", null));
                }
            }
        } else if (state == 1) {
            return handleTreasureDetail();
        } else if (state == 2) {
            return handleTreasureMessage();
        } else if (state == 3) {
            // Dismissing a tip closes the panel only when closeOnDismiss is set. Otherwise it
            // returns to the list.
            int result = TipDialog.pollResult();
            if (result == 0) {
                if (closeOnDismiss) {
                    return 0;
                }
                treasureState = 0;
            }
        } else if (state == 4) {
            return handleTreasureMenu();
        } else if (state == 5) {
            int choice = pollConfirmDialog();
            // Any answer other than 1 is passed up unchanged, for example a cancel.
            if (choice != 1) {
                return choice;
            }
            int bagSize = ItemStore.getBagSize();
            long gold = Wallet.getGold();
            byte vipLevel = PlayerData.getVipLevel();
            // Bags of 300 or more slots need VIP level 7, and this is checked before gold.
            // Expansion costs 10 gold below 300, 15 from 300 to 399, and 25 from 400. When gold is
            // short, the player is offered recharge in state 6.
            if (bagSize >= 300 && vipLevel < 7) {
                TipDialog.showWarning(Localizer.getText(2552, "di_提示VIP等级不足", null));
            } else if (bagSize >= 400 && gold < 25L || bagSize >= 300 && bagSize < 400 && gold < 15L || bagSize < 300 && gold < 10L) {
                String text = Localizer.getText(1845, "di_提示金不足扩容", null);
                treasureState = 6;
                openConfirmDialog(text, (short) 2557, null, null, (short) 8848, false);
            } else {
                requestBagExpand();
                TipDialog.showProgress(Localizer.getText(1846, "di_提示请扩容中", null));
            }
        } else if (state == 7) {
            int choice = pollConfirmDialog();
            if (choice != 1) {
                return choice;
            }
            int bagSize = ItemStore.getBagSize();
            // When the bag is already at its limit, only a tip is shown and the state does not
            // change.
            if (bagSize >= ItemStore.getBagLimit()) {
                TipDialog.showTip(Localizer.getText(1851, "di_提示背包已上限", null));
            } else {
                // The text is chosen by the same 300 and 400 tiers used for the cost in state 5,
                // and state 5 then asks for confirmation.
                returnState = 8;
                treasureState = 5;
                String text = Localizer.getText(1852, "di_说明背包扩容", null);
                if (bagSize >= 300 && bagSize < 400) {
                    text = Localizer.getText(3063, "di_说明背包扩容_VIP1", null);
                } else if (bagSize >= 400) {
                    text = Localizer.getText(3064, "di_说明背包扩容_VIP2", null);
                }
                openConfirmDialog(text, (short) 2887, null, null, (short) 8848, false);
            }
        } else if (state == 6) {
            int choice = pollConfirmDialog();
            if (choice != 1) {
                return choice;
            }
            // Accepting the recharge offer opens the recharge panel. State 10 runs it until it
            // returns a non-zero result.
            returnState = 8;
            treasureState = 10;
            RechargePanel.open();
        } else if (state == 8) {
            ShopPanel.update();
        } else if (state == 10) {
            int result = RechargePanel.update();
            if (result != 0) {
                return result;
            }
            // A zero result from the recharge panel clears returnState, and the panel stays in
            // state 10.
            returnState = 0;
        } else if (state == 11) {
            return handleTreasurePopup();
        }
        return -1;
    }

    public static void drawCollectResult() {
        DialogUi.drawDialogFrame((short) 8281);
        // An empty collectText means no reply yet, so a waiting text is shown. A null collectText
        // would throw here.
        if (collectText.equals("")) {
            offline = true;
        } else {
            offline = false;
        }
        // On success, a heading is put above the reply text. On failure, the reply text is shown
        // alone.
        String text = offline ? Localizer.getText(219, "di_请求中", null)
                : collectSucceeded ? Localizer.getText(324, "di_提示征收成功", null) + "\n" + collectText : collectText;
        short[] rect = DialogUi.dialogRect;
        TipDialog.drawFramedBox(5, rect[0] + 5, rect[4] + 5, rect[2] - 10, rect[5] - 10);
        TipDialog.drawOutlinedText(text, rect[0] + 10, rect[4] + 10, rect[0] + 10, rect[4] + 10, rect[2] - 20, rect[5] - 20, DialogUi.textColors[0], 0);
        TipDialog.drawSelectableItem(collectOkRect[0], collectOkRect[1], 40, collectOkRect[2], 2547, collectChoice == 0);
        TipDialog.drawSelectableItem(collectCancelRect[0], collectCancelRect[1], 40, collectCancelRect[2], 2659, collectChoice == 1);
    }

    public static void leavePanel() {
        // leaveState is set before the sub-panel closes, so any code run during closing already
        // sees the new state.
        leaveState = 2;
        MainScreen.closeSubPanel();
    }
}
