/*
 * Runs a two-row grid of twelve menu commands, plus a return command and a privacy link, and opens
 * a sub menu for the chosen command that leads to other game modules. init lays out the grid and
 * builds the "NewMenu_First_Cmd" command group. update is called each frame: it lays the grid out
 * again when that group is gone, feeds input to whichever overlay flag is set, and otherwise turns
 * touches into sub menus through openSubMenu and sub menu picks into onSubMenuItem. draw paints
 * the panel, grid, highlight and privacy link, then any open overlays. All state is static and
 * shared, so init must run before draw or openSubMenu read the rectangles and grid values.
 */
package app.ui2;

import app.store.TagPanels;

import app.GameFlow;
import app.data.PlayerData;
import app.data.Localizer;
import app.data.StateStore;
import app.ui.AccountBindScreen;
import app.ui.AgreementDialog;
import app.ui.GameConfig;
import app.ui.CityPanel2;
import app.data.RecordStore;
import app.ui.CityPanel;
import app.ui.CityScene;
import app.ui.ArmyScreen;
import app.ui.ArmyScreen2;
import app.ui.ClanBrotherData;
import app.ui.DialogUi;
import app.ui.ExpeditionPanel;
import app.ui.FiefScene;
import app.ui.FriendScreen;
import app.ui.RechargeScreen;
import app.ui.BattleCtrl;
import app.ui.BuildPanel2;
import app.ui.DialogPanel;
import app.ui.MailScreen;
import app.ui.ItemScreen;
import app.ui.LoginScreen;
import app.ui.LoginScreen2;
import app.ui.TopListScreen;
import app.ui.MarketScreen;
import app.ui.MapView;
import app.ui.MessageScreen;
import app.ui.SplashScreen;
import app.ui.TipDialog;
import app.ui.HelpScreen;
import app.ui.TreasureScreen;
import app.ui.GeneralManager;
import app.ui.UiFactory;
import app.ui.system.SystemPanel;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.TabBar;
import app.net.request.FamousProtocol;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.Nine1API;

public class FirstMenuScreen {
   /**
    * Panel rectangle from DialogUi as x, y, width, height, set by init; draw, openSubMenu and the
    * return and privacy positions all measure from it.
    */
   public static short[] panelRect;
   /**
    * Inner frame around the command cells: panel x + 25, starting below the title, panel width -
    * 50 wide, with room left at the bottom for the return button row.
    */
   public static short[] gridRect;
   /**
    * Left edge of the first cell, computed in init so that the six cells and five gaps sit centred
    * in gridRect.
    */
   public static int gridX;
   /**
    * Top edge of the upper row, computed in init so that both rows and the gap between them sit
    * centred vertically in gridRect.
    */
   public static int gridY;
   /**
    * Horizontal gap between cells, which is one seventh of the width the six cells leave free.
    */
   public static int gapX;
   /**
    * Vertical gap between the two rows, which is one third of the height the two rows leave free.
    */
   public static int gapY;
   /**
    * Set together with the relogin confirm dialog; while it is true, update treats the dialog's
    * answer as yes or no to logging in again.
    */
   public static boolean reloginConfirm;
   /**
    * While true, update sends a yes on the confirm dialog to SplashScreen.checkChannel; init
    * clears it.
    */
   public static boolean splashConfirm;
   /**
    * Highlighted command: 0-5 for the upper row, 6-11 for the lower row, -1 for none; draw
    * compares it with column and column + 6.
    */
   public static int selectedCmd;
   /**
    * Privacy link text box as x, y, width, height, set in init and used by draw for the text and
    * its underline.
    */
   public static short[] privacyRect;
   /**
    * Each of these overlay flags hands input to one screen; update serves the first flag that is
    * set and clears it when that screen's update returns 0.
    */
   public static boolean accountOpen;
   public static boolean expeditionOpen;
   public static boolean itemOpen;
   public static boolean menuListOpen;
   public static boolean accountBindOpen;
   public static boolean treasureOpen;
   public static boolean agreementOpen;
   public static boolean subMenuOpen;
   /**
    * Sub menu box as x, y, width, height, rebuilt by each openSubMenu call and framed by
    * drawCanvas.
    */
   public static short[] subMenuRect;
   /**
    * Index of the first-level command whose sub menu is open; init sets it to -1, and
    * onSubMenuItem branches on it.
    */
   public static byte subMenuId;
   /**
    * Arrow pointing from the sub menu box to its command, filled by openSubMenu and drawn by
    * drawCanvas.
    */
   public static short[] arrowRect;
   // label resources of the sub menu opened by each first-level command
   public static short[][] subMenuItems = new short[][]{
      null,
      {10290, 10291, 10292, 10293, 10294},
      {10295, 10296, 10297, 10298, 10299},
      {10300, 10301, 10302, 10303, 10304, 10693},
      {10305, 10306, 10307, 10308, 10309, 12090},
      {10310, 10311, 10312, 10313, 10314},
      {10315, 10316, 10317, 10318, 10319, 10692},
      {10320, 10321, 10322, 10323, 10324},
      {10325, 10326, 10327, 10328, 10329},
      {10330, 10331, 10332, 10333, 10334},
      {10335, 10336, 10337, 10338},
      {10340, 10342, 10343, 10341, 10344}
   };

   // Runs the action of the chosen entry in the open sub menu; always returns -1.
   public static int onSubMenuItem(int item) {
      // Item numbers are the 0-based positions of the touched sub menu commands, in the order
      // openSubMenu added them. Nearly every branch stores the current module with
      // setPreviousModule before it changes module, so the target screen can come back here.
      byte menu = subMenuId;
      // Menu 0 is the first command, which update handles directly with a VIP info request, so it
      // never opens a sub menu; its subMenuItems entry is null.
      if (menu != 0) {
         // Mall entries: items 0-4 enter module 77 and pick tab item + 2, so item 3 lands on tab
         // 5.
         if (menu == 1) {
            if (item == 0) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(77);
               MallPage.enterMall();
               MallPage.selectTab(2);
            } else if (item == 1) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(77);
               MallPage.enterMall();
               MallPage.selectTab(3);
            } else if (item == 2) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(77);
               MallPage.enterMall();
               MallPage.selectTab(4);
            } else if (item == 3) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(77);
               MallPage.enterMall();
               MallPage.selectTab(5);
            } else if (item == 4) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(77);
               MallPage.enterMall();
               MallPage.selectTab(6);
            }
         } else if (menu == 2) {
            // Role page entries: item 0 sets page 0 before initialize, while items 1-3 pick pages
            // 3, 4 and 2 after initialize and then call init and set dirty.
            if (item == 0) {
               RolePanel.setMode(0);
               RolePanel.setPageIndex(0); // page 0, as the panel's other ways in (MapView, TopListScreen ...) open it
               RolePanel.initialize();
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(75);
               // Input state is cleared once the role module becomes current.
               BaseInput.clearState();
            } else if (item == 1) {
               RolePanel.setMode(0);
               RolePanel.initialize();
               RolePanel.setPageIndex(3);
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(75);
               RolePanel.init();
               RolePanel.dirty = true;
               BaseInput.clearState();
            } else if (item == 2) {
               RolePanel.setMode(0);
               RolePanel.initialize();
               RolePanel.setPageIndex(4);
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(75);
               RolePanel.init();
               RolePanel.dirty = true;
               BaseInput.clearState();
            } else if (item == 3) {
               RolePanel.setMode(0);
               RolePanel.initialize();
               RolePanel.setPageIndex(2);
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(75);
               RolePanel.init();
               RolePanel.dirty = true;
               BaseInput.clearState();
            } else if (item == 4) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(34);
               TopListScreen.enterTopList();
            }
         } else if (menu == 3) {
            // Military entries: each item records the previous module and then opens a different
            // screen or build tab.
            if (item == 0) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               MilitaryScreen.open();
            } else if (item == 1) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               BuildPanel2.openBuildMenu();
               GameFlow.setModule(12);
               BuildPanel2.selectTab(3);
            } else if (item == 2) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               BuildPanel2.openBuildMenu();
               GameFlow.setModule(12);
               BuildPanel2.selectTab(4);
            } else if (item == 3) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(32);
               ArmyScreen.openMainMenu();
            } else if (item == 4) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(24);
               DialogPanel.resetState();
               DialogPanel.selectTab(1);
            } else if (item == 5) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(12);
               BuildPanel2.openBuildPanel();
               // Item 5 opens the build panel on the first fief city.
               BuildPanel2.selectCity(StateStore.fiefIdAt(0));
            }
         } else if (menu == 4) {
            if (item == 0) {
               // Picks the city to open: by default the first fief, or the fief scene's current
               // city when that id is at least 0 and registered. For example, a current city found
               // at index 2 opens fiefIdAt(2).
               long fiefCityId = FiefScene.getCurrentCityId();
               long targetId = StateStore.fiefIdAt(0);
               if (fiefCityId >= 0L) {
                  int cityIndex = StateStore.indexOfRegisteredSession(fiefCityId);
                  if (cityIndex >= 0) {
                     targetId = StateStore.fiefIdAt(cityIndex);
                  }
               }
               // Owner state 0 means the city data is at hand and the city panel opens in module
               // 10. State 1 starts a request and shows a loading tip. Any other value does
               // nothing.
               int loadState = RecordStore.getOwnerState(targetId);
               if (loadState == 0) {
                  CityPanel2.setCurrentFile(targetId);
                  CityPanel2.resetMenu();
                  GameFlow.setPreviousModule(GameFlow.getCurrentModule());
                  GameFlow.setModule(10);
               } else if (loadState == 1) {
                  // city data is not loaded yet, request it first
                  CityPanel2.setCurrentTab(0);
                  CityPanel2.requestCityInfo(0, targetId, null);
                  TipDialog.showLoading(Localizer.getText(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
               }
            } else if (item == 1) {
               // The build panel takes the fief scene's current city as it is, with no fallback to
               // the first fief.
               BuildPanel2.selectCity(FiefScene.getCurrentCityId());
               BuildPanel2.openBuildPanel();
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(12);
            } else if (item == 2) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(12);
               CityListScreen.open();
            } else if (item == 3) {
               DialogPanel.resetState();
               DialogPanel.selectTab(0);
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(24);
            } else if (item == 4) {
               // The expedition frame opens as an overlay on this menu; the flag keeps update
               // feeding it input until it returns 0.
               expeditionOpen = true;
               ExpeditionPanel.openFrame();
            } else if (item == 5) {
               treasureOpen = true;
               TreasureScreen.open(1);
            }
         } else if (menu == 5) {
            if (item == 0) {
               // Market tabs 0 and 1 both start from a fresh layout and then enter module 26.
               MarketScreen.initLayout();
               MarketScreen.switchTab(0);
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(26);
            } else if (item == 1) {
               MarketScreen.initLayout();
               MarketScreen.switchTab(1);
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(26);
            } else if (item == 2) {
               // Where this item goes depends on the module recorded before this menu. From module
               // 9 it returns to the fief scene in state 14. From module 6, when the map mode is
               // not 6, it returns to the map with page mode 24 and starts a dispatch. Otherwise
               // it falls back to the fief scene in state 14.
               int previous = GameFlow.previousModule;
               if (previous == 9) {
                  GameFlow.setPreviousModule(GameFlow.getCurrentModule());
                  GameFlow.switchModule(9, false);
                  FiefScene.gotoState(14);
               } else if (previous == 6 && MapView.mode != 6) {
                  GameFlow.setPreviousModule(GameFlow.getCurrentModule());
                  GameFlow.switchModule(6, false);
                  MapView.mode = 4;
                  MapView.setPageMode(24);
                  GeneralManager.startDispatch();
               } else {
                  GameFlow.setPreviousModule(GameFlow.getCurrentModule());
                  GameFlow.switchModule(9, false);
                  FiefScene.gotoState(14);
               }
            } else if (item == 3) {
               // The saved previousModule is put back after the famous-list request, so this item
               // leaves previousModule as it found it. The module does not change here.
               int previous = GameFlow.previousModule;
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               ShopPanel.resetState();
               int page = ShopPanel.getPage();
               TipDialog.showLoading(Localizer.getText(2287, "di_\u8bf7\u6c42\u540d\u5c06\u5217\u8868", null));
               FamousProtocol.requestFamousListCountry(1, page);
               GameFlow.previousModule = previous;
            } else if (item == 4) {
               // Same routing as item 2, but to fief state 30 or map page mode 32; the fallback
               // uses setModule(9) rather than switchModule.
               int previous = GameFlow.previousModule;
               if (previous == 9) {
                  GameFlow.setPreviousModule(GameFlow.getCurrentModule());
                  GameFlow.switchModule(9, false);
                  FiefScene.gotoState(30);
               } else if (previous == 6 && MapView.mode != 6) {
                  GameFlow.setPreviousModule(GameFlow.getCurrentModule());
                  GameFlow.switchModule(6, false);
                  MapView.mode = 4;
                  RechargeScreen.verifyLogin();
                  MapView.setPageMode(32);
               } else {
                  GameFlow.setPreviousModule(GameFlow.getCurrentModule());
                  GameFlow.setModule(9);
                  FiefScene.gotoState(30);
               }
            }
         } else if (menu == 6) {
            if (item == 0) {
               // City for the expedition: the expedition's own id, replaced by the fief scene's
               // city while module 9 is current. When the result is -1, the first fief is used and
               // also given to BattleCtrl before module 15 opens.
               long cityId = ExpeditionPanel.getCityId();
               if (GameFlow.getCurrentModule() == 9) {
                  cityId = FiefScene.getCurrentCityId();
               }
               if (cityId == -1L) {
                  cityId = StateStore.fiefIdAt(0);
                  BattleCtrl.setCity(cityId);
               }
               ExpeditionPanel.setCityId(cityId);
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(15);
            } else if (item == 1) {
               MessageScreen.composing = false;
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               // showPage is called without setModule here, so the message page handles its own
               // module.
               MessageScreen.showPage(4);
            } else if (item == 2) {
               HelpScreen.open(1, 0);
               HelpScreen.setTab(2);
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(60);
               HelpScreen.activeStyle = HelpScreen.defaultStyle;
            } else if (item == 3) {
               HelpScreen.open(2, 0);
               HelpScreen.resetTier();
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(60);
            } else if (item == 4) {
               // Passing previousModule to setPreviousModule keeps it unchanged, so the map opened
               // in mode 6 returns to wherever this menu came from.
               CityScene.setCity(PlayerData.getMainCity());
               MapView.mode = 6;
               GameFlow.setPreviousModule(GameFlow.previousModule);
               GameFlow.switchModule(6, false);
            } else if (item == 5) {
               // Only starts the notice request and a loading tip; the module does not change in
               // this method.
               NoticeScreen.request();
               TipDialog.showLoading(Localizer.getText(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", null));
            }
         } else if (menu == 7) {
            if (item == 0) {
               ArmyScreen2.initCountry();
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               // Item 0 opens the country screen with its tab bar as last left; items 1-4 select
               // that tab first.
               GameFlow.setModule(8);
            } else if (item == 1) {
               ArmyScreen2.initCountry();
               // The country screen starts on the tab selected here in its "country" tab bar
               // (TagPanels). Item 0 leaves the selection as it is.
               TagPanels.selectItem("country", 1);
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(8);
            } else if (item == 2) {
               ArmyScreen2.initCountry();
               TagPanels.selectItem("country", 2);
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(8);
            } else if (item == 3) {
               ArmyScreen2.initCountry();
               TagPanels.selectItem("country", 3);
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(8);
            } else if (item == 4) {
               ArmyScreen2.initCountry();
               TagPanels.selectItem("country", 4);
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(8);
            }
         } else if (menu == 8) {
            if (item == 0) {
               // Clan entries 0-3 open module 20 on main menu 0, 2, 3 or 4, with both loading
               // flags cleared so the list is fetched again.
               ClanBrotherData.init();
               ClanBrotherData.selectMaimenu(0);
               ClanBrotherData.memberLoading = false;
               ClanBrotherData.listLoaded = false;
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(20);
            } else if (item == 1) {
               ClanBrotherData.init();
               ClanBrotherData.selectMaimenu(2);
               ClanBrotherData.memberLoading = false;
               ClanBrotherData.listLoaded = false;
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(20);
            } else if (item == 2) {
               ClanBrotherData.init();
               ClanBrotherData.selectMaimenu(3);
               ClanBrotherData.memberLoading = false;
               ClanBrotherData.listLoaded = false;
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(20);
            } else if (item == 3) {
               ClanBrotherData.init();
               ClanBrotherData.selectMaimenu(4);
               ClanBrotherData.memberLoading = false;
               ClanBrotherData.listLoaded = false;
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(20);
            } else if (item == 4) {
               // The friend entry also closes the sub menu before it switches to module 30.
               subMenuOpen = false;
               FriendScreen.setTab(0);
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(30);
            }
         } else if (menu == 9) {
            if (item == 0) {
               // Same city test as menu 6, item 0, but only BattleCtrl gets the fallback city; the
               // expedition's id is not changed before the check-in page opens.
               long cityId = ExpeditionPanel.getCityId();
               if ((GameFlow.getCurrentModule() == 9 ? FiefScene.getCurrentCityId() : cityId) == -1L) {
                  BattleCtrl.setCity(StateStore.fiefIdAt(0));
               }
               CheckinPage.open(true);
            } else if (item == 1) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(81);
               ActivityModule.resetState();
            } else if (item == 2) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               TaskPage.open();
               GameFlow.setModule(80);
            } else if (item == 3) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               TaskPage.open();
               // Task items 3 and 4 open the task page and then move its "labletasmain" tab bar to
               // entry 1 or 2.
               TabBar.selectItem("labletasmain", 1);
               GameFlow.setModule(80);
            } else if (item == 4) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               TaskPage.open();
               TabBar.selectItem("labletasmain", 2);
               GameFlow.setModule(80);
            }
         } else if (menu == 10) {
            if (item == 0) {
               GameFlow.setPreviousModule(GameFlow.getCurrentModule());
               GameFlow.setModule(24);
               DialogPanel.resetState();
               DialogPanel.selectTab(5);
            } else if (item == 1) {
               // The item screen runs as an overlay through itemOpen rather than as a module.
               itemOpen = true;
               ItemScreen.openMain();
            } else if (item == 2) {
               // Asks for the bulletin list and puts MenuScreen into list state 12. update shows
               // the list once netPending reports the reply.
               TipDialog.showLoading(Localizer.getText(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", null));
               LoginScreen2.requestBulletinList(1);
               MenuScreen.mode = 1;
               MenuScreen.state = 12;
            } else if (item == 3) {
               // Most configurations get a "not open" tip. The home page opens in the browser only
               // for configurations that match one of the channel or platform tests negated here.
               if (!GameConfig.getChannelId().startsWith("dangle") && !GameConfig.getPlatform().startsWith("tongbuzhushouIOS")
                     && !GameConfig.getPlatform().startsWith("TT105") && !GameConfig.getChannelNum().equals("0000780000")
                     && !GameConfig.getChannelId().startsWith("XUCZB") && !GameConfig.getPlatform().startsWith("appstoreUCZBIOS")
                     && (!GameConfig.getChannelId().startsWith("g139") || GameConfig.getChannelNum().startsWith("0160000400")
                     || GameConfig.getChannelNum().equals("0170190001"))
                     && !GameConfig.getChannelNum().equals("0001490000") && (!GameConfig.getChannelId().startsWith("gamebox")
                     || GameConfig.getChannelNum().endsWith("0000500600") || GameConfig.getChannelNum().startsWith("000164")
                     || GameConfig.getPlatform().startsWith("msdk"))
                     && !GameConfig.getChannelId().startsWith("anzhi")) {
                  TipDialog.showTip(Localizer.getText(2602, "di_\u6682\u672a\u5f00\u653e", null), 1);
               } else {
                  BaseUtil.browseURL(GameConfig.getHomeUrl());
               }
            } else if (item == 4) {
               // When none of the listed channels match, a further channel-id test picks the
               // extension API's forum entry, and every other configuration gets the "not open"
               // tip. Configurations that match a listed test open the forum URL in the browser.
               if (!GameConfig.getChannelNum().equals("0000780000") && !GameConfig.getChannelId().startsWith("txdt")
                     && (!GameConfig.getChannelId().startsWith("g139") || GameConfig.getChannelNum().startsWith("0160000400")
                     || GameConfig.getPlatform().startsWith("inhouse"))
                     && !GameConfig.getChannelNum().equals("0001490000") && (!GameConfig.getChannelId().startsWith("gamebox")
                     || GameConfig.getPlatform().equals("TT105") || GameConfig.getPlatform().startsWith("inhouse")
                     || GameConfig.getChannelNum().endsWith("0000500600") || GameConfig.getChannelNum().startsWith("000164")
                     || GameConfig.getPlatform().startsWith("msdk"))) {
                  if (GameConfig.getChannelId().startsWith("nine1IOS")) {
                     Nine1API.enterAppBBS();
                  } else {
                     TipDialog.showTip(Localizer.getText(2602, "di_\u6682\u672a\u5f00\u653e", null), 1);
                  }
               } else {
                  BaseUtil.browseURL(GameConfig.getForumUrl());
               }
            }
         } else if (menu == 11) {
            // Maps the touched position to an action. The six-entry order matches the six-entry
            // list update builds for these configurations, so item 4 runs action 5 (account
            // binding) and item 5 runs action 4 (system panel). The four-entry list fits inside
            // the default five-entry order.
            int[] defaultOrder = {0, 1, 2, 3, 4};
            // some channels show an extra entry, which shifts the entries behind it
            int action = (GameConfig.getPlatform().startsWith("g139") || GameConfig.getChannelId().startsWith("gamebox")
                  || GameConfig.getPlatform().startsWith("gamebox") || GameConfig.getPlatform().startsWith("appstore")
                  || GameConfig.getChannelId().startsWith("appstore") || GameConfig.getChannelId().startsWith("FanTi")
                  ? new int[]{0, 1, 2, 3, 5, 4} : defaultOrder)[item];
            // Actions 0 and 1 both reset UiFactory and open the account overlay, in mode 13 and
            // mode 1 respectively.
            if (action == 0) {
               UiFactory.reset();
               UiFactory.mode = 13;
               LoginScreen.prepare();
               accountOpen = true;
            } else if (action == 3) {
               // reloginConfirm makes update treat this dialog's answer as the relogin choice.
               TipDialog.showConfirm(Localizer.getText(1755, "di_\u63d0\u793a\u8fd4\u56de\u91cd\u767b\u5f55", null), 0);
               reloginConfirm = true;
            } else if (action == 1) {
               UiFactory.reset();
               UiFactory.init();
               UiFactory.mode = 1;
               accountOpen = true;
            } else if (action == 2) {
               // The version is shown in a confirm dialog; update's general confirm branch closes
               // it on any answer.
               TipDialog.showConfirm(Localizer.getText(2606, "di_\u5f53\u524d\u7248\u672c\u4e3a", null) + GameConfig.getFullVersion(), 1);
            } else if (action == 4) {
               SystemPanel.open();
            } else if (action == 5) {
               AccountBindScreen.init();
               accountBindOpen = true;
            }
         }
      }
      // The caller gets -1 for every item; each branch's effect is its return value.
      return -1;
   }

   /**
    * Frames subMenuRect and draws the arrow image with its transform, then runs the
    * "ChooseMenuSTR" group, which draws the item commands. openSubMenu must have run first; draw
    * calls this only while subMenuOpen is set.
    */
   public static void drawCanvas() {
      short[] box = subMenuRect;
      TipPanel.drawFrame(0, box[0], box[1], box[2], box[3]);
      short[] arrow = arrowRect;
      BaseRes.drawPng(arrow[4], arrow[0], arrow[1], arrow[5]);
      CommandGroupTable.executeGroup("ChooseMenuSTR");
   }

   public static void init() {
      // Layout example: a panel at x 20, 600 wide gives a grid at x 45, 550 wide. With cells 80
      // wide, the six cells take 480 px, gapX is (550 - 480) / 7 = 10, and gridX is 45 + (550 - 50
      // - 480) / 2 = 55.
      short[] panel = DialogUi.getPanelRect();
      panelRect = panel;
      short[] grid = new short[4];
      grid[0] = (short) (panel[0] + 25);
      short panelTop = panel[1];
      int titleHeight = DialogUi.titleHeight;
      grid[1] = (short) (panelTop + titleHeight);
      short[] currentPanel = panelRect;
      grid[2] = (short) (currentPanel[2] - 50);
      // The grid height leaves space for the return button's height plus 25 px at the bottom of
      // the panel.
      grid[3] = (short) (currentPanel[3] - titleHeight - (TipDialog.getItemHeight(17) + 15 + 10));
      gridRect = grid;
      int resWidth = BaseRes.getResWidth(10174, 0);
      int resHeight = BaseRes.getResHeight(10174, 0);
      short[] currentGrid = gridRect;
      short gridWidth = currentGrid[2];
      int rowWidth = resWidth * 6;
      int columnGap = gapX = (gridWidth - rowWidth) / 7;
      gridX = currentGrid[0] + (currentGrid[2] - columnGap * 5 - rowWidth) / 2;
      short gridHeight = currentGrid[3];
      int columnHeight = resHeight * 2;
      // Rows work the same way: with a grid 300 high and cells 100 high, gapY is (300 - 200) / 3 =
      // 33, and gridY sits 33 px below the grid top, centring both rows and the one gap between
      // them.
      int rowGap = gapY = (gridHeight - columnHeight) / 3;
      gridY = currentGrid[1] + (currentGrid[3] - rowGap - columnHeight) / 2;
      String[] cmdNames = {"firstcmd_vip", "firstcmd_shangcheng", "firstcmd_junzhu", "firstcmd_junshi",
            "firstcmd_newzheng", "firstcmd_shichang", "firstcmd_zhangchang", "firstcmd_guojia", "firstcmd_shijiao",
            "firstcmd_renwu", "firstcmd_xitong", "firstcmd_fuwu"};
      // Every command group and command is dropped here, including any open sub menu; that is why
      // update checks for this group and calls init again when it is missing.
      CommandGroupTable.clearGroups();
      CommandTable.clearCommands();
      CommandGroupTable.addGroup("NewMenu_First_Cmd");
      // two rows of six commands
      for (int index = 0; index < 12; index++) {
         CommandTable.addCommandValues(cmdNames[index], resWidth, resHeight);
         // Command index maps to a cell by index % 6 for the column and index / 6 for the row;
         // index 8 lands in column 2 of the lower row.
         CommandGroupTable.addCommand("NewMenu_First_Cmd", cmdNames[index], gridX + index % 6 * (gapX + resWidth), gridY + index / 6 * (gapY + resHeight));
      }
      // The return command and the privacy link are added after the twelve grid commands, so
      // touches report them as 12 and 13.
      CommandTable.addCommand("firstcmd_return", 17, 2547, 2547);
      short[] returnPanel = panelRect;
      // The return button sits 25 px inside the panel's right edge and 15 px above its bottom
      // edge.
      int returnX = returnPanel[0] + returnPanel[2] - TipDialog.getItemWidth(17) - 25;
      short[] bottomPanel = panelRect;
      CommandGroupTable.addCommand("NewMenu_First_Cmd", "firstcmd_return", returnX, bottomPanel[1] + bottomPanel[3] - 15 - TipDialog.getItemHeight(17));
      int lineHeight = TipDialog.getItemHeight(17);
      int stringWidth = BasePaint.getStringWidth(Localizer.getText(3051, "di_\u9690\u79c1\u653f\u7b56", null));
      int fontHeight = BasePaint.getFontHeight();
      short[] privacyPanel = panelRect;
      // The privacy text is centred horizontally in the panel and centred vertically within the
      // return button's line height.
      int privacyX = privacyPanel[0] + (privacyPanel[2] - stringWidth) / 2;
      int privacyY = privacyPanel[1] + privacyPanel[3] - 15 - lineHeight + (lineHeight - fontHeight) / 2;
      privacyRect = new short[]{(short) privacyX, (short) privacyY, (short) stringWidth, (short) fontHeight};
      CommandTable.addCommandValues("firstcmd_privacy", stringWidth, fontHeight);
      CommandGroupTable.addCommand("NewMenu_First_Cmd", "firstcmd_privacy", privacyX, privacyY);
      // Closes any tip, confirm or help dialog and clears every overlay flag, so the menu starts
      // with nothing on top.
      TipDialog.cancelTip();
      TipDialog.setConfirmShowing(false);
      TipDialog.setHelpVisible(false);
      subMenuOpen = false;
      subMenuId = -1;
      reloginConfirm = false;
      splashConfirm = false;
      selectedCmd = -1;
      accountOpen = false;
      menuListOpen = false;
      expeditionOpen = false;
      itemOpen = false;
      accountBindOpen = false;
      treasureOpen = false;
      agreementOpen = false;
   }

   /**
    * Returns 0 when the menu should be left, through the return button or the TipPanel return
    * handling, and -1 while it stays. Only one handler runs per frame, chosen in the order of the
    * checks below.
    */
   public static int update() {
      // A page opened from this menu (mall, lord ...) clears every command group: back here, the
      // grid is laid out again.
      if (CommandGroupTable.indexOfGroup("NewMenu_First_Cmd") < 0) {
         init();
      }
      // The bulletin list this menu asked for (MenuScreen state 12) has come: LoginScreen2 sets
      // netPending on the reply in this scene, and menuListOpen shows the list.
      if (netPending) {
         netPending = false;
         menuListOpen = true;
      }
      // Each overlay's own update gets all input while its flag is set; a result of 0 closes the
      // overlay on this frame.
      if (accountOpen) {
         if (UiFactory.updateRecordPagebox() == 0) {
            accountOpen = false;
         }
         return -1;
      }
      if (expeditionOpen) {
         if (ExpeditionPanel.updateOpenFrame() == 0) {
            expeditionOpen = false;
         }
         return -1;
      }
      if (itemOpen) {
         if (ItemScreen.makeInput() == 0) {
            itemOpen = false;
         }
         return -1;
      }
      if (menuListOpen) {
         // The bulletin list has two states: 12 shows the list and 13 shows one entry's content.
         int state = MenuScreen.state;
         if (state == 12) {
            int result = MenuScreen.handleListTouch();
            if (result == 0) {
               String[] names = LoginScreen2.listIds;
               // Row position in the whole list is (currentPage - 1) * rowsPerPage + selectedRow;
               // page 2 with 5 rows per page and row 1 selected gives 6. That row's id is then
               // looked up by name to find its URL slot.
               int nameIndex = LoginScreen.indexOfString(names, names[(MenuScreen.currentPage - 1) * MenuScreen.rowsPerPage + MenuScreen.selectedRow]);
               String[] infos = LoginScreen2.listUrls;
               // With no URL stored yet, the entry's content is requested and a loading text is
               // shown. Otherwise the stored URL is shown at once. Both paths move to state 13.
               if (infos[nameIndex] == null) {
                  LoginScreen2.requestBulletinRead(LoginScreen2.listIds[(MenuScreen.currentPage - 1) * MenuScreen.rowsPerPage + MenuScreen.selectedRow]);
                  MenuScreen.state = 13;
                  DialogUi.drawHttpImageDialog(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null), (short) 8289, null, 0);
               } else {
                  DialogUi.drawHttpImageDialog(infos[nameIndex], (short) 8289, null, 0);
                  MenuScreen.state = 13;
               }
            } else if (result == 4) {
               MenuScreen.state = 0;
               menuListOpen = false;
            }
         } else if (state == 13 && DialogUi.updateHttpImageDialog() == 0) {
            MenuScreen.state = 12;
         }
         return -1;
      }
      if (accountBindOpen) {
         if (AccountBindScreen.update() == 0) {
            accountBindOpen = false;
         }
         return -1;
      }
      if (treasureOpen) {
         if (TreasureScreen.updateScreen() == 0) {
            treasureOpen = false;
         }
         return -1;
      }
      if (agreementOpen) {
         // Results 0 and 1 both close the agreement overlay; other results keep it open.
         int result = AgreementDialog.updateAgreementStage();
         if (result == 0) {
            agreementOpen = false;
         } else if (result == 1) {
            agreementOpen = false;
         }
         return -1;
      }
      if (TipDialog.isHelpVisible()) {
         // The help tip closes on any press action, since every action index is at least 0.
         if (TipDialog.getHelpPressAction() >= 0) {
            TipDialog.setHelpVisible(false);
         }
         return -1;
      }
      if (TipDialog.isConfirmShowing()) {
         if (reloginConfirm) {
            int choice = TipDialog.pollAction();
            // Yes restarts login: login data is reset, the menu module starts again, check-in
            // loading is flagged and the fief scene reloads before the dialogs are hidden. No only
            // clears the flag and closes the dialog.
            if (choice == 0) {
               TipDialog.showLoading(Localizer.getText(2291, "di_\u91cd\u5f55\u6e38\u620f", null));
               LoginScreen.resetConfig();
               LoginScreen2.clear();
               LoginScreen2.setPendingName("");
               GameFlow.startMenuModule();
               CheckinPage.loadPending = true;
               FiefScene.reloadScene();
               TipDialog.setConfirmShowing(false);
               TipDialog.setVisible(false);
            } else if (choice == 1) {
               reloginConfirm = false;
               TipDialog.setConfirmShowing(false);
            }
         } else if (splashConfirm) {
            int choice = TipDialog.pollAction();
            if (choice == 0) {
               TipDialog.setConfirmShowing(false);
               SplashScreen.checkChannel();
            } else if (choice == 1) {
               splashConfirm = false;
               TipDialog.setConfirmShowing(false);
            }
         } else if (TipDialog.pollAction() >= 0) {
            TipDialog.setConfirmShowing(false);
         }
         return -1;
      }
      if (subMenuOpen) {
         // A result of 100 closes the sub menu, and any other index runs that item. A release
         // anywhere on the screen then closes the sub menu as well, including the release of the
         // touch that chose an item.
         int touched = getSubMenuTouch();
         if (touched == 100) {
            subMenuOpen = false;
            selectedCmd = -1;
         } else if (touched >= 0) {
            onSubMenuItem(touched);
         }
         if (TipPanel.isReleasedIn(0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())) {
            subMenuOpen = false;
            selectedCmd = -1;
         }
         return -1;
      }
      // A 0 from TipPanel's return handling leaves the menu before the grid gets the touch.
      if (TipPanel.handleReturnButton() == 0) {
         return 0;
      }
      int touched = CommandGroupTable.handleTouch("NewMenu_First_Cmd");
      if (touched >= 0) {
         // Command 0 sends a VIP info request instead of opening a sub menu.
         if (touched == 0) {
            ActivityPanel.requestVipInfo(1);
            BaseInput.clearState();
         } else {
            // 12 is the return command, 13 the privacy link
            if (touched == 12) {
               return 0;
            }
            if (touched == 13) {
               AgreementDialog.startProtocol(1, 1, true, false);
               agreementOpen = true;
            } else {
               // Any earlier sub menu group is removed before the new one is built.
               CommandGroupTable.removeGroup("ChooseMenuSTR", true);
               // Command 11 shows four entries on the Windows Phone platform, and six entries,
               // with 12496 at position 4, on the configurations matched here. Command 10 shows
               // only its first three entries when the platform starts with "gbsglm". Every other
               // command uses its subMenuItems row.
               if (touched == 11 && LoginScreen2.isWindowsPhonePlatform()) {
                  openSubMenu((byte) touched, new short[]{10340, 10342, 10343, 10341});
               } else {
                  short[] items = subMenuItems[touched];
                  short[] serviceItems = touched == 11 && (GameConfig.getPlatform().startsWith("g139") || GameConfig.getChannelId().startsWith("gamebox")
                        || GameConfig.getPlatform().startsWith("gamebox") || GameConfig.getPlatform().startsWith("appstore")
                        || GameConfig.getChannelId().startsWith("appstore") || GameConfig.getChannelId().startsWith("FanTi"))
                        ? new short[]{10340, 10342, 10343, 10341, 12496, 10344} : items;
                  openSubMenu((byte) touched, touched == 10 && GameConfig.getPlatform().startsWith("gbsglm") ? new short[]{10335, 10336, 10337} : serviceItems);
               }
               selectedCmd = touched;
            }
         }
      } else {
         // Without a touch, the highlight follows the command table's current selection, but only
         // while that selection lies in this menu's group.
         selectedCmd = CommandGroupTable.getSelectedIndex();
         String group = CommandGroupTable.getSelectedGroup();
         if (group == null || !group.equals("NewMenu_First_Cmd")) {
            selectedCmd = -1;
         }
      }
      return -1;
   }

   /**
    * Returns the 0-based index of the touched sub menu command, or -1 when none was touched. Index
    * 0 is the first item because openSubMenu adds the items in order.
    */
   public static int getSubMenuTouch() {
      int touched = CommandGroupTable.handleTouch("ChooseMenuSTR");
      if (touched >= 0) {
         return touched;
      }
      return -1;
   }

   public static void draw() {
      short[] panel = panelRect;
      TipDialog.drawFrame(panel[0], panel[1], panel[2], panel[3], 10188);
      short[] grid = gridRect;
      DialogUi.drawInnerFrame(grid[0], grid[1], grid[2], grid[3]);
      CommandGroupTable.executeGroup("NewMenu_First_Cmd");
      // icons and labels share the command indices: entries 0-5 belong to the upper row and 6-11
      // to the lower row.
      short[] icons = {8586, 8604, 8599, 8590, 8611, 8592, 8615, 8625, 8621, 8594, 8596, 10173};
      short[] labels = {10176, 10177, 10178, 10179, 10180, 10181, 10351, 10183, 10184, 10185, 10187, 10186};
      int resWidth = BaseRes.getResWidth(10174, 0);
      int resHeight = BaseRes.getResHeight(10174, 0);
      int iconHeight = BaseRes.getResHeight(icons[0], 0);
      // Icons are inset by half the width difference between the cell image and image 10173, on
      // both the left and the top. labelGap splits the height left under the icon and label in
      // two, and labels are then drawn 10 px higher.
      int margin = (BaseRes.getResWidth(10174, 0) - BaseRes.getResWidth(10173, 0)) / 2;
      int labelGap = (BaseRes.getResHeight(10174, 0) - iconHeight - margin - BaseRes.getResHeight(labels[0], 0)) / 2;
      // Each pass draws the upper-row cell for column and the lower-row cell for column + 6.
      for (int column = 0; column < 6; column++) {
         // upper row
         if (selectedCmd == column) {
            // A selected cell draws image 10175 centred horizontally in the cell instead of the
            // plain cell image.
            BaseRes.drawPng(10175, gridX + column * resWidth + gapX * column + (resWidth - BaseRes.getResWidth(10175, 0)) / 2,
                  gridY, 0);
         } else {
            BaseRes.drawPng(10174, gridX + column * resWidth + gapX * column, gridY, 0);
         }
         short icon = icons[column];
         int left = gridX;
         int offsetX = column * resWidth;
         BaseRes.drawPng(icon, left + offsetX + gapX * column + margin, gridY + margin + 0, 0);
         BaseRes.drawPng(labels[column], gridX + offsetX + gapX * column + (resWidth - BaseRes.getResWidth(labels[column], 0)) / 2,
               gridY + margin + iconHeight + labelGap + 0 - 10, 0);
         // lower row
         int selected = selectedCmd;
         int lower = column + 6;
         if (selected == lower) {
            BaseRes.drawPng(10175, gridX + offsetX + gapX * column + (resWidth - BaseRes.getResWidth(10175, 0)) / 2,
                  gridY + gapY + resHeight, 0);
         } else {
            BaseRes.drawPng(10174, gridX + offsetX + gapX * column, gridY + gapY + resHeight, 0);
         }
         BaseRes.drawPng(icons[lower], gridX + offsetX + gapX * column + margin, gridY + gapY + resHeight + margin + 0, 0);
         BaseRes.drawPng(labels[lower], gridX + offsetX + gapX * column + (resWidth - BaseRes.getResWidth(labels[lower], 0)) / 2,
               gridY + gapY + resHeight + margin + iconHeight + labelGap + 0 - 10, 0);
      }
      String privacy = Localizer.getText(3051, "di_\u9690\u79c1\u653f\u7b56", null);
      short[] rect = privacyRect;
      short textX = rect[0];
      short textY = rect[1];
      short textWidth = rect[2];
      short textHeight = rect[3];
      // The privacy text is drawn white (0xFFFFFF) and underlined in black one text height below
      // its top.
      TipDialog.drawText(privacy, textX, textY, 16777215, 0, 0);
      BasePaint.setColor(0);
      // underline the privacy link
      int lineY = textY + textHeight;
      BasePaint.drawLine(textX, lineY, textWidth + textX, lineY);
      // Overlays are painted after the menu and in this order, so later ones cover earlier ones;
      // the confirm tip comes last and is always on top.
      if (accountOpen) {
         UiFactory.paint();
      }
      if (expeditionOpen) {
         ExpeditionPanel.drawOpenFrame();
      }
      if (itemOpen) {
         ItemScreen.draw();
      }
      if (subMenuOpen) {
         drawCanvas();
      }
      if (menuListOpen) {
         int state = MenuScreen.state;
         if (state == 12) {
            MenuScreen.drawList();
         } else if (state == 13) {
            DialogUi.paintHttpImageDialog();
         }
      }
      if (accountBindOpen) {
         AccountBindScreen.render();
      }
      if (treasureOpen) {
         TreasureScreen.draw();
      }
      if (agreementOpen) {
         AgreementDialog.runStage();
      }
      if (TipDialog.isHelpVisible()) {
         TipDialog.paint();
      }
      if (TipDialog.confirmVisible) {
         TipDialog.drawTip();
      }
   }

   /**
    * Builds the sub menu for command menuId: a box beside the command, an arrow pointing at it,
    * and the "ChooseMenuSTR" group with one command per item. It then sets subMenuOpen so update
    * sends touches here.
    */
   public static void openSubMenu(byte menuId, short[] items) {
      subMenuId = menuId;
      int resWidth = BaseRes.getResWidth(10174, 0);
      int resHeight = BaseRes.getResHeight(10174, 0);
      int textWidth = TipDialog.getItemWidth(23);
      int textHeight = TipDialog.getItemHeight(23);
      short[] box = new short[4];
      subMenuRect = box;
      // Width is the item text width plus 40. Height is count * (textHeight + 15) + 35; five items
      // with a text height of 20 give 5 * 35 + 35 = 210.
      box[2] = (short) (40 + textWidth);
      int count = items.length;
      int rowHeight = textHeight + 15;
      box[3] = (short) (count * rowHeight + 15 + 20);
      // x, y, width, height, image, transform
      short[] arrow = new short[6];
      arrowRect = arrow;
      arrow[4] = 10201;
      arrow[2] = (short) BaseRes.getResWidth(arrow[4], 0);
      arrow[3] = (short) BaseRes.getResHeight(arrow[4], 0);
      // Columns 0-4 put the box where the next cell starts, with the arrow centred in the gap
      // before it and drawn with transform 2. Column 5 puts the box left of the command, with
      // transform 0.
      int column = menuId % 6;
      if (column < 5) {
         // box to the right of the command, arrow mirrored
         box[0] = (short) (gridX + (column + 1) * (resWidth + gapX));
         arrow[0] = (short) (box[0] - (gapX + arrow[2]) / 2);
         arrow[5] = 2;
         // Upper-row boxes hang just below the panel title, and lower-row boxes sit 10 px above
         // the panel bottom. The arrow is centred on the command's row.
         if (menuId < 6) {
            box[1] = (short) (panelRect[1] + TipPanel.getTitleHeight(0));
            arrow[1] = (short) (gridY + (resHeight - arrow[3]) / 2);
         } else {
            box[1] = (short) (panelRect[1] + panelRect[3] - box[3] - 10);
            arrow[1] = (short) (gridY + resHeight + gapY + (resHeight - arrow[3]) / 2);
         }
      } else {
         // last column: box to the left of the command
         box[0] = (short) (gridX + column * (resWidth + gapX) - gapX - box[2]);
         arrow[0] = (short) (box[0] + box[2] + (gapX - arrow[2]) / 2);
         arrow[5] = 0;
         if (menuId < 6) {
            box[1] = (short) (panelRect[1] + TipPanel.getTitleHeight(0));
            arrow[1] = (short) (gridY + (resHeight - arrow[3]) / 2);
         } else {
            box[1] = (short) (panelRect[1] + panelRect[3] - box[3] - 10);
            arrow[1] = (short) (gridY + resHeight + gapY + (resHeight - arrow[3]) / 2);
         }
      }
      // Removes the old group and the old commands named 1..n, where n is the new item count,
      // before new commands with the same names are added.
      CommandGroupTable.removeGroup("ChooseMenuSTR", true);
      for (int number = 1; number <= items.length; number++) {
         CommandTable.removeCommand("ChooseMenuSTR" + number);
      }
      // The arrow is lifted 10 px after its row position is worked out.
      arrowRect[1] -= 10;
      // Item commands are added only when addGroup returns 0.
      if (CommandGroupTable.addGroup("ChooseMenuSTR") == 0) {
         for (int number = 1; number <= items.length; number++) {
            if (number == 0) {
               CommandTable.addCommand("ChooseMenuSTR0", 23, 10345, 10345);
               CommandGroupTable.addCommand("ChooseMenuSTR", "ChooseMenuSTR0", box[0] + 20, box[1] - 10 + box[3] - 15 - textHeight);
            } else {
               String name = "ChooseMenuSTR" + number;
               int itemIndex = number - 1;
               CommandTable.addCommand(name, 23, items[itemIndex], items[itemIndex]);
               // Item n is drawn 25 px below the box top plus n rows; with a row height of 35,
               // item 2 sits at box top + 95.
               CommandGroupTable.addCommand("ChooseMenuSTR", "ChooseMenuSTR" + number, box[0] + 20, box[1] + 10 + 15 + itemIndex * rowHeight);
            }
         }
      }
      subMenuOpen = true;
   }

   // members LoginScreen2 uses
   /** Set by LoginScreen2 when the bulletin list reply reaches scene 84; update opens the list. */
   public static boolean netPending;
   // end of members LoginScreen2 uses
}
