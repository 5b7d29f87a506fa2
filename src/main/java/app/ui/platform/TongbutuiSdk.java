package app.ui.platform;

import app.data.Localizer;
import app.ui.TipDialog;

/**
 * Tongbutui (iOS) channel panel, opened from the login screen's platform button.
 * The channel's SDK is not in this build, so the panel answers as a declined channel: the game's
 * own "not open" tip is shown.
 */
public class TongbutuiSdk {
    public static void open() {
        // Text 68 is shared by every declined channel, so they all show the same tip.
        TipDialog.showMessage(Localizer.getText(68, "di_提示未开放", null));
    }
}
