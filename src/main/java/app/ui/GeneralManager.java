/*
 * Keeps the general-list screen as static state and runs it in a cycle of request, answer, input
 * and draw. requestList writes the list mode and page into a named BaseIO stream, sets byteA3 to
 * mark a pending request and queues the bytes under CMD_LIST. readList later replaces every
 * parallel row array at once, clears the pending mark and raises refreshFlag for one consumer.
 * runStateMachine moves stage between the list and the detail on keys and taps, and actOnSelected
 * sends a hire or an equip for the chosen row depending on listMode. Rows and buttons are
 * hit-tested and drawn from listRect, so initLayout must run first.
 */
package app.ui;

import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * The general list of the fief: recruiting generals, picking a general for an equipment or a
 * dispatch, and the view of one general (from the top lists or just hired).
 *
 * The list rows are parallel arrays: rowIds, generalNames2, iconIds2 (portrait), buffer (type),
 * bytesY (level), endTimes (until when a recruit offer stands) and rectTable (five stats per
 * general: speed, hp, damage, range, slot). listMode says which list is shown: 0 the recruit
 * offers, 1 the player's generals, 2 a pick for an equipment, 3 a pick for a dispatch.
 * generalIds2 holds the ids of the player's generals in the order of GeneralStore's store 0; a
 * list of the player's generals (modes 1 to 3) refreshes it.
 *
 * stage: 0 closed, 1 the list, 2 the detail of the selected row. byteA3 is 1 while a request
 * of this screen awaits its answer.
 */
public class GeneralManager {
	/**
	 * Command codes passed to PacketBuffer.add with each payload; each send method pairs one code
	 * with its own payload layout.
	 */
	public static final short CMD_LIST = 4640;
	public static final short CMD_HIRE = 4641;
	public static final short CMD_EQUIP = 4642;
	public static final short CMD_QUEUE_ADD = 4643;
	/**
	 * Row height in pixels. rowRect adds a 3-pixel gap, so row i starts at listRect[1] + 5 + i *
	 * 53. With the default top of 40, row 2 starts at 40 + 5 + 106 = 151.
	 */
	public static final int ROW_H = 50;
	/** Art of the confirm button (as the tree's other dialogs use it). */
	public static final short CONFIRM_ICON = 2570;

	/**
	 * Only readList writes this, and only outside mode 0, so it then is the same array object as
	 * rowIds until the next answer arrives; resetLayout empties it.
	 */
	public static long[] generalIds2 = new long[0];
	/**
	 * readList always gives all row arrays the same length, so index i names the same general in
	 * each; input and drawing take generalNames2.length as the row count.
	 */
	public static long[] rowIds = new long[0];
	public static String[] generalNames2 = new String[0];
	public static short[] iconIds2 = new short[0];
	public static byte[] buffer = new byte[0];
	public static byte[] bytesY = new byte[0];
	public static long[] endTimes = new long[0];
	public static short[][] rectTable = new short[0][];

	/** ScrollList key of the list. */
	public static String cacheKey = "generalList";
	public static int stage;
	/**
	 * Wraps at both ends in runStateMachine and is clamped by refreshUi when a shorter list
	 * arrives, but selectGeneral stores any value as given.
	 */
	public static int selected;
	public static int listMode;
	public static int mode2;
	public static byte mode;
	public static byte pendingType;
	public static int source;
	public static int ctrlMode;
	public static int equipCtrlType;
	public static byte byteA3;
	public static long elapsedTicks;
	public static boolean refreshFlag;
	public static int focus;
	public static int page;

	/**
	 * Stored by setSelectedEquip until a row is picked in mode 2; actOnSelected then sends
	 * equipItemId with that row's id as op 0. Slot, owner and mode are only stored here.
	 */
	public static long equipItemId;
	public static int equipSlot;
	public static long equipOwnerId;
	public static int equipMode;

	/** The general of the single view: name, type, level, flag, five stats and portrait. */
	public static String shownName = "";
	public static byte shownType;
	public static byte shownLevel;
	public static boolean shownFlag;
	public static short[] shownStats = new short[5];
	public static short shownIcon;
	public static boolean hired;

	/**
	 * x, y, width and height of the list frame. Every row, button and hit rectangle derives from
	 * it, so all of them are zero-sized until initLayout runs.
	 */
	public static int[] listRect = new int[4];

	/** Lays the list out over the screen: a framed area with a button row at the bottom. */
	public static void initLayout() {
		int sw = BaseUtil.getScreenW();
		int sh = BaseUtil.getScreenH();
		// A 20-pixel margin on each side and 40 at the top leave room for the button below. On a
		// 240x320 screen this gives {20, 40, 200, 220}, and the button sits at y 268.
		listRect = new int[]{20, 40, sw - 40, sh - 100};
		// Only opens a closed screen; relaying out while the detail is shown keeps stage 2.
		if (stage == 0) {
			stage = 1;
		}
	}

	/** Lays the list out for the equipment and dispatch picks. */
	public static void layoutGeneralPanel() {
		initLayout();
	}

	public static void resetLayout() {
		stage = 0;
		selected = 0;
		listMode = 0;
		byteA3 = 0;
		refreshFlag = false;
		hired = false;
		generalIds2 = new long[0];
		rowIds = new long[0];
		generalNames2 = new String[0];
		iconIds2 = new short[0];
		buffer = new byte[0];
		bytesY = new byte[0];
		endTimes = new long[0];
		rectTable = new short[0][];
	}

	/** Re-lays the list after its rows were replaced and keeps the selection inside it. */
	public static void refreshUi() {
		initLayout();
		// With selected 7 and a new list of 3 rows, the selection becomes 2; an empty list gives
		// 0.
		if (selected >= generalNames2.length) {
			selected = Math.max(0, generalNames2.length - 1);
		}
	}

	/** Rebuilds the list in the given display mode (after a refresh). */
	public static void drawInfoBox(int m) {
		mode2 = m;
		refreshUi();
	}

	public static void setListMode(int m) {
		listMode = m;
	}

	public static void setMode(byte m) {
		mode = m;
		listMode = m;
		stage = 1;
		selected = 0;
	}

	public static void setPendingType(byte t) {
		pendingType = t;
	}

	public static void setSource(int s) {
		source = s;
	}

	/** Asks the server for the list of the current list mode, page "p". */
	public static void requestList(int p) {
		page = p;
		String s = "reqGeneralList";
		// The stream name opens and identifies the buffer. The same name is reused on every
		// request, so the stream is closed right after dos2DataArray takes the bytes.
		BaseIO.openDos(s);
		BaseIO.writeByte(s, (byte) listMode);
		BaseIO.writeShort(s, (short) p);
		byte[] data = BaseIO.dos2DataArray(s);
		BaseIO.closeDos(s);
		// Set before queuing so a request counts as out from the moment it is queued; readList
		// clears it.
		byteA3 = 1;
		PacketBuffer.add(CMD_LIST, data);
		initLayout();
	}

	/**
	 * Reads the list answer: a byte count, then per general its id, name, portrait, type, level,
	 * offer end time and five stats. The screen is refreshed once.
	 */
	public static void readList(String struct) {
		int n = BaseIO.readByte(struct);
		// A negative count is floored to 0, which gives an empty list instead of a failing array
		// allocation.
		n = Math.max(0, n);
		rowIds = new long[n];
		generalNames2 = new String[n];
		iconIds2 = new short[n];
		buffer = new byte[n];
		bytesY = new byte[n];
		endTimes = new long[n];
		// Each row holds exactly the five shorts read below. The read order must match the
		// answer's layout field by field, or every later row is misread.
		rectTable = new short[n][5];
		for (int i = 0; i < n; i++) {
			rowIds[i] = BaseIO.readLong(struct);
			generalNames2[i] = BaseIO.readUTF(struct);
			iconIds2[i] = BaseIO.readShort(struct);
			buffer[i] = BaseIO.readByte(struct);
			bytesY[i] = BaseIO.readByte(struct);
			endTimes[i] = BaseIO.readLong(struct);
			for (int k = 0; k < 5; k++) {
				rectTable[i][k] = BaseIO.readShort(struct);
			}
		}
		// Offers in mode 0 are not the player's generals, so only the other modes refresh
		// generalIds2.
		if (listMode != 0) {
			generalIds2 = rowIds;
		}
		byteA3 = 0;
		refreshFlag = true;
		// the wait notice that the asking screen shows (the fief's recruit button) ends with the answer
		TipDialog.setLoading(false);
	}

	/** True once after the list was replaced by an answer. */
	public static boolean consumeRefreshFlag() {
		// Read and cleared together, so one refresh reaches only the first caller.
		boolean f = refreshFlag;
		refreshFlag = false;
		return f;
	}

	public static void selectGeneral(int i) {
		selected = i;
	}

	/** Shows one general in the single view. */
	public static void showGeneral(String name, byte type, byte level, boolean flag, short[] stats, short icon) {
		shownName = name == null ? "" : name;
		shownType = type;
		shownLevel = level;
		shownFlag = flag;
		// Stores the caller's array itself, such as a rectTable row, so later writes to that array
		// show in the view.
		shownStats = stats == null ? new short[5] : stats;
		shownIcon = icon;
	}

	/** Sends an equip (op 0) or unequip (op 1) of an item on a general. */
	public static void sendEquipCtrl(long generalId, long itemId, int op) {
		String s = "reqEquipCtrl";
		BaseIO.openDos(s);
		BaseIO.writeLong(s, generalId);
		BaseIO.writeLong(s, itemId);
		BaseIO.writeByte(s, (byte) op);
		byte[] data = BaseIO.dos2DataArray(s);
		BaseIO.closeDos(s);
		byteA3 = 1;
		PacketBuffer.add(CMD_EQUIP, data);
	}

	/** Sends an order for the build queue: target id, kind, amount and how it is paid (0 copper, 1 gold). */
	public static void sendBuildQueueAdd(long id, int kind, int amount, int payWith) {
		String s = "reqQueueAdd";
		BaseIO.openDos(s);
		BaseIO.writeLong(s, id);
		BaseIO.writeByte(s, (byte) kind);
		BaseIO.writeInt(s, amount);
		BaseIO.writeByte(s, (byte) payWith);
		byte[] data = BaseIO.dos2DataArray(s);
		BaseIO.closeDos(s);
		PacketBuffer.add(CMD_QUEUE_ADD, data);
	}

	/** Keeps the equipment to put on or take off: item, slot, owning general (-1: none) and mode. */
	public static void setSelectedEquip(long itemId, int slot, long ownerId, int m) {
		equipItemId = itemId;
		equipSlot = slot;
		equipOwnerId = ownerId;
		equipMode = m;
	}

	/** Moves the focus to part n of the screen (0 the list, 1 the buttons). */
	public static void onFocusLost(int n) {
		focus = n;
	}

	/** Clears the row selection and opens the pick in list mode 2 (equipment) when n is 1. */
	public static void onSelectNone(int n) {
		// Any n other than 1 only clears the selection and leaves stage and listMode as they are.
		selected = 0;
		if (n == 1) {
			listMode = 2;
			stage = 1;
			initLayout();
		}
	}

	public static void startDispatch() {
		listMode = 3;
		stage = 1;
		selected = 0;
		initLayout();
	}

	/**
	 * Input of the list. Up/down move the selection; fire on a row opens its detail, fire in
	 * the detail acts on it (hire an offer, equip the kept item on the general); return goes back
	 * from the detail, and from the list closes it. Returns 0 when closed, -1 otherwise.
	 */
	public static int runStateMachine() {
		int n = generalNames2.length;
		// Return is checked first, and the input state is cleared so the same press is not handled
		// again. From the detail it only steps back to the list.
		if (BaseInput.isSingleKeyPressed(262144)) {
			BaseInput.clearState();
			if (stage == 2) {
				stage = 1;
				return -1;
			}
			stage = 0;
			return 0;
		}
		if (stage == 1 && n > 0) {
			if (BaseInput.isSingleKeyPressed(1)) {
				// Up and down wrap: with 4 rows, up from row 0 goes to row 3, and down from row 3
				// goes to row 0.
				selected = selected > 0 ? selected - 1 : n - 1;
			} else if (BaseInput.isSingleKeyPressed(2)) {
				selected = selected < n - 1 ? selected + 1 : 0;
			}
			for (int i = 0; i < n; i++) {
				int[] r = rowRect(i);
				// The hit height is cut at the frame's bottom, so a row starting below it (h <= 0)
				// cannot be tapped. With a frame top of 40 and height 220, row 4 starts at 257 and
				// gets h = min(50, 3) = 3.
				int h = Math.min(r[3], listRect[1] + listRect[3] - r[1]);
				// A tap selects the row and opens its detail in one step, returning before the
				// fire key is checked.
				if (h > 0 && BaseInput.isPointerAction(1, r[0], r[1], r[2], h)) {
					selected = i;
					stage = 2;
					BaseInput.clearState();
					return -1;
				}
			}
			if (BaseInput.isSingleKeyPressed(65536)) {
				BaseInput.clearState();
				stage = 2;
			}
		} else if (stage == 2 && n > 0) {
			int[] b = getRecruitButtonRect();
			// The fire key or a tap on the button under the list triggers the action. The view
			// then falls back to the list even while the sent request is still pending.
			if (BaseInput.isSingleKeyPressed(65536) || BaseInput.isPointerAction(1, b[0], b[1], b[2], b[3])) {
				BaseInput.clearState();
				actOnSelected();
				stage = 1;
			}
		}
		return -1;
	}

	/** The detail's action for the selected row, by list mode. */
	public static void actOnSelected() {
		// Both the id and name arrays are checked, because selected can be set from outside to any
		// value.
		if (selected < 0 || selected >= rowIds.length || selected >= generalNames2.length) {
			return;
		}
		long id = rowIds[selected];
		if (listMode == 0) {
			String s = "reqHire";
			BaseIO.openDos(s);
			BaseIO.writeLong(s, id);
			byte[] data = BaseIO.dos2DataArray(s);
			BaseIO.closeDos(s);
			byteA3 = 1;
			PacketBuffer.add(CMD_HIRE, data);
			// In mode 0 the single view is filled from the row before any answer arrives, with the
			// flag false.
			showGeneral(generalNames2[selected], buffer[selected], bytesY[selected], false, rectTable[selected], iconIds2[selected]);
			hired = true;
		} else if (listMode == 2) {
			sendEquipCtrl(id, equipItemId, 0);
		}
	}

	public static int processState() {
		return runStateMachine();
	}

	public static int updateByMode() {
		return runStateMachine();
	}

	/** Input of the single view: "comGeneral_return" when it is left, "" otherwise. */
	public static String updateInput() {
		int[] r = getHiredRect();
		// Return, fire and a tap on the confirm button all leave the view the same way.
		if (BaseInput.isSingleKeyPressed(262144) || BaseInput.isSingleKeyPressed(65536)
				|| BaseInput.isPointerAction(1, r[0], r[1], r[2], r[3])) {
			BaseInput.clearState();
			return "comGeneral_return";
		}
		return "";
	}

	/** The rectangle of list row i. */
	public static int[] rowRect(int i) {
		// Rows are inset 5 pixels from the frame and made 10 pixels narrower. They keep going down
		// past the frame, so callers clip both drawing and hit tests.
		return new int[]{listRect[0] + 5, listRect[1] + 5 + i * (ROW_H + 3), listRect[2] - 10, ROW_H};
	}

	/** The list area of the recruit list. */
	public static int[] getRecruitListRect() {
		return new int[]{listRect[0], listRect[1], listRect[2], listRect[3]};
	}

	/** The recruit (action) button under the list. */
	public static int[] getRecruitButtonRect() {
		int bw = TipDialog.getItemWidth(40);
		int bh = TipDialog.getItemHeight(40);
		// Centered under the frame, 8 pixels below its bottom. Its size comes from TipDialog for
		// item 40, the same value drawList passes when drawing the button.
		return new int[]{listRect[0] + (listRect[2] - bw) / 2, listRect[1] + listRect[3] + 8, bw, bh};
	}

	/** The selected row. */
	public static int[] getChosenRect() {
		// A negative selection maps to row 0.
		return rowRect(Math.max(0, selected));
	}

	/** The confirm button of the single view. */
	public static int[] getHiredRect() {
		int bw = TipDialog.getItemWidth(40);
		int bh = TipDialog.getItemHeight(40);
		// Centered horizontally, with its bottom edge 20 pixels above the screen's bottom.
		return new int[]{(BaseUtil.getScreenW() - bw) / 2, BaseUtil.getScreenH() - bh - 20, bw, bh};
	}

	/** Draws the list (and the detail of the selected row in stage 2). */
	public static void drawStage() {
		drawList();
		// Only the names length is checked; the other arrays take the same index because readList
		// sizes them alike.
		if (stage == 2 && selected < generalNames2.length) {
			int fh = BasePaint.getFontHeight();
			int x = listRect[0] + 20;
			int y = listRect[1] + 20;
			// Darkens the whole frame, then writes the name with the level and one stat per line
			// below it.
			BasePaint.fillAlphaRect(0, 160, listRect[0], listRect[1], listRect[2], listRect[3]);
			BasePaint.setColor(16383799);
			BasePaint.drawString(generalNames2[selected] + " Lv" + bytesY[selected], x, y, 0);
			BasePaint.setColor(16777215);
			short[] st = rectTable[selected];
			for (int k = 0; st != null && k < st.length; k++) {
				BasePaint.drawString(String.valueOf(st[k]), x, y + (k + 1) * (fh + 3), 0);
			}
		}
	}

	public static void dispatchStage() {
		drawStage();
	}

	public static void dispatchState() {
		drawStage();
	}

	/** Draws the rows: portrait, name, level and the time the offer still stands. */
	public static void drawList() {
		TipDialog.drawFramedBox(24, listRect[0], listRect[1], listRect[2], listRect[3]);
		// The previous clip is saved and restored, so rows below the frame are cut off without
		// limiting later drawing, such as the button outside the frame.
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(listRect[0], listRect[1], listRect[2], listRect[3]);
		long now = BaseUtil.getCurTime();
		for (int i = 0; i < generalNames2.length; i++) {
			int[] r = rowRect(i);
			BasePaint.setColor(i == selected ? 5592405 : 3355443);
			BasePaint.fillRect(r[0], r[1], r[2], r[3]);
			if (i < iconIds2.length && BaseRes.isResExist(iconIds2[i])) {
				BaseRes.drawPng(iconIds2[i], r[0] + 2, r[1] + 2, 0);
			}
			BasePaint.setColor(16777215);
			BasePaint.drawString(generalNames2[i], r[0] + ROW_H + 5, r[1] + 5, 0);
			if (i < bytesY.length) {
				BasePaint.drawString("Lv" + bytesY[i], r[0] + r[2] - 5, r[1] + 5, 17);
			}
			// Remaining time of a recruit offer that has not yet ended: (endTimes[i] - now) /
			// 1000, so an end time 95500 ahead shows 95.
			if (listMode == 0 && i < endTimes.length && endTimes[i] > now) {
				BasePaint.drawString(String.valueOf((endTimes[i] - now) / 1000L), r[0] + r[2] - 5, r[1] + r[3] - 5, 18);
			}
		}
		if (clip != null && clip.length >= 4) {
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		int[] b = getRecruitButtonRect();
		// Highlighted only while focus is 1.
		TipDialog.drawLabeledItem(b[0], b[1], 40, b[2], CONFIRM_ICON, focus == 1);
	}

	/** Draws the single view of the shown general. */
	public static void draw() {
		int sw = BaseUtil.getScreenW();
		int fh = BasePaint.getFontHeight();
		int x = 30;
		int y = 40;
		// Covers the whole screen with a translucent layer before drawing the portrait, name,
		// level and stats.
		BasePaint.fillAlphaRect(0, 160, 0, 0, sw, BaseUtil.getScreenH());
		if (BaseRes.isResExist(shownIcon)) {
			BaseRes.drawPng(shownIcon, x, y, 0);
		}
		BasePaint.setColor(16383799);
		BasePaint.drawString(shownName + " Lv" + shownLevel, sw / 2, y, 33);
		BasePaint.setColor(16777215);
		for (int k = 0; k < shownStats.length; k++) {
			BasePaint.drawString(String.valueOf(shownStats[k]), sw / 2, y + (k + 1) * (fh + 4), 33);
		}
		int[] b = getHiredRect();
		TipDialog.drawLabeledItem(b[0], b[1], 40, b[2], CONFIRM_ICON, false);
	}

	/** The single view of a general just hired. */
	public static void drawHired() {
		draw();
	}
}
