package app.ui;

import app.GameFlow;
import app.data.StateStore;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import scriptAPI.baseAPI.BaseIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WorldProbeTest {
	@Test
	public void probe() throws Exception {
		PlayLauncher.startStandIns();
		PlayLauncher play = new PlayLauncher();
		play.boot();
		play.frames(5);
		ScriptManager.setSetting(2, 1);
		app.ui2.NewHandGuide.setMinStep(6);
		System.out.println("probe resver=" + app.AppConfig.getServerTime() + " last=" + ScriptManager.getLastScriptUpdate());
		try { ScriptManager.loadScripts(); } catch (Throwable t) { t.printStackTrace(System.out); }
		System.out.println("probe mode=" + ScriptManager.getMode() + " names=" + (app.data.StateTable.names == null ? -1 : app.data.StateTable.names.length) + " scene=" + GameFlow.getScene());
		BaseIO.openDos("t");
		BaseIO.writeByte("t", (byte) 13); BaseIO.writeByte("t", (byte) 1); BaseIO.writeLong("t", 1001L);
		BaseIO.writeByte("t", (byte) 0); BaseIO.writeByte("t", (byte) 0); BaseIO.writeUTF("t", "F"); BaseIO.writeLong("t", 7L);
		BaseIO.writeInt("t", 100); BaseIO.writeInt("t", 100); BaseIO.writeShort("t", (short) 1); BaseIO.writeShort("t", (short) 5);
		BaseIO.writeByte("t", (byte) 0); BaseIO.writeShort("t", (short) 0); BaseIO.writeShort("t", (short) 0); BaseIO.writeByte("t", (byte) 0);
		for (int i = 0; i < 5; i++) BaseIO.writeByte("t", (byte) 0);
		BaseIO.writeByte("t", (byte) 3);
		for (int i = 0; i < 3; i++) {
			BaseIO.writeByte("t", (byte) i); BaseIO.writeLong("t", i + 1); BaseIO.writeByte("t", (byte) (i + 1)); BaseIO.writeByte("t", (byte) 1);
			BaseIO.writeInt("t", 0); BaseIO.writeInt("t", 0); BaseIO.writeLong("t", 0L); BaseIO.writeByte("t", (byte) 0);
		}
		byte[] d = BaseIO.dos2DataArray("t");
		BaseIO.closeDos("t");
		BaseIO.openDis(d, "t");
		StateStore.finRecvQueueA("t");
		BaseIO.closeDis("t");
		String[] steps = {"fief", "map"};
		for (String step : steps) {
			try {
				LoadScreen.enterScene(step.equals("fief") ? 0 : 2);
				for (int i = 0; i < 40; i++) {
					if (GameFlow.getScene() == 58) LoadScreen.updateState();
					play.frame();
				}
				System.out.println("probe " + step + " scene=" + GameFlow.getScene() + " guide=" + app.ui2.NewHandGuide.canGuideRun());
				try (java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/world-" + step + ".png")) { play.screen.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
			} catch (Throwable t) {
				System.out.println("probe " + step + " failed at scene " + GameFlow.getScene());
				t.printStackTrace(System.out);
			}
		}
	}
}
