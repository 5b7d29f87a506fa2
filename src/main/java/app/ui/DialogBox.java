package app.ui;

/**
 * The mall's request box: a tip that shows a text and waits either for the player (update) or
 * for the server (updateWaiting), drawn by draw / drawWaiting.
 */
public class DialogBox {

    private static int kind;
    private static boolean waiting;

    /** Shows text; with confirm the player answers it (update), else it waits (updateWaiting). */
    public static void show(String text, short icon, String file, String hint, short titleIcon, boolean confirm) {
        // A confirm box starts out not waiting. It waits only once update has seen its yes.
        waiting = !confirm;
        if (confirm) {
            TipDialog.showConfirm(text, 0);
        } else {
            TipDialog.showNotice(text);
        }
    }

    /** Dialog kind shown with the next page (2 role page, 3 role page with its notice). */
    public static void showKind(int k) {
        kind = k;
    }

    /** The kind set by showKind. */
    public static int getKind() {
        return kind;
    }

    /** -1 while unanswered; 1 confirmed (the box turns into a waiting notice), 0 cancelled. */
    public static int update() {
        int r = TipDialog.pollAction();
        if (r == 0) {
            waiting = true;
            // The waiting notice reuses the text the box showed.
            TipDialog.showNotice(TipDialog.message);
            return 1;
        }
        // A negative value means no answer yet; any other non-zero value counts as cancel.
        return r < 0 ? -1 : 0;
    }

    /** -1 while waiting for the server; 0 once the notice was closed by the answer. */
    public static int updateWaiting() {
        // Waiting ends as soon as the notice is gone. When nothing was waited for, this answers 0
        // at once.
        if (waiting && TipDialog.showing) {
            return -1;
        }
        waiting = false;
        return 0;
    }

    /** Draws the box. */
    public static void draw() {
        TipDialog.drawTip();
    }

    /** Same as draw. */
    public static void drawWaiting() {
        TipDialog.drawTip();
    }
}
