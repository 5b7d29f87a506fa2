/*
 * Applies RSA with PKCS#1 padding, using a public key rebuilt from the X.509-encoded bytes in an
 * RsaKeySpec. encrypt and decrypt share the same key-building steps and differ only in the cipher
 * mode.
 */
package cn.uc.gamesdk.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import cn.uc.gamesdk.net.crypto.spec.RsaKeySpec;

public class RsaCipher implements Codec {

	public static final String CIPHER_NAME = "RSACipher";
	public static final String ALGORITHM = "RSA";

	public RsaCipher() {
	}

	@Override
	public byte[] encrypt(byte[] src, KeySpec k) throws Exception {
		// A spec type mismatch fails before any key parsing; later failures, such as bad key
		// bytes, are wrapped in SecurityException with the cause kept.
		if (!(k instanceof RsaKeySpec)) {
			throw new SecurityException("加密失败，keyspec错误");
		}

		RsaKeySpec spec = (RsaKeySpec) k;
		try {
			byte[] keyBytes = spec.getEncoded();
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
			// A new KeyFactory and Cipher are created on every call, so no cipher state is shared
			// between calls.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicK);
			return cipher.doFinal(src);
		} catch (Exception ex) {
			throw new SecurityException("failed to encrypt", ex);
		}
	}

	@Override
	public byte[] decrypt(byte[] src, KeySpec spec) throws Exception {
		if (!(spec instanceof RsaKeySpec)) {
			throw new SecurityException("解密失败，keyspec错误");
		}

		RsaKeySpec k = (RsaKeySpec) spec;
		try {
			byte[] keyBytes = k.getEncoded();
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, publicK);
			return cipher.doFinal(src);
		} catch (Exception ex) {
			throw new SecurityException("failed to decrypt", ex);
		}
	}
}
