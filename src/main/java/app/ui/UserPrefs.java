package app.ui;

import app.data.GameSettings;

/** The saved login of the device (GameSettings' account record), as the login home screen reads it. */
public class UserPrefs {

    /** The account saved by the last login ("" when none was saved). */
    public static String getLastAccount() {
        // Not cached here; each call returns what GameSettings holds at that moment.
        return GameSettings.getAccountName();
    }
}
