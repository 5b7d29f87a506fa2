package app.ui;

/**
 * The march view that the item screen leaves the army screen in: whether it shows, and its state
 * and step (the item screen sets state 8, step 1 after opening an army's expedition).
 */
public class MarchScreen {
    public static boolean visible;
    public static int state;
    public static int step;

    public static void setVisible(boolean v) {
        // Only the flag changes; state and step keep their values until set directly.
        visible = v;
    }
}
