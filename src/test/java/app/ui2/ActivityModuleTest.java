/*
 * Opens the event entry's activities (scene 81), claims the first activity's reward, and checks
 * the claim request (12692) and the list that follows it. The list arrives once before the claim
 * (14657) and is asked for again afterwards (14656), when the claimed activity must no longer be
 * claimable.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import app.GameFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Scene 81, the activities of the main menu's event entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ActivityModuleTest {

	@Test
	public void anActivitysRewardIsClaimedAndTheActivityThenIsPast() throws Exception {
		Ui2Play play = Ui2Play.start();
		play.menu(9, 1);
		play.await(14657, 1);
		assertEquals(81, GameFlow.getScene());
		// Before the claim, the first activity is ready, and its reward text is a single line
		// ending in a newline.
		assertTrue(ActivityModule.isClaimReady[0]);
		assertEquals("item 1 x1\n", ActivityModule.activityRewards[0]);
		play.shot("activity-list");
		play.tapCommand(ActivityModule.commandListReceiveName, "lingqu");
		// The claim body holds a leading byte 3 followed by the long 1.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(play.await(12692, 1).get(0)));
		assertEquals(3, in.readByte());
		assertEquals(1L, in.readLong());
		// the list asked for again holds the activity among the past ones
		play.menu(9, 1);
		play.await(14656, 2);
		// After the refresh, the free count is 0 and the first activity can no longer be claimed.
		assertEquals(0, ActivityModule.freeCount);
		assertFalse(ActivityModule.isClaimReady[0]);
		play.shot("activity-past");
	}
}
