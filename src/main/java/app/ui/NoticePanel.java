package app.ui;

/**
 * The notice panel over the login and mail screens: ImportantNotice's scrolling notice with its
 * close button (ImportantNotice.showNotice puts it up).
 */
public class NoticePanel {

    public static void paint() {
        ImportantNotice.drawNotice();
    }

    /** 0 once a press on the close button was released, -1 while the panel stays open. */
    public static int update() {
        // The same call as StatusChecker.getStatus, so both report the close of the same notice.
        return ImportantNotice.updateNotice();
    }
}
