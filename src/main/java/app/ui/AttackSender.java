package app.ui;

/**
 * The army message BattleScreen opens when a copy's opening script is skipped or not shown:
 * the same call as its other half makes there (ArmyScreen.openArmyMessage(deadline, 2)).
 */
public class AttackSender {

    public static void send(long targetId, int selectedCount) {
        // Passes both values on unchanged, in the same order.
        ArmyScreen.openArmyMessage(targetId, selectedCount);
    }
}
