/*
 * Drives several single-instance screens for departments and their officers, all held in static
 * fields. A department level-up flow runs on currentState through selectOfficer, stepLevelUp and
 * drawOfficer. An officer appointment list runs on appointMode through openOfficer,
 * updateAppointFlow and drawAppoint, and an officer detail screen nested inside it runs on
 * subStage through loadOfficer, updateActionFlow and drawSubScreen; a page viewer runs on
 * pageStage. The update methods are polled once per frame and use -1 for "flow continues". A
 * request is sent through OfficeProtocol, and a waiting state then watches the matching
 * OfficeProtocol time field turn positive before reading its code and message. The entry methods
 * build the layout arrays that the later draw and input methods index into, so they must run
 * first.
 */
package app.army.deploy;

import app.GameFlow;
import app.data.Localizer;
import app.data.PlayerData;
import app.ui.ArmyScreen2;
import app.ui.BuildPanel2;
import app.ui.DialogUi;
import app.ui.TipDialog;
import app.net.building.OfficeProtocol;
import app.data.table.ItemTable;
import app.data.table.TaskTable;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * Every field and method is static, so only one officer panel state exists at a time and each flow
 * reads the fields the others leave behind.
 */
public class OfficerPanel {
    /**
     * Button rectangles that initLayout rebuilds as {x, y, width, height, item style}. Touching
     * this one sets selectedButton to 1, which the confirm result in handleListInput turns into
     * the salary action.
     */
    public static short[] appointBtnRect;
    /**
     * Touching this button sets selectedButton to 2. On confirm, handleListInput returns 2, and
     * updateActionFlow passes that code up so updateAppointFlow leaves the detail screen.
     */
    public static short[] dismissBtnRect;
    /**
     * Touching this button sets selectedButton to 4, which runs the dismissal checks in
     * handleListInput before returning 4.
     */
    public static short[] rankBtnRect;
    /**
     * Touching this button sets selectedButton to 5. handleListInput returns 5, and
     * updateActionFlow opens the BuildPanel2 item menu in subStage 5.
     */
    public static short[] levelBtnRect;
    /**
     * Has only four elements and is drawn with a fixed style of 8. Touching it sets selectedButton
     * to 6, which leads to the rename dialog in subStage 7.
     */
    public static short[] talkBtnRect;
    /**
     * Hit rectangles for the job cells, one per skillIds entry. initLayout nulls this array and
     * drawOfficerDetail recreates it lazily on its next draw. Until that first draw,
     * handleListInput skips these cells.
     */
    public static short[][] skillItemRects;
    /**
     * Hit rectangles for the skill cells, one per talentIds entry, rebuilt lazily by
     * drawOfficerDetail in the same way as skillItemRects.
     */
    public static short[][] talentItemRects;
    /**
     * Hit rectangle of the specialty cell, created on the first drawOfficerDetail call after
     * initLayout. Tapping it shows a tooltip for loyaltyItemId.
     */
    public static short[] loyaltyBtnRect;

    /**
     * Set to 0, 1, 2, 4, 5 or 6. handleListInput clears it to 0 on each ordinary frame before
     * hit-testing, and acts on the stored value when TipDialog.update reports a confirm.
     */
    public static int selectedButton; // 当前高亮按钮状态

    /*以下数据需要获取文官后赋值*/
    public static long officerId;
    /**
     * From TaskTable.getLevel; drawn with the localized level unit in the first detail row.
     */
    public static short officerLevel;
    /**
     * Drawn under the portrait and inserted into the dismissal question and the salary prompt.
     */
    public static String officerName;
    /**
     * From TaskTable.getCategory; TipDialog.getIconOrDefault turns it into the portrait resource.
     */
    public static int officerIcon;
    /**
     * Read from TaskTable.getSortWeight. Drawn as the specialty cell and used as the item whose
     * name and description that cell's tooltip shows.
     */
    public static short loyaltyItemId;
    /**
     * From TaskTable.getPower. It is the full salary in the salary prompt, scaled down when the
     * loyalty gain would pass the cap.
     */
    public static int officerSalary;//俸禄
    /**
     * From TaskTable.getRank. A value of 1 draws the paid-today mark over the salary button and
     * makes handleListInput refuse another payment.
     */
    public static short officerGrade;
    /**
     * Element-by-element copy of TaskTable.getPrerequisites, listed in the job row.
     */
    public static short[] skillIds;
    /**
     * Element-by-element copy of TaskTable.getRewards, listed in the skill row.
     */
    public static short[] talentIds;
    /**
     * From TaskTable.getState. Compared with the ItemTable.countI cap before paying salary, and
     * used as 100 - loyalty when preparing the item menu.
     */
    public static int loyalty;
    /**
     * From TaskTable.getKind; a value above 0 blocks dismissal in handleListInput.
     */
    public static short activeTasks;
    /**
     * From TaskTable.getGroupId; a value above 0 also blocks dismissal.
     */
    public static int taskCount;
    /*以上需要获取文官后赋值*/
    // tip state
    public static String tipText;
    /**
     * The tooltip title, drawn in tipColor inside its own framed strip at the top of the box.
     */
    public static String tipTitle;
    public static int tipColor;
    /**
     * Fixed at 300 by showTooltip; the body text wraps at 14 pixels less.
     */
    public static int tipWidth;
    /**
     * At least 130, raised by showTooltip when the wrapped text plus the title row needs more.
     */
    public static int tipHeight;
    /**
     * Computed by showTooltip so the box opens from the touched point toward the screen centre.
     */
    public static int tipX;
    public static int tipY;

    //====================状态转换===============================
    public static short currentState;
    /**
     * Left at 0. stepLevelUp runs handleLevelUpInput in this state, and drawOfficer draws the full
     * level-up screen.
     */
    public static short stateOfficer;  // 部门升级主界面
    public static short stateAppoint = 1;  // 等待服务器返回
    public static short stateRecall = 2;  // 确认对话框

    /**
     * Entry point of the level-up flow. It records the department type, returns to the main state
     * and lets initLevelUpState rebuild cooldown flags, buttons and panel rectangles. It must run
     * before stepLevelUp or drawOfficer, which read those rectangles.
     */
    public static void selectOfficer(short officerType) {
        selectedOfficer = officerType;
        currentState = stateOfficer;
        initLevelUpState();
    }

    //====================属性===============================
    public static String newName = "";

    /**
     * Frame style id used for the value boxes in drawOfficerDetail.
     */
    public static int valueFrameStyle = 11;
    /**
     * Set by openOfficerDialog to the name the officer had when the rename dialog opened, and
     * drawn after the "original name" label.
     */
    public static String originalName = "";
    //====================更名===============================
    public static int subStage;
    /**
     * Index 0 is the name field, 1 the left button and 2 the right button; each holds one {x, y}
     * pair built by openOfficerDialog.
     */
    public static short[][][] actionRects;
    /**
     * Width and height for each actionRects entry, in the same index order.
     */
    public static short[][][] actionSizes;

    /**
     * Label resource ids for the two buttons; only indexes 1 and 2 are filled.
     */
    public static short[][] actionLabelIds;

    /**
     * Per-frame step of the officer detail screen, polled by updateAppointFlow in appointMode 4.
     * It returns -1 to stay. It returns 1 after a dismissal succeeds and 0 when the rename wait is
     * cancelled. Other codes are passed up unchanged: any result of handleListInput not handled
     * here, and any value from the item menu other than 0 or 1.
     */
    public static int updateActionFlow() {
        if (subStage == 1) {
            // handleListInput codes handled here are 4 (dismiss), 1 (salary), 5 (item use) and 6
            // (rename).
            int result = handleListInput();
            if (result == 4) {
                // showMessage builds a two-option dialog; subStage 2 polls which option was taken.
                showMessage(Localizer.getText(2952, "di_\u786e\u5b9a\u8981\u89e3\u96c7", null) + officerName + "?");
                subStage = 2;
                return -1;
            } else if (result == 1) {
                //需先判断忠诚度是否满
                int maxLoyalty = ItemTable.countI;
                // Salary is refused while loyalty has reached the cap; the screen stays in
                // subStage 1.
                if (loyalty >= maxLoyalty) {
                    TipDialog.showScrollingText(Localizer.getText(3050, "re_\u6587\u5b98\u5fe0\u8bda\u5ea6\u5df2\u6ee1\u63d0\u793a", new String[][]{{"needNum", "" + maxLoyalty}}), 1);
                    return -1;
                } else {
                    // ItemTable.countF is the loyalty a full salary adds. When adding it would
                    // pass the cap, only the missing loyalty is bought at a proportional price.
                    // For example, with salary 300, cap 100, loyalty 90 and a gain of 20, dif is
                    // 10 and the price is 300 * 10 / 20 = 150 for 10 loyalty. Integer division
                    // truncates the price.
                    int lAddValue = ItemTable.countF;
                    int realGold = officerSalary;
                    int dif = maxLoyalty - loyalty;
                    // This branch requires lAddValue > dif, and dif is at least 1 here because
                    // loyalty is below the cap, so the divisor below is never 0.
                    if (loyalty + lAddValue > maxLoyalty) {//超过上限，只加差值
                        if (dif > 0) {
                            realGold = officerSalary * (maxLoyalty - loyalty) / lAddValue;//按比例算真实可发黄金
                        }
                        lAddValue = dif;
                    }
                    //构建列表框
                    TipDialog.showList(Localizer.getText(3040, "re_\u53d1\u653e\u4ff8\u7984\u63d0\u793a2", new String[][]{{"officerSalary", "" + realGold}, {"gold", "" + realGold / ItemTable.countG}, {"officerName", "" + officerName}, {"addLoyal", "" + lAddValue}})
                            , new String[]{12426 + "", 12401 + "", 2547 + ""}
                            , new short[]{12426, 12401, 2547}
                            , new String[]{"", "", ""}
                            , 4);
                    subStage = 4;//跳到列表框状态
                }
                return -1;
            } else if (result == 5) {
                // Sets the TaskTable capacity to the loyalty still missing below 100 (loyalty 70
                // gives 30) before opening the BuildPanel2 item menu that subStage 5 polls.
                TaskTable.setCapacity(100 - loyalty);
                BuildPanel2.checkUpgradeRequirement(ItemTable.getExtraIds(), 25351);
                subStage = 5;//下一步，等待结果
                return -1;
            } else if (result == 6) {
                // The layout is built from the current name; handleRenameInput then runs each
                // frame in subStage 7.
                subStage = 7;
                //更名
                openOfficerDialog(officerId, officerName);
                return -1;
            }
            // Passes up 0 (news return), 2 (return button) and -1.
            return result;
        } else if (subStage == 2) {
            // In the dismissal confirm, option 0 sends control request 1 and waits in subStage 3,
            // and option 1 goes back without sending.
            int ret = TipDialog.pollAction();
            if (ret == 0) {
                TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                // The notice cannot be closed, so the screen stays in subStage 3 until a reply
                // arrives or pollAction reports 0.
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                OfficeProtocol.sendOfficerControlRequest((short) 1, officerId, null, (byte) 0);
                subStage = 3;
            } else if (ret == 1) {
                subStage = 1;
            }

            //发放禄米会弹窗提示
        } else if (subStage == 4) {
            // Both pay options send control request 2, and the chosen list index goes in the last
            // byte so the server learns which of the two was picked.
            int ret = TipDialog.pollAction();
            if (ret == 0 || ret == 1) {
                TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                OfficeProtocol.sendOfficerControlRequest((short) 2, officerId, null, (byte) ret);
                subStage = 3;
            } else if (ret == 2) {
                subStage = 1;
            }
        } else if (subStage == 3) {// 等待界面刷新结果
            // A pollAction result of 0 gives up waiting; otherwise the reply is taken once
            // officerControlTime is positive.
            int ret = TipDialog.pollAction();
            if (ret == 0) {
                subStage = 1;
            } else {
                if (OfficeProtocol.officerControlTime > 0L) {
                    // A code of 0 or more counts as success. Kind 1 (dismissal) returns 1 so the
                    // caller rebuilds the list without this officer, and kind 2 (salary) reloads
                    // the officer to show the new loyalty and grade.
                    if (OfficeProtocol.officerControlCode >= 0) {
                        TipDialog.showScrollingText(OfficeProtocol.officerControlMsg, 1);
                        int kind = OfficeProtocol.officerControlKind;
                        if (kind == 1) {
                            //解雇退出当前
                            return 1;
                        } else if (kind == 2) {
                            loadOfficer(officerId);
                        }
                    } else {
                        TipDialog.showScrollingText(OfficeProtocol.officerControlMsg, 1);
                    }
                    // Reached on success of other kinds and on failure; it returns to the main
                    // view after the message.
                    subStage = 1;
                }
            }
        } else if (subStage == 5) {//道具等待结果
            // pollItemState 0 closes the menu and reloads the officer. 1 sends a use-item request
            // with the menu's chosen level and capacity, the player role and the officer. Any
            // other value is returned to the caller.
            int ret = BuildPanel2.pollItemState();
            if (ret == 0) {
                subStage = 1;
                // loadOfficer also sets subStage to 1, so the assignment above only matters if
                // loadOfficer stops doing so.
                loadOfficer(officerId);
            } else if (ret == 1) {
                TipDialog.showNotice(Localizer.getText(2954, "di_\u8d4f\u8d50\u6587\u5b98\u4e2d", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                OfficeProtocol.sendUseItemRequest(BuildPanel2.getLevel(), BuildPanel2.getCapacity(), PlayerData.getRoleId(), officerId, 0);
                subStage = 6;
            } else {
                return ret;
            }
        } else if (subStage == 6) {//等待道具结果
            // A pollAction result of 0 returns to the item menu without a reply. Otherwise the
            // reply is taken once useItemTime is positive.
            int ret = TipDialog.pollAction();
            if (ret == 0) {
                subStage = 5;
            } else {
                if (OfficeProtocol.useItemTime > 0L) {
                    if (OfficeProtocol.useItemCode == 0) {
                        TipDialog.showScrollingText(OfficeProtocol.useItemMsg, 1);
                        // loadOfficer resets subStage to 1 and rebuilds the layout. subStage = 5
                        // must therefore come after it, and the capacity is recomputed from the
                        // reloaded loyalty before the item menu is reopened.
                        loadOfficer(officerId);
                        TaskTable.setCapacity(100 - loyalty);
                        subStage = 5;
                        BuildPanel2.checkUpgradeRequirement(ItemTable.getExtraIds(), 25351);
                    } else {
                        // On failure the screen goes back to the item menu after the message,
                        // without reloading.
                        TipDialog.showScrollingText(OfficeProtocol.useItemMsg, 1);
                        subStage = 5;
                    }
                }
            }
        } else if (subStage == 7) {//名字编辑
            // handleRenameInput returns 2 to cancel and 1 only for a name that passed its empty
            // and length checks.
            int result = handleRenameInput();
            if (result == 2) {
                //取消
                subStage = 1;
            } else if (result == 1) {
                //确定
                subStage = 8;
                //请求更名
                OfficeProtocol.sendOfficerRenameRequest(officerId, newName);
                // The notice is shown after the request goes out; subStage 8 then polls it.
                TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
            }
        } else if (subStage == 8) {//等待结果界面
            // A pollAction result of 0 returns 0, which makes updateAppointFlow leave the detail
            // screen entirely rather than return to subStage 1.
            int ret = TipDialog.pollAction();
            if (ret == 0) {
                return 0;
            } else {
                if (OfficeProtocol.officerRenameTime > 0L) {
                    // Success reloads the officer so the new name shows. Failure shows the reply
                    // message as a tip, and both paths land in subStage 1.
                    if (OfficeProtocol.officerRenameCode == 0) {
                        subStage = 1;
                        loadOfficer(officerId);
                    } else {
                        subStage = 1;
                        TipDialog.showTip(OfficeProtocol.officerRenameMsg);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Set to 1 when the return button at appointRect is touched, so the next confirm makes
     * handleAppointInput return 0; buildAppointCommands sets it to -1.
     */
    public static int appointStage;
    /**
     * Row index from the scroll list, decoded from ScrollList.processInput's offset encoding in
     * handleAppointInput.
     */
    public static int selectedItem;
    /**
     * Index of the confirmed command button; it indexes officerList in showDismissConfirm and in
     * the request sent by updateAppointFlow.
     */
    public static int selectedCmd;
    /**
     * Focus in the appointment list. 0 means nothing is focused, 1 means a command button is
     * focused and 2 means a list row was chosen.
     */
    public static int commandSub;
    /**
     * The department being staffed, set by openOfficer and compared with TaskTable.getKind for
     * each officer.
     */
    public static short departmentId;
    /**
     * Code 1 to 6 derived from departmentId by buildAppointCommands. It selects the candidates and
     * is matched against ItemTable.getLevelOf of each officer's prerequisites.
     */
    public static short departmentType;
    /**
     * Candidate officer ids from TaskTable.getSortedCandidates. Row i of the scroll list and
     * command button i both refer to entry i.
     */
    public static long[] officerList;
    /**
     * One flag per officerList entry. It starts true and is cleared when a prerequisite matches
     * departmentType. Only rows whose flag is false get a real appoint button or can be opened in
     * the detail screen.
     */
    public static boolean[] officerAvailable;

    /**
     * Registers options "1729" and "1723" with CommandBuffer, then opens an untitled 200 x 120
     * list dialog centred horizontally at y 50 that shows the given text. The result is read later
     * with TipDialog.pollAction, and the method returns -1 every time.
     */
    public static int showMessage(String string) {
        short dialogX = (short) ((BaseUtil.getScreenW() - 200) / 2);
        String[] options = new String[2];
        options[0] = 1729 + "";
        options[1] = 1723 + "";
        // Both options share one width, the width of resource 1729 plus 40 pixels.
        int hMargin = BaseRes.getResWidth(1729, 0) + 40;
        CommandBuffer.add(options[0], 0, 1729, 1729, null, hMargin);
        CommandBuffer.add(options[1], 0, 1723, 1724, null, hMargin);
        //构造一个没标题的list列表，数字命令按钮
        TipDialog.setupList(dialogX, 50, 200, 120, options, 0, 0, 0);
        TipDialog.showTipText(string, 0);
        return -1;
    }

    /**
     * Recomputes the level-up screen from TaskTable and ItemTable: cooldown and max-level flags,
     * the command buttons, the two panel rectangles and the focus step. It runs on entry and again
     * when handleLevelUpInput reports that the cooldown has expired.
     */
    public static void initLevelUpState() {
        //计算命令按钮和提示字符串，初始化时就计算
        levelUpEndTime = TaskTable.getTypeExpireTime(selectedOfficer);
        levelUpRunning = false;
        levelUpMaxed = false; //是否已满级
        long cTime = GameFlow.currentTimeMs();
        // The expiry is compared in seconds. With an expiry of 1000 and a current time of 990 s,
        // 990 - 1000 < 0, so the cooldown is still running.
        if (levelUpEndTime > 0 && cTime / 1000L - levelUpEndTime < 0L) {
            //还在升级冷却中
            levelUpRunning = true;
        }
        short lv = TaskTable.getTypeValue(selectedOfficer);
        //判断下一次是否是满级,根据提示文字来判断
        String maxString = Localizer.getText(802, "di_\u63d0\u793a\u5df2\u6ee1\u7ea7", null);

        String nextRank = ItemTable.getStringValue((int) selectedOfficer, lv + 1);//下一级信息
        // ItemTable.getStringValue gives the effect text for a level; when the next level's text
        // equals the localized max-level string, the department counts as maxed.
        if (nextRank.equals(maxString)) {
            levelUpMaxed = true;
        }
        //===============更新按钮
        MenuBuffer.removeMenu("OfficerLevelUpCMD", true);
        if (MenuBuffer.addGroup("OfficerLevelUpCMD") == 0) {

            // The two level-up buttons exist only while neither a cooldown runs nor the department
            // is maxed. handleLevelUpInput also makes selection 0 return 0 in those two cases.
            if (!levelUpRunning && !levelUpMaxed) {
                CommandBuffer.add("OfficerLevelUpCMD" + 0, 41, 12357, 12357, "", 60);
                CommandBuffer.add("OfficerLevelUpCMD" + 1, 41, 12358, 12358, "", 60);
                // The first button sits 10 pixels from the dialog's left edge, the second is
                // centred, and the return button below sits 10 pixels from the right edge, all on
                // DialogUi.buttonY.
                MenuBuffer.addPositionedItem("OfficerLevelUpCMD", "OfficerLevelUpCMD" + 0, DialogUi.dialogRect[0] + 10, DialogUi.buttonY);
                MenuBuffer.addPositionedItem("OfficerLevelUpCMD", "OfficerLevelUpCMD" + 1, DialogUi.dialogRect[0]
                        + (DialogUi.dialogRect[2] - TipDialog.getItemWidth(41)) / 2, DialogUi.buttonY);
            }
            //返回按钮始终存在
            CommandBuffer.add("OfficerLevelUpCMD" + 2, 41, 2547, 2547, "", 60);
            MenuBuffer.addPositionedItem("OfficerLevelUpCMD", "OfficerLevelUpCMD" + 2, DialogUi.dialogRect[0]
                    + DialogUi.dialogRect[2]
                    - TipDialog.getItemWidth(41)
                    - 10, DialogUi.buttonY);
        }

        //==========顶部信息框和下方效果框
        short[] dialogRect = DialogUi.dialogRect;
        short bgX = dialogRect[0];
        short bgY = dialogRect[4];
        short bgWidth = dialogRect[2];
        short bgHigh = dialogRect[5];
        int topY = bgY + 10;
        // The detail panel is 110 pixels high, 10 pixels inside the dialog. The info panel starts
        // 2 pixels below it with height bgHigh - 132. For a dialog body at y 100 and 400 high, the
        // detail panel spans y 110 to 220 and the info panel starts at y 222 and is 268 high.
        detailPanelRect = new short[]{(short) (bgX + 10), (short) topY, (short) (bgWidth - 20), (short) 110};
        infoPanelRect = new short[]{detailPanelRect[0], (short) (topY + 110 + 2), detailPanelRect[2], (short) (bgHigh - 110 - 22)};
        // -1 means no command is focused. handleLevelUpInput sets it to 1 once the menu returns a
        // token ending in "1".
        levelUpStep = -1;
    }

    /**
     * The officer detail is always drawn first, so each dialog of subStages 2 to 8 appears on top
     * of it; subStage 1 adds nothing.
     */
    public static void drawSubScreen() {
        drawOfficerDetail();
        if (subStage == 2) {
            TipDialog.drawTip();
        } else if (subStage == 3) {
            TipDialog.drawTip();
        } else if (subStage == 4) {
            TipDialog.drawTip();
        } else if (subStage == 5) {
            BuildPanel2.dispatchMenu();
        } else if (subStage == 6) {
            TipDialog.drawTip();
        } else if (subStage == 7) {
            drawRenamePanel();
        } else if (subStage == 8) {
            TipDialog.drawTip();
        }
    }

    /**
     * Rows are laid out around a block four font lines high centred vertically. The caption box
     * uses the same x formula as actionRects[0] in openOfficerDialog, so both must change
     * together.
     */
    public static void drawRenamePanel() {
        DialogUi.drawDialogPanel((short) 12475);//绘制对话框
        int startY = (BaseUtil.getScreenH() - BasePaint.getFontHeight() * 4) / 2;
        //绘制输入框边框
        int borderMargin = 5;
        TipDialog.drawFramedBox(5,
                DialogUi.dialogRect[0] + borderMargin,
                DialogUi.dialogRect[4] + borderMargin,
                DialogUi.dialogRect[2] - borderMargin * 2,
                DialogUi.dialogRect[5] - borderMargin * 2);

        String str = Localizer.getText(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", null) + "：";

        String prompt = Localizer.getText(719, "di_\u539f\u540d\u5b57", null) + originalName;

        TipDialog.drawColoredString(prompt,
                DialogUi.dialogRect[0] + 15,
                startY - 20,
                0,
                DialogUi.paletteColors[2]);
        // Centres the label vertically against a row the height of item style 11.
        int fieldY = BasePaint.getFontHeight() + startY
                + (TipDialog.getItemHeight(11) - DialogUi.fontHeight) / 2;
        TipDialog.drawColoredString(str,
                DialogUi.dialogRect[0] + 15,
                fieldY,
                0,
                DialogUi.paletteColors[2]);
        int boxX = DialogUi.dialogRect[0] + 15
                + BasePaint.getStringWidth(str);
        int boxY = startY + BasePaint.getFontHeight();
        int boxWidth = DialogUi.dialogRect[2] * 5 / 8;
        int boxHeight = BasePaint.getFontHeight();
        // The input box is highlighted while the field has focus (renameMode 0) and always on
        // platform form 3, where the text field stays open.
        TipDialog.drawCaptionBox(boxX,
                boxY,
                boxWidth,
                boxHeight,
                newName,
                BaseExt.getCurPatForm() == 3 || renameMode == 0);

        // The two buttons use item style 40 and light up when renameMode equals their index.
        TipDialog.drawSelectableItem(actionRects[1][0][0], actionRects[1][0][1],
                40,
                actionSizes[1][0][0],
                actionLabelIds[1][0],
                renameMode == 1);
        TipDialog.drawSelectableItem(actionRects[2][0][0], actionRects[2][0][1],
                40,
                actionSizes[2][0][0],
                actionLabelIds[2][0],
                renameMode == 2);
    }

    /**
     * True while the department's level-up cooldown is still running; it hides the level-up
     * buttons and shows the countdown.
     */
    public static boolean levelUpRunning;
    /**
     * True when the next level's effect text is the max-level string.
     */
    public static boolean levelUpMaxed;
    /**
     * The level-up button chosen (1 or 2). It is stored by showUpgradeConfirm and read by
     * stepLevelUp to pick the request type.
     */
    public static int selectedIndex;

    /**
     * Appointment flow state. 0 is the list, 1 the appoint/release confirm, 2 the wait for the
     * appointment reply, 3 the wait for the officer list and 4 the nested officer detail screen.
     */
    public static int appointMode;
    /**
     * {x, y, width, height} of the officer scroll list, set by buildAppointCommands.
     */
    public static short[] listRect;
    /**
     * {x, y, width, height, item style 40} of the return button at the dialog's right.
     */
    public static short[] appointRect;

    /**
     * Per-frame step of the appointment screen, started by openOfficer. It returns -1 to stay;
     * other values are codes from the list input, from pollAction in the wait states, or from the
     * detail screen.
     */
    public static int updateAppointFlow() {
        switch (appointMode) {
            case 0: {
                int input = handleAppointInput();//分页查看列表
                if (input == 2) {
                    // The confirm opens only when showDismissConfirm returns -1; for an officer
                    // whose kind is negative it returns 0 and the list stays active.
                    if (showDismissConfirm() == -1) {
                        appointMode = 1;
                    }
                } else if (input == 3) {
                    int lowerCount = officerList != null ? officerList.length : 0;
                    // A row opens the detail screen only if the officer has no group (id <= 0), is
                    // flagged eligible (false) and holds no post or holds this department's post.
                    if (selectedItem >= 0 && selectedItem < lowerCount) {
                        int groupId = TaskTable.getGroupId(officerList[selectedItem]);
                        short kind = TaskTable.getKind(officerList[selectedItem]);
                        if (groupId <= 0 && !officerAvailable[selectedItem] && (kind <= 0 || kind == departmentId)) {
                            loadOfficer(officerList[selectedItem]);
                            appointMode = 4;
                        }
                    }
                }
                return input;
            }
            case 1: {// 任命或解除确认
                int ret = TipDialog.pollAction();
                // Any answer closes the confirm; only option 0 with a valid selectedCmd sends a
                // request. The index is checked against TaskTable.getCount().
                if (ret >= 0) {
                    appointMode = 0;
                    if (ret == 0) {
                        int len = TaskTable.getCount();
                        if (selectedCmd >= 0 && selectedCmd < len) {
                            appointMode = 2;
                            TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                            TipDialog.setCanClose(false);
                            TipDialog.setVisible(false);
                            long targetId = officerList[selectedCmd];
                            short kind = TaskTable.getKind(targetId);
                            // 已在本部门任职则解除，否则任命
                            int control = kind <= 0 || kind != departmentId ? 1 : 2;
                            OfficeProtocol.sendOfficeRefreshArgRequest(departmentId, (short) control, targetId);
                        }
                    }
                }
                return -1;
            }
            case 2: {// 等待任命结果
                // A pollAction result of 0 abandons the wait. The method returns ret2 on every
                // frame, so the caller sees pollAction's value while waiting.
                int ret2 = TipDialog.pollAction();
                if (ret2 == 0) {
                    appointMode = 0;
                } else if (OfficeProtocol.officeRefreshArgTime > 0L) {
                    if (OfficeProtocol.officeRefreshArgCode == 0) {//0表示成功
                        TipDialog.showScrollingText(OfficeProtocol.officeRefreshArgMsg, 1);
                        // The list is rebuilt on success so icons and eligibility reflect the new
                        // post holders.
                        buildAppointCommands();
                    } else {
                        TipDialog.showScrollingText(OfficeProtocol.officeRefreshArgMsg, 1);//操作失败
                    }
                    appointMode = 0;
                }
                return ret2;
            }
            case 3: {// 等待文官列表
                // Waits for the reply requested by openOfficer; on success the list is built for
                // the first time.
                int ret3 = TipDialog.pollAction();
                if (ret3 == 0) {
                    appointMode = 0;
                } else if (OfficeProtocol.officerListTime > 0L) {
                    if (OfficeProtocol.officerListCode == 0) {//0表示成功
                        buildAppointCommands();
                    } else {
                        TipDialog.showScrollingText(OfficeProtocol.officerListMsg, 1);//操作失败
                    }
                    appointMode = 0;
                }
                return ret3;
            }
            case 4: {// 文官详情
                int action = updateActionFlow();
                // Any code of 0 or more leaves the detail screen. Code 1 (dismissal done) rebuilds
                // the list and keeps the appointment screen running; other codes are passed up.
                if (action >= 0) {
                    appointMode = 0;
                    if (action == 1) {
                        buildAppointCommands();
                        return -1;
                    }
                    return action;
                }
                break;
            }
        }
        return -1;
    }

    /**
     * Rebuilds everything the appointment list needs from TaskTable: the return button,
     * departmentType, the candidate list and flags, a scroll list with one 60-pixel row per
     * candidate, and one command entry per row. It runs on entry and after each successful
     * appointment or dismissal.
     */
    public static void buildAppointCommands() {
        int btnWidth = TipDialog.getItemWidth(40);
        int btnHeight = TipDialog.getItemHeight(40);
        short[] dialogRect = DialogUi.dialogRect;

        // 任命
        appointRect = new short[]{
                (short) (dialogRect[0] + dialogRect[2]
                        - TipDialog.getItemWidth(17)),
                (short) DialogUi.buttonY,
                (short) btnWidth,
                (short) btnHeight,
                (short) 40};
        appointStage = -1;
        // The default is 1 when departmentId matches none of the ItemTable constants.
        departmentType = 1;
        if (departmentId == ItemTable.typeTwo) {
            departmentType = 2;
        } else if (departmentId == ItemTable.typeOne) {
            departmentType = 1;
        } else if (departmentId == ItemTable.typeThree) {
            departmentType = 3;
        } else if (departmentId == ItemTable.kindA) {
            departmentType = 4;
        } else if (departmentId == ItemTable.kindB) {
            departmentType = 5;
        } else if (departmentId == ItemTable.kindC) {
            departmentType = 6;
        }

        officerList = TaskTable.getSortedCandidates(departmentType, departmentId);
        int arrayLength = officerList == null ? 0 : officerList.length;
        // Every flag starts true; the command loop below clears it for officers with a matching
        // prerequisite.
        officerAvailable = new boolean[arrayLength];
        for (int i = 0; i < arrayLength; i++) {
            officerAvailable[i] = true;
        }

        dialogRect = DialogUi.dialogRect;
        // The list sits 13 pixels in and 35 pixels down from the dialog body, leaving room for the
        // header line above it and the scroll bar at its right.
        listRect = new short[]{
                (short) (dialogRect[0] + 3 + 10),
                (short) (dialogRect[4] + 35),
                (short) (dialogRect[2] - 6 - 35),
                (short) (dialogRect[5] - 45)};
        ScrollList.removeList("OFFICERAPPOINT_ITEMLIST");
        // Rows are added only when addList returns 0, so a failed add leaves the list empty and
        // drawDetailPanel shows the empty-list text.
        if (ScrollList.addList("OFFICERAPPOINT_ITEMLIST", listRect) == 0) {
            for (int i = 0; i < arrayLength; i++) {
                ScrollList.appendItemSize("OFFICERAPPOINT_ITEMLIST", 60);
            }
        }
        selectedItem = 0;
        int tokenLength = TipDialog.getItemWidth(8);
        // 构造命令按钮列表
        MenuBuffer.removeMenu("OFFICERAPPOINT_COMMAND", true);
        // Picks each button's flag and icon. An officer holding this department's post gets icon
        // 12289; one holding another department's post gets no button (icon -1). An officer with
        // kind 0 gets flag 8 and icon 12288, and one with a negative kind gets flag 4 and icon
        // 12288.
        for (int officerIndex = 0; officerIndex < arrayLength; ++officerIndex) {
            short department = TaskTable.getKind(officerList[officerIndex]);
            int flag;
            int iconId;
            if (department > 0) {
                if (department == departmentId) {
                    flag = 8;
                    iconId = 12289;
                } else {
                    flag = 8;
                    iconId = -1;
                }
            } else {
                flag = department == 0 ? 8 : 4;
                iconId = 12288;
            }
            int taskCount;
            if (officerIndex < arrayLength) {
                taskCount = TaskTable.getGroupId(officerList[officerIndex]);
                short[] req = TaskTable.getPrerequisites(officerList[officerIndex]);
                int reqLen = req == null ? 0 : req.length;
                // The first prerequisite whose ItemTable level equals departmentType clears the
                // flag, which makes the officer eligible below.
                for (int j = 0; j < reqLen; ++j) {
                    if (ItemTable.getLevelOf(req[j]) == departmentType) {
                        officerAvailable[officerIndex] = false;
                        break;
                    }
                }
            } else {
                taskCount = 0;
            }
            // Every row gets an entry named "appoint_command" plus its index, a real button or one
            // added with addWithCode, so rows and menu entries share indexes.
            if (taskCount <= 0 && !officerAvailable[officerIndex] && iconId != -1) {
                CommandBuffer.add("appoint_command" + officerIndex, flag, iconId, iconId, "", tokenLength);
            } else {
                CommandBuffer.addWithCode("appoint_command" + officerIndex, 1, 1);
            }
        }
        if (MenuBuffer.addGroup("OFFICERAPPOINT_COMMAND") == 0) {
            short[] rect = DialogUi.dialogRect;
            int y = rect[4] + 10;
            // Buttons are right-aligned 10 pixels inside the dialog, one per row offset;
            // drawDetailPanel moves them each frame to follow scrolling.
            int x = rect[0] + rect[2] - 10 - tokenLength;
            for (int idx2 = 0; idx2 < arrayLength; ++idx2) {
                MenuBuffer.addPositionedItem("OFFICERAPPOINT_COMMAND", "appoint_command" + idx2, x,
                        ScrollList.getItemOffset("OFFICERAPPOINT_ITEMLIST", idx2) + y + 5);
            }
        }
    }

    /**
     * Input for the appointment list. It returns 0 for news return or the return button, 2 when a
     * command button is confirmed, 3 when a list row is confirmed and -1 otherwise.
     */
    public static int handleAppointInput() {
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        int result;
        result = TipDialog.update();

        // Result 0 is an ordinary input frame: hit tests and navigation run and the focus fields
        // are refreshed. Result 2 is a confirm that acts on that focus.
        if (result == 0) {
            appointStage = 0;
            commandSub = 0;
            short[] rect = appointRect;
            // A touch on the return button starts the press and remembers it, so the following
            // confirm returns 0.
            if (BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3])) {
                short[] rr = appointRect;
                TipDialog.beginPress(rr[0], rr[1], rr[2], rr[3]);
                appointStage = 1;
                return -1;
            }
            // Runs the command menu in mode 3 while no button is focused and mode 2 otherwise. A
            // token ending in "2" clears the input state, and a token ending in "1" moves focus
            // onto the buttons.
            String token = MenuBuffer.runMenu("OFFICERAPPOINT_COMMAND", commandSub == 0 ? 3 : 2);
            if (token.endsWith("2")) {
                BaseInput.clearState();
            } else if (token.endsWith("1")) {
                commandSub = 1;
                return -1;
            }
            selectedItem = ScrollList.processInput("OFFICERAPPOINT_ITEMLIST", 3);
            if (ScrollList.getItemCount("OFFICERAPPOINT_ITEMLIST") > 0) {
                // processInput adds 10000 to a moved selection and encodes a confirmed row as
                // -(row + 100). For example, 10002 means row 2 is selected and -103 means row 3 is
                // confirmed, which sets commandSub to 2.
                if (selectedItem >= 10000) {
                    selectedItem -= 10000;
                } else if (selectedItem <= -100) {
                    commandSub = 2;
                    selectedItem = -selectedItem - 100;
                }
            }
        } else if (result == 2) {// 确定键
            if (appointStage == 1) {
                return 0;
            }
            if (commandSub == 1) {
                // The selected menu index becomes selectedCmd, which indexes officerList.
                selectedCmd = MenuBuffer.getSelected("OFFICERAPPOINT_COMMAND");
                return 2;
            }
            if (commandSub == 2) {
                return 3;
            }
        }
        return -1;
    }

    /**
     * Department type the level-up flow works on, set by selectOfficer.
     */
    public static short selectedOfficer;

    /**
     * A null content leaves any previous tooltip in place. The height grows to the wrapped text
     * height plus a title row and 10 pixels of padding. On an 800-wide screen, a tap at x 600 is
     * right of centre, so tipX becomes 300 and the box spans 300 to 600.
     */
    public static void showTooltip(int color, String title, String content, int x, int y) {
        if (content != null) {
            tipText = content;
            tipTitle = title;
            tipColor = color;
            tipWidth = 300;
            tipHeight = 130;
            int rowHeight = BasePaint.getFontHeight() + 10;
            int contentHeight = TipDialog.measureWrappedHeight(tipText, tipWidth - 14) + rowHeight + 10;
            if (contentHeight > tipHeight) {
                tipHeight = contentHeight;
            }
            int screenHalfW = BaseUtil.getScreenW() / 2;
            int screenHalfH = BaseUtil.getScreenH() / 2;
            // 提示框朝屏幕中心方向展开
            if (x <= screenHalfW) {
                tipX = x;
            } else {
                tipX = x - tipWidth;
            }
            if (y <= screenHalfH) {
                tipY = y;
            } else {
                tipY = y - tipHeight;
            }
        }
    }

    /**
     * Stores the chosen button and opens the same two-option dialog as showMessage with the cost
     * question. Button 1 quotes the computeBonus amount with label key 2964. Button 2 quotes the
     * getShortValueA amount with label key 2350, the amount drawLevelUpPanel calls goldCost. It
     * returns -1.
     */
    public static int showUpgradeConfirm(int ovYX1) {
        selectedIndex = ovYX1;
        short xx1 = (short) ((BaseUtil.getScreenW() - 200) / 2);
        String[] options;
        options = new String[2];
        options[0] = 1729 + "";
        options[1] = 1723 + "";
        int wLen = BaseRes.getResWidth(1729, 0) + 40;
        CommandBuffer.add(options[0], 0, 1729, 1729, null, wLen);
        CommandBuffer.add(options[1], 0, 1723, 1724, null, wLen);
        //构造一个没标题的list列表，数字命令按钮
        TipDialog.setupList(xx1, 50, 200, 120,
                options, 0, 0, 0);//其他参数不需要
        short itemId = TaskTable.getTypeValue(selectedOfficer);//部门等级
        short thisItemNum = (short) ItemTable.computeBonus(selectedOfficer, itemId);//消费数量
        short item1ID = ItemTable.getShortValueA(selectedOfficer, itemId);
        String itemString = Localizer.getText(2964, "di_\u7389\u77f3", null);
        if (ovYX1 == 2) {
            itemString = Localizer.getText(2350, "di_\u9ec4\u91d1", null);
            thisItemNum = item1ID;
        }
        TipDialog.showTipText(Localizer.getText(2955, "re_\u662f\u5426\u6d88\u8017\u9ec4\u91d1\u6216\u7389\u77f3\u5347\u7ea7\u90e8\u95e8"
                , new String[][]{{"\u6570\u91cf", "" + (int) thisItemNum}, {"\u7389\u77f3\u6216\u9ec4\u91d1", itemString}, {"\u90e8\u95e8", ItemTable.getAltTextOf(selectedOfficer)}}), 0);
        return -1;
    }

    /**
     * The newName parameter is the officer's current name, saved as originalName; the newName
     * field is not changed here. The name field and two buttons are laid out, with both buttons 15
     * pixels above the dialog bottom at the left and right edges, and focus starts on the name
     * field.
     */
    public static void openOfficerDialog(long officerId, String newName) {
        originalName = newName;
        int bW = TipDialog.getItemWidth(40);
        int bH = TipDialog.getItemHeight(40);
        actionRects = new short[3][1][2];
        actionSizes = new short[3][1][2];
        actionLabelIds = new short[3][1];
        //名字
        String posStr = Localizer.getText(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", null);
        // Uses the same x and y formula as the caption box in drawRenamePanel, so the focus
        // rectangle lines up with what is drawn.
        actionRects[0][0][0] = (short) (DialogUi.dialogRect[0] + 15 + BasePaint.getStringWidth(posStr));
        actionRects[0][0][1] = (short) (((BaseUtil.getScreenH() - BasePaint.getFontHeight() * 4) / 2) + BasePaint.getFontHeight());
        actionSizes[0][0][0] = (short) (DialogUi.dialogRect[2] * 5 / 8);
        actionSizes[0][0][1] = (short) TipDialog.getItemHeight(40);
        short[] r = DialogUi.dialogRect;
        actionRects[1][0][0] = r[0];
        actionRects[1][0][1] = (short) (r[1] + r[3] - 15 - bH);
        actionLabelIds[1][0] = 2570;
        actionSizes[1][0][0] = (short) bW;
        actionSizes[1][0][1] = (short) bH;
        actionRects[2][0][0] = (short) (r[0] + r[2] - bW);
        actionRects[2][0][1] = (short) (r[1] + r[3] - 15 - bH);
        actionLabelIds[2][0] = 2547;
        actionSizes[2][0][0] = (short) bW;
        actionSizes[2][0][1] = (short) bH;
        renameMode = 0;
    }

    /**
     * Input for the rename dialog. It returns 0 for news return, 1 for an accepted name, 2 for
     * cancel and -1 otherwise.
     */
    public static int handleRenameInput() {
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        // Key code 131072 moves focus to button 1 and key code 262144 to button 2 without
        // confirming; the input state is then cleared.
        if (BaseInput.isSingleKeyPressed(131072)) {
            TipDialog.markPress();
            renameMode = 1;
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.markPress();
            renameMode = 2;
            BaseInput.clearState();
        }
        // A touch only focuses and presses a button and returns -1. The confirm arrives later
        // through handleMenuNav. renameMode 1 leads to the name check and return 1, which
        // updateActionFlow sends as the rename request, while renameMode 2 returns 2, which it
        // treats as cancel.
        if (BaseInput.isPointerAction(1,
                actionRects[1][0][0], actionRects[1][0][1],
                actionSizes[1][0][0], actionSizes[1][0][1])) {//选择左命令:取消
            TipDialog.beginPress(actionRects[1][0][0], actionRects[1][0][1],
                    actionSizes[1][0][0], actionSizes[1][0][1]);
            renameMode = 1;
            return -1;
        } else if (BaseInput.isPointerAction(1,
                actionRects[2][0][0], actionRects[2][0][1],
                actionSizes[2][0][0], actionSizes[2][0][1])) {//选择右命令：确定
            TipDialog.beginPress(actionRects[2][0][0], actionRects[2][0][1],
                    actionSizes[2][0][0], actionSizes[2][0][1]);
            renameMode = 2;
            return -1;
        }
        // For example, 101 means focus 1 was confirmed, and -102 means focus simply moved to 2.
        renameMode = TipDialog.handleMenuNav(renameMode, actionRects, actionSizes, 0, 0, 3);
        //更名输入动态获取
        newName = BaseInput.getText("changename");
        if (BaseExt.getCurPatForm() == 3) {
            newName = BaseInput.getText("changename", newName);
            BaseInput.showText(1, "changename", Localizer.getText(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", null), newName, 0, 1, 4, 0, false);
        }
        // >=100 表示确认选择，<=-100 表示切换焦点
        if (renameMode >= 100) {
            renameMode -= 100;
            if (renameMode == 0) {  //输入名字
                String posStr = Localizer.getText(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", null);
                BaseInput.showText(
                        BaseExt.getCurPatForm() == 3 ? 1 : 0
                        , "changename", posStr, newName, 0, 1, 4, 0, false);
            } else if (renameMode == 1) {
                if (newName == null || newName.equals("")) {
                    TipDialog.showWarning(Localizer.getText(715, "di_\u63d0\u793a\u540d\u5b57\u4e0d\u4e3a\u7a7a", null));
                } else if (newName.length() <= 4) {
                    return 1;
                } else {
                    TipDialog.showWarning(Localizer.getText(1287, "di_\u5c06\u540d\u5b57\u957f", null));
                }
            } else if (renameMode == 2) {
                return 2;
            }
        } else if (renameMode <= -100) {
            renameMode = -renameMode - 100;
        }
        return -1;
    }

    /**
     * -1 means no level-up command is focused and 1 means one is; a confirm is handled only in
     * state 1.
     */
    public static int levelUpStep;
    /**
     * Expiry time in seconds from TaskTable.getTypeExpireTime, compared with
     * GameFlow.currentTimeMs() / 1000.
     */
    public static int levelUpEndTime;
    /**
     * {x, y, width, height} of the lower panel holding the next-level rows, from initLevelUpState.
     */
    public static short[] infoPanelRect;
    /**
     * {x, y, width, height} of the upper panel holding the icon, name and current effect.
     */
    public static short[] detailPanelRect;

    /**
     * Per-frame step of the level-up flow. It returns -1 to stay, 0 to close and 1 after a
     * successful level-up, leaving the caller to react.
     */
    public static int stepLevelUp() {
        if (currentState == stateOfficer) {
            // handleLevelUpInput codes are 0 (close), 1 and 2 (a level-up button, which opens the
            // cost confirm) and 4 (the cooldown ran out, so the state is recomputed).
            int layoutAction = handleLevelUpInput();
            if (layoutAction == 0) {
                return layoutAction;
            } else if (layoutAction == 1 || layoutAction == 2) {
                //显示确认对话框
                showUpgradeConfirm(layoutAction);
                currentState = stateRecall;
            } else if (layoutAction == 2) {
                return 0;
            } else if (layoutAction == 4) {
                initLevelUpState();
            }
        } else if (currentState == stateAppoint) {//等待升级结果
            // A pollAction result of 0 closes the flow. Otherwise the reply is taken once
            // levelUpTime is positive; success returns 1, and failure shows the message and
            // returns to the main screen.
            int ret = TipDialog.pollAction();
            if (ret == 0) {
                return ret;
            } else {
                if (OfficeProtocol.levelUpTime > 0L) {
                    if (OfficeProtocol.levelUpCode == 0) {
                        TipDialog.showScrollingText(OfficeProtocol.levelUpMsg, 1);
                        return 1;
                    } else {
                        TipDialog.showScrollingText(OfficeProtocol.levelUpMsg, 1);
                        currentState = stateOfficer;
                    }
                }
            }
        } else if (currentState == stateRecall) {//升级确认
            int ret = TipDialog.pollAction();
            if (ret == 0) {
                currentState = stateAppoint;//去等待界面
                TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                //发送升级请求，等待升级服务器响应
                int levelUp = selectedIndex != 1 ? 1 : 2;
                OfficeProtocol.sendLevelUpRequest(selectedOfficer, (short) levelUp);
            } else if (ret == 1) {
                currentState = stateOfficer;
            }
        }
        return -1;
    }

    /**
     * Draws the dialog, both framed panels, their content and then the command buttons.
     */
    public static void drawLevelUpScreen() {
        DialogUi.drawDialogPanel((short) 12275);//绘制对话框
        TipDialog.drawFramedBox(5, detailPanelRect[0],
                detailPanelRect[1],
                detailPanelRect[2],
                detailPanelRect[3]);
        TipDialog.drawFramedBox(5, infoPanelRect[0],
                infoPanelRect[1],
                infoPanelRect[2],
                infoPanelRect[3]);
        drawLevelUpPanel();
        //绘制按钮
        MenuBuffer.display("OfficerLevelUpCMD", true);
    }

    /**
     * The upper panel shows the icon, name with level and current effect. The lower panel shows
     * either the centred max-level text or three label/value rows, and a countdown is drawn below
     * the panel while the cooldown runs.
     */
    public static void drawLevelUpPanel() {
        short[] rect = detailPanelRect;
        short panelX = rect[0];
        short panelY = rect[1];
        short panelW = rect[2];
        short panelH = rect[3];
        int textColor = DialogUi.paletteColors[2];
        BasePaint.setColor(textColor);
        // 部门图标
        int iconId = ItemTable.getTypeCode(selectedOfficer);
        int iconW = BaseRes.getResWidth(iconId, 0);
        int iconH = BaseRes.getResHeight(iconId, 0);
        int iconX = panelX + 10;
        int iconY = panelY + (panelH - iconH) / 2;
        TipDialog.drawFramedBox(4, iconX - 2, iconY - 2, iconW + 4, iconH + 4);
        BaseRes.drawPng(iconId, iconX, iconY, 0);
        // 部门名称、等级与当前效果
        short level = TaskTable.getTypeValue(selectedOfficer);
        int textX = iconX + iconW + 10;
        int nameY = iconY + 2;
        BasePaint.drawString(ItemTable.getAltTextOf(selectedOfficer) + "(" + (int) level + Localizer.getText(1586, "di_\u7ea7", null) + ")", textX, nameY, 0);
        String effect = ItemTable.getStringValue((int) selectedOfficer, (int) level);
        int effectY = nameY + DialogUi.fontHeight + 5;
        BasePaint.drawStringRect(effect, textX, effectY, textX, effectY, panelW - iconW - 25, 60);
        String nextLabel = Localizer.getText(2929, "di_\u4e0b\u7ea7\u6548\u679c", null);
        String costLabel = Localizer.getText(2957, "di_\u5347\u7ea7\u6d88\u8017", null);
        String cooldownLabel = Localizer.getText(2958, "di_\u5347\u7ea7\u51b7\u5374", null);
        String waitLabel = Localizer.getText(2956, "di_\u540e\u53ef\u5347\u7ea7", null);
        String maxLabel = Localizer.getText(802, "di_\u63d0\u793a\u5df2\u6ee1\u7ea7", null);
        int labelWidth = BasePaint.getStringWidth(nextLabel);
        short[] info = infoPanelRect;
        int rowX = info[0] + 10;
        int rowY = info[1] + 10;
        int nextLevel = level + 1;
        long now = GameFlow.currentTimeMs();
        if (levelUpRunning) {
            // 冷却剩余时间
            long remain = levelUpEndTime - now / 1000L;
            short[] below = infoPanelRect;
            short timeX = below[0];
            int timeY = below[1] + below[3] + 25;
            String timeText = TipDialog.formatTime(remain);
            int timeWidth = BasePaint.getStringWidth(timeText);
            TipDialog.drawBorderedString(timeText, timeX, timeY, 16777215, 0, 0);
            TipDialog.drawBorderedString(waitLabel, timeX + timeWidth + 5, timeY, 13408512, 0, 0);
        }
        String nextEffect = ItemTable.getStringValue((int) selectedOfficer, nextLevel);
        // Repeats the max-level test from initLevelUpState every frame against the same localized
        // string.
        if (nextEffect.equals(maxLabel)) {
            short[] box = infoPanelRect;
            int maxX = box[0] + (box[2] - BasePaint.getStringWidth(nextEffect)) / 2;
            short[] box2 = infoPanelRect;
            BasePaint.drawString(nextEffect, maxX, box2[1] + (box2[3] - DialogUi.fontHeight) / 2, 0);
        } else {
            short jadeCost = (short) ItemTable.computeBonus(selectedOfficer, level);
            short goldCost = ItemTable.getShortValueA(selectedOfficer, level);
            short cooldown = ItemTable.getShortValueB(selectedOfficer, level);
            String costText = Localizer.getText(2959, "re_\u90e8\u95e8\u5347\u7ea7\u6d88\u8017\u7684\u7269\u54c1\u63d0\u793a",
                    new String[][]{{"\u6570\u91cf", "" + (int) jadeCost}, {"\u6570\u91cf1", "" + (int) goldCost}});
            String[] labels = {nextLabel, costLabel, cooldownLabel};
            // The cooldown value is multiplied by 60 so formatTime gets it in the same seconds
            // unit as the remaining time above.
            String[] values = {nextEffect, costText, TipDialog.formatTime((long) (cooldown * 60))};
            int valueWidth = panelW - labelWidth - 30;
            for (int row = 0; row < 3; row++) {
                BasePaint.setColor(13408512);
                String label = labels[row];
                int lineY = rowY + 5;
                BasePaint.drawString(label, rowX, lineY, 0);
                BasePaint.setColor(textColor);
                int valueX = rowX + labelWidth + 10;
                if (row == 0) {
                    // Row 0 may wrap, so the next row starts 5 pixels below the bottom that
                    // drawStrRect reports; the other rows advance by a fixed font height plus 10.
                    rowY = BasePaint.drawStrRect(values[row], valueX, lineY, valueX, lineY, valueWidth, 50, 0)[1] + 5;
                } else {
                    BasePaint.drawString(values[row], valueX, lineY, 0);
                    rowY += DialogUi.fontHeight + 10;
                }
            }
        }
    }

    /**
     * Draws the appointment list: the return button, the department's current holder, the player's
     * officer count against the maximum, the appointment cooldown, one framed row per officer and
     * the per-row command buttons.
     */
    public static void drawDetailPanel() {
        int fontH = DialogUi.fontHeight;
        DialogUi.drawDialogPanel((short) 12274);

        // 绘制返回按钮
        TipDialog.drawSelectableItem(appointRect[0], appointRect[1], appointRect[4],
                appointRect[2], 2547, appointStage == 1);

        String name = Localizer.getText(2960, "re_\u5f53\u524d\u90e8\u95e8\u90ce\u4e2d", new String[][]{{"\u90e8\u95e8", "" + ItemTable.getAltTextOf(departmentId)}});
        String oTxt = TaskTable.getName(TaskTable.getTypeTargetId(departmentId));
        // An empty name means no officer holds the post, and the "not appointed" text is shown
        // instead.
        if (oTxt.equals("")) {
            oTxt = Localizer.getText(2890, "di_\u672a\u4efb\u547d", null);
        }
        int officeC = DialogUi.paletteColors[2];

        int oX = listRect[0] + 5;
        int oy = listRect[1] - DialogUi.fontHeight - 4;

        BasePaint.setColor(13408512);
        BasePaint.drawString(name, oX, oy, 0);
        BasePaint.setColor(officeC);
        BasePaint.drawString(oTxt, oX + BasePaint.getStringWidth(name) + 5, oy, 0);

        // 我的文官
        String label = Localizer.getText(2942, "di_\u6211\u7684\u6587\u5b98", null);
        TaskTable.getTypeValue(ItemTable.kindB);
        int maxCount = TaskTable.getBonus();
        String cText = TaskTable.getCount() + "/" + maxCount;
        //关于我的文官数量的描述
        int cX = listRect[0] + listRect[2] - BasePaint.getStringWidth(label + cText) - 5;
        BasePaint.setColor(13408512);
        BasePaint.drawString(label, cX, oy, 0);
        BasePaint.setColor(officeC);
        BasePaint.drawString(cText, cX + BasePaint.getStringWidth(label) + 5, oy, 0);

        // 任命冷却倒计时
        int appointTime = TaskTable.getTypeDuration(departmentId);
        if (appointTime > 0) {
            long elapsed = GameFlow.currentTimeMs() / 1000L - appointTime;
            if (elapsed > 0L) {
                int cooldown = ItemTable.threeHourSeconds;
                if (cooldown > elapsed) {
                    String waitText = Localizer.getText(2961, "di_\u540e\u53ef\u4efb\u547d", null);
                    int digitH = TipDialog.getDigitHeight(6);
                    int digitW = TipDialog.getDigitWidth(6);
                    int waitY = listRect[1] + listRect[3] + 30;
                    // The countdown is centred as if it were eight digits wide, with the wait text
                    // after it.
                    int digitsW = digitW * 8;
                    int waitX = listRect[0] + (listRect[2] - digitsW - BasePaint.getStringWidth(waitText)) / 2;
                    TipDialog.drawCountdown(cooldown - elapsed, 6, waitX, waitY + (DialogUi.fontHeight - digitH) / 2);
                    TipDialog.drawBorderedString(waitText, waitX + digitsW + 5, waitY - 1, 1125928, 10452794, 0);
                }
            }
        }
        BasePaint.setColor(officeC);

        int infoCount = ScrollList.getItemCount("OFFICERAPPOINT_ITEMLIST");
        // An empty list draws a placeholder frame and text 100 pixels down instead of rows.
        if (infoCount == 0) {
            TipDialog.drawFramedBox(5, listRect[0], listRect[1], listRect[2] + 15, listRect[3]);
            String titleStr = Localizer.getText(2943, "di_\u5f53\u524d\u6ca1\u6709\u6587\u5b98", null);
            int titleX = listRect[0] + (listRect[2] + 15 - BasePaint.getStringWidth(titleStr)) / 2;
            int titleY = listRect[1] + 100;
            TipDialog.drawBorderedString(titleStr, titleX, titleY, 13421772, 0, 0);
        } else {

            // 绘制列表框内容
            short[] oRect = ScrollList.getItemBounds("OFFICERAPPOINT_ITEMLIST");
            short x = oRect[0];
            short y = oRect[1];
            short listW = oRect[2];
            short h = oRect[3];
            // 没有滚动条时列表加宽
            int w = listW + (ScrollList.drawScrollBar("OFFICERAPPOINT_ITEMLIST", x + listW, y + 5, h - 10) ? 0 : 20);
            // The clip is narrowed to the list so scrolled rows do not spill out, and restored
            // after the buttons are drawn.
            int[] last = BasePaint.getClip();
            BasePaint.setClip(x, y, w, h);
            long[] tList = officerList;
            int length = tList == null ? 0 : tList.length;
            // oRect[4] is the scroll offset, so each row's y is its offset within the list minus
            // the scrolled amount.
            int startY = y - oRect[4];//相对高度
            for (int idx = 0; idx < infoCount && idx < length; ++idx) {
                long tInfo = officerList[idx];
                int nextYY = ScrollList.getItemOffset("OFFICERAPPOINT_ITEMLIST", idx) + startY;

                TipDialog.drawFramedBox(5, x, nextYY, w, 60);
                // 头像
                short aid = TipDialog.getIconOrDefault(TaskTable.getCategory(tInfo), 0);
                int aw = BaseRes.getResWidth(aid, 0);
                BaseRes.drawPng(aid, x + 5, nextYY + (60 - BaseRes.getResHeight(aid, 0)) / 2, 0);

                // 名字//等级
                String oName = TaskTable.getName(tInfo);
                short level = TaskTable.getLevel(tInfo);
                short[] spec = TaskTable.getPrerequisites(tInfo);
                short loy = TaskTable.getState(tInfo);

                int teamLen = spec == null ? 0 : spec.length;

                int nameX = x + aw + 15;
                int nameY = nextYY + (60 - fontH * 2 - 3) / 2;
                BasePaint.drawString(oName, nameX, nameY, 0);

                int levelY = DialogUi.fontHeight + nameY + 3;

                String levelText = Localizer.getText(1586, "di_\u7ea7", null);
                String jobText = Localizer.getText(1220, "di_\u804c\u4e1a", null);
                String loyText = Localizer.getText(2965, "di_\u516d\u90e8\u5fe0\u8bda", null);

                BasePaint.drawString((int) level + levelText, nameX, levelY, 0);

                int aid2 = nameX + 70;
                BasePaint.setColor(13408512);
                BasePaint.drawString(jobText, aid2, nameY, 0);

                int midX = BasePaint.getStringWidth(jobText) + aid2 + 5;
                for (int k = 0; k < teamLen; k++) {
                    if (k > 0) {
                        BasePaint.setColor(officeC);
                        BasePaint.drawString("|", midX, nameY, 0);
                        midX += BasePaint.getStringWidth("|");
                    }
                    String oName2 = ItemTable.getNameOf(spec[k]);
                    BasePaint.setColor(ItemTable.colorOfKind(spec[k]));
                    BasePaint.drawString(oName2, midX, nameY, 0);
                    midX += BasePaint.getStringWidth(oName2);
                }
                int loyY = nameY + DialogUi.fontHeight + 3;

                BasePaint.setColor(13408512);
                BasePaint.drawString(loyText, aid2, loyY, 0);
                BasePaint.setColor(ItemTable.colorOfScore((int) loy));
                BasePaint.drawString("" + (int) loy, BasePaint.getStringWidth(loyText) + aid2 + 5, loyY, 0);
                BasePaint.setColor(officeC);

                aid2 += 95;
                int statusY = nextYY + (60 - DialogUi.fontHeight) / 2;
                BasePaint.drawString(TaskTable.getStatusText(tInfo), aid2, statusY, 0);
                short jb = TaskTable.getKind(tInfo);
                // Rows held by another department get extra frames drawn over them.
                if (jb > 0 && departmentId != jb) {
                    TipDialog.drawFramedBox(5, x, nextYY, w, 60);
                    TipDialog.drawFramedBox(5, x, nextYY, w, 60);
                }
                // Rows that are in a group or not eligible get the same extra frames, so only
                // appointable rows look plain.
                if (idx < length && (TaskTable.getGroupId(officerList[idx]) > 0 || officerAvailable[idx])) {
                    TipDialog.drawFramedBox(5, x, nextYY, w, 60);
                    TipDialog.drawFramedBox(5, x, nextYY, w, 60);
                }
            }

            // 绘制命令按钮
            int btnCount = MenuBuffer.getNextSlot("OFFICERAPPOINT_COMMAND");
            int btnW = TipDialog.getItemWidth(8);
            for (int i = 0; i < btnCount; ++i) {
                short[] dialogRect = DialogUi.dialogRect;
                int bx = dialogRect[0] + dialogRect[2] - 30 - btnW;
                int by = listRect[1] + ScrollList.getItemOffset("OFFICERAPPOINT_ITEMLIST", i)
                        - ScrollList.getItemBounds("OFFICERAPPOINT_ITEMLIST")[4] + 8;
                MenuBuffer.setItemPos("OFFICERAPPOINT_COMMAND", "appoint_command" + i, bx, by + 5);
            }
            MenuBuffer.display("OFFICERAPPOINT_COMMAND", true);

            // 恢复剪切区
            BasePaint.setClip(last[0], last[1], last[2], last[3]);
        }
    }

    /**
     * Input for the level-up screen. It returns 0 to close, 1 or 2 for a level-up button, 4 when
     * the cooldown has expired and -1 otherwise.
     */
    public static int handleLevelUpInput() {
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        int result;
        result = TipDialog.update();

        if (result == 0) {
            // The menu runs in mode 3 once a command is focused and in mode 2 before that.
            if (MenuBuffer.runMenu("OfficerLevelUpCMD", levelUpStep == 1 ? 3 : 2)
                    .endsWith("1")) {
                levelUpStep = 1;
            }
            // Once the current second passes the expiry, the stored expiry is reset and 4 tells
            // stepLevelUp to rebuild the screen with the buttons back.
            if (levelUpEndTime > 0) {//冷却时间到
                long cTime = GameFlow.currentTimeMs();
                long dt = cTime / 1000L - levelUpEndTime;
                if (dt > 0) {
                    TaskTable.resetTypeExpire(selectedOfficer);
                    return 4;
                }
            }
        } else if (result == 2 && levelUpStep == 1) {
            byte oAction = MenuBuffer.getSelected("OfficerLevelUpCMD");
            // While the cooldown runs or the department is maxed, selection 0 returns 0, the same
            // code as the return button.
            if (oAction == 0) {
                //升级中或已满级，不对命令响应
                if (levelUpRunning || levelUpMaxed) {
                    return 0;
                } else {
                    return 1;
                }

            } else if (oAction == 1) {
                return 2;
            } else if (oAction == 2) {
                return 0;
            }

        }

        return -1;
    }

    // 加载文官数据
    public static void loadOfficer(long officerId) {
        OfficerPanel.officerId = officerId;
        // 名字
        officerName = TaskTable.getName(officerId);
        // 俸禄
        officerSalary = TaskTable.getPower(officerId);
        officerGrade = TaskTable.getRank(officerId);
        //头像id
        officerIcon = TaskTable.getCategory(officerId);
        //等级
        officerLevel = TaskTable.getLevel(officerId);
        //特长
        loyaltyItemId = TaskTable.getSortWeight(officerId);
        //职业
        short[] spec = TaskTable.getPrerequisites(officerId);
        int count = spec == null ? 0 : spec.length;
        skillIds = new short[count];
        for (int i = 0; i < count; ++i) {
            skillIds[i] = spec[i];
        }
        // 技能
        short[] talent = TaskTable.getRewards(officerId);
        count = talent == null ? 0 : talent.length;
        talentIds = new short[count];
        for (int i = 0; i < count; ++i) {
            talentIds[i] = talent[i];
        }
        //忠诚度
        loyalty = TaskTable.getState(officerId);
        TaskTable.getProgress(officerId);
        TaskTable.getThreshold(officerId);
        activeTasks = TaskTable.getKind(officerId);
        taskCount = TaskTable.getGroupId(officerId);
        //重新规划界面
        subStage = 1;
        //重新绘制自身按钮组
        initLayout();
    }

    /**
     * Lays out the bottom button row on DialogUi.buttonY with equal gaps. With a dialog width of
     * 400, a style-41 width of 100 and a style-40 width of 80, the gap is (400 - 100 - 240) / 3 =
     * 20. The level button then covers 120 to 200, the rank button 220 to 300 and the dismiss
     * button 320 to 400 from the dialog's x.
     */
    public static void initLayout() {
        int slot40W = TipDialog.getItemWidth(40);
        int slot40H = TipDialog.getItemHeight(40);
        int slot41W = TipDialog.getItemWidth(41);
        int slot41H = TipDialog.getItemHeight(41);
        short[] baseRect = DialogUi.dialogRect;
        int availWidth = baseRect[2];
        int gap = (availWidth - slot41W - slot40W * 3) / 3;
        levelBtnRect = new short[]{
                (short) (baseRect[0] + slot41W + gap),
                (short) DialogUi.buttonY,
                (short) slot40W,
                (short) slot40H,
                (short) 40};
        rankBtnRect = new short[]{
                (short) (DialogUi.dialogRect[0] + slot41W + slot40W + gap * 2),
                (short) DialogUi.buttonY,
                (short) slot40W,
                (short) slot40H,
                (short) 40};
        appointBtnRect = new short[]{
                DialogUi.dialogRect[0],
                (short) DialogUi.buttonY,
                (short) slot41W,
                (short) slot41H,
                (short) 41};
        dismissBtnRect = new short[]{
                (short) (DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - slot40W),
                (short) DialogUi.buttonY,
                (short) slot40W,
                (short) slot40H,
                (short) 40};
        talkBtnRect = new short[]{
                (short) (DialogUi.dialogRect[0] + 20),
                (short) (DialogUi.dialogRect[1] + 180),
                (short) TipDialog.getItemWidth(8),
                (short) TipDialog.getItemHeight(8)};
        // Nulling the lazy rectangles makes drawOfficerDetail rebuild them for the new officer's
        // job and skill counts; any open tooltip is closed too.
        skillItemRects = null;
        talentItemRects = null;
        loyaltyBtnRect = null;
        tipText = null;
    }

    /**
     * Input for the officer detail view. It returns 0 for news return, 1 for an allowed salary
     * payment, 2 for the return button, 4 for an allowed dismissal, 5 for item use, 6 for rename
     * and -1 otherwise.
     */
    public static int handleListInput() {
        // 触屏时关闭提示框
        if (tipText != null && BaseInput.getPointX() >= 0) {
            tipText = null;
        }
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        int result;
        result = TipDialog.update();

        // Buttons are tested in a fixed order and the first hit wins. Cells only show a tooltip
        // and consume the tap, returning -1 without changing selectedButton.
        if (result == 0) {
            selectedButton = 0;
            short[] rect;
            rect = appointBtnRect;
            if (BaseInput.isPointerAction(1, rect[0], rect[1],
                    rect[2], rect[3])) {
                rect = appointBtnRect;
                TipDialog.beginPress(rect[0], rect[1], rect[2], rect[3]);
                selectedButton = 1;
                return -1;
            }
            rect = dismissBtnRect;
            if (BaseInput.isPointerAction(1, rect[0], rect[1],
                    rect[2], rect[3])) {
                rect = dismissBtnRect;
                TipDialog.beginPress(rect[0], rect[1], rect[2], rect[3]);
                selectedButton = 2;
                return -1;
            }
            rect = rankBtnRect;
            if (BaseInput.isPointerAction(1, rect[0], rect[1],
                    rect[2], rect[3])) {
                rect = rankBtnRect;
                TipDialog.beginPress(rect[0], rect[1], rect[2], rect[3]);
                selectedButton = 4;
                return -1;
            }
            rect = levelBtnRect;
            if (BaseInput.isPointerAction(1, rect[0], rect[1],
                    rect[2], rect[3])) {
                rect = levelBtnRect;
                TipDialog.beginPress(rect[0], rect[1], rect[2], rect[3]);
                selectedButton = 5;
                return -1;
            }
            rect = talkBtnRect;
            if (BaseInput.isPointerAction(1, rect[0], rect[1],
                    rect[2], rect[3])) {
                rect = talkBtnRect;
                TipDialog.beginPress(rect[0], rect[1], rect[2], rect[3]);
                selectedButton = 6;
                return -1;
            }
            int i;
            if (skillItemRects != null) {
                int length = skillItemRects.length;
                for (i = 0; i < length; ++i) {
                    if (BaseInput.isPointerAction(1,
                            skillItemRects[i][0], skillItemRects[i][1],
                            skillItemRects[i][2], skillItemRects[i][3])) {
                        TipDialog.markPress();
                        int skCount = skillIds == null ? 0 : skillIds.length;
                        // A tooltip appears only for indexes that have a skillIds entry, but the
                        // tap is consumed either way.
                        if (i < skCount) {
                            short skId = skillIds[i];
                            String name = ItemTable.getNameOf(skId);
                            String desc = ItemTable.getDescription(skId);
                            int color = ItemTable.colorOfKind(skId);
                            showTooltip(color, name, desc,
                                    skillItemRects[i][0] + skillItemRects[i][2] / 2,
                                    skillItemRects[i][1] + skillItemRects[i][3] / 2);
                        }
                        BaseInput.clearState();
                        return -1;
                    }
                }
            }
            if (talentItemRects != null) {
                int length = talentItemRects.length;
                for (i = 0; i < length; ++i) {
                    if (BaseInput.isPointerAction(1,
                            talentItemRects[i][0], talentItemRects[i][1],
                            talentItemRects[i][2], talentItemRects[i][3])) {
                        TipDialog.markPress();
                        short tId = talentIds[i];
                        String name = ItemTable.getNameOf(tId);
                        String desc = ItemTable.getDescription(tId);
                        int color = DialogUi.paletteColors[2];
                        showTooltip(color, name, desc,
                                talentItemRects[i][0] + talentItemRects[i][2] / 2,
                                talentItemRects[i][1] + talentItemRects[i][3] / 2);
                        BaseInput.clearState();
                        return -1;
                    }
                }
            }
            if (loyaltyBtnRect != null && BaseInput.isPointerAction(1,
                    loyaltyBtnRect[0], loyaltyBtnRect[1],
                    loyaltyBtnRect[2], loyaltyBtnRect[3])) {
                TipDialog.markPress();
                short loyaltyId = loyaltyItemId;
                String name = ItemTable.getNameOf(loyaltyId);
                String desc = ItemTable.getDescription(loyaltyId);
                int color = DialogUi.paletteColors[2];
                showTooltip(color, name, desc,
                        loyaltyBtnRect[0] + loyaltyBtnRect[2] / 2,
                        loyaltyBtnRect[1] + loyaltyBtnRect[3] / 2);
                BaseInput.clearState();
                return -1;
            }
        } else if (result == 2) {
            if (selectedButton == 1) {//发放俸禄
                // A grade of 1 shows the paid-today message instead of returning 1.
                if (officerGrade != 1) {
                    return 1;
                }
                TipDialog.showScrollingText(Localizer.getText(2949, "di_\u4eca\u65e5\u5df2\u53d1\u653e", null), 1);
            } else if (selectedButton == 2) {
                return 2;
            } else if (selectedButton == 4) {//解雇
                // An officer holding a post, or one that is in a group, cannot be dismissed; each
                // case shows its own message. Otherwise 4 goes to updateActionFlow, which asks for
                // confirmation.
                if (activeTasks > 0) {
                    TipDialog.showScrollingText(Localizer.getText(2950, "di_\u8be5\u6587\u5b98\u5f53\u524d\u975e\u7a7a\u95f2\u4e2d\u4efb\u547d\u90ce\u4e2d\u4e0d\u80fd\u89e3\u96c7", null), 1);
                } else {
                    if (taskCount <= 0) {
                        return 4;
                    }
                    TipDialog.showScrollingText(Localizer.getText(2951, "di_\u8be5\u6587\u5b98\u5f53\u524d\u975e\u7a7a\u95f2\u4e2d\u6267\u884c\u4efb\u52a1\u4e0d\u80fd\u89e3\u96c7", null), 1);
                }
            } else if (selectedButton == 5) {
                return 5;
            } else if (selectedButton == 6) {
                return 6;
            }

        }
        return -1;
    }

    /**
     * Draws the level-up flow; both waiting and confirming draw only the TipDialog.
     */
    public static void drawOfficer() {
        if (currentState == stateOfficer) {
            drawLevelUpScreen();
        } else if (currentState == stateAppoint) {
            TipDialog.drawTip();
        } else if (currentState == stateRecall) {
            TipDialog.drawTip();
        }
    }

    /**
     * Draws the officer detail view: the bottom buttons, a portrait column, and right-hand rows 35
     * pixels apart for level, jobs, specialty, skills, salary and loyalty. The tooltip comes last
     * so it sits on top. It also creates the lazy hit rectangles that handleListInput tests.
     */
    public static void drawOfficerDetail() {
        int fontH = DialogUi.fontHeight;
        DialogUi.drawDialogPanel((short) 12278);
        // With grade 1, a 26-pixel mark with resource 12294 centred in it is drawn just above the
        // salary button.
        if (officerGrade == 1) {
            short[] rect = appointBtnRect;
            TipDialog.drawSelectableItem(rect[0], rect[1], rect[4], rect[2], 12292, selectedButton == 1);
            // 今日已发放的标记
            short[] paidRect = appointBtnRect;
            short markW = paidRect[2];
            short markX = paidRect[0];
            int markY = paidRect[1] - 26 - 1;
            TipDialog.drawFramedBox(2, paidRect[0], markY, markW, 26);
            BaseRes.drawPng(12294, markX + (markW - BaseRes.getResWidth(12294, 0)) / 2,
                    markY + (26 - BaseRes.getResHeight(12294, 0)) / 2, 0);
        } else {
            short[] rect = appointBtnRect;
            TipDialog.drawSelectableItem(rect[0], rect[1], rect[4], rect[2], 12292, selectedButton == 1);
        }
        short[] rect = dismissBtnRect;
        TipDialog.drawSelectableItem(rect[0], rect[1], rect[4], rect[2], 2547, selectedButton == 2);
        short[] rect1 = rankBtnRect;
        TipDialog.drawSelectableItem(rect1[0], rect1[1], rect1[4], rect1[2], 12293, selectedButton == 4);
        short[] rect2 = levelBtnRect;
        TipDialog.drawSelectableItem(rect2[0], rect2[1], rect2[4], rect2[2], 12360, selectedButton == 5);
        short[] dialogRect = DialogUi.dialogRect;
        int innerX = dialogRect[0] + 10;
        int innerY = dialogRect[4] + 10;
        int innerW = dialogRect[2] - 20;
        int innerH = dialogRect[5] - 20;
        int boxX = innerX + 3;
        int boxY = innerY + 5;
        int boxH = innerH - 10;
        TipDialog.drawFramedBox(5, boxX, boxY, 80, boxH);
        TipDialog.drawFramedBox(5, boxX + 80 + 2, boxY, innerW - 3 - 80 - 2 - 3, boxH);
        int textColor = DialogUi.paletteColors[2];
        BasePaint.setColor(textColor);
        // 头像框与头像
        int frameW = BaseRes.getResWidth(9005, 0);
        int frameH = BaseRes.getResHeight(9005, 0);
        int frameX = innerX + 5 + (80 - frameW) / 2;
        int frameY = DialogUi.dialogRect[4] + 40;
        BaseRes.drawPng(9005, frameX, frameY, 0);
        short portraitId = TipDialog.getIconOrDefault(officerIcon, 0);
        int portraitW = BaseRes.getResWidth(portraitId, 0);
        int portraitH = BaseRes.getResHeight(portraitId, 0);
        int portraitX = frameX + (frameW - portraitW) / 2;
        int portraitY = frameY + (frameH - portraitH) / 2;
        BaseRes.drawPng(portraitId, portraitX, portraitY, 0);
        int nameX = portraitX + (portraitW - BasePaint.getStringWidth(officerName)) / 2;
        BasePaint.drawString(officerName, nameX, portraitY + 5 + frameH, 0);
        // 右侧属性
        short[] rightRect = DialogUi.dialogRect;
        int rightX = rightRect[0] + 120;
        int rowY = rightRect[4] + 40;
        int labelX = rightX + 5;
        String levelUnit = Localizer.getText(1586, "di_\u7ea7", null);
        String levelLabel = Localizer.getText(223, "di_\u7b49\u7ea7", null);
        String jobLabel = Localizer.getText(1220, "di_\u804c\u4e1a", null);
        String salaryLabel = Localizer.getText(2891, "di_\u516d\u90e8\u4ff8\u7984", null);
        String loyaltyLabel = Localizer.getText(2966, "di_\u516d\u90e8\u5fe0\u8bda\u5ea6", null);
        String specialtyLabel = Localizer.getText(2931, "di_\u7279\u957f", null);
        String skillLabel = Localizer.getText(2932, "di_\u6280\u80fd", null);
        String levelStr = (int) officerLevel + levelUnit;
        BasePaint.setColor(13408512);
        BasePaint.drawString(levelLabel, labelX, rowY + 3, 0);
        int frameStyle = valueFrameStyle;
        int valueX = labelX + 40;
        TipDialog.drawFramedBox(frameStyle, valueX, rowY, 75, 25);
        short[] talkRect = talkBtnRect;
        TipDialog.drawSelectableItem(talkRect[0], talkRect[1], 8, talkRect[2], 2582, selectedButton == 6);
        BasePaint.setColor(textColor);
        BasePaint.drawString(levelStr, (75 - BasePaint.getStringWidth(levelStr)) / 2 + valueX, rowY + (25 - DialogUi.fontHeight) / 2, 0);
        int progressVal = TaskTable.getProgress(officerId);
        int maxVal = TaskTable.getThreshold(officerId);
        // The bar shows a percentage and is skipped when the threshold is 0, which avoids dividing
        // by zero. A progress of 30 out of 120 gives 25.
        if (maxVal > 0) {
            String expStr = progressVal + "/" + maxVal;
            int barX = valueX + 75 + 15;
            int barY = rowY + 18;
            BasePaint.drawString(expStr, barX + 140 - BasePaint.getStringWidth(expStr), barY - DialogUi.fontHeight, 0);
            TipDialog.drawSegmentedBar(barX, barY, 140, progressVal * 100 / maxVal, 1);
        }
        rowY += 35;
        // 职业
        int jobCount = skillIds == null ? 0 : skillIds.length;
        BasePaint.setColor(13408512);
        BasePaint.drawString(jobLabel, labelX, rowY + 3, 0);
        // Each rectangle is created once, on the first draw after initLayout. Cells are spaced 80
        // pixels apart and are 75 wide.
        if (skillItemRects == null) {
            skillItemRects = new short[jobCount][];
        }
        for (int idx = 0; idx < jobCount; idx++) {
            String jobName = ItemTable.getNameOf(skillIds[idx]);
            int cellX = idx * 80 + valueX;
            if (skillItemRects[idx] == null) {
                skillItemRects[idx] = new short[]{(short) cellX, (short) rowY, (short) 75, (short) 25};
            }
            TipDialog.drawFramedBox(valueFrameStyle, cellX, rowY, 75, 25);
            BasePaint.setColor(ItemTable.colorOfKind(skillIds[idx]));
            int textX = cellX + (75 - BasePaint.getStringWidth(jobName)) / 2;
            int textY = (25 - DialogUi.fontHeight) / 2 + rowY;
            int textW = BasePaint.getStringWidth(jobName);
            BasePaint.drawString(jobName, textX, textY, 0);
            int lineY = textY + fontH;
            BasePaint.drawLine(textX - 3, lineY, textX + textW, lineY);
        }
        rowY += 35;
        // 特长
        String specialty = ItemTable.getNameOf(loyaltyItemId);
        BasePaint.setColor(13408512);
        BasePaint.drawString(specialtyLabel, labelX, rowY + 3, 0);
        TipDialog.drawFramedBox(valueFrameStyle, valueX, rowY, 75, 25);
        // Created on first draw, like the job cells, and tested by handleListInput for the
        // specialty tooltip.
        if (loyaltyBtnRect == null) {
            loyaltyBtnRect = new short[]{(short) valueX, (short) rowY, (short) 75, (short) 25};
        }
        BasePaint.setColor(textColor);
        int specialtyX = (75 - BasePaint.getStringWidth(specialty)) / 2 + valueX;
        int specialtyY = (25 - DialogUi.fontHeight) / 2 + rowY;
        int specialtyW = BasePaint.getStringWidth(specialty);
        BasePaint.drawString(specialty, specialtyX, specialtyY, 0);
        int specialtyLineY = specialtyY + fontH;
        BasePaint.drawLine(specialtyX - 3, specialtyLineY, specialtyX + specialtyW, specialtyLineY);
        rowY += 35;
        // 技能
        BasePaint.setColor(13408512);
        BasePaint.drawString(skillLabel, labelX, rowY + 3, 0);
        int skillCount = talentIds == null ? 0 : talentIds.length;
        BasePaint.setColor(textColor);
        if (talentItemRects == null) {
            talentItemRects = new short[skillCount][];
        }
        for (int idx = 0; idx < skillCount; idx++) {
            String skillName = ItemTable.getNameOf(talentIds[idx]);
            int cellX = idx * 80 + valueX;
            if (talentItemRects[idx] == null) {
                talentItemRects[idx] = new short[]{(short) cellX, (short) rowY, (short) 75, (short) 25};
            }
            TipDialog.drawFramedBox(valueFrameStyle, cellX, rowY, 75, 25);
            int textX = cellX + (75 - BasePaint.getStringWidth(skillName)) / 2;
            int textY = (25 - DialogUi.fontHeight) / 2 + rowY;
            int textW = BasePaint.getStringWidth(skillName);
            BasePaint.drawString(skillName, textX, textY, 0);
            int lineY = textY + fontH;
            BasePaint.drawLine(textX - 3, lineY, textX + textW, lineY);
        }
        rowY += 35;
        // 俸禄与忠诚度
        String salaryStr = officerSalary + Localizer.getText(2892, "di_\u4ff8\u7984_\u682a", null);
        BasePaint.setColor(13408512);
        BasePaint.drawString(salaryLabel, labelX, rowY + 3, 0);
        BasePaint.setColor(textColor);
        int salaryX = valueX + 5;
        BasePaint.drawString(salaryStr, salaryX, (25 - DialogUi.fontHeight) / 2 + rowY, 0);
        int loyaltyY = rowY + 35;
        String loyaltyStr = "" + loyalty;
        BasePaint.setColor(13408512);
        // The loyalty label is right-aligned to the end of the salary label so both values start
        // at salaryX.
        BasePaint.drawString(loyaltyLabel, labelX + BasePaint.getStringWidth(salaryLabel) - BasePaint.getStringWidth(loyaltyLabel), loyaltyY + 3, 0);
        BasePaint.setColor(ItemTable.colorOfScore(loyalty));
        BasePaint.drawString(loyaltyStr, salaryX, loyaltyY + (25 - DialogUi.fontHeight) / 2, 0);
        BasePaint.setColor(textColor);
        // The tooltip is drawn after all rows so it covers them; its body text wraps 10 pixels
        // inside the title width.
        if (tipText != null) {
            TipDialog.drawFramedBox(30, tipX, tipY, tipWidth, tipHeight);
            int titleW = tipWidth - 4;
            int titleH = fontH + 10;
            int titleX = tipX + 2;
            int titleY = tipY + 2;
            TipDialog.drawFramedBox(5, titleX, titleY, titleW, titleH);
            BasePaint.setColor(tipColor);
            String title = tipTitle;
            int textX = titleX + 5;
            BasePaint.drawString(title, textX, (titleH - fontH) / 2 + titleY, 0);
            int bodyH = tipHeight - titleH - 8;
            int bodyY = titleY + titleH + 4;
            BasePaint.setColor(textColor);
            BasePaint.drawStrRect(tipText, textX, bodyY, textX, bodyY, titleW - 10, bodyH, 2);
        }
    }

    /**
     * 0 means waiting for page text from the server, 1 means the illustration panel is open.
     */
    public static int pageStage;
    /**
     * Index into DialogUi.responseTexts for the page being shown.
     */
    public static int pageIndex;

    /**
     * Draws the waiting notice or the illustration panel for the page viewer.
     */
    public static void drawPage() {
        if (pageStage == 0) {
            TipDialog.drawTip();
        } else if (pageStage == 1) {
            ArmyScreen2.drawIllustration(null, (short) 8313);
        }
    }

    /**
     * Sets up the same two-option dialog as showMessage for the officer at selectedCmd. The
     * release question is used when that officer holds this department's post, and the appoint
     * question, with ItemTable.threeHourSeconds / 3600 as the hours (7200 would give 2),
     * otherwise. A negative kind returns 0 without showing any text. An out-of-range index shows
     * an empty message.
     */
    public static int showDismissConfirm() {
        short dialogX = (short) ((BaseUtil.getScreenW() - 200) / 2);
        String[] options = new String[2];
        options[0] = 1729 + "";
        String message = "";
        options[1] = 1723 + "";
        int optionWidth = BaseRes.getResWidth(1729, 0) + 40;
        CommandBuffer.add(options[0], 0, 1729, 1729, null, optionWidth);
        CommandBuffer.add(options[1], 0, 1723, 1724, null, optionWidth);
        TipDialog.setupList(dialogX, 50, 200, 120, options, 0, 0, 0);
        int count = TaskTable.getCount();
        if (selectedCmd >= 0 && selectedCmd < count) {
            long targetId = officerList[selectedCmd];
            String targetName = TaskTable.getName(targetId);
            short kind = TaskTable.getKind(targetId);
            if (kind > 0) {
                // 已在本部门任职则提示解除，否则提示任命
                message = kind == departmentId
                        ? Localizer.getText(2962, "re_\u662f\u5426\u89e3\u9664\u6587\u5b98\u804c\u4f4d\u63d0\u793a",
                        new String[][]{{"\u6587\u5b98", targetName}, {"\u804c\u4f4d", ItemTable.getAltTextOf(departmentId)}})
                        : Localizer.getText(2963, "re_\u662f\u5426\u4efb\u547d\u6587\u5b98\u804c\u4f4d\u63d0\u793a",
                        new String[][]{{"\u6587\u5b98", targetName}, {"\u804c\u4f4d", ItemTable.getAltTextOf(departmentId)},
                                {"\u65f6\u95f4", "" + ItemTable.threeHourSeconds / 3600}});
            } else {
                if (kind != 0) {
                    return 0;
                }
                message = Localizer.getText(2963, "re_\u662f\u5426\u4efb\u547d\u6587\u5b98\u804c\u4f4d\u63d0\u793a",
                        new String[][]{{"\u6587\u5b98", targetName}, {"\u804c\u4f4d", ItemTable.getAltTextOf(departmentId)},
                                {"\u65f6\u95f4", "" + ItemTable.threeHourSeconds / 3600}});
            }
        }
        TipDialog.showTipText(message, 0);
        return -1;
    }

    /**
     * Per-frame step of the page viewer. It returns 0 to close and -1 to stay.
     */
    public static int updatePage() {
        if (pageStage == 0) {
            // Any pollAction result of 0 or more closes the viewer while waiting.
            if (TipDialog.pollAction() >= 0) {
                return 0;
            }
            // A positive DialogUi.pageLoadTime is taken as the signal that the text arrived; a
            // missing array or entry opens the illustration with an empty string.
            if (DialogUi.pageLoadTime > 0L) {
                String[] texts = DialogUi.responseTexts;
                String text;
                if (texts != null) {
                    text = texts[pageIndex];
                } else {
                    text = "";
                }
                ArmyScreen2.openIllustration(text != null ? text : "");
                pageStage = 1;
            }
        } else if (pageStage == 1 && ArmyScreen2.checkIlluPanel() == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * A cached page opens at once. An uncached one is requested from DialogUi behind a notice, and
     * updatePage opens it when it arrives.
     */
    public static void openPage(int index) {
        pageIndex = index;
        String[] texts = DialogUi.responseTexts;
        String text;
        if (texts != null) {
            text = texts[pageIndex];
        } else {
            text = null;
        }
        if (text == null) {
            // 内容未加载，先向服务器请求
            TipDialog.showNotice(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            TipDialog.setCanClose(false);
            TipDialog.setVisible(false);
            DialogUi.requestPage((byte) pageIndex);
            pageStage = 0;
        } else {
            ArmyScreen2.openIllustration(text);
            pageStage = 1;
        }
    }

    /**
     * Entry point of the appointment screen. It requests the officer list and waits in mode 3 when
     * TaskTable has no ids yet; otherwise it builds the list directly.
     */
    public static void openOfficer(short department) {
        departmentId = department;
        if (TaskTable.getIds() == null) {
            appointMode = 3;
            TipDialog.showNotice(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            TipDialog.setCanClose(false);
            TipDialog.setVisible(false);
            OfficeProtocol.sendOfficerListRequest();
        } else {
            appointMode = 0;
            buildAppointCommands();
        }
    }

    /**
     * Draws the appointment screen for appointMode; modes 1 to 3 show only the TipDialog, and mode
     * 4 draws the nested officer detail screen.
     */
    public static void drawAppoint() {
        if (appointMode == 0) {
            drawDetailPanel();
        } else if (appointMode == 1) {
            TipDialog.drawTip();
        } else if (appointMode == 2) {
            TipDialog.drawTip();
        } else if (appointMode == 3) {
            TipDialog.drawTip();
        } else if (appointMode == 4) {
            drawSubScreen();
        }
    }

    /**
     * Focus in the rename dialog: 0 is the name field and 1 and 2 are the buttons.
     * openOfficerDialog resets it to 0, and handleRenameInput updates it from keys, touches and
     * handleMenuNav.
     */
    public static int renameMode;
}
