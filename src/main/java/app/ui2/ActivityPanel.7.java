package app.ui2;

import app.data.Localizer;
import app.engine.canvas.CommandGroupTable;
import app.ui.DialogUi;
import app.ui.ExpeditionPanel;
import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * Panels of the automatic features: auto affairs, auto cap, auto help, auto save.
 */
public class ActivityPanel {
    public static short[] slotTable;
    public static int cursorIndex;
    public static byte[] toggleStates;
    public static int colCount;
    public static boolean autoHitEnabled;
    public static int keyIndex;
    public static byte capLevel;
    public static short[] autoCapRect;
    public static int capValue;
    public static boolean capEnabled;
    public static long lastTickTime;
    public static int buttonGap;
    public static long frameTime;
    public static int gapY;
    public static int[] iconIds;
    public static String[] hintLabels;
    public static short[] buttonRect3;
    public static byte buildCount2;
    public static byte flagByte;
    public static int pendingCount;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int buttonHeight;
    public static int buttonWidth;
    public static String titleText;
    public static int selectedIndex;
    public static short[] buttonColors;
    public static String bodyText;
    public static String autoRescueText;
    public static String capText;
    public static String autoMoraleText;
    public static String autoHealText;
    public static boolean autoRenew;

    /** Auto-affairs panel: build priority selector. Returns 0 when the panel is done, else -1. */
    public static int processAutoAffairs() {
        // The command index decides the action: 0 toggles the feature and closes, 1 asks for the
        // record, 2 opens the sub page, 3 closes without changes. This method returns 0 to close
        // the panel and -1 to keep it open.
        int cmd = CommandGroupTable.handleTouch("autoaffairs");
        // This call looks up the slot of item 6 again on every call. The draw code reads
        // toggleStates through the same selectedIndex, so this lookup has to run before anything
        // reads the state.
        selectedIndex = indexOfItem((short) 6, slotTable);
        // Command 0 sends the opposite of the current state: 1 (running) sends 0, and 0 sends 1.
        // Any other state value sends nothing, but the panel still closes.
        if (cmd == 0) {
            if (toggleStates[selectedIndex] == 1) {
                sendItemSetting((short) 6, 0);
            } else if (toggleStates[selectedIndex] == 0) {
                sendItemSetting((short) 6, 1);
            }
            return 0;
        }
        if (cmd == 1) {
            sendItemRecord((short) 6);
            TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (cmd == 2) {
            // While the feature is running (state 1), settings are locked. The tip is shown and
            // the frame stops here, so the sub page never opens.
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            // keyIndex is set to 3 before initSubPage runs.
            keyIndex = 3;
            initSubPage();
        } else if (cmd == 3) {
            return 0;
        }

        // "build low level first" radio
        short[] rect = DialogUi.dialogRect;
        // This hit box is the icon width plus a 4 px gap plus the label width, at two font heights
        // below the top offset. It has to match where the radio is drawn, or taps miss the label.
        if (BaseInput.isPointAction(1, rect[0] + 30, rect[4] + 40 + BasePaint.getFontHeight() * 2,
                4 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth(Localizer.getText(2542, "di_\u4f18\u5148\u4f4e\u7b49\u7ea7\u5efa\u7b51", null)),
                BaseRes.getResHeight(8551, 0))) {
            // Every radio is refused while the feature runs. Returning -1 right away also skips
            // the radios checked after this one in the same frame.
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            capLevel = 0;
        }
        // "build high level first" radio
        short[] rect2 = DialogUi.dialogRect;
        // The second radio sits five font heights down. It is checked after the first, so if both
        // boxes are hit in one frame the high-level choice wins.
        if (BaseInput.isPointAction(1, rect2[0] + 30, rect2[4] + 40 + BasePaint.getFontHeight() * 5,
                4 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth(Localizer.getText(2543, "di_\u4f18\u5148\u9ad8\u7b49\u7ea7\u5efa\u7b51", null)),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            capLevel = 1;
        }
        return -1;
    }

    /** Draws the auto-cap panel. */
    public static void drawAutoCapPanel() {
        DialogUi.illuStage((short) 1017);
        short[] rect = DialogUi.dialogRect;
        // The frame is inset 5 px on each side, so the width and height shrink by 10.
        TipDialog.drawFramedBox(5, rect[0] + 5, rect[4] + 5, rect[2] - 10, rect[5] - 10);

        if (BaseExt.getCurPatForm() == 3) {
            long now = BaseUtil.getCurTime();
            long elapsed = now - lastTickTime;
            // The blink period is one second. elapsed is computed before the reset, so the frame
            // that crosses 1000 ms still uses the old value. For example, 1200 ms draws a space
            // and then restarts the period.
            if (elapsed >= 1000L) lastTickTime = now;
            String capStr = "" + capValue;
            // blinking caret while the value is editable
            if (elapsed > 500L || toggleStates[selectedIndex] != 0) {
                capStr = capValue + " ";
            } else {
                capStr = capValue + "|";
            }
            TipDialog.drawCaptionBox(autoCapRect[0], autoCapRect[1], autoCapRect[2], autoCapRect[3], capStr, false);
        } else {
            // On other platforms the value is edited in a separate input dialog, so no caret is
            // drawn here.
            TipDialog.drawCaptionBox(autoCapRect[0], autoCapRect[1], autoCapRect[2], autoCapRect[3], "" + capValue, false);
        }

        setDefaultPaintColor();
        BasePaint.drawString(capText, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, 0);
        BasePaint.drawStringRect(autoMoraleText,
                DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10 + TipDialog.getItemHeight(11),
                DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10 + TipDialog.getItemHeight(11),
                DialogUi.dialogRect[2] - 20, 50);

        // Button 0 is the start/stop toggle. It uses color slot 5 when stopped and 10 when
        // running. The press flag is 2 while the pointer is inside the button and 0 otherwise.
        if (toggleStates[selectedIndex] == 0) {
            int press = BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autocap")[0][0], CommandGroupTable.getGroupValues("autocap")[0][1], buttonWidth, buttonHeight) ? 2 : 0;
            TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autocap")[0][0], CommandGroupTable.getGroupValues("autocap")[0][1], buttonColors[5], press);
        } else {
            int press = BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autocap")[0][0], CommandGroupTable.getGroupValues("autocap")[0][1], buttonWidth, buttonHeight) ? 2 : 0;
            TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autocap")[0][0], CommandGroupTable.getGroupValues("autocap")[0][1], buttonColors[10], press);
        }
        TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autocap")[1][0], CommandGroupTable.getGroupValues("autocap")[1][1], buttonColors[4],
                BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autocap")[1][0], CommandGroupTable.getGroupValues("autocap")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autocap")[2][0], CommandGroupTable.getGroupValues("autocap")[2][1], buttonColors[7],
                BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autocap")[2][0], CommandGroupTable.getGroupValues("autocap")[2][1], buttonWidth, buttonHeight) ? 2 : 0);

        // rowY is 60 plus one font height below the top offset. The second radio sits 3 font
        // heights lower. processAutoCapInput tests the same positions: 60 + fontH and 60 + 4 *
        // fontH.
        int rowY = DialogUi.dialogRect[4] + 60 + BasePaint.getFontHeight();
        int textY = rowY + (BaseRes.getResHeight(8551, 0) - BasePaint.getFontHeight()) / 2;
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY, 0);
        BasePaint.drawString(Localizer.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null), DialogUi.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), textY, 0);
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY + BasePaint.getFontHeight() * 3, 0);
        BasePaint.drawString(Localizer.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null), DialogUi.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), textY + BasePaint.getFontHeight() * 3, 0);
        // The selected marker (8552) is drawn over the first radio when capEnabled is true, and
        // over the second when it is false.
        if (capEnabled) {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY, 0);
        } else {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY + BasePaint.getFontHeight() * 3, 0);
        }
    }

    public static int processAutoCapInput() {
        int cmd = CommandGroupTable.handleTouch("autocap");
        // Item 13 is the auto-cap entry. Its slot index is stored for drawAutoCapPanel too.
        selectedIndex = indexOfItem((short) 13, slotTable);
        if (cmd == 0) {
            if (toggleStates[selectedIndex] == 1) {
                sendItemSetting((short) 13, 0);
            } else if (toggleStates[selectedIndex] == 0) {
                // clamp cap value to 40..120
                if (BaseExt.getCurPatForm() == 3) {
                    if (capValue < 40) capValue = 40;
                    else if (capValue > 120) capValue = 120;
                }
                sendItemSetting((short) 13, 1);
            }
            return 0;
        }
        if (cmd == 1) {
            sendItemRecord((short) 13);
            TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (cmd == 2) {
            return 0;
        }

        // cap value: platform 3 edits it in place, other platforms read it back from the input dialog
        if (BaseExt.getCurPatForm() == 3) {
            // While stopped, each frame parses the field text into capValue and shows the field
            // again with that value. A running feature leaves the field untouched.
            if (toggleStates[selectedIndex] == 0) {
                String newCap = BaseInput.getText("autocap_inputtext", "" + capValue);
                capValue = BaseUtil.intValue(newCap);
                BaseInput.showText(1, "autocap_inputtext", "", "" + capValue, 0, 0, 3, 1, false);
            }
        } else {
            String inputText = BaseInput.getText("autocap_inputtext");
            // Empty or non-numeric text is ignored, and capValue keeps its old value.
            if (!inputText.equals("") && BaseUtil.isDigital(inputText)) {
                int newCap = BaseUtil.intValue(inputText);
                // Only a changed value is stored, clamped to 40..120. The input is then cleared so
                // the next frame does not read it again. Returning -1 skips the radio checks for
                // that frame.
                if (capValue != newCap) {
                    if (newCap < 40) capValue = 40;
                    else if (newCap > 120) capValue = 120;
                    else capValue = newCap;
                    BaseInput.clearText("autocap_inputtext");
                    BaseInput.clearState();
                    return -1;
                }
            }
        }

        // radio: use copper
        short[] rect = DialogUi.dialogRect;
        // The label gap here is 2 px, matching the draw code (the help panel uses 4 px). The label
        // width is measured with a fixed string, not with the localized label that is drawn.
        if (BaseInput.isPointAction(1, rect[0] + 30, rect[4] + 60 + BasePaint.getFontHeight(),
                2 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth("\u4f7f\u7528\u94dc\u94b1"),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            capEnabled = true;
        }
        // radio: use gold
        short[] rect2 = DialogUi.dialogRect;
        if (BaseInput.isPointAction(1, rect2[0] + 30, rect2[4] + 60 + BasePaint.getFontHeight() * 4,
                2 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth("\u4f7f\u7528\u9ec4\u91d1"),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            capEnabled = false;
        }

        // A tap on the value box is refused while running. Otherwise it opens the input dialog,
        // except on platform 3, where the box is edited in place.
        if (BaseInput.isPointAction(1, autoCapRect[0], autoCapRect[1], autoCapRect[2], autoCapRect[3])) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            if (BaseExt.getCurPatForm() != 3) {
                BaseInput.showText("autocap_inputtext", Localizer.getText(2531, "di_\u81ea\u52a8\u529d\u964d", null), "" + capValue, 0, 1, 3, 1, false);
                // The input state is cleared right after the dialog opens, so the same tap is not
                // handled again.
                BaseInput.clearState();
            }
        }
        return -1;
    }

    /** Auto-help (auto rescue allies) panel. */
    public static void drawAutoHelpPanel() {
        DialogUi.illuStage((short) 1014);
        short[] rect = DialogUi.dialogRect;
        TipDialog.drawFramedBox(5, rect[0] + 5, rect[4] + 5, rect[2] - 10, rect[5] - 10);

        // The draw code uses the selectedIndex last set by processAutoHelpInput.
        if (toggleStates[selectedIndex] == 0) {
            int press = BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autohelparmy")[0][0], CommandGroupTable.getGroupValues("autohelparmy")[0][1], buttonWidth, buttonHeight) ? 2 : 0;
            TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autohelparmy")[0][0], CommandGroupTable.getGroupValues("autohelparmy")[0][1], buttonColors[5], press);
        } else {
            int press = BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autohelparmy")[0][0], CommandGroupTable.getGroupValues("autohelparmy")[0][1], buttonWidth, buttonHeight) ? 2 : 0;
            TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autohelparmy")[0][0], CommandGroupTable.getGroupValues("autohelparmy")[0][1], buttonColors[10], press);
        }
        TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autohelparmy")[1][0], CommandGroupTable.getGroupValues("autohelparmy")[1][1], buttonColors[4],
                BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autohelparmy")[1][0], CommandGroupTable.getGroupValues("autohelparmy")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autohelparmy")[2][0], CommandGroupTable.getGroupValues("autohelparmy")[2][1], buttonColors[7],
                BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autohelparmy")[2][0], CommandGroupTable.getGroupValues("autohelparmy")[2][1], buttonWidth, buttonHeight) ? 2 : 0);

        setDefaultPaintColor();
        BasePaint.drawString(autoRescueText, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 20, 0);

        // Here rows start at 40 + fontH and labels sit 4 px after the icon. processAutoHelpInput
        // tests the same offsets: 40 + fontH and 40 + 4 * fontH.
        int rowY = DialogUi.dialogRect[4] + 40 + BasePaint.getFontHeight();
        int textY = rowY + (BaseRes.getResHeight(8551, 0) - BasePaint.getFontHeight()) / 2;
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY, 0);
        BasePaint.drawString(Localizer.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null), DialogUi.dialogRect[0] + 30 + 4 + BaseRes.getResWidth(8551, 0), textY, 0);
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY + BasePaint.getFontHeight() * 3, 0);
        BasePaint.drawString(Localizer.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null), DialogUi.dialogRect[0] + 30 + 4 + BaseRes.getResWidth(8551, 0), textY + BasePaint.getFontHeight() * 3, 0);
        if (autoHitEnabled) {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY, 0);
        } else {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY + BasePaint.getFontHeight() * 3, 0);
        }
    }

    public static int processAutoHelpInput() {
        int cmd = CommandGroupTable.handleTouch("autohelparmy");
        // Item 9 is the auto-help entry.
        selectedIndex = indexOfItem((short) 9, slotTable);
        if (cmd == 0) {
            if (toggleStates[selectedIndex] == 1) {
                sendItemSetting((short) 9, 0);
            } else if (toggleStates[selectedIndex] == 0) {
                sendItemSetting((short) 9, 1);
            }
            return 0;
        }
        if (cmd == 1) {
            sendItemRecord((short) 9);
            TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (cmd == 2) {
            return 0;
        }
        // radio: use copper
        short[] rect = DialogUi.dialogRect;
        // Hit boxes use the 4 px gap that matches this panel's drawing.
        if (BaseInput.isPointAction(1, rect[0] + 30, rect[4] + 40 + BasePaint.getFontHeight(),
                4 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth("\u4f7f\u7528\u94dc\u94b1"),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            autoHitEnabled = true;
        }
        // radio: use gold
        short[] rect2 = DialogUi.dialogRect;
        if (BaseInput.isPointAction(1, rect2[0] + 30, rect2[4] + 40 + BasePaint.getFontHeight() * 4,
                4 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth("\u4f7f\u7528\u9ec4\u91d1"),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            autoHitEnabled = false;
        }
        return -1;
    }

    /**
     * The current page is drawn only while updateAutoState is waiting on the save step
     * (pendingCount 1).
     */
    public static void tickRunning() {
        ExpeditionPanel.runStage();
        if (pendingCount == 1) {
            drawCurrentPage();
        }
    }

    /**
     * This is a two-state loop on pendingCount. In state 0 it polls updateState4, and a result of
     * 100 moves it to state 1, resets the wait, and keeps the panel open. In state 1 it waits
     * until updateSaveState returns 0, then goes back to state 0. Any result other than 100 in
     * state 0 is passed on to the caller.
     */
    public static int updateAutoState() {
        selectedIndex = indexOfItem((short) 8, slotTable);
        if (pendingCount == 0) {
            int stateResult = ExpeditionPanel.updateState4();
            if (stateResult == 100) {
                pendingCount = 1;
                resetWaitState();
                return -1;
            }
            return stateResult;
        }
        if (pendingCount == 1 && updateSaveState() == 0) {
            pendingCount = 0;
        }
        return -1;
    }

    public static void refreshSession() {
        ExpeditionPanel.runStage();
    }

    public static int readStateCode() {
        // Item 10 shares updateState4 with updateAutoState but skips the save step.
        selectedIndex = indexOfItem((short) 10, slotTable);
        return ExpeditionPanel.updateState4();
    }

    /** Draws the auto-save panel. */
    public static void drawAutoSavePanel() {
        DialogUi.illuStage((short) 1003);
        short[] rect = DialogUi.dialogRect;
        TipDialog.drawFramedBox(5, rect[0] + 5, rect[4] + 5, rect[2] - 10, rect[5] - 10);

        // The draw code uses the selectedIndex last set by processAutoSaveInput.
        if (toggleStates[selectedIndex] == 0) {
            int press = BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autosave")[0][0], CommandGroupTable.getGroupValues("autosave")[0][1], buttonWidth, buttonHeight) ? 2 : 0;
            TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autosave")[0][0], CommandGroupTable.getGroupValues("autosave")[0][1], buttonColors[5], press);
        } else {
            int press = BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autosave")[0][0], CommandGroupTable.getGroupValues("autosave")[0][1], buttonWidth, buttonHeight) ? 2 : 0;
            TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autosave")[0][0], CommandGroupTable.getGroupValues("autosave")[0][1], buttonColors[10], press);
        }
        TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autosave")[1][0], CommandGroupTable.getGroupValues("autosave")[1][1], buttonColors[4],
                BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autosave")[1][0], CommandGroupTable.getGroupValues("autosave")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        TipDialog.drawDigit(40, CommandGroupTable.getGroupValues("autosave")[2][0], CommandGroupTable.getGroupValues("autosave")[2][1], buttonColors[7],
                BaseInput.isPointAction(1, CommandGroupTable.getGroupValues("autosave")[2][0], CommandGroupTable.getGroupValues("autosave")[2][1], buttonWidth, buttonHeight) ? 2 : 0);

        setDefaultPaintColor();
        BasePaint.drawString(autoHealText, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, 0);

        // rowY is 10 + fontH + 20, which is 30 + fontH. processAutoSaveInput tests the same
        // position and 3 font heights below it.
        int rowY = DialogUi.dialogRect[4] + 10 + BasePaint.getFontHeight() + 20;
        int textY = rowY + (BaseRes.getResHeight(8551, 0) - BasePaint.getFontHeight()) / 2;
        String copperText = Localizer.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null);
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY, 0);
        BasePaint.drawString(copperText, DialogUi.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), textY, 0);
        String goldText = Localizer.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null);
        BaseRes.drawPng(8551, DialogUi.dialogRect[0] + 30, rowY + BasePaint.getFontHeight() * 3, 0);
        BasePaint.drawString(goldText, DialogUi.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), textY + BasePaint.getFontHeight() * 3, 0);
        if (autoRenew) {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY, 0);
        } else {
            BaseRes.drawPng(8552, DialogUi.dialogRect[0] + 30, rowY + BasePaint.getFontHeight() * 3, 0);
        }
    }

    public static int processAutoSaveInput() {
        int cmd = CommandGroupTable.handleTouch("autosave");
        // Item 14 is the auto-save entry.
        selectedIndex = indexOfItem((short) 14, slotTable);
        if (cmd == 0) {
            if (toggleStates[selectedIndex] == 1) {
                sendItemSetting((short) 14, 0);
            } else if (toggleStates[selectedIndex] == 0) {
                sendItemSetting((short) 14, 1);
            }
            return 0;
        }
        if (cmd == 1) {
            sendItemRecord((short) 14);
            TipDialog.showNotice(Localizer.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (cmd == 2) {
            return 0;
        }
        // radio: use copper
        short[] rect = DialogUi.dialogRect;
        // The offset here is 30 instead of the 60 or 40 used by the other panels, to follow this
        // panel's layout.
        if (BaseInput.isPointAction(1, rect[0] + 30, rect[4] + 30 + BasePaint.getFontHeight(),
                2 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth("\u4f7f\u7528\u94dc\u94b1"),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            autoRenew = true;
        }
        // radio: use gold
        short[] rect2 = DialogUi.dialogRect;
        if (BaseInput.isPointAction(1, rect2[0] + 30, rect2[4] + 30 + BasePaint.getFontHeight() * 4,
                2 + BaseRes.getResWidth(8551, 0) + BasePaint.getStringWidth("\u4f7f\u7528\u9ec4\u91d1"),
                BaseRes.getResHeight(8551, 0))) {
            if (toggleStates[selectedIndex] == 1) {
                TipDialog.showScrollingText(Localizer.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            autoRenew = false;
        }
        return -1;
    }

}
