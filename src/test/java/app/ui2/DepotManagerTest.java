package app.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.GameFlow;
import app.data.RecordTable2;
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

	@Test
	public void aBoughtBoxIsListedAndOpenedFromTheBag() throws Exception {
		Ui2Play play = Ui2Play.start();
		// item 1's row of the item table (the script tables ship empty): a box (category 3) that opens (rarity 1)
		RecordTable2.recordIds = new short[] { 1 };
		RecordTable2.categories = new byte[] { 3 };
		RecordTable2.rarities = new byte[] { 1 };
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
		play.await(4356, 1);
		assertEquals(76, GameFlow.getScene());
		assertArrayEquals(new short[] { 1 }, DepotManager.itemIds);
		assertArrayEquals(new short[] { 2 }, DepotManager.itemCounts);
		// the open button of the selected box: one is used, the page shows the one left
		play.tapCommand("RIGHTRECTCMD", "RIGHTRECTCMD\u6253\u5f00");
		assertEquals(1, play.await(12612, 1).get(0)[1]);
		assertArrayEquals(new short[] { 1 }, DepotManager.itemCounts);
	}
}
