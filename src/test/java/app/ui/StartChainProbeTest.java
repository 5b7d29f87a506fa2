package app.ui;

import app.GameFlow;
import app.charge.StartupScene;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartChainProbeTest {
	@Test
	public void probe() throws Exception {
		PlayLauncher.startStandIns();
		PlayLauncher play = new PlayLauncher();
		play.boot();
		StartupScene.phase = 3;
		ScriptManager.savePlayerProfile("x", (short) 128);
		String last = "";
		for (int i = 0; i < 150; i++) {
			play.frames(10);
			String now = ("scene=" + GameFlow.getScene() + " splash=" + SplashScreen.state
					+ " phase=" + StartupScene.phase + " StartupScene.state=" + StartupScene.state
					+ " sdk=" + LoginScreen2.sdkLoginState + " stage=" + LoginScreen2.stage + " next=" + LoginScreen2.nextState + " baseY=" + LoginScreen2.baseY
					+ " lst=" + LoginScreen2.loadStartTime + " run=" + LoginScreen2.isRunning + " mp=" + LoginScreen2.musicPrompt + " loaded=" + LoginScreen2.loaded
					+ " tip=" + TipDialog.active + " ag=" + AgreementDialog.step + "/" + AgreementDialog.fetchState + "/" + AgreementDialog.fetchStatus
					+ " rect=" + java.util.Arrays.toString(AgreementDialog.agreeButtonRect));
			if (!now.equals(last)) System.out.println("probe " + i + " " + now);
			last = now;
			if (LoginScreen2.isRunning && AgreementDialog.step == 1) {
				int[] r = AgreementDialog.confirmTextRect;
				play.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
				play.frames(10);
				System.out.println("probe checked=" + AgreementDialog.checked);
				r = AgreementDialog.agreeButtonRect;
				play.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
				play.frames(10);
				System.out.println("probe after agree run=" + LoginScreen2.isRunning);
				play.shot(new java.io.File("/tmp/start-shot-" + i + ".png"));
			}
		}
	}
}
