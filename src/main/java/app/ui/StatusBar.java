package app.ui;

/**
 * The bar along the bottom of the map (MenuBar) as MapView.returnToMap sets it up: its style is
 * the menu it shows, and bottomY the top edge of the bar, the lowest y the map's side buttons use.
 */
public class StatusBar extends MenuBar {
    /** Top edge of the bar (MenuBar.y as last laid out). */
    public static int bottomY = MenuBar.y;
    /** The bar takes taps. */
    public static boolean enabled = true;

    public static int getStyle() {
        // The style is simply the menu index MenuBar shows.
        return menu;
    }

    public static void setStyle(int style) {
        // Keeps the current visibility; only the menu changes.
        show(style, visible);
        // Copied after show, so bottomY follows changes made through StatusBar only; a direct
        // MenuBar.show leaves it behind.
        bottomY = y;
    }

    public static void setVisible(boolean v) {
        // Keeps the current menu; only the visibility and the top edge change.
        show(menu, v);
        bottomY = y;
    }

    public static void setEnabled(boolean e) {
        // Only the flag changes; the bar keeps its place and look.
        enabled = e;
    }
}
