/*
 * Builds and queues a card recharge request and turns the server's backquote-separated reply into
 * a warning dialog. sendCharge queues the request only when chargeUrl passes hasChargeUrl;
 * otherwise it clears RechargeScreen.gatewayUrl and warns. resendCharge repeats the send with the
 * stored orderNo and cardNo when chargeState is 1. buildOrderId and buildCardData are string
 * helpers for a length-capped order id and colon-joined card data.
 */
package app.charge;

import app.data.Localizer;
import app.net.PassportSender;
import app.ui.LoginScreen2;
import app.ui.RechargeScreen;
import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

public class CardCharge {
	/** 充值状态: 为1时重新提交 */
	public static int chargeState;
	/** 订单号 */
	public static String orderNo;
	/** 充值卡号 */
	public static String cardNo;
	/** 充值类型 */
	public static String cardType = "";
	/** 序列号 */
	public static String cardSerial = "";
	/** 充值地址 */
	public static String chargeUrl="";

	public static int screenWidth = BaseUtil.getScreenW();
	public static int screenHeight = BaseUtil.getScreenH();
	public static int marginX;
	public static String errorMessages[];//参数错误，系统登陆失败；未知错误；充值失败；充值成功

	static {
		// 5/240 of the screen width, for example 10 on a 480-wide screen.
		marginX = screenWidth * 5 / 240;
		TipDialog.getItemHeight(8);
		BasePaint.getFontHeight();
		errorMessages = new String[] { "param error",
				"system login fail", "unknow error", "fail", "success" };
	}
	
	/**
	 * 发送充值卡号
	 * 
	 * @param cardTypeTmp
	 * @param cardNoTmp
	 */
	public static void sendCharge(String cardTypeTmp, String cardNoTmp) {
		//判断chargeUrl是否为空	
		if(hasChargeUrl()) {
			// chargeUrl only gates the send, and the queued path is relative; the order parameter
			// carries cardTypeTmp, while the card data uses the static cardType and cardSerial, an
			// empty password and cardNoTmp as its last field.
			String url = "/asset/charge/vnCharge.action?session=" + PassportSender.getSessionToken();
			url += "&order=" + cardTypeTmp;
			url += "&account=" + LoginScreen2.account;
			url += "&cardData="
				+ buildCardData(cardType, cardSerial,"", cardNoTmp);
			PassportSender.enqueue(12, url);
		} else{
			RechargeScreen.gatewayUrl = null;	
			TipDialog.showWarning("charge error, please repeat");
		}
	}
	
	public static String getChargeUrl() {
		return chargeUrl;
	}

	public static void setChargeUrl(String s) {
		chargeUrl = s;
	}
	public static void onChargeResult(String rep) {
		// The first backquote-separated field is a status code.
		String[] temp = ExtAPI.split(rep, "`");
		String tips = "charge fail";
		if(temp == null || temp.length == 0) {
			TipDialog.showWarning(tips);
			return;
		} else if(temp[0].startsWith("-") && BaseUtil.intValue(temp[0]) < 0){
			int ss = BaseUtil.intValue(temp[0]);
			if(ss == -1) {
				TipDialog.showWarning(errorMessages[0]);
			} else if(ss == -2) {
				TipDialog.showWarning(errorMessages[1]);
			} else if(ss == -3) {
				TipDialog.showWarning(errorMessages[2]);
			} else if(ss == -4) {
				if(temp.length >= 2) {
					tips = temp[1];
					int index = tips.indexOf(",");
					if(index >= 0) {
						tips = tips.substring(index + 1, tips.length());
					}
				} 
				TipDialog.showWarning(tips);
			} else {
				TipDialog.showWarning("charge fail");
			}
		} else if(BaseUtil.intValue(temp[0]) == 1) {
			TipDialog.showWarning(errorMessages[3]);
		} else if(BaseUtil.intValue(temp[0]) == 0) {
			tips = Localizer.getText(1736, "di_提示提交成功", null);
			TipDialog.showWarning(tips);
			return;
		}
	}

	public static void resendCharge() {
		if (chargeState == 1) {
			sendCharge(orderNo, cardNo);
		}
	}

	public static boolean hasChargeUrl() {
		// Requires a non-empty value starting with http, so values starting with https also pass.
		if(chargeUrl == null||"".equals(chargeUrl)) {
			return false;
		}
		
		if(!chargeUrl.startsWith("http")) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * 生成订单号: 01118_时间_prefix加随机数, 最长35个字符
	 * */
	public static String buildOrderId(String prefix) {
		String order="01118_";
		order+=BaseUtil.getCurTime()+"_";
		order+=prefix;
		order+=BaseMath.getRandam(100);
		//长度限制为35
		if(order.length()>=35) {
			// Truncation keeps only the first 35 characters, so a long prefix cuts the random
			// digits first.
			order=order.substring(0, 35);
		}
		return order;
	}
	
	/**
	 * 生成充值 请求 
	 * */
	public static String buildCardData(String chargeType,String cardSerial,String cardPwd,String productID) {
		// Joins the four parts with colons, so ("A","S","","P") gives A:S::P; a null part appears
		// as the text null.
		StringBuffer sb = new StringBuffer();
		sb.append(chargeType+":");
		sb.append(cardSerial+":");
		sb.append(cardPwd+":");
		sb.append(productID);
		return sb.toString();
	}
}
