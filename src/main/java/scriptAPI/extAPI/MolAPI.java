package scriptAPI.extAPI;

/**
 * MOL 支付。MOL SDK 不在本构建中：支付答复未支付。
 */
public class MolAPI {

	/** 打开网关给出的 MOL 充值页 */
	public static void purchase(String url) {
		// The URL is recorded as the order, with an empty amount.
		ExtAPI.sendPay("MOL", url, "");
	}
}
