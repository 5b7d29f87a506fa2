package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.data.GeneralStore;
import app.data.GeneralTable;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.RecordTable2;
import app.store.ScrollList;
import app.store.TagPanels;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class CityPanel {
    public static boolean finished;
    public static byte actionType;
    public static byte useState;
    public static byte stepType;
    public static int step;
    public static long discardId;
    public static int discardCount;
    public static long discardExtra;
    public static String dialogTitle;
    public static String dialogOkText;
    public static short dialogIconId;
    public static short dialogDelay;
    public static String dialogCancelText;
    public static int[] dialogRect;
    public static int[] cancelRect3;
    public static int[] btnRectA;
    public static int[] btnRectB;
    public static int[] btnRectC;
    public static int[] descRect;
    public static int[] seek;
    public static int discardCount2;
    public static String titleText;
    public static int modeIndex;
    public static int[] listRect;
    public static int dialogActive;
    public static int listState;
    public static long[] cachedIds;
    public static short[] cachedRects;
    public static byte[] cachedFlags;
    public static String[] itemNames;
    public static long[] cachedLevels;
    public static short[] cityBounds;
    public static short[] treasureIds;
    public static int loadPhase;
    public static boolean expiredFlag;
    public static boolean[] itemMarked;
    public static String[] itemTitles;
    public static String[] markedTitles;
    public static String[] markedTexts;
    public static int scrollPos;
    public static int useSubState;
    public static int currentPage;
    public static byte discardFlag;
    public static int equipFlag;
    public static int selectIndex;
    public static int hoverState;
    public static boolean refreshFlag;
    public static int cursorIndex;
    public static long[] equipIds;
    public static boolean closing;
    public static int roleCount;
    public static int roleIndex2;
    public static byte phase;
    public static boolean dirty;
    public static boolean canUseFlag;
    public static boolean equipMode;
    public static int[] treasureRect;
    public static boolean buttonsCompact;
    public static byte discardSelection;
    public static int[] sideRectB;
    public static int[] option2Rect;
    public static boolean dialogRight;
    public static boolean detailShown;
    public static boolean hasExtraOption;
    public static boolean expelPending;
    public static String currentKey;
    public static String selectedKey;
    public static String garrisonKey;
    public static int margin;

    /**
     * Reads a result code and message, then the item and timed-entry data, before deciding what to
     * show. The reads must happen even on failure so the stream is fully consumed.
     */
    public static void showResult(String streamName) {
        byte code = BaseIO.readByte(streamName);
        String msg = BaseIO.readUTF(streamName);
        ItemStore.loadItems(streamName);
        loadItemData(streamName);
        if (code == 0) {
            TipDialog.setVisible(false);
        } else {
            if (code == 1) {
                msg = Localizer.getText(905, "di_\u63d0\u793a\u9053\u5177\u4e0d\u8db3", null);
            } else if (code == 2) {
                msg = Localizer.getText(1830, "di_\u63d0\u793a\u5f00\u542f\u6761\u4ef6\u4e0d\u8db3", null);
            } else if (code == 4) {
                msg = Localizer.getText(1831, "di_\u63d0\u793a\u5f00\u542f\u5931\u8d25", null);
            } else if (code == 5) {
                msg = Localizer.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", null);
            } else if (code == -1) {
                msg = Localizer.getText(1832, "di_\u63d0\u793a\u6ca1\u6709\u6307\u5b9a\u6548\u679c", null);
            } else if (code == -2) {
                msg = Localizer.getText(1859, "di_\u63d0\u793a\u62e5\u6709\u72b6\u6001", null);
            } else if (code != 6) {
                msg = "";
            }
            TipDialog.showWarning(msg);
        }
    }

    /**
     * Each request builds its bytes in a named output stream, copies them out, and closes the
     * stream before queuing the packet.
     */
    public static void sendRoleRename(String name) {
        BaseIO.openDos("reqRoleRename");
        BaseIO.writeUTF("reqRoleRename", name);
    
        byte[] data = BaseIO.dos2DataArray("reqRoleRename");
        BaseIO.closeDos("reqRoleRename");
        app.net.PacketBuffer.add((short) 4424, data);
    }

    public static void setMode(int mode) {
        equipFlag = mode;
    }

    public static void showMessage(String streamName) {
        String msg = BaseIO.readUTF(streamName);
        ItemStore.loadItems(streamName);
        TipDialog.showing = false;
        discardSelection = 7;
        showDialog(msg, (short) 3293, null, null, (short) 8897, true);
    }

    /**
     * Parses the timed entry table and the marked-title table from the stream, replacing every
     * cached array. The fields must be read in exactly this order: short, byte, UTF, long, then an
     * optional long.
     */
    public static void loadItemData(String streamName) {
        // The time is read once before the loop so that all entries parsed from this stream share
        // the same base time.
        long now = GameFlow.currentTimeMs();
        byte count = BaseIO.readByte(streamName);
        // All five arrays are sized from one count byte, so they stay parallel, and index i refers
        // to the same entry in each.
        cachedIds = new long[count];
        cachedRects = new short[count];
        itemNames = new String[count];
        cachedLevels = new long[count];
        cachedFlags = new byte[count];
        for (int i = 0; i < count; i++) {
            cachedRects[i] = BaseIO.readShort(streamName);
            cachedFlags[i] = BaseIO.readByte(streamName);
            itemNames[i] = BaseIO.readUTF(streamName);
            cachedIds[i] = BaseIO.readLong(streamName);
            // A -1 id marks an empty slot, and the stream then carries no duration long, so the
            // read below must stay inside this check or every later field shifts.
            if (cachedIds[i] != -1) {
                long dur = BaseIO.readLong(streamName);
                // The duration is relative, so it is turned into an absolute deadline against the
                // clock taken once at entry. For example, a duration of 5000 read at now 100000
                // stores 105000.
                cachedLevels[i] = dur + now;
            }
        }

        byte markedCount = BaseIO.readByte(streamName);
        int markedResCount = 0;
        itemMarked = new boolean[markedCount];
        itemTitles = new String[markedCount];
        // The marked labels are matched to the stream entries by position, so entry i of the
        // stream pairs with label i here.
        String[] markedNames = {
            Localizer.getText(245, "di_\u65b0\u624b\u4fdd\u62a4", null),
            Localizer.getText(1816, "di_\u6807\u9898\u738b\u8005\u4e4b\u5e08", null),
            Localizer.getText(1807, "di_\u6807\u9898\u5e08\u5f92\u52a0\u6210", null)
        };
        for (int i = 0; i < markedCount; i++) {
            itemMarked[i] = BaseIO.readBoolean(streamName);
            itemTitles[i] = BaseIO.readUTF(streamName);
        }
        // The marked flags are counted first so that the compacted arrays can be sized exactly
        // before they are filled.
        for (int i = 0; i < itemMarked.length; i++) {
            if (itemMarked[i]) {
                markedResCount = markedResCount + 1;
            }
        }
        markedTitles = new String[markedResCount];
        markedTexts = new String[markedResCount];
        int pos = 0;
        // This keeps only the marked entries, in stream order. For example, flags of true, false,
        // true give two results, taken from positions 0 and 2.
        for (int i = 0; i < itemMarked.length; i++) {
            if (itemMarked[i]) {
                markedTitles[pos] = itemTitles[i];
                markedTexts[pos] = markedNames[i];
                pos++;
            }
        }
    }

    public static void handleActionType() {
        if (actionType == 0) {
            currentPage = 8;
            discardSelection = 10;
            RechargeScreen.verifyLogin();
            DialogUi.busyFlag = true;
        } else if (actionType == 1) {
            currentPage = 8;
            discardSelection = 0;
            openTreasureList();
        } else if (actionType == 2) {
            currentPage = 8;
            closing = true;
            discardSelection = 2;
            // The "treasure" list selection indexes the item id array directly, so it must not be
            // -1 when this branch runs.
            showItemDetail(RecordTable2.getDescription(ItemStore.getItemIds()[ScrollList.getSelected("treasure")]) + RecordTable2.buildText(ItemStore.getItemIds()[ScrollList.getSelected("treasure")]), true);
            DialogUi.busyFlag = true;
        } else if (actionType == 4) {
            int slots2 = ItemStore.getMaxItems();
            // Expansion is refused once the current count reaches the maximum slots, so no dialog
            // opens in that case.
            if (slots2 >= ItemStore.getMaxSlots()) {
                TipDialog.showWarning(Localizer.getText(1851, "di_\u63d0\u793a\u80cc\u5305\u5df2\u4e0a\u9650", null));
            } else {
                currentPage = 8;
                discardSelection = 5;
                String msg = Localizer.getText(1852, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9", null);
                // The expansion text depends on the current capacity: below 300, from 300 up to
                // 399, and 400 or more each get their own text.
                if (slots2 >= 300 && slots2 < 400) {
                    msg = Localizer.getText(3063, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9_VIP1", null);
                } else if (slots2 >= 400) {
                    msg = Localizer.getText(3064, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9_VIP2", null);
                }
                showDialog(msg, (short) 2887, null, null, (short) 8848, false);
                DialogUi.busyFlag = true;
            }
        } else if (actionType == 3) {
            GameFlow.setCurrentScene(28);
            MallPanel.open();
        }
    }

    /**
     * The item type is remembered in loadPhase before sending, so a later reply can be tied to
     * this request.
     */
    public static void sendUseItem(int itemType, long itemId, int count, long extra) {
        loadPhase = itemType;
        BaseIO.openDos("reqUseItem");
        BaseIO.writeByte("reqUseItem", (byte) itemType);
        BaseIO.writeLong("reqUseItem", itemId);
        BaseIO.writeInt("reqUseItem", count);
        BaseIO.writeLong("reqUseItem", extra);
    
        byte[] data = BaseIO.dos2DataArray("reqUseItem");
        BaseIO.closeDos("reqUseItem");
        app.net.PacketBuffer.add((short) 4355, data);
    }

    public static void loadAndReset(String streamName) {
        loadItemData(streamName);
        refreshRoleStatus();
        refreshFlag = false;
    }

    public static void showItemDetail(String text, boolean hasExtra) {
        detailShown = hasExtra;
        hasExtraOption = false;
        int itemHeight = margin * 2 + 40;
        int canvasH = margin * 2 + 40;
        int buttonY = TipDialog.dialogY + BaseRes.getResHeight(2933, 0) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2 + (TipDialog.dialogHeight * 3) / 4 - TipDialog.getItemHeight(9) - BaseRes.getResHeight(2933, 0) - 3;
        int textT = TipDialog.dialogY + 10 + BaseRes.getResHeight(2933, 0) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2;
        int itemH = TipDialog.getItemHeight(8);
        titleText = text;
        listRect = new int[] {TipDialog.dialogX + TipDialog.dialogWidth - canvasH - 5, buttonY - 3, itemHeight, itemH};
        option2Rect = new int[] {((TipDialog.dialogX + itemHeight + TipDialog.dialogX + TipDialog.dialogWidth - canvasH) - canvasH) / 2, buttonY - 3, itemHeight, itemH};
        int selectedIndex = ScrollList.getSelected("treasure");
        // A negative selection, meaning no list selection, falls back to the first entry.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        // The item id is taken from ItemStore when closing is set and from treasureIds otherwise.
        // So the selected index must be valid for whichever array is active.
        int treasureId = closing ? ((int) ItemStore.getItemIds()[selectedIndex]) : ((int) treasureIds[selectedIndex]);
        if (RecordTable2.getRarity(treasureId) == 1) {
            hasExtraOption = true;
            treasureRect = new int[] {TipDialog.dialogX + 5, buttonY - 3, itemHeight, itemH};
        }
        // The extra list state is enabled only when the item has rarity 1 and use is allowed.
        if (hasExtraOption && canUseFlag) {
            listState = 1;
        } else {
            listState = 0;
        }
        // The old scroll entry is removed before it is re-added, so the new rectangle and range
        // replace the previous layout.
        VerticalScrollCache.removeEntry(currentKey);
        short[] infoRect = {(short) (TipDialog.dialogX + 5), (short) textT, (short) (BaseUtil.getScreenW() - 10 - (TipDialog.dialogX * 2) - 10), (short) (((buttonY - TipDialog.dialogY) - 10) - itemH - 5)};
        VerticalScrollCache.addEntry(currentKey, infoRect);
        int textH = TipDialog.measureWrappedHeight("\n" + titleText, (BaseUtil.getScreenW() - 10) - (TipDialog.dialogX * 2) + 5);
        // 35 px of padding is added to the measured text height so the last line can scroll fully
        // into view.
        VerticalScrollCache.setRange(currentKey, infoRect[2], textH + 35);
    }

    public static void setTipLayout(String text) {
        int itemHeight = margin * 2 + 40;
        int itemH = TipDialog.getItemHeight(8);
        titleText = text;
        descRect = new int[] {TipDialog.dialogX + TipDialog.dialogWidth - itemHeight - 5, TipDialog.dialogY + BaseRes.getResHeight(2933, 0) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2 + (TipDialog.dialogHeight * 3) / 4 - TipDialog.getItemHeight(9) - BaseRes.getResHeight(2933, 0) - 6, itemHeight, itemH};
        sideRectB = new int[] {(TipDialog.dialogX + 10) - 5, TipDialog.dialogY + BaseRes.getResHeight(2933, 0) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2 + (TipDialog.dialogHeight * 3) / 4 - TipDialog.getItemHeight(9) - BaseRes.getResHeight(2933, 0) - 6, itemHeight * 2, itemH};
        modeIndex = 1;
        DialogUi.busyFlag = true;
        finished = false;
    }

    public static void checkRoleStatus() {
        int selected = ScrollList.getSelected("roleStatusList");
        roleIndex2 = selected;
        setDefaultTab();
        phase = 0;
        // The role list shows the other roles first and the cached entries last. An index below
        // that boundary opens popup 3, and the rest map into cachedIds.
        if (selected < roleCount - cachedIds.length) {
            openStatePopup(3);
        } else {
            // For example, roleCount 10 with 4 cached entries means selection 7 maps to cached
            // index 1.
            int idx = selected - (roleCount - cachedIds.length);
            if (cachedIds[idx] > 0) {
                if (cachedIds[idx] == 21) {
                    openStatePopup(1);
                } else {
                    openStatePopup(1);
                }
            } else {
                openStatePopup(0);
            }
        }
    }

    /**
     * Lays out up to three action buttons plus cancel along the bottom of the dialog.
     */
    public static void layoutRowButtons(String text) {
        int width = margin * 2 + 40;
        int height = margin * 2 + 40;
        int itemH = TipDialog.getItemHeight(8);
        titleText = text;
        // gap spreads four button widths across the dialog, and gap5 spreads three. The compact
        // layout uses gap5 for its second button.
        int gap = (TipDialog.dialogWidth - 10 - (width * 4)) / 3;
        int gap5 = (TipDialog.dialogWidth - 10 - (width * 3)) / 2;
        int y = (((TipDialog.dialogY + BaseRes.getResHeight(2933, 0)) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2) + ((TipDialog.dialogHeight * 3) / 4) - TipDialog.getItemHeight(9)) - BaseRes.getResHeight(2933, 0) - 3;
        int buttonY = y - 3;
        cancelRect3 = new int[] {TipDialog.dialogX + TipDialog.dialogWidth - height - 5, buttonY, height, itemH};
        if (equipMode) {
            // Base generals get three buttons. Entries past the base ids get two, and btnRectC is
            // zeroed so it has no hit area.
            if (ScrollList.getSelected(selectedKey) < GeneralTable.getBaseIds().length) {
                buttonsCompact = false;
                btnRectA = new int[] {TipDialog.dialogX + 5, buttonY, height, itemH};
                btnRectB = new int[] {TipDialog.dialogX + 5 + width + gap, buttonY, height, itemH};
                btnRectC = new int[] {TipDialog.dialogX + 5 + (width * 2) + (gap * 2), buttonY, height, itemH};
            } else {
                buttonsCompact = true;
                btnRectA = new int[] {TipDialog.dialogX + 5, buttonY, height, itemH};
                btnRectB = new int[] {TipDialog.dialogX + 5 + width + gap5, buttonY, height, itemH};
                btnRectC = new int[] {0, 0, 0, 0};
            }
        } else if (cursorIndex < equipIds.length) {
            buttonsCompact = false;
            btnRectA = new int[] {TipDialog.dialogX + 5, buttonY, height, itemH};
            btnRectB = new int[] {TipDialog.dialogX + 5 + width + gap, buttonY, height, itemH};
            btnRectC = new int[] {TipDialog.dialogX + 5 + (width * 2) + (gap * 2), buttonY, height, itemH};
        } else {
            buttonsCompact = true;
            btnRectA = new int[] {TipDialog.dialogX + 5, buttonY, height, itemH};
            btnRectB = new int[] {TipDialog.dialogX + 5 + width + gap5, buttonY, height, itemH};
            btnRectC = new int[] {0, 0, 0, 0};
        }
        modeIndex = 0;
    }

    /**
     * The arguments are kept in the discard fields so a later confirmation can resend them. Type 0
     * describes an item with its count, and any other type describes equipment.
     */
    public static void showDiscardTip(int type, long itemId, int count, long param) {
        discardCount = type;
        discardId = itemId;
        discardCount2 = count;
        discardExtra = param;
        if (type == 0) {
            TipDialog.showTipText(Localizer.getText(1824, "re_\u63d0\u793a\u4e22\u5f03\u9053\u5177", new String[][] {{"\u6570\u91cf", count + ""}, {"\u9053\u5177", RecordTable2.getName((int) itemId)}}), 0);
        } else {
            TipDialog.showTipText(Localizer.getText(1825, "re_\u63d0\u793a\u4e22\u5f03\u88c5\u5907", new String[][] {{"\u88c5\u5907", GeneralTable.getDescription(itemId)}}), 0);
        }
    }

    public static void setUseState(byte state1, int step1) {
        useState = state1;
        useSubState = step1;
    }

    public static void handleStepType() {
        if (stepType == 0) {
            currentPage = 10;
            discardFlag = 12;
            setMode(0);
            updateSub();
            DialogUi.busyFlag = true;
        } else if (stepType == 1) {
            currentPage = 10;
            discardFlag = 0;
            setMode(0);
            updateSub();
            DialogUi.busyFlag = true;
        } else if (stepType == 2) {
            currentPage = 10;
            discardFlag = 3;
            equipMode = true;
            long generalId;
            // List indices past the base ids continue into the active ids. For example, with 5
            // base ids, selection 7 is active id 2.
            if (ScrollList.getSelected(selectedKey) < GeneralTable.getBaseIds().length) {
                generalId = GeneralTable.getBaseIds()[ScrollList.getSelected(selectedKey)];
            } else {
                int idx = ScrollList.getSelected(selectedKey) - GeneralTable.getBaseIds().length;
                generalId = GeneralTable.getActiveIds()[idx];
            }
            // The star string starts with one star and adds one for each scale step, so scale
            // index 2 gives three stars.
            String stars = "\u2605";
            for (int i = 0; i < GeneralTable.getScaleIndex(generalId); i++) {
                stars = stars + "\u2605";
            }
            String desc = Localizer.getText(1823, "re_\u63d0\u793a\u88c5\u5907\u8bf4\u660e", new String[][] {{"\u6570\u91cf", GeneralTable.getBaseCost(generalId) + ""}, {"\u6548\u679c", GeneralTable.getFormattedValue(generalId) + ""}, {"\u57fa\u7840", GeneralTable.getCodeOf(generalId) + ""}, {"\u5f3a\u5316", GeneralTable.getLevelValue(generalId) + ""}, {"\u661f\u503c", stars}, {"\u54c1\u8d28\u540d", GeneralTable.getQualityName(generalId)}});
            int pos = GeneralStore.getExp(0, GeneralTable.getGroupId(generalId));
            // Only active, non-base entries get the extra line naming their assigned general.
            if (ScrollList.getSelected(selectedKey) >= GeneralTable.getBaseIds().length) {
                desc = desc + "\n" + Localizer.getText(1814, "di_\u6807\u9898\u88c5\u5907\u5c06\u9886", null) + GeneralStore.getLabel(0, pos);
            }
            layoutRowButtons(desc);
            DialogUi.busyFlag = true;
        } else if (stepType == 3) {
            int slots3 = ItemStore.getMaxItems();
            if (slots3 >= ItemStore.getMaxSlots()) {
                TipDialog.showWarning(Localizer.getText(1851, "di_\u63d0\u793a\u80cc\u5305\u5df2\u4e0a\u9650", null));
            } else {
                currentPage = 8;
                discardSelection = 5;
                String msg2 = Localizer.getText(1852, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9", null);
                if (slots3 >= 300 && slots3 < 400) {
                    msg2 = Localizer.getText(3063, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9_VIP1", null);
                } else if (slots3 >= 400) {
                    msg2 = Localizer.getText(3064, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9_VIP2", null);
                }
                showDialog(msg2, (short) 2887, null, null, (short) 8848, false);
            }
            // Unlike actionType 4, busyFlag is set here even when the full-capacity warning is
            // shown.
            DialogUi.busyFlag = true;
        } else if (stepType == 4) {
            currentPage = 10;
            discardFlag = 0;
            setMode(1);
            updateSub();
            DialogUi.busyFlag = true;
            // When using in state 2 at sub-step 0, the garrison tab is pre-selected from the flag
            // value of the general at scrollPos.
            if (useState == 2 && useSubState == 0) {
                long generalId2;
                if (scrollPos < GeneralTable.getBaseIds().length) {
                    generalId2 = GeneralTable.getBaseIds()[scrollPos];
                } else {
                    int idx = scrollPos - GeneralTable.getBaseIds().length;
                    generalId2 = GeneralTable.getActiveIds()[idx];
                }
                int config = GeneralTable.getFlagValue(generalId2);
                TagPanels.selectItem(garrisonKey, config);
            }
        }
    }

    public static void setSelectIndex(int selectIndex2) {
        selectIndex = selectIndex2;
    }

    public static void setMenuSub(byte subType) {
        discardFlag = subType;
    }

    public static void drawFrame(short res) {
        TipDialog.drawLabeledItem(TipDialog.dialogX, TipDialog.dialogY + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2, 9, TipDialog.dialogWidth, res, false);
        TipDialog.drawFramedBox(4, TipDialog.dialogX, TipDialog.dialogY + TipDialog.getItemHeight(9) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2, TipDialog.dialogWidth, ((TipDialog.dialogHeight * 3) / 4) - TipDialog.getItemHeight(9));
    }

    public static void drawFrame(String text) {
        TipDialog.drawLabeledItem(TipDialog.dialogX, TipDialog.dialogY + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2, 9, TipDialog.dialogWidth, text, false);
        TipDialog.drawFramedBox(4, TipDialog.dialogX, TipDialog.dialogY + TipDialog.getItemHeight(9) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2, TipDialog.dialogWidth, ((TipDialog.dialogHeight * 3) / 4) - TipDialog.getItemHeight(9));
    }

    /**
     * Stores the dialog text and the button rectangles anchored to the bottom edge of the frame.
     * With expired set, the left button uses the wider width from item 41.
     */
    public static void showDialog(String title, short iconId, String okText, String cancelText, short delay, boolean expired) {
        int pad = TipDialog.getItemWidth(40);
        int extra = TipDialog.getItemWidth(41);
        int padH = TipDialog.getItemHeight(40);
        short[] bounds = DialogUi.frameBounds;
        // The button row sits 15 px plus one button height above the bottom of the frame.
        int y = (bounds[1] + bounds[3]) - 15 - padH;
        dialogTitle = title;
        dialogOkText = okText;
        dialogIconId = iconId;
        dialogDelay = delay;
        dialogCancelText = cancelText;
        dialogRect = new int[] {(bounds[0] + bounds[2]) - pad, y, pad, padH};
        seek = new int[] {bounds[0], y, expired ? extra : pad, padH};
        dialogActive = 1;
        dialogRight = expired;
    }

    /**
     * Returns the milliseconds left for the entry whose short key equals id. It returns 0 when no
     * live entry matches or when time has run out.
     */
    public static long getRemainTime(long id) {
        for (int i = 0; i < cachedRects.length; i++) {
            // The match is on cachedRects, which holds the short key read first for each entry,
            // and entries with id -1 are skipped.
            if (id == cachedRects[i] && cachedIds[i] != -1) {
                long left = cachedLevels[i] - GameFlow.currentTimeMs();
                // An expired entry is cleared on first lookup, and expelPending is raised so other
                // code can react once. Later lookups then skip it, because its id is -1.
                if (left < 0) {
                    cachedIds[i] = -1;
                    cachedLevels[i] = 0;
                    expelPending = true;
                    return 0;
                }
                return left;
            }
        }
        return 0;
    }

    public static void sendRoleStatusSet(int roleId, int statusId, int flag) {
        BaseIO.openDos("reqRoleStatusSet");
        // roleId is widened and written as a long. statusId and flag are truncated to a short and
        // a byte.
        BaseIO.writeLong("reqRoleStatusSet", roleId);
        BaseIO.writeShort("reqRoleStatusSet", (short) statusId);
        BaseIO.writeByte("reqRoleStatusSet", (byte) flag);
    
        byte[] data = BaseIO.dos2DataArray("reqRoleStatusSet");
        BaseIO.closeDos("reqRoleStatusSet");
        app.net.PacketBuffer.add((short) 4418, data);
    }

    public static void sendItemRequest(int itemId, short period) {
        BaseIO.openDos("reqUseItem");
        BaseIO.writeShort("reqUseItem", (short) itemId);
        // The period field is written only for channel codes of 1430000 or higher, so the packet
        // layout depends on the channel.
        if (AppConfig.getChannelCode() >= 1430000) {
            BaseIO.writeShort("reqUseItem", period);
        }
    
        byte[] data = BaseIO.dos2DataArray("reqUseItem");
        BaseIO.closeDos("reqUseItem");
        app.net.PacketBuffer.add((short) 4420, data);
    }
}
