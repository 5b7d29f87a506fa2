package app.ui;

import app.ui2.MallPage;

/**
 * The mall page (scene 28) that the world map's popup 1 opens after MallPage.enterMall(), as
 * FirstMenuScreen follows enterMall() with the tab of the chosen item.
 */
public class SettingScene {

    /** Shows the mall tab index (the item chosen in popup 1). */
    public static void open(int index) {
        // Call after MallPage.enterMall(); choosing a tab by itself does not enter the mall.
        MallPage.selectTab(index);
    }
}
