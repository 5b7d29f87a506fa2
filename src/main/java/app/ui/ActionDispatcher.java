/*
 * Keeps two unrelated pieces of static state: the server lists of the session reply, which
 * dispatch reads row by row, and a query dialog that runs one at a time. The dialog runs open,
 * then request, whose answer comes back under CMD_REQUEST and reaches readReply through
 * PacketDispatcher's table. update and draw run every frame and both read status, the title, the
 * buttons and replyLines. buttonRect is shared by the input and the painting, so taps land where
 * the buttons are drawn.
 */
package app.ui;

import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * A request dialog and the server lists of the session reply.
 *
 * The dialog: open() gives it a title and a row of buttons, request() sends the query whose answer
 * fills it, update() runs its input each frame and draw() paints it. status is -1 while no
 * dialog runs, 0 while the answer is awaited and 1 once it has come (readReply).
 *
 * The lists: dispatch(row, stream) reads one server list into row "row" of every list table.
 * Row 1 is the list of the login servers.
 */
public class ActionDispatcher {
	/** Command of the dialog's query: byte type, byte count, then count strings. */
	public static final short CMD_REQUEST = 4124;

	/**
	 * Each list table has two rows, so dispatch accepts only row 0 or 1. A row's seven arrays
	 * always have the same length, so one index reads one whole server across them.
	 */
	public static String[][] regionNameLists = new String[2][0];
	public static short[][] regionValueLists = new short[2][0];
	public static long[][] countryIdLists = new long[2][0];
	public static String[][] countryNameLists = new String[2][0];
	public static String[][] serverStateLists = new String[2][0];
	public static byte[][] serverFlagLists = new byte[2][0];
	public static short[][] serverLevelLists = new short[2][0];

	/** Set while an in-game card charge is on its way to the passport server. */
	public static boolean ingameChargePending;

	/**
	 * -1 makes draw paint nothing. open sets it to 0, readReply sets it to 1, and update's close
	 * returns it to -1.
	 */
	public static int status = -1;
	public static String title = "";
	public static short[] buttonIcons = new short[0];
	public static String[] buttonLabels = new String[0];
	/** Lines of the answer, shown under the title. */
	public static String[] replyLines = new String[0];
	public static int selected;
	public static int requestType;

	/**
	 * Reads a server list from the named stream into row "row": a short count, then per server
	 * the region name, the region value, the country id, the country name, the state text, a flag
	 * byte and the level.
	 */
	public static void dispatch(int row, String stream) {
		int count = BaseIO.readShort(stream);
		// A negative count leaves the row empty instead of failing the array allocation.
		if (count < 0) {
			count = 0;
		}
		// The row's arrays are replaced, not merged, so a second list for the same row drops the
		// first.
		regionNameLists[row] = new String[count];
		regionValueLists[row] = new short[count];
		countryIdLists[row] = new long[count];
		countryNameLists[row] = new String[count];
		serverStateLists[row] = new String[count];
		serverFlagLists[row] = new byte[count];
		serverLevelLists[row] = new short[count];
		// The reads must follow the packet's field order exactly; one field out of place shifts
		// every later value of every later server.
		for (int i = 0; i < count; i++) {
			regionNameLists[row][i] = BaseIO.readUTF(stream);
			regionValueLists[row][i] = BaseIO.readShort(stream);
			countryIdLists[row][i] = BaseIO.readLong(stream);
			countryNameLists[row][i] = BaseIO.readUTF(stream);
			serverStateLists[row][i] = BaseIO.readUTF(stream);
			serverFlagLists[row][i] = BaseIO.readByte(stream);
			serverLevelLists[row][i] = BaseIO.readShort(stream);
		}
	}

	/**
	 * Opens the dialog with a title and one button per label (icons give each button's art). The
	 * last button is the return button. The dialog waits for its answer (status 0).
	 */
	public static void open(String text, short[] icons, String[] labels) {
		// Nulls become empty values, so update, buttonRect and draw can use the lengths without
		// null checks.
		title = text == null ? "" : text;
		buttonIcons = icons == null ? new short[0] : icons;
		buttonLabels = labels == null ? new String[0] : labels;
		// The old answer is cleared so that draw shows the wait text until readReply fills the
		// lines.
		replyLines = new String[0];
		selected = 0;
		status = 0;
	}

	/** Sends the dialog's query of the given type with its string arguments. */
	public static void request(int type, String[] args) {
		requestType = type;
		String s = "reqDispatcher";
		BaseIO.openDos(s);
		BaseIO.writeByte(s, (byte) type);
		// A null args array sends a count of 0 and null entries send an empty string, so the count
		// written always matches the strings that follow.
		int n = args == null ? 0 : args.length;
		BaseIO.writeByte(s, (byte) n);
		for (int i = 0; i < n; i++) {
			BaseIO.writeUTF(s, args[i] == null ? "" : args[i]);
		}
		byte[] data = BaseIO.dos2DataArray(s);
		BaseIO.closeDos(s);
		// Queued under CMD_REQUEST (4124), whose answer PacketDispatcher routes back to readReply.
		PacketBuffer.add(CMD_REQUEST, data);
	}

	/** Reads the answer to request(): a byte count, then that many lines. The dialog then shows it. */
	public static void readReply(String stream) {
		// The count is a signed byte: counts above 127 arrive negative and are treated as no
		// lines.
		int n = BaseIO.readByte(stream);
		replyLines = new String[n < 0 ? 0 : n];
		for (int i = 0; i < replyLines.length; i++) {
			replyLines[i] = BaseIO.readUTF(stream);
		}
		// Setting status to 1 makes draw replace the wait text with these lines.
		status = 1;
	}

	/**
	 * Runs the dialog's input. Returns 0 when the return (last) button is picked, which closes
	 * the dialog, and -1 while it stays open; the focused button is in selected.
	 */
	public static int update() {
		int picked = updateDialog();
		// Only a pick of the last button closes the dialog; picks of other buttons return -1 and
		// leave only selected changed. With no labels, max(0, -1) is 0, so the 0 that updateDialog
		// returns for either key closes it. Example: with three buttons, picking index 2 closes
		// and index 1 does not.
		if (picked >= 0 && picked == Math.max(0, buttonLabels.length - 1)) {
			status = -1;
			return 0;
		}
		return -1;
	}

	/**
	 * Moves the focus between the buttons and reports a pick: the index of the picked button, or
	 * -1 when none was picked this frame.
	 */
	public static int updateDialog() {
		int n = buttonLabels.length;
		// With no buttons there is nothing to focus, so either of the two keys closes the dialog
		// through index 0.
		if (n == 0) {
			if (BaseInput.isSingleKeyPressed(262144) || BaseInput.isSingleKeyPressed(65536)) {
				BaseInput.clearState();
				return 0;
			}
			return -1;
		}
		if (BaseInput.isSingleKeyPressed(4) || BaseInput.isSingleKeyPressed(1)) {
			// Focus wraps at both ends: with three buttons it moves from 0 back to 2, and from 2
			// forward to 0.
			selected = selected > 0 ? selected - 1 : n - 1;
		} else if (BaseInput.isSingleKeyPressed(8) || BaseInput.isSingleKeyPressed(2)) {
			selected = selected < n - 1 ? selected + 1 : 0;
		}
		// This key picks the last (return) button whatever the focus is.
		if (BaseInput.isSingleKeyPressed(262144)) {
			BaseInput.clearState();
			return n - 1;
		}
		if (BaseInput.isSingleKeyPressed(65536)) {
			BaseInput.clearState();
			return selected;
		}
		// The first rectangle that reports a tap wins, and the tapped button also becomes the
		// focus.
		for (int i = 0; i < n; i++) {
			int[] r = buttonRect(i);
			if (BaseInput.isPointerAction(1, r[0], r[1], r[2], r[3])) {
				selected = i;
				BaseInput.clearState();
				return i;
			}
		}
		return -1;
	}

	/** The rectangle {x, y, w, h} of button i in the row along the dialog's bottom. */
	public static int[] buttonRect(int i) {
		// n is at least 1, so the width division never divides by zero. The box geometry repeats
		// draw's, so the two must change together or taps miss the painted buttons. Example: a
		// screen 240 wide gives w 180 and x 30; with three buttons bw = (180 - 40) / 3 = 46, so
		// button 1 starts at 30 + 10 + 56 = 96.
		int n = Math.max(1, buttonLabels.length);
		int w = BaseUtil.getScreenW() * 3 / 4;
		int x = (BaseUtil.getScreenW() - w) / 2;
		int bh = TipDialog.getItemHeight(40);
		// The box grows by one font height per answer line, so the buttons move down once
		// readReply fills replyLines.
		int h = BasePaint.getFontHeight() * (replyLines.length + 2) + bh + 30;
		int y = (BaseUtil.getScreenH() - h) / 2;
		int bw = (w - 10 * (n + 1)) / n;
		return new int[]{x + 10 + i * (bw + 10), y + h - bh - 10, bw, bh};
	}

	/** Paints the dialog: a framed box with the title, the answer lines (or a wait text) and the buttons. */
	public static void draw() {
		if (status < 0) {
			return;
		}
		int fh = BasePaint.getFontHeight();
		int w = BaseUtil.getScreenW() * 3 / 4;
		int x = (BaseUtil.getScreenW() - w) / 2;
		int bh = TipDialog.getItemHeight(40);
		int h = fh * (replyLines.length + 2) + bh + 30;
		int y = (BaseUtil.getScreenH() - h) / 2;
		BasePaint.fillAlphaRect(0, 128, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
		TipDialog.drawFramedBox(24, x, y, w, h);
		BasePaint.setColor(16383799);
		BasePaint.drawString(title, x + w / 2, y + 8, 33);
		BasePaint.setColor(16777215);
		if (status == 0) {
			// The wait text shares the first answer row. open clears replyLines as it sets status
			// 0, and readReply sets status 1 as it fills them, so the two never show together.
			BasePaint.drawString("...", x + w / 2, y + 8 + fh + 5, 33);
		}
		for (int i = 0; i < replyLines.length; i++) {
			BasePaint.drawString(replyLines[i], x + 10, y + 8 + (i + 1) * fh + 5, 0);
		}
		for (int i = 0; i < buttonLabels.length; i++) {
			int[] r = buttonRect(i);
			// The icon is drawn only where the icon array reaches this index and its resource
			// exists; otherwise the label text is drawn.
			if (i < buttonIcons.length && BaseRes.isResExist(buttonIcons[i])) {
				TipDialog.drawLabeledItem(r[0], r[1], 40, r[2], buttonIcons[i], i == selected);
			} else {
				TipDialog.drawLabeledItem(r[0], r[1], 40, r[2], buttonLabels[i], i == selected);
			}
		}
	}
}
