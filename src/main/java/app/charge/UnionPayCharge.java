/*
 * Parses the amount text into a static field, then pay sends it with RechargeScreen.orderUrl to
 * UnionPayApi.
 */
package app.charge;

import app.ui.RechargeScreen;

import scriptAPI.extAPI.UnionPayApi;

public class UnionPayCharge {
	public static int amount;
	
	public static void setAmount(String string) {
		amount = Integer.parseInt(string);
	}

	public static void pay() {
        UnionPayApi.pay(RechargeScreen.orderUrl, amount+"");
	}
}
