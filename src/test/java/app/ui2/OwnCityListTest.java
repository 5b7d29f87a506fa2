/*
 * Logs in, opens the lord panel from the main menu and taps its third info command to reach
 * CityPanel's list of the player's cities. It then taps the list's first row and waits for the
 * city detail scene with the same city id. The row is located through the bounds that the scroll
 * list registered under its name, so the taps follow the layout rather than fixed coordinates.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;

import app.GameFlow;
import app.engine.canvas.CommandGroupTable;
import app.store.ScrollList;
import app.ui.CityPanel;
import app.ui.CityPanel2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The lord panel's own-cities button (RolePanel k 2): CityPanel's list of the player's cities (state 6). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OwnCityListTest {

	@Test
	public void ownCitiesListsTheCityAndItsRowOpensTheCityDetail() throws Exception {
		Ui2Play play = Ui2Play.start();
		play.login();
		play.menu(2, 0);
		play.frames(3);
		int g = CommandGroupTable.indexOfGroup(RolePanel.infoPanelCmdList);
		play.tapCommand(RolePanel.infoPanelCmdList, CommandGroupTable.commandNames[g][2]); // "selfcity"
		play.frames(3);
		assertEquals(6, CityPanel.state);
		assertEquals(1001L, CityPanel.cityIds[0]);
		play.shot("own-city-list");
		short[] b = ScrollList.getItemBounds("citylist");
		// Each tap lands 20 pixels in from the row's top-left corner. The same point is tapped
		// twice, two frames apart, and the loop then allows up to 50 frames for scene 10 to
		// appear.
		play.tap(b[0] + 20, b[1] + 20);
		play.frames(2);
		play.tap(b[0] + 20, b[1] + 20);
		for (int i = 0; i < 50 && GameFlow.getScene() != 10; i++) {
			play.frame();
		}
		assertEquals(10, GameFlow.getScene());
		assertEquals(1001L, CityPanel2.cityId);
	}
}
