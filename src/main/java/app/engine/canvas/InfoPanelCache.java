/*
 * Keeps up to ten named scrollable panels, each with an eight-value record of view rectangle,
 * scroll offset and content extent. updatePanelScroll turns pointer drags inside the view, or on a
 * strip at its right edge, into a clamped scroll offset, keeping the last pointer Y per panel
 * between calls. drawPanel then draws using that offset. The content extent must be set with
 * setPanelExtent before either does anything, since both need content taller than the view.
 */
package app.engine.canvas;

import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class InfoPanelCache {

	/**
	 * A null entry is a free slot; indices match the other three arrays.
	 */
	public static String[] panelNames;
	// Per panel: [0..3] view rectangle, [5] scroll offset, [6] and [7] content extent
	public static short[][] panelData;
	/**
	 * Last pointer Y of a drag inside the view, -1 when no drag is in progress.
	 */
	public static short[] touchStartY;
	/**
	 * Last pointer Y on the scroll strip, -1 when idle.
	 */
	public static short[] scrollTouchY;

	/**
	 * Returns 2 for an existing name and 0 once added. When all ten slots are taken, every panel
	 * is discarded and the tables reallocated, so the new panel lands in slot 0.
	 */
	public static int addPanel(String panelName, short[] rect) {
		if (panelNames == null) {
			allocatePanels();
		}
		if (indexOfPanel(panelName) >= 0) {
			return 2;
		}
		int targetIdx = -1;
		for (int i = 0; i < panelNames.length; i++) {
			if (panelNames[i] != null) {
				continue;
			}
			targetIdx = i;
			break;
		}
		if (targetIdx == -1) {
			BaseUtil.println("添加信息面板缓冲区溢出！");
			panelNames = null;
			panelData = null;
			allocatePanels();
			for (int i = 0; i < panelNames.length; i++) {
				if (panelNames[i] != null) {
					continue;
				}
				targetIdx = i;
				panelNames[targetIdx] = panelName;
				panelData[targetIdx] = new short[8];
				for (int j = 0; j < rect.length; j++) {
					panelData[targetIdx][j] = rect[j];
				}
				BaseUtil.println("删除缓存并添加信息面板缓冲区成功！");
				return 0;
			}
			return 1;
		}
		panelNames[targetIdx] = panelName;
		panelData[targetIdx] = new short[8];
		for (int i = 0; i < rect.length; i++) {
			panelData[targetIdx][i] = rect[i];
		}
		return 0;
	}

	/**
	 * Always ten slots; both touch trackers start idle at -1.
	 */
	public static void allocatePanels() {
		panelNames = new String[10];
		panelData = new short[10][];
		touchStartY = new short[10];
		scrollTouchY = new short[10];
		for (int i = 0; i < 10; i++) {
			touchStartY[i] = -1;
			scrollTouchY[i] = -1;
		}
	}

	/**
	 * An unknown name gets a fresh all-zero array, so writes to it are not kept.
	 */
	public static short[] getPanelData(String panelName) {
		int idx = indexOfPanel(panelName);
		if (idx >= 0) {
			return panelData[idx];
		}
		return new short[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	}

	/**
	 * Returns -1 for an unknown panel and 0 otherwise. The offset stays within 0 to extent minus
	 * view height: with extent 300 and view height 100, dragging from Y 150 to 130 adds 20, and
	 * any result past 200 becomes 200. Content no taller than the view resets the offset to 0.
	 */
	public static int updatePanelScroll(String panelName) {
		int idx = indexOfPanel(panelName);
		if (idx < 0) {
			return -1;
		}
		int resHeight = BaseRes.getResHeight(7994, 0);
		// Divides by the content extent; a zero extent gives a thumb height of 0.
		int thumbHeight = panelData[idx][7] == 0 ? 0 : (panelData[idx][3] - resHeight)
				* panelData[idx][3]
				/ panelData[idx][7];
		BaseRes.getResWidth(8118, 0);
		if (panelData[idx][7] - panelData[idx][3] > 0) {
			if (TipPanel.isReleasedIn(panelData[idx][0], panelData[idx][1],
					panelData[idx][2], panelData[idx][3])) {
				// Dragging inside the panel scrolls its content
				if (BaseInput.isPointerAction(8, 0, 0, BaseUtil.getScreenW(),
						BaseUtil.getScreenH())) {
					int touchY = BaseInput.getPointY();
					if (touchStartY[idx] == -1) {
						touchStartY[idx] = (short) touchY;
					} else {
						panelData[idx][5] += touchStartY[idx] - touchY;
						if (panelData[idx][5] > panelData[idx][7]
								- panelData[idx][3]) {
							panelData[idx][5] = (short) (panelData[idx][7] - panelData[idx][3]);
						} else if (panelData[idx][5] < 0) {
							panelData[idx][5] = 0;
						}
						touchStartY[idx] = (short) touchY;
					}
				}
			} else if (TipPanel.isReleasedIn(panelData[idx][0]
					+ panelData[idx][2] - 5, panelData[idx][1], 35,
					panelData[idx][3])) {
				// Touch on the strip at the right edge moves the scroll bar
				int touchY = BaseInput.getPointY();
				if (scrollTouchY[idx] == -1) {
					scrollTouchY[idx] = (short) touchY;
				} else {
					int scrollStep = TipPanel.computeScrollOffset(0,
							panelData[idx][0] + panelData[idx][2],
							panelData[idx][1], panelData[idx][3],
							panelData[idx][3], panelData[idx][7],
							panelData[idx][5], scrollTouchY[idx]);
					scrollTouchY[idx] = (short) touchY;
					// Results -1 and -2 step the offset by 1000 up or down before the clamp below;
					// any other value becomes the new offset directly.
					if (scrollStep == -1) {
						panelData[idx][5] -= 1000;
					} else if (scrollStep == -2) {
						panelData[idx][5] += 1000;
					} else {
						panelData[idx][5] = (short) scrollStep;
					}
					if (panelData[idx][5] < 0) {
						panelData[idx][5] = 0;
					} else if (panelData[idx][5] > panelData[idx][7]
							- panelData[idx][3]) {
						panelData[idx][5] = (short) (panelData[idx][7] - panelData[idx][3]);
					}
				}
			} else {
				// A release anywhere else ends both drags so the next touch starts a fresh delta.
				scrollTouchY[idx] = -1;
				touchStartY[idx] = -1;
			}
		} else {
			panelData[idx][5] = 0;
		}
		return 0;
	}

	/**
	 * Linear scan comparing names with equals; -1 before any panel exists.
	 */
	public static int indexOfPanel(String panelName) {
		if (panelNames != null) {
			for (int i = 0; i < panelNames.length; i++) {
				if (panelNames[i] != null && panelName.equals(panelNames[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Packs the rectangle into four shorts; values outside the short range wrap.
	 */
	public static int addPanelRect(String panelName, int panelX, int panelY,
			int viewWidth, int viewHeight) {
		return addPanel(panelName, new short[] { (short) panelX,
				(short) panelY, (short) viewWidth, (short) viewHeight });
	}

	/**
	 * Frees the slot for reuse by addPanel.
	 */
	public static void removePanel(String panelName) {
		int idx = indexOfPanel(panelName);
		if (idx >= 0) {
			panelNames[idx] = null;
			panelData[idx] = null;
		}
	}

	/**
	 * The next addPanel reallocates all four arrays.
	 */
	public static void clearPanels() {
		panelNames = null;
		panelData = null;
	}

	/**
	 * The height in [7] sets the scroll limit and decides whether drawPanel draws.
	 */
	public static void setPanelExtent(String panelName, int extentY,
			int extentHeight) {
		int idx = indexOfPanel(panelName);
		if (idx >= 0) {
			panelData[idx][6] = (short) extentY;
			panelData[idx][7] = (short) extentHeight;
		}
	}

	/**
	 * Draws only when the content is taller than the view and reports whether it drew; the stored
	 * view height, extent and offset go to drawNineSlice with the given position and
	 * contentHeight.
	 */
	public static boolean drawPanel(String panelName, int targetX, int targetY,
			int contentHeight) {
		int idx = indexOfPanel(panelName);
		if (idx >= 0 && panelData[idx][3] < panelData[idx][7]) {
			TipPanel.drawNineSlice(0, targetX, targetY, contentHeight,
					panelData[idx][3], panelData[idx][7], panelData[idx][5]);
			return true;
		}
		return false;
	}
}
