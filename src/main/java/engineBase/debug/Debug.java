/*
 * Collects per-frame statistics and gates console logging behind one switch. A game loop calls run
 * once per frame and skipFrame for each skipped frame; once more than a second has passed, run
 * turns the frame count into an FPS figure, samples heap use, rebuilds the label strings when a
 * value changed, and sets isDirty. draw paints those labels and the free-form debug string at (x,
 * y), and getRefreshWidth and getRefreshHeight size the area to repaint. The print methods write
 * only while isDebug is true.
 */
package engineBase.debug;

import engineBase.graphics.Font;
import engineBase.graphics.Graphics;

import java.util.Vector;

public class Debug {
	public static int fps;
	public static long fpsSTime = System.currentTimeMillis();
	public static long fpsCount;
	public static long useMemory;
	public static long skipFrameCount;
	public static int bakSkipFrame;
	public static long bakUseMemory;
	public static int bakFps;
	public static boolean isDirty;
	public static String memoryDec;
	public static String fpsDec;
	public static String skipFrameDec;
	public static String FPS = "FPS:";
	public static String UseMemory = "使用内存:";
	public static String SkipFrame = "SkipFrame:";

	public static int x = 0;
	public static int y = 20;
	public static int getRefreshWidth() {
		// Labels are null until the first one-second window closes, so a null label measures as
		// empty. The result is the wider of the two labels plus 30, but never less than 120.
		int w1 = Debug.font.stringWidth(memoryDec == null ? "" : memoryDec);
		int w2 = Debug.font.stringWidth(fpsDec == null ? "" : fpsDec);
		return Math.max(120, Math.max(w1, w2)+30);
	}

	public static int getRefreshHeight() {
		return 45;
	}

	public static void run() {
		// Keeps the previous figures so the check below can tell whether the labels need
		// rebuilding.
		bakFps = fps;
		bakUseMemory = useMemory;
		fpsCount++;
		long curTime = System.currentTimeMillis();
		long subTime = curTime - fpsSTime;
		int intval = 1000;
		if (subTime > intval) {
			// Scales the frame count to frames per second: 62 frames over 1033 ms gives
			// 62*1000/1033 = 60.
			fps = (int) ((fpsCount * intval) / subTime);
			fpsCount = 0;
			fpsSTime = System.currentTimeMillis();
			// Heap in use, in bytes, is total heap minus free heap.
			useMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
			if (useMemory != bakUseMemory || bakFps != fps || bakSkipFrame != skipFrameCount) {
				memoryDec = UseMemory + useMemory;
				fpsDec = FPS + fps;
				skipFrameDec = SkipFrame + skipFrameCount;
				isDirty = true;
			}
			// The skip count restarts with each window, whether or not the labels changed.
			skipFrameCount = 0;
		}
	}

	public static void skipFrame() {
		skipFrameCount++;
	}

	public final static long MemUse = 544616L;

	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static String debug = "";
	public static void draw(Graphics g) {
		g.setFont(font);
		g.setColor(0xffffff);
		g.drawString(memoryDec == null ? "" : memoryDec, x, y, 0);
		// Each label sits one font height below the previous one.
		g.drawString(fpsDec == null ? "" : fpsDec, x, y + font.getHeight(), 0);
		g.drawString(skipFrameDec == null ? "" : skipFrameDec, x, y + font.getHeight() * 2, 0);
		g.drawString(debug + "", x, y + font.getHeight() * 3, 0);
	}
	
	public static boolean isDebug = false;

	public final static void print(String msg) {
		if (isDebug)
			System.out.print(msg);
	}

	/**
	 * 打印系统剩余内存
	 */
	public final static void printFreeMemory() {
		if (isDebug) {
			// Shifting right by 10 converts bytes to kilobytes, so 2097152 becomes 2048.
			long Free_Memory = Runtime.getRuntime().freeMemory() >> 10;
			System.out.println("Free Memory = " + Free_Memory + "(K byte)");
		}
	}

	/**
	 * 打印系统总内存
	 */
	public final static void printTotalMemory() {
		if (isDebug) {
			long Total_Memory = Runtime.getRuntime().totalMemory() >> 10;
			System.out.println("Total Memory = " + Total_Memory + "(K byte)");
		}
	}

	public final static void println() {
		if (isDebug)
			System.out.println();
	}

	public static Vector debugStrs = new Vector();

	/**
	 * Prints with no trailing line break, as the Object overload also does, unlike the String
	 * overload.
	 */
	public final static void println(long msg) {
		if (isDebug)
			System.out.print(msg);
	}

	public final static void println(Object msg) {
		if (isDebug)
			System.out.print(msg);
	}

	public final static void println(String msg) {
		if (isDebug) {
			System.out.println(msg);
			// Keeps a rolling history of the last 100 String messages; adding a 101st drops the
			// oldest.
			debugStrs.addElement(msg);
			if (debugStrs.size() > 100)
				debugStrs.removeElementAt(0);
		}
	}

	public final static void println(String[] msg) {
		if (isDebug) {
			for (int i = 0; i < msg.length; i++) {
				System.out.println(msg[i]);
			}
		}
	}

}
