/*
 * Gson serializer that lets a JsonSerialize object write its own JSON text and reparses that text
 * into a tree; null becomes JSON null.
 */
package eb.service.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

public class JsonSerializer implements com.google.gson.JsonSerializer<JsonSerialize> {

	@Override
	public JsonElement serialize(JsonSerialize t, Type type,
			JsonSerializationContext jsc) {
		if(t == null){
			return JsonNull.INSTANCE;
		}
		
		JsonParser jp = new JsonParser();
		return jp.parse(t.toJson());
	}

}
