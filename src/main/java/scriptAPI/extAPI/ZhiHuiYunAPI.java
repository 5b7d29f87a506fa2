/*
 * Declares login and pay status codes and order and amount fields, but every method is empty, so
 * nothing in this class sets them.
 */
package scriptAPI.extAPI;

public class ZhiHuiYunAPI {

	public static byte status;
	public static byte STATUS_LOGIN = 1;
	public static byte STATUS_PAY = 2;
	//orderString：为订单号。amountString：为支付金额
	public static String orderString;
	public static String amountString;
	
	public static void run(){
	}
	
	public static void changeAccount(){
	}
	
	public static void goToPay(String orderId, String amount){
	}

	public static void init() {
	}

	public static void login() {
	}
}
