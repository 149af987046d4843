/*
 * Resolves a service interface name to an IService that pairs the loaded interface with its
 * implementation class, built once per key and cached in a shared singleton. The implementation is
 * either named by the caller or found by trying naming patterns in turn.
 */
package eb.service.impl;

import eb.io.IOUtils;
import eb.service.IService;
import eb.service.IServiceFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按项目的命名规则查找服务接口的实现类:<br/>
 * pkg.X -> pkg.impl.XImpl; pkg.IX -> pkg.impl.XImpl; ...client.service.X -> ...server.service.XImpl
 */
public class ServiceFactoryImpl implements IServiceFactory {
	private static final ServiceFactoryImpl instance = new ServiceFactoryImpl();

	private final Map<String, IService> mService = new ConcurrentHashMap<String, IService>();

	public static ServiceFactoryImpl getInstance() {
		return instance;
	}

	public IService getService(String serverName) throws Exception {
		return getService(serverName, null);
	}

	public IService getGwtService(String serverName) throws Exception {
		return getService(serverName, null);
	}

	public IService getService(String serverName, String implClass) throws Exception {
		// An explicit implementation gets its own cache entry, e.g. "a.Foo~a.x.Bar", so it never
		// replaces the plain "a.Foo" entry.
		String key = implClass == null || "".equals(implClass) ? serverName : serverName + "~" + implClass;
		IService service = mService.get(key);
		if (service != null) {
			return service;
		}
		// The interface is loaded first, so an unknown service name fails before any
		// implementation lookup.
		Class<?> c = IOUtils.loadClass(serverName);
		Class<?> ci;
		if (implClass == null || "".equals(implClass)) {
			ci = findImplClass(serverName);
		} else {
			ci = IOUtils.loadClass(implClass);
		}
		service = new ServiceImpl(c, ci);
		mService.put(key, service);
		return service;
	}

	/**
	 * 依次试各命名规则, 都找不到时抛出ClassNotFoundException
	 */
	protected Class<?> findImplClass(String serverName) throws ClassNotFoundException {
		// For "a.b.IFoo": pkg "a.b.", name "IFoo", candidates a.b.impl.IFooImpl then
		// a.b.impl.FooImpl; a name with no dot gets an empty package, so "Foo" becomes
		// "impl.FooImpl".
		int idx = serverName.lastIndexOf('.');
		String pkg = idx > 0 ? serverName.substring(0, idx + 1) : "";
		String name = serverName.substring(idx + 1);
		String[] cands = new String[3];
		cands[0] = pkg + "impl." + name + "Impl";
		if (name.length() > 1 && name.charAt(0) == 'I' && Character.isUpperCase(name.charAt(1))) {
			cands[1] = pkg + "impl." + name.substring(1) + "Impl";
		}
		if (serverName.contains(".client.")) {
			// Replaces every ".client." occurrence, e.g. "x.client.service.Foo" becomes
			// "x.server.service.FooImpl".
			cands[2] = serverName.replace(".client.", ".server.") + "Impl";
		}
		// Null entries are patterns that did not apply; the first candidate that loads wins.
		for (String cn : cands) {
			if (cn == null) {
				continue;
			}
			try {
				return IOUtils.loadClass(cn);
			} catch (ClassNotFoundException e) {
				// 试下一个
			}
		}
		throw new ClassNotFoundException("找不到服务的实现类: " + serverName);
	}
}
