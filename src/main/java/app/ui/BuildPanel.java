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
   public static short[] cityLevels;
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
            if (idx >= StateStore.getSlotSize(id, cityLevel)) {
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
         if (status == 1 && idx < StateStore.getSlotSize(id, cityLevel)) {
            // The cost shown is for the next level, idx + 1, in coins followed by grain.
            String upgradeCost = Localizer.getText(1919, "di_标题铜钱", null) + "x" + StateStore.getLevelCost(cityLevel, idx + 1) + "  ";
            upgradeCost = upgradeCost + Localizer.getText(1918, "di_标题粮食", null) + "x" + StateStore.getPageLevelByIndex(cityLevel, idx + 1);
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
               extraRows = (byte)(status == 1 && index < StateStore.getSlotSize(levelId, cityLevel) ? 2 : 1);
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

         // listRects stays null until MapView.touchCells exists, and those checks are skipped
         // until then.
         if (listRects == null && MapView.touchCells != null) {
            listRects = new short[2][];
            // The first list region starts 50px left of its cell and extends to the right and
            // bottom screen edges.
            listRects[0] = new short[]{
               (short)(MapView.touchCells[0][0] - 50),
               MapView.touchCells[0][1],
               (short)(DialogUi.screenWidth - (MapView.touchCells[0][0] - 50)),
               (short)(DialogUi.screenHeight - MapView.touchCells[0][1])
            };
            listRects[1] = new short[]{
               MapView.touchCells[1][0],
               MapView.touchCells[1][1],
               (short)(DialogUi.screenWidth - MapView.touchCells[1][0]),
               (short)(DialogUi.screenHeight - MapView.touchCells[1][1])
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
    public static byte[] cityOwnerFlag;
    public static String[] cityTitle;
    public static String[] cityNote;
    public static int selectedCity;
    public static int[][] cityResources;
    public static int selectedRow;
    public static short[][] cityMarks;
    public static int scrollX;
    public static int[][] cityTroops;
    public static int scrollY;
    public static int[][] cityDefense;
    public static boolean[] cityHighlighted;
    public static long[] cityTime;
    public static int[][] cityExtra;
    public static boolean musicEnabled;
    public static int inputMode;
    public static short[] focusCity;
    public static int focusIndex;
    public static int mapState;
    public static int titleMode;
    public static boolean mapReset;
    public static byte[][] popupItemStates;
    public static byte[] popupKinds;
    public static byte[] pendingMapData;
    public static short[][] popupRects;
    public static byte[] mapCacheData;
    public static byte[][] popupRanges;
    public static byte[] cityData;
    public static boolean compactTop;
    public static int screenSetting;
    public static int touchSetting;
    public static int mapOffsetX;
    public static int mapOffsetY;
    public static long[] cityIds;
    public static short[][] cityPositions;
    public static byte[][] cityParts;
    public static int sideButtonWidth;
    public static String[] cityNames;
    public static int menuTop;
    public static int sideButtonHeight;
    public static byte[] cityIcon;
    public static int menuButtonWidth;
    public static int sideButtonX;
    public static byte[] cityKind;
    public static int menuButtonHeight;
    public static int sideButtonY;
    public static byte[] cityRank;
    public static byte[] cityStatus;
    public static String[] cityOwner;
    static int screenWidth  = BaseUtil.getScreenW();
    static int screenHeight = BaseUtil.getScreenH();
    public static String mapName;
    public static int cellWidth;
    public static int cellHeight;
    public static int maxCitys;
    public static long lastTouchTime;
    public static short[] menuResIds;
    public static int frameCount;
    public static int topOffset;
    public static int[] cellSizes2;
    public static int dragX;
    public static int dragY;
    public static int dragState;
    public static boolean keyHintsEnabled;
    public static boolean showList;
    public static boolean touchMenu;
    public static String bgSprite;
    public static int[] menuKeys;
    public static int menuLeft;
    public static int menuGap;
    public static int topMargin;
    public static int curPopup;
    public static String[][] popupItems;
    public static short lineHeight;
    public static short popupWidth;
    public static boolean mapLoaded;
    public static String sideSprite;
    public static short headerResId;
    public static short footerResId;

    /**
     * 解析 {@link #cityData} 中的城池数据，清除不在地图缓存区域内的城池，
     * 并在需要时重新定位当前焦点城池。
     */
    public static void flushCitys()
    {
        // Without city data nothing is cleared, parsed or refocused; the earlier city table stays
        // as it was.
        byte[] data = cityData;
        if(data == null)
        {
            return;
        }
        short[][] cacheRects = BaseRes.getBufferMapCacheRects(mapName);
        // The parallel city arrays are allocated once, sized by maxCitys, and reused on every
        // later call. A change to maxCitys after the first call has no effect on their length.
        if(cityPositions == null)
        {
            int max = maxCitys;
            cityIds = new long[max];
            cityPositions = new short[max][];
            cityParts = new byte[max][];
            cityNames = new String[max];
            cityIcon = new byte[max];
            cityKind = new byte[max];
            cityRank = new byte[max];
            cityStatus = new byte[max];
            cityOwner = new String[max];
            cityOwnerFlag = new byte[max];
            cityTitle = new String[max];
            cityNote = new String[max];
            cityResources = new int[max][];
            cityMarks = new short[max][];
            cityTroops = new int[max][];
            cityDefense = new int[max][];
            cityHighlighted = new boolean[max];
            cityLevels = new short[max];
            cityTime = new long[max];
            cityExtra = new int[max][];
        }
        int slot = 0;
        int index = 0;
        // 清除不在任何缓存区域内的城池
        while(true)
        {
            short[][] positions = cityPositions;
            int count = positions.length;
            // This is reset for each slot, so one city that falls outside the cache cannot mark
            // the next city for clearing.
            int inside = 1;
            if(index >= count)
            {
                break;
            }
            short[] pos = positions[index];
            // Empty slots are skipped. Only cities that currently have a position are tested
            // against the cache rectangles.
            if(pos != null)
            {
                int rect = 0;
                while(true)
                {
                    if(rect < cacheRects.length)
                    {
                        // Cache rectangle indices are in 320-pixel blocks. For example, rectangle
                        // (2,1) starts at x 640 and y 320.
                        int cacheY = cacheRects[rect][1] * 320;
                        int cacheX = cacheRects[rect][0] * 320;
                        // City positions are in 64-pixel cells, and a city covers 128x64, which is
                        // two cells across. A result of 1 moves on to the next rectangle. When the
                        // rectangles run out, the city is cleared.
                        if(BaseUtil.inField(pos[0] * 64, pos[1] * 64, 128, 64, cacheY, cacheX, 320, 320) == 1)
                        {
                            rect++;
                            continue;
                        }
                    }
                    else
                    {
                        inside = 0;
                    }
                    if(inside == 0)
                    {
                        cityPositions[index] = null;
                        cityParts[index] = null;
                        cityNames[index] = null;
                        cityOwner[index] = null;
                        cityTitle[index] = null;
                        cityNote[index] = null;
                        cityResources[index] = null;
                        cityMarks[index] = null;
                        cityTroops[index] = null;
                        cityDefense[index] = null;
                        // A level of -1 together with a null position marks the slot as free for
                        // the insert loop below. The id, icon, kind, rank, status and owner flag
                        // are left in place.
                        cityLevels[index] = -1;
                        cityTime[index] = 0L;
                        cityExtra[index] = null;
                    }
                    break;
                }
            }
            index++;
        }
        // The read order below must match the stream byte for byte. One field out of place shifts
        // every later city.
        BaseIO.openDis(cityData, "flushCitys");
        short cityCount = BaseIO.readShort("flushCitys");
        int read = 0;
        while(true)
        {
            // This defaults to four parts. It is replaced only when the header's top bits are
            // nonzero.
            int partCount = 4;
            if(read >= cityCount)
            {
                break;
            }
            short[] pos = new short[2];
            long id = BaseIO.readLong("flushCitys");
            pos[0] = BaseIO.readShort("flushCitys");
            pos[1] = BaseIO.readShort("flushCitys");
            // 高 2 位为部件数量（0 表示 4），低 6 位为索引
            byte header = BaseIO.readByte("flushCitys");
            // The top two bits of the header give the part count, and 0 means 4. The low six bits
            // are the first part index. For example, header 0x85 gives two parts, and the first
            // index is 5.
            int headerCount = header >>> 6 & 3;
            if(headerCount != 0)
            {
                partCount = headerCount;
            }
            byte[] parts = new byte[partCount];
            parts[0] = (byte) (header & 0x3f);
            for(int p = 1; p < partCount; p++)
            {
                // Each further part byte keeps only its low six bits, the same as the first.
                parts[p] = (byte) (BaseIO.readByte("flushCitys") & 0x3f);
            }
            String name = BaseIO.readUTF("flushCitys");
            byte icon = BaseIO.readByte("flushCitys");
            byte kind = BaseIO.readByte("flushCitys");
            byte rank = BaseIO.readByte("flushCitys");
            byte status = BaseIO.readByte("flushCitys");
            String owner = BaseIO.readUTF("flushCitys");
            // The owner-flag byte is present in the stream only when the owner name is non-empty.
            // For an empty owner, nothing is read and the flag is 0.
            byte ownerFlag = !owner.equals("") ? BaseIO.readByte("flushCitys") : (byte) 0;
            String title = BaseIO.readUTF("flushCitys");
            String note = BaseIO.readUTF("flushCitys");
            int[] resources = {BaseIO.readInt("flushCitys"), BaseIO.readInt("flushCitys")};
            short[] marks = {BaseIO.readShort("flushCitys"), BaseIO.readShort("flushCitys")};
            int[] troops = {BaseIO.readInt("flushCitys"), BaseIO.readInt("flushCitys")};
            int[] defense = {BaseIO.readInt("flushCitys"), BaseIO.readInt("flushCitys")};
            int[] extra = {BaseIO.readInt("flushCitys"), BaseIO.readInt("flushCitys")};
            short level = BaseIO.readShort("flushCitys");
            long time = BaseIO.readLong("flushCitys");
            // 已存在同 id 的城池时先清除
            while(true)
            {
                long[] ids = cityIds;
                // The search starts from slot 0 for each city because slot is reset after every
                // record. Only the first slot holding a matching id is cleared.
                if(slot >= ids.length)
                {
                    break;
                }
                if(ids[slot] != id)
                {
                    slot++;
                    continue;
                }
                cityPositions[slot] = null;
                cityParts[slot] = null;
                cityNames[slot] = null;
                cityOwner[slot] = null;
                cityTitle[slot] = null;
                cityNote[slot] = null;
                cityResources[slot] = null;
                cityMarks[slot] = null;
                cityTroops[slot] = null;
                cityDefense[slot] = null;
                cityLevels[slot] = -1;
                cityTime[slot] = 0L;
                cityExtra[slot] = null;
                break;
            }
            // 写入第一个空位
            int free = 0;
            // The city goes into the lowest slot with a null position. That can be the slot just
            // cleared for the same id. If every slot is taken, the record is read and dropped.
            while(true)
            {
                short[][] positions = cityPositions;
                if(free >= positions.length)
                {
                    break;
                }
                if(positions[free] != null)
                {
                    free++;
                    continue;
                }
                cityIds[free] = id;
                positions[free] = pos;
                cityParts[free] = parts;
                cityNames[free] = name;
                cityIcon[free] = icon;
                cityKind[free] = kind;
                cityRank[free] = rank;
                cityStatus[free] = status;
                cityOwner[free] = owner;
                cityOwnerFlag[free] = ownerFlag;
                cityTitle[free] = title;
                cityNote[free] = note;
                cityResources[free] = resources;
                cityMarks[free] = marks;
                cityTroops[free] = troops;
                cityDefense[free] = defense;
                cityExtra[free] = extra;
                cityLevels[free] = level;
                cityTime[free] = time;
                break;
            }
            read++;
            slot = 0;
        }
        BaseIO.closeDis("flushCitys");
        // The focus city is recomputed only after a map reset, and the flag is cleared again
        // before returning.
        if(mapReset)
        {
            focusCity = null;
            // 优先选中正好位于屏幕中心的城池
            int centerIndex = 0;
            while(true)
            {
                short[][] positions = cityPositions;
                if(centerIndex >= positions.length)
                {
                    break;
                }
                if(positions[centerIndex] != null)
                {
                    short x = positions[centerIndex][0];
                    int width = cellWidth;
                    // A city counts as centred when its two-cell-wide box sits exactly in the
                    // middle of the screen horizontally. Its one-cell height must also be centred
                    // vertically.
                    if(x * width - mapOffsetX == (screenWidth - width * 2) / 2)
                    {
                        short y = positions[centerIndex][1];
                        int height = cellHeight;
                        if(y * height - mapOffsetY == (screenHeight - height) / 2)
                        {
                            focusCity = positions[centerIndex];
                            focusIndex = centerIndex;
                            break;
                        }
                    }
                }
                centerIndex++;
            }
            // The visibility scan runs only when no city sits exactly at the centre.
            if(focusCity == null)
            {
                // 否则选中屏幕内可见的城池
                int visibleIndex = 0;
                while(true)
                {
                    short[][] positions = cityPositions;
                    if(visibleIndex >= positions.length)
                    {
                        break;
                    }
                    if(positions[visibleIndex] != null)
                    {
                        short x = positions[visibleIndex][0];
                        int width = cellWidth;
                        int screenX = x * width - mapOffsetX;
                        short y = positions[visibleIndex][1];
                        int height = cellHeight;
                        int inField = BaseUtil.inField(screenX, y * height - mapOffsetY, width * 2, height, 0, 0, screenWidth, screenHeight);
                        // A result of 2 takes that city and stops the scan. A result of 4 takes
                        // the city but keeps scanning, so a later 2 or 4 can still replace it.
                        if(inField == 2 || inField == 4)
                        {
                            focusCity = cityPositions[visibleIndex];
                            focusIndex = visibleIndex;
                            if(inField == 2)
                            {
                                break;
                            }
                        }
                    }
                    visibleIndex++;
                }
            }
            mapReset = false;
            return;
        }
    }

    public static void loadSettings()
    {
        // Both settings are stored before the early return, even when the three flags stay false.
        screenSetting = SettingStore.get(6);
        int touch = touchSetting = SettingStore.get(4);
        keyHintsEnabled = false;
        showList = false;
        touchMenu = false;
        // In input mode 2 with a nonzero touch setting, key hints, the list and the touch menu all
        // stay off.
        if(inputMode == 2 && touch != 0)
        {
            return;
        }
        if(screenSetting == 0 && touchSetting != 2)
        {
            keyHintsEnabled = true;
        }
        if(screenSetting != 2 && touchSetting != 2)
        {
            showList = true;
        }
        if(screenSetting == 0 && touchSetting != 2)
        {
            touchMenu = true;
        }
    }

    public static int pollExit()
    {
        return pollExitKey();
    }

    public static int[] getRectCoords()
    {
        return cellSizes2;
    }

    public static int pollExitKey()
    {
        if(BaseRes.newSprite(bgSprite, 7017, 52, 81, true) == 0)
            showCityHighlight();
        boolean consume = BaseInput.isSingleKeyPressed(4096);
        // The tap area starts at the top-left corner. It is half as wide as resource 1924 and 20
        // pixels taller than it.
        if(showList && BaseInput.isPointerAction(1, 0, 0, BaseRes.getResWidth(1924, 0) / 2,
                BaseRes.getResHeight(1924, 0) + 20))
        {
            BaseInput.clearState();
            consume = true;
        }

        if(consume)
        {
            // The current scene is saved as the previous one before switching to scene 75, so the
            // role panel can return to it.
            GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(75);
            RolePanel.setPageIndex(0);
            RolePanel.initialize();
            // Input is cleared after the switch so the same press is not handled again in the new
            // scene.
            BaseInput.clearState();
            return 1;
        }
        return 0;
    }

    /**
     * 返回地图界面：应用已收到的地图数据、刷新视图并按平台重新布局。
     */
    public static void returnToMap()
    {
        MapOverlay.update();
        if(mapLoaded)
        {
            // Pending map data is applied only once the map is loaded, and it is dropped after it
            // is applied.
            byte[] pending = pendingMapData;
            if(pending != null)
            {
                // After a reset, the marks and panel layout are rebuilt. Otherwise the data is
                // merged into the existing buffer map.
                if(mapReset)
                {
                    clearMapMarks();
                    DialogUi.setDirty(false);
                    if(mapCacheData == null || BaseExt.getCurPatForm() != 3)
                    {
                        BaseRes.resetBufferMap(mapName, mapOffsetX, mapOffsetY, pendingMapData);
                        BaseRes.resetBufferImage(mapName);
                    }
                }
                else
                {
                    BaseRes.recieveBufferMapData(mapName, pending);
                }
                pendingMapData = null;
            }
        }
        // The map track starts only when music is on and the current track is missing or is not a
        // "map" track. This avoids restarting the track that is already playing.
        if((AudioPlayer.getCurrentTrack() == null || AudioPlayer.getCurrentTrack() != null && !AudioPlayer.getCurrentTrack().startsWith("map")) && musicEnabled)
        {
            AudioPlayer.playMapTrack();
        }
        refreshMapView();
        // The buffer image is reset again after the view refresh, whether or not new map data
        // arrived.
        BaseRes.resetBufferImage(mapName);
        MenuBar.reset();
        if(BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3)
        {
            layoutSideButton();
            layoutMenuButtons();
            layoutInfoPanel();
            showCityHighlight();
        }
        else
        {
            layoutAltPlatform();
        }
        StatusBar.setStyle(StatusBar.getStyle());
        StatusBar.setVisible(true);
        StatusBar.setEnabled(true);
        // Scene 6 is recorded as the previous scene, so later pages return to the map.
        GameFlow.setPrevScene(6);
    }

    /**
     * 主菜单按键与触摸处理。
     *
     * @return 选中的菜单项索引，未选中时为 -1
     */
    public static int handleMainMenu()
    {
        int buttonWidth = menuButtonWidth;
        int item = 0;
        // The menu layout is computed only on the first call, while the button width is still
        // zero. Later calls reuse the cached sizes.
        if(buttonWidth == 0)
        {
            menuButtonWidth = BaseRes.getResWidth(menuResIds[0], 0);
            int buttonHeight = menuButtonHeight = BaseRes.getResHeight(menuResIds[0], 0);
            int height = screenHeight;
            menuTop = (height - menuResIds.length * (buttonHeight + menuGap)) / 2;
            // On screens shorter than 320, the menu starts below the top margin plus the height of
            // resource 1924 instead of being centred.
            if(height < 320)
            {
                menuTop = topMargin + BaseRes.getResHeight(1924, 0);
            }
            if(screenHeight >= 320)
            {
                int menuBottom = menuTop + menuResIds.length * (menuButtonHeight + menuGap);
                int barY = MenuBar.y;
                if(menuBottom > barY)
                {
                    menuTop = barY - menuTop + menuResIds.length * (menuButtonHeight + menuGap);
                }
            }
        }
        int selected = 0;
        // Keys are checked in menuKeys order, so the first key pressed picks its menu index. If no
        // key is pressed, the result is -1.
        while(true)
        {
            int[] keys = menuKeys;
            if(selected >= keys.length)
            {
                selected = -1;
                break;
            }
            if(BaseInput.isSingleKeyPressed(keys[selected]))
            {
                break;
            }
            selected++;
        }
        // Touch is checked only when no key chose an item and the touch menu is enabled.
        if(selected == -1 && touchMenu)
        {
            int itemY = menuTop;
            boolean isChannel109 = ChannelInfo.getChannelId().equals("109");
            int spacing = 35;
            if(isChannel109)
            {
                itemY -= 10;
                spacing = 0;
            }
            else
            {
                int height = screenHeight;
                if(height > 320)
                {
                    itemY = height / 2 / 2;
                }
                else
                {
                    itemY = height / 2 / 2 + 7;
                }
                // This is the free space in half the screen after three button heights. For
                // example, a 640-high screen with 60-high buttons gives (320-180)/2-2 = 68. That
                // is above 35, so itemY becomes (640-180-70)/2 = 195 and the spacing stays at 35.
                int freeSpace = (screenHeight / 2 - BaseRes.getResHeight(menuResIds[0], 0) * 3) / 2 - 2;
                if(freeSpace > 35)
                {
                    itemY = (screenHeight - BaseRes.getResHeight(menuResIds[0], 0) * 3 - 70) / 2;
                }
                else
                {
                    // When the free space is 35 or less, it becomes the gap between items, so the
                    // buttons shrink toward each other.
                    spacing = freeSpace;
                }
            }
            for(; item < menuResIds.length; item++)
            {
                // The first button whose rectangle gets the pointer action wins. Each step moves
                // down by the gap, the button height and the extra spacing.
                if(BaseInput.isPointerAction(1, menuLeft, itemY, menuButtonWidth, menuButtonHeight))
                {
                    selected = item;
                    break;
                }
                itemY += menuGap + menuButtonHeight + spacing;
            }
        }
        if(selected >= 0)
        {
            // Input is cleared before the scene changes so the selecting press does not reach the
            // new page.
            BaseInput.clearState();
            if(selected == 0)
            {
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(32);
                StartGamePage.enter();
            }
            else if(selected == 1)
            {
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(24);
                OptionsPage.enter();
            }
            else if(selected == 2)
            {
                GameFlow.setPrevScene(GameFlow.getScene());
                // Here the task page is opened before the scene is set, which is the reverse of
                // the two branches above.
                TaskPage.open();
                GameFlow.setCurrentScene(80);
            }
            else if(selected == 3 && "0000070000".equals(AppConfig.getAppId()))
            {
                Nine1API.pageIndex();
            }
        }
        return selected;
    }

    public static void handleKind3Popup()
    {
        curPopup = 4;
        byte[] kinds = popupKinds;
        int item = 0;
        // Popup 4 is set to kind 0, so a later dispatch sends it to the kind-0 handler.
        kinds[4] = 0;
        short[][] rects = popupRects;
        short[] rect = new short[4];
        // The new popup sits 3 pixels to the right of popup 0 and three lines below its top. Its
        // height is one line per item in popupItems[4].
        rect[0] = (short) (rects[0][0] + rects[0][2] + 3);
        short top = rects[0][1];
        short line = lineHeight;
        rect[1] = (short) (top + line * 3);
        rect[2] = popupWidth;
        rect[3] = (short) (line * popupItems[4].length);
        rects[4] = rect;
        buildPopup(4);
        String[][] items = popupItems;
        int popup = curPopup;
        int itemCount = items[popup].length;
        // The state array is sized after buildPopup(4), so it matches the item count at that
        // moment.
        popupItemStates[popup] = new byte[itemCount];
        // 最后两项标记为 1
        for(; item < itemCount; item++)
        {
            // Only the last two items get state 1. With fewer than two items, every item gets
            // state 1, and with none the array is left empty.
            if(item >= itemCount - 2)
            {
                popupItemStates[curPopup][item] = 1;
            }
        }
        popupRanges[4] = new byte[]{0, 4};
        BaseInput.clearState();
    }

    /**
     * 按当前弹出框的类型调用对应的处理方法。
     */
    public static void dispatchPopup()
    {
        // A kind above 9 or below 0 calls no handler.
        byte kind = popupKinds[curPopup];
        if(kind == 0)
        {
            handleKind0Popup();
        }
        else if(kind == 1)
        {
            handleKind1Popup();
        }
        else if(kind == 2)
        {
            handleKind2Popup();
        }
        else if(kind == 3)
        {
            handleKind3Popup();
        }
        else if(kind == 4)
        {
            handleKind4Popup();
        }
        else if(kind == 5)
        {
            handleKind5Popup();
        }
        else if(kind == 6)
        {
            handleKind6Popup();
        }
        else if(kind == 7)
        {
            handleKind7Popup();
        }
        else if(kind == 8)
        {
            handleKind8Popup();
        }
        else if(kind == 9)
        {
            handleKind9Popup();
        }
    }

    /**
     * 计算侧边按钮位置并重建其精灵。
     */
    public static void layoutSideButton()
    {
        BaseRes.getResHeight(1919, 0);
        BaseRes.getResHeight(2099, 0);
        // On narrow screens, the top margin grows only when compactTop is set.
        topMargin = compactTop && screenWidth < 480 ? 18 : 1;
        int buttonHeight = BaseRes.getResHeight(3820, 0);
        int buttonWidth = BaseRes.getResWidth(3820, 0);
        BaseRes.getResHeight(579, 0);
        int titleHeight = BaseRes.getResHeight(1919, 0);
        int areaBottom = StatusBar.bottomY - TipDialog.getElementHeight(22);
        int spacing = TipDialog.getMargin(5);
        int defaultTop = 50;
        topOffset = 50;
        sideButtonWidth = buttonWidth;
        sideButtonHeight = buttonHeight;
        if(ChannelInfo.getChannelId().equals("109"))
        {
            // For this channel, the button's base position leaves out the header and footer
            // heights and is moved up 6 pixels.
            sideButtonY = (titleMode != 0 ? topMargin + titleHeight + titleHeight + 3 : defaultTop) + topOffset + spacing - 6;
        }
        else
        {
            sideButtonY = (titleMode != 0 ? topMargin + titleHeight + titleHeight + 3 : defaultTop) + topOffset + spacing + BaseRes.getResHeight(headerResId, 0)
                    + BaseRes.getResHeight(footerResId, 0);
        }
        int baseY = sideButtonY;
        // The button is moved a fifth of the way from its base toward the bottom of the area,
        // adjusted by a fifth of its own height. For example, a base of 150, a bottom of 400 and a
        // height of 50 give 150 + 50 - 10 = 190.
        sideButtonY = baseY + (areaBottom - baseY) / 5 - buttonHeight / 5;
        sideButtonX = screenWidth - buttonWidth - 15;
        // The old sprite is cleared before the new one is created, so repeated layouts do not
        // stack sprites.
        BaseRes.clearSprite(sideSprite, false);
        // The sprite is anchored at the button's centre, moved 5 pixels to the right.
        BaseRes.newSprite(sideSprite, 3820, sideButtonX + 5 + buttonWidth / 2, sideButtonY + buttonHeight / 2);
        BaseRes.playSprite(sideSprite, 0, 0);
    }
}
