/*
 * Builds cache entries by reading every bean of one class through a BeanService and keying each
 * bean with the subclass's getKey. Subclasses supply getKey and may override getBeanService or
 * getOrderCols to change the data source or the sort columns.
 */
package eb.cache;

import eb.dao.BeanService;
import eb.dao.DataAccessException;
import eb.dao.ServerBeanDAO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class AbstractBeanCacheImpl<K, V extends Serializable> implements
        CacheImpl<K, V>
{
    private Class<V> beanClass;
    
    public AbstractBeanCacheImpl(Class<V> beanClass){
        this.beanClass = beanClass;
    }
    
    protected abstract K getKey(V v);

    protected BeanService<V> getBeanService()
    {
        // A new DAO for the bean class is created on each call.
        return new ServerBeanDAO<V>(beanClass);
    }

    /**
     * The default null passes no ordering columns to the query.
     */
    protected String[] getOrderCols()
    {
        return null;
    }

    public List<CacheEntry<K, V>> values(Map<?, ?> env) throws CacheException
    {
        BeanService<V> bs = getBeanService();
        // Only an overriding getBeanService can return null, and values then returns null instead
        // of a list.
        if (bs != null)
        {
            try
            {
                List<V> v = bs.values(null, getOrderCols());
                List<CacheEntry<K, V>> vData = new Vector<CacheEntry<K, V>>();
                if (v != null)
                {
                    for (V v0 : v)
                    {
                        vData.add(new CacheEntry<K,V>(getKey(v0), v0));
                    }
                }
                return vData;
            }
            catch (DataAccessException e)
            {
                // Any DataAccessException is wrapped so callers see only CacheException.
                throw new CacheException(e);
            }
        }
        return null;
    }

    public CachePolicy getPolicy() throws CacheException
    {
        return null;
    }

    public ValueFilter<V> getValueFilter()
    {
        return null;
    }
}
