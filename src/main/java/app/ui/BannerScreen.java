package app.ui;

import app.data.Localizer;

/**
 * Sub screen 15 of the main menu (MenuScreen): the age-rating notice behind the badge at the top
 * of the screen (resource 10265, shown while setting 16 is off), the same notice the logo screen
 * opens from its badge (ImportantNotice, text 3081). update() gives 0 once it is closed and -1
 * while it is open.
 */
public class BannerScreen {

    public static void open() {
        // Text 3081 with an empty default. The notice handles its own close, which update reports.
        ImportantNotice.showNotice(Localizer.getText(3081, "", null));
    }

    public static int update() {
        return ImportantNotice.updateNotice();
    }

    public static void draw() {
        ImportantNotice.drawNotice();
    }
}
