package app.ui;

/**
 * The button popup of the mail screen: DialogUi's state popup ("statecompop", put up by
 * DialogUi.showStateMenu). state is 1 while it is open and 0 once a button closed it.
 */
public class PopupPanel {

    public static int state;

    /** As DialogUi.pollStateCompop: -1 while open, 0 for the last (return) button, i + 1 for button i. */
    public static int update() {
        int result = DialogUi.updatePopup();
        // Kept in step with each poll: a negative answer leaves the popup open (1), any button
        // closes it (0).
        state = result < 0 ? 1 : 0;
        return result;
    }
}
