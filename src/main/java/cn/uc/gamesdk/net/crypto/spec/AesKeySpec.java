/*
 * Holds an AES key, its CBC iv and an iv length as public fields; the constructor keeps the given
 * array references, not copies.
 */
package cn.uc.gamesdk.net.crypto.spec;

import java.security.spec.KeySpec;

/**
 * An AES key with its CBC iv.
 */
public class AesKeySpec implements KeySpec {
	public byte[] key;
	public byte[] iv;
	public int ivLength;

	public AesKeySpec(byte[] key, byte[] iv, int ivLength) {
		this.key = key;
		this.iv = iv;
		this.ivLength = ivLength;
	}

	public byte[] getKey() {
		return key;
	}

	public byte[] getIv() {
		return iv;
	}
}
