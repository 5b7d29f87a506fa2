package app.ui;

import engineBase.util.Text;
import main.CanvasNM;

/** The game's text input view: the system text dialog CanvasNM shows (BaseInput.showText). */
public class InputBox {

    /** Closes the input view if it is still open; the text entered stays readable by key. */
    public static void hide() {
        final Text text = CanvasNM.text;
        // Without a text view or an activity there is nothing to close.
        if (text == null || CanvasNM.activity == null) {
            return;
        }
        // The dialog is dismissed on the UI thread. It is checked again there because it may
        // already have closed.
        CanvasNM.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (text.dialog != null && text.dialog.isShowing()) {
                    text.dialog.dismiss();
                }
            }
        });
    }
}
