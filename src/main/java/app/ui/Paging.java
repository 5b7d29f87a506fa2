package app.ui;

/**
 * Limits of CityPanel's paged city list: the most pages and the most rows a page that the list
 * takes (openCityList sets both before it counts the player's cities).
 */
public class Paging {
    /**
     * Both start at 0 and matter only once openCityList has set them.
     */
    public static int pageLimit;
    public static int itemLimit;
}
