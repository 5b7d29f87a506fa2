package app.ui2;

import app.data.GeneralStore;
import app.ui.GeneralManager;

/**
 * The general (team) panel of a player with several roles: the team editing state that
 * GeneralStore's team reply reports to, the team matrix copied from it, the current team index of
 * the sync packet and the tip of the famous-general sync. Its list is GeneralManager's list of the
 * player's generals.
 */
public class GeneralPanel {
    /** A team edit is open; a saved team closes it. */
    public static boolean teamEditOpen;
    /** The player confirmed saving the team, so a successful reply leaves the scene. */
    public static boolean teamSaveConfirmed;
    /** The teams as last answered: per team the general ids (0: empty place). */
    public static long[][] teamMatrix = new long[0][];
    public static int teamIndex;
    public static int country;
    public static boolean confirmed;
    public static String message = "";

    /** Copies GeneralStore's answered teams into the panel's matrix. */
    public static void copyTeamMatrix() {
        long[][] slots = GeneralStore.getPendingSlots();
        // With no answered teams, the matrix is empty, never null.
        if (slots == null) {
            teamMatrix = new long[0][];
            return;
        }
        teamMatrix = new long[slots.length][];
        for (int i = 0; i < slots.length; i++) {
            // Each team is cloned, so edits to the panel's matrix leave GeneralStore's copy
            // unchanged. A null team becomes an empty one.
            teamMatrix[i] = slots[i] == null ? new long[0] : slots[i].clone();
        }
    }

    /** Keeps the team index that the sync packet brings and returns it. */
    public static int getTeamIndex(byte index) {
        // The byte is widened with its sign: -1 stays -1.
        teamIndex = index;
        return teamIndex;
    }

    /** Opens the list of the player's generals (GeneralManager, list mode 1) and asks for it. */
    public static void openGeneralList() {
        GeneralManager.setMode((byte) 1);
        GeneralManager.requestList(0);
    }

    /** Re-lays the general list after its data changed. */
    public static void refresh() {
        GeneralManager.refreshUi();
    }

    /** Asks for the list again so that a changed team or general shows. */
    public static void refreshPanel() {
        // Once past stage 0, the current page is fetched again; in stage 0 the list is only laid
        // out again.
        if (GeneralManager.stage != 0) {
            GeneralManager.requestList(GeneralManager.page);
        } else {
            GeneralManager.refreshUi();
        }
    }

    public static void showTipMessage(int countryId, boolean ok, String msg) {
        // The fields are kept even when no tip is shown.
        country = countryId;
        confirmed = ok;
        message = msg;
        // A null or empty message shows no tip.
        if (msg != null && msg.length() > 0) {
            TipPanel.showTip(msg);
        }
    }
}
