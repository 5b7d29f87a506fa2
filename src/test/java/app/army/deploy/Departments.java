package app.army.deploy;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.AppConfig;
import app.GameFlow;
import app.data.table.ItemTable;
import app.net.RequestPoller;
import app.ui2.RolePanel;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import main.CanvasNM;
import main.PlayLauncher;
import server.StandIns;

/**
 * The game booted against the stand-ins, with a fief department open the way RolePanel opens it
 * (switchTab, then its roleStage 7 runs the department's update and its draw the department's page
 * each frame, in scene 75).
 */
class Departments {

	final PlayLauncher play = new PlayLauncher();
	/** Whether GameFlow itself runs scene 75 (RolePanel); else each frame runs RolePanel's calls here. */
	boolean sceneJoined;

	Departments() throws Exception {
		StandIns.start();
		play.boot();
		play.frames(2);
		AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
		try (InputStream in = GameFlow.class.getResourceAsStream("GameFlow.class")) {
			sceneJoined = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("app/ui2/RolePanel");
		}
		GameFlow.setPrevScene(GameFlow.getScene());
		GameFlow.setCurrentScene(75);
	}

	/** RolePanel.processItemSelection's path: switchTab(tab), then roleStage 7 (its result 10). */
	void open(int tab) throws Exception {
		RolePanel.switchTab(tab);
		RolePanel.roleStage = 7;
		// the first time, switchTab asks for the department tables and the tip waits for them
		until(() -> ItemTable.getIdList() != null, 200);
		if (RolePanel.rankType != tab) {
			frame();
			RolePanel.switchTab(tab);
			RolePanel.roleStage = 7;
		}
	}

	void frame() {
		play.frame();
		RequestPoller.pollResponses();
		if (!sceneJoined && GameFlow.getScene() == 75 && RolePanel.roleStage == 7) {
			if (RolePanel.checkRankRequirement() == 0) {
				RolePanel.roleStage = 1;
			}
			RolePanel.updateSubTab();
		}
	}

	void until(BooleanSupplier done, int maxFrames) {
		for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) {
			frame();
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("not reached in " + maxFrames + " frames");
		}
	}

	/** Presses at the centre of rect (x, y, w, h) for a frame, then releases it for a frame. */
	void tap(short[] rect) {
		tapAt(rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
	}

	void tapAt(int x, int y) {
		float vx = (float) x * CanvasNM.curDensityDpi / CanvasNM.targetDensityDpi;
		float vy = (float) y * CanvasNM.curDensityDpi / CanvasNM.targetDensityDpi;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0);
		play.view.dispatchTouchEvent(down);
		frame();
		MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, vx, vy, 0);
		play.view.dispatchTouchEvent(up);
		frame();
	}

	/** The payload of the last packet the stand-in got with this command. */
	static byte[] lastSent(int cmd) {
		for (int i = StandIns.received.size() - 1; i >= 0; i--) {
			Object[] p = StandIns.received.get(i);
			if ((Short) p[2] == (short) cmd) {
				return (byte[]) p[3];
			}
		}
		return null;
	}
}
