package app.ui;

import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

/**
 * The chat of the map and fief scenes: the messages of each channel, the chat bar in the
 * bottom-left corner and the full chat panel, and the report ("tip-off") of a player.
 *
 * Channels: 0 world, 1 country, 2 army, 3 clan, 4 system, 5 private. messages[c] holds the
 * texts of channel c, newest first, at most MAX_MESSAGES.
 *
 * chat mode: 0 the bar only, 1 the full panel is open (it then takes all input).
 * state: 0 idle, 1 the panel is open, 2 typing a message, 100 the panel was just closed (read
 * once through getActiveChatState, then 0 again).
 */
public class ChatPanel {
	public static final short CMD_SEND = 4609;
	public static final short CMD_RECEIVE_STYLE = 4608; // not 4610: that is the item use of CityPanel and FiefScene (BuildPanel2.readItemUse)
	public static final short CMD_TIP_OFF = 4611;
	public static final int CHANNELS = 6;
	public static final int MAX_MESSAGES = 20;

	/**
	 * Null until the first message arrives or after clearChatData, so readers check for null
	 * first.
	 */
	public static String[][] messages;
	public static int[] unreadCounts = new int[CHANNELS];
	public static boolean newMessage;
	public static int chatMode;
	public static int state;
	/** The channel tab shown in the full panel. */
	public static int panelMode;
	/** Menu id of the page the panel was opened over (23: the fief build menu). */
	public static int currentMenu;
	public static int panelWidth = 200;
	/**
	 * Fixed from the screen height when the class loads; switchChatPanel sets it again for each
	 * scene.
	 */
	public static int panelY2 = BaseUtil.getScreenH() - 60;
	/** Name of the player addressed by private messages; "" for none. */
	public static String targetName = "";
	/** Which channels the server sends, as the player's setting. */
	public static int receiveStyle;

	public static int panelState;
	public static byte tipOffType;
	public static long tipOffId;
	public static String tipOffText = "";
	public static long tipOffTime;
	/**
	 * -1 means no report is pending; handleTipOffState then returns 0 at once.
	 */
	public static int tipOffStep = -1;

	/**
	 * Reads the chat messages of a sync: a byte count, then per message the channel byte, the
	 * sender and the text. A private message raises the new-message flag.
	 */
	public static void readChatMessages(String struct) {
		int n = BaseIO.readByte(struct);
		for (int i = 0; i < n; i++) {
			int channel = BaseIO.readByte(struct);
			String sender = BaseIO.readUTF(struct);
			String text = BaseIO.readUTF(struct);
			addMessage(channel, sender.length() > 0 ? sender + ":" + text : text);
		}
	}

	/** Puts a text at the head of its channel, counting it unread. */
	public static void addMessage(int channel, String text) {
		// A channel out of range is filed under system (4), never dropped.
		if (channel < 0 || channel >= CHANNELS) {
			channel = 4;
		}
		if (messages == null) {
			messages = new String[CHANNELS][0];
		}
		String[] old = messages[channel];
		// Capped at MAX_MESSAGES, so the oldest text falls off the end. With 20 kept, the new list
		// is the new text plus old[0..18].
		int len = Math.min(old.length + 1, MAX_MESSAGES);
		String[] list = new String[len];
		list[0] = text;
		System.arraycopy(old, 0, list, 1, len - 1);
		messages[channel] = list;
		// Keeps counting past the cap, so it can exceed the stored length.
		unreadCounts[channel]++;
		if (channel == 5) {
			newMessage = true;
		}
	}

	/**
	 * kind 1: the unread messages of the channel; kind 0: the read ones. The unread ones stand
	 * first in messages[channel], the read ones after them.
	 */
	public static int getMessageCount(int channel, int kind) {
		if (messages == null || channel < 0 || channel >= CHANNELS) {
			return 0;
		}
		// The min keeps the read count from going negative. With 25 unread and 20 stored, this
		// gives 20 unread and 0 read.
		int unread = Math.min(unreadCounts[channel], messages[channel].length);
		return kind == 1 ? unread : messages[channel].length - unread;
	}

	public static boolean hasNewMessage() {
		return newMessage;
	}

	public static void clearNewMessage() {
		newMessage = false;
	}

	public static int getChatMode() {
		return chatMode;
	}

	/** The state as the scenes read it; a 100 (just closed) is reported once. */
	public static int getActiveChatState() {
		int s = state;
		if (s == 100) {
			state = 0;
		}
		return s;
	}

	/** Opens the full panel on the given channel tab (5: private messages). */
	public static void setMode(byte mode) {
		// A mode out of range opens the world tab. Opening a tab marks it read.
		panelMode = mode >= 0 && mode < CHANNELS ? mode : 0;
		chatMode = 1;
		state = 1;
		unreadCounts[panelMode] = 0;
	}

	/** Lays the chat bar out for the scene just entered; an open panel is closed. */
	public static void switchChatPanel() {
		panelY2 = BaseUtil.getScreenH() - 60;
		// The bar takes at most half the screen width. On a 320-wide screen it is 160.
		panelWidth = Math.min(200, BaseUtil.getScreenW() / 2);
		chatMode = 0;
		state = 0;
	}

	/** Back to the world channel with the panel closed. */
	public static void resetChatToMain() {
		panelMode = 0;
		chatMode = 0;
		state = 0;
		currentMenu = 0;
	}

	/**
	 * One frame of the chat over a scene: draw() then update(). With the bar only, a tap on the
	 * bar opens the panel. With the panel open: left/right change the channel, fire types a
	 * message (sent when the typed text arrives), return closes the panel.
	 */
	public static void updateChatState() {
		draw();
		update();
	}

	/** Opens the panel on a channel tab. */
	public static void open(int tab) {
		setMode((byte) tab);
	}

	/** Opens the panel on the tab shown last. */
	public static void open() {
		setMode((byte) panelMode);
	}

	public static void setState(int s) {
		state = s;
	}

	/** Closes the panel at once (no 100 state). */
	public static void dismiss() {
		chatMode = 0;
		state = 0;
	}

	/** The input of the chat (see updateChatState). Returns 0 while the panel is closed, -1 while open. */
	public static int update() {
		int sh = BaseUtil.getScreenH();
		if (chatMode == 0) {
			// The tap area is the same rectangle draw() fills for the bar.
			if (BaseInput.isPointerAction(1, 0, panelY2, panelWidth, sh - panelY2)) {
				// Clears the input so the scene under the chat does not also act on this tap.
				BaseInput.clearState();
				setMode((byte) panelMode);
				return -1;
			}
			return 0;
		}
		// the typed text arrives some frames after showText; it is sent once and cleared
		String text = BaseInput.getText("chatInput", "");
		if (text.length() > 0) {
			// An id of -1 leaves the private target to the name.
			sendMessage(panelMode, -1L, targetName, text);
			BaseInput.clearText("chatInput");
			// Typing ends here: the state goes from 2 back to 1.
			state = 1;
		}
		if (BaseInput.isSingleKeyPressed(4)) {
			// Channels wrap around: 0 goes to 5 and 5 goes back to 0. The tab moved to is marked
			// read.
			panelMode = panelMode > 0 ? panelMode - 1 : CHANNELS - 1;
			unreadCounts[panelMode] = 0;
		} else if (BaseInput.isSingleKeyPressed(8)) {
			panelMode = panelMode < CHANNELS - 1 ? panelMode + 1 : 0;
			unreadCounts[panelMode] = 0;
		} else if (BaseInput.isSingleKeyPressed(65536)) {
			BaseInput.clearState();
			BaseInput.showText("chatInput", "", "", 0, 0, 60, 0, false);
			state = 2;
		} else if (BaseInput.isSingleKeyPressed(262144)) {
			BaseInput.clearState();
			chatMode = 0;
			// 100 lets a scene see the close once through getActiveChatState.
			state = 100;
			return 0;
		}
		return -1;
	}

	/** Draws the bar (the two newest texts of the tab) or, when open, the whole panel. */
	public static void draw() {
		int sw = BaseUtil.getScreenW();
		int sh = BaseUtil.getScreenH();
		int fh = BasePaint.getFontHeight();
		if (chatMode == 0) {
			BasePaint.fillAlphaRect(0, 100, 0, panelY2, panelWidth, sh - panelY2);
			BasePaint.setColor(16776960);
			if (messages != null) {
				String[] list = messages[panelMode];
				for (int i = 0; i < list.length && i < 2; i++) {
					BasePaint.drawString(list[i], 5, panelY2 + 5 + i * (fh + 2), 0);
				}
			}
			return;
		}
		BasePaint.fillAlphaRect(0, 180, 0, 0, sw, sh);
		for (int c = 0; c < CHANNELS; c++) {
			BasePaint.setColor(c == panelMode ? 16776960 : 13421772);
			// Tabs are labelled 1 to 6 and spaced a sixth of the screen width apart.
			BasePaint.drawString(String.valueOf(c + 1), 10 + c * sw / CHANNELS, 5, 0);
		}
		BasePaint.setColor(16777215);
		if (messages != null) {
			String[] list = messages[panelMode];
			// A line is drawn only if the line after it would still start above the bottom. With
			// fh 12 and sh 100, five lines fit.
			for (int i = 0; i < list.length && 10 + (i + 2) * (fh + 2) < sh; i++) {
				BasePaint.drawString(list[i], 5, 10 + (i + 1) * (fh + 2), 0);
			}
		}
	}

	/** The channel of a kind of message: kinds past the channels are personal (private channel). */
	public static int getChannel(int kind) {
		return kind >= 0 && kind < CHANNELS ? kind : 5;
	}

	/**
	 * Sends a chat text to a channel; a private message goes to the player (id, or name when the
	 * id is -1). False when there is no text to send.
	 */
	public static boolean sendMessage(int channel, long targetId, String target, String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		String s = "reqChatSend";
		BaseIO.openDos(s);
		// The field order, channel, id, name, text, is the packet layout; writes must keep this
		// order.
		BaseIO.writeByte(s, (byte) channel);
		BaseIO.writeLong(s, targetId);
		BaseIO.writeUTF(s, target == null ? "" : target);
		BaseIO.writeUTF(s, text);
		byte[] data = BaseIO.dos2DataArray(s);
		BaseIO.closeDos(s);
		PacketBuffer.add(CMD_SEND, data);
		return true;
	}

	/** Stores the receive setting and tells the server. */
	public static void setMsgReceiveStyle(int style) {
		receiveStyle = style;
		sendMsgReceiveStyle(style);
	}

	public static void sendMsgReceiveStyle(int style) {
		String s = "reqChatStyle";
		BaseIO.openDos(s);
		// Only the low byte of the style is sent, while the full int is kept in receiveStyle.
		BaseIO.writeByte(s, (byte) style);
		byte[] data = BaseIO.dos2DataArray(s);
		BaseIO.closeDos(s);
		PacketBuffer.add(CMD_RECEIVE_STYLE, data);
	}

	/**
	 * Names the player to report: the kind of the report, the player's id, the reported text and
	 * its time. setPanelState then starts the confirm.
	 */
	public static void setTipOffTarget(byte type, long id, String text, long time) {
		tipOffType = type;
		tipOffId = id;
		tipOffText = text == null ? "" : text;
		tipOffTime = time;
	}

	public static int getPanelState() {
		return panelState;
	}

	/** Keeps the state to go back to and asks the player to confirm the report. */
	public static void setPanelState(int s) {
		panelState = s;
		tipOffStep = 0;
		// The confirm shows the reported text itself.
		TipDialog.showConfirm(tipOffText, 1);
	}

	/**
	 * Runs the report confirm. A yes sends the report; yes or no ends it with 0. -1 while the
	 * player has not chosen.
	 */
	public static int handleTipOffState() {
		if (tipOffStep < 0) {
			return 0;
		}
		int choice = TipDialog.pollAction();
		// Choice 0 is yes and sends the report. Choice 1 is no. Any other value keeps the dialog
		// waiting.
		if (choice == 0) {
			String s = "reqTipOff";
			BaseIO.openDos(s);
			BaseIO.writeByte(s, tipOffType);
			BaseIO.writeLong(s, tipOffId);
			BaseIO.writeUTF(s, tipOffText);
			BaseIO.writeLong(s, tipOffTime);
			byte[] data = BaseIO.dos2DataArray(s);
			BaseIO.closeDos(s);
			PacketBuffer.add(CMD_TIP_OFF, data);
			tipOffStep = -1;
			return 0;
		}
		if (choice == 1) {
			tipOffStep = -1;
			return 0;
		}
		return -1;
	}

	/** Drops all messages and the panel state, as at logout. */
	public static void clearChatData() {
		messages = null;
		// A fresh array, so every channel starts at zero unread.
		unreadCounts = new int[CHANNELS];
		newMessage = false;
		targetName = "";
		tipOffStep = -1;
		resetChatToMain();
	}
}
