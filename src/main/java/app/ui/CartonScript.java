/*
 * Plays scripted cutscenes. A script stream is split into command blocks, each block is parsed
 * into a list of timed events, and a 30 ms tick advances a step counter that fires each event once
 * its step is reached. Each event type keeps its data in parallel static arrays: an add method
 * fills them while a block is parsed, and a process method consumes them during playback. A
 * process method that returns true retires its event, and one that returns false is retried on the
 * next tick. Callers start playback with startScript or loadScriptIndex and then call draw and
 * runFrame every frame: draw shows a loading screen while the state value passes through its
 * loading values, and runFrame parses the first block and then drives the ticks. Text waits, stop
 * sprites and battles set a bit in pauseFlags that freezes the step until input or the battle
 * clears it, and finishing a block loads the next one or leaves for the scene chosen by
 * nextAction.
 */
package app.ui;

import java.lang.reflect.Array;

import app.GameFlow;
import app.data.Localizer;
import app.data.ResIdMapper;
import app.data.ObjectTable;
import app.data.PlayerData;
import app.ui2.NewHandGuide;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

public class CartonScript {
   /**
    * Loading state. startScript and loadScriptIndex set it to -1. draw raises -1 to 0 and 1 to 2
    * while it paints a loading screen. runFrame turns 0 into 1 and parses the command data. From 1
    * upward runFrame ticks, and draw renders the scene for any value other than -1, 1 and -100.
    * The value -100 marks a failed start, and both runFrame and draw then do nothing.
    */
   public static byte state = -1;
   /**
    * Time in milliseconds of the last tick. Starting at -1 makes the first comparison in runFrame
    * pass at once, so the first tick is not delayed by 30 ms.
    */
   public static long lastTick = -1L;
   /**
    * Path of the built-in script being played, or null for a dynamic script started by name. When
    * the last block ends, runCommandStep compares it with SCRIPT_PATHS to decide what comes next.
    */
   public static String currentScript;
   /**
    * Script clock counted in 30 ms ticks. It is reset to -1 when a block starts, so the block's
    * first tick is step 0, and it stays frozen while pauseFlags is nonzero. Event firing, text
    * timing, moves, scrolls and fades all measure time as differences of this value.
    */
   public static short step = -1;

   /**
    * Event list of the current command block, as parallel arrays: type code, step at which the
    * event fires, index into that type's own table, and whether it is still pending. processEvents
    * fires a pending entry once step reaches its fire step, and clears eventEnabled when the
    * handler returns true.
    */
   public static byte[] eventIds;
   public static int[] eventSteps;
   public static short[] eventSubIds;
   public static boolean[] eventEnabled;
   /**
    * Read from a type 8 event. When it is 1, finishScript also clears the current map, unless the
    * scene is 14.
    */
   public static byte exitFlag;

   /**
    * Map-change table: mapped map resource id per slot (-1 marks a free slot) and the world point
    * to center the view on.
    */
   public static short[] mapIds;
   public static short[][] mapPositions;
   /**
    * Name of the sprite drawn inside the pause button of a waiting text box. BaseRes creates and
    * clears it by this name.
    */
   public static String pauseSpriteName = "pausespr";

   /**
    * Timed effect table: effect id (-1 free), resource, lifetime in steps, step at which the
    * effect was shown (-1 until shown), a position row of mode, x and y, and draw flags.
    * processSpawnEvent copies a slot into the effect table and removes the effect again after its
    * lifetime.
    */
   public static short[] spawnIds;
   public static short[] spawnResIds;
   public static int[] spawnDurations;
   public static int[] spawnStarts;
   public static short[][] spawnPos;
   public static byte[] spawnLayers;

   /**
    * Play table: for each slot, the sprite id to create or re-animate, its resource, label, layer,
    * animation series, hold count, frame range (start, end) and world position.
    */
   public static short[] playIds;
   public static short[] playResIds;
   public static String[] playLabels;
   public static byte[] playLayers;
   public static byte[] playSeries;
   public static byte[] playHolds;
   public static byte[][] playFrames;
   public static short[][] playPos;

   /**
    * Map scroll table: duration in steps (-1 free), target world point, total displacement
    * computed on the first call, steps elapsed and start step. A displacement of 0 with elapsed
    * and start both -1 marks a scroll that has not begun.
    */
   public static int[] mapSteps;
   public static short[][] mapTargets;
   public static short[][] mapOffsets;
   public static int[] mapElapsed;
   public static int[] mapStarts;

   /**
    * Text event table: line text (optionally "title：text"), box rect in percent of screen size,
    * duration in steps, start step (-1 while not shown), color, frame style, mode (0 sized to the
    * text, 1 scrolling, 2 rich text), title sprite, wait flag and title alignment.
    */
   public static String[] textTable;
   public static short[][] textRects;
   public static int[] textSteps;
   public static int[] textStartSteps;
   public static int[] textColors;
   public static byte[] textFrameStyles;
   public static byte[] textModes;
   public static short[] titleSprites;
   public static byte[] textWaitFlags;
   public static byte[] textTitleAligns;

   /**
    * State of the text box being shown. processTextEvent copies it from a text event and
    * drawTextBox reads it. actionIface holds the frame style, and the value 100 selects a double
    * frame.
    */
   public static int textColor;
   public static byte actionIface;
   public static byte textMode;
   // x, y, width, height of the text box
   public static short[] textBoxRect;
   /**
    * Lines of the current box, split on "<br/>". The box is not drawn while this is null.
    */
   public static String[] textContents;
   public static short titleSpriteId;
   public static String titleText;
   public static byte titleAlign;
   /**
    * Name of the sprite created by a stop event. While it is set and the script is paused, each
    * tick runs updateActiveSprite. activeSpriteKey indexes the key list there that dismisses the
    * sprite.
    */
   public static String activeSprite;
   public static byte activeSpriteKey;
   /**
    * Only index 1 is used: the y at which the first text line is drawn.
    */
   public static short[] textCursor;
   /**
    * x, y, width and height of the button shown when a text event waits for input. checkSkipInput
    * also tests this area for taps.
    */
   public static short[] pauseButtonRect;

   /**
    * Pause bits; any nonzero value stops step from advancing. Text waits, stop events and battles
    * set pauseMask. Input in checkSkipInput clears only that bit, while dismissing a stop sprite
    * or ending a battle sets the whole value to 0.
    */
   public static byte pauseFlags;
   public static byte pauseMask = 2;
   /**
    * Set when input clears a text wait. processTextEvent consumes it to close the waiting text.
    */
   public static boolean skipRequested = false;

   /**
    * Move table: sprite id, target world point, duration in steps, and the animation series,
    * layer, hold and frame range to switch to. The displacement, elapsed steps and start step are
    * filled in on the first call; a start of -1 means the move has not begun.
    */
   public static short[] moveIds;
   public static byte[] moveSeries;
   public static byte[] moveLayers;
   public static int[] moveTimes;
   public static int[] moveElapsed;
   public static int[] moveStartSteps;
   public static short[][] moveOffsets;
   public static short[][] moveTargets;
   public static byte[] moveHolds;
   public static byte[][] moveFrames;

   /**
    * Hide table: sprite id, series to play before removal (a negative series removes the sprite at
    * once), and the flag passed on to removeSprite.
    */
   public static short[] hideIds;
   public static byte[] hideSeries;
   public static byte[] hideRemoveFlags;

   /**
    * Color-rect events waiting to start: color (-100 marks a free slot), start and end rects in
    * percent of screen size, duration, layer, and start and end alpha. processColorRectEvent moves
    * a slot into the active color-rect table.
    */
   public static int[] pendingRectColors;
   public static short[][] pendingRectFrom;
   public static short[][] pendingRectTo;
   public static short[] pendingRectDurations;
   public static byte[] pendingRectLayers;
   public static byte[] pendingRectAlphaFrom;
   public static byte[] pendingRectAlphaTo;

   /**
    * Effect table drawn by drawEffects: id (-1 free, and ids of 0 or below are not drawn),
    * resource, flags passed to drawPng, and a position row of mode, x and y.
    */
   public static short[] effectIds;
   public static short[] effectResIds;
   public static byte[] effectFlags;
   public static short[][] effectPos;

   /**
    * Active color rects: color (-100 free; only non-negative colors are drawn), current, start and
    * end rects in percent of screen size, start and end steps, layer (0 is drawn below the
    * sprites, 1 above the text box), and the current, end and start alpha.
    */
   public static int[] colorRectColors;
   public static short[][] colorRectCurrent;
   public static short[][] colorRectStart;
   public static short[][] colorRectEnd;
   public static short[] colorRectStartSteps;
   public static short[] colorRectEndSteps;
   public static byte[] colorRectLayers;
   public static byte[] colorRectAlpha;
   public static byte[] colorRectAlphaEnd;
   public static byte[] colorRectAlphaStart;

   /**
    * Dialog table: title key, item codes that index menuTexts and menuKeys, and one value per
    * item. menuChoice holds the value of a return item, which is the step setStep jumps to.
    */
   public static String[] dialogKeys;
   public static byte[][] dialogFlags;
   public static int[][] dialogValues;
   public static short menuChoice;

   /**
    * Sound table: sound name (null marks a free slot) and the loop value passed to
    * BaseRes.playSound.
    */
   public static String[] soundNames;
   public static byte[] soundLoops;

   /**
    * Stop table: resource id (-1 once used), position, series to play, and the index of the
    * dismiss key.
    */
   public static short[] stopIds;
   public static short[][] stopPos;
   public static byte[] stopFlags;
   public static byte[] stopLayers;

   /**
    * Battle table: script file name under /script/ (null marks a free slot) and the delay in steps
    * before the battle's end is accepted. soldierLoaded makes the soldier data load only for the
    * first battle started.
    */
   public static String[] battleScripts;
   public static int[] battleDelays;
   public static boolean soldierLoaded;

   /**
    * Names of extra BaseRes sprites that clearExtraSprites releases.
    */
   public static String[] extraSprites;

   /**
    * Sprite table. Each slot holds an id (-1 free), a generated name "sprite" plus the slot index,
    * a label (null or "null" means none), a layer, and a flag that marks a started hide animation.
    * It also holds a hold count (a positive count runs down, -1 loops, 0 freezes), a frame range,
    * a tick timer and a label color.
    */
   public static short[] spriteIds;
   // x, y and label height above the sprite
   public static short[][] spritePos;
   public static String[] spriteLabels;
   public static String[] spriteNames;
   public static byte[] spriteLayers;
   public static byte[] spriteVisible;
   public static byte[] holdCounts;
   public static byte[][] spriteFrameRanges;
   public static byte[] spriteTimers;
   public static int[] spriteColors;

   /**
    * Command blocks read from the script stream. runCommandStep parses a block as an event list
    * and then nulls it.
    */
   public static byte[][] commandData;
   /**
    * Where playback goes once the last block ends or the user skips. 0 goes to scene 2 with the
    * login images, 1 and 2 go to scene 4 with different LoginScreen setup, 3 depends on the
    * script, and any other value only calls markDirty.
    */
   public static byte nextAction;
   /**
    * Bounds of the corner skip icon, which is also the pointer area that handleMenuInput tests.
    */
   public static short[] starRect;

   /**
    * Size of image 664, used to center the marker drawn under labeled sprites.
    */
   public static final int cursorW = BaseRes.getResWidth(664, 0);
   public static final int cursorH = BaseRes.getResHeight(664, 0);
   /**
    * Menu item keys. runFrame matches the chosen key by string: index 0 finishes the block, 1
    * jumps to menuChoice, 2 and 3 only close the menu, and 4 returns to the previous scene and
    * resets. menuKeys is the parallel array passed to TipDialog.showMenu.
    */
   public static String[] menuTexts = new String[]{"CARTON_SURE", "CARTON_RETURN", "CARTON_GOON", "CARTON_RETURN1", "CARTON_QUIT"};
   public static short[] menuKeys = new short[]{2570, 2547, 2570, 2547, 2570};
   /**
    * Resource id of the loaded map: -1 for none, 0 for the battle map set by processBattleEvent,
    * positive for a map loaded by processMapChange. Map drawing and layer ticks run only while it
    * is positive.
    */
   public static short mapId = -1;
   /**
    * Name under which BaseRes holds the current map; it switches to "battleMap" during a battle.
    * Every world-to-screen conversion here subtracts this map's offsets.
    */
   public static String mapName = "carton";
   /**
    * Non-null while a battle runs. battleTriggerStep is the first step at which the battle's end
    * is accepted.
    */
   public static String battleMapName = null;
   public static int battleTriggerStep = -1;
   /**
    * Built-in scripts loadable by index. When the last block of the second one ends with
    * nextAction 3, runCommandStep starts the third.
    */
   public static final String[] SCRIPT_PATHS = new String[]{"/script/carton0.sc", "/script/carton1.sc", "/script/carton2.sc"};
   /**
    * Index of the next command block that finishScript runs.
    */
   public static byte scriptIndex = 0;
   /**
    * Screen size read once when the class loads. layoutCorner and the battle camera clamp use
    * these values, while most drawing code reads the size again each time.
    */
   public static int screenW = BaseUtil.getScreenW();
   public static int screenH = BaseUtil.getScreenH();
   /**
    * Flag for other code to poll through consumeSkip. It is set when a start fails, and when
    * playback ends or is skipped with a nextAction outside 0 to 3.
    */
   public static boolean dirty;

   static {
      int margin = screenW * 5 / 240;
      dirty = false;
   }

   /**
    * Draws the skip icon in the bottom-right corner, laying out starRect first if layoutCorner has
    * not run yet.
    */
   public static void drawCornerIcon() {
      if (starRect == null) {
         int w = BaseRes.getResWidth(3575, 0);
         int h = BaseRes.getResHeight(3575, 0);
         starRect = new short[]{(short)(screenW - w - 10), (short)(screenH - 10 - h), (short)w, (short)h};
      }

      BaseRes.drawPng(3575, starRect[0], starRect[1], (byte)0);
   }

   /**
    * Draws the frame, the lines, the title sprite with its name, and the pause button of the
    * current text box. It draws nothing while textBoxRect or textContents is null, and
    * processTextEvent relies on that to hide the box.
    */
   public static void drawTextBox() {
      GameFlow.currentTimeMs();
      if (textBoxRect != null && textContents != null) {
         // Style 100 draws frame style 4 around the box and style 5 inset by 5 pixels on each
         // side. Any other value is passed straight to TipDialog.drawFrame.
         if (actionIface == 100) {
            TipDialog.drawFrame(4, textBoxRect[0], textBoxRect[1], textBoxRect[2], textBoxRect[3]);
            TipDialog.drawFrame(5, textBoxRect[0] + 5, textBoxRect[1] + 5, textBoxRect[2] - 10, textBoxRect[3] - 10);
         } else {
            TipDialog.drawFrame(actionIface, textBoxRect[0], textBoxRect[1], textBoxRect[2], textBoxRect[3]);
         }

         // Lines are clipped to the box inset by 10 pixels, and they are laid out downward from
         // textCursor[1], which moves in scrolling mode 1.
         if (textMode != 2) {
            int left = textBoxRect[0] + 10;
            int width = textBoxRect[2] - 20;
            int offset = 0;

            for(int i = 0; i < textContents.length; ++i) {
               String line = textContents[i];
               int lineHeight = BasePaint.getFontHeight() * 2;
               int x;
               // A line that fits is centered when titleSpriteId is negative and left-aligned
               // otherwise, and it advances the next line by one font height. A wider line starts
               // at the left edge and advances by two font heights. Example: with a 172-pixel text
               // width and a 100-pixel line, the centered x is left + (172 - 100) / 2 = left + 36.
               if (BasePaint.getStringWidth(line) <= width) {
                  x = titleSpriteId < 0 ? (int)(short)((width - BasePaint.getStringWidth(line)) / 2 + left) : left;
                  lineHeight = BasePaint.getFontHeight();
               } else {
                  x = left;
               }

               TipDialog.drawClippedText(line, x, textCursor[1] + offset, left, textBoxRect[1] + 10, width, textBoxRect[3] - 20, textColor, 0);
               offset += lineHeight;
            }
         } else {
            // Mode 2 draws the markup passed to setRichText by processTextEvent, in the same
            // clipped area.
            int left = textBoxRect[0] + 10;
            int width = textBoxRect[2] - 20;
            TipDialog.drawRichText(left, textCursor[1], left, textBoxRect[1] + 10, width, textBoxRect[3] - 20);
         }

         short sprite = titleSpriteId;
         if (sprite > 0 && sprite >= 0) {
            int w = BaseRes.getResWidth(sprite, 0);
            int h = BaseRes.getResHeight(titleSpriteId, 0);
            int x;
            short y;
            // Alignment 0 places the title sprite 5 pixels left of the box and alignment 1 places
            // it 5 pixels right of the box, both level with the box top. Other values draw it at
            // the screen origin. The name is drawn 3 pixels below the sprite.
            if (titleAlign == 0) {
               x = textBoxRect[0] - 5 - w;
               y = textBoxRect[1];
            } else if (titleAlign == 1) {
               x = textBoxRect[0] + textBoxRect[2] + 5;
               y = textBoxRect[1];
            } else {
               y = 0;
               x = 0;
            }

            if (titleText != null) {
               // A title of "#" is replaced by the player's avatar and name. The replacement is
               // stored in the fields, so later frames draw the avatar and name directly.
               if (titleText.equals("#")) {
                  titleSpriteId = (short)ScriptManager.playerAvatarId;
                  titleText = ScriptManager.playerName;
               }

               TipDialog.drawString(titleText, x, h + y + 3, DialogUi.textColors[0], (byte)0, 0);
            }

            BaseRes.drawPng(titleSpriteId, x, y, (byte)0);
         }

         // The button and its sprite exist only after a waiting text has run its full duration.
         if (pauseButtonRect != null) {
            TipDialog.drawButton(pauseButtonRect[0], pauseButtonRect[1], 8, pauseButtonRect[2], "", true);
            BaseRes.drawSprite(pauseSpriteName, (byte)0);
         }

      }
   }

   /**
    * Draws the battle scene between the map and the layer-0 color rects while a battle runs.
    */
   public static void updateBattle() {
      if (battleMapName != null) {
         BattleScene.drawBattleFrame();
      }

   }

   /**
    * Draws each effect with a positive id at a screen point taken from its position row.
    */
   public static void drawEffects() {
      if (effectIds != null) {
         for(int i = 0; i < effectIds.length; ++i) {
            if (effectIds[i] > 0) {
               int x;
               int y;
               // mode 0 is a screen percentage, otherwise map coordinates
               if (effectPos[i][0] == 0) {
                  x = BaseUtil.getScreenW() * effectPos[i][1] / 100;
                  y = BaseUtil.getScreenH() * effectPos[i][2] / 100;
               } else {
                  x = effectPos[i][1] - BaseRes.getMapOffX(mapName);
                  y = effectPos[i][2] - BaseRes.getMapOffY(mapName);
               }

               // Resource 1844 is drawn by ImageCache.drawSpecial without the computed x and y,
               // which pairs with the prepareSpecial call in addEffect. Every other resource goes
               // to drawPng with the effect's flags.
               if (effectResIds[i] == 1844) {
                  ImageCache.drawSpecial();
               } else {
                  BaseRes.drawPng(effectResIds[i], x, y, effectFlags[i]);
               }
            }
         }

      }
   }

   public static void drawActiveSprite() {
      if (activeSprite != null) {
         BaseRes.drawSprite(activeSprite, (byte)0);
      }
   }

   /**
    * Returns dirty and clears it, so each markDirty is reported to one caller once.
    */
   public static boolean consumeSkip() {
      if (dirty) {
         dirty = false;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Places starRect 10 pixels in from the bottom and right edges. Example: on a 240x320 screen
    * with a 20x20 icon, x = 240 - 20 - 10 = 210 and y = 320 - 10 - 20 = 290.
    */
   public static void layoutCorner() {
      int w = BaseRes.getResWidth(3575, 0);
      int h = BaseRes.getResHeight(3575, 0);
      starRect = new short[]{(short)(screenW - w - 10), (short)(screenH - 10 - h), (short)w, (short)h};
   }

   public static void markDirty() {
      dirty = true;
   }

   public static void clearDirty() {
      dirty = false;
   }

   /**
    * Parses the "cartondis" stream opened by startScript or loadScriptIndex. runFrame calls it
    * once, when state is 0.
    */
   public static void loadDisData() {
      readCommandData("cartondis");
   }

   /**
    * Per-frame update; it always returns -1. While a menu is open it handles only the selection.
    * Otherwise it checks the skip control and, when at least 30 ms have passed since the last
    * tick, runs one tick. At state -1 or -100 it does nothing.
    */
   public static int runFrame() {
      if (state == 0) {
         // Parsing happens on the frame after draw has painted the loading screen, and the
         // runCommandStep call for block 0 happens inside it.
         state = 1;
         loadDisData();
         return -1;
      } else if (state != -1 && state != -100) {
         if (TipDialog.isMenuOpen()) {
            int index = TipDialog.getSelectedIndex();
            // A negative index means nothing has been chosen yet, so the menu stays open.
            if (index >= 0) {
               String menuKey = TipDialog.getMenuKey(index);
               TipDialog.setMenuVisible(false);
               // The confirm item ends the current block the same way a type 8 event does.
               if (menuKey.equals(menuTexts[0])) {
                  finishScript();
               } else {
                  if (menuKey.equals(menuTexts[1])) {
                     // Jumps to the step stored by processDialog, and returns without ticking on
                     // this frame.
                     setStep(menuChoice);
                     return -1;
                  }

                  if (menuKey.equals(menuTexts[2])) {
                     TipDialog.setMenuVisible(false);
                  } else if (menuKey.equals(menuTexts[3])) {
                     TipDialog.setMenuVisible(false);
                  } else if (menuKey.equals(menuTexts[4])) {
                     TipDialog.setMenuVisible(false);
                     GameFlow.setCurrentScene(GameFlow.getPrevScene());
                     resetScript();
                  }
               }
            }
         } else {
            // handleMenuInput runs only while skipping is allowed and the scene is not 14, because
            // the && chain stops earlier otherwise. It returns 0 only after it has ended playback,
            // and the tick is then skipped.
            if (ImageCache.canSkip() && GameFlow.getScene() != 14 && handleMenuInput() == 0) {
               return -1;
            }

            GameFlow.currentTimeMs();
            // At most one tick runs per frame, however late the frame is. At 60 frames per second
            // a tick fires about every second frame, and the frames in between only redraw.
            if (GameFlow.currentTimeMs() - lastTick >= 30L) {
               lastTick = GameFlow.currentTimeMs();
               // While paused, step stays where it is and a stop sprite gets its input check
               // instead. updateActiveSprite runs before checkSkipInput, which clears the input
               // state once any listed key is pressed.
               if (pauseFlags == 0) {
                  ++step;
               } else if (activeSprite != null) {
                  updateActiveSprite();
               }

               // Map layers are reset and advanced only for a map with a positive id, so the
               // battle map with id 0 is skipped here.
               if (mapId > 0) {
                  BaseRes.resetLayer(mapName);
                  BaseRes.runActLayer(mapName);
               }

               // Events run before the sprite and color-rect updates, so a sprite or fade that an
               // event starts advances in the same tick.
               checkSkipInput();
               processEvents();
               runButtonSprite();
               updateSprites();
               updateReserved();
               updateFxMoves();
               tickBattle();
            }
         }

         return -1;
      } else {
         return -1;
      }
   }

   /**
    * For each live sprite, it converts the world position to a screen position with the map
    * offset, advances the frame every third tick while the hold count allows and the script is not
    * paused, and then shows the frame.
    */
   public static void updateSprites() {
      if (spriteIds != null) {
         for(int i = 0; i < spriteIds.length; ++i) {
            if (spriteIds[i] >= 0) {
               String spriteName = spriteNames[i];
               BaseRes.setSpriteX(spriteName, (short)(spritePos[i][0] - BaseRes.getMapOffX(mapName)));
               BaseRes.setSpriteY(spriteName, (short)(spritePos[i][1] - BaseRes.getMapOffY(mapName)));
               int frame = BaseRes.getSpriteFrame(spriteName);
               int series = BaseRes.getSpriteSeries(spriteName);
               // A hold count of -1 animates forever, a positive count animates for that many
               // ticks, and 0 freezes the current frame. On the tick where a count reaches 0,
               // showFrame is skipped for that sprite.
               if ((holdCounts[i] > 0 || holdCounts[i] == -1) && pauseFlags == 0) {
                  if (holdCounts[i] > 0) {
                     --holdCounts[i];
                     if (holdCounts[i] == 0) {
                        continue;
                     }
                  }

                  ++spriteTimers[i];
                  // advance one frame every third tick
                  if (spriteTimers[i] == 3) {
                     spriteTimers[i] = 0;
                     // An end of 0, or one past the last frame, means the last frame. Example:
                     // range [2, 0] on a 6-frame sprite gives end 5, so the frames run 2, 3, 4, 5
                     // and then back to 2. A frame above the end is left as it is.
                     int end = spriteFrameRanges[i][1];
                     if (spriteFrameRanges[i][1] == 0 || end >= BaseRes.getSpriteFrameNum(spriteName)) {
                        end = BaseRes.getSpriteFrameNum(spriteName) - 1;
                     }

                     if (frame >= spriteFrameRanges[i][0] && frame < end) {
                        ++frame;
                     } else if (frame < spriteFrameRanges[i][0]) {
                        frame = spriteFrameRanges[i][0];
                     } else if (frame == end) {
                        frame = spriteFrameRanges[i][0];
                     }
                  }
               }

               BaseRes.showFrame(spriteName, series, frame, false);
            }
         }

      }
   }

   /**
    * Handles the skip control. With no input pending, a tap on starRect or key code 262144 is
    * forwarded to TipDialog as a press. Once key code 65536 is pressed, or TipDialog reports input
    * state 2, playback ends and 0 is returned; otherwise it returns -1.
    */
   public static int handleMenuInput() {
      int input = TipDialog.getInputState();
      if (input == 0) {
         if (BaseInput.isPointerAction(1, starRect[0], starRect[1], starRect[2], starRect[3])) {
            TipDialog.pressRect(starRect[0], starRect[1], starRect[2], starRect[3]);
         } else if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.pressSoftKey();
         }
      }

      if (!BaseInput.isSingleKeyPressed(65536) && input != 2) {
         return -1;
      } else {
         // Script data is kept while the new-hand guide is active.
         if (!NewHandGuide.isGuideActive()) {
            resetScript();
         }

         // Same destinations as the end of runCommandStep, except that nextAction 0 always resets
         // the login images and restarts the login music, and 3 always goes to scene 3.
         if (nextAction == 0) {
            GameFlow.setCurrentScene(2);
            ImageCache.resetLogin();
            SoundManager2.applySound(0, 1, "login.mp3", -1);
         } else if (nextAction == 1) {
            LoginScreen.centerMapView();
            LoginScreen.initGameSettings();
            GameFlow.setCurrentScene(4);
         } else if (nextAction == 2) {
            GameFlow.setCurrentScene(4);
            LoginScreen.resume();
         } else if (nextAction == 3) {
            GameFlow.setCurrentScene(3);
         } else {
            markDirty();
         }

         return 0;
      }
   }

   /**
    * Fires every pending event whose step has been reached, in list order, so several events can
    * run in one tick. A handler that returns true retires its event, and one that returns false
    * leaves it to be retried on the next tick.
    */
   public static void processEvents() {
      if (eventIds != null) {
         for(int i = 0; i < eventIds.length; ++i) {
            byte type = eventIds[i];
            if (type >= 0 && step >= eventSteps[i] && eventEnabled[i]) {
               boolean bool = true;
               if (type == 1) {
                  bool = processMapChange(eventSubIds[i]);
               } else if (type == 2 || type == 3 || type == 4) {
                  bool = false;
               } else if (type == 5) {
                  bool = processMapScroll(eventSubIds[i]);
               } else if (type == 6) {
                  bool = processTextEvent(eventSubIds[i]);
               } else if (type == 7) {
                  bool = false;
               } else if (type == 8) {
                  // finishScript replaces the event arrays, so the loop stops here instead of
                  // going on with indexes into the old list.
                  bool = finishScript();
                  if (bool) {
                     return;
                  }
               } else if (type == 9) {
                  bool = processPlaySprite(eventSubIds[i]);
               } else if (type == 11) {
                  bool = processHideSprite(eventSubIds[i]);
               } else if (type == 10) {
                  bool = processMoveSprite(eventSubIds[i]);
               } else if (type == 12) {
                  bool = processSpawnEvent(eventSubIds[i]);
               } else if (type == 13) {
                  bool = processColorRectEvent(eventSubIds[i]);
               } else if (type == 14) {
                  bool = processDialog(eventSubIds[i]);
               } else if (type == 15) {
                  bool = processSound(eventSubIds[i]);
               } else if (type == 16) {
                  // bool stays true, so the sound is stopped once and the event retires.
                  BaseRes.stopSound();
               } else if (type == 17) {
                  bool = processStopSprite(eventSubIds[i]);
               } else if (type == 18) {
                  bool = processBattleEvent(eventSubIds[i]);
               } else {
                  bool = false;
               }

               // A handler may have dropped the event arrays, and then there is nothing left to
               // mark or iterate.
               if (eventIds == null) {
                  return;
               }

               if (bool) {
                  eventEnabled[i] = false;
               }
            }
         }

      }
   }

   /**
    * Ends the current block. It clears the event tables and, when exitFlag is 1, the map, then
    * loads the next block, or leaves as chosen by nextAction when no block remains. It returns
    * true so a type 8 event retires.
    */
   public static boolean finishScript() {
      resetAll();
      if (exitFlag == 1 && GameFlow.getScene() != 14) {
         BaseRes.clearMap(mapName, false);
      }

      runCommandStep(scriptIndex);
      return true;
   }

   /**
    * Animates the pause-button sprite while the button is shown.
    */
   public static void runButtonSprite() {
      if (pauseButtonRect != null) {
         BaseRes.runSprite(pauseSpriteName);
      }
   }

   /**
    * Runs one battle frame per tick while a battle is active. Once step reaches battleTriggerStep
    * the script pauses, and an ended battle is then torn down and the pause lifted. Example: a
    * delay of 100 set at step 40 gives a trigger of 140. If the battle ends at step 120,
    * waitingForScript is set and step keeps running. At 140 the pause bit is set and the teardown
    * runs in that same tick.
    */
   public static void tickBattle() {
      if (battleMapName != null) {
         if (pauseFlags == 0 && step >= battleTriggerStep) {
            pauseFlags = (byte)(pauseFlags | pauseMask);
         }

         BattleScene.runMainFrame();
         BaseInput.clearState();
         // BattleScene is flagged as script-controlled on every tick that a battle runs.
         BattleScene.scriptControlled = true;
         if (BattleScene.battleEnded) {
            if (step >= battleTriggerStep) {
               BattleScene.endBattle();
               BaseRes.clearMap(mapName, false);
               battleTriggerStep = -1;
               battleMapName = null;
               pauseFlags = 0;
            } else {
               BattleScene.waitingForScript = true;
            }
         }

      }
   }

   /**
    * For each active color rect, frees it once step has passed its end step; otherwise it computes
    * the rect from the start and end rects and the alpha from the start and end alpha, linearly in
    * the steps elapsed. Alpha example: 0 to 100 between steps 10 and 30 gives 0 + 10 * 100 / 20 =
    * 50 at step 20.
    */
   public static void updateFxMoves() {
      if (colorRectColors != null && colorRectEndSteps != null) {
         for(int i = 0; i < colorRectColors.length; ++i) {
            if (colorRectColors[i] >= 0) {
               // A rect is still drawn on its end step and is freed on the tick after. An end step
               // of 0 or less, or one not after the start step, leaves the rect at its current
               // values.
               if (colorRectEndSteps[i] < step) {
                  colorRectColors[i] = -100;
                  colorRectEndSteps[i] = -1;
                  colorRectCurrent[i] = null;
                  colorRectStart[i] = null;
                  colorRectEnd[i] = null;
                  colorRectStartSteps[i] = -1;
                  colorRectLayers[i] = -1;
                  colorRectAlpha[i] = -1;
               } else if (colorRectEndSteps[i] > 0 && colorRectEndSteps[i] > colorRectStartSteps[i]) {
                  int elapsed = step - colorRectStartSteps[i];
                  int total = colorRectEndSteps[i] - colorRectStartSteps[i];
                  short[] current = colorRectCurrent[i];
                  short[] from = colorRectStart[i];
                  short[] to = colorRectEnd[i];
                  current[0] = (short)(from[0] + (to[0] - from[0]) * elapsed / total);
                  current[1] = (short)(from[1] + (to[1] - from[1]) * elapsed / total);
                  current[2] = (short)(from[2] + (to[2] - from[2]) * elapsed / total);
                  current[3] = (short)(from[3] + (to[3] - from[3]) * elapsed / total);
                  colorRectAlpha[i] = (byte)(colorRectAlphaStart[i] + elapsed * (colorRectAlphaEnd[i] - colorRectAlphaStart[i]) / total);
               }
            }
         }

      }
   }

   /**
    * Any listed key, or a tap on the pause button, counts as "continue". If the script is paused
    * by pauseMask, the bit is cleared and skipRequested is set, which closes a waiting text. The
    * input state is cleared whether or not the script was paused.
    */
   public static void checkSkipInput() {
      if (BaseInput.isSingleKeyPressed(131072) || BaseInput.isSingleKeyPressed(262144) || BaseInput.isSingleKeyPressed(8192) || BaseInput.isSingleKeyPressed(16) || BaseInput.isSingleKeyPressed(32) || BaseInput.isSingleKeyPressed(64) || BaseInput.isSingleKeyPressed(128) || BaseInput.isSingleKeyPressed(256) || BaseInput.isSingleKeyPressed(512) || BaseInput.isSingleKeyPressed(1024) || BaseInput.isSingleKeyPressed(2048) || BaseInput.isSingleKeyPressed(4096) || BaseInput.isSingleKeyPressed(4096) || BaseInput.isSingleKeyPressed(65536) || BaseInput.isSingleKeyPressed(32768) || BaseInput.isSingleKeyPressed(16384) || pauseButtonRect != null && BaseInput.isPointAction(1, pauseButtonRect[0], pauseButtonRect[1], pauseButtonRect[2], pauseButtonRect[3])) {
         if (pauseFlags > 0 && (pauseFlags & pauseMask) > 0) {
            pauseFlags = (byte)(pauseFlags & ~pauseMask);
            setSkipFlag();
         }

         BaseInput.clearState();
      }
   }

   /**
    * Animates the stop sprite and dismisses it when the key at position activeSpriteKey (0 to 14)
    * in the list below is pressed, or when the pointer acts inside an area twice the sprite's size
    * centered on it. Example: a sprite whose left edge is at 100 and which is 40 wide is hit from
    * x 80 to 160. Dismissal clears the sprite and sets pauseFlags to 0.
    */
   public static void updateActiveSprite() {
      boolean bool = false;
      BaseRes.runSprite(activeSprite);
      int i = BaseRes.getSpriteX(activeSprite) - BaseRes.getSpriteBaseX(activeSprite);
      int spriteY = BaseRes.getSpriteY(activeSprite) - BaseRes.getSpriteBaseY(activeSprite);
      int spriteW = BaseRes.getSpriteW(activeSprite);
      int spriteH = BaseRes.getSpriteH(activeSprite);
      if (BaseInput.isSingleKeyPressed(8192) && activeSpriteKey == 0) {
         bool = true;
      } else if (BaseInput.isSingleKeyPressed(16) && activeSpriteKey == 1) {
         bool = true;
      } else if (BaseInput.isSingleKeyPressed(32) && activeSpriteKey == 2) {
         bool = true;
      } else if (BaseInput.isSingleKeyPressed(64) && activeSpriteKey == 3) {
         bool = true;
      } else if (BaseInput.isSingleKeyPressed(128) && activeSpriteKey == 4) {
         bool = true;
      } else if (BaseInput.isSingleKeyPressed(256) && activeSpriteKey == 5) {
         bool = true;
      } else if (BaseInput.isSingleKeyPressed(512) && activeSpriteKey == 6) {
         bool = true;
      } else if (BaseInput.isSingleKeyPressed(1024) && activeSpriteKey == 7) {
         bool = true;
      } else if (BaseInput.isSingleKeyPressed(2048) && activeSpriteKey == 8) {
         bool = true;
      } else if (BaseInput.isSingleKeyPressed(4096) && activeSpriteKey == 9) {
         bool = true;
      } else if (BaseInput.isSingleKeyPressed(131072) && activeSpriteKey == 10) {
         bool = true;
      } else if (BaseInput.isSingleKeyPressed(262144) && activeSpriteKey == 11) {
         bool = true;
      } else if (BaseInput.isSingleKeyPressed(65536) && activeSpriteKey == 12) {
         bool = true;
      } else if (BaseInput.isSingleKeyPressed(32768) && activeSpriteKey == 13) {
         bool = true;
      } else if (BaseInput.isSingleKeyPressed(16384) && activeSpriteKey == 14) {
         bool = true;
      } else if (BaseInput.isPointAction(1, i - spriteW / 2, spriteY - spriteH / 2, spriteW * 2, spriteH * 2)) {
         bool = true;
      }

      if (bool) {
         BaseRes.clearSprite(activeSprite, false);
         activeSprite = null;
         activeSpriteKey = -1;
         pauseFlags = 0;
      }

   }

   /**
    * Starts a dynamic script by name and returns 0 after opening its data as the "cartondis"
    * stream. It returns -100 and marks dirty when the name is null, empty or not found; an index
    * of 0 counts as not found. Playback then proceeds through the loading states in draw and
    * runFrame.
    */
   public static int startScript(String s) {
      state = -1;
      pauseFlags = 0;
      step = -1;
      lastTick = -1L;
      SessionState.reset();
      currentScript = null;
      if (s != null && !s.equals("")) {
         int i = ScriptManager.findDynamicScript(s);
         if (i <= 0) {
            markDirty();
            state = -100;
            return -100;
         } else {
            BaseIO.openDis(ScriptManager.loadDynamicScript(i), "cartondis");
            clearDirty();
            layoutCorner();
            DialogUi.clearCache();
            // Frees the map named by ClockHelper.worldMapName, the "newfiefmap" map, the previous
            // cutscene map and the cached images before the script loads its own resources.
            BaseRes.clearMap((String)ClockHelper.worldMapName, false);
            BaseRes.clearMap("newfiefmap", false);
            BaseRes.clearMap(mapName, false);
            BaseRes.clearAllImg();
            BaseRes.clearRes();
            return 0;
         }
      } else {
         markDirty();
         state = -100;
         return -100;
      }
   }

   /**
    * Starts the built-in script at index i of SCRIPT_PATHS. Unlike startScript, it records the
    * path, which later decides what follows in runCommandStep, and it does not clear images or
    * resources.
    */
   public static void loadScriptIndex(int i) {
      BaseRes.clearMap(mapName, false);
      state = -1;
      pauseFlags = 0;
      step = -1;
      lastTick = -1L;
      currentScript = SCRIPT_PATHS[i];
      BaseIO.openDis(currentScript, "cartondis");
      clearDirty();
      layoutCorner();
   }

   /**
    * Reads an int count from stream s, then that many blocks, each an int length followed by that
    * many bytes. It then closes the stream and starts block 0.
    */
   public static void readCommandData(String s) {
      int i = BaseIO.readInt(s);
      commandData = new byte[i][];

      for(int k = 0; k < i; ++k) {
         int length = BaseIO.readInt(s);
         commandData[k] = new byte[length];
         BaseIO.readByteArray(s, commandData[k]);
      }

      BaseIO.closeDis(s);
      if (commandData != null && commandData[0] != null) {
         runCommandStep(0);
      }

   }

   /**
    * Moves the script clock to i and re-enables every event due at or after i. Events due before i
    * keep their state, so they are not replayed. Some handlers whose slot was freed when they
    * finished, such as map scrolls and color rects, complete at once without acting when they fire
    * again.
    */
   public static void setStep(int i) {
      step = (short)i;

      for(int e = 0; e < eventIds.length; ++e) {
         if (eventSteps[e] >= i) {
            eventEnabled[e] = true;
         }
      }

   }

   /**
    * Shows an effect for spawnDurations steps. The first call copies the position and flags into
    * the effect with the same id, or adds a new effect, and records the start step. The event
    * finishes, removing the effect, once step - start reaches the duration. Example: a duration of
    * 20 started at step 5 is removed at step 25. An empty or out-of-range slot finishes at once.
    */
   public static boolean processSpawnEvent(int i) {
      if (spawnIds != null && i >= 0 && i < spawnIds.length && spawnIds[i] >= 0) {
         if (spawnStarts[i] < 0) {
            int index = indexOfValue(spawnIds[i], effectIds);
            if (index >= 0) {
               effectPos[index][0] = spawnPos[i][0];
               effectPos[index][1] = spawnPos[i][1];
               effectPos[index][2] = spawnPos[i][2];
               effectFlags[index] = spawnLayers[i];
            } else {
               index = addEffect(spawnIds[i], spawnResIds[i], spawnPos[i][0], spawnPos[i][1], spawnPos[i][2], spawnLayers[i]);
            }

            if (index >= 0) {
               spawnStarts[i] = step;
            }
         }

         if (step - spawnStarts[i] >= spawnDurations[i]) {
            removeEffect(spawnIds[i]);
            spawnStarts[i] = -1;
            return true;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   /**
    * Creates the sprite with this id when it is absent; otherwise it restarts the sprite with the
    * event's animation, position, label, layer and hold count. It returns true except while it
    * waits for a running cycle.
    */
   public static boolean processPlaySprite(int i) {
      if (playIds != null && i >= 0 && i < playIds.length && playIds[i] >= 0) {
         int index = indexOfValue(playIds[i], spriteIds);
         if (index >= 0) {
            // A sprite that is still animating (nonzero hold) keeps this event pending until its
            // frame is back at the start of its range.
            if (holdCounts[index] != 0 && BaseRes.getSpriteFrame(spriteNames[index]) != spriteFrameRanges[index][0]) {
               return false;
            }

            BaseRes.playSprite(spriteNames[index], playSeries[i], -1);
            // A start frame at or beyond the sprite's frame count is reset to 0 in the event's own
            // data.
            if (playFrames[i][0] >= BaseRes.getSpriteFrameNum(spriteNames[index])) {
               playFrames[i][0] = 0;
            }

            BaseRes.showFrame(spriteNames[index], playSeries[i], playFrames[i][0], true);
            BaseRes.setSpriteX(spriteNames[index], (short)(playPos[i][0] - BaseRes.getMapOffX(mapName)));
            BaseRes.setSpriteY(spriteNames[index], (short)(playPos[i][1] - BaseRes.getMapOffY(mapName)));
            spriteLabels[index] = playLabels[i];
            // The event's frame array is shared, not copied. Its position is copied into the
            // sprite's own array, which also keeps the label height.
            spritePos[index][0] = playPos[i][0];
            spritePos[index][1] = playPos[i][1];
            spriteLayers[index] = playLayers[i];
            holdCounts[index] = playHolds[i];
            spriteFrameRanges[index] = playFrames[i];
            spriteTimers[index] = 0;
         } else {
            addSprite(playIds[i], playResIds[i], playLabels[i], playSeries[i], playFrames[i][0], playFrames[i][1], playHolds[i], playPos[i][0], playPos[i][1], playLayers[i]);
         }
      }

      return true;
   }

   /**
    * Shows a text event. The first call builds the box. While the text runs, mode 1 scrolls it,
    * and a waiting text pauses the script and shows a button once its duration is over. The event
    * finishes when the duration ends without a wait, or when input sets skipRequested. An empty or
    * out-of-range slot returns true.
    */
   public static boolean processTextEvent(int i) {
      if (textTable != null && i >= 0 && i < textTable.length && textSteps[i] >= 0) {
         if (textStartSteps[i] == -1) {
            textStartSteps[i] = step;
            textColor = textColors[i];
            // "title：text" when the line has a speaker
            String[] s = ExtAPI.split(textTable[i], "：");
            String lineText;
            if (s.length > 1) {
               lineText = s[1];
               titleText = s[0];
            } else {
               lineText = s[0];
               titleText = null;
            }

            actionIface = textFrameStyles[i];
            textCursor = new short[2];
            textMode = textModes[i];
            titleSpriteId = titleSprites[i];
            titleAlign = textTitleAligns[i];
            // Box coordinates are percentages of the screen: on a 240-pixel-wide screen, x = 10
            // gives 240 * 10 / 100 = 24 pixels.
            int boxX = BaseUtil.getScreenW() * textRects[i][0] / 100;
            int boxY = BaseUtil.getScreenH() * textRects[i][1] / 100;
            int boxW = BaseUtil.getScreenW() * textRects[i][2] / 100;
            textBoxRect = new short[]{(short)boxX, (short)boxY, (short)boxW, (short)(BaseUtil.getScreenH() * textRects[i][3] / 100)};
            textCursor[1] = (short)(textBoxRect[1] + 10);
            String text = BaseUtil.replace(lineText, lineText.indexOf("#"), ScriptManager.playerName);
            if (textMode == 2) {
               TipDialog.setRichText(text);
               textContents = ExtAPI.split(text, "<br/>");
            } else {
               textContents = ExtAPI.split(text, "<br/>");
               // Mode 0 fits the box to its text. The height is the measured height of the lines
               // plus 30, and a single line narrower than the box shrinks the width to the text
               // width plus 20. Alignments 1 and 3 keep the right edge fixed. Example: x 24, width
               // 192 and a 100-pixel line give x = 24 + 192 - 100 - 20 = 96 and width 120, so the
               // right edge stays at 216.
               if (textMode == 0) {
                  int j = 0;

                  for(int k = 0; k < textContents.length; ++k) {
                     j += TipDialog.measureTextHeight(textContents[k], boxW - 20);
                  }

                  j += 30;
                  textBoxRect[3] = (short)j;
                  if (textContents.length == 1) {
                     int width = BasePaint.getStringWidth(textContents[0]);
                     if (width < boxW - 20) {
                        if (titleAlign == 1 || titleAlign == 3) {
                           textBoxRect[0] = (short)(textBoxRect[0] + textBoxRect[2] - BasePaint.getStringWidth(textContents[0]) - 20);
                        }

                        textBoxRect[2] = (short)(BasePaint.getStringWidth(textContents[0]) + 20);
                     }
                  }
               }
            }
         }

         // Scroll and wait checks are skipped while a skip is pending or the script is paused.
         // Because the wait sets the pause bit, the button is built only once.
         if (!skipRequested && (pauseFlags & pauseMask) == 0) {
            if (textMode == 1 && textBoxRect != null && textSteps[i] > 0) {
               // scrolling text moves up from the bottom of the box
               int scrolled = textBoxRect[3] * (step - textStartSteps[i]) / textSteps[i];
               // Example: box top 100, height 80, duration 40, 10 steps in: scrolled = 80 * 10 /
               // 40 = 20, so the cursor is at 100 + 80 - 20 = 160. It stops at 110, 10 pixels
               // below the top.
               textCursor[1] = (short)(textBoxRect[1] + textBoxRect[3] - scrolled);
               if (textCursor[1] <= textBoxRect[1] + 10) {
                  textCursor[1] = (short)(textBoxRect[1] + 10);
               }
            }

            if (step - textStartSteps[i] >= textSteps[i] && textWaitFlags[i] == 1) {
               pauseFlags = (byte)(pauseFlags | pauseMask);
               // Button width is the width of image 3523 plus 10 plus 6/240 of the screen width.
               // The button sits 5 pixels inside the box's bottom-right corner, with the pause
               // sprite (resource 3526) centered in it.
               int j = BaseRes.getResWidth(3523, 0) + 10 + BaseUtil.getScreenW() * 6 / 240;
               short[] rect = new short[4];
               rect[0] = (short)(textBoxRect[0] + textBoxRect[2] - 5 - j);
               rect[1] = (short)(textBoxRect[1] + textBoxRect[3] - TipDialog.getButtonHeight((byte)8) - 5);
               rect[2] = (short)j;
               rect[3] = (short)TipDialog.getButtonHeight((byte)8);
               pauseButtonRect = rect;
               BaseRes.clearSprite(pauseSpriteName, false);
               BaseRes.newSprite(pauseSpriteName, (short)3526, (short)(textBoxRect[0] + textBoxRect[2] - 5 - (j + BaseRes.getResWidth(3526, 0)) / 2), (short)(textBoxRect[1] + textBoxRect[3] - (TipDialog.getButtonHeight((byte)8) + BaseRes.getResHeight(3526, 0)) / 2 - 3), false);
               BaseRes.playSprite(pauseSpriteName, 0, -1);
            }
         }

         // With the wait flag set, the pause freezes step, so only skipRequested can end the
         // event.
         if (step - textStartSteps[i] >= textSteps[i] && textWaitFlags[i] == 0 || skipRequested) {
            skipRequested = false;
            textStartSteps[i] = -1;
            String[] s = ExtAPI.split(textTable[i], "：");
            String lineText;
            if (s.length > 1) {
               lineText = s[1];
            } else {
               lineText = s[0];
            }

            lineText = BaseUtil.replace(lineText, lineText.indexOf("#"), ScriptManager.playerName);
            String[] lines;
            if (textMode == 2) {
               TipDialog.setRichText(lineText);
               lines = ExtAPI.split(lineText, "<br/>");
            } else {
               lines = ExtAPI.split(lineText, "<br/>");
            }

            // The box is cleared only while it still shows this event's first line, so an earlier
            // text that ends after a later one has taken the box leaves the later one on screen.
            if (lines != null && textContents != null && textContents[0].equals(lines[0])) {
               textContents = null;
               textBoxRect = null;
               textCursor = null;
               titleText = null;
               pauseButtonRect = null;
            }

            return true;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   /**
    * Starts the battle in slot i unless one is already running. The slot is emptied either way, so
    * a battle event that fires during another battle is dropped. It always returns true.
    */
   public static boolean processBattleEvent(int i) {
      if (battleScripts != null && battleScripts[i] != null) {
         if (battleMapName == null) {
            battleMapName = battleScripts[i];
            // Example: a delay of 100 at step 40 gives 140, the first step at which tickBattle
            // accepts the battle's end.
            battleTriggerStep = step + battleDelays[i];
            BaseRes.clearMap(mapName, false);
            if (!soldierLoaded) {
               soldierLoaded = true;
               BaseIO.openDis("/script/scriptSoldier.sc", "soldier");
               ObjectTable.load("soldier");
               BaseIO.closeDis("soldier");
               SoldierRoster.reload();
            }

            BattleScene.battleKind = 6;
            BaseIO.openDis("/script/" + battleScripts[i], "fight");
            BattleScene.loadBattleScript("fight");
            BaseIO.closeDis("fight");
            mapName = "battleMap";
            mapId = 0;
            // The camera is clamped so the view stays inside the map width less
            // BattleScene.dialogIndex[1], and inside the map height.
            if (BattleScene.cameraOffsetX + screenW > BattleScene.mapWidth - BattleScene.dialogIndex[1]) {
               BattleScene.cameraOffsetX = BattleScene.mapWidth - BattleScene.dialogIndex[1] - screenW;
            }

            int bottom = BattleScene.cameraOffset + screenH;
            int height = BattleScene.mapHeight;
            if (bottom > height) {
               BattleScene.cameraOffset = height - screenH;
            }

            BaseRes.setMapOffX(mapName, BattleScene.cameraOffsetX);
            BaseRes.setMapOffY(mapName, BattleScene.cameraOffset);
         }

         battleScripts[i] = null;
         battleDelays[i] = -1;
      }

      return true;
   }

   /**
    * Turns a pending rect into an active one that starts now and ends duration steps later, then
    * frees the pending slot. It always returns true, so each pending rect starts once.
    */
   public static boolean processColorRectEvent(int i) {
      if (pendingRectColors != null && i >= 0 && i < pendingRectColors.length && pendingRectColors[i] > -100) {
         short now = step;
         addColorRect(now, (short)(pendingRectDurations[i] + now), pendingRectLayers[i], pendingRectColors[i], pendingRectAlphaFrom[i], pendingRectAlphaTo[i], pendingRectFrom[i], pendingRectTo[i]);
         pendingRectColors[i] = -100;
         pendingRectFrom[i] = null;
         pendingRectTo[i] = null;
      }

      return true;
   }

   /**
    * Records the slot's map id and, for a positive id, recreates the "carton" map and centers the
    * view on the slot's position through computeMapOffset. An id of 0 leaves no map drawn. It
    * always returns true.
    */
   public static boolean processMapChange(int i) {
      if (mapIds != null && i >= 0 && i < mapIds.length && mapIds[i] >= 0) {
         if (mapId != mapIds[i]) {
            BaseRes.clearMap(mapName, false);
            mapId = mapIds[i];
         }

         if (mapId > 0) {
            mapName = "carton";
            BaseRes.clearMap("carton", false);
            BaseRes.newMap(mapName, mapId, 0, 0);
            short[] s = computeMapOffset(mapPositions[i][0], mapPositions[i][1]);
            BaseRes.setMapOffX(mapName, s[0]);
            BaseRes.setMapOffY(mapName, s[1]);
         }
      }

      return true;
   }

   /**
    * Pans the view linearly, over mapSteps steps, from the point centered on the first call to the
    * target; each position is clamped by computeMapOffset. Example: center x 300, target 500, 20
    * steps gives a displacement of 200, and after 5 steps the view centers on 500 - 200 + 200 * 5
    * / 20 = 350. A duration of 0 jumps at once. When done, the slot is freed and it returns true.
    */
   public static boolean processMapScroll(int i) {
      if (mapSteps != null && i >= 0 && i < mapSteps.length && mapSteps[i] >= 0) {
         // Without a map (mapId below 0) the scroll finishes at once; the battle map, with id 0,
         // does scroll.
         if (mapId < 0) {
            return true;
         }

         int viewW = BaseUtil.getScreenW();
         int viewH = BaseUtil.getScreenH();
         int targetX = mapTargets[i][0];
         int targetY = mapTargets[i][1];
         if (mapOffsets[i][0] == 0 && mapOffsets[i][0] == 0 && mapElapsed[i] == -1 && mapStarts[i] == -1) {
            mapOffsets[i][0] = (short)(mapTargets[i][0] - (BaseRes.getMapOffX(mapName) + viewW / 2));
            mapOffsets[i][1] = (short)(mapTargets[i][1] - (BaseRes.getMapOffY(mapName) + viewH / 2));
            mapElapsed[i] = 0;
            mapStarts[i] = step;
         }

         if (mapSteps[i] > 0) {
            mapElapsed[i] = step - mapStarts[i];
            if (mapElapsed[i] > mapSteps[i]) {
               mapElapsed[i] = mapSteps[i];
            }

            int dx = mapOffsets[i][0] * mapElapsed[i] / mapSteps[i];
            int dy = mapOffsets[i][1] * mapElapsed[i] / mapSteps[i];
            targetX = mapTargets[i][0] - mapOffsets[i][0] + dx;
            targetY = dy + (mapTargets[i][1] - mapOffsets[i][1]);
         }

         short[] s = computeMapOffset(targetX, targetY);
         BaseRes.setMapOffX(mapName, s[0]);
         BaseRes.setMapOffY(mapName, s[1]);
         // During a battle the camera fields are updated too, so BattleScene keeps the scrolled
         // view.
         if (mapName.equals("battleMap")) {
            BattleScene.cameraOffsetX = s[0];
            BattleScene.cameraOffset = s[1];
         }

         if (mapElapsed[i] == mapSteps[i]) {
            mapSteps[i] = -1;
            mapElapsed[i] = -1;
            mapStarts[i] = -1;
            mapOffsets[i][0] = 0;
            mapOffsets[i][1] = 0;
            return true;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   /**
    * Moves a sprite linearly from its position on the first call to the target over moveTimes
    * steps. The event finishes at once when the sprite is missing.
    */
   public static boolean processMoveSprite(int i) {
      if (moveIds != null && i >= 0 && i < moveIds.length && moveIds[i] >= 0) {
         int index = indexOfValue(moveIds[i], spriteIds);
         if (index < 0) {
            return true;
         } else {
            // First call: records the displacement and start step, and switches the sprite to the
            // move's series, first frame, layer, hold count and frame range.
            if (moveOffsets[i][0] == 0 && moveOffsets[i][0] == 0 && moveElapsed[i] == -1 && moveStartSteps[i] == -1) {
               moveOffsets[i][0] = (short)(moveTargets[i][0] - spritePos[index][0]);
               moveOffsets[i][1] = (short)(moveTargets[i][1] - spritePos[index][1]);
               moveElapsed[i] = 0;
               moveStartSteps[i] = step;
               BaseRes.playSprite(spriteNames[index], moveSeries[i], -1);
               BaseRes.showFrame(spriteNames[index], moveSeries[i], moveFrames[i][0], true);
               spriteLayers[index] = moveLayers[i];
               holdCounts[index] = moveHolds[i];
               spriteFrameRanges[index] = moveFrames[i];
               spriteTimers[index] = 0;
            }

            if (moveTimes[i] > 0) {
               moveElapsed[i] = step - moveStartSteps[i];
               if (moveElapsed[i] > moveTimes[i]) {
                  moveElapsed[i] = moveTimes[i];
               }

               // Example: a sprite at x 50 with target 150 over 10 steps has a displacement of
               // 100, so after 4 steps x = 150 - 100 + 100 * 4 / 10 = 90.
               int dx = moveOffsets[i][0] * moveElapsed[i] / moveTimes[i];
               int dy = moveOffsets[i][1] * moveElapsed[i] / moveTimes[i];
               spritePos[index][0] = (short)(moveTargets[i][0] - moveOffsets[i][0] + dx);
               spritePos[index][1] = (short)(moveTargets[i][1] - moveOffsets[i][1] + dy);
            }

            BaseRes.moveSprite(spriteNames[index], spritePos[index][0] - BaseRes.getMapOffX(mapName), spritePos[index][1] - BaseRes.getMapOffY(mapName));
            // The slot is reset rather than freed, so a re-enabled event starts again from the
            // sprite's current position. A duration of 0 finishes on the first call.
            if (moveElapsed[i] == moveTimes[i]) {
               moveElapsed[i] = -1;
               moveStartSteps[i] = -1;
               moveOffsets[i][0] = 0;
               moveOffsets[i][1] = 0;
               return true;
            } else {
               return false;
            }
         }
      } else {
         return true;
      }
   }

   /**
    * Starts the named sound. The slot is not cleared, so a re-enabled event plays the sound again.
    * It always returns true.
    */
   public static boolean processSound(int i) {
      if (soundNames != null && soundNames[i] != null) {
         BaseRes.playSound(soundNames[i], soundLoops[i]);
      }

      return true;
   }

   /**
    * Plays a closing series and removes the sprite once its hold count is 0; a negative series
    * removes it at once. While the sprite is absent the event stays pending.
    */
   public static boolean processHideSprite(int i) {
      if (hideIds != null && i >= 0 && i < hideIds.length && hideIds[i] >= 0) {
         short id = hideIds[i];
         int index = indexOfValue(id, spriteIds);
         boolean finished;
         if (index >= 0) {
            String s = spriteNames[index];
            // spriteVisible 1 marks the closing series as started, so it is not restarted on later
            // ticks.
            if (spriteVisible[index] != 1 && hideSeries[i] >= 0) {
               spriteVisible[index] = 1;
               BaseRes.playSprite(s, hideSeries[i], 0);
               BaseRes.showFrame(s, hideSeries[i], 0, true);
            }

            finished = spriteVisible[index] == 1 && holdCounts[index] == 0 || hideSeries[i] < 0;
         } else {
            finished = false;
         }

         if (finished) {
            removeSprite(id, hideRemoveFlags[i]);
            return true;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   /**
    * Pauses the script and shows an interactive sprite named "stop" plus the resource id, which
    * updateActiveSprite dismisses. The slot is consumed, and an empty slot returns false, leaving
    * the event pending.
    */
   public static boolean processStopSprite(int i) {
      if (stopIds != null && i >= 0 && i < stopIds.length && stopIds[i] > 0) {
         pauseFlags = (byte)(pauseFlags | pauseMask);
         activeSprite = "stop" + (int)stopIds[i];
         activeSpriteKey = stopLayers[i];
         BaseRes.newSprite(activeSprite, stopIds[i], stopPos[i][0], stopPos[i][1]);
         BaseRes.playSprite(activeSprite, stopFlags[i], -1);
         stopIds[i] = -1;
         stopPos[i] = null;
         stopFlags[i] = -1;
         stopLayers[i] = -1;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Builds a menu from the item codes, taking text from menuTexts and keys from menuKeys; item
    * code 1 stores its value in menuChoice. runFrame handles the selection. It always returns
    * true.
    */
   public static boolean processDialog(int i) {
      if (dialogKeys != null && i >= 0 && i < dialogKeys.length && dialogKeys[i] != null) {
         String[] s = new String[dialogFlags[i].length];
         short[] keys = new short[dialogFlags[i].length];

         for(int j = 0; j < dialogFlags[i].length; ++j) {
            s[j] = menuTexts[dialogFlags[i][j]];
            keys[j] = menuKeys[dialogFlags[i][j]];
            if (dialogFlags[i][j] == 1) {
               menuChoice = (short)dialogValues[i][j];
            }
         }

         TipDialog.showMenu(dialogKeys[i], s, keys, new String[dialogFlags.length], (byte)0);
         TipDialog.setMenuVisible(true);
         return true;
      } else {
         return true;
      }
   }

   public static void setNextAction(int i) {
      nextAction = (byte)i;
   }

   /**
    * The clear methods drop tables to null, so the next add call allocates a fresh table at its
    * default capacity.
    */
   public static void clearSpawnData() {
      spawnIds = null;
      spawnResIds = null;
      spawnLayers = null;
      spawnDurations = null;
      spawnPos = null;
      spawnStarts = null;
   }

   public static void clearSoundData() {
      soundNames = null;
      soundLoops = null;
   }

   public static void clearStopData() {
      stopIds = null;
      stopPos = null;
      stopFlags = null;
   }

   public static void clearDialogData() {
      dialogKeys = null;
      dialogFlags = null;
      dialogValues = null;
   }

   public static void clearColorRectData() {
      colorRectColors = null;
      colorRectCurrent = null;
      colorRectEnd = null;
      colorRectStartSteps = null;
      colorRectEndSteps = null;
      colorRectLayers = null;
      colorRectAlpha = null;
      colorRectAlphaStart = null;
      colorRectAlphaEnd = null;
   }

   /**
    * Full teardown: tables, map, images, resources and command blocks, with the next block index
    * set back to 0.
    */
   public static void resetScript() {
      resetAll();
      BaseRes.clearMap(mapName, false);
      BaseRes.clearAllImg();
      BaseRes.clearRes();
      commandData = null;
      scriptIndex = 0;
   }

   public static void setSkipFlag() {
      skipRequested = true;
   }

   /**
    * Renders one frame. At state -1 or 1 it paints the loading screen and advances the state, at
    * -100 it draws nothing, and otherwise it draws the map, the battle, the color rects, effects,
    * sprites, text, menus and the corner icon in that order.
    */
   public static void draw() {
      if (state != -1 && state != 1) {
         if (state != -100) {
            if (mapId > 0) {
               BaseRes.drawMap(mapName);
               BaseRes.drawActLayer(mapName, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            }

            updateBattle();
            // Layer-0 color rects go under the effects and sprites, and layer-1 rects go over the
            // text box.
            drawColorRects(0);
            drawEffects();
            drawSprites();
            drawTextBox();
            drawColorRects(1);
            drawActiveSprite();
            PlayerData.drawOverlay();
            if (TipDialog.isMenuOpen()) {
               TipDialog.drawMenu();
            }

            if (pauseFlags != 0 && activeSprite != null) {
               BaseRes.drawSprite(activeSprite, (byte)0);
            }

            // The corner icon appears under the same condition for which runFrame calls
            // handleMenuInput.
            if (ImageCache.canSkip() && GameFlow.getScene() != 14) {
               drawCornerIcon();
            }

         }
      } else {
         // Each loading frame raises the state, so the loading screen shows before runFrame parses
         // at state 0, and again before the scene is drawn at state 2.
         ++state;
         BasePaint.setColor(0);
         BasePaint.fillRect(0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
         TipDialog.drawString(Localizer.getText(144, "di_载入动画", null), (BaseUtil.getScreenW() - BasePaint.getStringWidth(Localizer.getText(144, "di_载入动画", null))) / 2, (BaseUtil.getScreenH() - BasePaint.getFontHeight()) / 2, DialogUi.textColors[0], (byte)0, 0);
      }
   }

   /**
    * Draws sprites in the order BaseRes.sortSprite returns, matching each name back to its slot to
    * find the label, layer and position. Sprites wholly off screen are skipped.
    */
   public static void drawSprites() {
      if (spriteIds != null) {
         String[] s = BaseRes.sortSprite(spriteNames);

         for(int i = 0; i < s.length; ++i) {
            for(int j = 0; j < spriteNames.length; ++j) {
               if (spriteNames[j] != null && !spriteNames[j].equals("") && s[i].equals(spriteNames[j])) {
                  String spriteName = s[i];
                  // The sprite's box, from x minus base x to that plus its width, must overlap 0
                  // to the screen width, and the same holds vertically.
                  if (BaseRes.getSpriteX(spriteName) - BaseRes.getSpriteBaseX(spriteName) + BaseRes.getSpriteW(spriteName) >= 0 && BaseRes.getSpriteX(spriteName) - BaseRes.getSpriteBaseX(spriteName) <= BaseUtil.getScreenW() && BaseRes.getSpriteY(spriteName) - BaseRes.getSpriteBaseY(spriteName) + BaseRes.getSpriteH(spriteName) >= 0 && BaseRes.getSpriteY(spriteName) - BaseRes.getSpriteBaseY(spriteName) <= BaseUtil.getScreenH()) {
                     // A labeled sprite gets marker image 664 centered on its world position,
                     // drawn before the sprite so it sits underneath.
                     if (spriteLabels[j] != null && !spriteLabels[j].equals("null")) {
                        BaseRes.drawPng(664, spritePos[j][0] - BaseRes.getMapOffX(mapName) - cursorW / 2, spritePos[j][1] - BaseRes.getMapOffY(mapName) - cursorH / 2, (byte)0);
                     }

                     BaseRes.drawSprite(spriteName, spriteLayers[j]);
                     if (spriteLabels[j] != null && !spriteLabels[j].equals("null")) {
                        int color = spriteColors[j];
                        String label = spriteLabels[j];
                        if (label.equals("#")) {
                           label = ScriptManager.playerName;
                           color = 10040013;
                        }

                        // The label is centered on the sprite's x and drawn spritePos[j][2] pixels
                        // above its y. A label of "#" shows the player's name in a fixed color.
                        TipDialog.drawString(label, BaseRes.getSpriteX(spriteName) - BasePaint.getStringWidth(label) / 2, BaseRes.getSpriteY(spriteName) - spritePos[j][2], color, (byte)0, 0);
                     }
                  }
                  // The search stops at the first matching slot, whether that sprite was drawn or
                  // culled.
                  break;
               }
            }
         }

      }
   }

   public static void clearMoveData() {
      moveIds = null;
      moveTimes = null;
      moveTargets = null;
      moveOffsets = null;
      moveElapsed = null;
      moveStartSteps = null;
      moveSeries = null;
      moveLayers = null;
      moveFrames = null;
      moveHolds = null;
   }

   public static void clearMapTable() {
      mapIds = null;
      mapPositions = null;
   }

   /**
    * Releases each named BaseRes sprite before dropping the sprite table.
    */
   public static void clearSpriteTable() {
      if (spriteNames != null) {
         for(int i = 0; i < spriteNames.length; ++i) {
            if (spriteNames[i] != null && !spriteNames[i].equals("")) {
               BaseRes.clearSprite(spriteNames[i], false);
            }
         }
      }

      spriteIds = null;
      spritePos = null;
      spriteNames = null;
      spriteLayers = null;
      spriteVisible = null;
      spriteLabels = null;
      holdCounts = null;
      spriteFrameRanges = null;
      spriteTimers = null;
      spriteColors = null;
   }

   public static void clearBattleScripts() {
      battleScripts = null;
      battleDelays = null;
   }

   /**
    * If block i exists, it is parsed into the event tables and discarded, scriptIndex advances and
    * the clock restarts. Otherwise playback is over: the data is dropped and the scene switches
    * according to nextAction.
    */
   public static void runCommandStep(int i) {
      if (commandData != null && i < commandData.length && commandData[i] != null) {
         BaseIO.openDis(commandData[i], "command");
         readEventData("command");
         BaseIO.closeDis("command");
         commandData[i] = null;
         ++scriptIndex;
         step = -1;
      } else {
         commandData = null;
         scriptIndex = 0;
         step = -1;
         if (!NewHandGuide.isGuideActive()) {
            resetScript();
         }

         if (nextAction == 0) {
            GameFlow.setCurrentScene(2);
            // For nextAction 0, the first built-in script restores the login screen, while other
            // scripts reset it and restart the login music.
            if (SCRIPT_PATHS[0].equals(currentScript)) {
               ImageCache.restoreLogin();
            } else {
               ImageCache.resetLogin();
               SoundManager2.applySound(0, 1, "login.mp3", -1);
            }
         } else if (nextAction == 1) {
            LoginScreen.centerMapView();
            LoginScreen.initGameSettings();
            GameFlow.setCurrentScene(4);
         } else if (nextAction == 2) {
            GameFlow.setCurrentScene(4);
            LoginScreen.resume();
         } else if (nextAction == 3) {
            // nextAction 3 chains: the end of script 0 goes to the login scene, script 1 starts
            // script 2, and anything else returns to the previous scene.
            if (SCRIPT_PATHS[0].equals(currentScript)) {
               ImageCache.restoreLogin();
               GameFlow.setCurrentScene(2);
            } else if (SCRIPT_PATHS[1].equals(currentScript)) {
               loadScriptIndex(2);
            } else {
               GameFlow.setCurrentScene(GameFlow.getPrevScene());
            }
         } else {
            markDirty();
         }

      }
   }

   /**
    * Reads an int count, then per event a type byte, a fire step as a short and a type-specific
    * payload. Java evaluates arguments left to right, so the reads happen in parameter order. When
    * an add method returns -1, the sub-id keeps its default of 0.
    */
   public static void readEventData(String s) {
      int count = BaseIO.readInt(s);
      eventIds = new byte[count];
      eventSteps = new int[count];
      eventSubIds = new short[count];
      eventEnabled = new boolean[count];

      for(int e = 0; e < count; ++e) {
         eventIds[e] = BaseIO.readByte(s);
         eventSteps[e] = BaseIO.readShort(s);
         eventEnabled[e] = true;
         int i = -1;
         byte type = eventIds[e];
         // types 2, 3, 4 and 7 carry no data
         if (type == 1) {
            i = addMapEntry(BaseIO.readShort(s), BaseIO.readShort(s), BaseIO.readShort(s));
         } else if (type == 5) {
            // Scroll payload: duration as an int, then target x and y as shorts.
            i = addMapScroll(BaseIO.readInt(s), BaseIO.readShort(s), BaseIO.readShort(s));
         } else if (type == 6) {
            // Text payload: duration, title sprite, frame style, mode, color, text, box x, y,
            // width and height in percent, wait flag and title alignment.
            i = addTextEvent(BaseIO.readInt(s), BaseIO.readShort(s), BaseIO.readByte(s), BaseIO.readByte(s), BaseIO.readInt(s), BaseIO.readUTF(s), BaseIO.readShort(s), BaseIO.readShort(s), BaseIO.readShort(s), BaseIO.readShort(s), BaseIO.readByte(s), BaseIO.readByte(s));
         } else if (type == 8) {
            exitFlag = BaseIO.readByte(s);
            i = 0;
         } else if (type == 9) {
            // Play payload: id, resource, label, series, first and last frame, hold, layer, then x
            // and y.
            i = addPlayEvent(BaseIO.readShort(s), BaseIO.readShort(s), BaseIO.readUTF(s), BaseIO.readByte(s), BaseIO.readByte(s), BaseIO.readByte(s), BaseIO.readByte(s), BaseIO.readByte(s), BaseIO.readShort(s), BaseIO.readShort(s));
         } else if (type == 11) {
            i = addHideEvent(BaseIO.readShort(s), BaseIO.readByte(s), BaseIO.readByte(s));
         } else if (type == 10) {
            // Move payload: duration, id, series, first and last frame, hold, layer, then target x
            // and y.
            i = addMoveEvent(BaseIO.readInt(s), BaseIO.readShort(s), BaseIO.readByte(s), BaseIO.readByte(s), BaseIO.readByte(s), BaseIO.readByte(s), BaseIO.readByte(s), BaseIO.readShort(s), BaseIO.readShort(s));
         } else if (type == 12) {
            // Spawn payload: duration, id, resource, position mode, x, y and layer.
            i = addSpawnEvent(BaseIO.readInt(s), BaseIO.readShort(s), BaseIO.readShort(s), BaseIO.readShort(s), BaseIO.readShort(s), BaseIO.readShort(s), BaseIO.readByte(s));
         } else if (type == 13) {
            short duration = BaseIO.readShort(s);
            byte layer = BaseIO.readByte(s);
            int color = BaseIO.readInt(s);
            byte alphaFrom = BaseIO.readByte(s);
            byte alphaTo = BaseIO.readByte(s);
            short[] from = new short[4];
            short[] to = new short[4];
            from[0] = BaseIO.readShort(s);
            from[1] = BaseIO.readShort(s);
            from[2] = BaseIO.readShort(s);
            from[3] = BaseIO.readShort(s);
            to[0] = BaseIO.readShort(s);
            to[1] = BaseIO.readShort(s);
            to[2] = BaseIO.readShort(s);
            to[3] = BaseIO.readShort(s);
            // Color-rect payload: duration, layer, color, start and end alpha, then four shorts
            // each for the start and end rects.
            i = addPendingRect(duration, layer, color, alphaFrom, alphaTo, from, to);
         } else if (type == 14) {
            // Dialog payload: title, item count, then one item code byte and one int value per
            // item.
            String title = BaseIO.readUTF(s);
            int itemCount = BaseIO.readInt(s);
            byte[] items = new byte[itemCount];
            int[] values = new int[itemCount];

            for(int j = 0; j < itemCount; ++j) {
               items[j] = BaseIO.readByte(s);
               values[j] = BaseIO.readInt(s);
            }

            i = addDialog(title, items, values);
         } else if (type == 15) {
            i = addSound(BaseIO.readUTF(s), BaseIO.readByte(s));
         } else if (type == 16) {
            i = 0;
         } else if (type == 17) {
            // Stop payload: resource id, x, y, series and dismiss-key index.
            i = addStopSprite(BaseIO.readInt(s), new short[]{BaseIO.readShort(s), BaseIO.readShort(s)}, BaseIO.readByte(s), BaseIO.readByte(s));
         } else if (type == 18) {
            // Battle payload: script name and delay in steps.
            i = addBattleScript(BaseIO.readUTF(s), BaseIO.readInt(s));
         }

         if (i >= 0) {
            eventSubIds[e] = (short)i;
         }
      }

   }

   public static void clearPlayData() {
      playIds = null;
      playResIds = null;
      playSeries = null;
      playLayers = null;
      playPos = null;
      playHolds = null;
      playLabels = null;
      playFrames = null;
   }

   public static void clearMapTargets() {
      mapSteps = null;
      mapTargets = null;
      mapOffsets = null;
   }

   public static void clearPendingRects() {
      pendingRectColors = null;
      pendingRectFrom = null;
      pendingRectTo = null;
      pendingRectDurations = null;
      pendingRectLayers = null;
      pendingRectAlphaFrom = null;
      pendingRectAlphaTo = null;
   }

   public static void clearEvents() {
      eventSteps = null;
      eventIds = null;
      eventSubIds = null;
      eventEnabled = null;
   }

   /**
    * Stores an active color rect in the first free slot (color -100). When no slot is free, the
    * table grows by 100 and the slot at the old length is used. Returns the slot index.
    */
   public static int addColorRect(short startStep, short endStep, byte layer, int color, byte alphaFrom, byte alphaTo, short[] from, short[] to) {
      int index = 0;
      if (colorRectColors == null) {
         colorRectColors = new int[100];
         colorRectCurrent = new short[100][];
         colorRectStart = new short[100][];
         colorRectEnd = new short[100][];
         colorRectStartSteps = new short[100];
         colorRectEndSteps = new short[100];
         colorRectLayers = new byte[100];
         colorRectAlpha = new byte[100];
         colorRectAlphaStart = new byte[100];
         colorRectAlphaEnd = new byte[100];

         for(int i = 0; i < colorRectColors.length; ++i) {
            colorRectColors[i] = -100;
         }
      } else {
         int free = BaseMath.isContains(-100, colorRectColors);
         if (free < 0) {
            int size = colorRectColors.length + 100;
            free = colorRectColors.length;
            int[] colors = new int[size];
            short[][] current = new short[size][];
            short[][] start = new short[size][];
            short[][] end = new short[size][];
            short[] startSteps = new short[size];
            short[] endSteps = new short[size];
            byte[] layers = new byte[size];
            byte[] alpha = new byte[size];
            byte[] alphaEnd = new byte[size];
            byte[] alphaStart = new byte[size];

            for(int i = 0; i < size; ++i) {
               colors[i] = -100;
            }

            for(int i = 0; i < colorRectColors.length; ++i) {
               colors[i] = colorRectColors[i];
               current[i] = colorRectCurrent[i];
               start[i] = colorRectStart[i];
               end[i] = colorRectEnd[i];
               startSteps[i] = colorRectStartSteps[i];
               endSteps[i] = colorRectEndSteps[i];
               layers[i] = colorRectLayers[i];
               alpha[i] = colorRectAlpha[i];
               alphaStart[i] = colorRectAlphaStart[i];
               alphaEnd[i] = colorRectAlphaEnd[i];
            }

            colorRectColors = colors;
            colorRectCurrent = current;
            colorRectStart = start;
            colorRectEnd = end;
            colorRectStartSteps = startSteps;
            colorRectEndSteps = endSteps;
            colorRectLayers = layers;
            colorRectAlpha = alpha;
            colorRectAlphaStart = alphaStart;
            colorRectAlphaEnd = alphaEnd;
         }

         index = free;
      }

      if (index >= 0) {
         colorRectColors[index] = color;
         colorRectCurrent[index] = from;
         colorRectStart[index] = from;
         colorRectEnd[index] = to;
         colorRectStartSteps[index] = startStep;
         colorRectEndSteps[index] = endStep;
         colorRectLayers[index] = layer;
         colorRectAlphaStart[index] = alphaFrom;
         colorRectAlphaEnd[index] = alphaTo;
         colorRectAlpha[index] = alphaFrom;
         return index;
      } else {
         return -1;
      }
   }

   public static void clearHideData() {
      hideIds = null;
      hideSeries = null;
      hideRemoveFlags = null;
   }

   public static void clearEffects() {
      effectIds = null;
      effectResIds = null;
      effectFlags = null;
      effectPos = null;
   }

   public static void clearExtraSprites() {
      if (extraSprites != null) {
         for(int i = 0; i < extraSprites.length; ++i) {
            if (extraSprites[i] != null && !extraSprites[i].equals("")) {
               BaseRes.clearSprite(extraSprites[i], false);
            }
         }
      }

      extraSprites = null;
   }

   public static void clearTextData() {
      textSteps = null;
      textTable = null;
      textRects = null;
      textStartSteps = null;
      textColors = null;
      textFrameStyles = null;
      textModes = null;
      titleSprites = null;
      textTitleAligns = null;
   }

   /**
    * Draws the rects of one layer, converting percentages to pixels. Example: on a 240x320 screen,
    * rect (10, 50, 80, 25) becomes x 24, y 160, width 192, height 80.
    */
   public static void drawColorRects(int layer) {
      if (colorRectColors != null && colorRectLayers != null) {
         for(int i = 0; i < colorRectColors.length; ++i) {
            if (colorRectColors[i] >= 0 && layer == colorRectLayers[i]) {
               BasePaint.setColor(colorRectColors[i]);
               int x = BaseUtil.getScreenW() * colorRectCurrent[i][0] / 100;
               int y = BaseUtil.getScreenH() * colorRectCurrent[i][1] / 100;
               int w = BaseUtil.getScreenW() * colorRectCurrent[i][2] / 100;
               int h = BaseUtil.getScreenH() * colorRectCurrent[i][3] / 100;
               DialogUi.fillAlphaRect(colorRectColors[i], colorRectAlpha[i], x, y, w, h);
            }
         }

      }
   }

   /**
    * Clears every event table, ends a running battle and hides the text box. step, pauseFlags and
    * the map are left untouched.
    */
   public static void resetAll() {
      clearReservedEvents();
      clearTextData();
      clearReservedTimers();
      clearReservedLayers();
      clearMapTable();
      clearReservedSprites();
      clearMapTargets();
      clearPlayData();
      clearMoveData();
      clearHideData();
      clearPendingRects();
      clearSpawnData();
      clearDialogData();
      clearSoundData();
      clearStopData();
      clearBattleScripts();
      clearEvents();
      clearExtraSprites();
      clearSpriteTable();
      clearEffects();
      clearColorRectData();
      if (battleMapName != null) {
         BattleScene.endBattle();
      }

      textBoxRect = null;
      textContents = null;
      textCursor = null;
      pauseButtonRect = null;
      battleMapName = null;
      BaseRes.clearSprite(pauseSpriteName, true);
   }

   /**
    * Adds a map-change slot holding the ResIdMapper-mapped id. The table starts at 10 slots and
    * grows by 5 when no -1 slot is free. Returns the slot or -1.
    */
   public static int addMapEntry(short mapRes, short x, short y) {
      short resId = ResIdMapper.mapResId(mapRes);
      if (mapIds == null) {
         mapIds = new short[10];
         mapPositions = (short[][])Array.newInstance(Short.TYPE, new int[]{10, 2});

         for(int i = 0; i < mapIds.length; ++i) {
            mapIds[i] = -1;
         }
      } else if (indexOfValue(-1, mapIds) < 0) {
         int size = mapIds.length + 5;
         short[] ids = new short[size];
         short[][] positions = (short[][])Array.newInstance(Short.TYPE, new int[]{size, 2});

         for(int i = 0; i < size; ++i) {
            ids[i] = -1;
         }

         for(int i = 0; i < mapIds.length; ++i) {
            ids[i] = mapIds[i];
            positions[i] = mapPositions[i];
         }

         mapIds = ids;
         mapPositions = positions;
      }

      int index = indexOfValue(-1, mapIds);
      if (index >= 0) {
         mapIds[index] = resId;
         mapPositions[index][0] = x;
         mapPositions[index][1] = y;
         return index;
      } else {
         return -1;
      }
   }

   /**
    * Returns the map offset that centers the view on world point (x, y), clamped to the map.
    * Example: screen 240x320, map 800x600, point (700, 100): x = 700 - 120 = 580, and 580 + 240
    * exceeds 800, so x = 560; y = 100 - 160 is negative, so y = 0.
    */
   public static short[] computeMapOffset(int x, int y) {
      int[] offset = new int[]{0, 0};
      int viewW = BaseUtil.getScreenW();
      int viewH = BaseUtil.getScreenH();
      offset[0] = x - viewW / 2;
      offset[1] = y - viewH / 2;
      // The right and bottom clamps run before the left and top clamps, so a map smaller than the
      // screen gets offset 0.
      if (offset[0] + viewW > BaseRes.getMapW(mapName)) {
         offset[0] = BaseRes.getMapW(mapName) - viewW;
      }

      if (offset[0] < 0) {
         offset[0] = 0;
      }

      if (offset[1] + viewH > BaseRes.getMapH(mapName)) {
         offset[1] = BaseRes.getMapH(mapName) - viewH;
      }

      if (offset[1] < 0) {
         offset[1] = 0;
      }

      return new short[]{(short)offset[0], (short)offset[1]};
   }

   /**
    * Adds a scroll slot marked as not begun. The table starts at 10 slots and grows by 10 when no
    * -1 slot is free.
    */
   public static int addMapScroll(int duration, short x, short y) {
      if (mapSteps == null) {
         mapSteps = new int[10];
         mapTargets = (short[][])Array.newInstance(Short.TYPE, new int[]{10, 2});
         mapOffsets = (short[][])Array.newInstance(Short.TYPE, new int[]{10, 2});
         mapStarts = new int[10];
         mapElapsed = new int[10];

         for(int i = 0; i < mapSteps.length; ++i) {
            mapSteps[i] = -1;
         }
      } else if (BaseMath.isContains(-1, mapSteps) < 0) {
         int size = mapSteps.length + 10;
         int[] steps = new int[size];
         short[][] targets = (short[][])Array.newInstance(Short.TYPE, new int[]{size, 2});
         short[][] offsets = (short[][])Array.newInstance(Short.TYPE, new int[]{size, 2});
         int[] starts = new int[size];
         int[] elapsed = new int[size];

         for(int i = 0; i < size; ++i) {
            steps[i] = -1;
         }

         for(int i = 0; i < mapSteps.length; ++i) {
            steps[i] = mapSteps[i];
            targets[i] = mapTargets[i];
            offsets[i] = mapOffsets[i];
            starts[i] = mapStarts[i];
            elapsed[i] = mapElapsed[i];
         }

         mapSteps = steps;
         mapTargets = targets;
         mapOffsets = offsets;
         mapStarts = starts;
         mapElapsed = elapsed;
      }

      int index = BaseMath.isContains(-1, mapSteps);
      if (index >= 0) {
         mapSteps[index] = duration;
         mapTargets[index][0] = x;
         mapTargets[index][1] = y;
         mapOffsets[index][0] = 0;
         mapOffsets[index][1] = 0;
         mapStarts[index] = -1;
         mapElapsed[index] = -1;
         return index;
      } else {
         return -1;
      }
   }

   /**
    * Adds a text slot with start step -1, meaning not yet shown. The table starts at 30 slots and
    * grows by 30 when no -1 slot is free.
    */
   public static int addTextEvent(int duration, short titleSprite, byte frameStyle, byte mode, int color, String text, short x, short y, short w, short h, byte waitFlag, byte titleAlignment) {
      if (textSteps == null) {
         textSteps = new int[30];
         textTable = new String[30];
         textRects = (short[][])Array.newInstance(Short.TYPE, new int[]{30, 4});
         textStartSteps = new int[30];
         textColors = new int[30];
         textFrameStyles = new byte[30];
         textModes = new byte[30];
         titleSprites = new short[30];
         textWaitFlags = new byte[30];
         textTitleAligns = new byte[30];

         for(int i = 0; i < textSteps.length; ++i) {
            textSteps[i] = -1;
         }
      } else if (BaseMath.isContains(-1, textSteps) < 0) {
         int size = textSteps.length + 30;
         int[] steps = new int[size];
         String[] table = new String[size];
         short[][] rects = (short[][])Array.newInstance(Short.TYPE, new int[]{size, 4});
         int[] startSteps = new int[size];
         int[] colors = new int[size];
         byte[] frameStyles = new byte[size];
         byte[] modes = new byte[size];
         short[] sprites = new short[size];
         byte[] waitFlags = new byte[size];
         byte[] aligns = new byte[size];

         for(int i = 0; i < size; ++i) {
            steps[i] = -1;
         }

         for(int i = 0; i < textSteps.length; ++i) {
            steps[i] = textSteps[i];
            table[i] = textTable[i];
            rects[i] = textRects[i];
            startSteps[i] = textStartSteps[i];
            colors[i] = textColors[i];
            frameStyles[i] = textFrameStyles[i];
            modes[i] = textModes[i];
            sprites[i] = titleSprites[i];
            waitFlags[i] = textWaitFlags[i];
            aligns[i] = textTitleAligns[i];
         }

         textSteps = steps;
         textTable = table;
         textRects = rects;
         textStartSteps = startSteps;
         textColors = colors;
         textFrameStyles = frameStyles;
         textModes = modes;
         titleSprites = sprites;
         textWaitFlags = waitFlags;
         textTitleAligns = aligns;
      }

      int index = BaseMath.isContains(-1, textSteps);
      if (index >= 0) {
         textSteps[index] = duration;
         textFrameStyles[index] = frameStyle;
         textModes[index] = mode;
         textTable[index] = text;
         textColors[index] = color;
         textRects[index][0] = x;
         textRects[index][1] = y;
         textRects[index][2] = w;
         textRects[index][3] = h;
         textStartSteps[index] = -1;
         titleSprites[index] = titleSprite;
         textWaitFlags[index] = waitFlag;
         textTitleAligns[index] = titleAlignment;
         return index;
      } else {
         return -1;
      }
   }

   /**
    * Adds a play slot whose resource goes through ResIdMapper. The table starts at 50 slots and
    * grows by 50.
    */
   public static int addPlayEvent(short id, short res, String label, byte series, byte frameStart, byte frameEnd, byte hold, byte layer, short x, short y) {
      short resId = ResIdMapper.mapResId(res);
      if (playIds == null) {
         playIds = new short[50];
         playResIds = new short[50];
         playSeries = new byte[50];
         playLabels = new String[50];
         playLayers = new byte[50];
         playHolds = new byte[50];
         playPos = (short[][])Array.newInstance(Short.TYPE, new int[]{50, 2});
         playFrames = (byte[][])Array.newInstance(Byte.TYPE, new int[]{50, 2});

         for(int i = 0; i < playIds.length; ++i) {
            playIds[i] = -1;
         }
      } else if (indexOfValue(-1, playIds) < 0) {
         int size = playIds.length + 50;
         short[] ids = new short[size];
         short[] resIds = new short[size];
         byte[] seriesArr = new byte[size];
         String[] labels = new String[size];
         byte[] layers = new byte[size];
         byte[] holds = new byte[size];
         short[][] positions = (short[][])Array.newInstance(Short.TYPE, new int[]{size, 2});
         byte[][] frames = (byte[][])Array.newInstance(Byte.TYPE, new int[]{size, 2});

         for(int i = 0; i < size; ++i) {
            ids[i] = -1;
         }

         for(int i = 0; i < playIds.length; ++i) {
            ids[i] = playIds[i];
            resIds[i] = playResIds[i];
            seriesArr[i] = playSeries[i];
            layers[i] = playLayers[i];
            positions[i] = playPos[i];
            holds[i] = playHolds[i];
            labels[i] = playLabels[i];
            frames[i] = playFrames[i];
         }

         playIds = ids;
         playResIds = resIds;
         playSeries = seriesArr;
         playLayers = layers;
         playPos = positions;
         playHolds = holds;
         playLabels = labels;
         playFrames = frames;
      }

      int index = indexOfValue(-1, playIds);
      if (index >= 0) {
         playIds[index] = id;
         playResIds[index] = resId;
         playSeries[index] = series;
         playLayers[index] = layer;
         playPos[index][0] = x;
         playPos[index][1] = y;
         playHolds[index] = hold;
         playLabels[index] = label;
         playFrames[index][0] = frameStart;
         playFrames[index][1] = frameEnd;
         return index;
      } else {
         return -1;
      }
   }

   /**
    * Adds a hide slot; the table starts at 50 slots and grows by 50. Only one branch runs, so the
    * shared counter i starts at 0 in either loop.
    */
   public static int addHideEvent(short id, byte series, byte removeFlag) {
      int i = 0;
      if (hideIds == null) {
         hideIds = new short[50];
         hideSeries = new byte[50];
         hideRemoveFlags = new byte[50];

         while(i < hideIds.length) {
            hideIds[i] = -1;
            ++i;
         }
      } else if (indexOfValue(-1, hideIds) < 0) {
         int size = hideIds.length + 50;
         short[] ids = new short[size];
         byte[] seriesArr = new byte[size];
         byte[] flags = new byte[size];

         for(int j = 0; j < size; ++j) {
            ids[j] = -1;
         }

         while(i < hideIds.length) {
            ids[i] = hideIds[i];
            seriesArr[i] = hideSeries[i];
            flags[i] = hideRemoveFlags[i];
            ++i;
         }

         hideIds = ids;
         hideSeries = seriesArr;
         hideRemoveFlags = flags;
      }

      int index = indexOfValue(-1, hideIds);
      if (index >= 0) {
         hideIds[index] = id;
         hideSeries[index] = series;
         hideRemoveFlags[index] = removeFlag;
         return index;
      } else {
         return -1;
      }
   }

   /**
    * Adds a move slot marked as not begun. The table starts at 100 slots and grows by 100.
    */
   public static int addMoveEvent(int duration, short id, byte series, byte frameStart, byte frameEnd, byte hold, byte layer, short x, short y) {
      if (moveIds == null) {
         moveIds = new short[100];
         moveSeries = new byte[100];
         moveLayers = new byte[100];
         moveTimes = new int[100];
         moveTargets = (short[][])Array.newInstance(Short.TYPE, new int[]{100, 2});
         moveOffsets = (short[][])Array.newInstance(Short.TYPE, new int[]{100, 2});
         moveElapsed = new int[100];
         moveStartSteps = new int[100];
         moveHolds = new byte[100];
         moveFrames = (byte[][])Array.newInstance(Byte.TYPE, new int[]{100, 2});

         for(int i = 0; i < moveIds.length; ++i) {
            moveIds[i] = -1;
         }
      } else if (indexOfValue(-1, moveIds) < 0) {
         int size = moveIds.length + 100;
         short[] ids = new short[size];
         byte[] seriesArr = new byte[size];
         byte[] layers = new byte[size];
         int[] times = new int[size];
         short[][] targets = (short[][])Array.newInstance(Short.TYPE, new int[]{size, 2});
         short[][] offsets = (short[][])Array.newInstance(Short.TYPE, new int[]{size, 2});
         int[] elapsed = new int[size];
         int[] startSteps = new int[size];
         byte[] holds = new byte[size];
         byte[][] frames = (byte[][])Array.newInstance(Byte.TYPE, new int[]{size, 2});

         for(int i = 0; i < size; ++i) {
            ids[i] = -1;
         }

         for(int i = 0; i < moveIds.length; ++i) {
            ids[i] = moveIds[i];
            seriesArr[i] = moveSeries[i];
            layers[i] = moveLayers[i];
            times[i] = moveTimes[i];
            targets[i] = moveTargets[i];
            offsets[i] = moveOffsets[i];
            elapsed[i] = moveElapsed[i];
            startSteps[i] = moveStartSteps[i];
            holds[i] = moveHolds[i];
            frames[i] = moveFrames[i];
         }

         moveIds = ids;
         moveSeries = seriesArr;
         moveLayers = layers;
         moveTimes = times;
         moveTargets = targets;
         moveOffsets = offsets;
         moveElapsed = elapsed;
         moveStartSteps = startSteps;
         moveHolds = holds;
         moveFrames = frames;
      }

      int index = indexOfValue(-1, moveIds);
      if (index >= 0) {
         moveIds[index] = id;
         moveLayers[index] = layer;
         moveSeries[index] = series;
         moveTimes[index] = duration;
         moveTargets[index][0] = x;
         moveTargets[index][1] = y;
         moveOffsets[index][0] = 0;
         moveOffsets[index][1] = 0;
         moveElapsed[index] = -1;
         moveStartSteps[index] = -1;
         moveHolds[index] = hold;
         moveFrames[index][0] = frameStart;
         moveFrames[index][1] = frameEnd;
         return index;
      } else {
         return -1;
      }
   }

   /**
    * Creates a sprite in the first free slot and a BaseRes sprite at its screen position, showing
    * the first frame of the series. The table starts at 50 slots and grows by 50. Returns the slot
    * or -1.
    */
   public static int addSprite(short id, short res, String label, byte series, byte frameStart, byte frameEnd, byte hold, short x, short y, byte layer) {
      if (spriteIds == null) {
         spriteIds = new short[50];
         spritePos = (short[][])Array.newInstance(Short.TYPE, new int[]{50, 3});
         spriteLabels = new String[50];
         spriteNames = new String[50];
         spriteLayers = new byte[50];
         holdCounts = new byte[50];
         spriteTimers = new byte[50];
         spriteFrameRanges = (byte[][])Array.newInstance(Byte.TYPE, new int[]{50, 2});
         spriteVisible = new byte[50];
         spriteColors = new int[50];

         for(int i = 0; i < spriteIds.length; ++i) {
            spriteIds[i] = -1;
         }
      } else if (indexOfValue(-1, spriteIds) < 0) {
         int size = spriteIds.length + 50;
         short[] ids = new short[size];
         short[][] positions = (short[][])Array.newInstance(Short.TYPE, new int[]{size, 3});
         String[] labels = new String[size];
         String[] names = new String[size];
         byte[] layers = new byte[size];
         byte[] visible = new byte[size];
         byte[] holds = new byte[size];
         byte[][] ranges = (byte[][])Array.newInstance(Byte.TYPE, new int[]{size, 2});
         byte[] timers = new byte[size];
         int[] colors = new int[size];

         for(int i = 0; i < size; ++i) {
            ids[i] = -1;
         }

         for(int i = 0; i < spriteIds.length; ++i) {
            ids[i] = spriteIds[i];
            positions[i] = spritePos[i];
            names[i] = spriteNames[i];
            labels[i] = spriteLabels[i];
            layers[i] = spriteLayers[i];
            visible[i] = spriteVisible[i];
            holds[i] = holdCounts[i];
            ranges[i] = spriteFrameRanges[i];
            timers[i] = spriteTimers[i];
            colors[i] = spriteColors[i];
         }

         spriteIds = ids;
         spritePos = positions;
         spriteNames = names;
         spriteLabels = labels;
         spriteLayers = layers;
         spriteVisible = visible;
         holdCounts = holds;
         spriteFrameRanges = ranges;
         spriteTimers = timers;
         spriteColors = colors;
      }

      int index = indexOfValue(-1, spriteIds);
      if (index >= 0) {
         spriteIds[index] = id;
         spritePos[index][0] = x;
         spritePos[index][1] = y;
         spriteLayers[index] = layer;
         spriteVisible[index] = 0;
         spriteLabels[index] = label;
         holdCounts[index] = hold;
         spriteFrameRanges[index][0] = frameStart;
         spriteFrameRanges[index][1] = frameEnd;
         spriteTimers[index] = 0;
         spriteColors[index] = -1;
         // The name comes from the slot index, so a reused slot reuses its BaseRes name.
         String name = "sprite" + index;
         spriteNames[index] = name;
         if (spriteLabels[index] != null) {
            spriteLabels[index].equals("null");
         }

         BaseRes.newSprite(name, res, x - BaseRes.getMapOffX(mapName), y - BaseRes.getMapOffY(mapName));
         BaseRes.setSpriteInfo(name, res);
         BaseRes.showFrame(name, series, frameStart, false);
         // label height above the sprite
         if (ScriptManager.getDisplayMode() == 1) {
            spritePos[index][2] = 100;
         } else {
            spritePos[index][2] = 80;
         }

         return index;
      } else {
         return -1;
      }
   }

   /**
    * Frees the first slot holding id and clears its BaseRes sprite, passing mode == 1 to
    * clearSprite. The position and frame range stay in place until the slot is reused.
    */
   public static void removeSprite(short id, byte mode) {
      if (spriteIds != null) {
         for(int i = 0; i < spriteIds.length; ++i) {
            if (spriteIds[i] == id) {
               spriteIds[i] = -1;
               BaseRes.clearSprite(spriteNames[i], mode == 1);
               spriteNames[i] = null;
               spriteLayers[i] = -1;
               spriteVisible[i] = 0;
               spriteTimers[i] = 1;
               holdCounts[i] = 0;
               spriteColors[i] = -1;
               return;
            }
         }

      }
   }

   /**
    * Adds a spawn slot with start -1; unlike addPlayEvent, the resource is stored as given. The
    * table starts at 50 slots and grows by 50.
    */
   public static int addSpawnEvent(int duration, short id, short res, short mode, short x, short y, byte layer) {
      if (spawnIds == null) {
         spawnIds = new short[50];
         spawnResIds = new short[50];
         spawnLayers = new byte[50];
         spawnDurations = new int[50];
         spawnPos = (short[][])Array.newInstance(Short.TYPE, new int[]{50, 3});
         spawnStarts = new int[50];

         for(int i = 0; i < spawnIds.length; ++i) {
            spawnIds[i] = -1;
         }
      } else if (indexOfValue(-1, spawnIds) < 0) {
         int size = spawnIds.length + 50;
         short[] ids = new short[size];
         short[] resIds = new short[size];
         byte[] layers = new byte[size];
         short[][] positions = (short[][])Array.newInstance(Short.TYPE, new int[]{size, 3});
         int[] durations = new int[size];
         int[] starts = new int[size];

         for(int i = 0; i < size; ++i) {
            ids[i] = -1;
         }

         for(int i = 0; i < spawnIds.length; ++i) {
            ids[i] = spawnIds[i];
            resIds[i] = spawnResIds[i];
            layers[i] = spawnLayers[i];
            positions[i] = spawnPos[i];
            durations[i] = spawnDurations[i];
            starts[i] = spawnStarts[i];
         }

         spawnIds = ids;
         spawnResIds = resIds;
         spawnLayers = layers;
         spawnPos = positions;
         spawnDurations = durations;
         spawnStarts = starts;
      }

      int index = indexOfValue(-1, spawnIds);
      if (index >= 0) {
         spawnIds[index] = id;
         spawnResIds[index] = res;
         spawnLayers[index] = layer;
         spawnDurations[index] = duration;
         spawnPos[index][0] = mode;
         spawnPos[index][1] = x;
         spawnPos[index][2] = y;
         spawnStarts[index] = -1;
         return index;
      } else {
         return -1;
      }
   }

   /**
    * Adds an effect in the first free slot, preparing ImageCache for resource 1844. The table
    * starts at 50 slots and grows by 50.
    */
   public static int addEffect(short id, short res, short mode, short x, short y, byte flags) {
      if (effectIds == null) {
         effectIds = new short[50];
         effectResIds = new short[50];
         effectPos = (short[][])Array.newInstance(Short.TYPE, new int[]{50, 3});
         effectFlags = new byte[50];

         for(int i = 0; i < effectIds.length; ++i) {
            effectIds[i] = -1;
         }
      } else if (indexOfValue(-1, effectIds) < 0) {
         int size = effectIds.length + 50;
         short[] ids = new short[size];
         short[] resIds = new short[size];
         short[][] positions = (short[][])Array.newInstance(Short.TYPE, new int[]{size, 3});
         byte[] flagsArr = new byte[size];

         for(int i = 0; i < size; ++i) {
            ids[i] = -1;
         }

         for(int i = 0; i < effectIds.length; ++i) {
            ids[i] = effectIds[i];
            resIds[i] = effectResIds[i];
            positions[i] = effectPos[i];
            flagsArr[i] = effectFlags[i];
         }

         effectIds = ids;
         effectResIds = resIds;
         effectPos = positions;
         effectFlags = flagsArr;
      }

      int index = indexOfValue(-1, effectIds);
      if (index >= 0) {
         if (res == 1844) {
            ImageCache.prepareSpecial();
         }

         effectIds[index] = id;
         effectResIds[index] = res;
         effectPos[index][0] = mode;
         effectPos[index][1] = x;
         effectPos[index][2] = y;
         effectFlags[index] = flags;
         return index;
      } else {
         return -1;
      }
   }

   /**
    * Frees the first slot holding id; its position row stays until the slot is reused.
    */
   public static void removeEffect(short id) {
      if (effectIds != null) {
         for(int i = 0; i < effectIds.length; ++i) {
            if (effectIds[i] == id) {
               effectIds[i] = -1;
               effectResIds[i] = -1;
               effectFlags[i] = 0;
               return;
            }
         }

      }
   }

   /**
    * Queues a color rect in the first free slot (color -100). When none is free, the table grows
    * by 100 and the slot at the old length is used.
    */
   public static int addPendingRect(short duration, byte layer, int color, byte alphaFrom, byte alphaTo, short[] from, short[] to) {
      int index = 0;
      if (pendingRectColors == null) {
         pendingRectColors = new int[100];
         pendingRectFrom = new short[100][];
         pendingRectTo = new short[100][];
         pendingRectDurations = new short[100];
         pendingRectLayers = new byte[100];
         pendingRectAlphaFrom = new byte[100];
         pendingRectAlphaTo = new byte[100];

         for(int i = 0; i < pendingRectColors.length; ++i) {
            pendingRectColors[i] = -100;
         }
      } else {
         int free = BaseMath.isContains(-100, pendingRectColors);
         if (free < 0) {
            int size = pendingRectColors.length + 100;
            free = pendingRectColors.length;
            int[] colors = new int[size];
            short[][] fromArr = new short[size][];
            short[][] toArr = new short[size][];
            short[] durations = new short[size];
            byte[] layers = new byte[size];
            byte[] alphaFromArr = new byte[size];
            byte[] alphaToArr = new byte[size];

            for(int i = 0; i < size; ++i) {
               colors[i] = -100;
            }

            for(int i = 0; i < pendingRectColors.length; ++i) {
               colors[i] = pendingRectColors[i];
               fromArr[i] = pendingRectFrom[i];
               toArr[i] = pendingRectTo[i];
               durations[i] = pendingRectDurations[i];
               layers[i] = pendingRectLayers[i];
               alphaFromArr[i] = pendingRectAlphaFrom[i];
               alphaToArr[i] = pendingRectAlphaTo[i];
            }

            pendingRectColors = colors;
            pendingRectFrom = fromArr;
            pendingRectTo = toArr;
            pendingRectDurations = durations;
            pendingRectLayers = layers;
            pendingRectAlphaFrom = alphaFromArr;
            pendingRectAlphaTo = alphaToArr;
         }

         index = free;
      }

      if (index >= 0) {
         pendingRectColors[index] = color;
         pendingRectFrom[index] = from;
         pendingRectTo[index] = to;
         pendingRectDurations[index] = duration;
         pendingRectLayers[index] = layer;
         pendingRectAlphaFrom[index] = alphaFrom;
         pendingRectAlphaTo[index] = alphaTo;
         return index;
      } else {
         return -1;
      }
   }

   /**
    * Stores a dialog in the first null slot of a fixed table of 10. Returns -1 when all 10 are
    * taken.
    */
   public static int addDialog(String title, byte[] items, int[] values) {
      if (dialogKeys == null) {
         dialogKeys = new String[10];
         dialogFlags = new byte[10][];
         dialogValues = new int[10][];
      }

      for(int i = 0; i < dialogKeys.length; ++i) {
         if (dialogKeys[i] == null) {
            dialogKeys[i] = title;
            dialogFlags[i] = items;
            dialogValues[i] = values;
            return i;
         }
      }

      return -1;
   }

   /**
    * The first call creates 5 slots and uses slot 0. Later calls take the first null slot, growing
    * by 5 when none is free.
    */
   public static int addSound(String name, byte loop) {
      int index = 0;
      if (soundNames != null) {
         int free = -1;

         for(int i = 0; i < soundNames.length; ++i) {
            if (soundNames[i] == null) {
               free = i;
               break;
            }
         }

         if (free == -1) {
            int size = soundNames.length + 5;
            free = soundNames.length;
            String[] names = new String[size];
            byte[] loops = new byte[size];

            for(int i = 0; i < soundNames.length; ++i) {
               names[i] = soundNames[i];
               loops[i] = soundLoops[i];
            }

            soundNames = names;
            soundLoops = loops;
         }

         index = free;
      } else {
         soundNames = new String[5];
         soundLoops = new byte[5];
      }

      if (index >= 0) {
         soundNames[index] = name;
         soundLoops[index] = loop;
         return index;
      } else {
         return -1;
      }
   }

   /**
    * The first call creates 10 slots and uses slot 0. After that, an id not already present grows
    * the table by 10 and takes the slot at the old length.
    */
   public static int addStopSprite(int res, short[] pos, byte series, byte key) {
      int index = 0;
      if (stopIds == null) {
         stopIds = new short[10];
         stopPos = new short[10][];
         stopFlags = new byte[10];
         stopLayers = new byte[10];
      } else {
         // reuses the slot already holding this resource id
         int found = BaseMath.isContains(res, stopIds);
         if (found < 0) {
            int size = stopIds.length + 10;
            found = stopIds.length;
            short[] ids = new short[size];
            short[][] positions = new short[size][];
            byte[] flags = new byte[size];
            byte[] layers = new byte[size];

            for(int i = 0; i < stopIds.length; ++i) {
               ids[i] = stopIds[i];
               positions[i] = stopPos[i];
               flags[i] = stopFlags[i];
               layers[i] = stopLayers[i];
            }

            stopIds = ids;
            stopPos = positions;
            stopFlags = flags;
            stopLayers = layers;
         }

         index = found;
      }

      if (index >= 0) {
         stopIds[index] = (short)res;
         stopPos[index] = pos;
         stopFlags[index] = series;
         stopLayers[index] = key;
         return index;
      } else {
         return -1;
      }
   }

   /**
    * The first call creates 5 slots and uses slot 0. Later calls take the first null slot, growing
    * by 2 when none is free.
    */
   public static int addBattleScript(String script, int delay) {
      int index = 0;
      if (battleScripts != null) {
         int free = -1;

         for(int i = 0; i < battleScripts.length; ++i) {
            if (battleScripts[i] == null) {
               free = i;
               break;
            }
         }

         if (free < 0) {
            int size = battleScripts.length + 2;
            free = battleScripts.length;
            String[] scripts = new String[size];
            int[] delays = new int[size];

            for(int i = 0; i < battleScripts.length; ++i) {
               scripts[i] = battleScripts[i];
               delays[i] = battleDelays[i];
            }

            battleScripts = scripts;
            battleDelays = delays;
         }

         index = free;
      } else {
         battleScripts = new String[5];
         battleDelays = new int[5];
      }

      if (index >= 0) {
         battleScripts[index] = script;
         battleDelays[index] = delay;
         return index;
      } else {
         return -1;
      }
   }

   /**
    * Returns the index of the first element equal to value, or -1 when the array is null or has no
    * such element.
    */
   public static int indexOfValue(int value, short[] values) {
      int index = -1;
      if (values == null) {
         return -1;
      } else {
         for(int i = 0; i < values.length; ++i) {
            if (values[i] == value) {
               index = i;
               break;
            }
         }

         return index;
      }
   }

   public static void updateReserved() {
   }

   public static void clearReservedEvents() {
   }

   public static void clearReservedTimers() {
   }

   public static void clearReservedLayers() {
   }

   public static void clearReservedSprites() {
   }
}
