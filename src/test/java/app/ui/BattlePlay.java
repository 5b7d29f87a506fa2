package app.ui;

import java.util.ArrayList;
import java.util.List;

import app.AppConfig;
import app.net.RequestPoller;
import main.PlayLauncher;
import server.StandIns;

/** The game booted as it starts, its network and resources at the stand-ins; frames poll the replies. */
class BattlePlay extends PlayLauncher {

	static BattlePlay start() {
		StandIns.start();
		BattlePlay p = new BattlePlay();
		p.boot();
		p.frames(2);
		AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
		// the resource channel that the login adds (LoginScreen2)
		scriptAPI.baseAPI.BaseRes.addHttpResChannel(StandIns.baseUrl, "res/", 5120);
		// Emptied after the boot so that sent() and the tests' scans see only requests made from
		// here on.
		StandIns.received.clear();
		return p;
	}

	@Override
	public void frame() {
		super.frame();
		// Replies that arrived during this frame are handled in the same call, so a test's next
		// check already sees them.
		RequestPoller.pollResponses();
	}

	/** One frame of logic only (the refresh handler's step, no draw), then the replies. */
	void tick() throws InterruptedException {
		// Advances the paused main looper by one frame so its posted refresh step runs. The sleep
		// then lets the same span pass in real time.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(FRAME_MS));
		Thread.sleep(FRAME_MS);
		RequestPoller.pollResponses();
	}

	/** A tap at game point (x, y) over two logic-only frames. */
	void tapTick(int x, int y) throws InterruptedException {
		// Game points become view pixels scaled by current over target density, e.g. x 300 at 160
		// over 240 dpi gives 200.
		float vx = (float) x * main.CanvasNM.curDensityDpi / main.CanvasNM.targetDensityDpi;
		float vy = (float) y * main.CanvasNM.curDensityDpi / main.CanvasNM.targetDensityDpi;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, vx, vy, 0));
		tick();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, vx, vy, 0));
		tick();
	}

	/** The payloads the stand-in got under command cmd. */
	static List<byte[]> sent(int cmd) {
		List<byte[]> out = new ArrayList<>();
		// The received rows are walked under the StandIns.class lock, as every reader in these
		// tests does.
		synchronized (StandIns.class) {
			for (Object[] r : StandIns.received) {
				// Each row holds the command as a Short at 2 and the payload at 3. cmd is cut to a
				// short to compare, so 0x8000 matches -32768.
				if ((Short) r[2] == (short) cmd) {
					out.add((byte[]) r[3]);
				}
			}
		}
		return out;
	}
}
