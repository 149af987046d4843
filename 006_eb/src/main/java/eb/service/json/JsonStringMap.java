/*
 * Parses one JSON object into a flat map from each top-level key to its value as text: JSON
 * strings are stored unquoted, and every other value keeps its JSON text. The typed getters parse
 * that text again on each call. Numbers go through Double, arrays are re-parsed with Gson, and
 * nested objects become a new JsonStringMap. A missing key gives 0 for numbers and null for arrays
 * and maps.
 */
package eb.service.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 一次读取的JSON数据内容均为String类型
 * 接口对JsonUtils功能重新封装,对于复合JSON对象,可以继续转为JsonStringMap进行处理<br/>
 */
public class JsonStringMap extends HashMap<String, String> {

	/**
	 * 支持多级JSON数据<br/>
	 * 整数转为double再转为int,兼容各种格式的数字
	 * JSON中的布尔值直接存储,方面回转为JsonMap
	 */
	public JsonStringMap(String json) {
		super();
		JsonParser jp = new JsonParser();
		// getAsJsonObject throws if the top-level JSON is not an object, for example an array.
		JsonObject jo = jp.parse(json).getAsJsonObject();
		for(Iterator<Map.Entry<String, JsonElement>> iter=jo.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, JsonElement> e = iter.next();
			String k = e.getKey();
			JsonElement je = e.getValue();
			String v = je.toString();
			if(je.isJsonPrimitive()) {
				// Only string primitives begin with a quote, so "a" is stored as a, while 3 and
				// true keep their literal text.
				if(v.startsWith("\""))
					v = je.getAsString();
			}
			
			// Objects, arrays and JSON null are stored as JSON text, which is what lets getMap and
			// the array getters parse them again.
			put(k, v);
		}
	}

	/**
	 * Going through Double accepts forms such as "3.0" or "1e2"; "3.7" gives 3 because intValue
	 * truncates.
	 */
	public int getInt(String key) {
		String str = get(key);
		if (str == null)
			return 0;
		else
			return new Double(str).intValue();
	}

	public boolean getBoolean(String key) {
		String str = get(key);
		return JsonUtils.isTrue(str);
	}

	public long getLong(String key) {
		String str = get(key);
		if (str == null)
			return 0L;
		else
			return new Double(str).longValue();
	}

	public double getDouble(String key) {
		String str = get(key);
		if (str == null)
			return 0;
		else
			return Double.parseDouble(str);
	}

	public String getString(String key) {
		return get(key);
	}

	public String[] getStringArray(String key) {
		String str = get(key);
		if (str == null)
			return null;

		JsonParser jp = new JsonParser();
		JsonElement je = jp.parse(str);
		if (je.isJsonArray()) {
			JsonArray ja = je.getAsJsonArray();
			if (ja == null)
				return null;

			List<String> v = new ArrayList<String>();
			for (Iterator<JsonElement> iter = ja.iterator(); iter.hasNext();) {
				JsonElement elem = iter.next();
				String s = elem.toString();
				// Uses the same unquoting rule as the constructor, so nested arrays or objects
				// come back as JSON text.
				if(s.startsWith("\""))
					s = elem.getAsString();
				v.add(s);
			}
			String[] ss = new String[v.size()];
			return v.toArray(ss);
		} else {
			// A value that is present but not an array throws here instead of returning null.
			throw new JsonParseException("不是数组");
		}

	}

	public int[] getIntArray(String key) {
		String[] ss = getStringArray(key);
		if (ss == null)
			return null;

		int[] is = new int[ss.length];
		int i = 0;
		for (String s : ss) {
			// A non-numeric element makes the Double constructor throw NumberFormatException.
			is[i++] = new Double(s).intValue();
		}

		return is;
	}

	public long[] getLongArray(String key) {
		String[] ss = getStringArray(key);
		if (ss == null)
			return null;

		long[] ls = new long[ss.length];
		int i = 0;
		for (String s : ss) {
			ls[i++] = new Double(s).longValue();
		}

		return ls;
	}

	public double[] getDoubleArray(String key) {
		String[] ss = getStringArray(key);
		if (ss == null)
			return null;

		double[] ds = new double[ss.length];
		int i = 0;
		for (String s : ss) {
			ds[i++] = Double.parseDouble(s);
		}

		return ds;
	}

	public boolean[] getBooleanArray(String key) {
		String[] ss = getStringArray(key);
		if (ss == null)
			return null;

		boolean[] bs = new boolean[ss.length];
		int i = 0;
		for (String s : ss) {
			bs[i++] = JsonUtils.isTrue(s);
		}

		return bs;
	}

	public JsonStringMap getMap(String key) {
		String str = get(key);
		if (str == null)
			return null;
		// The stored text is parsed again on every call, so each call returns a new map.
		return new JsonStringMap(str);
	}

	/**
	 * 强制类型转换需要调用者自己保证
	 */
	public <T> T getObject(String key, Class<T> cls) {
		String str = get(key);
		// For a missing key, null is passed on to JsonUtils.fromJson.
		return JsonUtils.fromJson(str, cls);
	}

	public <T> T getObject(String key, Type typeOfT) {
		String str = get(key);
		return JsonUtils.fromJson(str, typeOfT);
	}
}
