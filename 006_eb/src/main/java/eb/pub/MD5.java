/*
 * Hashes a string's UTF-8 bytes or a file's contents with MessageDigest and turns the 16-byte
 * result into hex text.
 */
package eb.pub;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 摘要, 结果为 32 位小写十六进制
 */
public class MD5 {

	public static String stringMD5(String str) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		return toHex(md.digest(str.getBytes("UTF-8")));
	}

	public static String fileMD5(String fn) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		InputStream is = new FileInputStream(fn);
		try {
			// Reads in 8 KB chunks, so a large file is never held in memory whole; the stream is
			// closed even if reading fails.
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1)
				md.update(buf, 0, len);
		} finally {
			is.close();
		}
		return toHex(md.digest());
	}

	private static String toHex(byte[] bs) {
		StringBuilder sb = new StringBuilder(bs.length * 2);
		for (byte b : bs) {
			// Masking with 0xf keeps each nibble in 0..15 despite sign extension, so byte -1
			// (0xff) becomes "ff"; forDigit gives lowercase letters.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
