/*
 * Robolectric tests that drive the planting scene through the Departments helper. Each test opens
 * the scene, waits on its static fields, taps its rectangles and checks the packets sent. They
 * cover planting and harvesting a plot, a plot refused for the player's level, visiting a
 * neighbour's garden and an empty neighbour tab.
 */
package app.army.deploy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.Localizer;
import app.store.TagPanels;
import app.ui.TipDialog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlantSceneTest {

	@Test
	public void aFieldIsPlantedRipensAndIsHarvested() throws Exception {
		Departments d = new Departments();
		d.open(1);
		d.until(() -> PlantScene.phase == 2, 300);
		d.tap(PlantScene.plotRectList[0]);
		d.until(() -> PlantScene.gameState == 1, 10);
		// the first seed of the list, then yes on "buy it with salary and plant it"
		d.tapAt(PlantScene.plantListRect[0] + 40, PlantScene.plantListRect[1] + 30);
		d.until(() -> PlantScene.plantDialogState == 1, 10);
		d.tap(TipDialog.getButtonRect(0));
		d.until(() -> PlantScene.gameState == 0, 300);
		// The planting request 25377 must carry exactly these three bytes, and afterwards the
		// plot's unlock time and expiry must both be set.
		assertArrayEquals(new byte[] { 1, 1, 0 }, Departments.lastSent(25377));
		assertTrue(PlantScene.plotUnlockTimes[0] > 0 && PlantScene.plotExpiry[0] > 0);

		// the crop matures: the scene asks the farm again, which reports it ripe (no time left)
		d.until(() -> PlantScene.plotExpiry[0] == 0, 300);
		d.tap(PlantScene.plotRectList[0]);
		d.until(() -> PlantScene.gameState == 5, 10);
		d.until(() -> PlantScene.gameState == 0, 300);
		assertEquals(0, Departments.lastSent(25380)[0]);
		assertEquals(0, PlantScene.plotUnlockTimes[0]);
	}

	@Test
	public void aLockedEmptyFieldIsRefusedWithItsLevel() throws Exception {
		Departments d = new Departments();
		d.open(1);
		d.until(() -> PlantScene.phase == 2, 300);
		d.tap(PlantScene.plotRectList[2]);
		d.frame();

		assertEquals(0, PlantScene.gameState);
		assertEquals(Localizer.getText(2888, "re_户部地块解锁",
				new String[][] { { "等级", "" + PlantScene.levelLimits[2] } }), Departments.toast());
		// The expected toast is built with plot 2's level limit as the 等级 parameter. The last
		// check confirms that this limit is above the player's level.
		assertTrue(PlantScene.levelLimits[2] > PlantScene.playerLevelValue);
	}

	@Test
	public void aNeighboursFieldIsVisitedForStealing() throws Exception {
		Departments d = new Departments();
		d.open(1);
		d.until(() -> PlantScene.phase == 2, 300);
		d.tap(PlantScene.harvestRect);
		d.until(() -> PlantScene.gameState == 3 && PlantSteal.stage == 1, 300);
		// The first neighbour's id is captured once the list has arrived. The visit request 25379
		// must start with that id as a big-endian long, and the scene must then select that role.
		long neighbour = PlantSteal.roleIdList[0];
		d.until(() -> Departments.lastSent(25379) != null, 100);

		assertEquals(neighbour, new DataInputStream(new ByteArrayInputStream(Departments.lastSent(25379))).readLong());
		d.until(() -> PlantSteal.selectedRoleId == neighbour, 300);
	}

	/** After a neighbour's garden, a tab with no roles shows no garden. */
	@Test
	public void anEmptyTabShowsNoGarden() throws Exception {
		Departments d = new Departments();
		d.open(1);
		d.until(() -> PlantScene.phase == 2, 300);
		d.tap(PlantScene.harvestRect);
		d.until(() -> PlantSteal.stage == 0, 10); // the role list asked for again
		d.until(() -> PlantSteal.stage == 1 && PlantSteal.selectedRoleId != 0, 300);
		int strip = TagPanels.indexOfTag("PlantSteal");
		// Taps the middle of the strip's second tab: its x minus the strip's scroll offset plus
		// half its width, and 5 pixels below the top of the tab bounds.
		d.tapAt(TagPanels.itemX[strip][1] - TagPanels.scrollOffset[strip] + TagPanels.getItemWidth(strip, 1) / 2, TagPanels.tagBounds[strip][1] + 5);
		d.until(() -> PlantSteal.selectMode == 1, 10);

		assertEquals(0, PlantSteal.roleIdList.length);
		assertNull(PlantSteal.slotActive);
	}
}
