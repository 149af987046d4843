/*
 * Returns DEFAULT for a null path as well as for an unlisted suffix.
 */
package eb.pub;

import java.net.URLConnection;

/**
 * 按文件名的后缀给出 MIME 类型(用 JDK 的文件名对照表), 未知的为 application/octet-stream
 */
public class ContentTypeMap {

	public static final String DEFAULT = "application/octet-stream";

	public static String getContentType(String path) {
		if (path == null)
			return DEFAULT;
		// Lower-casing lets "A.PDF" match the same entry as "a.pdf".
		String type = URLConnection.getFileNameMap().getContentTypeFor(path.toLowerCase());
		return type == null ? DEFAULT : type;
	}
}
