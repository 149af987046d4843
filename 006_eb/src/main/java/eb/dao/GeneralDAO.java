/*
 * Provides a general JDBC data-access layer. Each operation takes a connection from getConnection,
 * binds SqlParam values through JdbcUtils.setParamValue, runs a query, update, batch or
 * stored-procedure call, and closes its resources in a finally block. Query results pass through
 * pluggable IResultSetExtractor or IRowExtractor objects, so the many query, findObject and
 * multi-query overloads differ only in which extractor they wrap around the central query or
 * multiQuery method. SQLExceptions are converted to DataAccessException by JdbcUtils; write paths
 * that switch off auto-commit roll back before rethrowing. On top of this sit dynamic SQL for BLOB
 * columns, table metadata lookup, counter-table serial numbers, row sampling, and file export and
 * import of rows.
 */
package eb.dao;

import eb.dao.impl.BaseRowSetResultSetExtractor;
import eb.dao.impl.CacheEntryRowExtractor;
import eb.dao.impl.ListResultSetExtractor;
import eb.dao.impl.MapResultSetExtractor;
import eb.dao.impl.ResultSetDataExtractor;
import eb.dao.impl.RowSetResultSetExtractor;
import eb.dao.utils.DAOUtils;
import eb.dao.utils.JdbcUtils;
import eb.dao.utils.TransactionManager;
import eb.io.IOUtils;
import eb.pub.Ack;
import eb.pub.ErrorMsg;
import eb.service.SingletonFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no instance fields, only the static date format and SQL cache, so one shared instance from
 * getInstance can serve every caller.
 */
public class GeneralDAO
{
	private static final Log log = LogFactory.getLog(GeneralDAO.class);

	/**
	 * Formats the current date as a yyyyMMdd string; genDateSerialNo uses it to build a per-day
	 * counter name.
	 */
	protected static final SimpleDateFormat DATE_YYYYMMDD = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Caches the update, insert and find SQL that genSerialNo(tableName, ...) builds, keyed by
	 * table name plus the suffix ".u", ".i" or ".f". The key holds no column names, so the first
	 * call for a table fixes the SQL that later calls for that table reuse.
	 */
	protected static final Map<String, String> mSerialNo = new HashMap<String, String>();

	/**
	 * Delegates to SingletonFactory for the instance of this class rather than constructing one
	 * per call.
	 */
	public static GeneralDAO getInstance() {
		return SingletonFactory.getInstance(GeneralDAO.class);
	}

	/**
	 * All database work below gets its connection here and hands it back through
	 * JdbcUtils.closeConnection; because the method is protected, a subclass can supply
	 * connections differently.
	 */
	protected Connection getConnection() throws DataAccessException
	{
		return TransactionManager.getConnection();
	}

	/**
	 * 查询语句,获得自定义方式解析的结果集
	 * 
	 * @param sql
	 * @param sps
	 * @param rse 结果集解析器
	 * @throws DataAccessException
	 */
	public <V> V query(String sql, SqlParam[] sps,
			IResultSetExtractor<V> rse) throws DataAccessException
	{
		// Central single-query path. It prepares sql, binds sps by position so that sps[0] goes to
		// placeholder 1, executes, and passes the open ResultSet to rse. The extractor must read
		// everything it needs before returning, because the finally block then closes the result
		// set, statement and connection.
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = getConnection();
		try {
			pst = conn.prepareStatement(sql);
			// A null or empty sps runs the statement with no bound parameters.
			if(sps!=null && sps.length>0)
			{
				for(int i=0;i<sps.length;i++)
				{
					JdbcUtils.setParamValue(pst,i+1, sps[i]);
				}
			}
			rs = pst.executeQuery();
			return rse.extractData(rs);
		} catch (SQLException e) {
			// Failures while preparing, binding, executing or extracting surface as a
			// DataAccessException built from the SQLException.
			throw JdbcUtils.convertToDataAccessException(e);
		} finally {
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * 一次获取一组查询结果
	 * 
	 * @param sqls
	 * @param vSpd
	 * @param vExtractor
	 * @throws DataAccessException
	 */
	public Object[] multiQuery(String[] sqls, List<SqlParam[]> vSpd,
			List<IResultSetExtractor<?>> vExtractor) throws DataAccessException
	{		
		// Runs every sqls[i] on one shared connection and stores the i-th extractor's result in
		// objs[i]. The returned array therefore lines up index for index with sqls, vSpd and
		// vExtractor, and it is never null.
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		conn = getConnection();
		Object[] objs = new Object[sqls.length];
		try {
			for (int i = 0;i < sqls.length; i++)
			{
				// A null SQL entry leaves a null result slot and skips both the parameter entry
				// and the extractor at that index.
				if(sqls[i] == null)
				{
					objs[i] = null;
				}else{
					pst = conn.prepareStatement(sqls[i]);
					// When vSpd is non-null it is read at every non-null SQL index, so it needs at
					// least that many elements; a null element means no parameters.
					if(vSpd != null)
					{
						SqlParam[] sps = vSpd.get(i);
						if(sps != null && sps.length>0)
						{
							for(int j=0;j<sps.length;j++)
							{
								JdbcUtils.setParamValue(pst,j+1, sps[j]);
							}
						}
				 	}
					rs = pst.executeQuery();
					IResultSetExtractor<?> ex = vExtractor.get(i);
					objs[i] = ex.extractData(rs);
					// Closing inside the loop releases each statement before the next is prepared.
					// The finally block then closes only whatever the last iteration left open,
					// and closing an already closed JDBC object has no effect.
					rs.close();
					pst.close();
				}
			}
		} catch (SQLException e) {
			throw JdbcUtils.convertToDataAccessException(e);
		} finally {
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn);
		}
		return objs;
	}

	/**
	 * 直接获取查询结果集
	 * 
	 * @param sql
	 * @param sps
	 * @throws DataAccessException
	 */
	public ResultSetData execQuery(String sql, SqlParam[] sps) throws DataAccessException
	{
		// Builds a fresh ResultSetDataExtractor for each call and runs it while the result set is
		// still open, since query closes it afterwards.
		return query(sql, sps, new ResultSetDataExtractor());
	}

	/**
	 * Unpacks the provider's SQL and parameters and forwards them. Every SqlProvider overload
	 * below follows the same pattern.
	 */
	public ResultSetData execQuery(SqlProvider sp) throws DataAccessException
	{
		return execQuery(sp.getSql(),sp.getSpds());
	}
	
	/**
	 * 获取查询结果集(BaseRowSet类型)
	 * 
	 * @param sql
	 * @param sps
	 * @throws DataAccessException
	 */
	public BaseRowSet queryForBaseRowSet(String sql, SqlParam[] sps)
			throws DataAccessException
	{
		// Same single-query path, with rows turned into a BaseRowSet by
		// BaseRowSetResultSetExtractor.
		return query(sql, sps, new BaseRowSetResultSetExtractor());
	}
	
	public BaseRowSet queryForBaseRowSet(SqlProvider sp) throws DataAccessException
	{
		return queryForBaseRowSet(sp.getSql(),sp.getSpds());
	}
	
	public RowSet queryForRowSet(String sql, SqlParam[] sps)
			throws DataAccessException
	{
		// Same single-query path, with rows turned into a RowSet by RowSetResultSetExtractor.
		return query(sql, sps, new RowSetResultSetExtractor());
	}
	
	public RowSet queryForRowSet(SqlProvider sp) throws DataAccessException
	{
		return queryForRowSet(sp.getSql(),sp.getSpds());
	}
	
	/**
	 * 一次获取一组查询解构集(BaseRowSet类型)
	 * 
	 * @param sqls
	 * @param vSpd
	 * @throws DataAccessException
	 */
	public BaseRowSet[] multiQueryForBaseRowSet(String[] sqls,
			List<SqlParam[]> vSpd) throws DataAccessException
	{
		// Creates one extractor per SQL so that vExtractor stays aligned with sqls; multiQuery
		// indexes sqls, vSpd and vExtractor by the same i.
		List<IResultSetExtractor<?>> vExtractor = new ArrayList<IResultSetExtractor<?>>();
		for (int i = 0; i < sqls.length; i++) {
			vExtractor.add(new BaseRowSetResultSetExtractor());
		}
		Object[] objs = multiQuery(sqls, vSpd, vExtractor);
		if(objs == null)
		{
			return null;
		}
		BaseRowSet[] brss = new BaseRowSet[objs.length];
		// Sizes the typed array to objs.length and fills it from the untyped results using
		// DAOUtils.copyArray.
		DAOUtils.copyArray(objs, brss);
		return brss;
	}

	/**
	 * 一次获取一组查询解构集
	 * 
	 * @param sps
	 * @throws DataAccessException
	 */
	public BaseRowSet[] multiQueryForBaseRowSet(SqlProvider[] sps) throws DataAccessException
	{
		// Builds a parallel SQL array and parameter list from the providers. Every provider
		// element must be non-null, because getSql is called on each one.
		String[] sqls = new String[sps.length];
		List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
		for(int i=0;i<sqls.length;i++)
		{
			sqls[i] = sps[i].getSql();
			vSpd.add(sps[i].getSpds());
		}
		return multiQueryForBaseRowSet(sqls,vSpd);
	}
	
	/**
	 * 一次获取一组查询解构集(RowSet类型)
	 * 
	 * @param sqls
	 * @param vSpd
	 * @throws DataAccessException
	 */
	public RowSet[] multiQueryForRowSet(String[] sqls,
			List<SqlParam[]> vSpd) throws DataAccessException
	{
		List<IResultSetExtractor<?>> vExtractor = new ArrayList<IResultSetExtractor<?>>();
		// One RowSetResultSetExtractor per SQL keeps the extractor list aligned with sqls for
		// multiQuery.
		for (int i = 0; i < sqls.length; i++) {
			vExtractor.add(new RowSetResultSetExtractor());
		}
		Object[] objs = multiQuery(sqls, vSpd, vExtractor);
		if(objs == null)
		{
			return null;
		}
		RowSet[] brss = new RowSet[objs.length];
		DAOUtils.copyArray(objs, brss);
		return brss;
	}
	
	/**
	 * 一次获取一组查询解构集(RowSet类型)
	 * 
	 * @param sps
	 * @throws DataAccessException
	 */
	public RowSet[] multiQueryForRowSet(SqlProvider[] sps) throws DataAccessException
	{
		// Splits the providers into the parallel arrays expected by the String[] overload, as the
		// BaseRowSet variant does.
		String[] sqls = new String[sps.length];
		List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
		for(int i=0;i<sqls.length;i++)
		{
			sqls[i] = sps[i].getSql();
			vSpd.add(sps[i].getSpds());
		}
		return multiQueryForRowSet(sqls,vSpd);
	}
	
	/**
	 * 将查询结果集按关键字存放到MAP中
	 * 
	 * @param sql
	 * @param sps
	 * @param rowExtractor 生成一个MAP元素
	 * @throws DataAccessException
	 */
	public <K,V> Map<K,V> queryForMap(String sql, SqlParam[] sps,
			CacheEntryRowExtractor<K,V> rowExtractor) throws DataAccessException
	{		
		// MapResultSetExtractor wraps rowExtractor, which produces one map entry per row; the
		// rules for keys come from that extractor.
		return query(sql, sps, new MapResultSetExtractor<K,V>(rowExtractor));
	}
	
	/**
	 * 将查询结果集放到LIST中
	 * 
	 * @param sql
	 * @param sps
	 * @param rowExtractor 生成一个LIST元素
	 * @throws DataAccessException
	 */
	public <V> List<V> query(String sql, SqlParam[] sps,
			IRowExtractor<V> rowExtractor) throws DataAccessException
	{
		// ListResultSetExtractor applies rowExtractor to each row and collects the results into
		// the returned list.
		return query(sql, sps, new ListResultSetExtractor<V>(rowExtractor));
	}
	
	/**
	 * 将查询结果集放到LIST中
	 * 
	 * @param sp
	 * @param rowExtractor 生成一个LIST元素
	 * @throws DataAccessException
	 */
	public <V> List<V> query(SqlProvider sp, IRowExtractor<V> rowExtractor)
			throws DataAccessException
	{		
		return query(sp.getSql(),sp.getSpds(),rowExtractor);
	}
	
	/**
	 * 将查询结果放到LIST中
	 * 
	 * @param sql
	 * @param sps
	 * @param beanClass 生成LIST元素使用的数据类
	 * @throws DataAccessException
	 */
	public <D> List<D> query(String sql, SqlParam[] sps,
			Class<D> beanClass) throws DataAccessException
	{
		// JdbcUtils.getClassRowExtractor builds a row extractor for beanClass, so this reuses the
		// IRowExtractor overload.
		return query(sql, sps,JdbcUtils.getClassRowExtractor(beanClass));
	}
	
	/**
	 * 将查询结果放到LIST中
	 * 
	 * @param sp
	 * @param beanClass 生成LIST元素使用的数据类
	 * @throws DataAccessException
	 */
	public <D> List<D> query(SqlProvider sp, Class<D> beanClass)
			throws DataAccessException
	{
		return query(sp.getSql(),sp.getSpds(),beanClass);
	}
	
	/**
	 * 查找一个对象
	 * 
	 * @param sql
	 * @param sps
	 * @param rowExtractor 生成LIST元素
	 * @return 没有记录时为null,多于一条记录时抛出异常
	 * @throws DataAccessException
	 */
	public <D> D findObject(String sql, SqlParam[] sps,
			IRowExtractor<D> rowExtractor) throws DataAccessException
	{
		// Reads the whole result into a list before checking it, so a large result is fully
		// extracted before it is rejected.
		List<D> v = query(sql, sps, rowExtractor);
		if(v == null)
		{
			return null;
		}
		int size = v.size();
		if(size == 0)
		{
			return null;
		}
		// At most one row is allowed: a null list or zero rows give null, and exactly one row
		// gives that element. For example, three rows throw a DataAccessException whose message
		// ends in 3.
		if(size == 1)
		{
			return v.get(0);
		}
		throw new DataAccessException("有多个返回值: " + size);
	}
	
	/**
	 * 查找一个对象
	 * 
	 * @param sp
	 * @param rowExtractor 生成LIST元素
	 * @throws DataAccessException
	 */
	public <D> D findObject(SqlProvider sp, IRowExtractor<D> rowExtractor)
			throws DataAccessException
	{
		return findObject(sp.getSql(), sp.getSpds(), rowExtractor);
	}

	/**
	 * 查找一个对象
	 * 
	 * @param sql
	 * @param sps
	 * @param beanClass 生成LIST元素使用的数据类
	 * @return 对象
	 * @throws DataAccessException
	 */
	public <D> D findObject(String sql, SqlParam[] sps, Class<D> beanClass) throws DataAccessException
	{
		// getBlData also uses this overload with Integer.class to read a single count value.
		return findObject(sql,sps,JdbcUtils.getClassRowExtractor(beanClass));
	}
	
	/**
	 * 查找一个对象
	 * 
	 * @param sp
	 * @param beanClass 生成LIST元素使用的数据类
	 * @throws DataAccessException
	 */
	public <T> T findObject(SqlProvider sp, Class<T> beanClass)
			throws DataAccessException
	{
		return findObject(sp.getSql(),sp.getSpds(),beanClass);
	}

	/**
	 * 多组查询语句解释成ResultSetData对象返回,然后放到数组中
	 * 
	 * @param sqls
	 * @param vSpd
	 * @throws DataAccessException
	 */
	public ResultSetData[] execMultiQuery(String[] sqls,
			List<SqlParam[]> vSpd) throws DataAccessException
	{
		// One ResultSetDataExtractor per SQL keeps the extractor list aligned with sqls for
		// multiQuery.
		List<IResultSetExtractor<?>> vExtractor = new ArrayList<IResultSetExtractor<?>>();
		for (int i = 0; i < sqls.length; i++) {
			vExtractor.add(new ResultSetDataExtractor());
		}
		Object[] objs = multiQuery(sqls, vSpd, vExtractor);
		if(objs == null)
		{
			return null;
		}
		ResultSetData[] rsds = new ResultSetData[objs.length];
		DAOUtils.copyArray(objs, rsds);
		return rsds;
	}

	/**
	 * 多组查询语句解释成ResultSetData对象返回,然后放到解构集数组中
	 * 
	 * @param sps
	 * @throws DataAccessException
	 */
	public ResultSetData[] execMultiQuery(SqlProvider[] sps)
			throws DataAccessException
	{
		String[] sqls = new String[sps.length];
		List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
		for(int i=0;i<sqls.length;i++)
		{
			sqls[i] = sps[i].getSql();
			vSpd.add(sps[i].getSpds());
		}
		return execMultiQuery(sqls,vSpd);
	}

	/**
	 * 执行一句SQL
	 * 
	 * @param sql
	 * @param sps
	 * @return 更新的记录数
	 * @throws DataAccessException
	 */
	public int execute(String sql, SqlParam[] sps) throws DataAccessException
	{
		// Runs one statement on its own connection and returns the count from executeUpdate. This
		// method issues no commit or rollback, so the outcome follows the commit mode of the
		// connection that getConnection returns.
		Connection conn = null;
		PreparedStatement pst = null;
		conn = getConnection();
		try {
			pst = conn.prepareStatement(sql);
			if(sps != null && sps.length>0)
			{
				for(int i=0;i<sps.length;i++)
				{
					JdbcUtils.setParamValue(pst, i+1, sps[i]);
				}
			}
			return pst.executeUpdate();
		} catch (SQLException e) {
			throw JdbcUtils.convertToDataAccessException(e);
		} finally {
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * 执行一句SQL
	 * 
	 * @param sp
	 * @return 更新的记录数
	 * @throws DataAccessException
	 */
	public int execute(SqlProvider sp) throws DataAccessException
	{
		return execute(sp.getSql(),sp.getSpds());
	}

	/**
	 * 批处理SQL语句
	 * 
	 * sqls 
	 *            SQL语句
	 * Collection[] vData
	 *            多个SQL对应的参数
	 * 
	 * int[] failds    
	 *            是否检查: 0则不检查, 非0则检查
	 * Ack.getResult()即为Collection<Integer>[],
	 * 即对应执行sql返回的更新结果
	 */
	public Ack execMultUpdate(String[] sqls,
			Collection<SqlParam[]>[] vData, int[] failds)
			throws DataAccessException
	{
		// Runs all statements in one transaction. Auto-commit is switched off, each parameter row
		// of each SQL is executed on its own, and a single commit follows the last one. Any
		// SQLException rolls back everything done so far.
		Ack ack = null;
		Connection conn = null;
		PreparedStatement pst = null;
		// A null or empty sqls is rejected before any connection is taken.
		if(sqls == null)
		{
			throw new IllegalArgumentException("Param is null");
		}
		if(sqls.length==0)
		{
			throw new IllegalArgumentException("Param is not right!");
		}
		conn = getConnection();
		String sql = null;
		SqlParam[] sps = null;
		try {
			if(conn.getAutoCommit())
			{
				conn.setAutoCommit(false);
			}
			// rets[i] collects one update count per parameter row of sqls[i], or a single count
			// when that SQL has no parameter rows.
			Collection<Integer>[] rets = new Collection[sqls.length];
			for(int i=0;i<sqls.length;i++)
			{
				sql = sqls[i];
				rets[i] = new ArrayList<Integer>();
				pst = conn.prepareStatement(sql);
				// If vData is null, or vData[i] is null or empty, sqls[i] runs once without
				// parameters. A non-null vData is indexed by every i, so it must be at least as
				// long as sqls.
				if(vData != null 
						&& vData[i] != null && vData[i].isEmpty()==false)
				{
					Iterator<SqlParam[]> iter = vData[i].iterator();
					while(iter.hasNext())
					{
						sps = iter.next();
						// Each row is bound from 1 through sps.length on the same reused
						// statement. Under JDBC, bound values stay set until replaced, so the rows
						// of one SQL should each supply the full set of parameters.
						for(int k=1;k<=sps.length;k++)
						{
							JdbcUtils.setParamValue(pst, k, sps[k-1]);
						}
						int r = pst.executeUpdate();
						if(failds != null)
						{
							// With failds[i] non-zero, an update count below 1 raises an
							// SQLException and rolls back the whole run. For example, failds = {0,
							// 1} requires every row of the second SQL to touch at least one
							// record, while the first SQL may update nothing.
							if(failds[i] != 0 && r <1)
							{
								throw new SQLException("没有数据被更新");
							}
						}
						rets[i].add(new Integer(r));
					}
				}else{
					sps = null;
					int r = pst.executeUpdate();
					if(failds != null)
					{
						if(failds[i] != 0 && r <1)
						{
							throw new SQLException("没有数据被更新");
						}
					}
					rets[i].add(new Integer(r));
				}
				// Closes each statement before the next is prepared, so only the last one can
				// still be open when the finally block runs.
				pst.close();
			}
			conn.commit();
			ack = new Ack(0,"成功",rets);
		} catch (SQLException e) {
			JdbcUtils.rollback(conn);
			throw JdbcUtils.convertToDataAccessException(e);
		} finally {
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn,true);
		}
		return ack;
	}

	/**
	 * 以批量SQL方式执行多个SQL语句
	 * 
	 * @param sqls
	 *            SQL语句
	 * @param vData
	 *            多个SQL对应的参数
	 * @param max     
	 *            每执行max条更新一次
	 * @throws DataAccessException
	 * 
	 * Ack.getResult()即为Collection<int[]>[]类型,对应执行每条SQL返回的更新结果
	 */
	public Ack execMultBatchUpdate(String[] sqls,
			Collection<SqlParam[]>[] vData, int max) throws DataAccessException
	{
		// Like execMultUpdate, but each SQL's parameter rows are sent as JDBC batches, and rets
		// holds int[] batch results instead of single counts.
		Ack ack = null;
		Connection conn = null;
		PreparedStatement pst = null;
		if(sqls == null)
		{
			throw new IllegalArgumentException("Param is null");
		}
		if(sqls.length==0)
		{
			throw new IllegalArgumentException("Param is not right!");
		}
		conn = getConnection();
		try {
			// Records whether auto-commit was on. Only in that case does this method commit and
			// switch auto-commit back on; otherwise no commit is issued here.
			boolean isAutoCommit = conn.getAutoCommit();
			if(isAutoCommit)
			{
				conn.setAutoCommit(false);
			}
			// Each rets[i] receives one int[] per executed batch of sqls[i].
			Collection<int[]>[] rets = new Collection[sqls.length];
			for(int i=0;i<sqls.length;i++)
			{
				rets[i] = new ArrayList<int[]>();
				int count = 0;
				pst = conn.prepareStatement(sqls[i]);
				if(vData != null && vData[i] != null && vData[i].isEmpty()==false)
				{
					Iterator<SqlParam[]> iter = vData[i].iterator();
					while(iter.hasNext())
					{
						count++;
						SqlParam[] sps = iter.next();
						for(int k=1;k<=sps.length;k++)
						{
							JdbcUtils.setParamValue(pst, k, sps[k-1]);
						}
						pst.addBatch();
						// Flushes a batch every max rows. With max = 100 and 250 rows, batches
						// flush at rows 100 and 200, and the remaining 50 flush after the loop,
						// giving three int[] entries. max must be non-zero, or the modulo throws
						// ArithmeticException.
						if(count%max==0)
						{
							rets[i].add(pst.executeBatch());
						}
					}
				}
				// With no parameter rows, the SQL runs once as a plain update, wrapped in a
				// one-element int[] so the entries of rets keep the same type.
				if(count == 0)
				{
					rets[i].add(new int[]{pst.executeUpdate()});
				}else if(count%max !=0)
				{
					rets[i].add(pst.executeBatch());
				}
				pst.close();
			}
			if(isAutoCommit)
			{
				conn.commit();
				conn.setAutoCommit(true);
			}
			ack = new Ack(0,"成功",rets);
		} catch (SQLException e) {
			JdbcUtils.rollback(conn);
			throw JdbcUtils.convertToDataAccessException(e);
		} finally {
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn);
		}
		return ack;
	}

	/**
	 * 以批量SQL方式执行一个SQL语句
	 * 
	 * @param sql
	 *            SQL语句
	 * @param vData
	 *            多个SQL对应的参数
	 * @param max
	 *            每执行max条更新一次
	 * @return ack
	 * @throws DataAccessException
	 * Ack.getResult()即为Collection<int[]>[]类型,对应执行SQL返回的更新结果
	 */
	public Ack execMultBatchUpdate(String sql, Collection<SqlParam[]> vData,
			int max) throws DataAccessException
	{
		String[] sqls = {sql};
		// Wraps the single SQL and its parameter rows in one-element arrays for the multi-SQL
		// form. Element 0 of the result array then holds this SQL's batch results.
		@SuppressWarnings("unchecked")
		Collection<SqlParam[]>[] vDatas = new Collection[]{vData};
		return execMultBatchUpdate(sqls, vDatas, max);
	}

	/**
	 * 调用一个存储过程
	 * 
	 * @param sql
	 * @param sps
	 * @param ops
	 * @return 填入输出值的ops
	 * @throws DataAccessException
	 */
	public SqlParam[] execOneStoreProcedure(String sql,
			SqlParam[] sps, SqlParam[] ops) throws DataAccessException
	{
		// Registers the output parameters first, each at its own index and SQL type, and then
		// binds the inputs at their own getIdx positions rather than by array order. Callers must
		// give indexes that match the placeholders in sql.
		Connection conn = null;
		CallableStatement cst = null;
		conn = getConnection();
		try {
			cst = conn.prepareCall(sql);
			if(ops != null && ops.length>0)
			{
				for(int i=0;i<ops.length;i++)
				{
					cst.registerOutParameter(ops[i].getIdx(), ops[i].getType());
				}
			}
			if(sps != null && sps.length>0)
			{
				for(int i=0;i<sps.length;i++)
				{
					JdbcUtils.setParamValue(cst, sps[i].getIdx(), sps[i]);
				}
			}
			// After execution, each op's value is replaced in place with the value
			// JdbcUtils.getOutValue reads for its type and index. The same ops array is then
			// returned, or null when ops was null.
			cst.executeUpdate();
			if(ops != null && ops.length>0)
			{
				for(int i=0;i<ops.length;i++)
				{
					ops[i].setValue(JdbcUtils
							.getOutValue(cst, ops[i].getType(), ops[i]
									.getIdx()));
				}
			}
		} catch (SQLException e) {
			throw JdbcUtils.convertToDataAccessException(e);
		} finally {
			JdbcUtils.closeStatement(cst);
			JdbcUtils.closeConnection(conn);
		}
		return ops;
	}

	/**
	 * 执行一个存储过程,返回一个结果集,放到ResultSetData对象中
	 * 
	 * @param sql
	 * @param sps
	 * @param type   
	 *            结果集类型
	 * @throws DataAccessException
	 */
	public ResultSetData execOneStoreProcedure(String sql,
			SqlParam[] sps, int type) throws DataAccessException
	{
		// Registers placeholder 1 as an output of the given type, which is read back after execute
		// and cast to ResultSetData. Inputs bind at their own getIdx positions, so they take
		// indexes other than 1.
		Connection conn = null;
		CallableStatement cst = null;
		conn = getConnection();
		try {
			cst = conn.prepareCall(sql);
			cst.registerOutParameter(1, type);
			if(sps != null && sps.length>0)
			{
				for(int i=0;i<sps.length;i++)
				{
					JdbcUtils.setParamValue(cst, sps[i].getIdx(), sps[i]);
				}
			}
			cst.execute();
			// The cast assumes getOutValue returns a ResultSetData for this type; any other object
			// raises ClassCastException, which the SQLException handler does not catch.
			ResultSetData rsd = (ResultSetData )JdbcUtils
					.getOutValue(cst, type, 1);
			return rsd;
		} catch (SQLException e) {
			throw JdbcUtils.convertToDataAccessException(e);
		} finally {
			JdbcUtils.closeStatement(cst);
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * 多次执行存储过程，每次返回一个结果集的数据对象
	 * 
	 * @param sqls
	 * @param vSpd
	 * @param type
	 *            结果集类型
	 * @throws DataAccessException
	 */
	public ResultSetData[] execOneStoreProcedure(String[] sqls,
			Collection<SqlParam[]> vSpd,int type) throws DataAccessException
	{
		// sqls and vSpd must both be non-null and the same size, otherwise
		// IllegalArgumentException is thrown. sqls[i] is paired with the i-th element of vSpd in
		// the collection's iteration order.
		Connection conn = null;
		CallableStatement cst = null;
		if(sqls != null && vSpd != null)
		{
			if(sqls.length!=vSpd.size())
			{
				throw new IllegalArgumentException("param is not right");
			}
			ResultSetData[] rsds = new ResultSetData[sqls.length];
			conn = getConnection();
			try {
				Iterator<SqlParam[]> irSpd = vSpd.iterator();
				for (int i = 0; i < sqls.length; i++)
				{
					cst = conn.prepareCall(sqls[i]);
					cst.registerOutParameter(1, type);
					// A null parameter array runs that call with only the output at index 1
					// registered.
					SqlParam[] sps = irSpd.next();
					if(sps != null && sps.length>0)
					{
						for(int j=0;j<sps.length;j++)
						{
							JdbcUtils.setParamValue(cst, sps[j].getIdx(), sps[j]);
						}
					}
					cst.execute();
					// Each call's output result set is read right after its own execute, before
					// the next call is prepared.
					rsds[i] = (ResultSetData) JdbcUtils.getOutValue(cst,
							type, 1);
				}
				return rsds;
			} catch (SQLException e) {
				throw JdbcUtils.convertToDataAccessException(e);
			} finally {
				JdbcUtils.closeStatement(cst);
				JdbcUtils.closeConnection(conn);
			}
		}else{
			throw new IllegalArgumentException("param is null");
		}
	}

	/**
	 * 执行一个有返回值的存储过程
	 * 调用此方式要求第一个参数必须是输出参数
	 * 
	 */
	public <T> T execOneReturnStoreProcedure(String sql, Object[] params, Class<T> returnClass) throws DataAccessException
	{
		// Plain params become SqlParams at indexes 2, 3, and so on, because index 1 is reserved
		// for the return value. An array whose runtime type is already SqlParam[] is used as
		// given, keeping its own indexes.
		SqlParam[] sps = null;
		if(params != null)
		{
			if(params instanceof SqlParam[])
			{
				sps = (SqlParam[])params;
			}else{
				sps = new SqlParam[params.length];
				for(int i=0;i<params.length;i++)
				{
					sps[i] = DAOUtils.genSQLParamItem(i+2,params[i]);
				}
			}
		}
		// Builds the descriptor for output index 1 from returnClass, runs the call, and reads the
		// filled value back from the returned array.
		SqlParam[] ops = new SqlParam[]{DAOUtils.genSQLParamItem(1, returnClass)};
		ops = execOneStoreProcedure(sql, sps, ops);
		// The cast to T is unchecked, so a value of the wrong type only fails where the caller
		// uses it.
		return (T)ops[0].getValue();
	}
	
	/**
	 * 执行多个存储过程，并获得返回值
	 * 
	 * @param sqls
	 *            SQL语句
	 * @param vSpd
	 *            对应SQL的参数
	 * @param vOp
	 *            对应SQL的返回值参数
	 * @param op
	 *            结果分析器，可以设置是否使用事务，是否出错继续后续处理，并且可以分析执行结果
	 * @return 返回Ack:Ack.Result是一个Object[]:Object[0]为一个int[]:对应执行结果的更新记录数。
	 *         Object[1]为vOp，包含每次执行sql返回的值，都是SqlParam[]
	 * @throws DataAccessException
	 */
	public Ack execStoreProcedure(String[] sqls, Collection<SqlParam[]> vSpd,
			Collection<SqlParam[]> vOp, MultiExecResultOperator op)
			throws DataAccessException
	{
		// Runs each procedure once, pairing sqls[i] with the i-th elements of vSpd and vOp; all
		// three must be non-null and the same length. The MultiExecResultOperator decides whether
		// a transaction is used, whether each result is acceptable through opResult, and whether
		// an SQLException may be skipped through opException.
		Connection conn = null;
		CallableStatement cst = null;
		if(sqls != null && vSpd != null && vOp != null)
		{
			if(sqls.length==vSpd.size() && sqls.length==vOp.size())
			{
				conn = getConnection();
				try {
					Iterator<SqlParam[]> irSpd = vSpd.iterator();
					Iterator<SqlParam[]> irOp = vOp.iterator();
					int[] rets = new int[sqls.length];
					// Auto-commit is turned off only when op requests a transaction. With op null,
					// every call runs under the connection's existing commit mode.
					if(op != null && op.useTransaction() && conn.getAutoCommit())
					{
						conn.setAutoCommit(false);
					}
					for (int i = 0; i < sqls.length; i++)
					{
						try {
							// Closes the previous iteration's statement before preparing the next,
							// so at most one is open; the finally block closes the last one.
							if(cst != null)
							{
								cst.close();
							}
							cst = conn.prepareCall(sqls[i]);
							// The output arrays come from vOp and are filled in place, so the
							// returned Ack carries the same vOp collection with its values set.
							SqlParam[] ops = irOp.next();
							if(ops != null && ops.length>0)
							{
								for(int k=0;k<ops.length;k++)
								{
									cst.registerOutParameter(ops[k].getIdx(), ops[k].getType());
								}
							}
							SqlParam[] sps = irSpd.next();
							if(sps != null && sps.length>0)
							{
								for(int j=0;j<sps.length;j++)
								{
									JdbcUtils.setParamValue(cst, sps[j].getIdx(), sps[j]);
								}							
							}
							// rets[i] stays 0 when a skipped SQLException occurred before
							// executeUpdate returned for that procedure.
							rets[i] = cst.executeUpdate();
							if(ops != null && ops.length>0)
							{
								for(int l=0;l<ops.length;l++)
								{
									ops[l].setValue(JdbcUtils
											.getOutValue(cst, ops[l]
													.getType(), ops[l]
													.getIdx()));
								}
							}
							if(op != null)
							{
								// When opResult rejects a result, any transaction is rolled back
								// and a DataAccessException names the procedure and lists its
								// output values joined by colons. For example, outputs 5 and ERR
								// give "5:ERR".
								if(!op.opResult(i, ops))
								{
									SqlParam[] sp = ops;
									if(op.useTransaction())
									{
										JdbcUtils.rollback(conn);
									}
									StringBuilder sb = new StringBuilder();
									sb.append("执行存储过程").append(sqls[i]).append("失败!\r\n");
									sb.append("返回值:");
									if(sp != null)
									{
										for(int k=0;k<sp.length;k++)
										{
											sb.append(sp[k].value);
											if(k<sp.length-1)
											{
												sb.append(":");
											}
										}
									}
									throw new DataAccessException(sb.toString());
								}
							}
						} catch (SQLException e) {
							// An SQLException from one procedure is rethrown unless
							// op.opException(i, e) returns true. In that case the loop moves on to
							// the next procedure.
							if(op == null)
							{
								throw e;
							}else if(!op.opException(i, e))
							{
								throw e;
							}
						}
					}
					if(op != null && op.useTransaction())
					{
						conn.commit();
					}
					// Object[0] is the int[] of update counts and Object[1] is vOp with its
					// outputs filled in.
					return new Ack(0,"成功",new Object[]{rets,vOp});
				} catch (SQLException e) {
					if(op != null && op.useTransaction())
					{
						JdbcUtils.rollback(conn);
					}
					throw JdbcUtils.convertToDataAccessException(e);
				} finally {
					JdbcUtils.closeStatement(cst);
					// The second argument passed to closeConnection matches whether op requested a
					// transaction, and is false when op is null.
					JdbcUtils.closeConnection(conn,op!=null?op.useTransaction():false);
				}
			}else{
				throw new IllegalArgumentException("param is not right");
			}
		}else{
			throw new IllegalArgumentException("param is null");
		}
	}
	
	/**
	 * 执行多个存储过程，并获得返回值
	 * 
	 * @param sqls 多个存储过程
	 * @param vSpd 对应存储过程的输入参数
	 * @param vOp  对应存储过程的输出参数
	 * @param isExceptionContinue 是发生异常是否继续后续处理
	 * @param useTran 是否使用事务
	 * @return Ack: Result 为一个Object[]:Object[0] 为一个int[]：每个存储过程执行后返回的记录数
	 *  Object[1] 为vOp:包含执行完每个存储过程后输出参数构成的数组:SqlParam[]
	 * @throws DataAccessException
	 */
	public Ack execReturnStoreProcedure(String[] sqls,
			Collection<SqlParam[]> vSpd, Collection<SqlParam[]> vOp,
			boolean isExceptionContinue,boolean useTran)
			throws DataAccessException
	{
		// ReturnMultiExecResultOperator is built from the transaction flag and the
		// continue-on-exception flag; its checks on each result are defined in that class.
		MultiExecResultOperator op = new ReturnMultiExecResultOperator(
				useTran, isExceptionContinue);
		return execStoreProcedure(sqls, vSpd, vOp, op);
	}
	
	/**
	 * 执行多个存储过程，并获得返回值
	 * 
	 * @param sqls 多个存储过程名字
	 * @param vSpd 对应存储过程的输入参数
	 * @param vOp  对应存储过程的输出参数
	 * @param isExceptionContinue 是发生异常是否继续后续处理
	 * @param useTran 是否使用事务
	 * @return Ack:Result是一个Object[]:Object[0]为int[],对应执行完多个存储过程返回的记录数;Object[1]为vOp
	 * @throws DataAccessException
	 */
	public Ack execStoreProcedure(String[] sqls, Collection<SqlParam[]> vSpd,
			Collection<SqlParam[]> vOp, boolean isExceptionContinue,
			boolean useTran) throws DataAccessException
	{
		// Same as execReturnStoreProcedure, except that the flags go to a
		// DefaultMultiExecResultOperator.
		MultiExecResultOperator op = new DefaultMultiExecResultOperator(
				useTran, isExceptionContinue);
		return execStoreProcedure(sqls, vSpd, vOp, op);
	}
	
	/**
	 * 执行多个存储过程，并获得返回值
	 * 
	 * @param sqls
	 * @param vSpds
	 * @param vOps
	 *            对应SQL的返回值参数
	 * @param op
	 *            结果分析器，可以设置是否使用事务，是否出错继续后续处理，并且可以分析执行结果
	 * @return 返回Ack:Ack.Result是一个Object[]:Object[0]为一个int[]的Vector:对应执行结果的更新记录数。
	 *         Object[1]为vOps，每个元素包含对应sql每次执行返回的值,
	 *         返回的值是一个SqlParam[]对象
	 * @throws DataAccessException
	 */
	public Ack execStoreProcedure(String[] sqls, Collection<SqlParam[]>[] vSpds,
			Collection<SqlParam[]>[] vOps, MultiExecResultOperator op)
			throws DataAccessException
	{
		// Like the single-run overload, but each sqls[i] is called once per parameter row of
		// vSpds[i], reusing one CallableStatement for that SQL. vOps[i] supplies the matching
		// output descriptors row by row.
		Connection conn = null;
		CallableStatement cst = null;
		if(sqls != null && vSpds != null && vOps != null)
		{
			if(sqls.length==vSpds.length && sqls.length==vOps.length)
			{
				conn = getConnection();
				try {
					Vector<int[]> vRet = new Vector<int[]>();
					if(op != null && op.useTransaction() && conn.getAutoCommit())
					{
						conn.setAutoCommit(false);
					}
					for (int i = 0; i < sqls.length; i++)
					{
						if(cst != null)
						{
							cst.close();
						}
						cst = conn.prepareCall(sqls[i]);
						// rets has one slot per parameter row of vSpds[i]. vOps[i] needs at least
						// as many entries, because irOp.next is called for each row.
						int[] rets = new int[vSpds[i].size()];
						int row = 0;
						Iterator<SqlParam[]> irSpd = vSpds[i].iterator();
						Iterator<SqlParam[]> irOp = vOps[i].iterator();
						// The loop is driven by the input rows alone; the output iterator is
						// advanced in step with it.
						while (irSpd.hasNext())
						{
							try {
								SqlParam[] ops = irOp.next();
								if(ops != null && ops.length>0)
								{
									for(int k=0;k<ops.length;k++)
									{
										cst.registerOutParameter(ops[k].getIdx(), ops[k].getType());
									}
								}
								SqlParam[] sps = irSpd.next();
								if(sps != null && sps.length>0)
								{
									for(int j=0;j<sps.length;j++)
									{
										JdbcUtils.setParamValue(cst, sps[j].getIdx(), sps[j]);
									}							
								}
								rets[row++] = cst.executeUpdate();
								if(ops != null && ops.length!=0)
								{
									for(int l=0;l<ops.length;l++)
									{
										ops[l].setValue(JdbcUtils
												.getOutValue(cst, ops[l]
														.getType(), ops[l]
														.getIdx()));
									}
								}
								if(op != null)
								{
									// opResult receives the SQL index i, not the row number, so an
									// operator sees every row of one procedure under the same
									// index.
									if(!op.opResult(i, ops))
									{
										if(op.useTransaction())
										{
											JdbcUtils.rollback(conn);
										}
										StringBuilder sb = new StringBuilder();
										sb.append("执行存储过程").append(sqls[i]).append("失败!\r\n");
										sb.append("返回值:");
										if(ops != null)
										{
											for(int k=0;k<ops.length;k++)
											{
												sb.append(ops[k].value);
												if(k<ops.length-1)
												{
													sb.append(":");
												}
											}
										}
										throw new DataAccessException(sb.toString());
									}
								}
							} catch (SQLException e) {
								if(op == null)
								{
									throw e;
								}else if(op.opException(i, e))
								{
									// When op allows the exception, a null is appended to vRet for
									// that row. rets for this SQL is still appended after the
									// loop, so vRet can hold more entries than there are SQLs.
									vRet.add(null);
								}else{
									throw e;
								}
							}
						}
						vRet.add(rets);
					}
					if(op != null && op.useTransaction())
					{
						conn.commit();
					}
					// Object[0] is the Vector of int[] counts, possibly with null entries;
					// Object[1] is the vOps array whose SqlParam values were filled in place.
					return new Ack(0,"成功",new Object[]{vRet,vOps});
				} catch (SQLException e) {
					if(op != null && op.useTransaction())
					{
						JdbcUtils.rollback(conn);
					}
					throw JdbcUtils.convertToDataAccessException(e);
				} finally {
					JdbcUtils.closeStatement(cst);
					JdbcUtils.closeConnection(conn,op!=null?op.useTransaction():false);
				}
			}else{
				throw new IllegalArgumentException("param is not right");
			}
		}else{
			throw new IllegalArgumentException("param is null");
		}
	}

	/**
	 * 执行多个存储过程，并获得返回值
	 * 
	 * @param sqls
	 *            SQL语句
	 * @param vSpds
	 *            对应SQL的参数
	 * @param vOps
	 *            对应SQL的返回值参数
	 * @param isExceptionContinues
	 *            是否出错继续操作
	 * @param useTran
	 *            是否使用事务
	 * @return 返回Ack:Ack.Result是一个Object[]:Object[0]为一个int[]的Vector:
	 *         对应执行结果的更新记录数。Object[1]为vOps，每个元素包含对应sql每次执行返回的值,
	 *         返回的值是一个SqlParam[]
	 * @throws DataAccessException
	 */
	public Ack execStoreProcedure(String[] sqls, Collection<SqlParam[]>[] vSpds,
			Collection<SqlParam[]>[] vOps, boolean[] isExceptionContinues,
			boolean useTran) throws DataAccessException
	{
		// ExceptionsMultiExecResultOperator receives one continue-on-exception flag per SQL along
		// with the transaction flag.
		MultiExecResultOperator op = new ExceptionsMultiExecResultOperator(
				useTran, isExceptionContinues);
		return execStoreProcedure(sqls, vSpds, vOps, op);
	}

	/**
	 * 执行一个存储过程，并获得返回值
	 * 
	 * @param sql
	 * @param vSpd
	 * @param ops
	 * @return Ack:Result是一个Object[]:Object[0]为一个Vector:对应执行结果的更新记录数。
	 *         Object[1]为一个Vector，每个元素为每次执行sql返回的值SqlParam[]
	 * @throws DataAccessException
	 */
	public Ack execStoreProcedure(String sql, Collection<SqlParam[]> vSpd,
			SqlParam[] ops) throws DataAccessException
	{
		// Calls one procedure repeatedly on a single CallableStatement, once per parameter row of
		// vSpd, inside one transaction. It commits at the end or rolls back on any SQLException.
		Connection conn = null;
		CallableStatement cst = null;
		if(sql == null)
		{
			throw new IllegalArgumentException("param is null");
		}
		conn = getConnection();
		try {
			if(conn.getAutoCommit())
			{
				conn.setAutoCommit(false);
			}
			Vector<Integer> vRet = new Vector<Integer>();
			Vector<SqlParam[]> vOps = new Vector<SqlParam[]>();
			cst = conn.prepareCall(sql);
			// Outputs are registered once, before the loop, and stay registered for every
			// execution.
			if(ops != null && ops.length>0)
			{
				for(int k=0;k<ops.length;k++)
				{
					cst.registerOutParameter(ops[k].getIdx(), ops[k].getType());
				}
			}
			// A null or empty vSpd executes nothing, then commits and returns two empty vectors.
			if(vSpd != null && vSpd.isEmpty() == false)
			{
				Iterator<SqlParam[]> iter = vSpd.iterator();
				while (iter.hasNext()) {
					SqlParam[] sps = iter.next();
					if(sps != null && sps.length>0)
					{
						for(int j=0;j<sps.length;j++)
						{
							JdbcUtils.setParamValue(cst, sps[j].getIdx(), sps[j]);
						}
					}
					vRet.add(new Integer(cst.executeUpdate()));
					if(ops != null && ops.length!=0)
					{
						// Builds a fresh SqlParam array for each execution, so each row's output
						// values are kept separately instead of overwriting the ops templates. For
						// example, three parameter rows yield three update counts in vRet and
						// three SqlParam[] in vOps.
						SqlParam[] retOps = new SqlParam[ops.length];
						for(int i=0;i<retOps.length;i++)
						{
							SqlParam spd = new SqlParam();
							spd.setIdx(ops[i].getIdx());
							spd.setType(ops[i].getType());
							spd.setValue(JdbcUtils
									.getOutValue(cst, ops[i].getType(), ops[i]
											.getIdx()));
							retOps[i] = spd;
						}
						vOps.add(retOps);
					}else{
						// Without outputs, an empty array is still added, which keeps vOps the
						// same length as vRet.
						vOps.add(new SqlParam[0]);
					}
				}
			}
			conn.commit();
			return new Ack(0,"成功",new Object[]{vRet,vOps});
		} catch (SQLException e) {
			JdbcUtils.rollback(conn);
			throw JdbcUtils.convertToDataAccessException(e);
		} finally {
			JdbcUtils.closeStatement(cst);
			JdbcUtils.closeConnection(conn,true);
		}
	}

	/**
	 * blob类型字段新增
	 * 
	 * @param tableName
	 *            表或视图名
	 * @param fields
	 *            全部字段
	 * @param sps
	 *            所有字段对应的值SqlParam[],其中BLOB字段需对应(byte[])
	 * @param blobParamIndex
	 *            第几个字段是blob类型
	 * @param keyIndexs
	 *            第几个字段不能更新,Blob字段的下标可以在keyIndexs中或者不在
	 * @return 成功则ACK.getRetcode()为0
	 * @throws DataAccessException
	 */
	public Ack insertBlob(String tableName, String[] fields, SqlParam[] sps,
			int[] blobParamIndex, int[] keyIndexs) throws DataAccessException
	{
		// Builds two statements. The first is an insert whose BLOB columns get Oracle's
		// empty_blob() instead of a placeholder. The second is a select ... for update that locks
		// the new row by its key columns, so the BLOB contents can then be written through the
		// selected columns.
		String insField = "";
		String insParam = "";
		String updCond = "";
		for(int i=0;i<fields.length;i++)
		{
			if(insField.length()>0)
			{
				insField+=",";
				insParam+=",";
			}
			insField+=fields[i];
			// For fields {ID, NAME, DATA} with blobParamIndex {2} and keyIndexs {0}, insParam
			// becomes "?,?,empty_blob()" and updCond becomes "ID=?".
			if(isKey(blobParamIndex,i))
			{
				insParam+="empty_blob()";
			}else{
				insParam+="?";
			}
			// BLOB columns never join the row lookup, even when they are listed in keyIndexs.
			if(isKey(blobParamIndex,i)==false && isKey(keyIndexs,i))
			{
				if(updCond.length()>0)
				{
					updCond+=" and ";
				}
				updCond+=fields[i]+"=?";
			}
		}
		String sqlIns = "insert into "+tableName+"("+insField+") values("+insParam+")";
		// The selected columns follow the order of blobParamIndex, and each BLOB payload is later
		// written to the column at its position in this list.
		String sqlUpd =  "select ";
		for(int m=0;m<blobParamIndex.length;m++)
		{
			if(m>0)
			{
				sqlUpd+=","+fields[blobParamIndex[m]];
			}else{
				sqlUpd+=fields[blobParamIndex[m]];
			}
		}
		// keyIndexs needs at least one non-BLOB field for this where clause to be valid SQL.
		sqlUpd +=" from "+tableName+" where "+updCond+" for update";
	
		// Splits sps, which holds one entry per field, into the non-BLOB values to bind (spd0, in
		// field order) and the byte[] payloads (b, also in field order). When blobParamIndex is
		// ascending, b[z] matches the z-th selected column.
		SqlParam[] spd0 = new SqlParam[sps.length-blobParamIndex.length];
		Object[] b = new Object[blobParamIndex.length];
		int k=0;
		int z=0;
		for(int i=0;i<sps.length;i++)
		{
			if(isKey(blobParamIndex,i)==false)
			{
				spd0[k++] = sps[i];
			}else{
				b[z++] = (byte[])sps[i].getValue();
			}
		}
		// Shifts each key index left by the number of BLOB fields before it, so that it points
		// into the compacted spd0. For example, keyIndexs {3} with blobParamIndex {1} becomes {2}.
		// This rewrites the caller's keyIndexs array in place.
		for(int i=0;i<keyIndexs.length;i++)
		{
			for(int j=0;j<blobParamIndex.length;j++)
			{
				if(keyIndexs[i]>blobParamIndex[j])
				{
					keyIndexs[i]--;
				}
			}
		}
		sps = spd0;
		Ack ack = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		try {
			// Auto-commit is switched off so that the insert and the BLOB writes commit together
			// at the end.
			if(conn.getAutoCommit())
			{
				conn.setAutoCommit(false);
			}			
			pst = conn.prepareStatement(sqlIns);
			for(int i=0;i<sps.length;i++)
			{
				JdbcUtils.setParamValue(pst, i+1, sps[i]);
			}
			int r = pst.executeUpdate();
			// An insert count other than 1 returns an Ack carrying ErrorMsg.DB_UPDATE_NONE without
			// committing; the finally block still closes the connection.
			if(r != 1)
			{
				ack = new Ack(ErrorMsg.DB_UPDATE_NONE,"没有记录被更新");
				return ack;
			}
			pst.close();
			for(int mm=0;mm<b.length;mm++)
			{
				// A null payload skips the select, so that column keeps the empty_blob() value
				// from the insert.
				if(b[mm] != null)
				{				
					pst = conn.prepareStatement(sqlUpd);
					k=1;
					// Binds the key values in order from the compacted array, using the shifted
					// key indexes.
					for(int i=0;i<sps.length;i++)
					{
						if(isKey(keyIndexs,i))
						{
							JdbcUtils.setParamValue(pst,k++, sps[i]);
						}
					}
					rs = pst.executeQuery();
					// No locked row means the new row could not be found by its key. The plain
					// Exception is caught below, rolled back and converted.
					if(!rs.next())
					{
						throw new Exception("新增失败!记录已被更改!");
					}
					// Writes b[mm] into result column mm + 1 of the locked row through
					// JdbcUtils.saveBlob.
					JdbcUtils.saveBlob(rs, mm+1, (byte[])b[mm]);
				}
			}
			conn.commit();
			ack = new Ack(0,"操作成功");
		} catch (Exception e) {
			JdbcUtils.rollback(conn);
			throw JdbcUtils.convertToDataAccessException(e);
		} finally{
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn, true);
		}
		return ack;
	}

	/**
	 * blob类型字段更新
	 * 
	 * @param tableName
	 *            表或视图名
	 * @param updFields
	 *            需更新的全部字段
	 * @param whereFields
	 *            条件字段
	 * @param sps
	 *            更新字段与条件字段对应的值SqlParam[],其中BLOB字段需对应(byte[])
	 * @param blobParamIndex
	 *            第几个字段是blob类型
	 * @return 成功则ACK.getRetcode()为0
	 * @throws DataAccessException
	 */
	public Ack updateBlob(String tableName, String[] updFields,
			String[] whereFields, SqlParam[] sps, int[] blobParamIndex)
			throws DataAccessException
	{
		// Applies the insertBlob approach to an existing row. An update sets non-BLOB columns from
		// placeholders and BLOB columns to empty_blob(), then a select ... for update on the where
		// fields fetches the columns the BLOB bytes are written into.
		String updField = "";
		String updCond = "";
		for(int i=0;i<updFields.length;i++)
		{
			if(updField.length()>0)
			{
				updField+=",";
			}
			// blobParamIndex indexes both updFields and the same positions of sps, so BLOB fields
			// are taken from the update part only.
			if(isKey(blobParamIndex,i))
			{
				updField+=updFields[i]+"=empty_blob()";
			}else{
				updField+=updFields[i]+"=?";
			}
		}
		for(int i=0;i<whereFields.length;i++)
		{
			if(updCond.length()>0)
			{
				updCond+=" and ";
			}
			updCond+=whereFields[i]+"=?";
		}
		// For example, updFields {A, DATA, B} with whereFields {ID} and blobParamIndex {1} give
		// "update T set A=?,DATA=empty_blob(),B=? where ID=?".
		String sqlUpd1 = "update "+tableName+" set "+updField+" where "+updCond;
		String sqlUpd2 = "select ";
		for(int m=0;m<blobParamIndex.length;m++)
		{
			if(m>0)
			{
				sqlUpd2+=","+updFields[blobParamIndex[m]];
			}else{
				sqlUpd2+=updFields[blobParamIndex[m]];
			}
		}
		sqlUpd2 +=" from "+tableName+" where "+updCond+" for update";
	
		// sps holds the update values followed by the where values. After the BLOB entries are
		// removed, the last whereFields.length entries of spd0 are the condition values.
		SqlParam[] spd0 = new SqlParam[sps.length-blobParamIndex.length];
		Object[] b = new Object[blobParamIndex.length];
		int k=0;
		int z=0;
		for(int i=0;i<sps.length;i++)
		{
			if(isKey(blobParamIndex,i)==false)
			{
				spd0[k++] = sps[i];
			}else{
				b[z++] = (byte[])sps[i].getValue();
			}
		}
		sps = spd0;
		Ack ack = null;
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		conn = getConnection();
		try {
			if(conn.getAutoCommit())
			{
				conn.setAutoCommit(false);
			}			
			pst = conn.prepareStatement(sqlUpd1);
			for(int i=0;i<sps.length;i++)
			{
				JdbcUtils.setParamValue(pst, i+1, sps[i]);
			}
			int r = pst.executeUpdate();
			// Any count other than exactly one updated row returns DB_UPDATE_NONE before a BLOB is
			// written; a where clause matching two rows is one such case.
			if(r != 1)
			{
				return new Ack(ErrorMsg.DB_UPDATE_NONE,"更新失败:没有数据被更新!");
			}
			pst.close();
			for(int mm=0;mm<b.length;mm++)
			{
				if(b[mm] != null)
				{				
					pst = conn.prepareStatement(sqlUpd2);
					k=1;
					// Binds only the trailing where values. In the example above, spd0 becomes [A,
					// B, ID], and the loop runs from index 2, binding ID alone.
					for(int i=sps.length-whereFields.length;i<sps.length;i++)
					{
						JdbcUtils.setParamValue(pst,k++,sps[i]);
					}
					rs = pst.executeQuery();
					// A missing row is not treated as an error here, unlike in insertBlob.
					if(rs.next())
					{
						JdbcUtils.saveBlob(rs, mm+1, (byte[])b[mm]);
					}
				}
			}
			conn.commit();
			ack = new Ack(0,"操作成功");
		} catch (Exception e) {
			JdbcUtils.rollback(conn);
			throw JdbcUtils.convertToDataAccessException(e);
		} finally{
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn, true);
		}
		return ack;
	}

	/**
	 * Linear membership test of idx in the array. It serves both the BLOB index list and the key
	 * index list, and returns false for an empty array.
	 */
	private static boolean isKey(int[] keyIndexs,int idx)
	{
		for(int i=0;i<keyIndexs.length;i++)
		{
			if(keyIndexs[i]==idx)
			{
				return true;
			}
		}
		return false;
	}
	
	public TableMetaData getTableMeta(String tableName)
			throws DataAccessException
	{
		// Collects the primary-key column names from JDBC DatabaseMetaData, then runs a where 1=0
		// query to read the column metadata without fetching any rows. Columns whose upper-cased
		// name is a key are marked as keys.
		TableMetaData tmd = new TableMetaData();
		Connection conn = null;
		Statement pst = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			String tn = tableName.toUpperCase();
			DatabaseMetaData dbMeta = conn.getMetaData();
			HashMap<String,String> keyMap = new HashMap<String,String>();
			// On Oracle the schema passed is the connection's user name; on other databases it is
			// null. The table name is upper-cased before both lookups.
			if(ServerDatabase.getInstance().isOracle())
			{
				String schema = dbMeta.getUserName();
				rs = dbMeta.getPrimaryKeys(null,schema,tn);
			}else if(ServerDatabase.getInstance().isMySql())
			{
				rs = dbMeta.getPrimaryKeys(null,null,tn);
			}else{
				rs = dbMeta.getPrimaryKeys(null,null,tn);
			}
			while(rs.next())
			{
				String colName = rs.getString("COLUMN_NAME").toUpperCase();
				keyMap.put(colName, colName);
			}
			rs.close();
			pst = conn.createStatement();
			// The table name is concatenated into the SQL rather than bound, because identifiers
			// cannot be placeholders.
			String sql = "select * from " + tn + " where 1=0";
			rs = pst.executeQuery(sql);
			TableColumnMetaData[] tcms = JdbcUtils.getResultSetMetaData(rs);
			int cols = tcms.length;
			ArrayList<TableColumnMetaData> vCol = new ArrayList<TableColumnMetaData>();
			// vKey follows the column order of the select, not the key's own sequence.
			ArrayList<String> vKey = new ArrayList<String>();
			for (int i = 0; i < cols; i++) {
				TableColumnMetaData tcm = tcms[i];
				String columnName = tcm.getName().toUpperCase();					
				if(keyMap.containsKey(columnName))
				{
					vKey.add(columnName);
				}
				vCol.add(tcm);
			}
			// An empty column list is reported as a missing table through the same SQLException
			// conversion path.
			if (vCol.isEmpty()) {
				throw new SQLException("表不存在:" + tableName);
			}
			tmd.setvColumnMeta(vCol);
			tmd.setvPrimaryKey(vKey);
			return tmd;
		} catch (SQLException e) {
			throw JdbcUtils.convertToDataAccessException(e);
		} finally {
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn);
		}
	}
	
	/**
	 * 获得Oracle表的各字段的说明信息
	 * 
	 * @param tableName
	 * @return TableMetaData
	 * @throws DataAccessException
	 */
	public TableMetaData getTableMetaFromOracle(String tableName)
			throws DataAccessException
	{
		// Reads column definitions from Oracle's user_tab_columns for the connected user's schema,
		// ordered by column_id. It then reads the primary-key columns from user_constraints and
		// user_cons_columns, ordered by key position.
		TableMetaData tmd = new TableMetaData();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		conn = getConnection();
		try {
				String tn = tableName.toUpperCase();
				String sql = "select column_name,data_type,data_length,data_precision,data_scale,nullable,column_id "
						+ "from user_tab_columns where table_name=? order by column_id";
				pst = conn.prepareStatement(sql);
				pst.setString(1, tn);
				rs = pst.executeQuery();
				ArrayList<TableColumnMetaData> vCol = new ArrayList<TableColumnMetaData>();
				while (rs.next()) {
					TableColumnMetaData tcm = new TableColumnMetaData();
					String columnName = rs.getString("column_name");
					String oracleType = rs.getString("data_type");
					short len = rs.getShort("data_length");
					short precision = rs.getShort("data_precision");
					short scale = rs.getShort("data_scale");
					int type = JdbcUtils.getTypeFromOracle(oracleType,precision,scale);
					tcm.setName(columnName);
					tcm.setType(type);
					// VARCHAR columns take their data_length as precision; the others use
					// data_precision, which getShort returns as 0 when the database value is NULL.
					if (type == Types.VARCHAR) {
						tcm.setPrecision(len);
					} else {
						tcm.setPrecision(precision);
					}
					tcm.setScale(scale);
					// Oracle reports nullability as "Y" or "N", so any value other than "Y" counts
					// as not nullable.
					tcm.setNullable("Y".equals(rs.getString("nullable")));
					tcm.setIdx(rs.getShort("column_id"));
					vCol.add(tcm);
				}
				// No rows means the table is not visible to the current user.
				if (vCol.isEmpty()) {
					throw new SQLException("表名不存在");
				}
				rs.close();
				pst.close();
				tmd.setvColumnMeta(vCol);
				ArrayList<String> vKey = new ArrayList<String>();
				// The key list comes from the primary-key constraint only, in key position order.
				sql = "select ucc.column_name from user_constraints uc, user_cons_columns ucc"
						+ " where uc.owner=ucc.owner and uc.table_name=ucc.table_name and uc.constraint_name=ucc.constraint_name"
						+ " and uc.constraint_type='P' and uc.table_name=?"
						+ " order by ucc.position";
				pst = conn.prepareStatement(sql);
				pst.setString(1, tn);
				rs = pst.executeQuery();
				while (rs.next()) {
					vKey.add(rs.getString(1));
				}
				tmd.setvPrimaryKey(vKey);
				return tmd;
		} catch (SQLException e) {	
			throw JdbcUtils.convertToDataAccessException(e);
		}finally{
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn);
		}
	}
	
	/**
	 * 生成表中的主键增量号,生成的SQL按表名缓存
	 * @param tableName
	 * @param incCol
	 * @param keyCols
	 * @param keys
	 * @param inc
	 * @throws DataAccessException
	 */
	public int genSerialNo(String tableName,
			String incCol, String[] keyCols, Object[] keys, int inc)
			throws DataAccessException
	{
		// Maintains a counter row identified by keyCols. It first adds inc to incCol. If no row
		// matched, it inserts one with incCol = inc + 1 and returns inc; otherwise it reads the
		// new value and returns it minus inc. For example, with inc = 5 and a stored 10, the
		// update makes 15 and 10 is returned.
		Connection conn = null;
		PreparedStatement pst1 = null;
		PreparedStatement pst2 = null;
		ResultSet rs = null;
		try {
			int lastno = -1;
			conn = getConnection();
			// Commits only when auto-commit was on at entry; otherwise the counter change stays in
			// the caller's transaction.
			boolean isAutoCommit = conn.getAutoCommit();
			if(isAutoCommit)
			{
				conn.setAutoCommit(false);
			}
			
			String sqlUpdate = null;
			String sqlInsert = null;
			String sqlFind = null;
			String key = null;
			key = tableName + ".u";
			// SQL is cached per table name alone, so every call for one table must use the same
			// incCol and keyCols.
			if(mSerialNo.containsKey(key))
			{
				sqlUpdate = mSerialNo.get(key);
			}else{
				StringBuilder sbUpdate 
						= new StringBuilder(256);
				sbUpdate.append("update ").append(tableName)
						.append(" set ").append(incCol).append("=")
						.append(incCol).append("+? where ");
				
				for(int i=0; i<keyCols.length; i++)
				{
					if(i > 0)
					{
						sbUpdate.append(" and ");
					}
					sbUpdate.append(keyCols[i]).append("=?");
				}
				sqlUpdate = sbUpdate.toString();
				mSerialNo.put(key, sqlUpdate);
			}
			
			pst1 = conn.prepareStatement(sqlUpdate);
			// inc binds to placeholder 1, the "incCol+?" part, and the key values bind to 2 onward
			// for the where clause.
			pst1.setInt(1, inc);
			
			for(int i=0; i<keys.length; i++)
			{
				JdbcUtils.setParamValue(pst1, i+2, new SqlParam(keys[i]));
			}
			
			int r = pst1.executeUpdate();
			// Zero updated rows means no counter exists yet for these keys.
			if(r == 0)
			{
				key = tableName + ".i";
				if(mSerialNo.containsKey(key))
				{
					sqlInsert = mSerialNo.get(key);
				}else{
					//插入
					StringBuilder sbInsert = new StringBuilder(256);
					sbInsert.append("insert into ").append(tableName).append("(");
					
					for(int i=0; i<keyCols.length; i++)
					{
						sbInsert.append(keyCols[i]).append(",");
					}
					
					sbInsert.append(incCol).append(") values(");
					for(int i=0; i<keyCols.length; i++)
					{
						sbInsert.append("?,");
					}
					sbInsert.append("?)");			
					sqlInsert = sbInsert.toString();
					mSerialNo.put(key, sqlInsert);
				}
				pst2 = conn.prepareStatement(sqlInsert);
				for(int i=0; i<keys.length; i++)
				{
					JdbcUtils.setParamValue(pst2, i+1, new SqlParam(keys[i]));
				}
				// The counter column follows the key columns in the insert, hence index
				// keys.length + 1. For example, inc = 5 stores 6 and returns 5.
				pst2.setInt(keys.length+1, inc+1);
				
				pst2.executeUpdate();
				lastno = inc;
			}else{
				key = tableName + ".f";
				if(mSerialNo.containsKey(key))
				{
					sqlFind = mSerialNo.get(key);
				}else{
					StringBuilder sbFind = new StringBuilder(256);
					sbFind.append("select ").append(incCol).append(" from ").append(tableName);
					sbFind.append(" where ");
					for(int i=0; i<keyCols.length; i++)
					{
						if(i > 0)
						{
							sbFind.append(" and ");
						}
						sbFind.append(keyCols[i]).append("=?");
					}
					sqlFind = sbFind.toString();	
					mSerialNo.put(key, sqlFind);
				}
				pst2 = conn.prepareStatement(sqlFind);
				for(int i=0; i<keys.length; i++)
				{
					JdbcUtils.setParamValue(pst2, i+1, new SqlParam(keys[i]));
				}			
				rs = pst2.executeQuery();
				// The row was just updated in this transaction, so a missing row aborts with a
				// rollback.
				if(!rs.next())
				{
					throw new Exception("未知错误");
				}
				// Subtracting inc gives the value before this call's increment, which matches the
				// value returned by the insert branch.
				lastno = rs.getInt(1) - inc;
			}
			if(isAutoCommit)
				conn.commit();
			return lastno;
		} catch (Exception e) {
			JdbcUtils.rollback(conn);
			throw JdbcUtils.convertToDataAccessException(e);
		} finally
		{
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pst1);
			JdbcUtils.closeStatement(pst2);
			JdbcUtils.closeConnection(conn);
		}
	}
	
	/**
	 * 通过表中的主键生成主键自增变量
	 * @param sqlFind
	 * @param sqlUpdate
	 * @param sqlInsert
	 * @param values
	 * @param inc
	 * @throws DataAccessException
	 */
	public int genSerialNo(String sqlFind,String sqlUpdate,String sqlInsert,
			Object[] values,int inc)throws DataAccessException
	{
		// Same update, then insert-or-read algorithm with caller-supplied SQL. sqlUpdate takes inc
		// as its first parameter, followed by values. sqlFind and sqlInsert take values first, and
		// sqlInsert takes the start value inc + 1 after them.
		Connection conn = null;
		PreparedStatement pst1 = null;
		PreparedStatement pst2 = null;
		ResultSet rs = null;
		try {
			int lastno = -1;
			conn = getConnection();
			boolean isAutoCommit = conn.getAutoCommit();
			if(isAutoCommit)
			{
				conn.setAutoCommit(false);
			}
			
			pst1 = conn.prepareStatement(sqlUpdate);
			pst1.setInt(1, inc);
			
			for(int i=0; i<values.length; i++)
			{
				JdbcUtils.setParamValue(pst1, i+2, new SqlParam(values[i]));
			}
			
			int r = pst1.executeUpdate();
			// Zero updated rows leads to an insert; any other count reads the counter back through
			// sqlFind.
			if(r == 0)
			{
				pst2 = conn.prepareStatement(sqlInsert);
				for(int i=0; i<values.length; i++)
				{
					JdbcUtils.setParamValue(pst2, i+1, new SqlParam(values[i]));
				}
				// For example, with inc = 1 on a new key, the stored start value is 2 and the
				// method returns 1, so the next call updates it to 3 and returns 2.
				pst2.setInt(values.length+1, inc+1);
				pst2.executeUpdate();
				lastno = inc;
			}else{
				pst2 = conn.prepareStatement(sqlFind);
				for(int i=0; i<values.length; i++)
				{
					JdbcUtils.setParamValue(pst2, i+1, new SqlParam(values[i]));
				}			
				rs = pst2.executeQuery();
				if(!rs.next())
				{
					throw new Exception("未知错误");
				}
				lastno = rs.getInt(1) - inc;
			}
			if(isAutoCommit)
				conn.commit();
			return lastno;
		} catch (Exception e) {
			JdbcUtils.rollback(conn);
			throw JdbcUtils.convertToDataAccessException(e);
		} finally
		{
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pst1);
			JdbcUtils.closeStatement(pst2);
			JdbcUtils.closeConnection(conn);
		}
	}
	
	/**
	 * 取系统自动增量序列号
	 * @param name
	 * @param inc
	 * @throws DataAccessException
	 */
	public int genSerialNo(final String name, int inc)
			throws DataAccessException
	{
		// Oracle uses a database function; other databases use the tgenserialno counter table.
		if (ServerDatabase.getInstance().isOracle()) {
			// The call returns the function's result into output placeholder 1, with the name and
			// inc bound at indexes 2 and 3.
			String sql = "{?=call gdutil.f_genserialno(?,?)}";
			SqlParam[] sps = new SqlParam[]{
					DAOUtils.genSQLParamItem(2, name),
					DAOUtils.genSQLParamItem(3, Integer.valueOf(inc))
			};
			SqlParam[] ops = new SqlParam[]{
					DAOUtils.genSQLParamItem(1, Integer.valueOf(0))
			};
			try {
				ops = execOneStoreProcedure(sql, sps, ops);
				return ((Integer)ops[0].getValue()).intValue();
			} catch (Exception e) {
				// Every failure, including a DataAccessException, is rewrapped as a new
				// DataAccessException carrying only the message.
				throw new DataAccessException(e.getMessage());
			}
		}else{
			// Counters are rows of tgenserialno keyed by name. For example, inc = 1 on a new name
			// inserts lastno 2 and returns 1.
			String sqlFind = "select lastno from tgenserialno where name=?";
			String sqlUpdate = "update tgenserialno set lastno=lastno+? where name=?";
			String sqlInsert = "insert into tgenserialno(name,lastno,note) values(?,?,'自动插入')";
			String[] values = new String[]{name};
			return genSerialNo(sqlFind,sqlUpdate,sqlInsert,values,inc);
		}
	}
	
	/**
	 * Uses the counter name "name_yyyyMMdd" built from the current date, so each day starts a new
	 * counter row and its numbering starts over.
	 */
	public int genDateSerialNo(final String name, int inc) throws DataAccessException {
		String d = DATE_YYYYMMDD.format(new Timestamp(System.currentTimeMillis()));
		String str = name + "_" + d;
		String sqlFind = "select lastno from tgenserialno where name=?";
		String sqlUpdate = "update tgenserialno set lastno=lastno+? where name=?";
		String sqlInsert = "insert into tgenserialno(name,lastno,note) values(?,?,'自动插入')";
		String[] values = new String[]{str};
		return genSerialNo(sqlFind,sqlUpdate,sqlInsert,values,inc);
	}
	
	/**
	 * 对于数据库中已经插入一个SEQUENCE时，可以调用此方法获得一个增量的序列号
	 * @param sequenceName
	 * @return 没有结果时为-1
	 * @throws DataAccessException
	 */
	public int genSequenceNo(String sequenceName) throws DataAccessException {
		// Reads nextval of the named sequence from dual, in Oracle syntax. The name is
		// concatenated into the SQL, and the method returns -1 only when the query yields no row.
		String sql = "select "+ sequenceName+".nextval from dual";
		Integer ii = findObject(sql,null,new IRowExtractor<Integer>(){
			public Integer extractRow(ResultSet rs) throws SQLException {
				return Integer.valueOf(rs.getInt(1));
			}			
		});
		if(ii == null)
		{
			return -1;
		}
		return ii.intValue();
	}
	
	/**
	 * 从数据库中取得当前的时间
	 * 
	 * @throws DataAccessException
	 */
	public Timestamp getDatabaseTimestamp() throws DataAccessException {
		String sql = null;
		// Picks a current-time query based on the product that ServerDatabase reports.
		if (ServerDatabase.getInstance().isOracle()) {
			sql = "select sysdate as ts from dual";
		} else if (ServerDatabase.getInstance().isMSSQL()) {
			sql = "select getdate() as ts";
		} else if (ServerDatabase.getInstance().isSysbase()) {
			sql = "select getdate() as ts";
		} else if (ServerDatabase.getInstance().isMySql()) {
			sql = "select now() as ts";			
		} else if (ServerDatabase.getInstance().isDB2()) {
			sql = "select current timestamp from sysibm.sysdummy1";
		} else {
			// For an unrecognised product, falls back to this JVM's clock instead of querying the
			// database.
			return new Timestamp(System.currentTimeMillis());
		}
		return findObject(sql, null, new IRowExtractor<Timestamp>() {
			public Timestamp extractRow(ResultSet rs) throws SQLException {
				return rs.getTimestamp(1);
			}
		});
	}
	
	
	public boolean lock(String lockstr) throws DataAccessException {
		// Takes a named lock by inserting a tsysparam row that stores lockstr as fitem and the
		// current timestamp text as fvalue.
		String sql = "insert into tsysparam(fsysid,fsection,fitem,fvalue) values(?,?,?,?)";
		try {
			this.execute(sql, new SqlParam[] { new SqlParam("dortavo"),new SqlParam("lock"),
					new SqlParam(lockstr),
					new SqlParam(new Timestamp(System.currentTimeMillis()).toString())
			});
		} catch (DataAccessException e) {
			// Any DataAccessException from the insert returns false instead of propagating.
			return false;
		}
		return true;
	}

	public boolean unlock(String lockstr) throws DataAccessException {
		// Deletes the matching row and returns true, whether or not a row was deleted.
		String sql = "delete from tsysparam where fsysid=? and fsection=? and fitem=?";
		this.execute(sql, new SqlParam[] { new SqlParam("dortavo"),new SqlParam("lock"),
				new SqlParam(lockstr)
		});
		return true;
	}
	
	/**
	 * 获得数据库的元数据
	 *  
	 * @throws DataAccessException
	 */
	public DBMetaData getDatabaseMetaData() throws DataAccessException {
		// Copies the user, product and driver details from JDBC DatabaseMetaData into a
		// DBMetaData.
		Connection conn = null;
		try {
			conn = getConnection();
			DatabaseMetaData db = conn.getMetaData();
			if (db == null) {
				return null;
			}
			DBMetaData meta = new DBMetaData();
			meta.setUserName(db.getUserName());
			meta.setDatabaseProductName(db.getDatabaseProductName());
			meta.setDatabaseMajorVersion(db.getDatabaseMajorVersion());
			meta.setDatabaseMinorVersion(db.getDatabaseMinorVersion());
			meta.setDatabaseProductVersion(db.getDatabaseProductVersion());
			meta.setDriverMajorVersion(db.getDriverMajorVersion());
			meta.setDriverMinorVersion(db.getDriverMinorVersion());
			meta.setDriverName(db.getDriverName());
			meta.setDriverVersion(db.getDriverVersion());
			meta.setUrl(db.getURL());
			// H2 的 getURL() 不带 ;MODE=... 等设置, 按数据库当前的兼容模式补回, 使 Oracle 模式的 H2 算作 Oracle
			if ("H2".equalsIgnoreCase(db.getDatabaseProductName())) {
				Statement st = conn.createStatement();
				try {
					// This result set is closed by closing its statement in the inner finally
					// block, as JDBC requires.
					ResultSet rs = st.executeQuery("select setting_value from information_schema.settings where setting_name='MODE'");
					// The REGULAR mode leaves the URL unchanged; any other mode is appended, so
					// ORACLE gives "url;MODE=ORACLE".
					if (rs.next() && !"REGULAR".equalsIgnoreCase(rs.getString(1)))
						meta.setUrl(db.getURL() + ";MODE=" + rs.getString(1));
				} finally {
					JdbcUtils.closeStatement(st);
				}
			}
			return meta;
		} catch (Exception e) {
			throw JdbcUtils.convertToDataAccessException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}
	
	/**
	 * 按指定的行获取数据
	 * @param sql
	 * @param vRow 查询行的List,按行号从1开始
	 * @throws Exception
	 */
	public BaseRowSet getRowData(String sql, List<Integer> vRow) throws Exception {
		// An empty or null row list is rejected before any SQL is built.
		if(vRow == null || vRow.isEmpty())
		{
			throw new Exception("没有指定行");
		}
		//select * from (select t.*,rownum as rn from (sql) t) where rn in (3,5,7)
		StringBuilder sb = new StringBuilder(128);
		// Uses Oracle's rownum. The returned rows keep the extra rn column, and a row number
		// listed twice still returns that row only once.
		sb.append("select * from (select t.*,rownum as rn from (").append(sql).append(") t) where rn in (");
		Iterator<Integer> iter = vRow.iterator();
		while(iter.hasNext())
		{
			// Row numbers are appended as integer literals, so the SQL needs no parameters.
			int row = iter.next();
			sb.append(row);
			if(iter.hasNext())
			{
				sb.append(",");
			}
		}
		sb.append(")");
		return queryForBaseRowSet(sb.toString(), null);
	}
	
	/**
	 * 按比例获取数据
	 * @param sql
	 * @param vBl
	 * @return 没有数据时为null;否则Ack.getResult()为Object[]:Object[0]为比例与行号对应的Map<Double,Integer>,
	 *       Object[1]为按行号获取的数据BaseRowSet
	 * @throws Exception
	 */
	public Ack getBlData(String sql, List<Double> vBl) throws Exception {
		// Counts the rows of sql, then maps each ratio to a row number by rounding num * ratio
		// half-up. For example, with num = 200, the ratios 0.25 and 0.5 give rows 50 and 100.
		if(vBl == null || vBl.isEmpty())
		{
			throw new Exception("没有指定比例");
		}
		StringBuilder sb = new StringBuilder();
		// The inner query is wrapped without a table alias, which Oracle accepts.
		sb.append("select count(*) from (").append(sql).append(")");
		int num = findObject(sb.toString(), null, Integer.class).intValue();
		if(num == 0)
		{
			return null;
		}
		Map<Double,Integer> mRow = new HashMap<Double,Integer>();
		// Key 1.0 always maps to the total count. A supplied ratio of 1.0 rounds to the same
		// value, so it overwrites the entry with an equal number.
		mRow.put(Double.valueOf(1), num);
		List<Integer> vRow = new ArrayList<Integer>();
		Iterator<Double> iter = vBl.iterator();
		while(iter.hasNext())
		{
			double d1 = iter.next();
			// Rounding goes through BigDecimal with HALF_UP, so 2.5 becomes 3 rather than 2.
			BigDecimal bd = new BigDecimal(num*d1).setScale(0,RoundingMode.HALF_UP);
			int row = bd.intValue();
			mRow.put(Double.valueOf(d1), row);
			vRow.add(row);
		}
		// All requested rows are fetched in one query through getRowData.
		BaseRowSet brs = getRowData(sql,vRow);
		return new Ack(0,"成功",new Object[]{mRow,brs});
	}
	
	/**
	 * 执行查询操作，并将查询结果写入文件
	 * @param sql
	 * @param sps
	 * @param path 文件存放路径
	 * @param useZip 是否使用压缩
	 * @return 数据行数
	 * @throws DataAccessException
	 */
	public int queryToFile(String sql, SqlParam[] sps, String path, boolean useZip) throws DataAccessException {
		// Runs the query twice on one connection. The first run, wrapped in select count(*), tells
		// the file client how many rows to expect; the second is the real query, whose metadata
		// and rows ResultSetSerializer encodes and streams row by row into a
		// FileMultipartQueryClient.
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		AbstractMultipartQueryClient fc = null;
		try {
			conn = this.getConnection();
			fc = new FileMultipartQueryClient(path,useZip);
			// The same sps are bound to both statements, so the count wrapper keeps the original
			// placeholders in the same order.
			pst = conn.prepareStatement("select count(*) as cnt from (" + sql
					+ ")");
			if (sps != null && sps.length > 0) {
				for (int i = 0; i < sps.length; i++) {
					JdbcUtils.setParamValue(pst, i + 1, sps[i]);
				}
			}
			rs = pst.executeQuery();
			int cnt = 0;
			if (rs.next()) {
				cnt = rs.getInt(1);
			}
			// The client is called in this order: processRowCount, processMeta, streamStart,
			// processRow for each row, streamEnd, then finish.
			fc.processRowCount(cnt);
			rs.close();
			pst.close();
			pst = conn.prepareStatement(sql);
			if (sps != null && sps.length > 0) {
				for (int i = 0; i < sps.length; i++) {
					JdbcUtils.setParamValue(pst, i + 1, sps[i]);
				}
			}
			rs = pst.executeQuery();
			
			// The serializer is built from the open result set so that its metadata can be passed
			// on before any row is read.
			ResultSetSerializer rss = new ResultSetSerializer(rs);
			TableColumnMetaData[] tcmds = DAOUtils.getHoleMeta(rss.serializerHoleMeta());
			fc.processMeta(tcmds);
			int row = 0;
			fc.streamStart();
			while(rs.next())
			{
				row++;
				byte[] rowdatas = rss.toRowArray(rs);
				fc.processRow(rowdatas);
			}
			fc.streamEnd();
			fc.finish();
			// Returns the count from the first query, not the number of rows streamed.
			return cnt;
		} catch (Exception e) {
			throw JdbcUtils.convertToDataAccessException(e);
		} finally {
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn);
			// The file client is closed after the JDBC resources, on success and on failure alike.
			IOUtils.close(fc);
		}
	}
	
	public int insertFromFile(String path, String tableName) throws DataAccessException {
		// Inserts every column found in the file, with no value conversion.
		return insertFromFile(path, tableName, null, null);
	}
	
	public int insertFromFile(String path, String tableName, String[] cols, ColumnValueConvert convert) throws DataAccessException {
		// Reads rows from a FileRowSet file and inserts them in batches of 500, committing after
		// each batch.
		FileRowSet frs = null;
		Connection conn = null;
		PreparedStatement pst = null;
		boolean isAutoCommit = false;
		try {
			frs = new FileRowSet(path);
			if(frs.isEmpty())
			{
				return 0;
			}
			TableColumnMetaData[] tcmds = frs.getMeta();
			TableColumnMetaData[] tcmdsInsert;
			// When cols is given, each name is matched case-insensitively against the file's
			// metadata, and the insert uses the file's column name and type. An unknown name
			// aborts before any connection is taken.
			if(cols != null)
			{
				tcmdsInsert = new TableColumnMetaData[cols.length];
				int columNum = cols.length;
				for(int i=0;i<columNum;i++)
				{
					String col = cols[i];
					boolean isFind = false;
					TableColumnMetaData tcmd = null;
					for(int k=0;k<tcmds.length;k++)
					{
						tcmd = tcmds[k];
						if(tcmd.getName().equalsIgnoreCase(col))
						{
							isFind = true;
							break;
						}
					}
					if(!isFind)
					{
						throw new DataAccessException("列不存在: " + col);
					}
					tcmdsInsert[i] = tcmd;
				}
			}else{
				 tcmdsInsert = tcmds;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("insert into ").append(tableName).append("(");
			// tcmdsInsert needs at least one column. For example, columns A and B give "insert
			// into T(A,B) values (?,?)".
			sb.append(tcmdsInsert[0].getName());
			for(int i=1;i<tcmdsInsert.length;i++)
			{
				sb.append(",").append(tcmdsInsert[i].getName());
			}
			sb.append(") values (?");
			for(int i=1;i<tcmdsInsert.length;i++)
			{
				sb.append(",").append("?");
			}
			sb.append(")");
			final int BATCH_NUM = 500;
			int num = 0;
			conn = getConnection();
			isAutoCommit = conn.getAutoCommit();
			if (isAutoCommit) {
				conn.setAutoCommit(false);
			}
			pst = conn.prepareStatement(sb.toString());
			while(frs.next())
			{
				num++;
				for(int i=0;i<tcmdsInsert.length;i++)
				{
					String col = tcmdsInsert[i].getName();
					Object value = frs.getObject(col);
					if(convert != null)
					{
						value = convert.convertTo(col, value);
					}
					// The SQL type comes from the file metadata, and convert may replace each
					// value, keyed by column name, before binding.
					SqlParam sps = new SqlParam(i,tcmdsInsert[i].getType(),value);
					JdbcUtils.setParamValue(pst, i+1, sps);
				}
				pst.addBatch();
				// Each full batch is executed and committed on its own, so a later failure rolls
				// back only the uncommitted rows. For example, 1200 rows commit at 500 and at
				// 1000, and the last 200 commit after the loop.
				if(num%BATCH_NUM == 0)
				{
					pst.executeBatch();
					conn.commit();
				}
			}
			if (num % BATCH_NUM != 0) {
				pst.executeBatch();
				conn.commit();
			}
			return num;
		} catch (Exception e) {
			JdbcUtils.rollback(conn);
			throw JdbcUtils.convertToDataAccessException(e);
		} finally {
			IOUtils.close(frs);
			JdbcUtils.closeStatement(pst);
			// Passes the auto-commit state captured at entry to closeConnection; it stays false if
			// the failure happened before a connection was taken.
			JdbcUtils.closeConnection(conn, isAutoCommit);
		}
	}
	
	public int updateFromFile(String path, String tableName,
			String[] keyCols) throws Exception {
		// Updates every non-key column found in the file, with no value conversion.
		return updateFromFile(path,tableName,null,keyCols,null);
	}
	
	public int updateFromFile(String path, String tableName,
			String[] updateCols, String[] keyCols, ColumnValueConvert convert) throws DataAccessException {
		FileRowSet frs = null;
		Connection conn = null;
		PreparedStatement pst = null;
		boolean isAutoCommit = false;
		try {
			// Without key columns, nothing is updated and 0 is returned without opening the file.
			if(keyCols == null || keyCols.length == 0)
			{
				return 0;
			}
			frs = new FileRowSet(path);
			if(frs.isEmpty())
			{
				return 0;
			}
			TableColumnMetaData[] tcmds = frs.getMeta();
			// Key columns are matched case-sensitively against the file metadata, unlike update
			// columns, which are matched ignoring case.
			for(int i=0;i<keyCols.length;i++)
			{
				boolean isFind = false;
				for(int k=0;k<tcmds.length;k++)
				{
					if(keyCols[i].equals(tcmds[k].getName()))
					{
						isFind = true;
						break;
					}
				}
				if(!isFind)
				{
					throw new DataAccessException("keycol非法:" + keyCols[i]);
				}
			}
			TableColumnMetaData[] updateTcmds;
			if(updateCols != null)
			{
				updateTcmds = new TableColumnMetaData[updateCols.length];
				int columNum = updateCols.length;
				for(int i=0;i<columNum;i++)
				{
					String col = updateCols[i];
					boolean isFind = false;
					TableColumnMetaData tcmd = null;
					for(int k=0;k<tcmds.length;k++)
					{
						tcmd = tcmds[k];
						if(tcmd.getName().equalsIgnoreCase(col))
						{
							isFind = true;
							break;
						}
					}
					if(!isFind)
					{
						throw new DataAccessException("列不存在: " + col);
					}
					updateTcmds[i] = tcmd;
				}
			}else{
				// Without updateCols, every non-key column is updated. The array size assumes each
				// key name appears exactly once in the file metadata.
				updateTcmds = new TableColumnMetaData[tcmds.length-keyCols.length];
				int idx = 0;
				for(int i=0;i<tcmds.length;i++)
				{
					String col = tcmds[i].getName();
					boolean isFind = false;
					for(int k=0;k<keyCols.length;k++)
					{
						if(keyCols[k].equals(col))
						{
							isFind = true;
							break;
						}
					}
					if(!isFind)
					{
						updateTcmds[idx++] = tcmds[i];
					}
				}
			}
			StringBuilder sb = new StringBuilder();
			sb.append("update ").append(tableName);
			// For example, update columns A and B with key ID give "update T set A=?,B=? where
			// ID=?".
			sb.append(" set ").append(updateTcmds[0].getName()).append("=?");
			for(int i=1;i<updateTcmds.length;i++)
			{
				sb.append(",").append(updateTcmds[i].getName()).append("=?");
			}
			sb.append(" where ");
			for(int i=0;i<keyCols.length;i++)
			{
				sb.append(keyCols[i]).append("=?");
				if(i<keyCols.length-1)
				{
					sb.append(" and ");
				}
			}
			final int BATCH_NUM = 500;
			int num = 0;
			conn = getConnection();
			isAutoCommit = conn.getAutoCommit();
			if (isAutoCommit) {
				conn.setAutoCommit(false);
			}
			pst = conn.prepareStatement(sb.toString());
			while(frs.next())
			{
				num++;
				// Binds in SQL order: the update values first, then the key values, with idx
				// running on continuously across both.
				int idx = 1;
				for(int i=0;i<updateTcmds.length;i++)
				{
					String col = updateTcmds[i].getName();
					Object value = frs.getObject(col);
					if(convert != null)
					{
						value = convert.convertTo(col, value);
					}
					SqlParam sps = new SqlParam(i,updateTcmds[i].getType(),value);
					JdbcUtils.setParamValue(pst, idx++, sps);
				}
				for(int i=0;i<keyCols.length;i++)
				{
					Object value = frs.getObject(keyCols[i]);
					if(convert != null)
					{
						value = convert.convertTo(keyCols[i], value);
					}
					// Key values are bound through the single-value SqlParam constructor, without
					// the file's column type.
					SqlParam sps = new SqlParam(value);
					JdbcUtils.setParamValue(pst, idx++, sps);
				}
				pst.addBatch();
				// Uses the same 500-row batching as insertFromFile, committing each full batch
				// separately.
				if(num%BATCH_NUM == 0)
				{
					pst.executeBatch();
					conn.commit();
				}
			}
			if (num % BATCH_NUM != 0) {
				pst.executeBatch();
				conn.commit();
			}
			return num;
		} catch (Exception e) {
			JdbcUtils.rollback(conn);
			throw JdbcUtils.convertToDataAccessException(e);
		} finally {
			IOUtils.close(frs);
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn, isAutoCommit);
		}
	}
	
}
