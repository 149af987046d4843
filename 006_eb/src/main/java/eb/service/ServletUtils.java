/*
 * Writes a short UTF-8 HTML message as the whole servlet response body.
 */
package eb.service;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

public class ServletUtils {
	public static final String CONTENT_TYPE_HTML = "text/html; charset=utf-8";

	/**
	 * 以html文本(utf-8)返回消息
	 */
	public static void responseHtmlMsg(String msg, HttpServletResponse response) throws IOException {
		// The content type is set before getWriter so that the writer encodes in UTF-8; a null
		// message sends an empty body.
		response.setContentType(CONTENT_TYPE_HTML);
		PrintWriter pw = response.getWriter();
		pw.print(msg == null ? "" : msg);
		pw.flush();
	}
}
