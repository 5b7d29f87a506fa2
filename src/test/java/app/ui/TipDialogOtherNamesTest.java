/*
 * Tests drive TipDialog's choice, alert and glass modes through its poll methods, faking touch by
 * writing CanvasNM's pointer fields directly. setUp gives every case a new 240x320 image for
 * BasePaint to draw on, clears the input state and resets the dialog. press and release stand for
 * a finger's down and up. The cases check that an answer is reported once and then -1, that a
 * locked dialog reads no tap, and that the glass closes on any tap.
 */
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

/** The tip as the former UiHelper / UiKit / UiUtil callers drive it. */
@RunWith(RobolectricTestRunner.class)
public class TipDialogOtherNamesTest {

	@Before
	public void setUp() {
		GraphicsManager.setType(GraphicsManager.TYPE_NORMAL);
		Image screen = Image.createImage(240, 320, false);
		BasePaint.setDefualtGraphics(screen.getGraphics());
		BasePaint.setGraphics(screen.getGraphics());
		BasePaint.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 16));
		BaseInput.clearState();
		// TipDialog is driven through static calls, so the reset keeps one case's dialog from
		// carrying into the next.
		TipDialog.reset();
	}

	/** The finger goes down at (x, y), as CanvasNM.onTouchEvent records it. */
	private static void press(int x, int y) {
		CanvasNM.singlePointX = x;
		CanvasNM.singlePointY = y;
		CanvasNM.tempPointStartPosX = x;
		CanvasNM.tempPointStartPosY = y;
	}

	/** ... and comes up at (x, y). */
	private static void release(int x, int y) {
		// -1 in both coordinates means no finger is down; where it lifted is kept apart in the
		// release fields.
		CanvasNM.singlePointX = -1;
		CanvasNM.singlePointY = -1;
		CanvasNM.pointReleasePosX = x;
		CanvasNM.pointReleasePosY = y;
	}

	@Test
	public void answerTakenWhileTheScreenTicksIsReportedOnceByTheNextPoll() {
		TipDialog.setChoice("确定要离开吗？", 0);
		assertTrue(TipDialog.isDialogShowing());
		short[] no = TipDialog.getButtonRect(1);
		press(no[0] + no[2] / 2, no[1] + no[3] / 2);
		for (int frame = 0; frame < 10; frame++) {
			TipDialog.tick();
			// The finger lifts after the first tick, so that tick sees it down and every later
			// tick sees it up.
			if (frame == 0)
				release(no[0] + no[2] / 2, no[1] + no[3] / 2);
			TipDialog.nextFrame();
		}
		assertFalse(TipDialog.isDialogShowing());
		// The answer is handed out once: button 1 on the first read, -1 on the next.
		assertEquals(1, TipDialog.getDialogResult());
		assertEquals(-1, TipDialog.getDialogResult());
	}

	@Test
	public void lockedTipReadsNoTap() {
		TipDialog.setAlert("提示");
		TipDialog.dialogLocked = true;
		short[] ok = TipDialog.getButtonRect(0);
		press(ok[0] + ok[2] / 2, ok[1] + ok[3] / 2);
		for (int frame = 0; frame < 10; frame++)
			assertEquals(-1, TipDialog.updateDialog());
		assertTrue(TipDialog.isDialogShowing());
	}

	@Test
	public void glassClosesOnATapAnywhereAndReportsItOnce() {
		TipDialog.showGlass();
		assertEquals(-1, TipDialog.updateGlass());
		press(5, 300);
		release(5, 300);
		// A tap at (5, 300), near the bottom-left corner of the 240x320 screen, closes the glass
		// with result 0.
		assertEquals(0, TipDialog.updateGlass());
		assertFalse(TipDialog.isDialogShowing());
		assertEquals(-1, TipDialog.updateGlass());
	}
}
