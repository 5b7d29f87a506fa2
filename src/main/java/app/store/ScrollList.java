/*
 * Keeps up to 50 named scrolling lists in parallel static arrays, all indexed by the slot that
 * addList gives a name and that indexOf finds again. Each slot holds a bounds row, a scrollbar
 * rectangle derived from it, item heights that end at the first zero, a selected index and a
 * layout mode (0 one column, 1 two columns where items 2k and 2k+1 share a row). Callers register
 * a list, set its mode, append item heights, then call processInput each frame. That call moves
 * the selection by keys, scrolls by wheel, drag or scrollbar, and returns the selection or an
 * encoded event. The drag, touch and key-repeat fields are shared by every list, so their state
 * carries over between lists.
 */
package app.store;

import app.ui.TipDialog;

import app.GameFlow;
import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class ScrollList {
	//逻辑坐标，数组0，1是坐标，2，3是宽高，4,5是偏移量和整体长度/宽度
	public static String[] itemNames;
	/**
	 * Index 4 (scroll offset) is written in place by every scrolling path, which keep it between 0
	 * and total length minus height; index 5 (total length) is kept up to date by appendItemSize,
	 * removeItem and setItemSizeAt.
	 */
	public static short[][] itemBounds;
	public static short[][] itemRects;//滚动条区域：x, y, 高度, 资源序号
	/**
	 * Each row is a 200-entry array allocated by the first appendItemSize; a zero entry ends the
	 * list, so a height of 0 can never be stored as an item.
	 */
	public static short[][] itemSizes;
	public static short[] selectedIndexes;
	/**
	 * Item touched by the current press; set back to -1 once the press lasts 250 ms or moves more
	 * than 50 pixels, and a release reports a tap only while it is not -1.
	 */
	public static short touchIndex = -1;
	public static byte[] itemModes;//列表元素的模式,0表示竖直模式
	/**
	 * Pointer Y of the previous drag sample, -1 when no drag is under way; later samples scroll by
	 * the difference from it.
	 */
	public static int dragY = -1;
	public static int pressY;
	public static long pressTime;
	/**
	 * -1 before a press is classified, 0 once it is classified as starting inside the list area
	 * (content drag), 1 once it is classified as starting on the scrollbar; reset to -1 when no
	 * pointer action is seen.
	 */
	public static byte dragState = -1;
	public static int repeatDelay = 400;
	public static long lastRepeatTime;
	
	/**
	 * Call this before appending item heights, since appendItemSize picks its length formula from
	 * the mode at append time.
	 */
	public static void setMode(String modeName, byte mode)
	{
		int index = indexOf(modeName);
		itemModes[index] = mode;
	}
	
	/**
	 * Calling this again drops every registered list.
	 */
	public static void initTables()
	{
		itemNames = new String[50];
		itemBounds = new short[50][];
		itemRects = new short[50][];
		itemSizes = new short[50][];
		selectedIndexes = new short[50];
		itemModes = new byte[50];
	}
	//查找某项的高度
	public static int getItemSize(String modeName, int itemIndex)
	{
		int index = indexOf(modeName);
		if (index >= 0 && itemSizes[index] != null && itemIndex < itemSizes[index].length && itemIndex >= 0) {
			return itemSizes[index][itemIndex];
		}
		return -1;
	}
	//查找某项的偏移量Y
	public static int getItemOffset(String modeName, int itemIndex)
	{
		int index = indexOf(modeName);
		if (index >= 0 && itemSizes[index] != null) {
			int itemOffset = 0;
			for (int i = 0; i < itemSizes[index].length; i++) {
				if (i == itemIndex)
					return itemOffset;
				if (itemModes[index] == 0)
					itemOffset += itemSizes[index][i] + 4;
				else if (itemModes[index] == 1 && i % 2 == 1)
					itemOffset += itemSizes[index][i] + 4;
			}
		}
		return -1;
	}
	//处理输入
	//0x01: 处理按键
	//0x02: 处理指针
	public static int processInput(String modeName, int inputType)
	{
		final long now = GameFlow.currentTimeMs();
		int index = indexOf(modeName);
		if (index >= 0) 
        {
			int ret = selectedIndexes[index];
			int length = getItemCount(modeName);

			int ClipX = itemBounds[index][0];
			// The clip area starts 4 pixels below the stored y, and every hit test and row
			// position uses this shifted top.
			int ClipY = itemBounds[index][1] + 4;
			int ClipW = itemBounds[index][2];
			int ClipH = itemBounds[index][3];
			int ClipOffset = itemBounds[index][4];
			int ClipTLen = itemBounds[index][5];
			boolean hitField = false;

			// Keys and pointer are handled here only when this result is 0; a result of 2 is
			// reported below as a confirm.
			int uiEvent = TipDialog.update();

			int mouseY = BaseInput.getMouseY();
			int mouseX = BaseInput.getMouseX();
			int iCurrentSteps = BaseInput.getMouseWheelPos();
			
			if (mouseX >= ClipX && mouseX <= ClipX + ClipW && mouseY >= ClipY && mouseY <= ClipY + ClipH)
				hitField = true;
			if (uiEvent == 0) {
				// Key 65536 confirms: repeat timing is reset and uiEvent becomes 2 so the confirm
				// return below fires.
				if ((inputType & 0x01) == 0x01 && BaseInput.isSingleKeyPressed(65536)) {
					repeatDelay = 400;
					lastRepeatTime = 0;
					BaseInput.clearState();
					uiEvent = 2;
				} else {
					if ((inputType & 0x01) == 0x01 && (BaseInput.isSingleKeyPressed(1)
							|| BaseInput.isSteadyKeyPressed(1))) {
						// 上
						if (now - lastRepeatTime < repeatDelay) {
							return selectedIndexes[index];
						} else {
							if (lastRepeatTime == 0)
								repeatDelay = 420;
							else if (repeatDelay == 400)
								repeatDelay = 120;

							lastRepeatTime = now;
							if (repeatDelay > 40)
								repeatDelay -= 20;
						}

						// Up on the first item returns -1 and leaves the selection as it is.
						if (selectedIndexes[index] <= 0)
							return -1;
						// If the item above starts above the window, the offset is set so that
						// item sits at the top.
						int itemOffset = getItemOffset(modeName, selectedIndexes[index] - 1);
						if ((itemOffset - ClipOffset) < 0)
							itemBounds[index][4] = (short) (itemOffset - getItemOffset(modeName, 0));

						selectedIndexes[index] = (short) (selectedIndexes[index] - 1);

						if (BaseInput.isSingleKeyPressed(1))
							BaseInput.clearState();
					} else if ((inputType & 0x01) == 0x01 && (BaseInput.isSingleKeyPressed(2)
							|| BaseInput.isSteadyKeyPressed(2))) {
						// 下
						if (now - lastRepeatTime < repeatDelay) {
							return selectedIndexes[index];
						} else {
							// Down follows the same scheme with 400 then 180, falling by 20 to a
							// floor of 60.
							if (lastRepeatTime == 0)
								repeatDelay = 420;
							else if (repeatDelay == 400)
								repeatDelay = 200;

							lastRepeatTime = now;
							if (repeatDelay > 60)
								repeatDelay -= 20;
						}
						// Down on the last item returns the item count, so the caller can tell it
						// hit the bottom.
						if (selectedIndexes[index] >= length - 1)
							return length;

						int itemOffset = getItemOffset(modeName, selectedIndexes[index] + 1);
						// If the next item's bottom would fall below the window, its bottom is
						// aligned with the window's bottom. Example: offset 0, height 100, next
						// item at 90 with height 30 gives 120 > 100, so the offset becomes 20.
						if ((itemOffset - ClipOffset + itemSizes[index][selectedIndexes[index] + 1]) > ClipH)
							itemBounds[index][4] = (short) (itemOffset + itemSizes[index][selectedIndexes[index] + 1]
									- ClipH);

						selectedIndexes[index] = (short) (selectedIndexes[index] + 1);

						if (BaseInput.isSingleKeyPressed(2))
							BaseInput.clearState();
					} else if (iCurrentSteps > 0 && hitField) {
						// 鼠标滚轮向上滚动
						itemBounds[index][4] -= 20 * BaseMath.abs(iCurrentSteps);
						if (itemBounds[index][4] < 0)
							itemBounds[index][4] = 0;
					} else if (iCurrentSteps < 0 && hitField) {
						// 鼠标滚轮向下滚动
						if (itemBounds[index][5] > ClipH) {
							itemBounds[index][4] += 20 * BaseMath.abs(iCurrentSteps);
							if ((itemBounds[index][5] - itemBounds[index][4]) < ClipH)
								itemBounds[index][4] = (short) (itemBounds[index][5] - ClipH);
						}
					} else {
						// With no key or wheel input the repeat state is reset, so the next key
						// press again waits the first delay.
						if ((inputType & 0x01) == 0x01) {
							repeatDelay = 400;
							lastRepeatTime = 0;
						}

						if ((inputType & 0x02) == 0x02) {
							int onPx = BaseInput.getPointX();
							int onPy = BaseInput.getPointY();
							int ClipX_sb = itemRects[index][0];
							int ClipY_sb = itemRects[index][1];
							int ClipH_sb = itemRects[index][2];
							// The scrollbar's hit width comes from the arrow resource width, at
							// least 10, and is widened by 15 when testing for a scrollbar drag.
							int SpSize = BaseRes.getResWidth(TipPanel.arrowRes[itemRects[index][3]][2], 0);
							int spHeight = BaseRes.getResHeight(TipPanel.arrowRes[itemRects[index][3]][2], 0);
							if (SpSize < 10)
								SpSize = 10;
							// Pointer action code 8 over the screen is handled as a press in
							// progress; the first sample decides between content drag and
							// scrollbar drag.
							if (BaseInput.isPointerAction(8, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())) {
								if ((dragState == -1 || dragState == 0)
										&& BaseInput.isPointerAction(8, ClipX, ClipY, ClipW, ClipH))
									dragState = 0;
								else if (dragState == -1 || dragState == 1) {
									SpSize += 15;
									if (BaseInput.isPointerAction(8, ClipX_sb, ClipY_sb, SpSize, ClipH_sb))
										dragState = 1;
								}

								if (dragState == 0) {// 点到了可拖动区域
									// On the first sample the position and time are recorded and
									// the visible item under the pointer is selected; an inField
									// result other than 1 counts as a hit.
									if (dragY == -1) {
										dragY = onPy;
										pressY = onPy;
										pressTime = now;

										int y = 0;
										for (int j = 0; j < length; j++) {
											if (itemModes[index] == 0) {
												if ((y - ClipOffset) < ClipH
														&& (y + itemSizes[index][j] - ClipOffset) > 0
														&& BaseUtil.inField(onPx, onPy, 2, 2, ClipX,
																ClipY + y - ClipOffset, ClipW,
																itemSizes[index][j]) != 1) {
													pressY = onPy;
													touchIndex = (short) j;
													selectedIndexes[index] = touchIndex;
												}
												y += itemSizes[index][j] + 4;
											} else if (itemModes[index] == 1) {
												if ((y - ClipOffset) < ClipH
														&& (y + itemSizes[index][j] - ClipOffset) > 0) {
													int XOffset = 0;
													if (j % 2 == 1)
														XOffset = ClipW / 2;
													if (BaseUtil.inField(onPx, onPy, 2, 2, ClipX + XOffset,
															ClipY + y - ClipOffset, ClipW / 2,
															itemSizes[index][j]) != 1) {
														pressY = onPy;
														touchIndex = (short) j;
														selectedIndexes[index] = touchIndex;
													}
												}

												if (j % 2 == 1)
													y += itemSizes[index][j] + 4;
											}
										}
									} else {
										// Later samples move the content against the pointer's
										// motion, then clamp the offset to 0..length-height, or to
										// 0 when the content is shorter than the window.
										itemBounds[index][4] += dragY - onPy;

										dragY = onPy;
										if (itemBounds[index][4] > (itemBounds[index][5] - itemBounds[index][3]))
											itemBounds[index][4] = (short) (itemBounds[index][5]
													- itemBounds[index][3]);
										if (itemBounds[index][4] < 0
												|| (itemBounds[index][5] - itemBounds[index][3]) < 0)
											itemBounds[index][4] = 0;
									}
								} else if (dragState == 1) {// 滚动滑块
									if (dragY == -1) {
										dragY = onPy;
										pressY = onPy;
										pressTime = now;
									} else {
										// Maps pointer Y along the track to an offset. Example:
										// length 500, height 100, track 100, thumb 20, pointer 40
										// below the track top gives 400*40/80 = 200.
										itemBounds[index][4] = (short) ((itemBounds[index][5] - itemBounds[index][3])
												* (onPy - ClipY_sb) / (ClipH_sb - spHeight));
										if (itemBounds[index][4] > (itemBounds[index][5] - itemBounds[index][3]))
											itemBounds[index][4] = (short) (itemBounds[index][5]
													- itemBounds[index][3]);
										if (itemBounds[index][4] < 0
												|| (itemBounds[index][5] - itemBounds[index][3]) < 0)
											itemBounds[index][4] = 0;
									}
								}
								// A press that lasts 250 ms or moves over 50 pixels is no longer a
								// tap.
								if (now - pressTime >= 250)
									touchIndex = -1;
								if (BaseMath.abs(onPy - pressY) > 50)
									touchIndex = -1;
							} // 屏幕点击事件
							else
							// 获取指针按下事件
							if (touchIndex != -1 && -1 == onPx)
						    {
								// release event
								TipDialog.markPress();
								touchIndex = -1;
								dragY = -1;
								BaseInput.clearState();
								return -(selectedIndexes[index] + 100);
							} else if (BaseInput.isPointerAction(1, 0, 0,
									BaseUtil.getScreenW(), BaseUtil.getScreenH())) {
								// A click inside the list selects the visible item under it and
								// scrolls it into view with the same rule as key navigation.
								if (BaseInput.isPointerAction(1, ClipX, ClipY, ClipW, ClipH)) {
									dragY = -1;
									int y = 0;
									boolean hitItem;
									for (int j = 0; j < length; j++) {
										if (itemModes[index] == 0) {
											if ((y - ClipOffset) >= ClipH)
												hitItem = false;
											else if ((y + itemSizes[index][j] - ClipOffset) <= 0)
												hitItem = false;
											else if (BaseInput.isPointerAction(1, ClipX,
													ClipY + y - ClipOffset, ClipW, itemSizes[index][j]))
												hitItem = true;
											else
												hitItem = false;
										} else if (itemModes[index] == 1) {
											if ((y - ClipOffset) >= ClipH) {
												hitItem = false;
											} else if ((y + itemSizes[index][j] - ClipOffset) <= 0) {
												hitItem = false;
											} else {
												int xOff = 0;
												if (j % 2 == 1)
													xOff = ClipW / 2;
												hitItem = BaseInput.isPointerAction(1,
														ClipX + xOff, ClipY + y - ClipOffset, ClipW / 2,
														itemSizes[index][j]);
											}
										} else
											hitItem = false;

										if (hitItem) {
											pressY = onPy;
											touchIndex = (byte) j;
											selectedIndexes[index] = (short) j;
											int itemOffset = getItemOffset(modeName, j);
											if ((itemOffset - ClipOffset) < 0)
												itemBounds[index][4] = (short) (itemOffset - getItemOffset(modeName, 0));
											else if ((itemOffset - ClipOffset + itemSizes[index][j]) > ClipH)
												itemBounds[index][4] = (short) (itemOffset + itemSizes[index][j]
														- ClipH);
										}

										// Rows advance exactly as in getItemOffset, so hit
										// rectangles match the offsets used for scrolling.
										if (itemModes[index] == 0 || itemModes[index] == 1 && j % 2 == 1)
											y += itemSizes[index][j] + 4;
									}
								} else if (BaseInput.isPointerAction(1, ClipX_sb, ClipY_sb, SpSize,
										ClipH_sb)) {
									// A click on the scrollbar jumps the offset to the clicked
									// position by the same proportional mapping as a scrollbar
									// drag.
									dragY = -1;
									itemBounds[index][4] = (short) ((itemBounds[index][5] - itemBounds[index][3])
											* (onPy - ClipY_sb) / (ClipH_sb - spHeight));
									if (itemBounds[index][4] > (itemBounds[index][5] - itemBounds[index][3]))
										itemBounds[index][4] = (short) (itemBounds[index][5] - itemBounds[index][3]);
									if (itemBounds[index][4] < 0
											|| (itemBounds[index][5] - itemBounds[index][3]) < 0) {
										itemBounds[index][4] = 0;
									}
								}
							} else {
								// No pointer action at all ends any drag, so the next press is
								// classified anew.
								dragState = -1;
								dragY = -1;
							}
						} // 指针事件
					}
				}
			} // uiEvent==0
			if (uiEvent == 2) {
				BaseInput.clearState();
				return selectedIndexes[index] + 10000;
			}
			// A pointer inside the list area suppresses the shared press state handled by
			// TipDialog.
			if (BaseInput.isPointerAction(8, ClipX, ClipY, ClipW, ClipH))
				TipDialog.resetPress();
			return selectedIndexes[index];
		}
		return -1;
	}
	//设置选中项
	public static void setSelected(String modeName, int index)
	{
		int i = indexOf(modeName);
		if (i >= 0) 
        {
			int length = getItemCount(modeName);
			if (index < 0 || index >= length)
				return;

			selectedIndexes[i] = (short) index;
			int itemOffset = getItemOffset(modeName, index);
			int ClipH = itemBounds[i][3];
			int ClipOffset = itemBounds[i][4];
			if ((itemOffset - ClipOffset) < 0)
				itemBounds[i][4] = (short) (itemOffset - getItemOffset(modeName, 0));
			else if ((itemOffset - ClipOffset + itemSizes[i][index]) > ClipH)
				itemBounds[i][4] = (short) (itemOffset + itemSizes[i][index] - ClipH);
		}
	}
	//设置偏移量
	public static void setScrollOffset(String modeName, int offset)
	{
		int i = indexOf(modeName);
		if (i >= 0) {
			itemBounds[i][4] = (short) offset;
		}
	}
	//添加列表
	public static int addList(String modeName, short[] list)
	{
		if (itemNames == null) {
			initTables();
		}

		for (int i = 0; i < itemNames.length; i++) {
			if (itemNames[i] != null && itemNames[i].equals(modeName))
				return 2;
		}

		for (int i = 0; i < itemNames.length; i++) {
			if (itemNames[i] == null) {
				itemModes[i] = 0;
				itemNames[i] = modeName;
				itemBounds[i] = new short[6];

				for (int j = 0; j < list.length; j++)
					itemBounds[i][j] = list[j];

				itemRects[i] = new short[4];
				itemRects[i][0] = (short) (itemBounds[i][0] + itemBounds[i][2]);
				itemRects[i][1] = itemBounds[i][1];
				itemRects[i][2] = itemBounds[i][3];
				itemRects[i][3] = 0;
				return 0;
			}
		}
		BaseUtil.println("添加列表缓冲区溢出！");
		return 1; // 缓冲区溢出
	}
	//通过modname找到数组下面的index
	public static int indexOf(String modeName)
	{
		if(itemNames != null)
			return  BaseUtil.isConstain(modeName, itemNames);
		return -1;
	}
	
	/**
	 * Takes the item's height plus 4 off the total length, shifts later heights left and zeroes
	 * the last entry. Example: 30,40,50 minus index 0 gives 40,50 and a length 34 shorter.
	 */
	public static void removeItem(String modeName, int offset)
	{
		int i = indexOf(modeName);
		if (i >= 0) {
			if (itemSizes[i] != null && offset >= 0 && offset < itemSizes[i].length) {
				itemBounds[i][5] -= itemSizes[i][offset] + 4;
				for (int j = 0; j < itemSizes[i].length; j++) {
					if (j == (itemSizes[i].length - 1))//赋值为0
						itemSizes[i][itemSizes[i].length - 1] = 0;
					else if (j >= offset)//将后一项的值前移
						itemSizes[i][j] = itemSizes[i][j + 1];
				}
			}
		}
	}
	//获取列表项的长度
	public static int getItemCount(String modeName)
	{
		int count = 0;
		int i = indexOf(modeName);
		if (i < 0)
			return 0;
		if (itemSizes[i] != null) {
			for (int j = 0; j < itemSizes[i].length; j++) {
				if (itemSizes[i][j] != 0)
					count++;
				else
					break;
			}
		} else
			count = 0;
		return count;
	}
	
	//获取选中项
	public static int getSelected(String modeName)
	{
		int i = indexOf(modeName);
		if (i >= 0) {
			return selectedIndexes[i];
		}
		return -1;
	}
	//添加尺寸
	public static void appendItemSize(String modeName, int size)
	{
		int i = indexOf(modeName);

		if (i >= 0) {
			if (itemModes[i] == 0) {
				if (itemSizes[i] == null)
					itemSizes[i] = new short[200];
				int len = 0;
				for (int j = 0; j < itemSizes[i].length; j++) {
					len += itemSizes[i][j] + 4;

					if (itemSizes[i][j] == 0) {
						itemSizes[i][j] = (short) size;
						len += itemSizes[i][j];
						break;
					}
				}
				itemBounds[i][5] = (short) len;
			} else if (itemModes[i] == 1) {
				if (itemSizes[i] == null)
					itemSizes[i] = new short[200];
				int len = 0;
				for (int j = 0; j < itemSizes[i].length; j++) {
					if (j % 2 != 1) {
						len += itemSizes[i][j] + 4;
					}
					if (itemSizes[i][j] == 0) {
						itemSizes[i][j] = (short) size;
						if (j % 2 != 1) {
							len += itemSizes[i][j];
						}
						break;
					}
				}
				itemBounds[i][5] = (short) len;
			}
		}
	}
	//移除列表
	public static void removeList(String modeName)
	{
		int i = indexOf(modeName);
		if (i >= 0) {
			itemNames[i] = null;
			itemBounds[i] = null;
			itemSizes[i] = null;
			itemRects[i] = null;
			selectedIndexes[i] = 0;
			itemModes[i] = 0;
		}
	}
	//清空列表项
	public static void clearItems(String modeName)
	{
		int i = indexOf(modeName);
		if (i >= 0 && itemSizes[i] != null) {
			int length = getItemCount(modeName);
			for (int j = length - 1; j >= 0; j--) {
				removeItem(modeName, j);
			}
		}
	}
	//设置某项的高度
	public static void setItemSizeAt(String modeName, int offset, int newHeight)
	{
		if (newHeight <= 0 || offset < 0)
			return;
		int i = indexOf(modeName);
		if (i >= 0 && itemSizes[i] != null) {
			int temp = itemSizes[i][offset];
			itemSizes[i][offset] = (short) newHeight;

			int len = 0;
			for (int j = 0; j < itemSizes[i].length; j++) {
				if (itemSizes[i][j] == 0) {
					if (offset >= j) {
						itemSizes[i][offset] = (short) temp;
						return;
					}
					break;
				}
				len += itemSizes[i][j] + 4;
			}
			itemBounds[i][5] = (short) (len - 4);
		}
	}
	//设置dragy
	public static void setDragY(int y)
	{
		dragY = y;
	}
	//定时自动滚动，每次滚动一个步长
	public static int updateScrollTimer(String modeName, long interval, long startTime)
	{
		if (startTime == 0)
			startTime = GameFlow.currentTimeMs();
		boolean update = GameFlow.currentTimeMs() - startTime >= interval ? true : false;
		int i = indexOf(modeName);
		if (i < 0)
			return -1;
		int listLength = itemBounds[i][5] - itemBounds[i][3];
		if (update) {
			if (listLength <= 0)
				return 2;
			if (itemBounds[i][4] - itemBounds[i][3] == listLength) {
				// 已归顶
				itemBounds[i][4] = 0;
				return 3;
			}
			else {
				itemBounds[i][4]++;
				if (itemBounds[i][4] - itemBounds[i][3] > listLength)
					itemBounds[i][4] = 0;
			}
		}
		return 0;
	}
	//画scrollbar
	public static boolean drawScrollBar(String modeName, int width, int height, int offset)
	{
		int i = indexOf(modeName);
		if (i >= 0 )
        {
			if (itemBounds[i][3] < itemBounds[i][5]) 
            {
				TipPanel.drawNineSlice(0, width, height, offset, itemBounds[i][3], itemBounds[i][5], itemBounds[i][4]);
				return true;
			}
            return false;
        }//end if
		return false;
	}
	//删除所有
	public static void clearAll()
	{
		if (itemNames != null) {
			for (int i = 0; i < itemNames.length; i++) {
				itemNames[i] = null;
				itemBounds[i] = null;
				itemSizes[i] = null;
				itemRects[i] = null;
				selectedIndexes[i] = 0;
			}
		}
	}
	//获取item的坐标
	public static short[] getItemBounds(String modeName)
	{
		int i = indexOf(modeName);
		if (i >= 0)
			return itemBounds[i];
		return null;
	}
}
