/*
 * Holds one RPC response and turns it into JSON text and back; result stays raw JSON text while
 * error is bound to JsonRpcError.
 */
package eb.service.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * JSON RPC 应答: {"id":"1","result":返回值,"error":{"code":..,"message":..}}<br/>
 * result保存为返回值的json文本(JsonUtils.processResult), 输出时原样嵌入
 */
public class JsonRpcResponse implements JsonSerialize {
	private static final long serialVersionUID = 1L;
	private String id;
	private String result;
	private JsonRpcError error;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public JsonRpcError getError() {
		return error;
	}

	public void setError(JsonRpcError error) {
		this.error = error;
	}

	@Override
	public String toJson() {
		JsonObject jo = new JsonObject();
		jo.addProperty("id", id);
		// Error and result never appear together on output: once an error is set, result is left
		// out even if it holds a value.
		if (error != null) {
			jo.add("error", JsonUtils.getParse().toJsonTree(error));
		} else {
			// A null result is written as JSON null; the stored text is parsed so it is embedded
			// as a value, e.g. result "[1,2]" yields "result":[1,2].
			jo.add("result", JsonParser.parseString(result == null ? "null" : result));
		}
		return jo.toString();
	}

	@Override
	public void fromJson(String json) {
		JsonObject jo = JsonParser.parseString(json).getAsJsonObject();
		id = JsonRpcRequest.asString(jo.get("id"));
		JsonElement je = jo.get("result");
		// A string result is kept with its quotes, e.g. "ok" is stored as "\"ok\"", so toJson
		// writes it back unchanged.
		result = (je == null || je.isJsonNull()) ? null : je.toString();
		je = jo.get("error");
		// A missing error field leaves error null; a present one is bound with the shared parser
		// from JsonUtils.
		error = (je == null || je.isJsonNull()) ? null : JsonUtils.getParse().fromJson(je, JsonRpcError.class);
	}
}
