/*
 * Holds the shared Android context in a static field set by setContext.
 */
package engineBase.util;

import android.content.Context;

/**
 * 短信发送线程；发送需要宿主上下文，由游戏画布启动时设置
 */
public class SendSmsThread {

	public static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}
}
