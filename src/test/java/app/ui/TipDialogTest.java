package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import engineBase.graphics.Font;
import engineBase.graphics.GraphicsManager;
import engineBase.graphics.Image;
import main.CanvasNM;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A tip answered by a tap on one of its buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TipDialogTest {

	@Before
	public void setUp() {
		GraphicsManager.setType(GraphicsManager.TYPE_NORMAL);
		Image screen = Image.createImage(240, 320, false);
		BasePaint.setDefualtGraphics(screen.getGraphics());
		BasePaint.setGraphics(screen.getGraphics());
		BasePaint.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 16));
	}

	@Test
	public void tapOnButtonIsReportedOnceAndClosesTheTip() {
		TipDialog.showConfirm("确定要离开吗？", 0);
		short[] no = TipDialog.getButtonRect(1);
		// The finger goes down on the second button, as CanvasNM.onTouchEvent records it.
		CanvasNM.singlePointX = no[0] + no[2] / 2;
		CanvasNM.singlePointY = no[1] + no[3] / 2;

		int answers = 0, answer = -1;
		// Over 20 frames the answer must arrive exactly once, however many polls see it.
		for (int frame = 0; frame < 20; frame++) {
			int r = TipDialog.pollAction();
			// Lifted after the first poll: the press is seen in frame 0 and the release from frame
			// 1 on.
			if (frame == 0) {
				CanvasNM.singlePointX = -1;
				CanvasNM.singlePointY = -1;
			}
			if (r >= 0) {
				answers++;
				answer = r;
			}
			TipDialog.nextFrame();
		}
		assertEquals(1, answers);
		assertEquals(1, answer);
		assertFalse(TipDialog.visible);
	}

	/** ShiftMenu's way: a question shown and set invisible is the screen's own, and it still gets the answer. */
	@Test
	public void tipSetInvisibleStaysAnswerable() {
		TipDialog.showConfirm("确定要离开吗？", 0);
		// Hidden, yet the poll below must still read its buttons.
		TipDialog.setVisible(false);
		assertFalse(TipDialog.isTipVisible());
		short[] yes = TipDialog.getButtonRect(0);
		CanvasNM.singlePointX = yes[0] + yes[2] / 2;
		CanvasNM.singlePointY = yes[1] + yes[3] / 2;
		int answer = -1;
		// Stops at the first answer, after at most 20 frames.
		for (int frame = 0; frame < 20 && answer < 0; frame++) {
			answer = TipDialog.pollAction();
			// Released after every poll, so each press lasts one frame.
			CanvasNM.singlePointX = CanvasNM.singlePointY = -1;
			TipDialog.nextFrame();
		}
		assertEquals(0, answer);
	}

	/** MarketScreen's option buttons: with no tip up, pollInput is the press phase, 0 to hit-test and 2 once to act. */
	@Test
	public void screensOwnButtonPressIsReportedByPollInput() {
		TipDialog.cancelTip();
		// (50, 50) is inside the 20x20 button at (40, 40), which covers 40 to 59 on both axes.
		CanvasNM.singlePointX = CanvasNM.singlePointY = 50;
		int acted = 0;
		for (int frame = 0; frame < 20; frame++) {
			int state = TipDialog.pollInput();
			// State 0 is the hit-test phase: the screen starts the press on its own button.
			if (state == 0 && BaseInput.isPointerAction(1, 40, 40, 20, 20)) {
				TipDialog.beginPress(40, 40, 20, 20);
			} else if (state == 2) {
				// State 2 must come only once over the 20 frames, while the finger stays up.
				acted++;
			}
			CanvasNM.singlePointX = CanvasNM.singlePointY = -1;
			TipDialog.nextFrame();
		}
		assertEquals(1, acted);
	}

	@Test
	public void wrappedTextBreaksAtTheGivenWidth() {
		String text = "联网请求数据中，请稍候片刻再试一次\nOK";
		// Every line must fit in 60 pixels, the newline must leave "OK" on its own last line, and
		// joining the lines must give the text minus the newline.
		String[] lines = TipDialog.wrap(text, 60);
		StringBuilder joined = new StringBuilder();
		for (String line : lines) {
			assertTrue(line, BasePaint.getStringWidth(line) <= 60);
			joined.append(line);
		}
		assertEquals("OK", lines[lines.length - 1]);
		assertEquals(text.replace("\n", ""), joined.toString());
	}

	/**
	 * RechargeScreen's charge form, on the world map's recharge step: its charge button asks to confirm
	 * the amount and account, yes or no (showNotice, mode 0). The form is set up as its list opens it
	 * (the list itself is refused on every platform: loadTypeList's blank platform prefix).
	 */
	@Test
	public void chargeFormsConfirmationAsksYesOrNo() {
		SocialPlay play = SocialPlay.start();
		play.menu(5, 4); // the main menu's recharge entry: the refusal tip on the map's recharge step
		play.frames(3);
		// The refusal tip from the recharge entry is closed before the form is set up.
		TipDialog.cancelTip();
		RechargeScreen.slotActions = new int[] { 1 }; // a card charge, answered by the form itself
		RechargeScreen.selectedIndex = 0;
		// Blank image name and description for the single slot.
		RechargeScreen.slotImageNames = new String[] { "" };
		RechargeScreen.slotDescs = new String[] { "" };
		RechargeScreen.openSlot(0);
		RechargeScreen.screenState = 1;
		// what the player typed into the form's value, account and password fields
		RechargeScreen.valueText = "10";
		// amount matches the typed value, 10 both ways.
		RechargeScreen.amount = 10;
		RechargeScreen.accountText = "acct";
		RechargeScreen.passwordText = "pw";
		play.frames(2);
		app.store.MenuBuffer.setSelected("chargeInfo", 3); // focus on its charge button
		play.key(SocialPlay.keyCode("FIRE"));
		play.frames(2);
		// State 2 with a two-button tip naming the account: the confirmation comes before any
		// charge.
		assertEquals(2, RechargeScreen.screenState);
		assertTrue(TipDialog.message.contains("acct"));
		assertEquals(2, TipDialog.getButtonCount()); // yes and no
	}
}
