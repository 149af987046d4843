// Stands in for the IM platform's server: the "jsxx_admin" web application's eb RPC endpoint (*.rpceb).
package com.dortavo.imserver;

import eb.pub.Base64;
import eb.service.MethodEntity;
import eb.session.RpcParam;
import eb.session.SessionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * eb 的 RPC 协议: 请求路径为加密的 "接口类名~方法名" + ".rpceb", 请求体为 MethodEntity 的序列化字节(对象流),
 * 应答体为返回值(对象流); 出错时 403 并在 exception 头里放 Base64(GBK) 的错误信息.
 * 这里只发布 IM 平台的几个接口.
 */
public class RpcServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final String SUFFIX = ".rpceb";
	private static final Map<String, Class<?>> PRIMITIVES = new HashMap<String, Class<?>>();
	static {
		for (Class<?> c : new Class<?>[] { int.class, long.class, short.class, byte.class, boolean.class, char.class, float.class,
				double.class })
			PRIMITIVES.put(c.getName(), c);
	}

	private final Map<String, Object> services = new HashMap<String, Object>();

	public void publish(Class<?> iface, Object impl) {
		services.put(iface.getName(), impl);
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Object ret;
		try {
			String name = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
			name = name.substring(name.lastIndexOf('/') + 1);
			if (!name.endsWith(SUFFIX))
				throw new Exception("非法的请求: " + name);
			RpcParam rp = SessionUtils.decodeServiceName(name, SUFFIX);
			Object service = services.get(rp.getClassName());
			if (service == null)
				throw new Exception("没有发布的服务: " + rp.getClassName());
			InputStream in = request.getInputStream();
			String enc = request.getHeader("Dortavo-Client-Encoding");
			if (enc != null && enc.toLowerCase().indexOf("gzip") >= 0)
				in = new GZIPInputStream(in);
			MethodEntity me = new MethodEntity();
			try (ObjectInputStream ois = new ObjectInputStream(in)) {
				me.deserialize((byte[]) ois.readObject());
			}
			me.setDeclaringClassName(rp.getClassName());
			me.setMethodName(rp.getMethodName());
			ret = invoke(service, me);
		} catch (Throwable e) {
			Throwable t = e instanceof InvocationTargetException && e.getCause() != null ? e.getCause() : e;
			System.err.println("[imserver] rpc failed: " + t);
			String msg = t.getMessage() == null ? t.getClass().getName() : t.getMessage();
			response.setHeader("exception", Base64.encode(msg.getBytes("GBK")));
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("application/x-java-serialized-object");
		ObjectOutputStream oos = new ObjectOutputStream(response.getOutputStream());
		oos.writeObject(ret);
		oos.flush();
	}

	static Object invoke(Object service, MethodEntity me) throws Exception {
		Class<?> iface = Class.forName(me.getDeclaringClassName(), true, service.getClass().getClassLoader());
		Method m = null;
		String[] pts = me.getParamTypes();
		if (pts != null) {
			Class<?>[] cs = new Class<?>[pts.length];
			for (int i = 0; i < pts.length; i++)
				cs[i] = PRIMITIVES.containsKey(pts[i]) ? PRIMITIVES.get(pts[i]) : Class.forName(pts[i], false, service.getClass().getClassLoader());
			m = iface.getMethod(me.getMethodName(), cs);
		} else {
			int n = me.getArgs() == null ? 0 : me.getArgs().length;
			for (Method m0 : iface.getMethods())
				if (m0.getName().equals(me.getMethodName()) && m0.getParameterTypes().length == n)
					m = m0;
			if (m == null)
				throw new NoSuchMethodException(iface.getName() + "." + me.getMethodName());
		}
		return m.invoke(service, me.getArgs());
	}
}
