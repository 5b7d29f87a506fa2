package app.ui;

import app.data.SaveData;
import scriptAPI.baseAPI.BaseInput;

/**
 * The friend lists: the social groups that the server sends in answer to the social info request
 * (ClanBrotherData.requestSocialInfo, command 6144), read by SaveData.readRecord. friendIds[g] and
 * friendNames[g] are group g's ids and names (SaveData's tables), null until the answer has come.
 * mode is the kind of list asked for, tab the group shown, page its page, selected the row under
 * the cursor.
 */
public class FriendScreen {
    public static long[][] friendIds;
    public static String[][] friendNames;
    public static byte mode;
    public static int tab;
    public static int page;
    public static int selected;

    public static void setMode(byte m) {
        mode = m;
    }

    public static void setTab(int t) {
        tab = t;
        page = 0;
        selected = 0;
    }

    /** Drops the lists and asks for the social info of the mode's kind. */
    public static void requestList() {
        friendIds = null;
        friendNames = null;
        // Stops update from asking again every frame while the answer is pending.
        requested = true;
        ClanBrotherData.requestSocialInfo(mode);
    }

    /** requestList's answer not taken yet (ClanBrotherData.readBrotherBattleResult reads it into SaveData). */
    static boolean requested;

    /**
     * Scene 30 (GameFlow): its lists asked for when the menu opened it without them, the keys, and
     * the news return button, which answers 0 for scene 30 on Android: 0 leaves (the lists go, so
     * that the next visit asks afresh), -1 stays.
     */
    public static int update() {
        if (friendIds == null && !requested) {
            requestList();
        }
        handleInput();
        // A nonzero answer means stay on the scene.
        if (DialogUi.checkNewsReturn() != 0) {
            return -1;
        }
        // Dropping the lists on leaving makes the next visit ask afresh.
        friendIds = null;
        friendNames = null;
        return 0;
    }

    /** Rows of a page: as many rows as the panel's body holds. */
    public static int rowsPerPage() {
        // With panelRect[5] = 130 and fontHeight = 20: (130 - 10) / 30 = 4 rows. The minimum of 1
        // keeps the page division in handleInput from dividing by zero.
        return Math.max(1, (DialogUi.panelRect[5] - 10) / (DialogUi.fontHeight + 10));
    }

    /** The names of the shown group and page, the selected one highlighted as in the item screen's lists. */
    public static void draw() {
        DialogUi.drawNewsIcon();
        // A group the answer left without names draws nothing.
        if (friendNames == null || friendNames[tab] == null) {
            return;
        }
        short[] panel = DialogUi.panelRect;
        String[] names = friendNames[tab];
        int rows = rowsPerPage();
        // The last page may hold fewer rows than rowsPerPage.
        for (int r = 0; r < rows && page * rows + r < names.length; r++) {
            int i = page * rows + r;
            TipDialog.drawColoredString(names[i], panel[0] + 10, panel[4] + 5 + r * (DialogUi.fontHeight + 10), 0, i == selected ? 2228199 : 701053);
        }
    }

    /** Up and down move the cursor (the page follows it), left and right switch between groups 0 and 1. */
    public static void handleInput() {
        // the answer to requestList came (the reply's handler stamps lastRequestTime): SaveData's tables
        if (requested && ClanBrotherData.lastRequestTime != 0L) {
            requested = false;
            // The lists are whatever SaveData.ids and SaveData.names hold when the answer is seen.
            friendIds = SaveData.ids;
            friendNames = SaveData.names;
        }
        if (friendNames == null) {
            return;
        }
        if (BaseInput.isSingleKeyPressed(4) || BaseInput.isSingleKeyPressed(8)) {
            // setTab also resets page and selected. Returning here keeps the same frame from
            // moving the cursor in the new group.
            setTab(tab == 0 ? 1 : 0);
            return;
        }
        int n = friendNames[tab] == null ? 0 : friendNames[tab].length;
        if (n == 0) {
            return;
        }
        if (BaseInput.isSingleKeyPressed(1)) {
            // The cursor wraps: up on row 0 goes to the last row, and down on the last row goes to
            // row 0.
            selected = selected > 0 ? selected - 1 : n - 1;
        } else if (BaseInput.isSingleKeyPressed(2)) {
            selected = selected < n - 1 ? selected + 1 : 0;
        }
        // With 4 rows per page, selected 9 gives page 2.
        page = selected / rowsPerPage();
    }
}
