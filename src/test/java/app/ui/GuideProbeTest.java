package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.data.StateStore;
import app.net.PacketBuffer;
import app.ui2.NewHandGuide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import scriptAPI.baseAPI.BaseRes;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GuideProbeTest {
	static void p(String t) {
		System.out.println("probe " + t + " scene=" + GameFlow.getScene() + " run=" + NewHandGuide.canGuideRun() + " step=" + NewHandGuide.guideStep + " intro=" + NewHandGuide.introStep
			+ " scroll=" + NewHandGuide.textScrolling + " line=" + NewHandGuide.textLineIndex + " lines=" + (NewHandGuide.textLines == null ? -1 : NewHandGuide.textLines.length) + " char=" + NewHandGuide.scrollChar);
	}
	@Test(timeout = 200000)
	public void probe() throws Exception {
		StandIns.start();
		BattlePlay play = new BattlePlay();
		play.boot();
		GameConfig.configKeys = new String[] { "version.num", "channel.num", "macros.resNum", "macros.typeNum" };
		GameConfig.configValues = new String[] { "1", "000255", "1", "0" };
		GameConfig.loaded = true;
		AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
		BaseRes.addHttpResChannel(StandIns.baseUrl, "res/", 5120);
		PacketBuffer.reset();
		ScriptManager.setSetting(2, 1);
		ScriptManager.loadScripts();
		LoginScreen.account = "tester";
		PacketBuffer.add((short) 4100, LoginScreen.buildLoginData());
		for (int i = 0; i < 200 && StateStore.fiefIdAt(0) != 1001L; i++) play.tick();
		TipDialog.setVisible(false);
		LoadScreen.enterScene(0);
		for (int i = 0; i < 50 && GameFlow.getScene() != 9; i++) play.tick();
		p("fief");
		for (int i = 0; i < 5; i++) play.tick();
		p("ticks");
		play.tapTick(400, 240);
		p("tap");
		for (int i = 0; i < 5; i++) play.tick();
		p("ticks2");
	}
}
