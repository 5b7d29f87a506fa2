package main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Play launcher: boots MainMIDlet in Robolectric with native graphics, starts the server stand-ins
 * (class {@value #STAND_INS} in stubs/server, when present), runs the frame loop and follows the step
 * script named by -Dplay.script (default play/example.txt), writing screenshots under target/play/.
 * Steps, one a line ('#' starts a comment): wait N | tap X Y | key BACK|FIRE|UP|DOWN|LEFT|RIGHT |
 * type TEXT | shot NAME.png. X and Y are game (logical) coordinates. Not a test: it runs only when
 * named, e.g. mvn -q test -Dtest=PlayLauncher -Dplay.script=play/example.txt
 * With -Dplay.data=DIR the game's stored records (its files) are kept in DIR between runs, as a
 * phone keeps them: a run after the first one is a player who played before.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayLauncher {

	/** The server stand-ins' entry point: public static void start(). */
	public static final String STAND_INS = "server.StandIns";

	/** One frame of the game loop, as CanvasNM's refresh handler aims at (40 ms). */
	public static final long FRAME_MS = 40;

	/** What the frame loop caught and printed (CanvasNM.update / onDraw: a frame that threw), since the JVM started. */
	public static final List<Throwable> frameErrors = new java.util.concurrent.CopyOnWriteArrayList<>();

	static {
		// Autoflush wrapper around stderr; every print still reaches the real stream.
		System.setErr(new java.io.PrintStream(System.err, true) {
			@Override
			public void println(Object x) {
				// Throwable.printStackTrace prints the throwable itself through println(Object),
				// so each printed trace is seen here once.
				if (x instanceof Throwable && printedByFrameLoop()) {
					// A list that tolerates writes from other threads; it is kept for the whole
					// JVM, so a test clears it before it checks.
					frameErrors.add((Throwable) x);
				}
				super.println(x);
			}
		});
	}

	/** Whether the printStackTrace() being run was called by CanvasNM's update or onDraw (their catch). */
	static boolean printedByFrameLoop() {
		// Frames before the first java.lang.Throwable are this method and println; those that
		// follow are printStackTrace's own, including its nested classes. The first frame after
		// them is its caller.
		StackTraceElement[] st = new Throwable().getStackTrace();
		int i = 0;
		while (i < st.length && !st[i].getClassName().startsWith("java.lang.Throwable")) {
			i++;
		}
		while (i < st.length && st[i].getClassName().startsWith("java.lang.Throwable")) {
			i++;
		}
		return i < st.length && st[i].getClassName().equals(CanvasNM.class.getName())
				&& (st[i].getMethodName().equals("update") || st[i].getMethodName().equals("onDraw"));
	}

	public CanvasNM view;
	public Bitmap screen;
	public Canvas screenCanvas;

	@Test
	public void play() throws Exception {
		File script = new File(System.getProperty("play.script", "play/example.txt"));
		File outDir = new File(System.getProperty("play.out", "target/play"));
		outDir.mkdirs();
		startStandIns();
		File data = System.getProperty("play.data") == null ? null : new File(System.getProperty("play.data"));
		File files = org.robolectric.RuntimeEnvironment.getApplication().getFilesDir();
		// Stored records go in before boot so that the game reads them on start, and are copied
		// back after the script.
		copyFiles(data, files);
		boot();
		List<String> lines = Files.readAllLines(script.toPath(), StandardCharsets.UTF_8);
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("play> " + line);
			step(line, outDir);
		}
		if (data != null) {
			data.mkdirs();
			copyFiles(files, data);
		}
	}

	/** Copies the files of directory from (if any) into directory to. */
	static void copyFiles(File from, File to) throws Exception {
		// A missing or absent directory copies nothing; subdirectories are not copied.
		File[] list = from == null ? null : from.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].isFile()) {
				Files.copy(list[i].toPath(), new File(to, list[i].getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Starts the server stand-ins if stubs/server holds them. */
	public static void startStandIns() throws Exception {
		Class<?> c;
		try {
			// Looked up by name, so the launcher also runs without stubs/server on the classpath.
			c = Class.forName(STAND_INS);
		} catch (ClassNotFoundException e) {
			System.out.println("play: no server stand-ins (" + STAND_INS + ") on the classpath");
			return;
		}
		c.getMethod("start").invoke(null);
		System.out.println("play: server stand-ins started (" + STAND_INS + ")");
	}

	/** Creates, starts and resumes MainMIDlet; the view it shows is CanvasNM. */
	public void boot() {
		// a View's Graphics binds to the first canvas it draws on: a new run starts without one
		CanvasNM.g = null;
		Robolectric.buildActivity(MainMIDlet.class).setup();
		view = CanvasNM.getInstance();
		// A view not yet laid out has width 0; the screen size stands in for it then.
		int w = view.getWidth() > 0 ? view.getWidth() : CanvasNM.screenWidth;
		int h = view.getHeight() > 0 ? view.getHeight() : CanvasNM.screenHeight;
		screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		screenCanvas = new Canvas(screen);
	}

	/** Runs one frame: the refresh handler's logic step, then the view's draw into the screen bitmap. */
	public void frame() {
		long start = System.currentTimeMillis();
		// Advances the main looper's clock by one frame, running the handler messages due by then,
		// the refresh step among them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		// the window behind the game is black, as the fullscreen theme's
		screen.eraseColor(Color.BLACK);
		view.draw(screenCanvas);
		// keep to real time too, so that network threads get their time between frames
		long left = FRAME_MS - (System.currentTimeMillis() - start);
		// A frame that took over 40 ms does not sleep.
		if (left > 0) {
			try {
				Thread.sleep(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	public void step(String line, File outDir) throws Exception {
		// The command and the rest of the line; type keeps its argument untrimmed, so spaces in
		// the text stay.
		String[] a = line.split("\\s+", 2);
		String cmd = a[0].toLowerCase();
		String arg = a.length > 1 ? a[1] : "";
		if (cmd.equals("wait")) {
			frames(Integer.parseInt(arg.trim()));
		} else if (cmd.equals("tap")) {
			String[] xy = arg.trim().split("\\s+");
			tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
		} else if (cmd.equals("key")) {
			key(keyCode(arg.trim()));
		} else if (cmd.equals("type")) {
			type(arg);
		} else if (cmd.equals("shot")) {
			shot(new File(outDir, arg.trim()));
		} else {
			throw new IllegalArgumentException("unknown step: " + line);
		}
	}

	/** Presses at game point (x, y) for one frame, then releases it for one frame. */
	public void tap(int x, int y) {
		// Game coordinates are scaled by the density ratio: with curDensityDpi twice
		// targetDensityDpi, game point (100, 50) becomes view point (200, 100).
		float vx = (float) x * CanvasNM.curDensityDpi / CanvasNM.targetDensityDpi;
		float vy = (float) y * CanvasNM.curDensityDpi / CanvasNM.targetDensityDpi;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0);
		view.dispatchTouchEvent(down);
		down.recycle();
		// The press is held for one frame so the game's logic step sees it down.
		frame();
		// Same down time as the press, so the view takes both as one gesture.
		MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, vx, vy, 0);
		view.dispatchTouchEvent(up);
		up.recycle();
		frame();
	}

	public static int keyCode(String name) {
		switch (name.toUpperCase()) {
			case "BACK": return KeyEvent.KEYCODE_BACK;
			case "FIRE": return KeyEvent.KEYCODE_DPAD_CENTER;
			case "UP": return KeyEvent.KEYCODE_DPAD_UP;
			case "DOWN": return KeyEvent.KEYCODE_DPAD_DOWN;
			case "LEFT": return KeyEvent.KEYCODE_DPAD_LEFT;
			case "RIGHT": return KeyEvent.KEYCODE_DPAD_RIGHT;
			default: throw new IllegalArgumentException("unknown key: " + name);
		}
	}

	/** Holds the key for one frame, then releases it for one frame. */
	public void key(int code) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frame();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frame();
	}

	/** Types into the input view the game shows (CanvasNM.showInputView) and confirms it. */
	public void type(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new IllegalStateException("type: the game shows no input view");
		}
		EditText edit = findEditText(dialog.getWindow().getDecorView());
		if (edit == null) {
			throw new IllegalStateException("type: the input view has no text field");
		}
		edit.setText(text);
		// The text is confirmed only when the dialog has a positive button; otherwise it is only
		// set.
		if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE) != null) {
			((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		frame();
	}

	public static EditText findEditText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				EditText e = findEditText(g.getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/** A test's screenshot: written to DIR/NAME.png only when the run names -Dplay.shots=DIR. */
	public void shot(String name) throws Exception {
		if (System.getProperty("play.shots") != null) {
			new File(System.getProperty("play.shots")).mkdirs();
			shot(new File(System.getProperty("play.shots"), name + ".png"));
		}
	}

	public void shot(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int[] px = new int[screen.getWidth() * screen.getHeight()];
		screen.getPixels(px, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
		boolean blank = true;
		// Blank means every pixel equals the first; a one-pixel screen counts as blank.
		for (int i = 1; i < px.length && blank; i++) {
			blank = px[i] == px[0];
		}
		System.out.println("play: wrote " + file.getPath() + " (scene " + app.GameFlow.getScene() + ")" + (blank ? " (blank: no screen drew)" : ""));
	}
}
