/*
 * Thin wrappers over java.util.Base64 that return null for null input; characters outside the
 * alphabet still raise IllegalArgumentException from the JDK decoder.
 */
package eb.pub;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编码/解码
 * encode/decode: 标准字母表(带=补位), 解码时忽略空白和换行;
 * encodeURL/decodeURL: URL 安全字母表(- _), 不带补位, 可直接放在 URL/Cookie 中, 解码时补位可有可无
 */
public class Base64 {

	public static String encode(byte[] datas) {
		if (datas == null)
			return null;
		// Encoder output is pure ASCII, so the US_ASCII conversion loses nothing.
		return new String(java.util.Base64.getEncoder().encode(datas), StandardCharsets.US_ASCII);
	}

	public static byte[] decode(String str) {
		if (str == null)
			return null;
		return java.util.Base64.getDecoder().decode(trim(str));
	}

	public static String encodeURL(byte[] datas) {
		if (datas == null)
			return null;
		return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(datas);
	}

	public static byte[] decodeURL(String str) {
		if (str == null)
			return null;
		// The JDK URL decoder accepts input with or without '=' padding, so "AQI" and "AQI=" both
		// give bytes 1, 2.
		return java.util.Base64.getUrlDecoder().decode(trim(str));
	}

	/** 去掉空白和换行 */
	private static String trim(String str) {
		// Uses Character.isWhitespace, so tabs, CR and LF are removed but a non-breaking space is
		// kept and then rejected by the decoder.
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (!Character.isWhitespace(c))
				sb.append(c);
		}
		return sb.toString();
	}
}
