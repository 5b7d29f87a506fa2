/*
 * Stand-in for the game SDK shell's Base64 helper (outside SDK); hands on to android.util.Base64.
 */
package cn.gundam.sdk.shell.util;

import android.util.Base64;

public class Base64Util {
    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.NO_WRAP);
    }

    public static byte[] decodeBytes(byte[] b) {
        return Base64.decode(b, Base64.NO_WRAP);
    }

    public static String encode(byte[] b) {
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }
}
