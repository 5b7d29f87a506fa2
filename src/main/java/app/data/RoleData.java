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
}
