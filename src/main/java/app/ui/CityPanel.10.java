package app.ui;

import app.data.ItemStore;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordTable2;
import app.data.StateStore;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.store.VerticalScrollCache;

/**
 * 宝箱列表、驱逐列表、封地增产弹框与角色界面的界面逻辑。
 */
public class CityPanel {

    // ==========================================
    // 共享字段
    // ==========================================
    public static int[] treasureRect;
    public static boolean expelPending;
    public static int rowHeight;
    public static long[] itemIds;
    public static byte discardSelection;
    public static int mode;
    public static int listState;
    public static int currentIndex;
    public static boolean hasExtraOption;
    public static boolean hasCountdown;
    public static boolean detailShown;
    public static int[] option2Rect;
    public static int lastSelected;
    public static byte selectedIndex;
    public static byte sortMode;
    public static short[] itemCounts;
    public static int extraMode;
    public static byte actionCode;                   // 操作码
    public static int panelWidth;                  // 面板宽度
    public static int listHeight2;
    public static int currentPage;
    public static short[] panelRect;
    public static short[] innerRect;
    public static int listLeft;
    public static short[] infoBounds;
    public static int cursorRow;
    public static short[] buttonBounds2;
    public static int[] cityRect;
    public static int rowCounter;
    public static int subState;                    // 子状态
    public static int hoverState;
    public static boolean refreshFlag;
    public static int roleIndex;                  // 角色索引
    public static int[] btnRectA2;
    public static int[] bottomBounds;
    public static int[] listRect;
    public static int[] headerRect;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight;
    public static int margin;
    public static int bottomMargin;
    public static final short[][] colorTable;
    public static int netVersion;
    public static int cityIndex;
    public static String pageTitle;
    public static int pendingAction2;
    public static boolean closing;
    public static boolean discardConfirmed;
    public static boolean canUseFlag;
    public static String currentKey;

    // 常量
    public static final String TREASURE_LIST_KEY = "treasureList";
    private static final String DETAIL_POPUP_KEY = "treasurepop";

    private static final String TREASURE_TAG = "treasure";
    private static final String EXPEL_LIST_TAG = "expellist";
    private static final String STATUS_TAG = "status";
    private static final String RECRUIT_TAG = "role";

    private static final String POP_USE = "treasureuse";
    private static final String POP_OPEN = "treasureopen";
    private static final String POP_RETURN = "treasurereturn";
    private static final String POP_LOOK = "treasurelook";

    /**
     * 更新循环：处理宝箱列表交互、底部菜单和标签切换
     * @return 结果码（-1: 无操作, 1: 列表确认, 2: 菜单第 0 项确认, 0: 菜单第 1 项确认）
     */
    public static int handleTreasureList() {
        // The input state is read before and after list handling. Everything below runs only while
        // it is 0, and the value 2 also counts as a confirm at the end of the method.
        int input = UiHelper.pollInputState();
        int flag = 0;

        // Tab input must run before the tab index is read, so that a tab change made this frame is
        // seen by the comparison with selectedIndex below.
        TagPanels.handleInput(TREASURE_LIST_KEY, 3);
        extraMode = TagPanels.getSelectedIndex(TREASURE_LIST_KEY);

        // A pending store refresh resets the pending action to 0 and rebuilds the list. The same
        // flag is checked again after a tab switch and at the end of the method, each time with a
        // different reaction.
        if (ItemStore.consumePendingRefresh()) {
            setPendingAction(0);
            refreshTreasureList();
        }

        if (input == 0) {
            // A tab change only rebuilds the list with pending action 1. List and menu input wait
            // until a frame where the tab is unchanged.
            if (selectedIndex != extraMode) {
                selectedIndex = (byte) extraMode;
                if (!ItemStore.consumePendingRefresh()) {
                    setPendingAction(1);
                    refreshTreasureList();
                }
            } else {
                // sortMode 0 means focus is on the item list, which then gets full input (3).
                // Otherwise the list only scrolls (2) and the bottom menu has focus.
                int listResult = ScrollList.processInput(TREASURE_LIST_KEY,
                        sortMode == 0 ? 3 : 2);
                // With an empty list there is nothing to select, so focus jumps to the bottom
                // menu. The input state is cleared so the same key is not handled twice.
                if (ScrollList.getItemCount(TREASURE_LIST_KEY) == 0 && sortMode == 0) {
                    sortMode = 1;
                    BaseInput.clearState();
                } else if (listResult == ScrollList.getItemCount(TREASURE_LIST_KEY)
                        && sortMode == 0) {
                    sortMode = 1;
                    BaseInput.clearState();
                    MenuBuffer.setSelected(TREASURE_LIST_KEY, 0);
                } else if (listResult <= -100) {
                    sortMode = 0;
                } else if (listResult >= 10000) {
                    sortMode = 0;
                    flag = 1;
                }

                // The input state is polled again because list handling may have changed or
                // cleared it.
                input = UiHelper.pollInputState();
                if (input == 0) {
                    // Key 1 on menu item 0 moves focus back up to the list, mirroring the move
                    // down past the last row.
                    if (MenuBuffer.getSelected(TREASURE_LIST_KEY) == 0
                            && BaseInput.isSingleKeyPressed(1)) {
                        sortMode = 0;
                        BaseInput.clearState();
                    }

                    // The menu only gets full input (3) while it has focus. A returned action
                    // ending in "2" is treated as a confirm.
                    String menuAction = MenuBuffer.runMenu(TREASURE_LIST_KEY,
                            sortMode == 1 ? 3 : 2);
                    if (menuAction.endsWith("2") || BaseInput.isSingleKeyPressed(262144)) {
                        sortMode = 1;
                        MenuBuffer.setSelected(TREASURE_LIST_KEY, 1);
                        flag = 1;
                    } else if (menuAction.endsWith("2") || BaseInput.isSingleKeyPressed(131072)) {
                        sortMode = 1;
                        MenuBuffer.setSelected(TREASURE_LIST_KEY, 0);
                        flag = 1;
                    } else if (menuAction.endsWith("1")) {
                        sortMode = 1;
                    }
                }
            }
        }

        // Result codes depend on the focus: list focus gives 1, menu item 0 gives 2, and menu item
        // 1 gives 0. Any other state falls through to -1.
        if (input == 2 || flag != 0) {
            if (sortMode == 0) {
                return 1;
            } else if (sortMode == 1) {
                byte menuFocus = MenuBuffer.getSelected(TREASURE_LIST_KEY);
                if (menuFocus == 0) {
                    return 2;
                } else if (menuFocus == 1) {
                    return 0;
                }
            }
        }

        // A refresh that arrives while no result is returned closes the open dialog.
        if (ItemStore.consumePendingRefresh()) {
            UiHelper.clearDialog();
        }

        return -1;
    }

    public static void drawExpelList() {
        DialogUi.drawWindow((short) 218);

        boolean useBusyHint = expelPending;

        // An empty expel list shows a hint instead of rows. While expelPending is set, the hint
        // says data is still being requested rather than that the list is empty.
        if (ScrollList.getItemCount(EXPEL_LIST_TAG) <= 0) {
            UiHelper.drawBox(5, 5 + DialogUi.contentRect[0], 5 + DialogUi.contentRect[4],
                    DialogUi.contentRect[2] - 10, DialogUi.contentRect[5] - 10);
            String emptyText = useBusyHint
                    ? Localizer.getText(53, "di_联网数据请求", null)
                    : Localizer.getText(1857, "di_提示封地空", null);
            UiHelper.drawTextBlock(emptyText, 10 + DialogUi.contentRect[0], 10 + DialogUi.contentRect[4],
                    13421772, 0, 0);
        } else {
            short[] expelRect = ScrollList.getItemBounds(EXPEL_LIST_TAG);
            int itemH = rowHeight;
            boolean hasScrollBar = ScrollList.drawScrollBar(EXPEL_LIST_TAG,
                    expelRect[0] + expelRect[2], expelRect[1] + 5, expelRect[3] - 10);
            // Without a scroll bar, rows take its 20-pixel slot. For example, a width of 200
            // becomes 220.
            int rowW = expelRect[2] + (hasScrollBar ? 0 : 20);

            // The clip is saved so rows can be cut to the list area. It is restored after the loop
            // and must stay paired with that restore.
            int[] saved = BasePaint.getClip();
            BasePaint.setClip(expelRect[0], expelRect[1], rowW, expelRect[3]);

            // The item count is above 0 in this branch, so the division in the visibility test
            // below cannot be by zero.
            for (int i = 0; i < ScrollList.getItemCount(EXPEL_LIST_TAG); ++i) {
                int itemY = ScrollList.getItemOffset(EXPEL_LIST_TAG, i);
                // 只绘制落在可见区域内的行
                if ((itemY - expelRect[4]) < expelRect[3] && (itemY - expelRect[4] + expelRect[5]
                        / ScrollList.getItemCount(EXPEL_LIST_TAG)) - 3 > 0) {
                    UiHelper.drawBox(5, expelRect[0],
                            expelRect[1] - expelRect[4] + itemY, rowW, itemH);

                    // The row frame marks the selected city only while hoverState is 0, which
                    // means focus is on the list rather than on one of the three buttons.
                    if (cityIndex == i && hoverState == 0) {
                        UiHelper.drawBox(3, expelRect[0] - 3,
                                expelRect[1] - expelRect[4] - 3 + itemY, rowW + 6,
                                itemH + 6);
                    }

                    drawCommanderRow(i, expelRect[0] + 5,
                            expelRect[1] - expelRect[4] + itemY, rowW - 10, itemH);
                }
            }

            BasePaint.setClip(saved[0], saved[1], saved[2], saved[3]);
        }

        DialogUi.drawHeader(headerRect[0] + headerRect[2] / 2,
                headerRect[1], ActionSender.headerIcon, ActionSender.headerFrame);
        // hoverState values 1, 2 and 3 highlight these three buttons in order.
        UiHelper.drawButton(cityRect[0], cityRect[1], 40, cityRect[2], 2547, hoverState == 1);
        UiHelper.drawButton(btnRectA2[0], btnRectA2[1], 40, btnRectA2[2], 2612, hoverState == 2);
        UiHelper.drawButton(bottomBounds[0], bottomBounds[1], 40, bottomBounds[2], 2617, hoverState == 3);
    }

    // =====================================================================
    // ===================== 角色界面 ======================================
    // =====================================================================
    public static void initRoleLayout() {
        // The network version is cached on every layout pass.
        netVersion = PlayerData.getNetVersion();

        int titleBarH = BaseRes.getResHeight(1876, 0);
        short[] winWH = DialogUi.getWindowSize();
        short winW = winWH[0];
        short winH = winWH[1];
        // The window is centred on screen. For example, a screen width of 240 with a window width
        // of 200 gives x = 20.
        panelRect = new short[]{
                (short) ((screenWidth - winW) / 2),
                (short) ((screenHeight - winH) / 2),
                (short) winW,
                (short) winH,
        };

        // The inner area is inset 10 on each side and 35 from the top, and is 70 shorter overall,
        // leaving 35 below it for the button row.
        innerRect = new short[]{
                (short) (panelRect[0] + 10),
                (short) (panelRect[1] + 35),
                (short) (panelRect[2] - 20),
                (short) (panelRect[3] - 70),
        };

        // The info area starts below the title bar, whose height comes from resource 1876, and is
        // inset another 5 on each side.
        infoBounds = new short[]{
                (short) (innerRect[0] + 5),
                (short) (innerRect[1] + titleBarH + 5),
                (short) (innerRect[2] - 10),
                (short) (innerRect[3] - titleBarH - 10),
        };

        // 按钮位于 innerRect 右下角下方
        int btnH = UiHelper.getLineHeight(8);
        // Button width is margin * 2 + 40, right-aligned 2 pixels inside the inner area and 3
        // pixels below it. With a margin of 10 the width is 60.
        buttonBounds2 = new short[]{
                (short) (innerRect[0] + innerRect[2]
                        - (margin * 2 + 40) - 2),
                (short) (innerRect[1] + innerRect[3] + 3),
                (short) (margin * 2 + 40),
                (short) btnH,
        };

        // The tag is removed before it is re-added, so calling this layout again does not stack
        // duplicate tags or items.
        TagPanels.removeTag(RECRUIT_TAG);
        TagPanels.addTag(RECRUIT_TAG, innerRect);
        // Each colorTable row becomes one tab item, so the number of tabs equals
        // colorTable.length.
        for (int i = 0; i < colorTable.length; ++i) {
            TagPanels.addItem(RECRUIT_TAG, colorTable[i], null);
        }

        // Resetting to sub-state 0 with no role selected (-1) makes the next frame start clean.
        // Both pending flags force a full redraw and relayout.
        subState = 0;
        roleIndex = -1;
        ServerState.redrawPending = true;
        ServerState.layoutPending = true;
        DialogUi.applyLayout();
    }

    // =====================================================================
    // ===================== 宝箱弹出处理 ===================================
    // =====================================================================
    /**
     * 处理宝箱弹出菜单选择（使用/打开/返回/查看）
     * @return 选中的结果码
     */
    public static int handleTreasurePopup() {
        int result = -1;

        // Only menu results ending in "2" act. That suffix is stripped, and the rest is matched by
        // prefix against the popup item keys.
        String menuSelection = MenuBuffer.runMenu(DETAIL_POPUP_KEY, 3);
        if (menuSelection.endsWith("2")) {
            String menuItem = menuSelection.substring(0, menuSelection.length() - 1);
            if (menuItem.startsWith(POP_USE)) {
                // Use and open send the same request for the selected item with count 1. Only the
                // toast text differs.
                setPendingIndex(0);
                sendItemRequest(itemCounts[ScrollList.getSelected(TREASURE_LIST_KEY)], (short) 1);
                UiHelper.showToast(Localizer.getText(1812, "di_标题使用道具", null));
                discardSelection = 0;
                BaseInput.clearState();
            } else if (menuItem.startsWith(POP_OPEN)) {
                setPendingIndex(0);
                sendItemRequest(itemCounts[ScrollList.getSelected(TREASURE_LIST_KEY)], (short) 1);
                UiHelper.showToast(Localizer.getText(1811, "di_标题打开礼包", null));
                discardSelection = 0;
                BaseInput.clearState();
            } else if (menuItem.startsWith(POP_RETURN)) {
                // Return only yields result 0 when closing is set. Otherwise it just dismisses the
                // popup by resetting discardSelection.
                if (closing) {
                    result = 0;
                } else {
                    discardSelection = 0;
                    BaseInput.clearState();
                }
            } else if (menuItem.startsWith(POP_LOOK)) {
                discardSelection = 2;
                // When closing is set, the description comes from the store's id list indexed by
                // the treasure tag's selection. Otherwise it comes from itemCounts indexed by the
                // list's selection.
                showItemDetail(closing
                        ? RecordTable2.getDescription(ItemStore.getItemIds()[ScrollList.getSelected(TREASURE_TAG)])
                        : RecordTable2.getDescription(itemCounts[ScrollList.getSelected(TREASURE_LIST_KEY)]), true);
                BaseInput.clearState();
            }
        }
        return result;
    }


    public static void refreshLayout() {
        DialogUi.reset();
    }

    public static void gotoMainPage() {
        Lists.open();
    }

    /**
     * Even action codes 0 to 12 go through handleInput with the same code. Codes 14 to 26, except
     * 20, enter a building and return -1. Any other code returns -1 untouched.
     */
    public static int pollSkillState() {
        int flag = -1;
        if (actionCode == 0) {
            flag = handleInput(0);
        } else if (actionCode == 2) {
            flag = handleInput(2);
        } else if (actionCode == 4) {
            flag = handleInput(4);
        } else if (actionCode == 6) {
            flag = handleInput(6);
        } else if (actionCode == 8) {
            flag = handleInput(8);
        } else if (actionCode == 10) {
            flag = handleInput(10);
        } else if (actionCode == 12) {
            flag = handleInput(12);
        } else if (actionCode == 14) {
            enterBuilding(-1);
        } else if (actionCode == 16) {
            enterBuilding(-1);
        } else if (actionCode == 18) {
            enterBuilding(-1);
        } else if (actionCode == 22) {
            enterBuilding(-1);
        } else if (actionCode == 24) {
            enterBuilding(-1);
        } else if (actionCode == 26) {
            enterBuilding(-1);
        } else if (actionCode == 28) {
            // When the dialog under code 28 returns 0, the action code falls back to 4, so the
            // next poll runs handleInput(4).
            flag = BattleCtrl.updateDialog();
            if (flag == 0) {
                actionCode = 4;
            }
        }
        return flag;
    }

    public static void drawFiefPopup() {
        DialogUi.drawPopup((short) 8286);
        int textX = UiHelper.panelX + 10;
        int textY = UiHelper.panelY + 10;
        // The arrays are sized by mode: coin boosts for mode 1, grain pages for mode 2, and 0 for
        // any other mode.
        int leadingHeight = mode == 1 ? StateStore.getCoinBoostCount() : (mode == 2 ? StateStore.countPages() : 0);
        long[] buffs = new long[leadingHeight];
        String[] indexes = new String[leadingHeight];
        // Both loops read boost data at the store position of the current item id.
        int pos = StateStore.indexOf(itemIds[currentIndex]);
        if (mode == 1) {
            for (int i = 0; i < StateStore.getCoinBoostCount(); i++) {
                buffs[i] = StateStore.getCoinBoostTime(pos, i);
                indexes[i] = Localizer.getText(723, "di_提示铜钱增产", null) + StateStore.getCoinBoostRate(pos, i) + '%';
            }
        } else if (mode == 2) {
            for (int j = 0; j < StateStore.countPages(); j++) {
                buffs[j] = StateStore.getGrainBoostTime(pos, j);
                indexes[j] = Localizer.getText(722, "di_提示粮食增产", null) + StateStore.getGrainBoostRate(pos, j) + '%';
            }
        }
        UiHelper.drawBox(5,
                UiHelper.panelX + 5,
                UiHelper.panelY + 5,
                panelWidth, listHeight2);
        String title = Localizer.getText(724, "di_提示当前封地", null) + "：";
        UiHelper.drawText(title, textX, textY, 0, 3381657);
        UiHelper.drawText(StateStore.getName(pos), BasePaint.getStringWidth(title) + textX,
                textY, 0, 8321219);
        int titleY = ScrollList.getItemBounds(STATUS_TAG)[1];
        short titleH = ScrollList.getItemBounds(STATUS_TAG)[3];
        int sr = ScrollList.getItemBounds(STATUS_TAG)[4];
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(textX, titleY, panelWidth, 50 + titleH);
        // The loop runs to the status item count minus 1. That many entries must exist in the
        // arrays above, or indexing throws.
        for (int index = 0; index < ScrollList.getItemCount(STATUS_TAG) - 1; index++) {
            int a4 = ScrollList.getItemOffset(STATUS_TAG, index);
            String text = indexes[index];
            UiHelper.drawText(text, textX,
                    (titleY + a4) - sr, 0, 3381657);
            MenuBuffer.drawMenu(STATUS_TAG, true, false);
            // hasCountdown ends up reflecting only the last drawn row.
            if (buffs[index] > 0) {
                // 有剩余时间时多占一行，后续行整体下移
                UiHelper.drawText(new StringBuffer().append(Localizer.getText(1805,
                        "di_标题剩余时间", null)).append("：").append(UiHelper.formatDuration((long) buffs[index])).toString(),
                        textX, (titleY + a4) - sr + BasePaint.getFontHeight(), 0,
                        8321219);
                // Both the base y and the scroll reference advance, so one font height is added to
                // every later row.
                titleY += BasePaint.getFontHeight();
                sr += BasePaint.getFontHeight();
                hasCountdown = true;
            } else {
                hasCountdown = false;
            }
        }
        // This restores the clip saved before the status rows.
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public static void setDefaultTab() {
        currentPage = 6;
    }

    /**
     * listState 0 means return, 1 means use or open (only when hasExtraOption and canUseFlag are
     * both set), 2 means detail or discard, and 4 means the text body has focus.
     */
    public static int handleTreasureMenu() {
        int input = UiHelper.pollInputState();
        int flag = 0;
        if (input == 0) {
            if (!detailShown) {
                VerticalScrollCache.handleInput(currentKey, 3);
            } else if (hasExtraOption && canUseFlag) {
                // When the body scroll reports 2, or reaches its end while focused, focus drops to
                // the button row: "use" if that is available, otherwise "discard".
                if (VerticalScrollCache.handleInput(currentKey, listState == 4 ? 3 : 2) == 2
                        || VerticalScrollCache.getState(currentKey)[3] >=
                        VerticalScrollCache.getState(currentKey)[7] && listState == 4) {
                    listState = 1;
                }
                if (listState == 1 && (BaseInput.isSingleKeyPressed(1)
                        || BaseInput.isSteadyKeyPressed(1))) {
                    listState = 4;
                    BaseInput.clearState();
                }
            } else {
                if (VerticalScrollCache.handleInput(currentKey, listState == 4 ? 3 : 2) == 2
                        || VerticalScrollCache.getState(currentKey)[3] >=
                        VerticalScrollCache.getState(currentKey)[7] && listState == 4) {
                    listState = 2;
                }
                if (listState == 2 && (BaseInput.isSingleKeyPressed(1)
                        || BaseInput.isSteadyKeyPressed(1))) {
                    listState = 4;
                    BaseInput.clearState();
                }
            }
            // Pointer taps and the shortcut keys set focus directly, before the key-1 and key-2
            // cycling below.
            if (BaseInput.isPointerAction(1, listRect[0], listRect[1], listRect[2],
                    listRect[3])) {
                listState = 0;
                UiHelper.highlightPress(listRect[0], listRect[1], listRect[2], listRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                listState = 0;
                UiHelper.onKeyAction();
            }
            if (detailShown && BaseInput.isPointerAction(1, option2Rect[0],
                    option2Rect[1], option2Rect[2], option2Rect[3])) {
                listState = 2;
                UiHelper.highlightPress(option2Rect[0],
                        option2Rect[1], option2Rect[2], option2Rect[3]);
            }
            if (hasExtraOption && canUseFlag) {
                if (BaseInput.isPointerAction(1, treasureRect[0], treasureRect[1], treasureRect[2],
                        treasureRect[3])) {
                    listState = 1;
                    UiHelper.highlightPress(treasureRect[0], treasureRect[1], treasureRect[2], treasureRect[3]);
                } else if (BaseInput.isSingleKeyPressed(131072)) {
                    listState = 1;
                    UiHelper.onKeyAction();
                }
            }
            // Key 1 cycles focus through the available buttons. With the use option the order is 1
            // to 0 to 2 to 1. Without it, focus toggles between 0 and 2.
            if (BaseInput.isSingleKeyPressed(1)) {
                if (hasExtraOption && canUseFlag) {
                    if (listState == 1) {
                        listState = 0;
                    } else if (listState == 0) {
                        listState = 2;
                    } else if (listState == 2) {
                        listState = 1;
                    }
                } else if (listState == 2) {
                    listState = 0;
                } else if (listState == 0) {
                    listState = 2;
                }
                BaseInput.clearState();
            }
            if (BaseInput.isSingleKeyPressed(2)) {
                if (hasExtraOption && canUseFlag) {
                    if (listState == 1) {
                        listState = 2;
                    } else if (listState == 2) {
                        listState = 0;
                    }
                } else if (listState == 2) {
                    listState = 0;
                }
                BaseInput.clearState();
            }
            // Key 65536 confirms the focused button, the same as input state 2.
            if (BaseInput.isSingleKeyPressed(65536)) {
                BaseInput.clearState();
                flag = 1;
            }
        }
        if (flag != 0 || input == 2) {
            if (hasExtraOption && canUseFlag) {
                switch (listState) {
                    case 0:
                        if (closing) {
                            return 0;
                        }
                        discardSelection = 0;
                        break;
                    case 1:
                        if (closing) {
                            // Item id 31 does not send a use request. It opens the main page
                            // instead.
                            if (ItemStore.getItemIds()[ScrollList.getSelected(TREASURE_TAG)]
                                    == 31) {
                                discardSelection = 11;
                                gotoMainPage();
                            } else {
                                setPendingIndex(0);
                                sendItemRequest(ItemStore.getItemIds()[ScrollList.getSelected(TREASURE_TAG)], (short) 1);
                                if (extraMode == 1) {
                                    UiHelper.showToast(Localizer.getText(1847,
                                            "di_提示使用道具", null));
                                } else {
                                    UiHelper.showToast(Localizer.getText(1848,
                                            "di_提示开启宝箱", null));
                                }
                                discardConfirmed = true;
                            }
                        } else if (itemCounts[ScrollList.getSelected(TREASURE_LIST_KEY)]
                                == 31) {
                            discardSelection = 11;
                            gotoMainPage();
                        } else {
                            setPendingIndex(0);
                            sendItemRequest(itemCounts[ScrollList.getSelected(TREASURE_LIST_KEY)], (short) 1);
                            if (extraMode == 1) {
                                UiHelper.showToast(Localizer.getText(1847,
                                        "di_提示使用道具", null));
                            } else {
                                UiHelper.showToast(Localizer.getText(1848,
                                        "di_提示开启宝箱", null));
                            }
                            discardConfirmed = true;
                        }
                        break;
                    case 2:
                        if (detailShown) {
                            short itemId;
                            short itemAmount;
                            int selectedItem = ScrollList.getSelected(TREASURE_TAG);
                            // When closing is set, the id and amount come from the store lists
                            // indexed by the treasure tag's selection. Otherwise the id comes from
                            // itemCounts and the amount from the active tab's counts.
                            if (closing) {
                                selectedItem = ScrollList.getSelected(TREASURE_TAG);
                                itemId = ItemStore.getItemIds()[selectedItem];
                                itemAmount = ItemStore.getItemCounts()[selectedItem];
                            } else {
                                selectedItem = ScrollList.getSelected(TREASURE_LIST_KEY);
                                itemId = itemCounts[selectedItem];
                                // Tab 0 uses the full count list. Tab n uses the counts for type n
                                // - 1.
                                itemAmount = selectedIndex == 0 ? ItemStore.getItemCounts()[selectedItem]
                                        : ItemStore.getCountsByType(selectedIndex - 1)[selectedItem];
                            }
                            discardSelection = 4;
                            showDiscardTip((int) 0, itemId, (int) itemAmount, -1L);
                            break;
                        }
                        UiHelper.showAlert(Localizer.getText(68, "di_提示未开放", null));
                }
            } else {
                switch (listState) {
                    case 0:
                        if (closing) {
                            canUseFlag = true;
                            return 0;
                        }
                        canUseFlag = true;
                        discardSelection = 0;
                        break;
                    case 2:
                        if (detailShown) {
                            short itemId;
                            short itemAmount;
                            int selectedItem = ScrollList.getSelected(TREASURE_TAG);
                            if (closing) {
                                selectedItem = ScrollList.getSelected(TREASURE_TAG);
                                itemId = ItemStore.getItemIds()[selectedItem];
                                itemAmount = ItemStore.getItemCounts()[selectedItem];
                            } else {
                                selectedItem = ScrollList.getSelected(TREASURE_LIST_KEY);
                                itemId = itemCounts[selectedItem];
                                // This branch reads type 5 directly when selectedIndex is 5,
                                // rather than type 4.
                                itemAmount = selectedIndex == 0 ? ItemStore.getItemCounts()[selectedItem]
                                        : (selectedIndex == 5 ? ItemStore.getCountsByType(5)[selectedItem]
                                        : ItemStore.getCountsByType(selectedIndex - 1)[selectedItem]);
                            }
                            discardSelection = 4;
                            showDiscardTip((int) 0, itemId, (int) itemAmount, -1L);
                            break;
                        }
                        UiHelper.showAlert(Localizer.getText(1849, "di_提示丢弃", null));
                }
            }
        }
        // The method returns -1 unless a return button exits the menu with 0 while closing is set.
        return -1;
    }
}
