/*
 * Builds a HashMap from a result set by letting a CacheEntryRowExtractor turn each row into a key
 * and a value.
 */
package eb.dao.impl;

import eb.cache.CacheEntry;
import eb.dao.IResultSetExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class MapResultSetExtractor<K,V> implements IResultSetExtractor<Map<K,V>>{
	private CacheEntryRowExtractor<K, V> rowExtractor;
	
	public MapResultSetExtractor(CacheEntryRowExtractor<K, V> rowExtractor) {
		this.rowExtractor=rowExtractor;
	}

	public Map<K,V> extractData(ResultSet rs) throws SQLException {
		Map<K,V> m=new HashMap<K, V>();
		while (rs.next()) {
			CacheEntry<K, V> ce=rowExtractor.extractRow(rs);
			// A repeated key overwrites the earlier value, so the last row wins. The extractor
			// must not return null, because ce is dereferenced.
			m.put(ce.getKey(), ce.getValue());
		}
		return m;
	}

}
