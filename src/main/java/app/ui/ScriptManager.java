/*
 * Keeps the game's persistent settings, player data, agreement texts and script files in named
 * record stores through BaseIO, and mirrors each stored value in a static field. Each loader
 * checks that a store and record exist, opens a data stream on the record, reads fields in a fixed
 * order and closes it. Each saver writes the same fields in the same order and puts the bytes into
 * a fixed record number, so a loader and its saver must change together. Script tables come from
 * record 2 onward of the script store, or from the bundled /script files when the server time is
 * newer than the stored update stamp. Downloaded scripts go to a separate dynamic store whose
 * record 1 holds a count; startScriptDownload, parseQueuedScripts and repeated pollScriptDownload
 * calls drive that download, while the agreement getters load their stores lazily on a sentinel
 * value.
 */
package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.data.GeneralStore;
import app.data.GeneralTable;
import app.data.ItemTable;
import app.data.Localizer;
import app.data.MonsterTable;
import app.data.ObjectTable;
import app.data.PlaceTable;
import app.data.RecordTable;
import app.data.RecordTable2;
import app.data.StateStore;
import app.data.StateTable;
import app.data.TypedStringTable;
import app.net.PassportSender;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.XGAPI;

/**
 * All members are static, so the class is used without instances and every caller shares one copy
 * of the loaded state.
 */
public class ScriptManager {
    /**
     * Third long of record 8 of the game store, filled by loadTimeStamps and saveTimeStamps;
     * timeStampA and timeStampB hold the first two.
     */
    public static long timeStampC;
    /**
     * First of the two booleans in record 9; loadSessionFlags sets both flags to true when the
     * store exists but the record does not.
     */
    public static boolean sessionFlagA;
    public static boolean sessionFlagB;
    /**
     * Name read from the dynamic script record that findDynamicScript or loadDynamicScript opened
     * last; after a search with no match it holds the searched name.
     */
    public static String scriptName;
    /**
     * Path passed to the resource list request and to each BaseRes.getData download; no method of
     * this class assigns it.
     */
    public static String resourceRoot;
    /**
     * Time from GameFlow.currentTimeMs at which the current download phase started;
     * pollScriptDownload measures both of its timeouts from it.
     */
    public static long downloadStartedAt;
    /**
     * Download state: 1 while waiting for the resource list, 2 while fetching the listed files.
     * getState treats any value other than 0 as a running download.
     */
    public static byte downloadPhase;
    /**
     * File names of the batch being downloaded, with any path prefix removed in phase 1; entry i
     * pairs with cachedResourceData[i].
     */
    public static String currentResourceBatch[];
    /**
     * Downloaded bytes for each batch entry; a slot that is still null is fetched again on the
     * next poll.
     */
    public static byte cachedResourceData[][];
    public static byte platformCode;
    public static String agreementText;
    public static String privacyText;
    public static String deleteAgreementText;
    /**
     * Date of the stored scripts, kept in record 1 of the script store; a server time above it
     * makes loadScripts and loadRoleNameScript read the bundled files instead of the records.
     */
    public static long lastScriptUpdate;
    /**
     * Names from the last list response: null while no response has been parsed, an empty array
     * when the response listed nothing.
     */
    public static String queuedScriptNames[];
    public static boolean spareFlag;
    /**
     * Rows of four ints from record 4; column 0 holds a script id, and updateScriptTable sets one
     * of the other columns to 1 as a mark.
     */
    public static int scriptTable[][];
    public static int scriptTableRows;
    /**
     * Parallel arrays from record 5: scriptIds[i] pairs with scriptFlags[i], and both have
     * scriptCount entries after loadScriptFlags.
     */
    public static short scriptIds[];
    public static boolean scriptFlags[];
    public static int scriptCount;
    /**
     * These three longs and the reward flags come from record 7; loadSyncTimes resets them to 0
     * when the record is missing.
     */
    public static long timeStampE;
    public static long timeStampF;
    public static long timeStampG;
    /**
     * First long of record 7, read by loadSyncTimes; saveRewardTimes writes that slot from its
     * date argument without updating this field.
     */
    public static long timeStampD;
    public static long timeStampA;
    public static long timeStampB;
    /**
     * Settings bytes stored in record 2 of the info store. Index 0 is the HTTP connection style,
     * 10 the chat receive style, and 12 and 14 select entries of resBufferSizes and
     * rmsChannelSizes. The array always has at least 17 entries.
     */
    public static byte[] settings = new byte[17];
    /**
     * Values passed to BaseRes.setResBufSize, selected by settings[12], which must therefore be 0,
     * 1 or 2.
     */
    public static final int[] resBufferSizes = {20971520, 3145728, 1572864};
    /**
     * Values passed to BaseRes.setRmsResChannelMaxSize, selected by settings[14], which must be 0
     * to 3; for example 2 gives 10240.
     */
    public static final int[] rmsChannelSizes = {153600, 51200, 10240, 0};
    /**
     * The file at index i is stored in record 2 + i of the script store, so the order fixes record
     * ids: index 0 goes to record 2 and index 23 to record 25. Reordering or inserting a name
     * shifts every later record and the dispatch in loadScripts.
     */
    public static final String scriptFileNames[] = {"scriptItem.sc", "scriptItemEffect.sc", "scriptEquip.sc", "scriptEquipType.sc", "scriptEquipEffect.sc", "scriptBuilding.sc", "scriptTech.sc", "scriptTechEffect.sc", "scriptSoldier.sc", "scriptSkill.sc", "scriptSkillEffect.sc", "scriptRoleProf.sc", "scriptMine.sc", "scriptGuide.sc", "scriptMMhelp.sc", "scriptFreshman.sc", "FAQ.txt", "scriptFB.sc", "scriptFBEvent.sc", "scriptBanyou.sc", "scriptRoleName.sc", "sentence.txt", "scriptAreaCode.sc", "scriptEquipIconEffect.sc"};
    public static long syncTime = 0L;
    /**
     * Default name and avatar id; resetRole writes the same pair back.
     */
    public static String playerName = "无名";
    public static short playerAvatarId = 128;
    public static boolean showTutorial = true;
    public static boolean rewardClaimed = false;
    public static boolean extraFlag = false;
    public static boolean debugMode = false;
    public static boolean forceUpdate = false;
    public static boolean soundOn = true;
    public static boolean musicOn = true;
    /**
     * Number of entries in the dynamic store, which occupy records 2 to dynamicScriptCount + 1;
     * record 1 of that store holds the count.
     */
    public static int dynamicScriptCount = 0;
    /**
     * Stamp of the dynamic script read or added last; -1 after a search that found nothing.
     */
    public static long scriptStamp = -1L;
    /**
     * -1 means not loaded yet. getNotchX and getNotchY load the store on that value, and
     * loadNotchState writes 0 before reading, so the sentinel does not come back.
     */
    public static int notchX = -1;
    public static int notchY = -1;
    public static String agreementRmsName = "kingAgreement";
    /**
     * -1 means not loaded; getAgreementVersion loads on that value, and any parsed version of 0 or
     * more replaces it.
     */
    public static int agreementVersion = -1;
    public static boolean agreementConfirmed = false;
    public static String privacyRmsName = "kingPrivacyAgreement";
    public static int privacyVersion = -1;
    public static boolean privacyConfirmed = false;
    public static String deleteRmsName = "kingDeleteAgreement";
    public static int deleteVersion = -1;
    public static boolean deleteConfirmed = false;

    /**
     * Indices into settings used whenever the array is applied to BaseIO and BaseRes.
     */
    private static final int SETTING_HTTP_CONN_STYLE = 0;
    private static final int SETTING_RES_BUFFER_SIZE = 12;
    private static final int SETTING_RESCHAN_MAX_SIZE = 14;

    /**
     * Main game store. Its records include 1 sync time, 2 profile, 4 script table, 5 script flags,
     * 6 tutorial flag, 7 reward times, 8 time stamps, 9 session flags, 10 sound and 12 first
     * setup.
     */
    private static String rmsName = "king_game" + "1.330314";
    /**
     * Info store: record 2 holds the settings, record 3 a marker boolean checked by loadSettings,
     * and record 13 the resource version and update date.
     */
    private static String rmsName2 = "king_Info1.35";
    /**
     * Stream name used while reading dynamic script records; the read of the count record appends
     * "Head" to it.
     */
    private static String dynamicScriptName = "dynamics_sc";
    /**
     * Dynamic script store: record 1 holds the entry count, and each record from
     * firstDynamicRecord on holds one script as name, stamp and data.
     */
    private static String dynamicRmsName = "dynamics_scripts" + "1.34";
    private static int firstDynamicRecord = 2;

    /**
     * Loads the privacy store and localized text on first use, detected by privacyText being null.
     */
    public static boolean isPrivacyConfirmed() {
        if (privacyText == null) {
            loadPrivacyAgreement();
        }
        return privacyConfirmed;
    }

    public static boolean isShowTutorial() {
        return showTutorial;
    }

    /**
     * Sets the login screen's first-show flag to the stored boolean of record 12, or true when
     * that record is absent or empty, then has saveFirstSetup write false. Later calls therefore
     * read false.
     */
    public static void loadFirstSetup() {
        byte record[] = null;
        boolean flag = true;

        if (BaseIO.isRecordExist(rmsName, 12)) {
            if ((record = BaseIO.getRecord(rmsName, 12)) != null) {
                BaseIO.openDis(record, "firstsetup");
                flag = BaseIO.readBoolean("firstsetup");
                BaseIO.closeDis("firstsetup");
            } else {
                flag = true;
            }
        } else {
            flag = true;
        }

        LoginScreen2.firstShow = flag;
        saveFirstSetup();
    }

    /**
     * Reads the two booleans of record 9. When the store itself is absent, both fields keep their
     * current values.
     */
    public static void loadSessionFlags() {

        if (BaseIO.isRmsExist(rmsName)) {
            BaseIO.openRms(rmsName);

            if (BaseIO.isRecordExist(rmsName, 9)) {
                byte record[] = BaseIO.getRecord(rmsName, 9);

                if (record != null) {
                    BaseIO.openDis(record, rmsName);
                    sessionFlagA = BaseIO.readBoolean(rmsName);
                    sessionFlagB = BaseIO.readBoolean(rmsName);
                    BaseIO.closeDis(rmsName);
                }
            } else {
                sessionFlagA = true;
                sessionFlagB = true;
            }
        }
    }

    /**
     * Reads the stored user agreement, then compares its version with the version in the localized
     * agreement text and replaces the stored copy when the text is newer.
     */
    public static void loadAgreement() {

        if (BaseIO.isRmsExist(agreementRmsName)) {
            BaseIO.openRms(agreementRmsName);

            if (BaseIO.isRecordExist(agreementRmsName, 1)) {
                byte record[] = BaseIO.getRecord(agreementRmsName, 1);

                if (record != null) {
                    BaseIO.openDis(record, agreementRmsName);
                    agreementText = BaseIO.readUTF(agreementRmsName);
                    agreementVersion = BaseIO.readInt(agreementRmsName);
                    agreementConfirmed = BaseIO.readBoolean(agreementRmsName);
                    BaseIO.closeDis(agreementRmsName);
                }
            }

            BaseIO.closeRms(agreementRmsName);
        }

        // Channels starting with "g139" use text id 2803 and the rest 1543; Localizer.texts is
        // indexed by id - 1, so id 1543 reads slot 1542.
        int textId;
        if (GameConfig.getChannel().startsWith("g139")) { //139g version
            textId = 2803;
        } else { //default version
            textId = 1543;
        }

        String text = Localizer.texts[textId - 1];
        if (text != null) {
            // The text has the form "version=N&&body". For "version=4&&Terms", groups is
            // ["version=4", "Terms"], head is ["version", "4"] and the version is 4.
            String groups[] = ExtAPI.split(text, "&&");

            if (groups.length > 1) {
                String head[] = ExtAPI.split(groups[0], "=");

                if (head.length > 0 && head[0].equals("version")) {
                    String version = head[1];

                    if (BaseUtil.isDigital(version)) {
                        int intVersion = BaseUtil.intValue(version);

                        // Only a higher version replaces the stored text; an equal or lower one
                        // keeps the stored text and confirmation. With stored version 3 and text
                        // version 4, the body is saved as version 4.
                        if (intVersion > agreementVersion) {
                            agreementText = groups[1];
                            agreementVersion = intVersion;
                            agreementConfirmed = false;
                            // saveAgreement assigns agreementConfirmed from this argument and so
                            // overrides the false set just above: the new version is stored as
                            // confirmed unless the channel starts with "txdt".
                            boolean temp = !GameConfig.getChannel().startsWith("txdt");
                            saveAgreement(agreementText, agreementVersion, temp);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills every script table from either the bundled files or the cached records, one stream per
     * file, in the order of scriptFileNames.
     */
    public static void loadScripts() {

        // a server time newer than the stored stamp means the bundled files are read instead of the cached records
        boolean useFile = AppConfig.getServerTime() > lastScriptUpdate;

        // There is nothing to read when the cached records are chosen but the script store does
        // not exist.
        if (!useFile && !BaseIO.isRmsExist("king_script1.34")) {
            return;
        }

        BaseIO.openRms("king_script1.34");
        for(int scriptIndex = 0; scriptIndex < scriptFileNames.length; scriptIndex++) {
            // Record ids run from 2 to 25, matching the ids storeScriptRecord writes for the same
            // file index.
            int recordId = 2 + scriptIndex;

            if (useFile) {
                BaseIO.openDis("/script/" + scriptFileNames[scriptIndex], "king_script1.34");
            } else if (BaseIO.isRecordExist("king_script1.34", recordId)) {
                byte record[] = BaseIO.getRecord("king_script1.34", recordId);
                if (record != null) {
                    BaseIO.openDis(record, "king_script1.34");
                }
            }

            // Each record id calls the table loader for its file. Record 23 (sentence.txt) has no
            // branch here; loadSentenceScript hands that file to Localizer.
            if (recordId == 2) {
                RecordTable2.loadRecords("king_script1.34");
            } else if (recordId == 3) {
                RecordTable2.loadStrings("king_script1.34");
            } else if (recordId == 4) {
                GeneralTable.loadItems("king_script1.34");
            } else if (recordId == 5) {
                GeneralTable.loadTextTable("king_script1.34");
            } else if (recordId == 6) {
                GeneralTable.loadKinds("king_script1.34");
            } else if (recordId == 7) {
                StateStore.recvConfigA("king_script1.34");
            } else if (recordId == 8) {
                StateStore.recvStageB("king_script1.34");
            } else if (recordId == 9) {
                StateTable.loadTexts("king_script1.34");
            } else if (recordId == 10) {
                ObjectTable.load("king_script1.34");
            } else if (recordId == 11) {
                RecordTable.load("king_script1.34");
            } else if (recordId == 12) {
                RecordTable.loadStrings("king_script1.34");
            } else if (recordId == 13) {
                GeneralStore.loadCodes("king_script1.34");
            } else if (recordId == 14) {
                PlaceTable.loadNames("king_script1.34");
            } else if (recordId == 15) {
                GuideManager.loadData("king_script1.34");
            } else if (recordId == 16) {
                MenuController.loadItems("king_script1.34");
            } else if (recordId == 17) {
                Tutorial.readGuideTable("king_script1.34");
            } else if (recordId == 18) {
                MenuController.loadText("king_script1.34");
            } else if (recordId == 19) {
                MonsterTable.load("king_script1.34");
            } else if (recordId == 20) {
                MonsterTable.loadSubTable("king_script1.34");
            } else if (recordId == 21) {
                ItemTable.load("king_script1.34");
            } else if (recordId == 22) {
                TypedStringTable.load("king_script1.34");
            } else if (recordId == 24) {
                AccountScreens.loadAreaList("king_script1.34");
            } else if (recordId == 25) {
                GeneralTable.loadLevels("king_script1.34");
            }

            // Closed once per file, also for record 23, whose opened stream no loader reads.
            BaseIO.closeDis("king_script1.34");
        }

        BaseIO.closeRms("king_script1.34");
    }

    /**
     * Reads record 5: an int count followed by count pairs of short id and boolean flag, the
     * layout saveScriptTable writes. A missing record gives a single entry with id 0 and flag
     * false.
     */
    public static void loadScriptFlags() {

        if (BaseIO.isRmsExist(rmsName)) {
            BaseIO.openRms(rmsName);

            if (BaseIO.isRecordExist(rmsName, 5)) {
                byte record[] = BaseIO.getRecord(rmsName, 5);

                if (record != null) {
                    BaseIO.openDis(record, rmsName);
                    scriptCount = BaseIO.readInt(rmsName);
                    scriptIds = new short[scriptCount];
                    scriptFlags = new boolean[scriptCount];

                    for(int scriptIndex = 0; scriptIndex < scriptCount; scriptIndex++) {
                        scriptIds[scriptIndex] = BaseIO.readShort(rmsName);
                        scriptFlags[scriptIndex] = BaseIO.readBoolean(rmsName);
                    }

                    BaseIO.closeDis(rmsName);
                }
            } else {
                scriptIds = new short[1];
                scriptFlags = new boolean[1];
                scriptCount = 1;
                scriptIds[0] = 0x0;
                scriptFlags[0] = false;
            }
        }
    }

    /**
     * Follows the same versioned scheme as loadAgreement for the account deletion agreement, taken
     * from text id 3060 (slot 3059). A newer text version is saved with confirmed set to false.
     */
    public static void loadDeleteAgreement() {

        if (BaseIO.isRmsExist(deleteRmsName)) {
            BaseIO.openRms(deleteRmsName);

            if (BaseIO.isRecordExist(deleteRmsName, 1)) {
                byte record[] = BaseIO.getRecord(deleteRmsName, 1);

                if (record != null) {
                    BaseIO.openDis(record, deleteRmsName);
                    deleteAgreementText = BaseIO.readUTF(deleteRmsName);
                    deleteVersion = BaseIO.readInt(deleteRmsName);
                    deleteConfirmed = BaseIO.readBoolean(deleteRmsName);
                    BaseIO.closeDis(deleteRmsName);
                }
            }

            BaseIO.closeRms(deleteRmsName);
        }

        String text = Localizer.texts[3059];
        // Falls back to Localizer.getText with the same id when the slot is empty.
        if (text == null) {
            text = Localizer.getText(3060, "di_游戏账号注销协议内容", null);
        }

        String groups[] = ExtAPI.split(text, "&&");

        if (groups.length > 1) {
            String head[] = ExtAPI.split(groups[0], "=");
            if (head.length > 0 && head[0].equals("version")) {
                String version = head[1];

                if (BaseUtil.isDigital(version)) {
                    int intVersion = BaseUtil.intValue(version);

                    if (intVersion > deleteVersion) {
                        deleteAgreementText = groups[1];
                        deleteVersion = intVersion;
                        deleteConfirmed = false;
                        saveDeleteAgreement(deleteAgreementText, deleteVersion, false);
                    }
                }
            }
        }
    }

    /**
     * Reads record 4 into scriptTable: an int row count, then four ints per row, row by row. For
     * example a count of 2 followed by 8 ints fills rows 0 and 1. A missing record gives one row
     * of zeros.
     */
    public static void loadGameState() {

        if (BaseIO.isRmsExist(rmsName)) {
            BaseIO.openRms(rmsName);

            if (BaseIO.isRecordExist(rmsName, 4)) {
                byte record[] = BaseIO.getRecord(rmsName, 4);

                if (record != null) {
                    BaseIO.openDis(record, rmsName);
                    int rowCount = BaseIO.readInt(rmsName);
                    scriptTableRows = rowCount;
                    scriptTable = new int[rowCount][4];

                    int rowIdx = 0;
                    int colIdx = 0;

                    while(rowIdx < rowCount) {
                        for(colIdx = 0; colIdx < 4; colIdx++) {
                            scriptTable[rowIdx][colIdx] = BaseIO.readInt(rmsName);
                        }

                        rowIdx++;
                    }

                    BaseIO.closeDis(rmsName);
                }
            } else {
                scriptTable = new int[1][4];
                scriptTableRows = 1;

                int rowIdx = 0;
                int colIdx = 0;

                while(rowIdx < 1) {
                    for(colIdx = 0; colIdx < 4; colIdx++) {
                        scriptTable[rowIdx][colIdx] = 0;
                    }

                    rowIdx++;
                }
            }
        }
    }

    /**
     * Reads record 1 into syncTime and record 2 into the player name and avatar id. Records 3 and
     * 6 are read only as one boolean each, and that value is discarded.
     */
    public static void loadRewardTimes() {

        if (BaseIO.isRmsExist(rmsName)) {
            BaseIO.openRms(rmsName);

            if (BaseIO.isRecordExist(rmsName, 1)) {
                byte record[] = BaseIO.getRecord(rmsName, 1);

                if (record != null) {
                    BaseIO.openDis(record, rmsName);
                    syncTime = BaseIO.readLong(rmsName);
                    BaseIO.closeDis(rmsName);
                }
            }

            if (BaseIO.isRecordExist(rmsName, 2)) {
                byte record[] = BaseIO.getRecord(rmsName, 2);

                if (record != null) {
                    BaseIO.openDis(record, rmsName);
                    // Skips the boolean that savePlayerProfile writes first, keeping the stream
                    // aligned with the name.
                    BaseIO.readBoolean(rmsName);
                    playerName = BaseIO.readUTF(rmsName);
                    playerAvatarId = BaseIO.readShort(rmsName);
                    BaseIO.closeDis(rmsName);
                }
            }

            if (BaseIO.isRecordExist(rmsName, 3)) {
                byte record[] = BaseIO.getRecord(rmsName, 3);

                if (record != null) {
                    BaseIO.openDis(record, rmsName);
                    BaseIO.readBoolean(rmsName);
                    BaseIO.closeDis(rmsName);
                }
            }

            if (BaseIO.isRecordExist(rmsName, 6)) {
                byte record[] = BaseIO.getRecord(rmsName, 6);

                if (record != null) {
                    BaseIO.openDis(record, rmsName);
                    BaseIO.readBoolean(rmsName);
                    BaseIO.closeDis(rmsName);
                }
            }

            BaseIO.closeRms(rmsName);
        }
    }

    /**
     * Reads record 7 as saveRewardTimes writes it: four longs, then the claimed flag and the
     * reward notice flag.
     */
    public static void loadSyncTimes() {

        if (BaseIO.isRmsExist(rmsName)) {
            BaseIO.openRms(rmsName);

            if (BaseIO.isRecordExist(rmsName, 7)) {
                byte record[] = BaseIO.getRecord(rmsName, 7);

                if (record != null) {
                    BaseIO.openDis(record, rmsName);
                    timeStampD = BaseIO.readLong(rmsName);
                    timeStampE = BaseIO.readLong(rmsName);
                    timeStampF = BaseIO.readLong(rmsName);
                    timeStampG = BaseIO.readLong(rmsName);
                    rewardClaimed = BaseIO.readBoolean(rmsName);
                    DialogUi.rewardNotice = BaseIO.readBoolean(rmsName);
                    BaseIO.closeDis(rmsName);
                }

                // Whenever record 7 exists, the claimed flag ends as false, whatever value was
                // stored.
                rewardClaimed = false;
            } else {
                // timeStampD is not reset here and keeps its previous value.
                timeStampE = 0L;
                timeStampF = 0L;
                timeStampG = 0L;
            }
        }
    }

    /**
     * Reads the three longs of record 8 that saveTimeStamps writes; a missing record sets all
     * three to 0.
     */
    public static void loadTimeStamps() {

        if (BaseIO.isRmsExist(rmsName)) {
            BaseIO.openRms(rmsName);

            if (BaseIO.isRecordExist(rmsName, 8)) {
                byte record[] = BaseIO.getRecord(rmsName, 8);

                if (record != null) {
                    BaseIO.openDis(record, rmsName);
                    timeStampA = BaseIO.readLong(rmsName);
                    timeStampB = BaseIO.readLong(rmsName);
                    timeStampC = BaseIO.readLong(rmsName);
                    BaseIO.closeDis(rmsName);
                }
            } else {
                timeStampA = 0L;
                timeStampB = 0L;
                timeStampC = 0L;
            }
        }
    }

    /**
     * Reads the sound and music booleans of record 10 in the order saveSoundSettings writes them;
     * both default to true when the record is missing.
     */
    public static void loadSoundSettings() {

        if (BaseIO.isRmsExist(rmsName)) {
            BaseIO.openRms(rmsName);

            if (BaseIO.isRecordExist(rmsName, 10)) {
                byte record[] = BaseIO.getRecord(rmsName, 10);

                if (record != null) {
                    BaseIO.openDis(record, rmsName);
                    soundOn = BaseIO.readBoolean(rmsName);
                    musicOn = BaseIO.readBoolean(rmsName);
                    BaseIO.closeDis(rmsName);
                }
            } else {
                soundOn = true;
                musicOn = true;
            }
        }
    }

    /**
     * Writing 0 first ends the -1 not-loaded state even when no notch store exists, so the getters
     * trigger at most one load.
     */
    public static void loadNotchState() {
        notchX = 0;
        notchY = 0;

        if (BaseIO.isRmsExist("king_notchCtrl")) {
            BaseIO.openRms("king_notchCtrl");

            if (BaseIO.isRecordExist("king_notchCtrl", 1)) {
                byte record[] = BaseIO.getRecord("king_notchCtrl", 1);

                if (record != null) {
                    BaseIO.openDis(record, "king_notchCtrl");
                    notchX = BaseIO.readInt("king_notchCtrl");
                    notchY = BaseIO.readInt("king_notchCtrl");
                    BaseIO.closeDis("king_notchCtrl");
                }
            }
        }
    }

    /**
     * Follows the same versioned scheme as loadAgreement for the privacy policy. The "xiaomi"
     * channel uses text id 3103 and other channels 3052, and a newer text is saved unconfirmed.
     */
    public static void loadPrivacyAgreement() {

        if (BaseIO.isRmsExist(privacyRmsName)) {
            BaseIO.openRms(privacyRmsName);

            if (BaseIO.isRecordExist(privacyRmsName, 1)) {
                byte record[] = BaseIO.getRecord(privacyRmsName, 1);

                if (record != null) {
                    BaseIO.openDis(record, privacyRmsName);
                    privacyText = BaseIO.readUTF(privacyRmsName);
                    privacyVersion = BaseIO.readInt(privacyRmsName);
                    privacyConfirmed = BaseIO.readBoolean(privacyRmsName);
                    BaseIO.closeDis(privacyRmsName);
                }
            }

            BaseIO.closeRms(privacyRmsName);
        }

        int textId = GameConfig.getChannel().equals("xiaomi") ? 3103 : 3052;
        String text = Localizer.texts[textId - 1];
        if (text == null) {
            if (GameConfig.getChannel().equals("xiaomi")) {
                text = Localizer.getText(3103, "di_小米隐私政策内容", null);
            } else {
                text = Localizer.getText(3052, "di_隐私政策内容", null);
            }
        }

        String groups[] = ExtAPI.split(text, "&&");
        if (groups.length > 1) {
            String head[] = ExtAPI.split(groups[0], "=");

            if (head.length > 0 && head[0].equals("version")) {
                String version = head[1];

                if (BaseUtil.isDigital(version)) {
                    int intVersion = BaseUtil.intValue(version);

                    if (intVersion > privacyVersion) {
                        privacyText = groups[1];
                        privacyVersion = intVersion;
                        privacyConfirmed = false;
                        savePrivacyAgreement(privacyText, privacyVersion, false);
                    }
                }
            }
        }
    }

    /**
     * Loads only scriptRoleName.sc (index 20, record 22) into TypedStringTable, with the same
     * choice between file and cached record as loadScripts.
     */
    public static void loadRoleNameScript() {

        boolean useFile = AppConfig.getServerTime() > lastScriptUpdate;

        if (useFile || BaseIO.isRmsExist("king_script1.34")) {
            BaseIO.openRms("king_script1.34");

            if (useFile) {
                BaseIO.openDis("/script/" + scriptFileNames[20], "king_script1.34");
            } else if (BaseIO.isRecordExist("king_script1.34", 22)) {
                byte record[] = BaseIO.getRecord("king_script1.34", 22);
                if (record != null) {
                    BaseIO.openDis(record, "king_script1.34");
                }
            }

            TypedStringTable.load("king_script1.34");
            BaseIO.closeDis("king_script1.34");
            BaseIO.closeRms("king_script1.34");
        }
    }

    /**
     * Gets sentence.txt (index 21) as raw bytes for Localizer.initialize: from record 23 of the
     * script store when that record exists, otherwise from the bundled file.
     */
    public static void loadSentenceScript() {

        BaseIO.openRms("king_script1.34");

        byte data[];
        if (BaseIO.isRecordExist("king_script1.34", 23)) {
            data = BaseIO.getRecord("king_script1.34", 23);
        } else {
            BaseIO.openDis("/script/" + scriptFileNames[21], scriptFileNames[21]);
            data = BaseIO.dis2ByteArray(scriptFileNames[21]);
            BaseIO.closeDis("king_script1.34");
        }

        BaseIO.closeRms("king_script1.34");
        Localizer.initialize(data);
        BaseUtil.println("load success");
    }

    /**
     * Reads record 6 as the tutorial flag; it defaults to true when the record is missing.
     */
    public static void loadTutorialFlag() {
        if (BaseIO.isRmsExist(rmsName)) {
            BaseIO.openRms(rmsName);

            if (BaseIO.isRecordExist(rmsName, 6)) {
                byte record[] = BaseIO.getRecord(rmsName, 6);
                if (record != null) {
                    BaseIO.openDis(record, rmsName);
                    showTutorial = BaseIO.readBoolean(rmsName);
                    BaseIO.closeDis(rmsName);
                }
            } else {
                showTutorial = true;
            }
        }
    }

    /**
     * Loads the settings bytes and applies them to the connection, resource and game-set APIs.
     */
    public static void loadSettings() {
        if (BaseIO.isRmsExist(rmsName2)) {
            BaseIO.openRms(rmsName2);
            boolean flagA = false;

            // Record 3 is a marker. When it is missing or false, the whole info store is deleted
            // and recreated with the marker set to true, so settings stored before that are
            // discarded.
            if (BaseIO.isRecordExist(rmsName2, 3)) {
                BaseIO.openDis(BaseIO.getRecord(rmsName2, 3), rmsName2);
                flagA = BaseIO.readBoolean(rmsName2);
                BaseIO.closeDis(rmsName2);
            }

            if (!flagA) {
                BaseIO.deleteRms(rmsName2);
                BaseIO.closeRms(rmsName2);
                BaseIO.openDos(rmsName2);
                BaseIO.writeBoolean(rmsName2, true);
                byte data[] = BaseIO.dos2DataArray(rmsName2);
                BaseIO.closeDos(rmsName2);
                BaseIO.openRms(rmsName2);
                BaseIO.setRecord(rmsName2, 3, data);
                BaseIO.closeRms(rmsName2);

                // Applies the in-memory settings, which are 17 zeros unless something changed
                // them, and saves them to record 2 before returning, so the next load finds both
                // records.
                if (settings != null) {
                    BaseIO.setHttpConnStyle(settings[SETTING_HTTP_CONN_STYLE]);
                    BaseRes.setResBufSize(resBufferSizes[settings[SETTING_RES_BUFFER_SIZE]]);
                    BaseRes.setRmsResChannelMaxSize(rmsChannelSizes[settings[SETTING_RESCHAN_MAX_SIZE]]);
                    XGAPI.saveGameSet(settings);
                }

                saveSettings();
                return;
            }

            if (BaseIO.isRecordExist(rmsName2, 2)) {
                byte record[] = BaseIO.getRecord(rmsName2, 2);
                if (record != null) {
                    BaseIO.openDis(record, rmsName2);
                    // The count is a signed byte; a stored length above 127 would read back
                    // negative, which gives an array of 17 and reads no entries.
                    byte count = BaseIO.readByte(rmsName2);

                    // the array keeps at least 17 entries, only the stored ones are read
                    settings = new byte[17 <= count ? count : 17];

                    for (int index = 0; index < count; index++) {
                        settings[index] = BaseIO.readByte(rmsName2);
                    }

                    BaseIO.closeDis(rmsName2);
                }
            }

            BaseIO.closeRms(rmsName2);
        }

        // Also reached when the info store does not exist, in which case the in-memory settings
        // are applied without being saved. Unlike saveSettings, this path does not pass
        // settings[10] to ChatPanel.
        if (settings != null) {
            BaseIO.setHttpConnStyle(settings[SETTING_HTTP_CONN_STYLE]);
            BaseRes.setResBufSize(resBufferSizes[settings[SETTING_RES_BUFFER_SIZE]]);
            BaseRes.setRmsResChannelMaxSize(rmsChannelSizes[settings[SETTING_RESCHAN_MAX_SIZE]]);
            XGAPI.saveGameSet(settings);
        }
    }

    /**
     * Restores the passport host chosen earlier from record 1, which holds the app id and a host
     * index written by savePassportUrl.
     */
    public static void loadPassportUrl() {
        String appId = null;
        byte hostIndex = -1;

        if (BaseIO.isRmsExist("tempPassportUrl")) {
            BaseIO.openRms("tempPassportUrl");

            if (BaseIO.isRecordExist("tempPassportUrl", 1)) {
                byte record[] = BaseIO.getRecord("tempPassportUrl", 1);
                if (record != null) {
                    BaseIO.openDis(record, "tempPassportUrl");
                    appId = BaseIO.readUTF("tempPassportUrl");
                    hostIndex = BaseIO.readByte("tempPassportUrl");
                    // The stored host is used only when its app id matches the current one and the
                    // index lies inside AppConfig.hostList; otherwise the base URL is left
                    // unchanged.
                    if (appId.equals(AppConfig.getAppId()) && hostIndex >= 0 && hostIndex < AppConfig.hostList.length) {
                        AppConfig.setBaseUrl(AppConfig.hostList[hostIndex]);
                        PassportSender.setHostIndex(hostIndex);
                    }

                    BaseIO.closeDis("tempPassportUrl");
                }
            }

            BaseIO.closeRms("tempPassportUrl");
        }
    }

    /**
     * Advances the script download by one step per call. It returns -1 while still working, 0 when
     * every listed file is saved, 1 when the list was empty and 3 on a timeout. Phase 1 waits for
     * parseQueuedScripts to fill the queue, and phase 2 fetches the files.
     */
    public static int pollScriptDownload() {
        if (downloadPhase == 1) {
            // takeQueuedScripts clears the queue, so a parsed list is taken exactly once; null
            // means no response has arrived yet.
            currentResourceBatch = takeQueuedScripts();
            if (currentResourceBatch != null) {
                if (currentResourceBatch.length == 0) {
                    return 1;
                }

                String reversed[] = new String[currentResourceBatch.length];
                String shortName[] = new String[currentResourceBatch.length];
                int nameLen[] = new int[currentResourceBatch.length];
                // Keeps only the text after the last "/". The name is reversed and the first "/"
                // in the reversed name is found. Example: "a/b/c.sc" reversed is "cs.c/b/a", "/"
                // is at index 4, and 8 - 4 = 4 gives "c.sc". With no "/", indexOf returns -1 and
                // the whole name is kept.
                for(int i = 0; i < currentResourceBatch.length; i++) {
                    reversed[i] = "";
                    for (int j = currentResourceBatch[i].length() - 1; j >= 0; j--) {
                        reversed[i] = reversed[i] + currentResourceBatch[i].substring(j, j + 1);
                    }
                    nameLen[i] = reversed[i].indexOf("/") < 0 ? 0 : currentResourceBatch[i].length() - reversed[i].indexOf("/");
                    shortName[i] = currentResourceBatch[i].substring(nameLen[i], currentResourceBatch[i].length());
                }

                currentResourceBatch = shortName;
                TipDialog.showWaiting(Localizer.getText(1192, "re_联网更新脚本", new String[][]{{"脚本数", "0/" + currentResourceBatch.length}}));
                TipDialog.setCancelable(false);
                // The dialog gets 40 seconds per file, while this method gives up after 30 seconds
                // per file; for 3 files that is 120000 ms against 90000 ms.
                int timeOut = currentResourceBatch.length * 40 * 1000;
                TipDialog.setTimeout(timeOut);
                downloadPhase = 2;
                // Restarting the clock here makes the phase 2 limit count from the start of the
                // downloads rather than from the list request.
                downloadStartedAt = GameFlow.currentTimeMs();
                cachedResourceData = new byte[currentResourceBatch.length][];

            } else {
                TipDialog.tick();
                // Phase 1 waits at most 30 seconds from startScriptDownload for the list response.
                if (GameFlow.currentTimeMs() - downloadStartedAt >= 30000L) { //wait more than 30 seconds
                    TipDialog.showError(Localizer.getText(1191, "di_提示资源超时", null)); //hint resource timeout
                    return 3;
                }
            }
        } else if (downloadPhase == 2) {
            TipDialog.tick();

            // With 4 files the limit is 4 * 30 * 1000 = 120000 ms after phase 2 began.
            if (GameFlow.currentTimeMs() - downloadStartedAt >= currentResourceBatch.length * 30 * 1000) {
                TipDialog.showError(Localizer.getText(1193, "di_提示下资超时", null)); //hint download timeout
                return 3;
            }

            // Each poll requests only the slots that are still null, so files already fetched are
            // not requested again, and then counts the filled slots for the progress text.
            int downloaded = 0;
            for(int downloadIndex = 0; downloadIndex < currentResourceBatch.length; downloadIndex++) {
                if (cachedResourceData[downloadIndex] == null) {
                    cachedResourceData[downloadIndex] = BaseRes.getData(AppConfig.getAlternateUrl(), resourceRoot, currentResourceBatch[downloadIndex], false);
                }

                if (cachedResourceData[downloadIndex] != null) {
                    downloaded++;
                }
            }

            String msg = Localizer.getText(1192, "re_联网更新脚本", new String[][]{{"脚本数", downloaded + "/" + currentResourceBatch.length}});
            TipDialog.setMessage(msg);

            // Saving starts only once every file is present; each file goes to the dynamic store,
            // where an entry with the same name is overwritten.
            if (downloaded == currentResourceBatch.length) {
                for(int downloadIndex = 0; downloadIndex < currentResourceBatch.length; downloadIndex++) {
                    if (cachedResourceData[downloadIndex] == null) {
                        cachedResourceData[downloadIndex] = BaseRes.getData(AppConfig.getAlternateUrl(), resourceRoot,  currentResourceBatch[downloadIndex], false);
                    }

                    long now = GameFlow.currentTimeMs();
                    // Combines three BaseUtil.getField values as a * 10000 + b * 100 + c; fields
                    // 7, 3 and 9 give 70309.
                    int serverTime = BaseUtil.getField(now, 1) * 10000 + BaseUtil.getField(now, 2) * 100 + BaseUtil.getField(now, 5);
                    saveDynamicScript(currentResourceBatch[downloadIndex], serverTime, cachedResourceData[downloadIndex]);
                }

                // Clearing both arrays ends the batch.
                currentResourceBatch = null;
                cachedResourceData = null;
                return 0;
            }
        }

        return -1;
    }

    /**
     * Writes settings to record 2 of the info store as a length byte followed by every byte, then
     * applies them, including settings[10] as the chat receive style.
     */
    public static void saveSettings() {

        if (settings != null) {
            BaseIO.openDos(rmsName2);
            BaseIO.writeByte(rmsName2, (byte) settings.length);

            for(int index = 0; index < settings.length; index++) {
                BaseIO.writeByte(rmsName2, settings[index]);
            }

            byte data[] = BaseIO.dos2DataArray(rmsName2);
            BaseIO.closeDos(rmsName2);
            BaseIO.openRms(rmsName2);
            BaseIO.setRecord(rmsName2, 2, data);
            BaseIO.closeRms(rmsName2);
        }

        if (settings != null) {
            BaseIO.setHttpConnStyle(settings[SETTING_HTTP_CONN_STYLE]);
            BaseRes.setResBufSize(resBufferSizes[settings[SETTING_RES_BUFFER_SIZE]]);
            BaseRes.setRmsResChannelMaxSize(rmsChannelSizes[settings[SETTING_RESCHAN_MAX_SIZE]]);
            ChatPanel.setMsgReceiveStyle(settings[10]);
            XGAPI.saveGameSet(settings);
        }
    }

    /**
     * Copies every bundled /script file into record 2 + index of the script store without parsing
     * it.
     */
    public static void loadBundledScripts() {

        for(int scriptIndex = 0; scriptIndex < scriptFileNames.length; scriptIndex++) {
            BaseIO.openDis("/script/" + scriptFileNames[scriptIndex], scriptFileNames[scriptIndex]);
            byte data[] = BaseIO.dis2ByteArray(scriptFileNames[scriptIndex]);
            BaseIO.closeDis(scriptFileNames[scriptIndex]);
            storeScriptRecord(scriptIndex, data);
        }
    }

    /**
     * Writes the app id and the current passport host index, cast to a byte, to record 1 in the
     * layout loadPassportUrl reads.
     */
    public static void savePassportUrl() {
        BaseIO.openDos("tempPassportUrl");
        BaseIO.writeUTF("tempPassportUrl", AppConfig.getAppId());
        BaseIO.writeByte("tempPassportUrl", (byte) PassportSender.getHostIndex());
        byte data[] = BaseIO.dos2DataArray("tempPassportUrl");
        BaseIO.closeDos("tempPassportUrl");
        BaseIO.openRms("tempPassportUrl");
        BaseIO.setRecord("tempPassportUrl", 1, data);
        BaseIO.closeRms("tempPassportUrl");
    }

    /**
     * Stores false in record 12, so later loadFirstSetup calls report that the first setup has
     * been shown.
     */
    public static void saveFirstSetup() {
        BaseIO.openDos("firstsetup");
        BaseIO.writeBoolean("firstsetup", false);
        byte data[] = BaseIO.dos2DataArray("firstsetup");
        BaseIO.closeDos("firstsetup");
        BaseIO.openRms(rmsName);
        BaseIO.setRecord(rmsName, 12, data);
        BaseIO.closeRms(rmsName);
    }

    /**
     * Increments the in-memory count before writing it to record 1, so it runs after an entry has
     * been written at record count + 2.
     */
    public static void saveDynamicScriptCount() {

        dynamicScriptCount++;
        BaseIO.openDos("dynamics_sc");
        BaseIO.writeInt("dynamics_sc", dynamicScriptCount);
        byte data[] = BaseIO.dos2DataArray("dynamics_sc");
        BaseIO.closeDos("dynamics_sc");
        BaseIO.openRms("dynamics_scripts1.34");
        BaseIO.setRecord("dynamics_scripts1.34", 1, data);
        BaseIO.closeRms("dynamics_scripts1.34");
    }

    /**
     * A name not in scriptFileNames gives -1, and storeScriptRecord then writes nothing.
     */
    public static void saveScript(String fileName, byte data[]) {

        int fileId = indexOfScriptFile(fileName);
        storeScriptRecord(fileId, data);
    }

    /**
     * Returns the signed byte widened to int; stored values above 127 come back negative.
     */
    public static int getSetting(int index) {
        return settings[index];
    }

    /**
     * Reads the long in record 1 of the script store into lastScriptUpdate; the field keeps its
     * value when the store or the record is missing.
     */
    public static void loadScriptTime() {

        if (BaseIO.isRmsExist("king_script1.34")) {
            BaseIO.openRms("king_script1.34");

            if (BaseIO.isRecordExist("king_script1.34", 1)) {
                byte record[] = BaseIO.getRecord("king_script1.34", 1);

                if (record != null) {
                    BaseIO.openDis(record, "king_script1.34");
                    lastScriptUpdate = BaseIO.readLong("king_script1.34");
                    BaseIO.closeDis("king_script1.34");
                }
            }

            BaseIO.closeRms("king_script1.34");
        }
    }

    public static void setLastScriptUpdate(long date) {
        lastScriptUpdate = date;
    }

    /**
     * Appends a bundled /script file to the dynamic store, stamped with the server time. A null,
     * empty or absent name does nothing. It always appends and never looks for an entry with the
     * same name.
     */
    public static void loadLocalScript(String fileName) {

        if (fileName != null && !fileName.equals("")) {
            boolean exists = BaseIO.isLocalExit("/script/" + fileName);

            if (exists) {
                BaseIO.openDis("/script/" + fileName, "dy_script");
                byte data[] = BaseIO.dis2ByteArray("dy_script");
                BaseIO.closeDis("dy_script");
                addDynamicScript(fileName, AppConfig.getServerTime(), data);
            }
        }
    }

    /**
     * Loads on the -1 sentinel. The value can stay -1 when neither the store nor a versioned text
     * exists, and then every call loads again.
     */
    public static int getAgreementVersion() {
        if (agreementVersion < 0) {
            loadAgreement();
        }
        return agreementVersion;
    }

    /**
     * Loads when agreementText is null; the result is the stored flag or the one saved by a newer
     * text version.
     */
    public static boolean isAgreementConfirmed() {
        if (agreementText == null) {
            loadAgreement();
        }
        return agreementConfirmed;
    }

    public static boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * Sets the name to the localized default and returns false in every case.
     */
    public static boolean initPlayerName() {
        playerName = Localizer.getText(1189, "di_无名", null);
        if (!GameConfig.getPlatform().equals("j2me")) {
        }

        return false;
    }

    public static byte getPlatformCode() {
        return platformCode;
    }

    public static long getLastScriptUpdate() {
        return lastScriptUpdate;
    }

    /**
     * Loads lazily on a null text; the text may still be null when no store and no versioned text
     * exist.
     */
    public static String getDeleteAgreementText() {
        if (deleteAgreementText == null) {
            loadDeleteAgreement();
        }
        return deleteAgreementText;
    }

    public static int getDeleteVersion() {
        if (deleteVersion < 0) {
            loadDeleteAgreement();
        }
        return deleteVersion;
    }

    public static boolean isDeleteConfirmed() {
        if (deleteAgreementText == null) {
            loadDeleteAgreement();
        }
        return deleteConfirmed;
    }

    public static boolean isSessionFlagB() {
        return sessionFlagB;
    }

    public static boolean isSoundOn() {
        return soundOn;
    }

    public static boolean isSessionFlagA() {
        return sessionFlagA;
    }

    public static boolean isMusicOn() {
        return musicOn;
    }

    public static long getTimeStampC() {
        return timeStampC;
    }

    public static long getTimeStampB() {
        return timeStampB;
    }

    public static long getTimeStampA() {
        return timeStampA;
    }

    /**
     * Returns the current list and clears the field, so each parsed response is handed out only
     * once.
     */
    public static String[] takeQueuedScripts() {
        String snapshot[] = queuedScriptNames;
        queuedScriptNames = null;
        return snapshot;
    }

    public static int getNotchX() {
        if (notchX == -1) {
            loadNotchState();
        }
        return notchX;
    }

    public static int getNotchY() {
        if (notchY == -1) {
            loadNotchState();
        }
        return notchY;
    }

    public static String getPrivacyText() {
        if (privacyText == null) {
            loadPrivacyAgreement();
        }
        return privacyText;
    }

    public static int getPrivacyVersion() {
        if (privacyVersion < 0) {
            loadPrivacyAgreement();
        }
        return privacyVersion;
    }

    /**
     * Truncates the value to a byte and changes only memory; saveSettings stores and applies it.
     */
    public static void setSetting(int index, int value) {
        settings[index] = (byte) value;
    }

    /**
     * Parses a list response whose fields are separated by backticks; the first four fields are
     * skipped and the rest are file names. For example "a`b`c`d`x.sc`y.sc" gives ["x.sc", "y.sc"].
     * "-1", or four fields or fewer, gives an empty array, which pollScriptDownload reports as 1.
     */
    public static void parseQueuedScripts(String resp) {
        if (!resp.equals("-1")) {
            String records[] = ExtAPI.split(resp, "`");

            if (records.length > 4) {
                queuedScriptNames = new String[records.length - 4];

                for(int index = 0; index < queuedScriptNames.length; index++) {
                    queuedScriptNames[index] = records[index + 4];
                }
            } else {
                queuedScriptNames = new String[0];
            }
        } else {
            queuedScriptNames = new String[0];
        }
    }

    /**
     * Writes to record 2 + fileId of the script store, the id loadScripts reads for that file; a
     * negative id writes nothing.
     */
    public static void storeScriptRecord(int fileId, byte data[]) {
        if (fileId >= 0) {
            BaseIO.openRms("king_script1.34");
            BaseIO.setRecord("king_script1.34", 2 + fileId, data);
            BaseIO.closeRms("king_script1.34");
        }
    }

    /**
     * Linear search by exact, case-sensitive name; returns -1 when the name is absent.
     */
    public static int indexOfScriptFile(String fileName) {
        for(int index = 0; index < scriptFileNames.length; index++) {
            if (scriptFileNames[index].equals(fileName)) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Record 1 holds only this long; loadRewardTimes reads it back into syncTime.
     */
    public static void saveSyncTime(long time) {
        syncTime = time;
        BaseIO.openDos(rmsName);
        BaseIO.writeLong(rmsName, time);
        byte data[] = BaseIO.dos2DataArray(rmsName);
        BaseIO.closeDos(rmsName);
        BaseIO.openRms(rmsName);
        BaseIO.setRecord(rmsName, 1, data);
        BaseIO.closeRms(rmsName);
    }

    /**
     * Queues request type 91 for one named resource under path, with a page size of 30 and the
     * given date.
     */
    public static void requestResourceList(String path, String name, long date) {
        PassportSender.enqueue(91, "resource/list.action?path=" + path + "&name=" + name + "&pageSize="
                + 30 + "&date=" + date + "&target=2,3,4,5");
    }

    public static String getAgreementText() {
        if (agreementText == null) {
            loadAgreement();
        }
        return agreementText;
    }

    /**
     * Record 2 layout is a false boolean, the name as UTF and the avatar id as short.
     * loadRewardTimes skips the boolean, and isNewPlayer tests only whether the record exists.
     */
    public static void savePlayerProfile(String name, short icon) {

        playerName = name;
        playerAvatarId = icon;
        BaseIO.openDos(rmsName);
        BaseIO.writeBoolean(rmsName, false);
        BaseIO.writeUTF(rmsName, playerName);
        BaseIO.writeShort(rmsName, playerAvatarId);
        byte data[] = BaseIO.dos2DataArray(rmsName);
        BaseIO.closeDos(rmsName);
        BaseIO.openRms(rmsName);
        BaseIO.setRecord(rmsName, 2, data);
        BaseIO.closeRms(rmsName);
    }


    //save date as long
    public static void saveScriptTime(long date) {
        setLastScriptUpdate(date);
        // Record 1 of the script store holds only this long, and loadScriptTime reads it back.
        BaseIO.openDos("king_script1.34");
        BaseIO.writeLong("king_script1.34", date);
        byte data[] = BaseIO.dos2DataArray("king_script1.34");
        BaseIO.closeDos("king_script1.34");
        BaseIO.openRms("king_script1.34");
        BaseIO.setRecord("king_script1.34", 1, data);
        BaseIO.closeRms("king_script1.34");
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setForceUpdate(boolean value) {
        forceUpdate = value;
    }

    /**
     * Updates memory and record 10 together; loadSoundSettings reads the two booleans in this
     * order.
     */
    public static void saveSoundSettings(boolean sound, boolean music) {
        BaseIO.openDos(rmsName);
        soundOn = sound;
        musicOn = music;
        BaseIO.writeBoolean(rmsName, sound);
        BaseIO.writeBoolean(rmsName, musicOn);
        byte data[] = BaseIO.dos2DataArray(rmsName);
        BaseIO.closeDos(rmsName);
        BaseIO.openRms(rmsName);
        BaseIO.setRecord(rmsName, 10, data);
        BaseIO.closeRms(rmsName);
    }

    /**
     * Clears the queue so that pollScriptDownload waits for this response, then dates the request
     * with the later of server time and lastScriptUpdate: a server time of 500 and a stored 700
     * send 700.
     */
    public static void requestScriptList(String path) {
        long date = AppConfig.getServerTime();
        long lastRequest = getLastScriptUpdate();
        queuedScriptNames = null;
        String key = "resource/list.action?";
        key = key + "path=" + path;
        key = key + "&pageSize=" + 30;
        key = key + "&date=" + (date > lastRequest ? date : lastRequest);
        key = key + "&target=2,3,4,5";
        PassportSender.enqueue(91, key);
    }

    /**
     * Marks column `column` as 1 for scriptId and rewrites record 4. When the id is already
     * present, only the matching row's column is set to 1. Otherwise a new row
     * [scriptId, ...] is appended with 1 in that column and 0 elsewhere. With length 0, nothing is
     * written for rows and the record holds no count.
     */
    public static void updateScriptTable(int scriptId, int data[][], int column, int length) {

        // The output stream stays open through both branches and collects the row count and all
        // rows before one record write.
        BaseIO.openDos(rmsName);
        boolean exists = false;

        for(int index = 0; index < length; index++) {
            if (scriptId == data[index][0]) {
                exists = true;
                break;
            }
        }

        if (exists) {
            for(int index = 0; index < length; index++) {
                // scriptTable now refers to the caller's array, so the mark is also visible
                // through data.
                scriptTable = data;
                if (scriptTable[index][0] == scriptId) {
                    scriptTable[index][column] = 1;
                }

                // The row count is written once, before the first row.
                if (index == 0) {
                    BaseIO.writeInt(rmsName, length);
                }

                for(int j = 0; j < 4; j++) {
                    BaseIO.writeInt(rmsName, scriptTable[index][j]);
                }
            }
        } else {
            boolean firstId = false;

            for(int index = 0; index < length; index++) {
                if (index == 0) {
                    // A new array with one more row. With length 2, scriptId 7 and column 2, rows
                    // 0 and 1 are copied and row 2 becomes [7, 0, 1, 0], written after row 1 under
                    // a count of 3.
                    scriptTable = new int[length + 1][4];
                    BaseIO.writeInt(rmsName, length + 1);
                }

                int j;
                for(j = 0; j < 4; j++) {
                    scriptTable[index][j] = data[index][j];
                    BaseIO.writeInt(rmsName, scriptTable[index][j]);
                }

                if (index == length - 1 && !firstId) {
                    scriptTable[length][0] = scriptId;
                    BaseIO.writeInt(rmsName, scriptTable[length][0]);

                    for(j = 1; j < 4; j++) {
                        if (j == column) {
                            scriptTable[length][j] = 1;
                        } else {
                            scriptTable[length][j] = 0;
                        }

                        BaseIO.writeInt(rmsName, scriptTable[length][j]);
                    }

                    firstId = true;
                }
            }
        }

        // The record is replaced as a whole, so every row is rewritten even for a single mark.
        byte data2[] = BaseIO.dos2DataArray(rmsName);
        BaseIO.closeDos(rmsName);
        BaseIO.openRms(rmsName);
        BaseIO.setRecord(rmsName, 4, data2);
        BaseIO.closeRms(rmsName);
    }

    public static void setDebugMode(boolean value) {
        debugMode = value;
    }

    /**
     * Stores a script by name. An entry that findDynamicScript finds is overwritten in place;
     * otherwise a new entry is appended. Returns the record id used.
     */
    public static int saveDynamicScript(String fileName, long date, byte data[]) {
        int recordId = findDynamicScript(fileName);

        // serialize script file name, date and data
        BaseIO.openDos("dynamics_sc");
        BaseIO.writeUTF("dynamics_sc", fileName);
        BaseIO.writeLong("dynamics_sc", date);
        BaseIO.writeByteArray("dynamics_sc", data);
        byte dynamics_data[] = BaseIO.dos2DataArray("dynamics_sc");
        BaseIO.closeDos("dynamics_sc");

        // overwrite the existing record in dynamics_scripts1.34 rms, or append a new one
        if (recordId >= 2) {
            BaseIO.openRms(dynamicRmsName);
            BaseIO.setRecord(dynamicRmsName, recordId, dynamics_data);
            BaseIO.closeRms(dynamicRmsName);
            return recordId;
        } else {
            BaseIO.openRms(dynamicRmsName);
            // When the store exists, findDynamicScript has just reloaded dynamicScriptCount from
            // record 1. With count 3 the entry goes to record 5, the count becomes 4 and 5 is
            // returned.
            BaseIO.setRecord(dynamicRmsName, dynamicScriptCount + firstDynamicRecord, dynamics_data);
            BaseIO.closeRms(dynamicRmsName);
            saveDynamicScriptCount();
            return dynamicScriptCount + 1;
        }
    }

    /**
     * Memory and store change together, so the getters do not load the store again.
     */
    public static void setNotchState(int x, int y) {
        notchX = x;
        notchY = y;
        saveNotchState(x, y);
    }

    /**
     * Record 1 holds text, version and confirmation in the order loadPrivacyAgreement reads them.
     */
    public static void savePrivacyAgreement(String text, int version, boolean confirmed) {
        privacyText = text;
        privacyVersion = version;
        privacyConfirmed = confirmed;
        BaseIO.openDos(privacyRmsName);
        BaseIO.writeUTF(privacyRmsName, text);
        BaseIO.writeInt(privacyRmsName, version);
        BaseIO.writeBoolean(privacyRmsName, confirmed);
        byte data[] = BaseIO.dos2DataArray(privacyRmsName);
        BaseIO.closeDos(privacyRmsName);
        BaseIO.openRms(privacyRmsName);
        BaseIO.setRecord(privacyRmsName, 1, data);
        BaseIO.closeRms(privacyRmsName);
    }

    /**
     * Only hides the dialog; the download fields keep their values.
     */
    public static void clearDownloadTask() {
        TipDialog.hide();
    }

    /**
     * Picks the same text id and key as loadPrivacyAgreement and passes them, the stored privacy
     * text and args to Localizer.updateAndGetText.
     */
    public static String formatPrivacyText(String[][] args) {
        boolean xiaomi = GameConfig.getChannel().equals("xiaomi");
        int id = xiaomi ? 3103 : 3052;
        String key = xiaomi ? "di_小米隐私政策内容" : "di_隐私政策内容";
        return Localizer.updateAndGetText(id, key, privacyText, args);
    }

    /**
     * Writes both flags to record 9 in the order loadSessionFlags reads them.
     */
    public static void saveSessionFlags(boolean flagA, boolean flagB) {
        BaseIO.openDos(rmsName);
        sessionFlagA = flagA;
        sessionFlagB = flagB;
        BaseIO.writeBoolean(rmsName, flagA);
        BaseIO.writeBoolean(rmsName, sessionFlagB);
        byte data[] = BaseIO.dos2DataArray(rmsName);
        BaseIO.closeDos(rmsName);
        BaseIO.openRms(rmsName);
        BaseIO.setRecord(rmsName, 9, data);
        BaseIO.closeRms(rmsName);
    }

    /**
     * Writes record 5 in the layout loadScriptFlags reads. Only scriptCount changes in memory;
     * scriptIds and scriptFlags keep their arrays. ids and flags need at least count entries.
     */
    public static void saveScriptTable(boolean flags[], int count, short ids[]) {

        BaseIO.openDos(rmsName);
        BaseIO.writeInt(rmsName, count);
        scriptCount = count;

        for(int index = 0; index < scriptCount; index++) {
            BaseIO.writeShort(rmsName, ids[index]);
            BaseIO.writeBoolean(rmsName, flags[index]);
        }

        byte data[] = BaseIO.dos2DataArray(rmsName);
        BaseIO.closeDos(rmsName);
        BaseIO.openRms(rmsName);
        BaseIO.setRecord(rmsName, 5, data);
        BaseIO.closeRms(rmsName);
    }

    /**
     * Record 1 of the deletion store holds text, version and confirmation in the order
     * loadDeleteAgreement reads them.
     */
    public static void saveDeleteAgreement(String text, int version, boolean confirmed) {
        deleteAgreementText = text;
        deleteVersion = version;
        deleteConfirmed = confirmed;
        BaseIO.openDos(deleteRmsName);
        BaseIO.writeUTF(deleteRmsName, deleteAgreementText);
        BaseIO.writeInt(deleteRmsName, deleteVersion);
        BaseIO.writeBoolean(deleteRmsName, deleteConfirmed);
        byte data[] = BaseIO.dos2DataArray(deleteRmsName);
        BaseIO.closeDos(deleteRmsName);
        BaseIO.openRms(deleteRmsName);
        BaseIO.setRecord(deleteRmsName, 1, data);
        BaseIO.closeRms(deleteRmsName);
    }

    /**
     * Record 6 holds this one boolean; loadTutorialFlag reads it, and loadRewardTimes reads it and
     * drops it.
     */
    public static void saveTutorialFlag(boolean flag) {
        BaseIO.openDos(rmsName);
        BaseIO.writeBoolean(rmsName, flag);
        byte data[] = BaseIO.dos2DataArray(rmsName);
        BaseIO.closeDos(rmsName);
        BaseIO.openRms(rmsName);
        BaseIO.setRecord(rmsName, 6, data);
        BaseIO.closeRms(rmsName);
    }

    /**
     * Passes the stored deletion text with args under id 3060, the id loadDeleteAgreement uses.
     */
    public static String formatDeleteText(String[][] args) {
        return Localizer.updateAndGetText(3060, "di_游戏账号注销协议内容", deleteAgreementText, args);
    }

    /**
     * Record 7 gets date, then three getField values of rewardDate (fields 1, 2 and 5), then the
     * two flags; loadSyncTimes reads the first long into timeStampD.
     */
    public static void saveRewardTimes(long date, long rewardDate, boolean claimed, boolean noticeFlag) {

        BaseIO.openDos(rmsName);
        timeStampE = BaseUtil.getField(rewardDate, 1);
        timeStampF = BaseUtil.getField(rewardDate, 2);
        timeStampG = BaseUtil.getField(rewardDate, 5);
        rewardClaimed = claimed;
        DialogUi.rewardNotice = noticeFlag;
        BaseIO.writeLong(rmsName, date);
        BaseIO.writeLong(rmsName, timeStampE);
        BaseIO.writeLong(rmsName, timeStampF);
        BaseIO.writeLong(rmsName, timeStampG);
        BaseIO.writeBoolean(rmsName, rewardClaimed);
        BaseIO.writeBoolean(rmsName, DialogUi.rewardNotice);
        byte data[] = BaseIO.dos2DataArray(rmsName);
        BaseIO.closeDos(rmsName);
        BaseIO.openRms(rmsName);
        BaseIO.setRecord(rmsName, 7, data);
        BaseIO.closeRms(rmsName);
    }

    /**
     * Splits date into its getField values 1, 2 and 5, keeps them in timeStampA to timeStampC and
     * writes them as three longs to record 8.
     */
    public static void saveTimeStamps(long date) {

        BaseIO.openDos(rmsName);
        timeStampA = BaseUtil.getField(date, 1);
        timeStampB = BaseUtil.getField(date, 2);
        timeStampC = BaseUtil.getField(date, 5);
        BaseIO.writeLong(rmsName, timeStampA);
        BaseIO.writeLong(rmsName, timeStampB);
        BaseIO.writeLong(rmsName, timeStampC);
        byte data[] = BaseIO.dos2DataArray(rmsName);
        BaseIO.closeDos(rmsName);
        BaseIO.openRms(rmsName);
        BaseIO.setRecord(rmsName, 8, data);
        BaseIO.closeRms(rmsName);
    }

    /**
     * Scans the dynamic store for an entry called name and returns its record id (2 or more), or
     * -1. It also reloads dynamicScriptCount from record 1, which saveDynamicScript relies on when
     * it appends.
     */
    public static int findDynamicScript(String name) {

        if (BaseIO.isRmsExist(dynamicRmsName)) {
            BaseIO.openRms(dynamicRmsName);
            byte record[] = BaseIO.getRecord(dynamicRmsName, 1);
            BaseIO.openDis(record, dynamicScriptName + "Head");
            dynamicScriptCount = BaseIO.readInt(dynamicScriptName + "Head");
            BaseIO.closeDis(dynamicScriptName + "Head");

            for(int index = 0; index < dynamicScriptCount; index++) {
                int recordId = 2 + index;
                record = BaseIO.getRecord(dynamicRmsName, recordId);
                // A null record is skipped and the scan goes on with the next id.
                if (record != null) {
                    BaseIO.openDis(record, dynamicScriptName);
                    scriptName = BaseIO.readUTF(dynamicScriptName);
                    scriptStamp = BaseIO.readLong(dynamicScriptName);
                    // On a match, scriptName and scriptStamp keep that entry's values.
                    if (scriptName != null && scriptName.equals(name)) {
                        BaseIO.closeDis(dynamicScriptName);
                        BaseIO.closeRms(dynamicRmsName);
                        return recordId;
                    }

                    BaseIO.closeDis(dynamicScriptName);
                }
            }

            BaseIO.closeRms(dynamicRmsName);
        }

        // With no match, the fields are set to the searched name and -1.
        scriptName = name;
        scriptStamp = -1L;
        return -1;
    }

    /**
     * Returns the bytes that follow the name and stamp of record recordId, or null when no record
     * comes back; scriptName and scriptStamp take that entry's values.
     */
    public static byte[] loadDynamicScript(int recordId) {

        BaseIO.openRms(dynamicRmsName);
        byte record[] = BaseIO.getRecord(dynamicRmsName, recordId);
        BaseIO.closeRms(dynamicRmsName);
        if (record != null) {
            BaseIO.openDis(record, dynamicScriptName);
            scriptName = BaseIO.readUTF(dynamicScriptName);
            scriptStamp = BaseIO.readLong(dynamicScriptName);
            byte data[] = BaseIO.dis2ByteArray(dynamicScriptName);
            BaseIO.closeDis(dynamicScriptName);
            return data;
        } else {
            return null;
        }
    }

    /**
     * Appends at record dynamicScriptCount + 2 without a name search, using the in-memory count,
     * then increments and stores the count and returns the new record id.
     */
    public static int addDynamicScript(String name, long date, byte data[]) {

        BaseIO.openDos("dynamics_sc");
        BaseIO.writeUTF("dynamics_sc", name);
        BaseIO.writeLong("dynamics_sc", date);
        BaseIO.writeByteArray("dynamics_sc", data);
        byte dynamicsData[] = BaseIO.dos2DataArray("dynamics_sc");
        BaseIO.closeDos("dynamics_sc");
        BaseIO.openRms(dynamicRmsName);
        BaseIO.setRecord(dynamicRmsName, dynamicScriptCount + firstDynamicRecord, dynamicsData);
        BaseIO.closeRms(dynamicRmsName);
        saveDynamicScriptCount();
        int recordId = dynamicScriptCount + 1;
        scriptStamp = date;
        return recordId;
    }

    /**
     * Starts the download in phase 1 for mode 1; any other mode does nothing. pollScriptDownload
     * then gives the list 30 seconds from downloadStartedAt, while the dialog's own timeout is 60
     * seconds.
     */
    public static void startScriptDownload(String fileName, long date, int mode) {
        if (mode == 1) {
            currentResourceBatch = null;
            downloadPhase = 1;
            requestResourceList(resourceRoot, fileName, date);
            TipDialog.showWaiting(Localizer.getText(1190, "di_联网资源版本", null));
            TipDialog.setCancelable(false);
            TipDialog.setTimeout(60000);
            downloadStartedAt = GameFlow.currentTimeMs();
        }

    }

    /**
     * Deletes the dynamic, game, script, info and guide stores; the agreement, notch and passport
     * stores are kept.
     */
    public static void clearAllRecords() {

        BaseIO.openRms(dynamicRmsName);
        BaseIO.deleteRms(dynamicRmsName);
        BaseIO.closeRms(dynamicRmsName);
        BaseIO.openRms(rmsName);
        BaseIO.deleteRms(rmsName);
        BaseIO.closeRms(rmsName);
        BaseIO.openRms("king_script1.34");
        BaseIO.deleteRms("king_script1.34");
        BaseIO.closeRms("king_script1.34");
        BaseIO.openRms("king_Info1.35");
        BaseIO.deleteRms("king_Info1.35");
        BaseIO.closeRms("king_Info1.35");
        BaseIO.openRms("king_guide_1321313");
        BaseIO.deleteRms("king_guide_1321313");
        BaseIO.closeRms("king_guide_1321313");
    }

    public static void setPlatformCode(byte code) {
        platformCode = code;
    }

    public static void saveNotchState(int x, int y) {
        BaseIO.openDos("king_notchCtrl");
        BaseIO.writeInt("king_notchCtrl", x);
        BaseIO.writeInt("king_notchCtrl", y);
        byte data[] = BaseIO.dos2DataArray("king_notchCtrl");
        BaseIO.closeDos("king_notchCtrl");
        BaseIO.openRms("king_notchCtrl");
        BaseIO.setRecord("king_notchCtrl", 1, data);
        BaseIO.closeRms("king_notchCtrl");
    }

    /**
     * Keeps memory and record 1 in step; loadAgreement reads text, version and confirmation in
     * this order.
     */
    public static void saveAgreement(String text, int version, boolean confirmed) {
        agreementText = text;
        agreementVersion = version;
        agreementConfirmed = confirmed;
        BaseIO.openDos(agreementRmsName);
        BaseIO.writeUTF(agreementRmsName, text);
        BaseIO.writeInt(agreementRmsName, version);
        BaseIO.writeBoolean(agreementRmsName, confirmed);
        byte data[] = BaseIO.dos2DataArray(agreementRmsName);
        BaseIO.closeDos(agreementRmsName);
        BaseIO.openRms(agreementRmsName);
        BaseIO.setRecord(agreementRmsName, 1, data);
        BaseIO.closeRms(agreementRmsName);
    }

    /**
     * Uses the same id choice as loadAgreement, 2803 for "g139" channels and 1543 otherwise, and
     * passes it with the stored text and args to Localizer.updateAndGetText.
     */
    public static String formatAgreementText(String[][] args) {
        boolean g139 = GameConfig.getChannel().startsWith("g139");
        int id = g139 ? 2803 : 1543;
        String key = g139 ? "di_说明用户协议139g" : "re_说明用户协议";
        return Localizer.updateAndGetText(id, key, agreementText, args);
    }

    public static void setFlag(boolean value) {
    }

    // ------------------------------------------------------------------------------------------
    // Members the screens use under the name ConfigStore (the same class).
    // ------------------------------------------------------------------------------------------

    /** Channel type of the build (0 normal, 1 the channel's own account system). */
    public static int channelType;
    /** Set while the login flow loads its scripts; the login screen clears it when done. */
    public static boolean loadingFlag;
    /** Set when the update check must be skipped once (the next login goes straight on). */
    public static boolean skipUpdateCheck;
    /** Set when a new role waits to be launched with the profile chosen on the login screen. */
    public static boolean pendingLaunch;
    /** Display mode 0 normal, 1 large (HD) battle and map layout. */
    public static byte displayMode;
    /**
     * Game mode 0 fief, 1 role (battles open on the role instead of the fief). 1: the fief is
     * FiefScene's new fief map (scene 9); mode 0's build map (FiefBuildMap, scene 13) has no cell
     * positions or icon ids in this build (empty tables), so it is not the mode the game runs.
     */
    public static byte gameMode = 1;
    /** Skin 0 default, 1 alternative button images. */
    public static byte skinMode;
    /** UI style 0 default, 1 compact. */
    public static byte uiStyle;
    /** Login mode 0 passport, 1 channel login. */
    public static byte loginMode;
    /**
     * Start mode 0 menu first, 1 straight to login (scene 71). Android (platform 3) loads the
     * login scene's data during the splash (StartupScene phase 3) and relogs through scene 71.
     */
    public static byte startMode = (byte) (scriptAPI.baseAPI.BaseExt.getCurPatForm() == 3 ? 1 : 0);
    /** Resource version the stored resources belong to, and the date (yyyymmdd) they were updated. */
    public static int resVersion, updateDate;

    /** Display mode (displayMode). */
    public static int getDisplayMode() {
        return displayMode;
    }

    /** Re-reads the display mode: 1 on screens of at least 640x480 (DialogUi layout mode 3). */
    public static void refreshDisplayMode() {
        displayMode = (byte) (DialogUi.getLayoutMode() == 3 ? 1 : 0);
    }

    /** Game mode (gameMode). */
    public static int getMode() {
        return gameMode;
    }

    /** Skin (skinMode). */
    public static int getSkinMode() {
        return skinMode;
    }

    /** UI style (uiStyle). */
    public static int getUiStyle() {
        return uiStyle;
    }

    /** Login mode (loginMode). */
    public static int getLoginMode() {
        return loginMode;
    }

    /** Start mode (startMode). */
    public static int getStartMode() {
        return startMode;
    }

    /** 1 when debug mode is on (debug messages instead of player texts), else 0. */
    public static int getConfigFlag() {
        return debugMode ? 1 : 0;
    }

    /** 1 when an update is forced (isForceUpdate), else 0. */
    public static int getUpdateMode() {
        return forceUpdate ? 1 : 0;
    }

    /** 1 while a script download runs (downloadPhase set), else 0. */
    public static int getState() {
        return downloadPhase != 0 ? 1 : 0;
    }

    /** True while a new role waits to be launched (pendingLaunch). */
    public static boolean hasPendingLaunch() {
        return pendingLaunch;
    }

    /** True when no player profile (record 2) has been saved yet. */
    public static boolean isNewPlayer() {
        // When the game store does not exist at all, the player counts as new.
        if (!BaseIO.isRmsExist(rmsName)) {
            return true;
        }
        BaseIO.openRms(rmsName);
        boolean stored = BaseIO.isRecordExist(rmsName, 2);
        BaseIO.closeRms(rmsName);
        return !stored;
    }

    /** Version of the stored resources (record 13 of the info store, 0 when none). */
    public static int getResVersion() {
        // Returns the cached resVersion when the store or record 13 is missing, which is 0 until
        // something sets it.
        if (BaseIO.isRmsExist(rmsName2)) {
            BaseIO.openRms(rmsName2);
            if (BaseIO.isRecordExist(rmsName2, 13)) {
                BaseIO.openDis(BaseIO.getRecord(rmsName2, 13), rmsName2);
                resVersion = BaseIO.readInt(rmsName2);
                updateDate = BaseIO.readInt(rmsName2);
                BaseIO.closeDis(rmsName2);
            }
            BaseIO.closeRms(rmsName2);
        }
        return resVersion;
    }

    /** Stores the date (yyyymmdd) the resources were updated, with the resource version. */
    public static void setUpdateDate(int date) {
        // Record 13 is rewritten whole, so the current resVersion is stored together with the
        // date; getResVersion reads the two ints in this order.
        updateDate = date;
        BaseIO.openDos(rmsName2);
        BaseIO.writeInt(rmsName2, resVersion);
        BaseIO.writeInt(rmsName2, updateDate);
        byte data[] = BaseIO.dos2DataArray(rmsName2);
        BaseIO.closeDos(rmsName2);
        BaseIO.openRms(rmsName2);
        BaseIO.setRecord(rmsName2, 13, data);
        BaseIO.closeRms(rmsName2);
    }

    /** Drops the stored scripts and resources (they are fetched again). */
    public static void clearResources() {
        // Only the dynamic store and the BaseRes resources are dropped; the script store and its
        // update stamp remain.
        BaseIO.openRms(dynamicRmsName);
        BaseIO.deleteRms(dynamicRmsName);
        BaseIO.closeRms(dynamicRmsName);
        BaseRes.clearRes();
        resVersion = 0;
    }

    /** Loads every script again (loadScripts). */
    public static void refreshScripts() {
        loadScripts();
    }

    /** Forgets the stored account (passport url and session flags). */
    public static void resetAccount() {
        // Writes false for both session flags, in memory and in record 9.
        saveSessionFlags(false, false);
    }

    /** Forgets the chosen server (the stored time stamps). */
    public static void resetServer() {
        // saveTimeStamps then overwrites the three fields with the getField values of date 0, so
        // they end up holding what BaseUtil returns for 0.
        timeStampA = timeStampB = timeStampC = 0;
        saveTimeStamps(0L);
    }

    /** Forgets the player profile (name and avatar back to the defaults). */
    public static void resetRole() {
        // Writes the same default name and avatar id as the field initializers, into memory and
        // record 2.
        savePlayerProfile("无名", (short) 128);
    }

    /** Puts every setting back to 0 and stores them. */
    public static void resetSettings() {
        // A fresh array of 17 zeros. saveSettings then applies entry 0 of each table, 20971520 for
        // the resource buffer and 153600 for the channel size.
        settings = new byte[17];
        saveSettings();
    }

    /** Deletes every record store of the game (clearAllRecords). */
    public static void resetCache() {
        clearAllRecords();
    }
}
