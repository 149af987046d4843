/*
 * Generic bean persistence over GeneralDAO. Each operation looks up a BeanTable for the bean's
 * class name, asks it for SQL fragments, bound parameters and a row extractor, and hands these to
 * the shared GeneralDAO singleton. BeanTables are built once per class name and cached in a static
 * map shared by all instances. save combines update and insert inside one TransactionManager
 * scope.
 */
package eb.dao.impl;

import eb.dao.BeanTable;
import eb.dao.DataAccessException;
import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.IBeanDAO;
import eb.dao.SqlParam;
import eb.dao.SqlProvider;
import eb.dao.TableColumnMetaData;
import eb.dao.utils.DAOUtils;
import eb.dao.utils.TransactionManager;
import eb.service.SingletonFactory;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;

public class BeanDAOImpl<T extends Serializable> implements IBeanDAO<T> {

    /**
     * Keyed by fully qualified class name. No code here removes entries; reset() only calls reset
     * on the cached BeanTable.
     */
    private final static ConcurrentHashMap<String, BeanTable> htBean = new ConcurrentHashMap<String, BeanTable>();

    protected GeneralDAO getDAO() {
        return SingletonFactory.getInstance(GeneralDAO.class);
    }

    /**
     * Double-checked lookup. The fast path avoids locking. The second check, made under the class
     * lock, ensures that two threads asking for the same new class name share one BeanTable
     * instead of each building and storing its own.
     */
    private BeanTable getBeanTable(String className) {
        if (htBean.containsKey(className)) {
            return htBean.get(className);
        } else {
            synchronized (BeanDAOImpl.class) {
                if (htBean.containsKey(className)) {
                    return htBean.get(className);
                } else {
                    BeanTable bt=new BeanTable(className);
                    htBean.put(className, bt);
                    return bt;
                }
            }
        }
    }
    
   public  String getTableName(Class<T> cls) {
       BeanTable bt = getBeanTable(cls.getName());
       return bt.getTableName();
   }

    public  void reset(Class<T> beanClass){
        BeanTable bt = getBeanTable(beanClass.getName());
        bt.reset();
    }

    public T get(T bean) throws DataAccessException {
        BeanTable bt = getBeanTable(bean.getClass().getName());
        StringBuilder sb = new StringBuilder();
        // A null column list selects all columns. The same null is also passed to genRowExtractor,
        // so the select list and the row mapping use the same column choice.
        sb.append(bt.genSelectSql(null));
        sb.append(" where ").append(bt.genPrimarySql());
        String sql = sb.toString();

        SqlParam[] spds = bt.genPrimaryParams(bean);
        GeneralDAO dao = getDAO();
        return (T) dao.findObject(sql, spds, bt.genRowExtractor(null));
    }

    /**
     * Takes a class name string instead of a bean, so it works without an instance. The cast of
     * the query result to List<T> is unchecked.
     */
    public List<T> values(String beanName,String[] cols,String[] orderCols) throws DataAccessException {
        BeanTable bt = getBeanTable(beanName);
        StringBuilder sb = new StringBuilder();
        sb.append(bt.genSelectSql(cols));
        sb.append(bt.genOrderSql(orderCols));
        String sql = sb.toString();
        
        return  (List<T>) getDAO().query(sql, null, bt.genRowExtractor(cols));
    }
    
    public List<T> find(String beanName,String[] cols,String[] orderCols,FindSqlParamGener gener) throws DataAccessException{
        BeanTable bt = getBeanTable(beanName);
        String[] cols0=cols;
        // When no columns are given, every field name from the BeanTable is listed explicitly for
        // the generated find SQL. genRowExtractor still receives the original null or empty cols.
        if(cols==null||cols.length==0){
            List l = bt.getFields();
            int size=l.size();
            cols0=new String[size];
            for(int i=0;i<size;i++){
                TableColumnMetaData tcmd=(TableColumnMetaData)l.get(i);
                cols0[i]=tcmd.getName();
            }
        }    
         
        SqlProvider sp = DAOUtils.genFindSqlParam(bt.getTableName(), cols0,gener,bt.genOrderSql(orderCols));
        return  (List<T>) getDAO().query(sp, bt.genRowExtractor(cols));
    }

    public int update(T bean, String[] cols) throws DataAccessException {
        BeanTable bt = getBeanTable(bean.getClass().getName());
        StringBuilder sb = new StringBuilder();
        sb.append(bt.genUpdateSql(cols));
        sb.append(" where ").append(bt.genPrimarySql());
        String sql = sb.toString();
        
        // Parameter order must follow the SQL: the SET values from genSqlParams come first, then
        // the key values that fill the placeholders after " where ". For example, with 2 updated
        // columns and 1 key column the combined array has 3 entries: indexes 0 and 1 for SET and
        // index 2 for the key.
        SqlParam[] spdsu = bt.genSqlParams(bean, cols);
        SqlParam[] spdsp = bt.genPrimaryParams(bean);
        SqlParam[] spds = new SqlParam[spdsu.length+spdsp.length];
        System.arraycopy(spdsu, 0, spds, 0, spdsu.length);
        System.arraycopy(spdsp, 0, spds, spdsu.length, spdsp.length);
        return getDAO().execute(sql, spds);
    }

    public int insert(T bean, String[] cols) throws DataAccessException {
        BeanTable bt = getBeanTable(bean.getClass().getName());
        String sql = bt.genInsertSql(cols);
        SqlParam[] spds = bt.genSqlParams(bean, cols);

        return getDAO().execute(sql, spds);
    }

    public int delete(T bean) throws DataAccessException {
        BeanTable bt = getBeanTable(bean.getClass().getName());
        StringBuilder sb = new StringBuilder();
        sb.append(bt.genDeleteSql());
        sb.append(" where ").append(bt.genPrimarySql());
        String sql = sb.toString();
        
        SqlParam[] spds = bt.genPrimaryParams(bean);
        return getDAO().execute(sql, spds);
    }

    /**
     * Tries an update first and inserts only when no row matched (r == 0). Both calls run inside
     * the scope opened by openNoneTransaction, and closeTransaction runs even if either call
     * throws. No commit is called here.
     */
    public int save(T bean, String[] cols) throws DataAccessException {
        try {
        		TransactionManager.openNoneTransaction();
            int r = update(bean, cols);
            if (r == 0) {
                r = insert(bean, cols);
            }
            return r;
        } finally {
        		TransactionManager.closeTransaction();
        }
    }

    public Object getKey(Object bean) {
        // Reads the cache directly instead of calling getBeanTable, so a class never used through
        // this DAO gives null rather than a newly built BeanTable.
        BeanTable bt = htBean.get(bean.getClass().getName());
        if (bt != null)
            return bt.getBeanKey(bean);
        else {
            return null;
        }
    }
}
