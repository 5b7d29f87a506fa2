package app.ui;

import app.data.GameState;

import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.data.Localizer;
import app.data.ItemStore;
import app.data.GeneralTable;
import app.data.PlayerData;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.data.GameSettings;
import app.data.GeneralStore;
import app.data.RecordStore;
import app.data.StateStore;
import app.net.PacketBuffer;
import app.store.ScrollText;
import app.ActionSender;
import app.GameFlow;
import app.data.LongKeyMap;
import scriptAPI.baseAPI.BaseInput;
import app.data.RecordTable2;
import app.store.VerticalScrollCache;
import app.ui2.DepotManager;
import app.engine.canvas.CommandGroupTable;
import app.data.ResourceTable;
import scriptAPI.baseAPI.BaseExt;
import app.data.Generals;
import app.engine.canvas.TabBar;
import app.data.UpdateFlags;
import app.data.RecordIndex;
import app.engine.canvas.CommandTable;
import scriptAPI.baseAPI.BaseIO;
import app.ui2.GeneralPanel;
import app.ui2.RolePanel;
import app.AppConfig;

public class CityPanel {
   public static int[] citySlots;
   public static boolean hasPendingDetail;
   public static short[] heroItems;
   public static int[] cityRect;
   public static int[] barBounds;
   public static short[] nextRect;
   public static int[] listRect;
   public static int[] rowRects;
   public static short[] itemCounts;
   public static int[] treasureRect;
   public static int contentHeight;
   public static int cellWidth;
   public static byte actionType;
   public static boolean buttonsCompact;
   public static long[] equipIds;
   public static byte useState;
   public static short[] backBtnRect;
   public static int pageSize;
   public static long[] entryKeys;
   public static byte discardSelection;
   public static byte discardFlag;
   public static byte state;
   public static int[] dialogRect;
   public static int modeIndex;
   public static int rowHeight;
   public static int[] option2Rect;
   public static int[] sideRectB;
   public static int[] btnRectA;
   public static long cityId;
   public static int[] buttonBounds;
   public static int currentIndex;
   public static int cityListSize;
   public static String dialogCancelText;
   public static int extraMode;
   public static int garrisonSelect;
   public static short dialogIconId;
   public static int lastSelected;
   public static int pendingAction;
   public static String dialogOkText;
   public static String titleText;
   public static int dragStep;
   public static boolean menuOpen;
   public static String currentKey;
   public static boolean pending;
   public static boolean detailShown;
   public static short dialogDelay;
   public static int bonusOffset;
   public static boolean needsRedraw;
   public static int[] detailRect;
   public static int[] descRect;
   public static int[] itemRects;
   public static int extraMode3;
   public static int rowHeight2;
   public static int lastIndex2;
   public static int[] btnRectB;
   public static int pendingIndex2;
   public static boolean compactMode;
   public static int cityIndex4;
   public static int[] itemBounds;
   public static long discardId;
   public static long[] cachedLevels;
   public static long lastRefreshTime;
   public static int[] rectCache;
   public static int pendingAction2;
   public static short[] cityBounds;
   public static int listLeft;
   public static int extraMode2;
   public static long timerStart;
   public static byte[] stateBytes;
   public static boolean closing;
   public static short[] cellListBounds;
   public static String[] markedTitles;
   public static int modeIndex2;
   public static byte selectedIndex;
   public static byte[] cachedFlags;
   public static int[] btnRectC;
   public static byte sortMode;
   public static boolean[] checkedFlags;
   public static String pendingName;
   public static int[] cancelRect2;
   public static String[] itemNames;
   public static byte popupResult;
   public static int infoPage;
   public static int useSubState;
   public static String[] itemTitles;
   public static boolean active;
   public static long[] itemIds;
   public static int panelWidth;
   public static String[] markedTexts;
   public static int panelHeight;
   public static boolean hasTaxItems;
   public static int goldAmount;
   public static boolean dataLoading;
   public static boolean done;
   public static int totalCount;
   public static byte popupType;
   public static int treasureCount;
   public static int expelIndex;
   public static int[] cityRect2;
   public static short[] confirmRect;
   public static int expelCount;
   public static short[] cancelRect;
   public static int[] cancelRect3;
   public static int cityIndex;
   public static short[] heroDetail;
   public static int cityIndex2;
   public static byte useState2;
   public static short[] heroDetail1;
   public static int cityIndex3;
   public static short[] heroDetail2;
   public static int savedIndex;
   public static int rowCounter;
   public static int cityScroll;
   public static byte infoState;
   public static int cityScroll2;
   public static int mode;
   public static int currentPage;
   public static boolean dirty;
   public static byte actionCode;
   public static int listState;
   public static short[] panelRect;
   public static boolean detailShown2;
   public static short[] innerRect;
   public static int[] headerRect;
   public static int cursor;
   public static int buildTimerIndex;
   public static short[] infoBounds;
   public static int netVersion;
   public static int detailMode;
   public static short[] buttonBounds2;
   public static int[] closeRect;
   public static int hoverState;
   public static int subState;
   public static int tabIndex;
   public static boolean dirty2;
   public static int roleIndex;
   public static int compensate;
   public static int extraCode;
   public static byte discardSelection2;
   public static boolean hasCountdown;
   public static int roleWithBonus;
   public static long[] bagIds;
   public static int loadPhase;
   public static int equipFlag;
   public static int roleIndex2;
   public static short[] cityBounds2;
   public static byte selectedIndex2;
   public static int pendingAction3;
   public static int roleCount;

   /** Number of the player's roles (FamousProtocol sends its tip to the grow-up panel when 1). */
   public static int getRoleCount() {
      return roleCount;
   }
   public static long[] cachedIds;
   public static int[] tab1Bounds;
   public static int[] roleRect;
   public static byte phase;
   public static int lastAction;
   public static int[] heroRect;
   public static int[] popupRect;
   public static byte fallbackState;
   public static int cityCountCache;
   public static int[] scrollRect;
   public static int[] tabBounds;
   public static byte useSubState2;
   public static int[] iconRect;
   public static int screenWidth = BaseUtil.getScreenW();
   public static int screenHeight;
   public static int margin;
   public static int buttonWidth;
   public static int bottomMargin;
   public static int fontHeight;
   public static boolean hasExtraOption;
   public static final short[][] colorTable;
   public static int buildSlotsUsed;
   public static int buildSlotsMax;
   public static int autoEquipCount;
   public static int baseY;
   public static String[] buttonLabels;
   public static short[][] layoutRects;
   public static String pageTitle;
   public static String infoKey;
   public static String confirmMsg;
   public static String cityName;
   public static boolean atClick;
   public static final String[] hintTexts;
   public static String buttonGroup;
   public static short[] cachedRects;
   public static String titleText2;
   public static String[] buttonLabels2;
   public static String[] buttonLabels3;
   public static final short[] buttonIds;
   public static int currentIndex2;
   public static int lastTab;
   public static int scrollPos;
   public static String listKey;
   public static int buildOper;
   public static int treasureScroll;
   public static int cellStyle;
   public static int lastIndex;
   public static int expelExtra;
   public static int itemCount;
   public static int cityCount;
   public static int pageIndex;
   public static boolean autoUpdate;
   public static boolean discardConfirmed;
   public static boolean canRefresh;
   public static boolean canUseFlag;
   public static String lookKey;
   public static final short[][] tabRect;
   public static String selectedKey;
   public static long discardExtra;
   public static final short[][] pageLayouts;
   public static String keyPrefix;
   public static boolean pendingReset;
   public static byte flagState;

   static {
      // layout metrics scale with the screen size
      int screenH = screenHeight = BaseUtil.getScreenH();
      int marginValue = margin = screenWidth * 5 / 240;
      int scaledHeight = screenH * 5 / 320;
      buttonWidth = marginValue * 2 + 40;
      bottomMargin = TipDialog.getLineHeight(8);
      fontHeight = BasePaint.getFontHeight();
      cellWidth = fontHeight;
      hasExtraOption = false;
      colorTable = new short[][]{};
      buildSlotsUsed = 0;
      buildSlotsMax = 0;
      autoEquipCount = 0;
      baseY = 32;
      buttonLabels = new String[]{"popup_pro", "popup_in", "popup_return", "resouup_Garrison", "resouup_giveup", "resouup_back", "city_manager", "Garrison_expel", "Garrison_send", "expel_look"};
      layoutRects = new short[][]{};
      pageTitle = Localizer.getText(1828, "", null);
      infoKey = "Infopanel_CitySay";
      confirmMsg = "";
      cityName = Localizer.getText(1829, "", null);
      atClick = false;
      hintTexts = new String[]{Localizer.getText(434, "", null), Localizer.getText(435, "", null), Localizer.getText(1792, "", null), Localizer.getText(1793, "", null), Localizer.getText(1794, "", null), Localizer.getText(1795, "", null), Localizer.getText(1796, "", null), Localizer.getText(381, "", null), Localizer.getText(330, "", null)};
      buttonGroup = "";
      cachedRects = new short[]{};
      titleText2 = "homdownlist";
      buttonLabels2 = new String[]{"bInput1"};
      buttonLabels3 = new String[]{""};
      buttonIds = new short[]{2547, 2570};
      currentIndex2 = 0;
      lastTab = 0;
      scrollPos = 0;
      listKey = "bulidlist";
      buildOper = 0;
      treasureScroll = 0;
      cellStyle = 0;
      lastIndex = 0;
      expelExtra = 0;
      itemCount = 0;
      cityCount = 0;
      pageIndex = 0;
      autoUpdate = false;
      discardConfirmed = false;
      canRefresh = true;
      canUseFlag = true;
      lookKey = "infopanel_look";
      tabRect = new short[][]{};
      selectedKey = "equiment";
      discardExtra = 0;
      pageLayouts = new short[][]{};
      keyPrefix = "equiementLabeList";
      pendingReset = false;
      flagState = -1;
   }

   public static void drawCityPanel() {
      DialogUi.beginFrame();
      TipDialog.drawFrame(1, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
      TipDialog.drawFrame(6, innerRect[0], panelRect[1] + 8, innerRect[2], infoBounds[1] - panelRect[1] - 10);
      TipDialog.drawFrame(6, innerRect[0], innerRect[1] + innerRect[3] - 3, innerRect[2], bottomMargin + 9);
      DialogUi.endFrame();
      TagPanels.drawTag("role");
      String roleName = PlayerData.getRoleName();
      int level = PlayerData.getStateCode();
      String guildTag = "";
      String levelStr = "" + level;
      if (roleIndex == 0) {
         drawInfoPanel();
      } else if (roleIndex == 1) {
         drawTrends();
      } else if (roleIndex == 2) {
         drawRoleStatusList();
      } else if (roleIndex == 3) {
         drawTreasure();
      } else if (roleIndex == 4) {
         drawItemPanel();
      }

      if (roleIndex == 3) {
         TipDialog.drawText(Localizer.getText(1777, "", null) + ": " + (ItemStore.getItemIds().length + GeneralTable.getCount()) + "/" + ItemStore.getMaxItems(), innerRect[0] + 2, panelRect[1] + 10, 8321219, 0, 0);
      } else if (roleIndex == 4) {
         TipDialog.drawText(Localizer.getText(1777, "", null) + ": " + (ItemStore.getItemIds().length + GeneralTable.getCount()) + "/" + ItemStore.getMaxItems(), innerRect[0] + 2, panelRect[1] + 10, 8321219, 0, 0);
      } else if (roleIndex == 2) {
         TipDialog.drawText(Localizer.getText(1778, "", null) + ": " + roleWithBonus + "/" + roleCount, innerRect[0] + 2, panelRect[1] + 10, 8321219, 0, 0);
      } else {
         int rankIndex;
         if (RolePanel.achieveNames != null && TipDialog.indexOfString(RolePanel.currentTitle, RolePanel.achieveNames) >= 0) {
            rankIndex = RolePanel.flagBytes[TipDialog.indexOfString(RolePanel.currentTitle, RolePanel.achieveNames)];
         } else {
            rankIndex = 0;
         }

         TipDialog.drawLabel(roleName, innerRect[0] + 2, panelRect[1] + 10, 0, 8321219);
         String noGuildText = Localizer.getText(2043, "", null);
         if (RolePanel.currentTitle != null && !RolePanel.currentTitle.equals(noGuildText) && !RolePanel.currentTitle.equals("")) {
            guildTag = "<" + RolePanel.currentTitle + ">";
         }

         TipDialog.drawLabel(guildTag, innerRect[0] + 2 + BasePaint.getStringWidth(roleName), panelRect[1] + 10, 0, RolePanel.colorTable[rankIndex <= 0 ? 0 : rankIndex - 1]);
         TipDialog.drawLabel("(" + levelStr + Localizer.getText(1586, "", null) + ")", innerRect[0] + 2 + BasePaint.getStringWidth(roleName + guildTag), panelRect[1] + 10, 0, 8321219);
      }

      TipDialog.drawButton(buttonBounds2[0], buttonBounds2[1], 8, margin * 2 + 40, 2547, subState == 1);
   }

   public static void openTreasureList() {
      if (discardSelection == 0) {
         DialogUi.refreshPending = true;
         layoutTreasureList();
      }

   }

   public static void dispatchAction() {
      if (state == 2) {
         ExpeditionPanel.draw();
      } else if (state == 3) {
         TipDialog.closePopup();
      } else if (state == 5) {
         ExpeditionPanel.draw();
      }

   }

   public static void layoutTreasureList() {
      String[] labels = new String[]{"", "", "", "", ""};
      int resHeight = BaseRes.getResHeight(1876, 0);
      cellListBounds = new short[]{};
      Localizer.getText(1395, "", null);
      Localizer.getText(1651, "", null);
      Localizer.getText(1650, "", null);
      Localizer.getText(1649, "", null);
      Localizer.getText(660, "", null);
      Localizer.getText(1809, "", null);
      int previousTab = TagPanels.getSelectedIndex("treasureList");
      TagPanels.removeTag("treasureList");
      ScrollList.removeList("treasureList");
      TagPanels.addTag("treasureList", new short[]{(short)TipDialog.popupX, (short)TipDialog.popupY, (short)TipDialog.popupWidth, (short)TipDialog.popupHeight});

      for(int j = 0; j < 6; ++j) {
         TagPanels.addItem("treasureList", tabRect[j], null);
      }

      CommandBuffer.clear();
      MenuBuffer.removeMenu("treasureList", false);
      CommandBuffer.add(labels[4], 8, 2574, 2574, "", buttonWidth);
      CommandBuffer.add(labels[3], 8, 2547, 2547, "", buttonWidth);
      int res = MenuBuffer.addGroup("treasureList");
      if (res == 0) {
         int bg = TipDialog.popupX + 5;
         int buttonY = TipDialog.popupY + TipDialog.popupHeight - 5 - bottomMargin;
         int gap = (TipDialog.popupWidth - 10 - buttonWidth * 4) / 3;
         MenuBuffer.addPositionedItem("treasureList", labels[4], bg + 5, buttonY);
         MenuBuffer.addPositionedItem("treasureList", labels[3], bg + (buttonWidth + gap) * 3, buttonY);
      }

      short[] rect3 = new short[]{cellListBounds[0], cellListBounds[1], cellListBounds[2], (short)(cellListBounds[3] - 5 - 10 - bottomMargin)};
      ScrollList.addList("treasureList", rect3);
      selectedIndex = -1;
      if (!discardConfirmed) {
         sortMode = 0;
      }

      if (previousTab == -1) {
         TagPanels.selectItem("treasureList", 0);
      } else {
         TagPanels.selectItem("treasureList", previousTab);
      }

   }

   public static void closeCurrentPanel() {
      Lists.popLayers(1);
      if (TipDialog.visible) {
         TipDialog.closePopup();
      }

   }

   public static boolean consumePendingFlag() {
      boolean pending = pendingReset;
      if (pending) {
         pendingReset = false;
      }

      return pending;
   }

   public static void dispatchPopupAction() {
      if (popupState == 0) {
         drawStatePopup();
      } else if (popupState == 1) {
         BattleCtrl.closeMenu();
      } else if (popupState == 111) {
         BattleCtrl.closeMenu();
      } else if (popupState == 112) {
         TipDialog.closePopup();
      } else if (popupState == 113) {
         if (markedTexts[roleIndex2].equals(Localizer.getText(1807, "", null))) {
            ArmyScreen2.drawIllustration(null, (short)231);
         } else if (markedTexts[roleIndex2].equals(Localizer.getText(245, "", null))) {
            ArmyScreen2.drawIllustration(null, (short)8911);
         } else if (markedTexts[roleIndex2].equals(Localizer.getText(1816, "", null))) {
            ArmyScreen2.drawIllustration(null, (short)281);
         } else {
            ArmyScreen2.drawIllustration(null, (short)8313);
         }
      }

   }

   public static boolean isIdle() {
      return currentPage == 0;
   }

   public static void drawStatePopup() {
      TipDialog.drawFrame(4, MenuBuffer.getRects("statepop")[0] - 10, MenuBuffer.getRects("statepop")[1] - 10, MenuBuffer.getRects("statepop")[2] + 20, MenuBuffer.getRects("statepop")[3] + 20);
      MenuBuffer.drawMenu("statepop", true, false);
   }

   public static boolean isActive() {
      return active;
   }
   public static long[] pendingIds;
   public static byte modeFlag;
   public static short[] backRect2;
   public static boolean statusPending;
   public static boolean offline;
   public static int dialogOpen;

   public static void drawItemPanel() {
      short y = infoBounds[1];
      short x = infoBounds[0];
      int arrowW = BaseRes.getResWidth((short)2005, 0);
      int iconH = BaseRes.getResHeight((short)2005, 0);
      int lineH = TipDialog.getDigitHeight(5);
      BaseRes.drawPng((short)2479, x, y, 0);
      int y0 = y + cellWidth;
      TipDialog.drawFrame(5, x, y0, panelWidth, panelHeight);
      int gap = (panelHeight - iconH * 2) / 3;
      int row1Y = y0 + gap;
      BaseRes.drawPng((short)2006, x + 5, row1Y, 0);
      int serverTime = (int)GameSettings.getServerTime();
      int infoX = x + 10 + arrowW;
      int y1 = (iconH - lineH) / 2;
      TipDialog.drawNumber(5, serverTime, -1, infoX, row1Y + y1, true);
      int row2Y = row1Y + iconH + gap;
      BaseRes.drawPng((short)2005, x + 5, row2Y, 0);
      int elapsedTime = (int)GameSettings.getElapsedTime();
      TipDialog.drawNumber(6, elapsedTime, -1, infoX, row2Y + y1, true);
      int y2 = y0 + panelHeight;
      int panelY = y2 + y2 + bottomMargin;
      int lw = panelY - iconH;
      panelY = lw / 2;
      BaseRes.drawPng((short)2480, x, panelY, 0);
      short listY = ScrollList.getItemBounds(selectedKey)[1];
      short w0 = ScrollList.getItemBounds(selectedKey)[2];
      short h0 = ScrollList.getItemBounds(selectedKey)[3];
      int fontZoom = TipDialog.getDigitWidth(5);
      int textX = x + 5 + BaseRes.getResWidth((short)2478, 0);
      int panelBottom = panelY + panelY + BaseRes.getResHeight((short)2478, 0);
      int textY = (panelBottom - TipDialog.getDigitHeight(5)) / 2;
      TipDialog.drawSymbol(14, 5, textX, textY);
      // The count is drawn as two single digits between symbols 14 and 15. For example, 37 gives
      // "3" then "7". Only values 0 to 99 fit this layout.
      TipDialog.drawNumber(5, GeneralTable.getCount() / 10, -1, textX + fontZoom, textY, true);
      TipDialog.drawNumber(5, GeneralTable.getCount() % 10, -1, textX + fontZoom * 2, textY, true);
      TipDialog.drawSymbol(15, 5, textX + fontZoom * 3, textY);
      if (ScrollList.getItemCount(selectedKey) <= 0) {
         TipDialog.drawFrame(5, x, listY, infoBounds[2], h0);
         // An empty list shows the request-in-progress text while offline is set, and the
         // empty-list text otherwise.
         String text = offline
            ? Localizer.getText(53, "di_联网数据请求", null)
            : Localizer.getText(5, "di_列表为空", null);
         TipDialog.drawMessage(text, x + 5, listY + 10, 8321219, 0, 0);
      } else {
         ScrollList.drawScrollBar(selectedKey, x + 5 + w0, listY, h0);
         // Row height comes from the list's total height divided by its row count, minus 3 px of
         // spacing. The else branch only runs when the count is above zero, so the division is
         // never by zero here.
         int dh = ScrollList.getItemBounds(selectedKey)[5] / ScrollList.getItemCount(selectedKey) - 3;
         short oy = ScrollList.getItemBounds(selectedKey)[4];
         int[] olc = BasePaint.getClip();
         BasePaint.setClip(x, listY - 3, w0, h0);

         for (int row = 0; row < ScrollList.getItemCount(selectedKey); row++) {
            int ly = ScrollList.getItemOffset(selectedKey, row);
            // Only rows that overlap the visible window are drawn: the row's bottom must be below
            // the top edge and its top must not pass the bottom edge. The clip set above trims
            // partial rows.
            if (ly + dh - oy > 0 && ly - oy <= h0) {
               // The selection frame appears only when focus is on the list (fallbackState 2) and
               // no sub-state is active. The button states 0, 1, 3 and 4 below use the same
               // subState test.
               boolean sel = ScrollList.getSelected(selectedKey) == row && fallbackState == 2 && subState == 0;
               int cy = listY + ly;
               int fly = cy - oy;
               TipDialog.drawFrame(5, x, fly, w0, dh);
               int total = GeneralTable.getBaseIds().length;
               // List rows hold the base ids first and then the active ids. A row at or past the
               // base count indexes the active ids at row minus that count; for example, with 3
               // base ids, row 4 is active entry 1.
               if (row < total) {
                  int iconResId = 2125;
                  // Flag values 0, 1 and 2 pick their own fallback icon, 3 keeps 2125, and any
                  // other value gives 0. This fallback is used only when the limit-based icon
                  // resource does not exist.
                  if (GeneralTable.getFlagValue(GeneralTable.getBaseIds()[row]) == 0) {
                     iconResId = 2122;
                  } else if (GeneralTable.getFlagValue(GeneralTable.getBaseIds()[row]) == 1) {
                     iconResId = 2121;
                  } else if (GeneralTable.getFlagValue(GeneralTable.getBaseIds()[row]) == 2) {
                     iconResId = 2124;
                  } else if (GeneralTable.getFlagValue(GeneralTable.getBaseIds()[row]) != 3) {
                     iconResId = 0;
                  }

                  short iconRes = TipDialog.getIconRes(GeneralTable.getLimit(GeneralTable.getBaseIds()[row]), 0);
                  if (!BaseRes.isResExist(iconRes)) {
                     iconRes = (short)iconResId;
                  }

                  int iconWidth = BaseRes.getResWidth(iconRes, 0);
                  int iconHeight = BaseRes.getResHeight(iconRes, 0);
                  // An icon id of -1 has no measurable size, so a 48x48 box is assumed. That keeps
                  // the text column and vertical centring stable.
                  if (iconRes == -1) {
                     iconWidth = 48;
                     iconHeight = 48;
                  }

                  BaseRes.drawPng(iconRes, x + 5, (dh - iconHeight) / 2 + fly, 0);
                  long tid = GeneralTable.getBaseIds()[row];
                  // The star string always starts with one star and adds one per scale index, so
                  // scale index 2 shows three stars.
                  String stars = "★";

                  for (int s = 0; s < GeneralTable.getScaleIndex(tid); s++) {
                     stars = stars + "★";
                  }

                  String tname = GeneralTable.getDescription(tid);
                  if (GeneralTable.getScale(tid) > 0) {
                     tname = tname + "+" + GeneralTable.getScale(tid);
                  }

                  // The scale index is clamped to the range of qualityNames. Colour is then picked
                  // with modulo 4, so indexes beyond the four colours wrap around instead of
                  // failing.
                  int sl = GeneralTable.getScaleIndex(tid);
                  if (sl < 0) {
                     sl = 0;
                  }

                  if (sl >= GeneralTable.qualityNames.length) {
                     sl = GeneralTable.qualityNames.length - 1;
                  }

                  int[] colors = new int[]{14013395, 2342629, 2420745, 16776960};
                  String name = tname + "(" + GeneralTable.getBaseCost(tid) + Localizer.getText(1586, "di_级", null) + ")";
                  // Base rows show two text lines (name and quality) centred in the row height.
                  // Active rows below show three lines because they add the equipped lord.
                  int ty = (dh - cellWidth * 2) / 2 + fly;
                  int tx = x + 10 + iconWidth;
                  TipDialog.drawString(name, tx, ty, 0, colors[sl % 4]);
                  String qualityStr = Localizer.getText(1813, "di_标题品质", null) + ":" + stars + "(" + GeneralTable.getQualityName(tid) + ")";
                  TipDialog.drawString(qualityStr, x + 10 + iconWidth, fly + cellWidth + (dh - cellWidth * 2) / 2, 0, colors[sl % 4]);
               } else {
                  // The active-row index is offset by the base count. It stays in range only while
                  // the list count equals the base length plus the active length.
                  int activeRow = row - GeneralTable.getBaseIds().length;
                  int iconResId = 2125;
                  if (GeneralTable.getFlagValue(GeneralTable.getActiveIds()[activeRow]) == 0) {
                     iconResId = 2122;
                  } else if (GeneralTable.getFlagValue(GeneralTable.getActiveIds()[activeRow]) == 1) {
                     iconResId = 2121;
                  } else if (GeneralTable.getFlagValue(GeneralTable.getActiveIds()[activeRow]) == 2) {
                     iconResId = 2124;
                  } else if (GeneralTable.getFlagValue(GeneralTable.getActiveIds()[activeRow]) != 3) {
                     iconResId = 0;
                  }

                  short iconRes = TipDialog.getIconRes(GeneralTable.getLimit(GeneralTable.getActiveIds()[activeRow]), 0);
                  if (!BaseRes.isResExist(iconRes)) {
                     iconRes = (short)iconResId;
                  }

                  int iconWidth = BaseRes.getResWidth(iconRes, 0);
                  int iconHeight = BaseRes.getResHeight(iconRes, 0);
                  if (iconRes == -1) {
                     iconWidth = 48;
                     iconHeight = 48;
                  }

                  BaseRes.drawPng(iconRes, x + 5, (dh - iconHeight) / 2 + fly, 0);
                  long tid = GeneralTable.getActiveIds()[activeRow];
                  String stars = "★";

                  for (int s = 0; s < GeneralTable.getScaleIndex(tid); s++) {
                     stars = stars + "★";
                  }

                  String tname = GeneralTable.getDescription(tid);
                  if (GeneralTable.getScale(tid) > 0) {
                     tname = tname + "+" + GeneralTable.getScale(tid);
                  }

                  int sl = GeneralTable.getScaleIndex(tid);
                  // The owner label is found through the group's exp value, and that value is then
                  // passed to getLabel as its key.
                  int ownerExp = GeneralStore.getExp(0, GeneralTable.getGroupId(tid));
                  if (sl < 0) {
                     sl = 0;
                  }

                  if (sl >= GeneralTable.qualityNames.length) {
                     sl = GeneralTable.qualityNames.length - 1;
                  }

                  int[] colors = new int[]{14013395, 2342629, 2420745, 16776960};
                  String name = tname + "(" + GeneralTable.getBaseCost(tid) + Localizer.getText(1586, "di_级", null) + ")";
                  int ty = (dh - cellWidth * 3) / 2 + fly;
                  int tx = x + 10 + iconWidth;
                  TipDialog.drawString(name, tx, ty, 0, colors[sl % 4]);
                  String qualityStr = Localizer.getText(1813, "di_标题品质", null) + ":" + stars + "(" + GeneralTable.getQualityName(tid) + ")";
                  TipDialog.drawString(qualityStr, x + 10 + iconWidth, fly + cellWidth + (dh - cellWidth * 3) / 2, 0, colors[sl % 4]);
                  String lordStr = Localizer.getText(1814, "di_标题装备将领", null) + GeneralStore.getLabel(0, ownerExp);
                  TipDialog.drawString(lordStr, x + 10 + iconWidth, fly + (dh - cellWidth * 3) / 2 + cellWidth * 2, 0, colors[sl % 4]);
               }

               if (sel) {
                  // The selection frame starts 3 px above the row and is 6 px taller, so it
                  // surrounds the row frame on both edges.
                  cy -= 3;
                  TipDialog.drawFrame(3, x - 2, cy - oy, w0 + 4, dh + 6);
               }
            }
         }

         // Restore the clip saved before the loop so later drawing is not trimmed to the list
         // area.
         BasePaint.setClip(olc[0], olc[1], olc[2], olc[3]);
      }

      TipDialog.drawButton(cancelRect[0], cancelRect[1], 8, cancelRect[2], 2557, fallbackState == 0 && subState == 0);
      TipDialog.drawButton(confirmRect[0], confirmRect[1], 8, confirmRect[2], 2648, fallbackState == 1 && subState == 0);
      TipDialog.drawButton(backBtnRect[0], backBtnRect[1], 8, backBtnRect[2], 2887, fallbackState == 3 && subState == 0);
      TipDialog.drawButton(backRect2[0], backRect2[1], 8, backRect2[2], 2655, fallbackState == 4 && subState == 0);
   }

   public static void sendOpenItemPanel() {
      PacketBuffer.add((short)4448, new byte[]{0});
   }

   public static void drawInfoPanel() {
      ScrollList.drawScrollBar("info", infoBounds[0] + infoBounds[2] - 5, infoBounds[1], infoBounds[3]);
      int[] pclip = BasePaint.getClip();
      BasePaint.setClip(infoBounds[0], infoBounds[1] - 3, infoBounds[2], infoBounds[3]);
      short x = infoBounds[0];
      short y = infoBounds[1];
      int w = infoBounds[2] - 10 - (margin * 2 + 40);
      // Row height is the list's total height over its count, minus 3. This assumes the "info"
      // list has at least one row.
      int lh = ScrollList.getItemBounds("info")[5] / ScrollList.getItemCount("info") - 3;
      short oy = ScrollList.getItemBounds("info")[4];
      int idx = ScrollList.getSelected("info");
      // A null achievement or title list shows "0/0" instead of reading the counters.
      String achievementText = AchievementPanel.achievementList == null
         ? "0/0"
         : (int)AchievementPanel.achievedCount + "/" + (int)AchievementPanel.achievementTotal;
      String titleText = AchievementPanel.titleList == null
         ? "0/0"
         : AchievementPanel.ownedTitles.length + "/" + (int)AchievementPanel.titleTotal;
      // Labels are indexed by row, and the switch below pairs each row with its value in the same
      // order. Adding a row means changing both, plus the list's item count, or gar[i] goes out of
      // bounds.
      String[] gar = new String[]{
         Localizer.getText(1920, "di_标题声望", null) + ":",
         Localizer.getText(1779, "di_标题成就", null) + ":",
         Localizer.getText(1780, "di_标题称号", null) + ":",
         Localizer.getText(1919, "di_标题铜钱", null) + ":",
         Localizer.getText(1918, "di_标题粮食", null) + ":",
         Localizer.getText(1781, "di_标题人口", null) + ":",
         Localizer.getText(1782, "di_标题产钱", null) + ":",
         Localizer.getText(1783, "di_标题产粮", null) + ":",
         Localizer.getText(1784, "di_标题资源点", null) + ":",
         Localizer.getText(1984, "di_标题封地", null) + "",
         Localizer.getText(148, "di_城池", null) + ":"
      };
      String maxLV = PlayerData.getLastEventTime() + "";
      String num0 = achievementText;
      String num1 = titleText;
      String num2 = PlayerData.getCurrencyA() + "";
      String num3 = PlayerData.getCurrencyB() + "";
      String num4 = PlayerData.getBonusC() + "/" + PlayerData.getBonusD();
      String num5 = PlayerData.getRateA() + "/" + Localizer.getText(1785, "di_标题时", null);
      String num6 = PlayerData.getRateB() + "/" + Localizer.getText(1785, "di_标题时", null);
      String num7 = PlayerData.getExtraA() + "/" + PlayerData.getExtraB();
      String num8 = StateStore.validKeys().length + "/" + PlayerData.getTierCode();
      String num9 = RecordStore.getOwnedIds().length + "";

      for (int i = 0; i < ScrollList.getItemCount("info"); i++) {
         int ly = ScrollList.getItemOffset("info", i);
         int fly = ly - oy;
         if (fly <= infoBounds[3] && fly + lh > 0) {
            ly = ly + y - oy;
            TipDialog.drawFrame(5, x, ly, w, lh);
            boolean sel = subState == 0 && idx == i;
            TipDialog.drawString(gar[i], x + 5, (lh - cellWidth) / 2 + ly, 0, sel ? 16383799 : 8321219);
            TipDialog.drawString(switch (i) {
               case 0 -> maxLV;
               case 1 -> num0;
               case 2 -> num1;
               case 3 -> num2;
               case 4 -> num3;
               case 5 -> num4;
               case 6 -> num5;
               case 7 -> num6;
               case 8 -> num7;
               case 9 -> num8;
               case 10 -> num9;
               default -> "";
            }, x + 5 + BasePaint.getStringWidth(gar[i]), ly + (lh - cellWidth) / 2, 0, sel ? 16383799 : 8321219);
         }
      }

      // The menu is drawn active only when the selected row is 0 to 2 or 6 and above, and focus is
      // on the list.
      MenuBuffer.drawMenu("info", ((idx >= 6 || idx <= 2) && subState == 0) ? true : false, false);
      BasePaint.setClip(pclip[0], pclip[1], pclip[2], pclip[3]);
   }

   public static void sendOpenInfoPanel() {
      PacketBuffer.add((short)4416, new byte[]{0});
   }

   public static void drawRoleStatusList() {
      // A null cachedIds means the status data has not arrived yet. In that case an empty list
      // shows the requesting text instead of the empty text.
      if (cachedIds == null) {
         statusPending = true;
      } else {
         statusPending = false;
      }

      short x = ScrollList.getItemBounds("roleStatusList")[0];
      short y = ScrollList.getItemBounds("roleStatusList")[1];
      short w = ScrollList.getItemBounds("roleStatusList")[2];
      short h = ScrollList.getItemBounds("roleStatusList")[3];
      if (ScrollList.getItemCount("roleStatusList") <= 0) {
         TipDialog.drawFrame(5, x, y, w, h);
         String emptyText = statusPending ? Localizer.getText(219, "di_请求中", null) : Localizer.getText(5, "di_列表为空", null);
         TipDialog.drawMessage(emptyText, x + 5, y + 10, 8321219, 0, 0);
      } else {
         ScrollList.drawScrollBar("roleStatusList", x + w + 5, y, h);
         // lastIndex is the base row height (cellWidth + 6). It is reset for every row because
         // timed rows enlarge it while drawing.
         lastIndex = cellWidth + 6;
         short oy = ScrollList.getItemBounds("roleStatusList")[4];
         int[] olc = BasePaint.getClip();
         BasePaint.setClip(x, y - 3, w, h);

         for (int i = 0; i < ScrollList.getItemCount("roleStatusList"); i++) {
            lastIndex = cellWidth + 6;
            int ly = ScrollList.getItemOffset("roleStatusList", i);
            boolean focused = subState == 0 && ScrollList.getSelected("roleStatusList") == i;
            if (ly + lastIndex * 2 - oy <= 0 || ly - oy > h) {
               continue;
            }

            boolean sel = ScrollList.getSelected("roleStatusList") == i && subState == 0;
            int cy = ly + y;
            int fly = cy - oy;
            // rows before this offset are plain entries, the rest are timed statuses
            int offset = roleCount - cachedIds.length;
            if (i < offset) {
               TipDialog.drawFrame(5, x, fly, w, lastIndex + 6);
               TipDialog.drawString(i + 1 + "、" + itemNames[i], x + 5, fly + (lastIndex + 6 - BasePaint.getFontHeight()) / 2, 0, focused ? 8321219 : DialogUi.paletteColors[2]);
               if (sel) {
                  cy -= 3;
                  TipDialog.drawFrame(3, x - 2, cy - oy, w + 4, lastIndex + 6 + 6);
               }
               continue;
            }

            int j = i - offset;
            short nTime = cachedRects[j];
            // A status with time left gets a taller row with a second line for the remaining time.
            // The stored value is converted by getRemainTime, and its milliseconds are divided by
            // 1000 for formatting.
            if (getRemainTime((long)nTime) > 0L) {
               TipDialog.drawFrame(5, x, fly, w, (lastIndex += cellWidth + 6) + 12);
               String remain = Localizer.getText(1805, "di_标题剩余时间", null) + "：" + TipDialog.formatDuration(getRemainTime((long)cachedRects[j]) / 1000L);
               int textX = x + 5;
               int ty2 = (lastIndex + 12 - BasePaint.getFontHeight() * 2) / 2;
               TipDialog.drawString(remain, textX + BasePaint.getStringWidth(j + "、"), ty2 + fly + BasePaint.getFontHeight(), 0, focused ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
               int index = j + offset + 1;
               String label = index + "、" + markedTexts[j];
               if (focused) {
                  int nameW = BasePaint.getStringWidth(label);
                  // A focused label wider than the row minus its padding scrolls through
                  // ScrollText. Otherwise it is drawn clipped to w - 5.
                  if (nameW >= w - 10) {
                     ScrollText.draw(
                        index + "、",
                        label,
                        textX,
                        fly + ty2,
                        w - 10,
                        BasePaint.getStringWidth(label + "(未开启)") > w - 10,
                        focused ? 8321219 : DialogUi.paletteColors[2]
                     );
                  } else {
                     TipDialog.drawClippedString(label, textX, fly + ty2, w - 5, focused ? 8321219 : DialogUi.paletteColors[2]);
                  }
               } else {
                  TipDialog.drawClippedString(label, textX, fly + ty2, w - 5, focused ? 8321219 : DialogUi.paletteColors[2]);
               }
            } else {
               TipDialog.drawFrame(5, x, fly, w, lastIndex + 6);
               int index = offset + j + 1;
               String strText = index + "、" + markedTexts[j] + "(" + Localizer.getText(1924, "di_标题未开启", null) + ")";
               if (focused) {
                  int nameW = BasePaint.getStringWidth(strText);
                  if (nameW >= w - 10) {
                     ScrollText.draw(
                        index + "、",
                        strText,
                        x + 5,
                        fly + (lastIndex + 6 - BasePaint.getFontHeight()) / 2,
                        w - 10,
                        BasePaint.getStringWidth(strText) > w - 10,
                        focused ? 8321219 : DialogUi.paletteColors[2]
                     );
                  } else {
                     TipDialog.drawClippedString(strText, x + 5, fly + (lastIndex + 6 - BasePaint.getFontHeight()) / 2, w - 5, focused ? 8321219 : DialogUi.paletteColors[2]);
                  }
               } else {
                  TipDialog.drawClippedString(strText, x + 5, fly + (lastIndex + 6 - BasePaint.getFontHeight()) / 2, w - 5, focused ? 8321219 : DialogUi.paletteColors[2]);
               }
            }

            if (sel) {
               // The selection frame height follows the same timed or plain split as the row
               // itself, so the frame matches the row drawn above.
               if (getRemainTime((long)cachedRects[j]) > 0L) {
                  cy -= 3;
                  TipDialog.drawFrame(3, x - 2, cy - oy, w + 4, cellWidth * 2 + 18 + 6);
               } else {
                  cy -= 3;
                  TipDialog.drawFrame(3, x - 2, cy - oy, w + 4, lastIndex + 6 + 6);
               }
            }
         }

         BasePaint.setClip(olc[0], olc[1], olc[2], olc[3]);
      }
   }

   /**
    * Dispatches input to the active page. Returns -1 while staying in the panel, or the role tab's
    * or army controller's result on pages 0 and 12.
    */
   public static int updateMenuState() {
      // Pages update only when no dialog is showing, or while discardFlag is 8, which lets that
      // flow run under an open dialog.
      if (!TipDialog.visible || discardFlag == 8) {
         if (currentPage == 0) {
            return handleRoleTab();
         } else {
            if (currentPage == 2) {
               // Each sub-page handler returns 0 when it finishes, and the panel then returns to
               // page 0.
               if (handleSubmenuState() == 0) {
                  currentPage = 0;
               }
            } else if (currentPage == 4) {
               if (pollSkillState() == 0) {
                  currentPage = 0;
               }
            } else if (currentPage == 6) {
               if (updateStatusPopup() == 0) {
                  currentPage = 0;
               }
            } else if (currentPage == 8) {
               if (updateTreasurePanel() == 0) {
                  currentPage = 0;
               }
            } else if (currentPage == 10) {
               if (updateState() == 0) {
                  // Leaving page 10 relayouts the garrison before returning to page 0, so the main
                  // page shows current data.
                  layoutGarrison();
                  currentPage = 0;
               }
            } else if (currentPage == 12) {
               return ExpeditionPanel.updateState3();
            }

            return -1;
         }
      } else if (TipDialog.pollDialog() >= 0) {
         TipDialog.setVisible(false);
         if (currentPage == 8 && discardSelection == 11 && flagState == 0) {
            if (closing) {
               currentPage = 0;
               discardSelection = -1;
            } else {
               discardSelection = 0;
            }
         }

         return -1;
      } else {
         return -1;
      }
   }
    public static short[] firstTabRect;
    public static short[] secondTabRect;
    public static int[] cancelBtnRect;
    public static short[] thirdTabRect;
    public static int growthFocus;
    public static short[] fourthTabRect;
    public static int[] extraBounds;
    public static int listTop;
    public static int selectedRow;
    public static int focusIndex;
    public static int pendingIndex;
    public static int[] rowBounds;
    public static int tickCount;
    public static int cursorRow;
    public static int[] itemRect;
    public static int generalTroopTotal;
    public static long[] cityIds;
    public static short[] prevPageRect;
    public static short[] nextPageRect;
    public static short[] closeBtnRect;
    public static int menuIndex;
    public static byte popupState;
    public static boolean isOffline;
    public static int listWidth;
    public static int marginPx;
    public static int lineHeight;
    public static int listIndex;
    public static int listResult;
    public static int itemTotal;
    public static String statusText;
    public static String promptText;
    public static int totalRows;
    public static int cachedCount;
    public static int cachedLimit;

    public static void drawTreasure() {
        if (ItemStore.needsRefresh()) {
            setPendingAction(0);
            layoutTreasure();
        }
        int x = infoBounds[0];
        int top = infoBounds[1];
        int numberWidth = BaseRes.getResWidth(2005, 0);
        int numberHeight = BaseRes.getResHeight(2005, 0);
        int tfh = TipDialog.getNumberHeight(5);
        // 绘制道具面板背景
        BaseRes.drawPng(2479, x, top, 0);
        int panelY = top + lineHeight;
        // 绘制道具面板边框
        TipDialog.drawFrame(5, x, panelY, panelWidth, panelHeight);

        // 绘制两项数值
        int deltaY = (panelHeight - 2 * numberHeight) / 3;
        int firstY = panelY + deltaY;
        BaseRes.drawPng(2006, x + 5, firstY, 0);
        TipDialog.drawNumber(5, (int) GameSettings.getServerTime(), -1, x + 10 + numberWidth,
                firstY + (numberHeight - tfh) / 2, true);
        int secondY = firstY + (deltaY + numberHeight);
        BaseRes.drawPng(2005, x + 5, secondY, 0);
        TipDialog.drawNumber(6, (int) GameSettings.getElapsedTime(), -1, x + 10 + numberWidth,
                secondY + (numberHeight - tfh) / 2, true);

        // 绘制分类面板背景
        int panelBottom = panelY + panelHeight;
        // Centres the category label vertically in the band between the panel bottom and
        // bottomMargin below it.
        int labelY = (panelBottom + panelBottom + bottomMargin - numberHeight) / 2;
        BaseRes.drawPng(2478, x, labelY, 0);
        int nValIndex = TipDialog.getNumberWidth(5);
        int labelX = BaseRes.getResWidth(2478, 0) + x + 5;
        short listY = ScrollList.getItemBounds("treasure")[1];
        short listW = ScrollList.getItemBounds("treasure")[2];
        short listH = ScrollList.getItemBounds("treasure")[3];
        int countY = (labelY + labelY + BaseRes.getResHeight(2478, 0) - TipDialog.getNumberHeight(5)) / 2;

        // 绘制道具种类数
        TipDialog.drawGlyph(14, 5, labelX, countY);
        // The item-kind count is drawn as two separate digits (tens, then units), so a count of
        // 100 or more shows only its last two digits after the tens digit, e.g. 123 draws "12"
        // then "3" is lost: 123 / 10 = 12 and 123 % 10 = 3 render as "12" and "3" in two
        // single-digit slots.
        TipDialog.drawNumber(5, ItemStore.getItemIds().length / 10, -1, labelX + nValIndex, countY, true);
        TipDialog.drawNumber(5, ItemStore.getItemIds().length % 10, -1, labelX + nValIndex * 2, countY, true);
        TipDialog.drawGlyph(15, 5, labelX + nValIndex * 3, countY);

        // 绘制道具列表
        if (ScrollList.getItemCount("treasure") <= 0) {
            TipDialog.drawFrame(5, x, listY, infoBounds[2], listH);
            TipDialog.drawLabel(isOffline ? Localizer.getText(219, "di_\u8bf7\u6c42\u4e2d", null)
                    : Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null),
                    x + 5, listY + 10, 8321219, 0, 0);
        } else {
            // 绘制滚动条
            ScrollList.drawScrollBar("treasure", x + listW, listY, listH);

            // Row height is the list's total content height (index 5) divided evenly by the row
            // count, minus 3 pixels of gap; e.g. 300 / 5 - 3 = 57. This division only runs in the
            // branch where the count is above zero.
            int itemHeight = ScrollList.getItemBounds("treasure")[5]
                    / ScrollList.getItemCount("treasure") - 3;
            short offsetY = ScrollList.getItemBounds("treasure")[4];

            // 设置剪裁区域
            int[] clip = BasePaint.getClip();
            int rowWidth = listW - 5;
            // Rows are clipped to the list area, starting 3 pixels above it so the focus frame
            // drawn at y - 3 is not cut off; the previous clip is restored after the loop.
            BasePaint.setClip(x, listY - 3, rowWidth, listH);

            for (int i = 0; i < ScrollList.getItemCount("treasure"); i++) {
                int itemOffset = ScrollList.getItemOffset("treasure", i);
                // A row is drawn only if some part of it falls inside the visible window: its
                // bottom is below the scroll offset and its top is no further than listH past it.
                if (itemOffset + itemHeight - offsetY > 0 && itemOffset - offsetY <= listH) {
                    // The focus frame shows only when the list itself holds focus (actionType 2)
                    // and no popup is open.
                    boolean selected = ScrollList.getSelected("treasure") == i
                            && actionType == 2 && popupState == 0;

                    int y = itemOffset + listY - offsetY;
                    // 绘制背景色
                    TipDialog.drawFrame(5, x, y, rowWidth, itemHeight);

                    // 道具图标
                    short iconId = TipDialog.getIconRes(RecordTable2.getIcon(ItemStore.getItemIds()[i]), 0);
                    int iconWidth = BaseRes.getResWidth(iconId, 0);
                    int iconHeight = BaseRes.getResHeight(iconId, 0);
                    // When no icon resource exists the size falls back to 48 by 48, so the name
                    // and count text keep the same left edge as rows with icons.
                    if (iconId == -1) {
                        iconWidth = 48;
                        iconHeight = 48;
                    }
                    int iconY = (itemHeight - iconHeight) / 2 + y;
                    BaseRes.drawPng(iconId, x + 5, iconY, 0);

                    // 道具名称
                    int textX = x + 10 + iconWidth;
                    TipDialog.drawString(RecordTable2.getName(ItemStore.getItemIds()[i]), textX, iconY, 0, 15204202);
                    // 道具数量
                    TipDialog.drawString(Localizer.getText(1808, "di_\u6807\u9898\u4e2a\u6570", null)
                            + (int) ItemStore.getItemCounts()[i], textX, y - lineHeight + iconHeight, 0, 15204202);

                    // 绘制焦点框
                    if (selected) {
                        TipDialog.drawFrame(3, x - 2, y - 3, rowWidth + 4, itemHeight + 6);
                    }
                }
            }

            // 重置剪裁区域
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }

        // 绘制左边按钮
        TipDialog.drawButton(firstTabRect[0], firstTabRect[1], 8, firstTabRect[2], 2557,
                actionType == 0 && popupState == 0);
        TipDialog.drawButton(secondTabRect[0], secondTabRect[1], 8, secondTabRect[2], 2648,
                actionType == 1 && popupState == 0);
        TipDialog.drawButton(thirdTabRect[0], thirdTabRect[1], 8, thirdTabRect[2], 2839,
                actionType == 3 && popupState == 0);
        TipDialog.drawButton(fourthTabRect[0], fourthTabRect[1], 8, fourthTabRect[2], 2887,
                actionType == 4 && popupState == 0);
    }

    /**
     * Runs one frame of the current sub-state and returns -1 to stay on this panel; other values
     * are results passed up from the called dialog or list handler.
     */
    public static int handleState() {
        switch (state) {
            case 6:
                return handleCityList();
            case 7:
                return pollPointerInput();
            case 29:
                // A result of 0 from the option selection closes the panel.
                if (updateOptionSelection() == 0) {
                    if (ActionSender.requestType == 93) {
                    }
                    return 0;
                }
                break;
            case 30:
                return updateExpelList();
            case 31:
                // Once the notice step reports 0, control goes back to the option selection state.
                if (ActionSender.updateNotice() == 0) {
                    state = 29;
                }
                break;
            case 34: {
                int nTime = TipDialog.pollDialog();
                // A non-zero dialog result is returned at once; only a 0 result shows the refresh
                // message and sends the city refresh request.
                if (nTime != 0) {
                    return nTime;
                }
                TipDialog.showMessage(Localizer.getText(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", null));
                ActionSender.requestCityRefresh(cityId, cityName, 1);
                break;
            }
            case 32: {
                int nRet = BattleCtrl.updateArmyConfirm();
                // Any result other than 1 from the army confirmation is passed up unchanged.
                if (nRet != 1) {
                    return nRet;
                }
                break;
            }
            case 40:
                handleOfficerMenu();
                break;
            case 50: {
                long nSelectCount = ArmyScreen2.readAmountInput();
                // Request type 97 means the tax input was opened for ActionSender's target city,
                // so the result goes back to the previous screen; otherwise it applies to this
                // panel's city and returns to state 20. -100 means cancelled; a result of 0 or
                // more is the chosen rate.
                if (ActionSender.requestType == 97) {
                    if (nSelectCount == -100L) {
                        ActionSender.screen = ActionSender.previousScreen;
                    } else if (nSelectCount >= 0L) {
                        TipDialog.showMessage(Localizer.getText(1858, "di_\u63d0\u793a\u7a0e\u7387\u8c03\u6574", null));
                        ActionSender.sendTaxRate(ActionSender.targetCityId, ActionSender.targetCityName,
                                (int) nSelectCount);
                        ActionSender.screen = ActionSender.previousScreen;
                    }
                } else {
                    if (nSelectCount == -100L) {
                        state = 20;
                    } else if (nSelectCount >= 0L) {
                        ActionSender.sendTaxRate(cityId, RecordStore.getName(cityId), (int) nSelectCount);
                        // After sending a rate, the panel stays on the input unless autoUpdate is
                        // set.
                        if (autoUpdate) {
                            state = 20;
                        }
                    }
                }
                break;
            }
            case 60:
                loadResourceList();
                break;
            case 61: {
                int nRet = ActionSender.updateNoticeEditor();
                // 0 leaves the notice editor unchanged; 1 confirms it. Request type 95 decides
                // whether to return to the previous screen or to state 20.
                if (nRet == 0) {
                    if (ActionSender.requestType == 95) {
                        ActionSender.screen = ActionSender.previousScreen;
                    } else {
                        state = 20;
                    }
                } else if (nRet == 1) {
                    // The notice is only sent when its text differs from the stored summary, so
                    // confirming without an edit sends no request.
                    if (!ActionSender.noticeText.equals(RecordStore.getSummary(ActionSender.targetCityId))) {
                        ActionSender.sendNotice(ActionSender.targetCityId, null, ActionSender.noticeText);
                        TipDialog.showMessage(Localizer.getText(1788, "di_\u6807\u9898\u4fee\u6539\u516c\u544a", null));
                    }
                    if (ActionSender.requestType == 95) {
                        ActionSender.screen = ActionSender.previousScreen;
                    } else {
                        state = 20;
                    }
                }
                break;
            }
            case 23:
                handleCityMenu();
                break;
            case 70:
                handleSideMenu();
                break;
            case 80:
                handleRenameInput();
                break;
            case 53:
                handleDialogCommand();
                break;
            case 21:
                ActionSender.selectCity(cityId);
                GameFlow.switchTo(10);
                break;
            case 24: {
                int nRet = BattleCtrl.updateConfirm();
                // Confirming (1) moves to state 2 and issues order type 5 for this city;
                // cancelling (0) closes the panel.
                if (nRet == 0) {
                    return 0;
                } else if (nRet == 1) {
                    state = 2;
                    ExpeditionPanel.startExpedition(null, 5, cityId, cityName);
                }
                break;
            }
            case 2: {
                int nRet = ExpeditionPanel.updateState4();
                // Both 0 and -100 from the order update close the panel.
                if (nRet == 0 || nRet == -100) {
                    return 0;
                }
                break;
            }
            case 63: {
                int nRet = BattleCtrl.updateConfirm();
                // Confirming issues order 8 for the army chosen by cityIndex2 to the currently
                // selected target city, then waits in state 64; cancelling returns to the resource
                // list in state 60.
                if (nRet == 1) {
                    state = 64;
                    long[] cid = new long[] { BattleCtrl.armyIds[cityIndex2] };
                    ExpeditionPanel.cityIndex = StateStore.indexOfRegisteredSession(
                            (long) (int) BattleCtrl.targetCityIds[BattleCtrl.targetCityIndex]);
                    ExpeditionPanel.startExpedition(cid, 8, BattleCtrl.targetCityIds[BattleCtrl.targetCityIndex],
                            StateStore.nameAt(ExpeditionPanel.cityIndex));
                } else if (nRet == 0) {
                    state = 60;
                } else {
                    return nRet;
                }
                break;
            }
            case 22:
                ActionSender.updateCityView();
                break;
            case 64: {
                int nRet = ExpeditionPanel.updateState4();
                // -100 is reported as 0; any other result from the order update is returned
                // unchanged.
                if (nRet == -100) {
                    return 0;
                }
                return nRet;
            }
        }

        return -1;
    }

    public static void drawTrends() {
        // 滚动条
        ScrollList.drawScrollBar("trends", infoBounds[0] + infoBounds[2] - 5, infoBounds[1],
                infoBounds[3]);

        // 设置剪裁区域
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(infoBounds[0], infoBounds[1], infoBounds[2], infoBounds[3]);

        int x = infoBounds[0];
        int y = infoBounds[1];
        int width = infoBounds[2] - 10 - (marginPx * 2 + 40);
        // Rows share the list height evenly, minus a 3-pixel gap, as in the treasure list; an
        // empty trends list would divide by zero here.
        int itemHeight = ScrollList.getItemBounds("trends")[5]
                / ScrollList.getItemCount("trends") - 3;
        short offsetY = ScrollList.getItemBounds("trends")[4];
        int selectIndex = ScrollList.getSelected("trends");

        // These three fields are reused here as running totals: research queue used, research
        // queue max and the summed troop count.
        lastAction = 0;
        pendingAction2 = 0;
        totalRows = 0;

        long[] allCId = StateStore.allFiefIds();
        totalRows = 0;

        int nMaxTrainQueueNum = 0;
        int nNowBuildQueueNum = 0;
        int nNowTrainQueueNum = 0;
        int nMaxBuildQueueNum = 0;
        int nWoundedNum = 0;

        // 汇总所有城池的队列与兵力
        for (int i = 0; i < allCId.length; i++) {
            // A negative id marks an empty slot and is skipped.
            if (allCId[i] >= 0L) {
                int index = StateStore.indexOfRegisteredSession(allCId[i]);

                nNowBuildQueueNum += StateStore.busyCount(index);
                nMaxBuildQueueNum += StateStore.effectiveMode(index);

                nNowTrainQueueNum += StateStore.pendingStepCount(index);
                nMaxTrainQueueNum += StateStore.limitAt(index);

                // Research queues are not per city, so these are overwritten on every pass with
                // the same values rather than summed.
                lastAction = StateStore.recvCountA();
                pendingAction2 = StateStore.limit();

                // 伤兵
                int[] woundedList = StateStore.resourceCountsAt(index);
                for (int j = 0; j < woundedList.length; j++) {
                    nWoundedNum += woundedList[j];
                }

                // 兵力
                int[] troopList = StateStore.itemCountTable()[index];
                for (int j = 0; j < troopList.length; j++) {
                    totalRows += troopList[j];
                }
            }
        }

        // 将领所带兵力
        int totalGeneralTroops = 0;
        for (int i = 0; i < GeneralStore.getGenerals(0).length; i++) {
            totalGeneralTroops += LongKeyMap.getTroopCount(GeneralStore.getGenerals(0)[i]);
        }

        generalTroopTotal = totalGeneralTroops;
        // Titles and values are paired by index and must stay in the same order and length as the
        // rows of the trends list, since the row index picks both.
        String[] arryStatsTitle = new String[] {
                Localizer.getText(712, "di_\u5efa\u7b51\u961f\u5217", null) + "\uff1a",
                Localizer.getText(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + "\uff1a",
                Localizer.getText(1799, "di_\u6807\u9898\u7814\u7a76\u961f\u5217", null) + "\uff1a",
                Localizer.getText(710, "di_\u5c06\u9886", null) + "\uff1a",
                Localizer.getText(1982, "di_\u6807\u9898\u4fd8\u864f", null) + "\uff1a",
                Localizer.getText(1981, "di_\u6807\u9898\u5175\u529b", null) + "\uff1a",
                Localizer.getText(945, "di_\u4f24\u5175", null) + "\uff1a" };
        String[] arryStatsValue = new String[] {
                nNowBuildQueueNum + "/" + nMaxBuildQueueNum,
                nNowTrainQueueNum + "/" + nMaxTrainQueueNum,
                lastAction + "/" + pendingAction2,
                GeneralStore.getGenerals(0).length + "/" + PlayerData.getMaxGenerals(),
                GeneralStore.getGenerals(1).length + "/" + PlayerData.getMaxGenerals(),
                "" + (totalRows + generalTroopTotal),
                "" + nWoundedNum };

        for (int i = 0; i < ScrollList.getItemCount("trends"); i++) {
            int itemOffset = ScrollList.getItemOffset("trends", i);
            int relY = itemOffset - offsetY;
            if (relY <= infoBounds[3] && relY + itemHeight > 0) {
                int yy = itemOffset + y - offsetY;
                // 绘制背景色
                TipDialog.drawFrame(5, x, yy, width, itemHeight);

                boolean bCurSel = popupState == 0 && selectIndex == i;
                // 标题
                TipDialog.drawString(arryStatsTitle[i], x + 5, (itemHeight - lineHeight) / 2 + yy, 0,
                        bCurSel ? 16383799 : 8321219);
                // 数值
                TipDialog.drawString(arryStatsValue[i], x + 5 + BasePaint.getStringWidth(arryStatsTitle[i]),
                        yy + (itemHeight - lineHeight) / 2, 0, bCurSel ? 16383799 : 8321219);
            }
        }

        MenuBuffer.drawMenu("trends", popupState == 0, false);

        // 重置剪裁区域
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public static int handleCityList() {
        if (DialogUi.checkReady() == 0) {
            return 0;
        }

        // The city list is laid out again only when the number of owned cities has changed since
        // the last layout.
        if (cityCountCache != RecordStore.getOwnedIds().length) {
            // 城池有变更,重新获取城池列表
            layoutCityList();
        }

        int selected = cityIndex2 = ScrollList.getSelected("citylist");

        // 获取城池ID
        long nCid = cityIds[pageIndex * pageSize + selected];
        cityName = RecordStore.getName(nCid);
        RecordStore.select(nCid);
        cityId = nCid;

        // A touch result of 0 means no touch happened, so pointer and key input are checked; 2
        // acts like the enter key below.
        int nIsPick = TipDialog.pollTouch();
        boolean bEnter;

        if (nIsPick == 0) {
            if (BaseInput.isPointerAction(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])) {
                // cursorRow picks the active control: 0 is the list, 1 previous page, 2 the page
                // entry box, 3 next page and 4 close.
                cursorRow = 4;
                TipDialog.highlightRect(closeRect[0], closeRect[1], closeRect[2], closeRect[3]);
                return -1;
            }
            if (BaseInput.isPointerAction(1, leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3])) {
                cursorRow = 1;
                TipDialog.highlightRect(leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3]);
                return -1;
            }
            if (BaseInput.isPointerAction(1, rightButtonRect[0], rightButtonRect[1], rightButtonRect[2], rightButtonRect[3])) {
                cursorRow = 3;
                TipDialog.highlightRect(rightButtonRect[0], rightButtonRect[1], rightButtonRect[2], rightButtonRect[3]);
                return -1;
            }
            if (BaseInput.isPointerAction(1, middleRect[0], middleRect[1], middleRect[2], middleRect[3])) {
                cursorRow = 2;
                TipDialog.highlightRect(middleRect[0], middleRect[1], middleRect[2], middleRect[3]);
                return -1;
            }
            if (BaseInput.isSingleKeyPressed(262144)) {
                cursorRow = 4;
                TipDialog.highlightSoftKey();
                return -1;
            }
            if (BaseInput.isSingleKeyPressed(131072)) {
                cursorRow = 1;
                TipDialog.highlightSoftKey();
                return -1;
            }

            bEnter = false;
            // Up, down and enter keys are handled here only when a button row holds the cursor;
            // the list handles its own keys when cursorRow is 0.
            if (cursorRow != 0) {
                if (BaseInput.isSingleKeyPressed(1)) {
                    if (cursorRow >= 1) {
                        cursorRow--;
                    }
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    bEnter = true;
                } else if (BaseInput.isSingleKeyPressed(2)) {
                    if (cursorRow < 4) {
                        cursorRow++;
                    }
                }

                BaseInput.clearKeyEvent();
            }

            listResult = ScrollList.processInput("citylist", cursorRow == 0 ? 3 : 2);
            if (ScrollList.getItemCount("citylist") != 0) {
                // The list encodes its result: 10000 or more means a row was chosen (row = value -
                // 10000), a value equal to the row count means moving past the last row onto the
                // buttons, and -100 or less means a row was focused (row = -value - 100).
                if (listResult >= 10000) {
                    listResult = listResult - 10000;
                    cursorRow = 0;
                    bEnter = true;
                } else if (listResult == ScrollList.getItemCount("citylist")) {
                    listResult = ScrollList.getItemCount("citylist") - 1;
                    if (listResult == ScrollList.getItemCount("citylist") - 1) {
                        cursorRow = 1;
                    }
                } else if (listResult <= -100) {
                    listResult = -listResult - 100;
                    cursorRow = 0;
                }
            } else if (listResult == 0) {
                cursorRow = 1;
            }
        } else {
            bEnter = false;
        }

        // 输入页码跳转
        String strPage = BaseInput.getText("compage");
        // A typed page is applied only if it is digits, pages exist, and it differs from the
        // current page; numbers outside 1 to pageCount are ignored and the text is left as is.
        if (!strPage.equals("") && BaseUtil.isDigital(strPage) && pageCount != 0
                && !strPage.equals("" + (pageIndex + 1))) {
            int nPage = BaseUtil.intValue(strPage);
            if (nPage >= 1 && nPage <= pageCount) {
                setPage(nPage - 1);
                BaseInput.clearText("compage");
            }
        }

        if (bEnter || nIsPick == 2) {
            if (cursorRow == 4) {
                BaseInput.clearState();
                return 0;
            }

            if (cursorRow == 0) {
                // Data state 0 means the city's data is already loaded and its view opens at once;
                // state 1 first requests the data from the server.
                int serverState = RecordStore.getDataState(cityId);
                if (serverState == 0) {
                    state = 22;
                    ActionSender.selectCity(cityId);
                    ActionSender.resetCityView();
                    GameFlow.setReturnScreen(GameFlow.getCurrentScreen());
                    GameFlow.switchTo(10);
                    ActionSender.setView(4);
                } else if (serverState == 1) {
                    GameFlow.setReturnScreen(GameFlow.getCurrentScreen());
                    ActionSender.setLoadMode(2);
                    ActionSender.requestCityData(0, cityId, null);
                    TipDialog.showMessage(Localizer.getText(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
                }
            } else if (cursorRow == 1) {
                int nStartPage = pageIndex;
                // Paging stops at the first and last page, but the list is rebuilt even when the
                // page did not change.
                if (nStartPage + 1 > 1) {
                    pageIndex = nStartPage - 1;
                }
                setPage(pageIndex);
            } else if (cursorRow == 2) {
                BaseInput.showText("compage", Localizer.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null),
                        "" + (pageIndex + 1), 0, 1, 5, 1, false);
            } else if (cursorRow == 3) {
                int nEndPage = pageIndex;
                if (nEndPage < pageCount - 1) {
                    pageIndex = nEndPage + 1;
                }
                setPage(pageIndex);
            }
        }

        return -1;
    }

    public static void drawGrowth() {
        // hasTaxItems here just records whether an upgrade is still running; it picks which body
        // is drawn and hides the cancel button while an upgrade is in progress.
        if (RecordStore.getUpgradeRemaining(cityId) <= 0) {
            hasTaxItems = false;
        } else {
            hasTaxItems = true;
        }

        int tfw = BasePaint.getStringWidth("\u5929");

        DialogUi.openDialog((short) 221);

        BaseRes.getResHeight(2467, 0);
        int heardH = BaseRes.getResHeight(2002, 0);

        short[] bounds = DialogUi.dialogBounds;
        int left = bounds[0] + 5;
        int contentW = bounds[2] - 10;
        // 绘制背景色
        TipDialog.drawFrame(5, bounds[0] + 5, bounds[4] + 5, bounds[2] - 10, bounds[5] - 10);
        int baseY = DialogUi.dialogBounds[4] + 10;
        int fontHeight = BasePaint.getFontHeight();

        // 绘制标题
        String tagText = "\u3010" + Localizer.getText(1789, "di_\u6807\u9898\u5f53\u524d\u5929\u8d4b", null) + "\u3011";
        int textX = left + 5;
        TipDialog.drawString(tagText, textX, baseY, 0, 10092339);

        int lineStep = fontHeight + 5;
        baseY = baseY + lineStep;
        String growthText = RecordStore.getTalentName(RecordStore.getTalentType(cityId))
                + Localizer.getText(1790, "di_\u6807\u9898\u589e\u957f", null);
        TipDialog.drawLabel(growthText, textX, baseY, 8321219, 0, 0);
        TipDialog.drawLabel(RecordStore.getGrowthPercent(cityId) + "%",
                BasePaint.getStringWidth(RecordStore.getTalentName(RecordStore.getTalentType(cityId))
                        + Localizer.getText(1790, "di_\u6807\u9898\u589e\u957f", null)) + left + 5 + 5,
                baseY, 8321219, 0, 0);
        baseY = baseY + lineStep;

        if (hasTaxItems) {
            // 升级中,显示剩余时间
            TipDialog.drawLabel(Localizer.getText(318, "di_\u63d0\u793a\u5929\u8d4b\u5347\u7ea7", null), textX, baseY,
                    8321219, 0, 0);

            baseY = baseY + lineStep;

            TipDialog.drawLabel(Localizer.getText(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null) + ": ",
                    textX, baseY, DialogUi.textColors[0], 0, 0);
            // The remaining time is stored in milliseconds and shown in whole seconds, e.g. 90500
            // becomes 90.
            TipDialog.drawLabel(TipDialog.formatTime((long) (RecordStore.getRemainingTime(cityId) / 1000)),
                    left + tfw * 5, baseY, DialogUi.textColors[0], 0, 0);
        } else {
            // 升级消耗
            TipDialog.drawWrappedText(Localizer.getText(1822, "re_\u63d0\u793a\u63d0\u5347\u94dc\u94b1",
                    new String[][] { { "\u6570\u91cf", "" + RecordStore.getUpgradeCost(cityId) } }),
                    textX, baseY, textX, baseY, contentW,
                    BasePaint.getFontHeight() * 2, 8321219, 0);

            baseY = baseY + fontHeight * 2;
            // Centres the coin and supply icons on the text line when the icon height differs from
            // the font height.
            int iconOffset = (fontHeight - heardH) / 2;

            BaseRes.drawPng(2002, textX, baseY + iconOffset, 0);
            int valueX = heardH + left + 5;
            TipDialog.drawLabel(": " + PlayerData.getCurrencyA(), valueX, baseY, DialogUi.textColors[0], 0, 0);
            baseY = baseY + lineStep;

            BaseRes.drawPng(2003, textX, iconOffset + baseY, 0);
            TipDialog.drawLabel(": " + PlayerData.getCurrencyB(), valueX, baseY, DialogUi.textColors[0], 0, 0);
            baseY = baseY + lineStep;

            // 升级时间
            TipDialog.drawLabel(Localizer.getText(1791, "di_\u6807\u9898\u5347\u7ea7\u65f6\u95f4", null), textX, baseY,
                    DialogUi.textColors[0], 0, 0);
            String strGrowTime = TipDialog.formatTime((long) (RecordStore.getDuration(cityId) / 1000));
            // left is moved 25 pixels only for the upgrade-time value; nothing after this uses it.
            left += 25;
            TipDialog.drawLabel(strGrowTime,
                    left + BasePaint.getStringWidth(Localizer.getText(1791, "di_\u6807\u9898\u5347\u7ea7\u65f6\u95f4", null)),
                    baseY, DialogUi.textColors[0], 0, 0);
        }

        // 绘制按钮
        TipDialog.drawButton(buttonBounds[0], buttonBounds[1], 40, buttonBounds[2], 2547, growthFocus == 1);

        if (!hasTaxItems) {
            TipDialog.drawButton(cancelBtnRect[0], cancelBtnRect[1], 40, cancelBtnRect[2], 2573, growthFocus == 0);
        }
    }

	public static String garrisonKey;

	public static int cursorIndex;

	public static int defaultIndex;

	public static short[][] buttonRects;

	public static int dialogActive;

	public static int lastResult;

	public static int detailCode;

	public static int listHeight;

	public static String[] labelTexts;

	/**
	 * Returns 0 when the news check reports 0, or when the list box is confirmed by key or press;
	 * otherwise returns -1.
	 */
	public static int pollPointerInput() {
		if (DialogUi.checkNewsReturn() == 0) {
			return 0;
		}
		boolean selected = false;
		int st = TipDialog.update();
		if (st == 0) {
			if (BaseInput.isPointerAction(1, listRect[0], listRect[1],
					listRect[2], listRect[3])) {
				listState = 0;
				TipDialog.beginPress(listRect[0], listRect[1], listRect[2],
						listRect[3]);
			} else if (BaseInput.isSingleKeyPressed(262144)) {
				listState = 0;
				TipDialog.markPress();
			}
			if (BaseInput.isSingleKeyPressed(65536)) {
				selected = true;
			}
			VerticalScrollCache.handleInput(infoKey, 3);
		}
		// A confirm only closes the panel if the list box or key 262144 set listState to 0.
		if ((selected || st == 2) && listState == 0) {
			return 0;
		}

		return -1;
	}

	public static void returnToTaxList() {
		DialogUi.drawDialogPanel((short) 291);
		MenuBuffer.drawMenu(buttonGroup, true, false);
		CommandGroupTable.executeGroup("taxlistreturn");
	}

	/**
	 * Two-choice poll: returns 0 or 1 for the confirmed choice, or -1 while undecided. Keys 1 and
	 * 2 both toggle the choice, because there are only two options.
	 */
	public static int pollEquipChoice() {
		if (DialogUi.checkNewsReturn() == 0) {
			return 0;
		}
		boolean clicked = false;
		int st = TipDialog.update();
		if (st == 0) {
			if (BaseInput.isPointerAction(1, detailRect[0], detailRect[1],
					detailRect[2], detailRect[3])) {
				dialogActive = 0;
				TipDialog.beginPress(detailRect[0], detailRect[1],
						detailRect[2], detailRect[3]);
			} else if (BaseInput.isPointerAction(1, dialogRect[0], dialogRect[1],
					dialogRect[2], dialogRect[3])) {
				dialogActive = 1;
				TipDialog.beginPress(dialogRect[0], dialogRect[1], dialogRect[2],
						dialogRect[3]);
			} else if (BaseInput.isSingleKeyPressed(262144)) {
				dialogActive = 0;
				TipDialog.markPress();
			} else if (BaseInput.isSingleKeyPressed(131072)) {
				dialogActive = 1;
				TipDialog.markPress();
			} else {
				if (BaseInput.isSingleKeyPressed(1)) {
					if (dialogActive == 0) {
						dialogActive = 1;
					} else if (dialogActive == 1) {
						dialogActive = 0;
					}

					BaseInput.clearState();
				}

				if (BaseInput.isSingleKeyPressed(2)) {
					if (dialogActive == 0) {
						dialogActive = 1;
					} else if (dialogActive == 1) {
						dialogActive = 0;
					}
					BaseInput.clearState();
				}
				if (BaseInput.isSingleKeyPressed(65536)) {
					clicked = true;
					BaseInput.clearState();
				}
			}
		}
		// A value outside 0 and 1 is never confirmed and falls through to -1.
		if (clicked || st == 2) {
			if (dialogActive == 0) {
				return 0;
			}
			if (dialogActive == 1) {
				return 1;
			}
		}
		return -1;
	}

	public static void clearPanel() {
		TipDialog.drawTip();
	}

	/**
	 * Dispatches one frame of input by discardFlag. Returns 0 to close, -1 to stay open, or
	 * whatever the delegated state returns. States 4 and 9 fall through to the redraw check at the
	 * end.
	 */
	public static int updateState() {
		int st;
		if (discardFlag == 0)
			return pollEquipAction();
		else if (discardFlag == 1) {
			st = GeneralManager.updateByMode();
			if (st == 0) {
				return 0;
			} else if (st == -1) {
				return st;
			}
		} else if (discardFlag == 3) {
			return pollModeInput();
		} else if (discardFlag == 4) {
			// Only a return of 1 (a general chosen) goes on to the equip step; any other value is
			// passed straight back, and on 0 the depot tab is reset when no auto-equip is running.
			st = BuildPanel2.processCityListInput();
			if (st != 1) {
				if (active && st == 0 && autoEquipCount == 0) {
					DepotManager.resetTab();
				}
				return st;
			}
			int idx = BuildPanel2.getCursorIndex();
			long general = BuildPanel2.unitIds[idx];
			// lastResult keeps the general's row in GeneralStore list 0 so later states can find
			// it.
			int idx2 = GeneralStore.indexOfValue(0, general);
			lastResult = idx2;
			// State code 0 means the general is free to equip; every other code only shows a
			// refusal text and the panel stays open.
			int yes = GeneralStore.getStateCode(0, idx2);
			if (yes == 0) {
				GeneralManager.byteA3 = 1;
				if (active) {
					// In active mode the target item comes from the depot selection, and nothing
					// is sent while autoEquipCount is nonzero.
					if (autoEquipCount == 0) {
						long owner = DepotManager.getSelectedItem();
						GeneralManager.byteA3 = 1;
						TipDialog.showNotice(Localizer.getText(1836,
								"di_提示装备中", null));
						GeneralManager.sendEquipCtrl(general, owner, 0);
					}
				} else {
					if (compactMode) {
						// The compact-mode selection indexes base ids first, then active ids, in
						// the same way cursorIndex indexes equipIds then bagIds.
						if (ScrollList.getSelected(selectedKey) < GeneralTable
								.getBaseIds().length) {
							GeneralManager.byteA3 = 1;
							TipDialog.showNotice(Localizer.getText(1836,
									"di_提示装备中", null));
							GeneralManager.sendEquipCtrl(general, GeneralTable
									.getBaseIds()[ScrollList
									.getSelected(selectedKey)], 0);
						} else {
							int j = ScrollList.getSelected(selectedKey)
									- GeneralTable.getBaseIds().length;
							GeneralManager.byteA3 = 1;
							TipDialog.showNotice(Localizer.getText(1836,
									"di_提示装备中", null));
							GeneralManager.sendEquipCtrl(general, GeneralTable
									.getActiveIds()[j], 0);
						}
					} else {
						if (cursorIndex < equipIds.length) {
							GeneralManager.byteA3 = 1;
							TipDialog.showNotice(Localizer.getText(1836,
									"di_提示装备中", null));
							GeneralManager.sendEquipCtrl(general, equipIds[cursorIndex],
									0);
						} else {
							int j = cursorIndex - equipIds.length;
							GeneralManager.byteA3 = 1;
							TipDialog.showNotice(Localizer.getText(1836,
									"di_提示装备中", null));
							GeneralManager.sendEquipCtrl(general,
									bagIds[j], 0);
						}
					}
				}
				return 0;
			} else if (yes == 3) {
				TipDialog.showScrollingText(Localizer.getText(1837,
						"di_提示俘将装备", null), 1);

			} else if (yes == 6) {
				TipDialog.showScrollingText(Localizer.getText(1838,
						"di_提示作战不装备", null), 1);
			} else if (yes == 5) {
				TipDialog.showScrollingText(Localizer.getText(1839,
						"di_提示修炼不装备", null), 1);
			} else if (yes == 1) {
				TipDialog.showScrollingText(Localizer.getText(1840,
						"di_提示出征不装备", null), 1);
			} else if (yes == 2) {
				TipDialog.showScrollingText(Localizer.getText(1841,
						"di_提示防守中不装备", null), 1);
			} else {
				TipDialog.showScrollingText(Localizer.getText(1842,
						"di_提示在忙不装备", null), 1);
			}
			if (active) {
				if (autoEquipCount == 0) {
					DepotManager.resetTab();
				}
			}
		} else if (discardFlag == 9) {
			if (TipDialog.pollAction() == 0)
				discardFlag = 0;
		} else if (discardFlag == 7) {
			st = GeneralManager.runStateMachine();
			return st;
		} else if (discardFlag == 8) {
			st = TipDialog.pollAction();
			return st;
		} else if (discardFlag == 6) {
			return handleInput2();
		} else if (discardFlag == 10) {
			return handleItemDiscard();
		} else if (discardFlag == 12) {
			return RechargeScreen.stepState();
		}
		// needsRedraw is cleared at the start of pollModeInput, so the glass is only drawn after
		// other states have set it.
		if (needsRedraw)
			TipDialog.showGlass();

		return -1;
	}

	public static void drawPanel() {
		setSelectIndex((short) 237);
		int lx = TipDialog.dialogX + 5;
		int ly = TipDialog.dialogY + 10
				+ BaseRes.getResHeight(2933, 0)
				+ (TipDialog.dialogHeight / 4 + (TipDialog
						.getItemHeight(9))) / 2;
		// The box spans the screen width minus a 5 px margin on each side and the dialog inset on
		// both sides.
		int tcResH = BaseUtil.getScreenW() - 2 * 5 - 2 * TipDialog.dialogX;
		int tcPaneH = 3 * TipDialog.dialogHeight / 4 - TipDialog.getItemHeight(9) - 2 * 4
				- bottomMargin;
		TipDialog.drawFramedBox(5, lx, ly, tcResH, tcPaneH);
		TipDialog.drawColoredString("", lx, ly, 0,
				DialogUi.paletteColors[0]);

		BasePaint.drawStringRect(titleText, lx + 5, ly + 5, lx + 5, ly + 5,
				tcResH - 2 * 5, BaseUtil.getScreenH() / 2 - 15);

		TipDialog.drawSelectableItem(descRect[0], descRect[1], 8, descRect[2],
				2547, (boolean) (modeIndex == 1));

		TipDialog.drawSelectableItem(sideRectB[0], sideRectB[1], 8, sideRectB[2], 2856, (boolean) (modeIndex == 0));
	}

	/**
	 * Handles the four-button choice: 0 equip or unequip, 1 details, 2 cancel, 3 discard. Returns
	 * 0 only when cancel is pressed in compact mode; all other paths return -1 and move on through
	 * discardFlag.
	 */
	public static int pollModeInput() {
		needsRedraw = false;
		boolean clicked = false;
		int st = TipDialog.update();
		if (st == 0) {
			if (BaseInput.isPointerAction(1, btnRectA[0], btnRectA[1],
					btnRectA[2], btnRectA[3])) {
				modeIndex = 0;
				TipDialog.beginPress(btnRectA[0], btnRectA[1], btnRectA[2],
						btnRectA[3]);
			} else if (BaseInput.isSingleKeyPressed(131072)) {
				modeIndex = 0;
				TipDialog.markPress();
			}
			if (BaseInput.isPointerAction(1, btnRectB[0], btnRectB[1],
					btnRectB[2], btnRectB[3])) {
				modeIndex = 1;
				TipDialog.beginPress(btnRectB[0], btnRectB[1], btnRectB[2],
						btnRectB[3]);
			}
			if (BaseInput.isPointerAction(1, cancelRect3[0], cancelRect3[1],
					cancelRect3[2], cancelRect3[3])) {
				modeIndex = 2;
				TipDialog.beginPress(cancelRect3[0], cancelRect3[1], cancelRect3[2],
						cancelRect3[3]);
			} else if (BaseInput.isSingleKeyPressed(262144)) {
				modeIndex = 2;
				TipDialog.markPress();
			}
			if (BaseInput.isPointerAction(1, btnRectC[0], btnRectC[1],
					btnRectC[2], btnRectC[3])) {
				modeIndex = 3;
				TipDialog.markPress();
			}
			if (BaseInput.isSingleKeyPressed(65536)) {
				clicked = true;
				BaseInput.clearState();
			}
			// Keys 1 and 2 step focus in opposite directions. The compact layout cycles 0, 1, 2
			// and the full layout cycles 0, 1, 3, 2, so button 3 is skipped whenever
			// buttonsCompact is set.
			if (BaseInput.isSingleKeyPressed(1)) {
				if (buttonsCompact == true) {

					if (modeIndex == 0) {
						modeIndex = 2;
					} else if (modeIndex == 1) {
						modeIndex = 0;
					} else if (modeIndex == 2) {
						modeIndex = 1;
					}
				} else {
					if (modeIndex == 0) {
						modeIndex = 2;
					} else if (modeIndex == 1) {
						modeIndex = 0;
					} else if (modeIndex == 2) {
						modeIndex = 3;
					} else if (modeIndex == 3) {
						modeIndex = 1;
					}

				}
				BaseInput.clearState();
			}
			if (BaseInput.isSingleKeyPressed(2)) {
				if (buttonsCompact == true) {

					if (modeIndex == 0) {
						modeIndex = 1;
					} else if (modeIndex == 1) {
						modeIndex = 2;
					} else if (modeIndex == 2) {
						modeIndex = 0;
					}
				} else {
					if (modeIndex == 0) {
						modeIndex = 1;
					} else if (modeIndex == 1) {
						modeIndex = 3;
					} else if (modeIndex == 3) {
						modeIndex = 2;
					} else if (modeIndex == 2) {
						modeIndex = 0;
					}

				}
				BaseInput.clearState();
			}
		}

		// A confirm comes from key 65536 or from a finished press (st == 2), and both act on the
		// current modeIndex.
		if ((clicked || st == 2)) {
			if (modeIndex == 2) {
				if (compactMode)
					return 0;
				else {
					discardFlag = 0;
				}
			} else if (modeIndex == 1) {
				discardFlag = 1;
				if (compactMode) {
					if (ScrollList.getSelected(selectedKey) < GeneralTable
							.getBaseIds().length) {
						setSelectIndex(0);
						GeneralManager.setSelectedEquip(GeneralTable
								.getBaseIds()[ScrollList
								.getSelected(selectedKey)], -1, -1, 2);

					} else {
						int j = ScrollList.getSelected(selectedKey)
								- GeneralTable.getBaseIds().length;
						setSelectIndex(1);
						GeneralManager.setSelectedEquip(GeneralTable
								.getActiveIds()[j], -1, GeneralTable
								.getGroupId(GeneralTable.getActiveIds()[j])
								, 2);
					}
				} else {
					if (cursorIndex < equipIds.length) {
						setSelectIndex(0);
						GeneralManager.setSelectedEquip(
								equipIds[cursorIndex], -1, -1, 2);
					} else {
						int j = cursorIndex - equipIds.length;
						GeneralTable.getGroupId(bagIds[j]);
						setSelectIndex(1);
						GeneralManager.setSelectedEquip(bagIds[j], -1, GeneralTable
								.getGroupId(bagIds[j]), 2);
					}
				}
				GeneralManager.onFocusLost(1);
				GeneralManager.onSelectNone(1);
			} else if (modeIndex == 0) {
				// An equipped or base item opens the general picker (state 4). A bag or active
				// item is already held by a general, so the unequip request is sent at once to
				// that group's general.
				if (compactMode) {
					if (ScrollList.getSelected(selectedKey) < GeneralTable
							.getBaseIds().length) {
						discardFlag = 4;
						BuildPanel2.initItemList(1, 0);
					} else {
						int j = ScrollList.getSelected(selectedKey)
								- GeneralTable.getBaseIds().length;

						// defaultIndex remembers the holder's row in GeneralStore list 0 while the
						// unequip request is pending.
						defaultIndex = GeneralStore.indexOfValue(0, GeneralTable
								.getGroupId(GeneralTable.getActiveIds()[j]));
						GeneralManager.byteA3 = 1;
						GeneralManager.sendEquipCtrl(GeneralTable
								.getGroupId(GeneralTable.getActiveIds()[j]),
								GeneralTable.getActiveIds()[j], 1);
						TipDialog.showNotice(Localizer.getText(1352,
								"di_联网卸载装备", null));
					}
				} else {
					if (cursorIndex < equipIds.length) {
						discardFlag = 4;
						BuildPanel2.initItemList(1, 0);
					} else {
						int j = cursorIndex - equipIds.length;
						GeneralManager.byteA3 = 1;
						GeneralManager.sendEquipCtrl(GeneralTable.getGroupId(bagIds[j]),
								bagIds[j], 1);
						TipDialog.showNotice(Localizer.getText(1352,
								"di_联网卸载装备", null));
					}
				}

			} else if(modeIndex == 3){

				long id = 0;

				// In compact mode savedIndex is the base-list position, and 0 for active items;
				// otherwise it is the garrison list selection. It is stored before discard state
				// 10 is entered.
				if (compactMode) {
					if (ScrollList.getSelected(selectedKey) < GeneralTable
							.getBaseIds().length) {
						savedIndex = ScrollList.getSelected(
								selectedKey);
						id = GeneralTable.getBaseIds()[savedIndex];
					} else {
						int j = ScrollList.getSelected(selectedKey)
								- GeneralTable.getBaseIds().length;
						id = GeneralTable.getActiveIds()[j];
						savedIndex = 0;
					}
				} else {
					if (cursorIndex < equipIds.length) {
						id = equipIds[cursorIndex];
					} else {
						int j = cursorIndex - equipIds.length;
						id = bagIds[j];
					}
					savedIndex = ScrollList.getSelected(
							garrisonKey);
				}
				discardFlag = 10;
				showDiscardTip(1, id, 1, -1);
			}
		}
		return -1;
	}

	public static void runPendingAction() {
		if (discardSelection == 0) {
			drawTreasureList();
		} else if (discardSelection == 1) {
			drawTreasurePopup();
		} else if (discardSelection == 2) {
			drawExtraPanel();
		} else if (discardSelection == 3) {
			TipDialog.drawTip();
		} else if (discardSelection == 4) {
			clearPanel();
		} else if (discardSelection == 5) {
			drawHeader();
		} else if (discardSelection == 7) {
			drawHeader();
		} else if (discardSelection == 6) {
			drawHeader();

		} else if (discardSelection == 8) {
			MallPanel.update();
		} else if (discardSelection == 10) {
			RechargeScreen.update();
		} else if (discardSelection == 11) {
			closeCurrentPanel();
		}

	}

	/**
	 * Runs the garrison list together with its button menu. The list focus lives in fallbackState
	 * (0 for the list, 1 for the buttons), and a confirm on the buttons returns 0.
	 */
	public static int pollEquipAction() {
		String s = garrisonKey;
		int st = TipDialog.update();
		TagPanels.handleInput(s, 3);
		int pie = TagPanels.getSelectedIndex(s);
		int selected = ScrollList.getSelected(s);
		cursorIndex = selected;
		boolean clicked = false;
		if (st == 0) {
			// A tag change only reloads the list; the list gets no input in that same frame.
			if (cellStyle != pie) {// Click on tag panel
				cellStyle = (byte) pie;
				loadResourceList();
			} else {
                // When the list has focus (fallbackState 0) it takes input in mode 3, otherwise
                // mode 2; the button menu below uses the opposite pair, so only one of the two
                // reacts fully per frame.
                selected = ScrollList.processInput(s, fallbackState == 0 ? 3 : 2);
				// An empty list cannot hold focus, so focus moves straight to the button panel.
				if (ScrollList.getItemCount(s) == 0 && fallbackState == 0) {
					fallbackState = 1;// focus on button panel.
				} else if (selected == ScrollList.getItemCount(s) && fallbackState == 0) {
					fallbackState = 1;// focus on button panel.

					BaseInput.clearState();
				} else if (selected <= -100) {// back to left
					fallbackState = 0;
				} else if (selected >= 10000) {// click on this item.
					fallbackState = 0;
					clicked = true;
				} else if (selected <= -1) {// focus on button panel.
					fallbackState = 1;
				}
				// The dialog is polled a second time because list handling above may have opened
				// or closed a tip within this frame.
				st = TipDialog.update();
				if (st == 0) {

					if (BaseInput.isSingleKeyPressed(1)) {
						if (MenuBuffer.getSelected(s) == 0) {
							// back to list panel.
							fallbackState = 0;
							BaseInput.clearState();
						}
					}
					s = MenuBuffer.runMenu(s, fallbackState == 1 ? 3 : 2);
					// Menu entries ending in "2", or key 262144, confirm with focus on the
					// buttons, which makes the method return 0 below; an entry ending in "1" only
					// moves focus.
					if (s.endsWith("2") || BaseInput.isSingleKeyPressed(262144)) {
						fallbackState = 1;
						clicked = true;
					} else if (s.endsWith("1"))
						fallbackState = 1;
				}
			}
		}

		if (st == 2 || clicked) {
			if (fallbackState == 0) {
				// Tag style 4 shows a plain description and switches to state 9, which returns to
				// state 0 once the tip is dismissed.
				if (4 == cellStyle) {
					discardFlag = 9;
					TipDialog.showMessage(RecordTable2.getDescription(heroItems[cursorIndex]), 1);
				} else if (equipFlag == 1) {
					currentPage = 10;
					discardFlag = 1;
					// Cursor positions index equipped items first, then bag items: with 3 equipped
					// ids, cursor 4 maps to bagIds[1]. Every branch in this class that uses
					// cursorIndex or the compact-mode selection follows this split.
					if (cursorIndex < equipIds.length) {
						GeneralManager.setSelectedEquip(equipIds[cursorIndex],
								-1, -1, 2);
						setSelectIndex(0);
					} else {
						int j = cursorIndex - equipIds.length;
						GeneralManager.setSelectedEquip(bagIds[j], -1,
								GeneralTable.getGroupId(bagIds[j]), 2);
						setSelectIndex(1);
					}
					GeneralManager.onFocusLost(1);
					GeneralManager.onSelectNone(1);
				} else {
					discardFlag = 3;
					compactMode = false;
					String desc = "";
					String[] colorList = {
							Localizer.getText(1214, "di_普通", null),
							Localizer.getText(1215, "di_良好", null),
							Localizer.getText(1216, "di_优秀", null),
							Localizer.getText(1217, "di_卓越", null) };
					// An unmatched quality name gives no stars. The third name keeps the default
					// of three stars because its branch is empty.
					if (cursorIndex < equipIds.length) {
						String quality = "★★★";
						if (GeneralTable.getQualityName(equipIds[cursorIndex])
								.equals(colorList[0]))
							quality = "★";
						else if (GeneralTable
								.getQualityName(equipIds[cursorIndex]).equals(
										colorList[1]))
							quality = "★★";
						else if (GeneralTable
								.getQualityName(equipIds[cursorIndex]).equals(
										colorList[2])) {

						} else if (GeneralTable
								.getQualityName(equipIds[cursorIndex]).equals(
										colorList[3]))
							quality = "★★★★";
						else
							quality = "";

						desc = Localizer.getText(223, "di_等级", null)
								+ ": "
								+ Localizer
										.getText(
												32,
												"res_将领等级",
												new String[][] {
														{
																"等级",
																""
																		+ GeneralTable
																				.getBaseCost(equipIds[cursorIndex]) } }) + "\n"
								+ GeneralTable.getFormattedValue(equipIds[cursorIndex])
								+ GeneralTable.emptyText
								+ "\n"
								+ Localizer.getText(1813, "di_标题品质", null)
								+ ": "
								+ quality
								+ "("
								+ GeneralTable.getQualityName(equipIds[cursorIndex])
								+ ")";

					} else {
						int j = cursorIndex - equipIds.length;
						String quality = "★★★";
						if (GeneralTable.getQualityName(bagIds[j])
								.equals(colorList[0]))
							quality = "★";
						else if (GeneralTable.getQualityName(bagIds[j]).equals(
								colorList[1]))
							quality = "★★";
						else if (GeneralTable.getQualityName(bagIds[j]).equals(
								colorList[2])) {

						} else if (GeneralTable.getQualityName(bagIds[j]).equals(
								colorList[3]))
							quality = "★★★★";
						else
							quality = "";
						desc = Localizer.getText(223, "di_等级", null)
								+ ": "
								+ Localizer
										.getText(
												32,
												"res_将领等级",
												new String[][] {
														{
																"等级",
																""
																		+ GeneralTable.getBaseCost(bagIds[j]) } })

								+ "\n"
								+ GeneralTable.getFormattedValue(bagIds[j])
								+ GeneralTable.emptyText
								+ "\n"
								+ Localizer.getText(1813, "di_标题品质", null) 
								+ ": " + quality + "("
								+ GeneralTable.getQualityName(bagIds[j]) + ")";
						// Only bag items get the holder line; k is the holder's row in
						// GeneralStore list 0.
						int k = GeneralStore.indexOfValue(0,
								GeneralTable.getGroupId(bagIds[j]));
						desc = desc
								+ "\n"
								+ Localizer.getText(1814, "di_标题装备将领", null)
								+ GeneralStore.getLabel(0, k);
					}

					layoutRowButtons(desc);

					// Set after the layout so the next frame treats the detail dialog as open.
					DialogUi.busyFlag = true;
				}
			} else if (fallbackState == 1) {
				return 0;
			}
		}
		return -1;
	}

	public static int[] option1Rect;

	public static boolean expelPending;

	public static int[] backRect;

	public static int[] expeditionRect;

	public static int[] helpRect;

	public static int garrisonCount;

	public static int garrisonCursor;

	public static int[] menuBounds;

	public static int garrisonIndex;

	public static int[] cityRects;

	public static short[] listBounds;

	public static int titleHeight;

	public static int[] menu;

	public static short[] rowIds;

	public static int listOffsetX;

	public static int[] popupOptionRect;

	public static byte resourceType;

	public static int expelTotal;

	public static int[] btnRectA2;

	public static int[] bottomBounds;

	public static int columnOffset;

	public static int textOffset;

	public static short[] infoRect;

	public static int score;

	public static void drawTreasureList() {

		// A pending refresh is consumed before drawing so this frame draws the rebuilt list rather
		// than stale rows.
		if (ItemStore.consumePendingRefresh()) {

			setPendingAction(0);
			refreshTreasureList();

		}
		TipDialog.drawSelectableItem(
				TipDialog.dialogX, TipDialog.dialogY, 9,
				TipDialog.dialogWidth, 2648, false);

		TagPanels.drawTag("treasureList");
		MenuBuffer.drawMenu("treasureList", sortMode == 1, false);

		short rect[] = new short[4];
		rect[0] = listBounds[0];
		rect[1] = listBounds[1];
		rect[2] = listBounds[2];
		// The list height leaves room below for the 5px and 10px paddings plus the bottom margin.
		rect[3] = (short) (listBounds[3] - (5) - (10) - bottomMargin);
		if (ScrollList.getItemCount("treasureList") > 0) {
			DialogUi.drawTitleBar();

			ScrollList
					.drawScrollBar("treasureList", rect[0] + rect[2], rect[1],
							rect[3]);
			// Row height is the list's total content height (bounds slot 5) divided evenly by the
			// row count, minus a 3px gap; the count is checked above, so the division never sees
			// zero.
			int height = ScrollList.getItemBounds("treasureList")[5]
					/ ScrollList.getItemCount("treasureList") - 3;
			int scroll = ScrollList.getItemBounds("treasureList")[4];
			// The previous clip is saved here and restored after the loop so drawing after this
			// list is not confined to the list area.
			int oldClip[] = BasePaint.getClip();

			BasePaint.setClip(rect[0], rect[1] - 3, rect[2], rect[3]);

			for (int i = 0; i < ScrollList
					.getItemCount("treasureList"); ++i) {

				int top = ScrollList.getItemOffset("treasureList", i);

				// Rows wholly above the scrolled window or starting below the clipped height are
				// skipped; partial rows are still drawn and trimmed by the clip.
				if (top + height - scroll <= 0 || top - scroll > rect[3]) {
					continue;
				}
				boolean isTouched = ScrollList.getSelected("treasureList") == i
						&& sortMode == 0;
				int rowTop = top + rect[1];
				int rowWidth = rect[2] - 5;
				TipDialog.drawFramedBox(5, rect[0], rowTop - scroll,
						rowWidth, height);

				short id = TipDialog.getIconOrDefault(
						RecordTable2.getIcon(rowIds[i]), 0);
				int w = BaseRes.getResWidth(id, 0);
				int h = BaseRes.getResHeight(id, 0);
				// A missing icon (-1) reports no usable size, so a 48x48 box is assumed to keep
				// the text column and vertical centering stable.
				if (id == (-1)) {

					w = 48;
					h = 48;

				}
				int iconY = rowTop - scroll + (height - h) / 2;
				BaseRes.drawPng(id, rect[0] + 5, iconY, 0);
				String name = RecordTable2.getName(rowIds[i]);
				int textX = rect[0] + (10) + w;
				TipDialog.drawColoredString(name, textX, iconY, 0, 15204202);

				// Tab 0 shows the overall counts, tab 5 uses type 5 directly, and every other tab
				// maps to type index minus one; the count array must be at least as long as rowIds
				// for the row index to be valid.
				if (selectedIndex == 0) {
					TipDialog.drawColoredString(Localizer.getText(1808, "di_标题个数", null)
							+ (int) ItemStore.getItemCounts()[i], textX,
							rowTop - scroll - textOffset + h, 0, 15204202);
				} else if (selectedIndex == 5) {
					TipDialog.drawColoredString(Localizer.getText(1808, "di_标题个数", null)
							+ (int) ItemStore.getCountsByType(5)[i], textX,
							rowTop - scroll - textOffset + h, 0, 15204202);
				} else {
					TipDialog.drawColoredString(Localizer.getText(1808, "di_标题个数", null)
							+ (int) ItemStore.getCountsByType(selectedIndex - (1))[i], textX,
							rowTop - scroll - textOffset + h, 0, 15204202);
				}
				if (isTouched) {
					TipDialog.drawFramedBox(3, rect[0] - 2, rowTop - 3 - scroll,
							rowWidth + 4, height + 6);
				}
			}
			BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);

		} else {
			TipDialog.drawFramedBox(5,
					rect[0], rect[1], rect[2], rect[3]);
			// An empty list reads as truly empty only when online and not loading; otherwise the
			// text tells the player data is still being requested.
			TipDialog
					.drawShadowText(
							(!offline && !dataLoading) ? Localizer
									.getText(5, "di_列表为空", null) : Localizer
									.getText(53, "di_联网数据请求", null), (rect[0] + 5),
							(rect[1] + 10), 8321219, 0, 0);

		}

	}

	public static int drawPopupOptions() {
		if (DialogUi.checkNewsReturn() == 0) {
			return 0;
		}
		// An empty pending name triggers a collection request; this runs every frame for as long
		// as the name stays empty.
		if (pendingName.equals("")) {
			CityPanel2.requestCityCollection(cityId, cityName, (byte) 0);
		}
		int key = TipDialog.update();
		boolean touched = false;
		if (key == 0) {
			if (BaseInput.isPointerAction(1, listRect[0], listRect[1], listRect[2], listRect[3])) {
				listState = 0;
				TipDialog.beginPress(listRect[0], listRect[1], listRect[2], listRect[3]);
			} else if (BaseInput.isPointerAction(1, popupOptionRect[0], popupOptionRect[1], popupOptionRect[2], popupOptionRect[3])) {
				listState = 1;
				TipDialog.beginPress(popupOptionRect[0], popupOptionRect[1], popupOptionRect[2], popupOptionRect[3]);
			} else if (BaseInput.isSingleKeyPressed(262144)) {
				listState = 0;
				TipDialog.markPress();
			} else {
				// With two options, up and down both just toggle between 0 and 1.
				if (BaseInput.isSingleKeyPressed(1)) {
					if (listState == 1) {
						listState = 0;
					} else if (listState == 0) {
						listState = 1;
					}
				}
				if (BaseInput.isSingleKeyPressed(2)) {
					if (listState == 1) {
						listState = 0;
					} else if (listState == 0) {
						listState = 1;
					}
				}
				if (BaseInput.isSingleKeyPressed(65536)) {
					touched = true;
				}
			}
		}
		if (touched || key == 2) {

			if (listState == 0) {

				// Confirming option 0 exits (returns 0) unless a request is busy, in which case
				// the first confirm only cancels the busy state.
				if (!CityPanel2.busy) {
					return 0;
				} else {
					CityPanel2.menuState2 = 0;
					CityPanel2.busy = false;
				}

			} else if (listState == 1) {
				state = 31;
				CityPanel2.showTip(pageTitle);
			}

		}
		return -1;
	}

	public static void drawTreasurePopup() {
		TipDialog.drawFramedBox(4,
				MenuBuffer.getRects("treasurepop")[0] - (10),
				MenuBuffer.getRects("treasurepop")[1] - (10),
				MenuBuffer.getRects("treasurepop")[2] + (20),
				MenuBuffer.getRects("treasurepop")[3] + (20));
		MenuBuffer.drawMenu("treasurepop", true, false);
	}

	public static int updateExpelList() {
		if (DialogUi.checkNewsReturn() == 0) {
			return 0;
		}
		int key = TipDialog.update();
		boolean touched = false;
		if (key == 0) {
			if (BaseInput.isPointerAction(1, cityRect[0], cityRect[1], cityRect[2], cityRect[3])) {
				hoverState = 1;
				TipDialog.beginPress(cityRect[0], cityRect[1], cityRect[2], cityRect[3]);
			} else if (BaseInput.isPointerAction(1, btnRectA2[0], btnRectA2[1], btnRectA2[2], btnRectA2[3])) {
				hoverState = 2;
				TipDialog.beginPress(btnRectA2[0], btnRectA2[1], btnRectA2[2], btnRectA2[3]);
			} else if (BaseInput.isPointerAction(1, bottomBounds[0], bottomBounds[1], bottomBounds[2], bottomBounds[3])) {
				hoverState = 3;
				TipDialog.beginPress(bottomBounds[0], bottomBounds[1], bottomBounds[2], bottomBounds[3]);
			} else if (BaseInput.isSingleKeyPressed(262144)) {
				hoverState = 1;
				TipDialog.markPress();
			}
			// Up (1) cycles focus 1 -> 3 -> 2 -> 0 and down (2) cycles back 3 -> 1 -> 0... and 2
			// -> 3; key events are cleared so the list below does not also react to the same
			// press.
			if (hoverState != 0) {
				if (BaseInput.isSingleKeyPressed(1)) {
					if (hoverState == 1) hoverState = 3;
					else if (hoverState == 3) hoverState = 2;
					else if (hoverState == 2) hoverState = 0;
				} else if (BaseInput.isSingleKeyPressed(65536)) {
					touched = true;
				} else if (BaseInput.isSingleKeyPressed(2)) {
					if (hoverState == 3) hoverState = 1;
					else if (hoverState == 1) hoverState = 0;
					else if (hoverState == 2) hoverState = 3;
				}
				BaseInput.clearKeyEvent();
			}
			// the list encodes a confirmed row (>= 10000) and moves past its ends in the returned value
			cursorRow = ScrollList.processInput("expellist", 3);
			expelIndex = ScrollList.getSelected("expellist");

			if (ScrollList.getItemCount("expellist") == 0) {

			} else if (cursorRow >= 10000) {
				cursorRow = cursorRow - 10000;
				hoverState = 0;
				touched = true;

			} else if (cursorRow == ScrollList.getItemCount("expellist")) {
				// The assignment makes this test always true, so stepping past the last row always
				// lands on the last row and moves focus to button 2.
				if ((cursorRow = ScrollList.getItemCount("expellist") - 1) == ScrollList.getItemCount("expellist") - 1) {
					hoverState = 2;
				}

			} else if (cursorRow == -1) {
				cursorRow = 0;

			} else if (cursorRow <= -100) {
				cursorRow = -cursorRow - 100;
				hoverState = 0;
			}
		}

		if (touched || key == 2) {
			if (hoverState == 1) {
				BaseInput.clearState();

				// Command type 99 returns straight to the main state rather than to state 20.
				if (CityPanel2.cityCmdType == 99) {
					CityPanel2.counter = CityPanel2.STATE_MAIN;
				} else {
					state = 20;
				}

			} else if (hoverState == 0) {
				state = 53;
				onLeaveExpel();

			} else if (hoverState == 2) {

				CityPanel2.setGarrisonCount(2);
				// Page changes are ignored while a fief list request is still outstanding;
				// clearing the list first keeps old rows from showing under the new page.
				if (!expelPending) {
					CityPanel2.cityName4 = null;
					// Pages are 1-based: going back needs cityHeight > 1, going forward needs
					// cityHeight below cityWidth.
					if (CityPanel2.cityHeight > 1) {
						ScrollList.clearItems("expellist");
						expelPending = true;
						CityPanel2.requestCityFiefList(
								cityId, cityName, CityPanel2.cityHeight - 1);
					}
				}

			} else if (hoverState == 3) {
				CityPanel2.setGarrisonCount(2);
				if (!expelPending) {
					CityPanel2.cityName4 = null;
					if (CityPanel2.cityHeight < CityPanel2.cityWidth) {
						ScrollList.clearItems("expellist");
						expelPending = true;
						CityPanel2.requestCityFiefList(
								cityId, cityName, CityPanel2.cityHeight + 1);
					}
				}

			}
		}
		// expelCount stays 0 until entry names arrive, so the list is built once per load and not
		// every frame.
		if (expelCount == 0
				&& CityPanel2.entryNames != null) {
			expelCount = expelTotal = CityPanel2.entryNames.length;
			refreshExpelList();
		}
		return -1;
	}

	public static void dispatchActionCode() {
		if (actionCode == (0)) {

			drawBottomBar(0);

		} else if (actionCode == (2)) {

			drawBottomBar(2);

		} else if (actionCode == (4)) {

			drawBottomBar(4);

		} else if (actionCode == (6)) {

			drawBottomBar(6);

		} else if (actionCode == (8)) {

			drawBottomBar(8);

		} else if (actionCode == (10)) {

			drawBottomBar(10);

		} else if (actionCode == (12)) {

			drawBottomBar(12);

		} else if (actionCode == (14)) {

		} else if (actionCode == (16)) {

			if (StateStore.validKeys().length != 1) {
				BuildPanel2.drawSelectPanel();
			}

		} else if (actionCode == (22)) {

		} else if (actionCode == (28)) {
			BuildPanel2.drawScreen();

		}

	}

	public static int handleDialogCommand() {
		String cityOwner = null;

		if (CityPanel2.cityCmdType == 99) {
			cityOwner = CityPanel2.currentFilePath;
		} else {

			cityOwner = RecordStore.getOwner(cityId);

		}
		String ret = DialogUi.pollStateText();
		// Menu results ending in "2" are confirmations; the suffix is stripped so the rest can be
		// compared with the button labels.
		if (ret.endsWith("2")) {
			ret = ret.substring(0, ret.length() - 1);
			// The owner of the city decides the choices: if it matches the selected entry's
			// description, labels 2 and 9 apply, otherwise labels 2 and 7.
			if (cityOwner
					.equals(CityPanel2.descriptions[expelIndex])) {
				if (ret.equals(buttonLabels[2])) {
					state = 30;
				} else if (ret.equals(buttonLabels[9])) {
					BuildPanel2.openBuildPanel();

					BuildPanel2
							.selectCity(CityPanel2.entryIds[expelIndex]);
					GameFlow.setCurrentScene(12);

				}

			} else {
				if (ret.equals(buttonLabels[2])) {

					state = 30;

				} else if (ret.equals(buttonLabels[7])) {

					BuildPanel2.setPendingAction(0);

					CityPanel2.cityCmdType = 73;

					BuildPanel2
							.openSoldierList(new short[] { 101 }, 4896);

				}
			}
		}
		return -1;
	}

	public static void drawExtraPanel() {
		int barLeft = TipDialog.dialogX + (5);
		drawPanelHeader((short) 2545);
		int left = TipDialog.dialogX + (5);
		int top = TipDialog.dialogY
				+ (10)
				+ BaseRes.getResHeight(
						2545, 0);

		top += (TipDialog.dialogHeight / 4 + TipDialog
				.getItemHeight(9)) / 2;

		TipDialog.drawFramedBox(
				5,
				left,
				top,
				BaseUtil.getScreenW() - 10 - TipDialog.dialogX * 2,
				TipDialog.dialogHeight * 3 / 4 - TipDialog.getItemHeight(9)
						- bottomMargin - 5 - 4);

		TipDialog.drawSelectableItem(listRect[0], listRect[1],
				8, listRect[2], 2547, listState == 0);
		if (detailShown) {
			TipDialog.drawSelectableItem(option2Rect
					[0], option2Rect
							[1], 8,
					option2Rect
							[2], 2865,
					listState == 2);
		}

		if (hasExtraOption && canUseFlag) {
			TipDialog.drawSelectableItem(option1Rect
					[0], option1Rect
							[1], 8,
					option1Rect
							[2],
					extraMode == 1 ? 2899 : 2566,
					listState == 1);
		}
		int lineHeight = VerticalScrollCache
				.getState(currentKey)[5];
		TipDialog.drawOutlinedText(
				titleText,
				left + (5),
				top + (5) - lineHeight,
				left + (5),
				top + (5),
				BaseUtil.getScreenW() - 10 - TipDialog.dialogX * 2 - 10, BaseUtil.getScreenH()/2 - 15,
				DialogUi.paletteColors
						[0], 0);
		VerticalScrollCache
				.drawBar(
						currentKey,
						barLeft + BaseUtil.getScreenW() - 10 - TipDialog.dialogX * 2 - 8 + 3,
						top + (3), BaseUtil.getScreenH()/2 - 4);
	}

	public static int updateStatusList() {
		int startY = TipDialog.pressY
				+ (10) + BasePaint.getFontHeight();
		int startX = TipDialog.dialogX + panelWidth
				- columnOffset;
		int itemCount = 0;
		if (mode == 1) {

			itemCount = StateStore.effectTypeCount();

		} else if (mode == 2) {

			itemCount = StateStore.effectTypeCount();
		}

		// One slot more than the type count, for the trailing close row; slot 0 is set from the
		// state value, then overwritten by the per-type loop when mode is 1 or 2.
		long[] remainTimes = new long[itemCount + 1];
		int stateCode = StateStore.indexOfRegisteredSession(itemIds[currentIndex]);
		remainTimes[0] = StateStore.overrideValues[stateCode].length > 0 ? StateStore.overrideTimeLeft(stateCode, 0) : 0L;
		if (mode == 2) {
			for (int i = 0; i < StateStore.effectTypeCount(); i++) {
				remainTimes[i] = StateStore.slotStampLeft(stateCode, i);
			}
		} else if (mode == 1) {
			for (int i = 0; i < StateStore.effectTypeCount(); i++) {
				remainTimes[i] = StateStore.slotTimeLeft(stateCode, i);

			}
		}
		for (int i = 0; i <= itemCount; i++) {

			// Rows with time remaining get a taller, double-line height and the other icon;
			// finished rows collapse to the dialog margin.
			if (remainTimes[i] > 0) {
				CommandBuffer.setCoords("open" + i, 2579,
						2579);
				ScrollList.setItemSizeAt("status", i,
						BasePaint.getFontHeight() * 2
								- 6);
			} else {
				CommandBuffer.setCoords("open" + i, 2566,
						2566);
				ScrollList.setItemSizeAt("status", i, DialogUi.margin);
			}
		}

		String cmd = MenuBuffer.runMenu("status", 3);
		byte selected = MenuBuffer.getSelected("status");
		if (cmd.endsWith("2")) {
			// The last row (index itemCount) is the close row, so confirming it removes the menu
			// and returns 0.
			if (selected == itemCount) {
				BaseInput.clearState();
				MenuBuffer.removeMenu("status", true);
				return 0;
			}

			state = 103;

			BuildPanel2.clearPendingName();

			BuildPanel2.selectCity(
					itemIds[currentIndex]);
			if (mode == 1) {

				// Only the first three types map to a build action; any other selection just
				// selects the city and moves to state 103.
				if (selected == (0)) {

					BuildPanel2.initCity(StateStore.levelAt(0), 4610);

				} else if (selected == (1)) {

					BuildPanel2.initCity(StateStore.levelAt(1), 4610);

				} else if (selected == (2)) {
					BuildPanel2.initCity(StateStore.levelAt(2), 4610);

				}

			} else if (mode == 2) {

				if (selected == (0)) {

					BuildPanel2.initCity(StateStore.bonusTypeAt(0), 4612);

				} else if (selected == (1)) {

					BuildPanel2.initCity(StateStore.bonusTypeAt(1), 4612);

				} else if (selected == (2)) {

					BuildPanel2.initCity(StateStore.bonusTypeAt(2), 4612);

				}
			}
			BaseInput.clearState();

		}
		if (selected <= itemCount) {
			ScrollList.setSelected("status",
					selected);
		}

		ScrollList.processInput("status", 2);
		for (int i = 0; i <= itemCount; ++i) {
			int top = ScrollList.getItemOffset("status", i) + startY;

			MenuBuffer.setItemPos("status", "open" + i, startX, top);
		}
		if (BaseInput.isSingleKeyPressed(262144)) {
			BaseInput.clearState();
			MenuBuffer.removeMenu("status", true);
			return 0;
		}

		return -1;
	}

	public static void loadResourceList() {
		ScrollList.clearItems(garrisonKey);
		equipIds = null;
		heroItems = null;
		bagIds = null;
		if (4 == resourceType) {

			heroItems = ItemStore.getIdsByType(
					4);
			if (heroItems != null) {
				for (int i = 0; i < ItemStore
						.getIdsByType(4).length; i++) {
					ScrollList.appendItemSize(
							garrisonKey, 60);
				}
			}

		} else {
			equipIds = GeneralTable.getIdsByKind(
					1, resourceType);
			bagIds = GeneralTable.getIdsByKind(
					2, resourceType);
			if (equipIds != null) {
				// Rows are counted over both arrays, so bagIds must be non-null whenever equipIds
				// is.
				for (int i = 0; i < equipIds.length + bagIds.length; i++) {
					ScrollList.appendItemSize(
							garrisonKey, 60);

				}
			}

		}
		// The saved selection is clamped to the last index of the combined kind-1 and kind-2 lists
		// so a shrunken list keeps a valid selection.
		if (savedIndex > GeneralTable
				.getIdsByKind(1,
						resourceType).length
				+ GeneralTable
						.getIdsByKind(2,
								resourceType).length - 1) {
			ScrollList.setSelected(garrisonKey,
					GeneralTable.getIdsByKind(1,
							resourceType).length
							+ GeneralTable
									.getIdsByKind(2,
											resourceType).length - 1);
		} else {
			ScrollList.setSelected(garrisonKey,
					savedIndex);
		}
		fallbackState = 0;
	}

	public static int updateGarrisonInput() {
		if (DialogUi.checkNewsReturn() == 0) {
			if (CityPanel2.cityCmdType == 96) {
				CityPanel2.counter = CityPanel2.STATE_MAIN;
			}
		}
		// The garrison list is built once, when owned data first arrives and no count is stored
		// yet.
		if (garrisonCount == 0 && BuildPanel2.ownedCount != 0) {
			garrisonCount = BuildPanel2.garrisonIds.length;
			initGarrisonList();
		}
		garrisonCursor = ScrollList.getSelected("garrisonlist");
		int key = TipDialog.update();
		boolean touched = false;
		if (key == 0) {
			// The expedition button and key 131072 return at once, skipping the focus cycling and
			// list input for this frame.
			if (BaseInput.isPointerAction(1, expeditionRect[0], expeditionRect[1], expeditionRect[2], expeditionRect[3])) {
				garrisonSelect = 2;
				TipDialog.beginPress(expeditionRect[0], expeditionRect[1], expeditionRect[2], expeditionRect[3]);
				return -1;
			}
			if (BaseInput.isSingleKeyPressed(131072)) {
				garrisonSelect = 2;
				TipDialog.markPress();
				return -1;
			}
			if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
				garrisonSelect = 3;
				TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
			} else if (BaseInput.isSingleKeyPressed(262144)) {
				garrisonSelect = 3;
				TipDialog.markPress();
			} else if (BaseInput.isPointerAction(1, helpRect[0], helpRect[1], helpRect[2], helpRect[3])) {
				garrisonSelect = 0;
				TipDialog.beginPress(helpRect[0], helpRect[1], helpRect[2], helpRect[3]);
			}
			// This branch runs only when the list row (focus 1) does not hold focus, so key
			// presses then move between the buttons.
			if (garrisonSelect != 1) {
				if (BaseInput.isSingleKeyPressed(1)) {
					if (garrisonSelect == 1) {
						garrisonSelect = 0;
					} else if (garrisonSelect == 2) {
						garrisonSelect = 1;
					} else if (garrisonSelect == 3) {
						garrisonSelect = 2;
					} else if (garrisonSelect == 0) {
						garrisonSelect = 3;
					}

				} else if (BaseInput.isSingleKeyPressed(65536)) {
					touched = true;
				} else if (BaseInput.isSingleKeyPressed(2)) {
					if (garrisonSelect == 0) {
						garrisonSelect = 1;
					} else if (garrisonSelect == 1) {
						garrisonSelect = 2;
					} else if (garrisonSelect == 2) {
						garrisonSelect = 3;
					} else if (garrisonSelect == 3) {
						garrisonSelect = 0;
					}

				}
				BaseInput.clearKeyEvent();
			}
			garrisonIndex = ScrollList.getSelected("garrisonlist");
			cursorRow = ScrollList.processInput("garrisonlist", 3);
			if (ScrollList.getItemCount("garrisonlist") == 0) {

			} else if (cursorRow >= 10000) {

				cursorRow -= 10000;
				garrisonSelect = 1;
				touched = true;

			} else if (cursorRow == ScrollList.getItemCount("garrisonlist")) {
				cursorRow = ScrollList.getItemCount("garrisonlist") - 1;
				if (cursorRow == ScrollList.getItemCount("garrisonlist") - 1) {
					garrisonSelect = 2;
				}

			} else if (cursorRow == -1) {
				// Moving up past the first row puts the cursor on row 1 and gives focus to button
				// 0.
				cursorRow = (1);
				garrisonSelect = 0;
			} else if (cursorRow <= -100) {
				cursorRow = -cursorRow - 100;
				garrisonSelect = 1;
			}
		}

		if (touched || key == 2) {

			if (garrisonSelect == 3) {
				if (CityPanel2.cityCmdType == 96) {
					CityPanel2.counter = CityPanel2.STATE_MAIN;
				}
			} else if (garrisonSelect == 2) {

				state = 2;

				ExpeditionPanel.startExpedition(null, 5, cityId, cityName);

			} else if (garrisonSelect == 1) {

				// A garrison row opens the trend view only when its commander is the current
				// player.
				if (PlayerData.getRoleName().equals(
						BuildPanel2.commanderNames[garrisonIndex])) {

					state = 23;
					drawTrendButtons();
				}

			} else if (garrisonSelect == 0) {
				state = 70;
				layoutHelpButtons();

			}

		}
		return -1;
	}

	public static void initGarrisonList() {
		int imgY = BaseRes.getResHeight(
				2468, 0);
		if (BuildPanel2.garrisonIds != null) {
			rowHeight = BasePaint.getFontHeight() * 3;
			// Rows are three font lines tall but never shorter than 60px.
			if (rowHeight < 60) {
				rowHeight = 60;
			}
			short[] ListBox = new short[4];
			ListBox[0] = (short) (DialogUi.dialogRect[0] + 5);

			// The list starts below the dialog top plus twice the header image height, 20px
			// padding and one text line with 10px spacing; the height subtracts the same amounts.
			ListBox[1] = (short) (DialogUi.dialogRect[4] + (imgY * 2) + 20 + (BasePaint.getFontHeight() + 10));

			ListBox[2] = (short) (DialogUi.dialogRect[2] - 30);

			ListBox[3] = (short) (DialogUi.dialogRect[5] - 25 - (imgY * 2) - (BasePaint.getFontHeight() + 10));
			// Removing and re-adding the list resets its rows and scroll before the new counts are
			// appended.
			ScrollList.removeList("garrisonlist");

			ScrollList.addList("garrisonlist", ListBox);
			for (int i = 0; i < BuildPanel2.garrisonIds.length; i++) {

				ScrollList.appendItemSize("garrisonlist", rowHeight);
			}
			ScrollList.setSelected("garrisonlist", 0);
			cursorRow = 0;
			garrisonSelect = 0;
		}
	}
	public static long[] resourceIds;
	public static int[] slotValues;
	public static int itemListIndex;
	public static int resourceFocus;
	public static int[] resourceBackRect;
	public static int selectedResource;
	public static int[] statusValues;
	public static long targetCityId;
	public static int renameChoice;
	public static boolean resourceBusy;
	public static int[] auxBounds;
	public static boolean[] itemMarked;
	public static byte viewType;
	public static int listOffset;
	public static int failState2;
	public static boolean renameSent;
	public static boolean listDirty;
	public static int scrollOffset;
	public static int[] pageBounds;
	public static boolean refreshFlag;
	public static int[] cellBounds;
	public static final short[][] layoutTable;
	public static int ownedResourceCount;
	public static int itemIndex;
	public static String renameMenuKey;
	public static String[] inputKeys;
	public static String[] inputValues;
	public static short[] frameRect;
	public static int originX;
	public static int originY;
	public static String headerText;
	public static int rowIndex;
	public static int columnIndex;

	public static int handleCityMenu() {
	    String dialogVal = DialogUi.pollStateText();
	    // Only a menu value ending in "2" is handled. The rest is compared with the button labels.
	    if (dialogVal.endsWith("2")) {
	        String label = dialogVal.substring(0, dialogVal.length() - 1);
	        if (label.equals(buttonLabels[2])) {
	            state = 60;
	        } else if (label.equals(buttonLabels[7])) {
	            TipDialog.showNotice(Localizer.getText(1854, "di_\u63d0\u793a\u9a71\u9010\u4e2d", null));
	            // The expel request uses the entry of the currently selected resource, so
	            // selectedResource must be in range for BuildPanel2.entryIds.
	            ActionSender.sendExpel(targetCityId, null, BuildPanel2.entryIds[selectedResource]);
	            RecordStore.getName(targetCityId);
	            state = 60;
	        } else if (label.equals(buttonLabels[8])) {
	            state = 63;
	            BuildPanel2.initItemList(0, 0);
	        }
	    }
	    return -1;
	}

	public static void refreshRoleStatus() {
	    // The selection is read before the list is removed so it can be restored after the rows
	    // are rebuilt.
	    int prevIdx = ScrollList.getSelected("roleStatusList");
	    ScrollList.removeList("roleStatusList");
	
	    // Leave space on the right for the scrollbar
	    short[] listBox = {
	        infoBounds[0], infoBounds[1], (short)(infoBounds[2] - 10), infoBounds[3]
	    };
	    ScrollList.addList("roleStatusList", listBox);
	    // Without cachedIds the list is recreated empty, and roleCount and roleWithBonus keep
	    // their values from the previous refresh.
	    if (cachedIds != null) {
	        roleWithBonus = 0;
	        int count = cachedIds.length;
	        if (itemMarked != null) {
	            // one extra row for every marked entry
	            for (int j = 0; j < itemMarked.length; j++) {
	                if (itemMarked[j]) count++;
	            }
	        } else {
	            count = cachedIds.length;
	        }
	        roleCount = count;
	        for (int i = 0; i < count; i++) {
	            int currentH = BasePaint.getFontHeight();
	            // Entries marked in itemMarked fill the first rows, so only the last
	            // cachedIds.length rows map to cachedIds. With 3 ids and 2 marks, rows 2 to 4 map
	            // to ids 0 to 2.
	            if (i >= count - cachedIds.length) {
	                int realIdx = i - (count - cachedIds.length);
	                // A role with time remaining gets a taller row of cellWidth + 18 extra pixels
	                // and is counted in roleWithBonus. Every other row gets only 12 extra pixels
	                // over the font height.
	                if (getRemainTime((long) cachedRects[realIdx]) > 0L) {
	                    currentH += cellWidth + 18;
	                    roleWithBonus++;
	                } else {
	                    currentH += 12;
	                }
	            } else {
	                currentH += 12;
	            }
	            ScrollList.appendItemSize("roleStatusList", currentH);
	        }
	        // A negative previous selection means nothing was selected, and the new list keeps its
	        // default selection.
	        if (prevIdx >= 0) ScrollList.setSelected("roleStatusList", prevIdx);
	    }
	}

	public static int handleRenameInput() {
	    if (DialogUi.pollInputState() == 0) {
	        // Pending action 94 belongs to a CityRequest flow, so cancelling returns control to
	        // that flow's saved state instead of this panel.
	        if (ActionSender.requestType == 94) {
	            ActionSender.screen = ActionSender.previousScreen;
	        } else {
	            state = 20;
	        }
	        return -1;
	    }
	    String text = BaseInput.getText(inputKeys[0]);
	    // An empty read keeps the last non-empty name, so inputValues[0] is not erased when the
	    // field is blank.
	    if (!text.equals("")) {
	        inputValues[0] = text;
	    }
	    // Form 3 keeps the text box on screen every frame. Other forms open it only when choice 0
	    // is confirmed.
	    if (BaseExt.getCurPatForm() == 3) {
	        inputValues[0] = BaseInput.getText(inputKeys[0], inputValues[0]);
	        BaseInput.showText(1, inputKeys[0], Localizer.getText(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", null), inputValues[0], 0, 3, 16, 0,
	                false);
	    }
	    renameChoice = MenuBuffer.getSelected(renameMenuKey);
	    if (MenuBuffer.runMenu(renameMenuKey, 3).endsWith("2")) {
	        if (renameChoice == 0) {
	            if (BaseExt.getCurPatForm() != 3) {
	                BaseInput.showText(inputKeys[0], Localizer.getText(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", null), inputValues[0], 0, 3, 16,
	                        0, false);
	            }
	        } else if (renameChoice == 2) {
	            // In the pending-94 flow, the typed name is shown in a message and the pending
	            // action switches to 75, and nothing is sent here. Otherwise a rename request is
	            // sent with the text read this frame.
	            if (ActionSender.requestType == 94) {
	                TipDialog.showMessage(Localizer.getText(1821, "re_\u63d0\u793a\u57ce\u6c60\u8ba9\u8d24",
	                        new String[][]{{"\u57ce\u6c60\u540d", cityName}, {"\u541b\u4e3b\u540d", inputValues[0]}}), 0);
	                ActionSender.requestType = 75;
	            } else {
	                ActionSender.sendRename(targetCityId, cityName, 0L, text);
	            }
	            state = 20;
	            // The state always ends at 80 here, and renameSent records that a choice went
	            // through.
	            state = 80;
	            renameSent = true;
	        } else if (renameChoice == 1) {
	            if (ActionSender.requestType == 94) {
	                ActionSender.screen = ActionSender.previousScreen;
	            } else {
	                state = 20;
	            }
	        }
	        // Input state is cleared after any confirmed choice so the same key is not handled
	        // twice.
	        BaseInput.clearState();
	    }
	    return -1;
	}

	public static void refreshTreasureList() {
	    ScrollList.clearItems("treasureList");
	    itemCounts = null;
	    byte type = selectedIndex;
	    // Type 5 and type 0 are special cases. Any other type lists the ids of type selectedIndex
	    // - 1.
	    if (type == 5) {
	        if ((itemCounts = ItemStore.getIdsByType(5)) != null) {
	            for (int i = 0; i < ItemStore.getIdsByType(5).length; i++) {
	                ScrollList.appendItemSize("treasureList", 60);
	            }
	        }
	    } else if (type == 0) {
	        if ((itemCounts = ItemStore.getItemIds()) != null) {
	            for (int i = 0; i < itemCounts.length; i++) {
	                ScrollList.appendItemSize("treasureList", 60);
	            }
	        }
	    } else if ((itemCounts = ItemStore.getIdsByType(type - 1)) != null) {
	        for (int i = 0; i < ItemStore.getIdsByType(selectedIndex - 1).length; i++) {
	            ScrollList.appendItemSize("treasureList", 60);
	        }
	    }
	    // After a confirmed discard the old selection is kept once, and the flag is reset.
	    // Otherwise the list jumps back to the top first.
	    if (!discardConfirmed) {
	        ScrollList.setSelected("treasureList", 0);
	    } else {
	        discardConfirmed = false;
	    }
	    byte current = selectedIndex;
	    if (current == 0) {
	        // The selection is clamped to the last row so treasureCount never points past the
	        // list. If itemCounts stays null, this throws.
	        if (treasureCount > itemCounts.length - 1)
	            ScrollList.setSelected("treasureList", itemCounts.length - 1);
	        else
	            ScrollList.setSelected("treasureList", treasureCount);
	    } else if (treasureCount > ItemStore.getIdsByType(current - 1).length - 1) {
	        ScrollList.setSelected("treasureList", ItemStore.getIdsByType(selectedIndex - 1).length - 1);
	    } else {
	        ScrollList.setSelected("treasureList", treasureCount);
	    }
	    if (getTreasureState() != 0) {
	        if (getTreasureState() == 1) {
	            sortMode = 0;
	        } else {
	            sortMode = 0;
	        }
	    }
	}

	public static int handleSubmenuState() {
	    int ret = -1;
	    if (infoState == 0) {
	        ret = handleMainState();
	    } else if (infoState != 0) {
	        switch (infoState) {
	            case 4:
	                // With exactly one id in the StateStore result, the build panel opens for the
	                // first fief without showing a list.
	                if (StateStore.validKeys().length == 1) {
	                    BuildPanel2.openBuildPanel();
	                    BuildPanel2.setSelectedRow(BuildPanel2.fiefIds[0]);
	                    GameFlow.setCurrentScene(12);
	                } else {
	                    // Result 0 closes the submenu, and result 1 opens the build panel for the
	                    // chosen row.
	                    switch (BuildPanel2.processCityListInput()) {
	                        case 0:
	                            ret = 0;
	                            break;
	                        case 1:
	                            BuildPanel2.openBuildPanel();
	                            BuildPanel2.setSelectedRow(BuildPanel2.fiefIds[BuildPanel2.selectedItem]);
	                            GameFlow.setCurrentScene(12);
	                            break;
	                    }
	                }
	                break;
	            case 2:
	                ret = handleTreasureState();
	                break;
	            case 6:
	                ret = handleState();
	                break;
	            case 1:
	                ret = TopListScreen.updateState();
	                break;
	        }
	    }
	    return ret;
	}

	public static void refreshExpelList() {
	    if (ActionSender.expelEntries == null) return;
	    ScrollList.removeList("expellist");
	    int itemH = BasePaint.getFontHeight() * 3;
	    // Rows are three font lines tall, but never less than 60 pixels.
	    rowHeight = (itemH < 60) ? 60 : itemH;
	
	    short[] box = {
	        (short)(DialogUi.dialogRect[0] + 5),
	        (short)(DialogUi.dialogRect[4] + 5),
	        (short)(DialogUi.dialogRect[2] - 30),
	        (short)(DialogUi.dialogRect[5] - 10)
	    };
	    int listH = ScrollList.addList("expellist", box);
	    // Rows are appended only when addList returns 0.
	    if (listH == 0) {
	        for (int i = 0; i < expelCount; i++) {
	            ScrollList.appendItemSize("expellist", rowHeight);
	        }
	    }
	    ScrollList.setSelected("expellist", 0);
	}

	public static int handleMainState() {
	    byte current = state;
	    if (current == 0) {
	        return handleItemList();
	    }
	    if (current == 11) {
	        if (BuildPanel2.pollDialog() == 0) {
	            return 0;
	        }
	    } else {
	        if (current == 102) {
	            return handleStatusMenu();
	        }
	        if (current == 103) {
	            int answer = BuildPanel2.pollDialog();
	            // Both answers 0 and 1 return to the status menu in state 102.
	            if (answer == 1 || answer == 0) {
	                state = 102;
	            }
	        } else if (current == 104 && DialogUi.pollIlluDialog() == 0) {
	            state = 0;
	        }
	    }
	    return -1;
	}
	
	public static void refreshResourceList() {
	    TipDialog.getItemHeight(8);
	    // The list starts below a header image whose height comes from resource 2474, and it
	    // shrinks by the same amount.
	    int offsetY = BaseRes.getResHeight(2474, 0);
	    ScrollList.removeList("resourcelist");
	    int itemH = BasePaint.getFontHeight() * 3;
	    rowHeight = (itemH < 60) ? 60 : itemH;
	
	    short[] box = {
	        (short)(DialogUi.dialogRect[0] + 5),
	        (short)(DialogUi.dialogRect[4] + offsetY + 10),
	        (short)(DialogUi.dialogRect[2] - 30),
	        (short)(DialogUi.dialogRect[5] - offsetY - 15)
	    };
	    ScrollList.addList("resourcelist", box);
	    if (resourceIds != null) {
	        // rowHeight must be set before rows are added, since each row takes its current value.
	        // The row count comes from cityScroll, not from resourceIds.length.
	        for (int i = 0; i < cityScroll; i++) {
	            ScrollList.appendItemSize("resourcelist", rowHeight);
	        }
	        ScrollList.setSelected("resourcelist", 0);
	    }
	}

	// detailMode: 0 = list focused, 1 and 2 = the two buttons
	public static int handleItemList() {
	    itemListIndex = ScrollList.getSelected("itemlists");
	    boolean scrolled = false;
	    int action = TipDialog.update();
	
	    if (action == 0) {
	        if (BaseInput.isPointerAction(1, itemBounds[0], itemBounds[1], itemBounds[2], itemBounds[3])) {
	            detailMode = 2;
	            TipDialog.beginPress(itemBounds[0], itemBounds[1], itemBounds[2], itemBounds[3]);
	        } else if(BaseInput.isSingleKeyPressed(262144)){
	            detailMode = 2;
	            TipDialog.markPress();
	        }
	        if (BaseInput.isPointerAction(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])
	            || BaseInput.isSingleKeyPressed(131072)) {
	            detailMode = 1;
	            TipDialog.markPress();
	        }
	
	        // Up (1) and down (2) move focus between the buttons but never below 0 or above 2. Key
	        // 65536 confirms the current focus. Key events are cleared afterwards so the scroll
	        // list below does not act on the same key.
	        if (detailMode != 0) {
	            if (BaseInput.isSingleKeyPressed(1)) {
	                if (detailMode != 0) detailMode--;
	            } else if (BaseInput.isSingleKeyPressed(65536)) {
	                scrolled = true;
	            } else if (BaseInput.isSingleKeyPressed(2)) {
	                if (detailMode != 2) detailMode++;
	            }
	            BaseInput.clearKeyEvent();
	        }
	
	        cityIndex = ScrollList.processInput("itemlists", 3);
	        // Values of 10000 and more mark a confirmed row, -100 and less a jump back to the list
	        if (ScrollList.getItemCount("itemlists") != 0) {
	            int sel = cityIndex;
	            // A result of 10000 or more confirms the row at result minus 10000 and moves focus
	            // to the list. For example, 10003 confirms row 3.
	            if (sel >= 10000) {
	                cityIndex = sel - 10000;
	                detailMode = 0;
	                scrolled   = true;
	            } else if (sel == ScrollList.getItemCount("itemlists")) {
	                sel = ScrollList.getItemCount("itemlists") - 1;
	                cityIndex = sel;
	                if (sel == ScrollList.getItemCount("itemlists") - 1) detailMode = 1;
	            } else if (sel == -1) {
	                cityIndex = 0;
	            } else if (sel <= -100) {
	                cityIndex  = -sel - 100;
	                detailMode = 0;
	            }
	        } else if (detailMode == 0) {
	            detailMode = 1;
	        }
	    }
	
	    // Action 2 from TipDialog.update counts as a confirm, just like a key or row confirm in
	    // this frame.
	    if (scrolled || action == 2) {
	        if (detailMode == 2) {
	            BaseInput.clearState();
	            return 0;
	        } else if (detailMode == 1) {
	            // When a response text exists for the current mode, it is shown first and the
	            // state waits in 104 for the dialog to close. Otherwise a use-item request is sent
	            // straight away.
	            if (DialogUi.responseTexts != null && DialogUi.responseTexts[mode] != null) {
	                // Mode 1 uses image 3674 and any other mode uses 3675.
	                DialogUi.showIlluDialog(DialogUi.responseTexts[mode], (short)(mode == 1 ? 3674 : 3675), null, 0);
	                state = 104;
	                return -1;
	            }
	            TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
	            DialogUi.sendUseItemRequest((byte)mode);
	        } else if (detailMode == 0) {
	            BaseInput.clearState();
	            state = 102;
	            buildStatusMenu();
	        }
	    }
	    return -1;
	}

	public static int getTreasureState() {
	    return pendingAction3;
	}

	public static int handleResourceList() {
	    // A zero input state closes the list before any input is processed.
	    if (DialogUi.pollInputState() == 0) {
	        return 0;
	    }
	    boolean confirmed = false;
	    int action = TipDialog.update();
	    if (action == 0) {
	        if (BaseInput.isPointerAction(1, resourceBackRect[0], resourceBackRect[1], resourceBackRect[2], resourceBackRect[3])) {
	            resourceFocus = 1;
	            // A press on the back rectangle returns immediately, so the release is handled
	            // through TipDialog in a later frame.
	            TipDialog.beginPress(resourceBackRect[0], resourceBackRect[1], resourceBackRect[2], resourceBackRect[3]);
	            return -1;
	        }
	        if (BaseInput.isSingleKeyPressed(262144)) {
	            resourceFocus = 1;
	            TipDialog.markPress();
	            return -1;
	        }
	        if (resourceFocus != 0) {
	            if (BaseInput.isSingleKeyPressed(1)) {
	                if (resourceFocus == 1) resourceFocus = 0;
	            } else if (BaseInput.isSingleKeyPressed(65536)) {
	                confirmed = true;
	            } else if (BaseInput.isSingleKeyPressed(2) && resourceFocus == 1) {
	                resourceFocus = 0;
	            }
	            BaseInput.clearKeyEvent();
	        }
	
	        // This follows the same result encoding as the item list. The difference is that a
	        // result of -1 selects row 1 here, where the item list selects row 0.
	        cityIndex = ScrollList.processInput("resourcelist", 3);
	        if (ScrollList.getItemCount("resourcelist") != 0) {
	            int sel = cityIndex;
	            if (sel >= 10000) {
	                cityIndex = sel - 10000;
	                resourceFocus = 0;
	                confirmed = true;
	            } else if (sel == ScrollList.getItemCount("resourcelist")) {
	                sel = ScrollList.getItemCount("resourcelist") - 1;
	                cityIndex = sel;
	                if (sel == ScrollList.getItemCount("resourcelist") - 1) resourceFocus = 1;
	            } else if (sel == -1) {
	                cityIndex = 1;
	            } else if (sel <= -100) {
	                cityIndex = -sel - 100;
	                resourceFocus = 0;
	            }
	        }
	    }
	    if (resourceBusy) {
	        TipDialog.showGlass();
	    }
	    // This reads the list's own selection, which may differ from cityIndex, and uses it to
	    // pick the resource to open.
	    selectedResource = ScrollList.getSelected("resourcelist");
	    if (confirmed || action == 2) {
	        if (resourceFocus == 1) {
	            BaseInput.clearState();
	            layoutInfo();
	            return 0;
	        }
	        if (resourceFocus == 0) {
	            long[] ids = ResourceTable.getResourceIds();
	            int idx = selectedResource;
	            // selectedResource must be a valid index into ResourceTable's id array, otherwise
	            // this throws.
	            ResourcePanel.open(ids[idx], idx);
	            ResourcePanel.openMode = 1;
	        }
	    }
	    return -1;
	}

	public static void drawResourceEntry(int idx, int itemXOffset, int itemYOffset, int itemWidth, int itemHeight) {
	    // If the page row lies beyond the loaded ids, the cities are reloaded first. The read
	    // below still throws if the reload does not cover the index.
	    if (cityIds.length <= pageIndex * pageSize + idx) {
	        openCityList();
	    }
	    // Rows are indexed by page. With pageSize 5, row 2 on page 1 reads cityIds[7].
	    long zCityNum = cityIds[pageIndex * pageSize + idx];
	    boolean highlighted = cursorRow == 0 && selectedResource == idx;
	
	    int t = RecordStore.getTier(zCityNum);
	    short gImgId = TipDialog.getIconOrDefault(RecordStore.getCityCode(t), 0);
	
	    int cellH = BaseRes.getResHeight(gImgId, 0);
	    int cellW = BaseRes.getResWidth(gImgId, 0);
	    int iconX = itemXOffset + 5;
	    BaseRes.drawPng(gImgId, iconX, itemYOffset + (itemHeight - cellH) / 2, 0);
	
	    // This simplifies to itemWidth - cellW - margin - 5, which is the width left after the
	    // icon.
	    int textWidth = itemXOffset - 5 + itemWidth - itemXOffset - cellW - margin;
	    int wordWidth = BasePaint.getStringWidth(RecordStore.getName(zCityNum) + "(" + RecordStore.getCityName(t) + "  "
	            + RecordStore.getKind(zCityNum) + "," + RecordStore.getRank(zCityNum) + ")");
	    String zWord = RecordStore.getName(zCityNum) + "(" + RecordStore.getCityName(t) + "  " + RecordStore.getKind(zCityNum) + ","
	            + RecordStore.getRank(zCityNum) + ")";
	    int fontHeight = BasePaint.getFontHeight();
	    // Three font lines share the row height, and the leftover is split into thirds. For
	    // example, a 60-pixel row with a 16-pixel font gives (60 - 48) / 3 = 4.
	    int lineGap = (itemHeight - BasePaint.getFontHeight() * 3) / 3;
	    int x = (itemHeight - cellWidth * 2) / 2;
	
	    // Text that fits is drawn on one line. Longer text is wrapped into a two-line box,
	    // narrowed by one digit width. The one-line form has a space after the comma, but the
	    // measured form does not.
	    if (textWidth >= wordWidth) {
	        TipDialog.drawColoredString(RecordStore.getName(zCityNum) + "(" + RecordStore.getCityName(t) + "  " + RecordStore.getKind(zCityNum)
	            + ", " + RecordStore.getRank(zCityNum) + ")",
	            iconX + cellW + margin,
	            itemYOffset + lineGap + BasePaint.getFontHeight(),
	            0,
	            highlighted ? 8321219 : DialogUi.paletteColors[2]);
	    } else if (textWidth < wordWidth) {
	        BasePaint.drawStringRect(zWord,
	            iconX + cellW + margin,
	            itemYOffset + x,
	            iconX + cellW + margin,
	            itemYOffset + x,
	            textWidth - BasePaint.getStringWidth("0"),
	            fontHeight * 2);
	    }
	}
	
	public static int getTreasureStateValue() {
	    return failState2;
	}

	public static int handleRoleTab() {
	    BuildPanel.updatePopupState();
	    BuildPanel.resetPopupList();
	    boolean escExit = false;
	    int action      = TipDialog.update();
	    if (action == 0) {
	        if (BaseInput.isPointerAction(1, buttonBounds2[0], buttonBounds2[1], buttonBounds2[2], buttonBounds2[3])) {
	            subState = 1;
	            TipDialog.beginPress(buttonBounds2[0], buttonBounds2[1], buttonBounds2[2], buttonBounds2[3]);
	        } else if (BaseInput.isSingleKeyPressed(262144) || DialogUi.getNoIndex() == 1) {
	            subState = 1;
	            BaseInput.clearState();
	            escExit = true;
	        } else {
	            if (subState != 0) {
	                if (BaseInput.isSingleKeyPressed(1)) {
	                    subState--;
	                    BaseInput.clearState();
	                } else if (BaseInput.isSingleKeyPressed(65536)) {
	                    BaseInput.clearState();
	                    escExit = true;
	                }
	            }
	            TagPanels.handleInput("role", 3);
	            int curTabIndex = TagPanels.getSelectedIndex("role");
	            // While the tab stays the same, its handler runs. Result 0 puts focus on the
	            // content and result 2 on the close button, and the fallback state is applied.
	            if (curTabIndex == roleIndex) {
	                switch (roleIndex) {
	                    case 0:
	                        switch (handleInfoInput()) {
	                            case 0:
	                                subState = 0;
	                                break;
	                            case 2:
	                                subState = 1;
	                                setUseState(fallbackState, 1);
	                                break;
	                        }
	                        break;
	                    case 1:
	                        switch (updateTrends()) {
	                            case 0:
	                                subState = 0;
	                                break;
	                            case 2:
	                                subState = 1;
	                                setUseState(fallbackState, 1);
	                                break;
	                        }
	                        break;
	                    case 2:
	                        switch (pollRoleStatus()) {
	                            case 0:
	                                subState = 0;
	                                break;
	                            case 2:
	                                subState = 1;
	                                setUseState(fallbackState, 1);
	                                break;
	                        }
	                        break;
	                    case 3:
	                        switch (updateTreasure()) {
	                            case 0:
	                                subState = 0;
	                                break;
	                            case 2:
	                                subState = 1;
	                                setUseState(fallbackState, 1);
	                                break;
	                        }
	                        break;
	                    case 4:
	                        switch (handleInput()) {
	                            case 0:
	                                subState = 0;
	                                break;
	                            case 2:
	                                subState = 1;
	                                setUseState(fallbackState, 1);
	                                break;
	                        }
	                        break;
	                }
	            } else {
	                // When the tab changes, the new tab's content is laid out, and no input is
	                // handled in that frame.
	                roleIndex = curTabIndex;
	                switch (curTabIndex) {
	                    case 0:
	                        layoutInfo();
	                        break;
	                    case 1:
	                        layoutTrends();
	                        break;
	                    case 2:
	                        ensureLoaded();
	                        break;
	                    case 3:
	                        DepotManager.open();
	                        break;
	                    case 4:
	                        DepotManager.open();
	                        DepotManager.openEquipTab();
	                        break;
	                }
	            }
	        }
	    }
	
	    if (action == 2 || escExit) {
	        // A confirm with subState 0 runs the current tab's action. With subState 1, the menu
	        // and command buffers are cleared and the panel closes.
	        switch (subState) {
	            case 0:
	                switch (roleIndex) {
	                    case 0:
	                        handleInfoTab();
	                        break;
	                    case 1:
	                        selectTrend();
	                        break;
	                    case 2:
	                        checkRoleStatus();
	                        break;
	                    case 3:
	                        handleActionType();
	                        break;
	                    case 4:
	                        handleStepType();
	                        break;
	                }
	                break;
	            case 1:
	                BaseInput.clearState();
	                MenuBuffer.clear();
	                CommandBuffer.clear();
	                return 0;
	        }
	    }
	    // The glass overlay is drawn only on the role status tab while a refresh is pending.
	    if (refreshFlag && roleIndex == 2) {
	        TipDialog.showGlass();
	    }
	    return -1;
	}

	public static void handleInfoTab() {
	    int sel = ScrollList.getSelected("info");
	    // Rows 3 to 5 have no action. Every row that opens a view sets currentPage to 2, except
	    // rows 1 and 2, which switch to scene 66.
	    if (sel == 0) {
	        currentPage = 2;
	        infoState   = 1;
	        TopListScreen.open();
	        DialogUi.busyFlag = true;
	    } else if (sel == 1) {
	        GameFlow.setCurrentScene(66);
	        BuildPanel2.selectTab(0);
	        BuildPanel2.setMode(0);
	    } else if (sel == 2) {
	        GameFlow.setCurrentScene(66);
	        BuildPanel2.setMode(1);
	        BuildPanel2.selectTab(0);
	        DialogUi.busyFlag = true;
	    } else if (sel == 6) {
	        currentPage = 2;
	        infoState   = 0;
	        enterState(1);
	        DialogUi.busyFlag = true;
	    } else if (sel == 7) {
	        currentPage = 2;
	        infoState   = 0;
	        enterState(2);
	        DialogUi.busyFlag = true;
	    } else if (sel == 8) {
	        currentPage = 2;
	        infoState   = 2;
	        openTreasureState();
	        DialogUi.busyFlag = true;
	    } else if (sel == 9) {
	        currentPage = 2;
	        infoState   = 4;
	        BuildPanel2.initItemList(0, 0);
	        DialogUi.busyFlag = true;
	    } else if (sel == 10) {
	        currentPage = 2;
	        infoState   = 6;
	        openCityList();
	        DialogUi.busyFlag = true;
	    }
	}

	public static void closePanel() {
	    resetWidgets();
	    clearSelection();
	    currentPage = 0;
	    DialogUi.setBusy(false);
	}

	public static int handleTreasureState() {
	    byte current = state;
	    if (current == 2) {
	        return ResourcePanel.update();
	    }
	    if (current == 3) {
	        int answer = TipDialog.pollConfirm();
	        if (answer == 0) {
	            // The discard uses selectedResource from the resource list, so that list must
	            // still hold its selection. ownedResourceCount drops by one for each confirmed
	            // discard.
	            ResourcePanel.discard(ResourceTable.getResourceIds()[selectedResource]);
	            TipDialog.showNotice(Localizer.getText(651, "di_\u63d0\u793a\u653e\u5f03\u8d44\u6e90", null));
	            ownedResourceCount--;
	            return 0;
	        }
	        // A cancel goes back to state 2, and any other answer waits in state 3.
	        if (answer == 1) {
	            state = 2;
	        }
	    } else if (current == 5) {
	        return ResourcePanel.update();
	    }
	    return -1;
	}
    public static short[] buttonRect3;
    public static long[] generalIds;
    public static byte requestState;
    public static int itemFocusArea;
    public static int messageScroll;
    public static int itemSelected;
    public static int listSelected;
    public static short[] statusTimes;
    public static byte[] statusTypes;
    public static short[] tabArea;
    public static String[] statusNames;
    public static int listFocusArea;
    public static String[] nationNames;
    public static boolean autoClose;
    public static String[] statusHeaders;
    public static boolean listReady;
    public static boolean refreshPending;
    public static int[] rowOffsets;
    public static short[] buttonRect0;
    public static short[] leftButtonRect;
    public static short[] buttonRect1;
    public static short[] rightButtonRect;
    public static byte focus;
    public static short[] middleRect;
    public static int cityCursor;
    public static short[] buttonRect4;
    public static int pageCount;
    public static int tabSelected;
    public static byte subMode;
    public static int tabMode;
    public static short[] infoOffset;
    public static int inputMode;
    public static byte tabFocus;
    public static int infoColumn;
    public static int nationIndex;
    public static int[] messageCloseRect;
    public static byte useMode;
    public static int screenW = BaseUtil.getScreenW();
    public static int screenH;
    public static int bottomSpace;
    public static int listScroll;
    public static String messageText;
    public static String messageKey;
    public static int cityTotal;
    public static int cityPage;
    public static String title;
    public static boolean keepOpen;
    public static short[][] tabRects;
    public static String tabKey;

    public static void drawItemRow(int index, int x, int y, int width, int height) {
        // A row is highlighted only in detail mode 0 when it is the current index.
        boolean flag = detailMode == 0 && currentIndex == index;
        int selId = StateStore.indexOfRegisteredSession(itemIds[index]);
        // The icon comes from the slot's build code, with a default used when none is found.
        short byIndex = TipDialog.getIconOrDefault(StateStore.getBuildCode(2, StateStore.statusAt(selId)), 0);

        int resHeight = BaseRes.getResHeight(byIndex, 0);
        int resWidth = BaseRes.getResWidth(byIndex, 0);
        int iconY = y + (height - resHeight) / 2;
        BaseRes.drawPng(byIndex, x, iconY, 0);
        String name = StateStore.nameAt(selId);
        // The name and value lines start 5 pixels right of the icon.
        int textX = x + 5 + resWidth;
        TipDialog.drawColoredString(name, textX, iconY, 0, flag ? 0x7EF8C3 : 0x808080);
        String value = "" + StateStore.supplyAt(selId);
        value += "/";
        value += Localizer.getText(1785, "di_标题时", null);
        TipDialog.drawColoredString(value, textX, iconY + BasePaint.getFontHeight(), 0, flag ? DialogUi.paletteColors[0] : 0x808080);
    }

    public static void openCityList() {
        listReady = false;
        Paging.pageLimit = 100;
        Paging.itemLimit = 100;
        int total = RecordStore.getIds().length;
        int count = 0;
        for (int i = 0; i < total; i++) {
            if (RecordStore.isOwned(RecordStore.getIds()[i])) {
                count++;
            }
        }
        if (count == 0) {
            state = 7;
            buildMessage();
        } else {
            cityIds = new long[count];
            int n = 0;
            for (int i = 0; i < total; i++) {
                if (RecordStore.isOwned(RecordStore.getIds()[i])) {
                    cityIds[n] = RecordStore.getIds()[i];
                    n++;
                }
            }
            state = 6;
            cityCursor = 0;
            buildCityList();
        }
    }

    public static int updateRequest() {
        if (TipDialog.awaitingPopup && TipDialog.popupResult() >= 0) {
            TipDialog.awaitingPopup = false;
        }
        int result = ActionSender.pollResponse(1);
        if (result == 0) {
            if (autoClose) {
                return 0;
            }
            if (keepOpen) {
                return 0;
            }
            requestState = 0;
        } else if (result == 1) {
            TipDialog.showToast(Localizer.getText(1835, "", null));
            initItemList(ActionSender.currentId);
            if (autoClose) {
                return 1;
            }
        }
        return -1;
    }

    public static void drawGeneralRow(int index, int x, int y, int width, int height) {
        int selected;
        if (listFocusArea == 0 && listSelected == index) {
            selected = 1;
        } else {
            selected = 0;
        }
        int general = Generals.indexOf(generalIds[index]);
        Generals.getValue(general);
        short icon = TipDialog.loadImage(Generals.iconOf(Generals.typeOf(general)), 0);
        int iconHeight = BaseRes.getResHeight(icon, 0);
        int iconWidth = BaseRes.getResWidth(icon, 0);
        BaseRes.drawPng(icon, x, (height - iconHeight) / 2 + y, 0);
        String rowLabel = Localizer.getText(613, "", null);
        String separator = Localizer.getText(1586, "", null);
        String amountSuffix = Localizer.getText(1785, "", null);
        String valueLabel = Localizer.getText(1787, "", null) + "";
        String heading = Generals.nameOf(general) + separator + Generals.titleOf(general);
        int textX = x + 5 + iconWidth;
        TipDialog.drawText(heading, margin + textX, y, 0, selected != 0 ? 8321219 : DialogUi.textColors[2]);
        TipDialog.drawText(rowLabel, margin + textX, BasePaint.getFontHeight() + y, 0, selected != 0 ? 3381657 : DialogUi.textColors[2]);
        String amount = Generals.countOf(general) + "/" + amountSuffix;
        int amountX = margin + textX + BasePaint.getStringWidth(rowLabel);
        int amountY = BasePaint.getFontHeight() + y;
        int[] colors = DialogUi.textColors;
        TipDialog.drawText(amount, amountX, amountY, 0, selected != 0 ? colors[0] : colors[2]);
        TipDialog.drawText(valueLabel, margin + textX, BasePaint.getFontHeight() * 2 + y, 0, selected == 0 ? DialogUi.textColors[2] : 3381657);
        TipDialog.drawText("" + Generals.getValue(general), textX + margin + BasePaint.getStringWidth(valueLabel), y + BasePaint.getFontHeight() * 2, 0,
                selected != 0 ? DialogUi.textColors[0] : DialogUi.textColors[2]);
    }

    /** Collects the owned cities again and lays their list out, remembering how many there are. */
    public static void layoutCityList() {
        cityCountCache = RecordStore.getOwnedIds().length;
        openCityList();
    }

    public static void buildCityList() {
        pageSize = 10;
        if (cityIds.length % pageSize == 0) {
            pageCount = cityIds.length / pageSize;
        } else {
            pageCount = cityIds.length / pageSize + 1;
        }
        if (pageSize > cityIds.length) {
            pageSize = cityIds.length;
        }
        itemTotal = cityIds.length;
        int buttonW = TipDialog.scaleWidth(40);
        int buttonH = TipDialog.scaleHeight(40);
        short[] panel = DialogUi.panelRect;
        // four equal slots across the panel's top bar
        int gap = (panel[2] - buttonW * 4) / 3;
        closeRect = new int[]{panel[0] + panel[2] - buttonW, DialogUi.buttonY, buttonW, buttonH};
        short[] left = new short[4];
        left[0] = DialogUi.panelRect[0];
        left[1] = (short) DialogUi.buttonY;
        short shortW = (short) buttonW;
        left[2] = shortW;
        short shortH = (short) buttonH;
        left[3] = shortH;
        leftButtonRect = left;
        rightButtonRect = new short[]{(short) (DialogUi.panelRect[0] + buttonW * 2 + gap * 2), (short) DialogUi.buttonY, shortW, shortH};
        middleRect = new short[]{(short) (DialogUi.panelRect[0] + buttonW + gap + (buttonW - DialogUi.getPageButtonWidth()) / 2), (short) (DialogUi.buttonY + (buttonH - DialogUi.getPageButtonHeight()) / 2),
                shortW, shortH};
        ScrollList.removeList("citylist");
        if ((rowHeight = BasePaint.getFontHeight() * 3) < 60) {
            rowHeight = 60;
        }
        short[] bounds = new short[4];
        short[] area = DialogUi.panelRect;
        bounds[0] = (short) (area[0] + 5);
        bounds[1] = (short) (area[4] + 5);
        bounds[2] = (short) (area[2] - 30);
        bounds[3] = (short) (area[5] - 10);
        if (ScrollList.addList("citylist", bounds) == 0) {
            for (int i = 0; i < pageSize; i++) {
                ScrollList.appendItemSize("citylist", rowHeight);
            }
        }
        ScrollList.setSelected("citylist", 0);
        listFocusArea = 0;
        listScroll = 0;
        BaseInput.clearText("compage");
    }

    public static int updateStatusPopup() {
        byte state = popupState;
        if (state == 0) {
            return handleStatusMenu();
        }
        if (state == 1) {
            return BuildPanel2.handleItemAction();
        }
        if (state == 111) {
            int result = BuildPanel2.handleItemAction();
            if (result == 0) {
                sendOpenInfoPanel();
            }
            return result;
        }
        if (state == 112) {
            int choice = TipDialog.popupResult();
            if (choice == 0) {
                useMode = 1;
                TipDialog.showToast(Localizer.getText(1806, "", null));
                sendRoleStatusSet((int) statusValues[ScrollList.getSelected("roleStatusList") - statusHeaders.length], statusTypes[ScrollList.getSelected("roleStatusList") - statusHeaders.length], useMode);
                return 0;
            }
            if (choice == 1) {
                return 0;
            }
        } else if (state == 113 && NationDialog.update() == 0) {
            BaseInput.clearState();
            return 0;
        }
        return -1;
    }

    /** Same as showItems (rows 6 and 7 of the info tab open the item list at stage 1 or 2). */
    public static void enterState(int stage) {
        showItems(stage);
    }

    public static void showItems(int stage) {
        state = 0;
        initItemList(stage);
        DialogUi.redrawBackground = true;
    }

    public static void buildMessage() {
        VerticalScrollCache.removeEntry(infoKey);
        int buttonW = TipDialog.scaleWidth(40);
        int buttonH = TipDialog.scaleHeight(40);
        int[] close = new int[4];
        short[] panel = DialogUi.panelRect;
        close[0] = panel[0] + panel[2] - buttonW;
        close[1] = DialogUi.buttonY;
        close[2] = buttonW;
        close[3] = buttonH;
        listRect = messageCloseRect = close;
        messageScroll = 0;
        short[] bounds = new short[4];
        short[] area = DialogUi.panelRect;
        bounds[0] = (short) (area[0] + 5);
        bounds[1] = (short) (area[4] + 5);
        bounds[2] = (short) (area[2] - 30);
        bounds[3] = (short) (area[5] - 10);
        VerticalScrollCache.addEntry(infoKey, bounds);
        int textHeight = TipDialog.textHeight(messageText, bounds[2]);
        VerticalScrollCache.setRange(infoKey, bounds[2], textHeight);
    }

    public static int handleStatusMenu() {
        String event = MenuBuffer.runMenu("statepop", 3);
        if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.playClick();
            MenuBuffer.setSelected("statepop", MenuBuffer.getSelected("statepop") - 1);
            BaseInput.clearState();
        }
        // a button event ends with "2" when the button was released
        if (event.endsWith("2")) {
            String name = event.substring(0, event.length() - 1);
            if (name.startsWith("stateopen")) {
                BuildPanel2.initCity(statusTypes[ScrollList.getSelected("roleStatusList") - statusHeaders.length], 4418);
                popupState = 111;
                useMode = 0;
                BaseInput.clearState();
            } else if (name.startsWith("statedelay")) {
                byte type = statusTypes[ScrollList.getSelected("roleStatusList") - statusHeaders.length];
                BuildPanel2.initCity(statusTypes[ScrollList.getSelected("roleStatusList") - statusHeaders.length], 4418);
                popupState = 111;
                useMode = 0;
                BaseInput.clearState();
            } else if (name.startsWith("statecancel")) {
                BaseInput.clearState();
                popupState = 112;
                TipDialog.showConfirm(Localizer.getText(1826, "",
                        new String[][]{{"",
                        TipDialog.formatTime(getRemainTime((long) statusTimes[ScrollList.getSelected("roleStatusList") - statusHeaders.length]) / 1000L)},
                        {"", statusNames[ScrollList.getSelected("roleStatusList") - statusHeaders.length]}}), 0);
            } else if (name.startsWith("drenation")) {
                DialogUi.redrawBackground = true;
                popupState = 113;
                NationDialog.open(nationNames[nationIndex]);
            } else if (name.startsWith("statereturn")) {
                BaseInput.clearState();
                return 0;
            }
        }
        return -1;
    }

    public static void resetWidgets() {
        ScrollList.clearAll();
        MenuBuffer.clear();
        CommandBuffer.clear();
        VerticalScrollCache.clearCache();
        TagPanels.releaseAll();
        clearCaches();
    }

    public static void initSubMode() {
        byte mode = subMode;
        if (mode == 0) {
            buildTabs();
        } else if (mode != 3 && mode == 12) {
            SubPanel.refresh();
        }
    }

    public static int handleTabInput() {
        if (BaseInput.isPointerAction(1, buttonRect0[0], buttonRect0[1], buttonRect0[2], buttonRect0[3])) {
            focus = 0;
            inputMode = 0;
            TipDialog.flashRect(buttonRect0[0], buttonRect0[1], buttonRect0[2], buttonRect0[3]);
        } else if (BaseInput.isPointerAction(1, buttonRect1[0], buttonRect1[1], buttonRect1[2], buttonRect1[3])) {
            focus = 1;
            inputMode = 0;
            TipDialog.flashRect(buttonRect1[0], buttonRect1[1], buttonRect1[2], buttonRect1[3]);
        } else if (BaseInput.isPointerAction(1, buttonRect3[0], buttonRect3[1], buttonRect3[2], buttonRect3[3])) {
            focus = 3;
            inputMode = 0;
            TipDialog.flashRect(buttonRect3[0], buttonRect3[1], buttonRect3[2], buttonRect3[3]);
        } else if (BaseInput.isPointerAction(1, buttonRect4[0], buttonRect4[1], buttonRect4[2], buttonRect4[3])) {
            focus = 4;
            inputMode = 0;
            TipDialog.flashRect(buttonRect4[0], buttonRect4[1], buttonRect4[2], buttonRect4[3]);
        } else if (BaseInput.isSingleKeyPressed(131072)) {
            focus = 4;
            inputMode = 0;
            TipDialog.playClick();
            BaseInput.clearState();
        } else {
            if (focus != 2) {
                if (BaseInput.isSingleKeyPressed(2)) {
                    byte current = focus;
                    if (current == 3) {
                        focus = 0;
                    } else if (current == 4) {
                        if (current == 4) {
                            focus = 4;
                            inputMode = 1;
                            return 2;
                        }
                    } else {
                        focus = (byte) (current + 1);
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(1)) {
                    byte current = focus;
                    if (current == 1) {
                        focus = 0;
                    } else if (current == 0) {
                        focus = 3;
                    } else if (current == 4) {
                        focus = 2;
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    handleStepType();
                    BaseInput.clearState();
                }
            }
            int event = ScrollList.processInput(listKey, 3);
            tabSelected = ScrollList.getSelected(listKey);
            if (event <= -100) {
                inputMode = 0;
                focus = 2;
                BaseInput.clearState();
            }
            if (focus == 2) {
                if (ScrollList.getItemCount(listKey) <= 0 && inputMode == 0 && focus == 2) {
                    focus = 1;
                    BaseInput.clearState();
                } else if (event >= 10000) {
                    handleStepType();
                } else if (event <= -100) {
                    inputMode = 0;
                    focus = 2;
                    BaseInput.clearState();
                } else if (event == ScrollList.getItemCount(listKey) && inputMode == 0 && focus == 2) {
                    inputMode = 0;
                    focus = 4;
                    BaseInput.clearState();
                } else if (event == -1) {
                    inputMode = 0;
                    focus = 1;
                    BaseInput.clearState();
                }
            }
        }
        byte current = focus;
        if (current != 4) {
            setUseState(current, inputMode);
        }
        return -1;
    }

    public static void openStatusMenu(int type) {
        byte kind = (byte) type;
        popupType = kind;
        String[] names = null;
        short[] imageIds;
        short[] focusImageIds;
        if (kind == 0) {
            names = new String[]{"stateopen", "statereturn"};
            imageIds = new short[]{};
            focusImageIds = new short[]{};
        } else if (kind == 1) {
            names = new String[]{"statedelay", "statecancel", "statereturn"};
            imageIds = new short[]{};
            focusImageIds = new short[]{};
        } else if (kind == 2) {
            names = new String[]{"statedelay", "statereturn"};
            imageIds = new short[]{};
            focusImageIds = new short[]{};
        } else if (kind == 3) {
            names = new String[]{"drenation", "statereturn"};
            focusImageIds = new short[]{};
            imageIds = new short[]{};
        } else {
            imageIds = null;
            focusImageIds = null;
        }
        int height = names.length * (TipDialog.scaleHeight(7) + 10);
        int width = margin * 2 + 50;
        MenuBuffer.removeMenu("statepop", true);
        int added = 0;
        for (int i = 0; i < names.length; i++) {
            CommandBuffer.remove(names[i]);
        }
        for (int i = 0; i < names.length; i++) {
            CommandBuffer.add(names[i], 7, imageIds[i], focusImageIds[i], "", width);
        }
        if (MenuBuffer.addMenu("statepop", (screenW - width) / 2, (screenH - height) / 2, width, height) == 0) {
            for (; added < names.length; added++) {
                MenuBuffer.addItem("statepop", names[added]);
            }
        }
    }

    public static void buildTabs() {
        String key = tabKey;
        String[] labels = {"", "", "", ""};
        int iconRowHeight = BaseRes.getResHeight(1876, 0) + 10;
        tabArea = new short[]{};
        TagPanels.removeTag(key);
        short[] bounds = {};
        TagPanels.addTag(key, bounds);
        if (tabMode == 1) {
            for (int i = 0; i < tabRects.length - 1; i++) {
                TagPanels.addItem(key, tabRects[i], null);
            }
        } else {
            for (int i = 0; i < tabRects.length; i++) {
                TagPanels.addItem(key, tabRects[i], null);
            }
        }
        CommandBuffer.clear();
        MenuBuffer.removeMenu(key, false);
        CommandBuffer.add(labels[3], 1, 2547, 2547, "", DialogUi.buttonWidth);
        if (MenuBuffer.addGroup(key) == 0) {
            int x = TipDialog.viewX + 5;
            int y = TipDialog.viewY + TipDialog.viewH - 5 - DialogUi.buttonHeight;
            int width = TipDialog.viewW - 10;
            int buttonW = DialogUi.buttonWidth;
            int gap = (width - buttonW * 4) / 3;
            MenuBuffer.addPositionedItem(key, labels[3], x + bounds[2] - buttonW - 3, y);
        }
        ScrollList.removeList(key);
        short[] listBounds = new short[4];
        short[] area = tabArea;
        listBounds[0] = area[0];
        listBounds[1] = area[1];
        listBounds[2] = area[2];
        listBounds[3] = (short) (area[3] - 5 - 10 - bottomSpace);
        ScrollList.addList(key, listBounds);
        tabFocus = -1;
    }

    public static int handleInfoInput() {
        int event = ScrollList.processInput("info", infoColumn == 1 ? 2 : 3);
        int top = ScrollList.getItemBounds("info")[4] - 3;
        int buttonX = MenuBuffer.getItemX("info", "infocheck1");
        // keep the row buttons aligned with their scrolled rows
        MenuBuffer.setItemPos("info", "inforank", buttonX, ScrollList.getItemOffset("info", 0) - top + infoOffset[1]);
        MenuBuffer.setItemPos("info", "infoCheckAchi", buttonX, ScrollList.getItemOffset("info", 1) - top + infoOffset[1]);
        MenuBuffer.setItemPos("info", "infoCheckAchiName", buttonX, ScrollList.getItemOffset("info", 2) - top + infoOffset[1]);
        MenuBuffer.setItemPos("info", "infocheck1", buttonX, ScrollList.getItemOffset("info", 6) - top + infoOffset[1]);
        MenuBuffer.setItemPos("info", "infocheck2", buttonX, ScrollList.getItemOffset("info", 7) - top + infoOffset[1]);
        MenuBuffer.setItemPos("info", "infocheck3", buttonX, ScrollList.getItemOffset("info", 8) - top + infoOffset[1]);
        MenuBuffer.setItemPos("info", "infoaccess", buttonX, ScrollList.getItemOffset("info", 9) - top + infoOffset[1]);
        MenuBuffer.setItemPos("info", "infomana", buttonX, ScrollList.getItemOffset("info", 10) - top + infoOffset[1]);
        if (event == ScrollList.getItemCount("info") && inputMode == 0) {
            BaseInput.clearState();
            return 2;
        }
        if (event <= -100) {
            inputMode = 0;
            BaseInput.clearState();
        } else {
            if (event == -1) {
                BaseInput.clearState();
                return 2;
            }
            if (event >= 10000) {
                handleInfoTab();
            }
        }
        int row = ScrollList.getSelected("info");
        MenuBuffer.setSelected("info", -1);
        if (row < 2) {
            MenuBuffer.setSelected("info", row);
            infoColumn = 0;
        } else if (row != 3 && row != 4 && row != 5) {
            if (row == 2) {
                MenuBuffer.setSelected("info", row);
                infoColumn = 1;
                if (BaseInput.isSingleKeyPressed(2)) {
                    ScrollList.setSelected("info", 6);
                    MenuBuffer.setSelected("info", row >= 3 ? row - 3 : -1);
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(1)) {
                    ScrollList.setSelected("info", 1);
                    MenuBuffer.setSelected("info", 1);
                    infoColumn = 1;
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    BaseInput.clearState();
                    handleInfoTab();
                }
            } else if (row == 6) {
                MenuBuffer.setSelected("info", row >= 3 ? row - 3 : -1);
                infoColumn = 1;
                if (BaseInput.isSingleKeyPressed(1)) {
                    ScrollList.setSelected("info", 2);
                    MenuBuffer.setSelected("info", 2);
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(2)) {
                    infoColumn = 0;
                    ScrollList.setSelected("info", 7);
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    BaseInput.clearState();
                    handleInfoTab();
                }
            } else {
                infoColumn = 0;
                MenuBuffer.setSelected("info", row >= 3 ? row - 3 : -1);
            }
        } else {
            infoColumn = 0;
        }
        return -1;
    }
    public static int viewMode;
    public static int[] tabRect0;
    public static short[] citySelectorRect;
    public static int[] rightRect;
    public static int[] leftRect;
    public static int[] thirdRect;
    public static int[] spareRect;
    public static int[] spareRects;
    public static int spareIndex;
    public static int spareCount;
    public static int spareValue;
    public static boolean spareFlag;
    public static boolean sideFlag;
    public static int sideValue;
    public static int stepCount;
    public static int layoutLeft;
    public static int layoutTop;
    public static int layoutWidth;
    public static int layoutHeight;
    public static int layoutGap;
    public static int layoutMargin;
    public static int confirmChoice;
    public static boolean hasPending;

    // --- Treasure ---
    public static short[] treasureRect0;
    public static short[] treasureRect1;
    public static short[] treasureRect3;
    public static short[] treasureRect4;
    public static byte treasureFocus;

    // --- Tax ---
    public static int[] taxRightRect;
    public static int[] taxLeftRect;
    public static int[] taxEditRect;
    public static String taxListName;
    public static int taxIndex;
    public static boolean taxRefresh;
    public static int listHeight2;

    // --- Discard ---
    public static int discardTarget;
    public static boolean hasDiscardTarget;
    public static int discardType;
    public static int discardCount;
    public static boolean bagStay;
    public static byte bagFocus;
    public static boolean storeStay;
    public static byte storeFocus;

    // --- Per-frame drawing ---
    public static void runCurrentState() {
        DialogUi.update();

        // The header is skipped on page 0 and whenever the current module is 6, so those screens draw
        // without it.
        if (currentPage != 0 && GameFlow.getCurrentModule() != 6) {
            DialogUi.drawTitleBar();
        }
        if (DialogUi.redrawBackground) {
            // On page 0 the background is filled once and the flag is cleared. Other pages keep
            // refilling it every frame until something else clears the flag.
            if (currentPage == 0) DialogUi.redrawBackground = false;
            DialogUi.fillRect(DialogUi.backgroundStyles[DialogUi.currentStyle()][0], DialogUi.backgroundStyles[DialogUi.currentStyle()][1], 0, 0,
                    BaseUtil.getScreenW(), BaseUtil.getScreenH());
        }

        switch (currentPage) {
            case 0: {
                drawCityPanel();
                break;
            }
            case 2: {
                dispatchState();
                break;
            }
            case 4: {
                drawSubPanel();
                break;
            }
            case 6: {
                dispatchPopupAction();
                break;
            }
            case 8: {
                runPendingAction();
                break;
            }
            case 10: {
                runStage();
                break;
            }
            case 12: {
                Overlay.draw();
                break;
            }
        }
        // The popup is drawn after the page switch so it always sits on top of whatever the page
        // drew.
        if (TipDialog.visible) TipDialog.drawPopup();
    }

    public static void setDiscardTarget(int target) {
        discardTarget = target;
        // A target of -1 means there is no discard target. updateDiscard reads this flag to choose
        // its return path.
        hasDiscardTarget = target != -1;
        // the depot's setDepotState(0 / -1): the same value is the depot mode that active reads
        active = hasDiscardTarget;
    }

    public static void setRole(int role) {
        // roleIndex is reset before the tag panel selection so no earlier role index is left
        // behind.
        roleIndex = -1;
        TagPanels.selectItem("role", role);
    }

    public static void initListLayout() {
        int sx = TipDialog.getButtonWidth(40);
        int sy = TipDialog.getButtonHeight(41);
        // After command 93, or in entry mode 9, the list works on the city held in Session instead
        // of the one already stored here.
        if (ActionSender.requestType == 93 || ActionSender.entryMode == 9) {
            cityId = ActionSender.targetCityId;
            cityName   = ActionSender.targetCityName;
        }
        // The list button sits against the right edge of the content area and the cancel button is
        // centred. Both share the button row at DialogUi.buttonY.
        listRect = new int[] { DialogUi.contentRect[0] + DialogUi.contentRect[2] - sx, DialogUi.buttonY, sx, sy };
        cancelRect2 = new int[] { DialogUi.contentRect[0] + (DialogUi.contentRect[2] - sx) / 2, DialogUi.buttonY, sx, sy };
        listState = 0;
        DialogUi.redrawBackground = true;
    }

    public static void initCityDetail() {
        int width = TipDialog.getButtonWidth(40);
        // Four buttons fit across the content width with three equal gaps. For example, width 400
        // and buttons 80 wide give a gap of (400 - 320) / 3 = 26, using integer division.
        int gap = (DialogUi.contentRect[2] - width * 4) / 3;
        long id;
        // Command 99 opens the city passed in through ActionSender. Any other command uses the city at
        // cityIndex in the record store's id array.
        if (ActionSender.requestType == 99) {
            id = ActionSender.targetCityId;
            cityId = id;
            cityName = ActionSender.targetCityName;
        } else {
            id = RecordStore.getCityIds()[cityIndex];
        }
        // The record must be selected before refreshCityDetail reads it.
        RecordStore.select(id);
        int height = TipDialog.getButtonHeight(40);
        rightRect = new int[]{DialogUi.contentRect[0] + DialogUi.contentRect[2] - width, DialogUi.buttonY, width, height};
        leftRect = new int[]{DialogUi.contentRect[0], DialogUi.buttonY, width, height};
        // This rect is the third slot: two buttons and two gaps in from the left edge.
        thirdRect = new int[]{DialogUi.contentRect[0] + width * 2 + gap * 2, DialogUi.buttonY, width, height};
        // Icon centred in the second button slot
        iconRect = new int[]{DialogUi.contentRect[0] + width + gap + (width - DialogUi.getPageButtonWidth()) / 2,
                DialogUi.buttonY + (height - DialogUi.getPageButtonHeight()) / 2, DialogUi.getPageButtonWidth(), DialogUi.getPageButtonHeight()};
        refreshCityDetail();
        cursor = 0;
        viewMode = 1;
    }

    public static int updateTreasure() {
        // Treasure and bag data are reloaded only on a frame where an update flag is consumed.
        // Other frames draw the cached lists.
        if (UpdateFlags.consume()) {
            loadTreasure(0);
            refreshBag();
        }
        // Each touch on a treasure button moves focus to that button and, apart from rect 4,
        // resets subState to 0.
        if (BaseInput.isPointerAction(1, treasureRect0[0], treasureRect0[1], treasureRect0[2], treasureRect0[3])) {
            treasureFocus = 0;
            subState = 0;
            TipDialog.showPress(treasureRect0[0], treasureRect0[1], treasureRect0[2], treasureRect0[3]);
        } else if (BaseInput.isPointerAction(1, treasureRect1[0], treasureRect1[1], treasureRect1[2], treasureRect1[3])) {
            treasureFocus = 1;
            subState = 0;
            TipDialog.showPress(treasureRect1[0], treasureRect1[1], treasureRect1[2], treasureRect1[3]);
        } else if (BaseInput.isPointerAction(1, treasureRect3[0], treasureRect3[1], treasureRect3[2], treasureRect3[3])) {
            treasureFocus = 3;
            subState = 0;
            TipDialog.showPress(treasureRect3[0], treasureRect3[1], treasureRect3[2], treasureRect3[3]);
        } else if (BaseInput.isSingleKeyPressed(131072)) {
            treasureFocus = 3;
            useTreasure();
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, treasureRect4[0], treasureRect4[1], treasureRect4[2], treasureRect4[3])) {
            treasureFocus = 4;
            TipDialog.showPress(treasureRect4[0], treasureRect4[1], treasureRect4[2], treasureRect4[3]);
            BaseInput.clearState();
        } else {
            if (treasureFocus != 2) {
                // Key 2 steps focus forward through 4, 0, 1 and 2. When focus is on 3, the method
                // returns 2 so the caller can leave this screen.
                if (BaseInput.isSingleKeyPressed(2)) {
                    if (treasureFocus == 2 && ScrollList.getItemCount("treasure") <= 0) {
                        treasureFocus = 3;
                    } else {
                        byte focus = treasureFocus;
                        if (focus == 3) {
                            return 2;
                        }
                        if (focus == 4) {
                            treasureFocus = 0;
                        } else if (focus == 0) {
                            treasureFocus = 1;
                        } else if (focus == 1) {
                            treasureFocus = 2;
                        } else if (subState == 1) {
                            treasureFocus = 0;
                        }
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(1)) {
                    byte focus = treasureFocus;
                    if (focus == 1) {
                        treasureFocus = 0;
                    } else if (focus == 0) {
                        BaseInput.clearState();
                        treasureFocus = 4;
                    } else if (focus == 3) {
                        treasureFocus = 2;
                    } else if (subState == 1) {
                        treasureFocus = 3;
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    useTreasure();
                    BaseInput.clearState();
                }
            }
            // The scroll list gets mode 3 while it holds focus and mode 2 otherwise, so it only
            // reacts fully when it is focused.
            int sel = ScrollList.processInput("treasure", treasureFocus == 2 ? 3 : 2);
            // A result of -100 or lower resets subState and puts focus back on the list.
            if (sel <= -100) {
                subState = 0;
                treasureFocus = 2;
                BaseInput.clearState();
            }
            if (treasureFocus == 2) {
                // An empty list cannot hold focus, so focus falls back to button 1.
                if (ScrollList.getItemCount("treasure") <= 0 && subState == 0 && treasureFocus == 2) {
                    treasureFocus = 1;
                } else if (sel >= 10000) {
                    useTreasure();
                } else if (sel <= -100) {
                    subState = 0;
                    treasureFocus = 2;
                    BaseInput.clearState();
                } else if (sel == ScrollList.getItemCount("treasure") && subState == 0 && treasureFocus == 2) {
                    treasureFocus = 3;
                } else if (sel == -1) {
                    subState = 0;
                    treasureFocus = 1;
                    BaseInput.clearState();
                }
            }
        }
        return -1;
    }

    public static void drawCityList() {
        // The whole panel is rebuilt whenever the number of owned cities differs from the cached
        // count. This keeps pages and rows in step with the record store.
        if (cityCountCache != RecordStore.getOwnedIds().length) layoutCityList();

        DialogUi.drawTitle((short) 8279);

        TipDialog.drawButton(closeRect[0], closeRect[1], 40, closeRect[2],
                2547, cursorRow == 4);
        TipDialog.drawButton(leftButtonRect[0], leftButtonRect[1], 40, leftButtonRect[2],
                2612, cursorRow == 1);
        TipDialog.drawButton(rightButtonRect[0], rightButtonRect[1], 40, rightButtonRect[2],
                2617, cursorRow == 3);

        DialogUi.drawPageIndicator(
                middleRect[0] + middleRect[2] / 2,
                middleRect[1],
                pageIndex + 1, pageCount
        );

        // With no rows, an empty-list notice is drawn in place of the list.
        if (ScrollList.getItemCount("citylist") == 0) {
            TipDialog.drawPanel(5, DialogUi.contentRect[0] + 5, DialogUi.contentRect[4] + 5,
                    DialogUi.contentRect[2] - 10, DialogUi.contentRect[5] - 10);
            String text = Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            TipDialog.drawText(text, DialogUi.contentRect[0] + 10, DialogUi.contentRect[4] + 10, 13421772, 0, 0);
        } else {
            short[] bounds = ScrollList.getItemBounds("citylist");
            short x = bounds[0];
            short y = bounds[1];
            short w = bounds[2];
            int height = rowHeight;
            // When no scroll bar is drawn, rows grow 20 pixels wider to use the space the bar
            // would have taken.
            int width = w + (ScrollList.drawScrollBar("citylist", x + w, y, bounds[3]) ? 0 : 20);
            // The clip is saved and narrowed to the list bounds so rows scrolled partly out of
            // view are cut off. It is restored afterwards so later drawing is unaffected.
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x, y, width, bounds[3]);
            for (int i = 0; i < ScrollList.getItemCount("citylist"); i++) {
                int offset = ScrollList.getItemOffset("citylist", i);
                int rowY = y + offset;
                TipDialog.drawPanel(5, x, rowY - bounds[4], width, height);
                // The highlight frame extends 2 pixels past each side and 3 pixels above and below
                // the row. It only appears while cursor row 0, the list, has focus.
                if (cursor == i && cursorRow == 0) {
                    TipDialog.drawPanel(3, x - 2, y - 3 + offset - bounds[4], width + 4, height + 6);
                }
                drawResourceEntry(i, x + 5, rowY - bounds[4], width - 10, height);
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void drawTitleButtons() {
        int sh = 960 / screenHeight;
        int labelH = TipDialog.getButtonHeight(7);
        int lx = TipDialog.getButtonWidth(7);
        String owner = ActionSender.requestType == 99
                ? ActionSender.ownerName
                : RecordStore.getOwner(cityId);

        // If the owner matches the player name at expelIndex, button 9 is offered. Otherwise
        // button 7 is offered, and button 2 always takes the second slot.
        short[] iconIds = owner.equals(ActionSender.playerNames[expelIndex])
                ? new short[]{ buttonRects[9][0], buttonRects[2][0] }
                : new short[]{ buttonRects[7][0], buttonRects[2][0] };
        DialogUi.showStateMenu(
                iconIds,
                owner.equals(ActionSender.playerNames[expelIndex])
                        ? new String[]{ buttonLabels[9], buttonLabels[2]  }
                        : new String[]{ buttonLabels[7], buttonLabels[2]  },
                new String[]{ "", "" },
                0
        );
    }

    public static int pollRoleStatus() {
        if (consumePendingFlag()) {
            refreshRoleStatus();
        }
        int action = ScrollList.processInput("roleStatusList", 3);
        // An empty status list with subState 0 returns 0 straight away.
        if (ScrollList.getItemCount("roleStatusList") <= 0 && subState == 0) {
            return 0;
        }
        if (action >= 10000) {
            checkRoleStatus();
        } else if (action <= -100) {
            subState = 0;
            BaseInput.clearState();
        } else if (action  == ScrollList.getItemCount("roleStatusList") && subState == 0) {
            return 2;
        }
        return -1;
    }

    public static void buildStatusMenu() {
        panelWidth = TipDialog.panelWidth - 10;
        listHeight2 = TipDialog.panelHeight - 15 - bottomMargin;
        int count = StateStore.effectTypeCount();
        // keys holds count + 1 entries, and the last one is always "return". For example, a count
        // of 3 gives open0, open1, open2 and return.
        String[] keys = new String[count + 1];
        for (int i = 0; i < count + 1; ++i) {
            keys[i] = i == count ? "return" : "open" + i;
        }
        ScrollList.removeList("status");
        // Rows are appended only when addList returns 0. Otherwise the list is left without items.
        if (ScrollList.addList("status", new short[]{
                (short) (TipDialog.panelX + 5),
                (short) (TipDialog.panelY + 10 + BasePaint.getFontHeight()),
                (short) (panelWidth),
                (short) (listHeight2 - 10 - BasePaint.getFontHeight())
        }) == 0) {
            for (int i = 0; i < count; ++i) {
                ScrollList.appendItemSize("status", DialogUi.rowHeight);
            }
        }
        // Old commands and menu entries under "status" are removed first so a rebuild does not
        // stack duplicates.
        CommandBuffer.remove("status");
        MenuBuffer.removeMenu("status", true);
        for (int i = 0; i < count; i++) {
            CommandBuffer.add(keys[i], 8, 2566, 2566, "", columnOffset);
        }
        CommandBuffer.add(keys[count], 8, 2547, 2547, "", columnOffset);
        if (MenuBuffer.addGroup("status") == 0) {
            int x = TipDialog.panelX + panelWidth - columnOffset;
            int top = ScrollList.getItemBounds("status")[1];
            short scroll = ScrollList.getItemBounds("status")[4];
            for (int j = 0; j < count; j++) {
                int offset = ScrollList.getItemOffset("status", j);
                MenuBuffer.addPositionedItem("status", keys[j], x, top + offset - scroll);
                // With a countdown shown, every following item moves down one more font line. The
                // shift adds up, so item j ends up j lines lower.
                if (hasCountdown) {
                    top += BasePaint.getFontHeight();
                }
            }
            // The return item is pinned near the bottom of the body rather than placed in the
            // scroll list.
            MenuBuffer.addPositionedItem("status", keys[count], x, TipDialog.bodyY + TipDialog.bodyHeight - 5 - bottomMargin);
        }
    }

    public static int updateConfirm() {
        // Back leaves the dialog. After command 98 it returns to the previous screen, and
        // otherwise it goes to state 20.
        if (DialogUi.checkNewsReturn() == 0) {
            if (ActionSender.requestType == 98) {
                ActionSender.screen = ActionSender.previousScreen;
            } else {
                state = 20;
            }
            return -1;
        }
        int pending = RecordStore.getPendingCount(cityId);
        boolean accepted = false;
        // While the city has pending entries, only cancel can be chosen. The confirm button and
        // choice keys are ignored.
        hasPending = pending > 0;
        int result = TipDialog.pollConfirm();
        if (result == 0) {
            if (BaseInput.isPointerAction(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
                confirmChoice = 1;
                TipDialog.showPress(cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                confirmChoice = 1;
                TipDialog.closeDialog();
            }
            if (!hasPending) {
                if (BaseInput.isPointerAction(1, confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3])) {
                    confirmChoice = 0;
                    TipDialog.closeDialog();
                }
                if (BaseInput.isSingleKeyPressed(1)) {
                    // Keys 1 and 2 both toggle the choice between 0 and 1.
                    int choice = confirmChoice;
                    if (choice == 1) {
                        confirmChoice = 0;
                    } else if (choice == 0) {
                        confirmChoice = 1;
                    }
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    accepted = true;
                } else if (BaseInput.isSingleKeyPressed(2)) {
                    int choice = confirmChoice;
                    if (choice == 0) {
                        confirmChoice = 1;
                    } else if (choice == 1) {
                        confirmChoice = 0;
                    }
                    BaseInput.clearKeyEvent();
                }
            }
        }
        // Either the accept key or a dialog result of 2 acts on the current choice. Choice 1
        // cancels and choice 0 opens the city.
        if (accepted || result == 2) {
            int choice = confirmChoice;
            if (choice == 1) {
                BaseInput.clearState();
                if (ActionSender.requestType == 98) {
                    ActionSender.screen = ActionSender.previousScreen;
                } else {
                    state = 20;
                }
            } else if (choice == 0) {
                BaseInput.clearState();
                if (ActionSender.requestType == 98) {
                    // After command 98 the city comes from ActionSender. Otherwise the city held in
                    // this panel is used.
                    ActionSender.openCity(ActionSender.targetCityId, ActionSender.targetCityName);
                } else {
                    ActionSender.openCity(cityId, cityName);
                }
                // The state is set to 40 before initGrowth runs, so the growth screen draws from
                // the next frame.
                state = 40;
                initGrowth();
            }
        }
        return -1;
    }

    public static void initTaxLayout() {
        // Command 96 takes the city from ActionSender. updateTaxList repeats the same check when it
        // picks the id to send.
        if (ActionSender.requestType == 96) {
            cityId = ActionSender.targetCityId;
            cityName = ActionSender.targetCityName;
        }
        int width = TipDialog.getButtonWidth(40);
        int wideWidth = TipDialog.getButtonWidth(41);
        int resHeight = BaseRes.getResHeight(2468, 0);
        int height = TipDialog.getButtonHeight(8);
        taxRightRect = new int[]{DialogUi.contentRect[0] + DialogUi.contentRect[2] - width, DialogUi.buttonY, width, height};
        taxLeftRect = new int[]{DialogUi.contentRect[0], DialogUi.buttonY, wideWidth, height};
        // The edit button is centred vertically in a block of resHeight * 2 + 20 + font + 6
        // pixels. For example, resHeight 30, font 16 and height 40 give (60 + 20 + 16 + 6 - 40) /
        // 2 = 31 below the top.
        taxEditRect = new int[]{
                DialogUi.contentRect[0] + DialogUi.contentRect[2] - 10 - TipDialog.getButtonWidth(8),
                DialogUi.contentRect[4] + (resHeight * 2 + 20 + BasePaint.getFontHeight() + 6 - height) / 2,
                TipDialog.getButtonWidth(8),
                height
        };
        initTaxList();
    }

    public static int updateTaxList() {
        if (DialogUi.checkNewsReturn() == 0) {
            state = 60;
            return 0;
        }
        if (CommandGroupTable.handleTouch("taxlistreturn") == 0) {
            state = 60;
            return 0;
        }
        long id;
        if (ActionSender.requestType == 96) {
            id = ActionSender.targetCityId;
        } else {
            id = cityId;
        }
        // The menu cursor starts at 0, while the sent tax index starts at 1.
        taxIndex = MenuBuffer.getSelected(taxListName) + 1;
        // The setting is sent, and the state returned to 60, only when the label of item 3 ends
        // with "2".
        if (MenuBuffer.runMenu(taxListName, 3).endsWith("2")) {
            TipDialog.showToast(Localizer.getText(1855, "di_\u63d0\u793a\u6743\u9650\u8bbe\u7f6e\u4e2d", null));
            ActionSender.sendTaxSetting(RecordStore.getKind(id), RecordStore.getRank(id), taxIndex);
            if (taxRefresh) {
                taxRefresh = false;
            }
            state = 60;
        }
        return -1;
    }

    public static void setPage(int page) {
        // For example, 23 owned cities with a page size of 10 and 3 pages give 10, 10 and 3 rows.
        // The size 0 guard only protects the modulo.
        pageIndex = page;
        int length = RecordStore.getOwnedIds().length;
        int size = pageSize;
        // The last page may hold fewer rows than a full page
        int rows = length % (size == 0 ? 1 : size) == 0 ? pageSize
                : pageIndex + 1 == pageCount ? RecordStore.getOwnedIds().length % pageSize : pageSize;
        ScrollList.removeList("citylist");
        // Row height is three font lines, but never under 60. For example, a font of 16 gives 48,
        // which is raised to 60.
        if ((rowHeight = BasePaint.getFontHeight() * 3) < 60) {
            rowHeight = 60;
        }
        short[] bounds = new short[4];
        bounds[0] = (short) (DialogUi.contentRect[0] + 5);
        bounds[1] = (short) (DialogUi.contentRect[4] + 5);
        bounds[2] = (short) (DialogUi.contentRect[2] - 30);
        bounds[3] = (short) (DialogUi.contentRect[5] - 10);
        // Rows are appended only when addList returns 0. The selection is always reset to the
        // first row afterwards.
        if (ScrollList.addList("citylist", bounds) == 0) {
            for (int i = 0; i < rows; i++) {
                ScrollList.appendItemSize("citylist", rowHeight);
            }
        }
        ScrollList.setSelected("citylist", 0);
    }

    public static void drawMemberButtons() {
        int sh = 960 / screenHeight;
        int labelH = TipDialog.getButtonHeight(7);
        int lx = TipDialog.getButtonWidth(7);
        String[] labels;
        String[] hints;
        short[] iconIds;
        // If the player's name differs from the member at cityIndex, button 7 is shown. Otherwise
        // button 8 is shown.
        if (!PlayerData.getName().equals(BuildPanel2.commanderNames[cityIndex])) {
            labels = new String[]{ buttonLabels[7], buttonLabels[2] };
            hints = new String[]{ "", "" };
            iconIds = new short[]{ buttonRects[7][0], buttonRects[2][0] };
        } else {
            labels = new String[]{ buttonLabels[8], buttonLabels[2] };
            hints = new String[]{ "", "" };
            iconIds = new short[]{ buttonRects[8][0], buttonRects[2][0] };
        }
        DialogUi.showStateMenu(iconIds, labels, hints, 0);
    }

    public static int updateDiscard() {
        int result = TipDialog.pollPrompt();
        // Result 0 sends the discard and result 1 cancels it. A return of 0 or 1 tells the caller
        // to leave, and -1 stays on this screen.
        if (result == 0) {
            discardConfirmed = true;
            sendDiscard(discardType, discardId, discardCount, discardExtra);
            // With a discard target set, the method returns right after the toast and skips the
            // focus reset and bag refresh below.
            if (hasDiscardTarget) {
                TipDialog.showToast(Localizer.getText(1850, "di_\u63d0\u793a\u7269\u54c1\u4e22\u5f03", null));
                return 0;
            }
            TipDialog.showToast(Localizer.getText(1850, "di_\u63d0\u793a\u7269\u54c1\u4e22\u5f03", null));
            // Type 0 is the bag and any other type is the store. The stay flags keep the matching
            // screen open without resetting its focus.
            if (discardType == 0) {
                if (bagStay) {
                    return 0;
                }
                bagFocus = 0;
                refreshBag();
            } else {
                if (storeStay) {
                    return 0;
                }
                storeFocus = 0;
            }
        } else if (result == 1) {
            // Cancelling with a target set returns 1, unlike the 0 returned after a confirm.
            if (hasDiscardTarget) {
                return 1;
            }
            if (discardType == 0) {
                if (bagStay) {
                    return 0;
                }
                bagFocus = 0;
            } else {
                if (storeStay) {
                    return 0;
                }
                storeFocus = 0;
            }
        }
        return -1;
    }

    public static void runActionState() {
        switch (state) {
            case 6: {
                drawCityList();
                break;
            }
            case 7: {
                drawInfo();
                break;
            }
            case 29: {
                drawStatus();
                break;
            }
            case 31: {
                ActionSender.drawNotice();
                break;
            }
            case 30: {
                drawExpelList();
                break;
            }
            case 34: {
                TipDialog.drawPopup();
                break;
            }
            case 32: {
                MemberPanel.draw();
                break;
            }
            case 40: {
                drawGrowth();
                break;
            }
            case 50: {
                InputPanel.draw();
                break;
            }
            case 60: {
                drawGarrison();
                break;
            }
            case 61: {
                ActionSender.send(8289, null);
                break;
            }
            case 23: {
                drawGarrison();
                refreshLayout2();
                break;
            }
            case 70: {
                returnToTaxList();
                break;
            }
            case 80: {
                drawInfoPanel2();
                break;
            }
            case 53: {
                drawExpelList();
                refreshLayout();
                break;
            }
            case 21: {
                ActionSender.drawLog();
                break;
            }
            case 24: {
                MemberPanel.update();
                break;
            }
            case 2: {
                Overlay.update();
                break;
            }
            case 63: {
                MemberPanel.update();
                break;
            }
            case 22: {
                ActionSender.drawReport();
                break;
            }
            case 64: {
                Overlay.update();
                break;
            }
        }
    }

    public static int updateTrends() {
        int sel = ScrollList.processInput("trends", 3);
        if (sel == ScrollList.getItemCount("trends") && subState == 0) {
            return 2;
        }
        if (sel <= -100) {
            subState = 0;
        } else if (sel >= 10000) {
            selectTrend();
        }
        String[] trends = {
                "trendscheck1", "trendscheck2", "trendscheck3", "trendscheck4",
                "trendscheck5", "trendscheck6", "trendscheck7"
        };
        // Menu items are moved every frame to follow the list's scroll offset, shifted 3 pixels
        // and placed relative to the top of the info bounds.
        int scroll = ScrollList.getItemBounds("trends")[4] - 3;
        int x = MenuBuffer.getItemX("trends", trends[0]);
        for (int i = 0; i < 7; i++) {
            MenuBuffer.setItemPos("trends", trends[i], x,
                    ScrollList.getItemOffset("trends", i) - scroll + infoBounds[1]);
        }
        // The menu selection is copied from the scroll list so both show the same row.
        MenuBuffer.setSelected("trends", ScrollList.getSelected("trends"));
        return -1;
    }
    public static long[] recordIds;
    public static byte treasureState;
    public static byte leaveState;
    public static int equipTargetIndex;
    public static int collectChoice;
    public static int recordPage;
    public static int[] recordBtnRect;
    public static int[] areaRects;
    public static int recordCount;
    public static short[] treasureIds;
    public static boolean refreshing;
    public static int returnState;
    public static boolean collectSucceeded;
    public static byte nextStep;
    public static int[] collectCancelRect;
    public static int[] collectOkRect;
    public static boolean finished;
    public static int recordTotal;
    public static int recordCursor;
    public static String collectText;
    public static boolean loaded;
    public static int panelX;
    public static int panelY;
    public static int rowCount;
    public static boolean closeOnDismiss;
    public static boolean refreshAllowed;

    /**
     * Draws the detail view of the item under the cursor, with a title text coloured by grade and
     * up to four action buttons.
     */
    public static void drawItemDetail() {
        drawFrame((short) 2545);
        int contentX = TipDialog.dialogX + 5;
        // The text box starts below the frame header and is pushed down by half of (a quarter of
        // the dialog height plus one row height).
        int contentY = TipDialog.dialogY + 10 + BaseRes.getResHeight(2545, 0) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2;
        int panelW = BaseUtil.getScreenW() - 10 - TipDialog.dialogX * 2;
        int panelH = (TipDialog.dialogHeight * 3) / 4 - TipDialog.getItemHeight(9) - bottomMargin - 8;
        long entryKey = 0;
        // Both lookups treat two arrays as one list: positions below the first array's length
        // index it, later positions index the second array from zero. For example, with 3 equipped
        // ids, cursor 4 reads bagIds[1].
        if (compactMode) {
            if (ScrollList.getSelected(selectedKey) < GeneralTable.getBaseIds().length) {
                entryKey = GeneralTable.getBaseIds()[ScrollList.getSelected(selectedKey)];
            } else {
                int index = ScrollList.getSelected(selectedKey) - GeneralTable.getBaseIds().length;
                entryKey = GeneralTable.getActiveIds()[index];
            }
        } else if (cursorIndex < equipIds.length) {
            entryKey = equipIds[cursorIndex];
        } else {
            int index = cursorIndex - equipIds.length;
            entryKey = bagIds[index];
        }
        // The grade index is clamped into the qualityNames range so that a negative or too-large
        // value still yields a valid colour.
        int entryIndex = GeneralTable.getScaleIndex(entryKey);
        if (entryIndex < 0) {
            entryIndex = 0;
        }
        if (entryIndex >= GeneralTable.qualityNames.length) {
            entryIndex = GeneralTable.qualityNames.length - 1;
        }
        TipDialog.drawFramedBox(5, contentX, contentY, panelW, panelH);
        int[] colorList = {14013395, 2342629, 2420745, 16776960};
        String content = titleText;
        int textX = contentX + 5;
        int textY = contentY + 5;
        int textW = BaseUtil.getScreenW() - 10 - TipDialog.dialogX * 2 - 10;
        int textH = BaseUtil.getScreenH() / 2 - 15;
        // Only four colours exist, so grades wrap around: grade 5 uses the colour of grade 1.
        int textColor = colorList[entryIndex % 4];
        TipDialog.drawOutlinedText(content, textX, textY, textX, textY, textW, textH, textColor, 0);
        // modeIndex picks the highlighted button: 2 is cancel, 1 is rect B, 3 is rect C, 0 is rect
        // A.
        TipDialog.drawSelectableItem(cancelRect3[0], cancelRect3[1], 8, cancelRect3[2], 2547, modeIndex == 2);
        TipDialog.drawSelectableItem(btnRectB[0], btnRectB[1], 8, btnRectB[2], 2655, modeIndex == 1);
        // Entries from the first array get two buttons, C and A. Entries from the second array get
        // only A, with a different label. The branch tests must match the lookup above.
        if (compactMode) {
            if (ScrollList.getSelected(selectedKey) < GeneralTable.getBaseIds().length) {
                TipDialog.drawSelectableItem(btnRectC[0], btnRectC[1], 8, btnRectC[2], 2865, modeIndex == 3);
                TipDialog.drawSelectableItem(btnRectA[0], btnRectA[1], 8, btnRectA[2], 2918, modeIndex == 0);
            } else {
                TipDialog.drawSelectableItem(btnRectA[0], btnRectA[1], 8, btnRectA[2], 3304, modeIndex == 0);
            }
        } else if (cursorIndex < equipIds.length) {
            TipDialog.drawSelectableItem(btnRectC[0], btnRectC[1], 8, btnRectC[2], 2865, modeIndex == 3);
            TipDialog.drawSelectableItem(btnRectA[0], btnRectA[1], 8, btnRectA[2], 2918, modeIndex == 0);
        } else {
            TipDialog.drawSelectableItem(btnRectA[0], btnRectA[1], 8, btnRectA[2], 3304, modeIndex == 0);
        }
    }

    /**
     * Builds the list and return buttons and the accept entry for the titleText2 menu group.
     */
    public static void initCommandButtons() {
        // The session city is copied only when the last network command was 94. Otherwise the
        // previous cityId and cityName are kept.
        if (ActionSender.requestType == 94) {
            cityId = ActionSender.targetCityId;
            cityName = ActionSender.targetCityName;
        }
        int itemW = TipDialog.getItemWidth(40);
        int itemH = TipDialog.getItemHeight(40);
        citySlots = new int[]{DialogUi.dialogRect[0], DialogUi.buttonY, itemW, itemH};
        areaRects = new int[]{DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - itemW, DialogUi.buttonY, itemW, itemH};
        // The old group is removed first so that calling this again does not add the items twice.
        MenuBuffer.removeMenu(titleText2, true);
        MenuBuffer.addGroup(titleText2);
        int acceptX = DialogUi.dialogRect[2] - 30;
        int acceptY = BasePaint.getFontHeight() * 2 + 5;
        CommandBuffer.addWithCode(buttonLabels2[0], acceptX, acceptY);
        MenuBuffer.addPositionedItem(titleText2, buttonLabels2[0], DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + BasePaint.getFontHeight() * 3 + 5);
        CommandBuffer.add("cmd_list", 40, buttonIds[0], buttonIds[0], null, areaRects[2]);
        MenuBuffer.addPositionedItem(titleText2, "cmd_list", areaRects[0], areaRects[1]);
        CommandBuffer.add("cmd_return", 40, buttonIds[1], buttonIds[1], null, citySlots[2]);
        MenuBuffer.addPositionedItem(titleText2, "cmd_return", citySlots[0], citySlots[1]);
        lastTab = 0;
    }

    /**
     * Handles input for a two-choice prompt. It returns 0 when choice 1 is confirmed and -1 in
     * every other case, including after choice 0 starts the general panel flow.
     */
    public static int handleInput2() {
        int action = TipDialog.update();
        boolean navKeyDown = false;
        if (action == 0) {
            // A pointer hit is tested before the matching key, so a tap and a key in the same
            // frame both select the same choice.
            if (BaseInput.isPointerAction(1, sideRectB[0], sideRectB[1], sideRectB[2], sideRectB[3])) {
                modeIndex = 0;
                TipDialog.beginPress(sideRectB[0], sideRectB[1], sideRectB[2], sideRectB[3]);
            } else if (BaseInput.isSingleKeyPressed(131072)) {
                modeIndex = 0;
                TipDialog.markPress();
            }
            if (BaseInput.isPointerAction(1, descRect[0], descRect[1], descRect[2], descRect[3])) {
                modeIndex = 1;
                TipDialog.beginPress(descRect[0], descRect[1], descRect[2], descRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                modeIndex = 1;
                TipDialog.markPress();
            }
            if (BaseInput.isSingleKeyPressed(65536)) {
                navKeyDown = true;
                BaseInput.clearState();
            }
            // Keys 1 and 2 both swap between choices 0 and 1. Any other modeIndex value is left
            // unchanged.
            if (BaseInput.isSingleKeyPressed(1)) {
                if (modeIndex == 0) {
                    modeIndex = 1;
                } else if (modeIndex == 1) {
                    modeIndex = 0;
                }
                BaseInput.clearState();
            }
            if (BaseInput.isSingleKeyPressed(2)) {
                if (modeIndex == 0) {
                    modeIndex = 1;
                } else if (modeIndex == 1) {
                    modeIndex = 0;
                }
                BaseInput.clearState();
            }
        }
        // Confirmation comes from key 65536 or from the dialog reporting action 2.
        if (navKeyDown || action == 2) {
            if (modeIndex == 1) {
                BaseInput.clearState();
                return 0;
            }
            // Choice 0 sets up the general panel and marks this prompt finished. Equip control
            // type 1 reuses the stored target index; any other type takes the cursor from
            // BuildPanel2.
            if (modeIndex == 0) {
                GeneralStore.getKeyTime(0, lastResult);
                nextStep = 7;
                GeneralManager.stage = 2;
                GeneralManager.setPendingType((byte) 1);
                GeneralManager.layoutGeneralPanel();
                if (GeneralManager.equipCtrlType == 1) {
                    GeneralManager.selected = equipTargetIndex;
                } else if (GeneralManager.equipCtrlType == 0) {
                    GeneralManager.selected = BuildPanel2.getCursorIndex();
                } else {
                    GeneralManager.selected = BuildPanel2.getCursorIndex();
                }
                finished = true;
                BaseInput.clearState();
                return -1;
            }
        }
        return -1;
    }

    /**
     * Draws the scrolling item list. Rows come from heroItems when cellStyle is 4; otherwise
     * equipped rows come first, then bag rows.
     */
    public static void drawItemList() {
        String mode = garrisonKey;
        if (equipFlag == 1) {
            DialogUi.drawPanelFrame((short) 3305);
        } else {
            DialogUi.drawPanelFrame((short) 2648);
        }
        TagPanels.drawTag(mode);
        MenuBuffer.drawMenu(mode, fallbackState == 1, false);
        short listX = ScrollList.getItemBounds(mode)[0];
        short listY = ScrollList.getItemBounds(mode)[1];
        short listW = ScrollList.getItemBounds(mode)[2];
        short listH = ScrollList.getItemBounds(mode)[3];
        // An empty list shows a single message and returns before the clip is changed, so no clip
        // needs restoring.
        if (ScrollList.getItemCount(mode) <= 0) {
            TipDialog.drawFramedBox(5, listX, listY, listW, listH);
            String emptyText = offline ? Localizer.getText(53, "di_联网数据请求", null) : Localizer.getText(5, "di_列表为空", null);
            int emptyColor = 8321219;
            TipDialog.drawShadowText(emptyText, listX + 5, listY + 10, emptyColor, 0, 0);
            return;
        }
        DialogUi.drawTitleBar();
        ScrollList.drawScrollBar(mode, listX + listW, listY, listH);
        // Every row gets an equal share of the total content height, minus a 3 pixel gap. For
        // example, 600 over 5 items gives 117. The division is safe because the count is known to
        // be positive here.
        int rowHeight = ScrollList.getItemBounds(mode)[5] / ScrollList.getItemCount(mode) - 3;
        short scrollY = ScrollList.getItemBounds(mode)[4];
        // The clip saved here is restored after the loop. Any early return inside the loop would
        // leave the list clip active.
        int[] region = BasePaint.getClip();
        BasePaint.setClip(listX, listY - 3, listW, listH);
        for (int i = 0; i < ScrollList.getItemCount(mode); i++) {
            int rowTop = ScrollList.getItemOffset(mode, i);
            // Rows that lie entirely above or below the visible window are skipped.
            if (rowTop + rowHeight - scrollY > 0 && rowTop - scrollY <= listH) {
                int flag = 0;
                // The selection frame is drawn only while fallbackState is 0.
                if (ScrollList.getSelected(mode) == i && fallbackState == 0) {
                    flag = 1;
                }
                rowTop += listY;
                int startY = rowTop - scrollY;
                TipDialog.drawFramedBox(5, listX, startY, listW, rowHeight);
                short cellIcon = 0;
                // cellStyle picks the fallback icon. Style 4 keeps 0 unless the record supplies an
                // existing icon.
                if (cellStyle == 0) {
                    cellIcon = 2122;
                } else if (cellStyle == 1) {
                    cellIcon = 2121;
                } else if (cellStyle == 2) {
                    cellIcon = 2124;
                } else if (cellStyle == 3) {
                    cellIcon = 2123;
                }
                if (4 == cellStyle) {
                    short icon = TipDialog.getIconOrDefault(RecordTable2.getIcon(heroItems[i]), 0);
                    if (BaseRes.isResExist(icon)) {
                        cellIcon = icon;
                    }
                    int h;
                    int w = BaseRes.getResWidth(cellIcon, 0);
                    h = BaseRes.getResHeight(cellIcon, 0);
                    // A missing icon (-1) is laid out as if it were 48 by 48, so the text still
                    // starts at a fixed offset.
                    if (cellIcon == -1) {
                        w = 48;
                        h = 48;
                    }
                    int imgY = startY + (rowHeight - h) / 2;
                    BaseRes.drawPng(cellIcon, listX + 5, imgY, 0);
                    String line1 = RecordTable2.getName(heroItems[i]);
                    // The count uses the same row index i as heroItems, so both arrays must be in
                    // the same order.
                    String line2 = Localizer.getText(1808, "di_标题个数", null) + (int) ItemStore.getCountsByType(4)[i];
                    int textX = listX + 10 + w;
                    TipDialog.drawColoredString(line1, textX, imgY, 0, 15204202);
                    TipDialog.drawColoredString(line2, textX, (startY - cellWidth) + h, 0, 15204202);
                } else if (i < equipIds.length) {
                    short icon = TipDialog.getIconOrDefault(GeneralTable.getLimit(equipIds[i]), 0);
                    if (!BaseRes.isResExist(icon)) {
                        icon = cellIcon;
                    }
                    int w = BaseRes.getResWidth(icon, 0);
                    int h = BaseRes.getResHeight(icon, 0);
                    if (icon == -1) {
                        w = 48;
                        h = 48;
                    }
                    long entryKey = equipIds[i];
                    String line1 = GeneralTable.getDescription(entryKey);
                    String stars = "★";
                    int s;
                    // Stars are one plus the grade index. For example, grade 2 shows three stars.
                    for (s = 0; s < GeneralTable.getScaleIndex(entryKey); s++) {
                        stars = stars + "★";
                    }
                    // Only a positive scale is appended, as "+n", to the name.
                    if (GeneralTable.getScale(entryKey) > 0) {
                        line1 = line1 + "+" + GeneralTable.getScale(entryKey);
                    }
                    int gradeIndex = GeneralTable.getScaleIndex(entryKey);
                    if (gradeIndex < 0) {
                        gradeIndex = 0;
                    }
                    if (gradeIndex >= GeneralTable.qualityNames.length) {
                        gradeIndex = GeneralTable.qualityNames.length - 1;
                    }
                    int[] gradeColors = {14013395, 2342629, 2420745, 16776960};
                    int imgY = startY + (rowHeight - h) / 2;
                    BaseRes.drawPng(icon, listX + 5, imgY, 0);
                    String line2 = line1 + "(" + GeneralTable.getBaseCost(equipIds[i]) + Localizer.getText(1586, "di_级", null) + ")";
                    String line3 = Localizer.getText(1813, "di_标题品质", null) + ":" + stars + "(" + GeneralTable.getQualityName(entryKey) + ")";
                    int textX = listX + 10 + w;
                    TipDialog.drawColoredString(line2, textX, imgY, 0, gradeColors[gradeIndex % 4]);
                    TipDialog.drawColoredString(line3, textX, (startY - cellWidth) + h, 0, gradeColors[gradeIndex % 4]);
                } else {
                    // Bag rows follow the equipped rows, so the bag index is the row index minus
                    // the equipped count.
                    int index = i - equipIds.length;
                    short icon = TipDialog.getIconOrDefault(GeneralTable.getLimit(bagIds[index]), 0);
                    if (!BaseRes.isResExist(icon)) {
                        icon = cellIcon;
                    }
                    int w = BaseRes.getResWidth(icon, 0);
                    int h = BaseRes.getResHeight(icon, 0);
                    if (icon == -1) {
                        w = 48;
                        h = 48;
                    }
                    long entryKey = bagIds[index];
                    String line1 = GeneralTable.getDescription(entryKey);
                    String stars = "★";
                    for (int s = 0; s < GeneralTable.getScaleIndex(entryKey); s++) {
                        stars = stars + "★";
                    }
                    if (GeneralTable.getScale(entryKey) > 0) {
                        line1 = line1 + "+" + GeneralTable.getScale(entryKey);
                    }
                    int gradeIndex = GeneralTable.getScaleIndex(entryKey);
                    if (gradeIndex < 0) {
                        gradeIndex = 0;
                    }
                    if (gradeIndex >= GeneralTable.qualityNames.length) {
                        gradeIndex = GeneralTable.qualityNames.length - 1;
                    }
                    int[] gradeColors = {14013395, 2342629, 2420745, 16776960};
                    int imgY = startY + (rowHeight - h) / 2;
                    BaseRes.drawPng(icon, listX + 5, imgY, 0);
                    String line2 = line1 + "(" + GeneralTable.getBaseCost(bagIds[index]) + Localizer.getText(1586, "di_级", null) + ")";
                    String line3 = Localizer.getText(1813, "di_标题品质", null) + ":" + stars + "(" + GeneralTable.getQualityName(entryKey) + ")";
                    // The group id is mapped to an index in store 0 so that the name of the
                    // equipping general can be shown.
                    int groupId = GeneralStore.indexOfValue(0, GeneralTable.getGroupId(bagIds[index]));
                    String line4 = Localizer.getText(1814, "di_标题装备将领", null) + GeneralStore.getLabel(0, groupId);
                    int textX = listX + 10 + w;
                    // Three text lines of height cellWidth are centred vertically. For example,
                    // rowHeight 90 and cellWidth 20 give an offset of 15.
                    int blockY = (rowHeight - (cellWidth * 3)) / 2 + startY;
                    TipDialog.drawColoredString(line2, textX, blockY, 0, gradeColors[gradeIndex % 4]);
                    TipDialog.drawColoredString(line3, textX, blockY + cellWidth, 0, gradeColors[gradeIndex % 4]);
                    TipDialog.drawColoredString(line4, textX, blockY + 2 * cellWidth, 0, gradeColors[gradeIndex % 4]);
                }
                if (flag != 0) {
                    TipDialog.drawFramedBox(3, listX - 2, rowTop - 3 - scrollY, listW + 4, rowHeight + 6);
                }
            }
        }
        BasePaint.setClip(region[0], region[1], region[2], region[3]);
    }

    /**
     * Loads the record ids and resets the view to page 1 with the cursor at the top. A null id
     * array counts as zero records.
     */
    public static void initRecordList() {
        recordTotal = PlayerData.getRecordTotal();
        recordIds = RecordIndex.getRecordIds();
        int itemW = TipDialog.getItemWidth(40);
        int itemH = TipDialog.getItemHeight(40);
        recordBtnRect = new int[]{DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - itemW, DialogUi.buttonY, itemW, itemH};
        if (recordIds == null) {
            recordCount = 0;
        } else {
            recordCount = recordIds.length;
        }
        refreshResourceList();
        recordPage = 1;
        recordCursor = 0;
    }

    // Runs one step of the treasure panel, dispatching on its current state.
    public static int updateTreasurePanel() {
        // Each state (discardSelection, which runPendingAction draws) returns its own handler's result. States that have no explicit return yield
        // -1, meaning the panel stays open. State 9 has no branch.
        byte state = discardSelection;
        if (state == 0) {
            int result = handleTreasureList();
            if (result == 0) {
                closeTreasurePanel();
                return 0;
            }
            // Result 1 opens the detail text of the selected treasure in modal state 2. With
            // closeOnDismiss false, dismissing it goes back to the list instead of closing.
            if (result == 1) {
                closeOnDismiss = false;
                discardSelection = 2;
                showItemDetail(RecordTable2.getHeader(treasureIds[ScrollList.getSelected("treasureList")])
                        + RecordTable2.getBody(treasureIds[ScrollList.getSelected("treasureList")]), true);
                DialogUi.modal = true;
            } else if (result == 2) {
                // Refreshing is allowed at most once every five seconds.
                if (GameFlow.currentTimeMillis() / 1000L - lastRefreshTime >= 5L) {
                    refreshAllowed = true;
                }
                if (refreshAllowed) {
                    refreshAllowed = false;
                    refreshing = true;
                    lastRefreshTime = GameFlow.currentTimeMillis() / 1000L;
                    // The list is reset before the refresh is requested, so stale rows are not
                    // shown while waiting.
                    ScrollList.clearItems("treasureList");
                    ItemStore.requestRefresh();
                } else {
                    TipDialog.showTip(Localizer.getText(1844, "di_提示您刷新过快", null));
                }
            }
        } else if (state == 1) {
            return handleTreasureDetail();
        } else if (state == 2) {
            return handleTreasureMessage();
        } else if (state == 3) {
            // Dismissing a tip closes the panel only when closeOnDismiss is set. Otherwise it
            // returns to the list.
            int result = TipDialog.pollResult();
            if (result == 0) {
                if (closeOnDismiss) {
                    return 0;
                }
                discardSelection = 0;
            }
        } else if (state == 4) {
            return handleTreasureMenu();
        } else if (state == 5) {
            int choice = pollConfirmDialog();
            // Any answer other than 1 is passed up unchanged, for example a cancel.
            if (choice != 1) {
                return choice;
            }
            int bagSize = ItemStore.getBagSize();
            long gold = GameState.getGold();
            byte vipLevel = PlayerData.getVipLevel();
            // Bags of 300 or more slots need VIP level 7, and this is checked before gold.
            // Expansion costs 10 gold below 300, 15 from 300 to 399, and 25 from 400. When gold is
            // short, the player is offered recharge in state 6.
            if (bagSize >= 300 && vipLevel < 7) {
                TipDialog.showWarning(Localizer.getText(2552, "di_提示VIP等级不足", null));
            } else if (bagSize >= 400 && gold < 25L || bagSize >= 300 && bagSize < 400 && gold < 15L || bagSize < 300 && gold < 10L) {
                String text = Localizer.getText(1845, "di_提示金不足扩容", null);
                discardSelection = 6;
                openConfirmDialog(text, (short) 2557, null, null, (short) 8848, false);
            } else {
                requestBagExpand();
                TipDialog.showProgress(Localizer.getText(1846, "di_提示请扩容中", null));
            }
        } else if (state == 7) {
            int choice = pollConfirmDialog();
            if (choice != 1) {
                return choice;
            }
            int bagSize = ItemStore.getBagSize();
            // When the bag is already at its limit, only a tip is shown and the state does not
            // change.
            if (bagSize >= ItemStore.getBagLimit()) {
                TipDialog.showTip(Localizer.getText(1851, "di_提示背包已上限", null));
            } else {
                // The text is chosen by the same 300 and 400 tiers used for the cost in state 5,
                // and state 5 then asks for confirmation.
                returnState = 8;
                discardSelection = 5;
                String text = Localizer.getText(1852, "di_说明背包扩容", null);
                if (bagSize >= 300 && bagSize < 400) {
                    text = Localizer.getText(3063, "di_说明背包扩容_VIP1", null);
                } else if (bagSize >= 400) {
                    text = Localizer.getText(3064, "di_说明背包扩容_VIP2", null);
                }
                openConfirmDialog(text, (short) 2887, null, null, (short) 8848, false);
            }
        } else if (state == 6) {
            int choice = pollConfirmDialog();
            if (choice != 1) {
                return choice;
            }
            // Accepting the recharge offer opens the recharge panel. State 10 runs it until it
            // returns a non-zero result.
            returnState = 8;
            discardSelection = 10;
            RechargePanel.open();
        } else if (state == 8) {
            ShopPanel.update();
        } else if (state == 10) {
            int result = RechargePanel.update();
            if (result != 0) {
                return result;
            }
            // A zero result from the recharge panel clears returnState, and the panel stays in
            // state 10.
            returnState = 0;
        } else if (state == 11) {
            return handleTreasurePopup();
        }
        return -1;
    }

    public static void drawCollectResult() {
        DialogUi.drawDialogFrame((short) 8281);
        // An empty collectText means no reply yet, so a waiting text is shown. A null collectText
        // would throw here.
        if (collectText.equals("")) {
            offline = true;
        } else {
            offline = false;
        }
        // On success, a heading is put above the reply text. On failure, the reply text is shown
        // alone.
        String text = offline ? Localizer.getText(219, "di_请求中", null)
                : collectSucceeded ? Localizer.getText(324, "di_提示征收成功", null) + "\n" + collectText : collectText;
        short[] rect = DialogUi.dialogRect;
        TipDialog.drawFramedBox(5, rect[0] + 5, rect[4] + 5, rect[2] - 10, rect[5] - 10);
        TipDialog.drawOutlinedText(text, rect[0] + 10, rect[4] + 10, rect[0] + 10, rect[4] + 10, rect[2] - 20, rect[5] - 20, DialogUi.textColors[0], 0);
        TipDialog.drawSelectableItem(collectOkRect[0], collectOkRect[1], 40, collectOkRect[2], 2547, collectChoice == 0);
        TipDialog.drawSelectableItem(collectCancelRect[0], collectCancelRect[1], 40, collectCancelRect[2], 2659, collectChoice == 1);
    }

    public static void leavePanel() {
        // leaveState is set before the sub-panel closes, so any code run during closing already
        // sees the new state.
        leaveState = 2;
        MainScreen.closeSubPanel();
    }

    // 常量
    public static final String TREASURE_LIST_KEY = "treasureList";
    private static final String DETAIL_POPUP_KEY = "treasurepop";

    private static final String TREASURE_TAG = "treasure";
    private static final String EXPEL_LIST_TAG = "expellist";
    private static final String STATUS_TAG = "status";
    private static final String RECRUIT_TAG = "role";

    private static final String POP_USE = "treasureuse";
    private static final String POP_OPEN = "treasureopen";
    private static final String POP_RETURN = "treasurereturn";
    private static final String POP_LOOK = "treasurelook";

    /**
     * 更新循环：处理宝箱列表交互、底部菜单和标签切换
     * @return 结果码（-1: 无操作, 1: 列表确认, 2: 菜单第 0 项确认, 0: 菜单第 1 项确认）
     */
    public static int handleTreasureList() {
        // The input state is read before and after list handling. Everything below runs only while
        // it is 0, and the value 2 also counts as a confirm at the end of the method.
        int input = TipDialog.pollInputState();
        int flag = 0;

        // Tab input must run before the tab index is read, so that a tab change made this frame is
        // seen by the comparison with selectedIndex below.
        TagPanels.handleInput(TREASURE_LIST_KEY, 3);
        extraMode = TagPanels.getSelectedIndex(TREASURE_LIST_KEY);

        // A pending store refresh resets the pending action to 0 and rebuilds the list. The same
        // flag is checked again after a tab switch and at the end of the method, each time with a
        // different reaction.
        if (ItemStore.consumePendingRefresh()) {
            setPendingAction(0);
            refreshTreasureList();
        }

        if (input == 0) {
            // A tab change only rebuilds the list with pending action 1. List and menu input wait
            // until a frame where the tab is unchanged.
            if (selectedIndex != extraMode) {
                selectedIndex = (byte) extraMode;
                if (!ItemStore.consumePendingRefresh()) {
                    setPendingAction(1);
                    refreshTreasureList();
                }
            } else {
                // sortMode 0 means focus is on the item list, which then gets full input (3).
                // Otherwise the list only scrolls (2) and the bottom menu has focus.
                int listResult = ScrollList.processInput(TREASURE_LIST_KEY,
                        sortMode == 0 ? 3 : 2);
                // With an empty list there is nothing to select, so focus jumps to the bottom
                // menu. The input state is cleared so the same key is not handled twice.
                if (ScrollList.getItemCount(TREASURE_LIST_KEY) == 0 && sortMode == 0) {
                    sortMode = 1;
                    BaseInput.clearState();
                } else if (listResult == ScrollList.getItemCount(TREASURE_LIST_KEY)
                        && sortMode == 0) {
                    sortMode = 1;
                    BaseInput.clearState();
                    MenuBuffer.setSelected(TREASURE_LIST_KEY, 0);
                } else if (listResult <= -100) {
                    sortMode = 0;
                } else if (listResult >= 10000) {
                    sortMode = 0;
                    flag = 1;
                }

                // The input state is polled again because list handling may have changed or
                // cleared it.
                input = TipDialog.pollInputState();
                if (input == 0) {
                    // Key 1 on menu item 0 moves focus back up to the list, mirroring the move
                    // down past the last row.
                    if (MenuBuffer.getSelected(TREASURE_LIST_KEY) == 0
                            && BaseInput.isSingleKeyPressed(1)) {
                        sortMode = 0;
                        BaseInput.clearState();
                    }

                    // The menu only gets full input (3) while it has focus. A returned action
                    // ending in "2" is treated as a confirm.
                    String menuAction = MenuBuffer.runMenu(TREASURE_LIST_KEY,
                            sortMode == 1 ? 3 : 2);
                    if (menuAction.endsWith("2") || BaseInput.isSingleKeyPressed(262144)) {
                        sortMode = 1;
                        if (!menuAction.endsWith("2")) MenuBuffer.setSelected(TREASURE_LIST_KEY, 1);
                        flag = 1;
                    } else if (menuAction.endsWith("2") || BaseInput.isSingleKeyPressed(131072)) {
                        sortMode = 1;
                        MenuBuffer.setSelected(TREASURE_LIST_KEY, 0);
                        flag = 1;
                    } else if (menuAction.endsWith("1")) {
                        sortMode = 1;
                    }
                }
            }
        }

        // Result codes depend on the focus: list focus gives 1, menu item 0 gives 2, and menu item
        // 1 gives 0. Any other state falls through to -1.
        if (input == 2 || flag != 0) {
            if (sortMode == 0) {
                return 1;
            } else if (sortMode == 1) {
                byte menuFocus = MenuBuffer.getSelected(TREASURE_LIST_KEY);
                if (menuFocus == 0) {
                    return 2;
                } else if (menuFocus == 1) {
                    return 0;
                }
            }
        }

        // A refresh that arrives while no result is returned closes the open dialog.
        if (ItemStore.consumePendingRefresh()) {
            TipDialog.clearDialog();
        }

        return -1;
    }

    public static void drawExpelList() {
        DialogUi.drawWindow((short) 218);

        boolean useBusyHint = expelPending;

        // An empty expel list shows a hint instead of rows. While expelPending is set, the hint
        // says data is still being requested rather than that the list is empty.
        if (ScrollList.getItemCount(EXPEL_LIST_TAG) <= 0) {
            TipDialog.drawBox(5, 5 + DialogUi.contentRect[0], 5 + DialogUi.contentRect[4],
                    DialogUi.contentRect[2] - 10, DialogUi.contentRect[5] - 10);
            String emptyText = useBusyHint
                    ? Localizer.getText(53, "di_联网数据请求", null)
                    : Localizer.getText(1857, "di_提示封地空", null);
            TipDialog.drawTextBlock(emptyText, 10 + DialogUi.contentRect[0], 10 + DialogUi.contentRect[4],
                    13421772, 0, 0);
        } else {
            short[] expelRect = ScrollList.getItemBounds(EXPEL_LIST_TAG);
            int itemH = rowHeight;
            boolean hasScrollBar = ScrollList.drawScrollBar(EXPEL_LIST_TAG,
                    expelRect[0] + expelRect[2], expelRect[1] + 5, expelRect[3] - 10);
            // Without a scroll bar, rows take its 20-pixel slot. For example, a width of 200
            // becomes 220.
            int rowW = expelRect[2] + (hasScrollBar ? 0 : 20);

            // The clip is saved so rows can be cut to the list area. It is restored after the loop
            // and must stay paired with that restore.
            int[] saved = BasePaint.getClip();
            BasePaint.setClip(expelRect[0], expelRect[1], rowW, expelRect[3]);

            // The item count is above 0 in this branch, so the division in the visibility test
            // below cannot be by zero.
            for (int i = 0; i < ScrollList.getItemCount(EXPEL_LIST_TAG); ++i) {
                int itemY = ScrollList.getItemOffset(EXPEL_LIST_TAG, i);
                // 只绘制落在可见区域内的行
                if ((itemY - expelRect[4]) < expelRect[3] && (itemY - expelRect[4] + expelRect[5]
                        / ScrollList.getItemCount(EXPEL_LIST_TAG)) - 3 > 0) {
                    TipDialog.drawBox(5, expelRect[0],
                            expelRect[1] - expelRect[4] + itemY, rowW, itemH);

                    // The row frame marks the selected city only while hoverState is 0, which
                    // means focus is on the list rather than on one of the three buttons.
                    if (cityIndex == i && hoverState == 0) {
                        TipDialog.drawBox(3, expelRect[0] - 3,
                                expelRect[1] - expelRect[4] - 3 + itemY, rowW + 6,
                                itemH + 6);
                    }

                    drawCommanderRow(i, expelRect[0] + 5,
                            expelRect[1] - expelRect[4] + itemY, rowW - 10, itemH);
                }
            }

            BasePaint.setClip(saved[0], saved[1], saved[2], saved[3]);
        }

        DialogUi.drawHeader(headerRect[0] + headerRect[2] / 2,
                headerRect[1], ActionSender.headerIcon, ActionSender.headerFrame);
        // hoverState values 1, 2 and 3 highlight these three buttons in order.
        TipDialog.drawButton(cityRect[0], cityRect[1], 40, cityRect[2], 2547, hoverState == 1);
        TipDialog.drawButton(btnRectA2[0], btnRectA2[1], 40, btnRectA2[2], 2612, hoverState == 2);
        TipDialog.drawButton(bottomBounds[0], bottomBounds[1], 40, bottomBounds[2], 2617, hoverState == 3);
    }

    // =====================================================================
    // ===================== 角色界面 ======================================
    // =====================================================================
    public static void initRoleLayout() {
        // The network version is cached on every layout pass.
        netVersion = PlayerData.getNetVersion();

        int titleBarH = BaseRes.getResHeight(1876, 0);
        short[] winWH = DialogUi.getWindowSize();
        short winW = winWH[0];
        short winH = winWH[1];
        // The window is centred on screen. For example, a screen width of 240 with a window width
        // of 200 gives x = 20.
        panelRect = new short[]{
                (short) ((screenWidth - winW) / 2),
                (short) ((screenHeight - winH) / 2),
                (short) winW,
                (short) winH,
        };

        // The inner area is inset 10 on each side and 35 from the top, and is 70 shorter overall,
        // leaving 35 below it for the button row.
        innerRect = new short[]{
                (short) (panelRect[0] + 10),
                (short) (panelRect[1] + 35),
                (short) (panelRect[2] - 20),
                (short) (panelRect[3] - 70),
        };

        // The info area starts below the title bar, whose height comes from resource 1876, and is
        // inset another 5 on each side.
        infoBounds = new short[]{
                (short) (innerRect[0] + 5),
                (short) (innerRect[1] + titleBarH + 5),
                (short) (innerRect[2] - 10),
                (short) (innerRect[3] - titleBarH - 10),
        };

        // 按钮位于 innerRect 右下角下方
        int btnH = TipDialog.getLineHeight(8);
        // Button width is margin * 2 + 40, right-aligned 2 pixels inside the inner area and 3
        // pixels below it. With a margin of 10 the width is 60.
        buttonBounds2 = new short[]{
                (short) (innerRect[0] + innerRect[2]
                        - (margin * 2 + 40) - 2),
                (short) (innerRect[1] + innerRect[3] + 3),
                (short) (margin * 2 + 40),
                (short) btnH,
        };

        // The tag is removed before it is re-added, so calling this layout again does not stack
        // duplicate tags or items.
        TagPanels.removeTag(RECRUIT_TAG);
        TagPanels.addTag(RECRUIT_TAG, innerRect);
        // Each colorTable row becomes one tab item, so the number of tabs equals
        // colorTable.length.
        for (int i = 0; i < colorTable.length; ++i) {
            TagPanels.addItem(RECRUIT_TAG, colorTable[i], null);
        }

        // Resetting to sub-state 0 with no role selected (-1) makes the next frame start clean.
        // Both pending flags force a full redraw and relayout.
        subState = 0;
        roleIndex = -1;
        DialogUi.needsRepaint = true;
        DialogUi.refreshPending = true;
        DialogUi.applyLayout();
    }

    // =====================================================================
    // ===================== 宝箱弹出处理 ===================================
    // =====================================================================
    /**
     * 处理宝箱弹出菜单选择（使用/打开/返回/查看）
     * @return 选中的结果码
     */
    public static int handleTreasurePopup() {
        int result = -1;

        // Only menu results ending in "2" act. That suffix is stripped, and the rest is matched by
        // prefix against the popup item keys.
        String menuSelection = MenuBuffer.runMenu(DETAIL_POPUP_KEY, 3);
        if (menuSelection.endsWith("2")) {
            String menuItem = menuSelection.substring(0, menuSelection.length() - 1);
            if (menuItem.startsWith(POP_USE)) {
                // Use and open send the same request for the selected item with count 1. Only the
                // toast text differs.
                setPendingIndex(0);
                sendItemRequest(itemCounts[ScrollList.getSelected(TREASURE_LIST_KEY)], (short) 1);
                TipDialog.showToast(Localizer.getText(1812, "di_标题使用道具", null));
                discardSelection = 0;
                BaseInput.clearState();
            } else if (menuItem.startsWith(POP_OPEN)) {
                setPendingIndex(0);
                sendItemRequest(itemCounts[ScrollList.getSelected(TREASURE_LIST_KEY)], (short) 1);
                TipDialog.showToast(Localizer.getText(1811, "di_标题打开礼包", null));
                discardSelection = 0;
                BaseInput.clearState();
            } else if (menuItem.startsWith(POP_RETURN)) {
                // Return only yields result 0 when closing is set. Otherwise it just dismisses the
                // popup by resetting discardSelection.
                if (closing) {
                    result = 0;
                } else {
                    discardSelection = 0;
                    BaseInput.clearState();
                }
            } else if (menuItem.startsWith(POP_LOOK)) {
                discardSelection = 2;
                // When closing is set, the description comes from the store's id list indexed by
                // the treasure tag's selection. Otherwise it comes from itemCounts indexed by the
                // list's selection.
                showItemDetail(closing
                        ? RecordTable2.getDescription(ItemStore.getItemIds()[ScrollList.getSelected(TREASURE_TAG)])
                        : RecordTable2.getDescription(itemCounts[ScrollList.getSelected(TREASURE_LIST_KEY)]), true);
                BaseInput.clearState();
            }
        }
        return result;
    }


    public static void refreshLayout() {
        DialogUi.reset();
    }

    public static void gotoMainPage() {
        Lists.open();
    }

    /**
     * Even action codes 0 to 12 go through handleInput with the same code. Codes 14 to 26, except
     * 20, enter a building and return -1. Any other code returns -1 untouched.
     */
    public static int pollSkillState() {
        int flag = -1;
        if (actionCode == 0) {
            flag = handleInput(0);
        } else if (actionCode == 2) {
            flag = handleInput(2);
        } else if (actionCode == 4) {
            flag = handleInput(4);
        } else if (actionCode == 6) {
            flag = handleInput(6);
        } else if (actionCode == 8) {
            flag = handleInput(8);
        } else if (actionCode == 10) {
            flag = handleInput(10);
        } else if (actionCode == 12) {
            flag = handleInput(12);
        } else if (actionCode == 14) {
            enterBuilding(-1);
        } else if (actionCode == 16) {
            enterBuilding(-1);
        } else if (actionCode == 18) {
            enterBuilding(-1);
        } else if (actionCode == 22) {
            enterBuilding(-1);
        } else if (actionCode == 24) {
            enterBuilding(-1);
        } else if (actionCode == 26) {
            enterBuilding(-1);
        } else if (actionCode == 28) {
            // When the dialog under code 28 returns 0, the action code falls back to 4, so the
            // next poll runs handleInput(4).
            flag = BattleCtrl.updateDialog();
            if (flag == 0) {
                actionCode = 4;
            }
        }
        return flag;
    }

    public static void drawFiefPopup() {
        DialogUi.drawPopup((short) 8286);
        int textX = TipDialog.panelX + 10;
        int textY = TipDialog.panelY + 10;
        // The arrays are sized by mode: coin boosts for mode 1, grain pages for mode 2, and 0 for
        // any other mode.
        int leadingHeight = mode == 1 ? StateStore.effectTypeCount() : (mode == 2 ? StateStore.bonusTypeCount() : 0);
        long[] buffs = new long[leadingHeight];
        String[] indexes = new String[leadingHeight];
        // Both loops read boost data at the store position of the current item id.
        int pos = StateStore.indexOfRegisteredSession(itemIds[currentIndex]);
        if (mode == 1) {
            for (int i = 0; i < StateStore.effectTypeCount(); i++) {
                buffs[i] = StateStore.slotTimeLeft(pos, i);
                indexes[i] = Localizer.getText(723, "di_提示铜钱增产", null) + StateStore.slotKey(pos, i) + '%';
            }
        } else if (mode == 2) {
            for (int j = 0; j < StateStore.bonusTypeCount(); j++) {
                buffs[j] = StateStore.slotStampLeft(pos, j);
                indexes[j] = Localizer.getText(722, "di_提示粮食增产", null) + StateStore.slotCode(pos, j) + '%';
            }
        }
        TipDialog.drawBox(5,
                TipDialog.panelX + 5,
                TipDialog.panelY + 5,
                panelWidth, listHeight2);
        String title = Localizer.getText(724, "di_提示当前封地", null) + "：";
        TipDialog.drawText(title, textX, textY, 0, 3381657);
        TipDialog.drawText(StateStore.nameAt(pos), BasePaint.getStringWidth(title) + textX,
                textY, 0, 8321219);
        int titleY = ScrollList.getItemBounds(STATUS_TAG)[1];
        short titleH = ScrollList.getItemBounds(STATUS_TAG)[3];
        int sr = ScrollList.getItemBounds(STATUS_TAG)[4];
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(textX, titleY, panelWidth, 50 + titleH);
        // The loop runs to the status item count minus 1. That many entries must exist in the
        // arrays above, or indexing throws.
        for (int index = 0; index < ScrollList.getItemCount(STATUS_TAG) - 1; index++) {
            int a4 = ScrollList.getItemOffset(STATUS_TAG, index);
            String text = indexes[index];
            TipDialog.drawText(text, textX,
                    (titleY + a4) - sr, 0, 3381657);
            MenuBuffer.drawMenu(STATUS_TAG, true, false);
            // hasCountdown ends up reflecting only the last drawn row.
            if (buffs[index] > 0) {
                // 有剩余时间时多占一行，后续行整体下移
                TipDialog.drawText(new StringBuffer().append(Localizer.getText(1805,
                        "di_标题剩余时间", null)).append("：").append(TipDialog.formatDuration((long) buffs[index])).toString(),
                        textX, (titleY + a4) - sr + BasePaint.getFontHeight(), 0,
                        8321219);
                // Both the base y and the scroll reference advance, so one font height is added to
                // every later row.
                titleY += BasePaint.getFontHeight();
                sr += BasePaint.getFontHeight();
                hasCountdown = true;
            } else {
                hasCountdown = false;
            }
        }
        // This restores the clip saved before the status rows.
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public static void setDefaultTab() {
        currentPage = 6;
    }

    /**
     * listState 0 means return, 1 means use or open (only when hasExtraOption and canUseFlag are
     * both set), 2 means detail or discard, and 4 means the text body has focus.
     */
    public static int handleTreasureMenu() {
        int input = TipDialog.pollInputState();
        int flag = 0;
        if (input == 0) {
            if (!detailShown) {
                VerticalScrollCache.handleInput(currentKey, 3);
            } else if (hasExtraOption && canUseFlag) {
                // When the body scroll reports 2, or reaches its end while focused, focus drops to
                // the button row: "use" if that is available, otherwise "discard".
                if (VerticalScrollCache.handleInput(currentKey, listState == 4 ? 3 : 2) == 2
                        || VerticalScrollCache.getState(currentKey)[3] >=
                        VerticalScrollCache.getState(currentKey)[7] && listState == 4) {
                    listState = 1;
                }
                if (listState == 1 && (BaseInput.isSingleKeyPressed(1)
                        || BaseInput.isSteadyKeyPressed(1))) {
                    listState = 4;
                    BaseInput.clearState();
                }
            } else {
                if (VerticalScrollCache.handleInput(currentKey, listState == 4 ? 3 : 2) == 2
                        || VerticalScrollCache.getState(currentKey)[3] >=
                        VerticalScrollCache.getState(currentKey)[7] && listState == 4) {
                    listState = 2;
                }
                if (listState == 2 && (BaseInput.isSingleKeyPressed(1)
                        || BaseInput.isSteadyKeyPressed(1))) {
                    listState = 4;
                    BaseInput.clearState();
                }
            }
            // Pointer taps and the shortcut keys set focus directly, before the key-1 and key-2
            // cycling below.
            if (BaseInput.isPointerAction(1, listRect[0], listRect[1], listRect[2],
                    listRect[3])) {
                listState = 0;
                TipDialog.highlightPress(listRect[0], listRect[1], listRect[2], listRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                listState = 0;
                TipDialog.onKeyAction();
            }
            if (detailShown && BaseInput.isPointerAction(1, option2Rect[0],
                    option2Rect[1], option2Rect[2], option2Rect[3])) {
                listState = 2;
                TipDialog.highlightPress(option2Rect[0],
                        option2Rect[1], option2Rect[2], option2Rect[3]);
            }
            if (hasExtraOption && canUseFlag) {
                if (BaseInput.isPointerAction(1, treasureRect[0], treasureRect[1], treasureRect[2],
                        treasureRect[3])) {
                    listState = 1;
                    TipDialog.highlightPress(treasureRect[0], treasureRect[1], treasureRect[2], treasureRect[3]);
                } else if (BaseInput.isSingleKeyPressed(131072)) {
                    listState = 1;
                    TipDialog.onKeyAction();
                }
            }
            // Key 1 cycles focus through the available buttons. With the use option the order is 1
            // to 0 to 2 to 1. Without it, focus toggles between 0 and 2.
            if (BaseInput.isSingleKeyPressed(1)) {
                if (hasExtraOption && canUseFlag) {
                    if (listState == 1) {
                        listState = 0;
                    } else if (listState == 0) {
                        listState = 2;
                    } else if (listState == 2) {
                        listState = 1;
                    }
                } else if (listState == 2) {
                    listState = 0;
                } else if (listState == 0) {
                    listState = 2;
                }
                BaseInput.clearState();
            }
            if (BaseInput.isSingleKeyPressed(2)) {
                if (hasExtraOption && canUseFlag) {
                    if (listState == 1) {
                        listState = 2;
                    } else if (listState == 2) {
                        listState = 0;
                    }
                } else if (listState == 2) {
                    listState = 0;
                }
                BaseInput.clearState();
            }
            // Key 65536 confirms the focused button, the same as input state 2.
            if (BaseInput.isSingleKeyPressed(65536)) {
                BaseInput.clearState();
                flag = 1;
            }
        }
        if (flag != 0 || input == 2) {
            if (hasExtraOption && canUseFlag) {
                switch (listState) {
                    case 0:
                        if (closing) {
                            return 0;
                        }
                        discardSelection = 0;
                        break;
                    case 1:
                        if (closing) {
                            // Item id 31 does not send a use request. It opens the main page
                            // instead.
                            if (ItemStore.getItemIds()[ScrollList.getSelected(TREASURE_TAG)]
                                    == 31) {
                                discardSelection = 11;
                                gotoMainPage();
                            } else {
                                setPendingIndex(0);
                                sendItemRequest(ItemStore.getItemIds()[ScrollList.getSelected(TREASURE_TAG)], (short) 1);
                                if (extraMode == 1) {
                                    TipDialog.showToast(Localizer.getText(1847,
                                            "di_提示使用道具", null));
                                } else {
                                    TipDialog.showToast(Localizer.getText(1848,
                                            "di_提示开启宝箱", null));
                                }
                                discardConfirmed = true;
                            }
                        } else if (itemCounts[ScrollList.getSelected(TREASURE_LIST_KEY)]
                                == 31) {
                            discardSelection = 11;
                            gotoMainPage();
                        } else {
                            setPendingIndex(0);
                            sendItemRequest(itemCounts[ScrollList.getSelected(TREASURE_LIST_KEY)], (short) 1);
                            if (extraMode == 1) {
                                TipDialog.showToast(Localizer.getText(1847,
                                        "di_提示使用道具", null));
                            } else {
                                TipDialog.showToast(Localizer.getText(1848,
                                        "di_提示开启宝箱", null));
                            }
                            discardConfirmed = true;
                        }
                        break;
                    case 2:
                        if (detailShown) {
                            short itemId;
                            short itemAmount;
                            int selectedItem = ScrollList.getSelected(TREASURE_TAG);
                            // When closing is set, the id and amount come from the store lists
                            // indexed by the treasure tag's selection. Otherwise the id comes from
                            // itemCounts and the amount from the active tab's counts.
                            if (closing) {
                                selectedItem = ScrollList.getSelected(TREASURE_TAG);
                                itemId = ItemStore.getItemIds()[selectedItem];
                                itemAmount = ItemStore.getItemCounts()[selectedItem];
                            } else {
                                selectedItem = ScrollList.getSelected(TREASURE_LIST_KEY);
                                itemId = itemCounts[selectedItem];
                                // Tab 0 uses the full count list. Tab n uses the counts for type n
                                // - 1.
                                itemAmount = selectedIndex == 0 ? ItemStore.getItemCounts()[selectedItem]
                                        : ItemStore.getCountsByType(selectedIndex - 1)[selectedItem];
                            }
                            discardSelection = 4;
                            showDiscardTip((int) 0, itemId, (int) itemAmount, -1L);
                            break;
                        }
                        TipDialog.showAlert(Localizer.getText(68, "di_提示未开放", null));
                }
            } else {
                switch (listState) {
                    case 0:
                        if (closing) {
                            canUseFlag = true;
                            return 0;
                        }
                        canUseFlag = true;
                        discardSelection = 0;
                        break;
                    case 2:
                        if (detailShown) {
                            short itemId;
                            short itemAmount;
                            int selectedItem = ScrollList.getSelected(TREASURE_TAG);
                            if (closing) {
                                selectedItem = ScrollList.getSelected(TREASURE_TAG);
                                itemId = ItemStore.getItemIds()[selectedItem];
                                itemAmount = ItemStore.getItemCounts()[selectedItem];
                            } else {
                                selectedItem = ScrollList.getSelected(TREASURE_LIST_KEY);
                                itemId = itemCounts[selectedItem];
                                // This branch reads type 5 directly when selectedIndex is 5,
                                // rather than type 4.
                                itemAmount = selectedIndex == 0 ? ItemStore.getItemCounts()[selectedItem]
                                        : (selectedIndex == 5 ? ItemStore.getCountsByType(5)[selectedItem]
                                        : ItemStore.getCountsByType(selectedIndex - 1)[selectedItem]);
                            }
                            discardSelection = 4;
                            showDiscardTip((int) 0, itemId, (int) itemAmount, -1L);
                            break;
                        }
                        TipDialog.showAlert(Localizer.getText(1849, "di_提示丢弃", null));
                }
            }
        }
        // The method returns -1 unless a return button exits the menu with 0 while closing is set.
        return -1;
    }
    public static short[] treasureCancelRect;
    public static short[] treasureConfirmRect;
    public static short[] treasureBackRect;
    public static int inputFocus;
    public static byte pageState;
    public static boolean idsLoaded;
    public static int pendingCount;
    public static int[] columnXs;
    public static int[] columnYs;
    public static String formId;
    public static String[] inputTexts;
    public static boolean keepSelection;
    public static String generalListId;

    public static void drawGarrison() {
        if (BattleCtrl.battleInfo == null) {
            offline = true;
        } else {
            offline = false;
        }
        long id = cityId;
        DialogUi.drawDialog((short) 226);
        int titleH = BaseRes.getResHeight(2468, 0);
        short[] dialog = DialogUi.dialogRect;
        int top = dialog[4] + 5;
        BaseRes.drawPng(3491, dialog[0] + 5, top, 0);
        int[] tab0 = tabRect0;
        TipDialog.drawButton(tab0[0], tab0[1], 40, tab0[2], 2547, tabIndex == 3);
        int[] tab1 = tab1Bounds;
        TipDialog.drawButton(tab1[0], tab1[1], 41, tab1[2], 3279, tabIndex == 2);
        int[] tab2 = itemRects;
        TipDialog.drawButton(tab2[0], tab2[1], 8, tab2[2], 3281, tabIndex == 0);
        int left = DialogUi.dialogRect[0] + 5;
        int grade;
        if (ActionSender.requestType == 96) {
            grade = RecordStore.getGrade(ActionSender.targetCityId);
        } else {
            grade = RecordStore.getGrade(id);
        }
        int hintIndex = grade <= 0 ? 1 : grade;
        int titleGap = titleH + 5;
        int boxY = top + titleGap;
        short[] dialog2 = DialogUi.dialogRect;
        TipDialog.drawBox(5, dialog2[0] + 5, boxY,
                dialog2[2] - 10 - TipDialog.getButtonWidth(8) - 10, BasePaint.getFontHeight() + 10);
        String gradeText = grade == -1 ? Localizer.getText(1853, "", null) : hintTexts[hintIndex];
        int textX = left + 5;
        TipDialog.drawText(gradeText, textX, boxY + 5, 8321219, 0, 0);
        int portraitY = boxY + (BasePaint.getFontHeight() + 10 + 5);
        BaseRes.drawPng(2482, left, portraitY, 0);
        int listTop = portraitY + titleGap;
        if (PlayerData.findMapIndex() == 5) {
            short[] dialog3 = DialogUi.dialogRect;
            TipDialog.drawBox(5, dialog3[0] + 5, listTop, dialog3[2] - 10,
                    dialog3[4] + dialog3[5] - 5 - listTop);
            TipDialog.drawText(Localizer.getText(829, "", null), textX, listTop + 5, 13421772, 0, 0);
        } else if (ScrollList.getItemCount("garrisonlist") != 0 && !offline) {
            short[] bounds = ScrollList.getItemBounds("garrisonlist");
            short x = bounds[0];
            short y = bounds[1];
            short w = bounds[2];
            short h = bounds[3];
            int rowH = rowHeight;
            // Rows take the scroll bar's space when no bar is drawn.
            int rowW = w + (ScrollList.drawScrollBar("garrisonlist", x + w, y + 5, h - 10) ? 0 : 20);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x, y, rowW, h);
            int rowBase = y - bounds[4];
            for (int index = 0; index < ScrollList.getItemCount("garrisonlist"); index++) {
                int itemY = ScrollList.getItemOffset("garrisonlist", index);
                if (itemY - bounds[4] < ScrollList.getItemBounds("garrisonlist")[3]
                        && itemY - bounds[4] <= ScrollList.getItemBounds("garrisonlist")[3]) {
                    int rowY = rowBase + itemY;
                    TipDialog.drawBox(5, x, rowY, rowW, rowH);
                    if (cityIndex == index && tabIndex == 1) {
                        TipDialog.drawBox(3, x - 3, rowBase - 3 + itemY, rowW + 6, rowH + 6);
                    }
                    drawRoleItem(index, x + 5, rowY, rowW - 10, rowH);
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            short[] dialog3 = DialogUi.dialogRect;
            TipDialog.drawBox(5, dialog3[0] + 5, listTop, dialog3[2] - 10,
                    dialog3[4] + dialog3[5] - 5 - listTop);
            TipDialog.drawText(offline ? Localizer.getText(219, "", null) : Localizer.getText(5, "", null),
                    textX, listTop + 5, 13421772, 0, 0);
        }
    }

    public static void layoutGarrison() {
        panelWidth = innerRect[2];
        int titleH = BaseRes.getResHeight(2005, 0);
        int buttonH = TipDialog.getButtonHeight(8);
        int headerH = titleH * 2 + 12;
        panelHeight = headerH;
        short[] inner = innerRect;
        short innerH = inner[3];
        int lineH = lineHeight;
        listHeight = innerH - lineH - buttonH - headerH;
        int right = inner[0] + inner[2];
        int pad = margin;
        int smallW = pad * 2 + 40;
        int rowH = 60;
        int wideW = pad * 2 + 60;
        int top = inner[1] + lineH;
        short[] cancel = new short[4];
        short cancelX = cancel[0] = (short) (right - smallW - 5);
        cancel[1] = (short) ((headerH - buttonH) / 2 + top);
        short cancelW = (short) smallW;
        cancel[2] = cancelW;
        cancel[3] = (short) TipDialog.getButtonHeight(8);
        cancelRect = cancel;
        int confirmY = top + (panelHeight + 1);
        confirmRect = new short[]{(short) (right - wideW), (short) confirmY, (short) wideW,
                (short) TipDialog.getButtonHeight(8)};
        backBtnRect = new short[]{cancelX, (short) (panelRect[1] + 10), cancelW, (short) TipDialog.getButtonHeight(8)};
        short[] back = new short[4];
        back[0] = (short) (innerRect[0] - 3);
        short[] frame = frameRect;
        back[1] = (short) (frame[1] + frame[3] + 3);
        back[2] = cancelW;
        back[3] = (short) TipDialog.getButtonHeight(8);
        backRect2 = back;
        ScrollList.removeList(generalListId);
        short[] listBounds = new short[4];
        short[] inner2 = innerRect;
        listBounds[0] = inner2[0];
        listBounds[1] = (short) (confirmY + buttonH + 1);
        listBounds[2] = (short) (inner2[2] - 15);
        listBounds[3] = (short) listHeight;
        int lineH2 = lineHeight;
        if (lineH2 * 3 >= 60) {
            rowH = lineH2 * 3 + 4;
        }
        ScrollList.addList(generalListId, listBounds);
        int length = GeneralTable.getEntries().length;
        int total = GeneralTable.getCount() + length;
        for (int i = 0; i < total; i++) {
            ScrollList.appendItemSize(generalListId, rowH);
        }
        pageState = 2;
        int saved = savedIndex;
        int last = total - 1;
        if (saved > last) {
            ScrollList.setSelected(generalListId, last);
        } else {
            ScrollList.setSelected(generalListId, saved);
        }
    }

    public static void resetPhase() {
        actionType = 4;
        handleActionType();
    }

    public static void refreshLayout2() {
        DialogUi.refresh();
    }

    public static void layoutInfo() {
        int titleH = BaseRes.getResHeight(1876, 0);
        short[] size = DialogUi.computeDialogSize();
        short w = size[0];
        short h = size[1];
        short[] panel = {(short) ((screenWidth - w) / 2), (short) ((screenHeight - h) / 2), w, h};
        panelRect = panel;
        short[] frame = {(short) (panel[0] + 10), (short) (panel[1] + 35), (short) (panel[2] - 20),
                (short) (panel[3] - 70)};
        frameRect = frame;
        innerRect = new short[]{(short) (frame[0] + 5), (short) (frame[1] + titleH + 5), (short) (frame[2] - 10),
                (short) (frame[3] - titleH - 10)};
        innerRect = new short[]{(short) (frame[0] + 5), (short) (frame[1] + titleH + 5), (short) (frame[2] - 10),
                (short) (frame[3] - titleH - 10)};
        netVersion = PlayerData.getExtraA();
        String[] labels = {"", "", "", "", "", "",
                "", ""};
        short[][] icons = {};
        int buttonH = TipDialog.getButtonHeight(8);
        int labelW = margin * 2 + 40;
        ScrollList.removeList("info");
        short[] listBounds = new short[4];
        short[] inner = innerRect;
        listBounds[0] = inner[0];
        listBounds[1] = inner[1];
        listBounds[2] = inner[2];
        listBounds[3] = inner[3];
        if (ScrollList.addList("info", listBounds) == 0) {
            for (int i = 0; i < 11; i++) {
                ScrollList.appendItemSize("info", buttonH + 6);
            }
        }
        CommandBuffer.clear();
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                CommandBuffer.add(labels[i], 8, icons[i][0], icons[i][1], "", labelW);
            } else {
                CommandBuffer.add(labels[i], 8, icons[i][0], icons[i][1], "", labelW);
            }
        }
        if (MenuBuffer.getItemCount("info") == 0) {
            for (int i = 0; i < 8; i++) {
                String label = labels[i];
                short[] inner2 = innerRect;
                MenuBuffer.addLabel("info", label, inner2[0] + inner2[2] - 10 - labelW,
                        ScrollList.getItemOffset("info", i + 4) + innerRect[1]);
            }
        }
        ScrollList.setSelected("info", 1);
    }

    public static void drawNameInput() {
        DialogUi.drawDialog((short) 207);
        short[] dialog = DialogUi.dialogRect;
        int left = dialog[0] + 5;
        TipDialog.drawBox(5, dialog[0] + 5, dialog[4] + 5, dialog[2] - 10, dialog[5] - 10);
        String title = Localizer.getText(1798, "", null) + "";
        int textX = left + 5;
        TipDialog.drawText(title, textX, DialogUi.dialogRect[4] + 5 + BasePaint.getFontHeight(), 8321219, 0, 0);
        String text = inputTexts[0];
        boolean focused = inputFocus == 0;
        boolean active = BaseExt.getCurPatForm() == 3 ? true : focused;
        TipDialog.drawInputBox(textX, DialogUi.dialogRect[4] + 5 + BasePaint.getFontHeight() * 3,
                DialogUi.dialogRect[2] - 30, BasePaint.getFontHeight() + 6, text, active);
        MenuBuffer.drawMenu(formId, true, false);
    }

    public static void enterForm() {
        if (cachedIds == null) {
            loadCachedIds();
            idsLoaded = true;
        }
        openView();
    }

    public static void dispatchState() {
        byte current = state;
        if (current == 0) {
            dispatchSub();
        } else if (current == 4) {
            if (StateStore.validKeys().length != 1) {
                BattleCtrl.updateSelection();
            }
        } else if (current == 2) {
            dispatchAction();
        } else if (current == 6) {
            runActionState();
        } else if (current == 1) {
            TopListScreen.tickScreen();
        }
    }

    public static void layoutTreasure() {
        panelWidth = innerRect[2];
        int titleH = BaseRes.getResHeight(2005, 0);
        int buttonH = TipDialog.getButtonHeight(8);
        int headerH = titleH * 2 + 12;
        panelHeight = headerH;
        short[] inner = innerRect;
        short innerH = inner[3];
        int lineH = lineHeight;
        listHeight = innerH - lineH - buttonH - headerH;
        int right = inner[0] + inner[2];
        int pad = margin;
        int smallW = pad * 2 + 40;
        int wideW = pad * 2 + 60;
        int top = inner[1] + lineH;
        short[] cancel = new short[4];
        short cancelX = cancel[0] = (short) (right - smallW - 5);
        cancel[1] = (short) ((headerH - buttonH) / 2 + top);
        short cancelW = cancel[2] = (short) smallW;
        cancel[3] = (short) TipDialog.getButtonHeight(8);
        treasureCancelRect = cancel;
        int confirmY = top + (panelHeight + 1);
        short[] confirm = new short[4];
        confirm[0] = (short) (right - wideW);
        confirm[1] = (short) confirmY;
        short confirmW = confirm[2] = (short) wideW;
        confirm[3] = (short) TipDialog.getButtonHeight(8);
        treasureConfirmRect = confirm;
        short[] back = new short[4];
        back[0] = (short) (innerRect[0] - 3);
        short[] frame = frameRect;
        back[1] = (short) (frame[1] + frame[3] + 3);
        back[2] = confirmW;
        back[3] = (short) TipDialog.getButtonHeight(8);
        treasureBackRect = back;
        backBtnRect = new short[]{cancelX, (short) (panelRect[1] + 10), cancelW, (short) TipDialog.getButtonHeight(8)};
        int selected = ScrollList.getSelected("treasure");
        ScrollList.removeList("treasure");
        short[] listBounds = new short[4];
        short[] inner2 = innerRect;
        listBounds[0] = inner2[0];
        listBounds[1] = (short) (confirmY + buttonH + 1);
        listBounds[2] = (short) (inner2[2] - 10);
        listBounds[3] = (short) listHeight;
        ScrollList.addList("treasure", listBounds);
        for (int i = 0; i < ItemStore.getItemIds().length; i++) {
            ScrollList.appendItemSize("treasure", 60);
        }
        actionType = 2;
        if (keepSelection) {
            if (selected > ItemStore.getItemIds().length - 1) {
                ScrollList.setSelected("treasure", ItemStore.getItemIds().length - 1);
            } else {
                ScrollList.setSelected("treasure", selected);
            }
        }
    }

    public static void dispatchSub() {
        byte sub = infoState;
        if (sub == 0) {
            drawItemLists();
        } else if (sub == 11) {
            BattleCtrl.drawMain();
        } else if (sub == 102) {
            drawFiefPopup();
        } else if (sub == 103) {
            BattleCtrl.drawMain();
        } else if (sub == 104) {
            DialogUi.drawSubScreen();
        }
    }

    public static void layoutTrends() {
        String[] labels = {"", "", "", "", "", "",
                ""};
        int buttonH = TipDialog.getButtonHeight(8);
        int labelW = margin * 2 + 40;
        CommandBuffer.clear();
        MenuBuffer.clear();
        MenuBuffer.getItemCount("trends");
        ScrollList.removeList("trends");
        short[] listBounds = new short[4];
        short[] inner = innerRect;
        listBounds[0] = inner[0];
        listBounds[1] = inner[1];
        listBounds[2] = inner[2];
        listBounds[3] = inner[3];
        if (ScrollList.addList("trends", listBounds) == 0) {
            for (int i = 0; i < 7; i++) {
                ScrollList.appendItemSize("trends", buttonH + 6);
                CommandBuffer.add(labels[i], 8, 2545, 2545, "", labelW);
                String label = labels[i];
                short[] inner2 = innerRect;
                MenuBuffer.addLabel("trends", label, inner2[0] + inner2[2] - 10 - labelW,
                        ScrollList.getItemOffset("trends", i) + innerRect[1]);
            }
        }
    }

    public static void drawItemLists() {
        int currentMode = mode;
        if (currentMode == 1) {
            DialogUi.drawPopup((short) 2715);
        } else if (currentMode == 2) {
            DialogUi.drawPopup((short) 2714);
        }
        int titleH = BaseRes.getResHeight(2468, 0);
        contentHeight = baseY + titleH;
        int titleMode = mode;
        if (titleMode == 1) {
            BaseRes.drawPng(2468, TipDialog.originX + 5, TipDialog.originY + baseY, 0);
        } else if (titleMode == 2) {
            BaseRes.drawPng(2467, TipDialog.originX + 5, TipDialog.originY + baseY, 0);
        }
        int textX = TipDialog.originX + 10;
        int rowTop = TipDialog.originY + 10 + contentHeight - ScrollList.getItemBounds("itemlists")[4];
        int rowW = ScrollList.getItemBounds("itemlists")[2] - 10;
        int rowH = rowHeight;
        TipDialog.getButtonHeight(8);
        int headerMode = mode;
        if (headerMode == 1) {
            TipDialog.drawBox(5, textX - 5, TipDialog.originY + 5, rowW + 15, 25);
            TipDialog.drawText(Localizer.getText(2198, "", null) + " :" + listScroll + "/"
                    + Localizer.getText(1785, "", null), textX, TipDialog.originY + 5 + 12 - BasePaint.getFontHeight() / 2,
                    8321219, 0, 0);
        } else if (headerMode == 2) {
            TipDialog.drawBox(5, textX - 5, TipDialog.originY + 5, rowW + 15, 25);
            TipDialog.drawText(Localizer.getText(1786, "", null) + " :" + totalCount + "/"
                    + Localizer.getText(1785, "", null), textX, TipDialog.originY + 5 + 12 - BasePaint.getFontHeight() / 2,
                    8321219, 0, 0);
        }
        ScrollList.drawScrollBar("itemlists", TipDialog.originX + TipDialog.innerWidth - 10,
                TipDialog.originY + baseY + titleH + 5, ScrollList.getItemBounds("itemlists")[3]);
        int[] items = itemBounds;
        TipDialog.drawButton(items[0], items[1], 8, items[2], 2547, detailMode == 2);
        int[] close = closeRect;
        TipDialog.drawButton(close[0], close[1], 8, close[2], 2659, detailMode == 1);
        if (ScrollList.getItemCount("itemlists") == 0) {
            int boxY = TipDialog.originY + 5;
            rowW += 15;
            TipDialog.drawBox(5, textX - 5, boxY, rowW, ScrollList.getItemBounds("itemlists")[3]);
            TipDialog.drawText(Localizer.getText(5, "", null), textX, TipDialog.originY + 10, 13421772, 0, 0);
        } else {
            DialogUi.beginList();
            int[] clip = BasePaint.getClip();
            int boxX = textX - 5;
            BasePaint.setClip(boxX, TipDialog.originY + contentHeight + 5 - 3, rowW, ScrollList.getItemBounds("itemlists")[3]);
            for (int index = 0; index < ScrollList.getItemCount("itemlists"); index++) {
                int itemY = ScrollList.getItemOffset("itemlists", index);
                if (itemY - ScrollList.getItemBounds("itemlists")[4] < ScrollList.getItemBounds("itemlists")[3]
                        && itemY - ScrollList.getItemBounds("itemlists")[4] + rowH > 0) {
                    int boxY = rowTop - 5 + itemY;
                    TipDialog.drawBox(5, boxX, boxY, rowW, rowH);
                    if (cityIndex == index && detailMode == 0) {
                        TipDialog.drawBox(3, textX - 7, rowTop - 8 + itemY, rowW + 4, rowH + 6);
                    }
                    int rowMode = mode;
                    if (rowMode == 1) {
                        drawTimeRow(index, textX, boxY, rowW, rowH);
                    } else if (rowMode == 2) {
                        drawItemRow(index, textX, boxY, rowW, rowH);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void initBounds() {
        if (resourceType == 43) {
            cityId = ActionSender.targetCityId;
            cityName = ActionSender.targetCityName;
            String targetNote = ActionSender.noticeText;
        }
        long id = cityId;
        ActionSender.openCity(id, RecordStore.getName(id));
        int buttonW = TipDialog.getButtonWidth(40);
        int buttonH = TipDialog.getButtonHeight(40);
        cancelBtnRect = new int[]{DialogUi.dialogRect[0], DialogUi.buttonY, buttonW, buttonH};
        int[] bottom = new int[4];
        short[] dialog = DialogUi.dialogRect;
        bottom[0] = dialog[0] + dialog[2] - buttonW;
        bottom[1] = DialogUi.buttonY;
        bottom[2] = buttonW;
        bottom[3] = buttonH;
        bottomBounds = bottom;
    }
	private static final int DISCARD_CONFIRM = 2;
	
	private static final String S0 = "resourcelist";
	private static final String S1 = "itemlists";
	private static final String S2 = "helpCmd1";
	private static final String S4 = "taxlistreturn";
	private static final String S5 = "taxlistreturn0";

	public static short[] footerRect;
	public static String dialogTitle;
	public static String cityName2;
	public static int focusMode;
	public static int listFocus;
	public static boolean loading;
	public static int rank;
	public static boolean dialogRight;
	
	public static int[] dialogOkRect;
	public static int[] dialogCancelRect;
	public static int[] footerBounds;
	
	public static int slotTotal;
	public static int valueTotal;
	public static int coinValue;
	public static int countValue;
	public static int goldBonus;
	public static int tableCount;
	
	public static void drawResources()
	{
		DialogUi.drawDialogPanel((short)8327);
		
		//初始化数据
		if (resourceIds == null)
			loading = true;
		else
			loading = false;
		
		// The dirty flag follows loading, so it stays set until resource ids arrive.
		dirty = loading;
		int textWidth = TipDialog.getOverlayWidth(5);
		
		//绘制头部
		int textX = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - 5 - textWidth*6;
		int headerH = BaseRes.getResHeight(2474,0);
		// The text is centred vertically against the header image, whose height also offsets the
		// empty-state box.
		int textY = DialogUi.dialogRect[4] + 5 + (headerH - TipDialog.getOverlayHeight(5))/2;
		BaseRes.drawPng(2474, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5,0);
		
		TipDialog.drawOverlay(14, 5, textX, textY);
		TipDialog.drawNumber(5, PlayerData.getExtraA(), -1, textX+textWidth, textY,true);
		TipDialog.drawOverlay(11, 5, textX+2*textWidth, textY);
		TipDialog.drawNumber(5, PlayerData.getExtraB(), -1, textX+3*textWidth, textY,true);
		TipDialog.drawOverlay(15, 5, textX+4*textWidth, textY);
		
		//绘制选择项
		TipDialog.drawSelectableItem(footerBounds[0],footerBounds[1], 40, footerBounds[2], 2547, focusMode == 1);
		
		//绘制当前列表item
		int itemX = DialogUi.dialogRect[0] + 5;
		int itemH = rowHeight;
		// The list is drawn only when it has items and ids have arrived. Otherwise a loading or
		// empty tip is shown.
		if (ScrollList.getItemCount(S0) > 0 && !loading)
		{
			short[] scrollRect = ScrollList.getItemBounds(S0);
			int sx = scrollRect[0];
			int sy = scrollRect[1];
			int sw = scrollRect[2];
			int sh = scrollRect[3];
			boolean showScroll = ScrollList.drawScrollBar(S0, sx + sw, sy + 5, sh - 10);
			//无滚动条时列表占用滚动条的宽度
			if (!showScroll)
				sw += 20;
			
			//设置裁剪区
			int[] oldClip = BasePaint.getClip();
			BasePaint.setClip(sx, sy, sw, sh);
			for (int i = 0; i < ScrollList.getItemCount(S0); i++)
			{
				int offset = ScrollList.getItemOffset(S0, i) - scrollRect[4];
				//在显示范围内
				if (offset < scrollRect[3] && scrollRect[5] / ScrollList.getItemCount(S0) + offset - 3 > 0)
				{
					int rowY = sy + offset;
					TipDialog.drawFramedBox(5, sx, rowY, sw, itemH);
					if (cursor == i && focusMode == 0)
					{
						//绘制选中项的选择框
						TipDialog.drawFramedBox(3, sx-2, sy-3+offset, sw+4, itemH+6);
					}
					
					drawResourceAt(i, sx+5, rowY, sw - 10, itemH);
				}
			}
			BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		}
		else//资源点为空
		{
			//绘制tip
			TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5 + headerH + 5, DialogUi.dialogRect[2] - 10, DialogUi.dialogRect[5] - 10 - headerH - 5);
			int iconY = DialogUi.dialogRect[4] + 15 + headerH;
			String textTip = null;
			if (loading)
			{
				textTip = Localizer.getText(219,"di_请求中",null);
			}
			else
			{
				textTip = Localizer.getText(1856,"di_提示未占领资源点",null);
			}
			TipDialog.drawShadowText(textTip, itemX,iconY, 0xCCCCCC, 0x000000, 0);
		}
	}

	public static void layoutHelpButtons()
	{
		buttonWidth = TipDialog.getItemWidth(48);
		// The old group is removed first, so repeated layouts do not add duplicate buttons.
		MenuBuffer.removeMenu(buttonGroup, true);
		MenuBuffer.addGroup(buttonGroup);
		int btnCount = footerRect.length;
		int btnW = TipDialog.getItemWidth(48);
		int btnH = TipDialog.getItemHeight(48);
		// Leftover width is split into three gaps for two columns, and leftover height into five
		// gaps for four rows. For example, a width of 300 with 80-pixel buttons gives (300-160)/3
		// = 46.
		int distx = (DialogUi.dialogRect[2] - btnW * 2) / 3;
		int disty = (DialogUi.dialogRect[5] - btnH * 4) / 5;
		int cmdx = DialogUi.dialogRect[0] + distx;
		int cmdy = DialogUi.dialogRect[4] + disty;
		for (int i = 0; i < btnCount; i++)
		{
			// Each button key is the prefix plus its index, one key per footer entry.
			String key = S2+i;
			if(i == 7)
				CommandBuffer.add(key, 48, footerRect[i], footerRect[i], "丞相", buttonWidth);
			else if(i == 6)
				CommandBuffer.add(key, 48, footerRect[i], footerRect[i], "大都督", buttonWidth);
			else
				CommandBuffer.add(key, 48, footerRect[i], footerRect[i], null, buttonWidth);
			MenuBuffer.addPositionedItem(buttonGroup, key, cmdx, cmdy);
			//两列排布，奇数项后换行
			if (i % 2 == 1)
			{
				cmdx = DialogUi.dialogRect[0] + distx;
				cmdy += btnH + disty;
			} else
				cmdx += distx + btnW;
		}
		CommandGroupTable.removeGroup(S4, true);
		// The return command is only added when the group is created with result 0.
		if (CommandGroupTable.addGroup(S4) == 0)
		{
			CommandTable.addCommand(S5, 17, 2547, 2547);
			CommandGroupTable.addCommand(S4,S5, DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipDialog.getItemWidth(40), DialogUi.buttonY);
		}
	}
	
	public static void drawInfo()
	{
		DialogUi.drawDialogPanel((short)8969);
		short[] rect = VerticalScrollCache.getState(infoKey);
		// Index 5 of the cached state is the scroll offset. The text starts that far above the top
		// and is clipped to the box.
		short scrollW = rect[5];
		TipDialog.drawFramedBox(5,DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5,DialogUi.dialogRect[2] - 10,DialogUi.dialogRect[5] - 10);
		int nowWidth = rect[2];
		short i = rect[1];
		boolean showScrollBar = VerticalScrollCache.drawBar(infoKey, nowWidth + rect[0], i + 5, rect[3] - 10);
		if(!showScrollBar) {
			// Without a scroll bar, the text takes over the bar's 20 pixels, as in the resource
			// list.
			nowWidth += 20;
		}
		i += 5;
		BasePaint.setColor(DialogUi.paletteColors[0]);
		BasePaint.drawStringRect(cityName2, rect[0] + 5, i - scrollW, rect[0] + 5, i, nowWidth - 10, rect[3] - 10);
		
		TipDialog.drawSelectableItem(listRect[0], listRect[1], 40, listRect[2], 2547, listState == 0);
	}

	public static void drawHeader()
	{
		// With no title, the panel is drawn from the numeric id instead.
		if(dialogTitle == null)
			DialogUi.drawDialogPanel(dialogDelay);
		else
			drawFrame(dialogTitle);
		TipDialog.drawParsedText(dialogOkText, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10,DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, DialogUi.dialogRect[2] - 20, DialogUi.dialogRect[5] - 20, 0x7EF8C3, 0);
		TipDialog.drawSelectableItem(dialogOkRect[0], dialogOkRect[1], 40, dialogOkRect[2], 2547, dialogActive == 0);
		// The cancel control is an icon when there is no text, and a label when there is no icon.
		// If both or neither are set, no cancel control is drawn.
		if(dialogCancelText == null && dialogIconId != 0)
		{
			TipDialog.drawSelectableItem(dialogCancelRect[0], dialogCancelRect[1], dialogRight ? 41 : 40, dialogCancelRect[2], dialogIconId, dialogActive == 1);
		} else
		if(dialogCancelText != null && dialogIconId == 0)
			TipDialog.drawLabeledItem(dialogCancelRect[0], dialogCancelRect[1], 40, dialogCancelRect[2], dialogCancelText, dialogActive == 1);
	}

	public static void initItemList(int arg)
	{
		// The totals are reset here because the loop below accumulates them.
		slotTotal = valueTotal = 0;
		mode = arg;
		// The ids are looked up by slot each time, so rows follow the store's order.
		itemIds = StateStore.validKeys();
		int elen = itemIds.length;
		// The two buttons share one width: twice the margin plus 40.
		int w = margin * 2 + 40;
		int h = TipDialog.getItemHeight(8);
		int h2 = BaseRes.getResHeight(2468,0);
		listTop = baseY + h2;
		itemBounds = (new int[]{
			TipDialog.boxX + TipDialog.boxW - w - 5, TipDialog.boxY + TipDialog.boxH - 2 - h, w, h
		});
		closeRect = (new int[]{
			TipDialog.boxX+5,TipDialog.boxY + TipDialog.boxH - 2 - h, w,  h
		});
		ScrollList.removeList(S1);
		// Rows are three text lines tall, but never shorter than 60 pixels.
		rowHeight = 3 * BasePaint.getFontHeight();
		if(rowHeight < 60)
			rowHeight = 60;
		// The list height leaves room below for the header image, the button row and the padding.
		short xywh[] = {
				(short) (TipDialog.boxX + 5), (short) (TipDialog.cmdY + listTop + 5), (short) (TipDialog.boxW - 15),
				(short) (TipDialog.bottomLimit - 15 - h - h2 - 25 - 15)
		};
		// Rows and totals are filled only when the list is newly added with result 0. Otherwise
		// the totals stay 0.
		if(ScrollList.addList(S1, xywh) == 0)
		{
			for(int i = 0; i < elen; i++)
			{
				int selId = StateStore.indexOfRegisteredSession(itemIds[i]);
				slotTotal += StateStore.supplyAt(selId);
				valueTotal += StateStore.reserveAt(selId);
				ScrollList.appendItemSize(S1, rowHeight);
			}
		}
		// The selection, cursor and detail mode all go back to the first row.
		ScrollList.setSelected(S1, 0);
		cursor = detailMode = 0;
	}
	
	public static void drawBottomBar(int viewType)
	{
		int overlayW = TipDialog.getOverlayWidth(5);
		int overlayH = TipDialog.getOverlayHeight(5);
		int picW = BaseRes.getResWidth(2726, 0);
		int picH = BaseRes.getResHeight(2726, 0);
		int barH = TipDialog.getItemHeight(9);
		// All bars centre their overlay text vertically in the bar height.
		int textY = TipDialog.boxY + (barH - overlayH) / 2;

		if(viewType == 0)
		{
			DialogUi.drawDialogPanelText("");
			BaseRes.drawPng(2470, TipDialog.boxX + 5, TipDialog.cmdY + 5,0);
			// The centred block is the icon, a 10-pixel gap and five glyph widths.
			int textWidth = picW + 10 + overlayW * 5;//图标 + 边距10 + 5个字体
			BaseRes.drawPng(2726, TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + 5, TipDialog.boxY + (barH - picH) / 2, 0);
			int textX = TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + picW + 10 + 5;
			TipDialog.drawOverlay(14, 5, textX - overlayW, textY);
			TipDialog.drawNumber(5, coinValue, -1, textX, textY, true);
			TipDialog.drawOverlay(11, 5, textX + overlayW * 2, textY);
			TipDialog.drawNumber(5, countValue, -1, textX + overlayW * 3, textY, true);
			TipDialog.drawOverlay(15, 5, textX + overlayW * 5, textY);
		}
		else if (viewType == 2)
		{
			DialogUi.drawDialogPanelText("");
			BaseRes.drawPng(2473, TipDialog.boxX + 5, TipDialog.cmdY + 5,0);
			int textWidth = picW + 10 + overlayW * 5;//图标 + 边距10 + 5个字体
			BaseRes.drawPng(2590, TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + 5, TipDialog.boxY + (barH - picH) / 2, 0);
			int textX = TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + picW + 10 + 5;
			TipDialog.drawOverlay(14, 5, textX - overlayW, textY);
			TipDialog.drawNumber(5, detailCode, -1, textX, textY, true);
			//三位数时后面的内容右移一个字宽
			int detailShift = (detailCode / 100) != 0 ? overlayW : 0;
			TipDialog.drawOverlay(11, 5, detailShift + textX + overlayW * 2, textY);
			TipDialog.drawNumber(5, rowCount, -1, detailShift + textX + overlayW * 3, textY, true);
			// Like the shift above, a row count of 100 or more moves the closing glyph one more
			// width right.
			int rowShift = (rowCount / 100) == 0 ? 0 : overlayW;
			TipDialog.drawOverlay(15, 5, detailShift + rowShift + textX + overlayW * 5, textY);
		}
		else if (viewType == 4)
		{
			DialogUi.drawDialogPanelText("");
			BaseRes.drawPng(2472, TipDialog.boxX + 5, TipDialog.cmdY + 5,0);
			int textWidth = picW + 10 + overlayW * 5;//图标 + 边距10 + 5个字体
			BaseRes.drawPng(2733, TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + 5, TipDialog.boxY + (barH - picH) / 2, 0);
			int textX = TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + picW + 10 + 5;
			TipDialog.drawOverlay(14, 5, textX - overlayW, textY);
			TipDialog.drawNumber(5, pendingAction2, -1, textX, textY, true);
			// A two-digit value moves the closing glyph one width right.
			int shift = (pendingAction2 / 10) > 0 ? overlayW : 0;
			TipDialog.drawOverlay(15, 5, shift + textX + overlayW, textY);
		}
		else if (viewType == 10)
		{
			DialogUi.drawDialogPanelText("");
			int iconW = BaseRes.getResWidth(2737, 0);
			int iconH = BaseRes.getResHeight(2737, 0);
			BaseRes.drawPng(2466, TipDialog.boxX + 5, TipDialog.cmdY + 5,0);
			int textWidth = iconW + 10 + overlayW * 5;//图标 + 边距10 + 5个字体
			BaseRes.drawPng(2737, TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + 5, TipDialog.boxY + (barH - iconH) / 2, 0);
			int textX = TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + iconW + 10 + 5;
			TipDialog.drawOverlay(14, 5, textX - overlayW, textY);
			// The returned width places the closing glyph right after the number, whatever its
			// length.
			int len = TipDialog.drawNumber(5, goldAmount + goldBonus, -1, textX, textY, true);
			TipDialog.drawOverlay(15, 5, textX + len, textY);
		}
		else if (viewType == 6)
		{
			int iconW = BaseRes.getResWidth(2838, 0);
			int iconH = BaseRes.getResHeight(2838, 0);
			DialogUi.drawDialogPanelText("");
			BaseRes.drawPng(2476, TipDialog.boxX + 5, TipDialog.cmdY + 5,0);
			int textWidth = iconW + 10 + overlayW * 5;//图标 + 边距10 + 5个字体
			BaseRes.drawPng(2838, TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + 5, TipDialog.boxY + (barH - iconH) / 2, 0);
			int textX = TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + iconW + 10 + 5;
			TipDialog.drawOverlay(14, 5, textX - overlayW, textY);
			TipDialog.drawNumber(5, GeneralStore.getPositiveValues(0).length, -1, textX, textY, true);
			TipDialog.drawOverlay(11, 5, textX + overlayW * 2, textY);
			TipDialog.drawNumber(5, PlayerData.getTierLevel(), -1, textX + overlayW * 3, textY, true);
			TipDialog.drawOverlay(15, 5, textX + overlayW * 5, textY);
		}
		else if (viewType == 8)
		{
			int iconW = BaseRes.getResWidth(2838, 0);
			int iconH = BaseRes.getResHeight(2838, 0);
			DialogUi.drawDialogPanelText("");
			BaseRes.drawPng(2475, TipDialog.boxX + 5, TipDialog.cmdY + 5,0);
			int textWidth = iconW + 10 + overlayW * 5;//图标 + 边距10 + 5个字体
			BaseRes.drawPng(2834, TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + 5, TipDialog.boxY + (barH - iconH) / 2, 0);
			// This view's text starts one overlay width further right than the other views.
			int textX = TipDialog.boxX + overlayW + (TipDialog.boxW - textWidth) / 2 + iconW + 10 + 5;
			TipDialog.drawOverlay(14, 5, textX - overlayW, textY);
			int len = TipDialog.drawNumber(5, GeneralStore.getPositiveValues(1).length, -1, textX, textY, true);
			TipDialog.drawOverlay(15, 5, textX + len, textY);
		}
		else if (viewType == 12)
		{
			int iconW = BaseRes.getResWidth(2838, 0);
			int iconH = BaseRes.getResHeight(2838, 0);
			DialogUi.drawDialogPanelText("");
			BaseRes.drawPng(2471, TipDialog.boxX + 5, TipDialog.cmdY + 5,0);
			int textWidth = iconW + 10 + overlayW * 5;//图标 + 边距10 + 5个字体
			BaseRes.drawPng(2728, TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + 5, TipDialog.boxY + (barH - iconH) / 2, 0);
			int textX = TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + iconW + 10 + 5;
			TipDialog.drawOverlay(14, 5, textX - overlayW, textY);
			int len = TipDialog.drawNumber(5, tableCount, -1, textX, textY, true);
			TipDialog.drawOverlay(15, 5, textX + len, textY);
		}
		//绘制当前详情列表
		int headerH = BaseRes.getResHeight(2470, 0);
		ScrollList.drawScrollBar(listKey, TipDialog.boxX + TipDialog.boxW - 10, TipDialog.cmdY + headerH + 5 + 5, ScrollList.getItemBounds(listKey)[3]);
		int[] rect = barBounds;
		TipDialog.drawSelectableItem(rect[0], rect[1], 8, rect[2], 2547, listFocus == 1);

		int itemX = TipDialog.boxX + 10;
		int itemY = TipDialog.cmdY + 5 + headerH + 5 - ScrollList.getItemBounds(listKey)[4];
		int v5 = ScrollList.getItemBounds(listKey)[2] - 10;
		int v12 = rowHeight;
		// An empty list shows a framed "list is empty" tip instead of rows.
		if(ScrollList.getItemCount(listKey) == 0)
		{
			TipDialog.drawFramedBox(5, itemX - 5, TipDialog.cmdY + headerH + 5 + 5, v5 + 15, ScrollList.getItemBounds(listKey)[3]);
			TipDialog.drawShadowText(Localizer.getText(5,"di_列表为空",null), itemX, TipDialog.cmdY + headerH + 5 + 10, 0xCCCCCC, 0x000000, 0);
		} else
		{
			DialogUi.drawTitleBar();
			int oldclip[] = BasePaint.getClip();
			int clipX = itemX - 5;
			BasePaint.setClip(clipX, TipDialog.cmdY + headerH + 5 - 3, v5, ScrollList.getItemBounds(listKey)[3]);
			for(int i = 0; i < ScrollList.getItemCount(listKey); i++)
			{
				int v13 = ScrollList.getItemOffset(listKey, i);
				// This uses the same visibility test as the resource list. The loop only runs when
				// the item count is non-zero, so dividing by it cannot fail.
				if(v13 - ScrollList.getItemBounds(listKey)[4] < ScrollList.getItemBounds(listKey)[3] && v13 - ScrollList.getItemBounds(listKey)[4] + ScrollList.getItemBounds(listKey)[5] / ScrollList.getItemCount(listKey) - 3 > 0)
				{
					int rowY = itemY - 5 + v13;
					TipDialog.drawFramedBox(5, clipX, rowY, v5, v12);
					// The selection frame is drawn only while the list, not the footer button, has
					// focus.
					if(cursor == i && listFocus == 0)
					{
						TipDialog.drawFramedBox(3, itemX - 7, itemY - 8 + v13, v5 + 4, v12 + 6);
					}
					drawEntryRow(i, itemX, rowY, v5, v12, viewType);
				}
			}
			BasePaint.setClip(oldclip[0], oldclip[1], oldclip[2], oldclip[3]);
		}
	}
		
	/**
	 * List index n maps to action and layout code 2n, for n from 0 to 6. Any other index changes
	 * nothing and requests no refresh.
	 */
	public static void selectTrend()
	{
		int v0 = ScrollList.getSelected("trends");
		if(v0 == 0)
		{
			currentPage = 4;
			actionCode = 0;
			rebuildLayout(0);
			DialogUi.needsRefresh = true;
		} else
		if(v0 == 1)
		{
			currentPage = 4;
			actionCode = 2;
			rebuildLayout(2);
			DialogUi.needsRefresh = true;
		} else
		if(v0 == 2)
		{
			currentPage = 4;
			actionCode = 4;
			rebuildLayout(4);
			DialogUi.needsRefresh = true;
		} else
		if(v0 == 3)
		{
			currentPage = 4;
			actionCode = 6;
			rebuildLayout(6);
			DialogUi.needsRefresh = true;
		} else
		if(v0 == 4)
		{
			currentPage = 4;
			actionCode = 8;
			rebuildLayout(8);
			DialogUi.needsRefresh = true;
		} else
		if(v0 == 5)
		{
			currentPage = 4;
			actionCode = 10;
			rebuildLayout(10);
			DialogUi.needsRefresh = true;
		} else
		if(v0 == 6)
		{
			currentPage = 4;
			actionCode = 12;
			rebuildLayout(12);
			DialogUi.needsRefresh = true;
		}
	}

	/**
	 * Fields are read in a fixed order: status byte, title, items, two longs, then branch-specific
	 * data. Changing the order or skipping a read misaligns every later field.
	 */
	public static void loadState(String in)
	{
		// The tip is hidden whatever the status byte holds. The 0 and -1 branches below hide it
		// again.
		TipDialog.visible = false;
		byte state = BaseIO.readByte(in);
		if(state == 0)
		{
			TipDialog.setVisible(false);
		} else
		if(state == -1)
		{
			TipDialog.setVisible(false);
		}
		String title = BaseIO.readUTF(in);
		ItemStore.loadItems(in);
		PlayerData.setCurrencyA(BaseIO.readLong(in));
		PlayerData.setMapIndex(BaseIO.readLong(in));
		// The action that started the request decides how the rest of the stream is read. Only
		// index 0 reads extra item data.
		if(pendingIndex == 0)
		{
			loadItemData(in);
			// While the panel stays open, the treasure selection is saved before the list is
			// rebuilt. When closing, only the layout is redone.
			if(!closing)
			{
				treasureCount = ScrollList.getSelected("treasureList");
				refreshTreasureList();
			} else
			{
				layoutTreasure();
			}
			// The discard choice is reset to the confirm state before the detail view opens.
			discardSelection = DISCARD_CONFIRM;
			canUseFlag = false;
			showItemDetail(title, false);
		} else
		if(pendingIndex == 1)
		{
			TipDialog.showTipMode(title, 1);
		} else
		if(pendingIndex == 2 || pendingIndex == 3)
		{
			TipDialog.showTipMode(title, 1);
			DepotManager.refreshPage();
		}
	}

    public static int[] detailBuffer;
    public static int rowH;
    public static long[] entryIds;
    public static byte cultivateMode;
    public static int cityCapacity;
    public static long anyId;
    public static int captiveLabelMode;
    public static byte screenState;
    public static short[] statusCodes;
    public static int generalTotal;
    public static final short[][] rectTable;
    public static int codeListSize;
    public static int auxCount;

    /**
     * Per-frame dispatcher keyed on discardFlag (the state updateState runs); values 2, 5 and 11 draw nothing here, and 8 and 9
     * both show the tip dialog.
     */
    public static void runStage() {
        if (discardFlag == 0) {
            drawItemList();
        } else if (discardFlag == 1) {
            GeneralManager.dispatchState();
        } else if (discardFlag == 3) {
            drawItemDetail();
        } else if (discardFlag == 4) {
            BuildPanel2.drawSelectPanel();
        } else if (discardFlag == 6) {
            drawPanel();
        } else if (discardFlag == 7) {
            GeneralManager.drawStage();
        } else if (discardFlag == 8) {
            TipDialog.drawTip();
        } else if (discardFlag == 9) {
            TipDialog.drawTip();
        } else if (discardFlag == 10) {
            clearPanel();
        } else if (discardFlag == 12) {
            RechargeScreen.update();
        }
    }

    /**
     * Handles one frame of input for the list dialog. focusMode 0 means the list has focus and 1
     * means the bottom button has it. The result is always -1 unless the button is confirmed,
     * which returns 0.
     */
    public static int handleInput(int menuLevel) {
        int action = -1;

        // Keys and list input are read only while TipDialog.update() reports 0; a result of 2 is
        // treated as a confirm without reading keys.
        int state = TipDialog.update();
        boolean isEnter = false;
        if (state == 0) {
            // A touch inside buttonBounds or key code 262144 moves focus to the bottom button
            // before the key checks below run.
            boolean isTouch = BaseInput.isPointerAction(1, buttonBounds[0], buttonBounds[1], buttonBounds[2], buttonBounds[3]);
            if (isTouch) {
                focusMode = 1;
                TipDialog.beginPress(buttonBounds[0], buttonBounds[1], buttonBounds[2], buttonBounds[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                focusMode = 1;
                TipDialog.markPress();
            }
            // Keys 1 and 2 both toggle focus between list and button; key 65536 confirms.
            // clearState stops the same press from being handled again later in this frame.
            if (focusMode != 0) {
                if (BaseInput.isSingleKeyPressed(1)) {
                    if (focusMode == 1) {
                        focusMode = 0;
                        BaseInput.clearState();
                    } else if (focusMode == 0) {
                        focusMode = 1;
                        BaseInput.clearState();
                    }
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    BaseInput.clearState();
                    isEnter = true;
                } else if (BaseInput.isSingleKeyPressed(2)) {
                    if (focusMode == 0) {
                        focusMode = 1;
                    } else if (focusMode == 1) {
                        focusMode = 0;
                    }
                    BaseInput.clearState();
                }
            }
            // processInput encodes events in its return value: 10000 plus a row means that row was
            // confirmed, a value equal to the item count means the cursor went past the last row,
            // -1 means it went above the first, and -100 minus a row means that row was chosen
            // from the button side. For example, 10003 gives row 3 and -103 gives row 3.
            cityIndex = ScrollList.processInput(listKey, 3);
            lastSelected = ScrollList.getSelected(listKey);
            if (ScrollList.getItemCount(listKey) != 0) {
                // 10000 and above confirms a row, -100 and below moves the focus into the list
                if (cityIndex >= 10000) {
                    cityIndex -= 10000;
                    focusMode = 0;
                    isEnter = true;
                } else if (cityIndex == ScrollList.getItemCount(listKey)) {
                    // Past the end, the index is clamped back to the last row and focus passes to
                    // the button; the inner test always holds after the clamp.
                    cityIndex = ScrollList.getItemCount(listKey) - 1;
                    if (cityIndex == ScrollList.getItemCount(listKey) - 1) {
                        focusMode = 1;
                    }
                } else if (cityIndex == -1) {
                    cityIndex = 0;
                } else if (cityIndex <= -100) {
                    cityIndex = -cityIndex - 100;
                    focusMode = 0;
                }
            } else if (focusMode == 0) {
                focusMode = 1;
            }
        }
        if (isEnter || state == 2) {
            if (focusMode == 1) {
                BaseInput.clearState();
                return 0;
            } else if (focusMode == 0) {
                // The menu level selects the action code and resets the build list. Levels 0, 2
                // and 4 share code 14; level 0 alone skips initItemList.
                if (menuLevel == 0) {
                    actionCode = 14;
                } else if (menuLevel == 2) {
                    actionCode = 14;
                    BuildPanel2.initItemList(0, 0);
                } else if (menuLevel == 6) {
                    actionCode = 16;
                    BuildPanel2.initItemList(0, 0);
                } else if (menuLevel == 8) {
                    actionCode = 18;
                    BuildPanel2.initItemList(0, 0);
                } else if (menuLevel == 10) {
                    actionCode = 24;
                    BuildPanel2.initItemList(0, 0);
                } else if (menuLevel == 12) {
                    actionCode = 26;
                    BuildPanel2.initItemList(0, 0);
                } else if (menuLevel == 4) {
                    // Level 4: a city whose primary id is -1, or whose slot for that id has status
                    // 2, falls back to the plain list. Otherwise the build panel opens straight on
                    // that slot in build state 3. lastSelected must index into itemIds here.
                    if (StateStore.syncTime(StateStore.indexOfRegisteredSession(itemIds[lastSelected])) != -1L) {
                        if (StateStore.state2D(StateStore.indexOfRegisteredSession(itemIds[lastSelected]), StateStore.slotOfBuilding(StateStore.syncTime(StateStore.indexOfRegisteredSession(itemIds[lastSelected])))) == 2) {
                            actionCode = 14;
                            BuildPanel2.initItemList(0, 0);
                        } else {
                            actionCode = 28;
                            BuildPanel2.selectCity(itemIds[lastSelected]);
                            BuildPanel2.currentSlot = StateStore.slotOfBuilding(StateStore.syncTime(StateStore.indexOfRegisteredSession(itemIds[lastSelected])));
                            BuildPanel2.buildState = 3;
                            BuildPanel2.stage2 = 3;
                            BuildPanel2.showSelectedTarget();
                        }
                    } else {
                        actionCode = 14;
                        BuildPanel2.initItemList(0, 0);
                    }
                }
            }
        }

        return action;
    }

    /**
     * Draws one list row: the icon, the name with its status level, and one info line whose
     * content depends on menuLevel. index must be valid for itemIds.
     */
    public static void drawEntryRow(int index, int x, int y, int w, int h, int menuLevel) {
        int sel = (focusMode == 0 && lastSelected == index) ? 1 : 0;
        int cityIndex = StateStore.indexOfRegisteredSession(itemIds[index]);

        short ico = TipDialog.getIconOrDefault(StateStore.stageValueByCode(0, StateStore.statusAt(cityIndex)), 0);
        int ih = BaseRes.getResHeight(ico, 0);
        int iw = BaseRes.getResWidth(ico, 0);
        int textY = y + (h - ih) / 2;
        BaseRes.drawPng(ico, x, textY, 0);

        int[] rowFlags = StateStore.resourceCountTable()[cityIndex];
        int[] rowCounts = StateStore.itemCountTable()[cityIndex];

        // activeIds has codeListSize entries, so codeListSize must be at least the number of codes
        // whose flag is 0, or the fill throws. Unfilled tail entries stay 0 and so point at code
        // 0.
        int[] activeIds = new int[codeListSize];
        int activeCount = 0;
        for (int i = 0; i < StateStore.pendingTechs().length; i++) {
            if (StateStore.techFlag(StateStore.pendingTechs()[i]) == 0) {
                activeIds[activeCount] = i;
                activeCount++;
            }
        }
        byte codeId = 0;
        boolean isOccupied = false;
        // This scans the whole array, tail included. If no owner matches, codeId ends as the last
        // code checked and isOccupied stays false, so codeId is used only when isOccupied is true.
        for (int i = 0; i < activeIds.length; i++) {
            codeId = StateStore.pendingTechs()[activeIds[i]];
            if (StateStore.techKey(codeId) == itemIds[index]) {
                isOccupied = true;
                break;
            }
        }

        int usedSlots = 0;
        int totalSlots = 0;
        int woundedTotal = 0;
        if (menuLevel == 0) {
            // These per-level totals are read with the city slot index, as rebuildLayout passes
            // it for the same calls.
            usedSlots = StateStore.busyCount(cityIndex);
            totalSlots = StateStore.effectiveMode(cityIndex);
        } else if (menuLevel == 2) {
            usedSlots = StateStore.pendingStepCount(cityIndex);
            totalSlots = StateStore.limitAt(cityIndex);
        } else if (menuLevel == 4) {
            usedSlots = StateStore.recvCountA();
            totalSlots = StateStore.limit();
        } else if (menuLevel == 10) {
            for (int i = 0; i < rowCounts.length; i++) {
                int count = rowCounts[i];
            }
        } else if (menuLevel == 12) {
            for (int i = 0; i < rowFlags.length; i++) {
                woundedTotal += rowFlags[i];
            }
        }

        GeneralManager.setMode((byte) 0);
        int totalGeneral = 0;
        // totalGeneral sums the map value of every general stored under key 0 for this city, and
        // is shown as the troop count at level 10.
        for (int i = 0; i < GeneralStore.getValuesByKey(itemIds[index], 0).length; i++) {
            totalGeneral = (int) (totalGeneral + LongKeyMap.getValue(LongKeyMap.findKey(GeneralStore.getValuesByKey(itemIds[index], 0)[i])));
        }

        int textX = x + 5;
        // This reduces to w - iw - margin. The else branch further down cannot be reached, because
        // the two conditions before it cover every case.
        int availW = textX - 5 + w - textX - iw - margin;
        String levelSuffix = Localizer.getText(1586, "di_\u7ea7", null);
        String nameWithStatus = StateStore.nameAt(cityIndex) + "(" + StateStore.statusAt(cityIndex) + levelSuffix + ")";
        int nameW = BasePaint.getStringWidth(nameWithStatus);
        int researchSlot = StateStore.slotOfBuilding(StateStore.syncTime(StateStore.indexOfRegisteredSession(itemIds[index])));
        int rowYOffset;

        if (availW >= nameW) {
            if (menuLevel == 10) {
                String txt = StateStore.nameAt(cityIndex);
                int tx = textX + iw;
                // Level 10 shows three text lines, so its block is centred on three font heights
                // rather than on the icon height.
                int ty = y + (h - BasePaint.getFontHeight() * 3) / 2;
                int col;
                if (sel != 0) {
                    col = 8321219;
                } else {
                    col = DialogUi.paletteColors[2];
                }
                TipDialog.drawColoredString(txt, tx, ty, 0, col);
                TipDialog.drawColoredString("(" + StateStore.statusAt(cityIndex) + levelSuffix + ")", tx + BasePaint.getStringWidth(StateStore.nameAt(cityIndex)),
                        ty, 0, sel != 0 ? 16383799 : DialogUi.paletteColors[2]);
            } else {
                String txt = StateStore.nameAt(cityIndex);
                int tx = textX + iw;
                int col;
                if (sel != 0) {
                    col = 8321219;
                } else {
                    col = DialogUi.paletteColors[2];
                }
                TipDialog.drawColoredString(txt, tx, textY, 0, col);
                TipDialog.drawColoredString("(" + StateStore.statusAt(cityIndex) + levelSuffix + ")", tx + BasePaint.getStringWidth(StateStore.nameAt(cityIndex)), textY, 0,
                        sel != 0 ? 16383799 : DialogUi.paletteColors[2]);
            }
            rowYOffset = BasePaint.getFontHeight();
        } else if (availW < nameW) {
            String txt = StateStore.nameAt(cityIndex);
            int tx = textX + iw;
            TipDialog.drawColoredString(txt, tx, textY, 0, sel != 0 ? 8321219 : DialogUi.paletteColors[2]);
            TipDialog.drawColoredString("(" + StateStore.statusAt(cityIndex) + levelSuffix + ")", tx + BasePaint.getStringWidth(StateStore.nameAt(cityIndex)), textY, 0,
                    sel != 0 ? 16383799 : DialogUi.paletteColors[2]);
            rowYOffset = BasePaint.getFontHeight();
        } else {
            rowYOffset = 0;
            textY = 0;
        }

        // Labels take the highlight colour when the row is selected. At level 8 the label colour
        // depends on captiveLabelMode instead of on selection.
        int highlight = 3381657;
        int tx = textX + iw;
        if (menuLevel == 10) {
            int infoY = y + (h - BasePaint.getFontHeight() * 3) / 2;
            String label = Localizer.getText(1300, "di_\u5c06\u9886\u5e26\u5175", null) + ":";
            int ty = infoY + rowYOffset;
            TipDialog.drawColoredString(label, tx, ty, 0, sel != 0 ? 3381657 : DialogUi.paletteColors[2]);
            String num = "" + totalGeneral;
            TipDialog.drawColoredString(num, tx + BasePaint.getStringWidth(label), ty, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
            String reserveLabel = Localizer.getText(1800, "di_\u6807\u9898\u9884\u5907\u5175", null) + ": ";
            TipDialog.drawColoredString(reserveLabel, tx, BasePaint.getFontHeight() + ty, 0, sel != 0 ? highlight : DialogUi.paletteColors[2]);
            TipDialog.drawColoredString("" + StateStore.reserveAt(cityIndex), tx + BasePaint.getStringWidth(reserveLabel), ty + BasePaint.getFontHeight(), 0,
                    sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
        } else if (menuLevel == 12) {
            String label = Localizer.getText(945, "di_\u4f24\u5175", null) + ":";
            int ty = textY + rowYOffset;
            TipDialog.drawColoredString(label, tx, ty, 0, sel != 0 ? highlight : DialogUi.paletteColors[2]);
            String num = "" + woundedTotal;
            TipDialog.drawColoredString(num, tx + BasePaint.getStringWidth(label), ty, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
        } else if (menuLevel == 4) {
            if (StateStore.syncTime(StateStore.indexOfRegisteredSession(itemIds[index])) == -1L) {
                TipDialog.drawColoredString(Localizer.getText(1801, "di_\u6807\u9898\u65e0\u4e66\u9662", null), tx, textY + rowYOffset, 0,
                        sel != 0 ? highlight : DialogUi.paletteColors[2]);
            } else if (isOccupied) {
                TipDialog.drawColoredString(Localizer.getText(1827, "re_\u63d0\u793a\u7814\u7a76\u79d1\u6280",
                        new String[][]{{"\u79d1\u6280", StateStore.techName(codeId)}, {"\u65f6\u95f4", TipDialog.formatDuration((long) StateStore.techSecondsLeft(codeId))}}),
                        tx, textY + rowYOffset, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
            } else if (StateStore.state2D(StateStore.indexOfRegisteredSession(itemIds[index]), researchSlot) == 2) {
                TipDialog.drawColoredString(Localizer.getText(1802, "di_\u6807\u9898\u4e66\u9662\u6b63\u5728\u5347\u7ea7\u4e2d", null), tx,
                        textY + rowYOffset, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
            } else {
                String txt = Localizer.getText(1803, "di_\u6807\u9898\u65e0\u7814\u7a76\u961f\u5217", null);
                TipDialog.drawColoredString(txt, tx, textY + rowYOffset, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
            }
        } else if (menuLevel == 6) {
            String label = Localizer.getText(710, "di_\u5c06\u9886", null) + ": ";
            int ty = textY + rowYOffset;
            TipDialog.drawColoredString(label, tx, ty, 0, sel != 0 ? highlight : DialogUi.paletteColors[2]);
            String num = "" + GeneralStore.getValuesByKey(itemIds[index], 0).length;
            TipDialog.drawColoredString(num, tx + BasePaint.getStringWidth(label), ty, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
        } else if (menuLevel == 8) {
            String label = Localizer.getText(1982, "di_\u6807\u9898\u4fd8\u864f", null) + ":";
            int ty = textY + rowYOffset;
            TipDialog.drawColoredString(label, tx, ty, 0, captiveLabelMode != 0 ? DialogUi.paletteColors[2] : highlight);
            TipDialog.drawColoredString("" + GeneralStore.getValuesByKey(itemIds[index], 1).length, tx + BasePaint.getStringWidth(label), ty, 0,
                    sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
        } else if (menuLevel == 0) {
            String label = Localizer.getText(712, "di_\u5efa\u7b51\u961f\u5217", null) + ":";
            int ty = textY + rowYOffset;
            TipDialog.drawColoredString(label, tx, ty, 0, sel != 0 ? highlight : DialogUi.paletteColors[2]);
            String num = usedSlots + "/" + totalSlots;
            TipDialog.drawColoredString(num, tx + BasePaint.getStringWidth(label), ty, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
        } else {
            String label = Localizer.getText(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ":";
            int ty = textY + rowYOffset;
            TipDialog.drawColoredString(label, tx, ty, 0, sel != 0 ? highlight : DialogUi.paletteColors[2]);
            String num = usedSlots + "/" + totalSlots;
            TipDialog.drawColoredString(num, tx + BasePaint.getStringWidth(label), ty, 0, sel != 0 ? DialogUi.paletteColors[0] : DialogUi.paletteColors[2]);
        }
    }

    /**
     * Resets every per-level total and refills itemIds. The totals are summed over all cities,
     * using the fields that belong to the given menu level.
     */
    public static void rebuildLayout(int menuLevel) {
        int textH = BaseRes.getResHeight(0x9A6, 0);
        buildSlotsUsed = 0;
        buildSlotsMax = 0;
        detailCode = 0;
        dialogOpen = 0;
        extraCode = 0;
        dragStep = 0;
        listLeft = 0;
        generalTotal = 0;
        itemIds = StateStore.validKeys();
        int itemCount = itemIds.length;
        goldAmount = 0;
        tableCount = 0;

        for (int i = 0; i < itemCount; i++) {
            int cityIndex = StateStore.indexOfRegisteredSession(itemIds[i]);
            if (menuLevel == 0) {
                buildSlotsUsed += StateStore.busyCount(cityIndex);
                buildSlotsMax += StateStore.effectiveMode(cityIndex);
            } else if (menuLevel == 2) {
                detailCode += StateStore.pendingStepCount(cityIndex);
                dialogOpen += StateStore.limitAt(cityIndex);
            } else if (menuLevel == 4) {
                // These two calls take no city argument, so at level 4 each total equals the
                // global count multiplied by the number of cities.
                extraCode += StateStore.recvCountA();
                dragStep += StateStore.limit();
            } else if (menuLevel != 10 && menuLevel != 12) {
                if (menuLevel == 8) {
                    listLeft += GeneralStore.getValidValues(1).length;
                } else if (menuLevel == 6) {
                    generalTotal += GeneralStore.getValidValues(0).length;
                }
            }
        }

        if (menuLevel == 4) {
            int slotSum = auxCount;
        }
        int buttonW = margin * 2 + 40;
        int buttonH = TipDialog.getItemHeight(8);
        // The button sits in the bottom-right corner of the dialog, 5 px from the right edge and 2
        // px from the bottom edge.
        buttonBounds = new int[]{TipDialog.dialogX + TipDialog.dialogWidth - buttonW - 5, TipDialog.dialogY + TipDialog.dialogHeight - 2 - buttonH, buttonW, buttonH};

        // The old list is removed before it is re-added under the same key, and rows are appended
        // only when addList returns 0.
        ScrollList.removeList(listKey);
        // Rows are three font lines tall, with a minimum of 60 px.
        rowH = BasePaint.getFontHeight() * 3;
        if (rowH < 60) {
            rowH = 60;
        }

        int listX = TipDialog.dialogX + 5;
        int listY = TipDialog.cmdY + textH + 5 + 5;
        int listW = TipDialog.dialogWidth - 15;
        int listH = TipDialog.bottomLimit - 15 - buttonH - textH - 15;
        short[] spec = new short[]{(short)listX, (short)listY, (short)listW, (short)listH};
        if (ScrollList.addList(listKey, spec) == 0) {
            for (int i = 0; i < itemCount; i++) {
                ScrollList.appendItemSize(listKey, rowH);
                int cityIndex = StateStore.indexOfRegisteredSession(itemIds[i]);
                int[] rowFlags = StateStore.resourceCountTable()[cityIndex];
                int[] rowCounts = StateStore.itemCountTable()[cityIndex];
                int rowSum = 0;
                for (int j = 0; j < rowFlags.length; j++) {
                    rowSum += rowFlags[j];
                }
                int countSum = 0;
                for (int j = 0; j < rowCounts.length; j++) {
                    countSum += rowCounts[j];
                }
                // goldAmount and tableCount are summed only while rows are appended. If addList
                // fails they stay at 0.
                goldAmount += countSum;
                tableCount += rowSum;
            }
        }

        // Selection and focus always restart at the first row after a rebuild.
        ScrollList.setSelected(listKey, 0);
        cityIndex = 0;
        focusMode = 0;
    }

    public static void clearCaches() {
        cachedIds = null;
        cachedRects = null;
        cachedFlags = null;
        itemNames = null;
        cachedLevels = null;
    }

    /**
     * With exactly one city, row 0 is opened no matter what is selected. Both branches require
     * itemIds to be filled by rebuildLayout.
     */
    public static void enterBuilding(int menuLevel) {
        if (StateStore.validKeys().length == 1) {
            BuildPanel2.openBuildPanel();
            BuildPanel2.selectCity(itemIds[0]);
            GameFlow.setCurrentScene(12);
            if (actionCode == 16) {
                GeneralPanel.refreshPanel();
            }
        } else {
            BuildPanel2.openBuildPanel();
            GameFlow.setCurrentScene(12);
            BuildPanel2.selectCity(itemIds[lastSelected]);
            if (actionCode == 16) {
                GeneralPanel.refreshPanel();
            }
        }
    }

    public static void setPendingAction(int action) {
        pendingAction = action;
    }

    /**
     * Reply reader: the order byte is read and discarded, then the message text, then the items.
     * The reads must stay in this order to match the stream.
     */
    public static void restoreState(String path) {
        BaseIO.readByte(path);
        String msg = BaseIO.readUTF(path);
        ItemStore.loadItems(path);
        if (active) {
            TipDialog.setVisible(false);
            TipDialog.showScrollingText(msg, 1);
            if (discardFlag == 0) {
                DepotManager.refreshPage();
            }
        } else {
            // With loadPhase 0 the treasure list is refreshed, unless closing is set. Any other
            // phase reloads the garrison and returns to screen 6 or screen 0.
            if (loadPhase == 0) {
                if (!closing) {
                    treasureCount = ScrollList.getSelected("treasureList");
                    refreshTreasureList();
                    layoutTreasureList();
                } else {
                    layoutTreasure();
                }
            } else {
                loadResourceList();
                layoutGarrison();
                if (compactMode) {
                    discardFlag = 6;
                } else {
                    discardFlag = 0;
                }
            }
            TipDialog.setVisible(false);
            TipDialog.showScrollingText(msg, 1);
        }
    }

    /**
     * Flag 0 means the rename succeeded, and only then is the extra name string present in the
     * stream. The warning shows the message either way.
     */
    public static void restoreBaseName(String path) {
        TipDialog.setVisible(false);
        // The flag is also kept in flagState so other code can check the result later.
        byte flag = flagState = BaseIO.readByte(path);
        String msg = BaseIO.readUTF(path);
        if (flag == 0) {
            String name = BaseIO.readUTF(path);
            PlayerData.setRoleName(name);
            StateStore.setName(0, Localizer.getText(1817, "re_\u63d0\u793a\u57fa\u5730\u540d", new String[][]{{"\u57fa\u5730\u540d", name}}));
        }
        TipDialog.showWarning(msg);
    }

    public static void setPendingIndex(int index) {
        pendingIndex = index;
    }

    /**
     * The selected row uses colour 8321219 and the others use the palette; the second line is grey
     * (8421504) when the row is not selected.
     */
    public static void drawTimeRow(int index, int x, int y, int w, int h) {
        int sel = (detailMode == 0 && currentIndex == index) ? 1 : 0;
        int cityIndex = StateStore.indexOfRegisteredSession(itemIds[index]);

        short ico = TipDialog.getIconOrDefault(StateStore.stageValueByCode(0, StateStore.statusAt(cityIndex)), 0);
        int ih = BaseRes.getResHeight(ico, 0);
        int iw = BaseRes.getResWidth(ico, 0);
        int textY = y + (h - ih) / 2;
        BaseRes.drawPng(ico, x, textY, 0);

        String nameTxt = StateStore.nameAt(cityIndex);
        int textX = x + 5 + iw;
        TipDialog.drawColoredString(nameTxt, textX, textY, 0, sel != 0 ? 8321219 : DialogUi.paletteColors[2]);
        TipDialog.drawColoredString(StateStore.supplyAt(cityIndex) + "/" + Localizer.getText(1785, "di_\u6807\u9898\u65f6", null), textX, textY + BasePaint.getFontHeight(), 0,
                sel != 0 ? DialogUi.paletteColors[0] : 8421504);
    }

    /**
     * Nothing is drawn while expelIndex is -1. The row reads parallel arrays from CityPanel2 at
     * index, so those arrays must be at least index+1 long.
     */
    public static void drawCommanderRow(int index, int x, int y, int w, int h) {
        int sel = (hoverState == 0 && expelIndex == index) ? 1 : 0;
        if (expelIndex != -1) {
            short ico = TipDialog.getIconOrDefault(StateStore.stageValueByCode(0, CityPanel2.entryStates[index]), 0);
            int ih = BaseRes.getResHeight(ico, 0);
            int iw = BaseRes.getResWidth(ico, 0);
            int textY = y + (h - ih) / 2;
            BaseRes.drawPng(ico, x, textY, 0);

            String nameTxt = CityPanel2.entryNames[index] + "(" + (int) CityPanel2.entryStates[index] + Localizer.getText(1586, "di_\u7ea7", null) + ")";
            int textX = x + 5 + iw;
            TipDialog.drawColoredString(nameTxt, margin + textX, textY, 0, sel != 0 ? 8321219 : DialogUi.paletteColors[2]);
            TipDialog.drawColoredString(Localizer.getText(1969, "di_\u6807\u9898\u541b\u4e3b", null) + "\uff1a" + CityPanel2.descriptions[index], textX + margin,
                    textY + BasePaint.getFontHeight(), 0, sel != 0 ? 3381657 : DialogUi.paletteColors[2]);
        }
    }
    public static byte stepType;
    public static int step;
    public static int[] seek;
    public static int discardCount2;
    public static boolean expiredFlag;
    public static int selectIndex;
    public static boolean equipMode;

    /**
     * Reads a result code and message, then the item and timed-entry data, before deciding what to
     * show. The reads must happen even on failure so the stream is fully consumed.
     */
    public static void showResult(String streamName) {
        byte code = BaseIO.readByte(streamName);
        String msg = BaseIO.readUTF(streamName);
        ItemStore.loadItems(streamName);
        loadItemData(streamName);
        if (code == 0) {
            TipDialog.setVisible(false);
        } else {
            if (code == 1) {
                msg = Localizer.getText(905, "di_\u63d0\u793a\u9053\u5177\u4e0d\u8db3", null);
            } else if (code == 2) {
                msg = Localizer.getText(1830, "di_\u63d0\u793a\u5f00\u542f\u6761\u4ef6\u4e0d\u8db3", null);
            } else if (code == 4) {
                msg = Localizer.getText(1831, "di_\u63d0\u793a\u5f00\u542f\u5931\u8d25", null);
            } else if (code == 5) {
                msg = Localizer.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", null);
            } else if (code == -1) {
                msg = Localizer.getText(1832, "di_\u63d0\u793a\u6ca1\u6709\u6307\u5b9a\u6548\u679c", null);
            } else if (code == -2) {
                msg = Localizer.getText(1859, "di_\u63d0\u793a\u62e5\u6709\u72b6\u6001", null);
            } else if (code != 6) {
                msg = "";
            }
            TipDialog.showWarning(msg);
        }
    }

    /**
     * Each request builds its bytes in a named output stream, copies them out, and closes the
     * stream before queuing the packet.
     */
    public static void sendRoleRename(String name) {
        BaseIO.openDos("reqRoleRename");
        BaseIO.writeUTF("reqRoleRename", name);
    
        byte[] data = BaseIO.dos2DataArray("reqRoleRename");
        BaseIO.closeDos("reqRoleRename");
        app.net.PacketBuffer.add((short) 4424, data);
    }

    public static void setMode(int mode) {
        equipFlag = mode;
    }

    public static void showMessage(String streamName) {
        String msg = BaseIO.readUTF(streamName);
        ItemStore.loadItems(streamName);
        TipDialog.showing = false;
        discardSelection = 7;
        showDialog(msg, (short) 3293, null, null, (short) 8897, true);
    }

    /**
     * Parses the timed entry table and the marked-title table from the stream, replacing every
     * cached array. The fields must be read in exactly this order: short, byte, UTF, long, then an
     * optional long.
     */
    public static void loadItemData(String streamName) {
        // The time is read once before the loop so that all entries parsed from this stream share
        // the same base time.
        long now = GameFlow.currentTimeMs();
        byte count = BaseIO.readByte(streamName);
        // All five arrays are sized from one count byte, so they stay parallel, and index i refers
        // to the same entry in each.
        cachedIds = new long[count];
        cachedRects = new short[count];
        itemNames = new String[count];
        cachedLevels = new long[count];
        cachedFlags = new byte[count];
        for (int i = 0; i < count; i++) {
            cachedRects[i] = BaseIO.readShort(streamName);
            cachedFlags[i] = BaseIO.readByte(streamName);
            itemNames[i] = BaseIO.readUTF(streamName);
            cachedIds[i] = BaseIO.readLong(streamName);
            // A -1 id marks an empty slot, and the stream then carries no duration long, so the
            // read below must stay inside this check or every later field shifts.
            if (cachedIds[i] != -1) {
                long dur = BaseIO.readLong(streamName);
                // The duration is relative, so it is turned into an absolute deadline against the
                // clock taken once at entry. For example, a duration of 5000 read at now 100000
                // stores 105000.
                cachedLevels[i] = dur + now;
            }
        }

        byte markedCount = BaseIO.readByte(streamName);
        int markedResCount = 0;
        itemMarked = new boolean[markedCount];
        itemTitles = new String[markedCount];
        // The marked labels are matched to the stream entries by position, so entry i of the
        // stream pairs with label i here.
        String[] markedNames = {
            Localizer.getText(245, "di_\u65b0\u624b\u4fdd\u62a4", null),
            Localizer.getText(1816, "di_\u6807\u9898\u738b\u8005\u4e4b\u5e08", null),
            Localizer.getText(1807, "di_\u6807\u9898\u5e08\u5f92\u52a0\u6210", null)
        };
        for (int i = 0; i < markedCount; i++) {
            itemMarked[i] = BaseIO.readBoolean(streamName);
            itemTitles[i] = BaseIO.readUTF(streamName);
        }
        // The marked flags are counted first so that the compacted arrays can be sized exactly
        // before they are filled.
        for (int i = 0; i < itemMarked.length; i++) {
            if (itemMarked[i]) {
                markedResCount = markedResCount + 1;
            }
        }
        markedTitles = new String[markedResCount];
        markedTexts = new String[markedResCount];
        int pos = 0;
        // This keeps only the marked entries, in stream order. For example, flags of true, false,
        // true give two results, taken from positions 0 and 2.
        for (int i = 0; i < itemMarked.length; i++) {
            if (itemMarked[i]) {
                markedTitles[pos] = itemTitles[i];
                markedTexts[pos] = markedNames[i];
                pos++;
            }
        }
    }

    public static void handleActionType() {
        if (actionType == 0) {
            currentPage = 8;
            discardSelection = 10;
            RechargeScreen.verifyLogin();
            DialogUi.busyFlag = true;
        } else if (actionType == 1) {
            currentPage = 8;
            discardSelection = 0;
            openTreasureList();
        } else if (actionType == 2) {
            currentPage = 8;
            closing = true;
            discardSelection = 2;
            // The "treasure" list selection indexes the item id array directly, so it must not be
            // -1 when this branch runs.
            showItemDetail(RecordTable2.getDescription(ItemStore.getItemIds()[ScrollList.getSelected("treasure")]) + RecordTable2.buildText(ItemStore.getItemIds()[ScrollList.getSelected("treasure")]), true);
            DialogUi.busyFlag = true;
        } else if (actionType == 4) {
            int slots2 = ItemStore.getMaxItems();
            // Expansion is refused once the current count reaches the maximum slots, so no dialog
            // opens in that case.
            if (slots2 >= ItemStore.getMaxSlots()) {
                TipDialog.showWarning(Localizer.getText(1851, "di_\u63d0\u793a\u80cc\u5305\u5df2\u4e0a\u9650", null));
            } else {
                currentPage = 8;
                discardSelection = 5;
                String msg = Localizer.getText(1852, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9", null);
                // The expansion text depends on the current capacity: below 300, from 300 up to
                // 399, and 400 or more each get their own text.
                if (slots2 >= 300 && slots2 < 400) {
                    msg = Localizer.getText(3063, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9_VIP1", null);
                } else if (slots2 >= 400) {
                    msg = Localizer.getText(3064, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9_VIP2", null);
                }
                showDialog(msg, (short) 2887, null, null, (short) 8848, false);
                DialogUi.busyFlag = true;
            }
        } else if (actionType == 3) {
            GameFlow.setCurrentScene(28);
            MallPanel.open();
        }
    }

    /**
     * The item type is remembered in loadPhase before sending, so a later reply can be tied to
     * this request.
     */
    public static void sendUseItem(int itemType, long itemId, int count, long extra) {
        loadPhase = itemType;
        BaseIO.openDos("reqUseItem");
        BaseIO.writeByte("reqUseItem", (byte) itemType);
        BaseIO.writeLong("reqUseItem", itemId);
        BaseIO.writeInt("reqUseItem", count);
        BaseIO.writeLong("reqUseItem", extra);
    
        byte[] data = BaseIO.dos2DataArray("reqUseItem");
        BaseIO.closeDos("reqUseItem");
        app.net.PacketBuffer.add((short) 4355, data);
    }

    public static void loadAndReset(String streamName) {
        loadItemData(streamName);
        refreshRoleStatus();
        refreshFlag = false;
    }

    public static void showItemDetail(String text, boolean hasExtra) {
        detailShown = hasExtra;
        hasExtraOption = false;
        int itemHeight = margin * 2 + 40;
        int canvasH = margin * 2 + 40;
        int buttonY = TipDialog.dialogY + BaseRes.getResHeight(2933, 0) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2 + (TipDialog.dialogHeight * 3) / 4 - TipDialog.getItemHeight(9) - BaseRes.getResHeight(2933, 0) - 3;
        int textT = TipDialog.dialogY + 10 + BaseRes.getResHeight(2933, 0) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2;
        int itemH = TipDialog.getItemHeight(8);
        titleText = text;
        listRect = new int[] {TipDialog.dialogX + TipDialog.dialogWidth - canvasH - 5, buttonY - 3, itemHeight, itemH};
        option2Rect = new int[] {((TipDialog.dialogX + itemHeight + TipDialog.dialogX + TipDialog.dialogWidth - canvasH) - canvasH) / 2, buttonY - 3, itemHeight, itemH};
        int selectedIndex = ScrollList.getSelected("treasure");
        // A negative selection, meaning no list selection, falls back to the first entry.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        // The item id is taken from ItemStore when closing is set and from treasureIds otherwise.
        // So the selected index must be valid for whichever array is active.
        int treasureId = closing ? ((int) ItemStore.getItemIds()[selectedIndex]) : ((int) treasureIds[selectedIndex]);
        if (RecordTable2.getRarity(treasureId) == 1) {
            hasExtraOption = true;
            treasureRect = new int[] {TipDialog.dialogX + 5, buttonY - 3, itemHeight, itemH};
        }
        // The extra list state is enabled only when the item has rarity 1 and use is allowed.
        if (hasExtraOption && canUseFlag) {
            listState = 1;
        } else {
            listState = 0;
        }
        // The old scroll entry is removed before it is re-added, so the new rectangle and range
        // replace the previous layout.
        VerticalScrollCache.removeEntry(currentKey);
        short[] infoRect = {(short) (TipDialog.dialogX + 5), (short) textT, (short) (BaseUtil.getScreenW() - 10 - (TipDialog.dialogX * 2) - 10), (short) (((buttonY - TipDialog.dialogY) - 10) - itemH - 5)};
        VerticalScrollCache.addEntry(currentKey, infoRect);
        int textH = TipDialog.measureWrappedHeight("\n" + titleText, (BaseUtil.getScreenW() - 10) - (TipDialog.dialogX * 2) + 5);
        // 35 px of padding is added to the measured text height so the last line can scroll fully
        // into view.
        VerticalScrollCache.setRange(currentKey, infoRect[2], textH + 35);
    }

    public static void setTipLayout(String text) {
        int itemHeight = margin * 2 + 40;
        int itemH = TipDialog.getItemHeight(8);
        titleText = text;
        descRect = new int[] {TipDialog.dialogX + TipDialog.dialogWidth - itemHeight - 5, TipDialog.dialogY + BaseRes.getResHeight(2933, 0) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2 + (TipDialog.dialogHeight * 3) / 4 - TipDialog.getItemHeight(9) - BaseRes.getResHeight(2933, 0) - 6, itemHeight, itemH};
        sideRectB = new int[] {(TipDialog.dialogX + 10) - 5, TipDialog.dialogY + BaseRes.getResHeight(2933, 0) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2 + (TipDialog.dialogHeight * 3) / 4 - TipDialog.getItemHeight(9) - BaseRes.getResHeight(2933, 0) - 6, itemHeight * 2, itemH};
        modeIndex = 1;
        DialogUi.busyFlag = true;
        finished = false;
    }

    public static void checkRoleStatus() {
        int selected = ScrollList.getSelected("roleStatusList");
        roleIndex2 = selected;
        setDefaultTab();
        popupState = 0;
        // The role list shows the other roles first and the cached entries last. An index below
        // that boundary opens popup 3, and the rest map into cachedIds.
        if (selected < roleCount - cachedIds.length) {
            openStatusMenu(3);
        } else {
            // For example, roleCount 10 with 4 cached entries means selection 7 maps to cached
            // index 1.
            int idx = selected - (roleCount - cachedIds.length);
            if (cachedIds[idx] > 0) {
                if (cachedIds[idx] == 21) {
                    openStatusMenu(1);
                } else {
                    openStatusMenu(1);
                }
            } else {
                openStatusMenu(0);
            }
        }
    }

    /**
     * Lays out up to three action buttons plus cancel along the bottom of the dialog.
     */
    public static void layoutRowButtons(String text) {
        int width = margin * 2 + 40;
        int height = margin * 2 + 40;
        int itemH = TipDialog.getItemHeight(8);
        titleText = text;
        // gap spreads four button widths across the dialog, and gap5 spreads three. The compact
        // layout uses gap5 for its second button.
        int gap = (TipDialog.dialogWidth - 10 - (width * 4)) / 3;
        int gap5 = (TipDialog.dialogWidth - 10 - (width * 3)) / 2;
        int y = (((TipDialog.dialogY + BaseRes.getResHeight(2933, 0)) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2) + ((TipDialog.dialogHeight * 3) / 4) - TipDialog.getItemHeight(9)) - BaseRes.getResHeight(2933, 0) - 3;
        int buttonY = y - 3;
        cancelRect3 = new int[] {TipDialog.dialogX + TipDialog.dialogWidth - height - 5, buttonY, height, itemH};
        if (equipMode) {
            // Base generals get three buttons. Entries past the base ids get two, and btnRectC is
            // zeroed so it has no hit area.
            if (ScrollList.getSelected(selectedKey) < GeneralTable.getBaseIds().length) {
                buttonsCompact = false;
                btnRectA = new int[] {TipDialog.dialogX + 5, buttonY, height, itemH};
                btnRectB = new int[] {TipDialog.dialogX + 5 + width + gap, buttonY, height, itemH};
                btnRectC = new int[] {TipDialog.dialogX + 5 + (width * 2) + (gap * 2), buttonY, height, itemH};
            } else {
                buttonsCompact = true;
                btnRectA = new int[] {TipDialog.dialogX + 5, buttonY, height, itemH};
                btnRectB = new int[] {TipDialog.dialogX + 5 + width + gap5, buttonY, height, itemH};
                btnRectC = new int[] {0, 0, 0, 0};
            }
        } else if (cursorIndex < equipIds.length) {
            buttonsCompact = false;
            btnRectA = new int[] {TipDialog.dialogX + 5, buttonY, height, itemH};
            btnRectB = new int[] {TipDialog.dialogX + 5 + width + gap, buttonY, height, itemH};
            btnRectC = new int[] {TipDialog.dialogX + 5 + (width * 2) + (gap * 2), buttonY, height, itemH};
        } else {
            buttonsCompact = true;
            btnRectA = new int[] {TipDialog.dialogX + 5, buttonY, height, itemH};
            btnRectB = new int[] {TipDialog.dialogX + 5 + width + gap5, buttonY, height, itemH};
            btnRectC = new int[] {0, 0, 0, 0};
        }
        modeIndex = 0;
    }

    /**
     * The arguments are kept in the discard fields so a later confirmation can resend them. Type 0
     * describes an item with its count, and any other type describes equipment.
     */
    public static void showDiscardTip(int type, long itemId, int count, long param) {
        discardCount = type;
        discardId = itemId;
        discardCount2 = count;
        discardExtra = param;
        // The confirmation resends discardType and discardCount.
        discardType = type;
        discardCount = count;
        if (type == 0) {
            TipDialog.showTipText(Localizer.getText(1824, "re_\u63d0\u793a\u4e22\u5f03\u9053\u5177", new String[][] {{"\u6570\u91cf", count + ""}, {"\u9053\u5177", RecordTable2.getName((int) itemId)}}), 0);
        } else {
            TipDialog.showTipText(Localizer.getText(1825, "re_\u63d0\u793a\u4e22\u5f03\u88c5\u5907", new String[][] {{"\u88c5\u5907", GeneralTable.getDescription(itemId)}}), 0);
        }
    }

    public static void setUseState(byte state1, int step1) {
        useState = state1;
        useSubState = step1;
    }

    public static void handleStepType() {
        if (stepType == 0) {
            currentPage = 10;
            discardFlag = 12;
            setMode(0);
            updateSub();
            DialogUi.busyFlag = true;
        } else if (stepType == 1) {
            currentPage = 10;
            discardFlag = 0;
            setMode(0);
            updateSub();
            DialogUi.busyFlag = true;
        } else if (stepType == 2) {
            currentPage = 10;
            discardFlag = 3;
            equipMode = true;
            long generalId;
            // List indices past the base ids continue into the active ids. For example, with 5
            // base ids, selection 7 is active id 2.
            if (ScrollList.getSelected(selectedKey) < GeneralTable.getBaseIds().length) {
                generalId = GeneralTable.getBaseIds()[ScrollList.getSelected(selectedKey)];
            } else {
                int idx = ScrollList.getSelected(selectedKey) - GeneralTable.getBaseIds().length;
                generalId = GeneralTable.getActiveIds()[idx];
            }
            // The star string starts with one star and adds one for each scale step, so scale
            // index 2 gives three stars.
            String stars = "\u2605";
            for (int i = 0; i < GeneralTable.getScaleIndex(generalId); i++) {
                stars = stars + "\u2605";
            }
            String desc = Localizer.getText(1823, "re_\u63d0\u793a\u88c5\u5907\u8bf4\u660e", new String[][] {{"\u6570\u91cf", GeneralTable.getBaseCost(generalId) + ""}, {"\u6548\u679c", GeneralTable.getFormattedValue(generalId) + ""}, {"\u57fa\u7840", GeneralTable.getCodeOf(generalId) + ""}, {"\u5f3a\u5316", GeneralTable.getLevelValue(generalId) + ""}, {"\u661f\u503c", stars}, {"\u54c1\u8d28\u540d", GeneralTable.getQualityName(generalId)}});
            int pos = GeneralStore.getExp(0, GeneralTable.getGroupId(generalId));
            // Only active, non-base entries get the extra line naming their assigned general.
            if (ScrollList.getSelected(selectedKey) >= GeneralTable.getBaseIds().length) {
                desc = desc + "\n" + Localizer.getText(1814, "di_\u6807\u9898\u88c5\u5907\u5c06\u9886", null) + GeneralStore.getLabel(0, pos);
            }
            layoutRowButtons(desc);
            DialogUi.busyFlag = true;
        } else if (stepType == 3) {
            int slots3 = ItemStore.getMaxItems();
            if (slots3 >= ItemStore.getMaxSlots()) {
                TipDialog.showWarning(Localizer.getText(1851, "di_\u63d0\u793a\u80cc\u5305\u5df2\u4e0a\u9650", null));
            } else {
                currentPage = 8;
                discardSelection = 5;
                String msg2 = Localizer.getText(1852, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9", null);
                if (slots3 >= 300 && slots3 < 400) {
                    msg2 = Localizer.getText(3063, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9_VIP1", null);
                } else if (slots3 >= 400) {
                    msg2 = Localizer.getText(3064, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9_VIP2", null);
                }
                showDialog(msg2, (short) 2887, null, null, (short) 8848, false);
            }
            // Unlike actionType 4, busyFlag is set here even when the full-capacity warning is
            // shown.
            DialogUi.busyFlag = true;
        } else if (stepType == 4) {
            currentPage = 10;
            discardFlag = 0;
            setMode(1);
            updateSub();
            DialogUi.busyFlag = true;
            // When using in state 2 at sub-step 0, the garrison tab is pre-selected from the flag
            // value of the general at scrollPos.
            if (useState == 2 && useSubState == 0) {
                long generalId2;
                if (scrollPos < GeneralTable.getBaseIds().length) {
                    generalId2 = GeneralTable.getBaseIds()[scrollPos];
                } else {
                    int idx = scrollPos - GeneralTable.getBaseIds().length;
                    generalId2 = GeneralTable.getActiveIds()[idx];
                }
                int config = GeneralTable.getFlagValue(generalId2);
                TagPanels.selectItem(garrisonKey, config);
            }
        }
    }

    public static void setSelectIndex(int selectIndex2) {
        selectIndex = selectIndex2;
    }

    public static void setMenuSub(byte subType) {
        discardFlag = subType;
    }

    public static void drawFrame(short res) {
        TipDialog.drawLabeledItem(TipDialog.dialogX, TipDialog.dialogY + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2, 9, TipDialog.dialogWidth, res, false);
        TipDialog.drawFramedBox(4, TipDialog.dialogX, TipDialog.dialogY + TipDialog.getItemHeight(9) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2, TipDialog.dialogWidth, ((TipDialog.dialogHeight * 3) / 4) - TipDialog.getItemHeight(9));
    }

    public static void drawFrame(String text) {
        TipDialog.drawLabeledItem(TipDialog.dialogX, TipDialog.dialogY + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2, 9, TipDialog.dialogWidth, text, false);
        TipDialog.drawFramedBox(4, TipDialog.dialogX, TipDialog.dialogY + TipDialog.getItemHeight(9) + (TipDialog.dialogHeight / 4 + TipDialog.getItemHeight(9)) / 2, TipDialog.dialogWidth, ((TipDialog.dialogHeight * 3) / 4) - TipDialog.getItemHeight(9));
    }

    /**
     * Stores the dialog text and the button rectangles anchored to the bottom edge of the frame.
     * With expired set, the left button uses the wider width from item 41.
     */
    /** Same as showDialog. */
    public static void openConfirmDialog(String title, short iconId, String okText, String cancelText, short delay, boolean expired) {
        showDialog(title, iconId, okText, cancelText, delay, expired);
    }

    /** Answer of the dialog opened by showDialog: 0 left button, 1 right button, -1 undecided. */
    public static int pollConfirmDialog() {
        return pollEquipChoice();
    }

    public static void showDialog(String title, short iconId, String okText, String cancelText, short delay, boolean expired) {
        int pad = TipDialog.getItemWidth(40);
        int extra = TipDialog.getItemWidth(41);
        int padH = TipDialog.getItemHeight(40);
        short[] bounds = DialogUi.frameBounds;
        // The button row sits 15 px plus one button height above the bottom of the frame.
        int y = (bounds[1] + bounds[3]) - 15 - padH;
        dialogTitle = title;
        dialogOkText = okText;
        dialogIconId = iconId;
        dialogDelay = delay;
        dialogCancelText = cancelText;
        dialogRect = new int[] {(bounds[0] + bounds[2]) - pad, y, pad, padH};
        seek = new int[] {bounds[0], y, expired ? extra : pad, padH};
        // pollEquipChoice reads the left button as detailRect.
        detailRect = seek;
        dialogActive = 1;
        dialogRight = expired;
    }

    /**
     * Returns the milliseconds left for the entry whose short key equals id. It returns 0 when no
     * live entry matches or when time has run out.
     */
    public static long getRemainTime(long id) {
        for (int i = 0; i < cachedRects.length; i++) {
            // The match is on cachedRects, which holds the short key read first for each entry,
            // and entries with id -1 are skipped.
            if (id == cachedRects[i] && cachedIds[i] != -1) {
                long left = cachedLevels[i] - GameFlow.currentTimeMs();
                // An expired entry is cleared on first lookup, and pendingReset is raised so the
                // status list is rebuilt once. Later lookups then skip it, because its id is -1.
                if (left < 0) {
                    cachedIds[i] = -1;
                    cachedLevels[i] = 0;
                    pendingReset = true;
                    return 0;
                }
                return left;
            }
        }
        return 0;
    }

    public static void sendRoleStatusSet(int roleId, int statusId, int flag) {
        BaseIO.openDos("reqRoleStatusSet");
        // roleId is widened and written as a long. statusId and flag are truncated to a short and
        // a byte.
        BaseIO.writeLong("reqRoleStatusSet", roleId);
        BaseIO.writeShort("reqRoleStatusSet", (short) statusId);
        BaseIO.writeByte("reqRoleStatusSet", (byte) flag);
    
        byte[] data = BaseIO.dos2DataArray("reqRoleStatusSet");
        BaseIO.closeDos("reqRoleStatusSet");
        app.net.PacketBuffer.add((short) 4418, data);
    }

    public static void sendItemRequest(int itemId, short period) {
        BaseIO.openDos("reqUseItem");
        BaseIO.writeShort("reqUseItem", (short) itemId);
        // The period field is written only for channel codes of 1430000 or higher, so the packet
        // layout depends on the channel.
        if (AppConfig.getChannelCode() >= 1430000) {
            BaseIO.writeShort("reqUseItem", period);
        }
    
        byte[] data = BaseIO.dos2DataArray("reqUseItem");
        BaseIO.closeDos("reqUseItem");
        app.net.PacketBuffer.add((short) 4420, data);
    }

    // members CityPanel's own state machine uses (citypanel-2); each names the state it serves
    // State 70 (drawn by returnToTaxList with the "taxlistreturn" group): the tax list handler.
    public static int handleSideMenu() {
        return updateTaxList();
    }

    // Entering state 23: handleCityMenu answers buttons 7, 8 and 2, which drawMemberButtons offers.
    public static void drawTrendButtons() {
        drawMemberButtons();
    }

    // Entering state 53: handleDialogCommand answers buttons 9, 7 and 2, which drawTitleButtons offers.
    public static void onLeaveExpel() {
        drawTitleButtons();
    }

    // State 80 is the rename form that handleRenameInput polls.
    public static void drawInfoPanel2() {
        drawNameInput();
    }

    // Treasure state 1 draws the "treasurepop" menu, which handleTreasurePopup runs.
    public static int handleTreasureDetail() {
        return handleTreasurePopup();
    }

    // Treasure state 2 shows the text laid out by showItemDetail, which handleTreasureMenu polls.
    public static int handleTreasureMessage() {
        return handleTreasureMenu();
    }

    // Removes what layoutTreasureList added.
    public static void closeTreasurePanel() {
        TagPanels.removeTag("treasureList");
        ScrollList.removeList("treasureList");
        MenuBuffer.removeMenu("treasureList", false);
    }

    // The bag rows are the treasure list rebuilt from ItemStore.
    public static void refreshBag() {
        refreshTreasureList();
    }

    // State 29: the two-option dialog whose option 1 opens the notice in state 31 (which comes
    // back to 29) is run by drawPopupOptions.
    public static int updateOptionSelection() {
        return drawPopupOptions();
    }

    // Page 4 is polled by pollSkillState on actionCode; dispatchActionCode draws the same codes.
    public static void drawSubPanel() {
        dispatchActionCode();
    }

    // initCityDetail selects the record first ("The record must be selected before
    // refreshCityDetail reads it"): the detail works on the selected city.
    public static void refreshCityDetail() {
        cityId = RecordStore.selectedId;
        cityName = RecordStore.getName(cityId);
    }

    // discardFlag 10 is set right before showDiscardTip; updateDiscard answers that tip.
    public static int handleItemDiscard() {
        return updateDiscard();
    }

    // drawExtraPanel (the text showItemDetail lays out) heads its dialog with drawFrame's label
    // and box, the same geometry as showItemDetail's rects.
    public static void drawPanelHeader(short res) {
        drawFrame(res);
    }
    // end of members CityPanel's own state machine uses

    // members PlayerData uses
    // PlayerData.resetAll (logout) drops the panel's cached ui data
    public static void clearUi() {
        clearCaches();
    }
    // end of members PlayerData uses

    // members CityPanel's own code and TopListScreen use (city, shift 2)
    // State 40 (drawGrowth's talent page, entered from updateConfirm through initGrowth): the
    // return button (buttonBounds, growthFocus 1) leaves as updateConfirm's cancel does; the
    // upgrade button (cancelBtnRect, growthFocus 0, drawn only while no upgrade runs) asks for
    // the upgrade of the city's talent.
    public static void handleOfficerMenu() {
        if (DialogUi.checkNewsReturn() == 0) {
            leaveGrowth();
            return;
        }
        boolean accepted = false;
        int result = TipDialog.update();
        if (result == 0) {
            if (BaseInput.isPointerAction(1, buttonBounds[0], buttonBounds[1], buttonBounds[2], buttonBounds[3])) {
                growthFocus = 1;
                TipDialog.beginPress(buttonBounds[0], buttonBounds[1], buttonBounds[2], buttonBounds[3]);
            } else if (!hasTaxItems && BaseInput.isPointerAction(1, cancelBtnRect[0], cancelBtnRect[1], cancelBtnRect[2], cancelBtnRect[3])) {
                growthFocus = 0;
                TipDialog.beginPress(cancelBtnRect[0], cancelBtnRect[1], cancelBtnRect[2], cancelBtnRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                growthFocus = 1;
                TipDialog.markPress();
            } else if (!hasTaxItems && (BaseInput.isSingleKeyPressed(1) || BaseInput.isSingleKeyPressed(2))) {
                growthFocus = growthFocus == 1 ? 0 : 1;
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(65536)) {
                accepted = true;
            }
        }
        if (accepted || result == 2) {
            BaseInput.clearState();
            if (growthFocus == 0 && !hasTaxItems) {
                ActionSender.sendTalentUpgrade(cityId, cityName);
            } else {
                leaveGrowth();
            }
        }
    }

    // After command 98 the growth page returns to the previous screen, otherwise to state 20.
    static void leaveGrowth() {
        if (ActionSender.requestType == 98) {
            ActionSender.screen = ActionSender.previousScreen;
        } else {
            state = 20;
        }
    }

    // updateConfirm hands the city to ActionSender.openCity right before; the page shows that city.
    public static void initGrowth() {
        cityId = ActionSender.targetCityId;
        cityName = ActionSender.targetCityName;
        int buttonW = TipDialog.getButtonWidth(40);
        int buttonH = TipDialog.getButtonHeight(40);
        short[] dialog = DialogUi.dialogRect;
        buttonBounds = new int[]{dialog[0] + dialog[2] - buttonW, DialogUi.buttonY, buttonW, buttonH};
        cancelBtnRect = new int[]{dialog[0], DialogUi.buttonY, buttonW, buttonH};
        growthFocus = 1;
    }

    // The ActionSender id is a long; initItemList takes the mode as an int.
    public static void initItemList(long arg) {
        initItemList((int) arg);
    }

    // Role tab 2 on entry: the status data is asked for once, then the status list is built.
    public static void ensureLoaded() {
        enterForm();
    }

    // The role status list (roleStatusList) is built from cachedIds.
    public static void openView() {
        refreshRoleStatus();
    }

    // The status data that loadAndReset reads comes in answer to the info panel request.
    public static void loadCachedIds() {
        sendOpenInfoPanel();
    }

    // Info row 8: the resource points (initRecordList loads their ids and list rows), run in
    // handleTreasureState's state 2 by ResourcePanel.
    public static void openTreasureState() {
        initRecordList();
        resourceFocus = 0;
        state = 2;
    }

    // closePanel leaves no city selected for the panel (RecordStore.selectedId -1).
    public static void clearSelection() {
        RecordStore.select(-1L);
    }

    // updateTreasure's reload: the same as drawTreasure's on a refreshed item store.
    public static void loadTreasure(int action) {
        setPendingAction(action);
        layoutTreasure();
    }

    // Fire on updateTreasure's focus: the focus values are drawTreasure's actionType values
    // (0 recharge, 1 treasure list, 3 mall, 4 bag expansion) and 2 the list row (its detail),
    // which handleActionType runs.
    public static void useTreasure() {
        actionType = treasureFocus;
        handleActionType();
    }

    // updateDiscard's confirmed discard: the drop goes out as DepotManager's does, through sendUseItem.
    public static void sendDiscard(int type, long id, int count, long extra) {
        sendUseItem(type, id, count, extra);
    }

    // initTaxLayout's list: the menu layoutHelpButtons lays out under buttonGroup (drawn by
    // returnToTaxList), which updateTaxList runs under taxListName.
    public static void initTaxList() {
        layoutHelpButtons();
        taxListName = buttonGroup;
    }

    // State 29 (run by drawPopupOptions): the city's text with the return button (listRect),
    // the same dialog drawInfo draws.
    public static void drawStatus() {
        drawInfo();
    }

    // Row of the garrison list (BuildPanel2.garrisonIds): its commander, as drawCommanderRow heads its rows.
    public static void drawRoleItem(int index, int x, int y, int w, int h) {
        boolean sel = cityIndex == index && tabIndex == 1;
        String name = index < BuildPanel2.commanderNames.length ? BuildPanel2.commanderNames[index] : "";
        TipDialog.drawColoredString(Localizer.getText(1969, "di_\u6807\u9898\u541b\u4e3b", null) + "\uff1a" + name,
                x + margin, y + (h - BasePaint.getFontHeight()) / 2, 0, sel ? 8321219 : DialogUi.paletteColors[2]);
    }

    // Row of the resource list that drawResources draws: drawResourceEntry.
    public static void drawResourceAt(int index, int x, int y, int w, int h) {
        drawResourceEntry(index, x, y, w, h);
    }

    // handleStepType's page 10 with discardFlag 0 or 1: the list that pollEquipAction runs is
    // filled for the mode setMode chose.
    public static void updateSub() {
        loadResourceList();
    }

    // Role tab 4 (the list drawItemPanel draws under selectedKey): as pollRoleStatus, 0 puts
    // focus on the content, 2 on the close button; a picked row runs handleStepType.
    public static int handleInput() {
        int action = ScrollList.processInput(selectedKey, 3);
        if (ScrollList.getItemCount(selectedKey) <= 0 && subState == 0) {
            return 0;
        }
        scrollPos = ScrollList.getSelected(selectedKey);
        if (action >= 10000) {
            handleStepType();
        } else if (action <= -100) {
            subState = 0;
            BaseInput.clearState();
        } else if (action == ScrollList.getItemCount(selectedKey) && subState == 0) {
            return 2;
        }
        return -1;
    }

    // Bag expansion (updateTreasurePanel's state 5, once VIP level and gold allow it).
    public static void requestBagExpand() {
        PacketBuffer.add(ActionSender.BAG_EXPAND, new byte[0]);
    }

    // TopListScreen's screen state 7: the player's own role page (scene 75, RolePanel opened by
    // setPage(0) and open()).
    public static int updateRoleInfo() {
        return RolePanel.updateRoleState();
    }

    public static void drawRoleInfo() {
        RolePanel.drawPanel();
    }
    // end of members CityPanel's own code and TopListScreen use

    // values the first commit declares blank: the plainest working form (see README)
    static {
        // nothing reads these
        layoutTable = new short[0][];
        rectTable = new short[0][];
    }
}
