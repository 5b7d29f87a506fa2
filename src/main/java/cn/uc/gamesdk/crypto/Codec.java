package cn.uc.gamesdk.crypto;

import java.security.spec.KeySpec;

/**
 * A cipher that encrypts and decrypts bytes with the key spec of its kind.
 */
public interface Codec {
	/**
	 * k must be the key spec of this cipher's kind; any failure is thrown to the caller.
	 */
	byte[] encrypt(byte[] src, KeySpec k) throws Exception;

	byte[] decrypt(byte[] src, KeySpec k) throws Exception;
}
