package eb.client;

import eb.pub.ClassUtils;
import eb.service.IService;
import eb.service.IServiceFactory;
import eb.service.MethodEntity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class LocalInvocationHandler implements InvocationHandler {
	private final static String FACTORY = "eb.service.impl.ServiceFactoryImpl";

	private static IServiceFactory instance = null;

	private String invokeClassName;
	protected String implServiceName;

	public LocalInvocationHandler(String invokeClassName) {
		this(invokeClassName, null);
	}
	
	public LocalInvocationHandler(String invokeClassName, String implServiceName) {
		this.invokeClassName = invokeClassName;
		this.implServiceName = implServiceName;
	}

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

	protected Object execute(MethodEntity me) throws Throwable {
		IService service = null;	
		String implClassName = me.getImplClassName();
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
			return service.invokeMethod(me);
		} catch (Exception e) {
			Throwable t = e.getCause();
			if(t != null) throw t;
			throw e;
		}
		
	}
	
}
