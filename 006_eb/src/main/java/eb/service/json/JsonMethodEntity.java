/*
 * Server-side method entity built from a class name, a method name and a JSON array of arguments.
 * Parsing looks for a public method on the class that has that name and as many parameters as the
 * array has elements. It caches that method's generic parameter types and parameter class names,
 * keyed by class, method and count. Each array element is then converted by the shared Gson into
 * the matching type. A null, empty or missing argument list gives an entity with no parameter
 * types and no arguments.
 */
package eb.service.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import eb.io.IOUtils;
import eb.service.MethodEntity;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class JsonMethodEntity extends MethodEntity {

	/**
	 * Cached per key: the generic types drive the Gson conversion, and paramTypes holds the raw
	 * class names passed to setParamTypes.
	 */
	private static class MethodParam {
		public Type[] types;
		public String[] paramTypes;
	}

	/**
	 * Keyed by genJsonKey and shared by all instances and threads.
	 */
	private final static Map<String, MethodParam> mMethod = new ConcurrentHashMap<String, MethodParam>();

	/**
	 * Used by main, which parses a sample argument string against TestClass.test.
	 */
	private interface TestClass {
		public String test(String p1, int p2, double p3, long p4, int[] a, Vector<String> vs, 
				Map<String,String> map, T1 t1, List<T1> list, Map<String,T1> mapT1);
	}

	private static class T1 {
		private String p1;
		private String p2;

		public String getP1() {
			return p1;
		}

		public void setP1(String p1) {
			this.p1 = p1;
		}

		public String getP2() {
			return p2;
		}

		public void setP2(String p2) {
			this.p2 = p2;
		}

		public String toString() {
			return p1 + "," + p2;
		}
	}

	public static void main(String[] args) {
		String str = "[\"a\", 1, \"2\", 3, [2,1,1,2],[a,b,c],{testh=1},{p1=1,p2=2},[{p1=1,p2=2},{p1=3,p2=4}], {t={p1=1,p2=2}}]";

		new JsonMethodEntity(TestClass.class.getName(), "test", str);
	}

	/**
	 * For example, class a.B, method run and two arguments give "a.B~run~2". Overloads with the
	 * same parameter count share one key.
	 */
	private String genJsonKey(int paramLen) {
		StringBuilder sb = new StringBuilder();
		sb.append(getDeclaringClassName()).append("~").append(getMethodName())
				.append("~").append(paramLen);

		return sb.toString();
	}

	public JsonMethodEntity(String className, String methodName, String params) {

		setDeclaringClassName(className);
		setMethodName(methodName);

		try {
			parse(params);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			// Callers see a missing method as an IllegalArgumentException that wraps the
			// NoSuchMethodException.
			throw new IllegalArgumentException(e);
		}
	}

	private void parse(String params) throws NoSuchMethodException {
		if (JsonUtils.isNull(params)) {
			setParamTypes();
			setArgs();
			return;
		}

		JsonParser jp = new JsonParser();
		JsonElement je = jp.parse(params);
		// A non-array payload such as a JSON object throws JsonParseException, which passes
		// uncaught out of the constructor.
		if (!je.isJsonArray()) {
			throw new JsonParseException("解析参数失败，应该为数组");
		}

		JsonArray ja = je.getAsJsonArray();
		if (ja == null) {
			setParamTypes();
			setArgs();
			return;
		}

		List<JsonElement> vParam = new ArrayList<JsonElement>();
		Iterator<JsonElement> iter = ja.iterator();
		while (iter.hasNext()) {
			JsonElement je0 = iter.next();
			vParam.add(je0);
		}

		if (vParam.isEmpty()) {
			setParamTypes();
			setArgs();
			return;
		}

		String key = genJsonKey(vParam.size());
		if (!mMethod.containsKey(key)) {
			// The cache is checked before the lock is taken, so two threads can both miss it and
			// scan in turn. The first public method in getMethods order whose name and parameter
			// count match is cached.
			synchronized (JsonMethodEntity.class) {
				try {
					Class<?> c = IOUtils.loadClass(getDeclaringClassName());
					Method[] ms = c.getMethods();
					if (ms != null) {
						String mn = getMethodName();
						for (Method m : ms) {
							if (mn.equals(m.getName())) {
								Type[] ts0 = m.getGenericParameterTypes();
								if (ts0.length == vParam.size()) {
									MethodParam mp = new MethodParam();
									mp.types = ts0;
									Class<?>[] cs = m.getParameterTypes();
									mp.paramTypes = new String[ts0.length];
									for (int i = 0; i < cs.length; i++) {
										mp.paramTypes[i] = cs[i].getName();
									}

									mMethod.put(key, mp);

									break;
								}
							}
						}
					}
				} catch (Exception e) {
					// If loading the class fails, the error is only printed and the lookup below
					// reports the method as not found.
					e.printStackTrace();
				}
			}
		}

		MethodParam mp = mMethod.get(key);
		// Reached when no public method matched both the name and the parameter count.
		if (mp == null) {
			throw new NoSuchMethodException("找不到方法：" + getMethodName()
					+ ", 参数数:" + vParam.size());
		}

		setParamTypes(mp.paramTypes);

		// If any element fails to convert, the trace is printed and setArgs is not called, while
		// the parameter types stay set.
		try {
			Object[] args = new Object[mp.types.length];
			for (int i = 0; i < args.length; i++) {
				args[i] = toObject(mp.types[i], vParam.get(i));
			}

			setArgs(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A JSON null becomes Java null without consulting Gson.
	 */
	private static Object toObject(Type ts, JsonElement je) throws Exception {
		if (je.isJsonNull()) {
			return null;
		}

		Gson gson = JsonUtils.getParse();

		return gson.fromJson(je, ts);
	}

}
