/*
 * Runs service calls in this process instead of over HTTP. Each call becomes a MethodEntity, the
 * thread is bound to a per-process session that imitates an HttpSession, and the service comes
 * from a factory class loaded by name. The method is then invoked on that service. Upload and
 * download calls are bridged through piped object streams, with one side on a second thread.
 */
package eb.client;

import eb.pub.ClassUtils;
import eb.service.IService;
import eb.service.IServiceFactory;
import eb.service.MethodEntity;
import eb.service.multipart.MultipartInputStream;
import eb.service.multipart.MultipartOutputStream;
import eb.service.multipart.MultipartRequestClient;
import eb.service.multipart.MultipartResponseClient;
import eb.session.SessionManager;
import eb.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

public class LocalInvocationHandler implements InvocationHandler {
	private final static String FACTORY = "eb.service.impl.ServiceFactoryImpl";

	private static IServiceFactory instance = null;
	/** 本地方式下本进程的会话: 服务在进程内运行时, 当前用户和token也和经服务器时一样取自会话 */
	private static final String LOCAL_SESSION_ID = "LOCAL" + Long.toHexString(System.nanoTime());

	private String invokeClassName;
	protected String implServiceName;

	public LocalInvocationHandler(String invokeClassName) {
		this(invokeClassName, null);
	}
	
	public LocalInvocationHandler(String invokeClassName, String implServiceName) {
		this.invokeClassName = invokeClassName;
		this.implServiceName = implServiceName;
	}

	/**
	 * Created once, using the thread's context class loader when there is one. The FACTORY string
	 * constant serves as the lock.
	 */
	protected static IServiceFactory getFactoryInstance() throws Exception {
		if (instance == null) {
			synchronized (FACTORY) {
				if (instance == null) {
					Class<?> c = null;
					ClassLoader loader = Thread.currentThread().getContextClassLoader();
					if (loader != null) {
						c = Class.forName(FACTORY, false, loader);
					} else {
						c = Class.forName(FACTORY);
					}
					instance = (IServiceFactory) c.newInstance();
				}
			}
			return instance;
		}
		return instance;
	}

	/**
	 * Unlike the HTTP handler, equals and hashCode reach the real service in execute.
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		MethodEntity me = genMethodEntity(method, args);
		return execute(me);
	}

	protected MethodEntity genMethodEntity(Method method, Object[] args) {
		MethodEntity me = ClassUtils.toMethodEntity(method, args);
		if(invokeClassName != null)me.setDeclaringClassName(invokeClassName);
        me.setImplClassName(implServiceName);
		return me;
	}

	/** 登记本进程的会话(首次调用或会话被移除后建, 带一个空用户, 如同服务器的 SessionUtils.initSessionUser) */
	private static void useLocalSession() {
		SessionManager sm = SessionManager.getInstance();
		// Only the first caller, or the first caller after the session was removed, builds and
		// registers the session.
		synchronized (LOCAL_SESSION_ID) {
			if (sm.getSession(LOCAL_SESSION_ID) == null) {
				final Map<String, Object> attrs = new ConcurrentHashMap<String, Object>();
				HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
						new Class<?>[] { HttpSession.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
						String n = m.getName();
						if ("getId".equals(n)) return LOCAL_SESSION_ID;
						if ("getAttribute".equals(n)) return attrs.get(a[0]);
						// A null value removes the attribute, as HttpSession specifies and as
						// ConcurrentHashMap requires, since it rejects null values.
						if ("setAttribute".equals(n)) { if (a[1] == null) attrs.remove(a[0]); else attrs.put((String) a[0], a[1]); return null; }
						if ("removeAttribute".equals(n)) { attrs.remove(a[0]); return null; }
						if ("getAttributeNames".equals(n)) return Collections.enumeration(attrs.keySet());
						if ("invalidate".equals(n)) { attrs.clear(); return null; }
						// Creation and access times always read as now, and the timeout as 0. Any
						// method not listed returns null.
						if ("getCreationTime".equals(n) || "getLastAccessedTime".equals(n)) return System.currentTimeMillis();
						if ("getMaxInactiveInterval".equals(n)) return 0;
						if ("isNew".equals(n)) return Boolean.FALSE;
						if ("hashCode".equals(n)) return System.identityHashCode(proxy);
						if ("equals".equals(n)) return proxy == a[0];
						if ("toString".equals(n)) return "LocalSession[" + LOCAL_SESSION_ID + "]";
						return null;
					}
				});
				sm.addSession(LOCAL_SESSION_ID, session);
				sm.setThreadSessionId(LOCAL_SESSION_ID);
				// The thread is bound before addUser, which takes no session id.
				sm.addUser(new User());
			}
		}
		// Runs on every call, so a thread that did not create the session is still bound to it.
		sm.setThreadSessionId(LOCAL_SESSION_ID);
	}

	protected Object execute(MethodEntity me) throws Throwable {
		useLocalSession();
		IService service = null;	
		String implClassName = me.getImplClassName();
		// A null or empty impl name selects the service by declaring class alone.
		if(implClassName == null || "".equals(implClassName))
			service = getFactoryInstance().getService(me.getDeclaringClassName());
		else service = getFactoryInstance().getService(me.getDeclaringClassName(), implClassName);
		String methodName = me.getMethodName();
		Object[] args = me.getArgs();
		if ("equals".equals(methodName) && args != null && args.length == 1) {
			return service.equals(args[0]);
		}
		if ("hashCode".equals(methodName)) {
			return new Integer(service.hashCode());
		}
		try {
			// The multipart path is taken only when exactly one of request and response is
			// multipart.
			if (me.isUseMultipartRequest() != me.isUseMultipartResponse()) {
				return invokeMultipart(service, me);
			}
			return service.invokeMethod(me);
		} catch (Exception e) {
			// A cause, when present, is thrown in place of the exception that wraps it.
			Throwable t = e.getCause();
			if(t != null) throw t;
			throw e;
		}
		
	}

	/**
	 * 上传/下载(MultipartRequestClient/MultipartResponseClient)在进程内时, 客户端与服务之间的流经管道相连,
	 * 一端在另一线程上, 如同经服务器时的请求流/应答流.
	 */
	private Object invokeMultipart(final IService service, final MethodEntity me) throws Exception {
		final MultipartRequestClient requestClient = me.getRequestClient();
		MultipartResponseClient responseClient = me.getResponseClient();
		Object[] args = me.getArgs();
		for (int i = 0; i < args.length; i++) {
			if (args[i] == requestClient || args[i] == responseClient) {
				args[i] = null; // 经服务器时客户端对象不随参数传送
			}
		}
		// The writing side runs on another thread, because one thread that both writes and reads
		// the same pipe can block once the 64 KB buffer fills.
		final PipedInputStream pin = new PipedInputStream(64 * 1024);
		final PipedOutputStream pout = new PipedOutputStream(pin);
		// Slot 0 holds the call result, and slot 1 holds any error raised on the other thread.
		final Object[] result = new Object[2];
		Thread other = new Thread("eb-local-multipart") {
			public void run() {
				ObjectOutputStream oos = null;
				try {
					oos = new ObjectOutputStream(pout);
					// For an upload, the other thread writes the client's data and this thread
					// runs the service on it. For a download, the other thread runs the service
					// and this thread feeds the client.
					if (requestClient != null) {
						requestClient.process(new MultipartOutputStream(oos));
					} else {
						result[0] = service.invokeMethod(me, oos);
					}
					oos.flush();
				} catch (Throwable t) {
					result[1] = t;
				} finally {
					// Closing ends the stream for the reader. The raw pipe is closed instead if
					// the object stream was never built.
					try {
						(oos != null ? oos : pout).close();
					} catch (IOException e) {
						// 读端已关闭
					}
				}
			}
		};
		other.start();
		// The other thread must already be running, because this constructor blocks until the
		// header written by its ObjectOutputStream arrives.
		ObjectInputStream ois = new ObjectInputStream(pin);
		try {
			if (requestClient != null) {
				result[0] = service.invokeMethod(me, ois);
			} else {
				responseClient.process(new MultipartInputStream(ois));
			}
		} finally {
			// Closing the reader first makes a writer still blocked on the pipe fail instead of
			// waiting, so join can return.
			ois.close();
			other.join();
		}
		// Errors from the other thread are rethrown only after this thread has finished normally.
		// An Exception is rethrown as is, and any other Throwable is wrapped.
		if (result[1] instanceof Exception) {
			throw (Exception) result[1];
		} else if (result[1] != null) {
			throw new Exception((Throwable) result[1]);
		}
		return result[0];
	}
}
