/*
 * Supplies the RSA public key bytes and their version number. At construction it picks one of two
 * embedded encoded strings based on the debug flag in GameParams. It then Base64-decodes the
 * string, unpacks it with ByteUtil, and splits the resulting text into a version and a key.
 */
package cn.uc.gamesdk.crypto;

import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.util.Base64Util;
import cn.gundam.sdk.shell.util.ByteUtil;
import cn.uc.gamesdk.log.Logger;

/**
 * 目前KEY管理的逻辑：灌入当前使用的KEY及KEY版本
 */
public class KeyLoader {

	public static final String TAG = "e";
	// 默认线上环境KEY
	public static final String ENCODED_KEY_PRIMARY = "H4sIAAAAAAAAAAXByQ6CMBAA0A/iAESj9cBhKhVZba2sNxXBoIIN2oHEj/c92/rFO0RXlEE4VP5dXxMQjFIBrkRACQEFPy6f0ktoRz11nJt49IpvadxI7k7GMuWoWlt/orEO35eo7zZ4alY+H4oXJ6ZZp3uVz4pkh05V1mQJvejXLbDzYwvIAITj/AFrEoRXgwAAAA==";
	// 测试环境KEY
	public static final String ENCODED_KEY_SECONDARY = "H4sIAAAAAAAAAAXBwQ5DMBgA4AdyUCQLB4efaqZiW8dB3RpkOraqJv4t2cPv+wLyqxkiFZJXpi/nY7iAKLJMAG0QsAGeAZ++LbElCZfP9a43n6y7UsloDm2cDgP98N6R3GYRqFc8GlbLyAEdukSfepez9lz43ezdwFakfe6oyLoYtHEOWACINP0DkhG1R4MAAAA=";

	public static KeyLoader INSTANCE = new KeyLoader();

	public byte[] keyBytes;
	public int keyVersion;

	public KeyLoader() {
		loadKey();
	}

	public static final KeyLoader getInstance() {
		return INSTANCE;
	}

	private void loadKey() {
		String encodeStr = selectEncodedKey();
		try {
			byte[] bb = Base64Util.decode(encodeStr);
			String keyStr = new String(ByteUtil.unpack(bb));
			// 格式：版本|KEY
			String[] tmpArray = keyStr.split("\\|");
			// Any part count other than two leaves keyVersion at 0 and keyBytes null; parse or
			// decode errors are only logged, with the same result.
			if (2 == tmpArray.length) {
				keyVersion = Integer.parseInt(tmpArray[0]);
				keyBytes = Base64Util.decodeBytes(tmpArray[1].getBytes());
			}
		} catch (Exception e) {
			Logger.warn(TAG, "load", "load key exception", e);
		}
	}

	private String selectEncodedKey() {
		// The debug flag selects the secondary key; otherwise the primary key is used.
		return GameParams.INSTANCE.debug() ? ENCODED_KEY_SECONDARY
				: ENCODED_KEY_PRIMARY;
	}

	public int getKeyVersion() {
		return keyVersion;
	}

	public byte[] getKeyBytes() {
		return keyBytes;
	}
}
