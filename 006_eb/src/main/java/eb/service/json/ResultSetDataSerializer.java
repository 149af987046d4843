/*
 * Converts a ResultSetData to a BaseRowSet and returns the shared Gson tree for it; any failure is
 * rethrown as JsonParseException.
 */
package eb.service.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import eb.dao.BaseRowSet;
import eb.dao.ResultSetData;

import java.lang.reflect.Type;

public class ResultSetDataSerializer implements com.google.gson.JsonSerializer<ResultSetData> {

	public JsonElement serialize(ResultSetData t, Type type, JsonSerializationContext jsc) {
		try {
			BaseRowSet brs = t.toBaseRowSet();
			return JsonUtils.getParse().toJsonTree(brs);
		} catch(Exception e) {
			throw new JsonParseException(e);
		}
	}
}
