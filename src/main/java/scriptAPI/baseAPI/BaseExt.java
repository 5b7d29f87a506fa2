package scriptAPI.baseAPI;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import main.CanvasNM;

/**
 * Platform facts for the script API: platform form, device ids, notch size and the load state of
 * scene data files.
 */
public class BaseExt {

	/** Platform form of this client: 3 is the Android touch platform. */
	public static final int PLATFORM_ANDROID = 3;

	private static int notchLength;

	private static String imei;

	public static int getCurPatForm() {
		// Always 3 on this client.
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
		// A failed read leaves imei null here, so the check below turns it into "".
		try {
			imei = Settings.Secure.getString(CanvasNM.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (imei == null) {
			imei = "";
		}
	}

	public static String getIMEI() {
		// imei is never null after setIMEI, so the id is read once and a failed read is not
		// retried.
		if (imei == null) {
			setIMEI();
		}
		return imei;
	}

	/** The Wi-Fi MAC address as Android gives it to apps; "" when it cannot be read. */
	public static String getMacId() {
		try {
			WifiManager wm = (WifiManager) CanvasNM.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			// A null address from the platform is reported as "".
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Load state of the scene data file name ("sc/login.sc") from the resource server: null when it
	 * is loaded (or the server has none), else "0,percent".
	 */
	public static String getResLoadState(String name) {
		return BaseRes.getLoadState(name);
	}
}
