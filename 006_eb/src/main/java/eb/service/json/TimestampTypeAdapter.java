/*
 * Gson adapter that writes java.sql.Timestamp as formatted text and parses that text back.
 */
package eb.service.json;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import eb.pub.Utils;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * 时间按yyyy-MM-dd HH:mm:ss读写,空字符串读取为null,无法解析的数据抛出JsonSyntaxException<br/>
 */
public class TimestampTypeAdapter extends TypeAdapter<Timestamp> {
	/**
	 * Second precision only: milliseconds are dropped on write, so a value read back can differ
	 * from the one written by up to 999 ms.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public void write(JsonWriter out, Timestamp value) throws IOException {
		if (value == null) {
			out.nullValue();
		} else {
			// A new SimpleDateFormat per call, because its instances must not be shared across
			// threads; both directions use the JVM's default time zone.
			out.value(new SimpleDateFormat(FORMAT).format(value));
		}
	}

	public Timestamp read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}

		try {
			// parse reads from the start and ignores trailing text, so extra characters after the
			// seconds are accepted, while text with no time part fails.
			String ts = in.nextString();
			if(Utils.isEmpty(ts))
				return null;
			else
				return new Timestamp(new SimpleDateFormat(FORMAT).parse(ts).getTime());
		} catch (Exception e) {
			throw new JsonSyntaxException(e);
		}
	}
}
