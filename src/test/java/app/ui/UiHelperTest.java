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

/** UiHelper's dialog answered by a tap, its text wrapping and its grid selection. */
@RunWith(RobolectricTestRunner.class)
public class UiHelperTest {

	@Before
	public void setUp() {
		GraphicsManager.setType(GraphicsManager.TYPE_NORMAL);
		Image screen = Image.createImage(240, 320, false);
		BasePaint.setDefualtGraphics(screen.getGraphics());
		BasePaint.setGraphics(screen.getGraphics());
		BasePaint.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 16));
		BaseInput.clearState();
		UiHelper.reset();
	}

	/** A finger goes down at (x, y) and comes up there, as CanvasNM.onTouchEvent records a tap. */
	private static void press(int x, int y) {
		CanvasNM.singlePointX = x;
		CanvasNM.singlePointY = y;
		CanvasNM.tempPointStartPosX = x;
		CanvasNM.tempPointStartPosY = y;
	}

	private static void release(int x, int y) {
		CanvasNM.singlePointX = -1;
		CanvasNM.singlePointY = -1;
		CanvasNM.pointReleasePosX = x;
		CanvasNM.pointReleasePosY = y;
	}

	@Test
	public void confirmAnsweredByTapIsReportedOnce() {
		UiHelper.showConfirm("确定要离开吗？", 0);
		assertTrue(UiHelper.isDialogShowing());
		short[] cancel = UiHelper.buttonRects[1];
		int x = cancel[0] + cancel[2] / 2;
		int y = cancel[1] + cancel[3] / 2;

		press(x, y);
		assertEquals(-1, UiHelper.updateDialog());
		// While the finger is down the screen under the dialog gets no input.
		assertEquals(-1, UiHelper.update());
		assertEquals(1, UiHelper.pressedButton);

		release(x, y);
		int answers = 0, answer = -1;
		for (int frame = 0; frame < 10; frame++) {
			int r = UiHelper.pollAction();
			if (r >= 0) {
				answers++;
				answer = r;
			}
		}
		assertEquals(1, answers);
		assertEquals(1, answer);
		assertFalse(UiHelper.isDialogShowing());
		assertEquals(0, UiHelper.update());
	}

	@Test
	public void tapOutsideTheButtonsDoesNotAnswer() {
		UiHelper.showTip("提示");
		short[] ok = UiHelper.buttonRects[0];
		press(ok[0] + ok[2] / 2, ok[1] - 20);
		release(ok[0] + ok[2] / 2, ok[1] - 20);
		assertEquals(-1, UiHelper.updateDialog());
		assertTrue(UiHelper.isDialogShowing());
	}

	@Test
	public void pressOnARectangleGivesOneClickOnRelease() {
		press(50, 50);
		assertEquals(0, UiHelper.update());
		UiHelper.beginPress(40, 40, 30, 30);
		assertEquals(1, UiHelper.update());
		release(50, 50);
		assertEquals(2, UiHelper.update());
		assertEquals(0, UiHelper.update());
	}

	@Test
	public void wrappedTextBreaksAtTheGivenWidth() {
		String text = "联网请求数据中，请稍候片刻再试一次\nOK";
		int width = 60;
		String[] lines = UiHelper.wrap(text, width);
		int pos = 0;
		for (String line : lines) {
			assertTrue(line, BasePaint.getStringWidth(line) <= width);
			assertEquals(text.substring(pos, pos + line.length()), line);
			pos += line.length();
			if (pos < text.length()) {
				if (text.charAt(pos) == '\n') {
					pos++;
				} else {
					// A line breaks where its next character would pass the width.
					assertTrue(BasePaint.getStringWidth(line + text.charAt(pos)) > width);
				}
			}
		}
		assertEquals(text.length(), pos);
		assertTrue(lines.length > 2);
		assertEquals("OK", lines[lines.length - 1]);
		assertEquals(lines.length * (BasePaint.getFontHeight() + UiHelper.LINE_GAP), UiHelper.measureWrappedHeight(text, width));
	}

	@Test
	public void gridSelectionFollowsKeysAndStaysInTheGrid() {
		short[][][] cells = { { { 0, 0, 20, 20 }, { 20, 0, 20, 20 }, { 40, 0, 20, 20 } } };
		// RIGHT on the last cell keeps it; LEFT on the first keeps it.
		CanvasNM.keySingle = CanvasNM.KEY_RIGHT;
		assertEquals(2, UiHelper.updateGrid(2, cells, null, 0, 0, 3));
		CanvasNM.keySingle = CanvasNM.KEY_LEFT;
		assertEquals(0, UiHelper.updateGrid(0, cells, null, 0, 0, 3));
		CanvasNM.keySingle = CanvasNM.KEY_RIGHT;
		assertEquals(1, UiHelper.updateGrid(0, cells, null, 0, 0, 3));
		CanvasNM.keySingle = 0;
		// A tap on a cell selects it.
		press(45, 5);
		release(45, 5);
		assertEquals(2, UiHelper.updateGrid(0, cells, null, 0, 0, 3));
	}
}
