package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.net.PacketBuffer;
import app.ui2.TaskPage;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * Tasks: the task lists (main, daily and event tasks; TaskPage shows them on scene 80 and the map's
 * side box shows the open tasks of the first non-empty group), the task dialog that a task result or
 * the new-player guide opens (title, one task with its flow text, its rewards, a claim button), the
 * online-bag countdown of the login sync, and the requests behind them.
 * <p>
 * Stream layouts read here (the server writes them in this order):
 * <ul>
 * <li>progress (login sync): long online-bag time left in ms, int focus activity id.</li>
 * <li>task list (reply 12690): for each of 4 groups (TaskPage's tabs read groups 0, 2 and 3) a short count, then per task: long id, UTF name,
 * boolean accepted, byte flag (1 = done, award claimable), byte line count + UTF lines, UTF
 * description, UTF guide, byte reward count + (short id, short or int amount, see
 * {@link #readRewards}), UTF reward text.</li>
 * <li>task result / dialog (reply 12691, and the guide's own streams): byte flag A, byte flag B,
 * long task id, UTF title, then {@link #readTaskResult}: byte 1 + UTF name + UTF flow + rewards;
 * {@link #loadDialog}: boolean + 3 x (byte, byte) button states + short reward count.</li>
 * <li>claim replies (12692, 12679): byte result (0 ok), UTF message.</li>
 * </ul>
 */
public class AchieveScreen {

    /** Task ids, flags (1 = done) and names of the task groups: [group][task]. */
    public static long[][] achieveIds;
    public static byte[][] itemFlags;
    public static String[][] itemDescriptions;
    /** -1 requesting, 0 no data (the empty text shows), 1 loaded. */
    public static int dataState = -1;

    /** The action of the request in flight (CheckinPage.handleError reads it back). */
    public static byte actionType;
    /** Kind of the pending claim (3: activity reward) and the message mode of its reply. */
    public static int requestType;
    public static int msgMode;

    /** Online-bag countdown: ms left at {@link #countdownBase}. */
    static long countdownLeft;
    static long countdownBase;
    static int focusTaskId;
    static boolean focusChanged;

    /** Task dialog: flags, task, title, flow text and rewards; the dialog draws while showing. */
    static boolean showing;
    static byte flagA, flagB;
    static long dialogTaskId = -1L;
    static String dialogTitle = "", taskName = "", taskFlow = "";
    static boolean hasButtons;
    static byte[][] buttonStates = new byte[3][2];
    static short[] rewardIds = new short[0];
    static int[] rewardAmounts = new int[0];
    /** Scene 22 menu entry chosen on the map, and the selected group/task of the detail view. */
    static byte menuEntry;
    static int detailGroup = -1;
    static long detailTaskId = -1L;

    /** Ids that no first-commit line sends (12672 to 12679 are RolePanel's achievement and title requests). */
    public static final short CMD_TASK_LIST = 12690;
    public static final short CMD_TASK_INFO = 12691;
    public static final short CMD_CLAIM = 12692;

    // ── data ──────────────────────────────────────────────────────────────

    public static void readProgressData(String s) {
        // The ms left are paired with the local time of this read; getCountdown subtracts what has
        // passed since. The long comes before the int, as the server writes them.
        countdownLeft = BaseIO.readLong(s);
        countdownBase = GameFlow.currentTimeMs();
        focusTaskId = BaseIO.readInt(s);
    }

    public static void onFocusChanged(boolean changed) {
        focusChanged = changed;
    }

    public static int getFocusTaskId() {
        return focusTaskId;
    }

    /** Online-bag time left in ms, 0 once it has run out. */
    public static long getCountdown() {
        // Example: 60000 ms read at local time 1000, asked at 21000, gives 40000. Past 61000 the
        // difference goes negative and is clamped to 0.
        long left = countdownLeft - (GameFlow.currentTimeMs() - countdownBase);
        return left > 0L ? left : 0L;
    }

    /** Reads the task list reply and hands it to TaskPage. */
    public static void readTaskList(String s) {
        // Always four groups; the stream must carry exactly four counts, even for empty groups.
        int groups = 4;
        long[][] ids = new long[groups][];
        String[][] names = new String[groups][];
        boolean[][] accepted = new boolean[groups][];
        byte[][] flags = new byte[groups][];
        String[][][] lines = new String[groups][][];
        String[][] descs = new String[groups][];
        String[][] guides = new String[groups][];
        int[][][][] rewards = new int[groups][][][];
        String[][] rewardTexts = new String[groups][];
        int total = 0;
        for (int g = 0; g < groups; g++) {
            int n = BaseIO.readShort(s);
            // The sum lets dataState tell "every group empty" from "some tasks".
            total += n;
            ids[g] = new long[n];
            names[g] = new String[n];
            accepted[g] = new boolean[n];
            flags[g] = new byte[n];
            lines[g] = new String[n][];
            descs[g] = new String[n];
            guides[g] = new String[n];
            rewards[g] = new int[n][][];
            rewardTexts[g] = new String[n];
            for (int i = 0; i < n; i++) {
                ids[g][i] = BaseIO.readLong(s);
                names[g][i] = BaseIO.readUTF(s);
                accepted[g][i] = BaseIO.readBoolean(s);
                flags[g][i] = BaseIO.readByte(s);
                // The line count is a signed byte, so it must stay within 0..127.
                lines[g][i] = new String[BaseIO.readByte(s)];
                for (int k = 0; k < lines[g][i].length; k++) {
                    lines[g][i][k] = BaseIO.readUTF(s);
                }
                descs[g][i] = BaseIO.readUTF(s);
                guides[g][i] = BaseIO.readUTF(s);
                // readRewards fills the dialog's shared reward arrays. Each task's pairs {id,
                // amount} are copied out here before the next task overwrites them. After the
                // loop, the dialog arrays hold the last task's rewards.
                readRewards(s);
                rewards[g][i] = new int[rewardIds.length][];
                for (int k = 0; k < rewardIds.length; k++) {
                    rewards[g][i][k] = new int[]{rewardIds[k], rewardAmounts[k]};
                }
                rewardTexts[g][i] = BaseIO.readUTF(s);
            }
        }
        // The static tables are replaced only after all four groups were read, so they never hold
        // a mix of old and new groups.
        achieveIds = ids;
        itemFlags = flags;
        // itemDescriptions gets the task names; drawMenu prints them with each task's state.
        itemDescriptions = names;
        dataState = total == 0 ? 0 : 1;
        TipDialog.setVisible(false);
        TaskPage.setData(ids, names, accepted, flags, lines, descs, guides, rewards, rewardTexts, 0, true, 0);
    }

    /** Rewards: byte count, then short id and an amount that is an int for ids -999..-1, else a short. */
    static void readRewards(String s) {
        int n = BaseIO.readByte(s);
        rewardIds = new short[n];
        rewardAmounts = new int[n];
        for (int i = 0; i < n; i++) {
            rewardIds[i] = BaseIO.readShort(s);
            // The amount's width depends on the id. Ids -999..-1 carry an int (4 bytes); any other
            // id, e.g. -1000 or 12, carries a short (2 bytes). A mismatch shifts every later field
            // of the stream.
            rewardAmounts[i] = rewardIds[i] < 0 && rewardIds[i] > -1000 ? BaseIO.readInt(s) : BaseIO.readShort(s);
        }
    }

    /**
     * Both dialog readers start with this head, so it must stay first and in this order.
     */
    static void readDialogHead(String s) {
        flagA = BaseIO.readByte(s);
        flagB = BaseIO.readByte(s);
        dialogTaskId = BaseIO.readLong(s);
        dialogTitle = BaseIO.readUTF(s);
    }

    /** A task result: the task, its flow text and rewards; the dialog shows it. */
    public static void readTaskResult(String s) {
        readDialogHead(s);
        // Cleared first so a result without the name block doesn't show the previous task's name.
        taskName = "";
        taskFlow = "";
        // Any byte other than 1 means no name and flow follow.
        if (BaseIO.readByte(s) == 1) {
            taskName = BaseIO.readUTF(s);
            taskFlow = BaseIO.readUTF(s);
        }
        readRewards(s);
        // A result never draws drawDialog's button box; drawRewardPanel draws its own claim
        // button.
        hasButtons = false;
        TipDialog.setVisible(false);
        showing = true;
    }

    /** A plain dialog: the title as tip text and three buttons' states. */
    public static void loadDialog(String s) {
        readDialogHead(s);
        taskName = "";
        taskFlow = "";
        hasButtons = BaseIO.readBoolean(s);
        for (int i = 0; i < 3; i++) {
            buttonStates[i][0] = BaseIO.readByte(s);
            buttonStates[i][1] = BaseIO.readByte(s);
        }
        // Only the count is read; no reward entries follow it in this layout, so the arrays stay
        // zero-filled.
        int n = BaseIO.readShort(s);
        rewardIds = new short[n];
        rewardAmounts = new int[n];
    }

    /** The task summary that a claim reply carries (RolePanel.handleClaimReply): flags of the shown groups. */
    public static void loadData(String s) {
        int groups = BaseIO.readByte(s);
        for (int g = 0; g < groups; g++) {
            int n = BaseIO.readShort(s);
            for (int i = 0; i < n; i++) {
                long id = BaseIO.readLong(s);
                byte flag = BaseIO.readByte(s);
                // Each entry is read even when no table row matches, which keeps the stream
                // position right. Unknown ids are skipped, and a duplicated id updates every
                // matching row.
                if (achieveIds != null && g < achieveIds.length) {
                    for (int k = 0; k < achieveIds[g].length; k++) {
                        if (achieveIds[g][k] == id) {
                            itemFlags[g][k] = flag;
                        }
                    }
                }
            }
        }
    }

    public static void readClaimResult(String s) {
        byte result = BaseIO.readByte(s);
        String msg = BaseIO.readUTF(s);
        TipDialog.setVisible(false);
        // An activity reward (requestType 3) doesn't ask for the task lists again. Every other
        // successful claim does.
        if (result == 0 && requestType != 3) {
            requestInitData();
        }
        if (msg.length() > 0) {
            // Message mode 2 shows the reply in mode 1; every other mode uses 0.
            TipDialog.showMessage(msg, msgMode == 2 ? 1 : 0);
        }
        // Reset after every reply, so the next claim starts from kind 0 and mode 0 unless set
        // again.
        requestType = 0;
        msgMode = 0;
    }

    public static int getAchievedCount() {
        int n = 0;
        if (itemFlags != null) {
            for (byte[] group : itemFlags) {
                for (byte f : group) {
                    if (f == 1) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    public static boolean hasNewAward() {
        return getAchievedCount() > 0;
    }

    public static void clearAll() {
        achieveIds = null;
        itemFlags = null;
        itemDescriptions = null;
        dataState = -1;
    }

    /**
     * Clears only the dialog and the selection; the task tables stay until clearAll.
     */
    public static void reset() {
        showing = false;
        dialogTaskId = -1L;
        dialogTitle = taskName = taskFlow = "";
        rewardIds = new short[0];
        rewardAmounts = new int[0];
        detailGroup = -1;
        detailTaskId = -1L;
    }

    // ── requests ──────────────────────────────────────────────────────────

    public static void setActionType(byte type) {
        actionType = type;
    }

    public static void setRequestType(int type) {
        requestType = type;
    }

    public static void setMsgMode(int mode) {
        msgMode = mode;
    }

    /**
     * Request layout for all three commands: byte kind, long id, UTF text (null is sent as "").
     * The stream is opened and closed within each call.
     */
    static void send(short cmd, byte kind, long id, String text) {
        BaseIO.openDos("reqTask");
        BaseIO.writeByte("reqTask", kind);
        BaseIO.writeLong("reqTask", id);
        BaseIO.writeUTF("reqTask", text == null ? "" : text);
        byte[] data = BaseIO.dos2DataArray("reqTask");
        BaseIO.closeDos("reqTask");
        PacketBuffer.add(cmd, data);
    }

    /** All task groups. */
    public static void requestInitData() {
        // Kind -1 with id -1 asks for all groups rather than one.
        send(CMD_TASK_LIST, (byte) -1, -1L, null);
    }

    /** The list of one task group (the group of the given task). */
    public static void sendListRequest(int group, long taskId) {
        send(CMD_TASK_LIST, (byte) group, taskId, null);
    }

    /** One task's result dialog. */
    public static void sendTaskInfo(int group, long taskId) {
        detailGroup = group;
        detailTaskId = taskId;
        send(CMD_TASK_INFO, (byte) group, taskId, null);
    }

    public static void requestDetail(int group, long taskId) {
        sendTaskInfo(group, taskId);
    }

    /** Selects a task for the detail view without a request. */
    public static void selectItem(int group, long taskId) {
        detailGroup = group;
        detailTaskId = taskId;
    }

    /** Claims an activity's reward, with the code the player typed when it needs one. */
    public static void sendClaim(long activityId, String code) {
        send(CMD_CLAIM, (byte) requestType, activityId, code);
    }

    /**
     * Hands in a task (TaskPage's award button) or claims the check-in reward: a claim (12692),
     * whose reply (readClaimResult) asks for the task lists again. RolePanel's achievement award
     * (12679) is not it: its reply writes the achievement page's tables.
     */
    public static void sendGainAward(long taskId, String playerName) {
        // The player name goes into the same text field that sendClaim uses for a code.
        send(CMD_CLAIM, (byte) requestType, taskId, playerName);
    }

    // ── scene 22 and the dialog ───────────────────────────────────────────

    public static void open() {
        // reset runs before the request, so the old dialog is gone. dataState -1 makes drawMenu
        // show the requesting text until readTaskList hides the notice.
        reset();
        dataState = -1;
        TipDialog.showNotice(Localizer.getText(2018, "di_\u63d0\u793a\u4efb\u52a1\u8bf7\u6c42", null));
        requestInitData();
    }

    public static void selectMenuEntry(byte entry) {
        menuEntry = entry;
    }

    public static void setShowing(boolean b) {
        showing = b;
    }

    static short[] panelRect() {
        // Panel at most 400x260, with 20 px kept free on each side. Example: 480x320 gives 400x260
        // at (40, 30); 240 wide gives 200.
        int w = Math.min(DialogUi.screenWidth - 40, 400);
        int h = Math.min(DialogUi.screenHeight - 40, 260);
        return new short[]{(short) ((DialogUi.screenWidth - w) / 2), (short) ((DialogUi.screenHeight - h) / 2), (short) w, (short) h};
    }

    /** The claim button of the dialog (bottom right of the panel). */
    public static short[] getClaimRect(byte group, int index, long taskId) {
        short[] p = panelRect();
        int bw = 80, bh = 30;
        // 80x30, inset 10 px from the panel's bottom-right corner. With the 480x320 panel it sits
        // at (350, 250).
        return new short[]{(short) (p[0] + p[2] - bw - 10), (short) (p[1] + p[3] - bh - 10), (short) bw, (short) bh};
    }

    /** The task row of the dialog (below the title). */
    public static short[] getTaskRect(byte group, int index, long taskId) {
        short[] p = panelRect();
        int fh = BasePaint.getFontHeight();
        // Starts one title line plus 16 px below the panel top and is two lines high (name and
        // flow).
        return new short[]{(short) (p[0] + 10), (short) (p[1] + fh + 16), (short) (p[2] - 20), (short) (fh * 2 + 8)};
    }

    public static void drawDialog() {
        if (!showing) {
            return;
        }
        short[] p = panelRect();
        TipDialog.drawFramedBox(22, p[0], p[1], p[2], p[3]);
        TipDialog.drawParsedText(dialogTitle, p[0] + 10, p[1] + 10, p[0] + 10, p[1] + 10, p[2] - 20, p[3] - 20, DialogUi.paletteColors[0], 0);
        if (hasButtons) {
            short[] r = getClaimRect((byte) 0, 0, dialogTaskId);
            TipDialog.drawFramedBox(40, r[0], r[1], r[2], r[3]);
        }
    }

    public static void drawTaskPanel() {
        drawDialog();
        short[] r = getTaskRect((byte) 0, 0, dialogTaskId);
        TipDialog.drawParsedText(taskName, r[0], r[1], DialogUi.paletteColors[0], 0, 0);
        TipDialog.drawParsedText(taskFlow, r[0], r[1] + BasePaint.getFontHeight() + 4, DialogUi.paletteColors[0], 0, 0);
    }

    public static void drawRewardPanel() {
        drawTaskPanel();
        short[] r = getTaskRect((byte) 0, 0, dialogTaskId);
        int x = r[0], y = r[1] + r[3] + 6;
        for (int i = 0; i < rewardIds.length; i++) {
            int icon = app.data.RecordTable2.getIcon(rewardIds[i]);
            BaseRes.drawPng(icon, x, y, 0);
            int iw = BaseRes.getResWidth(icon, 0);
            TipDialog.drawParsedText("x" + rewardAmounts[i], x + iw + 2, y, DialogUi.paletteColors[0], 0, 0);
            // Each reward takes its icon width plus 60 px, the room for its "xN" text.
            x += iw + 60;
        }
        short[] c = getClaimRect((byte) 0, 0, dialogTaskId);
        TipDialog.drawFramedBox(40, c[0], c[1], c[2], c[3]);
        TipDialog.drawParsedText(Localizer.getText(2421, "di_\u9886\u53d6\u5956\u52b1", null), c[0] + 6, c[1] + 6, DialogUi.paletteColors[0], 0, 0);
    }

    /** The selected task's detail (map and fief scenes). */
    public static void drawTaskDetail() {
        drawRewardPanel();
    }

    /** Scene 22: the task groups' names with their state, the dialog over them. */
    public static void drawMenu() {
        short[] p = panelRect();
        TipDialog.drawFramedBox(22, p[0], p[1], p[2], p[3]);
        int y = p[1] + 10;
        // Shown only while no list has been read; dataState 0 picks the empty text, otherwise the
        // requesting text.
        if (achieveIds == null) {
            TipDialog.drawParsedText(Localizer.getText(dataState == 0 ? 2017 : 2018, dataState == 0 ? "di_\u63d0\u793a\u4efb\u52a1\u4e3a\u7a7a" : "di_\u63d0\u793a\u4efb\u52a1\u8bf7\u6c42", null), p[0] + 10, y, DialogUi.paletteColors[0], 0, 0);
        } else {
            for (int g = 0; g < achieveIds.length; g++) {
                // Rows stop 20 px above the panel bottom. Since y keeps its value, the rows of
                // later groups are skipped as well.
                for (int i = 0; i < achieveIds[g].length && y < p[1] + p[3] - 20; i++) {
                    String state = Localizer.getText(itemFlags[g][i] == 1 ? 2020 : 2019, itemFlags[g][i] == 1 ? "di_\u9644\u52a0\u5b8c\u6210" : "di_\u9644\u52a0\u672a\u5b8c\u6210", null);
                    TipDialog.drawParsedText(itemDescriptions[g][i] + state, p[0] + 10, y, DialogUi.paletteColors[0], 0, 0);
                    y += BasePaint.getFontHeight() + 4;
                }
            }
        }
        // Drawn last so the dialog lies over the rows.
        drawDialog();
    }

    /**
     * Input of the task dialog (map mode 7, fief): the claim button asks for the award of a done
     * task and closes the dialog; a press outside the panel closes it.
     */
    public static void updateTaskInput() {
        updateScreen();
    }

    /** 0 once the dialog or scene 22 is closed, -1 while it stays. */
    public static int updateScreen() {
        short[] c = getClaimRect((byte) 0, 0, dialogTaskId);
        short[] p = panelRect();
        // The claim button lies inside the panel, so it is tested first; the outside-press test
        // below would not catch it.
        if (TipPanel.isClicked(c[0], c[1], c[2], c[3])) {
            // Id -1 means no task is loaded: the press only closes the dialog.
            if (dialogTaskId >= 0L) {
                setMsgMode(2);
                sendGainAward(dialogTaskId, null);
            }
            showing = false;
            return 0;
        }
        // Any press on the screen outside the panel closes the dialog. On scene 22 it also returns
        // to the scene before.
        if (TipPanel.isClicked(0, 0, DialogUi.screenWidth, DialogUi.screenHeight) && !TipPanel.isClicked(p[0], p[1], p[2], p[3])) {
            showing = false;
            if (GameFlow.getScene() == 22) {
                GameFlow.resumeScene();
            }
            return 0;
        }
        return -1;
    }
}
