/*
 * Keeps one lazily created instance per class name in a static map shared by both getInstance
 * overloads, so a Class and its name yield the same object. Creation uses a double check: an
 * unlocked lookup, then a second lookup under the map's lock before creating.
 */
package eb.service;

import eb.io.IOUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SingletonFactory {

	
	private final static Map<String,Object> cache = new HashMap<String,Object>();
	
	public static <T> T getInstance(Class<T> cls){
		String clsName = cls.getName();
		if(cache.containsKey(clsName))
			return (T) cache.get(clsName);
		synchronized (cache) {
			if(cache.containsKey(clsName))
				return (T) cache.get(clsName);
			try {
				// Needs an accessible no-argument constructor; a creation failure is rethrown as
				// IllegalArgumentException and nothing is cached.
				T obj = cls.newInstance();
				cache.put(clsName, obj);
				return obj;
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
	
	/**
	 * 根据类名从缓存中获取对象
	 */
	public static Object getInstance(String className){
		if(cache.containsKey(className))
			return cache.get(className);
		synchronized (cache) {
			if(cache.containsKey(className))
				return cache.get(className);
			try {
				Object obj = IOUtils.newInstance(className);
				cache.put(className, obj);
				return obj;
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
	
	/**
	 * 获取所有的对象
	 */
	public static Collection<?> listAllSingletonObject(){
		// Returns the map's live values view, not a copy.
		return cache.values();
	}
}
