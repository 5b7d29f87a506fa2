package app.ui;

/** Detail mode 3: the mail panel that ClanBrotherData.openMailPanel lays out (ClanBrotherData.closeMenu draws it). */
public class MailComposer {

    public static void paint() {
        // Draws only; the panel is laid out by openMailPanel, not here.
        ClanBrotherData.closeMenu();
    }
}
