/*
 * Shows a city's expedition targets and armies and sends armies out against a chosen target. open
 * asks the server for the panel through requestPanel; readPanel then fills the parallel target and
 * army arrays and rebuilds the two ListManager lists through initLayout. Each frame, updateState3
 * or one of its wrappers takes the input and draw or updateTab paints; fire on a target opens the
 * dispatch dialog, which takes all input through updateState4 until it is confirmed or cancelled.
 * A confirmed dispatch goes out through requestDetectConsume, and its answer comes back through
 * readExpeditionReply into expedReply. All state is static, so one panel and one dialog exist at a
 * time.
 */
package app.ui;

import app.GameFlow;
import app.engine.canvas.ListManager;
import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * The expedition panel of a city (scene 15, and inside the role panel, the first menu and the
 * map) and the dispatch dialog that sends armies against a target.
 *
 * Panel: tab 0 lists the targets (ListManager list "point"), tab 1 the city's armies (list
 * "NewExpedionGeneralLable"). The targets are parallel arrays indexed by target: targetIds,
 * generalNamesText (name), enemyNames (portrait), targetTypes, generalPosX/Y (map cell),
 * targetParams, targetCounters, generalDescs, and per target the slot arrays (slotTypes, slotIds,
 * slotLevels) and the enemy arrays (enemyNameMatrix, enemyPortraitIds, cellIconGrid, dataGrid,
 * enemyNameIds, enemyAmounts). The armies are armyIds and armyNames, armyCount of them.
 *
 * Dispatch dialog: opened by startExpedition (or startBattle for an automatic dispatch); the
 * player marks armies and confirms. updateState4 returns -1 while it runs, 100 when an automatic
 * dispatch was confirmed (the caller then saves it through saveProgress), 0 when an expedition
 * was sent and -100 when it was cancelled. runStage draws it.
 *
 * Panel updates (updateState3, updateOpenFrame, updateDispatchState) return 0 when the panel is
 * closed, 1 when the build panel of the city is asked for, -1 otherwise.
 */
public class ExpeditionPanel {
	// 4880 is the clan's lord-list request (ClanBrotherData): the panel's own ids stand apart
	public static final short CMD_PANEL = 5376;
	/**
	 * Requests 5376 and 5377 are answered under the same ids, and PacketDispatcher's table sends
	 * those answers to readPanel and readExpeditionReply. The replies to 5378 and 5379 go to
	 * ArmyScreen.onDialogClosed.
	 */
	public static final short CMD_EXPEDITION = 5377;
	public static final short CMD_ARMY_ACTION = 5378;
	public static final short CMD_ARMY_MOVE = 5379;
	public static final short CMD_ARMY_ORDER = 5380;
	public static final short CMD_FAVORITE = 5381;
	/**
	 * These names key the two lists in ListManager; initLayout and buildExpeditionPanel remove and
	 * recreate the lists under them.
	 */
	public static final String TARGET_LIST = "point";
	public static final String ARMY_LIST = "NewExpedionGeneralLable";
	/**
	 * One row height serves both lists, the army rectangles and the painted rows, so changing it
	 * moves the tap areas and the drawing together.
	 */
	public static final int ROW_H = 40;

	// ---- targets ----
	public static long[] targetIds = new long[0];
	public static String[] generalNamesText = new String[0];
	public static short[] enemyNames = new short[0];
	public static byte[] targetTypes = new byte[0];
	public static short[] generalPosX = new short[0];
	public static short[] generalPosY = new short[0];
	public static int[] targetParams = new int[0];
	public static int[] targetCounters = new int[0];
	public static String[] generalDescs = new String[0];
	public static byte[][] slotTypes = new byte[0][];
	public static short[][] slotIds = new short[0][];
	public static byte[][] slotLevels = new byte[0][];
	public static String[][] enemyNameMatrix = new String[0][];
	public static short[][] enemyPortraitIds = new short[0][];
	public static byte[][] cellIconGrid = new byte[0][];
	public static byte[][] dataGrid = new byte[0][];
	public static byte[][] enemyNameIds = new byte[0][];
	public static int[][] enemyAmounts = new int[0][];

	// ---- armies ----
	public static long[] armyIds = new long[0];
	public static String[] armyNames = new String[0];
	public static boolean[] armyChosen = new boolean[0];
	public static int armyCount;
	/** The ids of the armies marked in the last dispatch (drawTip). */
	public static long[] armyIds3 = new long[0];
	public static byte filledCount;
	/** The player's cities that can send expeditions. */
	public static long[] cityIds = new long[0];

	// ---- panel state ----
	public static int screenState;
	public static int tab;
	public static int selected;
	/**
	 * -1 means no city; startExpedition then falls back to the fief in view.
	 */
	public static long cityId = -1L;
	public static long targetCityId = -1L;
	public static long currentId = -1L;
	public static String cityName2 = "";
	public static int cityIndex;
	public static long attackTarget = -1L;
	public static int expedMode;
	public static short targetCellX;
	public static short targetCellY;
	public static int mode4;
	public static int gridSize;
	public static int gridCount;
	public static int cellCount;
	public static int dataCount;
	public static int phase2;
	public static int costValue;
	public static long enableTime;
	public static long baseTime;
	public static short hoverWidth;
	public static short iconWidth;
	public static boolean dirty;
	public static boolean dirty2;
	public static boolean cancelled;
	public static boolean active;
	public static boolean pending;
	public static int stage;
	public static int sceneId;
	public static String resourceKey = "sc/battleScene.sc";
	public static long speedupTarget = -1L;
	public static int armyMode;
	public static int activeSlot = -1;
	public static short[] panelRect = new short[4];
	/** The "to battle" button of the dispatch dialog. */
	public static short[] battleRect;

	// ---- dispatch dialog ----
	public static boolean dispatchOpen;
	public static int dispatchType;
	public static long dispatchTarget;
	public static String dispatchTitle = "";
	public static int dispatchFocus;
	public static int autoValue;
	public static int autoCount;
	public static long autoTime;
	public static byte autoLevel;

	/** -1 while the answer to a sent expedition is awaited; then 0 (accepted) or -100 (refused). */
	public static int expedReply;

	// ---- army chooser of other dialogs (the escort) and view mode of the map ----
	public static boolean armyScrolled;
	/**
	 * -1 for both means no filter. requestPanel writes the type as a byte and the value as an int
	 * on every request.
	 */
	public static int armyFilterType = -1;
	public static int armyFilterValue = -1;
	/** Per army type (id) a value the chooser shows beside the armies of that type. */
	public static short[] armyOffsetIds = new short[0];
	public static int[] armyOffsetValues = new int[0];
	/** How the map opened the panel (4: choose a target for the battle screen). */
	public static int viewMode;

	// ---- revenge expedition and hurdles (mail and clan views) ----
	public static int outputCount;
	public static String rewardDesc = "";
	public static boolean nextFlag;
	public static long nodeTime;
	public static String headerText = "";
	public static int battlePhase;
	public static boolean flagDisabled;
	public static String hurdleTitle = "";

	// ---------------------------------------------------------------- layout

	/** Lays the panel and its two lists out over the screen. */
	public static void initLayout() {
		int sw = BaseUtil.getScreenW();
		int sh = BaseUtil.getScreenH();
		// A 10-pixel margin on every side. On a 240 by 320 screen, panelRect is {10, 10, 220, 300}
		// and the list area {20, 50, 180, 210}, which leaves room for the title row above and the
		// battle button below.
		panelRect = new short[]{10, 10, (short) (sw - 20), (short) (sh - 20)};
		short[] listArea = {(short) (panelRect[0] + 10), (short) (panelRect[1] + 40),
				(short) (panelRect[2] - 40), (short) (panelRect[3] - 90)};
		// The list is removed first, so its items are rebuilt from scratch with one ROW_H row per
		// target held now.
		ListManager.removeList(TARGET_LIST);
		ListManager.addList(TARGET_LIST, listArea);
		for (int i = 0; i < targetIds.length; i++) {
			ListManager.addItem(TARGET_LIST, ROW_H);
		}
		// The army list shares the same area; only the tab decides which of the two is drawn.
		buildExpeditionPanel();
		int bw = TipDialog.getDigitWidth(41);
		int bh = TipDialog.getItemHeight(41);
		// The battle button is centred and sits 8 pixels above the panel's bottom edge.
		battleRect = new short[]{(short) ((sw - bw) / 2), (short) (panelRect[1] + panelRect[3] - bh - 8), (short) bw, (short) bh};
	}

	/** Lays the army list (the dispatch dialog's rows) out. */
	public static void buildExpeditionPanel() {
		short[] listArea = {(short) (panelRect[0] + 10), (short) (panelRect[1] + 40),
				(short) (panelRect[2] - 40), (short) (panelRect[3] - 90)};
		// The same rebuild for the army list, one row per army.
		ListManager.removeList(ARMY_LIST);
		ListManager.addList(ARMY_LIST, listArea);
		for (int i = 0; i < armyIds.length; i++) {
			ListManager.addItem(ARMY_LIST, ROW_H);
		}
	}

	/** The rectangles {x, y, w, h} of the army rows. */
	public static short[][] getArmyRects() {
		initLayoutIfNeeded();
		short[] area = ListManager.getState(ARMY_LIST);
		// At least one rectangle is made even with no armies, so callers also bound their loops by
		// armyIds.length.
		int n = Math.max(1, armyIds.length);
		short[][] rects = new short[n][];
		for (int i = 0; i < n; i++) {
			int off = ListManager.getItemOffset(ARMY_LIST, i);
			// A row's y is the list top plus the row's offset (never below 0) minus the list
			// state's fifth value. drawPanel uses the same formula, so taps hit the drawn rows.
			rects[i] = new short[]{area[0], (short) (area[1] + Math.max(0, off) - area[4]), area[2], ROW_H};
		}
		return rects;
	}

	public static void initLayoutIfNeeded() {
		// If either list is missing, as after layout removed them, both are rebuilt.
		if (ListManager.getState(ARMY_LIST) == null || ListManager.getState(TARGET_LIST) == null) {
			initLayout();
		}
	}

	/** Re-lays the panel at logout, with no data left. */
	public static void layout() {
		// The data arrays are emptied and the lists removed; the next draw lays the panel out
		// again through initLayoutIfNeeded.
		targetIds = new long[0];
		generalNamesText = new String[0];
		targetTypes = new byte[0];
		armyIds = new long[0];
		armyNames = new String[0];
		armyChosen = new boolean[0];
		armyIds3 = new long[0];
		cityIds = new long[0];
		armyCount = 0;
		cityId = -1L;
		targetCityId = -1L;
		currentId = -1L;
		activeSlot = -1;
		resetStage();
		ListManager.removeList(TARGET_LIST);
		ListManager.removeList(ARMY_LIST);
	}

	// ---------------------------------------------------------------- opening

	/** Opens the panel on a city and asks for its targets and armies. */
	public static void open(long city) {
		// currentId follows the opened city, so enterScreen and refreshView reopen that same city.
		cityId = city;
		currentId = city;
		tab = 0;
		selected = 0;
		screenState = 1;
		// Any open dispatch dialog is closed first. The lists are then laid out with the old data
		// until the reply replaces it.
		resetStage();
		initLayout();
		requestPanel(city);
	}

	public static void reset() {
		open(cityId);
	}

	public static void openFrame() {
		open(cityId);
	}

	public static void enterScreen() {
		// Prefers the last city opened over cityId.
		open(currentId != -1L ? currentId : cityId);
	}

	public static long getCityId() {
		return cityId;
	}

	public static void setCityId(long id) {
		cityId = id;
		open(id);
	}

	public static long getTargetCityId() {
		return targetCityId;
	}

	/** Opens the panel on a city as the city whose targets are chosen. */
	public static void setTargetCity(long id) {
		targetCityId = id;
		open(id);
	}

	public static void setTab(int t) {
		tab = t;
		selected = 0;
	}

	/** The mail chooser's stage (MailScreen sets 1 before its 6144 request), read as outputCount by ClanBrotherData's 6144 reader. */
	public static void setStage(int s) {
		stage = s;
		outputCount = s;
	}

	/** Whether the id is one of the player's expedition cities. */
	public static boolean containsId(long id) {
		for (int i = 0; i < cityIds.length; i++) {
			if (cityIds[i] == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Falls back to the first expedition city when the current one is none of them. Returns
	 * whether a hint must be shown (no city at all).
	 */
	public static boolean isTipVisible() {
		// The first expedition city becomes current whenever any exists, whatever currentId held
		// before. With no cities, currentId is left as it was and the hint is asked for.
		if (cityIds.length > 0) {
			currentId = cityIds[0];
			return false;
		}
		return true;
	}

	/** Prepares an expedition from the map against a cell: mode 0 attacks, 1 occupies. */
	public static void drawScrollingBar(int m, short cellX, short cellY) {
		expedMode = m;
		targetCellX = cellX;
		targetCellY = cellY;
		// A cell-based expedition drops any target chosen before, then reopens the panel on the
		// current city.
		attackTarget = -1L;
		open(currentId);
	}

	/** Clears the stage of the panel: no dialog, first phase. */
	public static void resetStage() {
		dispatchOpen = false;
		phase2 = 0;
		dirty = false;
		dirty2 = false;
	}

	public static void requestPanel(long city) {
		String s = "reqExpedPanel";
		BaseIO.openDos(s);
		BaseIO.writeLong(s, city);
		// The filter type goes out as one byte, so the default of -1 is sent as a byte of -1.
		BaseIO.writeByte(s, (byte) armyFilterType);
		BaseIO.writeInt(s, armyFilterValue);
		byte[] data = BaseIO.dos2DataArray(s);
		BaseIO.closeDos(s);
		// pending stays set until readPanel has read the answer.
		pending = true;
		PacketBuffer.add(CMD_PANEL, data);
	}

	/**
	 * Reads the panel answer: the city name; a byte count of expedition cities (ids); a byte
	 * count of armies (id, name); a byte count of targets (id, name, portrait, type, x, y, param,
	 * counter, description).
	 */
	public static void readPanel(String struct) {
		cityName2 = BaseIO.readUTF(struct);
		// Each count is a signed byte clamped at 0, so a negative count gives an empty section.
		// The three sections must be read in this order.
		int n = Math.max(0, (int) BaseIO.readByte(struct));
		cityIds = new long[n];
		for (int i = 0; i < n; i++) {
			cityIds[i] = BaseIO.readLong(struct);
		}
		n = Math.max(0, (int) BaseIO.readByte(struct));
		armyIds = new long[n];
		armyNames = new String[n];
		// Every reply allocates new marks, so any armies marked before the answer arrives are
		// cleared.
		armyChosen = new boolean[n];
		for (int i = 0; i < n; i++) {
			armyIds[i] = BaseIO.readLong(struct);
			armyNames[i] = BaseIO.readUTF(struct);
		}
		armyCount = n;
		n = Math.max(0, (int) BaseIO.readByte(struct));
		targetIds = new long[n];
		generalNamesText = new String[n];
		enemyNames = new short[n];
		targetTypes = new byte[n];
		generalPosX = new short[n];
		generalPosY = new short[n];
		targetParams = new int[n];
		targetCounters = new int[n];
		generalDescs = new String[n];
		for (int i = 0; i < n; i++) {
			targetIds[i] = BaseIO.readLong(struct);
			generalNamesText[i] = BaseIO.readUTF(struct);
			enemyNames[i] = BaseIO.readShort(struct);
			targetTypes[i] = BaseIO.readByte(struct);
			generalPosX[i] = BaseIO.readShort(struct);
			generalPosY[i] = BaseIO.readShort(struct);
			targetParams[i] = BaseIO.readInt(struct);
			targetCounters[i] = BaseIO.readInt(struct);
			generalDescs[i] = BaseIO.readUTF(struct);
		}
		pending = false;
		dirty = true;
		// The lists are rebuilt with the new counts so that the row offsets match the arrays.
		initLayout();
	}

	// ---------------------------------------------------------------- guide steps

	/** Builds the target list menu (list "point") from the targets held now. */
	public static void initExpedMenu() {
		initLayout();
	}

	/** Lays out the info of the chosen target for the dispatch dialog. */
	public static void setupExpedUi() {
		initLayoutIfNeeded();
		dispatchTitle = cityName2;
	}

	/** Sums the enemy amounts of the chosen target (cityIndex) into costValue. */
	public static void buildReport() {
		int total = 0;
		// Gives 0 when cityIndex is out of range or the target has no enemy row. Example:
		// enemyAmounts[cityIndex] = {120, 80} gives costValue 200.
		if (cityIndex >= 0 && cityIndex < enemyAmounts.length && enemyAmounts[cityIndex] != null) {
			for (int i = 0; i < enemyAmounts[cityIndex].length; i++) {
				total += enemyAmounts[cityIndex][i];
			}
		}
		costValue = total;
	}

	/** Whether the pointer is held on the panel. */
	public static boolean isPointerDown() {
		return BaseInput.isPointerAction(0, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
	}

	/** The ids of the armies marked in the dispatch dialog. */
	public static long[] drawTip() {
		// Counting first sizes the result exactly. Example: armyIds {11, 22, 33} with marks {true,
		// false, true} gives {11, 33}.
		int n = updateTip();
		long[] ids = new long[n];
		int k = 0;
		// Bounded by both lengths, because the marks and the ids are reallocated at different
		// times.
		for (int i = 0; i < armyChosen.length && i < armyIds.length; i++) {
			if (armyChosen[i]) {
				ids[k++] = armyIds[i];
			}
		}
		return ids;
	}

	/** How many armies are marked. */
	public static int updateTip() {
		int n = 0;
		for (int i = 0; i < armyChosen.length && i < armyIds.length; i++) {
			if (armyChosen[i]) {
				n++;
			}
		}
		return n;
	}

	/** Keeps the state slot that times the coming expedition. */
	public static void setTimeout(long slot) {
		// Narrowed to int; requestDetectConsume sends it with the next expedition.
		activeSlot = (int) slot;
	}

	// ---------------------------------------------------------------- dispatch dialog

	/**
	 * Opens the dispatch dialog against a target of a type (5 a city, 6 a revenge, 14 a dungeon
	 * ...), with the armies of "preset" marked (null: none).
	 */
	public static void startExpedition(long[] preset, int type, long target, String title) {
		dispatchType = type;
		dispatchTarget = target;
		dispatchTitle = title == null ? "" : title;
		dispatchFocus = 0;
		// The marks start fresh, sized to the armies held now.
		armyChosen = new boolean[armyIds.length];
		// Each preset id marks every army that has that id, and ids not held are ignored. A null
		// preset marks nothing.
		for (int i = 0; preset != null && i < preset.length; i++) {
			for (int k = 0; k < armyIds.length; k++) {
				if (armyIds[k] == preset[i]) {
					armyChosen[k] = true;
				}
			}
		}
		// Falls back to the fief in view only when no panel has set a city.
		if (cityId == -1L) { // the army screen's dispatch (no panel opened before): from the fief in view
			cityId = FiefScene.currentCityId;
		}
		// With no armies held, the panel is asked for again, and the rows fill once readPanel
		// answers.
		if (armyIds.length == 0 && cityId != -1L) {
			requestPanel(cityId);
		}
		// The army list is rebuilt so that getArmyRects and the drawing match the current armies.
		buildExpeditionPanel();
		dispatchOpen = true;
		dirty2 = true;
		cancelled = false;
		active = true;
	}

	/**
	 * Opens the dialog for an automatic dispatch (types 100 and 101): the marked armies, the
	 * value, count, time and level it runs with. Confirming it returns 100 and sends nothing.
	 */
	public static void startBattle(long[] preset, int type, int value, int count, long time, byte level) {
		// The automatic values are stored before the dialog opens, because startExpedition does
		// not touch them. The target is -1 and the title empty because confirming types 100 and
		// 101 sends no expedition.
		autoValue = value;
		autoCount = count;
		autoTime = time;
		autoLevel = level;
		startExpedition(preset, type, -1L, "");
	}

	/** Writes the automatic dispatch into an open stream: the marked armies, the level and the state. */
	public static void saveProgress(String stream, byte state) {
		// Meant to run after updateState4 has returned 100. closeDispatch leaves the marks in
		// armyChosen, so drawTip still yields the confirmed armies. The count goes out as one
		// byte, followed by the ids, the value, count, time, level and state.
		long[] ids = drawTip();
		BaseIO.writeByte(stream, (byte) ids.length);
		for (int i = 0; i < ids.length; i++) {
			BaseIO.writeLong(stream, ids[i]);
		}
		BaseIO.writeInt(stream, autoValue);
		BaseIO.writeInt(stream, autoCount);
		BaseIO.writeLong(stream, autoTime);
		BaseIO.writeByte(stream, autoLevel);
		BaseIO.writeByte(stream, state);
	}

	/**
	 * Input of the dispatch dialog: up/down move, fire or a tap marks an army, the battle button
	 * (or the left soft key) confirms, return cancels. See the class comment for the results.
	 */
	public static int updateState4() {
		// A closed dialog answers 0 every time, so callers that keep polling see it as closed.
		if (!dispatchOpen) {
			return 0;
		}
		int n = armyIds.length;
		// Cancel is checked before anything else and closes the dialog with cancelled set.
		if (BaseInput.isSingleKeyPressed(262144)) {
			BaseInput.clearState();
			closeDispatch(true);
			return -100;
		}
		// Moving and marking need at least one army, and the focus wraps at both ends.
		if (n > 0 && BaseInput.isSingleKeyPressed(1)) {
			dispatchFocus = dispatchFocus > 0 ? dispatchFocus - 1 : n - 1;
		} else if (n > 0 && BaseInput.isSingleKeyPressed(2)) {
			dispatchFocus = dispatchFocus < n - 1 ? dispatchFocus + 1 : 0;
		} else if (n > 0 && BaseInput.isSingleKeyPressed(65536)) {
			BaseInput.clearState();
			armyChosen[dispatchFocus] = !armyChosen[dispatchFocus];
		} else {
			// Taps are read only when no key acted this frame. A tap toggles its row and ends the
			// frame, so the confirm below waits for the next frame.
			short[][] rows = getArmyRects();
			for (int i = 0; i < n && i < rows.length; i++) {
				if (BaseInput.isPointerAction(1, rows[i][0], rows[i][1], rows[i][2], rows[i][3])) {
					BaseInput.clearState();
					dispatchFocus = i;
					armyChosen[i] = !armyChosen[i];
					return -1;
				}
			}
		}
		// Either the key or a tap on the battle button confirms. battleRect stays null until
		// initLayout has run.
		boolean confirm = BaseInput.isSingleKeyPressed(131072) || battleRect != null
				&& BaseInput.isPointerAction(1, battleRect[0], battleRect[1], battleRect[2], battleRect[3]);
		if (confirm) {
			BaseInput.clearState();
			// Confirming with nothing marked keeps the dialog open.
			if (updateTip() == 0) {
				return -1;
			}
			// The marked ids are copied into armyIds3 and filledCount, which outlive the dialog.
			armyIds3 = drawTip();
			filledCount = (byte) armyIds3.length;
			// Automatic types only close the dialog and return 100; the caller writes them with
			// saveProgress.
			if (dispatchType == 100 || dispatchType == 101) {
				closeDispatch(false);
				return 100;
			}
			// The expedition is queued before the dialog closes, with the dialog's type, target
			// and title.
			requestDetectConsume(armyIds3, dispatchType, dispatchTarget, dispatchTitle);
			closeDispatch(false);
			return 0;
		}
		return -1;
	}

	/**
	 * The marks are left as they are. Only the open and active flags change, and cancelled records
	 * how the dialog ended.
	 */
	public static void closeDispatch(boolean cancel) {
		dispatchOpen = false;
		dirty2 = false;
		cancelled = cancel;
		active = false;
	}

	/** The dispatch dialog as the army screen polls it: 0 once it is closed, -1 while it runs. */
	public static int pollDispatchResult() {
		int r = updateState4();
		// Both confirmations (0 or 100) and cancellation (-100) read as closed.
		return r == -1 ? -1 : 0;
	}

	/** Runs the dialog while it is open (the battle screen calls this every frame). */
	public static void handleExpedition() {
		if (dispatchOpen) {
			updateState4();
		}
	}

	/** Sends an expedition: the armies, the type, the target and its title. */
	public static void requestDetectConsume(long[] armies, int type, long target, String title) {
		String s = "reqExpedition";
		BaseIO.openDos(s);
		// Field order the server reads: the sending city, the type, the target, the title, the
		// timing slot, then the army count as one byte and the army ids.
		BaseIO.writeLong(s, cityId);
		BaseIO.writeByte(s, (byte) type);
		BaseIO.writeLong(s, target);
		BaseIO.writeUTF(s, title == null ? "" : title);
		BaseIO.writeInt(s, activeSlot);
		int n = armies == null ? 0 : armies.length;
		BaseIO.writeByte(s, (byte) n);
		for (int i = 0; i < n; i++) {
			BaseIO.writeLong(s, armies[i]);
		}
		byte[] data = BaseIO.dos2DataArray(s);
		BaseIO.closeDos(s);
		// Stamps the send time and resets the answer, so pollResponse gives -1 until
		// readExpeditionReply arrives.
		enableTime = GameFlow.currentTimeMs();
		expedReply = -1;
		PacketBuffer.add(CMD_EXPEDITION, data);
	}

	/** Reads the answer to an expedition: a result byte (0 accepted) and a message shown as a hint. */
	public static void readExpeditionReply(String stream) {
		byte code = BaseIO.readByte(stream);
		String msg = BaseIO.readUTF(stream);
		// Any nonzero code counts as refused.
		expedReply = code == 0 ? 0 : -100;
		// An empty message shows no hint.
		if (msg.length() > 0) {
			TipDialog.showScrollingText(msg, 1);
		}
	}

	/** The answer to the last expedition sent: -1 while awaited, 0 accepted, -100 refused. */
	public static int pollResponse() {
		return expedReply;
	}

	// ---------------------------------------------------------------- army chooser

	/** Lists only the armies fit for an order type (16 own escort, 17 other's escort); -1 none. */
	public static void setArmyFilter(int type, int value) {
		armyFilterType = type;
		armyFilterValue = value;
		// The marks are cleared and the armies are asked for again under the new filter; readPanel
		// then replaces them.
		armyChosen = new boolean[armyIds.length];
		requestPanel(cityId);
	}

	public static void setArmyOffsets(short[] ids, int[] values) {
		armyOffsetIds = ids == null ? new short[0] : ids;
		armyOffsetValues = values == null ? new int[0] : values;
	}

	/**
	 * One frame of the army chooser inside another dialog: up/down move, fire or a tap marks
	 * an army. The dialog itself confirms (drawTip gives the marked ids).
	 */
	public static void refreshArmyList() {
		int n = armyIds.length;
		// The marks are resized to the armies held now, which drops earlier marks whenever the
		// count has changed.
		if (armyChosen.length != n) {
			armyChosen = new boolean[n];
		}
		if (n == 0) {
			return;
		}
		// Keeps the focus inside a list that has shrunk.
		if (dispatchFocus >= n) {
			dispatchFocus = n - 1;
		}
		if (BaseInput.isSingleKeyPressed(1)) {
			dispatchFocus = dispatchFocus > 0 ? dispatchFocus - 1 : n - 1;
			armyScrolled = true;
		} else if (BaseInput.isSingleKeyPressed(2)) {
			dispatchFocus = dispatchFocus < n - 1 ? dispatchFocus + 1 : 0;
			armyScrolled = true;
		} else if (BaseInput.isSingleKeyPressed(65536)) {
			BaseInput.clearState();
			armyChosen[dispatchFocus] = !armyChosen[dispatchFocus];
		} else {
			short[][] rows = getArmyRects();
			for (int i = 0; i < n && i < rows.length; i++) {
				if (BaseInput.isPointerAction(1, rows[i][0], rows[i][1], rows[i][2], rows[i][3])) {
					BaseInput.clearState();
					dispatchFocus = i;
					armyChosen[i] = !armyChosen[i];
					return;
				}
			}
		}
	}

	/** Draws the armies with their marks (the chooser inside another dialog). */
	public static void drawArmyList() {
		int fh = BasePaint.getFontHeight();
		short[][] rows = getArmyRects();
		for (int i = 0; i < armyIds.length && i < rows.length; i++) {
			// The same row painting as runStage, without the dialog box and title.
			BasePaint.setColor(i == dispatchFocus ? 5592405 : 2236962);
			BasePaint.fillRect(rows[i][0], rows[i][1], rows[i][2], rows[i][3]);
			BasePaint.setColor(armyChosen.length > i && armyChosen[i] ? 65280 : 10066329);
			BasePaint.fillRect(rows[i][0] + 5, rows[i][1] + (ROW_H - 12) / 2, 12, 12);
			BasePaint.setColor(16777215);
			BasePaint.drawString(armyNames[i], rows[i][0] + 25, rows[i][1] + (ROW_H - fh) / 2, 0);
		}
	}

	// ---------------------------------------------------------------- map: choose a target

	public static void setViewMode(int m) {
		viewMode = m;
	}

	/** Asks again for the targets and armies of the current city. */
	public static void refreshView() {
		// Uses currentId when one is set, else cityId.
		requestPanel(currentId != -1L ? currentId : cityId);
	}

	/**
	 * Input of the panel when the map uses it to choose a target: fire on a target chooses it
	 * (1, getTarget gives it), return closes (0), -1 otherwise.
	 */
	public static int getState() {
		// In map mode, fire on a target picks it here, before updateState3 can open the dispatch
		// dialog. selected is checked against the target count because readPanel can shrink the
		// list.
		if (tab == 0 && targetIds.length > 0 && selected < targetIds.length && BaseInput.isSingleKeyPressed(65536)) {
			BaseInput.clearState();
			attackTarget = targetIds[selected];
			return 1;
		}
		int r = updateState3();
		// A build panel request (1) is turned into -1, so map mode never opens the build panel,
		// while 0 (closed) passes through.
		return r == 1 ? -1 : r;
	}

	public static long getTarget() {
		return attackTarget;
	}

	// ---------------------------------------------------------------- army orders

	/** An order on armies or cities (op 0 recall the armies, op 1 act on the cities), in armyMode. */
	public static void sendArmyAction(int op, long[] ids) {
		String s = "reqArmyAction";
		BaseIO.openDos(s);
		BaseIO.writeByte(s, (byte) op);
		BaseIO.writeByte(s, (byte) armyMode);
		// ids must not be null, and the count goes out as a single byte.
		BaseIO.writeByte(s, (byte) ids.length);
		for (int i = 0; i < ids.length; i++) {
			BaseIO.writeLong(s, ids[i]);
		}
		byte[] data = BaseIO.dos2DataArray(s);
		BaseIO.closeDos(s);
		PacketBuffer.add(CMD_ARMY_ACTION, data);
	}

	/** Moves armies to a target (type 8: into a fief), with three option bytes and an extra id. */
	public static void sendArmyMove(int type, long[] armies, long target, byte a, byte b, byte c, long extra) {
		String s = "reqArmyMove";
		BaseIO.openDos(s);
		BaseIO.writeByte(s, (byte) type);
		BaseIO.writeByte(s, (byte) armies.length);
		for (int i = 0; i < armies.length; i++) {
			BaseIO.writeLong(s, armies[i]);
		}
		BaseIO.writeLong(s, target);
		BaseIO.writeByte(s, a);
		BaseIO.writeByte(s, b);
		BaseIO.writeByte(s, c);
		BaseIO.writeLong(s, extra);
		byte[] data = BaseIO.dos2DataArray(s);
		BaseIO.closeDos(s);
		PacketBuffer.add(CMD_ARMY_MOVE, data);
	}

	/** Sets the order level of one army, or (whole 1) of every army of a city. */
	public static void sendArmyOrder(int whole, long id, int level) {
		String s = "reqArmyOrder";
		BaseIO.openDos(s);
		BaseIO.writeByte(s, (byte) whole);
		BaseIO.writeLong(s, id);
		BaseIO.writeByte(s, (byte) level);
		byte[] data = BaseIO.dos2DataArray(s);
		BaseIO.closeDos(s);
		PacketBuffer.add(CMD_ARMY_ORDER, data);
	}

	/** Adds (flag 0) or removes (flag 1) a city of the favourites. */
	public static void requestAddFavoriteSpace(int op, long city, int flag) {
		String s = "reqFavorite";
		BaseIO.openDos(s);
		BaseIO.writeByte(s, (byte) op);
		BaseIO.writeLong(s, city);
		BaseIO.writeByte(s, (byte) flag);
		byte[] data = BaseIO.dos2DataArray(s);
		BaseIO.closeDos(s);
		PacketBuffer.add(CMD_FAVORITE, data);
	}

	/** Whether the battle scene data is loaded. */
	public static boolean isResourceLoaded(String key) {
		// The resource counts as loaded when getResLoadState gives null for the key.
		return BaseExt.getResLoadState(key) == null;
	}

	/** Starts loading the battle scene data. */
	public static void loadResources() {
		// Calls the same load-state method with resourceKey and drops the result.
		BaseExt.getResLoadState(resourceKey);
	}

	/** Shows the title of a hurdle point that was reached. */
	public static void drawPointHurdle() {
		TipDialog.showScrollingText(hurdleTitle, 1);
	}

	// ---------------------------------------------------------------- panel input

	/**
	 * Input of the panel. Left/right switch the tabs, up/down move in the list, fire on a target
	 * opens the dispatch dialog against it, the left soft key asks for the build panel (1),
	 * return closes (0). While the dialog is open it takes the input.
	 */
	public static int updateState3() {
		// While the dialog is open it takes all the input, and the panel reports -1.
		if (dispatchOpen) {
			updateState4();
			return -1;
		}
		// The checks run in order: close, then the build panel request, then the tab switch, then
		// list movement. Each step returns or falls into an else, so one key acts per frame.
		if (BaseInput.isSingleKeyPressed(262144)) {
			BaseInput.clearState();
			screenState = 0;
			return 0;
		}
		if (BaseInput.isSingleKeyPressed(131072)) {
			BaseInput.clearState();
			return 1;
		}
		if (BaseInput.isSingleKeyPressed(4) || BaseInput.isSingleKeyPressed(8)) {
			// Left and right both toggle between the two tabs, and setTab puts the selection back
			// to row 0.
			setTab(1 - tab);
			return -1;
		}
		// n and the list name follow the tab, so movement works the same way on targets and on
		// armies.
		int n = tab == 0 ? targetIds.length : armyIds.length;
		String list = tab == 0 ? TARGET_LIST : ARMY_LIST;
		if (n > 0 && BaseInput.isSingleKeyPressed(1)) {
			selected = selected > 0 ? selected - 1 : n - 1;
			ListManager.selectItem(list, selected);
		} else if (n > 0 && BaseInput.isSingleKeyPressed(2)) {
			selected = selected < n - 1 ? selected + 1 : 0;
			ListManager.selectItem(list, selected);
		} else if (n > 0 && tab == 0 && BaseInput.isSingleKeyPressed(65536)) {
			BaseInput.clearState();
			cityIndex = selected;
			attackTarget = targetIds[selected];
			startExpedition(null, targetTypes[selected], targetIds[selected], generalNamesText[selected]);
		}
		return -1;
	}

	public static int updateOpenFrame() {
		int r = updateState3();
		// As in getState, a build panel request becomes -1.
		return r == 1 ? -1 : r;
	}

	public static int updateDispatchState() {
		return updateOpenFrame();
	}

	// ---------------------------------------------------------------- drawing

	/** Draws the panel (and the dispatch dialog over it when open). */
	public static void draw() {
		drawPanel(true);
		if (dispatchOpen) {
			runStage();
		}
	}

	public static void drawMain() {
		draw();
	}

	public static void drawOpenFrame() {
		draw();
	}

	/** The panel inside the role panel: no dimming of the screen behind. */
	public static void updateTab() {
		drawPanel(false);
		if (dispatchOpen) {
			runStage();
		}
	}

	/** The panel without the dimming overlay. */
	public static void hideGlass() {
		updateTab();
	}

	public static void drawPanel(boolean glass) {
		initLayoutIfNeeded();
		int fh = BasePaint.getFontHeight();
		// glass dims the whole screen behind the panel; updateTab passes false.
		if (glass) {
			BasePaint.fillAlphaRect(0, 128, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
		}
		TipDialog.drawFramedBox(24, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
		BasePaint.setColor(16383799);
		BasePaint.drawString(cityName2, panelRect[0] + 10, panelRect[1] + 8, 0);
		for (int t = 0; t < 2; t++) {
			BasePaint.setColor(t == tab ? 16776960 : 10066329);
			// The tabs are drawn as the numbers 1 and 2 at the top right, with the active one in a
			// different colour.
			BasePaint.drawString(String.valueOf(t + 1), panelRect[0] + panelRect[2] - 60 + t * 30, panelRect[1] + 8, 0);
		}
		String list = tab == 0 ? TARGET_LIST : ARMY_LIST;
		String[] names = tab == 0 ? generalNamesText : armyNames;
		short[] area = ListManager.getState(list);
		if (area == null) {
			return;
		}
		// The clip is saved, narrowed to the list so that rows scrolled out of it are cut, and
		// restored afterwards.
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(area[0], area[1], area[2], area[3]);
		for (int i = 0; i < names.length; i++) {
			// The same row formula as getArmyRects.
			int y = area[1] + Math.max(0, ListManager.getItemOffset(list, i)) - area[4];
			BasePaint.setColor(i == selected ? 5592405 : 2236962);
			BasePaint.fillRect(area[0], y, area[2], ROW_H);
			// Portraits are drawn only on the target tab and only when the resource exists.
			if (tab == 0 && i < enemyNames.length && BaseRes.isResExist(enemyNames[i])) {
				BaseRes.drawPng(enemyNames[i], area[0] + 2, y + 2, 0);
			}
			BasePaint.setColor(16777215);
			BasePaint.drawString(names[i] == null ? "" : names[i], area[0] + ROW_H, y + (ROW_H - fh) / 2, 0);
		}
		if (clip != null && clip.length >= 4) {
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		// The scroll bar is drawn at the list's right edge.
		ListManager.drawList(list, area[0] + area[2], area[1], area[3]);
	}

	/** Draws the dispatch dialog: title, the armies with their marks, and the battle button. */
	public static void runStage() {
		if (!dispatchOpen) {
			return;
		}
		initLayoutIfNeeded();
		int fh = BasePaint.getFontHeight();
		// A darker dimming than the panel's, painted over the panel that draw has already drawn.
		BasePaint.fillAlphaRect(0, 160, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
		TipDialog.drawFramedBox(24, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
		BasePaint.setColor(16383799);
		BasePaint.drawString(dispatchTitle, panelRect[0] + panelRect[2] / 2, panelRect[1] + 8, 33);
		short[][] rows = getArmyRects();
		for (int i = 0; i < armyIds.length && i < rows.length; i++) {
			BasePaint.setColor(i == dispatchFocus ? 5592405 : 2236962);
			BasePaint.fillRect(rows[i][0], rows[i][1], rows[i][2], rows[i][3]);
			BasePaint.setColor(armyChosen.length > i && armyChosen[i] ? 65280 : 10066329);
			BasePaint.fillRect(rows[i][0] + 5, rows[i][1] + (ROW_H - 12) / 2, 12, 12);
			BasePaint.setColor(16777215);
			BasePaint.drawString(armyNames[i], rows[i][0] + 25, rows[i][1] + (ROW_H - fh) / 2, 0);
		}
		// The button shows as enabled only when at least one army is marked, which matches the
		// confirm rule in updateState4.
		if (battleRect != null) {
			// the send button from the send image (2546) of the other army choices (EscortScene.drawEscortDialog, TreasureScreen)
			TipDialog.drawButton(battleRect[0], battleRect[1], 41, battleRect[2], 2546, updateTip() > 0);
		}
	}

	public static void drawDispatch() {
		runStage();
	}
}
