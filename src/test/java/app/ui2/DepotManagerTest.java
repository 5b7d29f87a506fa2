package app.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.GameFlow;
import app.data.GeneralTable;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.RecordTable2;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Scene 76, the depot that MenuScreen's bottom button opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DepotManagerTest {

	/** Logs in as the game does, buys two of item 1 (category 3, of rarity rarity) in the mall and opens the depot; the count held. */
	static int boughtAndOpened(Ui2Play play, int rarity) {
		play.login();
		assertEquals(6, GameFlow.getScene());
		// the world map that the login lands on asks for the bag (MapView.handleMapData)
		play.await(4356, 1);
		// (the stand-in keeps the bag of an earlier test of this JVM)
		assertNotNull(ItemStore.itemIds);
		int had = ItemStore.sumCountsForId(1);
		// item 1's row of the item table (the script tables ship empty)
		RecordTable2.recordIds = new short[] { 1 };
		RecordTable2.categories = new byte[] { 3 };
		RecordTable2.rarities = new byte[] { (byte) rarity };
		RecordTable2.names = new String[] { "" };
		RecordTable2.descriptions = new String[] { "" };
		RecordTable2.hints = new String[1];
		RecordTable2.iconIds = new short[1];
		RecordTable2.conditionIds = new short[][] { {} };
		RecordTable2.paramArrays = new int[][][] { {} };
		// two of them bought in the mall: the reply carries the bag
		MallPage.sendBuyGoodRequest(1, 2, 0);
		play.await(12642, 1);
		DepotManager.init();
		play.await(4356, 2);
		assertEquals(76, GameFlow.getScene());
		assertArrayEquals(new short[] { 1 }, DepotManager.itemIds);
		assertArrayEquals(new short[] { (short) (had + 2) }, DepotManager.itemCounts);
		return had + 2;
	}

	@Test
	public void aBoughtBoxIsListedAndOpenedFromTheBag() throws Exception {
		// a box that opens (rarity 1)
		Ui2Play play = Ui2Play.start();
		int held = boughtAndOpened(play, 1);
		play.shot("depot-box-listed");
		// the open button of the selected box: one is used, the page shows the one left
		play.tapCommand("RIGHTRECTCMD", "RIGHTRECTCMD\u6253\u5f00");
		assertEquals(1, play.await(12612, 1).get(0)[1]);
		assertArrayEquals(new short[] { (short) (held - 1) }, DepotManager.itemCounts);
	}

	@Test
	public void aDiscardedItemLeavesTheList() throws Exception {
		// an item that only can be discarded (rarity 0)
		Ui2Play play = Ui2Play.start();
		int held = boughtAndOpened(play, 0);
		// the sentence of the discard tip (the sentence script ships empty; an empty tip does not show)
		Localizer.updateAndGetText(1824, "re_\u63d0\u793a\u4e22\u5f03\u9053\u5177", "${\u6570\u91cf} ${\u9053\u5177}", null);
		// the discard button, then the tip's sure key: all held are sent (4355) and the page shows none
		play.tapCommand("RIGHTRECTCMD", "RIGHTRECTCMD\u4e22\u5f03");
		play.frames(2);
		play.shot("depot-discard-tip");
		play.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(held, play.await(4355, 1).get(0)[12]);
		assertArrayEquals(new short[0], DepotManager.itemIds);
		play.shot("depot-discarded");
	}

	/** Logs in, opens the depot and its equipment tab on the weapons: pages full pages and more of them (of item type 100), all worn (group 1, general 1). */
	static void wornWeaponsOpened(Ui2Play play, int pages, int more) {
		play.login();
		play.await(4356, 1);
		DepotManager.open();
		play.await(4356, 2);
		int n = pages * DepotManager.gridCols * DepotManager.gridRows + more;
		// item type 100 of category 0 (the weapons' tab) and its category's level costs (the script tables ship empty)
		app.data.ItemTable2.ids = new short[] { 100 };
		app.data.ItemTable2.categories = new short[] { 0 };
		app.data.ItemTable2.kinds = new byte[1];
		app.data.ItemTable2.values = new short[1];
		app.data.ItemTable2.weights = new short[1];
		app.data.ItemTable2.solids = new boolean[1];
		app.data.ItemTable2.names = new String[] { "" };
		app.data.ItemTable2.descriptions = new String[] { "" };
		app.data.SkillTable.ids = new short[] { 0 };
		app.data.SkillTable.costs = new short[][] { { 0 } };
		app.data.SkillTable.groups = new short[1];
		app.data.SkillTable.names = new String[] { "" };
		GeneralTable.ids = new long[][] { {}, new long[n] };
		GeneralTable.typeIds = new short[][] { {}, new short[n] };
		GeneralTable.levelScales = new byte[][][] { {}, new byte[n][] };
		GeneralTable.baseValues = new short[][] { {}, new short[n] };
		GeneralTable.bonuses = new byte[][][] { {}, new byte[n][2] };
		GeneralTable.costs = new int[][][] { {}, new int[n][2] };
		GeneralTable.rarities = new short[][] { {}, new short[n] };
		GeneralTable.names = new String[][] { {}, new String[n] };
		GeneralTable.groupIds = new long[n];
		for (int i = 0; i < n; i++) {
			GeneralTable.ids[1][i] = 1000 + i;
			GeneralTable.typeIds[1][i] = 100;
			GeneralTable.levelScales[1][i] = new byte[] { 0, 1 };
			GeneralTable.names[1][i] = "hero";
			GeneralTable.groupIds[i] = 1;
		}
		DepotManager.openEquipTab();
		play.frames(2);
		assertEquals(n, DepotManager.allItems.length);
	}

	/** The worn weapons are not left to later tests of this JVM: the equipment table is cleared as a logout clears it. */
	@After
	public void clearTheEquipment() {
		GeneralTable.clearAll();
	}

	@Test
	public void aWornWeaponIsDescribedWithoutATip() throws Exception {
		Ui2Play play = Ui2Play.start();
		wornWeaponsOpened(play, 0, 1);
		play.shot("depot-worn-weapon");
		// the first weapon, selected as the tab opens: its wearer's line heads the right panel's text
		assertTrue(DepotManager.getItemDescription(0).startsWith("hero\n"));
		assertFalse(TipPanel.isActive());
	}

	@Test
	public void aWornWeaponsButtonsLeftOnAShortPageDoNothing() throws Exception {
		Ui2Play play = Ui2Play.start();
		// one more than a page holds: the next page shows one
		wornWeaponsOpened(play, 1, 1);
		int cells = DepotManager.gridCols * DepotManager.gridRows;
		// the last cell of the first page, then the next page: the cell's unequip button stays where it was
		play.tapCommand("HD_DEPOT_MANAGE_GRID_COMMANDLIST_NAME",
				DepotManager.getGridCellName(DepotManager.gridCols - 1, DepotManager.gridRows - 1));
		assertEquals(cells - 1, DepotManager.selectedIndex);
		play.tapCommand("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME", "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMEARROR_RIGHT");
		assertEquals(1, DepotManager.pageIndex);
		main.PlayLauncher.frameErrors.clear();
		play.tapCommand("RIGHTRECTCMD", "RIGHTRECTCMD\u5378\u8f7d");
		assertEquals("[]", main.PlayLauncher.frameErrors.toString());
		assertEquals(0, DepotManager.rightPanelMode);
	}
}
