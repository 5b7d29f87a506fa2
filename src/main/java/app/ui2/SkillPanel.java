package app.ui2;

import app.GameFlow;
import scriptAPI.baseAPI.BaseInput;

/**
 * The skills of the main menu's right column: the lord screen (RolePanel, scene 75) on its skill
 * page, opened as the first menu opens it, in the given mode.
 */
public class SkillPanel {

    public static void open(int mode) {
        RolePanel.setMode(mode);
        RolePanel.initialize();
        // Page 4 is the skill page; it is set before the module switch.
        RolePanel.setPageIndex(4);
        // Recorded so back returns to the module that was current before.
        GameFlow.setPreviousModule(GameFlow.getCurrentModule());
        GameFlow.setModule(75);
        RolePanel.init();
        RolePanel.dirty = true;
        // Input is cleared so the opening tap does not act on the new screen.
        BaseInput.clearState();
    }
}
