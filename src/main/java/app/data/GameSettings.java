/*
 * Holds account, login and session settings as static fields shared by the rest of the program.
 * The account name, token, server and auto-login flag, and separately the four copyer flags, are
 * each persisted as record 1 of their own BaseIO record store. The load methods fill the fields
 * from that record, and the save methods set the fields and then rewrite it, with both sides using
 * the same field order. pendingText and refreshPending are one-shot values: a setter raises them,
 * and the take or consume method clears them as it reads them.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

public class GameSettings {
	public static String accountName = "";
	public static String accountToken = "";
	public static boolean autoLogin = true;
	public static String accountServer = "";
	public static long serverTime;
	public static long elapsedTime;
	public static boolean refreshPending;
	public static byte mode;
	public static String pendingText;
	public static String sessionId;
	public static String lastResult = "";
	public static boolean lastResultValid;
	public static boolean loginReady;
	public static boolean copyerOne;
	public static boolean copyerTwo;
	public static boolean copyerThree;
	public static boolean copyerFour;

	public static String getAccountName() {
		return accountName;
	}

	public static void setServerTime(long time) {
		serverTime = time;
	}

	public static String getAccountServer() {
		return accountServer;
	}

	public static byte getMode() {
		return mode;
	}

	/**
	 * A non-empty text is returned once and then cleared; null or "" gives null, and an empty
	 * string is left in place.
	 */
	public static String takePendingText() {
		String text;
		if(pendingText != null && !pendingText.equals("")) {
			text = pendingText;
			pendingText = null;
			return text;
		} else {
			text = null;
			return text;
		}
	}

	public static long getServerTime() {
		return serverTime;
	}

	public static boolean isLoginReady() {
		return loginReady;
	}

	public static String getAccountToken() {
		return accountToken;
	}

	public static String getLastResult() {
		return lastResult;
	}

	public static boolean isAutoLogin() {
		return autoLogin;
	}

	/**
	 * Returns true at most once per setRefreshPending(true), clearing the flag as it reports it.
	 */
	public static boolean consumeRefreshPending() {
		if(refreshPending) {
			refreshPending = false;
			return true;
		} else {
			return false;
		}
	}

	public static boolean isCopyerTwo() {
		return copyerTwo;
	}

	public static boolean isCopyerFour() {
		return copyerFour;
	}

	public static boolean isCopyerOne() {
		return copyerOne;
	}

	public static boolean isCopyerThree() {
		return copyerThree;
	}

	public static long getElapsedTime() {
		return elapsedTime;
	}

	public static boolean isLastResultValid() {
		return lastResultValid;
	}

	/**
	 * When the store or its record 1 is absent, or the record is null, the fields keep their
	 * defaults: empty strings and autoLogin true. The reading order must match saveAccount: name,
	 * token, server, then the boolean.
	 */
	public static void loadAccount() {
		if(BaseIO.isRmsExist("king_account136")) {
			BaseIO.openRms("king_account136");
			if(BaseIO.isRecordExist("king_account136", 1)) {
				byte[] record = BaseIO.getRecord("king_account136", 1);
				if(record != null) {
					BaseIO.openDis(record, "king_account136");
					accountName = BaseIO.readUTF("king_account136");
					accountToken = BaseIO.readUTF("king_account136");
					accountServer = BaseIO.readUTF("king_account136");
					autoLogin = BaseIO.readBoolean("king_account136");
					BaseIO.closeDis("king_account136");
				}
			}

			BaseIO.closeRms("king_account136");
		}

	}

	/**
	 * Reads the four flags in the order saveCopyerFlags writes them; a missing store or record
	 * leaves them false.
	 */
	public static void loadCopyerFlags() {
		if(BaseIO.isRmsExist("king_copyercreate34")) {
			BaseIO.openRms("king_copyercreate34");
			if(BaseIO.isRecordExist("king_copyercreate34", 1)) {
				byte[] record = BaseIO.getRecord("king_copyercreate34", 1);
				if(record != null) {
					BaseIO.openDis(record, "king_copyercreate34");
					copyerOne = BaseIO.readBoolean("king_copyercreate34");
					copyerTwo = BaseIO.readBoolean("king_copyercreate34");
					copyerThree = BaseIO.readBoolean("king_copyercreate34");
					copyerFour = BaseIO.readBoolean("king_copyercreate34");
					BaseIO.closeDis("king_copyercreate34");
				}
			}

			BaseIO.closeRms("king_copyercreate34");
		}

	}

	public static void setMode(byte value) {
		mode = value;
	}

	public static void setRefreshPending(boolean value) {
		refreshPending = value;
	}

	public static void setElapsedTime(long time) {
		elapsedTime = time;
	}

	public static void setSessionId(String value) {
		sessionId = value;
	}

	public static void setPendingText(String text) {
		pendingText = text;
	}

	/**
	 * Only "1" and "-1" mark the result valid; "0" and any other text leave it invalid. A null
	 * result throws NullPointerException after lastResult has already been set to null.
	 */
	public static void setLastResult(String result) {
		lastResult = result;
		if(result.equals("1") || result.equals("-1")) {
			lastResultValid = true;
		} else if(result.equals("0")) {
			lastResultValid = false;
		} else {
			lastResultValid = false;
		}

	}

	public static void logTime(long time) {
		BaseUtil.getCurTime();
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static void setLoginReady(boolean value) {
		loginReady = value;
	}

	/**
	 * The output stream is turned into a byte array and closed before the record store is opened,
	 * and that array replaces record 1 there.
	 */
	public static void saveAccount(String name, String token, String server, boolean auto) {
		accountName = name;
		accountToken = token;
		accountServer = server;
		autoLogin = auto;
		BaseIO.openDos("king_account136");
		BaseIO.writeUTF("king_account136", name);
		BaseIO.writeUTF("king_account136", token);
		BaseIO.writeUTF("king_account136", server);
		BaseIO.writeBoolean("king_account136", auto);
		byte[] data = BaseIO.dos2DataArray("king_account136");
		BaseIO.closeDos("king_account136");
		BaseIO.openRms("king_account136");
		BaseIO.setRecord("king_account136", 1, data);
		BaseIO.closeRms("king_account136");
	}

	/**
	 * Writes the flags in the order loadCopyerFlags reads them back.
	 */
	public static void saveCopyerFlags(boolean one, boolean two, boolean three, boolean four) {
		copyerOne = one;
		copyerTwo = two;
		copyerThree = three;
		copyerFour = four;
		BaseIO.openDos("king_copyercreate34");
		BaseIO.writeBoolean("king_copyercreate34", copyerOne);
		BaseIO.writeBoolean("king_copyercreate34", copyerTwo);
		BaseIO.writeBoolean("king_copyercreate34", copyerThree);
		BaseIO.writeBoolean("king_copyercreate34", copyerFour);
		byte[] data = BaseIO.dos2DataArray("king_copyercreate34");
		BaseIO.closeDos("king_copyercreate34");
		BaseIO.openRms("king_copyercreate34");
		BaseIO.setRecord("king_copyercreate34", 1, data);
		BaseIO.closeRms("king_copyercreate34");
	}
}
