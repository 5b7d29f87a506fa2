package app.ui2;

import app.data.Localizer;
import app.data.StateStore;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.InfoPanelCache;
import app.net.PacketBuffer;
import app.ui.DialogUi;
import app.ui.ExpeditionPanel;
import app.ui.RechargeScreen;
import app.ui.TipDialog;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class ActivityPanel {
    public static byte actionMode;
    public static byte[] techStates;
    public static short[] slotTable;
    public static byte selectedOptionIndex;
    public static byte techCount;
    public static int cellWidth;
    public static int cellHeight;
    public static byte[] toggleStates;
    public static int currentPage;
    public static int pageCount;
    public static int lastPageCount;
    public static int itemCount;
    public static long keyTime;
    public static int cellGap;
    public static int rowGap;
    public static int firstX;
    public static int firstY;
    public static short[] prevPagePos;
    public static short[] nextPagePos;
    public static short[] pageNumberPos;
    public static short[] headerPos;
    public static String[] hintLabels;
    public static String[] autoLabels;
    public static String collectText;
    public static String bannerText;
    public static int selectedTechCount;
    public static long copperNeeded;
    public static short[] leftButtonRect;
    public static long goldNeeded;
    public static short[] centerButtonRect;
    public static String noticeText;
    public static short[] rightButtonRect;
    public static short[] firstOptionRect;
    public static short[] secondOptionRect;
    public static short[] checkRectTopLeft;
    public static short[] checkRectTopRight;
    public static short[] generalFilterMarks;
    public static short[] checkRectBottomLeft;
    public static String[] descriptions;
    public static short[] checkRectBottomRight;
    public static int state;
    public static int[] filteredIds;
    public static int page;
    public static int subState;
    public static byte[] filteredFlags;
    public static int lastIndex;
    public static byte buyFlag;
    public static int stateCode;
    public static int keyIndex;
    public static int pageSize;
    public static int quality;
    public static int popupType;
    public static int groupIndex;
    public static int[] iconIds;
    public static String[] names;
    public static long[] soundIds;
    public static byte cursorState;
    public static byte nameIndex;
    public static int[] ids;
    public static int pendingCount;
    public static String[] optionNames;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int buttonH;
    public static int buttonW;
    public static String titleText;
    public static int[] colorTable;
    public static int selectedIndex;
    public static short[] iconTable;
    public static String honestText;
    public static String donateText;
    public static String selectedName;
    public static int descCount;
    public static int gridRows;
    public static int colCount;
    public static String selectedOptionName;
    public static int selectedCheck;
    public static int bonusValue;
    public static int bonusCount;
    public static long bonusTime;
    public static byte bonusLevel;

    public static void initAutoHelpPage() {
        String[] commands = {"autohelp_open", "autohelp_record", "autohelp_return"};
        // The group is removed before it is added, so calling this again rebuilds the three
        // buttons instead of stacking duplicates. They sit at the dialog's left edge, centre and
        // right edge, on the command row.
        CommandGroupTable.removeGroup("autohelparmy", true);
        CommandGroupTable.addGroup("autohelparmy");
        CommandTable.addCommandValues(commands[0], buttonW, buttonH);
        CommandGroupTable.addCommand("autohelparmy", commands[0], DialogUi.dialogRect[0], DialogUi.commandY);
        CommandTable.addCommandValues(commands[1], buttonW, buttonH);
        CommandGroupTable.addCommand("autohelparmy", commands[1], DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - buttonW) / 2, DialogUi.commandY);
        CommandTable.addCommandValues(commands[2], buttonW, buttonH);
        CommandGroupTable.addCommand("autohelparmy", commands[2], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonW, DialogUi.commandY);
        subState = 0;
    }

    public static void startAutoAddNotice() {
        // Must run before startBattle. selectedIndex here is the position of item 8 in slotTable
        // and is read later by the pages that use it.
        selectedIndex = indexOfItem((short) 8, slotTable);
        ExpeditionPanel.startBattle(soundIds, 100, bonusValue, bonusCount, bonusTime, bonusLevel);
        state = 1;
        page = 5;
        // Clear pendingCount each time this notice page opens.
        pendingCount = 0;
    }

    public static void startAutoAddDone() {
        selectedIndex = indexOfItem((short) 10, slotTable);
        ExpeditionPanel.startBattle(soundIds, 101, bonusValue, bonusCount, bonusTime, bonusLevel);
        state = 1;
        page = 8;
    }

    public static void initAutoSavePage() {
        String[] commands = {"autosave_open", "autosave_record", "autosave_return"};
        // The group is removed first so re-entering the page does not duplicate commands.
        CommandGroupTable.removeGroup("autosave", true);
        CommandGroupTable.addGroup("autosave");
        CommandTable.addCommandValues(commands[0], buttonW, buttonH);
        CommandGroupTable.addCommand("autosave", commands[0], DialogUi.dialogRect[0], DialogUi.commandY);
        CommandTable.addCommandValues(commands[1], buttonW, buttonH);
        CommandGroupTable.addCommand("autosave", commands[1], DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - buttonW) / 2, DialogUi.commandY);
        CommandTable.addCommandValues(commands[2], buttonW, buttonH);
        CommandGroupTable.addCommand("autosave", commands[2], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonW, DialogUi.commandY);
        subState = 0;
    }

    public static void initLayoutData() {
        short[] rect = DialogUi.dialogRect;
        short left = rect[0];
        short top = rect[4];
        short panelW = rect[2];
        short panelH = rect[5];
        int btnW = TipDialog.getItemWidth(40);
        int btnH = TipDialog.getItemHeight(40);
        TipDialog.getItemWidth(41);
        int rowH = TipDialog.getItemHeight(41);

        // three buttons below the dialog: left, centered, right
        short bottomY = (short) (panelH + top + 10);
        short width = (short) btnW;
        short height = (short) btnH;
        short itemType = (short) 40;
        leftButtonRect = new short[] {left, bottomY, width, height, itemType};
        centerButtonRect = new short[] {(short) (left + (panelW - btnW) / 2), bottomY, width, height, itemType};
        int rightX = left + panelW - btnW;
        rightButtonRect = new short[] {(short) rightX, bottomY, width, height, itemType};

        // Both options sit 10 px left of the right button's x. The second one is one row height
        // plus 20 px below the first.
        int optionY = top + 20;
        short optionX = (short) (rightX - 10);
        firstOptionRect = new short[] {optionX, (short) optionY, width, height, itemType};
        int secondY = optionY + rowH + 20;
        secondOptionRect = new short[] {optionX, (short) secondY, width, height, itemType};

        // 2x2 grid of check cells below the options
        int contentLeft = left + 10;
        int itemH = BaseRes.getResHeight(8551, 0);
        // The grid starts 50 px below the second option, and the lower row is one cell height plus
        // 50 px under the top row.
        int contentTop = secondY + rowH + 20 + 30;
        short itemW = (short) (panelW / 2);
        short cellH = (short) itemH;
        checkRectTopLeft = new short[] {(short) contentLeft, (short) contentTop, itemW, cellH};
        int midX = contentLeft + (panelW - 20) / 2;
        checkRectTopRight = new short[] {(short) midX, (short) contentTop, itemW, cellH};
        short lowerTop = (short) (contentTop + itemH + 20 + 30);
        checkRectBottomLeft = new short[] {(short) contentLeft, lowerTop, itemW, cellH};
        checkRectBottomRight = new short[] {(short) midX, lowerTop, itemW, cellH};

        // -1 means no check cell is chosen yet.
        selectedCheck = -1;
        subState = 0;
    }

    public static void initChooseTechPage() {
        short iconRes = TipDialog.getIconOrDefault(StateStore.getIconId(ids[5]), 0);
        cellWidth = BaseRes.getResWidth(iconRes, 0);
        cellHeight = BaseRes.getResHeight(iconRes, 0) + BasePaint.getFontHeight();
        // Each cell is made at least as wide as this sample label, so the text under the icon fits
        // even when the icon is narrow.
        cellWidth = cellWidth > BasePaint.getStringWidth("\u4e94\u4f4d\u6570\u5b57") ? cellWidth
                : BasePaint.getStringWidth("\u4e94\u4f4d\u6570\u5b57");
        int bottomBarH = BaseRes.getResHeight(245, 0);
        short[] rect = DialogUi.dialogRect;

        // spread the grid evenly over the dialog, leaving room for the page bar
        cellGap = (rect[2] - 10 - colCount * cellWidth) / (colCount + 1);
        rowGap = (rect[5] - 20 - bottomBarH - cellHeight * gridRows) / (gridRows + 1);
        firstX = rect[0] + 5 + (rect[2] - 10 - (cellWidth * colCount + (colCount - 1) * cellGap)) / 2;
        firstY = rect[4] + 10 + rowGap;

        // With gridRows 2 and colCount 3 a page holds 6 cells. For 14 techs, 14 / 6 = 2 full pages
        // with a remainder of 2, so the partial page is added to give 3. For 12 techs the
        // remainder is 0, lastPageCount becomes 6 and the count stays at 2. For 4 techs no page is
        // full, so pageCount is raised to 1 and lastPageCount is 4. A zero gridRows or colCount
        // would divide by zero here.
        int perPage = gridRows * colCount;
        pageCount = techCount / perPage;
        // A zero remainder means the last page is full. The count is stored as a full page, never
        // as 0, so a page-size comparison never sees an empty last page.
        if ((lastPageCount = techCount % perPage) == 0) {
            lastPageCount = perPage;
        }
        // With no techs, or fewer than a page, there is still one page to show. When techCount is
        // 0, itemCount below is 0, so no cell commands are built.
        if (pageCount == 0) {
            pageCount = 1;
        } else if (lastPageCount < gridRows * colCount) {
            pageCount++;
        }
        currentPage = 1;
        // Only the first page is laid out here, and it is full whenever more than one page exists.
        // Other page sizes are not set in this method.
        if (pageCount > 1) {
            itemCount = gridRows * colCount;
        } else {
            itemCount = techCount;
        }

        int navH = BaseRes.getResHeight(246, 0);
        int navW = BaseRes.getResWidth(246, 0);
        int labelW = BaseRes.getResWidth(7997, 0);
        int labelH = BaseRes.getResHeight(7997, 0);

        // The page number label is centred on the screen rather than the dialog. The previous and
        // next arrows sit 5 px either side of it, and all three share one baseline 5 px above the
        // dialog's bottom edge.
        prevPagePos = new short[] {(short) ((screenWidth - labelW) / 2 - 5 - navW), (short) (DialogUi.dialogRect[4] + DialogUi.dialogRect[5] - 5 - navH)};
        pageNumberPos = new short[] {(short) ((screenWidth - labelW) / 2), (short) (prevPagePos[1] + (navH - labelH) / 2)};
        nextPagePos = new short[] {(short) ((screenWidth + labelW) / 2 + 5), prevPagePos[1]};

        // The paging bar gets its own group, so rebuilding the tech cells on a page change leaves
        // the arrows and label in place.
        CommandGroupTable.removeGroup("choose_tech_page", true);
        CommandGroupTable.addGroup("choose_tech_page");
        CommandTable.addCommandValues("choose_tech_page" + "name" + 0, navW, navH);
        CommandGroupTable.addCommand("choose_tech_page", "choose_tech_page" + "name" + 0, prevPagePos[0], prevPagePos[1]);
        CommandTable.addCommandValues("choose_tech_page" + "name" + 1, labelW, labelH);
        CommandGroupTable.addCommand("choose_tech_page", "choose_tech_page" + "name" + 1, pageNumberPos[0], pageNumberPos[1]);
        CommandTable.addCommandValues("choose_tech_page" + "name" + 2, navW, navH);
        CommandGroupTable.addCommand("choose_tech_page", "choose_tech_page" + "name" + 2, nextPagePos[0], nextPagePos[1]);

        layoutChooseTechCommands();
    }

    public static void layoutChooseTechCommands() {
        CommandGroupTable.removeGroup("choosetechcmd", true);
        CommandGroupTable.addGroup("choosetechcmd");
        int x = firstX;
        int y = firstY;
        // Cells are placed row by row. After every colCount-th cell, x goes back to firstX and y
        // moves down one row. Command names carry the cell index 0 to itemCount - 1, so a pressed
        // cell maps straight to its slot on the page.
        for (int i = 0; i < itemCount; i++) {
            CommandTable.addCommandValues("choosetechcmdname" + i, cellWidth, cellHeight);
            CommandGroupTable.addCommand("choosetechcmd", "choosetechcmdname" + i, x, y);
            if ((i + 1) % colCount == 0) {
                x = firstX;
                y = y + rowGap + cellHeight;
            } else {
                x = x + cellGap + cellWidth;
            }
        }
        CommandGroupTable.removeGroup("choosetechcmdreturn", true);
        CommandGroupTable.addGroup("choosetechcmdreturn");
        CommandTable.addCommand("choosetechcmdreturn" + 0, 17, iconTable[7], iconTable[7]);
        CommandGroupTable.addCommand("choosetechcmdreturn", "choosetechcmdreturn" + 0, DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonW, DialogUi.commandY);
    }

    public static void initAutoAddPowerRecord() {
        int totalTextH = 0;
        for (int i = 0; i < descriptions.length; i++) {
            // The scroll extent is the total wrapped height of all descriptions at the dialog
            // width less 20, plus one extra line. Descriptions must not be null.
            totalTextH += TipDialog.measureWrappedHeight(descriptions[i], DialogUi.dialogRect[2] - 20);
        }
        int contentH = totalTextH + BasePaint.getFontHeight();
        InfoPanelCache.clearPanels();
        short[] rect = DialogUi.dialogRect;
        InfoPanelCache.addPanel("autoaddpower_record", new short[] {(short) (rect[0] + 10), (short) (rect[4] + 10), (short) (rect[2] - 30), (short) (rect[5] - 20)});
        InfoPanelCache.setPanelExtent("autoaddpower_record", DialogUi.dialogRect[2], contentH);
        CommandGroupTable.removeGroup("autoaddpower_record", true);
        // The return button is added only when the group is newly created with result 0. Otherwise
        // the group has no commands.
        if (CommandGroupTable.addGroup("autoaddpower_record") == 0) {
            CommandTable.addCommand("autoaddpower_record" + 0, 17, 2547, 2547);
            CommandGroupTable.addCommand("autoaddpower_record", "autoaddpower_record" + 0, DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonW, DialogUi.commandY);
        }
    }

    public static void requestVipInfo(int index) {
        lastIndex = index;
        TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        sendPacketWithData((short) 25120, "vipmaininfo");
    }

    public static void requestDonateData() {
        BaseUtil.getCurTime();
        // Reset keyTime to 0 before the request.
        keyTime = 0L;
        PacketBuffer.add((short) 25221, new byte[] {0});
    }

    public static void setState(int newState) {
        state = newState;
    }

    public static int update() {
        if (TipDialog.isShowing()) {
            int button = TipDialog.getPressedButton();
            if (button == 0) {
                // Confirming the tip on page 0 opens the recharge screen. State 2 then routes
                // every later frame to it until it reports 0.
                if (state == 1 && page == 0) {
                    state = 2;
                    RechargeScreen.open();
                    BaseInput.clearState();
                } else if (state == 1 && page == 2) {
                    TipDialog.setShowing(false);
                } else {
                    TipDialog.setShowing(false);
                }
            } else if (button == 1) {
                TipDialog.setShowing(false);
            }
        } else {
            // In the main list, a 0 from the menu is passed up to the caller. Every other path in
            // this method returns -1.
            if (state == 0) {
                if (ActivityMenu.update() == 0) {
                    return 0;
                }
                return updateMainList();
            }
            if (state == 2) {
                if (RechargeScreen.update() == 0) {
                    state = 0;
                }
            } else if (state == 1) {
                // A close from the dialog first leaves any open sub-view and only returns to the
                // main list when no sub-view is open. In both cases input is cleared so the same
                // press is not handled again on the next frame.
                if (DialogUi.updateDialog() == 0) {
                    if (subState != 0) {
                        subState = 0;
                        BaseInput.clearState();
                    } else {
                        BaseInput.clearState();
                        state = 0;
                    }
                    return -1;
                }
                if (page == 0) {
                    if (updateVipPage() == 0) {
                        state = 0;
                    }
                } else if (page == 1) {
                    if (updateHelpArmyPage() == 0) {
                        state = 0;
                    }
                } else if (page == 2) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (updateAutoSavePage() == 0) {
                        state = 0;
                    }
                } else if (page == 3) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (subState == 3) {
                        // The list returns 0 for cancel and, for a pick, the item's position plus
                        // one, so a 1-based value is turned into an index. Negative values mean
                        // the list is still open. Both the list and its commands are closed before
                        // subState is reset.
                        int picked = updateNameList();
                        if (picked == 0) {
                            closeNameList();
                            clearNameCommands();
                            subState = 0;
                        } else if (picked > 0) {
                            nameIndex = (byte) (picked - 1);
                            closeNameList();
                            clearNameCommands();
                            selectedName = names[nameIndex];
                            subState = 0;
                        }
                    } else if (updateNameSettingPage() == 0) {
                        state = 0;
                    }
                } else if (page == 4) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (subState == 4) {
                        // This uses the same 0 = cancel, n = item n - 1 convention as the name
                        // list. Negative results keep the option list open.
                        int picked = updateOptionList();
                        if (picked == 0) {
                            subState = 0;
                        } else if (picked > 0) {
                            subState = 0;
                            selectedOptionIndex = (byte) (picked - 1);
                            selectedOptionName = optionNames[selectedOptionIndex];
                        }
                    } else if (subState == 5) {
                        int chosen = updateChooseTechPage();
                        if (chosen == 0) {
                            subState = 0;
                        } else if (chosen == 1) {
                            subState = 0;
                            // A confirmed choice copies the saved flags back onto every tech.
                            // filteredFlags is read at the same index as filteredIds, and
                            // techStates must be at least as long as ids. Techs missing from
                            // filteredIds are cleared to 0, and selectedTechCount counts only flag
                            // 1. If either array is null, nothing changes and the page stays as it
                            // was.
                            if (filteredIds != null && ids != null) {
                                // mark each tech with the flag saved for it, counting the enabled ones
                                selectedTechCount = 0;
                                for (int index = 0; index < ids.length; index++) {
                                    int found = BaseMath.isContains(ids[index], filteredIds);
                                    byte flag;
                                    if (found >= 0) {
                                        flag = filteredFlags[found];
                                    } else {
                                        flag = 0;
                                    }
                                    techStates[index] = flag;
                                    if (flag == 1) {
                                        selectedTechCount++;
                                    }
                                }
                                return -1;
                            }
                        }
                    } else if (updateTechSettingPage() == 0) {
                        state = 0;
                    }
                } else if (page == 5) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (updateAutoAddNoticePage() == 0) {
                        state = 0;
                    }
                } else if (page == 6) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (updateAutoDonatePage() == 0) {
                        state = 0;
                    }
                } else if (page == 7) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (updateCollectPage() == 0) {
                        state = 0;
                    }
                } else if (page == 8) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (updateAutoAddDonePage() == 0) {
                        state = 0;
                    }
                } else if (page == 9) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (updateTaxPage() == 0) {
                        state = 0;
                    }
                } else if (page == 10) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else if (updateAutoAddPowerPage() == 0) {
                        state = 0;
                    }
                } else if (page == 11) {
                    if (updateRewardPage() == 0) {
                        subState = 0;
                        state = 0;
                    }
                } else if (page == 12) {
                    if (subState == 2) {
                        if (updateInfoPopup() == 0) {
                            subState = 0;
                        }
                    } else {
                        int result = updateGeneralFilterPage();
                        if (result == 0) {
                            subState = 0;
                            state = 0;
                        } else if (result == 1) {
                            short[] marks = generalFilterMarks;
                            // A null marks array counts as nothing marked, so the warning message
                            // is shown instead of a request.
                            int total = marks == null ? 0 : marks.length;
                            int marked = 0;
                            for (int n = 0; n < total; n++) {
                                if (generalFilterMarks[n] == 1) {
                                    marked++;
                                }
                            }
                            if (marked > 0) {
                                byte[] states = toggleStates;
                                int slot = selectedIndex;
                                // The request sends the opposite of the slot's current toggle. A
                                // state other than 0 or 1 sends nothing, but the dialog still
                                // closes.
                                if (states[slot] == 1) {
                                    sendToggleSetting((short) 20, 0);
                                } else if (states[slot] == 0) {
                                    sendToggleSetting((short) 20, 1);
                                }
                                TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
                                TipDialog.setShowing(false);
                                TipDialog.setLocked(false);
                                subState = 0;
                                state = 0;
                            } else {
                                TipDialog.showMessage(Localizer.getText(3098, "di_\u8bf7\u9009\u62e9\u8981\u8bbe\u7f6e\u8fc7\u6ee4\u7684\u5c06\u9886", null), 1);
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    public static void drawAutoDonatePage() {
        DialogUi.drawDialogPanel((short) 12130);
        TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, DialogUi.dialogRect[2] - 10, DialogUi.dialogRect[5] - 10);

        // The first button's icon follows this slot's toggle. Each button is drawn in its pressed
        // style (2) while the pointer is on it.
        short index = indexOfItem((short) 18, slotTable);
        if (toggleStates[index] == 0) {
            TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoDonate")[0][0], CommandGroupTable.getGroupValues("autoDonate")[0][1], iconTable[5], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoDonate")[0][0], CommandGroupTable.getGroupValues("autoDonate")[0][1], buttonW, buttonH) ? 2 : 0);
        } else {
            TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoDonate")[0][0], CommandGroupTable.getGroupValues("autoDonate")[0][1], iconTable[10], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoDonate")[0][0], CommandGroupTable.getGroupValues("autoDonate")[0][1], buttonW, buttonH) ? 2 : 0);
        }
        TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoDonate")[1][0], CommandGroupTable.getGroupValues("autoDonate")[1][1], iconTable[4], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoDonate")[1][0], CommandGroupTable.getGroupValues("autoDonate")[1][1], buttonW, buttonH) ? 2 : 0);
        TipDialog.drawFramedItem(40, CommandGroupTable.getGroupValues("autoDonate")[2][0], CommandGroupTable.getGroupValues("autoDonate")[2][1], iconTable[7], BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autoDonate")[2][0], CommandGroupTable.getGroupValues("autoDonate")[2][1], buttonW, buttonH) ? 2 : 0);

        String text = Localizer.getText(2805, "di_\u81ea\u52a8\u6350\u732e\u8bf4\u660e", null);
        BasePaint.setColor(65535);
        BasePaint.drawString(text, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, 0);

        // Popup types 1 and 2 draw the same tip. Type 3 draws the power panel over this page.
        if (popupType == 1) {
            TipDialog.drawTip();
        } else if (popupType == 2) {
            TipDialog.drawTip();
        } else if (popupType == 3) {
            drawAutoAddPowerPanel();
        }
    }
}
