package app.ui;

import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.TagPanels;

/**
 * The camp page of scene 40, which item 2 of the world map's popup 9 opens. Only its entry is
 * called: enter() drops the menus and commands of the page left behind and starts at state 0,
 * as the other pages' openers do (ArmyScreen.open).
 */
public class CampScreen {
    /** State of the page; 0 as entered. */
    public static int state;

    public static void enter() {
        // Menus, commands and tag panels of the page left behind are all dropped before state 0,
        // so none of them acts on this page.
        MenuBuffer.clear();
        CommandBuffer.clear();
        TagPanels.releaseAll();
        state = 0;
    }
}
