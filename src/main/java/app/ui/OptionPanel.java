package app.ui;

/**
 * The option list of the mail screen's option state: DialogUi's list window (DialogUi.showOptionList;
 * MailScreen.drawOptionPanel draws it).
 */
public class OptionPanel {

    /** -1 while open, 0 for its return button, i + 1 for option i. */
    public static int update() {
        // Option i comes back as i + 1, so subtract one before indexing the list.
        return DialogUi.updateListWindow();
    }
}
