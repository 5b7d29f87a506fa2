package app.ui;

/**
 * The game the old login's options page returns to ("gp_return", then scene 2): the music that
 * the options page left off plays on (SoundManager2.resumeMusic).
 */
public class GameView {

    public static void resume() {
        SoundManager2.resumeMusic();
    }
}
