/*
 * Holds state shared by the channel classes: the font for drawing text, the latest payment request
 * with its result, and a split helper for position-based fields such as the loading state. Each
 * sendPay overwrites the channel, order, amount and result of the previous one, so only the latest
 * request is kept.
 */
package scriptAPI.extAPI;

import java.util.Vector;

import engineBase.graphics.Font;

/**
 * 渠道扩展接口的公共部分
 */
public class ExtAPI {

	/** 扩展界面绘制文字所用的字体，启动时由 CanvasNM 设为系统字体 */
	public static Font font;

	public static void setFont(Font f) {
		font = f;
	}

	/** 渠道支付结果：未支付（渠道拒绝或未完成） */
	public static final int PAY_UNPAID = 0;
	/** 渠道支付结果：已支付（只由渠道的回调设置） */
	public static final int PAY_PAID = 1;

	/** 最近一次送往渠道的支付：渠道名、订单、金额及渠道的答复 */
	public static String payChannel;
	public static String payOrder;
	public static String payAmount;
	public static int payResult = PAY_UNPAID;

	/**
	 * 把一次支付交给渠道。渠道 SDK 不在本构建中，渠道答复未支付。
	 */
	public static void sendPay(String channel, String order, String amount) {
		payChannel = channel;
		payOrder = order;
		payAmount = amount;
		// Reset on every send, so a paid value left from an earlier request never carries over to
		// this one.
		payResult = PAY_UNPAID;
	}

	/** 按分隔符切分字符串，空段保留（字段按位置读取） */
	public static String[] split(String str, String sep) {
		return split(str, sep, false);
	}

	/**
	 * 按分隔符切分字符串；空段与末尾空段都保留，null 按空串处理。
	 * @param trim 为 true 时去掉每段两端的空白
	 */
	public static String[] split(String str, String sep, boolean trim) {
		if (str == null) {
			str = "";
		}
		Vector parts = new Vector();
		// With a null or empty separator there is nothing to cut on, so the whole string becomes
		// the single element.
		if (sep == null || sep.length() == 0) {
			parts.addElement(str);
		} else {
			int start = 0;
			int idx;
			// Empty segments are kept: "a,,b" gives a, "", b, and "a," gives a and then "" from
			// the final substring after the loop.
			while ((idx = str.indexOf(sep, start)) >= 0) {
				parts.addElement(str.substring(start, idx));
				start = idx + sep.length();
			}
			parts.addElement(str.substring(start));
		}
		String[] result = new String[parts.size()];
		for (int i = 0; i < result.length; i++) {
			String s = (String) parts.elementAt(i);
			result[i] = trim ? s.trim() : s;
		}
		return result;
	}
}
