package app.ui2;

import app.ui.LoginScreen2;

/**
 * The notices (bulletins) of the first menu: the bulletin list LoginScreen2 fetches. Its reply in
 * scene 84 sets FirstMenuScreen.netPending, which shows the list in MenuScreen's list state 12 set
 * here, as the first menu's other bulletin command does.
 */
public class NoticeScreen {

    public static void request() {
        // The request goes out first; mode and state tell the reply to show the list.
        LoginScreen2.requestBulletinList(1);
        MenuScreen.mode = 1;
        MenuScreen.state = 12;
    }
}
