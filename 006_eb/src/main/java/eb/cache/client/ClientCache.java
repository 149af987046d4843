/*
 * A client-side cache that fetches its whole content from the cache service on first use and then
 * answers lookups locally. Each subclass is kept as one shared instance per class, created on
 * demand by getCache through its no-argument constructor. initCache loads the data once under a
 * lock. The nested renderers show cached names in tables and lists.
 */
package eb.cache.client;

import eb.cache.AbstractClientCache;
import eb.cache.Cache;
import eb.cache.CacheException;
import eb.cache.IClientCache;
import eb.client.ClientFactory;
import eb.pub.Ack;
import eb.swing.ColorTableCellRenderer;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.table.TableCellRenderer;

/**
 * 客户端缓存: 第一次取数据时向缓存服务(IClientCache)要整个缓存, 之后在本地取.
 * <p>
 * 每个缓存类由 getCache(Class) 取得全系统唯一的实例.
 */
public class ClientCache<K, V> extends AbstractClientCache<K, V> {
	private static final long serialVersionUID = 1L;

	/**
	 * One instance per cache class; it is read and written only inside the synchronized getCache.
	 */
	private static final Map<Class<?>, ClientCache<?, ?>> caches = new HashMap<Class<?>, ClientCache<?, ?>>();

	public ClientCache(String cacheName) {
		super(cacheName);
	}

	/**
	 * 取某个缓存类的唯一实例, 第一次取时用无参构造建立
	 */
	public static synchronized ClientCache getCache(Class<?> cls) {
		ClientCache<?, ?> cache = caches.get(cls);
		if (cache == null) {
			try {
				// The class needs an accessible no-argument constructor; any reflection failure is
				// wrapped in a CacheException that names the class.
				cache = (ClientCache<?, ?>) cls.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new CacheException("实例化缓存失败: " + cls.getName(), e);
			}
			// The instance is stored only after it is built, so a failed construction is retried
			// on the next call.
			caches.put(cls, cache);
		}
		return cache;
	}

	/**
	 * 提供缓存数据的服务, 默认为服务端的 IClientCache
	 */
	protected IClientCache getClientCacheService() {
		return ClientFactory.createService(IClientCache.class);
	}

	/**
	 * 还没有数据时向缓存服务取整个缓存
	 */
	@SuppressWarnings("unchecked")
	public void initCache() {
		// Double-checked: the unlocked test skips the lock once data is loaded, and the test
		// inside the lock stops two threads from both fetching.
		if (serverCache != null)
			return;
		synchronized (this) {
			if (serverCache != null)
				return;
			// The whole cache is asked for by environment, with a null second argument.
			Ack ack = getClientCacheService().getCache(getEnv(), null);
			if (ack == null)
				throw new CacheException("取缓存失败: " + getName());
			// A negative error code turns the service's error message into the exception text.
			if (ack.errcode < 0)
				throw new CacheException(ack.errmsg);
			// A payload that is not a Cache is ignored without error.
			if (ack.obj instanceof Cache)
				loadFromCache((Cache<K, V>) ack.obj);
		}
	}

	/**
	 * 按顺序的全部值
	 */
	public Collection<V> getData() {
		return sequenceValues();
	}

	/**
	 * 表格中整数代码列的渲染器: 显示代码在本缓存中的名称, 没有名称时显示代码本身
	 */
	public TableCellRenderer getIntegerCellRenderer() {
		return new ColorTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@SuppressWarnings("unchecked")
			public void setValue(Object value) {
				if (value == null) {
					super.setValue("");
					return;
				}
				Object key = value;
				// Non-Integer values are trimmed and parsed, so " 12 " looks up key 12; a value
				// such as "abc" that fails to parse is looked up as it is.
				if (!(value instanceof Integer)) {
					try {
						key = Integer.valueOf(value.toString().trim());
					} catch (NumberFormatException e) {
						key = value;
					}
				}
				String name = ClientCache.this.getName((K) key, false);
				// When the cache has no name for the key, the key itself is shown.
				super.setValue(name != null ? name : key);
			}
		};
	}

	/**
	 * 下拉框里按缓存显示名称(可带代码)的渲染器
	 */
	public static class MyListCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		private final ClientCache cache;
		private final boolean needKey;

		public MyListCellRenderer(ClientCache cache, boolean needKey) {
			this.cache = cache;
			this.needKey = needKey;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Object text = value;
			if (value != null) {
				String name = cache.getValueName(value);
				// With needKey, a value whose key is 3 and name is X shows as 3, the separator,
				// then X; otherwise only the name is shown.
				text = needKey ? cache.getValueKey(value) + cache.getKeyNameSeparator() + name : name;
			}
			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}
	}
}
