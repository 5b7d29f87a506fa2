package app.ui2;

import app.AppConfig;
import app.GameFlow;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Ui2ProbeTest {
	PlayLauncher play;

	void run(String name, Runnable enter) {
		try {
			enter.run();
			play.frames(15);
			System.out.println("probe OK " + name + " scene=" + GameFlow.getScene());
		} catch (Throwable t) {
			System.out.println("probe FAIL " + name + " scene=" + GameFlow.getScene());
			t.printStackTrace(System.out);
		}
		GameFlow.setCurrentScene(9);
	}

	@Test
	public void probe() throws Exception {
		StandIns.start();
		play = new PlayLauncher();
		play.boot();
		play.frames(3);
		AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
		GameFlow.setCurrentScene(9);
		run("84", () -> { FirstMenuScreen.init(); GameFlow.setPreviousState(9); GameFlow.setState(84); });
		for (int m = 1; m <= 11; m++) {
			final int mm = m;
			for (int i = 0; i < FirstMenuScreen.subMenuItems[m].length; i++) {
				final int ii = i;
				run("84:" + m + "." + i, () -> { FirstMenuScreen.init(); GameFlow.setPreviousState(9); GameFlow.setState(84);
					FirstMenuScreen.subMenuId = (byte) mm; FirstMenuScreen.onSubMenuItem(ii); });
			}
		}
		run("76", () -> { DepotManager.init(); });
		run("64", () -> { app.ui.MainMenu.reset(0); app.ui.MainMenu.showPage(0); GameFlow.setCurrentScene(64); });
		java.util.Set<Short> cmds = new java.util.TreeSet<>();
		for (Object[] r : StandIns.received) cmds.add((Short) r[2]);
		System.out.println("probe cmds " + cmds);
	}
}
