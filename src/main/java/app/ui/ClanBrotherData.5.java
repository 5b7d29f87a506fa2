package app.ui;

import app.data.GameState;
import app.data.Localizer;
import app.data.PlayerData;
import app.net.PacketBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseUtil;

public class ClanBrotherData {
    public static byte listMode;
    public static String bufferText;
    public static String cityName;
    public static String[] fiefNames;
    public static byte masterIndex;
    public static long[] fiefIds;
    public static byte[] fiefLevels;
    public static String[] fiefTitles;
    public static byte[] brotherFlags;
    public static boolean listReady;
    public static short[] brotherPosX;
    public static String titleText;
    public static String kingName;
    public static short[] fiefSizes;
    public static long cooldownTime;
    public static byte lordClass;
    public static byte applyState;
    public static byte fiefType;
    public static byte subState;
    public static String clanName;
    public static boolean requestPending;
    public static String choseText;
    public static byte currentMode;
    public static byte confirmAction;
    public static String mailReceiver;
    public static byte armyFlag;
    public static long[] memberIds;
    public static short achieveHidden;
    public static short[] iconIds;
    public static short[] labelIds;
    public static byte tabIndex;
    public static boolean busy;
    public static boolean brotherRequesting;
    public static byte focusIndex;
    public static byte phase;
    public static int actionMode;
    public static byte defaultRole;
    public static short[] menuIcons;
    public static short[] menuLabels;
    public static byte blinkState;
    public static byte buttonState;
    public static boolean cityAllowed;
    public static String chatText;
    public static long[][] bondTable;
    public static int menuX;
    public static long[][] bondValues;
    public static final int screenWidth = BaseUtil.getScreenW();
    public static final int screenHeight = BaseUtil.getScreenH();
    public static int marginX = ClanBrotherData.screenWidth * 5 / 240;
    public static int scrollOffset;
    public static final short[][] T_MA;
    public static String searchName;
    public static String mailBody;
    public static String mailTitle;
    public static String chatInput;

    public static void sendClanRequest(int id) {
        BaseIO.openDos("reqClanReqList");
        BaseIO.writeByte("reqClanReqList", (byte) id);
        byte[] data = BaseIO.dos2DataArray("reqClanReqList");
        BaseIO.closeDos("reqClanReqList");
        PacketBuffer.add((short) 6146, data);
    }

    /**
     * Runs one frame of the screen picked by applyState and returns 0 when the caller should leave
     * this screen, otherwise -1 (or the sub-screen result for states 2 and 13).
     */
    public static int checkBrotherInput() {
        byte b = applyState;
        if (b == 0) {
            int r = updateMailScreen();
            if (r == 0) {
                return 0;
            }
            if (r == 1) {
                // The title is checked before the body, so an empty title is reported even when
                // the body is also empty; phase 0 returns the view to the member list.
                if (mailTitle.equals("")) {
                    TipDialog.showTip(Localizer.getText(1065, "di_\u63d0\u793a\u90ae\u6807\u4e3a\u7a7a", null));
                    phase = (byte) 0;
                } else {
                    if (!mailBody.equals("")) {
                        MailScreen.sendMessage(3, "", mailTitle, mailBody);
                        return 0;
                    }
                    TipDialog.showTip(Localizer.getText(1066, "di_\u63d0\u793a\u90ae\u5bb9\u4e3a\u7a7a", null));
                    phase = (byte) 0;
                }
            }
        } else if (b == 2) {
            return updateArmyState();
        } else if (b == 4) {
            int r2 = checkSearchInput();
            if (r2 == 0) {
                return 0;
            }
            if (r2 == 1) {
                long[][] table = bondTable;
                // The clear-all confirm is only offered when row 2 of bondTable holds at least one
                // entry; otherwise a tip is shown and the state does not change.
                if (table != null && table[2] != null && table[2].length > 0) {
                    // confirmAction 10 is sent back as the request type when the confirm in state
                    // 9 is accepted.
                    confirmAction = (byte) 10;
                    TipDialog.showConfirm(Localizer.getText(1054, "di_\u63d0\u793a\u5220\u9664\u5168\u90e8", null), 0);
                    applyState = (byte) 9;
                } else {
                    TipDialog.showTip(Localizer.getText(2126, "di_\u6ca1\u6709\u7ed3\u8bf7\u6c42", null));
                }
            } else if (r2 == 2) {
                // The selected list index is used straight as an index into bondTable[2], so the
                // list must be kept in the same order as that row.
                int ind = ScrollList.getSelected("broMana");
                currentMode = (byte) 2;
                long[][] table2 = bondTable;
                if (table2 != null && table2[2] != null && table2[2].length > 0) {
                    applyState = (byte) 8;
                    requestTudi(table2[2][ind], null);
                    TipDialog.showLoading(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                    // Result code 1 marks this lookup as opened from the list; state 8 uses it to
                    // decide whether leaving the info view stays on this screen.
                    setResultCode(1);
                }
            }
        } else if (b == 6) {
            int r3 = TipDialog.getConfirmResult();
            if (r3 == 0) {
                // Confirm result 0 accepts and 1 cancels; both leave the screen.
                requestApply(-1L, PlayerData.getRoleName(), 2);
                TipDialog.showLoading(Localizer.getText(1073, "di_\u8054\u7f51\u9000\u51fa\u7ed3\u62dc", null));
                return 0;
            }
            if (r3 == 1) {
                return 0;
            }
        } else if (b == 8) {
            int r4 = getSocialState();
            if (r4 == 0) {
                return 0;
            }
            if (r4 == -1) {
                finishTask();
            } else if (r4 == 1) {
                // getPendingCount returns 0 to leave the info view, 1 to accept the request and 2
                // to ask before deleting it.
                int state = getPendingCount();
                if (state == 0) {
                    // With result code 0 the info view was opened by a name search, so leaving it
                    // leaves the screen; with code 1 the view goes back to the request list.
                    if (defaultRole == 0) {
                        return 0;
                    }
                    applyState = (byte) 4;
                    setupSelection(2);
                } else if (state == 1) {
                    requestApply(bondTable[2][ScrollList.getSelected("broMana")], null, 1);
                    TipDialog.showLoading(Localizer.getText(1074, "di_\u8054\u7f51\u540c\u610f\u7ed3\u62dc", null));
                    applyState = (byte) 4;
                    setupSelection(2);
                } else if (state == 2) {
                    TipDialog.showConfirm(Localizer.getText(1075, "re_\u63d0\u793a\u5220\u7ed3\u62dc\u8bf7",
                            new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                    applyState = (byte) 9;
                    confirmAction = (byte) 3;
                }
            }
        } else if (b == 9) {
            int r4b = TipDialog.getConfirmResult();
            if (r4b == 0) {
                // confirmAction is sent as the request type, so the same confirm state serves both
                // single delete (3) and clear all (10).
                requestApply(bondTable[2][ScrollList.getSelected("broMana")], null, confirmAction);
                applyState = (byte) 4;
                setupSelection(2);
            } else if (r4b == 1) {
                // Cancelling a single delete goes back to the player info view; cancelling clear
                // all goes back to the list.
                if (confirmAction == 3) {
                    drawKingInfo(defaultRole);
                    applyState = (byte) 8;
                } else {
                    applyState = (byte) 4;
                    setupSelection(2);
                }
            }
        } else if (b == 10) {
            int r5 = getSocialState();
            if (r5 == 0) {
                // While no server result is pending, the name search form runs.
                int r6 = getKingState();
                if (r6 == 0) {
                    return 0;
                }
                if (r6 == 1) {
                    // An empty name is only reported; a name equal to the player's own name also
                    // resets the view and redraws.
                    if (getKingInput().equals("")) {
                        TipDialog.showTip(Localizer.getText(1061, "di_\u63d0\u793a\u541b\u4e3b\u540d\u4e3a\u7a7a", null));
                    } else if (getKingInput().equals(PlayerData.getRoleName())) {
                        TipDialog.showTip(Localizer.getText(1076, "di_\u63d0\u793a\u4e0d\u80fd\u62dc\u5df1", null));
                        phase = (byte) 0;
                        layoutBrother();
                    } else {
                        // brotherRequesting is set before the request so that the reply is handled
                        // as a search result; it is cleared again when the request fails.
                        brotherRequesting = true;
                        requestTudi(-1L, getKingInput());
                        TipDialog.showLoading(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                        setResultCode(0);
                    }
                }
            } else if (r5 == -1) {
                brotherRequesting = false;
                finishTask();
            } else if (r5 == 1) {
                // A successful lookup moves to state 11, which shows the found player until
                // getPendingCount returns 0.
                switchState(11);
            }
        } else if (b == 11) {
            if (getPendingCount() == 0) {
                return 0;
            }
        } else if (b == 12) {
            if (TipDialog.getConfirmResult() == 0) {
                return 0;
            }
        } else if (b == 13) {
            return DialogUi.updateDialog();
        }
        return -1;
    }

    public static void resetFlags() {
        busy = false;
        brotherRequesting = false;
    }

    /**
     * Returns 0 when the header or the menu closes the screen, 1 for the menu's first slot, 2 for
     * a confirmed list item, and -1 while nothing is chosen.
     */
    public static int checkSearchInput() {
        if (DialogUi.updateHeader() == 0) {
            return 0;
        }
        // Menu and list keys are only read when no soft key was pressed this frame.
        int r = TipDialog.getSoftKey();
        if (r == 0) {
            if (subState == 1) {
                byte ind = MenuBuffer.getSelected("broMana");
                // Pressing key 1 on the first menu slot moves focus from the menu back into the
                // list; clearing the input stops the list from also handling that press this
                // frame.
                if (BaseInput.isSingleKeyPressed(1) && ind == 0) {
                    subState = (byte) 0;
                    BaseInput.clearState();
                }
            }
            // Both jump keys move focus onto the menu, one to its first slot and one to its last
            // (getNextSlot - 1).
            if (BaseInput.isSingleKeyPressed(131072)) {
                subState = (byte) 1;
                TipDialog.closeTip();
                MenuBuffer.setSelected("broMana", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                subState = (byte) 1;
                TipDialog.closeTip();
                MenuBuffer.setSelected("broMana", MenuBuffer.getNextSlot("broMana") - 1);
                BaseInput.clearState();
            }
            byte tSate = subState;
            // The menu result string ends in "2" for a confirm and "1" when the menu takes focus;
            // the same suffix test is used by every menu in this class.
            String str = MenuBuffer.runMenu("broMana", tSate == 1 ? 3 : 2);
            if (str.endsWith("2")) {
                r = 2;
            } else if (str.endsWith("1")) {
                subState = (byte) 1;
            }
            byte tSate2 = subState;
            // The list takes input mode 2 while the menu holds focus (subState nonzero) and mode 3
            // while the list holds it, so only one of them reacts to a key.
            int select = ScrollList.processInput("broMana", tSate2 != 0 ? 2 : 3);
            // An empty list can never hold focus, so focus is forced back onto the menu.
            if (ScrollList.getItemCount("broMana") <= 0 && subState == 0) {
                subState = (byte) 1;
            } else if (select == ScrollList.getItemCount("broMana") && subState == 0) {
                subState = (byte) 1;
                BaseInput.clearState();
            } else if (select <= -100) {
                subState = (byte) 0;
            } else if (select >= 10000) {
                subState = (byte) 0;
                r = 2;
            }
        }
        // The loading indicator keeps running while a request is pending even when soft keys are
        // handled.
        if (requestPending) {
            TipDialog.updateLoading();
        }
        // A confirm inside the list returns 2; on the menu, slot 1 closes and removes both the
        // menu and the list and returns 0, and slot 0 returns 1; any other slot falls through to
        // -1.
        if (r == 2) {
            byte b = subState;
            if (b == 0) {
                return 2;
            }
            if (b == 1) {
                byte ind2 = MenuBuffer.getSelected("broMana");
                if (ind2 == 1) {
                    MenuBuffer.removeMenu("broMana", true);
                    ScrollList.removeList("broMana");
                    return 0;
                } else if (ind2 == 0) {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Draws one frame; phase 0 draws the member list without a frame.
     */
    public static void update() {
        DialogUi.drawBackground();
        if (phase != 0) {
            DialogUi.drawFrame();
        }
        // A layout pass requested by busyFlag is done once; in phase 0 the flag is cleared, while
        // in other phases it stays set and the layout runs on every frame.
        if (DialogUi.busyFlag) {
            if (phase == 0) {
                DialogUi.busyFlag = false;
            }
            DialogUi.onLayout(DialogUi.colorTable[DialogUi.getColorIndex()][0], DialogUi.colorTable[DialogUi.getColorIndex()][1], 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        }
        byte b = phase;
        if (b == 0) {
            drawMemberList2();
        } else if (b == 2) {
            updateFlow();
        } else if (b == 4) {
            drawState();
        } else if (b == 6) {
            drawConfirm();
        }
        if (TipDialog.loading) {
            TipDialog.drawLoading();
        }
    }

    /**
     * Returns 0 when the search form is closed, 1 when search is chosen, and -1 otherwise.
     */
    public static int getKingState() {
        if (DialogUi.updateHeader() == 0) {
            return 0;
        }
        String text = BaseInput.getText("findKing");
        // A new non-empty text from the input field replaces searchName and asks for a new layout,
        // so the shown name follows the typed text.
        if (!text.equals("") && !text.equals(searchName)) {
            searchName = text;
            DialogUi.busyFlag = true;
        }
        // On platform 3 the text field stays open on every frame instead of opening only on
        // selection.
        if (BaseExt.getCurPatForm() == 3) {
            searchName = BaseInput.getText("findKing", searchName);
            BaseInput.showText(1, "findKing", Localizer.getText(1068, "di_\u6807\u9898\u541b\u4e3b\u540d\u5b57", null), searchName, 0, 0,
                    16, 0, false);
        }
        if (BaseInput.isSingleKeyPressed(131072)) {
            TipDialog.closeTip();
            MenuBuffer.setSelected("findKing", 1);
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.closeTip();
            MenuBuffer.setSelected("findKing", MenuBuffer.getNextSlot("findKing") - 1);
            BaseInput.clearState();
        }
        if (MenuBuffer.runMenu("findKing", 3).endsWith("2")) {
            byte ind = MenuBuffer.getSelected("findKing");
            if (ind == 0) {
                // other platforms open the text input only when the field is chosen
                if (BaseExt.getCurPatForm() != 3) {
                    BaseInput.showText("findKing", Localizer.getText(1068, "di_\u6807\u9898\u541b\u4e3b\u540d\u5b57", null), searchName, 0,
                            0, 16, 0, false);
                }
            } else {
                if (ind == 1) {
                    return 1;
                }
                if (ind == 2) {
                    MenuBuffer.removeMenu("findKing", true);
                    return 0;
                }
            }
        }
        return -1;
    }

    public static void fillChooseList(int index) {
        long[][] values = bondValues;
        // Rows are only added for the index that is the current master, with one row of height 30
        // per value in bondValues[index].
        if (values != null && values[index] != null && index == masterIndex) {
            for (int i = 0; i < bondValues[index].length; i++) {
                ScrollList.appendItemSize("chooseMaster", 30);
            }
        }
    }

    /**
     * Runs the sub-view picked by actionMode; returns 0 to leave the player info view, 1 or 2 for
     * the accept and delete choices of the info menu, and -1 otherwise.
     */
    public static int getPendingCount() {
        // A failed request ends the task and leaves the view.
        if (getSocialState() == -1) {
            finishTask();
            return 0;
        }
        // Every confirm view below uses result 0 for accept and 1 for cancel; both go back to the
        // info menu (actionMode 0), and accepting first sends the request.
        int r = actionMode;
        if (r == 0) {
            return checkKingInfo();
        }
        if (r == 1) {
            checkCityList();
        } else if (r == 2) {
            if (CityPanel2.updateState2() == 0) {
                actionMode = 1;
            }
        } else if (r == 3) {
            int s = BuildPanel2.processCityListInput();
            if (s == 0) {
                actionMode = 0;
                drawKingInfo(defaultRole);
            } else if (s == 1) {
                actionMode = 4;
                String[] strArr = fiefTitles;
                int selIndex = BuildPanel2.selectedItem;
                // All fief arrays are read at the same selIndex, so they must have the same length
                // and order as the city list.
                CityPanel2.setCityDetails(strArr[selIndex], brotherFlags[selIndex], brotherPosX[selIndex], fiefSizes[selIndex], cityName, choseText, fiefNames[selIndex], bufferText, fiefType, lordClass, fiefIds[selIndex], fiefLevels[selIndex], armyFlag);
            }
        } else if (r == 4) {
            int s2 = CityPanel2.runComfiefStep();
            if (s2 == 0) {
                actionMode = 3;
            }
        } else if (r == 11) {
            int r2 = TipDialog.getConfirmResult();
            if (r2 == 1) {
                actionMode = 0;
            } else if (r2 == 0) {
                TipDialog.showLoading(Localizer.getText(1083, "di_\u8054\u7f51\u6536\u5f92\u9080\u8bf7", null));
                requestMentorship(cooldownTime, kingName, 2);
                actionMode = 0;
            }
        } else if (r == 5) {
            int r3 = TipDialog.getConfirmResult();
            if (r3 == 1) {
                actionMode = 0;
            } else if (r3 == 0) {
                TipDialog.showLoading(Localizer.getText(1084, "di_\u8054\u7f51\u7ed3\u62dc\u9080\u8bf7", null));
                requestApply(cooldownTime, kingName, 0);
                actionMode = 0;
            }
        } else if (r == 14) {
            int r4 = TipDialog.getConfirmResult();
            if (r4 == 1) {
                actionMode = 0;
            } else if (r4 == 0) {
                TipDialog.showLoading(Localizer.getText(1085, "di_\u8054\u7f51\u62dc\u5e08\u8bf7\u6c42", null));
                requestMentorship(cooldownTime, kingName, 0);
                actionMode = 0;
            }
        } else if (r == 13) {
            int r5 = TipDialog.getConfirmResult();
            if (r5 == 1) {
                actionMode = 0;
            } else if (r5 == 0) {
                TipDialog.showLoading(Localizer.getText(1086, "di_\u8054\u7f51\u9080\u8bf7\u5165\u56fd", null));
                requestCity(cooldownTime, kingName, 1);
                actionMode = 0;
            }
        } else if (r == 7) {
            if (TipDialog.getConfirmResult() == 1) {
                actionMode = 0;
            }
        } else if (r == 10) {
            int r6 = updateMailScreen();
            if (r6 == 0) {
                actionMode = 0;
                drawKingInfo(defaultRole);
            } else if (r6 == 1) {
                // Whether or not the mail is sent, the view goes back to the player info.
                if (mailTitle.equals("")) {
                    TipDialog.showTip(Localizer.getText(1065, "di_\u63d0\u793a\u90ae\u6807\u4e3a\u7a7a", null));
                } else if (mailBody.equals("")) {
                    TipDialog.showTip(Localizer.getText(1066, "di_\u63d0\u793a\u90ae\u5bb9\u4e3a\u7a7a", null));
                } else {
                    MailScreen.sendMessage(0, mailReceiver, mailTitle, mailBody);
                }
                actionMode = 0;
                drawKingInfo(defaultRole);
            }
        } else if (r == 9) {
            int r7 = updateArmyState2();
            if (r7 == 0) {
                actionMode = 0;
                drawKingInfo(defaultRole);
            } else if (r7 == 1) {
                if (BattleSummary.sendMessage(BattleSummary.getChannel(8), -1L, chatInput, chatText)) {
                    TipDialog.showTip(Localizer.getText(1087, "di_\u63d0\u793a\u53d1\u9001\u6210\u529f", null));
                } else {
                    TipDialog.showTip(Localizer.getText(1088, "di_\u63d0\u793a\u53d1\u9001\u5931\u8d25", null));
                }
                actionMode = 0;
                drawKingInfo(defaultRole);
            }
        } else if (r == 15) {
            int r8 = TipDialog.getConfirmResult();
            if (r8 == 0) {
                TipDialog.showLoading(Localizer.getText(1089, "di_\u8054\u7f51\u8e22\u51fa\u5e08\u95e8", null));
                // Unlike the other confirms, accepting here leaves the info view at once by
                // returning 0.
                requestMentorship(cooldownTime, kingName, 7);
                return 0;
            } else if (r8 == 1) {
                actionMode = 0;
            }
        } else if (r == 16) {
            // Status -1 means the dispatcher is not active, so the view returns to the info menu.
            if (ActionDispatcher.status == -1 || ActionDispatcher.update() == 0) {
                actionMode = 0;
            }
        } else if (r == 17) {
            if (AchievementPanel.update() == 0) {
                TipPanel.resetButtonRect();
                actionMode = 0;
                // Leaving the achievement view with actionMode 17 resets the button area and lays
                // out the full screen again.
                DialogUi.onLayout(0, 30, 0, 0, screenWidth, screenHeight);
            }
        } else if (r == 18 && AchievementPanel.update() == 0) {
            actionMode = 0;
        }
        return -1;
    }

    public static void setMenuX(int x) {
        menuX = x;
    }

    /**
     * Runs the city list of the viewed player; leaving through the header removes the menu and the
     * list and goes back to the info view.
     */
    public static void checkCityList() {
        if (DialogUi.updateHeader() == 0) {
            MenuBuffer.removeMenu("king_citylist", true);
            ScrollList.removeList("king_citylist");
            actionMode = 0;
            drawKingInfo(defaultRole);
        }
        int res = TipDialog.getSoftKey();
        boolean sel = false;
        if (res == 0) {
            // blinkState 1 means the menu has focus and 0 means the list has it; key 1 on the
            // first menu slot gives focus back to the list.
            if (blinkState == 1 && MenuBuffer.getSelected("king_citylist") == 0
                    && (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1))) {
                blinkState = (byte) 0;
                BaseInput.clearState();
            }
            if (BaseInput.isSingleKeyPressed(262144)) {
                blinkState = (byte) 1;
                TipDialog.closeTip();
                MenuBuffer.setSelected("king_citylist", MenuBuffer.getNextSlot("king_citylist") - 1);
                BaseInput.clearState();
            }
            String str = MenuBuffer.runMenu("king_citylist", blinkState == 1 ? 3 : 2);
            if (str.endsWith("2")) {
                sel = true;
            } else if (str.endsWith("1")) {
                blinkState = (byte) 1;
                return;
            }
            // An empty city list cannot hold focus, so focus stays on the menu.
            if (ScrollList.getItemCount("citylist") <= 0) {
                blinkState = (byte) 1;
            } else {
                // results from 10000 up confirm an item, results of -100 and below only focus one
                int select = ScrollList.processInput("citylist", blinkState != 0 ? 2 : 3);
                if (select >= 10000) {
                    select -= 10000;
                    buttonState = (byte) select;
                    blinkState = 0;
                    openSelectedCity();
                    sel = true;
                } else if (select <= -100) {
                    buttonState = (byte) ((-select) - 100);
                    blinkState = 0;
                } else if (select == ScrollList.getItemCount("citylist")) {
                    blinkState = (byte) 1;
                } else if (select != -1) {
                    buttonState = (byte) select;
                }
            }
        }
        // A soft key confirm or a menu or list confirm opens the selected city, but only when the
        // menu has items or city access is not allowed.
        if ((res == 2 || sel) && (ScrollList.getItemCount("king_citylist") > 0 || !cityAllowed)) {
            openSelectedCity();
        }
    }

    public static void setResultCode(int code) {
        defaultRole = (byte) code;
    }

    /**
     * Returns 0 on return, 1 for accept, 2 for delete, and -1 otherwise; menu ids are matched
     * after the trailing result digit is cut off.
     */
    public static int checkKingInfo() {
        if (TipPanel.handleReturn() == 0) {
            return 0;
        }
        String[] ids = {"kinginfo_AchieveCheck", "kinginfo_AchiNameCheck", "kinginfo_citycheck", "kinginfo_fiefcheck", "kinginfo_rescheck", "kinginfo_siliao", "kinginfo_baishi", "kinginfo_shoutu", "kinginfo_jiebai", "kinginfo_befriend", "kinginfo_sendmail", "kinginfo_return", "kinginfo_agree", "king_rejust", "king_kick", "king_resource"};
        if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.closeTip();
            MenuBuffer.setSelected("kinginfo", MenuBuffer.getNextSlot("kinginfo") - 1);
            BaseInput.clearState();
        }
        MenuBuffer.getSelected("kinginfo");
        String str = MenuBuffer.runMenu("kinginfo", 3);
        if (str.endsWith("2")) {
            String curId = str.substring(0, str.length() - 1);
            if (curId.equals(ids[0])) {
                // An achievement value of -100 means the player hides achievements, so only a tip
                // is shown.
                if (achieveHidden == -100) {
                    TipDialog.showTip(Localizer.getText(1090, "di_\u63d0\u793a\u9690\u85cf\u6210\u5c31", null));
                } else {
                    actionMode = 17;
                    AchievementPanel.setPanelMode(1);
                    AchievementPanel.setScreenState(0);
                }
            } else if (curId.equals(ids[1])) {
                if (achieveHidden == -100) {
                    TipDialog.showTip(Localizer.getText(1090, "di_\u63d0\u793a\u9690\u85cf\u6210\u5c31", null));
                } else {
                    actionMode = 18;
                    AchievementPanel.setPanelMode(1);
                    AchievementPanel.setScreenState(1);
                }
            } else if (curId.equals(ids[2])) {
                requestDelete(cooldownTime, null, 1);
                TipDialog.showLoading(Localizer.getText(850, "di_\u8054\u7f51\u57ce\u6c60\u5217\u8868", null));
            } else if (curId.equals(ids[3])) {
                requestSocial(cooldownTime, kingName);
                TipDialog.showLoading(Localizer.getText(189, "di_\u8054\u7f51\u5c01\u5730\u5217\u8868", null));
            } else if (!curId.equals(ids[4])) {
                if (curId.equals(ids[11])) {
                    MenuBuffer.removeMenu("kinginfo", true);
                    return 0;
                }
                if (curId.equals(ids[12])) {
                    MenuBuffer.removeMenu("kinginfo", true);
                    return 1;
                }
                if (curId.equals(ids[13])) {
                    MenuBuffer.removeMenu("kinginfo", true);
                    return 2;
                }
                // Social actions need lordClass 0; for any other class only a tip is shown.
                if (lordClass == 0) {
                    if (curId.equals(ids[5])) {
                        openChat(kingName);
                        actionMode = 9;
                    } else if (curId.equals(ids[6])) {
                        actionMode = 14;
                        TipDialog.showConfirm(Localizer.getText(1091, "re_\u63d0\u793a\u62dc\u5e08\u5bf9\u8c61",
                                new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                    } else if (curId.equals(ids[7])) {
                        actionMode = 11;
                        TipDialog.showConfirm(Localizer.getText(1092, "re_\u63d0\u793a\u6536\u5f92\u5bf9\u8c61",
                                new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                    } else if (curId.equals(ids[8])) {
                        actionMode = 5;
                        TipDialog.showConfirm(Localizer.getText(1093, "re_\u63d0\u793a\u7ed3\u62dc\u5bf9\u8c61",
                                new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                    } else if (curId.equals(ids[9])) {
                        TipDialog.showLoading(Localizer.getText(1094, "di_\u8054\u7f51\u52a0\u4e3a\u597d\u53cb", null));
                        requestMana(cooldownTime, kingName, 0, 0);
                    } else if (curId.equals(ids[10])) {
                        actionMode = 10;
                        openMailPanel(kingName);
                    } else if (curId.equals(ids[14])) {
                        actionMode = 15;
                        TipDialog.showConfirm(Localizer.getText(1095, "re_\u63d0\u793a\u9010\u51fa\u5bf9\u8c61",
                                new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                    } else if (curId.equals(ids[15])) {
                        // Handing out resources needs the viewed player to be in the same clan as
                        // the player.
                        if (!clanName.equals(GameState.getDisplayName())) {
                            TipDialog.showTip(Localizer.getText(1096, "di_\u63d0\u793a\u53d1\u653e\u8d44\u6e90", null));
                            return -1;
                        }
                        // only the three top offices may hand out resources
                        String resName = GameState.findItemName(PlayerData.getMapId());
                        if (resName.equals(Localizer.getText(330, "di_\u56fd\u738b", null))
                                || resName.equals(Localizer.getText(381, "di_\u4e1e\u76f8", null))
                                || resName.equals(Localizer.getText(382, "di_\u5927\u90fd\u7763", null))) {
                            actionMode = 16;
                            // The status is set to -1 before opening so that state 16 does not end
                            // until the dispatcher has started.
                            ActionDispatcher.status = -1;
                            ActionDispatcher.open(Localizer.getText(219, "di_\u8bf7\u6c42\u4e2d", null), new short[]{5981, 5982, 2547},
                                    new String[]{"\u5206\u914d\u94dc\u94b1", "\u5206\u914d\u7cae\u98df", "\u8fd4\u56de"});
                            TipDialog.showLoading(Localizer.getText(353, "di_\u8054\u7f51\u5206\u914d\u4fe1\u606f", null));
                            ActionDispatcher.request(2, new String[]{kingName});
                        } else {
                            TipDialog.setModal(true);
                            TipDialog.showConfirm(Localizer.getText(383, "di_\u63d0\u793a\u591a\u591a\u52aa\u529b", null), 1);
                        }
                    }
                } else {
                    TipDialog.showTip(Localizer.getText(1097, "di_\u63d0\u793aNPC", null));
                }
            }
        }
        return -1;
    }
}
