/*
 * Forwards an account switch to DjGameAPI.changeAccount and keeps no state.
 */
package app.charge;

import scriptAPI.extAPI.DjGameAPI;

// DJ通行证
public class DjGameAccount {

    public static void switchAccount() {
        DjGameAPI.changeAccount();
    }
}
