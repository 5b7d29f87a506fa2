package app.ui;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import app.data.Localizer;

/**
 * Holds the login-flow screen state as static fields, so every value is shared across the whole
 * process and persists between visits to the screen.
 */
public class LoginScreen {
	public static int itemCount;
	public static short[] buttonRectA;
	public static String[] accountList;
	public static int charCount;
	public static String apiHost;
	public static int optionIndex;
	public static byte countryState;
	public static int[] counters;
	public static int challengeMode;
	public static String accountTag;
	public static int panelX;
	public static byte countryState2;
	public static byte[] packetBytes;
	public static int panelHeight;
	public static int charSelection;
	public static short[] buttonRectB;
	public static String[] charTitles;
	public static int alterSelection;
	public static byte dialogKind;
	public static int bindingState2;
	public static String[] promptTexts;
	public static String[] charNames;
	public static int defaultDetail;
	public static String chosenCountry;
	public static byte accountRecordType;
	public static int pendingFlags;
	public static short[] buttonRectC;
	public static short panelWidth;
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
	public static String[][] challengeScores;
	public static int hueStep;
	public static String[][] inputKeys;
	public static int displayMode;
	public static String[][] countryCodes2;
	public static short[] bindIds;
	public static String countryKey;
	public static byte[][] groupFlags;
	public static short[][] activityButtons;
	public static int[][] counterArray;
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
	public static byte serverStatus;
	public static String sysKey3;
	public static String[] accountList2;
	public static int categoryHeight;
	public static int itemGap;
	public static byte[][] countryFlags;
	public static String[] inputKeys3;
	public static long lastSendMs;
	public static int[] indexMap2;
	public static int countryCode;
	public static String[] groupNamesAlt;
	public static int lastUpdateY;
	public static boolean busy3;
	public static String[] endTimes;
	public static int cursorIndex;
	public static int scrollOffset;
	public static String[] loginMessages;
	public static int listTop;
	public static int visibleRows;
	public static byte[] serverFlags;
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
	public static long[] charatorIds;

	/**
	 * These are read once, when the class loads. The final copies never follow later changes to
	 * screen or font size; the non-final copies below can be reassigned.
	 */
	public static final int screenWidth = BaseUtil.getScreenW();
	public static final int fixedScreenHeight = BaseUtil.getScreenH();
	public static final int barWidth = TipDialog.scale(1);
	public static final int lineGap = TipDialog.scale(2);
	public static final int bottomMargin = TipDialog.scale(8);
	public static final int lineHeight = BasePaint.getFontHeight();
	public static int screenWidth2 = BaseUtil.getScreenW();
	public static int screenHeight = BaseUtil.getScreenH();
	public static int fontHeight = BasePaint.getFontHeight();
	public static int listOffsetX;
	public static int centerX2;
	public static int centerX;

	static {
		// The margin scales from a 240-wide reference. For example, a width of 240 gives 5,
		// centerX2 50 and centerX 70; a width of 480 gives 10, 60 and 80. Integer division
		// truncates, so widths under 48 give a margin of 0.
		int margin = screenWidth2 * 5 / 240;
		listOffsetX = margin;
		int verticalMargin = screenHeight * 5 / 320;
		centerX2 = margin * 2 + 40;
		centerX = margin * 2 + 60;
	}

	public static int checkWidth = TipDialog.scale(8);
	public static final int fontHeight2 = BasePaint.getFontHeight();
	public static final short[] buttonWidths = {1755,1762,1760};
	public static final short[] buttonWidths2 = new short[]{1687,1688,1689,3080,1690,1717};
	/**
	 * Six labels, the same count as buttonWidths2.
	 */
	public static final String[] mainMenuLabels = new String[]{"注册账号","游戏设置","账号管理","一键注册","游戏帮助","访问官网"};
	public static String tipText = "" , hintText = "" ;
	public static String inputPv = "";
	public static boolean autoLogin = true;
	public static String mainMenu = "mainMenu";
	public static String[] menuLabels = {"i1","i2","b0","b1","b2","b3","b4","b5","b6","b7","b8","b9"};
	public static boolean autoLogin2 = true;
	public static byte keyMode = -1 ;
	public static byte entryState = 0;
	public static byte loginMode = 0x1;
	public static byte registMode = 2;
	public static byte fillState = 0x3 ;
	public static byte settingMode = 4;
	public static byte accountMode = 6;
	public static byte helpMode = 8;
	public static byte activityMode = 9;
	public static final short[] buttonIds = new short[]{1751,1743,1744,1746};
	public static final short[] buttonIds2 = new short[]{1769,1762};
	public static String cacheKey = "registList";
	public static String itemKeyPrefix = "registCmd";
	public static String[] registValues = {"","","",""} ;
	public static boolean agreedTerms = true;
	/**
	 * These hints are resolved through Localizer once, at class load, so a later change of
	 * language does not update them.
	 */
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
	/**
	 * gameTitle must be initialized before this line, which it is by textual order. Otherwise the
	 * "游戏名" substitution would see null.
	 */
	public static final String agreementTexts[] = {Localizer.getText(1543, "re_说明用户协议", new String[][]{{"游戏名",""+gameTitle}})} ;
	public static byte keyRepeat = 0;
	public static String accountData = "";
	public static byte accountDefault = 0 ;
	/**
	 * One slot per entry in categoryNames, which has 17 entries.
	 */
	public static int offsets[] = new int[17];
	/**
	 * This is indexed in parallel with settingOptions, so entry i names the setting whose choices
	 * are settingOptions[i]. Both have 17 rows, and adding a category needs a matching options
	 * row.
	 */
	public static final String[] categoryNames = new String[]{Localizer.getText(1557, "di_联网设置", null),Localizer.getText(2729, "di_资源点推送", null),Localizer.getText(1559, "di_音乐", null),Localizer.getText(2730, "di_体力推送", null),Localizer.getText(1558, "di_画质设置", null),Localizer.getText(2731, "di_抢城推送", null)
		,Localizer.getText(1564, "di_地图图标", null),Localizer.getText(1568, "di_战场画质", null),Localizer.getText(1569, "di_战场显示", null),Localizer.getText(1565, "di_封地显示", null) 
		,Localizer.getText(1563, "di_聊天设置", null),Localizer.getText(1566, "di_默认封地", null),Localizer.getText(1561, "di_内存设置", null),Localizer.getText(1567, "di_显示绑定", null)
		,Localizer.getText(1562, "di_缓存设置", null),Localizer.getText(1560, "di_音效", null),Localizer.getText(2862, "di_刘海屏设置", null)} ;
	/**
	 * Rows differ in length, from 2 to 5 choices, so a selected choice index must be checked
	 * against its own row's length, not a fixed count.
	 */
	public static final String[] settingOptions[] = new String[][]{{Localizer.getText(1383, "di_自动", null),Localizer.getText(1384, "di_直连", null),Localizer.getText(1385, "di_代理", null)},
		{Localizer.getText(1386, "di_开", null),Localizer.getText(1387, "di_关", null)},
		{Localizer.getText(1386, "di_开", null),Localizer.getText(1387, "di_关", null)},
		{Localizer.getText(1386, "di_开", null),Localizer.getText(1387, "di_关", null)},
		{Localizer.getText(968, "di_高", null),Localizer.getText(969, "di_中", null),Localizer.getText(970, "di_低", null)},
		{Localizer.getText(1386, "di_开", null),Localizer.getText(1387, "di_关", null)},
		{Localizer.getText(1395, "di_全部", null),Localizer.getText(1396, "di_部分", null),Localizer.getText(1387, "di_关", null)},
		{Localizer.getText(968, "di_高", null),Localizer.getText(969, "di_中", null),Localizer.getText(970, "di_低", null)},
		{Localizer.getText(968, "di_高", null),Localizer.getText(969, "di_中", null),Localizer.getText(970, "di_低", null)},
		{Localizer.getText(1395, "di_全部", null),Localizer.getText(1396, "di_部分", null),Localizer.getText(1387, "di_关", null)},
		{Localizer.getText(1390, "di_全接收", null),Localizer.getText(1391, "di_全不收", null),Localizer.getText(1392, "di_关世界", null),Localizer.getText(1393, "di_关国聊", null),Localizer.getText(1394, "di_关公聊", null)},
		{Localizer.getText(1398, "di_场景", null),Localizer.getText(1397, "di_列表", null)},
		{Localizer.getText(1388, "di_大", null),Localizer.getText(969, "di_中", null),Localizer.getText(1389, "di_小", null)},
		{Localizer.getText(1399, "di_显示", null),Localizer.getText(1400, "di_不显示", null)},
		{Localizer.getText(1388, "di_大", null),Localizer.getText(969, "di_中", null),Localizer.getText(1389, "di_小", null),Localizer.getText(1387, "di_关", null)},
		{Localizer.getText(968, "di_高", null),Localizer.getText(969, "di_中", null),Localizer.getText(970, "di_低", null),Localizer.getText(1387, "di_关", null)},
		{Localizer.getText(1386, "di_开", null),Localizer.getText(1387, "di_关", null),}} ;
	/**
	 * This lines up by index with accountMenuLabels. The last id, 1762, pairs with "返回". The same
	 * id also closes buttonIds2, alterButtonIds, helpIds and buttonWidths.
	 */
	public static short[] accountMenuIds = new short[]{1720,1718,1722,1762};
	public static final String[] accountMenuLabels = new String[]{"账号绑定","修改密码","找回密码","返回" } ;
	public static String accountMenuKey = "accM";
	public static String smsHint = Localizer.getText(1546, "di_说明发送短息", null);
	public static short[] bindButtonIds = new short[]{1751,1743,1746,1725,1723};
	public static String bindInput1 = "";
	public static String bindInput2 = "";
	public static String bindInput3 = "";
	public static String bindingKey = "binding";
	/**
	 * The first three keys are for the three text inputs, bindInput1 to bindInput3. The last two
	 * are for buttons.
	 */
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
	public static short[] leftItems = {128,129,130,131};
	public static short[] rightItems = {132,717,718,719};
	public static short selectedHelp = 0;
	public static String helpItem = "";
	public static short[][][] itemGroups = new short[5][][];
	public static short[][][] itemBounds = new short[5][][];
	public static int firstVisible = 0;
	public static short highlightPng = 0x679;
	public static int focusIndex = -0x1 ;
	public static long lastTickMs2 = -0x1;
	public static String activityKey = "activity";
	public static String activityDetailKey = "activityDetail";
	public static String detailText = "";
	public static boolean needsRefresh = false;
	public static boolean needsRefresh2 = false;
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
	// one entry per message in connectMessages
	public static final byte[] connectFlags = new byte[]{1,1,0,0,0,0,0,0,0,0,0,0,1,0,1,0,0,0,0,0,0,0,0,0,1,0,0,0,1,0,1,0,
		0,0,0,0,1,0,1,0,0};
	/**
	 * There is one row per message in connectMessages, 41 in all. A row is null exactly where
	 * connectFlags is 1 (indices 0, 1, 12, 14, 24, 28, 30, 36, 38), so those messages show no
	 * buttons. Rows 23 and 29 offer two buttons, and rows 5 and 8 hold a single id of 0. Adding a
	 * message means extending connectMessages, connectFlags and both button tables together.
	 */
	public static final short[][] messageButtons = new short[][]{null,null,{1729},{1729},{1729},{0},{1729},{1729},{0},{1729},{1729},{1729},null,
		{1729},null,{1729},{1729},{1729},{1729},{1729},{1729},{1729},{1729},{1729,1723},null,
		{1729},{1729},{1729},null,{1729,1723},null,{1729},{1729},{1729},{1729},{1729},null,{1729},
		null,{1729},{1729}};
	/**
	 * The contents are identical to messageButtons but live in a separate array, so changing one
	 * table leaves the other as it was.
	 */
	public static final short[][] messageButtons2 = new short[][]{null,null,{1729},{1729},{1729},{0},{1729},{1729},{0},{1729},{1729},{1729},null,
		{1729},null,{1729},{1729},{1729},{1729},{1729},{1729},{1729},{1729},{1729,1723},null,
		{1729},{1729},{1729},null,{1729,1723},null,{1729},{1729},{1729},{1729},{1729},null,{1729},
		null,{1729},{1729}};
	public static int highlightIndex = -0x1;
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
	public static boolean channelCheck = false;
	public static boolean loginPending = false;
	public static int messageIndex = 0;
	public static boolean enterPending = false;
	public static boolean reloadPending = false;
	public static String areaKey = null;

}
