/*
 * Gson adapter that writes java.sql.Date as a JSON string and reads it back.
 */
package eb.service.json;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import eb.pub.Utils;

import java.io.IOException;
import java.sql.Date;

/**
 * 日期按yyyy-MM-dd读写,空字符串读取为null,无法解析的数据抛出JsonSyntaxException<br/>
 */
public class DateTypeAdapter extends TypeAdapter<Date> {
	public void write(JsonWriter out, Date value) throws IOException {
		if (value == null) {
			out.nullValue();
		} else {
			// Date.toString yields the same yyyy-mm-dd form that Date.valueOf reads, so a written
			// value reads back unchanged.
			out.value(value.toString());
		}
	}

	public Date read(JsonReader in) throws IOException {
		// A JSON null is consumed before returning, which moves the reader past it.
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}

		try {
			// nextString also accepts a number token, which then fails in valueOf; every failure
			// here becomes JsonSyntaxException.
			String ts = in.nextString();
			if(Utils.isEmpty(ts))
				return null;
			else
				return Date.valueOf(ts);
		} catch (Exception e) {
			throw new JsonSyntaxException(e);
		}
	}
}
