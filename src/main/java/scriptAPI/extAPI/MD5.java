/*
 * Computes MD5 with the standard MessageDigest: either raw bytes over the prefixes of two buffers,
 * or a lower-case hex string over order, amount and key joined in that order.
 */
package scriptAPI.extAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（易宝支付签名用）。
 */
public class MD5 {

	/** 两段数据（各取前 len 个字节）连在一起的 MD5 */
	public byte[] digest(byte[] first, int firstLen, byte[] second, int secondLen) {
		MessageDigest md = newDigest();
		// Feeding both prefixes in turn gives the same digest as hashing their concatenation,
		// without copying them into one array.
		md.update(first, 0, firstLen);
		md.update(second, 0, secondLen);
		return md.digest();
	}

	/** 订单号 + 金额 + 密钥的 MD5（十六进制），回调时给游戏服务器校验 */
	public String checkInfo(String order, String amount, String key) {
		byte[] data;
		try {
			data = (order + amount + key).getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Falls back to the platform default charset, which can give a different digest for
			// non-ASCII text.
			data = (order + amount + key).getBytes();
		}
		byte[] sum = newDigest().digest(data);
		StringBuffer hex = new StringBuffer(sum.length * 2);
		for (int i = 0; i < sum.length; i++) {
			int b = sum[i] & 0xff;
			// Pads bytes below 16 so every byte yields two hex digits: 0x0a becomes 0a, giving 32
			// characters in all.
			if (b < 16) {
				hex.append('0');
			}
			hex.append(Integer.toHexString(b));
		}
		return hex.toString();
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Wrapped in an unchecked exception so callers need not declare the checked one.
			throw new IllegalStateException(e);
		}
	}
}
