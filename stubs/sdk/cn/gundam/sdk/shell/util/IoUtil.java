/*
 * Stand-in for the game SDK shell's stream helper (outside SDK).
 */
package cn.gundam.sdk.shell.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
