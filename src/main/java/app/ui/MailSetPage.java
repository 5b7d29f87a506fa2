/*
 * Runs a two-stage settings page for a level limit and an on/off filter, with all of its state
 * kept in static fields. Each frame, stepRequest advances the logic and runStage draws. In stage 0
 * it waits until loadReply has stored a server reply. Then openPanel builds the level box, the
 * toggle row and three command buttons, and stage moves to 1. In stage 1, updateChatInput turns
 * taps into an edit of limitText, a flip of chatFilterOn or a button command, and subStage records
 * whether it is taking input, awaiting a save reply or showing the illustration panel. sendRequest
 * serializes requests into packet 25225 and zeroes requestStartTime, which loadReply sets again
 * when a reply arrives.
 */
package app.ui;

import app.data.Localizer;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class MailSetPage {

    /**
     * Read by loadReply from a successful reply; openPanel receives mailCmd as minLv and mailArg
     * as maxLv.
     */
    public static int mailCmd;
    public static int mailArg;
    /**
     * Above zero means the toggle is on: drawPanel overlays resource 1657 and the value goes out
     * as the third request byte.
     */
    public static int chatFilterOn;
    public static int vipLevel;
    public static String mailName;
    /**
     * 0 while waiting for the first reply, 1 once openPanel has built the panel; stepRequest moves
     * it forward and close sets it back to 0.
     */
    public static int stage = 0;
    /**
     * Within stage 1: 0 takes input, 1 waits for the reply to a save request, 2 waits for the
     * illustration panel opened by sendMessage.
     */
    public static int subStage;
    public static int minLevel;
    public static int maxLevel;
    /**
     * Level as text; updateChatInput clamps typed values to maxLevel and sends it only when it is
     * all digits.
     */
    public static String limitText;
    public static String mailRecipient;
    /**
     * x, y, width, height of the tappable level box, built by openPanel and used both for drawing
     * and for hit tests.
     */
    public static short[] panelRect;
    /**
     * One entry per toggle row, each x, y, width, height; openPanel always builds exactly one.
     */
    public static short[][] chatRows;
    /**
     * Set on press (101 level box, 102 toggle row, -1 nothing hit) and acted on at release.
     */
    public static int pendingAction = -1;
    /**
     * Zero while a request is outstanding; a non-zero value means loadReply has stored a reply.
     */
    public static long requestStartTime;
    /**
     * Negative means the request failed and only replyText was read.
     */
    public static int replyCode;
    public static String replyText;

    public static void runStage() {
        if (stage == 0) {
            drawIntro();
        } else if (stage == 1) {
            drawPanel();
        }
    }

    public static void drawIntro() {
        TipDialog.clearPanel();
    }

    /**
     * Draws the inset frame, the centred level box with the minimum above and the maximum below,
     * then the toggle rows and the buttons; subStage 1 or 2 then draws its own layer on top.
     */
    public static void drawPanel() {
        DialogUi.setLayout((short) 12258);
        short[] layout = DialogUi.layoutRect;
        int pad = 5;
        // Inset by pad on every side, so width and height each lose 2*pad; for example, a 300-wide
        // layout gives a 290-wide box starting 5 px in.
        TipDialog.drawBox(pad, layout[0] + pad, layout[4] + pad, layout[2] - pad * 2, layout[5] - pad * 2);
        int fontHeight = BasePaint.getFontHeight();
        short[] panel = panelRect;
        short panelX = panel[0];
        short panelY = panel[1];
        short panelW = panel[2];
        short panelH = panel[3];
        TipDialog.drawBox(22, panelX, panelY, panelW, panelH);
        String label = limitText + Localizer.getText(2868, "", null);
        BasePaint.setColor(0xffffff);
        // Centred in the box: with panelW 180 and a 60-wide label, the text starts 60 px right of
        // panelX; the vertical position uses the font height the same way.
        BasePaint.drawString(label, (panelW - BasePaint.getStringWidth(label)) / 2 + panelX, (panelH - fontHeight) / 2 + panelY, 0);
        BasePaint.setColor(0xffff);
        String hint = Localizer.getText(2869, "", new String[][]{{"", "" + minLevel}});
        // The minimum-level line sits one font height plus 5 px above the box, and the maximum
        // line sits 5 px below it.
        BasePaint.drawString(hint, (panelW - BasePaint.getStringWidth(hint)) / 2 + panelX, panelY - fontHeight - 5, 0);
        String hint2 = Localizer.getText(2870, "", new String[][]{{"", "" + maxLevel}});
        BasePaint.setColor(DialogUi.paletteColors[2]);
        BasePaint.drawString(hint2, (panelW - BasePaint.getStringWidth(hint2)) / 2 + panelX, panelY + panelH + 5, 0);
        String hint3 = Localizer.getText(3062, "di_\u8fc7\u6ee4VIP\u7b49\u7ea7\u8bf4\u660e", null);
        BasePaint.drawString(hint3, panelX + (panelW - BasePaint.getStringWidth(hint3)) / 2, panelY + panelH + 5 + fontHeight + 5, 0);
        if (chatRows != null) {
            int rowCount = chatRows.length;
            if (rowCount > 0) {
                int imgW = BaseRes.getResWidth(1656, 0);
                int imgH = BaseRes.getResHeight(1656, 0);
                BaseRes.getResWidth(1657, 0);
                int iconH = BaseRes.getResHeight(1657, 0);
                BasePaint.setColor(0xffffff);
                for (int i = 0; i < rowCount; i++) {
                    short[] row = chatRows[i];
                    short x = row[0];
                    short y = row[1];
                    boolean isOn = chatFilterOn > 0;
                    BaseRes.drawPng(1656, x, y, 0);
                    if (isOn) {
                        // The overlay is shifted 1 px right and centred vertically on the 1656
                        // image; for example, imgH 20 and iconH 12 put it 4 px down.
                        BaseRes.drawPng(1657, x + 1, y + (imgH - iconH) / 2, 0);
                    }
                    String title = Localizer.getText(3061, "re_\u804a\u5929\u8fc7\u6ee4VIP\u7b49\u7ea7",
                            new String[][]{{"level", "" + vipLevel}});
                    // Title sits 5 px right of the image, vertically centred on it.
                    BasePaint.drawString(title, x + imgW + 5, y + (imgH - fontHeight) / 2, 0);
                }
            }
        }
        CommandGroupTable.executeGroup("mailSetCmdList");
        if (subStage == 1) {
            TipDialog.clearPanel();
        } else if (subStage == 2) {
            openMailList();
        }
    }

    public static void openMailList() {
        ArmyScreen2.drawIllustration(null, (short) 2659);
    }

    public static void close() {
        cancelRequest();
        stage = 0;
    }

    public static void cancelRequest() {
        sendRequest(0, 0, 0);
        TipDialog.showMessage(Localizer.getText(2538, "", null));
        TipDialog.setPanelVisible(false);
        TipDialog.setLocked(false);
    }

    /**
     * Returns 0 when pollRequestState reports 0 in stage 0 or when updateChatInput returns 0 in
     * stage 1, and -1 otherwise.
     */
    public static int stepRequest() {
        int checkResult;
        if (stage == 0) {
            checkResult = pollRequestState();
            if (checkResult == 0) {
                return 0;
            }
            if (checkResult == 1) {
                // The stored reply fields become the level bounds and the recipient.
                openPanel(mailCmd, mailArg, mailName);
                stage = 1;
            }
        } else if (stage == 1 && updateChatInput() == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Returns 0 when TipDialog has a result or the reply failed (after showing its text), 1 on a
     * successful reply, and -1 while nothing has arrived.
     */
    public static int pollRequestState() {
        if (TipDialog.pollResult() >= 0) {
            return 0;
        }
        if (requestStartTime > 0L) {
            if (replyCode >= 0) {
                return 1;
            }
            TipDialog.showNotice(replyText, 1);
            return 0;
        }
        return -1;
    }

    public static int updateChatInput() {
        if (subStage == 0) {
            // A zero layout state ends the step with 0, which stepRequest passes up.
            if (DialogUi.getLayoutState() == 0) {
                return 0;
            }
            String inputText = BaseInput.getText("input_chatLimitLevel");
            // Only a non-empty, all-digit entry replaces limitText; for example, maxLevel 50 and
            // input 70 give "50".
            if (!inputText.equals("") && BaseUtil.isDigital(inputText)) {
                limitText = BaseUtil.intValue(inputText) > maxLevel ? "" + maxLevel : inputText;
            }
            // Result 0 records in pendingAction which region was hit; result 2 carries out the
            // pending action and then clears it.
            int actionResult = TipDialog.pollAction();
            if (actionResult == 0) {
                boolean hit = false;
                // openPanel sets chatRows before stage 1 starts, so it is non-null here.
                int rowCount = chatRows.length;
                if (rowCount > 0) {
                    for (int i = 0; i < rowCount; i++) {
                        short[] row = chatRows[i];
                        short x = row[0];
                        short y = row[1];
                        short w = row[2];
                        short h = row[3];
                        // The hit area reaches 10 px above and below the row: a 20-high row at y
                        // 100 accepts y 90 to 130.
                        if (BaseInput.isPointerAction(1, x, y - 10, w, h + 20)) {
                            TipDialog.markPressed(x, y - 10, w, h + 20);
                            pendingAction = 102;
                            hit = true;
                        }
                    }
                }
                short[] panel = panelRect;
                short panelX = panel[0];
                short panelY = panel[1];
                short pw = panel[2];
                short ph = panel[3];
                // Checked after the rows, so when both regions are hit, 101 overwrites 102.
                if (BaseInput.isPointerAction(1, panelX, panelY, pw, ph)) {
                    TipDialog.markPressed(panelX, panelY, pw, ph);
                    pendingAction = 101;
                    hit = true;
                }
                if (!hit) {
                    pendingAction = -1;
                }
            } else if (actionResult == 2) {
                if (pendingAction == 101) {
                    // Opens text entry prefilled with limitText; the first argument is 1 only on
                    // platform form 3.
                    BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "input_chatLimitLevel", Localizer.getText(223, "", null), limitText, 0, 1, 3, 1, false);
                } else if (pendingAction == 102) {
                    if (chatFilterOn > 0) {
                        chatFilterOn = 0;
                    } else {
                        chatFilterOn = 1;
                    }
                }
                pendingAction = -1;
                BaseInput.clearState();
            }
            // Button index: 0 saves the level and toggle, 1 opens the illustration for the
            // recipient, 2 clears the field and returns 0.
            int cmdResult = CommandGroupTable.handleTouch("mailSetCmdList");
            if (cmdResult == 0) {
                // A non-numeric limitText sends nothing and leaves subStage at 0.
                if (BaseUtil.isDigital(limitText)) {
                    int limitValue = BaseUtil.intValue(limitText);
                    // Both values go out as single bytes after the command byte 1.
                    sendRequest(1, limitValue, chatFilterOn);
                    TipDialog.showMessage(Localizer.getText(2538, "", null));
                    TipDialog.setPanelVisible(false);
                    TipDialog.setLocked(false);
                    subStage = 1;
                }
            } else if (cmdResult == 1) {
                sendMessage(mailRecipient);
                subStage = 2;
            } else if (cmdResult == 2) {
                BaseInput.clearText("input_chatLimitLevel");
                BaseInput.clearState();
                return 0;
            }
        } else if (subStage == 1) {
            // A dialog result returns to input. Otherwise, once loadReply has stamped a time, a
            // success rebuilds the panel from the new reply and the reply text is shown in either
            // case.
            if (TipDialog.pollResult() >= 0) {
                subStage = 0;
            } else if (requestStartTime > 0L) {
                if (replyCode >= 0) {
                    // openPanel also sets subStage to 0 and limitText back to the minimum.
                    openPanel(mailCmd, mailArg, mailName);
                }
                TipDialog.showNotice(replyText, 1);
                subStage = 0;
            }
        } else if (subStage == 2 && isMailListReady() == 0) {
            subStage = 0;
        }
        return -1;
    }

    public static int isMailListReady() {
        if (ArmyScreen2.checkIlluPanel() == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Field order is fixed: a code byte and a text, then, only when the code is not negative, five
     * more fields in this order.
     */
    public static void loadReply(String packet) {
        // Stamped before reading, so pollers see the reply as arrived even when it failed.
        requestStartTime = BaseUtil.getCurTime();
        replyCode = BaseIO.readByte(packet);
        replyText = BaseIO.readUTF(packet);
        if (replyCode >= 0) {
            mailCmd = BaseIO.readByte(packet);
            mailArg = BaseIO.readByte(packet);
            mailName = BaseIO.readUTF(packet);
            chatFilterOn = BaseIO.readByte(packet);
            vipLevel = BaseIO.readByte(packet);
        }
    }

    public static void openPanel(int minLv, int maxLv, String recipient) {
        // The editable text starts at the minimum level.
        limitText = "" + minLv;
        minLevel = minLv;
        maxLevel = maxLv;
        mailRecipient = recipient;
        short[] layout = DialogUi.layoutRect;
        int itemH = BasePaint.getFontHeight();
        int panelW = 180;
        int panelH = itemH + 20;
        // A 180-wide box centred in the layout, 80 px below its top; for example, layout x 0 and
        // width 400 give panelX 110.
        int panelX = layout[0] + (layout[2] - panelW) / 2;
        int panelY = layout[4] + 40 + 40;
        panelRect = new short[]{(short) panelX, (short) panelY, (short) panelW, (short) panelH};
        String[] labels = new String[]{"", "", ""};
        // The old group is removed first, and buttons are added only when addGroup returns 0.
        CommandGroupTable.removeGroup("mailSetCmdList", true);
        if (CommandGroupTable.addGroup("mailSetCmdList") == 0) {
            int w1 = TipDialog.measureWidth(40);
            CommandTable.addCommand(labels[0], 17, 2570, 2570);
            CommandTable.addCommand(labels[1], 17, 2659, 2659);
            CommandTable.addCommand(labels[2], 17, 2547, 2547);
            // Three buttons on rowY: left-aligned, centred and right-aligned, using width w1 for
            // the last two.
            CommandGroupTable.addCommand("mailSetCmdList", labels[0], layout[0], DialogUi.rowY);
            CommandGroupTable.addCommand("mailSetCmdList", labels[1], layout[0] + (layout[2] - w1) / 2, DialogUi.rowY);
            CommandGroupTable.addCommand("mailSetCmdList", labels[2], layout[0] + layout[2] - w1, DialogUi.rowY);
        }
        int imgW = BaseRes.getResWidth(1656, 0);
        int imgH = BaseRes.getResHeight(1656, 0);
        // A single row 20 px left of the box and 40 px above the layout bottom, wide enough for
        // the image plus 50 px.
        chatRows = new short[1][4];
        chatRows[0][0] = (short) (panelX - 20);
        chatRows[0][1] = (short) (layout[4] + layout[5] - 40);
        chatRows[0][2] = (short) (imgW + 50);
        chatRows[0][3] = (short) imgH;
        pendingAction = -1;
        subStage = 0;
    }

    public static void sendMessage(String text) {
        // Opens the illustration for the given text; updateChatInput passes mailRecipient.
        ArmyScreen2.openIllustration(text);
    }

    public static void sendRequest(int cmd, int limit, int onOff) {
        BaseUtil.getCurTime();
        // Zeroing marks a request as pending, so pollRequestState and subStage 1 wait for
        // loadReply.
        requestStartTime = 0L;
        String stream = "reqMailSet";
        BaseIO.openDos(stream);
        BaseIO.writeByte(stream, (byte) cmd);
        // Only command 1 carries the limit and toggle bytes; any other command sends just its own
        // byte.
        if (cmd == 1) {
            BaseIO.writeByte(stream, (byte) limit);
            BaseIO.writeByte(stream, (byte) onOff);
        }
        // The stream's bytes are taken before it is closed and then queued as packet 25225.
        byte[] buf = BaseIO.dos2DataArray(stream);
        BaseIO.closeDos(stream);
        PacketBuffer.add((short) 25225, buf);
    }
}
