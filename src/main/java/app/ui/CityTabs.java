package app.ui;

/**
 * The city's general list: the list mode (tab) and the page asked for, GeneralManager's, as the
 * fief's recruit button opens it (setListMode(0), requestList(1), then the recruit tip).
 */
public class CityTabs {

    public static void setTab(int tab) {
        // Set the mode before asking for a page, in the recruit button's order.
        GeneralManager.setListMode(tab);
    }

    public static void setPage(int page) {
        GeneralManager.requestList(page);
    }
}
