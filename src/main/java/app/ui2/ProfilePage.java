package app.ui2;

import app.data.PlayerData;
import app.ui.ClanBrotherData;

/**
 * A lord's profile: the player's own is the role page (RolePanel on page 0); any other lord's is
 * asked for by id (ClanBrotherData's role info request), as the top list and the mail do by name.
 */
public class ProfilePage {

    public static void open(long roleId) {
        // The player's own id opens the role page without asking the server; any other id is asked
        // for with no name.
        if (roleId == PlayerData.getRoleId()) {
            openSelf();
        } else {
            ClanBrotherData.requestTudi(roleId, null);
        }
    }

    public static void openSelf() {
        RolePanel.setPage(0);
        RolePanel.open();
    }
}
