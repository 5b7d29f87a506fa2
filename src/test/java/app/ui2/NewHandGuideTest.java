package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import android.os.Looper;
import app.AppConfig;
import app.GameFlow;
import app.data.StateStore;
import app.engine.canvas.CommandGroupTable;
import app.net.PacketBuffer;
import app.net.RequestPoller;
import app.ui.GameConfig;
import app.ui.LoadScreen;
import app.ui.LoginScreen;
import app.ui.ScriptManager;
import app.ui.TipDialog;
import main.PlayLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import scriptAPI.baseAPI.BaseRes;
import server.StandIns;

/** A new player's first fief starts the beginner's guide, and the game's frames go to it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NewHandGuideTest {

	/** One frame of logic (no draw), then the replies. */
	static void tick() throws InterruptedException {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlayLauncher.FRAME_MS));
		Thread.sleep(PlayLauncher.FRAME_MS);
		RequestPoller.pollResponses();
	}

	@Test(timeout = 120000)
	public void theGuideTakesTheFramesOfANewPlayersFief() throws Exception {
		enterFief();
		assertTrue(NewHandGuide.canGuideRun());
		assertEquals(1, NewHandGuide.guideStep);
		assertEquals(1, NewHandGuide.introStep);
		// the advisor's welcome page reveals under the guide's own frame step
		assertTrue(NewHandGuide.textScrolling);
		for (int i = 0; i < 5; i++) {
			tick();
		}
		assertFalse(NewHandGuide.textScrolling);
	}

	/** The guide skipped and ended by taps: its last step set (12585) is answered by the login sync. */
	@Test(timeout = 120000)
	public void theGuidesEndIsAnsweredByTheLoginSync() throws Exception {
		PlayLauncher play = enterFief();
		play.tap(CommandGroupTable.getCommandFirst("NewHandGuideJUMPCMD", "NewHandGuideJUMPCMD1") + 5,
				CommandGroupTable.getCommandSecond("NewHandGuideJUMPCMD", "NewHandGuideJUMPCMD1") + 5);
		play.frames(20);
		// the tap that ends the guide comes once its last page (stage 26) has shown letter by letter
		for (int i = 0; i < 300 && (NewHandGuide.battleStep != 26 || NewHandGuide.textScrolling); i++) {
			play.frames(1);
		}
		GameFlow.lastTickTime = 0;
		play.tap(60, 60);
		for (int i = 0; i < 100 && GameFlow.lastTickTime == 0; i++) {
			tick();
		}
		assertTrue(NewHandGuide.finished);
		assertTrue(GameFlow.lastTickTime > 0);
	}

	/** The welcome's continue button opens the player's line, which shows letter by letter. */
	@Test(timeout = 120000)
	public void theNextLineShowsLetterByLetter() throws Exception {
		PlayLauncher play = enterFief();
		String line = NewHandGuide.guideTexts[1];
		NewHandGuide.guideTexts[1] = "abcdefgh"; // the line's text: the sentence table is empty
		try {
			play.tap(CommandGroupTable.getCommandFirst("NewHandGuideJUMPCMD", "NewHandGuideJUMPCMD0") + 5,
					CommandGroupTable.getCommandSecond("NewHandGuideJUMPCMD", "NewHandGuideJUMPCMD0") + 5);
			play.frames(3);
			assertEquals(2, NewHandGuide.introStep);
			assertTrue(NewHandGuide.textScrolling);
			assertTrue("shown: " + NewHandGuide.scrollChar, NewHandGuide.scrollChar < 4);
		} finally {
			NewHandGuide.guideTexts[1] = line;
		}
	}

	/** A new player's game login, then his fief as the loading screen enters it. */
	static PlayLauncher enterFief() throws Exception {
		StandIns.start();
		PlayLauncher play = new PlayLauncher();
		play.boot();
		// the guide of an earlier case in this JVM is gone, as in a new start
		NewHandGuide.guideActive = false;
		NewHandGuide.finished = false;
		NewHandGuide.recordKey = "";
		GameConfig.configKeys = new String[] { "version.num", "channel.num", "macros.resNum", "macros.typeNum" };
		GameConfig.configValues = new String[] { "1", "000255", "1", "0" };
		GameConfig.loaded = true;
		AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
		BaseRes.addHttpResChannel(StandIns.baseUrl, "res/", 5120);
		PacketBuffer.reset();
		ScriptManager.setSetting(2, 1);
		ScriptManager.loadScripts();
		// the game login of a player with no guide record, then his fief as the loading screen enters it
		LoginScreen.account = "tester";
		PacketBuffer.add((short) 4100, LoginScreen.buildLoginData());
		for (int i = 0; i < 200 && StateStore.fiefIdAt(0) != 1001L; i++) {
			tick();
		}
		// the login lands on the world map when the map data that it asks for (4104) arrives
		for (int i = 0; i < 100 && GameFlow.getScene() != 6; i++) {
			tick();
		}
		TipDialog.cancelTip();
		LoadScreen.enterScene(0);
		for (int i = 0; i < 50 && GameFlow.getScene() != 9; i++) {
			tick();
		}
		return play;
	}
}
