/*
 * Runs a server-shift screen as a state machine kept in static fields: draw() renders and update()
 * advances whatever the byte state selects, the on* handlers parse server streams and move the
 * state, and the request methods queue outgoing packets through PacketBuffer. open() starts at the
 * main menu, and the free-server item builds the operate menu (state 1), whose rule and process
 * items show explanation dialogs (state 2), fetching missing text from the server. A successful
 * list reply from onServerList moves to state 6 and fills serverIndices; confirming builds the
 * server list (state 3), and picking a row asks for confirmation (state 5) before commitShift.
 * onShiftResult reports the outcome on screens 10 to 12, where update counts the remaining time
 * down and a cancel can be sent with the stored shiftId.
 */
package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.net.PacketBuffer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.ui2.MenuScreen;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.Nine1API;
import scriptAPI.extAPI.XUCZBAPI;

public class ShiftMenu {
    /**
     * Screen selector read by draw() and update(): 0 main menu, -1 switch confirmation, 1 operate
     * menu, 2 explanation dialog, 3 server list, 5 commit confirmation, 6 list-ready prompt, 9
     * prompt after a shift request, 10 to 12 result screens drawn over the scene, 13 game settings
     * panel.
     */
    public static byte state;
    /**
     * Zero when no reload is pending; set when the switch confirmation is accepted, and checked on
     * later state -1 frames until more than 100 has passed on BaseUtil.getCurTime's clock.
     */
    public static long switchTime;
    /**
     * Height of the framed rule text box, set by buildOperateMenu and read by drawOperateMenu, so
     * the operate menu must be built before state 1 is drawn.
     */
    public static short ruleTextHeight;
    /**
     * Chosen in updateServerList from the selected row and sent by commitShift once state 5 is
     * confirmed.
     */
    public static String targetServerId;
    public static String targetServerName;
    // 0: the server list has focus, 1: the menu buttons have focus
    public static byte focus;
    /**
     * Two cached explanation texts filled by onIlluText: slot 1 belongs to the rule item (panel
     * 395) and slot 0 to the process item (panel 391).
     */
    public static String[] illuTexts;
    /**
     * Positions in column 2 of the login server tables for each row of the server list, in the
     * order the server sent them; rows are drawn and picked by list position through this array.
     */
    public static int[] serverIndices;
    /**
     * Built by onShiftResult and shown again when the cancel confirmation in state 12 is declined.
     */
    public static String shiftMessage;
    /**
     * Set by sendReturnRequest and consumed by the next onShiftResult, which picks return mode 1
     * when it is set and 0 otherwise, then clears it.
     */
    public static boolean returnRequested = false;
    public static int returnMode;
    /**
     * Shift time left as read from the result stream; update subtracts the GameFlow.currentTimeMs
     * time elapsed since lastTickTime on each frame in states 10 and above.
     */
    public static long remainingTime;
    public static long lastTickTime;
    /**
     * Read as the last field of onShiftResult's stream and sent back by cancelShift; it stays at
     * Java's default of 0 until a result arrives.
     */
    public static long shiftId;

    /**
     * Type 0 shows a two-button list whose first command is labelled "cancel_shift", which
     * update's state 11 branch looks for; type 1 shows the text as a warning but hides the tip.
     * Any other type only sets state 11.
     */
    public static void showShiftResult(int type, String text) {
        state = 11;
        if (type == 0) {
            TipDialog.showList(text, new String[]{"cancel_shift", TipDialog.returnLabel}, new short[]{3611, 2547}, new String[]{"", ""}, 0);
        } else if (type == 1) {
            TipDialog.showWarning(text);
            TipDialog.setVisible(false);
        }

    }

    public static void draw() {
        // Dims the whole screen with the colour table's third entry before the panel is drawn,
        // only for layout mode 0 on platform code 1.
        if (DialogUi.getLayoutMode() == 0 && ScriptManager.getPlatformCode() == 1) {
            int[][] colors = DialogUi.colorTable;
            BasePaint.fillAlphaRect(colors[2][0], colors[2][1], 0, 0, DialogUi.screenWidth, DialogUi.screenHeight);
        }

        if (state == 0) {
            drawMainMenu();
        } else if (state == -1) {
            TipDialog.drawTip();
        } else if (state == 1) {
            drawOperateMenu(true);
        } else if (state == 2) {
            DialogUi.drawIlluDialog();
        } else if (state == 6) {
            TipDialog.drawTip();
        } else if (state == 3) {
            drawServerList();
        } else if (state == 5) {
            TipDialog.drawTip();
        } else if (state == 9) {
            TipDialog.drawTip();
        } else if (state >= 10 && state != 13) {
            DialogUi.drawScene();
            if (state == 11) {
                TipDialog.drawTip();
            } else if (state == 12) {
                TipDialog.drawTip();
            } else if (state == 10) {
                TipDialog.drawTip();
            }
        } else if (state == 13) {
            LoginScreen2.drawGameSetPanel();
        }

        // A visible tip is drawn last, on top of whatever the state drew, with the notice flag
        // cleared first.
        if (TipDialog.isTipVisible()) {
            TipDialog.setNotice(false);
            TipDialog.drawTip();
        }

    }

    public static void drawMainMenu() {
        // Rows are spaced by 14 when the dialog UI is hidden and by 5 otherwise; buildMainMenu
        // uses the same choice so drawn and positioned items line up.
        int gap = DialogUi.isHidden() ? 14 : 5;
        // Panel height is one row per menu slot beyond the first plus the button, title and 30 of
        // padding; with getNextSlot returning 5, gap 5 and a row height of 40, the rows take 4 *
        // 45 = 180.
        int height = (MenuBuffer.getNextSlot("shiftMainmenu") - 1) * (TipDialog.getItemHeight(22) + gap) + TipDialog.getItemHeight(1) + 30 + TipDialog.getItemHeight(9);
        int top = (DialogUi.screenHeight - height) / 2;
        DialogUi.drawDialogWithCorner((short)394, TipDialog.dialogX, top, TipDialog.dialogWidth, height);
        BasePaint.setFont(-1, 14);
        MenuBuffer.drawMenu("shiftMainmenu", true, true);
        BasePaint.resetDefaultFont();
    }

    public static void drawServerList() {
        // When the list is empty a framed box with text 5 replaces the rows; otherwise only rows
        // inside the viewport are drawn under a clip.
        DialogUi.drawDialogPanel((short)393);
        MenuBuffer.drawMenu("serverList", focus == 1, true);
        if (ScrollList.getItemCount("serverList") <= 0) {
            short[] rect = DialogUi.dialogRect;
            TipDialog.drawFramedBox(5, rect[0] + 5, rect[4] + 5, rect[2] - 10, rect[5] - 10);
            String emptyText = Localizer.getText(5, "", (String[][])null);
            short[] textRect = DialogUi.dialogRect;
            TipDialog.drawShadowText(emptyText, textRect[0] + 10, textRect[4] + 10, 8321219, 0, 0);
        } else {
            short[] bounds = ScrollList.getItemBounds("serverList");
            short left = bounds[0];
            short top = bounds[1];
            short listWidth = bounds[2];
            short listHeight = bounds[3];
            // the items take the extra width when no scroll bar is drawn
            int width = (ScrollList.drawScrollBar("serverList", left + listWidth, top + 5, listHeight - 10) ? 0 : 20) + listWidth;
            // Rows share the list's content height evenly minus 3 for spacing; if bounds[5] is 140
            // for four rows, each row is 140 / 4 - 3 = 32 high.
            int itemHeight = bounds[5] / ScrollList.getItemCount("serverList") - 3;
            short scroll = bounds[4];
            // The previous clip is saved here and restored after the loop so rows scrolled past
            // the viewport do not paint over the rest of the panel.
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(left, top, width, listHeight);

            for(int i = 0; i < ScrollList.getItemCount("serverList"); ++i) {
                int offset = ScrollList.getItemOffset("serverList", i);
                // Draws a row only if it overlaps the viewport after scrolling: with offset 200,
                // scroll 150 and listHeight 100, the row starts at 50 and is drawn.
                if (offset + itemHeight - scroll > 0 && offset - scroll <= listHeight) {
                    // The selection frame appears only while the list, not the buttons, has focus.
                    boolean selected = ScrollList.getSelected("serverList") == i && focus == 0;
                    int itemY = top + offset;
                    TipDialog.drawFramedBox(5, left, itemY - scroll, width, itemHeight);
                    int textY = top - scroll + offset;
                    // Left label is the row number and the server name from column 2 of
                    // challengeScores; the right label is the partition name, right-aligned by
                    // subtracting its string width.
                    TipDialog.drawShadowText(i + "." + LoginScreen.challengeScores[2][serverIndices[i]], left + 5, textY + (itemHeight - DialogUi.fontHeight) / 2, 8321219, 0, 0);
                    TipDialog.drawShadowText(LoginScreen.partitionNames[LoginScreen.countryFlags[2][serverIndices[i]]], left + width - 5 - BasePaint.getStringWidth(LoginScreen.partitionNames[LoginScreen.countryFlags[2][serverIndices[i]]]), textY + (itemHeight - DialogUi.fontHeight) / 2, 8321219, 0, 0);
                    if (selected) {
                        itemY -= 3;
                        TipDialog.drawFramedBox(3, left - 2, itemY - scroll, width + 4, itemHeight + 6);
                    }
                }
            }

            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            TipDialog.drawSelectableItem(left, top + listHeight, 10, width, -1, false);
        }

    }

    public static int getReturnMode() {
        return returnMode;
    }

    /**
     * Resets to the main menu state before building it, so the first draw after opening shows the
     * fresh menu.
     */
    public static void open() {
        state = 0;
        buildMainMenu();
        copyServerTables();
        DialogUi.setMenuVisible(false);
    }

    /**
     * On platform code 1 points LoginScreen's table fields at LoginScreen2's arrays; these are
     * reference assignments, so both classes then share the same arrays and later changes show
     * through either.
     */
    public static void copyServerTables() {
        if (ScriptManager.getPlatformCode() == 1) {
            LoginScreen.connectStrings = LoginScreen2.tabKeys;
            LoginScreen.optionKeys = LoginScreen2.itemNames;
            LoginScreen.packetBytes = LoginScreen2.dataBuffer;
            LoginScreen.cfgTable = LoginScreen2.serverNames;
            LoginScreen.cfgTable2 = LoginScreen2.idTable;
            LoginScreen.challengeScores = LoginScreen2.itemLevels;
            LoginScreen.countryCodes2 = LoginScreen2.itemDescs;
            LoginScreen.countryFlags = LoginScreen2.flagTable;
            LoginScreen.countryIds2 = LoginScreen2.itemCounts;
            LoginScreen.colorTable = LoginScreen2.countTable;
            LoginScreen.groupNamesAlt = LoginScreen2.itemIcons;
            LoginScreen.groupFlags = LoginScreen2.itemFlags;
            LoginScreen.countryUrls = LoginScreen2.itemAliases;
            LoginScreen.groupTable = LoginScreen2.serverExtras;
            LoginScreen.groupOffsets = LoginScreen2.itemCounts2;
        }

    }

    /**
     * Rebuilds the main menu from scratch: the old menu is removed, commands are registered, and
     * positions are added only when MenuBuffer.addGroup returns 0.
     */
    public static void buildMainMenu() {
        MenuBuffer.removeMenu("shiftMainmenu", true);
        CommandBuffer.add("shiftMainmenu" + "gameset", (byte)22, 891, 891, "", TipDialog.getItemWidth((byte)22));
        CommandBuffer.add("shiftMainmenu" + "freeServer", (byte)22, 3610, 3610, "", TipDialog.getItemWidth((byte)22));
        CommandBuffer.add("shiftMainmenu" + "switch", (byte)22, 890, 890, "", TipDialog.getItemWidth((byte)22));
        CommandBuffer.add("shiftMainmenu" + "nine1", (byte)22, -1, -1, Localizer.getText(1997, "", (String[][])null), TipDialog.getItemWidth((byte)22));
        CommandBuffer.add("shiftMainmenu" + "", (byte)22, -1, -1, Localizer.getText(1999, "", (String[][])null), TipDialog.getItemWidth((byte)22));
        CommandBuffer.add("shiftMainmenu" + "feedback", (byte)22, -1, -1, "", TipDialog.getItemWidth((byte)22));
        CommandBuffer.add("shiftMainmenu" + "jiuyouservice", (byte)22, -1, -1, "", TipDialog.getItemWidth((byte)22));
        CommandBuffer.add("shiftMainmenu" + "return", (byte)1, 2547, 2547, "", DialogUi.bannerX);
        int gap;
        if (DialogUi.isHidden()) {
            gap = 14;
        } else {
            gap = 5;
        }

        // Layout assumes four button rows; items are centred in the dialog and stacked 15 below
        // top at steps of row height plus gap, with the return button at the bottom right.
        int height = 4 * (TipDialog.getItemHeight(22) + gap) + TipDialog.getItemHeight(1) + 30 + TipDialog.getItemHeight(9);
        int top = (DialogUi.screenHeight - height) / 2 + TipDialog.getItemHeight(9);
        if (MenuBuffer.addGroup("shiftMainmenu") == 0) {
            MenuBuffer.addPositionedItem("shiftMainmenu", "shiftMainmenu" + "gameset", TipDialog.dialogX + (TipDialog.dialogWidth / 2 - TipDialog.getItemWidth((byte)22) / 2), top + 15);
            MenuBuffer.addPositionedItem("shiftMainmenu", "shiftMainmenu" + "switch", TipDialog.dialogX + (TipDialog.dialogWidth / 2 - TipDialog.getItemWidth((byte)22) / 2), TipDialog.getItemHeight(22) + top + gap + 15);
            MenuBuffer.addPositionedItem("shiftMainmenu", "shiftMainmenu" + "freeServer", TipDialog.dialogX + (TipDialog.dialogWidth / 2 - TipDialog.getItemWidth((byte)22) / 2), (TipDialog.getItemHeight(22) + gap) * 2 + top + 15);
            MenuBuffer.addPositionedItem("shiftMainmenu", "shiftMainmenu" + "jiuyouservice", TipDialog.dialogX + (TipDialog.dialogWidth / 2 - TipDialog.getItemWidth((byte)22) / 2), top + 3 * (TipDialog.getItemHeight(22) + gap) + 15);
            MenuBuffer.addPositionedItem("shiftMainmenu", "shiftMainmenu" + "return", TipDialog.dialogX + TipDialog.dialogWidth - 5 - DialogUi.bannerX, (DialogUi.screenHeight + height) / 2 - TipDialog.getItemHeight(1));
        }

    }

    /**
     * Registers two wide rule and process buttons and two bottom buttons; their positioning order
     * gives the selection indices 0 to 3 that updateOperateMenu switches on.
     */
    public static void buildOperateMenu() {
        int buttonWidth = TipDialog.getItemWidth((byte)40);
        MenuBuffer.removeMenu("shiftOperatemenu", true);
        CommandBuffer.add("shiftOperatemenu" + "rule", (byte)9, 3604, 3604, "", DialogUi.dialogRect[2] / 2);
        CommandBuffer.add("shiftOperatemenu" + "process", (byte)9, 3605, 3605, "", DialogUi.dialogRect[2] / 2);
        CommandBuffer.add("shiftOperatemenu" + "shift", (byte)40, 3612, 3612, "", buttonWidth);
        CommandBuffer.add("shiftOperatemenu" + "return", (byte)40, 2547, 2547, "", buttonWidth);
        // Rule text 1729 is measured wrapped to the dialog width less 20, plus 10 of padding for
        // the framed box.
        ruleTextHeight = (short)(TipDialog.measureWrappedHeight(Localizer.getText(1729, "", (String[][])null), DialogUi.dialogRect[2] - 20) + 10);
        // Splits the height left under the rule box into three equal gaps; with a dialog height of
        // 300, ruleTextHeight 100 and a button height of 40, the gap is (300 - 100 - 10 - 80) / 3
        // = 36.
        int gap = (DialogUi.dialogRect[5] - ruleTextHeight - 10 - TipDialog.getItemHeight(9) * 2) / 3;
        int top = DialogUi.dialogRect[4] + 5 + ruleTextHeight;
        if (MenuBuffer.addGroup("shiftOperatemenu") == 0) {
            MenuBuffer.addPositionedItem("shiftOperatemenu", "shiftOperatemenu" + "rule", DialogUi.dialogRect[0] + DialogUi.dialogRect[2] / 4, top + gap);
            MenuBuffer.addPositionedItem("shiftOperatemenu", "shiftOperatemenu" + "process", DialogUi.dialogRect[0] + DialogUi.dialogRect[2] / 4, top + gap * 2 + TipDialog.getItemHeight(9));
            MenuBuffer.addPositionedItem("shiftOperatemenu", "shiftOperatemenu" + "shift", DialogUi.dialogRect[0], DialogUi.buttonY);
            MenuBuffer.addPositionedItem("shiftOperatemenu", "shiftOperatemenu" + "return", DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth, DialogUi.buttonY);
        }

    }

    /**
     * Resets focus to the list, rebuilds the return button and recreates the scroll list with one
     * item of size 35 per entry in serverIndices.
     */
    public static void buildServerList() {
        focus = 0;
        CommandBuffer.remove("serverList");
        int buttonWidth = TipDialog.getItemWidth((byte)40);
        CommandBuffer.add("serverList" + "return", (byte)40, 2547, 2547, "", buttonWidth);
        if (MenuBuffer.addGroup("serverList") == 0) {
            MenuBuffer.addPositionedItem("serverList", "serverList" + "return", DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth, DialogUi.buttonY);
        }

        ScrollList.removeList("serverList");
        short[] bounds = new short[4];
        bounds[0] = (short)(DialogUi.dialogRect[0] + 5);
        bounds[1] = (short)(DialogUi.dialogRect[4] + 5);
        // The list is 30 narrower than the dialog; drawServerList gives 20 of it back when no
        // scroll bar is needed.
        bounds[2] = (short)(DialogUi.dialogRect[2] - 30);
        bounds[3] = (short)(DialogUi.dialogRect[5] - 10);
        if (ScrollList.addList("serverList", bounds) == 0 && serverIndices != null) {
            for(int i = 0; i < serverIndices.length; ++i) {
                ScrollList.appendItemSize("serverList", 35);
            }
        }

    }

    /**
     * Queues an empty request; the reply is handled by onShiftRequestResult.
     */
    public static void requestShift() {
        PacketBuffer.add((short)6434, new byte[0]);
    }

    public static void sendReturnRequest() {
        returnRequested = true;
        PacketBuffer.add((short)6438, new byte[0]);
    }

    /**
     * Returns 0 when the caller should leave this screen and -1 to stay; a visible tip takes every
     * frame until an action closes it, so the state branches below run only while no tip is shown.
     */
    public static int update() {
        if (TipDialog.isTipVisible()) {
            if (TipDialog.pollAction() >= 0) {
                TipDialog.setVisible(false);
            }
        } else if (state == 0) {
            // Leaving from the main menu also clears the menu screen's sub-screen and popup flags
            // and the dialog UI state.
            if (updateMainMenu() == 0) {
                MenuScreen.subScreenOpen = 0;
                MenuScreen.popupOpen = false;
                DialogUi.clearUiState();
                return 0;
            }
        } else {
            int action;
            if (state == -1) {
                action = TipDialog.pollAction();
                // Action 0 accepts the switch: a notice is shown and the timer started, and the
                // reload happens on a later frame once the delay below has passed; action 1
                // returns to the main menu.
                if (action == 0) {
                    switchTime = BaseUtil.getCurTime();
                    TipDialog.showNotice(Localizer.getText(2291, "", (String[][])null));
                    TipDialog.setVisible(false);
                } else if (action == 1) {
                    state = 0;
                }

                // The delay gives the notice a chance to be drawn before the group tables are
                // cleared, resources released and the main menu reloaded.
                if (switchTime != 0L && BaseUtil.getCurTime() - switchTime > 100L) {
                    switchTime = 0L;
                    LoginScreen.clearGroupTables();
                    MenuController.releaseResources();
                    GameFlow.reloadMainMenu();
                }
            } else if (state == 1) {
                if (updateOperateMenu() == 0) {
                    return 0;
                }
            } else if (state == 2) {
                // Closing the explanation dialog returns to the operate menu.
                if (DialogUi.pollIlluDialog() == 0) {
                    state = 1;
                }
            } else if (state == 6) {
                // Action 0 on the list-ready prompt opens the server list, which must be built
                // before state 3 draws it; action 1 goes back to the operate menu.
                action = TipDialog.pollAction();
                if (action == 0) {
                    state = 3;
                    buildServerList();
                } else if (action == 1) {
                    state = 1;
                }
            } else if (state == 3) {
                if (updateServerList() == 0) {
                    state = (byte)1;
                }
            } else if (state == 5) {
                // Action 0 sends the commit for the chosen server and returns to the list with a
                // notice; the reply arrives in onCommitResult.
                action = TipDialog.pollAction();
                if (action == 0) {
                    commitShift(targetServerId, targetServerName);
                    TipDialog.showNotice(Localizer.getText(1733, "", (String[][])null));
                    state = 3;
                } else if (action == 1) {
                    state = 3;
                }
            } else if (state == 9) {
                // Any action on this prompt reloads the main menu and sends the return request,
                // whose flag onShiftResult later reads.
                action = TipDialog.pollAction();
                if (action >= 0) {
                    GameFlow.reloadMainMenu();
                    sendReturnRequest();
                    TipDialog.showNotice(Localizer.getText(1750, "", (String[][])null));
                }
            } else if (state >= 10) {
                // count the remaining shift time down by the time passed since the last tick
                if (remainingTime > 0L) {
                    long now = GameFlow.currentTimeMs();
                    // With remainingTime 5000, lastTickTime 1000 and now 1300, the new remaining
                    // time is 4700; at zero or below a warning is shown and the screen is left.
                    remainingTime = remainingTime - (now - lastTickTime);
                    lastTickTime = GameFlow.currentTimeMs();
                    if (remainingTime <= 0L) {
                        TipDialog.showWarning(Localizer.getText(1753, "", (String[][])null));
                        return 0;
                    }
                }

                if (state == 11) {
                    action = TipDialog.pollAction();
                    // The "cancel_shift" command opens a cancel confirmation (state 12); any other
                    // action leaves the screen.
                    if (TipDialog.getCmdLabel(action).equals("cancel_shift")) {
                        TipDialog.showTimedNotice(Localizer.getText(1747, "", (String[][])null), 0);
                        state = 12;
                    } else if (action >= 0) {
                        return 0;
                    }
                } else if (state == 12) {
                    action = TipDialog.pollAction();
                    // Action 0 sends the cancel with shiftId and returns to state 11; action 1
                    // shows the stored result again through showShiftResult.
                    if (action == 0) {
                        cancelShift();
                        TipDialog.showNotice(Localizer.getText(1613, "", (String[][])null));
                        state = 11;
                    } else if (action == 1) {
                        showShiftResult(0, shiftMessage);
                    }
                } else if (state == 10) {
                    action = TipDialog.pollAction();
                    // Action 0 starts the login flow before leaving; action 1 just leaves.
                    if (action == 0) {
                        LoginScreen.startLogin();
                        return 0;
                    }

                    if (action == 1) {
                        return 0;
                    }
                } else if (state == 13) {
                    // Result 0 leaves the settings panel unchanged and result 1 saves the settings
                    // first.
                    action = LoginScreen.updateRestoreSettings();
                    if (action == 0) {
                        return 0;
                    }

                    if (action == 1) {
                        ScriptManager.saveSettings();
                        return 0;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Returns 0 to leave and -1 to stay; a result from MenuBuffer.runMenu that ends in "2" is
     * treated as activation of the selected item.
     */
    public static int updateMainMenu() {
        if (BaseInput.isSingleKeyPressed(262144)) {
            BaseInput.clearState();
            return 0;
        } else {
            String result = MenuBuffer.runMenu("shiftMainmenu", 3);
            if (result.endsWith("2")) {
                String item = MenuBuffer.getItem("shiftMainmenu", MenuBuffer.getSelected("shiftMainmenu"));
                if (item.equals("shiftMainmenu" + "gameset")) {
                    // Game settings resets the download state and hands drawing to the settings
                    // panel (state 13).
                    state = 13;
                    LoginScreen.resetDownloadState();
                } else if (item.equals("shiftMainmenu" + "switch")) {
                    TipDialog.showTimedNotice(Localizer.getText(1755, "", (String[][])null), 0);
                    state = -1;
                } else if (item.equals("shiftMainmenu" + "freeServer")) {
                    // The operate menu is built before the state changes so ruleTextHeight and the
                    // button positions are ready for the next draw.
                    buildOperateMenu();
                    state = 1;
                } else if (item.equals("shiftMainmenu" + "nine1")) {
                    // These two items call the extension APIs without changing state.
                    Nine1API.pageIndex();
                } else if (item.equals("shiftMainmenu" + "jiuyouservice")) {
                    XUCZBAPI.jiuyouService();
                } else if (!item.equals("shiftMainmenu" + "")) {
                    if (!item.equals("shiftMainmenu" + "feedback")) {
                        if (item.equals("shiftMainmenu" + "return")) {
                            return 0;
                        }
                    }
                }
            }

            return -1;
        }
    }

    /**
     * Returns 0 to leave, which the caller treats as leaving the whole screen; the selected index
     * follows the positioning order in buildOperateMenu.
     */
    public static int updateOperateMenu() {
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            BaseInput.clearState();
            return 0;
        } else {
            String result = MenuBuffer.runMenu("shiftOperatemenu", 3);
            if (result.endsWith("2")) {
                byte selected = MenuBuffer.getSelected("shiftOperatemenu");
                if (selected == 0) {
                    state = 2;
                    // Uses the cached text when present; otherwise shows placeholder text 53 and
                    // requests the text, and onIlluText later shows the real one.
                    if (illuTexts != null && illuTexts[1] != null && !illuTexts[1].equals("")) {
                        DialogUi.showIlluDialog(illuTexts[1], (short)395, null, 0);
                    } else {
                        DialogUi.showIlluDialog(Localizer.getText(53, "", (String[][])null), (short)395, null, 0);
                        requestIllu(1);
                    }
                } else if (selected == 1) {
                    state = 2;
                    if (illuTexts != null && illuTexts[0] != null && !illuTexts[0].equals("")) {
                        DialogUi.showIlluDialog(illuTexts[0], (short)391, null, 0);
                    } else {
                        DialogUi.showIlluDialog(Localizer.getText(53, "", (String[][])null), (short)391, null, 0);
                        requestIllu(0);
                    }
                } else if (selected == 2) {
                    // Only sends the request and a notice; state changes wait for
                    // onShiftRequestResult.
                    requestShift();
                    TipDialog.showNotice(Localizer.getText(1749, "", (String[][])null));
                } else if (selected == 3) {
                    DialogUi.onLayout(1714690, 80, TipDialog.dialogX, TipDialog.dialogY, TipDialog.dialogWidth, TipDialog.dialogHeight);
                    return 0;
                }
            }

            return -1;
        }
    }

    /**
     * Returns 0 to go back to the operate menu after removing the list's commands and scroll list,
     * and -1 to stay; focus decides whether input goes to the rows (0) or the return button (1).
     */
    public static int updateServerList() {
        if (DialogUi.checkNewsReturn() == 0) {
            CommandBuffer.remove("serverList");
            ScrollList.removeList("serverList");
            return 0;
        } else {
            // Input is processed only when TipDialog.update returns 0; a result of 2 acts like a
            // confirm.
            int action = TipDialog.update();
            boolean confirmed;
            if (action == 0) {
                // With the return button selected, key 1 moves focus back to the rows and ends the
                // frame.
                if (focus == 1 && MenuBuffer.getSelected("serverList") == 0) {
                    if (BaseInput.isSingleKeyPressed(1)) {
                        focus = (byte)0;
                        BaseInput.clearState();
                        return -1;
                    }

                    if (BaseInput.isSteadyKeyPressed(1)) {
                        focus = (byte)0;
                        BaseInput.clearState();
                        return -1;
                    }
                }

                // Key 262144 jumps to the return button and ends the frame.
                if (BaseInput.isSingleKeyPressed(262144)) {
                    focus = (byte)1;
                    MenuBuffer.setSelected("serverList", (byte)0);
                    TipDialog.markPress();
                    BaseInput.clearState();
                    return -1;
                }

                String result = MenuBuffer.runMenu("serverList", focus == 1 ? 3 : 2);
                if (result.endsWith("2")) {
                    BaseInput.clearState();
                    confirmed = true;
                } else {
                    if (result.endsWith("1")) {
                        focus = (byte)1;
                        return -1;
                    }

                    confirmed = false;
                }

                // processInput results: equal to the item count means past the last row, so focus
                // moves to the button; -100 or below returns focus to the rows; 10000 or above
                // confirms the selected row.
                int listResult = ScrollList.processInput("serverList", focus != 0 ? 2 : 3);
                // An empty list always hands focus to the button so there is something to select.
                if (ScrollList.getItemCount("serverList") <= 0 && focus == 0) {
                    focus = (byte)1;
                } else if (listResult == ScrollList.getItemCount("serverList") && focus == 0) {
                    focus = (byte)1;
                    BaseInput.clearState();
                } else if (listResult <= -100) {
                    focus = (byte)0;
                } else if (listResult >= 10000) {
                    focus = (byte)0;
                    confirmed = true;
                }
            } else {
                confirmed = false;
            }

            if (action == 2 || confirmed) {
                if (focus == 0) {
                    // The selected row is mapped through serverIndices to find the server id and
                    // name that commitShift will send.
                    int selected = ScrollList.getSelected("serverList");
                    targetServerId = LoginScreen.cfgTable2[2][serverIndices[selected]];
                    targetServerName = LoginScreen.challengeScores[2][serverIndices[selected]];
                    state = 5;
                    TipDialog.showTimedNotice(Localizer.getText(1726, "", new String[][]{{"", LoginScreen.challengeScores[2][serverIndices[selected]]}}), 0);
                    TipDialog.setVisible(false); // the screen polls its confirm itself (state 5), as onCommitResult's
                    BasePaint.fillAlphaRect(1714690, 80, TipDialog.dialogX, TipDialog.dialogY, TipDialog.dialogWidth, TipDialog.dialogHeight);
                } else if (focus == 1) {
                    CommandBuffer.remove("serverList");
                    ScrollList.removeList("serverList");
                    return 0;
                }
            }

            return -1;
        }
    }

    /**
     * Parses a shift result in a fixed order: type byte, detail text, server id, remaining time as
     * a long, and finally shiftId; the reads must stay in this order to match the stream.
     */
    public static void onShiftResult(String stream) {
        if (ScriptManager.getPlatformCode() == 1 && LoginScreen.cfgTable2 == null) {
            copyServerTables();
        }

        byte type = BaseIO.readByte(stream);
        String detail = BaseIO.readUTF(stream);
        String serverId = BaseIO.readUTF(stream);
        remainingTime = BaseIO.readLong(stream);
        lastTickTime = GameFlow.currentTimeMs();
        int index = -1;
        if (type == 0) {
            // Finds the server by id in column 2 of cfgTable2; index stays -1 when it is not
            // found, and the message then omits the server name.
            for (int i = 0; i < LoginScreen.cfgTable2[2].length; ++i) {
                if (serverId.equals(LoginScreen.cfgTable2[2][i])) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                // The duration is formatted in seconds, so a remaining time of 90500 is shown as
                // 90.
                shiftMessage = Localizer.getText(1725, "", new String[][]{{"", LoginScreen.challengeScores[2][index]}, {"", TipDialog.formatDuration(remainingTime / 1000L)}}) + detail;
            } else {
                shiftMessage = Localizer.getText(1724, "", new String[][]{{"", TipDialog.formatDuration(remainingTime / 1000L)}}) + detail;
            }
        } else if (type == 1) {
            for (int i = 0; i < LoginScreen.cfgTable2[2].length; ++i) {
                if (serverId.equals(LoginScreen.cfgTable2[2][i])) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                shiftMessage = Localizer.getText(1723, "", new String[][]{{"", LoginScreen.challengeScores[2][index]}}) + detail;
            } else {
                shiftMessage = Localizer.getText(1753, "", (String[][])null) + detail;
            }
        }

        TipDialog.setVisible(false);
        // Platform code 1 hands the message to LoginScreen2 and sets the return mode from
        // returnRequested; otherwise the scene is switched and the result shown through
        // showShiftResult.
        if (ScriptManager.getPlatformCode() == 1) {
            if (returnRequested) {
                setReturnMode(1);
            } else {
                setReturnMode(0);
            }

            LoginScreen2.nextState = 11;
            LoginScreen2.openDetailAt(shiftMessage, type, index);
        } else {
            LoginScreen.resetPendingAction();
            GameFlow.setPrevScene(4);
            GameFlow.setCurrentScene(-3);
            showShiftResult(type, shiftMessage);
        }

        returnRequested = false;
        shiftId = BaseIO.readLong(stream);
    }

    /**
     * The rule text is drawn inside a framed box sized by ruleTextHeight, and active controls both
     * drawing flags of the menu buttons.
     */
    public static void drawOperateMenu(boolean active) {
        DialogUi.drawDialogPanel((short)392);
        short[] rect = DialogUi.dialogRect;
        int top = rect[4] + 5;
        TipDialog.drawFramedBox(5, rect[0] + 5, top, rect[2] - 10, ruleTextHeight);
        String ruleText = Localizer.getText(1729, "", (String[][])null);
        short[] textRect = DialogUi.dialogRect;
        TipDialog.drawOutlinedText(ruleText, textRect[0] + 10, top + 5, textRect[0] + 10, top + 5, textRect[2] - 20, ruleTextHeight, 16777215, 0);
        MenuBuffer.drawMenu("shiftOperatemenu", active, active);
    }

    /**
     * The first int is read and discarded; the second picks the slot, and an index outside 0 or 1
     * is ignored after the array is allocated.
     */
    public static void onIlluText(String stream) {
        BaseIO.readInt(stream);
        int index = BaseIO.readInt(stream);
        String text = BaseIO.readUTF(stream);
        if (illuTexts == null) {
            illuTexts = new String[2];
        }

        if (index < 0 || index >= illuTexts.length) {
            return;
        }

        illuTexts[index] = text;
        TipDialog.setVisible(false);
        // On platform code 1 in scene 71 the text is shown as plain dialog text; otherwise it
        // opens the explanation dialog with the panel that matches the slot.
        if (ScriptManager.getPlatformCode() == 1 && GameFlow.getScene() == 71) {
            DialogUi.showDialogText(illuTexts[index], 0);
        } else {
            DialogUi.showIlluDialog(illuTexts[index], index == 0 ? (short)391 : (short)395, null, 0);
        }

    }

    /**
     * Writes the slot index as one byte into a named buffer, takes the bytes before closing the
     * buffer, and queues them.
     */
    public static void requestIllu(int index) {
        BaseIO.openDos("reqShiftServerIllu");
        BaseIO.writeByte("reqShiftServerIllu", (byte)index);
        byte[] data = BaseIO.dos2DataArray("reqShiftServerIllu");
        BaseIO.closeDos("reqShiftServerIllu");
        PacketBuffer.add((short)6432, data);
    }

    /**
     * Sends the server id, then the name, both as UTF strings in that order.
     */
    public static void commitShift(String serverId, String serverName) {
        BaseIO.openDos("reqShiftserverCommit");
        BaseIO.writeUTF("reqShiftserverCommit", serverId);
        BaseIO.writeUTF("reqShiftserverCommit", serverName);
        byte[] data = BaseIO.dos2DataArray("reqShiftserverCommit");
        BaseIO.closeDos("reqShiftserverCommit");
        PacketBuffer.add((short)6436, data);
    }

    public static void cancelShift() {
        BaseIO.openDos("cancelShiftServer");
        BaseIO.writeLong("cancelShiftServer", shiftId);
        byte[] data = BaseIO.dos2DataArray("cancelShiftServer");
        BaseIO.closeDos("cancelShiftServer");
        PacketBuffer.add((short)6440, data);
    }

    /**
     * Reads a result int and a message; on success a short count and that many id strings follow,
     * and on failure the message is shown as scrolling text.
     */
    public static void onServerList(String stream) {
        if (ScriptManager.getPlatformCode() == 1 && LoginScreen.cfgTable2 == null) {
            copyServerTables();
        }

        int result = BaseIO.readInt(stream);
        String message = BaseIO.readUTF(stream);
        TipDialog.setVisible(false);
        if (result == 1) {
            state = 6;
            TipDialog.showTimedNotice(Localizer.getText(1728, "", (String[][])null), 0);
            TipDialog.setVisible(false); // the screen polls its confirm itself (state 6), as onCommitResult's
            short count = BaseIO.readShort(stream);
            String[] ids = new String[count];
            // keep only the servers that are known locally, as indices into the server table
            if (ScriptManager.getPlatformCode() == 1) {
                int matched = 0;
                // Two passes keep only ids found in the local table: the first counts matches to
                // size serverIndices, the second stores each match's position. If the server sends
                // A, B and C and the table holds A at 4 and C at 7, serverIndices becomes {4, 7}.
                for (int i = 0; i < count; ++i) {
                    ids[i] = BaseIO.readUTF(stream);
                    for (int j = 0; j < LoginScreen2.idTable[2].length; ++j) {
                        if (ids[i].equals(LoginScreen2.idTable[2][j])) {
                            ++matched;
                            break;
                        }
                    }
                }

                serverIndices = new int[matched];
                int next = 0;
                for (int i = 0; i < count; ++i) {
                    for (int j = 0; j < LoginScreen2.idTable[2].length; ++j) {
                        if (ids[i].equals(LoginScreen2.idTable[2][j])) {
                            serverIndices[next] = j;
                            ++next;
                            break;
                        }
                    }
                }
            } else {
                int matched = 0;
                for (int i = 0; i < count; ++i) {
                    ids[i] = BaseIO.readUTF(stream);
                    for (int j = 0; j < LoginScreen.cfgTable2[2].length; ++j) {
                        if (ids[i].equals(LoginScreen.cfgTable2[2][j])) {
                            ++matched;
                            break;
                        }
                    }
                }

                serverIndices = new int[matched];
                int next = 0;
                for (int i = 0; i < count; ++i) {
                    for (int j = 0; j < LoginScreen.cfgTable2[2].length; ++j) {
                        if (ids[i].equals(LoginScreen.cfgTable2[2][j])) {
                            serverIndices[next] = j;
                            ++next;
                            break;
                        }
                    }
                }
            }
        } else {
            TipDialog.showScrollingText(message, (byte)1);
        }

    }

    public static void onShiftRequestResult(String stream) {
        // The message is always shown as a warning; on success it is hidden so state 9's own
        // polling handles the prompt.
        short result = BaseIO.readShort(stream);
        TipDialog.showWarning(BaseIO.readUTF(stream));
        if (result == 1) {
            state = 9;
            TipDialog.setVisible(false);
        }

    }

    public static void onCommitResult(String stream) {
        short result = BaseIO.readShort(stream);
        String message = BaseIO.readUTF(stream);
        // Platform code 1 signals the outcome through LoginScreen2.commandCode, 3 for success and
        // 4 for failure; otherwise success moves to state 10 with a hidden notice, and failure
        // leaves the state unchanged with a visible warning.
        if (ScriptManager.getPlatformCode() == 1) {
            if (result == 1) {
                TipDialog.showTimedNotice(message + "\n" + Localizer.getText(1745, "", (String[][])null), 0);
                TipDialog.setVisible(false);
                LoginScreen2.commandCode = 3;
            } else {
                TipDialog.showWarning(message);
                TipDialog.setVisible(false);
                LoginScreen2.commandCode = 4;
            }
        } else if (result == 1) {
            TipDialog.showTimedNotice(message + "\n" + Localizer.getText(1745, "", (String[][])null), 0);
            TipDialog.setVisible(false);
            state = 10;
        } else {
            TipDialog.showWarning(message);
        }

    }

    public static void setReturnMode(int mode) {
        returnMode = mode;
    }
}
