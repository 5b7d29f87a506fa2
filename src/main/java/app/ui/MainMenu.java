package app.ui;

import app.ui2.GeneralPanel;

/**
 * Scene 64, the story scripts (carton0/1/2) played before the game: CartonScript. The callers pick
 * the script (reset/prepare/showMenu = CartonScript.loadScriptIndex) and what follows it
 * (showPage/enter = CartonScript.setNextAction: 0 back to scene 2, 1 game settings + scene 4,
 * 2 scene 4 + LoginScreen.resume(), 3 next script).
 */
public class MainMenu {

    /** SplashScreen, new player: script 0. */
    public static void reset(int script) {
        // Picks the script only; what follows it is set separately through showPage or enter.
        CartonScript.loadScriptIndex(script);
    }

    /** LoginScreen: script 2. */
    public static void prepare(int script) {
        // Same loader as reset and showMenu; only the caller and the script index differ.
        CartonScript.loadScriptIndex(script);
    }

    /** WelcomeScreen: script 1. */
    public static void showMenu(int script) {
        CartonScript.loadScriptIndex(script);
    }

    /** SplashScreen: what follows the script. */
    public static void showPage(int action) {
        // Takes effect once the chosen script ends, so it can be set after the script index.
        CartonScript.setNextAction(action);
    }

    /** LoginScreen: what follows the script. */
    public static void enter(int action) {
        CartonScript.setNextAction(action);
    }

    // members BattleScreen uses
    /**
     * BattleScreen, a copy's script skipped during the new-player guide: the script's last frame
     * drawn once more into the rebuilt layout (as the battle phase 5 does with CartonScript.draw).
     */
    public static void reset() {
        // Call before restore, which drops the images and resources this draw needs.
        CartonScript.draw();
    }

    /** BattleScreen, after reset: the script's images and resources dropped (CartonScript.resetScript). */
    public static void restore() {
        // After this, drawing the script again needs its images loaded anew.
        CartonScript.resetScript();
    }
    // end of members BattleScreen uses

    // members RolePanel uses
    /**
     * RolePanel, trends category 3: the generals (the category CityPanel's trends count at level
     * 6 from GeneralStore's generals), whose list GeneralPanel.openGeneralList opens.
     */
    public static void showTrendsPanel() {
        // Opens the general list only; the trends category that led here is not passed on.
        GeneralPanel.openGeneralList();
    }
    // end of members RolePanel uses
}
