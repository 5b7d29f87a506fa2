/*
 * Manages up to 15 named horizontal tab strips, each holding up to 20 icon items, in parallel
 * static arrays indexed by the slot that indexOf finds for a name. addTab claims a slot and
 * addItem appends items. drawTab, handleTouch and selectItem first lay the items out, then share
 * each slot's selection and horizontal scroll offset. drawTab paints a framed panel body below the
 * strip, optionally from an offscreen image, then the unselected items, then the selected one on
 * top.
 */
package app.engine.canvas;

import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class TabBar {
	public static final int screenWidth = BaseUtil.getScreenW();
	public static final int screenHeight = BaseUtil.getScreenH();

	public static String tabNames[];
	/**
	 * Per slot, the caller's info array {x, y, width, height}, kept by reference.
	 */
	public static short tabInfo[][];
	/**
	 * Per slot, up to 20 items of {normal icon id, selected icon id}; an item counts as present
	 * while its icons or its name are set.
	 */
	public static short tabItems[][][];
	public static String tabItemNames[][];
	public static byte selectedIndex[];
	public static short scrollOffset[];
	/**
	 * Unscrolled x of each item, filled by layoutItems; the screen x is this minus scrollOffset.
	 */
	public static short itemPositions[][];
	public static byte tabType[];
	public static byte tabStyle[];
	public static byte tabSize[];
	public static short tabWidth[];

	// per style: {normal image id, selected image id}
	public static final short[][] styleIcons = new short[][]{{7970, 7971}, {7980, 7981}, {10254, 10255},
														{10256, 10257}};
	/**
	 * One row per type for the three-argument addTab: column 0 becomes tabStyle and column 2
	 * becomes tabSize.
	 */
	public static short[][] styleDefs = new short[][] {{0, -1, 10}, {1, -1, 10}, {2, -1, 10}, {3, -1, 10}};

	public static void init() {
		tabNames = new String[15];
		tabInfo = new short[15][];
		tabItems = new short[15][][];
		tabItemNames = new String[15][];
		selectedIndex = new byte[15];
		scrollOffset = new short[15];
		itemPositions = new short[15][];
		tabStyle = new byte[15];
		tabType = new byte[15];
		tabSize = new byte[15];
		cacheEnabled = false;
		cacheState = new byte[15];
		tabWidth = new short[15];
		for (int i = 0; i < 15; i++)
			cacheState[i] = -1;
	}

	public static int getStyleWidth(int tabId) {
		if (tabId < 0 || tabId >= 15) return 0;
		int i = tabStyle[tabId];
		if (i >= 0 && i < styleIcons.length)
			return BaseRes.getResWidth(styleIcons[i][0], 0);
		return 0;
	}

	/**
	 * addItem fills the first empty slot, so items are contiguous and counting stops at the first
	 * slot with neither icons nor name.
	 */
	public static int getItemCount(int tabId) {
		short[][] items = tabItems[tabId];
		int count = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null && tabItemNames[tabId][i] == null) break;
			count++;
		}
		return count;
	}

	public static int getSelected(String name) {
		int i = indexOf(name);
		if (i >= 0)
			return selectedIndex[i];
		return -1;
	}

	public static int getItemCount(String name) {
		int i = indexOf(name);
		if (i < 0) return 0;
		short[][] items = tabItems[i];
		int count = 0;
		for (int j = 0; j < items.length; j++) {
			if (items[j] == null && tabItemNames[i][j] == null) break;
			count++;
		}
		return count;
	}

	public static int handleTouch(String name) {
		int tabId = indexOf(name);
		if (tabId < 0) return -1;
		layoutItems(name);
		byte oldSelected = selectedIndex[tabId];
		int count = getItemCount(name);
		int tabX = tabInfo[tabId][0];
		int tabY = tabInfo[tabId][1];
		int tabW = tabInfo[tabId][2];
		int itemH = getStyleHeight(tabId);
		// The touch strip starts 2 px in and 5 px above the tab, is tabWidth-4 wide and style
		// height plus 10 tall, with no overflow inset.
		int needW = tabWidth[tabId] - 4;
		tabX += 2;
		tabY -= 5;
		itemH += 10;
		if (TipPanel.isReleasedIn(tabX, tabY, needW, itemH)) {
			if (BaseInput.isPointAction(1, tabX, tabInfo[tabId][1] - 5, needW, itemH)) {
				for (int i = 0; i < count; i++) {
					int styleW = getStyleWidth(tabId);
					// a tap on the item, as on the strip above (the press alone is gone once it is released)
					if (BaseInput.isPointAction(1, itemPositions[tabId][i] - scrollOffset[tabId], tabInfo[tabId][1] - 5, styleW, itemH)) {
						selectedIndex[tabId] = (byte)i;
						// Scrolls just enough to bring the tapped item inside the touch strip; a
						// tap on the already selected item still returns -1.
						if (itemPositions[tabId][i] + styleW - scrollOffset[tabId] > tabX + needW)
							scrollOffset[tabId] = (short) (itemPositions[tabId][i] + styleW - tabX - needW);
						else if (itemPositions[tabId][i] - scrollOffset[tabId] < tabX)
							scrollOffset[tabId] = (short) (itemPositions[tabId][i] - tabX);
						BaseInput.clearState();
						if (oldSelected != i) return i;
						else return -1;
					}
				}
			}
		}
		return -1;
	}

	public static void layoutItems(String name) {
		int tabId = indexOf(name);
		if (tabId < 0) return;
		// Runs only while item 0 is still at 0, so items added later keep x 0. Example: x=10 and
		// style width 60 give 26, 88, 150, a 16 px lead then 2 px gaps.
		if (itemPositions[tabId][0] != 0) return;
		int count = getItemCount(name);
		int startX = tabInfo[tabId][0];
		startX += 14;
		startX += 2;
		int styleW = getStyleWidth(tabId);
		for (int i = 0; i < count; i++) {
			itemPositions[tabId][i] = (short)startX;
			startX += styleW;
			startX += 2;
		}
	}

	/**
	 * True when the last item's right edge, measured from the tab's x, passes tabWidth-4, so at
	 * least one item is needed. With the layout above and width 200: 150-10+60 = 200 > 196.
	 */
	public static boolean isOverflow(int tabId) {
		int count = getItemCount(tabId);
		int needW = tabWidth[tabId] - 4;
		return itemPositions[tabId][count - 1] - tabInfo[tabId][0] + getStyleWidth(tabId) > needW;
	}

	public static void selectItem(String name, int index) {
		int tabId = indexOf(name);
		if (tabId < 0) return;
		layoutItems(name);
		int styleW = getStyleWidth(tabId);
		getStyleHeight(tabId);
		int tabX = tabInfo[tabId][0];
		int tabW = tabInfo[tabId][2];
		boolean overflow = isOverflow(tabId);
		// Overflow shrinks the visible strip by 12 px on each side: x=10 and width 200 give itemX
		// 24 and needW 172.
		int needW = tabW - 4 - (overflow ? 24 : 0);
		int itemX = tabX;
		itemX += (overflow ? 12 : 0);
		itemX += 2;
		selectedIndex[tabId] = (byte)index;
		// An item at 150, width 60, scroll 0: 210 > 182, so scroll becomes 150+60-24-172 = 14 and
		// its right edge lands at 196, the strip's end. Negative results are clamped to 0 below.
		if (itemPositions[tabId][index] + styleW - scrollOffset[tabId] > tabX + needW)
			scrollOffset[tabId] = (short) (itemPositions[tabId][index] + styleW - itemX - needW);
		else if (itemPositions[tabId][index] - scrollOffset[tabId] < itemX)
			scrollOffset[tabId] = (short) (itemPositions[tabId][index] - itemX);
		if (scrollOffset[tabId] < 0) scrollOffset[tabId] = 0;
	}

	public static int indexOf(String name) {
		if (tabNames == null) return -1;
		for (int i = 0; i < tabNames.length; i++)
			if (tabNames[i] != null && name.equals(tabNames[i]))
				return i;
		return -1;
	}

	public static boolean addTab(String name, short[] info) {
		if (tabNames == null)
			init();
		// Duplicate names are refused; a new tab gets style 0, size 10, type 0 and a tabWidth
		// equal to the info width.
		if (indexOf(name) >= 0) return false;
		for (int i = 0; i < tabNames.length; i++) {
			if (tabNames[i] == null) {
				tabNames[i] = name;
				tabInfo[i] = info;
				tabItems[i] = new short[20][];
				tabItemNames[i] = new String[20];
				itemPositions[i] = new short[20];
				tabStyle[i] = 0;
				tabSize[i] = 10;
				tabType[i] = 0;
				tabWidth[i] = info[2];
				return true;
			}
		}
		BaseUtil.println("添加标签面板缓冲区溢出！");
		return false;
	}

	/**
	 * When set, drawTab renders the panel body into an offscreen image named after the tab and
	 * reuses it. cacheState is -1 until that render, then holds the tab size used.
	 */
	public static boolean cacheEnabled;
	public static byte cacheState[];

	public static void drawTab(String name) {
		int tabId = indexOf(name);
		if (tabId < 0) return;
		layoutItems(name);
		int items = getItemCount(name);
		short[][][] tItems = tabItems;
		byte sel = selectedIndex[tabId];
		short scrollX = scrollOffset[tabId];
		int tabX = tabInfo[tabId][0];
		int tabY = tabInfo[tabId][1];
		int tabW = tabInfo[tabId][2];
		int tabH = tabInfo[tabId][3];
		int styleW = getStyleWidth(tabId);
		int styleH = getStyleHeight(tabId);
		boolean overflow = isOverflow(tabId);
		int needW = tabWidth[tabId] - 4 - (overflow ? 24 : 0);
		int itemX = tabX;
		itemX += (overflow ? 12 : 0);
		itemX += 2;
		int oi[] = BasePaint.getClip();
		BasePaint.setClip(0, 0, screenWidth, screenHeight);
		if (cacheEnabled) {//使用图片缓存
			if (cacheState[tabId] == -1) {//未创建图片缓存
				boolean defa = tabSize[tabId] == 10;
				// Rendering happens only when createImage returns false; on true, cacheState stays
				// -1, so createImage runs again on the next frame.
				if (!BasePaint.createImage(name, tabInfo[tabId][2], tabH - styleH, defa)) {//加载图片缓存失败，自动创建缓存
					cacheState[tabId] = tabSize[tabId];
					BasePaint.setCurGraphics(name);
					BasePaint.setClip(1, 1, tabW - 2, tabH - styleH - 2);
					BaseRes.drawPng(7966, 1, 1, 0);
					BasePaint.setClip(0, 0, tabW, tabH - styleH);
					TipPanel.drawSlotPanel(tabSize[tabId], 0, 0, tabW, tabH - styleH);
					BasePaint.resetCurGraphics();
				}
			}
			BasePaint.drawImage(name, tabX, tabY + styleH, 0, 0);
		}
		else {//不使用图片缓存
			BasePaint.setClip(tabX + 1, tabY + styleH + 1, tabW - 2, tabH - styleH - 2);
			// Centres image 7966 inside a 1 px border; this path always frames with size 10 rather
			// than tabSize.
			BaseRes.drawPng(7966, tabX + 1 + (tabW - 2 - BaseRes.getResWidth(7966, 0)) / 2, tabY + styleH + 1 + (tabH - styleH - 2 - BaseRes.getResHeight(7966, 0)) / 2, 0);
			BasePaint.setClip(tabX, tabY + styleH, tabW, tabH - styleH);
			TipPanel.drawSlotPanel(10, tabX, tabY + styleH, tabW, tabH - styleH);
		}
		BasePaint.setClip(itemX, tabY - 4, needW, styleH + 4);
		// Unselected items are drawn first with their normal icons, clipped to the strip; items
		// wholly outside it are skipped.
		for (int t = 0; t < items; t++) {
			if (sel == t) continue;
			int xx = itemPositions[tabId][t] - scrollX;
			if (xx + styleW >= itemX && xx < itemX + needW) {
				if (tItems[tabId][t] != null)
					drawStyledIcon(tabStyle[tabId], xx, tabY - 1, tItems[tabId][t][0], false);
			}
		}
		// The selected item goes last, with its selected icon and a clip reaching 8 px lower, so
		// it overlaps its neighbours.
		BasePaint.setClip(itemX, tabY - 2, needW, styleH + 10);
		if (tItems[tabId][sel] != null)
			drawStyledIcon(tabStyle[tabId], itemPositions[tabId][sel] - scrollX, tabY - 1, tItems[tabId][sel][1], true);
		BasePaint.setClip(oi[0], oi[1], oi[2], oi[3]);
	}

	public static boolean addTab(String name, short[] info, int type) {
		if (tabNames == null)
			init();
		if (indexOf(name) >= 0) return false;
		for (int i = 0; i < tabNames.length; i++) {
			if (tabNames[i] == null) {
				tabNames[i] = name;
				tabInfo[i] = info;
				tabItems[i] = new short[20][];
				tabItemNames[i] = new String[20];
				itemPositions[i] = new short[20];
				tabStyle[i] = (byte)styleDefs[type][0];
				tabSize[i] = (byte)styleDefs[type][2];
				tabWidth[i] = info[2];
				tabType[i] = (byte)type;
				return true;
			}
		}
		BaseUtil.println("添加标签面板缓冲区溢出！");
		return false;
	}

	/**
	 * When all 20 item slots are taken, the item is dropped silently.
	 */
	public static void addItem(String name, short[] infos, String itemName) {
		int i = indexOf(name);
		if (i < 0) return;
		for (int j = 0; j < tabItems[i].length; j++) {
			if (tabItems[i][j] == null && tabItemNames[i][j] == null) {
				tabItems[i][j] = infos;
				tabItemNames[i][j] = itemName;
				return;
			}
		}
	}

	/**
	 * cacheState returns to -1 so a tab later placed in this slot renders its own cached body;
	 * style and size are left for addTab to overwrite.
	 */
	public static void removeTab(String name) {
		int tab = indexOf(name);
		if (tab >= 0) {
			tabNames[tab] = null;
			tabInfo[tab] = null;
			tabItems[tab] = null;
			tabItemNames[tab] = null;
			selectedIndex[tab] = 0;
			scrollOffset[tab] = 0;
			itemPositions[tab] = null;
			cacheState[tab] = -1;
			tabWidth[tab] = 0;
			tabType[tab] = 0;
		}
	}

	public static int getStyleHeight(int tabId) {
		if (tabId < 0 || tabId >= 15) return 0;
		int i = tabStyle[tabId];
		if (i >= 0 && i < styleIcons.length)
			return BaseRes.getResHeight(styleIcons[i][0], 0);
		return 0;
	}

	/**
	 * Screen rectangle of an item after scrolling, with y at the tab's top and size from the
	 * normal style image; null for an unknown tab.
	 */
	public static int[] getItemBounds(String name, int index) {
		int tabId = indexOf(name);
		if (tabId < 0) return null;
		int x = itemPositions[tabId][index] - scrollOffset[tabId];
		int y = tabInfo[tabId][1];
		int w = BaseRes.getResWidth(styleIcons[tabStyle[tabId]][0], 0);
		int h = BaseRes.getResHeight(styleIcons[tabStyle[tabId]][0], 0);
		return new int[] {x, y, w, h};
	}

	/**
	 * The icon is centred on the normal background's size: a 60x40 background and a 32x32 icon put
	 * it at dx+14, dy+4.
	 */
	public static void drawStyledIcon(int style, int dx, int dy, int iconId, boolean selected) {
		int iconW = BaseRes.getResWidth(styleIcons[style][0], 0);
		int iconH = BaseRes.getResHeight(styleIcons[style][0], 0);
		BaseRes.drawPng(styleIcons[style][selected ? 1 : 0], dx, dy, 0);
		BaseRes.drawPng(iconId, dx + (iconW - BaseRes.getResWidth(iconId, 0)) / 2, dy + (iconH - BaseRes.getResHeight(iconId, 0)) / 2, 0);
	}

	/**
	 * type must index styleIcons; sizeType reaches createImage and drawSlotPanel only through
	 * drawTab's cached path.
	 */
	public static void setTabStyle(String ID, int type, int sizeType) {
		int i = indexOf(ID);
		if (i < 0) return;
		tabStyle[i] = (byte)type;
		tabSize[i] = (byte)sizeType;
	}

}
