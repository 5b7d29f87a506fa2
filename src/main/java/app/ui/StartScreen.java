package app.ui;

/**
 * The offscreen image the login releases with its background before the story script
 * (LoginScreen.leaveGameScreen): the cartoon's special image of ImageCache, as processStateChange
 * releases it in the same step.
 */
public class StartScreen extends ImageCache {

    /**
     * Read once when the class initialises; a later change to imageName does not reach this field.
     */
    public static String backgroundImage = imageName;
}
