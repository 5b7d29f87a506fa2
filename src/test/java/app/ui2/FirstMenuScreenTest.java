/*
 * Checks the main menu (scene 84) in two tests: the mall entry and the way back from it, and a
 * walk through every row of ENTRIES. For each row the walk resets the scene to 6, clears the frame
 * errors, opens the entry and runs frames until the expected scene appears and any loading tip
 * closes. It then leaves by the way the row names and checks where it lands. Every mismatch or
 * throw is added to one list, so all rows run before a single assert reports them.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import app.GameFlow;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Scene 84, the main menu that MenuScreen's bottom-left button opens (on Android the bar's, CityScreen). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FirstMenuScreenTest {

	@Test
	public void mallEntryOpensTheMallAndBackReturnsToAWorkingMenu() throws Exception {
		Ui2Play play = Ui2Play.start();
		play.login();
		play.openMenu(); // the world map bar's button
		// Opens the mall entry's sub menu by its command name in the NewMenu_First_Cmd menu.
		play.tapCommand("NewMenu_First_Cmd", "firstcmd_shangcheng");
		assertTrue(FirstMenuScreen.subMenuOpen);
		play.shot("menu-mall-submenu");
		play.tapCommand("ChooseMenuSTR", "ChooseMenuSTR1");
		assertEquals(77, GameFlow.getScene());
		play.await(12640, 1);
		play.shot("menu-mall-opened");
		play.key(KeyEvent.KEYCODE_BACK);
		assertEquals(84, GameFlow.getScene());
		// the mall cleared the menu's buttons: they are laid out again, and the next entry opens
		play.frames(1);
		play.tapCommand("NewMenu_First_Cmd", "firstcmd_renwu");
		assertTrue(FirstMenuScreen.subMenuOpen);
		// The task entry opens sub menu 9.
		assertEquals(9, FirstMenuScreen.subMenuId);
		play.shot("menu-back-task-submenu");
	}

	/**
	 * Entries of the first menu: sub menu, item, the scene it opens, how it is left (K the back key,
	 * R the title's return button, N the news return button). Each goes back to the menu (84), or to
	 * the scene named fifth: the item list (Android's scene 70) to the scene the menu was opened from.
	 * Entries that stay in the menu (84) open its confirm (the version, the relogin), which the back
	 * key answers. An entry whose frames throw (the frame loop's catch) is wrong. Entries left out do
	 * not open a screen that goes back yet. S: the account panel's page, which has no way back to the
	 * menu (see the README), stays open over it (84); only its frames are counted.
	 */
	static final int[][] ENTRIES = {
			{ 1, 0, 77, 'K' }, { 1, 4, 77, 'K' }, { 2, 0, 75, 'R' }, { 2, 1, 75, 'R' }, { 2, 2, 75, 'R' }, { 2, 3, 75, 'R' }, { 2, 4, 34, 'K' },
			{ 3, 0, 32, 'K' }, { 3, 1, 12, 'K' }, { 3, 2, 12, 'K' }, { 3, 3, 32, 'K' }, { 3, 4, 24, 'N' },
			{ 3, 5, 12, 'K' }, { 4, 0, 10, 'K' }, { 4, 1, 12, 'K' }, { 4, 2, 12, 'K' }, { 4, 3, 24, 'N' }, { 5, 0, 26, 'R' }, { 5, 2, 6, 'K' }, { 5, 3, 79, 'N' },
			{ 6, 0, 15, 'K' }, { 6, 1, 24, 'N' }, { 6, 2, 60, 'K' }, { 6, 3, 60, 'K' }, { 7, 0, 8, 'K' },
			{ 7, 4, 8, 'K' }, { 8, 0, 20, 'K' }, { 8, 1, 20, 'K' }, { 8, 2, 20, 'K' },
			{ 8, 3, 20, 'K' }, { 8, 4, 30, 'N' }, { 9, 0, 82, 'R' }, { 9, 1, 81, 'R' }, { 9, 2, 80, 'R' }, { 9, 3, 80, 'R' },
			{ 9, 4, 80, 'R' }, { 10, 0, 24, 'N' }, { 10, 1, 70, 'N', 6 }, { 11, 0, 84, 'S' }, { 11, 2, 84, 'K' }, { 11, 3, 84, 'K' },
	};

	@Test
	public void eachEntryOpensItsScreenAndGoesBack() throws Exception {
		// the player's own login (a new role made), after which the account panel's pages draw
		Ui2Play play = Ui2Play.startAsNewPlayer("hero4");
		List<String> wrong = new ArrayList<>();
		for (int[] e : ENTRIES) {
			// The row's label, such as "3.4 -> 24", starts every message recorded for it.
			String row = e[0] + "." + e[1] + " -> " + e[2];
			try {
				// Every row starts from scene 6, which is also where the item list row (fifth
				// column 6) must return.
				GameFlow.setCurrentScene(6);
				// Cleared per row, so that a frame error is charged only to the entry that caused
				// it.
				PlayLauncher.frameErrors.clear();
				play.menu(e[0], e[1]);
				// the check-in, the famous list and the item list open when their replies come
				for (int i = 0; i < 100 && GameFlow.getScene() != e[2]; i++) {
					play.frame();
				}
				play.frames(3);
				// and a page's loading tip closes when the data it asked for comes
				for (int i = 0; i < 100 && app.ui.TipDialog.showing && !app.ui.TipDialog.isConfirmShowing(); i++) {
					play.frame();
				}
				int open = GameFlow.getScene();
				// Whether a confirm was showing is recorded before leaving, for the scene-84 rows'
				// check.
				boolean confirm = app.ui.TipDialog.isConfirmShowing();
				if (e[3] == 'S') {
					if (open != 84 || !FirstMenuScreen.accountOpen) {
						wrong.add(row + ": open " + open + ", its page " + FirstMenuScreen.accountOpen);
					}
				} else if (e[3] == 'K') {
					play.key(KeyEvent.KEYCODE_BACK);
				} else {
					// R uses the title's return command and N the news return command.
					play.tapCommand(e[3] == 'R' ? "BIGUIRETURN" : "NEWSUIRETURN", e[3] == 'R' ? "BIGUIRETURN0" : "NEWSUIRETURNCMD");
				}
				play.frames(2);
				// The expected scene after leaving is the fifth column if present, otherwise 84. A
				// row that stays in 84 must have shown a confirm, and after the back key no
				// confirm may remain, including the relogin confirm.
				if (e[3] != 'S' && (open != e[2] || GameFlow.getScene() != (e.length > 4 ? e[4] : 84)
						|| open == 84 && (!confirm || app.ui.TipDialog.isConfirmShowing() || FirstMenuScreen.reloginConfirm))) {
					wrong.add(row + ": open " + open + ", back " + GameFlow.getScene() + ", confirm " + confirm);
				}
				if (!PlayLauncher.frameErrors.isEmpty()) {
					wrong.add(row + ": a frame threw " + PlayLauncher.frameErrors.get(0));
				}
			} catch (Throwable t) {
				wrong.add(row + ": " + t);
			}
		}
		// The failure message lists every wrong row at once.
		assertTrue(wrong.toString(), wrong.isEmpty());
	}
}
