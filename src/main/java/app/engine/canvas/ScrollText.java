/*
 * Keeps up to 100 keyed marquee strings in parallel static arrays and paints each one clipped to
 * its box, sliding it left over time. Callers just call draw every frame: the first call for a key
 * registers it, and later calls update the position and text and advance the scroll. remove frees
 * the slot for reuse.
 */
package app.engine.canvas;

import app.ui.TipDialog;

import app.GameFlow;

import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

public class ScrollText {
	public static String[] scrollKeys;
	public static String[] scrollTexts;
	/**
	 * Per slot: {x, y, box width, scroll offset, text pixel width}; only add sets the box width.
	 */
	public static short[][] scrollInfo;
	public static long[] scrollTimes;

	public static void init() {
		scrollKeys = new String[100];
		scrollTexts = new String[100];
		scrollTimes = new long[100];
		scrollInfo = new short[100][];
	}

	public static int indexOf(String key) {
		if (scrollKeys == null || key == null || key.equals("")) return -1;
		for (int i = 0; i < scrollKeys.length; i++)
			if (scrollKeys[i] != null && scrollKeys[i].equals(key))
				return i;
		return -1;
	}

	public static boolean add(String key, String text, int x, int y, int width) {
		if (scrollKeys == null) 
			init();
		int id = indexOf(key);
		if (id >= 0) {
			BaseUtil.println("滚动文本已存在！");
			return false;
		}
		for (int i = 0; i < scrollKeys.length; i++) {
			if (scrollKeys[i] == null) {
				scrollKeys[i] = key;
				scrollTexts[i] = text;
				scrollInfo[i] = new short[5];
				scrollInfo[i][0] = (short)x;
				scrollInfo[i][1] = (short)y;
				scrollInfo[i][2] = (short)width;
				scrollInfo[i][3] = 0;
				scrollInfo[i][4] = (short)BasePaint.getStringWidth(text);
				// The first scroll step comes at least 1530 ms after adding, because draw waits 30
				// ms past this time.
				scrollTimes[i] = GameFlow.currentTimeMs() + 1500;
				return true;
			}
		}
		BaseUtil.println("添加滚动文本溢出！");
		return false;
	}

	public static boolean setPosition(String key, int x, int y) {
		int i = indexOf(key);
		if (i >= 0) {
			scrollInfo[i][0] = (short)x;
			scrollInfo[i][1] = (short)y;
		}
		return false;
	}

	public static int setText(String key, String text) {
		int i = indexOf(key);
		if (i >= 0) {
			scrollTexts[i] = text;
			if (scrollInfo[i] != null)
				scrollInfo[i][4] = (short)BasePaint.getStringWidth(text);
			return 0;
		}
		return -1;
	}

	public static boolean draw(String key, String text, int x, int y, int width, boolean scroll, int color) {
		int i = indexOf(key);
		String dt = null;
		int dc = -1;
		if (i >= 0) {
			setPosition(key, x, y);
			setText(key, text);
			if (GameFlow.currentTimeMs() - scrollTimes[i] >= 30) {
				scrollTimes[i] = GameFlow.currentTimeMs();
				if (scroll) {
					scrollInfo[i][3] += 2;
				}
				else {
					scrollInfo[i][3] = 0;
				}
				// A cycle ends once the text has slid out plus 30 px; 100 px of text needs 65
				// steps of 2 px. The text then rests another 1.5 s and is not drawn on this frame.
				if (scrollInfo[i][3] >= scrollInfo[i][4] + 30) {
					scrollInfo[i][3] = 0;
					scrollTimes[i] += 1500;
					return true;
				}
			}
			int oi[] = BasePaint.getClip();
			int ni[] = new int[4];
			ni[0] = scrollInfo[i][0];
			ni[1] = scrollInfo[i][1] - 2;
			ni[2] = scrollInfo[i][2];
			ni[3] = BasePaint.getFontHeight() + 4;
			// The box starts at y-2 and is fontHeight+4 tall. Its top is raised to the caller's
			// clip top, and its height is cut at the caller's clip bottom.
			if (oi[1] > scrollInfo[i][1])
				ni[1] = oi[1];
			if (oi[1] + oi[3] < scrollInfo[i][1] + BasePaint.getFontHeight() + 4)
				ni[3] = oi[1] + oi[3] - ni[1];
			BasePaint.setClip(ni[0], ni[1], ni[2], ni[3]);
			dt = scrollTexts[i];
			dc = color;
			TipDialog.drawColoredString(dt, scrollInfo[i][0] - scrollInfo[i][3], scrollInfo[i][1], 0, dc);
			BasePaint.setClip(oi[0], oi[1], oi[2], oi[3]);
		}
		else 
			add(key, text, x, y, width);	
		return false;
	}

	public static void remove(String key) {
		int i = indexOf(key);
		if (i >= 0) {
			scrollKeys[i] = null;
			scrollTexts[i] = null;
			scrollTimes[i] = -1;
			scrollInfo[i] = null;
		}
	}
	
}
