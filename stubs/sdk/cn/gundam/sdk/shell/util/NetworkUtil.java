/*
 * Stand-in for the game SDK shell's network check (outside SDK): true while any network
 * interface of this machine is up.
 */
package cn.gundam.sdk.shell.util;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtil {
    public static boolean isNetworkAvailable() {
        try {
            for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements(); ) {
                if (e.nextElement().isUp()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
