package app.ui2;

import app.data.GeneralStore;
import app.ui.FiefScene;
import app.ui.GeneralManager;

/**
 * The general manager screen of the fief as the new-player guide drives it (large layout): the
 * list of the player's generals that GeneralManager lays out and draws, one general's tabs
 * (tab 1 is the soldiers), and the assign command of the soldier tab.
 */
public class GeneralScreen extends GeneralManager {

    /** The tab of the selected general's detail. */
    public static int tab;

    /** Opens the list of the player's generals (list mode 1) and asks for its first page. */
    public static void init() {
        // The mode is set before the request, so the reply is laid out as list mode 1.
        setMode((byte) 1);
        // The tab is reset so an earlier general's tab does not carry over.
        tab = 0;
        requestList(0);
    }

    /** The rectangle of general row i of the list. */
    public static int[] getGeneralRect(int i) {
        return rowRect(i);
    }

    /** Opens the detail of the selected general on tab t. */
    public static void selectTab(int t) {
        // The tab is set before stage 2 opens the detail, so the detail draws on it.
        tab = t;
        stage = 2;
    }

    /** Draws the list, and the selected general's detail while it is open, over the fief. */
    public static void drawOverlay() {
        drawStage();
    }

    /**
     * The soldier tab's assign command: the selected general of the player's store takes up the
     * current fief (its key, as GeneralStore.getKeyTime reads it; -1 is unassigned).
     */
    public static void confirmAssign() {
        // Store 0 is the player's store; selected is GeneralManager's chosen general.
        GeneralStore.setLinkedId(0, selected, FiefScene.getCurrentCityId());
    }
}
