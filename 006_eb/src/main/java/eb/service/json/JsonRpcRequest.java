/*
 * Holds one RPC request and turns it into JSON text and back with Gson's tree model.
 */
package eb.service.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * JSON RPC 请求: {"id":"1","method":"类名~方法名或映射名","params":[...]}<br/>
 * params保存为json数组文本, 由JsonMethodEntity按方法的参数类型解析
 */
public class JsonRpcRequest implements JsonSerialize {
	private static final long serialVersionUID = 1L;
	private String id;
	private String method;
	private String params;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getParams() {
		return params;
	}

	/**
	 * 调用参数转为json数组文本, 无参数时为"[]"
	 */
	public void setParams(Object... args) {
		JsonRpcParam jp = new JsonRpcParam();
		jp.add(args);
		this.params = jp.toParams();
	}

	@Override
	public String toJson() {
		JsonObject jo = new JsonObject();
		jo.addProperty("id", id);
		if (method != null) {
			jo.addProperty("method", method);
		}
		// Params text is parsed again so it is embedded as a JSON array rather than a quoted
		// string; a missing value becomes []. The id is always written, as JSON null when unset,
		// while a null method is left out.
		jo.add("params", JsonParser.parseString(params == null ? "[]" : params));
		return jo.toString();
	}

	@Override
	public void fromJson(String json) {
		// Throws if the text is not a JSON object.
		JsonObject jo = JsonParser.parseString(json).getAsJsonObject();
		id = asString(jo.get("id"));
		method = asString(jo.get("method"));
		JsonElement je = jo.get("params");
		// An absent or JSON-null params field leaves params null rather than "[]".
		params = (je == null || je.isJsonNull()) ? null : je.toString();
	}

	/**
	 * Uses getAsString, so a numeric id 7 reads as "7"; an object id throws.
	 */
	static String asString(JsonElement je) {
		return (je == null || je.isJsonNull()) ? null : je.getAsString();
	}
}
