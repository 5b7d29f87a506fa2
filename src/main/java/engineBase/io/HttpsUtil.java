/*
 * Builds a TLS context whose key and trust stores hold one X.509 certificate, decrypted from the
 * app asset x.dat with AES in CFB mode using the key and IV constants. After the first success the
 * key and trust manager factories stay in static fields. The asset is therefore decrypted once,
 * and each later call only creates and initializes a new SSLContext. decryptedFile returns null on
 * any failure, and getSSLContextWithCer then returns null as well. The hostname verifier factory
 * wraps whatever verifier it is given.
 */
package engineBase.io;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class HttpsUtil {
	/**
	 * Its bytes become the AES key, so their count must be a valid AES key size of 16, 24 or 32
	 * bytes, or decryption fails and returns null.
	 */
	public final static String key = "REPLACE_WITH_KEY";
	/**
	 * Its bytes are the initialization vector for CFB decryption and must match the one used when
	 * x.dat was encrypted.
	 */
	public final static String IV_STRING = "1234561234567890";

	/**
	 * Cached together with tmFactory; both are rebuilt if either one is null.
	 */
	public static KeyManagerFactory kMFactory;
	public static TrustManagerFactory tmFactory;



	public static SSLContext getSSLContextWithCer(Context act)
			throws NoSuchAlgorithmException, IOException,
			CertificateException, KeyStoreException, UnrecoverableKeyException, KeyManagementException {
		// A new context is created on every call; only the factories are shared.
		SSLContext context = SSLContext.getInstance("TLS");

		// ssl执行流程
		if (kMFactory == null || tmFactory == null)
		{
			// A null here makes openHttps skip creating an HTTPS connection.
			ByteArrayInputStream inSt = decryptedFile(act, key);
			if (inSt == null)
			{
				return null;
			}

			CertificateFactory certificateFactory = CertificateFactory
					.getInstance("X.509");
			Certificate certificate = certificateFactory.generateCertificate(inSt);
			KeyStore kStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty keystore, which then holds only the decrypted
			// certificate under the alias tsl.
			kStore.load(null, null);
			kStore.setCertificateEntry("tsl", certificate);
			// 密钥工厂
			kMFactory = KeyManagerFactory.getInstance(KeyManagerFactory
					.getDefaultAlgorithm());
			kMFactory.init(kStore, null);
			// 信任工厂
			tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory
					.getDefaultAlgorithm());
			tmFactory.init(kStore);

			inSt.close();

		}
		//使用自定义的授信中心
		context.init(kMFactory.getKeyManagers(), tmFactory.getTrustManagers(),
				null);
		return context;
	}

	/** 从资源文件x.dat解密证书
	 * @param act 用于读取资源
	 * @param key AES密钥
	 * @return 解密后的证书流，失败返回null
	 */
	public static ByteArrayInputStream decryptedFile(Context act, String key) {
		try {
			// The whole asset is decrypted into memory first, so the certificate parser reads a
			// plain byte stream.
			InputStream in = act.getAssets().open("x.dat");
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			byte[] keyBuf = key.getBytes();
			Key dKey = new SecretKeySpec(keyBuf, "AES");
			byte[] byteRandom = HttpsUtil.IV_STRING.getBytes();
			//获取IV对象
			AlgorithmParameterSpec aps = new IvParameterSpec(byteRandom);
			//创建加密类
			Cipher ecipher = Cipher.getInstance("AES/CFB/PKCS5Padding");
			//初始化加密类
			ecipher.init(Cipher.DECRYPT_MODE, dKey, aps);
			// CipherInputStream decrypts as it is read, and the loop below copies up to 1024 bytes
			// per pass until end of stream.
			CipherInputStream cin = new CipherInputStream(in, ecipher);
			int p;
			byte[] b = new byte[1024];
			while ((p = cin.read(b)) != -1) {
				dos.write(b, 0, p);
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(os.toByteArray());
			in.close();
			dos.close();
			os.close();
			return bais;
		} catch (Exception e) {
			// Any failure, including a missing asset or a bad key length, is printed and reported
			// as null.
			e.printStackTrace();
			return null;
		}
	}

	public static SSLContext getSSLContextWithoutCer()
	{
		// Always returns null, so no context can be obtained here.
		return null;
	}

	/**
	 * The returned verifier forwards every check to defaultVerifier, so its answer is the same as
	 * the default's; defaultVerifier must be non-null.
	 */
	public static HostnameVerifier GetHostnameVerifierOutCer(final HostnameVerifier defaultVerifier)
	{
		HostnameVerifier hostnameVerifier = new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return defaultVerifier.verify(hostname, session);
			}
		};

		return hostnameVerifier;
	}

}
