package app.ui;

/**
 * What the team detail of BattleScreen does before it switches to the world (scene 6): the map
 * view is brought back as the battle scene does on its way out (MapView.returnToMap).
 */
public class SceneManager {

    public static void release() {
        // The same step the battle scene takes on its way out, done before the switch to scene 6.
        MapView.returnToMap();
    }
}
