package app.ui.panel;

import app.ui.DialogUi;
import app.ui.TipDialog;
import app.ui.UserPrefs;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

/**
 * The login home screen once an account was saved (LoginScreen.draw, screen 0): the saved
 * accounts, one row each, the one in use marked. LoginScreen.startLogin fills the list from the
 * passport side (PassportSender.getAccountList) the first time it is needed.
 */
public class QuickLoginPanel {

    /** The saved accounts offered. */
    public static String[] accounts = new String[0];
    /** The row of the account in use. */
    public static int selected;

    /**
     * The number of saved accounts; 0 until setAccounts has run with a non-empty list.
     */
    public static int getEntryCount() {
        return accounts.length;
    }

    public static void setAccounts(String[] list) {
        // A null list becomes an empty array, so getEntryCount and draw never meet null.
        accounts = list == null ? new String[0] : list;
        // The selection goes back to the first row, because the old index may lie past the end of
        // the new list.
        selected = 0;
    }

    /** Dims the screen and draws the framed list; before the list is filled, the last saved account is its one row. */
    public static void draw() {
        // While the list is empty, draw still shows one row, so the frame is never zero rows high.
        String[] rows = accounts.length > 0 ? accounts : new String[]{UserPrefs.getLastAccount()};
        int sw = BaseUtil.getScreenW();
        int sh = BaseUtil.getScreenH();
        int rowH = BasePaint.getFontHeight() + 10;
        int w = sw * 2 / 3;
        // For example, a font height of 20 gives rowH 30, and three rows give h = 30 * 3 + 20 =
        // 110.
        int h = rowH * rows.length + 20;
        int x = (sw - w) / 2;
        int y = (sh - h) / 2;
        BasePaint.fillAlphaRect(0, 70, 0, 0, sw, sh);
        TipDialog.drawFrame(5, x, y, w, h);
        for (int i = 0; i < rows.length; i++) {
            // Only the row at selected takes its own colour; every other row uses palette colour
            // 0.
            TipDialog.drawColoredString(rows[i], x + 10, y + 15 + i * rowH, 0,
                    i == selected ? 16711680 : DialogUi.paletteColors[0]);
        }
    }
}
