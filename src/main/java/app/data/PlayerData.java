/*
 * Holds the logged-in player's role state as static fields and coordinates loading and resetting
 * it together with the other stores. loadAll reads a full snapshot from one stream, starting with
 * loadState and continuing through the state, general, map and record stores, so the order of its
 * calls must match the stream. loadTimers and loadBonusBlock apply smaller updates. When the state
 * code changes, MessageHandler.onCode is told and the code is saved against the role id in a
 * persistent slot table, which lets the first load of a session compare against the last saved
 * code. accumulateRates grows the two currencies from their hourly rates.
 */
package app.data;

import app.GameFlow;
import app.ui.AchieveScreen;
import app.ui.AchievementPanel;
import app.ui.ArmyScreen;
import app.ui.ArmyScreen2;
import app.ui.BuildPanel2;
import app.ui.ChatPanel;
import app.ui.CityPanel;
import app.ui.CityPanel2;
import app.ui.ClanBrotherData;
import app.ui.EmptyHooks;
import app.ui.ExpeditionPanel;
import app.ui.GeneralManager;
import app.ui.GuideManager;
import app.ui.LoginScreen2;
import app.ui.DialogPanel;
import app.ui.MapView;
import app.ui.MarketScreen;
import app.ui.TopListScreen;
import app.army.deploy.OfficeScreen;
import app.army.deploy.TaskDispatchScreen;
import app.data.table.TaskTable;
import app.charge.MessageHandler;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;

public class PlayerData {
	public static long roleId;
	public static String roleName;
	public static byte stateCode;
	public static long currencyA;
	public static long currencyB;
	public static long pendingId = -1L;
	public static short rank;
	public static byte phase;
	public static long lastEventTime;
	public static long previousValue;
	public static long currentValue;
	public static long sessionStart;
	public static int levelCode;
	public static int rateA;
	public static int rateB;
	public static long bonusA;
	public static long bonusB;
	public static long bonusC;
	public static long bonusD;
	public static long lastTickA;
	public static long lastTickB;
	public static long expireTime;
	public static int tierCode;
	public static int tierLevel;
	public static int extraA;
	public static byte extraB;
	public static short mapId;
	public static int powerLevel;
	public static String tag = "";
	public static long[] roleSlotIds;
	public static int[] roleSlotValues;

	static {
		// parse the rank title entries up front
		Localizer.getText(434, "di_游民", null);
		// The returned texts are discarded; each call only lets Localizer parse and cache that
		// id's line, and as these keys do not start with "re", no substitution runs.
		Localizer.getText(435, "di_国民", null);
		Localizer.getText(2206, "di_官员", null);
		Localizer.getText(2207, "di_大臣", null);
		Localizer.getText(381, "di_丞相", null);
		Localizer.getText(2208, "di_国主", null);
	}

	public static long getBonusD() {
		return bonusD;
	}

	public static int getTierLevel() {
		return tierLevel;
	}

	public static int getLevelCode() {
		return levelCode;
	}

	public static byte getPhase() {
		return phase;
	}

	/**
	 * Reads record 1 as an int count followed by that many (long id, int value) pairs, the layout
	 * saveRoleSlot writes. With no store or record, the arrays stay as they were, which is null at
	 * start.
	 */
	public static void loadRoleSlots() {
		if(BaseIO.isRmsExist("RMS_ROLES_INFO_RY")) {
			BaseIO.openRms("RMS_ROLES_INFO_RY");
			if(BaseIO.isRecordExist("RMS_ROLES_INFO_RY", 1)) {
				byte[] record = BaseIO.getRecord("RMS_ROLES_INFO_RY", 1);
				if(record != null) {
					BaseIO.openDis(record, "RMS_ROLES_INFO_RY");
					int count = BaseIO.readInt("RMS_ROLES_INFO_RY");
					roleSlotIds = new long[count];
					roleSlotValues = new int[count];

					for(int i = 0; i < count; ++i) {
						roleSlotIds[i] = BaseIO.readLong("RMS_ROLES_INFO_RY");
						roleSlotValues[i] = BaseIO.readInt("RMS_ROLES_INFO_RY");
					}

					BaseIO.closeDis("RMS_ROLES_INFO_RY");
				}
			}

			BaseIO.closeRms("RMS_ROLES_INFO_RY");
		}

	}

	/**
	 * Rates are per hour: gain = rate × elapsed ms / 3600000, truncated. With rateA 3600 and 2500
	 * ms since lastTickA, gainA is 2 and lastTickA jumps to now. With 500 ms the gain is 0 and the
	 * tick stays put, so short intervals add up until a whole unit is earned.
	 */
	public static void accumulateRates() {
		long now = GameFlow.currentTimeMs();
		// A zero tick means the timers were reset, so the first call only starts the clock and
		// earns nothing.
		if(lastTickA == 0L) {
			lastTickA = now;
		}

		if(lastTickB == 0L) {
			lastTickB = now;
		}

		// The product is computed in long before dividing, so a large rate times a long interval
		// does not overflow int; only the quotient is cast back.
		int gainA = (int)((long)rateA * (now - lastTickA) / 3600000L);
		if(gainA >= 1) {
			currencyA += (long)gainA;
			lastTickA = now;
		}

		int gainB = (int)((long)rateB * (now - lastTickB) / 3600000L);
		if(gainB >= 1) {
			currencyB += (long)gainB;
			lastTickB = now;
		}

	}

	/**
	 * Zero ticks make the next accumulateRates restart both clocks; pendingId -1 means no country,
	 * as getCountryId reports it.
	 */
	public static void resetTimers() {
		lastTickA = 0L;
		lastTickB = 0L;
		expireTime = 0L;
		pendingId = -1L;
	}

	/**
	 * Reads the full role record in a fixed order. The unassigned reads skip fields this class
	 * does not keep, and removing any of them would shift every later field. Both ticks restart at
	 * the current time, so accumulation counts from the load.
	 */
	public static void loadState(String stream) {
		byte oldStateCode = stateCode;
		roleId = BaseIO.readLong(stream);
		roleName = BaseIO.readUTF(stream);
		stateCode = BaseIO.readByte(stream);
		currencyA = BaseIO.readLong(stream);
		currencyB = BaseIO.readLong(stream);
		pendingId = BaseIO.readLong(stream);
		BaseIO.readByte(stream);
		rank = BaseIO.readShort(stream);
		phase = BaseIO.readByte(stream);
		lastEventTime = BaseIO.readLong(stream);
		previousValue = BaseIO.readLong(stream);
		currentValue = BaseIO.readLong(stream);
		BaseIO.readLong(stream);
		levelCode = BaseIO.readByte(stream);
		rateA = BaseIO.readInt(stream);
		rateB = BaseIO.readInt(stream);
		bonusA = BaseIO.readLong(stream);
		bonusB = BaseIO.readLong(stream);
		bonusC = BaseIO.readLong(stream);
		bonusD = BaseIO.readLong(stream);
		tierCode = BaseIO.readByte(stream);
		tierLevel = BaseIO.readByte(stream);
		extraA = BaseIO.readByte(stream);
		extraB = BaseIO.readByte(stream);
		BaseIO.readByte(stream);
		mapId = BaseIO.readShort(stream);
		powerLevel = BaseIO.readInt(stream);
		BaseIO.readInt(stream);
		BaseIO.readInt(stream);
		BaseIO.readInt(stream);
		BaseIO.readInt(stream);
		expireTime = BaseIO.readLong(stream);
		BaseIO.readLong(stream);
		BaseIO.readInt(stream);
		lastTickA = GameFlow.currentTimeMs();
		lastTickB = lastTickA;
		// An old code of 0 means nothing was loaded yet in this session, so the new code is
		// compared with the one saved for this role id (-1 if none) instead. Either way a change
		// is reported to MessageHandler, and the slot is then always rewritten.
		if(oldStateCode != 0 && stateCode != oldStateCode) {
			MessageHandler.onCode(stateCode);
		} else if(oldStateCode == 0) {
			int savedCode = findRoleSlot(roleId);
			if(savedCode != stateCode) {
				MessageHandler.onCode(stateCode);
			}
		}

		saveRoleSlot(roleId, stateCode);
	}

	public static void setSessionStart(long value) {
		sessionStart = value;
	}

	public static void setPreviousValue(long value) {
		previousValue = value;
	}

	public static void setRoleName(String name) {
		roleName = name;
	}

	public static void setCurrencyB(long value) {
		currencyB = value;
	}

	public static long getPendingId() {
		return pendingId;
	}

	public static long getSessionStart() {
		return sessionStart;
	}

	public static void setBonusB(long value) {
		bonusB = value;
	}

	public static long getPreviousValue() {
		return previousValue;
	}

	public static void setBonusD(long value) {
		bonusD = value;
	}

	public static long getBonusA() {
		return bonusA;
	}

	/**
	 * Seconds left until expireTime, truncated toward zero and negative once it has passed; 2500
	 * ms ahead gives 2.
	 */
	public static long getExpireRemaining() {
		return (expireTime - GameFlow.currentTimeMs()) / 1000L;
	}

	public static long getCurrencyB() {
		return currencyB;
	}

	public static int getRateB() {
		return rateB;
	}

	public static short getRank() {
		return rank;
	}

	public static long getLastEventTime() {
		return lastEventTime;
	}

	public static int getPowerLevel() {
		return powerLevel;
	}

	public static long getRoleId() {
		return roleId;
	}

	public static int getStateCode() {
		return stateCode;
	}

	public static int getExtraB() {
		return extraB;
	}

	public static int getExtraA() {
		return extraA;
	}

	public static String getRoleName() {
		return roleName;
	}

	public static long getCurrentValue() {
		return currentValue;
	}

	public static long getBonusB() {
		return bonusB;
	}

	public static long getBonusC() {
		return bonusC;
	}

	/**
	 * A change is reported and saved only when an earlier nonzero code was set; the first code
	 * after a reset is stored silently.
	 */
	public static void setStateCode(int code) {
		byte oldStateCode = stateCode;
		stateCode = (byte)code;
		if(oldStateCode != 0 && oldStateCode != stateCode) {
			MessageHandler.onCode(stateCode);
			saveRoleSlot(roleId, code);
		}

	}

	public static int getRateA() {
		return rateA;
	}

	public static int getMapId() {
		return mapId;
	}

	public static void setBonusC(long value) {
		bonusC = value;
	}

	public static void setLastEventTime(long value) {
		lastEventTime = value;
	}

	public static void setCurrentValue(long value) {
		currentValue = value;
	}

	public static String getTag() {
		return tag;
	}

	public static int getTierCode() {
		return tierCode;
	}

	/**
	 * Each reader consumes its part of the same stream in turn, so this call order is the
	 * snapshot's layout. The two trailing booleans go to SaveData, and LoginScreen2.loggedIn is
	 * cleared at the end.
	 */
	public static void loadAll(String stream) {
		loadState(stream);
		StateStore.finRecvQueueA(stream);
		StateStore.recvQueueA(stream);
		GeneralStore.loadSlots(stream);
		GeneralStore.loadSide(0, stream);
		GeneralStore.loadSide(1, stream);
		GeneralStore.loadAllTroopLists(stream);
		LongKeyMap.load(stream);
		RecordStore.loadRecords(stream);
		SaveData.setFlagU(BaseIO.readBoolean(stream));
		SaveData.setFlagV(BaseIO.readBoolean(stream));
		boolean wasLoggedIn = LoginScreen2.loggedIn;
		LoginScreen2.loggedIn = false;
	}

	public static void setRateA(int rate) {
		rateA = rate;
	}

	/**
	 * Returns the value stored for id, or -1 when the id has no slot or no table has been loaded.
	 */
	public static int findRoleSlot(long id) {
		int count = roleSlotIds == null?0:roleSlotIds.length;

		for(int i = 0; i < count; ++i) {
			if(id == roleSlotIds[i]) {
				return roleSlotValues[i];
			}
		}

		return -1;
	}

	/**
	 * Updates the in-memory table first, then rewrites the whole table as record 1 in the layout
	 * loadRoleSlots reads.
	 */
	public static void saveRoleSlot(long id, int value) {
		putRoleSlot(id, value);
		int count = roleSlotIds == null?0:roleSlotIds.length;
		BaseIO.openDos("RMS_ROLES_INFO_RY");
		BaseIO.writeInt("RMS_ROLES_INFO_RY", count);

		for(int i = 0; i < count; ++i) {
			BaseIO.writeLong("RMS_ROLES_INFO_RY", roleSlotIds[i]);
			BaseIO.writeInt("RMS_ROLES_INFO_RY", roleSlotValues[i]);
		}

		byte[] data = BaseIO.dos2DataArray("RMS_ROLES_INFO_RY");
		BaseIO.closeDos("RMS_ROLES_INFO_RY");
		BaseIO.openRms("RMS_ROLES_INFO_RY");
		BaseIO.setRecord("RMS_ROLES_INFO_RY", 1, data);
		BaseIO.closeRms("RMS_ROLES_INFO_RY");
	}

	/**
	 * An existing id has its value replaced rather than duplicated; a new id is appended.
	 */
	public static void putRoleSlot(long id, int value) {
		int count = roleSlotIds == null?0:roleSlotIds.length;
		int found = -1;

		for(int i = 0; i < count; ++i) {
			if(roleSlotIds[i] == id) {
				found = i;
				break;
			}
		}

		if(found >= 0 && found < count) {
			roleSlotValues[found] = value;
		} else {
			// grow both arrays by one and append the new slot
			int newCount = count + 1;
			long[] ids = new long[newCount];
			int[] values = new int[newCount];

			// With two slots, the new arrays have three entries: indices 0 and 1 are copied, and
			// index 2 takes the new id and value.
			for(int i = 0; i < newCount; ++i) {
				if(i == count) {
					ids[i] = id;
					values[i] = value;
				} else {
					ids[i] = roleSlotIds[i];
					values[i] = roleSlotValues[i];
				}
			}

			roleSlotIds = ids;
			roleSlotValues = values;
		}

	}

	public static void setCurrencyA(long value) {
		currencyA = value;
	}

	public static void setRateB(int rate) {
		rateB = rate;
	}

	/**
	 * Clears the player's timers and the listed stores, tables and screens so that a new role
	 * starts from empty state.
	 */
	public static void initAll() {
		resetTimers();
		GameState.reset();
		ItemStore.clear();
		LongKeyMap.clear();
		WorldData.clearAll();
		RecordStore.clear();
		GameState.reset();
		ItemStore.clear();
		GeneralTable.clearAll();
		StateStore.resetBuffers();
		GeneralStore.clearAll();
		PlaceTable.clear();
		SaveData.clearAll();
		TaskTable.clear();
		ArmyScreen.resetSelection();
		ChatPanel.clearChatData();
		CityPanel2.resetAllLists();
		ArmyScreen2.initAll();
		EmptyHooks.onCreate();
		ExpeditionPanel.layout();
		BuildPanel2.resetStores();
		ClanBrotherData.resetAll();
		MarketScreen.releaseResources();
		DialogPanel.clearAll();
		CityPanel.clearUi();
		AchieveScreen.clearAll();
		GeneralManager.resetLayout();
		TopListScreen.clearAllData();
		MapView.resetState();
		GuideManager.clearDone();
		AchievementPanel.clearData();
		OfficeScreen.reset();
		TaskDispatchScreen.clearTasks();
	}

	/**
	 * Unlike loadTimers, the two times are read as longs here and the ticks are not restarted, so
	 * gains keep counting from the previous tick.
	 */
	public static void loadBonusBlock(String stream) {
		currencyA = BaseIO.readLong(stream);
		currencyB = BaseIO.readLong(stream);
		rateA = BaseIO.readInt(stream);
		rateB = BaseIO.readInt(stream);
		bonusC = BaseIO.readLong(stream);
		bonusD = BaseIO.readLong(stream);
		GameSettings.setServerTime(BaseIO.readLong(stream));
		GameSettings.setElapsedTime(BaseIO.readLong(stream));
	}

	/**
	 * Reads the fixed head, restarts both ticks at now, then applies a counted list of coded
	 * fields.
	 */
	public static void loadTimers(String stream) {
		currencyA = BaseIO.readLong(stream);
		currencyB = BaseIO.readLong(stream);
		rateA = BaseIO.readInt(stream);
		rateB = BaseIO.readInt(stream);
		GameSettings.setServerTime((long)BaseIO.readInt(stream));
		GameSettings.setElapsedTime((long)BaseIO.readInt(stream));
		phase = BaseIO.readByte(stream);
		lastTickA = GameFlow.currentTimeMs();
		lastTickB = lastTickA;
		byte fieldCount = BaseIO.readByte(stream);

		// each entry is a field code followed by that field's value
		for(int i = 0; i < fieldCount; ++i) {
			// Codes not handled below read no value, so a stream holding one would misalign every
			// later field; codes 3 and 10 are read and dropped.
			int fieldCode = BaseIO.readByte(stream);
			if(fieldCode == 0) {
				byte oldStateCode = stateCode;
				stateCode = BaseIO.readByte(stream);
				// Same rule as setStateCode: only a change from a nonzero code is reported and
				// saved.
				if(oldStateCode != 0 && stateCode != oldStateCode) {
					MessageHandler.onCode(stateCode);
					saveRoleSlot(roleId, stateCode);
				}
			} else {
				long oldValue;
				if(fieldCode == 1) {
					lastEventTime = BaseIO.readLong(stream);
				} else if(fieldCode == 2) {
					oldValue = currentValue;
					currentValue = BaseIO.readLong(stream);
					// previousValue takes the old value only when the value actually changes, so a
					// repeated update keeps the earlier previous value.
					if(oldValue != currentValue) {
						previousValue = oldValue;
					}
				} else if(fieldCode == 3) {
					BaseIO.readLong(stream);
				} else if(fieldCode == 4) {
					bonusA = BaseIO.readLong(stream);
				} else if(fieldCode == 5) {
					bonusB = BaseIO.readLong(stream);
				} else if(fieldCode == 6) {
					bonusC = BaseIO.readLong(stream);
				} else if(fieldCode == 7) {
					bonusD = BaseIO.readLong(stream);
				} else if(fieldCode == 8) {
					tierCode = BaseIO.readByte(stream);
				} else if(fieldCode == 9) {
					tierLevel = BaseIO.readByte(stream);
				} else if(fieldCode == 10) {
					BaseIO.readByte(stream);
				} else if(fieldCode == 11) {
					mapId = BaseIO.readShort(stream);
					// In the stream, the map id is followed by GameState's flags, which are read
					// here so the next field code lines up.
					GameState.loadFlags(stream);
				} else if(fieldCode == 12) {
					previousValue = BaseIO.readLong(stream);
				} else if(fieldCode == 13) {
					extraA = BaseIO.readByte(stream);
				} else if(fieldCode == 14) {
					extraB = BaseIO.readByte(stream);
				} else if(fieldCode == 15) {
					powerLevel = BaseIO.readInt(stream);
				} else if(fieldCode == 91) {
					tag = BaseIO.readUTF(stream);
				}
			}
		}

	}

	public static long getCurrencyA() {
		return currencyA;
	}

	public static void setTierLevel(int level) {
		tierLevel = level;
	}

	public static void setExpireTime(long time) {
		expireTime = time;
	}

	/**
	 * Returns the first row of GameState.itemIds that contains mapId; 0 is returned both for row 0
	 * and when nothing matches or the table is null.
	 */
	public static int findMapIndex() {
		if(GameState.itemIds == null) {
			return 0;
		} else {
			for(int i = 0; i < GameState.itemIds.length; ++i) {
				for(int j = 0; j < GameState.itemIds[i].length; ++j) {
					if(mapId == GameState.itemIds[i][j]) {
						return i;
					}
				}
			}

			return 0;
		}
	}

	// members the city panel uses
	/** The general limit, the figure RolePanel's trends list shows beside the generals count. */
	public static int getMaxGenerals() {
		return tierLevel;
	}

	/** Same as getRoleName. */
	public static String getName() {
		return getRoleName();
	}

	/** The VIP level, as GameState holds it. */
	public static byte getVipLevel() {
		return (byte) GameState.getVipLevel();
	}

	/** Same as getExtraA (CityPanel's role page caches it as netVersion in both layouts). */
	public static int getNetVersion() {
		return getExtraA();
	}

	/** Sets the second currency, read after the first one as loadBonusBlock reads them. */
	public static void setMapIndex(long value) {
		setCurrencyB(value);
	}
	// end of members the city panel uses

	// members LoginScreen uses
	/** The role id read from the game-login reply (getRoleId() reads it back). */
	public static void setPlayerId(long id) {
		roleId = id;
	}
	// end of members LoginScreen uses

	// members ItemScreen, CityPanel, TopListScreen and FirstMenuScreen use
	/** The ids of the player's armies: GeneralStore's side-0 slots that hold one. */
	public static long[] getArmyIds() {
		return GeneralStore.getValidValues(0);
	}

	/** The slot of army id in GeneralStore's side 0 (-1 when unknown). */
	public static int getArmy(long armyId) {
		return GeneralStore.indexOfValue(0, armyId);
	}

	/**
	 * The id of the expedition (WorldData's expedition list) that the army in slot army marches
	 * with, -1 when it is on none.
	 */
	public static long getTaskId(int army) {
		// The slot's army id is searched in each expedition's army list. isContains is treated as
		// returning an index that is negative when the id is absent, so the first expedition
		// holding the army wins.
		long[] expeditions = WorldData.getCityIds();
		if (army < 0) {
			return -1L;
		}
		long armyId = GeneralStore.getLookupValue(0, army);
		for (int i = 0; i < expeditions.length; i++) {
			long[] armies = WorldData.getCityArmyIds(i);
			if (armies != null && BaseMath.isContains(armyId, armies) >= 0) {
				return expeditions[i];
			}
		}
		return -1L;
	}

	/** The index of expedition id in WorldData's expedition list (-1 when unknown). */
	public static int getTask(long taskId) {
		return WorldData.findHeroIndex(taskId);
	}

	/** The phase of expedition task (WorldData.phaseNames: 0 marching ... 4 returned). */
	public static int getTaskState(int army, int task) {
		return WorldData.getCityState(task);
	}

	/** The id of the player's city i, as the world map keys its cells (MapData.getOwnedCities). */
	public static long getCityPosition(int i) {
		return MapData.getOwnedCities()[i];
	}

	/** The player's main city: the first fief. */
	public static long getMainCity() {
		return StateStore.fiefIdAt(0);
	}

	/** The player's records that RecordStore holds (slots with an id; free slots are -1). */
	public static int getRecordTotal() {
		long[] ids = RecordStore.getIds();
		int n = 0;
		for (int i = 0; ids != null && i < ids.length; i++) {
			if (ids[i] >= 0) {
				n++;
			}
		}
		return n;
	}

	/** The player's country: pendingId, -1 while the player has none (LoginScreen's country detail tests it so). */
	public static long getCountryId() {
		return pendingId;
	}
	// end of members ItemScreen, CityPanel, TopListScreen and FirstMenuScreen use

	/** CartonScript, over the cartoon's frame: the tip that is up, if any. */
	public static void drawOverlay() {
		if (app.ui.TipDialog.hasOverlay()) {
			app.ui.TipDialog.drawTip();
		}
	}
}
