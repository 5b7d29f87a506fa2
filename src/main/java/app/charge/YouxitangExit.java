/*
 * Forwards exit to the external API, and the message callback ignores its input.
 */
package app.charge;

import scriptAPI.extAPI.YouxitangNewAPI;

public class YouxitangExit {
	public static void exitYouxitang() {
		YouxitangNewAPI.exit();
	}

	public static void onYouxitangMessage(String info) {
	}
}
