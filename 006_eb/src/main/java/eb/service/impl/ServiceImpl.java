/*
 * Wraps one service interface and its implementation class and calls methods on it by reflection.
 * Plain calls go to a shared instance from SingletonFactory, which is also recorded in a static
 * list so destroyed() can later call destroy on each one. Calls carrying object streams build a
 * fresh instance every time and hand it the wrapped streams. Resolved Method objects are cached
 * per MethodEntity key, so only the first call for a key pays for the lookup.
 */
package eb.service.impl;

import eb.io.IOUtils;
import eb.service.DestroyService;
import eb.service.IService;
import eb.service.MethodEntity;
import eb.service.SingletonFactory;
import eb.service.multipart.MultipartInputStream;
import eb.service.multipart.MultipartOutputStream;
import eb.service.multipart.MultipartRequest;
import eb.service.multipart.MultipartResponse;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 一个服务接口及其实现类<br/>
 * 实现类的对象为单例(SingletonFactory), 带文件流(Multipart)的调用每次新建对象并设置流<br/>
 * 方法按接口类中的方法名及参数类型查找, 用反射调用, 方法的异常以InvocationTargetException抛出
 */
public class ServiceImpl implements IService {
	private static final Log log = LogFactory.getLog(ServiceImpl.class);

	/**
	 * Maps primitive type names such as "int" or "void" to their Class objects, so these names are
	 * never passed to IOUtils.loadClass.
	 */
	private static final Map<String, Class<?>> PRIMITIVES = new HashMap<String, Class<?>>();
	static {
		Class<?>[] cs = { boolean.class, byte.class, char.class, short.class, int.class, long.class, float.class,
				double.class, void.class };
		for (Class<?> c : cs) {
			PRIMITIVES.put(c.getName(), c);
		}
	}

	/** 已创建过的实现对象, destroyed时销毁 */
	private static final List<Object> vInstance = new ArrayList<Object>();

	private final Class<?> serviceClass;
	private final Class<?> implClass;
	/**
	 * Concurrent map of resolved methods keyed by MethodEntity.getKey(), shared by every caller of
	 * this service.
	 */
	private final Map<String, Method> mMethod = new ConcurrentHashMap<String, Method>();

	public ServiceImpl(Class<?> serviceClass, Class<?> implClass) {
		this.serviceClass = serviceClass;
		this.implClass = implClass;
	}

	public Class<?> getImplClass() {
		return implClass;
	}

	@SuppressWarnings("unchecked")
	public <T> T getInstance() throws Exception {
		// The instance is only recorded here; entries leave the list only in destroyed().
		Object obj = SingletonFactory.getInstance(implClass.getName());
		synchronized (vInstance) {
			// contains uses equals, so each singleton is listed once no matter how often it is
			// fetched.
			if (!vInstance.contains(obj)) {
				vInstance.add(obj);
			}
		}
		return (T) obj;
	}

	public Object invokeMethod(MethodEntity me) throws Exception {
		return invoke(me, getInstance());
	}

	public Object invokeMethod(MethodEntity me, ObjectOutputStream baos) throws Exception {
		return invokeMethod(me, null, baos);
	}

	public Object invokeMethod(MethodEntity me, ObjectInputStream ois) throws Exception {
		return invokeMethod(me, ois, null);
	}

	public Object invokeMethod(MethodEntity me, ObjectInputStream ois, ObjectOutputStream baos) throws Exception {
		// 流保存在对象中, 每次调用用新对象
		Object obj = IOUtils.newInstance(implClass.getName());
		// An input stream requires the object to implement MultipartRequest, otherwise the call
		// fails before any method runs; output and MultipartResponse follow the same rule.
		if (ois != null) {
			if (!(obj instanceof MultipartRequest)) {
				throw new Exception(implClass.getName() + "没有实现MultipartRequest");
			}
			((MultipartRequest) obj).setMultipartInputStream(new MultipartInputStream(ois));
		}
		if (baos != null) {
			if (!(obj instanceof MultipartResponse)) {
				throw new Exception(implClass.getName() + "没有实现MultipartResponse");
			}
			((MultipartResponse) obj).setMultipartOutputStream(new MultipartOutputStream(baos));
		}
		return invoke(me, obj);
	}

	private Object invoke(MethodEntity me, Object obj) throws Exception {
		Method m = getMethod(me, obj);
		// Method.invoke accepts a null args array for a method with no parameters.
		return m.invoke(obj, me.getArgs());
	}

	private Method getMethod(MethodEntity me, Object obj) throws Exception {
		// The Method found first under a key is reused for every later call with that key.
		String key = me.getKey();
		Method m = mMethod.get(key);
		if (m != null) {
			return m;
		}
		// 只能调用接口中发布的方法; 实现类不是该接口的实现时, 在实现类中查找
		Class<?> c = serviceClass.isInstance(obj) ? serviceClass : implClass;
		// With parameter type names the lookup is exact, e.g. ["int","java.lang.String"] leads to
		// getMethod(name, int.class, String.class); getMethod sees only public methods and throws
		// NoSuchMethodException on no match.
		String[] pts = me.getParamTypes();
		if (pts != null) {
			Class<?>[] cs = new Class<?>[pts.length];
			for (int i = 0; i < pts.length; i++) {
				cs[i] = PRIMITIVES.containsKey(pts[i]) ? PRIMITIVES.get(pts[i]) : IOUtils.loadClass(pts[i]);
			}
			m = c.getMethod(me.getMethodName(), cs);
		} else {
			// Without types, the first public method with a matching name and argument count wins;
			// among overloads of equal arity the choice follows getMethods order, which the JDK
			// leaves unspecified.
			int n = me.getArgs() == null ? 0 : me.getArgs().length;
			for (Method m0 : c.getMethods()) {
				if (m0.getName().equals(me.getMethodName()) && m0.getParameterTypes().length == n) {
					m = m0;
					break;
				}
			}
			if (m == null) {
				throw new NoSuchMethodException(c.getName() + "." + me.getMethodName());
			}
		}
		// Resolution for a key always gives the same result, so a concurrent duplicate put stores
		// an equivalent Method.
		mMethod.put(key, m);
		return m;
	}

	/**
	 * 销毁所有创建过的实现对象(实现了DestroyService的调用destroy)
	 */
	public static void destroyed() {
		List<Object> v;
		synchronized (vInstance) {
			// The list is copied and cleared under the lock, then destroy runs outside it, so a
			// slow destroy does not hold up getInstance.
			v = new ArrayList<Object>(vInstance);
			vInstance.clear();
		}
		for (Object obj : v) {
			// Objects without DestroyService are simply dropped; each failing destroy is logged at
			// debug level and skipped, so the rest still run.
			if (obj instanceof DestroyService) {
				try {
					((DestroyService) obj).destroy();
				} catch (Throwable e) {
					log.debug("destroy exception: " + obj.getClass().getName(), e);
				}
			}
		}
	}
}
