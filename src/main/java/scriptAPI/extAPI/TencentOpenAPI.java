package scriptAPI.extAPI;

/**
 * 腾讯开放平台支付（黄钻/充值）。腾讯 SDK 不在本构建中：支付答复未支付。
 */
public class TencentOpenAPI {

	/** 打开腾讯充值框 */
	public static void showRechargeDialog() {
		ExtAPI.sendPay("TencentOpen", "recharge", "");
	}

	/** 开通 VIP：0 黄钻，1 年费黄钻 */
	public static void vipPay(int type) {
		// The VIP type is recorded as the amount, e.g. "1" for yearly.
		ExtAPI.sendPay("TencentOpen", "vip", String.valueOf(type));
	}
}
