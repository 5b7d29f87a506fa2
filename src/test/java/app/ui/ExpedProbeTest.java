package app.ui;

import app.GameFlow;
import app.net.RequestPoller;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ExpedProbeTest {
	PlayLauncher play = new PlayLauncher();
	void f(int n, String tag) {
		for (int i = 0; i < n; i++) { play.frame(); RequestPoller.pollResponses(); }
		StringBuilder r = new StringBuilder();
		for (Object[] o : server.StandIns.received) r.append(o[2]).append(',');
		System.out.println("probe " + tag + " scene=" + GameFlow.getScene() + " targets=" + ExpeditionPanel.targetIds.length + " armies=" + ExpeditionPanel.armyIds.length
			+ " open=" + ExpeditionPanel.dispatchOpen + " reply=" + ExpeditionPanel.pollResponse() + " battleRect=" + java.util.Arrays.toString(ExpeditionPanel.battleRect) + " recv=" + r);
	}
	@Test
	public void probe() throws Exception {
		PlayLauncher.startStandIns();
		play.boot();
		play.frames(2);
		app.AppConfig.setHttpClientUrl(server.StandIns.baseUrl.substring(0, server.StandIns.baseUrl.length() - 1));
		FiefScene.currentCityId = 1001L;
		FiefScene.gotoState(1);
		f(20, "open");
		play.key(PlayLauncher.keyCode("FIRE"));
		f(2, "fire1");
		play.key(PlayLauncher.keyCode("FIRE"));
		f(2, "fire2");
		short[] b = ExpeditionPanel.battleRect;
		if (b != null) play.tap(b[0] + b[2] / 2, b[1] + b[3] / 2);
		f(20, "confirm");
		play.key(PlayLauncher.keyCode("BACK"));
		f(2, "back");
	}
}
