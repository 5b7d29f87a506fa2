/*
 * Expects a backtick-separated reply with exactly two fields, a code and a message. Any other
 * field count shows a retry tip. A negative code shows the message as a warning, and other codes
 * produce no action here.
 */
package app.charge;

import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

public class RechargeUrlChecker {
	public static void checkRechargeUrl(String result) {
		String[] params = ExtAPI.split(result, "`");
		if (params.length != 2) {
			TipDialog.showTipWithMode("正在获取充值地址异常，请稍后重试！", 1);
			return;
		}
		String code = params[0];
		if (code.startsWith("-")) {
			int addr = BaseUtil.intValue(code);
			if (addr < 0) {
				String error = params[1];
				TipDialog.showWarning(error);
				return;
			}
		}
	}
}
