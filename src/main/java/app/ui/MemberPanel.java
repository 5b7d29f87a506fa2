package app.ui;

/**
 * The choice that CityPanel's action states 24, 32 and 63 wait on (BattleCtrl.updateConfirm and
 * updateArmyConfirm poll it; runActionState draws it through draw and update): both draw the
 * open BattleCtrl choice.
 */
public class MemberPanel {

    public static void draw() {
        // Draws the choice BattleCtrl has open; this class keeps no state of its own.
        BattleCtrl.draw();
    }

    public static void update() {
        BattleCtrl.draw();
    }
}
