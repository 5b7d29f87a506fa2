package app.ui2;

import app.ui.TipDialog;

import app.GameFlow;
import app.data.Localizer;
import app.ui.BattleController;
import app.ui.FeatureFlags;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.MenuBuffer;
import app.ui.DialogUi;

/**
 * Draws and handles input for the VIP main panel and the auto-honest, auto-power and auto-affairs panels.
 */
public class ActivityPanel {

    public static byte[] toggleStates;
    public static short[] footerRect;
    public static short[] labelRect;
    public static short[] cellIndexMap;
    public static int expireDays;
    public static int stage;
    public static short[] affairButtonPos;
    public static boolean itemEnabled;
    public static byte capLevel;
    
    public static byte buildCount;
    public static String pageTitle;
    
    public static long goldAmount;
    public static long coinCost; //当前值
    public static long progressMax; //最大值
    
    public static String titleText;
    public static int[] colorTable;
    public static int selectedIndex;
    public static short[] buttonColors;
    public static String donateKey;
    public static String bodyText;
    public static String affairsLabel;
    public static String buildKeyPrefix;
    public static String selectedName;
    public static String honestText2;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int buttonX;
    public static int buttonY;
    public static int buttonWidth;
    public static int buttonHeight;
    public static int altButtonH;
    public static int buttonHeight2;
    public static short[] slotTable;
    public static byte vipTrialLevel;
    public static byte[] filteredFlags;
    public static long lastTickTime;
    public static long frameTime;

    public static void drawMainPanel() {
        // The clip is set to footerRect and restored straight away, so nothing is drawn with the
        // footer clip active.
        int[] clipOrig = BasePaint.getClip();
        short[] r = footerRect;
        BasePaint.setClip(r[0], r[1], r[2], r[3]);
        BasePaint.setClip(clipOrig[0], clipOrig[1], clipOrig[2], clipOrig[3]);
        MenuBuffer.drawMenu(titleText, true, true);
        BasePaint.setColor(colorTable[0]);
        int panelW = BaseRes.getResWidth(1032, 0);
        if (buildCount <= 0) {
            BaseRes.drawPng(1032, footerRect[0] + 10, footerRect[1], 0);
            String title = pageTitle;
            TipDialog.drawShadowText(title, footerRect[0] + panelW + 30, footerRect[1] + 7, 1125928, 10452794, 0);
        } else {
            int iconW = BaseRes.getResWidth(1029, 0);
            int iconH = BaseRes.getResHeight(1029, 0);
            int digitW = BaseRes.getResWidth(1030, 0) / 10;
            int digitH = BaseRes.getResHeight(1030, 0);
            int baseY = footerRect[1];
            int baseX = footerRect[0] + 10 + (BaseRes.getResWidth(1032, 0) - BaseRes.getResWidth(1029, 0)) / 2;
            BaseRes.drawPng(1029, baseX - 15, baseY + 5, 0);
            byte bc = buildCount;
            // Counts above 9 are drawn as two digits cut from strip 1030, which holds ten equal
            // glyph cells (digitW is one tenth of its width); the source x of digit d is digitW *
            // d. Counts of 100 or more would index past the strip.
            if (bc > 9) {
                baseX = baseX + 15 + iconW;
                BaseRes.drawPng(1030, baseX - digitW * 2, baseY + iconH - digitH, digitW * (bc / 10), 0, digitW, digitH, 0, true);
                BaseRes.drawPng(1030, baseX - digitW, baseY + iconH - digitH, digitW * (buildCount % 10), 0, digitW, digitH, 0, true);
            } else {
                BaseRes.drawPng(1030, baseX + iconW - digitW, baseY + iconH - digitH, digitW * bc, 0, digitW, digitH, 0, true);
            }
            String title2 = pageTitle;
            TipDialog.drawShadowText(title2, footerRect[0] + panelW + 30, footerRect[1] + 7, 1125928, 10452794, 0);
        }
        byte vLevel = vipTrialLevel;
        // The second test adds nothing, since any vLevel above a non-negative buildCount is
        // already above zero; the block runs whenever vipTrialLevel is positive.
        if (vLevel > 0 || vLevel > buildCount) {
            String vipStr = Localizer.getText(3112, "di_VIP", null) + (int) vipTrialLevel + "体验:";
            TipDialog.drawShadowText(vipStr, labelRect[0] + 480, labelRect[1], 1125928, 10452794, 0);
            long cur = GameFlow.currentTimeMs();
            // goldAmount is treated as remaining trial time in milliseconds: each time more than
            // 1000 ms of wall time has passed since frameTime, one second (1000) is taken off, so
            // the countdown advances at most one second per frame even if several seconds elapsed.
            if (cur - frameTime > 1000L) {
                frameTime = GameFlow.currentTimeMs();
                goldAmount -= 1000L;
            }
            // When the trial countdown reaches zero or below, the panel sends the expiry request;
            // nothing stops this from firing again on later frames while goldAmount stays at or
            // below zero.
            if (goldAmount <= 0L) {
                setSendItem((short) 25120, "vipmaininfo");
            } else {
                String vipPrefix = "VIP" + (int) vipTrialLevel + "体验:";
                int offset = BasePaint.getStringWidth(vipPrefix);
                // drawTimeHMS is given whole seconds; for example goldAmount 3723000 shows as
                // 1:02:03.
                TipDialog.drawTimeHMS(goldAmount / 1000L, 6, labelRect[0] + 490 + offset, labelRect[1] + 5);
            }
        }
        int progressY = footerRect[1] + footerRect[3] - 15;
        // The partial bar is drawn only when progressMax is positive and coinCost is below it, so
        // the division by progressMax never sees zero; otherwise the bar is drawn full.
        if (coinCost < progressMax && progressMax > 0L) {
            BaseRes.drawPng(1054, (screenWidth - BaseRes.getResWidth(1054, 0)) / 2, progressY - BaseRes.getResHeight(1054, 0) / 2, 0);
            // Fill width scales with coinCost / progressMax; with a 200 px bar, coinCost 30 and
            // progressMax 120 give a 50 px fill. The multiply happens in long before the divide,
            // so small ratios are not truncated to zero.
            BaseRes.drawPng(1055, (screenWidth - BaseRes.getResWidth(1055, 0)) / 2, progressY - BaseRes.getResHeight(1055, 0) / 2, 0, 0, (int) (BaseRes.getResWidth(1055, 0) * coinCost / progressMax), BaseRes.getResHeight(1055, 0), 0, true);
            BaseRes.drawPng(1056, (screenWidth - BaseRes.getResWidth(1054, 0)) / 2 - 5, progressY - BaseRes.getResHeight(1056, 0) / 2, 0);
            BaseRes.drawPng(1056, (screenWidth + BaseRes.getResWidth(1054, 0)) / 2 - BaseRes.getResWidth(1056, 0) + 5, progressY - BaseRes.getResHeight(1056, 0) / 2, 2);
            // The marker is centred on the fill's right edge, so it moves with the same ratio as
            // the fill.
            BaseRes.drawPng(1057, (int) ((screenWidth - BaseRes.getResWidth(1055, 0)) / 2 + BaseRes.getResWidth(1055, 0) * coinCost / progressMax - BaseRes.getResWidth(1057, 0) / 2), (progressY - BaseRes.getResHeight(1057, 0) / 2), 0);
        } else {
            BaseRes.drawPng(1054, (screenWidth - BaseRes.getResWidth(1054, 0)) / 2, progressY - BaseRes.getResHeight(1054, 0) / 2, 0);
            BaseRes.drawPng(1055, (screenWidth - BaseRes.getResWidth(1055, 0)) / 2, progressY - BaseRes.getResHeight(1055, 0) / 2, 0, 0, BaseRes.getResWidth(1055, 0), BaseRes.getResHeight(1055, 0), 0, true);
            BaseRes.drawPng(1056, (screenWidth - BaseRes.getResWidth(1054, 0)) / 2 - 5, progressY - BaseRes.getResHeight(1056, 0) / 2, 0);
            BaseRes.drawPng(1056, (screenWidth + BaseRes.getResWidth(1054, 0)) / 2 - BaseRes.getResWidth(1056, 0) + 5, progressY - BaseRes.getResHeight(1056, 0) / 2, 2);
            BaseRes.drawPng(1057, (screenWidth - BaseRes.getResWidth(1055, 0)) / 2 + BaseRes.getResWidth(1055, 0) - BaseRes.getResWidth(1057, 0) / 2, progressY - BaseRes.getResHeight(1057, 0) / 2, 0);
        }
        // The first call only measures the width of coinCost (last argument false); the second
        // draws it ending at the screen centre, and the separator glyph is then drawn from the
        // centre.
        int tipOffset = TipPanel.drawNumber(11, (int) coinCost, -1, screenWidth, progressY - BaseRes.getResHeight(1054, 0) / 2, false);
        TipPanel.drawNumber(11, (int) coinCost, -1, (screenWidth / 2) - tipOffset, progressY - BaseRes.getResHeight(1054, 0) / 2, true);
        tipOffset = TipPanel.drawGlyphString(11, 11, (screenWidth / 2), progressY - BaseRes.getResHeight(1054, 0) / 2);
        // With no maximum, coinCost is shown on both sides of the separator.
        if (progressMax == 0L) {
            TipPanel.drawNumber(11, (int) coinCost, -1, (screenWidth / 2) + tipOffset, progressY - BaseRes.getResHeight(1054, 0) / 2, true);
        } else {
            TipPanel.drawNumber(11, (int) progressMax, -1, (screenWidth / 2) + tipOffset, progressY - BaseRes.getResHeight(1054, 0) / 2, true);
        }
    }

    /**
     * Returns 0 when the menu reports "vipreturn", and -1 in every other case, including after
     * starting a purchase.
     */
    public static int pollPendingCommand() {
        String cmd = MenuBuffer.runMenu(titleText, 3);
        // Only commands whose last character is "2" are handled; that trailing character is
        // stripped before the name is compared.
        if (!cmd.endsWith("2")) {
            return -1;
        }
        cmd = cmd.substring(0, cmd.length() - 1);
        if (cmd.equals("vipbuy")) {
            // stage 2 is set before verifyLogin, and the input state is cleared after it so the
            // same tap is not handled again.
            stage = 2;
            BattleController.verifyLogin();
            BaseInput.clearState();
        } else if (cmd.equals("vipreturn")) {
            return 0;
        }
        return -1;
    }

    public static void drawHonestPanel2() {
        DialogUi.drawDialogPanel((short) 1005);
        short[] r = DialogUi.dialogRect;
        TipDialog.drawFramedBox(5, r[0] + 5, r[4] + 5, r[2] - 10, r[5] - 10);
        // Button 0 changes colour with the on/off state in toggleStates[selectedIndex]: index 5
        // when off, 10 when on.
        if (toggleStates[selectedIndex] == 0) {
            TipDialog.drawFramedItem(40, AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[0][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[0][1], buttonColors[5], BaseInput.isPointAction(1, AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[0][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        } else {
            TipDialog.drawFramedItem(40, AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[0][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[0][1], buttonColors[10], BaseInput.isPointAction(1, AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[0][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        }
        TipDialog.drawFramedItem(40, AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[1][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[1][1], buttonColors[4], BaseInput.isPointAction(1, AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[1][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        TipDialog.drawFramedItem(40, AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[2][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[2][1], buttonColors[7], BaseInput.isPointAction(1, AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[2][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddhonest")[2][1], buttonWidth, buttonHeight) ? 2 : 0);
        setDefaultPaintColor();
        String desc = honestText2;
        BasePaint.drawStringRect(desc, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, DialogUi.dialogRect[2] - 20, 50);
        int rowY = DialogUi.dialogRect[4] + 50 + BasePaint.getFontHeight();
        int textMidY = rowY + (BaseRes.getResHeight(8551, 0) - BasePaint.getFontHeight()) / 2;
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY, 0);
        String copperText = Localizer.getText(2536, "di_使用铜钱", null);
        BasePaint.drawString(copperText, DialogUi.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), textMidY, 0);
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY + 3 * BasePaint.getFontHeight(), 0);
        String goldText = Localizer.getText(2537, "di_使用黄金", null);
        BasePaint.drawString(goldText, DialogUi.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), textMidY + 3 * BasePaint.getFontHeight(), 0);
        if (itemEnabled) {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY, 0);
        } else {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY + 3 * BasePaint.getFontHeight(), 0);
        }
    }

    public static int handleHonestInput() {
        int action = AttackMsgs.CommandGroupTable.handleTouch("autoaddhonest");
        // selectedIndex is looked up again on every input pass, so the draw methods use the slot
        // that the last handle call found for item 12 (honest), 5 (power) or the affairs item.
        selectedIndex = indexOfItem((short) 12, slotTable);
        // Action 0 flips the auto setting: 1 turns it off by sending 0, 0 turns it on by sending
        // 1; any other state sends nothing. Action 2 closes the panel (return 0); action 1
        // requests the record and stays open.
        if (action == 0) {
            if (toggleStates[selectedIndex] == 1) {
                sendItemSetting((short) 12, 0);
            } else if (toggleStates[selectedIndex] == 0) {
                sendItemSetting((short) 12, 1);
            }
            return 0;
        }
        if (action == 1) {
            sendItemRecord((short) 12);
            TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
        } else if (action == 2) {
            return 0;
        }
        short[] r = DialogUi.dialogRect;
        // The hit area spans the radio icon plus the width of the label text, at the same row that
        // drawHonestPanel2 uses (dialog top + 50 + one font height).
        if (BaseInput.isPointAction(1, r[0] + 30, r[4] + 50 + BasePaint.getFontHeight(), BaseRes.getResWidth(8551, 0) + 2 + BasePaint.getStringWidth("使用铜钱"), BaseRes.getResHeight(8551, 0))) {
            // The payment choice is locked while the feature is running; the user has to stop it
            // first.
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_请先中止再修改", null), 1);
                return -1;
            }
            itemEnabled = true;
        }
        r = DialogUi.dialogRect;
        // The gold row sits three font heights below the copper row, which matches the drawing
        // offset.
        if (BaseInput.isPointAction(1, r[0] + 30, r[4] + 50 + (BasePaint.getFontHeight() * 4), BaseRes.getResWidth(8551, 0) + 2 + BasePaint.getStringWidth("使用黄金"), BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_请先中止再修改", null), 1);
                return -1;
            }
            itemEnabled = false;
        }
        return -1;
    }

    public static void drawPowerPanel() {
        DialogUi.drawDialogPanel((short) 1013);
        short[] r = DialogUi.dialogRect;
        TipDialog.drawFramedBox(5, r[0] + 5, r[4] + 5, r[2] - 10, r[5] - 10);
        if (BaseExt.getCurPatForm() == 3) {
            long currentTime = BaseUtil.getCurTime();
            // deltaMs counts from the last whole-second tick, so the caret shows during the first
            // 500 ms of each tick. It is shown only while the feature is off and the value can
            // still be edited.
            long deltaMs = currentTime - lastTickTime;
            if (deltaMs >= 1000L) {
                lastTickTime = currentTime;
            }
            // blinking caret for the first half of every second while editable
            String value = "" + expireDays;
            if (deltaMs <= 500L && toggleStates[selectedIndex] == 0) {
                value += "|";
            } else {
                value += " ";
            }
            TipDialog.drawCaptionBox(cellIndexMap[0], cellIndexMap[1], cellIndexMap[2], cellIndexMap[3], value, false);
        } else {
            TipDialog.drawCaptionBox(cellIndexMap[0], cellIndexMap[1], cellIndexMap[2], cellIndexMap[3], "" + expireDays, false);
        }
        setDefaultPaintColor();
        BasePaint.drawString(donateKey, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 20, 0);
        BasePaint.drawStringRect(bodyText, cellIndexMap[0] + cellIndexMap[2], DialogUi.dialogRect[4] + 20, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 20, DialogUi.dialogRect[2] - 20, DialogUi.dialogRect[5] - 30 - buttonHeight);
        if (toggleStates[selectedIndex] == 0) {
            TipDialog.drawFramedItem(40, AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[0][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[0][1], buttonColors[5], BaseInput.isPointAction(1, AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[0][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        } else {
            TipDialog.drawFramedItem(40, AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[0][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[0][1], buttonColors[10], BaseInput.isPointAction(1, AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[0][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        }
        TipDialog.drawFramedItem(40, AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[1][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[1][1], buttonColors[4], BaseInput.isPointAction(1, AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[1][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        TipDialog.drawFramedItem(40, AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[2][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[2][1], buttonColors[7], BaseInput.isPointAction(1, AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[2][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaddpower")[2][1], buttonWidth, buttonHeight) ? 2 : 0);
    }

    public static int handlePowerInput() {
        int action = AttackMsgs.CommandGroupTable.handleTouch("autoaddpower");
        selectedIndex = indexOfItem((short) 5, slotTable);
        if (action == 0) {
            if (toggleStates[selectedIndex] == 1) {
                sendItemSetting((short) 5, 0);
            } else if (toggleStates[selectedIndex] == 0) {
                // On platform form 3 the value is typed inline without validation, so it is
                // clamped to 20..100 only when the feature is switched on; for example 150 is sent
                // as 100.
                if (BaseExt.getCurPatForm() == 3) {
                    if (expireDays < 20) {
                        expireDays = 20;
                    } else if (expireDays > 100) {
                        expireDays = 100;
                    }
                }
                sendItemSetting((short) 5, 1);
            }
            return 0;
        }
        if (action == 1) {
            sendItemRecord((short) 5);
            TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
        } else if (action == 2) {
            return 0;
        }
        if (BaseExt.getCurPatForm() == 3) {
            if (toggleStates[selectedIndex] == 0) {
                // Form 3 reads the inline field on every pass and shows it again with the current
                // value, as long as the feature is off.
                expireDays = BaseUtil.intValue(BaseInput.getText("autoaddpower_inputtext", "" + expireDays));
                BaseInput.showText(1, "autoaddpower_inputtext", "", "" + expireDays, 0, 0, 3, 1, false);
            }
        } else {
            String inputVal = BaseInput.getText("autoaddpower_inputtext");
            // On other forms the value comes from a separate input dialog. It is applied only when
            // it is non-empty, numeric and different from the current value, and it is clamped to
            // 20..100 (7 becomes 20). The field and input state are then cleared, so it is applied
            // only once.
            if (!inputVal.equals("") && BaseUtil.isDigital(inputVal) && expireDays != BaseUtil.intValue(inputVal)) {
                int parsed = BaseUtil.intValue(inputVal);
                if (parsed < 20) {
                    expireDays = 20;
                } else if (parsed > 100) {
                    expireDays = 100;
                } else {
                    expireDays = parsed;
                }
                BaseInput.clearText("autoaddpower_inputtext");
                BaseInput.clearState();
                return -1;
            }
        }
        short[] r = cellIndexMap;
        if (BaseInput.isPointAction(1, r[0], r[1], r[2], r[3])) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_请先中止再修改", null), 1);
                return -1;
            }
            // On form 3 the box is already edited inline, so the dialog opens only on other forms.
            if (BaseExt.getCurPatForm() != 3) {
                BaseInput.showText("autoaddpower_inputtext", Localizer.getText(2524, "di_自动加体", null), "" + expireDays, 0, 1, 3, 1, false);
                BaseInput.clearState();
            }
        }
        return -1;
    }

    public static void drawAffairsPanel() {
        DialogUi.drawDialogPanel((short) 1016);
        short[] r = DialogUi.dialogRect;
        TipDialog.drawFramedBox(5, r[0] + 5, r[4] + 5, r[2] - 10, r[5] - 10);
        if (toggleStates[selectedIndex] == 0) {
            TipDialog.drawFramedItem(40, AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[0][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[0][1], buttonColors[5], BaseInput.isPointAction(1, AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[0][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        } else {
            TipDialog.drawFramedItem(40, AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[0][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[0][1], buttonColors[10], BaseInput.isPointAction(1, AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[0][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        }
        TipDialog.drawFramedItem(40, AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[1][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[1][1], buttonColors[4], BaseInput.isPointAction(1, AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[1][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        // The third button uses group entry 3, not 2, unlike the honest and power panels.
        TipDialog.drawFramedItem(40, AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[3][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[3][1], buttonColors[7], BaseInput.isPointAction(1, AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[3][0], AttackMsgs.CommandGroupTable.getGroupValues("autoaffairs")[3][1], buttonWidth, buttonHeight) ? 2 : 0);
        // The selected name is drawn centred on the extra button, which is altButtonH wide.
        TipDialog.drawFramedItem(41, affairButtonPos[0], affairButtonPos[1], -1, BaseInput.isPointAction(1, affairButtonPos[0], affairButtonPos[1], altButtonH, buttonHeight) ? 2 : 0);
        setDefaultPaintColor();
        String name = selectedName;
        BasePaint.drawString(name, affairButtonPos[0] + (altButtonH - BasePaint.getStringWidth(name)) / 2, affairButtonPos[1] + (buttonHeight - BasePaint.getFontHeight()) / 2, 0);
        // On whitelisted channels the label wraps over up to four lines and the key line moves
        // down two font heights; otherwise each is a single line.
        if (FeatureFlags.isChannelWhitelisted()) {
            BasePaint.drawString(buildKeyPrefix, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 20 + BasePaint.getFontHeight() * 2, 0);
            BasePaint.drawStrRect(affairsLabel, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, DialogUi.dialogRect[2] - 140, 8 + BasePaint.getFontHeight() * 4, 0);
        } else {
            BasePaint.drawString(buildKeyPrefix, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 20 + BasePaint.getFontHeight(), 0);
            BasePaint.drawString(affairsLabel, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, 0);
        }
        int rowY = DialogUi.dialogRect[4] + 40 + (BasePaint.getFontHeight() * 2);
        int textMidY = rowY + (BaseRes.getResHeight(8551, 0) - BasePaint.getFontHeight()) / 2;
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY, 0);
        String lowText = Localizer.getText(2542, "di_优先低等级建筑", null);
        BasePaint.drawString(lowText, DialogUi.dialogRect[0] + 30 + 4 + BaseRes.getResWidth(8551, 0), textMidY, 0);
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY + 3 * BasePaint.getFontHeight(), 0);
        String highText = Localizer.getText(2543, "di_优先高等级建筑", null);
        BasePaint.drawString(highText, DialogUi.dialogRect[0] + 30 + 4 + BaseRes.getResWidth(8551, 0), textMidY + 3 * BasePaint.getFontHeight(), 0);
        // capLevel 0 marks "low level first"; any other value marks the "high level first" row.
        if (capLevel == 0) {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY, 0);
        } else {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY + 3 * BasePaint.getFontHeight(), 0);
        }
    }
}
