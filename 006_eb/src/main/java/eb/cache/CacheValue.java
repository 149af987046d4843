/*
 * Values held in caches expose a key, a name and a default flag.
 */
package eb.cache;

import eb.io.Serializable;

// Cache数组特别的Bean继承
// 用于标识Cache保存的值
public interface CacheValue <K> extends Serializable
{
	public K getValueKey();
	public String getValueName();
	public boolean isDefaultValue();
}
