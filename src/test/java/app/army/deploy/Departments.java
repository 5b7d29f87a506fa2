package app.army.deploy;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.AppConfig;
import app.GameFlow;
import app.net.RequestPoller;
import app.store.MenuBuffer;
import app.ui2.RolePanel;
import java.util.function.BooleanSupplier;
import main.CanvasNM;
import scriptAPI.baseAPI.BaseRes;
import main.PlayLauncher;
import server.StandIns;

/**
 * The game booted against the stand-ins, with a fief department open the way RolePanel opens it
 * (switchTab, then its roleStage 7 runs the department's update and its draw the department's page
 * each frame, in scene 75).
 */
class Departments {

	final PlayLauncher play = new PlayLauncher();

	Departments() throws Exception {
		StandIns.start();
		play.boot();
		play.frames(2);
		AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
		BaseRes.addHttpResChannel(StandIns.baseUrl, "res/", 5120); // the login's resource channel
		// the script tables (records ...), as a loading step would: the seed rows read their levels there
		app.ui.ScriptManager.loadScripts();
		// the department pages lay out and tile their frames by the art's sizes (placeholders):
		// were BaseRes to answer 0 for them, TipPanel.tileImage would never end
		GameFlow.setPrevScene(GameFlow.getScene());
		GameFlow.setCurrentScene(75);
	}

	/** RolePanel.processItemSelection's path: switchTab(tab), then roleStage 7 (its result 10). */
	void open(int tab) throws Exception {
		RolePanel.switchTab(tab);
		RolePanel.roleStage = 7;
		// the first time, switchTab asks for the department tables and opens the page when they came
		until(() -> RolePanel.rankType == tab, 200);
	}

	void frame() {
		play.frame();
		// Replies are polled after every frame, so a server answer is handled within the same
		// step.
		RequestPoller.pollResponses();
	}

	void until(BooleanSupplier done, int maxFrames) {
		// Stops as soon as done holds. The check after the loop still passes a condition first met
		// on the last frame.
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
		// Game coordinates are scaled by current over target density into view pixels, and equal
		// densities leave them unchanged.
		float vx = (float) x * CanvasNM.curDensityDpi / CanvasNM.targetDensityDpi;
		float vy = (float) y * CanvasNM.curDensityDpi / CanvasNM.targetDensityDpi;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0);
		play.view.dispatchTouchEvent(down);
		// A frame between down and up lets the game see the press before the release.
		frame();
		MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, vx, vy, 0);
		play.view.dispatchTouchEvent(up);
		frame();
	}

	/** Taps a little inside the top left corner of item index of menu (MenuBuffer positions). */
	void tapItem(String menu, int index) {
		String item = MenuBuffer.getItem(menu, index);
		// Offset by 8 px so the tap lands inside the item, not on its edge.
		tapAt(MenuBuffer.getItemX(menu, item) + 8, MenuBuffer.getItemY(menu, item) + 8);
	}

	/** The text of the toast TipDialog shows now (showScrollingText), or null. */
	static String toast() throws Exception {
		// The field is read by reflection with access forced, as it is not public.
		java.lang.reflect.Field f = app.ui.TipDialog.class.getDeclaredField("toastText");
		f.setAccessible(true);
		return (String) f.get(null);
	}

	/** The payload of the last packet the stand-in got with this command. */
	static byte[] lastSent(int cmd) {
		// Searches from the end, so the newest packet with this command wins. Returns null if none
		// was sent.
		for (int i = StandIns.received.size() - 1; i >= 0; i--) {
			Object[] p = StandIns.received.get(i);
			// Element 2 holds the command as a Short and element 3 the payload.
			if ((Short) p[2] == (short) cmd) {
				return (byte[]) p[3];
			}
		}
		return null;
	}
}
