/*
 * Offers static entry points for init with an Android Context, login, player info, payment,
 * resume, pause and exit. Every method body is empty, so each call returns at once with no effect.
 */
package scriptAPI.extAPI;

import android.content.Context;

public class YouxitangNewAPI {

	public static final String APP_KEY = "";
	public static final String APP_SCRET = "";
	public static boolean isInit;

	public static void run(){
	}

	/**
	 * 初始化
	 */
	public static void init(Context context){
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void submitPlayerInfo(){
	}

	public static void getLoginUserInfo() {
	}

	/**
	 * 登录
	 */
	public static void startLogin() {
	}

	public static void sdkDoPay() {
	}

	public static void SdkDoLogin() {
	}

	/**
	 * 返回/退出
	 */
	public static void exit() {
	}

	public static void startPay(String charge_price, String item_id, int item_count){
	}
}
