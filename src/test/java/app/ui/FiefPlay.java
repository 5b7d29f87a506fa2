package app.ui;

import static org.junit.Assert.assertEquals;

import app.AppConfig;
import app.GameFlow;
import app.data.StateStore;
import app.net.PacketBuffer;
import main.PlayLauncher;
import scriptAPI.baseAPI.BaseRes;
import server.StandIns;

/** The game booted and logged in at the stand-ins (fief 1001), then in its fief as the loading screen enters it. */
class FiefPlay extends PlayLauncher {

	static FiefPlay enterFief() {
		StandIns.start();
		FiefPlay p = new FiefPlay();
		p.boot();
		GameConfig.configKeys = new String[] { "version.num", "channel.num", "macros.resNum", "macros.typeNum", "version.res" };
		GameConfig.configValues = new String[] { "1", "000255", "1", "0", "1" };
		GameConfig.loaded = true;
		AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
		BaseRes.addHttpResChannel(StandIns.baseUrl, "res/", 5120); // the login's resource channel
		PacketBuffer.reset();
		ScriptManager.setSetting(2, 1); // sound off: there are no music files
		ScriptManager.loadScripts(); // the script tables (buildings ...), as a loading step would
		app.ui2.NewHandGuide.setMinStep(6); // a player past the beginner's guide
		app.ui2.CheckinPage.loadPending = false; // who has seen today's check-in page
		StateStore.fiefIds = null; // no fief known yet, as in a new process
		LoginScreen.account = "tester";
		PacketBuffer.add((short) 4100, LoginScreen.buildLoginData());
		for (int i = 0; i < 200 && StateStore.fiefIdAt(0) != 1001L; i++) p.frames(1);
		// the login lands on the world map when the map data that it asks for (4104) arrives
		for (int i = 0; i < 100 && GameFlow.getScene() != 6; i++) p.frames(1);
		// the login's wait tip, which its leaveGameScreen does not get to close (it stops at
		// LoginScreen.connectCodesA, null)
		TipDialog.cancelTip();
		// as in a new process (a test before this one in the same JVM entered the fief already)
		LoadScreen.lastScene = -1;
		LoadScreen.lastSceneShown = -1L;
		LoadScreen.enterScene(0);
		for (int i = 0; i < 50 && GameFlow.getScene() != 9; i++) p.frames(1);
		assertEquals(9, GameFlow.getScene());
		// the fief map's resource arrives from the stand-in
		for (int i = 0; i < 750 && BaseRes.getMapW("newfiefmap") == 0; i++) p.frames(1);
		// a second entry in one JVM finds a buttonless tip up (empty text: the sentence table is
		// empty); its source is still open (see the world report), so it is closed here
		TipDialog.cancelTip();
		p.frames(5);
		return p;
	}

	/** One frame of logic only (no draw), then the replies. */
	void tick() throws InterruptedException {
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(FRAME_MS));
		Thread.sleep(FRAME_MS);
		app.net.RequestPoller.pollResponses();
	}

	/** The key held for one logic-only frame, then released for one. */
	void keyTick(String name) throws InterruptedException {
		view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode(name)));
		tick();
		view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode(name)));
		tick();
	}

	/** A tap at game point (x, y) over two logic-only frames. */
	void tapTick(int x, int y) throws InterruptedException {
		float vx = (float) x * main.CanvasNM.curDensityDpi / main.CanvasNM.targetDensityDpi;
		float vy = (float) y * main.CanvasNM.curDensityDpi / main.CanvasNM.targetDensityDpi;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, vx, vy, 0));
		tick();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, vx, vy, 0));
		tick();
	}
}
