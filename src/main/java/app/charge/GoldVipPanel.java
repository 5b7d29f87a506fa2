/*
 * Hands Tencent open-platform purchases to the pay channel as id and count strings, and shows a
 * purchase reply's text in a tip dialog; tickPage reports the panel closed once no tip is showing.
 */
package app.charge;

import app.ui.TipDialog;

import scriptAPI.extAPI.ExtAPI;

/**
 * 腾讯开放平台（tencentOpenPf）的黄钻与金币购买：购买交给腾讯渠道，
 * 结果由通行证应答（类型 16，"代码`说明"）带回并以提示框显示；提示框答完即关闭面板。
 * 腾讯支付 SDK 不在本构建中：购买答复未支付。
 */
public class GoldVipPanel {

	/** 玩家的黄钻类型：0 非黄钻，1 黄钻，2 年费黄钻 */
	public static int vipType;
	/** 最近一次购买应答的说明 */
	public static String buyResult = "";

	public static void sendBuyGood(long goodsId, short count) {
		ExtAPI.sendPay("TencentOpen", String.valueOf(goodsId), String.valueOf(count));
	}

	public static void onBuyResult(String response) {
		String[] parts = ExtAPI.split(response, "`");
		// With no backtick the whole reply is kept; "0`ok" gives "ok".
		buyResult = parts.length >= 2 ? parts[1] : parts[0];
		TipDialog.showWarning(buyResult);
	}

	/** 每帧处理面板输入：提示框答完或没有提示时返回 -1（面板关闭），否则 0 */
	public static int tickPage() {
		if (TipDialog.isShowing()) {
			TipDialog.pollAction();
		}
		// Checked again after polling, so a tip answered this frame closes the panel in the same
		// frame.
		return TipDialog.isShowing() ? 0 : -1;
	}

	public static void updateView() {
		TipDialog.drawTip();
	}
}
