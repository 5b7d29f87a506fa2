package scriptAPI.baseAPI;

import android.content.Intent;
import android.net.Uri;

import engineBase.debug.Debug;
import engineBase.main.SysDef;
import engineBase.util.GameboxAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Calendar;

import main.CanvasNM;

/**
 * General helpers of the script API: time, screen size, rectangles, string parsing and the
 * platform's URL, exit and log calls.
 */
public class BaseUtil {

	/** Current time in milliseconds. */
	public static long getCurTime() {
		return System.currentTimeMillis();
	}

	/** One java.util.Calendar field (YEAR, HOUR_OF_DAY, MINUTE ...) of the time in milliseconds; the month from 1. */
	public static int getField(long time, int field) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar months count from 0, so January becomes 1 here.
		return c.get(field) + (field == Calendar.MONTH ? 1 : 0);
	}

	public static int getScreenW() {
		return SysDef.SCREEN_W;
	}

	public static int getScreenH() {
		return SysDef.SCREEN_H;
	}

	/** Point (x, y) lies in the rectangle (rx, ry, rw, rh). */
	public static boolean inField(int x, int y, int rx, int ry, int rw, int rh) {
		// A point is tested as a 1x1 rectangle, and any result other than 1 (apart) counts as
		// inside.
		return inField(x, y, 1, 1, rx, ry, rw, rh) != 1;
	}

	/** How rectangle A (x, y, w, h) lies to rectangle B (rx, ry, rw, rh): 1 apart, 2 A in B, 3 B in A, 4 overlapping. */
	public static int inField(int x, int y, int w, int h, int rx, int ry, int rw, int rh) {
		return GameboxAPI.inField(x, y, w, h, rx, ry, rw, rh);
	}

	/** Index of str in strs, or -1. */
	public static int isConstain(String str, String[] strs) {
		if (str != null && strs != null) {
			for (int i = 0; i < strs.length; i++) {
				// The first match wins, and null entries never match.
				if (str.equals(strs[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	/** Non-empty and only the digits 0-9. */
	public static boolean isDigital(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/** Non-empty and only digits and Latin letters. */
	public static boolean isDigitalOrEn(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
				return false;
			}
		}
		return true;
	}

	/** Decimal int of s (trimmed); 0 when s is not a number. */
	public static int intValue(String s) {
		try {
			// Null input, overflow and text that is not a number all end in the catch and give 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Hexadecimal int of s, such as the colour "ff8800"; 0 when s is not a number. */
	public static int int16Value(String s) {
		try {
			// The value is parsed as a long and then cut to int, so "ffffffff" gives -1 instead of
			// failing as Integer.parseInt would.
			return (int) Long.parseLong(s.trim(), 16);
		} catch (Exception e) {
			return 0;
		}
	}

	public static long longValue(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0L;
		}
	}

	/** Lower-case hexadecimal MD5 of the UTF-8 bytes of s. */
	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < d.length; i++) {
				// OR-ing 0x100 before dropping the first digit keeps the leading zero, so byte
				// 0x0a gives "10a" and then "0a", and every byte yields two characters.
				sb.append(Integer.toHexString((d[i] & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** s with the character at index replaced by rep; s unchanged when index is outside it. */
	public static String replace(String s, int index, String rep) {
		if (s == null || index < 0 || index >= s.length()) {
			return s;
		}
		// rep may be empty or longer than one character, so the length can change.
		return s.substring(0, index) + rep + s.substring(index + 1);
	}

	/** The UTF-8 text of data; "" for null. */
	public static String toString(byte[] data) {
		if (data == null) {
			return "";
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	public static String urlEncode(String s) {
		try {
			// This is form encoding, so a space becomes "+", and null s comes back as null.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Opens url in the device's browser. */
	public static void browseURL(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CanvasNM.activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void exit() {
		CanvasNM.exit();
	}

	/** Debug output (engineBase.debug.Debug, printed while Debug.isDebug). */
	public static void print(String s) {
		Debug.print(s);
	}

	public static void println(String s) {
		Debug.println(s);
	}
}
