/*
 * A serializable cache item that holds a key, a value and a flag saying whether the value is the
 * default one; the two-argument constructor leaves the flag false.
 */
package eb.cache;

import eb.io.Serializable;

/**
 * 缓存中的一项: 密钥、值, 以及是否为默认值
 */
public class CacheEntry<K, V> implements Serializable {
	private static final long serialVersionUID = 1L;

	private K key;
	private V value;
	private boolean isDefault;

	public CacheEntry() {
	}

	public CacheEntry(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public void setKey(K key) {
		this.key = key;
	}

	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
