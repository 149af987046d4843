/*
 * Builds cache entries with one SQL query. The subclass supplies the SQL, optional parameters and
 * a per-row conversion; values runs the query through GeneralDAO with a row extractor that applies
 * the value filter to each converted entry.
 */
package eb.cache;

import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.IRowExtractor;
import eb.dao.SqlParam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public abstract class AbstractCacheImpl<K, V> implements CacheImpl<K, V>
{
    protected abstract String getSQL(Map<?, ?> env);

    protected abstract CacheEntry<K, V> rowExtractor(ResultSet rs)
            throws SQLException;

    /**
     * The default returns no bind parameters; subclasses override it when their SQL has
     * placeholders for values taken from env.
     */
    protected SqlParam[] geSqlParams(Map<?, ?> env)
    {
        return null;
    }

    public ValueFilter<V> getValueFilter()
    {
        return null;
    }

    public List<CacheEntry<K, V>> values(Map<?, ?> env) throws CacheException
    {
        String sql = getSQL(env);
        final SqlParam[] spds = geSqlParams(env);
        final ValueFilter<V> filter = getValueFilter();
        IRowExtractor<CacheEntry<K, V>> re = new IRowExtractor<CacheEntry<K, V>>()
        {
            @Override
            public CacheEntry<K, V> extractRow(ResultSet rs) throws SQLException
            {
                CacheEntry<K, V> ce = rowExtractor(rs);
                if (filter != null)
                {
                    // A filter result of true means reject, and the extractor then returns null
                    // for that row instead of the entry.
                    if (filter.filter(env, ce.getValue()))
                    {
                        return null;
                    }
                }
                return ce;
            }
        };
        try
        {
            return GeneralDAO.getInstance().query(sql, spds, re);
        }
        catch (DataAccessException e)
        {
            // Data access failures are converted through CacheUtils rather than wrapped directly.
            throw CacheUtils.convertToCacheException(e);
        }
    }

    public CachePolicy getPolicy() throws CacheException
    {
        return null;
    }

}
