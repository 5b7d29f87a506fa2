package app.ui;

/**
 * The panel opener as the team detail of BattleScreen names it: open(preset, 14, target, title)
 * opens the dispatch dialog against a dungeon, which is ExpeditionPanel.startExpedition.
 */
public class PanelManager {

	public static void open(long[] preset, int type, long target, String title) {
		// All arguments pass through unchanged; type 14 is the kind the copy dialogs are opened
		// with.
		ExpeditionPanel.startExpedition(preset, type, target, title);
	}
}
