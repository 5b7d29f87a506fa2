/*
 * Restores a game timer from a save holding elapsed time, a pause flag and a slot byte, read in
 * that order.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

public class GameClock {
	public static long startTime;
	public static boolean paused;
	public static byte slot;

	public static byte getSlot() {
		return slot;
	}

	public static long getElapsed() {
		return BaseUtil.getCurTime() - startTime;
	}

	public static void load(String filename) {
		long time = BaseIO.readLong(filename);
		paused = BaseIO.readBoolean(filename);
		slot = BaseIO.readByte(filename);
		// Backdating the start keeps getElapsed continuous: a saved 5000 at current time 100000
		// gives startTime 95000.
		startTime = BaseUtil.getCurTime() - time;
	}
}
