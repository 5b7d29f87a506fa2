/*
 * Checks the lord panel opened from the main menu. The first test confirms that the panel is built
 * and drawn after login, and that its tab strip switches to the achievements page without a frame
 * error. The second test confirms that the info page's title command shows the activated title's
 * text. It seeds the local server's player record through StandIns.keep before the panel asks for
 * titles, so the reply to that request carries them.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import app.GameFlow;
import app.engine.canvas.CommandGroupTable;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import server.StandIns;

/** Scene 75, the lord's panel that the main menu's lord entry opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RolePanelTest {

	@Test
	public void lordEntryShowsTheLordsInfoPage() throws Exception {
		Ui2Play play = Ui2Play.start();
		play.login();
		assertTrue(app.ui.LoginScreen.loginDone);
		play.menu(2, 0);
		play.frames(3);
		assertEquals(75, GameFlow.getScene());
		play.shot("lord-panel");
		// the info page (title, office, own cities, resource points, salary) is built and drawn
		assertEquals(1, RolePanel.nKind);
		assertTrue(CommandGroupTable.indexOfGroup(RolePanel.infoPanelCmdList) >= 0);
		// The pixel sampled is the centre of the 800 by 480 screen.
		assertTrue("the panel stage drew nothing", play.screen.getPixel(400, 240) != Color.BLACK);
		// a tap on the tab strip's fourth item opens the achievements page (3), whose frames run
		int tab = app.engine.canvas.TabBar.indexOf(RolePanel.ROLE_MAIN_LABEL_PANEL);
		// The error list is cleared just before the tab tap, so the isEmpty check below sees only
		// errors raised by the achievements page's frames.
		main.PlayLauncher.frameErrors.clear();
		// x is the fourth item's position plus 5, and y is the second field of the strip's tabInfo
		// plus 5, which keeps the tap inside the item.
		play.tap(app.engine.canvas.TabBar.itemPositions[tab][3] + 5, app.engine.canvas.TabBar.tabInfo[tab][1] + 5);
		play.frames(3);
		assertEquals(3, RolePanel.dispatchKind);
		assertTrue(main.PlayLauncher.frameErrors.toString(), main.PlayLauncher.frameErrors.isEmpty());
	}

	@Test
	public void infoPagesTitleShowsTheActivatedTitleFromTheTitleList() throws Exception {
		Ui2Play play = Ui2Play.start();
		play.login();
		// the player holds title 1, activated
		StandIns.keep(app.data.PlayerData.getRoleId(), "titles", new TreeMap<>(Map.of(1L, new String[] { "T1", "G1", "text1", "detail1" })));
		StandIns.keep(app.data.PlayerData.getRoleId(), "title", 1L);
		play.menu(2, 0);
		play.await(12675, 1); // the title list that the info page asks for
		play.tapCommand(RolePanel.infoPanelCmdList, "infocall");
		play.frames(3);
		assertEquals("text1\ndetail1", app.ui.TipDialog.message);
		play.shot("lord-title");
	}
}
