package app.ui.guide;

import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

/**
 * The pointing marker of the beginner guide: a blinking arrow that shows the player where to tap
 * next on the screen of the current guide type (0: none).
 */
public class GuideOverlay {

    /** Guide type of the depot screen. */
    public static int depotMode = 3;

    private static int type;

    /** Sets the guide type of the screen now shown (0 hides the marker). */
    public static void setType(int t) {
        type = t;
    }

    /** The guide type. */
    public static int getType() {
        return type;
    }

    /** Draws the marker pointing left at (x, y) while a guide type is set; it blinks twice a second. */
    public static void draw(int x, int y) {
        // The parity flips every 250 ms. At 600 ms, 600/250 = 2, so the marker shows; at 800 ms it
        // is 3, so it hides.
        if (type == 0 || BaseUtil.getCurTime() / 250 % 2 == 1) {
            return;
        }
        BasePaint.setColor(0xffe040);
        // Each column is one pixel taller on each side, forming a head with its tip at (x, y).
        // Column 9 spans y-9..y+9.
        for (int i = 0; i < 10; i++) {
            BasePaint.drawLine(x + i, y - i, x + i, y + i);
        }
        // The shaft starts where the head ends and is centred on y (y-3..y+3).
        BasePaint.fillRect(x + 10, y - 3, 14, 7);
    }
}
