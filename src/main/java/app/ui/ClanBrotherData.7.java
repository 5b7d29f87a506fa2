package app.ui;

import app.data.GameState;
import app.data.Localizer;
import app.data.PlayerData;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.TagPanels;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;

public class ClanBrotherData {
    public static byte    memberFocus;
    public static boolean memberLoading;
    public static byte    chooseMasterState;
    public static byte    masterIndex;
    public static boolean dataMissing;
    public static byte    defaultRole;
    public static boolean brotherRequesting;
    public static String  label;
    public static String  kingName;
    public static long    cooldownTime;
    public static byte    fiefType;
    public static byte    brotherState;
    public static String  clanName;
    public static String  choseText;
    public static byte    currentMode;
    public static long    createTime;
    public static int     levelValue;
    public static String  officeName;
    public static String  armyName;
    public static byte    armyRank;
    public static long    contribution;
    public static byte    subState;
    public static short   bannerState;
    public static boolean armyFlagged;
    public static byte    dismissState;
    public static byte    armyCursor;
    public static long[]  brotherIds;
    public static long    battleMerit;
    public static short   achieveHidden;
    public static short   lordLosses;
    public static short[] altRect;
    public static short[] barBounds;
    public static byte    armyIndex;
    public static byte    phase;
    public static int     actionMode;
    public static short[] baseRect;
    public static byte    selectedTab;
    public static short[] groupRect;
    public static short[] infoBounds;
    public static short[] btnRectB;
    public static short[] btnRect;
    public static int     pageFlag;
    public static int     lastIndex;
    public static short[] sideRect;
    public static String  cancelText;
    public static long[][] bondTable;
    public static byte    actionKind2;
    public static byte[][] bondLevels;
    public static byte    pendingId;
    public static byte[][] bondGender;
    public static int     menuX;
    public static String[][] bondTitles;
    public static long[][] bondValues;
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int     chatHeight;
    public static String  lordRemark;
    public static String  mailBody;
    public static String  mailTitle;
    public static String  chatInput;

    // ==========================================================
    // 主显示
    // ==========================================================
    public static void drawKingInfo() {
        TipPanel.drawTitleBar(baseRect[0], baseRect[1], baseRect[2], baseRect[3], 8305);
        DialogUi.drawClippedPng(infoBounds[0], infoBounds[1], infoBounds[2], infoBounds[3]);


        int charInfo = TipDialog.getItemHeight(8);

        // Three equal gaps share the panel height left after a 50-pixel margin, five text rows and
        // two item rows. With a height of 300, a font height of 20 and an item height of 30, that
        // is (300-50-100-60)/3 = 30.
        int gap = (infoBounds[3]-50 - fontHeight * 5 - charInfo * 2 ) / 3;
        int itemX = infoBounds[0] + 10;
        int itemY = infoBounds[1] + 10;

        String str = Localizer.getText(1969, "di_\u6807\u9898\u541b\u4e3b", null)+": ";
        String str1 = Localizer.getText(191, "di_\u5c5e\u56fd", null)+" ";
        String str2 = Localizer.getText(223, "di_\u7b49\u7ea7", null)+": ";
        String str3 = Localizer.getText(224, "di_\u5b98\u804c", null)+" ";
        String str4 = Localizer.getText(1920, "di_\u6807\u9898\u58f0\u671b", null)+": ";
        String str5 = Localizer.getText(1896, "di_\u6807\u9898\u6218\u529f", null)+": ";
        String str6 = Localizer.getText(332, "di_\u6392\u540d", null)+" ";
        String str7 = Localizer.getText(444, "di_\u8d21\u732e", null)+": ";
        String str9 = Localizer.getText(146, "di_\u519b\u56e2", null)+": ";
        String str10 = Localizer.getText(146, "di_\u519b\u56e2", null)+": "+Localizer.getText(2043, "di_\u6807\u9898\u65e0", null);
        String str11 = Localizer.getText(1779, "di_\u6807\u9898\u6210\u5c31", null)+": ";
        String str12 = Localizer.getText(1780, "di_\u6807\u9898\u79f0\u53f7", null)+": ";
        String str13 = Localizer.getText(148, "di_\u57ce\u6c60", null)+": ";
        String str14 = Localizer.getText(1984, "di_\u6807\u9898\u5c01\u5730", null)+": ";
        String str15 = Localizer.getText(659, "di_\u8d44\u6e90", null)+": ";
        TipDialog.drawColoredString(str,itemX,itemY,0,0x339999);
        TipDialog.drawColoredString(kingName==null?"":kingName,itemX+ BasePaint.getStringWidth(str),itemY,0,0x5fd6d6);
        itemY += fontHeight + 10;
        // The scroll width for the country text is half the panel width less 20 and less the label
        // width. ScrollText.draw only scrolls when the text is wider than this.
        int imgxB = infoBounds[2] / 2 - 20 - BasePaint.getStringWidth(str1);
        TipDialog.drawColoredString(str1,itemX,itemY,0,0x339999);
        ScrollText.draw("KINGINFOCOUNTRY1", clanName+"("+choseText+")",itemX+BasePaint.getStringWidth(str1),itemY,imgxB, BasePaint.getStringWidth(clanName+"("+choseText+")")>imgxB,0x7ef8c3);

        TipDialog.drawColoredString(str2,infoBounds[2] / 2 + itemX,itemY,0,0x339999);
        TipDialog.drawColoredString(fiefType+"",infoBounds[2] / 2 + itemX+BasePaint.getStringWidth(str2),itemY,0,0xf9ff37);
        itemY += fontHeight + 10;

        TipDialog.drawColoredString(str3+officeName,itemX,itemY,0,0x339999);
        TipDialog.drawColoredString(str4,infoBounds[2] / 2 + itemX,itemY,0,0x339999);
        // The available width runs from the right-half value start to the right edge of
        // infoBounds, less 15. The same expression also decides whether the text scrolls.
        ScrollText.draw("kinginfofriend",createTime+"",infoBounds[2] / 2 + itemX+BasePaint.getStringWidth(str4),itemY,infoBounds[0]+infoBounds[2]-(infoBounds[2] / 2 + itemX+BasePaint.getStringWidth(str4))-15,BasePaint.getStringWidth(createTime+"")>infoBounds[0]+infoBounds[2]-(infoBounds[2] / 2 + itemX+BasePaint.getStringWidth(str4))-15,0xf9ff37);



        itemY += fontHeight + 10;
        TipDialog.drawColoredString(str5+battleMerit,itemX,itemY,0,0x339999);
        TipDialog.drawColoredString(str6+levelValue,infoBounds[2] / 2 + itemX,itemY,0,0x339999);

        itemY += fontHeight + 10;
        TipDialog.drawColoredString(str7+contribution,itemX,itemY,0,0x339999);
        // An army name that is null or empty shows the label with the "none" text. Only a
        // non-empty name is drawn with its rank label.
        if (armyName==null||armyName.equals("")) {
            TipDialog.drawColoredString(str10,infoBounds[2] / 2 + itemX,itemY,0,0x339999);
        } else {
            int imgx = infoBounds[2] / 2 - 20 - BasePaint.getStringWidth(str9);
            TipDialog.drawColoredString(str9,infoBounds[2] / 2 + itemX,itemY,0,0x339999);
            ScrollText.draw("armyGroulkjname", armyName+"("+ GameState.getLabel(armyRank)+")",infoBounds[2] / 2 + itemX+BasePaint.getStringWidth(str9),itemY,imgx, BasePaint.getStringWidth(armyName+"("+ GameState.getLabel(armyRank)+")")>imgx,0xf9ff37);
        }
        // This row follows the four fixed rows, so it is spaced by gap rather than by the fixed
        // 10-pixel step.
        itemY += gap+fontHeight;
        // A value of -100 in achieveHidden shows "-" in both this column and the next. Casting to
        // int keeps the short from being appended as anything other than a number.
        TipDialog.drawColoredString(str11+(achieveHidden==-100?"-":(int)achieveHidden),itemX,itemY+(charInfo - fontHeight)/2,0,0x339999);
        // This column also tests achieveHidden for -100, not lordLosses, so the two cells always
        // show "-" together.
        TipDialog.drawColoredString(str12+(achieveHidden==-100?"-":(int)lordLosses),infoBounds[2] / 2 + itemX,itemY+(charInfo - fontHeight)/2,0,0x339999);

        itemY += charInfo+ gap;
        TipDialog.drawColoredString(str13+(int)bannerState,itemX,itemY,0,0x339999);
        TipDialog.drawColoredString(str14+(int)dismissState,itemX+infoBounds[2] / 2,itemY,0,0x339999);

        // The first four items are always drawn. The rest run up to getNextSlot, the menu's item
        // count. An item is drawn pressed only when it is the selected index, the pointer is down,
        // and it is the hovered item.
        byte defaultIndex = MenuBuffer.getSelected("kinginfo");
        int index = 0;
        int max = 4;
        while (index < max) {
            String selected = MenuBuffer.getItem("kinginfo", index);
            MenuBuffer.drawItem("kinginfo", selected, defaultIndex == index && TipDialog.isPointerDown() && MenuBuffer.getHoveredItem().equals(selected), true);
            index++;
        }
        index = max;
        max = MenuBuffer.getNextSlot("kinginfo");
        while (index < max) {
            String selected = MenuBuffer.getItem("kinginfo", index);
            MenuBuffer.drawItem("kinginfo", selected, defaultIndex == index && TipDialog.isPointerDown() && MenuBuffer.getHoveredItem().equals(selected), true);
            index++;
        }
    }


    // Returns 0 to leave the screen, -1 to stay.
    public static int handleState() {
        if (actionKind2 == 0) {
            int input = checkBrotherInput();
            if (input == 0) {
                return 0;
            }
            if (input == 1) {
                // pendingId records where to return after a confirm or detail step. A value of 0
                // means the list screen.
                pendingId = 0;
                // Delete-all is only offered when the current mode's list has entries. Otherwise a
                // warning is shown and actionKind2 stays 0.
                if (bondTable[currentMode].length > 0) {
                    TipDialog.showTipWithType(Localizer.getText(1054, "di_\u63d0\u793a\u5220\u9664\u5168\u90e8", null), 0);
                    actionKind2 = 4;
                } else {
                    TipDialog.showWarning(Localizer.getText(1055, "di_\u63d0\u793a\u65e0\u53ef\u5220\u9664", null));
                }
            } else if (input == 2) {
                int selected = ScrollList.getSelected("broMana");
                pendingId = 0;
                actionKind2 = 2;
                // The id comes from the current mode's row at the scroll selection. This assumes
                // bondTable[currentMode] is non-empty when input 2 arrives.
                requestTudi(bondTable[currentMode][selected],null);
                TipDialog.showNotice(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                setResultCode(1);
            }
            return -1;
        }
        if (actionKind2 == 4) {
            int answer = TipDialog.pollAction();
            // Answer 0 confirms and sends request code 20 or 21, depending on the mode. Answer 1
            // cancels. Both return to pendingId. When pendingId is 0 or -1, a confirm leaves the
            // screen instead.
            if (answer == 0) {
                if (currentMode == 0) {
                    requestRank(-1, (String)null,20);
                } else if (currentMode == 1) {
                    requestRank(-1, (String)null,21);
                }
                TipDialog.showNotice(Localizer.getText(1056, "di_\u8054\u7f51\u62d2\u7edd\u8bf7\u6c42", null));
                if (pendingId == 0||pendingId == -1) {
                    return 0;
                }

                actionKind2 = pendingId;
            } else if (answer == 1) {
                actionKind2 = pendingId;
            }
            return -1;
        }
        if (actionKind2 == 2) {
            int result = getMenuId();
            if (result == 0) {
                return 0;
            }
            // result -1 finishes the pending task and stays on this screen. result 0 leaves it.
            if (result == -1) {
                finishTask();
            } else if (result == 1) {
                int selected = getPendingCount();
                // A pending count of 0 means no incoming request, so control goes back to the
                // sub-screen saved in pendingId.
                if (selected == 0) {
                    if (pendingId == 0) {
                        actionKind2 = 0;
                        setupSelection(currentMode);
                    } else if (pendingId == 6) {
                        actionKind2 = 6;
                        chooseMaster();
                    } else if (pendingId == 8) {
                        actionKind2 = 8;
                        chooseMember();
                    } else if (pendingId == 17) {
                        actionKind2=17;
                        chooseDisciple();
                        setChoiceState(1);
                    } else if (pendingId == -1) {
                        return 0;
                    }
                } else {
                    // Selection 1 accepts the request (code 1 or 3, by mode) and leaves. Selection
                    // 2 rejects it (code 5 or 6) and returns to the list.
                    if (selected == 1) {
                        if (currentMode == 0) {
                            requestRank(cooldownTime, (String)null,1);
                            TipDialog.showNotice(Localizer.getText(1057, "di_\u8054\u7f51\u540c\u610f\u62dc\u5e08", null));
                        } else if (currentMode == 1) {
                            requestRank(cooldownTime, (String)null,3);
                            TipDialog.showNotice(Localizer.getText(1058, "di_\u8054\u7f51\u540c\u610f\u6536\u5f92", null));
                        }
                        return 0;
                    }
                    if (selected == 2) {
                        if (currentMode == 0) {
                            requestRank(cooldownTime, (String)null,5);
                            TipDialog.showNotice(Localizer.getText(1059, "di_\u8054\u7f51\u62d2\u7edd\u62dc\u5e08", null));
                        } else if (currentMode == 1) {
                            requestRank(cooldownTime, (String)null,6);
                            TipDialog.showNotice(Localizer.getText(1060, "di_\u8054\u7f51\u62d2\u7edd\u6536\u5f92", null));
                        }
                        actionKind2 = 0;
                        setupSelection(currentMode);
                    }
                }
            }
            return -1;
        }
        if (actionKind2 == 6) {
            return updateChooseMaster();
        }

        if (actionKind2 == 9) {
            int result = getMenuId();
            if (result == 0) {
                // In the search sub-screen, menu result 0 means the input box is active. menuX
                // records whether the search came from the master chooser (0, back to 6) or the
                // member chooser (1, back to 8).
                int inputResult=checkSearchInput();
                if (inputResult == 0) {
                    actionKind2 = pendingId;
                } else if (inputResult == 1) {
                    // An empty name or the player's own name is refused with a warning. Only
                    // another name is sent as a lookup.
                    if (getKingInput().equals("")) {
                        TipDialog.showWarning(Localizer.getText(1061, "di_\u63d0\u793a\u541b\u4e3b\u540d\u4e3a\u7a7a", null));
                        if (menuX==0){
                            actionKind2 = 6;
                        }else if (menuX==1){
                            actionKind2 = 8;
                        }
                     } else if (getKingInput().equals(PlayerData.getRoleName())) {
                        if (menuX==0){
                            TipDialog.showWarning(Localizer.getText(1062, "di_\u63d0\u793a\u81ea\u5df1\u4e3a\u5e08", null));
                            actionKind2 = 6;
                        }else if (menuX==1){
                            TipDialog.showWarning(Localizer.getText(1063, "di_\u63d0\u793a\u81ea\u5df1\u4e3a\u5f92", null));
                            actionKind2 = 8;
                        }
                    } else {
                        requestTudi(-1, getKingInput());
                        TipDialog.showNotice(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                        setResultCode(0);
                    }
                }
                    return -1;
            } else if (result == -1) {
                finishTask();
                return -1;
            } else if (result == 1) {
                // Result 1 moves to the detail sub-screen 2, which uses pendingId to return.
                actionKind2 = 2;
                return -1;
            }
        } else if (actionKind2 == 8) {
            return updateChooseMember();
        } else if (actionKind2 == 10) {
            int selected = TipDialog.pollAction();
            if (selected == 0) {
                requestRank(-1, PlayerData.getRoleName() ,4);
                TipDialog.showNotice(Localizer.getText(1064, "di_\u8054\u7f51\u9000\u51fa\u5e08\u95e8", null));
                return 0;
            }
            if (selected == 1) {
                return 0;
            }
        } else if (actionKind2 == 11) {
            int inputResult = updateMailScreen();
            if (inputResult == 0) {
                return 0;
            }
            if (inputResult == 1) {
                // A title is checked before the body, so an empty title warns first. Phase 0 sends
                // the mail screen back to its first step.
                if (mailTitle.equals("")) {
                    TipDialog.showWarning(Localizer.getText(1065, "di_\u63d0\u793a\u90ae\u6807\u4e3a\u7a7a", null));
                    phase = 0;
                } else if (!mailBody.equals("")) {
                    MailScreen.sendMessage(2, "", mailTitle, mailBody);
                    return 0;
                } else {
                    TipDialog.showWarning(Localizer.getText(1066, "di_\u63d0\u793a\u90ae\u5bb9\u4e3a\u7a7a", null));
                    phase = 0;
                }
            }
            return -1;

        } else if (actionKind2 == 13) {
                int answer = TipDialog.pollAction();
                if (answer == 0) {
                    // Confirming here does not send anything. It opens a second confirm,
                    // sub-screen 19, whose answer 0 sends request code 4.
                    actionKind2 = 19;
                    TipDialog.showTipWithType(Localizer.getText(1052, "di_\u63d0\u793a\u89e3\u6563\u5e08\u95e8", null), 0);
                    TipDialog.setVisible(false);
                } else if (answer == 1) {
                    return 0;
                }

        } else if (actionKind2 == 15) {
            if (updateArmyState() == 0) {
                return 0;
            }

         } else if (actionKind2 == 17) {
            return pollShimenState();
        } else if (actionKind2 == 18) {
            return AchieveScreen.updateScreen();
        } else if (actionKind2 == 19) {
            int answer = TipDialog.pollAction();
            if (answer == 0) {
                requestRank(-1, PlayerData.getRoleName(), 4);
                TipDialog.showNotice(Localizer.getText(1067, "di_\u8054\u7f51\u89e3\u6563\u5e08\u95e8", null));
                return 0;
            }
            if (answer == 1) {
                return 0;
            }
        }
        else if (actionKind2 == 20) {
            return DialogUi.pollIlluDialog();
        }
        return -1;
    }
    public static void drawChat() {
        DialogUi.drawDialogPanel((short) 229);
        MenuBuffer.display("chat", true);
        short[] rect = DialogUi.dialogRect;
        int x = rect[0] + 10;
        int y = rect[4] + (rect[5] - BasePaint.getFontHeight()) / 2;
        TipDialog.drawColoredString(Localizer.getText(169, "di_\u540d\u5b57", null)+"\uff1a" + cancelText, x, y - TipDialog.getItemHeight(11), 0, 3381657);
        TipDialog.drawColoredString(Localizer.getText(170, "di_\u5185\u5bb9", null)+"\uff1a", x, y, 0, 3381657);
        int inputX = MenuBuffer.getItemX("chat", "chat_input") + 5;
        // Both sides of this test compare the same platform value to 3. Platform 3 draws through
        // TipPanel with a width from the command buffer. Other platforms draw only non-empty
        // input, in three quarters of chatHeight less 15.
        if (BaseExt.getCurPatForm() == 3||BaseExt.getCurPatForm() == 3) {
            TipPanel.drawClippedText(chatInput,inputX,y,CommandBuffer.getCode("chat_input")-15,0xf9ff37,true);
        }else {
            if (!chatInput.equals("")){
                TipDialog.drawClippedText(chatInput,inputX,y,chatHeight*3/4-15,0xf9ff37);
            }
        }
    }
    public static int updateChooseMaster() {
        if (DialogUi.checkNewsReturn() == 0) {
            // Clearing bondValues on exit means the lists are requested again on the next visit.
            bondValues = null;
            return 0;
        }
        int action = TipDialog.update();
        int outcome = -1;
        TagPanels.handleInput("chooseMaster", 3);
        int currentTag = TagPanels.getSelectedIndex("chooseMaster");
        if (action == 0) {
            // Input goes to the list only while the shown tab matches masterIndex. A tab change
            // instead clears the list and loads or requests the data for the new tab.
            if (masterIndex == currentTag) {
                // chooseMasterState 0 gives focus to the list and 1 to the button menu. The mode
                // passed to processInput and runMenu follows that focus.
                int listResult = ScrollList.processInput("chooseMaster", chooseMasterState == 0 ? 3 : 2);
                // An empty list cannot hold focus, so focus moves to the buttons.
                if (ScrollList.getItemCount("chooseMaster") == 0 && chooseMasterState == 0) {
                    chooseMasterState = 1;
                } else if (listResult == ScrollList.getItemCount("chooseMaster") && chooseMasterState == 0) {
                    chooseMasterState = 1;
                    BaseInput.clearState();
                } else if (listResult <= -100) {
                    chooseMasterState = 0;
                    return -1;
                } else if (listResult >= 10000) {
                    action = 2;
                    chooseMasterState = 0;
                }
                if (BaseInput.isSingleKeyPressed(1) && MenuBuffer.getSelected("chooseMaster") == 0) {
                    chooseMasterState = 0;
                    BaseInput.clearState();
                }
                // These two keys put focus on the first or last menu button. clearState stops the
                // same press from being handled again this frame.
                if (BaseInput.isSingleKeyPressed(131072)) {
                    TipDialog.markPress();
                    MenuBuffer.setSelected("chooseMaster", 0);
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(262144)) {
                    TipDialog.markPress();
                    MenuBuffer.setSelected("chooseMaster", MenuBuffer.getNextSlot("chooseMaster") - 1);
                    BaseInput.clearState();
                }
                String selected = MenuBuffer.runMenu("chooseMaster", chooseMasterState == 1 ? 3 : 2);
                // runMenu returns a string whose last character tells the event: "2" confirms a
                // button and "1" only focuses the menu.
                if (selected.endsWith("2")) {
                    action = 2;
                    chooseMasterState = 1;
                } else if (selected.endsWith("1")) {
                    chooseMasterState = 1;
                }
                // dataMissing stays true until the list for masterIndex has arrived. While it is
                // true, the wait overlay is shown.
                if (bondValues != null && bondValues[masterIndex] != null) {
                    dataMissing = false;
                } else {
                    dataMissing = true;
                }
            } else if (masterIndex != currentTag) {
                ScrollList.clearItems("chooseMaster");
                masterIndex = (byte)currentTag;
                if (bondValues != null && bondValues[masterIndex] != null) {
                    dataMissing = false;
                } else {
                    requestChooseList(masterIndex);
                    dataMissing = true;
                }
                fillChooseList(masterIndex);
            }
        }
        if (dataMissing) {
            TipDialog.showGlass();
        }
        if (action == 2) {
            if (chooseMasterState == 0) {
                pendingId = 6;
                actionKind2 = 2;
                // A list confirm opens the chosen entry's details with pendingId 6, so it comes
                // back here. This indexes bondValues and assumes the data for the tab is loaded.
                requestTudi(bondValues[masterIndex][ScrollList.getSelected("chooseMaster")],null);
                TipDialog.showNotice(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                setResultCode(0);
            } else if (chooseMasterState == 1) {
                byte computed = MenuBuffer.getSelected("chooseMaster");
                // Button 0 opens the search by name with menuX 0. Button 1 drops the cached lists
                // and leaves.
                if (computed == 0) {
                    pendingId = 6;
                    actionKind2 = 9;
                    setMenuX(0);
                    drawFindKing();
                } else if (computed == 1) {
                    bondValues = null;
                    return 0;
                }
            }
        }
        return outcome;
    }

    public static void drawMemberList2() {
        short[] rect2 = baseRect;
        TipPanel.drawTitleBar(rect2[0], rect2[1], rect2[2], rect2[3], 9235);
        TagPanels.drawTag("maimenu");
        String relation;
        long[] group;
        int break0 = 0;
        // Tabs 0 to 2 index the three relation names and show a count out of 100. Tab 4 shows the
        // member list out of 7. Both counts come from brotherIds, and null counts as 0.
        if (lastIndex < 3&&lastIndex >=0) {
            String[] relations = {
                    Localizer.getText(1041, "di_\u597d\u53cb", null), Localizer.getText(1042, "di_\u964c\u751f\u4eba", null),
                    Localizer.getText(1043, "di_\u4ec7\u4eba", null)
            };
             relation = relations[lastIndex];
            group = brotherIds;
            int maxID = (group == null ? 0 : group.length);
            TipDialog.drawParsedText(relation + " " + maxID+"/100", groupRect[0] + break0 + 10, baseRect[1] + DialogUi.topY + 10, 1125928,
                    10452794, 0);
            drawRelation();
        } else if (lastIndex ==3) {
            drawTeacher();
        } else if (lastIndex ==4) {
            group = brotherIds;
            int maxID = (group == null ? 0 : group.length);
            TipPanel.setDrawMode(0);
            TipDialog.drawParsedText(Localizer.getText(1044, "di_\u6210\u5458\u5217\u8868", null) + " " + maxID+"/7", groupRect[0] + break0 + 10, baseRect[1] + DialogUi.topY + 10, 1125928,
                    10452794, 0);
            drawBrotherList();
        } else if (lastIndex ==5) {
            drawRelation();
        }

        short[] rect = btnRect;
        TipDialog.drawSelectableItem(rect[0], rect[1], 40, rect[2], 2547,pageFlag == 1);

    }


    public static int updateChooseMember() {
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        int action = TipDialog.update();

        if (action == 0) {
            // While the button menu has focus, the first key on button 0 hands focus back to the
            // list.
            if (memberFocus == 1) {
                byte selected = MenuBuffer.getSelected("choseMem");
                if (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) {
                    if (selected == 0) {
                        memberFocus = 0;
                        BaseInput.clearState();
                    }
                }
            }
            if (BaseInput.isSingleKeyPressed(131072)) {
                memberFocus = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("choseMem", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                memberFocus = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("choseMem", MenuBuffer.getNextSlot("choseMem") - 1);
                BaseInput.clearState();
            }
            String selected = MenuBuffer.runMenu("choseMem", memberFocus == 1 ? 3 : 2);
            if (selected.endsWith("2")) {
                action = 2;
            } else if (selected.endsWith("1")) {
                memberFocus = 1;
            }
            int computed = ScrollList.processInput("choseMem", memberFocus != 0 ? 2 : 3);
            // When the list is empty and focus is on the list, focus moves to the buttons, since
            // there is nothing to select.
            if (ScrollList.getItemCount("choseMem") > 0 || memberFocus != 0) {
                if (computed == ScrollList.getItemCount("choseMem") && memberFocus == 0) {
                    memberFocus = 1;
                    BaseInput.clearState();
                } else if (computed <= -100) {
                    memberFocus = 0;
                } else if (computed >= 10000) {
                    memberFocus = 0;
                    action = 2;
                }
            } else {
                memberFocus = 1;
            }
        }
        if (memberLoading) {
            TipDialog.showGlass();
        }
        if (action == 2) {
            if (memberFocus == 0) {
                // A list confirm is ignored unless group 2 of bondValues has loaded and is
                // non-empty. This keeps the index safe.
                if (bondValues != null && bondValues[2] != null && bondValues[2].length > 0) {
                    pendingId = 8;
                    actionKind2 = 2;
                    requestTudi(bondValues[2][ScrollList.getSelected("choseMem")],null);
                    TipDialog.showNotice(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                    setResultCode(0);
                }
            } else if (memberFocus == 1) {
                byte option = MenuBuffer.getSelected("choseMem");
                // Button 1 leaves. Button 0 opens the search by name with menuX 1, so the search
                // returns to sub-screen 8.
                if (option == 1) {
                    return 0;
                }
                if (option == 0) {
                    pendingId = 8;
                    actionKind2 = 9;
                    setMenuX(1);
                    drawFindKing();
                }
            }
        }
        return -1;
    }

}
