package app.ui;

/**
 * State of the battle that the battle scene runs. LoadScreen calls start() once battleScene.sc
 * is loaded for a load of scene type 4, the one that ExpeditionGuide.enterBattle hands off to
 * on pattern form 3.
 */
public class BattleState {

    /** Kind of the battle shown: 0 draws the guide battle's unit names under their real names and no selection cursor. */
    public static byte battleType;

    /** Set to -100 when the game login is answered as accepted. */
    public static int mode;

    /** Enters the guide battle that waited for the battle scene to load. */
    public static void start() {
        // Hands off to the guide. Nothing is reset here, so battleType and mode keep their values.
        ExpeditionGuide.enterBattle();
    }
}
