package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.net.PacketBuffer;
import app.net.RequestPoller;
import app.charge.AndroidFacebookPromo;
import app.charge.ChargeManager;
import app.charge.GoldVipPanel;
import app.charge.IosFacebookPromo;
import app.charge.ShareDialog;
import app.charge.VipGiftScreen;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.ui2.HintPanel;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class MapView {

	public static String[] labelKeys;
	public static int cityCount;
	public static int[][] cellIndexTable;
	public static int itemHeight;
	public static long[] hiddenIds;
	public static short[][] cityLevels;
	public static int itemWidth;
	public static int listY;
	public static int gridIndex;
	public static int hintIndex;
	public static short[] iconIds;
	public static long lastTickTime;
	public static long[] coolTimes;
	public static int listIndex;
	public static int mapHeight;
	public static byte actionState;
	public static int mode;
	public static short[] menuIds;
	public static int pendingCount;
	public static byte flipAxes;
	public static int fallbackIndex;
	public static long[] countryIds;
	public static String[] cacheNames;
	public static int taskX;
	public static short[] cacheValues;
	public static int taskTop;
	public static long[] cityOwnerIds;
	public static short[][][] dataRecords;
	public static byte[] cellKinds;
	public static byte[] cacheBytes;
	public static long hTime;
	public static int mapOffsetX;
	public static int mapOffsetY;
	public static int pageIndex;
	public static long[] cityIds;
	public static short[][] cityCells;
	public static String[] cityKeys2;
	public static int screenWidth = BaseUtil.getScreenW();
	public static int screenHeight = BaseUtil.getScreenH();
	public static final int fontH = BasePaint.getFontHeight();
	public static int messageIndex;
	public static String mapName;
	public static int taskWidth;
	public static int taskTitleHeight;
	public static int[] cellSizes2;
	public static boolean forceFlag;
	public static boolean loadedFlag;
	public static final short[] cityCodes;
	public static short[] frameIds;
	public static short[] menuRightIds;
	public static final short[] cellSizes;
	public static int hoverIndex;
	public static int hoverCount;
	public static int cellCount;
	public static String titleText;
	public static int currentCity;
	public static short markerIndex;
	public static String collectCityListName;
	public static short selectedIndex;
	public static short focusX;
	public static short focusY;
	public static int pendingDialogId;
	public static String bannerIconName;
	public static boolean inBattle;
	public static short panelPosX;
	public static short panelPosY;
	public static short panelSizeX;
	public static short panelSizeY;
	public static byte settingsPage;

	// Every 20 seconds, reports the cities lying outside the visible area
	public static void reportFightingCities() {
		long _now = GameFlow.currentTimeMs();
		// Throttle: only runs when at least 20000 ms have passed since hTime, and hTime moves to
		// now before the packet is built, so the next report is 20 s later even if this one sends
		// nothing.
		if(_now - hTime >= 20000L) {
			hTime = _now;
			boolean[] _outSide = new boolean[cityCells != null ? cityCells.length : 0];
			int _fightingCount = 0;
			int _screenX;
			if(cityCells == null) {
				_screenX = 0;
			} else {
				_screenX = 0;

				while(_screenX < ( cityCells.length )) {
					if(cityCells[_screenX] != null) {
						// A city cell is 64 px on each axis; cell (3, 2) with mapOffsetX 100 gives
						// screen x 3*64-100 = 92. The 128x64 footprint is tested against the
						// screen grown by 100 px on every side.
						int _x = cityCells[_screenX][0] * 64 - mapOffsetX;
						int _y = cityCells[_screenX][1] * 64 - mapOffsetY;
						// Anything not reported as fully inside the widened screen counts as
						// outside; null cells are skipped and never counted.
						if(1 != BaseUtil.inField(_x, _y, 128, 64, -100, -100, BaseUtil.getScreenW() + 200, BaseUtil.getScreenH() + 200)) {
							_outSide[_screenX] = true;
							++_fightingCount;
						}
					}

					++_screenX;
				}
			}

			BaseIO.openDos("reqFightingCity");
			// The count goes out as one byte, so more than 127 outside cities wraps to a negative
			// or smaller value on the wire.
			BaseIO.writeByte("reqFightingCity", (byte)_fightingCount);
			// The count is only above zero when cityCells was non-null, so the second loop cannot
			// reach a null cityCells.
			if(_fightingCount > 0) {
				for(_screenX = 0; _screenX < ( cityCells.length ); ++_screenX) {
					if(_outSide[_screenX]) {
						// Each entry reads cityIds, cityKeys2, cellIndexTable and cityLevels at
						// the same index, so those arrays must be at least as long as cityCells.
						BaseIO.writeLong("reqFightingCity", cityIds[_screenX]);
						BaseIO.writeUTF("reqFightingCity", cityKeys2[_screenX]);
						BaseIO.writeInt("reqFightingCity", cellIndexTable[_screenX][0]);
						BaseIO.writeShort("reqFightingCity", cityLevels[_screenX][0]);
					}
				}
			}

			// The payload is copied out before closeDos releases the named stream; an empty report
			// still sends the one count byte.
			byte[] _data = BaseIO.dos2DataArray("reqFightingCity");
			BaseIO.closeDos("reqFightingCity");
			PacketBuffer.add((short)4114, _data);
		}

	}

	public static void drawForceCountry() {
		DialogUi.drawDialogPanel((short)8908);
		if(ScrollList.getItemCount("forceCountry") <= 0) {
			TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, DialogUi.dialogRect[2] - 10, DialogUi.dialogRect[5] - 10);
			String _str = null;
			if(countryIds == null) {
				_str = Localizer.getText(2008, "di_提示下国数据", null);
			} else {
				_str = Localizer.getText(2009, "di_提示没国势数据", null);
			}

			TipDialog.drawParsedText(_str, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, DialogUi.paletteColors[0], 0, 0);
		} else {
			short[] _rect = ScrollList.getItemBounds("forceCountry");
			short _x = _rect[0];
			short _y = _rect[1];
			short _w = _rect[2];
			short _h = _rect[3];
			ScrollList.drawScrollBar("forceCountry", _x + _w, _y + 2, _h - 4);
			// Per-row height is the total list height split evenly over the items, minus a 3 px
			// gap; the empty case is handled above, so this never divides by zero.
			int _itemH = _rect[5] / ScrollList.getItemCount("forceCountry") - 3;
			short _drag = _rect[4];
			int[] _backClip = BasePaint.getClip();
			BasePaint.setClip(_x, _y, _w, _h);

			for(int _i = 0; _i < ScrollList.getItemCount("forceCountry"); ++_i) {
				int _itemOff = ScrollList.getItemOffset("forceCountry", _i);
				// Only rows that overlap the clipped window after scrolling by _drag are drawn.
				if( ( ( _itemOff + _itemH ) - _drag ) > 0 && ( _itemOff - _drag ) <= _h ) {
					// The highlight shows only while actionState is 0; when it is 1 the menu below
					// has focus instead.
					boolean _selected = ScrollList.getSelected("forceCountry") == _i && actionState == 0;
					TipDialog.drawFramedBox(5, _x, ( _y + _itemOff ) - _drag, _w, _itemH);
					TipDialog.drawColoredString(_i + 1 + "." + cacheNames[_i] + "    " + Localizer.getText(148, "di_城池", null) + ":" + cacheValues[_i], _x + 5, _y - _drag + _itemOff + ( _itemH - fontH ) / 2, 0, _selected ? DialogUi.paletteColors[0] : 36419);
					if(_selected) {
						TipDialog.drawFramedBox(3, _x - 3, ( _y + _itemOff ) - 3 - _drag, _w + 6, _itemH + 6);
					}
				}
			}

			// The caller's clip is put back so later drawing is not cut to the list area.
			BasePaint.setClip(_backClip[0], _backClip[1], _backClip[2], _backClip[3]);
			DialogUi.drawTitleBar();
		}

		MenuBuffer.display("forceCountry", actionState == 1);
	}

	public static void requestForceMapCity() {
		BaseIO.openDos("reqForceMapCity");
		BaseIO.writeShort("reqForceMapCity", (short)screenWidth);
		BaseIO.writeShort("reqForceMapCity", (short)screenHeight);
		byte[] _data = BaseIO.dos2DataArray("reqForceMapCity");
		BaseIO.closeDos("reqForceMapCity");
		PacketBuffer.add((short)4498, _data);
	}

	public static void drawForceMap() {
		BaseRes.drawMap("forcemap");
		int[] _colors = new int[]{65280, 45650, 16711680, 16777215};
		// Marker sizes scale with screen width from a 240 px base: at 480 px wide the selected
		// marker is 6 px and the others 4 px.
		int _mapSize = screenWidth * 3 / 240;
		int _smallSize = screenWidth * 2 / 240;
		if(dataRecords != null) {
			int _focusX = -1;
			int _focusY = -1;

			for(int _i = 0; _i < dataRecords.length; ++_i) {
				for(int _j = 0; _j < dataRecords[_i].length; ++_j) {
					// Record coordinates are scaled from a listIndex by mapHeight space onto the
					// screen, leaving room for the notch, a right margin and the bottom bar; both
					// divisors must be non-zero.
					int _x = BaseExt.notchLength() + dataRecords[_i][_j][0] * ( screenWidth - 10 - BaseExt.notchLength() ) / listIndex;
					int _y = dataRecords[_i][_j][1] * ( screenHeight - 15 - AchievementPanel.margin - fontH ) / mapHeight;
					// When flipAxes is 1 the scaled x and y are swapped, with each keeping the
					// scale of the axis it came from.
					if(flipAxes == 1) {
						int _tmp = _y;
						_y = _x;
						_x = _tmp;
					}

					// Cities owned by the selected country get a white 1 px border and the larger
					// marker; fallbackIndex keeps the colour slot of the last such city for the
					// caption below.
					if(selectedIndex >= 0 && cityOwnerIds[_i] == countryIds[selectedIndex]) {
						BasePaint.setColor(16777215);
						BasePaint.fillRect(_x - 1, _y - 1, _mapSize + 2, _mapSize + 2);
						// Only kinds 0 to 3 index _colors; any other value, or no kinds at all,
						// falls back to red, slot 2.
						if(cellKinds != null && cellKinds[_i] >= 0 && cellKinds[_i] <= 3) {
							BasePaint.setColor(_colors[cellKinds[_i]]);
							fallbackIndex = cellKinds[_i];
						} else {
							fallbackIndex = 2;
							BasePaint.setColor(16711680);
						}

						BasePaint.fillRect(_x, _y, _mapSize, _mapSize);
					} else if(cityOwnerIds[_i] != -1L) {
						if(cellKinds != null && cellKinds[_i] >= 0 && cellKinds[_i] <= 3) {
							byte _v = cellKinds[_i];
							BasePaint.setColor(_colors[_v]);
							BasePaint.fillRect(_x, _y, _smallSize, _smallSize);
						} else {
							BasePaint.setColor(_colors[2]);
							BasePaint.fillRect(_x, _y, _smallSize, _smallSize);
						}
					}

					if(focusX >= 0 && focusY >= 0 && focusX == dataRecords[_i][_j][0] && focusY == dataRecords[_i][_j][1]) {
						if(cityOwnerIds[_i] == -1L) {
							BasePaint.setColor(4276545);
							BasePaint.fillRect(_x - 1, _y - 1, _smallSize + 2, _smallSize + 2);
							BasePaint.setColor(16777215);
							BasePaint.drawRect(_x - 1, _y - 1, _smallSize + 2, _smallSize + 2);
						}

						_focusX = _x;
						_focusY = _y;
					}
				}
			}

			// The message box is drawn after all markers so it sits on top of them.
			if(_focusX >= 0) {
				MapView.drawMessageBox(_focusX, _focusY);
			}
		}

		int _btnH = CommandBuffer.getWidth("forceMapreturn");
		int _barH = fontH + _btnH + 15;
		int _barY = screenHeight - _barH;
		TipDialog.drawFramedBox(8, 0, _barY, screenWidth, _barH);
		String[] _suffixes = new String[]{"", Localizer.getText(2010, "di_附加盟国", null), Localizer.getText(2011, "di_附加敌国", null)};
		if(cacheNames != null && selectedIndex >= 0 && cacheNames.length > selectedIndex) {
			// Only slots 1 and 2 have a suffix; slot 0 or a stale value prints the name plain in
			// the first colour.
			if(cellKinds != null && fallbackIndex > 0 && fallbackIndex <= 2) {
				String _name = "(" + cacheNames[selectedIndex] + ")    " + Localizer.getText(148, "di_城池", null) + ": " + cacheValues[selectedIndex] + _suffixes[fallbackIndex];
				int _nameX = ( screenWidth - BasePaint.getStringWidth(_name) ) / 2;
				_btnH += 5;
				TipDialog.drawColoredString(_name, _nameX, _barY + ( _barH - _btnH - fontH ) / 2, 0, _colors[fallbackIndex]);
			} else {
				String _name = "(" + cacheNames[selectedIndex] + ")    " + Localizer.getText(148, "di_城池", null) + ": " + cacheValues[selectedIndex];
				int _nameX = ( screenWidth - BasePaint.getStringWidth(_name) ) / 2;
				_btnH += 5;
				TipDialog.drawColoredString(_name, _nameX, _barY + ( _barH - _btnH - fontH ) / 2, 0, _colors[0]);
			}
		}

		MenuBuffer.display("forceMap", true);
		TipDialog.drawFramedItem(
			8,
			MenuBuffer.getItemX("forceMap", "forceMapswitch"),
			MenuBuffer.getItemY("forceMap", "forceMapswitch"),
			2548,
			MenuBuffer.getSelected("forceMap") == 0 && BaseInput.getPointX() <= MenuBuffer.getItemX("forceMap", "forceMapswitch")
				+ TipDialog.getItemWidth(8)
				+ 20
				&& BaseInput.getPointX() >= MenuBuffer.getItemX("forceMap", "forceMapswitch") ? 2 : 0);
	}

	public static void requestForceList() {
		PacketBuffer.add((short)4496, new byte[0]);
	}

	public static void hideForceUi() {
		HintPanel.setState(0);
	}

	public static void updateForceScreen() {
		ShareDialog.finishShare();
		// A pending dialog result takes the whole tick; layer reset, input handling and the
		// trailing steps all wait until it is handled.
		MapView.initModes();
		if(pendingDialogId != -1) {
			MapView.onDialogResult();
		} else {
			BaseRes.resetLayer(mapName);
			if(MapView.mode == 0) {
				MapView.handleMapInput();
			} else if(MapView.mode == 1) {
				MapView.updateState();
			} else if(MapView.mode == 2) {
				if(MapView.handleMenuInput() == -1) {
					MapView.mode = 0;
				}
			} else if(MapView.mode == 3) {
				MapView.updateMapInput();
			} else if(MapView.mode == 6) {
				if(MapView.processInput() == 0) {
					// Going back to mode 3 also resets the map's buffer image so it is redrawn.
					MapView.mode = 3;
					BaseRes.resetBufferImage(mapName);
				}
			} else if(MapView.mode == 4) {
				// Mode 4 may show a tip on top; confirming it only hides the tip, and the step
				// still advances in the same tick.
				if(TipDialog.visible && TipDialog.pollAction() == 0) {
					TipDialog.visible = false;
				}

				int _result = MapView.advanceStep();
				if(_result == 1) {
					MapView.mode = 0;
					GameFlow.resumeScene();
					TipPanel.resetPointer();
				} else if(_result == 2) {
					MapView.mode = 0;
				}
			} else if(MapView.mode == 7) {
				AchieveScreen.updateTaskInput();
			} else if(MapView.mode == 8) {
				int _state = MapView.getPopState();
				if(_state == 0) {
					MapView.mode = 3;
				} else if(_state == 1) {
					// Grid indices are turned into pixels with the same 64 px cell size used for
					// city cells.
					MapView.jumpToMapPosition(MapView.gridIndex * 64, MapView.hintIndex * 64);
				} else if(_state == 2) {
					MapView.mode = 9;
					TipDialog.showTip(Localizer.getText(1946, "di_提示删收藏", null), 0);
				}
			} else if(MapView.mode == 9) {
				int _confirm = TipDialog.pollAction();
				if(_confirm == 0) {
					// The favourite is removed by the id at the list's current selection, so the
					// selection must not move between the prompt and the confirm.
					ExpeditionPanel.requestAddFavoriteSpace(1, MapView.hiddenIds[ScrollList.getSelected(MapView.collectCityListName)], 1);
					TipDialog.showNotice(Localizer.getText(1955, "di_提示正删收藏", null));
					MapView.mode = 3;
				} else if(_confirm == 1) {
					MapView.mode = 3;
				}
			} else if(MapView.mode == 20) {
				if(GoldVipPanel.tickPage() == -1) {
					MapView.mode = 0;
				}
			} else if(MapView.mode == 10) {
				if(MapView.getRetryState() == 4) {
					MapView.mode = 0;
				}
			} else if(MapView.mode == 22) {
				if(VipGiftScreen.processPending() == -1) {
					MapView.mode = 0;
				}
			} else if(MapView.mode == 23) {
				// The iOS share path is taken only for the two listed mother/child channel prefix
				// pairs; every other channel uses the Android path.
				if(GameConfig.getMotherChannelId().startsWith("appstore") && GameConfig.getChannelId().startsWith("gamebox") || GameConfig.getMotherChannelId().startsWith("gamebox") && GameConfig.getChannelId().startsWith("inhouse")) {
					if(IosFacebookPromo.tryShare() == -1) {
						MapView.mode = 0;
					}
				} else if(AndroidFacebookPromo.tryShare() == -1) {
					MapView.mode = 0;
				}
			} else if(MapView.mode == 11) {
				int _exitChoice = TipDialog.pollAction();
				if(_exitChoice == 0) {
					// Charging is shut down before the process exits.
					ChargeManager.exitGame();
					BaseUtil.exit();
				} else if(_exitChoice == 1) {
					MapView.mode = 0;
				}
			}

			// These run every tick whatever the mode, which also keeps the 20 s fighting-city
			// report going.
			BaseRes.runActLayer(mapName);
			MapView.reportFightingCities();
			RequestPoller.pollResponses();
			if(GuideManager.isSkipped((byte)1)) {
				BaseRes.playSprite(bannerIconName, 1, 0);
			}
		}
	}

	public static void drawGameSettings() {
		if(settingsPage == 0) {
			// Five menu rows plus 32 px of padding set the box height; the box is 110 px wide and
			// centred on the canvas.
			int _h = TipDialog.getFrameHeight(39) * 5 + 12 + 20;
			TipDialog.drawFramedBox(22, ( DialogUi.canvasWidth - 110 ) / 2, ( DialogUi.canvasHeight - _h ) / 2, 110, _h);
			MenuBuffer.display("ForeUI_GAMESET", true);
		} else if(settingsPage == 1) {
			SettingsPanel.drawPage();
		}
	}

	public static void handleMenuConfirm() {
		// cacheBytes[currentCity] picks the target; values outside 0 to 3 do nothing.
		if(cacheBytes[currentCity] == 0) {
			MapView.openPrimaryTab();
		} else if(cacheBytes[currentCity] == 1) {
			MapView.openSecondaryTab();
		} else if(cacheBytes[currentCity] == 2) {
			GameFlow.setPrevScene(GameFlow.getScene());
			GameFlow.setCurrentScene(40);
			CampScreen.enter();
		} else if(cacheBytes[currentCity] == 3) {
			GameFlow.setPrevScene(GameFlow.getScene());
			GameFlow.setCurrentScene(36);
			ExpeditionPanel.enterScreen();
		}

	}

	public static void drawAppendixPanel() {
		// The panel is drawn only on platform code 1.
		if(ScriptManager.getPlatformCode() != 1) {
			return;
		}

		int _width = (short)taskWidth;
		panelSizeX = (short)_width;
		short _x = (short)taskX;
		panelPosX = _x;
		// The panel starts 3 px below the task title bar; its position and size are saved in the
		// panelPos and panelSize fields.
		int _y = (short)(taskTop + taskTitleHeight + 3);
		panelPosY = (short)_y;
		panelSizeY = 100;
		MapView.drawAppendixFrame(_x, _y, _width);
		if(ExpeditionGuide.stage == 0) {
			BaseRes.drawPng(7780, _x + 5, _y + 3, 0);
			BaseRes.drawPng(7947, _x + _width - 20, _y + 7, 0);
		} else if(inBattle) {
			BaseRes.drawPng(7780, _x + 5, _y + 3, 0);
			BaseRes.drawPng(7947, _x + _width - 20, _y + 7, 0);
			int _hScreenY = _y + BaseRes.getResHeight(1919, 0);
			TipDialog.drawFramedBox(22, _x - 5, _hScreenY, _width + 5, 100);
			_hScreenY += 5;
			if(AchieveScreen.achieveIds != null) {
				BasePaint.setFont( -1, DialogUi.smallFontSize);
				// Four lines fit in the 100 px box with 10 px padding, and the space left over is
				// split into three equal gaps.
				int _lineGap = ( 100 - 10 - BasePaint.getFontHeight() * 4 ) / 3;
				// If the first achievement group is empty, the second is shown.
				int _isOver = AchieveScreen.achieveIds[0].length == 0 ? 1 : 0;

				for(int _i = 0; AchieveScreen.achieveIds[_isOver] != null && _i < AchieveScreen.achieveIds[_isOver].length && _i < 4; ++_i) {
					String _str = Localizer.getText(2019, "di_附加未完成", null);
					if(AchieveScreen.itemFlags[_isOver][_i] == 1) {
						_str = Localizer.getText(2020, "di_附加完成", null);
					}

					TipDialog.drawParsedText(AchieveScreen.itemDescriptions[_isOver][_i] + _str, _x, _hScreenY, DialogUi.paletteColors[0], 0, 0);
					_hScreenY += BasePaint.getFontHeight() + _lineGap;
				}

				BasePaint.resetDefaultFont();
				// The early return skips the empty and loading messages that follow.
				return;
			}

			if(AchieveScreen.dataState == 0) {
				TipDialog.drawParsedText(Localizer.getText(2017, "di_提示任务为空", null), _x, _hScreenY, DialogUi.paletteColors[0], 0, 0);
			} else {
				TipDialog.drawParsedText(Localizer.getText(2018, "di_提示任务请求", null), _x, _hScreenY, DialogUi.paletteColors[0], 0, 0);
			}
		} else {
			BaseRes.drawPng(7780, _x + 5, _y + 3, 0);
			BaseRes.drawPng(7948, _x + _width - 20, _y + 7, 0);
		}

	}

	public static void handleTabConfirm() {
		if(cacheBytes[currentCity] == 0) {
			GameFlow.setPrevScene(GameFlow.getScene());
			GameFlow.setCurrentScene(60);
			BattleScreen2.enterPanel(0, 0);
		} else if(cacheBytes[currentCity] == 1) {
			GameFlow.setPrevScene(GameFlow.getScene());
			GameFlow.setCurrentScene(60);
			BattleScreen2.enterPanel(1, 0);
		} else if(cacheBytes[currentCity] == 2) {
			GameFlow.setPrevScene(GameFlow.getScene());
			GameFlow.setCurrentScene(60);
			BattleScreen2.enterPanel(2, 0);
		}

	}

	public static void updateForceStatus() {
		MapView.drawStatusBar();
	}

	public static int updateForcePanel() {
		// The right menu resource and the second tab frame depend on the current scene; the scene
		// that picks the other frame differs by platform.
		menuRightIds[1] = GameFlow.getScene() == 6 ? (short)1914 : (short)1917;
		if(ScriptManager.getPlatformCode() == 1) {
			frameIds[1] = GameFlow.getScene() == 9 ? (short)6277 : (short)1908;
		} else {
			frameIds[1] = GameFlow.getScene() == 13 ? (short)6277 : (short)1908;
		}

		itemWidth = BaseRes.getResWidth(frameIds[0], 0);
		listY = BaseRes.getResHeight(frameIds[0], 0);
		itemHeight = screenHeight - listY;
		// Number of tabs that fit across the screen
		int _tabCount = ( screenWidth - cellSizes2[2] * 2 + 40 ) / ( itemWidth + hoverCount );
		// At least two tabs are always kept, even if they overflow the screen.
		if(_tabCount < 2) {
			_tabCount = 2;
		}

		// The frame list is cut down to what fits and never grows; when all frames fit, the gap is
		// spread evenly but capped at 30 px.
		if(_tabCount < frameIds.length) {
			short[] _temp = new short[_tabCount];

			for(int _i_ = 0; _i_ < _tabCount; ++_i_) {
				_temp[_i_] = frameIds[_i_];
			}

			frameIds = _temp;
		} else {
			int _tmp = ( screenWidth - cellSizes2[2] * 2 - itemWidth * frameIds.length ) / ( frameIds.length + 1 );
			hoverCount = _tmp >= 30 ? 30 : _tmp;
		}

		// Left margin that centres the row of tabs: total width minus all tabs and gaps, plus the
		// one gap that has no tab after it, halved.
		cityCount = ( screenWidth - frameIds.length * ( itemWidth + hoverCount ) + hoverCount ) / 2;
		int _rightOffsetX = MapView.getWaitState();
		if(_rightOffsetX == 0) {
			int _i;
			for(_i = 0; _i < cellSizes.length; ++_i) {
				// Negative key codes in cellSizes mean no hotkey for that tab.
				if(cellSizes[_i] >= 0 && BaseInput.isSingleKeyPressed(cellSizes[_i])) {
					hoverIndex = _i;
					MapView.markIdleTime();
					break;
				}
			}

			if(BaseInput.isPointerAction(1, cellSizes2[0] + cellSizes2[2], itemHeight, cellSizes2[4] - ( cellSizes2[0] + cellSizes2[2] ), listY)) {
				for(_i = 0; _i < frameIds.length; ++_i) {
					if(BaseInput.isPointerAction(1, cityCount + ( hoverCount + itemWidth ) * _i, itemHeight, itemWidth, listY)) {
						hoverIndex = _i;
						MapView.markIdleTime();
						break;
					}
				}

				// Input is cleared after any touch in the tab strip so it does not reach the map
				// as well.
				BaseInput.clearState();
			}
		} else {
			if(_rightOffsetX == 2) {
				// Wait state 2 returns the tab index plus 100 as a confirm signal and clears the
				// hover, so callers must tell values of 100 or more apart from a plain hover
				// index.
				_rightOffsetX = hoverIndex + 100;
				hoverIndex = -1;
				return _rightOffsetX;
			}

			BaseInput.clearState();
		}

		return hoverIndex;
	}
}
