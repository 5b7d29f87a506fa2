package app.ui;

/**
 * The text page the old login draws on screens 20 and 44 (LoginScreen.draw): ArmyScreen2's text
 * panel, titled by the given text or else by the art "icon".
 */
public class InfoPage {

    public static void draw(String title, short icon) {
        // Title and icon are passed on as they are; ArmyScreen2 chooses between them.
        ArmyScreen2.drawIllustration(title, icon);
    }
}
