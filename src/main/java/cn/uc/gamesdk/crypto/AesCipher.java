/*
 * Performs AES encryption and decryption for callers holding an AesKeySpec. encrypt and decrypt
 * check the spec type, then both pass the key, IV and mode to one shared routine that builds a JCE
 * cipher with the transformation defined in AesKeyFactory.
 */
package cn.uc.gamesdk.crypto;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.net.crypto.spec.AesKeySpec;

public class AesCipher implements Codec {

	public static final String TAG = "a";

	@Override
	public byte[] encrypt(byte[] src, KeySpec k) throws Exception {
		// Any other KeySpec type is rejected with SecurityException before any cipher work starts.
		if (!(k instanceof AesKeySpec)) {
			throw new SecurityException("加密失败，keyspec错误");
		}
		AesKeySpec spec = (AesKeySpec) k;
		return doCipher(src, spec.getKey(), spec.getIv(), Cipher.ENCRYPT_MODE);
	}

	@Override
	public byte[] decrypt(byte[] data, KeySpec k) throws Exception {
		if (!(k instanceof AesKeySpec)) {
			throw new SecurityException("解密失败，keyspec错误");
		}
		AesKeySpec spec = (AesKeySpec) k;
		return doCipher(data, spec.getKey(), spec.getIv(), Cipher.DECRYPT_MODE);
	}

	/**
	 * 用于AES加密和解密
	 */
	private byte[] doCipher(byte[] data, byte[] key, byte[] iv, int mode) {
		// An invalid mode or a null key returns null rather than throwing; cipher failures are
		// logged and also return null, so callers must check the result for null.
		if (Cipher.ENCRYPT_MODE != mode && Cipher.DECRYPT_MODE != mode) {
			return null;
		}
		if (null == key) {
			return null;
		}
		try {
			SecretKeySpec ks = new SecretKeySpec(key, AesKeyFactory.ALGORITHM);
			Cipher c = Cipher.getInstance(AesKeyFactory.TRANSFORMATION);
			if (null != iv) {
				c.init(mode, ks, new IvParameterSpec(iv));
			} else {
				c.init(mode, ks);
			}
			return c.doFinal(data);
		} catch (Exception e) {
			Logger.error(TAG, "doFinal", "", e);
		}
		return null;
	}

}
