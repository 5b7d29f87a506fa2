package app.ui;

/**
 * LoginScreen2's drawMode 19, drawn by ImportantNotice.drawNotice(): the update of that notice.
 */
public class StatusChecker {

    /** -1 while the important notice is up, 0 once its close button is released. */
    public static int getStatus() {
        // The same call as NoticePanel.update; both report the close of the one important notice.
        return ImportantNotice.updateNotice();
    }
}
