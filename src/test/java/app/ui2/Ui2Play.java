package app.ui2;

import java.util.ArrayList;
import java.util.List;

import app.AppConfig;
import app.GameFlow;
import app.engine.canvas.CommandGroupTable;
import main.PlayLauncher;
import server.StandIns;

/** The game booted as it starts, its network and resources at the stand-ins; GameFlow.run pumps the network. */
class Ui2Play extends PlayLauncher {

	static Ui2Play start() {
		StandIns.start();
		Ui2Play p = new Ui2Play();
		p.boot();
		p.frames(3);
		// The HTTP client gets the base URL without its last character, while the resource channel
		// below takes it whole with "res/" after it.
		AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
		// the resource channel that the login adds (LoginScreen2), at the stand-in
		scriptAPI.baseAPI.BaseRes.addHttpResChannel(StandIns.baseUrl, "res/", 5120);
		// the script tables (items, records ...): nothing in the start chain loads them yet
		app.ui.ScriptManager.loadScripts();
		synchronized (StandIns.class) {
			StandIns.received.clear();
		}
		return p;
	}

	/**
	 * The game booted and a new player logged in by his own login (play/login.txt's steps: the
	 * channel's sign-in, a new role typed and entered), in the fief with the guide ended by its skip
	 * and a tap, as play/menu.txt does.
	 */
	static Ui2Play startAsNewPlayer(String role) throws Exception {
		Ui2Play p = app.ui.ChannelLoginTest.toBeginPage(new Ui2Play());
		app.ui.ChannelLoginTest.logInWithANewRole(p, role);
		p.frames(120);
		// Game (logical) coordinates, as tap takes them.
		p.tap(44, 451); // the guide's skip: its last page
		p.frames(60);
		p.tap(60, 60); // which the next tap ends: the fief's bar shows
		p.frames(10);
		return p;
	}

	/** The game login as LoginScreen sends it (4100): the stand-in's player and his fief are loaded. */
	void login() {
		// GameConfig is filled and marked loaded by hand before buildLoginData reads it.
		app.ui.GameConfig.configKeys = new String[] { "version.num", "channel.num", "macros.resNum", "macros.typeNum" };
		app.ui.GameConfig.configValues = new String[] { "1", "000255", "1", "0" };
		app.ui.GameConfig.loaded = true;
		app.ui.LoginScreen.account = "tester";
		app.ui.LoginScreen.loginDone = false;
		app.net.PacketBuffer.add((short) 4100, app.ui.LoginScreen.buildLoginData());
		// Both waits stop after 300 frames, about 12 s, without failing; the caller's assertions
		// report a login that never finished.
		for (int i = 0; i < 300 && !app.ui.LoginScreen.loginDone; i++) {
			frame();
		}
		// the login lands on the world map when the map data that it asks for (4104) arrives
		for (int i = 0; i < 300 && GameFlow.getScene() != 6; i++) {
			frame();
		}
	}

	/** Opens the main menu by a tap on the bar's button (the world map's or the fief's) and runs entry item of sub menu menu. */
	void menu(int menu, int item) {
		openMenu();
		// The sub menu is picked and its item run directly, not tapped.
		FirstMenuScreen.subMenuId = (byte) menu;
		FirstMenuScreen.onSubMenuItem(item);
	}

	/**
	 * Taps the bar's main-menu button in the scene shown (the fief's bar in scene 9, else the world
	 * map's); a test not logged in logs in first, one on a page of the main menu takes its return.
	 */
	void openMenu() {
		// 6 is the world map, 9 the fief and 84 the main menu; any other scene is a menu page or
		// the login.
		if (GameFlow.getScene() != 6 && GameFlow.getScene() != 9 && GameFlow.getScene() != 84) {
			if (app.ui.LoginScreen.loginDone) {
				tapCommand("BIGUIRETURN", "BIGUIRETURN0"); // a page of the main menu: its return goes back to it
				frames(2);
			} else {
				login(); // the bar is on the world map and the fief: a player logs in first
			}
		}
		// The main menu is already open, so the button is not tapped again.
		if (GameFlow.getScene() == 84) {
			return;
		}
		// The fief's bar is rect set 1 and the world map's is set 0; the tap hits the button's
		// center.
		int[] r = CityScreen.rectOf(GameFlow.getScene() == 9 ? 1 : 0, CityScreen.MAIN_MENU);
		tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
		frames(2);
		if (GameFlow.getScene() != 84) {
			throw new AssertionError("the bar's menu button did not open the main menu: scene " + GameFlow.getScene());
		}
	}

	void tapCommand(String group, String name) {
		// 5 in from the command's top-left corner, so the tap lands inside it.
		tap(CommandGroupTable.getCommandFirst(group, name) + 5, CommandGroupTable.getCommandSecond(group, name) + 5);
	}

	/** Runs frames until the stand-in got n packets cmd (at most 100 frames), then 3 more; their payloads. */
	List<byte[]> await(int cmd, int n) {
		for (int i = 0; i < 100 && sent(cmd).size() < n; i++) {
			frame();
		}
		// Three more frames let the game handle the reply to the last packet.
		frames(3);
		// Every packet of cmd since start is returned, not just the new ones.
		return sent(cmd);
	}

	static List<byte[]> sent(int cmd) {
		List<byte[]> out = new ArrayList<>();
		synchronized (StandIns.class) {
			for (Object[] r : StandIns.received) {
				// Each received record holds its command as a Short at index 2 and its payload as
				// bytes at index 3.
				if ((Short) r[2] == (short) cmd) {
					out.add((byte[]) r[3]);
				}
			}
		}
		return out;
	}
}
