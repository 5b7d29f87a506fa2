package app.ui;

import scriptAPI.baseAPI.BaseUtil;

/**
 * The bar of menu buttons along the bottom of the main scenes: which menu it shows, whether it shows,
 * and the y of its top edge, above which the scenes lay out their side buttons.
 */
public class MenuBar {

	/** Top edge of the bar; the screen height while it is hidden. */
	public static int y = BaseUtil.getScreenH() - TipDialog.getElementHeight(40);
	/** The bar shows. */
	public static boolean visible = true;
	/** Index of the menu the bar shows. */
	public static int menu;

	/** Shows (visible true) or hides the bar with menu in it, and moves its top edge to match. */
	public static void show(int menu, boolean visible) {
		// menu and visible are stored before y is computed, so all three change together.
		MenuBar.menu = menu;
		MenuBar.visible = visible;
		// Hidden, the top edge drops to the screen bottom and side buttons may use the full
		// height. Example: an 800-high screen with a 32-high style-40 item gives 768.
		y = visible ? BaseUtil.getScreenH() - TipDialog.getElementHeight(40) : BaseUtil.getScreenH();
	}

	/** Lays the bar out again for the current screen size, showing menu 0. */
	public static void reset() {
		// Also recomputes y from the current screen height, so it follows a change of screen size.
		show(0, true);
	}
}
