package app.army.deploy;

import static org.junit.Assert.assertEquals;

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
	public void aNeighboursFieldIsVisitedForStealing() throws Exception {
		Departments d = new Departments();
		d.open(1);
		d.until(() -> PlantScene.phase == 2, 300);
		d.tap(PlantScene.harvestRect);
		d.until(() -> PlantScene.gameState == 3 && PlantSteal.stage == 1, 300);
		long neighbour = PlantSteal.roleIdList[0];
		d.until(() -> Departments.lastSent(25379) != null, 100);

		assertEquals(neighbour, new DataInputStream(new ByteArrayInputStream(Departments.lastSent(25379))).readLong());
		d.until(() -> PlantSteal.selectedRoleId == neighbour, 300);
	}
}
