/*
 * Sends JSON replies to page requests, either text already built or a success flag with a message.
 * The serialisation is delegated to eb.service.json.JsonUtils, named in full because it shares
 * this class's simple name.
 */
package eb.service.web;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 页面(ajax)请求的json应答: {"success":true|false,"msg":"..."}
 */
public class JsonUtils {
	public static final String CONTENT_TYPE = "application/json; charset=utf-8";

	public static String toJson(Object obj) {
		return eb.service.json.JsonUtils.toJson(obj);
	}

	public static void jsonOkResponse(String msg, HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		jsonResponse(toJson(genResult(true, msg)), request, response);
	}

	public static void jsonFailResponse(String msg, HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		jsonResponse(toJson(genResult(false, msg)), request, response);
	}

	/**
	 * json文本原样返回
	 */
	public static void jsonResponse(String json, HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		// The charset has to be set before getWriter so that the writer encodes the text as UTF-8.
		response.setContentType(CONTENT_TYPE);
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
	}

	private static Map<String, Object> genResult(boolean success, String msg) {
		// A LinkedHashMap keeps "success" ahead of "msg" in iteration order.
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", success);
		m.put("msg", msg);
		return m;
	}
}
