package app.ui;

/**
 * The stack of panels opened over the city page: open pushes the main page, popLayers closes the
 * top ones, getStatus reports whether any is still open, current is the state of the top one.
 */
public class Lists {

    /** State object of the top panel (what StateStore.create gave for it). */
    public static Object current;

    private static int depth;

    /** Opens the main page: the stack holds one layer. */
    public static void open() {
        // Opening resets the stack to one layer, whatever depth was open before.
        depth = 1;
    }

    /** Closes n layers (never below none). */
    public static void popLayers(int n) {
        // Popping more layers than are open leaves 0. current is cleared only then and is
        // otherwise left unchanged.
        depth = Math.max(0, depth - n);
        if (depth == 0) {
            current = null;
        }
    }

    /** 0 when no layer is open any more, else the number of open layers. */
    public static int getStatus() {
        return depth;
    }
}
