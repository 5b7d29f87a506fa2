/*
 * Forwards logout to GfanAPI.logout; the static block discards its results.
 */
package app.charge;

import app.ui.TipDialog;

import scriptAPI.extAPI.GfanAPI;

public class GfanLogout {
	static {
		TipDialog.getItemHeight(1);
		TipDialog.getItemHeight(2);
	}

	public static void logout() {
		GfanAPI.logout();
	}
}
