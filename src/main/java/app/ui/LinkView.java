package app.ui;

/**
 * The link page of an item: the cartoon script named by the item's label, played by CartonScript
 * (started with no next action, as the battle scene starts its cartoons) until it reports its end.
 */
public class LinkView {

    public static void load(String script) {
        // Starts with no next action unless setState is called.
        CartonScript.startScript(script);
    }

    public static void setState(int action) {
        CartonScript.setNextAction(action);
    }

    public static void handleInput() {
        CartonScript.runFrame();
    }

    /** Whether the script has ended since the last call. */
    public static boolean isFinished() {
        // consumeSkip clears the end flag, so only the first caller after the end sees true.
        return CartonScript.consumeSkip();
    }

    public static void draw() {
        CartonScript.draw();
    }
}
