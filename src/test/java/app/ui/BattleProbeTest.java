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
public class BattleProbeTest {
	@Test
	public void probe() throws Exception {
		PlayLauncher.startStandIns();
		PlayLauncher play = new PlayLauncher();
		play.boot();
		play.frames(2);
		app.AppConfig.setHttpClientUrl(server.StandIns.baseUrl.substring(0, server.StandIns.baseUrl.length() - 1));
		LoadScreen.setPendingTarget(7001L, 0);
		LoadScreen.enterScene(1);
		System.out.println("probe after enter scene=" + GameFlow.getScene() + " state=" + BattleScene.battleState);
		String last = "";
		for (int i = 0; i < 150; i++) {
			play.frame();
			RequestPoller.pollResponses();
			StringBuilder r = new StringBuilder();
			for (Object[] o : server.StandIns.received) r.append(o[2]).append(',');
			String now = "scene=" + GameFlow.getScene() + " state=" + BattleScene.battleState + " dlg=" + BattleScene.dialogType + " running=" + BattleScene.battleRunning + " mapW=" + BattleScene.mapWidth + "/" + scriptAPI.baseAPI.BaseRes.getMapW("battleMap") + " ended=" + BattleScene.battleEnded + " tip=" + TipDialog.isTipVisible() + " recv=" + r;
			if (!now.equals(last)) System.out.println("probe " + i + " " + now);
			last = now;
			if (i == 100) play.key(PlayLauncher.keyCode("FIRE"));
		}
	}
}
