/*
 * Produces fresh random AES key material. The constructor prepares a KeyGenerator seeded with one
 * SecureRandom, and each generateKeySpec call draws a new key and a random IV from them.
 */
package cn.uc.gamesdk.crypto;

import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

import cn.uc.gamesdk.net.crypto.spec.AesKeySpec;

/**
 * AES密钥工厂
 */
public class AesKeyFactory {

	public static final String ALGORITHM = "AES";
	public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	public static final int KEY_SIZE_BITS = 128;
	public int keySize;
	public int ivLength;
	public KeyGenerator keyGenerator;
	public SecureRandom random;

	public AesKeyFactory() {
		this(KEY_SIZE_BITS);
	}

	public AesKeyFactory(int keySizeBit) {
		this.keySize = keySizeBit;
		// IV length is the key size in bytes, so the default 128 bits gives 16 bytes, which
		// matches the AES block size that CBC mode needs.
		this.ivLength = this.keySize / 8;
		try {
			this.random = new SecureRandom();
			this.keyGenerator = KeyGenerator.getInstance(ALGORITHM);
			this.keyGenerator.init(this.keySize, random);
		} catch (Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}

	/**
	 * Synchronized so concurrent callers do not use the shared generator and random source at the
	 * same time.
	 */
	public synchronized AesKeySpec generateKeySpec() {
		byte[] iv = new byte[this.ivLength];
		random.nextBytes(iv);
		byte[] aesKeyBytes = this.keyGenerator.generateKey().getEncoded();
		return new AesKeySpec(aesKeyBytes, iv, this.ivLength);
	}

}
