package app.ui2;

import app.data.Localizer;
import app.data.StateStore;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.ScrollText;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.ui.DialogUi;
import app.ui.TipDialog;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class ActivityPanel {

    private static final String FONT_SCROLL_VIP_NAME = "VIPNAME";
    private static final String SPRITE_VIP_ITEM_EFFECT = "vipItemOpen_showEffect";
    private static final String KEY_VIP = "VIP_Lable_Menu";

    public static byte actionMode;
    public static byte[] stateBytes;
    public static String[] actionLabels;
    public static short[] slotTable;
    public static byte buyState;
    public static boolean[] buyToggles;
    public static int cellWidth2;
    public static byte cursorMode;
    public static short[] vipLevelItemIds;
    public static int expireDays;
    public static String donateText;
    public static short[] bonusLevels;
    public static int keyIndex;
    public static boolean extraEnabled;
    public static byte[] toggleStates;
    public static int colCount; // 列数量
    public static int drawStage;
    public static int gridState;
    public static int vipCellWidth;
    public static long autoDonateDeadline;
    public static int vipCellHeight;
    public static byte[] hitbanditIds;
    public static int itemCount;
    public static String[] itemLabels;
    public static long autoDonateRetryDeadline;
    public static String[] itemLabels2;
    public static boolean[] checkedFlags;
    public static long keyTime;
    public static short[] itemIds;
    public static int layerIndex;
    public static short[] iconIndexMap; // 道具图标上标记的下标映射
    public static short[] menuBounds2;
    public static String statusMsg;
    public static short[] allItemIds;
    public static byte extraFlag;
    public static byte[] nodeBytes;
    public static String[] optionNames;
    public static boolean extraChecked;
    public static boolean[] pageToggles;
    public static byte qState;
    public static short[] labelPos;
    public static String rowText;
    public static short[] footerPos;
    public static boolean sFlag;
    public static long extraDeadline;
    public static String extraMsg;
    public static int[][] cellRects;
    public static int[][] buttonRects;
    public static int[][] closeRects;
    public static int[][] priceRects;
    public static long timestamp;
    public static int[] panelBounds;
    public static short[] cellValues;
    public static short[] cellMaxValues;
    public static short[] cellMinValues;
    public static short[] idTable;
    public static short[] qualityFlags;
    public static int counter;
    public static String[] nameTable;
    public static String[] cellLabels;
    public static long hideTime;
    public static int posX;
    public static int posY;
    public static short[] valueTable;
    public static int stepIndex;
    public static int buttonWidth2;
    public static int buttonHeight2;
    public static int buildStartX;
    public static int buildStartY;
    public static int gapX2;
    public static int actionCode;
    public static int buildGapY;
    public static byte uState; // 当前标签页
    public static int[] iconIds;
    public static String[] hintLabels;
    public static short[] buttonRect3;
    public static byte buildCount2;
    public static byte[] savedIndices;
    public static int screenWidth = BaseUtil.getScreenW(); // 屏幕宽度
    public static int buttonHeight; // 按钮高度
    public static int buttonWidth; // 单个按钮的宽度
    public static int spacing;
    public static int fontHeight; // 字高
    public static String titleText;
    public static String curTaskKey;
    public static String mainTitle;
    public static int selectedIndex;
    public static short[] centerRect;
    public static String infoText;
    public static String tipText;
    public static String fixedText;
    public static String labelText;
    public static int cellStart;
    public static String autoHitbanditKey;
    public static String sectionText;
    public static String statusText;
    public static String footerText;
    public static String buildCommandKey;

    /**
     * Runs the auto-donate toggle as a small state machine in actionCode: 0 waits for a button, 1
     * waits for the reply to a setting change, 2 waits for the record reply, 3 waits until the
     * auto-add state returns to 0. Returns 0 only when the panel should close, otherwise -1.
     */
    public static int updateAutoDonate() {
        if (actionCode == 0) {
            int action = CommandGroupTable.handleTouch("autoDonate");
            short index = indexOfItem((short) 18, slotTable);
            if (action == 0) {
                // The setting sent is the opposite of the current toggle state, so one button both
                // switches on and off.
                if (toggleStates[index] == 1) {
                    sendItemSetting((short) 18, 0);
                } else if (toggleStates[index] == 0) {
                    sendItemSetting((short) 18, 1);
                }

                TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
                // The waiting notice is hidden and cannot be closed by the player, so input stays
                // blocked until a reply or a dialog action moves the state back.
                TipDialog.setVisible(false);
                TipDialog.setCanClose(false);
                actionCode = 1;
            } else if (action == 1) {
                sendItemRecord((short) 18);
                TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                actionCode = 2;
            } else if (action == 2) {
                BaseInput.clearState();
                return 0;
            }
        } else if (actionCode == 1) {
            if (TipDialog.pollAction() >= 0) {
                actionCode = 0;
            } else if (autoDonateDeadline > 0L) {
                actionCode = 0;
            }
        } else if (actionCode == 2) {
            if (TipDialog.pollAction() >= 0) {
                actionCode = 0;
            } else if (autoDonateRetryDeadline > 0L) {
                // On the record reply the panel is rebuilt before entering state 3, so state 3
                // sees fresh data.
                initAutoDonatePanel();
                actionCode = 3;
            }
        } else if (actionCode == 3 && getAutoAddPowerState() == 0) {
            actionCode = 0;
        }
        return -1;
    }

    public static void drawHitBandit() {
        if (drawStage == 0) {
            drawHitBanditWaiting();
        } else {
            drawHitBanditSet();
        }
    }

    /**
     * Returns 0 when the hit-bandit flow should close; drawStage 0 waits for server data, 1 shows
     * the settings list, and the step from 0 to 1 builds the panel exactly once.
     */
    public static int updateHitBandit() {

        if (drawStage == 0) {
            int cmd = updateHitBanditWaiting();
            if (cmd == 0) {
                return 0;
            } else if (cmd == 1) {
                initHitBanditPanel();
                drawStage = 1;
            }
        } else if (drawStage == 1) {
            if (updateHitBanditSet() == 0) {
                return 0;
            }
        }

        return -1;
    }

    public static void drawHitBanditWaiting() {
        TipDialog.drawTip();
    }

    /**
     * Returns 0 to close, 1 when the data has arrived and was copied into the working fields, and
     * -1 while still waiting.
     */
    public static int updateHitBanditWaiting() {
        int action = TipDialog.pollAction();
        if (action >= 0) {
            return 0;
        }

        if (keyTime > 0L) {
            // A negative layerIndex means the reply carried no usable data, so the status message
            // is shown and the flow closes instead of opening the settings.
            if (layerIndex >= 0) {
                savedIndices = nodeBytes;
                actionLabels = optionNames;
                buyToggles = pageToggles;
                cursorMode = qState;
                donateText = rowText;
                extraEnabled = sFlag;

                return 1;
            }

            TipDialog.showScrollingText(ActivityPanel.statusMsg, 1);
            return 0;
        }

        return -1;
    }

    public static void drawHitBanditSet() {
        DialogUi.drawDialogPanel((short) 1632);

        short[] dialogRect = DialogUi.dialogRect;
        int left = dialogRect[0];
        int top = dialogRect[4];
        TipDialog.drawFramedBox(5,
                left + 5,
                top + 5,
                dialogRect[2] - 10,
                dialogRect[5] - 10);

        BasePaint.setColor(0xFFFF);
        BasePaint.drawString(sectionText, menuBounds2[0], menuBounds2[1], 0);
        int fontH = BasePaint.getFontHeight();
        BaseRes.getResWidth(8551, 0);
        int checkH = BaseRes.getResHeight(8551, 0);
        BaseRes.getResWidth(8552, 0);
        int checkOnH = BaseRes.getResHeight(8552, 0);
        int total = ScrollList.getItemCount(autoHitbanditKey);

        if (itemLabels != null && total > 0) {
            short[] rect = ScrollList.getItemBounds(autoHitbanditKey);
            short x = rect[0];
            short y = rect[1];
            short w = rect[2];
            short h = rect[3];
            short baseY = rect[4];
            int maxTextW = w - 30;

            TipDialog.drawSelectableItem(x + 20, y - 3, 10, maxTextW, -1, false);

            int[] oldClip = BasePaint.getClip();
            // When the scroll bar is drawn the clip stays at the list width; without it the clip
            // widens by 20 pixels so text can use that space.
            int clipExtra = ScrollList.drawScrollBar(ActivityPanel.autoHitbanditKey, x + w, y + 5, h - 10)
                    ? 0
                    : 20;
            BasePaint.setClip(x - 5, y - 2, w + clipExtra + 10, h + 4);

            // Row height is the list's total height spread evenly over its items, less 3 pixels of
            // gap; with a total of 300 over 10 items each row is 27 pixels.
            int rowH = rect[5] / ScrollList.getItemCount(autoHitbanditKey) - 3;
            int lastW = maxTextW;
            int textLeft = x + 30;
            int dataLen = itemLabels.length;
            for (int i = 0; i < total; i++) {
                if (i >= dataLen) {
                    break;
                }
                int top2 = ScrollList.getItemOffset(autoHitbanditKey, i) - baseY;
                // Only rows that overlap the visible window are drawn; top2 is relative to the
                // list's scroll base, so a row partly above or below the list still counts.
                if (top2 < h && top2 + rowH > 0) {
                    top2 += y + (rowH - checkH) / 2;
                    boolean checked = checkedFlags[i];
                    BaseRes.drawPng(8551, x, top2, 0);
                    if (checked) {
                        BaseRes.drawPng(8552, x + 1, top2 + (checkH - checkOnH) / 2, 0);
                    }
                    TipPanel.drawWrapped(itemLabels[i], textLeft, top2 + (checkH - fontH) / 2, lastW, 1, 0xFFFFFF,
                            true);
                }
            }
            // The clip saved before the list is restored so the footer and buttons are not cut off
            // by the list's clip.
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }

        BasePaint.setColor(0xFFFF);
        BasePaint.drawString(footerText, labelPos[0], labelPos[1], 0);
        int x2 = footerPos[0];
        int y2 = footerPos[1];
        int w2 = footerPos[2];
        int h2 = footerPos[3];
        int maxTextW2 = w2 - 30;

        TipDialog.drawSelectableItem(x2 + 20, y2 - 3, 10, maxTextW2, -1, false);

        int top2 = y2 + (h2 - checkH) / 2;
        boolean checked = extraChecked;
        BaseRes.drawPng(8551, x2, top2, 0);
        if (checked) {
            BaseRes.drawPng(8552, x2 + 1, top2 + (checkH - checkOnH) / 2, 0);
        }
        TipPanel.drawWrapped(statusText, x2 + 30, top2 + (checkH - fontH) / 2, maxTextW2, 1, 0xFFFFFF, true);

        TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoHitbanditSet")[0][0], CommandGroupTable.getGroupValues("autoHitbanditSet")[0][1], centerRect[8], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoHitbanditSet")[0][0], CommandGroupTable.getGroupValues("autoHitbanditSet")[0][1], buttonWidth, buttonHeight) ?
                        2
                        : 0);

        TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoHitbanditSet")[1][0], CommandGroupTable.getGroupValues("autoHitbanditSet")[1][1], centerRect[7], !BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoHitbanditSet")[1][0], CommandGroupTable.getGroupValues("autoHitbanditSet")[1][1], buttonWidth, buttonHeight) ?
                        0
                        : 2);

        if (gridState == 1) {
            TipDialog.drawTip();
        }
    }

    /**
     * gridState 0 handles list and button input; gridState 1 waits for the reply to a submitted
     * selection and drops back to 0 once it arrives or the dialog is acted on.
     */
    public static int updateHitBanditSet() {
        if (gridState == 0) {
            if (ScrollList.getItemCount(ActivityPanel.autoHitbanditKey) > 0) {
                int index = ScrollList.processInput(ActivityPanel.autoHitbanditKey, 2);
                if (index <= -100) {
                    // A result of -100 or less encodes a toggled row: -100 is row 0, -101 is row
                    // 1, so -index - 100 recovers the row.
                    checkedFlags[-index - 100] = !checkedFlags[-index
                            - 100];
                }
            }

            int action = CommandGroupTable.handleTouch("autoHitbanditSet");
            if (action == 0) {
                int checked = 0;

                for (int i = 0; i < checkedFlags.length; i++) {
                    if (checkedFlags[i]) {
                        checked += 1;
                    }
                }

                if (extraChecked) {
                    checked += 1;
                }

                // The array is sized exactly to the checked rows plus one slot when the extra
                // option is checked, so the second pass fills every byte; both passes must use the
                // same conditions or the array overflows or ends with unset zeros.
                byte[] temp = new byte[checked];
                int index = 0;

                for (int i = 0; i < checkedFlags.length; i++) {
                    if (checkedFlags[i]) {
                        temp[index++] = hitbanditIds[i];
                    }
                }

                if (extraChecked) {
                    // After the loop, index points one past the last row id, which is the slot
                    // reserved for the extra flag.
                    temp[index] = extraFlag;
                }

                sendAutoHitBanditSet(temp);
                TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
                TipDialog.setVisible(false);
                TipDialog.setCanClose(false);
                gridState = 1;
                return -1;
            } else if (action == 1) {
                BaseInput.clearState();
                return 0;
            } else if (action == 2) {
                extraChecked = !extraChecked;
            }
        } else if (gridState == 1) {
            if (TipDialog.pollAction() >= 0) {
                gridState = 0;
            } else if (extraDeadline > 0L) {
                // The reply message is shown only when the deadline marks an answer, not when the
                // player dismisses the dialog.
                TipDialog.showScrollingText(extraMsg, 1);
                gridState = 0;
            }
        }

        return -1;
    }

    public static void drawCaptureQuality() {
        // 背景图
        DialogUi.drawDialogPanel((short) 12598);
        CommandGroupTable.executeGroup(buildCommandKey);
        int x = panelBounds[0];
        int y = panelBounds[1];
        int w = panelBounds[2];
        int h = panelBounds[3];

        TipDialog.drawFramedBox(5, x, y, w, h);

        BasePaint.setColor(DialogUi.paletteColors[0]);
        String title = Localizer.getText(3089, "di_\u4fd8\u864f\u8bbe\u7f6e\u54c1\u8d28", null);
        BasePaint.drawString(title, x + (w - BasePaint.getStringWidth(title)) / 2,
                y + (h - BasePaint.getFontHeight()) / 2, 0);
        BasePaint.setColor(DialogUi.paletteColors[1]);

        int count = cellRects == null ? 0 : cellRects.length;
        for (int i = 0; i < count; i++) {
            x = cellRects[i][0];
            y = cellRects[i][1];
            w = cellRects[i][2];
            h = cellRects[i][3];

            BaseRes.drawPng(8551, x, y, 0);

            if (qualityFlags[i] == 1) {
                BaseRes.drawPng(8552, x, y, 0);
            }

            BasePaint.drawString(cellLabels[i], x + w + 5, y + (h - BasePaint.getFontHeight()) / 2,
                    0);

            int leftBtnX = buttonRects[i][0];
            int leftBtnY = buttonRects[i][1];
            int rightBtnX = closeRects[i][0];
            int rightBtnY = closeRects[i][1];
            BaseRes.drawPng(10251, leftBtnX, leftBtnY, 2);
            BaseRes.drawPng(10251, rightBtnX, rightBtnY, 0);

            TipDialog.drawFramedBox(5, priceRects[i][0], priceRects[i][1], priceRects[i][2],
                    priceRects[i][3]);
            String priceText = "" + cellValues[i];
            BasePaint.drawString(priceText,
                    priceRects[i][0]
                            + (priceRects[i][2] - BasePaint.getStringWidth(priceText)) / 2,
                    priceRects[i][1], 0);
        }
    }

    /**
     * Returns 1 to confirm, 0 to cancel and -1 otherwise. Every handled touch returns at once, so
     * one frame changes at most one cell.
     */
    public static int updateCaptureQuality() {
        if (TipDialog.update() == 0) {
            int count = cellRects == null ? 0 : cellRects.length;
            // 进行项操作
            for (int i = 0; i < count; i++) {
                if (BaseInput.isPointAction(1, cellRects[i][0], cellRects[i][1], cellRects[i][2],
                        cellRects[i][3])) {
                    // While the selected entry is running, its quality settings are locked and
                    // only a notice is shown.
                    if (toggleStates[selectedIndex] == 1) {
                        TipDialog
                                .showScrollingText(
                                        Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null),
                                        1);
                    } else {
                        qualityFlags[i] = (short) (qualityFlags[i] == 0 ? 1 : 0); // 切换选中状态
                    }
                    BaseInput.clearState();
                    return -1;
                } else if (BaseInput.isPointAction(1, buttonRects[i][0],
                        buttonRects[i][1], buttonRects[i][2], buttonRects[i][3])) {
                    long cur = BaseUtil.getCurTime();
                    // Presses on the minus and plus buttons repeat at most once per 100 time
                    // units, which keeps a held touch from racing through the range.
                    if (cur - hideTime > 100) {
                        hideTime = cur;
                        if (toggleStates[selectedIndex] == 1) {
                            TipDialog.showScrollingText(
                                    Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null),
                                    1);
                        } else if (cellValues[i] > cellMinValues[i]) {
                            cellValues[i]--;
                        }
                    }
                    return -1;
                } else if (BaseInput.isPointAction(1, closeRects[i][0],
                        closeRects[i][1], closeRects[i][2], closeRects[i][3])) {
                    long cur = BaseUtil.getCurTime();
                    if (cur - hideTime > 100) {
                        hideTime = cur;
                        if (toggleStates[selectedIndex] == 1) {
                            TipDialog.showScrollingText(
                                    Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null),
                                    1);
                        } else if (cellValues[i] < cellMaxValues[i]) {
                            cellValues[i]++;
                        }
                    }
                    return -1;
                }
            }

            int action = CommandGroupTable.handleTouch(buildCommandKey);
            if (action == 0) {
                return 1;
            } else if (action == 1) {
                return 0;
            }
        }
        return -1;
    }

    public static void drawBuildList() {
        // 绘制底板图片
        DialogUi.drawDialogPanel((short) 1010);
        int y = ActivityPanel.buildStartY;
        // Rows are buildCount2 / cellStart by integer division, so a last partial row is not
        // drawn; with 7 entries and 3 per row only 6 cells appear.
        for (int row = 0; row < ActivityPanel.buildCount2 / cellStart; row++) {
            int x = ActivityPanel.buildStartX;
            for (int col = 0; col < cellStart && cellStart * row + col < buildCount2; col++) {
                // 绘制单元格背景
                TipDialog.drawFramedBox(4, x - 2, y - 5, ActivityPanel.buttonWidth2 + 4,
                        buttonHeight2 + 6);
                // 绘制图标
                if (cellStart * row + col == 0) {
                    BaseRes.drawPng(1027, (buttonWidth2 - BaseRes.getResWidth(1027, 0)) / 2 + x, y + 2,
                            0);
                } else {
                    short imgId = TipDialog.getIconOrDefault(
                            StateStore.getIconLevel(iconIds[cellStart * row + col], 10), 0);
                    int imageWidth = BaseRes.getResWidth(imgId, 0);
                    // 绘制图片
                    BaseRes.drawPng(imgId, (buttonWidth2 - imageWidth) / 2 + x, y + 2, 0);
                }
                // 绘制信息
                BasePaint.drawString(hintLabels[cellStart * row + col],
                        (buttonWidth2 - BasePaint.getStringWidth(hintLabels[cellStart * row + col])) / 2
                                + x,
                        buttonHeight2 + y - 2 - BasePaint.getFontHeight(), 0);
                x += buttonWidth2 + gapX2;
            }
            y += buttonHeight2 + ActivityPanel.buildGapY;
        }

        CommandGroupTable.executeGroup("build_cmdNmreturn");
    }

    public static int updateBuildList() {
        String cmdId = MenuBuffer.runMenu("build_cmdNm", 3);
        // Menu ids ending in "2" mark a chosen entry; the index is the number between the
        // "build_cmdNmname" prefix and that final digit.
        if (cmdId.endsWith("2")) {
            String tmp = cmdId.substring(0, cmdId.length() - 1);
            int index = BaseUtil.intValue(tmp.substring(("build_cmdNm" + "name").length(), tmp.length()));

            // A chosen entry's index is returned directly, so it shares the return value with the
            // 0 used for the return button.
            return index;
        }

        int action = CommandGroupTable.handleTouch("build_cmdNmreturn");
        if (action == 0) {
            return 0;
        }

        return -1;
    }

    public static void drawVipMenu() {
        TagPanels.drawTag(KEY_VIP);
        if (uState == 0) {
            drawVipListTab();
        } else if (uState == 1) {
            drawVipInfoTab();
        }
    }

    public static int updateVipMenu() {
        byte lastState = ActivityPanel.uState;
        TagPanels.handleInput(ActivityPanel.KEY_VIP, 3);
        byte uStateTemp = (byte) TagPanels.getSelectedIndex(ActivityPanel.KEY_VIP);
        ActivityPanel.uState = uStateTemp;
        // On a tab change only the new tab is set up this frame; its update runs from the next
        // frame, so no input is handled against data from the old tab.
        if (lastState != uStateTemp) {
            if (uStateTemp == 0) {
                initVipListTab();
            } else if (uStateTemp == 1) {
                initVipInfoTab();
            }
        } else {
            if (uStateTemp == 0) {
                updateVipListTab();
            } else if (uStateTemp == 1) {
                updateVipInfoTab();
            }
        }

        return -1;
    }

    public static void drawVipListTab() {
        // 绘制VIP列表
        TipDialog.drawFramedBox(7, buttonRect3[0], buttonRect3[1], buttonRect3[2],
                buttonRect3[3]);

        // 说明，列表，横向滚动翻页按钮
        if (itemCount > keyIndex * colCount) { // 显示滚动按钮
            String nameKey = mainTitle + "name0";
            BaseRes.drawPng(246, CommandGroupTable.getCommandFirst(mainTitle, nameKey),
                    CommandGroupTable.getCommandSecond(mainTitle, nameKey), 0);
            String nameKey2 = mainTitle + "name1";

            BaseRes.drawPng(7997, CommandGroupTable.getCommandFirst(mainTitle, nameKey2),
                    CommandGroupTable.getCommandSecond(mainTitle, nameKey2), 1);
            String nameKey3 = mainTitle + "name2";

            BaseRes.drawPng(245, CommandGroupTable.getCommandFirst(mainTitle, nameKey3),
                    CommandGroupTable.getCommandSecond(mainTitle, nameKey3), 2);

            BasePaint.setColor(0xffffff);
            String fixfix = mainTitle + "name";// 固定符号
            int labinx = 1;
            int curIndex = CommandGroupTable.getCommandFirst(mainTitle, fixfix + labinx); // 获得命令项
            int curIndext = CommandGroupTable.getCommandSecond(mainTitle, fixfix + labinx); // 获得命令项

            TipDialog.drawButtonPair(curIndex, curIndext, 14, buyState, actionMode);
        }

        // 列表
        String[] cellKeys = new String[expireDays];
        // 宽度
        int show_w = BaseRes.getResWidth(8087, 0);
        for (int i = 0; i < expireDays; i++) {
            // 底板
            cellKeys[i] = curTaskKey + "name" + i;
            BaseRes.drawPng(8087, CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i]),
                    CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]), 0);
            // The list shows one page of cellWidth2 items; buyState is a 1-based page number, so
            // page 2 with 4 per page starts at allItemIds[4].
            int tempi = (buyState - 1) * cellWidth2 + i;
            short ind = indexOfItem(allItemIds[tempi], iconIndexMap);
            // Items with no icon mapping are skipped, leaving just the empty cell background.
            if (ind == -1) {
                continue;
            }

            // Ids of zero or less draw a placeholder image instead of an item icon.
            if (allItemIds[tempi] > 0) {

                int dw = BaseRes.getResWidth(itemIds[ind], 0);
                int sw = CommandTable.getFirstValue(cellKeys[i]);
                BaseRes.drawPng(itemIds[ind],
                        CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i]) + (sw - dw) / 2,
                        CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + 5, 0);
            } else {
                BaseRes.drawPng(8195, CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i]) + 5,
                        CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + 5, 0);
            }

            int imgH = BaseRes.getResHeight(8195, 0);
            int curX = vipCellHeight - imgH - 5;

            // Items found in the VIP level list get a grey name, a dark overlay and a "VIP.n"
            // label at the right; the rest get a white name only.
            int tInd = indexOfItem(allItemIds[tempi], vipLevelItemIds);
            if (tInd >= 0) {
                int cw = BasePaint.getStringWidth(itemLabels2[ind]);

                // Names as wide as the cell or wider scroll inside the cell width; shorter names
                // are drawn centered.
                if (cw >= show_w) {
                    // Each cell has its own scroll key, so each name keeps its own scroll
                    // position.
                    ScrollText.draw(FONT_SCROLL_VIP_NAME + i, itemLabels2[ind],
                            CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i]),
                            CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + vipCellHeight
                                    - (curX + fontHeight) / 2,
                            show_w,
                            true, 0xDBDBDB);
                } else {
                    BasePaint.setColor(0xDBDBDB);
                    BasePaint.drawString(itemLabels2[ind],
                            CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i])
                                    + (vipCellWidth - BasePaint.getStringWidth(itemLabels2[ind])) / 2,
                            CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + vipCellHeight - (curX
                                    + fontHeight) / 2,
                            0);
                }
                BasePaint.fillAlphaRect(0, 60,
                        CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i]),
                        CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]),
                        BaseRes.getResWidth(8087, 0),
                        BaseRes.getResHeight(8087, 0));

                BasePaint.setColor(0xFFFFFF);
                String showvc = Localizer.getText(3112, "di_VIP", null) + "." + bonusLevels[tInd];
                BasePaint.drawString(showvc,
                        CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i])
                                + (vipCellWidth
                                        - BasePaint.getStringWidth(showvc) - 6),
                        CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + vipCellHeight - curX - fontHeight,
                        0);
            } else {
                int cw = BasePaint.getStringWidth(itemLabels2[ind]);

                if (cw >= show_w) {
                    ScrollText.draw(FONT_SCROLL_VIP_NAME + i, itemLabels2[ind],
                            CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i]),
                            CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + vipCellHeight
                                    - (curX + fontHeight) / 2,
                            show_w,
                            true, 0xFFFFFF);
                } else {
                    BasePaint.setColor(0xFFFFFF);
                    BasePaint.drawString(itemLabels2[ind],
                            CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i])
                                    + (vipCellWidth - BasePaint.getStringWidth(itemLabels2[ind])) / 2,
                            CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + vipCellHeight - (curX
                                    + fontHeight) / 2,
                            0);
                }
            }

            // 加效果
            int tempc = indexOfItem(allItemIds[tempi], slotTable);
            // A running effect is drawn only for items whose toggle state is 1; each cell uses its
            // own sprite key so the animations do not share state.
            if (tempc >= 0 && toggleStates[tempc] == 1) {

                String volckey = SPRITE_VIP_ITEM_EFFECT + i;
                BaseRes.newSprite(volckey, 8710,
                        CommandGroupTable.getCommandFirst(curTaskKey, cellKeys[i]) + 34,
                        CommandGroupTable.getCommandSecond(curTaskKey, cellKeys[i]) + 33
                                );
                BaseRes.playSprite(volckey, 0, -1);
                BaseRes.runSprite(volckey);
                BaseRes.drawSprite(volckey, 0);
            }
        }
    }
}
