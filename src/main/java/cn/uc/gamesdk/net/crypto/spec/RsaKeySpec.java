package cn.uc.gamesdk.net.crypto.spec;

import java.security.spec.KeySpec;

/**
 * An RSA public key in X.509 encoding, with the version that tells the server which key pair it is.
 */
public class RsaKeySpec implements KeySpec {
	public int version;
	public byte[] encoded;

	/**
	 * encoded is kept as given, not copied; version is stored unchecked.
	 */
	public RsaKeySpec(int version, byte[] encoded) {
		this.version = version;
		this.encoded = encoded;
	}

	public int getVersion() {
		return version;
	}

	public byte[] getEncoded() {
		return encoded;
	}
}
