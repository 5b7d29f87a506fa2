package app.data.table;

/**
 * The name TaskTable.loadTypeStates uses (unqualified, so this package) for the record of office type
 * ItemTable.kindA: the ministry-of-war group data (GroupData: flag = slot count, sequence = cost
 * cut in percent, which SoldierDeployView shows; OfficeProtocol also fills them for kindA).
 */
public class AccountManager {

    /** The kindA office's level-up carries its group record; GroupData.load parses that record. */
    public static void parse(String msg) {
        // The whole message goes to GroupData.load; nothing is read here first.
        GroupData.load(msg);
    }
}
