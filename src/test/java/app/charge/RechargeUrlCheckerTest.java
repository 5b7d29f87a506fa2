/*
 * Checks that RechargeUrlChecker accepts an address under a positive code without a tip, shows the
 * server's text for a negative code, and shows its own retry message when the answer has no code
 * at all.
 */
package app.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import engineBase.graphics.Font;
import engineBase.graphics.GraphicsManager;
import engineBase.graphics.Image;
import app.ui.TipDialog;
import scriptAPI.baseAPI.BasePaint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recharge address answer: "code`value", a negative code carries the reason. */
@RunWith(RobolectricTestRunner.class)
public class RechargeUrlCheckerTest {

	@Before
	public void setUp() {
		GraphicsManager.setType(GraphicsManager.TYPE_NORMAL);
		Image screen = Image.createImage(240, 320, false);
		BasePaint.setDefualtGraphics(screen.getGraphics());
		BasePaint.setGraphics(screen.getGraphics());
		BasePaint.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 16));
		TipDialog.cancelTip();
		// Cleared so that a message left by an earlier test cannot satisfy the equality checks.
		TipDialog.message = "";
	}

	@Test
	public void addressIsAcceptedWithoutTip() {
		RechargeUrlChecker.checkRechargeUrl("1`http://127.0.0.1/charge");
		assertFalse(TipDialog.isActive());
	}

	@Test
	public void negativeCodeIsRefusedWithServerReason() {
		// The text after the backquote is shown unchanged as the tip.
		RechargeUrlChecker.checkRechargeUrl("-2`充值通道维护中");
		assertTrue(TipDialog.isActive());
		assertEquals("充值通道维护中", TipDialog.message);
	}

	@Test
	public void malformedAnswerIsRefused() {
		// With no backquote and no number to read, the checker falls back to its fixed error text.
		RechargeUrlChecker.checkRechargeUrl("<html>");
		assertTrue(TipDialog.isActive());
		assertEquals("正在获取充值地址异常，请稍后重试！", TipDialog.message);
	}
}
