/*
 * Checks GameFlow's scene bookkeeping on a freshly booted game: entering a module and going back,
 * the previous scene and last map scene, deferred scene changes and frame waits, the server time
 * offset, and the error codes of the ID card check.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameFlowTest {

    @Before
    public void startOnSplash() {
        new main.PlayLauncher().boot(); // the game as it starts: GameMain.init runs start()
        // Each test restarts the flow after booting, so scene state set by another test does not
        // carry over.
        GameFlow.start();
    }

    @Test
    public void menuEntryOpensModuleAndBackReturnsToIt() {
        GameFlow.setCurrentScene(9);
        // what FirstMenuScreen does for each entry
        GameFlow.setPreviousModule(GameFlow.getCurrentModule());
        GameFlow.setModule(77);
        // Entering a module makes it the current scene, and back returns to the module remembered
        // just before, scene 9.
        assertEquals(77, GameFlow.getScene());
        GameFlow.back();
        assertEquals(9, GameFlow.getScene());
    }

    @Test
    public void sceneChangeKeepsThePreviousSceneTheCallerSet() {
        GameFlow.setCurrentScene(71);
        GameFlow.setPrevScene(6);
        GameFlow.setCurrentScene(58);
        // Changing scene afterwards must not overwrite a previous scene that the caller set by
        // hand.
        assertEquals(6, GameFlow.getPrevScene());
        GameFlow.resumeScene();
        assertEquals(6, GameFlow.getScene());
        // resumeScene goes to the previous scene, and because that is a map scene, lastMapScene
        // follows it to 6.
        assertEquals(6, GameFlow.lastMapScene);
        GameFlow.setCurrentScene(14);
        assertEquals("a battle is no map scene", 6, GameFlow.lastMapScene);
    }

    @Test
    public void deferredSceneAndWaitFramesTakeEffectOnTheNextFrames() {
        GameFlow.setCurrentScene(85);
        GameFlow.setSceneDeferred(14, false);
        assertEquals(85, GameFlow.getScene());
        GameFlow.waitFrames(2);
        GameFlow.run();
        // Neither the deferred change nor the wait takes effect until run: the first run switches
        // to 14 and uses one wait frame, and two more runs leave it at 0, not below.
        assertEquals(14, GameFlow.getScene());
        assertEquals(1, GameFlow.waitFrames);
        GameFlow.run();
        GameFlow.run();
        assertEquals(0, GameFlow.waitFrames);
    }

    @Test
    public void serverTimeFollowsTheLastSync() {
        GameFlow.setServerTime(GameFlow.currentTimeMs() + 3_600_000L);
        long ahead = GameFlow.getServerTime() - GameFlow.currentTimeMs();
        // The offset read back may have shrunk by up to a second while the test ran, hence the
        // range.
        assertTrue(ahead > 3_599_000L && ahead <= 3_600_000L);
    }

    @Test
    public void idCardCheckGivesAnErrorCodeOnlyForBadNumbers() {
        // Valid 18-character (ending in X) and 15-digit numbers give -1, and a wrong length gives
        // 0.
        assertEquals(-1, GameFlow.validateIdCard("11010519491231002X"));
        assertEquals(-1, GameFlow.validateIdCard("110105491231002"));
        assertEquals(0, GameFlow.validateIdCard("1101051949"));
        // The date 0231 gives 1 even though the last character also differs, so the date is
        // checked before the check digit.
        assertEquals(1, GameFlow.validateIdCard("110105194902310021"));
        // Changing only the first two digits of the valid number gives 3, and changing only its
        // last character gives 4.
        assertEquals(3, GameFlow.validateIdCard("99010519491231002X"));
        assertEquals(4, GameFlow.validateIdCard("110105194912310021"));
    }
}
