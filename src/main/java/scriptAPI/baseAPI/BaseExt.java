package scriptAPI.baseAPI;

import android.provider.Settings;
/**
 * Platform facts for the script API: platform form, device ids, notch size and the load state of
 * scene resource lists.
 */
public class BaseExt {

	/** Platform form of this client: 3 is the Android touch platform. */
	public static final int PLATFORM_ANDROID = 3;

	private static int notchLength;

	private static String imei;

	public static int getCurPatForm() {
		return PLATFORM_ANDROID;
	}

	/** Width in logical pixels of the screen notch; set by CanvasNM when it sizes the screen. */
	public static void setNotchLength(int length) {
		notchLength = length;
	}

	public static int notchLength() {
		return notchLength;
	}

	/** Reads the device id once: the Android id of this device (apps may not read the IMEI). */
	public static void setIMEI() {
		try {
			imei = Settings.Secure.getString(Host.context().getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (imei == null) {
			imei = "";
		}
	}

	public static String getIMEI() {
		if (imei == null) {
			setIMEI();
		}
		return imei;
	}

	/** The MAC address Android gives apps (a fixed value since Android 6). */
	public static String getMacId() {
		return "02:00:00:00:00:00";
	}

	/**
	 * Load state of the resources listed in the scene file name ("sc/login.sc"): null when all are
	 * loaded, else "icon,percent".
	 */
	public static String getResLoadState(String name) {
		return BaseRes.getLoadState(name);
	}
}
