package app.ui;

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
public class SocialProbeTest {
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
		GameFlow.setCurrentScene(0);
	}

	@Test
	public void probe() throws Exception {
		StandIns.start();
		play = new PlayLauncher();
		play.boot();
		play.frames(3);
		AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
		run("20", () -> { ClanBrotherData.init(); ClanBrotherData.selectMaimenu(0); ClanBrotherData.memberLoading = false; ClanBrotherData.listLoaded = false; GameFlow.setModule(20); });
		run("22", () -> { GameFlow.setCurrentScene(22); AchieveScreen.open(); });
		run("24", () -> { GameFlow.setModule(24); DialogPanel.resetState(); DialogPanel.selectTab(1); });
		//run("26", () -> { MarketScreen.initLayout(); MarketScreen.switchTab(0); GameFlow.setModule(26); });
		run("28", () -> { GameFlow.setCurrentScene(28); MallPanel.open(); });
		run("30", () -> { FriendScreen.setTab(0); GameFlow.setModule(30); });
		run("60", () -> { HelpScreen.open(1, 0); HelpScreen.setTab(2); GameFlow.setModule(60); });
		java.util.Set<Short> cmds = new java.util.TreeSet<>();
		for (Object[] r : StandIns.received) cmds.add((Short) r[2]);
		System.out.println("probe cmds " + cmds);
	}
}
