/*
 * Forwards an exit request to LenovoAPI.exit with no other work.
 */
package app.charge;

import scriptAPI.extAPI.LenovoAPI;

/**
 * 联想退出调用
 */
public class LenovoExit {
	public static void exit() {
		LenovoAPI.exit();
	}
}
