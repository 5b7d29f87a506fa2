/*
 * Static notice and warning callbacks whose bodies do nothing.
 */
package app.charge;

public class NoticeHandler {
	public static void onNotice(String notice) {
	}


	public static void onWarn(String warn) {
	}
}
