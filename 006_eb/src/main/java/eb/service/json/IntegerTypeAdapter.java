/*
 * Gson adapter that reads Integer from a JSON string or number.
 */
package eb.service.json;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import eb.pub.Utils;

import java.io.IOException;

/**
 * 空字符串读取为null,无法解析的数据抛出JsonSyntaxException<br/>
 */
public class IntegerTypeAdapter extends TypeAdapter<Integer> {
	public void write(JsonWriter out, Integer value) throws IOException {
		// Writes the number as a JSON string and a null Integer as "0", so null does not survive a
		// round trip: it reads back as 0.
		out.value(value == null ? "0" : value.toString());
	}

	public Integer read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}

		try {
			// nextString accepts both "12" and 12; valueOf rejects " 12" and "1.5", which surface
			// as JsonSyntaxException.
			String ts = in.nextString();
			if(Utils.isEmpty(ts))
				return null;
			else
				return Integer.valueOf(ts);
		} catch (Exception e) {
			throw new JsonSyntaxException(e);
		}
	}
}
