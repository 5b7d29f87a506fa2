/*
 * Runs an in-game share panel. refreshShareState decides whether sharing is allowed,
 * setShareTarget and the icon methods show a clickable share icon, and a click calls
 * openShareDialog. openShareDialog fills the text from a row of shareRows, saves the current
 * scene, switches to scene 86, lays out the panel and rebuilds the "shareCmd" menu. While the
 * panel is up, handleShareInput processes input and drawShareDialog paints it; both read the
 * layout and text fields set by openShareDialog, so it must run first. finishShare queues a
 * request packet carrying the chosen row's type once ShareAPI reports state 1 on platform form 2.
 */
package app.charge;

import app.ui.GameConfig;
import app.ui.TipDialog;
import app.ui.LoginScreen2;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.ui2.TipPanel;
import app.data.Localizer;
import app.net.PacketBuffer;
import app.GameFlow;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.ShareAPI;
import app.ui.DialogUi;

public class ShareDialog {
    /**
     * Frame counter for the blinking text cursor in drawShareDialog; it is reset to 0 only while
     * the cursor is being drawn.
     */
    public static int cursorTick;

    /**
     * Panel geometry computed by openShareDialog and read by drawShareDialog; buttonSize and
     * lineHeight come from TipDialog item sizes for the value 40.
     */
    public static int panelWidth;
    public static int panelHeight;
    public static int panelX;
    public static int panelY;
    public static int buttonSize;
    public static int lineHeight;
    /**
     * Name of the text-input field; it also labels the first menu item, so selection 0 of
     * "shareCmd" is the text box.
     */
    public static String INPUT_NAME = "shareInput";
    public static String shareTarget;
    /**
     * Current share text: seeded from a shareRows entry, replaced by non-empty typed text, shown
     * truncated and passed to ShareAPI.doShare.
     */
    public static String inputText;
    /**
     * Set from columns 2 and 3 of the chosen row; sendShareRequest converts shareType to a byte.
     */
    public static String shareIconName;
    public static String shareType;
    /**
     * Set by setShareTarget; the icon is drawn only when this and shareEnabled are both true.
     */
    public static boolean shareVisible;
    public static boolean shareEnabled;
    /**
     * The scene that was current when openShareDialog switched to scene 86.
     */
    public static int savedState;
    public static String shareTitle = "";
    public static String shareDesc = "";
    public static String shareImage = "";
    public static String shareLinkUrl = "";
    public static String sharePlatform = "";
    public static String shareScene = "";
    public static String shareTag = "";
    public static String shareFormat = "";
    public static String shareExtra = "";
    /**
     * Copied from GameConfig only when refreshShareState enables sharing.
     */
    public static String shareLink;
    public static String shareCaption = "";
    public static String shareSubject = "";
    public static String shareMessage = "";
    public static String shareHint = "";
    public static String shareNote = "";
    public static String shareBody = "";
    public static String shareFooter = "";
    public static String shareHeader = "";
    public static String shareLabel = "";
    public static String shareTail = "";
    /**
     * Rows of {key, localized share text, icon image name, share type}. Types repeat: three rows
     * use "11", three use "14", and "1" and "9" appear twice each.
     */
    public static final String[][] shareRows =
    {
        {"", Localizer.getText(2708, "", null), "share_c.png", "15"},
        {"", Localizer.getText(2709, "", null), "share_c.png", "1"},
        {"", Localizer.getText(2710, "", null), "share_c.png", "2"},
        {"", Localizer.getText(2711, "", null), "share_d.png", "9"},
        {"", Localizer.getText(2712, "", null), "share_d.png", "3"},
        {"", Localizer.getText(2713, "", null), "share_c.png", "4"},
        {"", Localizer.getText(2714, "", null), "share_c.png", "1"},
        {"", Localizer.getText(2715, "", null), "share_d.png", "5"},
        {"", Localizer.getText(2716, "", null), "share_b.png", "6"},
        {"", Localizer.getText(2717, "", null), "share_e.png", "7"},
        {"", Localizer.getText(2718, "", null), "share_c.png", "8"},
        {"", Localizer.getText(2719, "", null), "share_e.png", "9"},
        {"", Localizer.getText(2720, "", null), "share_d.png", "10"},
        {"", Localizer.getText(2721, "", null), "share_b.png", "11"},
        {"", Localizer.getText(2722, "", null), "share_a.png", "11"},
        {"", Localizer.getText(2723, "", null), "share_a.png", "11"},
        {"", Localizer.getText(2724, "", null), "share_a.png", "12"},
        {"", Localizer.getText(2725, "", null), "share_b.png", "13"},
        {"", Localizer.getText(2726, "", null), "share_e.png", "14"},
        {"", Localizer.getText(2727, "", null), "share_e.png", "14"},
        {"", Localizer.getText(2728, "", null), "share_e.png", "14"}
    };

    // Returns the index of the last row whose key matches, or 0 if none does.
    public static int findRowIndex(String key) {
        // Scanning continues after a hit, so later duplicates override earlier ones; a caller
        // cannot tell "no match" from a match at row 0.
        int index = 0;
        for (int i = 0; i < shareRows.length; i++) {
            if (shareRows[i][0].equals(key)) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Hides the icon when sharing is disabled or the key is empty; otherwise it records the key
     * that a later icon click hands to openShareDialog.
     */
    public static void setShareTarget(String key) {
        if (!shareEnabled || "".equals(key)) {
            shareVisible = false;
            return;
        }
        shareVisible = true;
        shareTarget = key;
    }

    /**
     * Sharing needs platform form 1 or 2 and a non-empty share link that does not contain
     * "packetGame.shareLink". It also needs a platform other than Windows Phone and a non-empty
     * mother channel id; any failed check disables it.
     */
    public static void refreshShareState() {
        if ((BaseExt.getCurPatForm() != 1 && BaseExt.getCurPatForm() != 2)
         || GameConfig.getShareLink() == null || GameConfig.getShareLink().equals("") || GameConfig.getShareLink().indexOf("packetGame.shareLink") >= 0) {
            shareEnabled = false;
        } else if (LoginScreen2.isWindowsPhonePlatform()) {
            shareEnabled = false;
        } else if (GameConfig.getMotherChannelId().equals("")) {
            shareEnabled = false;
        } else {
            // shareLink is refreshed only on this branch, so after a disable it keeps its last
            // value.
            shareLink = GameConfig.getShareLink();
            shareEnabled = true;
        }

    }

    /**
     * Writes a UTF string and then shareType as one byte, converted by BaseUtil.intValue, and
     * queues the bytes under command 25202; e.g. shareType "11" writes the byte 11.
     */
    public static void sendShareRequest() {
        BaseIO.openDos("reqShareHD");
        BaseIO.writeUTF("reqShareHD", "");
        BaseIO.writeByte("reqShareHD", (byte)BaseUtil.intValue(shareType));
        // The bytes are taken out before closeDos, because the stream is opened, filled and closed
        // under the same name.
        byte[] data = BaseIO.dos2DataArray("reqShareHD");
        BaseIO.closeDos("reqShareHD");
        PacketBuffer.add((short)25202, data);
    }

    /**
     * Returns 0 after handing the text to ShareAPI.doShare, 1 when selection 2 is confirmed, and
     * -1 in every other case, including whenever sharing is disabled.
     */
    public static int handleShareInput() {
        if (shareEnabled) {
            // Only non-empty input replaces inputText, so an emptied field leaves the previous
            // text in place.
            String text = BaseInput.getText(INPUT_NAME);
            if (!text.equals("")) {
                inputText = text;
            }

            // Menu handling runs only when TipDialog.update returns 0; a result of 2, from it or
            // from the menu below, or a key shortcut, triggers the action for the current
            // selection.
            int result = TipDialog.update();
            boolean handled = false;
            if (result == 0) {
                // The two single-key codes select items 4 and 5, clear input state and mark the
                // frame handled.
                if (BaseInput.isSingleKeyPressed(131072)) {
                    MenuBuffer.setSelected("shareCmd", 4);
                    BaseInput.clearState();
                    handled = true;
                } else if (BaseInput.isSingleKeyPressed(262144)) {
                    MenuBuffer.setSelected("shareCmd", 5);
                    BaseInput.clearState();
                    handled = true;
                }

                // A command string ending in "2" counts as a confirm, just like a result of 2.
                String cmd = MenuBuffer.runMenu("shareCmd", 3);
                if (cmd.endsWith("2")) {
                    result = 2;
                } else {
                    cmd.endsWith("1");
                }
            }

            // With selection 4 or 5 none of the branches below match, so the method returns -1.
            if (result == 2 || handled) {
                if (MenuBuffer.getSelected("shareCmd") == 0) {
                    // Confirming the text box opens text input prefilled with inputText.
                    BaseInput.showText(0, INPUT_NAME, "", inputText, 0, 10, 150, 3, false);
                } else {
                    if (MenuBuffer.getSelected("shareCmd") == 1) {
                        // Shares with the row's icon name, the current text and the link captured
                        // by refreshShareState.
                        ShareAPI.doShare(shareIconName, inputText, shareLink);
                        return 0;
                    }

                    if (MenuBuffer.getSelected("shareCmd") == 2) {
                        return 1;
                    }
                }
            }
        }

        return -1;
    }

    public static void drawShareIcon(int x, int y) {
        drawShareIconAt(x, y, true);
    }

    /**
     * Draws resource 10800 only when sharing is enabled and visible. When clickable and hit, it is
     * drawn 3 pixels higher (y 100 becomes 97), and the hit test itself opens the dialog.
     */
    public static void drawShareIconAt(int x, int y, boolean clickable) {
        if (shareEnabled && shareVisible) {
            int drawY = y;
            boolean hit = clickable && hitShareIcon(x, y) != 0;
            if (hit) {
                drawY = y - 3;
            }

            BaseRes.drawPng(10800, x, drawY, 0);
        }
    }

    /**
     * Tests a rectangle at (x, y) the size of resource 10800; a hit opens the dialog for
     * shareTarget and returns 1, otherwise 0.
     */
    public static int hitShareIcon(int x, int y) {
        if (TipPanel.isSlotHit(x, y, BaseRes.getResWidth(10800, 0), BaseRes.getResHeight(10800, 0))) {
            openShareDialog(shareTarget);
            return 1;
        } else {
            return 0;
        }
    }

    public static void drawShareDialog() {
        if (shareEnabled) {
            // The outer frame reaches 5 pixels past each side and 15 above and below the panel.
            TipDialog.drawFramedBox(24, panelX - 5, panelY - 15, panelWidth + 10, panelHeight + 30);
            TipDialog.drawFramedBox(26, panelX + 5 + 5, panelY + 5 + 20, panelWidth - 10 - 10, panelHeight - 10 - lineHeight - 12);
            BasePaint.setColor(16777215);
            String displayText = inputText;
            // Text longer than 82 characters is cut to its first 82 plus "...".
            if (inputText.length() > 82) {
                displayText = inputText.substring(0, 82) + "...";
            }

            // The returned position places the cursor, which is drawn one font height above its y.
            int[] cursorPos = BasePaint.drawStrRect(displayText, panelX + 10 + 5, panelY + 10 + 25, panelX + 10 + 5, panelY + 10, panelWidth - 20 - 10, panelHeight - 10 - lineHeight, 0);
            ++cursorTick;
            // Shown while item 0 to 2 is selected and for 20 of every 40 frames: tick 45 gives 5
            // (shown), tick 65 gives 25 (hidden). The reset happens only here, so the counter
            // wraps at the first shown frame after 300, which is 320.
            if (MenuBuffer.getSelected("shareCmd") >= 0 && MenuBuffer.getSelected("shareCmd") < 3 && cursorTick % 40 < 20) {
                if (cursorTick > 300) {
                    cursorTick = 0;
                }

                BasePaint.drawString("|", cursorPos[0], cursorPos[1] - BasePaint.getFontHeight(), 0);
            }

            MenuBuffer.display("shareCmd", true);
            // Header image 10621 is centered horizontally, 1 pixel below the panel top.
            BaseRes.drawPng(10621, panelX + (panelWidth - BaseRes.getResWidth(10621, 0)) / 2, panelY + 1, 0);
        }
    }

    /**
     * Reads one byte from the named stream and prints it in decimal.
     */
    public static void printSavedByte(String name) {
        BaseUtil.println("" + BaseIO.readByte(name));
    }

    public static void finishShare() {
        // The request is built from the shareType of the most recently opened row, and
        // ShareAPI.setShareState is called after queuing.
        if (shareEnabled && BaseExt.getCurPatForm() == 2 && ShareAPI.getShareState() == 1) {
            BaseUtil.println("");
            sendShareRequest();
            ShareAPI.setShareState();
        }

    }

    public static void openShareDialog(String targetKey) {
        if (shareEnabled) {
            // An unknown key falls back to row 0 through findRowIndex.
            int row = findRowIndex(targetKey);
            inputText = shareRows[row][1];
            // Insert the package name between the two markers of the share text.
            if (inputText.indexOf("") >= 0 && inputText.indexOf("") >= 0) {
                String[] headParts = ExtAPI.split(inputText, "", false);
                String[] tailParts = ExtAPI.split(inputText, "", false);
                // Keeps the piece before the first marker and the piece after the second, with the
                // J2ME package name wrapped in the markers between them.
                inputText = headParts[0] + "" + GameConfig.getPacketNameJ2me() + "" + tailParts[1];
            }

            shareIconName = shareRows[row][2];
            shareType = shareRows[row][3];
            savedState = GameFlow.getScene();
            GameFlow.setCurrentScene(86);
            // Width is four fifths of DialogUi.dialogRect[2] plus 30 (400 gives 350); the 190-high
            // panel is centered, shifted 5 pixels down.
            panelWidth = DialogUi.dialogRect[2] * 4 / 5 + 30;
            panelHeight = 190;
            panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
            panelY = (BaseUtil.getScreenH() - panelHeight) / 2 + 5;
            buttonSize = TipDialog.getItemWidth(40);
            lineHeight = TipDialog.getItemHeight(40);
            BaseInput.clearText(INPUT_NAME);
            String[] labels = {INPUT_NAME, "", ""};
            String[] texts = {"", "", ""};
            // A new short array holds zeros, so both buttons get key code 0.
            short[] keys = new short[3];
            // The group is recreated on each opening: the text box at index 0, then two buttons of
            // buttonSize at bottom left and bottom right, matching selections 1 and 2 in
            // handleShareInput.
            MenuBuffer.removeMenu("shareCmd", true);
            MenuBuffer.addGroup("shareCmd");
            CommandBuffer.addWithCode(labels[0], panelWidth - 10, panelHeight - 10 - lineHeight - 12);
            MenuBuffer.addPositionedItem("shareCmd", labels[0], panelX + 5, panelY + 5 + 20);
            CommandBuffer.add(labels[1], 40, keys[1], keys[1], texts[1], buttonSize);
            MenuBuffer.addPositionedItem("shareCmd", labels[1], panelX + 10, panelY + panelHeight - lineHeight + 5);
            CommandBuffer.add(labels[2], 40, keys[2], keys[2], texts[2], buttonSize);
            MenuBuffer.addPositionedItem("shareCmd", labels[2], panelX + panelWidth - buttonSize - 10, panelY + panelHeight - lineHeight + 5);
        }
    }

}
