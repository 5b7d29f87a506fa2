package app.ui;

/**
 * The offscreen image the login releases with its background (LoginScreen.releaseImages):
 * the cartoon's special image of ImageCache, which processStateChange releases beside
 * "loginBakImage" in the same step.
 */
public class LoadingScreen extends ImageCache {

    /**
     * Read once when the class initialises; a later change to imageName does not reach this field.
     */
    public static String backgroundKey = imageName;
}
