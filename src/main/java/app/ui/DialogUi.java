package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.data.Localizer;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.net.PacketBuffer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.TagPanels;
import app.store.VerticalScrollCache;
import app.ui2.ArenaManager;
import app.ui2.RolePanel;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class DialogUi {
  public static String dialogText = null;
  public static byte illuStage = 0;
  public static short dialogIcon;
  public static String dialogFile = null;
  public static String[] optionTexts;
  public static String[] optionHints;
  public static short[] optionPositions;
  public static byte mode = 0;
  public static short[] layoutCache = null;
  public static int contentY;
  public static int footerY;
  public static int bodyY;
  public static int topY;
  public static int rowHeight;
  public static int cornerRadius;
  public static int padding;
  public static short[] dialogRect = null;
  public static int buttonY;
  public static int[] iconRect;
  public static long lastTime;
  public static String[] responseTexts = null;
  public static byte requestIndex;
  public static int designDialogWidth = 360;
  public static int designDialogHeight = 240;
  public static int dialogLeft;
  public static int dialogTop;
  public static int screenWidth = BaseUtil.getScreenW();
  public static int screenHeight = BaseUtil.getScreenH();
  /**
   * For example, a 240-wide screen gives a scale of 240 * 5 / 240 = 5.
   */
  public static int scale = screenWidth * 5 / 240;
  public static int fontHeight;
  public static int margin;
  public static short dialogWidth;
  public static short dialogHeight;
  public static int panelX;
  public static int panelY;
  public static int bannerX;
  public static int bannerY;
  public static int bannerHeight;
  public static int[][] colorTable;
  public static int[] paletteColors;
  public static boolean busyFlag;
  public static boolean hiddenFlag;
  public static int flagBits;
  public static boolean bufferedFlag;
  public static boolean bufferDirty;
  public static boolean autoFlag;
  public static String combakName;
  public static boolean lockFlag;
  public static boolean visibleFlag;
  public static int smallFontSize;
  public static int largeFontSize;
  public static int[] textResIds;
  public static int[] textResIdsAlt;
  public static int[] altResIds;
  public static boolean enabledFlag;
  public static byte pendingState;
  public static byte layoutMode;
  public static int designWidth;
  public static int designHeight;
  public static int frameTick;
  public static boolean pauseFlag;

  public static int getDesignWidth() {
    return designWidth;
  }

  public static int getDesignHeight() {
    return designHeight;
  }

  static {
    fontHeight = BasePaint.getFontHeight();
    busyFlag = false;
    margin = TipDialog.getItemHeight(8);
    dialogWidth = (short) (TipDialog.dialogWidth - 10);
    dialogHeight = (short) (TipDialog.bottomLimit - 15 - margin);
    panelX = 40 + 2 * scale;
    panelY = 60 + 2 * scale;
    bannerX = 40 + 2 * scale;
    bannerY = 60 + 2 * scale;
    bannerHeight = 60 + 2 * scale;
    colorTable = new int[][]{new int[]{0, 50},
                             new int[]{12829635, 15},
                             new int[]{988700, 50}};
    paletteColors = new int[]{12829635, 16777215, 11382189};
    lockFlag = false;
    visibleFlag = true;
    smallFontSize = 12;
    largeFontSize = 14;
    textResIds = new int[]{12532, 12533, 12534, 12535, 12536, 12606, 12625};
    textResIdsAlt = new int[]{12537, 12538, 12539, 12540, 12541, 12605, 12623};
    altResIds = new int[]{-1, -1, -1, -1, -1, 12604, 12624};
    enabledFlag = true;
    pendingState = -1;
    designDialogWidth = 360;
    designDialogHeight = 240;
    dialogLeft = (BaseUtil.getScreenW() - designDialogWidth) / 2;
    dialogTop = (BaseUtil.getScreenH() - designDialogHeight) / 2;
    hiddenFlag = false;
    flagBits = 0;
    bufferedFlag = false;
    bufferDirty = false;
    autoFlag = true;
    combakName = "";
    layoutMode = 1;
    designWidth = 640;
    designHeight = 480;
  }

  public static void initNewsReturnUi() {
    CommandGroupTable.removeGroup("NEWSUIRETURN", true);
    if (CommandGroupTable.addGroup("NEWSUIRETURN") == 0) {
      CommandTable.addCommandValues("NEWSUIRETURNCMD",
                                    BaseRes.getResWidth(242, 0),
                                    BaseRes.getResHeight(242, 0));
      CommandGroupTable.addCommand("NEWSUIRETURN", "NEWSUIRETURNCMD",
                                   iconRect[0], iconRect[1]);
    }
  }

  public static void clearUiState() {
    CommandBuffer.clear();
    MenuBuffer.clear();
    ScrollList.clearAll();
    VerticalScrollCache.clearCache();
    TagPanels.releaseAll();
    ScrollText.clear();
  }

  public static boolean isBit1Set() {
    return (flagBits & 1) == 1;
  }

  public static void clearBakBuf() {
    if (getMode() != 1) {
      bufferedFlag = false;
      BasePaint.clearImage("UI_bakBufImage");
    }
  }

  public static void onLayout(int x, int y, int width, int height, int style, int anchor) {}

  public static void releaseResources() {
    TipPanel.resetButtonRect();
  }

  public static void markStateCompop() {
    MenuBuffer.removeMenu("statecompop", true);
  }

  public static void dispatchBySceneId() {
    if (getMode() != 1) {
      if (GameFlow.getScene() == 32) {
        ArmyScreen.drawMainMenu();
      }
      else if (GameFlow.getScene() == 24) {
        MailScreen.drawMenu();
      }
      else if (GameFlow.getScene() == 42) {
        CityPanel.drawCityPanel();
      }
      else if (GameFlow.getScene() == 10) {
        CityPanel2.drawCityMenu();
      }
      else if (GameFlow.getScene() == 8) {
        ArmyScreen2.drawCountry();
      }
      else if (GameFlow.getScene() == 20) {
        ClanBrotherData.drawMemberList2();
      }
      else if (GameFlow.getScene() == 28) {
        MallPanel.drawMall();
      }
      else if (GameFlow.getScene() == 26) {
        MarketScreen.drawMarketTitle();
      }
      else if (GameFlow.getScene() == 22) {
        AchieveScreen.drawMenu();
      }
      else if (GameFlow.getScene() == 12) {
        BuildPanel2.drawPanel2();
      }
    }

  }

  /**
   * After activation, drawing goes into the off-screen back buffer. Activation also clears the
   * dirty mark, so the next draw call resets the graphics target before it blits.
   */
  public static void activateBakBuf() {
    if (getMode() != 1 && bufferedFlag) {
      BasePaint.setCurGraphics("UI_bakBufImage");
      bufferDirty = false;
    }
  }

  public static void flushBakBuffer() {
    if (getMode() != 1) {
      if (bufferedFlag) {
        BasePaint.resetCurGraphics();
        drawBakBuf();
      }

      bufferedFlag = false;
    }
  }

  /**
   * When the buffer is active and not dirty, the graphics target is reset before drawing.
   * Otherwise the image would be drawn into itself.
   */
  public static void drawBakBuf() {
    if (getMode() != 1) {
      if (bufferedFlag && !bufferDirty) {
        bufferedFlag = false;
        BasePaint.resetCurGraphics();
      }

      BasePaint.drawImage("UI_bakBufImage", 0, 0, 0, 0);
    }
  }

  public static void drawCombak() {
    if (getMode() == 1) {
      BasePaint.drawImage(combakName, (screenWidth - BasePaint.getImageWidth(combakName)) /
                          2, (BaseUtil.getScreenH() -
                              BasePaint.getImageHeight(combakName)) / 2, 0, 0);
    }

  }

  public static void drawStateCompop() {
    isHidden();
    TipDialog.drawFramedBox(4, MenuBuffer.getRects("statecompop")[0] - 10,
                            MenuBuffer.getRects("statecompop")[1] - 10,
                            MenuBuffer.getRects("statecompop")[2] + 20,
                            MenuBuffer.getRects("statecompop")[3] + 20);
    MenuBuffer.drawMenu("statecompop", true, false);
  }

  public static void drawTitleBar() {
    TipDialog.drawLabeledItem(TipDialog.dialogX + 2,
                              TipDialog.dialogY + TipDialog.dialogHeight - 2 - margin -
                              margin / 2, 10, TipDialog.dialogWidth - 4, "",
                              false);
  }

  public static void onEnter() {
  }

  /**
   * The index is kept so the response handler can tell which request is being answered. Only one
   * request can be outstanding at a time, because a second call overwrites the index.
   */
  public static void sendUseItemRequest(byte index) {
    BaseUtil.getCurTime();
    lastTime = 0L;
    requestIndex = index;
    BaseIO.openDos("reqUseItem");
    BaseIO.writeByte("reqUseItem", index);
    byte[] data = BaseIO.dos2DataArray("reqUseItem");
    BaseIO.closeDos("reqUseItem");
    PacketBuffer.add((short) 4120, data);
  }

  /**
   * The response handler reads a result byte. On 0 it reads a string, stores it at the index of
   * the last request, and applies the screen state tied to that index. Any other result shows a
   * warning. The response store has 100 slots, so an index of 100 or more cannot be stored.
   */
  public static void handleResponse(String stream) {
    lastTime = BaseUtil.getCurTime();
    TipDialog.setVisible(false);
    byte result = BaseIO.readByte(stream);
    if (responseTexts == null) {
      responseTexts = new String[100];
    }

    if (result == 0) {
      responseTexts[requestIndex] = BaseIO.readUTF(stream);
      if (requestIndex == 1) {
        showIlluDialog(responseTexts[1], (short) 3674, null, 0);
        CityPanel.state = 104;
      }
      else if (requestIndex == 2) {
        showIlluDialog(responseTexts[2], (short) 3675, null, 0);
        CityPanel.state = 104;
      }
      else if (requestIndex == 3) {
        BuildPanel2.stage = 10;
        showIlluDialog(responseTexts[3], (short) 8856, null, 0);
      }
      else if (requestIndex == 4) {
        ExpeditionPanel.screenState = 16;
        showIlluDialog(responseTexts[4], (short) 8322, null, 0);
      }
      else if (requestIndex == 5) {
        if (ArmyScreen2.getMode() == 1) {
          TipPanel.setShowing(false);
          RolePanel.nKind = 3;
          showIlluDialog(responseTexts[5], (short) 8299, null, 0);
        }
        else if (ArmyScreen2.getMode() == 2) {
          FiefScene.nextAction = 17;
          FiefScene.pendingAction = 1;
          showIlluDialog(responseTexts[5], (short) 8299, null, 0);
        }
        else if (ArmyScreen2.getMode() == 3) {
          MapView.mode = 4;
          MapView.setPageMode(26);
          showIlluDialog(responseTexts[5], (short) 8299, null, 0);
        }
        else if (ArmyScreen2.getMode() == 4) {
          ArmyScreen2.dType = 14;
          showIlluDialog(responseTexts[5], (short) 8299, null, 0);
        }
        else {
          ArmyScreen2.screenState = 2;
          ArmyScreen2.actionStep2 = 19;
          showIlluDialog(responseTexts[5], (short) 8299, null, 0);
        }
      }
      else if (requestIndex == 6) {
        ClanBrotherData.phase = 4;
        ClanBrotherData.startAction(20);
      }
      else if (requestIndex == 7) {
        ClanBrotherData.phase = 6;
        ClanBrotherData.onOperation(13);
      }
      else if (requestIndex == 8) {
        ClanBrotherData.phase = 2;
        ClanBrotherData.setPanelMode(8);
      }
      else if (requestIndex == 10) {
        if (ExpeditionPanel.flagDisabled && GameFlow.getScene() != 69) {
          ExpeditionPanel.flagDisabled = false;
          ExpeditionPanel.hurdleTitle = responseTexts[10];
          ExpeditionPanel.drawPointHurdle();
        }
        else {
          BattleScreen.closeOnExit = true;
          showIlluDialog(responseTexts[10], (short) 8287, null, 0);
        }
      }
      else if (requestIndex == 11) {
        BattleScreen.busy4 = true;
        showIlluDialog(responseTexts[11], (short) 8287, null, 0);
      }
      else if (requestIndex == 12) {
        ArenaManager.state = 3;
        showIlluDialog(responseTexts[12], (short) 8313, null, 0);
        TipPanel.setShowing(false);
      }
      else if (requestIndex == 13) {
        ArenaManager.state = 10;
        showIlluDialog(responseTexts[13], (short) 8313, null, 0);
        TipPanel.setShowing(false);
      }
      else if (requestIndex == 14) {
        ArenaManager.state = 13;
        showIlluDialog(responseTexts[14], (short) 8313, null, 0);
        TipPanel.setShowing(false);
      }
      else if (requestIndex == 15) {
        BuildPanel2.lastIndex = BuildPanel2.firstPage;
        showIlluDialog(responseTexts[15], (short) 10623, null, 0);
      }
      else if (requestIndex == 29) {
        ClanBrotherData.phase = 2;
        ClanBrotherData.setPanelMode(9);
      }
    }
    else {
      TipDialog.showWarning(Localizer.getText(703, "di_提示请求失败", null));
    }

  }

  /**
   * When a command ending in "2" fires, the method returns the selected index plus one, or 0 when
   * the last slot is selected. Otherwise it returns -1. Key 262144 jumps to the last slot first.
   */
  public static int pollStateCompop() {
    String command = MenuBuffer.runMenu("statecompop", 3);
    int selected = MenuBuffer.getSelected("statecompop");
    if (BaseInput.isSingleKeyPressed(262144)) {
      TipDialog.markPress();
      MenuBuffer.setSelected("statecompop",
                             MenuBuffer.getNextSlot("statecompop") - 1);
      BaseInput.clearState();
    }

    if (command.endsWith("2")) {
      return selected != MenuBuffer.getNextSlot("statecompop") - 1 ? selected + 1 : 0;
    }
    else {
      return -1;
    }
  }

  public static int pollIlluDialog() {
    // A touch on the news-return button takes priority over the dialog. When that check returns 0,
    // the dialog is left in place and the caller is told 0.
    if (checkNewsReturn() == 0) {
      return 0;
    }
    else {
      int scrollResult = VerticalScrollCache.handleInput("illu",
                                                         illuStage == 0 ? 3 : 2);
      // The dialog switches to button input either when the scroll handler reports result 2 or
      // when the scroll state's element 3 has reached element 7. With the code as written, a text
      // shorter than the view unlocks the buttons at once.
      if (scrollResult == 2 ||
          VerticalScrollCache.getState("illu")[3] >=
          VerticalScrollCache.getState("illu")[7]) {
        illuStage = 1;
        if (scrollResult == 2) {
          BaseInput.clearState();
        }
      }

      // In stage 1 a key with code 1, pressed while item 0 is selected, drops the dialog back to
      // scroll mode and consumes the key. Because the method returns -1 here, the menu does not
      // also act on the same press.
      if (illuStage == 1 && MenuBuffer.getSelected("illu") == 0 &&
          BaseInput.isSingleKeyPressed(1)) {
        illuStage = 0;
        BaseInput.clearState();
        return -1;
      }
      else {
        // Key 262144 moves the selection to the last menu slot and key 131072 moves it to slot 0.
        // Each branch clears input afterwards so the menu run below cannot see the same press
        // again.
        if (BaseInput.isSingleKeyPressed(262144)) {
          TipDialog.markPress();
          MenuBuffer.setSelected("illu",
                                 MenuBuffer.getNextSlot("illu") - 1);
          BaseInput.clearState();
        }
        else if (BaseInput.isSingleKeyPressed(131072)) {
          TipDialog.markPress();
          MenuBuffer.setSelected("illu", 0);
          BaseInput.clearState();
        }

        String command = MenuBuffer.runMenu("illu", illuStage == 1 ? 3 : 2);
        // Only a command ending in "2" finishes the dialog. The text, menu and scroll entry are
        // torn down before the result is returned, so a later show call rebuilds them from
        // scratch. The result is 0 for return, 1 for confirm, and -1 while the dialog stays open
        // or for any other command.
        if (command.endsWith("2")) {
          dialogText = null;
          MenuBuffer.removeMenu("illu", true);
          VerticalScrollCache.removeEntry("illu");
          if (command.startsWith("illureturn")) {
            return 0;
          }

          if (command.startsWith("illusure")) {
            return 1;
          }
        }

        return -1;
      }
    }
  }

  /**
   * This method is the same as the poll above except that it skips the news-return check. It is
   * for callers that have no return button.
   */
  public static int pollIlluDialogCopy() {
    int scrollResult = VerticalScrollCache.handleInput("illu",
                                                       illuStage == 0 ? 3 : 2);
    if (scrollResult == 2 ||
        VerticalScrollCache.getState("illu")[3] >=
        VerticalScrollCache.getState("illu")[7]) {
      illuStage = 1;
      if (scrollResult == 2) {
        BaseInput.clearState();
      }
    }

    if (illuStage == 1 && MenuBuffer.getSelected("illu") == 0 &&
        BaseInput.isSingleKeyPressed(1)) {
      illuStage = 0;
      BaseInput.clearState();
      return -1;
    }
    else {
      if (BaseInput.isSingleKeyPressed(262144)) {
        TipDialog.markPress();
        MenuBuffer.setSelected("illu", MenuBuffer.getNextSlot("illu") - 1);
        BaseInput.clearState();
      }
      else if (BaseInput.isSingleKeyPressed(131072)) {
        TipDialog.markPress();
        MenuBuffer.setSelected("illu", 0);
        BaseInput.clearState();
      }

      String command = MenuBuffer.runMenu("illu", illuStage == 1 ? 3 : 2);
      if (command.endsWith("2")) {
        dialogText = null;
        MenuBuffer.removeMenu("illu", true);
        VerticalScrollCache.removeEntry("illu");
        if (command.startsWith("illureturn")) {
          return 0;
        }
        else if (command.startsWith("illusure")) {
          return 1;
        }
      }

      return -1;
    }
  }

  /**
   * The return group is built lazily. Until the group holds a command whose two stored values are
   * both positive, each call re-creates it and returns -1.
   */
  public static int checkNewsReturn() {
    if (CommandGroupTable.countCommands("NEWSUIRETURN") > 0 &&
        CommandTable.getFirstValue("NEWSUIRETURNCMD") > 0 &&
        CommandTable.getSecondValue("NEWSUIRETURNCMD") > 0) {
      // Each scene rule below decides whether a touch only reports 0 to the caller or also runs
      // the scene-back handling. Scene 14 with battle state 5 is the one case that resets the
      // battle state and returns -1 without going back.
      if (CommandGroupTable.handleTouch("NEWSUIRETURN") == 0) {
        if (GameFlow.getScene() == 14 && BattleScene.battleState == 3) {
          return 0;
        }

        if ((GameFlow.getScene() == 6 || GameFlow.getScene() == 9 ||
             GameFlow.getScene() == 30) &&
            (BaseExt.getCurPatForm() == 3 ||
             BaseExt.getCurPatForm() == 3)) {
          return 0;
        }

        if (GameFlow.getScene() == 14 && BattleScene.battleState == 5) {
          BattleScene.battleState = 0;
          return -1;
        }

        if (GameFlow.getScene() == 6 || GameFlow.getScene() == 9 ||
            GameFlow.getScene() == 30) {
          ChatPanel.resetChatToMain();
        }

        if (GameFlow.getScene() == 14 && BattleScene.battleState == 4) {
          return 0;
        }

        // The generic path resets the pointer and steps the scene back, yet still returns -1. The
        // scene change is therefore a side effect, not a result the caller sees.
        onEnter();
        TipPanel.resetPointer();
        GameFlow.handleSceneBack();
      }

      return -1;
    }
    else {
      initNewsReturnUi();
      return -1;
    }
  }

  public static boolean isHidden() {
    return hiddenFlag;
  }

  public static String pollStateText() {
    String command = MenuBuffer.runMenu("statecompop", 3);
    if (BaseInput.isSingleKeyPressed(262144)) {
      TipDialog.markPress();
      MenuBuffer.setSelected("statecompop",
                             MenuBuffer.getNextSlot("statecompop") - 1);
      BaseInput.clearState();
    }

    // Unlike the count-based poll above, this one returns the command string itself, or an empty
    // string while nothing has fired.
    return command.endsWith("2") ? command : "";
  }

  public static void onPause() {
  }

  public static void onDestroy() {
  }

  public static void updateLayoutMode() {
    if (BaseExt.getCurPatForm() != 1 && BaseExt.getCurPatForm() != 2) {
      int halfItemHeight = TipDialog.getItemHeight(7) / 2;
      hiddenFlag = false;
    }
    else {
      hiddenFlag = true;
      TipDialog.getItemHeight(7);
      TipDialog.getItemHeight(1);
    }
  }

  /**
   * The width and height are each scaled by 100/100 and left unchanged. The 640x480 design size
   * splits screens into four modes: 0 when both are smaller, 3 when both are at least that size, 1
   * when only the width is larger, and 2 when only the height is.
   */
  public static void refreshScreenSize() {
    screenWidth = BaseUtil.getScreenW();
    screenHeight = BaseUtil.getScreenH();
    int scaledWidth = screenWidth * 100 / 100;
    int scaledHeight = screenHeight * 100 / 100;
    // A screen exactly 640 wide but shorter than 480 matches this first test and gets mode 0, not
    // mode 1.
    if (scaledWidth <= 640 && scaledHeight < 480) {
      layoutMode = 0;
    }
    else if (scaledWidth >= 640 && scaledHeight >= 480) {
      layoutMode = 3;
    }
    else if (scaledWidth > 640 && scaledHeight < 480) {
      layoutMode = 1;
    }
    else if (scaledWidth < 640 && scaledHeight >= 480) {
      layoutMode = 2;
    }
    else {
      layoutMode = 0;
    }
  }

  /**
   * The returned pair is width then height, clamped to the design size by layout mode. The
   * starting width of screen width minus 20, with a minimum of 240, survives only when the mode is
   * outside 0 to 3.
   */
  public static short[] computeDialogSize() {
    int height = screenHeight;
    int width = screenWidth - 20;
    if (width < 240) {
      width = 240;
    }

    if (getLayoutMode() == 0) {
      width = screenWidth;
    }
    else if (getLayoutMode() == 2) {
      width = screenWidth <= designWidth ? screenWidth : designWidth;
      height = designHeight;
    }
    else if (getLayoutMode() == 1) {
      width = designWidth;
      height = screenHeight <= designHeight ? screenHeight : designHeight;
    }
    else if (getLayoutMode() == 3) {
      width = designWidth;
      height = designHeight;
    }

    return new short[]{(short) width, (short) height};
  }

  /**
   * The layout is computed once and then reused, except when the platform form is 3, where it is
   * rebuilt on every call. The dialog rectangle, icon rectangle and row metrics are all set here,
   * so the show and draw methods require this to have run first.
   */
  public static short[] computeDialogLayout() {
    if (layoutCache != null && BaseExt.getCurPatForm() != 3 &&
        BaseExt.getCurPatForm() != 3) {
      return layoutCache;
    }
    else {
      short[] size = computeDialogSize();
      // An extra 60 pixels is added to the width before centring. For example, on a 640-wide
      // screen in layout mode 3 the width is 640 + 60 = 700, which gives a left edge of (640 -
      // 700) / 2 = -30.
      size[0] = (short) (size[0] + 60);
      layoutCache = new short[4];
      layoutCache[0] = (short) ((screenWidth - size[0]) / 2);
      layoutCache[1] = (short) ((screenHeight - size[1]) / 2);
      layoutCache[2] = size[0];
      layoutCache[3] = size[1];
      topY = TipPanel.getIconHeight(0);
      contentY = topY + 10 + 5;
      footerY = topY + 15 + 5 + BasePaint.getFontHeight();
      bodyY = topY + 6 + TipDialog.getItemHeight(40);
      rowHeight = TipDialog.getItemHeight(37 + 6);
      cornerRadius = 6 + 3;
      TipDialog.getItemWidth(6 + 3);
      padding = TipDialog.getItemHeight(6 + 3);
      dialogRect = new short[6];
      contentRect = dialogRect; // the first commit's contentRect (TaskDispatchScreen's, Frame's, WindowFrame's, PanelLayout's) is this rect: buttonY's row lies under it
      // The dialog rectangle holds x, y, width, height, the body top (element 4) and the body
      // height (element 5). The width is fixed at 420 whatever the screen size, so on a screen
      // narrower than 420 the x value goes negative.
      dialogRect[2] = 420;
      dialogRect[0] = (short) ((screenWidth - dialogRect[2]) / 2);
      dialogRect[1] = (short) (layoutCache[1] + topY);
      dialogRect[3] = (short) (layoutCache[1] + layoutCache[3] -
                               dialogRect[1]);
      dialogRect[4] = (short) (dialogRect[1] + padding + 15);
      // The body height is what remains after the body top and after room for the button row at
      // the bottom. That button-row room is the item height for 40 plus 25 pixels.
      dialogRect[5] = (short) (dialogRect[1] + dialogRect[3] -
                               dialogRect[4] -
                               (TipDialog.getItemHeight(40) + 15 +
                                10));
      iconRect = new int[4];
      // The icon is right-aligned at 20 pixels past the dialog's right edge, so it overhangs the
      // frame. That overhang matches the frame drawn by the panel methods, which is 20 pixels
      // wider on each side.
      iconRect[0] = dialogRect[0] + dialogRect[2] + 10 + 10 -
          BaseRes.getResWidth(10540, 0);
      iconRect[1] = dialogRect[1] + 1;
      iconRect[2] = BaseRes.getResWidth(10540, 0);
      iconRect[3] = BaseRes.getResHeight(10540, 0);
      buttonY = dialogRect[1] + dialogRect[3] - 15 -
          TipDialog.getItemHeight(40);
      return layoutCache;
    }
  }

  public static void drawDialogPanel(short title) {
    TipDialog.drawFramedBox(24, dialogRect[0] - 20,
                            dialogRect[1] + padding - 5,
                            dialogRect[2] + 40, dialogRect[3] - padding + 5);
    TipDialog.drawLabeledItem(dialogRect[0] - 20, dialogRect[1],
                              cornerRadius, dialogRect[2] + 40, title, false);
    drawClippedPng(dialogRect[0], dialogRect[4], dialogRect[2],
                   dialogRect[5]);
    drawNewsIcon();
  }

  public static void drawDialogPanelFile(String title) {
    TipDialog.drawFramedBox(24, dialogRect[0] - 20,
                            dialogRect[1] + padding - 5,
                            dialogRect[2] + 40, dialogRect[3] - padding + 5);
    TipDialog.drawLabeledItem(dialogRect[0] - 20, dialogRect[1],
                              cornerRadius, dialogRect[2] + 40, title, false);
    drawClippedPng(dialogRect[0], dialogRect[4], dialogRect[2],
                   dialogRect[5]);
    drawNewsIcon();
  }

  public static void drawDialogPanelText(String title) {
    TipDialog.drawFramedBox(24, TipDialog.dialogX - 15,
                            TipDialog.dialogY + TipDialog.getItemHeight(9) - 15,
                            TipDialog.dialogWidth + 30,
                            TipDialog.dialogHeight - TipDialog.getItemHeight(9) + 25);
    TipDialog.drawLabeledItem(TipDialog.dialogX - 15, TipDialog.dialogY + 5 - 15, 9,
                              TipDialog.dialogWidth + 30, title, false);
    drawClippedPng(TipDialog.dialogX, TipDialog.dialogY + TipDialog.getItemHeight(9),
                   TipDialog.dialogWidth,
                   TipDialog.dialogHeight - TipDialog.getItemHeight(9) - 10 - 25);
  }

  public static void drawIlluDialog() {
    if (dialogFile != null) {
      drawDialogPanelFile(dialogFile);
    }
    else {
      drawDialogPanel(dialogIcon);
    }

    MenuBuffer.drawMenu("illu", illuStage == 1, false);
    short[] state = VerticalScrollCache.getState("illu");
    short left = state[0];
    short top = state[1];
    short width = state[2];
    short height = state[3];
    short scrollOffset = state[5];
    int textY = top + 5;
    int textHeight = height - 10;
    // the text gets the scroll bar's room when no bar is drawn
    int textWidth = width +
        (!VerticalScrollCache.drawBar("illu", left + width, textY,
                                      textHeight) ? 20 : 0);
    BasePaint.setColor(6280918);
    // A null text is replaced with an empty one before drawing, so the draw call always receives a
    // string.
    if (dialogText == null) {
      dialogText = "";
    }

    String text = dialogText;
    int textX = left + 5;
    BasePaint.drawStringRect(text, textX, textY - scrollOffset, textX, textY, textWidth - 5,
                             textHeight);
  }

  public static void drawIlluDialogWithIcon() {
    BaseRes.drawPng(8505, dialogLeft, dialogTop, 0);
    BaseRes.drawPng(getNoIndex() >= 0 ? 10352 : 10266,
                    dialogLeft + designDialogWidth -
                    BaseRes.getResWidth(10352, 0), dialogTop, 0);
    MenuBuffer.drawMenu("illu", illuStage == 1, false);
    short[] state = VerticalScrollCache.getState("illu");
    short left = state[0];
    short top = state[1];
    short width = state[2];
    short height = state[3];
    short scrollOffset = state[5];
    int textY = top + 5;
    int textHeight = height - 10;
    int textWidth = width +
        (!VerticalScrollCache.drawBar("illu", left + width, textY, textHeight) ? 20 : 0);
    BasePaint.setColor(6280918);
    String text = dialogText;
    int textX = left + 5;
    BasePaint.drawStringRect(text, textX, textY - scrollOffset, textX, textY,
                             textWidth - 10, textHeight);
  }

  /**
   * The clip is restored after the image is drawn, so the frame around it is not clipped.
   */
  public static void drawClippedPng(int x, int y, int width,
                                    int height) {
    int[] clip = BasePaint.getClip();
    BasePaint.setClip(x, y, width, height);
    BaseRes.drawPng(7966,
                    (width - BaseRes.getResWidth(7966, 0)) / 2 + x,
                    (height - BaseRes.getResHeight(7966, 0)) / 2 + y, 0);
    BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    TipDialog.drawFramedBox(23, x, y, width, height + 2);
  }

  public static int getNoIndex() {
    return -1;
  }

  public static void drawNewsIcon() {
    String group = CommandGroupTable.getSelectedGroup();
    boolean pressed = group != null && group.equals("NEWSUIRETURN") &&
        CommandGroupTable.getSelectedIndex() == 0;
    int resId = !pressed ? 10541 : 10540;
    BaseRes.drawPng(resId, iconRect[0], iconRect[1], 0);
  }

  /**
   * Indexes are 1-based. An index of 0 or one past the end yields -1, as a pair here and as a
   * single id in the method below.
   */
  public static int[] getIconPair(short index) {
    return index > 0 && index <= textResIdsAlt.length ?
        new int[]{ textResIdsAlt[index - 1], altResIds[index - 1]} :
        new int[]{ -1, -1};
  }

  public static int getTextResId(short index) {
    return index > 0 && index <= textResIds.length ?
        textResIds[index - 1] : -1;
  }

  public static boolean isLockFlag() {
    return lockFlag;
  }

  /**
   * Locking and visibility always change together.
   */
  public static void setLocked(boolean locked) {
    lockFlag = locked;
    visibleFlag = locked;
  }

  /**
   * The change only takes effect on screens narrower than 800 and shorter than 480.
   */
  public static void setMenuVisible(boolean visible) {
    if (screenWidth < 800 && screenHeight < 480) {
      enabledFlag = visible;
    }
  }

  public static byte getMode() {
    return mode;
  }

  public static void setMode(byte value) {
    mode = value;
  }

  public static byte getLayoutMode() {
    return layoutMode;
  }

  /**
   * Mode 1 overrides the enabled flag and always reports 2.
   */
  public static int getMenuState() {
    return getMode() == 1 ? 2 : (enabledFlag ? 1 : 0);
  }

  // applies a queued menu visibility change, if any
  public static void applyPendingState() {
    byte pending = pendingState;
    // A negative value means nothing is queued. The queued value is consumed, so it applies only
    // once.
    if (pending >= 0) {
      enabledFlag = pending == 1;
      pendingState = -1;
    }
  }

  public static void clearBit0() {
    // ANDing with -2 clears bit 0 and keeps every other bit.
    flagBits &= -2;
  }

  public static int getStateCompopCount() {
    return MenuBuffer.getSelected("statecompop");
  }

  /**
   * Only the white-filled path marks the buffer as active and dirty. A buffer created without fill
   * stays inactive until something else sets the flag.
   */
  public static void createBakBuf(boolean fillWhite) {
    if (getMode() != 1) {
      BasePaint.createImage("UI_bakBufImage", screenWidth, screenHeight, false);
      if (fillWhite) {
        BasePaint.setCurGraphics("UI_bakBufImage");
        BasePaint.setColor(16777215);
        BasePaint.fillRect(0, 0, screenWidth, screenHeight);
        BasePaint.resetCurGraphics();
        bufferedFlag = true;
        bufferDirty = true;
      }
    }

  }

  /**
   * The flag bits are merged only while buffering is active. The buffered state is then dropped
   * either way.
   */
  public static void setBufferFlagBits(int bits) {
    if (getMode() != 1) {
      if (bufferedFlag) {
        BasePaint.resetCurGraphics();
        flagBits |= bits;
      }

      bufferedFlag = false;
    }
  }

  public static void drawDialogBackground(short title, int x, int y,
                                          int width, int height) {
    int frameX = x - 15;
    int frameY = TipDialog.getItemHeight(9) + y - 15;
    int frameWidth = width + 30;
    TipDialog.drawFramedBox(24, frameX, frameY, frameWidth,
                            height - TipDialog.getItemHeight(9) + 25);
    TipDialog.drawLabeledItem(frameX, y + 5 - 15, 9, frameWidth, title, false);
    drawClippedPng(x, y + TipDialog.getItemHeight(9), width,
                   height - TipDialog.getItemHeight(9) - 10 - 25);
  }

  public static void drawPanelFrame(short title) {
    TipDialog.drawFramedBox(24, TipDialog.dialogX - 15,
                            TipDialog.dialogY + TipDialog.getItemHeight(9) - 15,
                            TipDialog.dialogWidth + 30,
                            TipDialog.dialogHeight - TipDialog.getItemHeight(9) + 25);
    TipDialog.drawLabeledItem(TipDialog.dialogX - 15, TipDialog.dialogY + 5 - 15, 9,
                              TipDialog.dialogWidth + 30, title, false);
  }

  public static void drawPanelShort(short title) {
    TipDialog.drawFramedBox(24, TipDialog.dialogX - 15, TipDialog.dialogY + TipDialog.getItemHeight(9) - 15, TipDialog.dialogWidth + 30, TipDialog.dialogHeight - TipDialog.getItemHeight(9) + 25);
    TipDialog.drawLabeledItem(TipDialog.dialogX - 15, TipDialog.dialogY + 5 - 15, 9, TipDialog.dialogWidth + 30, title, false);
    drawClippedPng(TipDialog.dialogX, TipDialog.dialogY + TipDialog.getItemHeight(9), TipDialog.dialogWidth, TipDialog.dialogHeight - TipDialog.getItemHeight(9) - 40);
  }

  public static boolean isAutoFlag() {
    return autoFlag;
  }

  public static void setAutoFlag(boolean value) {
    autoFlag = value;
  }

  /**
   * Named system ids take precedence over the screen-size tests. The size tests are checked in
   * order as exact sizes first, then ranges, and every unmatched size falls back to the 800 image.
   */
  public static void loadCombak() {
    if (AppConfig.getSystemInfo().equals("1109")) {
      combakName = "combak_320.png";
    }
    else if (AppConfig.getSystemInfo().equals("1001")) {
      combakName = "combak_240.png";
    }
    else if (AppConfig.getSystemInfo().equals("1002")) {
      combakName = "combak_640.png";
    }
    else if (BaseUtil.getScreenH() == 320 && BaseUtil.getScreenW() == 480) {
      combakName = "combak_480.png";
    }
    else if (BaseUtil.getScreenH() == 360 && BaseUtil.getScreenW() == 640) {
      combakName = "combak_640.png";
    }
    else if (BaseUtil.getScreenH() == 320 && BaseUtil.getScreenW() == 240) {
      combakName = "combak_240.png";
    }
    else if (BaseUtil.getScreenH() == 240 && BaseUtil.getScreenW() == 320) {
      combakName = "combak_320.png";
    }
    else if (BaseUtil.getScreenH() == 480 &&
             (BaseUtil.getScreenW() == 800 || BaseUtil.getScreenW() == 854)) {
      combakName = "combak_800.png";
    }
    else if (BaseUtil.getScreenH() == 600 && BaseUtil.getScreenW() == 800) {
      combakName = "combak_800.png";
    }
    else if (BaseUtil.getScreenH() == 768 && BaseUtil.getScreenW() == 1024) {
      combakName = "combak_800.png";
    }
    else if (BaseUtil.getScreenH() <= 320 && BaseUtil.getScreenW() <= 240) {
      combakName = "combak_240.png";
    }
    else if (BaseUtil.getScreenH() >= 240 && BaseUtil.getScreenH() <= 320 &&
             BaseUtil.getScreenW() <= 480) {
      combakName = "combak_480.png";
    }
    else if (BaseUtil.getScreenH() >= 320 && BaseUtil.getScreenH() <= 360 &&
             BaseUtil.getScreenW() <= 640) {
      combakName = "combak_640.png";
    }
    else if (BaseUtil.getScreenH() >= 360 && BaseUtil.getScreenH() <= 480 &&
             (BaseUtil.getScreenW() <= 800 || BaseUtil.getScreenW() <= 854)) {
      combakName = "combak_800.png";
    }
    else if (BaseUtil.getScreenH() >= 480 && BaseUtil.getScreenH() <= 600 &&
             (BaseUtil.getScreenW() <= 800 || BaseUtil.getScreenW() <= 854)) {
      combakName = "combak_800.png";
    }
    else if (BaseUtil.getScreenH() >= 600) {
      combakName = "combak_800.png";
    }
    else {
      combakName = "combak_800.png";
    }

    BasePaint.newImage(combakName);
  }

  public static void setFontSizes(int small, int large) {
    smallFontSize = small;
    largeFontSize = large;
  }

  /**
   * The scroll view sits 5 pixels inside the dialog body and is 30 pixels narrower than it. The
   * content height adds one font line plus 20 pixels of slack to the wrapped text, then another 10
   * pixels, and 10 more on platform forms 2 and 3. This requires that the dialog layout has
   * already been computed.
   */
  public static void showIlluDialog(String text, short icon, String file,
                                    int withConfirm) {
    dialogText = text;
    dialogIcon = icon;
    dialogFile = file;
    int buttonWidth = TipDialog.getItemWidth(40);
    int buttonHeight = TipDialog.getItemHeight(40);
    VerticalScrollCache.removeEntry("illu");
    short[] viewRect = new short[4];
    viewRect[0] = (short) (dialogRect[0] + 5);
    viewRect[1] = (short) (dialogRect[4] + 5);
    viewRect[2] = (short) (dialogRect[2] - 30);
    viewRect[3] = (short) (dialogRect[5] - 10);
    int contentHeight = TipDialog.measureWrappedHeight(dialogText, viewRect[2] - 10) +
        fontHeight + 20;
    if (BaseExt.getCurPatForm() == 2 || BaseExt.getCurPatForm() == 3 ||
        BaseExt.getCurPatForm() == 3) {
      contentHeight += 10;
    }

    VerticalScrollCache.addEntry("illu", viewRect);
    int contentWidth = viewRect[2] - 10;
    contentHeight += 10;
    VerticalScrollCache.setRange("illu", contentWidth, contentHeight);
    MenuBuffer.removeMenu("illu", true);
    if (withConfirm == 1) {
      // The confirm command is registered before the return command, so when both are present it
      // appears first in the menu. The polling code treats the last slot as the return button.
      CommandBuffer.add("illusure", (short) 40, 2570, 2570, "", buttonWidth);
    }

    CommandBuffer.add("illureturn", (short) 40, 2547, 2547, "", buttonWidth);
    if (MenuBuffer.addGroup("illu") == 0) {
      if (withConfirm == 1) {
        MenuBuffer.addPositionedItem("illu", "illusure", dialogRect[0],
                                     dialogRect[1] + dialogRect[3] - 15 -
                                     buttonHeight);
      }

      MenuBuffer.addPositionedItem("illu", "illureturn",
                                   dialogRect[0] + dialogRect[2] - buttonWidth,
                                   dialogRect[1] + dialogRect[3] - 15 -
                                   buttonHeight);
    }

    // Both show methods leave the dialog in stage 1, so input on the first frame goes to the
    // buttons; stage 0 means scrolling is still required before the buttons take input.
    illuStage = 1;
  }

  /**
   * This variant sizes the dialog from the image of resource 8505 instead of from the computed
   * layout. It places the return button at the top-right corner and, when a confirm button is
   * wanted, shortens the view to make room for it below.
   */
  public static void showDialogText(String text, int withConfirm) {
    designDialogWidth = BaseRes.getResWidth(8505, 0);
    designDialogHeight = BaseRes.getResHeight(8505, 0);
    dialogLeft = (BaseUtil.getScreenW() - designDialogWidth) / 2;
    dialogTop = (BaseUtil.getScreenH() - designDialogHeight) / 2;
    // Concatenating with an empty string turns a null text into "null" rather than leaving a null
    // in the field.
    dialogText = "" + text;
    dialogWidth = (short) designDialogWidth;
    dialogHeight = (short) designDialogHeight;
    VerticalScrollCache.removeEntry("illu");
    short[] viewRect = new short[]{
        (short) (dialogLeft + 5), (short) (dialogTop + 5),
        (short) (dialogWidth - 30 - BaseRes.getResWidth(10352, 0)),
        (short) (dialogHeight - 10)};
    if (withConfirm == 1) {
      viewRect = new short[]{
          (short) (dialogLeft + 5), (short) (dialogTop + 5),
          (short) (dialogWidth - 30 - BaseRes.getResWidth(10352, 0)),
          (short) (dialogHeight - TipDialog.getItemHeight(28) - 15)};
    }

    int contentHeight = TipDialog.measureWrappedHeight(dialogText, viewRect[2]) +
        fontHeight;
    VerticalScrollCache.addEntry("illu", viewRect);
    VerticalScrollCache.setRange("illu", viewRect[2], contentHeight);
    MenuBuffer.removeMenu("illu", true);
    if (withConfirm == 1) {
      CommandBuffer.add("illusure", (short) 28, 10461, 10461, "", panelX);
    }

    CommandBuffer.addWithCode("illureturn", BaseRes.getResWidth(10352, 0),
                              BaseRes.getResHeight(10352, 0));
    if (MenuBuffer.addGroup("illu") == 0) {
      if (withConfirm == 1) {
        MenuBuffer.addPositionedItem("illu", "illusure",
                                     dialogLeft +
                                     (designDialogWidth -
                                      BaseRes.getResWidth(8549, 0)) / 2,
                                     dialogTop + dialogHeight - 5 -
                                     LoginScreen2.colorNormal);
      }

      MenuBuffer.addPositionedItem("illu", "illureturn",
                                   dialogLeft + designDialogWidth -
                                   BaseRes.getResWidth(10352, 0), dialogTop);
    }

    illuStage = 1;
  }

  /**
   * The three arrays are indexed together and must have the same length as the names array. Old
   * commands with the same names are removed before they are added again, so calling this twice
   * does not create duplicates.
   */
  public static void showStateMenu(short[] iconIds, String[] names, String[] hints,
                                   int style) {
    optionTexts = names;
    optionHints = hints;
    optionPositions = iconIds;
    if (isHidden()) {
      TipDialog.getItemHeight(48);
    }

    int menuHeight = optionTexts.length * (TipDialog.getItemHeight(48) + 10);
    int menuWidth = TipDialog.getItemWidth(48);
    MenuBuffer.removeMenu("statecompop", true);
    for (int index = 0; index < optionTexts.length; index++) {
      CommandBuffer.remove(optionTexts[index]);
    }

    for (int index = 0; index < optionTexts.length; index++) {
      // the army screen's popups come with no icons (their table is empty in the first commit)
      short icon = index < optionPositions.length ? optionPositions[index] : -1;
      CommandBuffer.add(optionTexts[index], (short) 48, icon, icon, optionHints[index], menuWidth);
    }

    // the menu is centred on the screen
    if (MenuBuffer.addMenu("statecompop", (screenWidth - menuWidth) / 2,
                              (screenHeight - menuHeight) / 2, menuWidth,
                              menuHeight) == 0) {
      // Items are added only when the menu is newly created, which is signalled by a return of 0.
      for (int index = 0; index < optionTexts.length; index++) {
        MenuBuffer.addItem("statecompop", optionTexts[index]);
      }
    }
  }

  /**
   * Values of 0 are drawn as 1. The glyph sheet for resource 284 is treated as 19 equal-width
   * cells, so one cell is its width divided by 19. The first number call draws nothing and only
   * measures the width of the left value.
   */
  public static void drawSpinnerInFrame(int x, int y, int leftValue, int rightValue) {
    if (leftValue == 0) {
      leftValue = 1;
    }

    if (rightValue == 0) {
      rightValue = 1;
    }

    int capWidth = BaseRes.getResWidth(10288, 0);
    int halfMiddle = BaseRes.getResWidth(10289, 0) / 2;
    int drawX = x - halfMiddle;
    BaseRes.drawPng(10289, drawX, y, 0);
    BaseRes.drawPng(10288, drawX - capWidth, y, 0);
    BaseRes.drawPng(10288, halfMiddle + x, y, 2);

    int glyphHeight = BaseRes.getResHeight(284, 0);
    int glyphWidth = BaseRes.getResWidth(284, 0) / 19;
    int leftWidth = TipPanel.drawNumber(11, leftValue, -1, 0, 0, false);
    int textY = y + (BaseRes.getResHeight(10288, 0) - glyphHeight) / 2;
    drawX = x - glyphWidth / 2;
    TipPanel.drawGlyphString(11, 11, drawX, textY);
    TipPanel.drawNumber(11, leftValue, -1, drawX - leftWidth, textY, true);
    TipPanel.drawNumber(11, rightValue, -1, x + glyphWidth / 2, textY, true);
  }

  public static void drawSpinnerWide(int x, int y, int leftValue, int rightValue) {
    // Nothing is drawn when x or y is below 20.
    if (x >= 20 && y >= 20) {
      if (leftValue == 0) {
        leftValue = 1;
      }

      if (rightValue == 0) {
        rightValue = 1;
      }

      int capWidth = BaseRes.getResWidth(10288, 0);
      int middleWidth = BaseRes.getResWidth(10289, 0);
      // Three middle pieces sit side by side centred on x, with an end cap on each side. The total
      // width matches the wide button width below.
      int drawX = x - middleWidth * 3 / 2;
      BaseRes.drawPng(10289, drawX, y, 0);
      drawX = x + middleWidth / 2;
      BaseRes.drawPng(10289, drawX, y, 0);
      drawX = x - middleWidth / 2;
      BaseRes.drawPng(10289, drawX, y, 0);
      drawX = x - capWidth - middleWidth * 3 / 2;
      BaseRes.drawPng(10288, drawX, y, 0);
      drawX = x + middleWidth * 3 / 2;
      BaseRes.drawPng(10288, drawX, y, 2);

      int glyphHeight = BaseRes.getResHeight(284, 0);
      int glyphWidth = BaseRes.getResWidth(284, 0) / 19;
      int leftWidth = TipPanel.drawNumber(11, leftValue, -1, 0, 0, false);
      int textY = y + (BaseRes.getResHeight(10288, 0) - glyphHeight) / 2;
      drawX = x - glyphWidth / 2;
      TipPanel.drawGlyphString(11, 11, drawX, textY);
      TipPanel.drawNumber(11, leftValue, -1, drawX - leftWidth, textY, true);
      TipPanel.drawNumber(11, rightValue, -1, x + glyphWidth / 2, textY, true);
    }
  }

  public static int getButtonsWidth() {
    return BaseRes.getResWidth(10288, 0) * 2 + BaseRes.getResWidth(10289, 0);
  }

  public static int getWideButtonsWidth() {
    return BaseRes.getResWidth(10288, 0) * 2 + BaseRes.getResWidth(10289, 0) * 3;
  }

  public static int getButtonHeight() {
    return BaseRes.getResHeight(10288, 0);
  }

  // ------------------------------------------------------------------------------------------
  // Members the screens use under the names ScreenLayout and WindowFrame (the same class).
  // ------------------------------------------------------------------------------------------

  /** Screen size and its copies under the names the screens read. */
  public static int width, height, screenW, screenH, canvasWidth, canvasHeight, windowWidth, areaWidth;
  /** Top of the usable screen (below a notch or status bar). */
  public static int screenTop;
  /** Font metrics: font height (also FONT_H, textHeight), font size, line height and gaps. */
  public static int FONT_H, textHeight, fontSize, lineHeight, lineGap, itemGap, textMargin;
  /** Title, header, footer, tab and time bar heights of the standard panel. */
  public static int titleHeight, headerHeight, footerHeight, tabBarHeight, tabHeight, listHeaderHeight, timeBarHeight;
  /** Title placement: gap below it, its x offset, its y offset and its top. */
  public static int titleGap, titleOffset, titleOffsetY, titleY;
  /** Rows and buttons of the standard panel: bottom edges, button row tops, row top, button size. */
  public static int bottomY, bottomButtonY, dialogButtonY, buttonRowY, commandY, rowY, buttonWidth, buttonHeight;
  /** Width of labels in forms, and the side menu's x and width. */
  public static int labelWidth, sideMenuX, sideMenuW;
  /** Dialog padding, corner radius, y anchor of the current text and the list scroll offset. */
  public static int dialogPadding, dialogRadius, currentAnchor_y, scrollOffset;
  /** Font id used on the map and the terminal font type. */
  public static int mapFont, termFontType;
  /** Width (maskColors) and height (maskAlphas) of the map mask layer drawn by drawMask. */
  public static int maskColors, maskAlphas;
  /** The standard panel {x, y, w, h, body top, body height}. */
  public static short[] panelRect;
  /** The dialog rect (dialogRect) once computeDialogLayout has run, before that the body of the standard panel; same layout. */
  public static short[] contentRect;
  /** The outer frame of the standard panel, same layout. */
  public static short[] frameRect;
  /** The standard dialog box, same layout. */
  public static short[] dialogBounds;
  /** The layout area inside the panel, same layout. */
  public static short[] layoutRect;
  /** The whole screen, same layout. */
  public static short[] screenRect;
  /** The rectangle laid out by layout(), same layout as panelRect. */
  public static short[] rects;
  /** Header bar {x, y, w, h, y, h} and the frame {x, y, w, h} inside it. */
  public static short[] headerLayout, frameBounds;
  /** Text area of the standard panel {x, y, w, h}. */
  public static int[] textRect;
  /** Metrics {x, y, w, h, body top, body height} of the panel being laid out. */
  public static int[] layoutMetrics;
  /** Colours: text (0 normal, 1 highlight, 2 dim), theme, general, palette. */
  public static int[] textColors, themeColors, colors, colorPalette, palette;
  /** {colour, alpha} pairs for dim layers: per region, per layout, per background, per frame. */
  public static int[][] regions, layoutRects, backgroundIds, backgroundStyles, bgFrames;
  /** Resource file names by index. */
  public static String[] resourceFiles;
  /** Time the last requested data arrived (0: none pending). */
  public static long dataReadyTime;
  /** Time the last page request was sent. */
  public static long pageLoadTime;
  /** Repaint flags: background, whole screen, pending refresh, refresh of the page. */
  public static boolean backgroundDirty, redrawBackground, needsRepaint, refreshPending, needsRefresh;
  /** Whether a reward notice is pending. */
  public static boolean rewardNotice;
  /** Whether the screen is dimmed, a modal layer is up, the mask is on, an illustration is pending. */
  public static boolean maskEnabled, modal, illuPending;
  /** Whether the overlay panel of the page is shown. */
  public static boolean overlayShown;

  private static boolean topDirty, bottomDirty, mapDirty, animated, softKeysVisible = true, tabsVisible = true, active;
  private static byte displayMode;
  private static int layer, layoutId, style, dialogMode, pagerPage, pagerCount;

  static {
    layout();
  }

  /** Lays the standard panel, dialog and text metrics out again for the current screen size. */
  public static void layout() {
    refreshScreenSize();
    width = screenW = canvasWidth = windowWidth = screenWidth;
    height = screenH = canvasHeight = screenHeight;
    areaWidth = screenWidth - 20;
    screenTop = 0;
    FONT_H = textHeight = fontHeight = BasePaint.getFontHeight();
    fontSize = largeFontSize;
    lineGap = 4;
    lineHeight = fontHeight + lineGap;
    itemGap = 5;
    textMargin = 10;
    titleHeight = 30;
    headerHeight = 40;
    footerHeight = 50;
    tabBarHeight = tabHeight = 30;
    listHeaderHeight = fontHeight + 10;
    timeBarHeight = 20;
    titleGap = 10;
    titleOffset = 10;
    titleOffsetY = (titleHeight - fontHeight) / 2;
    titleY = screenTop + titleOffsetY;
    buttonWidth = TipDialog.getItemWidth(40);
    buttonHeight = TipDialog.getItemHeight(40);
    labelWidth = screenWidth / 4;
    sideMenuW = Math.max(80, screenWidth / 5);
    sideMenuX = screenWidth - sideMenuW;
    dialogPadding = 10;
    dialogRadius = 6;
    maskColors = screenWidth;
    maskAlphas = screenHeight;
    panelRect = rect(10, headerHeight, screenWidth - 20, screenHeight - headerHeight - 10, titleHeight);
    frameRect = rect(5, headerHeight - 5, screenWidth - 10, screenHeight - headerHeight, titleHeight + 5);
    contentRect = rect(panelRect[0] + 5, panelRect[4], panelRect[2] - 10, panelRect[5], 0);
    layoutRect = rect(panelRect[0], panelRect[1], panelRect[2], panelRect[3], titleHeight);
    // Its body stops above the button row its users lay below it, as dialogRect's does: item height for 40 plus 25.
    layoutRect[5] = (short) (layoutRect[5] - buttonHeight - 15 - 10);
    screenRect = rect(0, 0, screenWidth, screenHeight, 0);
    int dw = Math.min(screenWidth - 20, 420), dh = Math.min(screenHeight - 20, 300);
    dialogBounds = rect((screenWidth - dw) / 2, (screenHeight - dh) / 2, dw, dh, titleHeight);
    rects = rect(panelRect[0], panelRect[1], panelRect[2], panelRect[3], titleHeight);
    headerLayout = rect(0, screenTop, screenWidth, headerHeight, 0);
    frameBounds = new short[] { 5, (short) (screenTop + 5), (short) (screenWidth - 10), (short) (headerHeight - 10) };
    textRect = new int[] { contentRect[0] + textMargin, contentRect[4] + 5, contentRect[2] - 2 * textMargin, contentRect[5] - 10 };
    layoutMetrics = new int[] { panelRect[0], panelRect[1], panelRect[2], panelRect[3], panelRect[4], panelRect[5] };
    bottomY = panelRect[1] + panelRect[3];
    bottomButtonY = commandY = buttonRowY = bottomY - buttonHeight - 10;
    dialogButtonY = dialogBounds[1] + dialogBounds[3] - buttonHeight - 10;
    rowY = contentRect[4] + 5;
    contentRect = dialogRect != null ? dialogRect : contentRect; // once a dialog is laid out, its rect (textRect and rowY above keep the panel's body)
    textColors = new int[] { 16777215, 16383799, 11382189 };
    themeColors = new int[] { 1125928, 10452794, 6280918 };
    colors = new int[] { 0, 16777215, 8321219, 16383799 };
    colorPalette = new int[] { 16777215, 8321219, 11382189 };
    palette = new int[] { 16777215, 16383799, 6280918 };
    regions = new int[][] { { 0, 30 }, { 0, 50 }, { 0, 60 } };
    layoutRects = new int[][] { { 0, 30 }, { 0, 50 }, { 988700, 50 } };
    backgroundIds = new int[][] { { 0, 50 }, { 1125928, 60 } };
    backgroundStyles = new int[][] { { 0, 50 }, { 1125928, 60 } };
    bgFrames = new int[][] { { 0, 40 }, { 988700, 50 } };
  }

  private static short[] rect(int x, int y, int w, int h, int bodyOffset) {
    return new short[] { (short) x, (short) y, (short) w, (short) h, (short) (y + bodyOffset), (short) (h - bodyOffset) };
  }

  /** Same as layout. */
  public static void init() {
    layout();
  }

  /** Same as layout. */
  public static void resetLayout() {
    layout();
  }

  /** Same as layout. */
  public static void prepareLayout() {
    layout();
  }

  /** Same as layout. */
  public static void prepare() {
    layout();
  }

  /** Same as layout; the layout id (a title image) is kept for the panel drawn next. */
  public static void applyLayout(int id) {
    layoutId = id;
    layout();
  }

  /** Same as layout. */
  public static void applyLayout() {
    layout();
  }

  /** Keeps id as the title image of the panel drawn by drawPanel / drawWindow without one. */
  public static void setLayoutId(int id) {
    layoutId = id;
  }

  /** Same as setLayoutId. */
  public static void setLayout(int id) {
    layoutId = id;
  }

  /** Same as setLayoutId and layout. */
  public static void setupPanel(int id) {
    applyLayout(id);
  }

  /** Same as setLayoutId and layout. */
  public static void beginPanel(int id) {
    applyLayout(id);
  }

  /** Opens the panel titled id: lays it out and marks the screen for a full repaint. */
  public static void open(int id) {
    applyLayout(id);
    needsRepaint = true;
    active = true;
  }

  /** Same as open. */
  public static void openPanel(int id) {
    open(id);
  }

  /** Same as open, as a dialog (computeDialogLayout). */
  public static void openDialog(int id) {
    open(id);
    computeDialogLayout();
  }

  /** The panel rectangle. */
  public static short[] getPanelRect() {
    return panelRect;
  }

  /** The body rectangle. */
  public static short[] getContentRect() {
    return contentRect;
  }

  /** The frame rectangle. */
  public static short[] getFrameRect() {
    return frameRect;
  }

  /** The title bar {x, y, w, h} of the panel. */
  public static short[] getTitleRect() {
    return new short[] { panelRect[0], panelRect[1], panelRect[2], (short) titleHeight };
  }

  /** Size {w, h} of the standard dialog (computeDialogSize). */
  public static short[] getWindowSize() {
    return computeDialogSize();
  }

  /** Same as getWindowSize. */
  public static short[] panelSize() {
    return computeDialogSize();
  }

  /** True on screens at least the 640x480 design size (layout mode 3). */
  public static boolean isLargeLayout() {
    return getLayoutMode() == 3;
  }

  /** Layout type: 0 on small screens, 1 otherwise. */
  public static int getLayoutType() {
    return getLayoutMode() == 0 ? 0 : 1;
  }

  /** Image mode: 1 when the back buffer (createBakBuf) is in use, else 0. */
  public static int getImageMode() {
    return bufferedFlag ? 1 : 0;
  }

  /** The display mode set by setDisplayMode. */
  public static int getStyle() {
    return style;
  }

  /** Display mode 0 normal, 1 full screen; applyDisplayMode lays the screen out for it. */
  public static void setDisplayMode(int mode) {
    displayMode = (byte) mode;
    style = mode;
  }

  /** Lays the screen out for the display mode. */
  public static void applyDisplayMode() {
    layout();
    if (displayMode == 1) {
      screenTop = 0;
    }
  }

  /** Index into colorTable for the current layout mode. */
  public static int getColorIndex() {
    return Math.max(0, Math.min(colorTable.length - 1, getLayoutMode() % colorTable.length));
  }

  /** Index into backgroundIds for the current display mode. */
  public static int backgroundIndex() {
    return Math.abs(displayMode) % backgroundIds.length;
  }

  /** Index into backgroundStyles for the current style. */
  public static int currentStyle() {
    return Math.abs(style) % backgroundStyles.length;
  }

  /** Index into bgFrames for the current layout mode. */
  public static int getFrameIndex() {
    return getLayoutMode() == 0 ? 0 : 1;
  }

  /** Layer the current scene draws on; setLayer changes it. */
  public static int getLayer() {
    return layer;
  }

  /** Sets the layer. */
  public static void setLayer(int l) {
    layer = l;
  }

  /** Dialog mode of the scene dialog. */
  public static void setDialogMode(int mode) {
    dialogMode = mode;
  }

  /** Image id of the aura sprite of aura kind (a fixed sheet from 8700). */
  public static int getAuraSprite(int aura) {
    return 8700 + Math.max(0, aura);
  }

  // ---------------------------------------------------------------- return gate

  /** Same as checkNewsReturn: 0 when the return button was pressed, else -1. */
  public static int getBackState() {
    return checkNewsReturn();
  }

  /** Same as checkNewsReturn. */
  public static int getLayoutState() {
    return checkNewsReturn();
  }

  /** Same as checkNewsReturn. */
  public static int getOpenState() {
    return checkNewsReturn();
  }

  /** Same as checkNewsReturn. */
  public static int getStateValue() {
    return checkNewsReturn();
  }

  /** Same as checkNewsReturn. */
  public static int getStatus() {
    return checkNewsReturn();
  }

  /** Same as checkNewsReturn. */
  public static int getState() {
    return checkNewsReturn();
  }

  /** Same as checkNewsReturn. */
  public static int isIdle() {
    return checkNewsReturn();
  }

  /** Same as checkNewsReturn. */
  public static int pollLayoutState() {
    return checkNewsReturn();
  }

  /** Same as checkNewsReturn. */
  public static int checkReady() {
    return checkNewsReturn();
  }

  /** Same as checkNewsReturn. */
  public static int checkOpen() {
    return checkNewsReturn();
  }

  /** Same as checkNewsReturn. */
  public static int checkState() {
    return checkNewsReturn();
  }

  /** Same as checkNewsReturn. */
  public static int pollClose() {
    return checkNewsReturn();
  }

  /** Same as checkNewsReturn. */
  public static int updateHeader() {
    return checkNewsReturn();
  }

  /** Same as checkNewsReturn. */
  public static int tick() {
    return checkNewsReturn();
  }

  /** Same as checkNewsReturn. */
  public static int pollInputState() {
    return checkNewsReturn();
  }

  // ---------------------------------------------------------------- the scene dialog

  /** Same as showIlluDialog: text with image icon (and file) in the scene dialog; withConfirm adds its button. */
  public static void showDialog(String text, int icon, String file, int withConfirm) {
    showIlluDialog(text, (short) icon, file, withConfirm);
  }

  /** Same as showDialog. */
  public static void showMessage(String text, int icon, String file, int withConfirm) {
    showIlluDialog(text, (short) icon, file, withConfirm);
  }

  /** Same as showDialog. */
  public static void handleResponse(String text, int icon, String file, int withConfirm) {
    showIlluDialog(text, (short) icon, file, withConfirm);
  }

  /** Same as showDialog. */
  public static void showTextPage(String text, int icon, String file, int withConfirm) {
    showIlluDialog(text, (short) icon, file, withConfirm);
  }

  /** Same as showDialog. */
  public static void showAlert(String text, int icon, String file, int withConfirm) {
    showIlluDialog(text, (short) icon, file, withConfirm);
  }

  /** Same as showDialog. */
  public static void openTextWindow(String text, int icon, String file, int withConfirm) {
    showIlluDialog(text, (short) icon, file, withConfirm);
  }

  /** Same as showDialog. */
  public static void drawHttpImageDialog(String text, int icon, String file, int withConfirm) {
    showIlluDialog(text, (short) icon, file, withConfirm);
  }

  /** Same as showDialogText. */
  public static void showContent(String text, int withConfirm) {
    showDialogText(text, withConfirm);
  }

  /** Same as showDialogText. */
  public static void showLayoutText(String text, int withConfirm) {
    showDialogText(text, withConfirm);
  }

  /** Shows the illustration dialog for image icon without text. */
  public static void illuStage(int icon) {
    showIlluDialog("", (short) icon, null, 0);
  }

  /** Same as pollIlluDialog: 0 closed by return, 1 confirmed, -1 while open. */
  public static int updateDialog() {
    return pollIlluDialog();
  }

  /** Same as pollIlluDialog. */
  public static int update() {
    return pollIlluDialog();
  }

  /** Same as pollIlluDialog. */
  public static int runDialog() {
    return pollIlluDialog();
  }

  /** Same as pollIlluDialog. */
  public static int updateAlert() {
    return pollIlluDialog();
  }

  /** Same as pollIlluDialog. */
  public static int updateConfirm() {
    return pollIlluDialog();
  }

  /** Same as pollIlluDialog. */
  public static int updateTextWindow() {
    return pollIlluDialog();
  }

  /** Same as pollIlluDialog. */
  public static int updateHttpImageDialog() {
    return pollIlluDialog();
  }

  /** Same as drawIlluDialog. */
  public static void drawCurrent() {
    drawIlluDialog();
  }

  /** Same as drawIlluDialog. */
  public static void drawInfo() {
    drawIlluDialog();
  }

  /** Same as drawIlluDialog. */
  public static void drawTextWindow() {
    drawIlluDialog();
  }

  /** Same as drawIlluDialog. */
  public static void paintHttpImageDialog() {
    drawIlluDialog();
  }

  /** Same as showStateMenu: a popup of buttons iconIds / names / hints. */
  public static void showOptionList(short[] iconIds, String[] names, String[] hints, int style) {
    showStateMenu(iconIds, names, hints, style);
  }

  /** Same as showStateMenu. */
  public static void openPopup(short[] iconIds, String[] names, String[] hints, int style) {
    showStateMenu(iconIds, names, hints, style);
  }

  /** Same as showStateMenu. */
  public static void createButtons(short[] iconIds, String[] names, String[] hints, int style) {
    showStateMenu(iconIds, names, hints, style);
  }

  /** Same as pollStateCompop. */
  public static int updatePopup() {
    return pollStateCompop();
  }

  /** Same as pollStateCompop. */
  public static int pollPanel() {
    return pollStateCompop();
  }

  /** Same as pollStateCompop. */
  public static int updateListWindow() {
    return pollStateCompop();
  }

  /** Same as pollStateText. */
  public static String getSelectedCommand() {
    return pollStateText();
  }

  /** Same as drawStateCompop. */
  public static void drawPopup() {
    drawStateCompop();
  }

  // ---------------------------------------------------------------- data requests

  /** Asks the server for the data of request id; handleResponse stores the answer in responseTexts[id]. */
  public static void requestData(int id) {
    requestIndex = (byte) id;
    dataReadyTime = 0;
    sendUseItemRequest((byte) id);
  }

  /** Asks the server for help page id; handleResponse stores the answer in responseTexts[id]. */
  public static void requestPageText(int id) {
    requestIndex = (byte) id;
    pageLoadTime = BaseUtil.getCurTime();
    sendUseItemRequest((byte) id);
  }

  /** Same as requestPageText. */
  public static void requestPage(int id) {
    requestPageText(id);
  }

  // ---------------------------------------------------------------- repaint flags

  /** Marks the top bar for repaint. */
  public static void setTopDirty(boolean on) {
    topDirty = on;
  }

  /** Marks the bottom bar for repaint. */
  public static void setBottomDirty(boolean on) {
    bottomDirty = on;
  }

  /** Marks the map for repaint. */
  public static void setMapDirty(boolean on) {
    mapDirty = on;
  }

  /** Marks the whole screen for repaint. */
  public static void setDirty(boolean on) {
    needsRepaint = on;
    topDirty = bottomDirty = mapDirty = on;
  }

  /** Clears every repaint flag. */
  public static void clearDirty() {
    setDirty(false);
    backgroundDirty = false;
    redrawBackground = false;
  }

  /** Asks for the page to be refreshed on the next frame. */
  public static void setRefresh(boolean on) {
    refreshPending = on;
  }

  /** Same as setRefresh. */
  public static void requestRefresh(boolean on) {
    refreshPending = on;
    needsRefresh = on;
  }

  /** Same as setDirty(true) and a background repaint. */
  public static void refresh() {
    setDirty(true);
    backgroundDirty = true;
  }

  /** Same as refresh. */
  public static void refreshRegions() {
    refresh();
  }

  /** Whether panels animate in and out. */
  public static void setAnimated(boolean on) {
    animated = on;
  }

  /** Marks the screen busy (busyFlag). */
  public static void setBusy(boolean on) {
    busyFlag = on;
  }

  /** Marks the scene's panel active. */
  public static void setActive(boolean on) {
    active = on;
  }

  /** True while the scene's panel is active. */
  public static boolean isActive() {
    return active;
  }

  /** Dims the screen under the dialog. */
  public static void setDimmed(boolean on) {
    maskEnabled = on;
  }

  /** Shows or hides the soft keys bar. */
  public static void setSoftKeysVisible(boolean on) {
    softKeysVisible = on;
  }

  /** Shows or hides the tab bar. */
  public static void setTabsVisible(boolean on) {
    tabsVisible = on;
  }

  /** Drops the cached dialog layout and the answers of earlier requests (responseTexts). */
  public static void clearCache() {
    layoutCache = null;
    responseTexts = null;
  }

  /** Same as clearCache and clearUiState. */
  public static void clear() {
    clearCache();
    clearUiState();
  }

  /** Resets the panel state: not active, nothing dirty. */
  public static void resetState() {
    active = false;
    clearDirty();
  }

  /** Same as resetState. */
  public static void reset() {
    resetState();
  }

  /** Same as resetState; full also drops the cached answers. */
  public static void reset(boolean full) {
    resetState();
    if (full) {
      clearCache();
    }
  }

  /** Drops the press state of the panel's buttons. */
  public static void resetInput() {
    TipDialog.resetPress();
    BaseInput.clearState();
  }

  /** Closes the scene dialog. */
  public static void close() {
    dialogText = null;
    illuStage = 0;
    active = false;
  }

  /** Same as onEnter when a menu opens over the page. */
  public static void onMenuOpened() {
    onEnter();
  }

  /** Same as beginFrame. */
  public static void beginDraw() {
    beginFrame();
  }

  /** Starts a frame: re-lays the panel out when the screen size changed. */
  public static void beginFrame() {
    if (screenWidth != BaseUtil.getScreenW() || screenHeight != BaseUtil.getScreenH()) {
      layout();
    }
  }

  /** Ends a frame: the repaint flags are spent. */
  public static void endFrame() {
    clearDirty();
  }

  /** Same as endFrame. */
  public static void endDraw() {
    endFrame();
  }

  /** Starts a list inside the body: clips drawing to the body rectangle. */
  public static void beginList() {
    BasePaint.setClip(contentRect[0], contentRect[4], contentRect[2], contentRect[5]);
  }

  /** Ends what beginList started: the clip is the whole screen again. */
  public static void endPanel() {
    BasePaint.setClip(0, 0, screenWidth, screenHeight);
  }

  // ---------------------------------------------------------------- drawing

  /** Fills (x, y, w, h) with color at alpha (0-100). */
  public static void fillAlphaRect(int color, int alpha, int x, int y, int w, int h) {
    BasePaint.fillAlphaRect(color, alpha, x, y, w, h);
  }

  /** Same as fillAlphaRect. */
  public static void fillRect(int color, int alpha, int x, int y, int w, int h) {
    BasePaint.fillAlphaRect(color, alpha, x, y, w, h);
  }

  /** Same as fillAlphaRect. */
  public static void drawMask(int color, int alpha, int x, int y, int w, int h) {
    BasePaint.fillAlphaRect(color, alpha, x, y, w, h);
  }

  /** Same as fillAlphaRect. */
  public static void layoutPanel(int color, int alpha, int x, int y, int w, int h) {
    BasePaint.fillAlphaRect(color, alpha, x, y, w, h);
  }

  /** Same as fillAlphaRect. */
  public static void drawBackgroundFrame(int color, int alpha, int x, int y, int w, int h) {
    BasePaint.fillAlphaRect(color, alpha, x, y, w, h);
  }

  /** Same as fillAlphaRect. */
  public static void drawBackground(int color, int alpha, int x, int y, int w, int h) {
    BasePaint.fillAlphaRect(color, alpha, x, y, w, h);
  }

  /** Dims the whole screen (the first region's colour and alpha). */
  public static void drawOverlay() {
    fillAlphaRect(regions[0][0], regions[0][1], 0, 0, screenWidth, screenHeight);
  }

  /** Same as drawOverlay. */
  public static void drawUnderlay() {
    drawOverlay();
  }

  /** Same as drawOverlay, darker. */
  public static void drawBackdrop() {
    fillAlphaRect(regions[1][0], regions[1][1], 0, 0, screenWidth, screenHeight);
  }

  /** Fills the screen with the background colour of the current layout. */
  public static void drawBackground() {
    BasePaint.setColor(0);
    BasePaint.fillRect(0, 0, screenWidth, screenHeight);
  }

  /** Draws the full-screen background with the panel titled id. */
  public static void drawBackground(int id) {
    drawBackground();
    drawPanelFrame((short) id);
  }

  /** Draws the standard panel titled with image id. */
  public static void drawPanel(int id) {
    drawPanelFrame((short) id);
  }

  /** Same as drawPanel. */
  public static void drawWindow(int id) {
    drawPanelFrame((short) id);
  }

  /** Same as drawPanel. */
  public static void drawListWindow(int id) {
    drawPanelFrame((short) id);
  }

  /** Same as drawDialogPanel. */
  public static void drawDialog(int id) {
    drawDialogPanel((short) id);
  }

  /** Same as drawDialogPanel. */
  public static void drawDialogFrame(int id) {
    drawDialogPanel((short) id);
  }

  /** Same as drawDialogPanel. */
  public static void drawSmallDialog(int id) {
    drawDialogPanel((short) id);
  }

  /** Same as drawPanelShort. */
  public static void drawListFrame(int id) {
    drawPanelShort((short) id);
  }

  /** Same as drawPanelShort. */
  public static void drawPopup(int id) {
    drawPanelShort((short) id);
  }

  /** Draws the panel of the last setLayoutId. */
  public static void drawFrame() {
    drawPanelFrame((short) layoutId);
  }

  /** Same as drawFrame. */
  public static void drawScene() {
    drawFrame();
  }

  /** Same as drawFrame, over a dimmed screen. */
  public static void drawSubScreen() {
    drawOverlay();
    drawFrame();
  }

  /** Draws title image id centred in the title bar of the panel. */
  public static void drawTitle(int id) {
    BaseRes.drawPng(id, panelRect[0] + (panelRect[2] - BaseRes.getResWidth(id, 0)) / 2, panelRect[1] + titleOffsetY, 0);
  }

  /** Draws title text centred in the title bar of the panel. */
  public static void drawTitle(String text) {
    TipDialog.drawText(text, panelRect[0] + panelRect[2] / 2, panelRect[1] + titleOffsetY, 1, textColors[0]);
  }

  /** Same as drawTitle(id). */
  public static void drawTitleImage(int id) {
    drawTitle(id);
  }

  /** Draws title image id with its header frame at (x, y) of width w (frame: a style). */
  public static void drawHeader(int x, int y, int id, int frame) {
    TipDialog.drawFramedBox(frame, x - BaseRes.getResWidth(id, 0) / 2 - 10, y, BaseRes.getResWidth(id, 0) + 20, titleHeight);
    BaseRes.drawPng(id, x - BaseRes.getResWidth(id, 0) / 2, y + (titleHeight - BaseRes.getResHeight(id, 0)) / 2, 0);
  }

  /** Draws the panel titled title with its top-right corner icon at (x, y, w, h). */
  public static void drawDialogWithCorner(int title, int x, int y, int w, int h) {
    drawDialogBackground((short) title, x, y, w, h);
  }

  /** Same as drawDialogBackground with (x, y, w, h) first. */
  public static void drawWindow(int x, int y, int w, int h, int title) {
    drawDialogBackground((short) title, x, y, w, h);
  }

  /** Draws an inner frame (style 5) at (x, y, w, h). */
  public static void drawInnerFrame(int x, int y, int w, int h) {
    TipDialog.drawFramedBox(5, x, y, w, h);
  }

  /** Same as drawInnerFrame. */
  public static void drawContentFrame(int x, int y, int w, int h) {
    drawInnerFrame(x, y, w, h);
  }

  /** Same as drawInnerFrame. */
  public static void drawInfoFrame(int x, int y, int w, int h) {
    drawInnerFrame(x, y, w, h);
  }

  /** Same as drawInnerFrame. */
  public static void drawPanelArea(int x, int y, int w, int h) {
    drawInnerFrame(x, y, w, h);
  }

  /** Draws a list background (style 4) at (x, y, w, h). */
  public static void drawListBackground(int x, int y, int w, int h) {
    TipDialog.drawFramedBox(4, x, y, w, h);
  }

  /** Same as drawSpinnerInFrame: page page of count centred on x. */
  public static void drawPageIndicator(int x, int y, int page, int count) {
    pagerPage = page;
    pagerCount = count;
    drawSpinnerInFrame(x, y, page, count);
  }

  /** Same as drawPageIndicator. */
  public static void drawPager(int x, int y, int page, int count) {
    drawPageIndicator(x, y, page, count);
  }

  /** Same as drawPageIndicator. */
  public static void drawSpinner(int x, int y, int page, int count) {
    drawPageIndicator(x, y, page, count);
  }

  /** Same as drawPageIndicator. */
  public static void drawCountBadge(int x, int y, int page, int count) {
    drawPageIndicator(x, y, page, count);
  }

  /** Width of the page indicator (getButtonsWidth). */
  public static int getPagerWidth() {
    return getButtonsWidth();
  }

  /** Height of the page indicator (getButtonHeight). */
  public static int getPagerHeight() {
    return getButtonHeight();
  }

  /** Same as getPagerHeight. */
  public static int pagerHeight() {
    return getButtonHeight();
  }

  /** Same as getPagerWidth. */
  public static int getPageBoxWidth() {
    return getButtonsWidth();
  }

  /** Same as getPagerHeight. */
  public static int getPageBoxHeight() {
    return getButtonHeight();
  }

  /** Width of a page button (item style 40). */
  public static int getPageButtonWidth() {
    return TipDialog.getItemWidth(40);
  }

  /** Height of a page button (item style 40). */
  public static int getPageButtonHeight() {
    return TipDialog.getItemHeight(40);
  }

  /** Width of the page number input (the wide page indicator). */
  public static int getPageInputWidth() {
    return getWideButtonsWidth();
  }

  /** Height of the page number input. */
  public static int getPageInputHeight() {
    return getButtonHeight();
  }

  /** Width of a standard button (item style 40). */
  public static int getButtonWidth() {
    return TipDialog.getItemWidth(40);
  }

  /** Draws the soft key labels (confirm left, back right) at the bottom when they are shown. */
  public static void drawSoftKeys() {
    if (!softKeysVisible) {
      return;
    }
    TipDialog.drawText("确定", 5, screenHeight - fontHeight - 2, 0, textColors[0]);
    TipDialog.drawText("返回", screenWidth - 5, screenHeight - fontHeight - 2, 2, textColors[0]);
  }

  /** Same as drawDialogPanel with the title of the last setLayoutId. */
  public static void drawDialogPanel() {
    drawDialogPanel((short) layoutId);
  }

  /** Draws a panel box (style 24) at (x, y, w, h). */
  public static void drawPanel(int x, int y, int w, int h) {
    TipDialog.drawFramedBox(24, x, y, w, h);
  }

  // --- ui-social-trade: members the mail screens call ---
  /** Width of the page label ("n/m") between the page arrows (labelWidth, as MallPanel draws it). */
  public static int pageLabelWidth() {
    return labelWidth;
  }

  /** Height of the page label: the item height of style 8 that draws it. */
  public static int pageLabelHeight() {
    return TipDialog.getItemHeight(8);
  }
  // --- end ui-social-trade ---

  // members LoginScreen uses
  /** Same as beginPanel(id) with the panel's current layout id (screen 38's options panel). */
  public static void beginPanel() {
    applyLayout();
  }
  // end of members LoginScreen uses

  /** MailScreen's lost-battle panel: the title bar's return icon, as its sibling panels draw it. */
  public static void drawTitle() {
    drawNewsIcon();
  }
}
