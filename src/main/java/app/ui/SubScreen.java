package app.ui;

/** A sub screen page of the mail screen: the current layout's panel over the dimmed screen. */
public class SubScreen {

    public static void draw() {
        // Draws only; the dimming and the panel both come from DialogUi.
        DialogUi.drawSubScreen();
    }
}
