/*
 * Holds one shared Gson instance, built at class load by a factory class named in the
 * "gson_factory" server property, or by DefaultGsonFactory if none is named. The other helpers use
 * it to read a JSON-RPC request from a servlet body as UTF-8 and to write a JsonRpcResponse with a
 * byte-exact length. They also turn call results into JSON text and resolve the request's method
 * field into a class and method name. For a given class they list each public method with its
 * ".jseb" URL.
 */
package eb.service.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eb.io.IOUtils;
import eb.pub.Utils;
import eb.service.ServerParamProvider;
import eb.service.rpc.RpcInterface;
import eb.service.rpc.servercache.RpcInterfaceMapServerCache;
import eb.session.RpcParam;
import eb.session.SessionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class JsonUtils {
	/**
	 * The instance is built only once, so a later change to gson_factory does not affect it.
	 */
	private static final Gson GSON = genGsonBuilder().create();
	public static final String CONTENT_TYPE = "application/json";
	public static final String CHARSET = "UTF-8";

	public static GsonBuilder genGsonBuilder() {
		String factoryClass = ServerParamProvider.getInstance().getProperty("gson_factory", null);
		if(factoryClass==null) {
			return new DefaultGsonFactory().factory();
		} else {
			try {
				GsonFactory factory = (GsonFactory) IOUtils.newInstance(factoryClass);
				return factory.factory();
			} catch(Throwable e) {
				// Any failure falls back to the default factory: a missing class, a class that is
				// not a GsonFactory, or an error inside factory().
				return new DefaultGsonFactory().factory();
			}
		}
	}
	
	public static GsonBuilder initDateFormat(GsonBuilder gb) {
		return gb.setDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	public static boolean isNull(String str) {
		// The literal text "null" counts as null, as does the empty string.
		return str==null || "null".equals(str) || "".equals(str);
	}
	
	public static boolean isTrue(String str) {
		// Only the exact texts "true" and "1" count, so "TRUE" gives false.
		return "true".equals(str) || "1".equals(str);
	}
	
	public static Gson getParse() {
		return GSON;
	}

	public static String toJson(Object obj) {
		return getParse().toJson(obj);
	}
	
	public static <T> T fromJson(String json, Class<T> t) {
		return getParse().fromJson(json, t);
	}
	
	public static <T> T fromJson(String json, Type typeOfT) {
		return getParse().fromJson(json, typeOfT);
	}

	public static JsonRpcRequest processRequest(ServletRequest request) throws IOException{
		// get's the arguments
		InputStream is = null;
		try {
			is = request.getInputStream();
			byte[] datas = IOUtils.toBytes(is);
			// The whole body is read into memory and decoded as UTF-8, whatever encoding the
			// request declares.
			String jsonParams = new String(datas, CHARSET);
			return fromJson(jsonParams, JsonRpcRequest.class);
		} catch(RuntimeException re) {
			// Parse failures such as Gson syntax errors reach callers as IOException; the stream
			// is closed either way.
			throw new IOException(re);
		} finally {
			IOUtils.close(is);
		}
		
	}
	
	public static void processResponse(ServletResponse response, JsonRpcResponse jr) throws IOException {
		OutputStream os = null;
		try {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_OK);
			response.setContentType(CONTENT_TYPE);
			
			String content = toJson(jr);
	
			byte[] datas = content.getBytes(CHARSET);
			// The length counts encoded bytes, not characters, so the two characters "接口" count as
			// 6.
			response.setContentLength(datas.length);
			os = response.getOutputStream();
			os.write(datas);
			os.flush();
		} finally {
			IOUtils.close(os);
		}
	}
	
	public static String processResult(String className, String method, Object obj) throws IOException {
		// A null result gives null, eb.service.Void gives an empty string, and anything else gives
		// its JSON text.
		if (obj == null) {
			return null;
		} if(obj instanceof eb.service.Void) {
			return "";
		} else {
			return getParse().toJson(obj);
		}
	}
	
	/**
	 * 默认className为接口在外发布的名称, method为jsonrpc方法名<br/>
	 * 提供直接通过mapping进行映射的机制
	 * @param req
	 * @return
	 * @throws IOException
	 */
	public static RpcParam toRpcParam(JsonRpcRequest req) throws IOException {
		RpcParam rp = new RpcParam();

		String mn = req.getMethod();
		if(!isNull(mn)) {
			int idx = mn.indexOf("~");
			// A "~" after the first character separates class from method, so "UserService~login"
			// gives class "UserService" and method "login". Only the first "~" splits, so "a~b~c"
			// gives method "b~c". A leading "~" does not split.
			if(idx>0) {
				rp.setClassName(mn.substring(0, idx));
				rp.setMethodName(mn.substring(idx+1));
			} else {
				// A name without a separator is looked up as a published mapping, and an unknown
				// name throws IOException.
				RpcInterface ri = RpcInterfaceMapServerCache.cache.get(mn);
				if(ri==null)
					throw new IOException("找不到映射的接口:"+mn);
				rp.setClassName(ri.getClassName());
				rp.setMethodName(ri.getMethodName());
			}
		}
		// When the method is null, empty or "null", the class and method stay unset, but the id
		// and params are still copied.
		rp.setId(req.getId());
		rp.setParams(req.getParams());
		return rp;
	}
	
	public static String toUrl(String className, String methodName) throws Exception {
		return SessionUtils.encodeServiceName(className, methodName, ".jseb");
	}
	
	public static String toUrl(Class<?> cls) throws Exception {
		StringBuilder sb = new StringBuilder();
		Method[] ms = cls.getMethods();
		if(ms!=null) {
			String cn = cls.getName();  
			sb.append("接口:").append(cn).append("\n");
			for(Method m:ms) {
				String mn = m.getName(); 
				StringBuilder sbCs = new StringBuilder();
				sbCs.append("(");
				Class<?>[] ps = m.getParameterTypes();
				if(!Utils.isEmpty(ps)) {
					// Parameter types are joined with commas, for example "(String,int)".
					sbCs.append(toName(ps[0]));
					for(int i=1; i<ps.length; i++) {
						sbCs.append(",").append(toName(ps[i]));
					}
				}
				sbCs.append(")");
				// Each line reads "name(params):  url"; overloaded methods give one line each.
				sb.append(mn).append(sbCs).append(":  ").append(toUrl(cn, mn)).append("\n");
			}
		}
		return sb.toString();
	}
	
	private static String toName(Class<?> cls) {
		String name = cls.getName(); 
		// Removes the 10-character "java.lang." prefix, so "java.lang.String" becomes "String" and
		// "java.lang.reflect.Method" becomes "reflect.Method".
		if(name.startsWith("java.lang."))
			return name.substring(10);
		else
			return name;
	}
	
	public static void main(String[] args) {
		try {
			// Puts a string that itself holds JSON into a map as a value, prints the serialized
			// map, and reads that value back through JsonStringMap.
			String str = "{\"a\":\"1:2\"}";
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("b", str);

			str = "\"b\":\""+str+"\"";
			System.out.println(str);
			
			String ss = JsonUtils.toJson(m);
			System.out.println(ss);
			
			JsonStringMap jsm = new JsonStringMap(ss);
			System.out.println(jsm.get("b"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
