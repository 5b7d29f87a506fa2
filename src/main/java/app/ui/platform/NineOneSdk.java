package app.ui.platform;

import scriptAPI.baseAPI.BaseUtil;

/**
 * 91 channel exit, called from the login screen's exit button on Nine1/duoku channels instead of
 * the game's own exit question. The 91 SDK's exit page is not in this build, so the game exits
 * directly.
 */
public class NineOneSdk {
    public static void exit() {
        // The game ends at once, with no exit question asked first.
        BaseUtil.exit();
    }
}
