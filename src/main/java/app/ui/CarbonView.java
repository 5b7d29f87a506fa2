package app.ui;

/**
 * The team copy ("carbon") dispatch as BattleScreen's team detail names it: the fief the dispatch
 * starts from (RoleData.getAttribute(0)), kept before the dispatch dialog opens, as the other half
 * keeps it in GeneralManager.elapsedTicks.
 */
public class CarbonView {

    /**
     * A long, so the attribute value is kept whole, without narrowing.
     */
    public static long roleAttribute;
}
