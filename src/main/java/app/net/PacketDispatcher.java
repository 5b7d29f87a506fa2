/*
 * Routes each reply packet to a static reader chosen by its command id. dispatchPacket opens a
 * named input stream over the packet bytes, asks invokeHandler to find and call the reader, then
 * closes the stream and tells the caller whether reading failed. invokeHandler scans the handlers
 * table for the first row whose id equals the command. It loads the class named in that row by
 * reflection and calls that class's public one-parameter method of the row's name, giving it
 * either the stream name or the raw bytes. The table is the only shared state, and a reader is
 * found only if the class and method names in its row match the code exactly.
 */
package app.net;

import java.lang.reflect.Method;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

/**
 * Hands each command of a server reply to the handler that reads it. The server answers a request
 * under the request's own command id. {@link #handlers} names, for each command, the class and the
 * static method that reads its reply: a handler with a String parameter reads the stream opened
 * here, one with a byte[] parameter is given the packet bytes and opens its own stream.
 */
public class PacketDispatcher {

    /** command id, class, method */
    public static String[][] handlers = {
            { "25376", "app.net.building.FarmProtocol", "handleFarmInfoResponse" },
            { "25377", "app.net.building.FarmProtocol", "handlePickResponse" },
            { "25378", "app.net.building.FarmProtocol", "handleReapListResponse" },
            { "25379", "app.net.building.FarmProtocol", "handlePlayerPlantListResponse" },
            { "25380", "app.net.building.FarmProtocol", "handleInfoResponse" },
            { "25381", "app.net.building.FarmProtocol", "handlePlantLogResponse" },
            { "25382", "app.net.building.FarmProtocol", "handlePlotResponse" },
            { "25424", "app.net.building.MilitaryBuildingProtocol", "handleInfoResponse" },
            { "25425", "app.net.building.MilitaryBuildingProtocol", "handleRefreshResponse" },
            { "25440", "app.net.building.WorksBuildingProtocol", "handleInfoResponse" },
            { "25441", "app.net.building.WorksBuildingProtocol", "handleLevelUpResponse" },
            { "25442", "app.net.building.WorksBuildingProtocol", "handleRewardResponse" },
            { "25344", "app.net.building.OfficeProtocol", "onInternalInfoReply" },
            { "25345", "app.net.building.OfficeProtocol", "onOfficeBaseInfoReply" },
            { "25346", "app.net.building.OfficeProtocol", "onLevelUpReply" },
            { "25347", "app.net.building.OfficeProtocol", "onOfficeListRefreshReply" },
            { "25348", "app.net.building.OfficeProtocol", "onOfficeRefreshArgReply" },
            { "25349", "app.net.building.OfficeProtocol", "onOfficerControlReply" },
            { "25350", "app.net.building.OfficeProtocol", "onOfficerListReply" },
            { "25351", "app.net.building.OfficeProtocol", "onUseItemReply" },
            { "25352", "app.net.building.OfficeProtocol", "onOfficerRenameReply" },
            { "25361", "app.net.building.OfficeProtocol", "onInternalScriptReply" },
            { "25408", "app.net.building.OfficeProtocol", "onLibutaskInfoReply" },
            { "25409", "app.net.building.OfficeProtocol", "onLibutaskListReply" },
            { "25410", "app.net.building.OfficeProtocol", "onLibutaskDispatchReply" },
            { "25411", "app.net.building.OfficeProtocol", "onLibutaskAwardReply" },
            { "25446", "app.net.building.XingbuProtocol", "onXingbuInfoReply" },
            { "25447", "app.net.building.XingbuProtocol", "onXingbuUseRosterReply" },
            { "25448", "app.net.building.XingbuProtocol", "onXingbuLogReply" },
            { "14656", "app.net.request.ActivityProtocol", "readActivityData" },
            { "14657", "app.net.request.ActivityProtocol", "readActivityInfo" },
            { "12882", "app.net.request.FamousProtocol", "readFamousSync" },
            { "12913", "app.net.request.FamousProtocol", "readFamousResult" }, // result, then the list: GameAccess.onConfirm opens scene 79
            { "12915", "app.net.request.FamousProtocol", "readFamousCountryInfo" }, // the visit asks for its page again: the list, then the general it brings (ShopPanel.showMessage)
            { "12592", "app.net.request.RoleProtocol", "readSkillPush" },
            { "12593", "app.net.request.RoleProtocol", "readRoleStatusResult" },
            { "12612", "app.net.request.RoleProtocol", "readRoleSkillSync" },
            { "12560", "app.net.request.SyncProtocol", "readLevelNotice" },
            { "4096", "app.ui.LoginScreen", "onLoginResponse" },
            { "4099", "app.ui.LoginScreen2", "onResponse" },
            { "4100", "app.ui.LoginScreen", "onGameLogin" },
            { "4103", "app.ui.LoginScreen2", "onCreatePlayerReply" },
            { "4107", "app.ui.LoginScreen2", "receiveReply" },
            { "4106", "app.ui.ArmyScreen2", "readCountryInfo" },
            { "4108", "app.ui.ArmyScreen2", "readArmyInfo" },
            { "4110", "app.ui.ArmyScreen2", "readRound" },
            { "4124", "app.ui.ActionDispatcher", "readReply" },
            { "4640", "app.ui.GeneralManager", "readList" },
            { "4384", "app.ui.ClanBrotherData", "readReportFile" },
            // the clan (master and apprentice) control that ClanBrotherData.requestRank sends: its codes are the request's ops
            { "4388", "app.ui.ClanBrotherData", "readRelationResult" },
            { "4879", "app.ui.ClanBrotherData", "readRoleData" },
            { "4880", "app.ui.ClanBrotherData", "readLordList" },
            { "25088", "app.ui2.CheckinPage", "loadData" },
            { "25090", "app.ui2.CheckinPage", "onCheckResult" },
            { "25092", "app.ui2.CheckinPage", "onMakeupResult" },
            { "25094", "app.ui2.CheckinPage", "onClaimResult" },
            { "25095", "app.ui2.CheckinPage", "onClaimResult" },
            { "12690", "app.ui.AchieveScreen", "readTaskList" },
            { "12691", "app.ui.AchieveScreen", "readTaskResult" },
            { "12692", "app.ui.AchieveScreen", "readClaimResult" },
            { "12679", "app.ui2.RolePanel", "handleClaimReply" },
            { "25209", "app.ui.ShopPanel", "readInfo" },
            { "25208", "app.ui.ShopPanel", "readBuyResult" },
            { "4353", "app.ui.MallPanel", "readGoods" },
            { "4432", "app.ui.MarketScreen", "loadState" },
            { "4434", "app.ui.MarketScreen", "applyServerReply" },
            { "4464", "app.ui.TopListScreen", "readRoleRankData" },
            { "4466", "app.ui.TopListScreen", "readGeneralRankData" },
            { "4468", "app.ui.TopListScreen", "readCountryRankData" },
            { "4470", "app.ui.TopListScreen", "readArmyRankData" },
            { "4471", "app.ui.TopListScreen", "readInternalRankData" },
            { "25210", "app.ui.TreasureScreen", "readInfoResponse" },
            { "25211", "app.ui.TreasureScreen", "readItemUseResponse" },
            { "25212", "app.ui.TreasureScreen", "readHelpResponse" },
            { "25213", "app.ui.TreasureScreen", "readGiveUpResponse" },
            { "25214", "app.ui.TreasureScreen", "readDetailResponse" },
            { "25362", "app.ui.TreasureScreen", "readFreeListResponse" },
            { "25215", "app.ui.EquipRefineScreen", "loadEquipData" },
            { "25216", "app.ui.EquipRefineScreen", "onLianhunReply" },
            { "25217", "app.ui.EquipRefineScreen", "onStatusReply" },
            { "25224", "app.ui.GeneralExtend", "parse" },
            { "25225", "app.ui.MailSetPage", "loadReply" },
            { "4130", "app.ui.ItemScreen", "onLoad" },
            { "25140", "app.ui.DialogPanel", "readRecords" },
            { "25136", "app.ui.DialogPanel", "readRecords" }, // the questions' list that loadCsList asks for (its list type 0)
            { "25138", "app.ui.MailScreen", "readFaqList" },
            { "20742", "app.ActionSender", "readCityReply" },
            { "20743", "app.ActionSender", "readCityReply" },
            { "20744", "app.ActionSender", "readCityReply" },
            { "20745", "app.ActionSender", "readExpelReply" },
            { "20746", "app.ActionSender", "readCityReply" },
            { "20747", "app.ui.MapView", "setData" },
            { "4104", "app.ui.MapView", "handleMapData" },
            // the force map: the countries (MapView.requestForceList), then their cities (requestForceMapCity, which the first's reader sends)
            { "4496", "app.ui.MapView", "readCellTable" },
            { "4498", "app.ui.MapView", "readForceMap" },
            { "5632", "app.ui.ArmyScreen", "onDialogClosed" },
            // the army orders' wait notice is closed, and the list read again, by the army list's reader
            { "5378", "app.ui.ArmyScreen", "onDialogClosed" },
            { "5379", "app.ui.ArmyScreen", "onDialogClosed" },
            // CityCommands names each reply reader beside its command id
            { "20736", "app.ui2.ArenaManager", "readMainMsg" },
            { "20737", "app.ui.CityPanel2", "readCityInfo" },
            { "20738", "app.ui.CityPanel2", "readCityFiefList" },
            { "20739", "app.ui.CityPanel2", "readCityCollection" },
            { "20740", "app.data.StateStore", "recvFiefBuildings" },
            { "20741", "app.ui.BuildPanel2", "readBuildAction" },
            // the sender clears the reply time that its reader stamps
            { "25203", "app.ui.EscortScene", "readEscortInfo" },
            { "25204", "app.ui.EscortScene", "readRefreshResult" },
            { "25205", "app.ui.EscortScene", "readEscortDetail" },
            { "25206", "app.ui.EscortScene", "readEscortResult" },
            { "25207", "app.ui.EscortScene", "readRefillResult" },
            { "25220", "app.ui.AccountScreens", "onVerifyResponse" },
            { "25122", "app.ui2.ActivityPanel", "applyItemStatus" },
            // the reply that the sender's own flow reads (request and reply layouts match)
            { "4102", "app.ui.LoginScreen", "onCreatePlayerResponse" },
            { "5126", "app.ui.ResourceDistributionPanel", "parseResponse" },
            { "12640", "app.ui2.MallPage", "parseGoodsList" },
            { "12642", "app.ui2.MallPage", "handleGoodsReply" },
            { "5376", "app.ui.ExpeditionPanel", "readPanel" },
            { "5377", "app.ui.ExpeditionPanel", "readExpeditionReply" },
            { "5890", "app.ui.BattleScene", "loadBattleEntry" },
            { "5894", "app.ui.BattleScene", "loadBattleEntry" },
            { "24592", "app.charge.VipGiftScreen", "onDataReply" },
            { "24594", "app.charge.VipGiftScreen", "onClaimResult" },
            { "24596", "app.charge.VipGiftScreen", "onStatusReply" },
            { "24598", "app.charge.VipGiftScreen", "onClaimReply" },
            { "24600", "app.charge.VipGiftScreen", "onVipInfo" },
            { "4424", "app.ui.CityPanel", "restoreBaseName" },
            { "6432", "app.ui.ShiftMenu", "onIlluText" },
            { "6436", "app.ui.ShiftMenu", "onCommitResult" },
            // the social lists that ClanBrotherData.requestSocialInfo asks for: its reader stamps the time that the request clears
            { "6144", "app.ui.ClanBrotherData", "readBrotherBattleResult" },
            { "25121", "app.ui2.ActivityPanel", "handleVipPacket" },
            { "25123", "app.ui2.ActivityPanel", "handleItemRecord" },
            { "12619", "app.ui2.RolePanel", "loadCountryState" },
            { "6452", "app.ui.BattleScreen", "handleJoinResult" },
            { "6462", "app.ui.BattleScreen", "readSaveData" }, // the chest pick's result (reqFBResultInfo): copy, score, reward, the chests' kinds
            { "4374", "app.ui.MailScreen", "readMailStateResult" },
            { "4376", "app.ui.MailScreen", "readSendResult" },
            { "4609", "app.ui.ChatPanel", "readChatMessages" },
            { "4372", "app.ui.MailScreen", "loadBattleInfo" },
            { "4356", "app.data.ItemStore", "loadItems" },
            { "4355", "app.ui.CityPanel", "restoreState" },
            // the item panel's use (BuildPanel2.sendItemUse) goes out under the command its opener gives
            { "4418", "app.ui.BuildPanel2", "readItemUse" },
            { "4610", "app.ui.BuildPanel2", "readItemUse" },
            { "4612", "app.ui.BuildPanel2", "readItemUse" },
            { "4614", "app.ui.BuildPanel2", "readItemUse" },
            { "4616", "app.ui.BuildPanel2", "readItemUse" },
            { "4619", "app.ui.BuildPanel2", "readItemUse" },
            { "4672", "app.ui.BuildPanel2", "readItemUse" },
            { "5412", "app.ui.BuildPanel2", "readItemUse" },
            // the team dungeon (BattleScreen's reqFB* requests) and the battle's attack aim (BattleScene)
            { "6448", "app.ui.BattleScreen", "loadProgress" },
            { "6450", "app.ui.BattleScreen", "loadResultInfo" },
            { "6454", "app.ui.BattleScreen", "readTeamData" },
            { "6456", "app.ui.BattleScreen", "handleMessage" },
            { "6458", "app.ui.BattleScreen", "handleReply" },
            { "6459", "app.ui.BattleScreen", "handleJoinResult" },
            { "6460", "app.ui.BattleScreen", "loadRecords" },
            { "6461", "app.ui.BattleScreen", "readTeamData" },
            { "5892", "app.ui.BattleScene", "skipBattleFlag" },
            // the data readers: a tech's research info, the generals' teams, the login sync that answers the guide's step
            { "4677", "app.data.StateStore", "recvTechInfo" },
            { "4629", "app.data.GeneralStore", "applyUnitData" },
            { "12585", "app.net.request.SyncProtocol", "readLoginSync" },
            // the lord panel (RolePanel, scene 75): the title list, a title activated, the show switch, one achievement's detail
            { "12675", "app.ui2.RolePanel", "readNicknameList" },
            { "12676", "app.ui2.RolePanel", "loadTitleSelection" },
            { "12678", "app.ui2.RolePanel", "handleVisibilityReply" },
            { "12674", "app.ui2.RolePanel", "parseItemList" },
            // the clan's replies: each read by the reader of its request's layout in ClanBrotherData
            { "4386", "app.ui.ClanBrotherData", "readMailResult" }, // requestMana (a relation added 0 / deleted 1)
            { "4390", "app.ui.ClanBrotherData", "readFiefResult" }, // requestApply (the sworn brothers' control, its op)
            { "5120", "app.ui.ClanBrotherData", "readInviteReply" }, // requestCity (the invitation into the country)
            { "6146", "app.ui.ClanBrotherData", "readSiegeState" }, // sendClanRequest (its list type, then that bond list)
            { "6148", "app.ui.ClanBrotherData", "readMemberList" }, // sendRoleListRequest (its list type, then the roles)
            { "6150", "app.ui.ClanBrotherData", "readRecordList" }, // requestBrotherBattleReportList (its tab, then the reports)
            { "6152", "app.ui.ClanBrotherData", "readKingCityState" }, // sendZeroRequest (the brothers' bond list, row 2)
            // mail: the compose page's recent receivers, a battle report's result and course pages, the customer service's FAQ list and a question solved or rated
            { "4378", "app.ui.MailScreen", "readItemTable" },
            { "4383", "app.ui.MailScreen", "readRecordText" },
            { "4381", "app.ui.MailScreen", "readBattleLog" },
            { "25141", "app.ui.MailScreen", "readFaqList" },
            { "25143", "app.ui.DialogPanel", "applyRecordUpdate" },
            // the login and the server shift: the country list of role creation, the activation code's login, the role picked, the shift's server list, state and cancel
            { "5158", "app.ui.LoginScreen2", "onSessionReply" },
            { "4101", "app.ui.LoginScreen", "handleBindReply" },
            { "4118", "app.ui.LoginScreen2", "onLoginResult" },
            { "6434", "app.ui.ShiftMenu", "onServerList" },
            { "6438", "app.ui.ShiftMenu", "onShiftResult" },
            { "6440", "app.ui.ShiftMenu", "onShiftRequestResult" },
            // others: the readers of the item use, the role's status list, the fighting-city report, the help texts, the share and the promo
            { "4420", "app.ui.CityPanel", "loadState" }, // sendItemRequest sets pendingIndex 0, which this reader reads
            { "4416", "app.ui.CityPanel", "loadAndReset" },
            { "4114", "app.ui.MapView", "readCityUpdate" },
            { "4120", "app.ui.DialogUi", "handleResponse" },
            { "25202", "app.charge.ShareDialog", "printSavedByte" },
            { "25097", "app.charge.AndroidFacebookPromo", "loadData" },
    };

    /**
     * Returns true when the handler could not read the packet's data (the rest of the batch is
     * then not to be trusted, so the caller stops it). A command that no handler reads is skipped.
     */
    public static boolean dispatchPacket(short cmd, byte[] data, String stream) {
        // A null packet counts as a failed read, so the caller stops the batch. No stream is
        // opened for it, which keeps the open and close below paired.
        if (data == null) return true;
        // The stream must be open before the reader runs, because String-taking readers such as
        // ActionDispatcher.readReply only get the stream's name and read from it through BaseIO.
        // It is opened even for byte[] readers, which open their own stream and leave this one
        // unread.
        BaseIO.openDis(data, stream);
        // Stays false unless the lookup or the reader throws; a command that has no reader is not
        // counted as a failure.
        boolean failed = false;
        try {
            // invokeHandler returns false when no row, class or method matched; the packet is then
            // logged and skipped, and the rest of the batch goes on.
            if (!invokeHandler(cmd, data, stream)) {
                BaseUtil.println("no handler for command " + cmd);
            }
        } catch (Exception e) {
            // Every exception from the lookup or the call lands here. That includes what
            // Method.invoke wraps in InvocationTargetException when the reader itself throws, the
            // NullPointerException of a non-static reader called without a receiver, and the
            // IllegalArgumentException of an argument that does not fit the parameter.
            e.printStackTrace();
            failed = true;
        }
        // Reached on both the normal and the caught path, so every openDis above is matched by a
        // close whether or not the reader threw.
        BaseIO.closeDis(stream);
        // true only for a null packet or for a lookup or reader that threw.
        return failed;
    }

    /**
     * Looks the command up and calls its reader. Returns true once a reader ran, and false when no
     * row has the id, when the row's class cannot be loaded, or when that class has no public
     * one-parameter method of the row's name. Exceptions from parsing a row's id or from the call
     * itself pass up to dispatchPacket. Example: cmd 4124 matches the row for
     * app.ui.ActionDispatcher, whose public static readReply(String) is called with the stream
     * name; cmd 5377 reaches ExpeditionPanel.readExpeditionReply the same way.
     */
    public static boolean invokeHandler(short cmd, byte[] data, String stream) throws Exception {
        // A linear scan over the whole table on every packet; the ids are kept as text and parsed
        // again on each pass.
        for (int i = 0; i < handlers.length; i++) {
            // Each id is parsed as a short and compared with cmd. The table's ids all lie below
            // 32768, so each text and its short value compare exactly.
            if (Short.parseShort(handlers[i][0]) != cmd) continue;
            Class<?> cls;
            try {
                // Class.forName loads and initializes the class when it is first named here, so a
                // reader's class need not be loaded before its first reply arrives.
                cls = Class.forName(handlers[i][1]);
            } catch (ClassNotFoundException e) {
                // Returns at once instead of trying later rows. Only the first row with a matching
                // id is ever used, so a later row with the same id would never be reached.
                return false;
            }
            // getMethods lists only public methods, inherited ones included, so a reader must be
            // public to be found.
            for (Method m : cls.getMethods()) {
                // Methods with the same name but another parameter count are skipped. Among
                // one-parameter methods of the name, the first one getMethods yields is used, and
                // that order is unspecified, so a reader name should have a single one-parameter
                // overload.
                if (!m.getName().equals(handlers[i][2]) || m.getParameterTypes().length != 1) continue;
                // The parameter type decides the argument: a byte[] parameter gets the packet
                // bytes.
                if (m.getParameterTypes()[0] == byte[].class) {
                    // Invoked with a null receiver, which only works for a static method. The cast
                    // passes the whole array as the one argument.
                    m.invoke(null, (Object) data);
                } else {
                    // Any other parameter type is handed the stream name. A String reader then
                    // reads the stream that dispatchPacket opened; a parameter that a String
                    // cannot fill makes invoke throw IllegalArgumentException, which
                    // dispatchPacket reports as a failed read.
                    m.invoke(null, stream);
                }
                // True once the reader has returned normally; a reader that throws leaves through
                // the exception instead.
                return true;
            }
            // The class loaded but had no suitable method. The lookup ends here and later rows are
            // not tried.
            return false;
        }
        // No row carries this id.
        return false;
    }
}
