/*
 * Creates a cache described by an env map.
 */
package eb.cache;

import java.util.Map;

public interface CacheFactory
{
    <K,V> Cache<K,V> createCache(Map<?, ?> env) throws CacheException;
}
