/*
 * Wraps request payloads in a hybrid envelope and unwraps server responses. encrypt takes a
 * per-request AES spec from getAesKeySpec and AES-encrypts the payload. It then RSA-encrypts the
 * AES key and IV with the public key from KeyLoader and serialises all of it, plus the key
 * version, as JSON. decrypt parses a JSON response envelope and AES-decrypts its Base64 data with
 * the spec the caller passes in, so the AES spec used for a request must be kept to read its
 * reply.
 */
package cn.uc.gamesdk.crypto;

import android.text.TextUtils;

import cn.gundam.sdk.shell.param.Params;
import cn.gundam.sdk.shell.util.Base64Util;
import cn.gundam.sdk.shell.util.JsonUtil;

import java.security.spec.KeySpec;

import org.json.JSONObject;

import cn.uc.gamesdk.net.crypto.spec.AesKeySpec;
import cn.uc.gamesdk.net.crypto.spec.RsaKeySpec;

public class HttpSecurityCipher implements Codec {
	public static final String TAG = "HttpSecurity";

	public static final HttpSecurityCipher INSTANCE = new HttpSecurityCipher();

	public AesKeyFactory aesKeyFactory;

	public AesCipher aesCipher;

	public RsaCipher rsaCipher;

	public RsaKeySpec rsaKeySpec;

	public HttpSecurityCipher() {
		aesKeyFactory = new AesKeyFactory();
		aesCipher = new AesCipher();
		rsaCipher = new RsaCipher();
		// The RSA spec is built once, from KeyLoader's singleton, so the key version and bytes
		// stay fixed for the lifetime of INSTANCE.
		rsaKeySpec = new RsaKeySpec(KeyLoader.getInstance().getKeyVersion(),
				KeyLoader.getInstance().getKeyBytes());
	}

	public static final HttpSecurityCipher getInstance() {
		return INSTANCE;
	}

	@Override
	public byte[] decrypt(byte[] src, KeySpec k) throws Exception {
		ResponseEnvelope en = new ResponseEnvelope(src);
		// A response counts as valid only when field c was present; an empty or unparsable body
		// leaves code at -1 and leads to SecurityException.
		if (en.isValid()) {
			byte[] data = aesCipher.decrypt(Base64Util.decode(en.data), k);
			return data;
		}
		throw new SecurityException(TAG + " 解密失败");
	}

	@Override
	public byte[] encrypt(byte[] src, KeySpec k) throws Exception {
		if (!(k instanceof AesKeySpec)) {
			throw new SecurityException("加密失败，keyspec错误");
		}
		AesKeySpec aes = (AesKeySpec) k;
		String encKey = encryptKey(aes);
		String encData = encryptData(src, aes);
		String encIv = encryptIv(aes);

		final RequestEnvelope envelope = new RequestEnvelope();
		envelope.encryptedData = encData;
		envelope.key = encKey;
		envelope.iv = encIv;
		// The KeyLoader key version goes into field v alongside the RSA-wrapped key and IV.
		envelope.version = rsaKeySpec.getVersion();

		return envelope.toString().getBytes();
	}

	/**
	 * Each call returns a new random key and IV; the caller must keep it to decrypt the matching
	 * response.
	 */
	public AesKeySpec getAesKeySpec() {
		return aesKeyFactory.generateKeySpec();
	}

	private String encryptIv(AesKeySpec aes) throws Exception {
		byte[] result = rsaCipher.encrypt(aes.getIv(), rsaKeySpec);
		return Base64Util.encode(result);
	}

	private String encryptKey(AesKeySpec aes) throws Exception {
		byte[] result = rsaCipher.encrypt(aes.getKey(), rsaKeySpec);
		return Base64Util.encode(result);
	}

	private String encryptData(byte[] data, AesKeySpec k) throws Exception {
		byte[] result = aesCipher.encrypt(data, k);
		return Base64Util.encode(result);
	}

	public static class ResponseEnvelope extends Params {
		@Params.Key("c")
		public int code = -1;
		@Params.Key("d")
		public String data = "";

		public boolean isValid() {
			return -1 != code;
		}

		public ResponseEnvelope(String json) {
			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = JsonUtil.parse(json);
				if (obj != null) {
					code = obj.optInt("c", -1);
					data = obj.optString("d", "");
				}
			}
		}

		public ResponseEnvelope(byte[] data) {
			this(new String(data));
		}
	}

	public static class RequestEnvelope extends Params {
		@Params.Key("k")
		public String key;
		@Params.Key("i")
		public String iv;
		@Params.Key("v")
		public int version;
		@Params.Key("d")
		public String encryptedData;

		private RequestEnvelope() {
		}

		@Override
		public String toString() {
			return toJsonObject().toString();
		}
	}
}
