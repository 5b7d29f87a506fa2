package app.ui;

import app.GameFlow;
import app.data.GeneralStore;
import app.data.ItemStore;
import app.data.LongKeyMap;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.StateStore;
import app.store.ScrollList;
import app.ui2.DepotManager;
import app.ui2.GeneralPanel;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

/**
 * Static state for a city list screen: one row per id from StateStore.getIdsWithValue(), drawn per
 * menu level, plus handlers that read server replies from a BaseIO path and redraw the matching
 * screen.
 */
public class CityPanel {

    public static int[] detailBuffer;
    public static int rowH;
    public static long[] itemIds;
    public static long[] entryIds;
    public static byte cultivateMode;
    public static int cityCapacity;
    public static int rowCount;
    public static int currentIndex;
    public static boolean hasCountdown;
    public static long[] cachedIds;
    public static long anyId;
    public static short[] cachedRects;
    public static byte[] cachedFlags;
    public static String[] itemNames;
    public static int captiveLabelMode;
    public static long[] cachedLevels;
    public static boolean active;
    public static int treasureCount;
    public static int discardFlag;
    public static int pendingAction;
    public static int pendingIndex;
    public static byte actionCode;
    public static int loadPhase;
    public static int[] buttonBounds;
    public static int focusMode;
    public static int cursor;
    public static byte screenState;
    public static short[] statusCodes;
    public static int listLeft;
    public static int generalTotal;
    public static int lastSelected;
    public static int subState;
    public static int hoverState;
    public static int expelIndex;
    public static int baseY;
    public static int margin;
    public static int rowCounter;
    public static final short[][] rectTable;
    public static int detailMode;
    public static int cityIndex;
    public static int bottomMargin;
    public static int codeListSize;
    public static int auxCount;
    public static String listKey;
    public static int tableCount;
    public static int goldAmount;
    public static int buildSlotsMax;
    public static int buildSlotsUsed;
    public static int dialogOpen;
    public static int detailCode;
    public static int extraCode;
    public static int dragStep;
    public static boolean closing;
    public static boolean compactMode;
    public static byte flagState;

    /**
     * Per-frame dispatcher keyed on screenState; values 2, 5 and 11 draw nothing here, and 8 and 9
     * both show the tip dialog.
     */
    public static void runStage() {
        if (screenState == 0) {
            drawItemList();
        } else if (screenState == 1) {
            GeneralManager.dispatchState();
        } else if (screenState == 3) {
            drawItemDetail();
        } else if (screenState == 4) {
            BuildPanel2.drawSelectPanel();
        } else if (screenState == 6) {
            drawPanel();
        } else if (screenState == 7) {
            GeneralManager.drawStage();
        } else if (screenState == 8) {
            TipDialog.drawTip();
        } else if (screenState == 9) {
            TipDialog.drawTip();
        } else if (screenState == 10) {
            clearPanel();
        } else if (screenState == 12) {
            RechargeScreen.update();
        }
    }

    /**
     * Handles one frame of input for the list dialog. focusMode 0 means the list has focus and 1
     * means the bottom button has it. The result is always -1 unless the button is confirmed,
     * which returns 0.
     */
    public static int handleInput(int menuLevel) {
        int action = -1;

        // Keys and list input are read only while TipDialog.update() reports 0; a result of 2 is
        // treated as a confirm without reading keys.
        int state = TipDialog.update();
        boolean isEnter = false;
        if (state == 0) {
            // A touch inside buttonBounds or key code 262144 moves focus to the bottom button
            // before the key checks below run.
            boolean isTouch = BaseInput.isPointerAction(1, buttonBounds[0], buttonBounds[1], buttonBounds[2], buttonBounds[3]);
            if (isTouch) {
                focusMode = 1;
                TipDialog.beginPress(buttonBounds[0], buttonBounds[1], buttonBounds[2], buttonBounds[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                focusMode = 1;
                TipDialog.markPress();
            }
            // Keys 1 and 2 both toggle focus between list and button; key 65536 confirms.
            // clearState stops the same press from being handled again later in this frame.
            if (focusMode != 0) {
                if (BaseInput.isSingleKeyPressed(1)) {
                    if (focusMode == 1) {
                        focusMode = 0;
                        BaseInput.clearState();
                    } else if (focusMode == 0) {
                        focusMode = 1;
                        BaseInput.clearState();
                    }
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    BaseInput.clearState();
                    isEnter = true;
                } else if (BaseInput.isSingleKeyPressed(2)) {
                    if (focusMode == 0) {
                        focusMode = 1;
                    } else if (focusMode == 1) {
                        focusMode = 0;
                    }
                    BaseInput.clearState();
                }
            }
            // processInput encodes events in its return value: 10000 plus a row means that row was
            // confirmed, a value equal to the item count means the cursor went past the last row,
            // -1 means it went above the first, and -100 minus a row means that row was chosen
            // from the button side. For example, 10003 gives row 3 and -103 gives row 3.
            cityIndex = ScrollList.processInput(listKey, 3);
            lastSelected = ScrollList.getSelected(listKey);
            if (ScrollList.getItemCount(listKey) != 0) {
                // 10000 and above confirms a row, -100 and below moves the focus into the list
                if (cityIndex >= 10000) {
                    cityIndex -= 10000;
                    focusMode = 0;
                    isEnter = true;
                } else if (cityIndex == ScrollList.getItemCount(listKey)) {
                    // Past the end, the index is clamped back to the last row and focus passes to
                    // the button; the inner test always holds after the clamp.
                    cityIndex = ScrollList.getItemCount(listKey) - 1;
                    if (cityIndex == ScrollList.getItemCount(listKey) - 1) {
                        focusMode = 1;
                    }
                } else if (cityIndex == -1) {
                    cityIndex = 0;
                } else if (cityIndex <= -100) {
                    cityIndex = -cityIndex - 100;
                    focusMode = 0;
                }
            } else if (focusMode == 0) {
                focusMode = 1;
            }
        }
        if (isEnter || state == 2) {
            if (focusMode == 1) {
                BaseInput.clearState();
                return 0;
            } else if (focusMode == 0) {
                // The menu level selects the action code and resets the build list. Levels 0, 2
                // and 4 share code 14; level 0 alone skips initItemList.
                if (menuLevel == 0) {
                    actionCode = 14;
                } else if (menuLevel == 2) {
                    actionCode = 14;
                    BuildPanel2.initItemList(0, 0);
                } else if (menuLevel == 6) {
                    actionCode = 16;
                    BuildPanel2.initItemList(0, 0);
                } else if (menuLevel == 8) {
                    actionCode = 18;
                    BuildPanel2.initItemList(0, 0);
                } else if (menuLevel == 10) {
                    actionCode = 24;
                    BuildPanel2.initItemList(0, 0);
                } else if (menuLevel == 12) {
                    actionCode = 26;
                    BuildPanel2.initItemList(0, 0);
                } else if (menuLevel == 4) {
                    // Level 4: a city whose primary id is -1, or whose slot for that id has status
                    // 2, falls back to the plain list. Otherwise the build panel opens straight on
                    // that slot in build state 3. lastSelected must index into itemIds here.
                    if (StateStore.primaryIdOf(StateStore.slotIndexOf(itemIds[lastSelected])) != -1L) {
                        if (StateStore.statusOf(StateStore.slotIndexOf(itemIds[lastSelected]), StateStore.indexOfIdFirst(StateStore.primaryIdOf(StateStore.slotIndexOf(itemIds[lastSelected])))) == 2) {
                            actionCode = 14;
                            BuildPanel2.initItemList(0, 0);
                        } else {
                            actionCode = 28;
                            BuildPanel2.selectCity(itemIds[lastSelected]);
                            BuildPanel2.currentSlot = StateStore.indexOfIdFirst(StateStore.primaryIdOf(StateStore.slotIndexOf(itemIds[lastSelected])));
                            BuildPanel2.buildState = 3;
                            BuildPanel2.stage2 = 3;
                            BuildPanel2.showSelectedTarget();
                        }
                    } else {
                        actionCode = 14;
                        BuildPanel2.initItemList(0, 0);
                    }
                }
            }
        }

        return action;
    }

    /**
     * Draws one list row: the icon, the name with its status level, and one info line whose
     * content depends on menuLevel. index must be valid for itemIds.
     */
    public static void drawEntryRow(int index, int x, int y, int w, int h, int menuLevel) {
        int sel = (focusMode == 0 && lastSelected == index) ? 1 : 0;
        int cityIndex = StateStore.slotIndexOf(itemIds[index]);

        short ico = TipDialog.getIconOrDefault(StateStore.iconIndex(0, StateStore.getStatusByIndex(cityIndex)), 0);
        int ih = BaseRes.getResHeight(ico, 0);
        int iw = BaseRes.getResWidth(ico, 0);
        int textY = y + (h - ih) / 2;
        BaseRes.drawPng(ico, x, textY, 0);

        int[] rowFlags = StateStore.getAllSubCounts()[cityIndex];
        int[] rowCounts = StateStore.getAllSubValues()[cityIndex];

        // activeIds has codeListSize entries, so codeListSize must be at least the number of codes
        // whose flag is 0, or the fill throws. Unfilled tail entries stay 0 and so point at code
        // 0.
        int[] activeIds = new int[codeListSize];
        int activeCount = 0;
        for (int i = 0; i < StateStore.allStatusCodes().length; i++) {
            if (StateStore.codeFlag(StateStore.allStatusCodes()[i]) == 0) {
                activeIds[activeCount] = i;
                activeCount++;
            }
        }
        byte codeId = 0;
        boolean isOccupied = false;
        // This scans the whole array, tail included. If no owner matches, codeId ends as the last
        // code checked and isOccupied stays false, so codeId is used only when isOccupied is true.
        for (int i = 0; i < activeIds.length; i++) {
            codeId = StateStore.allStatusCodes()[activeIds[i]];
            if (StateStore.codeOwner(codeId) == itemIds[index]) {
                isOccupied = true;
                break;
            }
        }

        int usedSlots = 0;
        int totalSlots = 0;
        int woundedTotal = 0;
        if (menuLevel == 0) {
            // These per-level totals are read with the row index, but rebuildLayout passes the
            // city slot index for the same calls.
            usedSlots = StateStore.countActiveSlots(index);
            totalSlots = StateStore.getEffectiveLevel(index);
        } else if (menuLevel == 2) {
            usedSlots = StateStore.getCapacityOf(index);
            totalSlots = StateStore.getLevel(index);
        } else if (menuLevel == 4) {
            usedSlots = StateStore.countEmptyStatus();
            totalSlots = StateStore.maxEmptyCount();
        } else if (menuLevel == 10) {
            for (int i = 0; i < rowCounts.length; i++) {
                int count = rowCounts[i];
            }
        } else if (menuLevel == 12) {
            for (int i = 0; i < rowFlags.length; i++) {
                woundedTotal += rowFlags[i];
            }
        }

        GeneralManager.setMode((byte) 0);
        int totalGeneral = 0;
        // totalGeneral sums the map value of every general stored under key 0 for this city, and
        // is shown as the troop count at level 10.
        for (int i = 0; i < GeneralStore.findValuesByKey(itemIds[index], 0).length; i++) {
            totalGeneral = (int) (totalGeneral + LongKeyMap.getValue(LongKeyMap.findKey(GeneralStore.findValuesByKey(itemIds[index], 0)[i])));
        }

        int textX = x + 5;
        // This reduces to w - iw - margin. The else branch further down cannot be reached, because
        // the two conditions before it cover every case.
        int availW = textX - 5 + w - textX - iw - margin;
        String levelSuffix = Localizer.getText(1586, "di_\u7ea7", null);
        String nameWithStatus = StateStore.getNameByIndex(cityIndex) + "(" + StateStore.getStatusByIndex(cityIndex) + levelSuffix + ")";
        int nameW = BasePaint.getStringWidth(nameWithStatus);
        int researchSlot = StateStore.indexOfIdFirst(StateStore.primaryIdOf(StateStore.slotIndexOf(itemIds[index])));
        int rowYOffset;

        if (availW >= nameW) {
            if (menuLevel == 10) {
                String txt = StateStore.getNameByIndex(cityIndex);
                int tx = textX + iw;
                // Level 10 shows three text lines, so its block is centred on three font heights
                // rather than on the icon height.
                int ty = y + (h - BasePaint.getFontHeight() * 3) / 2;
                int col;
                if (sel != 0) {
                    col = 8321219;
                } else {
                    col = DialogUi.paletteColors[2];
                }
                TipDialog.drawColoredString(txt, tx, ty, 0, col);
                TipDialog.drawColoredString("(" + StateStore.getStatusByIndex(cityIndex) + levelSuffix + ")", tx + BasePaint.getStringWidth(StateStore.getNameByIndex(cityIndex)),
                        ty, 0, sel != 0 ? 16383799 : DialogUi.paletteColors[2]);
            } else {
                String txt = StateStore.getNameByIndex(cityIndex);
                int tx = textX + iw;
                int col;
                if (sel != 0) {
                    col = 8321219;
                } else {
                    col = DialogUi.paletteColors[2];
                }
                TipDialog.drawColoredString(txt, tx, textY, 0, col);
                TipDialog.drawColoredString("(" + StateStore.getStatusByIndex(cityIndex) + levelSuffix + ")", tx + BasePaint.getStringWidth(StateStore.getNameByIndex(cityIndex)), textY, 0,
                        sel != 0 ? 16383799 : DialogUi.paletteColors[2]);
            }
            rowYOffset = BasePaint.getFontHeight();
        } else if (availW < nameW) {
            String txt = StateStore.getNameByIndex(cityIndex);
            int tx = textX + iw;
            TipDialog.drawColoredString(txt, tx, textY, 0, sel != 0 ? 8321219 : DialogUi.paletteColors[2]);
            TipDialog.drawColoredString("(" + StateStore.getStatusByIndex(cityIndex) + levelSuffix + ")", tx + BasePaint.getStringWidth(StateStore.getNameByIndex(cityIndex)), textY, 0,
                    sel != 0 ? 16383799 : DialogUi.paletteColors[2]);
            rowYOffset = BasePaint.getFontHeight();
        } else {
            rowYOffset = 0;
            textY = 0;
        }

        // Labels take the highlight colour when the row is selected. At level 8 the label colour
        // depends on captiveLabelMode instead of on selection.
        int highlight = 3381657;
        int tx = textX + iw;
        if (menuLevel == 10) {
            int infoY = y + (h - BasePaint.getFontHeight() * 3) / 2;
            String label = Localizer.getText(1300, "di_\u5c06\u9886\u5e26\u5175", null) + ":";
            int ty = infoY + rowYOffset;
            TipDialog.drawColoredString(label, tx, ty, 0, sel != 0 ? 3381657 : DialogUi.paletteColors[2]);
            String num = "" + totalGeneral;
            TipDialog.drawColoredString(num, tx + BasePaint.getStringWidth(label), ty, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
            String reserveLabel = Localizer.getText(1800, "di_\u6807\u9898\u9884\u5907\u5175", null) + ": ";
            TipDialog.drawColoredString(reserveLabel, tx, BasePaint.getFontHeight() + ty, 0, sel != 0 ? highlight : DialogUi.paletteColors[2]);
            TipDialog.drawColoredString("" + StateStore.getSpareCount(cityIndex), tx + BasePaint.getStringWidth(reserveLabel), ty + BasePaint.getFontHeight(), 0,
                    sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
        } else if (menuLevel == 12) {
            String label = Localizer.getText(945, "di_\u4f24\u5175", null) + ":";
            int ty = textY + rowYOffset;
            TipDialog.drawColoredString(label, tx, ty, 0, sel != 0 ? highlight : DialogUi.paletteColors[2]);
            String num = "" + woundedTotal;
            TipDialog.drawColoredString(num, tx + BasePaint.getStringWidth(label), ty, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
        } else if (menuLevel == 4) {
            if (StateStore.primaryIdOf(StateStore.slotIndexOf(itemIds[index])) == -1L) {
                TipDialog.drawColoredString(Localizer.getText(1801, "di_\u6807\u9898\u65e0\u4e66\u9662", null), tx, textY + rowYOffset, 0,
                        sel != 0 ? highlight : DialogUi.paletteColors[2]);
            } else if (isOccupied) {
                TipDialog.drawColoredString(Localizer.getText(1827, "re_\u63d0\u793a\u7814\u7a76\u79d1\u6280",
                        new String[][]{{"\u79d1\u6280", StateStore.codeName(codeId)}, {"\u65f6\u95f4", TipDialog.formatDuration((long) StateStore.codeTime(codeId))}}),
                        tx, textY + rowYOffset, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
            } else if (StateStore.statusOf(StateStore.slotIndexOf(itemIds[index]), researchSlot) == 2) {
                TipDialog.drawColoredString(Localizer.getText(1802, "di_\u6807\u9898\u4e66\u9662\u6b63\u5728\u5347\u7ea7\u4e2d", null), tx,
                        textY + rowYOffset, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
            } else {
                String txt = Localizer.getText(1803, "di_\u6807\u9898\u65e0\u7814\u7a76\u961f\u5217", null);
                TipDialog.drawColoredString(txt, tx, textY + rowYOffset, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
            }
        } else if (menuLevel == 6) {
            String label = Localizer.getText(710, "di_\u5c06\u9886", null) + ": ";
            int ty = textY + rowYOffset;
            TipDialog.drawColoredString(label, tx, ty, 0, sel != 0 ? highlight : DialogUi.paletteColors[2]);
            String num = "" + GeneralStore.findValuesByKey(itemIds[index], 0).length;
            TipDialog.drawColoredString(num, tx + BasePaint.getStringWidth(label), ty, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
        } else if (menuLevel == 8) {
            String label = Localizer.getText(1982, "di_\u6807\u9898\u4fd8\u864f", null) + ":";
            int ty = textY + rowYOffset;
            TipDialog.drawColoredString(label, tx, ty, 0, captiveLabelMode != 0 ? DialogUi.paletteColors[2] : highlight);
            TipDialog.drawColoredString("" + GeneralStore.findValuesByKey(itemIds[index], 1).length, tx + BasePaint.getStringWidth(label), ty, 0,
                    sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
        } else if (menuLevel == 0) {
            String label = Localizer.getText(712, "di_\u5efa\u7b51\u961f\u5217", null) + ":";
            int ty = textY + rowYOffset;
            TipDialog.drawColoredString(label, tx, ty, 0, sel != 0 ? highlight : DialogUi.paletteColors[2]);
            String num = usedSlots + "/" + totalSlots;
            TipDialog.drawColoredString(num, tx + BasePaint.getStringWidth(label), ty, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
        } else {
            String label = Localizer.getText(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ":";
            int ty = textY + rowYOffset;
            TipDialog.drawColoredString(label, tx, ty, 0, sel != 0 ? highlight : DialogUi.paletteColors[2]);
            String num = usedSlots + "/" + totalSlots;
            TipDialog.drawColoredString(num, tx + BasePaint.getStringWidth(label), ty, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
        }
    }

    /**
     * Resets every per-level total and refills itemIds. The totals are summed over all cities,
     * using the fields that belong to the given menu level.
     */
    public static void rebuildLayout(int menuLevel) {
        int textH = BaseRes.getResHeight(0x9A6, 0);
        buildSlotsUsed = 0;
        buildSlotsMax = 0;
        detailCode = 0;
        dialogOpen = 0;
        extraCode = 0;
        dragStep = 0;
        listLeft = 0;
        generalTotal = 0;
        itemIds = StateStore.getIdsWithValue();
        int itemCount = itemIds.length;
        goldAmount = 0;
        tableCount = 0;

        for (int i = 0; i < itemCount; i++) {
            int cityIndex = StateStore.slotIndexOf(itemIds[i]);
            if (menuLevel == 0) {
                buildSlotsUsed += StateStore.countActiveSlots(cityIndex);
                buildSlotsMax += StateStore.getEffectiveLevel(cityIndex);
            } else if (menuLevel == 2) {
                detailCode += StateStore.getCapacityOf(cityIndex);
                dialogOpen += StateStore.getLevel(cityIndex);
            } else if (menuLevel == 4) {
                // These two calls take no city argument, so at level 4 each total equals the
                // global count multiplied by the number of cities.
                extraCode += StateStore.countEmptyStatus();
                dragStep += StateStore.maxEmptyCount();
            } else if (menuLevel != 10 && menuLevel != 12) {
                if (menuLevel == 8) {
                    listLeft += GeneralStore.findValuesByKey(1).length;
                } else if (menuLevel == 6) {
                    generalTotal += GeneralStore.findValuesByKey(0).length;
                }
            }
        }

        if (menuLevel == 4) {
            int slotSum = auxCount;
        }
        int buttonW = margin * 2 + 40;
        int buttonH = TipDialog.getItemHeight(8);
        // The button sits in the bottom-right corner of the dialog, 5 px from the right edge and 2
        // px from the bottom edge.
        buttonBounds = new int[]{TipDialog.dialogX + TipDialog.dialogWidth - buttonW - 5, TipDialog.dialogY + TipDialog.dialogHeight - 2 - buttonH, buttonW, buttonH};

        // The old list is removed before it is re-added under the same key, and rows are appended
        // only when addList returns 0.
        ScrollList.removeList(listKey);
        // Rows are three font lines tall, with a minimum of 60 px.
        rowH = BasePaint.getFontHeight() * 3;
        if (rowH < 60) {
            rowH = 60;
        }

        int listX = TipDialog.dialogX + 5;
        int listY = TipDialog.cmdY + textH + 5 + 5;
        int listW = TipDialog.dialogWidth - 15;
        int listH = TipDialog.bottomLimit - 15 - buttonH - textH - 15;
        short[] spec = new short[]{(short)listX, (short)listY, (short)listW, (short)listH};
        if (ScrollList.addList(listKey, spec) == 0) {
            for (int i = 0; i < itemCount; i++) {
                ScrollList.appendItemSize(listKey, rowH);
                int cityIndex = StateStore.slotIndexOf(itemIds[i]);
                int[] rowFlags = StateStore.getAllSubCounts()[cityIndex];
                int[] rowCounts = StateStore.getAllSubValues()[cityIndex];
                int rowSum = 0;
                for (int j = 0; j < rowFlags.length; j++) {
                    rowSum += rowFlags[j];
                }
                int countSum = 0;
                for (int j = 0; j < rowCounts.length; j++) {
                    countSum += rowCounts[j];
                }
                // goldAmount and tableCount are summed only while rows are appended. If addList
                // fails they stay at 0.
                goldAmount += countSum;
                tableCount += rowSum;
            }
        }

        // Selection and focus always restart at the first row after a rebuild.
        ScrollList.setSelected(listKey, 0);
        cityIndex = 0;
        focusMode = 0;
    }

    public static void clearCaches() {
        cachedIds = null;
        cachedRects = null;
        cachedFlags = null;
        itemNames = null;
        cachedLevels = null;
    }

    /**
     * With exactly one city, row 0 is opened no matter what is selected. Both branches require
     * itemIds to be filled by rebuildLayout.
     */
    public static void enterBuilding(int menuLevel) {
        if (StateStore.getIdsWithValue().length == 1) {
            BuildPanel2.openBuildPanel();
            BuildPanel2.selectCity(itemIds[0]);
            GameFlow.setCurrentScene(12);
            if (actionCode == 16) {
                GeneralPanel.refreshPanel();
            }
        } else {
            BuildPanel2.openBuildPanel();
            GameFlow.setCurrentScene(12);
            BuildPanel2.selectCity(itemIds[lastSelected]);
            if (actionCode == 16) {
                GeneralPanel.refreshPanel();
            }
        }
    }

    public static void setPendingAction(int action) {
        pendingAction = action;
    }

    /**
     * Reply reader: the order byte is read and discarded, then the message text, then the items.
     * The reads must stay in this order to match the stream.
     */
    public static void restoreState(String path) {
        BaseIO.readByte(path);
        String msg = BaseIO.readUTF(path);
        ItemStore.loadItems(path);
        if (active) {
            TipDialog.setVisible(false);
            TipDialog.showScrollingText(msg, 1);
            if (discardFlag == 0) {
                DepotManager.refreshPage();
            }
        } else {
            // With loadPhase 0 the treasure list is refreshed, unless closing is set. Any other
            // phase reloads the garrison and returns to screen 6 or screen 0.
            if (loadPhase == 0) {
                if (!closing) {
                    treasureCount = ScrollList.getSelected("treasureList");
                    refreshTreasureList();
                    layoutTreasureList();
                } else {
                    layoutTreasure();
                }
            } else {
                loadResourceList();
                layoutGarrison();
                if (compactMode) {
                    screenState = 6;
                } else {
                    screenState = 0;
                }
            }
            TipDialog.setVisible(false);
            TipDialog.showScrollingText(msg, 1);
        }
    }

    /**
     * Flag 0 means the rename succeeded, and only then is the extra name string present in the
     * stream. The warning shows the message either way.
     */
    public static void restoreBaseName(String path) {
        TipDialog.setVisible(false);
        // The flag is also kept in flagState so other code can check the result later.
        byte flag = flagState = BaseIO.readByte(path);
        String msg = BaseIO.readUTF(path);
        if (flag == 0) {
            String name = BaseIO.readUTF(path);
            PlayerData.setRoleName(name);
            StateStore.setName(0, Localizer.getText(1817, "re_\u63d0\u793a\u57fa\u5730\u540d", new String[][]{{"\u57fa\u5730\u540d", name}}));
        }
        TipDialog.showWarning(msg);
    }

    public static void setPendingIndex(int index) {
        pendingIndex = index;
    }

    /**
     * The selected row uses colour 8321219 and the others use the palette; the second line is grey
     * (8421504) when the row is not selected.
     */
    public static void drawTimeRow(int index, int x, int y, int w, int h) {
        int sel = (detailMode == 0 && currentIndex == index) ? 1 : 0;
        int cityIndex = StateStore.slotIndexOf(itemIds[index]);

        short ico = TipDialog.getIconOrDefault(StateStore.iconIndex(0, StateStore.getStatusByIndex(cityIndex)), 0);
        int ih = BaseRes.getResHeight(ico, 0);
        int iw = BaseRes.getResWidth(ico, 0);
        int textY = y + (h - ih) / 2;
        BaseRes.drawPng(ico, x, textY, 0);

        String nameTxt = StateStore.getNameByIndex(cityIndex);
        int textX = x + 5 + iw;
        TipDialog.drawColoredString(nameTxt, textX, textY, 0, sel != 0 ? 8321219 : DialogUi.paletteColors[2]);
        TipDialog.drawColoredString(StateStore.getSlotValue(cityIndex) + "/" + Localizer.getText(1785, "di_\u6807\u9898\u65f6", null), textX, textY + BasePaint.getFontHeight(), 0,
                sel != 0 ? DialogUi.paletteColors[0] : 8421504);
    }

    /**
     * Nothing is drawn while expelIndex is -1. The row reads parallel arrays from CityPanel2 at
     * index, so those arrays must be at least index+1 long.
     */
    public static void drawCommanderRow(int index, int x, int y, int w, int h) {
        int sel = (hoverState == 0 && expelIndex == index) ? 1 : 0;
        if (expelIndex != -1) {
            short ico = TipDialog.getIconOrDefault(StateStore.iconIndex(0, CityPanel2.entryStates[index]), 0);
            int ih = BaseRes.getResHeight(ico, 0);
            int iw = BaseRes.getResWidth(ico, 0);
            int textY = y + (h - ih) / 2;
            BaseRes.drawPng(ico, x, textY, 0);

            String nameTxt = CityPanel2.entryNames[index] + "(" + (int) CityPanel2.entryStates[index] + Localizer.getText(1586, "di_\u7ea7", null) + ")";
            int textX = x + 5 + iw;
            TipDialog.drawColoredString(nameTxt, margin + textX, textY, 0, sel != 0 ? 8321219 : DialogUi.paletteColors[2]);
            TipDialog.drawColoredString(Localizer.getText(1969, "di_\u6807\u9898\u541b\u4e3b", null) + "\uff1a" + CityPanel2.descriptions[index], textX + margin,
                    textY + BasePaint.getFontHeight(), 0, sel != 0 ? 3381657 : DialogUi.paletteColors[2]);
        }
    }
}
