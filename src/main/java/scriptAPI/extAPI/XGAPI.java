/*
 * Stores the latest game settings for the push side to read.
 */
package scriptAPI.extAPI;

/**
 * 信鸽推送：把游戏设置交给推送一方（推送开关等按设置项读取）。
 * 信鸽服务不在本构建中，设置留在这里供推送一方读取。
 */
public class XGAPI {

	/** 最近一次保存的游戏设置 */
	public static byte[] gameSet;

	public static void saveGameSet(byte[] settings) {
		// Keeps its own copy, so later changes to the caller's array don't alter it; null clears
		// the settings.
		gameSet = settings == null ? null : (byte[]) settings.clone();
	}
}
