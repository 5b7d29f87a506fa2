/*
 * Drives the escort scene through BattlePlay to a paid list refresh that the player cannot afford.
 * It checks that a tip dialog shows the localized shortage text with the cost of 50 filled in. It
 * also checks that no 25204 message goes out, either while the tip shows or after the center key
 * dismisses it, and that the tip closes within ten ticks.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import app.GameFlow;
import app.data.GameSettings;
import app.data.Localizer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A paid escort refresh with too little gold: the game's own message shows, nothing is sent, and it is answered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EscortRefuseTest {

	@Test(timeout = 120000)
	public void aRefreshWithTooLittleGoldIsRefused() throws Exception {
		BattlePlay play = BattlePlay.start();
		DialogUi.computeDialogLayout(); // as the login's partition screen lays it out (LoginScreen.buildLoginLayout)
		GameFlow.setCurrentScene(9);
		FiefScene.gotoState(39);
		// Ticks until escortMenuState leaves 0, at most 40 ticks; the loop has no assertion of its
		// own, so the test goes on even if the menu never starts.
		for (int i = 0; i < 40 && EscortScene.escortMenuState == 0; i++) {
			play.tick();
		}
		// the free refresh is used up, a paid one costs 50 gold, the player holds 10
		EscortScene.freeRefreshTime = GameFlow.currentTimeMs() + 3600000L;
		EscortScene.refreshGoldCost = 50;
		GameSettings.serverTime = 10;
		// the own list is up (its button on the escort list), where the refresh button is
		EscortScene.layoutMyEscortPanels();
		EscortScene.escortState = 5;
		EscortScene.escortPhase = 2;
		// The tip is checked after a single tick, so it must be raised by this call or by the
		// first tick after it.
		EscortScene.beginRefreshEscorts(1);
		play.tick();
		assertTrue(TipDialog.showing);
		assertEquals(Localizer.getText(2840, "re_\u5237\u65b0\u9556\u8f66\u5217\u8868\u9ec4\u91d1\u4e0d\u8db3\u63d0\u793a",
				new String[][] { { "\u9ec4\u91d1\u6570\u76ee", "50" } }), TipDialog.getMessage());
		play.frames(2);
		play.shot("escort-gold-refused");
		// The screenshot frames pass first, so any 25204 request this refresh might send has had
		// time to be queued before the count is checked.
		assertEquals(0, BattlePlay.sent(25204).size());
		play.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Up to ten ticks for the dialog to close after its answer; the count after it shows that
		// answering does not send the refresh either.
		for (int i = 0; i < 10 && TipDialog.showing; i++) {
			play.tick();
		}
		assertFalse(TipDialog.showing);
		assertEquals(0, BattlePlay.sent(25204).size());
	}
}
