package app.ui2;

import app.data.GeneralTable;

/**
 * The grow-up panel of a player with a single role: the famous-general sync reports to it, and
 * the equipment screens take its quality colours.
 */
public class GrowUpPanel {

    /** Colours of the quality steps; steps past the last wrap around. */
    public static int[] qualityColors = new int[]{14013395, 2342629, 2420745, 16776960};
    public static int country;
    public static boolean confirmed;
    public static String message = "";

    /** Colour of the equipment's quality (scale index), clamped to the known quality names. */
    public static int getQualityColor(long key) {
        int sl = GeneralTable.getScaleIndex(key);
        // A negative index counts as the first quality step.
        if (sl < 0) {
            sl = 0;
        }
        if (sl >= GeneralTable.qualityNames.length) {
            // Clamped to the last quality name, so an unknown high step takes the top name's
            // colour.
            sl = GeneralTable.qualityNames.length - 1;
        }
        // The index wraps over the four colours: with at least six names, step 5 takes colour 1.
        return qualityColors[sl % 4];
    }

    public static void showTipMessage(int countryId, boolean ok, String msg) {
        country = countryId;
        confirmed = ok;
        message = msg;
        // A null or empty message shows no tip; the fields are set either way.
        if (msg != null && msg.length() > 0) {
            TipPanel.showTip(msg);
        }
    }
}
