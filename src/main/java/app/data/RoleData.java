package app.data;

/**
 * The lord's own role as the main scene's menu reads it. The guild (legion) the lord belongs to is
 * GameState's field 30 (jobId, -1 = none; leaving clears the guild name and tag).
 */
public class RoleData {
	/** The id of the lord's guild, -1 while the lord is in none. */
	public static long getGuildId() {
		return GameState.getJobId();
	}

	// members MenuScreen uses
	/** The lord's VIP level as the head badge of the main menu shows it (GameState field vipLevel). */
	public static String getVipText() {
		// The level is shown as plain decimal; for example, level 5 gives "5".
		return String.valueOf(GameState.getVipLevel());
	}

	// members BattleScreen uses
	/**
	 * The lord's value n as the team copy's dispatch reads it before the dispatch dialog opens
	 * (the live half of BattleScreen reads StateStore.fiefIdAt(0) at the same step).
	 */
	public static long getAttribute(int n) {
		// n is the fief slot handed to StateStore; BattleScreen's dispatch reads slot 0.
		return StateStore.fiefIdAt(n);
	}
}
