package app.ui;

/**
 * The battle entry that LoadScreen calls once the battle scene is loaded: the target and the
 * command that setPendingTarget recorded (TreasureScreen 0, EscortScene 2, ArmyScreen its count)
 * go out as the fight-info request (REQ_FIGHTINFO: command byte, target id), whose reply
 * BattleScene reads to open scene 14. BattleScene.sendFightRequest is that request.
 */
public class SceneEntry {

    public static void enterBattle(long targetId, int command) {
        // Only sends the request; scene 14 opens later, once BattleScene reads the reply.
        BattleScene.sendFightRequest(targetId, command);
    }

    // members BattleScreen uses
    /**
     * The kind of the battle that a team copy's join answer names (its entry type byte): kept in
     * BattleState.battleType, which BattleScene reads (0 is the guide battle's kind: unit names
     * replaced, no selection cursor). A reading of where the byte goes, not confirmed.
     */
    public static void applyRank(byte entryType) {
        // Replaces any earlier kind; 0 switches on the guide battle's handling in BattleScene.
        BattleState.battleType = entryType;
    }
    // end of members BattleScreen uses
}
