/*
 * Opens the daily check-in (scene 82) and checks that a first check-in passes with no tip, while a
 * second one is answered with a tip. tapCheck works out the button's position from the page's
 * rects, the way the page lays it out.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.GameFlow;
import app.ui.TipDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Scene 82, the daily check-in of the main menu's event entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CheckinPageTest {

	/** The check-in button, where CheckinPage's layout puts it. */
	void tapCheck(Ui2Play play) {
		// The x is infoRect's right edge, less 40 and two item widths, plus 5. With infoRect {0,
		// 0, 800, h} and an item width of 100 that is 800 − 40 − 200 + 5 = 565.
		int itemWidth = TipDialog.getItemWidth(40);
		// The y is gridRect's bottom, plus 2, less this header height (resource 849's height + 1),
		// plus 5.
		int headerHeight = scriptAPI.baseAPI.BaseRes.getResHeight(849, 0) + 1;
		play.tap(CheckinPage.infoRect[0] + CheckinPage.infoRect[2] - 40 - itemWidth * 2 + 5,
				CheckinPage.gridRect[1] + CheckinPage.gridRect[3] + 2 - headerHeight + 5);
	}

	@Test
	public void checkInIsTakenOnceAndRefusedTheSecondTime() throws Exception {
		Ui2Play play = Ui2Play.start();
		play.menu(9, 0);
		play.await(25088, 1);
		assertEquals(82, GameFlow.getScene());
		assertEquals(0, CheckinPage.dataState);
		play.shot("checkin-page");
		tapCheck(play);
		play.await(25090, 1);
		assertFalse(TipDialog.isTipVisible());
		// The second tap still sends a check-in request, so two are captured; the tip must show
		// after it.
		tapCheck(play);
		assertEquals(2, play.await(25090, 2).size());
		assertTrue("the second check-in was not refused", TipDialog.isTipVisible());
		play.shot("checkin-refused");
	}
}
