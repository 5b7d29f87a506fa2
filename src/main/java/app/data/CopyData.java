package app.data;

/**
 * The team copies' table as the tab-indented half of BattleScreen names it: a copy is a
 * MonsterTable entry (the live half reads the same values there), so each member reads it.
 */
public class CopyData {

	/** The copy's icon key (the live half passes MonsterTable.getLevel to the icon look-up). */
	public static short getIconKey(short id) {
		return MonsterTable.getLevel(id);
	}

	/** The copy's info text (the live half shows MonsterTable.getTitle in the same place). */
	public static String getInfoText(short id) {
		return MonsterTable.getTitle(id);
	}
}
