package app.charge;

import app.ui.RechargeScreen;

import scriptAPI.extAPI.ExtAPI;

/**
 * 直充（充值类型 8020，经 gamebox 网关下单）。直充渠道的 SDK 不在本构建中：
 * 订单与金额交给渠道，渠道答复未支付。
 */
public class DirectPay {

	/**
	 * The order and amount go to the channel as RechargeScreen holds them, unconverted.
	 */
	public static void pay() {
		ExtAPI.sendPay("Direct", RechargeScreen.orderUrl, RechargeScreen.amountText);
	}
}
