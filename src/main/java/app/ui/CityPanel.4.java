package app.ui;

import app.data.GeneralStore;
import app.data.GeneralTable;
import app.data.Localizer;
import app.data.RecordTable2;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.store.VerticalScrollCache;
import app.ui2.DepotManager;
import app.engine.canvas.CommandGroupTable;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class CityPanel {

	public static boolean active;

	public static String titleText;

	public static String infoKey;

	public static String garrisonKey;

	public static String selectedKey;

	public static int equipFlag;

	public static boolean hasCountdown;

	public static boolean hasPendingDetail;

	public static byte fallbackState;

	public static byte discardFlag;

	public static int currentPage;

	public static int cursorIndex;

	public static long[] bagIds;

	public static long[] equipIds;

	public static short[] heroItems;

	public static byte cellStyle;

	public static int extraCode;

	public static boolean compactMode;

	public static int autoEquipCount;

	public static int listState;

	public static int currentIndex;

	public static int cityIndex;

	public static int totalCount;

	public static int defaultIndex;

	public static int garrisonSelect;

	public static short[][] buttonRects;

	public static boolean buttonsCompact;

	public static int cityIndex2;

	public static long cityId;

	public static int dialogActive;

	public static int lastResult;

	public static int pendingAction2;

	public static String buttonGroup;

	public static int buttonWidth;

	public static int[] listRect;

	public static final String[] hintTexts;

	public static int detailCode;

	public static int cityListSize;

	public static int listHeight;

	public static boolean needsRedraw;

	public static int[] sideRectB;

	public static int[] btnRectA;

	public static int[] btnRectB;

	public static int[] btnRectC;

	public static int[] cancelRect3;

	public static int[] dialogRect;

	public static int[] detailRect;

	public static int[] descRect;

	public static int modeIndex;

	public static int savedIndex;

	public static byte discardSelection;

	public static int bottomMargin;

	public static String[] labelTexts;

	/**
	 * Returns 0 when the news check reports 0, or when the list box is confirmed by key or press;
	 * otherwise returns -1.
	 */
	public static int pollPointerInput() {
		if (DialogUi.checkNewsReturn() == 0) {
			return 0;
		}
		boolean selected = false;
		int st = TipDialog.update();
		if (st == 0) {
			if (BaseInput.isPointerAction(1, listRect[0], listRect[1],
					listRect[2], listRect[3])) {
				listState = 0;
				TipDialog.beginPress(listRect[0], listRect[1], listRect[2],
						listRect[3]);
			} else if (BaseInput.isSingleKeyPressed(262144)) {
				listState = 0;
				TipDialog.markPress();
			}
			if (BaseInput.isSingleKeyPressed(65536)) {
				selected = true;
			}
			VerticalScrollCache.handleInput(infoKey, 3);
		}
		// A confirm only closes the panel if the list box or key 262144 set listState to 0.
		if ((selected || st == 2) && listState == 0) {
			return 0;
		}

		return -1;
	}

	public static void returnToTaxList() {
		DialogUi.drawDialogPanel((short) 291);
		MenuBuffer.drawMenu(buttonGroup, true, false);
		CommandGroupTable.executeGroup("taxlistreturn");
	}

	/**
	 * Two-choice poll: returns 0 or 1 for the confirmed choice, or -1 while undecided. Keys 1 and
	 * 2 both toggle the choice, because there are only two options.
	 */
	public static int pollEquipChoice() {
		if (DialogUi.checkNewsReturn() == 0) {
			return 0;
		}
		boolean clicked = false;
		int st = TipDialog.update();
		if (st == 0) {
			if (BaseInput.isPointerAction(1, detailRect[0], detailRect[1],
					detailRect[2], detailRect[3])) {
				dialogActive = 0;
				TipDialog.beginPress(detailRect[0], detailRect[1],
						detailRect[2], detailRect[3]);
			} else if (BaseInput.isPointerAction(1, dialogRect[0], dialogRect[1],
					dialogRect[2], dialogRect[3])) {
				dialogActive = 1;
				TipDialog.beginPress(dialogRect[0], dialogRect[1], dialogRect[2],
						dialogRect[3]);
			} else if (BaseInput.isSingleKeyPressed(262144)) {
				dialogActive = 0;
				TipDialog.markPress();
			} else if (BaseInput.isSingleKeyPressed(131072)) {
				dialogActive = 1;
				TipDialog.markPress();
			} else {
				if (BaseInput.isSingleKeyPressed(1)) {
					if (dialogActive == 0) {
						dialogActive = 1;
					} else if (dialogActive == 1) {
						dialogActive = 0;
					}

					BaseInput.clearState();
				}

				if (BaseInput.isSingleKeyPressed(2)) {
					if (dialogActive == 0) {
						dialogActive = 1;
					} else if (dialogActive == 1) {
						dialogActive = 0;
					}
					BaseInput.clearState();
				}
				if (BaseInput.isSingleKeyPressed(65536)) {
					clicked = true;
					BaseInput.clearState();
				}
			}
		}
		// A value outside 0 and 1 is never confirmed and falls through to -1.
		if (clicked || st == 2) {
			if (dialogActive == 0) {
				return 0;
			}
			if (dialogActive == 1) {
				return 1;
			}
		}
		return -1;
	}

	public static void clearPanel() {
		TipDialog.drawTip();
	}

	/**
	 * Dispatches one frame of input by discardFlag. Returns 0 to close, -1 to stay open, or
	 * whatever the delegated state returns. States 4 and 9 fall through to the redraw check at the
	 * end.
	 */
	public static int updateState() {
		int st;
		if (discardFlag == 0)
			return pollEquipAction();
		else if (discardFlag == 1) {
			st = GeneralManager.updateByMode();
			if (st == 0) {
				return 0;
			} else if (st == -1) {
				return st;
			}
		} else if (discardFlag == 3) {
			return pollModeInput();
		} else if (discardFlag == 4) {
			// Only a return of 1 (a general chosen) goes on to the equip step; any other value is
			// passed straight back, and on 0 the depot tab is reset when no auto-equip is running.
			st = BuildPanel2.processCityListInput();
			if (st != 1) {
				if (active && st == 0 && autoEquipCount == 0) {
					DepotManager.resetTab();
				}
				return st;
			}
			int idx = BuildPanel2.getCursorIndex();
			long general = BuildPanel2.unitIds[idx];
			// lastResult keeps the general's row in GeneralStore list 0 so later states can find
			// it.
			int idx2 = GeneralStore.indexOfValue(0, general);
			lastResult = idx2;
			// State code 0 means the general is free to equip; every other code only shows a
			// refusal text and the panel stays open.
			int yes = GeneralStore.getStateCode(0, idx2);
			if (yes == 0) {
				GeneralManager.byteA3 = 1;
				if (active) {
					// In active mode the target item comes from the depot selection, and nothing
					// is sent while autoEquipCount is nonzero.
					if (autoEquipCount == 0) {
						long owner = DepotManager.getSelectedItem();
						GeneralManager.byteA3 = 1;
						TipDialog.showNotice(Localizer.getText(1836,
								"di_提示装备中", null));
						GeneralManager.sendEquipCtrl(general, owner, 0);
					}
				} else {
					if (compactMode) {
						// The compact-mode selection indexes base ids first, then active ids, in
						// the same way cursorIndex indexes equipIds then bagIds.
						if (ScrollList.getSelected(selectedKey) < GeneralTable
								.getBaseIds().length) {
							GeneralManager.byteA3 = 1;
							TipDialog.showNotice(Localizer.getText(1836,
									"di_提示装备中", null));
							GeneralManager.sendEquipCtrl(general, GeneralTable
									.getBaseIds()[ScrollList
									.getSelected(selectedKey)], 0);
						} else {
							int j = ScrollList.getSelected(selectedKey)
									- GeneralTable.getBaseIds().length;
							GeneralManager.byteA3 = 1;
							TipDialog.showNotice(Localizer.getText(1836,
									"di_提示装备中", null));
							GeneralManager.sendEquipCtrl(general, GeneralTable
									.getActiveIds()[j], 0);
						}
					} else {
						if (cursorIndex < equipIds.length) {
							GeneralManager.byteA3 = 1;
							TipDialog.showNotice(Localizer.getText(1836,
									"di_提示装备中", null));
							GeneralManager.sendEquipCtrl(general, equipIds[cursorIndex],
									0);
						} else {
							int j = cursorIndex - equipIds.length;
							GeneralManager.byteA3 = 1;
							TipDialog.showNotice(Localizer.getText(1836,
									"di_提示装备中", null));
							GeneralManager.sendEquipCtrl(general,
									bagIds[j], 0);
						}
					}
				}
				return 0;
			} else if (yes == 3) {
				TipDialog.showScrollingText(Localizer.getText(1837,
						"di_提示俘将装备", null), 1);

			} else if (yes == 6) {
				TipDialog.showScrollingText(Localizer.getText(1838,
						"di_提示作战不装备", null), 1);
			} else if (yes == 5) {
				TipDialog.showScrollingText(Localizer.getText(1839,
						"di_提示修炼不装备", null), 1);
			} else if (yes == 1) {
				TipDialog.showScrollingText(Localizer.getText(1840,
						"di_提示出征不装备", null), 1);
			} else if (yes == 2) {
				TipDialog.showScrollingText(Localizer.getText(1841,
						"di_提示防守中不装备", null), 1);
			} else {
				TipDialog.showScrollingText(Localizer.getText(1842,
						"di_提示在忙不装备", null), 1);
			}
			if (active) {
				if (autoEquipCount == 0) {
					DepotManager.resetTab();
				}
			}
		} else if (discardFlag == 9) {
			if (TipDialog.pollAction() == 0)
				discardFlag = 0;
		} else if (discardFlag == 7) {
			st = GeneralManager.runStateMachine();
			return st;
		} else if (discardFlag == 8) {
			st = TipDialog.pollAction();
			return st;
		} else if (discardFlag == 6) {
			return handleInput2();
		} else if (discardFlag == 10) {
			return handleItemDiscard();
		} else if (discardFlag == 12) {
			return RechargeScreen.stepState();
		}
		// needsRedraw is cleared at the start of pollModeInput, so the glass is only drawn after
		// other states have set it.
		if (needsRedraw)
			TipDialog.showGlass();

		return -1;
	}

	public static void drawPanel() {
		setSelectIndex((short) 237);
		int lx = TipDialog.dialogX + 5;
		int ly = TipDialog.dialogY + 10
				+ BaseRes.getResHeight(2933, 0)
				+ (TipDialog.dialogHeight / 4 + (TipDialog
						.getItemHeight(9))) / 2;
		// The box spans the screen width minus a 5 px margin on each side and the dialog inset on
		// both sides.
		int tcResH = BaseUtil.getScreenW() - 2 * 5 - 2 * TipDialog.dialogX;
		int tcPaneH = 3 * TipDialog.dialogHeight / 4 - TipDialog.getItemHeight(9) - 2 * 4
				- bottomMargin;
		TipDialog.drawFramedBox(5, lx, ly, tcResH, tcPaneH);
		TipDialog.drawColoredString("", lx, ly, 0,
				DialogUi.paletteColors[0]);

		BasePaint.drawStringRect(titleText, lx + 5, ly + 5, lx + 5, ly + 5,
				tcResH - 2 * 5, BaseUtil.getScreenH() / 2 - 15);

		TipDialog.drawSelectableItem(descRect[0], descRect[1], 8, descRect[2],
				2547, (boolean) (modeIndex == 1));

		TipDialog.drawSelectableItem(sideRectB[0], sideRectB[1], 8, sideRectB[2], 2856, (boolean) (modeIndex == 0));
	}

	/**
	 * Handles the four-button choice: 0 equip or unequip, 1 details, 2 cancel, 3 discard. Returns
	 * 0 only when cancel is pressed in compact mode; all other paths return -1 and move on through
	 * discardFlag.
	 */
	public static int pollModeInput() {
		needsRedraw = false;
		boolean clicked = false;
		int st = TipDialog.update();
		if (st == 0) {
			if (BaseInput.isPointerAction(1, btnRectA[0], btnRectA[1],
					btnRectA[2], btnRectA[3])) {
				modeIndex = 0;
				TipDialog.beginPress(btnRectA[0], btnRectA[1], btnRectA[2],
						btnRectA[3]);
			} else if (BaseInput.isSingleKeyPressed(131072)) {
				modeIndex = 0;
				TipDialog.markPress();
			}
			if (BaseInput.isPointerAction(1, btnRectB[0], btnRectB[1],
					btnRectB[2], btnRectB[3])) {
				modeIndex = 1;
				TipDialog.beginPress(btnRectB[0], btnRectB[1], btnRectB[2],
						btnRectB[3]);
			}
			if (BaseInput.isPointerAction(1, cancelRect3[0], cancelRect3[1],
					cancelRect3[2], cancelRect3[3])) {
				modeIndex = 2;
				TipDialog.beginPress(cancelRect3[0], cancelRect3[1], cancelRect3[2],
						cancelRect3[3]);
			} else if (BaseInput.isSingleKeyPressed(262144)) {
				modeIndex = 2;
				TipDialog.markPress();
			}
			if (BaseInput.isPointerAction(1, btnRectC[0], btnRectC[1],
					btnRectC[2], btnRectC[3])) {
				modeIndex = 3;
				TipDialog.markPress();
			}
			if (BaseInput.isSingleKeyPressed(65536)) {
				clicked = true;
				BaseInput.clearState();
			}
			// Keys 1 and 2 step focus in opposite directions. The compact layout cycles 0, 1, 2
			// and the full layout cycles 0, 1, 3, 2, so button 3 is skipped whenever
			// buttonsCompact is set.
			if (BaseInput.isSingleKeyPressed(1)) {
				if (buttonsCompact == true) {

					if (modeIndex == 0) {
						modeIndex = 2;
					} else if (modeIndex == 1) {
						modeIndex = 0;
					} else if (modeIndex == 2) {
						modeIndex = 1;
					}
				} else {
					if (modeIndex == 0) {
						modeIndex = 2;
					} else if (modeIndex == 1) {
						modeIndex = 0;
					} else if (modeIndex == 2) {
						modeIndex = 3;
					} else if (modeIndex == 3) {
						modeIndex = 1;
					}

				}
				BaseInput.clearState();
			}
			if (BaseInput.isSingleKeyPressed(2)) {
				if (buttonsCompact == true) {

					if (modeIndex == 0) {
						modeIndex = 1;
					} else if (modeIndex == 1) {
						modeIndex = 2;
					} else if (modeIndex == 2) {
						modeIndex = 0;
					}
				} else {
					if (modeIndex == 0) {
						modeIndex = 1;
					} else if (modeIndex == 1) {
						modeIndex = 3;
					} else if (modeIndex == 3) {
						modeIndex = 2;
					} else if (modeIndex == 2) {
						modeIndex = 0;
					}

				}
				BaseInput.clearState();
			}
		}

		// A confirm comes from key 65536 or from a finished press (st == 2), and both act on the
		// current modeIndex.
		if ((clicked || st == 2)) {
			if (modeIndex == 2) {
				if (compactMode)
					return 0;
				else {
					discardFlag = 0;
				}
			} else if (modeIndex == 1) {
				discardFlag = 1;
				if (compactMode) {
					if (ScrollList.getSelected(selectedKey) < GeneralTable
							.getBaseIds().length) {
						setSelectIndex(0);
						GeneralManager.setSelectedEquip(GeneralTable
								.getBaseIds()[ScrollList
								.getSelected(selectedKey)], -1, -1, 2);

					} else {
						int j = ScrollList.getSelected(selectedKey)
								- GeneralTable.getBaseIds().length;
						setSelectIndex(1);
						GeneralManager.setSelectedEquip(GeneralTable
								.getActiveIds()[j], -1, GeneralTable
								.getGroupId(GeneralTable.getActiveIds()[j])
								, 2);
					}
				} else {
					if (cursorIndex < equipIds.length) {
						setSelectIndex(0);
						GeneralManager.setSelectedEquip(
								equipIds[cursorIndex], -1, -1, 2);
					} else {
						int j = cursorIndex - equipIds.length;
						GeneralTable.getGroupId(bagIds[j]);
						setSelectIndex(1);
						GeneralManager.setSelectedEquip(bagIds[j], -1, GeneralTable
								.getGroupId(bagIds[j]), 2);
					}
				}
				GeneralManager.onFocusLost(1);
				GeneralManager.onSelectNone(1);
			} else if (modeIndex == 0) {
				// An equipped or base item opens the general picker (state 4). A bag or active
				// item is already held by a general, so the unequip request is sent at once to
				// that group's general.
				if (compactMode) {
					if (ScrollList.getSelected(selectedKey) < GeneralTable
							.getBaseIds().length) {
						discardFlag = 4;
						BuildPanel2.initItemList(1, 0);
					} else {
						int j = ScrollList.getSelected(selectedKey)
								- GeneralTable.getBaseIds().length;

						// defaultIndex remembers the holder's row in GeneralStore list 0 while the
						// unequip request is pending.
						defaultIndex = GeneralStore.indexOfValue(0, GeneralTable
								.getGroupId(GeneralTable.getActiveIds()[j]));
						GeneralManager.byteA3 = 1;
						GeneralManager.sendEquipCtrl(GeneralTable
								.getGroupId(GeneralTable.getActiveIds()[j]),
								GeneralTable.getActiveIds()[j], 1);
						TipDialog.showNotice(Localizer.getText(1352,
								"di_联网卸载装备", null));
					}
				} else {
					if (cursorIndex < equipIds.length) {
						discardFlag = 4;
						BuildPanel2.initItemList(1, 0);
					} else {
						int j = cursorIndex - equipIds.length;
						GeneralManager.byteA3 = 1;
						GeneralManager.sendEquipCtrl(GeneralTable.getGroupId(bagIds[j]),
								bagIds[j], 1);
						TipDialog.showNotice(Localizer.getText(1352,
								"di_联网卸载装备", null));
					}
				}

			} else if(modeIndex == 3){

				long id = 0;

				// In compact mode savedIndex is the base-list position, and 0 for active items;
				// otherwise it is the garrison list selection. It is stored before discard state
				// 10 is entered.
				if (compactMode) {
					if (ScrollList.getSelected(selectedKey) < GeneralTable
							.getBaseIds().length) {
						savedIndex = ScrollList.getSelected(
								selectedKey);
						id = GeneralTable.getBaseIds()[savedIndex];
					} else {
						int j = ScrollList.getSelected(selectedKey)
								- GeneralTable.getBaseIds().length;
						id = GeneralTable.getActiveIds()[j];
						savedIndex = 0;
					}
				} else {
					if (cursorIndex < equipIds.length) {
						id = equipIds[cursorIndex];
					} else {
						int j = cursorIndex - equipIds.length;
						id = bagIds[j];
					}
					savedIndex = ScrollList.getSelected(
							garrisonKey);
				}
				discardFlag = 10;
				showDiscardTip(1, id, 1, -1);
			}
		}
		return -1;
	}

	public static void runPendingAction() {
		if (discardSelection == 0) {
			drawTreasureList();
		} else if (discardSelection == 1) {
			drawTreasurePopup();
		} else if (discardSelection == 2) {
			drawExtraPanel();
		} else if (discardSelection == 3) {
			TipDialog.drawTip();
		} else if (discardSelection == 4) {
			clearPanel();
		} else if (discardSelection == 5) {
			drawHeader();
		} else if (discardSelection == 7) {
			drawHeader();
		} else if (discardSelection == 6) {
			drawHeader();

		} else if (discardSelection == 8) {
			MallPanel.update();
		} else if (discardSelection == 10) {
			RechargeScreen.update();
		} else if (discardSelection == 11) {
			closeCurrentPanel();
		}

	}

	/**
	 * Runs the garrison list together with its button menu. The list focus lives in fallbackState
	 * (0 for the list, 1 for the buttons), and a confirm on the buttons returns 0.
	 */
	public static int pollEquipAction() {
		String s = garrisonKey;
		int st = TipDialog.update();
		TagPanels.handleInput(s, 3);
		int pie = TagPanels.getSelectedIndex(s);
		int selected = ScrollList.getSelected(s);
		cursorIndex = selected;
		boolean clicked = false;
		if (st == 0) {
			// A tag change only reloads the list; the list gets no input in that same frame.
			if (cellStyle != pie) {// Click on tag panel
				cellStyle = (byte) pie;
				loadResourceList();
			} else {
                // When the list has focus (fallbackState 0) it takes input in mode 3, otherwise
                // mode 2; the button menu below uses the opposite pair, so only one of the two
                // reacts fully per frame.
                selected = ScrollList.processInput(s, fallbackState == 0 ? 3 : 2);
				// An empty list cannot hold focus, so focus moves straight to the button panel.
				if (ScrollList.getItemCount(s) == 0 && fallbackState == 0) {
					fallbackState = 1;// focus on button panel.
				} else if (selected == ScrollList.getItemCount(s) && fallbackState == 0) {
					fallbackState = 1;// focus on button panel.

					BaseInput.clearState();
				} else if (selected <= -100) {// back to left
					fallbackState = 0;
				} else if (selected >= 10000) {// click on this item.
					fallbackState = 0;
					clicked = true;
				} else if (selected <= -1) {// focus on button panel.
					fallbackState = 1;
				}
				// The dialog is polled a second time because list handling above may have opened
				// or closed a tip within this frame.
				st = TipDialog.update();
				if (st == 0) {

					if (BaseInput.isSingleKeyPressed(1)) {
						if (MenuBuffer.getSelected(s) == 0) {
							// back to list panel.
							fallbackState = 0;
							BaseInput.clearState();
						}
					}
					s = MenuBuffer.runMenu(s, fallbackState == 1 ? 3 : 2);
					// Menu entries ending in "2", or key 262144, confirm with focus on the
					// buttons, which makes the method return 0 below; an entry ending in "1" only
					// moves focus.
					if (s.endsWith("2") || BaseInput.isSingleKeyPressed(262144)) {
						fallbackState = 1;
						clicked = true;
					} else if (s.endsWith("1"))
						fallbackState = 1;
				}
			}
		}

		if (st == 2 || clicked) {
			if (fallbackState == 0) {
				// Tag style 4 shows a plain description and switches to state 9, which returns to
				// state 0 once the tip is dismissed.
				if (4 == cellStyle) {
					discardFlag = 9;
					TipDialog.showMessage(RecordTable2.getDescription(heroItems[cursorIndex]), 1);
				} else if (equipFlag == 1) {
					currentPage = 10;
					discardFlag = 1;
					// Cursor positions index equipped items first, then bag items: with 3 equipped
					// ids, cursor 4 maps to bagIds[1]. Every branch in this class that uses
					// cursorIndex or the compact-mode selection follows this split.
					if (cursorIndex < equipIds.length) {
						GeneralManager.setSelectedEquip(equipIds[cursorIndex],
								-1, -1, 2);
						setSelectIndex(0);
					} else {
						int j = cursorIndex - equipIds.length;
						GeneralManager.setSelectedEquip(bagIds[j], -1,
								GeneralTable.getGroupId(bagIds[j]), 2);
						setSelectIndex(1);
					}
					GeneralManager.onFocusLost(1);
					GeneralManager.onSelectNone(1);
				} else {
					discardFlag = 3;
					compactMode = false;
					String desc = "";
					String[] colorList = {
							Localizer.getText(1214, "di_普通", null),
							Localizer.getText(1215, "di_良好", null),
							Localizer.getText(1216, "di_优秀", null),
							Localizer.getText(1217, "di_卓越", null) };
					// An unmatched quality name gives no stars. The third name keeps the default
					// of three stars because its branch is empty.
					if (cursorIndex < equipIds.length) {
						String quality = "★★★";
						if (GeneralTable.getQualityName(equipIds[cursorIndex])
								.equals(colorList[0]))
							quality = "★";
						else if (GeneralTable
								.getQualityName(equipIds[cursorIndex]).equals(
										colorList[1]))
							quality = "★★";
						else if (GeneralTable
								.getQualityName(equipIds[cursorIndex]).equals(
										colorList[2])) {

						} else if (GeneralTable
								.getQualityName(equipIds[cursorIndex]).equals(
										colorList[3]))
							quality = "★★★★";
						else
							quality = "";

						desc = Localizer.getText(223, "di_等级", null)
								+ ": "
								+ Localizer
										.getText(
												32,
												"res_将领等级",
												new String[][] {
														{
																"等级",
																""
																		+ GeneralTable
																				.getBaseCost(equipIds[cursorIndex]) } }) + "\n"
								+ GeneralTable.getFormattedValue(equipIds[cursorIndex])
								+ GeneralTable.emptyText
								+ "\n"
								+ Localizer.getText(1813, "di_标题品质", null)
								+ ": "
								+ quality
								+ "("
								+ GeneralTable.getQualityName(equipIds[cursorIndex])
								+ ")";

					} else {
						int j = cursorIndex - equipIds.length;
						String quality = "★★★";
						if (GeneralTable.getQualityName(bagIds[j])
								.equals(colorList[0]))
							quality = "★";
						else if (GeneralTable.getQualityName(bagIds[j]).equals(
								colorList[1]))
							quality = "★★";
						else if (GeneralTable.getQualityName(bagIds[j]).equals(
								colorList[2])) {

						} else if (GeneralTable.getQualityName(bagIds[j]).equals(
								colorList[3]))
							quality = "★★★★";
						else
							quality = "";
						desc = Localizer.getText(223, "di_等级", null)
								+ ": "
								+ Localizer
										.getText(
												32,
												"res_将领等级",
												new String[][] {
														{
																"等级",
																""
																		+ GeneralTable.getBaseCost(bagIds[j]) } })

								+ "\n"
								+ GeneralTable.getFormattedValue(bagIds[j])
								+ GeneralTable.emptyText
								+ "\n"
								+ Localizer.getText(1813, "di_标题品质", null) 
								+ ": " + quality + "("
								+ GeneralTable.getQualityName(bagIds[j]) + ")";
						// Only bag items get the holder line; k is the holder's row in
						// GeneralStore list 0.
						int k = GeneralStore.indexOfValue(0,
								GeneralTable.getGroupId(bagIds[j]));
						desc = desc
								+ "\n"
								+ Localizer.getText(1814, "di_标题装备将领", null)
								+ GeneralStore.getLabel(0, k);
					}

					layoutRowButtons(desc);

					// Set after the layout so the next frame treats the detail dialog as open.
					DialogUi.busyFlag = true;
				}
			} else if (fallbackState == 1) {
				return 0;
			}
		}
		return -1;
	}

}
