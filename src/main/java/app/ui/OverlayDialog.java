package app.ui;

/** The dialog drawn over a finished panel: TipDialog's tip (TipDialog.showDialog puts it up). */
public class OverlayDialog {

    public static void draw() {
        // Draws whatever TipDialog holds: the tip, and any toast, highlight or press flash.
        TipDialog.drawDialog();
    }
}
