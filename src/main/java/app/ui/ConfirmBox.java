package app.ui;

/**
 * The yes / no box over the mail detail (MailScreen.detailMode 2): TipDialog's confirm tip, put up
 * by TipDialog.showConfirm. Either answer closes it and gives the detail back its mail view (mode 0).
 */
public class ConfirmBox {

    /** 1 for yes, -1 for no, 0 while unanswered (TipDialog answers 0 for yes and 1 for no). */
    public static int poll() {
        int action = TipDialog.pollAction();
        // Any other value gives 0, including the negative one that DialogBox reads as unanswered.
        return action == 0 ? 1 : action == 1 ? -1 : 0;
    }

    public static void cancel() {
        close();
    }

    public static void confirm() {
        close();
    }

    /**
     * cancel and confirm end the same way; the answer itself comes only from poll.
     */
    private static void close() {
        TipDialog.setConfirmShowing(false);
        MailScreen.detailMode = 0;
    }
}
