/*
 * Drives the account and server-selection screens that run before the game itself. Every piece of
 * state is kept in static fields, so the screens, the network replies and other classes share one
 * copy. Each frame, handleInput first serves the connection-step dialog while currentState is 0 or
 * more (processStateChange), then any open tip, and otherwise the update picked by nextScreen;
 * draw switches on the same nextScreen, so a screen id needs a case in both. Layout methods
 * register menus, scroll lists and scrolled texts under string keys in MenuBuffer, ScrollList and
 * VerticalScrollCache, and the matching update and draw methods find them by the same keys, so a
 * screen's layout call must come before its first frame. Requests go out through
 * PassportSender.enqueue as action strings with a numeric type, or through PacketBuffer as binary
 * packets; reply handlers split backtick-separated text or read BaseIO streams, fill the tables
 * and move nextScreen or currentState on.
 */
package app.ui;
import app.engine.canvas.CommandTable;
import app.charge.ShareDialog;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import app.data.Localizer;
import app.AppConfig;
import app.net.PassportSender;
import app.charge.AccountMenu;
import app.charge.ChargeManager;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseIO;
import app.GameFlow;
import app.data.PlayerData;
import scriptAPI.baseAPI.BaseMath;
import app.data.GameSettings;
import app.net.DataPacker;
import app.net.PacketBuffer;
import app.store.TagPanels;
import app.store.ScrollText;
import app.data.WorldData;
import app.ui.panel.QuickLoginPanel;
import app.data.ItemStore;
import app.data.RecordStore;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.XUCZBAPI;
/**
 * Every member is static, so there is one login flow per process and any class may read or change
 * its fields; methods keep nothing between calls except in these fields.
 */
public class LoginScreen {
	public static int itemCount;
	public static short[] buttonRectA;
	public static String[] accountList;
	public static int charCount;
	public static String apiHost;
	public static int optionIndex;
	/**
	 * Which country-choice page is shown: 0 the list, 2 the detail with its buttons, 4 a waiting
	 * dialog; handleCountryScreen and drawPage both switch on it, and any other value draws
	 * nothing and handles nothing.
	 */
	public static byte countryState;
	public static int[] counters;
	/**
	 * Focus on the challenge screen: 0 the scroll list, 1 the button row; updateChallengeOne moves
	 * it, and drawChallengeList frames the selected row only at 0.
	 */
	public static int challengeMode;
	public static String accountTag;
	public static int panelX;
	public static byte countryState2;
	/**
	 * Per-tab request status of the partition list, indexed like partitionIndex; fillPacketBytes
	 * writes one code into every entry from index 3 on, and drawPartitionSelect picks its
	 * empty-list text from it (0, 100, or anything else).
	 */
	public static byte[] packetBytes;
	public static int panelHeight;
	/**
	 * Focus on the bulletin list screen (50): 0 the list, 1 to 4 the four buttons;
	 * handleCharSelect returns this value once a press is confirmed, and handleInput turns it into
	 * an action.
	 */
	public static int charSelection;
    public static int[] buttonRectB;
	public static String[] charTitles;
	public static int alterSelection;
	public static byte dialogKind;
	public static int bindingState2;
	public static String[] promptTexts;
	public static String[] charNames;
	public static int defaultDetail;
    /**
     * Country id picked on the country detail page; sendLastTimeReport writes it as eight bytes
     * into packet 4107 after connection step 23 is confirmed.
     */
    public static long chosenCountry;
	public static byte accountRecordType;
	/**
	 * Set of statistics reports still waiting for a login ticket: value 1 the loading report, 2
	 * the second activation, 4 the role report. runPendingAction sends the lowest set one, and
	 * each report clears its own value when it goes out.
	 */
	public static int pendingFlags;
    public static int[] buttonRectC;
	public static int panelWidth;
	public static long lastTickMs;
	public static short buttonWidth2;
	public static String accountHint;
	public static boolean navLocked;
	public static int contentHeight;
	public static byte bindState;
	public static String bindText;
	public static String countryAlias;
	public static String bindText2;
	public static boolean bindingPending;
	public static long[][] charIdGroups;
	public static int[] infoOffsets;
	public static String nameStr;
	/**
	 * Server names per partition group, indexed [group][row]: drawPartitionSelect shows [0][0] as
	 * the most recent server and [partitionIndex][row] as list rows, while the challenge screen
	 * reads group 2 through indexMap.
	 */
	public static String[][] challengeScores;
	public static int hueStep;
	public static String[][] inputKeys;
	public static int displayMode;
	public static String[][] countryCodes2;
	public static short[] bindIds;
	public static String countryKey;
	public static byte[][] groupFlags;
	public static short[][] activityButtons;
	public static byte loginResponseCode;
	public static short dirFlag;
	public static String titleText;
	public static short helpIdC;
	public static String[] labelTexts;
	public static int fieldWidth;
	public static byte tabIndex;
	public static String[] rowNames;
	public static boolean hasNewInput;
	public static byte[] charLevels;
	public static int listWidth;
	public static int layerId;
	/**
	 * Server keys per partition group, parallel to challengeScores, cfgTable, countryIds2,
	 * colorTable, countryCodes2, countryUrls, groupTable, countryFlags and groupNamesAlt;
	 * resolveLoginPartition and updateLoginState read one column of all of them with the same
	 * [group][row] index, so the tables must keep equal shapes.
	 */
	public static String[][] cfgTable2;
	public static short[] bindIds2;
	public static String[][] serverNames;
	public static int markerHeight;
	public static int[] seqIndices;
	public static String[][] serverTips;
	public static int pageBarHeight;
	public static int[] charIconIds;
	public static String[][] countryInfos;
	public static int rowHeight;
	public static int charMode;
	/**
	 * Maps each row of the challenge list to a column of group 2 in the server tables;
	 * applyServerData builds it from the keys in its reply and drops keys that are not in
	 * cfgTable2[2].
	 */
	public static int[] indexMap;
	public static byte[][] packetCodes;
	public static int hintCol;
	public static short[] bindIds3;
	public static int[][] colorTable;
	public static int gridSize;
	public static int checkWidth2;
	public static int[][] groupOffsets;
	public static int acountSectionHeight;
	public static int buttonWidth;
	public static String[][] rankRows;
	public static int cooldown;
	public static boolean busy;
	public static byte[][] frameBytes;
	public static int infoOffset;
	/**
	 * Bulletin page shown or being requested, from 1 to maxCompage. handleInput and
	 * handleCharSelect change it one step at a time or from typed input, and each change clears
	 * the server tables and lays the page out again.
	 */
	public static int compageValue;
	public static String[][] activityRows;
	public static int buttonY;
	public static String[][][] serverGroups;
	public static boolean busy2;
	public static int buttonHeight;
	public static int focusIndex2;
	public static int[][] groupOffsets2;
	public static short chooseCountryValue;
	public static String accountText;
	public static byte serverPageMode;
	public static int dialogId;
	public static int currentItemIndex;
	public static int countryId;
	public static byte[][] serverStatus;
	public static String sysKey3;
	public static String[] accountList2;
	public static int categoryHeight;
	public static int itemGap;
	/**
	 * Status code of each server, [group][row]. drawPartitionSelect uses it as an index into
	 * colorPalette and partitionNames, so values must stay inside both arrays;
	 * resolveLoginPartition reads the role list directly for 0 and passes other values to
	 * checkUpdate.
	 */
	public static byte[][] countryFlags;
	public static String[] inputKeys3;
	public static long lastSendMs;
	public static int[] indexMap2;
	public static int countryCode;
	public static String[][] groupNamesAlt;
	public static int lastUpdateY;
	public static boolean busy3;
	public static String[] endTimes;
	/**
	 * layoutMenuButtons stores the height of image 1740 here and uses it as the height of the
	 * banner row and the step below it.
	 */
	public static int cursorIndex;
	public static int scrollOffset;
	public static String[] loginMessages;
	public static int listTop;
	public static int visibleRows;
	public static byte[][] serverFlags;
	public static int pageCount;
	public static String[] connectStrings;
	public static int serverIndex;
	public static int serverCount;
	public static int touchX;
	public static int countryCount;
	public static int touchY;
	public static byte pageMode;
	public static int roleCount;
	public static int loadProgress;
	public static String[] helpLines;
	/**
	 * Role ids of the current account, index-aligned with charNames, charLevels, charIconIds,
	 * charTitles and charTitleValues; the reply parsers replace all six arrays together, and
	 * handleCharatorSelect returns the id at the selected row.
	 */
	public static long[] charatorIds;

	/**
	 * These screen metrics are read once, when the class is initialised; a later change of screen
	 * size does not reach them.
	 */
	public static int screenWidth = BaseUtil.getScreenW();
	public static final int fixedScreenHeight = BaseUtil.getScreenH();
	public static int barWidth = TipDialog.scale(1);
	public static final int lineGap = TipDialog.scale(2);
	public static final int bottomMargin = TipDialog.scale(8);
	public static int lineHeight = BasePaint.getFontHeight();
	public static int screenWidth2 = BaseUtil.getScreenW();
	public static int screenHeight = BaseUtil.getScreenH();
	public static int fontHeight = BasePaint.getFontHeight();
	public static int listOffsetX;
	public static int centerX2;
	public static int centerX;

	static {
		// The margin grows with width at 5 pixels per 240. A 240-pixel screen gives margin 5, so
		// listOffsetX is 5, centerX2 50 and centerX 70; a 480-pixel screen gives 10, 60 and 80.
		int margin = screenWidth2 * 5 / 240;
		listOffsetX = margin;
		int verticalMargin = screenHeight * 5 / 320;
		centerX2 = margin * 2 + 40;
		centerX = margin * 2 + 60;
	}

	public static int checkWidth = TipDialog.scale(8);
	public static final int fontHeight2 = BasePaint.getFontHeight();
	/**
	 * layoutMenuButtons passes these values to CommandBuffer.add in the two image-id argument
	 * slots of its two stacked buttons, one entry per button.
	 */
	public static final short[] buttonWidths = {1755,1762,1760};
	public static final short[] buttonWidths2 = new short[]{1687,1688,1689,3080,1690,1717};
	public static final String[] mainMenuLabels = new String[]{"注册账号","游戏设置","账号管理","一键注册","游戏帮助","访问官网"};
	public static String tipText = "" , hintText = "" ;
	public static String inputPv = "";
	public static boolean autoLogin = true;
	public static String mainMenu = "mainMenu";
	/**
	 * Command keys of the login panel that layoutMenuButtons builds: entries 0 and 1 are the text
	 * rows, 2 the banner, 3 and 4 the stacked buttons, and 5 to 10 the two rows of three buttons.
	 */
	public static String[] menuLabels = {"i1","i2","b0","b1","b2","b3","b4","b5","b6","b7","b8","b9"};
	public static boolean autoLogin2 = true;
	public static byte keyMode = -1 ;
	public static byte entryState = 0;
	/**
	 * onLoginResponse compares the status byte of the account-login reply with this field and the
	 * other status fields (keyRepeat, fillState, modeTwo and the rest) in a fixed order and takes
	 * the first equal one, so these values decide which branch each reply code reaches.
	 */
	public static byte loginMode = 0x1;
	public static byte registMode = 2;
	public static byte fillState = 0x3 ;
	public static byte settingMode = 4;
	public static byte accountMode = 6;
	public static byte helpMode = 8;
	public static byte activityMode = 9;
	/**
	 * Image ids of the four account-menu buttons. layoutButtons loops over this array's length and
	 * reads buttonLabels at the same index, so buttonLabels needs at least as many entries.
	 */
	public static short[] buttonIds = new short[]{1751,1743,1744,1746};
	public static final short[] buttonIds2 = new short[]{1769,1762};
	/**
	 * MenuBuffer key of the register form that drawOptionList draws. Its items are named
	 * itemKeyPrefix plus a digit, registCmd0 to registCmd6, and the note box is placed from the y
	 * of item 6.
	 */
	public static String cacheKey = "registList";
	public static String itemKeyPrefix = "registCmd";
	/**
	 * The register form's four inputs: account, password, repeated password and phone. A static
	 * block sets registFields to this same array, so updateRegistForm's edits are what
	 * drawOptionList shows and what registerAccount sends.
	 */
	public static String[] registValues = {"","","",""} ;
	/**
	 * registerAccount refuses to send while this is false; submitRegistration first copies
	 * agreementAccepted, the flag the form toggles, into it.
	 */
	public static boolean agreedTerms = true;
	public static final String firstHint = Localizer.getText(1369, "di_注账号为", null) ;
	public static final String regionTitle = Localizer.getText(1370, "di_注密码为", null);
	public static final String phoneHint = Localizer.getText(1371, "di_注手机号", null);
	public static final String markHint = Localizer.getText(1372, "di_标注内容", null);
	public static final String finalHint = Localizer.getText(1373, "di_注请阅读", null);
	public static byte stateIdle = 0;
	public static byte stateSending = 1;
	public static byte stateDone = 2;
	public static byte defaultCode = -100;
	public static String gameTitle = "《三国争霸》";
	public static final String agreementTexts[] = {Localizer.getText(1543, "re_说明用户协议", new String[][]{{"游戏名",""+gameTitle}})} ;
	public static byte keyRepeat = 0;
	public static String accountData = "";
	public static byte accountDefault = 0 ;
	public static int offsets[] = new int[17];
	/**
	 * Seventeen setting labels in the order of the 17 settings counters. handleLoginResponse later
	 * assigns a new array of partition category names to this field, after which it no longer
	 * holds these labels.
	 */
	public static String[] categoryNames = new String[]{Localizer.getText(1557, "di_联网设置", null),Localizer.getText(2729, "di_资源点推送", null),Localizer.getText(1559, "di_音乐", null),Localizer.getText(2730, "di_体力推送", null),Localizer.getText(1558, "di_画质设置", null),Localizer.getText(2731, "di_抢城推送", null) ,Localizer.getText(1564, "di_地图图标", null),Localizer.getText(1568, "di_战场画质", null),Localizer.getText(1569, "di_战场显示", null),Localizer.getText(1565, "di_封地显示", null) ,Localizer.getText(1563, "di_聊天设置", null),Localizer.getText(1566, "di_默认封地", null),Localizer.getText(1561, "di_内存设置", null),Localizer.getText(1567, "di_显示绑定", null) ,Localizer.getText(1562, "di_缓存设置", null),Localizer.getText(1560, "di_音效", null),Localizer.getText(2862, "di_刘海屏设置", null)};
	/**
	 * Choice labels per setting, one row per counter index 0 to 16. updateGameSettings steps a
	 * counter to the next choice and wraps to 0 after the last, so for row 1 (two choices) a
	 * counter at 1 goes back to 0. optionValues is set to this same array.
	 */
	public static final String[] settingOptions[] = new String[][]{{Localizer.getText(1383, "di_自动", null),Localizer.getText(1384, "di_直连", null),Localizer.getText(1385, "di_代理", null)}, {Localizer.getText(1386, "di_开", null),Localizer.getText(1387, "di_关", null)}, {Localizer.getText(1386, "di_开", null),Localizer.getText(1387, "di_关", null)}, {Localizer.getText(1386, "di_开", null),Localizer.getText(1387, "di_关", null)}, {Localizer.getText(968, "di_高", null),Localizer.getText(969, "di_中", null),Localizer.getText(970, "di_低", null)}, {Localizer.getText(1386, "di_开", null),Localizer.getText(1387, "di_关", null)}, {Localizer.getText(1395, "di_全部", null),Localizer.getText(1396, "di_部分", null),Localizer.getText(1387, "di_关", null)}, {Localizer.getText(968, "di_高", null),Localizer.getText(969, "di_中", null),Localizer.getText(970, "di_低", null)}, {Localizer.getText(968, "di_高", null),Localizer.getText(969, "di_中", null),Localizer.getText(970, "di_低", null)}, {Localizer.getText(1395, "di_全部", null),Localizer.getText(1396, "di_部分", null),Localizer.getText(1387, "di_关", null)}, {Localizer.getText(1390, "di_全接收", null),Localizer.getText(1391, "di_全不收", null),Localizer.getText(1392, "di_关世界", null),Localizer.getText(1393, "di_关国聊", null),Localizer.getText(1394, "di_关公聊", null)}, {Localizer.getText(1398, "di_场景", null),Localizer.getText(1397, "di_列表", null)}, {Localizer.getText(1388, "di_大", null),Localizer.getText(969, "di_中", null),Localizer.getText(1389, "di_小", null)}, {Localizer.getText(1399, "di_显示", null),Localizer.getText(1400, "di_不显示", null)}, {Localizer.getText(1388, "di_大", null),Localizer.getText(969, "di_中", null),Localizer.getText(1389, "di_小", null),Localizer.getText(1387, "di_关", null)}, {Localizer.getText(968, "di_高", null),Localizer.getText(969, "di_中", null),Localizer.getText(970, "di_低", null),Localizer.getText(1387, "di_关", null)}, {Localizer.getText(1386, "di_开", null),Localizer.getText(1387, "di_关", null),}};
	public static short[] accountMenuIds = new short[]{1720,1718,1722,1762};
	public static final String[] accountMenuLabels = new String[]{"账号绑定","修改密码","找回密码","返回" } ;
	public static String accountMenuKey = "accM";
	public static String smsHint = Localizer.getText(1546, "di_说明发送短息", null);
	public static short[] bindButtonIds = new short[]{1751,1743,1746,1725,1723};
	public static String bindInput1 = "";
	public static String bindInput2 = "";
	public static String bindInput3 = "";
	public static String bindingKey = "binding";
	public static String[] inputKeys2 = new String[]{"bInput1","bInput2","bInput3","bindB1","bindB2"};
	public static short[] alterButtonIds = new short[]{1751,1748,1747,1744,1767,1762};
	public static String alterAccount = "";
	public static String alterInput1 = "";
	public static String alterInput2 = "";
	public static String alterInput3 = "";
	public static String alterKey = "alterPW";
	public static String alterCmdKey = "alterCmd";
	public static String mapHelpText = Localizer.getText(1547, "di_说明地图操作", null);
	public static short[] helpIds = new short[]{1665,1666,1667,1668,1669,1762};
	public static String helpListKey = "helpList";
	public static short noSelection = -0x1;
	public static final String[] digitLabels = new String[]{"1","2","3","4","5"} ;
	public static String helpOpListKey = "helpOpList";
	public static int frameCount = 0 ;
	/**
	 * Image ids of the first portrait row of the role creation grid; rightItems is the second row.
	 * layoutItemGrid sizes the grid from these lengths, and processStateChange saves the chosen
	 * portrait from the same eight ids in this order.
	 */
	public static short[] leftItems = {128,129,130,131};
	public static short[] rightItems = {132,717,718,719};
	public static short selectedHelp = 0;
	public static String helpItem = "";
	public static short[][][] itemGroups = new short[5][][];
	public static short[][][] itemBounds = new short[5][][];
	public static int firstVisible = 0;
	/**
	 * Image drawn over the preselected portrait (highlightIndex) in drawOptionsPage.
	 */
	public static short highlightPng = 0x679;
	/**
	 * Focused row on the binding and find-account forms; on platform form 3 it chooses which
	 * native text field is kept open.
	 */
	public static int focusIndex = -0x1 ;
	public static long lastTickMs2 = -0x1;
	public static String activityKey = "activity";
	public static String activityDetailKey = "activityDetail";
	public static String detailText = "";
	public static boolean needsRefresh = false;
	public static boolean needsRefresh2 = false;
	/**
	 * Messages of the connection-step dialog, indexed by currentState: showListByIndex opens step
	 * n and drawTitle shows entry n. processStateChange overwrites entry 39 with the network-setup
	 * result.
	 */
	public static final String[] connectMessages = new String[]{Localizer.getText(1458, "di_联网账号注册", null),
		Localizer.getText(1459, "di_联网信息加载", null),
		Localizer.getText(1484, "di_提示注册成功", null),
		Localizer.getText(1470, "di_提示账密不空", null),
		Localizer.getText(1473, "di_提示账密不同", null),
		Localizer.getText(1481, "di_提示新密6位", null),
		Localizer.getText(1485, "di_提示网异注败", null),
		Localizer.getText(1486, "di_提示网异登败", null),
		Localizer.getText(1487, "di_提示用户不在", null),
		Localizer.getText(1488, "di_提示密码错误", null),
		Localizer.getText(1489, "di_提示登败未知", null),
		Localizer.getText(1490, "di_提示注败名在", null),
		Localizer.getText(1460, "di_联网系统发送", null),
		Localizer.getText(1491, "di_提示绑定成功", null),
		Localizer.getText(1461, "di_联网创建角色", null),
		Localizer.getText(1492, "di_提示名不符", null),
		Localizer.getText(1493, "di_提示选择头像", null),
		Localizer.getText(1494, "di_提示网异创败", null),
		Localizer.getText(1495, "di_提示角色创成", null),
		Localizer.getText(1496, "di_提示创败名不", null),
		Localizer.getText(1497, "di_提示创败已在", null),
		Localizer.getText(1498, "di_提示创败上限", null),
		Localizer.getText(1499, "di_提示创败未知", null),
		Localizer.getText(1500, "di_提示当前选国", null),
		Localizer.getText(1501, "di_提示加国家中", null),
		Localizer.getText(1502, "di_提示申加失败", null),
		Localizer.getText(1503, "di_提示重新申请", null),
		Localizer.getText(1504, "di_提示败国不在", null),
		Localizer.getText(1505, "di_提示通行证登", null),
		"客户端版本过低，是否前去下载最新的客户端",
		Localizer.getText(1462, "di_联网国家详细", null),
		Localizer.getText(1506, "di_提示账密错误", null),
		Localizer.getText(1507, "di_提示服关重选", null),
		Localizer.getText(1508, "di_提示服维重选", null),
		Localizer.getText(1509, "di_提示服满重选", null),
		Localizer.getText(1510, "di_提示网络异常", null),
		Localizer.getText(1463, "di_联网地图加载", null),
		Localizer.getText(1511, "di_提示登败重登", null),
		Localizer.getText(1464, "di_联网适配网络", null),
		Localizer.getText(1512, "di_提示配置失败", null),
		Localizer.getText(1289, "di_联网小于2位", null)};
	/**
	 * Read by showListByIndex at currentState: a 1 goes to TipDialog.setupList together with 40000
	 * as its sixth argument, a 0 with 0. Entries 0 and 1 and others such as 12, 24 and 38 are 1.
	 */
	public static byte[] connectFlags = new byte[]{1,1,0,0,0,0,0,0,0,0,0,0,1,0,1,0,0,0,0,0,0,0,0,0,1,0,0,0,1,0,1,0, 0,0,0,0,1,0,1,0,0};
	/**
	 * One array of button image ids per connection step, read at the step index; null gives no
	 * buttons. Each id becomes a command keyed by its decimal text, so an entry with two ids gives
	 * a two-button step.
	 */
	public static final short[][] messageButtons = new short[][]{null,null,{1729},{1729},{1729},{0},{1729},{1729},{0},{1729},{1729},{1729},null,
		{1729},null,{1729},{1729},{1729},{1729},{1729},{1729},{1729},{1729},{1729,1723},null,
		{1729},{1729},{1729},null,{1729,1723},null,{1729},{1729},{1729},{1729},{1729},null,{1729},
		null,{1729},{1729}};
	/**
	 * Same layout and, as written, the same values as messageButtons; showListByIndex takes the
	 * second image id of each button from here through connectCodesB.
	 */
	public static final short[][] messageButtons2 = new short[][]{null,null,{1729},{1729},{1729},{0},{1729},{1729},{0},{1729},{1729},{1729},null,
		{1729},null,{1729},{1729},{1729},{1729},{1729},{1729},{1729},{1729},{1729,1723},null,
		{1729},{1729},{1729},null,{1729,1723},null,{1729},{1729},{1729},{1729},{1729},null,{1729},
		null,{1729},{1729}};
	public static int highlightIndex = -0x1;
	/**
	 * Index of the connection-step dialog on screen, or -1 for none. While it is 0 or more,
	 * handleInput hands every frame to processStateChange instead of the screens; showListByIndex
	 * sets it and resetPendingAction clears it.
	 */
	public static int currentState = -1;
	public static boolean painterActive = false;
	public static String infoText = "";
	public static byte listMode = 0;
	// server status colors: closed, maintenance, full, busy, good
	public static final int[] colorPalette = new int[]{DialogUi.palette[2],DialogUi.palette[2],16711680,16776960,65280};
	public static String[] serverStatusLabels = new String[]{"[关闭]","["+Localizer.getText(1448, "di_维护", null)+"]",
		"["+Localizer.getText(1449, "di_爆满", null)+"]","["+Localizer.getText(1450, "di_繁忙", null)+"]",
		"["+Localizer.getText(1215, "di_良好", null)+"]"};
	public static String gameText = "";
	public static String nameText = "";
	public static String labelText = "";
	public static String hintText2 = "";
	public static String groupKey = "";
	public static boolean activateSent = false;
	/**
	 * Gate for validateChannel and requestPearlUrl: while false neither queues anything.
	 */
	public static boolean channelCheck = false;
	public static boolean loginPending = false;
	public static int messageIndex = 0;
	public static boolean enterPending = false;
	public static boolean reloadPending = false;
	/**
	 * Server key recorded when the role report goes out (onRoleSelected); enterArea sends its
	 * enter report only when the area being entered has this same key.
	 */
	public static String areaKey = null;
    public static int dialogType;
    public static int homeFlag;
    public static String challengeTitle;
    public static String findAccountName;
    public static int challengeRowHeight;
    public static int actionCode;
    /**
     * Sub-screen id that handleInput and draw both switch on; an id with no case in one of them
     * gets no update or no drawing there. Screens 0, 28, 30, 32 and 38 skip draw's shared
     * background.
     */
    public static int nextScreen;
    public static int noteMargin;
    public static int agreeLabelWidth;
    public static int cancelHeight;
    public static int arrowHeight;
    public static boolean bindPromptShown;
    public static boolean dialogOpen;
    public static int bannerTop;
    public static String[] serverUrls;
    public static int maxCompage;
    public static byte gameSetFlag;
    public static int bottomMargin3;
    /**
     * Focus on the scrolled-text pages (treaty, register result): 0 the text, 1 the button row. It
     * becomes 1 when the text is scrolled to its end or fits without scrolling.
     */
    public static byte agreeState;
    public static final short[] iconIds;
    public static final String registPasswordHint;
    public static final String regionDefault;
    public static byte dialogMode;
    public static String cachedKey;
    public static short[] panelRect;
    public static String accountName;
    public static String accountTelNum;
    public static String noticeText;
    public static String serverName;
    public static String versionText;
    public static String inputText;
    /**
     * The screen to go back to when a sub-screen closes; getMenuResult returns it, and
     * setLastChannel also copies it into loginMenuMode for AccountMenu.
     */
    public static int lastChannel;

    private static final short s_treaty_brush = 1656;
    private static final short s_treaty_brush_i = 1657;

    /**
     * One key shared by the register result page's menu and its scrolled text, in MenuBuffer and
     * VerticalScrollCache alike.
     */
    private static final String registResult = "registsuc";

    /**
     * Draws the register form (screen 32): the backdrop, six rows read from the registList menu, a
     * note box for the focused row, and the menu itself. Rows 0 to 3 are input boxes, row 4 the
     * agreement link and row 5 the agree checkbox. lastUpdateY is the focused row here;
     * layoutItemGrid also writes this field, with an x position.
     */
    public static void drawOptionList() {
        drawLogo(1627);
        int tmp;
        int tmp_x;
        int tmp_y;
        int tmp_width;

        for (tmp = 0; tmp < 6; tmp++) {
            String tmp_name = itemKeyPrefix + tmp;
            tmp_x = MenuBuffer.getItemX(cacheKey, tmp_name);
            tmp_y = MenuBuffer.getItemY(cacheKey, tmp_name);
            tmp_width = CommandBuffer.getWidth(tmp_name);

            // Rows 4 and 5 draw text instead of an input box, centred vertically in a row of
            // cancelHeight pixels.
            if (tmp == 4 || tmp == 5) {
                String md5Label;

                if (tmp == 4) {
                    md5Label = Localizer.getText(1374, "di_用户协议",
                            (String[][]) null);

                    TipDialog.drawShadowText(md5Label, tmp_x, tmp_y
                            + (cancelHeight - fontHeight) / 2, 0x7EF8C3, 0x000000, 0x000000);
                    // The focus frame starts 6 pixels left of the text and 3 above it, and is 12
                    // pixels wider than the text.
                    if (lastUpdateY == tmp) {
                        TipDialog.drawFramedBox(3, tmp_x - 6, tmp_y - 3, 6 + BasePaint
                                .getStringWidth(md5Label) + 6, tmp_width + 6);
                    }
                } else {
                    // The empty checkbox brush is drawn first; the check brush goes over it only
                    // while agreedTerms is true.
                    int resWidth = BaseRes.getResWidth(s_treaty_brush, 0);
                    BaseRes.drawPng(s_treaty_brush, tmp_x + 5,
                            tmp_y
                                    + (cancelHeight - BaseRes.getResHeight(
                                    s_treaty_brush, 0)) / 2, 0);
                    md5Label = Localizer.getText(1376, "di_同意", (String[][]) null);
                    TipDialog.drawShadowText(md5Label, tmp_x + resWidth + 10, tmp_y
                            + (cancelHeight - fontHeight) / 2, 0x7EF8C3, 0x000000, 0x000000);
                    if (agreedTerms) {
                        BaseRes.drawPng(s_treaty_brush_i, tmp_x + 5, tmp_y, 0);
                    }
                    if (lastUpdateY == tmp) {
                        TipDialog.drawFramedBox(3, tmp_x - 6, tmp_y - 3, 6 + resWidth
                                + agreeLabelWidth + 5 + 6, tmp_width + 6);
                    }
                }
            } else {
                // Rows 0 and 1 offset their icon by checkWidth, rows 2 and 3 by checkWidth2; the
                // icon sits left of the field, 2 pixels plus that width before the field's x.
                int boxWidth = (tmp >= 2) ? checkWidth2 : checkWidth;

                BaseRes.drawPng(iconIds[tmp], tmp_x - 2 - boxWidth,
                        tmp_y + (rowHeight - cancelHeight) / 2, 0);
                String maskedValue = registValues[tmp];
                // Rows 1 and 2 hold the password and its repeat. On platform form 3 they show one
                // star per character ("abc" shows three); elsewhere six stars for any non-empty
                // value and nothing for an empty one.
                if (tmp == 1 || tmp == 2) {
                    if (BaseExt.getCurPatForm() != 3) {
                        maskedValue = registValues[tmp].equals("") ? registValues[tmp] : "******";
                    } else {
                        String stars = "";
                        for (int i = 0; i < registValues[tmp].length(); i++) {
                            stars += "*";
                        }
                        maskedValue = stars;
                    }
                }

                TipDialog.drawCaptionBox(tmp_x, tmp_y, fieldWidth, rowHeight,
                        maskedValue, lastUpdateY == tmp);

                // Only rows 0 to 2 get image 1742 just right of the field, centred by arrowHeight.
                if (tmp < 3) {
                    BaseRes.drawPng(1742, tmp_x + fieldWidth + 2, tmp_y
                            + (rowHeight - arrowHeight) / 2, 0);
                }
            }
        }

        // arrow_draw 0 means no note. Otherwise value 1 adds the regionDefault line under the
        // note: rows 0 to 2 use 3 (a two-line box plus that line), rows 3 to 5 use 2 (a three-line
        // box, no extra line).
        int arrow_draw = 0;
        String tmp_info = "";
        int tmp_offset = fontHeight + 2;

        int maxWidth = bannerTop - 30;
        int maxHeight = tmp_offset * 2;

        if (lastUpdateY == 0) {
            tmp_info = firstHint;
            arrow_draw = 3;
        } else if (lastUpdateY == 1 || lastUpdateY == 2) {
            tmp_info = registPasswordHint;
            arrow_draw = 3;
        } else if (lastUpdateY == 3) {
            tmp_info = regionTitle;
            maxHeight = tmp_offset * 3;
            arrow_draw = 2;
        } else if (lastUpdateY == 4) {
            tmp_info = finalHint;
            maxHeight = tmp_offset * 3;
            arrow_draw = 2;
        } else if (lastUpdateY == 5) {
            tmp_info = finalHint;
            maxHeight = tmp_offset * 3;
            arrow_draw = 2;
        }

        if (arrow_draw != 0) {
            tmp_x = panelX + 15;
            // The note box ends noteMargin above item 6 and its top is three lines of fontHeight +
            // 2 higher. With fontHeight 12, item 6 at y 260 and noteMargin 5, it starts at 260 - 5
            // - 42 = 213.
            tmp_y = MenuBuffer.getItemY(cacheKey, itemKeyPrefix + "6") - noteMargin - tmp_offset * 3;

            TipDialog.drawOutlinedText(tmp_info, tmp_x, tmp_y, tmp_x, tmp_y,
                    maxWidth, maxHeight, 0x84DFD6, 0x4D18);

            // The label is drawn at the same origin as the note text, over the start of its first
            // line.
            TipDialog.drawShadowText(Localizer.getText(1377, "di_注",
                            (String[][]) null), tmp_x, tmp_y,
                    0xFF6408, 0x4A0808, 0x000000);

            if ((arrow_draw & 0x1) == 1) {
                TipDialog.drawShadowText(regionDefault, tmp_x, tmp_y
                        + tmp_offset * 2, 0x84DFD6, 0x4D18, 0x000000);
            }
        }

        MenuBuffer.drawMenu(cacheKey, true, true);
    }

    /**
     * Asks the passport server to validate this build's channel number as action type 0x73;
     * nothing is queued while channelCheck is false. setBaseUrl calls it after changing the backup
     * host.
     */
    public static void validateChannel() {

        if (!channelCheck) {
            return;
        }

        String url = "data/channel/validate.action?channelCode=" + GameConfig.getChannelNum();
        PassportSender.enqueue(0x73, url);
    }

    /**
     * Draws the register result page (screen 10 and, through drawServicePage, screen 46): title
     * bar, body frame, inner text panel, the registsuc buttons and the scrolled message in
     * apiHost. The text is drawn at its y minus scroll state entry 5 and clipped to the panel, so
     * scrolling moves it up under a fixed window.
     */
    public static void drawRegisterSuccess() {
        TipDialog.drawTitleFrame(TipDialog.dialogX, TipDialog.dialogY, 9, TipDialog.dialogWidth, 3505, false);
        TipDialog.drawFramedBox(4, TipDialog.dialogX, TipDialog.dialogY + TipDialog.getItemHeight(9), TipDialog.dialogWidth, TipDialog.dialogHeight - TipDialog.getItemHeight(9));

        TipDialog.drawFramedBox(5, TipDialog.dialogX + 5, TipDialog.cmdY + 5, panelWidth, panelHeight);

        MenuBuffer.drawMenu(registResult, gameSetFlag == 1, true);

        int tmp_x = TipDialog.dialogX + 10;
        int tmp_y = TipDialog.cmdY + 10;

        int tmp_width = panelWidth - 10;
        int tmp_height = panelHeight - 10;

        // The bar sits 5 pixels inside the right edge of the same area that setSuccessMessage
        // registered.
        VerticalScrollCache.drawBar(registResult, tmp_x + tmp_width - 5, tmp_y, tmp_height);

        short[] tmp_text = VerticalScrollCache.getState(registResult);
        int tmp_top = tmp_text[5];

        BasePaint.setColor(0x7EF8C3);
        BasePaint.drawStringRect(apiHost, tmp_x, tmp_y - tmp_top, tmp_x, tmp_y, tmp_width - 5, tmp_height);
    }

    /**
     * Queues the password reset action, type 0x06, with the app id as channelId.
     */
    public static void openResetPassword() {

        String url = "system/user/reset-password.action?channelId=" + AppConfig.getAppId();
        PassportSender.enqueue(0x06, url);
    }

    /**
     * Clears dialogOpen if it is set, then draws the tip.
     */
    public static void closeDialog() {
        if (dialogOpen) {
            dialogOpen = false;
        }
        TipDialog.drawTip();
    }

    /**
     * Queues the instruction page request, type 0x67; updateLoginState shows a notice while it
     * loads.
     */
    public static void openInstruction() {
        PassportSender.enqueue(0x67, "/instruction");
    }

    /**
     * Stores the message shown on the register result page and rebuilds its scroll entry: the area
     * is the panel inset by 10 pixels, and the range is the message's wrapped height at panelWidth
     * - 15. panelWidth and panelHeight must already hold the new page's size, as
     * initRegisterSuccess sets them first; with panelWidth 200 the area is 190 wide and wrapping
     * uses 185.
     */
    public static void setSuccessMessage(String message) {
        apiHost = message;

        // The old entry is removed first, so a second call replaces it instead of adding a second
        // entry under the same key.
        VerticalScrollCache.removeEntry(registResult);

        short tmp_x = (short) (TipDialog.dialogX + 10);
        short tmp_y = (short) (TipDialog.cmdY + 10);

        short tmp_width = (short) (panelWidth - 10);
        short tmp_height = (short) (panelHeight - 10);

        short[] tmp_text = {tmp_x, tmp_y, tmp_width, tmp_height};
        VerticalScrollCache.addEntry(registResult, tmp_text);

        int tmp_totalHeight = TipDialog.measureWrappedHeight(apiHost, panelWidth - 15);

        VerticalScrollCache.setRange(registResult, panelWidth - 15, tmp_totalHeight);

    }

    /**
     * Runs one frame of input for the login screens. Checks run in priority order: a connection
     * step, then an open tip, then the current sub-screen; each earlier one returns before the
     * later ones, so a screen gets no input while either dialog is up.
     */
    public static void handleInput() {

        if (currentState >= 0) {
            processStateChange();
            return;
        }

        // While the bind prompt is the visible tip, button 0 sends the bind request and shows a
        // notice, and button 1 only dismisses it; any other tip closes on its first button result.
        if (TipDialog.isTipVisible()) {
            if (bindPromptShown) {
                int tmp_cmd = TipDialog.pollAction();
                if (tmp_cmd == 0) {
                    bindPromptShown = false;
                    bindAccount();
                    TipDialog.setVisible(false);
                    TipDialog.showNotice(Localizer.getText(1453, "di_联网绑定信息",
                            (String[][]) null));
                } else if (tmp_cmd == 1) {
                    bindPromptShown = false;
                    TipDialog.setVisible(false);
                }
            } else {
                int tmp_action = TipDialog.pollAction();
                if (tmp_action >= 0) {
                    TipDialog.setVisible(false);
                }
            }
            return;
        }

        // Each case runs the update of one sub-screen. Most cases move nextScreen themselves;
        // those that act on a non-negative result here return to the screen stored by
        // setLastChannel.
        switch (nextScreen) {
            case 0:
            	// All three branches call the same ChargeManager handler, so screen 0 behaves
            	// alike for every channel id.
            	if(GameConfig.getChannelId().equals("UCZBIOS")){
            		ChargeManager.handleLoginState();
            	}else if(GameConfig.getChannelId().equals("UCDWSGIOS")) {
                    ChargeManager.handleLoginState();
                }else {
            		ChargeManager.handleLoginState();
            	}
                break;
            case 4:
                updateRegistForm();
                break;
            case 30:
                updateNameList();
                break;
            case 32:
                registerAccount();
                break;
            case 8:
                handleLoginInput();
                break;
            case 20:
                int tmp_cmd = ActionDispatcher.updateDialog();
                if (tmp_cmd >= 0) {
                    nextScreen = getMenuResult();
                }
                break;
            case 21:
                handleRegistAction();
                break;
            case 9:
                handleBindingInput();
                break;
            case 10:
                startLogin();
                break;
            case 28:
                updatePartitionLogin();
                break;
            case 34:
                handleFindAccountInput();
                break;
            case 36:
                int tmp_register = updateRestoreSettings();
                if (tmp_register >= 0) {
                    nextScreen = getMenuResult();
                }
                break;
            case 40:
                updateResDownload();
                break;
            case 38:
                updateGameOptions();
                break;
            case 42:
                // The treaty page returns 0 when closed; its menu and scroll text are dropped and
                // the register form (4) comes back.
                int tmp_treary = bindTreatyState();
                if (tmp_treary == 0) {
                    MenuBuffer.removeMenu("treaty", true);
                    VerticalScrollCache.removeEntry("treaty");
                    nextScreen = 4;
                }
                break;
            case 44:
                tmp_cmd = ActionDispatcher.updateDialog();
                if (tmp_cmd == 0) {
                    nextScreen = 38;
                }
                break;
            case 46:
                updateRegistResult();
                break;
            case 48:
                // The website prompt: 0 opens the primary URL from SplashScreen, tells
                // ChargeManager the game is ending and exits; 1 returns to the previous screen.
                tmp_cmd = TipDialog.pollAction();
                if (tmp_cmd == 0) {
                    BaseUtil.browseURL(SplashScreen.getPrimaryUrl());
                    ChargeManager.exitGame();
                    BaseUtil.exit();
                } else if (tmp_cmd == 1) {
                    nextScreen = getMenuResult();
                }
                break;
            case 50:
                // handleCharSelect reports the confirmed control of the bulletin list: 0 open the
                // selected bulletin, 1 previous page, 2 page-number input, 3 next page, 4 back to
                // the partition screen (28).
                int tmp_select = handleCharSelect();
                if (tmp_select == 0) {
                    // charCount is the selected row. Its key is looked up again in promptTexts so
                    // that the cached body in serverUrls is found at the matching index.
                    int tmp_index = indexOfString(promptTexts, promptTexts[charCount]);

                    // A null body has not been fetched yet. The request goes out, and
                    // handleServerInfo stores the reply and switches to 52 itself.
                    if (serverUrls[tmp_index] == null) {
                        TipDialog.showNotice(Localizer.getText(53, "di_联网数据请求",
                                (String[][]) null));
                        requestBulletin(promptTexts[charCount]);
                    } else {
                        nextScreen = 52;
                        layoutSysDetail(serverUrls[tmp_index]);
                    }
                } else if (tmp_select == 1) {
                    // Page changes are ignored while navLocked is set. At page 1 there is no
                    // previous page, so compageValue never drops below 1.
                    if (!navLocked) {
                        if (compageValue > 1) {
                            compageValue -= 1;
                            clearServerTables();
                            layoutPanels();
                        }
                    }
                } else if (tmp_select == 2) {
                    // Opens the native number input under the key compage, filled with the current
                    // page; handleCharSelect reads the typed value back on later frames.
                    int tmp_num = compageValue;
                    BaseInput.showText("compage", Localizer.getText(
                            115, "di_标题输入页码", (String[][]) null), "" + tmp_num, 0,
                            1, 5, 1, false);
                } else if (tmp_select == 3) {
                    if (!navLocked) {
                        // At maxCompage there is no next page, so the value stays.
                        if (compageValue < maxCompage) {
                            compageValue += 1;
                            clearServerTables();
                            layoutPanels();
                        }
                    }
                } else if (tmp_select == 4) {
                    nextScreen = 28;
                }
                break;
            case 52:
                tmp_select = handleSysDetail();
                if (tmp_select == 0) {
                } else if (tmp_select == 1) {
                    nextScreen = 50;
                }
                break;
            case 53:
                // The update prompt from checkUpdate: 0 declines and goes to the partition screen;
                // 1 registers helpLines[0] as an HTTP resource channel, starts the script download
                // from helpLines[1] and shows screen 40.
                tmp_cmd = TipDialog.pollAction();
                if (tmp_cmd == 0) {
                    drawCharacterList();
                    nextScreen = 28;
                } else if (tmp_cmd == 1) {
                    BaseRes.addHttpResChannel(AppConfig.getAlternateUrl(), helpLines[0],
                            5120);
                    BaseRes.setResBufSize(ScriptManager.resBufferSizes[ScriptManager
                            .getSetting(12)]);
                    setStage(0, helpLines[1]);
                    nextScreen = 40;
                }
                break;
            case 54:
                // 0 is the return button, a positive value the id of the chosen role, and -1 no
                // decision yet; a chosen role is sent as packet 0x1016 and connection step 1 is
                // shown.
                long tmp_uid = handleCharatorSelect();
                if (tmp_uid == 0) {
                    nextScreen = 28;
                } else if (tmp_uid > 0) {
                    sendCharacterSelect(tmp_uid);
                    showListByIndex(1);
                }
                break;
            case 55:
                // The client-download prompt: 0 opens a download page chosen by the app id's
                // prefix and exits the process; 1 goes back.
                int tmp_quit = TipDialog.pollAction();
                if (tmp_quit == 0) {

                    if (AppConfig.getAppId().startsWith("000037")) {
                        BaseUtil.browseURL("http://g.uc.cn");
                    } else if (AppConfig.getAppId().startsWith("000038")) {
                        BaseUtil.browseURL("http://9Game.CN/Url.Aspx?Id=1026");
                    } else {
                        BaseUtil.browseURL("http://9Game.CN/Url.Aspx?Id=1026&Type=Go");
                    }
                    BaseUtil.exit();
                } else if (tmp_quit == 1) {
                    // When the account pages were opened from the options page (lastChannel 38),
                    // the way back is AccountMenu's screen 56.
                    if (lastChannel == 38) {
                        nextScreen = 56;
                    } else {
                        nextScreen = getMenuResult();
                    }
                }
                break;
            case 56:
                AccountMenu.updateMainMenu();
                // AccountMenu names the screen it moves to as nextPage (20 info, 48 website exit).
                if (nextPage >= 0) {
                    nextScreen = nextPage;
                    nextPage = -1;
                }
                break;
            case 58:
                tmp_select = handleActivityMenu();
                if (tmp_select == 0) {
                    nextScreen = 28;
                }
                break;
            case 59:
                // The illustrated text dialog reports 0 when closed; screen 59 then returns to the
                // screen number that bindAccount stored in bindState.
                tmp_quit = DialogUi.pollIlluDialog();
                if (tmp_quit == 0) {
                    nextScreen = bindState;
                }
                break;
            case 60:
                // Screen 60 returns to the account menu (8) once its dialog closes.
                tmp_quit = DialogUi.pollIlluDialog();
                if (tmp_quit == 0) {
                    nextScreen = 8;
                }
                break;
            case 61:
                // Any result of the activation dialog (1 sent, 0 cancelled) drops its layout and
                // returns to the partition screen; -1 keeps it open.
                tmp_cmd = handleActivityDetail();
                if (tmp_cmd >= 0) {
                    clearActivity();
                    nextScreen = 28;
                }
                break;
        }
    }

    /**
     * Replaces the treaty page's scrolled text area with the current dialog rectangle inset by 5
     * pixels and 30 narrower, and sets its range to the text's wrapped height plus one font line
     * and 10 pixels.
     */
    public static void showTreatyText(String text) {

        VerticalScrollCache.removeEntry("treaty");

        short[] tmp_area = {(short) (DialogUi.dialogRect[0] + 5),
                (short) (DialogUi.dialogRect[4] + 5),
                (short) (DialogUi.dialogRect[2] - 30),
                (short) (DialogUi.dialogRect[5] - 10)};

        VerticalScrollCache.addEntry("treaty", tmp_area);

        int tmp_totalHeight = TipDialog.measureWrappedHeight(text, tmp_area[2])
                + BasePaint.getFontHeight() + 10;

        VerticalScrollCache.setRange("treaty", tmp_area[2], tmp_totalHeight);
    }

    /**
     * Update of the account binding form (screen 9). The typed account, password and phone are
     * pulled from the native inputs every frame, the focused field is kept open on platform form
     * 3, and the menu decides what a press does: items 0 to 2 open an input, 3 asks for
     * confirmation, 4 goes back to the account menu.
     */
    public static void handleBindingInput() {
        // While the confirm tip is open only its result is handled: 0 checks the inputs through
        // layoutRegionPanel, which opens a connection step, and 1 cancels.
        if (bindingPending) {
            int tmp_cmd = TipDialog.pollAction();
            if (tmp_cmd == 0) {
                layoutRegionPanel();
                bindingPending = false;
            } else if (tmp_cmd == 1) {
                bindingPending = false;
            }
            return;
        }
        // Outside platform form 3 an empty read keeps the stored value; only non-empty text
        // replaces it.
        String tmp_ac1 = BaseInput.getText("bindingAccount");
        if (!tmp_ac1.equals("")) {
            accountName = tmp_ac1;
        }

        tmp_ac1 = BaseInput.getText("bindingPassWord");
        if (!tmp_ac1.equals("")) {
            accountHint = tmp_ac1;
        }

        tmp_ac1 = BaseInput.getText("bindingTelNum");
        if (!tmp_ac1.equals("")) {
            accountTelNum = tmp_ac1;
        }

        // On platform form 3 a read with a default value replaces the stored text, and the focused
        // field's native input is shown again each frame in mode 1.
        if (BaseExt.getCurPatForm() == 3) {
            accountName = BaseInput.getText("bindingAccount", accountName);
            accountHint = BaseInput.getText("bindingPassWord", accountHint);
            accountTelNum = BaseInput.getText("bindingTelNum", accountTelNum);

            if (focusIndex == 0) {
                BaseInput.showText(1, "bindingAccount", Localizer.getText(1366,
                        "di_账号", (String[][]) null), accountName, 0, 3, 16, 0,
                        false);
            } else if (focusIndex == 1) {
                BaseInput.showText(1, "bindingPassWord", Localizer.getText(1367,
                        "di_密码", (String[][]) null), accountHint, 0, 3, 10, 0,
                        true);
            } else if (focusIndex == 2) {
                BaseInput.showText(1, "bindingTelNum", Localizer.getText(1536,
                                "di_标题手机号码", (String[][]) null), accountTelNum, 0,
                        3, 11, 0, true);
            }
        }

        // The focus is read before runMenu, so a press acts on the item that was focused when the
        // frame began.
        focusIndex = MenuBuffer.getSelected(bindingKey);
        String tmp_key = MenuBuffer.runMenu(bindingKey, 3);
        // runMenu returns a key ending in 2 when an item is activated; any other result leaves the
        // form as it is.
        if (!tmp_key.endsWith("2")) {
            return;
        }

        if (focusIndex == 0) {
            int tmp_mode = BaseExt.getCurPatForm() == 3 ? 1 : 0;
            BaseInput.showText(tmp_mode, "bindingAccount", Localizer.getText(
                    1366, "di_账号", (String[][]) null), accountName, 0, 3, 16,
                    0, false);
        } else if (focusIndex == 1) {
            int tmp_mode = BaseExt.getCurPatForm() == 3 ? 1 : 0;
            BaseInput.showText(tmp_mode, "bindingPassWord", Localizer.getText(
                    1367, "di_密码", (String[][]) null), accountHint, 0, 3, 10, 0, true);
        } else if (focusIndex == 2) {
            int tmp_mode = BaseExt.getCurPatForm() == 3 ? 1 : 0;
            BaseInput.showText(tmp_mode, "bindingTelNum", Localizer.getText(
                    1536, "di_标题手机号码", (String[][]) null), accountTelNum, 0, 3,
                    11, 0, true);
        } else if (focusIndex == 3) {
            TipDialog.showTip(Localizer.getText(1478,
                    "di_提示确定绑信", (String[][]) null), 0);
            bindingPending = true;
        } else if (focusIndex == 4) {

            layoutButtons();
        }
    }

    /**
     * Update of the find-account form (screen 34), the same pattern as the binding form with a
     * single input. Item 1 refuses an empty account and otherwise opens a confirm tip; item 2
     * returns to the account menu. Every path returns -1.
     */
    public static int handleFindAccountInput() {
        if (bindingPending) {
            int tmp_cmd = TipDialog.pollAction();
            if (tmp_cmd == 0) {
                bindingPending = false;
            } else if (tmp_cmd == 1) {
                bindingPending = false;
            }
            return -1;
        }

        String tmp_ac1 = BaseInput.getText("findAccount");
        if (!tmp_ac1.equals("")) {
            findAccountName = tmp_ac1;
        }

        if (BaseExt.getCurPatForm() == 3) {
            findAccountName = BaseInput.getText("findAccount", findAccountName);

            if (focusIndex == 0) {
                BaseInput.showText(1, "findAccount", Localizer.getText(1366,
                        "di_账号", (String[][]) null), findAccountName, 0, 3,
                        10, 0, false);
            }
        }

        focusIndex = MenuBuffer.getSelected(bindingKey);
        String tmp_key = MenuBuffer.runMenu(bindingKey, 3);
        if (!tmp_key.endsWith("2")) {
            return -1;
        }

        if (focusIndex == 0) {
            int tmp_mode = BaseExt.getCurPatForm() == 3 ? 1 : 0;
            BaseInput.showText(tmp_mode, "findAccount", Localizer.getText(1366,
                    "di_账号", (String[][]) null), findAccountName, 0, 3, 10,
                    0, false);
        } else if (focusIndex == 1) {
            // An empty account only shows a warning and keeps the form open.
            if (findAccountName.equals("")) {
                TipDialog.showWarning(Localizer.getText(1476,
                        "di_提示账号不空", (String[][]) null));
            } else {
                bindingPending = true;
                TipDialog.showTip(Localizer.getText(1477,
                        "re_提示发送绑信", new String[][]{{"账号", findAccountName}}),
                        0);
            }
        } else if (focusIndex == 2) {
            layoutButtons();
        }

        return -1;
    }

    /**
     * Draws the challenge screen (58): panel, buttons, a title box holding challengeTitle, image
     * 3538 centred in the gap between title and list, and either the empty message or the scrolled
     * list of server names from challengeScores[2], reached through indexMap.
     */
    public static void drawChallengeList() {

        DialogUi.drawPanelShort((short) 3542);
        MenuBuffer.drawMenu("ChallengeOneCom", challengeMode == 1, false);

        short tmp_x = ScrollList.getItemBounds("ChallengeOneCom")[0];
        short tmp_y = ScrollList.getItemBounds("ChallengeOneCom")[1];
        short tmp_w = ScrollList.getItemBounds("ChallengeOneCom")[2];
        short tmp_h = ScrollList.getItemBounds("ChallengeOneCom")[3];

        TipDialog.drawFramedBox(5, tmp_x, TipDialog.cmdY + 5, TipDialog.dialogWidth - 10, challengeRowHeight);

        TipDialog.drawOutlinedText(challengeTitle, tmp_x + 5, TipDialog.cmdY + 10,
                tmp_x + 5, TipDialog.cmdY + 5, TipDialog.dialogWidth - 10,
                challengeRowHeight, 0x7EF8C3, 0x000000);

        int tmp_height = BaseRes.getResHeight(3538, 0);
        // Centres the image vertically between the bottom of the title box and the list's top y.
        BaseRes.drawPng(3538, tmp_x, TipDialog.cmdY + 5 + challengeRowHeight
                + (tmp_y - (TipDialog.cmdY + 5 + challengeRowHeight) - tmp_height) / 2, 0);

        if (ScrollList.getItemCount("ChallengeOneCom") <= 0) {
            TipDialog.drawFramedBox(5, tmp_x, tmp_y, tmp_w, tmp_h);
            TipDialog.drawShadowText(Localizer.getText(1443, "di_无挑战服", (String[][]) null),
                    tmp_x + 5, tmp_y + 10, 0x7EF8C3, 0x000000, 0x000000);

        } else {
            ScrollList.drawScrollBar("ChallengeOneCom", tmp_x + tmp_w, tmp_y, tmp_h);

            // Row height is the list's total height (bounds entry 5) divided by the row count,
            // less a 3-pixel gap: five rows in 165 pixels give 30-pixel rows.
            int tmp_itemHeight = ScrollList.getItemBounds("ChallengeOneCom")[5] / ScrollList.getItemCount("ChallengeOneCom") - 3;
            short tmp_top = ScrollList.getItemBounds("ChallengeOneCom")[4];

            int tmp_colip[] = BasePaint.getClip();
            BasePaint.setClip(tmp_x, tmp_y - 3, tmp_w, tmp_h);
            for (int i = 0; i < ScrollList.getItemCount("ChallengeOneCom"); i++) {
                int tmp_itemTop = ScrollList.getItemOffset("ChallengeOneCom", i);

                // Rows entirely above the scrolled window, or starting below its bottom, are
                // skipped: with scroll top 40, a 30-pixel row at offset 0 ends at -10 and is not
                // drawn.
                if (tmp_itemTop + tmp_itemHeight - tmp_top <= 0 || tmp_itemTop - tmp_top > tmp_h) {
                } else {
                    int tmp_selected = ScrollList.getSelected("ChallengeOneCom") == i && challengeMode == 0 ? 1 : 0;

                    tmp_itemTop = tmp_y + tmp_itemTop - tmp_top;
                    TipDialog.drawFramedBox(5, tmp_x, tmp_itemTop, tmp_w, tmp_itemHeight);
                    int max_top_2 = tmp_y;

                    if (tmp_itemTop > max_top_2) {
                        max_top_2 = tmp_itemTop;
                    }

                    // The text clip is cut at the list's bottom: a row starting at y 290, 30 high,
                    // in a list ending at 300 gets a 10-pixel clip.
                    int tmp_height2 = max_top_2 + tmp_itemHeight > tmp_y
                            + tmp_h ? tmp_y + tmp_h - max_top_2
                            : tmp_itemHeight;

                    TipDialog.drawOutlinedText("" + challengeScores[2][indexMap[i]],
                            tmp_x + 10, tmp_itemTop + (tmp_itemHeight - lineHeight) / 2, tmp_x + 10,
                            max_top_2, tmp_w, tmp_height2, 0x7EF8C3, 0x000000);

                    if (tmp_selected != 0) {
                        TipDialog.drawFramedBox(3, tmp_x - 2, tmp_itemTop - 3,
                                tmp_w + 4, 6 + tmp_itemHeight);
                    }
                }
            }
            // The clip saved before the loop is restored, so later drawing is not cut to the list.
            BasePaint.setClip(tmp_colip[0], tmp_colip[1], tmp_colip[2], tmp_colip[3]);
            int tmp_innerWidth = BaseUtil.getScreenW() - TipDialog.dialogX * 2 - 10 * 2;
            TipDialog.drawTextBox(tmp_x, TipDialog.dialogY + TipDialog.dialogHeight - bottomMargin3 - bottomMargin3 / 2, 10, tmp_innerWidth, "", false);
        }
    }

    /**
     * Draws the connection step's message over a dimmed screen; step 23 draws without dimming.
     * Step 2 appends the new account and password from registValues to its message.
     */
    public static void drawTitle() {

        if (currentState != 23) {
            BasePaint.fillAlphaRect(DialogUi.paletteColors[2], 50, 0, 0, BaseUtil.getScreenW(),
                    BaseUtil.getScreenH());
        }
        String value = connectMessages[currentState];
        if (currentState == 2) {

            value += Localizer.getText(1409, "di_您的账号", (String[][]) null)
                    + registValues[0]
                    + "\uFF0C"
                    + Localizer.getText(2132, "di_密码为",
                    (String[][]) null) + "\uFF1A" + registValues[1] + "\u3002";
        }

        TipDialog.drawWrappedText(value, DialogUi.paletteColors[0], 14,
                0);
    }
    public static String statusText;
    /**
     * Which country group (0 or 1) the list shows; showCountry sets it, and every country table is
     * indexed by it first.
     */
    public static short selectedCountry;
    /**
     * Focus on the country list: 0 the list, 1 the button row.
     */
    public static byte countryFocus;
    public static long[][] countryIds;
    public static byte activitySelection;
    public static String activityText;
    public static int hintCount;
    public static int[] buttonRectD;
    public static short[] listRect;
    public static int hostCount;
    public static int listItemCount;
    /**
     * Focus on the role list: 0 the list, 1 the return button.
     */
    public static byte charFocus;
    public static String platformName;
    public static String platformVersion;
    public static String bindName;
    public static boolean platformEnabled;
    public static String bindLabel;
    public static int state;
    public static byte buttonMode;
    public static byte serverMode;
    public static String[] contactUsText;
    public static final String[] buttonLabels;
    /**
     * MenuBuffer key of the account menu that layoutButtons builds and handleLoginInput runs.
     */
    public static String accKey;
    public static String accountKey;
    public static String bindText3;
    public static String bindText4;
    public static String accountCache;
    public static String bindText1;
    public static String detailKey;

    /**
     * Update of the account menu (screen 8) built by layoutButtons. Items 0 and 2 need a mother
     * channel id; with one, they show their cached page text (labelText or nameText) in an
     * illustrated dialog on screen 59 or 60, or, with no cached text, end the connection step and
     * show a notice. Item 1 opens the binding form and item 3 returns to the previous screen.
     */
    public static void handleLoginInput () {
        // Key 262144 moves the selection to the last item and marks the press.
        if (BaseInput.isSingleKeyPressed (262144)) {
            TipDialog.markPress ();
            String menuKey = accKey;
            MenuBuffer.setSelected (menuKey, MenuBuffer.getNextSlot (menuKey) - 1);
            BaseInput.clearState ();
        }

        if (MenuBuffer.runMenu (accKey, 3).endsWith ("2")) {
            byte second = MenuBuffer.getSelected (accKey);

            if (second == 0) {
                if (GameConfig.getMotherChannelId ().equals ("") ) {
                    TipDialog.showWarning (Localizer.getText (68, "", null));
                } else if (labelText.equals ("") ) {
                    resetPendingAction ();
                    TipDialog.showNotice (Localizer.getText (1453, "", null));
                } else {
                    nextScreen = 59;
                    DialogUi.showIlluDialog (labelText, (short) - 1, "", 0);
                }
            } else if (second == 1) {
                openAccountPage ();
            } else if (second == 2) {
                if (GameConfig.getMotherChannelId ().equals ("") ) {
                    TipDialog.showWarning (Localizer.getText (68, "", null));
                } else if (nameText.equals ("") ) {
                    openResetPassword ();
                    TipDialog.showNotice (Localizer.getText (1454, "", null));
                } else {
                    nextScreen = 60;
                    DialogUi.showIlluDialog (nameText, (short) 5977, null, 0);
                }
            } else if (second == 3) {
                nextScreen = getMenuResult ();
            }

        }
    }

    /**
     * Rebuilds the activityKey scroll list that the bulletin screen draws: one row per
     * listItemCount, each two text lines tall but at least 50 pixels (line height 16 gives 50, 30
     * gives 60). Rows are added only when addList reports a new list (0).
     */
    public static void syncCharacters () {
        ScrollList.removeList (activityKey);

        int minHeight = lineHeight * 2;

        if (minHeight < 50) {
            minHeight = 50;
        }

        if (ScrollList.addList (activityKey, listRect) == 0) {

            for (int i = 0; i < listItemCount; i++) {
                ScrollList.appendItemSize (activityKey, minHeight);
            }

        }
    }

    /**
     * Update of the activation dialog. activitySelection is 0 for the code input, 1 for submit and
     * 2 for cancel. Returns what submitStoredLogin returns after a submit (1 sent, -1 refused for
     * an empty code), 0 for cancel and -1 while nothing is chosen; input state is cleared before
     * every -1 return that reaches the end.
     */
    public static int handleActivityMenu () {
        String s2 = BaseInput.getText ("activityAcc");

        // Text typed into the native input replaces the code only when it is non-empty and
        // different.
        if ( (s2 != null) && !s2.equals ("") && !s2.equals (activityText) ) {
            activityText = s2;
        }

        if (BaseInput.isPointerAction (1, activityButtons[0][0], activityButtons[0][1], activityButtons[0][2], activityButtons[0][3]) ) {
            BaseInput.showText ("activityAcc", Localizer.getText (1541, "", null), activityText, 0, 0, 32, 0, false);
        } else if (BaseInput.isPointerAction (1, activityButtons[1][0], activityButtons[1][1], activityButtons[1][2], activityButtons[1][3]) ) {
            activitySelection = 1;
            BaseInput.clearState ();
            return submitStoredLogin ();
        } else if (BaseInput.isPointerAction (1, activityButtons[2][0], activityButtons[2][1], activityButtons[2][2], activityButtons[2][3]) ) {
            activitySelection = 2;

            BaseInput.clearState ();
            return 0;
        } else if (BaseInput.isSingleKeyPressed (65536) ) {

            BaseInput.clearState ();

            if (activitySelection == 0) {
                BaseInput.showText ("activityAcc", Localizer.getText (1541, "", null), activityText, 0, 0, 32, 0, false);
            } else if (activitySelection == 1) {
                return submitStoredLogin ();
            } else if (activitySelection == 2) {
                return 0;
            }

        } else if (BaseInput.isSingleKeyPressed (1) ) {

            // Key 1 moves focus back one step and wraps from 0 to 2; key 2 moves forward and wraps
            // from 2 to 0.
            if (activitySelection == 0) {
                activitySelection = 2;
            } else {
                activitySelection = (byte) (activitySelection - 1);
            }

        } else if (BaseInput.isSingleKeyPressed (2) ) {
            if (activitySelection == 2) {
                activitySelection = 0;
            } else {
                activitySelection = (byte) (activitySelection + 1);
            }

        } else if (BaseInput.isSingleKeyPressed (131072) ) {
            BaseInput.clearState ();
            return submitStoredLogin ();
        } else if (BaseInput.isSingleKeyPressed (262144) ) {
            BaseInput.clearState ();
            return 0;
        }

        BaseInput.clearState ();
        return -1;
    }

    /**
     * Country id of the selected list row in the current group; the list's rows follow the order
     * of countryIds[selectedCountry].
     */
    public static long getCountryValue () {
        int index = ScrollList.getSelected ("chooseCountry");
        return countryIds[selectedCountry][index];
    }

    /**
     * Update of the bulletin detail (screen 52). hintCol 0 gives input to the scrolled text, 1 to
     * the button menu; returns 1 when the only button is pressed, after removing its menu, and -1
     * otherwise.
     */
    public static int handleSysDetail () {
        // Focus moves to the button when the scroll input reports 2, or while the text has focus
        // and scroll state entry 3 exceeds entry 7.
        if (VerticalScrollCache.handleInput (detailKey, hintCol == 0 ? 3 : 2) == 2 ||
            (VerticalScrollCache.getState (detailKey) [3] > VerticalScrollCache.getState (detailKey) [7] &&
             (hintCol == 0) ) ) {
            hintCol = 1;
        }

        if (BaseInput.isSingleKeyPressed (262144) ) {

            TipDialog.markPress ();

            MenuBuffer.setSelected ("sysDetail", MenuBuffer.getNextSlot ("sysDetail") - 1);

            BaseInput.clearState ();
        }

        // Key 1 on the first button hands focus back to the text.
        if ( (MenuBuffer.getSelected ("sysDetail") == 0) &&
            (hintCol == 1) && BaseInput.isSingleKeyPressed (1)) {

            hintCol = 0;

            BaseInput.clearState ();
        }

        String s2 = MenuBuffer.runMenu ("sysDetail", hintCol == 1 ? 3 : 2);

        if (s2.endsWith ("2") ) {

            byte second = MenuBuffer.getSelected ("sysDetail");

            MenuBuffer.removeMenu ("sysDetail", true);

            if (second == 0) {
                return 1;
            }

        }

        return -1;
    }

    /**
     * Builds the body of packet 4100: one long of -1 written through a temporary BaseIO stream
     * named gameLogin, which is closed before returning.
     */
    public static byte[] buildLoginData () {
        BaseIO.openDos ("gameLogin");
        BaseIO.writeLong ("gameLogin", - 1L);
        byte[] data = BaseIO.dos2DataArray ("gameLogin");
        BaseIO.closeDos ("gameLogin");
        return data;
    }

    /**
     * Update of the bulletin list (screen 50). Returns the confirmed control (0 the list, 1 to 4
     * the buttons; see handleInput) or -1. A pointer press on a button only marks it and returns
     * -1; the confirmation arrives on a later frame as TipDialog.update result 2.
     */
    public static int handleCharSelect () {
        // With no list loaded and no page number yet navLocked is set, which blocks page changes
        // and shows the glass; otherwise hostCount takes the current page from defaultDetail.
        if ( (accountList == null) && (hostCount == 0) ) {
            navLocked = true;
        } else {

            navLocked = false;
            hostCount = defaultDetail;
        }

        // With a list but a page number of 0 the rows are rebuilt on each frame.
        if ( (accountList != null) && (hostCount == 0) ) {
            syncCharacters ();
        }

        boolean pressed = false;

        int action = TipDialog.update ();

        if (action == 0) {
            // Each button maps to one charSelection value: rectangle A to 4, B to 1, C to 3 and D
            // to 2; keys 262144 and 131072 select 4 and 1 directly.
            if (BaseInput.isPointerAction (1, buttonRectA[0], buttonRectA[1], buttonRectA[2], buttonRectA[3])) {
                charSelection = 4;
                TipDialog.beginPress (buttonRectA[0], buttonRectA[1], buttonRectA[2], buttonRectA[3]);
                return -1;
            }

            if (BaseInput.isSingleKeyPressed (262144) ) {

                charSelection = 4;
                TipDialog.markPress ();
                return -1;
            }

            if (BaseInput.isPointerAction (1, buttonRectB[0], buttonRectB[1], buttonRectB[2], buttonRectB[3])) {

                charSelection = 1;
                TipDialog.beginPress (buttonRectB[0], buttonRectB[1], buttonRectB[2], buttonRectB[3]);
                return -1;
            }

            if (BaseInput.isSingleKeyPressed (131072)) {
                charSelection = 1;
                TipDialog.markPress();
                return -1;
            }

            if (BaseInput.isPointerAction (1, buttonRectC[0], buttonRectC[1], buttonRectC[2], buttonRectC[3])) {

                charSelection = 3;
                TipDialog.beginPress (buttonRectC[0], buttonRectC[1], buttonRectC[2], buttonRectC[3]);
                BaseInput.clearState();
                return -1;
            }

            if (BaseInput.isPointerAction (1, buttonRectD[0], buttonRectD[1], buttonRectD[2], buttonRectD[3])) {
                charSelection = 2;
                TipDialog.beginPress (buttonRectD[0], buttonRectD[1], buttonRectD[2], buttonRectD[3]);
                BaseInput.clearState();
                return -1;
            }

            // Keys 1 and 2 step between the buttons only while a button has focus; key 65536
            // confirms the focused one.
            if (charSelection != 0) {

                if (BaseInput.isSingleKeyPressed (1)) {
                    if (charSelection <= 4) {
                        charSelection--;
                    }

                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed (2)) {
                    if (charSelection >= 1) {
                        charSelection++;
                    }

                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed (65536)) {
                    BaseInput.clearState();
                    pressed = true;
                }

            }

            charCount = ScrollList.getSelected (activityKey);

            // ScrollList.processInput returns the row count when focus leaves the last row
            // downward (focus goes to the buttons), -100 or less when focus comes back into the
            // list, and 10000 or more when a row is confirmed. Every list screen in this class
            // reads these same codes.
            int action2 = ScrollList.processInput (activityKey, 3);

            if (ScrollList.getItemCount (activityKey) != 0) {

                if (action2 == ScrollList.getItemCount (activityKey)) {
                    if ( (ScrollList.getItemCount (activityKey) - 1) == (ScrollList.getItemCount (activityKey) - 1) ) {
                        charSelection = 1;
                    }

                } else if (action2 <= - 100) {
                    charSelection = 0;
                } else if (action2 >= 10000) {
                    charSelection = 0;
                    BaseInput.clearState();
                    pressed = true;
                }

            }

        }

        // A page typed into the compage input is applied only if it is all digits, differs from
        // the current page and lies in 1 to maxCompage: with 5 pages "3" loads page 3 and locks
        // navigation until the reply, while "7" is ignored. The input is cleared once applied.
        String cameraIdx = BaseInput.getText ("compage");

        if (!cameraIdx.equals ("") && BaseUtil.isDigital (cameraIdx) && (compageValue != 0) &&
            !cameraIdx.equals ("" + compageValue) && !navLocked) {

            int temp = BaseUtil.intValue (cameraIdx);

            if ( (temp >= 1) && (temp <= maxCompage)) {
                compageValue = temp;

                clearServerTables();
                layoutPanels();

                navLocked = true;

                BaseInput.clearText ("compage");
            }

        }

        if (navLocked) {
            TipDialog.showGlass();
        }

        if (pressed || (action == 2)) {

            if (charSelection == 0) {
                return 0;
            }

            if (charSelection == 1) {
                return 1;
            }

            if (charSelection == 2) {
                return 2;
            }

            if (charSelection == 3) {
                return 3;
            }

            if (charSelection == 4) {
                return 4;
            }

        }

        return -1;
    }

    /**
     * Copies the 17 stored settings into LoginScreen2.counters, the working copy the settings list
     * edits; updateGameSettings writes them back only when saved.
     */
    public static void loadStatValues () {
        for (int lp1 = 0; lp1 < 17; lp1++) {
            LoginScreen2.counters[lp1] = ScriptManager.getSetting (lp1);
        }
    }

    /**
     * Update of the password change form: reads the four inputs, keeps the focused native input
     * open on platform form 3 and, on item 4, checks the values before sending. Checks stop at the
     * first failure: account, old, new and confirmation not empty, confirmation equal to the new
     * password, at least six characters, digits and letters only. Item 5 returns to the account
     * menu.
     */
    public static void handleAlterAccount () {
        String s2 = BaseInput.getText ("alterAcc");

        if (!s2.equals ("") && !s2.equals (alterAccount)) {
            alterAccount = s2;
        }

        s2 = BaseInput.getText ("originPassword");
        if (!s2.equals ("") && !s2.equals (bindText2)) {
            bindText2 = s2;
        }

        s2 = BaseInput.getText ("newPassword");
        if (!s2.equals ("") && !s2.equals (bindText3)) {
            bindText3 = s2;
        }

        s2 = BaseInput.getText ("surePassword");
        if (!s2.equals ("") && !s2.equals (bindText4)) {
            bindText4 = s2;
        }

        if (BaseExt.getCurPatForm() == 3) {
            alterAccount = BaseInput.getText ("alterAcc", alterAccount);
            bindText2 = BaseInput.getText ("originPassword", bindText2);
            bindText3 = BaseInput.getText ("newPassword", bindText3);
            bindText4 = BaseInput.getText ("surePassword", bindText4);

            if (alterSelection == 0) {
                BaseInput.showText (1, "alterAcc", Localizer.getText (1537, "", null), alterAccount, 0, 3, 16, 0, false);
            } else if (alterSelection == 1) {
                BaseInput.showText (1, "originPassword", Localizer.getText (1538, "", null), bindText2, 0, 6, 12, 0, false);
            } else if (alterSelection == 2) {
                BaseInput.showText (1, "newPassword", Localizer.getText (1539, "", null), bindText3, 0, 6, 12, 0, false);
            } else if (alterSelection == 3) {
                BaseInput.showText (1, "surePassword", Localizer.getText (1540, "", null), bindText4, 0, 6, 12, 0, false);
            }
        }

        alterSelection = MenuBuffer.getSelected (accountCache);
        String str = MenuBuffer.runMenu (accountCache, 3);
        if (str.endsWith ("2")) {

            if (alterSelection == 0) {
                BaseInput.showText (BaseExt.getCurPatForm() == 3 ? 1 : 0, "alterAcc", Localizer.getText (1537, "", null), alterAccount, 0, 3, 16, 0, false);
            } else if (alterSelection == 1) {
                BaseInput.showText (BaseExt.getCurPatForm() == 3 ? 1 : 0, "originPassword", Localizer.getText (1538, "", null), bindText2, 0, 6, 12, 0, false);
            } else if (alterSelection == 2) {
                BaseInput.showText (BaseExt.getCurPatForm() == 3 ? 1 : 0, "newPassword", Localizer.getText (1539, "", null), bindText3, 0, 6, 12, 0, false);
            } else if (alterSelection == 3) {
                BaseInput.showText (BaseExt.getCurPatForm() == 3 ? 1 : 0, "surePassword", Localizer.getText (1540, "", null), bindText4, 0, 6, 12, 0, false);
            } else if (alterSelection == 4) {
                if (alterAccount.equals ("") ) {
                    TipDialog.showWarning (Localizer.getText (1537, "", null));
                } else if (bindText2.equals ("") ) {
                    TipDialog.showWarning (Localizer.getText (1538, "", null));
                } else if (bindText3.equals ("") ) {
                    TipDialog.showWarning (Localizer.getText (1539, "", null));
                } else if (bindText4.equals ("") ) {
                    TipDialog.showWarning (Localizer.getText (1479, "", null));
                } else if (!bindText4.equals (bindText3)) {
                    // Only the confirmation's length is tested, which equals the new password's
                    // once the previous check has passed: "abc12" fails here.
                    TipDialog.showWarning (Localizer.getText (1480, "", null));
                } else if (bindText4.length () < 6) {
                    TipDialog.showWarning (Localizer.getText (1481, "", null));
                } else if (!BaseUtil.isDigitalOrEn (bindText4) ||
                    !BaseUtil.isDigitalOrEn (bindText3) ) {
                    TipDialog.showWarning (Localizer.getText (1621, "", null));
                } else {
                    requestPasswordChange (alterAccount, bindText2, bindText3, bindText4);
                    TipDialog.showNotice (Localizer.getText (1455, "", null));
                }
            } else if (alterSelection == 5) {
                layoutButtons ();
            }
        }
    }

    /**
     * Returns lastChannel, the screen stored by setLastChannel; several screens use it as their
     * way back.
     */
    public static int getMenuResult () {
        return lastChannel;
    }

    /**
     * Update of the role list (screen 54). Returns the id of the confirmed role, 0 when the return
     * button is confirmed and -1 otherwise; handleInput and updateLoginState treat any positive
     * value as a role id.
     */
    public static long handleCharatorSelect () {
        int action = TipDialog.update ();
        boolean pressed = false;

        if (action == 0) {
            // Key 1 on the first button, held or pressed once, moves focus back to the list.
            if ( (charFocus == 1) && (MenuBuffer.getSelected ("charators") == 0) ) {
                if (BaseInput.isSingleKeyPressed (1)) {
                    charFocus = 0;
                    BaseInput.clearState ();
                    return -1L;
                }

                if (BaseInput.isSteadyKeyPressed (1)) {
                    charFocus = 0;
                    BaseInput.clearState ();
                    return -1L;
                }
            }

            if (BaseInput.isSingleKeyPressed (262144)) {
                charFocus = 1;
                MenuBuffer.setSelected ("charators", 0);
                TipDialog.markPress ();
                BaseInput.clearState ();
                return -1L;
            }

            String result = MenuBuffer.runMenu ("charators", charFocus == 1 ? 3 : 2);

            if (result.endsWith ("2")) {
                BaseInput.clearState ();
                pressed = true;
            } else {
                if (result.endsWith ("1")) {
                    charFocus = 1;
                    return -1L;
                }

                pressed = false;
            }

            int listAction = ScrollList.processInput ("charators", charFocus != 0 ? 2 : 3);

            // With an empty list and list focus the list result is ignored.
            if ( (ScrollList.getItemCount ("charators") > 0) || (charFocus != 0) ) {
                if ( (listAction == ScrollList.getItemCount ("charators")) && (charFocus == 0) ) {
                    charFocus = 1;
                    BaseInput.clearState ();
                } else if (listAction <= - 100) {
                    charFocus = 0;
                } else if (listAction >= 10000) {
                    charFocus = 0;
                    pressed = true;
                }
            }
        }

        if ( (action == 2) || pressed) {
            if (charFocus == 0) {
                int index = ScrollList.getSelected ("charators");
                // The selected row indexes charatorIds directly, so the list must have been built
                // from that array, as updateCharators does.
                return charatorIds[index];
            }

            if (charFocus == 1) {
                return 0L;
            }
        }

        return -1L;
    }

    /**
     * Drops every menu, list, scrolled text and table the login screens create, then turns
     * DialogUi off.
     */
    public static void closeAll () {
        releaseLoginMenus ();
        releaseListBuffers ();
        releaseDialogBuffers ();
        DialogUi.setActive (false);
    }

    /**
     * Update of the country list. Confirming a row connects to that country through
     * ServerConnector and shows screen 30. The buttons switch between country groups 0 and 1
     * (changing the switch button's image), open a waiting dialog (countryState 4) or close the
     * list.
     */
    public static void handleChooseCountry () {
        int action = TipDialog.update ();
        boolean pressed;

        if (action == 0) {
            // Key 131072 jumps to the first button and 262144 to the last.
            if (BaseInput.isSingleKeyPressed (131072)) {
                countryFocus = 1;
                TipDialog.markPress ();
                MenuBuffer.setSelected ("chooseCountry", 0);
                BaseInput.clearState ();
                return;
            }

            if (BaseInput.isSingleKeyPressed (262144)) {
                countryFocus = 1;
                TipDialog.markPress ();
                MenuBuffer.setSelected ("chooseCountry", MenuBuffer.getNextSlot ("chooseCountry") - 1);
                BaseInput.clearState ();
                return;
            }

            // Key 1 on the first button returns focus to the list; a held key 1 there is cleared
            // without moving.
            if ( (countryFocus == 1) && (MenuBuffer.getSelected ("chooseCountry") == 0) ) {
                if (BaseInput.isSingleKeyPressed (1)) {
                    countryFocus = 0;
                } else if (BaseInput.isSteadyKeyPressed (1)) {
                    BaseInput.clearState ();
                }
            }

            String result = MenuBuffer.runMenu ("chooseCountry", countryFocus == 1 ? 3 : 2);

            if (result.endsWith ("2")) {
                BaseInput.clearState ();
                pressed = true;
            } else {
                if (result.endsWith ("1")) {
                    countryFocus = 1;
                    return;
                }

                pressed = false;
            }

            int listAction = ScrollList.processInput ("chooseCountry", countryFocus != 0 ? 2 : 3);

            if ( (ScrollList.getItemCount ("chooseCountry") > 0) || (countryFocus != 0) ) {
                if ( (listAction == ScrollList.getItemCount ("chooseCountry")) && (countryFocus == 0) ) {
                    countryFocus = 1;
                    BaseInput.clearState ();
                } else if (listAction <= - 100) {
                    countryFocus = 0;
                } else if (listAction >= 10000) {
                    countryFocus = 0;
                    pressed = true;
                }
            }
        } else {
            pressed = false;
        }

        if ( (action == 2) || pressed) {
            if (countryFocus == 0) {
                ServerConnector.setStep (0);
                ServerConnector.connect (countryIds[selectedCountry][ScrollList.getSelected ("chooseCountry")], null, 1);
                setScreenState (30);
            } else if (countryFocus == 1) {
                byte selected = MenuBuffer.getSelected ("chooseCountry");

                if (selected == 0) {
                    if (selectedCountry == 0) {
                        showCountry ((short) 1);
                        CommandBuffer.setCoords("countrylist_change", 3137, 3137);
                    } else if (selectedCountry == 1) {
                        showCountry ((short) 0);
                        CommandBuffer.setCoords("countrylist_change", 3138, 3138);
                    }
                } else if (selected == 1) {
                    countryState = 4;
                    ServerConnector.showWaiting (Localizer.getText (1548, "", null));
                } else if (selected == 2) {
                    closeCountryScreen ();
                }
            }
        }
    }

    /**
     * Caches the platform's name, version and enabled flag after GameConfig has loaded its
     * defaults.
     */
    public static void loadPlatformInfo () {
        GameConfig.loadDefaultConfig();
        platformName = GameConfig.getName ();
        platformVersion = GameConfig.getVersionNum();
        platformEnabled = GameConfig.isEnabled ();
    }

    /**
     * Runs the page chosen by countryState: the list; the detail, where 0 goes back to group 0's
     * list and 1 stores the chosen country and opens connection step 23 (whose confirmation sends
     * packet 4107); or the waiting dialog, which returns to the list when ServerConnector is idle.
     * Always returns -1.
     */
    public static int handleCountryScreen () {
        if (countryState == 0) {
            handleChooseCountry ();
        } else if (countryState == 2) {
            int result = handleCountryConfirm ();

            if (result == 0) {
                showCountry ((short) 0);
            } else if (result == 1) {
                chosenCountry = getCountryValue ();
                setScreenState (23);
            }
        } else if ( (countryState == 4) && (ServerConnector.getWaitingState () == 0) ) {
            countryState = 0;
        }

        return -1;
    }

    /**
     * Lays out the account menu (screen 8): four buttons half the screen wide, centred. The first
     * three are spaced by the button height plus 10 and centred as a block: with height 320 and
     * 30-pixel buttons the step is 40 and the top (320 - 3 * 40) / 2 = 100, giving y 100, 140 and
     * 180. The fourth sits 20 pixels above the bottom.
     */
    public static void layoutButtons () {
        nextScreen = 8;
        buttonWidth = (short) (screenWidth / 2);

        int bottomHeight = TipDialog.getItemHeight (0);
        int itemHeight = TipDialog.getItemHeight (1);
        int height = screenHeight;
        int step = itemHeight + 10;
        int top = (height - (buttonIds.length - 1) * step) / 2;

        // The old menu and its items are removed first, so calling this again does not stack
        // duplicates.
        MenuBuffer.removeMenu (accKey, true);
        MenuBuffer.removeAllItems (accKey);

        for (int i = 0; i < buttonIds.length; i++) {
            String itemName = "" + i;
            int style = i == 3 ? 1 : 0;
            CommandBuffer.add(itemName, style, buttonIds[i], buttonIds[i], buttonLabels[i], buttonWidth);
            // the fourth button sits at the bottom of the screen
            MenuBuffer.addPositionedItem (accKey, itemName, (screenWidth - buttonWidth) / 2,
                                          i == 3 ? screenHeight - 20 - bottomHeight : i * step + top);
        }
    }

    public static int portraitOffsetX;
    /**
     * Focus on the partition screen as updatePartitionLogin reads it: 0 the server list, 1 the
     * button menu, 2 the recent-server box.
     */
    public static byte partitionFocus;
    public static byte partitionTab;
    public static int arrowLeftX;
    public static short[] partitionRect;
    public static int arrowRightX;
    public static int arrowY;
    public static int partitionListHeight;
    public static short[] activityRect;
    public static String[] partitionNames;
    public static int counterValue;
    public static byte countryDetailFocus;
    /**
     * Per-tab request state: a negative entry means the tab's partitions are not requested yet,
     * 100 that they were requested.
     */
    public static byte[] partitionFlags;
    public static int registFieldIndex;
    public static int auxIndex;
    public static int screenId;
    public static int auxOffset;
    public static int auxTimer;
    public static byte characterPage;
    public static int optionSelection;
    public static int frameX;
    public static int frameY;
    public static int frameWidth;
    public static int portraitCellHeight;
    public static int frameHeight;
    public static int portraitCellWidth;
    public static int portraitVisibleCount;
    public static long[] characterIds;
    public static final int SCREEN_WIDTH = BaseUtil.getScreenW();
    public static final int SCREEN_HEIGHT = BaseUtil.getScreenH();
    public static final int SMALL_LINE_HEIGHT = TipDialog.getFontHeight(8);
    public static int viewWidth = BaseUtil.getScreenW();
    public static int viewHeight = BaseUtil.getScreenH();
    public static int returnButtonWidth;
    public static int returnButtonHeight;
    public static final short[] FRAME_VALUES;
    public static String firstText;
    public static String secondText;
    public static byte modeFlag;
    public static byte pageFlag;
    public static byte stepFlag;
    public static byte tabFlag;
    public static byte focusFlag;
    public static byte stateFlag;
    public static byte typeFlag;
    public static final short[] LAYOUT_VALUES;
    public static String registMenuName;
    public static String[] registFields;
    public static boolean agreementAccepted;
    public static final String[] AGREEMENT_TEXT;
    /**
     * 0 shows the settings list, 1 the restore alert; updateRestoreSettings switches on it.
     */
    public static byte restoreState;
    public static short[] bounds;
    public static String serverText;
    public static String passwordText;
    public static short[] listBounds;
    public static String helpTopic;
    public static short optionLevel;
    public static String optionMenuName;
    public static int nameFormSelection;
    public static short[] groupOnePortraits;
    public static short[] groupTwoPortraits;
    public static short selectedGroup;
    public static String playerName;
    /**
     * [group][item][x, y] positions handed over from itemGroups: groups 0 and 1 are the portrait
     * rows, 2 the name bar, 3 and 4 the buttons.
     */
    public static short[][][] portraitRects;
    public static short[][][] portraitHitRects;
    public static int portraitScroll;
    public static int selectedPortrait;
    public static boolean quitConfirming;

    /**
     * Update of the country detail (countrydetail menu over a scrolled text). Returns 0 when the
     * popup is closed or the return item is pressed, 1 for the join item, 2 for the force item and
     * -1 otherwise. countryDetailFocus 0 scrolls the text, 1 drives the menu.
     */
    public static int updateCountryDetail()
    {
        if (DialogUi.updatePopup() == 0)
            return 0;
        byte focus = countryDetailFocus;
        int menuMode = 3;
        // Focus moves to the buttons when scrolling reports 2, or while the text has focus and
        // scroll state entry 3 is at least entry 7.
        if (VerticalScrollCache.handleInput("countrydetail", focus == 0 ? 3 : 2) == 2
                || VerticalScrollCache.getState("countrydetail")[3] >= VerticalScrollCache.getState("countrydetail")[7] && countryDetailFocus == 0)
        {
            countryDetailFocus = 1;
            BaseInput.clearState();
        }
        if (countryDetailFocus == 1 && MenuBuffer.getSelected("countrydetail") == 0
                && (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)))
        {
            countryDetailFocus = 0;
            BaseInput.clearState();
        }
        if (BaseInput.isSingleKeyPressed(131072))
        {
            countryDetailFocus = 1;
            TipDialog.onFocusChanged();
            MenuBuffer.setSelected("countrydetail", 0);
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144))
        {
            countryDetailFocus = 1;
            TipDialog.onFocusChanged();
            MenuBuffer.setSelected("countrydetail", MenuBuffer.getItemCount("countrydetail") - 1);
            BaseInput.clearState();
        }
        String action = MenuBuffer.runMenu("countrydetail", countryDetailFocus != 1 ? 2 : menuMode);
        if (action.endsWith("2"))
        {
            // Items are matched by the prefix of the returned key, so the three item keys must
            // start with these names.
            String[] actions = {"countrydetail_join", "countrydetail_return", "countrydetail_force"};
            if (action.startsWith(actions[0]))
                return 1;
            if (action.startsWith(actions[1]))
                return 0;
            if (action.startsWith(actions[2]))
                return 2;
        }
        return -1;
    }

    /**
     * Lays out the activation dialog: 220 pixels wide and centred, tall enough for the title bar,
     * a small line, the wrapped message and 50 more pixels (on a 240-pixel screen it starts at x
     * 10). Submit and cancel sit at the bottom corners and the 30-pixel code input below the
     * message. Clears the typed code and the focus.
     */
    public static void initActivationDialog()
    {
        activityRect = new short[4];
        activityRect[2] = 220;
        activityRect[0] = (short)((BaseUtil.getScreenW() - activityRect[2]) / 2);
        int iMessageHeight = TipDialog.measureTextHeight(Localizer.getText(1444, "di_\u60a8\u7684\u6fc0\u6d3b\u7801", null), activityRect[2]);
        activityRect[3] = (short)(TipDialog.getFontHeight(9) + TipDialog.getFontHeight(8) + iMessageHeight + 30 + 20);
        activityRect[1] = (short)((BaseUtil.getScreenH() - activityRect[3]) / 2);
        activityButtons = new short[3][];
        activityButtons[1] = (new short[] {
            (short)(activityRect[0] + 5), (short)(activityRect[1] + activityRect[3] - DialogUi.buttonHeight - 2), (short)DialogUi.buttonWidth, (short)DialogUi.buttonHeight
        });
        activityButtons[2] = (new short[] {
            (short)(((activityRect[0] + activityRect[2]) - DialogUi.buttonWidth) - 5), (short)(activityRect[1] + activityRect[3] - DialogUi.buttonHeight - 2), (short)DialogUi.buttonWidth, (short)DialogUi.buttonHeight
        });
        activityButtons[0] = (new short[] {
            (short)(activityRect[0] + 5), (short)(activityRect[1] + TipDialog.getFontHeight(9) + iMessageHeight + 10), (short)(activityRect[2] - 10), 30
        });
        activityText = "";
        activitySelection = 0;
    }

    /**
     * Update of the role creation grid (screen 30), working on the portrait fields that
     * updateNameList fills. nameFormSelection is one index across group one, group two, then the
     * name field, submit and leave: with four portraits per group these are 0-3, 4-7, 8, 9 and 10.
     * The arrows step the focus, a tap on the grid confirms a portrait, and TipDialog.updateGrid
     * handles keys.
     */
    public static void updatePlayerNameForm()
    {
        String text = BaseInput.getText("registPlayername");
        if (!text.equals(""))
            playerName = text;
        if (BaseExt.getCurPatForm() == 3)
        {
            playerName = BaseInput.getText("registPlayername", playerName);
            BaseInput.showText(1, "registPlayername", Localizer.getText(169, "di_\u540d\u5b57", null), playerName, 0, 3, 10, 0, false);
        }
        // The left arrow moves focus down by one, stopping at 0; the right arrow up by one,
        // stopping at the last portrait.
        if (BaseInput.isPointerAction(1, arrowLeftX, arrowY, BaseRes.getResWidth(1644, 0), BaseRes.getResHeight(1644, 0)))
        {
            int selection = nameFormSelection;
            if (selection > 0)
                nameFormSelection = selection - 1;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, arrowRightX, arrowY, BaseRes.getResWidth(1644, 0), BaseRes.getResHeight(1644, 0)))
        {
            int selection = nameFormSelection;
            short[][][] rects = portraitRects;
            if (selection < rects[0].length + rects[1].length - 1)
                nameFormSelection = selection + 1;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, arrowLeftX + portraitOffsetX, portraitRects[0][0][1], portraitCellWidth * 3, portraitCellHeight * 2))
        {
            // A tap's column plus the scroll, plus the first group's size for the second row, plus
            // 100 marks that portrait as confirmed: column 1 of the second row, with four
            // portraits in group one and scroll 0, gives 105.
            int column = (BaseInput.getPointX() - (arrowLeftX + portraitOffsetX)) / portraitCellWidth;
            int pointY = BaseInput.getPointY();
            short[][][] rects = portraitRects;
            // values from 100 up mark a confirmed choice
            nameFormSelection = ((pointY - rects[0][0][1]) / portraitCellHeight == 1 ? rects[0].length : 0) + column + portraitScroll + 100;
            BaseInput.clearState();
        }
        int result = TipDialog.updateGrid(nameFormSelection, portraitRects, portraitHitRects, 0, 0, 3);
        nameFormSelection = result;
        // TipDialog.updateGrid uses the same encoding: 100 and up means the entry at result - 100
        // was confirmed, -100 and below means focus moved to -result - 100, anything else is the
        // plain focused index.
        if (result >= 100)
        {
            int index = result - 100;
            nameFormSelection = index;
            short[][][] rects = portraitRects;
            // A confirmed portrait records its group (1 for the first row, 0 for the second) and
            // its index, then moves focus to the name field.
            if (index < rects[0].length)
            {
                selectedGroup = 1;
                selectedPortrait = index;
                short portraitId = groupOnePortraits[index];
                nameFormSelection = rects[0].length + rects[1].length;
            } else if (index < rects[0].length + rects[1].length)
            {
                selectedGroup = 0;
                selectedPortrait = index;
                short portraitId = groupTwoPortraits[index - rects[0].length];
                nameFormSelection = rects[0].length + rects[1].length;
            } else if (index == rects[0].length + rects[1].length)
            {
                // The three entries after the portraits are the name input, submit and leave, in
                // that order.
                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "registPlayername",
                        Localizer.getText(169, "di_\u540d\u5b57", null), playerName, 0, 3, 10, 0, false);
            } else if (index == rects[0].length + rects[1].length + 1)
            {
                submitRoleName();
            } else if (index == rects[0].length + rects[1].length + 2)
            {
                leavePlayerNameForm();
            }
        } else if (result <= -100)
        {
            nameFormSelection = -result - 100;
        }
        int selection = nameFormSelection;
        // Keeps a focused portrait visible: its position in its row, counted from 1, minus the
        // visible count gives the scroll when positive. With three visible, portrait 3 of group
        // one (position 4) scrolls by 1; portraits 0 to 2 give 0.
        if (selection >= 0)
        {
            short[][][] rects = portraitRects;
            if (selection < rects[0].length + rects[1].length)
            {
                int position = selection - (selection >= rects[0].length ? rects[0].length : 0) + 1;
                int visible = portraitVisibleCount;
                if (position - visible > 0)
                    portraitScroll = position - visible;
                else
                    portraitScroll = 0;
            }
        }
    }

    public static void setFirstText(String text)
    {
        firstText = text;
    }

    /**
     * Frame of the settings screen (36). restoreState 0 runs the settings list; 1 waits on the
     * restore alert, where 1 clears every stored record and 0 goes back to the list. On platform
     * form 3 the restore ends with a tip and returns 0; elsewhere ChargeManager.exitGame and
     * BaseUtil.exit are called.
     */
    public static int updateRestoreSettings()
    {
        byte state = restoreState;
        if (state == 0)
            return updateGameSettings();
        if (state == 1)
        {
            int answer = DialogUi.updateAlert();
            if (answer == 1)
            {
                ScriptManager.clearAllRecords();
                if (BaseExt.getCurPatForm() == 3)
                {
                    TipDialog.showTip(Localizer.getText(1475, "di_\u63d0\u793a\u6e38\u620f\u6062\u590d", null));
                    return 0;
                }
                ChargeManager.exitGame();
                BaseUtil.exit();
                DialogUi.showAlert(Localizer.getText(1544, "di_\u8bf4\u660e\u6062\u590d\u8bbe\u7f6e", null), (short) -1, null, 1);
            } else if (answer == 0)
            {
                restoreState = 0;
            }
        }
        return -1;
    }

    public static void setSecondText(String text)
    {
        secondText = text;
    }

    /**
     * Level menu: items 0 and 1 lower or raise optionLevel within 0 to 4, and item 2 applies it
     * and closes the menu.
     */
    public static void updateLevelMenu()
    {
        optionSelection = MenuBuffer.getSelected(optionMenuName);
        if (MenuBuffer.runMenu(optionMenuName, 3).endsWith("2"))
        {
            int selection = optionSelection;
            if (selection == 0)
            {
                if (--optionLevel < 0)
                    optionLevel = 0;
            } else if (selection == 1)
            {
                if (++optionLevel > 4)
                    optionLevel = 4;
            } else if (selection == 2)
            {
                applyLevel();
            }
            BaseInput.clearState();
        }
    }

    /**
     * Frame width grows with the screen at 220/480 per pixel plus 110: 240 gives 220 and 480 gives
     * 330. The frame is centred horizontally and takes the full height.
     */
    public static void layoutFrame()
    {
        int screenW = SCREEN_WIDTH;
        int width = frameWidth = (screenW + 240) * 220 / 480;
        int screenH = SCREEN_HEIGHT;
        frameHeight = screenH;
        frameX = (screenW - width) / 2;
        frameY = (screenH - screenH) / 2;
    }

    /**
     * Update of the partition screen (28). A tab change requests missing partitions; otherwise
     * keys, pointer and list input move partitionFocus, and a confirmation (dialog result 2, a
     * menu press, or a confirmed list row or recent box) is handed to resolveLoginPartition.
     * Returns -1, or resolveLoginPartition's result, which is also -1.
     */
    public static int updatePartitionLogin()
    {
        int state = TipDialog.updateDialog();
        int confirmed = 0;
        if (state == 0)
        {
            byte previousTab = partitionTab;
            // partitionTab is read before and after TagPanels.handleInput. It is stored as index + 1, so
            // on an unchanged frame the pre-update raw index is compared against the new index +
            // 1.
            partitionTab = (byte) TagPanels.getSelectedIndex("LoginPartition");
            // 3 is both the ScrollList input mode used while the list has focus and the first tab
            // index whose partitions are requested on a tab change.
            int index = 3;
            TagPanels.handleInput("LoginPartition", 3);
            byte currentTab = (byte) ((byte) TagPanels.getSelectedIndex("LoginPartition") + 1);
            partitionTab = currentTab;
            if (previousTab == currentTab)
            {
                if (BaseInput.isSingleKeyPressed(131072))
                {
                    partitionFocus = 1;
                    TipDialog.onFocusChanged();
                    MenuBuffer.setSelected("LoginPartition", 0);
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(262144))
                {
                    partitionFocus = 1;
                    TipDialog.onFocusChanged();
                    MenuBuffer.setSelected("LoginPartition", MenuBuffer.getItemCount("LoginPartition") - 1);
                    BaseInput.clearState();
                } else
                {
                    byte focus = partitionFocus;
                    if (focus == 1)
                    {
                        // In the menu, down on the last item is swallowed; up on the first item
                        // moves focus to the list, or to the recent box when the list is empty.
                        if (!BaseInput.isSteadyKeyPressed(2) && !BaseInput.isSingleKeyPressed(2)
                                || MenuBuffer.getSelected("LoginPartition") != MenuBuffer.getItemCount("LoginPartition") - 1)
                        {
                            if ((BaseInput.isSteadyKeyPressed(1) || BaseInput.isSingleKeyPressed(1))
                                    && MenuBuffer.getSelected("LoginPartition") == 0)
                            {
                                if (ScrollList.getItemCount("LoginPartition") <= 0)
                                    partitionFocus = 2;
                                else
                                    partitionFocus = 0;
                                BaseInput.clearState();
                                return -1;
                            }
                        } else
                        {
                            BaseInput.clearState();
                        }
                        confirmed = 0;
                    } else if (focus == 2)
                    {
                        // In the recent box, a held key 2 moves to the list (or to the menu if the
                        // list is empty), and a held key 65536 confirms the recent server.
                        if (BaseInput.isSteadyKeyPressed(2))
                        {
                            if (ScrollList.getItemCount("LoginPartition") <= 0)
                                partitionFocus = 1;
                            else
                                partitionFocus = 0;
                            BaseInput.clearState();
                            return -1;
                        }
                        if (BaseInput.isSteadyKeyPressed(65536))
                        {
                            BaseInput.clearState();
                            confirmed = 1;
                        } else
                        {
                            confirmed = 0;
                        }
                    } else
                    {
                        confirmed = 0;
                    }
                    String action = MenuBuffer.runMenu("LoginPartition", partitionFocus == 1 ? 3 : 2);
                    if (action.endsWith("2"))
                    {
                        state = 2;
                    } else if (action.endsWith("1"))
                    {
                        partitionFocus = 1;
                        return -1;
                    }
                    // Built on first use: the full view height and the panel's width, centred.
                    if (partitionRect == null)
                    {
                        int height = viewHeight;
                        int width = TipDialog.panelWidth;
                        partitionRect = new short[]{(short) ((viewWidth - width) / 2), (short) ((viewHeight - height) / 2), (short) width, (short) height};
                    }
                    int fontHeight = TipDialog.getFontHeight(12);
                    short[] rect = partitionRect;
                    // A tap on the recent-server row, which lies under a header row of font size
                    // 12, focuses it.
                    if (BaseInput.isPointerAction(1, rect[0] + 10, rect[1] + 10 + fontHeight + 1, rect[2] - 20, partitionListHeight))
                    {
                        partitionFocus = 2;
                        TipDialog.onFocusChanged();
                        BaseInput.clearState();
                    }
                    // Besides the shared list codes, -1 (focus leaving the first row upward) moves
                    // focus to the recent box.
                    int result = ScrollList.processInput("LoginPartition", partitionFocus != 0 ? 2 : index);
                    if (ScrollList.getItemCount("LoginPartition") != 0)
                    {
                        if (result >= 10000)
                        {
                            partitionFocus = 0;
                            confirmed = 1;
                        } else if (result == ScrollList.getItemCount("LoginPartition"))
                        {
                            ScrollList.getItemCount("LoginPartition");
                            partitionFocus = 1;
                            BaseInput.clearState();
                        } else if (result == -1)
                        {
                            partitionFocus = 2;
                            BaseInput.clearState();
                        } else if (result <= -100)
                        {
                            partitionFocus = 0;
                        }
                    }
                }
            } else
            {
                // the tab changed: request the partitions of the new tab if they are not known yet
                if (partitionFlags[currentTab] < 0)
                {
                    // Marks every tab from index 3 on as requested (100) and joins their names
                    // with commas, so one request covers them all: names a, b and c at 3 to 5 give
                    // "a,b,c". This runs only when the new tab's flag is negative.
                    String names = "";
                    while (true)
                    {
                        byte[] flags = partitionFlags;
                        if (index >= flags.length)
                            break;
                        flags[index] = 100;
                        names = new StringBuilder().append(names).append(partitionNames[index]).append(index != partitionFlags.length - 1 ? "," : "")
                                .toString();
                        index++;
                    }
                    requestPartitions(names);
                }
                onPartitionTabChanged();
            }
        }
        // Nothing is resolved unless the dialog reported 2 or something was confirmed.
        if (state != 2 && confirmed == 0)
            return -1;
        return resolveLoginPartition();
    }

    /**
     * Builds the role list (charators): a return button at the panel's lower right and one
     * 55-pixel row per entry of characterIds. The button is added only while the menu has no
     * items, and rows only when addList creates a new list, so a second call keeps one set.
     */
    public static void initCharacterList()
    {
        int index = 0;
        characterPage = 0;
        CommandBuffer.remove("charators");
        CommandBuffer.add("charators_return", 8, 2547, 2547, "", returnButtonWidth);
        MenuBuffer.addGroup("charators");
        if (MenuBuffer.getItemCount("charators") == 0)
            MenuBuffer.addPositionedItem("charators", "charators_return", TipDialog.panelX + TipDialog.panelWidth - 5 - returnButtonWidth, TipDialog.panelY + TipDialog.panelHeight - 5 - returnButtonHeight);
        ScrollList.removeList("charators");
        if (ScrollList.addList("charators",
                new short[]{(short) (TipDialog.panelX + 5), (short) (TipDialog.contentY + 5), (short) (TipDialog.panelWidth - 15), (short) (TipDialog.contentHeight - 15 - SMALL_LINE_HEIGHT)})
                == 0 && characterIds != null)
        {
            for (; index < characterIds.length; index++)
                ScrollList.appendItemSize("charators", 55);
        }
        DialogUi.setSoftKeysVisible(true);
    }

    /**
     * Update of the options page (38). Items are recognised by a substring of their key: gp_set,
     * gp_manage, gp_help, gp_net, gp_BBS, gp_about, gp_quit and gp_return. While quitConfirming,
     * only the quit confirmation is handled: 0 returns to the start screen and 1 cancels.
     */
    public static void updateGameOptions()
    {
        if (quitConfirming)
        {
            int answer = TipDialog.updateConfirm();
            if (answer == 0)
            {
                GameFlow.setState(0);
                SplashScreen.initScreen(1);
            } else if (answer == 1)
            {
                quitConfirming = false;
            }
        } else
        {
            String action = MenuBuffer.runMenu("gameoption", 3);
            if (action.endsWith("2"))
            {
                MenuBuffer.getSelected("gameoption");
                if (action.indexOf("gp_set") >= 0)
                {
                    // initGameSettings sets nextScreen to 36 right after this, so the settings
                    // screen is the one shown.
                    setScreenState(38);
                    initGameSettings();
                } else if (action.indexOf("gp_manage") >= 0)
                {
                    if (AppConfig.getAppId().startsWith("000041"))
                    {
                        setScreenState(38);
                        openAccountManage();
                    } else
                    {
                        setScreenState(38);
                        screenId = 56;
                        AccountMenu.setState(1);
                        AccountMenu.updateState();
                    }
                } else if (action.indexOf("gp_help") >= 0)
                {
                    setScreenState(38);
                    screenId = 20;
                    HelpView.open(helpTopic);
                } else if (action.indexOf("gp_net") >= 0)
                {
                    // The website prompt is offered only outside some app id prefixes, channels
                    // and operators; the others get a not-open tip instead.
                    if (!AppConfig.getAppId().startsWith("000036") && !AppConfig.getAppId().equals("0000400000")
                            && !AppConfig.getAppId().startsWith("000041"))
                    {
                        if (!GameConfig.getChannel().equals("tiantian") && !GameConfig.getChannel().startsWith("zhihuiyun")
                                && !GameConfig.getChannel().startsWith("aigame") && !GameConfig.getOperator().equals("GBL"))
                        {
                            if (GameConfig.getChannel().startsWith("g139") && GameConfig.getChannelNum().startsWith("010003"))
                            {
                                TipDialog.showTip(Localizer.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
                            } else
                            {
                                TipDialog.showConfirm(Localizer.getText(1469, "di_\u63d0\u793a\u524d\u5f80\u5b98\u7f51", null), 0);
                                // screenId records 48, the website prompt's screen.
                                screenId = 48;
                                setScreenState(38);
                            }
                        } else
                        {
                            TipDialog.showTip(Localizer.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
                        }
                    } else
                    {
                        TipDialog.showTip(Localizer.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
                    }
                } else if (action.indexOf("gp_BBS") < 0)
                {
                    // the forum entry has no action
                    if (action.indexOf("gp_about") >= 0)
                    {
                        TipDialog.showTip("\u771f\u5b9e\u5730\u56fe\u6253\u9020\u7684\u4e09\u56fd\u4e16\u754c,\u8bf8\u4faf\u5e76\u8d77,\u7fa4\u96c4\u9010\u9e7f-\u4e09\u56fd\u4e89\u9738");
                    } else if (action.indexOf("gp_quit") >= 0)
                    {
                        quitConfirming = true;
                        TipDialog.showConfirm(Localizer.getText(2166, "di_\u662f\u9000\u51fa\u6e38\u620f", null) + "?", 0);
                    } else if (action.indexOf("gp_return") >= 0)
                    {
                        GameView.resume();
                        GameFlow.setState(2);
                    }
                }
            }
        }
    }

    /**
     * Opens the register result page with no text after recording 32 in screenId.
     */
    public static void initRegisterSuccess()
    {
        screenId = 32;
        initRegisterSuccess((short)0);
    }

    /**
     * Update of the register form (screen 4); registFields is registValues, so edits show at once
     * in drawOptionList. Reads the account, passwords and phone from the native inputs, keeps the
     * focused input open on platform form 3, and acts on menu presses: items 0 to 3 open their
     * input, 4 shows the agreement pages (screen 42), 5 toggles agreementAccepted, 6 submits and 7
     * leaves.
     */
    public static void updateRegistForm()
    {
        String text = BaseInput.getText("registAccount");
        if (!text.equals("") && !text.equals(registFields[0]))
            registFields[0] = text;
        String text1 = BaseInput.getText("registPassword");
        if (!text1.equals("") && !text1.equals(registFields[1]))
            registFields[1] = text1;
        String text2 = BaseInput.getText("registPasswordSure");
        if (!text2.equals("") && !text2.equals(registFields[2]))
            registFields[2] = text2;
        if (BaseExt.getCurPatForm() == 3)
        {
            registFields[0] = BaseInput.getText("registAccount", registFields[0]);
            registFields[1] = BaseInput.getText("registPassword", registFields[1]);
            registFields[2] = BaseInput.getText("registPasswordSure", registFields[2]);
            registFields[3] = BaseInput.getText("registTel", registFields[3]);
            int field = registFieldIndex;
            if (field == 0)
            {
                BaseInput.showText(1, "registAccount", Localizer.getText(1366, "di_\u8d26\u53f7", null), registFields[0], 0, 3, 16, 3,
                        false);
            } else if (field == 1)
            {
                BaseInput.showText(1, "registPassword", Localizer.getText(1367, "di_\u5bc6\u7801", null), registFields[1], 0, 6, 12, 3,
                        false);
            } else if (field == 2)
            {
                BaseInput.showText(1, "registPasswordSure",
                        Localizer.getText(1540, "di_\u6807\u9898\u786e\u8ba4\u5bc6\u7801", null), registFields[2], 0, 6, 12, 3, false);
            } else if (field == 3)
            {
                BaseInput.showText(1, "registTel", Localizer.getText(1536, "di_\u6807\u9898\u624b\u673a\u53f7\u7801", null),
                        registFields[3], 0, 3, 11, 1, false);
            }
        }
        String text3 = BaseInput.getText("registTel");
        // Phone text is taken only when every character is a digit; the key checks below run only
        // on frames without a new, valid phone text.
        if (!text3.equals("") && !text3.equals(registFields[3]) && BaseUtil.isDigital(text3))
        {
            registFields[3] = text3;
        } else if (BaseInput.isSingleKeyPressed(131072))
        {
            submitRegistration();
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144))
        {
            TipDialog.onFocusChanged();
            String menuName = registMenuName;
            MenuBuffer.setSelected(menuName, MenuBuffer.getItemCount(menuName) - 1);
            BaseInput.clearState();
        }
        registFieldIndex = MenuBuffer.getSelected(registMenuName);
        // Presses of any of the listed key codes are consumed while the form is open; on rows 0 to
        // 3 the focus change is also signalled.
        if (BaseInput.isSingleKeyPressed(8192) || BaseInput.isSingleKeyPressed(16) || BaseInput.isSingleKeyPressed(32)
                || BaseInput.isSingleKeyPressed(64) || BaseInput.isSingleKeyPressed(128)
                || BaseInput.isSingleKeyPressed(256) || BaseInput.isSingleKeyPressed(512)
                || BaseInput.isSingleKeyPressed(1024) || BaseInput.isSingleKeyPressed(2048)
                || BaseInput.isSingleKeyPressed(2048) || BaseInput.isSingleKeyPressed(16384)
                || BaseInput.isSingleKeyPressed(32768))
        {
            int field = registFieldIndex;
            if (field >= 0 && field <= 3)
            {
                TipDialog.onFocusChanged();
                BaseInput.clearState();
            } else
            {
                BaseInput.clearState();
            }
        }
        if (MenuBuffer.runMenu(registMenuName, 3).endsWith("2"))
        {
            int field = registFieldIndex;
            if (field == 0)
            {
                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "registAccount",
                        Localizer.getText(1366, "di_\u8d26\u53f7", null), registFields[0], 0, 3, 16, 3, false);
            } else if (field == 1)
            {
                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "registPassword",
                        Localizer.getText(1367, "di_\u5bc6\u7801", null), registFields[1], 0, 6, 12, 3, false);
            } else if (field == 2)
            {
                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "registPasswordSure",
                        Localizer.getText(1540, "di_\u6807\u9898\u786e\u8ba4\u5bc6\u7801", null), registFields[2], 0, 6, 12, 3, false);
            } else if (field == 3)
            {
                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "registTel",
                        Localizer.getText(1536, "di_\u6807\u9898\u624b\u673a\u53f7\u7801", null), registFields[3], 0, 3, 11, 1, false);
            } else if (field == 4)
            {
                screenId = 42;
                initTreatyPage(AGREEMENT_TEXT);
            } else if (field == 5)
            {
                // XOR with true flips the flag.
                agreementAccepted ^= true;
            } else if (field == 6)
            {
                submitRegistration();
            } else if (field == 7)
            {
                exitRegistration();
            }
            BaseInput.clearState();
        }
    }
	public static int btnWidth;
	public static String captionText;
	public static int btnHeight;
	public static int rowGap;
	public static String pendingFilePath;
	public static long lastLoginTime;
	public static String lastAccountName;
	public static boolean loginFlag;
	public static int counter;
	public static String[][] cfgTable;
	public static int counter2;
	public static int[][] countryIds2;
	public static String[][] countryUrls;
	public static String[][][] groupTable;
	public static String currentServerKey;
	public static int downloadMode;
	public static int downloadPhase;
	/**
	 * Directory passed to BaseRes.getData together with each file name while downloading.
	 */
	public static String downloadDir;
	/**
	 * Names of the scripts to download, cut to the part after the last slash; null between
	 * downloads.
	 */
	public static String[] downloadFiles;
	public static int listOffset;
	/**
	 * Downloaded bytes per file, index-aligned with downloadFiles; an entry stays null until that
	 * file arrives.
	 */
	public static byte[][] downloadData;
	public static int panelY;
	public static int panelWidth2;
	public static int colW;
	public static int buttonX;
	public static int itemCount3;
	public static final int gapPx = TipDialog.getItemHeight(1);
	public static int leftBound;
	public static int maxVisible;
	public static byte selectedState;
	public static final short[] iconIds0;
	public static String[] optionNames;
	public static String bodyText;
	public static String expText;
	public static int focusIndex3;
	public static String bottomLabel;
	public static int scrollStart;
	public static boolean resUpdated;

	/**
	 * Lays out the country detail page (countryState 2). The countrydetail menu gets image 2547 at
	 * the right and, when PlayerData has a pending id, image 2869 centred plus image 3616 at the
	 * left, otherwise image 2851 at the left. A scroll area below the country icon gets the
	 * country board's wrapped height plus eight text lines, room for the statistics rows that
	 * drawCountryDetail draws above the board.
	 */
	public static void showCountryDetail()
	{
		TipDialog.getItemHeight(40);
		int sumWidth = TipDialog.getItemWidth(40);
		int width3 = TipDialog.getItemWidth(41);
		
		countryState = (byte)2;
		
		resetPendingAction();

		String[] modeLabels = { "", "", "" };
		short[] rect = DialogUi.dialogRect;
		
		// panelWidth and panelHeight are shared with other pages; drawCountryDetail reads these
		// values for its frame.
		panelWidth = (short)(rect[2] - 10);
		panelHeight = (short)(rect[5] - 10);
		
		MenuBuffer.removeMenu("countrydetail", true);
		
		if(PlayerData.getPendingId() >= 0L)
		{
			CommandBuffer.add(modeLabels[0], 41, 2869, 2869, "", width3);
			
			CommandBuffer.add(modeLabels[2], 41, 3616, 3616, "", width3);
		}else
		{
			CommandBuffer.add(modeLabels[0], 40, 2851, 2851, "", width3);
		}
		
		CommandBuffer.add(modeLabels[1], 40, 2547, 2547, "", sumWidth);
		
		short[] rect2 = rect;
		int initResult = MenuBuffer.addGroup("countrydetail");
		
		if(initResult == 0)
		{
			int posY = DialogUi.buttonY;
			if(PlayerData.getPendingId() >= 0L)
			{
				MenuBuffer.addPositionedItem("countrydetail", modeLabels[2], rect2[0], posY);
				MenuBuffer.addPositionedItem("countrydetail", modeLabels[0], rect2[0] + (rect2[2] - sumWidth) / 2, posY);
			}else
			{
				MenuBuffer.addPositionedItem("countrydetail", modeLabels[0], rect2[0], posY);
			}
			
			MenuBuffer.addPositionedItem("countrydetail", modeLabels[1], rect2[0] + rect2[2] - sumWidth, posY);
		}
		
		VerticalScrollCache.removeEntry("countrydetail");
		
		int resHeight = BaseRes.getResHeight(2126, 0);
		
		short[] clipRect = new short[4];
		clipRect[0] = (short)(rect[0] + 5);
		clipRect[1] = (short)(rect[4] + 5 + resHeight + 10);
		clipRect[2] = (short)(rect[2] - 30);
		clipRect[3] = (short)(rect[5] - 20 - resHeight);
		
		VerticalScrollCache.addEntry("countrydetail", clipRect);
		
		String infoText = ArmyScreen2.countryBoard;
		
		int measuredHeight = TipDialog.measureWrappedHeight(infoText, clipRect[2]);
		int contentHeight = measuredHeight + fontHeight * 8;
		
		VerticalScrollCache.setRange("countrydetail", clipRect[2], contentHeight);
		
		countryState2 = (byte)1;
	}
	
	/**
	 * Update of the register result page (46). agreeState 0 scrolls the message and 1 drives the
	 * buttons; reaching the end of the text, or a text that fits, moves focus to the buttons.
	 * Button 0 continues to the login (through network setup step 38 when the connection style is
	 * 0); button 1 drops the page and returns to the home screen (0) with login mode 0.
	 */
	public static void updateRegistResult()
	{
		byte mode = 0;
		
		if(agreeState == 0)
			mode = 3;
		else
			mode = 2;
		
		int scrollStatus = VerticalScrollCache.handleInput("registsuc", mode);
		
		//终止滚动结果
		if(scrollStatus == 2 || VerticalScrollCache.getState("registsuc")[3] >= VerticalScrollCache.getState("registsuc")[7])
		{
			agreeState = (byte)1;
			if(scrollStatus == 2)
				BaseInput.clearState();
		}
		
		int index = MenuBuffer.getSelected("registsuc");
		
		//清除选定设置
		if(BaseInput.isSingleKeyPressed(1) && agreeState == 1 && index == 0)
		{
			agreeState = (byte)0;
			BaseInput.clearState();
		}
		
		//选中最后一个按钮
		if(BaseInput.isSingleKeyPressed(262144))
		{
			agreeState = (byte)1;
			TipDialog.markPress();
			int slotCount = MenuBuffer.getNextSlot("registsuc");
			MenuBuffer.setSelected("registsuc", slotCount - 1);
			BaseInput.clearState();
		}
		//选中第一个按钮
		else if(BaseInput.isSingleKeyPressed(131072))
		{
			agreeState = (byte)1;
			TipDialog.markPress();
			MenuBuffer.setSelected("registsuc", 0);
			BaseInput.clearState();
		}
		
		if(agreeState == 1)
			mode = 3;
		else
			mode = 2;
		
		String btnLabel = MenuBuffer.runMenu("registsuc", mode);
		
		if(btnLabel.endsWith("2"))
		{
			if(index == 0)
			{
				if(BaseIO.getHttpConnStyle() == 0)
				{
					LoginScreen.showListByIndex(38);
				}else
				{
					LoginScreen.submitLogin();
				}
			}else if(index == 1)
			{
				VerticalScrollCache.removeEntry("registsuc");
				MenuBuffer.removeMenu("registsuc", true);
				
				nextScreen = 0;
				ChargeManager.setLoginMode(0);
				
				AccountMenu.setState(0);
				AccountMenu.updateState();
			}
		}
	}
	
	/**
	 * Lays out the role creation grid (screen 30): two rows of portraits, the name bar and two
	 * buttons. Visible columns are the panel width less two arrows, divided by the portrait width
	 * and capped at the first row's length: a 220 panel, 20-pixel arrows and 40-pixel portraits
	 * give (220 - 40) / 40 = 4. Also picks the preselected portrait.
	 */
	public static void layoutItemGrid()
	{
		dirFlag = (short)0;
		
		bottomLabel = "";
		
		focusIndex3 = leftItems.length + rightItems.length;
		
		// The random pick is drawn from the combined count of both rows, so it indexes the eight
		// ids that processStateChange uses.
		highlightIndex = BaseMath.getRandam(focusIndex3);
		
		markerHeight = BaseRes.getResHeight(leftItems[0], 0);
		
		colW = BaseRes.getResWidth(leftItems[0], 0);
		
		btnHeight = BaseRes.getResHeight(1644, 0);
		
		btnWidth = BaseRes.getResWidth(1644, 0);
		
		barWidth = BaseRes.getResHeight(1636, 0) + 6;
		
		buttonX = panelWidth2 - 30 - BaseRes.getResWidth(1636, 0) - 2;
		
		// The free height is split into four equal gaps: above the first row, between the second
		// row and the bar, between the bar and the buttons, and what is left below. Content 300,
		// portraits 50, bar 26 and buttons 30 give (300 - 100 - 26 - 60) / 4 = 28.
		rowGap = (contentHeight - markerHeight * 2 - barWidth - gapPx * 2) / 4;
		
		itemGroups[0] = new short[leftItems.length][2];
		
		itemGroups[1] = new short[rightItems.length][2];
		
		itemBounds[0] = new short[leftItems.length][2];
		
		itemBounds[1] = new short[rightItems.length][2];
		
		itemCount3 = (panelWidth2 - btnWidth * 2) / colW;
		
		if(itemCount3 > leftItems.length)
		{
			itemCount3 = leftItems.length;
		}
		
		scrollStart = 0;
		int i = 0;
		
		//第一行
		for(; i < leftItems.length; i++)
		{
			// Each row starts so that the visible columns are centred in the panel; entries past
			// the visible count continue to the right at the same pitch.
			itemGroups[0][i][0] = (short)(panelX + (panelWidth2 - itemCount3 * colW) / 2 + i * colW);
			itemGroups[0][i][1] = (short)(panelY + rowGap);
			
			itemBounds[0][i][0] = (short)colW;
			itemBounds[0][i][1] = (short)markerHeight;
		}
		//第二行
		for(i = 0; i < rightItems.length; i++)
		{
			itemGroups[1][i][0] = (short)(panelX + (panelWidth2 - itemCount3 * colW) / 2 + i * colW);
			itemGroups[1][i][1] = (short)(panelY + rowGap + markerHeight);
			
			itemBounds[1][i][0] = (short)colW;
			itemBounds[1][i][1] = (short)markerHeight;
		}
		
		// The left arrow sits one arrow width before the first column and the right arrow at the
		// end of the last visible column; buttonY centres the arrows across both rows.
		lastUpdateY = itemGroups[0][0][0] - btnWidth;
		
		frameCount = itemGroups[0][itemCount3 - 1][0] + colW;
		
		buttonY = itemGroups[0][0][1] + (itemGroups[1][0][1] + markerHeight - itemGroups[0][0][1] - btnHeight) / 2;
		
		itemGroups[2] = new short[1][2];
		itemBounds[2] = new short[1][2];
		
		itemGroups[2][0][0] = (short)(panelX + 15);
		itemGroups[2][0][1] = (short)(panelY + rowGap * 2 + markerHeight * 2);
		
		itemBounds[2][0][0] = (short)(panelWidth2 - 30);
		itemBounds[2][0][1] = (short)barWidth;
		
		// The two buttons are half the panel wide, centred, one button height apart.
		actionCode = panelWidth2 / 2;
		
		for(i = 0; i < 2; i++)
		{
			itemGroups[3 + i] = new short[1][2];
			itemBounds[3 + i] = new short[1][2];
			
			itemGroups[3 + i][0][0] = (short)(panelX + (panelWidth2 - actionCode) / 2);
			itemGroups[3 + i][0][1] = (short)(panelY + rowGap * 3 + markerHeight * 2 + barWidth + i * gapPx);
			
			itemBounds[3 + i][0][0] = (short)actionCode;
			itemBounds[3 + i][0][1] = (short)gapPx;
		}
	}
	
	/**
	 * Frame of the script download (screen 40). With downloadMode 0 it steps through
	 * downloadPhase: 0 waits for the script list, 1 asks whether to download, 2 fetches files and
	 * shows progress, 3 reports a timeout. Any other mode fills missing files with a one-byte
	 * placeholder once BaseRes.isResExist(0) holds. Always returns -1; the outcome shows through
	 * nextScreen.
	 */
	public static int updateResDownload()
	{
		if(downloadMode == 0)
		{
			int phase = downloadPhase;
			
			if(phase == 0)
			{
				if(downloadFiles == null)
				{
					if((downloadFiles = ScriptManager.takeQueuedScripts()) != null)
					{
						// Keeps only the part after the last slash: "a/b/c.bin" becomes "c.bin".
						for(int i = 0; i < downloadFiles.length; i++)
						{
							//只保留最后一个"/"之后的文件名
							int slash = 0;
							int start = 0;
							while(slash >= 0)
							{
								slash = downloadFiles[i].indexOf("/", start);
								if(slash >= 0)
								{
									start = slash + 1;
								}
							}
							downloadFiles[i] = downloadFiles[i].substring(start, downloadFiles[i].length());
						}
						
						downloadData = new byte[downloadFiles.length][];
						
						if(downloadFiles.length > 0)
						{
							TipDialog.showConfirm(Localizer.getText(1482, "", null), 0);
							TipDialog.setButtonsVisible(false);
							TipDialog.setProgressVisible(true);
							dialogOpen = true;
							downloadPhase = 1;
							return -1;
						}
						
						// An empty list goes straight to phase 2, which finds nothing missing and
						// finishes on the next frame.
						downloadPhase = 2;
						return -1;
					}
					
					//超时
					if(GameFlow.now() - lastTickMs >= 60000L)
					{
						// No list within 60 seconds of lastTickMs opens the timeout prompt with
						// its second button selected.
						TipDialog.showConfirm(Localizer.getText(1483, "", null), 0);
						MenuBuffer.setSelected(TipDialog.menuKey, 1);
						TipDialog.setButtonsVisible(false);
						downloadPhase = 3;
					}
				}
			}else if(phase == 1)
			{
				int ret = TipDialog.pollAction();
				
				if(ret == 0)
				{
					downloadPhase = 2;
					TipDialog.showNotice("");
					TipDialog.setCancelEnabled(false);
					TipDialog.setButtonsVisible(false);
					dialogOpen = true;
					lastTickMs = GameFlow.now();
				}else if(ret == 1)
				{
					nextScreen = 28;
				}
			}else if(phase == 2)
			{
				if(downloadFiles != null)
				{
					int loaded = 0;
					int allLoaded = 1;
					
					for(int i = 0; i < downloadFiles.length; i++)
					{
						// Missing files are requested again every frame until they arrive; each
						// arrival restarts the 60-second timer, so the timeout counts from the
						// last file received.
						if(downloadData[i] == null)
						{
							downloadData[i] = BaseRes.getData(AppConfig.getAlternateUrl(), downloadDir, downloadFiles[i], false);
							if(downloadData[i] != null)
							{
								lastTickMs = GameFlow.now();
							}
						}
						
						if(downloadData[i] == null)
						{
							allLoaded = 0;
						}else
						{
							loaded++;
						}
					}
					
					// Progress reads loaded/total, for example [3/5].
					TipDialog.setProgressText(Localizer.getText(1457, "", null) + "...[" + loaded + "/" + downloadData.length + "]");
					TipDialog.setWaitTime(30000);
					
					if(allLoaded != 0)
					{
						if(downloadFiles.length > 0)
						{
							// Stored resources are dropped when the client's channel code is newer
							// than the saved resource version.
							if(AppConfig.getChannelCode() > ScriptManager.getResVersion())
							{
								ScriptManager.clearResources();
							}
							
							long now = GameFlow.now();
							// The update date packs three BaseUtil.getField values as first *
							// 10000 + second * 100 + third.
							ScriptManager.setUpdateDate(BaseUtil.getField(now, 1) * 10000 + BaseUtil.getField(now, 2) * 100 + BaseUtil.getField(now, 5));
							resUpdated = true;
						}
						
						for(int i = 0; i < downloadFiles.length; i++)
						{
							ScriptManager.saveScript(downloadFiles[i], downloadData[i]);
						}
						
						nextScreen = 28;
						onResourcesReady();
						downloadFiles = null;
						downloadData = null;
						return -1;
					}
					
					//超时
					if(GameFlow.now() - lastTickMs >= 60000L)
					{
						TipDialog.showConfirm(Localizer.getText(1483, "", null), 0);
						MenuBuffer.setSelected(TipDialog.menuKey, 1);
						TipDialog.setButtonsVisible(false);
						downloadPhase = 3;
					}
				}
			}else if(phase == 3)
			{
				// Timeout prompt: 0 goes on to the partition screen's layout without saving the
				// scripts, 1 only returns to screen 28.
				int ret = TipDialog.pollAction();
				
				if(ret == 0)
				{
					nextScreen = 28;
					onResourcesReady();
					downloadFiles = null;
					downloadData = null;
				}else if(ret == 1)
				{
					nextScreen = 28;
				}
			}
		}else if(downloadFiles != null)
		{
			//不下载，用占位数据填充
			byte[] placeholder = {0};
			int allLoaded = 1;
			
			for(int i = 0; i < downloadFiles.length; i++)
			{
				if(downloadData[i] == null && BaseRes.isResExist(0))
				{
					downloadData[i] = placeholder;
				}
				
				if(downloadData[i] == null)
				{
					allLoaded = 0;
				}
			}
			
			if(allLoaded != 0)
			{
				onResourcesReady();
			}
		}
		
		return -1;
	}
	
	/**
	 * Draws the settings panel and puts accountDefault back to 0.
	 */
	public static void resetDownloadState()
	{
		LoginScreen2.drawGameSetPanel();
		
		accountDefault = (byte)0;
	}
	
	/*
	return:
	-1:	waiting
	0: closed
	1: saved
	*/
	public static int updateGameSettings()
	{
		// Runs the settings list: gameSetFlag 0 is the 17-row list, 1 the three buttons.
		// Confirming a row steps its counter to the next choice; button 0 applies a changed sound
		// setting, writes all 17 counters and saves, button 1 opens the restore prompt, button 2
		// closes the menu. DialogUi.checkNewsReturn 0 closes the page at once.
		int scrollStatus = DialogUi.checkNewsReturn();
		int returnCode = -1;
		
		if(scrollStatus == 0)
		{
			return 0;
		}
		
		// The same variable now holds TipDialog.update's result: 0 lets keys and pointer act this
		// frame, and 2 is a pointer confirmation.
		scrollStatus = TipDialog.update();
		//touch
		byte touchFlag = 0;
		
		if(scrollStatus == 0)
		{
			if(BaseInput.isSingleKeyPressed(131072))
			{
				TipDialog.markPress();
				MenuBuffer.setSelected("gameset", 0);
				BaseInput.clearState();
				gameSetFlag = (byte)1;
			}else if(BaseInput.isSingleKeyPressed(262144))
			{
				TipDialog.markPress();
				int groupCount = MenuBuffer.getNextSlot("gameset");
				MenuBuffer.setSelected("gameset", groupCount - 1);
				BaseInput.clearState();
				gameSetFlag = (byte)1;
			}
			
			if(gameSetFlag == 1 && (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) && MenuBuffer.getSelected("gameset") == 0)
			{
				gameSetFlag = (byte)0;
				BaseInput.clearState();
			}
			
			int btnInputFlag = 2;
			
			if(gameSetFlag == 1)
			{
				btnInputFlag = 3;
			}
			String btnResult = MenuBuffer.runMenu("gameset", btnInputFlag);
			
			if(btnResult.endsWith("2"))
			{
				touchFlag = 1;
				BaseInput.clearState();
			}else if(btnResult.endsWith("1"))
			{
				gameSetFlag = 1;
				return -1;
			}
			
			//key
			int keyInputFlag = ScrollList.processInput("gameset", gameSetFlag != 0 ? 2 : 3);
			
			if(keyInputFlag == ScrollList.getItemCount("gameset") && gameSetFlag == 0)
			{
				gameSetFlag = 1;
				BaseInput.clearState();
			}else if(keyInputFlag <= -100)
			{
				gameSetFlag = 0;
			}else if(keyInputFlag >= 10000)
			{
				gameSetFlag = 0;
				touchFlag = 1;
			}
		}
		
		if(scrollStatus == 2 || touchFlag == 1)
		{
			if(gameSetFlag == 0)
			{
				// Counter steps wrap: a two-choice setting at 1 becomes 0, at 0 becomes 1.
				int counterIndex = ScrollList.getSelected("gameset");
				
				if(LoginScreen2.counters[counterIndex] < settingOptions[counterIndex].length - 1)
				{
					LoginScreen2.counters[counterIndex]++;
				}else
				{
					LoginScreen2.counters[counterIndex] = 0;
				}
			}
			else if(gameSetFlag == 1)
			{
				byte touchFlag2 = MenuBuffer.getSelected("gameset");
				
				if(touchFlag2 == 0)
				{
					//confirm push button
					
					if(ScriptManager.getSetting(2) != LoginScreen2.counters[2])
					{
						// A changed sound setting (index 2) takes effect at once, before the
						// counters are stored: 1 resets the sound, any other value resumes the
						// music.
						if(LoginScreen2.counters[2] == 1)
							SoundManager2.resetSound();
						else
							SoundManager2.resumeMusic();
					}
					
					for(int n = 0; n < 17; n++)
					{
						ScriptManager.setSetting(n, LoginScreen2.counters[n]);
					}
					ScriptManager.saveSettings();
					
					MenuBuffer.removeMenu("gameset", true);
					returnCode = 1;
				}else if(touchFlag2 == 1)
				{
					// The restore prompt sets accountDefault to 1; resetDownloadState puts it back
					// to 0.
					DialogUi.showIlluDialog(Localizer.getText(1545, "", null), (short)-1, null, 1);
					MenuBuffer.setSelected("illu", 1);
					
					accountDefault = (byte)1;
				}else if(touchFlag2 == 2)
				{
					MenuBuffer.removeMenu("gameset", true);
					
					returnCode = 0;
				}
			}
		}
		
	    return returnCode;
	}
	
	/**
	 * Lays out the help list (screen 20): six buttons half the screen wide. The first five stack
	 * from the panel top with equal gaps and the last sits one gap above the panel bottom; the gap
	 * splits what seven button heights leave into seven parts, so content 280 with 30-pixel
	 * buttons gives 10 and places the first five at panelY + 10, 50, 90, 130 and 170.
	 */
	public static void layoutItemList()
	{
		nextScreen = 20;
		int itemHeight = TipDialog.getItemHeight(0);
		buttonWidth2 = (short)(screenWidth / 2);
		int itemHeight2 = TipDialog.getItemHeight(1);

		int availableHeight = contentHeight;
		int itemSpacing = (availableHeight - itemHeight * 7) / 7;
		
		MenuBuffer.removeMenu(helpListKey, true);
		MenuBuffer.addGroup(helpListKey);
		for(int i = 0;i < helpIds.length; i++)
		{
			String key = Integer.toString(i);
			short width = 0;
			// Style 1 for the last button, 0 for the others.
			if(i == helpIds.length - 1)
			{
				width = 1;
			}else
			{
				width = 0;
			}
			CommandBuffer.add(key, width, helpIds[i], helpIds[i], null, buttonWidth2);
			
			int width2 = (screenWidth - buttonWidth2) / 2;
			int posY = 0;
			//最后一项放在底部
			if(i == helpIds.length - 1)
			{
				posY = panelY + availableHeight - itemSpacing - itemHeight2;
			}else
			{
				posY = panelY + itemSpacing * (i + 1) + itemHeight * i;
			}
			MenuBuffer.addPositionedItem(helpListKey, key, width2, posY);
		}
	}

	/**
	 * Frame of the data-transfer flow that enterSession opens, stepping through entryState: 0 the
	 * challenge list, 1 the role list, 2 an illustration, 3 the transfer confirmation, 4 the
	 * result. Returns 0 when the flow ends (cancelled, sent, or destination unknown) and -1 while
	 * it goes on.
	 */
	public static int updateLoginState()
	{
		int result = -1;
		
		if(entryState == 0)
		{
			int out = updateChallengeOne();
			
			if(out == 0)
			{
				entryState = (byte)1;
			}else if(out == 1)
			{				
				// Button 1 shows the pending illustration when one is known; otherwise it requests
				// the instruction page and shows a notice.
				if(pendingFilePath != null && !pendingFilePath.equals(""))
				{
					entryState = (byte)2;
					ArmyScreen2.openIllustration(pendingFilePath);
				}else
				{
					openInstruction();
					TipDialog.showNotice(Localizer.getText(1683, "", null));
				}
			}
		}else if(entryState == 1)
		{
			long out = handleCharatorSelect();
			
			if(out == 0L)
			{
				lastLoginTime = -1L;
				result = 0;
			}else if(out > 0L)
			{
				// lastLoginTime holds the chosen role id in this flow, and -1 once the role choice
				// was cancelled.
				lastLoginTime = out;
				layoutChallengeOne();
				
				entryState = (byte)0;
			}
		}else if(entryState == 2)
		{
			int out = ArmyScreen2.checkIlluPanel();
			
			if(out == 0)
			{
				entryState = (byte)0;
			}
		}else if(entryState == 3)
		{
			int out = TipDialog.pollAction();
			
			if(out == 0)
			{
				// The transfer is sent only with a source server (accountText), a destination key
				// (lastAccountName) and a role id; each missing part has its own warning.
				if(accountText == null || accountText.equals(""))
				{					
					TipDialog.showWarning(Localizer.getText(1516, "", null));
				}else if(lastAccountName == null || lastAccountName.equals(""))
				{
					TipDialog.showWarning(Localizer.getText(1517, "", null));
				}else if(lastLoginTime < 0L)
				{
					TipDialog.showWarning(Localizer.getText(1518, "", null));
				}else
				{
					TipDialog.showNotice(Localizer.getText(1466, "", null));
					requestMoveData(accountText, lastLoginTime, lastAccountName);
					result = 0;
				}
			}else if(out == 1)
			{
				entryState = (byte)0;
			}
		}else if(entryState == 4)
		{
			int ret = TipDialog.pollAction();
			
			if(ret == 0)
			{
				int index = -1;
				// Finds the destination key in group 2 of the server tables and runs checkUpdate
				// with that server's column, as resolveLoginPartition does for a list pick.
				for(int i = 0;i < cfgTable2[2].length; i++)
				{
					if(lastAccountName.equals(cfgTable2[2][i]))
					{
						index = i;
						break;
					}
				}
				if(index >= 0)
				{
					String serverName = cfgTable[2][index];
					int countryCode = countryIds2[2][index];
					int colorIndex = colorTable[2][index];
					String icon = countryCodes2[2][index];
					String profile = countryUrls[2][index];
					String[] groupList = groupTable[2][index];
					byte isWelfare = countryFlags[2][index];
					currentServerKey = cfgTable2[2][index];
					checkUpdate(serverName, countryCode, colorIndex, icon, profile, groupList, isWelfare);
				}else
				{
					TipDialog.showWarning(Localizer.getText(1519, "", null));
					result = 0;
				}
			}else if(ret == 1)
			{
				result = 0;
			}
		}
		return result;
	}
    public static final int scrW		= BaseUtil.getScreenW();
    public static final int scrH		= BaseUtil.getScreenH();
	public static final int gapLarge = TipDialog.getButtonHeight(2);
	/**
	 * MenuBuffer key of the panel that layoutMenuButtons builds.
	 */
	public static String currentPartition;
	public static short[] iconSizes;
	public static short[] partitionBounds;
	public static int tabHeight;
	public static String selectedEntry;
	public static int bottomMargin2;
    public static int layoutHeight = BaseUtil.getScreenH();
	public static final short[] iconCodes;
	public static String[] optionKeys;
	public static final short[] buttonCodes;
	public static byte modeTwo;
	public static byte modeResume;
	public static byte modeEight;
	public static byte modeSix;
	public static byte loginState;
	public static byte modeNine;
	public static byte currentPageIndex;
	public static String characterGroup;
	/**
	 * Focus on the partition screen as drawPartitionSelect and resolveLoginPartition read it: 0
	 * the list, 1 the menu, 2 the recent box.
	 */
	public static byte partitionState;
 // 区服列表控件状态
	public static byte partitionIndex;

	
	public static void openHomeScreen()
	{
		nextScreen = 0;
		if (!GameConfig.getChannel().equals("") && !GameConfig.getChannel().equals("")) {
			ChargeManager.open();
		}else{
			ChargeManager.open();
		}
		DialogUi.setActive(true);
	}
	
	public static void processStateChange() {
		int r = TipDialog.getDialogResult() ;
		if(r < 0){
			r = r+100;
			
				if(currentState == 0 || currentState == 1 || currentState == 12 || 
					currentState == 14 || currentState == 24 || currentState == 28) 
				{
					// 这些界面不做处理
			} 
			else if( currentState == 2) {
				showListByIndex(1);
				PacketBuffer.add((short) 4096,
						DataPacker.packCredentials(registValues[0], registValues[1]));
				BaseUtil.println("" + registValues[0]);
			} 			
			else if (currentState == 18) {
				resetPendingAction();
				if (ScriptManager.hasPendingLaunch()) {
					ScriptManager.pendingLaunch = false;
					BasePaint.clearImage("loginBakImage");
					BasePaint.clearImage(ImageCache.imageName);
					BaseRes.clearAllImg();		
					if(!GameConfig.getResVersion().equals(""))
					{
						BaseRes.clearRes();
					}
					MainMenu.prepare(2);
					GameFlow.setState(64);
					MainMenu.enter(2);
					ScriptManager.savePlayerProfile(bottomLabel,
							new short[] { 128, 129, 130, 131, 132, 717,
									718, 719 }[highlightIndex]);
				} else {
					// 回到主菜单界面
					MenuController.openMainMenu();
				}
			}
			else if( currentState == 23 && r == 0) {
				sendLastTimeReport();
			} 
			else if(currentState == 29 && r == 0 )
			{
				resetPendingAction();
				openUpdateUrl();
			}
			else if(currentState == 39 )
			{
				final int e = getMenuResult();
				resetPendingAction();
				if (e == 0) {
					submitLogin();
				} else if (e == 1) {
					// 游客登录
					requestRegister("vistor4", "123456", "123456", null, 1);

					TipDialog.showWaiting(Localizer.getText(1368,"",null));
					TipDialog.setTimeout(AppConfig.hostList.length
							* 30000); // 超时
				} else if (e == 2) {
					requestRegister(registValues[0],registValues[1],registValues[2],"",0);
					TipDialog.showWaiting(Localizer.getText(1375,"",null) + "...\n"+Localizer.getText(1366,"",null)+":"+registValues[0]+"\n"+Localizer.getText(1367,"",null)+":"+registValues[1]);
					TipDialog.setTimeout((AppConfig.hostList.length + 1) * 30000);
				}
			}
			else {
				resetPendingAction();
			}
		}
		else{
			if (r == 200) {
				if (currentState == 0) {
					showListByIndex(6);
				} else if (currentState == 1) {
					showListByIndex(7);
				} 
				else if (currentState == 14) {
					showListByIndex(17);
				}
				else if (currentState == 28) {
					showListByIndex(37);
				} 
				else {
					showListByIndex(35);
				}
				return;
			}
			else if (currentState == 38 ) {
				int error = BaseIO.httpConfig(AppConfig.getLoginUrl());
				showListByIndex(39);
				if(error==-1){
					connectMessages[currentState]=Localizer.getText(1512,"",null);
				}
				else if(error==0){
					connectMessages[currentState]=Localizer.getText(1513,"",null);
				}
				else{
					connectMessages[currentState]=Localizer.getText(1514,"",null);
				}
			}
			return;
		}
	}
	public static void onLoginResponse(byte[] b)
	{
		BaseIO.openDis(b,"accountLogin");
		final byte state =BaseIO.readByte("accountLogin");
		final long playerId =BaseIO.readLong("accountLogin");
		TipDialog.setInputEnabled(false);
		if (state == loginMode) {
			GameFlow.setResult(-2);
			// 记录角色的playerid
			PacketBuffer.setCurrentPacketId(playerId);
		} else if (state  == keyRepeat) {
			PacketBuffer.add((short) 4100, buildLoginData());
			GameSettings.saveAccount(lastAccountName, autoLogin ? hintText : "",
					AccountMenu.selectedServer, autoLogin);
		} else if (state == modeTwo) {
			GameSettings.saveAccount(lastAccountName, autoLogin ? hintText : "",
					AccountMenu.selectedServer, autoLogin);
			// 记录角色的playerid
			PacketBuffer.setCurrentPacketId(playerId);
			loadRewardData("accountLogin");
			resetPendingAction();
			layoutItemGrid();
			setScreenState(30);
		} else if (state == modeResume) {
			GameSettings.saveAccount(lastAccountName, autoLogin ? hintText : "",
					AccountMenu.selectedServer, autoLogin);
			// 记录角色的playerid
			PacketBuffer.setCurrentPacketId(playerId);
			loadRewardData("accountLogin");
			resetPendingAction();
			MenuController.openMainMenu();
		} else if (state == fillState) {
			showListByIndex(8);
		}  else if (state == modeEight) {
			showListByIndex(9);
		}  else if (state ==modeSix){
			    String message =BaseIO.readUTF("accountLogin");
			    resetPendingAction();
				TipDialog.showMessage(message, 1);
				TipDialog.setInputEnabled(true);
		} else if (state == loginState) {
					resetPendingAction();
				initActivationDialog();
				nextScreen =61;
		}
		 else if(state == modeNine)
		{
			resetPendingAction();
			TipDialog.showMessage(Localizer.getText(2876,"",null), 1);
			TipDialog.setInputEnabled(true);
		}
		else
		{
			showListByIndex(10);
		}
		BaseIO.closeDis("accountLogin");
	}
	
	public static void layoutMenuButtons() {
		nextScreen = 0;
		rowHeight = BasePaint.getFontHeight() + 6;

		bannerTop = BaseRes.getResWidth(1740, 0);
		cursorIndex = BaseRes.getResHeight(1740, 0);
		BaseRes.getResWidth(1745, 0);
		dialogId = BaseRes.getResHeight(1745, 0);

		int totalHeight = cursorIndex + (rowHeight * 2) + (gapPx * 2) + (gapLarge * 2);
		rowGap = (contentHeight - totalHeight-30 ) / 9;
		listWidth = panelWidth2 - 30 - (BaseRes.getResWidth(1751, 0) + 4);

		int startX = panelX + 15;

		// 创建菜单视图
		MenuBuffer.removeMenu(currentPartition, true);

		MenuBuffer.getItemCount(currentPartition);

		int itemY = panelY + rowGap + 15;

		CommandTable.addCommandValues(menuLabels[0], listWidth, rowHeight);
		MenuBuffer.addPositionedItem(currentPartition, menuLabels[0], startX, itemY);
		itemY += rowHeight + rowGap;

		CommandTable.addCommandValues(menuLabels[1], listWidth, rowHeight);
		MenuBuffer.addPositionedItem(currentPartition, menuLabels[1], startX, itemY);
		itemY += rowHeight + rowGap;

		CommandTable.addCommandValues(menuLabels[2], ((bannerTop + 30)), dialogId);
		MenuBuffer.addPositionedItem(
				currentPartition,
				menuLabels[2],
				startX
						+ ((panelWidth2 - 30 - (bannerTop * 2)) / 2),
						itemY);
		itemY += cursorIndex + rowGap;
		int buttonW = BaseRes.getResWidth(1760, 0) + 10;
		for (int i = 3, j = 0; j < 2; ++i, ++j) {
			CommandBuffer.add(menuLabels[i], 1, buttonWidths[j],
					buttonWidths[j], null, buttonW);
			MenuBuffer.addPositionedItem(
					currentPartition,
					menuLabels[i],
					startX
							+ ((panelWidth2 - 30 - buttonW) / 2), itemY);
			itemY += gapPx+rowGap;
		}
		itemY += rowGap+7;
		int buttonSpacing = (panelWidth2 - 18) / 3;
		for (int i = 5, j = 0; j < 2; ++j) {
			for (int k = 0; k < 3; ++k) {
				CommandBuffer.add(menuLabels[i], 2,
						buttonCodes[j * 3 + k], buttonCodes[j * 3 + k],
						buttonLabels[j * 3 + k], buttonSpacing);

				MenuBuffer.addPositionedItem(currentPartition, menuLabels[i],
						startX - 6 + (buttonSpacing * k), itemY);
				++i;
			}
			itemY += gapLarge + rowGap;
		}
	}
	
	public static int updateChallengeOne(){
		int pointerState = TipDialog.getPointerState();
		byte selected = MenuBuffer.getSelected("ChallengeOneCom");
		int confirmed;
		if (pointerState == 0) {

			if (challengeMode == 1
					&& MenuBuffer.getSelected("ChallengeOneCom") == 0
					&& BaseInput.isSingleKeyPressed(1)) {
				challengeMode = 0;
				BaseInput.clearState();
			}
			// 向上控制键
			if (BaseInput.isSingleKeyPressed(262144)) {
				MenuBuffer
						.setSelected("ChallengeOneCom",
								MenuBuffer
										.getSelected("ChallengeOneCom") - 1);
				TipDialog.onSelectionChange();
				BaseInput.clearState();
			}
			// 向下控制键
			if (BaseInput.isSingleKeyPressed(131072)) {
				MenuBuffer.setSelected("ChallengeOneCom", 0);
				challengeMode = 1;
				TipDialog.onSelectionChange();
				BaseInput.clearState();
			}

			String optionKey = MenuBuffer.runMenu("ChallengeOneCom",
					challengeMode == 1 ? 3 : 2);
			if (optionKey.endsWith("2")) {
				BaseInput.clearState();
				confirmed = 1;
			}else{
				if (optionKey.endsWith("1")) {
					challengeMode = 1;
					return -1;
				}
				confirmed = 0;
			}
			
			if (ScrollList.getItemCount("ChallengeOneCom") <= 0
					&& challengeMode == 0) {
				challengeMode = 1;
			} else {
				int scrollResult = ScrollList.processInput("ChallengeOneCom",
						challengeMode == 0 ? 3 : 2);
				if (scrollResult == ScrollList
						.getItemCount("ChallengeOneCom")
						&& challengeMode == 0) {
					challengeMode = 1;
					BaseInput.clearState();
				} else {
					if (scrollResult <= -100) {
						challengeMode = 0;
					} else if (scrollResult >= 10000) {
						challengeMode = 0;
						confirmed = 1;
					}
				}
			}
		}else{
			confirmed = 0;
		}

		// 结束动作
		if (pointerState == 2 || confirmed != 0) {
			if (challengeMode == 0)
			{
				int entryIndex = ScrollList.getSelected("ChallengeOneCom");
				selectedEntry = cfgTable2[2][indexMap[entryIndex]];
				TipDialog.showMessage(Localizer.getText(1726,"",new String[][]{{"",challengeScores[2][indexMap[entryIndex]]}}), 0);
				entryState = 3;
				return -1;
			} else if (challengeMode == 1)
			{
				if (selected == 1) {
					return 0;
				} else if (selected == 0) {
					return 1;
				}
			}
		}
		return -1;
		
	}
	public static void drawLogo(int flag){
		DialogUi.beginDraw();
		BaseRes.drawPng(1622,
				(scrW - BaseRes.getResWidth(1622, 0)) / 2,
				(scrH - BaseRes.getResHeight(1622, 0)) / 2, 0);
		// 绘制面板边框
		TipDialog.drawFrame(1, panelX, panelY, panelWidth2,
				contentHeight);
		DialogUi.endDraw();
	}
	public static void buildLoginLayout() {
		GameFlow.setState(4);
		DialogUi.computeDialogLayout();
		nextScreen = 28;
		tabHeight = 28;
		int resHeight = BaseRes.getResHeight(1876, 0);
		int boxHeight = screenHeight;
		int boxWidth = TipDialog.dialogWidth;
		short[][] tagRows = new short[39][2];
		String[] buttonNames = {"", ""};
		short[] buttonRes = new short[2];
		short[] outerBounds = { (short) ((screenWidth - boxWidth) / 2),
				(short) ((screenHeight - boxHeight) / 2), (short) boxWidth,
				(short) boxHeight };
		partitionBounds = outerBounds;
		short[] contentBounds = new short[4];
		contentBounds[0] = (short) (outerBounds[0] + 10);
		int top = outerBounds[1] + 35;
		int tab = tabHeight;
		contentBounds[1] = (short) (top + tab);
		contentBounds[2] = (short) (outerBounds[2] - 20);
		contentBounds[3] = (short) (outerBounds[3] - 70 - tab);

		MenuBuffer
				.addGroup("LoginPartition");
		TagPanels.removeTag("LoginPartition");

		CommandBuffer.add(buttonNames[0], 8,
				buttonRes[0], buttonRes[0], "", centerX2);
		CommandBuffer.add(buttonNames[1], 8,
				buttonRes[1], buttonRes[1]
						, "", bottomMargin2);

		if (MenuBuffer.getItemCount("LoginPartition") == 0) {
			MenuBuffer.addPositionedItem(
					"LoginPartition", buttonNames[0], (short)(TipDialog.dialogX+10),
					(short) (contentBounds[1] + contentBounds[3] + 3));//10是左间距
			MenuBuffer.addPositionedItem(
					"LoginPartition", buttonNames[1], (short)(TipDialog.dialogX+TipDialog.dialogWidth-bottomMargin2-10),
					(short) (contentBounds[1] + contentBounds[3] + 3));//10是右间距
		}
		TagPanels.addTag("LoginPartition",
				contentBounds);

		for (int i = 0; i < optionKeys.length
				- ((cfgTable[0].length <= 0) ? 1 : 0); ++i) {
			final String key = optionKeys[((cfgTable[0].length <= 0) ? 1 : 0) + i];

			if (key.equals(Localizer.getText(1410,"",null)))
			{
				TagPanels.addItem("LoginPartition", tagRows[0], null);
			} else if (key.equals(Localizer.getText(1395,"",null)))
			{
				TagPanels.addItem("LoginPartition", tagRows[1], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[2], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[3], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[4], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[5], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[6], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[7], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[8], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[9], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[10], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[11], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[12], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[13], null);
			} 
			else if(key.equals(""))
			{
				// 此项不绘制
			}

			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[15], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[16], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[17], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[18], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[19], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[20], null);
			} else if(key.equals("IPHONE"))
			{
				TagPanels.addItem("LoginPartition", tagRows[21], null);
			}
			else if(key.equals("ANDROID"))
			{
				TagPanels.addItem("LoginPartition", tagRows[22], null);
			}
			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[23], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[24], null);
			} else if(key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[25], null);
			}
			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[26], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[27], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[28], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[29], null);
			} else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[30], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[31], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[32], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[33], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[34], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[35], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[36], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[37], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addItem("LoginPartition", tagRows[38], null);
			}

			else {
				TagPanels.addItem("LoginPartition", tagRows[15], null);
			}

		}

		final int startX = contentBounds[0] + 5;
		int startY = contentBounds[1] + resHeight + 5;
		iconSizes = new short[] { (short) startX, (short) startY,
				(short) (contentBounds[2] - 10),
				(short) (contentBounds[1] + contentBounds[3] - startY - 5) };

		ScrollList.addList(
				"LoginPartition", new short[] { iconSizes[0],
						(short) (iconSizes[1] + 3), iconSizes[2],
						(short) (iconSizes[3] - 6) });

		partitionIndex = -1;
		partitionState = 2;

	}
	
	public static int updateTreatyPage()
	{
		if(DialogUi.getStatus() == 0)
		{
			return 0;
		}
		
		int panelTag = agreeState == 0 ? 3 : 2;		
		final int touchTag = VerticalScrollCache.handleInput("treaty", panelTag);
		if(touchTag == 2 || VerticalScrollCache.getState("treaty")[3] >= VerticalScrollCache.getState("treaty")[7])
		{
			agreeState = 1;
			
			if(touchTag == 2)
			{
				BaseInput.clearState();
			}
		}
		
		final byte selected = MenuBuffer.getSelected("treaty");
		if(BaseInput.isSingleKeyPressed(1))
		{
			if(agreeState == 1 && selected == 0)
			{
				agreeState = 0;
				BaseInput.clearState();
			}
		}
		
		if(BaseInput.isSingleKeyPressed(262144))
		{
			TipDialog.onSelectionChange();
			MenuBuffer.setSelected("treaty", MenuBuffer.getSelected("treaty") - 1);
			BaseInput.clearState();
		}
		
		final int touchTag2 = agreeState == 1 ? 3 : 2;
		final String optionKey = MenuBuffer.runMenu("treaty", touchTag2);
		
		if(optionKey.endsWith("2"))
		{
			if(selected == 0 && currentPageIndex > 0)
			{
				currentPageIndex -= (byte)1;
				showTreatyText(loginMessages[currentPageIndex]);
			}
			else if(selected == 1 && currentPageIndex < loginMessages.length - 1)
			{
				currentPageIndex += (byte)1;
				showTreatyText(loginMessages[currentPageIndex]);
			}
			else if(selected == 2)
			{
				loginMessages = null;
				return 0;
			}
		}
		
		return -1;
	}
	
	public static void onCreatePlayerResponse(byte[] b)
	{
		BaseIO.openDis(b,"createPlayer");
		final byte result =BaseIO.readByte("createPlayer");
		BaseIO.readUTF("createPlayer");
		
		if(result == 0)
		{
			showListByIndex(18);
		}
		else if(result == 1)
		{
			showListByIndex(19);
		}
		else if(result == 2)
		{
			showListByIndex(20);
		}
		else if(result == 3)
		{
			showListByIndex(21);
		}
		else if(result == 4)
		{
			showListByIndex(22);
		}
		else
		{
			showListByIndex(22);
		}
		BaseIO.closeDis("createPlayer");
		
	}
	public static int listX;
	public static int listY;
	public static byte partitionStatus;
	public static byte partitionGroup;
	public static int listHeight;
	public static long challengeTargetId;
	public static String challengeTargetName;
	public static String challengeText;
	public static int[] challengeList;
	public static String findAccount;
	public static int challengeFocus;
	public static int challengeTextHeight;
	public static String pendingCommand;
	public static byte activityFocus;
	public static String activityAccount;
	public static int inputFocus;
	public static boolean loginDone;
	public static String[][] partitionNameGroups;
	public static int loginFocus;
	public static int inputWidth;
	public static String[][] serverAddresses;
	public static int iconLinkWidth;
	public static int[][] serverPorts;
	public static int linkHeight;
	public static int accountIconWidth;
	public static int tipIndex;
	public static String[][] serverNotes;
	public static int inputIconWidth;
	public static int checkBoxWidth;
	public static String[][] serverLabels;
	public static int checkBoxHeight;
	public static String[][][] serverDetails;
	public static int loginButtonWidth;
	public static int[][] serverLoads;
	public static int titleY;
	public static String[] tipLines;
	public static int contentY;
	public static int inputHeight;
	public static final int titleBarHeight = TipDialog.getButtonHeight(1);
	public static int itemWidth;
	public static int itemHeight;
	public static final short[] optionIcons;
	public static String account;
	public static String password;
	public static String loginExtra;
	public static boolean savePassword;
	public static boolean validateInput;
	public static byte loginType;
	public static final short[] loginButtonIcons;
	public static String loginPanel;
	public static String loginItemPrefix;
	public static String[] accountNames;
	public static final String registerNotice;
	public static byte soundSetting;
	public static byte musicSetting;
	public static byte shakeSetting;
	public static String noticePanel;
	public static String findNotice;
	public static short[] registerIcons;
	public static String registerAccount;
	public static String registerPassword;
	public static String registerContact;
	public static String registerPanel;
	public static String[] registerItems;
	public static String channelText;
	public static String serviceText;
	public static final String[] helpTexts;
	public static int nameFocus;
	public static short nameType;
	public static String inputName;
	public static short[][][] nameGroups;
	public static int nameIndex;
	public static boolean optionDirty;
	public static boolean platformLogin;
	public static int popupIndex;
	public static boolean partitionVisible;
	public static byte challengeStep;

	public static void initGameOptions() {
		nextScreen = 38;
		String[] names = {"", "", "", "", "", "", ""};
		short[] icons = new short[7];
		String[] labels = {"", "", "",
				"", "", "",
				""};
		MenuBuffer.removeMenu("gameoption", true);
		if (MenuBuffer.addGroup("gameoption") == 0) {
			int x = panelX + panelWidth / 4;
			int height = TipDialog.getButtonHeight(2);
			int gap = (panelHeight - 7 * height - 60) / 8;
			int top = panelY + 30 + gap;
			for (int index = 0; index < 7; index++) {
				CommandBuffer.add(names[index], 2, icons[index], icons[index], labels[index], panelWidth / 2);
				MenuBuffer.addPositionedItem("gameoption", names[index], x, (height + gap) * index + top);
			}
		}
		optionDirty = false;
	}

	// Runs the first pending action whose flag bit is set.
	public static void runPendingAction() {
		int flags = pendingFlags;
		if ((flags & 1) == 1) {
			reportLoading();
		} else if ((flags & 2) == 2) {
			reportActivateTwice();
		} else if ((flags & 4) == 4) {
			onRoleSelected(pendingMessage);
		}
	}

	public static void onGameLogin(byte[] data) {
		BaseIO.openDis(data, "gameLogin");
		if (BaseIO.readByte("gameLogin") == 0 && BaseIO.readByte("gameLogin") == 0) {
			if (PlatformBridge.getLoginType() != 1) {
				GameSettings.saveAccount(account, savePassword ? password : "", AccountMenu.selectedServer, savePassword);
			}
			if (platformLogin) {
				PlatformBridge.onLoggedIn();
			}
			GameSettings.setServerTime(BaseIO.readLong("gameLogin"));
			PlayerData.initAll();
			PlayerData.loadAll("gameLogin");
			WorldData.readFrom("gameLogin");
			PlayerData.setPlayerId(BaseIO.readLong("gameLogin"));
			leaveGameScreen();
			loginDone = true;
			BaseInput.clearState();
		}
		BaseIO.closeDis("gameLogin");
	}

	public static void initPartitionList() {
		partitionVisible = true;
		TipDialog.setVisible(true);
		ScrollList.addList("LoginPartition", new short[6]);
		String[][] names = partitionNameGroups;
		byte group = partitionGroup;
		int length = names[group].length;
		// The first group always shows at least three rows when it has any.
		if (group == 0 && names[group].length < 3 && names[group].length > 0) {
			length = 3;
		}
		if (length == 0) {
			partitionStatus = 2;
		}
		for (int row = 0; row < length; row++) {
			ScrollList.appendItemSize("LoginPartition", 25);
		}
		ScrollList.setSelected("LoginPartition", 0);
	}

	public static void sendActivitySave() {
		PassportSender.enqueue(25,
				"operation/activity/save.action?channelCode=" + AppConfig.getChannelCode() + "&clientType=" + AppConfig.getClientType() + "&gameCode="
				+ AppConfig.getChannelId() + "&clientVersion=" + AppConfig.getClientType());
	}

	public static void submitRoleName() {
		inputName = playerName;
		nameGroups = portraitRects;
		nameIndex = selectedPortrait;
		if (!inputName.equals("") && inputName.indexOf(" ") < 0) {
			if (inputName.length() < 2) {
				showListByIndex(40);
				short[][][] groups = nameGroups;
				nameFormSelection = groups[0].length + groups[1].length;
			} else {
				int index = nameIndex;
				if (index == -1) {
					showListByIndex(16);
					nameFormSelection = 0;
				} else {
					short[][][] groups = nameGroups;
					if (index < groups[0].length) {
						nameType = 1;
					} else if (index < groups[0].length + groups[1].length) {
						nameType = 0;
					}
					PacketBuffer.send((short) 4102, DataPacker.packName(inputName, (byte) nameType, nameIndex));
					showListByIndex(14);
				}
			}
		} else {
			showListByIndex(15);
			short[][][] groups = nameGroups;
			nameFormSelection = groups[0].length + groups[1].length;
		}
	}

	public static void layoutLoginPage() {
		nextScreen = 4;
		int index = 0;
		loginFocus = 0;
		int compact;
		if (screenHeight < 320) {
			compact = 1;
		} else {
			compact = 0;
		}
		String iconLinkText = Localizer.getText(1376, "", null);
		String plainLinkText = Localizer.getText(1374, "", null);
		iconLinkWidth = BaseRes.getResWidth(1656, 0) + BasePaint.getStringWidth(iconLinkText);
		linkHeight = compact != 0 ? 20 : 30;
		accountIconWidth = BaseRes.getResWidth(1751, 0);
		inputIconWidth = BaseRes.getResWidth(1746, 0);
		checkBoxWidth = BaseRes.getResWidth(1742, 0);
		checkBoxHeight = BaseRes.getResHeight(1742, 0);
		int contentHeight = (inputHeight = BasePaint.getFontHeight() + 6) * 4 + linkHeight + (fontHeight + 2) * 3 + titleBarHeight * (compact != 0 ? 1 : 2);
		int gap = rowGap = (panelHeight - contentHeight - 20) / 8;
		int x = panelX + 15;
		int y = panelY + gap + 10;
		inputWidth = panelWidth - 30 - (inputIconWidth + 2) - (checkBoxWidth + 2);
		MenuBuffer.removeMenu(loginPanel, true);
		MenuBuffer.addGroup(loginPanel);
		for (int row = 0; row < 4; row++) {
			String name = loginItemPrefix + row;
			CommandBuffer.addWithCode(name, inputWidth, inputHeight);
			MenuBuffer.addPositionedItem(loginPanel, name, inputIconWidth + x + 2, y);
			y += inputHeight + rowGap;
		}
		int plainLinkWidth = BasePaint.getStringWidth(plainLinkText);
		int linkX = (BaseUtil.getScreenW() - plainLinkWidth - iconLinkWidth - 14) / 2;
		String plainLinkItem = loginItemPrefix + "4";
		CommandBuffer.addWithCode(plainLinkItem, plainLinkWidth + 2, linkHeight);
		MenuBuffer.addPositionedItem(loginPanel, plainLinkItem, linkX, y);
		String iconLinkItem = loginItemPrefix + "5";
		CommandBuffer.addWithCode(iconLinkItem, iconLinkWidth + 2, linkHeight);
		MenuBuffer.addPositionedItem(loginPanel, iconLinkItem, linkX + 2 + plainLinkWidth + 10, y);
		int links = linkHeight;
		int gapHeight = rowGap;
		int buttonY = y + (links + gapHeight) + ((fontHeight + 2) * 3 + gapHeight);
		loginButtonWidth = (panelWidth - 30) / 2;
		while (index < 2) {
			String name = loginItemPrefix + (index + 6);
			int type = compact != 0 ? 2 : 1;
			short[] icons = loginButtonIcons;
			CommandBuffer.add(name, type, icons[index], icons[index], null, loginButtonWidth);
			int buttonX;
			int nextY;
			// Compact screens put both buttons on one row, others stack them centred.
			if (compact != 0) {
				buttonX = index == 0 ? x : panelWidth + x - 30 - loginButtonWidth;
				nextY = buttonY;
			} else {
				buttonX = (panelWidth - 30 - loginButtonWidth) / 2 + x;
				nextY = titleBarHeight + rowGap + 4 + buttonY;
			}
			MenuBuffer.addPositionedItem(loginPanel, name, buttonX, buttonY);
			index++;
			buttonY = nextY;
		}
	}

	public static void clearPopup() {
		popupIndex = -1;
	}

	public static void releaseImages() {
		BaseRes.clearAllImg();
		BasePaint.clearImage("loginBakImage");
		BasePaint.clearImage(LoadingScreen.backgroundKey);
	}

	public static void initGameSettings() {
		nextScreen = 36;
		int rowHeight = (DialogUi.panelRect[5] - 10) / 17 - 3;
		if (rowHeight < 30) {
			rowHeight = 30;
		}
		String[] buttons = {"", "", ""};
		ScrollList.removeList("gameset");
		short[] bounds = new short[4];
		short[] rect = DialogUi.panelRect;
		bounds[0] = (short) (rect[0] + 5);
		bounds[1] = (short) (rect[4] + 5);
		bounds[2] = (short) (rect[2] - 30);
		bounds[3] = (short) (rect[5] - 10);
		if (ScrollList.addList("gameset", bounds) == 0) {
			for (int row = 0; row < 17; row++) {
				ScrollList.appendItemSize("gameset", rowHeight);
			}
		}
		ScrollList.setSelected("gameset", 0);
		int width = TipDialog.getButtonWidth(40);
		MenuBuffer.removeMenu("gameset", true);
		CommandBuffer.add(buttons[0], 40, 2570, 2570, "", width);
		CommandBuffer.add(buttons[1], 40, 3775, 3775, "", width);
		CommandBuffer.add(buttons[2], 40, 2547, 2547, "", width);
		if (MenuBuffer.addGroup("gameset") == 0) {
			int buttonY = DialogUi.buttonY;
			MenuBuffer.addPositionedItem("gameset", buttons[0], DialogUi.panelRect[0], buttonY);
			String middle = buttons[1];
			short[] middleRect = DialogUi.panelRect;
			MenuBuffer.addPositionedItem("gameset", middle, middleRect[0] + (middleRect[2] - width) / 2, buttonY);
			String right = buttons[2];
			short[] rightRect = DialogUi.panelRect;
			MenuBuffer.addPositionedItem("gameset", right, rightRect[0] + rightRect[2] - width, buttonY);
		}
		loadStatValues();
	}

	public static void clearTips() {
		tipLines = null;
		tipIndex = 0;
	}

	public static void openChallenge() {
		nextScreen = 58;
		challengeStep = 1;
		requestChallenges();
		challengeTargetId = -1L;
		challengeTargetName = null;
	}

	public static void clearActivity() {
		activityButtons = null;
		activityRect = null;
		ScrollText.remove("activityAcc");
	}

	public static void layoutChallengeOne() {
		String[] buttons = {"", ""};
		MenuBuffer.removeMenu("ChallengeOneCom", true);
		CommandBuffer.add(buttons[1], 8, 3540, 3540, "", buttonWidth * 4 / 3);
		CommandBuffer.add(buttons[0], 8, 2547, 2547, "", buttonWidth);
		if (MenuBuffer.addGroup("ChallengeOneCom") == 0) {
			MenuBuffer.addPositionedItem("ChallengeOneCom", buttons[1], TipDialog.dialogX + 5, TipDialog.dialogY + TipDialog.dialogHeight - 5 - buttonHeight);
			MenuBuffer.addPositionedItem("ChallengeOneCom", buttons[0], TipDialog.dialogX + TipDialog.dialogWidth - 5 - buttonWidth, TipDialog.dialogY + TipDialog.dialogHeight - 5 - buttonHeight);
		}
		ScrollList.removeList("ChallengeOneCom");
		int textHeight = TipDialog.measureTextHeight(challengeText, TipDialog.dialogWidth - 20);
		if (textHeight < 60) {
			textHeight = 60;
		}
		textHeight += 10;
		challengeTextHeight = textHeight;
		int areaWidth = TipDialog.dialogWidth - 15;
		int areaHeight = TipDialog.contentHeight - 25 - buttonHeight - challengeTextHeight - lineHeight;
		if (ScrollList.addList("ChallengeOneCom",
				new short[]{(short) (TipDialog.dialogX + 5), (short) (TipDialog.contentY + 15 + challengeTextHeight + lineHeight), (short) areaWidth, (short) areaHeight}) == 0
				&& challengeList != null) {
			for (int row = 0; row < challengeList.length; row++) {
				ScrollList.appendItemSize("ChallengeOneCom", 30);
			}
		}
		challengeFocus = 0;
	}

	public static void clearServerTables() {
		partitionNameGroups = null;
		serverNames = null;
		serverAddresses = null;
		serverStatus = null;
		serverPorts = null;
		serverNotes = null;
		serverFlags = null;
		serverLabels = null;
		serverDetails = null;
		serverLoads = null;
	}

	public static boolean consumeLoginDone() {
		boolean done = loginDone;
		loginDone = false;
		return done;
	}

	public static void draw() {
		int current = nextScreen;
		if (current != 0 && current != 28 && current != 32 && current != 30 && current != 38) {
			DialogUi.drawBackground();
			if (DialogUi.getStyle() != 1) {
				BasePaint.fillAlphaRect(0, 30, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
			}
		}
		int screen = nextScreen;
		if (screen == 0) {
			if (!UserPrefs.getLastAccount().equals("") && !UserPrefs.getLastAccount().equals("")) {
				QuickLoginPanel.draw();
			} else {
				AccountScreens.drawLoginScreen();
			}
		} else if (screen == 4) {
			LoginScreen2.drawLoginPage();
		} else if (screen == 30) {
			drawAnnouncements();
		} else if (screen == 32) {
			drawAgreement();
		} else if (screen == 8) {
			drawNoticePanel();
		} else if (screen == 20) {
			InfoPage.draw(null, (short) 3081);
		} else if (screen == 21) {
			drawHelp();
		} else if (screen == 9) {
			drawRegister();
		} else if (screen == 10) {
			drawRegisterSuccess();
		} else if (screen == 28) {
			drawPartitionSelect();
		} else if (screen == 34) {
			drawFindPassword();
		} else if (screen == 36) {
			LoginScreen2.drawGameSetPanel();
		} else if (screen == 40) {
			drawNameInput();
		} else if (screen == 38) {
			DialogUi.beginPanel();
			drawGameOptions();
			DialogUi.endPanel();
		} else if (screen == 42) {
			drawTreatyPage((short) 3306);
		} else if (screen == 44) {
			InfoPage.draw(Localizer.getText(2189, "", null), (short) -1);
		} else if (screen == 46) {
			drawServicePage();
		} else if (screen == 48) {
			TipDialog.drawOverlay();
		} else if (screen == 50) {
			drawActivityList();
		} else if (screen == 52) {
			drawSysDetail();
		} else if (screen == 53) {
			TipDialog.drawOverlay();
		} else if (screen == 54) {
			drawCharacterList();
		} else if (screen == 55) {
			TipDialog.drawOverlay();
		} else if (screen == 56) {
			AccountMenu.draw();
		} else if (screen == 58) {
			drawChallengeList();
		} else if (screen == 59) {
			DialogUi.drawDialogPanel();
		} else if (screen == 60) {
			DialogUi.drawDialogPanel();
		} else if (screen == 61) {
			drawPartitionSelect();
			BasePaint.fillAlphaRect(DialogUi.paletteColors[2], 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
			drawActivityAccount();
		}
		if (popupIndex >= 0) {
			drawPopupMenu();
		} else if (TipDialog.hasOverlay()) {
			BasePaint.fillAlphaRect(0, 30, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
			TipDialog.drawOverlay();
		}
	}

	public static void drawRegister() {
		DialogUi.drawBackground(1635);
		MenuBuffer.drawMenu(registerPanel, true, false);
		for (int row = 0; row < 3; row++) {
			int x = MenuBuffer.getItemX(registerPanel, registerItems[row]);
			int y = MenuBuffer.getItemY(registerPanel, registerItems[row]);
			int width = CommandBuffer.getWidth(registerItems[row]);
			int height = CommandBuffer.getHeight(registerItems[row]);
			short icon = registerIcons[row];
			String masked = "";
			String text;
			if (row == 0) {
				text = registerAccount;
			} else if (row == 1) {
				text = registerPassword.equals("") ? "" : "******";
				if (BaseExt.getCurPatForm() == 3) {
					for (int count = 0; count < registerPassword.length(); count++) {
						masked = masked + "*";
					}
					text = masked;
				}
			} else if (row == 2) {
				text = registerContact;
			} else {
				text = masked;
			}
			BaseRes.drawPng(icon, x, (height - BaseRes.getResHeight(icon, 0)) / 2 + y, 0);
			TipDialog.drawInputBox(x + BaseRes.getResWidth(registerIcons[2], 0) + 4, y, width, height, text, inputFocus == row);
		}
		int left = MenuBuffer.getItemX(registerPanel, registerItems[0]);
		int screenH = BaseUtil.getScreenH();
		int top = MenuBuffer.getItemY(registerPanel, registerItems[4]) + 20;
		TipDialog.drawWrappedText("\n" + registerNotice, left, top, left, top, panelWidth - 30, screenH / 2, 8708054, 19736);
		TipDialog.drawOutlinedText(Localizer.getText(1404, "", null), left, top, 16737288, 4851720, 0);
		if (busy) {
			BasePaint.fillAlphaRect(1714690, 80, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
			TipDialog.drawOverlay();
		}
	}

	public static void startLogin() {
		if (QuickLoginPanel.getEntryCount() == 0) {
			QuickLoginPanel.setAccounts(PassportSender.getAccountList());
		}
		if (!account.equals("") && !password.equals("")) {
			showListByIndex(1);
			saveLoginInput();
			checkConnectionAndLogin();
		} else {
			showListByIndex(3);
		}
	}

	public static void drawFindPassword() {
		DialogUi.drawBackground(1635);
		MenuBuffer.drawMenu(registerPanel, true, false);
		int x = MenuBuffer.getItemX(registerPanel, registerItems[0]);
		int y = MenuBuffer.getItemY(registerPanel, registerItems[0]);
		int width = CommandBuffer.getWidth(registerItems[0]);
		int height = CommandBuffer.getHeight(registerItems[0]);
		BaseRes.drawPng(1751, x, (height - BaseRes.getResHeight(1751, 0)) / 2 + y, 0);
		TipDialog.drawInputBox(x + BaseRes.getResWidth(1751, 0) + 4, y, width, height, findAccount, inputFocus == 0);
		int left = MenuBuffer.getItemX(registerPanel, registerItems[0]);
		int halfHeight = BaseUtil.getScreenH() / 2;
		int top = halfHeight + 20;
		TipDialog.drawWrappedText("\n" + findNotice, left, top, left, top, panelWidth - 30, halfHeight, 8708054, 19736);
		TipDialog.drawOutlinedText(Localizer.getText(1403, "", null), left, top, 16737288, 4851720, 0);
		if (busy) {
			BasePaint.fillAlphaRect(1714690, 80, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
			TipDialog.drawOverlay();
		}
	}

	public static void submitLogin() {
		boolean ready = !validateInput;
		if (!ready) {
			if (!account.equals("") && !password.equals("")) {
				if (BaseUtil.isDigitalOrEn(account) && BaseUtil.isDigitalOrEn(password)) {
					ready = true;
				} else {
					TipDialog.showMessage(Localizer.getText(1471, "", null));
				}
			} else {
				TipDialog.showMessage(Localizer.getText(1470, "", null));
			}
		}
		if (ready) {
			TipDialog.showLoading(Localizer.getText(1505, "", null));
			TipDialog.setOverlayTimeout((AppConfig.hostList.length + 1) * 30000);
			requestLogin(account, password, loginExtra);
			BaseUtil.println("\u53d1\u8d77\u901a\u884c\u8bc1\u767b\u5f55\uff1aname=" + account);
		}
	}

	public static void drawNoticePanel() {
		DialogUi.drawBackground(1627);
		MenuBuffer.drawMenu(noticePanel, true, true);
	}

	public static void checkConnectionAndLogin() {
		if (BaseIO.getHttpConnStyle() == 0) {
			selectConnection(0);
			showListByIndex(38);
		} else {
			submitLogin();
		}
	}

	public static void drawActivityAccount() {
		short[] rect = activityRect;
		TipDialog.drawButton(rect[0], rect[1], 9, rect[2], 3817, false);
		short[] frame = activityRect;
		short left = frame[0];
		int top = frame[1] + TipDialog.getButtonHeight(9);
		short[] area = activityRect;
		TipDialog.drawFrame(4, left, top, area[2], area[3] - TipDialog.getButtonHeight(9));
		int textY = top + 5;
		String hint = Localizer.getText(1444, "", null);
		short[] box = activityRect;
		TipDialog.drawWrappedText(hint, box[0] + 5, textY, box[0] + 5, textY, box[2], box[3], DialogUi.paletteColors[0], 0);
		short[][] buttons = activityButtons;
		TipDialog.drawButton(buttons[1][0], buttons[1][1], 8, buttons[1][2], 3818, activityFocus == 1);
		TipDialog.drawButton(buttons[2][0], buttons[2][1], 8, buttons[2][2], 2547, activityFocus == 2);
		TipDialog.drawFrame(5, buttons[0][0], buttons[0][1], buttons[0][2], buttons[0][3]);
		String accountText = activityAccount;
		ScrollText.draw("activityAcc", accountText, buttons[0][0] + 5, buttons[0][1] + (buttons[0][3] - DialogUi.textHeight) / 2, activityButtons[0][2],
				BasePaint.getStringWidth(activityAccount) >= activityButtons[0][2] - 10, DialogUi.paletteColors[0]);
		// Highlight the focused button.
		byte focus = activityFocus;
		TipDialog.drawFrame(3, buttons[focus][0] - 2, buttons[focus][1] - 2, buttons[focus][2] + 4, buttons[focus][3] + 4);
	}
    public static String[] charTitleValues;
    public static short[] countryCodes;
    public static String[][] countryNames;
    public static String[][] countryCodeStrings;
    public static String[][] iconTables;
    public static int[][] cityPoolCounts;
    public static int currentMode;
    public static int panelBottom;
    public static final int textHeight;
    public static final String presetText;
    public static final String presetTitle;
    public static byte loginStage;
    public static byte registStage;
    public static byte bindStage;
    public static byte serverStage;
    public static short[] fieldIcons;
    public static String newPasswordText;
    public static String confirmText;
    public static String formMenuKey;
    public static String fieldKeyPrefix;
    public static String sysDetailKey;
    public static boolean autoRefresh;

    public static void registerAccount() {
        if (registValues[0].equals("") || registValues[1].equals("") || registValues[2].equals("")) {
            TipDialog.showWarning(Localizer.getText(1470, "di_提示账密不空", null));
            return;
        }
        if (!BaseUtil.isDigitalOrEn(registValues[0]) || !BaseUtil.isDigitalOrEn(registValues[1])) {
            TipDialog.showWarning(Localizer.getText(1471, "di_提示账密不符", null));
        } else if (!registValues[1].equals(registValues[2])) {
            TipDialog.showWarning(Localizer.getText(1473, "di_提示账密不同", null));
        } else if (registValues[1].length() < 6) {
            TipDialog.showWarning(Localizer.getText(1481, "di_提示新密6位", null));
        } else if (!agreedTerms) {
            TipDialog.showWarning(Localizer.getText(1373, "di_注请阅读", null));
        } else {
            if (BaseIO.getHttpConnStyle() == 0) {
                ChargeManager.setLoginMode(2);
                showListByIndex(38);
            } else {
                requestRegister(registValues[0], registValues[1], registValues[2], "", 0);
                TipDialog.showNotice(Localizer.getText(1375, "di_注册中", null) + "...\n" + Localizer.getText(1366, "di_账号", null) + ":" + registValues[0] + "\n" + Localizer.getText(1367, "di_密码", null) + ":" + registValues[1]);
                TipDialog.setTimeout((AppConfig.hostList.length + 1) * 30000);
            }
        }
    }

    public static void drawSysDetail() {
        DialogUi.drawPanelShort((short) 3259);
        int x = TipDialog.dialogX + 5;
        int y = TipDialog.cmdY + 5;

        TipDialog.drawFramedBox(5, x, y, panelWidth, textHeight + 6);
        TipDialog.drawColoredString(String.valueOf(Localizer.getText(1661, "di_标题", null)) + "：" + accountList[charCount], x + 5, y + 3, 0, DialogUi.paletteColors[0]);

        int contentY = y + (textHeight + 11);
        int boxH = panelBottom - (textHeight + 11);
        TipDialog.drawFramedBox(5, x, contentY, panelWidth, boxH);
        String key = sysDetailKey;
        int scrollX = x + panelWidth - 7;
        int scrollY = contentY + 5;
        int scrollH = panelBottom - (textHeight + 11) - 10;
        VerticalScrollCache.drawBar(key, scrollX, scrollY, scrollH);

        String failText = Localizer.getText(1406, "di_内容取失败", null);
        short[] sb = VerticalScrollCache.getState(sysDetailKey);
        int scrollOffset = sb[5];
        String text = detailText != null ? detailText : failText;
        int textY = scrollY - scrollOffset;
        BasePaint.drawStringRect(text, x + 5, textY, x + 5, scrollY, panelWidth - 10, scrollH);
        MenuBuffer.drawMenu("sysDetail", hintCol == 1, true);
    }

    public static void centerMapView() {
        int st = RecordStore.getCount();

        int posX = 1120, posY = 1120;
        if (st > 0) {
            long d = RecordStore.getIds()[0];
            posX = RecordStore.getKind(d) * 64;
            posY = RecordStore.getRank(d) * 64;
        }

        int x = posX - (BaseUtil.getScreenW() - 128) / 2;
        int y = posY - (BaseUtil.getScreenH() - 64) / 2;
        BuildPanel.setFocusPoint(posX, posY);
        posX = x >= 0 ? x : 0;
        posY = y >= 0 ? y : 0;
        BuildPanel.scrollViewTo(posX, posY);
    }

    public static void drawActivityList() {
        boolean eh = false;
        if (accountList == null) eh = true;
        DialogUi.drawPanelShort((short) 8290);
        int listX = listRect[0];
        int listY = listRect[1];
        int listW = listRect[2];
        int listH = listRect[3];
        if (ScrollList.getItemCount(activityKey) <= 0) {
            TipDialog.drawFramedBox(5, listX, listY, listW, listH);
            if (eh) {
                TipDialog.drawShadowText(Localizer.getText(219, "di_请求中", null), listX + 5, listY + 10, 8321219, 0, 0);
            } else {
                TipDialog.drawShadowText(Localizer.getText(5, "di_列表为空", null), listX + 5, listY + 10, 8321219, 0, 0);
            }
        } else {
            int sx = BaseUtil.getScreenW() - TipDialog.dialogX * 2 - 20;
            int sy = (TipDialog.dialogY + TipDialog.dialogHeight) - 2;
            int boxH = bottomMargin3;
            TipDialog.drawLabeledItem(listX, (sy - boxH) - (boxH / 2), 10, sx, "", false);
            ScrollList.drawScrollBar(activityKey, listW + listX, listY, listH);
            int itemHeight = ScrollList.getItemBounds(activityKey)[5] / ScrollList.getItemCount(activityKey) - 3;
            int scrollY = ScrollList.getItemBounds(activityKey)[4];

            int[] oldClip = BasePaint.getClip();
            int clipY = listY - 3;
            BasePaint.setClip(listX, clipY, listW, listH);
            for (int i = 0; i < ScrollList.getItemCount(activityKey); ++i) {
                String text1 = "(" + Localizer.getText(121, "di_开始时间", null) + rowNames[i] + "    " + Localizer.getText(1405, "di_结束时间", null) + endTimes[i] + ")";
                int offset = ScrollList.getItemOffset(activityKey, i);
                if (offset + itemHeight - scrollY > 0 && offset - scrollY <= listH) {
                    boolean b = false;
                    if (ScrollList.getSelected(activityKey) == i && charSelection == 0)
                        b = true;
                    TipDialog.drawFramedBox(5, listX, listY + offset - scrollY, listW, itemHeight);
                    TipDialog.drawColoredString(String.valueOf(i + 1) + "、" + accountList[i], listX + 5, (listY + listY + itemHeight - lineHeight * 2) / 2 + offset - scrollY, 0, 3381657);
                    ScrollText.draw("ActivityTime" + i, text1, listX + 5, (listY + listY + itemHeight - lineHeight * 2) / 2 + offset - scrollY + lineHeight, listW - 10, b && listW - 10 < BasePaint.getStringWidth(text1), 3328089);
                    if (b)
                        TipDialog.drawFramedBox(3, listX - 2, listY + offset - scrollY - 3, listW + 4, itemHeight + 6);
                }
            }
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }

        TipDialog.drawSelectableItem(buttonRectA[0], buttonRectA[1], 8, buttonRectA[2], 2547, charSelection == 4);
        TipDialog.drawSelectableItem(buttonRectB[0], buttonRectB[1], 8, buttonRectB[2], 2612, charSelection == 1);
        TipDialog.drawSelectableItem(buttonRectC[0], buttonRectC[1], 8, buttonRectC[2], 2617, charSelection == 3);
        TipDialog.drawLabeledItem(buttonRectD[0], buttonRectD[1], 8, buttonRectD[2], String.valueOf(compageValue) + "/" + maxCompage, charSelection == 2);
    }

    public static void bindAccount() {
        bindState = (byte) currentMode;
        PassportSender.enqueue(5, "system/user/bind.action?channelId=" + AppConfig.getAppId());
    }

    public static void drawAccountForm() {
        drawLogo(1633);
        String stars = "";
        String confirmMask = "******";
        String passwordMask;
        if (passwordText.equals("")) {
            passwordMask = "";
        } else {
            passwordMask = "******";
        }
        String newPasswordMask;
        if (newPasswordText.equals("")) {
            newPasswordMask = "";
        } else {
            newPasswordMask = "******";
        }
        if (confirmText.equals("")) {
            confirmMask = "";
        }
        // on this platform each password character is masked by one star
        if (BaseExt.getCurPatForm() == 3) {
            passwordMask = "";
            for (int i = 0; i < passwordText.length(); i++) {
                passwordMask = passwordMask + "*";
            }
            newPasswordMask = "";
            for (int i = 0; i < newPasswordText.length(); i++) {
                newPasswordMask = newPasswordMask + "*";
            }
            for (int i = 0; i < confirmText.length(); i++) {
                stars = stars + "*";
            }
            confirmMask = stars;
        }
        String[] fieldTexts = {accountText, passwordMask, newPasswordMask, confirmMask};
        for (int i = 0; i < 4; i++) {
            String fieldKey = fieldKeyPrefix + i;
            int fieldX = MenuBuffer.getItemX(formMenuKey, fieldKey);
            int fieldY = MenuBuffer.getItemY(formMenuKey, fieldKey);
            int fieldW = CommandBuffer.getCode(fieldKey);
            int fieldH = CommandBuffer.getWidth(fieldKey);
            BaseRes.drawPng(fieldIcons[i], fieldX - BaseRes.getResWidth(fieldIcons[i], 0),
                    (fieldH - BaseRes.getResHeight(fieldIcons[i], 0)) / 2 + fieldY, 0);
            TipDialog.drawInputField(fieldX, fieldY - 4, fieldW, fieldH, fieldTexts[i], i == inputFocus);
        }
        if (!GameConfig.getChannelTag().equals("UCZBIOS")) {
            GameConfig.getChannelTag().equals("UCDWSGIOS");
        }
        MenuBuffer.drawMenu(formMenuKey, true, true);
    }

    public static void openUpdateUrl() {
        int curPatForm = BaseExt.getCurPatForm();
        String ext = "";
        if (curPatForm == 0) {
            ext = ".jad";
        } else if (curPatForm == 1) {
            ext = ".apk";
        } else if (curPatForm == 3) {
            ext = ".rar";
        }
        PassportSender.enqueue(92, "resource/client.action?channel=" + AppConfig.getAppId() + "&client=" + GameConfig.getGameKey() + "%2f" + GameConfig.getFullVersion() + "&name=" + ext);
        if (ScriptManager.getUpdateMode() == 1) {
            TipDialog.showNotice(Localizer.getText(1467, "di_联网更新地址", null));
        } else {
            TipDialog.showNotice(Localizer.getText(1467, "di_联网更新地址", null));
        }
    }

    public static void drawCharacterList() {
        BaseRes.drawPng(1622, (screenWidth - BaseRes.getResWidth(1622, 0)) / 2, (screenHeight - BaseRes.getResHeight(1622, 0)) / 2, 0);
        TipDialog.drawFramedBox(1, panelX, panelY, panelWidth2, contentHeight);
        TipDialog.drawSelectableItem(TipDialog.dialogX, TipDialog.dialogY, 9, TipDialog.dialogWidth, 3299, false);
        TipDialog.drawFramedBox(4, TipDialog.dialogX, TipDialog.dialogY + TipDialog.getItemHeight(9), TipDialog.dialogWidth, TipDialog.dialogHeight - TipDialog.getItemHeight(9));
        MenuBuffer.drawMenu("charators", charMode == 1, true);
        int listX = ScrollList.getItemBounds("charators")[0];
        int listY = ScrollList.getItemBounds("charators")[1];
        int listW = ScrollList.getItemBounds("charators")[2];
        int listH = ScrollList.getItemBounds("charators")[3];
        if (ScrollList.getItemCount("charators") <= 0) {
            TipDialog.drawFramedBox(5, listX, listY, listW, listH);
            TipDialog.drawShadowText(Localizer.getText(5, "di_列表为空", null), listX + 5, listY + 10, 8321219, 0, 0);
        } else {
            ScrollList.drawScrollBar("charators", listW + listX, listY, listH);
            int itemHeight = ScrollList.getItemBounds("charators")[5] / ScrollList.getItemCount("charators") - 3;
            int scrollY = ScrollList.getItemBounds("charators")[4];

            int[] oldClip = BasePaint.getClip();
            int clipY = listY - 3;
            BasePaint.setClip(listX, clipY, listW, listH);
            for (int i = 0; i < ScrollList.getItemCount("charators"); ++i) {
                int offset = ScrollList.getItemOffset("charators", i);
                if (offset + itemHeight - scrollY > 0 && offset - scrollY <= listH) {
                    boolean selected = ScrollList.getSelected("charators") == i && charMode == 0;
                    TipDialog.drawFramedBox(5, listX, listY + offset - scrollY, listW, itemHeight);
                    int itemY = listY - scrollY + offset;
                    int icon = TipDialog.getIconOrDefault(charIconIds[i], 0);
                    int iconW = BaseRes.getResWidth(icon, 0);
                    BaseRes.drawPng(icon, listX + 5, itemY + (itemHeight - BaseRes.getResHeight(icon, 0)) / 2, 0);
                    if (charTitles[i] != null) {
                        String news = charNames[i] + "(" + charLevels[i] + Localizer.getText(1586, "di_级", null) + ")";
                        TipDialog.drawShadowText(news, listX + iconW + 15, itemY, 8321219, 0, 0);
                        TipDialog.drawShadowText(String.valueOf(charTitles[i]) + "(" + charTitleValues[i] + ")", listX + iconW + 15, itemY + itemHeight / 2, 3381657, 0, 0);
                    } else {
                        TipDialog.drawShadowText(charNames[i] + "(" + charLevels[i] + Localizer.getText(1586, "di_级", null) + ")", listX + iconW + 15, itemY + (itemHeight - textHeight) / 2, 8321219, 0, 0);
                    }
                    if (selected) {
                        TipDialog.drawFramedBox(3, listX - 2, listY + offset - scrollY - 3, listW + 4, itemHeight + 6);
                    }
                }
            }
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
            TipDialog.drawLabeledItem(listX, listY + listH, 10, listW, "", false);
        }
    }

    public static void sendQuery() {
        PacketBuffer.add((short) 4097, DataPacker.packCredentials(tipText, PassportSender.getSessionToken()));
    }

    public static void drawCountryList() {
        BaseRes.drawPng(1622, (screenWidth - BaseRes.getResWidth(1622, 0)) / 2, (screenHeight - BaseRes.getResHeight(1622, 0)) / 2, 0);
        TipDialog.drawFramedBox(1, panelX, panelY, panelWidth2, contentHeight);
        TipDialog.drawSelectableItem(TipDialog.dialogX, TipDialog.dialogY, 9, TipDialog.dialogWidth, 8293, false);
        TipDialog.drawFramedBox(4, TipDialog.dialogX, TipDialog.dialogY + TipDialog.getItemHeight(9), TipDialog.dialogWidth, TipDialog.dialogHeight - TipDialog.getItemHeight(9));
        MenuBuffer.drawMenu("chooseCountry", buttonMode == 1, true);
        int listX = ScrollList.getItemBounds("chooseCountry")[0];
        int listY = ScrollList.getItemBounds("chooseCountry")[1];
        int listW = ScrollList.getItemBounds("chooseCountry")[2];
        int listH = ScrollList.getItemBounds("chooseCountry")[3];
        if (ScrollList.getItemCount("chooseCountry") <= 0) {
            TipDialog.drawFramedBox(5, listX, listY, listW, listH);
            TipDialog.drawShadowText(Localizer.getText(5, "di_列表为空", null), listX + 5, listY + 10, 8321219, 0, 0);
        } else {
            ScrollList.drawScrollBar("chooseCountry", listW + listX, listY, listH);
            int itemHeight = ScrollList.getItemBounds("chooseCountry")[5] / ScrollList.getItemCount("chooseCountry") - 3;
            int scrollY = ScrollList.getItemBounds("chooseCountry")[4];

            int[] oldClip = BasePaint.getClip();
            int clipY = listY - 3;
            BasePaint.setClip(listX, clipY, listW, listH);
            for (int i = 0; i < ScrollList.getItemCount("chooseCountry"); ++i) {
                int offset = ScrollList.getItemOffset("chooseCountry", i);
                if (offset + itemHeight - scrollY > 0 && offset - scrollY <= listH) {
                    boolean selected = ScrollList.getSelected("chooseCountry") == i && buttonMode == 0;
                    TipDialog.drawFramedBox(5, listX, listY + offset - scrollY, listW, itemHeight);
                    int itemY = listY - scrollY + offset;
                    int icon = TipDialog.getIconOrDefault(countryCodes[i], 0);
                    int iconW = BaseRes.getResWidth(icon, 0);
                    int iconH = BaseRes.getResHeight(icon, 0);
                    BaseRes.drawPng(icon, listX + 5, itemY + (chooseCountryValue - iconH) / 2, 0);
                    String news = String.valueOf(countryNames[selectedCountry][i]) + "(" + countryCodeStrings[selectedCountry][i] + ")";
                    TipDialog.drawShadowText(news, listX + iconW + 15, itemY, 8321219, 0, 0);
                    TipDialog.drawShadowText(String.valueOf(Localizer.getText(330, "di_国王", null)) + ":" + iconTables[selectedCountry][i] + "(" + frameBytes[selectedCountry][i] + Localizer.getText(1586, "di_级", null) + ")", listX + iconW + 15, itemY + chooseCountryValue / 3, 3381657, 0, 0);
                    TipDialog.drawShadowText(String.valueOf(Localizer.getText(148, "di_城池", null)) + ":" + cityPoolCounts[selectedCountry][i], listX + iconW + 15, itemY + chooseCountryValue / 3 + 16, 3381657, 0, 0);
                    if (selected) {
                        TipDialog.drawFramedBox(3, listX - 2, listY + offset - scrollY - 3, listW + 4, itemHeight + 6);
                    }
                }
            }
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
            TipDialog.drawLabeledItem(listX, listY + listH, 10, listW, "", false);
        }
    }

    public static void exitToLogin() {
        ItemStore.sendItemRequest();
        ChatPanel.sendMsgReceiveStyle(ScriptManager.getSetting(10));
    }

    public static void drawPage() {
        if (countryState == 0) {
            drawCountryList();
        } else if (countryState == 2) {
            drawCountryDetail();
        } else if (countryState == 4) {
            ArmyScreen2.drawIllustration(null, (short) 3139);
        }
    }

    public static void leaveGameScreen() {
        BaseInput.clearState();
        showListByIndex(36);
        if (ScriptManager.initPlayerName()) {
            ScriptManager.savePlayerProfile(PlayerData.getRoleName(), PlayerData.getRank());
            BasePaint.clearImage("loginBakImage");
            BasePaint.clearImage(StartScreen.backgroundImage);
            BaseRes.clearAllImg();
            if (!GameConfig.getOs().equals("j2me")) {
                BaseRes.clearRes();
            }
            ScriptManager.loadingFlag = false;
            CartonScript.loadScriptIndex(2);
            GameFlow.setCurrentScene(64);
            CartonScript.setNextAction(1);
        } else {
            centerMapView();
        }
    }

    public static void drawCountryDetail() {
        DialogUi.drawDialogPanel((short) 8894);
        MenuBuffer.drawMenu("countrydetail", countryState2 == 1, false);
        int x0 = DialogUi.dialogRect[0] + 5;
        int y0 = DialogUi.dialogRect[4] + 5;
        TipDialog.drawFramedBox(5, x0, y0, panelWidth, panelHeight);
        int icon = TipDialog.getIconOrDefault(BuildPanel.getCountryIcon(ArmyScreen2.countryNotice2), 0);
        int iconH = BaseRes.getResHeight(icon, 0);
        int iconW = BaseRes.getResWidth(icon, 0);
        BaseRes.drawPng(icon, x0 + 5, y0, 0);
        TipDialog.drawColoredString(String.valueOf(ArmyScreen2.countryName2) + "(" + ArmyScreen2.countryNotice2 + ")", x0 + 5 + iconW + 5, y0 + 3, 0, 16383799);
        TipDialog.drawColoredString(String.valueOf(Localizer.getText(330, "di_国王", null)) + ":" + ArmyScreen2.countryLeader2, x0 + 5 + iconW + 5, y0 + iconH / 2, 0, 13421772);
        TipDialog.drawLabeledItem(x0 + 5, y0 + 5 + iconH - 2, 10, panelWidth - 10, "", false);
        short[] sb = VerticalScrollCache.getState("countrydetail");
        int sx = sb[0] + sb[2];
        int sy = sb[1] + 5;
        int sh = sb[3] - 10;
        boolean hasBar = VerticalScrollCache.drawBar("countrydetail", sx, sy, sh);
        int clipW = sb[2] + (hasBar ? 0 : 20);
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(sb[0], sb[1], clipW, sb[3]);

        String[] labels = {
                Localizer.getText(190, "di_规模", null),
                Localizer.getText(331, "di_效率", null),
                Localizer.getText(332, "di_排名", null),
                String.valueOf(Localizer.getText(1892, "di_标题科技", null)) + ":",
                String.valueOf(Localizer.getText(1891, "di_标题城池数", null)) + ":",
                String.valueOf(Localizer.getText(1895, "di_标题成员", null)) + ":",
                String.valueOf(Localizer.getText(1896, "di_标题战功", null)) + ":"
        };
        String[] values = {
                ArmyScreen2.countryBanner,
                String.valueOf(ArmyScreen2.countryFunds) + "%",
                String.valueOf(ArmyScreen2.countryPopulation),
                String.valueOf(ArmyScreen2.countryRank2) + Localizer.getText(1586, "di_级", null),
                String.valueOf(ArmyScreen2.countryLevel2),
                String.valueOf(ArmyScreen2.countryTerritory),
                String.valueOf(ArmyScreen2.countryCreateTime)
        };
        int textX = sb[0] + 5;
        for (int j = 0; j < labels.length; ++j) {
            TipDialog.drawColoredString(labels[j], textX, sb[1] - sb[5] + fontHeight * j, 0, 3381657);
            TipDialog.drawColoredString(values[j], BasePaint.getStringWidth(labels[j]) + textX, sb[1] - sb[5] + fontHeight * j, 0, 8321219);
        }
        int b = sb[1] + fontHeight * labels.length;
        BasePaint.setColor(3328089);
        BasePaint.drawStringRect(ArmyScreen2.countryBoard, textX, b + 5 - sb[5], textX, b + 5, clipW - 10, sb[3] - 10);
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    public static void sendActivateRequest() {
        if (autoRefresh && activateSent)
            PassportSender.enqueue(113, "data/game/activate.action?channel=" + GameConfig.getChannelNum() + "&time=" + TipDialog.formatDateTime(BaseUtil.getCurTime()));
    }
    public static int leftArrowX;
    public static short[] loginBounds;
    public static int fieldSpacing;
    public static int rightArrowX;
    public static String lastAccount;
    public static int bulletinScroll;
    public static int bulletinState;
    public static int captionHeight;
    public static int bulletinStartPage;
    public static int auxValue;
    public static int tabWidth;
    public static String pendingText;
    public static boolean inputActive;
    public static boolean listActive;
    public static byte queryType;
    public static byte resultType;
    public static String[] optionLabels;
    public static byte viewMode;
    public static short helpPage;
    public static String helpMenuKey;
    public static short[] leftIcons;
    public static short[] rightIcons;
    public static String countryKey2;
    public static String homeText = "";
    public static boolean hideAfterWarning;
    public static boolean statsEnabled;
    // Bit flags of reports that still have to be sent
    public static int pendingReports;
    public static boolean loadingSent;

    public static void drawOptionsPage() {
        BaseRes.drawPng(1622, (screenWidth - BaseRes.getResWidth(1622, 0)) / 2, (screenHeight - BaseRes.getResHeight(1622, 0)) / 2, 0);
        TipDialog.drawFramedBox(1, panelX, panelY, panelWidth2, contentHeight);
        BaseRes.drawPng(1644, leftArrowX, buttonY, 2);
        BaseRes.drawPng(1644, rightArrowX, buttonY, 0);
        for (int index = 0; index < itemCount; index++) {
            short icon = leftIcons[firstVisible + index];
            short[][][] rects1 = itemGroups;
            BaseRes.drawPng(icon, rects1[0][index][0], rects1[0][index][1], 2);
            if (0 + index + firstVisible == highlightIndex) {
                short hl = highlightPng;
                short[][][] rects2 = itemGroups;
                BaseRes.drawPng(hl, rects2[0][index][0], rects2[0][index][1], 0);
            }
            if (firstVisible + index == focusIndex3) {
                short[][][] rects2 = itemGroups;
                TipDialog.drawFramedBox(3, rects2[0][index][0] - 3, rects2[0][index][1] - 3, colW + 6, markerHeight + 6);
            }
        }
        int index0 = itemGroups[0].length + 0;
        for (int index1 = 0; index1 < itemCount; index1++) {
            short icon = rightIcons[firstVisible + index1];
            short[][][] rects1 = itemGroups;
            BaseRes.drawPng(icon, rects1[1][index1][0], rects1[1][index1][1], 2);
            if (index0 + index1 + firstVisible == highlightIndex) {
                short hl = highlightPng;
                short[][][] rects2 = itemGroups;
                BaseRes.drawPng(hl, rects2[1][index1][0], rects2[1][index1][1], 0);
            }
            int index2 = firstVisible + index1;
            short[][][] rects2 = itemGroups;
            if (index2 + rects2[0].length == focusIndex3) {
                TipDialog.drawFramedBox(3, rects2[1][index1][0] - 3, rects2[1][index1][1] - 3, colW + 6, markerHeight + 6);
            }
        }
        short[][][] rects3 = itemGroups;
        int index3 = index0 + rects3[1].length;
        BaseRes.drawPng(1636, rects3[2][0][0], rects3[2][0][1], 0);
        TipDialog.drawCaptionBox(itemGroups[2][0][0] + BaseRes.getResWidth(1636, 0), itemGroups[2][0][1], barWidth, captionHeight, bottomLabel, focusIndex3 == index3);
        int index4 = index3 + 1;
        short[][][] rects4 = itemGroups;
        TipDialog.drawSelectableItem(rects4[3][0][0], rects4[3][0][1], 1, actionCode, 1753, focusIndex3 == index4);
        int index5 = index4 + 1;
        short[][][] rects5 = itemGroups;
        TipDialog.drawSelectableItem(rects5[4][0][0], rects5[4][0][1], 1, actionCode, 1762, focusIndex3 == index5);
        short[][][] rects6 = itemGroups;
        short baseX = rects6[3][0][0];
        short baseY = rects6[3][0][1];
        int focus = focusIndex3;
        if (focus == index5) {
            short x6 = rects6[4][0][0];
            short y6 = rects6[4][0][1];
            short[][][] bounds = itemBounds;
            TipDialog.drawFramedBox(3, x6 - 3, y6 - 3, bounds[3][0][0] + 6, bounds[3][0][1] + 6);
        } else if (focus == index5 - 1) {
            short[][][] bounds = itemBounds;
            TipDialog.drawFramedBox(3, baseX - 3, baseY - 3, bounds[3][0][0] + 6, bounds[3][0][1] + 6);
        }
    }

    public static void reportActivateTwice() {
        if (statsEnabled && activateSent) {
            pendingFlags &= -3;
            PassportSender.enqueue(114, "data/game/activate-twice.action?channel=" + GameConfig.getChannelNum() + "&time=" + TipDialog.formatDateTime(BaseUtil.getCurTime()));
            activateSent = false;
        }
    }

    public static void drawCurrentPage() {
        byte mode = currentPageIndex;
        if (mode == 0) {
            drawGameList();
        } else if (mode == 1) {
            DialogUi.drawIlluDialog();
        }
    }

    public static void reportArrival() {
        if (statsEnabled) {
            PassportSender.enqueue(110, "data/game/arrival.action?channel=" + GameConfig.getChannelNum() + "&time=" + TipDialog.formatDateTime(BaseUtil.getCurTime()));
        }
    }

    public static void drawHelp() {
        drawLogo(1628);
        int top = panelY + 10;
        int w = screenWidth;
        short bw = buttonWidth2;
        TipDialog.drawSelectableItem((w - bw) / 2, top, 0, bw, helpIds[helpPage], false);
        MenuBuffer.drawMenu(helpMenuKey, true, false);
        int textY = top + (TipDialog.getItemHeight(0) + 5);
        String helpText = helpTexts[helpPage];
        int left = panelX;
        TipDialog.drawOutlinedText(helpText, left + 10, textY, left + 10, textY, panelWidth2 - 20, MenuBuffer.getItemY(helpMenuKey, "helpOpCmd0") - textY - 20, DialogUi.paletteColors[0], 0);
    }

    public static void enterArea() {
        String area = currentServerKey;
        if (!GameConfig.getChannelId().startsWith("") && !GameConfig.getChannelId().startsWith("")) {
            XUCZBAPI.loginGameRole();
        }
        if (ScriptManager.platformCode == 1) {
            area = LoginScreen2.productName;
        }
        String key = areaKey;
        if (key != null && key.equals(area) && statsEnabled) {
            PassportSender.enqueue(116,
                    "data/game/enter.action?channelCode=" + GameConfig.getChannelNum() + "&account=" + PassportSender.getLoginTicket() + "&role=" + PlayerData.getRoleName()
                    + "&areaKey=" + areaKey + "&time=" + TipDialog.formatDateTime(BaseUtil.getCurTime()));
        }
        ShareDialog.refreshShareState();
        LoginScreen.requestAreaEnter(LoginScreen2.accountName3, area);
    }

    public static void drawPartitionSelect() {
        if (needsRefresh) {
            DialogUi.activateBakBuf();
        }
        BaseRes.drawPng(1622, (screenWidth2 - BaseRes.getResWidth(1622, 0)) / 2, (layoutHeight - BaseRes.getResHeight(1622, 0)) / 2, 0);
        int sw = screenWidth2;
        int panelW = TipDialog.panelWidth;
        TipDialog.drawFramedBox(1, (sw - panelW) / 2, 0, panelW, layoutHeight);
        TagPanels.drawTag("LoginPartition");
        short[] frame = iconSizes;
        TipDialog.drawFramedBox(5, frame[0], frame[1], frame[2], frame[3]);
        if (loginBounds == null) {
            int layoutH = layoutHeight;
            int pw = TipDialog.panelWidth;
            loginBounds = new short[]{(short) ((screenWidth2 - pw) / 2), (short) ((layoutHeight - layoutH) / 2), (short) pw, (short) layoutH};
        }
        int rowH = TipDialog.getItemHeight(12);
        short[] box = loginBounds;
        TipDialog.drawLabeledItem(box[0] + 10, box[1] + 10, 12, box[2] - 20, "", false);
        short[] box2 = loginBounds;
        BaseRes.drawPng(1700, box2[0] + 15, box2[1] + 10 + (rowH - BaseRes.getResHeight(1700, 0)) / 2, 0);
        short[] box3 = loginBounds;
        TipDialog.drawFramedBox(5, box3[0] + 10, box3[1] + 10 + rowH + 1, box3[2] - 20, rowGap);
        if (partitionState == 2) {
            short[] box4 = loginBounds;
            TipDialog.drawFramedBox(3, box4[0] + 10 - 2, box4[1] + 10 + rowH + 1 - 3, box4[2] - 20 + 6, rowGap + 6);
        }
        String[][] list = challengeScores;
        if (list != null && list[0] != null && list[0].length != 0) {
            if (DialogUi.bufferedFlag) {
                String text = challengeScores[0][0];
                short[] box5 = loginBounds;
                TipDialog.drawColoredString(text, box5[0] + 10 + 10, box5[1] + 10 + rowH + 1 + (25 - lineHeight) / 2, 0, 8321219);
            } else {
                String[][] list2 = challengeScores;
                String text = list2[0][0];
                short[] box6 = loginBounds;
                ScrollText.draw("ServerRecentlyName", text, box6[0] + 10 + 10, box6[1] + 10 + rowH + 1 + (25 - lineHeight) / 2,
                        box6[2] - 20 - 10, partitionState == 2 && BasePaint.getStringWidth(list2[0][0]) > loginBounds[2] - 20 - 10, 8321219);
            }
            String text = partitionNames[countryFlags[0][0]];
            short[] box5 = loginBounds;
            TipDialog.drawShadowText(text, box5[0] + 10 + 10 + (box5[2] - 20 - 10) - 5 - BasePaint.getStringWidth(text),
                    loginBounds[1] + 10 + rowH + 1 + (25 - lineHeight) / 2, colorPalette[countryFlags[0][0]], 0, 0);
        } else {
            String text = Localizer.getText(1439, "", null);
            short[] box5 = loginBounds;
            TipDialog.drawShadowText(text, box5[0] + 10 + 10, box5[1] + 10 + rowH + 1 + (28 - lineHeight) / 2, 8321219, 0, 0);
        }
        if (ScrollList.getItemCount("LoginPartition") <= 0) {
            if (partitionIndex == -1) {
                partitionIndex = 0;
            }
            byte code = packetBytes[partitionIndex];
            String text = code == 0 ? Localizer.getText(1440, "", null)
                    : code == 100 ? Localizer.getText(1441, "", null)
                    : Localizer.getText(1442, "", null);
            short[] box5 = iconSizes;
            TipDialog.drawShadowText(text, box5[0] + 10, box5[1] + 5, 8321219, 0, 0);
        } else {
            if (partitionIndex == -1) {
                partitionIndex = 0;
            }
            short[] box5 = iconSizes;
            ScrollList.drawScrollBar("LoginPartition", box5[0] + box5[2] - 10, box5[1] + 7, box5[3] - 14);
            int[] clip = BasePaint.getClip();
            short[] box6 = iconSizes;
            BasePaint.setClip(box6[0], box6[1], box6[2], box6[3] - 6);
            short itemTop = ScrollList.getItemBounds("LoginPartition")[4];
            int rowPitch = ScrollList.getItemBounds("LoginPartition")[5] / ScrollList.getItemCount("LoginPartition") - 3;
            int textX = iconSizes[2] - BasePaint.getStringWidth(partitionNames[0]) - 30;
            short[] box7 = iconSizes;
            int rightEdge = box7[2] - 15;
            int left = box7[0] + 3;
            int top = box7[1] + 3;
            for (int row = 0; row < ScrollList.getItemCount("LoginPartition"); row++) {
                int rowY = ScrollList.getItemOffset("LoginPartition", row) - itemTop;
                if (rowY + rowPitch > 0) {
                    short[] box8 = iconSizes;
                    if (rowY <= box8[1] + box8[3]) {
                        int selected;
                        if (ScrollList.getSelected("LoginPartition") == row && partitionState == 0) {
                            selected = 1;
                        } else {
                            selected = 0;
                        }
                        byte idx = partitionIndex;
                        if (idx == 0 && row >= challengeScores[idx].length) {
                            TipDialog.drawShadowText(Localizer.getText(1439, "", null), left + 5, top + rowY + (rowPitch - fontHeight) / 2,
                                    8321219, 0, 0);
                        } else {
                            if (DialogUi.bufferedFlag) {
                                TipDialog.drawColoredString(challengeScores[partitionIndex][row], left + 5, top + rowY + (rowPitch - fontHeight) / 2, 0, 8321219);
                            } else {
                                String name = "targetName" + row;
                                String[][] list3 = challengeScores;
                                byte idx2 = partitionIndex;
                                ScrollText.draw(name, list3[idx2][row], left + 5, top + rowY + (rowPitch - fontHeight) / 2, textX,
                                        selected != 0 && BasePaint.getStringWidth(list3[idx2][row]) > textX, 8321219);
                            }
                            String label = partitionNames[countryFlags[partitionIndex][row]];
                            TipDialog.drawShadowText(label, left + rightEdge - 5 - BasePaint.getStringWidth(label), top + rowY + (rowPitch - fontHeight) / 2,
                                    colorPalette[countryFlags[partitionIndex][row]], 0, 0);
                        }
                        int rowTop = rowY + top;
                        TipDialog.drawLabeledItem(left + 5, rowTop + 25, 10, rightEdge - 10, "", false);
                        if (selected != 0) {
                            rowTop -= 3;
                            TipDialog.drawFramedBox(3, left - 2, rowTop, rightEdge + 6, rowPitch + 9);
                        }
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        MenuBuffer.drawMenu("LoginPartition", partitionState == 1, true);
        int hDigit = TipDialog.getDigitWidth(5);
        int gIcon = TipDialog.getIconHeight(5);
        int iconY = (bottomMargin3 - BaseRes.getResHeight(8289, 0)) / 2;
        int itemX = MenuBuffer.getItemX("LoginPartition", "PartitionAccount");
        int itemY = MenuBuffer.getItemY("LoginPartition", "PartitionAccount");
        int cx = centerX2;
        int hx = hDigit * 4;
        BaseRes.drawPng(8289, (cx - hx - BaseRes.getResWidth(8289, 0)) / 2 + itemX, iconY + itemY, 0);
        int gy = (bottomMargin3 - gIcon) / 2;
        int leftX = centerX2 + itemX - hx;
        int rowTopY = itemY + gy;
        TipDialog.drawDigit(14, 5, leftX, rowTopY);
        TipDialog.drawNumber(5, optionIndex, -1, centerX2 + itemX - hDigit * 3, rowTopY, true);
        TipDialog.drawDigit(15, 5, itemX + centerX2 - hDigit * 2, rowTopY);
        if (needsRefresh) {
            needsRefresh = false;
            DialogUi.flushBakBuffer();
        }
    }

    public static void reportLoading() {
        if (statsEnabled && !loadingSent) {
            if (PassportSender.getLoginTicket() != null && !PassportSender.getLoginTicket().equals("")) {
                pendingFlags &= -2;
                PassportSender.enqueue(112,
                        "data/game/loading.action?channel=" + GameConfig.getChannelNum() + "&account=" + PassportSender.getLoginTicket() + "&time="
                        + TipDialog.formatDateTime(BaseUtil.getCurTime()));
                loadingSent = true;
            } else {
                // No account yet: keep the report pending
                pendingFlags |= 1;
            }
        }
    }

    public static void drawGameOptions() {
        drawLogo(1628);
        MenuBuffer.drawMenu("gameoption", true, true);
        if (busy2) {
            TipDialog.drawTip();
        }
    }

    public static void requestPearlUrl() {
        if (channelCheck) {
            PassportSender.enqueue(19, "system/setting/pearl-url.action");
        }
    }

    public static void onTextConfirm(String text) {
        runPendingAction();
    }

    public static void onTextCancel(String text) {
        runPendingAction();
    }

    public static void initBulletinLayout() {
        TipDialog.getItemHeight(9);
        int screenW = TipDialog.panelWidth;
        int gap = (screenW - 10 - tabWidth * 4) / 3;
        panelWidth = (short) (screenW - 15);
        panelBottom = TipDialog.contentHeight - 15 - bottomMargin3;
        short[] rect1 = new short[4];
        rect1[0] = (short) (TipDialog.panelX + TipDialog.panelWidth - 5 - tabWidth);
        int y1 = TipDialog.panelY + TipDialog.panelHeight - 5;
        int bm1 = bottomMargin3;
        rect1[1] = (short) (y1 - bm1);
        rect1[2] = (short) tabWidth;
        rect1[3] = (short) bm1;
        listRect = rect1;
        buttonRectA = new short[]{(short) (TipDialog.panelX + 5), (short) (TipDialog.contentY + 5), (short) panelWidth, (short) (panelBottom - 5)};
        int[] rect2 = new int[4];
        rect2[0] = TipDialog.panelX + 5;
        int y2 = TipDialog.panelY + TipDialog.panelHeight - 2;
        int bm2 = bottomMargin3;
        rect2[1] = y2 - bm2;
        rect2[2] = tabWidth;
        rect2[3] = bm2;
        buttonRectB = rect2;
        int[] rect3 = new int[4];
        rect3[0] = TipDialog.panelX + 5 + tabWidth * 2 + gap * 2;
        int y3 = TipDialog.panelY + TipDialog.panelHeight - 2;
        int bm3 = bottomMargin3;
        rect3[1] = y3 - bm3;
        rect3[2] = tabWidth;
        rect3[3] = bm3;
        buttonRectC = rect3;
        int[] rect4 = new int[4];
        rect4[0] = TipDialog.panelX + 5 + tabWidth + gap;
        int y4 = TipDialog.panelY + TipDialog.panelHeight - 2;
        int bm4 = bottomMargin3;
        rect4[1] = y4 - bm4;
        rect4[2] = tabWidth;
        rect4[3] = bm4;
        buttonRectD = rect4;
        ScrollList.removeList(activityKey);
        if (accountList == null || compageValue != defaultDetail) {
            bulletinState = 0;
            int start = bulletinStartPage;
            if (start == 0) {
                requestBulletinPage(compageValue > 0 ? compageValue : 1);
            } else {
                requestBulletinPage(start);
            }
        } else {
            syncCharacters();
        }
        bulletinScroll = 0;
    }

    public static void initAccountBinding() {
        nextScreen = 10;
        int idx = 0;
        inputFocus = 0;
        rowHeight = BasePaint.getFontHeight() + 6;
        int resWidth = BaseRes.getResWidth(1744, 0);
        int x = panelX + 15;
        int y = panelY + contentHeight / 10;
        MenuBuffer.removeMenu(accountTag, true);
        MenuBuffer.addGroup(accountTag);
        for (int k = 0; k < 4; k++) {
            String key = labelText + k;
            CommandTable.addCommandValues(key, panelWidth2 - 30 - resWidth, rowHeight);
            MenuBuffer.addPositionedItem(accountTag, key, x + resWidth, (fieldSpacing + rowHeight) * k + y);
        }
        int rowH = TipDialog.getItemHeight(1);
        int bottom = screenHeight - 5;
        int gapY = rowH + 10;
        int span = bottom - gapY * 2;
        for (; idx < 2; idx++) {
            int slot = idx + 4;
            String key = labelText + slot;
            short[] ss = bindIds;
            CommandBuffer.add(key, 1, ss[slot], ss[slot], null, buttonWidth);
            MenuBuffer.addPositionedItem(accountTag, key, (screenWidth - buttonWidth) / 2, idx * gapY + span);
        }
        alterAccount = "";
        bindText2 = "";
        bindText3 = "";
        bindText4 = "";
        BaseInput.clearText();
    }

    public static void setLastChannel(int channel) {
        lastChannel = channel;
        loginMenuMode = channel;
    }

    public static void parseServerInfo(String info) {
        String[] parts = ExtAPI.split(info, "`");
        if (parts.length == 1) {
            gameText = info;
            homeText = info;
            infoText = info;
        }
        if (parts.length >= 2) {
            String first = gameText = parts[0];
            homeText = parts[1];
            if (first.equals("")) {
                gameText = "-1";
            }
            if (homeText.equals("")) {
                homeText = "-1";
            }
            if (parts.length >= 4 && (infoText = parts[3]).equals("")) {
                infoText = "-1";
            }
        }
    }

    public static void handleInputResult(String input) {
        TipDialog.setVisible(false);
        boolean digital = BaseUtil.isDigital(input);
        int ok = 1;
        if (!digital) {
            if (LoginScreen2.fcmChecked) {
                TipDialog.showWarning("");
                if (hideAfterWarning) {
                    TipDialog.setVisible(false);
                }
                LoginScreen2.fcmChecked = false;
            } else if (LoginScreen2.getCheckMode() == 0) {
                LoginScreen2.restartCheck();
            } else {
                TipDialog.showWarning(Localizer.getText(1533, "", null));
            }
            ok = 0;
        } else {
            int value = BaseUtil.intValue(input);
            if (value == 0) {
                if (LoginScreen2.getCheckMode() == 0) {
                    LoginScreen2.restartCheck();
                } else if (LoginScreen2.getCheckMode() == 1) {
                    TipDialog.showNotice(Localizer.getText(1534, "", null));
                }
            } else if (value == 1) {
                if (!hasNewInput) {
                    TipDialog.showWarning("");
                }
                LoginScreen2.fcmPassed = true;
            } else {
                if (LoginScreen2.getCheckMode() == 0) {
                    LoginScreen2.restartCheck();
                } else if (LoginScreen2.getCheckMode() == 1) {
                    short[] none = {};
                    String[] noneText = {"", ""};
                    TipDialog.showList(Localizer.getText(1535, "", null), none, noneText);
                    GameFlow.authState = 3;
                }
                ok = 0;
            }
        }
        if (ok != 0) {
            String ticket = PassportSender.getLoginTicket();
            if (ticket != null && lastAccount.equals(ticket)) {
                GameSettings.setLastResult("1");
            }
            GameSettings.setLoginReady(false);
        }
    }

    public static void fillPacketBytes(int value) {
        int idx = 3;
        while (true) {
            byte[] bytes = packetBytes;
            if (idx >= bytes.length) {
                return;
            }
            bytes[idx] = (byte) value;
            idx++;
        }
    }

    public static void startServerLogin(String name) {
        if (name.equals("-1")) {
            TipDialog.showWarning(Localizer.getText(1526, "", null));
        } else {
            countryKey2 = name;
            TipDialog.setVisible(false);
            nextScreen = 59;
            DialogUi.showIlluDialog(countryKey2, (short) -1, "", 0);
        }
    }

    public static void checkFlag(String text) {
        text.equals("1");
    }
   public static String userName;
   public static String nickName;
   public static boolean rememberPassword;
   public static String pendingMessage;
   public static boolean registerOpen;
   public static byte loginStep;
   public static String registeredAccount;
   public static String registeredPassword;
   public static byte statusNew;
   public static byte[] categoryFlags;
   public static String[][] gameIds;
   public static String[][] gameTags;
   public static byte stage;
   public static int frameCounter;
   public static byte[][] gameStatuses;
   public static String serviceTag;
   public static String[][] gameNames;
   public static int[] selectedOptions;
   public static final short[] menuTextIds;
   public static int[][] gameSizes;
   public static String[][] gameEntryPaths;
   public static String activationCode;
   public static int listState;
   public static boolean bindPrompted;
   public static byte registerStep;
   public static String[] savedCredentials;
   public static final String[][] optionValues;
   public static int[][] gameOrders;
   public static byte gameSetMode;
   public static boolean autoContinue;
   public static byte statusSaved;
   public static int[][] gameVersions;
   public static String pendingUrl;
   public static byte statusInvalid;
   public static int trailingNumber;
   public static byte statusLocked;
   public static byte[][] gameKinds;
   public static String[][][] gameResourcePaths;
   public static String[][] gameIcons;
   public static String[] categoryIds;
   public static int tickCount;
   public static int optionCount;
   public static String[][] gameDescriptions;

   public static void requestAreaType(String typeId) {
      PassportSender.enqueue(9, "common/area/type.action?session=" + PassportSender.getSessionToken() + "&channelId=" + AppConfig.getAppId() + "&gameKey=" + AppConfig.getChannelId() + "&typeId=" + typeId + "&target=11,12,13,14,15,16,17,18,19,20,21,91");
   }

   public static void tryOpenLogin(String arg) {
      if (BaseExt.getCurPatForm() != 3 || GameConfig.getMotherChannelId().equals("gamebox")) {
         sendActivateRequest();
      }

   }

   public static void clearPendingUrl(String arg) {
      pendingUrl = null;
   }

   public static void setBaseUrl(String url) {
      if (url.startsWith("http")) {
         AppConfig.backupHost = url.endsWith("/") ? url : url + "/";
         validateChannel();
      }

   }

   public static void setNickName(String name) {
      nickName = name;
   }

   public static void setTipText(String text) {
      tipText = text;
   }

   public static void setPassword(String text) {
      password = text;
   }

   public static void setRegisterOpen(boolean open) {
      registerOpen = open;
   }

   public static void handleRegisterResponse(String response) {
      if (response.startsWith("-")) {
         String[] parts = ExtAPI.split(response, "`");
         String message = "";
         if (parts != null && parts.length >= 2) {
            message = parts[1];
            BaseUtil.println(message);
            TipDialog.showWarning(message);
         } else if (response.startsWith("-1")) {
            BaseUtil.println("注册失败，用户名已存在。");
            message = Localizer.getText(1490, "di_提示注败名在", null);
            TipDialog.showWarning(message);
         } else if (response.startsWith("-8")) {
            BaseUtil.println("注册失败，注册已关闭。");
            message = Localizer.getText(1521, "di_提示注册关闭", null);
            TipDialog.showWarning(message);
         } else if (response.startsWith("-9")) {
            BaseUtil.println("注册失败，其它错误。");
            message = Localizer.getText(1522, "di_提示注败它错", null);
            TipDialog.showWarning(message);
         }
      } else {
         if (GameConfig.getChannelId().equals("UCZBIOS") || GameConfig.getChannelId().equals("UCDWSGIOS")) {
            ChannelConfig.setChannel(ChannelConfig.options[1]);
         }

         BaseUtil.println("注册成功");
         String[] parts = ExtAPI.split(response, "`");
         PassportSender.setSessionToken(parts[0]);
         registeredAccount = parts[1];
         if (parts.length >= 3) {
            registeredPassword = parts[2];
         } else {
            registeredPassword = savedCredentials[1];
         }

         String text = Localizer.getText(1447, "di_注册成功", null);
         text = text + "\n" + Localizer.getText(1366, "di_账号", null) + ":" + registeredAccount + "\n" + Localizer.getText(1367, "di_密码", null) + ":" + registeredPassword;
         initRegisterSuccess(text);
         TipDialog.setVisible(false);
      }

   }

   public static void handleTransferResponse(String response) {
      if (ScriptManager.getLoginMode() == 1) {
         String[] parts = ExtAPI.split(response, "`");
         if (parts == null || parts.length <= 0) {
            TipDialog.showWarning(Localizer.getText(2197, "di_转服请求失败", null));
            return;
         }

         if (parts.length == 1) {
            if (parts[0].equals("1")) {
               TipDialog.showMessage(Localizer.getText(1531, "di_提示转服成功", null), 0);
               TipDialog.setVisible(false);
               FeatureFlags.nextState = 6;
            } else {
               TipDialog.showWarning(Localizer.getText(1530, "di_提示转服失败", null));
            }
         } else {
            String serverText = parts[1].trim();
            if (parts[0].equals("1")) {
               String text = FeatureFlags.useLocalTexts() ? Localizer.getText(2802, "di_转服成功", null) : serverText;
               String loginHint = Localizer.getText(1452, "di_直接登录", null);
               text = text + "\n" + loginHint;
               TipDialog.showMessage(text, 0);
               TipDialog.setVisible(false);
               FeatureFlags.nextState = 6;
            } else {
               TipDialog.showWarning(FeatureFlags.useLocalTexts() ? Localizer.getText(1530, "di_提示转服失败", null) : serverText);
            }
         }
      } else {
         String[] parts = ExtAPI.split(response, "`");
         if (parts == null || parts.length <= 0) {
            TipDialog.showWarning(Localizer.getText(2197, "di_转服请求失败", null));
            return;
         }

         if (parts.length == 1) {
            if (parts[0].equals("1")) {
               enterSession(Localizer.getText(1531, "di_提示转服成功", null));
            } else {
               TipDialog.showWarning(Localizer.getText(1530, "di_提示转服失败", null));
            }
         } else {
            String serverText = parts[1].trim();
            if (parts[0].equals("1")) {
               if (FeatureFlags.useLocalTexts()) {
                  serverText = Localizer.getText(1531, "di_提示转服成功", null);
                  enterSession(serverText);
               } else {
                  serverText = serverText + "\n" + Localizer.getText(1452, "di_直接登录", null);
                  enterSession(serverText);
               }
            } else {
               TipDialog.showWarning(serverText);
            }
         }
      }

   }

   public static void startByStage() {
      if (stage == 0) {
         drawChallengeList();
      } else if (stage == 1) {
         drawCharacterList();
      } else if (stage == 2) {
         ArmyScreen2.drawIllustration((String)null, (short)3540);
      } else if (stage == 3 || stage == 4) {
         TipDialog.drawTip();
      }

   }

   public static void handleSyncResponse(String response) {
      if (!response.equals("-1")) {
         String[] parts = ExtAPI.split(response, "`");
         if (parts.length >= 2) {
            PassportSender.setLoginTicket(parts[1]);
         }

         if (autoContinue) {
            runPendingAction();
         }
      }

   }

   public static void handleLoginRecord(byte[] data) {
      BaseIO.openDis(data, "reg");
      byte status = BaseIO.readByte("reg");
      if (status == statusSaved) {
         showListByIndex(2);
         loadRewardData("reg");
         String[] credentials = savedCredentials;
         String name = userName = credentials[0];
         String pass = password = credentials[1];
         GameSettings.saveAccount(name, !rememberPassword ? "" : pass, "", rememberPassword);
      } else if (status == statusNew) {
         showListByIndex(11);
      } else if (status == statusInvalid) {
         showListByIndex(3);
      } else if (status == 4) {
         showListByIndex(11);
      } else if (status == statusLocked) {
         showListByIndex(6);
      }

      BaseIO.closeDis("reg");
   }

   public static void checkFlagOne(String flag) {
      flag.equals("1");
   }

   public static void drawGameList() {
      DialogUi.drawTitle((short)8320);
      MenuBuffer.drawMenu("gameset", gameSetMode == 1, true);
      short[] bounds = ScrollList.getItemBounds("gameset");
      short left = bounds[0];
      short top = bounds[1];
      short width = bounds[2];
      short height = bounds[3];
      boolean scrollBarShown = ScrollList.drawScrollBar("gameset", left + width, top + 5, height - 10);
      short scroll = bounds[4];
      width += scrollBarShown ? 0 : 20;
      int[] clip = BasePaint.getClip();
      BasePaint.setClip(left, top, width, height);

      for(int index = 0; index < ScrollList.getItemCount("gameset"); ++index) {
         int offset = ScrollList.getItemOffset("gameset", index);
         if (offset + 30 - scroll > 0 && offset - scroll <= height) {
            boolean selected;
            if (ScrollList.getSelected("gameset") == index) {
               selected = true;
            } else {
               selected = false;
            }

            int rowY = top + offset;
            TipDialog.drawFramedBox(5, left, rowY - scroll, width, 30);
            int textY = top - scroll + offset;
            TipDialog.drawColoredString(optionLabels[index], left + 5, textY + (30 - fontHeight) / 2, 0, selected ? 8321219 : DialogUi.textColors[2]);
            String valueText = "[" + optionValues[index][selectedOptions[index]] + "]";
            TipDialog.drawColoredString(valueText, left + width - BasePaint.getStringWidth(valueText) - 10, textY + (30 - fontHeight) / 2, 0, selected ? 16383799 : DialogUi.textColors[2]);
            if (selected) {
               TipDialog.drawFramedBox(3, left - 2, rowY - 3 - scroll, width + 4, 36);
            }
         }
      }

      BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
   }

   public static void parseGameList(String response) {
      if (response.equals("-1")) {
         fillPartitionStatus(-1);
      } else if (response.equals("-2")) {
         fillPartitionStatus(-2);
      } else if (response.equals("-3")) {
         fillPartitionStatus(-3);
      } else {
         fillPartitionStatus(0);
         String[] lines = ExtAPI.split(response, "\n");
         int count;
         if (lines != null) {
            count = lines.length;
         } else {
            count = 0;
         }

         String[] entryCategories = new String[count];
         String[] entryIds = new String[count];
         String[] entryTags = new String[count];
         String[] entryNames = new String[count];
         String[] entryDescriptions = new String[count];
         String[] entryPaths = new String[count];
         int[] entryVersions = new int[count];
         int[] entrySizes = new int[count];
         int[] entryOrders = new int[count];
         byte[] entryStatuses = new byte[count];
         String[] entryIcons = new String[count];
         byte[] entryKinds = new byte[count];
         int[] categoryCounts = new int[categoryIds.length];

         for(int i = 0; i < count; ++i) {
            String[] fields = ExtAPI.split(lines[i], "`");
            entryCategories[i] = fields[0];
            entryIds[i] = fields[1];

            // entries of an unknown category are counted under the third category
            int category = 0;
            while(true) {
               if (category >= categoryIds.length) {
                  category = 2;
                  break;
               }

               if (categoryIds[category].equals(entryCategories[i])) {
                  break;
               }

               ++category;
            }

            categoryCounts[category]++;
            entryNames[i] = fields[2];
            entryDescriptions[i] = fields[3];
            entryPaths[i] = fields[4];
            entryVersions[i] = BaseUtil.intValue(fields[5]);
            entrySizes[i] = BaseUtil.intValue(fields[6]);
            entryStatuses[i] = (byte)BaseUtil.intValue(fields[7]);
            entryIcons[i] = fields[8];
            entryKinds[i] = (byte)BaseUtil.intValue(fields[9]);
            entryOrders[i] = BaseUtil.intValue(fields[10]);
            entryTags[i] = fields[11];
         }

         String gameRoot = "/game/" + AppConfig.getAppId();

         for(int category = 0; category < categoryIds.length; ++category) {
            int slot = 0;

            for(int i = 0; i < count; ++i) {
               if (entryCategories[i].equals(categoryIds[category])) {
                  if (gameIds[category] == null || gameIds[category].length <= 0) {
                     gameIds[category] = new String[categoryCounts[category]];
                     gameTags[category] = new String[categoryCounts[category]];
                     gameNames[category] = new String[categoryCounts[category]];
                     gameDescriptions[category] = new String[categoryCounts[category]];
                     gameKinds[category] = new byte[categoryCounts[category]];
                     gameSizes[category] = new int[categoryCounts[category]];
                     gameOrders[category] = new int[categoryCounts[category]];
                     gameIcons[category] = new String[categoryCounts[category]];
                     gameStatuses[category] = new byte[categoryCounts[category]];
                     gameEntryPaths[category] = new String[categoryCounts[category]];
                     gameResourcePaths[category] = new String[categoryCounts[category]][];
                     gameVersions[category] = new int[categoryCounts[category]];
                  }

                  gameIds[category][slot] = entryIds[i];
                  gameNames[category][slot] = entryNames[i];
                  gameDescriptions[category][slot] = entryDescriptions[i];
                  gameKinds[category][slot] = entryKinds[i];
                  gameSizes[category][slot] = entrySizes[i];
                  gameOrders[category][slot] = entryOrders[i];
                  gameIcons[category][slot] = entryIcons[i];
                  gameStatuses[category][slot] = entryStatuses[i];
                  String[] paths = ExtAPI.split(entryPaths[i], "Y");
                  gameEntryPaths[category][slot] = paths[0];
                  if (paths.length > 1) {
                     gameResourcePaths[category][slot] = new String[paths.length - 1];

                     for(int p = 0; p < paths.length - 1; ++p) {
                        gameResourcePaths[category][slot][p] = paths[p + 1];
                     }
                  } else {
                     gameResourcePaths[category][slot] = new String[]{gameRoot + "/res/", gameRoot + "/other/"};
                  }

                  gameVersions[category][slot] = entryVersions[i];
                  gameTags[category][slot] = entryTags[i];
                  ++slot;
               }
            }
         }

         startPartitionLoad();
      }

   }

   public static void handleLoginResponse(String response) {
      String[] head = ExtAPI.split(response, "`");
      if (head[0].startsWith("-") && BaseUtil.intValue(head[0]) < 0) {
         String message = "";
         if (head.length < 2) {
            message = Localizer.getText(1527, "di_提示登陆失败", null);
         } else {
            message = head[1];
         }

         TipDialog.showWarning(message);
      } else {
         TipDialog.setVisible(false);
         String[] lines = ExtAPI.split(response, "\n", false);
         String[] account = ExtAPI.split(lines[0], "`");
         PassportSender.setSessionToken(account[0]);
         PassportSender.setPassportTicket(account[1]);
         String boundId = account[2];
         if (boundId.equals("00000000000")) {
            boundId = "";
         }

         GameSettings.setSessionId(boundId);
         if (boundId.equals("") && ScriptManager.getSetting(13) == 0) {
            TipDialog.setVisible(true);
            bindPrompted = true;
            TipDialog.showMessage(Localizer.getText(1523, "di_提示未绑定", null), 0);
         }

         if (!account[account.length - 2].equals("") && account.length > 4) {
            TipDialog.setVisible(true);
            TipDialog.showMessage(account[account.length - 2], 1);
         }

         BaseUtil.intValue(account[account.length - 1]);
         String[] categoryParts = new String[0];
         if (!lines[1].equals("")) {
            categoryParts = ExtAPI.split(lines[1], "`", false);
         }

         String[] fixedNames = new String[]{"最近", "推荐", "全部"};
         int categoryTotal;
         if (categoryParts != null) {
            categoryTotal = categoryParts.length + 3;
            categoryIds = new String[categoryTotal];
            categoryNames = new String[categoryTotal];
            categoryFlags = new byte[categoryTotal];

            for(int i = 0; i < categoryTotal; ++i) {
               if (i < 3) {
                  categoryIds[i] = "" + (i + 1);
                  categoryNames[i] = fixedNames[i];
                  categoryFlags[i] = 0;
               } else {
                  String[] pair = ExtAPI.split(categoryParts[i - 3], ":");
                  categoryIds[i] = pair[0];
                  categoryNames[i] = pair[1];
                  categoryFlags[i] = -100;
               }
            }
         } else {
            categoryTotal = 3;
         }

         String[] entries;
         if (GameConfig.getSpecialAttr() == 1) {
            // only entries marked "体验" are kept
            int trialCount = 0;

            for(int i = 0; i < lines.length - 3; ++i) {
               if (lines[i + 2].indexOf("体验") >= 0) {
                  ++trialCount;
               }
            }

            entries = new String[trialCount];
            int slot = 0;

            for(int i = 0; i < lines.length - 3; ++i) {
               int line = i + 2;
               if (lines[line].indexOf("体验") >= 0) {
                  entries[slot] = lines[line];
                  ++slot;
               }
            }
         } else {
            int entryCount = lines.length - 3;
            entries = new String[entryCount];

            for(int i = 0; i < entryCount; ++i) {
               entries[i] = lines[i + 2];
            }
         }

         int count = entries.length;
         String[] entryCategories = new String[count];
         String[] entryIds = new String[count];
         String[] entryTags = new String[count];
         String[] entryNames = new String[count];
         String[] entryDescriptions = new String[count];
         String[] entryPaths = new String[count];
         int[] entryVersions = new int[count];
         int[] entrySizes = new int[count];
         int[] entryOrders = new int[count];
         byte[] entryStatuses = new byte[count];
         String[] entryIcons = new String[count];
         byte[] entryKinds = new byte[count];
         int[] categoryCounts = new int[categoryTotal];

         for(int i = 0; i < count; ++i) {
            String[] fields = ExtAPI.split(entries[i], "`");
            entryCategories[i] = fields[0];
            entryIds[i] = fields[1];

            // entries of an unknown category are counted under the third category
            int category = 0;
            while(true) {
               if (category >= categoryIds.length) {
                  category = 2;
                  break;
               }

               if (categoryIds[category].equals(entryCategories[i])) {
                  break;
               }

               ++category;
            }

            categoryCounts[category]++;
            entryNames[i] = fields[2];
            entryDescriptions[i] = fields[3];
            entryPaths[i] = fields[4];
            entryVersions[i] = BaseUtil.intValue(fields[5]);
            entrySizes[i] = BaseUtil.intValue(fields[6]);
            entryStatuses[i] = (byte)BaseUtil.intValue(fields[7]);
            entryIcons[i] = fields[8];
            entryKinds[i] = (byte)BaseUtil.intValue(fields[9]);
            entryOrders[i] = BaseUtil.intValue(fields[10]);
            entryTags[i] = fields[11];
         }

         gameIds = new String[categoryTotal][];
         gameTags = new String[categoryTotal][];
         gameNames = new String[categoryTotal][];
         gameDescriptions = new String[categoryTotal][];
         gameKinds = new byte[categoryTotal][];
         gameSizes = new int[categoryTotal][];
         gameOrders = new int[categoryTotal][];
         gameIcons = new String[categoryTotal][];
         gameStatuses = new byte[categoryTotal][];
         gameEntryPaths = new String[categoryTotal][];
         gameResourcePaths = new String[categoryTotal][][];
         gameVersions = new int[categoryTotal][];
         String gameRoot = "/game/" + AppConfig.getAppId();

         for(int category = 0; category < categoryTotal; ++category) {
            gameIds[category] = new String[categoryCounts[category]];
            gameTags[category] = new String[categoryCounts[category]];
            gameNames[category] = new String[categoryCounts[category]];
            gameDescriptions[category] = new String[categoryCounts[category]];
            gameKinds[category] = new byte[categoryCounts[category]];
            gameSizes[category] = new int[categoryCounts[category]];
            gameOrders[category] = new int[categoryCounts[category]];
            gameIcons[category] = new String[categoryCounts[category]];
            gameStatuses[category] = new byte[categoryCounts[category]];
            gameEntryPaths[category] = new String[categoryCounts[category]];
            gameResourcePaths[category] = new String[categoryCounts[category]][];
            gameVersions[category] = new int[categoryCounts[category]];
            int slot = 0;

            for(int i = 0; i < count; ++i) {
               if (entryCategories[i].equals(categoryIds[category])) {
                  gameIds[category][slot] = entryIds[i];
                  gameNames[category][slot] = entryNames[i];
                  gameDescriptions[category][slot] = entryDescriptions[i];
                  gameKinds[category][slot] = entryKinds[i];
                  gameSizes[category][slot] = entrySizes[i];
                  gameOrders[category][slot] = entryOrders[i];
                  gameIcons[category][slot] = entryIcons[i];
                  gameStatuses[category][slot] = entryStatuses[i];
                  String[] paths = ExtAPI.split(entryPaths[i], "Y");
                  gameEntryPaths[category][slot] = paths[0];
                  if (paths.length > 1) {
                     gameResourcePaths[category][slot] = new String[paths.length - 1];

                     for(int p = 0; p < paths.length - 1; ++p) {
                        gameResourcePaths[category][slot][p] = paths[p + 1];
                     }
                  } else {
                     gameResourcePaths[category][slot] = new String[]{gameRoot + "/res/", gameRoot + "/other/"};
                  }

                  gameVersions[category][slot] = entryVersions[i];
                  gameTags[category][slot] = entryTags[i];
                  ++slot;
               }
            }
         }

         String lastLine = lines[lines.length - 1];
         if (lastLine != null && !lastLine.equals("") && BaseUtil.isDigital(lastLine)) {
            trailingNumber = BaseUtil.intValue(lastLine);
         }

         finishAction(0);
         validateSession(PassportSender.getSessionToken());
      }

   }

	public static int indent;
	/** 用户名 */
	public static String lastUserName;
	public static long[][] rewardIds;
	public static String[][] rewardNames;
	public static String[][] rewardTexts;
	public static String[][] rewardDescs;
	public static byte[][] rewardTypes;
	public static int[][] rewardCounts;
	public static int pendingOrgNum;
	public static int serverGroupIndex;
	public static byte[] unitBytes;
	public static int areaCode;
	public static String statusMsg;
	public static byte socketState;
	public static String[] accountTexts;
	public static String controlMsg;

	/**
	 * 解析获取到的角色信息
	 * */
	public static void applyServerData(String info) {
		String[] temp1 = ExtAPI.split(info,
				"`");

		if (temp1 != null && temp1.length > 0) {
			if (temp1[0].equals("1")) {
				int num = BaseUtil.intValue(temp1[1]);
				charatorIds = new long[num];
				charNames = new String[num];
				charIconIds = new int[num];
				charLevels = new byte[num];
				charTitles = new String[num];
				charTitleValues = new String[num];
				int p = 2;
				for (int i = 0; i < num; i++, p += 4) {
					charatorIds[i] = BaseUtil.longValue(temp1[p]);
					charNames[i] = temp1[p + 1];
					charLevels[i] = (byte) BaseUtil.intValue(temp1[p + 2]);
					charIconIds[i] = BaseUtil.intValue(temp1[p + 3]);
					charTitles[i] = null;
					charTitleValues[i] = null;
				}
				String[] pics = new String[BaseUtil.intValue(temp1[p++])];
				int count = 0;
				int j = 0;
				for (int i = 0; i < pics.length; i++) {
					pics[i] = temp1[p++];
					for (j = 0; j < cfgTable2[2].length; j++) {
						if (pics[i].equals(cfgTable2[2][j])) {
							count++;
							break;
						}
					}
				}
				j = 0;
				indexMap = new int[count];
				count = 0;
				for (int i = 0; i < pics.length; i++) {
					for (j = 0; j < cfgTable2[2].length; j++) {
						if (pics[i].equals(cfgTable2[2][j])) {
							indexMap[count++] = j;
							break;
						}
					}
				}
				challengeTitle = temp1[p];
				// 登录成功后转角色列表界面
				resetSceneState();
				TipDialog.setVisible(false);

			} else if (temp1[0].equals("2")) {
				int num = BaseUtil.intValue(temp1[1]);
				charatorIds = new long[num];
				charNames = new String[num];
				charIconIds = new int[num];
				charLevels = new byte[num];
				charTitles = new String[num];
				charTitleValues = new String[num];
				int p = 2;
				for (int i = 0; i < num; i++, p += 4) {
					charatorIds[i] = BaseUtil.longValue(temp1[p]);
					charNames[i] = temp1[p + 1];
					charLevels[i] = (byte) BaseUtil.intValue(temp1[p + 2]);
					charIconIds[i] = BaseUtil.intValue(temp1[p + 3]);
					charTitles[i] = null;
					charTitleValues[i] = null;
				}
				String[] pics = new String[BaseUtil.intValue(temp1[p++])];
				int count = 0;
				int j = 0;
				for (int i = 0; i < pics.length; i++) {
					pics[i] = temp1[p++];
					for (j = 0; j < cfgTable2[2].length; j++) {
						if (pics[i].equals(cfgTable2[2][j])) {
							count++;
							break;
						}
					}
				}
				j = 0;
				indexMap = new int[count];
				count = 0;
				for (int i = 0; i < pics.length; i++) {
					for (j = 0; j < cfgTable2[2].length; j++) {
						if (pics[i].equals(cfgTable2[2][j])) {
							indexMap[count++] = j;
							break;
						}
					}
				}
				challengeTitle = temp1[p];
				// 登录成功后转角色列表界面
				resetSceneState();
				TipDialog.setVisible(false);
			} else if (temp1.length == 1) {
				TipDialog.showWarning(Localizer.getText(1530, "", null));
			} else {
				TipDialog.showWarning(temp1[1]);
			}
		} else {
			TipDialog.showWarning(Localizer.getText(1530, "", null));
		}
	}

	public static void sendLastTimeReport() {
		PacketBuffer.add((short) 4107,
				longToBytes(chosenCountry));
		showListByIndex(24);
	}

	/**
	 * 加载角色列表数据
	 */
	public static void loadGameData(String info) {
		byte result = BaseIO.readByte(info);
		resetPendingAction();
		if (result == 0) {
			byte size = BaseIO.readByte(info);
			charatorIds = new long[size];
			charNames = new String[size];
			charIconIds = new int[size];
			charLevels = new byte[size];
			charTitles = new String[size];
			charTitleValues = new String[size];
			for (int i = 0; i < size; i++) {
				// 角色id，角色名字
				charatorIds[i] = BaseIO.readLong(info);
				charNames[i] = BaseIO.readUTF(info);
				// 角色头像，角色的等级
				charIconIds[i] = BaseIO.readShort(info);
				charLevels[i] = BaseIO.readByte(info);
				charTitles[i] = BaseIO.readUTF(info);
				charTitleValues[i] = BaseIO.readUTF(info);
			}
			updateCharators();
			nextScreen = 54;
		} else {
			TipDialog.showWarning(Localizer.getText(1528, "", null));
		}
	}

	public static void onResultOk(String msg) {
		if (msg.indexOf("\"result\":1") >= 0) {
			autoRefresh = true;
			reportArrival();
		}
	}

	public static void clearActivityRecord(String s) {
		if (s.indexOf("10000") > 0) {
			BaseIO.openRms("activite_msg");
			BaseIO.setRecord("activite_msg", 1, new byte[] { 0 });
			BaseIO.closeRms("activite_msg");
		}
	}

	public static void enterSession(String s) {
		nextScreen = 58;
		entryState = 4;
		TipDialog.showTipWithOffset(s, 0);
		TipDialog.setNotice(false);
		TipDialog.setVisible(false);
	}

	public static void parseItemList(String message) {
		final String[] temp = ExtAPI.split(message, "`");
		if (temp[0].startsWith("-") && BaseUtil.intValue(temp[0]) < 0) {
			TipDialog.showWarning(temp[1]);
		} else {
			// 公告的单个信息
			String[] s1 = ExtAPI.split(message, "\n");
			// 最后一行是分页信息
			focusIndex2 = s1.length - 1;
			promptTexts = new String[focusIndex2];
			seqIndices = new int[focusIndex2];
			rowNames = new String[focusIndex2];
			endTimes = new String[focusIndex2];
			accountList = new String[focusIndex2];
			serverUrls = new String[focusIndex2];
			unitBytes = new byte[focusIndex2];
			// 公告信息解析
			for (int i = 0; i < focusIndex2; i++) {
				// 信息分隔
				String[] s2 = ExtAPI.split(s1[i], "`");
				// 分配信息
				if (s2.length > 0) {
					promptTexts[i] = s2[0];
					if (BaseUtil.isDigital(s2[1])) {
						seqIndices[i] = BaseUtil.intValue(s2[1]);
					}
					rowNames[i] = s2[2];
					endTimes[i] = s2[3];
					accountList[i] = s2[4];
					if (BaseUtil.isDigital(s2[5])) {
						unitBytes[i] = (byte) BaseUtil.intValue(s2[5]);
					}
				} else {
					promptTexts[i] = "";
					seqIndices[i] = 0;
					rowNames[i] = "";
					endTimes[i] = "";
					accountList[i] = "";
					unitBytes[i] = 0;
				}
			}

			// 信息分页
			String[] tlas = ExtAPI.split(s1[focusIndex2],
					"`");
			if (BaseUtil.isDigital(tlas[0])) {
				BaseUtil.intValue(tlas[0]);
			}
			// 总页数
			if (BaseUtil.isDigital(tlas[1])) {
				maxCompage = BaseUtil.intValue(tlas[1]);
			}
			// 当前显示页数
			if (BaseUtil.isDigital(tlas[2])) {
				defaultDetail = BaseUtil.intValue(tlas[2]);
				compageValue = defaultDetail;
			}
			// 公告总数
			if (BaseUtil.isDigital(tlas[3])) {
				BaseUtil.intValue(tlas[3]);
			}
			syncCharacters();
		}
	}

	public static void handleLoginReply(String message) {
		byte b = BaseIO.readByte(message);
		BaseIO.readUTF(message);
		if (b == 0) {
			PacketBuffer.add((short) 4100,
					buildLoginData());
			showListByIndex(1);
		} else {
			showListByIndex(26);
		}
	}

	/**
	 * 读取游戏中的一些配置数据
	 */
	public static void loadRewardData(String info) {
		rewardIds = new long[2][];

		rewardTexts = new String[2][];
		rewardNames = new String[2][];
		rewardDescs = new String[2][];
		rewardTypes = new byte[2][];
		rewardCounts = new int[2][];
		for (int j = 0; j < 2; j++) {
			byte ys = BaseIO.readByte(info);
			rewardIds[j] = new long[ys];

			rewardTexts[j] = new String[ys];
			rewardNames[j] = new String[ys];
			rewardDescs[j] = new String[ys];
			rewardTypes[j] = new byte[ys];
			rewardCounts[j] = new int[ys];
			for (int i = 0; i < ys; i++) {
				rewardIds[j][i] = BaseIO.readLong(info);
				rewardNames[j][i] = BaseIO.readUTF(info);
				rewardTexts[j][i] = BaseIO.readUTF(info);
				rewardDescs[j][i] = BaseIO.readUTF(info);
				rewardTypes[j][i] = BaseIO.readByte(info);
				rewardCounts[j][i] = BaseIO.readShort(info);
			}
		}
	}

	public static void handleRegisterReply(String message) {
		byte n = BaseIO.readByte(message);
		if (n == 0) {
			TipDialog
					.showWarning(Localizer.getText(2140, "", null));
			GameFlow.authState = 4;
		} else {
			short[] flagSuc = {};
			String[] name = { "", "" };
			TipDialog.showWithIcons(
					Localizer.getText(1535, "", null), flagSuc,
					name);
			GameFlow.authState = 3;
		}
	}

	public static void finishAction(int i) {
		if (i == 0) {
			buildLoginLayout();
			updatePartitionLogin();
			GameSettings.saveAccount(tipText, hintText, "", autoLogin);
		} else {
			TipDialog.showWarning(Localizer
					.getText(1506, "", null));
		}
	}

	public static void setScreenState(int i) {
		nextScreen = i;
	}

	public static void initTreatyPage(String[] loginMessages) {
		LoginScreen.loginMessages = loginMessages;
		String[] name = new String[] { "", "", "", "" };
		// 设置信息框的位置与大小
		panelWidth = (short) (DialogUi.dialogRect[2] - 10);
		panelHeight = (short) (DialogUi.dialogRect[5] - 10);
		// 设置页面选项框的宽度
		int w = TipDialog.getItemWidth(40);
		// 设置页面选择之间的间距
		int spacing = (DialogUi.dialogRect[2] - w * 4) / 3;
		MenuBuffer.removeMenu("treaty", true);
		CommandBuffer.add(name[0], 40, 2612,
				2612, "", w);
		CommandBuffer.add(name[1], 40, 2617,
				2617, "", w);
		CommandBuffer.add(name[2], 40, 2547, 2547, "", w);
		CommandBuffer.addWithCode(name[3], DialogUi.getWideButtonsWidth(),
				DialogUi.getButtonHeight());
		if (MenuBuffer.addGroup("treaty") == 0) {
			int buttonRowY = DialogUi.buttonY;
			MenuBuffer.addPositionedItem("treaty", name[0],
					DialogUi.dialogRect[0], buttonRowY);
			MenuBuffer.addPositionedItem("treaty", name[1],
					DialogUi.dialogRect[0] + (spacing + w) * 2, buttonRowY);
			MenuBuffer.addPositionedItem("treaty", name[2],
					DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - w,
					buttonRowY);
			MenuBuffer.addPositionedItem("treaty", name[3], DialogUi.dialogRect[0]
					+ spacing + w + (w - DialogUi.getWideButtonsWidth()) / 2,
					buttonRowY + (TipDialog.getItemHeight(40) - DialogUi.getButtonHeight()) / 2);

		}
		currentPageIndex = 0;
		showTreatyText(loginMessages[0]);
		agreeState = 0;
	}

	public static void onRoleSelected(String message) {
		if (autoRefresh) {
			pendingMessage = message;
			if (PassportSender.getLoginTicket() == null
					|| PassportSender.getLoginTicket().equals("")) {
				// 尚无登录票据时记下待发送标记
				pendingFlags |= 4;
			} else {
				pendingFlags &= 0xfffffffb;
				PassportSender.enqueue(
						111,
						"data/game/role.action?channel="
								+ GameConfig.getChannelNum() + "&account="
								+ PassportSender.getLoginTicket() + "&role="
								+ message + "&time="
								+ TipDialog.formatTime(BaseUtil.getCurTime()));
				areaKey = currentServerKey;
				if (ScriptManager.channelType == 1) {
					areaKey = LoginScreen2.productName;
				}
			}
		}
	}

	public static void validateSession(String mess) {
		PassportSender.enqueue(
				18,
				"system/user/validate.action?session="
						+ mess + "&target=1,2");
	}

	public static void handleBindReply(String s) {
		byte result = BaseIO.readByte(s);
		if (ScriptManager.getPlatformCode() == 1) {
			if (result == 0) {
				LoginScreen2.sendLoginBaseInfo(
						PassportSender.getPassportTicket(),
						PassportSender.getSessionToken(),
						GameConfig.getChannelNum());
				TipDialog.showNotice(Localizer.getText(1611, "", null));
			} else {
				LoginScreen2.layoutActivationDialog();
				TipDialog.showWarning(Localizer.getText(1532, "", null));
			}
		} else {
			if (result != 1) {
				nextScreen = 61;
				initActivationDialog();
				TipDialog.showWarning(Localizer.getText(1532, "", null));
			}
		}
	}

	public static void onPasswordChanged(String the) {
		if (the.equals("1")) {
			BaseUtil.println("修改密码成功");
			TipDialog.showWarning(Localizer
					.getText(1524, "", null));
		} else {
			BaseUtil.println("");
			TipDialog.showWarning(Localizer
					.getText(1525, "", null));
		}
	}

	public static void handleLoginResult(String msg) {
		byte t = BaseIO.readByte(msg);
		String message = BaseIO.readUTF(msg);
		if (ScriptManager.getPlatformCode() == 1) {
			if (t == 0) {
				TipDialog.setVisible(false);
			} else {
				if (t == -1) {
					LoginScreen2.sendLoginBaseInfo(PassportSender.getPassportTicket(), PassportSender.getSessionToken(), GameConfig.getChannelNum());
					TipDialog.showNotice(message + "\n" + Localizer.getText(1451, "", null));
				} else {
					TipDialog.showWarning(message);
				}
			}
		} else {
			resetPendingAction();
			if (t == 0) {
				TipDialog.setVisible(false);
			} else {
				TipDialog.showWarning(message);
			}
		}
	}

	public static void handleServerInfo(String s) {
		String[] temp = ExtAPI.split(s, "`");
		if (temp[0].startsWith("-") && BaseUtil.intValue(temp[0]) < 0) {
			TipDialog.showWarning(temp[1]);
		} else {
			// 公告信息解析
			String[] str = ExtAPI.split(s, "`");
			String key = str[0]; // 得到关键字
			int pos = indexOfString(promptTexts, key);
			serverUrls[pos] = str[1];
			// 公告详细内容
			detailText = serverUrls[pos];
			nextScreen = 52;
			layoutSysDetail(detailText);
			TipDialog.setVisible(false);
		}
	}

	public static void requestBulletin(String string) {
		PassportSender.enqueue(
				8,
				"common/bulletin/read.action?session="
						+ PassportSender.getSessionToken() + "&bulletinId="
						+ string + "&target=1,6,91");
	}

	public static void selectRole(String message) {
		if (message.equals("-1")) {
			TipDialog
					.showWarning(Localizer.getText(1406, "", null));
		} else {
			nameText = message;
			DialogUi.showIlluDialog(message, (short) 5977, null, 0);
			nextScreen = 60;
			TipDialog.setVisible(false);
		}
	}

	public static int resolveLoginPartition() {
		if (partitionState == 1) {
			byte select = MenuBuffer.getSelected("LoginPartition");
			if (select == 0) {
				nextScreen = 50;
				compageValue = 1;
				clearServerTables();
				layoutPanels();
			} else if (select == 1) {
				openHomeScreen();
				clearGroupTables();

			}

		} else if (partitionState == 0 || partitionState == 2) {
			int select = ScrollList.getSelected("LoginPartition");
			String cfgName;
			int indexId;
			int zoneFlag;
			String countryCode;

			String countryUrl;
			String[] notice;
			byte flag;
			String note;
			if (partitionState == 2) {
				if (challengeScores == null
						|| challengeScores[0] == null
						|| challengeScores[0].length == 0) {
					return -1;
				}
				cfgName = cfgTable[0][0];
				currentServerKey = cfgTable2[0][0];
				indexId = countryIds2[0][0];
				zoneFlag = colorTable[0][0];
				countryCode = countryCodes2[0][0];
				countryUrl = countryUrls[0][0];
				notice = groupTable[0][0];
				flag = countryFlags[0][0];
				note = groupNamesAlt[0][0];
			} else {
				cfgName = cfgTable[partitionIndex][select];
				currentServerKey = cfgTable2[partitionIndex][select];
				indexId = countryIds2[partitionIndex][select];
				zoneFlag = colorTable[partitionIndex][select];
				countryCode = countryCodes2[partitionIndex][select];
				countryUrl = countryUrls[partitionIndex][select];
				notice = groupTable[partitionIndex][select];
				flag = countryFlags[partitionIndex][select];
				note = groupNamesAlt[partitionIndex][select];
			}
			AppConfig.setAlternateUrl(countryUrl);
			AppConfig.setSessionId(note);
			if (indexId > AppConfig.getChannelCode()) {
				showListByIndex(29);
				return -1;
			}
			if (flag == 0) {
				AppConfig.setUserToken(countryCode);
				TipDialog.showNotice(Localizer.getText(1465, "", null));
				requestCharacterInfo(currentServerKey);
				return -1;
			}
			checkUpdate(cfgName, indexId, zoneFlag,
					countryCode, countryUrl,
					notice, flag);
		}
		return -1;
	}

	public static void requestCharacterInfo(String s) {
		accountText = s;
		PassportSender.enqueue(
				101,
				"/getCharacterInfo?session="
						+ PassportSender.getSessionToken() + "&channel="
						+ AppConfig.getAppId() + "&serverKey="
						+ s + "&version="
						+ AppConfig.getChannelCode());
	}

	public static void drawTreatyPage(short y) {
		DialogUi.drawDialogPanel(y);
		TipDialog.drawFramedBox(5,
				DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5,
				DialogUi.dialogRect[2] - 10,
				DialogUi.dialogRect[5] - 10);
		MenuBuffer.drawMenu("treaty", true, true);
		DialogUi.drawSpinnerWide(
				(MenuBuffer.getItemX("treaty", "treaty_pageinput") + DialogUi.getWideButtonsWidth() / 2),
				MenuBuffer.getItemY("treaty", "treaty_pageinput"),
				currentPageIndex + 1, loginMessages.length);
		short[] data = VerticalScrollCache.getState("treaty");
		int wScroll = data[2] + (VerticalScrollCache.drawBar("treaty",
				data[0] + data[2], data[1] + 5, data[3] - 10) ? 0 : 20);
		BasePaint.setColor(8321219);
		BasePaint.drawStringRect(loginMessages[currentPageIndex], data[0] + 5,
				data[1] - data[5] + 5, data[0] + 5, data[1] + 5,
				wScroll - 10, data[3] - 10);
	}

	public static void initRegisterSuccess(String message) {
		nextScreen = 46;
		tipText = lastUserName;
		hintText = titleText;
		apiHost = message;
		BaseInput.clearText();
		String[] name = new String[] { "", "" };
		panelWidth = (short) (TipDialog.dialogWidth - 10);
		panelHeight = (short) (TipDialog.bottomLimit - 15 - bottomMargin);
		int btnWidth = BaseUtil.getScreenW() * 10
				/ 240 + 40;
		MenuBuffer.removeMenu("registsuc", true);
		CommandBuffer.add(name[0], 8, 1736, 1736, "", btnWidth);
		CommandBuffer.add(name[1], 8, 1724, 1724, "", btnWidth);
		if (MenuBuffer.addGroup("registsuc") == 0) {
			int bottomRowY = TipDialog.dialogY + TipDialog.dialogHeight - 5
					- TipDialog.getItemHeight(8);
			MenuBuffer.addPositionedItem("registsuc", name[0],
					TipDialog.dialogX + 5, bottomRowY);
			MenuBuffer.addPositionedItem("registsuc", name[1],
					TipDialog.dialogX + TipDialog.dialogWidth - 5 - btnWidth,
					bottomRowY);
		}

		setSuccessMessage(apiHost);
		agreeState = 1;
	}

    public static String browserUrl;
    public static int bottomMargin4;

    public static short[][] connectCodesA;

    public static short[][] connectCodesB;
    public static String[] infoLines;
    public static String[] homeLines;
    public static String accountCode;

    public static String realNameStatus;
    public static String realNameText;
    public static String idCardText;

    /**
     * 打开下载链接并退出；"-1" 表示没有可用链接
     */
    public static void openBrowserUrl(String url) {
        if (url.equals("-1")) {
            if (ScriptManager.getPlatformCode() == 1) {
                TipDialog.showWarning(Localizer.getText(1529, "", null));
            } else {
                TipDialog.showWarning(Localizer.getText(1529, "", null));
            }
        } else {
            browserUrl = url;
            if (!url.equals("")) {
                BaseUtil.browseURL(browserUrl);
                ChargeManager.exitGame();
                BaseUtil.exit();
            }
        }
    }


    /* 将 long 写成字节数组 */
    public static byte[] longToBytes(long value) {
        BaseIO.openDos("data");
        BaseIO.writeLong("data", value);
        byte[] data = BaseIO.dos2DataArray("data");
        BaseIO.closeDos("data");
        return data;
    }

    /**
     * 系统详情面板布局
     * 
     * @param detail
     */
    public static void layoutSysDetail(String detail) {

        int y = TipDialog.dialogY + TipDialog.dialogHeight - 5 - bottomMargin3;
        panelWidth = (short) (TipDialog.dialogWidth - 15);
        panelBottom = TipDialog.bottomLimit - 15 - bottomMargin3;
        String[] items = { "" };
        MenuBuffer.removeMenu("sysDetail", true);
        CommandBuffer.add(items[0], 8, 2547, 2547, "", bottomMargin2);
        if (MenuBuffer.addGroup("sysDetail") == 0)
            MenuBuffer.addPositionedItem("sysDetail", items[0],
                    TipDialog.dialogX + TipDialog.dialogWidth - 5 - bottomMargin2, y);
        MenuBuffer.setSelected("sysDetail", 1);

        VerticalScrollCache.removeEntry(sysDetailKey);
        VerticalScrollCache.addEntry(sysDetailKey, new short[] { (short) (TipDialog.dialogX + 5),
                (short) (TipDialog.cmdY + 10 + (bottomMargin4 + 6)), (short) panelWidth,
                (short) (panelBottom - (bottomMargin4 + 11) - 10) });
        if (detail != null) {
            int height = TipDialog.measureWrappedHeight(detail, panelWidth - 30);
            detailText = detail;
            VerticalScrollCache.setRange(sysDetailKey, panelWidth - 10, height);
        }

        hintCol = 0;
    }

    public static void layoutRegionPanel() {
        int mode;

        if (accountName.equals("") || accountCode.equals("")) {
            mode = 3;
        } else {
            if (accountCode.length() < 6) {
                mode = 5;
            } else {
                mode = 12;
            }
        }

        showListByIndex(mode);
    }

    /**
     * 国家/地区选择列表
     * 
     * @param countryIndex
     */
    public static void showCountry(short countryIndex) {
        countryState = 0;
        selectedCountry = countryIndex;
        countryCodes = new short[countryIds[countryIndex].length];
        for (int i = 0; i < countryIds[countryIndex].length; i++) {
            countryCodes[i] = MapView.cityCodeFor(countryCodeStrings[countryIndex][i]);
        }

        chooseCountryValue = 55;
        ScrollList.removeList("chooseCountry");
        if (ScrollList.addList("chooseCountry", new short[] {}) == 0) {
            for (int i = 0; i < countryIds[countryIndex].length; i++) {
                ScrollList.appendItemSize("chooseCountry", chooseCountryValue);
            }
        }

        actionCode = panelWidth2 / 3;
        int leftWidth = BaseUtil.getScreenW() * 10 / 240 + 40;
        int rightWidth = BaseUtil.getScreenW() * 10 / 240 + 60;

        String[] buttons = { "", "", "" };
        MenuBuffer.removeMenu("chooseCountry", true);
        CommandBuffer.add(buttons[0], 8, 3137, 3137, "", rightWidth);
        CommandBuffer.add(buttons[1], 8, 3139, 3139, "", rightWidth);
        CommandBuffer.add(buttons[2], 8, 2547, 2547, "", leftWidth);
        int y;
        if (MenuBuffer.addGroup("chooseCountry") == 0) {
            y = TipDialog.dialogY + TipDialog.dialogHeight - 5 - bottomMargin;
            MenuBuffer.addPositionedItem("chooseCountry", buttons[0], TipDialog.dialogX + 5, y);
            MenuBuffer.addPositionedItem("chooseCountry", buttons[1], (BaseUtil.getScreenW() - rightWidth) / 2,
                    y);
            MenuBuffer.addPositionedItem("chooseCountry", buttons[2], TipDialog.dialogX + TipDialog.dialogWidth - 5 - leftWidth,
                    y);
        }
        buttonMode = 0;
    }

    /**
     *  设置加载阶段：0 检查脚本版本，1 下载资源
     */
    public static void setStage(int stage, String resUrl) {
        layerId = stage;
        nameStr = resUrl;
        optionNames = null;
        packetCodes = null;
        if (GameFlow.ready) {
            loggedIn = false;
        } else {
            loggedIn = true;
        }

        if (layerId == 0) {
            downloadPhase = 0;
            ScriptManager.requestScriptList(resUrl);
            TipDialog.showNotice(Localizer.getText(1190, "", null));
            TipDialog.setNoticeMode(false);
            TipDialog.setVisible(false);
            dialogOpen = true;
            lastTickMs = GameFlow.currentTimeMs();
        } else if (layerId == 1) {
            downloadPhase = 2;
            TipDialog.showNotice(Localizer.getText(1456, "", null));
            TipDialog.setNoticeMode(false);
            TipDialog.setVisible(false);
            dialogOpen = true;
        }
    }


    public static void applyPendingFile(String model) {
        if (ScriptManager.getPlatformCode() == 1) {
            if (model != null) {
                pendingFilePath = model;
                LoginScreen2.showTransferInstr(pendingFilePath);
                LoginScreen2.pageState = 4;
            }
        } else {
            if (model != null) {
                pendingFilePath = model;
                entryState = 2;
                ArmyScreen2.openIllustration(pendingFilePath);
            }
        }

        TipDialog.setVisible(false);
    }

    /**
     * 游戏公告列表 
     * @param currentPage
     */
    public static void requestBulletinPage(int currentPage) {
        PassportSender.enqueue(7,
                "common/bulletin/list.action?session=" + PassportSender.getSessionToken() + "&currentPage=" + currentPage + "&target=1,2,3,4,5,7,8,9,10,11,91");
    }

    /**
     * 按索引显示提示按钮列表
     */
    /**
     * Ends the connection step that showListByIndex started: with currentState back at -1,
     * handleInput passes input to the screens again.
     */
    public static void resetPendingAction() {
        currentState = -1;
    }

    public static void showListByIndex(int index) {
        currentState = index;
        int menuWidth = BaseRes.getResWidth(8126, 0);
        int listWidth = menuWidth + 30;
        short listX = (short) ((BaseUtil.getScreenW() - listWidth) / 2);
        int listY = (short) (DialogUi.screenHeight - 100 - 30) / 2;
        String[] labels = null;

        if (connectCodesA[index] != null && connectCodesA[index].length > 0) {
            int itemWidth = BaseRes.getResWidth(connectCodesA[index][0], 0) + 40;
            labels = new String[connectCodesA[index].length];
            for (int i = 0; i < connectCodesA[index].length; i++) {
                labels[i] = "" + (int) connectCodesA[index][i];
                CommandBuffer.add(labels[i], 1, connectCodesA[index][i], connectCodesB[index][i], null, itemWidth);
            }
        }
        TipDialog.setupList(listX, listY, listWidth, 130, labels,
                (connectFlags[currentState] == 1 ? 40000 : 0), connectFlags[currentState], 0);
    }

    /**
     * 检查版本更新，决定提示更新还是开始加载资源
     */
    public static void checkUpdate(String url, int code, int latestVersion, String httpClientUrl, String alternateUrl,
            String[] scriptList, int showClose) {
        AppConfig.setAlternateUrl(alternateUrl);
        AppConfig.setHttpClientUrl(httpClientUrl);
        AppConfig.setRetryCount(latestVersion);
        if (scriptList.length >= 3) {
            ScriptManager.resourceRoot = scriptList[2] + "COMScript/";
        }

        if (showClose == 0) {
            showListByIndex(32);
            return;

        } else if (showClose == 1) {
            showListByIndex(33);
            return;

        } else if (showClose == 2) {
            showListByIndex(34);
        } else {
            boolean flag = false;
            if (latestVersion > AppConfig.getChannelCode()) {
                // 距上次提示已满 7 天
                long d = (GameFlow.currentTimeMs() - ScriptManager.syncTime);
                if (d >= 1000 * 60 * 60 * 24 * 7)
                    flag = true;
            }
            if (flag) {
                ScriptManager.saveSyncTime(GameFlow.currentTimeMs());
                if (!GameConfig.getMotherChannelId().startsWith("tiantian") && !GameConfig.getMotherChannelId().startsWith("")) {
                    nextScreen = 53;
                }
                String[] items = { "update", TipDialog.closeCommand };
                short[] buttonLabels = { 3295, 2547 };
                String[] commands = { "", "" };
                TipDialog.showList(Localizer.getText(1515, "",
                        new String[][] { { "", AppConfig.getClientType() }, { "", "" + latestVersion } }),
                        items, buttonLabels, commands, 0);
                TipDialog.setNotice(true);
                helpLines = scriptList;
            } else {
                BaseRes.addHttpResChannel(AppConfig.getAlternateUrl(), scriptList[0], 5120);
                BaseRes.setResBufSize(ScriptManager.resBufferSizes[ScriptManager
                        .getSetting(12)]);
                setStage(0, scriptList[1]);
                nextScreen = 40;
            }
        }
    }


    /**
     * 选择角色请求：发送 0x1016 “选择角色”。
     */
    public static void sendCharacterSelect(long characterId) {
        BaseIO.openDos("reqSelCharater");
        BaseIO.writeLong("reqSelCharater", characterId);
        byte[] data = BaseIO.dos2DataArray("reqSelCharater");
        BaseIO.closeDos("reqSelCharater");
        PacketBuffer.add((short) 0x1016, data);
    }

    /**
     * 获取实名模块开关
     */
    public static void requestRealNameSwitch(String channelCode, String clientType) {

        String url = "common/realname/switch.action?channelCode=" + channelCode;

        url += "&clientType=" + clientType;
        PassportSender.enqueue(30, url + "&target=1,2,3");
        realNameStatus = "";
        realNameText = "";
        idCardText = "";
    }

    /**
     * 使用 activityText 登录游戏：为空时提示，否则发送登录包。
     * @return
     */
    public static int submitStoredLogin() {

        if (activityText == null || activityText.equals("")) {
            TipDialog.showWarning(Localizer.getText(1520, "", null));
            return -1;
        }

        sendLoginInfo(activityText, true);
        TipDialog.showNotice(Localizer.getText(1445, "", null) + ":"
                + activityText + "\n" + Localizer.getText(1446, "", null));
        return 1;
    }

    /**
     * 注册请求
     */
    public static void requestRegister(String userName, String password, String repeatPassword, String email, int quick) {
        String name = userName;

        if (GameConfig.getChannelId().equals("") || GameConfig.getChannelId().equals(""))
            name += "";

        String systemInfo = "cType=" + AppConfig.getSystemInfo();

        String target = "";
        if (quick == 1) {
            target = "1,3,4,91";
        }

        String deviceID = AppConfig.getAppId();
        String channelID = AppConfig.getChannelId();
        String url = buildRegisterUrl(name, password, repeatPassword, email, deviceID, channelID, systemInfo, target, quick);
        PassportSender.enqueue(1, url);

    }


    /**
     * 用户登录接口
     * 
     */
    public static void requestLogin(String userName, String password, String session) {


        if ((GameConfig.getChannelId().equals("") || GameConfig.getChannelId().equals("")) 
                && (ChannelConfig.getChannel().equals(ChannelConfig.options[1])))
            userName += "";

        String systemInfo = "cType=" + AppConfig.getSystemInfo() + "&cVersion=" + AppConfig.getChannelCode();
        String deviceID = AppConfig.getAppId();
        String accChannelID = AppConfig.getChannelId();
        String gameKey = AppConfig.getChannelId();
        String target = "";
        String url = buildAreaListUrl(session, userName, password, deviceID, accChannelID, systemInfo, gameKey, target);
        PassportSender.enqueue(0, url);

    }

    /**
     * 修改密码
     */
    public static void requestPasswordChange(String account, String oldPassword, String newPassword, String repeatPassword) {
        String name = account;
        if (GameConfig.getChannelId().equals("") || GameConfig.getChannelId().equals(""))
            name += "";
        PassportSender.enqueue(2, "system/user/password.action?username=" + BaseUtil.urlEncode(name) + "&oldPassword="
                + BaseUtil.urlEncode(oldPassword) + "&newPassword=" + BaseUtil.urlEncode(newPassword) + "&repeatPassword="
                + BaseUtil.urlEncode(repeatPassword));
    }


    /**
     * 进入大区
     */
    public static void requestAreaEnter(String session, String areaKey) {
        PassportSender.enqueue(4, "common/area/enter.action?session=" + session + "&areaKey=" + areaKey);
    }

    /**
     * 构造注册请求 URL 字符串
     */
    public static String buildRegisterUrl(String name, String password, String repeatPassword, String email,
            String channelId, String source, String systemInfo, String target, int quick) {

        String url = "system/user/register.action?username=" + BaseUtil.urlEncode(name) + "&password="
                + BaseUtil.urlEncode(password) + "&repeatPassword=" + BaseUtil.urlEncode(repeatPassword) + "&channelId="
                + channelId + "&source=" + source + "&quick=" + quick;

        if (systemInfo != null) {
            if (!systemInfo.startsWith("&")) {
                systemInfo = "&" + systemInfo;
            }
            url += systemInfo;
        }

        url += "&target=" + target;
        return url;
    }

    /**
     * 构造 区域列表(登录) URL 字符串
     */
    public static String buildAreaListUrl(String session, String userName, String password, String channelId, String source,
            String systemInfo, String gameKey, String target) {
        String url;
        if (session == null || session.equals("")) {
            url = "common/area/list.action?";
        } else {
            url = "common/area/list.action?session=" + session + "&";
        }

        url += "username=" + BaseUtil.urlEncode(userName);

        url += "&password=" + BaseUtil.urlEncode(password);
        url += "&channelId=" + channelId;
        url += "&source=" + source;

        if (systemInfo != null) {
            if (!systemInfo.startsWith("&")) {
                systemInfo = "&" + systemInfo;
            }
            url += systemInfo;
        }

        url += "&gameKey=" + gameKey;

        url += "&target=" + target;

        return url;
    }

    public static int indexOfString(String[] a, String str) {

        if (a != null) {
            for (int i = 0; i < a.length; i++) {
                if (a[i] != null) {
                    if (a[i].equals(str)) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }


    /**
     * 数据转区 发送请求 type:102
     * 
     * @param serverKey 来源大区的区域Key
     * @param characterId 需要转移的角色ID
     * @param destServerKey 转移目标大区的区域Key
     */
    public static void requestMoveData(String serverKey, long characterId, String destServerKey) {

        String url = "/moveData?session=" + PassportSender.getSessionToken() + "&channel=" + AppConfig.getAppId()
                + "&serverKey=" + serverKey + "&characterID=" + characterId + "&destServerKey=" + destServerKey;

        PassportSender.enqueue(102, url);

    }

    /**
     * 发送登录游戏包
     * 
     * @param session
     * @param isLogin
     */
    public static void sendLoginInfo(String session, boolean isLogin) {
        BaseIO.openDos("data");
        BaseIO.writeUTF("data", PassportSender.getPassportTicket());
        BaseIO.writeUTF("data", PassportSender.getSessionToken());
        BaseIO.writeUTF("data", AppConfig.getAppId());
        BaseIO.writeUTF("data", session);
        BaseIO.writeBoolean("data", isLogin);

        byte[] data = BaseIO.dos2DataArray("data");
        BaseIO.closeDos("data");
        PacketBuffer.add((short) 0x1005, data);

    }

    /**
     * 防沉迷账号校验
     */
    public static void requestIndulgeValidate(String email, String password, String realName, String idCard, int isRealName,
           String chargeScene, boolean newInput, boolean indulgeFlag) {

        String url = "/system/user/indulge-in-validate.action?email=" + BaseUtil.urlEncode(email);

        url += "&realName=" + BaseUtil.urlEncode(realName);

        url += "&IdCard=" + BaseUtil.urlEncode(idCard);
        url += "&password=" + BaseUtil.urlEncode(password);
        url += "&channelCode=" + AppConfig.getAppId();
        url += "&gameCode=" + AppConfig.getChannelId();
        url += "&clientCode=" + AppConfig.getSystemInfo();
        url += "&clientVersion=" + AppConfig.getChannelCode();
        url += "";

        url += "&isRealName=" + isRealName;

        PassportSender.enqueue(10, url);
        hasNewInput = newInput;
        lastAccount = email;
        indulgeOption = indulgeFlag;
    }


    /**
	 * 实名认证校验包 (0x1024)：认证ID、票据、真实姓名、身份证，可选监护人信息，最后写入标志 1
     */
    public static void requestFcmVerify(String account, String realName, String idCard, String parentName,
            String parentIdCard, String verifyId) {

    	String gameboxAccount = account + "@gamebox";

        String ticket = PassportSender.getLoginTicket();

		BaseIO.openDos("reqFCMVerify");
		BaseIO.writeUTF("reqFCMVerify", verifyId);
		BaseIO.writeUTF("reqFCMVerify", ticket);
		BaseIO.writeUTF("reqFCMVerify", realName);
		BaseIO.writeUTF("reqFCMVerify", idCard);
		if (parentName != null) {
			BaseIO.writeUTF("reqFCMVerify", parentName);
		}
		if (parentIdCard != null) {
			BaseIO.writeUTF("reqFCMVerify", parentIdCard);
		}
		BaseIO.writeByte("reqFCMVerify", (byte) 1);
		byte[] data = BaseIO.dos2DataArray("reqFCMVerify");
		BaseIO.closeDos("reqFCMVerify");
		PacketBuffer.add((short) 0x1024, data);
    }

    public static boolean loggedIn;

    public static boolean indulgeOption;


    /** Reply to the activate report (113): like the other stats replies, runs the next pending report. */
    public static void onBackupHostReply(String context) {
        runPendingAction();
    }

    /** Reply to the enter report (116): runs the next pending report. */
    public static void onBackupHostResult(String view) {
        runPendingAction();
    }

    public static void noop() {

    }

    // members the menus use (app.ui2.FirstMenuScreen's relogin, the same steps as ValidateFlow/PayFlowState)
    /** Relogin from the in-game system menu: the server tables are read again at the next login. */
    public static void resetConfig() {
        clearServerTables();
    }
    // end of members the menus use

    // members LoginScreen's own callers use (under the names they call)
    /**
     * Lays out the bulletin/activity list of screen 50 again (page changes, entering from the
     * partition screen): the layout that drawActivityList/handleCharSelect read (PROBABLE match).
     */
    public static void layoutPanels() {
        initBulletinLayout();
    }

    /** Leaving the partition screen: the partition/server tables are read again at the next login. */
    public static void clearGroupTables() {
        clearServerTables();
    }

    /**
     * Builds the "charators" list of screen 54 from the role list just read. The replies fill
     * charatorIds; initCharacterList counts characterIds (never set elsewhere): the same list.
     */
    public static void updateCharators() {
        characterIds = charatorIds;
        initCharacterList();
    }

    /** After a successful login the role list is shown (screen 54), as loadGameData does. */
    public static void resetSceneState() {
        updateCharators();
        nextScreen = 54;
    }

    /**
     * Screen 2 of the country choice (countryState 2, drawn by drawCountryDetail): the
     * "countrydetail" menu; 0 return, 1 join, 2 force, -1 no decision yet.
     */
    public static int handleCountryConfirm() {
        return updateCountryDetail();
    }

    /**
     * Screen 30, the role creation grid that layoutItemGrid lays out (two portrait rows, the name
     * bar, two buttons): drawOptionsPage draws it, reading the arrows, icons, visible count and
     * scroll under its own names.
     */
    public static void drawAnnouncements() {
        leftArrowX = lastUpdateY;
        rightArrowX = frameCount;
        leftIcons = leftItems;
        rightIcons = rightItems;
        itemCount = itemCount3;
        firstVisible = scrollStart;
        drawOptionsPage();
    }

    /**
     * Screen 30's frame: updatePlayerNameForm runs the same grid (group one, group two, name
     * field, submit, leave) under its own field names; the layout is handed over and the choice
     * read back (PROBABLE pairing, by the identical item order and geometry).
     */
    public static void updateNameList() {
        portraitRects = itemGroups;
        portraitHitRects = itemBounds;
        arrowLeftX = lastUpdateY;
        arrowRightX = frameCount;
        arrowY = buttonY;
        portraitOffsetX = btnWidth;
        portraitCellWidth = colW;
        portraitCellHeight = markerHeight;
        portraitVisibleCount = itemCount3;
        groupOnePortraits = leftItems;
        groupTwoPortraits = rightItems;
        nameFormSelection = focusIndex3;
        portraitScroll = scrollStart;
        selectedPortrait = highlightIndex;
        playerName = bottomLabel;
        updatePlayerNameForm();
        focusIndex3 = nameFormSelection;
        scrollStart = portraitScroll;
        highlightIndex = selectedPortrait;
        bottomLabel = playerName;
    }

    /** Screen 32, the register form that registerAccount submits (registValues, agreedTerms). */
    public static void drawAgreement() {
        drawOptionList();
    }

    /**
     * Screen 61, the activation-code dialog that initActivationDialog lays out and
     * drawActivityAccount draws (activityRect, activityButtons, "activityAcc").
     */
    public static int handleActivityDetail() {
        return handleActivityMenu();
    }

    /** Screen 46, the register result that initRegisterSuccess(String) lays out ("registsuc"). */
    public static void drawServicePage() {
        drawRegisterSuccess();
    }

    /** Screen 42, the treaty pages drawn by drawTreatyPage (MenuController pairs them the same way). */
    public static int bindTreatyState() {
        return updateTreatyPage();
    }

    /** The screen AccountMenu (screen 56) asks for; -1 while it asks for none. */
    public static int nextPage = -1;

    // The register form's frame (updateRegistForm) keeps its four inputs in registFields, set
    // nowhere else, while its draw (drawOptionList) and its submit (registerAccount) read
    // registValues (account, password, repeat, phone): one array.
    static {
        registFields = registValues;
    }

    /**
     * The register form's submit (item 6 or the submit key): the agree checkbox the form toggles
     * is handed to registerAccount, which checks the inputs and sends the registration.
     */
    public static void submitRegistration() {
        agreedTerms = agreementAccepted;
        registerAccount();
    }
    // end of members LoginScreen's own callers use

    // members other screens use (FiefScene, MapView)
    /**
     * FiefScene's pending action 15 opens the game settings in game: its frame is
     * updateRestoreSettings (screen 36's update), so this is screen 36's layout.
     */
    public static void openScreen() {
        initGameSettings();
    }

    /**
     * MapView's relogin (data cleared, scene 4): back to the login home screen, as Tutorial does
     * after setCurrentScene(4) (PROBABLE).
     */
    public static void reloadAll() {
        openHomeScreen();
    }
    // end of members other screens use

    // members ValidateFlow/PayFlowState use
    /** The login's extra field: requestLogin sends loginExtra, which nothing else sets. */
    public static void setExtraInfo(String extra) {
        loginExtra = extra;
    }
    // end of members ValidateFlow/PayFlowState use

    // members AccountMenu uses
    /** Reads the saved account (GameSettings record, written by finishAction's saveAccount) into the form. */
    public static void loadSession() {
        GameSettings.loadAccount();
        tipText = GameSettings.getAccountName();
        hintText = GameSettings.getAccountToken();
        autoLogin = GameSettings.isAutoLogin();
    }

    /** The sub-screen to return to when a dialog closes (as the screen's own cases do with getMenuResult). */
    public static int getReturnPage() {
        return getMenuResult();
    }

    /** The screen the account menu came from as AccountMenu reads it (38: cancel goes back to screen 56): lastChannel. */
    public static int loginMenuMode;
    // end of members AccountMenu uses

    // members LoginScreen calls under these names (login-d)
    /** The partition reply (PassportSender type 9, parseGameList) fills the per-partition status codes. */
    public static void fillPartitionStatus(int status) {
        fillPacketBytes(status);
    }

    /** Asks the passport server for the partitions of the listed types; the reply comes back as type 9. */
    public static void requestPartitions(String typeIds) {
        requestAreaType(typeIds);
    }

    /** A new partition tab rebuilds the "LoginPartition" list. */
    public static void onPartitionTabChanged() {
        initPartitionList();
    }
    // end of members LoginScreen calls (login-d)
    // members FirstMenuScreen uses (uifactory)
    /** Lays out the phone login of AccountScreens (not in register mode) that UiFactory mode 13 shows. */
    public static void prepare() {
        AccountScreens.initLoginScreen(false);
    }
    // end of members FirstMenuScreen uses (uifactory)

    // members other screens use (CartonScript, MapView)
    /**
     * After the story script that processStateChange starts for a role just made (script 2,
     * CartonScript's next action 2, scene 4 again): the login goes on as it does when no script
     * plays, on the main menu (MenuController.openMainMenu).
     */
    public static void resume() {
        MenuController.openMainMenu();
    }

    /** The map data arrived after the login (MapView.handleMapData): the game entry is reported (enterArea). */
    public static void sendEnterGame() {
        enterArea();
    }
    // end of members other screens use (CartonScript, MapView)

    // members LoginScreen's own screens call (s2)
    /** Screen 21, the help page drawHelp draws: its menu's pick goes back to the help list (screen 20). */
    public static void handleRegistAction() {
        if (MenuBuffer.runMenu(helpMenuKey, 3).endsWith("2")) {
            BaseInput.clearState();
            layoutItemList();
        }
    }

    /** Entry 1 of the account menu (screen 8): the account binding form (screen 10). */
    public static void openAccountPage() {
        initAccountBinding();
    }

    /** closeAll: the menus the login screens lay out. */
    public static void releaseLoginMenus() {
        String[] keys = {accKey, accountTag, helpListKey, loginPanel, "gameoption", "gameset", "registsuc", "sysDetail",
                "treaty", "charators", "chooseCountry", "countrydetail", "ChallengeOneCom", "LoginPartition"};
        for (int i = 0; i < keys.length; i++) {
            MenuBuffer.removeMenu(keys[i], true);
        }
    }

    /** closeAll: the scroll lists of the login screens and the server tables behind them. */
    public static void releaseListBuffers() {
        String[] keys = {"LoginPartition", "charators", "chooseCountry", "gameset", "ChallengeOneCom", activityKey};
        for (int i = 0; i < keys.length; i++) {
            ScrollList.removeList(keys[i]);
        }
        clearServerTables();
    }

    /** closeAll: the scrolled texts of the login's dialogs, the activity input, the tips and the popup. */
    public static void releaseDialogBuffers() {
        VerticalScrollCache.removeEntry("countrydetail");
        VerticalScrollCache.removeEntry("treaty");
        VerticalScrollCache.removeEntry("registsuc");
        clearActivity();
        clearTips();
        clearPopup();
    }

    /** The country list's close entry: its menu and list go, and the screen it came from comes back. */
    public static void closeCountryScreen() {
        MenuBuffer.removeMenu("chooseCountry", true);
        ScrollList.removeList("chooseCountry");
        nextScreen = getMenuResult();
    }

    /** The role form's leave entry (screen 30): back to the screen it came from. */
    public static void leavePlayerNameForm() {
        nextScreen = getMenuResult();
    }

    /** The level menu's apply entry: the menu closes and the screen it came from comes back. */
    public static void applyLevel() {
        MenuBuffer.removeMenu(optionMenuName, true);
        nextScreen = getMenuResult();
    }

    /**
     * The options page's account entry for products "000041": the account menu of screen 8
     * (layoutButtons), returning to the options page (38), as AccountMenu opens it for them.
     */
    public static void openAccountManage() {
        setLastChannel(38);
        layoutButtons();
    }

    /** The register result page with no server text (code 0). */
    public static void initRegisterSuccess(short code) {
        initRegisterSuccess("");
    }

    /** The register form's leave entry (item 7): back to the screen it came from. */
    public static void exitRegistration() {
        nextScreen = getMenuResult();
    }

    /** The scripts are saved (or skipped): the partition screen (28) is laid out. */
    public static void onResourcesReady() {
        buildLoginLayout();
    }

    /** Screen 58: the list that drawChallengeList draws ("ChallengeOneCom") is laid out. */
    public static void requestChallenges() {
        layoutChallengeOne();
    }

    /** Screen 40 (the download that setStage starts): drawn by the stage (startByStage). */
    public static void drawNameInput() {
        startByStage();
    }

    /** The popup over the login screens: TipDialog's popup. */
    public static void drawPopupMenu() {
        TipDialog.drawPopup();
    }

    /** The account and password about to be sent are saved (the password only when it is to be kept). */
    public static void saveLoginInput() {
        GameSettings.saveAccount(account, savePassword ? password : "", AccountMenu.selectedServer, savePassword);
    }

    /** Connection style 0: the login mode is handed to the network setup of list 38 (registerAccount hands it 2). */
    public static void selectConnection(int mode) {
        ChargeManager.setLoginMode(mode);
    }

    /** The partition reply is read: the partition screen (28) is laid out again on the new lists. */
    public static void startPartitionLoad() {
        buildLoginLayout();
    }
    // end of members LoginScreen's own screens call (s2)

    // values the first commit declares blank: the plainest working form (see README)
    static {
        // drawOptionList's input rows 0-3
        iconIds = new short[4];
        registPasswordHint = "";
        regionDefault = "";
        // layoutButtons (i < buttonIds.length, 4) and layoutMenuButtons (j * 3 + k up to 5)
        buttonLabels = new String[]{"", "", "", "", "", ""};
        buttonCodes = new short[6];
        // initTreatyPage shows page 0
        AGREEMENT_TEXT = new String[]{""};
        // layoutLoginPage's two buttons (index < 2)
        loginButtonIcons = new short[2];
        registerNotice = "";
        // parallel to helpIds (six pages)
        helpTexts = new String[]{"", "", "", "", "", ""};
        // drawSysDetail's title box holds one line drawn at y + 3: the font height
        textHeight = fontHeight;
        // the gameset list's values: the table its input handler cycles (settingOptions)
        optionValues = settingOptions;
        // nothing reads these
        FRAME_VALUES = new short[0];
        LAYOUT_VALUES = new short[0];
        iconIds0 = new short[0];
        iconCodes = new short[0];
        optionIcons = new short[0];
        menuTextIds = new short[0];
        presetText = "";
        presetTitle = "";
        // showListByIndex reads the two button tables of connectMessages under these names
        connectCodesA = messageButtons;
        connectCodesB = messageButtons2;
    }
}
