/*
 * Runs a two-stage limit screen: reset sends a query packet and shows a blocking notice, parse
 * stores the reply, and update waits for that reply before init lays out the panel. state chooses
 * between the waiting stage and the panel. Inside the panel, dialogState chooses an overlay: none,
 * a pending extend request, or the directions illustration. The confirm command sends a second
 * request with the chosen option type, and its reply goes through the same parse and re-init path.
 * draw and update share the static fields, so init must run before drawPanel or updatePanel reads
 * panelRect or optionRects.
 */
package app.ui;

import app.data.ItemStore;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordTable2;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/** 将领扩容界面：显示当前上限，并提供两种扩容方式供选择。 */
public class GeneralExtend {
  /**
   * parse fills these only when the reply flag is positive. update then passes them to init by
   * position: extendShort becomes generalId, extendInt maxCount, extendCost extendCount,
   * extendType currentLimit, extendLevel maxLimit, extendStep requiredLevel and extendName
   * pendingData.
   */
  public static int extendShort;
  public static int extendInt;
  public static int extendCost;
  public static int extendType;
  public static int extendLevel;
  public static int extendStep;
  public static String extendName;
  /**
   * 0 while waiting for the first reply, 1 once the panel has been built.
   */
  public static int state;
  /**
   * Panel overlay: 0 for none, where input goes to the panel; 1 while waiting for the extend
   * reply; 2 while the directions illustration is open.
   */
  public static int dialogState;
  public static short[] panelRect;
  public static byte[] optionTypes;
  /**
   * Option under an active press, or -1 for none; it becomes selectedIndex only when the press is
   * released.
   */
  public static int pressedIndex = -1;
  public static int selectedIndex;
  public static short[][] optionRects;
  public static int generalId;
  public static int maxCount;
  public static int extendCount;
  public static int currentLimit;
  public static int maxLimit;
  public static int requiredLevel;
  public static String pendingData;
  /**
   * sendRequest sets this to 0 and parse sets it to the current time, so a positive value means a
   * reply has arrived since the last request.
   */
  public static long requestTime;
  /**
   * Reply status byte. Only a positive value carries the extend fields; savedTag is the text shown
   * as a tip.
   */
  public static int savedFlag;
  public static String savedTag;

  public static void draw() {
    if (state == 0) {
      drawWaiting();
    } else if (state == 1) {
      drawPanel();
    }
  }

  public static void drawWaiting() {
    TipDialog.drawTip();
  }

  public static void drawPanel() {
    int fontHeight = BasePaint.getFontHeight();
    DialogUi.drawDialogPanel((short) 12256);
    TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, DialogUi.dialogRect[2] - 10, DialogUi.dialogRect[5] - 10);
    String limitText = Localizer.getText(2872, "di_将领扩容_当前上限", null) + currentLimit;
    BasePaint.setColor(65535);
    int limitWidth = BasePaint.getStringWidth(limitText);
    // Centres the limit text in panelRect; a 600-wide panel at x 100 with a 200-wide string gives
    // x = 100 + 200 = 300.
    int limitX = panelRect[0] + (panelRect[2] - limitWidth) / 2;
    int limitY = panelRect[1] + 40;
    BasePaint.drawString(limitText, limitX, limitY, 0);
    // The parsed text block is 350 wide, centred under the limit line and 40 pixels below it.
    TipDialog.drawParsedText(limitX + (limitWidth - 350) / 2, limitY + 40, 10, 350, -1, false);
    String hint;
    int hintWidth;
    // The hints are exclusive and checked in order: a player state code below requiredLevel wins
    // over a full limit, and the options are drawn only when both checks pass. updatePanel applies
    // the same two checks before it sends.
    if (PlayerData.getStateCode() < requiredLevel) {
      hint = Localizer.getText(2874, "di_将领扩容_限制_说明", null);
      BasePaint.setColor(16776960);
      hintWidth = BasePaint.getStringWidth(hint);
      BasePaint.drawString(hint, panelRect[0] + (panelRect[2] - hintWidth) / 2, panelRect[1] + 150, 0);
    } else if (currentLimit >= maxLimit) {
      hint = Localizer.getText(2873, "di_将领扩容_最大上限_说明", null);
      BasePaint.setColor(16776960);
      hintWidth = BasePaint.getStringWidth(hint);
      BasePaint.drawString(hint, panelRect[0] + (panelRect[2] - hintWidth) / 2, panelRect[1] + 150, 0);
    } else if (optionRects != null && optionRects.length > 0) {
      String chooseText = Localizer.getText(2875, "di_将领扩容_选择方式_说明", null);
      BasePaint.setColor(65535);
      int chooseWidth = BasePaint.getStringWidth(chooseText);
      BasePaint.drawString(chooseText, panelRect[0] + (panelRect[2] - chooseWidth) / 2, panelRect[1] + 110, 0);
      int count = optionRects.length;
      int boxWidth = BaseRes.getResWidth(1656, 0);
      int boxHeight = BaseRes.getResHeight(1656, 0);
      BaseRes.getResWidth(1657, 0);
      int markHeight = BaseRes.getResHeight(1657, 0);
      BasePaint.setColor(16777215);

      for (int index = 0; index < count; index++) {
        short optionX = optionRects[index][0];
        short optionY = optionRects[index][1];
        boolean selected = index == selectedIndex;
        BaseRes.drawPng(1656, optionX, optionY, 0);
        if (selected) {
          // The mark is centred vertically in the box; with a box 40 high and a mark 20 high it
          // sits 10 pixels down and 1 pixel in.
          BaseRes.drawPng(1657, optionX + 1, optionY + (boxHeight - markHeight) / 2, 0);
        }

        if (optionTypes[index] == 0) {
          // Shows the general's name, the owned count and the cap. init measures this same string
          // to size the option's rectangle.
          String countText = RecordTable2.getName(generalId) + ItemStore.sumCountsForId(generalId) + "/" + maxCount;
          BasePaint.drawString(countText, optionX + boxWidth + 5, optionY + (boxHeight - fontHeight) / 2, 0);
        } else if (optionTypes[index] == 1) {
          int iconWidth = BaseRes.getResWidth(2006, 0);
          int iconHeight = BaseRes.getResHeight(2006, 0);
          int iconX = optionX + boxWidth + 5;
          int iconY = optionY + (boxHeight - iconHeight) / 2;
          BaseRes.drawPng(2006, iconX, iconY, 0);
          String extendText = "" + extendCount;
          BasePaint.drawString(extendText, iconX + iconWidth + 2, iconY + (iconHeight - fontHeight) / 2 + 1, 0);
        }
      }
    }

    // The buttons are drawn before the overlay, so the tip or illustration stays on top.
    CommandGroupTable.executeGroup("generalExtend");
    if (dialogState == 1) {
      TipDialog.drawTip();
    } else if (dialogState == 2) {
      drawDirections();
    }
  }

  public static void drawDirections() {
    ArmyScreen2.drawIllustration((String)null, (short)2659);
  }

  /**
   * Always starts from the waiting stage; the panel appears only after update sees a positive
   * reply.
   */
  public static void reset() {
    requestInfo();
    state = 0;
  }

  public static void requestInfo() {
    // Mode 0 queries the current values. The notice is hidden and cannot be closed, so only the
    // reply or a TipDialog action ends the wait.
    sendRequest(0, 0);
    TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
    TipDialog.setVisible(false);
    TipDialog.setCanClose(false);
  }

  /**
   * Returns 0 when the screen should close and -1 to stay open. A failed first reply closes the
   * screen after its tip is shown.
   */
  public static int update() {
    if (state == 0) {
      int result = updateWaiting();
      if (result == 0) {
        return 0;
      }

      if (result == 1) {
        init(extendShort, extendInt, extendCost, extendType, extendLevel, extendStep, extendName);
        state = 1;
      }
    } else if (state == 1 && 0 == updatePanel()) {
      return 0;
    }

    return -1;
  }

  public static int updateWaiting() {
    // Any dialog action while waiting cancels the screen.
    if (TipDialog.pollAction() >= 0) {
      return 0;
    } else if (requestTime > 0L) {
      // A positive flag tells update to build the panel. Otherwise the reply text is shown and the
      // screen closes.
      if (savedFlag > 0) {
        return 1;
      } else {
        TipDialog.showTip(savedTag);
        return 0;
      }
    } else {
      return -1;
    }
  }

  public static int updatePanel() {
    int action;
    int command;
    if (dialogState == 0) {
      // A 0 from the news return check closes the screen before any other input is read.
      if (0 == DialogUi.checkNewsReturn()) {
        return 0;
      }

      // TipDialog action 0 is tested as a press starting over an option, and 2 as the release that
      // commits the pressed option.
      action = TipDialog.update();
      if (action == 0) {
        int hit = 0;
        int count = optionRects.length;
        if (count > 0) {
          // The loop does not stop on a hit, so when touch areas overlap the last matching option
          // wins.
          for (int index = 0; index < count; index++) {
            short optionX = optionRects[index][0];
            short optionY = optionRects[index][1];
            short optionWidth = optionRects[index][2];
            short optionHeight = optionRects[index][3];
            // the touch area reaches a little above and below the option
            int touchY = optionY - 10;
            int touchHeight = optionHeight + 20;
            // An option 40 high at y 200 gets a touch band from 190 to 250.
            if (BaseInput.isPointerAction(1, optionX, touchY, optionWidth, touchHeight)) {
              TipDialog.beginPress(optionX, touchY, optionWidth, touchHeight);
              pressedIndex = index;
              hit = 1;
            }
          }
        }

        if (0 == hit) {
          pressedIndex = -1;
        }
      } else if (action == 2) {
        // The bounds check skips a release when no option was pressed (-1).
        if (pressedIndex >= 0 && pressedIndex < optionRects.length) {
          selectedIndex = pressedIndex;
        }

        pressedIndex = -1;
        BaseInput.clearState();
      }

      command = CommandGroupTable.handleTouch("generalExtend");
      // Command indexes follow the order init adds the three commands: confirm, directions,
      // return.
      if (command == 0) {
        // Confirm repeats the draw-time checks. If either fails, the screen closes instead of
        // sending.
        if (PlayerData.getStateCode() >= requiredLevel && currentLimit < maxLimit) {
          // Mode 1 requests the extension with the chosen option's type, 0 or 1.
          sendRequest(1, optionTypes[selectedIndex]);
          TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
          TipDialog.setVisible(false);
          TipDialog.setCanClose(false);
          dialogState = 1;
        } else {
          BaseInput.clearState();
          return 0;
        }
      } else if (command == 1) {
        showMessage(pendingData);
        dialogState = 2;
      } else if (command == 2) {
        BaseInput.clearState();
        return 0;
      }
    } else if (dialogState == 1) {
      if (TipDialog.pollAction() >= 0) {
        dialogState = 0;
      } else if (requestTime > 0L) {
        init(extendShort, extendInt, extendCost, extendType, extendLevel, extendStep, extendName);
        TipDialog.showTip(savedTag);
        dialogState = 0;
      }
    } else if (dialogState == 2 && 0 == updateDirections()) {
      dialogState = 0;
    }

    return -1;
  }

  public static int updateDirections() {
    return 0 == ArmyScreen2.checkIlluPanel() ? 0 : -1;
  }

  /**
   * Reads the reply in a fixed order: status byte, tip text, then, only for a positive status, one
   * ignored byte, four bytes, a short, two ints, a string and the item list. The reads must stay
   * in this order to match the stream. The time is stamped first, so the waiting code sees the
   * reply even on failure.
   */
  public static void parse(String message) {
    requestTime = BaseUtil.getCurTime();
    savedFlag = BaseIO.readByte(message);
    savedTag = BaseIO.readUTF(message);
    if (savedFlag > 0) {
      BaseIO.readByte(message);
      extendType = BaseIO.readByte(message);
      extendLevel = BaseIO.readByte(message);
      extendStep = BaseIO.readByte(message);
      extendShort = BaseIO.readShort(message);
      extendInt = BaseIO.readInt(message);
      extendCost = BaseIO.readInt(message);
      extendName = BaseIO.readUTF(message);
      // extendType, which later becomes currentLimit, is also passed to PlayerData.
      PlayerData.setTierLevel(extendType);
      ItemStore.loadItems(message);
    }
  }

  /**
   * Stores the limit values, then computes panelRect, the two option rectangles and the command
   * buttons from DialogUi.dialogRect, so dialogRect must already be laid out.
   */
  public static void init(int generalId, int maxCount, int extendCount, int currentLimit, int maxLimit, int requiredLevel, String pendingData) {
    GeneralExtend.generalId = generalId;
    GeneralExtend.maxCount = maxCount;
    GeneralExtend.extendCount = extendCount;
    GeneralExtend.currentLimit = currentLimit;
    GeneralExtend.maxLimit = maxLimit;
    GeneralExtend.requiredLevel = requiredLevel;
    GeneralExtend.pendingData = pendingData;
    panelRect = new short[]{(short)(DialogUi.dialogRect[0] + 5), (short)(DialogUi.dialogRect[4] + 5), (short)(DialogUi.dialogRect[2] - 10), (short)(DialogUi.dialogRect[5] - 45)};
    optionTypes = new byte[]{0, 1};
    int boxWidth = BaseRes.getResWidth(1656, 0);
    int boxHeight = BaseRes.getResHeight(1656, 0);
    int startX = DialogUi.dialogRect[0] + 20;
    int areaWidth = DialogUi.dialogRect[2] - 40;
    int labelOffset = boxWidth + 5;
    int generalOptionWidth = BasePaint.getStringWidth(RecordTable2.getName(GeneralExtend.generalId) + ItemStore.sumCountsForId(GeneralExtend.generalId) + "/" + GeneralExtend.maxCount) + labelOffset;
    int itemOptionWidth = labelOffset + BaseRes.getResWidth(2006, 0) + BasePaint.getStringWidth("" + GeneralExtend.extendCount);
    // the free width is split into three equal gaps around the two options
    int gap = (areaWidth - (generalOptionWidth + itemOptionWidth)) / 3;
    // A 400-wide area with options 150 and 100 wide gives a gap of 50, so the options start 50 and
    // 250 from startX and end 50 short of the right edge.
    int firstX = startX + gap;
    short optionY = (short)(DialogUi.dialogRect[4] + 160);
    short[][] rects = new short[2][];
    rects[0] = new short[]{(short)firstX, optionY, (short)generalOptionWidth, (short)boxHeight};
    rects[1] = new short[]{(short)(firstX + generalOptionWidth + gap), optionY, (short)itemOptionWidth, (short)boxHeight};
    optionRects = rects;
    // Keeps a selection carried over from an earlier call within the bounds of the new array.
    if (selectedIndex >= optionRects.length) {
      selectedIndex = 0;
    }

    String[] commandNames = new String[]{"generalExtend_sure", "generalExtend_direction", "generalExtend_return"};
    CommandGroupTable.addGroup("generalExtend");
    int buttonWidth;
    // Commands are registered only while the group is empty, so repeated init calls add no
    // duplicates. The buttons sit at the dialog's left edge, centre and right edge.
    if (0 == CommandGroupTable.countCommands("generalExtend")) {
      buttonWidth = TipDialog.getItemWidth(40);
      CommandTable.addCommand(commandNames[0], 17, 2570, 2570);
      CommandTable.addCommand(commandNames[1], 17, 2659, 2659);
      CommandTable.addCommand(commandNames[2], 17, 2547, 2547);
      CommandGroupTable.addCommand("generalExtend", commandNames[0], DialogUi.dialogRect[0], DialogUi.buttonY);
      CommandGroupTable.addCommand("generalExtend", commandNames[1], DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - buttonWidth) / 2, DialogUi.buttonY);
      CommandGroupTable.addCommand("generalExtend", commandNames[2], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth, DialogUi.buttonY);
    }

    // Clears any press and overlay so the rebuilt panel takes input at once.
    pressedIndex = -1;
    dialogState = 0;
  }

  public static void showMessage(String text) {
    ArmyScreen2.openIllustration(text);
  }

  public static void sendRequest(int extendType, int target) {
    BaseUtil.getCurTime();
    // Setting requestTime to 0 makes the waiting code ignore the previous reply until parse runs
    // again.
    requestTime = 0L;
    String streamName = "reqExtend";
    BaseIO.openDos(streamName);
    // The packet body is two bytes, the mode and the target option type, sent under id 25224.
    BaseIO.writeByte(streamName, (byte)extendType);
    BaseIO.writeByte(streamName, (byte)target);
    byte[] data = BaseIO.dos2DataArray(streamName);
    BaseIO.closeDos(streamName);
    PacketBuffer.add((short)25224, data);
  }
}
