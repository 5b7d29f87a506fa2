/*
 * Exits the Xiaomi platform by calling XiaomiAPI.exit.
 */
package app.charge;

import scriptAPI.extAPI.XiaomiAPI;

/**
 * 小米平台退出。
 */
public class XiaomiExit {

	public static void exitXiaomi() {
		XiaomiAPI.exit();
	}
}
