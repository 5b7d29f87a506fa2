/*
 * Signs a string with an RSA private key given as Base64 PKCS8 text and returns the signature as
 * Base64. The content's UTF-8 bytes are signed with the algorithm named by SIGN_ALGORITHMS.
 */
package scriptAPI.extAPI.alipayAPI;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import cn.uc.paysdk.common.security.Base64;

/**
 *
 * 提供基于PKCS8的RSA签名
 *
 */
public class SignUtils {
    public static final String ALGORITHM = "RSA";
    public static final String SIGN_ALGORITHMS = "";

    public static final String DEFAULT_CHARSET = "UTF-8";

    public static String sign(String content, String key) {
        try {
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64.decode(key));
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(privateK);
            signature.update(content.getBytes(DEFAULT_CHARSET));
            byte[] signed = signature.sign();

            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
