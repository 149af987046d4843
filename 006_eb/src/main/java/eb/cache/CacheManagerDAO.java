/*
 * Reads and writes the rows of the TCacheManager table, one row per cache name holding its version
 * number, policies, implementation class and two timestamps. The refresh thread reads every row
 * through values, CacheManager reads a single row on a miss, and the event listener bumps versions
 * through updateVersion. Each method fetches the shared GeneralDAO from SingletonFactory and binds
 * its values as SqlParam items, except initServerStoreCache, whose only value is a class constant.
 */
package eb.cache;

import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.IRowExtractor;
import eb.dao.ServerDatabase;
import eb.dao.SqlParam;
import eb.dao.utils.DAOUtils;
import eb.dao.utils.JdbcUtils;
import eb.io.IOUtils;
import eb.service.SingletonFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

// Cache处理数据库
public class CacheManagerDAO
{
	/**
	 * Protected, so a subclass can return a different GeneralDAO.
	 */
	protected GeneralDAO getDAO()
	{
		return SingletonFactory.getInstance(GeneralDAO.class);
	}
	
	// 得到一个Cache管理信息
	public CacheManagerEntry getCacheManager(String cacheName)
			throws DataAccessException
	{
		String stmt = "select cachename,ver,tns,initpolicy,verpolicy,storepolicy,outtime,implclass,lasttime,cachetime"
				+ " from TCacheManager"
				+ " where cachename=?";
		SqlParam[] spds = { DAOUtils.genSQLParamItem(cacheName) };
		// Maps one row to an entry; the column names must match the select list above.
		IRowExtractor<CacheManagerEntry> extractor = new IRowExtractor<CacheManagerEntry>()
		{
			public CacheManagerEntry extractRow(ResultSet rs)
					throws SQLException
			{
				CacheManagerEntry cme = new CacheManagerEntry();
				cme.setCacheName(rs.getString("cachename"));
				cme.setVer(rs.getLong("ver"));
				cme.setTns(rs.getString("tns"));
				cme.setInitPolicy(rs.getShort("initpolicy"));
				cme.setVerPolicy(rs.getShort("verpolicy"));
				cme.setStorePolicy(rs.getShort("storepolicy"));
				cme.setOutTime(rs.getInt("outtime"));
				cme.setImplClass(rs.getString("implclass"));
				cme.setLastTime(rs.getTimestamp("lasttime"));
				cme.setCacheTime(rs.getTimestamp("cachetime"));
				return cme;
			}
		};
		List<CacheManagerEntry> vData = this.getDAO().query(stmt, spds,
				extractor);
		// Only the first row is used; its name is overwritten with the argument, and null is
		// returned when no row matches.
		if (!DAOUtils.isEmptyList(vData))
		{
			CacheManagerEntry cme = vData.get(0);
			cme.setCacheName(cacheName);
			return cme;
		}
		return null;
	}
	
	public List<CacheManagerEntry> values()
			throws DataAccessException
	{
		String stmt = null;
		stmt = "select cachename,ver,tns,initpolicy,verpolicy,storepolicy,outtime,implclass,lasttime,cachetime"
				+ " from TCacheManager";
		IRowExtractor<CacheManagerEntry> extractor = new IRowExtractor<CacheManagerEntry>()
		{
			public CacheManagerEntry extractRow(ResultSet rs)
					throws SQLException
			{
				CacheManagerEntry cme = new CacheManagerEntry();
				cme.setCacheName(rs.getString("cachename"));
				cme.setVer(rs.getLong("ver"));
				cme.setTns(rs.getString("tns"));
				cme.setInitPolicy(rs.getShort("initpolicy"));
				cme.setVerPolicy(rs.getShort("verpolicy"));
				cme.setStorePolicy(rs.getShort("storepolicy"));
				cme.setOutTime(rs.getInt("outtime"));
				cme.setImplClass(rs.getString("implclass"));
				cme.setLastTime(rs.getTimestamp("lasttime"));
				cme.setCacheTime(rs.getTimestamp("cachetime"));
				return cme;
			}
		};
		// Passes null parameters since the select has no placeholders; every row in the table is
		// returned.
		List<CacheManagerEntry> vData = this.getDAO().query(stmt, null,
				extractor);
		return vData;
	}
	
	public CacheManagerEntry saveCacheManager(Map<?, ?> map)
			throws DataAccessException
	{
		String cacheName = (String) map.get("cacheName");
		String implClass = (String) map.get("implClass");
		CachePolicy cp = null;
		try
		{
			// Instantiates the implementation class by name only to read its default policy.
			CacheImpl<?, ?> ci = (CacheImpl) IOUtils.newInstance(implClass);
			cp = ci.getPolicy();
		}
		catch (Exception e)
		{
			JdbcUtils.convertToDataAccessException(e);
		}
		// When no policy could be read, a default CachePolicy supplies the column values: init
		// auto, store server, version check, out time 0.
		if (cp == null)
		{
			cp = new CachePolicy();
		}
		// New rows start at version 0; updateVersion raises it later.
		long ver = 0L;
		String stmt = "insert into tcachemanager(cachename,ver,tns,initpolicy,verpolicy,storepolicy,outtime,implclass)"
				+ " values(?,?,?,?,?,?,?,?)";
		SqlParam[] spds = { DAOUtils.genSQLParamItem(cacheName),
				DAOUtils.genSQLParamItem(new Long(ver)),
				DAOUtils.genSQLParamItem(cp.getTns()),
				DAOUtils.genSQLParamItem(new Short(cp.getInitPolicy())),
				DAOUtils.genSQLParamItem(new Short(cp.getVerPolicy())),
				DAOUtils.genSQLParamItem(new Short(cp.getStorePolicy())),
				DAOUtils.genSQLParamItem(new Integer(cp.getOutTime())),
				DAOUtils.genSQLParamItem(implClass) };
		int updatedRows = this.getDAO().execute(stmt, spds);
		// Only a single inserted row yields an entry, carrying name, version 0, init and store
		// policy, out time and implementation class; version policy, tns and timestamps stay
		// unset. Any other row count returns null.
		if (updatedRows == 1)
		{
			CacheManagerEntry cme = new CacheManagerEntry();
			cme.setCacheName(cacheName);
			cme.setVer(ver);
			cme.setInitPolicy(cp.getInitPolicy());
			cme.setStorePolicy(cp.getStorePolicy());
			cme.setOutTime(cp.getOutTime());
			cme.setImplClass(implClass);
			return cme;
		}
		return null;
	}
	
	// 更新Cache的实现类
	public int saveImplClass(String cacheName, String implClass)
			throws DataAccessException
	{
		String stmt = "update tcachemanager set implclass=? where cachename=?";
		SqlParam[] spds = { DAOUtils.genSQLParamItem(implClass),
				DAOUtils.genSQLParamItem(cacheName) };
		// Returns the number of rows updated, 0 when the name has no row.
		return this.getDAO().execute(stmt, spds);
	}
	
	// 更新版本号
	public int updateVersion(String cacheName)
			throws DataAccessException
	{
		String sqlStr = null;
		// The increment happens inside the SQL statement; only the current-time function differs
		// between MSSQL and other databases.
		if (ServerDatabase.getInstance().isMSSQL())
		{
			sqlStr = "update tcachemanager set ver=ver+1,lasttime=getdate() where cachename=?";
		}
		else
		{
			sqlStr = "update tcachemanager set ver=ver+1,lasttime=sysdate where cachename=?";
		}
		SqlParam[] spds = { DAOUtils.genSQLParamItem(cacheName) };
		return this.getDAO().execute(sqlStr, spds);
	}
		
	// 设置Cache更新时间
	public int updateCache(String cacheName)
			throws DataAccessException
	{
		String sqlStr = "update tcachemanager set cachetime=? where cachename=?";
		// The cache time comes from this JVM's clock, unlike lasttime in updateVersion, which uses
		// the database clock.
		SqlParam[] spds = { DAOUtils.genSQLParamItem(new Timestamp(System.currentTimeMillis())),
				DAOUtils.genSQLParamItem(cacheName) };
		return this.getDAO().execute(sqlStr, spds);
	}
	
	// 初始化SERVER_STORE的Cache
	public void initServerStoreCache()
			throws DataAccessException
	{
		// Raises the version of every server-store row at once, so any cache copy built from an
		// older version fails its next version check.
		String sqlStr = "update tcachemanager set ver=ver+1 where storepolicy=" + CachePolicy.POLICY_STORE_SERVER;
		this.getDAO().execute(sqlStr, null);
	}
}
