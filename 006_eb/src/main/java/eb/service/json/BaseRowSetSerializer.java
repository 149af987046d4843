/*
 * Serializes a BaseRowSet into a JSON tree for Gson. It uses its own Gson with the shared date
 * format, which leaves out the htColumnName and curRow fields so that only the row data reaches
 * the output.
 */
package eb.service.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;

import eb.dao.BaseRowSet;

import java.lang.reflect.Type;

public class BaseRowSetSerializer implements
		com.google.gson.JsonSerializer<BaseRowSet> {

	@Override
	public JsonElement serialize(BaseRowSet t, Type type,
			JsonSerializationContext jsc) {
		// A new Gson is built on every call. The field-name exclusion applies to every class in
		// the object graph, not only to BaseRowSet.
		Gson gson = JsonUtils.initDateFormat(new GsonBuilder())
				.addSerializationExclusionStrategy(new ExclusionStrategy() {

					@Override
					public boolean shouldSkipField(FieldAttributes f) {
						String fieldName = f.getName();
						if ("htColumnName".equals(fieldName)
								|| "curRow".equals(fieldName)) {
							return true;
						}

						return false;
					}

					@Override
					public boolean shouldSkipClass(Class<?> clazz) {
						return false;
					}
				}).create();
		try {
			String str = gson.toJson(t);
			// Removes the escaped two-character sequences \r\n from the JSON text before the text
			// is reparsed into a tree.
			str = str.replace("\\r\\n", "");
			JsonParser jp = new JsonParser();
			return jp.parse(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On any failure the stack trace is printed and null is returned.
		return null;
	}

}
