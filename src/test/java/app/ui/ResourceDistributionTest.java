/*
 * Opens the officials' list of the resource allocation in a fief session and checks three things:
 * the page request it sends (5126), the refusal of the king, and the allocation page for a marked
 * member. The test enters state 17 directly on FiefScene and runs frames until the panel holds its
 * page items and its flag mask is clear. GameState.signature is set by hand to decide which listed
 * role counts as the king.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import app.data.Localizer;
import app.store.ScrollList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The officials' list of the resource allocation, as the fief's office button opens it: a page asked for and shown,
 * the king refused, the allocation page on the members marked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ResourceDistributionTest {

	@Test(timeout = 240000)
	public void theOfficialsAreListedAndMarkedForAllocation() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		FiefScene.gotoState(17); // FiefScene.handleMenuResult, results 9 and 10
		// Runs up to 40 frames, stopping once the page has arrived (pageItems set) and no flag is
		// pending (flagMask 0).
		for (int i = 0; i < 40 && (ResourceDistributionPanel.pageItems == null || ResourceDistributionPanel.flagMask != 0); i++) {
			play.frames(1);
		}
		play.shot("officials-list");
		// The request starts with a long that the test skips. The tab byte and the page short
		// follow it.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(BattlePlay.sent(5126).get(0)));
		in.readLong();
		assertEquals(1, in.readByte());  // the tab shown first
		assertEquals(1, in.readShort()); // its first page
		assertEquals(1, ResourceDistributionPanel.pageItems[1].length); // the roles the stand-in knows
		assertEquals(1, ScrollList.getItemCount("memberrank"));
		assertFalse(ArmyScreen2.allocating);
		// the king (his name comes with the state sync) is refused with the game's message
		app.data.GameState.signature = ResourceDistributionPanel.pageItems[1][0];
		play.key(FiefPlay.keyCode("UP")); // the list takes the focus
		play.key(FiefPlay.keyCode("FIRE"));
		play.shot("officials-king-refused");
		assertTrue(TipDialog.visible);
		assertEquals(Localizer.getText(3096, "", null), TipDialog.getMessage());
		// A refused row stays unmarked: its selection entry remains 0.
		assertEquals(0, ResourceDistributionPanel.pageSelected[0]);
		// FIRE is pressed at most five times, stopping as soon as the tip is closed.
		for (int i = 0; i < 5 && TipDialog.visible; i++) {
			play.key(FiefPlay.keyCode("FIRE")); // its OK
		}
		// another member is marked, then the allocation button: its page on the member marked
		app.data.GameState.signature = "king";
		play.key(FiefPlay.keyCode("FIRE"));
		assertEquals(1, ResourceDistributionPanel.pageSelected[0]);
		// Taps 5 px inside the allocation item of the memberrank menu.
		play.tap(app.store.MenuBuffer.getItemX("memberrank", "allocation") + 5, app.store.MenuBuffer.getItemY("memberrank", "allocation") + 5);
		play.frames(1);
		play.shot("allocation-page");
		assertTrue(ArmyScreen2.allocating);
		// The allocation page lists one name, matching the single member marked.
		assertEquals(1, ResourceDistributionPanel.itemNames.length);
	}
}
