package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.StateStore;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import app.AppConfig;
import app.ui2.RolePanel;
import app.ui2.TaskPage;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.extAPI.Nine1API;

public class BuildPanel {
   public static byte panelType = -1;
   public static int selectedIndex = -1;
   public static int cityLevel = -1;
   public static String[] lines;
   // Backtick-separated "status`level`id" text shown under the description
   public static String pendingText;
   public static String[] fields;
   public static short panelWidth;
   /**
    * One row per panelType. Each entry is a building code, and its index picks the matching
    * textTable entry.
    */
   public static short[][] optionTable = new short[][]{{0, 1, 2, 3, 4, 5, 6, 8, -1}, {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}};
   public static short panelHeight = -1;
   public static short[] panelRect = null;
   public static byte anchorFlags = 0;
   public static boolean animating = false;
   public static long startTime = -1L;
   public static boolean visible = false;
   public static short[] closeRect = null;
   public static short[] infoRect = null;
   public static short[][] listRects = null;
   public static String[][][] textTable = new String[][][]{
      {
         {Localizer.getText(973, "di_大厅", null), Localizer.getText(974, "di_封地内政水平标志", null), Localizer.getText(975, "di_提升大厅提高铜钱", null), Localizer.getText(976, "di_大厅是建筑等级前提", null)},
         {Localizer.getText(977, "di_提升房屋", null), Localizer.getText(978, "di_提高军队容量", null), Localizer.getText(979, "di_提升房屋扩大兵力", null)},
         {Localizer.getText(980, "di_农场", null), Localizer.getText(981, "di_提高粮食产量", null), Localizer.getText(982, "di_提升农场提高产量", null)},
         {Localizer.getText(804, "di_书院", null), Localizer.getText(983, "di_升级科技场所", null), Localizer.getText(984, "di_个人科技影响战力", null), Localizer.getText(985, "di_不要忽视科技重要性", null)},
         {Localizer.getText(986, "di_步兵营", null), Localizer.getText(987, "di_招募步兵产所", null), Localizer.getText(988, "di_提升步兵营招募高级兵", null)},
         {Localizer.getText(989, "di_弓兵营", null), Localizer.getText(990, "di_招募弓兵场所", null), Localizer.getText(991, "di_提升弓兵营招募高级兵", null)},
         {Localizer.getText(992, "di_战车营", null), Localizer.getText(993, "di_战车营1", null), Localizer.getText(994, "di_战车营2", null)},
         {Localizer.getText(995, "di_骑兵营", null), Localizer.getText(996, "di_骑兵营1", null), Localizer.getText(997, "di_骑兵营2", null)},
         {Localizer.getText(727, "di_基地放弃", null), Localizer.getText(998, "di_骑兵营3", null), Localizer.getText(999, "di_多造农场提升粮食", null), Localizer.getText(1000, "di_农场1", null), Localizer.getText(1001, "di_农场2", null)}
      },
      {
         {Localizer.getText(1002, "di_铁匠铺", null), Localizer.getText(1003, "di_铁匠铺1", null) + "," + Localizer.getText(1004, "di_铁匠铺2", null), Localizer.getText(1005, "di_铁匠铺3", null)},
         {Localizer.getText(1972, "di_标题市场", null), Localizer.getText(1006, "di_市场1", null), Localizer.getText(1007, "di_市场2", null)},
         {Localizer.getText(1008, "di_酒馆", null), Localizer.getText(1009, "di_酒馆1", null), Localizer.getText(1010, "di_酒馆3", null), Localizer.getText(1011, "di_酒馆4", null)},
         {Localizer.getText(1012, "di_统帅营", null), Localizer.getText(1013, "di_统帅营1", null), Localizer.getText(1014, "di_统帅营2", null)},
         {Localizer.getText(1015, "di_告示栏", null), Localizer.getText(1016, "di_告示栏1", null), Localizer.getText(1017, "di_告示栏2", null), Localizer.getText(1018, "di_告示栏3", null)},
         {Localizer.getText(1019, "di_俘虏营", null), Localizer.getText(1020, "di_俘虏营1", null), Localizer.getText(1021, "di_俘虏营2", null), Localizer.getText(1022, "di_俘虏营3", null)},
         {Localizer.getText(1023, "di_伤兵营", null), Localizer.getText(1024, "di_伤兵营1", null), Localizer.getText(1025, "di_伤兵营2", null), Localizer.getText(1026, "di_伤兵营3", null)},
         {Localizer.getText(1027, "di_校场", null), Localizer.getText(1028, "di_校场1", null), Localizer.getText(1029, "di_校场2", null)},
         {Localizer.getText(1030, "di_驿站", null), Localizer.getText(1031, "di_驿站1", null), Localizer.getText(1032, "di_驿站2", null)},
         {Localizer.getText(1033, "di_烽火台", null), Localizer.getText(1034, "di_烽火台1", null), Localizer.getText(1035, "di_烽火台2", null), Localizer.getText(1036, "di_烽火台3", null)}
      }
   };

   public static boolean open(int i, int i2, String str, int i3, int i4) {
      if (i < 0 && i >= 2 || !isOutsidePanel(i3, i4) || ExpeditionGuide.stage == 0) {
         return false;
      } else {
         int i5 = -1;

         // Maps the building code i2 to its position in optionTable[i]. That position also selects
         // the text row in textTable, so both tables must stay in the same order.
         for (int i6 = 0; i6 < optionTable[i].length; i6++) {
            if (optionTable[i][i6] == i2) {
               i5 = i6;
               break;
            }
         }

         // A code that is absent from the row leaves the panel untouched and returns false.
         if (i5 >= 0) {
            // activate() clears lines, pendingText and panelRect, so it must run before they are
            // assigned below.
            activate();
            panelType = (byte)i;
            selectedIndex = i5;
            lines = textTable[panelType][i5];
            pendingText = str;
            cityLevel = i2;
            // Layout reads lines and pendingText, so it runs only after both are set.
            layoutPanel(i3, i4);
            return true;
         } else {
            return false;
         }
      }
   }

   public static boolean isVisible() {
      return visible;
   }

   public static void updateAnimation() {
      if (!visible) {
         return;
      }

      // Grows at most once per call, and only after 30ms have passed since startTime.
      if (animating && GameFlow.currentTimeMs() - startTime >= 30L) {
         short[] rect = panelRect;
         // Width grows 25px per step and height grows a tenth of panelHeight per step. For
         // example, with panelHeight 110, height reaches 110 after 10 steps. Width passes 255
         // after 11 steps and is clamped.
         rect[2] += 25;
         rect = panelRect;
         rect[3] += panelHeight / 10;
         // Animation stops only when both dimensions have reached their targets. They are then
         // snapped to the exact target values.
         if (panelRect[2] >= 255 && panelRect[3] >= panelHeight) {
            panelRect[2] = 255;
            panelRect[3] = panelHeight;
            animating = false;
            startTime = -1L;
         }
      }
   }

   public static void hide() {
      visible = false;
      lines = null;
      pendingText = null;
      panelRect = null;
   }

   public static void activate() {
      lines = null;
      pendingText = null;
      panelRect = null;
      visible = true;
   }

   public static int drawStatus(int x, int i, int width) {
      // Without status text the y position is returned unchanged and nothing is drawn.
      if (pendingText == null) {
         return i;
      }

      if (fields != null
         && fields.length >= 3
         && BaseUtil.isDigital(fields[0])
         && BaseUtil.isDigital(fields[1])
         && BaseUtil.isDigital(fields[2])) {
         int status = BaseUtil.intValue(fields[0]);
         int idx = BaseUtil.intValue(fields[1]);
         long id = BaseUtil.longValue(fields[2]);
         String statusDesc = "";
         // Status 0 draws an empty status string but still advances by one row.
         if (status == 0) {
            statusDesc = "";
         } else if (status == 1) {
            // The slot size is treated as the highest level, so an index at or beyond it counts as
            // maxed.
            if (idx >= StateStore.maxLevel(id, cityLevel)) {
               statusDesc = Localizer.getText(1037, "di_已达最高", null);
            } else {
               statusDesc = Localizer.getText(1038, "di_下级需要", null);
            }
         } else if (status == 2) {
            statusDesc = Localizer.getText(1039, "di_建筑升级", null);
         } else if (status == 3) {
            statusDesc = Localizer.getText(1040, "di_建筑拆除", null);
         }

         TipDialog.drawColoredString(statusDesc, x + 10, i, 0, 15125826);
         // Each status row advances by the font height plus 2px, the same step drawLines uses.
         int nextY = i + BasePaint.getFontHeight() + 2;
         if (status == 1 && idx < StateStore.maxLevel(id, cityLevel)) {
            // The cost shown is for the next level, idx + 1, in coins followed by grain.
            String upgradeCost = Localizer.getText(1919, "di_标题铜钱", null) + "x" + StateStore.costByCode(cityLevel, idx + 1) + "  ";
            upgradeCost = upgradeCost + Localizer.getText(1918, "di_标题粮食", null) + "x" + StateStore.levelByCode(cityLevel, idx + 1);
            TipDialog.drawColoredString(upgradeCost, 10 + x, nextY, 0, 15125826);
            nextY += BasePaint.getFontHeight() + 2;
         }

         return nextY;
      } else {
         return i;
      }
   }

   public static void layoutPanel(int touchX, int touchY) {
      // With null or empty text, fields keeps whatever value it had before.
      if (pendingText != null && !pendingText.equals("")) {
         fields = ExtAPI.split(pendingText, "`", true);
      }

      byte extraRows;
      short spacing;
      if (panelType != 1) {
         if (fields != null && fields.length >= 3 && BaseUtil.isDigital(fields[0]) && BaseUtil.isDigital(fields[1]) && BaseUtil.isDigital(fields[2])) {
            int status = BaseUtil.intValue(fields[0]);
            int index = BaseUtil.intValue(fields[1]);
            long levelId = BaseUtil.longValue(fields[2]);
            if (status == 0) {
               extraRows = 0;
               spacing = 2;
            } else {
               // Status 1 below the top level needs two rows, one for the status and one for the
               // cost line that drawStatus adds. Every other nonzero status needs one row.
               extraRows = (byte)(status == 1 && index < StateStore.maxLevel(levelId, cityLevel) ? 2 : 1);
               spacing = 3;
            }
         } else {
            // When the status text is not three numeric fields, two rows are still reserved.
            extraRows = 2;
            spacing = 3;
         }
      } else {
         extraRows = 0;
         spacing = 2;
      }

      short padding = 10;
      // Height is two 10px paddings, 14px per text row and 10px per spacing step beyond the first.
      // For example, 3 lines, 2 extra rows and spacing 3 give 10 + 5*14 + 10 + 20 = 110.
      panelHeight = (short) (padding + (lines.length + extraRows) * 14 + padding + (spacing - 1) * 10);
      panelRect = new short[]{(short)touchX, (short)touchY, 255, panelHeight};
      anchorFlags = 0;
      // Touches in the right third make the panel open leftwards from the touch point.
      if (touchX > DialogUi.screenWidth * 2 / 3) {
         anchorFlags = (byte)(anchorFlags | 1);
      }

      // Touches in the top third make the panel open downwards instead of upwards.
      if (touchY < DialogUi.screenHeight / 3) {
         anchorFlags = (byte)(anchorFlags | 2);
      }

      animating = false;
      if (false) {
         startTime = GameFlow.currentTimeMs();
         panelRect[2] = 0;
         panelRect[3] = 0;
      }
   }

   public static int measureRowHeight(int x, int y, int height) {
      return y + 2 + BasePaint.getFontHeight();
   }

   // True when the touch point lies outside every reserved screen region
   public static boolean isOutsidePanel(int touchX, int touchY) {
      // On any other platform form this returns false, so open() never shows the panel.
      if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
         // The regions are built once and cached. Only closeRect's width and infoRect's height are
         // refreshed on each call.
         if (closeRect == null) {
            closeRect = new short[]{0, 0, panelWidth, (short)BaseRes.getResHeight(7776, 0)};
         }

         if (infoRect == null) {
            infoRect = new short[]{
               (short)(DialogUi.screenWidth - BaseRes.getResWidth(7774, 0)),
               0,
               (short)BaseRes.getResWidth(7774, 0),
               0
            };
         }

         // listRects stays null until MapView.cellRects exists, and those checks are skipped
         // until then.
         if (listRects == null && MapView.cellRects != null) {
            listRects = new short[2][];
            // The first list region starts 50px left of its cell and extends to the right and
            // bottom screen edges.
            listRects[0] = new short[]{
               (short)(MapView.cellRects[0][0] - 50),
               MapView.cellRects[0][1],
               (short)(DialogUi.screenWidth - (MapView.cellRects[0][0] - 50)),
               (short)(DialogUi.screenHeight - MapView.cellRects[0][1])
            };
            listRects[1] = new short[]{
               MapView.cellRects[1][0],
               MapView.cellRects[1][1],
               (short)(DialogUi.screenWidth - MapView.cellRects[1][0]),
               (short)(DialogUi.screenHeight - MapView.cellRects[1][1])
            };
         }

         // The info region covers both resource heights, plus 100px while MapView.inBattle is set.
         int closeY = BaseRes.getResHeight(7774, 0) + BaseRes.getResHeight(8067, 0) + (MapView.inBattle ? 100 : 0);
         closeRect[2] = panelWidth;
         infoRect[3] = (short)closeY;
         if (touchX >= closeRect[0] && touchX <= closeRect[0] + closeRect[2] && touchY >= closeRect[1] && touchY <= closeRect[1] + closeRect[3]) {
            return false;
         }

         if (touchX >= infoRect[0] && touchX <= infoRect[0] + infoRect[2] && touchY >= infoRect[1] && touchY <= infoRect[1] + infoRect[3]) {
            return false;
         }

         if (listRects != null
            && touchX >= listRects[0][0]
            && touchX <= listRects[0][0] + listRects[0][2]
            && touchY >= listRects[0][1]
            && touchY <= listRects[0][1] + listRects[0][3]) {
            return false;
         }

         if (listRects != null
            && touchX >= listRects[1][0]
            && touchX <= listRects[1][0] + listRects[1][2]
            && touchY >= listRects[1][1]
            && touchY <= listRects[1][1] + listRects[1][3]) {
            return false;
         }

         // Outside all reserved regions, the touch must still fall outside the chat area to count.
         return touchX < 0
               || touchX > ChatPanel.panelWidth
               || touchY < ChatPanel.panelY2
               || touchY > DialogUi.screenHeight;
      } else {
         return false;
      }
   }

   public static void draw() {
      if (!visible) {
         return;
      }

      BasePaint.setFont(-1, DialogUi.smallFontSize);
      int x1 = panelRect[0];
      // By default the panel sits above the touch point, so its bottom edge is at the touch y.
      int y1 = panelRect[1] - panelRect[3];
      int width = panelRect[2];
      int height = panelRect[3];
      if ((anchorFlags & 1) == 1) {
         x1 = panelRect[0] - panelRect[2];
      }

      if ((anchorFlags & 2) == 2) {
         y1 = panelRect[1];
      }

      BasePaint.fillAlphaRect(207930, 65, x1, y1, width, height);
      BasePaint.setColor(0);
      BasePaint.drawRect(x1, y1, width, height);
      // While the panel is still growing, only the background and border are drawn.
      if (animating) {
         return;
      }

      int drawY = y1 + 10;
      int contentHeight = drawLines(x1, drawY, width);
      // Only panelType 0 has a status block below the description.
      if (panelType == 0) {
         drawStatus(x1, contentHeight, width);
      } else {
         measureRowHeight(x1, contentHeight, width);
      }

      BasePaint.resetDefaultFont();
   }

   public static int drawLines(int x, int y, int width) {
      for (int i = 0; i < lines.length; i++) {
         if (i == 0) {
            TipDialog.drawColoredString(lines[0], 10 + x, y, 0, 13394637);
            // Draws a divider bar just under the title row.
            TipDialog.drawSpriteBar(10 + x, DialogUi.fontHeight + y + 10 - 2 - 7, 10, width - 20, false);
            // The title row gets an extra 10px below it for the divider.
            y += 10;
         } else if (i == 1) {
            TipDialog.drawColoredString(lines[0], 10 + x, y, 0, 12829635);
            int textX = 10 + x + BasePaint.getStringWidth(lines[0]);
            TipDialog.drawColoredString(lines[i], textX, y, 0, 12829635);
         } else {
            TipDialog.drawColoredString(lines[i], x + 10, y, 0, 12829635);
         }

         y += BasePaint.getFontHeight() + 2;
      }

      // Adds a trailing 10px, matching the bottom padding used in layoutPanel.
      return y + 10;
   }

   // members LoginScreen uses (the world map's view is MapView; ui-city-battle's answer, 17:29)
   /** Scrolls the world map so that its top-left corner is at (x, y). */
   public static void scrollViewTo(int x, int y) {
      MapView.setMapOffset(x, y);
      BaseRes.setMapOffX(MapView.mapName, x);
      BaseRes.setMapOffY(MapView.mapName, y);
      MapView.saveViewOffset(x, y); // the map data there (4104 kind 1), which MapView.handleMapData reads
   }

   /** Country name -> flag code, as TopListScreen reads it from MapView. */
   public static short getCountryIcon(String name) {
      return MapView.getCountryCode(name);
   }
   // end of members LoginScreen uses
   // members LoginScreen2 uses
   /** Country name -> flag code (the world map's table), as TopListScreen reads it. */
   public static short getFlagId(String name) {
      return MapView.getCountryCode(name);
   }
   // end of members LoginScreen2 uses
   // members LoadScreen uses
   /**
    * Entering scene 6 (the world map): the map's cells and tables are cleared so it reloads; the
    * world map is made where it is not there (centred on the player's first record, as the login
    * does), and its map data and its cities are asked for.
    */
   public static void reset() {
      MapView.resetState();
      if (BaseRes.getMapW(MapView.mapName) == 0) {
         BaseRes.newMap(MapView.mapName, WORLD_MAP_RES, 0, 0);
         LoginScreen.centerMapView();
      } else {
         scrollViewTo(MapView.mapOffsetX, MapView.mapOffsetY);
      }
      // the cities after the map data: their arrival (flushCitys) ends the map's reset (autoFlag)
      app.net.PacketBuffer.add(CityCommands.WORLD_CITIES, new byte[0]);
   }

   /** The world map's surface, which the map data fills rect by rect: no first-commit line names it. */
   public static final int WORLD_MAP_RES = 3600;
   // end of members LoadScreen uses

   // members BattleScreen uses
   // BattleScreen's team screen goes to and draws behind it scene 6, the world map, under this
   // name: open() is what every other caller does before setCurrentScene(6) (MapView.returnToMap),
   // update() is scene 6's draw as GameFlow dispatches it, refreshCells() the per-frame reset of
   // the map's action layer that scene 6's tick (MapView.updateForceScreen) runs before it.
   public static void open() {
      MapView.returnToMap();
   }

   public static void update() {
      MapView.update();
   }

   public static void refreshCells() {
      BaseRes.resetLayer(MapView.mapName);
   }
   // end of members BattleScreen uses

   // members CityPanel and LoginScreen use (city, shift 2)
   /**
    * The world map's focus cell (MapView.focusX/focusY, which its small map marks), from a point
    * in map pixels: a cell is 64 pixels, as LoginScreen.centerMapView scales records into pixels.
    */
   public static void setFocusPoint(int x, int y) {
      MapView.focusX = (short)(x / 64);
      MapView.focusY = (short)(y / 64);
   }

   /** Per-frame step of the building popup (its opening animation), as CityPanel's role tab runs it. */
   public static void updatePopupState() {
      updateAnimation();
   }

   /** CityPanel's role tab shows no building popup: one left open from the fief is closed. */
   public static void resetPopupList() {
      hide();
   }
   // end of members CityPanel and LoginScreen use
}
