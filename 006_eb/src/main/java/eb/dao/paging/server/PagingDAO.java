/*
 * Runs paged queries. Each public query overload turns its arguments into an SQL array through the
 * PagingSQL for the current database. doQuery then runs element 0 for the page rows, element 1 (if
 * present) for the total count and element 2 (if present) for the aggregates. Subclasses choose
 * the result type and how rows are fetched, through createPagingResult and getDatas. All
 * statements of one call run between TransactionManager.openNoneTransaction and closeTransaction,
 * bound with the parameters from the query parameter's SqlProvider.
 */
package eb.dao.paging.server;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.IResultSetExtractor;
import eb.dao.SqlParam;
import eb.dao.SqlProvider;
import eb.dao.paging.PagingAggregation;
import eb.dao.paging.PagingConstants;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingResult;
import eb.dao.utils.TransactionManager;
import eb.pub.NumberFormat;
import eb.service.SingletonFactory;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class PagingDAO<T extends PagingResult> {
	private static final Log log = LogFactory.getLog(PagingDAO.class);

	protected GeneralDAO getDAO() {
		return SingletonFactory.getInstance(GeneralDAO.class);
	}

	protected abstract T createPagingResult();
	protected abstract Serializable getDatas(String sql, SqlParam[] sps) throws DataAccessException;

    /**
     * 查询结果集合
     * @param queryParam
     * @param sql
     * @return
     */
	public T query(PagingQueryParam queryParam, String sql) throws DataAccessException {
		// The sql here is only the select-from part; PagingSQL appends " where 1=1", the provider
		// and filter conditions, and an order by.
		String[] sqls = getPagingSqls(queryParam, sql);
        return doQuery(queryParam, sqls);
	}


    /**
     * 查询结果集合
     * @param queryObject
     * @param sql
     * @param fixWhere
     * @return
     */
	public T query(PagingQueryParam queryObject, String sql, String fixWhere) throws DataAccessException {
        return query(queryObject, sql, fixWhere, null, null);
	}


    /**
     * 查询结果集合
     * @param queryObject
     * @param sql
     * @param fixWhere
     * @param orderBy
     * @return
     */
	public T query(PagingQueryParam queryObject, String sql, String fixWhere, String orderBy) throws DataAccessException {
        return query(queryObject, sql, fixWhere, orderBy, null);
	}


    /**
     * 查询结果集合
     * @param queryParam
     * @param sql
     * @param fixWhere
     * @param orderBy
     * @param groupBy
     * @return
     */
	public T query(PagingQueryParam queryParam, String sql, String fixWhere, String orderBy, String groupBy) throws DataAccessException {
		// fixWhere is a condition without the where keyword; null or blank becomes 1=1.
		PagingSQL pSQL = PagingSQL.getInstance();
		String[] sqls = pSQL.getMultiQuerySQL(queryParam, sql, fixWhere, orderBy, groupBy);
	    return doQuery(queryParam, sqls);
	}


    /**
     * 查询结果集合
     * @param queryParam
     * @param searchTableNames
     * @param cols
     * @return
     */
	public T query(PagingQueryParam queryParam, String searchTableNames, String[] cols) throws DataAccessException {

		String[] sqls = getPagingSqls(queryParam, cols, searchTableNames);
        return doQuery(queryParam, sqls);
	}

	/**
	 * Builds "select c1,c2 from tables", or "select * from tables" when cols is null or empty,
	 * then takes the same paging path; e.g. cols {"id","name"} with "t" gives "select id,name from
	 * t".
	 */
	private String[] getPagingSqls(PagingQueryParam queryObject, String[] cols, String searchTableNames) {
    	StringBuilder sqlBuffer = new StringBuilder(128);
		if (cols != null && cols.length > 0) {
			sqlBuffer.append("select ");
			for (String col : cols) {
				sqlBuffer.append(col).append(",");
			}
			sqlBuffer.deleteCharAt(sqlBuffer.length() - 1);
			sqlBuffer.append(" from ").append(searchTableNames);
		} else {
			sqlBuffer.append("select * from ").append(searchTableNames);
		}
		return getPagingSqls(queryObject, sqlBuffer.toString());
	}

	private String[] getPagingSqls(PagingQueryParam queryObject, String sql) {
		PagingSQL pSQL = PagingSQL.getInstance();
		String[] sqls = pSQL.getMultiQuerySQL(queryObject, sql);
		if (log.isDebugEnabled())
			log.debug("paging sql = " + sqls[0]);
		return sqls;
	}

    /**
     * 查询总合计等
     * @param queryObject
     * @param sql
     * @param sps
     * @return
     * @throws DataAccessException
     */
    private Map<String, String> getAggrs(PagingQueryParam queryObject, String sql, final SqlParam[] sps) throws DataAccessException {
		
    	final List<PagingAggregation> aggrList = queryObject.getAggrList();
    	
	    GeneralDAO dao = getDAO();
	    // Reads only the first row, looking up each value by the alias getAggrSQL gave it (sum_,
	    // avg_, max_ or min_ plus the field name). Each value is stored under the bare field name,
	    // formatted to its precision. Types other than the four constants add no entry, and an
	    // empty result gives an empty map.
	    return (Map<String, String>)dao.query(sql, sps, new IResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException {
				Map<String, String> aggrs = new HashMap<String, String>();
				if(rs.next()) {
					for(PagingAggregation aggr : aggrList) {
						String value = null;
						String field = aggr.getFieldName();
						switch(aggr.getAggr()) {
							case PagingConstants.AGGR_SUM :
								value = rs.getString("sum_" + field);
								aggrs.put(field, NumberFormat.format(value, aggr.getPrecision()));
								break;
							case PagingConstants.AGGR_AVG :
								value = rs.getString("avg_" + field);
								aggrs.put(field, NumberFormat.format(value, aggr.getPrecision()));
								break;
							case PagingConstants.AGGR_MAX :
								value = rs.getString("max_" + field);
								aggrs.put(field, NumberFormat.format(value, aggr.getPrecision()));
								break;
							case PagingConstants.AGGR_MIN :
								value = rs.getString("min_" + field);
								aggrs.put(field, NumberFormat.format(value, aggr.getPrecision()));
								break;
							default: break;
						}
					}
				}
				return aggrs;
			}
		});
    }

	private T doQuery(PagingQueryParam queryParam, String[] sqls) throws DataAccessException {
		T pr = null;
		try {
			TransactionManager.openNoneTransaction();

			GeneralDAO dao = getDAO();
			// This is the same cached provider whose SQL fragment PagingSQL already placed in
			// sqls, so its parameters line up with those placeholders.
			SqlProvider sp = queryParam.getSqlProvider();
			SqlParam[] sqlParams = sp == null ? null : sp.getSpds();
			if (log.isDebugEnabled())
				log.debug(sqls[0]);

			Serializable datas = getDatas(sqls[0], sqlParams);
			// With a count statement the total comes from it; without one (limit below 1), only a
			// BaseRowSet can supply its row count, and otherwise the total is 0.
			Integer total = null;
			if (sqls.length > 1) {
				total = dao.findObject(sqls[1], sqlParams, Integer.class);
			} else if(datas instanceof BaseRowSet) {
				BaseRowSet rs = (BaseRowSet)datas;
				total = rs.getRowCount();
			}

			pr = createPagingResult();
			pr.setOffset(queryParam.getOffset());
			pr.setTotalCount(total == null ? 0 : total.intValue());
			pr.setData(datas);

			// Aggregates exist only when three statements were built, which means a non-empty
			// aggregation list; a zero total skips that query and stores an empty map.
			if (sqls.length == 3) {
				if (total.intValue() > 0) {
					pr.setDataAggr(getAggrs(queryParam, sqls[2], sqlParams));
				} else {
					pr.setDataAggr(Collections.EMPTY_MAP);
				}
			}
		} catch (DataAccessException e) {
			e.printStackTrace();	
			throw e;
		} finally {
			// Closing in finally pairs the open above with a close even when a query throws.
			TransactionManager.closeTransaction();
		}
		return pr;
	}

}
