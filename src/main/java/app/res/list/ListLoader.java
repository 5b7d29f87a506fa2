package app.res.list;

import app.store.ScrollList;
import scriptAPI.baseAPI.BaseInput;

/**
 * Load state of a list whose rows come from the server.
 */
public class ListLoader {

    /** 1 when the back key closes the screen, 0 while the list has no rows yet (they must be requested), 2 once loaded. */
    public static int getLoadState(String listKey) {
        // Checked before the row count, so the back key closes the screen even while the rows are
        // still being requested.
        if (BaseInput.isSingleKeyPressed(262144)) {
            BaseInput.clearState();
            return 1;
        }
        return ScrollList.getItemCount(listKey) <= 0 ? 0 : 2;
    }
}
