package app.ui;

import app.GameFlow;
import app.data.GeneralTable;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordStore;
import app.data.RecordTable2;
import app.data.StateStore;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.store.VerticalScrollCache;

public class CityPanel {

	public static int[] option1Rect;

	public static boolean expelPending;

	public static int rowHeight;

	public static long[] itemIds;

	public static int savedIndex;

	public static byte state;

	public static int[] backRect;

	public static int[] expeditionRect;

	public static int[] helpRect;

	public static int mode;

	public static int garrisonSelect;

	public static int garrisonCount;

	public static int listState;

	public static int garrisonCursor;

	public static String titleText;

	public static int currentIndex;

	public static boolean hasExtraOption;

	public static boolean detailShown;

	public static int[] option2Rect;

	public static int tabIndex;

	public static int pageTotal;

	public static int[] menuBounds;

	public static int garrisonIndex;

	public static int[] citySlots;

	public static long cityId;

	public static int[] cityRects;

	public static int cityCount;

	public static short[] listBounds;

	public static int titleHeight;

	public static byte selectedIndex;

	public static int[] menu;

	public static byte sortMode;

	public static String cityName;

	public static short[] rowIds;

	public static int extraMode;

	public static boolean dataLoading;

	public static byte actionCode;

	public static int panelWidth;

	public static byte fallbackState;

	public static int listOffsetX;

	public static boolean menuOpen;

	public static int[] popupOptionRect;

	public static int[] cityRect;

	public static int hoverState;

	public static int expelIndex;

	public static byte resourceType;

	public static boolean offline;

	public static long[] equipIds;

	public static int expelTotal;

	public static short[] heroItems;

	public static int expelCount;

	public static long[] bagIds;

	public static int[] btnRectA2;

	public static int[] bottomBounds;

	public static int[] listRect;

	public static int columnOffset;

	public static int bottomMargin;

	public static int textOffset;

	public static int cursorRow;

	public static String[] buttonLabels;

	public static short[][] buttonRects;

	public static String pendingName;

	public static String pageTitle;

	public static String statusText;

	public static short[] infoRect;

	public static int score;

	public static boolean canUseFlag;

	public static String currentKey;

	public static String garrisonKey;

	public static void drawTreasureList() {

		// A pending refresh is consumed before drawing so this frame draws the rebuilt list rather
		// than stale rows.
		if (ItemStore.consumePendingRefresh()) {

			setPendingAction(0);
			refreshTreasureList();

		}
		TipDialog.drawSelectableItem(
				TipDialog.dialogX, TipDialog.dialogY, 9,
				TipDialog.dialogWidth, 2648, false);

		TagPanels.drawTag("treasureList");
		MenuBuffer.drawMenu("treasureList", sortMode == 1, false);

		short rect[] = new short[4];
		rect[0] = listBounds[0];
		rect[1] = listBounds[1];
		rect[2] = listBounds[2];
		// The list height leaves room below for the 5px and 10px paddings plus the bottom margin.
		rect[3] = (short) (listBounds[3] - (5) - (10) - bottomMargin);
		if (ScrollList.getItemCount("treasureList") > 0) {
			DialogUi.drawTitleBar();

			ScrollList
					.drawScrollBar("treasureList", rect[0] + rect[2], rect[1],
							rect[3]);
			// Row height is the list's total content height (bounds slot 5) divided evenly by the
			// row count, minus a 3px gap; the count is checked above, so the division never sees
			// zero.
			int height = ScrollList.getItemBounds("treasureList")[5]
					/ ScrollList.getItemCount("treasureList") - 3;
			int scroll = ScrollList.getItemBounds("treasureList")[4];
			// The previous clip is saved here and restored after the loop so drawing after this
			// list is not confined to the list area.
			int oldClip[] = BasePaint.getClip();

			BasePaint.setClip(rect[0], rect[1] - 3, rect[2], rect[3]);

			for (int i = 0; i < ScrollList
					.getItemCount("treasureList"); ++i) {

				int top = ScrollList.getItemOffset("treasureList", i);

				// Rows wholly above the scrolled window or starting below the clipped height are
				// skipped; partial rows are still drawn and trimmed by the clip.
				if (top + height - scroll <= 0 || top - scroll > rect[3]) {
					continue;
				}
				boolean isTouched = ScrollList.getSelected("treasureList") == i
						&& sortMode == 0;
				int rowTop = top + rect[1];
				int rowWidth = rect[2] - 5;
				TipDialog.drawFramedBox(5, rect[0], rowTop - scroll,
						rowWidth, height);

				short id = TipDialog.getIconOrDefault(
						RecordTable2.getIcon(rowIds[i]), 0);
				int w = BaseRes.getResWidth(id, 0);
				int h = BaseRes.getResHeight(id, 0);
				// A missing icon (-1) reports no usable size, so a 48x48 box is assumed to keep
				// the text column and vertical centering stable.
				if (id == (-1)) {

					w = 48;
					h = 48;

				}
				int iconY = rowTop - scroll + (height - h) / 2;
				BaseRes.drawPng(id, rect[0] + 5, iconY, 0);
				String name = RecordTable2.getName(rowIds[i]);
				int textX = rect[0] + (10) + w;
				TipDialog.drawColoredString(name, textX, iconY, 0, 15204202);

				// Tab 0 shows the overall counts, tab 5 uses type 5 directly, and every other tab
				// maps to type index minus one; the count array must be at least as long as rowIds
				// for the row index to be valid.
				if (selectedIndex == 0) {
					TipDialog.drawColoredString(Localizer.getText(1808, "di_标题个数", null)
							+ (int) ItemStore.getItemCounts()[i], textX,
							rowTop - scroll - textOffset + h, 0, 15204202);
				} else if (selectedIndex == 5) {
					TipDialog.drawColoredString(Localizer.getText(1808, "di_标题个数", null)
							+ (int) ItemStore.getCountsByType(5)[i], textX,
							rowTop - scroll - textOffset + h, 0, 15204202);
				} else {
					TipDialog.drawColoredString(Localizer.getText(1808, "di_标题个数", null)
							+ (int) ItemStore.getCountsByType(selectedIndex - (1))[i], textX,
							rowTop - scroll - textOffset + h, 0, 15204202);
				}
				if (isTouched) {
					TipDialog.drawFramedBox(3, rect[0] - 2, rowTop - 3 - scroll,
							rowWidth + 4, height + 6);
				}
			}
			BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);

		} else {
			TipDialog.drawFramedBox(5,
					rect[0], rect[1], rect[2], rect[3]);
			// An empty list reads as truly empty only when online and not loading; otherwise the
			// text tells the player data is still being requested.
			TipDialog
					.drawShadowText(
							(!offline && !dataLoading) ? Localizer
									.getText(5, "di_列表为空", null) : Localizer
									.getText(53, "di_联网数据请求", null), (rect[0] + 5),
							(rect[1] + 10), 8321219, 0, 0);

		}

	}

	public static int drawPopupOptions() {
		if (DialogUi.checkNewsReturn() == 0) {
			return 0;
		}
		// An empty pending name triggers a collection request; this runs every frame for as long
		// as the name stays empty.
		if (pendingName.equals("")) {
			CityPanel2.requestCityCollection(cityId, cityName, (byte) 0);
		}
		int key = TipDialog.update();
		boolean touched = false;
		if (key == 0) {
			if (BaseInput.isPointerAction(1, listRect[0], listRect[1], listRect[2], listRect[3])) {
				listState = 0;
				TipDialog.beginPress(listRect[0], listRect[1], listRect[2], listRect[3]);
			} else if (BaseInput.isPointerAction(1, popupOptionRect[0], popupOptionRect[1], popupOptionRect[2], popupOptionRect[3])) {
				listState = 1;
				TipDialog.beginPress(popupOptionRect[0], popupOptionRect[1], popupOptionRect[2], popupOptionRect[3]);
			} else if (BaseInput.isSingleKeyPressed(262144)) {
				listState = 0;
				TipDialog.markPress();
			} else {
				// With two options, up and down both just toggle between 0 and 1.
				if (BaseInput.isSingleKeyPressed(1)) {
					if (listState == 1) {
						listState = 0;
					} else if (listState == 0) {
						listState = 1;
					}
				}
				if (BaseInput.isSingleKeyPressed(2)) {
					if (listState == 1) {
						listState = 0;
					} else if (listState == 0) {
						listState = 1;
					}
				}
				if (BaseInput.isSingleKeyPressed(65536)) {
					touched = true;
				}
			}
		}
		if (touched || key == 2) {

			if (listState == 0) {

				// Confirming option 0 exits (returns 0) unless a request is busy, in which case
				// the first confirm only cancels the busy state.
				if (!CityPanel2.busy) {
					return 0;
				} else {
					CityPanel2.menuState2 = 0;
					CityPanel2.busy = false;
				}

			} else if (listState == 1) {
				state = 31;
				CityPanel2.showTip(pageTitle);
			}

		}
		return -1;
	}

	public static void drawTreasurePopup() {
		TipDialog.drawFramedBox(4,
				MenuBuffer.getRects("treasurepop")[0] - (10),
				MenuBuffer.getRects("treasurepop")[1] - (10),
				MenuBuffer.getRects("treasurepop")[2] + (20),
				MenuBuffer.getRects("treasurepop")[3] + (20));
		MenuBuffer.drawMenu("treasurepop", true, false);
	}

	public static int updateExpelList() {
		if (DialogUi.checkNewsReturn() == 0) {
			return 0;
		}
		int key = TipDialog.update();
		boolean touched = false;
		if (key == 0) {
			if (BaseInput.isPointerAction(1, cityRect[0], cityRect[1], cityRect[2], cityRect[3])) {
				hoverState = 1;
				TipDialog.beginPress(cityRect[0], cityRect[1], cityRect[2], cityRect[3]);
			} else if (BaseInput.isPointerAction(1, btnRectA2[0], btnRectA2[1], btnRectA2[2], btnRectA2[3])) {
				hoverState = 2;
				TipDialog.beginPress(btnRectA2[0], btnRectA2[1], btnRectA2[2], btnRectA2[3]);
			} else if (BaseInput.isPointerAction(1, bottomBounds[0], bottomBounds[1], bottomBounds[2], bottomBounds[3])) {
				hoverState = 3;
				TipDialog.beginPress(bottomBounds[0], bottomBounds[1], bottomBounds[2], bottomBounds[3]);
			} else if (BaseInput.isSingleKeyPressed(262144)) {
				hoverState = 1;
				TipDialog.markPress();
			}
			// Up (1) cycles focus 1 -> 3 -> 2 -> 0 and down (2) cycles back 3 -> 1 -> 0... and 2
			// -> 3; key events are cleared so the list below does not also react to the same
			// press.
			if (hoverState != 0) {
				if (BaseInput.isSingleKeyPressed(1)) {
					if (hoverState == 1) hoverState = 3;
					else if (hoverState == 3) hoverState = 2;
					else if (hoverState == 2) hoverState = 0;
				} else if (BaseInput.isSingleKeyPressed(65536)) {
					touched = true;
				} else if (BaseInput.isSingleKeyPressed(2)) {
					if (hoverState == 3) hoverState = 1;
					else if (hoverState == 1) hoverState = 0;
					else if (hoverState == 2) hoverState = 3;
				}
				BaseInput.clearKeyEvent();
			}
			// the list encodes a confirmed row (>= 10000) and moves past its ends in the returned value
			cursorRow = ScrollList.processInput("expellist", 3);
			expelIndex = ScrollList.getSelected("expellist");

			if (ScrollList.getItemCount("expellist") == 0) {

			} else if (cursorRow >= 10000) {
				cursorRow = cursorRow - 10000;
				hoverState = 0;
				touched = true;

			} else if (cursorRow == ScrollList.getItemCount("expellist")) {
				// The assignment makes this test always true, so stepping past the last row always
				// lands on the last row and moves focus to button 2.
				if ((cursorRow = ScrollList.getItemCount("expellist") - 1) == ScrollList.getItemCount("expellist") - 1) {
					hoverState = 2;
				}

			} else if (cursorRow == -1) {
				cursorRow = 0;

			} else if (cursorRow <= -100) {
				cursorRow = -cursorRow - 100;
				hoverState = 0;
			}
		}

		if (touched || key == 2) {
			if (hoverState == 1) {
				BaseInput.clearState();

				// Command type 99 returns straight to the main state rather than to state 20.
				if (CityPanel2.cityCmdType == 99) {
					CityPanel2.counter = CityPanel2.STATE_MAIN;
				} else {
					state = 20;
				}

			} else if (hoverState == 0) {
				state = 53;
				onLeaveExpel();

			} else if (hoverState == 2) {

				CityPanel2.setGarrisonCount(2);
				// Page changes are ignored while a fief list request is still outstanding;
				// clearing the list first keeps old rows from showing under the new page.
				if (!expelPending) {
					CityPanel2.cityName4 = null;
					// Pages are 1-based: going back needs cityHeight > 1, going forward needs
					// cityHeight below cityWidth.
					if (CityPanel2.cityHeight > 1) {
						ScrollList.clearItems("expellist");
						expelPending = true;
						CityPanel2.requestCityFiefList(
								cityId, cityName, CityPanel2.cityHeight - 1);
					}
				}

			} else if (hoverState == 3) {
				CityPanel2.setGarrisonCount(2);
				if (!expelPending) {
					CityPanel2.cityName4 = null;
					if (CityPanel2.cityHeight < CityPanel2.cityWidth) {
						ScrollList.clearItems("expellist");
						expelPending = true;
						CityPanel2.requestCityFiefList(
								cityId, cityName, CityPanel2.cityHeight + 1);
					}
				}

			}
		}
		// expelCount stays 0 until entry names arrive, so the list is built once per load and not
		// every frame.
		if (expelCount == 0
				&& CityPanel2.entryNames != null) {
			expelCount = expelTotal = CityPanel2.entryNames.length;
			refreshExpelList();
		}
		return -1;
	}

	public static void dispatchActionCode() {
		if (actionCode == (0)) {

			drawBottomBar(0);

		} else if (actionCode == (2)) {

			drawBottomBar(2);

		} else if (actionCode == (4)) {

			drawBottomBar(4);

		} else if (actionCode == (6)) {

			drawBottomBar(6);

		} else if (actionCode == (8)) {

			drawBottomBar(8);

		} else if (actionCode == (10)) {

			drawBottomBar(10);

		} else if (actionCode == (12)) {

			drawBottomBar(12);

		} else if (actionCode == (14)) {

		} else if (actionCode == (16)) {

			if (StateStore.getIdsWithValue().length != 1) {
				BuildPanel2.drawSelectPanel();
			}

		} else if (actionCode == (22)) {

		} else if (actionCode == (28)) {
			BuildPanel2.drawScreen();

		}

	}

	public static int handleDialogCommand() {
		String cityOwner = null;

		if (CityPanel2.cityCmdType == 99) {
			cityOwner = CityPanel2.currentFilePath;
		} else {

			cityOwner = RecordStore.getOwner(cityId);

		}
		String ret = DialogUi.pollStateText();
		// Menu results ending in "2" are confirmations; the suffix is stripped so the rest can be
		// compared with the button labels.
		if (ret.endsWith("2")) {
			ret = ret.substring(0, ret.length() - 1);
			// The owner of the city decides the choices: if it matches the selected entry's
			// description, labels 2 and 9 apply, otherwise labels 2 and 7.
			if (cityOwner
					.equals(CityPanel2.descriptions[expelIndex])) {
				if (ret.equals(buttonLabels[2])) {
					state = 30;
				} else if (ret.equals(buttonLabels[9])) {
					BuildPanel2.openBuildPanel();

					BuildPanel2
							.selectCity(CityPanel2.entryIds[expelIndex]);
					GameFlow.setCurrentScene(12);

				}

			} else {
				if (ret.equals(buttonLabels[2])) {

					state = 30;

				} else if (ret.equals(buttonLabels[7])) {

					BuildPanel2.setPendingAction(0);

					CityPanel2.cityCmdType = 73;

					BuildPanel2
							.openSoldierList(new short[] { 101 }, 4896);

				}
			}
		}
		return -1;
	}

	public static void drawExtraPanel() {
		int barLeft = TipDialog.dialogX + (5);
		drawPanelHeader((short) 2545);
		int left = TipDialog.dialogX + (5);
		int top = TipDialog.dialogY
				+ (10)
				+ BaseRes.getResHeight(
						2545, 0);

		top += (TipDialog.dialogHeight / 4 + TipDialog
				.getItemHeight(9)) / 2;

		TipDialog.drawFramedBox(
				5,
				left,
				top,
				BaseUtil.getScreenW() - 10 - TipDialog.dialogX * 2,
				TipDialog.dialogHeight * 3 / 4 - TipDialog.getItemHeight(9)
						- bottomMargin - 5 - 4);

		TipDialog.drawSelectableItem(listRect[0], listRect[1],
				8, listRect[2], 2547, listState == 0);
		if (detailShown) {
			TipDialog.drawSelectableItem(option2Rect
					[0], option2Rect
							[1], 8,
					option2Rect
							[2], 2865,
					listState == 2);
		}

		if (hasExtraOption && canUseFlag) {
			TipDialog.drawSelectableItem(option1Rect
					[0], option1Rect
							[1], 8,
					option1Rect
							[2],
					extraMode == 1 ? 2899 : 2566,
					listState == 1);
		}
		int lineHeight = VerticalScrollCache
				.getState(currentKey)[5];
		TipDialog.drawOutlinedText(
				titleText,
				left + (5),
				top + (5) - lineHeight,
				left + (5),
				top + (5),
				BaseUtil.getScreenW() - 10 - TipDialog.dialogX * 2 - 10, BaseUtil.getScreenH()/2 - 15,
				DialogUi.paletteColors
						[0], 0);
		VerticalScrollCache
				.drawBar(
						currentKey,
						barLeft + BaseUtil.getScreenW() - 10 - TipDialog.dialogX * 2 - 8 + 3,
						top + (3), BaseUtil.getScreenH()/2 - 4);
	}

	public static int updateStatusList() {
		int startY = TipDialog.pressY
				+ (10) + BasePaint.getFontHeight();
		int startX = TipDialog.dialogX + panelWidth
				- columnOffset;
		int itemCount = 0;
		if (mode == 1) {

			itemCount = StateStore.getTypeCount();

		} else if (mode == 2) {

			itemCount = StateStore.getTypeCount();
		}

		// One slot more than the type count, for the trailing close row; slot 0 is set from the
		// state value, then overwritten by the per-type loop when mode is 1 or 2.
		long[] remainTimes = new long[itemCount + 1];
		int stateCode = StateStore.getCodeForId(itemIds[currentIndex]);
		remainTimes[0] = StateStore.getValueByCode(stateCode, 0);
		if (mode == 2) {
			for (int i = 0; i < StateStore.getTypeCount(); i++) {
				remainTimes[i] = StateStore.getPageStampRemain(stateCode, i);
			}
		} else if (mode == 1) {
			for (int i = 0; i < StateStore.getTypeCount(); i++) {
				remainTimes[i] = StateStore.getPageRemainSeconds(stateCode, i);

			}
		}
		for (int i = 0; i <= itemCount; i++) {

			// Rows with time remaining get a taller, double-line height and the other icon;
			// finished rows collapse to the dialog margin.
			if (remainTimes[i] > 0) {
				CommandBuffer.setCoords("open" + i, 2579,
						2579);
				ScrollList.setItemSizeAt("status", i,
						BasePaint.getFontHeight() * 2
								- 6);
			} else {
				CommandBuffer.setCoords("open" + i, 2566,
						2566);
				ScrollList.setItemSizeAt("status", i, DialogUi.margin);
			}
		}

		String cmd = MenuBuffer.runMenu("status", 3);
		byte selected = MenuBuffer.getSelected("status");
		if (cmd.endsWith("2")) {
			// The last row (index itemCount) is the close row, so confirming it removes the menu
			// and returns 0.
			if (selected == itemCount) {
				BaseInput.clearState();
				MenuBuffer.removeMenu("status", true);
				return 0;
			}

			state = 103;

			BuildPanel2.clearPendingName();

			BuildPanel2.selectCity(
					itemIds[currentIndex]);
			if (mode == 1) {

				// Only the first three types map to a build action; any other selection just
				// selects the city and moves to state 103.
				if (selected == (0)) {

					BuildPanel2.initCity(StateStore.getLevelByIndex(0), 4610);

				} else if (selected == (1)) {

					BuildPanel2.initCity(StateStore.getLevelByIndex(1), 4610);

				} else if (selected == (2)) {
					BuildPanel2.initCity(StateStore.getLevelByIndex(2), 4610);

				}

			} else if (mode == 2) {

				if (selected == (0)) {

					BuildPanel2.initCity(StateStore.getPageLevelValue(0), 4612);

				} else if (selected == (1)) {

					BuildPanel2.initCity(StateStore.getPageLevelValue(1), 4612);

				} else if (selected == (2)) {

					BuildPanel2.initCity(StateStore.getPageLevelValue(2), 4612);

				}
			}
			BaseInput.clearState();

		}
		if (selected <= itemCount) {
			ScrollList.setSelected("status",
					selected);
		}

		ScrollList.processInput("status", 2);
		for (int i = 0; i <= itemCount; ++i) {
			int top = ScrollList.getItemOffset("status", i) + startY;

			MenuBuffer.setItemPos("status", "open" + i, startX, top);
		}
		if (BaseInput.isSingleKeyPressed(262144)) {
			BaseInput.clearState();
			MenuBuffer.removeMenu("status", true);
			return 0;
		}

		return -1;
	}

	public static void loadResourceList() {
		ScrollList.clearItems(garrisonKey);
		equipIds = null;
		heroItems = null;
		bagIds = null;
		if (4 == resourceType) {

			heroItems = ItemStore.getIdsByType(
					4);
			if (heroItems != null) {
				for (int i = 0; i < ItemStore
						.getIdsByType(4).length; i++) {
					ScrollList.appendItemSize(
							garrisonKey, 60);
				}
			}

		} else {
			equipIds = GeneralTable.getIdsByKind(
					1, resourceType);
			bagIds = GeneralTable.getIdsByKind(
					2, resourceType);
			if (equipIds != null) {
				// Rows are counted over both arrays, so bagIds must be non-null whenever equipIds
				// is.
				for (int i = 0; i < equipIds.length + bagIds.length; i++) {
					ScrollList.appendItemSize(
							garrisonKey, 60);

				}
			}

		}
		// The saved selection is clamped to the last index of the combined kind-1 and kind-2 lists
		// so a shrunken list keeps a valid selection.
		if (savedIndex > GeneralTable
				.getIdsByKind(1,
						resourceType).length
				+ GeneralTable
						.getIdsByKind(2,
								resourceType).length - 1) {
			ScrollList.setSelected(garrisonKey,
					GeneralTable.getIdsByKind(1,
							resourceType).length
							+ GeneralTable
									.getIdsByKind(2,
											resourceType).length - 1);
		} else {
			ScrollList.setSelected(garrisonKey,
					savedIndex);
		}
		fallbackState = 0;
	}

	public static int updateGarrisonInput() {
		if (DialogUi.checkNewsReturn() == 0) {
			if (CityPanel2.cityCmdType == 96) {
				CityPanel2.counter = CityPanel2.STATE_MAIN;
			}
		}
		// The garrison list is built once, when owned data first arrives and no count is stored
		// yet.
		if (garrisonCount == 0 && BuildPanel2.ownedCount != 0) {
			garrisonCount = BuildPanel2.garrisonIds.length;
			initGarrisonList();
		}
		garrisonCursor = ScrollList.getSelected("garrisonlist");
		int key = TipDialog.update();
		boolean touched = false;
		if (key == 0) {
			// The expedition button and key 131072 return at once, skipping the focus cycling and
			// list input for this frame.
			if (BaseInput.isPointerAction(1, expeditionRect[0], expeditionRect[1], expeditionRect[2], expeditionRect[3])) {
				garrisonSelect = 2;
				TipDialog.beginPress(expeditionRect[0], expeditionRect[1], expeditionRect[2], expeditionRect[3]);
				return -1;
			}
			if (BaseInput.isSingleKeyPressed(131072)) {
				garrisonSelect = 2;
				TipDialog.markPress();
				return -1;
			}
			if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
				garrisonSelect = 3;
				TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
			} else if (BaseInput.isSingleKeyPressed(262144)) {
				garrisonSelect = 3;
				TipDialog.markPress();
			} else if (BaseInput.isPointerAction(1, helpRect[0], helpRect[1], helpRect[2], helpRect[3])) {
				garrisonSelect = 0;
				TipDialog.beginPress(helpRect[0], helpRect[1], helpRect[2], helpRect[3]);
			}
			// This branch runs only when the list row (focus 1) does not hold focus, so key
			// presses then move between the buttons.
			if (garrisonSelect != 1) {
				if (BaseInput.isSingleKeyPressed(1)) {
					if (garrisonSelect == 1) {
						garrisonSelect = 0;
					} else if (garrisonSelect == 2) {
						garrisonSelect = 1;
					} else if (garrisonSelect == 3) {
						garrisonSelect = 2;
					} else if (garrisonSelect == 0) {
						garrisonSelect = 3;
					}

				} else if (BaseInput.isSingleKeyPressed(65536)) {
					touched = true;
				} else if (BaseInput.isSingleKeyPressed(2)) {
					if (garrisonSelect == 0) {
						garrisonSelect = 1;
					} else if (garrisonSelect == 1) {
						garrisonSelect = 2;
					} else if (garrisonSelect == 2) {
						garrisonSelect = 3;
					} else if (garrisonSelect == 3) {
						garrisonSelect = 0;
					}

				}
				BaseInput.clearKeyEvent();
			}
			garrisonIndex = ScrollList.getSelected("garrisonlist");
			cursorRow = ScrollList.processInput("garrisonlist", 3);
			if (ScrollList.getItemCount("garrisonlist") == 0) {

			} else if (cursorRow >= 10000) {

				cursorRow -= 10000;
				garrisonSelect = 1;
				touched = true;

			} else if (cursorRow == ScrollList.getItemCount("garrisonlist")) {
				cursorRow = ScrollList.getItemCount("garrisonlist") - 1;
				if (cursorRow == ScrollList.getItemCount("garrisonlist") - 1) {
					garrisonSelect = 2;
				}

			} else if (cursorRow == -1) {
				// Moving up past the first row puts the cursor on row 1 and gives focus to button
				// 0.
				cursorRow = (1);
				garrisonSelect = 0;
			} else if (cursorRow <= -100) {
				cursorRow = -cursorRow - 100;
				garrisonSelect = 1;
			}
		}

		if (touched || key == 2) {

			if (garrisonSelect == 3) {
				if (CityPanel2.cityCmdType == 96) {
					CityPanel2.counter = CityPanel2.STATE_MAIN;
				}
			} else if (garrisonSelect == 2) {

				state = 2;

				ExpeditionPanel.startExpedition(null, 5, cityId, cityName);

			} else if (garrisonSelect == 1) {

				// A garrison row opens the trend view only when its commander is the current
				// player.
				if (PlayerData.getRoleName().equals(
						BuildPanel2.commanderNames[garrisonIndex])) {

					state = 23;
					drawTrendButtons();
				}

			} else if (garrisonSelect == 0) {
				state = 70;
				layoutHelpButtons();

			}

		}
		return -1;
	}

	public static void initGarrisonList() {
		int imgY = BaseRes.getResHeight(
				2468, 0);
		if (BuildPanel2.garrisonIds != null) {
			rowHeight = BasePaint.getFontHeight() * 3;
			// Rows are three font lines tall but never shorter than 60px.
			if (rowHeight < 60) {
				rowHeight = 60;
			}
			short[] ListBox = new short[4];
			ListBox[0] = (short) (DialogUi.dialogRect[0] + 5);

			// The list starts below the dialog top plus twice the header image height, 20px
			// padding and one text line with 10px spacing; the height subtracts the same amounts.
			ListBox[1] = (short) (DialogUi.dialogRect[4] + (imgY * 2) + 20 + (BasePaint.getFontHeight() + 10));

			ListBox[2] = (short) (DialogUi.dialogRect[2] - 30);

			ListBox[3] = (short) (DialogUi.dialogRect[5] - 25 - (imgY * 2) - (BasePaint.getFontHeight() + 10));
			// Removing and re-adding the list resets its rows and scroll before the new counts are
			// appended.
			ScrollList.removeList("garrisonlist");

			ScrollList.addList("garrisonlist", ListBox);
			for (int i = 0; i < BuildPanel2.garrisonIds.length; i++) {

				ScrollList.appendItemSize("garrisonlist", rowHeight);
			}
			ScrollList.setSelected("garrisonlist", 0);
			cursorRow = 0;
			garrisonSelect = 0;
		}
	}

}
