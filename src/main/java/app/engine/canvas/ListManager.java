/*
 * Keeps up to 50 named scrolling lists in parallel static arrays indexed by the slot that indexOf
 * finds for a name, and drives their scrolling each frame. Each list's state row holds x, y,
 * width, visible height, scroll offset and total content height, in that order. Item heights are
 * kept separately with a 3-pixel gap after each item. handleList reads mouse wheel, touch drag,
 * taps and scroll-bar drags to update the offset, select items and apply fling and bounce-back.
 * The press, drag and fling fields are shared by all lists, so only one list should be handled at
 * a time.
 */
package app.engine.canvas;

import app.GameFlow;
import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * Slots of listNames, listStates, listBoxes, itemSizes, listFrozen and selectedItems at the same
 * index describe one list; a null name marks a free slot.
 */
public class ListManager {
	public static String[] listNames;
	public static short[][] listStates;
	public static short[][] listBoxes;
	public static short[][] itemSizes;
	public static boolean[] listFrozen;
	public static short[] selectedItems;
	/**
	 * Index of the item under a press that may still become a tap, or -1 when there is none.
	 */
	public static short pressedItem = -1;
	/**
	 * Touch Y from the previous drag step, or -1 when no drag is in progress.
	 */
	public static int dragStartY = -1;
	public static int pressAnchorY;
	public static long pressTime;
	public static int moveCount;
	/**
	 * Touch Y sampled every third call during a drag, used to compute the fling speed on release.
	 */
	public static int lastTouchY;
	/**
	 * Fling velocity in pixels per call, added to the offset while the pointer is up.
	 */
	public static int scrollSpeed;

	public static void init() {
		listNames = new String[50];
		listStates = new short[50][];
		listBoxes = new short[50][];
		itemSizes = new short[50][];
		selectedItems = new short[50];
		listFrozen = new boolean[50];
	}

	/**
	 * Replaces the scroll-bar box of bar x, bar y, bar height and arrow resource index; the new
	 * array is always 4 long.
	 */
	public static boolean setBox(String id, short[] newBox) {
		int idx = indexOf(id);
		if (idx >= 0) {
			listBoxes[idx] = new short[4];
			for (int i = 0; i < newBox.length; ++i) {
				listBoxes[idx][i] = newBox[i];
			}
			return true;
		}
		BaseUtil.println("重设列表的滚动条位置设置失败，列表不存在：" + id);
		return false;
	}

	/**
	 * Returns -1 for an unknown list, a list with no items or an index outside the height array.
	 */
	public static int getItemSize(String id, int itemIdx) {
		int idx = indexOf(id);
		if (idx >= 0 && itemSizes[idx] != null && itemIdx < itemSizes[idx].length && itemIdx >= 0) {
			return itemSizes[idx][itemIdx];
		}
		return -1;
	}

	/**
	 * Sums height plus 3 for each earlier item; for heights 40 and 40, item 2 starts at 86.
	 * Returns -1 when itemIdx is past the array.
	 */
	public static int getItemOffset(String id, int itemIdx) {
		int idx = indexOf(id);
		if (idx >= 0 && itemSizes[idx] != null) {
			int spriteY = 0;
			int k = 0;
			while (k < itemSizes[idx].length) {
				if (k == itemIdx) {
					return spriteY;
				}
				spriteY += itemSizes[idx][k] + 3;
				++k;
			}
		}
		return -1;
	}

	/**
	 * Selects an item and scrolls just enough to bring it into view.
	 */
	public static void selectItem(String id, int itemIdx) {
		int idx = indexOf(id);
		if (idx >= 0) {
			int totalItems = getItemCount(id);
			if (itemIdx >= 0 && itemIdx < totalItems) {
				selectedItems[idx] = (short) itemIdx;
				int spriteY = getItemOffset(id, itemIdx);
				int aRH = listStates[idx][3];
				int oldY = listStates[idx][4];
				int relY = itemSizes[idx][itemIdx];
				// An item starting above the view, and shorter than it, is aligned to the top;
				// otherwise an item whose bottom is below the view is aligned to the bottom. With
				// view height 100, offset 0 and items of 40, item 2 ends at 126, so the offset
				// becomes 26.
				if (spriteY - oldY < 0 && relY < aRH) {
					listStates[idx][4] = (short) (spriteY - getItemOffset(id, 0));
				} else {
					int bottom = spriteY + relY;
					if (bottom - oldY > aRH) {
						listStates[idx][4] = (short) (bottom - aRH);
					}
				}
			}
		}
	}

	public static void setScrollPos(String id, int pos) {
		int idx = indexOf(id);
		if (idx >= 0) {
			listStates[idx][4] = (short) pos;
		}
	}

	/**
	 * True only when the offset equals total minus visible height exactly.
	 */
	public static boolean isAtEnd(String id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return listStates[idx][4] == listStates[idx][5] - listStates[idx][3];
		}
		return false;
	}

	/**
	 * Returns -1 for an unknown list, -(100 + selected) when a quick tap is released, selected +
	 * 10000 when TipPanel's wait status is 2, and otherwise the selected index.
	 */
	public static int handleList(String id) {
		long time = GameFlow.currentTimeMs();
		int idx = indexOf(id);
		if (idx >= 0) {
			boolean inPanel;
			String listTipId = "ItemList" + id;
			int selected = selectedItems[idx];
			int totalItems = getItemCount(id);
			int px = listStates[idx][0];
			// Hit area starts 3 pixels below the list's y.
			int py = listStates[idx][1] + 3;
			int pw = listStates[idx][2];
			int pH = listStates[idx][3];
			int oldY = listStates[idx][4];
			int totalH = listStates[idx][5];
			int tipStatus = TipPanel.checkWait(listTipId);
			int mouseY = BaseInput.getMouseY();
			int mouseX = BaseInput.getMouseX();
			int mouseWheel = BaseInput.getMouseWheelPos();
			inPanel = mouseX >= px && mouseX <= px + pw && mouseY >= py && mouseY <= py + pH;
			// Input is only read while TipPanel reports status 0 for this list's wait id.
			if (tipStatus == 0) {
				if (mouseWheel > 0 && inPanel) { // 上滑鼠标滚轮
					// Each wheel step scrolls 20 pixels, clamped at the top.
					listStates[idx][4] = (short) (listStates[idx][4] - BaseMath.abs(mouseWheel) * 20);
					if (listStates[idx][4] < 0) {
						listStates[idx][4] = 0;
					}
				} else if (mouseWheel < 0 && inPanel) { // 下滑鼠标滚轮
					// Scrolling down only happens when content is taller than the view, and it
					// stops at total minus visible height.
					if (listStates[idx][5] > pH) {
						listStates[idx][4] = (short) (listStates[idx][4] + BaseMath.abs(mouseWheel) * 20);
						if (listStates[idx][5] - listStates[idx][4] < pH) {
							listStates[idx][4] = (short) (listStates[idx][5] - pH);
						}
					}
				} else {
					int dragY;
					int touchX = BaseInput.getPointX();
					int touchY = BaseInput.getPointY();
					if (TipPanel.isReleasedIn(px, py, pw, pH)) {
						if (lastTouchY == -1) {
							lastTouchY = touchY;
						} else if (++moveCount % 3 == 1) {
							lastTouchY = touchY;
						}
						if (BaseInput.isPointerAction(8, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())) {
							// The first contact records the anchor and time and marks the item
							// under the pointer as pressed and selected.
							if (dragStartY == -1) {
								int top;
								int off;
								int itemLen;
								dragStartY = touchY;
								pressAnchorY = touchY;
								pressTime = time;
								off = 0;
								for (int j = 0; j < totalItems; ++j) {
									top = off - oldY;
									itemLen = itemSizes[idx][j];
									if (top < pH && top + itemLen > 0 && BaseUtil.inField(touchX, touchY, 2, 2, px, top + py, pw, itemSizes[idx][j]) != 1) {
										pressAnchorY = touchY;
										pressedItem = (short) j;
										selectedItems[idx] = pressedItem;
									}
									off += itemLen + 3;
								}
							} else {
								// Moving the finger up raises the offset; the result is clamped to
								// 0 through total minus visible height.
								dragY = dragStartY - touchY;
								listStates[idx][4] = (short) (listStates[idx][4] + dragY);
								dragStartY = touchY;
								if (listStates[idx][4] > listStates[idx][5] - listStates[idx][3]) {
									listStates[idx][4] = (short) (listStates[idx][5] - listStates[idx][3]);
								}
								if (listStates[idx][4] < 0 || listStates[idx][5] - listStates[idx][3] < 0) {
									listStates[idx][4] = 0;
								}
							}
							// Holding longer than 250 ms or moving more than 30 pixels cancels the
							// tap.
							if (time - pressTime >= 250L) {
								pressedItem = -1;
							}
							if (BaseMath.abs(touchY - pressAnchorY) > 30) {
								pressedItem = -1;
							}
						} else {
							// Pointer up, shown by touchX being -1, with a tap still pending
							// starts the TipPanel wait and reports the tap.
							if (pressedItem != -1 && touchX == -1) {
								TipPanel.startWait(listTipId);
								pressedItem = -1;
								dragStartY = -1;
								BaseInput.clearState();
								return -(100 + selectedItems[idx]);
							}
							if (BaseInput.isPointerAction(1, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())) {
								if (BaseInput.isPointerAction(1, px, py, pw, pH)) {
									int itemLen;
									int top;
									dragStartY = -1;
									int off = 0;
									for (int j = 0; j < totalItems; ++j) {
										itemLen = itemSizes[idx][j];
										top = off - oldY;
										// Only items at least partly inside the view can be hit.
										if (top < pH && top + itemLen > 0 && BaseInput.isPointerAction(1, px, top + py, pw, itemLen)) {
											pressAnchorY = touchY;
											pressedItem = (short) (byte) j;
											selectedItems[idx] = (short) j;
											int spriteY = getItemOffset(id, j);
											if (spriteY - oldY < 0 && itemLen < pH) {
												listStates[idx][4] = (short) (spriteY - getItemOffset(id, 0));
											} else {
												int bottom = spriteY + itemLen;
												if (bottom - oldY > pH) {
													listStates[idx][4] = (short) (bottom - pH);
												}
											}
										}
										off += itemLen + 3;
									}
								}
							} else {
								dragStartY = -1;
							}
						}
					} else {
						int bx = listBoxes[idx][0];
						int by = listBoxes[idx][1];
						int bh = listBoxes[idx][2];
						// scroll bar hit area is at least 20 wide plus a margin of 15
						int handleWidth = 20;
						int resWidth = BaseRes.getResWidth(TipPanel.arrowRes[listBoxes[idx][3]][2], 0);
						if (resWidth >= 20) {
							handleWidth = resWidth;
						}
						handleWidth += 15;
						if (TipPanel.isReleasedIn(bx, by, handleWidth, bh)) {
							if (dragStartY == -1) {
								dragStartY = touchY;
								pressAnchorY = touchY;
								pressTime = time;
							}
							// Result -1 or -2 shifts the offset by 1000 up or down before the
							// clamps below.
							int scrollPos = TipPanel.computeScrollOffset(0, bx, by, bh, pH, totalH, oldY, dragStartY);
							dragStartY = touchY;
							if (scrollPos == -1) {
								listStates[idx][4] = (short) (listStates[idx][4] - 1000);
							} else if (scrollPos == -2) {
								listStates[idx][4] = (short) (listStates[idx][4] + 1000);
							} else {
								listStates[idx][4] = (short) scrollPos;
							}
							if (listStates[idx][4] > listStates[idx][5] - listStates[idx][3]) {
								listStates[idx][4] = (short) (listStates[idx][5] - listStates[idx][3]);
							}
							if (listStates[idx][4] < 0 || listStates[idx][5] - listStates[idx][3] < 0) {
								listStates[idx][4] = 0;
							}
						}
						// A release ends the bar drag.
						if (TipPanel.getReleaseX() >= 0) {
							dragStartY = -1;
						}
					}
				}
			}
			if (tipStatus == 2) {
				BaseInput.clearState();
				return selectedItems[idx] + 10000;
			}
			// While the pointer is held in the panel, the fling speed is one fifth of the sampled
			// movement, capped at an eighth of the visible height either way.
			if (BaseInput.isPointerAction(8, px, py, pw, pH)) {
				scrollSpeed = lastTouchY != -1 && BaseInput.getPointY() != -1 ? (lastTouchY - BaseInput.getPointY()) / 5 : 0;
				if (scrollSpeed > listStates[idx][3] / 8) {
					scrollSpeed = listStates[idx][3] / 8;
				} else if (scrollSpeed < -listStates[idx][3] / 8) {
					scrollSpeed = -listStates[idx][3] / 8;
				}
				TipPanel.clearWait();
			} else if (scrollSpeed != 0) {
				// Fling decays by the larger of 5 and a sixth of the speed, so 30 becomes 25 then
				// 20, and it stops at zero rather than reversing.
				listStates[idx][4] = (short) (listStates[idx][4] + scrollSpeed);
				if (scrollSpeed > 0) {
					if ((scrollSpeed = scrollSpeed - BaseMath.max(5, scrollSpeed / 6)) < 0) {
						scrollSpeed = 0;
					}
				} else if ((scrollSpeed = scrollSpeed + BaseMath.max(5, -scrollSpeed / 6)) > 0) {
					scrollSpeed = 0;
				}
			} else if (listStates[idx][4] < 0) {
				listStates[idx][4] = (short) (listStates[idx][4] + BaseMath.max(8, -listStates[idx][4] / 5));
				if (listStates[idx][4] > 0) {
					listStates[idx][4] = 0;
				}
			} else if (listStates[idx][5] < listStates[idx][3]) {
				listStates[idx][4] = 0;
			} else if (listStates[idx][4] + listStates[idx][3] > listStates[idx][5]) {
				listStates[idx][4] = (short) (listStates[idx][4] - BaseMath.max(8, (listStates[idx][4] + listStates[idx][3] - listStates[idx][5]) / 5));
			}
			// A locked list drops any fling after this frame's movement.
			if (listFrozen[idx]) {
				scrollSpeed = 0;
			}
			return selectedItems[idx];
		}
		return -1;
	}

	/**
	 * Sets the offset to total minus visible height, or 0 when content fits in the view.
	 */
	public static void scrollToEnd(String id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			listStates[idx][4] = (short) (listStates[idx][5] - listStates[idx][3]);
			if (listStates[idx][4] < 0) {
				listStates[idx][4] = 0;
			}
		}
	}

	public static int getSelected(String id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return selectedItems[idx];
		}
		return -1;
	}

	/**
	 * Linear scan by string equality; -1 when not found or before init.
	 */
	public static int indexOf(String id) {
		if (listNames != null) {
			for (int i = 0; i < listNames.length; ++i) {
				if (listNames[i] == null || !id.equals(listNames[i])) continue;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Counts heights up to the first 0, so a 0 height ends the list.
	 */
	public static int getItemCount(String id) {
		int idx = indexOf(id);
		int count = 0;
		if (idx < 0) {
			return 0;
		}
		if (itemSizes[idx] == null) {
			return count;
		}
		for (int i = 0; i < itemSizes[idx].length && itemSizes[idx][i] != 0; ++i) {
			++count;
		}
		return count;
	}

	/**
	 * Subtracts the item's height and gap from the total, shifts later heights left and zeroes the
	 * last slot.
	 */
	public static void removeItem(String id, int itemIdx) {
		int idx = indexOf(id);
		if (idx >= 0 && itemSizes[idx] != null && itemIdx >= 0 && itemIdx < itemSizes[idx].length) {
			listStates[idx][5] = (short) (listStates[idx][5] - (itemSizes[idx][itemIdx] + 3));
			int i = 0;
			while (i < itemSizes[idx].length) {
				if (i == itemSizes[idx].length - 1) {
					itemSizes[idx][itemSizes[idx].length - 1] = 0;
				} else if (i >= itemIdx) {
					itemSizes[idx][i] = itemSizes[idx][i + 1];
				}
				++i;
			}
		}
	}

	/**
	 * Returns 0 when added, 2 when the name already exists, 1 when all 50 slots are taken;
	 * initializes the tables on first use.
	 */
	public static int addList(String id, short[] stateArray) {
		int i;
		if (listNames == null) {
			ListManager.init();
		}
		for (i = 0; i < listNames.length; ++i) {
			if (listNames[i] == null || !listNames[i].equals(id)) continue;
			return 2;
		}
		for (i = 0; i < listNames.length; ++i) {
			if (listNames[i] != null) continue;
			listNames[i] = id;
			listStates[i] = new short[6];
			for (int j = 0; j < stateArray.length; ++j) {
				listStates[i][j] = stateArray[j];
			}
			listFrozen[i] = false;
			// The default scroll bar sits on the list's right edge with the list's y and visible
			// height and arrow resource 0.
			listBoxes[i] = new short[]{(short) (listStates[i][0] + listStates[i][2]), listStates[i][1], listStates[i][3], 0};
			scrollSpeed = 0;
			return 0;
		}
		BaseUtil.println("添加列表缓冲区溢出！");
		return 1;
	}

	/**
	 * Returns the live state array, so writes to it change the list.
	 */
	public static short[] getState(String id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			return listStates[idx];
		}
		return null;
	}

	public static void removeList(String id) {
		int idx = indexOf(id);
		if (idx >= 0) {
			listNames[idx] = null;
			listFrozen[idx] = false;
			listStates[idx] = null;
			itemSizes[idx] = null;
			listBoxes[idx] = null;
			selectedItems[idx] = 0;
		}
	}

	/**
	 * Puts the height in the first 0 slot and recomputes the total as all heights plus 3 each; for
	 * heights 40, 40 then 30 the total becomes 119.
	 */
	public static void addItem(String id, int itemH) {
		int idx = indexOf(id);
		if (idx >= 0) {
			if (itemSizes[idx] == null) {
				itemSizes[idx] = new short[200];
			}
			boolean added = false;
			int totalH = 0;
			for (int i = 0; i < itemSizes[idx].length; ++i) {
				totalH += itemSizes[idx][i] + 3;
				if (itemSizes[idx][i] != 0) continue;
				itemSizes[idx][i] = (short) itemH;
				totalH += itemSizes[idx][i];
				added = true;
				break;
			}
			// When all slots are full, the array grows by 20 and the new height goes right after
			// the old ones.
			if (!added) {
				short[] temp = itemSizes[idx];
				itemSizes[idx] = new short[itemSizes[idx].length + 20];
				for (int j = 0; j < temp.length; ++j) {
					itemSizes[idx][j] = temp[j];
				}
				itemSizes[idx][temp.length] = (short) itemH;
				totalH += itemH;
			}
			listStates[idx][5] = (short) totalH;
		}
	}

	/**
	 * Removes items from the last to the first so no shifting happens below each removed index.
	 */
	public static void clearItems(String id) {
		int idx = indexOf(id);
		if (idx >= 0 && itemSizes[idx] != null) {
			for (int i = getItemCount(id) - 1; i >= 0; --i) {
				ListManager.removeItem(id, i);
			}
		}
	}

	/**
	 * Draws the scroll bar only when content is taller than the view; returns whether it drew.
	 */
	public static boolean drawList(String id, int x, int y, int h) {
		int idx = indexOf(id);
		if (idx >= 0 && listStates[idx][3] < listStates[idx][5]) {
			TipPanel.drawScrollBar(0, x, y, h, listStates[idx][3], listStates[idx][5], listStates[idx][4]);
			return true;
		}
		return false;
	}

	public static void setLocked(String id, boolean b) {
		int idx = indexOf(id);
		if (idx >= 0) {
			listFrozen[idx] = b;
		}
	}
}
