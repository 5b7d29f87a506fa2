package app.ui;

/**
 * Scene 66's page and tab: BuildPanel2's mode and tab, as CityPanel's info tab sets them when it
 * switches to scene 66.
 */
public class EventScreen {

    public static void setPage(int page) {
        // The page is BuildPanel2's mode, not a list page.
        BuildPanel2.setMode(page);
    }

    public static void setTab(int tab) {
        BuildPanel2.selectTab(tab);
    }
}
