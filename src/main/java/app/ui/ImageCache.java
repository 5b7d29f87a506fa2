package app.ui;

import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * Offscreen images the login and cartoon screens keep between frames: the login background
 * ("loginBakImage") and the special effect image of the cartoon (resource 1844, drawn once into
 * imageName and then blitted).
 */
public class ImageCache {

    /** Name of the offscreen image holding the special effect. */
    public static String imageName = "cartoonSpecial";
    /** Name of the offscreen image holding the login background. */
    public static final String LOGIN_IMAGE = "loginBakImage";
    /** Resource drawn into the special image. */
    public static final int SPECIAL_RES = 1844;

    /**
     * Both default to on; keep defaults to off.
     */
    private static boolean enabled = true;
    private static boolean cacheEnabled = true;
    private static boolean keep;
    private static boolean specialReady;

    /** Whether the cartoon may be skipped (a tap ends it) and the images are kept between screens. */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /** True when the cartoon may be skipped. */
    public static boolean canSkip() {
        return enabled;
    }

    /** Whether images are cached offscreen at all (false: drawn straight from the resources). */
    public static void setCacheEnabled(boolean on) {
        cacheEnabled = on;
    }

    /** Keep: release(false) leaves the images in place. */
    public static void setKeep(boolean on) {
        keep = on;
    }

    /** Draws the special effect into its offscreen image (once, until released). */
    public static void prepareSpecial() {
        // Drawn once per release. With caching off, drawSpecial draws straight from the resource.
        if (!cacheEnabled || specialReady) {
            return;
        }
        int w = BaseRes.getResWidth(SPECIAL_RES, 0), h = BaseRes.getResHeight(SPECIAL_RES, 0);
        // A zero size leaves specialReady false, so a later call tries again.
        if (w > 0 && h > 0) {
            BasePaint.createImage(imageName, w, h, true);
            BasePaint.setCurGraphics(imageName);
            BaseRes.drawPng(SPECIAL_RES, 0, 0, 0);
            BasePaint.resetCurGraphics();
            specialReady = true;
        }
    }

    /** Draws the special effect centred on the screen (from its image when cached). */
    public static void drawSpecial() {
        int sw = BaseUtil.getScreenW(), sh = BaseUtil.getScreenH();
        if (specialReady) {
            // Centred on the screen: a 200 px wide image on a 480 px screen lands at x 140.
            BasePaint.drawImage(imageName, (sw - BasePaint.getImageWidth(imageName)) / 2, (sh - BasePaint.getImageHeight(imageName)) / 2, 0, 0);
        } else {
            BaseRes.drawPng(SPECIAL_RES, (sw - BaseRes.getResWidth(SPECIAL_RES, 0)) / 2, (sh - BaseRes.getResHeight(SPECIAL_RES, 0)) / 2, 0);
        }
    }

    /** Prepares the login background image before the login scene. */
    public static void preload() {
        if (cacheEnabled) {
            // A screen-sized image, created only while caching is on.
            BasePaint.createImage(LOGIN_IMAGE, BaseUtil.getScreenW(), BaseUtil.getScreenH(), false);
        }
    }

    /** Drops the login background so the login scene draws it afresh. */
    public static void resetLogin() {
        // Cleared, then recreated blank, so the login scene paints it afresh.
        BasePaint.clearImage(LOGIN_IMAGE);
        preload();
    }

    /** Brings the login background back after a cartoon (kept when keep is set). */
    public static void restoreLogin() {
        if (!keep) {
            resetLogin();
        }
    }

    /** Frees the cached images; force frees them even when keep is set. */
    public static void release(boolean force) {
        // With keep set and no force, both images and specialReady stay.
        if (keep && !force) {
            return;
        }
        BasePaint.clearImage(imageName);
        BasePaint.clearImage(LOGIN_IMAGE);
        // The next prepareSpecial draws the special image again.
        specialReady = false;
    }
}
