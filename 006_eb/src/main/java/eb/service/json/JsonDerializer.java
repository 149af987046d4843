/*
 * Deserializes JsonSerialize types by creating an instance of the requested class by name and
 * letting it read its own JSON text.
 */
package eb.service.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import eb.io.IOUtils;

import java.lang.reflect.Type;

public class JsonDerializer implements JsonDeserializer<JsonSerialize> {

	@Override
	public JsonSerialize deserialize(JsonElement je, Type type,
			JsonDeserializationContext jdc) throws JsonParseException {
		try {
			// Only a plain Class is accepted. Any other Type, and any failure while creating or
			// filling the instance, ends as a JsonParseException.
			if (type instanceof Class<?>) {
				JsonSerialize js = (JsonSerialize) IOUtils
						.newInstance(((Class<?>) type).getName());
				js.fromJson(je.toString());
				return js;
			} else {
				throw new JsonParseException("不支持的类型:" + type);
			}
		} catch (Exception e) {
			throw new JsonParseException(e);
		}
	}

}
