/*
 * Wraps java.util.Base64, using the basic encoder for output without line breaks and the MIME
 * decoder for input.
 */
package cn.uc.paysdk.common.security;

/**
 * Base64 编解码（标准字母表，解码时忽略换行等非字母表字符）。
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
