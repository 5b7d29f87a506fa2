/*
 * Forwards an account switch to SogouAPI.changeAccount and keeps no state.
 */
package app.charge;

import scriptAPI.extAPI.SogouAPI;

// 搜狗通行证
public class SogouAccount {

    public static void switchAccount() {
        SogouAPI.changeAccount();
    }
}
