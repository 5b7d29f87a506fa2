/*
 * Static callbacks for codes, tips and alerts, and each body is empty.
 */
package app.charge;

public class MessageHandler {
	public static void onCode(int type) {
	}

	public static void onTip(String str) {
	}

	public static void onAlert(String warn) {
	}
}
