package app.data;

/**
 * The team copies' table as the tab-indented half of BattleScreen names it: a copy is a
 * MonsterTable entry (the live half reads the same values there), so each member reads it.
 */
public class CopyData {

	/** The copy's icon key (the live half passes MonsterTable.getLevel to the icon look-up). */
	public static short getIconKey(short id) {
		// The entry's level value is what serves as the copy's icon key.
		return MonsterTable.getLevel(id);
	}

	/** The copy's info text (the live half shows MonsterTable.getTitle in the same place). */
	public static String getInfoText(short id) {
		// This is the same title text that the live half shows for the entry.
		return MonsterTable.getTitle(id);
	}

	// members BattleScreen uses
	/**
	 * The copy's detail text in the choose dialog: the entry's description (MonsterTable's only
	 * long text that nothing else reads; a reading of the table's layout, not confirmed).
	 */
	public static String getDetailText(short id) {
		// The description is used, not the title, which getInfoText already gives.
		return MonsterTable.getDescription(id);
	}

	/**
	 * The copy's text added after the result (view 2, result type 3): the entry's subtitle
	 * (read from the layout of MonsterTable like getDetailText; not confirmed).
	 */
	public static String getExtraText(short id) {
		return MonsterTable.getSubtitle(id);
	}
	// end of members BattleScreen uses
}
