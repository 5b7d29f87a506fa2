/*
 * Draws one localized tip line, and a tap anywhere on screen switches to scene 4 and resets both
 * screen and config values.
 */
package app.ui;

import app.GameFlow;
import app.data.Localizer;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

public class TipScreen {

    public static void drawTip() {
        BasePaint.setColor(0);
        BasePaint.drawString(Localizer.getText(594, "", null), 100, 100, 0);
    }

    public static void handleClick() {
        // The hit area is the full screen.
        if (BaseInput.isPointerAction(1, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())) {
            GameFlow.setCurrentScene(4);
            reset();
            ConfigValues.reset();
            BaseInput.clearState();
        }
    }

    public static void reset() {
    }
}
