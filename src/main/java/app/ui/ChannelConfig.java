/*
 * Holds a static channel string, empty until setChannel replaces it, and two option labels; the
 * static block also queries resource and item heights but discards the results.
 */
package app.ui;

import scriptAPI.baseAPI.BaseRes;

public class ChannelConfig {
    public static int panelWidth = 960 * 5 / 240;
    public static String channel;
    public static String[] options;

    static {
        int panelHeight = 640 * 5 / 320;
        BaseRes.getResHeight(3630, 0);
        TipDialog.getItemHeight(8);
        channel = "";
        options = new String[]{"UC号", "三国号"};
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String s) {
        channel = s;
    }
}
