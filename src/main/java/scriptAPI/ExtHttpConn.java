/*
 * Sends the HTTP requests of the channel top-up pages on one named channel and blocks the caller
 * until a response arrives or 20 s pass. extHttpGet returns the text directly; extHttpRequest
 * shows a wait notice first and hands the response, or null on timeout, to the handler chosen by
 * the type byte.
 */
package scriptAPI;

import app.charge.DaGeDaCharge;
import app.charge.MolCharge;
import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

/**
 * 渠道充值页的 HTTP 请求：等待应答（与 ChargeManager.httpGetSync 同样每 100 ms 查一次，
 * 最多 20 秒），再按请求类型把应答交给发起请求的充值页。
 */
public class ExtHttpConn {

	public static final String CHANNEL = "extHttp";
	public static final long TIMEOUT = 20000L;

	/** MOL 充值页地址 */
	public static final byte TYPE_MOL_PURCHASE = 10;
	/** 大哥大支付地址 */
	public static final byte TYPE_DAGEDA_RUBY_URL = 11;
	/** 大哥大商品列表 */
	public static final byte TYPE_DAGEDA_PRODUCTS = 12;

	/**
	 * GET（data 为 null）或 POST 并等待应答；超时返回 null。
	 */
	public static String extHttpGet(String url, byte[] data) {
		return request(url, data, null);
	}

	/**
	 * 显示等待提示，发出请求，把应答交给 type 对应的处理。
	 * @param local 本地地址，空时不配置
	 */
	public static void extHttpRequest(String url, byte[] data, byte type, String local, String tip) {
		TipDialog.showNotice(tip);
		String resp = request(url, data, local);
		// Types other than the three listed still send the request, but the response is dropped.
		switch (type) {
		case TYPE_MOL_PURCHASE:
			MolCharge.onPurchaseResult(resp);
			break;
		case TYPE_DAGEDA_RUBY_URL:
			DaGeDaCharge.onRubyUrlResult(resp);
			break;
		case TYPE_DAGEDA_PRODUCTS:
			DaGeDaCharge.onProductListResult(resp);
			break;
		}
	}

	private static String request(String url, byte[] data, String local) {
		// An empty local address is passed as null, so openHttp skips HTTP configuration.
		BaseIO.openHttp(CHANNEL, url, data, local == null || local.length() == 0 ? null : local);
		long start = BaseUtil.getCurTime();
		// All requests share the one channel name, and each poll checks it every 100 ms until the
		// 20-second limit.
		while (BaseUtil.getCurTime() - start <= TIMEOUT) {
			if (BaseIO.checkRespData(CHANNEL)) {
				return BaseUtil.toString(BaseIO.pollRespData(CHANNEL));
			}
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				// An interruption stops the wait and returns null, the same as a timeout.
				break;
			}
		}
		return null;
	}
}
