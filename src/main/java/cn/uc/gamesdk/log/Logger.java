package cn.uc.gamesdk.log;

import android.util.Log;

/**
 * The game SDK's log: tag, function and message go to the Android log.
 */
public class Logger {
	public static void error(String tag, String function, String message, Throwable t) {
		// The function name prefixes the message; t is passed through with it.
		Log.e(tag, function + ": " + message, t);
	}

	public static void warn(String tag, String function, String message, Throwable t) {
		Log.w(tag, function + ": " + message, t);
	}
}
