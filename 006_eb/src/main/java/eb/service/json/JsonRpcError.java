/*
 * Error object carried in a JSON-RPC response, holding a code string, a message and an optional
 * data string. The static constants are shared templates. JsonServlet clones one before appending
 * detail, so the shared instance keeps its own text.
 */
package eb.service.json;

import eb.io.Serializable;

public class JsonRpcError implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final JsonRpcError PARSE = new JsonRpcError("-32700", "解析错误");
	public static final JsonRpcError INVALIDE = new JsonRpcError("-32600",
			"非法请求参数");
	public static final JsonRpcError METHOD = new JsonRpcError("-32601",
			"找不到方法");
	public static final JsonRpcError METHOD_PARAM = new JsonRpcError("-32602",
			"非法方法参数");
	public static final JsonRpcError INTERNAL = new JsonRpcError("-32603",
			"内部错误");
	public static final JsonRpcError UNAUTHORIZED = new JsonRpcError("-32604",
			"验证失败");
	public static final JsonRpcError FORBIT = new JsonRpcError("-32605",
			"禁止访问");
	/**
	 * Has no message of its own; the exception text is appended after cloning.
	 */
	public static final JsonRpcError METHOD_EXCEPTION = new JsonRpcError(
			"-32606", null);

	private String code;
	private String message;
	private String data;

	public JsonRpcError() {
	}

	public JsonRpcError(String code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Joins with CRLF. A message that JsonUtils.isNull reports as null is replaced rather than
	 * joined. For example, "A" followed by appending "B" gives "A\r\nB".
	 */
	public void appendMessage(String msg) {
		if (JsonUtils.isNull(message)) {
			message = msg;
		} else {
			message = message + "\r\n" + msg;
		}
	}

	/**
	 * Copies the three string fields into a new instance, so later changes to the copy leave the
	 * template untouched.
	 */
	public JsonRpcError clone() {
		JsonRpcError error = new JsonRpcError();
		error.code = this.code;
		error.data = this.data;
		error.message = this.message;
		return error;
	}

}
