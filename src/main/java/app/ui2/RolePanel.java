/*
 * Drives a six-tab role dialog whose selected tab lives in dispatchKind: 0 is the player sheet
 * with resource bar, 1 fief queue and army totals, 2 a list of timed status entries, 3 the
 * achievement grid, 4 the title grid and 5 six unlockable slots. init builds the tab bar and the
 * current page; each frame updateRoleState, driven by roleStage, calls processRoleCommand, which
 * routes touches to the current tab's handler, while drawMenuLayer and drawPanel draw the same
 * page. Each tab keeps its own sub-state (nKind, roleState, cancelFlag) and registers touch
 * commands in CommandGroupTable groups that its handler later polls by index. Server replies are
 * parsed by the read and load methods into the static arrays, which then rerun the grid or list
 * layout; the send methods queue request packets on PacketBuffer. All state is static and shared,
 * so a layout method must run before the handlers and draw methods that read the rectangles,
 * counts and arrays it fills.
 */
package app.ui2;

import app.charge.ShareDialog;
import app.data.GameState;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.ResIdMapper;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.ListManager;
import app.engine.canvas.TabBar;
import app.ui.DialogUi;
import app.ui.MainMenu;
import app.ui.ScriptManager;
import app.ui.TipDialog;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import app.ui.TopListScreen;
import app.ui.LoginScreen2;
import app.ui.BuildPanel2;
import app.ui.ResourceLoader;
import app.GameFlow;
import app.net.PacketBuffer;
import app.net.request.RoleProtocol;
import scriptAPI.baseAPI.BaseExt;
import app.army.deploy.HouseScreen;
import app.army.deploy.OfficeScreen;
import app.army.deploy.OfficerPanel;
import app.army.deploy.OfficerScreen;
import app.army.deploy.PlantScene;
import app.army.deploy.SoldierDeployView;
import app.army.deploy.TaskDispatchScreen;
import app.data.StateStore;
import app.data.table.ItemTable;
import app.data.table.TaskTable;
import app.net.building.OfficeProtocol;
import app.ui.AchievementPanel;
import app.ui.ArmyScreen2;
import app.ui.ChatPanel;
import app.ui.CityPanel;
import app.ui.ExpeditionPanel;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseUtil;
import app.data.GeneralStore;
import app.data.LongKeyMap;
import app.store.ScrollText;
import app.data.ItemStore;
import app.ui.AchieveScreen;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.extAPI.ExtAPI;

/** 成就称号与状态面板的静态状态管理。 */
/*
 * Role Panel
 * 角色面板
 */
/*
 * Role achievement panel display.
 */
public class RolePanel {
   /**
    * Cell position within the current grid page. The flat index into the per-category and title
    * arrays is (curPage - 1) * pageSize + groupIndex, so with pageSize 16 the cell at position 3
    * on page 2 is entry 19.
    */
   public static int groupIndex;
    /** 子界面类型 */
   public static int rankType;
   /**
    * True only when the map index is below 4 and stateKind is 2. It decides whether the salary
    * command answers, whether its sprite is drawn and whether its frame is dimmed.
    */
   public static boolean canClaim;
   public static int bonusTotal;
   public static long[] lockTimes;
   /**
    * Columns per grid page, written by layoutGrid from the bounds width and used by drawPage and
    * drawItemEntry to wrap rows. updateRoleMenu also reads this field as the entry index into the
    * achievement tables.
    */
   public static int achieveIndex;
   public static short[] panelRects;
   /**
    * Per-title byte from the nickname list. drawAchieveDetail picks colorTable[flagBytes[i] - 1],
    * so values must lie between 1 and 5.
    */
   public static byte[] flagBytes;
   /**
    * Set through setPageIndex3. When readNicknameList sees 1 it opens the detail view for the
    * title being looked up; any other value makes it rebuild the title grid.
    */
   public static int listSize;
   public static short[] achieveRects;
   public static String[] achieveNames;
   /**
    * Horizontal inset that drawAchievePanel's fallback bounds use on both sides of the grid; init
    * sets it to 10.
    */
   public static int count;
   public static short[] groupRects;
   /**
    * The four grid group keys, in the order of the four category buttons: pageIndex picks both the
    * data row and the group key, so category i is always drawn and polled under achieveKeys[i].
    */
   public static String[] achieveKeys;
   public static int iconWidth;
   public static short[] rectsF;
   public static String[] descriptions;
   public static int buttonGap;
   public static short[] rectsG;
   public static String[] achieveRewardIds;
   public static String achieveComGroupKey = "achievecomgroup";
   public static short[] rectH;
   public static boolean[] flagArray;
   public static String achieveGroupBodyKey = "achievegroupbody";
   /**
    * The six slot rectangles of tab 5, in the order drawSlots draws them. The order is
    * achieveRects, panelRects, groupRects, rectsF, rectsG and rectH.
    */
   public static short[][] groupStates;
   /**
    * Absolute expiry time in milliseconds for each status entry. loadSlotData writes it as the
    * current time plus the remaining span that the server sends, and getRemainingTime subtracts
    * the current time again.
    */
   public static long[] menuValues;
   public static String achieveFamilyKey = "achievefamily";
   public static short[] familyRect;

    public static boolean[] enabledFlags2 = {true, true};
   public static String achieveCountryKey = "achievecountry";
   public static byte[] flags2;
   public static int rankBase;
   public static int rankCount;
   public static String[] labels;
   public static short[] iconIds;
   /**
    * Cells on a full grid page, the lesser of columns times rows and the item count; it is the
    * stride from one page to the next in every flat index.
    */
   public static int pageSize;
   /**
    * Height of the detail header band, set by drawDetails to font height plus 10;
    * drawAchieveDetail places its body below it.
    */
   public static int paddingY;
   /**
    * Rows per grid page, written by layoutGrid from the bounds height.
    */
   public static int extraOffset;
   public static byte menuFlag;
    // 状态列表数据
   public static long[] bonusValues;
   public static long grainCount;
   /**
    * Short id per status entry. getRemainingTime finds an entry by matching this id, so the list
    * rows look up their timers through these values and not by position.
    */
   public static short[] bonusTimes;
   /**
    * Expiry time per title from the nickname list. Long.MAX_VALUE, zero or a negative value means
    * drawAchieveDetail shows no remaining duration.
    */
   public static long[] achieveValues;
   public static byte flagByte2;
   public static byte[] stateBytes;
   public static int pageIndex;
   /**
    * Text for each flagged status row, compacted from labels by loadSlotData so that index i is
    * the i-th row of the list.
    */
   public static String[] commandNames;
   public static long[] achieveTimes;
   public static long coinCount;
   public static short[] bounds;
   /**
    * One entry per known status label. Each true entry adds one row ahead of the timed rows in the
    * status list.
    */
   public static boolean[] flags;
   public static long powerCount;
   public static short[] charIds;
   /**
    * Localized known label for each flagged row. Its length equals the number of flagged rows, so
    * a row index minus enabledTitles.length is the index of a timed entry.
    */
   public static String[] enabledTitles;
   public static int pageIndex2;
   public static String[] nicknameList;
   /**
    * Status list row of the last touched row command, taken from statusIndexMap.
    */
   public static int focusIndex;
   public static String[] achieveComs;
   /**
    * Sub-state of tab 4: 0 is the title grid, 1 the detail panel and 2 the resource loader.
    * dispatchStage draws by it and processCancelFlag handles input by it.
    */
   public static byte cancelFlag;
   /**
    * Number of pages computed by layoutGrid, which is also the last valid curPage; the next-page
    * handlers clamp curPage to it.
    */
   public static byte fallbackFlag;
   public static short currentResId;
   /**
    * Written by the status and grid handlers; drawItemEntry only shows the grid tooltip while it
    * is 1.
    */
   public static byte claimState;
   /**
    * Denominator printed after ascentGap in the achievement header line.
    */
   public static short menuShort;
   public static String ROLE_MAIN_LABEL_PANEL = "roleMainlablepanel";
   /**
    * Detail variant chosen through setSubTab: 0 and 1 show an achievement, 2 shows a title.
    * drawAchieveDetail, updateRoleMenu and drawDetails all branch on it.
    */
   public static int displayMode;
   /**
    * Progress value per achievement as [category][entry], filled by parseItemList and drawn over
    * the cell's target value.
    */
   public static long[][] currentCounts;
   public static String infoPanelCmdList = "roleInfoPanelCommandList";
   /**
    * Row count of the status list, set by layoutRoleStatus to the timed entries plus the flagged
    * rows.
    */
   public static int listLimit;
   public static String[][] goalTexts;
   public static String roleAchieveCommand = "roleachievecommand";
    /**
     * The nKind value that marks tab 0's city-list sub-view. processRoleCommand does not take the
     * return button while tab 0 is in it.
     */
    public static byte colorIndex = 4;
   /**
    * State per achievement as [category][entry]. A 0 draws the cell dimmed with the grey name
    * colour, a 2 lets the reward be claimed, and handleClaimReply writes 3 after a successful
    * claim, which ends the claimable state.
    */
   public static byte[][] achieveBytes;
   public static String achievePageKey = "roleachievepage";
   public static int bonusMenuIndex;
   public static long[][] lockedValues;
    // ========= 通用布局与尺寸字段 =========
   public static short[] panelRect;
   public static int rankDraw;
   public static long[][] lockedMaxValues;
   /**
    * Selected tab, 0 to 5. init, processRoleCommand and setState build the page for it, and
    * drawPanel draws by it.
    */
   public static int dispatchKind;
   public static int rankIndex;
   public static String[][] itemTitles;
   public static int buttonHeight;
   public static int menuCount;
   public static String[][] lockedTitles;
   public static int index;
   /**
    * Shared value. layoutGrid stores the item count here and drawAchievePanel relays the grid when
    * it differs from the current row's length; on tab 5 processItemSelection keeps the pressed
    * slot here, -1 to 6.
    */
   public static int doneLimit;
   public static String[][] itemDescs;
   /**
    * Default height; init replaces it with the dialog layout height before anything reads it for
    * drawing.
    */
   public static int panelHeight = 400;
   public static String[][] lockedDescriptions;
    /* =========================
     * 类字段 (Fields)
     * ========================= */
    // ========= 主面板字段 =========
   public static int panelWidth = 480;
   public static int lineSpacing;
   public static short[][] levelTable;
   /**
    * Set once a page has been built. drawAchievePanel accepts cell clicks only while it is set,
    * and drawPanel draws the tab sprites only while it is set.
    */
   public static boolean loaded;
   public static String[][] descTable;
   public static int bottomGap;
   public static String[] statusKeys;
   /**
    * Server id of each achievement, as [category][entry]. A null row means that category has not
    * been loaded, and the handlers then send sendAchievementList for it.
    */
   public static long[][] buttonValues;
   /**
    * Sub-view of tab 0: 1 is the info sheet, 2 the resource view, 3 the office view, and
    * colorIndex the city list. processRoleSubState and drawBaseCmd branch on it.
    */
   public static byte nKind;
   public static int[] statusIndexMap;
   public static String[][] commandTexts;
   /**
    * Set to 2 or 1 by handleVisibilityReply from the reply's boolean; the 1 case picks the first
    * success text.
    */
   public static byte loadMode = 4;
   /**
    * True while status data is missing. drawStatusList2 recomputes it every frame and then shows
    * the waiting prompt instead of the empty-list prompt.
    */
   public static boolean dirty2;
   public static byte[][] flagTable;
   public static String comListPopMenu = "comlistpopmenu";
   public static int cmdCursor;
   public static long[][] rewardValues;
   public static int listRowGap;
   /**
    * Set by loadCountryState to 1 or 2; with a map index below 4, a 2 makes the salary claimable.
    */
   public static byte stateKind;
   public static long[][] targetCounts;
   public static int columnGap;
   /**
    * Shared byte. drawAchievePanel picks the look of page command 7 from 0, 1 or 2, and the status
    * tab writes it as the value sent with requestRoleStatusSet.
    */
   public static byte flag;
   public static String[][] lockedKeyLists;
   /**
    * Overloaded field: drawRolePanel stores the bottom bar height here, drawTrendsMenu sets it to
    * -1, and drawAchieveDetail and readNicknameList use it as an entry index.
    */
   public static int colIndex;
   public static int colCount;
   public static String[][] lockedRewards;
   public static short[] bottomRect;
   /**
    * Count of status rows whose timer is still running, recounted by drawStatusList and
    * refreshStatusList.
    */
   public static int activeCount;
   public static String[][] extraTexts;
   /**
    * One stat cell of the info sheet, as x, y, width and height; drawRolePanel sets it and
    * drawResourcePanel tiles its stat boxes from it.
    */
   public static short[] confirmRect;
   public static int cellWidth;
   public static String[][] officeTexts;
   public static boolean busy;
   public static int achieveCount;
   public static short[][] lockedLevels;

    public static boolean dirty = false;
   public static int levelBonus;
   public static String[][] labelTable;
   public static int offsetX;
   public static int cellHeight;
   public static int totalPages;
   public static boolean[] enabledFlags = new boolean[]{true, true};
   public static boolean hidden = false;
    /**
     * Five colours. Category cells use colorTable[pageIndex], titles use flagBytes - 1, and index
     * 4 is the colour for names of locked achievements.
     */
    public static int[] colorTable = new int[]{0x70C0, 0xB050, 0xFFC000, 0xA000FF, 0xDBDBDB};
   public static boolean expired = false;
   public static String callComListKey = "callcomlist";
   public static String callComGroupKey = "callcomgroup";
   /**
    * Current grid page, counted from 1. The page handlers clamp it to the range 1 to fallbackFlag.
    */
   public static byte curPage = 1;
   /**
    * Tooltip text for the touched grid cell. drawAchievePanel builds it and drawItemEntry shows
    * it.
    */
   public static String emptyKey = "";
   public static String roleStateCommKey = "rolestatecomm";
   public static String achieveReceiveReturnKey = "achirecivereturn";
   public static String achieveReceiveComKey = "AchireceiveCom";
   public static int lineGap = DialogUi.bannerX;
   /**
    * drawSlots highlights the family button when this is 6; initCommandButtons resets it to -1.
    */
   public static int footerTab;
    // 底部菜单项名称（按索引对应）
   public static String[] departmentNames;
   /**
    * True while tab 5 waits for internal info. processItemSelection ignores touches until a reply
    * time is set or 20 seconds pass.
    */
   public static boolean netLoading;
   public static boolean achieveLoading;
   public static int itemCursor;
   public static short itemScroll;
   /**
    * Name of the active title; the empty string means none is active. readNicknameList and
    * loadTitleSelection replace it.
    */
   public static String currentTitle;
   public static long achieveExp;
   public static byte tabIndex;

   static {
      int bannerY = DialogUi.bannerY;
      int frameHeight = DialogUi.bannerHeight;
      footerTab = -1;
      departmentNames = new String[]{"户部", "吏部", "礼部", "兵部", "工部", "刑部"};
      netLoading = false;
      achieveLoading = false;
      itemCursor = 0;
      itemScroll = 0;
      currentTitle = "";
      achieveExp = -1L;
      tabIndex = 0;
   }

   /**
    * Lays out tab 0. It computes the row gap, the bottom bar height (colIndex), bottomRect and
    * confirmRect, and, when the info group is new, draws the rank image frame and registers the
    * five info commands at their grid spots.
    */
   public static void drawRolePanel() {
      // A 320-high panel gets 1-pixel row gaps, any other height gets 5; every later offset in
      // this tab is built from listRowGap.
      if (panelHeight == 320) {
         listRowGap = 1;
      } else {
         listRowGap = 5;
      }

      columnGap = 10;
      int expressionH = panelRect[3] - 6 * listRowGap;
      // One stat row is resource 9213's height plus padding, and colIndex, the height of the
      // bottom resource bar, is two rows plus 6. Example: height 20 and gap 5 give a row of 32 and
      // a bar of 70.
      int spismH = BaseRes.getResHeight(9213, 0) + 2 + listRowGap + 5;
      colIndex = spismH * 2 + 6;
      bottomRect = new short[]{(short)(panelRect[0] + 5), (short)(panelRect[1] + listRowGap), (short)(panelRect[2] - columnGap * 2 + 10), (short)(expressionH - colIndex * 2)};
      // confirmRect is one stat box: a third of the inner width after four column gaps, one icon
      // row tall, placed above the bottom bar. drawResourcePanel lays two rows of three boxes from
      // it.
      confirmRect = new short[]{(short)(panelRect[0] + 5), (short)(panelRect[1] + buttonHeight + listRowGap + panelRect[3] - buttonHeight - listRowGap * 7 - colIndex - (BaseRes.getResHeight(9213, 0) + 2) * 2 - 6), (short)((panelRect[2] - columnGap * 4) / 3), (short)(BaseRes.getResHeight(9213, 0) + 4 + 4)};
      String[] commNamesHead = new String[]{"infocall", "infooffice", "selfcity", "inforesource", "receiveSalary"};
      // Removing the group first makes addGroup create it again, so the commands below are
      // registered fresh; the block is skipped when addGroup returns 2.
      CommandGroupTable.removeGroup(infoPanelCmdList, true);
      if (CommandGroupTable.addGroup(infoPanelCmdList) != 2) {
         String[] strs = new String[]{"称号", "官职", "自有城池", "资源点", "领取俸禄"};
         short headimg = 8107;
         short bgWidth = 8107;
         int startX = panelRect[0] + 5;
         int startY = panelRect[1] + buttonHeight + listRowGap;
         int contentWidth = panelRect[2] - 10;
         int defaultHeaderHeight = panelRect[3] - buttonHeight - listRowGap * 7 - colIndex - confirmRect[3] * 2;
         // The rank image starts from the mapped resource id; the loop overrides it for eight
         // fixed rank values and stops at the first match.
         short headimg2 = ResIdMapper.mapResId(PlayerData.getRank());

         short bwb2;
         int itemoffsetY;
         int space;
         int yoffsetY;
         for(bwb2 = 0; bwb2 < 8; ++bwb2) {
            int[] testRank = new int[]{128, 129, 130, 131, 132, 717, 718, 719};
            short[] matchHead = new short[]{7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
            if (PlayerData.getRank() == testRank[bwb2]) {
               headimg2 = matchHead[bwb2];
               break;
            }
         }

         itemoffsetY = BaseRes.getResHeight(headimg2, 0);
         space = BaseRes.getResWidth(headimg2, 0);
         yoffsetY = 8;
         // grap spreads what is left of the header, after the name plate and four text rows, over
         // six gaps. It replaces the 8-pixel default only when it is at least 8, and screens under
         // 400 tall force 1. Example: header 200, plate 30, font 16 gives (200 - 30 - 96) / 6 =
         // 12.
         int grap = (defaultHeaderHeight - BaseRes.getResHeight(8094, 0) - (DialogUi.fontHeight + yoffsetY) * 4) / 6;
         if (grap >= 8) {
            yoffsetY = grap;
         }

         if (DialogUi.screenHeight < 400) {
            yoffsetY = 1;
         }

         startX += 5;
         // The frame is centred vertically in the header and is 10 pixels larger than the rank
         // image on each axis, so the image sits 5 pixels inside it.
         int headerpicy = (defaultHeaderHeight - (itemoffsetY + 4)) / 2;
         int headerbgw = space + 10;
         int headerbgh = itemoffsetY + 10;
         TipPanel.drawSlotPanel(0, startX, startY + headerpicy, headerbgw, headerbgh);
         startX += 5;
         BaseRes.drawPng(headimg2, startX, startY + 5 + headerpicy, 0);
         bwb2 = 9210;
         short bsx = 9209;
         short jsx = 9214;
         short gfx = 9212;
         short fazhenx = 9211;
         short qzx = 9216;
         short xyx = 9215;
         String gradede = PlayerData.getStateCode() + " " + Localizer.getText(1586, "di_级", null);
         if (currentTitle.equals("")) {
            String noTitle = "<" + Localizer.getText(2274, "di_无", null) + ">";
         }

         String name = PlayerData.getRoleName() + " " + Localizer.getText(1584, "di_名", null);
         String combat = "" + PlayerData.getBonusB();
         GameState.setGold(PlayerData.getMapId());
         String quanshuixi = "" + PlayerData.getBonusA();
         String gfz = PlayerData.getLastEventTime() + "/";
         startX += headerbgw + 10;
         // boxy starts where the name plate plus four rows are centred in the header; abs keeps it
         // below startY when the content is taller than the header.
         int boxy = startY + BaseMath.abs((defaultHeaderHeight - BaseRes.getResHeight(8094, 0) - 4 * (BaseRes.getResHeight(9213, 0) + 2 + yoffsetY)) / 2);
         int starX = startX;
         int StarXOffset = 10;
         BaseRes.drawPng(8094, starX + StarXOffset, boxy, 0);
         String stateString = "" + PlayerData.getStateCode();
         BasePaint.drawString(stateString, (BaseRes.getResWidth(8094, 0) - BasePaint.getStringWidth(stateString)) / 2 + starX, boxy + (BaseRes.getResHeight(8094, 0) - DialogUi.fontHeight) / 2, 0);
         boxy += BaseRes.getResHeight(8094, 0) + 5;
         int width = BaseRes.getResWidth(bwb2, 0);
         itemoffsetY = BaseRes.getResHeight(bwb2, 0);

         int boxWidthView;
         // Walks a grid of two cells per row: even steps move a third of the width right, odd
         // steps start a new row. Only steps 1 and 4 register commands, so infocall sits in the
         // second cell of the first row and infooffice in the first cell of the third row.
         for(boxWidthView = 0; boxWidthView < 7; ++boxWidthView) {
            if (boxWidthView == 1) {
               CommandTable.addCommandValues(commNamesHead[0], BasePaint.getStringWidth(strs[0]) + 5 + width * 3, confirmRect[3] - 4);
               CommandGroupTable.addCommand(infoPanelCmdList, commNamesHead[0], starX, boxy - 4);
            } else if (boxWidthView == 4) {
               CommandTable.addCommandValues(commNamesHead[1], BasePaint.getStringWidth(strs[1]) + 5 + width * 3, confirmRect[3] - 4);
               CommandGroupTable.addCommand(infoPanelCmdList, commNamesHead[1], starX, boxy + yoffsetY);
            }

            if (boxWidthView % 2 == 1) {
               boxy += itemoffsetY + yoffsetY;
               starX = startX;
            } else {
               starX += contentWidth / 3;
            }
         }

         // selfcity and inforesource go in the third stat column, with inforesource beside the
         // second stat row and selfcity one row above it.
         startX = confirmRect[0] + 2 * (confirmRect[2] + columnGap);
         boxy = confirmRect[1] + confirmRect[3] + listRowGap;
         CommandTable.addCommandValues(commNamesHead[2], confirmRect[2], confirmRect[3]);
         CommandGroupTable.addCommand(infoPanelCmdList, commNamesHead[2], startX, boxy - (confirmRect[3] + listRowGap));
         CommandTable.addCommandValues(commNamesHead[3], confirmRect[2], confirmRect[3]);
         CommandGroupTable.addCommand(infoPanelCmdList, commNamesHead[3], startX, boxy);
         // receiveSalary uses frame 22 and sits near the right edge of bottomRect, vertically
         // centred on the bottom bar.
         CommandTable.addCommand(commNamesHead[4], 22, headimg, bgWidth);
         CommandGroupTable.addCommand(infoPanelCmdList, commNamesHead[4], bottomRect[0] + bottomRect[2] - TipPanel.getFrameWidth(22) * 3 / 2, panelRect[1] + panelRect[3] - listRowGap - colIndex + (colIndex - TipPanel.tipIconHeight) / 2 - 10);
      }

      // Only one subsidy query is in flight at a time: busy is set here and cleared by
      // loadCountryState when the reply arrives.
      if (DialogUi.visibleFlag && !busy) {
         busy = true;
         requestCountrySubsidy(0);
      }

      // listSize 0 makes readNicknameList rebuild the title grid rather than open a detail; -100
      // with a null name asks for the list without renaming anything.
      setPageIndex3(0);
      sendNicknameRequest(-100L, (String)null);
   }

   /**
    * Builds the dialog frame, the six-item tab bar and then the page for dispatchKind. Tab 2 is
    * not built here; its list is laid out when it is first selected, through refresh.
    */
   public static void init() {
      TipPanel.tipIconHeight = TipPanel.getFrameHeight(2);
      TipPanel.tipIconWidth = TipPanel.getFrameWidth(2);
      if (DialogUi.screenHeight < 400) {
         panelHeight = 320;
      }

      // The dialog layout array is x, y, width and height; the panel sizes are copied from it, so
      // the 320 height chosen above is replaced by the dialog height.
      short[] d = DialogUi.computeDialogLayout();
      short dx = d[0];
      short dy = d[1];
      short dw = d[2];
      short dh = d[3];
      panelWidth = dw;
      panelHeight = dh;
      iconWidth = BaseRes.getResWidth(7997, 0);
      buttonGap = BaseRes.getResHeight(7997, 0);
      count = 10;
      index = 10;
      bottomGap = TipPanel.getFrameHeight(0);
      buttonHeight = BaseRes.getResHeight(7970, 0);
      short[][] tipResIds = new short[][]{{8115, 8115}, {8008, 8008}, {8467, 8467}, {8103, 8103}, {8102, 8102}, {12302, 12302}};
      // The content panel has 25-pixel side margins, starts at DialogUi.contentY, and leaves room
      // at the bottom for the frame-17 base buttons plus 23 pixels.
      panelRect = new short[]{(short)(dx + 25), (short)(dy + DialogUi.contentY), (short)(dw - 50), (short)(dh - DialogUi.contentY - (TipPanel.getFrameHeight(17) + 15 + 10 - 2))};
      TabBar.removeTab(ROLE_MAIN_LABEL_PANEL);
      TabBar.addTab(ROLE_MAIN_LABEL_PANEL, panelRect);
      TabBar.setTabStyle(ROLE_MAIN_LABEL_PANEL, 2, 10);

      // Six tab items in tab-index order. The bar is rebuilt each time so that selectItem can
      // restore dispatchKind.
      for(int i = 0; i < tipResIds.length; ++i) {
         TabBar.addItem(ROLE_MAIN_LABEL_PANEL, tipResIds[i], null);
      }
      TabBar.selectItem(ROLE_MAIN_LABEL_PANEL, dispatchKind);

      // All groups are cleared before the page builder runs, so a builder starts from an empty
      // table and its addGroup calls create new groups.
      CommandGroupTable.clearGroups();
      if (dispatchKind == 0) {
         enterRole();
      } else if (dispatchKind == 3) {
         showAchievePage();
      } else if (dispatchKind == 4) {
         showCommandPage();
      } else if (dispatchKind == 1) {
         drawTrendsMenu();
      } else if (dispatchKind == 5) {
         initCommandButtons();
      }

      // The base buttons are added after the page so they survive the clearGroups above; loaded is
      // set last so cell clicks and tab sprites wait for a built page.
      drawBaseCommands();
      TipPanel.resetButtonRect();
      loaded = true;
   }

   /**
    * Registers the two base buttons shared by every tab. Index 0 ("return") sits bottom right and
    * makes the handlers resume the previous scene; index 1 ("paihang") sits bottom left and makes
    * them enter the top list, scene 34.
    */
   public static void drawBaseCommands() {
      short[] r = DialogUi.computeDialogLayout();
      CommandGroupTable.removeGroup("Role_Base_Cmd", true);
      CommandGroupTable.addGroup("Role_Base_Cmd");
      CommandTable.addCommand("Role_Base_Cmd" + "return", 17, 2547, 2547);
      CommandTable.addCommand("Role_Base_Cmd" + "paihang", 18, 10360, 10360);
      CommandGroupTable.addCommand("Role_Base_Cmd", "Role_Base_Cmd" + "return", r[0] + r[2] - TipPanel.getFrameWidth(17) - 25, r[1] + r[3] - 15 - TipPanel.getFrameHeight(17));
      CommandGroupTable.addCommand("Role_Base_Cmd", "Role_Base_Cmd" + "paihang", r[0] + 25, r[1] + r[3] - 15 - TipPanel.getFrameHeight(17));
   }

   /**
    * Enters tab 0 at its top level (nKind 1), rebuilds its layout and base buttons, and clears the
    * title-change sprite so it does not carry over from tab 4.
    */
   public static void enterRole() {
      nKind = 1;
      drawRolePanel();
      drawBaseCommands();
      BaseRes.clearSprite("chenhaozhuanhuan", true);
      if (ScriptManager.rewardClaimed) {
         ScriptManager.rewardClaimed = false;
      }

      // Players with a state code of 99 or more get the share icon target; anyone else has it
      // cleared.
      if (PlayerData.getStateCode() >= 99) {
         ShareDialog.setShareTarget(ShareDialog.shareScene);
      } else {
         ShareDialog.setShareTarget("");
      }

   }

   /**
    * Entry for tab 2. Without status data it requests a sync and sets dirty2 so the list shows its
    * waiting prompt, then lays out the list from whatever is loaded.
    */
   public static void refresh() {
      if (bonusValues == null) {
         resetCommandState();
         dirty2 = true;
      }

      layoutRoleStatus();
      BaseRes.clearSprite("chenhaozhuanhuan", true);
   }

   /**
    * Registers one or two touch commands per status row and records for each command its name
    * (statusKeys) and its row (statusIndexMap). refreshStatusList then moves these commands each
    * frame as the list scrolls.
    */
   public static void drawStatusList() {
      CommandGroupTable.removeGroup(roleStateCommKey, true);
      CommandGroupTable.addGroup(roleStateCommKey);
      short[] r = new short[]{(short)(panelRect[0] + 10), (short)(panelRect[1] + buttonHeight + 15), (short)(panelRect[2] - 40 - 10 - TipPanel.getFrameWidth(2)), (short)(panelRect[3] - 30 - buttonHeight)};
      if (bonusValues != null) {
         activeCount = 0;
         int length = bonusValues.length;
         int i;
         // each flagged entry adds a row ahead of the timed entries
         if (flags != null) {
            for(i = 0; i < flags.length; ++i) {
               if (flags[i]) {
                  ++length;
               }
            }
         } else {
            length = bonusValues.length;
         }

         // The arrays hold 23 slots, so the rows together may produce at most 23 commands: one for
         // a flagged row, two for a running timer and one for an expired one.
         String[] pki = new String[23];
         int[] fvi = new int[23];

         int aa = 0;
         for(i = 0; i < length; ++i) {
            int itemHeight = BasePaint.getFontHeight();
            // Flagged rows come first: with 2 flagged rows and 3 timed entries the list has 5
            // rows, rows 0 and 1 are flagged and rows 2 to 4 map to timed entries 0 to 2.
            if (i < length - bonusValues.length) {
               itemHeight += 10;
               CommandTable.addCommand("rolestatelal" + i + "drenation", 2, 3316, 3316);
               CommandGroupTable.addCommand(roleStateCommKey, "rolestatelal" + i + "drenation", r[0] + r[2] + 5, ListManager.getItemOffset("roleStatusList", i) + (itemHeight - TipPanel.getFrameHeight(2)) / 2);
               pki[aa] = "rolestatelal" + i + "drenation";
               fvi[aa] = i;
               ++aa;
            } else {
               int timeIndex = i - (length - bonusValues.length);
               // A running timer gets two commands side by side, the first shifted left by one
               // frame width plus 5; an expired one gets a single command in the right-hand spot.
               // Example: rows flagged, running, expired give commands at rows 0, 1, 1, 2.
               if (getRemainingTime((long)bonusTimes[timeIndex]) > 0L) {
                  itemHeight += 10;
                  ++activeCount;
                  CommandTable.addCommand("rolestatelal" + i + "kaiqi1", 2, 2959, 2959);
                  CommandGroupTable.addCommand(roleStateCommKey, "rolestatelal" + i + "kaiqi1", r[0] + r[2] + 5 - TipPanel.getFrameWidth(2) - 5, r[1] + ListManager.getItemOffset("roleStatusList", i) + (itemHeight - TipPanel.getFrameHeight(2)) / 2);
                  pki[aa] = "rolestatelal" + i + "kaiqi1";
                  fvi[aa] = i;
                  ++aa;
                  CommandTable.addCommand("rolestatelal" + i + "kaiqi2", 2, 2937, 2937);
                  CommandGroupTable.addCommand(roleStateCommKey, "rolestatelal" + i + "kaiqi2", r[0] + r[2] + 5, r[1] + ListManager.getItemOffset("roleStatusList", i) + (itemHeight - TipPanel.getFrameHeight(2)) / 2);
                  pki[aa] = "rolestatelal" + i + "kaiqi2";
                  fvi[aa] = i;
                  ++aa;
               } else {
                  itemHeight += 10;
                  CommandTable.addCommand("rolestatelal" + i + "weidakai", 2, 2957, 2957);
                  CommandGroupTable.addCommand(roleStateCommKey, "rolestatelal" + i + "weidakai", r[0] + r[2] + 5, r[1] + ListManager.getItemOffset("roleStatusList", i) + (itemHeight - TipPanel.getFrameHeight(2)) / 2);
                  pki[aa] = "rolestatelal" + i + "weidakai";
                  fvi[aa] = i;
                  ++aa;
               }
            }
         }

         // statusIndexMap turns a touched command index back into its list row; refreshStatusList
         // reads the command's name suffix to choose the action.
         statusKeys = pki;
         statusIndexMap = fvi;
      }

   }

   /**
    * Lays out tab 5's six slots in two rows of three, centred in the panel with 30-pixel column
    * gaps and 40 pixels between rows. Example: panel width 430 and slot width 100 put the first
    * column at (430 - 300 - 60) / 2 = 35.
    */
   public static void initCommandButtons() {
      departmentNames = new String[]{Localizer.getText(2986, "di_户部", null), Localizer.getText(2985, "di_吏部", null), Localizer.getText(2987, "di_礼部", null), Localizer.getText(2988, "di_兵部", null), Localizer.getText(2989, "di_工部", null), Localizer.getText(2990, "di_刑部", null)};
      int w = BaseRes.getResWidth(12337, 0);
      int h = BaseRes.getResHeight(12337, 0);
      int gap = 30;
      int startX = panelRect[0] + (panelRect[2] - w * 3 - 2 * gap) / 2;
      int startY = panelRect[1] + (panelRect[3] - h * 2 - 40) / 2;
      achieveRects = new short[]{(short)startX, (short)startY, (short)w, (short)h};
      panelRects = new short[]{(short)(startX + gap + w), (short)startY, (short)w, (short)h};
      groupRects = new short[]{(short)(startX + 2 * (gap + w)), (short)startY, (short)w, (short)h};
      rectsF = new short[]{(short)startX, (short)(startY + h + 40), (short)w, (short)h};
      rectsG = new short[]{(short)(startX + gap + w), (short)(startY + h + 40), (short)w, (short)h};
      rectH = new short[]{(short)(startX + 2 * (gap + w)), (short)(startY + h + 40), (short)w, (short)h};
      groupStates = new short[][]{achieveRects, panelRects, groupRects, rectsF, rectsG, rectH};
      short[] d = DialogUi.computeDialogLayout();
      int fw = TipDialog.getItemWidth(41);
      int fh = TipDialog.getItemHeight(41);
      // familyRect has a fifth element, 41, the item value whose size it was made from; drawSlots
      // passes it on to drawSelectableItem.
      familyRect = new short[]{(short)(d[0] + (d[2] - fw) / 2), (short)(d[1] + d[3] - 15 - fh), (short)fw, (short)fh, (short)41};
      footerTab = -1;
      // With no task type ids cached, this asks for internal info, and netLoading blocks
      // processItemSelection until the reply or 20 seconds.
      if (TaskTable.getTypeIds() == null) {
         netLoading = true;
         OfficeProtocol.sendInternalInfoRequest();
      }

   }

    /**
     * Offset rectangle for grid cells. layoutGrid creates it zero-filled, and its entries are
     * added when cells and category buttons are placed.
     */
    public static short[] bodyRect;
    public static boolean achieveLoaded = false;
    public static long[] cmdIds;

    public static String[] titleKeys;
    public static String[] titleNames;
    public static byte[] flagBytes2;
    public static String[] itemNames;

    public static byte roleStage;

    public static int[] widths = {};

    public static int scrollPos;
    public static int groupCount;
    public static String[][] rewardTexts;
    public static String[][] titleKeyTable;
    public static String[][] descTable2;

    /**
     * updateRoleState's popup handling branches on values 0, 1 and 3 of this field.
     */
    public static byte mode;
    /**
     * Sub-state of tab 3: 1 is the achievement grid, 2 the detail panel. drawStage and
     * handleRoleBaseCommand branch on it.
     */
    public static byte roleState;
	/**
	 * Position of the grid cell that the title popup opened from; the title-change sprite in
	 * updateRoleState is placed relative to it.
	 */
	public static int anchorX;
    public static int anchorY;

    /**
     * One-shot request flag read by takePendingClick; processStatusState relays out the status
     * list once per set flag.
     */
    public static boolean hasAchieveRequest;


    //布置动态按钮组
    public static void drawTrendsMenu() {
        // Tab 1 starts in the button view; achieveLoaded, which switches to the per-fief list, is
        // left as it is.
        dirty = false;

        String[] names = {"", "", "", "", "", "", ""};
        //计算按钮间距
        int btnGap = TipDialog.getButtonHeight(2);
        int leftMargin = TipDialog.getButtonWidth(2);


        int btnTop = 0;
        int height = panelRect[3];
        int tempHeight = 5;
        // Button height is a fifth of the panel after the title row and four gaps, less 5.
        // Example: height 300, row 30 and gap 40 give (300 - 10 - 30 - 160) / 5 - 5 = 15.
        int btnHeight = (height - 10 - DialogUi.rowHeight - btnGap * 4) / 5;
        btnHeight -= 5;

        //移除上次绘制的按钮
        CommandGroupTable.removeGroup("CmdList_Trends", true);
        //初始化按钮组
        if (CommandGroupTable.addGroup("CmdList_Trends") == 0) {
            //列出按钮名称
            CommandTable.addCommand(names[0], 2, 2545, 2545);
            CommandTable.addCommand(names[1], 2, 2545, 2545);
            CommandTable.addCommand(names[2], 2, 2545, 2545);
            CommandTable.addCommand(names[3], 2, 2545, 2545);
            CommandTable.addCommand(names[4], 2, 2545, 2545);
            CommandTable.addCommand(names[5], 2, 2545, 2545);
            CommandTable.addCommand(names[6], 2, 2545, 2545);
            // The first row sits a button height below bottomRect's top plus the title row, so
            // bottomRect must already be set by tab 0's layout or drawResourcePanel.
            btnTop = bottomRect[1] + DialogUi.rowHeight + tempHeight + btnHeight;

            // Two columns: buttons 0 to 2 on the left and 3 to 6 on the right, in registration
            // order so the touch index equals the tab number later used as panelX. Channel-list
            // matches shift both columns 75 pixels right.
            if (!LoginScreen2.matchesChannelList()) {
                CommandGroupTable.addCommand("CmdList_Trends", names[0], panelRect[0] + (panelRect[2] / 2 - leftMargin) - 90,
                        btnTop);
                CommandGroupTable.addCommand("CmdList_Trends", names[1], panelRect[0] + (panelRect[2] / 2 - leftMargin) - 90,
                        btnTop + btnHeight + btnGap);
                CommandGroupTable.addCommand("CmdList_Trends", names[2], panelRect[0] + (panelRect[2] / 2 - leftMargin) - 90,
                        btnTop + btnHeight * 2 + btnGap * 2);
                CommandGroupTable.addCommand("CmdList_Trends", names[3],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90, btnTop);
                CommandGroupTable.addCommand("CmdList_Trends", names[4],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90, btnTop + btnHeight + btnGap);
                CommandGroupTable.addCommand("CmdList_Trends", names[5],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90, btnTop + btnHeight * 2 + btnGap * 2);
                CommandGroupTable.addCommand("CmdList_Trends", names[6],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90, btnTop + btnHeight * 3 + btnGap * 3);
            } else {
                CommandGroupTable.addCommand("CmdList_Trends", names[0], panelRect[0] + (panelRect[2] / 2 - leftMargin) - 90 + 75,
                        btnTop);
                CommandGroupTable.addCommand("CmdList_Trends", names[1], panelRect[0] + (panelRect[2] / 2 - leftMargin) - 90 + 75,
                        btnTop + btnHeight + btnGap);
                CommandGroupTable.addCommand("CmdList_Trends", names[2], panelRect[0] + (panelRect[2] / 2 - leftMargin) - 90 + 75,
                        btnTop + btnHeight * 2 + btnGap * 2);
                CommandGroupTable.addCommand("CmdList_Trends", names[3],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90 + 75, btnTop);
                CommandGroupTable.addCommand("CmdList_Trends", names[4],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90 + 75, btnTop + btnHeight + btnGap);
                CommandGroupTable.addCommand("CmdList_Trends", names[5],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90 + 75, btnTop + btnHeight * 2 + btnGap * 2);
                CommandGroupTable.addCommand("CmdList_Trends", names[6],
                        (panelRect[0] + panelRect[2]) - leftMargin - 90 + 75, btnTop + btnHeight * 3 + btnGap * 3);

            }
        }
        // Marks the bottom bar height as unset; the next tab 0 layout writes it again.
        colIndex = -1;
    }


    //取出并清除待处理标记
    public static boolean takePendingClick() {
        boolean flag = hasAchieveRequest;

        if (flag) {
            hasAchieveRequest = false;
        }

        return flag;
    }

    /**
     * Queues an empty-bodied request under id 12678; handleRoleList sends it from achievement page
     * command 3.
     */
    public static void sendRoleAchieveRequest() {
        PacketBuffer.add((short) 12678, new byte[]{});
    }

    //重置
    public static void resetCommandState() {
        // Used wherever status data must be fetched again: refresh without data, after the build
        // panel closes, and after a status change is confirmed.
        RoleProtocol.setStatusMode(1);
        RoleProtocol.requestRoleSync();
    }

    //调整翻页按钮位置
    public static void layoutPageButtons() {
        //按钮纵坐标
        int btnTop = bounds[1] + bounds[3] + (panelRect[1] + panelRect[3] - (bounds[1] + bounds[3]) - buttonGap) / 2;
        //命令名称
        String[] names = {"callpageUp", "callpageidx", "callpagedown"};
        //遍历按钮
        for (int i = 0; i < 3; i++) {
            // Keeps each paging button's x and centres it vertically between the grid bottom and
            // the panel bottom. Example: grid bottom 300, panel bottom 380 and button height 30
            // give 300 + (80 - 30) / 2 = 325.
            CommandGroupTable.updateCommand(
                    callComListKey, names[i], CommandGroupTable.getCommandFirst(
                            callComListKey, names[i]), btnTop);
        }
    }





    //调整成就界面按钮位置
    public static void layoutAllButtons() {
        //按钮高
        int btnHeight = buttonHeight;
        //面板位置
        int type = panelRect[1] + (bounds[1] - panelRect[1] - btnHeight - BaseRes.getResHeight(10254, 0)) / 2;
        //按钮位置
        int btnTop = type + 10 + (btnHeight - 3);
        // Commands 0 to 3 are the category buttons, placed in one row above the grid at the shared
        // x step; 4 to 6 are recentred below the grid; 7 keeps its position. Example: panel top
        // 60, grid top 160, button 40 and image 20 give a row top of 80 + 10 + 37 = 127.
        int index = 0;
        String[] names = {"", "", "", "", "", "", "", ""};
        //遍历按钮
        while (index < 8) {
            //处理按钮
            if (index < 4) {
                //修改位置
                CommandGroupTable.updateCommand(roleAchieveCommand, names[index], CommandGroupTable.getCommandFirst(
                        roleAchieveCommand, names[index]),
                        btnTop);
                //保存横坐标
                CommandGroupTable.updateCommand(roleAchieveCommand, names[index],
                        bounds[0] + bodyRect[0] + bodyRect[2] + index * (TipDialog.getButtonWidth(4) + 10),
                        btnTop);
            } else if (index == 4) {
                // From index 4 on, btnTop is the paging-row height: halfway between the grid
                // bottom and the panel bottom, less the button height.
                int lower = bounds[1] + bounds[3];
                //翻页按钮位置，后续按钮沿用
                btnTop = lower + (panelRect[1] + panelRect[3] - (bounds[1] + bounds[3])
                        - buttonGap) / 2;
                //更新
                CommandGroupTable.updateCommand(achievePageKey, names[index], CommandGroupTable.getCommandFirst(
                        achievePageKey, names[index]),
                        btnTop);
            } else {
                if (index == 7) {
                    //保持当前按钮位置
                    CommandGroupTable.updateCommand(achievePageKey, names[index], CommandGroupTable.getCommandFirst(
                            achievePageKey, names[index]),
                            CommandGroupTable.getCommandSecond(achievePageKey, names[index]));
                } else {
                    //更新当前按钮位置
                    CommandGroupTable.updateCommand(achievePageKey, names[index], CommandGroupTable.getCommandFirst(
                            achievePageKey, names[index]),
                            btnTop);
                }
            }
            index++;
        }
    }

    //处理角色状态面板的弹出菜单与对话框
    public static int updateRoleState() {
        // A modal confirm or tip takes all input first; only when neither is up does roleStage
        // run. Stage 1 is the main panel, 2 the popup menu, 3 the build panel, 4 a confirm, 5 an
        // illustration dialog and 7 a sub-screen. drawMenuLayer draws the same stages.
        if (TipDialog.isConfirmShowing()) {
            if (TipDialog.pollConfirm() >= 0) {
                TipDialog.setConfirmShowing(false);
            }
        } else {
            if (TipDialog.isTipVisible()) {
                if (TipDialog.pollAction() == 0) {
                    TipDialog.setWaiting(false);
                }
            } else {
                switch (roleStage) {
                    case 1: {
                        // A 0 from the main panel means return was pressed at a top level and is
                        // passed to the caller. A 10 means tab 5 opened a sub-screen through
                        // switchTab, which stage 7 then runs.
                        int ret = processRoleCommand();
                        if (ret == 0) {
                            return 0;
                        }
                        if (ret == 10) {
                            roleStage = 7;
                        }
                        break;
                    }
                    case 2: {
                        // Popup results: -2 or 2 close it, 0 runs the item for the current tab, 1
                        // on tab 2 in mode 1 asks for confirmation, and any other value keeps the
                        // popup open by returning -1.
                        int ret = TipPanel.handlePopupMenu(comListPopMenu);

                        if (ret == -2) {
                            roleStage = 1;
                        } else if (ret == 0) {
                            roleStage = 1;

                            switch (dispatchKind) {
                                case 4: {
                                    BaseRes.clearSprite("chenhaozhuanhuan", true);
                                    // Title switch: the sprite plays at the touched cell, and
                                    // handleCommandSprite sends the activation once the sprite
                                    // reports 1.
                                    BaseRes.newSprite("chenhaozhuanhuan", 8791, anchorX + BaseRes.getResWidth(8791, 0) / 5, anchorY + BaseRes.getResHeight(8791, 0) * 5 / 6);
                                    BaseRes.playSprite("chenhaozhuanhuan", 0, 1);
                                    break;
                                }
                                case 3: {
                                    // Claims the entry at the flat index of the current page and
                                    // cell.
                                    sendGainAward(buttonValues[pageIndex][(curPage - 1) * pageSize + groupIndex], null);
                                    TipDialog.showToast(Localizer.getText(2416, "", null));
                                    break;
                                }
                                case 2: {
                                    if (mode == 0) {
                                        flag = 0;
                                        // The row index minus enabledTitles.length is the timed
                                        // entry whose slot value opens the build panel; stage 3
                                        // then waits for it to close.
                                        BuildPanel2.initCity(flagBytes2[focusIndex - enabledTitles.length], 4418);
                                        roleStage = 3;
                                    } else if (mode == 1) {
                                        flag = 0;
                                        BuildPanel2.initCity(flagBytes2[focusIndex - enabledTitles.length], 4418);
                                        roleStage = 3;
                                    } else if (mode == 3) {
                                        DialogUi.busyFlag = true;
                                        int rnd;

                                        // The illustration id is chosen by comparing the row's
                                        // label to three localized texts, with 8313 as the
                                        // fallback; this lookup matches the one in
                                        // refreshStatusList.
                                        if (enabledTitles[focusIndex].equals(Localizer.getText(1807, "", null))) {
                                            rnd = 231;
                                        } else if (enabledTitles[focusIndex].equals(Localizer.getText(245, "", null))) {
                                            rnd = 8911;
                                        } else if (enabledTitles[focusIndex].equals(Localizer.getText(1816, "", null))) {
                                            rnd = 281;
                                        } else {
                                            rnd = 8313;
                                        }

                                        roleStage = 5;
                                        DialogUi.showIlluDialog(achieveNames[focusIndex], (short) rnd, null, 0);
                                    }
                                }
                            }
                        } else if (ret == 1) {
                            if (dispatchKind == 2) {
                                if (mode == 1) {
                                    roleStage = 4;
                                    // The confirm text is filled with the remaining time in
                                    // seconds and the entry name for the selected row; stage 4
                                    // then waits for its answer.
                                    TipDialog.showConfirm(Localizer.getText(1826, "", new String[][]{
                                            {"", TipDialog.formatTime(getRemainingTime((long) bonusTimes[ListManager.getSelected("roleStatusList")
                                                    - enabledTitles.length]) / 1000L)},
                                            {"", itemNames[ListManager.getSelected("roleStatusList") - enabledTitles.length]}}), 0);
                                    TipDialog.setConfirmShowing(false);
                                } else {
                                    roleStage = 1;
                                }
                            }
                        } else if (ret != 2) {
                            return -1;
                        } else {
                            roleStage = 1;
                        }
                        break;
                    }
                    case 3: {
                        // When the build panel returns 0, the status data is dropped, the list and
                        // its commands are removed and a new sync is requested, so the list is
                        // rebuilt from fresh data.
                        int ret = BuildPanel2.handleItemAction();
                        if (ret != 0) {
                            return ret;
                        }

                        roleStage = 1;
                        bonusValues = null;
                        ListManager.clearItems("roleStatusList");
                        CommandGroupTable.removeGroup(roleStateCommKey, true);
                        resetCommandState();
                        break;
                    }
                    case 4: {
                        // 0 confirms: flag is set to 1 and sent with the entry's value and slot
                        // byte, then the data is synced again. 1 cancels; any other value means no
                        // answer yet and is returned.
                        int it = TipDialog.pollConfirm();
                        if (it == 0) {
                            flag = 1;
                            TipDialog.showToast(Localizer.getText(1806, "", null));
                            RoleProtocol.requestRoleStatusSet((int) bonusValues[ListManager.getSelected("roleStatusList")
                                    - enabledTitles.length], flagBytes2[ListManager.getSelected("roleStatusList")
                                    - enabledTitles.length], flag, 0);

                            resetCommandState();
                            roleStage = 1;
                        } else if (it != 1) {
                            return it;
                        } else {
                            roleStage = 1;
                        }
                        break;
                    }
                    case 5: {
                        int ret = DialogUi.pollIlluDialog();

                        if (ret != 0) {
                            return ret;
                        }

                        roleStage = 1;
                        break;
                    }
                    case 7: {
                        // The sub-screen runs until it returns 0, which brings the role panel back
                        // to its main stage.
                        if (checkRankRequirement() == 0) {
                            roleStage = 1;
                        }
                        break;
                    }
                }
            }
        }
        return -1;
    }

    //处理成就详情面板，返回1表示关闭
    public static int updateRoleMenu() {
        // Returns 1 to close the detail when the panel reports 0 or a return-group command is
        // touched; in title mode (displayMode 2) the touched index itself is returned, so the
        // caller can tell activation from closing.
        if (DialogUi.pollPanel() == 0) {
            return 1;
        }

        int textWidth = DialogUi.textRect[2] - 10;
        int ret = CommandGroupTable.handleTouch(achieveReceiveReturnKey);
        if (ret >= 0) {
            if (displayMode == 2) {
                return ret;
            }
            return 1;
        }

        int cmd = CommandGroupTable.handleTouch(achieveReceiveComKey);
        if (cmd >= 0) {
            //既有称号又有奖励可领
            if (!titleKeyTable[pageIndex][achieveIndex].equals("") && !rewardTexts[pageIndex][achieveIndex].equals("")
                    && achieveBytes[pageIndex][achieveIndex] == 2) {
                if (cmd == 0) {
                    // Without title data, the nickname list is requested with listSize 1, so
                    // readNicknameList opens the detail itself when the reply arrives.
                    if (titleKeys != null && descriptions != null) {
                        index = TipDialog.indexOf(titleKeyTable[pageIndex][achieveIndex], titleKeys);
                        setSubTab(2);
                        drawDetails(titleNames[index] + "\n \n " + descriptions[index], 0);
                        roleState = 2;
                    } else {
                        setPageIndex3(1);
                        sendNicknameRequest(-100L, null);
                        TipDialog.showToast(Localizer.getText(2431, "", null));
                    }
                } else if (cmd == 1) {
                    sendGainAward(buttonValues[pageIndex][(curPage - 1) * pageSize + groupIndex], null);
                    TipDialog.showToast(Localizer.getText(2416, "", null));
                }
            } else if (!rewardTexts[pageIndex][achieveIndex].equals("") && achieveBytes[pageIndex][achieveIndex] == 2) {
                //领取奖励
                sendGainAward(buttonValues[pageIndex][(curPage - 1) * pageSize + groupIndex], null);
                TipDialog.showToast(Localizer.getText(2416, "", null));
            } else if (!titleKeyTable[pageIndex][achieveIndex].equals("")) {
                //查看称号
                if (descriptions != null && titleKeys != null) {
                    index = TipDialog.indexOf(titleKeyTable[pageIndex][achieveIndex], titleKeys);
                    setSubTab(2);
                    drawDetails(titleNames[index] + "\n \n " + descriptions[index], 0);
                    roleState = 2;
                } else {
                    setPageIndex3(1);
                    sendNicknameRequest(-100L, null);
                    TipDialog.showToast(Localizer.getText(2431, "", null));
                }
            }
        }

        //绘制说明文字
        if (displayMode == 0) {
            // Modes 0 and 1 draw the entry's description, and mode 1 adds the goal in brackets
            // only when it does not fit on one line; mode 2 draws the title name.
            TipDialog.drawText(descTable[pageIndex][achieveIndex], textWidth - 15);
        } else if (displayMode == 1) {
            TipDialog.drawText(descTable[pageIndex][achieveIndex], textWidth - 15);
            if (textWidth - BasePaint.getStringWidth("\n(" + goalTexts[pageIndex][achieveIndex] + ")") <= 0) {
                TipDialog.drawText("(" + goalTexts[pageIndex][achieveIndex] + ")", textWidth - 15);
                int lineHeight = DialogUi.lineHeight;
            }
        } else if (displayMode == 2) {
            TipDialog.drawText(titleNames[index], textWidth - 15);
        }

        return -1;
    }

    //角色主面板处理
    public static int handleRoleBaseCommand() {
        //判断当前所处阶段
        if (roleState == 1) {
            //标记当前按钮
            int index = CommandGroupTable.handleTouch("Role_Base_Cmd");
            //判断标记按钮
            if (index == 0) {
                GameFlow.resumeScene();
                return -1;
            } else if (index == 1) {
                GameFlow.setCurrentScene(34);
                TopListScreen.enterTopList();
                return -1;
            }
            // Tab 3 at its grid level: the base buttons take priority, then category, paging and
            // cell touches.
            return handleRoleList();

        } else if (roleState == 2) {
            // A 1 closes the detail. A 0 activates the title cmdIds[index], where index is the
            // static field that updateRoleMenu set from the title lookup.
            int result = updateRoleMenu();

            if (result == 1) {
                roleState = 1;
                loaded = true;
            } else if (result == 0) {
                TipDialog.showToast(Localizer.getText(2034, "", null));
                sendActivateNickname(cmdIds[index]);
            }
        }

        return -1;
    }

    public static int handleRoleList() {
        int index = CommandGroupTable.handleTouch(roleAchieveCommand);
        // A category touch also switches pageIndex, and so the row used from every per-category
        // table.
        if (index >= 0) {
            pageIndex = index;
        }

        //处理 按钮 成就组
        if (index == 0) {
            // Category 0 is shown under achieveComGroupKey: the other three category grids are
            // removed, and the row is laid out if loaded or requested as list type pageIndex + 1
            // if not. The other three branches differ only in their key.
            groupIndex = 0;
            CommandGroupTable.removeGroup(achieveFamilyKey, true);
            CommandGroupTable.removeGroup(achieveCountryKey, true);
            CommandGroupTable.removeGroup(achieveGroupBodyKey, true);
            if (buttonValues == null || buttonValues[pageIndex] == null) {
                sendAchievementList((byte) (pageIndex + 1), -100L, null);
            } else {
                layoutGrid(achieveComGroupKey, panelRect[0], panelRect[1], panelRect[2], panelRect[3],
                        (short) 8087, buttonValues[pageIndex].length);
            }
        } else if (index == 1) {
            groupIndex = 0;
            CommandGroupTable.removeGroup(achieveComGroupKey, true);
            CommandGroupTable.removeGroup(achieveCountryKey, true);
            CommandGroupTable.removeGroup(achieveGroupBodyKey, true);
            if (buttonValues == null || buttonValues[pageIndex] == null) {
                sendAchievementList((byte) (pageIndex + 1), -100L, null);
            } else {
                layoutGrid(achieveFamilyKey, panelRect[0], panelRect[1], panelRect[2], panelRect[3],
                        (short) 8087, buttonValues[pageIndex].length);
            }
        } else if (index == 2) {
            groupIndex = 0;
            CommandGroupTable.removeGroup(achieveComGroupKey, true);
            CommandGroupTable.removeGroup(achieveFamilyKey, true);
            CommandGroupTable.removeGroup(achieveGroupBodyKey, true);
            if (buttonValues == null || buttonValues[pageIndex] == null) {
                sendAchievementList((byte) (pageIndex + 1), -100L, null);
            } else {
                layoutGrid(achieveCountryKey, panelRect[0], panelRect[1], panelRect[2], panelRect[3],
                        (short) 8087, buttonValues[pageIndex].length);
            }
        } else if (index == 3) {
            groupIndex = 0;
            CommandGroupTable.removeGroup(achieveComGroupKey, true);
            CommandGroupTable.removeGroup(achieveCountryKey, true);
            CommandGroupTable.removeGroup(achieveFamilyKey, true);
            if (buttonValues == null || buttonValues[pageIndex] == null) {
                sendAchievementList((byte) (pageIndex + 1), -100L, null);
            } else {
                layoutGrid(achieveGroupBodyKey, panelRect[0], panelRect[1], panelRect[2], panelRect[3],
                        (short) 8087, buttonValues[pageIndex].length);
            }
        }

        // Page commands: 0 steps back, 2 steps forward, 1 does nothing and 3 sends the achievement
        // request.
        index = CommandGroupTable.handleTouch(achievePageKey);
        if (index == 0) {
            //取得上一页
            int page = (--curPage);
            //页码在范围内
            if (page >= 1) {
                // Stepping back from page 1 makes curPage 0, so it is reset to 1 and no page is
                // drawn.
                groupIndex = 0;
                //绘制
                drawPage((byte) page, achieveKeys[pageIndex]);
            } else {
                curPage = 1;
            }
        } else {
            if (index == 1) {
            }
            //下一页
            else if (index == 2) {
                // Stepping past fallbackFlag is undone the same way; a page in range is rebuilt
                // with groupIndex reset to its first cell.
                int page = (++curPage);

                if (page <= fallbackFlag) {
                    groupIndex = 0;
                    drawPage((byte) page, achieveKeys[pageIndex]);
                } else {
                    curPage = fallbackFlag;
                }
            } else if (index == 3) {
                sendRoleAchieveRequest();
                TipDialog.showToast(Localizer.getText(1683, "", null));
            }
        }

        // Cell touches open the group popup on platform 3 and the detail directly otherwise.
        index = CommandGroupTable.handleTouch(achieveKeys[pageIndex]);
        if (index >= 0) {
            if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                showAchieveGroupPopup(index);
            } else {
                selectAchieve(index);
            }
        }

        return -1;
    }

    //切换阶段
    public static int processCancelFlag() {
        // Tab 4 handler by cancelFlag: 0 is the title grid, 1 the detail, 2 the resource loader.
        // It returns -1 in every case, except where the grid handler's result is passed on.
        int ret = -1;
        //判断当前阶段
        if (cancelFlag == 0) {
            int index = CommandGroupTable.handleTouch("Role_Base_Cmd");

            if (index == 0) {
                GameFlow.resumeScene();
                return -1;
            } else if (index == 1) {
                GameFlow.setCurrentScene(34);
                TopListScreen.enterTopList();
                return -1;
            }

            return handleCommandSprite();
        } else if (cancelFlag == 1) {
            // drawDetails adds the activate command only for an enabled title, so a 0 is taken as
            // activation here only when enabledFlags[index] is true; otherwise the detail closes.
            int result = updateRoleMenu();
            if (result == 0) {
                if (enabledFlags[index]) {
                    TipDialog.showToast(Localizer.getText(2034, "", null));
                    sendActivateNickname(cmdIds[index]);
                } else {
                    cancelFlag = 0;
                }

                loaded = true;
            } else if (result == 1) {
                cancelFlag = 0;
                loaded = true;
            }
        } else if (cancelFlag == 2) {
            // Back to the grid once the loader reports 0.
            int result = ResourceLoader.pollStatus();

            if (result == 0) {
                cancelFlag = 0;
                loaded = true;
            }
        }

        return ret;
    }

    public static int handleCommandSprite() {
        // Paging and cell touches are ignored while the "chenhaozhuanhuan" sprite reports 0 or 1,
        // so the grid cannot change under a running title switch.
        int target = CommandGroupTable.handleTouch(callComListKey);

        if (!(BaseRes.isPlaying("chenhaozhuanhuan") == 1
                || BaseRes.isPlaying("chenhaozhuanhuan") == 0)) {
            //处理上一页
            if (target == 0) {
                if (enabledFlags != null) {
                    int page = (--curPage);
                    if (page >= 1) {
                        drawPage((byte) page, callComGroupKey);
                    } else {
                        curPage = 1;
                    }
                }
            }
            else if (target == 1) {
            }
            //下一页
            else if (target == 2) {
                if (enabledFlags != null) {
                    int page = (++curPage);

                    if (page <= fallbackFlag) {
                        drawPage((byte) page, callComGroupKey);
                    } else {
                        curPage = fallbackFlag;
                    }
                }
            }
            else if (target == 3) {
                // Command 3 starts resource load 31 and hands input to the loader through
                // cancelFlag 2.
                ResourceLoader.loadResource(31);
                cancelFlag = 2;
            }
        }

        target = CommandGroupTable.handleTouch(callComGroupKey);
        if (target >= 0 && BaseRes.isPlaying("chenhaozhuanhuan") != 1
                && BaseRes.isPlaying("chenhaozhuanhuan") != 0) {
            if (BaseExt.getCurPatForm() == 3
                    || BaseExt.getCurPatForm() == 3) {
                setPageIndex3(target);
            } else {
                setSubTab(target);
            }
        }

        //动画播放完毕后发送请求
        if (BaseRes.isPlaying("chenhaozhuanhuan") == 1) {
            // When the sprite reports 1, it is stopped and activation is sent for the cell at
            // (curPage - 1) * pageSize + groupIndex.
            BaseRes.playSprite("chenhaozhuanhuan", 0, -1);

            sendActivateNickname(cmdIds[(curPage - 1) * pageSize + groupIndex]);
        }

        BaseRes.runSprite("chenhaozhuanhuan");

        return -1;
    }
    /**
     * Index of the tab 1 button last touched; updateTrendsCommand picks the action for a list row
     * from it.
     */
    public static int panelX;
    public static String[] descriptions2;
    public static int groupIndex2;
    public static int itemCount;
    public static short[] progress;
    public static int activeIndex;
    public static byte page = 1;

    public static int updateTrendsCommand() {
        // Runs tab 1's per-fief list. The close command returns to the button view, and a row
        // click opens the build panel on the matching tab.
        if (CommandGroupTable.handleTouch("NewTrendsCMD") == 0) {
            achieveLoaded = false;
            return -1;
        }
        itemCursor = ListManager.handleList("NewTrendsItemlist");
        if (ListManager.getItemCount("NewTrendsItemlist") > 0) {
            // 10000 及以上表示点击了条目
            if (itemCursor >= 10000) {
                // This recovers the zero-based row from the encoded click, so 10003 becomes row 3.
                // That row indexes StateStore.validKeys(), so the list rows must stay in the
                // same order as that array.
                itemCursor = itemCursor - 10000;
                // panelX 0 to 2 open the build panel on tab 1, 4 on tab 4, 5 on tab 2 and 6 on tab
                // 3; 3 opens the trends panel instead. The current scene is saved before switching
                // to scene 12 so that scene can return to it.
                if (panelX == 0) {
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(StateStore.validKeys()[itemCursor]);
                    BuildPanel2.selectTab(1);
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(12);
                } else if (panelX == 1) {
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(StateStore.validKeys()[itemCursor]);
                    BuildPanel2.selectTab(1);
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(12);
                } else if (panelX == 2) {
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(StateStore.validKeys()[itemCursor]);
                    BuildPanel2.selectTab(1);
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(12);
                } else if (panelX == 3) {
                    MainMenu.showTrendsPanel();
                } else if (panelX == 4) {
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(StateStore.validKeys()[itemCursor]);
                    BuildPanel2.selectTab(4);
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(12);
                } else if (panelX == 5) {
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(StateStore.validKeys()[itemCursor]);
                    BuildPanel2.selectTab(2);
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(12);
                } else if (panelX == 6) {
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(StateStore.validKeys()[itemCursor]);
                    BuildPanel2.selectTab(3);
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(12);
                }
                achieveLoaded = false;
                return -1;
            } else if (itemCursor == ListManager.getItemCount("NewTrendsItemlist")) {
                itemCursor--;
            } else if (itemCursor <= -100) {
                itemCursor = -itemCursor - 100;
            }
        }
        return -1;
    }

    public static int queryRoleInfoCommand() {
        // Index of the touched info command, in the order drawRolePanel registered them: infocall,
        // infooffice, selfcity, inforesource, receiveSalary.
        return CommandGroupTable.handleTouch(infoPanelCmdList);
    }

    public static int checkRankRequirement() {
        // Updates the sub-screen chosen by rankType; a 0 from it is passed on so updateRoleState
        // can return to stage 1. Otherwise the task table is ticked and -1 returned.
        if (rankType == 0) {
            if (OfficeScreen.updateState() == 0)
                return 0;
        } else if (rankType == 1) {
            if (PlantScene.updateMainMenu() == 0)
                return 0;
        } else if (rankType == 2) {
            if (TaskDispatchScreen.processState() == 0)
                return 0;
        } else if (rankType == 3) {
            if (SoldierDeployView.update() == 0)
                return 0;
        } else if (rankType == 4) {
            if (HouseScreen.tickState() == 0)
                return 0;
        } else if (rankType == 5) {
            if (OfficerScreen.updateMainState() == 0)
                return 0;
        } else if (rankType == 6) {
            if (TipDialog.pollAction() == 0)
                return 0;
            // In mode 6, a positive internal script time makes the page switchTab was asked for
            // open again through switchTab once the tip dialog has not returned 0.
            if (OfficeProtocol.internalScriptTime > 0) {
                switchTab(requestedTab);
            }
        } else if (rankType == 7) {
            if (OfficerPanel.updatePage() == 0)
                return 0;
        }
        TaskTable.tick();
        return -1;
    }

    /**
     * Per-frame dispatcher for the role screen's main tabs. Tab touches are only accepted while
     * the current tab is at its top-level state. That means nKind 1 for tab 0, roleState 1 for tab
     * 3 and cancelFlag 0 for tab 4. Tabs 2, 1 and 5 accept touches in every state.
     */
    public static int processRoleCommand() {
        // 二级界面打开时不处理标签切换
        if (!((dispatchKind == 0) && (nKind == colorIndex))
                && TipPanel.handleReturnButton() == 0
                && ((dispatchKind == 0 && nKind == 1)
                || (dispatchKind == 4 && cancelFlag == 0)
                || (dispatchKind == 3 && roleState == 1)
                || dispatchKind == 2)) {
            if (hidden)
                hidden = false;
            return 0;
        }

        // dispatchKind is read from the tab bar before touches, so a selection made elsewhere
        // (sendRoleValue, setState) counts as current rather than as a switch; only a touch made
        // in this frame triggers the rebuild below.
        int selectedTab = TabBar.getSelected(ROLE_MAIN_LABEL_PANEL);
        dispatchKind = selectedTab;
        if (dispatchKind == 0) {
            if (nKind == 1) {
                TabBar.handleTouch(ROLE_MAIN_LABEL_PANEL);
            }
        } else if (dispatchKind == 3) {
            if (roleState == 1) {
                TabBar.handleTouch(ROLE_MAIN_LABEL_PANEL);
            }
        } else if (dispatchKind == 4) {
            if (cancelFlag == 0) {
                TabBar.handleTouch(ROLE_MAIN_LABEL_PANEL);
            }
        } else {
            TabBar.handleTouch(ROLE_MAIN_LABEL_PANEL);
        }

        // 切换标签面板
        selectedTab = TabBar.getSelected(ROLE_MAIN_LABEL_PANEL);

        // Tabs 0, 3 and 4 clear every group and command before rebuilding; tabs 2, 1 and 5 rebuild
        // over the existing table.
        if (dispatchKind != selectedTab) {
            dispatchKind = selectedTab;
            if (dispatchKind == 0) {
                CommandGroupTable.clearGroups();
                CommandTable.clearCommands();
                enterRole();
                loaded = true;

            } else if (dispatchKind == 3) {
                CommandGroupTable.clearGroups();
                CommandTable.clearCommands();
                showAchievePage();
                loaded = true;

            } else if (dispatchKind == 4) {
                CommandGroupTable.clearGroups();
                CommandTable.clearCommands();
                showCommandPage();
                loaded = true;

            } else if (dispatchKind == 2) {
                refresh();
                loaded = true;
            } else if (dispatchKind == 1) {
                drawTrendsMenu();
                loaded = true;
            } else if (dispatchKind == 5) {
                initCommandButtons();
                loaded = true;
            }
            if (hidden && dispatchKind != 4) {
                hidden = false;
            }
        } else if (dispatchKind == 0) {
            // A 0 from a tab 0 sub-view means it closed; enterRole then rebuilds the sheet and
            // sets nKind back to 1.
            if (processRoleSubState() == 0) {
                claimState = 1;
                enterRole();
            }
        } else if (dispatchKind == 3) {
            return handleRoleBaseCommand();
        } else if (dispatchKind == 4) {
            return processCancelFlag();
        } else if (dispatchKind == 2) {
            return processStatusState();
        } else if (dispatchKind == 1) {
            return processTrendsList();
        } else if (dispatchKind == 5) {
            if (processItemSelection() == 1)
                return 10;
        }

        return -1;
    }

    public static int processRoleSubState() {
        // At the sheet level, base buttons come first, then the five info commands; sub-views 2, 3
        // and colorIndex run their own updates and return their results.
        if (nKind == 1) {
            int roleDetailCommand = CommandGroupTable.handleTouch("Role_Base_Cmd");
            if (roleDetailCommand == 0) {
                GameFlow.resumeScene();
                return -1;
            }
            if (roleDetailCommand == 1) {
                GameFlow.setCurrentScene(34);
                TopListScreen.enterTopList();
                return -1;
            }

            int k = queryRoleInfoCommand();
            if (k == 0) {
                if (!currentTitle.equals("")) {
                    int akey = 0;

                    // Finds the active title by name, the last match winning. The loop runs over
                    // descriptions.length, so descriptions must be loaded whenever currentTitle is
                    // not empty.
                    for (int j = 0; j < descriptions.length; j++) {
                        if (achieveNames != null && currentTitle.equals(achieveNames[j])) {
                            akey = j;
                        }
                    }
                    if (achieveNames == null) {
                        TipDialog.showScrollingText(Localizer.getText(1646, "di_更新中", null), 1);
                    } else {
                        TipDialog.showMessage(
                                descriptions2[akey] + "\n" + descriptions[akey],
                                1);
                    }
                }
            } else if (k == 1) {
                // From map index 4 on, office opens an illustration notice and a use-item request;
                // below it, the office view opens with member rank 0.
                if (PlayerData.findMapIndex() >= 4) {
                    TipDialog.showNotice(Localizer.getText(2283, "di_官职说明", null));
                    DialogUi.sendUseItemRequest((byte) 5);
                    ArmyScreen2.setPendingAction((byte) 1);
                } else {
                    nKind = 3;
                    ArmyScreen2.resetView();
                    ArmyScreen2.setMemberRank(0);
                }
                ShareDialog.setShareTarget("");

            } else if (k == 2) {
                // The city list opens with click, input and press state cleared, so the touch that
                // opened it is not handled again there.
                nKind = colorIndex;
                ShareDialog.setShareTarget("");

                CityPanel.openCityList();
                TipPanel.clearClick();
                BaseInput.clearState();
                TipDialog.resetPress();
            } else if (k == 3) {
                nKind = 2;
                ShareDialog.setShareTarget("");

                ExpeditionPanel.reset();
                TipPanel.clearClick();
                BaseInput.clearState();
                TipDialog.resetPress();
            } else if (k == 4) {// 领取俸禄
                // A claim is sent only when claimable and no subsidy reply is pending; otherwise a
                // notice explains why.
                if (canClaim) {
                    if (busy) {
                        TipDialog.showNotice(Localizer.getText(55, "di_联网获取信息", null));
                    } else {
                        requestCountrySubsidy(1);
                        TipDialog.showNotice(Localizer.getText(2417, "di_领取俸禄中", null));
                    }
                } else {
                    TipDialog.showScrollingText(Localizer.getText(2611, "di_当前不能领取俸禄", null), 1);
                }
                // Saves the reward times for this role with the current time and the rewardClaimed
                // flag.
                if (canClaim) {
                    // 保存
                    ScriptManager.saveRewardTimes
                            (
                                    PlayerData.getRoleId(),
                                    BaseUtil.getCurTime(),
                                    ScriptManager.rewardClaimed,
                                    false
                            );


                }
            }
            loaded = true;
        } else if (nKind == 2) {
            // loaded is cleared while a sub-view is open, which keeps the tab sprites and grid
            // clicks from acting behind it.
            loaded = false;

            return ExpeditionPanel.updateDispatchState();

        } else if (nKind == 3) {
            loaded = false;

            if (PlayerData.findMapIndex() >= 4) {
                return DialogUi.pollIlluDialog();
            } else {
                return ArmyScreen2.updateMemberState2();
            }
        } else if (nKind == colorIndex) {
            loaded = false;

            return CityPanel.handleState();
        }

        return -1;
    }

    public static int processStatusState() {
        // A pending request relays out the list once, before the list takes input and the row
        // commands are moved.
        if (takePendingClick()) {
            layoutRoleStatus();
        }
        ListManager.handleList("roleStatusList");
        return refreshStatusList();
    }

    public static int refreshStatusList() {
        // Status tab handler: base buttons, then row commands, then a repositioning pass so each
        // command follows its row as the list scrolls.
        int baseCmdIndex = CommandGroupTable.handleTouch("Role_Base_Cmd");
        if (baseCmdIndex == 0) {
            GameFlow.resumeScene();
            return -1;
        }
        if (baseCmdIndex == 1) {
            GameFlow.setCurrentScene(34);
            TopListScreen.enterTopList();
            return -1;
        }
        // A command touch selects its row first, so the popups and confirms below act on
        // focusIndex.
        int selectedItem = CommandGroupTable.handleTouch(roleStateCommKey);
        if (selectedItem >= 0) {
            focusIndex = statusIndexMap[selectedItem];
            ListManager.selectItem("roleStatusList", focusIndex);
            if (statusKeys != null && selectedItem < statusKeys.length) {
                // The command name's suffix picks the action: "drenation" opens an illustration,
                // "weidakai" and "kaiqi1" open the build panel for the timed entry, and "kaiqi2"
                // shows the remaining time.
                if (statusKeys[selectedItem].endsWith("drenation")) {
                    DialogUi.illuPending = true;
                    short mId = 8313;
                    if (enabledTitles[focusIndex].equals(Localizer.getText(1807, "di_标题师徒加成", null))) {
                        mId = 231;
                    } else if (enabledTitles[focusIndex].equals(Localizer.getText(245, "di_新手保护", null))) {
                        mId = 8911;
                    } else if (enabledTitles[focusIndex].equals(Localizer.getText(1816, "di_标题王者之师", null))) {
                        mId = 281;
                    }
                    claimState = 5;
                    DialogUi.showIlluDialog(commandNames[focusIndex], mId, null, 0);
                } else if (statusKeys[selectedItem].endsWith("weidakai")) {
                    // Rows before enabledTitles.length are flagged rows with no timed entry, so
                    // they are skipped here.
                    if (focusIndex >= enabledTitles.length) {
                        flag = 0;
                        BuildPanel2.initCity(flagBytes2[focusIndex - enabledTitles.length], 0x1142);
                        claimState = 3;
                    }
                } else if (statusKeys[selectedItem].endsWith("kaiqi1")) {
                    if (focusIndex >= enabledTitles.length) {
                        flag = 0;
                        BuildPanel2.initCity(flagBytes2[focusIndex - enabledTitles.length], 0x1142);
                        claimState = 3;
                    }
                } else if (statusKeys[selectedItem].endsWith("kaiqi2")) {
                    if (focusIndex - enabledTitles.length >= 0) {
                        claimState = 4;
                        String temp = TipDialog.formatTime(getRemainingTime(bonusTimes[focusIndex - enabledTitles.length]) / 1000L);

                        TipDialog.showMessage(Localizer.getText(1826, "re_提示取消状态", new String[][]{{"时间", temp},
                                {"状态名", itemNames[focusIndex - enabledTitles.length]}}), 0);
                        TipDialog.setShowing(false);

                    }
                }
            }

        }
        if (ListManager.getState("roleStatusList") == null) return -1;
        // Element 4 of the list state is the scroll offset subtracted from every row position.
        short y = ListManager.getState("roleStatusList")[4];

        // 列表矩形
        short rect[] = new short[4];
        rect[0] = (short) (panelRect[0] + 10);
        rect[1] = (short) (panelRect[1] + buttonHeight + 15);
        rect[2] = (short) (panelRect[2] - 40 - 10 - TipPanel.getFrameWidth(2));
        rect[3] = (short) (panelRect[3] - 30 - buttonHeight);
        if (bonusValues != null) {
            activeCount = 0;
            int size = bonusValues.length;
            if (flags != null) {
                for (int i = 0; i < flags.length; i++) {
                    if (flags[i]) size++;
                }
            } else {
                size = bonusValues.length;
            }
            // This walk must match the rows and commands of drawStatusList: flagged rows first,
            // then running timers with two commands and expired ones with one.
            for (int i = 0; i < size; i++) {
                int w = BasePaint.getFontHeight();
                if (DialogUi.isHidden()
                        && w <= TipDialog.scaled(8) + 10) {
                    w = TipDialog.scaled(8) + 10;
                }
                if (i < size - bonusValues.length) {
                    w += 10;
                    // Screen y of the command: list top minus scroll plus the row offset, centred
                    // on a row of font height plus 10. Example: top 150, scroll 40, offset 120,
                    // row 26 and frame 20 give 150 - 40 + 120 + 3 = 233.
                    int x = rect[1] - y
                            + ListManager.getItemOffset("roleStatusList", i)
                            + (w - TipPanel.getFrameHeight(2)) / 2;
                    // A command scrolled out of the list area is parked at y -100 so it cannot be
                    // touched.
                    if (x < rect[1] - TipPanel.getFrameHeight(2) || x > rect[1] + rect[3]) {
                        x = -100;
                    }
                    CommandGroupTable.updateCommand(
                            roleStateCommKey,
                            "rolestatelal" + i + "drenation", rect[0] + rect[2] + 5, x);
                    continue;
                }
                int indexK = i - (size - bonusValues.length);
                long k = getRemainingTime(bonusTimes[indexK]);
                if (k <= 0) {
                    w += 10;
                    int x = rect[1] - y
                            + ListManager.getItemOffset("roleStatusList", i)
                            + (w - TipPanel.getFrameHeight(2)) / 2;
                    if (x < rect[1] - TipPanel.getFrameHeight(2) || x > rect[1] + rect[3]) {
                        x = -100;
                    }
                    CommandGroupTable.updateCommand(
                            roleStateCommKey,
                            "rolestatelal" + i + "weidakai", rect[0]
                                    + rect[2] + 5, x);
                } else {
                    w += 10;
                    activeCount++;
                    int x = rect[1] - y
                            + ListManager.getItemOffset("roleStatusList", i)
                            + (w - TipPanel.getFrameHeight(2)) / 2;
                    if (x < rect[1] - TipPanel.getFrameHeight(2) || x > rect[1] + rect[3]) {
                        x = -100;
                    }
                    CommandGroupTable.updateCommand(
                            roleStateCommKey,
                            "rolestatelal" + i + "kaiqi1", rect[0]
                                    + rect[2] + 5 - TipPanel.getFrameWidth(2) - 5, x);
                    x = rect[1] - y
                            + ListManager.getItemOffset("roleStatusList", i)
                            + (w - TipPanel.getFrameHeight(2)) / 2;
                    if (x < rect[1] - TipPanel.getFrameHeight(2) || x > rect[1] + rect[3]) {
                        x = -100;
                    }
                    CommandGroupTable.updateCommand(
                            roleStateCommKey,
                            "rolestatelal" + i + "kaiqi2", rect[0]
                                    + rect[2] + 5, x);
                }
            }
        }

        return -1;
    }

    public static void resetRoleState() {
        // Drops every command group and command and returns the chat panel to its main view, so
        // initialize starts from an empty table.
        CommandGroupTable.clearGroups();
        CommandTable.clearCommands();
        ChatPanel.resetChatToMain();
    }

    public static int processItemSelection() {
        // Tab 5 handler: base buttons, an open tip, and the network wait come first; then a press
        // on a slot is recorded and acted on in a later phase.
        int mainMenuCmdIndex = CommandGroupTable.handleTouch("Role_Base_Cmd");
        if (mainMenuCmdIndex == 0) {
            GameFlow.resumeScene();
            return -1;
        }
        if (mainMenuCmdIndex == 1) {
            GameFlow.setCurrentScene(34);
            TopListScreen.enterTopList();
            return -1;
        }
        if (TipDialog.isTipVisible()) {
            final int cmd = TipDialog.pollAction();
            if (cmd >= 0)
                TipDialog.setVisible(false);
            return -1;
        }
        // 等待网络回复，超过 20 秒放弃
        if (netLoading) {
            // The wait ends after 20000 ms from the request or as soon as a reply time is set.
            if (BaseUtil.getCurTime() - OfficeProtocol.internalInfoRequestTime > 20000)
                netLoading = false;
            if (OfficeProtocol.internalInfoReplyTime > 0)
                netLoading = false;
            return -1;
        }

        {
            // When update returns 0 the touched slot is recorded in doneLimit; when it returns 2
            // the recorded slot is acted on and then cleared.
            int selectedTab = TipDialog.update();
            if (selectedTab == 0) {
                if (netLoading == false
                        && OfficeProtocol.internalInfoCode == 0) {
                    // Hit tests run in this order: panelRects maps to 0, achieveRects to 1, then
                    // groupRects, rectsF, rectsG and rectH to 2 to 5, and familyRect to 6.
                    if (BaseInput
                            .isPointerAction(1, panelRects[0],
                                    panelRects[1], panelRects[2], panelRects[3])) {
                        TipDialog.markPress();
                        doneLimit = 0;
                    } else if (BaseInput.isPointerAction(1,
                            achieveRects[0], achieveRects[1], achieveRects[2],
                            achieveRects[3])) {
                        TipDialog.markPress();
                        doneLimit = 1;
                    } else if (BaseInput.isPointerAction(1,
                            groupRects[0], groupRects[1], groupRects[2],
                            groupRects[3])) {
                        TipDialog.markPress();
                        doneLimit = 2;
                    } else if (BaseInput.isPointerAction(1,
                            rectsF[0], rectsF[1], rectsF[2], rectsF[3])) {
                        TipDialog.markPress();
                        doneLimit = 3;
                    } else if (BaseInput.isPointerAction(1,
                            rectsG[0], rectsG[1], rectsG[2], rectsG[3])) {
                        TipDialog.markPress();
                        doneLimit = 4;
                    } else if (BaseInput.isPointerAction(1,
                            rectH[0], rectH[1], rectH[2], rectH[3])) {
                        TipDialog.markPress();
                        doneLimit = 5;
                    } else if (BaseInput.isPointerAction(1,
                            familyRect[0], familyRect[1], familyRect[2], familyRect[3])) {
                        TipDialog.beginPress(familyRect[0], familyRect[1],
                                familyRect[2], familyRect[3]);
                        doneLimit = 6;
                    } else {
                        doneLimit = -1;
                    }
                }
                TaskTable.tick();
            } else if (selectedTab == 2) {
                // Slots 0 and 1 open at once. Slots 2 to 5 open when their type value is non-zero
                // or their level limit is at most the typeOne value; otherwise a warning is shown.
                // Returning 1 makes processRoleCommand return 10.
                if (doneLimit == 0) {
                    switchTab(0);
                    return 1;
                } else if (doneLimit == 1) {
                    switchTab(1);
                    return 1;
                } else if (doneLimit == 2) {
                    if (TaskTable.getTypeValue(ItemTable.typeThree) != 0) {
                        switchTab(2);
                        return 1;
                    } else if (TaskTable.getTypeLimit(ItemTable.typeThree) <= TaskTable
                            .getTypeValue(ItemTable.typeOne)) {
                        switchTab(2);
                        return 1;
                    } else {
                        TipDialog
                                .showWarning(Localizer.getText(2995, "di_解锁升级礼部提示", null));
                    }
                } else if (doneLimit == 3) {
                    if (TaskTable.getTypeValue(ItemTable.kindA) != 0) {
                        switchTab(3);
                        return 1;
                    } else if (TaskTable.getTypeLimit(ItemTable.kindA) <= TaskTable
                            .getTypeValue(ItemTable.typeOne)) {
                        switchTab(3);
                        return 1;
                    } else {
                        TipDialog
                                .showWarning(Localizer.getText(2996, "di_解锁升级兵部提示", null));
                    }
                } else if (doneLimit == 4) {
                    if (TaskTable.getTypeValue(ItemTable.kindB) != 0) {
                        switchTab(4);
                        return 1;
                    } else if (TaskTable.getTypeLimit(ItemTable.kindB) <= TaskTable
                            .getTypeValue(ItemTable.typeOne)) {
                        switchTab(4);
                        return 1;
                    } else {
                        TipDialog
                                .showWarning(Localizer.getText(2997, "di_解锁升级工部提示", null));
                    }
                } else if (doneLimit == 5) {
                    if (TaskTable.getTypeValue(ItemTable.kindC) != 0) {
                        switchTab(5);
                        return 1;
                    } else if (TaskTable.getTypeLimit(ItemTable.kindC) <= TaskTable
                            .getTypeValue(ItemTable.typeOne)) {
                        switchTab(5);
                        return 1;
                    } else {
                        TipDialog
                                .showWarning(Localizer.getText(2998, "di_解锁升级刑部提示", null));
                    }
                } else if (doneLimit == 6) {
                    switchTab(7);
                    return 1;
                }
                // Slots that did not open fall through here, so the next press starts clean.
                doneLimit = -1;
                BaseInput.clearState();
            }
        }

        return -1;
    }

    public static void resetRoleData() {
        // Drops the title and achievement data, so the next visit to tabs 3 and 4 requests it
        // again.
        cmdIds = null;
        achieveNames = null;
        buttonValues = null;
        commandTexts = null;
        clearCaches();
    }

    public static int processTrendsList() {
        // While the per-fief list is shown it takes all input; checkNewsReturn 0 brings back the
        // button view.
        if (achieveLoaded) {
            if (DialogUi.checkNewsReturn() == 0) {
                achieveLoaded = false;
                return -1;
            }
            updateTrendsCommand();
            return -1;
        }
        int returnCmd = CommandGroupTable.handleTouch("Role_Base_Cmd");
        if (returnCmd == 0) {
            GameFlow.resumeScene();
            return -1;
        }
        if (returnCmd == 1) {
            GameFlow.setCurrentScene(34);
            TopListScreen.enterTopList();
            return -1;
        }
        // A return press that the game state leaves to this panel (0) returns 0 before the trends command list is read.
        if (TipPanel.handleReturnButton() == 0) {
            return 0;
        }
        // 查询标签属性，判断选择了哪一个标签
        int subCmdIndex2 = CommandGroupTable.handleTouch("CmdList_Trends");
        // The touched button's index becomes panelX, and the list for it is built.
        if (subCmdIndex2 >= 0) {
            panelX = subCmdIndex2;
            achieveLoaded = true;
            layoutNewTrends();
        }
        return -1;
    }

    /**
     * Opens the title-activation popup for a group on the current page. curPage starts at 1, so the
     * flag index is (curPage - 1) * pageSize + groupIndex. With page 2, pageSize 6 and group 1, that
     * index is 7.
     */
    public static void showAchieveGroupPopup(int groupIndex) {
        groupIndex2 = groupIndex;
        if (enabledFlags != null
                && enabledFlags[(curPage - 1) * pageSize + groupIndex2]) {
            claimState = 2;
            // Commands of the current page are named callComGroupKey + "name" + i, the same scheme
            // that layoutGrid and drawPage use.
            String[] selectedGroup = new String[cmdCursor];
            for (int i = 0; i < cmdCursor; i++) {
                selectedGroup[i] = callComGroupKey + "name" + i;
                // Clears the new flag of every tip entry whose id equals one of cmdIds[0] to
                // cmdIds[cmdCursor - 1].
                for (int k = 0; k < AchievementPanel.tipCount; k++) {
                    if (AchievementPanel.newFlags[k]) {
                        if (AchievementPanel.achieveIds[k] == cmdIds[i]) {
                            // 根据 id 找到当前成就，移除 new 标记
                            AchievementPanel.newFlags[k] = false;
                            break;
                        }
                    }
                }
            }
            String inventoryCommands[] = {Localizer.getText(2428, "di_激活称号", null)
            };
            setMode(2);
            // The popup is closed and its group removed before the popup is opened again, so it is
            // rebuilt with fresh commands. It is anchored at the command's position, offset by
            // half the width and a quarter of the height of resource 8087.
            TipPanel.closePopupMenu(comListPopMenu);
            CommandGroupTable.removeGroup(comListPopMenu, true);
            TipPanel.openPopupMenu(
                    comListPopMenu,
                    0,
                    CommandGroupTable.getCommandFirst(callComGroupKey,
                            selectedGroup[groupIndex2])
                            + BaseRes.getResWidth(8087, 0) / 2,
                    CommandGroupTable
                            .getCommandSecond(callComGroupKey,
                                    selectedGroup[groupIndex2])
                            + BaseRes.getResHeight(8087, 0) / 4,
                    5, inventoryCommands);
            // The popup's cell is stored, and the title-change sprite starts from it when the
            // popup is confirmed.
            anchorX = CommandGroupTable.getCommandFirst(callComGroupKey,
                    selectedGroup[groupIndex2]);
            anchorY = CommandGroupTable.getCommandSecond(callComGroupKey,
                    selectedGroup[groupIndex2]);
        }
    }
   public static int selectedIndex;
   /**
    * Per title, from the nickname list: false when the country byte is 1, and drawAchieveDetail
    * then shows a hint line.
    */
   public static boolean[] familyFlags;
   public static byte target;
   public static long[][] maxCounts;
   public static String[][] conditionTable;
   public static int currentTabPage;
   public static int rowCount;
   public static int scrollOffset;

   public static void drawMenuLayer() {
      // Draws the same stages that updateRoleState handles; tips and popups are drawn last so they
      // sit on top.
      switch (RolePanel.roleStage) {
         case 1:
            RolePanel.drawPanel();
            break;
         case 2:
            RolePanel.drawPanel();
            TipPanel.drawPopupMenu(RolePanel.comListPopMenu, 16777215);
            break;
         case 3:
            BuildPanel2.dispatchMenu();
            break;
         case 4:
            TipDialog.drawPopup();
            break;
         case 5:
            DialogUi.drawCurrent();
            break;
         case 7:
            RolePanel.updateSubTab();
            break;
      }

      if (TipDialog.isTipVisible()) {
         TipDialog.drawTip();
      }

      if (TipDialog.popupShowing) {
         TipDialog.drawPopup();
      }

   }

   public static void drawAchieveDetail() {
      // Draws the detail dialog over the grid. displayMode picks the content: 0 and 1 show an
      // achievement at [index][colIndex], 2 a title at selectedIndex. The detail commands are run
      // last.
      DialogUi.drawDialogPanel((short)237);
      short[] rect = DialogUi.dialogRect;
      int left = rect[0] + 5;
      int top = rect[4] + 10 + RolePanel.paddingY + 10;
      int width = rect[2] - 10;
      int height = rect[4] + rect[5] - top - 5;
      TipDialog.drawLabeledItem(left, top - 10, 10, width, "", false);

      // header line: achievement name (modes 0 and 1) or title name (mode 2)
      int headerMode = RolePanel.displayMode;
      // The header is the achievement's extra text in modes 0 and 1 and the title name in mode 2,
      // centred in the dialog width.
      if (headerMode != 1 && headerMode != 0) {
         if (headerMode == 2) {
            BasePaint.setColor(RolePanel.colorTable[RolePanel.flagBytes[RolePanel.selectedIndex] - 1]);
            String[] names = RolePanel.achieveNames;
            int selected = RolePanel.selectedIndex;
            BasePaint.drawString(names[selected], (width - BasePaint.getStringWidth(names[selected])) / 2 + left, DialogUi.dialogRect[4] + 10, 0);
         }
      } else {
         BasePaint.setColor(RolePanel.colorTable[RolePanel.index]);
         String header = RolePanel.extraTexts[RolePanel.index][RolePanel.colIndex];
         BasePaint.drawString(header, (width - BasePaint.getStringWidth(RolePanel.extraTexts[RolePanel.index][RolePanel.colIndex])) / 2 + left, DialogUi.dialogRect[4] + 10, 0);
      }

      int iconHeight = BaseRes.getResHeight(3551, 0);
      int iconWidth = BaseRes.getResWidth(3551, 0);
      int mode = RolePanel.displayMode;
      // Mode 0 stacks the description, the condition in brackets and the progress count, then the
      // reward label; text that fits is centred, text that does not is wrapped in the box.
      if (mode == 0) {
         int textWidth = width - 15;
         int titleHeight = TipDialog.measureWrappedHeight(RolePanel.descTable[RolePanel.index][RolePanel.colIndex], textWidth);
         int conditionHeight = TipDialog.measureWrappedHeight("(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")", textWidth);
         if (width - BasePaint.getStringWidth(RolePanel.descTable[RolePanel.index][RolePanel.colIndex]) > 0) {
            String title = RolePanel.descTable[RolePanel.index][RolePanel.colIndex];
            TipDialog.drawColoredString(title, left + width / 2 - BasePaint.getStringWidth(RolePanel.descTable[RolePanel.index][RolePanel.colIndex]) / 2, top + 5, 0, DialogUi.paletteColors[0]);
         } else {
            String title = RolePanel.descTable[RolePanel.index][RolePanel.colIndex];
            int x = left + 5;
            int y = top + 5;
            TipDialog.drawOutlinedText(title, x, y, x, y, textWidth, height - 15, DialogUi.paletteColors[0], 0);
         }

         if (width - BasePaint.getStringWidth("(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")") > 0) {
            TipDialog.drawColoredString("(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")", (width - BasePaint.getStringWidth("\n(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")")) / 2 + left, top + 5 + titleHeight, 0, DialogUi.paletteColors[0]);
         } else {
            String condition = RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex];
            int x = left + 5;
            int y = top + 5 + titleHeight;
            TipDialog.drawOutlinedText(condition, x, y, x, y, textWidth, height - 15, DialogUi.paletteColors[0], 0);
         }

         // The progress text is current/max in brackets; it sits one font row below the condition.
         String progress = "(" + RolePanel.currentCounts[RolePanel.index][RolePanel.colIndex] + "/" + RolePanel.maxCounts[RolePanel.index][RolePanel.colIndex] + ")";
         int progressX = (width - BasePaint.getStringWidth("\n(" + RolePanel.currentCounts[RolePanel.index][RolePanel.colIndex] + "/" + RolePanel.maxCounts[RolePanel.index][RolePanel.colIndex] + ")")) / 2 + left;
         int textTop = top + 5;
         TipDialog.drawColoredString(progress, progressX, textTop + DialogUi.fontHeight + conditionHeight + titleHeight, 0, DialogUi.paletteColors[0]);
         String noneText = Localizer.getText(2043, "di_\u6807\u9898\u65e0", null);
         Localizer.getText(2032, "di_\u6807\u9898\u83b7\u5f97\u79f0\u53f7", null);
         String reward = !RolePanel.labelTable[RolePanel.index][RolePanel.colIndex].equals("") ? RolePanel.labelTable[RolePanel.index][RolePanel.colIndex] : noneText;
         String rewardText = Localizer.getText(2035, "di_\u6807\u9898\u5956\u52b1", null) + "\n" + reward;
         int rewardX = left + 5;
         BasePaint.drawStringRect(rewardText, rewardX, textTop + DialogUi.fontHeight * 4 + titleHeight, rewardX, textTop, width - 10, height - 10);
         BaseRes.drawPng(3551, left + (width - iconWidth) / 2, top + conditionHeight + titleHeight + 5 + (DialogUi.fontHeight - iconHeight) / 2, 0);
      } else if (mode == 1) {
         int textWidth = width - 15;
         int titleHeight = TipDialog.measureWrappedHeight(RolePanel.descTable[RolePanel.index][RolePanel.colIndex], textWidth);
         if (width - BasePaint.getStringWidth(RolePanel.descTable[RolePanel.index][RolePanel.colIndex]) > 0) {
            String title = RolePanel.descTable[RolePanel.index][RolePanel.colIndex];
            TipDialog.drawColoredString(title, left + width / 2 - BasePaint.getStringWidth(RolePanel.descTable[RolePanel.index][RolePanel.colIndex]) / 2, top + 5, 0, DialogUi.paletteColors[0]);
         } else {
            String title = RolePanel.descTable[RolePanel.index][RolePanel.colIndex];
            int x = left + 5;
            int y = top + 5;
            TipDialog.drawOutlinedText(title, x, y, x, y, textWidth, height - 15, DialogUi.paletteColors[0], 0);
         }

         if (width - BasePaint.getStringWidth("(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")") > 0) {
            TipDialog.drawColoredString("(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")", (width - BasePaint.getStringWidth("\n(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")")) / 2 + left, top + 5 + titleHeight, 0, DialogUi.paletteColors[0]);
         } else {
            String condition = "(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")";
            int x = left + 5;
            int y = top + 5;
            TipDialog.drawOutlinedText(condition, x, y + titleHeight, x, y, textWidth, height - 15, DialogUi.paletteColors[0], 0);
            // a wrapped condition pushes the following lines down
            titleHeight = titleHeight + TipDialog.measureWrappedHeight("(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")", textWidth) - DialogUi.fontHeight;
         }

         String noneText = Localizer.getText(2043, "di_\u6807\u9898\u65e0", null);
         String obtainedLabel = Localizer.getText(2032, "di_\u6807\u9898\u83b7\u5f97\u79f0\u53f7", null);
         String titleName;
         if (RolePanel.itemDescs[RolePanel.index][RolePanel.colIndex].equals("")) {
            titleName = noneText;
         } else {
            titleName = RolePanel.itemDescs[RolePanel.index][RolePanel.colIndex];
         }

         // The title line is drawn only when there is one; the name is put in angle brackets and
         // coloured by category.
         if (!titleName.equals(noneText)) {
            int labelX = (width - RolePanel.lineGap - BasePaint.getStringWidth(obtainedLabel + RolePanel.itemDescs[RolePanel.index][RolePanel.colIndex])) / 2 + left;
            int textTop = top + 5;
            TipDialog.drawColoredString(obtainedLabel, labelX, DialogUi.fontHeight * 2 + textTop + titleHeight, 0, DialogUi.paletteColors[0]);
            TipDialog.drawColoredString(titleName.equals(noneText) ? titleName : "<" + titleName + ">",
                  (width - RolePanel.lineGap - BasePaint.getStringWidth(obtainedLabel + RolePanel.itemDescs[RolePanel.index][RolePanel.colIndex])) / 2 + left + BasePaint.getStringWidth(obtainedLabel),
                  textTop + DialogUi.fontHeight * 2 + titleHeight, 0, RolePanel.colorTable[titleName.equals("\u65e0") ? 0 : RolePanel.index]);
         }

         String reward = !RolePanel.labelTable[RolePanel.index][RolePanel.colIndex].equals("") ? RolePanel.labelTable[RolePanel.index][RolePanel.colIndex] : noneText;
         BasePaint.setColor(DialogUi.paletteColors[0]);
         String rewardText = Localizer.getText(2035, "di_\u6807\u9898\u5956\u52b1", null) + "\n" + reward;
         int rewardX = left + 5;
         int textTop = top + 5;
         BasePaint.drawStringRect(rewardText, rewardX, textTop + DialogUi.fontHeight * 4 + titleHeight, rewardX, textTop, width - 10, height - 10);
         int iconX = left + (width - iconWidth) / 2;
         int fontHeight = DialogUi.fontHeight;
         BaseRes.drawPng(3552, iconX, top + fontHeight + titleHeight + 5 + (fontHeight - iconHeight) / 2, 0);
      } else if (mode == 2) {
         String name = RolePanel.descriptions2[RolePanel.selectedIndex];
         int textWidth = width - 15;
         int nameHeight = TipDialog.measureWrappedHeight(name, textWidth);
         if (width - BasePaint.getStringWidth(RolePanel.descriptions2[RolePanel.selectedIndex]) > 0) {
            String[] names = RolePanel.descriptions2;
            int selected = RolePanel.selectedIndex;
            TipDialog.drawColoredString(names[selected], width / 2 + left - BasePaint.getStringWidth(names[selected]) / 2, top + 5, 0, DialogUi.paletteColors[0]);
         } else {
            BasePaint.setColor(DialogUi.paletteColors[0]);
            String wrappedName = RolePanel.descriptions2[RolePanel.selectedIndex];
            int x = left + 5;
            int y = top + 5;
            BasePaint.drawStringRect(wrappedName, x, y, x, y, textWidth, height - 15);
         }

         String rewardLabel = Localizer.getText(2027, "di_\u6807\u9898\u79f0\u53f7\u5956\u52b1", null);
         int labelX = (width - BasePaint.getStringWidth(rewardLabel)) / 2 + left;
         int textTop = top + 5;
         TipDialog.drawColoredString(rewardLabel, labelX, textTop + nameHeight + DialogUi.fontHeight, 0, DialogUi.paletteColors[0]);
         if (width - BasePaint.getStringWidth(RolePanel.descriptions[RolePanel.selectedIndex]) > 0) {
            String[] rewards = RolePanel.descriptions;
            int selected = RolePanel.selectedIndex;
            TipDialog.drawColoredString(rewards[selected], (width - BasePaint.getStringWidth(rewards[selected])) / 2 + left, DialogUi.fontHeight * 2 + textTop + nameHeight, 0, DialogUi.paletteColors[0]);
         } else {
            BasePaint.setColor(DialogUi.paletteColors[0]);
            String reward = RolePanel.descriptions[RolePanel.selectedIndex];
            int x = left + 5;
            int fontHeight = DialogUi.fontHeight;
            BasePaint.drawStringRect(reward, x, fontHeight * 2 + textTop + nameHeight, x, fontHeight * 2 + textTop + nameHeight, textWidth, height - 15);
         }

         // remaining duration of a title that expires
         long[] expiries = RolePanel.achieveValues;
         int selected = RolePanel.selectedIndex;
         // Only a finite future expiry shows a duration. Example: expiry 90000 ms after now is
         // formatted as 90 seconds.
         if (expiries[selected] != Long.MAX_VALUE && expiries[selected] > 0L && expiries[selected] > GameFlow.currentTimeMs()) {
            String remaining = TipDialog.formatDuration((RolePanel.achieveValues[RolePanel.selectedIndex] - GameFlow.currentTimeMs()) / 1000L);
            String durationText = Localizer.getText(12, "di_\u6301\u7eed\u65f6\u95f4", null) + remaining;
            TipDialog.drawColoredString(durationText, (width - BasePaint.getStringWidth(durationText)) / 2 + left, textTop + DialogUi.fontHeight * 4 + nameHeight, 0, DialogUi.paletteColors[0]);
         }

         if (!RolePanel.familyFlags[RolePanel.selectedIndex]) {
            String hint = Localizer.getText(3095, "di_\u65e0\u9700\u6fc0\u6d3b\u79f0\u53f7\u63d0\u793a", null);
            BasePaint.setColor(16776960);
            BasePaint.drawString(hint, left + (width - BasePaint.getStringWidth(hint)) / 2, top + height - 20 - DialogUi.fontHeight, 0);
         }
      }

      // Commands are run after the text so the buttons draw on top.
      CommandGroupTable.executeGroup(RolePanel.achieveReceiveComKey);
      CommandGroupTable.executeGroup(RolePanel.achieveReceiveReturnKey);
   }

   public static void drawStage() {
      // roleState 2 draws the grid behind the detail and clears loaded, so grid clicks are not
      // taken while the detail is open.
      if (RolePanel.roleState == 1) {
         RolePanel.drawAchievePanel();
      } else if (RolePanel.roleState == 2) {
         RolePanel.loaded = false;
         RolePanel.drawAchievePanel();
         RolePanel.drawAchieveDetail();
      }

   }
	public static int spareWidth;
	public static int spareHeight;
	public static short ascentGap;
	/**
	 * Target value per achievement as [category][entry], filled by parseItemList and drawn after
	 * each cell's current value.
	 */
	public static long[][] fontValues;
	public static int selectedSlot;
	/**
	 * Icon id per achievement; zero or a missing resource falls back to icon 8195.
	 */
	public static short[][] kShorts;
	public static boolean panelVisible;
	public static byte viewMode;
	public static byte sortMode;

	public static void drawAchievePanel() {
		// Draws tab 3 and the tab 4 grid. These names are used only for position lookups; entries
		// 4 to 7 are the paging row and entry pageIndex is the selected category button.
		String[] commandNames = new String[]{"repairBody", "mathHome", "manageCountry", "battleworld", "achieveleftbutton",
				"achieveinput", "ahieverightbutton", "showAchieve"};
		CommandGroupTable.executeGroup(roleAchieveCommand);
		int arrowWidth = BaseRes.getResWidth(10248, 0);
		int arrowHeight = BaseRes.getResHeight(10248, 0);
		int arrowY = CommandGroupTable.getCommandSecond(achievePageKey, commandNames[4]);
		// The left arrow uses image 10251 while the pointer is released on it and 10250 otherwise.
		BaseRes.drawPng(BaseInput.getPointX() != -1
				&& TipPanel.isReleasedIn(CommandGroupTable.getCommandFirst(achievePageKey, commandNames[4]), arrowY,
						arrowWidth, arrowHeight)
						? 10251
						: 10250,
				CommandGroupTable.getCommandFirst(achievePageKey, commandNames[4]), arrowY, 2);
		int rightPressed;
		if (BaseInput.getPointX() != -1
				&& TipPanel.isReleasedIn(CommandGroupTable.getCommandFirst(achievePageKey, commandNames[6]),
						CommandGroupTable.getCommandSecond(achievePageKey, commandNames[6]), arrowWidth, arrowHeight)) {
			rightPressed = 1;
		} else {
			rightPressed = 0;
		}

		BaseRes.drawPng(
				rightPressed != 0 ? 10251 : 10250, CommandGroupTable.getCommandFirst(achievePageKey, commandNames[6]),
				arrowY, 0);
		CommandGroupTable.executeGroup(achievePageKey);
		TipPanel.drawFramedIcon(4, CommandGroupTable.getCommandFirst(roleAchieveCommand, commandNames[pageIndex]),
				CommandGroupTable.getCommandSecond(roleAchieveCommand, commandNames[pageIndex]),
				CommandTable.getParam(commandNames[pageIndex], true), 2);
		BasePaint.setFont(0, DialogUi.smallFontSize);
		BasePaint.setColor(16564306);
		// The counter is right-aligned with room for nine wide characters from the panel's right
		// edge.
		int textX = panelRect[0] + panelRect[2] - BasePaint.getStringWidth("\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00");
		BasePaint.drawString(
				Localizer.getText(2422, "di_\u6210\u5c31\u8fbe\u6210",
						null) + ": ",
				textX,
				CommandGroupTable.getCommandSecond(roleAchieveCommand, commandNames[0]) + (TipPanel.getFrameHeight(4) - DialogUi.fontHeight) / 2,
				0);
		BasePaint.drawString(ascentGap + "/" + menuShort, textX
				+ BasePaint.getStringWidth(Localizer.getText(2422, "di_\u6210\u5c31\u8fbe\u6210", null) + ": "),
				CommandGroupTable.getCommandSecond(roleAchieveCommand, commandNames[0]) + (TipPanel.getFrameHeight(4) - DialogUi.fontHeight) / 2,
				0);
		// Page command 7 shows text while flag is 0 and one of two images for 1 and 2.
		if (flag == 0) {
			BasePaint.drawString(Localizer.getText(219, "di_\u8bf7\u6c42\u4e2d", null),
					CommandGroupTable.getCommandFirst(achievePageKey, commandNames[7])
							+ (TipPanel.getFrameWidth(2) - BasePaint.getStringWidth(Localizer.getText(219, "di_\u8bf7\u6c42\u4e2d", null))) / 2,
					CommandGroupTable.getCommandSecond(achievePageKey, commandNames[7])
							+ (TipPanel.getFrameHeight(2) - DialogUi.fontHeight) / 2,
					0);
		} else if (flag == 1) {
			BaseRes.drawPng(3779, CommandGroupTable.getCommandFirst(achievePageKey, commandNames[7])
					+ (TipPanel.getFrameWidth(22) - BaseRes.getResWidth(3779, 0)) / 2,
					CommandGroupTable.getCommandSecond(achievePageKey, commandNames[7])
							+ (TipPanel.getFrameHeight(2) - BaseRes.getResHeight(3779, 0)) / 2,
					0);
		} else if (flag == 2) {
			BaseRes.drawPng(3778, CommandGroupTable.getCommandFirst(achievePageKey, commandNames[7])
					+ (TipPanel.getFrameWidth(22) - BaseRes.getResWidth(3778, 0)) / 2,
					CommandGroupTable.getCommandSecond(achievePageKey, commandNames[7])
							+ (TipPanel.getFrameHeight(2) - BaseRes.getResHeight(3778, 0)) / 2,
					0);
		}

		// With no data for the category, a loading text is drawn in the grid frame; bounds is
		// rebuilt from the dialog layout if no grid has set it yet.
		if (pageIndex < 0 || buttonValues == null || buttonValues[pageIndex] == null) {
			if (bounds == null) {
				short[] dialog = DialogUi.computeDialogLayout();
				short dialogX = dialog[0];
				short dialogY = dialog[1];
				short dialogWidth = dialog[2];
				short dialogHeight = dialog[3];
				panelRect = new short[]{(short) (dialogX + 25), (short) (dialogY + DialogUi.contentY), (short) (dialogWidth - 50),
						(short) (dialogHeight - DialogUi.contentY
								- (TipPanel.getFrameHeight(17) + 15 + 10 - 2))};
				bounds = new short[]{(short) (panelRect[0] + count),
						(short) (panelRect[1] + buttonHeight + DialogUi.fontHeight + 30),
						(short) (panelWidth - count * 2 - 55),
						(short) (panelHeight - (bottomGap + 10 + DialogUi.margin + 10) - (TipPanel.tipIconHeight + 20) - 90)};
			}

			TipPanel.drawSlotPanel(2, bounds[0], bounds[1], bounds[2], bounds[3]);
			BasePaint.drawString(Localizer.getText(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", null),
					bounds[0] + 20, bounds[1] + 10, 0);
		} else {
			TipPanel.drawSlotPanel(2, bounds[0], bounds[1], bounds[2], bounds[3]);
			BasePaint.setColor(16777215);
			DialogUi.drawSpinnerWide(BaseUtil.getScreenW() / 2, arrowY, curPage, anchorX);
			// doneLimit holds the item count of the last layout, so a change in the row's length
			// relays the grid.
			if (doneLimit != buttonValues[pageIndex].length) {
				layoutGrid(achieveComGroupKey, panelRect[0], panelRect[1], panelRect[2], panelRect[3], (short) 8087,
						buttonValues[pageIndex].length);
			}

			String[] cellKeys = new String[cmdCursor];

			// Each cell draws its frame, icon and name, with a dark overlay for state 0, then the
			// current/target count right-aligned over the icon.
			for (int slot = 0; slot < cmdCursor; ++slot) {
				cellKeys[slot] = achieveKeys[pageIndex] + "name" + slot;
				BasePaint.setColor(colorTable[pageIndex]);
				BaseRes.drawPng(8087, CommandGroupTable.getCommandFirst(achieveKeys[pageIndex], cellKeys[slot]),
						CommandGroupTable.getCommandSecond(achieveKeys[pageIndex], cellKeys[slot]), 0);
				if (kShorts[pageIndex][(curPage - 1) * pageSize + slot] > 0
						&& BaseRes.isResExist(kShorts[pageIndex][(curPage - 1) * pageSize + slot])) {
					BaseRes.drawPng(kShorts[pageIndex][(curPage - 1) * pageSize + slot],
							CommandGroupTable.getCommandFirst(achieveKeys[pageIndex], cellKeys[slot]) + 5,
							CommandGroupTable.getCommandSecond(achieveKeys[pageIndex], cellKeys[slot]) + 5, 0);
				} else {
					BaseRes.drawPng(8195, CommandGroupTable.getCommandFirst(achieveKeys[pageIndex], cellKeys[slot]) + 5,
							CommandGroupTable.getCommandSecond(achieveKeys[pageIndex], cellKeys[slot]) + 5, 0);
				}

				// The name baseline is 5 pixels below the icon: cellHeight - nameOffset equals
				// icon height + 5.
				int nameOffset = cellHeight - BaseRes.getResHeight(8195, 0) - 5;
				if (achieveBytes[pageIndex][(curPage - 1) * pageSize + slot] == 0) {
					BasePaint.setColor(colorTable[4]);
				}

				BasePaint.drawString(commandTexts[pageIndex][(curPage - 1) * pageSize + slot],
						CommandGroupTable.getCommandFirst(achieveKeys[pageIndex], cellKeys[slot])
								+ (cellWidth
										- BasePaint.getStringWidth(commandTexts[pageIndex][(curPage - 1) * pageSize + slot])) / 2,
						CommandGroupTable.getCommandSecond(achieveKeys[pageIndex], cellKeys[slot]) + cellHeight - nameOffset, 0);
				if (achieveBytes[pageIndex][(curPage - 1) * pageSize + slot] == 0) {
					BasePaint.fillAlphaRect(0, 60, CommandGroupTable.getCommandFirst(achieveKeys[pageIndex], cellKeys[slot]),
							CommandGroupTable.getCommandSecond(achieveKeys[pageIndex], cellKeys[slot]),
							BaseRes.getResWidth(8087, 0), BaseRes.getResHeight(8087, 0));
				}

				// totalDigits is current digits plus target digits plus 2, for the slash and a
				// spacing glyph; the scaled branches below replace it with counts that leave room
				// for unit images.
				int currentDigits = TipDialog.digitCount(currentCounts[pageIndex][(curPage - 1) * pageSize + slot]);
				int targetDigits = TipDialog.digitCount(fontValues[pageIndex][(curPage - 1) * pageSize + slot]);
				int totalDigits = TipDialog.digitCount(currentCounts[pageIndex][(curPage - 1) * pageSize + slot])
						+ TipDialog.digitCount(fontValues[pageIndex][(curPage - 1) * pageSize + slot]) + 2;
				long current = currentCounts[pageIndex][(curPage - 1) * pageSize + slot];
				long target = fontValues[pageIndex][(curPage - 1) * pageSize + slot];
				long shownCurrent;
				int unitMode;
				int unitRes;
				long shownTarget;
				// Large counts are scaled down and drawn with a unit image after the digits
				if (targetDigits > 4 && targetDigits <= 8) {
					// An 8-digit target is shown divided by 10^7; current is divided by 10^7 or,
					// if that gives 0, by 10^4. Example: target 25,000,000 and current 12,000,000
					// show 2 and 1, each one digit.
					if (targetDigits == 8) {
						shownCurrent = current / 10000000L;
						if (shownCurrent > 0L) {
							if (currentDigits > 7) {
								currentDigits = targetDigits - 7;
							} else {
								currentDigits = 1;
							}
						} else {
							shownCurrent = current / 10000L;
							if (shownCurrent <= 0L) {
								shownCurrent = current;
							} else if (currentDigits > 4) {
								currentDigits -= 4;
							} else {
								currentDigits = 1;
							}
						}
						targetDigits -= 7;
						totalDigits = currentDigits + targetDigits + 4;
						shownTarget = target / 10000000L;
						unitMode = 2;
					} else {
						// Targets of 5 to 7 digits are shown divided by 10^4 with unit image 8384.
						// Example: target 250,000 shows 25; current 3,800 stays 3800 because it is
						// below 10^4.
						shownCurrent = current / 10000L;
						if (shownCurrent > 0L) {
							if (currentDigits > 4) {
								currentDigits -= 4;
							} else {
								currentDigits = 1;
							}
						} else {
							shownCurrent = current;
						}
						targetDigits -= 4;
						totalDigits = currentDigits + targetDigits + 4;
						shownTarget = target / 10000L;
						unitMode = 1;
					}
					unitRes = 8384;
				} else if (targetDigits > 8) {
					shownCurrent = current / 100000000L;
					if (shownCurrent > 0L) {
						if (currentDigits > 8) {
							currentDigits = targetDigits - 8;
						} else {
							currentDigits = 1;
						}
					} else {
						shownCurrent = current / 10000000L;
						if (shownCurrent > 0L) {
							if (currentDigits > 7) {
								currentDigits -= 7;
							} else {
								currentDigits = 1;
							}
						} else {
							shownCurrent = current / 10000L;
							if (shownCurrent <= 0L) {
								shownCurrent = current;
							} else if (currentDigits > 4) {
								currentDigits -= 4;
							} else {
								currentDigits = 1;
							}
						}
					}
					targetDigits -= 8;
					totalDigits = currentDigits + targetDigits + 4;
					shownTarget = target / 100000000L;
					unitMode = 3;
					unitRes = 8385;
				} else {
					shownCurrent = currentCounts[pageIndex][(curPage - 1) * pageSize + slot];
					shownTarget = fontValues[pageIndex][(curPage - 1) * pageSize + slot];
					unitMode = 0;
					unitRes = -1;
				}

				int unitWidth = BaseRes.getResWidth(8384, 0);
				BaseRes.getResHeight(8384, 0);
				int iconWidth = BaseRes.getResWidth(8195, 0);
				int iconHeight = BaseRes.getResHeight(8195, 0);
				// Glyph size comes from digit strip glyphRes[5], which holds 30 columns and 4
				// rows.
				int glyphHeight = BaseRes.getResHeight(TipPanel.glyphRes[5], 0) / 4;
				int glyphWidth = BaseRes.getResWidth(TipPanel.glyphRes[5], 0) / 30;
				int glyphStep = glyphWidth + 1;
				// numberX right-aligns the whole count inside the cell's icon; the unit branches
				// below move it further left by the width of each unit image that will be drawn.
				int numberX = CommandGroupTable.getCommandFirst(achieveKeys[pageIndex], cellKeys[slot]) + iconWidth
						- totalDigits * glyphStep;
				int numberY = CommandGroupTable.getCommandSecond(achieveKeys[pageIndex], cellKeys[slot]) + iconHeight - glyphHeight * 2;
				if (unitRes != -1) {
					if (TipDialog.digitCount(
							fontValues[pageIndex][(curPage - 1) * pageSize + slot]) == 8) {
						if (current / 10000000L > 0L) {
							numberX -= (unitWidth - 5) * 2;
						} else {
							numberX -= unitWidth - 4;
						}
					}

					if (unitMode == 1) {
						if (current / 10000L > 0L) {
							numberX -= unitWidth;
						}
					} else if (unitMode == 2) {
						if (current / 10000000L > 0L) {
							numberX -= (unitWidth - 4) * 2;
						} else if (current / 10000L > 0L) {
							numberX -= unitWidth - 4;
						}
					} else if (unitMode == 3) {
						if (current / 100000000L > 0L) {
							numberX -= unitWidth;
						} else if (current / 10000000L > 0L) {
							numberX -= (unitWidth - 4) * 2;
						} else if (current / 10000L > 0L) {
							numberX -= unitWidth;
						}
					} else {
						numberX -= unitWidth;
					}

					// Current value, then its unit images, then glyph 11, then the target and its
					// unit; drawX is advanced past each part in turn.
					TipDialog.drawNumberLong(5, shownCurrent, -1,
							numberX - (shownCurrent >= 1000L && shownCurrent < 10000L ? 1 : 0), numberY, true);
					int drawX = numberX + (currentDigits * (glyphWidth + 2) + 1);
					if (TipDialog.digitCount(fontValues
							[pageIndex][(curPage - 1) * pageSize + slot]) == 8
							&& current / 10000000L > 0L) {
						BaseRes.drawPng(8663, drawX, numberY, 0);
						drawX += unitWidth;
					}

					if (unitMode == 1) {
						if (current / 10000L > 0L) {
							BaseRes.drawPng(unitRes, drawX, numberY, 0);
							drawX += unitWidth - 1;
						}
					} else if (unitMode == 2) {
						if (current / 10000L > 0L) {
							BaseRes.drawPng(unitRes, drawX, numberY, 0);
							drawX += unitWidth - 1;
						}
					} else if (unitMode == 3) {
						if (current / 100000000L > 0L) {
							BaseRes.drawPng(unitRes, drawX, numberY, 0);
							drawX += unitWidth - 1;
						} else if (current / 10000000L > 0L) {
							BaseRes.drawPng(8663, drawX, numberY, 0);
							drawX += unitWidth;
							BaseRes.drawPng(8384, drawX, numberY, 0);
							drawX += unitWidth - 1;
						} else if (current / 10000L > 0L) {
							BaseRes.drawPng(8384, drawX, numberY, 0);
							drawX += unitWidth - 1;
						}
					} else {
						BaseRes.drawPng(unitRes, drawX, numberY, 0);
						drawX += unitWidth - 1;
					}

					TipDialog.drawDigit(11, 5, drawX, numberY);
					int targetX = drawX + glyphStep;
					TipDialog.drawNumberLong(5, shownTarget, -1, targetX, numberY, true);
					glyphWidth += 3;
					int suffixX = targetX + targetDigits * glyphWidth;
					if (TipDialog.digitCount(fontValues
							[pageIndex][(curPage - 1) * pageSize + slot]) == 8) {
						BaseRes.drawPng(8663, suffixX, numberY, 0);
						suffixX += unitWidth;
					}

					BaseRes.drawPng(unitRes, suffixX, numberY, 0);
				} else {
					// Unscaled counts are drawn current, glyph 11, target, with a 1 or 2 pixel
					// shift for 3- and 4-digit values.
					TipDialog.drawNumberLong(5, shownCurrent, -1,
							numberX - (shownCurrent >= 100L && shownCurrent < 1000L ? 1
									: shownCurrent >= 1000L && shownCurrent <= 10000L ? 2 : 0),
							numberY, true);
					glyphWidth += 2;
					int slashX = numberX + currentDigits * glyphWidth;
					TipDialog.drawDigit(11, 5, slashX, numberY);
					TipDialog.drawNumberLong(5, shownTarget, -1, slashX + glyphWidth, numberY, true);
				}

				// In debug mode, a cell whose name matches a tip entry still marked new gets a
				// looping sprite.
				if (ScriptManager.isDebugMode()) {
					for (int tip = 0; tip < AchievementPanel.tipCount; ++tip) {
						if (commandTexts[pageIndex][(curPage - 1)
								* pageSize + slot].equals(AchievementPanel.achievementList[tip])
								&& AchievementPanel.newFlags[tip]) {
							BaseRes.newSprite("achieveshow" + tip, 8710,
									CommandGroupTable.getCommandFirst(achieveKeys[pageIndex], cellKeys[slot])
											+ BaseRes.getResWidth(8710, 0) / 2 - 8,
									CommandGroupTable.getCommandSecond(achieveKeys[pageIndex], cellKeys[slot])
											+ BaseRes.getResHeight(8710, 0) / 2 - 12);
							BaseRes.playSprite("achieveshow" + tip, 0, -1);
							BaseRes.runSprite("achieveshow" + tip);
							BaseRes.drawSprite("achieveshow" + tip, 0);
						}
					}
				}
			}

			// A cell click is handled only when the pointer is inside the slot panel and loaded is
			// set.
			if (CommandGroupTable.getSelectedState() == 1
					&& TipPanel.isPointInside(bounds[0], bounds[1],
							bounds[2], bounds[3])
					&& loaded) {
				// The selected cell's flat index picks the entry. Without a description the detail
				// is requested from the server; otherwise the tooltip text is built from
				// description, goal, progress and reward.
				int selected = CommandGroupTable.getSelectedIndex();
				emptyKey = Localizer.getText(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", null);
				if (descTable[pageIndex][(curPage - 1) * pageSize + selected] == null) {
					sendAchievementCont((byte) (pageIndex + 1),
							buttonValues[pageIndex][(curPage - 1) * pageSize + selected],
							(short) ((curPage - 1) * pageSize + selected));
				} else {
					// A label of "<br/>" counts as no reward text, so the reward line falls back
					// to the title name.
					boolean emptyLabel = labelTable[pageIndex][(curPage - 1) * pageSize + selected].equals("<br/>");
					String titleText = "";
					if (!descTable2[pageIndex][(curPage - 1) * pageSize
							+ selected].equals(Localizer.getText(2274, "di_\u65e0", null))) {
						titleText = descTable2[pageIndex][(curPage - 1) * pageSize
								+ selected] + Localizer.getText(1780, "di_\u6807\u9898\u79f0\u53f7", null) + "\n";
					}

					String progress = "\n" + Localizer.getText(2423, "di_\u8fbe\u6210\u60c5\u51b5", null) + "\uff1a("
							+ currentCounts[pageIndex][(curPage - 1) * pageSize + selected] + "/"
							+ fontValues[pageIndex][(curPage - 1) * pageSize + selected] + ")";
					// Each part is marked with its own colour before being appended, so the
					// tooltip draws goal, progress and reward in different colours.
					StringBuilder tip = new StringBuilder().append(descTable[pageIndex][(curPage - 1) * pageSize + selected])
							.append("\n");
					String goal = Localizer.getText(2424, "di_\u5b9e\u73b0\u76ee\u6807", null) + "\uff1a"
							+ goalTexts[pageIndex][(curPage - 1) * pageSize + selected];
					TipPanel.markColoredText(goal, 12433259);
					tip.append(goal);
					TipPanel.markColoredText(progress, 16758465);
					tip.append(progress);
					String reward = "\n" + Localizer.getText(2425, "di_\u5956\u52b1", null) + "\uff1a";
					if (!labelTable[pageIndex][(curPage - 1) * pageSize + selected].equals("") && !emptyLabel) {
						reward = reward + titleText + labelTable[pageIndex][(curPage - 1) * pageSize + selected];
					} else {
						reward = reward + descTable2[pageIndex][(curPage - 1) * pageSize
								+ selected] + Localizer.getText(1780, "di_\u6807\u9898\u79f0\u53f7", null);
					}

					TipPanel.markColoredText(reward, 65535);
					emptyKey = tip.append(reward).toString();
				}
			}

			// The tooltip is drawn every frame from emptyKey; drawItemEntry decides whether it is
			// shown.
			drawItemEntry(achieveKeys[pageIndex], emptyKey);
			// A hint box is shown while the pointer is over page command 7; its text follows flag.
			if (TipPanel.isPointInside(CommandGroupTable.getCommandFirst(achievePageKey, commandNames[7]),
					CommandGroupTable.getCommandSecond(achievePageKey, commandNames[7]), DialogUi.bannerX,
					DialogUi.bannerHeight)) {
				String hint;
				if (flag == 0) {
					hint = Localizer.getText(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", null);
				} else if (flag == 1) {
					hint = Localizer.getText(2426, "di_\u67e5\u770b\u9690\u85cf", null);
				} else if (flag == 2) {
					hint = Localizer.getText(2427, "di_\u67e5\u770b\u5c55\u793a", null);
				} else {
					hint = "";
				}

				TipPanel.drawBox(hint, 0,
						CommandGroupTable.getCommandFirst(achievePageKey, commandNames[7]),
						CommandGroupTable.getCommandSecond(achievePageKey, commandNames[7]), 50, 50,
						(DialogUi.screenWidth - panelWidth) / 2,
						(DialogUi.screenHeight - panelHeight) / 2 + 8, panelWidth, panelHeight - 8, 3,
						16777215);
			}

			// This reset is only reached when data is drawn; the loading branch leaves the smaller
			// font set.
			BasePaint.resetDefaultFont();
		}
	}

	public static void setPageIndex(int kind) {
		// Only sets the tab; nothing is built until init or initialize runs.
		dispatchKind = kind;
	}

	/** The top list's names for setPageIndex(kind) and initialize(): scene 75 on page kind. */
	public static void setPage(int kind) {
		setPageIndex(kind);
	}

	public static void open() {
		// Opens the role screen from scratch through initialize.
		initialize();
	}

	public static void sendRoleValue(int value) {
		// Only moves the tab bar's selection; the next processRoleCommand takes it as the current
		// tab, without a rebuild.
		TabBar.selectItem(ROLE_MAIN_LABEL_PANEL, value);
	}
    public static int bonusCount;
    public static int bottomDesTip;

    // 动态列表
    public static int trendTab;
    /**
     * Row drawn with the selection frame in the per-fief list.
     */
    public static int trendSelected;

    public static long[][] bonusValueTable;
    public static long[][] rewardValueTable;
    public static String[][] titleTexts;
    public static int listOffset;
    public static byte[][] itemFlags;
    public static int pIndex;
    public static int roleTab;
    public static byte subTab;
    public static int cursorY;
    public static int cursorX;
    public static boolean[] enableds = {true, true};

    /**
     * 绘制动态列表
     * 按当前分类显示各条目的队列、将领、兵力等信息。
     */
    public static void drawNewTrendsList() {
        int tab = trendTab;
        // The title image is taken from a table of seven by trendTab, so trendTab must stay
        // between 0 and 6.
        DialogUi.drawTitleImage((new short[]{10486, 10487, 10488, 10489, 10490, 10491, 10492})[tab]);
        CommandGroupTable.executeGroup("NewTrendsCMD");
        int count = ListManager.getItemCount("NewTrendsItemlist");
        // An empty list shows only the empty prompt.
        if (count == 0) {
            String prompt = Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            short[] dialogRect = DialogUi.dialogRect;
            TipPanel.drawStrokedText(prompt, dialogRect[0] + 10, dialogRect[4] + 10, 13421772, 0, 0);
        } else {
            short[] listState = ListManager.getState("NewTrendsItemlist");
            short listX = listState[0];
            short listY = listState[1];
            short listWidth = listState[2];
            short listHeight = listState[3];
            // 未绘制滚动条时条目加宽 20
            int itemWidth = listWidth
                    + (ListManager.drawList("NewTrendsItemlist", listX + listWidth, listY + 5, listHeight - 10) ? 0 : 20);
            // Drawing is clipped to the list area and the clip is restored at the end, so rows
            // scrolled out of view are cut off.
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, itemWidth, listHeight);
            long[] ids = StateStore.allFiefIds();
            String[] titles = {Localizer.getText(712, "di_\u5efa\u7b51\u961f\u5217", null) + ": ",
                    Localizer.getText(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ": ",
                    Localizer.getText(1799, "di_\u6807\u9898\u7814\u7a76\u961f\u5217", null) + ": ",
                    Localizer.getText(710, "di_\u5c06\u9886", null) + ": ",
                    Localizer.getText(1982, "di_\u6807\u9898\u4fd8\u864f", null) + ": ",
                    Localizer.getText(1981, "di_\u6807\u9898\u5175\u529b", null) + ": ",
                    Localizer.getText(945, "di_\u4f24\u5175", null) + ": "};
            // Element 4 of the list state is the scroll offset; rows are placed at baseY plus
            // their own offset.
            int baseY = listY - listState[4];
            for (int i = 0; i < count; i++) {
                int itemY = ListManager.getItemOffset("NewTrendsItemlist", i) + baseY;
                // Each row is a 60-pixel framed box, matching the row height that layoutNewTrends
                // adds.
                TipDialog.drawFramedBox(5, listX, itemY, itemWidth, 60);
                if (trendSelected == i) {
                    TipPanel.drawSlotPanel(3, listX - 3, itemY - 3, itemWidth + 6, 66);
                }
                // ids holds the trend entries in list order. entryIndex is the position of that id
                // in StateStore, which can differ from i. The getters below take entryIndex.
                int entryIndex = StateStore.indexOfRegisteredSession(ids[i]);
                short iconRes = TipPanel.getResOrDefault(StateStore.stageValueByCode(0, StateStore.levelAt(entryIndex)), 0);
                int iconWidth = BaseRes.getResWidth(iconRes, 0);
                BaseRes.drawPng(iconRes, listX + 5, (60 - BaseRes.getResHeight(iconRes, 0)) / 2 + itemY, 0);
                BasePaint.setColor(13421772);
                String header = StateStore.nameAt(entryIndex) + "("
                        + Localizer.getText(2267, "re_\u7b49\u7ea7",
                        new String[][]{{"\u7b49\u7ea7", "" + StateStore.levelAt(entryIndex)}}) + ")";
                int textX = listX + 10 + iconWidth;
                BasePaint.drawString(header, textX, itemY, 0);
                BasePaint.setColor(3328089);
                int currentTab = trendTab;
                // Tabs 0 and 1 show busy/total and pending/limit from the store, one line under
                // the header.
                if (currentTab == 0) {
                    String value = StateStore.busyCount(entryIndex) + "/" + StateStore.effectiveMode(entryIndex);
                    String line = titles[trendTab] + value;
                    itemY += 20;
                    BasePaint.drawString(line, textX, itemY, 0);
                } else if (currentTab == 1) {
                    String value = StateStore.pendingStepCount(entryIndex) + "/" + StateStore.limitAt(entryIndex);
                    String line = titles[trendTab] + value;
                    itemY += 20;
                    BasePaint.drawString(line, textX, itemY, 0);
                } else if (currentTab == 2) {
                    String line;
                    // Research tab: without a sync time it shows one text. With one, it first
                    // collects the pending techs whose flag is 0 and looks for one keyed to this
                    // row; a match shows its name and time left, otherwise the slot state picks
                    // one of two texts.
                    if (StateStore.syncTime(entryIndex) != -1L) {
                        int researchCount = StateStore.recvCountA();
                        // matched has recvCountA slots, so the number of techs with flag 0 must
                        // not exceed that count.
                        int[] matched = new int[researchCount];
                        int matchedCount = 0;
                        for (int k = 0; k < StateStore.pendingTechs().length; k++) {
                            if (StateStore.techFlag(StateStore.pendingTechs()[k]) == 0) {
                                matched[matchedCount] = k;
                                matchedCount++;
                            }
                        }
                        int k = 0;
                        byte researchId = 0;
                        boolean found = false;
                        while (k < researchCount) {
                            researchId = StateStore.pendingTechs()[matched[k]];
                            if (StateStore.techKey(researchId) == ids[i]) {
                                found = true;
                                break;
                            }
                            k++;
                        }
                        line = found
                                ? Localizer.getText(1827, "re_\u63d0\u793a\u7814\u7a76\u79d1\u6280",
                                new String[][]{{"\u79d1\u6280", StateStore.techName(researchId)},
                                {"\u65f6\u95f4", TipPanel.formatDuration((long) StateStore.techSecondsLeft(researchId))}})
                                : StateStore.buildingState(entryIndex,
                                StateStore.slotOfBuilding(StateStore.syncTime(entryIndex))) == 2
                                ? Localizer.getText(1802, "di_\u6807\u9898\u4e66\u9662\u6b63\u5728\u5347\u7ea7\u4e2d", null)
                                : Localizer.getText(1803, "di_\u6807\u9898\u65e0\u7814\u7a76\u961f\u5217", null);
                    } else {
                        line = Localizer.getText(1801, "di_\u6807\u9898\u65e0\u4e66\u9662", null);
                    }
                    itemY += 20;
                    BasePaint.drawString(line, textX, itemY, 0);
                } else if (currentTab == 3) {
                    // Tabs 3 and 4 count the entries that GeneralStore holds for this id, in lists
                    // 0 and 1.
                    String value = "" + GeneralStore.getValuesByKey(ids[i], 0).length;
                    String line = titles[trendTab] + value;
                    itemY += 20;
                    BasePaint.drawString(line, textX, itemY, 0);
                } else if (currentTab == 4) {
                    String value = "" + GeneralStore.getValuesByKey(ids[i], 1).length;
                    String line = titles[trendTab] + value;
                    itemY += 20;
                    BasePaint.drawString(line, textX, itemY, 0);
                } else if (currentTab == 5) {
                    // Tab 5 sums the looked-up values over list 0 and shows the reserve on a
                    // second line, 40 pixels down.
                    int total = 0;
                    for (int k = 0; k < GeneralStore.getValuesByKey(ids[i], 0).length; k++) {
                        total = (int) (total + LongKeyMap.getValue(LongKeyMap.findKey(GeneralStore.getValuesByKey(ids[i], 0)[k])));
                    }
                    BasePaint.drawString(titles[trendTab] + total, textX, itemY + 20, 0);
                    String reserveTitle = Localizer.getText(1800, "di_\u6807\u9898\u9884\u5907\u5175", null) + ": ";
                    String line = reserveTitle + StateStore.reserveAt(entryIndex);
                    itemY += 40;
                    BasePaint.drawString(line, textX, itemY, 0);
                } else if (currentTab == 6) {
                    // Tab 6 sums the row of the resource table for this entry.
                    int[] wounded = StateStore.resourceCountTable()[entryIndex];
                    int total = 0;
                    for (int k = 0; k < wounded.length; k++) {
                        total += wounded[k];
                    }
                    String line = titles[trendTab] + total;
                    itemY += 20;
                    BasePaint.drawString(line, textX, itemY, 0);
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void setState(int dt) {
        // The guard tests the current dispatchKind before it is replaced by dt. Only tabs 0, 3 and
        // 4 are rebuilt here; other values only move the tab bar.
        if (dispatchKind < 0 || dispatchKind >= 6) {
            return;
        }
        dispatchKind = dt;
        TabBar.selectItem(ROLE_MAIN_LABEL_PANEL, dispatchKind);
        switch (dispatchKind) {
            case 0:
                CommandGroupTable.clearGroups();
                CommandTable.clearCommands();
                enterRole();
                break;
            case 3:
                CommandGroupTable.clearGroups();
                CommandTable.clearCommands();
                showAchievePage();
                break;
            case 4:

                CommandGroupTable.clearGroups();
                CommandTable.clearCommands();
                showCommandPage();
                break;
        }
    }

    public static void updateSubTab() {
        // Draw side of checkRankRequirement: the same rankType values pick which sub-screen draws.
        if (RolePanel.rankType == 0) {
            OfficeScreen.drawCurrentPage();
        }else if (RolePanel.rankType == 1) {
            PlantScene.draw();
        }else if (RolePanel.rankType == 2) {
            TaskDispatchScreen.updateState();
        }else if (RolePanel.rankType == 3) {
            SoldierDeployView.draw();
        }else if (RolePanel.rankType == 4) {
            HouseScreen.drawState();
        }else if (RolePanel.rankType == 5) {
        	OfficerScreen.updateStage();
        }else if (RolePanel.rankType == 6) {
        	TipDialog.drawTip();
        }else if (RolePanel.rankType == 7) {
            OfficerPanel.drawPage();
        }
    }
    public static void drawPanel() {
        // Draws the frame, tabs and base buttons, then the page body for dispatchKind, the same
        // values that processRoleCommand handles.
        DialogUi.drawBakBuf();
        int width = panelWidth;
        int height = panelHeight;
        int frameX = (DialogUi.screenWidth - width) / 2;
        int frameY = (DialogUi.screenHeight - height) / 2;
        TipPanel.drawTitlePanel(frameX, frameY, width, height, 0x1FA3);
        TabBar.drawTab(ROLE_MAIN_LABEL_PANEL);

        // In debug or force-update mode, tabs 3 and 4 get a looping sprite once the page is
        // loaded, as long as their enableds flags are set.
        if(ScriptManager.isDebugMode()&& enableds[0]&&loaded){
            BaseRes.newSprite("chengjiutab",1151,
                    TabBar.getItemBounds(ROLE_MAIN_LABEL_PANEL,3)[0]+BaseRes.getResWidth(10254,0)/2,
                    TabBar.getItemBounds(ROLE_MAIN_LABEL_PANEL,3)[1]+BaseRes.getResHeight(10254,0)/2-5);
            BaseRes.playSprite("chengjiutab",0,-1);
            BaseRes.runSprite("chengjiutab");
            BaseRes.drawSprite("chengjiutab",0);
        }
        if(ScriptManager.isForceUpdate()&& enableds[1]&&loaded){
            BaseRes.newSprite("chenhaotab",1151,
                    TabBar.getItemBounds(ROLE_MAIN_LABEL_PANEL,4)[0]+BaseRes.getResWidth(10254,0)/2,
                    TabBar.getItemBounds(ROLE_MAIN_LABEL_PANEL,4)[1]+BaseRes.getResHeight(10254,0)/2-5);
            BaseRes.playSprite("chenhaotab",0,-1);
            BaseRes.runSprite("chenhaotab");
            BaseRes.drawSprite("chenhaotab",0);
        }
        CommandGroupTable.executeGroup("Role_Base_Cmd");
        if (dispatchKind == 0) {
            drawBaseCmd();
        } else if (dispatchKind == 3) {
            drawStage();
        } else if (dispatchKind == 4) {
            dispatchStage();
        } else if (dispatchKind == 2){
            drawStatusList2();
        }else if(dispatchKind==1){
            drawTrendPanel();
        }else if (dispatchKind == 5) {
            drawSlots();
        }
    }

    /**
     * 绘制基础指令界面
     * 根据当前激活的标签页绘制相应的内容面板。
     */
    public static void drawBaseCmd() {
        // 绘制资源面板作为背景
        drawResourcePanel();
        // 根据标签索引绘制不同的内容
        byte kind = nKind;
        // The resource panel is always drawn; sub-views 2, 3 and colorIndex are drawn over it, and
        // the sheet (nKind 1) needs nothing more.
        if (kind != 1) {
            if (kind == 2) {
                ExpeditionPanel.updateTab();
            } else if (kind == 3) {
                if (PlayerData.findMapIndex() >= 4) {
                    DialogUi.drawIlluDialog();
                } else {
                    ArmyScreen2.drawByMode();
                }
            } else if (kind == colorIndex) {
                CityPanel.runActionState();
            }
        }
        ShareDialog.drawShareIcon(DialogUi.dialogRect[0]+DialogUi.dialogRect[2],DialogUi.dialogRect[4]-36);
    }

    /**
     * 绘制状态信息列表
     * 显示状态列表条目，支持滚动浏览。
     */
    public static void drawStatusList2() {
        // dirty2 follows bonusValues on each frame, choosing between the waiting prompt and the
        // empty prompt.
        if (bonusValues == null) {
            dirty2 = true;
        } else dirty2 = false;
        // 获取列表的状态信息
        short[] listState = ListManager.getState("roleStatusList");
        if (listState == null) return;
        // 列表位置和尺寸
        short listX = listState[0];
        short listY = listState[1];
        short listWidth = listState[2];
        short listHeight = listState[3];
        // 设置字体
        BasePaint.setFont(0, DialogUi.smallFontSize);

        // 检查列表是否为空
        if (ListManager.getItemCount("roleStatusList") <= 0 || bonusValues == null || itemNames == null) {
            // 列表为空，绘制空列表提示
            TipDialog.drawFramedBox(5, listX, listY, listWidth, listHeight);
            String prompt = dirty2 ? Localizer.getText(219, "di_\u8bf7\u6c42\u4e2d", null)
                    : Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            TipPanel.drawStrokedText(prompt, listX + 5, listY + 10, 0x7EF8C3, 0, 0);
        } else {
            // 列表不为空，绘制列表项
            // 绘制滚动条
            ListManager.drawList("roleStatusList", listX + listWidth + 5, listY, listHeight);
            // 计算每个条目的背景高度
            pIndex = DialogUi.fontHeight + 6;
            // 获取列表的偏移量
            short offsetY = listState[4];
            // 保存当前剪切区域
            int[] clip = BasePaint.getClip();
            // The clip is 5 pixels larger than the list on top and bottom so selection frames are
            // not cut off.
            BasePaint.setClip(listX, listY - 5, listWidth, listHeight + 10);
            TipPanel.getFrameWidth(2);
            int lineWidth = TipPanel.getFrameHeight( 8);

            for (int i = 0; i < ListManager.getItemCount("roleStatusList"); i++) {
                // Row height is font height plus 3, raised to frame 8 plus 8 when hidden (plus 2
                // otherwise) if smaller, plus 5.
                pIndex = DialogUi.fontHeight + 3;

                if (DialogUi.isHidden() && pIndex <= lineWidth + 8) {
                    pIndex = lineWidth + 8;
                } else if (pIndex <= lineWidth + 8) {
                    pIndex = lineWidth + 2;
                }
                pIndex += 5;
                // 计算条目的绘制位置
                int itemY = ListManager.getItemOffset("roleStatusList", i) - 2;
                boolean isSelected = ListManager.getSelected("roleStatusList") == i;
                int itemHeight = pIndex;
                int itemWidth2;
                // Rows wholly above or below the visible window are skipped.
                if (itemY + itemHeight * 2 - offsetY <= 0 || itemY- offsetY > listHeight) {
                    // 条目不在可见区域，跳过绘制
                } else {
                    int realItemY = itemY+listY;
                    int drawY = realItemY-offsetY;
                    // Rows below listLimit minus bonusValues.length are plain labelled rows taken
                    // from commandNames; the rest index itemNames and bonusTimes from zero. With
                    // listLimit 10 and 4 bonus values, rows 0 to 5 are labels and rows 6 to 9 map
                    // to reward indices 0 to 3.
                    int adjustedItemCount = listLimit-bonusValues.length;
                    if (i < adjustedItemCount) {
                        int itemWidth1 = listState[2] - (TipPanel.getFrameWidth(2) + 10);
                        TipDialog.drawFramedBox( 5, listX, drawY, itemWidth1, pIndex + 4);
                        int textColor = DialogUi.paletteColors[2];
                        String displayText = (i + 1) + "、" + commandNames[i];
                        TipDialog.drawColoredString(displayText, listX+5, drawY+ (pIndex + 3 - BasePaint.getFontHeight()) / 2, 0,
                                isSelected ? 0x7EF8C3 : textColor
                                );
                        // 绘制选中效果
                        if (isSelected) {
                            realItemY -= 3;
                            itemWidth1 += 4;
                            TipPanel.drawSlotPanel( 3, listX - 2, realItemY-offsetY, itemWidth1, pIndex + 9);
                        }
                    } else {
                        // Timed rows are indexed from zero past the flagged rows. A running timer
                        // leaves room for two commands and shows the time left; an expired one
                        // shows its name with a suffix.
                        int rewardIndex = i - adjustedItemCount;
                        if (getRemainingTime((long) bonusTimes[rewardIndex]) > 0L) {
                            itemWidth2 = listState[2] - (TipPanel.getFrameWidth(2) + 10) * 2;
                            TipDialog.drawFramedBox( 5, listX, drawY, itemWidth2, pIndex + 3);
                            // 绘制限时条目
                            String fullText =  itemNames[rewardIndex]+"    "
                                    + Localizer.getText(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null) + "："
                                    + TipPanel.formatDuration(getRemainingTime((long) bonusTimes[rewardIndex]) / 1000L);
                            int indexWidth = BasePaint.getStringWidth("8、");
                            // 绘制序号
                            BasePaint.setColor(isSelected ? 0x7EF8C3 : DialogUi.paletteColors[2]);
                            String indexText = (i + 1) + "、";
                            int textX = listX + 5;
                            int textY = drawY + (pIndex + 3 - BasePaint.getFontHeight()) / 2;

                            BasePaint.drawString(indexText, textX, textY, 0);


                            // Text that fits is clipped and drawn; text that does not fit scrolls
                            // only on the selected row, keyed by the entry id and name.
                            if (BasePaint.getStringWidth(fullText) < itemWidth2 - 5 ) {
                                TipDialog.drawClippedText(fullText, textX+indexWidth, textY, itemWidth2-5-indexWidth, isSelected?0x7EF8C3:DialogUi.paletteColors[2]);
                            } else {
                                if (isSelected) {
                                    // 选中时滚动显示
                                    BasePaint.setColor(0x7EF8C3);
                                    ScrollText.draw((int) bonusTimes[rewardIndex]+ itemNames[rewardIndex], fullText, textX+indexWidth, textY, itemWidth2-10-indexWidth, true,0x7EF8C3);
                                } else {
                                    // 未选中时裁剪显示
                                    TipDialog.drawClippedText(fullText, textX+indexWidth, textY, itemWidth2-5-indexWidth, isSelected?0x7EF8C3:DialogUi.paletteColors[2]);
                                }
                            }
                        } else {
                            itemWidth2 = listState[2] - (TipPanel.getFrameWidth(2) + 10);
                            TipDialog.drawFramedBox( 5, listX, drawY, itemWidth2, pIndex + 3);
                            // 绘制未开启状态的条目
                            String itemText = (i + 1) + "、" + itemNames[rewardIndex] + "("
                                    + Localizer.getText(1924, "di_\u6807\u9898\u672a\u5f00\u542f", null) + ")";
                            if (BasePaint.getStringWidth(itemText) < itemWidth2 - 10) {
                                TipDialog.drawClippedText(itemText, listX + 5, drawY + (pIndex + 3 - BasePaint.getFontHeight()) / 2, itemWidth2-5, isSelected?0x7EF8C3:DialogUi.paletteColors[2]);
                            } else {
                                if (isSelected) {
                                    ScrollText.draw("" + (i + 1) + (int) bonusTimes[rewardIndex]+ itemNames[rewardIndex], itemText, listX + 5, drawY + (pIndex + 3 - BasePaint.getFontHeight()) / 2, itemWidth2-10, true, isSelected ? 0x7EF8C3 : DialogUi.paletteColors[2]);
                                } else {
                                    TipDialog.drawClippedText(itemText, listX + 5, drawY + (pIndex + 3 - BasePaint.getFontHeight()) / 2,itemWidth2-5, isSelected?0x7EF8C3:DialogUi.paletteColors[2]);
                                }
                            }
                        }
                        // 绘制选中效果
                        if (isSelected) {
                            getRemainingTime((long) bonusTimes[rewardIndex]);
                            realItemY -= 3;
                            TipPanel.drawSlotPanel( 3, listX - 2, realItemY-offsetY, itemWidth2 + 4, pIndex + 9);
                        }
                    }
                }
            }
            // 绘制状态相关命令
            showStateCmd();
            // 恢复剪切区域
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        BasePaint.resetDefaultFont();
    }

    /**
     * 显示状态相关命令
     * 执行命令组表中的指定命令。
     */
    public static void showStateCmd() {
        CommandGroupTable.executeGroup(roleStateCommKey);
    }

    /**
     * 绘制六个建筑槽位及其等级，并绘制底部按钮
     */
    public static void drawSlots() {
        final int fh = BasePaint.getFontHeight();
        final int padX = 2;
        // A pending request shows a loading text and a negative info code shows the server
        // message; only otherwise are the six slots drawn.
        if (netLoading) {
            String loadTxt = Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null);

            TipPanel.drawStrokedText(loadTxt, panelRect[0] + (panelRect[2] - BasePaint.getStringWidth(loadTxt)) / 2, panelRect[1] + panelRect[3] / 2, 0xCCCCCC, 0, 0);
        } else if (OfficeProtocol.internalInfoCode < 0) {
            String info = OfficeProtocol.internalInfoMsg;
            TipPanel.drawStrokedText(info, panelRect[0] + (panelRect[2]  - BasePaint.getStringWidth(info)) / 2, panelRect[1] + panelRect[3] / 2, 0xCCCCCC, 0, 0);
        } else {
            int iconW = BaseRes.getResWidth(12337, 0);
            int iconH = BaseRes.getResHeight(12337, 0);


            // Slots are drawn only when initCommandButtons has built groupStates, and at most six.
            int n = groupStates == null ? 0 : groupStates.length;
            // Image and type id per slot follow groupStates order, so slot i's level comes from
            // TaskTable for kinds[i].
            int[] resIds = {12339, 12341, 12340, 12337, 12338, 12342};
            short[] kinds = { ItemTable.typeTwo, ItemTable.typeOne, ItemTable.typeThree,
                    ItemTable.kindA, ItemTable.kindB, ItemTable.kindC };
            int textH = fh + 2 * padX;
            String levelStr = Localizer.getText(1586, "di_\u7ea7", null);
            String LVLStr = Localizer.getText(2903, "di_\u7ea7\u89e3\u9501", null);
            for (int i = 0; i < n; i++) {
                short[] s = groupStates[i];
                if (i >= 6) continue;
                short x = s[0];
                short y = s[1];
                short w = s[2];
                short h = s[3];

                TipDialog.drawFramedBox( 4, x - padX, y - padX, w + 2 * padX, h + 2 * padX);
                BaseRes.drawPng( resIds[i], x, y, 0);

                short lvl = TaskTable.getLevel(kinds[i]);
                String lvlText = (int) lvl + levelStr;
                // A slot at level 0 whose limit is above the typeOne level shows the unlock level
                // instead of its own level.
                if (lvl == 0&&TaskTable.getTypeLimit(kinds[i])>TaskTable.getLevel(ItemTable.typeOne)) {
                    lvlText = departmentNames[1]+(int) TaskTable.getTypeLimit(kinds[i]) + LVLStr;
                }
                int rectX = x;
                int rectWidth = w;

                // 等级文字区域
                int textY = y + h - textH;
                TipDialog.drawFramedBox( 19, rectX, textY, rectWidth, textH);
                BasePaint.setColor(0xCCCCCC);
                int tx = rectX  + (rectWidth - BasePaint.getStringWidth(lvlText)) / 2;
                int ty = textY  + (textH - fh) / 2;
                BasePaint.drawString(lvlText, tx, ty, 0);
                String name = departmentNames[i];
                TipPanel.drawStrokedText(name, s[0] + (iconW - BasePaint.getStringWidth(name)) / 2, s[1] + iconH + 5, 0xCCCCCC, 0, 0);
                // Slots with type flag 1 get marker 10691 in their top-right corner.
                if(TaskTable.getTypeFlag(kinds[i])==1) {
                    int  resiconW = BaseRes.getResWidth(10691, 0);
                    BaseRes.getResHeight(10691, 0);
                    BaseRes.drawPng( 10691, s[0] + s[2] - resiconW, s[1], 0);
                }
            }
        }
        // The family button is drawn in every state, highlighted when footerTab is 6.
        TipDialog.drawSelectableItem( familyRect[0], familyRect[1], familyRect[4], familyRect[2], 2659, footerTab == 6);
    }
    public static int currentLevel;
    public static boolean newTrendsVisible;
    /**
     * Title data of tab 4; layoutCommandPage lays the grid out from its length or requests the
     * list when it is null.
     */
    public static long[] calltext;
    public static int activeTab;
    public static int pageMargin;
    /**
     * Width and height of page command 1 in layoutCommandPage.
     */
    public static int itemWidth;
    public static int itemOffset;
    /**
     * These keys hold the same strings as achieveComGroupKey, achieveGroupBodyKey,
     * achieveFamilyKey and achieveCountryKey, so groups made under either name are the same group.
     */
    public static String ACHIEVE_ALL_KEY = "achievecomgroup";
    public static String ACHIEVE_EVENT_CMD_KEY = "achievegroupbody";
    public static String ACHIEVE_GROUP_CMD_KEY = "achievefamily";
    public static String ACHIEVE_COUNTRY_CMD_KEY = "achievecountry";
    public static long[] AttrValues;
    public static short[] leaderTimeList;
    public static boolean[] leaderActiveList;
    public static byte previousPageFlag;
    public static byte mainTab;
    /**
     * Same string as ROLE_MAIN_LABEL_PANEL, so it names the same tab bar.
     */
    public static String PROFILE_PANEL_KEY = "roleMainlablepanel";
    /**
     * layoutAchievePage lays out the grid from btn's row when it exists and requests the list
     * otherwise.
     */
    public static long[][] btn;
    public static int switchIndex;
    /**
     * Same strings as roleAchieveCommand and achievePageKey, so layoutAchievePage builds the
     * groups that the handlers poll.
     */
    public static String ROLE_ACHIEVE_COMMON_KEY = "roleachievecommand";
    public static String ROLE_ACHIEVE_PAGE_KEY = "roleachievepage";
    public static long[][] groupIds;
    public static int rowHeight;
    public static String[][] groupTexts;
    public static boolean syncDone;
    public static int scrollY;
    public static short[] itemRect;
    public static int activeMzkCount;
    public static int listMaxRow;
    public static boolean needsRefresh;
    public static int zhenfaCount;
    public static int slaveCount;
    public static int runCount;
    /**
     * First-use flags for the debug and force-update modes, cleared once by the achievement and
     * command layouts.
     */
    public static boolean[] enableStates = {true, true};
    public static boolean isTest = false;
    public static boolean animRefreshFlag = false;
    /**
     * Same strings as callComListKey, callComGroupKey and roleStateCommKey.
     */
    public static String CALL_COMMON_LIST_KEY = "callcomlist";
    public static String CALL_COMMON_GROUP_KEY = "callcomgroup";
    public static String ROLE_STATE_COMM_KEY = "rolestatecomm";

    public static void drawTrendPanel() {
        // Sums queue, research and army figures over all valid ids of 0 or more, then draws seven
        // label/value pairs, three in the left column and four in the right, above the buttons.
        runCount = 0;
        currentLevel = 0;

        long[] ids = StateStore.validTechKeys();
        int activeTotal = 0;
        int effectiveTotal = 0;
        int totalTickets2 = 0;
        int totalLevels = 0;
        int abilityCount = 0;
        // slaveCount and runCount are store-wide values, read again on each id.
        for(int i = 0; i < ids.length; i++) {
            if(ids[i] >= 0) {
                int index = StateStore.indexOfRegisteredSession(ids[i]);

                activeTotal += StateStore.busyCount(index);
                effectiveTotal += StateStore.effectiveMode(index);

                totalTickets2 += StateStore.pendingStepCount(index);
                totalLevels += StateStore.limitAt(index);

                slaveCount = StateStore.recvCountA();
                runCount = StateStore.limit();

                int[] subLevels = StateStore.resourceCountsAt(index);
                for(int j = 0; j < subLevels.length; j++) {
                    abilityCount += subLevels[j];
                }
                int[] jotCounts = StateStore.itemCountTable()[index];
                for(int m = 0; m < jotCounts.length; m++) {
                    currentLevel += jotCounts[m];
                }
            }
        }

        // zhenfaCount is the sum of values looked up for the valid entries of list 0; it is added
        // to the item total in the sixth value.
        int cardTotal = 0;
        for(int n = 0; n < GeneralStore.getValidValues(0).length; n++) {
            cardTotal += LongKeyMap.findValue(GeneralStore.getValidValues(0)[n]);
        }
        zhenfaCount = cardTotal;
        String[] baseText = {
                Localizer.getText(712, "", null) + "",
                Localizer.getText(1804, "", null) + "",
                Localizer.getText(1799, "", null) + "",
                Localizer.getText(710, "", null) + "",
                Localizer.getText(1982, "", null) + "",
                Localizer.getText(1981, "", null) + "",
                Localizer.getText(945, "", null) + ""
        };
        String[] trendLabels = {
                activeTotal + "" + effectiveTotal,
                totalTickets2 + "" + totalLevels,
                slaveCount + "" + runCount,
                GeneralStore.getValidValues(0).length + "" + PlayerData.getTierLevel(),
                GeneralStore.getValidValues(1).length + "" + PlayerData.getTierLevel(),
                "" + (currentLevel + zhenfaCount),
                "" + abilityCount,
        };

        // Four rows split evenly over the panel below the title bar
        int maxHeight = TipPanel.getFrameHeight(2);
        int contentHeight = panelRect[3] - 10;
        int titleHeight = DialogUi.titleHeight;
        // Example: content 290, title 30 and row 40 give (290 - 30 - 160) / 5 - 5 = 15.
        int gap = (contentHeight - titleHeight - maxHeight * 4) / 5 - 5;
        int top = panelRect[1] + titleHeight + 5 + gap + (maxHeight - BasePaint.getFontHeight()) / 2;
        int left = panelRect[0] + 10;
        int mod_left = panelRect[0] + panelRect[2] / 2 + 10;

        // Titles and values are drawn in different colors
        BasePaint.setColor(0x339999);
        BasePaint.drawString(baseText[0], left, top, 0);
        int leftRow1 = top + gap + maxHeight;
        BasePaint.drawString(baseText[1], left, leftRow1, 0);
        int leftRow2 = gap * 2 + top + maxHeight * 2;
        BasePaint.drawString(baseText[2], left, leftRow2, 0);

        BasePaint.drawString(baseText[3], mod_left, top, 0);
        int rowStep = gap + maxHeight;
        int rightRow1 = top + rowStep;
        BasePaint.drawString(baseText[4], mod_left, rightRow1, 0);
        int rightRow2 = rowStep * 2 + top;
        BasePaint.drawString(baseText[5], mod_left, rightRow2, 0);
        int rightRow3 = rowStep * 3 + top;
        BasePaint.drawString(baseText[6], mod_left, rightRow3, 0);

        BasePaint.setColor(0xE7FF6A);
        BasePaint.drawString(trendLabels[0], left + BasePaint.getStringWidth(baseText[0]), top, 0);
        BasePaint.drawString(trendLabels[1], BasePaint.getStringWidth(baseText[1]) + left, leftRow1, 0);
        BasePaint.drawString(trendLabels[2], left + BasePaint.getStringWidth(baseText[2]), leftRow2, 0);
        BasePaint.drawString(trendLabels[3], BasePaint.getStringWidth(baseText[3]) + mod_left, top, 0);
        BasePaint.drawString(trendLabels[4], BasePaint.getStringWidth(baseText[4]) + mod_left, rightRow1, 0);
        BasePaint.drawString(trendLabels[5], BasePaint.getStringWidth(baseText[5]) + mod_left, rightRow2, 0);
        BasePaint.drawString(trendLabels[6], mod_left + BasePaint.getStringWidth(baseText[6]), rightRow3, 0);

        CommandGroupTable.executeGroup("CmdList_Trends");

        if(achieveLoaded) {
            drawNewTrendsList();
        }

    }

    public static void layoutRoleStatus() {
        // Rebuilds the status list: one row per timed entry plus one per flagged label, then its
        // touch commands and the base buttons.
        ListManager.removeList("roleStatusList");
        // If the panel was never laid out, init runs first, so the list rectangle has a panel to
        // sit in.
        if (panelRect == null) {
            init();
        }
        short[] statusRect = new short[4];
        statusRect[0] = (short) (panelRect[0] + 10);
        statusRect[1] = (short) (panelRect[1] + rowHeight + 15);
        statusRect[2] = (short) (panelRect[2] - 40);
        statusRect[3] = (short) (panelRect[3] - 30 - rowHeight);

        ListManager.addList("roleStatusList", statusRect);
        // Without data only the list remains, with no row commands; refresh's sync then calls
        // setSlotData, which lays the list out again.
        if (bonusValues != null) {
            activeMzkCount = 0;
            int listSize2 = bonusValues.length;
            if (flags != null) {
                // one extra row for each active leader
                for (int i = 0; i < flags.length; i++) {
                    if(flags[i]) {
                        listSize2++;
                    }

                }
            } else {
                listSize2 = bonusValues.length;
            }
            // listLimit is the total row count; drawStatusList2 subtracts bonusValues.length from
            // it to find where the timed rows start.
            listMaxRow = listSize2;
            listLimit = listSize2;
            for (int i = 0; i < listSize2; i++) {
                int statusItemHeight = BasePaint.getFontHeight();
                if (i < (listSize2 - bonusValues.length)) {
                    statusItemHeight += 9;
                } else {
                    int index = i - (listSize2 - bonusValues.length);

                    if(getRemainingTime((long) bonusTimes[index])>0) {
                        statusItemHeight += (DialogUi.timeBarHeight + 6);
                        activeMzkCount++;
                    } else {
                        statusItemHeight += 6;
                    }
                }

                if ((DialogUi.isHidden()) && (statusItemHeight <= (TipPanel.getFrameHeight(8) + 10))) {
                    TipPanel.getFrameHeight(8);
                } else if (statusItemHeight <= (TipPanel.getFrameHeight(8) + 8)) {
                    TipPanel.getFrameHeight(8);
                }

                // Each row is added with the same height, frame 8 plus 20, whatever its kind.
                ListManager.addItem("roleStatusList", TipPanel.getFrameHeight(8) + 20);
            }
            // The previous selection is applied to the new list.
            int selectIndex = ListManager.getSelected("roleStatusList");
            if (selectIndex >= 0) {
                ListManager.selectItem("roleStatusList", selectIndex);
            }
            drawStatusList();
        } else {
            CommandTable.clearCommands();
            CommandGroupTable.removeGroup(ROLE_STATE_COMM_KEY, true);
        }
        drawBaseCommands();
    }

    public static int getListSize() {
        return listSize;
    }

    public static void initialize() {
        // Opens the role screen: clears commands and chat, drops cached data, sets the main stage
        // and builds the current tab.
        resetRoleState();
        resetRoleData();
        roleStage = 1;
        init();
        TipPanel.setShowing(false);
        ScriptManager.skipUpdateCheck = true;
    }

    public static void showAchievePage() {
        // Enters tab 3 at its grid level and lays out its buttons and grid.
        roleState = (byte) 1;
        layoutAchievePage();
        if (ScriptManager.rewardClaimed) {
            ScriptManager.rewardClaimed = false;
        }
        drawBaseCommands();
    }

    public static void layoutAchievePage() {
        // Builds tab 3's command groups and grid. When the common group already exists (addGroup
        // returns 2), the buttons are kept and only the grid is refreshed or requested.
        if (ScriptManager.isDebugMode() && enableStates[0]) {
            enableStates[0] = false;
        }
        achieveKeys = new String[]{
                ACHIEVE_ALL_KEY,
                ACHIEVE_GROUP_CMD_KEY,
                ACHIEVE_COUNTRY_CMD_KEY,
                ACHIEVE_EVENT_CMD_KEY
        };
        int btn_h = BaseRes.getResHeight(10250, 0);
        int btn_w = BaseRes.getResWidth(10250, 0);

        if (CommandGroupTable.addGroup(ROLE_ACHIEVE_COMMON_KEY) != 2) {
            CommandGroupTable.addGroup(ROLE_ACHIEVE_PAGE_KEY);
            String[] singlePageCmdId = {"", "", "", "", "",
                    "", "", ""};
            short[] limitH = new short[4];
            short[] limitW = new short[4];

            int x = panelRect[0] + pageMargin;
            int y = panelRect[1];
            for (int i = 0; i < singlePageCmdId.length; i++) {
                if (i < 4) {
                    CommandTable.addCommand(singlePageCmdId[i], 4, limitW[i], limitH[i]);
                    // Category buttons start off-screen at -100; layoutAllButtons moves them into
                    // place when the grid is built.
                    CommandGroupTable.addCommand(ROLE_ACHIEVE_COMMON_KEY, singlePageCmdId[i], -100, -100);

                } else {
                    // paging buttons along the bottom of the panel
                    int height = panelRect[1] + panelRect[3] - 5 - TipPanel.tipIconHeight - 5;
                    // The paging row starts left of the centred index command; after each command
                    // x steps past it, and command 6 puts x at the right margin for command 7.
                    if (i == 4) {
                        x = DialogUi.screenWidth / 2 - DialogUi.getWideButtonsWidth() / 2 - 10 - btn_w;
                    }
                    if (i == 7) {
                        CommandTable.addCommand(singlePageCmdId[i], 22, -1, -1);
                        height -= 1;
                        x = x - 80;
                    } else {
                        if (i == 4 || i == 6) {
                            CommandTable.addCommandValues(singlePageCmdId[i], btn_w, btn_h);
                        } else {
                            CommandTable.addCommandValues(singlePageCmdId[i], DialogUi.getWideButtonsWidth(), DialogUi.getButtonHeight());
                        }
                    }
                    CommandGroupTable.addCommand(ROLE_ACHIEVE_PAGE_KEY, singlePageCmdId[i], x, height);

                    if (i == 4) {
                        x += btn_w + 10;
                    } else if (i == 5) {
                        x += DialogUi.getWideButtonsWidth() + 10;
                    } else if (i == 6) {
                        x = panelRect[0] + panelRect[2] - pageMargin - TipPanel.tipIconWidth;
                    }
                }
            }
        }

        // pageIndex is reset to the first category unless animRefreshFlag is set.
        if (!animRefreshFlag) {
            pageIndex = 0;
        }
        // Without a row to lay out, list type pageIndex + 1 is requested and paging restarts at
        // page 1.
        if (btn != null && btn[pageIndex] != null) {
            layoutGrid(ACHIEVE_ALL_KEY, panelRect[0], panelRect[1], panelRect[2], panelRect[3], (short) 8087, btn[pageIndex].length);
        } else {
            sendAchievementList((byte) (pageIndex + 1), -100L, null);
            previousPageFlag = (byte) 1;
            curPage = 1;
        }

        // Sprites from the title tab and the new-entry markers are cleared, so they do not linger
        // on this tab.
        BaseRes.clearSprite("chenhaozhuanhuan", true);
        BaseRes.clearSprite("achieveshow", true);
    }

    public static void showCommandPage() {
        // Enters tab 4 at its grid level.
        cancelFlag = (byte) 0;
        layoutCommandPage();
        if (ScriptManager.rewardClaimed) {
            ScriptManager.rewardClaimed = false;
        }
        drawBaseCommands();
    }

    public static void layoutCommandPage() {
        // Builds tab 4's command row: commands 0 and 2 are arrows, 1 is the page index between
        // them and 3 sits at the panel's left. The grid is laid out from calltext or the list is
        // requested.
        if (ScriptManager.isForceUpdate() && enableStates[1]) {
            isTest = true;
            enableStates[1] = false;
        }

        int btn_w = BaseRes.getResWidth(10250, 0);
        int btn_h = BaseRes.getResHeight(10250, 0);
        int y = panelRect[1] + panelRect[3] - 3 - TipPanel.tipIconHeight;
        int x = DialogUi.screenWidth / 2 - DialogUi.getWideButtonsWidth() / 2 - 10 - btn_w;
        String[] comText = {"", "", "", ""};

        short[] cmdw = new short[4];

        short[] cmdh = new short[4];

        // The list group is removed first so the row is rebuilt each time the tab opens.
        CommandGroupTable.removeGroup(CALL_COMMON_LIST_KEY, true);

        if (CommandGroupTable.addGroup(CALL_COMMON_LIST_KEY) != 2) {
            for (int i = 0; i < comText.length; i++) {
                if (i == 0 || i == 2) {
                    CommandTable.addCommandValues(comText[i], btn_w, btn_h);
                    CommandGroupTable.addCommand(CALL_COMMON_LIST_KEY, comText[i], x, y);
                } else {
                    if (i == 1) {

                        CommandTable.addCommandValues(comText[i], itemWidth, itemOffset);
                        CommandGroupTable.addCommand(CALL_COMMON_LIST_KEY, comText[i], x, y + (btn_h - itemOffset) / 2);
                    } else if (i == 3) {
                        CommandTable.addCommand(comText[i], 3, cmdw[i], cmdh[i]);
                        int height = CommandTable.getSecondValue(comText[i]);
                        CommandGroupTable.addCommand(CALL_COMMON_LIST_KEY, comText[i], panelRect[0] + 15, y + (btn_h - height) / 2);
                    }
                }
                if (i == 0) {
                    x += btn_w + 10;
                } else if (i == 1) {
                    x += DialogUi.getWideButtonsWidth() + 10;
                }
            }
        }
        switchIndex = 0;
        // With no titles loaded, the nickname list is requested with listSize 0 so the reply
        // builds the grid.
        if (calltext == null) {
            setPageIndex3(0);
            sendNicknameRequest(-100L, null);
            previousPageFlag = (byte) 1;
            curPage = 1;
        } else {
            layoutGrid(CALL_COMMON_GROUP_KEY, panelRect[0], panelRect[1], panelRect[2], panelRect[3],
                    (short) 8087, calltext.length);
        }
        BaseRes.clearSprite("chenhaozhuanhuan", true);
    }

    public static void layoutNewTrends() {
        // Builds tab 1's per-fief list: a close command at the dialog's top right and one 60-pixel
        // row per valid key, then resets the cursor.
        CommandGroupTable.removeGroup("NewTrendsCMD", true);
        if (CommandGroupTable.addGroup("NewTrendsCMD") == 0) {
            CommandTable.addCommand("NewTrendsCMD" + 0, 17, 2547, 2547);
            CommandGroupTable.addCommand("NewTrendsCMD", "NewTrendsCMD" + 0, DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipPanel.getFrameWidth(17), DialogUi.buttonY);
        }
        int newLength = StateStore.validKeys().length;
        short[] rect = new short[4];
        rect[0] = (short) (DialogUi.dialogRect[0] + 5);
        rect[1] = (short) (DialogUi.dialogRect[4] + 5);
        rect[2] = (short) (DialogUi.dialogRect[2] - 30);
        rect[3] = (short) (DialogUi.dialogRect[5] - 10);

        ListManager.removeList("NewTrendsItemlist");
        // Rows are added only when addList returns 0.
        if (ListManager.addList("NewTrendsItemlist", rect) == 0) {
            for (int i = 0; i < newLength; i++) {
                ListManager.addItem("NewTrendsItemlist", 60);
            }
        }
        itemCursor = 0;
    }

    public static void dispatchStage() {
        // Tab 4 draw side of processCancelFlag: the grid always, plus the detail for 1 and the
        // loader for 2.
        if (cancelFlag == 0) {
            drawAchievePanel();
        } else if (cancelFlag == 1) {
            syncDone = false;
            drawAchievePanel();
            drawAchieveDetail();
        } else if (cancelFlag == 2) {
            syncDone = false;
            drawAchievePanel();
            ResourceLoader.update();
        }
    }
    /**
     * Title names indexed by the flat entry index that selectAchieve computes.
     */
    public static String[] titles;
    public static byte replyPending;
    public static byte detailFlag;
    public static String achieveCmdList = "roleachievecommand";

    public static void handleClaimReply(String data) {
        // Order matters: the result byte is read first, then AchieveScreen.loadData reads from the
        // same stream, and only on success come the state code, event time, two currencies and
        // items.
        byte result = BaseIO.readByte(data);
        AchieveScreen.loadData(data);
        if (result == 0) {
            PlayerData.setStateCode(BaseIO.readByte(data));
            PlayerData.setLastEventTime(BaseIO.readLong(data));
            PlayerData.setCurrencyA(BaseIO.readLong(data));
            PlayerData.setCurrencyB(BaseIO.readLong(data));
            ItemStore.loadItems(data);
        }
        String message = BaseIO.readUTF(data);
        if (result == 0) {
            // A successful claim marks the current entry 3, which takes it out of the claimable
            // state that updateRoleMenu tests for.
            achieveBytes[pageIndex][(curPage - 1) * pageSize + groupIndex] = 3;
            message = Localizer.getText(1930, "di_标题领取成功", null) + "!\n" + message;
        }

        TipPanel.showTipOfType(message, 1);
        replyPending = 1;
    }

    public static void setPageIndex3(int value) {
        // Writes listSize, which readNicknameList checks to decide between a detail and a grid
        // rebuild.
        listSize = value;
    }

    public static void selectAchieve(int groupIndex) {
        // Opens the detail for a cell on the current page: the flat index is stored in
        // selectedIndex and the detail is built in mode 2.
        RolePanel.groupIndex = groupIndex;
        selectedIndex = (curPage - 1) * pageSize + groupIndex;
        setSubTab(2);
        drawDetails(titles[selectedIndex] + "\n \n " + descriptions[selectedIndex], 0);
        detailFlag = 1;
    }

    public static void drawResourcePanel() {
        // Draws tab 0's sheet: the bottom bar with coin, grain and countdown, the stat boxes, the
        // rank image and the attribute rows with the progress bar. It also runs the info commands
        // and decides whether salary can be claimed.
        String[] commands = {"infocall", "infooffice", "inforesource", "receiveSalary"};

        // bottomRect is created here when tab 0's layout has not set it.
        if (bottomRect == null) {
            bottomRect = new short[]{(short) (panelRect[0] + 5),
                    (short) (panelRect[1] + listRowGap),
                    (short) (panelRect[2] - 10),

                    (short) (panelRect[3] - listRowGap * 4 - colIndex * 2)};
        }
        // The bar sits one row gap and its own height above the panel bottom, less 10.
        int barY = panelRect[1] + panelRect[3] - listRowGap - colIndex - 10;
        TipPanel.drawSlotPanel(6, bottomRect[0] + 10, barY,
                bottomRect[2] - 30, colIndex);
        //金钱
        int slotWidth = panelRect[2] / 4;
        BaseRes.drawPng(9217, panelRect[0] + 20 + 30, (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + barY, 0);
        BasePaint.setFont(0, DialogUi.smallFontSize);

        BasePaint.setColor(0xb5b5b5);
        TipPanel.drawSlotPanel(2, panelRect[0] + 20 + 30 + BaseRes.getResWidth(9217, 0) + 10,
                (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + barY - 3, slotWidth, BaseRes.getResHeight(9217, 0) + 6);

        int coinX = panelRect[0] + 30 + BaseRes.getResWidth(9217, 0) + 10 + 20 + 10;
        BaseRes.drawPng(8238, coinX, (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + barY, 0);
        BasePaint.drawString("" + coinCount, BaseRes.getResWidth(8238, 0) + coinX + 5,
                barY + (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 - 1, 0);
        TipPanel.drawSlotPanel(2, panelRect[0] + 20 + 30 + BaseRes.getResWidth(9217, 0) + 10 + 20 + slotWidth,
                (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + barY - 3, slotWidth, BaseRes.getResHeight(9217, 0) + 6);
        int grainX = coinX + 20 + slotWidth;
        BaseRes.drawPng(8237, grainX, (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + barY, 0);
        BasePaint.drawString("" + grainCount, grainX + BaseRes.getResWidth(8237, 0) + 5,
                (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + barY - 1, 0);

        BasePaint.setColor(0xb5b5b5);
        BaseRes.drawPng(9213, panelRect[0] + 20 + 30,
                (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + barY + BaseRes.getResHeight(9217, 0) + 8, 0);
        BasePaint.drawString(TipPanel.formatDuration(
                        GameState.getRemainingSeconds()),
                panelRect[0] + 20 + 30 + BaseRes.getResWidth(9213, 0) + 10,
                barY - 5 + (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + 5 + BaseRes.getResHeight(9217, 0) + 6, 0);

        CommandGroupTable.executeGroup(infoPanelCmdList);

        // Claimable state is checked each frame; with no coin count shown and no query pending, a
        // new query is sent.
        if (PlayerData.findMapIndex() < 4 && stateKind == 2) {
            canClaim = true;
            if (coinCount == 0L && !busy) {
                busy = true;
                requestCountrySubsidy(0);
            }
        } else {
            canClaim = false;

            // When not claimable, the salary command is covered with a translucent box.
            BasePaint.fillAlphaRect(0, 35,
                    CommandGroupTable.getCommandFirst(infoPanelCmdList, commands[3]),
                    CommandGroupTable.getCommandSecond(infoPanelCmdList, commands[3]),
                    TipPanel.getFrameWidth(22),
                    TipPanel.getFrameHeight(22)
            );
        }

        // The frame of the info area is drawn as a vertical strip of images 8131 and 8132 in the
        // space above the stat boxes.
        drawScrollBar(panelRect[0] + 5 + 10,
                panelRect[1] + buttonHeight + listRowGap + 5,
                panelRect[2] - 10 - 10,
                panelRect[3] - buttonHeight - listRowGap * 7
                        - colIndex
                        - confirmRect[3] * 2 - 20,
                (short) 8131, (short) 8132);

        int statX = confirmRect[0];
        int statY = confirmRect[1] + listRowGap;

        if (DialogUi.screenHeight < 400) {
            statY -= 5;
        }

        // Icons, texts and names follow the same six-entry order; entries 0 to 2 form the first
        // row and 3 to 5 the second.
        short[] statIcons = {8183, 8186, 8184, 8182, 8185, 8187};
        String[] statTexts = {
                PlayerData.getRateA() + "/1" + Localizer.getText(614, "di_小时", null),
                GeneralStore.getValidValues(0).length + "/" + PlayerData.getMaxGenerals(),
                "" + StateStore.allFiefIds().length,
                PlayerData.getRateB() + "/1" + Localizer.getText(614, "di_小时", null),
                StateStore.validKeys().length + "/" + PlayerData.getTierCode(),
                PlayerData.getExtraA() + "/" + PlayerData.getExtraB()};
        String[] statNames = {"产钱", "将领", "城池", "产粮", "封地", "资源点"};
        statY -= 15;
        statX += 20;
        int tipHeight = 25;
        // Cells 0 and 3 are 32 pixels wider than confirmRect and the others 36 narrower; after
        // cell 2, x returns to the left and y moves down one row.
        for (int k = 0; k < 6; k++) {
            int widthOffset;
            if (k != 0 && k != 3) {
                widthOffset = -36;
            } else {
                widthOffset = 32;
            }
            TipPanel.drawSlotPanel(2, BaseRes.getResWidth(statIcons[k], 0) + statX + 20 + 5, statY,
                    confirmRect[2] + widthOffset - (BaseRes.getResWidth(statIcons[k], 0) + 20) - 5, confirmRect[3]);

            BasePaint.setColor(0xb5b5b5);
            int iconX = statX + 5;
            BaseRes.drawPng(statIcons[k], iconX, (confirmRect[3] - BaseRes.getResHeight(statIcons[k], 0)) / 2 + statY, 0);
            BasePaint.drawString(statTexts[k],
                    BaseRes.getResWidth(statIcons[k], 0) + iconX
                            + (confirmRect[2] + widthOffset - BaseRes.getResWidth(statIcons[k], 0) + 20
                            - BasePaint.getStringWidth(statTexts[k])) / 2,
                    (confirmRect[3] - DialogUi.fontHeight) / 2 + statY, 0);

            int tipWidth = (k == 5 || k == 2) ? 40 : 30;

            // Hovering a stat cell draws its name in a bubble above it, and the bubbles below use
            // the smaller tipHeight.
            if (TipPanel.isPointInside(iconX, statY,
                    confirmRect[2] + 5 + BaseRes.getResWidth(statIcons[k], 0) - 20 - 20, confirmRect[3])) {
                tipHeight = 20;
                TipPanel.drawBubbleTop(statNames[k], 0,
                        statX - tipWidth, statY - 15,
                        tipWidth,
                        20,
                        ((DialogUi.screenWidth - panelWidth) / 2),
                        ((DialogUi.screenHeight - panelHeight) / 2 + 8),
                        panelWidth, panelHeight - 8,
                        3,
                        0xb5b5b5
                );

                BasePaint.setFont(0, DialogUi.smallFontSize);

                BasePaint.setColor(0xb5b5b5);
            }

            statX += confirmRect[2] + widthOffset + columnGap;
            if (k == 2) {
                statX = confirmRect[0] + 20;
                statY += confirmRect[3] + listRowGap + 3;
            }

        }

        // Coin and grain bubbles use the same bar position as the drawing above.
        int footerY = panelRect[1] + panelRect[3] - listRowGap - colIndex;
        if (TipPanel.isPointInside(
                panelRect[0] + 30 + BaseRes.getResWidth(9217, 0) + 10,
                (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + footerY - 3,
                slotWidth,
                BaseRes.getResHeight(9217, 0) + 6)
        ) {
            TipPanel.drawBubbleTop(Localizer.getText(2347, "di_铜钱", null), 0,
                    panelRect[0] + 30,
                    (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + footerY - 25,
                    30, tipHeight,
                    ((DialogUi.screenWidth - panelWidth) / 2),
                    ((DialogUi.screenHeight - panelHeight) / 2 + 8),
                    panelWidth, panelHeight - 8,
                    3,
                    0xb5b5b5
            );

            BasePaint.setFont(0, DialogUi.smallFontSize);

        }

        if (TipPanel.isPointInside(panelRect[0] + 30 + BaseRes.getResWidth(9217, 0) + 10 + 20 + slotWidth,
                (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + footerY - 3,
                slotWidth,
                BaseRes.getResHeight(9217, 0) + 6)
        ) {
            TipPanel.drawBubbleTop(Localizer.getText(2434, "di_粮食", null), 0,
                    panelRect[0] + 30 + 20 + slotWidth,
                    footerY + (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 - 25,
                    30, tipHeight,
                    ((DialogUi.screenWidth - panelWidth) / 2),
                    ((DialogUi.screenHeight - panelHeight) / 2 + 8),
                    panelWidth, panelHeight - 8,
                    3,
                    0xb5b5b5
            );

            BasePaint.setFont(0, DialogUi.smallFontSize);

        }

        int infoX = panelRect[0] + 5;
        int infoY = panelRect[1] + buttonHeight + listRowGap;
        int infoWidth = panelRect[2] - 10;
        int infoHeight = panelRect[3] - buttonHeight - listRowGap * 7 - colIndex - confirmRect[3] * 2;

        // Rank image chosen as in drawRolePanel: the mapped id, overridden for eight fixed rank
        // values.
        short rankIcon = ResIdMapper.mapResId(PlayerData.getRank());
        short[] rankIcons = {7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
        short[] rankIds = {128, 129, 130, 131, 132, 717, 718, 719};

        for (int k = 0; k < 8; k++) {
            if (PlayerData.getRank() == rankIds[k]) {
                rankIcon = rankIcons[k];
                break;
            }
        }

        int iconHeight = BaseRes.getResHeight(rankIcon, 0);
        int iconWidth = BaseRes.getResWidth(rankIcon, 0);
        // Row gap spreads the header space over six gaps with a floor of 8; screens under 400 tall
        // force 1.
        int rowGap = (infoHeight - BaseRes.getResHeight(8094, 0) - (DialogUi.fontHeight + 8) * 4) / 6;
        if (rowGap < 8) {
            rowGap = 8;
        }
        if (DialogUi.screenHeight < 400) {
            rowGap = 1;
        }
        infoX += 20;
        int frameX = infoX + 5;
        int portraitX = frameX + 5;
        iconHeight += 4;
        int portraitY = (infoHeight - iconHeight) / 2;
        BaseRes.drawPng(8228, portraitX, infoY + portraitY - 10, 0);

        BaseRes.drawPng(rankIcon, frameX + 8 + 5, infoY - 5 + portraitY - 10, 0);

        short[] attrIcons = {9210, 9209, 9214, 9212, 9211, 9216, 9215};
        String[] attrTexts = new String[]{PlayerData.getStateCode() + " " + Localizer.getText(1586, "di_级", null),
                PlayerData.getTag().equals("") ? "<" + Localizer.getText(2274, "di_无", null) + ">" : PlayerData.getTag(),
                PlayerData.getPowerLevel() + " " + Localizer.getText(1584, "di_名", null),
                "" + PlayerData.getBonusB(),
                GameState.findItemName(PlayerData.getMapId()),
                "" + PlayerData.getBonusA(),
                PlayerData.getLastEventTime() + "/"
        };

        iconWidth += 10;
        int nameX = portraitX + iconWidth + 10;
        int nameY = infoY + BaseMath.abs((infoHeight - BaseRes.getResHeight(8094, 0)
                - (BaseRes.getResHeight(9213, 0) + 2 + rowGap) * 4) / 2);

        if (DialogUi.screenHeight < 400) {
            nameY -= 5;
        }
        BaseRes.drawPng(8094, nameX + 10, nameY - 13, 0);

        BasePaint.setColor(0xfcc052);
        BasePaint.drawString(PlayerData.getRoleName(), nameX + 25, (BaseRes.getResHeight(8094, 0) - DialogUi.fontHeight) / 2 + nameY - 13, 0);

        int columnX = nameX + 30;
        int rowY = nameY + BaseRes.getResHeight(8094, 0);
        int cellWidth = BaseRes.getResWidth(attrIcons[0], 0);
        int cellHeight = BaseRes.getResHeight(attrIcons[0], 0);
        int cellX = columnX;
        // Seven attribute cells in a grid of two per row; cell 6 is a progress bar across the row
        // instead of a text box.
        for (int k = 0; k < 7; k++) {
            if (k == 6) {

                long previous = PlayerData.getPreviousValue();
                long gained = PlayerData.getLastEventTime() - previous;
                if (gained < 0L) {
                    gained = 0L;
                }
                long span = PlayerData.getCurrentValue() - previous;
                if (span == 0L) {
                    span = PlayerData.getCurrentValue();
                }
                // percent is gained over span, with gained clamped at 0 and a zero span replaced
                // by the current value, so the current value must be non-zero then. Example:
                // previous 1000, last 1600, current 2000 give 600 * 100 / 1000 = 60.
                int percent = (int) (gained * 100L / span);

                BaseRes.drawPng(attrIcons[k], cellX, rowY, 0);
                int barWidth = cellWidth * 3 + infoWidth / 3;
                int barX = columnX + cellWidth + 20;

                int capWidth = BaseRes.getResWidth(10190, 0);
                int midWidth = BaseRes.getResWidth(10191, 0);
                int capHeight = BaseRes.getResHeight(10190, 0);
                int leftCapX = barX - 1;
                int rightCapX = barX + barWidth - capWidth + 1;
                BaseRes.drawPng(10190, leftCapX, rowY, 2);
                for (int x = leftCapX + capWidth; x < rightCapX; x += midWidth) {
                    BaseRes.drawPng(10191, x, rowY, 0);
                }
                BaseRes.drawPng(10190, rightCapX, rowY, 0);

                // The fill ends at percent of the bar width. Short fills that do not reach past
                // the left cap are drawn as a cropped piece of image 10192; longer ones are tiled.
                int fillEnd = barWidth * percent / 100 + barX - capWidth;
                int fillX = barX + capWidth;
                if (fillEnd < fillX) {
                    if (fillEnd >= barX) {
                        BaseRes.drawPng(10192, barX, rowY, 0, 0, fillEnd - barX, capHeight, 0, true);
                    }
                } else {
                    BaseRes.drawPng(10192, barX, rowY, 2);
                    for (; fillX < fillEnd; fillX += midWidth) {
                        BaseRes.drawPng(10192, fillX, rowY, 0);
                    }
                    BaseRes.drawPng(10192, fillEnd, rowY, 0);
                }

                rowY += (cellHeight - DialogUi.fontHeight) / 2;
                String progressText = attrTexts[k] + PlayerData.getCurrentValue() + "（" + percent + "%）";
                BasePaint.drawString(progressText, barX + (barWidth - BasePaint.getStringWidth(progressText)) / 2, rowY, 0);

            } else {

                BasePaint.setColor(0xb5b5b5);
                BaseRes.drawPng(attrIcons[k], cellX, rowY, 0);

                int textX = cellX + 15 + cellWidth;
                TipPanel.drawSlotPanel(2, textX + 5, rowY - 2, cellWidth * 3, cellHeight + 4);

                if (!attrTexts[k].equals("<" + Localizer.getText(2274, "di_无", null) + ">") && k == 1) {
                    String text = attrTexts[k];
                    textX += 20;
                    BasePaint.drawString(text, textX, (cellHeight - DialogUi.fontHeight) / 2 + rowY, 0);
                } else if (PlayerData.findMapIndex() < 4 && k == 4) {
                    String text = attrTexts[k];
                    textX += 20;
                    BasePaint.drawString(text, textX, (cellHeight - DialogUi.fontHeight) / 2 + rowY, 0);
                } else {
                    String text = attrTexts[k];
                    textX += 20;
                    BasePaint.drawString(text, textX, (cellHeight - DialogUi.fontHeight) / 2 + rowY, 0);
                }
            }
            // Odd cells end a row: y moves by the cell height plus 4 plus the gap, and x returns
            // to the first column.
            if (k % 2 == 1) {
                rowY += cellHeight + 4 + rowGap;
                cellX = columnX;
            } else {
                cellX += infoWidth / 3;
            }
        }

        // While the salary command is pressed, a bubble with its label is drawn above it.
        if (CommandGroupTable.getSelectedState() == 1 && CommandGroupTable.getSelectedIndex() == 4) {
            int bubbleHeight = TipDialog.measureWrappedHeight(Localizer.getText(2418, "di_官员俸禄", null),
                    BaseRes.getResWidth(8087, 0)) + 15;
            String salaryText = Localizer.getText(2418, "di_官员俸禄", null);

            TipPanel.drawBubbleTop(salaryText,
                    0,
                    CommandGroupTable.getCommandFirst(infoPanelCmdList, commands[3]) - BaseRes.getResWidth(8087, 0),
                    CommandGroupTable.getCommandSecond(infoPanelCmdList, commands[3]) - 50,
                    BaseRes.getResWidth(8087, 0) - 8,
                    bubbleHeight,
                    ((DialogUi.screenWidth - panelWidth) / 2),
                    ((DialogUi.screenHeight - panelHeight) / 2 + 8),
                    panelWidth, panelHeight - 8,
                    3,
                    0xb5b5b5
            );

        }
        // A looping sprite is centred on the salary command while it can be claimed.
        if (canClaim) {
            BaseRes.newSprite("lingqufenglu", 0x480, 0, 0);
            BaseRes.moveSprite("lingqufenglu",
                    CommandGroupTable.getCommandFirst(infoPanelCmdList, commands[3])
                            + CommandTable.getFirstValue(commands[3]) / 2 - 5,

                    CommandGroupTable.getCommandSecond(infoPanelCmdList, commands[3])
                            + CommandTable.getSecondValue(commands[3]) / 2 - 2);
            BaseRes.playSprite("lingqufenglu", 0, -1);
            BaseRes.runSprite("lingqufenglu");
            BaseRes.drawSprite("lingqufenglu", 0);
        }
        BasePaint.resetDefaultFont();
    }

    public static void handleVisibilityReply(String data) {
        // Reads result, message and a boolean from the reply. The boolean sets loadMode, and a
        // result of 1 shows the matching success text while any other result shows the server's
        // message.
        TipPanel.setShowing(false);
        byte result = BaseIO.readByte(data);
        String message = BaseIO.readUTF(data);
        if (BaseIO.readBoolean(data)) {
            loadMode = 2;
        } else {
            loadMode = 1;
        }
        if (result == 1) {
            TipDialog.showScrollingText(loadMode == 1 ? Localizer.getText(2454, "di_隐藏成功", null)
                    : Localizer.getText(2455, "di_展示成功", null), 1);
        } else {
            TipDialog.showScrollingText(message, 1);
        }

    }

    public static void clearCaches() {
        // Drops the status data so the list shows its waiting prompt and the next visit requests
        // it again.
        bonusValues = null;
        bonusTimes = null;
        flagBytes2 = null;
        itemNames = null;
        menuValues = null;
    }
    public static String[] groupNames;
    public static String[][] textTable;
    /**
     * Tab that switchTab was last asked to open; checkRankRequirement reopens it once script data
     * arrives.
     */
    public static int requestedTab;
    /**
     * Type of the subsidy request in flight; loadCountryState uses it to pick how to read the
     * reply, so only one request should be pending at a time.
     */
    public static int subsidyType;

    /**
     * Expiry of the title whose id matched the role id in the last nickname list.
     */
    public static long expireTime;
    public static short nicknameCount;
    public static byte[] countryFlags;
    public static int fontHeight;
    /**
     * Count of enabled titles in the last nickname list, counted whether or not the list was kept.
     */
    public static int enabledCount;
    public static byte loadState;
    public static short gridOffset;

    public static void sendNicknameRequest(long roleId, String nickName) {
        // Packet layout: a byte (0 keep name, 1 rename), the role id as a long, then the name as
        // UTF, empty when nickName is null; queued under id 0x3183.
        BaseIO.openDos("reqNicknameList");
        if (nickName == null) {
            BaseIO.writeByte("reqNicknameList", (byte) 0);//0 不修改昵称  1 修改昵称
            BaseIO.writeLong("reqNicknameList", roleId);
            BaseIO.writeUTF("reqNicknameList", "");
        } else {
            BaseIO.writeByte("reqNicknameList", (byte) 1);//0 不修改昵称  1 修改昵称
            BaseIO.writeLong("reqNicknameList", roleId);
            BaseIO.writeUTF("reqNicknameList", nickName);
        }
        byte[] data = BaseIO.dos2DataArray("reqNicknameList");
        BaseIO.closeDos("reqNicknameList");
        PacketBuffer.add((short) 0x3183, data);
    }

    public static void sendActivateNickname(long nickTempId) {
        // Sends the title id as a single long under id 0x3184.
        BaseIO.openDos("activationNickname");
        BaseIO.writeLong("activationNickname", nickTempId);
        byte[] data = BaseIO.dos2DataArray("activationNickname");
        BaseIO.closeDos("activationNickname");
        PacketBuffer.add((short) 0x3184, data);
    }

    public static void requestCountrySubsidy(int type) {
        // Sends the type byte under id 0x314B; the type is kept so the reply can be read with the
        // matching layout.
        subsidyType = type;
        BaseIO.openDos("reqCountryGetSubsidy");
        BaseIO.writeByte("reqCountryGetSubsidy", (byte) type);
        byte[] data = BaseIO.dos2DataArray("reqCountryGetSubsidy");
        BaseIO.closeDos("reqCountryGetSubsidy");
        PacketBuffer.add((short) 0x314B, data);
    }

    public static void readNicknameList(String dis) {
        // Reads the title list. Per entry it reads id, byte, name, group, two texts, enabled flag,
        // icon, expiry and country byte, in this order; the arrays replace the stored ones only
        // when the first-init flag is set.
        TipDialog.setWaiting(false);
        enabledCount = 0;
        boolean isFirstInit = BaseIO.readBoolean(dis);
        short nicknameCount1 = BaseIO.readShort(dis);
        long roleId = BaseIO.readLong(dis);
        String pendantNickName = BaseIO.readUTF(dis);
        short nicknameAllCount = BaseIO.readShort(dis);
        long[] cmdIds1 = new long[nicknameAllCount];
        String[] achieveNames1 = new String[nicknameAllCount];
        byte[] flagBytes1 = new byte[nicknameAllCount];
        String[] groupNames1 = new String[nicknameAllCount];
        String[] descriptions2_1 = new String[nicknameAllCount];
        String[] descriptions1 = new String[nicknameAllCount];
        boolean[] enabledFlags1 = new boolean[nicknameAllCount];
        long[] achieveValues1 = new long[nicknameAllCount];
        short[] iconIds1 = new short[nicknameAllCount];
        boolean[] familyFlags1 = new boolean[nicknameAllCount];
        byte[] countryFlags1 = new byte[nicknameAllCount];
        for (int i = 0; i < nicknameAllCount; i++) {
            cmdIds1[i] = BaseIO.readLong(dis);
            flagBytes1[i] = BaseIO.readByte(dis);
            achieveNames1[i] = BaseIO.readUTF(dis);
            groupNames1[i] = BaseIO.readUTF(dis);
            descriptions2_1[i] = BaseIO.readUTF(dis);
            descriptions1[i] = BaseIO.readUTF(dis);
            enabledFlags1[i] = BaseIO.readBoolean(dis);
            iconIds1[i] = BaseIO.readShort(dis);
            achieveValues1[i] = BaseIO.readLong(dis);
            // The entry whose id equals the reply's role id gives the expiry of the active title.
            if (roleId == cmdIds1[i]) {
                expireTime = achieveValues1[i];
            }
            countryFlags1[i] = BaseIO.readByte(dis);
            // Country byte 1 maps to familyFlags false, any other value to true.
            if (countryFlags1[i] == 1) {
                familyFlags1[i] = false;
            } else {
                familyFlags1[i] = true;
            }
            if (enabledFlags1[i]) {
                ++enabledCount;
            }
        }
        if (isFirstInit) {
            nicknameCount = nicknameCount1;
            currentTitle = pendantNickName;
            cmdIds = cmdIds1;
            achieveNames = achieveNames1;
            flagBytes = flagBytes1;
            groupNames = groupNames1;
            descriptions2 = descriptions2_1;
            descriptions = descriptions1;
            enabledFlags = enabledFlags1;
            iconIds = iconIds1;
            achieveValues = achieveValues1;
            familyFlags = familyFlags1;
            countryFlags = countryFlags1;
        }
        // listSize 1 means a detail was asked for: the title is found by the entry's item
        // description and shown in mode 2. Otherwise the title grid is rebuilt from cmdIds, which
        // must already be loaded.
        if (getListSize() == 1) {
            selectedIndex = TipDialog.indexOfString(itemDescs[pageIndex][colCount], achieveNames);
            setSubTab(2);
            drawDetails(descriptions2[selectedIndex] + "\n" + " " + "\n" + " " + descriptions[selectedIndex], 0);
            loadState = 2;
        } else {
            layoutGrid(callComGroupKey, panelRect[0], panelRect[1], panelRect[2], panelRect[3], (short) 8087, cmdIds.length);
        }
    }

    // ==================== 次级页签（领取/回购等） ====================

    public static void setSubTab(int mode) {
        displayMode = mode;
    }

    public static void drawDetails(String body, int mode) {
        // Rebuilds the detail's command groups for displayMode: mode 1 adds reward and claim
        // buttons above the receive group, mode 2 adds activate only for an enabled title, and
        // every mode gets a close command in the return group.
        paddingY = BasePaint.getFontHeight() + 10;
        String[] subCommands = {"", "", "", ""};
        short[] retCoord = new short[4];
        // Both groups and the named commands are removed first, so the detail never keeps buttons
        // from the previous mode.
        CommandGroupTable.removeGroup(achieveReceiveReturnKey, true);
        CommandGroupTable.removeGroup(achieveReceiveComKey, true);
        CommandTable.removeCommand("RecieveName");
        CommandTable.removeCommand("MineCall");
        CommandTable.removeCommand("RescieveReturn");
        CommandTable.removeCommand("relive");
        if (displayMode == 1) {
            CommandTable.addCommand(subCommands[0], 17, retCoord[0], retCoord[0]);
            CommandTable.addCommand(subCommands[1], 18, retCoord[1], retCoord[1]);
        } else if (displayMode == 2) {
            if (enabledFlags[selectedIndex])
                CommandTable.addCommand(subCommands[3], 18, retCoord[3], retCoord[3]);
        } else if (displayMode == 3) {
            CommandTable.addCommand(subCommands[0], 22, retCoord[0], retCoord[0]);
        }
        CommandTable.addCommand(subCommands[2], 17, retCoord[2], retCoord[2]);
        if (CommandGroupTable.addGroup(achieveReceiveComKey) == 0) {
            int totalH = DialogUi.dialogRect[4] + 10 + paddingY + 10;
            int contentW = DialogUi.dialogRect[2] - 10;
            if (displayMode == 1) {
                //宽度
                int rewardContentHeight = TipDialog.measureWrappedHeight(descTable[pageIndex][colCount], contentW - 10);
                int rewardStrLen = BasePaint.getStringWidth("\n" + "(" + goalTexts[pageIndex][colCount] + ")");
                if (contentW - rewardStrLen <= 0) {
                    String rewardStr = "(" + goalTexts[pageIndex][colCount] + ")";
                    contentW -= 15;
                    rewardContentHeight = rewardContentHeight + TipDialog.measureWrappedHeight(rewardStr, contentW) - DialogUi.fontHeight;
                }
                if (labelTable[pageIndex][colCount].equals("")) {
                    labelTable[pageIndex][colCount] = "";
                }
                int x = DialogUi.dialogRect[0];
                int w = DialogUi.dialogRect[2];
                if (!itemDescs[pageIndex][colCount].equals("")) {
                    CommandGroupTable.addCommand(achieveReceiveComKey, subCommands[0], x + w - TipDialog.getButtonWidth(22) - 10, (short) (totalH + 5 + BasePaint.getFontHeight() * 2 + rewardContentHeight));
                }//10是下面剩余的边框距离
                if (!labelTable[pageIndex][colCount].equals("") && mode == 2) {
                    CommandGroupTable.addCommand(achieveReceiveComKey, subCommands[1], DialogUi.dialogRect[0], DialogUi.dialogRect[1] + DialogUi.dialogRect[3] - 15 - TipDialog.getButtonHeight(17));
                }//15是下面剩余的边框距离
            }

        }
        // In mode 2 an enabled title gets its activate command first (index 0) and close second
        // (index 1); otherwise close is index 0. updateRoleMenu passes these indices on.
        if (CommandGroupTable.addGroup(achieveReceiveReturnKey) == 0) {
            if (displayMode == 2 && enabledFlags[selectedIndex]) {
                CommandGroupTable.addCommand(achieveReceiveReturnKey, subCommands[3], DialogUi.dialogRect[0], DialogUi.dialogRect[1] + DialogUi.dialogRect[3] - 15 - TipDialog.getButtonHeight(17));
            }
            CommandGroupTable.addCommand(achieveReceiveReturnKey, subCommands[2], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipDialog.getButtonWidth(17), DialogUi.dialogRect[1] + DialogUi.dialogRect[3] - 15 - TipDialog.getButtonHeight(17));
        }
        short[] dialogRect = DialogUi.dialogRect;
        short rowTop = dialogRect[4];
        short rowTop2 = dialogRect[4];
        short rowHeight = dialogRect[5];
    }

    public static void layoutGrid(String prefix, int x, int y, int width, int height, short resId, int totalItems) {
        // Sizes a grid of resId cells to the bounds and registers page 1's cells under prefix +
        // "name" + col. It stores columns, rows, page count, page size and last-page size, then
        // places the matching buttons.
        int col = 0;
        gridOffset = nicknameCount;
        doneLimit = totalItems;
        cellWidth = BaseRes.getResWidth(resId, 0);
        cellHeight = BaseRes.getResHeight(resId, 0);
        // bounds becomes the grid area that drawAchievePanel, layoutAllButtons, layoutPageButtons
        // and drawItemEntry read.
        bounds = new short[]{(short) x, (short) y, (short) width, (short) height};
        CommandGroupTable.removeGroup(prefix, true);
        CommandGroupTable.addGroup(prefix);
        curPage = 1;
        // Columns leave 20 pixels per cell and rows 5, and the leftover is shared evenly. Example:
        // 400 by 300 with 80 by 70 cells gives 4 columns, dx (400 - 320) / 5 = 16, 4 rows and dy
        // 4.
        int dx = (bounds[2] - cellWidth * (achieveIndex = bounds[2] / (cellWidth + 20))) / (achieveIndex + 1);
        int dy = (bounds[3] - cellHeight * (extraOffset = bounds[3] / (cellHeight + 5))) / (extraOffset + 1);
        bodyRect = new short[4];
        int startX = bounds[0] + dx + bodyRect[0];
        int startY = bounds[1] + dy + bodyRect[1];
        int curX = startX;
        int curY = startY;
        // The bounds must hold at least one cell with its gap on each axis, since the modulo
        // divides by columns times rows. Example: 37 items on 16-cell pages give 3 pages with 5
        // cells on the last; 32 items give 2 pages, with the last page counted as full.
        fontHeight = doneLimit % (achieveIndex * extraOffset);
        if (doneLimit % (achieveIndex * extraOffset) == 0) {
            fallbackFlag = (byte) (doneLimit / (achieveIndex * extraOffset));
        } else {
            fallbackFlag = (byte) (doneLimit / (achieveIndex * extraOffset) + 1);
        }
        // An empty list still counts one page, so curPage 1 stays valid.
        if (fallbackFlag == 0) {
            fallbackFlag = 1;
        }
        cmdCursor = doneLimit >= achieveIndex * extraOffset ? achieveIndex * extraOffset : doneLimit;
        if (fontHeight == 0) {
            fontHeight = cmdCursor;
        }
        pageSize = doneLimit >= achieveIndex * extraOffset ? achieveIndex * extraOffset : doneLimit;
        // Only the first page's cells are registered; new rows start when col is a multiple of the
        // column count.
        for (; col < (doneLimit >= achieveIndex * extraOffset ? achieveIndex * extraOffset : doneLimit); col++) {
            String[] names = new String[doneLimit >= achieveIndex * extraOffset ? achieveIndex * extraOffset : doneLimit];
            names[col] = prefix + "name" + col;
            CommandTable.addCommandValues(names[col], cellWidth, cellHeight);
            if (col < achieveIndex * extraOffset) {
                if (col == 0 || col % achieveIndex != 0) {
                    CommandGroupTable.addCommand(prefix, names[col], curX, curY);
                    curX += cellWidth + dx;
                } else {
                    curX = bounds[0] + dx + bodyRect[0];
                    curY += cellHeight + dy;
                    CommandGroupTable.addCommand(prefix, names[col], curX, curY);
                    curX += cellWidth + dx;
                }
            }
        }
        // Achievement grids get the category and paging row; the title grid gets its paging row.
        if (prefix.equals(achieveComGroupKey) || prefix.equals(achieveGroupBodyKey) || prefix.equals(achieveFamilyKey) || prefix.equals(achieveCountryKey)) {
            layoutAllButtons();
        } else if (prefix.equals("callcomgroup")) {
            layoutPageButtons();
        }
    }

    public static void onPanelOpen(String dis) {
        // Reads status data only when scene 75 is showing tab 3 of the bar and a page is loaded;
        // dirty2 is cleared in every case.
        if (GameFlow.getScene() == 75 && TabBar.getSelected("roleMainlablepanel") == 3) {
            if (loaded) {
                loadSlotData(dis);
                layoutRoleStatus();
            }
        }
        dirty2 = false;
    }

    public static void drawPage(int pageIdx, String groupKey) {
        // Rebuilds the cell commands of one page under groupKey: full pages get pageSize cells and
        // the last page gets fontHeight. Any other page number leaves the group empty.
        int startX = bounds[0] + bodyRect[2] + bodyRect[0];
        int startY = bounds[1] + bodyRect[3] + bodyRect[1];
        int curX = startX;
        int curY = startY;
        CommandGroupTable.removeGroup(groupKey, true);
        CommandGroupTable.addGroup(groupKey);
        // Cells step by cellWidth plus bodyRect[2] across and cellHeight plus bodyRect[3] down,
        // wrapping at achieveIndex columns.
        if (pageIdx > 0 && pageIdx < fallbackFlag) {
            cmdCursor = pageSize;
            for (int col = 0; col < pageSize; col++) {
                String[] names = new String[pageSize];
                names[col] = groupKey + "name" + col;
                CommandTable.addCommandValues(names[col], cellWidth, cellHeight);
                if (col < pageSize) {
                    if (col == 0 || col % achieveIndex != 0) {
                        CommandGroupTable.addCommand(groupKey, names[col], curX, curY);
                        curX += cellWidth + bodyRect[2];
                    } else {
                        curX = bounds[0] + bodyRect[2] + bodyRect[0];
                        curY += cellHeight + bodyRect[3];
                        CommandGroupTable.addCommand(groupKey, names[col], curX, curY);
                        curX += cellWidth + bodyRect[2];
                    }
                }
            }
        } else if (pageIdx == fallbackFlag) {
            cmdCursor = fontHeight;
            for (int col = 0; col < fontHeight; col++) {
                String[] names = new String[fontHeight];
                names[col] = groupKey + "name" + col;
                CommandTable.addCommandValues(names[col], cellWidth, cellHeight);
                if (col < cmdCursor) {
                    if (col == 0 || col % achieveIndex != 0) {
                        CommandGroupTable.addCommand(groupKey, names[col], curX, curY);
                        curX += cellWidth + bodyRect[2];
                    } else {
                        curX = bounds[0] + bodyRect[2] + bodyRect[0];
                        curY += cellHeight + bodyRect[3];
                        CommandGroupTable.addCommand(groupKey, names[col], curX, curY);
                        curX += cellWidth + bodyRect[2];
                    }
                }
            }
        }
    }

    public static void setPageIndex2(int i) {
        // Sets the category and marks the page dirty.
        pageIndex = i;
        dirty = true;
    }

    public static void switchTab(int index1) {
        // Opens a tab 5 sub-screen. Without item ids it shows a loading notice, requests the
        // script data and parks in mode 6 until checkRankRequirement calls back with requestedTab.
        requestedTab = index1;
        if (ItemTable.getIdList() == null) {
            TipDialog.showNotice(Localizer.getText(2808, "", null));
            TipDialog.setCanClose(false);
            TipDialog.setVisible(false);
            OfficeProtocol.sendInternalScriptRequest();
            rankType = 6;
        } else {
            // Tabs 0 to 5 and 7 each open their screen; rankType records which, so the update and
            // draw dispatchers follow.
            if (index1 == 0) {
                OfficeScreen.enterMain();
            } else if (index1 == 1) {
                PlantScene.initMainMenu();
            } else if (index1 == 2) {
                TaskDispatchScreen.openScreen();
            } else if (index1 == 3) {
                SoldierDeployView.open();
            } else if (index1 == 4) {
                HouseScreen.enterScreen();
            } else if (index1 == 5) {
                OfficerScreen.startDataLoad();
            } else if (index1 == 7) {
                OfficerPanel.openPage(28);
            }
            rankType = index1;
        }
    }

    public static void parseItemList(String dis) {
        // Reads one achievement's details and writes them into every entry of that category with
        // the same server id; on other platforms than 3 the detail is then reopened with the new
        // data.
        TipDialog.setWaiting(false);

        byte isOk = BaseIO.readByte(dis);
        long desTemId = BaseIO.readLong(dis);
        // 服务器下发的类型从 1 开始，这里转成数组下标
        byte titleType = (byte) (BaseIO.readByte(dis) - 1);
        if (isOk == 0) {
            byte level = BaseIO.readByte(dis);
            long pro1 = BaseIO.readLong(dis);
            long pro2 = BaseIO.readLong(dis);
            String desName = BaseIO.readUTF(dis);
            String nextDesName = BaseIO.readUTF(dis);
            BaseIO.readLong(dis);
            String ughName = BaseIO.readUTF(dis);
            String startEffect = BaseIO.readUTF(dis);
            // The loop runs over buttonValues[titleType], so the category must have been loaded
            // before its details arrive.
            for (int i = 0; i < buttonValues[titleType].length; i++) {
                if (buttonValues[titleType][i] >= 0 && buttonValues[titleType][i] == desTemId) {
                    achieveBytes[titleType][i] = level;
                    currentCounts[titleType][i] = pro1;
                    fontValues[titleType][i] = pro2;
                    descTable[titleType][i] = desName;
                    goalTexts[titleType][i] = nextDesName;
                    String[] jlxxiu = ExtAPI.split(startEffect, "");
                    if (jlxxiu.length > 1) {
                        startEffect = "";
                        for (int i2 = 0; i2 < jlxxiu.length; i2++) {
                            startEffect = startEffect + jlxxiu[i2];
                            if (i2 < jlxxiu.length - 1) {
                                startEffect = startEffect + "";
                            }
                        }
                    }
                    labelTable[titleType][i] = startEffect;
                    itemDescs[titleType][i] = ughName;
                }

            }
            if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
                selectAchieve(groupIndex);
            }
        }
    }

    public static void drawScrollBar(int x, int y, int w, int h, short topPng, short bottomPng) {
        // Draws a vertical strip: a top image, whole middle tiles, the clipped remainder of one
        // more tile, then the top image again with transform 1. Example: height 100, cap 10 and
        // tile 15 give 5 tiles and a 5-pixel remainder.
        int middleCount = (h - BaseRes.getResHeight(topPng, 0) * 2) / BaseRes.getResHeight(bottomPng, 0);
        int lastHeight = (h - BaseRes.getResHeight(topPng, 0) * 2) % BaseRes.getResHeight(bottomPng, 0);
        BaseRes.drawPng(topPng, x, y, 0);
        y += BaseRes.getResHeight(topPng, 0);
        for (int i = 0; i < middleCount; i++) {
            BaseRes.drawPng(bottomPng, x, y, 0);
            y += BaseRes.getResHeight(bottomPng, 0);
        }
        // 剩余不足一整块的部分用裁剪区绘制
        int[] clipOld = BasePaint.getClip();
        BasePaint.setClip(x, y, w, lastHeight);
        BaseRes.drawPng(bottomPng, x, y, 0);
        BasePaint.setClip(clipOld[0], clipOld[1], clipOld[2], clipOld[3]);
        BaseRes.drawPng(topPng, x, y + lastHeight, 1);
    }

    public static void drawItemEntry(String key, String des) {
        // Shows des in a box beside the selected cell while the grid is selected, the pointer is
        // inside bounds and claimState is 1.
        if (CommandGroupTable.getSelectedState() == 1 && CommandGroupTable.isGroupSelected(key)) {
            if (TipDialog.isPointerIn(bounds[0], bounds[1], bounds[2], bounds[3])) {
                if (claimState == 1) {
                    int index = CommandGroupTable.getSelectedIndex();
                    String[] names = new String[cmdCursor];
                    for (int i = 0; i < cmdCursor; i++) {
                        names[i] = key + "name" + i;
                    }
                    TipDialog.drawSelection(3, CommandGroupTable.getCommandFirst(key, names[index]) - 1, CommandGroupTable.getCommandSecond(key, names[index]) - 1, cellWidth + 2, cellHeight + 2);
                    BaseRes.getResHeight(8195, 0);
                    int pngWide = BaseRes.getResWidth(8195, 0);

                    if (index != 0 && (index + 1) % achieveIndex == 0) {
                        BaseRes.getResWidth(8087, 0);
                    }

                    // The box is two cells wide and as tall as the wrapped text; tab 3 shortens it
                    // by 50.
                    int h = TipDialog.measureWrappedHeight(des, BaseRes.getResWidth(8087, 0) * 2);
                    int tips = pngWide + 20;
                    // When the box would cross the panel's right edge, it moves to the left of the
                    // cell. Example: icon width 60 becomes 75 and the offset becomes 75 * -4 / 2 =
                    // -150.
                    if (dispatchKind == 3) {
                        h = h - 50;
                        if (CommandGroupTable.getCommandFirst(key, names[index]) + tips + 210 > (DialogUi.screenWidth - panelWidth) / 2 + panelWidth) {
                            pngWide = pngWide + 15;
                            tips = pngWide * -4 / 2;
                        }
                    } else if (dispatchKind == 4) {
                        if (CommandGroupTable.getCommandFirst(key, names[index]) + tips + BaseRes.getResWidth(8087, 0) * 2 > (DialogUi.screenWidth - panelWidth) / 2 + panelWidth) {
                            pngWide = pngWide + 15;
                            tips = pngWide * -4 / 2;
                        }
                    }

                    TipPanel.drawTextBox(des, 0, CommandGroupTable.getCommandFirst(key, names[index]) + tips, CommandGroupTable.getCommandSecond(key, names[index]) + 5, BaseRes.getResWidth(8087, 0) * 2, h, (DialogUi.screenWidth - panelWidth) / 2, (DialogUi.screenHeight - panelHeight) / 2 + 8, panelWidth, panelHeight - 8, 3, 0xFFFFFF);
                }
            }
        }
    }

    public static void loadCountryState(String stringKey) {
        // Type 0 is a status query: a boolean, a skipped byte, then coin and grain. Claimable
        // means a map index below 4 with the boolean false; otherwise the counts are zeroed. The
        // result is saved and the dialog lock set to match.
        if (subsidyType == 0) {
            boolean state1 = BaseIO.readBoolean(stringKey);
            BaseIO.readByte(stringKey);
            coinCount = BaseIO.readLong(stringKey);
            grainCount = BaseIO.readLong(stringKey);
            if (state1) {
                stateKind = 1;
            } else {
                stateKind = 2;
            }
            if (PlayerData.findMapIndex() < 4 && stateKind == 2) {
                canClaim = true;
            } else {
                coinCount = 0;
                grainCount = 0;
                canClaim = false;
            }
            ScriptManager.saveRewardTimes(PlayerData.getRoleId(), BaseUtil.getCurTime(), canClaim, canClaim);
            DialogUi.setLocked(canClaim);
        } else {
            // Any other type is a claim reply: the counts are cleared, two bytes skipped, a
            // message and two currencies read, the message shown and the timers loaded.
            stateKind = 1;
            coinCount = 0L;
            grainCount = 0L;
            BaseIO.readByte(stringKey);
            BaseIO.readByte(stringKey);
            String failReason = BaseIO.readUTF(stringKey);
            PlayerData.setCurrencyA(BaseIO.readLong(stringKey));
            PlayerData.setCurrencyB(BaseIO.readLong(stringKey));
            TipDialog.showMessage(failReason, 1);
            GameState.loadTimers(stringKey);
        }
        // Clearing busy here lets drawRolePanel and drawResourcePanel send the next query.
        busy = false;
    }
    public static long titleState;
    public static String[][] itemInfo;
    public static int cacheUsed;
    public static boolean timeExpired;

    public static void setMode(int mode) {
    }

    public static void loadTitleSelection(String data) {
        // Handles the title activation reply. -2 carries a list whose expiry times are summed into
        // titleState, 0 makes the chosen title current, and any other state shows the server
        // message.
        titleState = 0L;
        TipDialog.setVisible(false);
        byte state = BaseIO.readByte(data);
        String msg = BaseIO.readUTF(data);

        if (state == -2) {
            long curTime = GameFlow.currentTimeMs();
            byte cnt = BaseIO.readByte(data);
            long[] ta = new long[cnt];
            long[] tb = new long[cnt];
            long[] t = new long[cnt];
            String[] msgArr = new String[cnt];
            achieveTimes = new long[cnt];
            long[] spare = new long[cnt];
            for (int i = 0; i < cnt; i++) {
                ta[i] = BaseIO.readLong(data);
                msgArr[i] = BaseIO.readUTF(data);
                tb[i] = BaseIO.readLong(data);
                tb[i] += curTime;
                achieveTimes[i] = BaseIO.readLong(data);
                titleState += achieveTimes[i];
            }
        } else if (state == 0) {
            // platform 3 uses a paged list, others a flat selection index
            if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                currentTitle = achieveNames[(curPage - 1) * pageSize + groupIndex];
                expireTime = achieveValues[(curPage - 1) * pageSize + groupIndex];
            } else {
                currentTitle = achieveNames[selectedIndex];
                expireTime = achieveValues[selectedIndex];
            }
            // The title-change sprite is cleared after every reply.
            TipDialog.showTip(Localizer.getText(2433, "di_\u79f0\u53f7\u6fc0\u6d3b\u6210\u529f", null), 1);
        } else {
            TipDialog.showTip(msg, 1);
        }

        BaseRes.clearSprite("chenhaozhuanhuan", true);
    }

    public static void setSlotData(long[] ta, short[] sa, byte[] fa, String[] na,
                                   long[] tb, boolean[] fb, String[] la, String[] da, String[] ea) {
        // Stores status data from the sync and relays out the list at once; dirty2 is cleared
        // after the layout.
        bonusValues = ta;
        bonusTimes = sa;
        flagBytes2 = fa;
        itemNames = na;
        menuValues = tb;
        flags = fb;
        labels = la;
        commandNames = da;
        enabledTitles = ea;
        layoutRoleStatus();
        dirty2 = false;
    }

    public static long getRemainingTime(long suitId) {
        // Finds the first entry with this id that is still running and returns its milliseconds
        // left. An entry found to be past its expiry is marked -1 with expiry 0, so later calls
        // treat it as expired. An unknown id returns 0. Example: expiry 100000 at time 40000
        // returns 60000.
        for (int i = 0; i < bonusTimes.length; i++) {
            if (suitId == bonusTimes[i] && bonusValues[i] != -1L) {
                long remain = menuValues[i] - GameFlow.currentTimeMs();
                if (remain < 0L) {
                    bonusValues[i] = -1L;
                    menuValues[i] = 0L;
                    timeExpired = true;
                    return 0L;
                }
                return remain;
            }
        }
        return 0L;
    }

    public static void loadSlotData(String data) {
        // Reads status data: per entry an id short, a slot byte, a name and a value long, plus a
        // remaining-time long only when the value is not -1. Then come the flagged labels. It does
        // not relay out the list; onPanelOpen does that next.
        long curTime = GameFlow.currentTimeMs();
        int count = BaseIO.readByte(data);
        bonusValues = new long[count];
        bonusTimes = new short[count];
        itemNames = new String[count];
        menuValues = new long[count];
        flagBytes2 = new byte[count];
        for (int i = 0; i < count; i++) {
            bonusTimes[i] = BaseIO.readShort(data);
            flagBytes2[i] = BaseIO.readByte(data);
            itemNames[i] = BaseIO.readUTF(data);
            bonusValues[i] = BaseIO.readLong(data);
            // The remaining time is turned into an absolute expiry by adding the current time.
            if (bonusValues[i] != -1L) {
                menuValues[i] = BaseIO.readLong(data) + curTime;
            }
        }
        int flagCnt = BaseIO.readByte(data);
        flags = new boolean[flagCnt];
        labels = new String[flagCnt];
        // Flag i is paired with knownLabels[i], so only the first three flag positions may be
        // true.
        String[] knownLabels = {
                Localizer.getText(245, "di_\u65b0\u624b\u4fdd\u62a4", null),
                Localizer.getText(1816, "di_\u6807\u9898\u738b\u8005\u4e4b\u5e08", null),
                Localizer.getText(1807, "di_\u6807\u9898\u5e08\u5f92\u52a0\u6210", null)
        };
        for (int i = 0; i < flagCnt; i++) {
            flags[i] = BaseIO.readBoolean(data);
            labels[i] = BaseIO.readUTF(data);
        }
        int visible = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i])
                visible++;
        }
        commandNames = new String[visible];
        enabledTitles = new String[visible];
        int j = 0;
        // Flagged labels are compacted, so row j of the list gets the j-th true flag's text and
        // its known label.
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                commandNames[j] = labels[i];
                enabledTitles[j] = knownLabels[i];
                j++;
            }
        }
    }

    public static void sendAchievementList(byte listType, long serverId, String playerName) {
        // Packet layout: list type byte, a byte (0 no name, 1 name), a server id long, then the
        // name as UTF; queued under id 12672.
        BaseIO.openDos("reqAchievementList");
        BaseIO.writeByte("reqAchievementList", listType);
        if (playerName == null) {
            BaseIO.writeByte("reqAchievementList", (byte) 0);
            BaseIO.writeLong("reqAchievementList", serverId);
            BaseIO.writeUTF("reqAchievementList", "");
        } else {
            BaseIO.writeByte("reqAchievementList", (byte) 1);
            BaseIO.writeLong("reqAchievementList", serverId);
            BaseIO.writeUTF("reqAchievementList", playerName);
        }
        byte[] pkt = BaseIO.dos2DataArray("reqAchievementList");
        BaseIO.closeDos("reqAchievementList");
        PacketBuffer.add((short) 12672, pkt);
    }

    public static void sendAchievementCont(byte achType, long serverId, short achId) {
        // Sends the category byte, the server id and the flat entry index under id 12674; the
        // reply is read by parseItemList.
        BaseIO.openDos("reqAchievementCont");
        BaseIO.writeByte("reqAchievementCont", achType);
        BaseIO.writeLong("reqAchievementCont", serverId);
        BaseIO.writeShort("reqAchievementCont", achId);
        byte[] pkt = BaseIO.dos2DataArray("reqAchievementCont");
        BaseIO.closeDos("reqAchievementCont");
        PacketBuffer.add((short) 12674, pkt);
    }

    public static void sendGainAward(long achActiveId, String playerName) {
        // Sends the achievement id, a byte telling whether a name follows, and the name only when
        // present, under id 12679.
        BaseIO.openDos("reqGainAward");
        BaseIO.writeLong("reqGainAward", achActiveId);
        BaseIO.writeByte("reqGainAward", (byte) (playerName != null ? 1 : 0));
        if (playerName != null) {
            BaseIO.writeUTF("reqGainAward", playerName);
        }
        byte[] pkt = BaseIO.dos2DataArray("reqGainAward");
        BaseIO.closeDos("reqGainAward");
        PacketBuffer.add((short) 12679, pkt);
    }

}
