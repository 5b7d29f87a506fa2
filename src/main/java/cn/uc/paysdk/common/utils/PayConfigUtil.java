/*
 * Loads key material from an encrypted asset and hands it to a caller-supplied LoadCallback. load
 * reads the asset, decrypts its payload with SecurityUtil, and passes the resulting
 * comma-separated key=value text to parseConfig. parseConfig decrypts each value with decryptKey
 * and routes PRI entries to onPrivateKeyLoaded and PUB entries to onPublicKeyLoaded. Failures
 * surface as exceptions rather than a false return.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.SecurityUtil;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 支付配置工具类  用于加载客户端配置
 */
public class PayConfigUtil {
    //文件路径
    public static final String ASSET_PATH = "UCPaySDK/pay.png";
    //公钥配置 标识符
    public static final String PUBLIC_KEY_TAG = "PUB";
    //私钥配置 标识符
    public static final String PRIVATE_KEY_TAG = "PRI";

    public static boolean load(Context context, LoadCallback callback) throws Exception {
        InputStream inputStream = context.getAssets().open(ASSET_PATH);
        DataInputStream dataInputStream = new DataInputStream(inputStream);

        // Asset layout as read here: 16 bytes into md5Value, two bytes skipped by readShort, then
        // everything left as the encrypted payload.
        byte[] md5Value = new byte[16];
        dataInputStream.read(md5Value);

        dataInputStream.readShort();

        byte[] secretBytes;
        int canReadBytes = dataInputStream.available();
        secretBytes = new byte[canReadBytes];

        // The payload size comes from available(). If a single read returns fewer bytes, the load
        // fails with a RuntimeException instead of decrypting a partial buffer.
        if (dataInputStream.read(secretBytes) == canReadBytes) {
            String decyptedConfig = SecurityUtil.decryptM9ByClientKey(secretBytes);
            return parseConfig(decyptedConfig, callback);
        }
        throw new RuntimeException("读取密钥文件失败->" + ASSET_PATH + "  加密数据长度错误!");

    }


    /**
     * 解析配置字符串
     */
    public synchronized static boolean parseConfig(String config, LoadCallback callback) {
        // Example: "PUB=abc, PRI=def" splits into two entries. The limit of 2 keeps any '=' inside
        // a value, such as Base64 padding. Entries with no '=' or an empty side are skipped
        // silently. Keys are trimmed only after the emptiness check.
        String[] keyValues = config.split(",");
        for (String key2Value : keyValues) {
            String tmp[] = key2Value.split("=", 2);
            if (2 == tmp.length
                    && !TextUtils.isEmpty(tmp[0])
                    && !TextUtils.isEmpty(tmp[1])) {
                String key = tmp[0].trim();
                String value = tmp[1].trim();
                // A value that decrypts to empty aborts the whole parse with an exception, but
                // callbacks already fired for earlier entries stay fired. Keys other than PUB and
                // PRI are decrypted and then dropped.
                String tmpPublicKey = decryptKey(value);
                if (TextUtils.isEmpty(tmpPublicKey)) {
                    throw new RuntimeException("配置项" + key + "读取失败!");
                }
                if (PRIVATE_KEY_TAG.equals(key)) {
                    callback.onPrivateKeyLoaded(tmpPublicKey);
                } else if (PUBLIC_KEY_TAG.equals(key)) {
                    callback.onPublicKeyLoaded(tmpPublicKey);
                }
            }
        }
        return true;
    }

    /**
     * 解密 密钥内容
     */
    public static String decryptKey(String decodedValue) {
        String ret;
        try {
            // The value is Base64-decoded, turned into a String with the default charset, then
            // decoded with SecurityUtil.M9_SECRET_KEY_OLD. Any failure becomes a RuntimeException
            // that does not carry the original cause.
            ret = SecurityUtil.decodeM9(
                    new String(Base64.decode(decodedValue)),
                    SecurityUtil.M9_SECRET_KEY_OLD);
        } catch (Exception e) {
            throw new RuntimeException("解密密钥失败");
        }
        return ret;
    }


    /**
     * Receives each decrypted key as parseConfig finds it, in the order the entries appear.
     */
    public interface LoadCallback {
        void onPublicKeyLoaded(String publicKey);

        void onPrivateKeyLoaded(String privateKey);
    }
}
