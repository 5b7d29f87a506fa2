package app.ui;

/**
 * The page of scene 24 that the map's main menu opens (entry 1): DialogPanel, which every other
 * caller resets after switching to scene 24.
 */
public class OptionsPage {
    public static void enter() {
        // Only resets the page; the caller has already switched to scene 24.
        DialogPanel.resetState();
    }
}
