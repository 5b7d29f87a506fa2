package app.ui;

/**
 * The lord's guild (legion) from the main menu's "more" list, for a lord in one (RoleData.getGuildId()
 * not -1; a lord in none is sent to the same tab with a hint): the country screen on its legion
 * tab (3).
 */
public class GuildScreen {

    public static void open() {
        // The country screen is initialised first, then turned to its legion tab.
        ArmyScreen2.initCountry();
        ArmyScreen2.setCountry(3);
    }
}
