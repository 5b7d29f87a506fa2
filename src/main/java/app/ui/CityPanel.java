package app.ui;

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
   public static boolean useState;
   public static short[] backBtnRect;
   public static int pageSize;
   public static long[] entryKeys;
   public static byte discardSelection;
   public static boolean discardFlag;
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
   public static int pageTotal;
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
   public static long[] cachedFlags;
   public static int[] btnRectC;
   public static byte sortMode;
   public static boolean[] checkedFlags;
   public static String pendingName;
   public static short[] cancelRect2;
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
   public static short[] cancelRect3;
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
   public static boolean discardExtra;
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
      bottomMargin = UiHelper.getLineHeight(8);
      fontHeight = BasePaint.getFontHeight();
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
      discardExtra = false;
      pageLayouts = new short[][]{};
      keyPrefix = "equiementLabeList";
      pendingReset = false;
      flagState = -1;
   }

   public static void drawCityPanel() {
      DialogUi.beginFrame();
      UiHelper.drawFrame(1, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
      UiHelper.drawFrame(6, innerRect[0], panelRect[1] + 8, innerRect[2], infoBounds[1] - panelRect[1] - 10);
      UiHelper.drawFrame(6, innerRect[0], innerRect[1] + innerRect[3] - 3, innerRect[2], bottomMargin + 9);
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
         UiHelper.drawText(Localizer.getText(1777, "", null) + ": " + (ItemStore.getItemIds().length + GeneralTable.getCount()) + "/" + ItemStore.getMaxItems(), innerRect[0] + 2, panelRect[1] + 10, 8321219, 0, 0);
      } else if (roleIndex == 4) {
         UiHelper.drawText(Localizer.getText(1777, "", null) + ": " + (ItemStore.getItemIds().length + GeneralTable.getCount()) + "/" + ItemStore.getMaxItems(), innerRect[0] + 2, panelRect[1] + 10, 8321219, 0, 0);
      } else if (roleIndex == 2) {
         UiHelper.drawText(Localizer.getText(1778, "", null) + ": " + roleWithBonus + "/" + roleCount, innerRect[0] + 2, panelRect[1] + 10, 8321219, 0, 0);
      } else {
         int rankIndex;
         if (ServerState.guildData != null) {
            rankIndex = (int)ServerState.guildRank(ServerState.guildId);
         } else {
            rankIndex = 0;
         }

         UiHelper.drawLabel(roleName, innerRect[0] + 2, panelRect[1] + 10, 0, 8321219);
         String noGuildText = Localizer.getText(2043, "", null);
         if (ServerState.guildInfo != null && !ServerState.guildName.equals(noGuildText) && !ServerState.guildName.equals("")) {
            guildTag = "<" + ServerState.guildName + ">";
         }

         UiHelper.drawLabel(guildTag, innerRect[0] + 2 + BasePaint.getStringWidth(roleName), panelRect[1] + 10, 0, ServerState.guildColors[rankIndex <= 0 ? 0 : rankIndex - 1]);
         UiHelper.drawLabel("(" + levelStr + Localizer.getText(1586, "", null) + ")", innerRect[0] + 2 + BasePaint.getStringWidth(roleName + guildTag), panelRect[1] + 10, 0, 8321219);
      }

      UiHelper.drawButton(buttonBounds2[0], buttonBounds2[1], 8, margin * 2 + 40, 2547, subState == 1);
   }

   public static void openTreasureList() {
      if (discardSelection == 0) {
         DialogUi.refreshPending = true;
         layoutTreasureList();
      }

   }

   public static void dispatchAction() {
      if (state == 2) {
         ArmyController.goBack();
      } else if (state == 3) {
         UiHelper.closePopup();
      } else if (state == 5) {
         ArmyController.goBack();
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
      TagPanels.addTag("treasureList", new short[]{(short)UiHelper.popupX, (short)UiHelper.popupY, (short)UiHelper.popupWidth, (short)UiHelper.popupHeight});

      for(int j = 0; j < 6; ++j) {
         TagPanels.addItem("treasureList", tabRect[j], null);
      }

      CommandBuffer.clear();
      MenuBuffer.removeMenu("treasureList", false);
      CommandBuffer.add(labels[4], 8, 2574, 2574, "", buttonWidth);
      CommandBuffer.add(labels[3], 8, 2547, 2547, "", buttonWidth);
      int res = MenuBuffer.addGroup("treasureList");
      if (res == 0) {
         int bg = UiHelper.popupX + 5;
         int buttonY = UiHelper.popupY + UiHelper.popupHeight - 5 - bottomMargin;
         int gap = (UiHelper.popupWidth - 10 - buttonWidth * 4) / 3;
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
      if (UiHelper.popupShown) {
         UiHelper.closePopup();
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
      if (phase == 0) {
         drawStatePopup();
      } else if (phase == 1) {
         BattleCtrl.closeMenu();
      } else if (phase == 111) {
         BattleCtrl.closeMenu();
      } else if (phase == 112) {
         UiHelper.closePopup();
      } else if (phase == 113) {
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
      UiHelper.drawFrame(4, MenuBuffer.getRects("statepop")[0] - 10, MenuBuffer.getRects("statepop")[1] - 10, MenuBuffer.getRects("statepop")[2] + 20, MenuBuffer.getRects("statepop")[3] + 20);
      MenuBuffer.drawMenu("statepop", true, false);
   }

   public static boolean isActive() {
      return active;
   }
}
