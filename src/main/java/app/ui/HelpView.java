package app.ui;

/**
 * The help entry of the old login's options (LoginScreen.updateGameOptions, "gp_help"): the help
 * text opens in ArmyScreen2's text panel, which screen 20 draws through InfoPage.
 */
public class HelpView {

    /** Opens the text panel on the help text (null counts as ""). */
    public static void open(String text) {
        // Only the text is handed over; screen 20 draws it later through InfoPage.
        ArmyScreen2.openIllustration(text);
    }
}
