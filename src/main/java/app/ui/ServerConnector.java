package app.ui;

/**
 * The country list of the old login (LoginScreen.handleChooseCountry): the country view it asks
 * for is LoginScreen2's country request, the screen that view returns to is ArmyScreen2's, and the
 * wait text shown meanwhile is ArmyScreen2's text panel, which LoginScreen.drawPage draws in
 * countryState 4.
 */
public class ServerConnector {

    /** The screen the fetched country's view goes back to (ArmyScreen2.setReturnScreen). */
    public static void setStep(int screen) {
        // Only records the screen; nothing is requested until connect.
        ArmyScreen2.setReturnScreen(screen);
    }

    /** Asks for a country's info: by id when name is null, else by name (LoginScreen2.requestCountryInfo). */
    public static void connect(long countryId, String name, int page) {
        // Returns at once; the country arrives later, which is why the wait text is shown
        // meanwhile.
        LoginScreen2.requestCountryInfo(countryId, name, page);
    }

    /** Opens the text panel on the wait text. */
    public static void showWaiting(String text) {
        // The same ArmyScreen2 text panel NationDialog opens, so both share one panel.
        ArmyScreen2.openIllustration(text);
    }

    /** 0 once the text panel is closed, -1 while it stays open. */
    public static int getWaitingState() {
        // Poll every frame after showWaiting until it returns 0.
        return ArmyScreen2.checkIlluPanel();
    }
}
