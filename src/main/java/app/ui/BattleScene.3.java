package app.ui;

import app.store.CommandBuffer;

import app.store.MenuBuffer;

import app.GameFlow;
import app.data.GeneralStore;
import app.data.Localizer;
import app.data.WorldData;
import app.ui2.ArenaManager;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

// Battle scene: reading the battle setup, the unit command menu, target selection and the per-frame update.
public class BattleScene {

	public static byte[] unitFlags;

	public static int tickCount;

	public static short[] troopCounts;

	public static int tickLimit;

	public static long[][] extraCells;

	public static int selectedSide;

	public static int selectedColumn;

	public static int selectedRow;

	public static long[][][] frontUnits;

	public static long[][][] backUnits;

	public static long startTime;

	public static byte[] commandBuffer;

	public static int selectedCommand;

	public static int dialogType;

	public static boolean commandsEnabled;

	public static long battleId;

	public static int battleState;

	public static boolean selectingTarget;

	public static byte cfgHigh;

	public static short[] unitShortData;

	public static int battleEntry;

	public static int[] slotValues;

	public static String[] unitNames;

	public static int mapWidth;

	public static long[] unitIdList;

	public static int mapHeight;

	public static short[] unitPosX;

	public static short[] unitPosY;

	public static byte[] unitStates;

	public static byte cfgLow;

	public static int[] sideWidths;

	public static int battleTimer;

	public static byte[] unitTypes;

	public static int[] sideStartX;

	public static long[] unitIds;

	public static int centerX;

	public static String[] leaderNames;

	public static boolean menuRequested;

	public static short[] unitValues;

	public static final int screenWidth = BaseUtil.getScreenW();

	public static final int screenHeight = BaseUtil.getScreenH();

	public static final int fontHeight = BasePaint.getFontHeight();

	public static int battleMapResId = 656;

	public static int cameraOffsetX = 0;

	public static int cameraOffsetY = 0;

	public static int frameIndex;

	public static int cellWidth;

	public static int cellHeight;

	public static int cellGap;

	public static int scrollSpeed;

	public static long focusUnitId;

	public static final int panelWidth;

	public static final int panelHeight;

	public static String menuName;

	public static String[] commandLabels;

	public static short[] commandIcons;

	public static short[] commandPressedIcons;

	public static long selectedUnitId;

	public static boolean paused;

	public static long retreatUnitId;

	public static long attackerId;

	public static long targetId;

	public static long fallbackUnitId;

	public static String[] settingsTitles;

	public static void loadBattle(String s) {
		byte type = BaseIO.readByte(s);
		short config = BaseIO.readShort(s);
		cfgHigh = (byte) (config >>> 8);
		cfgLow = (byte) (config & 0xff);
		commandsEnabled = BaseIO.readBoolean(s);
		if (type == 4) {
			// When battleEntry is already 6 the scene is not switched; only the battle data below
			// is reset and read.
			if (battleEntry != 6) {
				battleEntry = 5;
				int savedMapScene = GameFlow.lastMapScene;
				// Leaving scene 85 while the arena is not in state 12 records it as the previous
				// scene, so it can be returned to after the battle.
				if (GameFlow.getScene() == 85 && ArenaManager.state != 12) {
					GameFlow.setPrevScene(GameFlow.getScene());
				}
				GameFlow.setCurrentScene(14);
				// setCurrentScene may change lastMapScene, so the value saved before the switch is
				// put back.
				GameFlow.lastMapScene = savedMapScene;
			}
			battleTimer = 10000;
			byte layout = BaseIO.readByte(s);
			int margin;
			if (layout == 1) {
				if (ScriptManager.getDisplayMode() == 1) {
					battleMapResId = 5152;
					margin = 600;
				} else {
					battleMapResId = 887;
					margin = 100;
				}
				SoundPlayer.play("battlefield1.mp3", -1, 0, 2000, -1, 0);
			} else {
				if (ScriptManager.getDisplayMode() == 1) {
					battleMapResId = 5151;
					margin = 500;
				} else {
					battleMapResId = 656;
					margin = 0;
				}
				SoundPlayer.play("battlefield2.mp3", -1, 0, 2000, -1, 0);
			}
			loadBattleMap();
			mapWidth = BaseRes.getMapW("battleMap");
			mapHeight = BaseRes.getMapH("battleMap");
			// Puts the camera so that the bottom of a 576-pixel area under five cell rows meets
			// the bottom edge of the screen.
			cameraOffsetY = cellHeight * 5 + 576 - screenHeight;
			battleId = BaseIO.readLong(s);
			int elapsed = BaseIO.readInt(s);
			// Back-dates the start by the elapsed milliseconds the stream reports, so timers
			// continue from where the battle already stands.
			startTime = GameFlow.getTime() - elapsed;
			focusUnitId = -1L;
			for (int side = 0; side < 2; side++) {
				troopCounts[side] = BaseIO.readShort(s);
			}
			sideWidths = new int[2];
			sideStartX = new int[2];
			// A formation block is three cells wide with two gaps between them.
			if (layout == 0) {
				// Both sides face each other around the middle of the map.
				int leftWidth = mapWidth / 2 - margin;
				centerX = leftWidth;
				int[] available = { leftWidth - (cellWidth * 3 + cellGap * 2),
						mapWidth - leftWidth - (cellWidth * 3 + cellGap * 2) };
				for (int side = 0; side < 2; side++) {
					// Eight pixels per troop; the short cast wraps past 32767, which happens from
					// 4096 troops up. For example, 100 troops give 800 pixels before clamping.
					sideWidths[side] = (short) (troopCounts[side] * 8);
					if (sideWidths[side] > available[side]) {
						sideWidths[side] = available[side];
					} else if (sideWidths[side] < screenWidth / 2 - (cellWidth * 3 + cellGap * 2)) {
						sideWidths[side] = screenWidth / 2 - (cellWidth * 3 + cellGap * 2);
					}
					// Each side ends at its available width, so its units start at whatever
					// distance is left.
					sideStartX[side] = available[side] - sideWidths[side];
				}
			} else {
				// Only the first side is laid out, in front of a block at the right edge of the map.
				int limit = (centerX = mapWidth - (cellWidth * 3 + cellGap * 2) - margin)
						- (cellWidth * 3 + cellGap * 2);
				int minimum;
				// When half the screen is wider than a block plus the margin, half a screen is the
				// minimum; otherwise the side must fill what is left of the screen after two
				// blocks and the margin.
				if (screenWidth / 2 > cellWidth * 3 + cellGap * 2 + margin) {
					minimum = screenWidth / 2;
				} else {
					minimum = screenWidth - (cellWidth * 3 + cellGap * 2) * 2 - margin;
				}
				sideWidths[0] = (short) (troopCounts[0] * 8);
				if (sideWidths[0] > limit) {
					sideWidths[0] = limit;
				} else if (sideWidths[0] < minimum) {
					sideWidths[0] = minimum;
				}
				sideStartX[0] = limit - sideWidths[0];
				sideWidths[1] = 0;
				sideStartX[1] = 0;
			}
			cameraOffsetX = sideStartX[0];
			// The stream holds the front grid of both sides, then the back grid of both sides,
			// each as a row count, then per row a column count and that many unit ids; the reads
			// must keep this order.
			frontUnits = new long[2][][];
			for (int side = 0; side < 2; side++) {
				byte rowCount = BaseIO.readByte(s);
				frontUnits[side] = new long[rowCount][];
				for (int row = 0; row < rowCount; row++) {
					byte columnCount = BaseIO.readByte(s);
					frontUnits[side][row] = new long[columnCount];
					for (int column = 0; column < columnCount; column++) {
						long unitId = BaseIO.readLong(s);
						frontUnits[side][row][column] = unitId;
					}
				}
			}
			backUnits = new long[2][][];
			for (int side = 0; side < 2; side++) {
				byte rowCount = BaseIO.readByte(s);
				backUnits[side] = new long[rowCount][];
				for (int row = 0; row < rowCount; row++) {
					byte columnCount = BaseIO.readByte(s);
					backUnits[side][row] = new long[columnCount];
					for (int column = 0; column < columnCount; column++) {
						long unitId = BaseIO.readLong(s);
						backUnits[side][row][column] = unitId;
					}
				}
			}
			// focusUnitId is set to -1 above and is not changed in this method, so the camera
			// always ends centered on centerX.
			if (focusUnitId == -1L) {
				cameraOffsetX = centerX - screenWidth / 2;
			}
		}
	}

	public static int handleCommandMenu() {
		String event = MenuBuffer.runMenu(menuName, 3);
		selectedCommand = MenuBuffer.getSelected(menuName);
		// Only an event ending in "2" acts on the highlighted command; any other event keeps the
		// menu open by returning 1.
		if (event.endsWith("2")) {
			byte command = commandBuffer[selectedCommand];
			// Code -1 is the closing "return" entry; returning 0 closes the menu.
			if (command == -1) {
				return 0;
			}
			if (command == 0) {
				openCommandMenu(1);
			} else if (command == 1) {
				// "All units" commands need some unit to address; without one a tip is shown and
				// the menu closes.
				if (fallbackUnitId == -1L) {
					UiHelper.showTip(Localizer.getText(956, "di_\u63d0\u793a\u4e0d\u53ef\u64cd\u4f5c", null));
					return 0;
				}
				selectedUnitId = -1L;
				openCommandMenu(1);
			} else if (command != 2 && command != 3) {
				if (command == 4 || command == 5 || command == 6) {
					// Without a selected unit the order goes to all units.
					long unitId = selectedUnitId == -1L ? fallbackUnitId : selectedUnitId;
					// Stance codes 4, 5 and 6 become 0, 1 and 2. The first argument is 0 for one
					// selected unit and 1 for all units.
					BattleOrders.sendStance(selectedUnitId != -1L ? 0 : 1, unitId, command - 4);
					return 0;
				}
				if (command == 7) {
					// Enter target selection on the first attackable enemy unit.
					selectingTarget = true;
					attackerId = selectedUnitId;
					int side;
					// The target is searched for on the other side from the player.
					if (getPlayerSide() == 0) {
						side = 1;
					} else {
						side = 0;
					}
					boolean found = false;
					// The first attackable cell in row-then-column order becomes the cursor. If
					// none is found, target selection still starts with the old cursor.
					for (int row = 0; row < backUnits[side].length; row++) {
						for (int column = 0; column < backUnits[side][row].length; column++) {
							if (!isAttackable(backUnits[side][row][column])) {
								continue;
							}
							selectedSide = side;
							selectedColumn = column;
							selectedRow = row;
							found = true;
							break;
						}
						if (found) {
							return 0;
						}
					}
					return 0;
				}
				if (command == 8) {
					attackerId = selectedUnitId;
					targetId = -1L;
					showConfirm(3);
				} else if (command == 9) {
					battleState = 3;
					openSettings(0);
					setSettingsTitle(settingsTitles[0]);
				} else if (command == 10) {
					battleState = 3;
					openSettings(1);
					setSettingsTitle(settingsTitles[1]);
				}
			} else {
				// Command 3 acts on all units, so the selection is cleared and a fallback unit
				// must exist.
				if (command == 3) {
					selectedUnitId = -1L;
					if (fallbackUnitId == -1L) {
						UiHelper.showTip(Localizer.getText(956, "di_\u63d0\u793a\u4e0d\u53ef\u64cd\u4f5c", null));
						return 0;
					}
				}
				// A unit that is not in the entity table (including -1) cannot be recalled, and
				// the menu closes without a dialog.
				if (indexOfEntity(retreatUnitId = selectedUnitId) == -1) {
					return 0;
				}
				long unitId = retreatUnitId;
				// Flag 0x20 marks a unit that has already retreated.
				if (unitId >= 0L && (unitFlags[indexOfEntity(unitId)] & 0x20) == 32) {
					UiHelper.showTip(Localizer.getText(957, "di_\u63d0\u793a\u5c06\u5df2\u64a4\u9000", null));
					return 0;
				}
				showConfirm(1);
			}
		}
		return 1;
	}

	public static void openCommandMenu(int menuType) {
		battleState = 2;
		// Command codes shown in the menu; -1 marks the closing "return" entry.
		if (menuType == 0) {
			commandBuffer = new byte[] { 0, 1, 7, 8, 2, 3, -1 };
		} else if (menuType == 1) {
			commandBuffer = new byte[] { 4, 5, 6, -1 };
		} else if (menuType == 2) {
			commandBuffer = new byte[] { 1, 3, 9, 10, -1 };
		} else if (menuType == 3) {
			commandBuffer = new byte[] { 9, 10, -1 };
		}
		// Entries 2 and 3 are recall in normal battles and withdraw in withdraw mode; the pressed
		// icon is the same as the normal icon.
		if (isWithdrawMode()) {
			commandLabels[2] = Localizer.getText(955, "di_\u63d0\u793a\u64a4\u519b", null);
			commandLabels[3] = Localizer.getText(954, "di_\u63d0\u793a\u5168\u90e8\u64a4\u519b", null);
			commandIcons[2] = 2990;
			commandIcons[3] = 2993;
			commandPressedIcons[2] = 2990;
			commandPressedIcons[3] = 2993;
		} else {
			commandLabels[2] = Localizer.getText(64, "di_\u6309\u94ae\u53ec\u56de", null);
			commandLabels[3] = Localizer.getText(2151, "di_\u5168\u90e8\u53ec\u56de", null);
			commandIcons[2] = 2961;
			commandIcons[3] = 2953;
			commandPressedIcons[2] = 2961;
			commandPressedIcons[3] = 2953;
		}
		int width = UiHelper.getButtonWidth(48);
		// Each button takes its height plus 8, with 28 pixels of padding in total.
		int height = commandBuffer.length * (UiHelper.getButtonHeight(48) + 8) + 20 + 8;
		CommandBuffer.clear();
		MenuBuffer.clear();
		MenuBuffer.addMenu(menuName, (screenWidth - width) / 2, (screenHeight - height) / 2, width + 40, height);
		// The last entry is always -1 and is added after the loop as "return". Every other code
		// indexes commandLabels, so those arrays must hold at least 11 entries.
		for (int i = 0; i < commandBuffer.length - 1; i++) {
			byte command = commandBuffer[i];
			if (command == 9) {
				CommandBuffer.add(commandLabels[command], 48, 3521, 3521, "\u663e\u793a\u8c03\u6574", width);
				MenuBuffer.addItem(menuName, commandLabels[command]);
			} else if (command == 10) {
				CommandBuffer.add(commandLabels[command], 48, 3522, 3522, "\u753b\u8d28\u8c03\u8282", width);
				MenuBuffer.addItem(menuName, commandLabels[command]);
			} else {
				CommandBuffer.add(commandLabels[command], 48, commandIcons[command], commandPressedIcons[command],
						commandLabels[command], width);
				MenuBuffer.addItem(menuName, commandLabels[command]);
			}
		}
		CommandBuffer.add("return", 48, 2938, 2938, "\u8fd4\u56de", width);
		MenuBuffer.addItem(menuName, "return");
	}

	public static int handleRetreatConfirm() {
		int result = UiHelper.getDialogResult();
		if (result == 0) {
			// No specific unit means recall all, which needs a fallback unit; without one nothing
			// is sent.
			if (retreatUnitId == -1L) {
				if (fallbackUnitId >= 0L) {
					BattleOrders.retreat(1, new long[] { fallbackUnitId });
				}
			} else {
				BattleOrders.retreat(0, new long[] { retreatUnitId });
			}
			return 0;
		}
		// 1 is cancel and also closes the dialog; any other value keeps it open.
		if (result == 1) {
			return 0;
		}
		return 1;
	}

	public static long resolveItem(long id) {
		long[] cityIds = WorldData.getCityIds();
		int cityIndex = WorldData.findMapIndex(id);
		if (cityIndex >= 0) {
			return cityIds[cityIndex];
		}
		int buildingIndex = WorldData.findBuildingIndex(id);
		if (buildingIndex >= 0) {
			return WorldData.getBuildingId(buildingIndex);
		}
		return -1L;
	}

	public static int handleAttackConfirm() {
		int result = UiHelper.getDialogResult();
		if (result == 0) {
			sendAttack(attackerId, targetId);
			selectingTarget = false;
			boolean found = false;
			// Plays the hit effect at the centre of the attacker's cell, in screen coordinates.
			for (int side = 0; side < backUnits.length; side++) {
				for (int row = 0; row < backUnits[side].length; row++) {
					for (int column = 0; column < backUnits[side][row].length; column++) {
						if (attackerId == backUnits[side][row][column]) {
							hitSlot(calcPosX(side, column, row) - cameraOffsetX + cellWidth / 2,
									calcRowY(side, column, row) - cameraOffsetY + cellHeight / 2);
							found = true;
							break;
						}
					}
					if (found) {
						break;
					}
				}
				if (found) {
					return 0;
				}
			}
			return 0;
		}
		if (result == 1) {
			cancelTargeting();
			return 0;
		}
		return 1;
	}

	public static void moveSelection(int direction) {
		// The return value is not used.
		getPlayerSide();
		int side = selectedSide;
		int column = selectedColumn;
		int row = selectedRow;
		if (direction == 0) {
			if (column > 0) {
				column--;
			}
		} else if (direction == 1) {
			// The column limit uses the first row of side 0 for both sides, so all rows are
			// assumed to be the same width.
			if (column < backUnits[0][0].length - 1) {
				column++;
			}
		} else if (direction == 2) {
			// Up and down run across both grids as one strip: moving towards the middle past row 0
			// changes side.
			if (side == 0) {
				if (row < backUnits[0].length - 1) {
					row++;
				}
			} else if (--row < 0) {
				side = 0;
				row = 0;
			}
		} else if (direction == 3) {
			if (side != 0) {
				if (row < backUnits[1].length - 1) {
					row++;
				}
			} else if (--row < 0) {
				side = 1;
				row = 0;
			}
		}
		// A move into a cell whose state is 1 is ignored and the cursor stays where it was.
		if (getCellState(side, column, row) != 1) {
			selectedSide = side;
			selectedColumn = column;
			selectedRow = row;
		}
	}

	public static int handleDialog() {
		if (dialogType == 0) {
			return handleExit();
		}
		if (dialogType == 1) {
			return handleRetreatConfirm();
		}
		if (dialogType == 2) {
			return tryExitBattle();
		}
		if (dialogType == 3) {
			return handleAttackConfirm();
		}
		return 1;
	}

	public static String getLeaderName(long id) {
		int index = BaseMath.isContains(id, unitIds);
		if (index >= 0) {
			return leaderNames[index];
		}
		return "";
	}

	public static void cancelTargeting() {
		selectingTarget = false;
		attackerId = -1L;
		targetId = -1L;
	}

	// Leader name without its five-character suffix.
	public static String getShortLeaderName(long id) {
		for (int i = 0; i < unitIds.length; i++) {
			if (unitIds[i] == id && leaderNames[i] != null) {
				// Expects names of at least five characters; a shorter one throws
				// StringIndexOutOfBoundsException.
				return leaderNames[i].substring(0, leaderNames[i].length() - 5);
			}
		}
		return "";
	}

	// Picks the owner of the first unit that is neither flagged 0x10 nor retreated (0x20).
	public static void findFallbackUnit() {
		// Order of search: back grids, then extra cells, then front grids. The first suitable unit
		// whose owner resolves wins, and -1 means none was found.
		if (backUnits != null) {
			for (int side = 0; side < backUnits.length; side++) {
				long[][] rows = backUnits[side];
				if (rows != null) {
					for (int row = 0; row < rows.length; row++) {
						long[] cells = rows[row];
						for (int column = 0; column < cells.length; column++) {
							long unitId = cells[column];
							if (unitId >= 0L) {
								int index = indexOfEntity(unitId);
								if (index >= 0) {
									byte unitFlag = unitFlags[index];
									if ((unitFlag & 0x10) != 16 && (unitFlag & 0x20) != 32) {
										long ownerId = resolveItem(unitId);
										if (ownerId >= 0L) {
											fallbackUnitId = ownerId;
											return;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		if (extraCells != null) {
			for (int row = 0; row < extraCells.length; row++) {
				long[] cells = extraCells[row];
				for (int column = 0; column < cells.length; column++) {
					long unitId = cells[column];
					if (unitId >= 0L) {
						int index = indexOfEntity(unitId);
						if (index >= 0) {
							byte unitFlag = unitFlags[index];
							if ((unitFlag & 0x10) != 16 && (unitFlag & 0x20) != 32) {
								long ownerId = resolveItem(unitId);
								if (ownerId >= 0L) {
									fallbackUnitId = ownerId;
									return;
								}
							}
						}
					}
				}
			}
		}
		if (frontUnits != null) {
			for (int side = 0; side < frontUnits.length; side++) {
				long[][] rows = frontUnits[side];
				if (rows != null) {
					for (int row = 0; row < rows.length; row++) {
						long[] cells = rows[row];
						for (int column = 0; column < cells.length; column++) {
							long unitId = cells[column];
							if (unitId >= 0L) {
								int index = indexOfEntity(unitId);
								if (index >= 0) {
									byte unitFlag = unitFlags[index];
									if ((unitFlag & 0x10) != 16 && (unitFlag & 0x20) != 32) {
										long ownerId = resolveItem(unitId);
										if (ownerId >= 0L) {
											fallbackUnitId = ownerId;
											return;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		fallbackUnitId = -1L;
	}

	public static int getUnitKindValue(long id) {
		return getKindValue(getUnitKind(id));
	}

	public static void endBattle() {
		battleState = 0;
		resetBattle();
		ImageCache.release(true);
		// A PK battle frees all maps and images and leaves the battle directly. Any other battle
		// opens the result screen.
		if (GameConfig.isPkBattle()) {
			BaseRes.clearMap("newfiefmap", false);
			BaseRes.clearMap(FiefScene.mapName, false);
			BaseRes.clearMap("battleMap", false);
			BaseRes.clearAllImg();
			BaseRes.clearRes();
			ImageCache.release(true);
			if (BaseExt.getCurPatForm() == 3) {
				GameFlow.resumeScene();
			} else {
				BuildPanel.close();
				GameFlow.setCurrentScene(6);
			}
			GameConfig.setState(4);
		} else {
			BattleResult.show(0);
		}
		SoundPlayer.stopAll();
	}

	public static int getUnitValue(long id) {
		int index = indexOfEntity(id);
		if (index >= 0) {
			return unitValues[index];
		}
		return -1;
	}

	public static void openSelectedMenu() {
		int column = selectedColumn;
		int row = selectedRow;
		long unitId = backUnits[selectedSide][row][column];
		// When commands are off only the two settings entries are offered. One of the player's
		// generals gets the full menu, and any other cell gets the all-units menu.
		if (!commandsEnabled) {
			openCommandMenu(3);
		} else if (unitId != -1L && GeneralStore.indexOf(0, unitId) >= 0) {
			selectedUnitId = unitId;
			openCommandMenu(0);
		} else {
			openCommandMenu(2);
		}
		menuRequested = false;
	}

	public static void resetBattle() {
		clearBattle();
	}

	public static void selectTarget() {
		long unitId = backUnits[selectedSide][selectedRow][selectedColumn];
		if (isAttackable(unitId)) {
			targetId = unitId;
			showConfirm(3);
		}
	}

	public static void update() {
		try {
			// runPhase runs once every frame: directly in state 0 and before the state handler in
			// every other state.
			if (battleState != 0) {
				runPhase();
			}
			if (battleState == 0) {
				runPhase();
			} else if (battleState == 1) {
				updateSelection();
			} else if (battleState == 2) {
				updateCommandMenu();
			} else if (battleState == 3) {
				updateSettings();
			} else if (battleState == 4) {
				BattleOrders.update();
			} else if (battleState == 5) {
				BattleSummary.update();
			}
			if (UiHelper.isTipShowing()) {
				UiHelper.updateTip();
			}
		} catch (Exception e) {
			e.printStackTrace();
			resetBattle();
			BattleResult.show(2);
			UiHelper.showTip(Localizer.getText(946, "di_\u63d0\u793a\u6218\u6597\u5f02\u5e38", null));
		}
	}

	// An enemy unit can be attacked only when no living unit stands before it in its column.
	public static boolean isAttackable(long id) {
		if (id != -1L) {
			int side = getUnitSide(id);
			int playerSide = getPlayerSide();
			if (side != -1) {
				int row = -1;
				int column = -1;
				for (int r = 0; r < backUnits[side].length; r++) {
					for (int c = 0; c < backUnits[side][r].length; c++) {
						if (id == backUnits[side][r][c]) {
							row = r;
							column = c;
							break;
						}
					}
					if (row >= 0) {
						break;
					}
				}
				// Row 0 is the front line; any live unit in a lower row of the same column covers
				// this one.
				if (row > 0) {
					for (int r = row - 1; r >= 0; r--) {
						if (backUnits[side][r][column] >= 0L && indexOfEntity(backUnits[side][r][column]) >= 0) {
							return false;
						}
					}
				}
			}
			// Even an uncovered unit counts only if it belongs to the other side, and only when
			// both sides are known.
			if (side != -1 && playerSide != -1 && side != getPlayerSide()) {
				return true;
			}
		}
		return false;
	}
}
