/*
 * Gives the player type-7 equipment and a material bought in the mall, then opens the depot's
 * equipment tab and its refine command. After the 25215 rules answer, it checks
 * EquipRefineScreen's state. type7Tables fills ItemTable2 and SkillTable with one row each, so
 * type 7 and kind 0 can be looked up. The first test taps refine, answers the warning's yes and
 * reads the equipment key from the 25216 request. The second locks a line on one equipment, closes
 * the window and opens the second one, checking that the lock did not carry over.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data.ItemStore;
import app.data.ItemTable2;
import app.data.SkillTable;
import app.engine.canvas.CommandGroupTable;
import app.ui2.DepotManager;
import app.ui2.MallPage;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import server.StandIns;

/**
 * The refine window of an equipment in the depot (scene 76), its material bought in the mall. Its button row
 * (refine, lock note, close) is laid 8 pixels below DialogUi.layoutRect's body, which stops above that row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EquipRefineScreenTest {

	@Test
	public void theRefineWindowOfAnEquipmentAsksForTheGoodBoughtInTheMall() throws Exception {
		// The equipment map is kept for player 70001 before SocialPlay.start; type7Tables runs
		// after loadScripts, so its rows are the last written to the tables.
		StandIns.keep(70001, "equips", new TreeMap<>(Map.of(501L, (short) 7))); // the player (SocialPlay's) holds equipment 501 of type 7
		SocialPlay play = SocialPlay.start();
		ScriptManager.loadScripts(); // the script tables, as Ui2Play loads them
		type7Tables();
		// the material that the refine rules (25215) ask for, item 1, bought in the mall
		MallPage.sendBuyGoodRequest(1, 1, 0);
		play.await(12642, 30);
		assertTrue(ItemStore.sumCountsForId(1) > 0);
		// the depot, its equipment tab: the equipment is listed; its refine button
		DepotManager.init();
		play.await(4356, 30);
		DepotManager.openEquipTab();
		play.frames(3);
		assertArrayEquals(new long[] { 501 }, DepotManager.equipItems);
		// The refine command's name is RIGHTRECTCMD followed by its label; the same string finds
		// its x and y in CommandGroupTable.
		String refine = "RIGHTRECTCMD\u70bc\u9b42";
		play.tap(CommandGroupTable.getCommandFirst("RIGHTRECTCMD", refine) + 5, CommandGroupTable.getCommandSecond("RIGHTRECTCMD", refine) + 5);
		play.await(25215, 30);
		play.frames(3);
		play.shot("equip-refine-window");
		// the window shows the rules read: one of item 1 (the good bought) is what the refine takes, and it is held
		assertEquals(EquipRefineScreen.PHASE_LAYOUT, EquipRefineScreen.stepPhase);
		assertEquals(1, EquipRefineScreen.equipId);
		assertEquals(1, EquipRefineScreen.requiredCount);
		assertTrue(ItemStore.sumCountsForId(EquipRefineScreen.equipId) >= EquipRefineScreen.requiredCount);
		// the refine button (the row's first, useButtonRect) lies on the screen; the attribute line is unlocked, so a tap
		// shows the unlocked-attribute warning with yes / no, and its yes sends the refine (25216) of equipment 501
		short[] button = EquipRefineScreen.useButtonRect;
		// The button must fall within 0 and screenHeight, since its row is laid below the body and
		// could otherwise leave the screen.
		assertTrue(button[1] >= 0 && button[1] + button[3] <= DialogUi.screenHeight);
		play.tap(button[0] + button[2] / 2, button[1] + button[3] / 2);
		play.frames(3);
		// Two buttons and no 25216 yet show the tap only raised the warning.
		assertEquals(2, TipDialog.getButtonCount());
		assertTrue(SocialPlay.sent(25216).isEmpty());
		short[] yes = TipDialog.getButtonRect(0);
		play.tap(yes[0] + yes[2] / 2, yes[1] + yes[3] / 2);
		// The 25216 payload begins with the equipment's key as a long, 501.
		assertEquals(501, new java.io.DataInputStream(new java.io.ByteArrayInputStream(play.await(25216, 30).get(0))).readLong());
		play.frames(3);
		// lianhunReplyTime above 0 shows the reply was taken, and the window stays in PHASE_LAYOUT
		// afterwards.
		assertTrue(EquipRefineScreen.lianhunReplyTime > 0);
		assertEquals(EquipRefineScreen.PHASE_LAYOUT, EquipRefineScreen.stepPhase);
	}

	@Test
	public void aLineLockedOnOneEquipmentIsNotLockedOnTheNextOpened() throws Exception {
		StandIns.keep(70001, "equips", new TreeMap<>(Map.of(501L, (short) 7, 502L, (short) 7))); // two equipments of type 7
		SocialPlay play = SocialPlay.start();
		ScriptManager.loadScripts();
		type7Tables();
		MallPage.sendBuyGoodRequest(1, 1, 0); // a good bought: the bag is loaded
		play.await(12642, 30);
		DepotManager.init();
		play.await(4356, 30);
		DepotManager.openEquipTab();
		play.frames(3);
		String refine = "RIGHTRECTCMD\u70bc\u9b42";
		play.tap(CommandGroupTable.getCommandFirst("RIGHTRECTCMD", refine) + 5, CommandGroupTable.getCommandSecond("RIGHTRECTCMD", refine) + 5);
		play.await(25215, 30);
		play.frames(3);
		// The list's top-left plus 10 taps its first line, which sets lianhunChecked[0].
		short[] list = app.store.ScrollList.getItemBounds(EquipRefineScreen.EQUIP_LIANHUN_LIST);
		play.tap(list[0] + 10, list[1] + 10); // the first equipment's attribute line: locked
		play.frames(3);
		assertTrue(EquipRefineScreen.lianhunChecked[0]);
		// refineButtonRect is the row's close button here, tapped at its centre to leave the
		// window.
		short[] close = EquipRefineScreen.refineButtonRect;
		play.tap(close[0] + close[2] / 2, close[1] + close[3] / 2);
		play.frames(3);
		// Column 1, row 0 of the depot grid is the second equipment, 502.
		play.tap(DepotManager.cellX(1) + DepotManager.cellWidth / 2, DepotManager.cellY(0) + DepotManager.cellHeight / 2); // the second equipment
		play.frames(3);
		play.tap(CommandGroupTable.getCommandFirst("RIGHTRECTCMD", refine) + 5, CommandGroupTable.getCommandSecond("RIGHTRECTCMD", refine) + 5);
		play.frames(5);
		assertEquals(502L, EquipRefineScreen.equipKey);
		assertFalse(EquipRefineScreen.lianhunChecked[0]);
	}

	/** Type 7's row of the equipment table, of kind 0, and kind 0 in the refine rules' table (the script tables ship empty). */
	static void type7Tables() {
		// One row each: id 7 with category 0, empty names and zeroed other columns, so every
		// column has length 1.
		ItemTable2.ids = new short[] { 7 };
		ItemTable2.categories = new short[] { 0 };
		ItemTable2.names = new String[] { "" };
		ItemTable2.descriptions = new String[] { "" };
		ItemTable2.solids = new boolean[1];
		ItemTable2.kinds = new byte[1];
		ItemTable2.values = new short[1];
		ItemTable2.weights = new short[1];
		// SkillTable's single kind 0 with cost 0 and one scale pair of zeros.
		SkillTable.ids = new short[] { 0 };
		SkillTable.names = new String[] { "" };
		SkillTable.groups = new short[1];
		SkillTable.costs = new short[][] { { 0 } };
		SkillTable.scales = new short[][][] { { { 0, 0 } } };
	}
}
