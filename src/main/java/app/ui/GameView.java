package app.ui;

/**
 * The title screen (scene 2) that the old login's options page returns to ("gp_return", then
 * GameFlow.setState(2)): its login background is brought back, as the cartoon does before it
 * goes back to scene 2 (ImageCache.restoreLogin: kept images stay).
 */
public class GameView {

    /**
     * Only the login background is rebuilt, and only when keep is off. The cartoon's special image
     * is left as it is.
     */
    public static void resume() {
        ImageCache.restoreLogin();
    }
}
