// Stand-in for JDK 8's sun.misc.BASE64Encoder (gone since JDK 9; GWT 2.5.1's ClientBundle calls encode(byte[])); goes in with --patch-module jdk.unsupported=...
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {

	/** Like JDK 8's: base64 in lines of 76 characters; the caller strips the whitespace. */
	public String encode(byte[] data) {
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(data);
	}
}
