/*
 * A service that loads a cache's entries from an env map and supplies its policy and value filter.
 */
package eb.cache;

import eb.service.Service;

import java.util.List;
import java.util.Map;

public interface CacheImpl<K,V> extends Service
{
    List<CacheEntry<K, V>> values(Map<?, ?> env) throws CacheException;
    
    CachePolicy getPolicy() throws CacheException;
    
    public ValueFilter<V> getValueFilter();
}
