package app.ui;

/**
 * The amount slider of the recruit step: the new-player guide moves it in steps of 10 until it
 * stands at the amount it recruits (NewHandGuide.runRecruitPhase step 7).
 */
public class AdjustPanel {

    /** The amount the slider stands at. */
    public static long value;

    public static long getValue() {
        return value;
    }

    public static void setValue(long v) {
        value = v;
    }
}
