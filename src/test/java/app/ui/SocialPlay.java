package app.ui;

import app.AppConfig;
import app.net.RequestPoller;
import java.util.ArrayList;
import java.util.List;
import main.PlayLauncher;
import server.StandIns;

/** The game booted as it starts, its network pointed at the stand-ins; frames poll the replies. */
class SocialPlay extends PlayLauncher {

	static SocialPlay start() {
		StandIns.start();
		SocialPlay p = new SocialPlay();
		p.boot();
		p.frames(2);
		AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
		GameConfig.configKeys = new String[] { "version.num", "channel.num", "macros.resNum", "macros.typeNum", "version.res" };
		GameConfig.configValues = new String[] { "1", "000255", "1", "0", "1" };
		// Marked loaded with the keys and values set in place here.
		GameConfig.loaded = true;
		ScriptManager.loadScripts(); // the script tables, as the splash's loading step loads them
		// the resource channel that the login adds (LoginScreen2), at the stand-in
		scriptAPI.baseAPI.BaseRes.addHttpResChannel(StandIns.baseUrl, "res/", 5120);
		// the game login's reply loads the player, his fief and his bag
		app.net.PacketBuffer.setCurrentPacketId(70001);
		LoginScreen.account = "tester";
		LoginScreen.loginDone = false;
		app.net.PacketBuffer.add((short) 4100, LoginScreen.buildLoginData());
		// At most 100 frames each for the login and for scene 6; neither loop fails on timeout, so
		// callers check the scene.
		for (int i = 0; i < 100 && !LoginScreen.loginDone; i++) {
			p.frame();
		}
		// the login lands on the world map when the map data that it asks for (4104) arrives
		for (int i = 0; i < 100 && app.GameFlow.getScene() != 6; i++) {
			p.frame();
		}
		// Cleared so sent() sees only the requests the test itself causes, not the login's.
		StandIns.received.clear();
		return p;
	}

	/** Opens the main menu by a tap on the world map's bar and runs entry item of its sub menu. */
	void menu(int menu, int item) {
		int[] r = app.ui2.CityScreen.rectOf(0, app.ui2.CityScreen.MAIN_MENU);
		tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
		frames(2);
		// Fails at once with the scene number when the tap did not reach scene 84.
		if (app.GameFlow.getScene() != 84) {
			throw new AssertionError("the map bar's menu button did not open the main menu: scene " + app.GameFlow.getScene());
		}
		app.ui2.FirstMenuScreen.subMenuId = (byte) menu;
		app.ui2.FirstMenuScreen.onSubMenuItem(item);
	}

	@Override
	public void frame() {
		super.frame();
		// Replies are polled after every frame, so any helper that runs frames also handles the
		// answers.
		RequestPoller.pollResponses();
	}

	/** Runs frames until the stand-in got command cmd (at most n frames); its payloads. */
	List<byte[]> await(int cmd, int n) {
		for (int i = 0; i < n && sent(cmd).isEmpty(); i++) {
			frame();
		}
		// Always three extra frames, even when the command came at once or never came.
		frames(3);
		return sent(cmd);
	}

	static List<byte[]> sent(int cmd) {
		List<byte[]> out = new ArrayList<>();
		// Copied out under the StandIns class lock, so callers get a list of their own.
		synchronized (StandIns.class) {
			for (Object[] r : StandIns.received) {
				// Index 2 holds the command as a Short and index 3 the payload; cmd is cast to
				// short so the two compare.
				if ((Short) r[2] == (short) cmd) {
					out.add((byte[]) r[3]);
				}
			}
		}
		return out;
	}
}
