/*
 * Gives the shape of a payment helper without behavior: pay, init, sign and the order builders do
 * nothing or return empty strings. Only getSignType and getCharset return content, the fixed RSA
 * and UTF-8 fragments.
 */
package scriptAPI.extAPI;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ZhiFubaoAPI {
	public static boolean isMobile_spExist;
	public static Context curContext;
	public static Context context1;
	public static String totol_fee;

	public static void init(){}

	public static void pay(){
	}

	public String getOutTradeNo() {
		return "";
	}

	/**
	 * Each instance builds its own Handler with the no-argument constructor, which binds it to the
	 * Looper of the thread that creates the object.
	 */
	public final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	public String sign(String content, String key) {
		return "";
	}

	public String getOrderInfo(int fee) {
		return "";
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	public String getCharset() {
		return "charset=\"utf-8\"";
	}

	public ProgressDialog mProgress = null;
	public void closeProgress() {

	}

}
