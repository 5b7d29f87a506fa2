package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import main.CanvasNM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tip answered by a tap on one of its buttons. */
@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {

	@Test
	public void tapOnButtonIsReportedOnceAndClosesTheTip() {
		TipDialog.showConfirm("确定要离开吗？", 0);
		short[] no = TipDialog.getButtonRect(1);
		// The finger goes down on the second button, as CanvasNM.onTouchEvent records it.
		CanvasNM.singlePointX = no[0] + no[2] / 2;
		CanvasNM.singlePointY = no[1] + no[3] / 2;

		int answers = 0, answer = -1;
		for (int frame = 0; frame < 20; frame++) {
			int r = TipDialog.pollAction();
			if (frame == 0) {
				CanvasNM.singlePointX = -1;
				CanvasNM.singlePointY = -1;
			}
			if (r >= 0) {
				answers++;
				answer = r;
			}
		}
		assertEquals(1, answers);
		assertEquals(1, answer);
		assertFalse(TipDialog.visible);
	}
}
