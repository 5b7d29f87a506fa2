/*
 * Draws on a 240x320 image with a plain 16-point font so TipDialog can lay out. Checks that a
 * DownJoy charge and a recharge-screen order for slot action 1101 both reach ExtAPI as unpaid,
 * with the right channel, order and amount, and that a Tencent answer "-3`fail" shows the matching
 * error message.
 */
package app.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import engineBase.graphics.Font;
import engineBase.graphics.GraphicsManager;
import engineBase.graphics.Image;
import app.ui.RechargeScreen;
import app.ui.TipDialog;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.extAPI.ExtAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A charge handed to a payment channel comes back unpaid; a declined answer shows its reason. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelTest {

	@Before
	public void setUp() {
		GraphicsManager.setType(GraphicsManager.TYPE_NORMAL);
		Image screen = Image.createImage(240, 320, false);
		BasePaint.setDefualtGraphics(screen.getGraphics());
		BasePaint.setGraphics(screen.getGraphics());
		BasePaint.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 16));
		// Dismisses any tip left by another test, so isActive reflects only this test.
		TipDialog.cancelTip();
	}

	@Test
	public void chargeReachesChannelAndComesBackUnpaid() {
		// Preset to paid, so the assert shows the channel set it back to unpaid.
		ExtAPI.payResult = ExtAPI.PAY_PAID;
		DownJoyPay.productCode = "gold100";
		DownJoyPay.productAmount = 1;
		DownJoyPay.pay("order-42");
		assertEquals("DownJoy", ExtAPI.payChannel);
		assertEquals("order-42", ExtAPI.payOrder);
		assertEquals(ExtAPI.PAY_UNPAID, ExtAPI.payResult);
	}

	@Test
	public void declinedPurchaseShowsItsReason() {
		TencentPay.handlePayResult("-3`fail");
		assertTrue(TipDialog.isActive());
		// Code -3 selects errorMessages[2] as the text shown.
		assertEquals(TencentPay.errorMessages[2], TipDialog.message);
	}

	@Test
	public void rechargeOrderAnswerGoesToTheChosenSlotsChannelUnpaid() {
		// the recharge screen's order reply (PassportSender type 13) for a UC 九游 slot (1101)
		ExtAPI.payResult = ExtAPI.PAY_PAID;
		RechargeScreen.slotActions = new int[] { 1101 };
		RechargeScreen.selectedIndex = 0;
		RechargeScreen.amountText = "10";
		RechargeScreen.onChargeResponse("order-7");
		// Slot action 1101 routes the order to XUCZBACCAPI.startPay, which names the channel
		// "XUCZBACC".
		assertEquals("XUCZBACC", ExtAPI.payChannel);
		assertEquals("order-7", ExtAPI.payOrder);
		assertEquals("10", ExtAPI.payAmount);
		assertEquals(ExtAPI.PAY_UNPAID, ExtAPI.payResult);
		// After handing the order on, the recharge screen is back in state 0.
		assertEquals(0, RechargeScreen.screenState);
	}
}
