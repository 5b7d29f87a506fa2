/*
 * Sends an order to AlipayAPI.pay using RechargeScreen.orderUrl and a price text that
 * AlipayAPI.totalPrice builds from payAmount with a rate of 0.1.
 */
package app.charge;

import app.ui.RechargeScreen;

import scriptAPI.extAPI.AlipayAPI;

// 普通支付宝充值
public class AlipayPay {

    public static int payAmount;        // 充值金额

    public static void payDefault() {
        AlipayAPI.pay(
                RechargeScreen.orderUrl, calcTotalPrice(payAmount, 0.1));
    }

    public static String calcTotalPrice(int amount, double rate) {
        return AlipayAPI.totalPrice(amount, rate);
    }

    public static void setPayAmount(String amount) {
        // setPayAmount must run before payDefault. A non-numeric string throws
        // NumberFormatException and leaves payAmount unchanged.
        payAmount = Integer.parseInt(amount);
    }
}
