package app.ui;

import scriptAPI.baseAPI.BaseInput;

/**
 * Holds the player's achievements and titles for the info views, and runs the panel that lists
 * them. Screen state 0 lists the achievements and state 1 the titles; panel mode 1 is the panel
 * opened from another player's info, mode 0 the player's own role panel.
 */
public class AchievementPanel {
	/** Ids of the achievements, one per entry of achievementList. */
	public static long[] achieveIds;
	/** Names of the achievements; null until the list was received. */
	public static String[] achievementList;
	/** A true entry marks an achievement that is new since it was last looked at. */
	public static boolean[] newFlags;
	/** How many entries of achieveIds and newFlags are in use. */
	public static int tipCount;
	public static short achievedCount;
	public static short achievementTotal;
	/** Names of all titles; null until the list was received. */
	public static String[] titleList;
	/** The titles the player owns. */
	public static String[] ownedTitles = new String[0];
	public static short titleTotal;
	/** Bottom margin, in pixels, that map views keep free for this panel's bar. */
	public static int margin = 10;

	public static int panelMode;
	public static int screenState;
	public static int selected;

	public static void setPanelMode(int mode) {
		panelMode = mode;
	}

	/** Switches between the achievement list (0) and the title list (1) and selects the first row. */
	public static void setScreenState(int state) {
		screenState = state;
		selected = 0;
	}

	/**
	 * Runs one frame of the panel. Up and down move the selection through the current list, and
	 * the selected achievement loses its new marker. Returns 0 when the panel is closed with the
	 * return key, -1 while it stays open.
	 */
	public static int update() {
		if (BaseInput.isSingleKeyPressed(262144)) {
			BaseInput.clearState();
			return 0;
		}
		String[] list = screenState == 0 ? achievementList : titleList;
		int count = list == null ? 0 : list.length;
		if (count > 0) {
			if (BaseInput.isSingleKeyPressed(1)) {
				// The selection wraps at both ends. With 5 rows, up from 0 goes to 4 and down from
				// 4 goes to 0.
				selected = selected > 0 ? selected - 1 : count - 1;
			} else if (BaseInput.isSingleKeyPressed(2)) {
				selected = selected < count - 1 ? selected + 1 : 0;
			}
			// newFlags may be shorter than the list, hence the bound check before the marker is
			// cleared.
			if (screenState == 0 && newFlags != null && selected < newFlags.length) {
				newFlags[selected] = false;
			}
		}
		return -1;
	}

	/** Drops everything received, as at logout. */
	public static void clearData() {
		achieveIds = null;
		achievementList = null;
		newFlags = null;
		tipCount = 0;
		achievedCount = 0;
		achievementTotal = 0;
		titleList = null;
		ownedTitles = new String[0];
		titleTotal = 0;
		panelMode = 0;
		screenState = 0;
		selected = 0;
	}

	// members the social screens use (ClanBrotherData: a player's info, action modes 17/18)
	/** Draws the list that update() runs: achievements (state 0) or titles (state 1), the selected row marked. */
	public static void draw() {
		int w = scriptAPI.baseAPI.BaseUtil.getScreenW();
		int h = scriptAPI.baseAPI.BaseUtil.getScreenH();
		int rowH = scriptAPI.baseAPI.BasePaint.getFontHeight() + 6;
		TipDialog.drawFramedBox(5, margin, margin, w - 2 * margin, h - 2 * margin);
		String[] list = screenState == 0 ? achievementList : titleList;
		if (list == null) {
			return;
		}
		// Scrolls so the selected row stays the last visible one. Example: h 320, margin 10, rowH
		// 20 gives 14 rows; selected 20 starts the list at row 7.
		int first = Math.max(0, selected - Math.max(1, (h - 4 * margin) / rowH) + 1);
		for (int i = first, y = margin * 2; i < list.length && y < h - margin - rowH; i++, y += rowH) {
			boolean isNew = screenState == 0 && newFlags != null && i < newFlags.length && newFlags[i];
			TipDialog.drawText((i == selected ? "> " : "  ") + list[i] + (isNew ? " *" : ""), margin * 2, y, 0,
					i == selected ? 0xFFFF00 : 0xFFFFFF);
		}
	}
	// end of members the social screens use
}
