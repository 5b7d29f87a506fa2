package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameFlow;
import app.net.PacketDispatcher;
import scriptAPI.baseAPI.BaseIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The item screen (scene 70): its three tabs as the item list's answer fills them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ItemScreenTest {

	/** The item screen opened from the main menu's item entry, its list shown from the stand-in's (empty) answer. */
	static SocialPlay openItems() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(10, 1); // the main menu's item entry: it asks for the item list (command 4130)
		for (int i = 0; i < 50 && ItemScreen.mode != 1; i++) {
			play.frame();
		}
		return play;
	}

	@Test
	public void theGrowthTabsEntryOpensItsDetail() throws Exception {
		SocialPlay play = openItems();
		// the item list's answer: no items, no companions, one growth entry
		BaseIO.openDos("items");
		BaseIO.writeUTF("items", "Items");
		BaseIO.writeByte("items", (byte) 0);
		BaseIO.writeByte("items", (byte) 0);
		BaseIO.writeByte("items", (byte) 1);
		BaseIO.writeUTF("items", "Grow");
		BaseIO.writeUTF("items", "How to grow");
		byte[] answer = BaseIO.dos2DataArray("items");
		BaseIO.closeDos("items");
		PacketDispatcher.dispatchPacket((short) 4130, answer, "items");
		assertEquals(70, GameFlow.getScene());
		play.frames(2);
		main.PlayLauncher.frameErrors.clear();
		// the growth tab, then its entry
		play.tap(ItemScreen.tabNext[0] + ItemScreen.tabNext[2] / 2, ItemScreen.tabNext[1] + ItemScreen.tabNext[3] / 2);
		play.frames(2);
		assertEquals(2, ItemScreen.tabIndex);
		play.tap(ItemScreen.listRect[0] + 20, ItemScreen.listRect[1] + 15);
		play.frames(2);
		assertEquals(4, ItemScreen.mode);
		assertTrue(main.PlayLauncher.frameErrors.toString(), main.PlayLauncher.frameErrors.isEmpty());
		play.shot("item-growth-detail");
	}

	@Test
	public void theItemTabsEntryOpensItsDetail() throws Exception {
		SocialPlay play = openItems();
		// the item list's answer: one item, no companions, no growth entries
		BaseIO.openDos("items");
		BaseIO.writeUTF("items", "Items");
		BaseIO.writeByte("items", (byte) 1);
		BaseIO.writeShort("items", (short) 101);
		BaseIO.writeByte("items", (byte) 0);
		BaseIO.writeByte("items", (byte) 0);
		byte[] answer = BaseIO.dos2DataArray("items");
		BaseIO.closeDos("items");
		PacketDispatcher.dispatchPacket((short) 4130, answer, "items");
		play.frames(2);
		main.PlayLauncher.frameErrors.clear();
		// the item tab's entry
		play.tap(ItemScreen.listRect[0] + 20, ItemScreen.listRect[1] + 20);
		play.frames(2);
		assertEquals(2, ItemScreen.mode);
		assertTrue(main.PlayLauncher.frameErrors.toString(), main.PlayLauncher.frameErrors.isEmpty());
	}
}
