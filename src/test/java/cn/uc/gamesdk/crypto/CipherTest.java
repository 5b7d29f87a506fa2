/*
 * Checks the SDK's cipher layer end to end. AesCipher must round trip data under a generated
 * AesKeySpec. RsaCipher must work with the platform's PKCS#1 RSA cipher in both directions.
 * HttpSecurityCipher must wrap AES data in a JSON envelope that carries KeyLoader's key version.
 * In every refusal case checked, the error comes as SecurityException.
 */
package cn.uc.gamesdk.crypto;

import static org.junit.Assert.*;

import cn.gundam.sdk.shell.util.Base64Util;
import cn.uc.gamesdk.net.crypto.spec.AesKeySpec;
import cn.uc.gamesdk.net.crypto.spec.RsaKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import javax.crypto.Cipher;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherTest {
    /**
     * The payload mixes multi-byte UTF-8 characters with ASCII, so a round trip must keep the raw
     * bytes intact.
     */
    static final byte[] TEXT = "充值 100 元宝".getBytes(StandardCharsets.UTF_8);

    @Test
    public void aesRoundTripAndWrongKeyFails() throws Exception {
        AesKeyFactory factory = new AesKeyFactory();
        AesKeySpec spec = factory.generateKeySpec();
        AesCipher aes = new AesCipher();
        byte[] enc = aes.encrypt(TEXT, spec);
        assertFalse(java.util.Arrays.equals(TEXT, enc));
        assertArrayEquals(TEXT, aes.decrypt(enc, spec));
        // Only the key changes here, since the IV is reused from spec, so any difference below
        // comes from the key alone.
        AesKeySpec other = new AesKeySpec(factory.generateKeySpec().getKey(), spec.getIv(), 16);
        // A wrong key is expected to give back bytes that differ from TEXT, not to throw.
        assertFalse(java.util.Arrays.equals(TEXT, aes.decrypt(enc, other)));
        try {
            aes.encrypt(TEXT, new RsaKeySpec(1, new byte[0]));
            fail("an RSA spec is refused");
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void rsaPublicKeyEncryptsAndOpensPrivateKeyData() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        RsaKeySpec pub = new RsaKeySpec(3, pair.getPublic().getEncoded());
        byte[] enc = new RsaCipher().encrypt(TEXT, pub);
        // The platform cipher with PKCS#1 padding is the reference, and RsaCipher must both
        // produce and accept its data.
        Cipher priv = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        priv.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(TEXT, priv.doFinal(enc));
        // Data encrypted with the private key must open in RsaCipher with only the public key.
        priv.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        assertArrayEquals(TEXT, new RsaCipher().decrypt(priv.doFinal(TEXT), pub));
        RsaKeySpec wrong = new RsaKeySpec(3, KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
        try {
            new RsaCipher().decrypt(enc, wrong);
            fail("another key does not open it");
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void httpEnvelopeCarriesRsaKeyAndAesData() throws Exception {
        HttpSecurityCipher http = HttpSecurityCipher.getInstance();
        assertTrue(KeyLoader.getInstance().getKeyVersion() > 0);
        AesKeySpec spec = http.getAesKeySpec();
        // The request is JSON text: "v" holds the key version and "d" holds the Base64 of the AES
        // ciphertext under spec.
        JSONObject req = new JSONObject(new String(http.encrypt(TEXT, spec)));
        assertEquals(KeyLoader.getInstance().getKeyVersion(), req.getInt("v"));
        assertArrayEquals(TEXT, new AesCipher().decrypt(Base64Util.decode(req.getString("d")), spec));
        // A server reply is built by hand here, with code 0 in "c" and Base64 AES data in "d".
        String reply = "{\"c\":0,\"d\":\"" + Base64Util.encode(new AesCipher().encrypt(TEXT, spec)) + "\"}";
        assertArrayEquals(TEXT, http.decrypt(reply.getBytes(), spec));
        try {
            http.decrypt("{\"d\":\"\"}".getBytes(), spec);
            fail("a reply without a code is refused");
        } catch (SecurityException expected) {
        }
    }
}
