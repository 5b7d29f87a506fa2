package app.ui;

import app.GameFlow;

/**
 * The messages page of the first menu: the info/mail screen of scene 24 (MailScreen, its tabs in
 * DialogPanel) opened at a tab, as the first menu opens that screen's other tabs.
 */
public class MessageScreen {

    /** Set while a message is being written; cleared before a page is shown. */
    public static boolean composing;

    public static void showPage(int page) {
        // The scene switches first, then DialogPanel is reset, then the tab is chosen, as every
        // scene-24 caller does.
        GameFlow.setModule(24);
        DialogPanel.resetState();
        DialogPanel.selectTab(page);
    }
}
