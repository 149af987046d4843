/*
 * Callbacks a cache sends for entry removal, insertion, update and for its own destruction.
 */
package eb.cache;

public interface CacheEventListener
{
    void notifyElementRemoved(Cache<?, ?> cache, CacheEntry<?, ?> element) throws CacheException;

    void notifyElementPut(Cache<?, ?> cache, CacheEntry<?, ?> element) throws CacheException;

    void notifyElementUpdate(Cache<?, ?> cache, CacheEntry<?, ?> element) throws CacheException;
    
    void notifyElementDestroy(Cache<?, ?> cache) throws CacheException;
}
