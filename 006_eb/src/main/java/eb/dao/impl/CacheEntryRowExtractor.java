/*
 * Row extractor type that turns each row into a key-value CacheEntry, the form
 * MapResultSetExtractor requires.
 */
package eb.dao.impl;

import eb.cache.CacheEntry;
import eb.dao.IRowExtractor;

public interface CacheEntryRowExtractor<K, V> extends IRowExtractor<CacheEntry<K, V>> {
}
