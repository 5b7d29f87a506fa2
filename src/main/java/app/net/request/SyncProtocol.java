/*
 * Handles newhand-guide requests and the login sync reply. readLoginSync resets the retry count
 * and records the tick time on every call. It parses the body only when the scene number exceeds 4
 * and the first byte is 1; otherwise nothing is read from the struct. The body is a fixed sequence
 * fed to many stores and screens, each consuming its own section. The call order must therefore
 * match the server's layout.
 */
package app.net.request;

import app.GameFlow;
import app.data.GameSettings;
import app.data.GameState;
import app.data.PlayerData;
import app.data.RecordStore;
import app.data.StateStore;
import app.data.WorldData;
import app.net.PacketBuffer;
import app.ui.AccountScreens;
import app.ui.AchieveScreen;
import app.ui.BattleScreen;
import app.ui.ChatPanel;
import app.ui.DialogPanel;
import app.ui.MailScreen;
import app.ui.MapView;
import app.ui2.ArenaManager;
import app.ui2.GeneralPanel;
import app.ui2.NewHandGuide;

import scriptAPI.baseAPI.BaseIO;

public class SyncProtocol {
    
    public static void requestNewhandGuideList() {
        PacketBuffer.add((short) 12560, new byte[0]);
    }
    
    public static void readLevelNotice(String struct) {
        int step = BaseIO.readInt(struct);
        NewHandGuide.setMinStep(step);
    }
    
    public static void readLoginSync(String struct) {
        GameFlow.resetRetryCount();
        GameFlow.recordTickTime();
        // Short-circuit: at scene 4 or below the flag byte is not read at all.
        if (GameFlow.getScene() > 4 && BaseIO.readByte(struct) == 1) {
            PlayerData.loadTimers(struct);
            GameState.applyServerState(struct);
            ChatPanel.readChatMessages(struct);
            MailScreen.readMessages(struct, 0, false);
            AchieveScreen.readProgressData(struct);
            StateStore.recvInventory(struct);
            StateStore.recvTimePost(struct);
            MapView.addPendingText(BaseIO.readUTF(struct));
            // This boolean selects stage data, or else an index table followed by flags.
            if (BaseIO.readBoolean(struct)) {
                WorldData.loadStages(struct);
            } else {
                WorldData.loadIndexTable(struct);
                WorldData.loadFlags(struct);
            }
            RecordStore.markPending(BaseIO.readBoolean(struct));
            GameFlow.setServerTime(BaseIO.readLong(struct));
            AchieveScreen.onFocusChanged(BaseIO.readBoolean(struct));
            GameSettings.setRefreshPending(BaseIO.readBoolean(struct));
            GameSettings.setMode(BaseIO.readByte(struct));
            GameSettings.setPendingText(BaseIO.readUTF(struct));
            MailScreen.setEnemyEneloseMode(BaseIO.readByte(struct));
            BattleScreen.setScrollY(BaseIO.readShort(struct));
            MailScreen.setEnemyLoseMode(BaseIO.readShort(struct));
            DialogPanel.readRecordFlags(struct);
            GeneralPanel.getTeamIndex(BaseIO.readByte(struct));
            // The byte is widened to a short, so negative values stay negative.
            ArenaManager.setUnreadCount((short) BaseIO.readByte(struct));
            AccountScreens.loadFlags(struct);
        }
    }
    
    /**
     * The step is written as a four-byte int.
     */
    public static void requestSetNewhandGuideInfo(int step) {
        BaseIO.openDos("reqSetNewhandGuideInfo");
        BaseIO.writeInt("reqSetNewhandGuideInfo", step);
        byte[] data = BaseIO.dos2DataArray("reqSetNewhandGuideInfo");
        BaseIO.closeDos("reqSetNewhandGuideInfo");
        PacketBuffer.add((short) 12585, data);
    }
    
}
