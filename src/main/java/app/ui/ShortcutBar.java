package app.ui;

/**
 * The chat bar of the main scene's menu (MenuScreen): the chat button that MenuScreen lays out and
 * the line beside it. The chat itself (channels, texts, the full panel) is ChatPanel.
 */
public class ShortcutBar {
	/** The chat button: x, y, w, h and the right end of the bar; set by MenuScreen's layout. */
	public static short[] buttonRect = new short[5];
	/** Where the bar's newest chat line stands: x, y, w, h; set by MenuScreen's layout. */
	public static short[] textRect = new short[4];

	/** Opens the chat panel on a channel tab. */
	public static void open(int tab) {
		// tab is a channel tab; the chat panel takes the input until update returns 0.
		ChatPanel.open(tab);
	}

	/** The chat's input for this frame: -1 while the panel is open, 0 while it is closed. */
	public static int update() {
		// Poll every frame after open; -1 means the chat still takes the input.
		return ChatPanel.update();
	}
}
