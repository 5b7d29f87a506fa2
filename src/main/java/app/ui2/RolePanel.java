package app.ui2;

import app.charge.ShareDialog;
import app.data.GameState;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.ResIdMapper;
import app.army.deploy.DeployData;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.ListManager;
import app.engine.canvas.TabBar;
import app.army.deploy.DeployNetwork;
import app.ui.DialogUi;
import app.ui.ScriptManager;
import app.ui.TipDialog;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

public class RolePanel {
   public static int groupIndex;
   public static int rankType;
   public static boolean canClaim;
   public static int bonusTotal;
   public static long[] lockTimes;
   public static int achieveIndex;
   public static short[] panelRects;
   public static byte[] flagBytes;
   public static int listSize;
   public static short[] achieveRects;
   public static String[] achieveNames;
   public static int count;
   public static short[] groupRects;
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
   public static short[][] groupStates;
   public static long[] menuValues;
   public static String achieveFamilyKey = "achievefamily";
   public static short[] familyRect;
   public static boolean[] enabledFlags2;
   public static String achieveCountryKey = "achievecountry";
   public static byte[] flags2;
   public static int rankBase;
   public static int rankCount;
   public static String[] labels;
   public static short[] iconIds;
   public static int pageSize;
   public static int paddingY;
   public static int extraOffset;
   public static byte menuFlag;
   public static long[] bonusValues;
   public static long grainCount;
   public static short[] bonusTimes;
   public static long[] achieveValues;
   public static byte flagByte2;
   public static byte[] stateBytes;
   public static int pageIndex;
   public static String[] commandNames;
   public static long[] achieveTimes;
   public static long coinCount;
   public static short[] bounds;
   public static boolean[] flags;
   public static long powerCount;
   public static short[] charIds;
   public static String[] enabledTitles;
   public static int pageIndex2;
   public static String[] nicknameList;
   public static int focusIndex;
   public static String[] achieveComs;
   public static byte cancelFlag;
   public static byte fallbackFlag;
   public static short currentResId;
   public static byte claimState;
   public static short menuShort;
   public static String ROLE_MAIN_LABEL_PANEL = "roleMainlablepanel";
   public static int displayMode;
   public static long[][] currentCounts;
   public static String infoPanelCmdList = "roleInfoPanelCommandList";
   public static int listLimit;
   public static String[][] goalTexts;
   public static String roleAchieveCommand = "roleachievecommand";
   public static int colorIndex;
   public static byte[][] achieveBytes;
   public static String achievePageKey = "roleachievepage";
   public static int bonusMenuIndex;
   public static long[][] lockedValues;
   public static short[] panelRect;
   public static int rankDraw;
   public static long[][] lockedMaxValues;
   public static int dispatchKind;
   public static int rankIndex;
   public static String[][] itemTitles;
   public static int buttonHeight;
   public static int menuCount;
   public static String[][] lockedTitles;
   public static int index;
   public static int doneLimit;
   public static String[][] itemDescs;
   public static int panelHeight = 400;
   public static String[][] lockedDescriptions;
   public static int panelWidth = 480;
   public static int lineSpacing;
   public static short[][] levelTable;
   public static boolean loaded;
   public static String[][] descTable;
   public static int bottomGap;
   public static String[] statusKeys;
   public static long[][] buttonValues;
   public static byte nKind;
   public static int[] statusIndexMap;
   public static String[][] commandTexts;
   public static byte loadMode = 4;
   public static boolean dirty2;
   public static byte[][] flagTable;
   public static String comListPopMenu = "comlistpopmenu";
   public static int cmdCursor;
   public static long[][] rewardValues;
   public static int listRowGap;
   public static byte stateKind;
   public static long[][] targetCounts;
   public static int columnGap;
   public static byte flag;
   public static String[][] lockedKeyLists;
   public static int colIndex;
   public static int colCount;
   public static String[][] lockedRewards;
   public static short[] bottomRect;
   public static int activeCount;
   public static String[][] extraTexts;
   public static short[] confirmRect;
   public static int cellWidth;
   public static String[][] officeTexts;
   public static boolean busy;
   public static int achieveCount;
   public static short[][] lockedLevels;
   public static boolean dirty;
   public static int levelBonus;
   public static String[][] labelTable;
   public static int offsetX;
   public static int cellHeight;
   public static int totalPages;
   public static boolean[] enabledFlags = new boolean[]{true, true};
   public static boolean hidden = false;
   public static int[] colorTable = new int[]{28864, 45136, 16760832, 10486015, 14408667};
   public static boolean expired = false;
   public static String callComListKey = "callcomlist";
   public static String callComGroupKey = "callcomgroup";
   public static byte curPage = 1;
   public static String emptyKey = "";
   public static String roleStateCommKey = "rolestatecomm";
   public static String achieveReceiveReturnKey = "achirecivereturn";
   public static String achieveReceiveComKey = "AchireceiveCom";
   public static int lineGap = DialogUi.bannerX;
   public static int footerTab;
   public static String[] departmentNames;
   public static boolean netLoading;
   public static boolean achieveLoading;
   public static short itemCursor;
   public static short itemScroll;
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
    * Rebuilds the info tab: measures the layout, then fills the "roleInfoPanelCommandList" group
    * with the title and office buttons, the city and resource buttons and the salary button. Ends
    * by resetting page 3 and asking for the nickname list.
    */
   public static void drawRolePanel() {
      // Short screens use a 1-pixel row gap instead of 5, so the four text rows and two button
      // rows still fit in the panel.
      if (panelHeight == 320) {
         listRowGap = 1;
      } else {
         listRowGap = 5;
      }

      columnGap = 10;
      int expressionH = panelRect[3] - 6 * listRowGap;
      int spismH = BaseRes.getResHeight(9213, 0) + 2 + listRowGap + 5;
      // colIndex is the height of two button rows plus 6. With a 9213 image height of 20 and a gap
      // of 5: (20 + 2 + 5 + 5) * 2 + 6 = 70.
      colIndex = spismH * 2 + 6;
      bottomRect = new short[]{(short)(panelRect[0] + 5), (short)(panelRect[1] + listRowGap), (short)(panelRect[2] - columnGap * 2 + 10), (short)(expressionH - colIndex * 2)};
      // The button width leaves four column gaps across three buttons. A panel 430 wide gives (430
      // - 40) / 3 = 130 per button.
      confirmRect = new short[]{(short)(panelRect[0] + 5), (short)(panelRect[1] + buttonHeight + listRowGap + panelRect[3] - buttonHeight - listRowGap * 7 - colIndex - (BaseRes.getResHeight(9213, 0) + 2) * 2 - 6), (short)((panelRect[2] - columnGap * 4) / 3), (short)(BaseRes.getResHeight(9213, 0) + 4 + 4)};
      String[] commNamesHead = new String[]{"infocall", "infooffice", "selfcity", "inforesource", "receiveSalary"};
      // The group is removed first so that each rebuild starts from an empty group rather than
      // adding the commands a second time.
      CommandGroupTable.removeGroup(infoPanelCmdList, true);
      // The commands are only added when addGroup does not return 2. The layout values computed
      // above are still refreshed on every call.
      if (CommandGroupTable.addGroup(infoPanelCmdList) != 2) {
         String[] strs = new String[]{"称号", "官职", "自有城池", "资源点", "领取俸禄"};
         short headimg = 8107;
         short bgWidth = 8107;
         int startX = panelRect[0] + 5;
         int startY = panelRect[1] + buttonHeight + listRowGap;
         int contentWidth = panelRect[2] - 10;
         int defaultHeaderHeight = panelRect[3] - buttonHeight - listRowGap * 7 - colIndex - confirmRect[3] * 2;
         short headimg2 = ResIdMapper.mapResId(PlayerData.getRank());

         short bwb2;
         int itemoffsetY;
         int space;
         int yoffsetY;
         // A rank found in testRank replaces the mapped head image with the one at the same
         // position in matchHead. Ranks not in the table keep the image from ResIdMapper.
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
         // The spare header height is shared across six gaps around four text rows. The wider
         // spacing is only taken when each gap is at least 8 pixels; otherwise the default of 8
         // stays.
         int grap = (defaultHeaderHeight - BaseRes.getResHeight(8094, 0) - (DialogUi.fontHeight + yoffsetY) * 4) / 6;
         if (grap >= 8) {
            yoffsetY = grap;
         }

         // Screens under 400 pixels high always get a 1-pixel row spacing, overriding the value
         // chosen above.
         if (DialogUi.screenHeight < 400) {
            yoffsetY = 1;
         }

         startX += 5;
         // Centres the head frame vertically in the header. The extra 4 matches the frame padding.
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
         String gradede = PlayerData.getLevel() + " " + Localizer.getText(1586, "di_级", null);
         if (currentTitle.equals("")) {
            String noTitle = "<" + Localizer.getText(2274, "di_无", null) + ">";
         }

         String name = PlayerData.getRoleName() + " " + Localizer.getText(1584, "di_名", null);
         String combat = "" + PlayerData.getBonusB();
         GameState.setGold(PlayerData.getMapId());
         String quanshuixi = "" + PlayerData.getBonusA();
         String gfz = PlayerData.getLastEventTime() + "/";
         startX += headerbgw + 10;
         // abs keeps the text block from starting above startY when the content is taller than the
         // header.
         int boxy = startY + BaseMath.abs((defaultHeaderHeight - BaseRes.getResHeight(8094, 0) - 4 * (BaseRes.getResHeight(9213, 0) + 2 + yoffsetY)) / 2);
         int starX = startX;
         int StarXOffset = 10;
         BaseRes.drawPng(8094, starX + StarXOffset, boxy, 0);
         String stateString = PlayerData.getStateCode();
         // Centres the state code horizontally and vertically inside the 8094 badge.
         BasePaint.drawString(stateString, (BaseRes.getResWidth(8094, 0) - BasePaint.getStringWidth(stateString)) / 2 + starX, boxy + (BaseRes.getResHeight(8094, 0) - DialogUi.fontHeight) / 2, 0);
         boxy += BaseRes.getResHeight(8094, 0) + 5;
         int width = BaseRes.getResWidth(bwb2, 0);
         itemoffsetY = BaseRes.getResHeight(bwb2, 0);

         int boxWidthView;
         // Walks seven cells laid out in rows of two. An even index moves right by a third of the
         // content width; an odd index starts a new row. The title command sits at cell 1 and the
         // office command at cell 4.
         for(boxWidthView = 0; boxWidthView < 7; ++boxWidthView) {
            if (boxWidthView == 1) {
               // Button width is the label width plus room for three 9210-wide icons. The height
               // is 4 less than a bottom button.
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

         // The city and resource buttons both go in the third column. The city button sits one row
         // above the resource button.
         startX = confirmRect[0] + 2 * (confirmRect[2] + columnGap);
         boxy = confirmRect[1] + confirmRect[3] + listRowGap;
         CommandTable.addCommandValues(commNamesHead[2], confirmRect[2], confirmRect[3]);
         CommandGroupTable.addCommand(infoPanelCmdList, commNamesHead[2], startX, boxy - (confirmRect[3] + listRowGap));
         CommandTable.addCommandValues(commNamesHead[3], confirmRect[2], confirmRect[3]);
         CommandGroupTable.addCommand(infoPanelCmdList, commNamesHead[3], startX, boxy);
         CommandTable.addCommand(commNamesHead[4], 22, headimg, bgWidth);
         // The salary button is right-aligned at 1.5 frame widths from the bottom area's right
         // edge. It is centred in the last button row and raised 10 pixels.
         CommandGroupTable.addCommand(infoPanelCmdList, commNamesHead[4], bottomRect[0] + bottomRect[2] - TipPanel.getFrameWidth(22) * 3 / 2, panelRect[1] + panelRect[3] - listRowGap - colIndex + (colIndex - TipPanel.tipIconHeight) / 2 - 10);
      }

      // busy stays true after the first request, so the country subsidy is sent once per visible
      // session rather than on every redraw.
      if (DialogUi.visibleFlag && !busy) {
         busy = true;
         sendCountrySubsidy(0);
      }

      setPageIndex3(0);
      sendNicknameRequest(-100L, (String)null);
   }

   /**
    * Sets up the dialog frame and the six role tabs, then builds only the page chosen by
    * dispatchKind.
    */
   public static void init() {
      TipPanel.tipIconHeight = TipPanel.getFrameHeight(2);
      TipPanel.tipIconWidth = TipPanel.getFrameWidth(2);
      if (DialogUi.screenHeight < 400) {
         panelHeight = 320;
      }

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
      // The panel is inset 25 pixels on each side. Its bottom leaves room for the frame-17 buttons
      // plus 23 pixels of margin.
      panelRect = new short[]{(short)(dx + 25), (short)(dy + DialogUi.contentY), (short)(dw - 50), (short)(dh - DialogUi.contentY - (TipPanel.getFrameHeight(17) + 15 + 10 - 2))};
      TabBar.removeTab(ROLE_MAIN_LABEL_PANEL);
      TabBar.addTab(ROLE_MAIN_LABEL_PANEL, panelRect);
      TabBar.setTabStyle(ROLE_MAIN_LABEL_PANEL, 2, 10);

      for(int i = 0; i < tipResIds.length; ++i) {
         TabBar.addItem(ROLE_MAIN_LABEL_PANEL, tipResIds[i], null);
      }

      // All command groups are cleared before the chosen page adds its own groups. The base
      // commands are added after the page, so the clear does not remove them.
      CommandGroupTable.clearGroups();
      // dispatchKind 0 is the role page, 3 achievements, 4 commands, 1 trends and 5 the department
      // grid. Any other value builds no page, but the base commands are still drawn.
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

      drawBaseCommands();
      TipPanel.resetButtonRect();
      loaded = true;
   }

   /**
    * The return and ranking buttons sit in the bottom corners of the dialog, 25 pixels in from
    * each side and 15 pixels above the bottom edge.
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

   public static void enterRole() {
      nKind = 1;
      drawRolePanel();
      drawBaseCommands();
      BaseRes.clearSprite("chenhaozhuanhuan", true);
      if (ScriptManager.rewardClaimed) {
         ScriptManager.rewardClaimed = false;
      }

      // Only players at level 99 or higher get the share scene as their target. Everyone else gets
      // an empty target.
      if (PlayerData.getLevel() >= 99) {
         ShareDialog.setShareTarget(ShareDialog.shareScene);
      } else {
         ShareDialog.setShareTarget("");
      }

   }

   public static void refresh() {
      // A null bonusValues means no status data is present yet. The command state is reset and
      // marked dirty before the layout is rebuilt.
      if (bonusValues == null) {
         resetCommandState();
         dirty2 = true;
      }

      layoutRoleStatus();
      BaseRes.clearSprite("chenhaozhuanhuan", true);
   }

   /**
    * Builds one or two buttons per status row. statusKeys and statusIndexMap are parallel arrays,
    * so the same position gives a command key and the row it belongs to.
    */
   public static void drawStatusList() {
      CommandGroupTable.removeGroup(roleStateCommKey, true);
      CommandGroupTable.addGroup(roleStateCommKey);
      short[] r = new short[]{(short)(panelRect[0] + 10), (short)(panelRect[1] + buttonHeight + 15), (short)(panelRect[2] - 40 - 10 - TipPanel.getFrameWidth(2)), (short)(panelRect[3] - 30 - buttonHeight)};
      if (bonusValues != null) {
         activeCount = 0;
         // The total row count is the timed entries plus one row for each true flag. The flagged
         // rows come first in the list.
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

         // Capacity is fixed at 23 keys. Every timed entry whose time has not run out takes two
         // slots, so the rows together must stay within 23 buttons.
         String[] pki = new String[23];
         int[] fvi = new int[23];

         int aa = 0;
         for(i = 0; i < length; ++i) {
            int itemHeight = BasePaint.getFontHeight();
            // Rows below length - bonusValues.length are the flagged rows. Their icon offset is
            // taken from the list alone, without adding r[1].
            if (i < length - bonusValues.length) {
               itemHeight += 10;
               CommandTable.addCommand("rolestatelal" + i + "drenation", 2, 3316, 3316);
               CommandGroupTable.addCommand(roleStateCommKey, "rolestatelal" + i + "drenation", r[0] + r[2] + 5, ListManager.getItemOffset("roleStatusList", i) + (itemHeight - TipPanel.getFrameHeight(2)) / 2);
               pki[aa] = "rolestatelal" + i + "drenation";
               fvi[aa] = i;
               ++aa;
            } else {
               // Subtracting the flagged-row count turns the list row into a bonusTimes index. For
               // example, 2 flags and list row 5 give timeIndex 3.
               int timeIndex = i - (length - bonusValues.length);
               // A positive remaining time shows two buttons, kaiqi1 shifted one frame width left
               // of kaiqi2, and counts the row in activeCount. Zero or less shows a single
               // weidakai button.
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

         statusKeys = pki;
         statusIndexMap = fvi;
      }

   }

   /**
    * Lays out the six department buttons in a grid of 3 columns and 2 rows, centred in the panel,
    * and requests the task types if they are not loaded yet.
    */
   public static void initCommandButtons() {
      departmentNames = new String[]{Localizer.getText(2986, "di_户部", null), Localizer.getText(2985, "di_吏部", null), Localizer.getText(2987, "di_礼部", null), Localizer.getText(2988, "di_兵部", null), Localizer.getText(2989, "di_工部", null), Localizer.getText(2990, "di_刑部", null)};
      int w = BaseRes.getResWidth(12337, 0);
      int h = BaseRes.getResHeight(12337, 0);
      int gap = 30;
      // The grid is centred horizontally with 30-pixel gaps. A 430 panel with 100-wide images
      // starts at (430 - 300 - 60) / 2 = 35 pixels in.
      int startX = panelRect[0] + (panelRect[2] - w * 3 - 2 * gap) / 2;
      // The two rows are separated by 40 pixels, and that gap is included when centring the grid
      // vertically.
      int startY = panelRect[1] + (panelRect[3] - h * 2 - 40) / 2;
      achieveRects = new short[]{(short)startX, (short)startY, (short)w, (short)h};
      panelRects = new short[]{(short)(startX + gap + w), (short)startY, (short)w, (short)h};
      groupRects = new short[]{(short)(startX + 2 * (gap + w)), (short)startY, (short)w, (short)h};
      rectsF = new short[]{(short)startX, (short)(startY + h + 40), (short)w, (short)h};
      rectsG = new short[]{(short)(startX + gap + w), (short)(startY + h + 40), (short)w, (short)h};
      rectH = new short[]{(short)(startX + 2 * (gap + w)), (short)(startY + h + 40), (short)w, (short)h};
      // The order of groupStates follows departmentNames: the top row holds the first three
      // departments and the bottom row the last three.
      groupStates = new short[][]{achieveRects, panelRects, groupRects, rectsF, rectsG, rectH};
      short[] d = DialogUi.computeDialogLayout();
      int fw = TipDialog.getItemWidth(41);
      int fh = TipDialog.getItemHeight(41);
      // The family button is centred at the bottom of the dialog, 15 pixels above the edge. The
      // fifth value, 41, is the item id used for its width and height.
      familyRect = new short[]{(short)(d[0] + (d[2] - fw) / 2), (short)(d[1] + d[3] - 15 - fh), (short)fw, (short)fh, (short)41};
      footerTab = -1;
      // A null type table means the office data has not arrived. netLoading marks the request in
      // flight so the page can wait for it.
      if (DeployData.TaskTable.getTypeIds() == null) {
         netLoading = true;
         DeployNetwork.OfficeProtocol.sendInternalInfoRequest();
      }

   }
}
