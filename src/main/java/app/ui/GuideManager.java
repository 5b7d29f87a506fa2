/*
 * Runs a step-by-step guide overlay driven by per-step tables. loadData reads every step into
 * parallel arrays sharing one index, then prepareAll turns percent-plus-offset pairs into screen
 * rectangles. activateStep selects a step by id; advance and loadStep create its sprites, enable
 * or disable MapView items and register a scrolling text area. Each frame update() handles taps, a
 * key press and the typing animation, then moves to nextStepId or finishes. Completion flags are
 * saved per role id in a record store where record 1 holds the count of role records that follow
 * from record 2.
 */
package app.ui;

import app.GameFlow;
import app.data.PlayerData;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class GuideManager {
   public static int saveVersion = 1;

   private static final short DH = 3526;
   /**
    * Name of the record store, also used as the stream key for every BaseIO read and write in this
    * class.
    */
   private static final String saveFileName = "king_guide_1321313";

   /**
    * An index into the step arrays, not a step id; activateStep converts an id to this index.
    */
   public static short currentStep = 0;
   /**
    * Index into completionFlags that finishStep clears.
    */
   public static short pendingStep = 0;
   /**
    * While nonzero, redraw draws nothing and update returns -1 without handling input; advance and
    * loadStep set it back to 0.
    */
   public static byte busy = 0;

   public static String selectSpriteName;
   public static String arrowSpriteName;
   public static String highlightSpriteName;
   public static String portraitSpriteName;
   public static boolean typing;
   /**
    * Characters revealed so far; it keeps counting five past the message length before typing
    * turns off.
    */
   public static int typingProgressChars;
   /**
    * -1 means no tick has happened yet, so the first timing check in updateStep passes at once.
    */
   public static long lastTypeTime;
   /**
    * Counts 30 ms ticks from 0 to 2; the third tick reveals one character and resets it.
    */
   public static byte typingCounter;
   public static boolean active;

   /**
    * Step ids in load order; the position of an id here is the index used by every other per-step
    * array.
    */
   public static short[] stepIds;
   /**
    * A negative value ends the guide when the step is left.
    */
   public static short[] nextStepId;
   public static byte[] stepModes;
   public static byte[] typingFlags;
   public static boolean[] completionFlags;
   public static String[] passwordFlags;
   public static String[] messageFlags;
   /**
    * stepRects holds x, y, width and height computed by layoutStep from stepScales percentages of
    * the screen plus stepOffsets.
    */
   public static short[][] stepRects;
   public static short[][] stepOffsets;
   public static byte[][] stepScales;
   public static short[] customSpriteIds;
   public static byte[] starSpriteFrames;
   public static short[][] portraitPositions;
   /**
    * A nonnegative value makes loadStep place the sprite named by selectSpriteName and lets
    * updateStep accept taps on it.
    */
   public static short[] mapCameraX;
   public static byte[] mapCameraY;
   /**
    * Not read from the stream; loadStep places it at the bottom right of the step box.
    */
   public static short[][] arrowPositions;
   public static short[][] starOffsets;
   public static byte[][] starScales;
   /**
    * Rectangle outline drawn by draw, computed by layoutStep from starScales and starOffsets.
    */
   public static short[][] starRects;
   /**
    * A negative id means the step has no sprite under arrowSpriteName.
    */
   public static short[] arrowSpriteIds;
   public static byte[] arrowSpriteFrames;
   public static short[][] fingerOffsets;
   public static byte[][] fingerPercents;
   public static short[][] fingerPositions;
   /**
    * MapView ids that loadStep enables for a step; bottomPopupFlags lists ids it disables.
    */
   public static byte[][] iconFlags;
   public static byte[][] bottomPopupFlags;

   public static void clearDone() {
      completionFlags = null;
      active = false;
   }

   /**
    * Skips drawing while busy is set, matching update, which also does nothing then.
    */
   public static void redraw() {
      if (busy == 0) {
         draw();
      }

   }

   /**
    * Paints the current step: outer and inner frames, a scroll bar at the right edge, the message
    * clipped to the box and moved up by the scroll offset, then the outlined rectangle and the
    * sprites. It needs loadStep to have registered the scroll entry and layoutStep to have filled
    * stepRects.
    */
   public static void draw() {
      TipDialog.drawFramedBox(4, stepRects[currentStep][0], stepRects[currentStep][1], stepRects[currentStep][2], stepRects[currentStep][3]);
      TipDialog.drawFramedBox(5, stepRects[currentStep][0] + 5, stepRects[currentStep][1] + 5, stepRects[currentStep][2] - 10, stepRects[currentStep][3] - 10);
      // The bar sits 10 pixels inside the right edge and is inset 8 at top and bottom, hence the
      // height minus 16.
      VerticalScrollCache.drawBar(portraitSpriteName, stepRects[currentStep][0] + stepRects[currentStep][2] - 10, stepRects[currentStep][1] + 8, stepRects[currentStep][3] - 16);
      // Text is inset 10 pixels, and its width is the box width minus 25 to leave room for the
      // bar.
      int textX = stepRects[currentStep][0] + 10;
      int textY = stepRects[currentStep][1] + 10;
      int rectColor = 8321219;
      if (typing) {
         // Element 5 of the scroll state is subtracted from textY, so the text moves up as the
         // user scrolls.
         short scrollY = VerticalScrollCache.getState(portraitSpriteName)[5];
         // only the characters typed so far are shown
         int shownChars = typingProgressChars <= messageFlags[currentStep].length() ? typingProgressChars : messageFlags[currentStep].length();
         // The clamp above keeps substring in range, because typingProgressChars runs five past
         // the length; a 20-character message stays at 20 while the counter goes from 21 to 25.
         BasePaint.setColor(8321219);
         BasePaint.drawStrRect(messageFlags[currentStep].substring(0, shownChars), textX, textY - scrollY, textX, textY, stepRects[currentStep][2] - 25, stepRects[currentStep][3] - 20, 2);
      } else {
         short scrollY = VerticalScrollCache.getState(portraitSpriteName)[5];
         BasePaint.setColor(8321219);
         BasePaint.drawStringRect(messageFlags[currentStep], textX, textY - scrollY, textX, textY, stepRects[currentStep][2] - 25, stepRects[currentStep][3] - 20);
         // Only once typing has ended does the label strip appear under the box, 5 left of the
         // sprite position and 10 wider than the sprite.
         TipDialog.drawLabeledItem(arrowPositions[currentStep][0] - 5, stepRects[currentStep][1] + stepRects[currentStep][3], 8, BaseRes.getResWidth(DH, 0) + 10, "", true);
         BaseRes.drawSprite(selectSpriteName, 0);
      }

      // The outline switches to a second color while the arrow sprite shows frame 2.
      BasePaint.setColor(BaseRes.getSpriteFrame(arrowSpriteName) == 2 ? 16711680 : rectColor);
      BasePaint.drawRect(starRects[currentStep][0], starRects[currentStep][1], starRects[currentStep][2], starRects[currentStep][3]);
      BaseRes.drawSprite(arrowSpriteName, 0);
      BaseRes.drawSprite(highlightSpriteName, 0);
   }

   public static boolean isActive() {
      return active;
   }

   /**
    * Returns the id of the first record, scanning from 2, whose leading long equals the current
    * role id; returns -1 when the store is missing, the count is zero or less, or no record
    * matches. Missing or null records are skipped.
    */
   public static int findSaveRecord() {
      if (BaseIO.isRmsExist(saveFileName)) {
         BaseIO.openRms(saveFileName);
         // record 1 holds the number of saved records
         BaseIO.openDis(BaseIO.getRecord(saveFileName, 1), saveFileName);
         int recordCount = BaseIO.readInt(saveFileName);
         BaseIO.closeDis(saveFileName);
         if (recordCount > 0) {
            for(int i = 0; i < recordCount; ++i) {
               // Role records start at id 2 because record 1 holds the count.
               int recordId = i + 2;
               if (BaseIO.isRecordExist(saveFileName, recordId)) {
                  byte[] data = BaseIO.getRecord(saveFileName, recordId);
                  if (data != null) {
                     BaseIO.openDis(data, saveFileName);
                     if (BaseIO.readLong(saveFileName) == PlayerData.getRoleId()) {
                        BaseIO.closeDis(saveFileName);
                        return recordId;
                     }

                     BaseIO.closeDis(saveFileName);
                  }
               }
            }
         }

         BaseIO.closeRms(saveFileName);
      }

      return -1;
   }

   /**
    * Only a step whose mode is 0 has its sprites and text area rebuilt here; the menu is made
    * visible either way.
    */
   public static void advance() {
      if (stepModes[currentStep] == 0) {
         busy = 0;
         loadStep();
      }

      DialogUi.setMenuVisible(true);
   }

   /**
    * Rebuilds everything shown for currentStep. Each sprite is cleared before the check, so a step
    * without that sprite shows none rather than the previous step's.
    */
   public static void loadStep() {
      busy = 0;
      BaseRes.clearSprite(selectSpriteName, false);
      if (mapCameraX[currentStep] >= 0) {
         // With a box at x 20 and width 200 and a sprite 30 wide, the sprite lands at 20 + 200 -
         // 30 - 5 = 185, and 2 pixels below the box bottom.
         arrowPositions[currentStep][0] = (short)(stepRects[currentStep][0] + stepRects[currentStep][2] - BaseRes.getResWidth(DH, 0) - 5);
         arrowPositions[currentStep][1] = (short)(stepRects[currentStep][1] + stepRects[currentStep][3] + 2);
         BaseRes.newSprite(selectSpriteName, DH, arrowPositions[currentStep][0], arrowPositions[currentStep][1]);
         BaseRes.playSprite(selectSpriteName, 0, -1);
      }

      BaseRes.clearSprite(arrowSpriteName, false);
      if (arrowSpriteIds[currentStep] >= 0) {
         BaseRes.newSprite(arrowSpriteName, arrowSpriteIds[currentStep], fingerPositions[currentStep][0], fingerPositions[currentStep][1]);
         // Stored frame numbers are 1-based; 1 becomes frame 0, and 0 or a negative value is
         // clamped to 0.
         int frameIndex = arrowSpriteFrames[currentStep] - 1;
         if (frameIndex < 0) {
            frameIndex = 0;
         }

         BaseRes.playSprite(arrowSpriteName, frameIndex, -1);
      }

      BaseRes.clearSprite(highlightSpriteName, false);
      if (customSpriteIds[currentStep] >= 0) {
         BaseRes.newSprite(highlightSpriteName, customSpriteIds[currentStep], portraitPositions[currentStep][0], portraitPositions[currentStep][1]);
         int frameIndex = starSpriteFrames[currentStep] - 1;
         if (frameIndex < 0) {
            frameIndex = 0;
         }

         BaseRes.playSprite(highlightSpriteName, frameIndex, -1);
      }

      // Disabling runs before enabling, so an id listed in both arrays ends up enabled.
      for(int i = 0; i < bottomPopupFlags[currentStep].length; ++i) {
         MapView.setEnabled(bottomPopupFlags[currentStep][i], false);
      }

      for(int j = 0; j < iconFlags[currentStep].length; ++j) {
         MapView.setEnabled(iconFlags[currentStep][j], true);
      }

      // Removing before adding resets the scroll position for the new step.
      VerticalScrollCache.removeEntry(portraitSpriteName);
      // The scroll area starts 5 below the box top and is 20 shorter than the box.
      short[] textRect = new short[]{stepRects[currentStep][0], (short)(stepRects[currentStep][1] + 5), stepRects[currentStep][2], (short)(stepRects[currentStep][3] - 20)};
      VerticalScrollCache.addEntry(portraitSpriteName, textRect);
      // Measured with the same width, box width minus 25, that draw uses for the text.
      int contentHeight = TipDialog.measureWrappedHeight(messageFlags[currentStep], stepRects[currentStep][2] - 25);
      VerticalScrollCache.setRange(portraitSpriteName, stepRects[currentStep][2], contentHeight);
      typingCounter = 0;
      lastTypeTime = -1L;
      typingProgressChars = 0;
      // The typing animation starts only when the platform value is 3; the counters above restart
      // it from zero characters.
      if (BaseExt.getCurPatForm() == 3) {
         typing = true;
      }

   }

   /**
    * Lays out each step by id; because indexOfId returns the first match, a repeated id lays out
    * only its first step.
    */
   public static void prepareAll() {
      for(int i = 0; i < stepIds.length; ++i) {
         layoutStep(stepIds[i]);
      }

   }

   public static int update() {
      return busy == 0 ? updateStep() : -1;
   }

   /**
    * Returns 0 when the guide ends and -1 otherwise. A text state of 0 lets this method handle its
    * own taps and key; a state of 2, like the key press, moves to the next step.
    */
   public static int updateStep() {
      int resultCode = 0;
      int textState = TipDialog.handleTextScrolling();
      if (textState == 0) {
         // The tap area is three sprite widths by three sprite heights, starting one width and
         // height before the sprite's base; a 20 pixel sprite gives a 60 by 60 area. It is live
         // only after typing ends and when the step has the sprite.
         if (!typing && mapCameraX[currentStep] >= 0 && BaseInput.isPointAction(1, arrowPositions[currentStep][0] - BaseRes.getSpriteBaseX(selectSpriteName) - BaseRes.getSpriteW(selectSpriteName), arrowPositions[currentStep][1] - BaseRes.getSpriteBaseY(selectSpriteName) - BaseRes.getSpriteH(selectSpriteName), BaseRes.getSpriteW(selectSpriteName) * 3, BaseRes.getSpriteH(selectSpriteName) * 3)) {
            TipDialog.handleActionInput(arrowPositions[currentStep][0] - BaseRes.getSpriteBaseX(selectSpriteName) - BaseRes.getSpriteW(selectSpriteName), arrowPositions[currentStep][1] - BaseRes.getSpriteBaseY(selectSpriteName) - BaseRes.getSpriteH(selectSpriteName), BaseRes.getSpriteW(selectSpriteName) * 3, BaseRes.getSpriteH(selectSpriteName) * 3);
            BaseInput.clearState();
         } else {
            // This key sets resultCode so the step advances below.
            if (BaseInput.isSingleKeyPressed(65536)) {
               BaseInput.clearState();
               resultCode = 1;
            }

            // Scrolling and sprite animation run only when no tap on the sprite was handled this
            // frame.
            VerticalScrollCache.handleInput(portraitSpriteName, 3);
            BaseRes.runSprite(selectSpriteName);
            BaseRes.runSprite(arrowSpriteName);
            BaseRes.runSprite(highlightSpriteName);
         }
      }

      // one more character every third 30 ms tick
      if (typing && GameFlow.currentTimeMs() - lastTypeTime >= 30L) {
         // lastTypeTime starts at -1, so the first reveal check passes immediately.
         lastTypeTime = GameFlow.currentTimeMs();
         if (++typingCounter == 3) {
            typingCounter = 0;
            ++typingProgressChars;
            // At one character per three ticks of at least 30 ms, the five extra counts keep the
            // full text up for at least 450 ms before the label and tap area appear.
            if (messageFlags[currentStep].length() + 5 == typingProgressChars) {
               typing = false;
            }
         }
      }

      // A negative nextStepId or an id activateStep cannot find ends the guide and saves;
      // otherwise the next step is shown.
      if (textState == 2 || resultCode != 0) {
         if (nextStepId[currentStep] < 0) {
            finishStep();
            return 0;
         }

         if (!activateStep(nextStepId[currentStep])) {
            finishStep();
            return 0;
         }

         advance();
      }

      return -1;
   }

   /**
    * Writes the role id as a long, the flag count as a byte and one boolean per flag, then stores
    * it under this role's record. Nothing happens while completionFlags is null.
    */
   public static void saveProgress() {
      if (completionFlags != null) {
         BaseIO.openDos(saveFileName);
         BaseIO.writeLong(saveFileName, PlayerData.getRoleId());
         BaseIO.writeByte(saveFileName, (byte)completionFlags.length);

         for(int i = 0; i < completionFlags.length; ++i) {
            BaseIO.writeBoolean(saveFileName, completionFlags[i]);
         }

         byte[] dataRecord = BaseIO.dos2DataArray(saveFileName);
         BaseIO.closeDos(saveFileName);
         // With no record for this role, the data goes to the slot after the last saved one and
         // the count in record 1 grows by one.
         int saveRecordId = findSaveRecord();
         BaseIO.openRms(saveFileName);
         int recordCount = 0;
         if (BaseIO.isRecordExist(saveFileName, 1)) {
            BaseIO.openDis(BaseIO.getRecord(saveFileName, 1), saveFileName);
            recordCount = BaseIO.readInt(saveFileName);
            BaseIO.closeDis(saveFileName);
         }

         // findSaveRecord returns -1 or an id of at least 2, so below 2 means no record yet; with
         // a count of 3 the new record is 5 and the count becomes 4.
         if (saveRecordId < 2) {
            saveRecordId = recordCount + 2;
            ++recordCount;
         }

         BaseIO.openDos(saveFileName);
         BaseIO.writeInt(saveFileName, recordCount);
         byte[] versionRecord = BaseIO.dos2DataArray(saveFileName);
         BaseIO.closeDos(saveFileName);
         // The role record is written before record 1 is updated with the new count.
         BaseIO.setRecord(saveFileName, saveRecordId, dataRecord);
         BaseIO.setRecord(saveFileName, 1, versionRecord);
         BaseIO.closeRms(saveFileName);
      }

   }

   /**
    * Expects completionFlags to be set, since it writes into it before saving.
    */
   public static void finishStep() {
      completionFlags[pendingStep] = false;
      active = false;
      saveProgress();
   }

   public static void deactivate() {
      active = false;
   }

   /**
    * Reads a short step count and then each step's fields in a fixed order; the stream must match
    * this order exactly or every later field shifts. Rectangles reflect the screen size at load
    * time, and prepareAll recomputes them.
    */
   public static void loadData(String name) {
      short recordCount = BaseIO.readShort(name);
      // stepRects, portraitPositions, arrowPositions, starRects and fingerPositions are not read
      // from the stream; layoutStep and loadStep fill them. stepModes is not read here either and
      // stays all zero.
      stepModes = new byte[recordCount];
      stepIds = new short[recordCount];
      typingFlags = new byte[recordCount];
      nextStepId = new short[recordCount];
      stepRects = new short[recordCount][4];
      stepOffsets = new short[recordCount][4];
      stepScales = new byte[recordCount][4];
      customSpriteIds = new short[recordCount];
      starSpriteFrames = new byte[recordCount];
      portraitPositions = new short[recordCount][2];
      mapCameraX = new short[recordCount];
      mapCameraY = new byte[recordCount];
      arrowPositions = new short[recordCount][2];
      passwordFlags = new String[recordCount];
      messageFlags = new String[recordCount];
      starOffsets = new short[recordCount][4];
      starScales = new byte[recordCount][4];
      starRects = new short[recordCount][4];
      arrowSpriteIds = new short[recordCount];
      arrowSpriteFrames = new byte[recordCount];
      fingerOffsets = new short[recordCount][2];
      fingerPercents = new byte[recordCount][2];
      fingerPositions = new short[recordCount][2];
      iconFlags = new byte[recordCount][];
      bottomPopupFlags = new byte[recordCount][];

      for(int i = 0; i < recordCount; ++i) {
         stepIds[i] = BaseIO.readShort(name);
         typingFlags[i] = BaseIO.readByte(name);
         nextStepId[i] = BaseIO.readShort(name);
         stepOffsets[i][0] = BaseIO.readShort(name);
         stepScales[i][0] = BaseIO.readByte(name);
         stepOffsets[i][1] = BaseIO.readShort(name);
         stepScales[i][1] = BaseIO.readByte(name);
         stepOffsets[i][2] = BaseIO.readShort(name);
         stepScales[i][2] = BaseIO.readByte(name);
         stepOffsets[i][3] = BaseIO.readShort(name);
         stepScales[i][3] = BaseIO.readByte(name);
         customSpriteIds[i] = BaseIO.readShort(name);
         starSpriteFrames[i] = BaseIO.readByte(name);
         mapCameraX[i] = BaseIO.readShort(name);
         mapCameraY[i] = BaseIO.readByte(name);
         passwordFlags[i] = BaseIO.readUTF(name);
         messageFlags[i] = BaseIO.readUTF(name);
         starOffsets[i][0] = BaseIO.readShort(name);
         starScales[i][0] = BaseIO.readByte(name);
         starOffsets[i][1] = BaseIO.readShort(name);
         starScales[i][1] = BaseIO.readByte(name);
         starOffsets[i][2] = BaseIO.readShort(name);
         starScales[i][2] = BaseIO.readByte(name);
         starOffsets[i][3] = BaseIO.readShort(name);
         starScales[i][3] = BaseIO.readByte(name);
         arrowSpriteIds[i] = BaseIO.readShort(name);
         arrowSpriteFrames[i] = BaseIO.readByte(name);
         fingerOffsets[i][0] = BaseIO.readShort(name);
         fingerPercents[i][0] = BaseIO.readByte(name);
         fingerOffsets[i][1] = BaseIO.readShort(name);
         fingerPercents[i][1] = BaseIO.readByte(name);
         // Each list is prefixed by its length as a single signed byte.
         byte iconFlagsLength = BaseIO.readByte(name);
         iconFlags[i] = new byte[iconFlagsLength];

         for(int j = 0; j < iconFlagsLength; ++j) {
            iconFlags[i][j] = BaseIO.readByte(name);
         }

         byte popupFlagsLength = BaseIO.readByte(name);
         bottomPopupFlags[i] = new byte[popupFlagsLength];

         for(int j = 0; j < popupFlagsLength; ++j) {
            bottomPopupFlags[i][j] = BaseIO.readByte(name);
         }

         // A trailing string per step is read and discarded so the next step starts at the right
         // place.
         BaseIO.readUTF(name);
      }

      prepareAll();
   }

   /**
    * Returns false when the id is unknown, leaving currentStep and active unchanged.
    */
   public static boolean activateStep(short anId) {
      int stepIndex = indexOfId(anId);
      if (stepIndex >= 0) {
         currentStep = (short)stepIndex;
         active = true;
         advance();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Each coordinate is a percentage of the screen plus an offset: scale 10 on a 240 pixel wide
    * screen with offset 5 gives 24 + 5 = 29. The height is the wrapped height of
    * "passwordFlags:message" plus 20, capped by its own percent-plus-offset limit and raised to at
    * least 70, so a 30 pixel text gives 50, then 70.
    */
   public static void layoutStep(short anId) {
      int index = indexOfId(anId);
      if (index >= 0) {
         int screenWidth = BaseUtil.getScreenW();
         int screenHeight = BaseUtil.getScreenH();
         stepRects[index][0] = (short)(stepScales[index][0] * screenWidth / 100 + stepOffsets[index][0]);
         stepRects[index][1] = (short)(stepScales[index][1] * screenHeight / 100 + stepOffsets[index][1]);
         stepRects[index][2] = (short)(stepScales[index][2] * screenWidth / 100 + stepOffsets[index][2]);
         int textHeight = TipDialog.measureWrappedHeight(passwordFlags[index] + ":" + messageFlags[index], stepRects[index][2] - 25) + 20;
         int maxHeight = stepScales[index][3] * BaseUtil.getScreenH() / 100 + stepOffsets[index][3];
         if (textHeight > maxHeight) {
            textHeight = maxHeight;
         } else if (textHeight < 70) {
            textHeight = 70;
         }

         stepRects[index][3] = (short)textHeight;
         portraitPositions[index][1] = stepRects[index][1];
         // A frame value of 1 puts the portrait at the box's left edge; any other value puts it at
         // the right edge.
         if (starSpriteFrames[index] == 1) {
            portraitPositions[index][0] = stepRects[index][0];
         } else {
            portraitPositions[index][0] = (short)(stepRects[index][0] + stepRects[index][2]);
         }

         starRects[index][0] = (short)(starScales[index][0] * screenWidth / 100 + starOffsets[index][0]);
         starRects[index][1] = (short)(starScales[index][1] * screenHeight / 100 + starOffsets[index][1]);
         starRects[index][2] = (short)(starScales[index][2] * screenWidth / 100 + starOffsets[index][2]);
         starRects[index][3] = (short)(starScales[index][3] * screenHeight / 100 + starOffsets[index][3]);
         // Applies the same percent-then-offset rule to the finger position.
         fingerPositions[index][0] = (short)(screenWidth * fingerPercents[index][0] / 100 + fingerOffsets[index][0]);
         fingerPositions[index][1] = (short)(screenHeight * fingerPercents[index][1] / 100 + fingerOffsets[index][1]);
      }

   }

   /**
    * Linear search returning the first index holding stepId, or -1.
    */
   public static int indexOfId(short stepId) {
      for(int i = 0; i < stepIds.length; ++i) {
         if (stepIds[i] == stepId) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Returns false for every code; the argument is not read.
    */
   public static boolean isSkipped(byte skipCode) {
      return false;
   }

   static {
      // Names under which the guide's sprites and scroll entry are registered, so each step's
      // clear and create calls target the same objects.
      selectSpriteName = "guidesure";
      arrowSpriteName = "guideFinger";
      highlightSpriteName = "guideHead";
      portraitSpriteName = "guidedialog";
      lastTypeTime = -1L;
   }
}
