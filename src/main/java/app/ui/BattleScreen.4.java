package app.ui;

import app.GameFlow;
import app.data.CarbonTable;
import app.data.ItemTable;
import app.data.Localizer;
import app.data.RoleData;
import app.res.list.ListLoader;
import app.store.ScrollList;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import app.store.MenuBuffer;

public class BattleScreen {
	public static boolean[][] stageCleared;
	public static byte chapterMode;
	public static short[] pageCopyIds;
	public static int[][] pageGroupIds;
	public static int baseOffset;
	public static int selectedChapter;
	public static int selectedCopyIndex;
	public static boolean chapterListDirty;
	public static String[] memberNames;
	public static String[][] memberSlots;
	public static int selectedStage;
	public static byte detailState;
	public static short[] backRect;
	public static short[] confirmRect;
	public static byte detailSource;
	public static int visibleRows;
	public static int copyDifficulty;
	public static int scrollTop;
	public static int detailFocus;
	public static int copyId;
	public static int detailMenuIndex;
	public static long lastRefreshTime;
	public static long lastAutoRefreshTime;
	public static short[] slotRect1;
	public static short[] slotRect0;
	public static int rowSpacing;
	public static short[] slotRect2;
	public static boolean dialogOpen;
	public static int pendingMode;
	public static short[] closeRect;
	public static int selectedSlot;
	public static short[] prevPageRect;
	public static boolean leavingGroup;
	public static short[] nextPageRect;
	public static byte autoRefreshMode;
	public static byte returnState;
	public static int listFocus;
	public static int pageIndex;
	public static int bottomMenuIndex;
	public static int listTopOffset;
	public static String[] chapterNames;
	public static int groupListIndex;
	public static byte screenState;
	public static boolean requestingChapters;
	public static boolean requestingCopies;
	public static boolean[] chapterUnlocked;
	public static int frameCounter;
	public static int tickCounter;
	public static byte subState;
	public static String backgroundImage;
	public static boolean initialized;
	public static String chapterListKey;
	public static int menuCount;
	public static String titleText;
	public static String headerKey;
	public static String topMenuKey;
	public static String groupListKey;
	public static String bottomMenuKey;
	public static String groupMenuKey;
	public static boolean skipNextConfirm;
	public static boolean refreshingGroups;
	public static String detailMenuKey;
	public static String detailListKey;
	public static boolean refreshAllowed;
	public static boolean autoRefreshPending;
	public static String footerKey;

	public static int updateGroupList() {
		// When the back state reads 0, the screen exits with result 3 before any input is read.
		if (DialogUi.getBackState() == 0) {
			return 3;
		}
		int popupState = UiHelper.getPopupState();
		int confirmed;
		if (popupState == 0) {
			short[] prevRect = prevPageRect;
			if (BaseInput.isPointerAction(1, prevRect[0], prevRect[1], prevRect[2], prevRect[3])) {
				int page = pageIndex;
				if (page > 0) {
					int newPage = page - 1;
					pageIndex = newPage;
					int[][] groups = pageGroupIds;
					// A page's group ids are kept once loaded, so paging back shows them at once;
					// an empty slot resets the list and sends a request, and the loading mark
					// stays up until the reply arrives.
					if (groups != null && groups[newPage] != null) {
						// The page index is doubled before it is passed on, so page 3 passes 6.
						showGroupPage(newPage * 2);
					} else {
						ScrollList.reset(groupListKey);
						requestGroups(pageCopyIds[pageIndex]);
						refreshingGroups = true;
					}
				}
				BaseInput.clearState();
			} else {
				short[] nextRect = nextPageRect;
				if (BaseInput.isPointerAction(1, nextRect[0], nextRect[1], nextRect[2], nextRect[3])) {
					int page = pageIndex;
					// Paging stops at the last copy id; the pointer state is cleared either way so
					// one tap never moves two pages.
					if (page < pageCopyIds.length - 1) {
						int newPage = page + 1;
						pageIndex = newPage;
						int[][] groups = pageGroupIds;
						if (groups != null && groups[newPage] != null) {
							showGroupPage(newPage * 2);
						} else {
							ScrollList.reset(groupListKey);
							requestGroups(pageCopyIds[pageIndex]);
							refreshingGroups = true;
						}
					}
					BaseInput.clearState();
				}
			}
			// focus: 0 = top menu, 1 = group list, 2 = bottom menu
			if (listFocus == 2 && bottomMenuIndex == 0 && BaseInput.isSingleKeyPressed(1)) {
				if (ScrollList.getItemCount(groupListKey) <= 0) {
					listFocus = 0;
				} else {
					listFocus = 1;
					String menu = groupMenuKey;
					MenuBuffer.setSelected(menu, MenuBuffer.getItemCount(menu) - 1);
				}
				BaseInput.clearState();
				confirmed = 0;
			} else if (listFocus == 1 && groupListIndex == 0 && BaseInput.isSingleKeyPressed(1)) {
				listFocus = 0;
				BaseInput.clearState();
				confirmed = 0;
			} else if (listFocus == 1 && groupListIndex == ScrollList.getItemCount(groupListKey) - 1
					&& BaseInput.isSingleKeyPressed(2)) {
				listFocus = 2;
				BaseInput.clearState();
				confirmed = 0;
			} else if (listFocus == 0 && BaseInput.isSingleKeyPressed(2)) {
				// Moving down from the top menu skips an empty list and lands on the bottom menu.
				if (ScrollList.getItemCount(groupListKey) <= 0) {
					listFocus = 2;
				} else {
					listFocus = 1;
				}
				BaseInput.clearState();
				confirmed = 0;
			} else if (listFocus != 0 || !BaseInput.isSingleKeyPressed(1)) {
				if (BaseInput.isSingleKeyPressed(131072)) {
					listFocus = 2;
					MenuBuffer.setSelected(bottomMenuKey, 0);
					confirmed = 1;
				} else if (!BaseInput.isSingleKeyPressed(262144)) {
					confirmed = 0;
				} else {
					listFocus = 2;
					MenuBuffer.setSelected(bottomMenuKey, 3);
					confirmed = 1;
				}
			} else {
				BaseInput.clearState();
				confirmed = 0;
			}
			// The focused menu is processed in mode 3 and the others in mode 2. A result ending in
			// "2" counts as confirm; one ending in "1" takes focus and ends this pass.
			String topResult = MenuBuffer.runMenu(topMenuKey, listFocus == 0 ? 3 : 2);
			if (topResult.endsWith("2")) {
				popupState = 2;
			} else if (topResult.endsWith("1")) {
				listFocus = 0;
				return -1;
			}
			String bottomResult = MenuBuffer.runMenu(bottomMenuKey, listFocus == 2 ? 3 : 2);
			bottomMenuIndex = MenuBuffer.getSelected(bottomMenuKey);
			if (bottomResult.endsWith("2")) {
				popupState = 2;
			} else if (bottomResult.endsWith("1")) {
				listFocus = 2;
				return -1;
			}
			MenuBuffer.getSelected(groupListKey);
			String groupResult = MenuBuffer.runMenu(groupMenuKey, listFocus == 1 ? 3 : 2);
			groupListIndex = MenuBuffer.getSelected(groupMenuKey);
			if (groupResult.endsWith("2")) {
				popupState = 2;
			} else if (groupResult.endsWith("1")) {
				listFocus = 1;
				return -1;
			}
			if (ScrollList.getItemCount(groupListKey) > 0) {
				int result = ScrollList.processInput(groupListKey, listFocus == 1 ? 3 : 2);
				ScrollList.getSelectedIndex(groupListKey);
				// Row height is the list's full height (rect[5]) split evenly over its items; for
				// example, 300 over 6 rows gives 50 per row.
				int rowHeight = ScrollList.getRect(groupListKey)[5] / ScrollList.getItemCount(groupListKey);
				short listTop = ScrollList.getRect(groupListKey)[4];
				int baseY = DialogUi.layoutMetrics[4] + 15 + listTopOffset + BaseRes.getResHeight(3743, 0);
				String[] joinKeys = new String[ScrollList.getItemCount(groupListKey)];
				// keep each row's join button aligned with its list row
				for (int row = 0; row < ScrollList.getItemCount(groupListKey); row++) {
					// Join keys are indexed by row, so row n always drives the button
					// "createGroupJoin" + n.
					joinKeys[row] = "createGroupJoin" + row;
					MenuBuffer.getItemCount(groupMenuKey);
					String menu = groupMenuKey;
					MenuBuffer.setItemPos(menu, joinKeys[row], MenuBuffer.getItemX(menu, joinKeys[row]),
							ScrollList.getItemY(groupListKey, row) - listTop + baseY + 3);
				}
				if (result != ScrollList.getItemCount(groupListKey) || listFocus != 1) {
					// Results of -100 and below come from pointer selection, 10000 and above are
					// item clicks, and -1 clears input only while no refresh is loading.
					if (result <= -100) {
						listFocus = 1;
						// A pointer pick in the list moves focus there and sets this flag, so the
						// confirm check below ignores the selection once instead of opening a
						// group detail.
						skipNextConfirm = true;
						MenuBuffer.setSelected(groupMenuKey, ScrollList.getSelectedIndex(groupListKey));
						BaseInput.clearState();
					} else if (result >= 10000) {
						BaseInput.clearState();
					} else if (result == -1 && !refreshingGroups) {
						BaseInput.clearState();
					}
				}
			}
		} else {
			confirmed = 0;
		}
		if (refreshingGroups) {
			UiHelper.drawLoading();
		}
		if (popupState == 2 || confirmed != 0) {
			int focus = listFocus;
			if (focus != 0) {
				if (focus == 1) {
					if (skipNextConfirm) {
						skipNextConfirm = false;
					} else {
						screenState = 4;
						UiHelper.showWaiting(Localizer.getText(1150, "di_\u8054\u7f51\u961f\u4f0d\u8be6\u60c5", null));
						short[] copyIds = pageCopyIds;
						int page = pageIndex;
						requestGroupDetail(copyIds[page], pageGroupIds[page][groupListIndex], false);
					}
				} else if (focus == 2) {
					int menuIndex = bottomMenuIndex;
					if (menuIndex == 0) {
						// Group-list refresh is limited to once per 10 seconds, counted in whole
						// seconds. With the last refresh at 100 s, a press at 105 s only shows the
						// tip, while one at 110 s reloads.
						if (GameFlow.getTime() / 1000L - lastRefreshTime >= 10L) {
							refreshAllowed = true;
						}
						if (refreshAllowed) {
							refreshAllowed = false;
							lastRefreshTime = GameFlow.getTime() / 1000L;
							ScrollList.reset(groupListKey);
							requestGroups(pageCopyIds[pageIndex]);
							refreshingGroups = true;
						} else {
							UiHelper.showTipWithMode(Localizer.getText(1844, "di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb", null), 1);
						}
					} else if (menuIndex == 1) {
						UiHelper.showWaiting(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
						DialogUi.requestData((byte) 11);
					} else if (menuIndex == 2) {
						// A non-negative result names an item the player lacks for this copy,
						// which blocks creating a group. A blank item name is replaced by the
						// generic item word in the tip.
						short missingItem = findMissingItem(pageCopyIds[pageIndex]);
						if (missingItem >= 0) {
							String itemName = ItemTable.getName(missingItem);
							UiHelper.showTip(Localizer.getText(1151, "re_\u63d0\u793a\u9053\u5177\u4e0d\u8db3",
									new String[][] { { "\u9053\u5177\u540d",
									ItemTable.getName(missingItem).equals("") ? Localizer.getText(2285, "di_\u9053\u5177", null) : itemName } }));
						} else {
							screenState = 5;
							openCreateGroup((byte) 1);
						}
					} else if (menuIndex == 3) {
						// Returning 0 leaves the group list; -1 keeps it open.
						return 0;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Positions the stage window so the given stage is visible. With 5 rows and 30 stages, stage 3
	 * gives top 0, stage 12 gives 12 - 2 - 1 = 9, and stage 27 gives the last window, 25.
	 */
	public static void scrollToStage(int stage) {
		int rows = visibleRows;
		if (stage < rows) {
			scrollTop = 0;
		} else {
			boolean[][] cleared = stageCleared;
			int chapter = selectedChapter;
			// Any stage whose window would run past the end pins the top to length minus rows, so
			// the list never scrolls beyond its last stage.
			if (stage == cleared[chapter].length) {
				scrollTop = cleared[chapter].length - rows;
			} else if (stage + rows >= cleared[chapter].length) {
				scrollTop = cleared[chapter].length - rows;
			} else {
				scrollTop = stage - stage % rows - 1;
			}
		}
	}

	public static int updateGroupDetail() {
		// The detail refreshes itself once after 20 seconds, only while a refresh is pending and
		// the auto mode is non-zero. Clearing the flag first keeps it to one refresh until the
		// flag is set again.
		if (GameFlow.getTime() / 1000L - lastAutoRefreshTime >= 20L && autoRefreshPending && autoRefreshMode != 0) {
			autoRefreshPending = false;
			refreshDetail();
		}
		if (DialogUi.getBackState() == 0) {
			byte source = detailSource;
			if (source == 3) {
				if (source == 4) {
					SceneManager.release();
					GameFlow.setState(6);
					if (DialogUi.getImageMode() != 1) {
						BasePaint.clearImage(backgroundImage);
					}
				} else {
					detailState = 2;
					showConfirm((byte) 2, Localizer.getText(1167, "di_\u63d0\u793a\u672a\u6d3e\u53c2\u52a0", null));
				}
			} else {
				// Back from a detail opened from the group list (source 5) returns to that list;
				// other sources, except 3, leave with 0.
				if (source != 5) {
					return 0;
				}
				returnState = 0;
				screenState = 4;
				showGroupList();
			}
		}
		int popupState = UiHelper.getPopupState();
		int confirmed;
		if (popupState == 0) {
			// Slot 1 ignores the pointer when the detail comes from source 3.
			if (detailSource != 3) {
				short[] rect = slotRect1;
				if (BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3])) {
					detailFocus = 1;
					short[] pressed = slotRect1;
					UiHelper.pressButton(pressed[0], pressed[1], pressed[2], pressed[3]);
					return -1;
				}
			}
			short[] rect0 = slotRect0;
			if (BaseInput.isPointerAction(1, rect0[0], rect0[1], rect0[2], rect0[3])) {
				detailFocus = 0;
				short[] pressed = slotRect0;
				UiHelper.pressButton(pressed[0], pressed[1], pressed[2], pressed[3]);
				return -1;
			}
			short[] rect2 = slotRect2;
			if (BaseInput.isPointerAction(1, rect2[0], rect2[1], rect2[2], rect2[3])) {
				detailFocus = 2;
				short[] pressed = slotRect2;
				UiHelper.pressButton(pressed[0], pressed[1], pressed[2], pressed[3]);
				return -1;
			}
			if (BaseInput.isSingleKeyPressed(262144)) {
				detailFocus = 3;
				UiHelper.clearButtonPress();
				String menu = detailMenuKey;
				MenuBuffer.setSelected(menu, MenuBuffer.getItemCount(menu) - 1);
				BaseInput.clearState();
				return -1;
			}
			if (BaseInput.isSingleKeyPressed(131072)) {
				detailFocus = 3;
				UiHelper.clearButtonPress();
				MenuBuffer.setSelected(detailMenuKey, 0);
				BaseInput.clearState();
				return -1;
			}
			// focus 0..2 are member slots, 3 is the command menu
			int focus = detailFocus;
			// Focus 1 is left out here. Focus 0 moves to 1 and focus 2 wraps to 0.
			if (focus != 1 && focus <= 2 && BaseInput.isSingleKeyPressed(4)) {
				int current = detailFocus;
				if (current == 0) {
					detailFocus = current + 1;
				} else if (current == 2) {
					detailFocus = current - 2;
				} else {
					detailFocus = current - 1;
				}
				BaseInput.clearState();
				confirmed = 0;
			} else if (detailFocus < 2 && BaseInput.isSingleKeyPressed(8)) {
				int current = detailFocus;
				if (current == 0) {
					detailFocus = 2;
				} else if (current == 1) {
					detailFocus = 0;
				}
				BaseInput.clearState();
				confirmed = 0;
			} else if (detailFocus != 3 && BaseInput.isSingleKeyPressed(2)) {
				// The slot is handed to focusSlot before focus moves to the menu, so it is still
				// known there.
				focusSlot(detailFocus);
				detailFocus = 3;
				BaseInput.clearState();
				confirmed = 0;
			} else if (detailFocus != 3 && BaseInput.isSingleKeyPressed(65536)) {
				BaseInput.clearState();
				confirmed = 1;
			} else {
				if (detailFocus == 3 && detailMenuIndex == 0 && BaseInput.isSingleKeyPressed(1)) {
					detailFocus = getDefaultDetailFocus();
					BaseInput.clearState();
				}
				confirmed = 0;
			}
			String menuResult = MenuBuffer.runMenu(detailMenuKey, detailFocus == 3 ? 3 : 2);
			detailMenuIndex = MenuBuffer.getSelected(detailMenuKey);
			if (menuResult.endsWith("2")) {
				popupState = 2;
			} else if (menuResult.endsWith("1")) {
				detailFocus = 3;
			}
		} else {
			confirmed = 0;
		}
		if (memberNames == null) {
			UiHelper.drawLoading();
		}
		if (popupState == 2 || confirmed != 0) {
			int focus = detailFocus;
			if ((focus == 0 || focus == 1 || focus == 2) && memberNames != null) {
				int slot = detailFocus;
				String[][] slots = memberSlots;
				// A slot opens only when its index is inside memberSlots; a null array counts as
				// length -1, so nothing opens then.
				if (slot < (slots == null ? -1 : slots.length)) {
					selectedSlot = detailFocus;
					detailState = 4;
					openMemberSlot();
					return -1;
				}
			}
			if (detailFocus == 3) {
				String[] commands = { "creategroup_exp", "creategroup_jiesan", "creategroup_refresh", "creategroup_open",
						"creategroup_return", "creategroup_quit", "creategroup_join" };
				// Commands are matched by item key, not position, so the menu can show any subset
				// in any order.
				if (MenuBuffer.getItem(detailMenuKey, detailMenuIndex).equals(commands[4])) {
					byte source = detailSource;
					if (source == 3) {
						if (source == 4) {
							SceneManager.release();
							GameFlow.setState(6);
							if (DialogUi.getImageMode() != 1) {
								BasePaint.clearImage(backgroundImage);
							}
						} else {
							detailState = 2;
							showConfirm((byte) 2, Localizer.getText(1167, "di_\u63d0\u793a\u672a\u6d3e\u53c2\u52a0", null));
						}
					} else {
						if (source != 5) {
							return 0;
						}
						returnState = 0;
						screenState = 4;
						showGroupList();
					}
				} else if (MenuBuffer.getItem(detailMenuKey, detailMenuIndex).equals(commands[2])) {
					// This throttle compares milliseconds, allowing one member refresh per second.
					// Clearing memberNames brings back the loading mark until new data arrives.
					if (GameFlow.getTime() - lastRefreshTime >= 1000L) {
						refreshAllowed = true;
					}
					if (refreshAllowed) {
						refreshAllowed = false;
						lastRefreshTime = GameFlow.getTime();
						memberNames = null;
						// A detail reached from the group list is re-requested by copy and group
						// id; other sources reload the member list instead.
						if (detailSource == 5) {
							short[] copyIds = pageCopyIds;
							int page = pageIndex;
							requestGroupDetail(copyIds[page], pageGroupIds[page][groupListIndex], false);
						} else {
							ScrollList.reset(detailListKey);
							refreshDetail();
							requestMembers((byte) 3);
						}
					} else {
						UiHelper.showTip(Localizer.getText(1844, "di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb", null));
					}
				} else if (MenuBuffer.getItem(detailMenuKey, detailMenuIndex).equals(commands[0])) {
					CarbonView.roleAttribute = RoleData.getAttribute(0);
					detailState = 3;
					closeDetail(false);
					PanelManager.open(null, 14, buildCopyInfo((short) copyId, 0, 0, copyDifficulty),
							Localizer.getText(947, "di_\u526f\u672c", null) + "\u300a" + CarbonTable.getName((short) copyId) + "\u300b");
				} else if (MenuBuffer.getItem(detailMenuKey, detailMenuIndex).equals(commands[1])) {
					showConfirm((byte) 2, Localizer.getText(1168, "di_\u63d0\u793a\u89e3\u6563\u961f\u4f0d", null));
					detailState = 2;
					// The disband prompt starts on its second option, so a plain confirm does not
					// disband at once.
					MenuBuffer.setSelected(UiHelper.confirmMenu, 1);
				} else if (MenuBuffer.getItem(detailMenuKey, detailMenuIndex).equals(commands[3])) {
					startCopy((short) copyId, copyDifficulty, false);
					UiHelper.showWaiting(Localizer.getText(1169, "di_\u8054\u7f51\u5f00\u542f\u526f\u672c", null));
				} else if (MenuBuffer.getItem(detailMenuKey, detailMenuIndex).equals(commands[5])) {
					leavingGroup = true;
					detailState = 2;
					showConfirm((byte) 2, Localizer.getText(1170, "di_\u63d0\u793a\u9000\u51fa\u961f\u4f0d", null));
				} else if (MenuBuffer.getItem(detailMenuKey, detailMenuIndex).equals(commands[6])) {
					CarbonView.roleAttribute = RoleData.getAttribute(0);
					detailState = 3;
					closeDetail(false);
					PanelManager.open(null, 14, buildCopyInfo((short) copyId, 0, 0, copyDifficulty),
							Localizer.getText(947, "di_\u526f\u672c", null) + "\u300a" + CarbonTable.getName((short) copyId) + "\u300b");
				}
			}
		}
		return -1;
	}

	public static void setPendingMode(int mode) {
		pendingMode = mode;
	}

	public static int updateChapterSelect() {
		byte mode = chapterMode;
		int stageToShow = 0;
		if (mode == 0 && chapterNames != null && chapterListDirty) {
			chapterListDirty = false;
			buildChapterList();
		}
		if (chapterMode == 0 && chapterNames != null && chapterListDirty) {
			chapterListDirty = false;
			buildChapterList();
		}
		String listKey = chapterListKey;
		int loadState = ListLoader.getLoadState(listKey);
		// When the list is not loaded, a cached reply (index 10 for chapters, 11 for copies) is
		// replayed with no network trip; otherwise a waiting box is shown and the data is
		// requested. Load state 1 ends the screen with 0.
		if (loadState == 0) {
			byte requestMode = chapterMode;
			if (requestMode == 0) {
				String[] responses = DialogUi.responseTexts;
				if (responses != null && responses[10] != null) {
					requestingChapters = true;
					DialogUi.handleResponse(responses[10], (short) 8287, null, 0);
				} else {
					UiHelper.showWaiting(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
					DialogUi.requestData((byte) 10);
				}
			} else if (requestMode == 1) {
				String[] responses = DialogUi.responseTexts;
				if (responses != null && responses[11] != null) {
					requestingCopies = true;
					DialogUi.handleResponse(responses[11], (short) 8287, null, 0);
				} else {
					UiHelper.showWaiting(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
					DialogUi.requestData((byte) 11);
				}
			}
		} else if (loadState == 1) {
			return 0;
		}
		byte currentMode = chapterMode;
		if (currentMode == 0) {
			int result = ScrollList.processInput(listKey, 3);
			// results of 10000 and above are item clicks
			if (result != ScrollList.getItemCount(listKey) && result > -100 && result >= 10000) {
				result -= 10000;
				selectedChapter = result;
				if (chapterUnlocked[result]) {
					int stage = 0;
					int hasUncleared;
					// Scans for the first uncleared stage. If every stage is cleared, stage goes
					// back to 0 and hasUncleared stays 0.
					while (true) {
						boolean[][] cleared = stageCleared;
						int chapter = selectedChapter;
						if (stage >= cleared[chapter].length) {
							stage = 0;
							hasUncleared = 0;
							break;
						}
						if (!cleared[chapter][stage]) {
							hasUncleared = 1;
							break;
						}
						stage++;
					}
					// An unlocked chapter with no stages only shows a tip and stays on the chapter
					// list.
					if (stageCleared[selectedChapter].length <= 0) {
						UiHelper.showTip(Localizer.getText(1134, "di_\u63d0\u793a\u8be5\u7ae0\u65e0\u5173", null));
					} else {
						resetStageState((byte) 0);
						int current;
						// The stage just before the first uncleared one is selected, or the last
						// stage when all are cleared. With stages 0 to 3 cleared and 4 open, stage
						// 3 is selected; with all 8 cleared, stage 7.
						if (hasUncleared != 0) {
							if (stage > 0) {
								current = stage - 1;
							} else {
								current = 0;
							}
						} else {
							boolean[][] cleared = stageCleared;
							int chapter = selectedChapter;
							if (cleared[chapter].length > 0) {
								current = cleared[chapter].length - 1;
							} else {
								current = 0;
							}
						}
						selectedStage = current;
						loadStageList();
						if (hasUncleared != 0) {
							if (stage > 0) {
								stageToShow = stage - 1;
							}
						} else {
							boolean[][] cleared = stageCleared;
							int chapter = selectedChapter;
							if (cleared[chapter].length > 0) {
								stage = cleared[chapter].length;
								stageToShow = stage - 1;
							}
						}
						// The scroll target uses the same rule as the selection, so the selected
						// stage is in view when the stage list opens.
						scrollToStage(stageToShow);
						screenState = 2;
						// Only this last write counts; the screen goes on in state 1.
						screenState = 1;
					}
				} else {
					UiHelper.showTipWithMode(Localizer.getText(1133, "di_\u63d0\u793a\u8be5\u7ae0\u672a\u89e3", null), 1);
				}
			}
			refreshChapterList();
		} else if (currentMode == 1) {
			int result = ScrollList.processInput(listKey, 3);
			if (result != ScrollList.getItemCount(listKey) && result > -100 && result >= 10000) {
				result -= 10000;
				// Copy clicks use the same 10000 offset; the detail is prepared before state 6
				// loads it.
				selectedCopyIndex = result;
				prepareCopyDetail();
				screenState = 6;
				loadCopyDetail();
			}
		}
		return -1;
	}
}
