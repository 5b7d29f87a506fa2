/*
 * Runs a scripted first-play tutorial as a set of static step machines. `guideStep` picks the
 * phase (1 intro and farm, 2 barracks, 3 recruit, 4 general, 5 soldier, 6 battle), and `update`
 * and `draw` hand off to per-phase handlers keyed by `introStep`, `barracksStep`, `recruitStep`,
 * `generalStep`, `soldierStep` and `battleStep`. A start or stage method sets a step counter and
 * prepares the on-screen target (`hotRect` or `focusRect`) and dialog text, an update method polls
 * taps against that target to advance, and a draw method paints the scene with a shaded cut-out
 * and finger sprite. Progress is stored per role in a record store and reported through
 * `SyncProtocol`; while the guide runs, the player's level and experience, some building slots,
 * item counts and currency are overwritten and later put back. `start` reads `guideStep`, which
 * `needsGuide` derives from the stored record.
 */
package app.ui2;

import app.store.TagPanels;

import app.GameFlow;
import app.data.GeneralStore;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.StateStore;
import app.ui.AchieveScreen;
import app.ui.AdjustPanel;
import app.ui.BattleScene;
import app.ui.BuildPanel;
import app.ui.BuildPanel2;
import app.ui.DialogUi;
import app.ui.ExpeditionGuide;
import app.ui.ExpeditionPanel;
import app.ui.FiefScene;
import app.ui.GeneralManager;
import app.ui.LoadScreen;
import app.ui.LoginScreen2;
import app.ui.MapView;
import app.ui.TipDialog;
import app.store.CommandBuffer;
import app.engine.canvas.ListManager;
import app.store.MenuBuffer;
import app.charge.MessageHandler;
import app.charge.NoticeHandler;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.TabBar;
import app.engine.canvas.CommandTable;
import app.net.request.SyncProtocol;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

public class NewHandGuide {
    /**
     * Currency A saved by recruit phase 5 before it zeroes the balance; recruit phase 9 writes it
     * back.
     */
    public static long savedFood;
    /**
     * Set when battle stage 14 begins; stages 15 to 2003 measure whole seconds elapsed from it to
     * decide when the next battle tip appears.
     */
    public static long battleStartTime;
    /**
     * Current battle-phase stage (guideStep 6); written only by `setGuideStage`, which also
     * prepares that stage.
     */
    public static int battleStep;
    /**
     * General-phase step, 1 to 11; `updateGeneral` and `drawGeneral` dispatch on it.
     */
    public static int generalStep;
    /**
     * Time the recruit-list text was shown. For 3000 ms, while the text still scrolls, the list is
     * only shaded; after that its outline blinks, with the blink phase counted from this time.
     */
    public static long flashStartTime;
    /**
     * Time the recruit-button text was shown; `drawGeneralRecruitButton` uses it only for the 3000
     * ms shading window.
     */
    public static long flashStartTime2;
    /**
     * Soldier-phase step, 1 to 14; `updateSoldier` and `drawSoldier` dispatch on it.
     */
    public static int soldierStep;
    /**
     * True from `startSoldier` until the soldier reward is tapped in `updateSoldierReward`.
     */
    public static boolean soldierGuideRunning;
    /**
     * Linked id of general 0, saved by `startSoldierGeneralPointer` before it sets that id to -1
     * and written back when the soldier reward is claimed.
     */
    public static long savedLinkedId;
    /**
     * Item ids of entry 0, saved before the soldier phase replaces them with a one-element array;
     * restored in `updateSoldierReward`.
     */
    public static byte[] savedSlotLevels;
    /**
     * Item counts of entry 0, saved before the soldier phase or recruit stage 3 overwrites them.
     * Restored by recruit stage 9 and by `updateSoldierReward`.
     */
    public static int[] savedSlotCounts;
    /**
     * Time of the last text-reveal tick. `showTextPanel` sets it to -1 so the first tick fires at
     * once; a tap that finishes a page sets it to 0.
     */
    public static long inputTimer;
    /**
     * Top edge of the dialog frame, computed by `layoutText` as screen height minus frame height.
     */
    public static int panelY;
    /**
     * Left edge of the dialog text box, just right of the left portrait.
     */
    public static int textX;
    /**
     * Top of the text box, 5 px below `panelY`.
     */
    public static int textY;
    /**
     * Width of the text box, reaching to the right portrait; `splitText` wraps to it.
     */
    public static int textWidth;
    /**
     * Height of the text box, two lines of font height plus 3; one page of `splitText` must fit in
     * it.
     */
    public static int textHeight;
    /**
     * Phase selector 1 to 6. `needsGuide` sets it to 7 once the stored record shows the guide
     * complete, which none of the dispatchers handle.
     */
    public static int guideStep;
    /**
     * Intro-phase screen 1 to 16 (no 6). Screen 5 is split further by `farmStep`.
     */
    public static int introStep;
    /**
     * Sub-step 1 to 3 used only while `introStep` is 5.
     */
    public static int farmStep;
    /**
     * Barracks-phase step; values 1001 and 1002 sit between text step 3 and pointer step 4.
     */
    public static int barracksStep;
    /**
     * Player role name shown as speaker in later phases; set in `startBarracks`.
     */
    public static String roleName;
    /**
     * Localized advisor name, set in `startBarracks` and drawn as the advisor's speaker name.
     */
    public static String advisorName;
    /**
     * Real level saved the first time `setSavedProgressAll` overrides it; restored when it is
     * called with -1.
     */
    public static int savedLevel;
    public static long savedExp;
    public static long savedLevelExpMin;
    public static long savedLevelExpMax;
    /**
     * Stage last passed to `setSavedProgressAll`; `update` re-applies it every frame so the
     * overridden level persists.
     */
    public static int levelStage;
    /**
     * Recruit-phase step; `runRecruitPhase` sets it and prepares the matching screen.
     */
    public static int recruitStep;
    /**
     * Start time of a timed wait. Recruit steps 5 and 10 advance 1000 ms after it. In the
     * battle-dialog stages, -1 means the current tip has been dismissed.
     */
    public static long timerDeadline;
    /**
     * In battle stage 14 this holds a 2000 ms duration. In stages 15 to 2003, -1 means the tip
     * dialog is still showing; after dismissal it holds the dismissal time.
     */
    public static long timerDeadline2;
    /**
     * Chooses the compact layout (`MenuScreen`, `GeneralScreenSmall`) over the larger one
     * (`CityScreen`, `GeneralScreen`) throughout the guide.
     */
    public static final boolean smallScreen = DepotManager.isSmallScreen;
    /**
     * x, y, width, height of the current tap target. Several stages assign another object's array
     * here (`ExpeditionGuide.bounds`, `ExpeditionPanel.battleRect`), so writes through `hotRect`
     * change that array too.
     */
    public static short[] hotRect = null;
    /**
     * Pixels added on each side of a target when checking taps. `drawFlashFrame` sets 60 on
     * platform form 1 and 30 elsewhere; for example, a 40x40 target at (100, 200) accepts taps in
     * 100x100 from (70, 170).
     */
    public static int touchMargin = 30;
    /**
     * Intro and closing dialog lines, indexed 0 to 6 by the intro methods in order.
     */
    public static final String[] guideTexts = {Localizer.getText(2352, "di_\u65b0\u624b\u5f15\u5bfc1", null),
            Localizer.getText(2353, "di_\u65b0\u624b\u5f15\u5bfc2", null),
            Localizer.getText(2354, "di_\u65b0\u624b\u5f15\u5bfc3", null),
            Localizer.getText(2355, "di_\u65b0\u624b\u5f15\u5bfc4", null),
            Localizer.getText(2356, "di_\u65b0\u624b\u5f15\u5bfc5", null),
            Localizer.getText(2357, "di_\u65b0\u624b\u5f15\u5bfc6", null),
            Localizer.getText(2358, "di_\u65b0\u624b\u5f15\u5bfc7", null)};
    /**
     * Building slot of the farm; `findBuildingSlots` recomputes it and falls back to 3.
     */
    public static byte farmSlot = 3;
    /**
     * Building slot of the barracks; `findBuildingSlots` recomputes it and falls back to 4.
     */
    public static byte barracksSlot = 4;
    /**
     * True while the guide owns the screen; cleared by `endGuide`, by `canGuideRun` on the account
     * notice, and by `needsGuide` when the record key changes.
     */
    public static boolean guideActive = false;
    /**
     * Set once the guide has completed, so `needsGuide` skips the record store and returns false.
     */
    public static boolean finished = false;
    /**
     * Set while `GameFlow` draws or dispatches the scene for the guide, so a `canGuideRun` check
     * made during that call returns false. `endGuide` leaves it set.
     */
    public static boolean drawingScene = false;
    /**
     * Lowest `guideStep` that `needsGuide` will accept; `setMinStep` stores one more than the step
     * given.
     */
    public static byte minStep = 0;
    /**
     * Record key last checked by `needsGuide`; a different key (new role or product) resets
     * `guideActive` and `finished`.
     */
    public static String recordKey = "";
    /**
     * True while `PlayerData` holds the guide's fake level; stops a second override from saving
     * the fake values as the real ones.
     */
    public static boolean levelOverridden = false;
    /**
     * Dialog lines of the general phase; the general-phase starters pick entries by index.
     */
    public static final String[] recruitTexts = {Localizer.getText(2395, "di_\u62db\u52df\u5c06\u9886\u5bf9\u8bdd1", null),
            Localizer.getText(2396, "di_\u62db\u52df\u5c06\u9886\u5bf9\u8bdd2", null),
            Localizer.getText(2397, "di_\u62db\u52df\u5c06\u9886\u5bf9\u8bdd3", null),
            Localizer.getText(2398, "di_\u62db\u52df\u5c06\u9886\u5bf9\u8bdd4", null),
            Localizer.getText(2399, "di_\u62db\u52df\u5c06\u9886\u5bf9\u8bdd5", null),
            Localizer.getText(2400, "di_\u62db\u52df\u5c06\u9886\u5bf9\u8bdd6", null)};
    /**
     * Tap target of the general and soldier phases, kept apart from `hotRect`; its four entries
     * are overwritten in place, never reallocated.
     */
    public static short[] focusRect = new short[4];
    /**
     * Dialog lines of the soldier phase, picked by index in the soldier starters.
     */
    public static final String[] soldierTexts = {Localizer.getText(2406, "di_\u5c06\u9886\u914d\u5175\u5bf9\u8bdd1", null),
            Localizer.getText(2407, "di_\u5c06\u9886\u914d\u5175\u5bf9\u8bdd2", null),
            Localizer.getText(2408, "di_\u5c06\u9886\u914d\u5175\u5bf9\u8bdd3", null),
            Localizer.getText(2409, "di_\u5c06\u9886\u914d\u5175\u5bf9\u8bdd4", null),
            Localizer.getText(2410, "di_\u5c06\u9886\u914d\u5175\u5bf9\u8bdd5", null)};
    /**
     * Left portrait resource, picked in `initSprites` from the player's power level.
     */
    public static short portraitId = -1;
    /**
     * True while the current text is still being revealed or still has pages left; `isTapped` and
     * many update methods wait for it to turn false.
     */
    public static boolean textScrolling = false;
    /**
     * Counts 30 ms ticks; every third tick reveals one character, so a character appears about
     * every 90 ms.
     */
    public static int charTick = 0;
    /**
     * Number of characters of the current page to draw; `drawDialog` takes a substring of this
     * length.
     */
    public static int scrollChar = 0;
    /**
     * Pages produced by `splitText` for the current dialog text.
     */
    public static String[] textLines = null;
    /**
     * Index of the page being revealed when 0 or more. A value of -100 - p means page p is fully
     * shown and waits for a tap to move to page p + 1.
     */
    public static byte textLineIndex = -1;

    /**
     * Draw handler for general step 2: fief scene with `hotRect` cut out and the side finger.
     */
    public static void drawGeneralTaskPointer() {
        FiefScene.drawScene();
        short[] rect = hotRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
    }

    /**
     * Enters phase 3. It switches to the city view (scene code 9) when another scene is active, so
     * the building rectangles used next are in fief coordinates.
     */
    public static void startRecruit() {
        guideStep = 3;
        long cityId = FiefScene.getCurrentCityId();
        if (GameFlow.getScene() != 9) {
            FiefScene.enterCity(cityId);
            GameFlow.setScene(9);
        }
        runRecruitPhase(1);
    }

    /**
     * Intro screen 8: a tap on the farm marker, widened by `touchMargin`, opens the build menu via
     * `startFarmCreatePointer`; the input is cleared so the same tap is not seen again.
     */
    public static void updateFarmBuildMarker() {
        if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
            startFarmCreatePointer();
            BaseInput.clearState();
        }
    }

    /**
     * Draw handler for general step 3: the task dialog from `AchieveScreen` with its button cut
     * out and the top finger.
     */
    public static void drawGeneralTaskDialog() {
        FiefScene.drawScene();
        AchieveScreen.drawDialog();
        short[] rect = hotRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
    }

    /**
     * Enters phase 4 and shows its first dialog page.
     */
    public static void startGeneral() {
        guideStep = 4;
        startGeneralIntro();
    }

    /**
     * Intro screen 9: a tap on the create button resets the scene selection and fakes the farm
     * build through `startFarmSpeedup`.
     */
    public static void updateFarmCreatePointer() {
        if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
            FiefScene.selectedIndex = 0;
            BaseInput.clearState();
            startFarmSpeedup();
        }
    }

    /**
     * Draw handler for general step 4, using `focusRect` rather than `hotRect`.
     */
    public static void drawGeneralBuildingPointer() {
        FiefScene.drawScene();
        short[] rect = focusRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
    }

    public static void startGeneralIntro() {
        generalStep = 1;
        showTextPanel(recruitTexts[0], 1);
    }

    /**
     * Barracks-phase input. Steps 1 to 3 are dialog pages advanced by a tap once the text has
     * fully appeared; step 3 goes to 1001, which shows the task dialog and moves straight on to
     * step 4. Step 4 taps the marker, 5 taps create and records a build, 6 waits for the build to
     * finish, 7 and 8 tap through the completion dialogs, and 10 claims the reward and starts
     * recruiting.
     */
    public static void updateBarracks() {
        int step = barracksStep;
        if (step <= 3) {
            updateTextScroll();
            if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
                if (step <= 2) {
                    setBarracksStep(step + 1);
                } else {
                    setBarracksStep(1001);
                }
            }
        } else if (step == 1001) {
            if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
                setBarracksStep(step + 1);
            }
        } else if (step == 1002) {
            if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
                setBarracksStep(4);
            }
        } else if (step == 4) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                setBarracksStep(step + 1);
            }
        } else if (step == 5) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                FiefScene.selectedIndex = 0;
                setBarracksStep(step + 1);
            }
        } else if (step == 6) {
            // The build written at step 6 carries 8000 in its time-left field; once `isBuildDone`
            // sees it at 0 or below, the slot's backed-up state is put back before moving on.
            if (isBuildDone(barracksSlot)) {
                StateStore.restoreSlot(StateStore.searchIndex(StateStore.indexOfRegisteredSession(FiefScene.getCurrentCityId()), barracksSlot));
                setBarracksStep(step + 1);
            }
        } else if (step == 7) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                setBarracksStep(step + 1);
            }
        } else if (step == 8) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                setBarracksStep(10);
            }
        } else if (step == 10) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                AchieveScreen.setShowing(false);
                startRecruit();
            }
        }
        // Every branch falls through here, so the frame's input is cleared and the pointer reset
        // before `FiefScene.updateScene` runs.
        BaseInput.clearState();
        TipPanel.resetPointer();
        FiefScene.updateScene();
    }

    /**
     * Draw handler for general step 5. During the first 3000 ms, while the text scrolls, only the
     * dialog is shaded. After that the recruit list rect is cut out and outlined in a colour that
     * flips every 250 ms; for example, 3600 ms after `flashStartTime` gives (600 % 500) = 100,
     * which is 250 or less, so the first colour is used.
     */
    public static void drawGeneralRecruitList() {
        FiefScene.drawScene();
        GeneralManager.drawList();
        long elapsed = BaseUtil.getCurTime() - flashStartTime;
        boolean shade = false;
        if (elapsed < 3000L && textScrolling) {
            shade = true;
        } else {
            int[] rect = GeneralManager.getRecruitListRect();
            if (rect != null) {
                drawHighlight(rect[0], rect[1], rect[2], rect[3], 0);
                BasePaint.setColor((BaseUtil.getCurTime() - flashStartTime - 3000L) % 500L <= 250L ? 65280 : 16776960);
                BasePaint.drawRect(rect[0], rect[1], rect[2], rect[3]);
            }
        }
        drawDialog(1, "", shade);
    }

    /**
     * Entry point for finishing the general task; goes straight to the reward screen.
     */
    public static void finishGeneralTask() {
        startGeneralReward();
    }

    /**
     * Recruit-phase input, one branch per `recruitStep`. Text steps advance on a tap after the
     * page is fully shown, pointer steps advance on a tap in `hotRect` (with `touchMargin` added
     * on most steps), and steps 5 and 10 advance 1000 ms after `runRecruitPhase` stamped
     * `timerDeadline`. Step 16 skips to 18, and step 20 hands over to the general phase.
     */
    public static void updateRecruit() {
        int step = recruitStep;
        if (step == 1) {
            updateTextScroll();
            if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
                // `runRecruitPhase(1001)` shows the task dialog and then calls
                // `runRecruitPhase(2)` itself, so `recruitStep` ends at 2 rather than 1001.
                runRecruitPhase(1001);
            }
        } else if (step == 1001) {
            if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
                runRecruitPhase(step + 1);
            }
        } else if (step == 1002) {
            if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
                runRecruitPhase(2);
            }
        } else if (step == 2) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                runRecruitPhase(step + 1);
            }
        } else if (step == 3 || step == 4) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                runRecruitPhase(step + 1);
            }
        } else if (step == 5) {
            if (GameFlow.currentTimeMs() - timerDeadline > 1000L) {
                runRecruitPhase(step + 1);
            }
        } else if (step == 6) {
            updateTextScroll();
            if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
                runRecruitPhase(step + 1);
            }
        } else if (step == 7) {
            // 把调整值逐步移动到 80
            long value = AdjustPanel.getValue();
            // Moves the value 10 per frame and clamps at 80, advancing only on the frame after it
            // lands there; for example, 55 becomes 65, then 75, then 80, and the next frame runs
            // phase 8.
            long target = 80L;
            if (value == 80L) {
                runRecruitPhase(step + 1);
            } else if (value > 80L) {
                long next = value - 10;
                AdjustPanel.setValue(next >= 80L ? next : target);
            } else if (value < 80L) {
                long next = value + 10;
                AdjustPanel.setValue(next <= 80L ? next : target);
            }
        } else if (step == 8 || step == 9) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                runRecruitPhase(step + 1);
            }
        } else if (step == 10) {
            if (GameFlow.currentTimeMs() - timerDeadline > 1000L) {
                runRecruitPhase(step + 1);
            }
        } else if (step == 11) {
            updateTextScroll();
            if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
                runRecruitPhase(step + 1);
            }
        } else if (step == 12 || step == 13 || step == 14 || step == 15) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                runRecruitPhase(step + 1);
            }
        } else if (step == 16) {
            if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
                runRecruitPhase(18);
            }
        } else if (step == 18) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                runRecruitPhase(step + 1);
            }
        } else if (step == 19) {
            updateTextScroll();
            if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
                runRecruitPhase(step + 1);
            }
        } else if (step == 20) {
            updateTextScroll();
            if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
                AchieveScreen.setShowing(false);
                startGeneral();
            }
        }
        // Same end-of-frame order as the barracks handler: the input is cleared before the fief
        // scene updates.
        BaseInput.clearState();
        TipPanel.resetPointer();
        FiefScene.updateScene();
    }

    /**
     * Draw handler for general step 6, like the list version but for the recruit button. The
     * shading window counts from `flashStartTime2` while the outline blink phase counts from
     * `flashStartTime`.
     */
    public static void drawGeneralRecruitButton() {
        FiefScene.drawScene();
        GeneralManager.drawList();
        long elapsed = BaseUtil.getCurTime() - flashStartTime2;
        boolean shade = false;
        if (elapsed < 3000L && textScrolling) {
            shade = true;
        } else {
            int[] rect = GeneralManager.getRecruitButtonRect();
            if (rect != null) {
                drawHighlight(rect[0], rect[1], rect[2], rect[3], 0);
                BasePaint.setColor((BaseUtil.getCurTime() - flashStartTime - 3000L) % 500L <= 250L ? 65280 : 16776960);
                BasePaint.drawRect(rect[0], rect[1], rect[2], rect[3]);
            }
        }
        drawDialog(1, "", shade);
    }

    /**
     * Saves progress as 4, shows the reward tip, and makes `focusRect` match the tip's command
     * button. The x and y come from the command group table and the width and height from the
     * command table.
     */
    public static void startGeneralReward() {
        setSavedProgress(4);
        generalStep = 11;
        TipPanel.showTipOfType(Localizer.getText(2405, "di_\u9886\u53d6\u62db\u52df\u5956\u52b1", null), 1);
        TipPanel.setActive(false);
        focusRect[0] = (short) CommandGroupTable.getCommandFirst(TipPanel.cmdGroup, TipPanel.commandName);
        focusRect[1] = (short) CommandGroupTable.getCommandSecond(TipPanel.cmdGroup, TipPanel.commandName);
        focusRect[2] = (short) CommandTable.getFirstValue(TipPanel.commandName);
        focusRect[3] = (short) CommandTable.getSecondValue(TipPanel.commandName);
    }

    /**
     * Routes general-phase input by `generalStep`; only steps 1, 4, 5, 6 and 7 clear input and
     * update the scene themselves.
     */
    public static void updateGeneral() {
        int step = generalStep;
        if (step == 1) {
            updateGeneralIntro();
        } else if (step == 2) {
            updateGeneralTask();
        } else if (step == 3) {
            updateGeneralTaskDialog();
        } else if (step == 4) {
            updateGeneralBuildingPointer();
        } else if (step == 5) {
            updateGeneralRecruitList();
        } else if (step == 6) {
            updateGeneralRecruitButton();
        } else if (step == 7) {
            updateGeneralChosen();
        } else if (step == 8) {
            updateGeneralHired();
        } else if (step == 9) {
            updateGeneralTaskDone();
        } else if (step == 10) {
            updateGeneralTaskClaim();
        } else if (step == 11) {
            updateGeneralReward();
        }
    }

    /**
     * Draw handler for general step 7; it skips the highlight while `GeneralManager` reports no
     * chosen rect.
     */
    public static void drawGeneralChosen() {
        FiefScene.drawScene();
        GeneralManager.drawList();
        int[] rect = GeneralManager.getChosenRect();
        if (rect != null) {
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
        }
        drawDialog(1, "", false);
    }

    /**
     * Shows the task dialog, then calls `startGeneralBuildingPointer`, which sets `generalStep` to
     * 4, so step 2 is replaced within the same call.
     */
    public static void startGeneralTask() {
        generalStep = 2;
        showDialog(false, Localizer.getText(2401, "di_\u62db\u52df\u5c06\u9886", null));
        startGeneralBuildingPointer();
    }

    /**
     * General step 1: once the page is fully shown, a tap anywhere opens the recruit task.
     */
    public static void updateGeneralIntro() {
        updateTextScroll();
        if (isTapped()) {
            startGeneralTask();
        }
        BaseInput.clearState();
        TipPanel.resetPointer();
        FiefScene.updateScene();
    }

    public static void drawGeneralHired() {
        FiefScene.drawScene();
        GeneralManager.drawHired();
        int[] rect = GeneralManager.getHiredRect();
        if (rect != null) {
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        }
    }

    /**
     * Shows the task wizard for the general phase. Each reward pair is written by `showWizard` as
     * a short id followed by a value whose width depends on the id's sign.
     */
    public static void startGeneralTaskDialog() {
        generalStep = 3;
        int[][] rewards = {{-3, 4000}, {-4, 4000}, {-5, 400}};
        showWizard(Localizer.getText(2402, "di_\u4e71\u4e16\u65e0\u826f\u5c06", null),
                Localizer.getText(2403, "di_\u62db\u52df\u5c06\u98861", null),
                Localizer.getText(2404, "di_\u62db\u52df\u6d41\u7a0b", null), rewards, false);
    }

    /**
     * General step 10: a tap exactly inside `hotRect` claims the reward.
     */
    public static void updateGeneralTaskClaim() {
        if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
            startGeneralReward();
        }
    }

    public static void drawGeneralTaskDone() {
        FiefScene.drawScene();
        short[] rect = hotRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        drawDialog(1, "", false);
    }

    /**
     * Points `focusRect` at the building of `FiefScene.buildingRects[2]`, sized by resource 5113
     * (20 px taller) and lifted 20 px above centre. If the top would be at 80 or less,
     * `mapOffsetY` is shifted by the shortfall, the new offsets are pushed to the map, and the
     * rect is rebuilt from the moved marker. For example, a top of 50 shifts the map by 30.
     */
    public static void startGeneralBuildingPointer() {
        generalStep = 4;
        short[] marker = FiefScene.toScreen(FiefScene.buildingRects[2]);
        int resWidth = BaseRes.getResWidth(5113, 0);
        int resHeight = BaseRes.getResHeight(5113, 0) + 20;
        short[] rect = focusRect;
        int halfWidth = resWidth / 2;
        rect[0] = (short) (marker[0] - halfWidth);
        int halfHeight = resHeight / 2;
        rect[1] = (short) (marker[1] - halfHeight - 20);
        short width = rect[2] = (short) resWidth;
        short height = rect[3] = (short) resHeight;
        if (rect[1] <= 80) {
            int offset = 80 - rect[1];
            FiefScene.mapOffsetY -= offset;
            BaseRes.setMapOffX("newfiefmap", FiefScene.mapOffsetX);
            BaseRes.setMapOffY("newfiefmap", FiefScene.mapOffsetY);
            short[] movedMarker = FiefScene.toScreen(FiefScene.buildingRects[2]);
            short[] movedRect = focusRect;
            movedRect[0] = (short) (movedMarker[0] - halfWidth);
            movedRect[1] = (short) (movedMarker[1] - halfHeight - 20);
            movedRect[2] = width;
            movedRect[3] = height;
        }
    }

    /**
     * General step 11: a tap on the reward button, widened by `touchMargin`, starts the soldier
     * phase.
     */
    public static void updateGeneralReward() {
        if (TipPanel.isPressedIn(focusRect[0] - touchMargin, focusRect[1] - touchMargin, focusRect[2] + touchMargin * 2, focusRect[3] + touchMargin * 2)) {
            startSoldier();
        }
    }

    /**
     * Draws the soldier phase by `soldierStep`, one handler per step 1 to 14.
     */
    public static void drawSoldier() {
        int step = soldierStep;
        if (step == 1) {
            drawSoldierIntro();
        } else if (step == 2) {
            drawSoldierTaskPointer();
        } else if (step == 3) {
            drawSoldierTaskDialog();
        } else if (step == 4) {
            drawSoldierMenuPointer();
        } else if (step == 5) {
            drawSoldierGeneralPointer();
        } else if (step == 6) {
            drawSoldierListPointer();
        } else if (step == 7) {
            drawSoldierAssignHint();
        } else if (step == 8) {
            drawSoldierAssignPointer();
        } else if (step == 9) {
            drawSoldierConfirmPointer();
        } else if (step == 10) {
            drawSoldierDoneHint();
        } else if (step == 11) {
            drawSoldierThanks();
        } else if (step == 12) {
            drawSoldierTaskDone();
        } else if (step == 13) {
            drawSoldierTaskClaim();
        } else if (step == 14) {
            drawSoldierReward();
        }
    }

    /**
     * Fills `GeneralManager` with five demo candidates: fixed names, icons and stat rows, end
     * times 10000 to 10004, level byte 1, and a type picked with `BaseMath.getRandam(4)` as index
     * into {0, 1, 2, 4}. Entry 0's name and stats are then replaced from `GeneralStore` entry 0
     * when that store has valid values, and its icon and type always are.
     */
    public static void startGeneralRecruitList() {
        GeneralManager.endTimes = new long[5];
        GeneralManager.bytesY = new byte[5];
        GeneralManager.buffer = new byte[5];
        GeneralManager.generalNames2 = new String[]{"\u4e50\u8299\u6b4c", "\u4ef2\u957f\u95ee", "\u674e\u5146",
                "\u53f8\u7a7a\u6602", "\u5de9\u975e"};
        GeneralManager.iconIds2 = new short[]{6826, 726, 724, 730, 731};
        GeneralManager.rectTable = new short[][]{{78, 78, 78, 60, 80}, {70, 66, 66, 40, 80}, {69, 68, 60, 46, 80},
                {66, 55, 77, 47, 80}, {62, 78, 76, 45, 80}};
        byte[] types = {0, 1, 2, 4};
        for (int i = 0; i < 5; i++) {
            GeneralManager.endTimes[i] = i + 10000;
            GeneralManager.bytesY[i] = 1;
            GeneralManager.buffer[i] = types[BaseMath.getRandam(4)];
        }
        long[] values = GeneralStore.getValidValues(0);
        if (values != null && values.length > 0) {
            GeneralManager.generalNames2[0] = GeneralStore.getLabel(0, 0);
            GeneralManager.rectTable[0] = new short[]{(short) GeneralStore.getSpeed(0, 0),
                    (short) GeneralStore.getHp(0, 0), (short) GeneralStore.getDamage(0, 0),
                    (short) GeneralStore.getRange(0, 0), (short) GeneralStore.getSlotB(0, 0)};
        }
        GeneralManager.iconIds2[0] = GeneralStore.getPower(0, 0);
        GeneralManager.buffer[0] = (byte) GeneralStore.getUnitNameId(0, 0);
        GeneralManager.refreshUi();
        generalStep = 5;
        GeneralManager.initLayout();
        showTextPanel(recruitTexts[2], 1);
        // Starts the 3000 ms shading window that `drawGeneralRecruitList` checks.
        flashStartTime = BaseUtil.getCurTime();
    }

    public static void updateGeneralTask() {
        if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
            startGeneralTaskDialog();
        }
    }

    public static void drawSoldierIntro() {
        FiefScene.drawScene();
        drawDialog(1, "", false);
    }

    /**
     * Moves to general step 6, shows its text and restarts the shading window through
     * `flashStartTime2`.
     */
    public static void startGeneralRecruitButton() {
        generalStep = 6;
        showTextPanel(recruitTexts[3], 1);
        flashStartTime2 = BaseUtil.getCurTime();
    }

    /**
     * General step 3: tapping the task button goes to the building pointer.
     */
    public static void updateGeneralTaskDialog() {
        if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
            startGeneralBuildingPointer();
        }
    }

    public static void drawSoldierDoneHint() {
        FiefScene.drawScene();
        drawDialog(1, "", true);
    }

    /**
     * Moves to general step 7, whose update waits for a tap on the chosen-general rect.
     */
    public static void startGeneralChosen() {
        generalStep = 7;
        showTextPanel(recruitTexts[4], 1);
    }

    /**
     * General step 4: a tap on the building, widened by `touchMargin`, opens the demo recruit
     * list.
     */
    public static void updateGeneralBuildingPointer() {
        if (TipPanel.isPressedIn(focusRect[0] - touchMargin, focusRect[1] - touchMargin, focusRect[2] + touchMargin * 2, focusRect[3] + touchMargin * 2)) {
            startGeneralRecruitList();
        }
        BaseInput.clearState();
        TipPanel.resetPointer();
        FiefScene.updateScene();
    }

    public static void drawSoldierThanks() {
        FiefScene.drawScene();
        drawDialog(0, "", true);
    }

    /**
     * Builds the stats array in the order `showGeneral` receives it, reordering the list row: index
     * 3 first, then 0, 1, 2, 4.
     */
    public static void startGeneralHired() {
        String name = GeneralManager.generalNames2[0];
        byte generalType = GeneralManager.buffer[0];
        byte generalLevel = GeneralManager.bytesY[0];
        short[] stats = new short[5];
        short[][] table = GeneralManager.rectTable;
        stats[0] = table[0][3];
        stats[1] = table[0][0];
        stats[2] = table[0][1];
        stats[3] = table[0][2];
        stats[4] = table[0][4];
        GeneralManager.showGeneral(name, generalType, generalLevel, false, stats, GeneralManager.iconIds2[0]);
        // Selects view 1 of `GeneralManager`, whose hired rect `updateGeneralHired` then waits on.
        GeneralManager.selectGeneral(1);
        generalStep = 8;
        showTextPanel(recruitTexts[5], 1);
    }

    /**
     * General step 5: once the page is fully shown, a tap anywhere moves to the recruit-button
     * step.
     */
    public static void updateGeneralRecruitList() {
        updateTextScroll();
        if (isTapped()) {
            startGeneralRecruitButton();
        }
        BaseInput.clearState();
        TipPanel.resetPointer();
        FiefScene.updateScene();
    }

    public static void drawSoldierTaskDone() {
        FiefScene.drawScene();
        short[] rect = hotRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
    }

    /**
     * Shows the task dialog again with its first flag set, as the completed-task view that step 9
     * waits on.
     */
    public static void startGeneralTaskDone() {
        generalStep = 9;
        showDialog(true, Localizer.getText(2401, "di_\u62db\u52df\u5c06\u9886", null));
    }

    /**
     * General step 6: a tap after the text is fully shown moves to choosing the general.
     */
    public static void updateGeneralRecruitButton() {
        updateTextScroll();
        if (isTapped()) {
            startGeneralChosen();
        }
        BaseInput.clearState();
        TipPanel.resetPointer();
        FiefScene.updateScene();
    }

    public static void drawSoldierTaskClaim() {
        FiefScene.drawScene();
        AchieveScreen.drawDialog();
        short[] rect = hotRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
    }

    /**
     * Enters phase 5 and marks the soldier guide as running until its reward is claimed.
     */
    public static void startSoldier() {
        guideStep = 5;
        soldierGuideRunning = true;
        startSoldierIntro();
    }

    /**
     * General step 7: the text keeps revealing while it waits for a tap on the chosen rect, with
     * `touchMargin` added on each side.
     */
    public static void updateGeneralChosen() {
        updateTextScroll();
        int[] rect = GeneralManager.getChosenRect();
        if (rect != null) {
            if (TipPanel.isPressedIn(rect[0] - touchMargin, rect[1] - touchMargin, rect[2] + touchMargin * 2, rect[3] + touchMargin * 2)) {
                startGeneralHired();
            }
        }
        BaseInput.clearState();
        TipPanel.resetPointer();
        FiefScene.updateScene();
    }

    public static void drawSoldierReward() {
        FiefScene.drawScene();
        TipPanel.drawTip();
        short[] rect = focusRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
    }

    /**
     * Soldier step 1 shows the first soldier page with the advisor portrait.
     */
    public static void startSoldierIntro() {
        soldierStep = 1;
        showTextPanel(soldierTexts[0], 1);
    }

    /**
     * General step 8: a tap on the hired rect completes the task. Unlike the earlier steps, it
     * does not clear input or update the scene.
     */
    public static void updateGeneralHired() {
        updateTextScroll();
        int[] rect = GeneralManager.getHiredRect();
        if (rect != null) {
            if (TipPanel.isPressedIn(rect[0] - touchMargin, rect[1] - touchMargin, rect[2] + touchMargin * 2, rect[3] + touchMargin * 2)) {
                startGeneralTaskDone();
            }
        }
    }

    public static void drawSoldierTaskPointer() {
        FiefScene.drawScene();
        short[] rect = hotRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
    }

    /**
     * Soldier step 10; `updateSoldierConfirmPointer` and `finishSoldierAssign` both lead here.
     */
    public static void startSoldierDoneHint() {
        soldierStep = 10;
        showTextPanel(soldierTexts[3], 1);
    }

    /**
     * General step 9: a tap on the completed task goes to the reward tip.
     */
    public static void updateGeneralTaskDone() {
        if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
            finishGeneralTask();
        }
    }

    public static void drawSoldierTaskDialog() {
        FiefScene.drawScene();
        AchieveScreen.drawDialog();
        short[] rect = hotRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
    }

    /**
     * Soldier step 11 uses portrait index 0, the player's side.
     */
    public static void startSoldierThanks() {
        soldierStep = 11;
        showTextPanel(soldierTexts[4], 0);
    }

    /**
     * Routes soldier-phase input by `soldierStep`. Only the intro and menu-pointer steps clear
     * input and update the fief scene.
     */
    public static void updateSoldier() {
        int step = soldierStep;
        if (step == 1) {
            updateSoldierIntro();
        } else if (step == 2) {
            updateSoldierTask();
        } else if (step == 3) {
            updateSoldierTaskDialog();
        } else if (step == 4) {
            updateSoldierMenuPointer();
        } else if (step == 5) {
            updateSoldierGeneralPointer();
        } else if (step == 6) {
            updateSoldierListPointer();
        } else if (step == 7) {
            updateSoldierAssignHint();
        } else if (step == 8) {
            updateSoldierAssignPointer();
        } else if (step == 9) {
            updateSoldierConfirmPointer();
        } else if (step == 10) {
            updateSoldierDoneHint();
        } else if (step == 11) {
            updateSoldierThanks();
        } else if (step == 12) {
            updateSoldierTaskDone();
        } else if (step == 13) {
            updateSoldierTaskClaim();
        } else if (step == 14) {
            updateSoldierReward();
        }
    }

    public static void drawSoldierMenuPointer() {
        FiefScene.drawScene();
        short[] rect = focusRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
    }

    /**
     * Shows the soldier task dialog in its completed form for step 12.
     */
    public static void startSoldierTaskDone() {
        soldierStep = 12;
        showDialog(true, Localizer.getText(2411, "di_\u5c06\u9886\u914d\u5175", null));
    }

    /**
     * Soldier step 1: once the page is fully shown, a tap opens the soldier task; that call moves
     * straight on to the menu pointer.
     */
    public static void updateSoldierIntro() {
        updateTextScroll();
        if (isTapped()) {
            startSoldierTask();
        }
        BaseInput.clearState();
        TipPanel.resetPointer();
        FiefScene.updateScene();
    }

    /**
     * Soldier steps 5 to 9 draw the map layers and the general screen overlay instead of the fief
     * scene, because that screen is open by then.
     */
    public static void drawSoldierGeneralPointer() {
        BaseRes.drawMap("newfiefmap");
        BaseRes.drawActLayer("newfiefmap", BaseUtil.getScreenW(), BaseUtil.getScreenH());
        GeneralScreen.drawOverlay();
        short[] rect = focusRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
    }

    /**
     * Entry point for finishing the soldier task; goes straight to the reward screen.
     */
    public static void finishSoldierTask() {
        startSoldierReward();
    }

    public static void updateSoldierDoneHint() {
        updateTextScroll();
        if (isTapped()) {
            startSoldierThanks();
        }
    }

    public static void drawSoldierListPointer() {
        BaseRes.drawMap("newfiefmap");
        BaseRes.drawActLayer("newfiefmap", BaseUtil.getScreenW(), BaseUtil.getScreenH());
        GeneralScreen.drawOverlay();
        short[] rect = focusRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
    }

    /**
     * Saves progress as 5, shows the soldier reward tip, and makes `focusRect` match the tip's
     * command button, as `startGeneralReward` does.
     */
    public static void startSoldierReward() {
        setSavedProgress(5);
        soldierStep = 14;
        TipPanel.showTipOfType(Localizer.getText(2415, "di_\u9886\u53d6\u914d\u5175\u5956\u52b1", null), 1);
        TipPanel.setActive(false);
        focusRect[0] = (short) CommandGroupTable.getCommandFirst(TipPanel.cmdGroup, TipPanel.commandName);
        focusRect[1] = (short) CommandGroupTable.getCommandSecond(TipPanel.cmdGroup, TipPanel.commandName);
        focusRect[2] = (short) CommandTable.getFirstValue(TipPanel.commandName);
        focusRect[3] = (short) CommandTable.getSecondValue(TipPanel.commandName);
    }

    public static void updateSoldierThanks() {
        updateTextScroll();
        if (isTapped()) {
            startSoldierTaskDone();
        }
    }

    public static void drawSoldierAssignHint() {
        BaseRes.drawMap("newfiefmap");
        BaseRes.drawActLayer("newfiefmap", BaseUtil.getScreenW(), BaseUtil.getScreenH());
        GeneralScreen.drawOverlay();
        drawDialog(1, "", true);
    }

    /**
     * Shows the soldier task dialog, then sets step 4 with the menu button as target, so step 2 is
     * replaced within the call.
     */
    public static void startSoldierTask() {
        soldierStep = 2;
        showDialog(false, Localizer.getText(2411, "di_\u5c06\u9886\u914d\u5175", null));
        startSoldierMenuPointer();
    }

    public static void updateSoldierTaskDone() {
        if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
            finishSoldierTask();
        }
    }

    public static void drawSoldierAssignPointer() {
        BaseRes.drawMap("newfiefmap");
        BaseRes.drawActLayer("newfiefmap", BaseUtil.getScreenW(), BaseUtil.getScreenH());
        GeneralScreen.drawOverlay();
        short[] rect = focusRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
    }

    /**
     * Soldier task wizard; its reward pairs are encoded by `showWizard` as in the other phases.
     */
    public static void startSoldierTaskDialog() {
        soldierStep = 3;
        int[][] rewards = {{-3, 5000}, {-4, 5000}, {-5, 400}};
        showWizard(Localizer.getText(2412, "di_\u5c06\u9886\u914d\u51751", null),
                Localizer.getText(2413, "di_\u5c06\u9886\u914d\u51752", null),
                Localizer.getText(2414, "di_\u914d\u5175\u6d41\u7a0b", null), rewards, false);
    }

    public static void updateSoldierTaskClaim() {
        if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
            startSoldierReward();
        }
    }

    public static void drawSoldierConfirmPointer() {
        BaseRes.drawMap("newfiefmap");
        BaseRes.drawActLayer("newfiefmap", BaseUtil.getScreenW(), BaseUtil.getScreenH());
        GeneralScreen.drawOverlay();
        short[] rect = focusRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
    }

    /**
     * Soldier step 4: `focusRect` is copied from the bottom button 0 of `MenuScreen` on small
     * screens, otherwise from menu rect 2 of `CityScreen`.
     */
    public static void startSoldierMenuPointer() {
        soldierStep = 4;
        int[] rect;
        if (smallScreen) {
            rect = MenuScreen.getBottomButtonRect(0);
        } else {
            rect = CityScreen.getMenuRect(2);
        }
        short[] target = focusRect;
        target[0] = (short) rect[0];
        target[1] = (short) rect[1];
        target[2] = (short) rect[2];
        target[3] = (short) rect[3];
    }

    /**
     * Soldier step 14: claiming the reward puts back general 0's linked id and entry 0's item ids
     * and counts saved at step 5, then starts the battle phase.
     */
    public static void updateSoldierReward() {
        if (TipPanel.isPressedIn(focusRect[0] - touchMargin, focusRect[1] - touchMargin, focusRect[2] + touchMargin * 2, focusRect[3] + touchMargin * 2)) {
            GeneralStore.setLinkedId(0, 0, savedLinkedId);
            StateStore.setItemIds(0, savedSlotLevels);
            StateStore.setItemCounts(0, savedSlotCounts);
            startBattle();
            soldierGuideRunning = false;
        }
    }

    /**
     * Draws the battle phase. The game's own scene is drawn first with `drawingScene` set, then
     * the overlay for `battleStep`. At step 12 on platform form 3, the load state of the battle
     * script is read as "done,total" and shown as a loading bar. Steps 15 to 2003 show the
     * advisor's tip only while `timerDeadline2` is -1.
     */
    public static void drawBattle() {
        int step = battleStep;
        drawingScene = true;
        GameFlow.drawScene();
        drawingScene = false;
        if (step == 1) {
            drawDialog(1, advisorName, true);
        } else if (step == 2) {
            drawDialog(0, roleName, true);
        } else if (step == 3) {
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 4) {
            AchieveScreen.drawTaskPanel();
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
        } else if (step == 5 || step == 6 || step == 7 || step == 8 || step == 9 || step == 10 || step == 3001) {
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 11) {
            ExpeditionPanel.draw();
            short[] rect = hotRect;
            if (rect != null) {
                drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
            }
        } else if (step == 12) {
            String loadState = null;
            if (BaseExt.getCurPatForm() == 3) {
                loadState = BaseExt.getResLoadState("sc/battleScene.sc");
            }
            if (loadState != null) {
                String[] parts = ExtAPI.split(loadState, ",");
                LoadScreen.showLoadingWithRecord("NewHandGuide", BaseUtil.intValue(parts[0]), BaseUtil.intValue(parts[1]), TipDialog.tipTexts);
            }
        } else if (step == 15 || step == 2001 || step == 2002 || step == 2003) {
            BattleScene.drawBattleFrame();
            if (timerDeadline2 == -1L) {
                drawDialog(1, advisorName, true);
            }
        } else if (step == 16) {
            BattleScene.drawBattleFrame();
        } else if (step == 17) {
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 18) {
            drawDialog(1, advisorName, true);
        } else if (step == 19) {
            drawDialog(0, roleName, true);
        } else if (step == 22) {
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 23) {
            AchieveScreen.drawRewardPanel();
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 25) {
            TipPanel.drawTip();
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 26) {
            drawDialog(1, advisorName, true);
        }
    }

    /**
     * Soldier step 5: saves general 0's linked id and entry 0's items, then gives entry 0 a single
     * item id 3 with count 200 and unlinks the general so there is a free general to assign. It
     * then initialises the general screen for the layout and targets its first general.
     */
    public static void startSoldierGeneralPointer() {
        soldierStep = 5;
        savedLinkedId = GeneralStore.getKeyTime(0, 0);
        savedSlotLevels = StateStore.itemIdsAt(0);
        savedSlotCounts = StateStore.itemCountsAt(0);
        GeneralStore.setLinkedId(0, 0, -1L);
        StateStore.setItemIds(0, new byte[]{3});
        StateStore.setItemCounts(0, new int[]{200});
        int[] rect;
        if (smallScreen) {
            GeneralScreenSmall.init();
            rect = GeneralScreenSmall.getGeneralRect(0);
        } else {
            GeneralScreen.init();
            rect = GeneralScreen.getGeneralRect(0);
        }
        short[] target = focusRect;
        target[0] = (short) rect[0];
        target[1] = (short) rect[1];
        target[2] = (short) rect[2];
        target[3] = (short) rect[3];
    }

    public static void updateSoldierTask() {
        if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
            startSoldierTaskDialog();
        }
    }

    /**
     * Ends the guide. `setSavedProgress(6)` stores the final record, reports it, and restores the
     * real level because the step is 6 or more. The task dialog is reset and hidden, the menus
     * shown again, and the account's alerts and notices passed to their handlers.
     */
    public static void endGuide() {
        guideActive = false;
        finished = true;
        drawingScene = true;
        StateStore.setBuildingMode(false);
        AchieveScreen.setShowing(false);
        setSavedProgress(6);
        AchieveScreen.reset();
        if (smallScreen) {
            MenuScreen.setChatVisible(true);
        } else {
            CityScreen.setMenuVisible(true);
        }
        MessageHandler.onAlert(LoginScreen2.account);
        NoticeHandler.onWarn(LoginScreen2.account);
    }

    /**
     * Soldier step 6: on small screens the target is built from command 2 of the list group, sized
     * by item 43; otherwise it is tab 1 of the label panel.
     */
    public static void startSoldierListPointer() {
        soldierStep = 6;
        int[] rect;
        if (smallScreen) {
            int width = TipDialog.getDigitWidth(43);
            int height = TipDialog.getItemHeight(43);
            String commandName = CommandGroupTable.getCommandName("GENERAL_MANAGER_RP_CMD_LIST_NAME", 2);
            rect = new int[]{CommandGroupTable.getCommandFirst("GENERAL_MANAGER_RP_CMD_LIST_NAME", commandName),
                    CommandGroupTable.getCommandSecond("GENERAL_MANAGER_RP_CMD_LIST_NAME", commandName), width, height};
        } else {
            rect = TabBar.getItemBounds("GENERAL_MANAGER_M_CL_LABEL_PANEL_NAME", 1);
        }
        short[] target = focusRect;
        target[0] = (short) rect[0];
        target[1] = (short) rect[1];
        target[2] = (short) rect[2];
        target[3] = (short) rect[3];
    }

    public static void updateSoldierTaskDialog() {
        if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
            startSoldierMenuPointer();
        }
    }

    /**
     * Returns the dialog frame resource for the current platform form; `drawDialog` and
     * `layoutText` use it as the frame edge.
     */
    public static short getFingerSpriteId() {
        return BaseExt.getCurPatForm() == 3 ? (short) 7887 : (short) 7926;
    }

    public static void startSoldierAssignHint() {
        soldierStep = 7;
        showTextPanel(soldierTexts[2], 1);
    }

    /**
     * Soldier step 4: tapping the menu button moves to the general pointer, which sets up the demo
     * items.
     */
    public static void updateSoldierMenuPointer() {
        if (TipPanel.isPressedIn(focusRect[0] - touchMargin, focusRect[1] - touchMargin, focusRect[2] + touchMargin * 2, focusRect[3] + touchMargin * 2)) {
            startSoldierGeneralPointer();
        }
        BaseInput.clearState();
        TipPanel.resetPointer();
        FiefScene.updateScene();
    }

    public static boolean isGuideActive() {
        return guideActive;
    }

    /**
     * Returns the tile resource that `drawDialog` repeats between the two frame edges.
     */
    public static short getFingerSpriteAlt() {
        return BaseExt.getCurPatForm() == 3 ? (short) 7888 : (short) 7927;
    }

    /**
     * Soldier step 8: targets the first soldier entry. The small layout uses item name suffix
     * "_INDEX_0" and the large one "_INDEX_1".
     */
    public static void startSoldierAssignPointer() {
        soldierStep = 8;
        String listName;
        String itemName;
        if (smallScreen) {
            listName = "GENERAL_MANAGER__CL_SOLDIER_CMD_LIST_NAME";
            itemName = "GENERAL_MANAGER__CL_SOLDIER_CMD_LIST_NAME" + "_INDEX_0";
        } else {
            listName = "GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME";
            itemName = "GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME" + "_INDEX_1";
        }
        focusRect[0] = (short) CommandGroupTable.getCommandFirst(listName, itemName);
        focusRect[1] = (short) CommandGroupTable.getCommandSecond(listName, itemName);
        focusRect[2] = (short) CommandTable.getFirstValue(itemName);
        focusRect[3] = (short) CommandTable.getSecondValue(itemName);
    }

    /**
     * Soldier step 5: tapping the general opens the soldier list.
     */
    public static void updateSoldierGeneralPointer() {
        if (TipPanel.isPressedIn(focusRect[0] - touchMargin, focusRect[1] - touchMargin, focusRect[2] + touchMargin * 2, focusRect[3] + touchMargin * 2)) {
            startSoldierListPointer();
        }
    }

    /**
     * Draw entry point; routes by `guideStep`. A value of 7 or more draws nothing.
     */
    public static void draw() {
        int step = guideStep;
        if (step == 1) {
            drawIntro();
        } else if (step == 2) {
            drawBarracks();
        } else if (step == 3) {
            drawRecruit();
        } else if (step == 4) {
            drawGeneral();
        } else if (step == 5) {
            drawSoldier();
        } else if (step == 6) {
            drawBattle();
        }
    }

    /**
     * x of the mouse hint sprite, flush with the right screen edge.
     */
    public static int getMouseX() {
        return DialogUi.screenWidth - BaseRes.getSpriteW("guideMouseName");
    }

    public static void finishSoldierAssign() {
        startSoldierDoneHint();
    }

    /**
     * Soldier step 6: tapping the list switches the general screen to its soldier tab (2 small, 1
     * large) before showing the assign hint.
     */
    public static void updateSoldierListPointer() {
        if (TipPanel.isPressedIn(focusRect[0] - touchMargin, focusRect[1] - touchMargin, focusRect[2] + touchMargin * 2, focusRect[3] + touchMargin * 2)) {
            if (smallScreen) {
                GeneralScreenSmall.selectTab(2);
            } else {
                GeneralScreen.selectTab(1);
            }
            startSoldierAssignHint();
        }
    }

    /**
     * Draws the fief scene, then the intro screen for `introStep`; screen 5 is further split by
     * `farmStep`.
     */
    public static void drawIntro() {
        FiefScene.drawScene();
        int step = introStep;
        if (step == 1) {
            drawIntroWithSkip();
        } else if (step == 2) {
            drawIntroPlayerLine();
        } else if (step == 3) {
            drawIntroAdvisorLine();
        } else if (step == 4) {
            drawIntroPlayerLine2();
        } else if (step == 5) {
            int subStep = farmStep;
            if (subStep == 1) {
                drawFarmAdvisorLine();
            } else if (subStep == 2) {
                drawFarmBuildPointer();
            } else if (subStep == 3) {
                drawFarmTask();
            }
        } else if (step == 7) {
            drawFarmTipPanel();
        } else if (step == 8) {
            drawFarmBuildMarker();
        } else if (step == 9) {
            drawFarmCreatePointer();
        } else if (step == 10) {
            drawFarmSpeedup();
        } else if (step == 11) {
            drawFarmTaskPointer();
        } else if (step == 12) {
            drawFarmTaskList();
        } else if (step == 13) {
            drawFarmReward();
        } else if (step == 14) {
            drawTipPanel();
        } else if (step == 15) {
            drawClosingAdvisorLine();
        } else if (step == 16) {
            drawClosingPlayerLine();
        }
    }

    /**
     * y of the mouse hint: the sprite's height above the bottom on platform form 3, otherwise 5 px
     * above it.
     */
    public static int getMouseY() {
        return DialogUi.screenHeight - (BaseExt.getCurPatForm() == 3 ? BaseRes.getSpriteH("guideMouseName") : 5);
    }

    /**
     * Enters phase 6. Unlike `startRecruit`, it enters the city without setting scene 9, then
     * shows battle stage 1.
     */
    public static void startBattle() {
        guideStep = 6;
        long cityId = FiefScene.getCurrentCityId();
        if (GameFlow.getScene() != 9) {
            FiefScene.enterCity(cityId);
        }
        setGuideStage(1);
    }

    /**
     * Soldier step 7: once the page is fully shown, a tap moves to the assign pointer.
     */
    public static void updateSoldierAssignHint() {
        updateTextScroll();
        if (isTapped()) {
            startSoldierAssignPointer();
        }
    }

    /**
     * Draws the welcome dialog with two jump buttons. Each button uses its pressed image only when
     * the selected command group is the jump group and its index matches.
     */
    public static void drawIntroWithSkip() {
        drawDialog(1, Localizer.getText(2021, "di_\u540d\u5b57\u5c0f\u5a75", null), true);
        String focusedGroup = CommandGroupTable.getSelectedGroup();
        int focusedIndex;
        if (focusedGroup != null && focusedGroup.equals("NewHandGuideJUMPCMD")) {
            focusedIndex = CommandGroupTable.getSelectedIndex();
        } else {
            focusedIndex = -1;
        }
        BaseRes.drawPng(focusedIndex == 0 ? 1086 : 1085, CommandGroupTable.getCommandFirst("NewHandGuideJUMPCMD", "NewHandGuideJUMPCMD0"),
                CommandGroupTable.getCommandSecond("NewHandGuideJUMPCMD", "NewHandGuideJUMPCMD0"), 0);
        BaseRes.drawPng(focusedIndex == 1 ? 1083 : 1084, CommandGroupTable.getCommandFirst("NewHandGuideJUMPCMD", "NewHandGuideJUMPCMD1"),
                CommandGroupTable.getCommandSecond("NewHandGuideJUMPCMD", "NewHandGuideJUMPCMD1"), 0);
    }

    /**
     * Builds the record-store key "NEW_HAND_GUIDE_<product>_<role>". When a '/' appears after the
     * first character, the name is passed through `BaseUtil.replace` at that index first; a null
     * name becomes "null" by string concatenation.
     */
    public static String getGuideRecordKey() {
        String name = PlayerData.getRoleName();
        if (name != null) {
            int slashIndex = name.indexOf("/");
            if (slashIndex > 0) {
                name = BaseUtil.replace(name, slashIndex, "");
            }
        }
        return "NEW_HAND_GUIDE_" + LoginScreen2.productName + "_" + name;
    }

    /**
     * True on a tap anywhere on screen, but only after the current text is fully shown.
     */
    public static boolean isTapped() {
        return !textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight);
    }

    /**
     * Soldier step 8: a tap confirms the assignment on `GeneralScreen` (even in the small layout)
     * and moves to the done hint.
     */
    public static void updateSoldierAssignPointer() {
        if (TipPanel.isPressedIn(focusRect[0] - touchMargin, focusRect[1] - touchMargin, focusRect[2] + touchMargin * 2, focusRect[3] + touchMargin * 2)) {
            GeneralScreen.confirmAssign();
            finishSoldierAssign();
        }
    }

    /**
     * Sets `recruitStep` and prepares that recruit screen. Several stages swap in fake data (zero
     * item counts, zero currency, a fake recruiting slot) that later stages restore.
     */
    public static void runRecruitPhase(int stage) {
        recruitStep = stage;
        if (stage == 1) {
            showTextPanel(Localizer.getText(2373, "di_\u5b8c\u6210\u5efa\u7b51\u9a91\u5175\u8425", null), 1);
        } else if (stage == 1001) {
            showDialog(false, Localizer.getText(2374, "di_\u62db\u52df\u58eb\u5175", null));
            // Recurses so the task dialog shows and the marker target is computed in one call;
            // `recruitStep` ends at 2.
            runRecruitPhase(2);
        } else if (stage == 1002) {
            int[][] rewards = {{-4, 4000}, {-3, 4000}, {-5, 300}, {-8, 120}, {27, 1}};
            showWizard(Localizer.getText(2375, "di_\u9053\u5177\u5f81\u5175", null),
                    Localizer.getText(2376, "di_\u4f7f\u7528\u5f81\u5175\u9053\u5177", null),
                    Localizer.getText(2377, "di_\u5f81\u5175\u6d41\u7a0b", null), rewards, false);
        } else if (stage == 2) {
            // The target covers the whole barracks building. It is raised 40 px and made 40 px
            // taller so its bottom stays put; for example, y 300 and height 60 become y 260 and
            // height 100.
            short[] rect = computeRect((byte) (barracksSlot + 10), false);
            hotRect = rect;
            if (rect != null) {
                rect[1] -= 40;
                rect[3] += 40;
            }
        } else if (stage == 3) {
            // Opens the build state with entry 0's item counts saved and replaced by {0}, so the
            // recruit list shows no recruit items until stage 9 restores them.
            FiefScene.gotoState(7);
            savedSlotCounts = StateStore.itemCountsAt(0);
            StateStore.setItemCounts(0, new int[]{0});
            focusListItem("militay", 0);
            BuildPanel2.militaryMode = 2;
        } else if (stage == 4) {
            BuildPanel2.menuPhase = 7;
            BuildPanel2.selectItem(BuildPanel2.itemIds[0], 0);
            showTextPair("kingIntro", "kingIntro_recruit", false);
        } else if (stage == 5) {
            // Zeroes currency A for the demo recruit, saving it in `savedFood`, and stamps the
            // start of the 1000 ms wait in `updateRecruit`.
            savedFood = PlayerData.getCurrencyA();
            PlayerData.setCurrencyA(0L);
            BuildPanel2.menuPhase = 6;
            BuildPanel2.setCountry(0, BuildPanel2.countryId);
            timerDeadline = GameFlow.currentTimeMs();
        } else if (stage == 6) {
            showTextPair("adjust", "inputadjust", false);
            showTextPanel(Localizer.getText(2378, "di_\u65b0\u624b\u8d60\u5175", null), 1);
        } else if (stage != 7) {
            if (stage == 8) {
                showTextPair("adjust", "adjustsure", false);
            } else if (stage == 9) {
                // Puts back the item counts and currency swapped out by stages 3 and 5 before the
                // stores are reset.
                StateStore.setItemCounts(0, savedSlotCounts);
                PlayerData.setCurrencyA(savedFood);
                BuildPanel2.resetStores();
                hotRect = TipDialog.getButtonRect(0);
            } else if (stage == 10) {
                int cityIndex = BuildPanel2.getBuildProgress();
                int slotIndex = StateStore.searchIndex(cityIndex, barracksSlot);
                long slotTime = StateStore.buffer(cityIndex, slotIndex);
                // Builds a byte stream and feeds it to `recvStep` as if it were a server
                // update, with `setBuildingMode` off during the apply and on afterwards.
                BaseIO.openDos("NEW_HAND_GUIDE_DOS_NAME");
                BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) 1);
                BaseIO.writeLong("NEW_HAND_GUIDE_DOS_NAME", slotTime);
                BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) 1);
                BaseIO.writeLong("NEW_HAND_GUIDE_DOS_NAME", -1L);
                BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) 0);
                BaseIO.writeShort("NEW_HAND_GUIDE_DOS_NAME", (short) 3);
                BaseIO.writeInt("NEW_HAND_GUIDE_DOS_NAME", 80);
                BaseIO.writeInt("NEW_HAND_GUIDE_DOS_NAME", 80);
                BaseIO.writeInt("NEW_HAND_GUIDE_DOS_NAME", 3169760);
                BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) 0);
                // After the stream is applied, the recruit UI restarts at index 0 and
                // `timerDeadline` starts the 1000 ms wait of step 10.
                BaseIO.writeInt("NEW_HAND_GUIDE_DOS_NAME", 39622);
                byte[] data = BaseIO.dos2DataArray("NEW_HAND_GUIDE_DOS_NAME");
                BaseIO.closeDos("NEW_HAND_GUIDE_DOS_NAME");
                BaseIO.openDis(data, "NEW_HAND_GUIDE_DIS_NAME");
                StateStore.backupSlot(cityIndex, slotIndex);
                StateStore.setBuildingMode(false);
                StateStore.recvStep("NEW_HAND_GUIDE_DIS_NAME");
                BaseIO.closeDis("NEW_HAND_GUIDE_DIS_NAME");
                StateStore.setBuildingMode(true);
                BuildPanel2.recruitIndex = 0;
                BuildPanel2.initRecruitUi();
                BuildPanel2.menuPhase = 5;
                timerDeadline = GameFlow.currentTimeMs();
            } else if (stage == 11) {
                showTextPanel(Localizer.getText(2379, "di_\u65b0\u624b\u4f7f\u7528\u62db\u52df\u4ee4", null), 1);
            } else if (stage == 12) {
                showTextPair("recruiting", "recruiting_speed", false);
            } else if (stage == 13) {
                // Sets the pending type and opens the prop chooser on its first entry. It also
                // closes any tip dialog that opened, so it does not cover the highlighted list.
                BuildPanel2.setPendingType(6, 4672);
                BuildPanel2.menuPhase = 4;
                focusListItem("chooseprop", 0);
                BuildPanel2.militaryMode = 2;
                if (TipDialog.isActive()) {
                    TipDialog.setShowing(false);
                }
            } else if (stage == 14) {
                BuildPanel2.propIndex = 0;
                BuildPanel2.defaultSelected = BuildPanel2.propArray;
                BuildPanel2.checkItemUsable();
                int count = MenuBuffer.getNextSlot("statecompop");
                short[] area = MenuBuffer.getRects("statecompop");
                int totalHeight = 0;
                for (int i = 0; i < count; i++) {
                    totalHeight += CommandBuffer.getWidth(MenuBuffer.getItem("statecompop", i));
                }
                // Places the target at the first popup item, below an even gap: (area height -
                // total item heights) / (count + 1), with a negative gap treated as 0. For
                // example, an area 200 high with three items of 40 gives (200 - 120) / 4 = 20.
                int gap = (area[3] - totalHeight) / (count + 1);
                int offset = gap < 0 ? 0 : gap;
                hotRect = new short[]{(short) area[0], (short) (area[1] + offset), (short) area[2],
                        (short) CommandBuffer.getWidth("prop_popup_use")};
            } else if (stage == 15) {
                int cityIndex = BuildPanel2.getBuildProgress();
                int slotIndex = StateStore.searchIndex(cityIndex, barracksSlot);
                long slotTime = StateStore.buffer(cityIndex, slotIndex);
                // Applies a shorter fake update (flag, slot time, zero) with building mode off,
                // then restores the backed-up slot so the barracks shows its real state again.
                BaseIO.openDos("NEW_HAND_GUIDE_DOS_NAME");
                BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) 1);
                BaseIO.writeLong("NEW_HAND_GUIDE_DOS_NAME", slotTime);
                BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) 0);
                byte[] data = BaseIO.dos2DataArray("NEW_HAND_GUIDE_DOS_NAME");
                BaseIO.closeDos("NEW_HAND_GUIDE_DOS_NAME");
                BaseIO.openDis(data, "NEW_HAND_GUIDE_DIS_NAME");
                StateStore.setBuildingMode(false);
                StateStore.recvStep("NEW_HAND_GUIDE_DIS_NAME");
                StateStore.setBuildingMode(true);
                BaseIO.closeDis("NEW_HAND_GUIDE_DIS_NAME");
                StateStore.restoreSlot(slotIndex);
                FiefScene.selectedIndex = 0;
                showDialog(true, Localizer.getText(2374, "di_\u62db\u52df\u58eb\u5175", null));
            } else if (stage == 16) {
                runRecruitPhase(18);
            } else if (stage == 18) {
                // Saves progress as 3 and targets the reward tip's first slot.
                setSavedProgress(3);
                TipPanel.showTipOfType(Localizer.getText(2380, "di_\u5b8c\u6210\u5f81\u5175\u5956\u52b1", null), 1);
                hotRect = TipPanel.buildSlotRect(0);
            } else if (stage == 19) {
                showTextPanel(Localizer.getText(2381, "di_\u62e5\u6709\u519b\u961f", null), 1);
            } else if (stage == 20) {
                showTextPanel(Localizer.getText(2382, "di_\u8c22\u8c22", null), 0);
            }
        }
    }

    /**
     * Starts or resumes the guide at `guideStep`. It restores `StateStore`, allocates a fresh
     * `hotRect`, rebuilds the sprites, locates the farm and barracks slots, and applies the level
     * override for the phases already done (`guideStep - 1`), then runs that phase's starter.
     */
    public static void start() {
        StateStore.restoreAll();
        hotRect = new short[4];
        guideActive = true;
        drawingScene = false;
        initSprites();
        findBuildingSlots();
        setSavedProgressAll(guideStep - 1);
        int step = guideStep;
        if (step == 1) {
            startIntro();
        } else if (step == 2) {
            startBarracks();
        } else if (step == 3) {
            startRecruit();
        } else if (step == 4) {
            startGeneral();
        } else if (step == 5) {
            startSoldier();
        } else if (step == 6) {
            startBattle();
        }
    }

    /**
     * The guide may run only outside scene code 68, while it is active, and not during its own
     * scene draw. If the tip dialog or tip panel shows the localized account notice, the guide is
     * also deactivated, so it stays off until `needsGuide` sees a new key.
     */
    public static boolean canGuideRun() {
        int scene = GameFlow.getScene();
        if (scene == 68) {
            return false;
        }
        String notice = Localizer.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", null);
        if (TipDialog.isActive() && notice.equals(TipDialog.getMessage())) {
            guideActive = false;
            return false;
        }
        if (TipPanel.hasNotice() && notice.equals(TipPanel.getMessage())) {
            guideActive = false;
            return false;
        }
        return guideActive && !drawingScene;
    }

    /**
     * Soldier step 9: needs a tap strictly inside `focusRect`, with no `touchMargin`.
     */
    public static void updateSoldierConfirmPointer() {
        if (TipPanel.isPressedIn(focusRect[0], focusRect[1], focusRect[2], focusRect[3])) {
            startSoldierDoneHint();
        }
    }

    public static void drawFarmTaskPointer() {
        short[] rect = hotRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
    }

    /**
     * Finds the farm and barracks slots of the current city among slots 0 to 12. It takes the
     * first slot whose `state2D` is 1 and whose building type is 2 (farm) or 8 (barracks); when
     * none matches, slots 3 and 4 are used.
     */
    public static void findBuildingSlots() {
        int cityIndex = StateStore.indexOfRegisteredSession(FiefScene.getCurrentCityId());
        farmSlot = -1;
        barracksSlot = -1;
        for (byte slot = 0; slot < 13; slot++) {
            byte type = StateStore.buildingState(cityIndex, slot);
            if (StateStore.state2D(cityIndex, slot) == 1) {
                if (type == 2 && farmSlot == -1) {
                    farmSlot = slot;
                }
                if (type == 8 && barracksSlot == -1) {
                    barracksSlot = slot;
                }
            }
        }
        if (farmSlot == -1) {
            farmSlot = 3;
        }
        if (barracksSlot == -1) {
            barracksSlot = 4;
        }
    }

    /**
     * Draws the six dialog images at the origin, then recreates the finger, mouse and flash
     * sprites. It also sets `touchMargin` for the platform form: 60 on form 1, otherwise 30.
     */
    public static void drawFlashFrame() {
        int leftFrameId = BaseExt.getCurPatForm() == 3 ? 7887 : 7926;
        int fillId = BaseExt.getCurPatForm() == 3 ? 7888 : 7927;
        int buttonId = BaseExt.getCurPatForm() != 3 ? 7928 : 7889;
        int nextPortraitId = BaseExt.getCurPatForm() != 3 ? 7945 : 7886;
        int arrowId = BaseExt.getCurPatForm() != 3 ? 7929 : 7890;
        int closeId = BaseExt.getCurPatForm() != 3 ? 7930 : 7891;
        BaseRes.drawPng(leftFrameId, 0, 0, 0);
        BaseRes.drawPng(fillId, 0, 0, 0);
        BaseRes.drawPng(buttonId, 0, 0, 0);
        BaseRes.drawPng(nextPortraitId, 0, 0, 0);
        BaseRes.drawPng(arrowId, 0, 0, 0);
        BaseRes.drawPng(closeId, 0, 0, 0);
        BaseRes.clearSprite("guideFingerName1", false);
        BaseRes.newSprite("guideFingerName1", 7900, 0, 0);
        BaseRes.playSprite("guideFingerName1", 0, -1);
        BaseRes.clearSprite("guideFingerName2", false);
        BaseRes.newSprite("guideFingerName2", 7898, 0, 0);
        BaseRes.playSprite("guideFingerName2", 0, -1);
        int mouseId = BaseExt.getCurPatForm() == 3 ? 7893 : 7953;
        BaseRes.clearSprite("guideMouseName", false);
        BaseRes.newSprite("guideMouseName", mouseId, 0, 0);
        BaseRes.playSprite("guideMouseName", 0, -1);
        if (BaseExt.getCurPatForm() == 3) {
            BaseRes.newSprite("guideFlashRectName", 7910, 0, 0);
        } else {
            BaseRes.newSprite("guideFlashRectName", 7910, 0, 0);
        }
        BaseRes.playSprite("guideFlashRectName", 0, -1);
        if (BaseExt.getCurPatForm() == 1) {
            touchMargin = 60;
        } else {
            touchMargin = 30;
        }
    }

    /**
     * Battle-phase input. Early stages walk through the expedition screens by taps on `hotRect`.
     * Stage 12 loads the battle script, 14 waits 2000 ms, 15 to 2003 time the tips to the battle's
     * elapsed seconds, 16 waits for `BattleScene.isInBattle`, and the rest tap through the result,
     * reward and closing text. Every frame ends by dispatching the real scene with `drawingScene`
     * set.
     */
    public static void updateBattle() {
        int step = battleStep;
        if (step == 1 || step == 2) {
            updateTextScroll();
            if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
                setGuideStage(step + 1);
            }
        } else if (step == 3 || step == 4 || step == 5 || step == 6 || step == 7 || step == 8) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                setGuideStage(step + 1);
            }
        } else if (step == 9) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                // After the expedition-info step, stage 3001 points at the new-expedition command
                // before stage 10.
                setGuideStage(3001);
            }
        } else if (step == 3001) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                setGuideStage(10);
            }
        } else if (step == 10) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                setGuideStage(step + 1);
            }
        } else if (step == 11) {
            // `hotRect` is bound to the panel's own battle rect, and its width and height are
            // overwritten every frame from item 41's size.
            short[] rect = ExpeditionPanel.battleRect;
            hotRect = rect;
            if (rect != null) {
                rect[2] = (short) TipDialog.getDigitWidth(41);
                hotRect[3] = (short) TipDialog.getItemHeight(41);
                if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                    setGuideStage(step + 1);
                }
            }
        } else if (step == 12) {
            // On platform form 3 this waits while the battle script still reports a load state;
            // otherwise the script loads at once. Stage 13 is skipped.
            if (!(BaseExt.getCurPatForm() == 3 && BaseExt.getResLoadState("sc/battleScene.sc") != null)) {
                BaseIO.openDis("/script/battle.rp", "loadBattle");
                BattleScene.loadBattleScript("loadBattle");
                BaseIO.closeDis("loadBattle");
                BattleScene.firstUnitId = 102780476L;
                setGuideStage(14);
            }
        } else if (step == 14) {
            BattleScene.updateSprites();
            // At stage 14 `timerDeadline2` holds a duration, so this waits 2000 ms after stage 14
            // began.
            if (GameFlow.currentTimeMs() - timerDeadline >= timerDeadline2) {
                setGuideStage(step + 1);
            }
        } else if (step == 15 || step == 2001 || step == 2002 || step == 2003) {
            BattleScene.updateSprites();
            // `timerDeadline` is -1 once the current tip is dismissed. New tips appear 6, 13 and
            // 21 seconds after `battleStartTime`, and after the last tip the stage moves straight
            // to 16.
            if (timerDeadline == -1L) {
                long seconds = (GameFlow.currentTimeMs() - battleStartTime) / 1000L;
                if (step == 15) {
                    if (seconds >= 6L) {
                        setGuideStage(2001);
                    }
                } else if (step == 2001) {
                    if (seconds >= 13L) {
                        setGuideStage(2002);
                    }
                } else if (step == 2002) {
                    if (seconds >= 21L) {
                        setGuideStage(2003);
                    }
                } else if (step == 2003) {
                    setGuideStage(16);
                }
            } else {
                updateTextScroll();
                // A tip is dismissed by a tap once its text is fully shown, or after 8000 ms on
                // its own.
                if (GameFlow.currentTimeMs() - timerDeadline > 8000L
                        || !textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
                    timerDeadline = -1L;
                    timerDeadline2 = GameFlow.currentTimeMs();
                }
            }
        } else if (step == 16) {
            BattleScene.updateSprites();
            if (BattleScene.isInBattle()) {
                setGuideStage(step + 1);
            }
        } else if (step == 17) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                setGuideStage(1001);
            }
        } else if (step == 1001) {
            // Stage 1001 ends the battle when it is set; the next frame moves to the closing
            // dialog.
            setGuideStage(18);
        } else if (step == 18) {
            updateTextScroll();
            if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
                setGuideStage(19);
            }
        } else if (step == 19) {
            updateTextScroll();
            if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
                setGuideStage(22);
            }
        } else if (step == 22) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                setGuideStage(step + 1);
            }
        } else if (step == 23) {
            if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
                setGuideStage(25);
            }
        } else if (step == 25) {
            if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
                setGuideStage(step + 1);
            }
        } else if (step == 26) {
            updateTextScroll();
            if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
                endGuide();
            }
        }
        // Input is cleared before `GameFlow.dispatchScene` runs, and `drawingScene` is set during
        // the dispatch so a nested `canGuideRun` check returns false.
        BaseInput.clearState();
        TipPanel.resetPointer();
        drawingScene = true;
        GameFlow.dispatchScene();
        drawingScene = false;
    }

    public static void drawFarmTaskList() {
        AchieveScreen.drawTaskPanel();
        short[] rect = hotRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
    }

    /**
     * Writes the farm's slot (found by id -3) as building type 2 with no time left and id 100000,
     * placed at `farmSlot`, then restores that slot's backed-up state. The skip path uses it to
     * mark the farm built.
     */
    public static void completeFarmBuild() {
        introStep = 10;
        writeGuideRecord(-3, 2, 0, 0, 100000L, farmSlot);
        StateStore.restoreSlot(StateStore.searchIndex(BuildPanel2.getBuildProgress(), farmSlot));
    }

    /**
     * Decides whether the guide must run for the current role. Only when the guide is neither
     * active nor finished does it read byte 0 of record 1: a value of 6 or more means finished
     * (`guideStep` 7); otherwise `guideStep` is that value + 1, and a missing or empty record
     * gives 1. The result is then raised to `minStep`, and a step above `minStep` is reported to
     * the server. For example, a record of 2 with `minStep` 0 gives step 3, reports 3 and returns
     * true.
     */
    public static boolean needsGuide() {
        String key = getGuideRecordKey();
        boolean sameKey = recordKey.equals(key);
        boolean result = false;
        if (!sameKey) {
            recordKey = key;
            guideActive = false;
            finished = false;
        }
        if (!guideActive && !finished) {
            BaseIO.openRms(key);
            if (BaseIO.isRecordExist(key, 1)) {
                byte[] record = BaseIO.getRecord(key, 1);
                if (record != null && record.length > 0) {
                    if (record[0] >= 6) {
                        finished = true;
                        guideStep = 7;
                    } else {
                        guideStep = record[0] + 1;
                    }
                } else {
                    guideStep = 1;
                }
            } else {
                guideStep = 1;
            }
            BaseIO.closeRms(key);
            int step = guideStep;
            byte lowest = minStep;
            if (step < lowest) {
                guideStep = lowest;
                if (lowest >= 6) {
                    finished = true;
                }
            } else if (step != lowest) {
                SyncProtocol.requestSetNewhandGuideInfo(step);
            }
            if (guideStep <= 6) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Resets the barracks slot to state -2 and the farm slot to state -3. It also leaves `hotRect`
     * on the farm marker, because each `setGuideStage2` call sets it.
     */
    public static void restoreGuideSlots() {
        setGuideStage2(barracksSlot, -2);
        setGuideStage2(farmSlot, -3);
    }

    public static void drawFarmReward() {
        TipPanel.drawTip();
        short[] rect = hotRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
    }

    /**
     * Marks the barracks built: its slot (found by id -2) is written as type 8 with no time left
     * at `barracksSlot`, then restored from its backup.
     */
    public static void completeBarracksBuild() {
        introStep = 10;
        writeGuideRecord(-2, 8, 0, 0, 100000L, barracksSlot);
        StateStore.restoreSlot(StateStore.searchIndex(StateStore.indexOfRegisteredSession(FiefScene.getCurrentCityId()), barracksSlot));
    }

    /**
     * Loads `AchieveScreen` with an empty dialog stream (four pairs of zero bytes and a zero
     * short) so the previous task dialog is cleared, and hides the chat or city menu.
     */
    public static void saveEmptyGuideRecord() {
        BaseIO.openDos("NEW_HAND_GUIDE_DOS_NAME");
        for (int i = 0; i < 4; i++) {
            BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) 0);
            BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) 0);
        }
        BaseIO.writeShort("NEW_HAND_GUIDE_DOS_NAME", (short) 0);
        byte[] data = BaseIO.dos2DataArray("NEW_HAND_GUIDE_DOS_NAME");
        BaseIO.closeDos("NEW_HAND_GUIDE_DOS_NAME");
        BaseIO.openDis(data, "NEW_HAND_GUIDE_DIS_NAME");
        AchieveScreen.setShowing(false);
        AchieveScreen.loadDialog("NEW_HAND_GUIDE_DIS_NAME");
        BaseIO.closeDis("NEW_HAND_GUIDE_DIS_NAME");
        if (smallScreen) {
            MenuScreen.setChatVisible(false);
        } else {
            CityScreen.setMenuVisible(false);
        }
    }

    /**
     * Sets `hotRect` to the button that opens the task dialog: on small screens the chat button
     * sized by resource 10155 and raised 5 px, otherwise the city menu sized by resource 8067 and
     * 40 px taller.
     */
    public static void layoutPanels() {
        if (smallScreen) {
            hotRect[0] = (short) MenuScreen.chatX;
            hotRect[1] = (short) (MenuScreen.chatY - 5);
            hotRect[2] = (short) BaseRes.getResWidth(10155, 0);
            hotRect[3] = (short) BaseRes.getResHeight(10155, 0);
        } else {
            hotRect[0] = (short) CityScreen.menuX;
            hotRect[1] = (short) CityScreen.menuY;
            hotRect[2] = (short) BaseRes.getResWidth(8067, 0);
            hotRect[3] = (short) (BaseRes.getResHeight(8067, 0) + 40);
        }
    }

    /**
     * Draws the tip dialog over a translucent black shade for intro screen 14.
     */
    public static void drawTipPanel() {
        BasePaint.fillAlphaRect(0, 50, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight);
        TipDialog.drawTip();
    }

    /**
     * Recreates the finger, mouse and flash sprites and places the flash sprite. On platform form
     * 3 the flash sprite sits under the menu column at the right edge, 25 px lower; otherwise it
     * is centred in a 136 px column ending 100 px from the right, and `MapView`'s panel is sized
     * and moved to match. It then picks the player portrait matching the power level, or 7842 when
     * none matches.
     */
    public static void initSprites() {
        BaseRes.clearSprite("guideFingerName1", false);
        BaseRes.newSprite("guideFingerName1", 7900, 0, 0);
        BaseRes.playSprite("guideFingerName1", 0, -1);
        BaseRes.clearSprite("guideFingerName2", false);
        BaseRes.newSprite("guideFingerName2", 7898, 0, 0);
        BaseRes.playSprite("guideFingerName2", 0, -1);
        int mouseId = BaseExt.getCurPatForm() == 3 ? 7893 : 7953;
        BaseRes.clearSprite("guideMouseName", false);
        BaseRes.newSprite("guideMouseName", mouseId, 0, 0);
        BaseRes.playSprite("guideMouseName", 0, -1);
        BaseRes.clearSprite("guideFlashRectName", false);
        int flashWidth = 136;
        int flashX = DialogUi.screenWidth - 100;
        int flashY = BaseRes.getResHeight(2099, 0) * 2 + 9 + BaseRes.getResHeight(1919, 0) * 2 + 15;
        MapView.panelSizeX = 100;
        MapView.panelSizeY = 100;
        MapView.panelPosX = (short) flashX;
        MapView.panelPosY = (short) (BaseRes.getResHeight(2099, 0) * 2 + 9 + BaseRes.getResHeight(1919, 0));
        if (BaseExt.getCurPatForm() == 3) {
            flashWidth = BaseRes.getResWidth(8067, 0);
            flashX = DialogUi.screenWidth - flashWidth + 1;
            flashY = BaseRes.getResHeight(7774, 0) + 14 + BaseRes.getResHeight(8067, 0);
        }
        if (BaseExt.getCurPatForm() == 3) {
            int centerX = flashX + flashWidth / 2;
            flashY += 25;
            BaseRes.newSprite("guideFlashRectName", 7910, centerX, flashY);
        } else {
            BaseRes.newSprite("guideFlashRectName", 7910, flashX + flashWidth / 2, flashY);
        }
        BaseRes.playSprite("guideFlashRectName", 0, -1);
        short[] portraits = {7938, 7931, 7932, 7933, 7934, 7935, 7936, 7937};
        if (BaseExt.getCurPatForm() == 3) {
            portraits = new short[]{7892, 7911, 7912, 7913, 7914, 7915, 7916, 7917};
        }
        short[] powerLevels = {128, 129, 130, 131, 132, 717, 718, 719};
        portraitId = 7842;
        for (int i = 0; i < 8; i++) {
            if (PlayerData.getPowerLevel() == powerLevels[i]) {
                portraitId = portraits[i];
                break;
            }
        }
    }

    /**
     * Input entry point; routes by `guideStep`. After the phase update it re-applies the level
     * override of `levelStage` and hides `BuildPanel`. It always returns -1.
     */
    public static int update() {
        int step = guideStep;
        // The intro handlers do not clear input themselves, so phase 1 does that here before the
        // scene updates.
        if (step == 1) {
            updateIntro();
            BaseInput.clearState();
            TipPanel.resetPointer();
            FiefScene.updateScene();
        } else if (step == 2) {
            updateBarracks();
        } else if (step == 3) {
            updateRecruit();
        } else if (step == 4) {
            updateGeneral();
        } else if (step == 5) {
            updateSoldier();
        } else if (step == 6) {
            updateBattle();
        }
        setSavedProgressAll(levelStage);
        BuildPanel.hide();
        return -1;
    }

    public static void drawClosingAdvisorLine() {
        drawDialog(1, Localizer.getText(2021, "di_\u540d\u5b57\u5c0f\u5a75", null), true);
    }

    /**
     * Enters phase 1, resets the farm and barracks slots to their unbuilt guide states, and shows
     * the welcome with its jump buttons.
     */
    public static void startIntro() {
        guideStep = 1;
        introStep = 1;
        restoreGuideSlots();
        showIntroWelcome();
    }

    // 逐字显示对话文本，点击可跳到整句或翻到下一句
    public static void updateTextScroll() {
        // While a page is revealing, `scrollChar` is kept below the page's length (an empty page's is
        // -1, so its next tick ends it).
        if (textScrolling) {
            byte lineIndex = textLineIndex;
            if (lineIndex >= 0 && scrollChar > textLines[lineIndex].length() - 1) {
                scrollChar = textLines[lineIndex].length() - 1;
            }
        }
        if (textScrolling) {
            if (BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
                byte lineIndex = textLineIndex;
                if (lineIndex <= -100) {
                    textLineIndex = (byte) (-lineIndex - 100 + 1);
                    charTick = 0;
                    scrollChar = 0;
                    inputTimer = 0L;
                } else {
                    String[] lines = textLines;
                    if (lineIndex == lines.length - 1) {
                        textScrolling = false;
                        scrollChar = lines[lineIndex].length();
                    } else {
                        scrollChar = lines[lineIndex].length();
                        textLineIndex = (byte) (-textLineIndex - 100);
                        charTick = 0;
                        inputTimer = 0L;
                    }
                }
                BaseInput.clearState();
                return;
            }
            if (GameFlow.currentTimeMs() - inputTimer >= 30L && textLineIndex >= 0) {
                inputTimer = GameFlow.currentTimeMs();
                if (++charTick == 3) {
                    charTick = 0;
                    scrollChar++;
                    if (textLines[textLineIndex].length() == scrollChar) {
                        byte lineIndex = textLineIndex;
                        if (lineIndex == textLines.length - 1) {
                            textScrolling = false;
                        } else {
                            textLineIndex = (byte) (-lineIndex - 100);
                        }
                    }
                }
            }
        }
    }

    public static void drawClosingPlayerLine() {
        drawDialog(0, null, true);
    }

    /**
     * Hides the chat or city menu, shows the first intro line, and registers the jump buttons
     * once. The continue button sits left of the right portrait and the skip button 20 px right of
     * the notch, both 5 px above the bottom edge.
     */
    public static void showIntroWelcome() {
        if (smallScreen) {
            MenuScreen.setChatVisible(false);
        } else {
            CityScreen.setMenuVisible(false);
        }
        showTextPanel(guideTexts[0], 1);
        CommandGroupTable.addGroup("NewHandGuideJUMPCMD");
        if (CommandGroupTable.countCommands("NewHandGuideJUMPCMD") == 0) {
            int rightX = getPortraitX(1);
            int resWidth = BaseRes.getResWidth(1083, 0);
            int resHeight = BaseRes.getResHeight(1083, 0);
            CommandTable.addCommandValues("NewHandGuideJUMPCMD0", resWidth, resHeight);
            CommandTable.addCommandValues("NewHandGuideJUMPCMD1", resWidth, resHeight);
            CommandGroupTable.addCommand("NewHandGuideJUMPCMD", "NewHandGuideJUMPCMD0", rightX - resWidth - 10,
                    BaseUtil.getScreenH() - resHeight - 5);
            CommandGroupTable.addCommand("NewHandGuideJUMPCMD", "NewHandGuideJUMPCMD1", BaseExt.notchLength() + 20,
                    BaseUtil.getScreenH() - resHeight - 5);
        }
    }

    /**
     * Routes intro-phase input by `introStep`, with screen 5 split by `farmStep` as in
     * `drawIntro`.
     */
    public static void updateIntro() {
        int step = introStep;
        if (step == 1) {
            updateIntroWithSkip();
        } else if (step == 2) {
            updateIntroPlayerLine();
        } else if (step == 3) {
            updateIntroAdvisorLine();
        } else if (step == 4) {
            updateIntroPlayerLine2();
        } else if (step == 5) {
            int subStep = farmStep;
            if (subStep == 1) {
                updateFarmAdvisorLine();
            } else if (subStep == 2) {
                updateFarmBuildPointer();
            } else if (subStep == 3) {
                updateFarmTask();
            }
        } else if (step == 7) {
            updateFarmTipPanel();
        } else if (step == 8) {
            updateFarmBuildMarker();
        } else if (step == 9) {
            updateFarmCreatePointer();
        } else if (step == 10) {
            updateFarmSpeedup();
        } else if (step == 11) {
            updateFarmTaskPointer();
        } else if (step == 12) {
            updateFarmTaskList();
        } else if (step == 13) {
            updateFarmReward();
        } else if (step == 14) {
            updateTipPanel();
        } else if (step == 15) {
            updateClosingAdvisorLine();
        } else if (step == 16) {
            updateClosingPlayerLine();
        }
    }

    public static void drawIntroPlayerLine() {
        drawDialog(0, null, true);
    }

    /**
     * Fakes a farm build in the slot found by id -3: state 2, 5000 in the time-left field, level
     * 0, stamped now, at `farmSlot`. `updateFarmSpeedup` waits until `isBuildDone(farmSlot)` sees
     * the time run out.
     */
    public static void startFarmSpeedup() {
        introStep = 10;
        int cityIndex = BuildPanel2.getBuildProgress();
        int slotIndex = StateStore.searchIndex(cityIndex, -3);
        long now = GameFlow.currentTimeMs();
        StateStore.setState(cityIndex, slotIndex, (byte) 2);
        StateStore.setTimeLeft(cityIndex, slotIndex, 5000);
        StateStore.setLevel(cityIndex, slotIndex, (byte) 0);
        StateStore.setTimestamp(cityIndex, slotIndex, now);
        StateStore.setPosition(cityIndex, slotIndex, farmSlot);
        StateStore.setBuildingId(cityIndex, slotIndex, 100000L);
    }

    /**
     * Welcome screen. Continue goes to the player's first line. Skip marks the farm and barracks
     * built, starts the battle phase, and jumps straight to its final dialog (stage 26); it
     * returns early so the text is not updated that frame.
     */
    public static void updateIntroWithSkip() {
        getPortraitX(1);
        int resWidth = BaseRes.getResWidth(1083, 0);
        int resHeight = BaseRes.getResHeight(1083, 0);
        int continueX = CommandGroupTable.getCommandFirst("NewHandGuideJUMPCMD", "NewHandGuideJUMPCMD0");
        int continueY = CommandGroupTable.getCommandSecond("NewHandGuideJUMPCMD", "NewHandGuideJUMPCMD0");
        int skipX = CommandGroupTable.getCommandFirst("NewHandGuideJUMPCMD", "NewHandGuideJUMPCMD1");
        int skipY = CommandGroupTable.getCommandSecond("NewHandGuideJUMPCMD", "NewHandGuideJUMPCMD1");
        if (TipPanel.isPressedIn(continueX, continueY, resWidth, resHeight)) {
            startIntroPlayerLine();
            BaseInput.clearState();
        } else if (TipPanel.isPressedIn(skipX, skipY, resWidth, resHeight)) {
            completeFarmBuild();
            completeBarracksBuild();
            startBattle();
            setGuideStage(26);
            BaseInput.clearState();
            return;
        }
        updateTextScroll();
    }

    public static void drawIntroAdvisorLine() {
        drawDialog(1, Localizer.getText(2021, "di_\u540d\u5b57\u5c0f\u5a75", null), true);
    }

    /**
     * Shows the farm task dialog in its completed form for intro screen 11.
     */
    public static void startFarmTaskPointer() {
        introStep = 11;
        showDialog(true, Localizer.getText(2361, "di_\u5efa\u9020\u519c\u573a", null));
    }

    /**
     * Intro screen 10: once the fake farm build has run out, the farm slot is restored and the
     * completed task is shown.
     */
    public static void updateFarmSpeedup() {
        if (isBuildDone(farmSlot)) {
            StateStore.restoreSlot(StateStore.searchIndex(BuildPanel2.getBuildProgress(), farmSlot));
            startFarmTaskPointer();
        }
    }

    public static void drawIntroPlayerLine2() {
        drawDialog(0, null, true);
    }

    /**
     * Entry point for finishing the farm task; goes straight to the reward screen.
     */
    public static void finishFarmTask() {
        startFarmReward();
    }

    /**
     * Intro screen 11: tapping the completed task opens the reward.
     */
    public static void updateFarmTaskPointer() {
        if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
            finishFarmTask();
            BaseInput.clearState();
        }
    }

    public static void drawFarmAdvisorLine() {
        drawDialog(1, Localizer.getText(2021, "di_\u540d\u5b57\u5c0f\u5a75", null), true);
    }

    /**
     * Saves progress as 1, shows the farm reward tip and targets its first slot.
     */
    public static void startFarmReward() {
        introStep = 13;
        setSavedProgress(1);
        TipPanel.showTipOfType(Localizer.getText(2359, "di_\u65b0\u624b\u9886\u53d6\u5956\u52b1", null), 1);
        hotRect = TipPanel.buildSlotRect(0);
    }

    /**
     * Intro screen 12: a tap strictly inside `hotRect` opens the reward.
     */
    public static void updateFarmTaskList() {
        if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
            startFarmReward();
            BaseInput.clearState();
        }
    }

    public static void drawFarmBuildPointer() {
        short[] rect = hotRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
    }

    /**
     * Intro screen 15 reuses the advisor line at index 5; the farm reward and the tip panel both
     * lead here.
     */
    public static void startClosingAdvisorLine() {
        introStep = 15;
        showTextPanel(guideTexts[5], 1);
    }

    /**
     * Intro screen 13: tapping the reward closes the task dialog and moves to the closing lines.
     */
    public static void updateFarmReward() {
        if (TipPanel.isPressedIn(hotRect[0] - touchMargin, hotRect[1] - touchMargin, hotRect[2] + touchMargin * 2, hotRect[3] + touchMargin * 2)) {
            AchieveScreen.setShowing(false);
            startClosingAdvisorLine();
        }
    }

    public static void drawFarmTask() {
        AchieveScreen.drawDialog();
        short[] rect = hotRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
    }

    /**
     * Intro screen 16 is the player's closing line; a tap after it starts the barracks phase.
     */
    public static void startClosingPlayerLine() {
        introStep = 16;
        showTextPanel(guideTexts[6], 0);
    }

    /**
     * Intro screen 14 waits until the tip dialog reports a choice (0 or more), whatever it is.
     */
    public static void updateTipPanel() {
        if (TipDialog.getChoice() >= 0) {
            AchieveScreen.setShowing(false);
            startClosingAdvisorLine();
        }
    }

    public static void drawFarmTipPanel() {
        BasePaint.fillAlphaRect(0, 50, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight);
        TipDialog.drawTip();
    }

    /**
     * Intro screen 2 is the player's first reply, drawn with the player portrait.
     */
    public static void startIntroPlayerLine() {
        introStep = 2;
        showTextPanel(guideTexts[1], 0);
    }

    public static void updateClosingAdvisorLine() {
        updateTextScroll();
        if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
            startClosingPlayerLine();
            BaseInput.clearState();
        }
    }

    /**
     * Draws the marker image at the target's top-left, then the cut-out and top finger over it.
     */
    public static void drawFarmBuildMarker() {
        short[] rect = hotRect;
        BaseRes.drawPng(7902, rect[0], rect[1], 0);
        short[] marker = hotRect;
        drawHighlight(marker[0], marker[1], marker[2], marker[3], 1);
    }

    public static void startIntroAdvisorLine() {
        introStep = 3;
        showTextPanel(guideTexts[2], 1);
    }

    /**
     * After the closing line, a tap starts phase 2 and clears the input so the barracks phase does
     * not see the same tap.
     */
    public static void updateClosingPlayerLine() {
        updateTextScroll();
        if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
            startBarracks();
            BaseInput.clearState();
        }
    }

    public static void drawFarmCreatePointer() {
        short[] rect = hotRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
    }

    public static void startIntroPlayerLine2() {
        introStep = 4;
        showTextPanel(guideTexts[3], 0);
    }

    public static void updateIntroPlayerLine() {
        updateTextScroll();
        if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
            startIntroAdvisorLine();
            BaseInput.clearState();
        }
    }

    /**
     * Draws the fief scene, then the barracks overlay by `barracksStep`. Step 6 draws no overlay,
     * so only the scene shows while the build runs.
     */
    public static void drawBarracks() {
        FiefScene.drawScene();
        int step = barracksStep;
        if (step == 1 || step == 3) {
            drawDialog(1, advisorName, true);
        } else if (step == 2) {
            drawDialog(0, roleName, true);
        } else if (step == 1001) {
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 1002) {
            AchieveScreen.drawTaskPanel();
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
        } else if (step == 4) {
            short[] rect = hotRect;
            BaseRes.drawPng(7902, rect[0], rect[1], 0);
            short[] marker = hotRect;
            drawHighlight(marker[0], marker[1], marker[2], marker[3], 1);
        } else if (step == 5) {
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 7) {
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 8) {
            AchieveScreen.drawRewardPanel();
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 10) {
            TipPanel.drawTip();
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        }
    }

    /**
     * Intro screen 5 starts at farm sub-step 1, the advisor's farm line.
     */
    public static void startFarmAdvisorLine() {
        introStep = 5;
        farmStep = 1;
        showTextPanel(guideTexts[4], 1);
    }

    public static void updateIntroAdvisorLine() {
        updateTextScroll();
        if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
            startIntroPlayerLine2();
            BaseInput.clearState();
        }
    }

    /**
     * Draws the fief scene, then the recruit overlay by `recruitStep`. At step 13 the target is
     * recomputed from the prop list while its height is still 0 or less, because the list may not
     * have a laid-out item on the first frame. At step 15 the barracks' build-state sprite is
     * cleared each frame.
     */
    public static void drawRecruit() {
        int step = recruitStep;
        FiefScene.drawScene();
        if (step == 1) {
            drawDialog(1, advisorName, true);
        } else if (step == 1001) {
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 1002) {
            AchieveScreen.drawTaskPanel();
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
        } else if (step == 2) {
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
        } else if (step == 3) {
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
        } else if (step == 4) {
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 6) {
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
            drawDialog(1, advisorName, true);
        } else if (step == 8 || step == 9) {
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 11) {
            drawDialog(1, advisorName, true);
        } else if (step == 12 || step == 14) {
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 1);
        } else if (step == 13) {
            if (hotRect[3] <= 0) {
                focusListItem("chooseprop", 0);
            }
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 15) {
            BaseRes.clearSprite("newfief_buildstate" + (int) barracksSlot, false);
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 16) {
            AchieveScreen.drawRewardPanel();
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 18) {
            TipPanel.drawTip();
            short[] rect = hotRect;
            drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
        } else if (step == 19) {
            drawDialog(1, advisorName, true);
        } else if (step == 20) {
            drawDialog(0, roleName, true);
        }
    }

    /**
     * Shows the farm task, then sets `introStep` to 8 through `startFarmBuildMarker`, so farm
     * sub-step 2 is replaced within the call.
     */
    public static void startFarmBuildPointer() {
        farmStep = 2;
        showDialog(false, Localizer.getText(2361, "di_\u5efa\u9020\u519c\u573a", null));
        startFarmBuildMarker();
    }

    public static void updateIntroPlayerLine2() {
        updateTextScroll();
        if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
            startFarmAdvisorLine();
            BaseInput.clearState();
        }
    }

    /**
     * Draws the general phase by `generalStep`, one handler per step 1 to 11.
     */
    public static void drawGeneral() {
        int step = generalStep;
        if (step == 1) {
            drawGeneralIntro();
        } else if (step == 2) {
            drawGeneralTaskPointer();
        } else if (step == 3) {
            drawGeneralTaskDialog();
        } else if (step == 4) {
            drawGeneralBuildingPointer();
        } else if (step == 5) {
            drawGeneralRecruitList();
        } else if (step == 6) {
            drawGeneralRecruitButton();
        } else if (step == 7) {
            drawGeneralChosen();
        } else if (step == 8) {
            drawGeneralHired();
        } else if (step == 9) {
            drawGeneralTaskDone();
        } else if (step == 10) {
            drawGeneralTaskClaim();
        } else if (step == 11) {
            drawGeneralReward();
        }
    }

    /**
     * Farm task wizard for farm sub-step 3.
     */
    public static void startFarmTask() {
        farmStep = 3;
        int[][] rewards = {{-4, 5000}, {-3, 10000}, {-5, 200}};
        showWizard(Localizer.getText(2362, "di_\u5efa\u9020\u519c\u573a1", null),
                Localizer.getText(2363, "di_\u5efa\u9020\u519c\u573a2", null),
                Localizer.getText(2364, "di_\u5efa\u9020\u6d41\u7a0b", null), rewards, false);
    }

    public static void updateFarmAdvisorLine() {
        updateTextScroll();
        if (!textScrolling && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
            startFarmBuildPointer();
            BaseInput.clearState();
        }
    }

    public static void drawGeneralIntro() {
        FiefScene.drawScene();
        drawDialog(1, "", false);
    }

    /**
     * Intro screen 8: targets the farm's marker. `farmSlot + 10` is the building index
     * `computeRect` expects, and the marker image sets the size.
     */
    public static void startFarmBuildMarker() {
        introStep = 8;
        hotRect = computeRect((byte) (farmSlot + 10), true);
    }

    public static void updateFarmBuildPointer() {
        if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
            startFarmTask();
        }
    }

    public static void drawGeneralTaskClaim() {
        FiefScene.drawScene();
        AchieveScreen.drawDialog();
        short[] rect = hotRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
    }

    /**
     * Intro screen 9: opens the build state, selects entry 1 of the house chooser, opens the build
     * menu, and targets its create button. The target's size comes from `CommandBuffer.getCode`
     * and `getWidth`.
     */
    public static void startFarmCreatePointer() {
        introStep = 9;
        FiefScene.gotoState(7);
        TagPanels.selectItem("choosehouse", 1);
        BuildPanel2.openBuildMenu();
        hotRect = new short[]{(short) MenuBuffer.getItemX("buildHouse", "buildHouse_create"),
                (short) MenuBuffer.getItemY("buildHouse", "buildHouse_create"), (short) CommandBuffer.getCode("buildHouse_create"),
                (short) CommandBuffer.getWidth("buildHouse_create")};
    }

    /**
     * Farm sub-step 3: tapping the task moves to the farm marker.
     */
    public static void updateFarmTask() {
        if (TipPanel.isPressedIn(hotRect[0], hotRect[1], hotRect[2], hotRect[3])) {
            startFarmBuildMarker();
        }
    }

    public static void drawGeneralReward() {
        FiefScene.drawScene();
        TipPanel.drawTip();
        short[] rect = focusRect;
        drawHighlight(rect[0], rect[1], rect[2], rect[3], 3);
    }

    /**
     * Enters phase 2. It fixes the speaker names, enters the city if needed, resets the barracks
     * slot to its unbuilt state -2, and shows the first barracks line.
     */
    public static void startBarracks() {
        guideStep = 2;
        roleName = PlayerData.getRoleName();
        advisorName = Localizer.getText(2021, "di_\u540d\u5b57\u5c0f\u5a75", null);
        long cityId = FiefScene.getCurrentCityId();
        if (GameFlow.getScene() != 9) {
            FiefScene.enterCity(cityId);
        }
        setGuideStage2(barracksSlot, -2);
        setBarracksStep(1);
    }

    /**
     * Intro screen 7 waits for any choice in the tip dialog, then moves to the farm marker and
     * hides the hint.
     */
    public static void updateFarmTipPanel() {
        if (TipDialog.getChoice() >= 0) {
            startFarmBuildMarker();
            TipDialog.setHintVisible(false);
        }
    }

    /**
     * Stores guide progress `step` for this role. Tip UI is hidden and the task dialog reset; byte
     * `step` is written to record 1 and reported to the server. The level override is then set for
     * `step`, or restored to the real values once `step` reaches 6.
     */
    public static void setSavedProgress(int step) {
        TipDialog.setHintVisible(false);
        TipDialog.setShowing(false);
        TipPanel.setActive(false);
        TipPanel.setLocked(false);
        saveEmptyGuideRecord();
        String key = getGuideRecordKey();
        byte[] record = {(byte) step};
        BaseIO.openRms(key);
        BaseIO.setRecord(key, 1, record);
        BaseIO.closeRms(key);
        SyncProtocol.requestSetNewhandGuideInfo(step);
        if (step >= 6) {
            setSavedProgressAll(-1);
        } else {
            setSavedProgressAll(step);
        }
    }

    /**
     * Sets `battleStep` and prepares that battle screen. Stages 3 and 23 forward to 5 and 25, 12
     * and 16 prepare nothing, and 13, 20, 21 and 24 are never set here.
     */
    public static void setGuideStage(int stage) {
        battleStep = stage;
        if (stage == 1) {
            showTextPanel(Localizer.getText(2383, "di_\u65b0\u624b\u5f81\u6218", null), 1);
        } else if (stage == 2) {
            showTextPanel(Localizer.getText(2384, "di_\u5982\u6b64\u751a\u597d", null), 0);
        } else if (stage == 3) {
            showDialog(false, Localizer.getText(2236, "di_\u8ba8\u4f10\u9ec4\u5dfe\u8d3c", null));
            setGuideStage(5);
        } else if (stage == 4) {
            int[][] rewards = {{-4, 6000}, {-3, 6000}, {-5, 500}};
            showWizard(Localizer.getText(2236, "di_\u8ba8\u4f10\u9ec4\u5dfe\u8d3c", null),
                    Localizer.getText(2385, "di_\u6d88\u706d\u9ec4\u5dfe\u8d3c", null),
                    Localizer.getText(2386, "di_\u51fa\u5f81\u6d41\u7a0b", null), rewards, false);
        } else if (stage == 5) {
            int[] rect;
            if (smallScreen) {
                rect = MenuScreen.getFiefRect(0);
            } else {
                rect = CityScreen.getMenuRect(0);
            }
            hotRect = new short[]{(short) rect[0], (short) rect[1], (short) rect[2], (short) rect[3]};
        } else if (stage == 6) {
            // Picks the expedition's city: the panel's target, or the current city while in scene
            // code 9; if that is -1, the first fief is used and made current. Scene 15 is then
            // opened with the previous scene remembered.
            long cityId = ExpeditionPanel.getTargetCityId();
            if (GameFlow.getScene() == 9) {
                cityId = FiefScene.getCurrentCityId();
            }
            if (cityId == -1L) {
                cityId = StateStore.fiefIdAt(0);
                BuildPanel2.setCurrentCity(cityId);
            }
            GameFlow.setPreviousScene(GameFlow.getScene());
            GameFlow.setScene(15);
            ExpeditionPanel.setTargetCity(cityId);
            short[][] armyRects = ExpeditionPanel.getArmyRects();
            hotRect = new short[]{armyRects[0][0], armyRects[0][1], armyRects[0][2], armyRects[0][3]};
        } else if (stage == 7) {
            ExpeditionGuide.bounds = new short[4];
            ExpeditionGuide.initExpedition();
            hotRect = ExpeditionGuide.bounds;
        } else if (stage == 8) {
            ExpeditionGuide.initGeneralLabel();
            hotRect = ExpeditionGuide.bounds;
        } else if (stage == 9) {
            ExpeditionGuide.initExpedInfo();
            hotRect = ExpeditionGuide.bounds;
        } else if (stage == 3001) {
            ExpeditionPanel.setTab(0);
            showTextById("NewExpedionCmd", 0, true);
        } else if (stage == 10) {
            ExpeditionGuide.loadNewExpeditionBounds();
            hotRect = ExpeditionGuide.bounds;
        } else if (stage == 11) {
            // `hotRect` still refers to `ExpeditionGuide.bounds` from stage 10, so setting the
            // width here changes that array.
            ExpeditionGuide.stage = 0;
            ExpeditionGuide.enterBattle();
            hotRect[2] = (short) TipDialog.getDigitWidth(41);
        } else if (stage != 12) {
            if (stage == 14) {
                // Here `timerDeadline2` is a 2000 ms duration and both start stamps are now; stage
                // 15 reuses the same field as the dialog-open flag.
                timerDeadline2 = 2000L;
                battleStartTime = timerDeadline = GameFlow.currentTimeMs();
            } else if (stage == 15) {
                FiefScene.resetView();
                timerDeadline2 = -1L;
                timerDeadline = GameFlow.currentTimeMs();
                showTextPanel(Localizer.getText(2387, "di_\u915d\u917f\u653b\u51fb", null), 1);
                BattleScene.startAttack(2, 0);
            } else if (stage == 2001) {
                timerDeadline2 = -1L;
                timerDeadline = GameFlow.currentTimeMs();
                showTextPanel(Localizer.getText(2388, "di_\u6b65\u9a91\u5360\u524d", null), 1);
            } else if (stage == 2002) {
                timerDeadline2 = -1L;
                timerDeadline = GameFlow.currentTimeMs();
                showTextPanel(Localizer.getText(2389, "di_\u89e3\u524d\u653b\u540e", null), 1);
            } else if (stage == 2003) {
                timerDeadline2 = -1L;
                timerDeadline = GameFlow.currentTimeMs();
                showTextPanel(Localizer.getText(2390, "di_\u5175\u4e0b\u653b\u4e0b", null), 1);
            } else if (stage != 16) {
                // Stages 17 and 18 rebuild the guide sprites because the battle scene ran in
                // between.
                if (stage == 17) {
                    initSprites();
                    hotRect = TipDialog.getButtonRect(0);
                } else if (stage == 1001) {
                    BattleScene.endBattle();
                } else if (stage == 18) {
                    initSprites();
                    showTextPanel(Localizer.getText(2391, "di_\u4e3b\u516c\u519b\u4e8b\u5947\u624d", null), 1);
                } else if (stage == 19) {
                    showTextPanel(Localizer.getText(2392, "di_\u65b0\u624b\u5e2e\u5fd9", null), 0);
                } else if (stage == 22) {
                    // Returns to the city scene and turns off the expedition guide before showing
                    // the completed battle task.
                    GameFlow.setScene(9);
                    ExpeditionGuide.stage = -1;
                    showDialog(true, Localizer.getText(2236, "di_\u8ba8\u4f10\u9ec4\u5dfe\u8d3c", null));
                } else if (stage == 23) {
                    setGuideStage(25);
                } else if (stage == 25) {
                    TipPanel.showTipOfType(Localizer.getText(2393, "di_\u8ba8\u4f10\u9ec4\u5dfe\u8d3c\u5956\u52b1", null), 1);
                    hotRect = TipPanel.buildSlotRect(0);
                } else if (stage == 26) {
                    showTextPanel(Localizer.getText(2394, "di_\u5176\u4ed6\u7591\u95ee", null), 1);
                }
            }
        }
    }

    /**
     * True when the build time left in the slot found for `slot` is 0 or less, so a finished or
     * overrun timer counts as done.
     */
    public static boolean isBuildDone(int slot) {
        int cityIndex = BuildPanel2.getBuildProgress();
        return StateStore.timeLeftAt(cityIndex, StateStore.searchIndex(cityIndex, slot)) <= 0;
    }

    /**
     * The stored minimum is one more than `step`; for example, 3 makes `needsGuide` start at phase
     * 4 or later.
     */
    public static void setMinStep(int step) {
        minStep = (byte) (step + 1);
    }

    /**
     * Lays out the text box between the two portraits above the bottom frame: two lines high,
     * starting 5 px below the frame top and 5 px right of the left portrait. It reaches the right
     * portrait's x minus 5, plus one font height.
     */
    public static void layoutText(int portraitIndex) {
        int fontHeight = BasePaint.getFontHeight();
        textHeight = (fontHeight + 3) * 2;
        textY = (panelY = DialogUi.screenHeight - BaseRes.getResHeight(getFingerSpriteId(), 0)) + 5;
        textX = getPortraitX(0) + BaseRes.getResWidth(portraitId, 0) + 5;
        textWidth = getPortraitX(1) - 5 - textX + fontHeight;
    }

    /**
     * Selects entry `index` of list `listName` and targets it: x from the list state, y offset by
     * the entry, and the entry's height. The width is the list's, plus 20 when
     * `ListManager.drawList` returns false.
     */
    public static void focusListItem(String listName, int index) {
        short[] area = ListManager.getState(listName);
        short x = area[0];
        int y = area[1] + ListManager.getItemOffset(listName, index);
        int width = area[2] + (ListManager.drawList(listName, area[0] + area[2], area[1], area[3]) ? 0 : 20);
        int height = ListManager.getItemSize(listName, index);
        ListManager.selectItem(listName, index);
        hotRect = new short[]{x, (short) y, (short) width, (short) height};
    }

    /**
     * Sets `barracksStep` and prepares that barracks screen. Steps 1001 and 8 forward to 4 and 10,
     * so the stored step moves past them within the call.
     */
    public static void setBarracksStep(int step) {
        barracksStep = step;
        if (step == 1) {
            showTextPanel(Localizer.getText(2365, "di_\u4e3b\u516c\u5f81\u5175", null), 1);
        } else if (step == 2) {
            showTextPanel(Localizer.getText(2366, "di_\u5982\u4f55\u5f81\u5175", null), 0);
        } else if (step == 3) {
            showTextPanel(Localizer.getText(2367, "di_\u5175\u8425\u8bf4\u660e", null), 1);
        } else if (step == 1001) {
            showDialog(false, Localizer.getText(2368, "di_\u5efa\u9020\u9a91\u5175\u8425", null));
            setBarracksStep(4);
        } else if (step == 1002) {
            int[][] rewards = {{-4, 2000}, {-3, 2000}, {-5, 200}, {27, 1}};
            showWizard(Localizer.getText(2369, "di_\u9a91\u5175\u8425\u4f5c\u7528", null),
                    Localizer.getText(2370, "di_\u5efa\u7b51\u9a91\u5175\u8425", null),
                    Localizer.getText(2371, "di_\u5efa\u7b51\u9a91\u6d41\u7a0b", null), rewards, false);
        } else if (step == 4) {
            hotRect = computeRect((byte) (barracksSlot + 10), true);
        } else if (step == 5) {
            FiefScene.gotoState(7);
            TagPanels.selectItem("choosehouse", 6);
            BuildPanel2.openBuildMenu();
            showTextPair("buildHouse", "buildHouse_create", false);
        } else if (step == 6) {
            FiefScene.selectedIndex = 0;
            // Records a barracks build in the slot found by id -2: type 8, 8000 in the time-left
            // field, id 100000, at `barracksSlot`. Step 6 in `updateBarracks` waits for it to run
            // out.
            writeGuideRecord(-2, 8, 8000, 0, 100000L, barracksSlot);
        } else if (step == 7) {
            showDialog(true, Localizer.getText(2368, "di_\u5efa\u9020\u9a91\u5175\u8425", null));
        } else if (step == 8) {
            setBarracksStep(10);
        } else if (step == 10) {
            // Saves progress as 2 before showing the barracks reward tip.
            setSavedProgress(2);
            TipPanel.showTipOfType(Localizer.getText(2372, "di_\u5efa\u7b51\u9a91\u5175\u8425\u5956\u52b1", null), 1);
            hotRect = TipPanel.buildSlotRect(0);
        }
    }

    /**
     * Selects building index `slot`, centres the view on it, and returns its on-screen rect. The
     * rect is either the building's own size or the marker image's size raised 3 px. For example,
     * a 40x30 marker centred at (200, 150) gives {180, 132, 40, 30}.
     */
    public static short[] computeRect(byte slot, boolean markerSize) {
        FiefScene.setSelected(slot);
        short[] buildingRect = FiefScene.getBuildingRect(slot);
        FiefScene.centerView(buildingRect[0], buildingRect[1]);
        short[] center = FiefScene.toScreen(buildingRect);
        if (!markerSize) {
            return new short[]{(short) (center[0] - buildingRect[2] / 2), (short) (center[1] - buildingRect[3] / 2),
                    buildingRect[2], buildingRect[3]};
        }
        int resWidth = BaseRes.getResWidth(7902, 0);
        int resHeight = BaseRes.getResHeight(7902, 0);
        return new short[]{(short) (center[0] - resWidth / 2), (short) (center[1] - resHeight / 2 - 3), (short) resWidth,
                (short) resHeight};
    }

    /**
     * Left portrait is at x 3; the right one ends 25 px short of the screen edge, using the
     * advisor image's width for the platform form.
     */
    public static int getPortraitX(int index) {
        if (index == 0) {
            return 3;
        }
        int portraitImage = BaseExt.getCurPatForm() == 3 ? 7886 : 7945;
        return DialogUi.screenWidth - (BaseRes.getResWidth(portraitImage, 0) + 25);
    }

    // 引导期间临时改写玩家等级与经验，结束后恢复
    public static void setSavedProgressAll(int stage) {
        // Stage s stands for s phases done; their experience gains are summed, and the level is
        // the first index whose threshold exceeds that sum. For example, stage 2 gives 200 + 200 =
        // 400, the first threshold above it is 556 at index 2, so the level is 2 with the range
        // 262 to 556; stage 0 gives level 1 with range 0 to 262.
        levelStage = stage;
        int level = 0;
        if (stage != -1) {
            if (!levelOverridden) {
                savedLevel = PlayerData.getStateCode();
                savedExp = PlayerData.getLastEventTime();
                savedLevelExpMin = PlayerData.getPreviousValue();
                savedLevelExpMax = PlayerData.getCurrentValue();
                levelOverridden = true;
            }
            long[] thresholds = {0L, 262L, 556L, 883L, 1244L, 1638L, 2067L, 2530L};
            long[] gains = {200L, 200L, 300L, 400L, 400L, 500L};
            long exp = 0L;
            for (int i = 0; i < stage; i++) {
                exp += gains[i];
            }
            for (int i = 0; i < 8; i++) {
                long threshold = thresholds[i];
                if (exp < threshold) {
                    exp -= threshold - thresholds[i];
                    level = i;
                    break;
                }
            }
            PlayerData.setStateCode(level);
            PlayerData.setLastEventTime(exp);
            PlayerData.setPreviousValue(thresholds[level - 1]);
            PlayerData.setCurrentValue(thresholds[level]);
            return;
        }
        if (levelOverridden) {
            PlayerData.setStateCode(savedLevel);
            PlayerData.setLastEventTime(savedExp);
            PlayerData.setPreviousValue(savedLevelExpMin);
            PlayerData.setCurrentValue(savedLevelExpMax);
            levelOverridden = false;
        }
    }

    /**
     * Resets a building slot to `state` for the guide. When the lookup yields index 12, the slot
     * is searched again by the state code. The reset only happens when `backupSlot` reports true.
     */
    public static void setGuideStage2(int slot, int state) {
        int cityIndex = StateStore.indexOfRegisteredSession(FiefScene.getCurrentCityId());
        int slotIndex = StateStore.searchIndex(cityIndex, slot);
        if (slotIndex == 12) {
            int otherIndex = StateStore.searchIndex(cityIndex, state);
            if (slotIndex != otherIndex) {
                slotIndex = otherIndex;
            }
        }
        // Also moves `hotRect` to the slot's marker, which `restoreGuideSlots` and `startBarracks`
        // leave in place.
        hotRect = computeRect((byte) (slot + 10), true);
        if (StateStore.backupSlot(cityIndex, slotIndex)) {
            StateStore.clearSlot(cityIndex, slotIndex, (byte) state);
        }
    }

    /**
     * Writes one building slot's fields: `codeAlt` becomes the state, `value` the time left,
     * `codeB` the level, `code` the position, and `id` the building id, stamped with the current
     * time. The slot is looked up by `slot` in the city returned by
     * `BuildPanel2.getBuildProgress`.
     */
    public static void writeGuideRecord(int slot, int codeAlt, int value, int codeB, long id, int code) {
        int cityIndex = BuildPanel2.getBuildProgress();
        int slotIndex = StateStore.searchIndex(cityIndex, slot);
        long now = GameFlow.currentTimeMs();
        StateStore.setState(cityIndex, slotIndex, (byte) codeAlt);
        StateStore.setTimeLeft(cityIndex, slotIndex, value);
        StateStore.setLevel(cityIndex, slotIndex, (byte) codeB);
        StateStore.setTimestamp(cityIndex, slotIndex, now);
        StateStore.setPosition(cityIndex, slotIndex, (byte) code);
        StateStore.setBuildingId(cityIndex, slotIndex, id);
    }

    /**
     * Shows a one-task dialog by feeding `AchieveScreen` a stream. The stream holds two flag bytes
     * (1, 0 when `showFirst`, else 0, 1), an id of -1, the task name, true, three pairs of zero
     * bytes and a zero short. It then shows the chat or city menu and points `hotRect` at it with
     * `layoutPanels`.
     */
    public static void showDialog(boolean showFirst, String tip) {
        int first;
        int second;
        if (showFirst) {
            first = 1;
            second = 0;
        } else {
            first = 0;
            second = 1;
        }
        BaseIO.openDos("NEW_HAND_GUIDE_DOS_NAME");
        BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) first);
        BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) second);
        BaseIO.writeLong("NEW_HAND_GUIDE_DOS_NAME", -1L);
        BaseIO.writeUTF("NEW_HAND_GUIDE_DOS_NAME", tip);
        BaseIO.writeBoolean("NEW_HAND_GUIDE_DOS_NAME", true);
        for (int i = 1; i < 4; i++) {
            BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) 0);
            BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) 0);
        }
        BaseIO.writeShort("NEW_HAND_GUIDE_DOS_NAME", (short) 0);
        byte[] data = BaseIO.dos2DataArray("NEW_HAND_GUIDE_DOS_NAME");
        BaseIO.closeDos("NEW_HAND_GUIDE_DOS_NAME");
        BaseIO.openDis(data, "NEW_HAND_GUIDE_DIS_NAME");
        AchieveScreen.setShowing(false);
        AchieveScreen.loadDialog("NEW_HAND_GUIDE_DIS_NAME");
        AchieveScreen.setShowing(true);
        BaseIO.closeDis("NEW_HAND_GUIDE_DIS_NAME");
        if (smallScreen) {
            MenuScreen.setChatVisible(true);
        } else {
            CityScreen.setMenuVisible(true);
        }
        layoutPanels();
    }

    /**
     * Feeds `AchieveScreen` a task-detail stream: title, name, flow text and the reward list. Each
     * reward is written as a short id and then a value: a short when the id is -1000 or below, an
     * int for other negative ids, and a short for ids 0 and up. For example, {-4, 4000} becomes
     * short -4, int 4000, and {27, 1} becomes two shorts. `hotRect` becomes the claim or task
     * button of entry 0.
     */
    public static void showWizard(String title, String name, String flow, int[][] rewards, boolean claimRect) {
        byte count = (byte) rewards.length;
        BaseIO.openDos("NEW_HAND_GUIDE_DOS_NAME");
        BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) 0);
        BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) 0);
        BaseIO.writeLong("NEW_HAND_GUIDE_DOS_NAME", -1L);
        BaseIO.writeUTF("NEW_HAND_GUIDE_DOS_NAME", title);
        BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", (byte) 1);
        BaseIO.writeUTF("NEW_HAND_GUIDE_DOS_NAME", name);
        BaseIO.writeUTF("NEW_HAND_GUIDE_DOS_NAME", flow);
        BaseIO.writeByte("NEW_HAND_GUIDE_DOS_NAME", count);
        for (int i = 0; i < count; i++) {
            BaseIO.writeShort("NEW_HAND_GUIDE_DOS_NAME", (short) rewards[i][0]);
            if (rewards[i][0] <= -1000) {
                BaseIO.writeShort("NEW_HAND_GUIDE_DOS_NAME", (short) rewards[i][1]);
            } else if (rewards[i][0] < 0) {
                BaseIO.writeInt("NEW_HAND_GUIDE_DOS_NAME", rewards[i][1]);
            } else {
                BaseIO.writeShort("NEW_HAND_GUIDE_DOS_NAME", (short) rewards[i][1]);
            }
        }
        byte[] data = BaseIO.dos2DataArray("NEW_HAND_GUIDE_DOS_NAME");
        BaseIO.closeDos("NEW_HAND_GUIDE_DOS_NAME");
        BaseIO.openDis(data, "NEW_HAND_GUIDE_DIS_NAME");
        AchieveScreen.setActionType((byte) 0);
        AchieveScreen.readTaskResult("NEW_HAND_GUIDE_DIS_NAME");
        BaseIO.closeDis("NEW_HAND_GUIDE_DIS_NAME");
        if (claimRect) {
            hotRect = AchieveScreen.getClaimRect((byte) 0, 0, -1L);
        } else {
            hotRect = AchieveScreen.getTaskRect((byte) 0, 0, -1L);
        }
    }

    /**
     * Targets entry `index` of a group. With `mode` true the position comes from the command group
     * and the size from the command table; otherwise the position comes from the menu buffer and
     * the size from `CommandBuffer`.
     */
    public static void showTextById(String groupName, int index, boolean mode) {
        if (mode) {
            String commandName = CommandGroupTable.getCommandName(groupName, index);
            hotRect = new short[]{(short) CommandGroupTable.getCommandFirst(groupName, commandName),
                    (short) CommandGroupTable.getCommandSecond(groupName, commandName),
                    (short) CommandTable.getFirstValue(commandName), (short) CommandTable.getSecondValue(commandName)};
        } else {
            String itemName = MenuBuffer.getItem(groupName, index);
            hotRect = new short[]{(short) MenuBuffer.getItemX(groupName, itemName), (short) MenuBuffer.getItemY(groupName, itemName),
                    (short) CommandBuffer.getCode(itemName), (short) CommandBuffer.getWidth(itemName)};
        }
    }

    /**
     * Same as `showTextById`, with the item given by name instead of index.
     */
    public static void showTextPair(String type, String name, boolean mode) {
        if (mode) {
            hotRect = new short[]{(short) CommandGroupTable.getCommandFirst(type, name), (short) CommandGroupTable.getCommandSecond(type, name),
                    (short) CommandTable.getFirstValue(name), (short) CommandTable.getSecondValue(name)};
        } else {
            hotRect = new short[]{(short) MenuBuffer.getItemX(type, name), (short) MenuBuffer.getItemY(type, name),
                    (short) CommandBuffer.getCode(name), (short) CommandBuffer.getWidth(name)};
        }
    }

    /**
     * Starts revealing `tip` in the dialog box. It lays out the box at the large font and splits
     * the text into pages at that size, then resets the reveal to page 0, character 0. `splitText`
     * returns null when the box is narrower than one glyph or shorter than one line.
     */
    public static void showTextPanel(String tip, int portraitIndex) {
        BasePaint.setFont(-1, DialogUi.largeFontSize);
        layoutText(portraitIndex);
        textLines = splitText(tip, textWidth, textHeight);
        BasePaint.resetDefaultFont();
        textLineIndex = 0;
        textScrolling = true;
        inputTimer = -1L;
        charTick = 0;
        scrollChar = 0;
    }

    // 按可用高度把文本二分切成多页
    public static String[] splitText(String s, int width, int height) {
        if (width >= BasePaint.getStringWidth(Localizer.getText(1589, "di_\u56fd", null)) && height >= BasePaint.getFontHeight()) {
            int fullHeight = TipDialog.measureWrappedHeight(s, width);
            int page = 0;
            if (fullHeight <= height) {
                return new String[]{s};
            }
            // Each page gets whole lines: `pageHeight` rounds `height` down to a multiple of font
            // height + 2. For example, height 50 with 20 px font gives 44, two lines.
            int lineHeight = BasePaint.getFontHeight() + 2;
            int pageHeight = height / lineHeight * lineHeight;
            int[] breaks = new int[20];
            int length = s.length();
            breaks[0] = 0;
            int start = 0;
            int breakCount = 1;
            // Binary search for the furthest end index whose substring from `start` still fits
            // `pageHeight`. `low - 1` is that end and becomes the next page start. The `breaks`
            // array holds 20 entries, allowing at most 19 pages.
            while (start < length) {
                int high = length;
                int low = start;
                while (low <= high) {
                    int mid = (low + high) / 2;
                    if (TipDialog.measureWrappedHeight(s.substring(start, mid), width) > pageHeight) {
                        high = mid - 1;
                        continue;
                    }
                    low = mid + 1;
                }
                start = low - 1;
                breaks[breakCount] = start;
                breakCount++;
            }
            int pageCount = breakCount - 1;
            String[] pages = new String[pageCount];
            int next;
            for (; page < pageCount; page = next) {
                int from = breaks[page];
                next = page + 1;
                pages[page] = s.substring(from, breaks[next]);
            }
            return pages;
        }
        return null;
    }

    /**
     * Draws the dialog bar at `panelY`. The fill image is tiled between two mirrored frame edges,
     * with the count rounded up (a 300 px gap with 64 px tiles takes 5) and clipped to the gap.
     * The revealed part of the current page is then drawn. For `portraitIndex` 0 or 1 it also
     * draws that side's portrait with a button and icon, and the mouse hint appears on every
     * screen except the first intro screen.
     */
    public static void drawDialog(int portraitIndex, String info, boolean shade) {
        if (shade) {
            BasePaint.fillAlphaRect(0, 50, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight);
        }
        short frameId = getFingerSpriteId();
        short fillId = getFingerSpriteAlt();
        int frameWidth = BaseRes.getResWidth(frameId, 0);
        int frameHeight = BaseRes.getResHeight(frameId, 0);
        int fillAreaWidth = DialogUi.screenWidth - frameWidth * 2;
        int[] clip = BasePaint.getClip();
        int y = panelY;
        BasePaint.setClip(BaseRes.getResWidth(frameId, 0), y, fillAreaWidth, frameHeight);
        int fillWidth = BaseRes.getResWidth(fillId, 0);
        int fillCount = fillAreaWidth / fillWidth + (fillAreaWidth % fillWidth > 0 ? 1 : 0);
        for (int i = 0; i < fillCount; i++) {
            BaseRes.drawPng(fillId, i * fillWidth + frameWidth, y, 0);
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        BaseRes.drawPng(frameId, 0, y, 0);
        BaseRes.drawPng(frameId, DialogUi.screenWidth - frameWidth, y, 2);
        String[] lines = textLines;
        int lineIndex = textLineIndex;
        // A negative index means the page is finished and waiting, so it is decoded back with
        // -index - 100; `scrollChar` then equals the page length.
        String visibleText = lines[lineIndex < 0 ? -lineIndex - 100 : lineIndex].substring(0, scrollChar);
        BasePaint.setFont(-1, DialogUi.largeFontSize);
        int x = textX;
        int top = textY;
        TipDialog.drawOutlinedText(visibleText, x, top, x, top, textWidth, textHeight, 16768179, 0);
        BasePaint.resetDefaultFont();
        if (portraitIndex >= 0) {
            int buttonId = 7928;
            int nextPortraitId = 7945;
            int arrowId = 7929;
            int closeId = 7930;
            if (BaseExt.getCurPatForm() == 3) {
                buttonId = 7889;
                nextPortraitId = 7886;
                arrowId = 7890;
                closeId = 7891;
            }
            short[] portraits = {portraitId, (short) nextPortraitId};
            short[] icons = {(short) closeId, (short) arrowId};
            int portraitHeight = BaseRes.getResHeight(portraits[portraitIndex], 0);
            int portraitX = getPortraitX(portraitIndex);
            BaseRes.drawPng(portraits[portraitIndex], portraitX, DialogUi.screenHeight - portraitHeight, 0);
            int buttonX = portraitX + (BaseRes.getResWidth(portraits[portraitIndex], 0) - BaseRes.getResWidth(buttonId, 0));
            int buttonY = DialogUi.screenHeight - portraitHeight + (portraitHeight - BaseRes.getResHeight(buttonId, 0)) / 2;
            BaseRes.drawPng(buttonId, buttonX, buttonY, 0);
            BaseRes.drawPng(icons[portraitIndex], buttonX + (BaseRes.getResWidth(buttonId, 0) - BaseRes.getResWidth(icons[portraitIndex], 0)) / 2,
                    buttonY + (BaseRes.getResHeight(buttonId, 0) - BaseRes.getResHeight(icons[portraitIndex], 0)) / 2, 0);
        }
        if (guideStep != 1 || introStep != 1) {
            BaseRes.moveSprite("guideMouseName", getMouseX(), getMouseY());
            BaseRes.runSprite("guideMouseName");
            BaseRes.drawSprite("guideMouseName", 0);
        }
    }

    /**
     * Draws the highlight with the shade always on.
     */
    public static void drawHighlight(int x, int y, int width, int height, int fingerType) {
        drawHighlight(x, y, width, height, fingerType, true);
    }

    /**
     * Shades the screen with four translucent strips around the target, leaving it clear. Finger
     * type 1 points at the middle of the top edge, type 3 at the middle of the left edge, and any
     * other value draws no finger.
     */
    public static void drawHighlight(int x, int y, int width, int height, int fingerType, boolean applyShade) {
        if (applyShade) {
            BasePaint.fillAlphaRect(0, 50, 0, 0, DialogUi.screenWidth, y);
            BasePaint.fillAlphaRect(0, 50, 0, y, x, height);
            int right = x + width;
            BasePaint.fillAlphaRect(0, 50, right, y, DialogUi.screenWidth - right, height);
            int bottom = y + height;
            BasePaint.fillAlphaRect(0, 50, 0, bottom, DialogUi.screenWidth, DialogUi.screenHeight - bottom);
        }
        if (fingerType == 1) {
            BaseRes.moveSprite("guideFingerName1", width / 2 + x, y);
            BaseRes.runSprite("guideFingerName1");
            BaseRes.drawSprite("guideFingerName1", 0);
        } else if (fingerType == 3) {
            BaseRes.moveSprite("guideFingerName2", x, height / 2 + y);
            BaseRes.runSprite("guideFingerName2");
            BaseRes.drawSprite("guideFingerName2", 0);
        }
    }

    /**
     * Draws nothing extra: during intro screen 10 only the fief scene drawn by `drawIntro` shows
     * while the fake farm build runs out.
     */
    public static void drawFarmSpeedup() {}
}
